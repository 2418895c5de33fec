/*
 * Checks the finished good quantity by size of one assortment allocation through
 * CurrentAssortmentAllocation.checkPostEditQtyBySize. It records the outcome in a Result under a
 * fixed rule name, with an error message attached when the check fails.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Result;

/**
 * Validation post edit finished good qty by size.
 */
public class ValidationPostEditQtyBySize implements ValidationAction {
	/**
	 * Get assortment allocation object id
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * Set assortment allocation object id
	 * 
	 * @param objectId
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/** assortment allocation id */
	private String objectId = "";

	private static final String RULE_NAME = "checkPostEditQtyBySize";

	/**
	 * Execute the validation
	 * 
	 * @return Result Instance
	 */
	@Override
	public Result execute() {
		try {
			Result result = new Result();

			Message msg = new Message("E0040", Message.MessageType.ERROR);
			Message qtyMsg = new Message("emxSourcingAccelerator.Common.Qty");
			Message assortmentMsg = new Message(
					"emxSourcingAccelerator.Module.AssortmentAllocation");

			// The error message takes the module name as parameter 0 and the quantity label as
			// parameter 1.
			msg.setParameter(0, assortmentMsg.toString());
			msg.setParameter(1, qtyMsg.toString());

			CurrentAssortmentAllocation caa = new CurrentAssortmentAllocation(
					objectId);

			// A passing check records the rule as true with no message, and a failing one records
			// it as false with the E0040 error.
			if (caa.checkPostEditQtyBySize()) {
				result.merge(RULE_NAME, true);
			} else {
				result.merge(RULE_NAME, false, msg);
			}

			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
			throw new FrameworkException(e);
		}
	}
}
