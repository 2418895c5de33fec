// Stand-in for the platform's configuration-expression factory: no applicability expression is
// kept by this host.
package com.lanvebex.plm.config.expression.itf;

import matrix.db.BusinessObject;
import matrix.db.Context;

public final class ConfigExpressionFactory {
    private ConfigExpressionFactory() { }

    public static IApplicabilityExpression initApplicabilityExpression(Context context, BusinessObject holder) throws Exception {
        throw new UnsupportedOperationException("no applicability expressions in this host");
    }
}
