/*
 * Decides whether a day is free of the events on a TnA event's work calendar, and moves a date
 * past such events. The constructor stores the day at hour 0 and at hour 12. isWorkingDate builds
 * a filter from those two instants and the weekday and asks whether any calendar event matches.
 * getWorkingDate loads the calendar's events and shifts the noon instant forward or backward past
 * them. Both read events through the inner RetrieveCalanderEvent, which finds the calendar from
 * the stored event id.
 */
package com.calnera.apps.app.tna.calendar.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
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

public class WorkingDate {
    private String tnaEventId = "";
    private Date dateAM;
    private Date datePM;

    /**
     * Only the hour is reset, so minutes and seconds from the parsed string carry over into both
     * instants. If parsing fails, dateAM and datePM stay null.
     */
    public WorkingDate(String tnaEventId, String dateStr){
        this.tnaEventId = tnaEventId;
        MatrixDateFormat ft = new MatrixDateFormat();

        try {
            Date date = ft.parse(dateStr);
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            calendar.set(GregorianCalendar.HOUR_OF_DAY,0);
            dateAM = calendar.getTime();

            calendar.setTime(date); // Reset calendar
            calendar.set(GregorianCalendar.HOUR_OF_DAY,12);
            datePM = calendar.getTime();
        } catch (ParseException e) {
            LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
        }
    }

    private static final String SELECT_ATTR_START_DATE_EXPR    = new ExpressionBuilder().attribute(TnAConstants.ATTR_START_DATE);
    private static final String SELECT_ATTR_END_DATE_EXPR = new ExpressionBuilder().attribute(TnAConstants.ATTR_END_DATE);
    private static final String SELECT_ATTR_FEQUENCY_EXPR = new ExpressionBuilder().attribute(TnAConstants.ATTR_FREQUENCY);
    private static final String SELECT_ATTR_DAY_NUMBER_EXPR   = new ExpressionBuilder().attribute(TnAConstants.ATTR_DAY_NUMBER);

    

    /**
     * Attribute selects returned for each calendar event: start and end dates, frequency and day
     * number. getWorkingDate reads the values back by the same expression strings.
     */
    private static final List<String> SELECT_CALENDAR_EVENT_REL = new ArrayList<String>();
    static {
            SELECT_CALENDAR_EVENT_REL.add(SELECT_ATTR_START_DATE_EXPR);
            SELECT_CALENDAR_EVENT_REL.add(SELECT_ATTR_END_DATE_EXPR);
            SELECT_CALENDAR_EVENT_REL.add(SELECT_ATTR_FEQUENCY_EXPR);
            SELECT_CALENDAR_EVENT_REL.add(SELECT_ATTR_DAY_NUMBER_EXPR);
    }


    /**
     * Returns true only when no calendar event matches a filter of three alternatives: start <=
     * day at 0:00 and end >= day at 0:00; the same test at 12:00; or frequency "1" with a day
     * number equal to the weekday. So an event covering either instant, or a weekly event on this
     * weekday, makes the day non-working.
     */
    public boolean isWorkingDate(){

        List<Map> calanderEventList = new ArrayList<Map>();
        MatrixDateFormat ft = new MatrixDateFormat();
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datePM);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday gives "4".
        // This string is compared with the event's day number attribute.
        String dayNumberStr = Integer.toString(calendar.get(Calendar.DAY_OF_WEEK));

        FilterCondition dateCondition = new FilterCondition();

        String date = ft.format(dateAM);

        FilterCondition amDateCondition = new FilterCondition(SELECT_ATTR_START_DATE_EXPR, ConditionOperator.LESS_THAN_OR_EQUAL, date);
        amDateCondition.addCondition(LogicalOperator.AND,new FilterCondition(SELECT_ATTR_END_DATE_EXPR, ConditionOperator.GREATER_THAN_OR_EQUAL, date));
        amDateCondition.setComposite(true);

        date = ft.format(datePM);
        
        FilterCondition pmDateCondition = new FilterCondition(SELECT_ATTR_START_DATE_EXPR, ConditionOperator.LESS_THAN_OR_EQUAL, date);
        pmDateCondition.addCondition(LogicalOperator.AND,new FilterCondition(SELECT_ATTR_END_DATE_EXPR, ConditionOperator.GREATER_THAN_OR_EQUAL, date));
        pmDateCondition.setComposite(true);

        dateCondition.addCondition(LogicalOperator.NONE, amDateCondition);
        dateCondition.addCondition(LogicalOperator.OR, pmDateCondition);
        dateCondition.setComposite(true);

        FilterCondition daysCondition   = new FilterCondition(SELECT_ATTR_FEQUENCY_EXPR, ConditionOperator.EQUAL, "1");

        daysCondition.addCondition(LogicalOperator.AND,new FilterCondition(SELECT_ATTR_DAY_NUMBER_EXPR, ConditionOperator.EQUAL, dayNumberStr));
        daysCondition.setComposite(true);

        FilterCondition filterCondition = new FilterCondition();

        filterCondition.addCondition(LogicalOperator.NONE,dateCondition);
        filterCondition.addCondition(LogicalOperator.OR,daysCondition);

