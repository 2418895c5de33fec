/*
 * Creates TnA event objects for a time-and-action record from the event templates selected on its
 * product detail and material details, then links them with dependency relationships and adjusts
 * constraints where a predecessor has a higher sequence. The constructor reads the dates, the
 * calculated-from mode and the finished-goods country once. build and rebuild then run
 * createEvents per detail and createDependencies within and across details, then setDependencyType
 * over the SF chains recorded so far, then the end-event constraint walk, and finally a timeline
 * refresh. optionalEvents and optionalEventsDep are filled by createDependencies and read by
 * setDependencyType, so the steps must keep that order. rebuild first disconnects existing
 * dependency relationships, and it can reuse existing events through the template id map.
 */
package com.calnera.apps.app.tna.util;

import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.calendar.UpdateTnAEventCalendar;
import com.calnera.apps.app.tna.data.DeleteMultiObjectsAction;
import com.calnera.apps.app.tna.data.UpdateTimelineDataService;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.events.TnAEventDefinition;
import com.calnera.apps.app.tna.template.TnATemplate;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The three collections set up in the constructor are never cleared, so a second build or rebuild
 * on the same instance still sees the chains and visited events of the earlier run.
 */
public class EventsBuilder
{

    private TimeAndAction tna;
    private TnAProductDetail productDetail;
    private List<TnAMaterialDetail> materialDetails;
    /**
     * Country of origin used for "FG Country" calendars when the TnA select for the facility
     * country is absent. It comes from the product detail for early TnAs, otherwise from the
     * assortment order facility path.
     */
    private String fgCOO = null;
    /**
     * Estimated start and finish, read after tna.resetDate. createEvents writes these onto every
     * event, overriding the start and finish it reads from the TnA itself.
     */
    private String starDate = null;
    private String endDate = null;
    /**
     * Calculation mode, defaulted to CALCULATED_FROM_END_EVENT when blank. It decides the
     * constraint type of events and whether optional-event attributes and the end-event walk are
     * applied.
     */
    private String calculatedFrom = null;
    /**
     * Maps an event id to the id of its predecessor when they are joined by an SF link, that is,
     * when the predecessor has the higher sequence. Following the values from key to key gives the
     * chains that setDependencyType walks.
     */
    private Map<String, String> optionalEvents;
    /**
     * Has the same keys as optionalEvents, each mapped to the id of the SF dependency relationship
     * created for it, so the last link of a chain can be switched to FF.
     */
    private Map<String, String> optionalEventsDep;
    /**
     * Event ids already expanded by the recursive end-event walk. It ends the recursion on cycles
     * and on paths that meet again.
     */
    private Set<String> processedOptionEventsConstraint;

    /**
     * In-memory record of one created or reused event, stored by createEvents under its event
     * definition id. dependencyEventId holds the predecessor's definition id, not an event id,
     * which is why createDependencies can look it up directly in another such map. duration is the
     * template duration plus process days.
     */
    private class Event
    {
        private String objectId;
        private String dependencyEventId;

        private int sequence;
        private int duration;

        public Event(String id, String dependencyEvent, int sequence, int duration)
        {
            this.objectId = id;
            this.dependencyEventId = dependencyEvent;
            this.sequence = sequence;
            this.duration = duration;
        }

        public String getObjectId()
        {
            return objectId;
        }

        public void setObjectId(String objectId)
        {
            this.objectId = objectId;
        }

        public String getDependencyEventId()
        {
            return dependencyEventId;
        }

        public void setDependencyEventId(String dependencyEventId)
        {
            this.dependencyEventId = dependencyEventId;
        }

        public int getSequence()
        {
            return sequence;
        }

        public void setSequence(int sequence)
        {
            this.sequence = sequence;
        }

        public int getDuration()
        {
            return duration;
        }

        public void setDuration(int duration)
        {
            this.duration = duration;
        }

    }

    /**
     * Reads everything the build steps need from the TnA up front. The start, finish and
     * calculated-from values are read only after tna.resetDate has run.
     */
    public EventsBuilder (TimeAndAction tna, TnAProductDetail productDetail, List<TnAMaterialDetail> materialDetails)
    {
        this.tna = tna;
        this.productDetail = productDetail;
        this.materialDetails = materialDetails;

        fgCOO = "";
        // Early TnAs take the country from the product detail; any other kind takes the country of
        // the FG facility reached from the linked assortment order.
        if (tna.isKindOf(TnAConsts.TYPE_EARLY_TNA)) {
            fgCOO = productDetail.getData(SELECT_ATTR_COO);
        }
        else {
            fgCOO = tna.getData(SELECT_PTNA_COO_EXPR);
        }

        tna.resetDate();
        // get time and action object attribute
        String[] selects = { TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE,
                TnAConsts.ATTR_CALCULATED_FROM };
        Map tnaMap = tna.getAttributeValues(selects);
        starDate = (String) tnaMap.get(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE);
        endDate = (String) tnaMap.get(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE);
        String calcFrom = (String) tnaMap.get(TnAConsts.ATTR_CALCULATED_FROM);
        // A null or empty calculated-from attribute is treated as end-event mode.
        if (calcFrom == null || calcFrom.length() == 0) {
            calcFrom = TnAConstants.CALCULATED_FROM_END_EVENT;
        }
        calculatedFrom = calcFrom;

        // store optional events
        optionalEvents = new HashMap<String, String>();
        optionalEventsDep = new HashMap<String, String>();
        processedOptionEventsConstraint = new HashSet<String>();
    }

