package com.calnera.apps.common;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

public class Route extends DomainObject implements Subscribable, MessageHolder {

    /**
     * Reads the Modeler Type attribute from the Object Route relationship that points to this
     * route.
     */
    public static final String SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE = "to["
            + RELATIONSHIP_OBJECT_ROUTE + "].attribute["
            + ATTRIBUTE_MODELER_TYPE + "]";

    public List<String> getAllTaskCompletedUsers(Context context) throws Exception {

        String SELECT_ROUTE_TASK_PROMOTE_HISTORY = "to[Route Task].from.history.promote";
        // The list keeps duplicates, so a user who completed two tasks appears twice.
        List<String> ALL_COMPLETED_TASK_USERS = new ArrayList<String>();
        StringList routeTaskHistory = getInfoList(context,
                SELECT_ROUTE_TASK_PROMOTE_HISTORY);
        if (routeTaskHistory != null) {
            for (int i = 0; i < routeTaskHistory.size(); i++) {
                String strHistoryItem = (String) routeTaskHistory.get(i);
                // Only promote entries that mention Complete and hold both markers are kept. The
                // user is the trimmed text between "user:" and "time:", so "user: A1 time: x"
                // gives "A1".
                if (strHistoryItem.contains("Complete")) {
                    if (strHistoryItem.contains("user:")
                            && strHistoryItem.contains("time:")) {
                        ALL_COMPLETED_TASK_USERS.add(strHistoryItem.substring(
                                strHistoryItem.indexOf("user:") + "user:".length(),
                                strHistoryItem.indexOf("time:")).trim());
                    }
                }
            }
        }
        return ALL_COMPLETED_TASK_USERS;
    }

