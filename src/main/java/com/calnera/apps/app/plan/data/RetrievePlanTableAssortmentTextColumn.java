/*
 * Supplies a column whose single cell value is the list of assortment order relationships linked
 * to a sourcing plan for one period. getAssortmentList reads the plan id from the request
 * parameters and the period key from the column settings. It builds a relationship filter through
 * getReleasedAssortmentSearchRelCondition and fetches the related objects with units, cost and
 * node ids selected. That filter method is the point subclasses override.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrievePlanTableAssortmentTextColumn extends RetrieveTableColumnDataResultQuery {

	protected String selectAssortmentUnit = new ExpressionBuilder().attribute(PlanConsts.ATTR_ASSORTMENT_UNITS);
	protected String selectAssortmentCost = new ExpressionBuilder().attribute(PlanConsts.ATTR_ASSORTMENT_COST);
	protected String selectNodeIds = new ExpressionBuilder().attribute(PlanConsts.ATTR_XML_NODE_ID);

	/**
	 * Set from outside; the value "AC Period" switches the filter to the AC period key attribute.
	 */
	protected String sourcingPlanViewName = null;

	public String getSourcingPlanViewName() {
		return sourcingPlanViewName;
	}

	public void setSourcingPlanViewName(String sourcingPlanViewName) {
		this.sourcingPlanViewName = sourcingPlanViewName;
	}

	/**
	 * Every row shares one cell value: a single map whose displayListValue holds the whole
	 * assortment list.
	 */
	protected List<Map<String, ?>> prepareResultList() {
		List expected = getAssortmentList();
		List result = new ArrayList();
		Map map = new HashMap();
		map.put("displayListValue", expected);
		result.add(map);
		return result;
	}

	/**
	 * Walks one level of the assortment order relationship with getTo true and getFrom false. It
	 * selects every object field plus the units, cost and node ids on each relationship.
	 * whereClause is passed through unchanged.
	 */
	protected List<Map> getReleasedAssortmentUnits(SourcingPlanMaster sourcingPlanMaster, String whereClause) {
		String relationshipName = PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN;
		String objectSelect = "*";
		boolean getTo = true;
		boolean getFrom = false;
		short recurseToLevel = 1;
		String objectWhere = null;
		List relationshipSelects = new ArrayList();
		relationshipSelects.add(selectAssortmentUnit);
		relationshipSelects.add(selectAssortmentCost);
		relationshipSelects.add(selectNodeIds);
		List relatedObjects = sourcingPlanMaster.getRelatedObjects(relationshipName, objectSelect, getTo, getFrom,
				recurseToLevel, null, relationshipSelects, "", whereClause, "", "", null);
		return relatedObjects;
	}
	
	protected List<Map> getAssortmentList() {
		MapList objectList = (MapList) programMap.get("objectList");
		Map paramList = (Map) programMap.get("paramList");
		Map columnMap = (Map) programMap.get("columnMap");
		Map settings = (Map) columnMap.get("settings");
		// The plan id comes from the request's objectId parameter and the period key from the
		// column's PeriodKey setting.
		String superOID = (String) paramList.get("objectId");
		String periodKey = (String) settings.get("PeriodKey");
		// The factory result is cast to SourcingPlanMaster, so an objectId naming any other object
		// type fails with a ClassCastException.
		SourcingPlanMaster sourcingPlanMaster = (SourcingPlanMaster) 
			SurrogateObjectFactory.getInstance().newInstance(superOID);
		List releasedAssortmentUnits = getReleasedAssortmentUnits(sourcingPlanMaster, 
				getReleasedAssortmentSearchRelCondition(periodKey));
		return releasedAssortmentUnits;
	}

	/**
	 * Builds "node ids not empty AND AC period key = periodKey" for the "AC Period" view. For any
	 * other view it builds "node ids not empty AND (period key = periodKey OR season period key =
	 * periodKey)". For periodKey P outside the AC view, a relationship whose only match is season
	 * period key P still passes.
	 */
	protected String getReleasedAssortmentSearchRelCondition(String periodKey) {
		FilterCondition fc = new FilterCondition(selectNodeIds, ConditionOperator.NOT_EQUAL, "");
		if ("AC Period".equals(sourcingPlanViewName)) {
			fc.addCondition(LogicalOperator.AND, new FilterCondition(
					new ExpressionBuilder().attribute(PlanConsts.ATTR_AC_PERIOD_KEY), ConditionOperator.EQUAL, periodKey));
		} else {
			FilterCondition c = new FilterCondition(
					new ExpressionBuilder().attribute(PlanConsts.ATTR_PERIOD_KEY), ConditionOperator.EQUAL, periodKey);
			c.addCondition(LogicalOperator.OR, new FilterCondition(new ExpressionBuilder().attribute(
					PlanConsts.ATTR_SEASON_PERIOD_KEY),
					ConditionOperator.EQUAL, periodKey));
			// The OR pair is built as its own condition and marked composite before being ANDed
			// onto the node id test.
			c.setComposite(true);
			fc.addCondition(LogicalOperator.AND, c);
		}
		return fc.toString();
	}
}
