/*
 * Checks whether a sample order may be promoted out of its preliminary state. The check passes
 * only if the order has a design responsibility connection. It returns 0 when the check passes.
 * Otherwise it returns 1 and posts an MQL notice built from message E0120 with the translated
 * object and relationship labels.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;

public class PolicySampleOrderStatePreliminaryPromoteCheck
    implements Task<Integer>
{
    private String soId = null;

/**
 * Constructs a new PolicySampleOrderStatePreliminaryPromoteCheck object.
 * @param sampleOrderId
 */
    public PolicySampleOrderStatePreliminaryPromoteCheck(String sampleOrderId)
    {
        soId = sampleOrderId;
    }

    @Override
    public Integer execute()
    {
    	SurrogateObject so = new SurrogateObject(soId);
    	boolean isDesignResponsibilityExist = false;
        int rc = 0;
        
        // if SO does not have design responsibility, fail the promotion 
        
        String sDesignResponsibility = new ExpressionBuilder().to(SampleOrderConstants.REL_DESIGN_RESPONSIBILITY).toString();
        // A `to[relationship]` select with no further path yields a boolean-like text answer
        // rather than a name or ID.
        String sSupplierOfRevision = so.getData(sDesignResponsibility);
        
        if (sSupplierOfRevision != null && sSupplierOfRevision.length() > 0)
        {
        	// `Boolean.parseBoolean` accepts "true" in any letter case; any other text, including
        	// "false", leaves the flag false.
        	isDesignResponsibilityExist = Boolean.parseBoolean(sSupplierOfRevision);
        	if (isDesignResponsibilityExist)
        	{
        		rc = 0;
        	}
        }
        
        // A null or empty select result also reaches this branch, so a missing value fails the
        // check.
        if (!isDesignResponsibilityExist)
        {
        	// notice and abort promotion
        	rc = 1;
        	
        	Message message = new Message("E0120", Message.MessageType.ERROR);
			Message object = new Message("emxSourcingAccelerator.Common.SO");
			Message relationship = new Message("emxFramework.Common.Supplier");
			
			message.setParameter(0, object.toString());
			message.setParameter(1, relationship.toString());
			// A failure to post the notice is only logged; the return value stays 1 either way.
			try
			{
				MqlHelper.mqlNotice(RunningState.getContext(), message.toString());
			}
			catch (Exception e)
			{
				LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
			}
        }
        return rc;
    }
}
