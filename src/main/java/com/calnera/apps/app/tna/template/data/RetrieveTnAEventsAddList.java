package com.calnera.apps.app.tna.template.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventStates;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveTnAEventsAddList</code> class represents the JPO build
 * operations for the Event Templates In TnA Program.
 *
 */
public class RetrieveTnAEventsAddList extends BaseQueryDataService {

	/** Program Map Handler for this class. */
	private ProgramMap programMap = null;

	/**
	 * Contains the mapping of Administration Template Type Name to the
	 * available Event Template Type Name like, For Launch : Event Check, For
	 * Material : Event Check Material. For Treatment : Event Check Treatment
	 */
	private Map<String, String> eventType = null;

	/** TnA Template Object of a previously created Template for this class. */
	private TnATemplate templateObj = null;

	/** Attribute Select to check if the event needs to be matched with Closing Day. */
	private static final String SELECT_ATT_MATCH_WITH_CLOSING_DATE = new ExpressionBuilder()
			.attribute(TnAConsts.ATTR_MATCH_WITH_CLOSING_DAY);

	/** Attribute Select for Sequence. */
	private static final String SELECT_ATT_SEQUENCE = new ExpressionBuilder().attribute(TnAConsts.ATTR_SEQUENCE);

	/**
	 * Contains the mapping of Administration Template Type Name to the
	 * available Event Template Type Name like, For Launch : Event Check For
	 * Material : Event Check Material For Treatment : Event Check Treatment
	 */
	public Map<String, String> getEventType() {
		return eventType;
	}

	/**
	 * Contains the mapping of Administration Template Type Name to the
	 * available Event Template Type Name like, For Launch : Event Check For
	 * Material : Event Check Material For Treatment : Event Check Treatment
	 */
	public void setEventType(Map<String, String> eventType) {
		this.eventType = eventType;
	}

	/**
	 * Getter for the Program Map for this class.
	 *
	 * @return the program map handler of this class or <code>null</code>.
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 * Sets the Program Map handler.
	 *
	 * @param programMap
	 *            program map handler for this class.
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * Gets the Event Templates that satisfies the conditions and selects.
	 *
	 * @return List of Map Objects of the available Event Templates.
	 */
	@Override
	public Serializable execute() {
		List result = new ArrayList();
		// When selected ids are passed in, each is returned as an id map and no query runs.
		String selectedIds = (String) getProgramMap().get("selectedObjectIds");

		if (selectedIds != null && selectedIds.length() > 0) {
			// Ids are separated by "~". Empty pieces are skipped, so "a~~b" yields two maps.
			String[] tempIds = selectedIds.split("~");
			if (tempIds.length > 0) {
				for (String id : tempIds) {
					if (id != null && id.length() > 0) {
						Map map = new HashMap();
						map.put("id", id);
						result.add(map);
					}
				}
			}
			return (Serializable) result;
		} else {
			// Without selected ids or a parent id, the empty list is returned.
			String parentId = getProgramMap().getObjectId();

			if (parentId != null && parentId.length() > 0) {
				// templateObj must be set before buildCondition runs, because that method reads it
				// to exclude events already associated.
				templateObj = new TnATemplate(parentId);
				String type = templateObj.getData("type");

				FindObject findObj = new FindObject();
				// The template's type picks, through the eventType mapping, which event template
				// type is searched.
				findObj.setType(getEventType().get(type));
				findObj.setWhereCondition(buildCondition());
				findObj.setSelectableItems(
						new String[] { "id", SELECT_ATT_MATCH_WITH_CLOSING_DATE, SELECT_ATT_SEQUENCE });

				result = findObj.getSelectableResults();

				// Sorting only matters with two or more rows. Sequence is converted to int first
				// so the order is numeric ("9" before "10"). The maps are then turned back to
				// strings.
				if (result.size() > 1) {
					TranslationFieldInfo tf = new TranslationFieldInfo();
					tf.addColumns(int.class, new String[] { SELECT_ATT_SEQUENCE });

					result = Collections.toTranslatedMapList(result, tf);

					Collections.sort(result, true, new String[] { SELECT_ATT_SEQUENCE });

					result = Collections.toStringMapList(result);
				}
			}
		}
		return (Serializable) result;
	}

	/**
	 * Builds and where condition for the search between the Event Templates.
	 * Search is made based on Active state and "System Required" Attribute set
	 * to False. It filters out the Event Templates already associated with the
	 * current Activity Template.
	 *
	 * @return the filtering condition in String form.
	 */
	private String buildCondition() {

		FilterCondition outerCondition = new FilterCondition();

		FilterCondition stateCondition = new FilterCondition("current", ConditionOperator.EQUAL,
				TnAEventStates.ACTIVE.getState());
		FilterCondition systemRequired = new FilterCondition(
				new ExpressionBuilder().attribute(TnAConsts.ATTR_SYSTEM_REQUIRED), ConditionOperator.EQUAL,
				Boolean.FALSE.toString());

		/* Add the created Conditions to the Outer Filter Condition Object */
		outerCondition.addCondition(LogicalOperator.NONE, stateCondition);
		outerCondition.addCondition(LogicalOperator.AND, systemRequired);

		// With no template set, only the Active state and the System Required flag filter the
		// results.
		if (templateObj != null) {
			String selectIdTnaEvent = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().id().toString();

			List<String> objSelects = new ArrayList<String>();
			objSelects.add(selectIdTnaEvent);
			objSelects.add("id");

			/*
			 * Get already associated Event Templates to the Activity Template
			 */
			List<Map> referencedEvents = templateObj.getRelatedObjects(TnAConsts.REL_SUBTASK,
					TnAConsts.TYPE_TNA_EVENT_TEMPLATE, false, true, 1, objSelects, null, "", "");

			int listSize = referencedEvents.size();

			/*
			 * If there are any events associated, filter out from the possible
			 * results
			 */
			if (listSize > 0) {
				FilterCondition innerCondition = new FilterCondition();

				// Each associated event adds an "id != value" term joined by AND. The first term
				// takes NONE so there is no leading operator. For events A and B this gives one
				// group, id != A AND id != B, which is ANDed into the outer condition.
				for (int i = 0; i < listSize; i++) {
					Map map = referencedEvents.get(i);
					// Reads the id at the far end of the event relationship of each subtask, not
					// the subtask's own id.
					String idValue = map.get(selectIdTnaEvent).toString();
					FilterCondition condition = new FilterCondition("id", ConditionOperator.NOT_EQUAL, idValue);
					innerCondition.addCondition((i == 0 ? LogicalOperator.NONE : LogicalOperator.AND), condition);
				}

				outerCondition.addCondition(LogicalOperator.AND, innerCondition);
			}
		}
		return outerCondition.toString();
	}

}
