package com.calnera.apps.app.tna.template.rules;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>CheckDependencyRequired</code> class is a rule class that will contain logic which determines whether the Event should
 * associate with the current Event.
 *
 */
public class CheckDependencyRequired implements Rule {

	/** The Excluded Event Definition names. */
	private String[] excludedEvents = null;

	/** The Selectable Key that represents the Event Definition Name. */
	private static final String SELECT_EVENT_DEFINITION_NAME = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().name().toString();

	/**
	 * Getter for the Excluded Events.
	 *
	 * @return the Excluded Event Definition names, null otherwise.
	 */
	public String[] getExcludedEvents() {
		return excludedEvents;
	}

	/**
	 * Sets the Excluded Events.
	 *
	 * @param excludedEvents
	 *            the Excluded Event Definition names.
	 */
	public void setExcludedEvents(String[] excludedEvents) {
		this.excludedEvents = excludedEvents;
	}

	/**
	 * Validates to determine whether each realted event have the dependency set, if the dependency is not set on an event. That event
	 * should be part of the excluded Event Definition Names List.
	 *
	 * @return true if every related event that is not excluded has the dependency set, false otherwise.
	 */
	@Override
	public boolean validate(Checkee checkee) {
		/* Get the Object ID of the current Event */
		String objectId = checkee.getId();

		/* Instantiate the TnAEvent Object to perform operations */
		TnAEventTemplate tnaEventObject = new TnAEventTemplate(objectId);
		List<String> excludedEventList = null;
		// Select for the dependency relationship from the subtask. Its value is read below as
		// "true" or "false".
		String dependencyRelationshipName = new ExpressionBuilder().from(TnAConsts.REL_DEPENDENCY).toString();

		/* If there are excluded Events, get it is list form */
		if (this.getExcludedEvents() != null) {
			String[] excludedEventsArray = this.getExcludedEvents();
			// Arrays.asList returns a fixed-size view over the array. It is only read here.
			excludedEventList = Arrays.asList(excludedEventsArray);
		} else {
			excludedEventList = new ArrayList<String>();
		}

		List<String> objSelects = new ArrayList<String>();
		objSelects.add("id");
		objSelects.add(SELECT_EVENT_DEFINITION_NAME);
		objSelects.add(dependencyRelationshipName);

		/* Get all the events associated with the current event */
		List<Map> relatedEvents = null;
		relatedEvents = tnaEventObject.getSubtask(objSelects, null);

		/* Iterate through each event to verify the presence of Dependency */
		Iterator iterator = relatedEvents.iterator();
		Map temp = null;
		boolean isDependent = false;
		String definitionName = null;

		while (iterator.hasNext()) {
			temp = (Map) iterator.next();
			definitionName = temp.get(SELECT_EVENT_DEFINITION_NAME).toString();
			// Subtasks whose event definition name is excluded are not checked. The first
			// non-excluded subtask without a dependency fails the rule.
			if (!excludedEventList.contains(definitionName)) {
				// parseBoolean treats null, or any text other than "true" in any case, as false. A
				// missing value therefore counts as no dependency.
				isDependent = Boolean.parseBoolean((String) temp.get(dependencyRelationshipName));
				if (!isDependent) {
					return false;
				}
			}
		}

		// Also reached when there are no subtasks, so an empty template passes.
		return true;
	}
}
