/*
 * Validation rule that fails when any season of a calendar template has no months. Seasons are
 * fetched for the checkee's template id, and each is opened by its id and asked for its months.
 * The scan stops at the first season with none. A template with no seasons, or a null season list,
 * passes.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PromotePreliminaryRuleCheckMonthAdded implements Rule
{
  public boolean validate(Checkee checkee)
  {
    boolean bool = true;

    SourcingPlanCalendarTemplate template = new SourcingPlanCalendarTemplate(checkee.getId());
    List seasonList = template.getSeasons("");

    if ((seasonList != null) && (seasonList.size() > 0)) {
      for (Iterator iterator = seasonList.iterator(); iterator.hasNext();) {
        Map seasonMap = (Map)iterator.next();
        SourcingPlanSeason season = new SourcingPlanSeason(seasonMap.get("id").toString());
        List monthList = season.getMonths("");
        // A non-empty month list moves on to the next season; a null or empty list fails the rule
        // and ends the loop.
        if ((monthList != null) && (monthList.size() != 0))
          continue;
        bool = false;
        break;
      }

    }

    return bool;
  }
}
