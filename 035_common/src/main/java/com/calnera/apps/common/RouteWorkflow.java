/*
 * Builds the HTML and the jsPlumb connection script that draw a Route's workflow as a diagram of
 * task boxes running left to right. getRouteTaskNodes drives the rest in a fixed order: it reads
 * the Route Nodes and Inbox Tasks and sorts them, then counts nodes per Route Sequence, then
 * assigns phases and pixel positions. Only after that does it emit the start and end markers, the
 * parallel rule nodes and finally one box per Route Node. The positions, phase numbers and order
 * sizes written into each node map by getProcessionRuleNodesInfo are the shared state that later
 * steps read. The "taskN" element ids depend on every step walking mlRouteNodes in the same sorted
 * order.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>RouteWorkflow</code> class consists of operations to view and present workflows
 */
public class RouteWorkflow extends Route {

    /**
     * Select expression for the Route Node id attribute; it is read both from the Route Node
     * relationship and from each Inbox Task, and matching values link a node to its task.
     */
    private static final String SELECT_ROUTE_NODE_ID = "attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]";
    /**
     * The schema name is resolved once at class load with a null context, so this select string is
     * fixed for the life of the class.
     */
    private static final String SELECT_PARALLEL_NODE_PROCESSION_RULE = "attribute[" + PropertyUtil.getSchemaProperty((Context) null, "attribute_ParallelNodeProcessionRule") + "]";

    private static final long serialVersionUID = 1L;

    /**
     * Follows the Project Route relationship from the Route to read the name of the object at its
     * other end; the review case uses it as the displayed owner.
     */
    private static final String SELECT_ROUTE_OWNER_NAME = "from[" + RELATIONSHIP_PROJECT_ROUTE + "].to.name";
    private static final String SELECT_ROUTE_OWNER_ID = "from[" + RELATIONSHIP_PROJECT_ROUTE + "].to.id";
    /**
     * Inbox Task attribute whose value "Yes" marks a review task; putRouteTaskNode compares it to
     * "Yes".
     */
    private static final String SELECT_REVIEW_TASK = "attribute[" + ATTRIBUTE_REVIEW_TASK + "]";

    /**
     * Default constructor.
     */
    public RouteWorkflow() {
    }

    /**
     * Constructs a new RouteWorkflow object.
     * @param route String objectId of the Route.
     * @exception Exception if the operation fails
     */
    public RouteWorkflow(String route) throws Exception {
        // Only records the object id; no data is read until a method queries with a context.
        super(route);
    }

