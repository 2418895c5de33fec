/*
 * Manages route inbox tasks as business objects: delegating, accepting and reassigning them,
 * setting their titles, checking and deleting subroutes, creating tasks, listing user-group tasks,
 * and building content strings for notifications. The instance methods first read the task's own
 * values with one getInfo call, using "from[...]" select strings that reach the route through
 * Route Task and the assignee through Project Task. They then point the Project Task connection
 * and the route node relationship at the new assignee, change the owner and, for user groups, the
 * multiple-ownership entries. Last they send mail and 3D notifications. delegateTask, acceptTask
 * and reAssignTask each run inside a transaction they start themselves, and they abort and rethrow
 * as FrameworkException on any failure. The static helpers getTaskContent, addContentToList and
 * getTaskContentAsString build the comma-separated content lists that those notifications carry.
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
import java.util.HashSet;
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
 * Wraps an Inbox Task object that points to its route through an outgoing Route Task relationship
 * and to its current assignee (person, group, user group proxy or route task user) through an
 * outgoing Project Task relationship; most methods depend on that layout.
 */
public class InboxTask extends DomainObject {
    /**
     * Creates an unbound instance; setId must be called before any database method is used, as
     * setTaskTitle does when it reuses one instance across tasks.
     */
    public InboxTask() {
	super();
    }

    public InboxTask(String id) throws Exception {
	super(id);
    }

    /**
     * Binds to the object whose OID the decorated id carries, so it behaves like the String
     * constructor.
     */
    public InboxTask(DecoratedOid id) throws Exception {
	super(id.getOID());
    }

    public InboxTask(BusinessObject bo) throws Exception {
	super(bo);
    }

    /**
     * Read by delegateTask, where only the values "false" and "true" (in any case) lead to
     * different behaviour.
     */
    public static final String SELECT_ALLOW_DELEGATION = DomainObject
	    .getAttributeSelect(DomainObject.ATTRIBUTE_ALLOW_DELEGATION);

    /**
     * The selects below follow the task's outgoing Route Task relationship to the route, so each
     * returns a value of the route, not of the task.
     */
    protected static final String SELECT_ROUTE_ID = "from[" + RELATIONSHIP_ROUTE_TASK
	    + "].to.id";

    protected static final String SELECT_ROUTE_PHYSICAL_ID = "from[" + RELATIONSHIP_ROUTE_TASK
	    + "].to.physicalid";

    protected static final String SELECT_ROUTE_TYPE = "from[" + RELATIONSHIP_ROUTE_TASK
	    + "].to.type";

    protected static final String SELECT_ROUTE_OWNER = "from[" + RELATIONSHIP_ROUTE_TASK
	    + "].to.owner";

    protected static final String SELECT_ROUTE_NAME = "from[" + RELATIONSHIP_ROUTE_TASK
	    + "].to.name";

    /**
     * Unlike the other route selects, this one names the attribute by the literal "Title" instead
     * of a schema constant.
     */
    protected static final String SELECT_ROUTE_TITLE  = "from[" + DomainRelationship.RELATIONSHIP_ROUTE_TASK
           + "].to.attribute[Title]";

