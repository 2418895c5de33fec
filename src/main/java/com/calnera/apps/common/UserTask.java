/*
 * Completes, approves, rejects or abstains on route inbox tasks and promotes project tasks,
 * returning a text of per-task refusal messages that is empty when the action was carried out.
 * doInboxTaskAction reads the task through getSelects and getInboxSelectables, checks route and
 * task state, and writes the task's attributes. It then either moves a review task or promotes an
 * ordinary task, setting the next order's due dates through shouldSetNextTaskDueDate,
 * getNextOrderOffsetTasks and setDueDatesFromOffset. When the route ends up Complete it publishes
 * completion events, using getProjectId to find the owning project. isCommentsRequired and
 * isListContainsApproveAction answer screen questions from the same task attributes.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Holds the schema attribute names that the constructor resolves; every other member either reads
 * them through getInboxSelectables and doInboxTaskAction or is static and works only from its
 * arguments.
 */
public class UserTask
{

    /**
     * Actual attribute names, looked up once per instance from symbolic names, used both to build
     * selects and to write attributes, so the same name is read and written.
     */
    String attrReviewCommentsNeeded;
    String sAttParallelNodeProcessonRule;
    String strApprovalStatusAttr;
    String attrTaskCommentsNeeded;
    String attrReviewComments;

    /**
     * Kind-of selects return "TRUE" or "FALSE" as text for each object; getProjectId compares them
     * case-insensitively to decide whether an object is already a project-like container.
     */
    static final String SELECT_KINDOF_PROJECT_TEMPLATE = "type.kindof[" + DomainConstants.TYPE_PROJECT_TEMPLATE + "]";
    static final String SELECT_KINDOF_PROJECT_SPACE = "type.kindof[" + DomainConstants.TYPE_PROJECT_SPACE + "]";
    static final String SELECT_KINDOF_PROJECT_CONCEPT = "type.kindof[" + DomainConstants.TYPE_PROJECT_CONCEPT + "]";
    /**
     * The two contract types are named literally rather than through a schema lookup, so these
     * selects depend on those exact type names.
     */
    static final String SELECT_KINDOF_CONTRACT = "type.kindof[Contract]";
    static final String SELECT_KINDOF_CONTRACT_TEMPLATE = "type.kindof[Contract Template]";

    /**
     * Resolves the attribute names before any method runs; getInboxSelectables builds select keys
     * from them, and doInboxTaskAction later reads its map with the same keys.
     */
    public UserTask()
    {
        attrReviewCommentsNeeded = PropertyUtil.getSchemaProperty("attribute_ReviewCommentsNeeded");
        sAttParallelNodeProcessonRule = PropertyUtil.getSchemaProperty("attribute_ParallelNodeProcessionRule");
        strApprovalStatusAttr = DomainObject.ATTRIBUTE_APPROVAL_STATUS;
        attrTaskCommentsNeeded = PropertyUtil.getSchemaProperty("attribute_TaskCommentsNeeded");
        attrReviewComments = PropertyUtil.getSchemaProperty("attribute_ReviewersComments");
    }

    /**
     * Delegates with a null vote, so this overload can never record an Abstain status; only
     * Approve+Complete or Approve+Reject set Approval Status.
     */
    public String doInboxTaskAction(Context context, String objectId, HashMap requestMap, String commentsValue, String approvalStatus, double dDialogOffset)
        throws Exception
    {
        return doInboxTaskAction(context, objectId, requestMap, commentsValue, approvalStatus, dDialogOffset, null);
    }

