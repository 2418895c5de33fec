/*
 * Moves an Inbox Task's assignment between people, roles, groups and user groups. It keeps four
 * things in step: the task's Project Task connection, the route's Route Node connection, the task
 * owner and the user-group ownership entries, and it then tells old and new assignees by mail and
 * 3D notifications. delegateTask, acceptTask and reAssignTask each read all the task, assignee and
 * route fields in one getInfo call keyed by the select constants, change the connections, and then
 * commit or abort their own transaction. Query helpers report who holds the task, whether the
 * context user belongs to that role, group or user group, whether subroutes are finished, and
 * which user-group tasks the user may see. Static helpers fill in missing task titles, join
 * attachment titles and create new task objects through the number generator program.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.ProgramCallable;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Group;
import matrix.db.JPO;
import matrix.db.Role;
import matrix.db.User;
import matrix.db.UserList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>InboxTask</code> class represents the Inbox Task type on matrix. Inbox Tasks interface will be derived 
 * from this class.
 */

public class InboxTask extends DomainObject
{
  /**
   * Constructs a new InboxTask object.
   */
  public InboxTask()
  {
    
  }

  /**
   * Binds the wrapper to an existing object id through the DomainObject constructor, so the
   * instance refers to that object at once and no later setId call is needed before getInfo or
   * attribute updates.
   */
  public InboxTask(String id) throws Exception
  {
    super(id);
  }

  /**
   * Constructs a new InboxTask object.
   * @param oid a DecoratedOid representing a DomainObject on the database
   * @exception Exception if the operation fails
   */
  public InboxTask(DecoratedOid oid) throws Exception
  {
    // Takes the id from the decorated oid with getOID before binding, so a null oid throws
    // NullPointerException here rather than creating an unbound wrapper.
    super(oid.getOID());
  }

  /**
   * Constructs a new InboxTask object.
   * @param businessObject the Business Object
   * @exception Exception if the operation fails
   */
  public InboxTask(BusinessObject businessObject) throws Exception
  {
    // Wraps an already opened business object instead of an id string; all instance methods below
    // then act on that object.
    super(businessObject);
  }

  /**
   * Select for the task's Allow Delegation attribute. delegateTask refuses a normal delegation
   * when the value is "false", ignoring case, and uses a "true" value to decide whether absence
   * redirection is checked.
   */
  public static final String SELECT_ALLOW_DELEGATION = getAttributeSelect(ATTRIBUTE_ALLOW_DELEGATION);
  /**
   * These route selects follow the task's outgoing Route Task connection to the route and read one
   * field of it. One getInfo on the task therefore also returns the route's id, physical id, type,
   * owner, name and Title.
   */
  protected static final String SELECT_ROUTE_ID = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.id";
  protected static final String SELECT_ROUTE_PHYSICAL_ID = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.physicalid";
  protected static final String SELECT_ROUTE_TYPE = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.type";
  protected static final String SELECT_ROUTE_OWNER = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.owner";
  protected static final String SELECT_ROUTE_NAME = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.name";
  protected static final String SELECT_ROUTE_TITLE = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.attribute[Title]";
  /**
   * The task's Route Node ID attribute. Route.getRouteNodeRelId maps it to the Route Node
   * connection between the route and the assignee, which delegateTask, acceptTask, setTaskTitle
   * and getTaskAssignee then update or read.
   */
  public static final String SELECT_ROUTE_NODE_ID = getAttributeSelect(ATTRIBUTE_ROUTE_NODE_ID);

  /**
   * The assignee selects follow the outgoing Project Task connection to whatever currently holds
   * the task: a Person, a Route Task User object, a group or a group proxy. The connection id
   * itself is what setToObject repoints when the task changes hands.
   */
  protected static final String SELECT_TASK_ASSIGNEE_CONNECTION = "from[" + RELATIONSHIP_PROJECT_TASK + "].id";
  protected static final String SELECT_TASK_ASSIGNEE_FIRST_NAME = "from[" + RELATIONSHIP_PROJECT_TASK + "].to." + Person.SELECT_FIRST_NAME;
  protected static final String SELECT_TASK_ASSIGNEE_ID = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.id";
  protected static final String SELECT_TASK_ASSIGNEE_LAST_NAME = "from[" + RELATIONSHIP_PROJECT_TASK + "].to." + Person.SELECT_LAST_NAME;
  protected static final String SELECT_TASK_ASSIGNEE_NAME = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.name";
  protected static final String SELECT_TASK_ASSIGNEE_TYPE = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.type";
  /**
   * Task Title attribute; wherever a readable task name is needed, an empty Title falls back to
   * the object name.
   */
  public static final String SELECT_TITLE = getAttributeSelect(ATTRIBUTE_TITLE);
  protected static final String PERSON_WORKSPACE_LEAD_GRANTOR = PropertyUtil.getSchemaProperty("person_WorkspaceLeadGrantor");	 

  /**
   * Route Task User attribute. It holds a property key of the form prefix_name that names the role
   * or group the task went to. Acceptance and reassignment to a person may clear it.
   */
  public static final String SELECT_ROUTE_TASK_USER = getAttributeSelect(ATTRIBUTE_ROUTE_TASK_USER);
  /**
   * Word-strip length applied in acceptTask to each route content description placed in the
   * notification table.
   */
  public static final int MAX_LEN_OF_CNT_DESC_FOR_ROUTE_NOTIFICATIONS = 30;
  /**
   * Several of these literals serve as placeholder keys in the message key arrays passed to
   * MailUtil and to the notification programs; FALSE is compared with the Allow Delegation value.
   */
  private static final String ATTRIBUTE_OPEN_BRAC = "attribute[";
  private static final String CLOSE_BRAC = "]";
  private static final String TYPE_KIND_OF = "type.kindof[";
  private static final String TRUE = "true";
  private static final String FALSE = "false";
  private static final String TYPE = "type";
  private static final String TYPE_CAP = "Type";
  private static final String NAME = "name"; 
  private static final String NAME_CAP = "Name";
  private static final String FULL_NAME = "fullname";
  private static final String ROLE = "Role";
  private static final String GROUP = "Group";
  private static final String IB_NAME = "IBName";
  /**
   * IB_TYPE, IB_NAME and ROWNER, together with TYPE_CAP and NAME_CAP, pair with the task type,
   * task title, route type, route name and route owner in reAssignTask's new-assignee message.
   */
  private static final String ROWNER = "ROwner";
  private static final String IB_TYPE = "IBType";


  /**
   * Returns the attribute descriptions of the Inbox Task type by passing TYPE_INBOX_TASK to the
   * general DomainObject overload.
   */
  public static MapList getTypeAttributes(Context context)
    throws FrameworkException
    {
      return getTypeAttributes(context, TYPE_INBOX_TASK);
    }

  /**
   * Changes Assignee of an Inbox Task to another Person or Proxy
   * @param context
   * @param newOwnerPersonId object id to which the task should be delegated
   * @throws FrameworkException if the operation fails
   */
  public void delegateTask(Context context, String newOwnerPersonId)
    throws FrameworkException
    {
      // Normal delegation path: passing false means the Allow Delegation attribute is enforced and
      // a "false" value aborts with a localized error.
      delegateTask(context, newOwnerPersonId, false);      
    }

