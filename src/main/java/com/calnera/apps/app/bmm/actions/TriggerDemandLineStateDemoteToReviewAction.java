/*
 * On demotion to review, a demand line's submitted transactions are aborted and its next commit
 * type is restored from its last state. A last state of Greige issued sets "Greige", Color issued
 * sets "Color/Finish", and any other state leaves the next commit type unchanged.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;

public class TriggerDemandLineStateDemoteToReviewAction extends AbstractSuperUserUpdateBusinessProcessAction
{

    protected BMCDemandLine objDemandLine;

    public Response doAction()
    {
        objDemandLine = (BMCDemandLine) SurrogateObjectFactory.getInstance().newInstance(object.getObjectId());
        // Submitted transactions are aborted before the next commit type is restored.
        objDemandLine.abortSubmittedTransactions();
        
        String strLastState = objDemandLine.getAttributeValue(BMMConsts.ATTR_LAST_STATE);
        // The last state attribute must be non-null here, as equals is called on it.
        if (strLastState.equals(DemandLineStates.GREIGE_ISSUED.getState()))
        {
            objDemandLine.setAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE, "Greige");
        }
        else if (strLastState.equals(DemandLineStates.COLOR_ISSUED.getState()))
        {
            objDemandLine.setAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE, "Color/Finish");
        }

        return Response.SUCCESS;
    }

}
