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

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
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
 * The <code>InboxTask</code> class contains representation of the Inbox Task
 * business object and any specific methods the application needs to operate on
 * that object.
 */
public class InboxTask extends DomainObject {
	// the following select statements are used to optimize getInfo()

	/** Select String to get the allow delegation flag. */
	public static final String SELECT_ALLOW_DELEGATION = getAttributeSelect(ATTRIBUTE_ALLOW_DELEGATION);

	/** Select String to get the ID of the route that contains this task. */
	protected static final String SELECT_ROUTE_ID = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.id";

	/**
	 * Select String to get the type of the route that contains this task.
	 */
	protected static final String SELECT_ROUTE_TYPE = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.type";

	/**
	 * Select String to get the owner of the route that contains this task.
	 */
	protected static final String SELECT_ROUTE_OWNER = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.owner";

	/** Select String to get the name of the route that contains this task. */
	protected static final String SELECT_ROUTE_NAME = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.name";

	/**
	 * Select String to get the route node ID attribute of this InboxTask.
	 */
	public static final String SELECT_ROUTE_NODE_ID = getAttributeSelect(ATTRIBUTE_ROUTE_NODE_ID);

	/**
	 * Select String to get the ID of the connection to the assignee in the
	 * <code>RELATIONSHIP_PROJECT_TASK</code> relationship.
	 */
	protected static final String SELECT_TASK_ASSIGNEE_CONNECTION = "from[" + RELATIONSHIP_PROJECT_TASK
			+ "].id";

	/**
	 * Select String to get the first name of the assignee in the
	 * <code>RELATIONSHIP_PROJECT_TASK</code> relationship.
	 */
	protected static final String SELECT_TASK_ASSIGNEE_FIRST_NAME = "from[" + RELATIONSHIP_PROJECT_TASK
			+ "].to." + Person.SELECT_FIRST_NAME;

	/**
	 * Select String to get the ID of the assignee in the
	 * <code>RELATIONSHIP_PROJECT_TASK</code> relationship.
	 */
	protected static final String SELECT_TASK_ASSIGNEE_ID = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.id";

	/**
	 * Select String to get the last name of the assignee in the
	 * <code>RELATIONSHIP_PROJECT_TASK</code> relationship.
	 */
	protected static final String SELECT_TASK_ASSIGNEE_LAST_NAME = "from[" + RELATIONSHIP_PROJECT_TASK
			+ "].to." + Person.SELECT_LAST_NAME;

	/**
	 * Select String to get the name of the assignee in the
	 * <code>RELATIONSHIP_PROJECT_TASK</code> relationship.
	 */
	protected static final String SELECT_TASK_ASSIGNEE_NAME = "from[" + RELATIONSHIP_PROJECT_TASK
			+ "].to.name";

	/**
	 * Select String to get the type of the assignee in the
	 * <code>RELATIONSHIP_PROJECT_TASK</code> relationship.
	 */
	protected static final String SELECT_TASK_ASSIGNEE_TYPE = "from[" + RELATIONSHIP_PROJECT_TASK
			+ "].to.type";

	/** Select String to get the title attribute of this InboxTask. */
	public static final String SELECT_TITLE = getAttributeSelect(ATTRIBUTE_TITLE);

	/** Select String to get the Grantor of the Person workspace connection. */
	protected static final String PERSON_WORKSPACE_LEAD_GRANTOR = PropertyUtil
			.getSchemaProperty("person_WorkspaceLeadGrantor");

	/**
	 * Select String to get the Route Task User attribute of this InboxTask.
	 */
	public static final String SELECT_ROUTE_TASK_USER = getAttributeSelect(ATTRIBUTE_ROUTE_TASK_USER);

	/**
	 * Constant to limit the length of the text displayed for description/comments
	 * for Route Notifications to 30 characters.
	 */
	public static final int MAX_LEN_OF_CNT_DESC_FOR_ROUTE_NOTIFICATIONS = 30;
	/**
	 * Fragments and keys used to build select expressions and to fill mail message placeholders.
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
	private static final String ROWNER = "ROwner";
    private static final String IB_TYPE = "IBType";

	/**
	 * Constructs a new InboxTask object.
	 */

	public InboxTask() {
		super();
	}

	/**
	 * Constructs a new InboxTask object following the standard behavior of
	 * its base class.
	 *
	 * @param id
	 *            The ID of this InboxTask.
	 * @throws Exception
	 *             If the operation fails.
	 */
	public InboxTask(String id) throws Exception {
		super(id);
	}

	/**
	 * Constructs a new InboxTask object, using a "decorated" Object ID.
	 *
	 * @param oid
	 *            The decorated ID to set for this InboxTask.
	 * @throws Exception
	 *             If the operation fails.
	 */
	public InboxTask(DecoratedOid oid) throws Exception {
		super(oid.getOID());
    }

	/**
	 * Create a BusinessObject object given a business object.
	 *
	 * @param bo
	 *            The business object to use in the creation.
	 * @throws Exception
	 *             If the conversion from business object to person object fails.
	 */
	public InboxTask(BusinessObject bo) throws Exception {
		super(bo);
	}

	/**
	 * Get type attributes for the type specified by the member variable for this
	 * object's type.
	 *
	 * @param context
	 *            The user context needed to collect the information.
	 * @return MapList - Containing SLs of Attr_Names, Default_Values and String
	 *         Resource messages for the user's Language.
	 * @throws FrameworkException
	 *             If the operation fails.
	 */
	public static MapList getTypeAttributes(Context context) throws FrameworkException {
		return getTypeAttributes(context, DomainObject.TYPE_INBOX_TASK);
	}

	/**
	 * Delegates an inbox task to another user.
	 *
	 * @param context
	 *            The user context needed to delegate the task.
	 * @param objectId
	 *            Id of the person to delegate the task to.
	 * @throws FrameworkException
	 *             If the operation fails.
	 */
	public void delegateTask(Context context, String objectId) throws FrameworkException {
		delegateTask(context, objectId, false);
	}

	/**
	 * Delegates an inbox task to another user.
	 *
	 * @param context
	 *            The user context needed to delegate the task.
	 * @param objectId
	 *            The external object ID passed to this method, which references
	 *            the user to whom the task will be delegated to.
	 * @param bForce
	 *            Whether to set the new owner even if delagation is not allowed.
	 * @throws FrameworkException
	 *             If the operation fails.
	 */
	public void delegateTask(Context context, String objectId, boolean bForce) throws FrameworkException {
		String currentOID = null;
		String strGroupOwnerRole = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");

		try {
			ContextUtil.startTransaction(context, true);

			StringList selectList = new StringList(12);
			selectList.add(DomainConstants.SELECT_TYPE);
			selectList.add(DomainConstants.SELECT_ID);
			selectList.add(DomainConstants.SELECT_NAME);
			selectList.add(SELECT_TITLE);
			selectList.add(SELECT_ALLOW_DELEGATION);
			selectList.add(SELECT_TASK_ASSIGNEE_CONNECTION);
			selectList.add(SELECT_TASK_ASSIGNEE_NAME);
			selectList.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
			selectList.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
			selectList.add(SELECT_TASK_ASSIGNEE_ID);
			selectList.add(SELECT_ROUTE_ID);
			selectList.add(SELECT_ROUTE_NODE_ID);
			selectList.add(SELECT_TASK_ASSIGNEE_TYPE);
			selectList.add(getAttributeSelect(ATTRIBUTE_ROUTE_INSTRUCTIONS));
			selectList.add(getAttributeSelect(ATTRIBUTE_ROUTE_ACTION));
			String strScheduledCompletionAttribute = ATTRIBUTE_OPEN_BRAC
                    .concat(ATTRIBUTE_SCHEDULED_COMPLETION_DATE)
                    .concat(CLOSE_BRAC);
			selectList.add(strScheduledCompletionAttribute);

			String groupType = PropertyUtil.getSchemaProperty(context, "type_Group");
			String groupProxyType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");

			Map mapTask = getInfo(context, selectList);
			String allowDelegation = (String) mapTask.get(SELECT_ALLOW_DELEGATION);
			String newOwnerRouteName = (String) mapTask.get(DomainConstants.SELECT_NAME);
			String routeInstructions = (String) mapTask
					.get(getAttributeSelect(ATTRIBUTE_ROUTE_INSTRUCTIONS));
			String routeAction = (String) mapTask.get(getAttributeSelect(ATTRIBUTE_ROUTE_ACTION));

			String scheduledCompletionDate = null;
			scheduledCompletionDate = (String) mapTask.get(strScheduledCompletionAttribute);

			// Only a literal "false", in any case, blocks delegation, and bForce overrides even
			// that. An empty or missing flag lets the delegation through.
			if ((FALSE.equalsIgnoreCase(allowDelegation) && !bForce)) {
				try {
					String errMessage = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
							"emxFramework.Beans.InboxTask.DelegationNotAllowed",
							context.getLocale());
					throw new FrameworkException(errMessage);
				} catch (FrameworkException ex) {
					String errMessage = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
							"emxFramework.Beans.InboxTask.DelegationNotAllowed",
							context.getLocale());
					throw new FrameworkException(errMessage);
				}
			}

			currentOID = (String) mapTask.get(SELECT_TASK_ASSIGNEE_ID);

