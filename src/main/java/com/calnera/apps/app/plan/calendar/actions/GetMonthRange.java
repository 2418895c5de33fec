/*
 * Supplies the choice lists for a month picker, based on the year stored on a calendar template.
 * The request's object id names the template, and its year attribute is parsed to an int. A month
 * range generator then builds the choice map for that year, and the display choices are copied
 * into a fresh list before the map is returned. The program map must be set before execute runs.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.plan.calendar.MonthRangeListGenerator;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

import java.io.Serializable;
import java.util.Map;

import matrix.util.StringList;

public class GetMonthRange implements DataAction
{
  private static final String FIELD_CHOICES = "field_choices";
  private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
  private ProgramMap  programMap = null;

  protected String getObjectId()
  {
    return getProgramMap().getRequestMap().getObjectId();
  }

  /**
   * A blank or non-numeric year attribute makes parseInt throw NumberFormatException, which is not
   * caught here.
   */
  public int getTemplateYear(String templateId)
  {
    SourcingPlanCalendarTemplate template = new SourcingPlanCalendarTemplate(templateId);
    String str = template.getAttributeValue(SPCTConsts.ATTR_YEAR);
    int year = Integer.parseInt(str);
    return year;

  }

  public Serializable execute()
  {
    MonthRangeListGenerator monthRangeListGenerator = new MonthRangeListGenerator();
    Map fieldMap= monthRangeListGenerator.getMonthRangeList(getTemplateYear(getObjectId()));
    StringList displayChoices = new StringList();
    // The generator's value must already be a StringList or this cast fails; the loop then
    // rebuilds it as a new StringList holding the same strings in the same order.
    StringList mapValue = (StringList)fieldMap.get("field_display_choices");
    for(int i=0; i < mapValue.size(); i++){
    	displayChoices.add((String)mapValue.get(i));
    }
    // Only the display choices entry is replaced; the choices entry is returned exactly as the
    // generator produced it.
    fieldMap.remove("field_display_choices");
    fieldMap.put("field_display_choices", displayChoices);
    // The cast succeeds only if the generator's map implementation is Serializable.
    return (Serializable)fieldMap;
  }

public ProgramMap getProgramMap() {
	return programMap;
}

public void setProgramMap(ProgramMap programMap) {
	this.programMap = programMap;
}
}
