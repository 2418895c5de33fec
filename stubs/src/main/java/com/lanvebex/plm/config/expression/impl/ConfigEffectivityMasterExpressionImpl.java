// Stand-in for the platform's effectivity master expression: no filterable expression engine runs
// in this host.
package com.lanvebex.plm.config.expression.impl;

import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateFilterableExpression;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class ConfigEffectivityMasterExpressionImpl implements IConfigPrivateFilterableExpression {
    public ConfigEffectivityMasterExpressionImpl(IConfigExpressionServices.ExpressionCfgData data, String xsdPath, List<String> modelIds, Map<String, IConfigOperand> changes) {
        throw new UnsupportedOperationException("no filterable expression engine in this host");
    }

    public ConfigEffectivityMasterExpressionImpl(Context context, String xsdPath, IConfigPrivateFilterableExpression source) {
        throw new UnsupportedOperationException("no filterable expression engine in this host");
    }

    private static UnsupportedOperationException none() {
        return new UnsupportedOperationException("no filterable expression engine in this host");
    }

    @Override public List<CfgOperation> getOperationsStack(Context context) { throw none(); }
    @Override public List<CfgOperation> getSourceOperationsStack(Context context) { throw none(); }
    @Override public IConfigExpressionServices.ExpressionCfgData getBinaries(Context context) { throw none(); }
    @Override public IConfigExpressionServices.ExpressionContext getExpressionContext(Context context) { throw none(); }
    @Override public String getExpression(Context context) { throw none(); }
    @Override public String getExpression(Context context, EnumTypeExpr type) { throw none(); }
    @Override public String getProjectedExpression(Context context, EnumTypeExpr type) { throw none(); }
    @Override public void applyOperation(Context context, CfgOperationType operation, IConfigOperand operand) { throw none(); }
}
