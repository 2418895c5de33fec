// Stand-in for the platform's filterable configuration expression.
package com.lanvebex.plm.config.expression.itf;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import matrix.db.Context;

public interface IFilterableExpression {
    /** Operations on a filterable's effectivity. */
    enum CfgOperationType { Cfg_ADD, Cfg_CUT, Cfg_EXTEND }

    /** The expression in a configuration domain and view: needs the configuration engine, which this host lacks. */
    default String getExpression(matrix.db.Context context, com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgDomain domain, EnumTypeExpr type,
            com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView view, boolean b1, boolean b2) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    String getExpression(Context context, EnumTypeExpr type) throws Exception;

    String getProjectedExpression(Context context, EnumTypeExpr type) throws Exception;

    void applyOperation(Context context, CfgOperationType operation, IConfigOperand operand) throws Exception;

    IConfigExpressionServices.CfgDomain[] getValuatedDomainsFromBinary(Context context) throws Exception;
}
