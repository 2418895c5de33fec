// Stand-in for the platform's configuration-expression operation service interface: the kinds and
// data holders its callers name.
package com.lanvebex.vplm.config.appservices.interfaces;

public interface IConfigExpressionOperationServices {

    /** Operations on an expression. */
    enum CfgOperationType { CFG_OPERATION_CUT, CFG_OPERATION_CONSTRAIN, CFG_OPERATION_EXTEND, CFG_OPERATION_EXTEND_BASELINE }

    /** Why an expression evaluates to false. */
    enum FalseStatus { NoExpression }

    /** One change operation. */
    class ChangeOperation {
        public String changePhysicalId;
        public CfgOperationType operationType;
    }

    /** A stack of change operations. */
    class ChangeOperationStack {
        private final java.util.List<ChangeOperation> operations = new java.util.ArrayList<>();

        public java.util.List<ChangeOperation> getOperationStack() {
            return operations;
        }
    }

    /** Applies an operation with a change to the given expressions. */
    IConfigExpressionServices.ExpressionCfgData[] performOperation(CfgOperationType operation, IConfigExpressionServices.ExpressionContext context,
            IConfigExpressionServices.ExpressionCfgData[] expressions, IConfigExpressionServices.ChangeRefData change, ChangeOperationStack stack) throws Exception;

    /** Applies an operation with a change to the given expressions. */
    IConfigExpressionServices.ExpressionCfgData[] performOperation(CfgOperationType operation, IConfigExpressionServices.ExpressionContext context,
            IConfigExpressionServices.ExpressionCfgData[] expressions, IConfigExpressionServices.ChangeRefData change) throws Exception;

    /** Applies an operation with an operand given as XML, in the given domains, to the given expressions. */
    IConfigExpressionServices.ExpressionCfgData[] performOperation(CfgOperationType operation, IConfigExpressionServices.ExpressionContext context,
            IConfigExpressionServices.ExpressionCfgData[] expressions, String operandXML, IConfigExpressionServices.CfgDomain[] domains) throws Exception;

    /** Applies an operation with a change to expressions given as text. */
    String[] performOperation(CfgOperationType operation, IConfigExpressionServices.ExpressionContext context, String[] expressions,
            IConfigExpressionServices.ChangeRefData change) throws Exception;

    /** The ordered stacks of changes of each binary. */
    java.util.List<java.util.List<ChangeOperationStack>> getOrderedStackOfChanges2D(IConfigExpressionServices.ExpressionContext context, IConfigExpressionServices.ExpressionCfgData[] binaries,
            IConfigExpressionServices.CfgExpressionView view) throws Exception;

    /** Why each instance's effectivity is false for the change, if it is. */
    java.util.Map<String, FalseStatus> isEffectivityFalseForCA(IConfigExpressionServices.ExpressionContext context, java.util.HashMap<String, IConfigExpressionServices.ExpressionCfgData> binaries,
            String changePid) throws Exception;

    /** The binaries of the instances once the change is rejected. */
    java.util.Map<String, IConfigExpressionServices.ExpressionCfgData> rejectCAForGivenInstances(IConfigExpressionServices.ExpressionContext context, String changePid,
            java.util.Map<String, IConfigExpressionServices.ExpressionCfgData> binaries) throws Exception;
}
