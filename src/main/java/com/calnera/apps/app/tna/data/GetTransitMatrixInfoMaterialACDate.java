/*
 * Supplies the transit-matrix route for a TnA event's material AC date. It finds the event's TnA
 * Detail and reads that detail's ship mode, factory location and lading port. It returns them
 * under the from-point, to-point and ship-mode keys.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.common.transitmatrix.TransitConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;

import java.util.HashMap;
import java.util.Map;

/**
 * Get transit matrix information for the material AC date: from the lading port to the factory location.
 */
public class GetTransitMatrixInfoMaterialACDate extends BaseGetTransitMatrixInfo {

	@Override
	public Map<String, String> get(String tnaEventId) {
		String tnADetailId = getEventInfo(tnaEventId).get(SELECT_TNA_DETAIL_ID_EXPR);
		TnADetail tnaDetail = new TnADetail(tnADetailId);

		Map<String, String> tnaDetailInfoMap = tnaDetail.getAttributeValues(new String[] { TnAConsts.ATTR_SHIP_MODE,
				TnAConsts.ATTR_FACTORY_LOCATION, TnAConsts.ATTR_LADING_PORT });

		Map<String, String> resultMap = new HashMap<String, String>();

		// The lading port is the origin and the factory location is the destination, so swapping
		// these two keys reverses the route.
		resultMap.put(TransitConstants.ATTR_FROM_POINT, tnaDetailInfoMap.get(TnAConsts.ATTR_LADING_PORT));
		resultMap.put(TransitConstants.ATTR_TO_POINT, tnaDetailInfoMap.get(TnAConsts.ATTR_FACTORY_LOCATION));
		resultMap.put(TransitConstants.ATTR_SHIP_MODE, tnaDetailInfoMap.get(TnAConsts.ATTR_SHIP_MODE));

		return resultMap;
	}
}
