/*
 * Fills the calculation method field from the freight cost record that matches the ship mode,
 * distribution center, pack method and trade port. While the parent has no production landed unit
 * cost connection, ship mode and distribution center come from the edit form. Once it is
 * connected, they come from the current object's own attributes. Any failure is logged and yields
 * an empty value.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.ReloadFieldValue;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ReloadMapContainer;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.Map;

import matrix.db.Context;

public class ReloadFieldLUCCalculationMethodValueTask extends ReloadFieldValue implements Task<ReloadMapContainer> {

	protected static final String FILED_VALUE_PACK_METHOD = "PackMethod";
	protected static final String FILED_VALUE_TRADE_PORT = "TradePort";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calnera.apps.app.core.actions.ui.ReloadFieldValue#execute()
	 */
	public ReloadMapContainer execute() {
		ReloadMapContainer mapContainer = new ReloadMapContainer("", "");
		Context context = RunningState.getContext();

		String parentId = this.getRequestMap().getParentObjectId();
		SurrogateObject localSO = new SurrogateObject(parentId);
		// Select expression for whether the parent has a production landed unit cost connection;
		// it is parsed case-insensitively below, and anything but "true" counts as not connected.
		String selectLucConnected = new ExpressionBuilder().to(LUCConstants.REL_PRODUCTION_LANDED_UNIT_COST).toString();

		try {
			String objectId = this.getRequestMap().getObjectId();
			SurrogateObject masterSO = new SurrogateObject(objectId);

			String shipMode = "";
			String distributionCenter = "";
			boolean isLucConnected = false;
			// The flag is read under a pushed context, and the finally block restores the caller's
			// context even if the read throws.
			SecurityHelper.pushContext(context);
			try {
				isLucConnected = Boolean.parseBoolean(localSO.getData(selectLucConnected));
			} finally {
				SecurityHelper.popContext(context);
			}
			if (!isLucConnected) {
				shipMode = getFieldValue("ShipModeEdit");
				distributionCenter = getFieldValue("DistributionCenterEdit");
			} else {
				Map<String, String> retMap = masterSO.getAttributeValues(new String[] { LUCConstants.ATTR_SHIP_MODE,
						LUCConstants.ATTR_DISTRIBUTION_CENTER });

				shipMode = retMap.get(LUCConstants.ATTR_SHIP_MODE);
				distributionCenter = retMap.get(LUCConstants.ATTR_DISTRIBUTION_CENTER);
			}

			String packMethod = getFieldValue(FILED_VALUE_PACK_METHOD);
			String tradePort = getFieldValue(FILED_VALUE_TRADE_PORT);

			// A distribution center shaped like an object id is swapped for that object's name, so
			// the freight cost lookup receives a name. The shape is four runs of one to five
			// digits, each run separated by any single character, because the dot is unescaped.
			if(distributionCenter!=null && distributionCenter.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")){
				SurrogateObject so = new SurrogateObject(distributionCenter);
				distributionCenter = so.getData("name");
			}
			Map<String, String> fcAttrMap = UtilHelper.getFreightCostDetail(context, shipMode, packMethod, tradePort,
					distributionCenter);
			// No matching freight record leaves the field blank instead of failing.
			if (fcAttrMap == null || fcAttrMap.size() == 0) {
				return mapContainer;
			}

			String calculationMethod = fcAttrMap.get(LUCConstants.ATTR_CALCULATION_METHOD);
			mapContainer = new ReloadMapContainer(calculationMethod, calculationMethod);
		} catch (Exception e) {
			// Errors are only logged, so the method still returns the empty container built at the
			// start.
			LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
		}

		return mapContainer;
	}

}
