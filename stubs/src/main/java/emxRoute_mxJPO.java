// Stand-in for the host's program emxRoute (a route program the product-data kernel holds), with the methods the
// project's Route calls: resume (the project's Route.resumeRoute does the work), startTasksOnCurrentLevel (one Inbox
// Task per route node of the current level, the level moving on once all its nodes' tasks are complete; the new
// assignee is notified through MailUtil), setDueDateFromOffsetForGivenLevelTasks (Route.setDueDatesFromOffset for the
// nodes of a level), grantAccessOnRouteForMembers (the kernel keeps no access: granted) and
// validateStateBasedRouteStarting (1 when a content is not in the route's base state).
import com.calnera.apps.common.InboxTask;
import com.calnera.apps.common.Route;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.FrameworkStringResource;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import matrix.db.Context;
import matrix.util.StringList;

public class emxRoute_mxJPO {
    private static final String SEQUENCE = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_SEQUENCE + "]";
    private static final String NODE_ID = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_NODE_ID + "]";

    /** The route's id, the program's init argument (none for grantAccessOnRouteForMembers). */
    private final String routeId;

    public emxRoute_mxJPO(Context context, String[] args) {
        routeId = args.length > 0 ? args[0] : null;
    }

    public int resume(Context context, String[] args) throws Exception {
        new Route(routeId).resumeRoute(context);
        return 0;
    }

    public int startTasksOnCurrentLevel(Context context, String[] args) throws Exception {
        Route route = new Route(routeId);
        StringList relSelects = new StringList(new String[] {"id[connection]", SEQUENCE, NODE_ID, "attribute[" + DomainObject.ATTRIBUTE_ROUTE_ACTION + "]",
                "attribute[" + DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS + "]", "attribute[" + DomainObject.ATTRIBUTE_TITLE + "]"});
        MapList nodes = route.getRelatedObjects(context, DomainObject.RELATIONSHIP_ROUTE_NODE, "*", new StringList(new String[] {"id", "name"}),
                relSelects, false, true, (short) 1, "", "", 0);
        MapList tasks = route.getRelatedObjects(context, DomainObject.RELATIONSHIP_ROUTE_TASK, "*", new StringList(new String[] {"current", NODE_ID}),
                null, true, false, (short) 1, "", "", 0);
        // a node without a Route Node ID gets its connection's id, so that its task can name it
        TreeSet<Integer> levels = new TreeSet<>();
        for (Object o : nodes) {
            Map node = (Map) o;
            if (((String) node.get(NODE_ID)).isEmpty()) {
                node.put(NODE_ID, node.get("id[connection]"));
                MqlUtil.mqlCommand(context, "modify connection $1 $2 $3", new String[] {(String) node.get("id[connection]"), DomainObject.ATTRIBUTE_ROUTE_NODE_ID, (String) node.get(NODE_ID)});
            }
            levels.add(Integer.valueOf((String) node.get(SEQUENCE)));
        }
        String currentRouteNode = PropertyUtil.getSchemaProperty(context, "attribute_CurrentRouteNode");
        String currentNode = route.getInfo(context, "attribute[" + currentRouteNode + "]");
        Integer level = levels.ceiling(currentNode.isEmpty() ? 1 : Integer.parseInt(currentNode));
        // the level moves on while every node of it has tasks and all of them are complete
        while (level != null && levelDone(nodes, tasks, level)) level = levels.higher(level);
        if (level == null) return 0;
        if (!String.valueOf(level).equals(currentNode)) route.setAttributeValue(context, currentRouteNode, String.valueOf(level));

        Map routeInfo = route.getInfo(context, new StringList(new String[] {"type", "name", "owner"}));
        for (Object o : nodes) {
            Map node = (Map) o;
            if (!String.valueOf(level).equals(node.get(SEQUENCE)) || taskStates(tasks, (String) node.get(NODE_ID)).size() > 0) continue;
            InboxTask task = new InboxTask();
            Map made = task.createInboxTask(context);
            task.setId((String) made.get("id"));
            Map<String, String> attributes = new HashMap<>();
            attributes.put(DomainObject.ATTRIBUTE_ROUTE_NODE_ID, (String) node.get(NODE_ID));
            for (String a : new String[] {DomainObject.ATTRIBUTE_ROUTE_ACTION, DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS, DomainObject.ATTRIBUTE_TITLE}) {
                attributes.put(a, (String) node.get("attribute[" + a + "]"));
            }
            task.setAttributeValues(context, attributes);
            task.setOwner(context, (String) node.get("name"));
            DomainRelationship.connect(context, task, DomainObject.RELATIONSHIP_ROUTE_TASK, route);
            DomainRelationship.connect(context, task, DomainObject.RELATIONSHIP_PROJECT_TASK, new DomainObject((String) node.get("id")));
            MailUtil.sendNotification(context, new StringList((String) node.get("name")), null, null,
                    FrameworkStringResource.InboxTask_NewReassignSubjectPerson, null, null, FrameworkStringResource.InboxTask_NewReassignMessagePerson,
                    new String[] {"IBType", "IBName", "Type", "Name", "ROwner"},
                    new String[] {(String) made.get("type"), (String) made.get("name"), (String) routeInfo.get("type"), (String) routeInfo.get("name"),
                            (String) routeInfo.get("owner")},
                    new StringList((String) made.get("id")), null);
        }
        return 0;
    }

