package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

/**
 * RetrieveSUCLUCTask is responsible for retrieving the related LUC or SUC costing details of an
 * object while invoking "Product Costings" tab view of SUC applicable type object.
 * 
 */
public class RetrieveSUCLUCTask implements Task<MapList> {

	/**
	 * The value represents the review SUC state filter
	 */
	private static final String CURRENT_SUC_STATE_FILTER = "zymReviewCostSUCStateFilter";

	/**
	 * The value represents the valid SUC state filter
	 */
	private static final String VALID_SUC_STATE_FILTER = "zymProductCostingSUCStateFilter";

	private String[] args = null;

	/**
	 * Parameterize constructor
	 * 
	 * @param args
	 *            the arguments
	 */
	public RetrieveSUCLUCTask(String[] args) {
		this.args = args;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	public MapList execute() {
		Context context = RunningState.getContext();
		MapList mapList = new MapList();
		try {

			ProgramMap programMap = new ProgramMap(this.args);
			String sObjectId = (String) programMap.get("objectId");
			// The type is compared by exact name. Subtypes of the SUC or LUC types fall to the
			// last branch. A null type throws and is caught below.
			String attrCostObjectType = new SurrogateObject(sObjectId).getData("type");
			if (attrCostObjectType.equals(SUCConstants.TYPE_CMT_SUC)
					|| attrCostObjectType.equals(SUCConstants.TYPE_FULL_PACKAGE_SUC)
					|| attrCostObjectType.equals(SUCConstants.TYPE_SUPPLIER_UNIT_COST)) {
				// if the costing object is SUC object return related LUC Details
				mapList = SUCHelper.getRelatedLUC(context, this.args);
			} else if (attrCostObjectType.equals(LUCConstants.TYPE_LANDED_UNIT_COST)) {
				// if the costing object is LUC object return empty list, such that it does not
				// expand further
				return mapList;
			} else {
				// A review state filter, when given, replaces the product costing state filter
				// before the SUC lookup.
				if (programMap.containsKey(CURRENT_SUC_STATE_FILTER)) {
					if (programMap.containsKey(VALID_SUC_STATE_FILTER)) {
						programMap.remove(VALID_SUC_STATE_FILTER);
					}
					programMap.put(VALID_SUC_STATE_FILTER, programMap
							.get(CURRENT_SUC_STATE_FILTER));
					Map map = new HashMap();
					map.putAll(programMap);
					// The override only reaches getProductSUCCosting through repacked args.
					// this.args is replaced, so later calls see the repacked map.
					this.args = JPO.packArgs(map);
				}
				// if the costing object is not SUC object return related SUC Details
				mapList = SUCHelper.getProductSUCCosting(context, this.args);
			}
		} catch (Exception e) {
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}

		// The settings row is appended after every branch except the LUC early return. After an
		// error it is the only row.
		Map settings = new HashMap();
		settings.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
		mapList.add(settings);

		return mapList;
	}
}
