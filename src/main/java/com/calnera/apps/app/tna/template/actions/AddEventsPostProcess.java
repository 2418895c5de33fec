/*
 * Post-process for an events table. For each row's event definition it reuses the template's
 * existing event template or creates one, writes the row's duration, process-days and working-day
 * values onto it, and connects it as a subtask. It then links dependencies between the event
 * templates. Three maps keyed by definition id carry state through the passes: existing event ids,
 * event ids per definition, and each row's dependency. Finally, event templates not already
 * connected before this run are connected to the template through the template-event relationship.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventDefinition;
import com.calnera.apps.app.tna.events.TnAEventTemplate;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddEventsPostProcess extends TableBusinessProcess {
  private static final String COLUMN_NAME_DEPENDENCY = "Dependency";
  private static final String COLUMN_NAME_NUM_OF_DAYS = "NumOfDays";
  private static final String COLUMN_NAME_PROCESS_DAYS = "ProcessDays";
  private static final String COLUMN_NAME_LOOKUP_WORKING_DAY = "LookupWorkingDay";
  /**
   * Selects the id of the definition at the far end of the event relationship, letting results be
   * keyed by definition id.
   */
  private static final String SELECT_TNA_EVENT_DEFINITION_ID = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().id().toString();

  private List<String> objSelects = null;
  private List<String> relSelects = null;

  public List<String> getObjSelects() {
    if (objSelects == null) {
      objSelects = new ArrayList<String>();
      objSelects.add("id");
      objSelects.add(SELECT_TNA_EVENT_DEFINITION_ID);
    }

    return objSelects;
  }

  public List<String> getRelSelects() {
    if (relSelects == null) {
      relSelects = new ArrayList<String>();
      relSelects.add("id[connection]");
    }

    return relSelects;
  }

  public Response execute() {
    List objectIdsToConnect = new ArrayList();
    Map dependencies = new HashMap();
    Map eventIdsByDefinition = new HashMap();
    Map existingEventIds = new HashMap();
    int objectListCount = getObjectListCount();
    String objectId = getObjectId();
    TnATemplate template = new TnATemplate(objectId);

    // Limits the existing-event lookup to events whose subtask expression equals "False".
    String where = new FilterCondition(new ExpressionBuilder().from(TnAConsts.REL_SUBTASK).toString(),ConditionOperator.EQUAL,"False").toString();
    for (Iterator iter = template.getTnATemplateEvent(getObjSelects(), getRelSelects(), where).iterator(); iter.hasNext();) {
      Map existingEvent = (Map)iter.next();
      String eventId = existingEvent.get("id").toString();
      // Keyed by definition id, so a later event for the same definition overwrites an earlier
      // one.
      existingEventIds.put(existingEvent.get(SELECT_TNA_EVENT_DEFINITION_ID).toString(), eventId);
    }

    for (int i = 0; i < objectListCount; i++) {
      String objId = getRowObjectId(i);

      String eventObjectId = "";
      TnAEventTemplate eventTemplate = null;

      // Row object ids are definition ids; a definition with no existing event gets a new event
      // template.
      if (!existingEventIds.containsKey(objId)) {
        TnAEventDefinition definition = new TnAEventDefinition(objId);
        eventTemplate = definition.createAndConnectTnAEventTemplate();
        eventObjectId = eventTemplate.getObjectId();
      } else {
        eventObjectId = (String)existingEventIds.get(objId);
        eventTemplate = new TnAEventTemplate(eventObjectId);
      }

      eventIdsByDefinition.put(objId, eventObjectId);
      objectIdsToConnect.add(eventObjectId);
      String dependency = getColumnValue(COLUMN_NAME_DEPENDENCY, i);
      // Recorded even when empty; empty dependencies are skipped in the dependency pass.
      dependencies.put(objId, dependency);

      String numOfDays = getColumnValue(COLUMN_NAME_NUM_OF_DAYS, i);
      String processDays = getColumnValue(COLUMN_NAME_PROCESS_DAYS, i);
      String lookupWorkingDay = getColumnValue(COLUMN_NAME_LOOKUP_WORKING_DAY, i);

      // Only non-empty cells are written, so a blank cell keeps the event's current value.
      Map attributeValues = new HashMap();
      if (numOfDays != null && numOfDays.length() > 0) {
        attributeValues.put(TnAConsts.ATTR_DURATION, numOfDays);
      }
      if (processDays != null && processDays.length() > 0) {
        attributeValues.put(TnAConsts.ATTR_PROCESS_DAYS, processDays);
      }
      if (lookupWorkingDay != null && lookupWorkingDay.length() > 0) {
        attributeValues.put(TnAConsts.ATTR_LOOKUP_WORKING_DAY, lookupWorkingDay);
      }

      if (attributeValues.size() > 0) {
        eventTemplate.setAttributeValues(attributeValues);
      }
    }

    int size = objectIdsToConnect.size();

    if (size > 0) {
      String[] objectIds = (String[])objectIdsToConnect.toArray(new String[size]);

      // Connects every row event, new and existing, as a subtask of the template.
      template.connectTo(TnAConsts.REL_SUBTASK, objectIds);
    }

    // Refreshes the definition-to-event map from the template's subtasks, so a dependency can also
    // resolve to an event connected in an earlier run.
    for (Iterator iter = template.getSubtask(getObjSelects(), getRelSelects()).iterator(); iter.hasNext();) {
      Map subtask = (Map)iter.next();
      String eventId = subtask.get("id").toString();
      eventIdsByDefinition.put(subtask.get(SELECT_TNA_EVENT_DEFINITION_ID).toString(), eventId);
    }

    for (Iterator iter = dependencies.entrySet().iterator(); iter.hasNext();) {
      Map.Entry entry = (Map.Entry)iter.next();
      String dependencyId = (String)entry.getValue();
      if (dependencyId == null || dependencyId.length() == 0) {
        continue;
      }

      String dependencyTemplateEventId = "";
      // For example, if row A depends on definition B and B is neither in the table nor a subtask,
      // a new event template is made for B. It is recorded so that a second row depending on B
      // reuses it.
      if (eventIdsByDefinition.containsKey(dependencyId)) {
        dependencyTemplateEventId = (String)eventIdsByDefinition.get(dependencyId);
      } else {
        TnAEventDefinition definition = new TnAEventDefinition(dependencyId);
        TnAEventTemplate templateEvent = definition.createAndConnectTnAEventTemplate();

        dependencyTemplateEventId = templateEvent.getObjectId();
        eventIdsByDefinition.put(dependencyId, dependencyTemplateEventId);

        objectIdsToConnect.add(dependencyTemplateEventId);
      }

      // The dependent row's own event, looked up by its definition id.
      String eventId = (String)eventIdsByDefinition.get((String)entry.getKey());
      TnAEventTemplate eventTemplate = new TnAEventTemplate(eventId);
      eventTemplate.connectTo(TnAConsts.REL_DEPENDENCY, new String[] { dependencyTemplateEventId });
    }

    // Removing ids that existed before this run leaves only newly created events to connect,
    // including those made for dependencies.
    objectIdsToConnect.removeAll(existingEventIds.values());
    size = objectIdsToConnect.size();
    if (size > 0) {
      String[] objectIds = (String[])objectIdsToConnect.toArray(new String[size]);

      template.connectTo(TnAConsts.REL_TNA_TEMPLATE_EVENT, objectIds);
    }

    return new Response();
  }
}
