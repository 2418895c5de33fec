// Stand-in for the platform's master configuration expression (typed by the kind of its content).
package com.lanvebex.plm.config.expression.itf;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;

import matrix.db.Context;

public interface IMasterExpression<T> {
    List<String> getAttachedModels(Context context) throws Exception;

    String getExpression(Context context, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr type) throws Exception;

    String getExpressionAndDescription(Context context, EnumTypeExpr type, boolean withDescription) throws Exception;
}
