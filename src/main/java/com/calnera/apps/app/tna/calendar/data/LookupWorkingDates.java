package com.calnera.apps.app.tna.calendar.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.util.LogUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * This ilustrates the task working date time. <br>
 * Given the start date of the task ,this routine will return the actual
 * starting date of the task as well as the ending date of the task according to
 * the calendar
 * 
 * 
 */
public class LookupWorkingDates
{

    /**
     * The id of the TnAEvent for this working dates.
     */
    private String tnaEventId;

    /**
     * The id of the TnAEvent which will be referred for determining the workig
     * callendar.
     */
    private String tnaEventIdForCalendar;

    /**
     * The date for which the working dates are calculated.
     */
    private Date date;

    /**
     * The list of working dates calculated.
     */
    private List<String> workingDates = new ArrayList<String>();

    /**
     * whether to get the closest working date to the date in the past or
     * future.
     */
    private boolean getNextWorkingDate;

    /**
     * List of columns which will be obtained for 'Calendar Event' relationship
     * objects.
     */
    private static final List<String> SELECT_CALENDAR_EVENT_REL;

    /**
     * These select expressions also serve as the keys of the maps that come back, so reads must
     * use the same constants.
     */
    private static final String SELECT_ATTR_START_DATE_EXPR = new ExpressionBuilder()
            .attribute(TnAConstants.ATTR_START_DATE);

    private static final String SELECT_ATTR_END_DATE_EXPR = new ExpressionBuilder()
            .attribute(TnAConstants.ATTR_END_DATE);

    private static final String SELECT_ATTR_FREQUENCY_EXPR = new ExpressionBuilder()
            .attribute(TnAConstants.ATTR_FREQUENCY);

    private static final String SELECT_ATTR_DAY_NUMBER_EXPR = new ExpressionBuilder()
            .attribute(TnAConstants.ATTR_DAY_NUMBER);

    /**
     * Frequency and day number describe weekly days off. Start and end dates describe holiday
     * ranges. shiftWorkingDate needs all four.
     */
    static
    {
        SELECT_CALENDAR_EVENT_REL = new ArrayList<String>();
        SELECT_CALENDAR_EVENT_REL.add(SELECT_ATTR_START_DATE_EXPR);
        SELECT_CALENDAR_EVENT_REL.add(SELECT_ATTR_END_DATE_EXPR);
        SELECT_CALENDAR_EVENT_REL.add(SELECT_ATTR_FREQUENCY_EXPR);
        SELECT_CALENDAR_EVENT_REL.add(SELECT_ATTR_DAY_NUMBER_EXPR);

    }

    /**
     * Sets the values for <code>tnaEventId</code> , <code>date</code> and
     * <code>getNextWorkingDate</code> .
     * 
     * @param tnaEvtId
     *            the TnAEvent based on which the nearest working date should be
     *            computed.
     * @param newDate
     *            the date based on which the nearest working date should be
     *            computed.
     * @param nextWorkingDate
     *            if <code>true</code> get the first day of the working dates.
     *            Otherwise get the last day of the working date.
     */
    public LookupWorkingDates(String tnaEvtId, String newDate,
            boolean nextWorkingDate)
    {
        this.tnaEventId = tnaEvtId;
        MatrixDateFormat matrixDateFormat = new MatrixDateFormat();

        try
        {
            // The time is pinned to noon so it lines up with holiday bounds, which parseDateToPM
            // also sets to noon. On a parse error this is only logged and date stays null.
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(matrixDateFormat.parse(newDate));
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            date = calendar.getTime();
        }
        catch (ParseException e)
        {
            LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
        }
        this.getNextWorkingDate = nextWorkingDate;
        tnaEventIdForCalendar = tnaEvtId;

        // Computed eagerly, so every construction reads the event and its calendar events.
        workingDates = getWorkingDates();
    }

    /**
     * Same as the three-argument form, except that the holiday calendar comes from tnaEvtIdForCal
     * while the duration still comes from tnaEvtId.
     */
    public LookupWorkingDates(String tnaEvtId, String newDate,
            boolean nextWorkingDate, String tnaEvtIdForCal)
    {
        this.tnaEventId = tnaEvtId;
        MatrixDateFormat matrixDateFormat = new MatrixDateFormat();

        try
        {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(matrixDateFormat.parse(newDate));
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            date = calendar.getTime();
        }
        catch (ParseException e)
        {
            LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
        }
        this.getNextWorkingDate = nextWorkingDate;
        tnaEventIdForCalendar = tnaEvtIdForCal;

        workingDates = getWorkingDates();
    }

