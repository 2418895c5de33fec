/*
 * Computes the freight unit cost for a landed unit cost form. It finds the freight cost record the
 * same way as the calculation method task: ship mode and distribution center come from the form
 * while the parent is unconnected, and from the object's attributes once it is connected. The
 * record's unit cost is multiplied by the exchange rate the host company gives between the
 * record's currency and the parent's currency attribute. The product is rounded and returned as
 * plain text. Failures inside the try are logged and leave the value blank.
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
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class ReloadFieldLUCFreightUnitCostValueTask extends ReloadFieldValue implements Task<ReloadMapContainer> {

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
		// The connection flag and the parent's currency are fetched together in one call. That
		// call sits before the try, so a failure while reading them is not caught by this method.
		String selectLucConnected = new ExpressionBuilder().to(LUCConstants.REL_PRODUCTION_LANDED_UNIT_COST).toString();
		String selectLucCurrency = new ExpressionBuilder().attribute(LUCConstants.ATTR_CURRENCY);
		List<String> alSelectable = new ArrayList<String>();
		alSelectable.add(selectLucConnected);
		alSelectable.add(selectLucCurrency);
		Map<String, String> mapParentLuc = localSO.getData(alSelectable);
		String objectId = this.getRequestMap().getObjectId();
		SurrogateObject masterSO = new SurrogateObject(objectId);

		try {
			Boolean isLucConnected = false;
			String shipMode = "";
			String distributionCenter = "";
			SecurityHelper.pushContext(context);
			isLucConnected = Boolean.parseBoolean(mapParentLuc.get(selectLucConnected));
			SecurityHelper.popContext(context);
			// Parsed case-insensitively; any value other than "true" takes the form-field branch.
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

			// An id-shaped value (four runs of one to five digits, each separated by any single
			// character) is replaced by that object's name before the lookup.
			if(distributionCenter!=null && distributionCenter.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")){
				SurrogateObject so = new SurrogateObject(distributionCenter);
				distributionCenter = so.getData("name");
			}
			Map<String, String> fcAttrMap = UtilHelper.getFreightCostDetail(context, shipMode, packMethod, tradePort,
					distributionCenter);

			// Without a freight record there is nothing to convert, so the field stays blank.
			if (fcAttrMap == null || fcAttrMap.size() == 0) {
				return mapContainer;
			}

			String unitCost = fcAttrMap.get(LUCConstants.ATTR_FREIGHT_UNIT_COST);
			String currency = fcAttrMap.get(DomainConstants.ATTRIBUTE_CURRENCY);
			String fromCurrency = mapParentLuc.get(selectLucCurrency);
			String hostCompany = Company.getHostCompany(context);
			// Worked example: a unit cost of 2.5 and a rate of 1.2 give 3, which is then rounded
			// under the FreightUnitCost setting. toPlainString keeps the text out of exponent
			// notation.
			String exchangeRate = UtilHelper.getExchangeRate(context, hostCompany, currency, fromCurrency);
			String value = MathHelper.round("emxSourcingAccelerator.LandedUnitCost.FreightUnitCost",
					MathHelper.multiply(MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost"), unitCost,
							new String[] { exchangeRate })).toPlainString();
			mapContainer = new ReloadMapContainer(value, value);
		} catch (Exception e) {
			// A failed rate lookup or bad number lands here, and the empty container is returned.
			LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
		}

		return mapContainer;
	}

}
