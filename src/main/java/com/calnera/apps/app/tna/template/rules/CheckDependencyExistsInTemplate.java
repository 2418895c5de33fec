package com.calnera.apps.app.tna.template.rules;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The <code>CheckDependencyExistsInTemplate</code> class checks whether any Event Template is added or exist before the template can be
 * submitted.
 *
 */
public class CheckDependencyExistsInTemplate implements Rule {

	/** The Type of the Event Template who's Presence Should be verified. */
	private String eventType;

	/** Determines whether to Verify Presence or Exclusion of Event Template Type. */
	private boolean ignoreEventType = true;

	/** Object Level Selects. */
	private List<String> objSelects = null;

	/** Relationship Level Selects. */
	private List<String> relSelects = null;

	/** Select Type of the Event Definition in order to get Event Template Type. */
	private static final String SELECT_EVENT_DEFINITION_TYPE = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().type().toString();

	/**
	 * Determines the Object Level Selects for Querying.
	 * 
	 * @return list of Object level selects.
	 */
	public List<String> getObjSelects() {
		if (objSelects == null) {
			objSelects = new ArrayList<String>();
			objSelects.add("id");
		}
		return objSelects;
	}

	/**
	 * Determines the Relationship Level Selects for Querying.
	 * 
	 * @return list of Relationship level selects.
	 */
	public List<String> getRelSelects() {
		if (relSelects == null) {
			relSelects = new ArrayList<String>();
			relSelects.add("id[connection]");
		}
		return relSelects;
	}

	/**
	 * Getter for the Event Type.
	 * 
	 * @return the Event Template Type Name.
	 */
	public String getEventType() {
		return eventType;
	}

	/**
	 * Sets the Event Type.
	 * 
	 * @param eventType
	 *            the Event Template Type Name.
	 */
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * Getter for Event Determination Functionality.
	 * 
	 * @return <code>true</code> to Ignore, false otherwise.
	 */
	public boolean isIgnoreEventType() {
		return ignoreEventType;
	}

	/**
	 * Setter for Event Determination Functionality.
	 * 
	 * @param ignoreEventType
	 *            <code>true</code> to Ignore, false otherwise.
	 */
	public void setIgnoreEventType(boolean ignoreEventType) {
		this.ignoreEventType = ignoreEventType;
	}

	/**
	 * Validates whether any Event Templates are associated with the Template.
	 * Functionality changes based on the value of <code>ignoreEventType</code>.
	 * 
	 * @return when the type is ignored, true if no Event Templates besides the
	 *         Activities are found; otherwise true if none of them is of the
	 *         given Event Type, false otherwise.
	 */
	@Override
	public boolean validate(Checkee checkee) {

		Set<Object> excludeIds = null;
		List<String> includeIds = null;

		/* Get the Identifier of the Current Template */
		String templateId = checkee.getId();

		/* Instantiate the Template for the Id */
		TnATemplate template = new TnATemplate(templateId);

		/* Query and get all the Activities associated with the Template */
		List<Map> activityObjects = template.getSubtask(getObjSelects(), getRelSelects());
		// Ids of the template's activities. These are skipped when the events are checked below.
		excludeIds = new HashSet<Object>();
		Iterator iterator = activityObjects.iterator();
		Map temp = null;

		/* Build Set of Ids that should be excluded in Validation */
		while (iterator.hasNext()) {
			temp = (Map) iterator.next();
			excludeIds.add(temp.get("id"));
		}

		/* Query and get all the Event Templates associated with the Template */
		List<Map> eventObjects = template.getTnATemplateEvent(getObjSelects(), getRelSelects());

		includeIds = new ArrayList<String>();
		iterator = eventObjects.iterator();

		/* Build Set of Ids that should be Validated for the Exclusion or Presence */
		String idValue;
		while (iterator.hasNext()) {
			temp = (Map) iterator.next();
			idValue = temp.get("id").toString();
			/* If identifier is not part of the excluded list, add it to inclusion List */
			if (excludeIds.add(idValue)) {
				includeIds.add(idValue);
			}
		}

		// Counts the event ids that are neither activities nor repeats.
		int size = includeIds.size();

		/* If exclusion of events is needed use new ObjectInfoRetriever to get types list of events matches */
		if (!ignoreEventType && size > 0) {
			// Looks up, for each remaining id, the type at the far end of the event relationship.
			ObjectInfoRetriever retriever = new ObjectInfoRetriever(includeIds.toArray(new String[size]));
			List<Map> typesList = (List<Map>) (List) retriever.getData(new String[] { SELECT_EVENT_DEFINITION_TYPE });

			String tempType = null;
			/* Check whether the Event Template Type matches the given Event Template Type */
			for (Map map : typesList) {
				tempType = (String) map.get(SELECT_EVENT_DEFINITION_TYPE);
				// A null eventType never matches, so the rule then passes.
				if (this.getEventType() != null && this.getEventType().equals(tempType)) {
					return false;
				}
			}
			return true;
		}

		// Reached when ignoreEventType is true or no ids remain. The rule passes only when no
		// events remain.
		return size == 0 ? true : false;
	}
}
