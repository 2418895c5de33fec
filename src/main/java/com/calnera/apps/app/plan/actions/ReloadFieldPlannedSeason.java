/*
 * Builds the choice list for a season field from the seasons of the calendar template picked in
 * the form's CalendarTemplate field. execute loads the template's related season objects, sorts
 * them by start date, then reads each season's season attribute again and turns it into a label in
 * the session language. The result is a map of parallel value and display lists, with the last
 * entry preselected when defaultLastSeason is set; with no template or no seasons it holds one
 * blank placeholder entry.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.data.ReloadFieldRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class ReloadFieldPlannedSeason extends ReloadFieldRange
{
   /**
    * When true and at least one season is found, execute preselects the last id and the last label
    * in the lists.
    */
   private boolean defaultLastSeason = false;

   private static final String OID_PATTERN = "\\d+\\.\\d+\\.\\d+\\.\\d+";
   private static final String INPUT_PATTERN = "<INPUT ";
   private static final String EMPTY_STRING = "";
   private static final String BLANK_STRING = " ";

   public Serializable execute()
   {
      String calendarId = getFieldValue("CalendarTemplate");
      String startDateAttribute = new ExpressionBuilder().attribute(SPCTConsts.ATTR_START_DATE).toString();

      List seasons = null;

      // Without a selected template, seasons stays null and execute falls through to the
      // placeholder entry.
      if (!UIUtil.isNullOrEmpty(calendarId) && calendarId.length() > 0)
      {
         SurrogateObject obj = new SurrogateObject(calendarId);
         List selectList = new ArrayList();
         selectList.add("id");
         selectList.add("name");
         selectList.add(startDateAttribute);
         ArrayList relationships = new ArrayList();
         // get the seasons of the calendar template
         seasons = obj.getRelatedObjects((SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD), SPCTConsts.TYPE_SOURCING_PLAN_SEASON, false, true, 1, selectList, relationships, "", "", "", "", null);
      }

      HashMap rangeMap = new HashMap();
      StringList list = null;
      StringList displayList = null;
      list = new StringList();
      displayList = new StringList();
      if (seasons != null && seasons.size() > 0)
      {
         // sort
         TranslationFieldInfo info = new TranslationFieldInfo();
         // The start date column is converted to Date values before sorting so seasons compare as
         // dates rather than as text; the list is then turned back into string maps to read the
         // ids.
         info.addColumns(Date.class, new String[] { startDateAttribute });
         seasons = Collections.toTranslatedMapList(seasons, info);
         Collections.sort(seasons, true, new String[] { startDateAttribute });
         List<Map<String, Object>> newList = Collections.toStringMapList(seasons);

         Map rangeMap2 = null;
         List ids = new ArrayList();
         for (Map row : newList)
         {
            ids.add(row.get("id"));
         }
         // find complete range values
         String seasonAttr = new ExpressionBuilder().attribute(SPCTConsts.ATTR_SEASON);
         // A second lookup fetches the season attribute for the sorted ids; value and label are
         // appended together in the order the retriever returns its rows, so the two lists stay
         // index-aligned.
         ObjectInfoRetriever retriever = new ObjectInfoRetriever((String[])ids.toArray(new String[ids.size()]));
         List objs = retriever.getData(new String[] { "id", seasonAttr });
         for (Map row : (List<Map>)objs)
         {
            String id = (String) row.get("id");
            String rangeValue = (String) row.get(seasonAttr);
            list.add(id);

            String displayValue = null;
            try
            {
               // The stored range value is translated using the running session's language; a
               // MatrixException is logged and rethrown as FrameworkException, so one failed
               // translation aborts the whole list.
               displayValue = i18nNow.getRangeI18NString(SPCTConsts.ATTR_SEASON, rangeValue,
                        RunningState.getContext().getSession().getLanguage());
            }
            catch (MatrixException e)
            {
               LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
               throw new FrameworkException(e);
            }

            displayList.add(displayValue);
         }
      }
      // The map holds references to the two lists, so the placeholder entries added further down
      // still appear in the returned map.
      rangeMap.put("RangeValues", list);
      rangeMap.put("RangeDisplayValues", displayList);
      if (list.size() > 0)
      {
         if (defaultLastSeason)
         {
            // Default to the last season
            rangeMap.put("SelectedValues", list.lastElement().toString());
            rangeMap.put("SelectedDisplayValues", displayList.lastElement().toString());
         }
      }
      else {
    	  // With no seasons, each list gets one entry: an empty value shown as a single space, and
    	  // nothing is preselected.
    	  list.add(EMPTY_STRING);
		  displayList.add(BLANK_STRING);
      }

      return rangeMap;
   }

   public boolean isDefaultLastSeason()
   {
      return defaultLastSeason;
   }

   public void setDefaultLastSeason(boolean defaultLastSeason)
   {
      this.defaultLastSeason = defaultLastSeason;
   }
}
