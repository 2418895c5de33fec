package com.calnera.apps.common;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.framework.ui.UIUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.util.SelectList;
import matrix.util.StringList;

public class Route extends DomainObject implements Subscribable, MessageHolder {

	public static final String ATTRIBUTE_ROUTE_BASE_PURPOSE = PropertyUtil
			.getSchemaProperty("attribute_RouteBasePurpose");

	public static final String ATTRIBUTE_ROUTE_ACTIVITY_STATE = PropertyUtil
			.getSchemaProperty("attribute_RouteActivityState");

	public static final String STATE_ROUTE_COMPLETE = PropertyUtil.getSchemaProperty(null, "policy", POLICY_ROUTE, "state_Complete");

	public static final String SELECT_ROUTE_STATUS = getAttributeSelect(ATTRIBUTE_ROUTE_STATUS);
	/**
	 * checkAndCompleteRoute compares this list of node ids on the route's nodes with the list from
	 * IT_ROUTE_NODE_ID, which holds the node ids read from the task side.
	 */
	public static final String ROUTE_NODE_ID = "relationship[" + RELATIONSHIP_ROUTE_NODE + "].attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]";
	public static final String IT_ROUTE_NODE_ID = "relationship[" + RELATIONSHIP_ROUTE_TASK + "].from.attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]";

	/**
	 * Keyed by parent type name and shared by every call in the JVM.
	 */
	private static Map<String, List<String>> cache = new HashMap<>();


