/*
 * Clears the New flag on a demand line once its creation time is more than 60 seconds in the past.
 * The current time and the object's originated date are both parsed through the same
 * MatrixDateFormat so they compare on one basis. When the age is over the limit, the flag is
 * written as "false" inside its own transaction, which is aborted on failure and the error
 * rethrown. A missing object or an unparseable date leaves the flag unchanged and still reports
 * success.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;
import com.calnera.apps.app.core.data.TransactionContext;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.util.LogUtil;

import java.text.ParseException;
import java.util.Date;

/**
 * Trigger Demand Line Modify action that switches off the New flag once the object is older than 60 seconds
 */
public class TriggerAssortmentLineModifyAction extends AbstractSuperUserBusinessProcessAction
{
    /**
     * Demand line loaded through the factory; set only when the flag is cleared.
     */
    protected BMCDemandLine objDemandLine;

    private static final int NUM_MILLISECOND = 1000;

    /**
     * Age limit in whole seconds; it must be exceeded, not just reached.
     */
    private static final int WITHIN_SECOND = 60;

    public Response doAction()
    {
        // Nothing to check without a triggering object.
        if (object == null)
        {
            return Response.SUCCESS;
        }
        
        MatrixDateFormat format = new MatrixDateFormat();
        Date currentTime = null;
        Date originateDate = null;

        try
        {
            // Formatting then parsing the current time gives it the same precision as the parsed
            // originated date.
            currentTime = format.parse(format.formatCurrentTime());
            originateDate = format.parse(object.getData("originated"));
        }
        catch (ParseException e)
        {
            // On a parse failure both dates are reset, so the age check below is skipped.
            currentTime = null;
            originateDate = null;
            LogUtil.error(BMMConsts.PACKAGE_NAME, e.toString(), e);
        }

        if (currentTime != null && originateDate != null)
        {
            long differenceInMillis = Math.abs(currentTime.getTime() - originateDate.getTime());

            // Integer division truncates: 61,000 ms gives 61 and clears the flag, while 60,999 ms
            // gives 60 and keeps it.
            if (differenceInMillis / NUM_MILLISECOND > WITHIN_SECOND)
            {
                TransactionContext transaction = new TransactionContext();
                transaction.startTransaction(true);

                try {
                    objDemandLine = (BMCDemandLine) SurrogateObjectFactory.getInstance().newInstance(object.getObjectId());
                    objDemandLine.setAttributeValue(BMMConsts.ATTR_IS_NEW, Boolean.FALSE.toString());
                    transaction.commitTransaction();
                } catch (FrameworkException ex) {
                    // The transaction is aborted only if still active, then the exception is
                    // rethrown.
                    if (transaction.isTransactionActive())
                    {
                        transaction.abortTransaction();
                    }
                    throw ex;
                }
            }
        }
        
        return Response.SUCCESS;
    }
}
