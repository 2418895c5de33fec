/*
 * Finds the non-working days for the TnA event that ties a given event definition to a given
 * detail object. A caller sets the date range, an encoded object id and the event definition id,
 * then calls execute. execute resolves the single matching TnA event, takes its work calendar and
 * returns that calendar's holidays in the range as non-working-day entries. A failed lookup step
 * ends in an empty or partial list rather than an exception, and setting hasCalendarEvent to false
 * skips the whole lookup.
 */
package com.calnera.apps.app.tna.calendar.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.data.TempQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.CalendarData;
import com.calnera.apps.app.core.util.CalendarDayTypes;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.events.TnAEventDefinition;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;

public class RetrieveTnAEventsColumnNonWorkingDaysQuery extends BaseQueryDataService{
    private String startDate = null;
    private String endDate = null;
    private String objectId;
    private String eventDefinitionId;
    /**
     * Defaults to true; when false, execute returns an empty list without any lookup.
     */
    private boolean hasCalendarEvent = true;
    /**
     * Selects the id of the object at the to-end of the outgoing TnA event relationship; execute
     * compares it with the event definition id.
     */
    private static final ExpressionBuilder TO_TNA_EVENT_ID = new ExpressionBuilder()
        .from(TnAConsts.REL_TNA_EVENT)
        .to()
        .id();
    /**
     * Selects the id of the object at the from-end of the incoming TnA event detail relationship;
     * execute compares it with the detail id.
     */
    private static final ExpressionBuilder FROM_TNA_DETAIL_ID = new ExpressionBuilder()
        .to(TnAConsts.REL_TNA_EVENT_DETAIL)
        .from()
        .id();

    /**
     * Greedy, so for an id with several tildes group one takes everything before the last tilde:
     * "a~b~c" gives "a~b".
     */
    private static final String OBJECTID_REGEX = "(.+)~(.+)";
    private static Pattern patter = Pattern.compile(OBJECTID_REGEX);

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

    public String getObjectId() {
        return objectId;
    }

    /**
     * Keeps only the part before the tilde. A null, or a value without a tilde that has text on
     * both sides, leaves objectId unchanged, and it is null until first set.
     */
    public void setObjectId(String params) {
        if ( params != null ) {
            Matcher matcher = patter.matcher(params);
            if ( matcher.matches() && matcher.groupCount() == 2 ) {
                objectId = matcher.group(1);
            }
        }
    }

    public String getEventDefinitionId() {
        return eventDefinitionId;
    }

    public void setEventDefinitionId(String eventDefinitionId) {
        this.eventDefinitionId = eventDefinitionId;
    }

    public boolean isHasCalendarEvent() {
        return hasCalendarEvent;
    }

    public void setHasCalendarEvent(boolean hasCalendarEvent) {
        this.hasCalendarEvent = hasCalendarEvent;
    }

    protected Serializable execute(){
        List<CalendarData> result = new ArrayList<CalendarData>();
        if ( isHasCalendarEvent() ) {
            String tnaEventId = null;
            String tnaDetailId = getObjectId();
            if ( tnaDetailId != null && tnaDetailId.length() > 0 && this.eventDefinitionId != null && this.eventDefinitionId.length() > 0 ) {
                TnAEventDefinition eventDef = new TnAEventDefinition(this.eventDefinitionId);
                TnADetail detail = new TnADetail(tnaDetailId);
                // For a material event definition paired with a product detail, the search
                // switches to the detail returned by getDependencyMaterialDetail, so the event is
                // looked up under that detail instead.
                if ( eventDef.isKindOf(TnAConsts.TYPE_TNA_MATERIAL_EVENT_DEFINITION) &&
                        detail.isKindOf(TnAConsts.TYPE_TNA_PRODUCT_DETAIL) ) {

                    TnAProductDetail productDetail = new TnAProductDetail(tnaDetailId);
                    TnADetail dependencyDetail = (TnADetail)productDetail.getDependencyMaterialDetail();
                    tnaDetailId = dependencyDetail.getObjectId();
                }

                // The where clause needs both links: the event must point to the event definition
                // and be reached from the chosen detail.
                FilterCondition condition = new FilterCondition(TO_TNA_EVENT_ID.toString(), ConditionOperator.EQUAL, this.eventDefinitionId);
                condition.addCondition(LogicalOperator.AND, new FilterCondition(FROM_TNA_DETAIL_ID.toString(), ConditionOperator.EQUAL, tnaDetailId));
                TempQuery tempQuery = new TempQuery();
                List tnaEventList = tempQuery.findObjects(TnAConsts.TYPE_TNA_EVENT, "*", "*", condition.toString(), new String[]{"id"});
                // Only an unambiguous match is used; zero or several events leave tnaEventId null
                // and the result empty.
                if ( tnaEventList != null && tnaEventList.size() == 1 ) {
                    Map tnaEvent = (Map) tnaEventList.get(0);
                    tnaEventId = (String) tnaEvent.get("id");
                }
            }

            if ( tnaEventId != null && tnaEventId.length() > 0 ) {
                Map tnaCalendar = new TnAEvent(tnaEventId).getTnACalendar(SelectableList.SELECT_OBJECT, null);
                String calendarId = "";
                Context ctx = RunningState.getContext();

                if ( tnaCalendar != null && tnaCalendar.size() > 0 ){
                    calendarId = (String)tnaCalendar.get("id");
                    try {
                        // Here the holiday items are cast straight to Date. A FrameworkException
                        // is logged and the entries already added are kept.
                        WorkCalendar calendar = (WorkCalendar)WorkCalendar.newInstance(ctx, calendarId);
                        Iterator iter = calendar.getHolidays(ctx, startDate, endDate).iterator();
                        while(iter.hasNext()){
                            result.add(new CalendarData((Date)iter.next(), CalendarDayTypes.NON_WORKING_DAY));
                        }
                    } catch(FrameworkException e){
                        LogUtil.error(TnAConsts.PACKAGE_NAME, e.toString(), e);
                    }
                }
            }
        }
        return (Serializable) result;
    }
}