  /**
   * Changes Assignee of an Inbox Task to another Person or Proxy
   * @param context
   * @param newOwnerPersonId object id to which the task should be delegated
   * @param IsReject - true if the delegation called in reject flow, else false
   * @throws FrameworkException if the operation fails
   */
  public void delegateTask(Context context, String newOwnerPersonId, boolean IsReject)
    throws FrameworkException
    {
      // Owner name given to a task held by a user group rather than a person; the group itself is
      // then recorded through a multiple-ownership entry.
      final String ROLE_USER_GROUP_OWNER = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");
	  // Becomes true only when the chosen person is absent on the reference date and the task is
	  // sent on to that person's absence delegate. It later repoints the target objects and
	  // triggers the extra 3D notifications.
	  boolean IsAbsenceDelegation = false; 

      try
      {
        // Everything up to the notifications runs in one update transaction. The outer catch
        // aborts it on any exception, so repointed connections, owner changes and ownership edits
        // roll back together.
        ContextUtil.startTransaction(context, true);
        StringList objectSelects = new StringList(12);
        objectSelects.add(DomainConstants.SELECT_TYPE);
        objectSelects.add(DomainConstants.SELECT_ID);
        objectSelects.add(DomainConstants.SELECT_NAME);
        objectSelects.add(SELECT_TITLE);
        objectSelects.add(SELECT_ALLOW_DELEGATION);
        objectSelects.add(SELECT_TASK_ASSIGNEE_CONNECTION);
        objectSelects.add(SELECT_TASK_ASSIGNEE_NAME);
        objectSelects.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
        objectSelects.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
        objectSelects.add(SELECT_TASK_ASSIGNEE_ID);
        objectSelects.add(SELECT_ROUTE_ID);
        objectSelects.add(SELECT_ROUTE_NODE_ID);
        objectSelects.add(SELECT_TASK_ASSIGNEE_TYPE);
        objectSelects.add("physicalid");
        objectSelects.add(getAttributeSelect(ATTRIBUTE_ROUTE_INSTRUCTIONS));
        objectSelects.add(getAttributeSelect(ATTRIBUTE_ROUTE_ACTION));

        String sschCompletionDateAtrrselect = "attribute[" + DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE +"]";
        objectSelects.add(sschCompletionDateAtrrselect);

        String sGroupType = PropertyUtil.getSchemaProperty(context, "type_Group");
        String sGroupProxyType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");

        // One round trip reads every task, assignee and route field the method needs. Later steps
        // take their values from this map, so they describe the task as it was before delegation
        // even after the connections change.
        Map taskDetssMap = getInfo(context, objectSelects);

        String allowDelegation = (String) taskDetssMap.get(SELECT_ALLOW_DELEGATION);
        String sTaskTitle = (String) taskDetssMap.get(DomainConstants.SELECT_NAME);
        String sRouteInstructions = (String) taskDetssMap.get(getAttributeSelect(ATTRIBUTE_ROUTE_INSTRUCTIONS));	
        String taskRouteAction = (String) taskDetssMap.get(getAttributeSelect(ATTRIBUTE_ROUTE_ACTION));
        String ScheduledCompletionDate =   (String) taskDetssMap.get(sschCompletionDateAtrrselect);

        // the "Allow Delegation" flag is not checked in the reject flow
        if(FALSE.equalsIgnoreCase(allowDelegation) && !IsReject)
        {
          try {
            // Raises the localized DelegationNotAllowed message; the outer catch then aborts the
            // transaction and wraps the error in another FrameworkException.
            throw new FrameworkException(EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Beans.InboxTask.DelegationNotAllowed",context.getLocale()));
          } catch(FrameworkException fe) {
            throw new FrameworkException(EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Beans.InboxTask.DelegationNotAllowed",context.getLocale()));
          }
          
        }
        // Id of the object that holds the task now; it is compared with the new target and passed
        // to the route access grant as the old assignee.
        String presentAssigneeId = (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_ID);
        String sTypeAttributeOpen_Brac       ="type.kindof[";
        String sClose_Brac = "]";
        // type.kindof[Group Proxy] reads "true" when the target is a group proxy or one of its
        // subtypes. That string is how a user-group target is told apart from a person throughout
        // the method.
        String sTypeKindOf_groupProxy          = sTypeAttributeOpen_Brac + sGroupProxyType + sClose_Brac;

        DomainObject newDelegateePerson = new DomainObject();
        newDelegateePerson.setId(newOwnerPersonId);

        StringList busSelects = new StringList(2);
        busSelects.add(DomainConstants.SELECT_NAME);
        busSelects.add(sTypeKindOf_groupProxy);
		busSelects.add(DomainConstants.SELECT_TYPE);
        // Reads the chosen target's name and group-proxy flag before any absence redirection;
        // busSelects is reused later to read the same fields for the absence delegate.
        Map tObjMap = newDelegateePerson.getInfo(context, busSelects);

        String tPersonName = (String) tObjMap.get(DomainConstants.SELECT_NAME);
        String personKindOrgroup = (String) tObjMap.get(sTypeKindOf_groupProxy);
        // Keeps the name of the target the caller chose. After absence redirection tPersonName
        // changes, but this value is still sent as DELEGATOR in the absence notifications.
        String tPersonKindOrgroup = tPersonName;

        // a person on absence passes the task on to the absence delegate
		if("true".equalsIgnoreCase(allowDelegation) && !"true".equalsIgnoreCase(personKindOrgroup)){

		String attrAbsDelegate = PropertyUtil.getSchemaProperty(context, "attribute_AbsenceDelegate");
		String attrAbsStartDate = PropertyUtil.getSchemaProperty(context, "attribute_AbsenceStartDate");
		String attrAbsEndDate = PropertyUtil.getSchemaProperty(context, "attribute_AbsenceEndDate");
		String attrOpen_Brac = "attribute[";
		String attrAbsDelegateAttributeOpen_Brac = attrOpen_Brac + attrAbsDelegate + sClose_Brac;
		String attrAbsStartDateAttributeOpen_Brac = attrOpen_Brac + attrAbsStartDate + sClose_Brac;
		String attrAbsEndDateAttributeOpen_Brac = attrOpen_Brac + attrAbsEndDate + sClose_Brac;

		// Reference date for the absence window. It is the current time, unless the task has a
		// non-blank scheduled completion date, in which case absence is judged on that due date.
		Date javasysdate = new Date();
		
		if(ScheduledCompletionDate != null && !"".equals(ScheduledCompletionDate.trim())){
			ScheduledCompletionDate = ScheduledCompletionDate.trim();
			javasysdate=eMatrixDateFormat.getJavaDate(ScheduledCompletionDate);
		}

		// Reads the absence delegate, start and end attributes together with the type, because
		// only a Person carries them.
		DomainObject absenceperson = DomainObject.newInstance(context,newOwnerPersonId);
                StringList slObjectSelects = new StringList();
                slObjectSelects.add(attrAbsDelegateAttributeOpen_Brac);
                slObjectSelects.add(attrAbsStartDateAttributeOpen_Brac);
                slObjectSelects.add(attrAbsEndDateAttributeOpen_Brac);
		        slObjectSelects.add(DomainConstants.SELECT_TYPE);
                Map mAttrsMap = absenceperson.getInfo(context,slObjectSelects);
		// For any target type other than Person the absence attributes are ignored and no
		// redirection happens, for example a Route Task User object passed as target.
		if(DomainConstants.TYPE_PERSON.equals((String) mAttrsMap.get(DomainConstants.SELECT_TYPE))){
		String sAbsenceDelegate = (String) mAttrsMap.get(attrAbsDelegateAttributeOpen_Brac);
                String sAbsenceStartDate = (String) mAttrsMap.get(attrAbsStartDateAttributeOpen_Brac);
                String sAbsenceEndDate = (String) mAttrsMap.get(attrAbsEndDateAttributeOpen_Brac);
		String sAbsenceDelegateId = null;
		Date javaStartdate = null;
		Date javaEnddate = null;

		// The absence delegate attribute holds a user name; it is turned into an object id so that
		// it can replace newOwnerPersonId directly.
		if(sAbsenceDelegate != null && !"".equals(sAbsenceDelegate.trim())){
                sAbsenceDelegateId = PersonUtil.getPersonObjectID(context,sAbsenceDelegate.trim());
		}

		if(sAbsenceStartDate != null && !"".equals(sAbsenceStartDate.trim())){
                javaStartdate=eMatrixDateFormat.getJavaDate(sAbsenceStartDate.trim());
		}
		
		if(sAbsenceEndDate != null && !"".equals(sAbsenceEndDate.trim())){
                javaEnddate=eMatrixDateFormat.getJavaDate(sAbsenceEndDate.trim());		
		}

		// The window is inclusive at both ends, and the delegate, start and end must all be
		// present. Example: an absence from day 10 to day 14 redirects a task due on day 14 but
		// not one due on day 15. A blank start or end date turns redirection off.
		if(sAbsenceDelegateId != null && javaStartdate != null && javaEnddate != null &&
                   (javasysdate.equals(javaStartdate) || javasysdate.after(javaStartdate)) &&
                   (javasysdate.before(javaEnddate) || javasysdate.equals(javaEnddate)))
		{
			// Only one hop: the absence settings of the delegate are not checked again, so a chain
			// of absences stops at the first delegate.
			newOwnerPersonId = sAbsenceDelegateId;
			IsAbsenceDelegation = true;
		}
		} }
                
		if(IsAbsenceDelegation){
                // After redirection, tPersonName names the absence delegate. From here on it
                // drives the new owner, the access grant and the mail recipient.
                // newDelegateePerson is repointed to the absence delegate as well.
                newDelegateePerson.setId(newOwnerPersonId);
                // Re-reads the name for the delegate, and only the name is taken from this map.
                // personKindOrgroup keeps its earlier value, which on this path is not "true",
                // because redirection needs a target that is not a group proxy.
                tObjMap = DomainObject.newInstance(context,newOwnerPersonId).getInfo(context, busSelects);
                tPersonName = (String) tObjMap.get(DomainConstants.SELECT_NAME);
		}

        // the new assignee must differ from the current assignee
        if (presentAssigneeId.equals(newOwnerPersonId))
        {
          try
          {
            // The same-assignee check runs after redirection, so delegating to a person whose
            // absence delegate already holds the task is refused as well.
            throw new FrameworkException(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.Beans.InboxTask.InvalidNewOwner",context.getLocale()));
          }
          catch(FrameworkException fe)
          {
            throw new FrameworkException(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.Beans.InboxTask.InvalidNewOwner",context.getLocale()));
          }
         }

        // Name of the assignee being replaced. It is used later as a mail cc recipient, as the old
        // assignee for the access grant and as the group whose ownership entry is removed.
        String taskAssignedTo = (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_NAME);

        DomainObject tTaskObj = new DomainObject();
        tTaskObj.setId(presentAssigneeId);
        String sTaskAssigneeType = (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_TYPE);
        // sFullName is the delegator shown in the mail subject. For a group or group proxy it is
        // the group name. For the other case of this condition (assignee type equal to the
        // resolved attribute_RouteTaskUser name) it is the logged-in user's full name. Otherwise
        // it is the replaced person's first and last name joined by a space.
        String sFullName = "";
        if(sTaskAssigneeType.equals(PropertyUtil.getSchemaProperty(context, "attribute_RouteTaskUser")) || sGroupType.equals(sTaskAssigneeType) || sGroupProxyType.equals(sTaskAssigneeType))
        {
            // user groups keep their name, other assignees are replaced with the logged in user's name
            if (sGroupType.equals(sTaskAssigneeType) || sGroupProxyType.equals(sTaskAssigneeType))
            {
                sFullName = (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_NAME);
            }
            else
            {
                sFullName = PersonUtil.getFullName(context);
            }
        }
        else
        {
            sFullName = (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_FIRST_NAME) + " " + (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_LAST_NAME);
        }
        // move the task assignment to the new assignee
        String oldTaskAssignmentConnectionId = (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_CONNECTION);
        // Repoints the existing Project Task connection to the new target instead of deleting it
        // and connecting again, so the task keeps its connection id and connection attributes.
        DomainRelationship.setToObject(context, oldTaskAssignmentConnectionId, newDelegateePerson);

        String routeNodeId = (String) taskDetssMap.get(SELECT_ROUTE_NODE_ID);
        String routeId = (String) taskDetssMap.get(SELECT_ROUTE_ID);
        Route route = (Route) DomainObject.newInstance(context, routeId);
        // Finds the route's Route Node connection for this task from the task's Route Node ID; it
        // is repointed to the same target so that route and task name the same assignee.
        String routeNodeRelId = route.getRouteNodeRelId(context, routeNodeId);

        // run as super user
        try
        {
            // Every push must be matched by the pop in finally. Without that pop, the remaining
            // steps and the caller would keep running with the pushed context even after a failed
            // update.
            ContextUtil.pushContext(context);
            DomainRelationship.setToObject(context, routeNodeRelId, newDelegateePerson);
			// A user-group target gets the shared user-group owner name as task owner, with the
			// group recorded through ownership below; a person target becomes the plain owner.
			if ("true".equalsIgnoreCase(personKindOrgroup))
			{
				setOwner(context, ROLE_USER_GROUP_OWNER);
			}
			else
			{
				setOwner(context, tPersonName);
			}
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
            ContextUtil.popContext(context);
        }

        DomainObject dRoute = new DomainObject();
        dRoute.setId(routeId);

		StringList stlMailsToSelects = new StringList();
        stlMailsToSelects.add(DomainConstants.SELECT_NAME);
        stlMailsToSelects.add("physicalid");
        stlMailsToSelects.add(DomainConstants.SELECT_OWNER);
        stlMailsToSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
		// Route name, physical id, owner and Title, read for the mail program and for the absence
		// notifications.
		Map mpRouteInfo1 = dRoute.getInfo(context, stlMailsToSelects);

        String strRouteName2 = (String) mpRouteInfo1.get(DomainConstants.SELECT_NAME);
        String strRouteTitle = (String) mpRouteInfo1.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);

        // Grants the new target access to the route. It passes both the new target's name, type
        // and id and the replaced assignee's name, type and id, all read before the connections
        // moved.
        Route.grantAccessToNewAssignee(context, tPersonName,
                newDelegateePerson.getType(context),
                newOwnerPersonId, routeId,
                route.getType(context), route.getName(context), 
				(String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_NAME), (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_TYPE),
                (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_ID));

        if ("true".equalsIgnoreCase(personKindOrgroup))
        {
            // The first logical name returned for the task is passed as the business object
            // argument when the user group is recorded as a co-owner of the task.
            String strBusinessObjectID = (String)(DomainAccess.getLogicalNames(context,getId(context))).get(0);
            DomainAccess.createObjectOwnershipForUserGroups(context, getId(context), tPersonName, strBusinessObjectID, "Multiple Ownership For Object");
        }

        // When a group or group proxy held the task before, its multiple-ownership entry is
        // removed, so it no longer shares ownership once the task has moved.
        if(sGroupType.equals(sTaskAssigneeType) || sGroupProxyType.equals(sTaskAssigneeType)){
                // delete Ownership object
            DomainAccess.deleteObjectOwnership(context, getId(context), null, (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_NAME), "Multiple Ownership For Object");
        }
        // The new target, after any absence redirection, is the only to-recipient of the
        // delegation mail.
        StringList toList = new StringList(1);
        toList.addElement(tPersonName);

        StringList  ccList = new StringList(1);
        // group members are not notified again
        if(!sTaskAssigneeType.equals(PropertyUtil.getSchemaProperty(context, "attribute_RouteTaskUser")) && !sGroupType.equals(sTaskAssigneeType) && !sGroupProxyType.equals(sTaskAssigneeType))
        {
            ccList.addElement(taskAssignedTo);
        }
        // The acting user is copied unless already listed, for example when they were the replaced
        // person assignee, so no one receives two copies.
        if(!ccList.contains(context.getUser())) {
            ccList.addElement(context.getUser());
        }

        // An empty Title falls back to the object name, so the subject always names the task.
        String inboxTaskName = (String) taskDetssMap.get(SELECT_TITLE);
        if(UIUtil.isNullOrEmpty(inboxTaskName)) {
            inboxTaskName = (String) taskDetssMap.get(DomainConstants.SELECT_NAME);
        }	 	
	      objectSelects.clear();
        objectSelects.add(DomainConstants.SELECT_ID);
        objectSelects.add(DomainConstants.SELECT_OWNER);
        objectSelects.add(DomainConstants.SELECT_NAME);
        objectSelects.add(DomainConstants.SELECT_TYPE);
        objectSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
        // Collects the objects attached to the route through Object Route, walking toward the
        // route one level deep. They are sorted by name below so the joined lists come out in a
        // stable order.
        MapList containedObjects = dRoute.getRelatedObjects(context,
                DomainObject.RELATIONSHIP_OBJECT_ROUTE ,         // relationship pattern
                DomainObject.QUERY_WILDCARD,            // object pattern
                objectSelects,                        // object selects
                DomainConstants.EMPTY_STRINGLIST,    // relationship selects
                true,                                // to direction
                false,                                 // from direction
                (short) 1,                            // recursion level
                "",                     // object where clause
                "");                                 // relationship where clause

        // Sort the MapList on name field
        containedObjects.addSortKey(DomainObject.SELECT_NAME, DomainConstants.SortDirection.ASCENDING.toString(),
                String.class.getSimpleName());
        containedObjects.sort();	  


        // strContexts collects names, strContextTypes ids, strContextSumTypes types and
        // strContextDisTypes titles; the map keys filled in at the end show which list goes where.
        StringBuffer strContextSumTypes  = new StringBuffer();
        StringBuffer strContexts         = new StringBuffer();
        StringBuffer strContextTypes     = new StringBuffer();
        StringBuffer strContextDisTypes  = new StringBuffer();
        // Builds four parallel lists joined by ", " in the same order, so the n-th entry of each
        // refers to the same object. Example: contents A and B give "A, B" for the names and their
        // ids, types and titles in matching positions. No contents gives four empty strings.
        for (int i = 0; i < containedObjects.size(); i++)
        {
            Map tempMap = (Map) containedObjects.get(i);

            if (i > 0 && i < containedObjects.size())
            {
                strContextSumTypes.append(", ");
                strContexts.append(", ");
                strContextTypes.append(", ");
                strContextDisTypes.append(", ");
            }

            strContexts.append((String) tempMap.get(DomainConstants.SELECT_NAME));
            strContextTypes.append((String) tempMap.get(DomainConstants.SELECT_ID));
            strContextSumTypes.append((String) tempMap.get(DomainConstants.SELECT_TYPE));
            strContextDisTypes.append((String) tempMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
        }
        StringList slObjectIdList = new StringList(1);
        slObjectIdList.addElement(getId(context));

        // Subject placeholders in order: the task type, the task title chosen above and the
        // delegator name in sFullName.
        String subjectKey = "emxFramework.Beans.InboxTask.NewDelegatorSubject";
        String subjectKeys[] = {TYPE, NAME, FULL_NAME};
        String subjectValues[] = {(String) taskDetssMap.get(DomainConstants.SELECT_TYPE), inboxTaskName, sFullName};     
        // The mail is built by the emxInboxTask program's getInboxTaskMailDetails from the packed
        // map. It receives the recipient lists, the message keys and values, and the route and
        // task details gathered above.
        try {
            String sTaskId = (String) taskDetssMap.get(DomainConstants.SELECT_ID);
            String sBasePropFileName = MessageUtil.getBundleName(context);
            Map programMap = new HashMap();
            programMap.put("toList", toList);
            programMap.put("ccList", ccList);
            programMap.put("subjectKey", subjectKey);
            programMap.put("messageKey","emxFramework.Beans.InboxTask.NewDelegatorMessage");
            programMap.put("messageKeys", subjectKeys);
            programMap.put("messageValues", subjectValues);
            programMap.put("objectIdList", slObjectIdList);
            programMap.put("companyName", Company.getCompanyForVault(context, getVault()).getName());
            programMap.put("basePropFile", sBasePropFileName);
            programMap.put("staskId",sTaskId);
            programMap.put("routeId", routeId);
            programMap.put("routeName", strRouteName2);
            programMap.put("ScheduledCompletionDate", ScheduledCompletionDate);
            programMap.put("staskName", sTaskTitle);
            programMap.put("sRouteInstructions",sRouteInstructions);
            programMap.put("taskRouteAction",taskRouteAction);
            JPO.invoke(context,"emxInboxTask",null,"getInboxTaskMailDetails",JPO.packArgs(programMap),null);
        }
        catch(FrameworkException e)
        {
            // fall back to a plain notification
            boolean mailEnabled = false;
            // Only a FrameworkException from the program call falls back to this plain
            // notification; any other exception reaches the outer catch and aborts the delegation.
            // mailEnabled is true only when EnableMails reads "true", ignoring case.
            if("true".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context,"emxFramework.Routes.EnableMails")))
            	mailEnabled = true;
            MailUtil.sendNotification(context, toList, ccList, null,
                    "emxFramework.Beans.InboxTask.NewDelegatorSubject",
                    null,
                    null,
                    "emxFramework.Beans.InboxTask.NewDelegatorMessage",
                    subjectKeys,
                    subjectValues,
                    slObjectIdList, null,mailEnabled);
        }

		// Absence redirection also sends 3D notifications, one to the delegate and one to the
		// route owner. They use physical ids for route and task and the four joined content lists.
		if(IsAbsenceDelegation)
		{
			List objectList = new ArrayList();
			// tObjMap was reloaded for the delegate after redirection, so this is the delegate's
			// name, while DELEGATOR below carries the target the caller chose.
			String tempPersonname = (String) tObjMap.get(DomainConstants.SELECT_NAME);
            objectList.add(tempPersonname);

            Map taskMap = new HashMap();
            taskMap.put("ROUTE_ID", (String) mpRouteInfo1.get("physicalid"));
            taskMap.put("ROUTE_NAME", strRouteTitle);
            taskMap.put("ROUTE_OWNER", (String) mpRouteInfo1.get(DomainConstants.SELECT_OWNER));
            taskMap.put("TASK_ID", (String) taskDetssMap.get("physicalid"));
            taskMap.put("TASK_NAME", inboxTaskName);
            taskMap.put("TASK_ACTION", taskRouteAction);
            taskMap.put("TASK_INSTRUCTION", sRouteInstructions);
            taskMap.put("DUE_DATE", ScheduledCompletionDate);
            taskMap.put("ROUTE_CONTENT_IDS", strContextTypes.toString());
            taskMap.put("ROUTE_CONTENT_TYPES", strContextSumTypes.toString());
            taskMap.put("ROUTE_CONTENT_TITLES", strContextDisTypes.toString());
            taskMap.put("ROUTE_CONTENTS", strContexts.toString());
            taskMap.put("TASK_ASSIGNEE", tempPersonname);
            taskMap.put("DELEGATOR", tPersonKindOrgroup);
            taskMap.put("SENDER_USER", context.getUser());
            // The notification helper instance is picked from the joined content types string.
            RouteTaskNotification routeTaskNotification = RouteTaskNotification.getInstance(context, strContextSumTypes.toString());
            routeTaskNotification.sendNewTaskAssignment3DNotificationToDelegatedPerson(context, taskMap);
            routeTaskNotification.sendTaskDelegated3DNotificationToRouteOwner(context, taskMap);
        }

        // Commits only after mail and notifications, so an exception from the notification calls
        // also rolls back the reassignment.
        ContextUtil.commitTransaction(context);

      }
      catch(Exception ex)
      {
        // Any failure, including the localized validation errors above, aborts the transaction and
        // is wrapped again in a FrameworkException for the caller.
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(ex);
      }
    }
    /** Set the Route Task Title
   * @param context
   * @param routeId
   * @throws FrameworkException if the operation fails
   */
    public static void setTaskTitle(Context context,String routeId)
      throws FrameworkException {
       // Copies each untitled task's name into its Title attribute and into the Title of its Route
       // Node connection, so the task and the route node show the same text.
       Route route = (Route) DomainObject.newInstance(context,routeId);
       MapList mlTasks = new MapList();

       StringList slTaskSelect = new StringList(3);
       slTaskSelect.addElement(DomainConstants.SELECT_ID);
       slTaskSelect.addElement(DomainConstants.SELECT_NAME);
       slTaskSelect.addElement(SELECT_TITLE);
       slTaskSelect.addElement(SELECT_ROUTE_NODE_ID);
       
       // only tasks without a title
       String objectWhere = SELECT_TITLE +" == \"\"";
       // Follows Route Task connections that point to the route and keeps only Inbox Tasks whose
       // Title is empty. Tasks that already have a title are left alone, and if none match nothing
       // is written.
       mlTasks = route.getRelatedObjects(context,
          RELATIONSHIP_ROUTE_TASK, //relationship pattern
          TYPE_INBOX_TASK, //object pattern
          slTaskSelect,                         // object selects
          null,                         // relationship selects
          true,                         // to direction
          false,                         // from direction
          (short) 1,                     // recursion level
          objectWhere,                         // object where clause
           null);                        // relationship where clause
         Map task = null;
         String taskName = null;
		 // One wrapper is reused and rebound with setId for each task, instead of creating one
		 // object per row.
		 InboxTask inboxTask = new InboxTask();
       for(int i = 0; i < mlTasks.size(); i++){
            task = (Map)mlTasks.get(i);
            taskName = (String)task.get(DomainObject.SELECT_NAME);
            inboxTask.setId((String)task.get(DomainObject.SELECT_ID));
            inboxTask.setAttributeValue(context,DomainObject.ATTRIBUTE_TITLE,taskName);
			String strRouteNodeID = (String)task.get(SELECT_ROUTE_NODE_ID);
			// Looks up the Route Node connection for each task from that task's Route Node ID,
			// then writes the same name as its Title.
			String strRouteNodeRELPID = route.getRouteNodeRelId(context,strRouteNodeID);
			DomainRelationship domRelToSet = new DomainRelationship(strRouteNodeRELPID);
                    domRelToSet.setAttributeValue(context,DomainObject.ATTRIBUTE_TITLE,taskName);
       }

   }

  /**
   * checks if the current person belong to a group or role that the taks
   * assigned to
    *@param context
   * @throws FrameworkException if the operation fails
   */
  public boolean checkIfTaskIsAssignedToGroupOrRole (Context context)
    throws FrameworkException
    {
      StringList    taskSelects = new StringList(1);
      taskSelects.add(DomainConstants.SELECT_ID);
        // Reads the task's own id and binds a second DomainObject to it for the neighbour query.
        Map objMap = getInfo(context, taskSelects);
        String taskId = (String) objMap.get(DomainConstants.SELECT_ID);

        // get the related person or proxy objects
        DomainObject tTaskObj = new DomainObject();
        tTaskObj.setId(taskId);
        // Looks for a Route Task User object on the outgoing Project Task connection. Only then is
        // the task treated as held by a role or group; otherwise the result stays false.
        MapList assigeeList = tTaskObj.getRelatedObjects(context,
        RELATIONSHIP_PROJECT_TASK, // relationship pattern
        TYPE_ROUTE_TASK_USER, // object pattern
         taskSelects, // object selects
         DomainConstants.EMPTY_STRINGLIST, // relationship selects
        false, // to direction
        true, // from direction
        (short) 1, // recursion level
        "", // object where clause
        "");
        boolean assignedToRoleOrGroup = false;
        if(assigeeList.size()>0)
        {
        	// Route Task User holds a key such as role_X or group_Y. The part before the first
        	// underscore picks the kind, and PropertyUtil resolves the whole key to the admin
        	// name. The value must contain an underscore, or substring throws.
        	String strAttroute = this.getAttributeValue(context,ATTRIBUTE_ROUTE_TASK_USER);
            if(UIUtil.isNotNullAndNotEmpty(strAttroute)){
            	String sPropTypeKeyRole   = strAttroute.substring(0,strAttroute.indexOf("_"));
            	String strPropVal     	  = PropertyUtil.getSchemaProperty(context, strAttroute);
            	String strUserName    	  = context.getUser();

            	// Only role and group prefixes are checked, ignoring case; any other prefix leaves
            	// the result false.
            	if( sPropTypeKeyRole.equalsIgnoreCase(ROLE) || sPropTypeKeyRole.equalsIgnoreCase(GROUP))
            	{
                 String  sCmd     = "print person $1 select $2 dump";
                 // Prints the isassigned select for the context user through MQL with bound $1 and
                 // $2 parameters. Only an output equal to "true" in any letter case counts as
                 // membership.
                 assignedToRoleOrGroup = MqlUtil.mqlCommand(context, sCmd, true, new String[] {strUserName,"isassigned["+strPropVal+"]"}).toLowerCase().equals("true");
           	}
        }
       }
        return assignedToRoleOrGroup;

    }

    /**
   * checks if the current person belong to the user group that the task
   * assigned to
   * @param context
   * @throws FrameworkException if the operation fails
   */
  public boolean checkIfTaskIsAssignedToUserGroup (Context context)
    throws FrameworkException
    {
        StringList    taskSelects = new StringList(1);
        // Resolved Group Proxy type name; it limits the neighbour query below to user-group
        // assignees.
        String groupProxyType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
        // Select for the object at the end of Project Task. The value read for it is used below as
        // the group name in the isassigned check.
        String assigneeSelect = "from[" + RELATIONSHIP_PROJECT_TASK + "].to";
        taskSelects.add(DomainConstants.SELECT_ID);
        taskSelects.add(assigneeSelect);
        Map objMap = getInfo(context, taskSelects);
        String taskId = (String) objMap.get(DomainConstants.SELECT_ID);

        // get the related person or proxy objects
        DomainObject tTaskObj = new DomainObject();
        tTaskObj.setId(taskId);
        // Counts group-proxy neighbours on Project Task. A task held by anything else returns
        // false without running MQL.
        MapList assigeeList = tTaskObj.getRelatedObjects(context,
        RELATIONSHIP_PROJECT_TASK, // relationship pattern
        groupProxyType, // object pattern
         taskSelects, // object selects
         DomainConstants.EMPTY_STRINGLIST, // relationship selects
        false, // to direction
        true, // from direction
        (short) 1, // recursion level
        "", // object where clause
        "");
          boolean assignedToUserGroup = false;
        if(assigeeList.size()>0){
          String proxyName = (String)objMap.get(assigneeSelect);
          
          // An empty assignee value also gives false. Otherwise the context user's isassigned
          // result for that group name decides, ignoring case.
          if(UIUtil.isNotNullAndNotEmpty(proxyName)){
          String strUserName    	  = context.getUser();
          String  sCmd     = "print person $1 select $2 dump";
          assignedToUserGroup = MqlUtil.mqlCommand(context, sCmd, true, new String[] {strUserName,"isassigned["+proxyName+"]"}).toLowerCase().equals("true"); }
          else {
            assignedToUserGroup = false;
          }
       }

      return assignedToUserGroup;
    }

  /**
   * This method updates the task assignee from Role, Group or User Group to the context user
   *@param context
   * @throws FrameworkException if the operation fails
   */
  public void acceptTask (Context context)
    throws FrameworkException
    {
      try
      {
        // get the context user
                Person person = Person.getPerson(context);

 	   // Key for the scheduled completion date, resolved from the schema. The same string is used
 	   // as getInfo select and as map key for the due date in the table and the 3D notice.
 	   String attrSchDate = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_ScheduledCompletionDate") + "]";  

        // Localized display name of the Inbox Task type, used as the first message placeholder in
        // the acceptance notice.
        String sTypeInboxTask = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",context.getLocale(), "emxFramework.Type.Inbox_Task");

        // disable checks since this is a member of group or role
        ContextUtil.pushContext(context);
        // The transaction starts inside the pushed context; the catch aborts and the finally pops.
        // The order is therefore push, start, commit or abort, and pop.
        ContextUtil.startTransaction(context, true);
        StringList slObjectSelects = new StringList(10);
        slObjectSelects.add(DomainConstants.SELECT_ID);
        slObjectSelects.add(DomainConstants.SELECT_TYPE);
        slObjectSelects.add(DomainConstants.SELECT_NAME);
        slObjectSelects.add(SELECT_TITLE);
        slObjectSelects.add(SELECT_ROUTEINSTRUCTIONS);
				slObjectSelects.add("attribute[" + DomainConstants.ATTRIBUTE_ROUTE_ACTION + "]");
        slObjectSelects.add(SELECT_ALLOW_DELEGATION);
        slObjectSelects.add("physicalid");
        slObjectSelects.add(attrSchDate);
        slObjectSelects.add(SELECT_TASK_ASSIGNEE_CONNECTION);
        slObjectSelects.add(SELECT_TASK_ASSIGNEE_NAME);
        slObjectSelects.add(SELECT_TASK_ASSIGNEE_TYPE);
        slObjectSelects.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
        slObjectSelects.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
        slObjectSelects.add(SELECT_TASK_ASSIGNEE_ID);
        slObjectSelects.add(SELECT_ROUTE_ID);
        slObjectSelects.add(SELECT_ROUTE_PHYSICAL_ID);
        slObjectSelects.add(SELECT_ROUTE_NODE_ID);
        slObjectSelects.add(SELECT_ROUTE_TASK_USER);

        // Every task, assignee and route field is read once, before the connections change, so the
        // old assignee's name and id are still available later.
        Map taskDetssMap = getInfo(context, slObjectSelects);
        String sTaskAssignedUserGroup = (String) taskDetssMap.get(SELECT_ROUTE_TASK_USER);
        String sTaskObjectId = (String) taskDetssMap.get(DomainConstants.SELECT_ID);

        String sAssigneeType = (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_TYPE);
        String sAssigneeName = "";
        String sPropType = "";

        boolean bIsRoleOrGroup = false;

        String sGroupType = PropertyUtil.getSchemaProperty(context, "type_Group");
        String sGroupProxyType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");

        // Works out what kind of assignee is being replaced. A group or group-proxy object counts
        // as UserGroup and keeps its object name. Otherwise the kind is the prefix of the Route
        // Task User key (role_X gives role) and the name is the resolved admin name; a key without
        // an underscore makes substring throw and the accept aborts.
        if (sGroupType.equals(sAssigneeType) || sGroupProxyType.equals(sAssigneeType))
        {
          sPropType = "UserGroup";
          sAssigneeName = (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_NAME);
        }
        else
        {
          sPropType = sTaskAssignedUserGroup.substring(0,sTaskAssignedUserGroup.indexOf("_"));
          sAssigneeName = PropertyUtil.getSchemaProperty(context, sTaskAssignedUserGroup);
        }
        String displayString="";
        // Roles and groups get a translated display name and set bIsRoleOrGroup, which later
        // suppresses the 3D acceptance notice. User groups keep their raw name until the title
        // lookup below.
        if(sPropType.equalsIgnoreCase("Role"))
        {
          displayString = EnoviaResourceBundle.getAdminI18NString(context,"Role", sAssigneeName,context.getSession().getLanguage());
          bIsRoleOrGroup = true;
        }
        if(sPropType.equalsIgnoreCase("Group"))
        {
          bIsRoleOrGroup = true;
          displayString = EnoviaResourceBundle.getAdminI18NString(context,"Group", sAssigneeName,context.getSession().getLanguage());
        }
        if("UserGroup".equalsIgnoreCase(sPropType))
        {
          displayString = sAssigneeName;
        }

        // Name of the accepting context user, who becomes the owner, the to-recipient and the new
        // assignee in every notice.
        String sNewAssigneeName = person.getInfo(context, DomainObject.SELECT_NAME);
        Person.getDisplayName(context, sNewAssigneeName);

        // now update the route task relationship to the new owner
        DomainRelationship.setToObject(context,(String)taskDetssMap.get(SELECT_TASK_ASSIGNEE_CONNECTION), person);
        // Route Node ID and route id are read from the map, because the task's own Route Node ID
        // is overwritten further down.
        String routeNodeId = (String)taskDetssMap.get(SELECT_ROUTE_NODE_ID);
        String routeId = (String)taskDetssMap.get(SELECT_ROUTE_ID);

        Route route = (Route)DomainObject.newInstance(context, routeId);
        // The Route Node connection for this task is found from the old Route Node ID before that
        // connection is replaced.
        String routeNodeRelId = route.getRouteNodeRelId(context, routeNodeId);

        // reconnect the route node to the new assignee, keeping its attributes
        Map mpAttrMap = DomainRelationship.getAttributeMap(context,routeNodeRelId);
        DomainRelationship.disconnect(context,routeNodeRelId);
		
        DomainObject domRouteToSet = new DomainObject((String)taskDetssMap.get(SELECT_ROUTE_ID));
        // The Route Node connection is created again here rather than repointed, so it gets a new
        // identity. That is why the task's Route Node ID is rewritten below.
        DomainRelationship domRelToSet = DomainRelationship.connect(context,domRouteToSet,RELATIONSHIP_ROUTE_NODE,person);
        domRelToSet.setAttributeValues(context,mpAttrMap);
        // Connection name handed to MQL print connection to fetch the new connection's physical
        // id.
        String sRelationShipName = domRelToSet.getName();

        // reset the owner to the assignee
        setOwner(context, sNewAssigneeName);
        // Now delete the Ownership of the user group on the object.
        if("UserGroup".equals(sPropType))
        {
            // Removes the user group's shared ownership now that a single person owns the task.
            DomainAccess.deleteObjectOwnership(context, sTaskObjectId, null, sAssigneeName, "Multiple Ownership For Object");
        }

                InboxTask newTask = (InboxTask) DomainObject.newInstance(context, TYPE_INBOX_TASK, "Team");
                newTask.setId((String)taskDetssMap.get(DomainConstants.SELECT_ID));
                // Physical id of the new Route Node connection. It is stored both on the task and
                // on the connection, so a later getRouteNodeRelId call finds the new connection.
                String physicalID = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump",
                                    new String[]{sRelationShipName, "physicalid"});
                newTask.setAttributeValue(context, ATTRIBUTE_ROUTE_NODE_ID, physicalID);

			 // The preserve flag decides whether the task keeps its Route Task User key. A
			 // property that cannot be read counts as "false" and clears it, while an empty or
			 // "true" value leaves it.
			 String responsibleRolePreserve = "";
			try{

				responsibleRolePreserve = EnoviaResourceBundle.getProperty(context,"emxFramework.Routes.ResponsibleRoleForSignatureMeaning.Preserve");
			}catch (Exception e)
			{
				responsibleRolePreserve = "false";
			}


				if (  UIUtil.isNotNullAndNotEmpty(responsibleRolePreserve)
						&& responsibleRolePreserve.equals("false") )
				{
                                       newTask.setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER, "");
				}

                domRelToSet.setAttributeValue(context, ATTRIBUTE_ROUTE_NODE_ID, physicalID);
                // The new connection's Route Task User is always cleared, whatever the preserve
                // flag says.
                domRelToSet.setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER,"");

