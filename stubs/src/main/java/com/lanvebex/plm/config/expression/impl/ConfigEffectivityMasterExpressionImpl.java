// Stand-in for the configuration engine's master effectivity expression: it keeps an effectivity's
// binaries, models and named change operands; rendering or operating on the expression needs the
// engine, which refuses to work without its configuration licence.
package com.lanvebex.plm.config.expression.impl;

import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateExpression;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateFilterableExpression;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class ConfigEffectivityMasterExpressionImpl implements IConfigPrivateExpression {
    private final IConfigExpressionServices.ExpressionCfgData data;
    private final List<String> models;
    private final Map<String, IConfigOperand> operands;

    public ConfigEffectivityMasterExpressionImpl(IConfigExpressionServices.ExpressionCfgData data, String xsdPath, List<String> models, Map<String, IConfigOperand> operands) {
        this.data = data;
        this.models = models == null ? new ArrayList<>() : models;
        this.operands = operands;
    }

    /** A copy of another expression. */
    public ConfigEffectivityMasterExpressionImpl(Context context, String xsdPath, IConfigPrivateFilterableExpression source) throws Exception {
        this(source.getBinaries(context), xsdPath, source.getExpressionContext(context).listDictionaries, null);
    }

    /** A copy of another expression, read in the given (partial) context. */
    public ConfigEffectivityMasterExpressionImpl(Context context, String xsdPath, IConfigPrivateFilterableExpression source, boolean decoupling,
            IConfigExpressionServices.ExpressionContext partialContext, boolean controlledByChange) throws Exception {
        this(source.getBinaries(context), xsdPath, partialContext != null ? partialContext.listDictionaries : source.getExpressionContext(context).listDictionaries, null);
    }

    public IConfigExpressionServices.ExpressionCfgData getBinaries(Context context) {
        return data;
    }

    /** The context of the expression: its models. */
    public IConfigExpressionServices.ExpressionContext getExpressionContext(Context context) {
        IConfigExpressionServices.ExpressionContext expressionContext = new IConfigExpressionServices.ExpressionContext();
        expressionContext.listDictionaries = new ArrayList<>(models);
        return expressionContext;
    }

    public IConfigExpressionServices.ExpressionContext getPartialExpressionContext(Context context) {
        return getExpressionContext(context);
    }

    /** The named change operands the expression holds, each as an added operation. */
    public List<CfgOperation> getOperationsStack(Context context) {
        List<CfgOperation> stack = new ArrayList<>();
        if (operands != null) {
            for (IConfigOperand operand : operands.values()) {
                CfgOperation operation = new CfgOperation();
                operation.operand = operand;
                operation.operationType = CfgOperationType.Cfg_ADD;
                stack.add(operation);
            }
        }
        return stack;
    }

    public List<CfgOperation> getSourceOperationsStack(Context context) {
        return getOperationsStack(context);
    }

    public List<List<CfgOperation>> getOperationsStack(Context context, IConfigExpressionServices.ExpressionContext expressionContext) {
        List<List<CfgOperation>> stacks = new ArrayList<>();
        stacks.add(getOperationsStack(context));
        return stacks;
    }

    /** Adds, cuts or extends with an operand: the engine's licence check comes first. */
    public void applyOperation(Context context, CfgOperationType operation, IConfigOperand operand) throws Exception {
        ConfigLicenseService.checkCfgLicenseGranted(context, operation == CfgOperationType.Cfg_CUT ? CommandName.WORK_UNDER_CHANGE_CONFIGURED_DELETE
                : operation == CfgOperationType.Cfg_EXTEND ? CommandName.WORK_UNDER_CHANGE_CONFIGURED_EXTEND : CommandName.WORK_UNDER_CHANGE_CONFIGURED_ADD);
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    public String getExpression(Context context, EnumTypeExpr type) {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    public String getProjectedExpression(Context context, EnumTypeExpr type) {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    public IConfigExpressionServices.CfgDomain[] getValuatedDomainsFromBinary(Context context) {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }
}
