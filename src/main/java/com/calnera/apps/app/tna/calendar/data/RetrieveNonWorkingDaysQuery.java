/*
 * Turns the holidays of the work calendar linked to one TnA event into a list of non-working-day
 * entries. A caller sets the event id and the start and end date strings through the setters, then
 * calls execute. execute finds the event's calendar, asks it for the holidays in that range and
 * parses each returned string into a date. Errors are only logged, so the caller gets a list
 * either way.
 */
package com.calnera.apps.app.tna.calendar.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.CalendarData;
import com.calnera.apps.app.core.util.CalendarDayTypes;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class RetrieveNonWorkingDaysQuery extends BaseQueryDataService {
    private String tnaEventId = null;
    private String startDate = null;
    private String endDate = null;

    public String getTnaEventId(){
        return tnaEventId;
    }

    public void setTnaEventId(String newTnaId){
        tnaEventId = newTnaId;
    }

    public String getStartDate(){
        return startDate;
    }

    public void setStartDate(String date){
        startDate = date;
    }

    public String getEndDate(){
        return endDate;
    }

    public void setEndDate(String date){
        endDate = date;
    }

    /**
     * Yields an empty list when the event has no calendar. Entries are added one at a time, so
     * after a FrameworkException or ParseException the list keeps whatever was parsed before the
     * failure.
     */
    protected Serializable execute(){
        List<CalendarData> result = new ArrayList<CalendarData>();
        // Get the TnA calendar
        TnAEvent tnaEvent = new TnAEvent(tnaEventId);
        Map tnaCalendar = tnaEvent.getTnACalendar(SelectableList.SELECT_OBJECT, null);
        String calendarId = "";
        Context ctx = RunningState.getContext();

        if ( tnaCalendar.size() > 0 ){
            calendarId = (String)tnaCalendar.get("id");
            try {
                WorkCalendar calendar = (WorkCalendar)WorkCalendar.newInstance(ctx, calendarId);
                Iterator iter = calendar.getHolidays(ctx, startDate, endDate).iterator();
                MatrixDateFormat ft = new MatrixDateFormat();
                while(iter.hasNext()){
                    // Holidays come back as strings, so each one is parsed with MatrixDateFormat;
                    // the first one that fails to parse ends the loop.
                    result.add(new CalendarData(ft.parse((String)iter.next()), CalendarDayTypes.NON_WORKING_DAY));
                }
            } catch(FrameworkException e){
                LogUtil.error(TnAConsts.PACKAGE_NAME, e.toString(), e);
            } catch (ParseException e) {
                LogUtil.error(TnAConsts.PACKAGE_NAME, e.toString(), e);
            }

        }
        return (Serializable) result;
    }
}