        calanderEventList = retrieveCalanderEventList(filterCondition.toString());

        if(calanderEventList.size() == 0)
            return true;
        else
            return false;
        
    }

    /**
     * Returns the noon instant, moved past blocking events and formatted. It returns an empty
     * string when the calendar yields no events or a date fails to parse. With isPlanStartDate
     * true the date moves later; otherwise it moves earlier.
     */
    public String  getWorkingDate(boolean isPlanStartDate){
        MatrixDateFormat ft = new MatrixDateFormat();
        Date tempDatePM = null;
        
        // No where condition is applied here; the events are matched in Java below.
        List<Map> weekdayFequencyCalanderEventList = retrieveCalanderEventList("");

        if(weekdayFequencyCalanderEventList.size() > 0){

            try{

                tempDatePM = datePM;
                
                Calendar calendar = Calendar.getInstance();
                
                //Holiday
                
                for (Map calanderEvenetMap : weekdayFequencyCalanderEventList){
                    // Weekly event: if the current date falls on its weekday, the date moves by
                    // one day. Example: a Saturday with day number "7" and isPlanStartDate true
                    // moves to Sunday.
                    if("1".equals((String)calanderEvenetMap.get(SELECT_ATTR_FEQUENCY_EXPR))){
                        calendar.setTime(tempDatePM);
                        String dayNumber = Integer.toString(calendar.get(Calendar.DAY_OF_WEEK));
                        if(dayNumber.equals((String)calanderEvenetMap.get(SELECT_ATTR_DAY_NUMBER_EXPR))){
                            
                            if(isPlanStartDate){
                                calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)+1);
                                tempDatePM = calendar.getTime();
                                
                            }
                            else {
                                calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)-1);
                                tempDatePM = calendar.getTime();
                            }
                        }
                        continue;
                    }

                    String startDateStr = (String)calanderEvenetMap.get(SELECT_ATTR_START_DATE_EXPR);
                    String endDateStr = (String)calanderEvenetMap.get(SELECT_ATTR_END_DATE_EXPR);

                    Date startDate = parseDateToPM(ft.parse(startDateStr));
                    Date endDate = parseDateToPM(ft.parse(endDateStr));

                    // Range event covering the date, compared at noon on both bounds. For a range
                    // from the 3rd to the 5th and a date on the 4th, a plan start moves to the 6th
                    // and otherwise to the 2nd.
                    if(tempDatePM.compareTo(startDate) >= 0 && tempDatePM.compareTo(endDate) <= 0){
                        if(isPlanStartDate){
                           calendar.setTime(endDate);
                           calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)+1);
                           tempDatePM = calendar.getTime();
                        }
                        else {
                           calendar.setTime(startDate);
                           calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)-1);
                           tempDatePM = calendar.getTime();
                        }

                    }
                }

                return ft.format(tempDatePM);

            } catch(ParseException e){
                LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
                return "";
            }
        }else{
            return "";
        }
    }

    /**
     * Runs the operation through ImpersonateRunner.execute and casts its result to a list of maps.
     */
    private List<Map> retrieveCalanderEventList(String where){
        RetrieveCalanderEvent retrieveCalanderEvent = new RetrieveCalanderEvent(where);

        return (List<Map>)((ImpersonateRunner)retrieveCalanderEvent).execute();
    }
    
    /**
     * Sets the hour to 12 so range bounds compare on the same hour as datePM; minutes and seconds
     * are kept.
     */
    private Date parseDateToPM(Date date){
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        calendar.set(GregorianCalendar.HOUR_OF_DAY,12);
        return calendar.getTime();
    }
    
    /**
     * Non-static inner class, so doAction reads the enclosing object's tnaEventId.
     */
    class RetrieveCalanderEvent extends AbstractSuperUserOperation {

        String where = "";
        public RetrieveCalanderEvent(String where) {
            this.where = where;
        }
        public Object doAction() {
            List<Map> calendarEventList = new ArrayList<Map>();

            TnAEvent tnaEvent = new TnAEvent(tnaEventId);
            Map workCalender = tnaEvent.getTnACalendar(SelectableList.SELECT_OBJECT, null);

            // Without a calendar id the empty list is returned. isWorkingDate then reports a
            // working day, and getWorkingDate returns an empty string.
            if(workCalender != null && workCalender.containsKey("id")){
                String calendarId = (String)workCalender.get("id");
                SurrogateObject surrogateWorkCalanderObject = new SurrogateObject(calendarId);
                // Follows calendar event relationships one level to Event objects, returning the
                // four attribute selects for each entry and applying the given where string.
                calendarEventList = surrogateWorkCalanderObject.getRelatedObjects(
                        TnAConstants.REL_CALENDAR_EVENT,
                        TnAConstants.TYPE_EVENT,
                        false,
                        true,
                        1,
                        SelectableList.SELECT_OBJECT,
                        SELECT_CALENDAR_EVENT_REL,
                        "",
                        where
                                );
            }
            return calendarEventList;

        }}
}
