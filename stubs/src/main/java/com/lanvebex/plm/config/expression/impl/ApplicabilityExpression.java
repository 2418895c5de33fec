// Stand-in for the platform's applicability expression of a change: no change applicability is
// kept by this host.
package com.lanvebex.plm.config.expression.impl;

import com.lanvebex.plm.config.baseentity.impl.HolderBusExpression;
import com.lanvebex.plm.config.expression.itf.IMasterExpression;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;

import matrix.db.Context;

public class ApplicabilityExpression implements IMasterExpression {
    public ApplicabilityExpression(Context context, HolderBusExpression holder) { }

    public IConfigExpressionServices.ChangeRefData generateChangeRefData(Context context) throws Exception {
        throw new UnsupportedOperationException("no applicability expressions in this host");
    }

    @Override
    public String getExpression(Context context, IConfigExpressionServices.CfgDomain domain, com.lanvebex.plm.config.expression.itf.EnumTypeExpr type) throws Exception {
        throw new UnsupportedOperationException("no applicability expressions in this host");
    }

    public String getExpressionWithoutPAndOIssues(Context context, com.lanvebex.plm.config.expression.itf.EnumTypeExpr type) throws Exception {
        throw new UnsupportedOperationException("no applicability expressions in this host");
    }

    @Override
    public String getExpressionAndDescription(Context context, com.lanvebex.plm.config.expression.itf.EnumTypeExpr type, boolean withDescription) throws Exception {
        throw new UnsupportedOperationException("no applicability expressions in this host");
    }

    @Override
    public List<String> getAttachedModels(Context context) throws Exception {
        throw new UnsupportedOperationException("no applicability expressions in this host");
    }
}