    private static boolean levelDone(MapList nodes, MapList tasks, int level) {
        for (Object o : nodes) {
            Map node = (Map) o;
            if (!String.valueOf(level).equals(node.get(SEQUENCE))) continue;
            StringList states = taskStates(tasks, (String) node.get(NODE_ID));
            if (states.isEmpty()) return false;
            for (Object s : states) if (!DomainObject.STATE_INBOX_TASK_COMPLETE.equals(s)) return false;
        }
        return true;
    }

    private static StringList taskStates(MapList tasks, String nodeId) {
        StringList states = new StringList();
        for (Object o : tasks) {
            Map task = (Map) o;
            if (nodeId.equals(task.get(NODE_ID))) states.add((String) task.get("current"));
        }
        return states;
    }

    public int setDueDateFromOffsetForGivenLevelTasks(Context context, String[] args) throws Exception {
        String offset = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_DueDateOffset") + "]";
        MapList nodes = new Route(routeId).getRelatedObjects(context, DomainObject.RELATIONSHIP_ROUTE_NODE, "*", null,
                new StringList(new String[] {"id[connection]", SEQUENCE, offset}), false, true, (short) 1, "", "", 0);
        MapList level = new MapList();
        for (Object o : nodes) {
            Map node = (Map) o;
            if (args[0].equals(node.get(SEQUENCE)) && UIUtil.isNotNullAndNotEmpty((String) node.get(offset))) level.add(node);
        }
        Route.setDueDatesFromOffset(context, level);
        return 0;
    }

    public int grantAccessOnRouteForMembers(Context context, String[] args) {
        return 0;
    }

    public int validateStateBasedRouteStarting(Context context, String[] args) throws Exception {
        String baseState = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_BASESTATE + "]";
        MapList contents = new Route(args[0]).getRelatedObjects(context, DomainObject.RELATIONSHIP_OBJECT_ROUTE, "*",
                new StringList(new String[] {"current", "policy"}), new StringList(baseState), true, false, (short) 1, "", "", 0);
        for (Object o : contents) {
            Map content = (Map) o;
            String state = (String) content.get(baseState);
            if (state.isEmpty() || "Ad Hoc".equals(state)) continue;
            if (!FrameworkUtil.lookupStateName(context, (String) content.get("policy"), state).equals(content.get("current"))) return 1;
        }
        return 0;
    }
}
