/*
 * Works out the default purchase cost line for a fabric material and reports how specific that
 * default is. queryDefaultMaterialCostInfo branches on how many comma-separated customer color ids
 * were given. With none, it uses the fabric's default approved color, narrowed by the factory's
 * receiving-port shipping points from getFactoryShippingInfo. With one, it uses the color chosen
 * on the product component; with more, it falls back to blank values. Cost lines are picked by the
 * inherited getDefaultMaterialCostLine, and the result is wrapped under "DefaultCostInfo" with
 * HasDefaultCost and DefaultCostLevel flags.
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
import com.calnera.apps.app.material.fabric.FabricHelper;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class DefaultFabricPurchaseCostInfo extends AbstractDefaultPurchaseCostInfo {
	/**
	 * Select expression for the receiving lading attribute, used both as a returned field and in
	 * the where clause of getFactoryShippingInfo.
	 */
	private static final String SEL_ATTR_REC_LADING = new ExpressionBuilder().attribute(SupplierConstants.ATTR_RECEIVING_LADING);

	public DefaultFabricPurchaseCostInfo(String materialId, String proCompId, String ccIds, String facotryId, String shipTo, String defCurrency) {
		super(materialId, proCompId, ccIds, facotryId, shipTo, defCurrency);
		// Each constructor flags the instance as fabric (the trim variant passes false) after the
		// base constructor stores the ids.
		setKindOfFabric(true);
	}

	public DefaultFabricPurchaseCostInfo(String materialId, String proCompId, String ccIds, int numOfCCList) {
		super(materialId, proCompId, ccIds, numOfCCList);
		setKindOfFabric(true);
	}

	public DefaultFabricPurchaseCostInfo(String materialId, String proCompId, String ccIds, String facotryId, String shipTo) {
		super(materialId, proCompId, ccIds, facotryId, shipTo);
		setKindOfFabric(true);
	}

	@Override
	protected Map<String, Object> queryDefaultMaterialCostInfo() throws Exception {
		HashMap result = new HashMap<>();

		String ccIds = getCcIds();
		// An empty or null ccIds gives zero ids rather than a single empty element; for example
		// "c1,c2" gives 2 and ends in blank values, since only counts 0 and 1 are searched.
		String[] ccIdArr = ccIds != null && ccIds.length() > 0 ? ccIds.split(",") : new String[] {};
		int nLength = ccIdArr.length;
		Context context = getContext();

		StringList relSelects = new StringList();
		StringList objBusSelects = new StringList();
		// Fields read from each candidate cost line; relSelects stays empty, so nothing is
		// selected on relationships.
		objBusSelects.add("id");
		objBusSelects.add(SEL_ATTR_COST_TYPE);
		objBusSelects.add(SEL_COST_ATTR_COST_CURRENCY);
		objBusSelects.add(SEL_ATTR_PURCHASE_COST);
		objBusSelects.add(SEL_COST_ATTR_PUR_COST_UOM);
		objBusSelects.add(SEL_COST_ATTR_SHIP_MODE);
		objBusSelects.add(SEL_COST_ATTR_TRADE_TERM);
		objBusSelects.add(SEL_COST_ATTR_TRADE_POINT);
		objBusSelects.add(SEL_COST_ATTR_QUOTE_DATE);
		objBusSelects.add(SEL_ATTR_EXPIRATION_DATE);
		StringList objSelects = new StringList();
		objSelects.add("id");

		Map costLineMap = null;
		String fabricId = getMaterialId();
		boolean hasDefaultCost = false;
		costLineMap = new HashMap<>();
		// Stays true unless a branch finds a cost, so any unmatched path (no shipping info, no
		// applicable cost, two or more ids) ends at level 3.
		boolean bCreateBlank = true;
		// default cost level: 1 = material-color(default), 2 = material, 3 = blank
		int defaultCostLevel = 0;
		if (nLength == 0) {
			// Only approved colors or prints whose default cost flag is "Yes" qualify, and only
			// the first one returned is used.
			FilterCondition fc = new FilterCondition(SEL_ATTR_DEFAULT_COST, ConditionOperator.EQUAL, "Yes");

			DomainObject domMaterial = DomainObject.newInstance(context, fabricId);
			// expand to color
			MapList fabricApprovedColorList = domMaterial.getRelatedObjects(context, SUCConstants.REL_APPROVED_COLORS, FabricConstants.TYPE_COLOR + "," + FabricConstants.TYPE_PRINT, objSelects, null, false, true, (short) 1, "", fc.toString(), 0);

			if (fabricApprovedColorList != null && fabricApprovedColorList.size() > 0) {
				Map approveColorMap = (Map) fabricApprovedColorList.get(0);
				String fabricApprovedColorId = (String) approveColorMap.get("id");

				// Null when no factory id is set, which skips the cost query and leaves blank
				// values.
				MapList fabricShippingInfoList = getFactoryShippingInfo();
				if (fabricShippingInfoList != null && fabricShippingInfoList.size() > 0) {
					String fabricApprovedColorQueryWhere = new FilterCondition("id", ConditionOperator.EQUAL, fabricApprovedColorId).toString();

					String shipPointAttributeName = new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
					// The cost line must be Bulk, CIF, shipped from one of the factory's trade
					// points, and valid today: effective-from empty or not after today, expiration
					// empty or not before today.
					FilterCondition baseQueryWhereFF = new FilterCondition(SEL_ATTR_COST_TYPE, ConditionOperator.EQUAL, "Bulk");
					FilterCondition baseQueryWhereTradeTerm = new FilterCondition(SEL_ATTR_TRADE_TERM, ConditionOperator.EQUAL, "CIF");
					String serverCurrentDate = UtilHelper.getServerCurrentDate();
					FilterCondition baseQueryWhereEDF = new FilterCondition(SEL_ATTR_EFFECTIVE_DATE_FROM, ConditionOperator.EQUAL, "");
					baseQueryWhereEDF.addCondition(LogicalOperator.OR, new FilterCondition(SEL_ATTR_EFFECTIVE_DATE_FROM, ConditionOperator.LESS_THAN_OR_EQUAL, serverCurrentDate));
					baseQueryWhereEDF.setComposite(true);
					FilterCondition baseQueryWhereED = new FilterCondition(SEL_ATTR_EXPIRATION_DATE, ConditionOperator.EQUAL, "");
					baseQueryWhereED.addCondition(LogicalOperator.OR, new FilterCondition(SEL_ATTR_EXPIRATION_DATE, ConditionOperator.GREATER_THAN_OR_EQUAL, serverCurrentDate));
					baseQueryWhereED.setComposite(true);
					FilterCondition factoryShippingInfoWhere = new FilterCondition();
					int index = 0;
					// Builds an OR chain of trade-point matches, one per shipping line; the first
					// term uses no operator so the chain does not start with OR.
					for (Iterator iterator = fabricShippingInfoList.iterator(); iterator.hasNext(); index++) {
						Map line = (Map) iterator.next();
						String shipPoint = (String) line.get(shipPointAttributeName);
						factoryShippingInfoWhere.addCondition((index == 0 ? LogicalOperator.NONE : LogicalOperator.OR), new FilterCondition(SEL_ATTR_TRADE_POINT, ConditionOperator.EQUAL, shipPoint));
					}
					factoryShippingInfoWhere.setComposite(true);

					baseQueryWhereFF.addCondition(LogicalOperator.AND, baseQueryWhereTradeTerm);
					baseQueryWhereFF.addCondition(LogicalOperator.AND ,factoryShippingInfoWhere);
					baseQueryWhereFF.addCondition(LogicalOperator.AND, baseQueryWhereEDF);
					baseQueryWhereFF.addCondition(LogicalOperator.AND, baseQueryWhereED);

					// Candidate costs are limited to the approved color by id, then to lines
					// passing the combined filter.
					MapList applicableCCList = FabricHelper.getSelectedMaterialAvailableCostTypeList(context, fabricId, fabricApprovedColorQueryWhere, baseQueryWhereFF.toString(), relSelects, objBusSelects);

					if (applicableCCList != null && applicableCCList.size() > 0) {
						costLineMap = getDefaultMaterialCostLine(applicableCCList);
						// An empty map from getDefaultMaterialCostLine counts as no match, leaving
						// the blank fallback armed.
						if (costLineMap.size() > 0) {
							hasDefaultCost = true;
							bCreateBlank = false;
							defaultCostLevel = 1;
						}
					}

				}

			} else {
				// No default approved color: the material header's own cost values are used and
				// reported as level 2, with HasDefaultCost left false.
				costLineMap = getDefaultCostValueFromMaterialHeader();
				bCreateBlank = false;
				defaultCostLevel = 2;
			}

		} else if (nLength == 1) {
			// With exactly one id, the color comes from the product component instead of the
			// fabric's default.
			String customerColorId = ccIdArr[0];

			MapList resultList = null;
			String customerChoiceId = new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_PRECISE_CHOICE).to().id().toString();
			StringList objectSelects = new StringList();
			objectSelects.add(customerChoiceId);
			String customerChoiceListId = new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_CHOICE_LIST).to().id().toString();
			// Finds customer choice attribute objects on the product component whose choice list
			// id equals the given id; the first match's precise choice id is taken as the color.
			FilterCondition fc = new FilterCondition(customerChoiceListId, ConditionOperator.EQUAL, customerColorId);
	        resultList = DomainObject.newInstance(context, getProCompId())
	        		.getRelatedObjects(
	        				context, 
	        				StyleConstants.RELATIONSHIP_SELECTED_CHOICE, 
	        				StyleConstants.TYPE_CUSTOMER_CHOICE_ATTRIBUTES, 
	        				objectSelects, 
	        				SelectsStringListHelper.getEmptySelectList(), 
	        				false, 
	        				true, 
	        				(short) 1, 
	        				fc.toString(), 
	        				"", 
	        				0);

			if (resultList != null && resultList.size() > 0) {
				MapList fabricApprovedColorList = resultList;

				Map approveColorMap = (Map) fabricApprovedColorList.get(0);
				String fabricApprovedColorId = (String)approveColorMap.get(customerChoiceId);
				String fabricApprovedColorQueryWhere = new FilterCondition("id", ConditionOperator.EQUAL, fabricApprovedColorId).toString();

				// Unlike the no-id case, no cost type, trade term, trade point or date filter is
				// applied here.
				MapList applicableCCList = FabricHelper.getSelectedMaterialAvailableCostTypeList(context, fabricId, fabricApprovedColorQueryWhere, "", relSelects, objBusSelects);

				if (applicableCCList.size() > 0) {
					costLineMap = getDefaultMaterialCostLine(applicableCCList);
					if (costLineMap.size() > 0) {
						hasDefaultCost = true;
						bCreateBlank = false;
						defaultCostLevel = 1;
					}
				}
			}
		}

		// create blank
		if (bCreateBlank) {
			// Blank values replace whatever costLineMap held before.
			costLineMap = buildBlankValuesForDefaultCost();
			defaultCostLevel = 3;
		}
		// Flags are stored as strings, e.g. "true"/"1" for a matched color cost, "false"/"2" for
		// header values, "false"/"3" for blanks.
		costLineMap.put("HasDefaultCost", String.valueOf(hasDefaultCost));
		costLineMap.put("DefaultCostLevel", String.valueOf(defaultCostLevel));

		result.put("DefaultCostInfo", costLineMap);

		return result;
	}

	/**
	 * Returns the factory's shipping info lines whose receiving lading is "Receiving Port",
	 * selecting their trade point and ship mode; returns null when no factory id is set.
	 */
	protected MapList getFactoryShippingInfo() throws Exception {
		MapList fabricShippingList = null;
		String factoryId = getFactoryId();
		if (factoryId != null && factoryId.length() > 0) {
			Context context = getContext();
			DomainObject domFactory = DomainObject.newInstance(context, getFactoryId());

			StringList busSelects = new StringList();
			busSelects.add("id");
			busSelects.add(SEL_ATTR_REC_LADING);
			busSelects.add(SEL_ATTR_SHIP_MODE);
			busSelects.add(SEL_ATTR_TRADE_POINT);

			StringList selectRels = new StringList();
			selectRels.add("id[connection]");

			String whereExpression = new FilterCondition(SEL_ATTR_REC_LADING, ConditionOperator.EQUAL, "Receiving Port").toString();

			fabricShippingList = domFactory.getRelatedObjects(context, SupplierConstants.REL_FACTORY_SHIPPING_INF, SupplierConstants.TYPE_FACTORY_SHIPPING_INFO, busSelects, selectRels, false, true, (short) 1, whereExpression, "");
		}

		return fabricShippingList;
	}

}