    /**
     * The task's Route Node ID attribute; Route.getRouteNodeRelId turns it into the id of the
     * matching route node relationship on the route.
     */
    public static final String SELECT_ROUTE_NODE_ID = DomainObject
	    .getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_NODE_ID);

    /**
     * Id of the Project Task connection itself; DomainRelationship.setToObject re-points this
     * connection when the assignee changes, so no new connection is created.
     */
    protected static final String SELECT_TASK_ASSIGNEE_CONNECTION = "from["
	    + RELATIONSHIP_PROJECT_TASK + "].id";

    /**
     * The assignee name selects below come back empty when the assignee is not a Person, which is
     * why callers check the assignee type before they join first and last name.
     */
    protected static final String SELECT_TASK_ASSIGNEE_FIRST_NAME = "from["
	    + RELATIONSHIP_PROJECT_TASK + "].to." + Person.SELECT_FIRST_NAME;

    protected static final String SELECT_TASK_ASSIGNEE_ID = "from["
	    + RELATIONSHIP_PROJECT_TASK + "].to.id";

    protected static final String SELECT_TASK_ASSIGNEE_LAST_NAME = "from["
	    + RELATIONSHIP_PROJECT_TASK + "].to." + Person.SELECT_LAST_NAME;

    protected static final String SELECT_TASK_ASSIGNEE_NAME = "from["
	    + RELATIONSHIP_PROJECT_TASK + "].to.name";

    protected static final String SELECT_TASK_ASSIGNEE_TYPE = "from["
	    + RELATIONSHIP_PROJECT_TASK + "].to.type";

    public static final String SELECT_TITLE = DomainObject
    .getAttributeSelect(DomainConstants.ATTRIBUTE_TITLE);

	protected static final String PERSON_WORKSPACE_LEAD_GRANTOR = PropertyUtil
	.getSchemaProperty("person_WorkspaceLeadGrantor");
    /**
     * Holds a symbolic schema name such as "role_Reviewer"; acceptTask and
     * checkIfTaskIsAssignedToGroupOrRole take the part before the first underscore to tell Role
     * from Group.
     */
    public static final String SELECT_ROUTE_TASK_USER=getAttributeSelect(ATTRIBUTE_ROUTE_TASK_USER);
    /**
     * This attribute will be used for limiting how much of the
     * content description is shown in notifications
     */
    public static final int MAX_LEN_OF_CNT_DESC_FOR_ROUTE_NOTIFICATIONS = 30;

    /**
     * Opening and closing fragments used to build "attribute[<name>]" select strings from
     * schema-resolved attribute names.
     */
    private static final String ATTRIBUTE_OPEN_BRAC = "attribute[";

    private static final String CLOSE_BRAC = "]";

    /**
     * Prefix for a "type.kindof[<type>]" select, whose value is a true/false string that
     * delegateTask compares with equalsIgnoreCase.
     */
    private static final String TYPE_KIND_OF = "type.kindof[";

    /**
     * Compared with equalsIgnoreCase against MQL and select output, so uppercase "TRUE" replies
     * also match.
     */
    private static final String TRUE = "true";

    private static final String FALSE = "false";

    private static final String TYPE = "type";

    private static final String TYPE_CAP = "Type";

    private static final String NAME = "name";

    private static final String NAME_CAP = "Name";

    private static final String FULL_NAME = "fullname";

    private static final String ROLE = "Role";

    private static final String GROUP = "Group";

    /**
     * IB_NAME, ROWNER and IB_TYPE are placeholder keys in the reassignment mail templates, paired
     * by position with the value arrays built in reAssignTask.
     */
    private static final String IB_NAME = "IBName";

    private static final String ROWNER = "ROwner";

    private static final String IB_TYPE = "IBType";

    /**
     * Same as the general lookup, fixed to the Inbox Task type.
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException {
		return getTypeAttributes(context, TYPE_INBOX_TASK);
    }

    /**
     * A normal user delegation: a task whose Allow Delegation attribute is "false" is refused.
     */
    public void delegateTask(Context context, String newOwnerId) throws FrameworkException {
		delegateTask(context, newOwnerId, false);
    }

    /**
     * Moves the task from its current assignee to newOwnerId, which may be a Person or a user
     * group proxy. A Person with an active absence delegate is replaced by that delegate. After
     * the move the method grants route access, updates ownership and sends mail. systemDelegation
     * skips the Allow Delegation check but also, since the absence check needs Allow Delegation to
     * be "true", skips absence substitution on tasks that forbid delegation.
     */
    public void delegateTask(Context context, String newOwnerId,boolean systemDelegation) throws FrameworkException {
		// Resolved before the transaction because it becomes the task owner when the new assignee
		// is a user group proxy.
		String personWorkSpaceLead = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");
		try {
    	// Opens an update transaction that is committed only at the end of the method or aborted
    	// in the outer catch, so the relationship, owner and ownership changes below stand or fall
    	// together.
    	ContextUtil.startTransaction(context, true);
		StringList busSelects = new StringList(12);
		busSelects.add(SELECT_TYPE);
    	busSelects.add(SELECT_ID);
    	busSelects.add(SELECT_NAME);
    	busSelects.add(SELECT_TITLE);
    	busSelects.add(SELECT_ALLOW_DELEGATION);
    	busSelects.add(SELECT_TASK_ASSIGNEE_CONNECTION);
    	busSelects.add(SELECT_TASK_ASSIGNEE_NAME);
    	busSelects.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
    	busSelects.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
    	busSelects.add(SELECT_TASK_ASSIGNEE_ID);
    	busSelects.add(SELECT_ROUTE_ID);
    	busSelects.add(SELECT_ROUTE_NODE_ID);
    	busSelects.add(SELECT_TASK_ASSIGNEE_TYPE);
    	busSelects.add(SELECT_PHYSICAL_ID);
    	busSelects.add(getAttributeSelect(ATTRIBUTE_ROUTE_INSTRUCTIONS));
    	busSelects.add(getAttributeSelect(ATTRIBUTE_ROUTE_ACTION));
    	// The scheduled completion date serves twice: as the due date in the notifications and as
    	// the reference day for the absence window check.
    	String attrSchedCompDate=ATTRIBUTE_OPEN_BRAC + DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE + CLOSE_BRAC;
    	busSelects.add(attrSchedCompDate);

    	String userGroup_Type=PropertyUtil.getSchemaProperty(context,"type_Group");
    	String userGroupProxy_Type=PropertyUtil.getSchemaProperty(context,"type_GroupProxy");

    	// One read of all task values; the later steps rely on these values, so the task should
    	// not be changed by another caller in between.
    	Map busInfo = getInfo(context, busSelects);

	    String allowDelegation = (String)busInfo.get(SELECT_ALLOW_DELEGATION);
	    String taskName = (String)busInfo.get(SELECT_NAME);
	    String taskInstructions = (String) busInfo.get(getAttributeSelect(ATTRIBUTE_ROUTE_INSTRUCTIONS));
		String taskRouteAction = (String) busInfo.get(getAttributeSelect(ATTRIBUTE_ROUTE_ACTION));
		String dureDate = "";
	    String routeUser="";
	    String routeUserKindOf="";
	    dureDate = (String) busInfo.get(attrSchedCompDate);

	    // Only the exact value "false" (any case) blocks a user delegation; an empty or missing
	    // attribute lets it through. The refusal is a localized FrameworkException, which the
	    // outer catch aborts and wraps again.
	    if ("false".equalsIgnoreCase(allowDelegation) && (systemDelegation == false)) {
			try{
					throw new FrameworkException(EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Beans.InboxTask.DelegationNotAllowed",context.getLocale()));
			}catch(FrameworkException exc){ }
			throw new FrameworkException(EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Beans.InboxTask.DelegationNotAllowed",context.getLocale()));
	    }

	    // Id of the current assignee, compared with the final target below to reject a delegation
	    // that changes nothing.
	    String oldOwnerId = (String)busInfo.get(SELECT_TASK_ASSIGNEE_ID);
	    // Builds "type.kindof[<GroupProxy type>]" so the read below shows whether the target is a
	    // user group proxy or a subtype of it.
	    String userGroupProxyType=TYPE_KIND_OF+userGroupProxy_Type+CLOSE_BRAC;

	    DomainObject personObj = new DomainObject();
	    personObj.setId(newOwnerId);


	    // The same three selects are reused for the absence delegate, so newOwnerName and
	    // userGroupInfo always describe the final target.
	    StringList selectOwnerStmtList = new StringList(2);
	    selectOwnerStmtList.add(NAME);
	    selectOwnerStmtList.add(userGroupProxyType);
	    selectOwnerStmtList.add(TYPE);

	    Map userGroupInfo=personObj.getInfo(context,selectOwnerStmtList);
	    String newOwnerName = (String)userGroupInfo.get(NAME);
	    // The isKindOf value will be "True", if it is UserGroupProxy
	    String isKindOf = (String)userGroupInfo.get(userGroupProxyType);
	    // Keeps the name of the target the caller chose; the absence notification reports it as
	    // DELEGATOR even after the target is swapped for the delegate.
	    String personName = newOwnerName;
	    boolean isAbsenceApplied = false;


	    // Check for Absence delegate is not required, if user group is selected as new delegate
		  if (TRUE.equalsIgnoreCase(allowDelegation) && !"true".equalsIgnoreCase(isKindOf)) {

		// Absence attribute names
	    String sPersonAttrDelegate  =  PropertyUtil.getSchemaProperty(context, "attribute_AbsenceDelegate");
	    // The absence check runs only when Allow Delegation is "true" and the target is not a user
	    // group proxy; these three schema names give the Person attributes for the delegate name
	    // and the absence window.
	    String sPersonAttrStartDate = PropertyUtil.getSchemaProperty(context, "attribute_AbsenceStartDate");
	    String sPersonAttrEndDate   =  PropertyUtil.getSchemaProperty(context, "attribute_AbsenceEndDate");

	    //Select Declaration
	    String sSelectPersonAttrDelegate   =  ATTRIBUTE_OPEN_BRAC + sPersonAttrDelegate + CLOSE_BRAC;
	    String sSelectPersonAttrStartdate  =  ATTRIBUTE_OPEN_BRAC + sPersonAttrStartDate + CLOSE_BRAC;
	    String sSelectPersonAttrEndDate    =  ATTRIBUTE_OPEN_BRAC + sPersonAttrEndDate + CLOSE_BRAC;

	    // Each value stays null when its attribute is empty, and any null turns the absence
	    // substitution off.
	    String objDelegateId = null;
	    Date objDelegateStDt = null;
	    Date objDelegateEndDt= null;
	    // The reference day defaults to now and becomes the task's due date when one is set. So a
	    // task due on day 10 goes to the delegate whose absence runs from day 5 to day 15, even
	    // when delegation happens on day 1.
	    Date dateCurrDate = new Date();
		  if (dureDate != null && !"".equals(dureDate.trim())) {
	    	dureDate = dureDate.trim();
	    	dateCurrDate = eMatrixDateFormat.getJavaDate(dureDate);
	    }


	    // Get the Delegate if exists from the newOwnerObject.
	    DomainObject newOwnerObject = DomainObject.newInstance(context,newOwnerId);
	    StringList objBusSelects = new StringList();
	    objBusSelects.add(sSelectPersonAttrDelegate);
	    objBusSelects.add(sSelectPersonAttrStartdate);
	    objBusSelects.add(sSelectPersonAttrEndDate);
	    objBusSelects.add(DomainObject.SELECT_TYPE);
		// Read from the target object; the absence attributes count only when its type is exactly
		// Person, so subtypes are left out.
		Map objBusInfo = newOwnerObject.getInfo(context, objBusSelects);
		String sType = (String)objBusInfo.get(DomainObject.SELECT_TYPE);
	    if(DomainConstants.TYPE_PERSON.equals(sType)){
	    	String sDelegate =(String)objBusInfo.get(sSelectPersonAttrDelegate);
	    	String sDelegateStDt    =(String)objBusInfo.get(sSelectPersonAttrStartdate);
	    	String sDelegateEndDt   =(String)objBusInfo.get(sSelectPersonAttrEndDate);

	    	if(sDelegate != null && !"".equals(sDelegate.trim())){
	    	    sDelegate = sDelegate.trim();
	    		// The delegate attribute holds a person name, which is turned into an object id
	    		// here so it can replace newOwnerId.
	    		objDelegateId = PersonUtil.getPersonObjectID(context,sDelegate);
	    	}
	    	if(sDelegateStDt != null && !"".equals(sDelegateStDt.trim())){
	    	    sDelegateStDt = sDelegateStDt.trim();
	    	    objDelegateStDt = eMatrixDateFormat.getJavaDate(sDelegateStDt);
	    	}
	    	if(sDelegateEndDt != null && !"".equals(sDelegateEndDt.trim())){
	    	    sDelegateEndDt = sDelegateEndDt.trim();
	    		objDelegateEndDt = eMatrixDateFormat.getJavaDate(sDelegateEndDt);
	    	}


	    	// The window is inclusive at both ends: start <= reference <= end. With start day 5,
	    	// end day 15 and reference day 15, the before() test fails but equals() passes, so the
	    	// delegate is used.
	    	if(objDelegateId != null && objDelegateStDt != null && objDelegateEndDt != null && (dateCurrDate.equals(objDelegateStDt) || dateCurrDate.after(objDelegateStDt)) && (dateCurrDate.before(objDelegateEndDt) || dateCurrDate.equals(objDelegateEndDt)))
	    	{
	    		// From here on newOwnerId and personObj name the absence delegate, and the
	    		// relationship updates below use personObj.
	    		newOwnerId = objDelegateId;
	    		personObj.setId(newOwnerId);
	    		isAbsenceApplied = true;
	    	}
	    }
	  }

	    // If Delegate Exists ( Absence Delegate Process ), get the Delegate Name and set it as
	    // object owner.
	    if(isAbsenceApplied)
	    {
	    	// Re-reads name and kind for the delegate. isKindOf is not refreshed, but absence only
	    	// runs when the chosen target was not a user group proxy.
	    	DomainObject newObjOwnerObject = DomainObject.newInstance(context,newOwnerId);
	    	userGroupInfo=newObjOwnerObject.getInfo(context,selectOwnerStmtList);
		    newOwnerName = (String)userGroupInfo.get(NAME);
	    }


	    // Checked after absence substitution, so picking someone whose active absence delegate is
	    // the current assignee is also refused with InvalidNewOwner.
	    if (oldOwnerId.equals(newOwnerId))
	    {
			try{
					throw new FrameworkException(EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Beans.InboxTask.InvalidNewOwner",context.getLocale()));
			}catch(FrameworkException exc){}

			throw new FrameworkException(EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Beans.InboxTask.InvalidNewOwner",context.getLocale()));
	    }

	    String oldOwnerName = (String)busInfo.get(SELECT_TASK_ASSIGNEE_NAME);

	    DomainObject oldOwnerObject = new DomainObject();
	    oldOwnerObject.setId(oldOwnerId);

	    String oldOwnerType = (String)busInfo.get(SELECT_TASK_ASSIGNEE_TYPE);
	    String oldOwnerFullName = "";

	    // Display name of the old assignee for the mail: first and last name for most assignee
	    // types, the group name for Group and GroupProxy, and otherwise the context user's full
	    // name.
	    if (!oldOwnerType.equals(PropertyUtil.getSchemaProperty(context, "attribute_RouteTaskUser")) && !userGroup_Type.equals(oldOwnerType) && !userGroupProxy_Type.equals(oldOwnerType)){
			oldOwnerFullName = ((String)busInfo.get(SELECT_TASK_ASSIGNEE_FIRST_NAME))
			+ " "
			+ ((String)busInfo.get(SELECT_TASK_ASSIGNEE_LAST_NAME));
	    } else {
			if(userGroup_Type.equals(oldOwnerType) || userGroupProxy_Type.equals(oldOwnerType)) {
				oldOwnerFullName=(String)busInfo.get(SELECT_TASK_ASSIGNEE_NAME);
			} else {
				oldOwnerFullName = PersonUtil.getFullName(context);
			}
	    }




	    // Re-points the existing Project Task connection to personObj, which is the absence
	    // delegate when one was applied, under the caller's own rights and before the context is
	    // elevated.
	    DomainRelationship.setToObject(context, (String)busInfo.get(SELECT_TASK_ASSIGNEE_CONNECTION), personObj);

	    String nodeID = (String) busInfo.get(SELECT_ROUTE_NODE_ID);
	    String routeId = (String) busInfo.get(SELECT_ROUTE_ID);
	    // The cast relies on newInstance returning a Route subclass for a route object.
	    Route routeObj=(Route) DomainObject.newInstance(context, routeId);

	    // Finds the route's node relationship for this task through the Route Node ID attribute,
	    // so the route definition follows the task to its new assignee.
	    String nodeRel=routeObj.getRouteNodeRelId(context,nodeID);

	    // The route node relationship and the task owner are updated with elevated rights.
	    try {

	    	// The node relationship and owner are changed as the pushed (elevated) user;
	    	// popContext in finally restores the caller even when setToObject or setOwner fails.
	    	ContextUtil.pushContext(context);

	    	DomainRelationship.setToObject(context, nodeRel, personObj);

	    	// For a user group target the owner becomes the workspace lead role, and the group
	    	// itself gets access through the multiple-ownership entry created below.
	    	if("true".equalsIgnoreCase(isKindOf)){
		    	  setOwner(context, personWorkSpaceLead);
		    }else{
		    	  setOwner(context, newOwnerName);
		    }
	    } catch (Exception e) {
	    	throw new FrameworkException(e);
	    } finally {
	    	 ContextUtil.popContext(context);

	    }

	    // Second read, this time of the route, for the name, physical id, owner, title and modeler
	    // type used in the notifications.
	    DomainObject routeObj1=new DomainObject();
	    routeObj1.setId(routeId);
	    StringList busSelects1 = new StringList();
		busSelects1.add(SELECT_NAME);
		busSelects1.add(SELECT_PHYSICAL_ID);
		busSelects1.add(SELECT_OWNER);
		busSelects1.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
		busSelects1.add(Route.SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);

	   Map busInfo1 = routeObj1.getInfo(context, busSelects1);
	   String routeName = (String)busInfo1.get(SELECT_NAME);
	   String routeTitle = (String)busInfo1.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);


        // Passes the new assignee's name, type and id together with the old assignee's name, type
        // and id from the first read, so route access can be adjusted for both sides.
        Route.grantAccessToNewAssignee(context, newOwnerName, personObj.getType(context), newOwnerId, routeId,
                routeObj.getType(context), routeObj.getName(context), (String)busInfo.get(SELECT_TASK_ASSIGNEE_NAME), (String)busInfo.get(SELECT_TASK_ASSIGNEE_TYPE),
                (String)busInfo.get(SELECT_TASK_ASSIGNEE_ID));
        //If the new owner is user group
        if("true".equalsIgnoreCase(isKindOf)){
			 // Uses the first logical name of the task; an empty list throws, which aborts the
			 // whole delegation.
			 String logicalName = (String)(DomainAccess.getLogicalNames(context, getId(context))).get(0);
			 DomainAccess.createObjectOwnershipForUserGroups(context, getId(context), newOwnerName,logicalName,"Multiple Ownership For Object");
		}
		//If older Task Assignee is user group ,remove old user group from ownership
		if(userGroup_Type.equals(oldOwnerType) || userGroupProxy_Type.equals(oldOwnerType)){
			 // When the old assignee was a group or user group proxy, its multiple-ownership entry
			 // on the task is removed so only the new assignee keeps that access.
			 DomainAccess.deleteObjectOwnership(context,getId(context), null, (String)busInfo.get(SELECT_TASK_ASSIGNEE_NAME),"Multiple Ownership For Object");
		}

	    // The mail goes to the new owner's name; the old owner is copied only when it was not a
	    // route task user or group type, and the context user is added once.
	    StringList toList = new StringList(1);
	    toList.add(newOwnerName);
	    StringList ccList = new StringList(1);
	    if (!oldOwnerType.equals(PropertyUtil.getSchemaProperty(context, "attribute_RouteTaskUser"))
	    		&& !userGroup_Type.equals(oldOwnerType) && !userGroupProxy_Type.equals(oldOwnerType))
	        ccList.add(oldOwnerName);
	    // Avoids listing the context user twice when the context user is the old owner.
	    if (!ccList.contains(context.getUser())) {
	        ccList.add(context.getUser());
	    }

		//get Inbox Task title
		String taskTitle = (String)busInfo.get(SELECT_TITLE);
		// A task without a Title is named in messages by its object name.
		if (UIUtil.isNullOrEmpty(taskTitle)){
			taskTitle = (String)busInfo.get(DomainObject.SELECT_NAME);
		}

	    busSelects.clear();
	    busSelects.add(SELECT_ID);
	    busSelects.add(SELECT_OWNER);
	    busSelects.add(SELECT_NAME);
	    busSelects.add(SELECT_TYPE);
	    busSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);

	    // Content objects attached to the route through Object Route, one level, sorted by name
	    // ascending so the four lists below come out in a fixed order.
	    MapList contentList = routeObj1.getRelatedObjects(context, DomainObject.RELATIONSHIP_OBJECT_ROUTE,
	    		"*", busSelects, EMPTY_STRINGLIST, true, false, (short) 1, "", "");
		contentList.addSortKey(SELECT_NAME, SortDirection.ASCENDING.toString(), String.class.getSimpleName());
		contentList.sort();

	    StringBuffer routeContents = new StringBuffer();
	    StringBuffer routeContentsId = new StringBuffer();
	    StringBuffer routeContentsType = new StringBuffer();
	    StringBuffer routeContentsTitles = new StringBuffer();

	    // Builds four parallel comma lists whose entries line up by position. Contents "B" and "A"
	    // sort to "A, B", so the id list reads "idA, idB".
	    for (int i = 0; i < contentList.size(); i++) {
		   	Map contentObj = (Map) contentList.get(i);

		   	// A separator is added before each entry after the first; the upper bound test always
		   	// holds inside the loop.
		   	if(i>0 && i<contentList.size() ) {
		   		routeContents.append(", ");
		   		routeContentsId.append(", ");
		   		routeContentsType.append(", ");
		   		routeContentsTitles.append(", ");
		   	}

		   	routeContents.append((String) contentObj.get(SELECT_NAME));
		   	routeContentsId.append((String)contentObj.get(SELECT_ID));
		   	routeContentsType.append((String)contentObj.get(SELECT_TYPE));
		   	routeContentsTitles.append((String)contentObj.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
		}


	    StringList objectList = new StringList(1);
		objectList.add(getId(context));

	    // Values for the Type, Name and fullname placeholders: task type, title, and old owner
	    // display name.
	    String[] messageValues1={(String)busInfo.get(SELECT_TYPE),taskTitle,oldOwnerFullName};
		String[] messageKeys1={TYPE,NAME,FULL_NAME};

		// First tries the program that builds detailed delegation mail. Only a FrameworkException
		// leads to the plain fallback mail; any other exception goes to the outer catch and aborts
		// the delegation.
		try
		{
			String strTaskId = (String)busInfo.get(SELECT_ID);
			String strBasePropFile = MessageUtil.getBundleName(context);
			Map paramMap = new HashMap();
			paramMap.put("toList", toList);
			paramMap.put("ccList", ccList);
			paramMap.put("subjectKey", "emxFramework.Beans.InboxTask.NewDelegatorSubject");
			paramMap.put("messageKey", "emxFramework.Beans.InboxTask.NewDelegatorMessage");
			paramMap.put("messageKeys", messageKeys1);
			paramMap.put("messageValues", messageValues1);
			paramMap.put("objectIdList", objectList);
			// The company name is found from the task's vault and fills the mail's company field.
			paramMap.put("companyName", Company.getCompanyForVault(context,getVault()).getName());
			paramMap.put("basePropFile", strBasePropFile);
			paramMap.put("staskId",strTaskId);
			paramMap.put("routeId",routeId);
			paramMap.put("routeName",routeName);
			paramMap.put("ScheduledCompletionDate",dureDate);
			paramMap.put("staskName", taskName);
			paramMap.put("sRouteInstructions", taskInstructions);
			paramMap.put("taskRouteAction", taskRouteAction);

			JPO.invoke(context,"emxInboxTask",null,"getInboxTaskMailDetails",JPO.packArgs(paramMap),null);
		}
		catch (FrameworkException ex) {
		    // Fallback mail with the same subject, message keys and values; it is really sent only
		    // when emxFramework.Routes.EnableMails is "true".
		    MailUtil.sendNotification(context, toList, ccList, null,
			    "emxFramework.Beans.InboxTask.NewDelegatorSubject", null,
			    null, "emxFramework.Beans.InboxTask.NewDelegatorMessage",
			    messageKeys1, messageValues1, objectList, null, "true"
				    .equalsIgnoreCase(EnoviaResourceBundle
					    .getProperty(context,
						    "emxFramework.Routes.EnableMails")));
		}
		// The 3D notifications to the delegate and to the route owner go out only when an absence
		// delegate replaced the chosen target.
		if (isAbsenceApplied) {
	        // 3DSpace - Absence Notifications
	        List listRecipient = new ArrayList();
	        // userGroupInfo was re-read for the delegate, so this is the delegate's name while
	        // personName stays the originally chosen person.
	        String strNewOwnerName = (String)userGroupInfo.get(NAME);
	        listRecipient.add(strNewOwnerName);
	        Map<String, String> notificationDataMap = new HashMap<String, String>();

			notificationDataMap.put("ROUTE_ID", (String)busInfo1.get(SELECT_PHYSICAL_ID));

			notificationDataMap.put("ROUTE_NAME", routeTitle);
			notificationDataMap.put("ROUTE_OWNER",  (String)busInfo1.get(SELECT_OWNER));

			notificationDataMap.put("TASK_ID", (String)busInfo.get(SELECT_PHYSICAL_ID));
			notificationDataMap.put("TASK_NAME", taskTitle);
			notificationDataMap.put("TASK_ACTION", taskRouteAction);
			notificationDataMap.put("TASK_INSTRUCTION",  taskInstructions);

			notificationDataMap.put("DUE_DATE", dureDate);

			notificationDataMap.put("ROUTE_CONTENT_IDS",  routeContentsId.toString());
			notificationDataMap.put("ROUTE_CONTENT_TYPES",  routeContentsType.toString());
			notificationDataMap.put("ROUTE_CONTENT_TITLES",  routeContentsTitles.toString());
			notificationDataMap.put("ROUTE_CONTENTS",  routeContents.toString());
			notificationDataMap.put("TASK_ASSIGNEE",  strNewOwnerName);
			notificationDataMap.put("DELEGATOR",  personName);

			notificationDataMap.put("SENDER_USER",  context.getUser());

			// The task content string is computed from the route and this task's name; see
			// getTaskContent for how route and task content are combined.
			notificationDataMap.put("TASK_CONTENTS", getTaskContent(context, routeId, (String)busInfo.get(SELECT_NAME)));

			String route3DSenderSettingsDelegated = (String)busInfo1.get(Route.SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);

			// The notification implementation is chosen from the content type list and the route's
			// modeler type attribute.
			RouteTaskNotification oRouteTaskNotification = RouteTaskNotification.getInstance(context, routeContentsType.toString(), route3DSenderSettingsDelegated);
			oRouteTaskNotification.sendNewTaskAssignment3DNotificationToDelegatedPerson(context, notificationDataMap);
			oRouteTaskNotification.sendTaskDelegated3DNotificationToRouteOwner(context, notificationDataMap);
		}

	    // Reached only when every step above succeeded; nothing is committed before this point.
	    ContextUtil.commitTransaction(context);
			} catch (Exception e) {
					// Any failure, including the localized refusals above, rolls back all changes
					// and is rethrown wrapped in a FrameworkException.
					ContextUtil.abortTransaction(context);
					throw new FrameworkException(e);
			}
    }

    /**
     * Sets the title of the connect route node relationship (to be used by
     * ipm/mg) and the object title for the task
     *
     * @param context
     *            user context
     * @param routeObjectId
     *            routeObject
     *
     * @throws FrameworkException
     */

    public static void setTaskTitle(Context context, String routeObjectId)
    throws FrameworkException {
		// Gives every task of the route that has an empty Title its object name as Title, on both
		// the task and its route node relationship. The cast relies on newInstance returning a
		// Route.
		Route routeobj = (Route) DomainObject.newInstance(context, routeObjectId);
		MapList objList = new MapList();
		StringList busSelects = new StringList(3);
		busSelects.add(SELECT_ID);
		busSelects.add(SELECT_NAME);
		busSelects.add(SELECT_TITLE);
		busSelects.add(SELECT_ROUTE_NODE_ID);
		// We are getting objects only with empty title
		String busWhere = SELECT_TITLE + " == \"\"";
		objList = routeobj.getRelatedObjects(context, RELATIONSHIP_ROUTE_TASK,
			TYPE_INBOX_TASK, busSelects, null, true, false, (short) 1,
			busWhere, null);
		Map objDets = null;
		// One InboxTask instance is re-bound with setId for each task, which avoids an object per
		// row.
		InboxTask itObj = new InboxTask();
		for (int i = 0; i < objList.size(); i++) {
		    objDets = (Map) objList.get(i);
		    String taskTitle = (String) objDets.get(SELECT_NAME);
		    itObj.setId((String) objDets.get(SELECT_ID));
		    itObj.setAttributeValue(context, ATTRIBUTE_TITLE, taskTitle);
		    // set title for connect route node relationship as well.
		    String connectRelID = routeobj.getRouteNodeRelId(context,
			    (String) objDets.get(SELECT_ROUTE_NODE_ID));
		    // Sets the same title on the route node relationship that getRouteNodeRelId finds from
		    // the task's Route Node ID, so the task and the route definition match.
		    DomainRelationship drelObj = new DomainRelationship(
			    connectRelID);
		    drelObj.setAttributeValue(context, ATTRIBUTE_TITLE, taskTitle);
		}
    }

    /**
     * Returns true only when a Route Task User object hangs off the task's Project Task
     * relationship, the task's Route Task User value starts with "role" or "group" (any case), and
     * the context user holds that role or group. Every other case returns false.
     */
    public boolean checkIfTaskIsAssignedToGroupOrRole(Context context)
    throws FrameworkException {
		StringList selectables = new StringList(1);
		selectables.add(SELECT_ID);
		// Reads the task's own id to build a plain DomainObject for the expansion.
		Map taskInstanceMap = this.getInfo(context, selectables);
		String taskid = (String) taskInstanceMap.get(SELECT_ID);
    	DomainObject objTask = new DomainObject();
    	objTask.setId(taskid);


	   	// On getting the candidate to a Task.
	    MapList mapCandidateAssignees = objTask.getRelatedObjects(
		    	context,
			    RELATIONSHIP_PROJECT_TASK,
			    TYPE_ROUTE_TASK_USER,
				selectables,
				EMPTY_STRINGLIST,
				false,
				true,
				(short) 1,
				"",
				"");
	    if (mapCandidateAssignees.size() > 0) {
			// The value must contain an underscore: for "role_Reviewer" the prefix is "role" and
			// the schema lookup gives the real role name; without one, substring(0, -1) throws.
			String strCandidateType = getAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER);
			if (UIUtil.isNotNullAndNotEmpty(strCandidateType)) {
				String strType = strCandidateType.substring(0, strCandidateType.indexOf("_"));
				String strName = PropertyUtil.getSchemaProperty(context, strCandidateType);
				String user = context.getUser();
			    if ((ROLE.equalsIgnoreCase(strType))
					|| (GROUP.equalsIgnoreCase(strType))) {

					// The MQL command prints the isassigned[<name>] flag for the context user; the
					// reply is lowercased and compared with "true".
					String isUserRole = MqlUtil.mqlCommand(context, "print person $1 select $2 dump",
				        		true, new String[]{user, "isassigned["+strName+"]"}).toLowerCase();
					return isUserRole.equals(TRUE) ? true : false;
			    } else {
					return false;
			    }
			}
		}

	return false;
    }


    /*
     * This method is used to find out if user is a member of the Assigned User Group for the task 
     * @param context user context
     * return if the context user is the member of assigned User group Return true
     * else Return false
     */
    public boolean checkIfTaskIsAssignedToUserGroup(Context context)
    throws FrameworkException {
		// Same idea for user groups: the "from[Project Task].to" value, taken from the task, is
		// used as the assignee's name. The membership test runs only when a GroupProxy-type
		// assignee is connected.
		String typeFrom = "from[" + RELATIONSHIP_PROJECT_TASK + "].to";
		StringList selectables = new StringList(1);
		String typeUserGroup = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
    	selectables.add(SELECT_ID);
    	selectables.add(typeFrom);
    	Map taskInstanceMap = this.getInfo(context, selectables);
    	String taskid = (String) taskInstanceMap.get(SELECT_ID);
    	DomainObject objTask = new DomainObject();
    	objTask.setId(taskid);


	   	// On getting the candidate to a Task.
	    MapList mapCandidateAssignees = objTask.getRelatedObjects(
		    	context,
			    RELATIONSHIP_PROJECT_TASK,
			    typeUserGroup,
				selectables,
				EMPTY_STRINGLIST,
				false,
				true,
				(short) 1,
				"",
				"");
	    if (mapCandidateAssignees.size() > 0) {
	    					// With no assignee name the method returns false instead of running
	    					// the membership command.
	    					String ownerName = (String) taskInstanceMap.get(typeFrom);	
	    					if (UIUtil.isNotNullAndNotEmpty(ownerName)) {
	    							String user = context.getUser();
		    		    			String isUserMember = MqlUtil.mqlCommand(context, "print person $1 select $2 dump", 
		    		    									true, new String[]{user, "isassigned["+ownerName+"]"}).toLowerCase();
		    		    			return isUserMember.equals(TRUE) ? true : false;
	    					}
	    					else{
	    						return false;
	    					}
	   }
	return false;
    }



    // implements the accept task method which performs the tasks to be
    // performed when a user accepts the task.
    public void acceptTask(Context context) throws FrameworkException {
	    try {
	    	// Read before pushContext, so this is the accepting user's Person and not the elevated
	    	// user.
	    	Person person = Person.getPerson(context);

			String attrSchedCompDate=ATTRIBUTE_OPEN_BRAC + PropertyUtil.getSchemaProperty(context, "attribute_ScheduledCompletionDate") + CLOSE_BRAC;

	    	String sTaskObjectType = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),"emxFramework.Type.Inbox_Task");

	    	// The context is pushed before the transaction starts and popped in finally after
	    	// commit or abort, so that order must be kept.
	    	ContextUtil.pushContext(context);
			ContextUtil.startTransaction(context, true);

		    StringList busSelects = new StringList(10);
		    busSelects.add(SELECT_ID);
		    busSelects.add(SELECT_TYPE);
		    busSelects.add(SELECT_NAME);
			busSelects.add(SELECT_TITLE);
			busSelects.add(SELECT_ROUTEINSTRUCTIONS);
			busSelects.add(ATTRIBUTE_OPEN_BRAC + DomainConstants.ATTRIBUTE_ROUTE_ACTION + CLOSE_BRAC);
		    busSelects.add(SELECT_ALLOW_DELEGATION);
		    busSelects.add(SELECT_PHYSICAL_ID);
        	busSelects.add(attrSchedCompDate);
		    busSelects.add(SELECT_TASK_ASSIGNEE_CONNECTION);
		    busSelects.add(SELECT_TASK_ASSIGNEE_NAME);
		    busSelects.add(SELECT_TASK_ASSIGNEE_TYPE);
		    busSelects.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
		    busSelects.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
		    busSelects.add(SELECT_TASK_ASSIGNEE_ID);
		    busSelects.add(SELECT_ROUTE_ID);
			busSelects.add(SELECT_ROUTE_PHYSICAL_ID);
		    busSelects.add(SELECT_ROUTE_NODE_ID);
		    busSelects.add(SELECT_ROUTE_TASK_USER);
		    busSelects.add(Route.SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE_WITH_TASK);
			String attrCandidateType =SELECT_ROUTE_TASK_USER;
			
			Map busInfo = getInfo(context, busSelects);
			// The Route Task User value holds a symbolic name such as "group_Approvers"; its
			// prefix decides the assignee kind when the assignee is not a group object.
			String attrCandidateVal=(String)busInfo.get(attrCandidateType);
			String strTaskId=(String)busInfo.get(SELECT_ID);
			String assigneeType 		= (String) busInfo.get(SELECT_TASK_ASSIGNEE_TYPE);
			String assigneeOfTask 		= "";
			boolean isGroupOrRole   = false;
			String attrType 			= "";
			String userGroup_Type		= PropertyUtil.getSchemaProperty(context,"type_Group");
			String userGroupProxy_Type	= PropertyUtil.getSchemaProperty(context,"type_GroupProxy");
			//In case of User Group , the Value of attrType will be "UserGroup"
			if(userGroup_Type.equals(assigneeType) || userGroupProxy_Type.equals(assigneeType)) {
				attrType ="UserGroup";
				assigneeOfTask = (String)busInfo.get(SELECT_TASK_ASSIGNEE_NAME);
			} 
			else{
	    		// Needs a non-empty value with an underscore; the prefix ("role" or "group") is
	    		// compared with ROLE and GROUP ignoring case.
	    		attrType = attrCandidateVal.substring(0, attrCandidateVal.indexOf("_"));
				assigneeOfTask = PropertyUtil.getSchemaProperty(context, attrCandidateVal);
			}
					
	    	String strAssigneeDispName = "";	    	
	    	// Roles and groups get their localized admin name for display and set isGroupOrRole,
	    	// which later suppresses the 3D acceptance notification.
	    	if (ROLE.equalsIgnoreCase(attrType)) {
	    		strAssigneeDispName = EnoviaResourceBundle.getAdminI18NString(context, "Role", assigneeOfTask, context.getSession().getLanguage());
	    		isGroupOrRole = true;
			}
		    if (GROUP.equalsIgnoreCase(attrType)) {
				isGroupOrRole = true;
				strAssigneeDispName = EnoviaResourceBundle.getAdminI18NString(context, "Group", assigneeOfTask, context.getSession().getLanguage());
		    }
		    if("UserGroup".equalsIgnoreCase(attrType)) {
		    	strAssigneeDispName = assigneeOfTask;
		    }
		    // The accepting user's name, used as owner and as the main recipient.
		    String strUserFName = person.getInfo(context, SELECT_NAME);


			// The existing Project Task connection is re-pointed to the accepting person, so the
			// task leaves the shared assignee.
			DomainRelationship.setToObject(
				context,
				(String) busInfo.get(SELECT_TASK_ASSIGNEE_CONNECTION),
				person);

		    String nodeID = (String) busInfo.get(SELECT_ROUTE_NODE_ID);
		    Route routeObj = (Route) DomainObject.newInstance(context,(String) busInfo.get(SELECT_ROUTE_ID));
		    String nodeRel = routeObj.getRouteNodeRelId(context, nodeID);
		    DomainObject routeObj1 = new DomainObject((String) busInfo.get(SELECT_ROUTE_ID));
		    DomainRelationship.setToObject(context, nodeRel, person);
		    setOwner(context, strUserFName);
		    
			// Removes the user group's multiple-ownership entry, so members other than the
			// acceptor lose the access they had through the group.
			if("UserGroup".equals(attrType)) {
				DomainAccess.deleteObjectOwnership(context, strTaskId, null, assigneeOfTask, "Multiple Ownership For Object");	
			}
			
			
			InboxTask itask = (InboxTask) DomainObject.newInstance(context,
			    DomainConstants.TYPE_INBOX_TASK, "Team");
		    itask.setId((String) busInfo.get(SELECT_ID));

			/*
			 * The Route Task User attribute is cleared unless the responsible role is to be preserved
			 */
			String preserveResponsibleRole ="";
			try{
	    		 preserveResponsibleRole = EnoviaResourceBundle.getProperty(context,"emxFramework.Routes.ResponsibleRoleForSignatureMeaning.Preserve");
	    	}catch(Exception e){
	    		preserveResponsibleRole ="false";
	    	}
	    	if(UIUtil.isNotNullAndNotEmpty(preserveResponsibleRole) && preserveResponsibleRole.equals("false")) {
	    		itask.setAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_TASK_USER,"");
	    	}
			
			// The same attribute on the route node relationship is always cleared; any failure
			// here is ignored and does not abort the acceptance.
			try{
				DomainRelationship droutenode = 
						new  DomainRelationship(nodeRel);
				droutenode.setAttributeValue(context,DomainObject.ATTRIBUTE_ROUTE_TASK_USER,"");
			}catch(Exception e){
			}
		    // The select list is reused for both the route content and the route itself, including
		    // grantor and grantee access selects.
		    busSelects.clear();
		    busSelects.add(SELECT_ID);
		    busSelects.add("grantor");
		    busSelects.add("grantee");
		    busSelects.add("granteeaccess");
		    busSelects.add(SELECT_OWNER);
		    busSelects.add(SELECT_NAME);
		    busSelects.add(SELECT_TYPE);
			busSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
			String sRouteId = ((String) busInfo.get(SELECT_ROUTE_ID));
			String routePhysicalId = ((String) busInfo.get(SELECT_ROUTE_PHYSICAL_ID));
		    routeObj1.setId(sRouteId);

		    StringList selRouteSelects = new StringList();
		    selRouteSelects.add(ATTRIBUTE_OPEN_BRAC + DomainConstants.ATTRIBUTE_MODELER_TYPE + CLOSE_BRAC);

		    MapList contentList = routeObj1.getRelatedObjects(context,
						DomainObject.RELATIONSHIP_OBJECT_ROUTE, "*", busSelects,
						selRouteSelects, true, false, (short) 1, "", "");
			contentList.addSortKey(SELECT_NAME, SortDirection.ASCENDING.toString(), String.class.getSimpleName());
			contentList.sort();

			// Chooses between the mail table with content columns and the one without.
			boolean isDocument = (contentList.size() > 0) ? true
					: false;
			StringBuffer contName = new StringBuffer();
			StringBuffer contLinks = new StringBuffer();
			StringBuffer contDesc = new StringBuffer();
			StringBuffer routeContentsId = new StringBuffer();
			StringBuffer routeContentsType = new StringBuffer();
			StringBuffer routeContentsTitles = new StringBuffer();
			String modelerType = "";

			// For each content object, sorted by name, this adds its name, id, type and title, an
			// HTML link built by a program call, and a description cut by whole words to at most
			// 30 characters; mail fields are separated by two line breaks and the others by
			// commas.
			for (int i = 0; i < contentList.size(); i++) {
		    	Map contentObj = (Map) contentList.get(i);
				
							if (i > 0) {
									contLinks.append("<br/><br/>");
									contDesc.append("<br/><br/>");
									contName.append(", ");
									routeContentsId.append(", ");
									routeContentsType.append(", ");
									routeContentsTitles.append(", ");
							}
				    		contName.append((String)contentObj.get(SELECT_NAME));
				    		routeContentsId.append((String)contentObj.get(SELECT_ID));
				    		routeContentsType.append((String)contentObj.get(SELECT_TYPE));
				    		routeContentsTitles.append((String)contentObj.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
							contLinks.append((String) JPO.invoke(context,
								"emxNotificationUtil", null,
								"getObjectLinkHTMLFromMap",
								JPO.packArgs(contentObj), String.class));
							contDesc.append(FrameworkUtil.stripString((String) contentObj
								.get(SELECT_DESCRIPTION), MAX_LEN_OF_CNT_DESC_FOR_ROUTE_NOTIFICATIONS,
								FrameworkUtil.StripStringType.WORD_STRIP));

		    	// The modeler type of the last content object, in sorted order, that has one
		    	// decides which 3D notification implementation is used.
		    	String modelerTypeAttrValue = (String)contentObj.get("attribute[" + DomainConstants.ATTRIBUTE_MODELER_TYPE + "]");
		    	if(UIUtil.isNotNullAndNotEmpty(modelerTypeAttrValue)) {
		    		modelerType = modelerTypeAttrValue;
				}
			}

			Map routeInfo = routeObj1.getInfo(context, busSelects);
			// The task cannot be accepted while the route owner is inactive
	    	String strOwner = (String) routeInfo.get("owner");
	    	if(UIUtil.isNotNullAndNotEmpty(strOwner)){
	    		String strOwnerState = Person.getPerson(context, strOwner, true).getInfo(context, DomainObject.SELECT_CURRENT);
	    		if(!DomainObject.STATE_PERSON_ACTIVE.equalsIgnoreCase(strOwnerState)) {
				    throw new FrameworkException (EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(),"emxComponents.InboxTask.AcceptTask.RouteOwnerInactive").replace("<user_action>",EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(),
				            "emxComponents.Inbox.AcceptTask")).replace("<route_owner>",strOwner));
	    		}
    		}
			// The route's own values are put at the front of the content list.
			contentList.add(0, routeInfo);

		    String enableAcceptanceMails="";
		    String isAcceptMail="";
		    try{
			    // A missing property means notifications are on; only the value "false" turns them
			    // off.
			    enableAcceptanceMails=EnoviaResourceBundle.getProperty(context,"emxComponentsRoutes.InboxTask.EnableAcceptanceNotification");
		    }catch(Exception ex){
				enableAcceptanceMails="true";
		    }

		    boolean isAcceptanceMail="false".equalsIgnoreCase(enableAcceptanceMails)?false:true;

		    if(isAcceptanceMail){
				StringList toList = new StringList(1);
				toList.add(strUserFName);
			    StringList ccList = new StringList(1);

			    List<String> listRecipient = new ArrayList<String>();
				listRecipient.add(strUserFName);

				// For a user group, every project group member and the context user are copied.
				// The display name then becomes the proxy's Title from the temp query dump, which
				// starts with type, name and revision, so element 3 is the title: "T~UG1~-~Design
				// Team" gives "Design Team".
				if (attrType.equals("UserGroup")) {

						MapList ml=new MapList();
						ml = FrameworkUtil.getProjectGroupAssignees(context,
								(String) busInfo.get(SELECT_TASK_ASSIGNEE_ID));
						Map mapValue = null;
						if (ml.size() > 0) {
								for (Iterator iter = ml.iterator(); iter.hasNext();) {
										mapValue = (Map) iter.next();
										ccList.add((String) mapValue.get(DomainConstants.SELECT_NAME));
								}
						}

						ccList.add(context.getUser()); // send to current User and current
				    // Person too.

						// The user group is displayed by its title
						strAssigneeDispName = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5",
								new String[]{userGroupProxy_Type, strAssigneeDispName, "-", DomainConstants.SELECT_ATTRIBUTE_TITLE, "~"}).split("~")[3];
						// The user type shown in the message becomes the localized Group label.
						attrType = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
								"emxFramework.Type.Group");
				}
				else {
			   		ccList.add(assigneeOfTask);
				}

				// Merges the copy list into the 3D recipients without duplicates, keeping the
				// acceptor first.
				for (Iterator iter = ccList.iterator(); iter.hasNext();) {
					String recipient = (String) iter.next();
					if (!listRecipient.contains(recipient)) {
						listRecipient.add(recipient);
					}
				}

				// Mail plus icon mail when EnableMails is "true", otherwise icon mail only.
				String enableMails = EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.EnableMails");

				Map notificationMap = new HashMap();

				notificationMap.put("subject", "emxFramework.Beans.InboxTask.TaskAcceptedSubject");
			    String[] subjectKeys = { NAME };
				String[] subjectValues = { (String) busInfo.get(SELECT_NAME) };
			    notificationMap.put("subjectKeys",subjectKeys );
				notificationMap.put("subjectValues", subjectValues);
				notificationMap.put("message", "emxFramework.Beans.InboxTask.TaskAcceptedMessage");
				String[] messageKeys = { TYPE, NAME, FULL_NAME, "userType",
								"newAssignee"};
				String[] messageValues = { sTaskObjectType,(String) busInfo.get(SELECT_NAME), strAssigneeDispName, attrType,
								strUserFName };
				notificationMap.put("messageKeys",messageKeys );
				notificationMap.put("messageValues", messageValues);

				String hrefTask = (String) JPO.invoke(context, "emxNotificationUtil",
			    		null, "getObjectLinkHTMLFromMap", JPO.packArgs(busInfo), String.class);
				String hrefRoute = (String) JPO.invoke(context, "emxNotificationUtil",
			    		null, "getObjectLinkHTMLFromMap", JPO.packArgs(routeInfo), String.class);

			    if (isDocument) {
					notificationMap.put("tableHeader", "emxFramework.ProgramObject.eServicecommonInitiateRoute.TableWithContentHeader");
					notificationMap.put("tableRow", "emxFramework.ProgramObject.eServicecommonInitiateRoute.TableWithContentData");
					notificationMap.put("tableRowKeys", new String[] { "TaskType", "RouteName", "TaskName", "DueDate",
							     "Instructions", "Content", "ContentDescription"});
					notificationMap.put("tableRowValues",
						new String[] { (String)busInfo.get(SELECT_TYPE), hrefRoute, hrefTask,
						(String)busInfo.get(attrSchedCompDate),(String)busInfo.get(SELECT_ROUTEINSTRUCTIONS),contLinks.toString(),contDesc.toString()});
			    } else {
					notificationMap.put("tableHeader", "emxFramework.ProgramObject.eServicecommonInitiateRoute.TableHeader");
					notificationMap.put("tableRow", "emxFramework.ProgramObject.eServicecommonInitiateRoute.TableData");
					notificationMap.put("tableRowKeys",	new String[] { "TaskType", "RouteName", "TaskName", "DueDate", "Instructions"});
					notificationMap.put("tableRowValues",
						new String[] { (String)busInfo.get(SELECT_TYPE), hrefRoute, hrefTask,
						(String)busInfo.get(attrSchedCompDate),(String)busInfo.get(SELECT_ROUTEINSTRUCTIONS)});
			    }

				// The click link carries the base URL, with "&tenant=<tenant>" added when the
				// context has a tenant.
				notificationMap.put("treeMenu",new String[1]);
				notificationMap.put("click",	"emxFramework.ProgramObject.eServicecommonInitiateRoute.ClickMyTasks");
			    String url = MailUtil.getBaseURL(context);
			    String[] clickUrlKeys = { "url", "tenantinfo" };
			    String[] clickUrlValues = {url,""};
			    String strTenant = context.getTenant();
			    if(UIUtil.isNotNullAndNotEmpty(strTenant))
			    {
			    	clickUrlValues[1]="&tenant="+strTenant;
			    }
				notificationMap.put("clickKeys",clickUrlKeys );
				notificationMap.put("clickValues", clickUrlValues);

				notificationMap.put("toList",new String[] {strUserFName});

				// The context user is copied only when it is not the name of the former assignee.
				if(!context.getUser().equals(assigneeOfTask))
					notificationMap.put("ccList",new String[] {context.getUser()});

				String strEmail = "";

				MailUtil.setTreeMenuName(context, strEmail);

				// The sending agent is switched to the route owner for this notification and set
				// back to the previous agent after it returns.
				String prevAgent = MailUtil.getAgentName(context);
				MailUtil.setAgentName(context, (String)routeInfo.get(SELECT_OWNER));

				Map paramMap = new HashMap();
		        paramMap.put("objectId", (String) busInfo.get(SELECT_ID));
		        paramMap.put("notificationName", "APPRouteTaskDelegatedEvent");
		        paramMap.put("payload", notificationMap);

		        if("true".equalsIgnoreCase(enableMails)) {
					paramMap.put("notifyType", "both");
				} else {
					paramMap.put("notifyType", "iconmail");
				}

				JPO.invoke(context,"emxNotificationUtil",null,"objectNotificationFromMap",JPO.packArgs(paramMap));

				MailUtil.setAgentName(context, prevAgent);

				// 3DS COMPASS
				String strTaskTitle = (String)busInfo.get(SELECT_TITLE);
				if (UIUtil.isNullOrEmpty(strTaskTitle)){
					strTaskTitle = (String)busInfo.get(SELECT_NAME);
				}

				// The 3D acceptance notification goes out only for user group assignees; role and
				// group assignees set isGroupOrRole above and skip it.
				if (!isGroupOrRole) {
					Map<String, String> notificationDataMap = new HashMap<String, String>();
					notificationDataMap.put("TASK_ID", (String)busInfo.get(SELECT_PHYSICAL_ID));
					notificationDataMap.put("ROUTE_ID", routePhysicalId);
					notificationDataMap.put("ROUTE_NAME", (String)routeInfo.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
					notificationDataMap.put("ROUTE_OWNER", strOwner);
					notificationDataMap.put("TASK_NAME", strTaskTitle);
					notificationDataMap.put("TASK_ACTION", (String)busInfo.get(ATTRIBUTE_OPEN_BRAC + DomainConstants.ATTRIBUTE_ROUTE_ACTION + CLOSE_BRAC));

					notificationDataMap.put("TASK_INSTRUCTION", (String)busInfo.get(SELECT_ROUTEINSTRUCTIONS));
					notificationDataMap.put("DUE_DATE", (String)busInfo.get(attrSchedCompDate));
					notificationDataMap.put("TASK_ASSIGNEE", strUserFName);
					notificationDataMap.put("OLD_ASSIGNEE_NAME", strAssigneeDispName);
									
					notificationDataMap.put("ROUTE_CONTENTS", contName.toString());
					notificationDataMap.put("ROUTE_CONTENT_IDS", routeContentsId.toString());
					notificationDataMap.put("ROUTE_CONTENT_TYPES", routeContentsType.toString());
					notificationDataMap.put("ROUTE_CONTENT_TITLES", routeContentsTitles.toString());

					notificationDataMap.put("SENDER_USER", strOwner);
					notificationDataMap.put("TASK_CONTENTS", getTaskContent(context, sRouteId, (String)busInfo.get(SELECT_NAME)));

					RouteTaskNotification oRouteTaskNotification = RouteTaskNotification.getInstance(context, routeContentsType.toString(), modelerType);
					oRouteTaskNotification.sendTaskAcceptance3DNotification(context, notificationDataMap, listRecipient);
				}
		    }			
		// Commit happens while still pushed; the finally block pops the context after commit or
		// abort.
		ContextUtil.commitTransaction(context);
		} catch (Exception e) {
	    ContextUtil.abortTransaction(context);
	    throw new FrameworkException(e);
	} finally {
        ContextUtil.popContext(context);
	}

    }

    /**
     * Returns the current assignee of the task for the specified Inbox Task
     * object.
     *
     * @param context
     *            User context
     *
     * @return String Assignee of the specified Inbox Task object.
     *
     * @throws FrameworkException
     *             If any underlying error occurs.
     *
     */

    public String getTaskAssignee(Context context) throws FrameworkException {

		// Returns the assignee name for Person, GroupProxy and Group assignees. For other
		// assignees it reads the symbolic Route Task User value from the route node relationship
		// and resolves it to the real role or group name.
		String strTaskAssignee = "";
		String userGroup_Type=PropertyUtil.getSchemaProperty(context,"type_GroupProxy");
		String group_Type=PropertyUtil.getSchemaProperty(context,"type_Group");
		try {
		    StringList selectables = new StringList();
		    selectables.add(SELECT_TASK_ASSIGNEE_TYPE);
		    selectables.add(SELECT_TASK_ASSIGNEE_NAME);
		    selectables.add(SELECT_ROUTE_NODE_ID);
		    selectables.add(SELECT_ROUTE_ID);

		    Map taskMap = this.getInfo(context, selectables);

		    // Condition added for InBox Tasks ASsigned to Persons
			if (DomainConstants.TYPE_PERSON.equals(taskMap
			            .get(SELECT_TASK_ASSIGNEE_TYPE))) {
		        strTaskAssignee = (String) taskMap.get(SELECT_TASK_ASSIGNEE_NAME);
		    } else if(userGroup_Type.equalsIgnoreCase((String) taskMap.get(SELECT_TASK_ASSIGNEE_TYPE))
					   || group_Type.equalsIgnoreCase((String) taskMap.get(SELECT_TASK_ASSIGNEE_TYPE))) {
				strTaskAssignee = (String) taskMap.get(SELECT_TASK_ASSIGNEE_NAME);
		    }
		    else {
		    	// else section for Roles/Groups
				String nodeID = (String) taskMap.get(SELECT_ROUTE_NODE_ID);
				Route routeObj = (Route) DomainObject.newInstance(context,
				    (String) taskMap.get(SELECT_ROUTE_ID));
				String nodeRel = routeObj.getRouteNodeRelId(context, nodeID);
				DomainRelationship droute = new  DomainRelationship(nodeRel);
				// The relationship is opened before reading the attribute and closed after.
				droute.open(context);
				nodeRel = droute.getAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER);
				droute.close(context);
				// Turns the symbolic value, for example "role_Reviewer", into the role name the
				// schema maps it to.
				strTaskAssignee = PropertyUtil.getSchemaProperty(context, nodeRel);
		    }

		} catch (MatrixException ex) {
		    throw new FrameworkException(ex);
		}

		return strTaskAssignee;

    }

    /**
     * Returns the current Assignee Id of the task for the specified Inbox Task
     * object.
     *
     * @param context
     *            User context
     *
     * @throws FrameworkException
     *             If any underlying error occurs.
     *
     */

    public String getTaskAssigneeId(Context context) throws FrameworkException {
		// Returns the assignee's id only when the assignee type is exactly Person; roles, groups
		// and user groups give an empty string.
		String strTaskAssignee = "";
		StringList selectables = new StringList();
		selectables.add(SELECT_TASK_ASSIGNEE_TYPE);
		selectables.add(SELECT_TASK_ASSIGNEE_ID);

		Map taskMap = this.getInfo(context, selectables);
		// Now if the condition is true if the Assignee of Task is Person,
		// returns the AssigneeId else returns blank.
		if (DomainConstants.TYPE_PERSON.equals(taskMap
		        .get(SELECT_TASK_ASSIGNEE_TYPE))) {
		    strTaskAssignee = (String) taskMap.get(SELECT_TASK_ASSIGNEE_ID);
		}
		return strTaskAssignee;
    }

    /**
     * Used from the Route Task Trigger method to check if the Complete action
     * of the task can be allowed or not.
     *
     * @param context
     *            User context
     * @return boolean True if the Task can be completed and False if the action
     *         is denied
     *
     * @exception FrameworkException
     *                If any underlying error occurs.
     */

    public boolean canCompleteTask(Context context) throws FrameworkException {
		// True when there are no subroutes or when every subroute reached from the task through
		// Task Subroute has Route Status "Finished" (any case). The loop stops at the first
		// unfinished subroute.
		String sRouteSubRouteRel = RELATIONSHIP_TASK_SUBROUTE;
		String sRouteSubRouteType = TYPE_ROUTE;
		boolean isSubRouteComplete = true;
		StringList objSelList = new StringList();
		objSelList.add(SELECT_ID);
		// get con subroutes
		MapList mlSubRoutes = getRelatedObjects(context,
			sRouteSubRouteRel, sRouteSubRouteType, objSelList, null,
			false, true, (short) 1, null, null);

		for (Iterator i = mlSubRoutes.iterator(); i.hasNext();) {
	    	// The cast expects getRelatedObjects to return Hashtable rows.
	    	Hashtable subRouteData = (Hashtable) i.next();
	    	String subRouteId = (String) subRouteData.get(SELECT_ID);
	    	DomainObject subRouteObj = DomainObject.newInstance(context,
			    subRouteId);
	    	String subRouteStatus = subRouteObj
			    .getInfo(context, "attribute["
				    + DomainObject.ATTRIBUTE_ROUTE_STATUS
				    + "]");
	    	if (!"Finished".equalsIgnoreCase(subRouteStatus)) {
				isSubRouteComplete = false;
				break;
	    	}

		}
		return isSubRouteComplete;
    }

    /**
     * deleteSubRoutes Deletes all the sub-routes of current route
     *
     * @param context
     *            user context
     * @param name
     *            Name of the new object
     * @param originatorName
     *            Name of originator
     * @throws FrameworkException
     */

    public void deleteSubRoutes(Context context, String name,
	    String originatorName) throws FrameworkException {

		// Deletes each route connected from the task through Task Subroute, one level, passing
		// name and originatorName to Route.deleteRouteObject.
		String sRouteSubRouteRel = RELATIONSHIP_TASK_SUBROUTE;
		String sRouteSubRouteType = TYPE_ROUTE;
		StringList objSelList = new StringList();
		objSelList.add(SELECT_ID);

		// get the list of all the sub routes connected to the
	        // task
		MapList mlSubRoutes = getRelatedObjects(context, sRouteSubRouteRel, sRouteSubRouteType,
								objSelList, null, false, true, (short) 1, "", "", null, null, null);

		for (Iterator i = mlSubRoutes.iterator(); i.hasNext();) {
		    // iterate through the related route ids one by one

		    Hashtable subRouteData = (Hashtable) i.next();
		    String subRouteId = (String) subRouteData.get(SELECT_ID);
		    Route subRouteObj = (Route) DomainObject.newInstance(context,
			    subRouteId, "Team");
		    subRouteObj.deleteRouteObject(context, name,
			    originatorName);
		}
    }

    /**
     * reAssignTask the assignment of current task from old assignee to new
     * assignee
     *
     * @param context
     *            user context
     * @param newAssigneeObj
     *            new assignee object
     * @param oldAssigneeType
     *            String to hold old assignee type (Person/Role/Group)
     * @param oldAssigneeName
     *            String to hold old assignee name
     * @param newAssigneeType
     *            String to hold new assignee type (Person/Role/Group)
     * @param newAssigneeName
     *            String to hold new assignee name
     *
     * @throws FrameworkException
     */

    public void reAssignTask(Context context, DomainObject newAssigneeObj,
	    String oldAssigneeType, String oldAssigneeName,
	    String newAssigneeType, String newAssigneeName)
    throws FrameworkException {

	// The 3D reassignment notification is not sent if this becomes true

    	boolean isGroupOrRole = false;
		// Re-points the task to newAssigneeObj and then adjusts owner and attributes by the new
		// assignee type. It collects the members of the new and old assignees and sends mail to
		// both sides. The 3D reassignment notification is sent only when neither side is a role or
		// group. All of this runs in one transaction.
		String personWorkSpaceLead = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");
		try {
			ContextUtil.startTransaction(context, true);
			String sElementKey   =  ATTRIBUTE_OPEN_BRAC + PropertyUtil.getSchemaProperty(context, "attribute_ScheduledCompletionDate") + CLOSE_BRAC;
			String sRouteStatus =  ATTRIBUTE_OPEN_BRAC + PropertyUtil.getSchemaProperty(context, "attribute_RouteAction") + CLOSE_BRAC;
			String enabledMails=EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.EnableMails");
			// Mail is sent only when EnableMails is exactly "true", ignoring case.
			boolean  isMailEnabled=false;
			if("true".equalsIgnoreCase(enabledMails)){
				isMailEnabled=true;
			}

		    StringList objSelects = new StringList(9);
		    objSelects.add(SELECT_TYPE);
		    objSelects.add(SELECT_NAME);
		    objSelects.add(SELECT_TITLE);
		    objSelects.add(SELECT_ID);
			objSelects.add(SELECT_PHYSICAL_ID);
		    objSelects.add(SELECT_TASK_ASSIGNEE_CONNECTION);
		    objSelects.add(SELECT_TASK_ASSIGNEE_NAME);
		    objSelects.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
		    objSelects.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
		    objSelects.add(SELECT_TASK_ASSIGNEE_ID);
		    objSelects.add(SELECT_ROUTE_ID);
			objSelects.add(SELECT_ROUTE_PHYSICAL_ID);
		    objSelects.add(SELECT_ROUTE_TYPE);
		    objSelects.add(SELECT_ROUTE_NAME);
			objSelects.add(SELECT_ROUTE_TITLE);
		    objSelects.add(SELECT_ROUTE_OWNER);
		    objSelects.add(SELECT_ROUTEINSTRUCTIONS);
		    objSelects.add(sElementKey);
		    objSelects.add(sRouteStatus);
			objSelects.add(Route.SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE_WITH_TASK);
		    Map tempMap = getInfo(context, objSelects);

		    String oldAssigneeConnectId = (String) tempMap
			    .get(SELECT_TASK_ASSIGNEE_CONNECTION);
		    // Holds the value of the assignee name select; it is later added by name to the old
		    // assignee mail list when the old assignee is a Person.
		    String oldAssigneeId = (String) tempMap
			    .get(SELECT_TASK_ASSIGNEE_NAME);
		    String routeId = (String) tempMap.get(SELECT_ROUTE_ID);
		    // The connection is re-pointed before any notification, so a later failure rolls this
		    // back with the abort.
		    DomainRelationship.setToObject(context, oldAssigneeConnectId, newAssigneeObj);

		    // Recipients on the new assignee side
		    StringList toList = new StringList();

		    // Recipients on the old assignee side
		    StringList oldAssigneeList = new StringList();
		    StringList ccList = new StringList();

		    // The context user is copied on both the new-assignee and the old-assignee mail.
		    ccList.add(context.getUser());
		    StringList objectList = new StringList(1);
		    objectList.add(getId(context));

		    // get Inbox Task title
		    String taskTitle = (String)tempMap.get(SELECT_TITLE);
		    if (taskTitle == null || taskTitle.equals(""))
		    	taskTitle = (String)tempMap.get(DomainObject.SELECT_NAME);

			objSelects.clear();
			objSelects.add(DomainObject.SELECT_ID);
			objSelects.add(DomainObject.SELECT_NAME);
			objSelects.add(DomainObject.SELECT_TYPE);
			objSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);

			Route routeObj = new Route(routeId);
		    // Route content is read and joined as in delegateTask: sorted by name, four comma
		    // lists aligned by position.
		    MapList contentList = routeObj.getRelatedObjects(context, DomainObject.RELATIONSHIP_OBJECT_ROUTE,
			"*", objSelects, EMPTY_STRINGLIST, true, false, (short) 1, "",
			"");
			contentList.addSortKey(SELECT_NAME, SortDirection.ASCENDING.toString(), String.class.getSimpleName());
			contentList.sort();

		    StringBuffer routeContents = new StringBuffer();
		    StringBuffer routeContentsId = new StringBuffer();
		    StringBuffer routeContentsType = new StringBuffer();
		    StringBuffer routeContentsTitles = new StringBuffer();
		    for (int i = 0; i < contentList.size(); i++) {
			   	Map contentObj = (Map) contentList.get(i);
			   	if(i>0){
			   		routeContents.append(", ");
			   		routeContentsId.append(", ");
			   		routeContentsType.append(", ");
			   		routeContentsTitles.append(", ");
			   	}
			   	routeContents.append((String) contentObj.get(SELECT_NAME));
			   	routeContentsId.append((String)contentObj.get(SELECT_ID));
			   	routeContentsType.append((String)contentObj.get(SELECT_TYPE));
			   	routeContentsTitles.append((String)contentObj.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
		    }

		    String oldName = null;

			// Shared 3D payload; the branches below add the task name and the new and old assignee
			// entries.
			Map paramMap = new HashMap();

			paramMap.put("ROUTE_ID", (String) tempMap.get(SELECT_ROUTE_PHYSICAL_ID));
			paramMap.put("ROUTE_NAME", (String) tempMap.get(SELECT_ROUTE_TITLE));
			paramMap.put("ROUTE_OWNER", (String) tempMap.get(SELECT_ROUTE_OWNER));
			paramMap.put("TASK_ID", (String) tempMap.get(SELECT_PHYSICAL_ID));
			paramMap.put("TASK_ACTION", (String) tempMap.get(sRouteStatus));
			paramMap.put("TASK_INSTRUCTION", (String) tempMap.get(SELECT_ROUTEINSTRUCTIONS));
			paramMap.put("DUE_DATE", (String) tempMap.get(sElementKey));
			paramMap.put("ROUTE_CONTENT_IDS", routeContentsId.toString());
			paramMap.put("ROUTE_CONTENT_TYPES", routeContentsType.toString());
			paramMap.put("ROUTE_CONTENT_TITLES", routeContentsTitles.toString());
			paramMap.put("ROUTE_CONTENTS", routeContents.toString());
			paramMap.put("SENDER_USER",  context.getUser());
			String strRoutePermission3DSetting = (String) tempMap.get(Route.SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE_WITH_TASK);
			RouteTaskNotification oRouteTaskNotification = RouteTaskNotification.getInstance(context, routeContentsType.toString(), strRoutePermission3DSetting);

		    // A Person assignee becomes owner and the Route Task User attribute is cleared, so the
		    // task no longer looks assigned to a role or group.
		    if (DomainConstants.TYPE_PERSON.equalsIgnoreCase(newAssigneeType)) {
		    	// If the Assignee is a Person
		    	setOwner(context, newAssigneeName);
		    	setAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_TASK_USER,"");

		    	toList.add(newAssigneeName);

		    	// A role or group old assignee sets isGroupOrRole, which suppresses the 3D
		    	// notification; its symbolic name is resolved and every assigned user goes on the
		    	// old assignee list.
		    	if (oldAssigneeType.equals("Role")) {
		    		isGroupOrRole = true;
		    		String strOldRoleName = PropertyUtil.getSchemaProperty(
		    				context, oldAssigneeName);
		    		Role oldrole = new Role(strOldRoleName);
		    		UserList userList = oldrole.getAssignments(context);
		    		for (int i = 0; i < userList.size(); i++) {
		    			oldAssigneeList.add(((User) userList.get(i)).toString());
		    		}
		    	} else if (oldAssigneeType.equals("Group")) {
		    		isGroupOrRole = true;
		    		String strOldGroupName = PropertyUtil.getSchemaProperty(
		    				context, oldAssigneeName);
		    		Group oldgroup = new Group(strOldGroupName);
		    		UserList userList = oldgroup.getAssignments(context);
		    		for (int i = 0; i < userList.size(); i++) {
		    			oldAssigneeList.add(((User) userList.get(i)).toString());
		    		}
		    	} else if (DomainConstants.TYPE_PERSON.equalsIgnoreCase(oldAssigneeType)) {
		    		String oldAssigneeFullName = ((String)tempMap
		    				.get(SELECT_TASK_ASSIGNEE_FIRST_NAME))
		    				+ " "
		    				+ ((String)tempMap.get(SELECT_TASK_ASSIGNEE_LAST_NAME));

		    		oldAssigneeList.add(oldAssigneeId);

		    	} else if ("UserGroup".equals(oldAssigneeType)) {
					// Changed to "User Group" for display only; the later branch tests on the type
					// already ran.
					oldAssigneeType="User Group";
		    		MapList ml=new MapList();
		    		// Members are fetched with the original name or id before oldAssigneeName is
		    		// replaced by the display title.
		    		ml=FrameworkUtil.getProjectGroupAssignees(context, oldAssigneeName);

		    		Map mapValue = null;

					// A plain name is looked up as a GroupProxy with a temp query; element 3 of
					// the "~"-separated dump is the Title. An object id is printed directly
					// instead. An empty title keeps the old value.
					if(!FrameworkUtil.isObjectId(context, oldAssigneeName)){

						String userGroupName = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5", new String[]{PropertyUtil.getSchemaProperty(context,"type_GroupProxy"), oldAssigneeName, "-", DomainConstants.SELECT_ATTRIBUTE_TITLE,"~"});
						userGroupName = userGroupName.split("~")[3];
						if(UIUtil.isNotNullAndNotEmpty(userGroupName)){
		    				oldAssigneeName =  userGroupName;
		    			}
					}else{
					String userGroupName = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{oldAssigneeName, DomainConstants.SELECT_ATTRIBUTE_TITLE});
		    			if(UIUtil.isNotNullAndNotEmpty(userGroupName)){
		    				oldAssigneeName =  userGroupName;
		    			}
		    		}
		    		if (ml.size() > 0) {
		    			for (Iterator iter = ml.iterator(); iter.hasNext();) {
		    				mapValue = (Map) iter.next();
		    				oldAssigneeList.add((String) mapValue.get(DomainConstants.SELECT_NAME));

		    			}
		    		}

		    	}

				String configType = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
					    "emxFramework.Type.Inbox_Task");
				
				// Message values line up by position with these keys: task type label, task title,
				// route type, route name and route owner.
				String[] messageKeys1={IB_TYPE,IB_NAME,TYPE_CAP,NAME_CAP,ROWNER};
		    	String[] messageValues1={configType,taskTitle,(String)tempMap.get(SELECT_ROUTE_TYPE),
		    		   (String)tempMap.get(SELECT_ROUTE_NAME),(String)tempMap.get(SELECT_ROUTE_OWNER)};

		    	String[] newMessageKeys={TYPE,NAME,FULL_NAME};
		    	String[] newMessageValues={configType,taskTitle,newAssigneeName};
				String companyName = null;
				// If the company cannot be found, the mails are sent with a null company name
				// instead of failing.
				try{companyName = Company.getCompanyForVault(context,getVault()).getName();}catch (Exception ex) {}

				MailUtil.sendNotification(context, toList, ccList, null,
					"emxFramework.ProgramObject.eServicecommonCreateRouteFromTemplate.SubjectAssignment",
					null, null, "emxFramework.ProgramObject.eServicecommonInitiateRoute.FirstMessage",
					messageKeys1, messageValues1, objectList, companyName, isMailEnabled);

				// The old assignee side gets a separate mail naming the new assignee.
				MailUtil.sendNotification(context, oldAssigneeList, ccList, null, "emxFramework.Beans.InboxTask.OldReassignSubjectPersonRoleGroup", null, null,
										  "emxFramework.Beans.InboxTask.OldReassignMessagePerson", newMessageKeys, newMessageValues, objectList,companyName, isMailEnabled);

				ArrayList lstToForPostNotification = new ArrayList();
				// Copies the recipients into a plain ArrayList for the 3D notification call.
				toList.forEach(recipient -> lstToForPostNotification.add(recipient));

				String taskName = (String)tempMap.get(SELECT_TITLE);
				if (UIUtil.isNullOrEmpty(taskName))
					taskName = (String)tempMap.get(DomainObject.SELECT_NAME);
								
				if(!isGroupOrRole){
					paramMap.put("TASK_NAME", taskName);
					paramMap.put("TASK_ASSIGNEE", newAssigneeName);
					paramMap.put("ASSIGNEE_TYPE", newAssigneeType);
					paramMap.put("OLD_ASSIGNEE_NAME", oldAssigneeName);
					paramMap.put("OLD_ASSIGNEE_TYPE", oldAssigneeType);

					List lstOldAssigneeNotification = new ArrayList();
					for (Iterator iter = oldAssigneeList.iterator(); iter.hasNext();) {
						lstOldAssigneeNotification.add((String) iter.next());
					}

					oRouteTaskNotification.sendTaskReassignment3DNotification(context, paramMap, lstToForPostNotification, lstOldAssigneeNotification);
				}
		    } else if (newAssigneeType.equals("Role") || newAssigneeType.equals("Group") || "UserGroup".equals(newAssigneeType)) {
		    	// If the Assignee is a Role
				if(!"UserGroup".equals(newAssigneeType)){
					// Roles and groups store their symbolic name in Route Task User, and then the
					// resolved role or group name becomes the owner, so the order of these two
					// steps matters.
					isGroupOrRole = true;
				   setAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_TASK_USER,newAssigneeName);
		    	   newAssigneeName = PropertyUtil.getSchemaProperty(context, newAssigneeName);
		           setOwner(context, newAssigneeName);
				}
				else{
					// A user group target makes the workspace lead role the owner and adds the
					// group as a multiple-ownership entry under the task's first logical name.
					setOwner(context, personWorkSpaceLead);
					String logicalName = (String)(DomainAccess.getLogicalNames(context, getId(context))).get(0);
					DomainAccess.createObjectOwnershipForUserGroups(context, getId(context), newAssigneeName, logicalName, "Multiple Ownership For Object");
				}
		    	// Get The list of Person belonging to a Role / Group.

		    	if (newAssigneeType.equals("Role")) {
		    		// Every user assigned to the resolved role is added to the new-assignee mail
		    		// list.
		    		Role newrole = new Role(newAssigneeName);
		    		UserList userList = newrole.getAssignments(context);
		    		for (int i = 0; i < userList.size(); i++) {
		    			toList.add(((User) userList.get(i)).toString());
		    		}
		    	} else if (newAssigneeType.equals("Group")) {
		    		Group newgroup = new Group(newAssigneeName);
		    		UserList userList = newgroup.getAssignments(context);
		    		for (int i = 0; i < userList.size(); i++) {
		    			toList.add(((User) userList.get(i)).toString());
		    		}
		    	} else if (newAssigneeType.equals("UserGroup")) {
		    		newAssigneeType = "User Group";
		    		MapList ml = new MapList();
					// Members come from the original name or id before newAssigneeName is replaced
					// by the group's title for display.
					ml=FrameworkUtil.getProjectGroupAssignees(context,newAssigneeName);
					if(!FrameworkUtil.isObjectId(context, newAssigneeName)){

						String userGroupName = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5", new String[]{PropertyUtil.getSchemaProperty(context,"type_GroupProxy"), newAssigneeName, "-", DomainConstants.SELECT_ATTRIBUTE_TITLE,"~"});
						userGroupName = userGroupName.split("~")[3];
						if(UIUtil.isNotNullAndNotEmpty(userGroupName)){
							newAssigneeName =  userGroupName;
						}
					}else{
						String userGroupName = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{newAssigneeName, DomainConstants.SELECT_ATTRIBUTE_TITLE});
						if(UIUtil.isNotNullAndNotEmpty(userGroupName)){
							newAssigneeName =  userGroupName;
						}
					}
					if (ml.size() > 0) {
		    			Map mapValue = null;
		    			for (Iterator iter = ml.iterator(); iter.hasNext();) {
		    				mapValue = (Map) iter.next();
		    				toList.add((String) mapValue.get(DomainConstants.SELECT_NAME));
		    			}
		    		}
		    	}

		    	// oldName fills the fullname placeholder of the old-side mail: the resolved role
		    	// or group name, "you" for a Person, or the user group's object name.
		    	if (oldAssigneeType.equals("Role")) {
		    		isGroupOrRole = true;
		    		oldName = PropertyUtil.getSchemaProperty(
		    				context, oldAssigneeName);
		    		Role oldrole = new Role(oldName);
		    		UserList userList = oldrole.getAssignments(context);
		    		for (int i = 0; i < userList.size(); i++) {
		    			oldAssigneeList.add(((User) userList.get(i)).toString());
		    		}
		    	} else if (oldAssigneeType.equals("Group")) {
		    		isGroupOrRole = true;
		    		oldName = PropertyUtil.getSchemaProperty(
		    				context, oldAssigneeName);
		    		Group oldgroup = new Group(oldName);
		    		UserList userList = oldgroup.getAssignments(context);
		    		for (int i = 0; i < userList.size(); i++) {
		    			oldAssigneeList.add(((User) userList.get(i)).toString());
		    		}
		    	} else if (DomainConstants.TYPE_PERSON.equalsIgnoreCase(oldAssigneeType)) {
		    			oldName = "you";

		    			oldAssigneeList.add(oldAssigneeId);

		    	} else if (oldAssigneeType.equals("UserGroup")) {
		    				// Here oldAssigneeName must be an object id, since it is used to build
		    				// a DomainObject; the group's ownership entry is removed by its name.
		    				oldName = new DomainObject(oldAssigneeName).getInfo(context, DomainConstants.SELECT_NAME);
							DomainAccess.deleteObjectOwnership(context,getId(context), null, oldName,"Multiple Ownership For Object");

		    			MapList userGroupList = new MapList();
		    			userGroupList = FrameworkUtil.getProjectGroupAssignees(context, oldAssigneeName);
	    			   
						oldAssigneeType="User Group";
						if(!FrameworkUtil.isObjectId(context, oldAssigneeName)){
							String userGroupName = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5", new String[]{PropertyUtil.getSchemaProperty(context,"type_GroupProxy"), oldAssigneeName, "-", DomainConstants.SELECT_ATTRIBUTE_TITLE,"~"});
							userGroupName = userGroupName.split("~")[3];
							if(UIUtil.isNotNullAndNotEmpty(userGroupName)){
								oldAssigneeName =  userGroupName;
							}
						}else{
							String userGroupName = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{oldAssigneeName, DomainConstants.SELECT_ATTRIBUTE_TITLE});
							if(UIUtil.isNotNullAndNotEmpty(userGroupName)){
								oldAssigneeName =  userGroupName;
							}
						}
	    			   
						if (userGroupList.size() > 0) {
							for (Iterator iter = userGroupList.iterator(); iter
									.hasNext();) {
								Map mapValue = (Map) iter.next();
								oldAssigneeList.add((String) mapValue
										.get(DomainConstants.SELECT_NAME));
							}
		    			}
		    	}

				// Subject placeholders: the new assignee's display name and its type label.
				String[] grActKeys = { "Name", "GroupOrRole" };
				String[] grActVals = { newAssigneeName, newAssigneeType };
				
				String configType = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
								"emxFramework.Type.Inbox_Task");
				String[] groupRoleKeys={IB_TYPE,IB_NAME,"GRName",TYPE_CAP,NAME_CAP,ROWNER};
				String[] groupRoleValues={configType,taskTitle,newAssigneeType,(String)tempMap.get(SELECT_ROUTE_TYPE),
										  (String)tempMap.get(SELECT_ROUTE_NAME),(String)tempMap.get(SELECT_ROUTE_OWNER)};

				String[] oldGroupRoleKeys={TYPE,NAME,FULL_NAME,NAME_CAP,"GroupOrRole"};
				String[] oldGroupRoleValues={configType,taskTitle,oldName,newAssigneeName,newAssigneeType};
				String companyName = null;
				try{companyName = Company.getCompanyForVault(context,getVault()).getName();}catch (Exception ex) {}

				MailUtil.sendNotification(context, toList, ccList, null,
					"emxFramework.ProgramObject.eServicecommonInitiateRoute.SubjectNotice3",
					grActKeys, grActVals, "emxFramework.ProgramObject.eServicecommonInitiateRoute.FirstMessage2",
					groupRoleKeys, groupRoleValues, objectList,companyName, isMailEnabled);

				   MailUtil.sendNotification(context, oldAssigneeList, ccList, null,
											"emxFramework.Beans.InboxTask.OldReassignSubjectPersonRoleGroup",
											null, null, "emxFramework.Beans.InboxTask.OldReassignMessageRoleGroup",
											oldGroupRoleKeys, oldGroupRoleValues, objectList,
											companyName, isMailEnabled);

		    	// isGroupOrRole is already true for a new role or group, so in this branch the 3D
		    	// notification only goes out for a user group target whose old assignee was a
		    	// Person or user group.
		    	if (!isGroupOrRole) {
					String taskTitle1 = (String) tempMap.get(SELECT_TITLE);
					if (UIUtil.isNullOrEmpty(taskTitle1))
						taskTitle1 = (String) tempMap.get(DomainObject.SELECT_NAME);

					ArrayList lstToRoleNotification = new ArrayList();
					toList.forEach(recipient -> lstToRoleNotification.add(recipient));

					ArrayList lstToOldGroupRoleNotification= new ArrayList();
					oldAssigneeList.forEach(recipient -> lstToOldGroupRoleNotification.add(recipient));

					paramMap.put("TASK_NAME", taskTitle1);
					paramMap.put("TASK_ASSIGNEE", newAssigneeName);
					paramMap.put("ASSIGNEE_TYPE", newAssigneeType);
					paramMap.put("OLD_ASSIGNEE_NAME", oldAssigneeName);
					paramMap.put("OLD_ASSIGNEE_TYPE", oldAssigneeType);

					oRouteTaskNotification.sendTaskReassignment3DNotification(context, paramMap, toList, oldAssigneeList);
		    	}
		    }
		    ContextUtil.commitTransaction(context);

		} catch (Exception ex) {
			// The stack trace is printed, the transaction is aborted, and the error is rethrown
			// wrapped.
			ex.printStackTrace();
			ContextUtil.abortTransaction(context);
		    throw new FrameworkException(ex);

		}

    }

    /**
     * Creates an Inbox Task object through the number generator program,
     * without connecting an assignee.
     * @param context
     * @return Map with the id, type, name and revision of the new object
     * @throws FrameworkException
     */

    public Map createInboxTask(Context context) throws FrameworkException
    {

    	// Runs the number generator program for the Inbox Task type in the context vault and
    	// splits its reply on "|".
    	String temp = MqlUtil.mqlCommand(context, "execute program $1 $2 $3 $4 $5 $6", true,
    			new String[]{"eServicecommonNumberGenerator.tcl", "type_InboxTask", "", "", "Null", context.getVault().getName()});

    	StringList tempStr = FrameworkUtil.split(temp,"|");

    	Map inbox=new HashMap();
    	// Only a reply with exactly 7 fields is accepted; fields 1 to 4 are trimmed into id, type,
    	// name and revision. Any other reply gives an empty map with no error.
    	if (tempStr.size() == 7)
    	{
    		String id = ((String)tempStr.get(1)).trim();
    		String type = ((String)tempStr.get(2)).trim();
    		String name = ((String)tempStr.get(3)).trim();
    		String revision = ((String)tempStr.get(4)).trim();
        	inbox.put("id", id);
        	inbox.put("type", type);
        	inbox.put("name", name);
        	inbox.put("revision", revision);
    	}
    	return inbox;
    }


    /**
     * This method for check if a "Responsible Role For Signature Meaning" is enabled or not.
     *
     * @param context
     * @return boolean
     * @throws Exception
     */
    public static boolean checkIfResponsibleRoleEnabled(Context context)
    		throws Exception {
    			// True only when both emxFramework.Routes.EnableFDA and the Preserve property are
    			// "true", ignoring case; a missing Preserve property counts as empty and gives
    			// false.
    			try {
    				String property = EnoviaResourceBundle.getProperty(context,
    						"emxFramework.Routes.EnableFDA");
    				String propertyaction = "";
    				try {
    					propertyaction = EnoviaResourceBundle
    					.getProperty(
    							context,
    							"emxFramework.Routes.ResponsibleRoleForSignatureMeaning.Preserve");
    				} catch (Exception e) {
    				}
    				return UIUtil.isNotNullAndNotEmpty(property)
    				&& UIUtil.isNotNullAndNotEmpty(propertyaction)
    				&& property.equalsIgnoreCase("true")
    				&& propertyaction.equalsIgnoreCase("true");
    			} catch (Exception e) {
    				// Any failure reading EnableFDA is rethrown as a plain Exception carrying only
    				// its localized message.
    				throw new Exception(e.getLocalizedMessage());
    			}
    }

    /**
     * Gets a list of tasks assigned to User Group current person belongs to.
     * @param context the eMatrix Context object
     * @return a MapList containing objects
     * @throws Exception if the operation fails
     *
     */

    @ProgramCallable
    public Object getTasksAssignedToContextUserGroup(Context context) throws Exception
    {
        // Lists the open Inbox Tasks assigned to user groups the context user belongs to. It
        // returns an empty list when the user is in no such group or when a step fails with an
        // exception that is turned into a FrameworkException.
        MapList mlReturnValue = new MapList();
        try  {

		String taskState = PropertyUtil.getSchemaProperty(context,"Policy",POLICY_INBOX_TASK,"state_Complete");
		String attrRoutAction= PropertyUtil.getSchemaProperty(context,"attribute_RouteAction");
		String attrScheduledCompletionDate= PropertyUtil.getSchemaProperty(context,"attribute_ScheduledCompletionDate");
		String attrActualCompletionDate= PropertyUtil.getSchemaProperty(context,"attribute_ActualCompletionDate");
		String routeScopeRel = PropertyUtil.getSchemaProperty(context,"relationship_RouteScope");
		String routeTaskRel = PropertyUtil.getSchemaProperty(context,"relationship_RouteTask");
		// Path from the task through its route and initiating route template to the id of the
		// template's owning organization, used to filter the results.
		String projectGroupOwner="from["+RELATIONSHIP_ROUTE_TASK+"].to.from["+RELATIONSHIP_INITIATING_ROUTE_TEMPLATE+"].to.to["+RELATIONSHIP_OWNING_ORGANIZATION+"].from.id";
		String attrRouteStatus = PropertyUtil.getSchemaProperty(context,"attribute_RouteStatus");
		String attr_RouteAction = ATTRIBUTE_OPEN_BRAC + attrRoutAction + CLOSE_BRAC;
		String attrScheduledCompletionDate1 = ATTRIBUTE_OPEN_BRAC + attrScheduledCompletionDate + CLOSE_BRAC;
		String taskTitle = DomainConstants.SELECT_ATTRIBUTE_TITLE;
		String attrActualCompletionDate1 = ATTRIBUTE_OPEN_BRAC + attrActualCompletionDate + CLOSE_BRAC;
		String sScopeRelType = "from["+routeTaskRel+"].to.to["+routeScopeRel+"].from.id";
		String sScopeName="from["+routeTaskRel+"].to.to["+routeScopeRel+"].from.name";
		String strRouteSelectable = "from["+routeTaskRel+"].to.id";
		String routeType= "from["+routeTaskRel+"].to.type";
		String route_Name= "from["+routeTaskRel+"].to.name";
		String route_Owner="from["+routeTaskRel+"].to.owner";
		String projectTaskName = "from["+RELATIONSHIP_PROJECT_TASK+"].to.name";
		String projectTaskTitle = "from["+RELATIONSHIP_PROJECT_TASK+"].to."+DomainConstants.SELECT_ATTRIBUTE_TITLE;
		String projectTaskType = "from["+RELATIONSHIP_PROJECT_TASK+"].to.type";
		String contextUserOrgRole = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");

		StringList objSelects = new StringList();
    	objSelects.add(SELECT_NAME);
    	objSelects.add(SELECT_ID);//To get Inbox Task id
    	objSelects.add(SELECT_TYPE);
    	objSelects.add(SELECT_DESCRIPTION);
    	objSelects.add(SELECT_OWNER);
    	objSelects.add(SELECT_CURRENT);
    	objSelects.add(attr_RouteAction);
    	objSelects.add(attrScheduledCompletionDate1);
    	objSelects.add(attrActualCompletionDate1);
    	objSelects.add(ATTRIBUTE_OPEN_BRAC+DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS+CLOSE_BRAC);
    	objSelects.add(ATTRIBUTE_OPEN_BRAC+DomainObject.ATTRIBUTE_ROUTE_TASK_USER+CLOSE_BRAC);
    	objSelects.add(taskTitle);
    	objSelects.add(sScopeRelType);
    	objSelects.add(sScopeName);
    	objSelects.add(strRouteSelectable);
    	objSelects.add(route_Name);
    	objSelects.add(route_Owner);
    	objSelects.add(routeType);
    	objSelects.add(projectTaskName);
    	objSelects.add(projectTaskTitle);
    	objSelects.add(projectTaskType);

    	// All  the roles of the user should be present.
    	String userName = context.getUser();
		// The user's roles include the user name itself, which is removed before the assignments
		// are classified.
		Vector vecCtxRoles = PersonUtil.getUserRoles(context, userName);
		// Removing the user itself from the Vector.
        vecCtxRoles.remove(context.getUser());
        // Getting the Name and IsTypeOfRoleMap.
		Map mapAssignmentsDetails = PersonUtil.getAssignmentsMap(context, context.getUser(), vecCtxRoles);
		// Role Object name.
		String strRoleName = null;
		StringList slProjectGroupAssignees = new StringList();
		 // Getting the iterator of the Role Vec.
        Iterator iterContextRolesVect = vecCtxRoles.iterator();

        while (iterContextRolesVect.hasNext())
        {
        	strRoleName = (String) iterContextRolesVect.next();

        	// Only assignments that the map reports as "projectgroup" count as user groups.
        	if ("projectgroup".equals((String) mapAssignmentsDetails.get(strRoleName))){
        		slProjectGroupAssignees.add(strRoleName);
			}
		}
        StringBuffer taskWhere = new StringBuffer();
		if(!slProjectGroupAssignees.isEmpty())
		{
					// Forming the Usergroup list
					String sUserGroupList = FrameworkUtil.join(slProjectGroupAssignees, ",");

					taskWhere.append("from["+RELATIONSHIP_PROJECT_TASK+"] == TRUE");
					// matchlist with "," as separator: for the list "UG1,UG2", a task assigned to
					// UG2 matches. The remaining terms leave out completed tasks and tasks of
					// stopped routes.
					taskWhere.append(" && from["+RELATIONSHIP_PROJECT_TASK+"].to.name matchlist \""+sUserGroupList+"\" \",\"");
					taskWhere.append(" && current!=\""+taskState+"\"");
					taskWhere.append(" && from["+routeTaskRel+"] == TRUE");
					taskWhere.append(" && from["+routeTaskRel+"].to.attribute["+attrRouteStatus+"] != Stopped");

					// Searches Inbox Task and its subtypes owned by the workspace lead role, which
					// user group tasks get as owner.
					mlReturnValue = DomainObject.findObjects(context,
				            //eType
				            new Pattern(TYPE_INBOX_TASK).getPattern(),
				            //eName
				            "*",
				            //eRev
				            "*",
				          //Owner
				            contextUserOrgRole,
				          //vault
				            null,
				          //where expression
				            taskWhere.toString(),
				          //expand Type
				            true,
				          //selectable
				            objSelects);

					  StringList inboxId = new StringList(mlReturnValue.size());
					  for (Iterator iter = mlReturnValue.iterator(); iter.hasNext();) {
					 		String type="";
					 		Map map = (Map)iter.next();
					 		type = (String) map.get("type");
					 		// Only exact Inbox Task rows go into the id list used for the
					 		// organization check.
					 		if(TYPE_INBOX_TASK.equals(type)){
					 			inboxId.addElement((String) map.get("id"));
					 		}
					 	  }

        /*
         * If User Group for the inbox task belongs to Owning Organization of the project, then User Group does not come as individual Task assignment
         * sections. It is added here to MapList list listed in sections of Task assigned to me.
         * */
					// Getting all the selects to get and set the Data.
    				String strUserGroupSelect = "from["+ DomainObject.RELATIONSHIP_PROJECT_TASK+"].to.type.kindof["+PropertyUtil.getSchemaProperty(context,"type_GroupProxy")+"]";
    				String strGroupSelect = "from["+ DomainObject.RELATIONSHIP_PROJECT_TASK+"].to.type.kindof["+PropertyUtil.getSchemaProperty(context,"type_Group")+"]";

    				StringList selectables = new StringList();
    				selectables.addElement(strUserGroupSelect);
    				selectables.addElement(strGroupSelect);
    				selectables.add(DomainConstants.SELECT_ID);
    				selectables.add(DomainConstants.SELECT_TYPE);

    				String strRel = DomainObject.RELATIONSHIP_MEMBER;

    				// Organizations the user belongs to through Member, with the person at the to
    				// end.
    				DomainObject Rdomain = PersonUtil.getPersonObject(context);
    				// getting the Relation Ship Data.
    				MapList memberOrg = Rdomain.getRelatedObjects(context, strRel, DomainObject.TYPE_ORGANIZATION,
    						selectables, new StringList("id[connection]"), true, false, (short) 1, "", "", 0);

    				StringList memberOrgList = new StringList(memberOrg.size());
    				for (Iterator iterator = memberOrg.iterator(); iterator.hasNext();) {

    					// Getting the map values of the above elements
    					Map map = (Map) iterator.next();
    					memberOrgList.add((String) map.get(DomainConstants.SELECT_ID));

    				}

    				selectables.add(projectGroupOwner);

    				MapList mapObjectDetails = DomainObject.getInfo(context, (String[]) inboxId.toArray(new String[inboxId.size()]), selectables);

    				StringList slRemovableInboxTaskID = new StringList(mapObjectDetails.size());
    				//Collect the inbox task id which should be removed from the mlReturn Value
    				for (Iterator iter = mapObjectDetails.iterator(); iter
							.hasNext();) {
    					Map map = (Map) iter.next();
    					String manageByOrgId = (String) map.get(projectGroupOwner);
    					String sUserGroup = (String) map.get(strUserGroupSelect);
    					String sGroup = (String) map.get(strGroupSelect);
    					// Tasks assigned to a Group or GroupProxy are always kept; others are
    					// dropped when their template's owning organization is set and is not one
    					// of the user's organizations.
    					if(!TRUE.equalsIgnoreCase(sUserGroup) && !TRUE.equalsIgnoreCase(sGroup)){
    						if((null != manageByOrgId) && !"null".equals(manageByOrgId) && !"".equals(manageByOrgId) && !memberOrgList.contains(manageByOrgId)){
    							slRemovableInboxTaskID.add((String) map.get(DomainConstants.SELECT_ID));
    						}
    					}
					 }

				 // Remove the Tasks which are already added above and should be removed
				 	for (Iterator iterator = mlReturnValue.iterator(); iterator.hasNext();) {
				 		Map map = (Map) iterator.next();
				 		String taskId = (String) map.get(DomainConstants.SELECT_ID);
				 		// Removal uses the MapList iterator, so rows are dropped safely during
				 		// iteration.
				 		if(slRemovableInboxTaskID.contains(taskId)){
				 			iterator.remove();
				 		}
				 	}
		}
        } catch (Exception ex) {
        	throw  new FrameworkException(ex.getMessage());
        }
        return  mlReturnValue;
        }



    /*
     * Method to create Inbox Task for selected User Group
     * @param context
     * @param userGroupId
     * @returns Inbox Task Id
     * @throws FrameworkException
     */
    public String createInboxTaskForUserGroup(Context context, String userGroupId) throws FrameworkException {
    	// Creates the task outside the try, so a failure here propagates as it is; an empty map
    	// from createInboxTask gives a null id.
    	String inboxTaskId = (String)createInboxTask(context).get("id");
    	String candidateAssigneeRel = PropertyUtil.getSchemaProperty(context,"relationship_CandidateAssignee");
    	String projectTaskRel =PropertyUtil.getSchemaProperty(context,"relationship_ProjectTask");
		String personWorkSpaceLead = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");
		try{
			DomainObject userGroupObj=new DomainObject(userGroupId);
			String userGroupName = userGroupObj.getInfo(context, DomainObject.SELECT_NAME);
			String logicalName = (String)(DomainAccess.getLogicalNames(context,inboxTaskId)).get(0);
			// The group is granted ownership access under the task's first logical name.
			DomainAccess.createObjectOwnershipForUserGroups(context, inboxTaskId, userGroupName, logicalName, "Multiple Ownership For Object");
			DomainObject inboxTaskObj=new DomainObject();
			inboxTaskObj.setId(inboxTaskId);
			//set Context Owner as WorkSpace Lead
			inboxTaskObj.setOwner(context,personWorkSpaceLead);
			// Set the current User as Originator of the task
			inboxTaskObj.setAttributeValue(context, DomainConstants.ATTRIBUTE_ORIGINATOR, context.getUser());
			// The group is connected both as candidate and as current assignee, which is the
			// layout acceptTask and getTaskAssignee expect for user groups.
			DomainRelationship.connect(context, inboxTaskObj, candidateAssigneeRel, userGroupObj);
			DomainRelationship.connect(context, inboxTaskObj, projectTaskRel, userGroupObj);
    	}catch(Exception e){
    		throw new FrameworkException(e.getMessage());
    	}

    	return inboxTaskId;

    }

	/**
	 * This Method returns names of Documents attached to Inbox Task
	 * @param context
	 * @param taskId
	 * @return attachementNames
	 * @throws Exception
	 *
	 */

	public static String getTaskAttachment(Context context,  String taskId)throws Exception {
		// Joins with "," and no space the Title (or, when empty, the name) of each Document linked
		// from the task through Reference Document. Any error is swallowed, and the names
		// collected so far are returned.
		String attachementNames = new String();
		try {
			InboxTask taskObj = new InboxTask(taskId);
			String refDoc = PropertyUtil.getSchemaProperty(context,"relationship_ReferenceDocument");
			String docType = PropertyUtil.getSchemaProperty(context,"type_Document");

			StringList slTaskRelDocSelects = new StringList();
			slTaskRelDocSelects.add(SELECT_ID);
			slTaskRelDocSelects.add(SELECT_NAME);
			slTaskRelDocSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);

			MapList mlTaskRefDocs = taskObj.getRelatedObjects(context,
					refDoc, docType, slTaskRelDocSelects, null, false, true,
					(short) 1, "", "");

			for (int i = 0; i < mlTaskRefDocs.size(); i++) {
				Map mpTaskRefDocs = (Map)mlTaskRefDocs.get(i);
				String docName = (String)mpTaskRefDocs.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);
				if(UIUtil.isNullOrEmpty(docName)){
					docName = (String)mpTaskRefDocs.get(SELECT_NAME);
				}
				if(i==0){
					attachementNames = docName;
				}
				else{
					attachementNames = attachementNames + "," + docName;
				}
			}

		} catch (Exception ex) {

	    }