    /**
     * Builds without template ids. getTemplateDependencies then returns null for every detail, so
     * createEvents creates a new event for every event template instead of reusing one.
     */
    public void build ()
    {
        this.build(null);
    }

    private void build (Map<String, String> templateIds)
    {

        // Null unless templateIds maps this detail's object id to a non-empty template id.
        Map<String, String> productDependencyEvents = getTemplateDependencies(templateIds, productDetail);

        // Product events are created first because each material detail is then linked against
        // them.
        Map<String, Event> productEvents = createEvents(productDetail, productDependencyEvents);
        //create dependency realtion for product detail's event
        createDependencies(productEvents, productEvents);

        Map materialEvents;
        Map<String, String> materialDependencyEvents;
        if (this.materialDetails != null) {
            for (TnAMaterialDetail materialDetail : materialDetails) {
                materialDependencyEvents = getTemplateDependencies(templateIds, materialDetail);
                //create event for material detail
                materialEvents = createEvents(materialDetail, materialDependencyEvents);
                // solve dependency event for material detail
                createDependencies(materialEvents, materialEvents);
                // Material events whose predecessor definition belongs to the product's template
                // are linked to the matching product event.
                createDependencies(materialEvents, productEvents);

                // Boolean.parseBoolean gives false for a missing attribute, so product events
                // depend on material events only when the flag reads "true" in any letter case.
                if (Boolean.parseBoolean(materialDetail.getAttributeValue(TnAConsts.ATTR_DEPENDENCY_MATERIAL))) {
                    // if set material relation to product, then can create dependency realtion
                    // product detail's event is dependent on material detail's event
                    createDependencies(productEvents, materialEvents);
                }
            }
        }
        //set dependency type to FF for the last dependency of each chain of optional events
        this.setDependencyType();
        //set optional event constraint for DD1
        this.setOptionalEventsConstraintForDD1();
        // update timeline data after TnA create event
        new UpdateTimelineDataService(tna).execute();
    }

    /**
     * Looks up the template id mapped to the detail's object id and returns that template's
     * dependency events, whose keys are compared with event definition ids in createEvents.
     */
    private Map<String, String> getTemplateDependencies (Map<String, String> templateIds, TnADetail Detail)
    {
        Map<String, String> dependencyEvents = null;
        String templateId;
        if (templateIds != null) {
            templateId = templateIds.get(Detail.getObjectId());
            if (templateId != null && templateId.length() > 0) {
                TnATemplate template = new TnATemplate(templateId);
                dependencyEvents = template.getDependencyEvents(true);
            }
        }
        return dependencyEvents;
    }

    /**
     * Expands the detail's selected template to its event templates. For each one it either
     * updates the detail's existing event or creates and connects a new one, then deletes the
     * events of definitions that are listed in the dependency map but no longer appear in the
     * template. The result is keyed by event definition id.
     */
    private Map<String, Event> createEvents (TnADetail detail, Map<String, String> dependencyEvents)
    {
        Map<String, Event> events = new HashMap<String, Event>();

        //build expand filter string
        String relPattern = String.format("%s,%s", TnAConsts.REL_SELECTED_TNA_TEMPLATE, TnAConsts.REL_SUBTASK);
        String typePattern = String.format("%s,%s", TnAConsts.TYPE_TNA_TEMPLATE, TnAConsts.TYPE_TNA_EVENT_TEMPLATE);

        // Selects the event definition behind each event template, the definition of the event it
        // depends on, the definition's sequence and its lookup-calendar field.
        String SELECT_TNA_DEF_EVENT_ID = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().id().toString();
        String SELECT_TNA_DEF_DEPENDENCY_EVENT_ID = new ExpressionBuilder().from(TnAConsts.REL_DEPENDENCY).to().from(
                TnAConsts.REL_TNA_EVENT).to().id().toString();
        String SELECT_TNA_DEF_SEQ = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().attribute(
                TnAConsts.ATTR_SEQUENCE).toString();
        String SELECT_LOOKUP_CALENDAR = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().attribute(
                TnAConsts.ATTR_LOOK_UP_CALENDAR).toString();

        Map<String, String> tnaMap = tna.getData(TNA_SELECT_LIST);
        String title = tnaMap.get("name");
        String start = tnaMap.get(TNA_SELECT_ESTIMATED_START_DATE);
        String finish = tnaMap.get(TNA_SELECT_ESTIMATED_FINISH_DATE);

        // These TnA start and finish values are later replaced in attrs by starDate and endDate,
        // because both use the same attribute keys.
        Map<String, String> dateAttrs = new HashMap<String, String>();
        dateAttrs.put(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, start);
        dateAttrs.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE, finish);

