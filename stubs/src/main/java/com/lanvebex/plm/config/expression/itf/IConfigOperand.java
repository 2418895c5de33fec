// Stand-in for the platform's configuration-expression operand: a change or an authoring context.
package com.lanvebex.plm.config.expression.itf;

import java.util.List;

import matrix.db.Context;

public interface IConfigOperand {

    IMasterExpression getExpression(Context context) throws Exception;

    String getPhysicalid(Context context) throws Exception;

    String getName(Context context) throws Exception;

    boolean doesExpressionUseFrozenCriteria(Context context) throws Exception;

    void checkIfOperationIsValid(Context context, List<IConfigOperand> stack) throws Exception;

    void checkIfOperationIsValid(Context context, List<IConfigOperand> stack, List<Boolean> status) throws Exception;

    void checkIfOperationIsValid2D(Context context, List<List<IConfigOperand>> stack, List<List<Boolean>> status) throws Exception;
}
