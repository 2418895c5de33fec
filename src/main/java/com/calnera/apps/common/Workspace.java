package com.calnera.apps.common;

import com.calnera.apps.common.util.VaultedObjectsAccessUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.ExpansionWithSelect;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.Role;
import matrix.db.RoleList;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>Workspace</code> class represents a workspace (project) object.
 */
@SuppressWarnings("serial")
public class Workspace extends DomainObject implements Subscribable, RouteHolder, MessageHolder {

    /**
     * selectable for days-delta; used to determine when to escalate.
     */
    protected static final String SELECT_DAY_DELTA = "from[" +
            RELATIONSHIP_TASK_ESCALATION_MESSAGE +
            "].attribute[" + ATTRIBUTE_DAY_DELTA + "]";

    /**
     * selectable for workspace escalation recipients.
     */
    protected static final String SELECT_ESCALATION_RECIPIENTS =
        "attribute[" + ATTRIBUTE_ESCALATION_RECIPIENTS + "]";

    /**
     * selectable for hours-delta; used to determine when to escalate.
     */
    protected static final String SELECT_HOURS_DELTA = "from[" +
            RELATIONSHIP_TASK_ESCALATION_MESSAGE +
           "].attribute[" + ATTRIBUTE_HOURS_DELTA + "]";

    /**
     * selectable for workspace escalation recipients; if more than one, this
     * will be multi-valued.
     */
    protected static final String SELECT_RECIPIENT = "from[" +
            RELATIONSHIP_TASK_ESCALATION_MESSAGE +
            "].attribute[" + ATTRIBUTE_RECIPIENT + "]";

    /**
     * selectable for project access during membership.
     */
    protected static final String SELECT_MEMBERSHIP_ACCESS = "to." +
            "attribute[" + ATTRIBUTE_PROJECT_ACCESS + "]";

    /**
     * selectable for task schedule completion date.
     */
    protected static final String SELECT_SCHEDULED_COMPLETION_DATE =
        "attribute[" + ATTRIBUTE_SCHEDULED_COMPLETION_DATE + "]";

    /**
     * selectable for task assignee.
     */
    protected static final String SELECT_TASK_ASSIGNEE = "from[" +
            RELATIONSHIP_PROJECT_TASK + "].to.name";

    /**
     * selectable for route owner.
     */
    protected static final String SELECT_ROUTE_OWNER = "from[" +
            RELATIONSHIP_ROUTE_TASK + "].to.owner";

    /**
     * Event: Folder Created
     */
    public static final String EVENT_FOLDER_CREATED = "Folder Created";
    /**
     * Event: Folder Deleted
     */
    public static final String EVENT_FOLDER_DELETED = "Folder Deleted";
    /**
     * Event: Folder Content Modified
     */
    public static final String EVENT_FOLDER_CONTENT_MODIFIED = "Folder Content Modified";
    /**
     * Event: Member Added
     */
    public static final String EVENT_MEMBER_ADDED = "Member Added";
    /**
     * Event: Member Removed
     */
    public static final String EVENT_MEMBER_REMOVED = "Member Removed";
    /**
     * Event: Route Started
     */
    public static final String EVENT_ROUTE_STARTED = "Route Started";
    /**
     * Event: Route Completed
     */
    public static final String EVENT_ROUTE_COMPLETED = "Route Completed";
    /**
     * Event: Route Removed
     */
    public static final String EVENT_ROUTE_REMOVED = "Route Removed";
    /**
     * Static <code>BuyerDesk</code> relationship type.
     */
    public static final RelationshipType RELATIONSHIPTYPE_WORKSPACE_BUYER_DESK =
    	new RelationshipType(RELATIONSHIP_WORKSPACE_BUYER_DESK);

    // The id select for related folders
    private static final String SELECT_FOLDER_ID = "from[" + RELATIONSHIP_WORKSPACE_VAULTS + "].to.id";
    // The id select for related routes
    private static final String SELECT_ROUTE_ID = "from[" + RELATIONSHIP_ROUTE_SCOPE + "].to.id";

	/**
	 * Registers the selectables that can return one value per connected message, folder or route
	 * in the shared MULTI_VALUE_LIST. The escalation loop still handles a single String result.
	 */
	static
	{
    	MULTI_VALUE_LIST.add(SELECT_RECIPIENT);
    	MULTI_VALUE_LIST.add(SELECT_DAY_DELTA);
    	MULTI_VALUE_LIST.add(SELECT_HOURS_DELTA);
    	MULTI_VALUE_LIST.add(SELECT_FOLDER_ID);
        MULTI_VALUE_LIST.add(SELECT_ROUTE_ID);
	}

    /**
     * Default constructor.
     */
    public Workspace(){
    }

    /**
     * Constructs a Workspace object from the given object id.
     *
     * @param objectID
     *            Workspace object ID specified
     * @throws Exception
     *             if the operation fails
     */
    public Workspace(String objectID) throws Exception{
        super(objectID);
    }

    /**
     * Constructs a Workspace object from given BusinessObject.
     *
     * @param obj
     *            The BusinessObject to be wrapped
     * @throws Exception
     *             if the operation fails
     */
    Workspace(BusinessObject obj) throws Exception{
        super(obj);
    }