    /**
     * This fucntion get all current active routetasks which are inbox tasks.
     * 
     * @param context The user context of the user requesting this function.
     * @param routeId
     * @param selects
     * @return List<Map<String,String>>
     * @throws Exception
     */
    public static List<Map<String, String>> getActiveInBoxTasks(Context context, String routeId, StringList selects)
            throws Exception {

        try {
            List<Map<String, String>> taskList = new ArrayList<Map<String, String>>();
            MapList relatedObjReList = null;
            Map<String, String> relatedObjMap = null;

            String routetask = "";
            String taskAssignee = "";
            StringList selectRouteTask = new StringList();

            DomainObject routeObj = new DomainObject(routeId);
            StringList objectRouteSelects = new StringList();
            String taskUser = "";
            String taskOwner = "";

            String mqlCmd = "print bus $1 select $2 dump $3";
            // The first argument is the id of an object, not a route. The select returns the ids
            // of its In Process routes, joined by "|" for the split below.
            String[] args = { routeId, "from[Object Route|to.current==\"In Process\"].to.id", "|" };

            String routeIdsString = MqlUtil.mqlCommand(context, mqlCmd, args);
            StringList routeIds = StringUtil.split(routeIdsString, "|");

            // The caller's list, when given, is modified in place: current, Route Task User and
            // owner are appended to it.
            if (selects == null) {
                selects = new StringList();
            }
            selects.add(DomainConstants.SELECT_CURRENT);
            taskAssignee = "attribute[Route Task User].value";
            selects.add(taskAssignee);
            selects.add(DomainConstants.SELECT_OWNER);
            String taskCondtion = "current != Complete";
            Iterator itr = routeIds.iterator();
            while (itr.hasNext()) {
                // routeId is reused here for each route found. Each task map is tagged with that
                // id under "Route Id".
                routeId = (String) itr.next();
                routeObj = new DomainObject(routeId);
                relatedObjReList = routeObj.getRelatedObjects(context, // context
                        "Route Task", // relationship pattern
                        "Inbox Task", // object pattern
                        selects, // object selects
                        null, // relationship selects
                        true, // to direction
                        false, // from direction
                        (short) 1, // recursion level
                        taskCondtion, // object where clause
                        null, 0);

                for (Iterator iterator = relatedObjReList.iterator(); iterator.hasNext();) {
                    relatedObjMap = (Map<String, String>) iterator.next();
                    taskUser = relatedObjMap.get(taskAssignee);
                    taskOwner = relatedObjMap.get(SELECT_OWNER);
                    relatedObjMap.put("Route Id", routeId);
                    // An empty assignee adds the task only when the context user owns it. A
                    // "group_" or "role_" assignee is resolved as a symbolic name and adds the
                    // task only when the user holds that assignment. Any other assignee value is
                    // never added.
                    if (taskUser.equals("")) {
                        if (context.getUser().equals(taskOwner)) {
                            taskList.add(relatedObjMap);
                        }
                    } else if (taskUser.startsWith("group_") || taskUser.startsWith("role_")) {
                        if (PersonUtil.hasAssignment(context, PropertyUtil.getSchemaProperty(context, taskUser))) {
                            taskList.add(relatedObjMap);
                        }
                    }
                }
            }

            return taskList;

        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Groups the route's nodes by the key that parallelNodes gives each node id. The result maps
     * each key to the set of node descriptors.
     */
    public static HashMap<String, Set<String>> getAllRouteNodes(Context context, String routeId, HashMap<String, String> parallelNodes) {
        HashMap<String, Set<String>> splitNodes = new HashMap<String, Set<String>>();
        try {
            String attributeUserGroupLevelInfo = PropertyUtil.getSchemaProperty(context, "attribute_UserGroupLevelInfo");
            String attributeUserGroupAction = PropertyUtil.getSchemaProperty(context, "attribute_UserGroupAction");
            String attributeParallelNodeProcessionRule = PropertyUtil.getSchemaProperty(context, "attribute_ParallelNodeProcessionRule");
            PropertyUtil.getSchemaProperty(context, "type_Group");
            String typeGrouProxy = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");

            Route route = new Route(routeId);
            Pattern nodePattren = new Pattern(TYPE_PERSON);
            nodePattren.addPattern(TYPE_ROUTE_TASK_USER);
            nodePattren.addPattern(typeGrouProxy);

            StringList busSelect = new StringList(3);
            busSelect.add("attribute[" + attributeUserGroupLevelInfo + "]");
            busSelect.add("attribute[" + attributeUserGroupAction + "]");
            busSelect.add("attribute[" + attributeParallelNodeProcessionRule + "]");
            busSelect.add("attribute[" + ATTRIBUTE_ROUTE_SEQUENCE + "]");
            busSelect.add(DomainConstants.SELECT_PHYSICAL_ID);
            busSelect.add(DomainConstants.SELECT_ID);
            SelectList relSelect = new SelectList(3);
            MapList relatedNodes = route.getRelatedObjects(context, RELATIONSHIP_ROUTE_NODE, nodePattren.getPattern(), relSelect, busSelect, false,
                    true, (short) 1, "", "", null, null, null);
            // The sort is numeric, so sequence 10 comes after 9. The sets are HashSets, so they do
            // not keep this order.
            relatedNodes.sort("attribute[" + ATTRIBUTE_ROUTE_SEQUENCE + "]", "ascending", "integer");
            for (Iterator iterator = relatedNodes.iterator(); iterator.hasNext();) {
                Map routeNodeInfo = (Map) iterator.next();
                String routeLevelInfo = (String) routeNodeInfo.get("attribute[" + attributeUserGroupLevelInfo + "]");
                String parallelUsers = (String) routeNodeInfo.get("attribute[" + attributeParallelNodeProcessionRule + "]");
                String routeAction = (String) routeNodeInfo.get("attribute[" + attributeUserGroupAction + "]");
                String sequence = (String) routeNodeInfo.get("attribute[" + ATTRIBUTE_ROUTE_SEQUENCE + "]");
                String physicalId = (String) routeNodeInfo.get("physicalid");
                String nodeId = (String) routeNodeInfo.get("id");
                String key = "";
                // A physical id match wins over an object id match. A node found in neither is
                // grouped under the empty-string key.
                if (parallelNodes.containsKey(physicalId)) {
                    key = (String) parallelNodes.get(physicalId);
                } else if (parallelNodes.containsKey(nodeId)) {
                    key = (String) parallelNodes.get(nodeId);
                }
                if (!splitNodes.containsKey(key))
                    splitNodes.put(key, new HashSet<String>());
                Set<String> nodeSet = (Set<String>) splitNodes.get(key);
                // Level info wins over the parallel rule, and the parallel rule wins over the
                // "All" fallback. For example, level info "2" with action "Approve" gives
                // "Splited~2~Approve".
                if (UIUtil.isNotNullAndNotEmpty(routeLevelInfo))
                    nodeSet.add("Splited~" + routeLevelInfo + "~" + routeAction);
                else if (UIUtil.isNotNullAndNotEmpty(parallelUsers))
                    nodeSet.add(parallelUsers);
                else
                    nodeSet.add("All");
                splitNodes.put(key, nodeSet);
            }
        } catch (Exception e) {
        }
        return splitNodes;
    }

    /**
     * Starts a route from the template linked, through Initiating Route Template, to the object's
     * own template. Every failure reaches the caller as a FrameworkException that carries only the
     * original message.
     */
    public static Route createAndStartRouteFromLinkRouteTemplate(Context context, String objectId, String routeOwner, boolean isNotificationRequired)
            throws FrameworkException {
        Route route = null;

        boolean didPush = false;

        try {
            ContextUtil.pushContext(context);

            String attributeRouteCompletionAction = PropertyUtil.getSchemaProperty(context, "attribute_RouteCompletionAction");
            String attributeDemoteOnRejection = PropertyUtil.getSchemaProperty(context, "attribute_DemoteOnRejection");
            String relLinkRouteTemplate = PropertyUtil.getSchemaProperty(context, "relationship_LinkRouteTemplate");
            StringList finalSelectable = new StringList();

            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.id");
            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.name");
            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].id");
            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].attribute[" + attributeRouteCompletionAction + "]");
            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].attribute[" + attributeDemoteOnRejection + "]");
            finalSelectable.add("owner");
            finalSelectable.add(DomainConstants.SELECT_NAME);
            finalSelectable.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
            finalSelectable.add(DomainConstants.SELECT_PHYSICAL_ID);
            finalSelectable.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);

