/*
 * Updates the dependency of one event template after its field changes. newValue is an event
 * definition id and is compared with the definition behind the current dependency. When it
 * differs, the old dependency link is removed and, unless newValue is empty, the event is linked
 * to the template's existing event for that definition, or to a new one created from the
 * definition and joined to the template.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventDefinition;
import com.calnera.apps.app.tna.events.TnAEventTemplate;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class UpdateTnAEventTemplateDependency implements BusinessProcessAction {
    /**
     * The event template whose dependency is being edited.
     */
    private SurrogateObject businessObject = null;
    /**
     * Id of the selected event definition; an empty value clears the dependency.
     */
    private String newValue = null;
    /**
     * Id of the event definition reached from the current dependency target over the TnA event
     * relationship.
     */
    private static final String SELECT_DEPENDENCY_EVENT_EXPR = new ExpressionBuilder()
            .from(TnAConsts.REL_DEPENDENCY).to().from(TnAConsts.REL_TNA_EVENT).to().id()
            .toString();
    /**
     * Id of the object currently linked through the Dependency relationship.
     */
    private static final String SELECT_DEPENDENCY_EXPR = new ExpressionBuilder().from(TnAConsts.REL_DEPENDENCY).to()
            .id().toString();
    /**
     * Template whose events are searched for reuse and which receives any newly created event.
     */
    private String tempalteId = null;

    public Response execute() {
        String rollupTo = null;
        Map<?,?> currentFieldValues = null ;
        List<String> listSelectables =null;
        String newValue = getNewValue();

        TnATemplate template = new TnATemplate(getTempalteId());

        listSelectables = new ArrayList<String>();
        listSelectables.add(SELECT_DEPENDENCY_EXPR);
        listSelectables.add(SELECT_DEPENDENCY_EVENT_EXPR);
        currentFieldValues = getBusinessObject().getData(listSelectables);
        // rollupTo holds the definition id behind the current dependency and is used only to
        // detect whether the choice changed.
        rollupTo = (String) currentFieldValues.get(SELECT_DEPENDENCY_EVENT_EXPR);

        // id of the currently connected dependency event template
        Object obj = currentFieldValues.get(SELECT_DEPENDENCY_EXPR);
        String dependencyID = null;
        if (obj != null) {
            // With several values the selectable comes back as a StringList, and only the first id
            // is used.
            dependencyID = (obj instanceof StringList) ? ((StringList) obj).get(0).toString()
                    : (String) obj;
        }
        // An unchanged selection does nothing, e.g. when D1 is chosen again while the dependency
        // already points to D1's event.
        if (!newValue.equals(rollupTo)) {
            TnAEventTemplate eventTemplate = new TnAEventTemplate(getBusinessObject());
            // always remove the previous Dependency relationship before making a
            // new connection.
            if (dependencyID != null && dependencyID.length() > 0) {
                eventTemplate.disconnectDependency(new SurrogateObject(dependencyID));
            }
            // An empty newValue stops after the disconnect, leaving the event with no dependency.
            if (newValue.length() > 0) {

                // reuse the template's event of the selected event definition if it already exists
                List<String> selectables = new ArrayList<String>();
                selectables.add("id");
                List<String> selectableRelationships = new ArrayList<String>();
                selectableRelationships.add("id[connection]");
                String eventIdExpr = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().id().toString();

                FilterCondition condition = new FilterCondition(eventIdExpr, ConditionOperator.EQUAL, newValue);

                List<?> result = template.getTnATemplateEvent(selectables, selectableRelationships, condition.toString());

                // The first matching template event is reused, so the template does not get a
                // second event for the same definition.
                if (result.size() > 0) {
                    String template_event_id = ((Map<?,?>) result.get(0)).get("id").toString();
                    eventTemplate.connectDependency(new SurrogateObject(template_event_id));
                } else {
                    TnAEventDefinition definition = new TnAEventDefinition(newValue);
                    TnAEventTemplate event = definition.createAndConnectTnAEventTemplate();
                    // The new event is joined to the template before the dependency link, so the
                    // reuse lookup finds it on later edits.
                    template.connectTnATemplateEvent(event);
                    eventTemplate.connectDependency(event);
                }
            }
        }
        return new Response();
    }

    public SurrogateObject getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getTempalteId() {
        return tempalteId;
    }

    public void setTempalteId(String tempalteId) {
        this.tempalteId = tempalteId;
    }

}