	/**
	 * Returns four comma-joined lists in the same related-object order, for example ids "a,b,c"
	 * with names "n1,n2,n3". A route with no content gives four empty strings. Any failure returns
	 * a map without these keys.
	 */
	private static Map<String, String> getRouteContents(Context context, String routeId) throws Exception {

		Map returnMap = new HashMap();

		try{
			Route route = new Route(routeId);
			String objectRouteRel = PropertyUtil.getSchemaProperty(context, "relationship_ObjectRoute");

			String strContentIds = new String();
			String strContentTypes = new String();
			String strContentNames = new String();
			String strContentTitles = new String();

			StringList strSelects = new StringList();
	    	strSelects.add(SELECT_ID);
	    	strSelects.add(SELECT_POLICY);
	    	strSelects.add(SELECT_TYPE);
	    	strSelects.add(SELECT_NAME);
	    	strSelects.add(SELECT_CURRENT);
	    	strSelects.add(SELECT_ATTRIBUTE_TITLE);
    		MapList contentList = route.getRelatedObjects(context, objectRouteRel, "*",strSelects, null, true, false, (short)1, "","");

    		for(int i=0;i<contentList.size();i++)
    		{
    			Map contentMap = (Map)contentList.get(i);

    			// The first item starts each list so that no leading comma appears.
    			if (i == 0)
    			{
    				strContentTypes = (String)contentMap.get(SELECT_TYPE);
    			    strContentIds = (String)contentMap.get(SELECT_ID);
    			    strContentNames = (String)contentMap.get(SELECT_NAME);
    			    strContentTitles  = (String) contentMap.get(SELECT_ATTRIBUTE_TITLE);
    			} else {
    				strContentTypes = strContentTypes + "," + (String)contentMap.get(SELECT_TYPE);
    				strContentIds = strContentIds + "," + (String)contentMap.get(SELECT_ID);
    				strContentNames = strContentNames + "," + (String)contentMap.get(SELECT_NAME);
    				strContentTitles = strContentTitles + "," + (String) contentMap.get(SELECT_ATTRIBUTE_TITLE);
    			}
    		}


    		returnMap.put("ROUTE_CONTENTS", strContentNames);
    		returnMap.put("ROUTE_CONTENT_IDS", strContentIds);
    		returnMap.put("ROUTE_CONTENT_TYPES", strContentTypes);
    		returnMap.put("ROUTE_CONTENT_TITLES", strContentTitles);

		} catch(Exception ex) {
		}

		return returnMap;
	}
	/**
	 * updateMembersAccess - This method copies the ownership access defined on the Route to the routed object.
	 *						Entries commented as "Owner Access" are skipped unless they belong to a user group.
	 *
	 * @param context is the matrix context
	 * @param routeId is the Route Id
	 * @param objectId is the id of the Routed Object
	 * @throws Exception.
	 */
	public static void updateMembersAccess(Context context, String routeId, String objectId) throws Exception {
		String ownerAccessComment = "Owner Access";
		MapList OwnerShipAccessMapList = getOwnershipAccessOnRoute(context, routeId);
		for (int i = 0; i < OwnerShipAccessMapList.size(); i++) {
			Map ownerAccessMap = (Map) OwnerShipAccessMapList.get(i);
			String project = (String) ownerAccessMap.get("project");
			boolean isUserGroupObject = FrameworkUtil.isUserGroupObject(context, project);
			try {
				ContextUtil.pushContext(context);
				if (isUserGroupObject) {
					DomainAccess.createObjectOwnershipForUserGroups(context, objectId, project,
							(String) ownerAccessMap.get("access"), (String) ownerAccessMap.get("comment"));
				} else {
					// For projects that are not user groups, entries commented "Owner Access" are
					// not copied. User group entries are copied whatever their comment.
					if(!ownerAccessComment.equals((String) ownerAccessMap.get("comment"))) {
						// Non-group projects are granted under their name with the "_PRJ" suffix.
						DomainAccess.createObjectOwnership(context, objectId, null, project + "_PRJ",
								(String) ownerAccessMap.get("access"), (String) ownerAccessMap.get("comment"),
								true);
					}
				}
			} catch (Exception e) {
				throw new FrameworkException(e);
			} finally {
				// The pop is in finally so the context stack stays balanced even when a grant
				// fails.
				ContextUtil.popContext(context);
			}
		}

	}
	/**
	 * Method to check if State Blocking is allowed or not based on type
	 * @param context
	 * @param strTypeName
	 * @return
	 * @throws FrameworkException
	 */
	public static boolean isStateBlockingAllowed(Context context, String strTypeName) throws FrameworkException {
		boolean isAllowed = true;

		try {
			String restrictedTypes = EnoviaResourceBundle.getProperty(context,
					"emxSystem.Route.StateBlockNone.Type");
			StringList restrictedTypeList = new StringList();
			// An absent or empty property restricts no type, so blocking stays allowed.
			if (UIUtil.isNotNullAndNotEmpty(restrictedTypes)) {
				restrictedTypeList = StringUtil.split(restrictedTypes, ",");
			}

			Iterator<String> itr = restrictedTypeList.iterator();
			while (itr.hasNext()) {
				String strTemp = (String) itr.next();
				// Entries are symbolic names that are resolved to schema type names before
				// comparison. The first restricted ancestor found disallows blocking.
				String strSymTemp = PropertyUtil.getSchemaProperty(context, strTemp);
				if (isChildType(context, strTypeName, strSymTemp)) {
					isAllowed = false;
					break;
				}
			}
			return isAllowed;	// custom logic to restrict Block event trigger based on type. By default for all type return value will be true.
		} catch (FrameworkException ex) {
			throw new FrameworkException(ex);
		}
	}

