/*
 * Supplies week picker choices around a calendar template's year. The template year seeds a week
 * cursor, which is first moved back by the range variant. Then one value string and one display
 * string are collected per week while the cursor steps forward one week at a time. The object id
 * must be set first.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.plan.calendar.SPCTConstants;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

public class GetWeekRange implements DataAction
{
	private static final String FIELD_CHOICES = "field_choices";
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	private String objectId = null;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public int getTemplateYear(String objId){
		SourcingPlanCalendarTemplate srcPCT = new SourcingPlanCalendarTemplate(objId);
		String year = srcPCT.getAttributeValue(SPCTConsts.ATTR_YEAR);
		return Integer.parseInt(year);
	}

	public Serializable execute()
	{
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Map fieldMap = new HashMap();
		StringList weekList = new StringList();
		StringList displayList = new StringList();
		SourcingCalendarWeek week = new SourcingCalendarWeek(getTemplateYear(getObjectId()));
		week.addWeek(-SPCTConstants.WEEK_RANGE_VARIANT);
		// Starting the variant's width early and running 52 plus twice the variant gives a window
		// padded equally on both sides; if the variant were 2, the loop would run 56 times and
		// each list would hold 57 entries including the blank.
		int weekCounter = 52 + SPCTConstants.WEEK_RANGE_VARIANT * 2;
		// The leading empty pair gives the picker a blank option; choice i and label i always
		// describe the same week.
		weekList.add("");
		displayList.add("");
		for (int i = 0; i < weekCounter; ++i)
		{
			String displayFormat = null;
			displayFormat = week.toWeekDisplayFormat();
			weekList.add(week.toWeekFormat());
			displayList.add(displayFormat);
			week.addWeek(1);
		}
		fieldMap.put(FIELD_CHOICES, weekList);
		fieldMap.put(FIELD_DISPLAY_CHOICES, displayList);
		return (Serializable)fieldMap;
	}
}
