/*
 * Supplies the inherited month range for a plan. A supplier view object id that encodes a plan id
 * is swapped for that plan id before the range is computed.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.plan.calendar.actions.GetMonthRange;
import com.calnera.apps.app.plan.capacity.util.SupplierViewObjectIdParameterUtil;

public class GetSupplierPeriodMonthRange extends GetMonthRange {

	@Override
	protected String getObjectId()
	{
		String objectId=super.getObjectId();
		SupplierViewObjectIdParameterUtil supplierViewutil= new SupplierViewObjectIdParameterUtil(objectId);
		// Ids that carry no plan id pass through unchanged.
		if(supplierViewutil.hasPlanOID())
			objectId=supplierViewutil.getPlanOID();
		return objectId;
	
	}
	

}
