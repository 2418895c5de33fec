/*
 * Finds the measurement chart linked to objectId through REL_ASSORTMENT_MEASUREMENT_CHART and
 * calls connectAllSizes with it on each allocation listed in sObjIds.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;

public class UpdateProcessForApplyMeasurementChart implements BusinessProcessAction {
	private String objectId = "";
	private String[] sObjIds = new String[0];

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String[] getSObjIds() {
		return sObjIds;
	}

	public void setSObjIds(String[] objectIds) {
		this.sObjIds = objectIds;
	}

	@Override
	public Response execute() {
		// A null or empty id array returns null rather than a Response.
		if (sObjIds == null || sObjIds.length == 0) {
			return null;
		}
		int size = sObjIds.length;
		final String sMeasurementChartRel = AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART;
		// An empty objectId, or no chart reached through the relationship, skips the loop but
		// still returns a default Response.
		if (objectId != null && objectId.length() > 0) {
			SurrogateObject object = new SurrogateObject(objectId);
			ExpressionBuilder builder = new ExpressionBuilder();
			builder.from(sMeasurementChartRel).to().id();
			String mId = object.getData(builder.toString());
			if (mId != null && mId.length() > 0) {
				SurrogateObject sObj = new SurrogateObject(mId);
				// One chart object is shared by every target, and each id in sObjIds is wrapped as
				// a CurrentAssortmentAllocation before connectAllSizes is called on it.
				for (int i = 0; i < size; i++) {
					CurrentAssortmentAllocation currentAssortmentAllocation = new CurrentAssortmentAllocation(sObjIds[i]);
					currentAssortmentAllocation.connectAllSizes(sObj);
				}
			}
		}
		return new Response();
	}
}
