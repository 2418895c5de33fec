/*
 * Returns the transit time attribute as an int for product details, and 0 for any other detail
 * kind.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;

public class GetProcessDayFGTransitTime extends BaseGetProcessDays {

	public GetProcessDayFGTransitTime() {
		super();
	}

	@Override
	public int get(String objectId) {
		
		TnADetail tnaDetail = getTnADetail(objectId);
		
		if(tnaDetail.isKindOf(TnAConsts.TYPE_TNA_PRODUCT_DETAIL)){
			// An empty or non-numeric attribute value makes parseInt throw NumberFormatException.
			return Integer.parseInt(tnaDetail.getAttributeValue(TnAConsts.ATTR_TRANSIT_TIME));
		}else {
			return 0;
		}
		
	}

}
