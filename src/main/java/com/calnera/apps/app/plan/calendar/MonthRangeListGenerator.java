/*
 * Builds the choice lists for a month picker around a calendar template's year. The year comes
 * from the template's year attribute. A SourcingCalendarMonth then walks forward one month at a
 * time and fills two parallel StringLists: stored values from toMonthFormat and labels from
 * toMonthDisplayFormat. They are returned under the keys field_choices and field_display_choices.
 * Both lists start with an empty entry and then grow together, so index i in one list always
 * matches index i in the other.
 */
package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.plan.calendar.actions.SourcingCalendarMonth;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class MonthRangeListGenerator {
    private static final String FIELD_CHOICES = "field_choices";
    private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    /**
     * Integer.parseInt receives the attribute value as it is, so a value that is not a whole
     * number throws NumberFormatException.
     */
    public int getTemplateYear(String templateObjectId) {
        SourcingPlanCalendarTemplate scTemplate = new SourcingPlanCalendarTemplate(
                        templateObjectId);
        int year = Integer.parseInt(scTemplate
                        .getAttributeValue(SPCTConsts.ATTR_YEAR));
        return year;
    }

    public Map<String, StringList> getMonthRangeList(Context context,
            String scTemplateId, String languageStr) {
        // The template read runs between begin and end, and the finally block ends the state even
        // when reading or parsing throws.
        RunningState.begin(context);
        int year;
        try {
            year = getTemplateYear(scTemplateId);
        } finally {
            RunningState.end();
        }
        return getMonthRangeList(context, year);
    }

    public Map<String, StringList> getMonthRangeList(int year) {
        Map<String, StringList> resultMap = new HashMap<String, StringList>();
        StringList fieldList = new StringList();
        StringList fieldDisplayList = new StringList();

        SourcingCalendarMonth calendarMonth = new SourcingCalendarMonth(year);
        // Steps back MONTH_RANGE_VARIANT months so the range covers that many months on each side
        // of the year's twelve. With a variant of 2, the loop runs 16 times and each list holds 17
        // entries counting the leading blank.
        calendarMonth.addMonth(-SPCTConstants.MONTH_RANGE_VARIANT);

        int totalMonthNum = 12 + SPCTConstants.MONTH_RANGE_VARIANT * 2;

        fieldList.add("");
        fieldDisplayList.add("");

        for (int i = 0; i < totalMonthNum; i++) {
            String monthValueStr = calendarMonth.toMonthDisplayFormat();
            fieldList.add(calendarMonth.toMonthFormat());
            fieldDisplayList.add(monthValueStr);
            calendarMonth.addMonth(1);
        }
        resultMap.put(FIELD_CHOICES, fieldList);
        resultMap.put(FIELD_DISPLAY_CHOICES, fieldDisplayList);
        return resultMap;
    }

    /**
     * Does the same walk as the year-only form, but passes the context to toMonthDisplayFormat to
     * build the labels.
     */
    public Map<String, StringList> getMonthRangeList(Context context, int year) {
        Map<String, StringList> resultMap = new HashMap<String, StringList>();
        StringList fieldList = new StringList();
        StringList fieldDisplayList = new StringList();

        SourcingCalendarMonth calendarMonth = new SourcingCalendarMonth(year);
        calendarMonth.addMonth(-SPCTConstants.MONTH_RANGE_VARIANT);

        int totalMonthNum = 12 + SPCTConstants.MONTH_RANGE_VARIANT * 2;

        fieldList.add("");
        fieldDisplayList.add("");

        for (int i = 0; i < totalMonthNum; i++) {
            String monthValueStr = calendarMonth.toMonthDisplayFormat(context);
            fieldList.add(calendarMonth.toMonthFormat());
            fieldDisplayList.add(monthValueStr);
            calendarMonth.addMonth(1);
        }
        resultMap.put(FIELD_CHOICES, fieldList);
        resultMap.put(FIELD_DISPLAY_CHOICES, fieldDisplayList);
        return resultMap;
    }

}
