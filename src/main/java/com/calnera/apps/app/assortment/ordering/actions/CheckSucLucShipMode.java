/*
 * Builds select expressions for ship mode and checks whether a cost record's ship mode agrees with
 * the assortment order's. The String overload returns a map with two keys: "lucValueExp" holds an
 * expression chosen by the shipping terms, and "aoValueExp" holds the order's ship-mode
 * expression. The other two methods take such strings and return whether they match.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.HashMap;
import java.util.Map;

public class CheckSucLucShipMode {

	public Map<String, String> checkLucShipMode(String shipTerms) {
		Map map = new HashMap();
		// Stays empty for null terms and for any terms other than FOB, CIF, LDP and DDP, all
		// matched ignoring case; "fob", for example, picks the freight path.
		String lucValueExp = "";
		String lucShipModeValue = "";
		if (shipTerms != null) {
			if (shipTerms.equalsIgnoreCase("FOB")) {
				lucValueExp = new ExpressionBuilder().relationship(
						LUCConstants.REL_LUC_FREIGHT).to().attribute(
						LUCConstants.ATTR_SHIP_MODE);
			} else {
				if (shipTerms.equalsIgnoreCase("CIF")
						|| shipTerms.equalsIgnoreCase("LDP")
						|| shipTerms.equalsIgnoreCase("DDP")) {
					lucValueExp = new ExpressionBuilder().relationship(
							AOConstants.REL_LANDED_UNIT_COST).to().attribute(
							LUCConstants.ATTR_SHIP_MODE);
				}
			}
		}
		String aoValueExp = new ExpressionBuilder().relationship(
				AOConsts.REL_ASSORTMENT_ORDER).to().attribute(
				AAConsts.ATTR_SHIP_MODE);
		map.put("lucValueExp", lucValueExp);
		map.put("aoValueExp", aoValueExp);
		return map;
	}

	public boolean checkLucShipMode(Map assortmentMap, String aoValueExp,
			String lucValueExp) {
		String shipTerms = (String) assortmentMap.get(new ExpressionBuilder()
				.attribute(LUCConstants.ATTR_SHIPPINGTERMS));

		// Terms are read from assortmentMap itself; null terms give false, and any terms other
		// than FOB, ignoring case, give true without comparing.
		if (shipTerms != null) {
			if (shipTerms.equalsIgnoreCase("FOB")) {

				String luc = (String) assortmentMap.get(lucValueExp);
				if (luc == null) {
					return false;
				}
				return luc.equals(aoValueExp);

			} else {
				return true;
			}
		}
		return false;
	}

	public boolean checkSucShipMode(String shipTerms, String aoValueExp,
			String sucValueExp) {
		// Only an exact, case-sensitive "FOB" skips the comparison; otherwise a null sucValueExp
		// gives false.
		if (shipTerms != null && shipTerms.equals("FOB")) {
			return true;
		}
		if (sucValueExp == null) {
			return false;
		}
		return sucValueExp.equals(aoValueExp);
	}
}
