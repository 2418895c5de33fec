package com.calnera.apps.common;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.Pattern;
import matrix.util.StringList;

public class Route extends DomainObject implements Subscribable, MessageHolder {

	public static final String SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE;

	static {
		final String from_rel;
		final String to_rel;

		from_rel = DomainConstants.RELATIONSHIP_OBJECT_ROUTE;

		to_rel = DomainConstants.ATTRIBUTE_MODELER_TYPE;

		// Builds "to[<Object Route>].attribute[<Modeler Type>]", reading the attribute on the
		// Object Route connection that reaches this route. to_rel holds an attribute name, not a
		// relationship.
		SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE = new StringBuilder()
				.append("to[").append(from_rel).append("].")
				.append("attribute").append("[")
				.append(to_rel).append("]").toString();
	}

	/**
	 * Notifies route participants of routeAction. For any action other than "Stoped" or "Started",
	 * each Assigned task's owner gets a notification with the route owner in cc, then a
	 * start/resume 3D notification goes to all task owners plus the route owner. "Stoped" and
	 * "Started" mail the assigned task owners and send a stop or start 3D notification. The
	 * reject, task, demotion and stopOption arguments are used only for "Stoped".
	 */
	public void sendNotificationToTaskAssignees(Context context, String routeAction, boolean stopOption,
			String rejectComments, String taskName, String taskId, String taskAssignee, String demotedContents,
			String notDemotedContents, boolean stopDueToDemotion) throws Exception {
		if (context == null) {
			throw new Exception("Invalid context");
		}
		context.getLocale().getLanguage();

		StringList routeSelects = new StringList();
		routeSelects.add("id");
		routeSelects.add("name");
		routeSelects.add(DomainObject.SELECT_ATTRIBUTE_TITLE);
		routeSelects.add("owner");
		routeSelects.add("physicalid");
		routeSelects.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
		Map routeInfo = getInfo(context, routeSelects);
		String routeOwner = (String) routeInfo.get("owner");
		String routeName = (String) routeInfo.get("name");
		String assignedState = PropertyUtil.getSchemaProperty(context, "Policy", DomainObject.POLICY_INBOX_TASK,
				"state_Assigned");
		// Select on the object connected to the Inbox Task via Project Task
		String selectProjectTask = "from[" + DomainObject.RELATIONSHIP_PROJECT_TASK + "].to.id";
		String relPattern = DomainObject.RELATIONSHIP_ROUTE_TASK + "," + DomainObject.RELATIONSHIP_OBJECT_ROUTE;
		int recurseLevel = 1;
		String selectRouteAction = "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_ACTION + "]";
		StringList relSelects = new StringList();
		StringList objectSelects = new StringList();
		objectSelects.add("owner");
		objectSelects.add("owner.isarole");
		objectSelects.add("owner.isagroup");
		objectSelects.add(selectProjectTask);
		objectSelects.add(selectRouteAction);
		objectSelects.add("current");
		objectSelects.add("id");
		objectSelects.add("type");
		objectSelects.add("name");
		objectSelects.add("description");
		objectSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
		// Only the "to" direction is followed, one level deep, so the result holds both inbox
		// tasks and route content objects.
		MapList relatedObjects = getRelatedObjects(context, relPattern, "*", objectSelects, relSelects, true, false,
				(short) recurseLevel, null, null, 0);
		// Sorting by name fixes the order of the content lists and of the per-task notifications.
		relatedObjects.addSortKey("name", DomainConstants.SortDirection.ASCENDING.toString(),
				String.class.getSimpleName());
		relatedObjects.sort();

