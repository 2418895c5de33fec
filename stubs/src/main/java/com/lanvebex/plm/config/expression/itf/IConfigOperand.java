// Stand-in for the platform's configuration-expression operand (type only here).
package com.lanvebex.plm.config.expression.itf;

public interface IConfigOperand {

    String getPhysicalid(matrix.db.Context context) throws Exception;

    IMasterExpression getExpression(matrix.db.Context context) throws Exception;

    void checkIfOperationIsValid(matrix.db.Context context, java.util.List<IConfigOperand> operations) throws Exception;
}
