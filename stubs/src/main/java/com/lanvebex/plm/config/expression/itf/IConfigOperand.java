// Stand-in for the platform's configuration-expression operand (type only here).
package com.lanvebex.plm.config.expression.itf;

public interface IConfigOperand {

    IMasterExpression getExpression(matrix.db.Context context) throws Exception;

}
