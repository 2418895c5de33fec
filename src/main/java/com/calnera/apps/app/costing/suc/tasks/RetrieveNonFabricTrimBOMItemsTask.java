package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.JPO;

/**
 * <p>
 * RetrieveNonFabricTrimBOMItemsTask retrieves all non-Fabric and Trim type BOM items from Product.
 * </p>
 * 
 */
public class RetrieveNonFabricTrimBOMItemsTask implements Task<MapList> {

	/**
	 * The SUC object id
	 */
	private String suc = null;

	/**
	 * Parameter constructor
	 * 
	 * @param suc
	 */
	public RetrieveNonFabricTrimBOMItemsTask(String suc) {
		this.suc = suc;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	@Override
	public MapList execute() {
		MapList fabricTrimList = new MapList();
		String objectId = this.suc;

		try {
			HashMap paramMap = new HashMap();
			paramMap.put("objectId", objectId);
			// Gets MapList of BOM items from the product
			String packedArgs[] = JPO.packArgs(paramMap);
			MapList clonedBOMDetails = (MapList) SUCHelper.getClonedProductBOMDetails(RunningState
					.getContext(), packedArgs);
			for (Iterator iter = clonedBOMDetails.iterator(); iter.hasNext();) {
				Map mapOfComponentDetails = (Map) iter.next();
				// Exact string match on "type.derived", with no inheritance check. Any other
				// value, including null, is kept.
				String type = (String) mapOfComponentDetails.get("type.derived");
				// Adds non-Fabric and Trim type BOM items into the MapList
				if (FabricConstants.TYPE_FABRIC.equals(type) || TrimConstants.TYPE_TRIM.equals(type)) {
					// Skip Fabric and Trim
					continue;
				}
				fabricTrimList.add(mapOfComponentDetails);
			}
		} catch (Exception e) {
			// Failures are logged and swallowed. The items already added are still returned.
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}

		return fabricTrimList;
	}
}
