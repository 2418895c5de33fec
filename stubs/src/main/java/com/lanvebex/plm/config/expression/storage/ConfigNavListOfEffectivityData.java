// Stand-in for the configuration engine's data of an effectivity object in a list of filterables.
package com.lanvebex.plm.config.expression.storage;

import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class ConfigNavListOfEffectivityData {
    public String effectivityPID, effectivityID, effectivityBinaryExpression;
    public StringList SRPIDs, SRLIDs, SRTypes, SRRoles, SRAppIndexes, SR1PIDs, SR1LIDs, SR1Types;
    public ExpressionCfgData expressionData;
    public Map<String, IConfigOperand> configOperands;

    /** The change operands the effectivity refers to (its SR PIDs), from the known ones. */
    public Map<String, IConfigOperand> getConfigOperands(Context context, Map<String, IConfigOperand> knownOperands) {
        if (configOperands == null) {
            configOperands = new java.util.HashMap<>();
            if (SRPIDs != null) {
                for (Object id : SRPIDs) {
                    if (knownOperands != null && knownOperands.containsKey(id)) configOperands.put((String) id, knownOperands.get(id));
                }
            }
        }
        return configOperands;
    }

    /** The effectivity's expression data from its binary and the instance's compiled form. */
    public ExpressionCfgData generateExpressionCfgData(Context context, String compiledForm) {
        if (expressionData == null) {
            expressionData = new ExpressionCfgData();
            expressionData.exprDefinition = effectivityBinaryExpression;
            expressionData.exprCompiledForm = compiledForm;
        }
        return expressionData;
    }

    /** Puts the target change in place of the source change among the effectivity's operands. */
    public void replaceSourceCAByTargetCA(String source, String target) {
        if (configOperands != null && configOperands.containsKey(source)) configOperands.put(target, configOperands.remove(source));
    }
}
