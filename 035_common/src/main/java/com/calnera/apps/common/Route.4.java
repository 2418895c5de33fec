/*
 * Holds the Route business-object class and two static entry points that work on routes and their
 * inbox tasks. performTaskEscalation scans routes in the in-process state and reads each route's
 * escalation rules (recipient kind, day delay, hour delay). For each open task not yet escalated
 * whose scheduled completion date plus a rule's delay has passed, it mails the chosen people and
 * writes their names into the task's Escalation Recipients attribute, which keeps that task out of
 * later runs. routeWithScope stamps the route's originator and, when a routed object is given,
 * sorts that object by type and works out its workspace, vault or project. It then links the route
 * to that object, its scope and the current person. The Project Route link made to the person is
 * the one SELECT_COMPANY follows to find the organization passed to the mail call.
 */
package com.calnera.apps.common;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>Route</code> class represents the Route business object on the
 * Matrix database.
 *
 */
public class Route extends DomainObject implements Subscribable, MessageHolder
{
    /**
     * Attribute used to connect a route to the purpose of the
     * routed object.
     */
    public static final String ATTRIBUTE_ROUTE_BASE_PURPOSE = PropertyUtil.getSchemaProperty("attribute_RouteBasePurpose");

    /**
     * Constant for selectable attribute for Route's scheduled completion date.
     */
    public static final String SELECT_SCHEDULED_COMPLETION_DATE = getAttributeSelect(ATTRIBUTE_SCHEDULED_COMPLETION_DATE);


    public static final String SELECT_TITLE = getAttributeSelect(ATTRIBUTE_TITLE);

    /**
     * Selects the Escalation Recipients attribute. performTaskEscalation only picks tasks where
     * this is empty and writes the notified names into it, so a task with a non-empty value is not
     * picked up by the escalation query again.
     */
    protected static final String SELECT_ESCALATION_RECIPIENTS = getAttributeSelect(ATTRIBUTE_ESCALATION_RECIPIENTS);

    /**
     * Constant used to select day deltas in determining task escalation.
     */
    protected static final String SELECT_DAY_DELTA = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." +
                                                     getAttributeSelect(ATTRIBUTE_DAY_DELTA);

    /**
     * Constant used to select hour deltas in determining task escalation.
     */
    protected static final String SELECT_HOURS_DELTA = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." +
                                                       getAttributeSelect(ATTRIBUTE_HOURS_DELTA);

    /**
     * Constant used to select the recipient of the task escalation message.
     */
    protected static final String SELECT_RECIPIENT = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." +
                                                     getAttributeSelect(ATTRIBUTE_RECIPIENT);

    /**
     * Constant used to select the assignee of the inbox task attached to this route.
     */
    protected static final String SELECT_TASK_ASSIGNEE = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.name";

     /**
     * Constant used to select the route owner.
     */
    protected static final String SELECT_ROUTE_OWNER = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.owner";
    /**
     * Goes from the route over Project Route to the linked object, then back over that object's
     * Employee relationship, and yields the name at the from end. routeWithScope creates that
     * Project Route link to the person who set up the route, so this gives the name used as the
     * organization argument of the escalation mail.
     */
    protected static final String SELECT_COMPANY = "from[" + RELATIONSHIP_PROJECT_ROUTE + "].to.to[" + RELATIONSHIP_EMPLOYEE +"].from.name";
    /**
     * Reads Project Access on the far end of a membership link; compared with a fixed value it
     * forms the two member filters in performTaskEscalation that keep only workspace leads or
     * project owners.
     */
    protected static final String SELECT_MEMBERSHIP_ACCESS = "to." + getAttributeSelect(ATTRIBUTE_PROJECT_ACCESS);