return attachementNames;


    }

	/*
	 * Utility Method to build a comma separated list
	 * @param contextuser
	 * @param stList
	 * @return
	 */
	private static String getTaskContentAsString(Context contextuser, List stList) {
		// Joins the entries with ", "; a null list gives an empty string and ["A","B"] gives "A,
		// B".
		String strTaskContent = "";
		try {
			if (stList != null) {
				for (int index = 0; index < stList.size(); index++) {
					String strContentName = "";
					if(index!=0){
						strTaskContent=strTaskContent + ", ";
					}
					strContentName = (String)stList.get(index) ;
					strTaskContent = strTaskContent + strContentName;
				}
			}
		}catch(Exception ex){}
		return strTaskContent;
	}



	/**
	 *  This method will create a comma separated string of taskcontent
	 *
	 * @param context
	 * @param routeId
	 * @param TaskName
	 * @return
	 * @throws Exception
	 */
	public static String getTaskContent(Context context, String routeId,String TaskName)throws Exception {
    	// Builds the content list for one task: its own task content plus the route's content that
    	// no other task or route node claims. With route content A, B and C, another task claiming
    	// B and this task listing D, the result holds D, A and C in HashSet order.
    	String strTaskContent ="";
    	// Resolved without a context; this select is requested but not used in the classification
    	// below.
    	String routeNodeIdAttr = "attribute[" + PropertyUtil.getSchemaProperty("attribute_RouteNodeID") + "]";
    	Route route = new Route();
    	route.setId(routeId);

    	StringList relSelects = new StringList();
        relSelects.add(SELECT_TYPE);
        relSelects.add(SELECT_ID);
    	relSelects.add(SELECT_NAME);
    	relSelects.add(routeNodeIdAttr);
    	relSelects.add(Route.SELECT_TASK_CONTENT_NAME_ON_TASK);


    	StringList routeRelSelects = new StringList();

        routeRelSelects.add(SELECT_PHYSICAL_ID);
        // For rows reached through Route Node, this select gives the names of content objects
        // whose Object Route connection is linked to that node through Node Content.
        String selRouteNodeName="tomid["+RELATIONSHIP_NODE_CONTENT+"].fromrel["+RELATIONSHIP_OBJECT_ROUTE+"].from.name";
        routeRelSelects.add(selRouteNodeName);



        String relPattern =  RELATIONSHIP_ROUTE_TASK +","+RELATIONSHIP_OBJECT_ROUTE+","+RELATIONSHIP_ROUTE_NODE;

    	// Expands the route one level both ways over Route Task, Object Route and Route Node, with
    	// at most 100 rows, so more related objects than that are not seen.
    	MapList mlContents = route.getRelatedObjects(context, relPattern, "*", relSelects, routeRelSelects, true, true,(short) 1, null, null,100);



    	HashSet stTCTask=new HashSet();
    	HashSet stTCRoute=new HashSet();
    	HashSet stTCAll=new HashSet();

    	 for (Iterator iterator = mlContents.iterator(); iterator.hasNext();) {
			Map object = (Map) iterator.next();
			String object_Type=(String)object.get("type");
			String connectionName=(String)object.get("relationship");


			// The type and relationship names are compared as literal strings, ignoring case, and
			// TaskName must not be null.
			if (("Inbox Task").equalsIgnoreCase(object_Type)){

				if(TaskName.equalsIgnoreCase((String)object.get("name")))
				{
					Object tcTempObj=object.get(Route.SELECT_TASK_CONTENT_NAME_ON_TASK);
					// Content of the named task goes straight to the result set.
					addContentToList(context, tcTempObj, stTCAll);
				}
				else
				{
					Object tcTempObj=object.get(Route.SELECT_TASK_CONTENT_NAME_ON_TASK);
				    addContentToList(context, tcTempObj, stTCTask);
				}
	    	}
			else if(("Route Node").equalsIgnoreCase(connectionName))
			{
				Object tcTempObj=object.get(selRouteNodeName);
			    addContentToList(context, tcTempObj, stTCTask);
			}
			else
			{
				Object tcTempObj=object.get("name");
		    	addContentToList(context, tcTempObj, stTCRoute);
			}
    	}
    	// Content claimed by other tasks or route nodes is removed from the route content before
    	// the merge.
    	Iterator taskContentItr=stTCTask.iterator();
    	String tmpConName="";
    	while (taskContentItr.hasNext())
    	{
    		tmpConName =  (String) taskContentItr.next();
    		if(stTCRoute.contains(tmpConName))
    			stTCRoute.remove(tmpConName);
    	}
    	stTCAll.addAll(stTCRoute);


    	// The set has no fixed order, so the order of names in the string can vary between calls.
    	strTaskContent=getTaskContentAsString(context,new ArrayList(stTCAll));
    	return strTaskContent;
    }


    /**
     * A select value is a StringList when multi-valued and a String when single; both kinds are
     * added to the set, duplicates collapse, and null is ignored.
     */
    private static void addContentToList(Context contextuser, Object tcTempObj,
			HashSet stTC) {

	StringList stTaskTemp = null;
	if (tcTempObj != null) {
	  if (tcTempObj instanceof StringList) {
	    stTaskTemp = (StringList) tcTempObj;
	    Iterator tempItr = stTaskTemp.iterator();
	    String tmpConName = "";
		while (tempItr.hasNext()) {
			tmpConName = (String) tempItr.next();
			stTC.add(tmpConName);
		}
	  } else {
	    stTaskTemp = new StringList();
	    stTaskTemp.add((String) tcTempObj);
	    Iterator tempItr = stTaskTemp.iterator();
	    String tmpConName = "";
		while (tempItr.hasNext()) {
			tmpConName = (String) tempItr.next();
			stTC.add(tmpConName);
	    }
	  }
	}
}