	private static boolean isChildType(Context context, String strType1, String strType2) throws FrameworkException {
		try {
			// A type counts as its own child, and a type already listed under the parent in the
			// cache answers without a query.
			List<String> list = cache.containsKey(strType2) ? cache.get(strType2) : new ArrayList<>();
			if (strType1.equals(strType2) || list.contains(strType1)) {
				return true;
			}
			String strSelect = "derivative[" + strType1 + "]";
			String strReturn = "false";
			// An empty parent type skips the query and yields false.
			if (UIUtil.isNotNullAndNotEmpty(strType2)) {
				strReturn = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", new String[] { strType2, strSelect });
			}
			// Only the text "true", in any case, counts as a match.
			if (!strReturn.equalsIgnoreCase("true")) {
				return false;
			}
			cache.put(strType2, list);
			return true;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public static void updateRouteActivityStatus(Context context, String objectId) throws Exception {

		if (UIUtil.isNullOrEmpty(objectId)) {
			return;
		}
		DomainObject obj = new DomainObject(objectId);
		String strRouteActivityState = "";
		SelectList slRouteSelects = new SelectList();
		slRouteSelects.add(SELECT_TYPE);
		slRouteSelects.add(SELECT_CURRENT);
		slRouteSelects.add("attribute[" +  ATTRIBUTE_ROUTE_BASE_PURPOSE + "]");
		slRouteSelects.add("attribute[" +  ATTRIBUTE_ROUTE_ACTIVITY_STATE + "]");
		slRouteSelects.add(SELECT_ROUTE_STATUS);
		slRouteSelects.add("attribute[Current Route Node]");
		slRouteSelects.add("to[Route Task].from.current");
		slRouteSelects.add("to[Route Task].from.attribute[Route Action].value");
		slRouteSelects.add("to[Route Task].from.attribute[Approval Status].value");
		slRouteSelects.add("to[Route Task].from.attribute[Route Node ID]");
		slRouteSelects.add("from[Route Node].attribute[Route Node ID]");
		slRouteSelects.add("from[Route Node].attribute[Route Sequence]");

		// These keys are also passed as multi-valued selects, so their values come back as
		// StringLists. The helper methods cast them that way and pair their entries by index.
		List<String> relationshipSelects = new ArrayList<>();
		relationshipSelects.add("to[Route Task].from.current");
		relationshipSelects.add("to[Route Task].from.attribute[Route Action].value");
		relationshipSelects.add("to[Route Task].from.attribute[Approval Status].value");
		relationshipSelects.add("to[Route Task].from.attribute[Route Node ID]");
		relationshipSelects.add("from[Route Node].attribute[Route Node ID]");
		relationshipSelects.add("from[Route Node].attribute[Route Sequence]");

		Map routeDetails = obj.getInfo(context, slRouteSelects, relationshipSelects);
		String object_Type = (String) routeDetails.get(SELECT_TYPE);
		String object_Current = (String) routeDetails.get(SELECT_CURRENT);
		String object_RouteStatus = (String) routeDetails.get(SELECT_ROUTE_STATUS);
		String object_BasePurpose = (String) routeDetails.get("attribute[" +  ATTRIBUTE_ROUTE_BASE_PURPOSE + "]");
		String object_RouteActivityState = (String) routeDetails.get("attribute[" +  ATTRIBUTE_ROUTE_ACTIVITY_STATE + "]");

		if (STATE_ROUTE_DEFINE.equals(object_Current)) {
			strRouteActivityState = "Not Started";
		} else if (STATE_ROUTE_IN_PROCESS.equals(object_Current)) {
			if ("Stopped".equals(object_RouteStatus)) {
				if (isRouteStoppedDueToTaskRejection(context, routeDetails)) {
					strRouteActivityState = "Rejected";
				} else {
					strRouteActivityState = "Stopped";
				}
			} else if ("Approval".equals(object_BasePurpose) || "Review".equals(object_BasePurpose) || "Standard".equals(object_BasePurpose)) {
				strRouteActivityState = getActivityState(context, objectId, STATE_ROUTE_IN_PROCESS, routeDetails);
			}
		} else {
			if ("Approval".equals(object_BasePurpose)) {
				strRouteActivityState = getActivityState(context, objectId, STATE_ROUTE_COMPLETE, routeDetails);
			} else if ("Review".equals(object_BasePurpose)) {
				strRouteActivityState = "Commented";
			} else if ("Standard".equals(object_BasePurpose)) {
				strRouteActivityState = getActivityState(context, objectId, STATE_ROUTE_COMPLETE, routeDetails);
			}
		}
		if (UIUtil.isNotNullAndNotEmpty(strRouteActivityState)) {
			// The attribute is written only when it already holds a non-empty value that differs
			// from the derived one. An empty stored value is left as is.
			if (UIUtil.isNotNullAndNotEmpty(object_RouteActivityState)) {
				if (!object_RouteActivityState.equals(strRouteActivityState)) {
					try {
						ContextUtil.pushContext(context);
						obj.setAttributeValue(context, "Route Activity State", strRouteActivityState);
					} finally {
						ContextUtil.popContext(context);
					}
				}
			}
		}

	}

	private static String getActivityState(Context context, String objectId, String strCurrentState,
			Map routeDetails) {
		// Derives the activity state from the current states, actions and approval statuses of the route's tasks.
		String strActivityState = "";
		StringList slTaskCurrStates = (StringList) routeDetails.get("to[Route Task].from.current");
		StringList slTaskAction = (StringList) routeDetails.get("to[Route Task].from.attribute[Route Action].value");
		StringList slApprovalStatus = (StringList) routeDetails.get("to[Route Task].from.attribute[Approval Status].value");

		// Without task states or actions there is nothing to derive, so the empty string comes
		// back and the attribute is left unchanged.
		if (slTaskCurrStates == null || slTaskAction == null) {
			return strActivityState;
		}
		String curState;
		String taskAction;
		String approvalStatus;

		if (STATE_ROUTE_IN_PROCESS.equals(strCurrentState)) {
			for (int i = 0; i < slTaskCurrStates.size(); i++) {
				curState = (String) slTaskCurrStates.get(i);
				taskAction = (String) slTaskAction.get(i);

				if ("Complete".equals(curState)) {
					continue;
				}

				if ("Assigned".equals(curState)) {
					if ("Approve".equals(taskAction)) {
						return "Awaiting Approval";
					}

					if (!"Awaiting Approval Review".equals(strActivityState)) {
						strActivityState = "Awaiting Comment";
					}
				} else if ("Review".equals(curState)) {
					if ("Approve".equals(taskAction)) {
						strActivityState = "Awaiting Approval Review";
					} else if ("Comment".equals(taskAction)) {
						strActivityState = "Awaiting Review";
					}
				}

				// A pending Approve task in Review is reported as "Awaiting Review". The task list
				// is scanned in order and each later pending task overwrites the state, except an
				// Assigned Approve task, which returns "Awaiting Approval" at once. For example,
				// [Review/Approve, Assigned/Comment] gives "Awaiting Comment".
				strActivityState = "Awaiting Approval Review".equals(strActivityState) ? "Awaiting Review"
						: strActivityState;
			}
		} else if (STATE_ROUTE_COMPLETE.equals(strCurrentState)) {
			// On a completed route, the priority is: a rejected Approve task ends the scan with
			// "Rejected". "Approved" is never replaced except by a rejection. "Abstained" only
			// replaces "" or "None". For example, [Approve/Abstain, Approve/Approve] gives
			// "Approved", and [Comment, Notify] gives "Commented".
			for (int i = 0; i < slTaskAction.size(); i++) {

				taskAction = (String) slTaskAction.get(i);
				approvalStatus = (String) slApprovalStatus.get(i);
				if ("Approve".equals(taskAction)) {
					if ("Reject".equals(approvalStatus)) {
						strActivityState = "Rejected";
						break;
					} else if ("Approve".equals(approvalStatus) || "Auto Complete".equals(approvalStatus)) {
						strActivityState = "Approved";
					} else if ("Abstain".equals(approvalStatus)
							&& ("".equals(strActivityState) || "None".equals(strActivityState))) {
						strActivityState = "Abstained";
					} else if ("None".equals(approvalStatus) && "".equals(strActivityState)) {
						strActivityState = "None";
					}
				} else if ("Comment".equals(taskAction) && !"Approved".equals(strActivityState)) {
					strActivityState = "Commented";
				} else if (!"Commented".equals(strActivityState) && !"Approved".equals(strActivityState)) {
					strActivityState = "Notified";

				}
			}
			// "None" is kept only when no other outcome was seen, so a route whose only approval
			// statuses were "None" reads as "Completed".
			if ("None".equals(strActivityState)) {
				strActivityState = "Completed";
			}
			return strActivityState;

		}

		return strActivityState;
	}

	private static boolean isRouteStoppedDueToTaskRejection(Context context, Map mapRouteDetails) {
		boolean isStoppedDueToTaskRejection = false;
		StringList slTaskNodeIds;
		StringList slTaskCurrStates = (StringList) mapRouteDetails.get("to[Route Task].from.current");
		StringList slTaskAction = (StringList) mapRouteDetails.get("to[Route Task].from.attribute[Route Action].value");
		StringList slVoterApprv = (StringList) mapRouteDetails.get("to[Route Task].from.attribute[Approval Status].value");
		slTaskNodeIds = (StringList) mapRouteDetails.get("to[Route Task].from.attribute[Route Node ID]");
		String strCurrentRouteNode = (String) mapRouteDetails.get("attribute[Current Route Node]");
		StringList slNodeSequences = (StringList) mapRouteDetails.get("from[Route Node].attribute[Route Sequence]");
		StringList slNodeIds = (StringList) mapRouteDetails.get("from[Route Node].attribute[Route Node ID]");

		if (UIUtil.isNotNullAndNotEmpty(strCurrentRouteNode)) {
			// A non-numeric Current Route Node makes parseInt throw NumberFormatException. An
			// empty one gives false without looking at the tasks.
			int iCurrentRouteNode = Integer.parseInt(strCurrentRouteNode);
			if (slTaskCurrStates == null || slTaskAction == null) {
				return isStoppedDueToTaskRejection;
			}
			String curState;
			String taskAction;
			String voterApprove;
			int taskIndex;
			String sequence;
			for (int i = 0; i < slTaskCurrStates.size(); i++) {

				curState = (String) slTaskCurrStates.get(i);
				taskAction = (String) slTaskAction.get(i);
				voterApprove = (String) slVoterApprv.get(i);
				// Task node ids are matched to route nodes by position in the node id list, and
				// the sequence is read at that same position, so both lists must come from the
				// same getInfo call.
				taskIndex = slNodeIds.indexOf((String) slTaskNodeIds.get(i));
				if (taskIndex >= 0) {
					sequence = (String) slNodeSequences.get(taskIndex);
					// Only a completed Approve task rejected at or before the current route node
					// counts. A rejection on a later sequence does not.
					if (UIUtil.isNotNullAndNotEmpty(sequence) && iCurrentRouteNode >= Integer.parseInt(sequence)
							&& "Complete".equals(curState) && "Approve".equals(taskAction)
							&& "Reject".equals(voterApprove)) {
						isStoppedDueToTaskRejection = true;
						break;
					}
				}
			}
		}
		return isStoppedDueToTaskRejection;
	}

	/**
	 * This method is used to check and mark whether the route is complete or
	 * not, If required, sets the state as complete.
	 *
	 * This method conditionally completes Route:
	 * 1. If Route status is - Started ("attribute[Route Status] = SELECT_ROUTE_STATUS")
	 * 2. If all the current states of route tasks aren't "Assigned, Review"
	 * 3. If all the route tasks are complete ("to[Route Task].from.current" = Complete)
	 * 4. If all the connected route nodes have corresponding task created
	 **/
	public void checkAndCompleteRoute(Context context) throws Exception {

		try {
			ContextUtil.pushContext(context);

			//gets all required selects
			String strTaskSelect = "to[" + RELATIONSHIP_ROUTE_TASK + "].from.current";
			StringList slRouteSelectable = new StringList();
			slRouteSelectable.add(SELECT_ROUTE_STATUS);
			slRouteSelectable.add(ROUTE_NODE_ID);
			slRouteSelectable.add(IT_ROUTE_NODE_ID);
			slRouteSelectable.add(strTaskSelect);
			StringList slRouteRelSelectable = new StringList();
			slRouteRelSelectable.add(ROUTE_NODE_ID);
			slRouteRelSelectable.add(IT_ROUTE_NODE_ID);
			slRouteRelSelectable.add(strTaskSelect);
			Map mRouteInfo = getInfo(context, slRouteSelectable, slRouteRelSelectable);

			if ("Started".equalsIgnoreCase((String) mRouteInfo.get(SELECT_ROUTE_STATUS))) {
				//if all the route tasks are complete
				StringList slTaskCurrentStates = (StringList) mRouteInfo.get(strTaskSelect);
				HashSet<String> sCurrentTaskState = new HashSet<>();
				sCurrentTaskState.addAll(slTaskCurrentStates);
				// States outside Complete, Review and Assigned do not block completion, but at
				// least one task must be Complete.
				if(sCurrentTaskState.contains("Complete") && !sCurrentTaskState.contains("Review") && !sCurrentTaskState.contains("Assigned")) {

					StringList slAllNodes = (StringList) mRouteInfo.get(ROUTE_NODE_ID);
					StringList slTaskNodes = (StringList) mRouteInfo.get(IT_ROUTE_NODE_ID);
					// For example, route nodes [n1, n2] with tasks only on n1 leave [n2]
					// unconnected, and the route stays open.
					List<String> unConnectedNodes = slAllNodes.stream().filter(item -> !slTaskNodes.contains(item)).collect(Collectors.toList());

					//if route tasks are created for all the route nodes
					if(unConnectedNodes.size() == 0) {
						//set Route State = Complete and Route Status = "Finished"
						Map mAttrNameValue = new HashMap();
						String routeStatusAttr = PropertyUtil.getSchemaProperty(context, "attribute_RouteStatus");
						mAttrNameValue.put(routeStatusAttr, "Finished");
						setAttributeValues(context, mAttrNameValue);
						// updateRouteActivityStatus must run after setState, because it derives
						// the activity state from the route's current state.
						setState(context, "Complete");
						updateRouteActivityStatus(context, getId(context));
					}
				}
			}
		}  catch(Exception e) {
			// Callers receive only the message of the original exception.
			throw new Exception(e.getMessage());
		} finally {
    		ContextUtil.popContext(context);
    	}
	}

	/**
	 * addTitleSelectables - This method is used to add selectables which are required to provide the title
	 *
	 * @param slSelectList of type StringList
	 * @return the given StringList with the title selectables added
	 */
	public  static StringList addTitleSelectables(StringList slSelectList) {

		// Adds to and returns the same list, without checking for duplicates.
		slSelectList.add(SELECT_NAME);
		slSelectList.add(SELECT_ATTRIBUTE_TITLE);
		slSelectList.add(SELECT_ATTRIBUTE_VNAME);
		slSelectList.add(SELECT_ATTRIBUTE_PLMEntity_VNAME);
		slSelectList.add(SELECT_ATTRIBUTE_DISPLAY_NAME);
		slSelectList.add(SELECT_ATTRIBUTE_MARKETING_NAME);
		slSelectList.add(SELECT_ATTRIBUTE_TYPE_PLMEntity_VNAME);
		slSelectList.add(SELECT_ATTRIBUTE_TYPE_VNAME);
		slSelectList.add("type.kindof[Change Action]");
		slSelectList.add(SELECT_ATTRIBUTE_SYNOPSIS);
		return slSelectList;
	}

	/**
	 * getDisplayTitle - This method is used to calculate and return title for a business object
	 * Title is calculated using the following rules in this order
	 * 1. A non-empty Title attribute
	 * 2. A non-empty Display Name attribute
	 * 3. A non-empty Marketing Name attribute
	 * 4. The PLMEntity VName attribute if the type has it
	 * 5. The VName attribute if the type has it
	 * 6. The Synopsis attribute for kinds of Change Action
	 * 7. Otherwise the Name
	 *
	 * @param mapObject of type Map having object and its related item's information
	 * @return the title of the object
	 */
	public static String getDisplayTitle(Map mapObject) {
		String strReturnString = null;

		if(mapObject.containsKey(SELECT_ATTRIBUTE_TITLE) && UIUtil.isNotNullAndNotEmpty((String)mapObject.get(SELECT_ATTRIBUTE_TITLE))) {
			strReturnString = (String) mapObject.get(SELECT_ATTRIBUTE_TITLE);
		}else if (mapObject.containsKey(SELECT_ATTRIBUTE_DISPLAY_NAME) && UIUtil.isNotNullAndNotEmpty((String)mapObject.get(SELECT_ATTRIBUTE_DISPLAY_NAME))) {
			strReturnString = (String) mapObject.get(SELECT_ATTRIBUTE_DISPLAY_NAME);
		} else if (mapObject.containsKey(SELECT_ATTRIBUTE_MARKETING_NAME) && UIUtil.isNotNullAndNotEmpty((String)mapObject.get(SELECT_ATTRIBUTE_MARKETING_NAME))) {
			strReturnString = (String) mapObject.get(SELECT_ATTRIBUTE_MARKETING_NAME);
		} else if(mapObject.containsKey(SELECT_ATTRIBUTE_TYPE_PLMEntity_VNAME) && "TRUE".equalsIgnoreCase((String)mapObject.get(SELECT_ATTRIBUTE_TYPE_PLMEntity_VNAME))) {
			Object tempObject = mapObject.get(SELECT_ATTRIBUTE_PLMEntity_VNAME);
			// The PLMEntity VName may come back multi-valued, and only its first value is used.
			if(tempObject instanceof StringList) {
				strReturnString = (String)((StringList)mapObject.get(SELECT_ATTRIBUTE_PLMEntity_VNAME)).get(0);
			}else {
				strReturnString = (String)mapObject.get(SELECT_ATTRIBUTE_PLMEntity_VNAME);
			}
		} else if (mapObject.containsKey(SELECT_ATTRIBUTE_TYPE_VNAME) && "TRUE".equalsIgnoreCase((String)mapObject.get(SELECT_ATTRIBUTE_TYPE_VNAME))){
			// Unlike the first three rules, the VName and Synopsis branches return the value even
			// when it is empty or absent.
			strReturnString = (String)mapObject.get(SELECT_ATTRIBUTE_VNAME);
		} else if (mapObject.containsKey("type.kindof[Change Action]") && "TRUE".equalsIgnoreCase((String)mapObject.get("type.kindof[Change Action]"))){
			strReturnString = (String)mapObject.get(SELECT_ATTRIBUTE_SYNOPSIS);
		} else {
			strReturnString = (String) mapObject.get(SELECT_NAME);
		}
		return strReturnString;
	}

	/**
	 * promotes an object to a target state by promoting it multiple times
	 *
	 * @param context
	 * @param object
	 * @param targetState
	 * @throws Exception
	 */
	public static void promoteObject(Context context, DomainObject object, String targetState) throws Exception {
		try {
			int origStateIndex = 0;
			int targetStateIndex = -1;
			int index = 0;
			StateItr stateItr = new StateItr(object.getStates(context));
			StringList slStates = new StringList();
			while (stateItr.next()) {
				State state = stateItr.obj();
				//Search target State index
				if (state.getName().equalsIgnoreCase(targetState)) {
					targetStateIndex = index;
				}
				// capture original state index.
				if (state.isCurrent()) {
					origStateIndex = index;
				}
				slStates.add(state.getName());
				index++;
			}
			// A target that is not found gives index -1, and a target at or before the current
			// state gives a count of zero or less. In both cases no promotion happens. For
			// example, with states [A, B, C, D], current B and target D, there are at most two
			// promotions.
			int loopCount = targetStateIndex - origStateIndex;

			while (loopCount > 0) {
				object.promote(context);
				loopCount--;
				String curState = object.getInfo(context,
						SELECT_CURRENT);
				// The loop also stops when a promotion lands past the target. The state name is
				// matched exactly here, but without case when searching for the target.
				if (targetState.equalsIgnoreCase(curState)
						|| slStates.indexOf(curState) > targetStateIndex) {
					break;
				}
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage().toString());
		}
	}



	/**
	 * Rollup Deletion is used for to delete all the sub routes related to a parent route.
	 *
	 *
	 * @param strParentRouteId - id of route
	 */
	public static void deleteRouteAndSubRoutes(Context context, String strParentRouteId) throws FrameworkException
	{
        try {
        	ContextUtil.pushContext(context);
        	Iterator itrRoutes;
        	Route routes = new Route(strParentRouteId);
    		// Sub-routes whose Route Status is Finished are kept, together with everything below
    		// them. The others are deleted depth first, before the parent.
    		MapList mlRoutes = routes.getAllSubRoutes(context);
    	    itrRoutes = mlRoutes.iterator();
    	    while(itrRoutes.hasNext()) {
    	         Hashtable allSubRouteInfo = (Hashtable)itrRoutes.next();
    	         String utilityRouteId = (String)allSubRouteInfo.get(DomainObject.SELECT_ID);
    	         if(!"Finished".equalsIgnoreCase((String)allSubRouteInfo.get("attribute[" + DomainObject.ATTRIBUTE_ROUTE_STATUS + "]")))
    	         {
    	         	Route route=new Route(utilityRouteId);
    	         	deleteRouteAndSubRoutes(context,utilityRouteId);
    	          }
    	       }
    	     routes.deleteRoute(context);
        }catch(Exception ex) {
        	//nothing to do
        }
        finally {
            // Each recursion level pops only the context it pushed itself, so the stack stays
            // balanced.
            ContextUtil.popContext(context);
        }
	}
	/**
	 * Returns the UXMessage text from a precommit exception message
	 *
	 * @param inString the exception message containing a JSON payload after "#FSMP#"
	 * @return	the message of a UXMessage payload, or an empty string
	 */
	public static String parseExceptionPrecommit(String inString) {
	    String str = "";

	    // The marker "#FSMP#" is six characters long, so the JSON payload is taken to start right
	    // after it.
	    String strippedString = inString.substring(inString.indexOf("#FSMP#") + 6);


	    InputStream jsonInput = new ByteArrayInputStream(strippedString.getBytes(StandardCharsets.UTF_8));
	    // readObject throws when the remaining text is not a single JSON object, so the caller
	    // gets an exception rather than an empty string in that case.
	    JsonObject jsonObj = Json.createReader(jsonInput).readObject();

	    if ("UXMessage".equals(jsonObj.getString("type")))
	    {
	        JsonObject dataObj= jsonObj.getJsonObject("data");

	        // getJsonObject returns null when the payload has no "data" member, and the result
	        // then stays empty.
	        if (dataObj != null)
	        {
	            str = dataObj.getString("message");

	            if (str == null)
	            {
	                str = "";
	            }
	        }
	    }
	    return str;
    }

	/**
	 * Returns the concatenated client task string
	 *
	 * @param context
	 * @return	returns string
	 */
	private static String getAndClearClientTasks(Context context) {
        ClientTaskList clientTaskList = context.getClientTasks();
        ClientTaskItr itr = new ClientTaskItr(clientTaskList);

        String result = "";

        while (itr.next()) {
            // Task data is joined with no separator. An empty list gives "".
            result += itr.obj().getTaskData();
        }

        return result;
    }

	/**
	 * Returns a boolean whether the supplied object step type is a Change Modeler Type
	 * ("Change Action", "Change Order", "Change Request" or "Issue") or not
	 *
	 * @param context
	 * @param objectStepType
	 * @return	true if type is a Change Modeler Type
	 */
	public boolean isChangeModelerType(Context context, String objectStepType) {
	    // Type names are matched exactly and with case. Null or empty gives false.
	    if (UIUtil.isNotNullAndNotEmpty(objectStepType)
	            && ("Change Action".equals(objectStepType)
	                    || "Change Order".equals(objectStepType)
	                    || "Change Request".equals(objectStepType)
	                    || "Issue".equals(objectStepType)))
	        return true;

	    return false;
	}
}
