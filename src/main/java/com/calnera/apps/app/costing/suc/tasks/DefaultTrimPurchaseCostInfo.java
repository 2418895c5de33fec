/*
 * Works out the default purchase cost line for a trim material, matching by the trim size set on
 * the product component. The size string, stripped of the trim's size unit, selects related trim
 * size objects. queryDefaultMaterialCostInfo then walks them in order and keeps the first that
 * yields a cost line through the inherited getDefaultMaterialCostLine. The outcome has the same
 * shape as the fabric case: a map under "DefaultCostInfo" carrying HasDefaultCost and
 * DefaultCostLevel.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.material.trim.TrimHelper;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class DefaultTrimPurchaseCostInfo extends AbstractDefaultPurchaseCostInfo {
	public DefaultTrimPurchaseCostInfo(String materialId, String proCompId, String ccIds, String facotryId, String shipTo, String defCurrency) {
		super(materialId, proCompId, ccIds, facotryId, shipTo, defCurrency);
		// Flags the instance as not fabric after the base constructor stores the ids.
		setKindOfFabric(false);
	}

	public DefaultTrimPurchaseCostInfo(String materialId, String proCompId, String ccIds, int numOfCCList) {
		super(materialId, proCompId, ccIds, numOfCCList);
		setKindOfFabric(false);
	}

	public DefaultTrimPurchaseCostInfo(String materialId, String proCompId, String ccIds, String facotryId, String shipTo) {
		super(materialId, proCompId, ccIds, facotryId, shipTo);
		setKindOfFabric(false);
	}

	@Override
	protected Map<String, Object> queryDefaultMaterialCostInfo() throws Exception {
		HashMap result = new HashMap<>();
		String ccIds = getCcIds();
		String[] ccIdArr = ccIds != null && ccIds.length() > 0 ? ccIds.split(",") : new String[] {};
		int nLength = ccIdArr.length;
		String trimId = getMaterialId();
		Context context = getContext();
		DomainObject domainObject = DomainObject.newInstance(context, trimId);
		// The purchase cost and expiration selects are built here from constants rather than taken
		// from the base class fields.
		String trimExpirationDate = new ExpressionBuilder().attribute(SUCConstants.ATTR_EXPIRATION_DATE);
		String objectSelects = new ExpressionBuilder().attribute(FabricConstants.ATTR_PURCHASE_COST);
		MapList resultList = new MapList();

		// The trim size is read from the product component, not from the trim.
		String trimSize = DomainObject.newInstance(context, getProCompId()).getAttributeValue(context, StyleConstants.ATTRIBUTE_TRIM_SIZE);
		if (trimSize != null && trimSize.length() > 0) {
			String trimSizeUOM = domainObject.getAttributeValue(context, TrimConstants.ATTR_TRIM_SIZE_UOM);
			if (trimSizeUOM != null && trimSizeUOM.length() > 0) {
				// replaceAll treats the unit as a regular expression; for example size "12 mm"
				// with unit "mm" becomes "12 ", then "12" after trim.
				trimSize = trimSize.replaceAll(trimSizeUOM, "");
			}
			trimSize = trimSize.trim();
			if (trimSize != null && trimSize.length() > 0) {
				String relAttributeName = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_TRIM_SIZE);
				String relWhereExpression = new FilterCondition(relAttributeName, ConditionOperator.EQUAL, trimSize).toString();
				// Related trim size objects are those whose connecting relationship carries the
				// same size value; the relationship type is chosen per trim by TrimHelper.
				// resultList stays empty when no size is set.
				resultList = domainObject.getRelatedObjects(context, TrimHelper.getAppropriateTrimSizeRelation(context, trimId), "*", SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList(), false, true, (short) 1, relWhereExpression, "", 0);
			}
		}

		StringList selects = new StringList();
		selects.add("id");

		StringList objBusSelects = new StringList();
		objBusSelects.add("id");
		objBusSelects.add(SEL_ATTR_COST_TYPE);
		objBusSelects.add(SEL_COST_ATTR_COST_CURRENCY);
		objBusSelects.add(objectSelects);
		objBusSelects.add(SEL_COST_ATTR_PUR_COST_UOM);
		objBusSelects.add(SEL_COST_ATTR_SHIP_MODE);
		objBusSelects.add(SEL_COST_ATTR_TRADE_TERM);
		objBusSelects.add(SEL_COST_ATTR_TRADE_POINT);
		objBusSelects.add(SEL_COST_ATTR_QUOTE_DATE);
		objBusSelects.add(trimExpirationDate);

		Map costLineMap = null;
		boolean hasDefaultCost = false;
		costLineMap = new HashMap<>();
		// Any path that sets no cost keeps this true and ends at level 3, including sizes that
		// were found but have no applicable cost.
		boolean bCreateBlank = true;

		// default cost level: 1 = material-color(default), 2 = material, 3 = blank
		int defaultCostLevel = 0;
		if (nLength == 0) {
			if (resultList != null && resultList.size() > 0) {
				// Sizes are tried in list order, and the loop breaks at the first non-empty cost
				// line.
				for (int i = 0; i < resultList.size(); i++) {
					Map result1 = (Map) resultList.get(i);
					String trimSizeId = (String) result1.get("id");
					String trimSizeIdQueryWhere = new FilterCondition("id", ConditionOperator.EQUAL, trimSizeId).toString();

					// Costs must be Bulk and valid today (effective-from empty or on/before today,
					// expiration empty or on/after today); unlike fabric there is no trade term or
					// trade point filter.
					FilterCondition queryWhereFF = new FilterCondition(SEL_ATTR_COST_TYPE, ConditionOperator.EQUAL, "Bulk");
					String serverCurrentDate = UtilHelper.getServerCurrentDate();
					FilterCondition baseQueryWhereEDF = new FilterCondition(SEL_ATTR_EFFECTIVE_DATE_FROM, ConditionOperator.EQUAL, "");
					baseQueryWhereEDF.addCondition(LogicalOperator.OR, new FilterCondition(SEL_ATTR_EFFECTIVE_DATE_FROM, ConditionOperator.LESS_THAN_OR_EQUAL, serverCurrentDate));
					baseQueryWhereEDF.setComposite(true);
					FilterCondition baseQueryWhereED = new FilterCondition(SEL_ATTR_EXPIRATION_DATE, ConditionOperator.EQUAL, "");
					baseQueryWhereED.addCondition(LogicalOperator.OR, new FilterCondition(SEL_ATTR_EXPIRATION_DATE, ConditionOperator.GREATER_THAN_OR_EQUAL, serverCurrentDate));
					baseQueryWhereED.setComposite(true);

					queryWhereFF.addCondition(LogicalOperator.AND, baseQueryWhereEDF);
					queryWhereFF.addCondition(LogicalOperator.AND, baseQueryWhereED);

					MapList applicableCCList = TrimHelper.getSelectedTrimAvailableCostTypeList(context, trimId, trimSizeIdQueryWhere, queryWhereFF.toString(), selects, objBusSelects);

					if (applicableCCList != null && applicableCCList.size() > 0) {
						costLineMap = getDefaultMaterialCostLine(applicableCCList);
						if (costLineMap.size() > 0) {
							hasDefaultCost = true;
							bCreateBlank = false;
							defaultCostLevel = 1;
							break;
						}
					}
				}
			} else {
				// No matching trim size: the trim header's cost values are used as level 2.
				costLineMap = getDefaultCostValueFromMaterialHeader();
				bCreateBlank = false;
				defaultCostLevel = 2;
			}

		} else if (nLength == 1) {
			// With one id there is no header fallback: if no size yields a cost, blank values are
			// used.
			if (resultList != null && resultList.size() > 0) {
				for (int i = 0; i < resultList.size(); i++) {
					Map result1 = (Map) resultList.get(i);
					String trimSizeId = (String) result1.get("id");
					String trimSizeIdQueryWhere = new FilterCondition("id", ConditionOperator.EQUAL, trimSizeId).toString();

					// No cost type or date filter here, so any cost line for the size can be
					// chosen.
					MapList applicableCCList = TrimHelper.getSelectedTrimAvailableCostTypeList(context, trimId, trimSizeIdQueryWhere, "", selects, objBusSelects);

					if (applicableCCList != null && applicableCCList.size() > 0) {
						costLineMap = getDefaultMaterialCostLine(applicableCCList);
						if (costLineMap.size() > 0) {
							hasDefaultCost = true;
							bCreateBlank = false;
							defaultCostLevel = 1;
							break;
						}
					}
				}
			}
		}

		// create blank
		if (bCreateBlank) {
			// Also reached when two or more ids are given, since only counts 0 and 1 are searched.
			costLineMap = buildBlankValuesForDefaultCost();
			defaultCostLevel = 3;
		}
		costLineMap.put("HasDefaultCost", String.valueOf(hasDefaultCost));
		costLineMap.put("DefaultCostLevel", String.valueOf(defaultCostLevel));

		result.put("DefaultCostInfo", costLineMap);

		return result;
	}

}
