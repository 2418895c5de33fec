/*
 * Runs when a Demand Line is promoted to Submit. It loads the triggered object as a BMCDemandLine
 * and does nothing unless the line's Next Commit Type attribute equals the value a subclass
 * returns from getProcessNextCommitType. If it matches, the subclass submits the line and the
 * settled details balance is checked. A failed check throws FrameworkException with message E0113,
 * naming the settled and liability quantities, instead of returning.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.util.DemandLineSubmitUtil;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.text.Message;

/**
 * The <code>TriggerDemandLineStatePromoteToSubmitActionBase</code> class provides
 * the base to submit the triggered Demand Line.
 * 
 * 
 */
public abstract class TriggerDemandLineStatePromoteToSubmitActionBase extends
		AbstractSuperUserUpdateBusinessProcessAction {

	protected BMCDemandLine objDemandLine;

	protected DemandLineSubmitUtil submitUtil;

	/**
	 * Does submit action.
	 */
	public Response doAction() {
		objDemandLine = (BMCDemandLine) SurrogateObjectFactory.getInstance()
				.newInstance(object.getObjectId());

		/* Check Commit Type */
		if (!verifyProcessNextCommitType()) {
			return Response.SUCCESS;
		}

		// Created before submitDemandLine so that subclass implementations can use it; it wraps
		// the same objDemandLine.
		submitUtil = new DemandLineSubmitUtil(objDemandLine);
		submitDemandLine();

		if (new CheckSettledDetailsBalance().validate(objDemandLine)) {
			return Response.SUCCESS;
		} else {
			Message message = new Message("E0113", Message.MessageType.ERROR);
			message.setParameter(0, new Message(
					"emxSourcingAccelerator.BMC.SettledQty").toString());
			message.setParameter(1, new Message(
					"emxSourcingAccelerator.BMC.LiabilityQty").toString());
			throw new FrameworkException(message.toString());
		}
	}

	/**
	 * Does submit Demand Line.
	 */
	@SuppressWarnings("unchecked")
	protected abstract void submitDemandLine();

	/**
	 * Gets the NextCommitType.
	 * 
	 * @return value -- determines if the next Commit Type is Greige or Color
	 *         Finish
	 */
	protected abstract String getProcessNextCommitType();

	/**
	 * Reads objDemandLine, so doAction must assign it first. It calls equals on the subclass
	 * value, so getProcessNextCommitType must not return null.
	 */
	protected boolean verifyProcessNextCommitType() {
		return getProcessNextCommitType().equals(
				objDemandLine.getAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE));
	}
}
