/*
 * Fills a month column's choices after another column in the row changes. The value of the column
 * named by the event's Target is read as a season id. The season's "originated" months are
 * translated, sorted by description and then looked up for their start dates. Each month id is
 * paired with a formatted display date. A blank entry always comes first, and the selection is
 * reset to empty.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.actions.data.ReloadColumnRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.calendar.MonthUtil;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class ReloadColumnMonth extends ReloadColumnRange
{
	@SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
	public Serializable execute()
	{
		// The two StringLists run in parallel: index i of the range values holds a month id and
		// index i of the display values holds its label.
		HashMap returnMap = new HashMap();
        StringList returnList = new StringList();
        StringList returnDisplayList = new StringList();

		// add empty (i.e. no) value
        returnList.add("");
        // The display label for the empty value is a single space, not an empty string.
        returnDisplayList.add(" ");

		Map eventMap = (Map) getProgramMap().get("Event");
		// "Target" names the column whose current value holds the season object id.
		String businessObjectId = getColumnValue((String)eventMap.get("Target"));

		// With no season id, only the blank entry is returned.
		if (businessObjectId!=null && businessObjectId.length()>0) {
			SourcingPlanSeason season = new SourcingPlanSeason(businessObjectId);

			List originatedMonthList = season.getMonths("originated");
			if (originatedMonthList!=null && originatedMonthList.size()>0 ) {
			// Months are translated and then sorted by their "description" field before the ids
			// are collected.
			List translatedMonthList = Collections.toTranslatedMapList(originatedMonthList, new TranslationFieldInfo());

			Collections.sort(translatedMonthList, true, new String[]{"description"});

			List monthStringList = Collections.toStringMapList(translatedMonthList);

			int monthCount = monthStringList.size();
			// Month ids are copied into an array in the sorted order so that their data can be
			// fetched in one call.
			String[] monthId = new String[monthCount];
			for (int i=0; i<monthCount; i++) {
				Map monthInfo = (Map) monthStringList.get(i);
				monthId[i] = (String) monthInfo.get("id");
			}

			String START_DATE = new ExpressionBuilder().attribute(SPCTConsts.ATTR_START_DATE);
			// Fetches the id and the start date attribute of every month. The attribute expression
			// doubles as the key into each result map.
			List<Map> monthInfoList = (List<Map>) (List) new ObjectInfoRetriever(monthId).getData(new String[]{"id", START_DATE});

			for(Map monthInfo:monthInfoList)
            {
                String monthId1 = (String)monthInfo.get("id");
                String monthStartDate = (String) monthInfo.get(START_DATE);
                // Turns the stored date string into the month display format, for example for the
                // label shown in the drop-down.
                monthStartDate = getDisplayMonthStartDate(monthStartDate);
                returnList.add(monthId1);
	            returnDisplayList.add(monthStartDate);
            }
			}
		}

        returnMap.put("RangeValues", returnList);
        returnMap.put("RangeDisplayValues", returnDisplayList);
        // Clears any earlier selection: the selected value is empty and its display is a single
        // space, matching the blank entry.
        returnMap.put("SelectedValues", "");
        returnMap.put("SelectedDisplayValues", " ");

		return returnMap;
    }

	/**
	 * Parses the date with MatrixDateFormat and formats it with MonthUtil. A ParseException is
	 * rethrown wrapped in FrameworkException, so a bad date stops the reload.
	 */
	public String getDisplayMonthStartDate(String monthStartDate) {
		String displayDate = null;
		MonthUtil monthUtil = new MonthUtil();
		MatrixDateFormat df = new MatrixDateFormat();
		try {
			Date startDate = df.parse(monthStartDate);
			displayDate = monthUtil.convertToDisplayFormat(startDate);
		} catch (ParseException e) {
			throw new FrameworkException(e);
		}

		return displayDate;
	}
}
