/*
 * Builds the list of human approvals behind a lifecycle transition of one business object, taken
 * from the completed routes that promoted it. getApproversForRouteTransition reads the object's
 * policy and the date it entered the from state, then finds completed, latest-revision routes
 * connected through Object Route whose base policy, base state and target state match the
 * transition. It keeps only routes with completion action "Promote Connected Object" that finished
 * after that date, using compareDate. It reads the inbox tasks of the kept routes and drops any
 * task whose comment contains a localized auto-complete text from getAutoComments, or whose
 * approval status is Auto Complete. The remaining tasks are returned as Approval objects, sorted.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class contains the methods to fetch the Approval data from a route.
 * 
 */
public class RouteApprovals
{
    /**
     * Logger shared by every method here. All messages go out at trace level, so they only appear
     * when the "Route" logger is set to trace.
     */
    protected static final XLogger _logger = XLoggerFactory.getXLogger("Route");
    /**
     * Date the route reached its Complete state. It is used both as an object select and as the
     * sort key for the route list.
     */
    private static final String SELECT_ACTUAL_TIME = "state[Complete].actual";

    /**
     * Get the approval from the route for the promote task
     * 
     * @param context
     *            -
     * @param sBOId
     *            - object id for which approvers to be fetched.
     * @param sFromState
     *            - Transition from state
     * @param sToState
     *            - Transition to state.
     * @return
     * @throws Exception
     */
    public static List<Approval> getApproversForRouteTransition(Context context, String sBOId, String sFromState, String sToState) throws Exception
    {
        _logger.trace("getApprovers bOId: {}", sBOId);
        _logger.trace("getApprovers fromState: {}", sFromState);
        _logger.trace("getApprovers toState: {}", sToState);
        List<Approval> approvals = new ArrayList<>();
        // Both states are needed to build the relationship filter below. Missing either one yields
        // an empty list rather than an exception.
        if (UIUtil.isNullOrEmpty(sFromState) || UIUtil.isNullOrEmpty(sToState))
        {
            return approvals; // return empty data if we dont have both from and to state details.
        }
        // Start time, used only to log the elapsed milliseconds just before returning.
        long lNow = System.currentTimeMillis();
        _logger.trace("getApproversForRouteTransition startTime : {}", lNow);
        StringList busNames = new StringList();
        busNames.add(DomainConstants.SELECT_POLICY);
        busNames.add(DomainConstants.SELECT_CURRENT);
        busNames.add(DomainConstants.SELECT_NAME);
        // The date the object entered the from state. Each route's completion date is compared
        // against it to discard routes from earlier passes through this state.
        busNames.add("state[" + sFromState + "].actual");

        DomainObject bo = new DomainObject(sBOId);
        Map<String, Object> objectInfo = bo.getInfo(context, busNames);
        _logger.trace("getApprovers objectInfo: {}", objectInfo);
        String sObjActualTime = (String) objectInfo.get("state[" + sFromState + "].actual");
        String sPolicy = (String) objectInfo.get(DomainConstants.SELECT_POLICY);
        // The route attributes hold symbolic names, so the policy alias and the reverse-looked-up
        // state names are what get compared below, not the display names.
        String sPolicyAlias = FrameworkUtil.getAliasForAdmin(context, "policy", sPolicy, true);
        String sStateFrom = FrameworkUtil.reverseLookupStateName(context, (String) objectInfo.get(DomainConstants.SELECT_POLICY), sFromState);
        String sStateTo = FrameworkUtil.reverseLookupStateName(context, (String) objectInfo.get(DomainConstants.SELECT_POLICY), sToState);
        String sPolicySelect = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_BASE_POLICY + "]";

        String sStateFromSelect = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_BASE_STATE + "]";
        String sRouteStateToSelect = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_TARGET_STATE + "]";
        // The completion-action attribute name is resolved through a schema property, so the
        // select follows whatever attribute that property maps to.
        String sRouteActionSelect = DomainObject.getAttributeSelect(PropertyUtil.getSchemaProperty(context, "attribute_RouteCompletionAction"));

        // Where condition for the completed route.
        StringBuffer sbRouteWhere = new StringBuffer();
        sbRouteWhere.append('(');
        sbRouteWhere.append(DomainConstants.SELECT_CURRENT).append(" == ").append('\'').append(DomainConstants.STATE_ROUTE_COMPLETE).append('\'').append(" && ");
        // Only routes in the Complete state that are the last revision qualify, so older revisions
        // of a reused route are ignored.
        sbRouteWhere.append("revision==last").append(')');

        StringBuffer sbRelWhere = new StringBuffer();
        sbRelWhere.append('(');
        // The three conditions are ANDed. For example, a route started on this policy from state A
        // with target state B matches a transition A to B.
        sbRelWhere.append('(').append(sPolicySelect).append(" == ").append('\'').append(sPolicyAlias).append('\'').append(')').append(" && ");
        sbRelWhere.append('(').append(sStateFromSelect).append(" == ").append('\'').append(sStateFrom).append('\'').append(')').append(" && ");
        sbRelWhere.append('(').append(sRouteStateToSelect).append(" == ").append('\'').append(sStateTo).append('\'').append(" || ").append(sRouteStateToSelect)
                .append(" == ").append('\'').append("").append('\'').append(')');
        sbRelWhere.append(')');

        StringList routeObjSelects = new StringList();
        routeObjSelects.add(DomainConstants.SELECT_PHYSICAL_ID);
        routeObjSelects.add(SELECT_ACTUAL_TIME);
        routeObjSelects.add(DomainConstants.SELECT_NAME);
        routeObjSelects.add(DomainConstants.SELECT_REVISION);
        routeObjSelects.add(sRouteActionSelect);
        // Follows Object Route from this object outward (from side, one level) to Route objects
        // that pass both where clauses. The two trailing arguments are the relationship filter and
        // a limit of 0.
        MapList routeList = bo.getRelatedObjects(context, DomainConstants.RELATIONSHIP_OBJECT_ROUTE, // relationship
                                                                                                    // pattern
                DomainConstants.TYPE_ROUTE, // object pattern
                routeObjSelects, // object selects
                null, // relationship selects
                false, // to direction
                true, // from direction
                (short) 1, // recursion level
                sbRouteWhere.toString(), // object where clause
                sbRelWhere.toString(), 0);
        // Sorted newest completion first, comparing values as dates rather than strings.
        routeList.sort(SELECT_ACTUAL_TIME, DomainConstants.SortDirection.DESCENDING.toString(), "date");
        _logger.trace("getApprovers routeList: {}", routeList);

        // Retrieve the route ids
        String sRouteName = null;
        String sRouteId;
        String sAction;
        String sCompleteActualTime;
        List<String> routeIds = new ArrayList<>();

        for (int i = 0; i < routeList.size(); i++)
        {
            Map mRoute = (Map) routeList.get(i);
            sRouteId = (String) mRoute.get(DomainConstants.SELECT_PHYSICAL_ID);
            sCompleteActualTime = (String) mRoute.get(SELECT_ACTUAL_TIME);
            sAction = (String) mRoute.get(sRouteActionSelect);

            // The action match ignores case. Routes with any other completion action did not
            // promote the object and are skipped.
            if ("Promote Connected Object".equalsIgnoreCase(sAction))
            {

                // A route counts only if it completed strictly after the object entered the from
                // state. For example, entering at 10:00 and completing at 11:00 is kept, while
                // completing at 09:00 (an earlier cycle) is dropped.
                if (compareDate(context, sObjActualTime, sCompleteActualTime))
                {
                    sRouteName = (String) mRoute.get(DomainConstants.SELECT_NAME);
                    routeIds.add(sRouteId);
                }
            }
        }

        _logger.trace("getApprovers routeIds: {}", routeIds);
        // No qualifying route means no approvals.
        if (routeIds.size() == 0)
        {
            return approvals;
        }

        // Loaded once and reused for every task in either branch below.
        List<String> autoCompleteComments = getAutoComments(context);
        if (routeIds.size() > 1)
        {

            // Several routes: read the task details through selects on each route
            String sRouteTaskSelect = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from." + DomainConstants.SELECT_CURRENT;
            String sRouteTaskTitleSelect = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from.attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";
            String sRouteCompleteActualSelect = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from.attribute["
                    + DomainConstants.ATTRIBUTE_ACTUAL_COMPLETION_DATE + "]";
            String sApprovalStatusSelect = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from.attribute[" + DomainConstants.ATTRIBUTE_APPROVAL_STATUS
                    + "]";
            String sRouteTaskActualSelect = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from." + DomainConstants.SELECT_CURRENT + ".actual";
            String sProjectName = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_TASK + "].to."
                    + DomainConstants.SELECT_NAME;
            String sComments = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from.attribute[" + DomainConstants.ATTRIBUTE_COMMENTS + "]";
            StringList objSelects = new StringList();
            objSelects.add(sRouteTaskSelect);
            objSelects.add(DomainConstants.SELECT_NAME);
            objSelects.add(sRouteTaskTitleSelect);
            objSelects.add(sRouteCompleteActualSelect);
            objSelects.add(sRouteTaskActualSelect);
            objSelects.add(sApprovalStatusSelect);
            objSelects.add(sProjectName);
            objSelects.add(sComments);

            StringList relSelList = new StringList();
            relSelList.add(sRouteTaskSelect);
            relSelList.add(sRouteTaskTitleSelect);
            relSelList.add(sRouteCompleteActualSelect);
            relSelList.add(sRouteTaskActualSelect);
            relSelList.add(sApprovalStatusSelect);
            relSelList.add(sProjectName);
            relSelList.add(sComments);

            // Reads all kept routes in one call. The second list names the selects that the loop
            // below reads back as StringList values per route.
            MapList orderedObjList = DomainObject.getInfo(context, routeIds.toArray(new String[routeIds.size()]), objSelects, relSelList);
            _logger.trace("getApprovers mapList: {}", orderedObjList);

            for (Iterator iterator = orderedObjList.iterator(); iterator.hasNext();)
            {
                Map taskMap = (Map) iterator.next();
                StringList completionDateList = (StringList) taskMap.get(sRouteCompleteActualSelect);
                StringList approvalStatusList = (StringList) taskMap.get(sApprovalStatusSelect);
                StringList projectList = (StringList) taskMap.get(sProjectName);
                StringList commentList = (StringList) taskMap.get(sComments);
                StringList titleList = (StringList) taskMap.get(sRouteTaskTitleSelect);
                // The loop walks the task lists by index, with the size of projectList setting the
                // count. The status, comment, date and title lists must line up entry for entry
                // with projectList, and each must have at least as many entries.
                for (int i = 0; i < projectList.size(); i++)
                {
                    String sApprovalStatus = (String) approvalStatusList.get(i);
                    String sComment = (String) commentList.get(i);
                    boolean isAutoComment = false;
                    // A comment that contains any of the localized auto-complete texts marks the
                    // task as completed by the system rather than by a person.
                    for (String sAutocomplete : autoCompleteComments)
                    {
                        if (sComment.contains(sAutocomplete))
                        {
                            isAutoComment = true;
                            break;
                        }
                    }
                    _logger.trace("getApprovers approvalStatus: {}", sApprovalStatus);
                    _logger.trace("getApprovers comments: {}", sComment);
                    _logger.trace("getApprovers isAutoComment: {}", isAutoComment);
                    // A task is kept only if it passes both tests. An Auto Complete status alone
                    // excludes it even when its comment is an ordinary one.
                    if (!isAutoComment && !"Auto Complete".equalsIgnoreCase(sApprovalStatus))
                    {
                        String sCompletionDate = (String) completionDateList.get(i);
                        // In this branch the route name comes from the route row itself, so each
                        // approval carries the name of its own route.
                        String sTaskRouteName = (String) taskMap.get(DomainConstants.SELECT_NAME);
                        String sTitle = (String) titleList.get(i);
                        approvals.add(new Approval(context, (String) projectList.get(i), sTitle, sCompletionDate, sTaskRouteName));
                    }
                }
            }
        }
        // A single route: expand its inbox tasks
        else
        {
            // Single-valued here, because each map returned below describes one inbox task.
            String sProjectName = "from[" + DomainObject.RELATIONSHIP_PROJECT_TASK + "].to." + DomainObject.SELECT_NAME;
            String sRouteTaskRel = DomainConstants.RELATIONSHIP_ROUTE_TASK;
            String sRouteTaskType = DomainConstants.TYPE_INBOX_TASK;

            StringList lsInboxTaskSelects = new StringList();
            lsInboxTaskSelects.add(sProjectName);
            lsInboxTaskSelects.add("attribute[" + DomainObject.ATTRIBUTE_ACTUAL_COMPLETION_DATE + "]");
            lsInboxTaskSelects.add("attribute[" + DomainObject.ATTRIBUTE_COMMENTS + "]");
            lsInboxTaskSelects.add("attribute[" + DomainObject.ATTRIBUTE_TITLE + "]");
            lsInboxTaskSelects.add("attribute[" + DomainConstants.ATTRIBUTE_APPROVAL_STATUS + "]");
            lsInboxTaskSelects.add("current.actual");

            // Expands the one kept route toward its inbox tasks: tasks on the from side of Route
            // Task whose relationship points at the route, one level deep, with no filters.
            MapList mlInboxTasks = new DomainObject(routeIds.get(0)).getRelatedObjects(context, sRouteTaskRel, // relationship
                                                                                                              // pattern
                    sRouteTaskType, // object pattern
                    lsInboxTaskSelects, // object selects
                    new StringList(), // relationship selects
                    true, // to direction
                    false, // from direction
                    (short) 1, // recursion level
                    null, // object where clause
                    null);

            _logger.trace("getApprovers mlInboxTasks: {}", mlInboxTasks);

            for (Iterator iterator = mlInboxTasks.iterator(); iterator.hasNext();)
            {
                Map taskDetails = (Map) iterator.next();
                String sApprovalStatus = (String) taskDetails.get("attribute[" + DomainConstants.ATTRIBUTE_APPROVAL_STATUS + "]");
                String sComment = (String) taskDetails.get("attribute[" + DomainObject.ATTRIBUTE_COMMENTS + "]");
                boolean isAutoComment = false;
                for (String sAutocomplete : autoCompleteComments)
                {
                    // Same auto-comment test as in the multi-route branch, applied to this task's
                    // own comment.
                    if (sComment.contains(sAutocomplete))
                    {
                        isAutoComment = true;
                        break;
                    }
                }
                _logger.trace("getApprovers approvalStatus: {}", sApprovalStatus);
                _logger.trace("getApprovers comments: {}", sComment);
                _logger.trace("getApprovers isAutoComment: {}", isAutoComment);
                if (!isAutoComment && !"Auto Complete".equalsIgnoreCase(sApprovalStatus))
                {
                    String sCompletionDate = (String) taskDetails.get("attribute[" + DomainObject.ATTRIBUTE_ACTUAL_COMPLETION_DATE + "]");
                    String sTitle = (String) taskDetails.get("attribute[" + DomainObject.ATTRIBUTE_TITLE + "]");
                    // Uses the name recorded in the matching loop. With a single kept route, that
                    // is this route's name.
                    approvals.add(new Approval(context, (String) taskDetails.get(sProjectName), sTitle, sCompletionDate, sRouteName));
                }
            }

        }
        // Approvals are returned in the natural order that Approval defines, whichever branch
        // produced them.
        Collections.sort(approvals);
        _logger.trace("getApproversForRouteTransition endTime in millis : {}", System.currentTimeMillis() - lNow);
        _logger.trace("getApprovers approvers: {}", approvals);
        return approvals;
    }

    private static List<String> getAutoComments(Context context)
    {
        // The auto-complete comment is looked up in each of these fixed locales. A task
        // auto-completed under any of them is recognized, whatever locale the caller is using.
        List<String> languages = Arrays.asList("en", "de", "fr", "ja", "ko", "ru", "zh", "es", "it", "cs", "pl", "pt-br");
        List<String> autoCommentsList = new ArrayList<>();
        for (String language : languages)
        {
            // The same resource key is read once per locale, so the returned list has one entry
            // per language, in the order of the list above.
            String autoCompleteComment = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language),
                    "emxFramework.ProgramObject.eServicecommonCompleteTask.AutoCompleteCommment");
            autoCommentsList.add(autoCompleteComment);
        }
        return autoCommentsList;
    }

    private static boolean compareDate(Context context, String sDate1, String sDate2)
    {
        // Both strings must be in the configured eMatrix date format. Month and day names are
        // parsed with the US locale regardless of the user's locale.
        SimpleDateFormat df = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
        boolean startsBefore = false;
        Date date1 = null;
        Date date2 = null;
        try
        {
            date1 = df.parse(sDate1);
            date2 = df.parse(sDate2);
        }
        catch (ParseException e)
        {
            _logger.trace("compareDate exception in parsing: {}", e.getMessage());
            // A date that cannot be parsed makes the comparison false, so the route is dropped
            // instead of failing the whole lookup.
            return startsBefore;
        }
        // The second date must be strictly later than the first. Equal timestamps return false.
        if (date2.after(date1))
        {
            startsBefore = true;
        }
        return startsBefore;
    }
}
