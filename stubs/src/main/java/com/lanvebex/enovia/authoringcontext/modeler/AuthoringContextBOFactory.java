// Stand-in for the platform's authoring-context factory: no authoring context is kept in this host.
package com.lanvebex.enovia.authoringcontext.modeler;

import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;

import matrix.db.Context;

public final class AuthoringContextBOFactory {
    private AuthoringContextBOFactory() { }

    /** An authoring context, as an operand of configured operations. */
    public interface AuthoringContext extends IConfigOperand {
        String getExpression(Context context, EnumTypeExpr type) throws Exception;
    }

    public static AuthoringContext get(Context context) throws Exception {
        throw new UnsupportedOperationException("no authoring context in this host");
    }
}
