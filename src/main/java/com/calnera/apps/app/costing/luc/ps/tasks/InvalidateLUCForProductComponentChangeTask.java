/*
 * Invalidates a target object after a product component change by moving it to the inactive LUC
 * policy inside its own transaction. The target object is opened before the transaction and closed
 * in a finally block, and failures are logged, rolled back and reported through mqlError.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.product.xmodule.reference.AbstractInvalidateForProductComponentChangeTask;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;

import matrix.db.Context;

public class InvalidateLUCForProductComponentChangeTask extends AbstractInvalidateForProductComponentChangeTask
{

    public InvalidateLUCForProductComponentChangeTask(String targetObjId, String sourceObjId)
    {
        super(targetObjId, sourceObjId);
    }

    /**
     * Returns null on success and after a handled failure, since the result type is Void.
     */
    protected Void invalidate() throws Exception 
    {
        Context context = RunningState.getContext();
        DomainObject docbo = null;
        // With no running context no domain object is built, so no policy change is attempted.
        if (context != null) {
            docbo = DomainObject.newInstance(context, getTargetObjId());
        }
        boolean contextPushed = false;
        if (docbo != null) {
            // The flag returned by openObject is kept so the finally block can hand it back to
            // closeObject.
            contextPushed = docbo.openObject(context);
        }
        try {
        ContextUtil.startTransaction(context, true);
            if (context != null && docbo!=null) {
                // Changing the target's policy to the inactive LUC policy is the whole
                // invalidation step.
                docbo.setPolicy(context, LUCConstants.POLICY_INACTIVE_LANDED_UNIT_COST);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            LogUtil.error(LUCConstants.PACKAGE_NAME, ex.toString(), ex);
            // The abort only runs while a transaction is still open, so a failure after the commit
            // does not try to abort.
            if (context.isTransactionActive()) {
                ContextUtil.abortTransaction(context);
            }
            MqlHelper.mqlError(context, ex.toString());
            return null;
        }finally{
            docbo.closeObject(context, contextPushed);
        }
        return null;
    }
}
