// Stand-in for the platform's authoring-context factory: the authoring context a session works
// under is the kernel object named by the context's "AuthoringContextID"; its models are the objects
// it reaches through the Configuration Context relationship. It puts no order constraint on the
// operations of an expression and uses no frozen criterion (nothing is frozen in this host);
// rendering its expression needs the configuration engine, which this host lacks.
package com.lanvebex.enovia.authoringcontext.modeler;

import com.lanvebex.plm.config.entity.impl.ConfiguredEntityCBP;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IMasterExpression;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;

public final class AuthoringContextBOFactory {
    private AuthoringContextBOFactory() { }

    /** An authoring context, as an operand of configured operations. */
    public interface AuthoringContext extends IConfigOperand {
        String getExpression(Context context, EnumTypeExpr type) throws Exception;
    }

    public static AuthoringContext get(Context context) throws Exception {
        BusinessObject object = new BusinessObject(context.getCustomData("AuthoringContextID"));
        object.open(context);
        String physicalid = object.getPhysicalId(context);
        String name = object.getName();
        return new AuthoringContext() {
            public IMasterExpression getExpression(Context ctx) {
                return new IMasterExpression<Object>() {
                    public List<String> getAttachedModels(Context c) throws Exception { return ConfiguredEntityCBP.modelIds(c, physicalid); }

                    public String getExpression(Context c, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr type) { throw noEngine(); }

                    public String getExpressionAndDescription(Context c, EnumTypeExpr type, boolean withDescription) { throw noEngine(); }
                };
            }

            public String getExpression(Context ctx, EnumTypeExpr type) { throw noEngine(); }

            public String getPhysicalid(Context ctx) { return physicalid; }

            public String getName(Context ctx) { return name; }

            public boolean doesExpressionUseFrozenCriteria(Context ctx) { return false; }

            public void checkIfOperationIsValid(Context ctx, List<IConfigOperand> stack) { }

            public void checkIfOperationIsValid(Context ctx, List<IConfigOperand> stack, List<Boolean> status) { }

            public void checkIfOperationIsValid2D(Context ctx, List<List<IConfigOperand>> stack, List<List<Boolean>> status) { }
        };
    }

    private static UnsupportedOperationException noEngine() {
        return new UnsupportedOperationException("no configuration engine in this host");
    }
}
