/*
 * Accepts an object id as a pack RFQ channel target only when the inherited id check passes and
 * the line item reports itself as a pack product. getType gives the line item type that the
 * inherited check can use.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.rfq.LineItem;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.tasks.CheckValidChannelObjectIdTask;

public class CheckValidPackRFQChannelObjectIdTask extends CheckValidChannelObjectIdTask {

	public CheckValidPackRFQChannelObjectIdTask(String objectId) {
		super(objectId);
	}

	@Override
	public String getType() {
		return RFQConstants.TYPE_LINE_ITEM;
	}

	@Override
	public Boolean execute() {
		// The && short-circuits, so no LineItem is loaded when the id is already invalid.
		return isValidObjectId()
				&& isPackProduct();
	}
	
	protected  boolean isPackProduct(){
		try {
			LineItem lineitem = new LineItem(RunningState.getContext(), getObjectId());
			return lineitem.isPackProduct(RunningState.getContext());
		} catch (com.calnera.apps.domain.util.FrameworkException e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	}
}