			String newOwnerKindOf = TYPE_KIND_OF.concat(groupProxyType).concat(CLOSE_BRAC);

			DomainObject objNewAssignee = new DomainObject();
			objNewAssignee.setId(objectId);
			StringList objectSelects = new StringList(2);
			objectSelects.add(DomainConstants.SELECT_NAME);
			objectSelects.add(newOwnerKindOf);

			Map newOwnermap = objNewAssignee.getInfo(context, objectSelects);
			String newOwnerName = (String) newOwnermap.get(DomainConstants.SELECT_NAME);
			String strIsGroupProxyReassigned = (String) newOwnermap.get(newOwnerKindOf);

			// The absence-delegate lookup runs only when the flag is exactly "true" in any case,
			// and only when the target is not a kind of group proxy. An empty flag skips the
			// lookup without blocking the delegation.
			if (TRUE.equalsIgnoreCase(allowDelegation) && !TRUE.equalsIgnoreCase(strIsGroupProxyReassigned)) {
				String strAttributeAbsenceDelegate = PropertyUtil.getSchemaProperty(context,
						"attribute_AbsenceDelegate");
				String strAttributeAbsenceStartDate = PropertyUtil.getSchemaProperty(context,
						"attribute_AbsenceStartDate");
				String strAttributeAbsenceEndDate = PropertyUtil.getSchemaProperty(context,
						"attribute_AbsenceEndDate");

				String absenceDelegate = ATTRIBUTE_OPEN_BRAC
						.concat(strAttributeAbsenceDelegate)
						.concat(CLOSE_BRAC);
				String absenceStartDate = ATTRIBUTE_OPEN_BRAC
						.concat(strAttributeAbsenceStartDate)
						.concat(CLOSE_BRAC);
				String absenceEndDate = ATTRIBUTE_OPEN_BRAC
						.concat(strAttributeAbsenceEndDate)
						.concat(CLOSE_BRAC);

				Object delegatePersonName = null;
				Date date = new Date();
				Date dueDate = null;
				// A blank or missing scheduled completion date falls back to the current time, so
				// the absence check then asks whether the delegate is absent now.
				if (scheduledCompletionDate != null
						&& !scheduledCompletionDate.equals("")
						&& !scheduledCompletionDate.trim().equals("")) {
					scheduledCompletionDate = scheduledCompletionDate.trim();
					dueDate = eMatrixDateFormat.getJavaDate(scheduledCompletionDate);
				} else {
					dueDate = date;
				}

				// Get all the select statements needed to get them in one SRP
				DomainObject objDelegatePerson = DomainObject.newInstance(context, objectId);
				StringList selects = new StringList();
				selects.add(absenceDelegate);
				selects.add(absenceStartDate);
				selects.add(absenceEndDate);
				selects.add(DomainConstants.SELECT_TYPE);

				Map personAttributes = objDelegatePerson.getInfo(context, selects);

				String objPersonType = (String) personAttributes.get(DomainConstants.SELECT_TYPE);
				if (DomainConstants.TYPE_PERSON.equals(objPersonType)) {
					String strDelegateName = (String) personAttributes.get(absenceDelegate);
					String strStartDate = (String) personAttributes.get(absenceStartDate);
					String strEndDate = (String) personAttributes.get(absenceEndDate);

					// Initialize the Delegate, StartDate and EndDate variables
					delegatePersonName = null;
					Date startDate = null;
					Date endDate = null;

					// Format the Delegate, StartDate and EndDate variables
					if (strDelegateName != null && !strDelegateName.equals("")
							&& !strDelegateName.trim().equals("")) {
						strDelegateName = strDelegateName.trim();
						delegatePersonName = PersonUtil.getPersonObjectID(context, strDelegateName);
					}

					if (strStartDate != null && !strStartDate.equals("")
							&& !strStartDate.trim().equals("")) {
						strStartDate = strStartDate.trim();
						startDate = eMatrixDateFormat.getJavaDate(strStartDate);
					}
					if (strEndDate != null && !strEndDate.equals("")
							&& !strEndDate.trim().equals("")) {
						strEndDate = strEndDate.trim();
						endDate = eMatrixDateFormat.getJavaDate(strEndDate);
					}

					// if absence delegate is set include the delegate instead
					if (delegatePersonName != null && startDate != null && endDate != null) {
						// All three absence values must be present. The due date must fall inside
						// the absence window, with both ends inclusive: a due date equal to the
						// end date still hands the task to the delegate, and one that is a
						// millisecond later does not.
						if ((dueDate.equals(startDate) || dueDate.after(startDate))
								&& (dueDate.before(endDate) || dueDate.equals(endDate))) {
							// Person has a & is on absence - Delegate the task
							// to the assigned delegate
							objectId = (String) delegatePersonName;
							objNewAssignee.setId(objectId);
							newOwnerName = objNewAssignee.getInfo(context, DomainConstants.SELECT_NAME);

						}
					}
				}
			}