            DomainObject routeObj = new DomainObject();
            routeObj.setId(objectId);
            Map routeInfoMap = routeObj.getInfo(context, finalSelectable);

            String templateId = (String) routeInfoMap
                    .get("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.id");

            String routeCompletionAction = (String) routeInfoMap.get("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate
                    + "].attribute[" + attributeRouteCompletionAction + "]");

            String demoteOnRejection = (String) routeInfoMap.get("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate
                    + "].attribute[" + attributeDemoteOnRejection + "]");

            // When isNotificationRequired is false, no route is created: a creation-failed
            // notification goes to routeOwner alone and null is returned.
            if (!isNotificationRequired) {
                Map<String, String> routeContentsMap = getRouteContents(context, objectId);
                Map<String, String> synchNotificationContents = new HashMap<String, String>();
                synchNotificationContents.putAll(routeContentsMap);
                synchNotificationContents.put("ROUTE_NAME", (String) routeInfoMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
                synchNotificationContents.put("ROUTE_ID", (String) routeInfoMap.get(DomainConstants.SELECT_PHYSICAL_ID));
                // If the logged-in user name cannot be read, SENDER_USER is left out of the map
                // and the notification is still sent.
                try {
                    synchNotificationContents.put("SENDER_USER", PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME"));
                } catch (FrameworkException ex) {

                }
                synchNotificationContents.put("TEMPLATE",
                        (String) routeInfoMap.get("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.name"));

                List<String> synchReceipentList = new ArrayList<String>();
                synchReceipentList.add(routeOwner);
                String routeTemplateType = (String) routeInfoMap.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);

                RouteTaskNotification routeTaskNotification = RouteTaskNotification.getInstance(context, (String) synchNotificationContents.get("ROUTE_CONTENT_TYPES"), routeTemplateType);
                routeTaskNotification.sendRouteCreationFailed3DNotification(context, synchNotificationContents, synchReceipentList, isNotificationRequired);
                return route;
            }
            // With no linked template id, nothing is created and the method returns null.
            if (UIUtil.isNotNullAndNotEmpty(templateId)) {
                try {

                    DomainObject domRouteOwner = PersonUtil.getPersonObject(context, routeOwner);
                    String routeOwnerInactive = domRouteOwner.getInfo(context, DomainConstants.SELECT_CURRENT);
                    if (routeOwnerInactive.equalsIgnoreCase(FrameworkUtil
                            .lookupStateName(context, DomainConstants.POLICY_PERSON, "state_Inactive"))) {
                        // An inactive owner ends here; the message key survives both outer
                        // rethrows, because each wraps only ex.getMessage().
                        throw new FrameworkException("emxComponents.Common.InactiveRouteOwner");
                    }

                    String assigneeSecurityContext = PersonUtil.getActiveSecurityContext(context);
                    boolean isVPLMAdmin = PersonUtil.isVPLMAdmin(context, assigneeSecurityContext);
                    boolean isVPLMOwner = PersonUtil.isVPLMOwner(context, assigneeSecurityContext);
                    boolean isVPLMReader = PersonUtil.isVPLMReader(context, assigneeSecurityContext);
                    boolean isVPLMAdminContext = false;
                    if (isVPLMAdmin || isVPLMOwner || isVPLMReader) {
                        isVPLMAdminContext = true;
                    }
                    // The VPLM flags above are read from the security context active before this
                    // switch; after it, route creation runs as the route owner. didPush is set
                    // only once the push succeeds, so the inner finally pops only this push.
                    ContextUtil.pushContext(context, routeOwner, null, context.getVault().getName());
                    didPush = true;
                    route = createRoute(context, objectId, routeOwner, templateId, routeCompletionAction, demoteOnRejection, isVPLMAdminContext);
                } catch (Exception ex) {
                    throw new FrameworkException(ex.getMessage());
                } finally {
                    if (didPush) {
                        ContextUtil.popContext(context);
                    }
                }

            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        } finally {
            // Always pops the push made on entry, and runs after the inner finally, so the two
            // pushes unwind in reverse order. It also runs on the early return of the notification
            // branch.
            ContextUtil.popContext(context);
        }
        return route;
    }

    /**
     * Returns null when the object has no linked template, or when any lookup fails.
     */
    private static String checkAndReturnLinkRouteTemplateId(Context context, String objectId) throws FrameworkException {
        String linkRouteTemplateId = null;
        try {
            String relLinkRouteTemplate = PropertyUtil.getSchemaProperty(context, "relationship_LinkRouteTemplate");
            StringList finalSelectable = new StringList();
            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.id");
            finalSelectable.add(DomainConstants.SELECT_OWNER);

            DomainObject routeObj = new DomainObject();
            routeObj.setId(objectId);
            Map routeInfoMap = routeObj.getInfo(context, finalSelectable);

            String templateId = (String) routeInfoMap
                    .get("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.id");
            linkRouteTemplateId = templateId;
        } catch (Exception ex) {

        }
        return linkRouteTemplateId;
    }
}
