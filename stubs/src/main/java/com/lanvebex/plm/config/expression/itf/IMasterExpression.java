// Stand-in for the platform's master configuration expression.
package com.lanvebex.plm.config.expression.itf;

import java.util.List;

import matrix.db.Context;

public interface IMasterExpression {
    List<String> getAttachedModels(Context context) throws Exception;
}