    /**
     * Escalates the open inbox tasks of routes that are in process: once a
     * task's scheduled completion date plus the configured days and hours
     * has passed, the configured escalation recipients are notified and
     * recorded on the task.
     * @param context the eMatrix <code>Context</code> object.
     * @param args an array of String arguments; not used.
     * @throws Exception if the operation fails.
     */
        public static void performTaskEscalation(Context context, String[] args)
                                                throws Exception
        {
            // Set only after pushContext returns, so the finally block pops a context only when
            // one was actually pushed; if pushContext throws, nothing is popped.
            boolean pushedContext = false;
            try
            {
                // All reads, queries and the attribute write below run under the context pushed
                // here; the finally block pops it on every exit path, including the catch-all
                // exception path.
                ContextUtil.pushContext(context);
                pushedContext = true;
                // Captured once, so every task in this run is compared against the same instant
                // rather than a clock that moves while the loops run.
                long currentTimeInMillis = System.currentTimeMillis();

                // A single Route instance is reused as a handle: setId points it first at each
                // route and then at each of that route's tasks, so its id changes inside the loops
                // and reads must happen while it points at the right object.
                Route routeObj = new Route();
                // Reused handle for a route's scope object, set only when workspace leads have to
                // be looked up.
                Workspace ws= new Workspace ();

                // Reused handle for a route's project, set only when project owners have to be
                // looked up.
                DomainObject domainObj = DomainObject.newInstance(context);
                // Only logs a where-clause text; the queries below build their own criteria and do
                // not use this string.
                DebugUtil.debug("Where clause for inbox tasks from workspace: ",
                                "(type == '" + TYPE_ROUTE + "' && " +
                                "current == '" + STATE_ROUTE_IN_PROCESS +"') || " +
                                "(type != '" + TYPE_ROUTE +"' && " +
                                SELECT_ESCALATION_RECIPIENTS + " == '' && " +
                                "current != '"+ STATE_INBOX_TASK_COMPLETE +"')"
                               );

                // Filters for the two lead rules: workspace members whose Project Access is
                // 'Project Lead' for emxWorkspaceLeads, project members whose Project Access is
                // 'Project Owner' for emxProjectLeads.
                String memberReStrFiler = SELECT_MEMBERSHIP_ACCESS + " == 'Project Lead'";
                String ownerReStrFiler = SELECT_MEMBERSHIP_ACCESS + " == 'Project Owner'";

                // Only the id and the organization name are needed per route here. The same list
                // object is cleared and refilled for the task query and the member lookups, so it
                // does not keep these two entries after the route query.
                StringList objectSelects = new StringList(2);
                objectSelects.add(SELECT_ID);
                objectSelects.add(SELECT_COMPANY);
                // Matches routes in any vault whose current state is the in-process state; routes
                // in any other state are not scanned and their tasks are not escalated by this
                // method.
                MapList routeList =  findObjects(context,
                                                 TYPE_ROUTE,
                                                 "*",                                   // vault pattern
                                                 "(current == '" + STATE_ROUTE_IN_PROCESS + "')", // search criteria
                                                 objectSelects);

                DebugUtil.debug("routes found ", routeList.toString());

                // Iterates the routes found above; workspaceMap and workspaceId hold the current
                // route's result map and id.
                Iterator workspaceItr = routeList.iterator();

                String workspaceId  = null;
                Map workspaceMap = null;

                //
               // Iterate through the list of Routes
                //
                while (workspaceItr.hasNext())
                {
                    workspaceMap = (Map) workspaceItr.next();
                    workspaceId  = (String) workspaceMap.get(SELECT_ID);
                    DebugUtil.debug("Processing workspace: ", workspaceId);

                    DomainObject inboxTaskObj = null;
                    StringList taskRecps = null;
                    String workspglms = "";
                    // Points the shared handle back at this route. This must precede the reads
                    // below, because the previous route's task loop left the handle on one of that
                    // route's tasks.
                    routeObj.setId(workspaceId);

                    //
                    // Read the information about the Route like days & hours
                    // to escalate the task.
                    //
                    StringList recpList = routeObj.getInfoList(context,SELECT_RECIPIENT);
                    // Read once per route, before the task loop moves the handle to tasks, so the
                    // Stopped test inside the loop still sees the route's own status.
                    String routeStatus =  (String) routeObj.getInfo(context,
                                                                    "attribute[" + ATTRIBUTE_ROUTE_STATUS + "]");

                   // if no Task escalation requirements skip current Route node
                   if (recpList == null)
                   {
                       // A null list means the route has no Task Escalation Message values, so
                       // none of its tasks are checked and the next route is taken.
                       DebugUtil.debug("Route has no escalation requirements.");
                       continue;
                   }

                   // Days and hours come from separate selects over the same relationship; entry j
                   // of recpList, daysEsc and hrsEsc is treated as one escalation rule, so the
                   // three lists are expected to share length and order.
                   StringList daysEsc = routeObj.getInfoList(context,SELECT_DAY_DELTA);
                   StringList hrsEsc = routeObj.getInfoList(context,SELECT_HOURS_DELTA);

                   DebugUtil.debug("Escalation recipients: ", recpList.toString());
                   DebugUtil.debug("Escalation days: ", daysEsc.toString());
                   DebugUtil.debug("Escalation hours: ", hrsEsc.toString());

                   // The object scoping this route through Route Scope. It is used only as the
                   // workspace whose leads are mailed for the emxWorkspaceLeads rule, and that
                   // rule sends nothing when this is null or empty.
                   String scopeId = routeObj.getInfo(context, "to[" + RELATIONSHIP_ROUTE_SCOPE + "].from.id");

                   StringList projectSelects = new StringList(1);
                   projectSelects.add(SELECT_ID);
                   // Project Space objects on the from side of Object Route, one level deep, i.e.
                   // project spaces this route was raised on; only their ids are read.
                   MapList projectList = routeObj.getRelatedObjects(context,
                                                         RELATIONSHIP_OBJECT_ROUTE,
                                                         TYPE_PROJECT_SPACE,
                                                         projectSelects,
                                                         EMPTY_STRINGLIST,
                                                         true,
                                                         false,
                                                         (short) 1,
                                                         "",
                                                         "",
                                                         null,
                                                         null,
                                                         null);

                   // The project is only used when exactly one is associated with the route
                   String projId="";
                   // With no project or with two or more, projId stays empty and the
                   // emxProjectLeads rule sends nothing for this route.
                   if (projectList!=null && projectList.size()>0 && projectList.size()==1)
                   {
                       Map projectMap= (Map)projectList.get(0);
                       projId=(String)projectMap.get(SELECT_ID);
                   }

                   //
                   // Read current Tasks for the workspace
                   // Find the assignees for each task
                   //
                   StringList taskmems = null;
                   // Per-route caches of workspace-lead and project-owner names. Declared inside
                   // the route loop, they start null for each route and are filled at most once
                   // per route, by the first task that reaches the matching rule.
                   StringList projmems = null;

                   // The select list is rebuilt here for every route; the member lookups further
                   // down clear and reuse it only after the task list has been fetched, so they do
                   // not affect this query.
                   objectSelects.clear();
                   objectSelects.add(DomainObject.SELECT_ID);
                   objectSelects.add(DomainObject.SELECT_NAME);
                   objectSelects.add(InboxTask.SELECT_TITLE);
                   objectSelects.add(SELECT_SCHEDULED_COMPLETION_DATE);

                   objectSelects.add(SELECT_TASK_ASSIGNEE);
                   // The route-owner select is added only when some rule names emxRouteOwner;
                   // otherwise taskMap holds no owner value.
                   if(recpList.contains("emxRouteOwner"))
                       objectSelects.add(SELECT_ROUTE_OWNER);

                   // Tasks linked by Route Task in either direction, one level, that are not
                   // complete and whose Escalation Recipients attribute is still empty. Writing
                   // that attribute at the end of the task loop drops a task from this result on
                   // later runs.
                   MapList tasksList = routeObj.getRelatedObjects(context,
                                                         RELATIONSHIP_ROUTE_TASK,
                                                         "*",
                                                         objectSelects,
                                                         EMPTY_STRINGLIST,
                                                         true,
                                                         true,
                                                         (short) 1,
                                                         "(current != '" + STATE_INBOX_TASK_COMPLETE + "' && " + SELECT_ESCALATION_RECIPIENTS + " == '')",
                                                         "",
                                                         null,
                                                         new Pattern(RELATIONSHIP_ROUTE_TASK),
                                                         null);

                   /*Fetch the organization*/

                    String orgName = (String)workspaceMap.get( SELECT_COMPANY );

                   //
                   // Iterate through the list of tasks
                   //
                    DebugUtil.debug("Found the following Inbox Tasks: ", tasksList.toString());
                   // Each open task is checked against every rule of the route; it counts as
                   // escalated only when at least one rule yields recipients.
                   Iterator taskItr = tasksList.iterator();
                   while(taskItr.hasNext())
                   {
                       //
                       // Using a HashSet so that we don't have to worry about
                       // checking to see if a mail address appears in the list
                       // more than once.
                       //
                       Set emailList = new HashSet();

                       Map taskMap = (Map)taskItr.next();

                       //set id so that we can use that info later
                       String taskId = (String)taskMap.get(SELECT_ID);
                       // Moves the shared handle onto the task, so routeObj.getId() in the mail
                       // call and the attribute write at the end refer to the task, not the route.
                       routeObj.setId(taskId);

                       //
                       // grab the task's completion date
                       String taskCompletionDate =
                           (String)taskMap.get(SELECT_SCHEDULED_COMPLETION_DATE);

                       // A task without a scheduled completion date has no base time to add the
                       // delays to, so it is skipped and never escalated.
                       if (taskCompletionDate == null || taskCompletionDate.equals(""))
                           continue;

                       //
                       // Stopped routes are not escalated.
                       //
                       if(routeStatus.equals("Stopped"))
                           continue;

                       // Walks the rules by index; recpList.get(j), daysEsc.get(j) and
                       // hrsEsc.get(j) together form rule j. Each rule is tested on its own, so
                       // several rules can fire for the same task in one run.
                       for (int j = 0; j < recpList.size(); j++)
                       {
                           String numDays = (String)daysEsc.get(j);
                           String numHours = (String)hrsEsc.get(j);

                           // Parsed from the same completion string for every rule, so every rule
                           // of a task starts from the same base time.
                           Date completionDate = eMatrixDateFormat.getJavaDate(taskCompletionDate);

                           //
                           // Figure out what the notification time is
                           // Notification time = task completion date + days + hours
                           //
                           long notificationTimeInMillis =
                               completionDate.getTime() +
                               (Integer.parseInt(numDays) * 24L * 60 * 60 * 1000) +
                               (Integer.parseInt(numHours) * 60L * 60 * 1000);

                           //
                           // Figure out who to email
                           //

                           // The recipients are one of:
                           //      1. TaskAssignee
                           //      2. RouteOwner
                           //      3. WorkspaceLeads
                           //      4. ProjectLeads
                           StringList emailToRecipients = null; // The set of actual email recipients
                          DebugUtil.debug("Notify Time(" + notificationTimeInMillis + ") vs. Current Time(" + currentTimeInMillis + ")");
                           // Example: days '2' and hours '3' add 2*86,400,000 + 3*3,600,000 =
                           // 183,600,000 ms to the completion time, and the rule fires on the
                           // first run at or after that instant. The 24L and 60L literals make the
                           // products long, so 30 days (2,592,000,000 ms, above the int maximum)
                           // does not overflow; negative values move the time earlier.
                           if (currentTimeInMillis >= notificationTimeInMillis)
                           {
                               // A recipient value other than the four handled kinds, or a lead
                               // kind whose scope or project id is empty, leaves emailToRecipients
                               // null, so no mail is sent and no name is recorded for this rule.
                               String recp = (String)recpList.get(j);
                               // Recipient==TaskAssignee
                               if ("emxTaskAssignee".equals(recp) )
                               {
                                 emailToRecipients = new StringList();
                                 // The assignee name comes from the task's Project Task link, read
                                 // by SELECT_TASK_ASSIGNEE in the task query.
                                 emailToRecipients.addElement((String)taskMap.get(SELECT_TASK_ASSIGNEE));
                               } // Recipient==RouteOwner
                               else if ("emxRouteOwner".equals(recp))
                               {
                                   emailToRecipients = new StringList();
                                   // Uses the owner value that the task query selects only when
                                   // some rule names emxRouteOwner.
                                   emailToRecipients.addElement((String)taskMap.get(SELECT_ROUTE_OWNER));
                               } // Recipient==WorkspaceLeads
                               else if ("emxWorkspaceLeads".equals(recp) && scopeId != null &&
                                        !scopeId.equals(""))
                               {
                                 // fetched once per route
                                 if(taskmems==null)
                                 {
                                     // Builds the workspace-lead names once per route from
                                     // Workspace.getMembers, filtered to Project Lead access;
                                     // later tasks of the same route reuse taskmems without
                                     // another query.
                                     objectSelects.clear();
                                     objectSelects.add("name");
                                     ws.setId(scopeId);
                                     MapList wsmembers = ws.getMembers(context, objectSelects, null, null, memberReStrFiler,false);

                                     taskmems = new StringList(wsmembers.size());
                                     Iterator wsMemItr = wsmembers.iterator();
                                  while (wsMemItr.hasNext())
                                     {
                                     Map wsMemMap = (Map)wsMemItr.next();
                                     taskmems.add((String)wsMemMap.get("name"));
                                     }
                                 }
                                 // The cached list itself is handed on, so the same names reach
                                 // emailList and the mail call for every task of this route.
                                 emailToRecipients = taskmems;
                               } // Recipient==ProjectLeads
                               else if ("emxProjectLeads".equals(recp) && projId != null &&
                                        !projId.equals("") )
                               {
                                 //obtain the projects users at runtime.
                                     if(projmems==null)
                                     {
                                         // Builds the project-owner names once per route: Person
                                         // objects reached over Member from the project, one
                                         // level, filtered to Project Access 'Project Owner'.
                                         // projmems is then reused for the rest of the route.
                                         objectSelects.clear();
                                         objectSelects.add("name");
                                         domainObj.setId(projId);
                                         // Get project members whose Project Access is
                                         // set as "Project Owner".
                                         MapList projOwners = domainObj.getRelatedObjects(context,RELATIONSHIP_MEMBER,
                                                                           TYPE_PERSON, objectSelects, EMPTY_STRINGLIST,
                                                                           false, true, (short) 1,
                                                                           ownerReStrFiler, "",null,
                                                                           null,null);

                                         projmems = new StringList(projOwners.size());
                                         Iterator projownersItr = projOwners.iterator();
                                      while (projownersItr.hasNext())
                                         {
                                         Map projownerMap = (Map)projownersItr.next();
                                         projmems.add((String)projownerMap.get("name"));
                                         }
                                 }
                                 emailToRecipients = projmems;
                               }

                               //
                               // Send the email
                               //
                               if (emailToRecipients != null)
                               {
                                   DebugUtil.debug("Mail recipients: ", emailToRecipients.toString());
                                   // Names go into the per-task set before the mail is sent, so
                                   // they are recorded on the task even if the mail call below
                                   // fails.
                                   emailList.addAll(emailToRecipients);
                                   String taskTitle = (String)taskMap.get(InboxTask.SELECT_TITLE);
                                   // Falls back to the task's object name when it has no title, so
                                   // the mail always names the task.
                                   if (taskTitle == null || taskTitle.equals(""))
                                       taskTitle = (String)taskMap.get(SELECT_NAME);

                                   String taskTitleMsg = null;
                                   String taskAsgneeMsg = null;

                                   String infoKey = null;
                                   String infoMessage = null;

                                   // Zero or negative delays pick the plain escalation subject and
                                   // message keys; any positive day or hour count picks the late
                                   // variants. Example: days '0' and hours '4' give the late keys,
                                   // days '0' and hours '0' the plain ones.
                                   if ((Integer.parseInt(numDays) <= 0) &&
                                   (Integer.parseInt(numHours) <= 0))
                                   {
                                       infoKey = "emxFramework.Beans.Workspace.EscalationSubject";
                                       infoMessage = "emxFramework.Beans.Workspace.EscalationMessage";
                                   } else
                                   {
                                       infoKey = "emxFramework.Beans.Workspace.LateEscalationSubject";
                                       infoMessage = "emxFramework.Beans.Workspace.LateEscalationMessage";
                                   }

                                   StringList objList = new StringList(1);
                                   // The handle points at the task at this moment, so the mail
                                   // refers to the task id, not the route id.
                                   objList.addElement(routeObj.getId());

                                   //
                                   // Send mail notification to the assignees
                                   //
                                   String[] st1 = {"inboxTaskName"};
                                   // st1 and st5 pair the subject placeholder inboxTaskName with
                                   // the task title; args9 and args19 pair three body placeholders
                                   // with the title, assignee and scheduled date, position by
                                   // position.
                                   String[] st5 = {taskTitle};
                                   String[] args9 = {"inboxTaskName", "inboxTaskAssignee", "inboxTaskDate"};
                                   String[] args19 = {
                                               taskTitle,
                                               (String)taskMap.get(SELECT_TASK_ASSIGNEE),
                                               (String)taskMap.get(SELECT_SCHEDULED_COMPLETION_DATE)};
                  // Any exception from sending is swallowed, so one failed mail does not stop the
                  // remaining rules or tasks of the run.
                  try{
                                       MailUtil.sendNotification(context,
                                                                 emailToRecipients,
                                                                 null,
                                                                 null,
                                                                 infoKey,
                                                                 st1,
                                                                 st5,
                                                                 infoMessage,
                                                                 args9,
                                                                 args19,
                                                                 objList,
                               orgName);
                   } catch(Exception ex){
                           // if no mail addresses then ignore
                       }
                               }
                           }
                       }

                       //
                       // If there is someone to be notified, update the attribute of the task
                       //
                       if(emailList.size() > 0)
                       {
                           // Points the handle at the task id again before writing. The stored
                           // value is the HashSet's toString, a bracketed, comma-separated list of
                           // distinct names in no defined order, e.g. [a, b].
                           routeObj.setId((String)taskMap.get("id"));
                           routeObj.setAttributeValue(context,
                                                     ATTRIBUTE_ESCALATION_RECIPIENTS,
                                                     emailList.toString());
                       }
              }
                }
            } catch (Exception ex)
            {
                // Any exception not caught inside, for example a non-numeric day or hour value,
                // ends the whole run here and is only printed to standard output.
                System.out.println("exception " + ex);
            } finally
            {
                // Pops only if the push at the top succeeded.
                if (pushedContext)
                    ContextUtil.popContext(context);
            }
        }

