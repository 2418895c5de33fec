/*
 * Base for create actions. execute runs the inherited validations and returns the aborting
 * response if one aborts; otherwise it connects brands, calls the subclass's addEvents and returns
 * CONTINUE. getAllTnAEvents gives subclasses the id and name of every object of the configured
 * event type that is system-required and in the active event state.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventStates;

import java.util.List;
import java.util.Map;

public abstract class AbstractCreateTnATemplate extends AbstractTnATemplateProcess {
  private String eventType;

  public String getEventType() {
    return eventType;
  }

  public void setEventType(String eventType) {
    this.eventType = eventType;
  }

  protected abstract void addEvents();

  protected List<Map<String, String>> getAllTnAEvents() {
    String attrSystemRequired = new ExpressionBuilder().attribute(TnAConsts.ATTR_SYSTEM_REQUIRED);

    // Compares the attribute against the upper-cased text of Boolean.TRUE, so stored values must
    // use that exact spelling to match.
    FilterCondition filterCondition = new FilterCondition(attrSystemRequired, ConditionOperator.EQUAL,Boolean.TRUE.toString().toUpperCase());
    FilterCondition filterCondition2 = new FilterCondition("current", ConditionOperator.EQUAL, TnAEventStates.ACTIVE.getState());

    // Joins the active-state condition with AND, so both conditions must hold.
    filterCondition.addCondition(LogicalOperator.AND, filterCondition2);

    FindObject findObject = new FindObject();
    // eventType must be set before this runs; it selects which type is searched.
    findObject.setType(getEventType());
    findObject.setSelectableItems(new String[] { "id", "name" });
    findObject.setWhereCondition(filterCondition.toString());

    return findObject.getSelectableResults();
  }

  public Response execute() {
    Response response = validate();

    // The base validate returns an empty Response when nothing aborts, so only an ABORT status
    // stops creation here.
    if (response != null && response.getStatus().equals(Response.Status.ABORT)) {
      return response;
    }

    // Brands are connected before events are added, and both act on getObjectId().
    connectTnATemplateBrand();
    addEvents();

    return new Response(Response.Status.CONTINUE);
  }
}
