/*
 * Builds the choice list for picking a dependency event. It queries objects of the event type
 * mapped from the template's type, limited to the active state and excluding the configured names,
 * and returns their ids and names as parallel choice and display lists that start with a blank
 * entry.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.events.TnAEventStates;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetTnATemplateDependencyRange implements DataAction {
    private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
    private static final String FIELD_CHOICES = "field_choices";
    /**
     * Keyed by the template's type; the value is the object type that is searched for events.
     */
    private Map<String, String> eventType = null;
    private ProgramMap programMap = null;
    /**
     * Event names left out of the choices; empty entries are ignored.
     */
    private String[] excludeEventNames = null;

    public Map<String, String> getEventType() {
        return eventType;
    }

    public void setEventType(Map<String, String> eventType) {
        this.eventType = eventType;
    }

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public String[] getExcludeEventNames() {
        return excludeEventNames;
    }

    public void setExcludeEventNames(String[] excludeEventNames) {
        this.excludeEventNames = excludeEventNames;
    }

    @Override
    public Serializable execute() {
        Map<String, Object> rangeMap = new HashMap<String, Object>();
        StringList choices = new StringList();
        StringList displayChoices = new StringList();
        String objectId = getProgramMap().getRequestMap().getObjectId();
        TnATemplate template = new TnATemplate(objectId);
        String type = template.getData("type");

        // The base condition keeps only objects whose current state is the active event state;
        // each name exclusion is ANDed onto it.
        FilterCondition condition = new FilterCondition("current", ConditionOperator.EQUAL, TnAEventStates.ACTIVE
                .getState());

        if (getExcludeEventNames() != null) {
            int length = getExcludeEventNames().length;
            for (int i = 0; i < length; ++i) {
                String excludeEvent = null;
                excludeEvent = getExcludeEventNames()[i];
                // Blank names add no condition, so {"A", "", "B"} yields two NOT_EQUAL clauses.
                if (excludeEvent.length() == 0) {
                    continue;
                }
                FilterCondition fc = new FilterCondition("name", ConditionOperator.NOT_EQUAL, excludeEvent);
                condition.addCondition(LogicalOperator.AND, fc);
            }
        }

        FindObject query = new FindObject();
        // The template's type selects the searched type, and the query returns the id and name of
        // each match.
        query.setType(getEventType().get(type));
        query.setWhereCondition(condition.toString());
        query.setSelectableItems(new String[] {
                "id",
                "name" });

        @SuppressWarnings("unchecked")
        List<Map<String, ?>> result = query.getSelectableResults();
        // The leading empty pair gives the field a blank option, and index k of choices still
        // matches index k of displayChoices.
        choices.add("");
        displayChoices.add("");
        for (Map<String, ?> row : result) {
            choices.add(row.get("id"));
            displayChoices.add(row.get("name"));
        }
        rangeMap.put(FIELD_CHOICES, choices);
        rangeMap.put(FIELD_DISPLAY_CHOICES, displayChoices);
        return (Serializable) rangeMap;
    }
}