    /**
     * Returns a list of working dates based on the arguments provided.
     * 
     * @return the list of working dates.
     */
    private List<String> getWorkingDates()
    {
        MatrixDateFormat matrixDateFormat = new MatrixDateFormat();

        TnAEvent tnaEventObj = new TnAEvent(tnaEventId);

        // An empty where clause means every event on the calendar takes part in shifting.
        List<Map> calendarRelatedObjects = retrieveCalanderEventList("");

        String duration = tnaEventObj
                .getAttributeValue(TnAConstants.ATTR_TASK_BASE_ESTIMATED_DURATION);

        List<String> workingDates = new ArrayList<String>();
        Calendar calendarObj = Calendar.getInstance();
        Date shiftedDate = shiftWorkingDate(calendarRelatedObjects, date);
        workingDates.add(matrixDateFormat.format(shiftedDate));

        // A missing or empty duration gives exactly one date. A non-numeric value makes
        // Double.valueOf throw NumberFormatException. The loop adds ceil(d) - 1 dates: 3 gives 2
        // more (3 in all), and 2.5 also gives 2 more.
        if (duration != null && duration.length() > 0)
        {
            Double dDuration = Double.valueOf(duration);

            for (int i = 0; i < dDuration - 1; i++)
            {
                Date nextDate;

                // Each step moves one day from the previous working date and then skips holidays.
                // The list is therefore in ascending order when getNextWorkingDate is true and
                // descending order otherwise.
                if (getNextWorkingDate)
                {
                    calendarObj.setTime(shiftedDate);
                    // Calendar is lenient by default, so stepping past the year's last day rolls
                    // over: Dec 31 plus 1 becomes Jan 1 of the next year.
                    calendarObj.set(Calendar.DAY_OF_YEAR, calendarObj
                            .get(Calendar.DAY_OF_YEAR) + 1);
                    nextDate = calendarObj.getTime();
                }
                else
                {
                    calendarObj.setTime(shiftedDate);
                    calendarObj.set(Calendar.DAY_OF_YEAR, calendarObj
                            .get(Calendar.DAY_OF_YEAR) - 1);
                    nextDate = calendarObj.getTime();
                }
                shiftedDate = shiftWorkingDate(calendarRelatedObjects, nextDate);
                workingDates.add(matrixDateFormat.format(shiftedDate));
            }
        }
        return workingDates;
    }

    /**
     * Returns the start date for the working days, with the time set as 08:00
     * AM .
     * 
     * @return the start date for the working days.
     */
    public String getStartDate()
    {
        String startDate;
        int size = workingDates.size();
        MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
        String date1 = null;
        try
        {
            // getWorkingDates always adds at least one date. Because of the list's ordering, the
            // earliest date is the first entry going forward and the last entry going backward.
            if (size == 1)
            {
                date1 = workingDates.get(0);
            }
            else if (size > 1)
            {
                if (getNextWorkingDate)
                {
                    date1 = workingDates.get(0);
                }
                else
                {
                    date1 = workingDates.get(size - 1);
                }
            }

            // If the stored string cannot be parsed, it is returned unchanged, without the 08:00
            // time.
            startDate = parseStarOrEndDate(matrixDateFormat.parse(date1), true);
        }
        catch (ParseException e)
        {
            LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
            startDate = date1;
        }

        return startDate;
    }

    /**
     * Returns the end date for the working days, with the time set as 05:00 PM.
     * 
     * @return the end date for the working days.
     */
    public String getEndDate()
    {
        String endDate;
        int size = workingDates.size();
        MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
        String date1 = null;
        try
        {
            if (size == 1)
            {
                date1 = workingDates.get(0);
            }
            else if (size > 1)
            {
                // Mirrors getStartDate: the latest date is the last entry going forward and the
                // first entry going backward.
                if (getNextWorkingDate)
                {
                    date1 = workingDates.get(size - 1);
                }
                else
                {
                    date1 = workingDates.get(0);
                }
            }
            endDate = parseStarOrEndDate(matrixDateFormat.parse(date1), false);
        }
        catch (ParseException e)
        {
            LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
            endDate = date1;
        }

        return endDate;
    }

