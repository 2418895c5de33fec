/*
 * Recomputes the estimated dates of a time and action's events inside one transaction. For a
 * production time and action whose shipping terms read "FOB", it then pins the "FG Trade Point
 * Date" event to the calculated date of "FG AC Date". The target is either a TimeAndAction handed
 * to the constructor or one built from an id; setTnAId drops any held object so the new id is
 * used. execute first runs a TimelineCalculation from the anchor event that the schedule-from
 * attribute chooses, then one for each event with no dependency, all under one
 * ImpersonatedExecutor. The static select and filter expressions are shared by every query here.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateTimelineDataService extends BaseUpdateDataService {

    /**
     * Id used to build the TimeAndAction, read only when no object is held in tna.
     */
    private String tnaId = null;

    /**
     * Object supplied by the constructor; when set, execute uses it and ignores tnaId.
     */
    private TimeAndAction tna = null;

    /**
     * Columns returned for each event row: its id and its estimated finish date, filled in the
     * static block.
     */
    private static final List<String> TNA_SELECTS;

    /**
     * Path to the name of the event definition reached through the event relationship; built the
     * same way as SELECT_EVENT_DEF_NAME_EXPR, so filters and row lookups using either expression
     * refer to the same value.
     */
    private static final String TNA_FILTER_EXPRESSION;

    private static final String SELECT_EVENT_DEF_NAME_EXPR = new ExpressionBuilder()
                    .from(TnAConsts.REL_TNA_EVENT).to().name().toString();

    public UpdateTimelineDataService() {
        super();
    }

    public UpdateTimelineDataService(TimeAndAction tna) {
        super();
        this.tna = tna;
    }

    public UpdateTimelineDataService(String tnaId) {
        super();
        this.tnaId = tnaId;
    }

    /**
     * @return the tnaId
     */
    public String getTnAId() {
        return tnaId;
    }

    /**
     * @param tnaId the tnaId to set
     */
    public void setTnAId(String tnaId) {
        this.tnaId = tnaId;
        // Clearing the held object makes execute load the time and action from the new id instead
        // of reusing the old one.
        this.tna = null;
    }

    public void execute() {
        TimeAndAction useTna = null;
        Date offsetDate = null;
        try {
            // Everything up to the commit runs in one transaction, so a failure in any calculation
            // or attribute write reaches the catch below and the transaction is aborted rather
            // than committed.
            ContextUtil.startTransaction(RunningState.getContext(), true);
            useTna = tna == null ? (TimeAndAction)SurrogateObjectFactory.getInstance().newInstance(tnaId)
                            : tna;
            Map attributeMap = useTna.getAttributeValues(new String[]{TnAConstants.ATTR_SCHEDULE_FROM,
                            TnAConsts.ATTR_CALCULATED_FROM});
            String scheduledFrom = (String)attributeMap.get(TnAConstants.ATTR_SCHEDULE_FROM);
            String calculatedFrom = (String)attributeMap.get(TnAConsts.ATTR_CALCULATED_FROM);
            // A missing or empty calculated-from value falls back to the end-event constant, and
            // that value is passed to every TimelineCalculation below.
            if (calculatedFrom == null || calculatedFrom.length() == 0) {
                calculatedFrom = TnAConstants.CALCULATED_FROM_END_EVENT;
            }
            MatrixDateFormat format = new MatrixDateFormat();

            String startingEventName = null;
            // The schedule-from value picks the anchor: "Project Start Date" anchors "FG Order
            // Confirmation" at the estimated start date, "Project Finish Date" anchors the end
            // event at the estimated finish date; any other value leaves both offsetDate and the
            // anchor name null.
            if ("Project Start Date".equals(scheduledFrom)) {
                offsetDate = format.parse(useTna
                                .getAttributeValue(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE));
                startingEventName = "FG Order Confirmation";
            } else if ("Project Finish Date".equals(scheduledFrom)) {
                offsetDate = format.parse(useTna
                                .getAttributeValue(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE));
                startingEventName = TnAConstants.CALCULATED_FROM_END_EVENT;
            }
            // Matches the event whose connected definition name equals the anchor name.
            FilterCondition startingEvenCond = new FilterCondition(TNA_FILTER_EXPRESSION,
                            ConditionOperator.EQUAL, startingEventName);
            List eventList = useTna.getSubtask(TNA_SELECTS, null, startingEvenCond.toString());
            // With no matching anchor event no timeline calculation runs at all; only the FOB step
            // further down can still apply.
            if (eventList.size() > 0) {
                // If several events share the anchor name, only the first row returned is used.
                Map eventInfo = (Map)eventList.get(0);
                String eventId = (String)eventInfo.get("id");
                TimelineCalculation calculation = new TimelineCalculation(useTna, eventId, offsetDate,
                                calculatedFrom);
                // The same executor runs the anchor calculation and each follow-up calculation in
                // the loop below.
                ImpersonatedExecutor executor = new ImpersonatedExecutor();
                executor.execute(calculation);
                // Calculate the events which have no dependency on other events,
                // apart from the start and end events
                FilterCondition otherEvenCond = new FilterCondition(
                                SELECT_HAS_DEPENDENCY_ON_EVENT_EXPR, ConditionOperator.EQUAL,
                                "False");
                FilterCondition otherEvenCond2 = new FilterCondition("id",
                                ConditionOperator.NOT_EQUAL, eventId);
                FilterCondition otherEvenCond3 = new FilterCondition(SELECT_EVENT_DEF_NAME_EXPR,
                                ConditionOperator.NOT_EQUAL,
                                "FG Order Confirmation");
                FilterCondition otherEvenCond4 = new FilterCondition(SELECT_EVENT_DEF_NAME_EXPR,
                                ConditionOperator.NOT_EQUAL, TnAConstants.CALCULATED_FROM_END_EVENT);
                // The four conditions are joined with AND: no dependency, not the anchor by id,
                // not "FG Order Confirmation", and not the end event, so the loop never
                // recalculates the anchor or the two fixed events.
                otherEvenCond.addCondition(LogicalOperator.AND, otherEvenCond2);
                otherEvenCond.addCondition(LogicalOperator.AND, otherEvenCond3);
                otherEvenCond.addCondition(LogicalOperator.AND, otherEvenCond4);
                eventList = useTna.getSubtask(TNA_SELECTS, null, otherEvenCond.toString());
                for (Iterator iteratorEvents = eventList.iterator(); iteratorEvents.hasNext();) {
                    Map calculationInfo = (Map)iteratorEvents.next();
                    String calculationEventId = (String)calculationInfo.get("id");
                    // Each independent event is recalculated from its own current estimated finish
                    // date, parsed with the same format; a date that fails to parse aborts the
                    // whole transaction through the catch.
                    String calculationEventDate = (String)calculationInfo
                                    .get(SELECT_ATTR_CALCULATED_DATE_EXPR);
                    calculation = new TimelineCalculation(useTna, calculationEventId,
                                    format.parse(calculationEventDate), calculatedFrom);
                    executor.execute(calculation);
                }

            }

            // The FOB step applies only to production time and actions; the shipping terms are
            // read from the supplier unit cost reached through the assortment order.
            if (useTna.isKindOf(TnAConsts.TYPE_PRODUCTION_TNA)) {
                Object value = useTna.getData(SELECT_PTNA_TRADE_TERMS_EXPR);
                if ("FOB".equals(value)) {
                    List<String> selectAttrs = new ArrayList<String>();
                    selectAttrs.add(SELECT_ATTR_CALCULATED_DATE_EXPR);
                    selectAttrs.add("id");
                    // The event name is selected too, so each row of the OR query can be told
                    // apart in the loop.
                    selectAttrs.add(TNA_FILTER_EXPRESSION);
                    FilterCondition filter1 = new FilterCondition(TNA_FILTER_EXPRESSION,
                                    ConditionOperator.EQUAL, "FG AC Date");
                    FilterCondition filter2 = new FilterCondition(TNA_FILTER_EXPRESSION,
                                    ConditionOperator.EQUAL, "FG Trade Point Date");
                    filter1.addCondition(LogicalOperator.OR, filter2);
                    List eventInfoList = useTna.getSubtask(selectAttrs, null,
                                    filter1.toString());
                    if (eventInfoList != null && eventInfoList.size() > 0) {
                        String transitShipmentDate = "";
                        String tradePointDateId = "";
                        // Rows are told apart by name; if two rows share a name, the later one
                        // overwrites the earlier value.
                        for (Map eventInfo : (List<Map>) eventInfoList) {
                            String eventName = (String)eventInfo.get(TNA_FILTER_EXPRESSION);
                            if ("FG AC Date".equals(eventName)) {
                                transitShipmentDate = (String)eventInfo
                                                .get(SELECT_ATTR_CALCULATED_DATE_EXPR);
                            } else if ("FG Trade Point Date".equals(eventName)) {
                                tradePointDateId = (String)eventInfo.get("id");
                            }
                        }
                        // A trade point event id is required; that event then gets a "Must Finish
                        // On" constraint at the FG AC date, with its estimated finish set to the
                        // same date.
                        if (tradePointDateId != null && tradePointDateId.length() > 0
                                        && transitShipmentDate != null) {
                            // Fix the FG Trade Point Date event on the FG AC date
                            TnAEvent event = new TnAEvent(tradePointDateId);
                            Map<String, Object> attMap = new HashMap<String, Object>();
                            attMap.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE,
                                            transitShipmentDate);
                            attMap.put(TnAConstants.ATTR_TASK_CONSTRAINT_DATE,
                                            transitShipmentDate);
                            attMap.put(TnAConstants.ATTR_TASK_CONSTRAINT_TYPE,
                                            "Must Finish On");
                            event.setAttributeValues((Map) attMap);
                        }
                    }
                }
            }
            // Reached only after every calculation and the FOB write have succeeded.
            ContextUtil.commitTransaction(RunningState.getContext());
        } catch (Exception e) {
            // Every failure, including a date parse error, is rethrown as FrameworkException, and
            // the transaction is aborted instead of committed.
            try {
                ContextUtil.abortTransaction(RunningState.getContext());
            } catch (Exception abortException) {
                // The original failure is the one rethrown.
            }
            throw new FrameworkException(e);
        }
    }

    /**
     * Path from the production time and action across the assortment order relationship and then
     * the supplier unit cost relationship to the shipping terms attribute, which execute compares
     * with "FOB".
     */
    private static final String SELECT_PTNA_TRADE_TERMS_EXPR = new ExpressionBuilder()
                    .to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER)
                    .from()
                    .from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST)
                    .to()
                    .attribute(SUCConstants.ATTR_SHIPPINGTERMS)
                    .toString();

    /**
     * Estimated finish date, used both as the event's calculated date and as the key for reading
     * that date back from each result map.
     */
    private static final String SELECT_ATTR_CALCULATED_DATE_EXPR = new ExpressionBuilder()
                    .attribute(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE).toString();

    /**
     * Selects across the dependency relationship; execute compares it with "False" to find events
     * that depend on no other event.
     */
    private static final String SELECT_HAS_DEPENDENCY_ON_EVENT_EXPR = new ExpressionBuilder()
                    .from(TnAConsts.REL_DEPENDENCY).toString();

    static {
        // This block must stay below the declaration of SELECT_ATTR_CALCULATED_DATE_EXPR, since
        // Java rejects reading a static field by simple name before its declaration.
        TNA_SELECTS = new ArrayList<String>();
        TNA_SELECTS.add("id");
        // name of the event connected to the time and action
        TNA_FILTER_EXPRESSION = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().name()
                        .toString();

        TNA_SELECTS.add(SELECT_ATTR_CALCULATED_DATE_EXPR);
    }

}
