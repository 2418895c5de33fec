// Stand-in for the configuration engine's data of an EBOM-kind instance in a list of filterables:
// the instance's effectivity attributes as read from its kernel connection, and its parent's data.
package com.lanvebex.plm.config.expression.storage;

import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class ConfigNavListOfERInstanceData {
    public String instancePID, instanceID, instanceType, instanceExternalID, instanceHasConfigEffectivity, instanceEffectivityTypes;
    public String instanceEffectivityExpression, instanceEffectivityIndexes, instanceEffCompiledForm, instanceEffExpressionBinary;
    public String instanceEffOrderedCriteria, instanceEffImpactingCriteria, instanceEffCriteriaDictionary;
    public StringList instanceConfigContexts, instanceConfigContextModelVersions, instanceNamedEffectivities;
    public String referencePID, referenceID, referenceType, referenceName, referenceRevision, referenceCfgItf, referenceEffKind;
    public boolean isOrderedCriteriaInModelOrder;
    public ExpressionCfgData expressionData;
    public Map<String, IConfigOperand> configOperands;

    /** The instance's expression data from its effectivity attributes (criteria lists are kept ','-separated, dictionaries in the ordered criteria). */
    public ExpressionCfgData generateExpressionCfgData(Context context) {
        if (expressionData == null) {
            expressionData = new ExpressionCfgData();
            expressionData.exprDefinition = instanceEffExpressionBinary;
            expressionData.exprCompiledForm = instanceEffCompiledForm;
            expressionData.listOfOrderedCriteriaDictionaries = split(instanceEffOrderedCriteria);
            expressionData.listOfOrderedImpactingCriteria = split(instanceEffImpactingCriteria);
            expressionData.listOfOrderedCriteriaUUID = split(instanceEffCriteriaDictionary);
        }
        return expressionData;
    }

    /** The change operands named by the instance, from the known ones; null when it names none. */
    public Map<String, IConfigOperand> retrieveChanges(Context context, Map<String, IConfigOperand> knownOperands) {
        configOperands = new java.util.HashMap<>();
        if (instanceNamedEffectivities != null) {
            for (Object id : instanceNamedEffectivities) {
                if (knownOperands != null && knownOperands.containsKey(id)) configOperands.put((String) id, knownOperands.get(id));
            }
        }
        return configOperands.isEmpty() ? null : configOperands;
    }

    /** Puts the target change in place of the source change among the instance's operands. */
    public void replaceSourceCAByTargetCA(String source, String target) {
        if (configOperands != null && configOperands.containsKey(source)) configOperands.put(target, configOperands.remove(source));
    }

    static java.util.List<String> split(String s) {
        java.util.List<String> l = new java.util.ArrayList<>();
        if (s != null && !s.isEmpty()) l.addAll(java.util.Arrays.asList(s.split(",")));
        return l;
    }
}
