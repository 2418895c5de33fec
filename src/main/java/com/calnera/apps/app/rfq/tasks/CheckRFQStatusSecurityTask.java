package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Obtains promotion status and current state of RFQ and returns true if current state is not cancelled and the RFQ is not promoted.
 */
public class CheckRFQStatusSecurityTask implements Task<Boolean>
{
	private String objectId = null;

	/**
	 * @return the objectId
	 */
	public String getObjectId()
	{
		return objectId;
	}

	/**
	 * @param objectId the objectId to set
	 */
	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}

	/**
	 * Returns false for the following conditions: <br>
	 * <li>Cancelled state</li>
	 * <li>Promoted state</li>
	 * Else returns true.
	 */
	@Override
	public Boolean execute()
	{		
		// Without an object id the check fails without any lookup.
		if (this.objectId == null) return false;
		SurrogateObject so = new SurrogateObject(this.objectId);		
		String type =  so.getData("type");
		//Set Object ID as connected Quote ID if the current ID is a line item
		if (type.equals(RFQConstants.TYPE_LINE_ITEM)) {
			// This overwrites the field, so getObjectId afterwards returns the parent RFQ id
			// rather than the line item id.
			this.objectId = so.getData("to["+RFQConstants.REL_LINE_ITEM+"].from.id");
		}
		//Create new object of the RFQ
		SurrogateObject rfq = new SurrogateObject(this.objectId);
		// The state name is compared case-insensitively.
		boolean cancelled = rfq.getData("current").equalsIgnoreCase("Cancelled");
		// parseBoolean treats anything but "true" (any case), including null, as not promoted.
		boolean isPromoted = Boolean.parseBoolean(rfq.getAttributeValue(PropertyUtil.getSchemaProperty(RunningState.getContext(), "attribute_IsPromoted")));
		if (rfq!=null) {
			if (isPromoted || cancelled) {
				return false;	
			} else {
				return true;
			}
		}
		return false;			
	}
}
