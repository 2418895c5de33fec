/*
 * Marks a vendor capacity plan as returned when it is promoted: the is-returned attribute is
 * written only if it does not already parse as true, and the action always reports success.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;

public class PromoteReviewCapPlanAction extends AbstractSuperUserUpdateBusinessProcessAction
{

	@Override
	public Response doAction()
	{
		VendorCapacityPlan bizObj = new VendorCapacityPlan(getBusinessObject().getObjectId());
		//when promote to reviewed state, is returned flag will be set to true.
		if(!Boolean.parseBoolean(bizObj.getAttributeValue(PlanConsts.ATTR_IS_RETURNED)))
		{
			// Any value other than "true" (ignoring case), including empty, is replaced. A value
			// that is already true is left as it is.
			bizObj.setAttributeValue(PlanConsts.ATTR_IS_RETURNED,Boolean.toString(true));
		}
		return Response.SUCCESS;
	}

}
