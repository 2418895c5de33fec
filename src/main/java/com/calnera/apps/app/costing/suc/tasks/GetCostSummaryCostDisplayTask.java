/*
 * Fills the cost column of a cost-summary table, one value per row of the object list. The root
 * object's id comes from the "objectId" parameter, and its totals and cost type are read once.
 * Each row id is split on "~" into an object id, an indent level (second part) and a result index
 * (last part). The index picks which attribute replaces the row's own "Cost Value": the root's
 * totals at indent 0, or the row object's values at deeper levels. When the convertCurrency
 * parameter is true, the values are passed with each row's "From Currency" to a
 * currency-conversion helper before they are returned.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.MathHelper;

import java.math.MathContext;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Gets the Summary Cost column by Cost Type
 * 
 */
public class GetCostSummaryCostDisplayTask implements Task<Vector> {
	private ProgramMap programMap = null;
	private MathContext mc = null;

	public GetCostSummaryCostDisplayTask(ProgramMap map) {
		this.programMap = map;
		// The default context is used only when the currency conversion runs.
		mc = MathHelper.getContext();
	}

	@Override
	public Vector execute() {
		Vector result = new Vector();
		Vector fromCurrencyIds = new Vector();
		boolean isConvertCurrency = false;
		String strIsConvertCurrency = (String) programMap.getParamList().get(
				"convertCurrency");
		if (null != strIsConvertCurrency && strIsConvertCurrency.length() > 0) {
			// parseBoolean is true only for "true" in any letter case, so any other text leaves
			// conversion off.
			isConvertCurrency = Boolean.parseBoolean(strIsConvertCurrency);
		}

		String sucId = (String) programMap.getParamList().get("objectId");

		Map rootData = new SurrogateObject(sucId)
				.getAttributeValues(new String[] {
						SUCConstants.ATTR_TOTAL_COST,
						SUCConstants.ATTR_TOTAL_FABRIC_COST,
						SUCConstants.ATTR_TOTAL_CMT_COST,
						SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST,
						SUCConstants.ATTR_TOTAL_MISC_COST,
						SUCConstants.ATTR_COSTING_COST_TYPE });

		boolean isCMTCostType = "CMT".equals(rootData
				.get(SUCConstants.ATTR_COSTING_COST_TYPE));

		List objectList = (List) programMap.getObjectList();
		for (Object elem2 : objectList) {
			Map objectMap = (Map) elem2;
			// Example: "123~0~3" gives object 123, indent 0 and result index 3. An id with exactly
			// two parts uses its second part as both the indent and the index.
			String[] ids = ((String) objectMap
					.get("id")).split("~");
			

			String objectId = ids[0];
			int indentCount = Integer.valueOf(ids[1]).intValue();
			int resultIndex = Integer.valueOf(ids[(ids.length - 1)])
					.intValue();
			String costValue = (String) objectMap.get("Cost Value");
			SurrogateObject object = new SurrogateObject(objectId);

			String fromCurrencyId = (String) objectMap.get("From Currency");

			// Index 1 always shows the root's total cost, whatever the indent level.
			if (resultIndex == 1) {
				costValue = (String) rootData
						.get(SUCConstants.ATTR_TOTAL_COST);
			}
			// Index 3 at the root shows the total fabric cost. Deeper rows change only when the
			// root's cost type is CMT and the row is named "Other Material Cost"; in that case
			// they read the fabric total from the row object.
			if (resultIndex == 3) {
				if (indentCount == 0) {
					costValue = (String) rootData
							.get(SUCConstants.ATTR_TOTAL_FABRIC_COST);
				} else if ((isCMTCostType)
						&& ("Other Material Cost"
								.equalsIgnoreCase((String) objectMap
										.get("name")))) {
					costValue = object
							.getAttributeValue(SUCConstants.ATTR_TOTAL_FABRIC_COST);
				}
			}
			// Index 2 reads the row object's negotiated total at every indent.
			if (resultIndex == 2) {
				costValue = object
						.getAttributeValue(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST);
			}
			// For indexes 4, 5 and 6, indent 0 takes the root total and indent 1 the row object's
			// attribute. Deeper rows keep their own "Cost Value".
			if (resultIndex == 4) {
				if (indentCount == 0) {
					costValue = (String) rootData
							.get(SUCConstants.ATTR_TOTAL_CMT_COST);
				} else if (indentCount == 1) {
					costValue = object
							.getAttributeValue(SUCConstants.ATTR_TOTAL_CMT_COST);
				}
			}
			if (resultIndex == 5) {
				if (indentCount == 0) {
					costValue = (String) rootData
							.get(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST);
				} else

				if (indentCount == 1) {
					costValue = object
							.getAttributeValue(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
				}
			}
			if (resultIndex == 6) {
				if (indentCount == 0) {
					costValue = (String) rootData
							.get(SUCConstants.ATTR_TOTAL_MISC_COST);
				} else if (indentCount == 1) {
					boolean isQuotaCharge = CostingConstants.QUOTA_CHARGE
							.equals((String) objectMap
									.get("name"));

					String miscCostBy = object
							.getAttributeValue(SUCConstants.ATTR_MISC_COST_BY);

					// A quota charge costed by "%" shows its entered amount instead of the net
					// misc cost.
					if ((isQuotaCharge) && ("%".equals(miscCostBy))) {
						costValue = object
								.getAttributeValue(SUCConstants.ATTR_MISC_COST_AMOUNT);
					} else {
						costValue = object
								.getAttributeValue(SUCConstants.ATTR_MISC_COST_NET);
					}

				}
			}
			result.add(costValue);
			if (isConvertCurrency) {
				// Currency ids are collected only when converting, in the same order as result,
				// which keeps the two lists paired by index.
				fromCurrencyIds.add(fromCurrencyId);
			}
		}

		if (isConvertCurrency) {
			try {
				GetUserPerferenceCurrency getUsrPrefferedCurr = new GetUserPerferenceCurrency(
						result, fromCurrencyIds, mc);
				result = getUsrPrefferedCurr.convertValues();
			} catch (Exception e) {
				LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
			}
		}
		return result;
	}
}