			// the new assignee must differ from the current assignee
			if (currentOID.equals(objectId)) {
				try {
					String errMessage = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
							"emxFramework.Beans.InboxTask.InvalidNewOwner",
							context.getLocale());
					throw new FrameworkException(errMessage);
				} catch (FrameworkException ex) {
					String errMessage = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
							"emxFramework.Beans.InboxTask.InvalidNewOwner",
							context.getLocale());
					throw new FrameworkException(errMessage);
				}
			}

			String currentAssignee = (String) mapTask.get(SELECT_TASK_ASSIGNEE_NAME);
			DomainObject currentAssigneeObj = new DomainObject();
			currentAssigneeObj.setId(currentOID);

			String currentAssigneeType = (String) mapTask.get(SELECT_TASK_ASSIGNEE_TYPE);
			String currentAssigneeDisplayName = "";
			// Group and group-proxy assignees are shown by their object name. Other types that
			// match this test are shown by the context user's full name. All remaining assignees
			// are shown as first name and last name joined by a space.
			if (currentAssigneeType.equals(PropertyUtil.getSchemaProperty(context, "attribute_RouteTaskUser"))
					|| currentAssigneeType.equals(groupType)
					|| currentAssigneeType.equals(groupProxyType)) {
				if (currentAssigneeType.equals(groupType)
						|| currentAssigneeType.equals(groupProxyType)) {
					currentAssigneeDisplayName = (String) mapTask.get(SELECT_TASK_ASSIGNEE_NAME);
				} else {
					currentAssigneeDisplayName = PersonUtil.getFullName(context);
				}
			} else {
				currentAssigneeDisplayName = (String) mapTask.get(SELECT_TASK_ASSIGNEE_FIRST_NAME)
						+ " " + (String) mapTask.get(SELECT_TASK_ASSIGNEE_LAST_NAME);
			}

			// Change the task assignee
			DomainRelationship.setToObject(context, (String) mapTask.get(SELECT_TASK_ASSIGNEE_CONNECTION),
					objNewAssignee);

			// Get the Route Node Connection Id
			String routeNodeId = (String) mapTask.get(SELECT_ROUTE_NODE_ID);

			// Get the Route Id from the Task
			String routeID = (String) mapTask.get(SELECT_ROUTE_ID);

			Route route = (Route) DomainObject.newInstance(context, routeID);
			String routeNodeConnectionId = route.getRouteNodeRelId(context, routeNodeId);

			try {
				// The route node connection is retargeted and the owner changed under the pushed
				// context. The finally block restores the caller's context even when these updates
				// fail.
				ContextUtil.pushContext(context);
				DomainRelationship.setToObject(context, routeNodeConnectionId, objNewAssignee);
				// A group-proxy assignee cannot own the task directly, so the USERGROUPOWNER role
				// becomes the owner and the group gets ownership through the multiple-ownership
				// step below.
				if (TRUE.equalsIgnoreCase(strIsGroupProxyReassigned)) {
					setOwner(context, strGroupOwnerRole);
				} else {
					setOwner(context, newOwnerName);
				}
			} catch (Exception ex) {
				throw new FrameworkException(ex);
			} finally {
				ContextUtil.popContext(context);
			}

			DomainObject objRoute = new DomainObject();
			objRoute.setId(routeID);
			String routeName = objRoute.getInfo(context, DomainConstants.SELECT_NAME);

			// Grant + Ownership + Visibility

			Route.grantAccessToNewAssignee(context, newOwnerName,
					objNewAssignee.getType(context), objectId,
					routeID, route.getType(context), route.getName(context),
					(String) mapTask.get(SELECT_TASK_ASSIGNEE_NAME),
					(String) mapTask.get(SELECT_TASK_ASSIGNEE_TYPE),
					(String) mapTask.get(SELECT_TASK_ASSIGNEE_ID));

			if (TRUE.equalsIgnoreCase(strIsGroupProxyReassigned)) {

				StringList logicalNames = DomainAccess.getLogicalNames(context, getId(context));
				// This needs at least one logical name for the task. Ownership is granted through
				// the first one only.
				String sLogicalName = (String) logicalNames.get(0);
				DomainAccess.createObjectOwnershipForUserGroups(context, getId(context), newOwnerName,
						sLogicalName, "Multiple Ownership For Object");
			}

			// Revoke ownership from the previous user group
			if (currentAssigneeType.equals(groupType)
					|| currentAssigneeType.equals(groupProxyType)) {
				DomainAccess.deleteObjectOwnership(context, getId(context), null,
						(String) mapTask.get(SELECT_TASK_ASSIGNEE_NAME),
						"Multiple Ownership For Object");
			}

			// Notify the new assignee, with the previous assignee and the
			// context user in copy.
			StringList toList = new StringList(1);
			toList.addElement(newOwnerName);

			StringList ccList = new StringList(1);
			// The previous assignee is copied only when it was a person. Route task users, groups
			// and proxies are left out of the cc list.
			if (!currentAssigneeType
					.equals(PropertyUtil.getSchemaProperty(context, "attribute_RouteTaskUser"))
					&& !currentAssigneeType.equals(groupType)
					&& !currentAssigneeType.equals(groupProxyType)) {
				ccList.addElement(currentAssignee);
			}
			// This keeps the context user from appearing twice when it is also the previous
			// assignee.
			if (!ccList.contains(context.getUser())) {
				ccList.addElement(context.getUser());
			}

			String taskName = (String) mapTask.get(SELECT_TITLE);
			if (taskName == null || taskName.equals("")) {
				taskName = (String) mapTask.get(DomainConstants.SELECT_NAME);
			}
			StringList objectIdList = new StringList(1);
			objectIdList.addElement(getId(context));
			String nameArray[] = { TYPE,NAME, FULL_NAME };
			String strValues[] = {(String) mapTask.get(DomainConstants.SELECT_TYPE), taskName,
					currentAssigneeDisplayName };
			try {
				String taskId = ((String) mapTask.get(SELECT_ID));
				String basePropFile = MessageUtil.getBundleName(context);
				Map mailTaskObjectList = new HashMap();
				mailTaskObjectList.put("toList", toList);
				mailTaskObjectList.put("ccList", ccList);
				mailTaskObjectList.put("subjectKey",
						"emxFramework.Beans.InboxTask.NewDelegatorSubject");
				mailTaskObjectList.put("messageKey",
						"emxFramework.Beans.InboxTask.NewDelegatorMessage");
				mailTaskObjectList.put("messageKeys", nameArray);
				mailTaskObjectList.put("messageValues", strValues);
				mailTaskObjectList.put("objectIdList", objectIdList);
				Company company = Company.getCompanyForVault(context, getVault());
				mailTaskObjectList.put("companyName", company.getName());
				mailTaskObjectList.put("basePropFile", basePropFile);
				mailTaskObjectList.put("staskId", taskId);
				mailTaskObjectList.put("routeId", routeID);
				mailTaskObjectList.put("routeName", routeName);
				mailTaskObjectList.put("ScheduledCompletionDate", scheduledCompletionDate);
				mailTaskObjectList.put("staskName", newOwnerRouteName);
				mailTaskObjectList.put("sRouteInstructions", routeInstructions);
				mailTaskObjectList.put("taskRouteAction", routeAction);

				// Mail goes through the emxInboxTask program with the route details. On a
				// FrameworkException it falls back to a plain notification without those details.
				// Any other exception aborts the whole delegation.
				JPO.invoke(context, "emxInboxTask", null, "getInboxTaskMailDetails",
						JPO.packArgs(mailTaskObjectList), null);
			} catch (FrameworkException ex) {
				MailUtil.sendNotification(context, toList, ccList, null,
						"emxFramework.Beans.InboxTask.NewDelegatorSubject", null, null,
						"emxFramework.Beans.InboxTask.NewDelegatorMessage", nameArray,
						strValues, objectIdList, null);
			}

			ContextUtil.commitTransaction(context);
		}

		catch (Exception ex) {
			// Any failure rolls back the assignee, ownership and access changes made in this call
			// and is rethrown wrapped.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}

	}

	/**
	 * Sets the title of each Inbox Task of a route that has a blank title, and
	 * of its route node relationship, to the task name.
	 *
	 * @param context
	 *            The user context.
	 * @param routeObjectID
	 *            ObjectID of the routeTasks for which title needs to be set
	 * @throws FrameworkException
	 *             If the operation fails.
	 */
	public static void setTaskTitle(Context context, String routeObjectID) throws FrameworkException {
		Route route = (Route) DomainObject.newInstance(context, routeObjectID);
		// Get all Route_Task connections with Blank Title
		MapList relatedObjects = new MapList();
		Map map;
		// Select clause
		StringList objectSelects = new StringList(3);
		objectSelects.addElement(SELECT_ID);
		objectSelects.addElement(SELECT_NAME);
		objectSelects.addElement(SELECT_TITLE);
		objectSelects.addElement(SELECT_ROUTE_NODE_ID);

		// Where clause
		String busWhere = SELECT_TITLE + " == \"\"";

		relatedObjects = route.getRelatedObjects(context, RELATIONSHIP_ROUTE_TASK, // relationship
																					// pattern
				TYPE_INBOX_TASK, // object pattern
				objectSelects, // object selects
				null, // relationship selects
				true, // to direction
				false, // from direction
				(short) 1, // recursion level
				busWhere, // object where clause
				null);

		// Set all Blank Titles to its name
		String sTaskName = "";
		String routeNodeId = "";
		String routeNodeConnectionId = "";
		// One instance is reused for every task by resetting its id on each pass.
		InboxTask objInboxTask = new InboxTask();
		for (int i = 0; i < relatedObjects.size(); i++) {
			map = (Map) relatedObjects.get(i);
			sTaskName = (String) map.get(DomainConstants.SELECT_NAME);
			objInboxTask.setId((String) map.get(SELECT_ID));
			objInboxTask.setAttributeValue(context, ATTRIBUTE_TITLE, sTaskName);

			routeNodeId = (String) map.get(SELECT_ROUTE_NODE_ID);
			// The route node connection gets the same title, so the task and its node stay in
			// step.
			routeNodeConnectionId = route.getRouteNodeRelId(context, routeNodeId);
			DomainRelationship domRel = new DomainRelationship(routeNodeConnectionId);
			domRel.setAttributeValue(context, ATTRIBUTE_TITLE, sTaskName);
		}
	}

	/**
	 * Check if this Task is Assigned to a role or group by checking if the
	 * Context user is assigned to that role or group
	 *
	 * @param context
	 *            - The <code>Context<code> object within which this action will be
	 *            performed.
	 * @return boolean - the state of whether this route task is assigned to the
	 *         group or not
	 */
	public boolean checkIfTaskIsAssignedToGroupOrRole(Context context) throws FrameworkException {

		StringList selectList = new StringList(1);
		String propName = null;
		String key = null;
		String taskId = null;
		StringList busSelects = new StringList(1);
		busSelects.add(SELECT_ID);
		Map taskMap = getInfo(context, busSelects);
		taskId = (String) taskMap.get(SELECT_ID);
		DomainObject taskObj = new DomainObject();
		taskObj.setId(taskId);
		String relPattern = RELATIONSHIP_PROJECT_TASK;
		String objPattern = TYPE_ROUTE_TASK_USER;
		short recurseToLevel = 1;
		String whereClause = "";
		String relWhereClause = "";
		selectList.add(SELECT_ID);

		// Only tasks connected to a Route Task User object through Project Task get any further
		// check. All other tasks return false.
		MapList relObjectList = taskObj.getRelatedObjects(context, relPattern, objPattern, selectList,
				EMPTY_STRINGLIST, false, true, recurseToLevel, whereClause, relWhereClause);

		boolean assigneeFlag = false;
		if (relObjectList.size() > 0) {
			String routeTaskUser = getAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER);
			// With no Route Task User value there is nothing to resolve, so the task counts as not
			// assigned to the user.
			if (!UIUtil.isNotNullAndNotEmpty(routeTaskUser)) {
				return assigneeFlag;
			}
			// The prefix before the first underscore of the symbolic name decides the check. Only
			// "role" and "group", in any case, reach the isassigned query; any other prefix
			// returns false.
			key = routeTaskUser.substring(0, routeTaskUser.indexOf("_"));
			propName = PropertyUtil.getSchemaProperty(context, routeTaskUser);
			String userName = context.getUser();
			if (key.equalsIgnoreCase(ROLE) || key.equalsIgnoreCase(GROUP)) {// checking
																			// if
																			// route
																			// task
																			// use
																			// is
																			// role
																			// or
																			// group
				assigneeFlag = MqlUtil.mqlCommand(context, "print person $1 select $2 dump", true,
						new String[] { userName, "isassigned[" + propName + "]" })
						.toLowerCase() // converting return value of this MQL to
										// lower case
						.equals(TRUE);
			}
		}
		return assigneeFlag;
	}

	/**
	 * Check if this Task is Assigned to a Group proxy by checking if the Context
	 * user belongs to the user group or not.
	 *
	 * @param context
	 *            - The <code>Context<code> object within which this action will be
	 *            performed.
	 * @returns boolean - true if the user is a member of user group
	 */
	public boolean checkIfTaskIsAssignedToUserGroup(Context context) throws FrameworkException {
		StringList selectList = new StringList(1);
		String groupProxyType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
		String assigneeSelect = "from[" + RELATIONSHIP_PROJECT_TASK + "].to";
		selectList.add(SELECT_ID);
		selectList.add(assigneeSelect);
		Map taskMap = getInfo(context, selectList);
		String taskId = (String) taskMap.get(SELECT_ID);
		DomainObject taskObj = new DomainObject();
		taskObj.setId(taskId);
		String relPattern = RELATIONSHIP_PROJECT_TASK;
		String objPattern = groupProxyType;
		short recurseToLevel = 1;
		String whereClause = "";
		String relWhereClause = "";
		MapList relObjectList = taskObj.getRelatedObjects(context, relPattern, objPattern, selectList,
				EMPTY_STRINGLIST, false, true, recurseToLevel, whereClause, relWhereClause);
		String proxyType = null;
		String userName = null;
		boolean assigneeFlag = false;
		if (relObjectList.size() > 0) {
			proxyType = (String) taskMap.get(assigneeSelect);
			if (!UIUtil.isNotNullAndNotEmpty(proxyType)) {
				return assigneeFlag;
			}
			userName = context.getUser();
			// The MQL answer is compared case-insensitively against "true", so any other output,
			// including an empty one, means not a member.
			assigneeFlag = MqlUtil.mqlCommand(context, "print person $1 select $2 dump", true,
					new String[] { userName, "isassigned[" + proxyType + "]" })
					.toLowerCase() // converting return value of this MQL to
									// lower case
					.equals(TRUE);
		}
		return assigneeFlag;
	}

	/**
	 * Accepts the inbox task.
	 *
	 * @param context
	 *            The user context.
	 * @throws FrameworkException
	 *             If the operation fails.
	 */
	public void acceptTask(Context context) throws FrameworkException {
		try {
			// The person is resolved before pushContext, while the context still carries the
			// accepting user. This is the person the task and route node are reconnected to.
			Person person = Person.getPerson(context);
			String currentAssignee;

			// Everything from here to the end runs under the pushed context inside one
			// transaction. The finally block pops the context even after a rollback.
			ContextUtil.pushContext(context);
			ContextUtil.startTransaction(context, true);

			Map taskMap;
			StringList selectList = new StringList(10);
			selectList.add(DomainConstants.SELECT_TYPE);
			selectList.add(DomainConstants.SELECT_NAME);
			selectList.add(SELECT_ID);
			selectList.add(SELECT_TITLE);
			selectList.add(SELECT_ALLOW_DELEGATION);
			selectList.add(SELECT_TASK_ASSIGNEE_CONNECTION);
			selectList.add(SELECT_TASK_ASSIGNEE_NAME);
			selectList.add(SELECT_TASK_ASSIGNEE_TYPE);
			selectList.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
			selectList.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
			selectList.add(SELECT_TASK_ASSIGNEE_ID);
			selectList.add(SELECT_ROUTE_ID);
			selectList.add(SELECT_ROUTE_NODE_ID);
			selectList.add(SELECT_ROUTE_TASK_USER);

			taskMap = getInfo(context, selectList);
			String taskAssignee = (String) taskMap.get(SELECT_ROUTE_TASK_USER);
			String type = "";
			String taskId = ((String) taskMap.get(SELECT_ID));

			String typeGroup = PropertyUtil.getSchemaProperty(context, "type_Group");
			String typeGroupProxy = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
			String currentAssigneeTemp = "";
			if (typeGroup.equals((String) taskMap.get(SELECT_TASK_ASSIGNEE_TYPE))
					|| typeGroupProxy.equals((String) taskMap.get(SELECT_TASK_ASSIGNEE_TYPE))) {
				type = "UserGroup";
				currentAssignee = (String) taskMap.get(SELECT_TASK_ASSIGNEE_NAME);
				System.out.println("<<<<<<<<<ODT : currentAssignee>>>>>>>>>>" + currentAssignee);
			} else {
				// For non-group assignees, the Route Task User value must be a symbolic name with
				// a prefix before its first underscore. For example, "role_X" gives the prefix
				// "role", which selects how the name is localized.
				type = taskAssignee.substring(0, taskAssignee.indexOf("_"));
				currentAssignee = PropertyUtil.getSchemaProperty(context, taskAssignee);
			}
			if (type.equalsIgnoreCase(ROLE)) {
				currentAssigneeTemp = EnoviaResourceBundle.getAdminI18NString(context, "Role", currentAssignee,
						context.getSession().getLanguage());
			}

			if (type.equalsIgnoreCase(GROUP)) {
				currentAssigneeTemp = EnoviaResourceBundle.getAdminI18NString(context, "Group", currentAssignee,
						context.getSession().getLanguage());
			}

			if ("UserGroup".equalsIgnoreCase(type)) {
				currentAssigneeTemp = currentAssignee;
			}
			System.out.println("<<<<<<<<<ODT : currentAssigneeTemp>>>>>>>>>>" + currentAssigneeTemp);

			// get the name of the accepting owner
			String assignedPersonName = person.getInfo(context, DomainConstants.SELECT_NAME);
			String assignedPersonDisplayName = Person.getDisplayName(context, assignedPersonName);

			// point the task assignee connection to the accepting person
			DomainRelationship.setToObject(context, (String) taskMap.get(SELECT_TASK_ASSIGNEE_CONNECTION), person);

			// Get the Route Node Connection Id

			String routeNodeId = (String) taskMap.get(SELECT_ROUTE_NODE_ID);

			// Get the Route Id from the Task
			String routeID = (String) taskMap.get(SELECT_ROUTE_ID);

			// Get Referenced Route Node Attribute
			Route route = (Route) DomainObject.newInstance(context, routeID);
			String routeNodeRelID = route.getRouteNodeRelId(context, routeNodeId);

			// Read the node's attributes before the disconnect below, because disconnecting
			// deletes the relationship and its attribute values with it. They are copied unchanged
			// onto the new Route Node connection to the accepting person.
			Map routeNodeAttributeMap = DomainRelationship.getAttributeMap(context, routeNodeRelID);

			// Disconnect Existing Route_Node connection.

			DomainRelationship.disconnect(context, routeNodeRelID);

			// now connect the new peron as Route_Node connection.
			DomainObject dom = new DomainObject((String) taskMap.get(SELECT_ROUTE_ID));

			DomainRelationship domRelationship = DomainRelationship.connect(context, dom,
					DomainConstants.RELATIONSHIP_ROUTE_NODE, person);
			// now set all the set properties back onto the node.
			domRelationship.setAttributeValues(context, routeNodeAttributeMap);
			// Get the newly connected Relationship Name
			String routeNodeRelName = domRelationship.getName();

			// now set the owner of the task
			setOwner(context, assignedPersonName);
			// now revoke ownership from the group
			if ("UserGroup".equals(type)) {
				DomainAccess.deleteObjectOwnership(context, taskId, null, currentAssignee,
						"Multiple Ownership For Object");
			}
			System.out.println("<<<<<<<<<equals(userType>>>>>>>>>>");
            InboxTask objInboxTask = (InboxTask) InboxTask.newInstance(context, TYPE_INBOX_TASK, "Team");
			objInboxTask.setId((String) taskMap.get(SELECT_ID));

			// The new connection's physical id becomes the Route Node ID on both the task and the
			// new connection. Without this, the task would still point at the deleted connection,
			// and getRouteNodeRelId would no longer find its node.
			String routeNodeRelPhysicalID = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump",
					new String[] { routeNodeRelName, "physicalid" });
			objInboxTask.setAttributeValue(context, ATTRIBUTE_ROUTE_NODE_ID, routeNodeRelPhysicalID);

			String routeTaskUserObjectId = "";
			// If the property is missing, this defaults to "false", and "false" clears Route Task
			// User on the task. Any other value keeps it on the task. The new connection's Route
			// Task User is always cleared.
			try {
				routeTaskUserObjectId = EnoviaResourceBundle.getProperty(context,
						"emxFramework.Routes.ResponsibleRoleForSignatureMeaning.Preserve");
			} catch (Exception mx) {
				// if property is not defined, by default "false"
				routeTaskUserObjectId = "false";
			}
			if (UIUtil.isNotNullAndNotEmpty(routeTaskUserObjectId)
					&& routeTaskUserObjectId.equals("false")) {
				objInboxTask.setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER, "");
			}
			domRelationship.setAttributeValue(context, ATTRIBUTE_ROUTE_NODE_ID, routeNodeRelPhysicalID);
			domRelationship.setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER, "");

			// Route information
			// Select Selects
			selectList.clear();
			selectList.add(SELECT_ID);
			selectList.add("grantor");
			selectList.add("grantee");
			selectList.add("granteeaccess");
			selectList.add(DomainConstants.SELECT_OWNER);

			// Getting Route Id and setting into dom
			dom.setId((String) taskMap.get(SELECT_ROUTE_ID));

			// Expanding the Route

			MapList routeList = dom.getRelatedObjects(context,
					RELATIONSHIP_OBJECT_ROUTE, // relationship
					// pattern
					"*", // object pattern
					selectList, // object selects
					EMPTY_STRINGLIST, // relationship selects
					true, // to direction
					false, // from direction
					(short) 1, // recursion level
					"", // object where clause
					"");

			Map routeInfo = dom.getInfo(context, selectList);

			String oldRouteOwnerthatTask = (String) routeInfo.get(DomainConstants.SELECT_OWNER);

			// for route owner being inactive, throw an exception
			if (UIUtil.isNotNullAndNotEmpty(oldRouteOwnerthatTask)) {
				Person routeAgent = Person.getPerson(context, oldRouteOwnerthatTask, true);
				String routeAgentValue = routeAgent.getInfo(context, Person.SELECT_CURRENT);
				if (!DomainConstants.STATE_PERSON_ACTIVE.equalsIgnoreCase(routeAgentValue)) {
					String inactiveValue = "emxComponentsStringResource";
					String strTaskAccept = EnoviaResourceBundle.getProperty(context, inactiveValue,
							context.getLocale(), "emxComponents.Inbox.AcceptTask");
					String RouteOwnerInactive = EnoviaResourceBundle.getProperty(context, inactiveValue,
							context.getLocale(), "emxComponents.InboxTask.AcceptTask.RouteOwnerInactive");
					RouteOwnerInactive = RouteOwnerInactive.replace("<user_action>", strTaskAccept);
					RouteOwnerInactive = RouteOwnerInactive.replace("<route_owner>",
							oldRouteOwnerthatTask);
					throw new FrameworkException(RouteOwnerInactive);
				}
			}

			// Adding to route information to first of route List.
			routeList.add(0, routeInfo);

			String enableAcceptanceNotification = "";
			boolean isAcceptanceNotificationToBeSent = false;

			// If the property is missing, notifications are sent. Only a literal "false" turns
			// them off.
			try {
				enableAcceptanceNotification = EnoviaResourceBundle.getProperty(context,
						"emxComponentsRoutes.InboxTask.EnableAcceptanceNotification");
			} catch (Exception e) {
				enableAcceptanceNotification = "true";
			}

			if (!FALSE.equalsIgnoreCase(enableAcceptanceNotification)) {
				isAcceptanceNotificationToBeSent = true;
			}
			if (isAcceptanceNotificationToBeSent) {
				StringList toList = new StringList(1);
				toList.addElement(assignedPersonName);

				StringList ccList = new StringList(1);

				System.out.println("<<<<<<<<<isAcceptanceNotificationToBeSent>>>>>>>>>");
				if ("UserGroup".equals(type)) {
					MapList assignees = new MapList();
					String proxySid = (String) taskMap.get(SELECT_TASK_ASSIGNEE_ID);
					assignees = FrameworkUtil.getProjectGroupAssignees(context, proxySid);

					if (assignees.size() > 0) {
						Map row = null;
						StringBuffer value = new StringBuffer(100);

						for (Iterator itr = assignees.iterator(); itr.hasNext();) {
							row = (Map) itr.next();
							ccList.addElement((String) row.get(DomainConstants.SELECT_NAME));

						}
					}
					System.out.println("<<<<<<<<<isAcceptanceNotificationToBeSent111>>>>>>>>>");
					ccList.addElement(context.getUser());

					// The query output is split on "~" and its fourth field is used for the
					// message. The output must therefore have at least four fields.
					String temp = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5",
							new String[] { typeGroupProxy, currentAssigneeTemp, "-",
									DomainConstants.SELECT_ATTRIBUTE_TITLE, "~" });
					System.out.println("<<<<<<<<<tempValues>>>>>>>>>" + temp);
					String currentAssigneeTempValue = temp.split("~")[3];
					currentAssigneeTemp = currentAssigneeTempValue;
					System.out.println("<<<<<<<<<currentAssigneeTemp currentAssigneeTemp>>>>>>>>>" + currentAssigneeTemp);
					// From here on, type carries the localized group label for the message text
					// rather than the assignee kind.
					type = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
							context.getLocale(), "emxFramework.Type.Group");
				} else {
					ccList.addElement(currentAssignee);
				}

				String taskName = (String) taskMap.get(SELECT_TITLE);
				if (taskName == null || taskName.equals("")) {
					taskName = (String) taskMap.get(DomainConstants.SELECT_NAME);
				}
				StringList objectIdList = new StringList(1);
				objectIdList.addElement(getId());
				String nameArray[] = { NAME };
				String nameValues[] = { taskName };

				String newNameArray[] = { TYPE, NAME, FULL_NAME, "userType",
						"newAssignee" };
				String newValues[] = { (String) taskMap.get(DomainConstants.SELECT_TYPE), taskName,
						currentAssigneeTemp, type, assignedPersonDisplayName };

				// send the notification as the route owner
				String oldAgentName = MailUtil.getAgentName(context);
				System.out.println("<<<<<<<<< oldAgentName>>>>>>>>>>");
				try {
					MailUtil.setAgentName(context, oldRouteOwnerthatTask);
					MailUtil.sendNotification(context, toList, ccList, null,
							"emxFramework.Beans.InboxTask.TaskAcceptedSubject", nameArray,
							nameValues, "emxFramework.Beans.InboxTask.TaskAcceptedMessage",
							newNameArray, newValues, objectIdList,
							Company.getCompanyForVault(context, getVault()).getName());
					System.out.println("<<<<<<<<< sendNotification>>>>>>>>>>");
				} catch (FrameworkException ex) {
					MailUtil.setAgentName(context, oldRouteOwnerthatTask);
					MailUtil.sendNotification(context, toList, ccList, null,
							"emxFramework.Beans.InboxTask.TaskAcceptedSubject", nameArray,
							nameValues, "emxFramework.Beans.InboxTask.TaskAcceptedMessage",
							newNameArray, newValues, objectIdList, null);
				} finally {
					MailUtil.setAgentName(context, oldAgentName);
				}
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * Returns this Task's assignee.
	 *
	 * @param context
	 *            The user context.
	 * @return String The name of the assignee. If the assignee is a person this is
	 *         the person name.
	 * @throws FrameworkException
	 *             If the operation fails.
	 */
	public String getTaskAssignee(Context context) throws FrameworkException {
		// get the name of the assignee
		String mrtaName = "";
		String groupProxyType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
		String groupType = PropertyUtil.getSchemaProperty(context, "type_Group");

		try {

			// optimize the routetaskassignee details
			StringList selectList = new StringList();
			selectList.add(SELECT_TASK_ASSIGNEE_TYPE);
			selectList.add(SELECT_TASK_ASSIGNEE_NAME);
			// Get the Route Node Connection Id
			selectList.add(SELECT_ROUTE_NODE_ID);
			selectList.add(SELECT_ROUTE_ID);

			Map taskInfo = getInfo(context, selectList);

			// Persons, groups and group proxies are named by the connected object. Any other
			// assignee is resolved from the Route Task User symbolic name on the task's route node
			// connection.
			if (DomainConstants.TYPE_PERSON.equals((String) taskInfo
					.get(SELECT_TASK_ASSIGNEE_TYPE))) {
				mrtaName = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_NAME);
			} else if (groupProxyType.equalsIgnoreCase((String) taskInfo
					.get(SELECT_TASK_ASSIGNEE_TYPE))
					|| groupType.equalsIgnoreCase((String) taskInfo
							.get(SELECT_TASK_ASSIGNEE_TYPE))) {
				mrtaName = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_NAME);

			} else {

				String routeNodeId = (String) taskInfo.get(SELECT_ROUTE_NODE_ID);

				// Get the Route Id from the Task
				String routeID = (String) taskInfo.get(SELECT_ROUTE_ID);

				// Get Referenced Route Node Attribute
				Route route = (Route) DomainObject.newInstance(context, routeID);

				String routeNodeRelID = route.getRouteNodeRelId(context, routeNodeId);

				DomainRelationship rel = new DomainRelationship(routeNodeRelID);
				// The relationship is opened to read one attribute and closed again before the
				// name is resolved.
				rel.open(context);
				String mrta = rel.getAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER);

				rel.close(context);

				mrtaName = PropertyUtil.getSchemaProperty(context, mrta);
			}
		} catch (MatrixException ex) {
			throw new FrameworkException(ex);
		}

		return mrtaName;
	}

	/**
	 * Returns this Task's assignee.
	 *
	 * @param context
	 *            The user context.
	 * @return String The ID of the assignee. If the assignee is a person this is
	 *         the Person ID.
	 * @throws FrameworkException
	 *             If the operation fails.
	 */
	public String getTaskAssigneeId(Context context) throws FrameworkException {
		// get the ID of the assignee
		String id = "";

		StringList selectList = new StringList();
		selectList.add(SELECT_TASK_ASSIGNEE_TYPE);
		selectList.add(SELECT_TASK_ASSIGNEE_ID);
		Map taskInfo = getInfo(context, selectList);

		// Returns an empty string unless the assignee is a person.
		if (DomainConstants.TYPE_PERSON.equals((String) taskInfo
				.get(SELECT_TASK_ASSIGNEE_TYPE))) {
			id = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_ID);
		}

		return id;
	}

	/**
	 * Returns true or false to indicate whether this Task can be completed, that
	 * is whether all of its sub-routes are finished.
	 *
	 * @param context
	 *            The user context.
	 * @return boolean True if all sub-routes are finished, False if not.
	 * @throws FrameworkException
	 *             If the operation fails.
	 */
	public boolean canCompleteTask(Context context) throws FrameworkException {
		boolean canCompleteTask = true;
		String relPattern = RELATIONSHIP_TASK_SUBROUTE;
		String objPattern = TYPE_ROUTE;

		StringList objSelects = new StringList();
		objSelects.add(SELECT_ID);

		MapList subRoutes = getRelatedObjects(context, relPattern, objPattern, objSelects, null,
				false, true, (short) 1, null, null);
		// With no sub-routes the task can be completed. The loop stops at the first sub-route
		// whose Route Status is not "Finished", in any case.
		Iterator itr = subRoutes.iterator();
		while (itr.hasNext()) {
			// The rows returned here are cast to Hashtable.
			Hashtable routeMap = (Hashtable) itr.next();
			String routeID = (String) routeMap.get(SELECT_ID);

			DomainObject obj = DomainObject.newInstance(context, routeID);
			String status = obj.getInfo(context, "attribute[" + ATTRIBUTE_ROUTE_STATUS + "]");
			if (!"Finished".equalsIgnoreCase(status)) {
				canCompleteTask = false;
				break;
			}
		}
		return canCompleteTask;
	}

	/**
	 * Deletes all Sub-Routes related to this Inbox Task. Sub-routes are related by
	 * the "Task Subroute" relationship.
	 *
	 * @param context
	 *            The user context needed to delete the object.
	 * @param newOwnerOID
	 *            Contains the new Assignee when this method is called for Delegate
	 *            Task operation, new Owner when this method is called for Reassign
	 *            operation and the owner of the Route when called for Complete
	 *            Task.
	 * @param relName
	 *            - a string that identifies the current operation name ("Delegate
	 *            Task, Reassign, Complete Task")
	 * @throws FrameworkException
	 *             If the operation fails.
	 */
	public void deleteSubRoutes(Context context, String newOwnerOID, String relName) throws FrameworkException {
		String relPattern = RELATIONSHIP_TASK_SUBROUTE;
		String objPattern = TYPE_ROUTE;

		StringList objSelects = new StringList();
		objSelects.add(SELECT_ID);

		MapList subRoutes = getRelatedObjects(context, relPattern, objPattern, objSelects, null,
				false, true, (short) 1, "", "", null, null, null);
		String routeID;
		Hashtable map;

		// Iterate through the List of SubRoutes deleting each
		for (Iterator itrTs = subRoutes.iterator(); itrTs.hasNext();) {
			// Delete the SubRoute object
			map = (Hashtable) itrTs.next();
			routeID = (String) map.get(SELECT_ID);
			Route route = (Route) DomainObject.newInstance(context, routeID, "Team");
			// The new owner and the operation name are passed on unchanged to each sub-route's
			// deletion.
			route.deleteRouteObject(context, newOwnerOID, relName);
		}
	}

	/**
	 * Reassigns this Inbox Task to a new assignee.
	 *
	 * @param context
	 *            The user context.
	 * @param newOwner
	 *            Object of type where this Inbox Task will point to after this
	 *            method executes.
	 * @param currentType
	 *            a string that identifies the type of assignee of this Inbox Task
	 * @param currentSymbolicName
	 *            Name of the current assignee.
	 * @param newType
	 *            a string that identifies the type of assignee of this Inbox Task
	 * @param newOwnerName
	 *            String containing the new assignee's name.
	 * @throws FrameworkException
	 *             If the operation fails.
	 */
	public void reAssignTask(Context context, DomainObject newOwner, String currentType,
			String currentSymbolicName, String newType, String newOwnerName)
			throws FrameworkException {
		String strGroupOwnerRole = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");
		try {
			ContextUtil.startTransaction(context, true);

			StringList selectList = new StringList(9);
			selectList.add(DomainConstants.SELECT_TYPE);
			selectList.add(DomainConstants.SELECT_NAME);
			selectList.add(SELECT_TITLE);
			selectList.add(SELECT_TASK_ASSIGNEE_CONNECTION);
			selectList.add(SELECT_TASK_ASSIGNEE_NAME);
			selectList.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
			selectList.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
			selectList.add(SELECT_TASK_ASSIGNEE_ID);
			selectList.add(SELECT_ROUTE_ID);
			selectList.add(SELECT_ROUTE_TYPE);
			selectList.add(SELECT_ROUTE_NAME);
			selectList.add(SELECT_ROUTE_OWNER);

			Map taskInfo = getInfo(context, selectList);

			String taskAssigneeConnectId = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_CONNECTION);
			String oldOwner = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_NAME);

			// Only the task's Project Task connection moves here. The route node connection is
			// left unchanged.
			DomainRelationship.setToObject(context, taskAssigneeConnectId, newOwner);

			StringList toList = new StringList();
			StringList membersList = new StringList();
			StringList ccList = new StringList();
			// The context user is copied on every mail sent by this method.
			ccList.addElement(context.getUser());

			StringList objectIdList = new StringList(1);
			objectIdList.addElement(getId());
			String taskName = (String) taskInfo.get(SELECT_TITLE);
			if (taskName == null || taskName.equals("")) {
				taskName = (String) taskInfo.get(DomainConstants.SELECT_NAME);
			}

			// For a person, the task owner is set to the new person and Route Task User is
			// cleared. The new person is mailed, and every previous member of the former role or
			// group, or the former person, is told of the reassignment.
			if (DomainConstants.TYPE_PERSON.equalsIgnoreCase(newType)) {
				setOwner(context, newOwnerName);

				// People are no longer in newTeam so need to add Grant
				setAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_TASK_USER, "");

				// Since new assignee is a person add him to the notice e-mail
				Object ownerRole = null;
				String newAssignee = newOwnerName;
				toList.addElement(newAssignee);

				if (currentType.equals("Role")) {
					String currentRole = PropertyUtil.getSchemaProperty(context, currentSymbolicName);
					Role selectedRole = new Role(currentRole);
					UserList roleList = selectedRole.getAssignments(context);
					int nUsers = roleList.size();
					for (int j = 0; j < nUsers; j++) {
						membersList.addElement(((User) roleList.get(j)).toString());
					}
				} else if (currentType.equals("Group")) {
					String currentGroup = PropertyUtil.getSchemaProperty(context, currentSymbolicName);
					UserList groupList = new Group(currentGroup).getAssignments(context);
					int nUsers = groupList.size();
					for (int h = 0; h < nUsers; h++) {
						membersList.addElement(((User) groupList.get(h)).toString());
					}
				} else if (DomainConstants.TYPE_PERSON.equalsIgnoreCase(currentType)) {
					String oldAssignee = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_FIRST_NAME) + " "
							+ (String) taskInfo.get(SELECT_TASK_ASSIGNEE_LAST_NAME);
					membersList.addElement(oldOwner);
				}

				String nameArray[] = { IB_TYPE, IB_NAME, TYPE_CAP, NAME_CAP, ROWNER };
				String strValues[] = { (String) taskInfo.get(DomainConstants.SELECT_TYPE), taskName,
						(String) taskInfo.get(SELECT_ROUTE_TYPE),
						(String) taskInfo.get(SELECT_ROUTE_NAME),
						(String) taskInfo.get(SELECT_ROUTE_OWNER) };

				String nameArray1[] = { TYPE, NAME, FULL_NAME };
				String strValues1[] = { (String) taskInfo.get(DomainConstants.SELECT_TYPE), taskName,
						newOwnerName };

				// If the company cannot be resolved, the mail is sent with a null company name
				// instead of failing the reassignment.
				String company = null;
				try {
					company = Company.getCompanyForVault(context, getVault()).getName();
				} catch (Exception eM3) {
					company = null;
				}
				MailUtil.sendNotification(context, toList, ccList, null,
						"emxFramework.ProgramObject.eServicecommonCreateRouteFromTemplate.SubjectAssignment",
						null, null, "emxFramework.ProgramObject.eServicecommonInitiateRoute.FirstMessage",
						nameArray, strValues,
						objectIdList, company);

				MailUtil.sendNotification(context, membersList, ccList, null,
						"emxFramework.Beans.InboxTask.OldReassignSubjectPersonRoleGroup",
						null, null, "emxFramework.Beans.InboxTask.OldReassignMessagePerson",
						nameArray1, strValues1,
						objectIdList, company);
			} else if (newType.equals("Role") || newType.equals("Group")
					|| "UserGroup".equals(newType)) {
				// For a role or group, the symbolic name is stored in Route Task User and is then
				// resolved to the real name. The owner and the member lookups use that resolved
				// name.
				if (!"UserGroup".equals(newType)) {

					setAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_TASK_USER, newOwnerName);
					newOwnerName = PropertyUtil.getSchemaProperty(context, newOwnerName);
					setOwner(context, newOwnerName);
				} else {

					// A user group cannot own the task directly, so the USERGROUPOWNER role owns
					// it and the group gets ownership through the first logical name of the task.
					setOwner(context, strGroupOwnerRole);
					StringList logicalNames = DomainAccess.getLogicalNames(context, getId(context));
					String sLogicalName = (String) logicalNames.get(0);
					DomainAccess.createObjectOwnershipForUserGroups(context, getId(context),
							newOwnerName, sLogicalName, "Multiple Ownership For Object");
				}
				String group = null;
				if (newType.equals("Role")) {
					Role selectedRole = new Role(newOwnerName);
					UserList roleList = selectedRole.getAssignments(context);
					int nUsers = roleList.size();
					for (int j = 0; j < nUsers; j++) {
						toList.addElement(((User) roleList.get(j)).toString());
					}
				} else if (newType.equals("Group")) {

					Group selectedGroup = new Group(newOwnerName);
					UserList groupList = selectedGroup.getAssignments(context);

					int nUsers = groupList.size();
					for (int h = 0; h < nUsers; h++) {
						toList.addElement(((User) groupList.get(h)).toString());
					}
				} else if (newType.equals("UserGroup")) {
					// Only the message text sees "User Group". The currentType checks below use
					// their own argument and are not affected.
					newType = "User Group";
					MapList assignees = new MapList();

					assignees = FrameworkUtil.getProjectGroupAssignees(context, newOwnerName);

					if (assignees.size() > 0) {
						Map row = null;

						for (Iterator itr = assignees.iterator(); itr.hasNext();) {
							row = (Map) itr.next();
							toList.addElement((String) row.get(DomainConstants.SELECT_NAME));
							
						}
					}
				}
				// The previous assignees are collected from the former role, group, person or user
				// group for the reassignment notice.
				if (currentType.equals("Role")) {
					group = PropertyUtil.getSchemaProperty(context, currentSymbolicName);
					UserList userListFrom = new Role(group).getAssignments(context);
					int nUsersList = userListFrom.size();
					for (int i = 0; i < nUsersList; i++) {
						membersList.addElement(((User) userListFrom.get(i)).toString());
					}
				} else if (currentType.equals("Group")) {
					group = PropertyUtil.getSchemaProperty(context, currentSymbolicName);
					UserList groupList = new Group(group).getAssignments(context);
					int nUsersList = groupList.size();
					for (int h = 0; h < nUsersList; h++) {
						membersList.addElement(((User) groupList.get(h)).toString());
					}
				} else if (DomainConstants.TYPE_PERSON.equalsIgnoreCase(currentType)) {
					// "you" fills the placeholder when the previous assignee was a single person.
					group = "you";
					String oldAssignee = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_NAME);
					membersList.addElement(oldAssignee);
				} else if (currentType.equals("UserGroup")) {
					DomainObject groupObj = new DomainObject(currentSymbolicName);
					group = groupObj.getInfo(context, DomainConstants.SELECT_NAME);

					DomainAccess.deleteObjectOwnership(context, getId(context), null, group,
							"Multiple Ownership For Object");
					String usergroup = "User Group";
					MapList assignees = new MapList();
					assignees = FrameworkUtil.getProjectGroupAssignees(context, currentSymbolicName);
					if (assignees.size() > 0) {
						Map row = null;

						for (Iterator itr = assignees.iterator(); itr.hasNext();) {
							row = (Map) itr.next();
							membersList.addElement((String) row.get(DomainConstants.SELECT_NAME));

						}
					}
				}

				String nameArray[] = { NAME_CAP, "GroupOrRole" };

				String strValues[] = { newOwnerName, newType };

				String nameArray1[] = { IB_TYPE, IB_NAME, "GRName", TYPE_CAP, NAME_CAP,
						ROWNER };

				String strValues1[] = { (String) taskInfo.get(DomainConstants.SELECT_TYPE), taskName,
						newType, (String) taskInfo.get(SELECT_ROUTE_TYPE),
						(String) taskInfo.get(SELECT_ROUTE_NAME),
						(String) taskInfo.get(SELECT_ROUTE_OWNER) };

				String nameArray2[] = { TYPE, NAME, FULL_NAME, "Name",
						"GroupOrRole" };
				String strValues2[] = { (String) taskInfo.get(DomainConstants.SELECT_TYPE), taskName, group,
						newOwnerName, newType };

				String company = null;
				try {
					company = Company.getCompanyForVault(context, getVault()).getName();
				} catch (Exception eM3) {
					company = null;
				}
				MailUtil.sendNotification(context, toList, ccList, null,
						"emxFramework.ProgramObject.eServicecommonInitiateRoute.SubjectNotice3",
						nameArray, strValues,
						"emxFramework.ProgramObject.eServicecommonInitiateRoute.FirstMessage2",
						nameArray1,
						strValues1, objectIdList, company);

				MailUtil.sendNotification(context, membersList, ccList, null,
						"emxFramework.Beans.InboxTask.OldReassignSubjectPersonRoleGroup",
						null, null, "emxFramework.Beans.InboxTask.OldReassignMessageRoleGroup",
						nameArray2,
						strValues2, objectIdList, company);
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			// Any failure rolls back the connection and owner changes, then rethrows the exception
			// wrapped.
			ex.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Creates a new Inbox Task with auto-generated name and ID.
	 *
	 * @param context
	 *            The user context.
	 * @return Map contains "id", "type", "name", and "revision".
	 * @throws FrameworkException
	 *             If the operation fails.
	 */
	public Map createInboxTask(Context context) throws FrameworkException {
		String oid = MqlUtil.mqlCommand(context, "execute program $1 $2 $3 $4 $5 $6", true,
				new String[] { "eServicecommonNumberGenerator.tcl", "type_InboxTask", "", "", "Null",
						context.getVault().getName() });
		// The generator's output is one "|"-separated line.
		StringList result = FrameworkUtil.split(oid, "|");
		Map map = new HashMap();
		// The generator's output must split on "|" into exactly seven fields, with id, type, name
		// and revision in fields one to four. For example, "a|id|type|name|rev|b|c" gives those
		// four values. Any other shape returns an empty map.
		if (result.size() == 7) {
			String id = ((String) result.get(1)).trim();
			String type = ((String) result.get(2)).trim();
			String name = ((String) result.get(3)).trim();
			String revision = ((String) result.get(4)).trim();
			map.put(DomainConstants.SELECT_ID, id);
			map.put(DomainConstants.SELECT_TYPE, type);
			map.put(DomainObject.SELECT_NAME, name);
			map.put(DomainObject.SELECT_REVISION, revision);
		}
		return map;
	}

	/**
	 * checkIfResponsibleRoleEnabled is used to check role is enabled
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @return boolean - true if the responsible role for signature meaning
	 *         preserved is enabled
	 * @throws Exception
	 */
	public static boolean checkIfResponsibleRoleEnabled(Context context) throws Exception {
		boolean isResponsibleRoleEnabled = false;

		try {
			// Check if FDA feature is enabled
			String fdaFeatureEnabled = EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.EnableFDA");
			// If FDA is enabled then check if Role preserve property is true
			String fdaRolePreserve = "";
			try {
				// A missing preserve property is treated as empty rather than as an error.
				fdaRolePreserve = EnoviaResourceBundle.getProperty(context,
						"emxFramework.Routes.ResponsibleRoleForSignatureMeaning.Preserve");
			} catch (Exception e) {
			}
			// Both properties must be "true" in any case. A missing preserve property counts as
			// empty and gives false. A missing EnableFDA property throws, and only its message is
			// kept.
			if (UIUtil.isNotNullAndNotEmpty(fdaFeatureEnabled)
					&& UIUtil.isNotNullAndNotEmpty(fdaRolePreserve)
					&& fdaFeatureEnabled.equalsIgnoreCase(TRUE)
					&& fdaRolePreserve.equalsIgnoreCase(TRUE)) {
				// condition satisfied, so set this boolean to true
				isResponsibleRoleEnabled = true;
			}
		} catch (Exception e) {
			throw new Exception(e.getLocalizedMessage());
		}

		return isResponsibleRoleEnabled;
	}// End of method checkIfResponsibleRoleEnabled

	/**
	 * Returns the open inbox tasks assigned to the user groups of the context
	 * user, leaving out tasks whose route template belongs to an organization
	 * the context user is not a member of.
	 *
	 * @param _context
	 *            An instance of a ematrix <code>Context</code> object
	 * @return MapList of the inbox tasks
	 * @throws Exception
	 *             if the operation fails
	 */

	@ProgramCallable
	public Object getTasksAssignedToContextUserGroup(Context _context) throws Exception {
		MapList _mlUserGroupTasks = new MapList();
		try {
			String strPolicyTask = DomainObject.POLICY_INBOX_TASK;
			String strStateComplete = PropertyUtil.getSchemaProperty(_context, "Policy", strPolicyTask,
					"state_Complete");
			String strAttrRouteAction = PropertyUtil.getSchemaProperty(_context, "attribute_RouteAction");
			String strAttrScheduledCompletionDate = PropertyUtil.getSchemaProperty(_context,
					"attribute_ScheduledCompletionDate");
			String strAttrActualCompletionDate = PropertyUtil.getSchemaProperty(_context,
					"attribute_ActualCompletionDate");
			String strRelScope = PropertyUtil.getSchemaProperty(_context, "relationship_RouteScope");
			String strRelTask = PropertyUtil.getSchemaProperty(_context, "relationship_RouteTask");

			String strOwningOrganization = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.from["
					+ RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to." + "to["
					+ RELATIONSHIP_OWNING_ORGANIZATION + "].from.id";

			// Select clause
			String ROUTEACTION_ATTRIBUTE = "attribute[" + strAttrRouteAction + "]";
			String SCHEDULEDCOMPLETION_ATTRIBUTE = "attribute[" + strAttrScheduledCompletionDate + "]";
			String TASKTITLE_ATTR_RESELECTABLE = DomainConstants.SELECT_ATTRIBUTE_TITLE;
			String ACTUALCOMPLETION_ATTRIBUTE = "attribute[" + strAttrActualCompletionDate + "]";
			String SCOPEID_RSELECTABLE = "from[" + strRelTask + "].to.to[" + strRelScope
					+ "].from.id";
			String SCOPENAME_RSELECTABLE = "from[" + strRelTask + "].to.to[" + strRelScope
					+ "].from.name";
			String ROUTE_ID_RSELECTABLE = "from[" + strRelTask + "].to.id";
			String ROUTE_TYPE_RSELECTABLE = "from[" + strRelTask + "].to.type";
			String ROUTE_NAME_RSELECTABLE = "from[" + strRelTask + "].to.name";
			String ROUTE_OWNER_RSELECTABLE = "from[" + strRelTask + "].to.owner";
			String INABOXTASK_NAME_RSELECTABLE = "from[" + RELATIONSHIP_PROJECT_TASK
					+ "].to.name";
			String INABOXTASK_TITLE_RSELECTABLE = "from[" + RELATIONSHIP_PROJECT_TASK
					+ "].to." + DomainConstants.SELECT_ATTRIBUTE_TITLE;
			String INABOXTASK_TYPE_RSELECTABLE = "from[" + RELATIONSHIP_PROJECT_TASK
					+ "].to.type";
			StringList slSelectionList = new StringList();
			slSelectionList.add(DomainConstants.SELECT_NAME);
			slSelectionList.add(DomainConstants.SELECT_ID);
			slSelectionList.add(DomainConstants.SELECT_TYPE);
			slSelectionList.add(DomainConstants.SELECT_DESCRIPTION);
			slSelectionList.add(DomainConstants.SELECT_OWNER);
			slSelectionList.add(DomainConstants.SELECT_CURRENT);
			slSelectionList.add(ROUTEACTION_ATTRIBUTE);
			slSelectionList.add(SCHEDULEDCOMPLETION_ATTRIBUTE);
			slSelectionList.add(ACTUALCOMPLETION_ATTRIBUTE);
			slSelectionList.add("attribute[" + ATTRIBUTE_ROUTE_INSTRUCTIONS + "]");
			slSelectionList.add("attribute[" + ATTRIBUTE_ROUTE_TASK_USER + "]");
			slSelectionList.add(TASKTITLE_ATTR_RESELECTABLE);
			slSelectionList.add(SCOPEID_RSELECTABLE);
			slSelectionList.add(SCOPENAME_RSELECTABLE);
			slSelectionList.add(ROUTE_ID_RSELECTABLE);
			slSelectionList.add(ROUTE_NAME_RSELECTABLE);
			slSelectionList.add(ROUTE_OWNER_RSELECTABLE);
			slSelectionList.add(ROUTE_TYPE_RSELECTABLE);
			slSelectionList.add(INABOXTASK_NAME_RSELECTABLE);
			slSelectionList.add(INABOXTASK_TITLE_RSELECTABLE);
			slSelectionList.add(INABOXTASK_TYPE_RSELECTABLE);

			String strContextPersonName = _context.getUser();
			Map _mPerson_Assignments = new HashMap();
			Vector _vAssignments = PersonUtil.getAssignments(_context);
			// The context user is removed so that only its assignments remain. Of these, only
			// entries mapped to "projectgroup" count as user groups.
			_vAssignments.remove(_context.getUser());

			_mPerson_Assignments = PersonUtil.getAssignmentsMap(_context, strContextPersonName,
					_vAssignments);

			Iterator iItr = _vAssignments.iterator();
			final StringList slUserGroupNames = new StringList();
			String strUserGroupName;
			while (iItr.hasNext()) {
				strUserGroupName = (String) iItr.next();
				if ("projectgroup".equals((String) _mPerson_Assignments.get(strUserGroupName))) {
					slUserGroupNames.add(strUserGroupName);
				}
			}

			StringBuffer sbWhereClause = new StringBuffer();

			// With no user groups, no query runs and an empty list is returned.
			if (!slUserGroupNames.isEmpty()) {
				String strCommaSeperatedUserGroups = FrameworkUtil.join(slUserGroupNames, ",");
				// The task's assignee name must match one of the comma-separated group names, and
				// tasks in the Complete state of the Inbox Task policy are left out.
				sbWhereClause.append("from[" + RELATIONSHIP_PROJECT_TASK + "].to.name" + " matchlist " + "\""
						+ strCommaSeperatedUserGroups + "\" " + "\",\"");

				sbWhereClause.append(" && " + DomainConstants.SELECT_CURRENT + "!=" + "\""
						+ strStateComplete + "\"");

				final String strPattern = new Pattern(TYPE_INBOX_TASK).getPattern();
				_mlUserGroupTasks = DomainObject.findObjects(_context, strPattern, null,
						sbWhereClause.toString(), slSelectionList);

				final StringList slInboxTaskOIDS = new StringList(_mlUserGroupTasks.size());
				Map mObject;
				Iterator itr = _mlUserGroupTasks.iterator();
				while (itr.hasNext()) {
					mObject = (Map) itr.next();
					if (TYPE_INBOX_TASK.equals((String) mObject.get(DomainConstants.SELECT_TYPE))) {
						slInboxTaskOIDS.addElement((String) mObject.get(DomainConstants.SELECT_ID));
					}
				}

				StringList slSelects = new StringList(2);
				slSelects.addElement(SELECT_ID);
				slSelects.addElement(SELECT_TYPE);

				DomainObject doUser = PersonUtil.getPersonObject(_context);
				MapList mlUserOrgs = doUser.getRelatedObjects(_context, DomainConstants.RELATIONSHIP_MEMBER,// relationship
																												// pattern
						DomainConstants.TYPE_ORGANIZATION, slSelects,
						new StringList("id[connection]"), // relationship selects
						true, // to direction
						false, // from direction
						(short) 1, // recursion level
						"", // object where clause
						"", 0);

				StringList slUserOrgs = new StringList(mlUserOrgs.size());
				Iterator iItr1 = mlUserOrgs.iterator();
				Map mapUserOrgs;

				// Ids of the organizations the context user is a Member of, used to test each
				// task's owning organization.
				while (iItr1.hasNext()) {
					mapUserOrgs = (Map) iItr1.next();
					slUserOrgs.addElement((String) mapUserOrgs.get(DomainConstants.SELECT_ID));
				}

				slSelects.addElement(strOwningOrganization);
				MapList InboxTasksOwnerOIfo = DomainObject.getInfo(_context,
						(String[]) slInboxTaskOIDS.toArray(new String[slInboxTaskOIDS.size()]),
						slSelects);
				StringList slAllowedPSOIDS = new StringList(InboxTasksOwnerOIfo.size());
				Map mInboxTaskOwnerInfo;
				String strObjectOrganization;
				String strTaskOID;

				iItr1 = InboxTasksOwnerOIfo.iterator();
				while (iItr1.hasNext()) {
					mInboxTaskOwnerInfo = (Map) iItr1.next();
					strObjectOrganization = (String) mInboxTaskOwnerInfo.get(strOwningOrganization);
					// A task is removed only when its route template has an owning organization
					// and the context user is not a Member of it. Tasks with no owning
					// organization stay in the list.
					if (strObjectOrganization != null && !"null".equals(strObjectOrganization)
							&& !"".equals(strObjectOrganization)) {
						if (!slUserOrgs.contains(strObjectOrganization)) {
							slAllowedPSOIDS.addElement((String) mInboxTaskOwnerInfo.get(DomainConstants.SELECT_ID));
						}
					}
				}

				itr = _mlUserGroupTasks.iterator();
				while (itr.hasNext()) {
					mObject = (Map) itr.next();
					strTaskOID = (String) mObject.get(DomainConstants.SELECT_ID);
					if (slAllowedPSOIDS.contains(strTaskOID)) {
						itr.remove();
					}
				}

			}
		} catch (Exception e) {
			FrameworkException exp = new FrameworkException(e.getMessage());
			throw exp;
		}
		return _mlUserGroupTasks;

	}

	public String createInboxTaskForUserGroup(Context context, String groupOID) throws FrameworkException {
		// The task is created first. Failures after that point do not remove it.
		Map mapInfo = createInboxTask(context);
		String strInboxTaskOID = (String) mapInfo.get(DomainConstants.SELECT_ID);
		String strRelCandidateAssignee = PropertyUtil.getSchemaProperty(context,
				"relationship_CandidateAssignee");
		String strRelProjectTask = PropertyUtil.getSchemaProperty(context, "relationship_ProjectTask");
		String strRoleGroupOwner = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");
		try {
			DomainObject doGroup = new DomainObject(groupOID);
			String strGroupName = doGroup.getInfo(context, DomainConstants.SELECT_NAME);
			StringList logicalNames = DomainAccess.getLogicalNames(context, strInboxTaskOID);
			String sLogicalName = (String) logicalNames.get(0);
			// The group gets ownership through the first logical name of the task, and the
			// USERGROUPOWNER role becomes the formal owner.
			DomainAccess.createObjectOwnershipForUserGroups(context, strInboxTaskOID,
					strGroupName, sLogicalName, "Multiple Ownership For Object");
			DomainObject doNewInboxTask = new DomainObject();
			doNewInboxTask.setId(strInboxTaskOID);
			doNewInboxTask.setOwner(context, strRoleGroupOwner);
			
			doNewInboxTask.setAttributeValue(context, DomainObject.ATTRIBUTE_ORIGINATOR, context.getUser());
			// Both connections point at the same group: Candidate Assignee records it as a
			// possible assignee, and Project Task makes it the current one.
			DomainRelationship.connect(context, doNewInboxTask, strRelCandidateAssignee, doGroup);
			DomainRelationship.connect(context, doNewInboxTask, strRelProjectTask, doGroup);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
	}
		return strInboxTaskOID;
	}

}