    /**
     * Returns an empty string when the action was applied, or "task name: reason" plus a newline
     * when it was refused; requestMap supplies the localized reason and notice texts under their
     * property keys, and dDialogOffset is passed on to setDueDatesFromOffset.
     */
    public String doInboxTaskAction(Context context, String objectId, HashMap requestMap, String commentsValue, String approvalStatus, double dDialogOffset, String vote)
        throws Exception
    {
        String sErrorMessage = "";
        String strStatusAttr = "";
        String sTaskType = "";
        String strTaskCreateDate = "Task Create Date";
        boolean commentsChanged = false;
        boolean changeNextTasksDueDate = false;
        String action = "";
        String reviewCommentsNeeded = "";
        String reviewComments = "";
        String nextTaskDueDate = "";
        String nextOrderOffset = "";
        String nextParallelTasksActivatedBy = "";
        String currentRouteNodeOrder = "";
        String nextRouteNodeOrder = "";
        String newTaskCommentsNeeded = "No";
        String approvedState = "";
        AttributeList attrList = new AttributeList();
        DomainObject taskObject = new DomainObject();
        Route route = new Route();

        Person person = new Person();
        // The logged-in person's name is kept so that, after promotion, only the delegation grants
        // made to this person are revoked on routed documents.
        String loggedInPerson = person.getPerson(context).getInfo(context, "name");

        try
        {
            taskObject.setId(objectId);

            String taskId = objectId;
            // getSelects returns an empty map for any type other than Inbox Task; every getValue
            // below then yields an empty string, so name, state and route fields all read as "".
            Map taskMap = getSelects(context, taskId);

            String taskName = getValue(taskMap, "name");
            String routeTaskUser = getValue(taskMap, "attribute[" + DomainObject.ATTRIBUTE_ROUTE_ACTION + "]");
            String objectType = getValue(taskMap, "from[" + DomainObject.RELATIONSHIP_PROJECT_TASK + "].to.type");
            String routeStatus = getValue(taskMap,"from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.attribute[" + DomainObject.ATTRIBUTE_ROUTE_STATUS + "]");
            String current = getValue(taskMap, "current");
            // State names come from the inbox task policy's symbolic state names, so comparisons
            // with "current" use the installed names rather than literals.
            String completeState = PropertyUtil.getSchemaProperty(context, "Policy", DomainObject.POLICY_INBOX_TASK, "state_Complete");
            String reviewState = PropertyUtil.getSchemaProperty(context, "Policy", DomainObject.POLICY_INBOX_TASK, "state_Review");
            String assignedState = PropertyUtil.getSchemaProperty(context, "Policy", DomainObject.POLICY_INBOX_TASK, "state_Assigned");
            reviewCommentsNeeded = getValue(taskMap, "attribute[" + attrReviewCommentsNeeded + "]");
            reviewComments = getValue(taskMap, "attribute[" + attrReviewComments + "]");

            // Only the first matching reason in this chain is kept: a Reject on a task whose Route
            // Action is not Approve, then a Stopped route, then an already Complete task. For
            // example, a Comment task rejected on a stopped route reports only the cannot-reject
            // reason.
            if(!"Approve".equals(routeTaskUser) && "Reject".equalsIgnoreCase(approvalStatus))
            {
                sErrorMessage = taskName + ": "+ (String) requestMap.get("emxComponents.InboxTask.CannotRejectReason") + "\n";
            }
            else if("Stopped".equalsIgnoreCase(routeStatus))
            {
                sErrorMessage = taskName + ": "+ (String) requestMap.get("emxComponents.Task.RouteStopped") + "\n";
            }
            else if(completeState.equals(current))
            {
                sErrorMessage = taskName + ": "+ (String) requestMap.get("emxComponents.Task.TaskCompleted") + "\n";
            }

            // This check stands apart from the chain above and replaces any earlier message when
            // the task's Project Task target type equals the route task user type.
            if(objectType.equals(DomainObject.TYPE_ROUTE_TASK_USER))
            {
                sErrorMessage = taskName + ": "+ (String) requestMap.get("emxComponents.TaskSummary.TasksNotAccepted") + "\n";
            }

            // Any refusal skips every change below, and the method returns the message without
            // touching the task.
            if(sErrorMessage.length() == 0)
            {
                sTaskType = routeTaskUser;
                // Abstain wins whenever vote is "abstain", whatever the action. Approve+Complete
                // stores "Approve" and Approve+Reject stores "Reject". Any other pair leaves the
                // status empty, so Approval Status is not written.
                if(UIUtil.isNotNullAndNotEmpty(vote) && "abstain".equals(vote)){
                    strStatusAttr = "Abstain";
                }
                else if ("Approve".equals(routeTaskUser) && "Complete".equals(approvalStatus))
                    strStatusAttr = sTaskType;
                else if ("Approve".equals(routeTaskUser) && "Reject".equals(approvalStatus))
                    strStatusAttr = approvalStatus;

                String commentsAttr = getValue(taskMap, "attribute[" + DomainObject.ATTRIBUTE_COMMENTS + "]");
                String taskCommentsNeeded = getValue(taskMap, "attribute[" + attrTaskCommentsNeeded + "]");
                // The route id comes from the Route Task relationship; it is empty when the task
                // has no route, which later skips event publishing and grant revocation.
                String routeId = getValue(taskMap, "from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.id");

                // The task's current Scheduled Completion Date is read here so it can be written
                // back with the other attributes; it is not recalculated for this task.
                nextTaskDueDate = getValue(taskMap, "attribute[" + DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE + "]");
                route.setId(routeId);

                // Both branches reduce blank or null comments to "" and mark a change only for
                // non-blank text that differs from what is stored. The Yes branch compares with
                // the trimmed preloaded value, so stored "ok" against input "ok " counts as
                // changed. The other branch re-reads the stored value from the database.
                if("Yes".equalsIgnoreCase(taskCommentsNeeded))
                {
                    if(commentsValue != null && !"".equals(commentsValue.trim()))
                    {
                        if(!commentsAttr.equals(commentsValue)) {
                            commentsChanged = true;
                        }
                    }
                    else
                    {
                        commentsChanged = false;
                        commentsValue = "";
                    }
                }
                else
                {
                    if(commentsValue != null && !"".equals(commentsValue.trim()))
                    {
                        String commentsFromDB = taskObject.getInfo(context, "attribute[" + DomainObject.ATTRIBUTE_COMMENTS + "]");
                        if(!commentsFromDB.equals(commentsValue))
                            commentsChanged = true;
                    }
                    else
                    {
                        commentsChanged = false;
                        commentsValue = "";
                    }
                }

                // Both branches leave the date as it was read, so a non-empty date is written back
                // unchanged and an empty one is left out of the attribute list.
                if(nextTaskDueDate.length() > 0)
                {
                    nextTaskDueDate = nextTaskDueDate;
                }
                else
                {
                    nextTaskDueDate = "";
                }

                // The task's Route Node ID attribute is mapped to the id of its Route Node
                // relationship on the route. The review branch updates that relationship, and the
                // other branch reads its sequence and parallel rule from it.
                String sRouteRelID = (route.getRouteNodeRelId(context, getValue(taskMap, "attribute[" + DomainObject.ATTRIBUTE_ROUTE_NODE_ID + "]")));
                String isReviewTask = getValue(taskMap, "attribute[" + DomainObject.ATTRIBUTE_REVIEW_TASK + "]");

                // Task Comments Needed becomes "No" once fresh comments differ from the stored
                // ones; otherwise it is set, or reset, to "Yes".
                if(commentsChanged)
                    newTaskCommentsNeeded = "No";
                else
                    newTaskCommentsNeeded = "Yes";

                // modify attributes: Task comments needed, Approval Status, Scheduled Completion Date and Comments
                attrList.addElement(new Attribute(new AttributeType(attrTaskCommentsNeeded), newTaskCommentsNeeded));
                // sTaskType holds the Route Action, so Approval Status is written only for Approve
                // or Reject tasks that also received a status above.
                if(!"".equals(strStatusAttr) && ("Approve".equals(sTaskType) || "Reject".equals(sTaskType)))
                {
                    attrList.addElement(new Attribute(new AttributeType(strApprovalStatusAttr), strStatusAttr));
                }
                if (!"".equals(nextTaskDueDate)) {
                    attrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE), nextTaskDueDate));
                }