    /**
     * Returns the key pointing to the store for the vault corresponding to
     * this workspace.
     *
     * @param context The eMatrix <code>Context</code> object.
     * @return the key for the store; "" if none.
     * @throws FrameworkException if the operation fails.
     */
    public String getStore(Context context) throws FrameworkException {
        // open the object in order to read originator info
        boolean objectOpened = openObject(context);
        // Every failure is rethrown as FrameworkException. The finally hands the openObject result
        // back to closeObject.
        try {
            // setup return value
            String strStore = "";
            String strPerson = "";

            // get team lead (originator for this team)
            String strOriginator = getInfo(context,
                    getAttributeSelect(ATTRIBUTE_ORIGINATOR));

           // now get the vault of this workspace
           String vault = getVault();

           // first state of the person policy, used to look up the person
           Policy policy = new Policy(POLICY_PERSON);
           // The value from getFirstInSequence is used as the revision when naming the person
           // object below.
           policy.open(context);
           String state = policy.getFirstInSequence();
           policy.close(context);

           // fall back to the owner when the originator person cannot be read
           Person person = null;
           try {
               person = new Person(new BusinessObject(
                       TYPE_PERSON,
                       strOriginator,
                       state,
                       vault));
               strPerson = person.getInfo(
                       context,
                       Person.SELECT_COMPANY_STORE);
           } catch (Exception e) {
               // try using owner of the team instead of creator
               String strCreator = getOwner().getName();

               // Reached on any failure reading the originator person. The owner is then searched
               // by name across all vaults of the context user's company, and the first match is
               // used.
               StringList selects = new StringList();
               selects.addElement(DomainObject.SELECT_ID);

               Company contextCompany = Person.getPerson(context).getCompany(context);

               MapList persons =
                   findObjects(
                           context,
                           TYPE_PERSON,
                           strCreator,
                           state,
                           "*",
                           contextCompany.getAllVaults(context, true),
                           "",
                           true,
                           selects);

               // take the first person found
               Iterator itr = persons.iterator();
               String strId = "";
               if (itr.hasNext()) {
                   strId = (String) ((Map) itr.next()).get(DomainObject.SELECT_ID);
               }

               person = new Person(new BusinessObject(strId));
               strPerson = person.getInfo(
                   context,
                   Person.SELECT_COMPANY_STORE);
           }
           // Returns "" when the person has no company store. Otherwise the store's symbolic name
           // is resolved through schema properties.
           if (strPerson != null && !strPerson.trim().equals("")) {
               strStore = PropertyUtil.getSchemaProperty(
                   context,
                   strPerson);
           }

           return strStore;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, objectOpened);
        }
    }

    /**
     * The javadoc comment for this overridden method is to be found in the
     * super class.
     *
     * @see DomainObject#getMembers(Context, StringList, String, StringList, String, boolean)
     */
    protected MapList getMembers(Context context,
            StringList objectSelects,
            String objectWhere,
            StringList relationshipSelects,
            String relationshipWhere,
            boolean sortNames)
        throws Exception {

        return getMembers(context, objectSelects, objectWhere,
                    relationshipSelects, relationshipWhere);
    }

    /**
     * The javadoc comment for this overridden method is to be found in the
     * super class.
     *
     * @see DomainObject#getMembers(Context, StringList, String, StringList, String)
     */
    protected MapList getMembers(Context context,
            StringList objectSelects,
            String objectWhere,
            StringList relationshipSelects,
            String relationshipWhere)
        throws Exception {

        // A missing or unreadable emxComponents.NewSecurityModel property falls back to the old
        // project-member model. Only the value "true", in any case, selects the new model.
        String securityModel = "false";

        try
        {
            securityModel = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");

        }catch(Exception ex){
            securityModel = "false";
        }

        if(!"true".equalsIgnoreCase(securityModel))
        {
                return getMembers_old(context, objectSelects, objectWhere,
                        relationshipSelects, relationshipWhere);
        }
        else
        {
                return getMembers_new(context, objectSelects, objectWhere,
                        relationshipSelects, relationshipWhere);
        }
    }

    private MapList getMembers_old(Context context,
            StringList objectSelects,
            String objectWhere,
            StringList relationshipSelects,
            String relationshipWhere)
        throws Exception
    {
        if (objectSelects == null) {
            objectSelects = EMPTY_STRINGLIST;
        }
        if (relationshipSelects == null) {
            relationshipSelects = EMPTY_STRINGLIST;
        }

        // Both where clauses are OR'd with the first-hop type, so the Project Members connection
        // and the Project Member objects always pass, and the caller's filter decides only the
        // second hop. For example, relationshipWhere X becomes: type == "<Project Members>" ||
        // (X).
        if (relationshipWhere != null && !relationshipWhere.equals("")) {
            relationshipWhere = "type == \"" +
                RELATIONSHIP_PROJECT_MEMBERS +
                "\" || (" + relationshipWhere + ")";
            DebugUtil.debug("filtering members using where clause: ",
                    relationshipWhere);
        }

        if (objectWhere != null && !objectWhere.equals("")) {
            objectWhere = "type == \"" + TYPE_PROJECT_MEMBER + "\" || (" +
                objectWhere + ")";
            DebugUtil.debug("filtering persons using where clause: ",
                    objectWhere);
        }

        // Two levels: workspace to project member (Project Members) to person (Project
        // Membership). The Project Membership post-pattern keeps only the second hop in the
        // result.
        MapList members = getRelatedObjects(context,
                RELATIONSHIP_PROJECT_MEMBERS + "," +
                RELATIONSHIP_PROJECT_MEMBERSHIP,
                "*",
                objectSelects,
                relationshipSelects,
                true,
                true,
                (short) 2,
                objectWhere,
                relationshipWhere,
                null,
                new Pattern(RELATIONSHIP_PROJECT_MEMBERSHIP),
                null);

        DebugUtil.debug("Project members: ", members.toString());
        return members;
    }

    private MapList getMembers_new(Context context,
            StringList objectSelects,
            String objectWhere,
            StringList relationshipSelects,
            String relationshipWhere)
        throws Exception
    {
        if (objectSelects == null) {
            objectSelects = EMPTY_STRINGLIST;
        }
        if (relationshipSelects == null) {
            relationshipSelects = EMPTY_STRINGLIST;
        }
        // One hop, from direction only, over the relationship registered as
        // relationship_WorkspaceMember.
        MapList members = getRelatedObjects(context,
                PropertyUtil.getSchemaProperty("relationship_WorkspaceMember"),
                "*",
                objectSelects,
                relationshipSelects,
                false,
                true,
                (short) 1,
                null,
                null,
                null,
                null,
                null);
        DebugUtil.debug("Project members: ", members.toString());
        return members;
    }

    /**
     * Retrieves all of the folders that are related to this workspace.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param selects the <code>StringList</code> of object selects.
     * @return a <code>MapList</code> of folders.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getWorkspaceFolders(Context context, StringList selects) throws FrameworkException {

        // get workspace folders
        return getRelatedObjects(context, RELATIONSHIP_PROJECT_VAULTS,
                                        TYPE_PROJECT_VAULT,
                                        selects, EMPTY_STRINGLIST, false, true,
                                        (short) 1, "", "");
    }

    /**
     * Checks associated workspaces for tasks that need to be escalated.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param args the arguments required (none are tolerated).  If an
     *  argument is specified, it will be ignored.
     * @throws Exception if the operation fails.
     */
    public static void performTaskEscalation(Context context, String[] args)
      throws Exception {

        // The context is pushed so all workspaces, tasks and mail are reached. The flag makes the
        // finally pop only after a successful push.
        boolean contextPushed = false;
        try {
            // push context in order to access workspaces and tasks
            // and send mail
            ContextUtil.pushContext(context);
            contextPushed = true;

            // Taken once, so every task of every workspace in this run is compared against the
            // same instant.
            long currentTime = System.currentTimeMillis();

            Workspace ws = new Workspace();

            // where clause for in-process routes and open inbox tasks
            StringBuilder whereExpClause = new StringBuilder(512);
            // Matches the two kinds of object met in the two-level expansion below. Routes pass
            // when they are In Process. Any non-route object (the inbox tasks) passes when it is
            // not Complete and has no escalation recipients recorded yet.
            whereExpClause.append('(');
            whereExpClause.append(DomainObject.SELECT_TYPE);
            whereExpClause.append(" == '");
            whereExpClause.append(DomainObject.TYPE_ROUTE);
            whereExpClause.append("' && ");
            whereExpClause.append(DomainObject.SELECT_CURRENT);
            whereExpClause.append(" == '");
            whereExpClause.append(DomainObject.STATE_ROUTE_IN_PROCESS);
            whereExpClause.append("') || (");
            whereExpClause.append(DomainObject.SELECT_TYPE);
            whereExpClause.append(" != '");
            whereExpClause.append(DomainObject.TYPE_ROUTE);
            whereExpClause.append("' && ");
            whereExpClause.append(SELECT_ESCALATION_RECIPIENTS);
            // This test keeps a task from being escalated twice. Once any recipient is notified,
            // the recipient set is written to this attribute, and every later run skips the task.
            whereExpClause.append(" == '' && ");
            whereExpClause.append(DomainObject.SELECT_CURRENT);
            whereExpClause.append(" != '");
            whereExpClause.append(DomainObject.STATE_INBOX_TASK_COMPLETE);
            whereExpClause.append("')");

            String inboxTasks = whereExpClause.toString();
            DebugUtil.debug("Where clause for inbox tasks from workspace: ",
                inboxTasks);

            // A relationship where clause. SELECT_MEMBERSHIP_ACCESS reads the Project Access
            // attribute on the to end of the connection being tested.
            String leadWhere = SELECT_MEMBERSHIP_ACCESS + " == 'Project Lead'";

            List recipients = null;
            List days = null;
            List hours = null;
            StringList selects = new StringList(4);
            selects.add(DomainObject.SELECT_ID);
            selects.add(SELECT_DAY_DELTA);
            selects.add(SELECT_HOURS_DELTA);
            selects.add(SELECT_RECIPIENT);
            MapList workspaces = findObjects(context, Workspace.TYPE_WORKSPACE,
                    "*", "", selects);

            DebugUtil.debug("Workspaces found ", workspaces.toString());
            for (Iterator j = workspaces.iterator(); j.hasNext();) {
                Map workspace = (Map) j.next();
                // A workspace with no Task Escalation Message connection returns no recipient
                // value and is skipped before any task query.
                if (workspace.get(SELECT_RECIPIENT) == null) {
                    DebugUtil.debug("Workspace has no escalation requirements.");
                    continue; // skip to next workspace
                }
                String strWorkspaceId = (String) workspace.get(DomainObject.SELECT_ID);
                DebugUtil.debug("Processing workspace: ", strWorkspaceId);

                // one recipient, day and hour value per escalation message;
                // a single message is returned as a String, not a List
                if (workspace.get(SELECT_RECIPIENT) instanceof String) {
                    recipients = new ArrayList(1);
                    recipients.add(workspace.get(SELECT_RECIPIENT));
                    days = new ArrayList(1);
                    days.add(workspace.get(SELECT_DAY_DELTA));
                    hours = new ArrayList(1);
                    hours.add(workspace.get(SELECT_HOURS_DELTA));
                } else {
                    // recipients, days and hours are read in parallel by the same index k below.
                    // Position k in each list is taken to belong to the same escalation message.
                    recipients = (List) workspace.get(SELECT_RECIPIENT);
                    days = (List) workspace.get(SELECT_DAY_DELTA);
                    hours = (List) workspace.get(SELECT_HOURS_DELTA);
                }
                DebugUtil.debug("Escalation recipients: ", recipients.toString());
                DebugUtil.debug("Escalation days: ", days.toString());
                DebugUtil.debug("Escalation hours: ", hours.toString());

                // in-line cache of workspace leads for processing

                StringList wsLeads = null;

                // get list of in-process tasks: one list per workspace
                ws.setId(strWorkspaceId);

                // get list of in-process/not-started inbox tasks
                selects.clear();
                selects.add(DomainObject.SELECT_ID);
                selects.add(DomainObject.SELECT_NAME);
                selects.add(InboxTask.SELECT_TITLE);
                selects.add(SELECT_SCHEDULED_COMPLETION_DATE);
                selects.add(SELECT_TASK_ASSIGNEE);
                // The route-owner select is added only when some message targets emxRouteOwner.
                // Otherwise the task maps carry no route owner.
                if (recipients.contains("emxRouteOwner")) {
                    selects.add(SELECT_ROUTE_OWNER);
                }
                // Expands workspace to route (Route Scope) to inbox task (Route Task): two levels,
                // both directions. The Route Task post-pattern keeps only the tasks in the result.
                MapList tasks = ws.getRelatedObjects(context,
                                                     RELATIONSHIP_ROUTE_SCOPE + "," +
                                                        RELATIONSHIP_ROUTE_TASK,
                                                     "*", selects,
                                                     EMPTY_STRINGLIST, true,
                                                     true, (short) 2,
                                                     inboxTasks, "", null,
                                                     new Pattern(RELATIONSHIP_ROUTE_TASK),
                                                     null);
                //
                // Company Object is needed to get the companyName
                //
                Company companyObj = Company.getCompanyForKey(context, ws.getInfo(context, DomainObject.SELECT_PRIMARY_KEY));
                // The company is looked up by the workspace's primary key. companyName stays ""
                // when no company matches.
                String companyName = "";
                if (companyObj != null) {
                    companyName = companyObj.getInfo(context, DomainObject.SELECT_NAME);
                }

                DebugUtil.debug("Found the following Inbox Tasks: ", tasks.toString());
                for (Iterator i = tasks.iterator(); i.hasNext();) {
                    // Per task: collects everyone mailed for this task across all of its
                    // escalation messages. Only this set is written back to the task.
                    Set notified = new HashSet();
                    Map task = (Map) i.next();
                    String schedDate = (String) task.get(SELECT_SCHEDULED_COMPLETION_DATE);

                    // check each escalation recipient/message pair
                    for (int k = 0; k < recipients.size(); k++) {
                        String strDay = (String) days.get(k);
                        String strHour = (String) hours.get(k);
                        // Notify time = scheduled completion + day delta days + hour delta hours,
                        // in milliseconds. For example, a task due at 10:00 with day 1 and hour 2
                        // is escalated from 12:00 the next day; with day -1 and hour 0, from 10:00
                        // the day before. The L suffix keeps the products in long arithmetic. A
                        // blank or non-numeric delta throws NumberFormatException, which ends the
                        // whole run.
                        long notifyTime = eMatrixDateFormat.getJavaDate(schedDate).getTime()
                                + Integer.parseInt(strDay) * 86400000L
                                + Integer.parseInt(strHour) * 3600000L;
                        DebugUtil.debug("Notify Time(" + notifyTime + ") vs. Current Time(" + currentTime + ")");
                        if (currentTime >= notifyTime) {
                         // see who should be sent the escalation
                            StringList mailRecipients = null;
                            String recipient = (String) recipients.get(k);
                            if ("emxTaskAssignee".equals(recipient)) {
                                // Send notice to task assignee.
                                mailRecipients = new StringList();
                                mailRecipients.addElement((String) task.get(SELECT_TASK_ASSIGNEE));
                            } else if ("emxRouteOwner".equals(recipient)) {
                                // Send notice to route owner.
                                mailRecipients = new StringList();
                                mailRecipients.addElement((String) task.get(SELECT_ROUTE_OWNER));
                            } else if ("emxWorkspaceLeads".equals(recipient)) {
                                // Send notice to all workspace leads. Use in-line cache.
                                if (wsLeads == null) {
                                    // get members for workspace
                                    selects.clear();
                                    selects.add(DomainObject.SELECT_NAME);
                                    // Leads are fetched at most once per workspace, on the first
                                    // task that needs emxWorkspaceLeads, because wsLeads is reset
                                    // at the start of each workspace. selects is shared with the
                                    // task query, which is why that query clears and refills it
                                    // for every workspace.
                                    MapList leads = ws.getMembers(context, selects, null, null, leadWhere, false);

                                    // convert to stringlist
                                    wsLeads = new StringList(leads.size());
                                    for (Iterator l = leads.iterator(); l.hasNext();) {
                                        Map lead = (Map) l.next();
                                        wsLeads.add((String)lead.get(DomainObject.SELECT_NAME));
                                    }
                                }
                                mailRecipients = wsLeads;
                            }

                            // send mail notification to recipients
                            DebugUtil.debug("Mail recipients: ", mailRecipients.toString());

                            // lets keep track of all persons we notified
                            notified.addAll(mailRecipients);

                            // get title or name if no title
                            String title = (String) task.get(InboxTask.SELECT_TITLE);
                            if (title == null || title.equals("")) {
                                title = (String) task.get(DomainObject.SELECT_NAME);
                            }

                            // initialize key names
                            String subjectkey;
                            // The message is "normal" only when both deltas are zero or negative,
                            // otherwise "late". For example, day 0/hour 0 and day -1/hour 0 are
                            // normal, while day 0/hour 1 and day 1/hour -5 are late.
                            String messagekey;

                            /**
                            * Care about Days and Hours
                            * 1. If days and hours are zero or negative, it is a normal escalation message.
                            * 2. Otherwise it is a late escalation message.
                            */
                            if ((Integer.parseInt(strDay) <= 0) && (Integer.parseInt(strHour) <= 0)) {
                                // setup keys for normal escalation message
                                subjectkey = "emxFramework.Beans.Workspace.EscalationSubject";
                                messagekey = "emxFramework.Beans.Workspace.EscalationMessage";
                            } else {
                                // setup keys for late escalation message
                                subjectkey = "emxFramework.Beans.Workspace.LateEscalationSubject";
                                messagekey ="emxFramework.Beans.Workspace.LateEscalationMessage";
                            }

                            // sendMemo
                            StringList objectIds = new StringList(1);
                            objectIds.addElement(ws.getId());

                            String[] PHNames = new String[1];
                            PHNames[0] =  "inboxTaskName";
                            String[] sub_vars = new String[1];
                            sub_vars[0] = title;
                            String[] PHNames2 = new String[3];
                            PHNames2[0] =  "inboxTaskName";
                            PHNames2[1] =  "inboxTaskAssignee";
                            PHNames2[2] =  "inboxTaskDate";
                            String[] msg_vars = new String[3];
                            msg_vars[0] = title;
                            msg_vars[1] = (String) task.get(SELECT_TASK_ASSIGNEE);
                            msg_vars[2] = (String) task.get(SELECT_SCHEDULED_COMPLETION_DATE);

                            // A failed send is ignored so the remaining messages and tasks still
                            // go out. The recipients are recorded on the task even when their mail
                            // failed.
                            try {
                                MailUtil.sendNotification(
                                    context,
                                    mailRecipients,
                                    null,
                                    null,
                                    subjectkey,
                                    PHNames,
                                    sub_vars,
                                    messagekey,
                                    PHNames2,
                                    msg_vars,
                                    objectIds,
                                    companyName);
                            } catch (Exception e) {
                                // notification failures are ignored
                            }
                        }
                    }

                    // record the notified recipients on the task
                    if (notified.size() > 0) {

                    	// ws is reused as a handle on the task to write the attribute, and set
                    	// back to the workspace for the next task's mail and lead lookup.
                    	ws.setId((String) task.get(DomainObject.SELECT_ID));

                    	// Stored as Set.toString(), e.g. "[user1, user2]". From then on the
                    	// attribute is non-empty, so the where clause drops this task for good.
                    	// That holds even when a mail failed or another of its escalation messages
                    	// had not yet come due.
                    	ws.setAttributeValue(context, ATTRIBUTE_ESCALATION_RECIPIENTS,
                    			notified.toString());
                    	ws.setId(strWorkspaceId);
                    }
                }
            }
        } finally {
            // make sure to return context
            if (contextPushed == true) {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * Creates an instance of the preferred type of persistent interface
     * manager for workspaces.
     *
     * @return an instance of <code>SubscriptionManager</code> which will
     *  be used to manage subscriptions for this <code>Workspace</code>.
     */
    public SubscriptionManager getSubscriptionManager() {
         // Each call returns a new manager bound to this workspace.
         return new SubscriptionManager(this);
   }

    /**
     * Gets the list of subscribable events that this
     * <code>Workspace</code> can subscribe to.  This will include any of
     * the static Strings of this class such as
     * <code>EVENT_FOLDER_CREATED</code>.
     *
     * @return a <code>StringList</code> of all Strings representing
     *  subscribable events.
     */
    public StringList getSubscribableEvents(){

        // Both getSubscribableEvents overloads build the same eight events, so a new event must be
        // added to both.
        StringList eventsList = new StringList(8);
        eventsList.addElement(EVENT_FOLDER_CREATED);
        eventsList.addElement(EVENT_FOLDER_DELETED);
        eventsList.addElement(EVENT_FOLDER_CONTENT_MODIFIED);
        eventsList.addElement(EVENT_MEMBER_ADDED);
        eventsList.addElement(EVENT_MEMBER_REMOVED);
        eventsList.addElement(EVENT_ROUTE_STARTED);
        eventsList.addElement(EVENT_ROUTE_COMPLETED);
        eventsList.addElement(EVENT_ROUTE_REMOVED);

        return eventsList;
    }

    /**
     * Overloaded method with context used by the Subscribable interface.
     *
     * @param context the context user
     * @return a <code>StringList</code> of all Strings representing subscribable events.
     */
    public StringList getSubscribableEvents(Context context){

        StringList eventsList = new StringList(8);
        eventsList.addElement(EVENT_FOLDER_CREATED);
        eventsList.addElement(EVENT_FOLDER_DELETED);
        eventsList.addElement(EVENT_FOLDER_CONTENT_MODIFIED);
        eventsList.addElement(EVENT_MEMBER_ADDED);
        eventsList.addElement(EVENT_MEMBER_REMOVED);
        eventsList.addElement(EVENT_ROUTE_STARTED);
        eventsList.addElement(EVENT_ROUTE_COMPLETED);
        eventsList.addElement(EVENT_ROUTE_REMOVED);

        return eventsList;
    }


    /**
     * Checks if a person is lead for this workspace.
     *
     * @param context the context user.
     * @param accessor the person to potentially become the lead.
     * @return true if the person is lead for this workspace; false
     *  otherwise.
     * @throws FrameworkException if the operation fails.
     */
    public boolean isProjectLead(Context context, Person accessor)
      throws FrameworkException {
        // determine which access model we're using

        String securityModel = "false";

        try
        {
        	securityModel = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");

        }catch(Exception ex){

        	securityModel = "false";
        }

        if("true".equalsIgnoreCase(securityModel)){

        	return isProjectLead_new(context,accessor);

        }else{

        	return isProjectLead_old(context,accessor);

        }	// end of if...else

    }  // end of method

    /**
     * Checks if a person is lead for this workspace.
     *
     * @param context the context user.
     * @param accessor the person to potentially become the lead.
     * @return true if the person is lead for this workspace; false
     *  otherwise.
     * @throws FrameworkException if the operation fails.
     */
    private boolean isProjectLead_new(Context context, Person accessor)
    throws FrameworkException {

    	boolean accessExists = false;

    	StringList selects = new StringList(1);
    	selects.add(DomainObject.SELECT_ID);

    	//
    	// Where clause selecting lead memberships of this workspace
    	//

    	StringBuffer whereClause = new StringBuffer();
    	// Matches the accessor's project member objects whose Project Members connection comes
    	// from this workspace and whose access is Project Lead. One match is enough. Both model
    	// variants run this same project-member query.
    	whereClause.append("(to[");
    	whereClause.append(RELATIONSHIP_PROJECT_MEMBERS);
    	whereClause.append("].from.id == '");
    	whereClause.append(getId());
    	whereClause.append("') && (attribute[");
    	whereClause.append(ATTRIBUTE_PROJECT_ACCESS);
    	whereClause.append("] == 'Project Lead')");

    	MapList leads =
    		accessor.getRelatedObjects(context,
    				RELATIONSHIP_PROJECT_MEMBERSHIP,
    				TYPE_PROJECT_MEMBER,
    				selects,
    				EMPTY_STRINGLIST,
    				false,
    				true,
    				(short) 1,
    				whereClause.toString(),
    				"");

    	if (leads.size() > 0) {
    		for (Iterator i = leads.iterator(); i.hasNext();) {
    			String lead = (String) ((Map) i.next()).get(DomainObject.SELECT_ID);
    			if (lead != null) {
    				accessExists = true;
    				break;
    			}
    		}
    	}

    	return accessExists;

    }  // end of method isProjectLead_new

    /**
     * Checks if a person is lead for this workspace.
     *
     * @param context the context user.
     * @param accessor the person to potentially become the lead.
     * @return true if the person is lead for this workspace; false
     *  otherwise.
     * @throws FrameworkException if the operation fails.
     */
    private boolean isProjectLead_old(Context context, Person accessor)
      throws FrameworkException {

        boolean accessExists = false;

        StringList selects = new StringList(1);
        selects.add(DomainObject.SELECT_ID);

        //
        // Where clause selecting lead memberships of this workspace
        //

        StringBuffer whereClause = new StringBuffer();
        whereClause.append("(to[");
        whereClause.append(RELATIONSHIP_PROJECT_MEMBERS);
        whereClause.append("].from.id == '");
        whereClause.append(getId());
        whereClause.append("') && (attribute[");
        whereClause.append(ATTRIBUTE_PROJECT_ACCESS);
        whereClause.append("] == 'Project Lead')");

        MapList leads =
            accessor.getRelatedObjects(context,
                        RELATIONSHIP_PROJECT_MEMBERSHIP,
                        TYPE_PROJECT_MEMBER,
                        selects,
                        EMPTY_STRINGLIST,
                        false,
                        true,
                        (short) 1,
                        whereClause.toString(),
                        "");

        if (leads.size() > 0) {
            for (Iterator i = leads.iterator(); i.hasNext();) {
                String lead = (String) ((Map) i.next()).get(DomainObject.SELECT_ID);
                if (lead != null) {
                    accessExists = true;
                    break;
                }
            }
        }

        return accessExists;

    }  // end of method isProjectLead_old

    /**
     * Queries if the given folder already exists in the workspace.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param folderName name of the folder.
     * @return true if exists; false otherwise.
     */
    public boolean isFolderExists(Context context, String folderName) throws FrameworkException {
        try {
            // The context is pushed before the null check so the pop in finally always has a
            // matching push. A null name surfaces as a FrameworkException wrapping
            // IllegalArgumentException.
            ContextUtil.pushContext(context);
            if (folderName == null) {
                throw new IllegalArgumentException(" Folder Name is null");
            }
            boolean folderExists = false;
            StringList folderSelects = new StringList(1);
            folderSelects.add(DomainObject.SELECT_NAME);
            MapList folderList = getRelatedObjects(
                        context,
                        RELATIONSHIP_WORKSPACE_VAULTS,
                        TYPE_WORKSPACE_VAULT,
                        folderSelects,
                        null,
                        false,
                        true,
                        (short) 1,
                        "",
                        "");

            if (null != folderList) {
                for (Iterator i = folderList.iterator(); i.hasNext();) {
                    Map folder = (Map) i.next();
                    // Exact, case-sensitive match against folders connected directly through
                    // Workspace Vaults (one level).
                    if (folderName.equals(folder.get(DomainObject.SELECT_NAME))) {
                        folderExists = true;
                        break;
                    }
                }
            }

            return folderExists;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Changes the ownership of an object.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param objectId object to be reowned.
     * @param ownerName object's new owner.
     * @throws FrameworkException if the operation fails.
     */
    public static void changeOwner(Context context,
                                   String objectId,
                                   String ownerName)
      throws FrameworkException {
       try {
            DomainObject domObject = new DomainObject(objectId);
            pushContext(context);
            domObject.changeOwner(context, ownerName);
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            popContext(context);
        }
    }

    /**
     * Accumulates various type of project/workspace objects in lists.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param objectId the object on which to depend.
     * @param folders the <code>BusinessObjectList</code> of folders.
     * @param documents the <code>BusinessObjectList</code> of documents
     *  that are members of the above folders.
     * @param routes the <code>BusinessObjectList</code> of routes in those
     *  folders.
     * @param all the <code>BusinessObjectList</code> of all objects: the
     *  aggregate of all the above lists.
     * @throws FrameworkException if the operation fails.
     */
    public static void getProjectObjects(Context context,
                                         String objectId,
                                         BusinessObjectList folders,
                                         BusinessObjectList documents,
                                         BusinessObjectList routes,
                                         BusinessObjectList all)
      throws FrameworkException {

        // includeAllObjects is true here, so the type filters are not applied and every route and
        // content object is returned.
        getProjectObjects(context,
                          objectId,
                          folders,
                          documents,
                          routes,
                          all,
                          true);
    }

    /**
     * Accumulates various type of project/workspace objects in lists.
     * When <code>includeAllObjects</code> is false, only routes and other
     * contents whose types are configured to require grants are returned.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param objectId the object on which to depend.
     * @param folders the <code>BusinessObjectList</code> of folders.
     * @param documents the <code>BusinessObjectList</code> of documents
     *  that are members of the above folders.
     * @param routes the <code>BusinessObjectList</code> of routes in those
     *  folders.
     * @param all the <code>BusinessObjectList</code> of all objects: the
     *  aggregate of all the above lists.
     * @param includeAllObjects <tt>true</tt> to return all project
     *  objects, <tt>false</tt> to return only those objects for which access
     *  needs to be set.
     * @throws FrameworkException if the operation fails.
     */
    public static void getProjectObjects(Context context,
                                         String objectId,
                                         BusinessObjectList folders,
                                         BusinessObjectList documents,
                                         BusinessObjectList routes,
                                         BusinessObjectList all,
                                         boolean includeAllObjects)
      throws FrameworkException {
       // Results are appended to the caller's lists; nothing is cleared first.
       try {
            Pattern relPattern =
                VaultedObjectsAccessUtil.getFolderContentRelRequireGrants(context);
            StringList relevantRouteStatus =
                VaultedObjectsAccessUtil.getTypesConfiguredToGrantAccess(context);
            StringList relevantDocumentStatus =
                VaultedObjectsAccessUtil.getFolderContentTypesRequireGrants(context);

            DomainObject domObject = new DomainObject(objectId);
            String objectType = domObject.getInfo(context, DomainObject.SELECT_TYPE);
            String topObjectType = objectType;
            BusinessObject busObject = new BusinessObject(objectId);

            // for documents all revisions are added to the list of all objects
            if (objectType.equals(TYPE_DOCUMENT)) {

                // For a document, every revision goes into all, but only the given revision goes
                // into documents. Any other top object counts as a folder.
                BusinessObjectList bol = busObject.getRevisions(context);
                documents.addElement(busObject);
                all.addAll(bol);
            } else {
                folders.addElement(busObject);
                all.addElement(busObject);
            }

            StringList selectStmts = new StringList();
            selectStmts.addElement(SELECT_ID);
            selectStmts.addElement(SELECT_TYPE);
            StringList selectRelStmts = new StringList();
            // Recursive (level 0 = all levels), from direction only, following only the
            // relationships whose contents require grants.
            MapList childObjects = domObject.getRelatedObjects(context,
                                                               relPattern.getPattern(),
                                                               "*",
                                                               selectStmts,
                                                               selectRelStmts,
                                                               false,
                                                               true,
                                                               (short) 0,
                                                               "",
                                                               "");

            for (Iterator i = childObjects.iterator(); i.hasNext();) {
                Map info = (Map) i.next();
                String type = (String) info.get(SELECT_TYPE);
                busObject = new BusinessObject((String) info.get(SELECT_ID));
                // Nested folders are kept only under a Project or Workspace Vault top object. A
                // Workspace Vault under any other top type falls through to the last branch and is
                // treated like other content.
                if (type.equals(TYPE_WORKSPACE_VAULT) && topObjectType.equals(TYPE_PROJECT)) {
                    folders.addElement(busObject);
                    all.addElement(busObject);
                } else if (type.equals(TYPE_WORKSPACE_VAULT) && topObjectType.equals(TYPE_WORKSPACE_VAULT)) {
                    folders.addElement(busObject);
                    all.addElement(busObject);
                } else if (type.equals(TYPE_ROUTE)) {
                	// if all are requested OR route type is configured to grant access
                	if (includeAllObjects || relevantRouteStatus.indexOf(type) != -1) {
                		// relevantRouteStatus holds type names, so this tests whether the Route
                		// type itself is configured to grant access.
                		routes.addElement(busObject);
                		all.addElement(busObject);
                	}
                } else if (type.equals(TYPE_DOCUMENT)) {
                	// if all are requested OR document type requires grants
                	if (includeAllObjects || relevantDocumentStatus.indexOf(type) != -1) {

                        // all revisions of the document are added
                        BusinessObjectList bol = busObject.getRevisions(context);
                        // Each document found contributes all of its revisions to both all and
                        // documents.
                        all.addAll(bol);
                        documents.addAll(bol);
                	}
                } else {
                	// if all are requested OR the type requires grants
                	if (includeAllObjects || relevantDocumentStatus.indexOf(type) != -1) {

                		documents.addElement(busObject);
                		all.addElement(busObject);
                	}
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }   // end of method

    /**
     * Revokes all access from the given objects.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param objects the <code>BusinessObjectList</code> of objects on
     *  which to revoke.
     * @param grants the <code>Hashtable</code> denoting from whom to
     *  revoke: key == username, value == <code>StringList</code> of
     *  grantors.
     * @throws FrameworkException if the operation fails.
     */
    private static void revokeAccess(Context context,
                                     BusinessObjectList objects,
                                     Hashtable grants)
      throws FrameworkException {
        try {
             BusinessObjectItr objectItr = new BusinessObjectItr(objects);
             Hashtable grantTable = new Hashtable();
             while(objectItr.next()) {
                 String objectId = objectItr.obj().getObjectId();
                 for (Enumeration e = grants.keys();
           e.hasMoreElements();){
                     String user = (String) e.nextElement();
                     StringItr grantItr = new StringItr((StringList) grants.get(user));
                     while (grantItr.next()) {
                         String grantor = grantItr.obj();
                         // The key is objectId + grantor + user, so each triple is revoked once
                         // even if it appears more than once.
                         if(!(grantTable.containsKey(objectId+grantor+user))) {
                             grantTable.put(objectId+grantor+user, objectId+grantor+user);
                             // One MQL command per object, grantor and grantee, with the names in
                             // single quotes.
                             MqlUtil.mqlCommand(
                                        context,
                                        "mod bus " + objectId +
                                            " revoke grantor '" + grantor +
          "' grantee '" + user + "'");
                         }
                     }
                 }
             }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }   // end of method

    /**
     * Edits access for project and all its objects.<br />
     * Workspaces, folders and documents are handled by
     * {@link #editTeamObjectAccess(Context, String, AccessList, AccessList, Hashtable)}.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param objectId either refer to a project or to an object within a
     *  project.
     * @param grantees the <code>AccessList</code> of access to be
     *  granted to the objects for members of the project.
     * @param leaders the <code>AccessList</code> of final access to be
     *  granted to the objects for leads of the project.
     * @param aVaultedObjectsAccessUtils the <code>Hashtable</code> of users
     *  and their grantors to revoke: key ==username,
     *  value == <code>StringList</code> of grantors.
     * @throws FrameworkException if the operation fails.
     */
    public static void editAccess(Context context,
                                  String objectId,
                                  AccessList grantees,
                                  AccessList leaders,
                                  Hashtable aVaultedObjectsAccessUtils)
        throws FrameworkException {

        // has the company context been pushed?
        // scoping is from here to end of method
        boolean bContextPushed = false;

        try {
            //  let's get the type
             DomainObject domObject = DomainObject.newInstance(context, objectId);
            String objectType = domObject.getInfo(context, DomainObject.SELECT_TYPE);

            // workspaces, folders and documents are handled as team objects
            if (objectType.equals(TYPE_WORKSPACE) || objectType.equals(TYPE_WORKSPACE_VAULT) || objectType.equals(TYPE_DOCUMENT)) {
                // Team objects go to editTeamObjectAccess, which pushes context and opens its own
                // transaction.
                editTeamObjectAccess(context, objectId, grantees,leaders, aVaultedObjectsAccessUtils);
            } else {
                ContextUtil.pushContext(context);
                bContextPushed = true;
                // This branch runs in one transaction. Any failure aborts it, and the outer
                // finally pops the pushed context.
                ContextUtil.startTransaction(context, true);
                BusinessObjectList teamFolderObjects = new BusinessObjectList();
                BusinessObjectList vaultedDocuments = new BusinessObjectList();
                BusinessObjectList allTeamObjects = new BusinessObjectList();
                BusinessObjectList routes = new BusinessObjectList();

                // false: only routes and contents whose types require grants are collected.
                getProjectObjects(context,
                                  objectId,
                                  teamFolderObjects,
                                  vaultedDocuments,
                                  routes,
                                  allTeamObjects,
                                  false);

                boolean fContextPushed = false;
                // Routes are left out; they get separate read-only grants for leaders below.
                BusinessObjectList grantToObjects = new BusinessObjectList();
                grantToObjects.addAll(teamFolderObjects);
                grantToObjects.addAll(vaultedDocuments);

                // routes and route templates use their own grantor
                String grantor =
                    !TYPE_ROUTE.equals(objectType) && !TYPE_ROUTE_TEMPLATE.equals(objectType) ? "Workspace Access Grantor" : "Route Access Grantor";
                // Grants are recorded under whichever grantor context is pushed, and
                // removeProjectMembers revokes by these same grantor names. Routes and route
                // templates use Route Access Grantor; everything else uses Workspace Access
                // Grantor. Revokes run before the grants below.
                if (!aVaultedObjectsAccessUtils.isEmpty()) {
                    revokeAccess(context, grantToObjects, aVaultedObjectsAccessUtils);
                    // On routes only Workspace Lead Grantor grants are revoked, since routes are
                    // granted only under that grantor here.
                    revokeRouteAccess(context,routes,aVaultedObjectsAccessUtils);
                }

                //
                //     Granting grantees access to folders.
                //
                try {
                    // Each grant block sets its flag only after the push succeeds and pops in
                    // finally, so a failed grant never leaves the grantor context behind.
                    ContextUtil.pushContext(context, grantor, null, null);
                    fContextPushed = true;
                    BusinessObject.grantAccessRights(context,
                                                     teamFolderObjects,
                                                     grantees);
                } catch (Exception e) {
                    throw new FrameworkException(e);
                } finally {
                    if (fContextPushed) {
                        ContextUtil.popContext(context);
                    }
                }

                //
                //     Granting leaders access to folders.
                //
                fContextPushed = false;
                try {
                    ContextUtil.pushContext(context, "Workspace Lead Grantor", null, null);
                    fContextPushed = true;
                    BusinessObject.grantAccessRights(context,
                                                     teamFolderObjects,
                                                     leaders);
                } catch (Exception e) {
                    throw new FrameworkException(e);
                } finally {
                    if (fContextPushed) {
                        ContextUtil.popContext(context);
                    }
                }

                //
                //     Granting leaders read access to routes and access to documents.
                //
                AccessUtil accessUtil = new AccessUtil();
                // Leaders get only read on routes: an access list with read set for each leader
                // user.
                for (Iterator a = leaders.iterator(); a.hasNext();) {
                    Access access = (Access) a.next();
                    accessUtil.setRead(access.getUser());
                }

                fContextPushed = false;
                try {
                    ContextUtil.pushContext(context, "Workspace Lead Grantor", null, null);
                    fContextPushed = true;
                    if (routes.size() > 0) {
                        BusinessObject.grantAccessRights(context,
                                                         routes,
                                                         accessUtil.getAccessList());
                    }
                    if (vaultedDocuments.size() > 0) {
                        // On documents leaders get their full access list, under Workspace Lead
                        // Grantor.
                        BusinessObject.grantAccessRights(context,
                                                         vaultedDocuments,
                                                         leaders);
                    }
                } catch (Exception e) {
                    throw new FrameworkException(e);
                } finally {
                    if (fContextPushed) {
                        ContextUtil.popContext(context);
                    }
                }

                // granting grantees access to documents
                fContextPushed = false;
                try {
                    ContextUtil.pushContext(context,
                                          grantor,
                                          null, null);
                    fContextPushed = true;
                    if (vaultedDocuments.size() > 0) {
                        BusinessObject.grantAccessRights(context,
                                                         vaultedDocuments,
                                                         grantees);
                    }
                } catch (Exception e) {
                    throw new FrameworkException(e);
                } finally {
                    if (fContextPushed) {
                        ContextUtil.popContext(context);
                    }
                }
                ContextUtil.commitTransaction(context);
            }
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            // restore context if it has been pushed
            if (bContextPushed) {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * Remove members from this project.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param personIds the complete set of person ids.
     * @param projectMembersIds the complete set of project member ids;
     *  this is a one-to-one mapping to personIds.
     * @throws FrameworkException if the operation fails.
     */
    public void removeProjectMembers(Context context, String[] personIds, String[] projectMembersIds)
            throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            // Everything below runs in one transaction under the pushed context. A failure in any
            // revoke, deletion or vaulted-object update aborts all of them together.
            ContextUtil.startTransaction(context, true);
            String strPrefixGrantor = "grant[Workspace Member Grantor,";
            String strPrefixAccess  = "grant[Workspace Access Grantor,";
            String strPrefixLead    = "grant[Workspace Lead Grantor,";
            String strSuffixGrantee = "].grantee";
            String strPrefixRevoke = " revoke grantor '";
            String strSuffixRevoke = "' grantee '";
            
            // Sized for every select this list ends up holding: two grant selects per person here,
            // one more per person after the expansion, and the four that
            // getRelatedObjectsToUpdateAccess appends. For example, 2 persons give 2*3+4 = 10.
            StringList busSelects=new StringList(personIds.length*3+4);
            for(int i=0; i<personIds.length;i++) {            	
            	busSelects.add(strPrefixAccess + personIds[i] + strSuffixGrantee);
            	busSelects.add(strPrefixLead + personIds[i] + strSuffixGrantee);
            }
            // getRelatedObjectsToUpdateAccess appends SELECT_ID, SELECT_TYPE, SELECT_NAME and
            // SELECT_REVISION to busSelects itself. The workspace's own map read by getInfo below
            // therefore also carries the id and type that the loop reads.
            MapList objs = getRelatedObjectsToUpdateAccess(context, this, busSelects);
            // The Workspace Member Grantor selects are added only after the expansion has run.
            // They are read from this workspace alone, never from its contents.
            for(int i=0; i<personIds.length;i++) {            	
            	busSelects.add(strPrefixGrantor + personIds[i] + strSuffixGrantee);
            }
            // The workspace's own grants join the same list as its contents. The loop tells it
            // apart by comparing its id with getId().
            objs.add(getInfo(context,busSelects));
            List vaultedIds=new ArrayList();
            Map modObjs=new HashMap(objs.size());
            StringList typesRequireGrants = VaultedObjectsAccessUtil.getFolderContentTypesRequireGrants(context);
            for (Iterator itr = objs.iterator(); itr.hasNext(); ) {
            	Map info = (Map) itr.next();
            	String objId=(String)info.get(SELECT_ID);
            	String objType=(String)info.get(SELECT_TYPE);
            	boolean self=objId.equals(getId());
            	if(self || typesRequireGrants.indexOf(objType)!=-1) {
                     // Contents reached through the vaulted-objects relationship are not revoked
                     // here. Their ids are collected and handed to updateVaultedObjectsAccess
                     // after the project member objects are deleted.
                     if (!self && RELATIONSHIP_VAULTED_OBJECTS.equals(info.get("name[connection]"))) {
            			vaultedIds.add(objId);
            		} else {
            			// An object can be reached more than once by the recursive expansion, so
            			// grantees are merged into sets keyed by object id. Each grantee is then
            			// revoked once per grantor. The member set exists only for the workspace
            			// itself and stays null for its contents.
            			Object[] accessArr=(Object[])modObjs.get(objId);
            			Set members=null;
            			Set access=null;
            			Set lead=null;
            			if(accessArr==null)  {
            				members = self?new HashSet():null;
            				access=new HashSet();
            				lead=new HashSet();
            				modObjs.put(objId, new Object[] {members,access,lead});
            			} else {
            				members = (Set)accessArr[0];
            				access= (Set)accessArr[1];
            				lead= (Set)accessArr[2];
            			}
            			for (Iterator itrTmp = info.keySet().iterator(); itrTmp.hasNext(); ) {
            				String key=(String)itrTmp.next();
            				String value=(String)info.get(key);
            				// Empty selects and the literal "null" are skipped, so no revoke is
            				// issued with a blank grantee.
            				if(value!=null && !value.equals("") && !value.equals("null")) {
            					if(key.startsWith(strPrefixAccess))
            						access.add(value);
            					else if(key.startsWith(strPrefixLead))
            						lead.add(value);
            					else if(self && key.startsWith(strPrefixGrantor)) {
            						members.add(value);
            					}
            				}
            			}
            		}
            	}
            }
            Set members;
            Set access;
            Set lead;
            for(Iterator itrObjs=modObjs.keySet().iterator();itrObjs.hasNext();) {
            	String objId=(String) itrObjs.next();
            	StringBuffer mqlCmd=new StringBuffer(100);
            	Object[] accessArr=(Object[])modObjs.get(objId);
            	members = (Set)accessArr[0];
            	access= (Set)accessArr[1];
            	lead= (Set)accessArr[2];
            	StringBuffer tmp=new StringBuffer(100);
            	if(members!=null) {
            		for (Iterator itr = members.iterator(); itr.hasNext(); ) {
            			String grantee=(String)itr.next();
            			tmp.append(strPrefixRevoke);
            			tmp.append("Workspace Member Grantor");
            			tmp.append(strSuffixRevoke);
            			tmp.append(grantee);
            			tmp.append('\'');
            		}
            	}
            	for (Iterator itr = access.iterator(); itr.hasNext(); ) {
            		String grantee=(String)itr.next();
            		tmp.append(strPrefixRevoke);
            		tmp.append("Workspace Access Grantor");
            		tmp.append(strSuffixRevoke);
            		tmp.append(grantee);
            		tmp.append('\'');
            	}
            	for (Iterator itr = lead.iterator(); itr.hasNext(); ) {
            		String grantee=(String)itr.next();
            		tmp.append(strPrefixRevoke);
            		tmp.append("Workspace Lead Grantor");
            		tmp.append(strSuffixRevoke);
            		tmp.append(grantee);
            		tmp.append('\'');
            	}
            	// All revokes for one object go into a single command, e.g. mod bus <id> revoke
            	// grantor 'Workspace Access Grantor' grantee '<g1>' revoke grantor 'Workspace Lead
            	// Grantor' grantee '<g2>'; An object with nothing to revoke issues no command.
            	if(tmp.length()!=0) {
            		mqlCmd.append("mod bus ");
            		mqlCmd.append(objId);
            		mqlCmd.append(tmp);
            		mqlCmd.append(';');
            		
            		MqlUtil.mqlCommand(context, mqlCmd.toString());
            	}
            }

            // delete all related project member objects if any
            for (int i = 0; i < projectMembersIds.length; i++) {
                // Null entries are skipped, so a position in projectMembersIds may be null where
                // the person at the same index of personIds has no member object to delete.
                if (projectMembersIds[i] != null) {
                    DomainObject object = new DomainObject(projectMembersIds[i]);
                    object.delete(context, true);
                }
            }

            //using Access Utility Class
            VaultedObjectsAccessUtil aVaultedObjectsAccessUtil=new VaultedObjectsAccessUtil();
            String[] grantees=new String[vaultedIds.size()];
            vaultedIds.toArray(grantees);
            // The vaulted object ids are passed first, and the removed person ids are passed as
            // both the member list and the lead list.
            aVaultedObjectsAccessUtil.updateVaultedObjectsAccess(context, grantees, personIds, personIds, "update");
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Remove a member from a project.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strObjId the workspace id.
     * @param strPersonId the person id being removed from the project
     * @param strProjId the project member id being removed from the
     *  project
     */
    public static void removeProjectMember(Context context, String strObjId, String strPersonId, String strProjId)
            throws Exception {
        Workspace workspace = new Workspace(strObjId);
        String[] personIds = new String[1];
        personIds[0] = strPersonId;
        String[] projectMembersIds = new String[1];
        // A null strProjId is allowed: no member object is deleted, but the person's grants are
        // still revoked.
        projectMembersIds[0] = strProjId;
        workspace.removeProjectMembers(context, personIds, projectMembersIds);
    }

    /**
     * Revokes the workspace lead grants from the given routes.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param routes the <code>BusinessObjectList</code> of routes in those
     *  folders.
     * @param grants the <code>Hashtable</code> denoting from whom to
     *  revoke: key == username, value == <code>StringList</code> of
     *  grantors.
     * @throws FrameworkException if the operation fails.
     */
    private static void revokeRouteAccess(Context context,
                                     BusinessObjectList routes,
                                     Hashtable grants)
      throws FrameworkException {
        try {
            BusinessObjectItr routeItr = new BusinessObjectItr(routes);
            while(routeItr.next()) {
                String routeId = routeItr.obj().getObjectId();
                String grantor = "Workspace Lead Grantor";
                for (Enumeration e = grants.keys();
                  e.hasMoreElements();){
                    String user = (String) e.nextElement();
                    StringList grantorList = (StringList) grants.get(user);
                    if(grantorList.contains(grantor)) {
                        MqlUtil.mqlCommand(
                                    context,
                                    "mod bus " + routeId +
                                        " revoke grantor '" + grantor +
                                        "' grantee '" + user + "'");
                    }
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

   /**
     * Connects the given buyer desk to this workspace.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param buyerDeskId - ID for the <code>BuyerDesk</code>.
     */
    public void addBuyerDesk(Context context, String buyerDeskId) throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            DomainRelationship.connect(context, this, RELATIONSHIP_WORKSPACE_BUYER_DESK, new DomainObject(buyerDeskId));
        } catch(Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext( context );
        }
    }

    /**
     * Disconnects the given buyer desks from this workspace.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param buyerDeskIds the array of strings representing <code>BuyerDesk</code>s.
     */
    public void removeBuyerDesks(Context context, String[] buyerDeskIds) throws FrameworkException {
        // A null array does nothing. All disconnects share one transaction, so one failure undoes
        // them all.
        if (buyerDeskIds != null) {
            try {
                ContextUtil.pushContext(context);
                ContextUtil.startTransaction(context,true);
                for (int i = 0; i < buyerDeskIds.length; i++) {
                    disconnect(context,
                            RELATIONSHIPTYPE_WORKSPACE_BUYER_DESK,
                            true,
                            (BuyerDesk) BuyerDesk.newInstance(context, buyerDeskIds[i]));
                }
                ContextUtil.commitTransaction(context);
            } catch(Exception e) {
                ContextUtil.abortTransaction(context);
                // Only the message of the failure is kept in the rethrown exception.
                throw new FrameworkException(e.getMessage());
            } finally {
                ContextUtil.popContext( context );
            }
        }
    }
    /**
     * Get a list of members
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param busSelects - <code>StringList</code> having list of business objects to be selected
     * @param relWhere - <code>String</code> where condition passed to the expansion.
     */
    public MapList getWorkspaceMembers(Context context, StringList busSelects,String relWhere) throws FrameworkException {

        String securityModel = "false";

        try
        {
        	securityModel = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");

        }catch(Exception ex){

        	securityModel = "false";
        } // end of try...catch for getting the SecurityModel property

        // The two models return different objects: Person objects under the new model, Project
        // Member objects under the old one.
        if("true".equalsIgnoreCase(securityModel)){

        	return getWorkspaceMembers_new(context,busSelects,relWhere);
        }else{

        	return getWorkspaceMembers_old(context,busSelects,relWhere);
        }

    }   // end of method getWorkspaceMembers

    private MapList getWorkspaceMembers_new(Context context, StringList busSelects,String relWhere) throws FrameworkException {
        String CommandName = DomainObject.TYPE_PERSON;
        String RelationName = PropertyUtil.getSchemaProperty("relationship_WorkspaceMember");
        Pattern commandPattern = new Pattern(CommandName);
        Pattern relationPattern = new Pattern(RelationName);
        MapList commandList =null;

        try{

            commandList= getRelatedObjects(context,
                                        relationPattern.getPattern(),
                                        commandPattern.getPattern(),
                                        busSelects,
                                        null,
                                        false,
                                        true,
                                        (short) 1,
                                        relWhere,
                                        "",
                                        null,
                                        null,
                                        null);   // end of call to getRelatedObjects

       }catch (FrameworkException e){
            throw new FrameworkException(e.getMessage());
        }	// end of try/catch

        return commandList;

     }   // end of method getWorkspaceMembers_new

    private MapList getWorkspaceMembers_old(Context context, StringList busSelects,String relWhere) throws FrameworkException {
        String CommandName = DomainObject.TYPE_PROJECT_MEMBER;
        String RelationName = DomainObject.RELATIONSHIP_PROJECT_MEMBERS;
        Pattern commandPattern = new Pattern(CommandName);
        Pattern relationPattern = new Pattern(RelationName);
        MapList commandList =null;
        StringList selectRelStmts = null;

        try{

             commandList= getRelatedObjects(context,
                                                        relationPattern.getPattern(),
                                                        commandPattern.getPattern(),
                                                        busSelects,
                                                        selectRelStmts,
                                                        false,
                                                        true,
                                                        (short) 1,
                                                        relWhere,
                                                        "",
                                                        null,
                                                        null,
                                                        null);   // end of call to getRelatedObjects

        }catch (FrameworkException e){
            throw new FrameworkException(e.getMessage());
        }	// end of try/catch

        return commandList;

    }   // end of method getWorkspaceMembers_old

    /**
     * Get a list of workspaces
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param person - <code>Person</code> object to be used for selection
     */
    public static MapList getWorkspacesForLead(Context context, Person person)
                                 throws FrameworkException {
        String securityModel = "false";

        try
        {
        	securityModel = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");

        }catch(Exception ex){

        	securityModel = "false";
        }

        if("true".equalsIgnoreCase(securityModel)){
        	return getWorkspacesForLead_new(context,person);
        }else{

        	return getWorkspacesForLead_old(context,person);
        }

    }   // end of getWorkspacesForLead

    /**
     * Get a list of workspaces
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param person - <code>Person</code> object to be used for selection
     */
    private static MapList getWorkspacesForLead_new(Context context, Person person)
                                throws FrameworkException {
           // Runs the same queries as getWorkspacesForLead_old.
           MapList command = null;
            try {
                Workspace workspaceObj = new Workspace();

                StringList busSelects = new StringList();
                busSelects.addElement(DomainObject.SELECT_ID);
                busSelects.addElement(DomainObject.SELECT_NAME);
                busSelects.addElement(DomainObject.SELECT_DESCRIPTION);
                busSelects.addElement(DomainObject.SELECT_OWNER);
                busSelects.addElement(DomainObject.SELECT_CURRENT);
                busSelects.addElement("from[" + RELATIONSHIP_PROJECT_MEMBERS + "].to.attribute[" +
                        ATTRIBUTE_PROJECT_ACCESS + "]");
                busSelects.addElement(DomainObject.SELECT_TYPE);

                Pattern personPattern         = new Pattern(TYPE_PROJECT_MEMBER);
                personPattern.addPattern(TYPE_PROJECT);

                Pattern relationPattern       = new Pattern(RELATIONSHIP_PROJECT_MEMBERSHIP);
                relationPattern.addPattern(RELATIONSHIP_PROJECT_MEMBERS);

                Pattern projectTypePattern    = new Pattern(TYPE_PROJECT);
                Pattern projectRelPattern     = new Pattern(RELATIONSHIP_PROJECT_MEMBERS);

                // From the person, two levels over Project Membership and Project Members: person
                // to project member to project. The post-patterns keep only the Project objects.
                command =
                    person.getRelatedObjects(context,
                                relationPattern.getPattern(),
                                personPattern.getPattern(),
                                busSelects,
                                null,
                                true,
                                true,
                                (short) 2,
                                "",
                                "",
                                projectTypePattern,
                                projectRelPattern,
                                null);

                Iterator itr = command.iterator();
                MapList result = new MapList();
                while(itr.hasNext()) {
                    Map map=(Map)itr.next();
                    workspaceObj.setId((String)map.get(DomainObject.SELECT_ID));
                    // One isProjectLead query per workspace found. isProjectLead chooses its own
                    // model variant again.
                    if (workspaceObj.isProjectLead(context, person))
                        result.add(map);
                }
                return (result);
            } catch(Exception ex) {
                throw new FrameworkException(ex);
            }
    }   // end of method getWorkspacesForLead_new

    /**
     * Get a list of workspaces
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param person - <code>Person</code> object to be used for selection
     */    private static MapList getWorkspacesForLead_old(Context context, Person person)
                                throws FrameworkException {
        MapList command = null;
        try {
            Workspace workspaceObj = new Workspace();

            StringList busSelects = new StringList();
            busSelects.addElement(DomainObject.SELECT_ID);
            busSelects.addElement(DomainObject.SELECT_NAME);
            busSelects.addElement(DomainObject.SELECT_DESCRIPTION);
            busSelects.addElement(DomainObject.SELECT_OWNER);
            busSelects.addElement(DomainObject.SELECT_CURRENT);
            busSelects.addElement("from[" + RELATIONSHIP_PROJECT_MEMBERS + "].to.attribute[" +
                    ATTRIBUTE_PROJECT_ACCESS + "]");
            busSelects.addElement(DomainObject.SELECT_TYPE);

            Pattern personPattern         = new Pattern(TYPE_PROJECT_MEMBER);
            personPattern.addPattern(TYPE_PROJECT);

            Pattern relationPattern       = new Pattern(RELATIONSHIP_PROJECT_MEMBERSHIP);
            relationPattern.addPattern(RELATIONSHIP_PROJECT_MEMBERS);

            Pattern projectTypePattern    = new Pattern(TYPE_PROJECT);
            Pattern projectRelPattern     = new Pattern(RELATIONSHIP_PROJECT_MEMBERS);

            command =
                person.getRelatedObjects(context,
                            relationPattern.getPattern(),
                            personPattern.getPattern(),
                            busSelects,
                            null,
                            true,
                            true,
                            (short) 2,
                            "",
                            "",
                            projectTypePattern,
                            projectRelPattern,
                            null);

            Iterator itr = command.iterator();
            MapList result = new MapList();
            while(itr.hasNext()) {
                Map map=(Map)itr.next();
                workspaceObj.setId((String)map.get(DomainObject.SELECT_ID));
                if (workspaceObj.isProjectLead(context, person))
                    result.add(map);
            }
            return (result);
        } catch(Exception ex) {
            throw new FrameworkException(ex);
        }
    }   // end of method getWorkspacesForLead_old
    /**
     * Iterate over and returns all project leads of the workspaces
     * the given person leads.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param company - person whose lead memberships are used
     * @param searchPattern - <code>String</code> having search string used
     *  as the search pattern.
     */
    public static MapList getAllProjectLeads(Context context, Person company, String searchPattern)
                                        throws FrameworkException {

      String securityModel = "false";

      try
      {
      	securityModel = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");

      }catch(Exception ex){

      	securityModel = "false";

      } // end of try...catch to get the SecurityModel property

      if("true".equalsIgnoreCase(securityModel)){
      	return getAllProjectLeads_new(context,company,searchPattern);
      }else {
      	return getAllProjectLeads_old(context,company,searchPattern);
      }


    }   // end of method getAllProjectLeads

    /**

     * Iterate over and returns all project leads of the workspaces
     * the given person leads.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param company - person whose lead memberships are used
     * @param searchPattern - <code>String</code> having search string used
     *  as the search pattern.
     */
    private static MapList getAllProjectLeads_old(Context context, Person company, String searchPattern)
                                throws FrameworkException {
         MapList command = null;

        try {
            // searchPattern must not be null; an empty pattern leaves only the lead clause. For
            // example, X becomes X && (attribute[<Project Access>] == "Project Lead").
            if (searchPattern.length() > 0)
                searchPattern += " && ";

            Workspace workspaceObj = new Workspace();

            StringList busSelects = new StringList();
            String select_to_from_relationship = "to[" + RELATIONSHIP_PROJECT_MEMBERS + "].from.id";
            String select_from_to_from_rel = "to[" + RELATIONSHIP_PROJECT_MEMBERSHIP + "].from.id";
            String selectable_from_id = "to[" + RELATIONSHIP_PROJECT_MEMBERSHIP + "].from.name";
            String selectable_from_firstName = "to[" + RELATIONSHIP_PROJECT_MEMBERSHIP + "].from." +Person.SELECT_FIRST_NAME;
            String selectable_from_lastName = "to[" + RELATIONSHIP_PROJECT_MEMBERSHIP + "].from." +Person.SELECT_LAST_NAME;
            String selectable_attribute_access = "attribute[" + ATTRIBUTE_PROJECT_ACCESS + "]";

            busSelects.addElement(DomainObject.SELECT_ID);
            busSelects.addElement(DomainObject.SELECT_TYPE);
            busSelects.addElement(select_to_from_relationship);

            String whereExpression = "(attribute[" + ATTRIBUTE_PROJECT_ACCESS + "]"
                + " == \"" + "Project Lead" + "\")";

            Pattern relationPattern    = new Pattern(RELATIONSHIP_PROJECT_MEMBERSHIP);
            Pattern typePattern        = new Pattern(TYPE_PROJECT_MEMBER);

            // Finds the given person's project member objects with Project Lead access. Each
            // carries the id of its workspace through to[Project Members].from.id.
            command =
                company.getRelatedObjects(context,
                                          relationPattern.getPattern(),
                                          typePattern.getPattern(),
                                          busSelects,
                                          null,
                                          true,
                                          true,
                                          (short) 1,
                                          whereExpression,
                                          "",
                                          null,
                                          null,
                                          null);

            MapList resultMapList = new MapList();
            StringList workspaceList = new StringList();
            Iterator workspaceItr = command.iterator();
            StringList routesId = new StringList();

                    StringList selects = new StringList();
                    selects.addElement(DomainObject.SELECT_ID);
                    selects.addElement(DomainObject.SELECT_TYPE);
                    selects.addElement(select_from_to_from_rel);
                    selects.addElement(selectable_from_id);
                    selects.addElement(selectable_attribute_access);
                    selects.addElement(selectable_from_firstName);
                    selects.addElement(selectable_from_lastName);


                    Pattern typePatternPerson        = new Pattern(TYPE_PROJECT_MEMBER);
                    Pattern relPatternMembers  = new Pattern(RELATIONSHIP_PROJECT_MEMBERS);

                    searchPattern += "(attribute[" + ATTRIBUTE_PROJECT_ACCESS + "]"
                    + " == \"" + "Project Lead" + "\")";

            while (workspaceItr.hasNext()) {
                 String workspaceId = (String) ((Map) workspaceItr.next())
                         .get(select_to_from_relationship);
                 // Each workspace is queried once, even when the person holds several lead
                 // memberships in it.
                 if (!workspaceList.contains(workspaceId)) {
                    workspaceList.addElement(workspaceId);
                    workspaceObj.setId(workspaceId);
                     MapList memberList = workspaceObj.getRelatedObjects(context,
                            relPatternMembers.getPattern(),
                            typePatternPerson.getPattern(),
                            selects,
                            null,
                            true,
                            true,
                            (short) 1,
                            searchPattern,
                            "",
                            null,
                            null,
                            null);
                     Iterator memberItr = memberList.iterator();
                     while (memberItr.hasNext()) {
                         Map memberMap=(Map)memberItr.next();
                         String sRoute = (String) memberMap.get(select_from_to_from_rel);
                         Person objectPerson = new Person(sRoute);
                         // sRoute holds the person id from to[Project Membership].from.id. A
                         // person leading several of these workspaces is returned once, with the
                         // first member map found.
                         if ( !routesId.contains(sRoute)) {
                         routesId.addElement(sRoute);
                         resultMapList.add(memberMap);
                         }
                     }
                 }
            }
            return (resultMapList);
        } catch(Exception ex) {
            throw new FrameworkException(ex);
        }
    }   // end of method getAllProjectLeads_old

    /**

     * Iterate over and returns all project leads of the workspaces
     * the given person leads.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param company - person whose lead memberships are used
     * @param searchPattern - <code>String</code> having search string used
     *  as the search pattern.
     */
    private static MapList getAllProjectLeads_new(Context context, Person company, String searchPattern)
                                throws FrameworkException {
        // Runs the same queries as getAllProjectLeads_old.
        MapList command = null;

        try {
            if (searchPattern.length() > 0)
                searchPattern += " && ";

            Workspace workspaceObj = new Workspace();

            StringList busSelects = new StringList();
            String select_to_from_relationship = "to[" + RELATIONSHIP_PROJECT_MEMBERS + "].from.id";
            String select_from_to_from_rel = "to[" + RELATIONSHIP_PROJECT_MEMBERSHIP + "].from.id";
            String selectable_from_id = "to[" + RELATIONSHIP_PROJECT_MEMBERSHIP + "].from.name";
            String selectable_from_firstName = "to[" + RELATIONSHIP_PROJECT_MEMBERSHIP + "].from." +Person.SELECT_FIRST_NAME;
            String selectable_from_lastName = "to[" + RELATIONSHIP_PROJECT_MEMBERSHIP + "].from." +Person.SELECT_LAST_NAME;
            String selectable_attribute_access = "attribute[" + ATTRIBUTE_PROJECT_ACCESS + "]";

            busSelects.addElement(DomainObject.SELECT_ID);
            busSelects.addElement(DomainObject.SELECT_TYPE);
            busSelects.addElement(select_to_from_relationship);

            String whereExpression = "(attribute[" + ATTRIBUTE_PROJECT_ACCESS + "]"
                + " == \"" + "Project Lead" + "\")";

            Pattern relationPattern    = new Pattern(RELATIONSHIP_PROJECT_MEMBERSHIP);
            Pattern typePattern        = new Pattern(TYPE_PROJECT_MEMBER);

            command =
                company.getRelatedObjects(context,
                                          relationPattern.getPattern(),
                                          typePattern.getPattern(),
                                          busSelects,
                                          null,
                                          true,
                                          true,
                                          (short) 1,
                                          whereExpression,
                                          "",
                                          null,
                                          null,
                                          null);

            MapList resultMapList = new MapList();
            StringList workspaceList = new StringList();
            Iterator workspaceItr = command.iterator();
            StringList routesId = new StringList();

                    StringList selects = new StringList();
                    selects.addElement(DomainObject.SELECT_ID);
                    selects.addElement(DomainObject.SELECT_TYPE);
                    selects.addElement(select_from_to_from_rel);
                    selects.addElement(selectable_from_id);
                    selects.addElement(selectable_attribute_access);
                    selects.addElement(selectable_from_firstName);
                    selects.addElement(selectable_from_lastName);


                    Pattern typePatternPerson        = new Pattern(TYPE_PROJECT_MEMBER);
                    Pattern relPatternMembers  = new Pattern(RELATIONSHIP_PROJECT_MEMBERS);

                    searchPattern += "(attribute[" + ATTRIBUTE_PROJECT_ACCESS + "]"
                    + " == \"" + "Project Lead" + "\")";

            while (workspaceItr.hasNext()) {
                 String workspaceId = (String) ((Map) workspaceItr.next())
                         .get(select_to_from_relationship);
                 if (!workspaceList.contains(workspaceId)) {
                    workspaceList.addElement(workspaceId);
                    workspaceObj.setId(workspaceId);
                     MapList memberList = workspaceObj.getRelatedObjects(context,
                            relPatternMembers.getPattern(),
                            typePatternPerson.getPattern(),
                            selects,
                            null,
                            true,
                            true,
                            (short) 1,
                            searchPattern,
                            "",
                            null,
                            null,
                            null);
                     Iterator memberItr = memberList.iterator();
                     while (memberItr.hasNext()) {
                         Map memberMap=(Map)memberItr.next();
                         String sRoute = (String) memberMap.get(select_from_to_from_rel);
                         Person objectPerson = new Person(sRoute);
                         if ( !routesId.contains(sRoute)) {
                         routesId.addElement(sRoute);
                         resultMapList.add(memberMap);
                         }
                     }
                 }
            }
            return (resultMapList);
        } catch(Exception ex) {
            throw new FrameworkException(ex);
        }
    }   // end of method

    /**
     * Checks the existence of a given workspace
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param workspaceName - not used
     * @param strPersonId - name pattern of the workspace to find
     *
     * @return boolean 'true' if workspace found, otherwise false
     */
    public static boolean isWorkspaceExists(Context context, String workspaceName, String strPersonId)
                                throws FrameworkException {
        String workspaceTypePattern = TYPE_PROJECT;
        String workspaceNamePattern = strPersonId;
        String workspaceRevPattern  = "*";
        String vaultPattern         = "*";
        MapList returnList = null;

        // strPersonId is used as the name pattern for Project objects in every vault, and
        // workspaceName plays no part. Wildcards in the pattern match, and any hit returns true.
        returnList = findObjects( context,
                                  workspaceTypePattern,
                                  workspaceNamePattern,
                                  null,
                                  workspaceRevPattern,
                                  vaultPattern,
                                  null,
                                  false,
                                  null );

        if (returnList.size() > 0)
            return true;
        else
            return false;

    }   // end of method

    /**
     * Gives the persons assigned to the given buyer desk access to this workspace.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param vault vault for created project member objects
     * @param buyerDeskId buyer desk id
     */
    public void addBuyerDeskPersons(
        Context context,
        String vault,
        String buyerDeskId)
                                throws FrameworkException {

        String securityModel = "false";

        try
        {
        	securityModel = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");

        }catch(Exception ex){

        	securityModel = "false";
        } // end of try/catch block

        if("true".equalsIgnoreCase(securityModel)){
        	addBuyerDeskPersons_new(context,vault,buyerDeskId);
        }else {
        	addBuyerDeskPersons_old(context,vault,buyerDeskId);
        }

    }   // end of method addBuyerDeskPersons

    /**
     * Grants the persons assigned to the given buyer desk read ownership
     * of this workspace.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param vault not used
     * @param buyerDeskId buyer desk id
     */
    private void addBuyerDeskPersons_new(
        Context context,
        String vault,
        String buyerDeskId)
                                throws FrameworkException {
        try {

            String strUserName = context.getUser();

            BuyerDesk busDesk = (BuyerDesk) BuyerDesk.newInstance(context, buyerDeskId);

            StringList objectSelects = new StringList(1);
            objectSelects.add(DomainObject.SELECT_ID);

            // Persons connected to the desk through Assigned Buyer, to direction only.
            MapList desks = busDesk.getRelatedObjects(context,
                    RELATIONSHIP_ASSIGNED_BUYER,
                    TYPE_PERSON,
                    objectSelects,
                    new StringList(),
                    true,
                    false,
                    (short) 1,
                    null,
                    null);
            if(desks != null && desks.size() > 0) {
               for(Iterator iter = desks.iterator(); iter.hasNext();) {
                    Map object = (Map)iter.next();
                    String deskAssignedTo = (String)object.get(DomainObject.SELECT_ID);
                    Person personObject = (Person)Person.newInstance(context,deskAssignedTo);
                    if(personObject != null) {
                        String personName = personObject.getInfo(context, DomainObject.SELECT_NAME);
                        // The context user is skipped. A failure for one person is ignored so the
                        // rest still get Read ownership.
                        if (!personName.equals(strUserName)) {
                            try{
                                DomainAccess.createObjectOwnership(context,
                                                                   (String)getObjectId(context),
                                                                   deskAssignedTo,
                                                                   "Read",
                                                                   "BuyerDeskAccess");
                            }
                            catch (Exception ex)
                            {
                            }
                        }
                    }
                }
            }
        }catch (FrameworkException e){
            DebugUtil.debug("Exception in connecting to BuyerDesk persons ", e.getMessage());
            throw new FrameworkException(e.getMessage());
        }

    }   // end of private method addBuyerDeskPersons_new

    /**
     * Adds the persons assigned to the given buyer desk as project members
     * of this workspace.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param vault vault for created project member objects
     * @param buyerDeskId buyer desk id
     */
    private void addBuyerDeskPersons_old(
        Context context,
        String vault,
        String buyerDeskId)
                                throws FrameworkException {
        try {

            String strUserName = context.getUser();

            BuyerDesk busDesk = (BuyerDesk) BuyerDesk.newInstance(context, buyerDeskId);

            StringList objectSelects = new StringList(1);
            objectSelects.add(DomainObject.SELECT_ID);

            MapList desks = busDesk.getRelatedObjects(context,
                    RELATIONSHIP_ASSIGNED_BUYER,
                    TYPE_PERSON,
                    objectSelects,
                    new StringList(),
                    true,
                    false,
                    (short) 1,
                    null,
                    null);
            if(desks != null && desks.size() > 0) {
               for(Iterator iter = desks.iterator(); iter.hasNext();) {
                    Map object = (Map)iter.next();
                    String deskAssignedTo = (String)object.get(DomainObject.SELECT_ID);
                    Person personObject = (Person)Person.newInstance(context,deskAssignedTo);
                    if(personObject != null) {
                        String personName = personObject.getInfo(context, DomainObject.SELECT_NAME);
                        if (!personName.equals(strUserName)) {
                            String strRevision = "";
                            strRevision += getRevision();
                            DomainObject objectEmatrix = DomainObject.newInstance(context);
                            try{
                                // The member object is named person name + this workspace's
                                // revision, e.g. name P and revision 2 give "P2". Its revision is
                                // "-" and it goes in the given vault. A failure for one person is
                                // ignored so the rest are still added.
                                objectEmatrix.createObject(context, TYPE_PROJECT_MEMBER, (personName + strRevision), "-", null, vault);
                                objectEmatrix.addRelatedObjects(context, RELATIONSHIP_PROJECT_MEMBERSHIP, personObject, true);
                                objectEmatrix.addRelatedObjects(context, RELATIONSHIP_PROJECT_MEMBERS, this, true);
                            }
                            catch (Exception ex)
                            {
                            }
                        }
                    }
                }
            }
        }catch (FrameworkException e){
            DebugUtil.debug("Exception in connecting to BuyerDesk persons ", e.getMessage());
            throw new FrameworkException(e.getMessage());
        }

    }   // end of private method addBuyerDeskPersons_old

    /**
     * Connects the given workspace template to this workspace and copies
     * its members, access and folders.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param workspaceObj workspace template object.
     * @param cloneFolders true to clone the folder objects.
     * @param keepAccess keep access .
     * @param mqlCommand vault for created project member objects
    */
    public void connectWorkspaceTemplate(Context context, DomainObject workspaceObj,boolean cloneFolders,boolean keepAccess,String mqlCommand)
      throws FrameworkException {

        String securityModel = "false";

        try
        {
        	securityModel = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");

        }catch(Exception ex){

        	securityModel = "false";
        }

        if("true".equalsIgnoreCase(securityModel)){
        	connectWorkspaceTemplate_new(context,workspaceObj,cloneFolders,keepAccess,mqlCommand);

        }else{
        	connectWorkspaceTemplate_old(context,workspaceObj,cloneFolders,keepAccess,mqlCommand);
        }

    }   // end of method connectWorkspaceTemplate

    /**
     * Connects the given workspace template to this workspace and copies
     * its members and folders.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param workspaceObj workspace template object.
     * @param cloneFolders true to clone the folder objects.
     * @param keepAccess keep access .
     * @param mqlCommand vault for created project member objects
    */
    private void connectWorkspaceTemplate_old(Context context, DomainObject workspaceObj,boolean cloneFolders,boolean keepAccess,String mqlCommand)
                                throws FrameworkException {

        DomainObject domObj = DomainObject.newInstance(context);
        WorkspaceVault workspaceVault = (WorkspaceVault) DomainObject.newInstance(
                                                    context,
                                                    TYPE_WORKSPACE_VAULT,
                                                    "Team");

        String strAccess = DomainObject.ATTRIBUTE_PROJECT_ACCESS;
        String strRoute = DomainObject.ATTRIBUTE_CREATE_ROUTE;
        String strNotify = "";
        String selectedMember = "";

        String strFolder = "";
        String strFlagAccess = "No";
        String strCompPerson = Person.getPerson(context).getId();

        try {
            AccessUtil accessAdd = new AccessUtil();
            AccessUtil accessAdd1 = new AccessUtil();

            RelationshipType rType = new RelationshipType(DomainObject.RELATIONSHIP_WORKSPACE_TEMPLATE);
            // Connects the template and this workspace before any member or folder is copied.
            workspaceObj.addRelatedObject(context, rType, false, this.getId());

            SelectList templateRelSelects = new SelectList();
            templateRelSelects.add(DomainObject.SELECT_ID);
            templateRelSelects.add(DomainObject.SELECT_TYPE);


            SelectList templateSelectRelStmts = new SelectList();
        templateSelectRelStmts.add(DomainObject.getAttributeSelect(strAccess));
        templateSelectRelStmts.add(DomainObject.getAttributeSelect(strRoute));

            // One level, both directions, over template-member and workspace-vault relationships,
            // returning the template's persons and folders.
            Pattern relPattern = new Pattern(DomainObject.RELATIONSHIP_WORKSPACE_TEMPLATE_MEMBER);
            relPattern.addPattern(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS);

            Pattern typePattern = new Pattern(DomainObject.TYPE_PERSON);
            typePattern.addPattern(DomainObject.TYPE_WORKSPACE_VAULT);

            // get objects connected to Template object
            MapList objectList =
                workspaceObj.getRelatedObjects(context,
                                             relPattern.getPattern(),
                                             typePattern.getPattern(),
                                             templateRelSelects,
                                             templateSelectRelStmts,
                                             true,
                                             true,
                                             (short) 1,
                                             "",
                                             "",
                                             null,
                                             null,
                                             null);

            Iterator i = objectList.iterator();

            while (i.hasNext()) {
                Map m = (Map) i.next();
                String strRelType = (String) m.get(DomainObject.SELECT_TYPE);
                //Team members to be added to Team
                if (keepAccess && DomainObject.TYPE_PERSON.equals(strRelType)) {
                    selectedMember = (String) m.get(DomainObject.SELECT_ID);
                    domObj.setId(selectedMember);
                    String strMemberAccess = (String) m.get("attribute[" + strAccess + "]");
                    String strMemberName = domObj.getInfo(context, DomainObject.SELECT_NAME);
                    // Template persons are copied only with keepAccess, and the current user is
                    // never added again (compared by person id). strFlagAccess "No" becomes the
                    // Create Folder value of each copy. Any template member with Project Lead
                    // access, the current user included, becomes a workspace lead in the
                    // editAccess call below.
                    if (!strCompPerson.equals((String)m.get(DomainObject.SELECT_ID))){
                        // Call to connect the found workspace members to the workspace
                        connectWorkspaceMember(
                            context,
                            domObj,
                            strMemberAccess,
                            (String)m.get("attribute[" + strRoute + "]"),
                            strFlagAccess,
                            mqlCommand);
                    }
                    //Project Lead to be added to Access
                    if ("Project Lead".equalsIgnoreCase(strMemberAccess))
                        accessAdd1.setWorkspaceLead(strMemberName);
                }
                //Folders to be added to Team
                if (cloneFolders && DomainObject.TYPE_WORKSPACE_VAULT.equals((String) m.get("type"))) {
                     workspaceVault.setId((String) m.get("id"));
                     strFolder = workspaceVault.getInfo(context,
                                        DomainObject.SELECT_NAME);
                     workspaceVault.cloneFolderStructure(context, strFolder, this,
                                        WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS);
                     // Cloning any folder makes the current user a workspace lead.
                     accessAdd1.setWorkspaceLead(context.getUser());
                }
            }
        // editAccess runs only when either list has entries. The empty Hashtable means nothing is
        // revoked first.
        if (accessAdd.getAccessList().size() > 0 || accessAdd1.getAccessList().size() > 0) {
            AccessList aList = accessAdd.getAccessList();
            AccessList aList1 = accessAdd1.getAccessList();
            this.editAccess(context, this.getId(), aList, aList1, new Hashtable());
        }
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

    }   // end of private method connectWorkspaceTemplate_old

   /**
     * Connects the given workspace template to this workspace and copies
     * its ownership access and folders.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param workspaceObj workspace template object.
     * @param cloneFolders true to clone the folder objects.
     * @param keepAccess keep access .
     * @param mqlCommand not used
    */
    private void connectWorkspaceTemplate_new(Context context, DomainObject workspaceObj, boolean cloneFolders, boolean keepAccess,String mqlCommand)
                                throws FrameworkException {

        DomainObject domObj = DomainObject.newInstance(context);
        WorkspaceVault workspaceVault = (WorkspaceVault) DomainObject.newInstance(
                                                    context,
                                                    TYPE_WORKSPACE_VAULT,
                                                    "Team");

        String strAccess = DomainObject.ATTRIBUTE_PROJECT_ACCESS;
        String strRoute = DomainObject.ATTRIBUTE_CREATE_ROUTE;
        String strNotify = "";
        String selectedMember = "";

        String strFolder = "";
        String strFlagAccess = "No";
        String strCompPerson = Person.getPerson(context).getId();

        try {
            AccessUtil accessAdd = new AccessUtil();
            AccessUtil accessAdd1 = new AccessUtil();

            RelationshipType rType = new RelationshipType(DomainObject.RELATIONSHIP_WORKSPACE_TEMPLATE);
            workspaceObj.addRelatedObject(context, rType, false, this.getId());

            // For each entry of the template's access summary, objectName stays the "project"
            // value only when the "name" value contains it, and the entry then counts as project
            // based. With keepAccess only the other entries are copied; without it only the
            // project-based ones. Each entry goes exactly one way.
            List accessList = DomainAccess.getAccessSummaryList(context,workspaceObj.getObjectId(context));
            for (Iterator iterAccess = accessList.iterator(); iterAccess.hasNext(); ) {
                    Map temp = (Map) iterAccess.next();
                    String userName = (String) temp.get("org");
                    String type = (String) temp.get("name");
                    String objectName = (String) temp.get("project");
                    if(!type.contains(objectName)){
                        objectName = type;
                    }
                    String access_rights = (String) temp.get("access");
                    String comments = (String) temp.get("comment");
                    if (keepAccess) {
                        if (objectName.equals(type)) {
                           DomainAccess.createObjectOwnership(context,
                                                                    (String) this.getObjectId(context),
                                                                    userName,
                                                                    objectName,
                                                                    access_rights,
                                                                    comments);
                        }
                    } else {
                        // without keepAccess only the project based accesses are copied
                        if (!objectName.equals(type)) {
                           DomainAccess.createObjectOwnership(context,
                                                                    (String) this.getObjectId(context),
                                                                    userName,
                                                                    objectName,
                                                                    access_rights,
                                                                    comments);
                        }
                    }
            }
            //Folders to be cloned
            if (cloneFolders) {
                SelectList templateRelSelects = new SelectList();
                templateRelSelects.add(DomainObject.SELECT_ID);
                templateRelSelects.add(DomainObject.SELECT_TYPE);

                Pattern relationPattern = new Pattern(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS);
                Pattern typePattern = new Pattern(DomainObject.TYPE_WORKSPACE_VAULT);

                // get objects connected to Template object
                MapList objectList =
                    workspaceObj.getRelatedObjects(context,
                                                 relationPattern.getPattern(),
                                                 typePattern.getPattern(),
                                                 templateRelSelects,
                                                 null,
                                                 false,
                                                 true,
                                                 (short) 1,
                                                 "",
                                                 "",
                                                 null,
                                                 null,
                                                 null);

                Iterator i = objectList.iterator();

                while (i.hasNext()) {
                    Map m = (Map) i.next();
                    workspaceVault.setId((String) m.get("id"));
                    strFolder = workspaceVault.getInfo(context,
                                       DomainObject.SELECT_NAME);
                    // keepAccess is passed on, so the cloned folders follow the same choice.
                    workspaceVault.cloneFolderStructure(context, strFolder, this,
                                       WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS, keepAccess);
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

    }   // end of private method connectWorkspaceTemplate_new

    /**
     * Connects the given person as a member of this workspace.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param workspaceObj person object.
     * @param access_rights - access rights
     * @param notify - create route value.
     * @param default_folders create folder value
     * @param memberInfo vault for created project member objects
    */
    public void connectWorkspaceMember(Context context, DomainObject workspaceObj,String access_rights, String notify,String default_folders, String memberInfo )
      throws FrameworkException {

        String securityModel = "false";

        try
        {

        	securityModel = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");

        }catch(Exception ex){

        	securityModel = "false";

        } // end of try...catch to get the SecurityModel property

        if("true".equalsIgnoreCase(securityModel)){

        	connectWorkspaceMember_new(context,workspaceObj,access_rights,notify,default_folders,memberInfo);
        }else{

        	connectWorkspaceMember_old(context,workspaceObj,access_rights,notify,default_folders,memberInfo);
        }

    }   // end of method connectWorkspaceMember

    /**
     * Grants the context person "Workspace Lead" ownership of this workspace.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param workspaceObj person object.
     * @param access_rights - access rights
     * @param notify - create route value.
     * @param default_folders create folder value
     * @param memberInfo vault for created project member objects
    */
    private void connectWorkspaceMember_new(Context context, DomainObject workspaceObj,String access_rights, String notify,String default_folders, String memberInfo )
                                throws FrameworkException {

        try {

        	String strAccess = "Workspace Lead";

        	DomainAccess.createObjectOwnership(context,
                        this.getObjectId(),
                        PersonUtil.getPersonObjectID(context),
                        strAccess,
                        "Multiple Ownership For Object");

        }catch (Exception e) {

        	throw new FrameworkException(e.getMessage());

        } // end of try...catch

    }   // end of method connectWorkspaceMember_new

    /**
     * Creates a project member object connecting the given person to this workspace.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param workspaceObj person object.
     * @param access_rights - access rights
     * @param notify - create route value.
     * @param default_folders create folder value
     * @param memberInfo vault for created project member objects
    */
    private void connectWorkspaceMember_old(Context context, DomainObject workspaceObj,String access_rights, String notify,String default_folders, String memberInfo )
                                throws FrameworkException {

        try {

            String strName = workspaceObj.getInfo(context, DomainObject.SELECT_NAME);
            String strRevision = "";
            strRevision += getRevision();
            DomainObject objectEmatrix = DomainObject.newInstance(context);
            // Same naming as for buyer desk persons: person name + workspace revision, revision
            // "-", vault memberInfo. It is connected to the person and to this workspace before
            // its attributes are set.
            objectEmatrix.createObject(context, TYPE_PROJECT_MEMBER, (strName + strRevision), "-", null, memberInfo);
            objectEmatrix.addRelatedObjects(context, RELATIONSHIP_PROJECT_MEMBERSHIP, workspaceObj, true);
            objectEmatrix.addRelatedObjects(context, RELATIONSHIP_PROJECT_MEMBERS, this, true);
            Hashtable attr = new Hashtable();
            attr.put(ATTRIBUTE_CREATE_ROUTE, notify);
            attr.put(ATTRIBUTE_PROJECT_ACCESS, access_rights);
            attr.put(ATTRIBUTE_CREATE_FOLDER, default_folders);
            objectEmatrix.setAttributeValues(context, attr);

        }catch (Exception e) {

        	throw new FrameworkException(e.getMessage());

        } // end of try...catch

    }   // end of method connectWorkspaceMember_old

    /**
     * Get a list of roles
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param roleType String type of role.
     * @return MapList, List of roles
     */
    public MapList getAssignedRoles(Context context, String roleType)
        throws FrameworkException {

        MapList roleList = new MapList();
        try {
            StringList grantees = getGrantees(context);
            if (grantees != null) {
                Iterator granteesItr = grantees.iterator();

                RoleList allRoles = Role.getRoles(context);
                Iterator allRolesItr = allRoles.iterator();
                StringList allRolesString = new StringList();
                while (allRolesItr.hasNext()) {
                     Role role = (Role) allRolesItr.next();
                     allRolesString.addElement(role.getName());
                }

                RoleList topLevelRoles = null;
                StringList topLevelRolesString = new StringList();
                // "top" keeps only top-level roles, "sub" keeps all roles except the top-level
                // ones, and any other value, null included, keeps all roles. Grantees that are not
                // role names are dropped.
                if ("top".equalsIgnoreCase(roleType) || "sub".equalsIgnoreCase(roleType)) {
                    topLevelRoles = Role.getTopLevelRoles(context);
                    if (topLevelRoles != null) {
                        Iterator topLevelItr = topLevelRoles.iterator();
                        topLevelRolesString = new StringList();
                        while (topLevelItr.hasNext()) {
                            Role role = (Role) topLevelItr.next();
                            topLevelRolesString.addElement(role.getName());
                        }
                    }
                }
                if ("top".equalsIgnoreCase(roleType)) {
                    allRolesString = topLevelRolesString;
                } else if ("sub".equalsIgnoreCase(roleType)) {
                    if (topLevelRolesString != null) {
                        allRolesString.removeAll(topLevelRolesString);
                    }
                }

                while (granteesItr.hasNext()) {
                    String grantee = (String) granteesItr.next();
                    if (allRolesString.contains(grantee)) {
                        Map tempMap = new HashMap();
                        tempMap.put(DomainObject.SELECT_NAME, grantee);
                        tempMap.put(DomainObject.SELECT_TYPE, "Role");
                        roleList.add(tempMap);
                    }
                }
            }
        } catch (Exception e) {
            throw new FrameworkException("Error :" + e.getMessage());
        }

        return roleList;
    }   // end of method getAssignedRoles

    /**
     * Deletes the given workspaces together with their members and folders.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param objectIds object ids separated by ';'.
     *
    */
    public static void workspaceDelete(Context context, String objectIds) throws Exception {

        try {
            // Extracting the Id.
            StringTokenizer strTokens1 = new StringTokenizer(objectIds,";",false);
            // The ids are split on ';'. StringTokenizer skips empty tokens, so ";;" or a trailing
            // ';' is harmless.
            Pattern relPattern  = new Pattern(RELATIONSHIP_PROJECT_MEMBERS);
            relPattern.addPattern(RELATIONSHIP_PROJECT_VAULTS);
            relPattern.addPattern(RELATIONSHIP_SUB_VAULTS);
            Pattern typePattern = new Pattern(TYPE_PROJECT_MEMBER);
            typePattern.addPattern(TYPE_PROJECT_VAULT);
            SelectList objectSelectables = new SelectList();
            SelectList relationshipSelectables = new SelectList();
            String objectId = null;
            BusinessObject bus= null;
            while (strTokens1.hasMoreTokens()) {
                objectId = strTokens1.nextToken();
                bus = new BusinessObject(objectId);
                // Every member, folder and subfolder (level 0 = all levels, from direction) is
                // collected before the workspace is removed, because its connections go with it.
                bus.open(context);
                //Finds all the folder, members and subfolders in the objects
                ExpansionWithSelect expand = bus.expandSelect(context,relPattern.getPattern(),typePattern.getPattern(),objectSelectables,relationshipSelectables,false,true,(short)0);
                bus.close(context);
                RelationshipWithSelectItr itrwithselect = new RelationshipWithSelectItr (expand.getRelationships());
                List relobjlist = new ArrayList();
                while (itrwithselect != null && itrwithselect.next()){
                    relobjlist.add(itrwithselect.obj().getTo());
                }
                // Tests the existence of workspace and then deletes
                if (bus.exists(context)) {
                    bus.open(context);
                    bus.remove(context);
                    bus.close(context);
                }
                //Tests the existence of all the ids in expanded relationship list and deletes
                Iterator relobjlistitr = relobjlist.iterator();
                while (relobjlistitr != null && relobjlistitr.hasNext()){
                    bus = (BusinessObject)relobjlistitr.next();
                    // exists is checked because an object can be reached by more than one path or
                    // already be gone.
                    if (bus.exists(context)) {
                        bus.open(context);
                        bus.remove(context);
                        bus.close(context);
                    }
                }

            }

        } catch (Exception e) {
            throw new FrameworkException(e.toString());
        }
     }

    /**
     * method to get the contents of the given object through the relationships
     * whose contents require grants
     *
     * @param context The Matrix <code>Context</code> object.
     * @param busSelects StringList of selectable
     * @param dObj DomainObject.
     * @return MapList list of maps.
    */
    private static MapList getRelatedObjectsToUpdateAccess(Context context, DomainObject dObj, StringList busSelects) throws Exception  {
    	Pattern relPattern = VaultedObjectsAccessUtil.getFolderContentRelRequireGrants(context);
    	// The caller's list is extended in place, so the caller sees id, type, name and revision
    	// added to its own selects.
    	StringList selects=busSelects==null?new StringList():busSelects;
    	selects.addElement(SELECT_ID);
    	selects.addElement(SELECT_TYPE);
    	selects.addElement(SELECT_NAME);
    	selects.addElement(SELECT_REVISION);
    	// Recursive, from direction, over the relationships whose contents require grants, with no
    	// object limit (0). name[connection] gives the relationship each object was reached by.
    	return dObj.getRelatedObjects(context,
                relPattern.getPattern(),  // relationship pattern
                "*", // object pattern
                selects, // object selects
                new StringList("name[connection]"), // relationship selects
                false,     // to direction
                true,     // from direction
                (short)0, // recursion level
                "", // object where clause
                "", // relationship where clause
                0,
                null,
                null,
                null);
    }

    private static void getObjectsToUpdateAccess(Context context, String objId,
		BusinessObjectList fldrs, BusinessObjectList docs, BusinessObjectList rts)
                throws Exception {
        // get relevant status types
        StringList relRouteStatus = VaultedObjectsAccessUtil.getTypesConfiguredToGrantAccess(context);
        StringList relDocumentStatus = VaultedObjectsAccessUtil.getFolderContentTypesRequireGrants(context);

        // add dependant object (this object which will be team object) to the list
        DomainObject domObject = new DomainObject(objId);
        String objType = domObject.getInfo(context, DomainObject.SELECT_TYPE);

        // A document top goes into docs, any other top into fldrs. Both are granted as dependent
        // objects by editTeamObjectAccess.
        if (objType.equals(TYPE_DOCUMENT)) {
                docs.add(domObject);
        } else{
        	fldrs.add(domObject);
        }


        // get the objects that are connected to this object
        MapList mList  = getRelatedObjectsToUpdateAccess(context,domObject,null);

        for(Iterator i = mList.iterator(); i.hasNext();) {
                Map map 		 = (Map) i.next();
                String type 	 = (String)map.get(DomainObject.SELECT_TYPE);

                // Only folders and types that require grants pass this filter. A route therefore
                // reaches the route branch only when its type is also listed among those types.
                if (!(type.equals(TYPE_WORKSPACE_VAULT) || (relDocumentStatus.indexOf(type) != -1)))
                    continue;

                BusinessObject busObject = new BusinessObject((String)map.get(DomainObject.SELECT_ID));
                if (RELATIONSHIP_VAULTED_OBJECTS.equals(map.get("name[connection]"))) {
                    docs.add(busObject);
                } else {
                    if (type.equals(TYPE_ROUTE)) {
                        if (relRouteStatus.indexOf(type) != -1) {
                        		rts.add(busObject);
                        }
                    } else {
                        // Nested folders are kept under a Project top or under a top of the same
                        // type; any other top drops them.
                        if (type.equals(TYPE_WORKSPACE_VAULT) && !objType.equals(TYPE_PROJECT) && !type.equals(objType)) {
                            continue;
                        }
                        fldrs.add(busObject);
                    }
                }
            }
        }

    /**
     * editTeamObjectAccess : method to grant access on a team object and the objects that belong to it
     *
     * @param context The Matrix <code>Context</code> object.
     * @param objectId String : objectId of the team object
     * @param grantees AccessList : Access to be granted to the objects for members of project.
     * @param leaders AccessList : Final Access to be granted to the objects and project for leads of project.
     * @param aVaultedObjectsAccessUtils Hashtable : A hashtable containing users and their grantors to revoke. Hashtable (key -> username, value -> StringList of grantors)
     * @exception FrameworkException if the operation fails
    */
    public static void editTeamObjectAccess(Context context, String objectId,AccessList grantees,AccessList leaders, Hashtable aVaultedObjectsAccessUtils) throws FrameworkException{
       boolean bContextPushed = false;
       boolean fContextPushed = false;
       try{
            ContextUtil.pushContext(context);
            bContextPushed = true;
            ContextUtil.startTransaction(context, true);
            BusinessObjectList dependentObjects = new BusinessObjectList();
            BusinessObjectList vaultedObjects = new BusinessObjectList();
            BusinessObjectList rts = new BusinessObjectList();

            // The type is read by MQL print. A document gets grants on itself only, with no
            // expansion.
            String objectType = MqlUtil.mqlCommand(context, "print bus " + objectId + " select type dump", false);

            if (objectType.equalsIgnoreCase(TYPE_DOCUMENT)){
                    dependentObjects.add(new BusinessObject(objectId));
           }else{
                    getObjectsToUpdateAccess(context, objectId, dependentObjects, vaultedObjects, rts);
           }

           // Revokes run before all grants, so a user in both the revoke table and the grant lists
           // is revoked and then granted again.
           if (!aVaultedObjectsAccessUtils.isEmpty()){
                    revokeAccess(context,dependentObjects,aVaultedObjectsAccessUtils);
                    revokeRouteAccess(context,rts, aVaultedObjectsAccessUtils);
           }

               // grant members access
               if(dependentObjects.size() > 0 && grantees.size() > 0){
                    // Each grantor push is popped right after its grant and the flag cleared. If a
                    // grant throws, the finally pops the grantor first and the outer context
                    // second.
                    ContextUtil.pushContext(context, "Workspace Access Grantor", null, null);
                    fContextPushed = true;
                    BusinessObject.grantAccessRights(context,dependentObjects,grantees);
                    ContextUtil.popContext(context);
                    fContextPushed = false;
               }
               //Grant leads access
               if(dependentObjects.size() > 0 && leaders.size() > 0){
                    ContextUtil.pushContext(context, "Workspace Lead Grantor", null, null);
                    fContextPushed = true;
                    BusinessObject.grantAccessRights(context,dependentObjects,leaders);
                    ContextUtil.popContext(context);
                    fContextPushed = false;
               }


               if (rts.size() > 0) {
                    // leads get read access on routes
                    AccessUtil obj = new AccessUtil();
                    for (Iterator itr = leaders.iterator(); itr.hasNext();) {
                         Access access =(Access) itr.next();
                         obj.setRead(access.getUser());
                    }
                    ContextUtil.pushContext(context, "Workspace Lead Grantor", null, null);
                    fContextPushed = true;
                    BusinessObject.grantAccessRights(context, rts, obj.getAccessList());
                    ContextUtil.popContext(context);
                    fContextPushed = false;
               }

               if (vaultedObjects.size() > 0) {
                    // memberIds collects the member grantees plus users whose Workspace Access
                    // Grantor grants were revoked. accessIds collects the leader grantees plus
                    // users whose Workspace Lead Grantor grants were revoked. The vaulted-object
                    // update thus covers both newly granted and revoked users.
                    Set memberIds = new HashSet();
                    Set accessIds = new HashSet();
                    for (Iterator itr = grantees.iterator(); itr.hasNext();) {
                         Access access =(Access) itr.next();
                         memberIds.add(access.getUser());
                    }
                    for (Iterator itr = leaders.iterator(); itr.hasNext();) {
                         Access access =(Access) itr.next();
                         accessIds.add(access.getUser());
                    }
                    for (Iterator keyItr = aVaultedObjectsAccessUtils.keySet().iterator(); keyItr.hasNext();){
                         String grantee = (String)keyItr.next();
                         StringItr grantorItr = new StringItr((StringList)aVaultedObjectsAccessUtils.get(grantee));
                         while(grantorItr.next()){
                              String grantor = grantorItr.obj();
                              if(grantor.equals("Workspace Access Grantor")){
                                   memberIds.add(grantee);
                              }else if(grantor.equals("Workspace Lead Grantor")){
                                   accessIds.add(grantee);
                              }
                         }
                    }
                    String[] vaultedObjs = new String[vaultedObjects.size()];
                    for (int i = 0; i < vaultedObjects.size(); i++) {
                         vaultedObjs[i] = ((BusinessObject)vaultedObjects.getElement(i)).getObjectId();
                    }
                    String[] tempGrantees = new String[memberIds.size()];
                    memberIds.toArray(tempGrantees);
                    String[] leadGrantees = new String[accessIds.size()];
                    accessIds.toArray(leadGrantees);
                    VaultedObjectsAccessUtil aVaultedObjectsAccessUtil = new VaultedObjectsAccessUtil();
                    aVaultedObjectsAccessUtil.updateVaultedObjectsAccess(context,vaultedObjs, tempGrantees, leadGrantees, "update");
               }
           // Commits only after every grant and the vaulted-object update. Any failure aborts all
           // of them.
           ContextUtil.commitTransaction(context);
        }
        catch(Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
         finally{
            if(fContextPushed)
                ContextUtil.popContext(context);
            if(bContextPushed)
                ContextUtil.popContext(context);
        }
    }  // end of editTeamObjectAccess

}