				// The selects are reused for both the content query and the route itself, so they
				// include grant fields and owner along with name, type and Title.
				slObjectSelects.clear();
        slObjectSelects.add(DomainConstants.SELECT_ID);
        slObjectSelects.add("grantor");
        slObjectSelects.add("grantee");
        slObjectSelects.add("granteeaccess");
        slObjectSelects.add(DomainConstants.SELECT_OWNER);
        slObjectSelects.add(DomainConstants.SELECT_NAME);
        slObjectSelects.add(DomainConstants.SELECT_TYPE);
        slObjectSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);

				String strRoutePID2  = (String) taskDetssMap.get(SELECT_ROUTE_PHYSICAL_ID);
                domRouteToSet.setId(routeId);
        // Same Object Route content query as in delegateTask, walking toward the route one level
        // deep and sorted by name below.
        MapList containedObjects = domRouteToSet.getRelatedObjects(context,
                DomainObject.RELATIONSHIP_OBJECT_ROUTE,  // relationship pattern
                DomainObject.QUERY_WILDCARD,             // object pattern
                slObjectSelects,                         // object selects
                DomainConstants.EMPTY_STRINGLIST,        // relationship selects
                true,                                    // to direction
                false,                                   // from direction
                (short) 1,                               // recursion level
                "",                                      // object where clause
                "");                                     // relationship where clause

        containedObjects.addSortKey(DomainObject.SELECT_NAME, DomainConstants.SortDirection.ASCENDING.toString(), String.class.getSimpleName());
			containedObjects.sort();

			// Picks the notification table layout: the one with content columns when the route has
			// any attached objects.
			boolean cntExists = containedObjects.size() > 0 ? true : false;

			StringBuffer strContexts         = new StringBuffer();
			StringBuffer strContextIDs       = new StringBuffer();
			StringBuffer strContextTypes     = new StringBuffer();
			StringBuffer strContextTitles    = new StringBuffer();
			StringBuffer strContextList      = new StringBuffer();
			StringBuffer strRouteCntDescription = new StringBuffer();
			// Builds parallel lists. Names, ids, types and titles are joined by ", ", and HTML
			// links and word-stripped descriptions are joined by <br/><br/> for the mail table.
			// Each entry has the same index in every list.
			for (int i = 0; i < containedObjects.size(); i++)
			{
				Map tempMap = (Map) containedObjects.get(i);
				if (i > 0){
					strContextList.append("<br/><br/>");
					strRouteCntDescription.append("<br/><br/>");
					strContexts.append(", ");
					strContextIDs.append(", ");
					strContextTypes.append(", ");
					strContextTitles.append(", ");
				}
				strContexts.append((String) tempMap.get(DomainConstants.SELECT_NAME));
				strContextIDs.append((String) tempMap.get(DomainConstants.SELECT_ID));
				strContextTypes.append((String) tempMap.get(DomainConstants.SELECT_TYPE));
				strContextTitles.append((String) tempMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
				strContextList.append((String) JPO.invoke(context, "emxNotificationUtil", null, "getObjectLinkHTMLFromMap", JPO.packArgs(tempMap), String.class));
				strRouteCntDescription.append(FrameworkUtil.stripString((String) tempMap.get("description"),
											MAX_LEN_OF_CNT_DESC_FOR_ROUTE_NOTIFICATIONS,
											FrameworkUtil.StripStringType.WORD_STRIP));
			}			
				// Reads the route's own owner and details; the owner also becomes the mail agent
				// and sender of the acceptance notices.
				Map mpRouteInfo = domRouteToSet.getInfo(context, slObjectSelects);	

				String strRouteOwner = (String) mpRouteInfo.get(DomainObject.SELECT_OWNER);	
			// the task can not be accepted while the route owner is inactive
		if ( UIUtil.isNotNullAndNotEmpty (strRouteOwner))
			{
				// Reads the owner person's current state and compares it with the active state. An
				// inactive owner aborts the whole accept, which undoes the connection changes
				// above.
				Person routeOwnerPerson = Person.getPerson(context, strRouteOwner, true);
				String activeString = routeOwnerPerson.getInfo(context, DomainObject.SELECT_CURRENT);
				boolean active = DomainObject.STATE_PERSON_ACTIVE.equalsIgnoreCase(activeString);

				if(!active)
				{
					String strCompanymsg = EnoviaResourceBundle.getProperty(context,
							"emxComponentsStringResource",
							context.getLocale(),
							"emxComponents.InboxTask.AcceptTask.RouteOwnerInactive");
					String strPersonmsg = EnoviaResourceBundle.getProperty(context,
							"emxComponentsStringResource",
							context.getLocale(),
							"emxComponents.Inbox.AcceptTask");
					// Fills the message template's <user_action> and <route_owner> placeholders,
					// the first with the localized accept action and the second with the owner
					// name.
					strCompanymsg = strCompanymsg.replace("<user_action>", strPersonmsg);
					strCompanymsg= strCompanymsg.replace("<route_owner>", strRouteOwner);

					throw new FrameworkException(strCompanymsg);

				}
			}

		// Puts the route map at index 0 of containedObjects; the content strings were built before
		// this, so they do not include the route.
		containedObjects.add(0, mpRouteInfo);
        String checkAcceptNotificationState="";

        // Acceptance notices are on unless the property reads "false", ignoring case. A property
        // that cannot be read counts as "true".
        try {
            checkAcceptNotificationState = EnoviaResourceBundle.getProperty(context,
                        "emxComponentsRoutes.InboxTask.EnableAcceptanceNotification");
        } catch (Exception e) {
            checkAcceptNotificationState = "true";
        }

        boolean checkNoti = !"false".equalsIgnoreCase(checkAcceptNotificationState) ? true:false;
        if (checkNoti) {
			StringList stlAssignee = new StringList(1);
            // The recipient list for the 3D acceptance notice starts with the accepting user. The
            // loop below adds the former assignees without duplicates: the group members plus the
            // acting user for a user group, or otherwise the role or group name.
            List uSelectedUsersList = new ArrayList();
			uSelectedUsersList.add(sNewAssigneeName);

            if ("UserGroup".equals(sPropType))
            {
              // Members of the group proxy, looked up from the old assignee's id.
              MapList mlFinalTaskMemberList = FrameworkUtil.getProjectGroupAssignees(context, (String)taskDetssMap.get(SELECT_TASK_ASSIGNEE_ID));

              if (mlFinalTaskMemberList.size() > 0)
              {
                Map mpAssignees                   = null;
                for (Iterator iItrator = mlFinalTaskMemberList.iterator(); iItrator.hasNext();)
                {
                  mpAssignees                       = (Map) iItrator.next();
                  stlAssignee.addElement((String) mpAssignees.get(DomainConstants.SELECT_NAME));
                }
              }
      		  stlAssignee.addElement(context.getUser());

              // show the user group by its title
              displayString = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5",
                      new String[]{sGroupProxyType, displayString, "-", DomainConstants.SELECT_ATTRIBUTE_TITLE, "~"}).split("~")[3];
              sPropType = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",context.getLocale(),"emxFramework.Type.Group");
			}
            else
            {
              stlAssignee.addElement(sAssigneeName);
            }
            // Adds each collected name once. For example, an acting user who is also a group
            // member appears a single time next to the new assignee.
            for(Iterator iter = stlAssignee.iterator(); iter.hasNext();){
                String tString = (String)iter.next();
                if(!uSelectedUsersList.contains(tString))
                uSelectedUsersList.add(tString);
            }

        String sTypeEmail = EnoviaResourceBundle.getProperty(context,"emxFramework.Routes.EnableMails");

        // Payload of the acceptance notice: localized subject and message keys with their
        // placeholder values, plus a task table whose row layout depends on cntExists.
        Map payloadMap = new HashMap();
        payloadMap.put("subject", "emxFramework.Beans.InboxTask.TaskAcceptedSubject");
        String subjectKeys[] = {NAME};
        String subjectValues[] = {(String) taskDetssMap.get(DomainConstants.SELECT_NAME)};
        payloadMap.put("subjectKeys", subjectKeys);
        payloadMap.put("subjectValues", subjectValues);
        payloadMap.put("message", "emxFramework.Beans.InboxTask.TaskAcceptedMessage");
        String messageKeys[] = {TYPE, NAME, FULL_NAME, "userType", "newAssignee"};
        // Message placeholders: the task type, the task name, the former assignee's display name,
        // its kind (the word for Group when it was a user group) and the new assignee.
        String messageValues[] = {sTypeInboxTask, (String) taskDetssMap.get(DomainConstants.SELECT_NAME), displayString, sPropType, sNewAssigneeName};
        payloadMap.put("messageKeys", messageKeys);
        payloadMap.put("messageValues", messageValues);

        // HTML links to the task and to the route, built by emxNotificationUtil from the field
        // maps already read.
        String sTaskLink = (String) JPO.invoke(context, "emxNotificationUtil", null, "getObjectLinkHTMLFromMap", JPO.packArgs(taskDetssMap), String.class);
        String sRouteLink = (String) JPO.invoke(context, "emxNotificationUtil", null, "getObjectLinkHTMLFromMap", JPO.packArgs(mpRouteInfo), String.class);
        if (cntExists)
        {
            payloadMap.put("tableHeader", "emxFramework.ProgramObject.eServicecommonInitiateRoute.TableWithContentHeader");
            payloadMap.put("tableRow", "emxFramework.ProgramObject.eServicecommonInitiateRoute.TableWithContentData");
            payloadMap.put("tableRowKeys", new String[]{"TaskType", "RouteName", "TaskName", "DueDate", "Instructions", "Content", "ContentDescription"});
            payloadMap.put("tableRowValues", new String[]{(String) taskDetssMap.get(DomainConstants.SELECT_TYPE), sRouteLink, sTaskLink,
                    (String) taskDetssMap.get(attrSchDate), (String) taskDetssMap.get(SELECT_ROUTEINSTRUCTIONS),
                    strContextList.toString(), strRouteCntDescription.toString()});
        }
        else
        {
            payloadMap.put("tableHeader", "emxFramework.ProgramObject.eServicecommonInitiateRoute.TableHeader");
            payloadMap.put("tableRow", "emxFramework.ProgramObject.eServicecommonInitiateRoute.TableData");
            payloadMap.put("tableRowKeys", new String[]{"TaskType", "RouteName", "TaskName", "DueDate", "Instructions"});
            payloadMap.put("tableRowValues", new String[]{(String) taskDetssMap.get(DomainConstants.SELECT_TYPE), sRouteLink, sTaskLink,
                    (String) taskDetssMap.get(attrSchDate), (String) taskDetssMap.get(SELECT_ROUTEINSTRUCTIONS)});
        }
        payloadMap.put("treeMenu", new String[1]);
        payloadMap.put("click", "emxFramework.ProgramObject.eServicecommonInitiateRoute.ClickMyTasks");
        String baseURL = MailUtil.getBaseURL(context);
        // The click text carries the base URL and, when the context has a tenant, an "&tenant="
        // suffix; for tenant T1 this gives "&tenant=T1". Without a tenant the second value stays
        // empty.
        String clickKeys[] = {"url", "tenantinfo"};
        String clickValues[] = {baseURL, ""};
        String tenant = context.getTenant();
        if (UIUtil.isNotNullAndNotEmpty(tenant))
        {
            clickValues[1] = "&tenant=" + tenant;
        }
        payloadMap.put("clickKeys", clickKeys);
        payloadMap.put("clickValues", clickValues);
        payloadMap.put("toList", new String[]{sNewAssigneeName});
        // The acting user is copied unless their name equals the former assignee name.
        if (!context.getUser().equals(sAssigneeName))
        {
            payloadMap.put("ccList", new String[]{context.getUser()});
        }

        // the notification is sent on behalf of the route owner
        MailUtil.setTreeMenuName(context, "");
        // Saves the current mail agent, switches it to the route owner for this one notification
        // and restores it right after the call.
        String sAgentName = MailUtil.getAgentName(context);
        MailUtil.setAgentName(context, strRouteOwner);
        Map notificationMap = new HashMap();
        notificationMap.put("objectId", (String) taskDetssMap.get(DomainConstants.SELECT_ID));
        notificationMap.put("notificationName", "APPRouteTaskDelegatedEvent");
        notificationMap.put("payload", payloadMap);
        // notifyType is "both" when EnableMails reads "true", ignoring case, and "iconmail"
        // otherwise.
        if ("true".equalsIgnoreCase(sTypeEmail))
        {
            notificationMap.put("notifyType", "both");
        }
        else
        {
            notificationMap.put("notifyType", "iconmail");
        }
        JPO.invoke(context, "emxNotificationUtil", null, "objectNotificationFromMap", JPO.packArgs(notificationMap));
        MailUtil.setAgentName(context, sAgentName);

        String inboxTaskName = (String) taskDetssMap.get(SELECT_TITLE);
        if (UIUtil.isNullOrEmpty(inboxTaskName))
        {
            inboxTaskName = (String) taskDetssMap.get(DomainConstants.SELECT_NAME);
        }

        // The 3D acceptance notice is sent for every former assignee kind except roles and groups.
        if (!bIsRoleOrGroup)
        {
        Map taskMap = new HashMap();
        taskMap.put("TASK_ID", (String)taskDetssMap.get("physicalid"));
        taskMap.put("ROUTE_ID", strRoutePID2);
        taskMap.put("ROUTE_NAME", (String) mpRouteInfo.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
        taskMap.put("ROUTE_OWNER",strRouteOwner);
        taskMap.put("TASK_NAME", inboxTaskName);
        taskMap.put("TASK_ACTION", (String)taskDetssMap.get("attribute["+DomainConstants.ATTRIBUTE_ROUTE_ACTION+"]"));
        taskMap.put("TASK_INSTRUCTION", (String)taskDetssMap.get(SELECT_ROUTEINSTRUCTIONS));
        taskMap.put("DUE_DATE",(String)taskDetssMap.get(attrSchDate));
        taskMap.put("TASK_ASSIGNEE", sNewAssigneeName);
        taskMap.put("OLD_ASSIGNEE_NAME", displayString);
        taskMap.put("ROUTE_CONTENTS", strContexts.toString());
        taskMap.put("ROUTE_CONTENT_IDS", strContextIDs.toString());
        taskMap.put("ROUTE_CONTENT_TYPES",strContextTypes.toString());
        taskMap.put("ROUTE_CONTENT_TITLES",strContextTitles.toString());
        taskMap.put("SENDER_USER",strRouteOwner);

          RouteTaskNotification routeTaskNotification = RouteTaskNotification.getInstance(context,strContextTypes.toString());
          routeTaskNotification.sendTaskAcceptance3DNotification(context,taskMap, uSelectedUsersList);
        }
      }
        // Commits after all notices, so an exception from any of them rolls back the acceptance.
        ContextUtil.commitTransaction(context);
      }
      catch (Exception ex)
      {
        ContextUtil.abortTransaction(context);

        throw new FrameworkException(ex);
      }
      finally
      {
        // Always pops the context pushed at the start, after the commit or the abort.
        ContextUtil.popContext(context);
      }
    }

        /**
   * Retrieves the next task assignee (Role, Group, Person or None)
   * @param context
     * @throws FrameworkException if the operation fails
   */
  public String getTaskAssignee(Context context)
      throws FrameworkException {
    // A Person or a group-type object holding the task returns its name directly. Any other holder
    // makes the method read the Route Task User key from the Route Node connection and resolve it
    // to the role or group admin name.
    String strAssignee = "";
        String sGroupProxyType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
        String sGroupType     = PropertyUtil.getSchemaProperty(context, "type_Group");

    try
    {
            StringList statenames = new StringList();
            statenames.add(SELECT_TASK_ASSIGNEE_TYPE);
            statenames.add(SELECT_TASK_ASSIGNEE_NAME);
            statenames.add(SELECT_ROUTE_NODE_ID);
            statenames.add(SELECT_ROUTE_ID);

      Map objMap = getInfo(context, statenames);

      // Person and group-type names are compared differently: Person exactly, Group Proxy and
      // Group ignoring case.
      if (DomainConstants.TYPE_PERSON.equals((String) objMap.get(SELECT_TASK_ASSIGNEE_TYPE)))
      {
                // the task is assigned to a person
                strAssignee = (String) objMap.get(SELECT_TASK_ASSIGNEE_NAME);
            }
            else if( sGroupProxyType.equalsIgnoreCase((String) objMap.get(SELECT_TASK_ASSIGNEE_TYPE)) ||
              sGroupType.equalsIgnoreCase((String) objMap.get(SELECT_TASK_ASSIGNEE_TYPE)))
            {
                strAssignee = (String) objMap.get(SELECT_TASK_ASSIGNEE_NAME);
            }
            else
      {
        String routeNodeId = (String) objMap.get(SELECT_ROUTE_NODE_ID);
        String routeId = (String) objMap.get(SELECT_ROUTE_ID);

        Route route = (Route) DomainObject.newInstance(context, routeId);
        String routeNodeRELID = route.getRouteNodeRelId(context, routeNodeId);

        DomainRelationship relRouteNode = new DomainRelationship(routeNodeRELID);
        // The relationship is opened before the attribute read and closed after it.
        relRouteNode.open(context);
        String sAssignee = relRouteNode.getAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER);
        relRouteNode.close(context);

        strAssignee = PropertyUtil.getSchemaProperty(context, sAssignee);

      }

    }
    catch(MatrixException mx)
    {
      throw new FrameworkException(mx);
    }
    return strAssignee;
   }
    /**
   * Retrieves the next task assignee Id
   * @param context
     * @throws FrameworkException if the operation fails
   */
    public String getTaskAssigneeId(Context context)
      throws FrameworkException {
    // Returns an empty string unless the holder is a Person, so roles, groups and user groups all
    // give "".
    String strAssigneeId = "";
    StringList slObjectSelects  = new StringList();
        slObjectSelects.add(SELECT_TASK_ASSIGNEE_TYPE);
        slObjectSelects.add(SELECT_TASK_ASSIGNEE_ID);

    Map objMap  = getInfo(context, slObjectSelects);
    if (DomainConstants.TYPE_PERSON.equals((String) objMap.get(SELECT_TASK_ASSIGNEE_TYPE)))
    {
      // the task is assigned to a person
      strAssigneeId = (String) objMap.get(SELECT_TASK_ASSIGNEE_ID);
    }
    return strAssigneeId;
   }

  /**
  * Checks to if the currently running user can complete the task
   * This methods checks if all the subroutes of this task are finished. If yes, returns true.
  * @param context
     * @throws FrameworkException if the operation fails
  */

  public boolean canCompleteTask (Context context) throws FrameworkException{
      // Returns true when every subroute on the outgoing Task Subroute connections has Route
      // Status "Finished", ignoring case. The first unfinished subroute ends the scan with false,
      // and a task without subroutes returns true.
      String RELATIONSHIP_SUB_ROUTE_TASK = RELATIONSHIP_TASK_SUBROUTE;
      String TYPE_SUB_ROUTE = TYPE_ROUTE;
      MapList mlSubRoutes = null;
      boolean completeTask = true;
      StringList objectSelects = new StringList();
      objectSelects.add(DomainObject.SELECT_ID);

      //getting subroutes
      mlSubRoutes = getRelatedObjects(
               context,
               RELATIONSHIP_SUB_ROUTE_TASK,
               TYPE_SUB_ROUTE,
               objectSelects,
               null,
               false,
               true,
               (short) 1,
               null,
               null);

      DomainObject routeObj = null;
      String subRouteState = null;
      for (Iterator iterator = mlSubRoutes.iterator(); iterator.hasNext();) {
            // Rows are cast to Hashtable, so the rows getRelatedObjects returns must be
            // Hashtables.
            Hashtable htSubRoutes = (Hashtable) iterator.next();
          routeObj = DomainObject.newInstance(context,((String)htSubRoutes.get(DomainObject.SELECT_ID)));
          // One query per subroute reads its Route Status attribute.
          subRouteState = routeObj.getInfo(context,"attribute["+ATTRIBUTE_ROUTE_STATUS+"]");

          if(!"Finished".equalsIgnoreCase(subRouteState)){
              completeTask =  false;
              break;
          }

      }


      return completeTask;
  }

  /**
  * Delets the sub routes associated with the Inbox Task
  * @param context
   * @param oldIdentifier- String oldIdentifier to know from where its called
   * @param oldRevision- String oldRevision to know from where its called
   * @throws FrameworkException if the operation fails
  */
  public void deleteSubRoutes(Context context,String oldIdentifier,String oldRevision)
    throws FrameworkException {

      // Deletes every subroute reached over outgoing Task Subroute connections. It passes the
      // caller's identifier and revision on to deleteRouteObject unchanged.
      String RELATIONSHIP_SUB_ROUTE_TASK = RELATIONSHIP_TASK_SUBROUTE;
      String TYPE_SUB_ROUTE = TYPE_ROUTE;
      MapList mlSubRoutes = null;
      StringList objectSelects = new StringList();
      objectSelects.add(DomainObject.SELECT_ID);

      //getting subroutes
      mlSubRoutes = getRelatedObjects(
               context,
               RELATIONSHIP_SUB_ROUTE_TASK,
               TYPE_SUB_ROUTE,
               objectSelects,
               null,
               false,
               true,
               (short) 1,
               "",
               "",
                null,
                null,
                null);

      Route sRouteObj;
      for (Iterator iterator = mlSubRoutes.iterator(); iterator.hasNext();) {
            Hashtable htSubRoutes = (Hashtable) iterator.next();
          sRouteObj = (Route)DomainObject.newInstance(context,
                    ((String)htSubRoutes.get(DomainObject.SELECT_ID)),"Team");
          sRouteObj.deleteRouteObject(context, oldIdentifier, oldRevision);
      }
  }

    /** Changes Assignee of an Inbox Task to another Person, Role, Group or User Group
   * @param context
   * @param newAssigneePerson object to which the task should be delegated
   * @param oldAssigneetype of old assignee role,group,person
   * @param oldAssigneeName of old assignee value-person,role,group
   * @param newAssigneetype of new assignee role,group,person
   * @param newAssigneeName of new assignee value-person,role,group
   * @throws FrameworkException if the operation fails
   */
  public void reAssignTask(Context context,
                            DomainObject newAssigneePerson,
                             String oldAssigneetype,
                              String oldAssigneeName,
                               String newAssigneetype,
                                String newAssigneeName)
    throws FrameworkException
    {
         // Owner name for user-group assignees, needed when the new assignee type is UserGroup.
         String ROLE_USER_GROUP_OWNER = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");

      try
      {
        // Connection changes, owner changes, ownership edits and both mails run in one
        // transaction. The catch aborts it and rethrows the error as FrameworkException.
        ContextUtil.startTransaction(context, true);

         String attrSchCompletionDate1   = "attribute[" + PropertyUtil.getSchemaProperty(context,"attribute_ScheduledCompletionDate") +"]";  
         String routeActionAttr   = PropertyUtil.getSchemaProperty(context,"attribute_RouteAction");
         String routeActionAttr1 = "attribute["+routeActionAttr+"]";
     
     // enableForObject is true only when EnableMails reads "true", ignoring case; it is the last
     // argument of every sendNotification call below.
     String ENABLE_MAILS =
        EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.EnableMails");
        boolean enableForObject = false;
    if ("true".equalsIgnoreCase(ENABLE_MAILS))
        enableForObject = true;

         StringList slObjectSelects = new StringList(9);
         slObjectSelects.add(DomainConstants.SELECT_TYPE);
         slObjectSelects.add(DomainConstants.SELECT_NAME);
         slObjectSelects.add(SELECT_TITLE);
         slObjectSelects.add(DomainConstants.SELECT_ID);
           slObjectSelects.add("physicalid");
          slObjectSelects.add(SELECT_TASK_ASSIGNEE_CONNECTION);
          slObjectSelects.add(SELECT_TASK_ASSIGNEE_NAME);
          slObjectSelects.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
          slObjectSelects.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
          slObjectSelects.add(SELECT_TASK_ASSIGNEE_ID);
         slObjectSelects.add(SELECT_ROUTE_ID);
         slObjectSelects.add(SELECT_ROUTE_PHYSICAL_ID);
         slObjectSelects.add(SELECT_ROUTE_TYPE);
         slObjectSelects.add(SELECT_ROUTE_NAME);
           slObjectSelects.add(SELECT_ROUTE_TITLE);
         slObjectSelects.add(SELECT_ROUTE_OWNER);
         slObjectSelects.add(SELECT_ROUTEINSTRUCTIONS);
         slObjectSelects.add(attrSchCompletionDate1);
             slObjectSelects.add(routeActionAttr1);

        // One read of the task, its current assignee and its route; sOldAssigneeName comes from
        // here, not from the caller's oldAssigneeName.
        Map taskDetssMap = getInfo(context, slObjectSelects);
         String sTaskAssigneeConnectionId = (String)taskDetssMap.get(SELECT_TASK_ASSIGNEE_CONNECTION);
         String sOldAssigneeName = (String)taskDetssMap.get(SELECT_TASK_ASSIGNEE_NAME);
         String sRouteID = (String) taskDetssMap.get(SELECT_ROUTE_ID);
         // now update the route task relationship to the new owner
         DomainRelationship.setToObject(context,sTaskAssigneeConnectionId, newAssigneePerson);

       // toList collects the new recipients and oldUserList the former ones; the acting user is cc
       // on both mails.
       StringList toList      = new StringList();
           StringList oldUserList = new StringList();
      StringList  ccList = new StringList();
      ccList.addElement(context.getUser());
           StringList   objectIdList = new StringList(1);
           objectIdList.addElement(getId());

           String sTaskTitle= (String)taskDetssMap.get(SELECT_TITLE);
           // An empty or null Title falls back to the object name for all messages.
           if(sTaskTitle==null || sTaskTitle.equals(""))
           sTaskTitle= (String)taskDetssMap.get(DomainConstants.SELECT_NAME);

         slObjectSelects.clear();
         slObjectSelects.add(DomainConstants.SELECT_ID);
         slObjectSelects.add(DomainConstants.SELECT_NAME);
         slObjectSelects.add(DomainConstants.SELECT_TYPE);
         slObjectSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
         // Same Object Route content query and parallel joining as in delegateTask. The four lists
         // stay index-aligned, and no contents gives empty strings.
         MapList containedObjects = new Route(sRouteID).getRelatedObjects(context,
                   DomainObject.RELATIONSHIP_OBJECT_ROUTE,      // relationship pattern
                   DomainObject.QUERY_WILDCARD,                 // object pattern
                   slObjectSelects,                             // object selects
                   DomainConstants.EMPTY_STRINGLIST,            // relationship selects
                   true,                                        // to direction
                   false,                                       // from direction
                   (short) 1,                           // recursion level
                   "",                                     // object where clause
                   "");                                         // relationship where clause

         // Sort the MapList on name field
         containedObjects.addSortKey(DomainObject.SELECT_NAME, DomainConstants.SortDirection.ASCENDING.toString(),
                   String.class.getSimpleName());
         containedObjects.sort();

           StringBuffer strContextSumTypes  = new StringBuffer();
           StringBuffer strContexts         = new StringBuffer();
         StringBuffer strContextTypes     = new StringBuffer();
         StringBuffer strContextDisTypes  = new StringBuffer();
           for (int i = 0; i < containedObjects.size(); i++)
           {
               Map tempMap = (Map) containedObjects.get(i);
               if (i > 0){
                   strContexts.append(", ");
                   strContextTypes.append(", ");
                   strContextSumTypes.append(", ");
                   strContextDisTypes.append(", ");
               }
               strContexts.append((String) tempMap.get(DomainConstants.SELECT_NAME));
               strContextTypes.append((String) tempMap.get(DomainConstants.SELECT_ID));
               strContextSumTypes.append((String) tempMap.get(DomainConstants.SELECT_TYPE));
             strContextDisTypes.append((String) tempMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
           }

        // Fields shared by both reassignment notice branches; the assignee fields are filled in
        // per branch.
        Map taskMap = new HashMap();
        taskMap.put("ROUTE_ID", (String) taskDetssMap.get(SELECT_ROUTE_PHYSICAL_ID));
        taskMap.put("ROUTE_NAME", (String) taskDetssMap.get(SELECT_ROUTE_TITLE));
        taskMap.put("ROUTE_OWNER", (String) taskDetssMap.get(SELECT_ROUTE_OWNER));
        taskMap.put("TASK_ID", (String) taskDetssMap.get("physicalid"));
        taskMap.put("TASK_ACTION", (String) taskDetssMap.get(routeActionAttr1));
        taskMap.put("TASK_INSTRUCTION", (String) taskDetssMap.get(SELECT_ROUTEINSTRUCTIONS));
        taskMap.put("DUE_DATE", (String) taskDetssMap.get(attrSchCompletionDate1));
        taskMap.put("ROUTE_CONTENT_IDS", strContextTypes.toString());
        taskMap.put("ROUTE_CONTENT_TYPES", strContextSumTypes.toString());
        taskMap.put("ROUTE_CONTENT_TITLES", strContextDisTypes.toString());
        taskMap.put("ROUTE_CONTENTS", strContexts.toString());
        taskMap.put("SENDER_USER", context.getUser());
        RouteTaskNotification routeTaskNotification = RouteTaskNotification.getInstance(context, strContextSumTypes.toString());

        //reassigned to person
                 if(DomainConstants.TYPE_PERSON.equalsIgnoreCase(newAssigneetype))
           {
              // roleGroupsDel becomes true when the old assignee was a role or group, and it
              // suppresses the 3D notice at the end of this branch.
              boolean roleGroupsDel = false;

              // set the task to recepient
              setOwner(context, newAssigneeName);
      // A person assignee needs no Route Task User key, so it is cleared, and the person becomes
      // owner and sole to-recipient.
      setAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_TASK_USER, "");
              toList.addElement(newAssigneeName);
        String oldROTaskUser;
      if(oldAssigneetype.equals("Role"))
      {
                 //have to collect mail addresses of all users assigned to role.
                 roleGroupsDel = true;

                 // The old role or group name is a property key resolved to the admin name; each
                 // user assigned to it is added by name to the old recipients.
                 oldROTaskUser = PropertyUtil.getSchemaProperty(context, oldAssigneeName);

                 Role lRole = new Role(oldROTaskUser);
                 UserList oldUsers =  lRole.getAssignments(context);
           for(int i=0; i<oldUsers.size(); i++){
             User user = (User) oldUsers.get(i);
                    oldUserList.addElement(user.toString());
           }

              }
              else if(oldAssigneetype.equals("Group"))
              {
                 //have to collect mail addresses of all users assigned to Group.
                 roleGroupsDel = true;

                 oldROTaskUser = PropertyUtil.getSchemaProperty(context, oldAssigneeName);

                 Group lGroup = new Group(oldROTaskUser);
                 UserList oldUsers =  lGroup.getAssignments(context);
           for(int i=0; i<oldUsers.size(); i++){
             User user = (User) oldUsers.get(i);
                    oldUserList.addElement(user.toString());
           }

              }
         else if(DomainConstants.TYPE_PERSON.equalsIgnoreCase(oldAssigneetype))
         {
                    String strOldTaskUserName  = (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_FIRST_NAME) + " " + (String) taskDetssMap.get(SELECT_TASK_ASSIGNEE_LAST_NAME);
            oldUserList.addElement(sOldAssigneeName);

         }
          else if ("UserGroup".equals(oldAssigneetype))
          {
            // For an old user group, its ownership entry is removed and its members join
            // oldUserList. Its display name becomes the group title, taken by temp query when
            // oldAssigneeName is not an object id and by print bus when it is.
            oldAssigneetype = "User Group";
            DomainAccess.deleteObjectOwnership(context, getId(context), null, sOldAssigneeName, "Multiple Ownership For Object");
            MapList mlFinalTaskMemberList = FrameworkUtil.getProjectGroupAssignees(context, oldAssigneeName);

           // show the user group by its title
     if (!FrameworkUtil.isObjectId(context, oldAssigneeName))
      {
        // The -1 limit keeps empty trailing fields, so index 3 exists even when the title is
        // blank, and a blank title leaves the name unchanged.
        String resultwithoutsplit = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5",new String[]{PropertyUtil.getSchemaProperty(context, "type_GroupProxy") ,
    									oldAssigneeName,"-", DomainConstants.SELECT_ATTRIBUTE_TITLE,"~"}).split("~", -1)[3];
        if (UIUtil.isNotNullAndNotEmpty(resultwithoutsplit))
        {
           oldAssigneeName = resultwithoutsplit;
        }
       }
       else
       {
         String groupTitle = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{oldAssigneeName, DomainConstants.SELECT_ATTRIBUTE_TITLE});
         if (UIUtil.isNotNullAndNotEmpty(groupTitle))
         {
           oldAssigneeName = groupTitle;
         }
       }

           if (mlFinalTaskMemberList.size() > 0)
           {
             Map mpAssignees                   = null;
             for (Iterator iItrator = mlFinalTaskMemberList.iterator(); iItrator.hasNext();)
            {
               mpAssignees                       = (Map) iItrator.next();
             oldUserList.addElement((String) mpAssignees.get(DomainConstants.SELECT_NAME));
             }
           }

         }

         // Placeholders for the new-assignee mail, and for the old-assignee mail that names the
         // new assignee as FULL_NAME.
         String taskType= EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",context.getLocale(),"emxFramework.Type.Inbox_Task");
         String messageKeys[]   = {IB_TYPE, IB_NAME, TYPE_CAP, NAME_CAP, ROWNER };
         String messageValues[] = {taskType, sTaskTitle, (String)taskDetssMap.get(SELECT_ROUTE_TYPE) , (String)taskDetssMap.get(SELECT_ROUTE_NAME),  (String)taskDetssMap.get(SELECT_ROUTE_OWNER) };
      String oldTaskMessageKeys[] = {TYPE, NAME, FULL_NAME};
         String oldTaskMessageValues[] = {taskType, sTaskTitle, newAssigneeName};
         // The company name is optional: any failure to find it leaves null, which both mails
         // receive.
         String sCompany;
         try {
             sCompany = Company.getCompanyForVault(context, getVault()).getName();
         } catch (Exception e) {
             sCompany = null;
         }
         MailUtil.sendNotification(context, toList, ccList, null,
                 "emxFramework.ProgramObject.eServicecommonCreateRouteFromTemplate.SubjectAssignment", null, null,
                 "emxFramework.ProgramObject.eServicecommonInitiateRoute.FirstMessage", messageKeys, messageValues,
                 objectIdList, sCompany, enableForObject);
         MailUtil.sendNotification(context, oldUserList, ccList, null,
                 "emxFramework.Beans.InboxTask.OldReassignSubjectPersonRoleGroup", null, null,
                 "emxFramework.Beans.InboxTask.OldReassignMessagePerson", oldTaskMessageKeys, oldTaskMessageValues,
                 objectIdList, sCompany, enableForObject);

         // Copies the recipient names into a plain List for the 3D notice call.
         List newUsersList = new ArrayList();
         for (Iterator itr = toList.iterator(); itr.hasNext();)
         {
             newUsersList.add(itr.next());
         }
         String sTaskName = (String) taskDetssMap.get(SELECT_TITLE);
         if (UIUtil.isNullOrEmpty(sTaskName))
         {
             sTaskName = (String) taskDetssMap.get(DomainConstants.SELECT_NAME);
         }
         // The 3D reassignment notice goes out only when the old assignee was not a role or group.
         if (!roleGroupsDel)
         {
             taskMap.put("TASK_NAME", sTaskName);
             taskMap.put("TASK_ASSIGNEE", newAssigneeName);
             taskMap.put("ASSIGNEE_TYPE", newAssigneetype);
             taskMap.put("OLD_ASSIGNEE_NAME", oldAssigneeName);
             taskMap.put("OLD_ASSIGNEE_TYPE", oldAssigneetype);
             List oldUsersList = new ArrayList();
             for (Iterator itr = oldUserList.iterator(); itr.hasNext();)
             {
                 oldUsersList.add((String) itr.next());
             }
             routeTaskNotification.sendTaskReassignment3DNotification(context, taskMap, newUsersList, oldUsersList);
         }

    }
                 else if(newAssigneetype.equals("Role") || newAssigneetype.equals("Group") || "UserGroup".equals(newAssigneetype))
                 {

             // roleGroups ends up true when either side is a role or group. The 3D notice is
             // therefore sent only when the new assignee is a user group and the old one is
             // neither a role nor a group.
             boolean roleGroups = false;
                    if (!"UserGroup".equals(newAssigneetype))
                    {
                        // For roles and groups the task keeps the key in Route Task User and is
                        // owned by the resolved admin name. newAssigneeName is replaced by that
                        // resolved name for the membership lookups below.
                        setAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_TASK_USER, newAssigneeName);
                        newAssigneeName = PropertyUtil.getSchemaProperty(context, newAssigneeName);
                        setOwner(context, newAssigneeName);
                        roleGroups = true;
                    }
                    else
                    {
                        // A user group gets the shared owner name plus its own multiple-ownership
                        // entry on the task.
                        setOwner(context, ROLE_USER_GROUP_OWNER);
                        String strBusinessObjectID = (String)(DomainAccess.getLogicalNames(context,getId(context))).get(0);
                        DomainAccess.createObjectOwnershipForUserGroups(context, getId(context), newAssigneeName, strBusinessObjectID, "Multiple Ownership For Object");
                    }
                   String assigneeName = null;

                   if(newAssigneetype.equals("Role"))
                      {
                         // Every user assigned to the new role or group becomes a to-recipient.
                         Role lRole = new Role(newAssigneeName);

                         UserList lUsers =  lRole.getAssignments(context);
                    for(int i=0; i<lUsers.size(); i++){
                      User user = (User) lUsers.get(i);
                      toList.addElement(user.toString());

                    }

                    }
                    else if(newAssigneetype.equals("Group"))
                    {
                       Group lGroup = new Group(newAssigneeName);
                       UserList lUsers =  lGroup.getAssignments(context);
                       for(int i=0; i<lUsers.size(); i++){
                          User user = (User) lUsers.get(i);

                      toList.addElement(user.toString());

                       }
                    }
              else if(newAssigneetype.equals("UserGroup"))
              {
                // Display type used in subjects and notices; the raw "UserGroup" check is already
                // done.
                newAssigneetype = "User Group";
                // Members are looked up before newAssigneeName is replaced by the group title.
                MapList lUsers = FrameworkUtil.getProjectGroupAssignees(context,newAssigneeName);
                         // show the user group by its title
                     if (!FrameworkUtil.isObjectId(context, newAssigneeName))
                      {
                       String resultwithoutsplit = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5",new String[]{PropertyUtil.getSchemaProperty(context, "type_GroupProxy") ,
                        newAssigneeName,"-", DomainConstants.SELECT_ATTRIBUTE_TITLE,"~"}).split("~")[3];
                       if (UIUtil.isNotNullAndNotEmpty(resultwithoutsplit))
                       {
                          newAssigneeName = resultwithoutsplit;
                       }
                      }
                      else
                      {
                        String groupTitle = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{newAssigneeName, DomainConstants.SELECT_ATTRIBUTE_TITLE});
                        if (UIUtil.isNotNullAndNotEmpty(groupTitle))
                        {
                          newAssigneeName = groupTitle;
                        }
                      }
                       if (lUsers.size() > 0)
                      {
                        Map mpAssignees                   = null;
                        for (Iterator iItrator = lUsers.iterator(); iItrator.hasNext();)
                       {
                          mpAssignees                       = (Map) iItrator.next();
                          toList.addElement((String) mpAssignees.get(DomainConstants.SELECT_NAME));
                        }
                      }

              }

            // Collects the old recipients as in the person branch; assigneeName fills the
            // FULL_NAME placeholder of the old-assignee message.
            if(oldAssigneetype.equals("Role") )
                    {
                       roleGroups = true;
                       assigneeName = PropertyUtil.getSchemaProperty(context, oldAssigneeName);
                       Role lRole = new Role(assigneeName);

                       UserList lUsers =  lRole.getAssignments(context);
                        for(int i=0; i<lUsers.size(); i++){
                      User user = (User) lUsers.get(i);
                      oldUserList.addElement(user.toString());
                    }

                   }
                   else if(oldAssigneetype.equals("Group"))
                   {
                      roleGroups = true;
                      assigneeName = PropertyUtil.getSchemaProperty(context, oldAssigneeName);
                      Group lGroup = new Group(assigneeName);

                      UserList lUsers =  lGroup.getAssignments(context);
                       for(int i=0; i<lUsers.size(); i++){
                      User user = (User) lUsers.get(i);
                      oldUserList.addElement(user.toString());
                      }
                   }
                     else if(DomainConstants.TYPE_PERSON.equalsIgnoreCase(oldAssigneetype))
                     {
                       // For an old person, the FULL_NAME placeholder is the literal "you" and the
                       // person's name from the task read becomes the recipient.
                       assigneeName = "you";
                       oldUserList.addElement(sOldAssigneeName);

                     }

                       else if ("UserGroup".equals(oldAssigneetype))
                       {
                        // oldAssigneeName is treated as an object id here; its name is the
                        // ownership entry removed from the task.
                        assigneeName = new DomainObject(oldAssigneeName).getInfo(context, DomainConstants.SELECT_NAME);

                        DomainAccess.deleteObjectOwnership(context,getId(context),null,assigneeName,"Multiple Ownership For Object");

                        MapList lUsers = FrameworkUtil.getProjectGroupAssignees(context,oldAssigneeName);

                        oldAssigneetype = "User Group";
                        // show the user group by its title
                         if (!FrameworkUtil.isObjectId(context, oldAssigneeName))
                          {
                           // The -1 limit keeps an empty trailing Title field, so index 3 exists
                           // and a blank title keeps the current name.
                           String resultwithoutsplit = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5",new String[]{PropertyUtil.getSchemaProperty(context, "type_GroupProxy") ,
                            oldAssigneeName,"-", DomainConstants.SELECT_ATTRIBUTE_TITLE,"~"}).split("~", -1)[3];
                           if (UIUtil.isNotNullAndNotEmpty(resultwithoutsplit))
                           {
                              oldAssigneeName = resultwithoutsplit;
                           }
                          }
                          else
                          {
                            String groupTitle = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{oldAssigneeName, DomainConstants.SELECT_ATTRIBUTE_TITLE});
                            if (UIUtil.isNotNullAndNotEmpty(groupTitle))
                            {
                              oldAssigneeName = groupTitle;
                            }
                          }

                         if (lUsers.size() > 0)
                          {
                           Map mpAssignees  = null;
                           for (Iterator iItrator = lUsers.iterator(); iItrator.hasNext();)
                           {
                             mpAssignees                       = (Map) iItrator.next();
                             oldUserList.addElement((String) mpAssignees.get(DomainConstants.SELECT_NAME));
                           }
                          }
                       }

                // Subject names the new assignee and its kind, for example the resolved role name
                // with "Role".
                String subjectKeys[] = {NAME_CAP, "GroupOrRole"};
                String subjectValues[] = {newAssigneeName, newAssigneetype};
           String taskType= EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",context.getLocale(),"emxFramework.Type.Inbox_Task");
                String messageKeys[]   = {IB_TYPE, IB_NAME, "GRName", TYPE_CAP, NAME_CAP, ROWNER };
                String messageValues[] = {taskType, sTaskTitle, newAssigneetype , (String)taskDetssMap.get(SELECT_ROUTE_TYPE) , (String)taskDetssMap.get(SELECT_ROUTE_NAME),  (String)taskDetssMap.get(SELECT_ROUTE_OWNER) };
                String oldTaskMessageKeys[] = {TYPE, NAME, FULL_NAME, NAME_CAP, "GroupOrRole"};
          String oldTaskMessageValues[] = {taskType, sTaskTitle, assigneeName,newAssigneeName,newAssigneetype};
                String sCompany;
                try {
                    sCompany = Company.getCompanyForVault(context, getVault()).getName();
                } catch (Exception e) {
                    sCompany = null;
                }
                MailUtil.sendNotification(context, toList, ccList, null,
                        "emxFramework.ProgramObject.eServicecommonInitiateRoute.SubjectNotice3", subjectKeys, subjectValues,
                        "emxFramework.ProgramObject.eServicecommonInitiateRoute.FirstMessage2", messageKeys, messageValues,
                        objectIdList, sCompany, enableForObject);
                MailUtil.sendNotification(context, oldUserList, ccList, null,
                        "emxFramework.Beans.InboxTask.OldReassignSubjectPersonRoleGroup", null, null,
                        "emxFramework.Beans.InboxTask.OldReassignMessageRoleGroup", oldTaskMessageKeys, oldTaskMessageValues,
                        objectIdList, sCompany, enableForObject);
                // Only in the user-group-to-non-role case does the 3D reassignment notice go out,
                // using the raw toList and oldUserList.
                if (!roleGroups)
                {
                    String sTaskName = (String) taskDetssMap.get(SELECT_TITLE);
                    if (UIUtil.isNullOrEmpty(sTaskName))
                    {
                        sTaskName = (String) taskDetssMap.get(DomainConstants.SELECT_NAME);
                    }
                    taskMap.put("TASK_NAME", sTaskName);
                    taskMap.put("TASK_ASSIGNEE", newAssigneeName);
                    taskMap.put("ASSIGNEE_TYPE", newAssigneetype);
                    taskMap.put("OLD_ASSIGNEE_NAME", oldAssigneeName);
                    taskMap.put("OLD_ASSIGNEE_TYPE", oldAssigneetype);
                    routeTaskNotification.sendTaskReassignment3DNotification(context, taskMap, toList, oldUserList);
                }
        }

        // Commits only after both mails, so a mail failure rolls back the reassignment.
        ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Aborts on any failure and rethrows it as a FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }

  }

  /**
   * Method to create Inbox Task, used in case assignment to a
   * group or a Role
   * @param context the eMatrix <code>Context</code> object
   * @return a Map with keys "id, type, name, revision "
     * @throws FrameworkException if the operation fails
   */
  public Map createInboxTask(Context context)
    throws FrameworkException
    {

      // Runs the number generator program to create a new Inbox Task in the context vault. Its
      // output is split on "|", and only when exactly seven fields come back are positions 1 to 4
      // returned as id, type, name and revision. Any other count gives an empty map.
      String sCmd                        = "execute program $1 $2 $3 $4 $5 $6";
      String strResult                   = MqlUtil.mqlCommand(context, sCmd,true, new String[] {"eServicecommonNumberGenerator.tcl", "type_InboxTask", "", "", "Null",context.getVault().getName()});
      StringList sResultValues           = FrameworkUtil.split(strResult, "|");

      Map returnMap           = new HashMap();

      if((sResultValues.size()==7)){
            String id           = ((String) sResultValues.get(1)).trim();
            String type         = ((String) sResultValues.get(2)).trim();
            String name         = ((String) sResultValues.get(3)).trim();
            String revision     = ((String) sResultValues.get(4)).trim();
            returnMap.put("id",id);
            returnMap.put("type",type);
            returnMap.put("name",name);
            returnMap.put("revision", revision);
      }
      return returnMap;
    }

    /**
     * Check if "Responsible Role for Signature Meaning" parameter is enabled.
     * @param context the eMatrix <code>Context</code>
     * @return true if "Responsible Role for Signature Meaning" parameter is enabled.
     * @throws Exception if the operation fails
     */
    public static boolean checkIfResponsibleRoleEnabled(Context context)
      throws Exception
    {
      try
      {
                // True only when both EnableFDA and the preserve property read "true", ignoring
                // case. A failure reading the preserve property counts as not enabled; other
                // failures are rethrown keeping only their localized message.
                String RFDAenabled = EnoviaResourceBundle.getProperty(context,"emxFramework.Routes.EnableFDA");
                String preserve ="";
        try
        {
                preserve = EnoviaResourceBundle.getProperty(context,"emxFramework.Routes.ResponsibleRoleForSignatureMeaning.Preserve");
        }
                catch (Exception e){}
        return (UIUtil.isNotNullAndNotEmpty(RFDAenabled) && UIUtil.isNotNullAndNotEmpty(preserve) &&
                        RFDAenabled.equalsIgnoreCase("true") && preserve.equalsIgnoreCase("true")) ? true : false;
      }
      catch(Exception e)
      {
        throw new Exception(e.getLocalizedMessage());
      }
    }

    /**
     * Returns the open Inbox Tasks assigned to the user groups of the context user,
     * leaving out tasks of routes from organizations the user is not a member of.
     * @param context the eMatrix <code>Context</code> object
     * @return a MapList of Inbox Tasks
     * @throws Exception if the operation fails
     */
        @ProgramCallable
	public Object getTasksAssignedToContextUserGroup (Context context)
		throws Exception{
        // Empty result returned when the user belongs to no user group.
        MapList mlInboxTask = new MapList();
      try {

        String stateComplete = PropertyUtil.getSchemaProperty(context,"Policy", DomainObject.POLICY_INBOX_TASK,"state_Complete");

        String attrRouteActions   = PropertyUtil.getSchemaProperty(context,"attribute_RouteAction");
        String attrSchCompletionDate = PropertyUtil.getSchemaProperty(context,"attribute_ScheduledCompletionDate");
        String attrActualCompletionDate = PropertyUtil.getSchemaProperty(context,"attribute_ActualCompletionDate");

        String relRouteScope = PropertyUtil.getSchemaProperty(context, "relationship_RouteScope");
        String relRouteTask = PropertyUtil.getSchemaProperty(context, "relationship_RouteTask");

        // Walks from the task to its route, then to the template over Initiating Route Template,
        // then to the owning organization; the result is the id of the organization that owns the
        // route's template.
        String REL_RD_IO = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.to[" + RELATIONSHIP_OWNING_ORGANIZATION + "].from.id";
        String attrRouteStatus = PropertyUtil.getSchemaProperty(context, "attribute_RouteStatus");

        String routeTaskAttr = "attribute[" + attrRouteActions + "]";
        String scheduledCompletionDateAttr = "attribute[" + attrSchCompletionDate + "]";
        String strAttrActualCompletionDate = "attribute["+attrActualCompletionDate+"]";

        // Id and name of the object the route is scoped to, read across the route's incoming Route
        // Scope connection.
        String SELECT_TASK_CONTEXT_ID = "from[" + relRouteTask + "].to.to[" +  relRouteScope + "].from.id";
        String SELECT_TASK_CONTEXT_NAME = "from[" + relRouteTask + "].to.to[" +  relRouteScope + "].from.name";
        String SELECT_TASK_ROUTE_ID = "from[" + relRouteTask + "].to.id";
        String SELECT_TASK_ROUTE_TYPE = "from[" + relRouteTask + "].to.type";
        String SELECT_TASK_ROUTE_NAME = "from[" + relRouteTask + "].to.name";
        String SELECT_TASK_ROUTE_OWNER = "from[" + relRouteTask + "].to.owner";
        String SELECT_ASSIGNEE_NAME = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.name";
        String SELECT_ASSIGNEE_TITLE = "from[" + RELATIONSHIP_PROJECT_TASK + "].to." + DomainConstants.SELECT_ATTRIBUTE_TITLE;
        String SELECT_ASSIGNEE_TYPE = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.type";
        String userGroupOwner = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");

        StringList slObjectSelects = new StringList();
        slObjectSelects.add(DomainConstants.SELECT_NAME);
        slObjectSelects.add(DomainConstants.SELECT_ID);
        slObjectSelects.add(DomainConstants.SELECT_DESCRIPTION);
        slObjectSelects.add(DomainConstants.SELECT_OWNER);
        slObjectSelects.add(DomainConstants.SELECT_CURRENT);
        slObjectSelects.add(routeTaskAttr);
        slObjectSelects.add(scheduledCompletionDateAttr);
        slObjectSelects.add(strAttrActualCompletionDate);
        slObjectSelects.add("attribute["+DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS+"]");
        slObjectSelects.add("attribute["+DomainObject.ATTRIBUTE_ROUTE_TASK_USER+"]");
        slObjectSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
        slObjectSelects.add(SELECT_TASK_CONTEXT_ID);
        slObjectSelects.add(SELECT_TASK_CONTEXT_NAME);
        slObjectSelects.add(SELECT_TASK_ROUTE_ID);
        slObjectSelects.add(SELECT_TASK_ROUTE_NAME);
        slObjectSelects.add(SELECT_TASK_ROUTE_OWNER);
        slObjectSelects.add(SELECT_TASK_ROUTE_TYPE);
        slObjectSelects.add(SELECT_ASSIGNEE_NAME);
        slObjectSelects.add(SELECT_ASSIGNEE_TITLE);
        slObjectSelects.add(SELECT_ASSIGNEE_TYPE);

        // Starts from all the user's roles and groups and removes the user's own name. The loop
        // keeps only entries the assignments map marks as projectgroup, which are the user groups.
        Vector roles1 = PersonUtil.getUserRoles(context,context.getUser());
        roles1.remove(context.getUser());
        Map assignmentsMap = PersonUtil.getAssignmentsMap(context,
                context.getUser(),
                roles1);
        Iterator itr = roles1.iterator();
        StringList roles = new StringList();

        // keep only the user groups
        while(itr.hasNext()){
            String grp  = (String)itr.next();
            if("projectgroup".equals((String)assignmentsMap.get(grp))){
                roles.add(grp);
            }
        }

        StringBuffer sbClause = new StringBuffer();
        if (roles.isEmpty())
        {
            return mlInboxTask;
        }
        // Builds the where clause. Groups G1 and G2 give: from[Project Task] == TRUE &&
        // from[Project Task].to.name matchlist "G1,G2" ",", followed by the not-Complete and
        // route-not-Stopped conditions.
        String userGroups = FrameworkUtil.join(roles, ",");
        sbClause.append("from[" + RELATIONSHIP_PROJECT_TASK + "] == TRUE && from[" + RELATIONSHIP_PROJECT_TASK
                + "].to.name matchlist \"" + userGroups + "\" \",\"");
        sbClause.append(" && current!=\"" + stateComplete + "\" && from[" + relRouteTask + "] == TRUE && from["
                + relRouteTask + "].to.attribute[" + attrRouteStatus + "] != Stopped");

        // Searches all vaults for Inbox Tasks owned by the user-group owner name that match the
        // clause: assigned to one of the user's groups, not Complete, and on a route whose status
        // is not Stopped.
        MapList mlTasks = DomainObject.findObjects(context,
                new Pattern(TYPE_INBOX_TASK).getPattern(),//type
                "*",//vault
                "*",//where pattern
                userGroupOwner,//owner
                null,
                sbClause.toString(),//where clause
                true,
                slObjectSelects);

      StringList taskIdList = new StringList(mlTasks.size());
      // Only rows of exactly the Inbox Task type are checked against the organizations; rows of
      // other types stay in the result unchecked.
      for (Iterator iterator = mlTasks.iterator(); iterator.hasNext();)
      {
        Map m = (Map) iterator.next();
        if(TYPE_INBOX_TASK.equals((String)m.get(DomainConstants.SELECT_TYPE)))
        taskIdList.addElement((String)m.get(DomainConstants.SELECT_ID));
      }

      StringList objectSelects = new StringList(2);
      objectSelects.addElement(DomainConstants.SELECT_ID);
      objectSelects.addElement(DomainConstants.SELECT_TYPE);

      // Organizations the context person is a Member of, following the Member connection toward
      // the person one level deep.
      MapList orgList = PersonUtil.getPersonObject(context).getRelatedObjects(context,
                                                 RELATIONSHIP_MEMBER,     // relationship pattern
                                                 TYPE_ORGANIZATION, // object pattern
                                                 objectSelects,               // object selects
                                                 new StringList("id[connection]"),                  // relationship selects
                                                 true,                        // to direction
                                                 false,                       // from direction
                                                 (short) 1,                   // recursion level
                                                 "",                          // object where
                                                 "",                          // relationship where clause
                                                 0);

      StringList orgIdList = new StringList(orgList.size());
      for (Iterator iterator = orgList.iterator(); iterator.hasNext();)
      {
          Map objectMap = (Map) iterator.next();
          orgIdList.addElement((String)objectMap.get(DomainConstants.SELECT_ID));
      }

      objectSelects.addElement(REL_RD_IO);
        // Reads, in one call over all collected task ids, the organization that owns each task's
        // route template.
        MapList resultTasks = DomainObject.getInfo(context, (String[])taskIdList.toArray(new String[taskIdList.size()]),objectSelects);
        StringList unauthorizedIds = new StringList(resultTasks.size());
      for (Iterator iterator = resultTasks.iterator(); iterator.hasNext();)
      {
        Map data = (Map) iterator.next();
        // A task is dropped only when that organization exists and is not one of the user's
        // organizations. A null, "null" or empty value keeps the task.
        String orgId = (String)data.get(REL_RD_IO);
        // tasks of routes owned by another organization are left out
        if(orgId != null && !"null".equals(orgId) && !"".equals(orgId) && !orgIdList.contains(orgId)) {
                unauthorizedIds.addElement((String)data.get(DomainConstants.SELECT_ID));
        }
      }
        Iterator taskItr = mlTasks.iterator();
        while (taskItr.hasNext()) {
            // Removes through the iterator so the list can shrink while it is walked.
            if(unauthorizedIds.contains((String)((Map)taskItr.next()).get(DomainConstants.SELECT_ID))) {
                taskItr.remove();
            }
        }

      return mlTasks;
      }    catch(Exception e)    {        throw new FrameworkException(e.getMessage());    }    }

    	/**
  	  * Method to create Inbox Task, used in case assignment to a
  	  * user group
  	  * @param context the eMatrix <code>Context</code> object
      * @param strGroupId
  	  * @return a String containing the Inbox Task object Id
  	  * @throws FrameworkException if the operation fails
  	*/
	public String createInboxTaskForUserGroup (Context context, String strGroupId)
    	throws FrameworkException {

	 		// Creates the task first and records the group's ownership on it. It then makes the
	 		// user-group owner name the owner and the acting user the Originator, and links the
	 		// group by both Candidate Assignee and Project Task.
	 		Map mapReturn = createInboxTask(context);
			String strObjectId = (String)mapReturn.get("id");
			String strRelationship = PropertyUtil.getSchemaProperty(context,"relationship_CandidateAssignee");
      String strProjectTaskRel = PropertyUtil.getSchemaProperty(context,"relationship_ProjectTask");
			String attrROValue   =  PropertyUtil.getSchemaProperty(context,"role_USERGROUPOWNER");

      try {
        DomainObject group = new DomainObject(strGroupId);
        String groupName = group.getInfo(context,DomainConstants.SELECT_NAME);
		String strBusinessObjectID = (String)(DomainAccess.getLogicalNames(context,strObjectId)).get(0);

       DomainAccess.createObjectOwnershipForUserGroups(context,strObjectId,groupName,strBusinessObjectID,"Multiple Ownership For Object");
        DomainObject objInboxTask = new DomainObject();
        objInboxTask.setId(strObjectId);
        objInboxTask.setOwner(context, attrROValue);
		objInboxTask.setAttributeValue(context,DomainObject.ATTRIBUTE_ORIGINATOR,context.getUser());
        DomainRelationship.connect(context,objInboxTask, strRelationship, group);
        DomainRelationship.connect(context,objInboxTask, strProjectTaskRel, group);

      } catch(Exception e) {
        // Any failure in these steps is rethrown as a FrameworkException carrying only the
        // message.
        throw new FrameworkException(e.getMessage());
      }
        return strObjectId;

      }

      /**
       * Creates a comma separated String for all the Route Attachments for a Task
       * @param context
       * @param taskId
       * @return the titles (or names) of the attached documents
       * @throws Exception
       */
      public static String getTaskAttachment(Context context, String taskId) throws Exception
      {
          // Joins the Title of each Document reached over outgoing Reference Document connections
          // with commas and no spaces, using the name when the Title is empty; titles Spec and
          // Plan give "Spec,Plan". An exception returns whatever had been built, possibly an empty
          // string.
          String attchList = new String();

          try
          {
              InboxTask task = new InboxTask(taskId);

              String relPattern = PropertyUtil.getSchemaProperty(context, "relationship_ReferenceDocument");
              String typePattern = PropertyUtil.getSchemaProperty(context, "type_Document");

              StringList objectSelects = new StringList();
              objectSelects.add(DomainConstants.SELECT_ID);
              objectSelects.add(DomainConstants.SELECT_NAME);
              objectSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);

              MapList relBusObjectList = task.getRelatedObjects(context,
                                                                  relPattern,                 // relationship pattern
                                                                  typePattern,            // object pattern
                                                                  objectSelects,                        // object selects
                                                                  null,                                // relationship selects
                                                                  false,                                // to direction
                                                                  true,                               // from direction
                                                                  (short) 1,                            // recursion level
                                                                  "",        // object where clause
                                                                  "");       // relationship where clause

              for(int i = 0; i < relBusObjectList.size(); i++)
              {
                 Map objectIdMap = (Map)relBusObjectList.get(i);
                 String strbusName = (String)objectIdMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);

                 if(UIUtil.isNullOrEmpty(strbusName))
                 {
                    strbusName = (String)objectIdMap.get(DomainConstants.SELECT_NAME);
                 }

                 // The first entry is written without a leading comma; each later one is prefixed
                 // by a comma.
                 if (i == 0)
                     attchList = strbusName;
                 else
                     attchList = attchList + "," + strbusName;
              }

          }catch(Exception exp)
          {
            //Do nothing
          }
          return attchList;
      }

}