                //to check condition of assigned
                if(assignedState.equalsIgnoreCase(current)) {
                    attrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_COMMENTS), commentsValue));
                    taskObject.setAttributes(context, attrList);
                }

                // The tree menu name used for notification mail is set only when the key is
                // present and is neither empty nor the literal text "null".
                String terminologyKey = (String) requestMap.get("eServiceComponents.treeMenu.InboxTask");
                if(terminologyKey != null && !"null".equals(terminologyKey) && !"".equals(terminologyKey))
                    MailUtil.setTreeMenuName(context, terminologyKey);

                // Review tasks are moved by state only: no due dates, sub-route cleanup, events or
                // grant revocation happen in this branch.
                if ("Yes".equalsIgnoreCase(isReviewTask))
                {
                    // In the Review state with review comments required, Reviewers Comments takes
                    // the new comments, falls back to the stored reviewer comments, and is written
                    // as "" if both are empty.
                    if (reviewState.equalsIgnoreCase(current))
                    {
                        if ("Yes".equalsIgnoreCase(reviewCommentsNeeded))
                        {
                            String sReviewComments = "";

                            if (UIUtil.isNotNullAndNotEmpty(commentsValue))
                            {
                                sReviewComments = commentsValue;
                            }
                            else if (UIUtil.isNotNullAndNotEmpty(reviewComments))
                            {
                                sReviewComments = reviewComments;
                            }

                            AttributeList reviewCommentsList = new AttributeList();
                            reviewCommentsList.addElement(new Attribute(new AttributeType(attrReviewComments), sReviewComments));

                            taskObject.setAttributes(context, reviewCommentsList);
                        }
                    }
                    // A Reject while in Review demotes the task one state; every other case,
                    // including Complete in Review or any action in another state, promotes it one
                    // state.
                    if ("Reject".equals(approvalStatus) && (reviewState.equalsIgnoreCase(current))) {
                        taskObject.demote(context);
                    } else {
                        taskObject.promote(context);
                    }

                    // After the move, Review Comments Needed is set to "Yes" both on the task and
                    // on its Route Node relationship, so the two stay in step for the next review
                    // pass.
                    AttributeList revCommentsList = new AttributeList();
                    revCommentsList.addElement(new Attribute(new AttributeType(attrReviewCommentsNeeded), "Yes"));
                    taskObject.setAttributes(context, revCommentsList);


                    try
                    {
                        DomainRelationship domainRelationshipObj = DomainRelationship.newInstance(context, sRouteRelID);
                        Map routeNodeAttrInfo = new Hashtable();
                        routeNodeAttrInfo.put(attrReviewCommentsNeeded, "Yes");
                        Route.modifyRouteNodeAttributes(context, sRouteRelID, routeNodeAttrInfo);
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }
                else
                {
                    // Ordinary tasks: set due dates for the next order where needed, promote,
                    // clean up orphan sub-routes, retitle, publish, and revoke delegated access.
                    try
                    {
                        int currentRouteNodeOrderInt = 0;
                        int nextRouteNodeOrderInt = 0;

                        String attributeDueDateOffset = "attribute[" + DomainObject.ATTRIBUTE_DUEDATE_OFFSET + "]";
                        String attributeDateOffsetFrom = "attribute[" + DomainObject.ATTRIBUTE_DATE_OFFSET_FROM + "]";
                        String attributeRouteNodeOrder = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_SEQUENCE + "]";
                        String attributeTaskState = DomainObject.SELECT_CURRENT;

                        StringList routeNodeSelectStmts = new StringList();
                        routeNodeSelectStmts.addElement(attributeDueDateOffset);
                        routeNodeSelectStmts.addElement(attributeDateOffsetFrom);
                        routeNodeSelectStmts.addElement ("id[connection]");

                        DomainRelationship domainRelationshipObj = DomainRelationship.newInstance(context, sRouteRelID);
                        // Route Sequence is the task's order on the route. For example, "2" gives
                        // next order 3; an empty or "null" value leaves both orders at 0.
                        currentRouteNodeOrder = domainRelationshipObj.getAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_SEQUENCE);
                        String sParallelNodeProcessonRule = domainRelationshipObj.getAttributeValue (context,sAttParallelNodeProcessonRule);

                        if (currentRouteNodeOrder != null && !"".equals(currentRouteNodeOrder) && !"null".equals(currentRouteNodeOrder))
                        {
                            currentRouteNodeOrderInt = Integer.parseInt(currentRouteNodeOrder);
                            nextRouteNodeOrderInt = currentRouteNodeOrderInt + 1;
                        }

                        StringBuffer completeTasksWhereClause = new StringBuffer();
                        completeTasksWhereClause.append("(");completeTasksWhereClause.append(attributeTaskState);completeTasksWhereClause.append(" != \"");completeTasksWhereClause.append(DomainObject.STATE_INBOX_TASK_COMPLETE);completeTasksWhereClause.append("\")");completeTasksWhereClause.append(" && (");completeTasksWhereClause.append(attributeRouteNodeOrder.toString());completeTasksWhereClause.append(" == \"");completeTasksWhereClause.append(String.valueOf(currentRouteNodeOrderInt));completeTasksWhereClause.append("\")");
                        // Called before this task is promoted, so a true result means this task is
                        // the only one still open at its order and its completion ends that order.
                        changeNextTasksDueDate = shouldSetNextTaskDueDate(context,route,(currentRouteNodeOrderInt+""));
                        boolean setDueDates = true;
                        // With the "All" parallel rule, due dates for the next order are set only
                        // when the last open task of this order completes. With any other rule
                        // they are set on every completion, because setDueDates stays true.
                        if("All".equals(sParallelNodeProcessonRule))
                        {
                            setDueDates = false;
                        }

                        //changing due dates for next group of tasks
                        if((setDueDates) || changeNextTasksDueDate)
                        {
                            StringBuffer OffsetTasksWhereClause = new StringBuffer();
                            // Selects next-order route nodes that have a Due Date Offset and count
                            // it from task creation. For next order 3 the clause reads (offset
                            // attribute !~~ "") && (offset-from attribute ~~ "Task Create Date")
                            // && (sequence attribute == "3").
                            OffsetTasksWhereClause.append("(");OffsetTasksWhereClause.append(attributeDueDateOffset.toString());OffsetTasksWhereClause.append(" !~~ \"\")");OffsetTasksWhereClause.append(" && (");OffsetTasksWhereClause.append(attributeDateOffsetFrom.toString());OffsetTasksWhereClause.append(" ~~ \"");OffsetTasksWhereClause.append(strTaskCreateDate);OffsetTasksWhereClause.append("\")");OffsetTasksWhereClause.append(" && (");OffsetTasksWhereClause.append(attributeRouteNodeOrder.toString());OffsetTasksWhereClause.append(" == \"");
                            OffsetTasksWhereClause.append(String.valueOf(nextRouteNodeOrderInt));OffsetTasksWhereClause.append("\")");


                            // Each returned map describes a Route Node relationship: its
                            // connection id plus the offset attributes named in
                            // routeNodeSelectStmts.
                            MapList nextOrderOffsetTasks = getNextOrderOffsetTasks(context, route, routeNodeSelectStmts, OffsetTasksWhereClause.toString());
                            setDueDatesFromOffset(context, nextOrderOffsetTasks, dDialogOffset);
                        }

                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    // Sub-routes are gathered before the promotion so that, once the task is
                    // complete, those left without a live parent can be deleted and their owners
                    // sent the notice built below.
                    MapList mapSubRoutes = route.getAllSubRoutes(context);

                    try
                    {
                        // A failed promotion is rethrown as a plain Exception carrying only the
                        // trimmed text of the original, so callers see the message but not the
                        // original type.
                        taskObject.promote(context);
                    }
                    catch(Exception e)
                    {
                        throw new Exception(e.toString().trim());
                    }

                    String sHeading = (String) requestMap.get("emxComponents.common.TaskDeletionNotice");
                    String sMsg = (String) requestMap.get("emxComponents.common.TaskDeletionMessage3");
                    String sOrphanTask = (String) requestMap.get("emxComponents.common.TaskDeletionMessage2");
                    Route.deleteOrphanSubRoutes(context, mapSubRoutes, sMsg+" "+taskObject.getName() + " "+sOrphanTask, sHeading);

                    try
                    {
                        // The route's task titles are refreshed inside a pushed context, and that
                        // context is popped again before continuing.
                        ContextUtil.pushContext(context);
                        InboxTask.setTaskTitle(context, routeId);
                        ContextUtil.popContext(context);
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    // publish task completion and revoke delegated access on attached documents
                    if (!"".equals(routeId))
                    {
                        SubscriptionManager subMgr = route.getSubscriptionManager();
                        
                        terminologyKey = (String) requestMap.get("eServiceComponents.treeMenu.Route");
                        if (terminologyKey != null && !"null".equals(terminologyKey)&& !"".equals(terminologyKey))
                            MailUtil.setTreeMenuName(context, terminologyKey);

                        subMgr.publishEvent(context, "Task Completed", taskId);

                        StringList selectTaskList = new StringList(10);
                        selectTaskList.clear();
                        selectTaskList.add(DomainConstants.SELECT_ID);
                        selectTaskList.add(DomainConstants.SELECT_TYPE);
                        selectTaskList.add("grantor");
                        selectTaskList.add("grantee");
                        selectTaskList.add("granteeaccess");

                        DomainObject domObj = new DomainObject();
                        domObj.setId(routeId);

                        // One level in the to direction over Object Route gives the objects this
                        // route is attached to, each with its grant rows selected as grantor,
                        // grantee and granteeaccess.
                        MapList mapList = domObj.getRelatedObjects(context,
                                DomainObject.RELATIONSHIP_OBJECT_ROUTE, // relationship
                                // pattern
                                "*", // object pattern
                                selectTaskList, // object selects
                                DomainObject.EMPTY_STRINGLIST, // relationship
                                // selects
                                true, // to direction
                                false, // from direction
                                (short) 1, // recursion level
                                "", // object where clause
                                "");

                        // The route's own id, type and grants are put first in the list so that
                        // the same loop also checks the route object.
                        mapList.add(0, domObj.getInfo(context, selectTaskList));

                        for (Iterator i = mapList.iterator(); i.hasNext();)
                        {
                            Map m = (Map) i.next();
                            String grantor = null;
                            String grantee = null;
                            String granteeaccess = null;

                            // this is to handle the case when there's only one node
                            Object oGrantor = m.get("grantor");
                            List sGrantor = null;
                            List sGrantee = null;
                            List sGranteeaccess = null;
                            // With a single grant the select comes back as a String, with several
                            // as a List. A single value is wrapped in one-element lists so both
                            // cases share the loop, and objects with no grantor are skipped.
                            if (oGrantor instanceof String || oGrantor == null)
                            {
                                if (oGrantor == null || "".equals(oGrantor))
                                    continue;
                                sGrantor = new ArrayList(1);
                                sGrantee = new ArrayList(1);
                                sGranteeaccess = new ArrayList(1);

                                sGrantor.add(oGrantor);
                                sGrantee.add(m.get("grantee"));
                                sGranteeaccess.add(m.get("granteeaccess"));

                            }
                            else
                            {
                                sGrantor = (List) m.get("grantor");
                                sGrantee = (List) m.get("grantee");
                                sGranteeaccess = (List) m.get("granteeaccess");
                            }
                            String id = (String) m.get(DomainConstants.SELECT_ID);

                            BusinessObject businessobject= new BusinessObject(id);

                            businessobject.open(context);


                            // Only objects whose type name is exactly "Document" are checked. For
                            // each grant row where the grantee is the logged-in person and the
                            // grantor is the route delegation grantor, that grant is revoked.
                            if(businessobject.getTypeName().equals("Document"))
                            {
                                for (int j = 0; j < sGrantor.size(); j++)
                                {
                                    if (((String)sGrantee.get(j)).equals(loggedInPerson) && ((String) sGrantor.get(j)).equals(DomainObject.PERSON_ROUTE_DELEGATION_GRANTOR))
                                    {
                                        String sCommand = "modify bus $1 revoke grantor $2 grantee $3;";
                                        try
                                        {
                                            // The revoke runs while the context is pushed as the
                                            // delegation grantor in the current vault; the finally
                                            // block pops it even when the MQL command fails, and
                                            // the failure is rethrown as a FrameworkException.
                                            ContextUtil.pushContext(context, DomainObject.PERSON_ROUTE_DELEGATION_GRANTOR, null, context
                                                    .getVault().getName());

                                            MqlUtil.mqlCommand(context, sCommand, false,
                                                    new String[] {id, DomainObject.PERSON_ROUTE_DELEGATION_GRANTOR, loggedInPerson});

                                        }
                                        catch (Exception e)
                                        {
                                            throw new FrameworkException(e);
                                        }
                                        finally
                                        {
                                            ContextUtil.popContext(context);
                                        }

                                    }
                                }
                            }
                            businessobject.close(context);
                        }
                    }
                }

                // Both the review and the ordinary branches reach here; the route is checked after
                // the task change so that completing the route's last task triggers the completion
                // events.
                String currentState = route.getInfo(context,DomainObject.SELECT_CURRENT);
                if( currentState != null && "Complete".equals(currentState))
                {

                    // retrieve terminology settings to determine whether we should sync tree menu or not
                    boolean syncTree = false;
                    terminologyKey = (String) requestMap.get("eServiceComponents.treeMenu.Route");
                    if (terminologyKey != null && !"null".equals(terminologyKey) && !"".equals(terminologyKey))
                        syncTree = true;

                    // When the route's scope is a Project Vault or Controlled Folder, the vault
                    // publishes "Route Completed" and getProjectId climbs from the vault to its
                    // project. Otherwise the scope object's own id is used as the project id.
                    String routeScope = route.getInfo(context, "to[" + Route.RELATIONSHIP_ROUTE_SCOPE + "].from.type");
                    String projectId = "";
                    SubscriptionManager subscriptionManager = null;
                    if (DomainObject.TYPE_PROJECT_VAULT.equals(routeScope) || DomainObject.TYPE_CONTROLLED_FOLDER.equals(routeScope))
                    {
                        ContextUtil.pushContext(context);

                        String workspaceId = route.getInfo(context, "to[" + Route.RELATIONSHIP_ROUTE_SCOPE + "].from.id");
                        WorkspaceVault workspaceVault = (WorkspaceVault)DomainObject.newInstance(context, workspaceId);
                        subscriptionManager = workspaceVault.getSubscriptionManager();

                        if(syncTree)
                            MailUtil.setTreeMenuName(context, terminologyKey);

                        subscriptionManager.publishEvent(context, "Route Completed", routeId);
                        projectId = getProjectId(context, workspaceId);
                        ContextUtil.popContext(context);
                    }
                    else
                    {
                        ContextUtil.pushContext(context);

                        //gets the id of the project object from which this route was launched from
                        projectId = route.getInfo(context, "to["+Route.RELATIONSHIP_ROUTE_SCOPE+"].from.id");
                        ContextUtil.popContext(context);
                    }

                    Workspace workspace = null;
                    // The project is looked up only for a non-empty id, and its subscriptions are
                    // used only when its type is Project; otherwise subscriptionManager keeps
                    // whatever was set before, possibly the vault's, or stays null so nothing is
                    // published.
                    if(projectId != null && !"".equals(projectId))
                    {
                        ContextUtil.pushContext(context);
                        DomainObject domainObject = DomainObject.newInstance(context, projectId);
                        //to avoid errors, check to see if the object from which this route was launched is a project or not, and if it is then only add event
                        if(domainObject.getInfo(context, DomainConstants.SELECT_TYPE).equalsIgnoreCase(DomainConstants.TYPE_PROJECT))
                        {
                            workspace =  (Workspace) DomainObject.newInstance(context, projectId);
                            subscriptionManager = workspace.getSubscriptionManager();
                        }

                        if(syncTree)
                            MailUtil.setTreeMenuName(context, terminologyKey);

                        if(subscriptionManager != null)
                            subscriptionManager.publishEvent(context, "Route Completed", routeId);
                        ContextUtil.popContext(context);
                    }

                    ContextUtil.pushContext(context);

                    // Objects connected by Object Route are listed under a pushed context; a null
                    // result becomes an empty list so the loop below runs zero times.
                    StringList parentIds = route.getInfoList(context, "to["+Route.RELATIONSHIP_OBJECT_ROUTE+"].from.id");

                    Document aDocument = (Document)DomainObject.newInstance(context, DomainObject.TYPE_DOCUMENT);
                    if(parentIds == null)
                    {
                        parentIds = new StringList();
                    }
                    for (Iterator iterator = parentIds.iterator(); iterator.hasNext();)
                    {
                        String parentDocId = (String) iterator.next();
                        aDocument.setId(parentDocId);
                        SubscriptionManager docSubMgr = aDocument.getSubscriptionManager();

                        if(syncTree)
                            MailUtil.setTreeMenuName(context, terminologyKey);
                    }

                    // The route's own subscribers are told "Route Completed" only when a project
                    // id was resolved, whether from the vault walk or from the route scope.
                    SubscriptionManager subMgr = route.getSubscriptionManager();
                    if(syncTree)
                        MailUtil.setTreeMenuName(context, terminologyKey);

                    // publish the route completion when a project id was found
                    if(UIUtil.isNotNullAndNotEmpty(projectId))
                        subMgr.publishEvent(context, "Route Completed", routeId);

                    ContextUtil.popContext(context);
                }
            }

            return sErrorMessage;
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * Handles a project task rather than an inbox task. A Reject always returns a localized
     * refusal. Otherwise the task is promoted only while it is in the project task policy's Review
     * state, and in any other state a message naming that state is returned.
     */
    public String doWBSTaskAction(Context context, String taskId, String approvalStatus) throws Exception {
        String sErrorMessage = "";
        StringList selectList = new StringList();
        selectList.addElement(DomainObject.SELECT_NAME);
        selectList.addElement(DomainObject.SELECT_CURRENT);
        
        DomainObject taskObject = new DomainObject(taskId);
        Map taskMap = taskObject.getInfo(context, selectList);
        String taskTitle = getValue(taskMap, DomainObject.SELECT_NAME);
        
        if ("Reject".equalsIgnoreCase(approvalStatus)) {
        	String i18nLabel = "emxComponents.Task.CannotRejectReason";
        	sErrorMessage = taskTitle + ": " + EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), i18nLabel) + "\n";
        } else {
	        String currentState = getValue(taskMap, DomainObject.SELECT_CURRENT);
	        String reviewState = PropertyUtil.getSchemaProperty(context, "policy", DomainObject.POLICY_PROJECT_TASK, "state_Review");
	        if (!reviewState.equals(currentState)) {
	        	String i18nLabel = "emxComponents.Task.CannotCompleteTask";
	        	// The Review state's name is translated into the context's language and placed as
	        	// the only argument into the localized cannot-complete message.
	        	String attrName = i18nNow.getStateI18NString(DomainObject.POLICY_PROJECT_TASK, reviewState, context.getLocale().getLanguage());
	        	String argument = MessageUtil.getMessage(context, null, i18nLabel, new String[] {attrName}, null, context.getLocale(),
						"emxComponentsStringResource");
	            sErrorMessage = taskTitle + ": " + argument + "\n";
	        } else {
	            try {
	                taskObject.promote(context);
	            } catch (Exception e) {
	                throw e;
	            }
	        }
        }
        return sErrorMessage;
    }

    /**
     * Turns a missing key or null value into "" and trims whitespace, so callers can compare with
     * equals without null checks; the stored value must be a String.
     */
    private String getValue(Map map, String key)
    {
        String value = null;
        value = (String)map.get(key);
        if(value == null)
            value = "";
        return(value.trim());
    }


    /**
     * Reads the object's type first and loads the inbox selects only for Inbox Task, compared
     * case-insensitively; for any other type the returned map is empty.
     */
    private Map getSelects(Context context, String objectId) throws Exception
    {
        String type = "";
        StringList select= new StringList();
        Map returnMap = new HashMap();
        DomainObject obj = new DomainObject(objectId);
        type =obj.getInfo(context,DomainObject.SELECT_TYPE);
        if(DomainObject.TYPE_INBOX_TASK.equalsIgnoreCase(type)) {
            returnMap = obj.getInfo(context,getInboxSelectables());
        }
        return returnMap;
    }

    /**
     * The select keys built here must match the getValue keys used in doInboxTaskAction exactly,
     * including the instance attribute names resolved in the constructor.
     */
    private StringList getInboxSelectables()
    {
        StringList selectList = new StringList();
        selectList.addElement(DomainObject.SELECT_ID);
        selectList.addElement(DomainObject.SELECT_NAME);
        selectList.addElement(DomainObject.SELECT_TYPE);
        selectList.addElement(DomainObject.SELECT_CURRENT);
        selectList.addElement(DomainObject.SELECT_REVISION);
        selectList.addElement("attribute[" + DomainObject.ATTRIBUTE_COMMENTS + "]");
        selectList.addElement("attribute[" + DomainObject.ATTRIBUTE_REVIEW_TASK + "]");
        selectList.addElement("attribute[" + DomainObject.ATTRIBUTE_ROUTE_NODE_ID + "]");
        selectList.addElement("attribute[" + DomainObject.ATTRIBUTE_APPROVAL_STATUS + "]");
        selectList.addElement("attribute[" + DomainObject.ATTRIBUTE_ROUTE_TASK_USER + "]");
        selectList.addElement("attribute[" + DomainObject.ATTRIBUTE_ROUTE_ACTION + "]");
        selectList.addElement("attribute[" + DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE + "]");
        selectList.addElement("attribute[" + attrTaskCommentsNeeded + "]");
        selectList.addElement("attribute[" + attrReviewCommentsNeeded + "]");
        selectList.addElement("attribute[" + attrReviewComments + "]");
        selectList.addElement("attribute[" + DomainObject.ATTRIBUTE_APPROVAL_STATUS + "]");
        selectList.addElement("from[" + DomainObject.RELATIONSHIP_PROJECT_TASK + "].to.type");
        selectList.addElement("from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.id");
        selectList.addElement("from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.attribute[" + DomainObject.ATTRIBUTE_ROUTE_STATUS + "]");
        selectList.addElement("from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.to[" + DomainObject.RELATIONSHIP_ROUTE_SCOPE + "].from.id");
        return selectList;
    }

    /**
     * Loads every inbox task on the route through Route Task, reads each task's Route Sequence
     * from its Route Node relationship, and counts the tasks at the given order that are not
     * Complete. It returns true only when exactly one is open; for example, at order "2" with one
     * task Complete and one Assigned, the count is 1 and the result is true.
     */
    public boolean shouldSetNextTaskDueDate(Context context, Route route, String currentRouteNodeOrder) throws Exception
    {
        boolean changeDueDates = false;

        StringList selectTasks = new StringList();
        selectTasks.add("id");
        selectTasks.add("attribute[" + DomainObject.ATTRIBUTE_ROUTE_NODE_ID + "]");
        selectTasks.add("current");

        MapList tasks = route.getRelatedObjects(context, Route.RELATIONSHIP_ROUTE_TASK, Route.TYPE_INBOX_TASK,
                selectTasks, null, true, false, (short) 1, "", "", null, null, null);

        MapList notCompleteTasks = new MapList();

        String taskID        = "";
        String taskCurrent   = "";
        String taskNodeRelID = "";
        String taskRouteSequence   = "";
        Hashtable taskData = new Hashtable();

        for (Iterator itr = tasks.iterator(); itr.hasNext();)
        {
            taskData                = (Hashtable) itr.next();
            taskCurrent             = (String)    taskData.get("current");
            taskNodeRelID           = route.getRouteNodeRelId(context, (String)taskData.get("attribute[" + DomainObject.ATTRIBUTE_ROUTE_NODE_ID + "]"));
            DomainRelationship taskRouteAttr = DomainRelationship.newInstance(context,taskNodeRelID);
            taskRouteSequence = taskRouteAttr.getAttributeValue(context,DomainObject.ATTRIBUTE_ROUTE_SEQUENCE);

            // The order is compared as text, so currentRouteNodeOrder must be written the same way
            // as the stored sequence; the caller passes the parsed int back as a string.
            if (currentRouteNodeOrder.equals(taskRouteSequence) && !taskCurrent.equalsIgnoreCase(DomainObject.STATE_INBOX_TASK_COMPLETE))
            {
                notCompleteTasks.add(taskData);
            }
        }

        if (notCompleteTasks.size() == 1)
        {
            changeDueDates = true;
        }

        return changeDueDates;
    }

    /**
     * Follows Route Node from the route, one level, to any object type. selectList is given as
     * relationship selects, so each map carries the route-node connection's id and attributes
     * rather than the target object's.
     */
    public MapList getNextOrderOffsetTasks(Context context, DomainObject routeObject, StringList selectList, String whereClause)
        throws Exception
    {
        return routeObject.getRelatedObjects(context, Route.RELATIONSHIP_ROUTE_NODE, "*", null, selectList, false, true, (short) 1, "", whereClause, null, null, null);
    }

    /**
     * Sets each given route node's Scheduled Completion Date to the current time plus its Due Date
     * Offset in days, formatted in the input date format with the US locale, and writes it under a
     * pushed context.
     */
    public static void setDueDatesFromOffset(Context context, MapList mapListOrderOffsetTasks, double currentOffset)
        throws Exception
    {
        String attrDueDateOffset = PropertyUtil.getSchemaProperty(context, "attribute_DueDateOffset");
        String attributeDueDateOffset = "attribute[" + attrDueDateOffset + "]";
        Relationship rel = null;
        Object objDueDateOffset = null;
        Object objDateOffsetFrom = null;
        Object objDueDateOffsetSign = null;
        AttributeList attrList = new AttributeList();
        GregorianCalendar gc = new GregorianCalendar();
        GregorianCalendar gCDueDateToSet = new GregorianCalendar();
        // The US locale keeps month and day names in the form the database input format expects,
        // whatever the server's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getInputDateFormat(), Locale.US);
        String dueDateToSet = "";
        double dialogOffset = currentOffset;

        for (Iterator itr = mapListOrderOffsetTasks.iterator(); itr.hasNext();)
        {
            // Each node starts from a fresh clone of the same base time, so offsets do not add up
            // from one node to the next.
            gCDueDateToSet = (GregorianCalendar) gc.clone();
            Map taskData = (Map) itr.next();
            String taskRelId = (String)taskData.get("id[connection]");

            objDueDateOffset = (String) taskData.get(attributeDueDateOffset);
            rel = new Relationship(taskRelId);
            // The date base is always the moment this method runs; the caller's where clause has
            // already limited the nodes to offsets counted from task creation.
            String dateOffsetFrom = "Task Create Date";
            String dueDateOffset = "";

            Date gCToday = new Date(gc.getTime().getTime());
            gc.setTime(gCToday);
            dueDateOffset = (String)objDueDateOffset;

            // The offset must parse as an integer. For example, "3" gives three calendar days
            // after now and "-1" gives one day before; a non-numeric or missing value throws
            // NumberFormatException and stops the loop, and nodes already written keep their new
            // dates.
            gCDueDateToSet.add(Calendar.DATE, Integer.parseInt(dueDateOffset));

            dueDateToSet = sdf.format(gCDueDateToSet.getTime());
            attrList = new AttributeList();
            attrList.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE), dueDateToSet));

            try
            {
                ContextUtil.pushContext(context);
                rel.setAttributes(context,attrList);
                ContextUtil.popContext(context);
            }
            catch (Exception e)
            {
                throw e;
            }
        }
    }

    /**
     * Returns the id of the project-like container that owns the object. A workspace, personal
     * workspace, or kind of project template, space, concept, contract or contract template is its
     * own answer. Otherwise the method walks upward through vault and sub-vault links, and it
     * returns an empty string when nothing matches.
     */
    public static String getProjectId(Context context, String objectId) throws MatrixException {

        String vaultRel               = PropertyUtil.getSchemaProperty(context,"relationship_ProjectVaults");
        String projectType            = PropertyUtil.getSchemaProperty(context,"type_Project");
        String projectSpaceType       = PropertyUtil.getSchemaProperty(context,"type_ProjectSpace");
        String projectTemplateType    = PropertyUtil.getSchemaProperty(context,"type_ProjectTemplate");
        String projectConceptType     = PropertyUtil.getSchemaProperty(context,"type_ProjectConcept");
        String subVaultRelName        = PropertyUtil.getSchemaProperty(context,"relationship_SubVaults");
        String vaultType              = PropertyUtil.getSchemaProperty(context,"type_ProjectVault");
        DomainObject doObj = DomainObject.newInstance(context);
        doObj.setId(objectId);
        String vaultId = "";
        StringList slBusSelects = new StringList();
        slBusSelects.add(DomainConstants.SELECT_TYPE);
	        slBusSelects.add(SELECT_KINDOF_PROJECT_TEMPLATE);
	        slBusSelects.add(SELECT_KINDOF_PROJECT_SPACE);
	        slBusSelects.add(SELECT_KINDOF_PROJECT_CONCEPT);
	        slBusSelects.add(SELECT_KINDOF_CONTRACT);
	        slBusSelects.add(SELECT_KINDOF_CONTRACT_TEMPLATE);
	        Map routeInfo = doObj.getInfo(context, slBusSelects);
	        String routeObjectType = (String)routeInfo.get(DomainConstants.SELECT_TYPE);
	        String PersonalWorkspace = PropertyUtil.getSchemaProperty(context,"type_PersonalWorkspace");
	        String kindOfTemplate = (String)routeInfo.get(SELECT_KINDOF_PROJECT_TEMPLATE);
	        String kindOfSpace = (String)routeInfo.get(SELECT_KINDOF_PROJECT_SPACE);
	        String kindOfConcept = (String)routeInfo.get(SELECT_KINDOF_PROJECT_CONCEPT);
	        String kindOfContract = (String)routeInfo.get(SELECT_KINDOF_CONTRACT);
	        String kindOfContractTemplate = (String)routeInfo.get(SELECT_KINDOF_CONTRACT_TEMPLATE);
        // Matching any of these types or kind-of flags short-circuits the relationship walk, and
        // the object's own id is returned.
        if(routeObjectType.equals(PersonalWorkspace) || routeObjectType.equals(DomainConstants.TYPE_WORKSPACE) || "TRUE".equalsIgnoreCase(kindOfTemplate) || "TRUE".equalsIgnoreCase(kindOfSpace)
        || "TRUE".equalsIgnoreCase(kindOfConcept) || "TRUE".equalsIgnoreCase(kindOfContract) || "TRUE".equalsIgnoreCase(kindOfContractTemplate))
        {
            vaultId  = objectId;
        }
        else
        {
            // The walk follows both Project Vaults and Sub Vaults links, so nested sub-vaults are
            // climbed until a project-level object is reached.
            Pattern relationshipPattern = new Pattern(vaultRel);
            relationshipPattern.addPattern(subVaultRelName);
            Pattern typePattern         = new Pattern(projectType);
            typePattern.addPattern(vaultType);
            typePattern.addPattern(projectSpaceType);
            typePattern.addPattern(projectTemplateType);
            typePattern.addPattern(projectConceptType);
            // The personal workspace type is added only when its symbolic name resolved to a
            // non-empty name, so the pattern never gets an empty entry.
            if(!PersonalWorkspace.isEmpty()) {
                typePattern.addPattern(PersonalWorkspace);
            }

            // project types, extended below by their derived types, used as the stop pattern
            Pattern projectTypePattern =new Pattern(projectType);
            projectTypePattern.addPattern(projectSpaceType);
            projectTypePattern.addPattern(projectTemplateType);
            projectTypePattern.addPattern(projectConceptType);
            if(!PersonalWorkspace.isEmpty()) {
                projectTypePattern.addPattern(PersonalWorkspace);
            }

            // The pattern text is split at commas, and MQL is asked for each type's derivatives as
            // a comma-separated dump; every derivative returned is appended, so subtypes of the
            // project types also count as project types.
            StringList listDerivedTypes=FrameworkUtil.split(projectTypePattern.getPattern(),",");
            String cmd="print type $1 select derivative dump";

            for(Iterator  itrWS = listDerivedTypes.iterator(); itrWS.hasNext();){
                String  strType =(String) itrWS.next();
                String  outPutVal = MqlUtil.mqlCommand(context,cmd,true,new String[] {strType});
                StringList listDerived =FrameworkUtil.split(outPutVal,",");
                if(listDerived !=null && listDerived.size()>0){
                    for(Iterator  itr = listDerived.iterator(); itr.hasNext();){

                        String strValue =(String) itr.next();
                        projectTypePattern.addPattern(strValue);
                    }
                }
            }

            StringList objectSelects = new StringList();
            objectSelects.addElement(DomainConstants.SELECT_ID);
            objectSelects.addElement(DomainConstants.SELECT_TYPE);

            MapList latestObjState   = null;
            Iterator latestObjStateItr   = null;
            Map latestObjStateObj    = null;
            doObj.open(context);
            // Recursion level 0 means no depth limit in the to direction; the extended
            // projectTypePattern is passed as the extra object pattern of the query.
            latestObjState   = doObj.getRelatedObjects(context,
                    relationshipPattern.getPattern(), // rel names
                    typePattern.getPattern(),         // obj names
                    objectSelects,                    // objects selectables
                    null,                   // relationship selectables
                    true,                             // to direction
                    false,                             // from direction
                    (short) 0,                        // recursion level
                    "",                               // object where clause
                    "",// relationship where clause
                    projectTypePattern,
                    null,
                    null);
            // Each match overwrites vaultId, so the id of the last object in the returned list is
            // the result.
            latestObjStateItr  = latestObjState.iterator();
            while ( latestObjStateItr.hasNext() )
            {
                latestObjStateObj = (Map) latestObjStateItr.next();
                vaultId = (String) latestObjStateObj.get( DomainConstants.SELECT_ID);
            }
        }
        return vaultId;
    }

    /**
     * Tells the screen whether the comments field should be shown for the chosen action across the
     * selected tasks. It returns true at the first task that needs comments and false if none
     * does; failures are rethrown.
     */
    public boolean isCommentsRequired(Context context,String[] tableRowIds,String value) throws Exception
    {
        boolean showComments = false;
        try{

            String showCommentsForTaskApproval = EnoviaResourceBundle.getProperty(context, "emxComponents.Routes.ShowCommentsForTaskApproval");
            String ignoreCommentsForTaskApproval = EnoviaResourceBundle.getProperty(context, "emxComponentsRoutes.InboxTask.IgnoreComments");

            StringList busSelects = new StringList();
            busSelects.addElement("attribute[" + DomainObject.ATTRIBUTE_ROUTE_TASK_USER + "]");
            busSelects.addElement("attribute[" + DomainObject.ATTRIBUTE_ROUTE_ACTION + "]");
            busSelects.addElement("from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.attribute[" + DomainObject.ATTRIBUTE_ROUTE_STATUS + "]");

            // Route Action, not Route Task User, is what the checks below use as taskUser.
            MapList myTaskList = DomainObject.getInfo(context, tableRowIds, busSelects);

            String objectId = "";
            String objectType = "";
            String taskUser = "";
            String routeStatus = "";
            Map taskMap = null;

            for (int i = 0; i < myTaskList.size(); i++)
            {
                taskMap    = (Map) myTaskList.get(i);
                taskUser = getValue(taskMap, "attribute[" + DomainObject.ATTRIBUTE_ROUTE_ACTION + "]");
                routeStatus = getValue(taskMap,"from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.attribute[" + DomainObject.ATTRIBUTE_ROUTE_STATUS + "]");

                // The rules are: Complete on an Approve task when the show-comments property is
                // "true"; Reject on an Approve task when the ignore-comments property is "false";
                // any action except Reject on a Comment task. In the first two rules a Stopped
                // route means no comments are needed.
                if("Complete".equalsIgnoreCase(value) && "Approve".equals(taskUser))
                {
                    if("true".equalsIgnoreCase(showCommentsForTaskApproval) && !"Stopped".equalsIgnoreCase(routeStatus))
                    {
                        showComments = true;
                        break;
                    }
                }
                else if("Reject".equals(value) && "Approve".equals(taskUser))
                {
                    if("false".equalsIgnoreCase(ignoreCommentsForTaskApproval) && !"Stopped".equalsIgnoreCase(routeStatus))
                    {
                        showComments = true;
                        break;
                    }
                }
                else if("Comment".equals(taskUser) && !"Reject".equals(value))
                {
                    showComments = true;
                    break;
                }
            }

        }
        catch (Exception e)
        {
            showComments = false;
            throw e;
        }
        return showComments;
    }


    /** Returns, for each given object, its type combined with its route task user
     * and its type combined with its route action (type~value).
     *
     * @param context
     * @param objectList String array of objectid
     * @return StringList of type~route task user and type~route action entries
     */
    private StringList getObjectActions(Context context, String[] objectList) {
        // Builds two entries per object, type~task user and type~route action; an object of type T
        // with task user U and action A adds "T~U" and "T~A".
        StringList slTypeAction = new StringList();
        try {
        StringList busSelects = new StringList();
        busSelects.addElement(DomainObject.SELECT_TYPE);
        busSelects.addElement("attribute[" + DomainConstants.ATTRIBUTE_ROUTE_TASK_USER + "]");
        busSelects.addElement("attribute[" + DomainConstants.ATTRIBUTE_ROUTE_ACTION + "]");
        
        MapList myTaskList = DomainObject.getInfo(context, objectList, busSelects);
        
        String taskUser = "";
        String routeAction = "";
        String routeState = "";
        Map taskMap = null;
        
        for (int i = 0; i < myTaskList.size(); i++)
        {
            taskMap    = (Map) myTaskList.get(i);
            taskUser = getValue(taskMap, "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_TASK_USER + "]");
            routeAction = getValue(taskMap, "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_ACTION + "]");
            routeState = getValue(taskMap, DomainObject.SELECT_TYPE);
            
            // Missing values become "" through getValue, so an object without a task user still
            // adds "T~" rather than being skipped.
            slTypeAction.addElement(routeState +"~"+ taskUser);
            slTypeAction.addElement(routeState +"~"+ routeAction);
        }
        
        } catch(Exception e) {
            // on failure an empty list is returned
            slTypeAction = new StringList();
        }
        return slTypeAction;
    }
    
    
    
    /** Checks whether any entry of the comma separated list occurs among the
     * type~route task user and type~route action entries of the given objects.
     *     
     * @param context the eMatrix <code>Context</code> object
     * @param objectList String array of objectid
     * @param sList comma separated list of type~value entries
     * @return boolean true if any entry of the list is found, otherwise false
     */
    public boolean isListContainsApproveAction(Context context, String[] objectList, String sList) {
        // When getObjectActions fails it returns an empty list, so this method then returns false
        // rather than throwing.
        StringList slTypeAction = getObjectActions(context, objectList);
        boolean bCondition = false;
        // Entries are matched exactly and case-sensitively. For example, with sList "T~A,X~Y" and
        // an object whose type is T and whose action is A, the first entry matches and the loop
        // stops.
        StringList slActionList = FrameworkUtil.split(sList, ",");
        for(int i=0; i<slActionList.size(); i++) {
            if(slTypeAction.contains(slActionList.get(i))) {
                bCondition = true;
                break;
            }
        }
        return bCondition;
    }
 }
