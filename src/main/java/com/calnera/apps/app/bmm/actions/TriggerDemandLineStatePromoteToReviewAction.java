package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;

/**
 * The <code>TriggerDemandLineStatePromoteToReviewAction</code> class performs actions on
 * triggered when a Demand Line is promoted to Review state.
 * 
 * 
 */
public class TriggerDemandLineStatePromoteToReviewAction extends
		AbstractSuperUserUpdateBusinessProcessAction {
	/**
	 * Set on each run; it holds the demand line built for the triggering object.
	 */
	protected BMCDemandLine objDemandLine;

	/**
	 * Set the IsNew flag to <code>false</code>.
	 */
	public Response doAction() {
		// The instance comes from the surrogate factory by the triggered object's id, and the cast
		// requires that result to be a BMCDemandLine.
		objDemandLine = (BMCDemandLine) SurrogateObjectFactory.getInstance()
				.newInstance(object.getObjectId());
		// Written as the string "false".
		objDemandLine.setAttributeValue(BMMConsts.ATTR_IS_NEW,
				Boolean.FALSE.toString());
		return Response.SUCCESS;
	}
}
