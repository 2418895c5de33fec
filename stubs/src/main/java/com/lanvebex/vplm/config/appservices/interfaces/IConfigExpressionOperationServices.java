// Stand-in for the platform's configuration-expression operation service interface: the kinds and
// data holders its callers name.
package com.lanvebex.vplm.config.appservices.interfaces;

public interface IConfigExpressionOperationServices {

    /** Operations on an expression. */
    enum CfgOperationType { CFG_OPERATION_CUT, CFG_OPERATION_CONSTRAIN, CFG_OPERATION_EXTEND, CFG_OPERATION_EXTEND_BASELINE }

    /** Why an expression evaluates to false. */
    enum FalseStatus { NoExpression }

    /** One change operation. */
    class ChangeOperation { }

    /** A stack of change operations. */
    class ChangeOperationStack { }

    /** Applies an operation with a change to the given expressions. */
    IConfigExpressionServices.ExpressionCfgData[] performOperation(CfgOperationType operation, IConfigExpressionServices.ExpressionContext context,
            IConfigExpressionServices.ExpressionCfgData[] expressions, IConfigExpressionServices.ChangeRefData change, ChangeOperationStack stack) throws Exception;

    /** Applies an operation with a change to expressions given as text. */
    String[] performOperation(CfgOperationType operation, IConfigExpressionServices.ExpressionContext context, String[] expressions,
            IConfigExpressionServices.ChangeRefData change) throws Exception;
}