        Map detailMap = detail.getData(TNA_DETAIL_SELECT_LIST);
        String fg_COO = (String) detailMap.get(SELECT_ATTR_COO);
        if (detail.isKindOf(TnAConsts.TYPE_TNA_PRODUCT_DETAIL) && tnaMap.containsKey(SELECT_PTNA_COO_EXPR)) {
            String coo = tnaMap.get(SELECT_PTNA_COO_EXPR);
        }

        boolean optional = false;
        //remove material dependent on input event
        String type = (String) detailMap.get("type");
        String dependent = (String) detailMap.get(TNA_DETAIL_SELECT_DEPENDENCY_MATERIAL);
        //if event only dependent on optional material output event also set to optional
        if (TnAConsts.TYPE_TNA_MATERIAL_DETAIL.equals(type) && !Boolean.parseBoolean(dependent)) {
            optional = true;
        }

        //expand task template
        List<String> selectList = new ArrayList<String>();
        selectList.add("id");
        selectList.add(SELECT_TNA_DEF_EVENT_ID);
        selectList.add(SELECT_TNA_DEF_DEPENDENCY_EVENT_ID);
        selectList.add(TNA_SELECT_ESTIMATED_DURATION);
        selectList.add(TNA_SELECT_PROCESS_DAYS);
        selectList.add(TNA_SELECT_LOOKUP_WORKING_DAY);
        selectList.add(SELECT_LOOKUP_CALENDAR);
        selectList.add(SELECT_TNA_DEF_SEQ);

        // The expansion returns the template at level one and its event templates at level two;
        // only level-two rows are used below.
        List tasks = detail.getRelatedObjects(relPattern, typePattern, false, true, SELECT_TWO_LEVEL, selectList, null, "",
                "");

        String companyName = "";
        // If the host company cannot be read, the error is logged and the calendar update runs
        // with an empty company name.
        try {
            companyName = Company.getHostCompany(RunningState.getContext());
        } catch (FrameworkException e) {
            LogUtil.error(TnAConsts.PACKAGE_NAME, e.toString(), e);
        }

