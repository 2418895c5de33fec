package com.calnera.apps.app.tna.template.rules;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventStates;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The <code>CheckAssociatedInactiveTnAEvents</code> class checks whether there are any
 * inactive events associated with the Template.
 *
 */
public class CheckAssociatedInactiveTnAEvents implements Rule {

	/** Object Level Selects. */
	private List<String> objSelects = null;

	/** Relationship Level Selects. */
	private List<String> relSelects = null;

	/**
	 * Determines the Object Level Selects for Querying
	 *
	 * @return list of Object level selects
	 */
	public List<String> getObjSelects() {
		// Built once on first use and then reused, so every call returns the same list instance.
		if (objSelects == null) {
			objSelects = new ArrayList<String>();
			objSelects.add("id");
		}
		return objSelects;
	}

	/**
	 * Determines the Relationship Level Selects for Querying
	 *
	 * @return list of Relationship level selects
	 */
	public List<String> getRelSelects() {
		// Built once on first use and then reused. It selects the connection id of each subtask
		// relationship.
		if (relSelects == null) {
			relSelects = new ArrayList<String>();
			relSelects.add("id[connection]");
		}
		return relSelects;
	}

	/**
	 *
	 * Validates whether there are any inactive Event Templates associated with the Template
	 *
	 * @return true if no Event Template associated with the Template is in
	 *         Inactive State, false otherwise
	 */
	@Override
	public boolean validate(Checkee checkee) {

		/* Get the Identifier of the Current Template */
		String templateId = checkee.getId();

		/* Instantiate the Template for the Id */
		TnATemplate template = new TnATemplate(templateId);

		/* Create the Event State Select */
		String selectEventState = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().current().toString();

		/* Create Filter Condition to find inactive events */
		FilterCondition condition = new FilterCondition(selectEventState, ConditionOperator.EQUAL,
				TnAEventStates.INACTIVE.getState());

		/*
		 * Get the Events associated with the current Template in Inactive state.
		 */
		List<Map> inActiveEvents = template.getSubtask(getObjSelects(), getRelSelects(), condition.toString());
		// The query already keeps only subtasks whose linked event is in the inactive state. Any
		// row at all therefore fails the rule, and an empty result passes.
		int inActiveSize = inActiveEvents.size();

		return inActiveSize == 0 ? true : false;
	}
}
