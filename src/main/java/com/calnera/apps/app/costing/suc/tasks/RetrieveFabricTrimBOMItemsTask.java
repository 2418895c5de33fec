/*
 * Collects the BOM rows of the product cloned for an SUC, keeping only rows whose object is a kind
 * of Fabric or Trim and is not a style component. The SUC id is packed into JPO arguments under
 * "objectId" and passed to SUCHelper.getClonedProductBOMDetails. Each returned row's "id" is then
 * tested against both types. Any exception is logged and the rows gathered so far are returned, so
 * a failure yields a partial or empty list instead of an error.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.JPO;

/**
 * <p>
 * RetrieveFabricTrimBOMItemsTask retrieves Fabric and Trim type BOM items from Product.
 * </p>
 * 
 */
public class RetrieveFabricTrimBOMItemsTask implements Task<MapList> {

	/**
	 * The SUC object id
	 */
	private String suc = null;

	/**
	 * Parameter constructor
	 * 
	 * @param suc
	 */
	public RetrieveFabricTrimBOMItemsTask(String suc) {
		this.suc = suc;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	@Override
	public MapList execute() {
		MapList fabricTrimList = new MapList();
		// Get the related product from the given SUC object
		String objectId = this.suc;

		HashMap paramMap = new HashMap();
		paramMap.put("objectId", objectId);

		try {
			String packedArgs[] = JPO.packArgs(paramMap);
			// Gets MapList of BOM items from the product
			MapList clonedBOMDetails = (MapList) SUCHelper.getClonedProductBOMDetails(RunningState
					.getContext(), packedArgs);
			for (Iterator iter = clonedBOMDetails.iterator(); iter.hasNext();) {
				Map mapOfComponentDetails = (Map) iter.next();
				String sObjectId = (String) mapOfComponentDetails.get("id");
				// isKindOf also accepts subtypes, whereas the non-fabric task compares
				// "type.derived" with exact string equality.
				boolean bIsFabric = new DomainObject(sObjectId).isKindOf(RunningState.getContext(),
						FabricConstants.TYPE_FABRIC);
				boolean bIsTrim = new DomainObject(sObjectId).isKindOf(RunningState.getContext(),
						TrimConstants.TYPE_TRIM);
				boolean bIsStyleComp = UtilHelper.isStyleComponent((String) mapOfComponentDetails
						.get("id"));
				// A Trim that is also a style component is dropped.
				if ((bIsFabric || bIsTrim) && !bIsStyleComp) {
					fabricTrimList.add(mapOfComponentDetails);
				}
			}

		} catch (Exception e) {
			// Because errors are only logged, callers cannot tell a failure from a product that
			// has no Fabric or Trim items.
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}
		return fabricTrimList;
	}
}