/**
     * This method retrieves the sub routes directly connected to the given Route.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param routeId Route whose sub routes need to be fetched
     * @returns MapList of sub routes details
     * @throws FrameworkException if the operation fails
     */
	public static MapList getAllSubRoutes(Context context, String routeId) throws FrameworkException {
		// Returns the id, current state and Route Status of routes reached from routeId through
		// Task Subroute, one level, in the from direction. Any error is rethrown with its message
		// only.
		try {
			DomainObject domRouteObj = new DomainObject(routeId);

			StringList projectTaskSelects = new StringList(3);
			projectTaskSelects.add(DomainConstants.SELECT_ID);
			projectTaskSelects.add(DomainConstants.SELECT_CURRENT);
			projectTaskSelects.add("attribute[" + DomainConstants.ATTRIBUTE_ROUTE_STATUS + "]");

			MapList mlRouteTasks = domRouteObj.getRelatedObjects(
				context,//matrix context
				DomainConstants.RELATIONSHIP_TASK_SUBROUTE,//Relationship pattern
				DomainConstants.TYPE_ROUTE,//Object Pattern
				projectTaskSelects,//Object Selects
				null,//relationship selects
				false,//to direction
				true,//from direction
				(short)1,//recursion level
				null,//object where clause
				null);//relationship where clause
			return mlRouteTasks;
		} catch(Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}
}
