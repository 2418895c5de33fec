// Stand-in for the configuration engine's private side of an expression: its binaries, context and
// operation stacks.
package com.lanvebex.plm.config.expression.itf;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;

import matrix.db.Context;

public interface IConfigPrivateExpression extends IConfigPrivateFilterableExpression {
    List<List<CfgOperation>> getOperationsStack(Context context, IConfigExpressionServices.ExpressionContext expressionContext) throws Exception;

    IConfigExpressionServices.ExpressionContext getPartialExpressionContext(Context context) throws Exception;
}