    /**
     * Builds the HTML for the task nodes of this Route and the script for their connection lines.
     * @param context the eMatrix <code>Context</code> object
     * @param summary whether titles and owners are shown as plain shortened text instead of links.
     * @param timezone the Client Timezone offset.
     * @return map holding the task HTML under "sbTasks" and the connection script under "sbConnections".
     * @throws FrameworkException if the operation fails
     * @throws ParseException if a date cannot be parsed
     */
    public HashMap<String, StringBuffer> getRouteTaskNodes(Context context, boolean summary, String timezone) throws FrameworkException, ParseException {

        // Both buffers go into the map before they are filled, so the caller gets the same objects
        // that the helper methods append to.
        StringBuffer sbTasks = new StringBuffer();
        StringBuffer sbConnections = new StringBuffer();
        HashMap<String, StringBuffer> mapHTML = new HashMap<String, StringBuffer>();
        mapHTML.put("sbConnections", sbConnections);
        mapHTML.put("sbTasks", sbTasks);

        // query Route Node objects
        MapList mlRouteNodes = getRouteNodesInfo(context);

        // With no Route Nodes there is nothing to lay out, and getNodeCountByOrder would fail on
        // an empty list. Instead a localized "no tasks" message is returned and sbConnections
        // stays empty.
        if (mlRouteNodes.size() > 0) {

            // query Route Task objects
            MapList mlRouteTasks = getRouteTasksInfo(context);

            // sort objects by scheduled due date
            mlRouteNodes.sort(SELECT_SCHEDULED_COMPLETION_DATE, "ascending", "date");
            // The second sort makes Route Sequence the main key, so nodes of one order sit next to
            // each other. Everything after this relies on that, including the index k that becomes
            // each "taskN" id.
            mlRouteNodes.sort(SELECT_ROUTE_SEQUENCE, "ascending", "integer");
            // Tasks are sorted only so that the first matching task found for a node is the
            // earliest due.
            mlRouteTasks.sort(SELECT_SCHEDULED_COMPLETION_DATE, "ascending", "date");

            // Example: sequences 1, 2, 2, 3 give the array [1, 2, 1].
            int[] aNodeCountByOrder = getNodeCountByOrder(mlRouteNodes);

            MapList mlParallelNodes = new MapList();
            // Fills mlParallelNodes as a side effect and writes phase, posLeft, positionInOrder
            // and itemsInOrder into each node map. putParallelRuleNode and addRouteTaskNodeHTML
            // read those keys.
            HashMap<String, Integer> mapProcessionRule = getProcessionRuleNodesInfo(mlParallelNodes, mlRouteNodes, aNodeCountByOrder);
            int iCountPhase = mapProcessionRule.get("iCountPhase");
            int iPosLeft = mapProcessionRule.get("iPosLeft");
            int iMaxRows = mapProcessionRule.get("iMaxRows");

            // Each row is 120 px high, so a widest order of 3 parallel nodes gives a 360 px
            // canvas.
            int iHeight = iMaxRows * 120;

            // query the current Route's properties
            StringList slRouteSelect = new StringList(2);
            slRouteSelect.add(SELECT_CURRENT);
            slRouteSelect.add(SELECT_ROUTE_OWNER_NAME);
            slRouteSelect.add(SELECT_ROUTE_OWNER_ID);

            // The Route state picks the completed styles of the start and end markers. The owner
            // name and id replace the assignee for review tasks.
            Map mapRouteOwnerInfo = getInfo(context, slRouteSelect);

            putStartEndNode(sbTasks, mapRouteOwnerInfo, iHeight, iPosLeft);
            // Must run after getProcessionRuleNodesInfo, because it links each rule node to the
            // route nodes whose phase is one higher.
            putParallelRuleNode(context, mlParallelNodes, mlRouteNodes, sbTasks, sbConnections, iHeight);

            putRouteTaskNode(context, mlRouteNodes, mlRouteTasks, mapRouteOwnerInfo, sbTasks, sbConnections, iHeight, iCountPhase, aNodeCountByOrder, summary, timezone);

        } else {
            // The fallback message is a centered table filling the full width.
            sbTasks.append("<table width=\"100%\"><tr>");
            sbTasks.append("<td align=\"center\"><b><i>" + EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.TaskSummary.NoTasksFound") + "</i></b></td>");
            sbTasks.append("</tr></table>");
        }

        // Holds "sTasks" and "sbConnections" whether or not any node was found.
        return mapHTML;
    }

    /**
     * Gets the information regarding the Route Nodes associated with a Route object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return MapList containing the Route Nodes for a Route object.
     * @throws FrameworkException if the operation fails
     */
    private MapList getRouteNodesInfo(Context context) throws FrameworkException {
        // The node selects name the Person or Route Task User at the far end of the relationship;
        // its name and id serve as the owner when no task exists yet.
        StringList objectSelects = new StringList();
        objectSelects.add(SELECT_NAME);
        objectSelects.add(SELECT_ID);

        StringList relSelects = new StringList();
        // Title, action, sequence, dates, procession rule, node id, comments and approval status
        // are relationship attributes. That is why they go in relSelects rather than
        // objectSelects.
        relSelects.add(SELECT_TITLE);
        relSelects.add(SELECT_ROUTE_ACTION);
        relSelects.add(SELECT_ROUTE_SEQUENCE);
        relSelects.add(SELECT_SCHEDULED_COMPLETION_DATE);
        relSelects.add(SELECT_ACTUAL_COMPLETION_DATE);
        relSelects.add(SELECT_PARALLEL_NODE_PROCESSION_RULE);
        relSelects.add(SELECT_ROUTE_NODE_ID);
        relSelects.add(SELECT_COMMENTS);
        relSelects.add(SELECT_APPROVAL_STATUS);

        Pattern typePattern = new Pattern(TYPE_PERSON);
        typePattern.addPattern(TYPE_ROUTE_TASK_USER);

        // Only one level is followed, with no where clauses and no limit, so every directly
        // connected node is returned.
        return getRelatedObjects(context, RELATIONSHIP_ROUTE_NODE, typePattern.getPattern(), objectSelects,
                                 relSelects, false, true, (short) 1,
                                 "",
                                 "", 0);
    }

    /**
     * Gets the information regarding the Route Tasks associated with a Route object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return MapList containing the Route Tasks for a Route object.
     * @throws FrameworkException if the operation fails
     */
    private MapList getRouteTasksInfo(Context context) throws FrameworkException {
        // Every value here sits on the Inbox Task object itself. No relationship selects are
        // requested, so relSelects is null.
        StringList objectSelects = new StringList();
        objectSelects.add(SELECT_NAME);
        objectSelects.add(SELECT_ID);
        objectSelects.add(SELECT_CURRENT);
        objectSelects.add(SELECT_SCHEDULED_COMPLETION_DATE);
        objectSelects.add(SELECT_ACTUAL_COMPLETION_DATE);
        objectSelects.add(SELECT_REVIEW_TASK);
        objectSelects.add(SELECT_TASK_ASSIGNEE);
        objectSelects.add(SELECT_ROUTE_NODE_ID);

        // Traverses in the direction opposite to getRouteNodesInfo, limited to Inbox Task objects
        // one level away.
        return getRelatedObjects(context, RELATIONSHIP_ROUTE_TASK, TYPE_INBOX_TASK, objectSelects,
                                 null, true, false, (short) 1,
                                 "",
                                 "", 0);
    }

    /**
     * Gets the number of Route Nodes in each Route Order
     *
     * @param mlRouteNodes the Route Nodes for a Route object.
     * @return the number of Route Nodes in each Route Order
     */
    private int[] getNodeCountByOrder(MapList mlRouteNodes) {

        // The list is already sorted ascending by sequence, so the last node carries the highest
        // sequence, which sizes the array.
        Map mapNode = (Map) mlRouteNodes.get(mlRouteNodes.size() - 1);
        String strRouteSequence = (String) mapNode.get(SELECT_ROUTE_SEQUENCE);
        if (UIUtil.isNullOrEmpty(strRouteSequence)) {
            // A node with no sequence is treated as order 1, and the value is written back into
            // the map. Later steps parse this key without checking it.
            mapNode.put(SELECT_ROUTE_SEQUENCE, "1");
            strRouteSequence = "1";
        }
        // Array index n-1 holds the count for sequence n. A sequence of 0 or a negative value
        // would not fit this range.
        int[] aNodeCountByOrder = new int[Integer.parseInt(strRouteSequence)];

        for (Iterator iterator = mlRouteNodes.iterator(); iterator.hasNext();) {
            mapNode = (Map) iterator.next();
            strRouteSequence = (String) mapNode.get(SELECT_ROUTE_SEQUENCE);
            if (UIUtil.isNullOrEmpty(strRouteSequence)) {
                mapNode.put(SELECT_ROUTE_SEQUENCE, "1");
                strRouteSequence = "1";
            }

            // Example: three nodes with sequence 2 leave aNodeCountByOrder[1] at 3.
            aNodeCountByOrder[Integer.parseInt(strRouteSequence) - 1]++;
        }

        return aNodeCountByOrder;
    }
    /**
     * Lays out the Route Nodes in phases and collects the parallel procession rule nodes.
     *
     * @param mlParallelNodes the Parallel Route node list for a Route object, filled by this method.
     * @param mlRouteNodes the Route Nodes for a Route object.
     * @param aNodeCountByOrder number of Route Nodes in each Route Order for a Route object.
     * @return map with the maximum rows, the phase count and the last left position.
     */
    private HashMap<String, Integer> getProcessionRuleNodesInfo(MapList mlParallelNodes, MapList mlRouteNodes, int[] aNodeCountByOrder) {

        // The method assigns each node a phase and a horizontal position, and adds an extra phase
        // for every parallel order. Example with sequences 1, 2, 2: the first node gets phase 1 at
        // left 150. Rule node "node2" then gets phase 2 at left 370. Both sequence-2 nodes get
        // phase 3 at left 500.
        HashMap<String, Integer> mapReturn = new HashMap<String, Integer>();
        String strRouteSequence = "";
        int iPositionInOrder = 1;
        int iMaxRows = 1;
        int iPosLeft = 0;
        int iPhase = 0;
        for (int i = 0; i < mlRouteNodes.size(); i++) {
            Map mapNode = (Map) mlRouteNodes.get(i);
            String iTempSeq = (String) mapNode.get(SELECT_ROUTE_SEQUENCE);
            int iSequence = Integer.parseInt(iTempSeq);

            // Comparing the raw strings works because the list is grouped by sequence; a new value
            // always starts a new order.
            if (iTempSeq.equals(strRouteSequence)) {
                // node in the same parallel order
                iPositionInOrder++;
            } else {
                // node in a diff parallel order

                iPhase++;
                // Orders with more than one node get a procession rule node in front of them. It
                // takes its own phase and a 130 px column, so phases are not the same as Route
                // Sequence numbers.
                if (aNodeCountByOrder[iSequence - 1] > 1) {
                    String strProcessionRule = (String) mapNode.get(SELECT_PARALLEL_NODE_PROCESSION_RULE);

                    // add the parallel processional rule nodes
                    if (i > 0) {
                        // 130 px for the box plus a 90 px gap after the previous column.
                        iPosLeft = iPosLeft + 130 + 90;

                    } else {
                        iPosLeft = iPosLeft + 130;
                    }

                    Map mapNodeParallel = new HashMap();
                    // The "node" plus phase id is the target that addRouteTaskNodeHTML builds as
                    // "node" plus the previous task's phase plus one.
                    mapNodeParallel.put("id", "node" + iPhase);
                    mapNodeParallel.put("posLeft", iPosLeft);
                    mapNodeParallel.put("phase", iPhase);
                    mapNodeParallel.put("rule", strProcessionRule);

                    mlParallelNodes.add(mapNodeParallel);
                    // The tasks of the parallel order sit 130 px to the right of their rule node,
                    // one phase later.
                    iPosLeft = iPosLeft + 130;
                    iPhase++;
                } else {

                    if (i == 0) {
                        // A first single-node order starts at 150 px, which leaves room for the
                        // start marker.
                        iPosLeft = iPosLeft + 150;
                    } else {
                        iPosLeft = iPosLeft + 130 + 90;
                    }
                }

                // Each new order restarts the row count at 1 for its first node.
                iPositionInOrder = 1;
            }

            // The largest number of nodes in one order sets iMaxRows, and with it the canvas
            // height.
            if (iPositionInOrder > iMaxRows) {
                iMaxRows = iPositionInOrder;
            }

            // These keys are added to the query result maps, so later steps read layout data from
            // the same maps as the attributes.
            mapNode.put("itemsInOrder", aNodeCountByOrder[iSequence - 1]);
            mapNode.put("positionInOrder", iPositionInOrder);
            mapNode.put("posLeft", iPosLeft);
            mapNode.put("phase", iPhase);
            strRouteSequence = iTempSeq;
        }

        mapReturn.put("iMaxRows", iMaxRows);
        // iPhase now holds the highest phase number used. addRouteTaskNodeHTML treats nodes in
        // that phase as the ones to join to the end marker.
        mapReturn.put("iCountPhase", iPhase);
        // This is the left position of the last column; the end marker is placed from it.
        mapReturn.put("iPosLeft", iPosLeft);

        return mapReturn;
    }
    /**
     * Adds HTML for the Start and End Nodes.
     *
     * @param sbTasks the StringBuffer for HTML Tasks.
     * @param mapRouteOwnerInfo the Owner infomation for a Route object.
     * @param iHeight the html div height.
     * @param iPosLeft the position left value.
     */
    private void putStartEndNode(StringBuffer sbTasks, Map mapRouteOwnerInfo, int iHeight, int iPosLeft) {
        // Start and end are centered vertically, 45 px above the middle of the canvas.
        int iNodeTop = 0;
        int iEndTop = 0;
        int iNodeWidth = 150;
        int iEndWidth = 220;
        String sRouteCurrent = (String) mapRouteOwnerInfo.get(SELECT_CURRENT);
        String sStartCompleted = "";
        String sEndCompleted = "";
        int iTopStart = 45, iTopEnd = 45;

        // The start marker is drawn completed in every Route state except "Define". The end marker
        // counts as completed only in "Complete" or "Archive".
        if (!"Define".equals(sRouteCurrent)) {
            sStartCompleted = " completed";
        }
        if ("Complete".equals(sRouteCurrent) || "Archive".equals(sRouteCurrent)) {
            sEndCompleted = " completed";
        }
        // The end marker sits 220 px right of the last column. Example: last column at 500 px puts
        // the end at 720 px.
        iNodeWidth = iEndWidth;
        iNodeTop = (iHeight / 2) - iTopStart;
        iEndTop = (iHeight / 2) - iTopEnd;

        sbTasks.append("<div class=\"start" + sStartCompleted + "\" id=\"start\" style=\"top:" + iNodeTop + "px\"></div>");
        sbTasks.append("<div class=\"end" + sEndCompleted + "\" id=\"end\" style=\"top:" + iEndTop + "px;left:" + (iPosLeft + iNodeWidth) + "px;\"></div>");
    }

    /**
     * Adds HTML for the Parallel Order nodes.
     *
     * @param context the Matrix <code>Context</code> object.
     * @param mlParallelNodes the Parallel Route node list for a Route object.
     * @param mlRouteNodes the Route Nodes for a Route object.
     * @param sbTasks the StringBuffer for HTML Tasks.
     * @param sbConnections the StringBuffer for drawing different connection lines.
     * @param iHeight the html div height.
     */
    private void putParallelRuleNode(Context context, MapList mlParallelNodes, MapList mlRouteNodes, StringBuffer sbTasks, StringBuffer sbConnections,
                                     int iHeight) {
        // Rule nodes sit 30 px above the canvas middle.
        int iNodeTop = 0;
        String sNodeId = "";
        Integer iPosLeft = 0;
        Integer iPhase = 0;
        String sRule = "";

        // define connections

        int iRouteNodeId = 0;
        iNodeTop = (iHeight / 2) - 30;

        for (int i = 0; i < mlParallelNodes.size(); i++) {
            Map mapNodeParallel = (Map) mlParallelNodes.get(i);

            sNodeId = (String) mapNodeParallel.get("id");
            iPosLeft = (Integer) mapNodeParallel.get("posLeft");
            iPhase = (Integer) mapNodeParallel.get("phase");
            sRule = (String) mapNodeParallel.get("rule");

            // The div id is the "node" plus phase id. Task connections use the same string as
            // their target.
            sbTasks.append("<div class=\"node\" id=\"" + sNodeId + "\" style=\"top:" + iNodeTop + "px; left:" + iPosLeft + "px;\">");

            // A rule node with no rule shows the first three characters of the localized
            // "Unassigned" text, with the full text as its tooltip.
            if (UIUtil.isNullOrEmpty(sRule)) {
                String sUnassigned = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.Task.Unassigned");
                sbTasks.append("<label title=\"" + sUnassigned + "\">" + sUnassigned.substring(0, 3) + "</label>");
            } else {
                sbTasks.append("<label>" + sRule + "</label>");
            }

            sbTasks.append("</div>");

            // The counter restarts for each rule node so that it equals the index of the route
            // node in mlRouteNodes. That index is the k used for the "taskN" id in
            // putRouteTaskNode.
            iRouteNodeId = 0;
            int iNextPhase = iPhase + 1;

            for (int j = 0; j < mlRouteNodes.size(); j++) {

                Map mapNode = (Map) mlRouteNodes.get(j);

                // Only nodes in the phase right after this rule node, which are the parallel tasks
                // it governs, get a line from it.
                if (iNextPhase == (Integer) mapNode.get("phase")) {

                    sbConnections.append("jsPlumb.connect({ source:'" + sNodeId + "', target:'task" + iRouteNodeId + "' });");
                }

                iRouteNodeId++;
            }
        }
    }

    /**
     * Adds HTML for the Route Task and Node objects.
     *
     * @param context the Matrix <code>Context</code> object.
     * @param mlRouteNodes the Route Nodes for a Route object.
     * @param mlRouteTasks the Route Tasks for a Route object.
     * @param mapRouteOwnerInfo the Owner infomation for a Route object.
     * @param sbTasks the StringBuffer for HTML Tasks.
     * @param sbConnections the StringBuffer for drawing different connection lines.
     * @param iHeight the html div height.
     * @param iCountPhase number of Route Phases.
     * @param aiNodeCountByOrder number of Route Nodes in each Route Order for a Route object.
     * @param summary whether titles and owners are shown as plain shortened text instead of links.
     * @param timezone the Client Timezone offset.
     * @throws FrameworkException if the operation fails
     * @throws ParseException if the operation fails
     */
    private void putRouteTaskNode(Context context, MapList mlRouteNodes, MapList mlRouteTasks, Map mapRouteOwnerInfo, StringBuffer sbTasks,
                                  StringBuffer sbConnections, int iHeight, int iCountPhase, int[] aiNodeCountByOrder, boolean summary, String timezone) throws FrameworkException, ParseException {
        String sTitle = "";

        // One day in milliseconds. The property value multiplies it into a number of days; if the
        // value is missing or not a number, the delay stays at one day.
        long lYellowDelay = 24 * 60 * 60 * 1000;
        try {
            // Example: a property value of 2 gives 172,800,000 ms, so a task due within 48 hours
            // counts as approaching due.
            lYellowDelay = lYellowDelay * Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxTeamCentral.InBoxTask.YellowDelay"));
        } catch (Exception e) {
            // ignore in case of incorrect value specified
        }

        String sRouteNodeId = "";
        boolean bTaskIsCurrent = false;
        String sTaskId = "";
        String sTaskOwner = "";
        String sTaskOwnerId = "";
        boolean bFirst = true;
        for (int k = 0; k < mlRouteNodes.size(); k++) {
            Map mapNode = (Map) mlRouteNodes.get(k);

            sRouteNodeId = (String) mapNode.get(SELECT_ROUTE_NODE_ID);
            // without an associated task the route node id identifies the node
            sTaskId = sRouteNodeId;
            sTitle = (String) mapNode.get(SELECT_TITLE);

            sTaskOwner = (String) mapNode.get(SELECT_NAME);
            sTaskOwnerId = (String) mapNode.get(SELECT_ID);
            // Here "current" only means an Inbox Task exists for this node; it is reset for every
            // node.
            bTaskIsCurrent = false;

            // Tasks are sorted by due date, so the first match is the earliest due task for this
            // node.
            for (Iterator iterator = mlRouteTasks.iterator(); iterator.hasNext();) {
                Map mapRouteTask = (Map) iterator.next();

                // The node and the task are linked by equal Route Node id values.
                if (sRouteNodeId.equals((String) mapRouteTask.get(SELECT_ROUTE_NODE_ID))) {

                    // route node has an associated route task
                    sTaskOwner = (String) mapRouteTask.get(SELECT_TASK_ASSIGNEE);
                    String strReview = (String) mapRouteTask.get(SELECT_REVIEW_TASK);
                    String sTaskState = (String) mapRouteTask.get(SELECT_CURRENT);
                    if ("Yes".equals(strReview) && "Review".equals(sTaskState)) {
                        // A review task still in the "Review" state is shown as owned by the Route
                        // owner and labeled with the "Review" action. The action is written back
                        // into the node map, so addRouteTaskNodeHTML shows it.
                        sTaskOwner = (String) mapRouteOwnerInfo.get(SELECT_ROUTE_OWNER_NAME);
                        sTaskOwnerId = (String) mapRouteOwnerInfo.get(SELECT_ROUTE_OWNER_ID);
                        mapNode.put(SELECT_ROUTE_ACTION, "Review");
                    }
                    String sCompleteDate = (String) mapRouteTask.get(SELECT_ACTUAL_COMPLETION_DATE);
                    // The task's completion date replaces the one from the relationship, so
                    // getTaskImageAndStyle styles the node by the task's date.
                    mapNode.put(SELECT_ACTUAL_COMPLETION_DATE, sCompleteDate);
                    bTaskIsCurrent = true;
                    sTaskId = (String) mapRouteTask.get(SELECT_ID);
                    // Removing the match means one task can label only one node, and later nodes
                    // search fewer tasks.
                    iterator.remove();
                    break;
                }

            }
            // The owner passed here is the assignee name. getTaskImageAndStyle compares it to the
            // logged-in user to mark the user's own task.
            HashMap<String, String> mapRouteTaskProperties = getTaskImageAndStyle(context, mapNode, sTaskOwner, bTaskIsCurrent, lYellowDelay);
            String sLinkContent;
            // In summary mode the title is cut to 17 characters before HTML encoding, and "..." is
            // added after it. Otherwise a clickable label is built.
            if (summary) {
                if (sTitle.length() > 17) {
                    sLinkContent = XSSUtil.encodeForHTML(context, sTitle.substring(0, 17)) + "...";
                } else {
                    sLinkContent = XSSUtil.encodeForHTML(context, sTitle);
                }
            } else {
                sLinkContent = getTaskNodeURL(context, bTaskIsCurrent, sTitle, sTaskId);
            }

            String sTaskOwnerName;
            if (summary) {
                if (sTaskOwner.length() > 17) {
                    sTaskOwnerName = XSSUtil.encodeForHTML(context, sTaskOwner.substring(0, 17)) + "...";
                } else {
                    sTaskOwnerName = XSSUtil.encodeForHTML(context, sTaskOwner);
                }
            } else {
                // Full mode looks up the person's full name and builds a clickable span for it.
                sTaskOwnerName = getTaskOwnerURL(context, sTaskOwner, sTaskOwnerId);
            }
            // bFirst is threaded through every call, so once a phase-1 task has been drawn it
            // stays false for the rest of the loop.
            bFirst = addRouteTaskNodeHTML(context, mapNode, k, sbTasks, sbConnections, sLinkContent, sTaskOwnerName, mapRouteTaskProperties, iHeight, iCountPhase, bFirst, aiNodeCountByOrder,
                                          timezone);
        }

    }

    /**
     * Gets HTML for the Status and Style of the Route Task.
     *
     * @param context the Matrix <code>Context</code> object.
     * @param mapNode the infomation for a route node object.
     * @param sTaskOwner the Task Owner Name.
     * @param bTaskIsCurrent if the route task is current or not.
     * @param lYellowDelay the Yellow delay time.
     * @return Map Route Task Status and Style HTML.
     * @throws FrameworkException if the operation fails
     * @throws ParseException if the operation fails
     */
    private HashMap<String, String> getTaskImageAndStyle(Context context, Map mapNode, String sTaskOwner, boolean bTaskIsCurrent, long lYellowDelay)
                                                                                                                                                   throws FrameworkException,
                                                                                                                                                   ParseException {
        // Completion wins over everything else. Otherwise only nodes with an Inbox Task get the
        // active and due-date styles; nodes with neither get no extra style and no badge.
        HashMap<String, String> map = new HashMap<String, String>();
        String sImage = "";
        String sStyleTask = "";
        String sLoginUser = context.getUser();

        String sScheduledDate = (String) mapNode.get(SELECT_SCHEDULED_COMPLETION_DATE);
        String sCompleteDate = (String) mapNode.get(SELECT_ACTUAL_COMPLETION_DATE);
        String sStatus = (String) mapNode.get(SELECT_APPROVAL_STATUS);
        String sComments = (String) mapNode.get(SELECT_COMMENTS);

        if (UIUtil.isNotNullAndNotEmpty(sCompleteDate)) {
            sStyleTask = " completed";
            // The badge tooltip carries the node's comments, HTML encoded.
            sImage = "<span class=\"badge\" title=\"" + XSSUtil.encodeForHTML(context, sComments) + "\"></span>";

            if ("Approve".equals(sStatus)) {
                sStyleTask += " approved";
            } else if ("Reject".equals(sStatus)) {
                sStyleTask += " rejected";
            }
        } else if (bTaskIsCurrent) {

            // Marks the box as belonging to the logged-in user when the user name equals the owner
            // name.
            if (sLoginUser.equals(sTaskOwner)) {
                sStyleTask = " active my-task";
            } else {
                sStyleTask = " active";
            }

            if (UIUtil.isNotNullAndNotEmpty(sScheduledDate)) {
                Date nowDate = new Date(); // Current date
                Date dueDate = eMatrixDateFormat.getJavaDate(sScheduledDate); // due date

                // Example: with a one-day delay, a task due in 30 hours gets no badge. One due in
                // 10 hours gets the "Due" badge, and one due yesterday gets the "Late" badge.
                if (dueDate.before(nowDate)) {
                    sImage = "<span class=\"badge\" title=\"" + EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.Channel.Tasks.Status.Late") + "\"></span>";
                    sStyleTask += " past-due";
                } else if ((dueDate.getTime() - nowDate.getTime()) < lYellowDelay) {
                    sImage = "<span class=\"badge\" title=\"" + EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.Channel.Tasks.Status.Due") + "\"></span>";
                    sStyleTask += " approaching-due";
                }
            }
        }

        map.put("sImage", sImage);
        map.put("sStyleTask", sStyleTask);

        return map;
    }

    /**
     * Adds HTML for the Route Task and Node.
     *
     * @param context the Matrix <code>Context</code> object.
     * @param mapNode the Route Node infomation for a Route Task object.
     * @param k the Route Task index.
     * @param sbTasks the StringBuffer for HTML Tasks.
     * @param sbConnections the StringBuffer for drawing different connection lines.
     * @param sLinkContent the Task URL Name.
     * @param sTaskOwnerName the Task Owner URL.
     * @param mapRouteTaskProperties Map of the Route Task Status and Style HTML.
     * @param iHeight the html div height.
     * @param iCountPhase the number of phases.
     * @param bFirst whether no task of the first phase has been added yet.
     * @param aiNodeCountByOrder the Nodes count by order.
     * @param timezone the Client Timezone offset.
     * @return false once a task of the first phase has been added, else the given value.
     * @throws FrameworkException if the operation fails
     */
    private boolean addRouteTaskNodeHTML(Context context, Map mapNode, int k, StringBuffer sbTasks, StringBuffer sbConnections, String sLinkContent,
                                         String sTaskOwnerName, HashMap<String, String> mapRouteTaskProperties, int iHeight, int iCountPhase, boolean bFirst,
                                         int[] aiNodeCountByOrder, String timezone) throws FrameworkException {

        // These four values were stored by getProcessionRuleNodesInfo. A node map that never went
        // through it would give nulls here.
        Integer iPosLeft = (Integer) mapNode.get("posLeft");
        Integer iPositionInOrder = (Integer) mapNode.get("positionInOrder");
        Integer iItemsInOrder = (Integer) mapNode.get("itemsInOrder");
        Integer iPhase = (Integer) mapNode.get("phase");

        Integer iSlotH = iHeight / iItemsInOrder;
        // Splits the canvas height evenly among the order's nodes and centers each 120 px box in
        // its slot. Example: height 360 with 2 items gives slots of 180, so the tops are 30 and
        // 210 px. A single item gets a top of 120 px.
        Integer iNodeTop = (iSlotH - 120) / 2 + iSlotH * (iPositionInOrder - 1);
        String sAction = (String) mapNode.get(SELECT_ROUTE_ACTION);
        // Spaces in the action name become underscores to form the resource key.
        String sActionText = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Range.Route_Action." + sAction.replace(" ", "_"));
        String sDueDate = (String) mapNode.get(SELECT_SCHEDULED_COMPLETION_DATE);
        if (UIUtil.isNotNullAndNotEmpty(sDueDate)) {
            // The timezone string is parsed as a number, so it must hold a numeric offset.
            sDueDate = eMatrixDateFormat.getFormattedDisplayDateTime(context, sDueDate, false, eMatrixDateFormat.getEMatrixDisplayDateFormat(),
                                                                     Double.parseDouble(timezone), context.getLocale());
        }
        String sImage = mapRouteTaskProperties.get("sImage");
        String sStyleTask = mapRouteTaskProperties.get("sStyleTask");

        // The "task" plus k id is what every connection string uses to find this box.
        sbTasks.append("<div class=\"task" + sStyleTask + "\" id=\"task" + k + "\" style=\"top:" + iNodeTop + "px; left:" + iPosLeft + "px;\">");

        sbTasks.append("<span class=\"action\">" + sActionText + "</span>");
        sbTasks.append(sLinkContent);
        sbTasks.append(sTaskOwnerName);
        sbTasks.append("<span class=\"due-date\">" + sDueDate + "</span>");
        sbTasks.append(sImage);
        sbTasks.append("</div>");

        // A node in phase 1 is the first column and is joined straight to the start marker.
        if (iPhase == 1) {
            bFirst = false;
            sbConnections.append("jsPlumb.connect({ source:'start', target:'task" + k + "' });");
        }

        if (iPhase == iCountPhase) {
            // add last node
            sbConnections.append("jsPlumb.connect({ source:'task" + k + "', target:'end' });");
        } else {
            // draw connection line between nodes

            if (aiNodeCountByOrder[Integer.parseInt((String) mapNode.get("attribute[Route Sequence]"))] == 1) {
                // Skips the remaining nodes of this order to reach the first node of the next one.
                // Example: k=3 at position 1 of 2 gives 3+1+1 = 5.
                int iNext = k + 1 + (iItemsInOrder - iPositionInOrder);
                sbConnections.append("jsPlumb.connect({ source:'task" + k + "', target:'task" + iNext + "' });");
            } else {
                sbConnections.append("jsPlumb.connect({ source:'task" + k + "', target:'node" + (iPhase + 1) + "' });");
            }
        }

        // While no phase-1 task has been added, the first phase is a rule node, so start is joined
        // to "node1".
        if (bFirst) {
            sbConnections.append("jsPlumb.connect({ source:'start', target:'node1' });");
        }

        return bFirst;
    }

    /**
     * Gets the URL for the Task Name with tooltip.
     *
     * @param context the Matrix <code>Context</code> object.
     * @param bTaskIsCurrent if the route task is current or not.
     * @param sTitle the Task Title.
     * @param sTaskId the Task Object id, or the Route Node id if there is no task.
     * @return the Task Name as html URL.
     * @throws FrameworkException if the operation fails
     */
    private String getTaskNodeURL(Context context, boolean bTaskIsCurrent, String sTitle, String sTaskId) throws FrameworkException {
        String sToolbarParam = null;
        String sRelationshipParam = null;
        String sBody = null;
        // The full title is kept for the tooltip; the label shows at most 17 characters plus
        // "...".
        String sTitleTT = sTitle;
        if (sTitle.length() > 17) {
            sTitle = sTitle.substring(0, 17) + "...";
        }

        // This check runs after the cut, so an empty title gets the localized blank text only in
        // the label, and the tooltip stays empty.
        if (UIUtil.isNullOrEmpty(sTitle)) {
            sTitle = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.Task.Title.Blank");
        }

        if (bTaskIsCurrent) {
            // With a task, the label opens the task object's tree page.
            sBody = "<label class=\"object\" title=\"" + XSSUtil.encodeForHTML(context, sTitleTT) + "\" onClick=\"showModalDialog('";
            sBody += "../common/emxTree.jsp?objectId=" + sTaskId + "')\">";
            sBody += XSSUtil.encodeForHTML(context, sTitle);
            sBody += "</label>";
        } else {
            // Without a task, the label opens the Route Node task form. The id goes in as relId
            // and the Route's own id as objectId.
            sToolbarParam = "&toolbar=APPRoleNodeTaskActionsToolBar";
            sRelationshipParam = "&relId=" + sTaskId;
            String formLink = "../common/emxForm.jsp?form=APPRouteNodeTask";
            String strRouteId = getId(context);
            sBody = "<label class=\"object\" title=\"" + XSSUtil.encodeForHTML(context, sTitleTT) + "\" onClick=\"showModalDialog('";
            sBody += formLink + sToolbarParam + sRelationshipParam + "&objectId=" + strRouteId + "')\">";

            sBody += XSSUtil.encodeForHTML(context, sTitle);
            sBody += "</label>";
        }

        return (sBody);
    }

    /**
     * Gets the URL for the Task Owner Name.
     *
     * @param context the Matrix <code>Context</code> object.
     * @param sTaskOwner the Task Owner Name.
     * @param sTaskOwnerId the Task Owner Object id.
     * @return the Task Owner Name as html URL.
     * @throws FrameworkException if the operation fails
     */
    private String getTaskOwnerURL(Context context, String sTaskOwner, String sTaskOwnerId) throws FrameworkException {
        String sBody = null;
        // The tooltip shows the full name from PersonUtil; the label is cut to 17 characters plus
        // "...".
        String sTaskOwnerNameTT = PersonUtil.getFullName(context, sTaskOwner);
        String sTaskOwnerName = sTaskOwnerNameTT;
        if (sTaskOwnerName.length() > 17) {
            sTaskOwnerName = sTaskOwnerName.substring(0, 17) + "...";
        }

        sBody = "<span class=\"assignee\" title=\"" + XSSUtil.encodeForHTML(context, sTaskOwnerNameTT)  + "\"" ;
        // Clicking the name opens the tree page for the owner id: the node's Person or, for review
        // tasks, the Route owner.
        sBody += "onClick=\"showModalDialog('../common/emxTree.jsp?objectId=" + sTaskOwnerId + "')\">";
        sBody += XSSUtil.encodeForHTML(context, sTaskOwnerName);
        sBody += "</span>";

        return (sBody);
    }

}
