/*
 * Builds the choices for a division filter on a plan master: an optional "All" entry followed by
 * one entry per division attribute value linked to the plan. It loads the plan master from the
 * request's object id and queries its attribute value set for division-type values together with
 * the linked division id. It then sorts the results by code and returns a map of parallel value
 * and display lists.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.PlanSizeUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import matrix.util.StringList;

public class GetDivisionFilterRange implements DataAction {
	private static final String FIELD_CHOICES = "field_choices";
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	
	/**
	 * the programMap holding the request's object id
	 */
	private ProgramMap programMap = null;
	
	/**
	 * whether will generate "ALL" value.
	 */
	private boolean hasAll = false;

	/**
	 * constructor
	 */
	public GetDivisionFilterRange() {
		
	}

	public Serializable execute() {
		//The range list
		StringList range_list = new StringList();
		StringList range_display_list = new StringList();

		//Get object id from request
		String objectId = programMap.getRequestMap().getObjectId();

		//get the plan master
		SourcingPlanMaster planMaster = new SourcingPlanMaster(objectId);
		
		// The row count attribute must hold a whole number; Integer.valueOf throws
		// NumberFormatException otherwise, including when the value is empty.
		int rowCount = Integer.valueOf(planMaster.getAttributeValue(PlanConsts.ATTR_ROW_COUNT));
		int showAllLimit = PlanSizeUtil.getDivisionFilterShowAllLimit();

		// "All" is offered only when it is enabled and the plan is smaller than the configured
		// limit; with a limit of 500, a plan of exactly 500 rows gets no "All" entry.
		if(this.hasAll && rowCount < showAllLimit) {
			range_list.add("All");
			try {
				Locale locale = RunningState.getContext().getLocale();
				// The stored value is the literal "All", while the display text comes from the
				// framework string resource for the context's locale; any lookup failure is
				// rethrown as a FrameworkException.
				range_display_list.add(EnoviaResourceBundle.getProperty(RunningState.getContext(),
						"emxFrameworkStringResource", locale,
						"emxFramework.Filter.All"));
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
		}
		List selectableList = new ArrayList();
		String attrSrcPlanAttrValue = (new ExpressionBuilder()).attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);

		//add select for attribute value
		selectableList.add("id");
		selectableList.add(attrSrcPlanAttrValue);
		//get the filter condition for SRC Plan Attr Value
		ExpressionBuilder builder1 = new ExpressionBuilder();
		builder1.to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET)
		.from().id();
		ExpressionBuilder builder2 = new ExpressionBuilder();
		builder2.to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET)
		.to().type();
		// Keeps only attribute values whose set relationship starts at this plan master and ends
		// at the division attribute value type.
		FilterCondition conditionRelationship = new FilterCondition(
				builder1.toString(), ConditionOperator.EQUAL, objectId);
		FilterCondition conditionType = new FilterCondition(builder2.toString(),
				ConditionOperator.EQUAL, PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE);
		conditionRelationship.addCondition(LogicalOperator.AND, conditionType);

		//construct the division code to division id map
		//============================================================================
		final SortedMap<String, String> codeToNameMap = new TreeMap<String, String>();

		//get select for SRC Division rel
		ExpressionBuilder builderDivisionName = new ExpressionBuilder();
		builderDivisionName.from(PlanConsts.REL_SRC_PLAN_DIVISION).to().id();
		String divisionNameSelect = builderDivisionName.toString();
		selectableList.add(divisionNameSelect);

		//get division codes and ids
		List resultList = planMaster.getSRCPlanAttributeSet(selectableList, null,
				conditionRelationship.toString());
		// Each result row maps the selects to their values; a repeated code overwrites the earlier
		// division id, so each code appears only once.
		for(Iterator epIt = resultList.iterator(); epIt.hasNext();) {
			Map EPMap = (Map) epIt.next();
			String code = (String) EPMap.get(attrSrcPlanAttrValue);
			String name = (String) EPMap.get(divisionNameSelect);
			codeToNameMap.put(code, name);
		}

		//set the values for range list and display range list
		Set<String> codeSet = codeToNameMap.keySet();
		// The TreeMap yields codes in ascending string order, and the two lists stay parallel: the
		// choice is the division id from the relationship select, and the display is the code. For
		// codes "B" and "A" with ids 22 and 11 and "All" on, the choices are ["All", "11", "22"]
		// and the displays are [localized All, "A", "B"].
		for(String code : codeSet) {
			range_list.add(codeToNameMap.get(code));
			range_display_list.add(code);
		}
		//============================================================================

		//Build the HashMap
		Map rangeMap = new HashMap();
		rangeMap.put(FIELD_CHOICES, range_list);
		rangeMap.put(FIELD_DISPLAY_CHOICES, range_display_list);
		return (Serializable) rangeMap;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public boolean isHasAll() {
		return hasAll;
	}

	public void setHasAll(boolean hasAll) {
		this.hasAll = hasAll;
	}
}