		// collect the route contents and keep only the inbox tasks in the list
		StringBuilder contentLinks = new StringBuilder();
		StringBuilder contentDescriptions = new StringBuilder();
		StringBuffer contentNames = new StringBuffer();
		StringBuffer contentIds = new StringBuffer();
		StringBuffer contentTypes = new StringBuffer();
		StringBuffer contentTitles = new StringBuffer();
		int index = 0;
		// Removing an entry shifts the later ones down, so the index advances only when an inbox
		// task is kept; advancing after a removal would skip the next object unchecked. After this
		// loop relatedObjects holds only inbox tasks.
		while (index < relatedObjects.size()) {
			Map objectMap = (Map) relatedObjects.get(index);
			if (!DomainConstants.TYPE_INBOX_TASK.equals(objectMap.get("type"))) {
				// Separators go in only before the second and later content objects, keyed off
				// contentLinks. The description break is added only once some description exists,
				// so an empty first description leaves no leading break.
				if (contentLinks.length() > 0) {
					contentLinks.append("<br/><br/>");
					if (contentDescriptions.length() > 0) {
						contentDescriptions.append("<br/><br/>");
					}
					// The four comma lists stay aligned: the nth name, id, type and title all
					// belong to the same content object.
					contentNames.append(", ");
					contentIds.append(", ");
					contentTypes.append(", ");
					contentTitles.append(", ");
				}
				contentNames.append((String) objectMap.get("name"));
				contentIds.append((String) objectMap.get("id"));
				contentTypes.append((String) objectMap.get("type"));
				contentTitles.append((String) objectMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
				contentLinks.append((String) JPO.invoke(context, "emxNotificationUtil", null,
						"getObjectLinkHTMLFromMap", JPO.packArgs(objectMap), String.class));
				contentDescriptions.append(FrameworkUtil.stripString((String) objectMap.get("description"), 30,
						FrameworkUtil.StripStringType.WORD_STRIP));
				relatedObjects.remove(index);
				continue;
			}
			index++;
		}
		String routeLink = (String) JPO.invoke(context, "emxNotificationUtil", null, "getObjectLinkHTMLFromMap",
				JPO.packArgs(routeInfo), String.class);

		// tasks with an assignee and the owners of the tasks in the Assigned state
		MapList taskList = new MapList();
		StringList assignedTaskOwners = new StringList();
		for (Iterator iterator = relatedObjects.iterator(); iterator.hasNext();) {
			Map taskMap = (Map) iterator.next();
			// A task with no Project Task target is left out of both taskList and
			// assignedTaskOwners.
			if (taskMap.get(selectProjectTask) != null) {
				taskList.add(taskMap);
				if (assignedState.equals(taskMap.get("current"))) {
					assignedTaskOwners.add((String) taskMap.get("owner"));
				}
			}
		}
		StringList ccList = new StringList();
		ccList.add(routeOwner);
		// The current mail agent is saved and replaced by the context user for the mails below. It
		// is set back just before the method returns.
		String agentName = MailUtil.getAgentName(context);
		MailUtil.setAgentName(context, context.getUser());
		// Mail is sent only when the property equals "true", ignoring case. Any other value sends
		// icon mail only.
		boolean enableMails = "true"
				.equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.EnableMails"));
		Map notificationInfo = new HashMap();
		notificationInfo.put("ROUTE_ID", (String) routeInfo.get("physicalid"));
		notificationInfo.put("ROUTE_NAME", (String) routeInfo.get(DomainObject.SELECT_ATTRIBUTE_TITLE));
		notificationInfo.put("ROUTE_OWNER", routeOwner);
		notificationInfo.put("ROUTE_CONTENT_IDS", contentIds.toString());
		notificationInfo.put("ROUTE_CONTENT_TYPES", contentTypes.toString());
		notificationInfo.put("ROUTE_CONTENT_TITLES", contentTitles.toString());
		notificationInfo.put("ROUTE_CONTENTS", contentNames.toString());
		notificationInfo.put("SENDER_USER", context.getUser());
		String modelerType = (String) routeInfo.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
		RouteTaskNotification routeTaskNotification = RouteTaskNotification.getInstance(context,
				contentTypes.toString(), modelerType);
		if (!"Stoped".equals(routeAction) && !"Started".equals(routeAction)) {
			StringList taskOwners = new StringList();
			for (Iterator taskIterator = taskList.iterator(); taskIterator.hasNext();) {
				Map taskMap = (Map) taskIterator.next();
				// taskOwners collects the distinct owners of every kept task, whatever its state,
				// while only Assigned tasks get the per-task notification.
				if (!taskOwners.contains((String) taskMap.get("owner"))) {
					taskOwners.add((String) taskMap.get("owner"));
				}
				if (assignedState.equals(taskMap.get("current"))) {
					String[] toList = {(String) taskMap.get("owner")};
					String[] ownerCcList = {routeOwner};
					String taskLink = (String) JPO.invoke(context, "emxNotificationUtil", null,
							"getObjectLinkHTMLFromMap", JPO.packArgs(taskMap), String.class);
					Map payload = new HashMap();
					// The content columns are used only when both links and descriptions are
					// non-empty. In each layout tableRowKeys and tableRowValues must keep the same
					// length and order.
					if (contentLinks.length() > 0 && contentDescriptions.length() > 0) {
						// routeAction is spliced into resource keys. An action value of Resumed
						// would read emxFramework.Route.RouteResumed.TableWithContentHeader.
						payload.put("tableHeader", "emxFramework.Route.Route" + routeAction + ".TableWithContentHeader");
						payload.put("tableRow", "emxFramework.Route.Route" + routeAction + ".TableWithContentData");
						String[] tableRowKeys = {"RouteName", "TaskType", "TaskName", "TaskOwner", "Content",
								"ContentDescription"};
						String[] tableRowValues = {routeLink, (String) taskMap.get(selectRouteAction), taskLink,
								(String) taskMap.get("owner"), contentLinks.toString(), contentDescriptions.toString()};
						payload.put("tableRowKeys", tableRowKeys);
						payload.put("tableRowValues", tableRowValues);
					} else {
						payload.put("tableHeader", "emxFramework.Route.Route" + routeAction + ".TableHeader");
						payload.put("tableRow", "emxFramework.Route.Route" + routeAction + ".TableData");
						String[] tableRowKeys = {"RouteName", "TaskType", "TaskName", "TaskOwner"};
						String[] tableRowValues = {routeLink, (String) taskMap.get(selectRouteAction), taskLink,
								(String) taskMap.get("owner")};
						payload.put("tableRowKeys", tableRowKeys);
						payload.put("tableRowValues", tableRowValues);
					}
					payload.put("subject", "emxFramework.Route.Route" + routeAction + "Subject");
					String[] subjectKeys = {"name"};
					String[] subjectValues = {routeName};
					payload.put("subjectKeys", subjectKeys);
					payload.put("subjectValues", subjectValues);
					payload.put("message", "emxFramework.Route.Route" + routeAction + "Message");
					payload.put("toList", toList);
					payload.put("ccList", ownerCcList);
					Map notification = new HashMap();
					notification.put("objectId", (String) routeInfo.get("id"));
					notification.put("notificationName", "APPRouteTaskDelegatedEvent");
					notification.put("payload", payload);
					if (enableMails) {
						notification.put("notifyType", "both");
					} else {
						notification.put("notifyType", "iconmail");
					}
					JPO.invoke(context, "emxNotificationUtil", null, "objectNotificationFromMap",
							JPO.packArgs(notification));
				}
			}
			// The route owner is added once, after the task owners.
			if (!taskOwners.contains(routeOwner)) {
				taskOwners.add(routeOwner);
			}
			routeTaskNotification.sendRouteStartResume3DNotification(context, notificationInfo,
					routeAction.toLowerCase(), taskOwners);
		} else {
			String subject = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",
					context.getLocale(), "emxComponents.Route.Route" + routeAction + "Subject");
			String message = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",
					context.getLocale(), "emxComponents.Route.Route" + routeAction + "Message");
			MailUtil.sendMessage(context, assignedTaskOwners, ccList, null,
					FrameworkUtil.findAndReplace(subject, "$<name>", routeName), message, new StringList(getId()),
					enableMails);
			// Recipients are the assigned task owners followed by the route owner, with duplicates
			// dropped and first-seen order kept.
			List recipients = new ArrayList();
			for (Iterator ownerIterator = assignedTaskOwners.iterator(); ownerIterator.hasNext();) {
				String recipient = (String) ownerIterator.next();
				if (!recipients.contains(recipient)) {
					recipients.add(recipient);
				}
			}
			for (Iterator ccIterator = ccList.iterator(); ccIterator.hasNext();) {
				String recipient = (String) ccIterator.next();
				if (!recipients.contains(recipient)) {
					recipients.add(recipient);
				}
			}
			if ("Stoped".equals(routeAction)) {
				notificationInfo.put("REJECT_COMMENTS", rejectComments);
				notificationInfo.put("TASK_ASSIGNEE", taskAssignee);
				notificationInfo.put("TASK_NAME", taskName);
				notificationInfo.put("TASK_ID", taskId);
				// The sender is replaced by the logged-in user from the RPE. Only a
				// FrameworkException falls back to the context user; other exceptions propagate.
				try {
					notificationInfo.put("SENDER_USER",
							PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME"));
				} catch (FrameworkException e) {
					notificationInfo.put("SENDER_USER", context.getUser());
				}
				// Passed as the string "true" or "false".
				notificationInfo.put("STOP_DUE_TO_DEMOTION", Boolean.toString(stopDueToDemotion));
				notificationInfo.put("DEMOTED_CONTENTS", demotedContents);
				notificationInfo.put("NOT_DEMOTED_CONTENTS", notDemotedContents);
				routeTaskNotification.sendRouteStop3DNotification(context, notificationInfo, stopOption, recipients);
			} else {
				routeTaskNotification.sendRouteStartResume3DNotification(context, notificationInfo,
						routeAction.toLowerCase(), recipients);
			}
		}
		MailUtil.setAgentName(context, agentName);
	}

	/**
	 * Returns one grantor per access entry the context user holds on objectId, duplicates
	 * included. It is empty for a null, empty or literal "null" id, or when there are no grants.
	 */
	public static StringList getGranteeGrantor(Context context, String objectId) throws Exception {
		DomainObject routeObj = DomainObject.newInstance(context);
		AccessList accessList = null;
		StringList routeGrantors = new StringList();
		String routeAssignee = context.getUser();

		if (null != objectId && !"".equals(objectId) && !"null".equals(objectId)) {
			routeObj.setId(objectId);
			accessList = routeObj.getAccessForGrantee(context, routeAssignee);
	
			if (accessList.size() == 0) {
				return new StringList();
			}
	
			for (Iterator iterator = accessList.iterator(); iterator.hasNext();) {
				Access access =   (Access) iterator.next();
				String accessGrantor =  access.getGrantor();
				routeGrantors.add(accessGrantor);
			}
			return routeGrantors;
		}
		return new StringList();
	}

	/**
	 * Uses the first Route Task User reached from routeNodeItem over Route Node. If there is none,
	 * it returns null unless createIfNull, in which case it creates one in the context vault. Any
	 * failure is rethrown as a FrameworkException carrying only the message.
	 */
	public static DomainObject getRouteTaskUserObject(Context context, DomainObject routeNodeItem, boolean createIfNull) throws FrameworkException {

	    try {
	          StringList objectSelects = new StringList();
	          objectSelects.add(SELECT_ID);
	         DomainObject routeNodePerson = newInstance(context, TYPE_ROUTE_TASK_USER);
	         MapList mapList = routeNodeItem.getRelatedObjects(context,            //context
	                RELATIONSHIP_ROUTE_NODE,      //relationship pattern
	                TYPE_ROUTE_TASK_USER,         //object pattern
	                objectSelects,                //object selects
	                EMPTY_STRINGLIST,             //relationship selects
	                false,                        //to direction
	                true,                         //from direction
	                (short) 1,                    //recursion level
	                "",                           //object where clause
	                "", 0);                        //relationship where clause
	         if (mapList.size() > 0)
	         {
	            // attach to the existing Route Task User
	            Map map = (Map) mapList.iterator().next();
	            String routenodePersonId = (String)map.get(SELECT_ID);
	            routeNodePerson.setId(routenodePersonId);
	         }
	         else
	         {
	            if (!createIfNull) {
	                  return null;
	          }
	            // create a Route Task User object
	            routeNodePerson.createObject(context, TYPE_ROUTE_TASK_USER,
	             null, null, POLICY_ROUTE_TASK_USER, context.getVault().getName());
	         }
	         return routeNodePerson;
	    } catch (Exception ex) {
	            throw new FrameworkException(ex.getMessage());
	    }
	  }

	/**
	 * Copies every grant held by oldAssignee on the route and on each object connected to it by
	 * Object Route to newAssignee, with the same access bits. This method revokes nothing.
	 */
	public static void grantAccessToNewAssignee(Context context, DomainObject routeObject, String oldAssignee, String newAssignee) throws FrameworkException {
		StringList objectSelects = new StringList();
		objectSelects.add(SELECT_ID);
		objectSelects.add("grantor");
		objectSelects.add("grantee");
		objectSelects.add("granteeaccess");
		objectSelects.add(SELECT_OWNER);
		String grantor = PropertyUtil.getSchemaProperty(context, "person_WorkspaceLeadGrantor");
		MapList mapList = routeObject.getRelatedObjects(context,
										RELATIONSHIP_OBJECT_ROUTE,	//relationship pattern
										"*",						//object pattern
										objectSelects,				//object selects
										EMPTY_STRINGLIST,			//relationship selects
										true,						//to direction
										false,						//from direction
										(short) 1,					//recursion level
										"",							//object where clause
										"",
										0);
		Map routeInfo = routeObject.getInfo(context, objectSelects);
		String routeOwner = (String) routeInfo.get(SELECT_OWNER);
		// The route's own grants are put first in the list, so they are copied along with the
		// grants on its connected objects.
		mapList.add(0, routeInfo);
		for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
			Map map = (Map) iterator.next();
			List granteeNames = null;
			List granteeAccessBits = null;
			List grantors = null;
			Object grantorObj = map.get("grantor");
			// The grantor select gives a String for a single grant and a List for several. A
			// single value is wrapped in one-element lists so the loop below handles both, and a
			// null or empty grantor means the object has no grants and is skipped.
			if (grantorObj instanceof String || grantorObj == null) {
				if(grantorObj == null || "".equals(grantorObj)){
					continue;
				}
				grantors = new ArrayList(1);
				granteeNames = new ArrayList(1);
				granteeAccessBits = new ArrayList(1);

				grantors.add(grantorObj);
				granteeNames.add(map.get("grantee"));
				granteeAccessBits.add(map.get("granteeaccess"));
			}
			else {
				grantors = (List) map.get("grantor");
				granteeNames = (List) map.get("grantee");
				granteeAccessBits = (List) map.get("granteeaccess");
			}
			String connectionId = (String) map.get(SELECT_ID);
			// grantors, granteeNames and granteeAccessBits are parallel: entry i of each describes
			// the same grant, so they must keep the same order and length.
			for (int i = 0; i < grantors.size(); i++) {
				if (((String) granteeNames.get(i)).equals(oldAssignee)) {
					if (((String)grantors.get(i)).equals(grantor) && TYPE_ROUTE.equals(map.get("type"))) {
						continue;
					}
					boolean contextPushed = false;
					try {
						// The context is pushed once per copied grant. contextPushed makes sure
						// the pop in finally runs only after a push that succeeded.
						ContextUtil.pushContext(context, PERSON_ROUTE_DELEGATION_GRANTOR, null, null);
						contextPushed = true;
						// grant new access to current assignee
						StringBuffer mql = new StringBuffer();
						// Positional MQL arguments: $1 is the object id, $2 the new grantee, and
						// $3 onwards one per access bit. For bits "read,show,checkout" the command
						// ends "access  $3, $4, $5" with args [id, newAssignee, read, show,
						// checkout].
						mql.append("mod bus $1 grant $2 access ");
						StringList args = new StringList();
						args.add(connectionId);
						args.add(newAssignee);
						String accessBits = (String) granteeAccessBits.get(i);
						String accessBitsList[] = accessBits.split(",");
						for (int bitIndex = 0; bitIndex < accessBitsList.length; bitIndex++) {
							mql.append(" $"+ (bitIndex+3));
							if (bitIndex != accessBitsList.length - 1) {
								mql.append(",");
							}
							args.add(accessBitsList[bitIndex]);
						}
					MqlUtil.mqlCommand(context, mql.toString(), args);
					}
					finally {
						if (contextPushed) {
							  ContextUtil.popContext(context);
						}
					}
				}
			}
		}
	}

	/**
	 * Grants read, show and checkout on the route itself only, as the delegation grantor.
	 */
	public static void grantAccessToNewGroup(Context context, DomainObject routeObject, String oldAssignee, String newAssignee) throws Exception {
		String oid = routeObject.getObjectId();
		boolean contextPushed = false;
		try {
			ContextUtil.pushContext(context, PERSON_ROUTE_DELEGATION_GRANTOR, null, null);
			contextPushed = true;

			// grant read, show and checkout access to route group
				MqlUtil.mqlCommand(context, "mod bus $1 grant $2 access $3, $4, $5", new String[]{oid, newAssignee, "read", "show", "checkout" });
			}

			finally {
				if (contextPushed) {
					  ContextUtil.popContext(context);
				}
			}
	}

	public static void grantAccessToNewAssignee(Context context, String objectId,
			String routeOwner, String contentOwner, String routeName, String oldAssignee, String groupName,
			String projectName, String oldGranteeName, String oldGrantor) throws Exception {

		String programArgs[] = new String[0];
		String accessRights = getAccessbits(context,routeName,projectName);
		JPO.invoke(context, "emxRoute", programArgs, "grantAccessOnRouteForMembers",
				new String[] { objectId, routeOwner, contentOwner, routeName,
					oldAssignee, groupName, accessRights });

		revokeAccessForOldAssigneeOnReassigningToGroup(context, routeName, oldAssignee, groupName, projectName,oldGranteeName, oldGrantor);
	}

	/**
	 * Starts from "Read" and scans the ownership entries split on "|". The entry whose second part
	 * equals projectName + "_PRJ" supplies the access, and the last match wins. For projectName
	 * "Alpha", the entry "Org|Alpha_PRJ" matches. Because finally returns, callers never see an
	 * exception from here.
	 */
	public static String getAccessbits(Context context, String routeName, String projectName) {
		String accessRights = "Read";
		String routeOwner;
		String projectAccess=projectName+"_PRJ";

		try {

			DomainObject routeObject = new DomainObject();
			routeObject.setId(routeName);

			StringList objectSelect = new StringList();
			objectSelect.add(SELECT_ID);
			objectSelect.add(SELECT_OWNER);
			objectSelect.add("ownership.access");
			objectSelect.add("ownership");

			Collection relatioshipSelect = new HashSet(10);
			relatioshipSelect.add("ownership");
			relatioshipSelect.add("ownership.access");

			Map routeInfo = routeObject.getInfo(context, objectSelect,
					relatioshipSelect);
			routeOwner = (String) routeInfo.get(SELECT_OWNER);

			StringList ownership = (StringList) routeInfo.get("ownership");

			for (int insi = 0; insi < ownership.size(); insi++) {
				String inheritOwnerstring = (String) ownership
						.getElement(insi);
				String[] inspectOwnerstring = inheritOwnerstring
						.split("\\|");

				String authEnfecedProjName = inspectOwnerstring[1];

			
				if (authEnfecedProjName.equals(projectAccess)) {
					accessRights = (String) routeInfo.get("ownership["
						+ inheritOwnerstring + "].access");
				}
			
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		finally {
			// any failure falls back to the access found so far
			return accessRights;
		}
	}	
	
	/**
	 * The revoke runs only when no Person connected from the route over Route Node has the name
	 * memberName.
	 */
	public static void revokeAccessForOldAssigneeOnReassigningToGroup(
			Context context, String routeId, String routeOwner,
			String contentOwner, String memberName, String oldAssignee, String oldGrantor)throws Exception {

		DomainObject routeObject = new DomainObject();
			routeObject.setId(routeId);
		StringList busSelect = new StringList();
		busSelect.add(SELECT_NAME);
		String whereExp = "to.name==\"" + memberName + "\"";
		MapList personObjects = routeObject.getRelatedObjects(context,
				RELATIONSHIP_ROUTE_NODE,	//relationship pattern
				TYPE_PERSON, 			    //object pattern
				busSelect,          		//object selects
				null ,					    //relationship selects
				false,						//to direction
				true,						//from direction
				(short) 1,					//recursion level
				"",							//object where clause
				whereExp,
				null,
				null,
				null);
		if (personObjects.size() == 0){
			String granteeName = memberName;
			revokeAccessOnRouteForMembers(context, granteeName, oldAssignee, oldGrantor, routeId, routeOwner, contentOwner);
		}
	}
	
	/**
	 * Returns null when no Initiating Route Template is connected. Failures are wrapped in a
	 * FrameworkException.
	 */
	public RouteTemplate getRouteTemplate(Context context) throws FrameworkException{
		Map routeTemplate = null;
		try
		{
			routeTemplate = this.getRelatedObject(context, RELATIONSHIP_INITIATING_ROUTE_TEMPLATE,
					  true,new StringList(SELECT_ID) , new StringList());
			if (routeTemplate != null && !routeTemplate.isEmpty()) {
				return new RouteTemplate((String)routeTemplate.get(SELECT_ID));
			}
		}catch (Exception e) {
			throw new FrameworkException(e);
		}
		return null;
		}
	
	/**
	 * Follows Route Task in both directions, one level, to Inbox Tasks. The result mixes
	 * schema-resolved assignee values and Project Task target ids.
	 */
	public static StringList getPersonsWithInboxTask(Context context, DomainObject routeObject) throws Exception {
	// Select on project of Inbox Task
	 String SELECT_INBOX_PROJECT_TASK = "from[" + DomainConstants.RELATIONSHIP_PROJECT_TASK + "].to.id";
	// Select on Person attribute of Inbox Task
	 String SELECT_INBOX_TASK_USER = "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_TASK_USER + "]";
	 //get the inbox tasks for this route
	 StringList busSelect = new StringList();//Object Selects
	 StringList relSelect = new StringList(); //Rel Selects
	 busSelect.add(DomainConstants.SELECT_NAME);
	 busSelect.add(DomainConstants.SELECT_ID);
	 busSelect.add(DomainConstants.SELECT_TYPE);
	 busSelect.add(SELECT_INBOX_PROJECT_TASK); //get id of the project
	 busSelect.add(SELECT_INBOX_TASK_USER); //get person to whom task was given to
	 
	 Pattern relationshipPattern = new Pattern(RELATIONSHIP_ROUTE_TASK);
	 Pattern typePattern = new Pattern(TYPE_INBOX_TASK);
	 Pattern includeTypePattern = new Pattern(TYPE_INBOX_TASK);
	 
	 MapList mapList = routeObject.getRelatedObjects(context,
			 relationshipPattern.getPattern(),
			 typePattern.getPattern(),
			 busSelect,
			 null,
			 true,
			 true,
			 (short) 1,
			 null,
			 null,
			 includeTypePattern,
			 null,
			 null);
	 
		//to store the url string
		String pointToTaskLink = null;
		//to store the project id
		String parentProjectId = null;
		//to store the person assigned
		String taskAssignee = null;
		//to store persons with routeNode
		StringList routeNodePersons = new StringList();
		Iterator objTaskIt = mapList.iterator();
		while(objTaskIt.hasNext()){
			Map tempObjTaskMap = (Map)objTaskIt.next();
			parentProjectId = (String)tempObjTaskMap.get(SELECT_INBOX_PROJECT_TASK);
			taskAssignee = (String)tempObjTaskMap.get(SELECT_INBOX_TASK_USER);
			if(taskAssignee != null && !"".equals(taskAssignee) && !routeNodePersons.contains(taskAssignee)){
				routeNodePersons.add(PropertyUtil.getSchemaProperty(context, taskAssignee));
			}
			if(!(parentProjectId == null || "".equals(parentProjectId)) && !routeNodePersons.contains(parentProjectId)){
				routeNodePersons.add(parentProjectId);
			}
		}//end of while
		
	 return routeNodePersons;
	}
 
	/**
	 * Maps each person name to its Route Node connection id. A person connected twice maps to
	 * "id1~id2". Null or empty names are skipped.
	 */
	public static HashMap getPersonRouteNodeIds(Context context, DomainObject routeObject)throws Exception {
		StringList busSelect = new StringList();
		StringList relSelect = new StringList();
		busSelect.add(SELECT_NAME);
		relSelect.add("id[connection]");
		
		MapList mapList = routeObject.getRelatedObjects(context,
				RELATIONSHIP_ROUTE_NODE,	//relationship pattern
				TYPE_PERSON,		//object pattern
				busSelect, 			//object selects
				relSelect,			//relationship selects
				false,				//to direction
				true,				//from direction
				(short) 1,			//recursion level
				null,				//object where clause
				null);	
		
		//to store person names
		StringList routeNodePersons = new StringList();
		//map to store route node id vs. person names
		HashMap personIdMap = new HashMap();		
		
		Iterator routePersonIt = mapList.iterator();
		String currentUser = null;
		String routeNodeId = null;
		while(routePersonIt.hasNext()){
			Map tempMap = (Map)routePersonIt.next();
			currentUser = (String)tempMap.get(SELECT_NAME);
			routeNodeId = (String)tempMap.get("id[connection]");
			if(!(currentUser == null || "".equals(currentUser)) && !routeNodePersons.contains(currentUser)) {
				routeNodePersons.add(currentUser);
				personIdMap.put(currentUser, routeNodeId);
			} else if(!(currentUser == null || "".equals(currentUser)) && routeNodePersons.contains(currentUser)){
				personIdMap.put(currentUser, (String) personIdMap.get(currentUser) + "~" + routeNodeId);
			}
		}//end of while
		return personIdMap;
	}

	/**
	 * @param objCdmRouteObject To get all offset task list	
	 * @param objStartOffsetRouteScheduleSelect Relationship selects
	 * @param objWhereClause Relationship where clause to filter result
	 */
	public static MapList getRouteStartOffsetTaskList( Context context,
							DomainObject objCdmRouteObject,
							StringList objStartOffsetRouteScheduleSelect,
							String objWhereClause) throws Exception {
		
		// Route Node connections from the route, any object type, with only the caller's
		// relationship selects and where clause applied.
		return objCdmRouteObject
				.getRelatedObjects(context,            // with context
					DomainObject.RELATIONSHIP_ROUTE_NODE,// relationship pattern to pull
					"*",                          		 // object pattern
					null,                          		 // object selects parameter
					objStartOffsetRouteScheduleSelect,   // relationship selects parameter
					false,                         	   	 // to direction
					true,                          		 // from direction
					(short) 1,                     		 // object level
					"",                            		 // object where
					objWhereClause,          // relationship where
					null,
					null,
					null);
		
	}

	/**
	 * @param objCdmRouteObject To get all offset task list	
	 * @param objStartOffsetRouteScheduleSelect Relationship selects
	 * @param objWhereClause Relationship where clause to filter result
	 */
	public static MapList getFirstOrderOffsetTasks(
			Context context,
			DomainObject objCdmRouteObject,
			StringList objStartOffsetRouteScheduleSelect,
			String objWhereClause) throws Exception {

		return objCdmRouteObject.getRelatedObjects(context, // with context
				RELATIONSHIP_ROUTE_NODE, // relationship pattern to pull
				"*", // object pattern
				null, // object selects parameter
				objStartOffsetRouteScheduleSelect, // relationship selects
													// parameter
				false, // to direction
				true, // from direction
				(short) 1, // object level
				"", // object where
				objWhereClause, // relationship where
				null,
				null,
				null);

	}
}
