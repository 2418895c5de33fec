package com.calnera.apps.app.tna.template.rules;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.template.TnATemplate;
import com.calnera.apps.app.tna.util.CycleDetection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>CheckCycleExists</code> class checks whether there any cycles exists between
 * dependent Template Events after the dependency is associated.
 *
 */
public class CheckCycleExists implements Rule {

	/** Object Level Selects. */
	private List<String> objSelects = null;

	/** Relationship Level Selects. */
	private List<String> relSelects = null;

	/** Selectable Key that represents the Dependent Template Event. */
	private static final String SELECT_TNA_EVENT_TEMPLATE_DEPENDENCY = new ExpressionBuilder()
			.from(TnAConsts.REL_DEPENDENCY).to().id().toString();

	/**
	 * Determines the Object Level Selects for Querying
	 *
	 * @return list of Object level selects
	 */
	public List<String> getObjSelects() {
		// Built once on first use. Besides the id, it selects the id at the far end of the
		// dependency relationship.
		if (objSelects == null) {
			objSelects = new ArrayList<String>();
			objSelects.add("id");
			objSelects.add(SELECT_TNA_EVENT_TEMPLATE_DEPENDENCY);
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
	 * Validates whether there are any cycles between the Event Templates and over all cycle in the hierarchy
	 *
	 * @return true if there are not cycles exist, false otherwise
	 */
	@Override
	public boolean validate(Checkee checkee) {

		/* Get the Identifier of the Current Template */
		String templateId = checkee.getId();

		/* Instantiate the Template for the Id */
		TnATemplate template = new TnATemplate(templateId);

		/* Query and get all the Templates associated with the Template */
		List<Map> subTasks = template.getTnATemplateEvent(getObjSelects(), getRelSelects());

		// Maps each template event id to the id it depends on. Events without the dependency
		// select are left out. If an id is repeated, the last value put wins.
		Map<String, String> lSourceEvents = new HashMap<String, String>();
		String tnATempEvent = null;
		Map fromTempEvent = null;

		for (Iterator iterator = subTasks.iterator(); iterator.hasNext();) {
			fromTempEvent = (Map) iterator.next();
			if (fromTempEvent.containsKey(SELECT_TNA_EVENT_TEMPLATE_DEPENDENCY)) {
				lSourceEvents.put(fromTempEvent.get("id").toString(),
						fromTempEvent.get(SELECT_TNA_EVENT_TEMPLATE_DEPENDENCY).toString());
			}
		}

		CycleDetection cycleDetection = new CycleDetection(lSourceEvents);
		boolean isCycleExits = cycleDetection.hasCycles();

		// The rule passes only when the detection finds no cycle. An empty map is passed on as it
		// is.
		return (!isCycleExits);
	}

}