        /**
         * Sets the originator of the given Route and connects the Route to the object
         * passed in the argument and to the project, workspace or vault it belongs to.
         * @param context the eMatrix <code>Context</code> object
         * @param documentId the id of the object which is routed.
         * @param routeID the id of the Route.
         * @param paramHashTable optional parameters; "routeBasePurpose" gives the route purpose.
         * @throws FrameworkException if the operation fails.
        */
        public static void routeWithScope(Context context,String documentId,String routeID, Hashtable paramHashTable) throws FrameworkException
        {
            // The originator is written before the documentId check, so it becomes the current
            // user even when there is no routed object to connect.
            Route routeObj = new Route();
            routeObj.setId(routeID);
            routeObj.setAttributeValue(context, ATTRIBUTE_ORIGINATOR,
                                    context.getUser());

            // With no routed object there is no scope to work out; the route keeps only its
            // originator and is not linked to the current person either.
            if (UIUtil.isNullOrEmpty(documentId)) {
                      return;
            }

            DomainObject documentObject = DomainObject.newInstance(context);
            Workspace ws= new Workspace ();
            WorkspaceVault wsv = new WorkspaceVault();
            Map inboxInfo = new HashMap();

            Map objAttrMap   = null;

            String strWorkspaceId="";
            String associatedVault = "";
            String scopeId = "";
            String objectScope = "";
            String topLevelVaultId = "";

            // The first six type flags are set one at a time by the exclusive type test below and
            // pick which connection block runs after routeObj.open; bIsWSVault is set only in the
            // Document branch.
            boolean isProjectSpace = false;
            boolean isWorkspaceVault = false;
            boolean isDocument = false;
            boolean isInboxTask = false;
            boolean isProject = false;
            boolean bIsWSVault = false;
            boolean isBase_Object = false;

            // Type, vault, policy and current state of the routed object; policy and state feed
            // the Route Base Policy and Route Base State attributes of the Object Route link.
            StringList objectSelects = new StringList(5);
            objectSelects.add(SELECT_TYPE);
            objectSelects.add(SELECT_VAULT);
            objectSelects.add(SELECT_POLICY);
            objectSelects.add(SELECT_CURRENT);

            try
            {
            // Get info on the object
            documentObject.setId(documentId);
            objAttrMap = documentObject.getInfo(context, objectSelects);
            String objOidType = (String)objAttrMap.get(SELECT_TYPE);
            String objZone    = (String)objAttrMap.get(SELECT_REVISION);
            String objectVault = (String)objAttrMap.get(SELECT_VAULT);
            // The branches are tried in order and the first match wins; only the vault test
            // follows type inheritance, the others need an exact type. Anything unmatched is
            // handled as a base object.
            if (objOidType.equals(TYPE_PROJECT))
            {
                isProject= true;
                strWorkspaceId = documentId;
            }
          else if (mxType.isOfParentType(context, objOidType, TYPE_PROJECT_VAULT))
            {
                isWorkspaceVault = true;
                // A folder may be nested, so the workspace is found from its top-level vault,
                // through that vault's incoming Workspace Vaults link.
                WorkspaceVault folderObj = new WorkspaceVault (documentId);
                StringList vaultSelects = new StringList();
                vaultSelects.add("id");
                Map topVaultObject = folderObj.getTopLevelVault(context, vaultSelects);
                folderObj.setId((String)topVaultObject.get("id"));
                strWorkspaceId = folderObj.getInfo(context, "to[" + DomainObject.RELATIONSHIP_WORKSPACE_VAULTS + "].from.id");

            }
            else if (objOidType.equals(TYPE_PROJECT_SPACE))
            {
                isProjectSpace= true;
                strWorkspaceId = documentId;
            }
            else if (objOidType.equals(TYPE_DOCUMENT))
            {
                isDocument= true;
                String strVaultedRel = "to[";
                String strClosing    = "].from.id";

                StringBuffer vaultedObjects = new StringBuffer(64);
                vaultedObjects.append(strVaultedRel);
                vaultedObjects.append(RELATIONSHIP_VAULTED_DOCUMENTS);
                vaultedObjects.append(strClosing);

                StringBuffer messageAttachments = new StringBuffer(64);
                messageAttachments.append(strVaultedRel);
                messageAttachments.append(RELATIONSHIP_MESSAGE_ATTACHMENTS);
                messageAttachments.append(strClosing);

                /*** getting connected meeting ***/
                StringBuffer strBufferMeeting = new StringBuffer(64);
                strBufferMeeting.append(strVaultedRel);
                strBufferMeeting.append(RELATIONSHIP_MEETING_ATTACHMENTS);
                strBufferMeeting.append(strClosing);

                StringList stlSelects = new StringList(3);
                stlSelects.addElement(vaultedObjects.toString());
                stlSelects.addElement(messageAttachments.toString());
                stlSelects.addElement(strBufferMeeting.toString());

                Map mapReturn         = null;
                StringList stlVaults  = null;

                int topLevelVaultIndex = 0;

                // One read of the three incoming links; when the document sits in several vaults,
                // index 0 of the vaulted-documents list is used.
                mapReturn = (Map)documentObject.getInfo(context,stlSelects);

                stlVaults  = (StringList)mapReturn.get(vaultedObjects.toString());
                    if (stlVaults != null)
                    {
                        associatedVault = (String)stlVaults.elementAt(topLevelVaultIndex);
                    }

                String meetingIds = (String)mapReturn.get(strBufferMeeting.toString());
                String messageId  = (String)mapReturn.get(messageAttachments.toString());
                /*** the workspace comes from the vault, a message or a meeting, in that order ***/
                if (associatedVault != null && !"".equals(associatedVault))
                {
                    // The vault takes precedence: when the document is vaulted, its workspace
                    // comes from the vault's top-level vault and the message and meeting links are
                    // not consulted.
                    WorkspaceVault vaultObj = new WorkspaceVault(associatedVault);
                    StringList topSelect   = new StringList();
                    topSelect.add(SELECT_ID);
                    Map mapVault           = (Map)vaultObj.getTopLevelVault(context, topSelect);
                    vaultObj.setId((String)mapVault.get(SELECT_ID));
                    strWorkspaceId = vaultObj.getInfo(context, "to["+DomainObject.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");
                }
                else if ((messageId != null && !"".equals(messageId)) || (meetingIds != null && !"".equals(meetingIds)))
                {
                    if( messageId != null && !"".equals( messageId ) )
                    {
                        // For a message attachment the workspace id comes from
                        // Document.getWorkspaceId. When that id turns out to be a Workspace Vault,
                        // it is replaced by the workspace above the vault's top-level vault, and
                        // bIsWSVault with topLevelVaultId make the connection block link to that
                        // top vault.
                        WorkspaceVault wvVault = (WorkspaceVault)DomainObject.newInstance(context, TYPE_WORKSPACE_VAULT);
                        Document mDoc = (Document)DomainObject.newInstance(context, documentObject,"Team");
                        strWorkspaceId = mDoc.getWorkspaceId(context) ;
                        DomainObject dmp=DomainObject.newInstance(context, strWorkspaceId);
                        String tmpStr=dmp.getInfo(context, SELECT_TYPE);
                        if(TYPE_WORKSPACE_VAULT.equals(tmpStr))
                        {
                         wvVault.setId(strWorkspaceId);
                         StringList vaultSelects = 	new StringList("id");
                         topLevelVaultId = (String)wvVault.getTopLevelVault(context, vaultSelects).get("id");
                         wvVault.setId(topLevelVaultId);
                         // Get the effective Vault Object
                         strWorkspaceId = wvVault.getInfo(context, "to[" + WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS + "].from.id");
                          bIsWSVault=true;
                          }
                    }
                    else if( meetingIds != null && !"".equals( meetingIds ) )
                    {
                         DomainObject doMeeting = DomainObject.newInstance(context) ;
                         doMeeting.setId( meetingIds );
                         // Goes from the meeting back over Meeting Context to its context object,
                         // then back over Project Members, and takes the id at that end as the
                         // workspace.
                         strWorkspaceId = doMeeting.getInfo(context, "to["+DomainObject.RELATIONSHIP_MEETING_CONTEXT+"].from.to["+DomainObject.RELATIONSHIP_PROJECT_MEMBERS+"].from.id");
                    }
                }
                else
                {
                    // get the vault
                    associatedVault = documentObject.getInfo(context, "to[" + DomainObject.RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.id");
                }
            }
            else if (objOidType.equals(TYPE_INBOX_TASK))
            {
                isInboxTask= true;
                // Goes from the task over Route Task to its route, then takes the object scoping
                // that route through Route Scope; an empty result leaves the workspace empty.
                String strTempId = documentObject.getInfo(context, "from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.to[" + DomainObject.RELATIONSHIP_ROUTE_SCOPE + "].from.id");
                 if(strTempId == null || strTempId.equals("")) {
                      // the task's route has no scope
                    strWorkspaceId = "";
                  }
                 else {
                   DomainObject domSchedloc=DomainObject.newInstance(context,strTempId);
                   String sSchedLoc=domSchedloc.getType(context);
                   // A Project scope is the workspace itself; any other scope is treated as a
                   // Workspace Vault, climbed to its top-level vault and then to the workspace
                   // above it.
                   if(sSchedLoc.equals(TYPE_PROJECT)){
                     strWorkspaceId=strTempId;
                   }
                   else {
                   // the Scope is a Workspace Vault, use its workspace
                   WorkspaceVault scopeVault = (WorkspaceVault) DomainObject.newInstance(context, strTempId, "Team");
                   StringList topSelects = new StringList();
                   topSelects.add(SELECT_ID);
                   Map mVault = (Map)scopeVault.getTopLevelVault(context, topSelects);
                   scopeVault.setId((String)mVault.get(SELECT_ID));
                   strWorkspaceId = scopeVault.getInfo(context, "to[" + DomainObject.RELATIONSHIP_WORKSPACE_VAULTS + "].from.id");
                   }
                  }
            }
            else
            {
                isBase_Object = true;
                String strGetLocation = "to[" + DomainObject.RELATIONSHIP_VAULTED_OBJECTS + "].from.id";
                documentObject.getInfo(context, strGetLocation);
            }

            // The route is opened once here and closed at the end, after every connection has been
            // made.
            routeObj.open(context);

            String routePurpose = "";
            if (paramHashTable != null)
            {
                // If the table is present but lacks the key, routePurpose becomes null instead of
                // the empty default.
                routePurpose = (String) paramHashTable.get("routeBasePurpose");
            }


            // routed from within a project
            if (isProject)
            {
                ws.setId(documentId);
                // A Project is itself the workspace, so addRoute links the route to it directly.
                routeObj.addRoute(context, ws);


            }
            if(isProjectSpace)
            {
                // Connect route to the project space using object route.
                BusinessObject pSpace = new BusinessObject(documentId);
                // For a Project Space the link attributes record the purpose, the policy's alias
                // name and, only when the reverse lookup yields one, the symbolic name of the
                // object's current state.
                pSpace.open(context);

                AttributeList routeBaseAtr = new AttributeList(3);
                routeBaseAtr.addElement(new Attribute (new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routePurpose));
                String policyStr = FrameworkUtil.getAliasForAdmin(context,"Policy",pSpace.getPolicy().toString(), true);
                routeBaseAtr.addElement(new Attribute (new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), policyStr));
                String queryStringStatus = null;
                queryStringStatus = FrameworkUtil.reverseLookupStateName(context,pSpace.getPolicy().toString(),(String)objAttrMap.get(SELECT_CURRENT));
                if (queryStringStatus != null && !queryStringStatus.equals(""))
                    routeBaseAtr.addElement(new Attribute (new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), queryStringStatus));

                // The Object Route link is created and its attributes set under a pushed context
                // that is popped in finally even if connect fails; a MatrixException from
                // setAttributes is ignored, leaving the link without these attributes.
                ContextUtil.pushContext(context);
                try {
                RelationshipType relType  = new RelationshipType(RELATIONSHIP_OBJECT_ROUTE);
                // false puts the routed object on the from side and the route on the to side,
                // which is the direction performTaskEscalation reads Object Route in when it looks
                // for a project space.
                Relationship relObj = routeObj.connect(context,
                                                             relType,
                                                             false,
                                                             documentObject);
                try {
                    relObj.setAttributes(context, routeBaseAtr);
                } catch (MatrixException ex) {}
                } finally {
                ContextUtil.popContext(context);
                }
            }


            // routed from within a vault
            if (isWorkspaceVault)
            {
                // A folder routed directly: the route is linked to this vault itself, not to its
                // top-level vault.
                wsv.setId(documentId);
                // Connect route to the workspace vault.

                routeObj.addRoute(context, wsv);
            }

            // routed on an object
            if (isDocument)
            {
                //grab default policy and state
                BusinessObject tgtObj = new BusinessObject(documentId);
                tgtObj.open(context);

                // Store the Route Policy. First look up the Policy alias-name
                String policyStr = FrameworkUtil.getAliasForAdmin(context,"Policy",tgtObj.getPolicy().toString(), true);

                AttributeList routeBaseAtr = new AttributeList(4);
                AttributeType atrRoutePolicy = new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY);
                routeBaseAtr.addElement(new Attribute (atrRoutePolicy, policyStr));

                // Store the Route Purpose
                AttributeType atrRoutePurpose  = new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE);
                routeBaseAtr.addElement(new Attribute (atrRoutePurpose, routePurpose));

                // Store the Route State
                String queryStringStatus = null;
                queryStringStatus = FrameworkUtil.reverseLookupStateName(context,tgtObj.getPolicy().toString(),(String)objAttrMap.get(SELECT_CURRENT));
                if (queryStringStatus != null && !queryStringStatus.equals(""))
                    routeBaseAtr.addElement(new Attribute (new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), queryStringStatus));


