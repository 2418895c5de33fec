package com.calnera.apps.app.tna.template.rules;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>CheckLookupWorkingDayChecked</code> class checks whether the Associated event with an activity,
 * have "Match with Closing Day" attribute as set to true.
 *
 */
public class CheckLookupWorkingDayChecked implements Rule {

	/** Object Level Selects. */
	private List<String> objSelects = null;

	/** Relationship Level Selects. */
	private List<String> relSelects = null;

	/** Selectable Key that represents the Match with Closing Day Event. */
	private static final String SELECT_MATCH_WITH_CLOSING_DATE = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to()
			.attribute(TnAConsts.ATTR_MATCH_WITH_CLOSING_DAY);

	/**
	 * Determines the Object Level Selects for Querying
	 *
	 * @return list of Object level selects
	 */
	public List<String> getObjSelects() {
		if (objSelects == null) {
			objSelects = new ArrayList<String>();
			objSelects.add("id");
			objSelects.add(SELECT_MATCH_WITH_CLOSING_DATE);
		}
		return objSelects;
	}

	/**
	 * Determines the Relationship Level Selects for Querying
	 *
	 * @return list of Relationship level selects
	 */
	public List<String> getRelSelects() {
		if (relSelects == null) {
			relSelects = new ArrayList<String>();
			relSelects.add("id[connection]");
		}
		return relSelects;
	}

	/**
	 *
	 * Validates whether there are events for the Activity Template, which has
	 * "Match with Closing Day" attribute as set to True.
	 *
	 * @return true if no events for the Activity Template has "Match with
	 *         Closing Day" attribute as set to True otherwise, false.
	 */
	@Override
	public boolean validate(Checkee checkee) {

		/* Get the Identifier of the Current Activity Template */
		String templateId = checkee.getId();

		/* Instantiate the Activity Template using the Id */
		TnATemplate template = new TnATemplate(templateId);

		// Selects the lookup working day attribute on the activity itself. It is used to keep only
		// activities where that attribute is true.
		String selectMatchWithLookup = new ExpressionBuilder().attribute(TnAConsts.ATTR_LOOKUP_WORKING_DAY);

		/*
		 * Create Filter Condition for Is Working Day checked to capture the
		 * activities that has it. This will filter the activities.
		 */
		FilterCondition condition = new FilterCondition(selectMatchWithLookup, ConditionOperator.EQUAL,
				Boolean.TRUE.toString());

		/*
		 * Get the Activities associated with the current Template that has Is
		 * Working Day flag set to true.
		 */
		List<Map> associatedActivities = template.getSubtask(getObjSelects(), getRelSelects(), condition.toString());

		// Stays false when no activity qualifies, which makes the rule pass.
		boolean isMatchWithClosingDay = false;
		String matchCondition = null;

		// The loop stops at the first activity whose linked event has match with closing day set
		// to true.
		for (Iterator iterator = associatedActivities.iterator(); iterator.hasNext() && !isMatchWithClosingDay;) {
			Map activitiesTemp = (Map) iterator.next();
			// Rows without the event select are skipped and never fail the rule.
			if (activitiesTemp.containsKey(SELECT_MATCH_WITH_CLOSING_DATE)) {
				matchCondition = activitiesTemp.get(SELECT_MATCH_WITH_CLOSING_DATE).toString();
				isMatchWithClosingDay = Boolean.parseBoolean(matchCondition);
			}
		}

		// Fails when any activity with lookup working day set is linked to an event with match
		// with closing day set. Having both flags true together is what the rule rejects.
		return (!isMatchWithClosingDay);
	}
}
