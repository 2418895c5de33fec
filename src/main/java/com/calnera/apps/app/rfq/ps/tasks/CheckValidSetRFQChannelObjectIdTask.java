/*
 * Accepts an object id as a set RFQ channel target only when the inherited id check passes and the
 * line item reports itself as a set product. getType supplies the line item type for the inherited
 * check.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.rfq.LineItem;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.tasks.CheckValidChannelObjectIdTask;

public class CheckValidSetRFQChannelObjectIdTask extends CheckValidChannelObjectIdTask {

	public CheckValidSetRFQChannelObjectIdTask(String objectId) {
		super(objectId);
	}

	@Override
	public String getType() {
		return RFQConstants.TYPE_LINE_ITEM;
	}

	@Override
	public Boolean execute() {
		// The set product lookup is skipped when isValidObjectId returns false.
		return isValidObjectId()
				&& isSetProduct();
	}
	
	protected  boolean isSetProduct(){
		try {
			LineItem lineitem = new LineItem(RunningState.getContext(), getObjectId());
			return lineitem.isSetProduct(RunningState.getContext());
		} catch (com.calnera.apps.domain.util.FrameworkException e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	}
}