                // The document is linked to the route over Object Route without a pushed context.
                // After that at most one scope link follows, in the order: the document's own
                // vault, the top-level vault found through a message, then the workspace.
                RelationshipType relType  = new RelationshipType(DomainObject.RELATIONSHIP_OBJECT_ROUTE);
                routeObj.connect(context,relType,false,tgtObj);

                // Closes the target object opened above once its link exists.
                tgtObj.close(context);

                if (associatedVault != null && !"".equals(associatedVault))
                {

                    // Connect route to the vault the document is in.
                    wsv.setId(associatedVault);
                    routeObj.addRoute(context, wsv);
                }
                 else if (bIsWSVault)
                {

                    // Connect route to the top level vault.
                    wsv.setId(topLevelVaultId);
                    routeObj.addRoute(context, wsv);
                }
                else if(!"".equals(strWorkspaceId))
                {
                    //connect the route to the workspace
                    ws.setId(strWorkspaceId);
                    routeObj.addRoute(context, ws);
                }
            }
            // routed from within a task
            if(isInboxTask)
            {
                /*** connect route to the task as its sub-route ***/
                DomainObject domSubRoute = DomainObject.newInstance(context, documentId, "Team");
                // The task goes on the from side of Task Subroute, making this route its
                // sub-route. With a resolved workspace the route is also added there; without one
                // only this link is made.
                routeObj.connect(context, new RelationshipType(RELATIONSHIP_TASK_SUBROUTE), false, domSubRoute);
                if (strWorkspaceId != null && !strWorkspaceId.equals(""))
                {
                  //connect the route to the workspace
                  ws.setId(strWorkspaceId);
                  ws.open(context);
                  routeObj.addRoute(context, ws);
                 // close the sub-route
                  domSubRoute.close(context);
                // close the workspace
                    ws.close(context);
                }
            }
            if(isBase_Object)
            {
                AttributeList routeBaseAtr = new AttributeList(4);
                // Store the Route Policy. First look up the Policy alias-name
               String policyStr = FrameworkUtil.getAliasForAdmin(context,"Policy",(String)objAttrMap.get("policy"), true);
               routeBaseAtr.addElement(new Attribute (new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), policyStr));

               // Store the Route Purpose
               AttributeType atrRoutePurpose  = new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE);
               routeBaseAtr.addElement(new Attribute (atrRoutePurpose, routePurpose));

               // Store the Route State
               // Very special handling of Quotation State
               String queryString = "";
               String queryStringStatus;

               // Quotations get the fixed state name 'Ad Hoc'; other types use the
               // reverse-looked-up name of their current state, and the state attribute is left
               // out when that lookup yields nothing.
               if(objOidType.equals(TYPE_RTS_QUOTATION))
               {
                   // this is a quotation. Set the state to be Ad Hoc
                   queryStringStatus = "Ad Hoc";
               }
               else
               {
                   queryStringStatus = FrameworkUtil.reverseLookupStateName(context,(String)objAttrMap.get("policy"),(String)objAttrMap.get("current"));
               }
               if (queryStringStatus != null && !queryStringStatus.equals(""))
                   routeBaseAtr.addElement(new Attribute (new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), queryStringStatus));

               // Connect route to the object using object route.
               ContextUtil.pushContext(context);
               // As for project spaces, the link is made under a pushed context popped in finally,
               // and a MatrixException from setting its attributes is ignored.
               try {
               RelationshipType relType  = new RelationshipType(RELATIONSHIP_OBJECT_ROUTE);
               Relationship relObj = routeObj.connect(context,
                                                            relType,
                                                            false,
                                                            documentObject);
               try {
                   relObj.setAttributes(context, routeBaseAtr);
               } catch (MatrixException ex) {}
               } finally {
               ContextUtil.popContext(context);
               }

            }

              // Connect the current person to the route using project route
              Person person = Person.getPerson(context);
              // Runs for every routed type: the route goes on the from side of Project Route to
              // the current person, the link that SELECT_COMPANY follows to find the organization.
              String routeOwnerRel = DomainObject.RELATIONSHIP_PROJECT_ROUTE;
              routeObj.connect(context,
                               new RelationshipType(routeOwnerRel),
                               true,
                               person);

            routeObj.close(context);
            }catch (Exception ex){
                // Any failure in the branches above is rethrown as FrameworkException carrying
                // only the message text of the caught exception.
                throw new FrameworkException(ex.getMessage());
            }
         }

}
