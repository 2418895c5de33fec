// Stand-in for the platform's filterable configuration expression.
package com.lanvebex.plm.config.expression.itf;

public interface IFilterableExpression {
    /** Operations on a filterable's effectivity. */
    enum CfgOperationType { Cfg_ADD, Cfg_CUT, Cfg_EXTEND }

    String getExpression(matrix.db.Context context, EnumTypeExpr type) throws Exception;

    String getProjectedExpression(matrix.db.Context context, EnumTypeExpr type) throws Exception;

    void applyOperation(matrix.db.Context context, CfgOperationType operation, IConfigOperand operand) throws Exception;
}
