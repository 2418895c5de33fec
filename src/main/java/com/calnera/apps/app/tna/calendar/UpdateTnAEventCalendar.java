/*
 * Re-links a TnA event to its calendars as a superuser operation, using the values stored by the
 * constructor. doAction looks up the company's work calendar whose name equals the given country
 * and makes it the event's TnA calendar; if none is found, the existing TnA calendar link is only
 * removed. It then replaces the event's plain calendar link with the default TnA calendar supplied
 * by TnACalendar.
 */
package com.calnera.apps.app.tna.calendar;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.common.WorkCalendar;

import java.util.List;
import java.util.Map;

public class UpdateTnAEventCalendar extends AbstractSuperUserOperation
{

    private String companyId;

    private String lookUpCountry;

    private String lookupWorkingDay;

    private TnAEvent tnaEventObj;

    public UpdateTnAEventCalendar(String compId, String country,
            String lookupWorkDate, TnAEvent eventObj)
    {
        this.companyId = compId;
        this.lookUpCountry = country;
        this.lookupWorkingDay = lookupWorkDate;
        this.tnaEventObj = eventObj;
    }

    public Object doAction()
    {
        // Both lookups run before any link changes, so the default calendar is found or created
        // even when no country calendar exists.
        SurrogateObject actualCalendar = getActualWorkCalendar(lookUpCountry);
        SurrogateObject defaultCalendar = getDefaultWorkCalendar();

        if (actualCalendar != null)
        {
            // The old TnA calendar link is removed before the new one is attached.
            tnaEventObj.disconnectTnACalendar();
            tnaEventObj.connectTnACalendar(actualCalendar);
        }
        else
        {
            tnaEventObj.disconnectTnACalendar();

        }

        // Boolean.parseBoolean treats only "true", ignoring case, as true; null or any other text
        // is false.
        if (Boolean.parseBoolean(lookupWorkingDay))
        {
            tnaEventObj.disconnectCalendar();
            tnaEventObj.connectCalendar(defaultCalendar);
        }
        else
        {
            tnaEventObj.disconnectCalendar();
            tnaEventObj.connectCalendar(defaultCalendar);
        }
        return null;
    }

    /**
     * will return the Work Calendar with the given name which is connected
     * to the Company
     * 
     * @param countryName
     * @return SurrogateObject
     */
    private SurrogateObject getActualWorkCalendar(String countryName)
    {
        SurrogateObject company = new SurrogateObject(companyId);
        // The calendar name must equal the country argument exactly.
        FilterCondition condition = new FilterCondition(
                "name", ConditionOperator.EQUAL,
                countryName);
        // Only direct Company-Calendar relationships are expanded, one level deep. The first
        // matching row's id becomes the result, and null is returned when no calendar matches.
        List relatedCals = company.getRelatedObjects(
                TnAConstants.REL_COMPANY_CALENDAR, TnAConstants.TYPE_WORK_CALENDAR,
                false, true, 1, SelectableList.SELECT_OBJECT, null, condition
                        .toString(), "");

        SurrogateObject workCal = null;

        if (relatedCals != null && relatedCals.size() > 0)
        {
            Map map = (Map) relatedCals.get(0);
            String id = (String) map.get("id");
            workCal = new SurrogateObject(id);
        }

        return workCal;

    }

    /**
     * will return the default TnA Work Calendar
     * 
     * @return SurrogateObject
     */
    private SurrogateObject getDefaultWorkCalendar()
    {
        // TnACalendar finds or creates the default calendar, and its object id is wrapped again as
        // a SurrogateObject so it can be passed to the connect call.
        TnACalendar tnACalendar = new TnACalendar();
        WorkCalendar calendar = tnACalendar.getDefaultTnACalendar();
        return new SurrogateObject(calendar.getObjectId());
    }
}