    /**
     * Converts the date to start date by setting the hours OR sets the given
     * date to end date.
     * 
     * @param date1
     *            the date from which the modified date should be computed.
     * @param issetStartDate
     *            <code>true</code> when computed date is a start date.
     *            <code>false</code> when computed date is an end date.
     * @return the date.
     */
    private String parseStarOrEndDate(Date date1, boolean issetStartDate)
    {
        String date;
        if (date1 != null)
        {
            MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date1);
            if (issetStartDate)
            {
                // Only the hour changes, to 08 for a start or 17 for an end. Minutes and seconds
                // keep the value they already had.
                calendar.set(Calendar.HOUR_OF_DAY, 8);
            }
            else
            {
                calendar.set(Calendar.HOUR_OF_DAY, 17);
            }
            date = matrixDateFormat.format(calendar.getTime());
        }
        else
        {
            date = null;
        }
        return date;
    }

    private List<Map> retrieveCalanderEventList(String where)
    {
        RetrieveCalanderEvent retrieveCalanderEvent = new RetrieveCalanderEvent(
                where);
        // The list built in doAction comes back through execute().
        ImpersonateRunner runner = (ImpersonateRunner) retrieveCalanderEvent;

        return (List<Map>) runner.execute();
    }

    /**
     * An inner class, so doAction reads tnaEventIdForCalendar from the enclosing instance.
     */
    class RetrieveCalanderEvent extends AbstractSuperUserOperation
    {

        String where = "";

        public RetrieveCalanderEvent(String where)
        {
            super();
            this.where = where;
        }

        public Object doAction()
        {
            List<Map> calendarRelatedObjects = new ArrayList<Map>();
            TnAEvent tnaEventObj = new TnAEvent(tnaEventIdForCalendar);
            Map calroot = tnaEventObj.getTnACalendar(
                    SelectableList.SELECT_OBJECT, null);
            // An event without a TnA calendar yields an empty list, and no date is shifted.
            if (calroot != null && calroot.containsKey("id"))
            {
                String calendarId = (String) calroot
                        .get("id");
                SurrogateObject calendarObj = new SurrogateObject(calendarId);
                calendarRelatedObjects = calendarObj.getRelatedObjects(
                        TnAConstants.REL_CALENDAR_EVENT,
                        TnAConstants.TYPE_EVENT, false, true, 1,
                        SelectableList.SELECT_OBJECT,
                        SELECT_CALENDAR_EVENT_REL, "", where);
            }
            return calendarRelatedObjects;
        }

    }

    /**
     * Returns a date which is a working date, by shifting the given date
     * according to the getNextWorkingDate indicator.
     * 
     * @param calendarRelatedObjects
     * @param date1
     * @return
     */
    private Date shiftWorkingDate(List<Map> calendarRelatedObjects, Date date1)
    {
        // Each calendar event is applied once, in list order. A date moved by one event is checked
        // only against the events that come after it.
        Calendar calendarObj = Calendar.getInstance();
        calendarObj.set(Calendar.HOUR_OF_DAY, 12);
        MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
        Date date = date1;
        for (Map hMap : calendarRelatedObjects)
        {
            // Frequency "1" marks a weekly day off. The day number is compared as text with
            // Calendar.DAY_OF_WEEK, where Sunday is "1" and Saturday is "7". A weekly match moves
            // the date by one day only.
            if ("1".equals((String) hMap.get(SELECT_ATTR_FREQUENCY_EXPR)))
            {
                calendarObj.setTime(date);
                String day = Integer.toString(calendarObj
                        .get(Calendar.DAY_OF_WEEK));

                if (day.equals((String) hMap.get(SELECT_ATTR_DAY_NUMBER_EXPR)))
                {
                    if (getNextWorkingDate)
                    {
                        // add one day
                        calendarObj.set(Calendar.DAY_OF_YEAR, calendarObj
                                .get(Calendar.DAY_OF_YEAR) + 1);
                        date = calendarObj.getTime();
                    }
                    else
                    {
                        // subtract one day
                        calendarObj.set(Calendar.DAY_OF_YEAR, calendarObj
                                .get(Calendar.DAY_OF_YEAR) - 1);
                        date = calendarObj.getTime();
                    }
                }
            }
            else
            {
                String startDate = (String) hMap
                        .get(SELECT_ATTR_START_DATE_EXPR);
                String endDate = (String) hMap.get(SELECT_ATTR_END_DATE_EXPR);

                try
                {
                    Date holidayStartDate = matrixDateFormat.parse(startDate);
                    Date holidayEndDate = matrixDateFormat.parse(endDate);
                    holidayStartDate = parseDateToPM(holidayStartDate);
                    holidayEndDate = parseDateToPM(holidayEndDate);
                    // Both bounds count as holiday and both are at noon, like date. For a holiday
                    // from the 10th to the 12th, the 11th moves to the 13th going forward or to
                    // the 9th going backward.
                    if (date.compareTo(holidayStartDate) >= 0
                            && date.compareTo(holidayEndDate) <= 0)
                    {
                        if (getNextWorkingDate)
                        {
                            // add one day

                            calendarObj.setTime(holidayEndDate);
                            calendarObj.set(Calendar.DAY_OF_YEAR, calendarObj
                                    .get(Calendar.DAY_OF_YEAR) + 1);
                            date = calendarObj.getTime();
                        }
                        else
                        {
                            // subtract one day
                            calendarObj.setTime(holidayStartDate);
                            calendarObj.set(Calendar.DAY_OF_YEAR, calendarObj
                                    .get(Calendar.DAY_OF_YEAR) - 1);
                            date = calendarObj.getTime();
                        }
                    }
                }
                catch (ParseException e)
                {
                    // An event whose dates cannot be parsed is skipped, and the date is left
                    // unchanged for it.
                    LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
                }
            }
        }
        return date;
    }

    /**
     * Sets the time for the given date as 12:00 PM and returns the same date.
     * 
     * @param holidayStartDate
     *            the date for which the time should be set as 12:00 PM.
     * @return the date with time set as 12:00 PM.
     */
    private Date parseDateToPM(Date holidayStartDate)
    {
        Calendar calendarObj = GregorianCalendar.getInstance();
        calendarObj.setTime(holidayStartDate);
        calendarObj.set(Calendar.HOUR_OF_DAY, 12);
        return calendarObj.getTime();
    }
}