        Map task;
        TnAEvent event;
        TnAEventDefinition eventDef;
        String level;
        String seqStr;
        String eventDefId;
        String eventId;
        String prodEventId;
        String processDays;
        String lookupWorkingDay;
        String estimatedDuration;
        String joinCalendarField;
        Map<String, String> attrs;
        String subTaskRelId;
        int processDaysResult;
        int duration = 0;
        for (Object obj : tasks) {
            task = (Map) obj;

            level = (String) task.get("level");
            // only get level two object, these one are template setting events
            if (level != null && Integer.toString(SELECT_TWO_LEVEL).equals(level)) {

                eventDefId = (String) task.get(SELECT_TNA_DEF_EVENT_ID);

                eventDef = new TnAEventDefinition(eventDefId);
                // The sequence is read from the event definition, not from the template row; a
                // blank value counts as 0.
                seqStr = eventDef.getAttributeValue(TnAConsts.ATTR_SEQUENCE);
                int sequence = seqStr != null && seqStr.length() > 0 ? Integer.parseInt(seqStr) : 0;

                event = null;
                //get relative event id for the tna detail , for product detail , it would be FG, for material detail, materail
                eventId = detail.getTnAEventId(eventDefId);
                duration = 0;

                // An existing event is reused only when a dependency map was given, it lists this
                // definition and an event already exists. build() with no template ids therefore
                // always takes the create branch.
                if (dependencyEvents != null && dependencyEvents.containsKey(eventDefId) && eventId != null
                        && eventId.length() > 0) {

                    if (eventId != null && eventId.length() > 0) {
                        event = new TnAEvent(eventId);

                        lookupWorkingDay = (String) task.get(TNA_SELECT_LOOKUP_WORKING_DAY);
                        processDays = (String) task.get(TNA_SELECT_PROCESS_DAYS);
                        estimatedDuration = (String) task.get(TNA_SELECT_ESTIMATED_DURATION);

                        // set attribute value for event object

                        attrs = new HashMap<String, String>(dateAttrs);
                        attrs.put(TnAConsts.ATTR_TASK_ESTIMATED_DURATION, estimatedDuration);
                        attrs.put(TnAConstants.ATTR_TASK_BASE_ESTIMATED_DURATION, estimatedDuration);
                        attrs.put(TnAConsts.ATTR_DURATION, estimatedDuration);
                        attrs.put(TnAConsts.ATTR_PROCESS_DAYS, processDays);
                        attrs.put(TnAConsts.ATTR_LOOKUP_WORKING_DAY, lookupWorkingDay);
                        attrs.put(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, starDate);
                        attrs.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE, endDate);
                        attrs.put(TnAConsts.ATTR_CONSTRAINT_DATE, "");
                        attrs.put(TnAConstants.ATTR_TASK_CONSTRAINT_DATE, "");
                        // Events get "As Late As Possible" unless the TnA is calculated from "FG
                        // Order Confirmation" or the event is optional; in either of those cases
                        // they get "As Soon As Possible".
                        if (!"FG Order Confirmation".equals(calculatedFrom) && !optional) {
                            attrs.put(TnAConstants.ATTR_TASK_CONSTRAINT_TYPE,
                                    "As Late As Possible");
                        }
                        else {
                            attrs.put(TnAConstants.ATTR_TASK_CONSTRAINT_TYPE,
                                    "As Soon As Possible");
                        }
                        if (optional) {
                            attrs.put(TnAConsts.ATTR_TASK_REQUIREMENT, "Optional");
                        }
                        else {
                            attrs.put(TnAConsts.ATTR_TASK_REQUIREMENT, TnAConstants.TASK_REQUIREMENT_MANDATORY);
                        }
                        event.setAttributeValues(attrs);

                        // set attribute plus process day to estimated duration
                        processDaysResult = ProcessDays.get(processDays).getProcessDays().get(event.getObjectId());
                        duration = Integer.parseInt(estimatedDuration) + processDaysResult;
                        String newEstimatedDuration = Integer.toString(duration);
                        Map<String, String> estimatedDurationMap = new HashMap<String, String>();
                        estimatedDurationMap.put(TnAConstants.ATTR_NUMBER_OF_PROCESS_DAY,
                                Integer.toString(processDaysResult));
                        estimatedDurationMap.put(TnAConsts.ATTR_TASK_ESTIMATED_DURATION, newEstimatedDuration);
                        estimatedDurationMap.put(TnAConstants.ATTR_TASK_BASE_ESTIMATED_DURATION, newEstimatedDuration);

                        event.setAttributeValues(estimatedDurationMap);

                        // A reused event is already a subtask of the TnA, so only the sequence
                        // order on that existing relationship is refreshed.
                        subTaskRelId = event.getRelationshipId(tna, TnAConsts.REL_SUBTASK, false);
                        SurrogateRelationship rel = new SurrogateRelationship(subTaskRelId);
                        rel.setAttributeValue(TnAConstants.ATTR_SEQUENCE_ORDER,
                                (String) task.get(SELECT_TNA_DEF_SEQ));

                        // Calendar country: empty when the template names no lookup calendar. "FG
                        // Country" uses the TnA's facility country when that key was returned and
                        // fgCOO otherwise. Any other value uses the detail's own country of
                        // origin.
                        joinCalendarField = (String) task.get(SELECT_LOOKUP_CALENDAR);
                        String country = "";
                        if (joinCalendarField != null && joinCalendarField.length() > 0) {
                            if ("FG Country".equals(joinCalendarField)) {
                                if (tnaMap.containsKey(SELECT_PTNA_COO_EXPR)) {
                                    country = tnaMap.get(SELECT_PTNA_COO_EXPR);
                                }
                                else {
                                    country = fgCOO;
                                }
                            }
                            else {
                                country = (String) detailMap.get(SELECT_ATTR_COO);
                            }
                        }
                        // Applies the working-day calendar for the host company and chosen country
                        // to the event, using the template's working-day lookup.
                        ImpersonateRunner runner = new UpdateTnAEventCalendar(companyName, country, lookupWorkingDay,
                                event);
                        runner.execute();
                    }
                }
                else {
                    lookupWorkingDay = (String) task.get(TNA_SELECT_LOOKUP_WORKING_DAY);
                    processDays = (String) task.get(TNA_SELECT_PROCESS_DAYS);
                    estimatedDuration = (String) task.get(TNA_SELECT_ESTIMATED_DURATION);
                    // set attribute value for event object

                    attrs = new HashMap<String, String>(dateAttrs);
                    attrs.put(TnAConsts.ATTR_TASK_ESTIMATED_DURATION, estimatedDuration);
                    attrs.put(TnAConsts.ATTR_DURATION, estimatedDuration);
                    attrs.put(TnAConstants.ATTR_TASK_BASE_ESTIMATED_DURATION, estimatedDuration);
                    attrs.put(TnAConsts.ATTR_PROCESS_DAYS, processDays);
                    attrs.put(TnAConsts.ATTR_LOOKUP_WORKING_DAY, lookupWorkingDay);
                    attrs.put(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, starDate);
                    attrs.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE, endDate);
                    attrs.put(TnAConsts.ATTR_CONSTRAINT_DATE, "");
                    attrs.put(TnAConstants.ATTR_TASK_CONSTRAINT_DATE, "");
                    if (!"FG Order Confirmation".equals(calculatedFrom) && !optional) {
                        attrs.put(TnAConstants.ATTR_TASK_CONSTRAINT_TYPE, "As Late As Possible");
                    }
                    else {
                        attrs.put(TnAConstants.ATTR_TASK_CONSTRAINT_TYPE, "As Soon As Possible");
                    }
                    if (optional) {
                        attrs.put(TnAConsts.ATTR_TASK_REQUIREMENT, "Optional");
                    }
                    else {
                        attrs.put(TnAConsts.ATTR_TASK_REQUIREMENT, TnAConstants.TASK_REQUIREMENT_MANDATORY);
                    }
                    // The new event is named after the TnA title and gets its attributes before
                    // being linked to the detail and to the TnA as a subtask.
                    event = eventDef.createAndConnectTnAEvent(title);
                    event.setAttributeValues(attrs);

                    event.connectTnAEventDetail(detail);
                    SurrogateRelationship rel = event.connectFrom(TnAConsts.REL_SUBTASK, tna);
                    rel.setAttributeValue(TnAConstants.ATTR_SEQUENCE_ORDER, (String) task.get(SELECT_TNA_DEF_SEQ));
                    // set attribute plus process day to estimated duration
                    processDaysResult = ProcessDays.get(processDays).getProcessDays().get(event.getObjectId());
                    duration = Integer.parseInt(estimatedDuration) + processDaysResult;
                    String newEstimatedDuration = Integer.toString(duration);
                    Map<String, String> estimatedDurationMap = new HashMap<String, String>();
                    estimatedDurationMap.put(TnAConstants.ATTR_NUMBER_OF_PROCESS_DAY,
                            Integer.toString(processDaysResult));
                    estimatedDurationMap.put(TnAConsts.ATTR_TASK_ESTIMATED_DURATION, newEstimatedDuration);
                    estimatedDurationMap.put(TnAConstants.ATTR_TASK_BASE_ESTIMATED_DURATION, newEstimatedDuration);

                    event.setAttributeValues(estimatedDurationMap);

                    // resolve the calendar country for the event
                    joinCalendarField = (String) task.get(SELECT_LOOKUP_CALENDAR);
                    String country = "";
                    if (joinCalendarField != null && joinCalendarField.length() > 0) {
                        if ("FG Country".equals(joinCalendarField)) {
                            if (tnaMap.containsKey(SELECT_PTNA_COO_EXPR)) {
                                country = tnaMap.get(SELECT_PTNA_COO_EXPR);
                            }
                            else {
                                country = fgCOO;
                            }
                        }
                        else {
                            country = (String) detailMap.get(SELECT_ATTR_COO);
                        }
                    }
                    ImpersonateRunner runner = new UpdateTnAEventCalendar(companyName, country, lookupWorkingDay,
                            event);
                    runner.execute();

                    // Only newly created events are linked to the TnA's access list, and only when
                    // the TnA has one.
                    SurrogateObject accessList = tna.getAccessList();
                    if (accessList != null) {
                        event.connectProjectAccessKey(accessList);
                    }
                }
                //get dependency event id for current template event id
                prodEventId = (String) task.get(SELECT_TNA_DEF_DEPENDENCY_EVENT_ID);
                events.put(eventDefId, new Event(event.getObjectId(), prodEventId, sequence, duration));
            }
        }

        // Definitions in the template dependency map that produced no level-two row here have
        // their existing events deleted together. For example, with map keys D1, D2 and D3 but
        // rows only for D1 and D2, the event for D3 is deleted if it exists.
        if (dependencyEvents != null) {
            List<String> oldEventsId = new ArrayList<String>();

            Map.Entry<String, String> current;
            for (Iterator<Map.Entry<String, String>> itor = dependencyEvents.entrySet().iterator(); itor.hasNext();) {
                current = itor.next();

                eventDefId = current.getKey();
                if (!events.containsKey(eventDefId)) {
                    // base on new create event map, if event id in dependency event does not exist
                    // it would be considered to delete
                    eventId = detail.getTnAEventId(eventDefId);
                    if (eventId != null && eventId.length() > 0) {
                        oldEventsId.add(eventId);
                    }
                }
            }

            if (oldEventsId.size() > 0) {
                String[] eventsId = new String[oldEventsId.size()];
                oldEventsId.toArray(eventsId);
                new DeleteMultiObjectsAction(eventsId).execute();
            }
        }

        return events;
    }

    /**
     * For each event in first, finds its predecessor in second by definition id and connects a
     * dependency from the event to it. Passing the same map twice links events within one detail.
     */
    private void createDependencies (Map<String, Event> first, Map<String, Event> second)
    {
        //install dependence relationship for current list events
        Event ev1;
        // The default is FS with lag 0; a predecessor with a higher sequence gives SF with lag -1,
        // e.g. event sequence 3 with predecessor sequence 5.
        Event ev2;
        String ev1Id;
        String ev2Id;
        String dependenceType;
        TnAEvent dependenceEv;
        int lagTime;

        ev2Id = null;
        Map<String, String> attr;
        Map.Entry<String, Event> current;
        for (Iterator<java.util.Map.Entry<String, Event>> itor = first.entrySet().iterator(); itor.hasNext();) {
            current = itor.next();
            ev1 = current.getValue();

            // if event can not find, skip it
            if (ev1 == null) {
                continue;
            }

            ev1Id = ev1.getObjectId();

            // The lookup misses when the predecessor definition is null or lives in the other
            // detail's map, and then no relationship is created for this pair.
            ev2 = second.get(ev1.getDependencyEventId());
            // dependence event exist
            if (ev2 != null) {
                ev2Id = ev2.getObjectId();
                dependenceType = "FS";
                dependenceEv = new TnAEvent(ev1Id);
                attr = new HashMap<String, String>();
                lagTime = 0;
                if (ev2.getSequence() > ev1.getSequence()) {
                    lagTime = -1;
                    dependenceType = "SF";
                    //store optional event 
                    this.optionalEvents.put(ev1Id, ev2Id);
                    // In end-event mode the event itself is also marked Optional with "As Soon As
                    // Possible".
                    if (TnAConstants.CALCULATED_FROM_END_EVENT.equals(calculatedFrom)) {

                        SurrogateObject opEv = new SurrogateObject(ev1Id);
                        opEv.setAttributeValues(OPTIONAL_EVENT_ATTR_MAP);
                    }
                }

                attr.put(TnAConstants.ATTR_DEPENDENCY_TYPE, dependenceType);
                attr.put(TnAConstants.ATTR_LAG_TIME, Integer.toString(lagTime));

                // pick FS as default dependence relationship
                // except SF relationship for optional events
                SurrogateObject dependent = new SurrogateObject(ev2Id);

                SurrogateRelationship rel = dependenceEv.connectDependency(dependent, attr);
                // Only SF links are stored here, so optionalEventsDep gets an entry for every key
                // put into optionalEvents.
                if( ev2.getSequence() > ev1.getSequence()) {
                    this.optionalEventsDep.put(ev1Id, rel.getId());
                }
            }
        }
    }

    /**
     * Walks each chain in optionalEvents and switches the relationship of its last link, the one
     * whose predecessor has no SF predecessor of its own, from SF to FF. With A→B and B→C, the
     * walk reaches C, which has no entry, so B→C becomes FF while A→B stays SF. Starting from B
     * gives the same result, because A's walk then stops at the already visited B.
     */
    private void setDependencyType ()
    {
        //for dependency detection from optional events, no need to check every optional events 
        //each optional event is visited only once while following the chains
        Set<String> traversalAccessEvents = new HashSet<String>();
        String curEv;
        String prevEv;
        String nextEv;
        Set<String> optionalEventsForFF = new HashSet<String>();

        if (this.optionalEvents != null && this.optionalEvents.size() > 0) {

            for (Iterator<java.util.Map.Entry<String, String>> itor = this.optionalEvents.entrySet().iterator(); itor
                    .hasNext();) {
                Map.Entry<String, String> cur = itor.next();

                curEv = cur.getKey();
                prevEv = curEv;
                // add returns false for an event already visited, which ends this walk; this also
                // ends it on cycles.
                while (traversalAccessEvents.add(curEv)) {
                  
                    nextEv = this.optionalEvents.get(curEv);
                    //if next event can not be found, end of the relation,set dependency relation id to ff
                    if (nextEv == null) {
                        // prevEv is the last event in the chain that has an entry, so its stored
                        // relationship is the final link.
                        optionalEventsForFF.add(this.optionalEventsDep.get(prevEv));
                        break;
                    }
                    prevEv = curEv;
                    curEv = nextEv;
                }
            }
        }
        
        //set relationship attribute to ff
        SurrogateRelationship rel;
        for( String relId : optionalEventsForFF ) {
            
            rel = new SurrogateRelationship(relId);
            rel.setAttributeValue(TnAConstants.ATTR_DEPENDENCY_TYPE, "FF");
        }
    }

    /**
     * Runs only in end-event mode. It finds the TnA subtasks whose event definition name equals
     * the end-event constant, takes the first match and starts the recursive walk from it with its
     * own sequence.
     */
    private void setOptionalEventsConstraintForDD1 ()
    {
        if (TnAConstants.CALCULATED_FROM_END_EVENT.equals(calculatedFrom)) {
            //build filter expression
            FilterCondition evDefFilterCondition = new FilterCondition(TNA_FILTER_EXPRESSION,
                    ConditionOperator.EQUAL, TnAConstants.CALCULATED_FROM_END_EVENT);

            //get objects filster with specified condition,here is get end event
            List evs = tna.getSubtask(SELECT_EVENT_OBJECT, null, evDefFilterCondition.toString());
            Map endEv;
            // Without an end event no constraints are changed.
            if (evs != null && evs.size() > 0) {
                endEv = (Map) evs.get(0);
                String id = (String) endEv.get("id");
                this.setOptionalEventsConstraintForDD1(id, id, (String) endEv.get(SELECT_TNA_DEF_SEQ));
            }
        }
    }

    //this function is used to check the dependency events and find out optional events which position in front of not optional event
    //and set their constraint to ASAP
    private void setOptionalEventsConstraintForDD1 (String end, String current, String seq)
    {
        // Each event is expanded once per builder instance. This ends recursion on cycles, and a
        // later walk on the same instance skips events handled earlier.
        if (processedOptionEventsConstraint.add(current)) {

            TnAEvent evRealEv = new TnAEvent(current);

            List<String> filterList = SELECT_EVENT_OBJECT;
            // Fetches events joined to the current one by dependency relationships, one level
            // deep, together with their definition sequences.
            List evs = evRealEv.getRelatedObjects(TnAConsts.REL_DEPENDENCY, TnAConsts.TYPE_TNA_EVENT, true, true,
                    1, filterList, null, "", "");

            if (evs != null && evs.size() > 0) {
                Map ev;
                String evId;
                String evSeq;
                int currentSeq;
                int endSeq;
                String constrainType;
                for (Iterator itor = evs.iterator(); itor.hasNext();) {
                    ev = (Map) itor.next();

                    evId = (String) ev.get("id");
                    evSeq = (String) ev.get(SELECT_TNA_DEF_SEQ);

                    // currentSeq is the neighbour's sequence and endSeq is the current event's;
                    // blank values count as 0.
                    currentSeq = evSeq != null && evSeq.length() > 0 ? Integer.parseInt(evSeq) : 0;
                    endSeq = seq != null && seq.length() > 0 ? Integer.parseInt(seq) : 0;

                    // The neighbour is expanded before it is checked, with the current event
                    // passed as its end, so the deeper call never changes the event it was reached
                    // from.
                    this.setOptionalEventsConstraintForDD1(current, evId, evSeq);
                    // For example, with the current event at sequence 5, a neighbour at sequence 7
                    // with "As Late As Possible" becomes Optional with "As Soon As Possible",
                    // while a neighbour at sequence 4 is left unchanged.
                    if (currentSeq > endSeq && !end.equals(evId)) {

                        TnAEvent event = new TnAEvent(evId);
                        constrainType = event.getAttributeValue(TnAConstants.ATTR_TASK_CONSTRAINT_TYPE);
                        if (constrainType != null
                                && "As Late As Possible".equals(constrainType)) {

                            event.setAttributeValues(OPTIONAL_EVENT_ATTR_MAP);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gathers the dependency relationship ids of the detail's events that match the
     * from-dependency filter and disconnects them in one call. Nothing is disconnected when no
     * event matches.
     */
    private void removeDependencies (TnADetail detail)
    {

        String SELECT_DEPENDENCY_REL_ID = new ExpressionBuilder().from(TnAConsts.REL_DEPENDENCY).id().toString();

        String SELECT_DELETE_DEPENDENCY_LAST_LEVEL_FILTER = new ExpressionBuilder().from(TnAConsts.REL_DEPENDENCY)
                .toString();
        List<String> selects = new ArrayList<String>();
        selects.add("id");
        selects.add(SELECT_DEPENDENCY_REL_ID);

        List result = detail.getTnAEventDetail(selects, null, new FilterCondition(
                SELECT_DELETE_DEPENDENCY_LAST_LEVEL_FILTER, ConditionOperator.EQUAL, "True").toString());
        int size = result.size();
        if (size > 0) {

            Map relInfo;
            String relId;
            String[] relIds = new String[size];
            for (int i = 0; i < size; i++) {
                relInfo = (Map) result.get(i);
                relId = (String) relInfo.get(SELECT_DEPENDENCY_REL_ID);
                relIds[i] = relId;
            }
            SurrogateRelationship.disconnect(relIds);
        }
    }

    /**
     * Clears the dependencies of the product and each material detail before building, so build
     * can reconnect them. templateIds, keyed by detail object id, lets createEvents reuse existing
     * events instead of creating new ones.
     */
    public void rebuild (Map<String, String> templateIds)
    {
        this.removeDependencies(productDetail);
        if (this.materialDetails != null) {
            for (TnAMaterialDetail materialDetail : materialDetails) {
                this.removeDependencies(materialDetail);
            }
        }
        this.build(templateIds);
    }

    /**
     * Level of the event template rows in the template expansion; it is also the depth passed to
     * that expansion.
     */
    private static final int SELECT_TWO_LEVEL = 2;
    private static final String TNA_DETAIL_SELECT_DEPENDENCY_MATERIAL = new ExpressionBuilder().attribute(
            TnAConsts.ATTR_DEPENDENCY_MATERIAL).toString();
    private static final String TNA_SELECT_ESTIMATED_START_DATE = new ExpressionBuilder().attribute(
            TnAConsts.ATTR_TASK_ESTIMATED_START_DATE).toString();
    private static final String TNA_SELECT_ESTIMATED_FINISH_DATE = new ExpressionBuilder().attribute(
            TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE).toString();
    private static final String TNA_SELECT_PROCESS_DAYS = new ExpressionBuilder().attribute(TnAConsts.ATTR_PROCESS_DAYS)
            .toString();
    private static final String TNA_SELECT_LOOKUP_WORKING_DAY = new ExpressionBuilder().attribute(
            TnAConsts.ATTR_LOOKUP_WORKING_DAY).toString();
    /**
     * The estimated-duration select reads the template's ATTR_DURATION, which createEvents copies
     * into the estimated, base and plain duration attributes.
     */
    private static final String TNA_SELECT_ESTIMATED_DURATION = new ExpressionBuilder().attribute(
            TnAConsts.ATTR_DURATION).toString();
    /**
     * Path from the TnA through the production-TnA assortment order relationship to the linked
     * object, then through its FG facility relationship to the country. It feeds fgCOO for
     * non-early TnAs and "FG Country" calendars.
     */
    private static final String SELECT_PTNA_COO_EXPR = new ExpressionBuilder().to(
            TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from().from(AOConsts.REL_FG_FACILITY).to().attribute(
            AOConstants.ATTR_COUNTRY);
    private static final String[] TNA_SELECT_LIST = { "name", TNA_SELECT_ESTIMATED_START_DATE,
            TNA_SELECT_ESTIMATED_FINISH_DATE, SELECT_PTNA_COO_EXPR };
    private static final String SELECT_ATTR_COO = new ExpressionBuilder().attribute(TnAConsts.ATTR_COUNTRY_OF_ORIGIN)
            .toString();
    private static final String[] TNA_DETAIL_SELECT_LIST = { "type", TNA_DETAIL_SELECT_DEPENDENCY_MATERIAL,
            SELECT_ATTR_COO };
    /**
     * Same expression as the local one in createEvents; here it feeds SELECT_EVENT_OBJECT and the
     * sequence reads of the end-event walk.
     */
    private static final String SELECT_TNA_DEF_SEQ = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to()
            .attribute(TnAConsts.ATTR_SEQUENCE).toString();
    /**
     * Selects shared by the end-event lookup and the recursive walk, including the definition
     * sequence they compare.
     */
    private static final List<String> SELECT_EVENT_OBJECT = new ArrayList<String>();
    static {
        SELECT_EVENT_OBJECT.add("id");
        SELECT_EVENT_OBJECT.add("type");
        SELECT_EVENT_OBJECT.add("name");
        SELECT_EVENT_OBJECT.add("revision");
        SELECT_EVENT_OBJECT.add(SELECT_TNA_DEF_SEQ);

    };
    /**
     * Name of the event definition behind a subtask, compared with the end-event constant to find
     * the end event.
     */
    private static final String TNA_FILTER_EXPRESSION = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().name()
            .toString();

    //use this mao to set constraint type and requirement to optional events 
    private static final Map<String, String> OPTIONAL_EVENT_ATTR_MAP;
    static {
        // Applied by createDependencies in end-event mode and by the DD1 walk, where it replaces
        // "As Late As Possible".
        OPTIONAL_EVENT_ATTR_MAP = new HashMap<String, String>();
        OPTIONAL_EVENT_ATTR_MAP.put(TnAConsts.ATTR_TASK_REQUIREMENT, "Optional");
        OPTIONAL_EVENT_ATTR_MAP.put(TnAConstants.ATTR_TASK_CONSTRAINT_TYPE,
                "As Soon As Possible");

    }


}
