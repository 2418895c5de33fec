// Stand-in for the platform's private side of a filterable expression: its binaries, context and
// operation stacks.
package com.lanvebex.plm.config.expression.itf;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;

import matrix.db.Context;

public interface IConfigPrivateFilterableExpression extends IFilterableExpression {
    /** One operation of an expression's stack. */
    class CfgOperation {
        public IConfigOperand operand;
        public CfgOperationType operationType;
    }

    IConfigExpressionServices.ExpressionCfgData getBinaries(Context context) throws Exception;

    List<CfgOperation> getOperationsStack(Context context) throws Exception;

    List<CfgOperation> getSourceOperationsStack(Context context) throws Exception;

    IConfigExpressionServices.ExpressionContext getExpressionContext(Context context) throws Exception;
}
