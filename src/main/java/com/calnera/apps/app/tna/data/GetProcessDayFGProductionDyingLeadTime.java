/*
 * Returns the production dyeing lead time attribute as an int for material details, and 0 for any
 * other kind of detail.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;

public class GetProcessDayFGProductionDyingLeadTime extends BaseGetProcessDays {

	public GetProcessDayFGProductionDyingLeadTime() {
		super();
	}

	@Override
	public int get(String objectId) {
		
		TnADetail tnaDetail = getTnADetail(objectId);
		
		if(tnaDetail.isKindOf(TnAConsts.TYPE_TNA_MATERIAL_DETAIL)){
			// A blank or non-numeric attribute value makes parseInt throw NumberFormatException.
			return Integer.parseInt(tnaDetail.getAttributeValue(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME));
		}else {
			return 0;
		}
		
	}

}
