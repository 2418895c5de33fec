package com.calnera.apps.program;
import com.calnera.apps.common.InboxTask;
import com.calnera.apps.common.Issue;
import com.calnera.apps.common.Route;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

public class Experiment extends ProjectSpace {

	/**
	 * Read from the issue itself and copied into its resolution date.
	 */
	private static final String SELECT_ESTIMATED_START_DATE = "attribute[" + Experiment.ATTRIBUTE_ESTIMATED_START_DATE
			+ "]";
	private static final String ATTRIBUTE_COMMENTS = PropertyUtil.getSchemaProperty("attribute_Comments");
	public static final String SELECT_ISSUE_ROUTE_ID = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.id";
	private static final String SELECT_ISSUE_ROUTE_NAME = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE
			+ "].to.name";
	private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_ID = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE
			+ "].to.to[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].from.id";
	private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE
			+ "].to.to[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].from.type";
	public static final String SELECT_EXPERIMENT_ROUTE_ID = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE
			+ "].to.id";
	private static final String SELECT_ROUTE_EXPERIMENT_REL_ID = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE
			+ "].to.to[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].id";
	public static final String SELECT_ISSUE_ROUTE_STATUS = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE
			+ "].to.attribute[" + Experiment.ATTRIBUTE_ROUTE_STATUS + "].value";
	/**
	 * Walks from the issue's routes to their inbox tasks and then to each task's assignee. The
	 * i-th entry lines up with the i-th entry of SELECT_ISSUE_ROUTE_TASK_ID.
	 */
	public static final String SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE
			+ "].to.to[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].from.from["
			+ DomainObject.RELATIONSHIP_PROJECT_TASK + "].to.id";
	private static final String ATTRIBUTE_APPROVAL_STATUS = PropertyUtil.getSchemaProperty("attribute_ApprovalStatus");
	private static final String SELECT_ISSUE_ROUTE_TASK_ID = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE
			+ "].to.to[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].from.id";
	private static final String SELECT_ROUTE_STATUS = "attribute[" + Experiment.ATTRIBUTE_ROUTE_STATUS + "].value";
	private static final String SELECT_ROUTE_EXP_ID = "to[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].from.id";
	private static final String SELECT_ROUTE_EXP_TYPE = "to[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].from.type";
	private static final String SELECT_ROUTE_EXP_REL_ID = "to[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].id";
	private static final String SELECT_ROUTE_REVISION = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE
			+ "].to.revision";

	/** Returns a route icon link for each given object, or an empty string if it has no route. */
	public StringList getRouteImage(Context context, String[] args) throws Exception {
		StringList strlReturnVal = new StringList(args.length);
		// Route names are selected as a multi-valued list
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_NAME);

		StringList slObjectSelect = new StringList(2);
		slObjectSelect.addElement(SELECT_ISSUE_ROUTE_NAME);
		slObjectSelect.addElement(DomainConstants.SELECT_ID);

		MapList mapList = new MapList();

		try {
			// Popped in the finally block so the context is restored even when the query throws.
			ProgramCentralUtil.pushUserContext(context);
			mapList = DomainObject.getInfo(context, args, slObjectSelect);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		Iterator itr = mapList.iterator();
		String routeName = "";
		while (itr.hasNext()) {
			routeName = "";
			Map mObjectMap = (Map) itr.next();
			String objectId = (String) mObjectMap.get(DomainConstants.SELECT_ID);
			StringList objectList = (StringList) mObjectMap.get(SELECT_ISSUE_ROUTE_NAME);
			// Encoded for use in a URL because the id is placed into the href below.
			objectId = XSSUtil.encodeForURL(context, objectId);
			String sURL = "../programcentral/emxProgramCentralWhatIfAnalysis.jsp?mode=launchRoute&amp;objectId="
					+ objectId;
			if (objectList != null) {
				for (int i = 0; i < objectList.size(); i++) {
					String name = (String) objectList.get(i);
					routeName += name + ",";
				}
				routeName.trim();
				// Drops the trailing comma from the join, e.g. "R1,R2," becomes "R1,R2".
				routeName = routeName.substring(0, routeName.length() - 1);
				// Encoded after joining because the names end up inside an HTML title attribute.
				routeName = XSSUtil.encodeForHTML(context, routeName);
				strlReturnVal.addElement(
						"<a href='javascript:showModalDialog(\"" + sURL + "\", \"875\", \"550\", \"false\", \"popup\")'>"
								+ ("<img border=\"0\" title=\"" + routeName + "\" src=\"images/iconSmallRoute.gif\"/>")
								+ "</a>");
			} else {
				// An empty entry keeps the result list at one entry per returned object.
				strlReturnVal.addElement("");
			}
		}

		return strlReturnVal;
	}

	/**
	 * get experiment projects in which the user has created while opening the route and has not assigned the route.
	 *
	 * 
	 */
	public StringList getContextUserExperimentProjects(Context context, String objectId) throws Exception {
		StringList experimentProjects = new StringList();
		DomainObject doObject = DomainObject.newInstance(context, objectId);

		String user = context.getUser();
		StringList objectSelectPS = new StringList();
		objectSelectPS.addElement(SELECT_EXPERIMENT_ROUTE_ID);
		objectSelectPS.addElement(DomainConstants.SELECT_ID);
		objectSelectPS.addElement(DomainConstants.SELECT_OWNER);

		StringList relationshipSelectPS = new StringList();
		StringBuffer tBWhereClause = new StringBuffer();
		// Only experiments originated by the context user are returned.
		tBWhereClause.append(DomainConstants.SELECT_ORIGINATOR).append("==").append("'" + user + "'");

		MapList mlPrinter = new MapList();

		try {
			ProgramCentralUtil.pushUserContext(context);
			mlPrinter = doObject.getRelatedObjects(context,
					// relationship
					ProgramCentralConstants.RELATIONSHIP_EXPERIMENT,
					// object pattern
					ProgramCentralConstants.TYPE_EXPERIMENT,
					// object selects
					objectSelectPS,
					// relationship selects
					relationshipSelectPS,
					// to direction
					false,
					// from direction
					true,
					// recursion level
					(short) 1,
					// object where clause
					tBWhereClause.toString(),
					// relationship where clause
					"",
					// limit
					0);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		// eliminating the attached experiment project through route and leaving only
		// created project by current user.
		for (int i = 0; i < mlPrinter.size(); i++) {
			Map dataMap = (Map) mlPrinter.get(i);
			// Experiments that already have a route are left out, keeping only unattached ones the
			// user created.
			if (dataMap.get(SELECT_EXPERIMENT_ROUTE_ID) == null) {
				experimentProjects.addElement((String) dataMap.get(DomainConstants.SELECT_ID));
			}
		}

		return experimentProjects;
	}

	/**
	 * Attaches the experiment to the issue's experiment route, replacing an already attached experiment.
	 *
	 * 
	 */

	public void addExperiment(Context context, String objectId, String experiment_objectId) throws Exception {

		Route routeObj = (Route) DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);
		Issue issueObj = (Issue) DomainObject.newInstance(context, "Issue");
		// Every route-related select read below is cast to StringList, so each is registered as
		// multi-valued first.
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXPERIMENT_REL_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_REVISION);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);
		StringList objectSelects = new StringList(7);
		objectSelects.addElement(SELECT_ISSUE_ROUTE_ID);
		objectSelects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		objectSelects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
		objectSelects.addElement(SELECT_ROUTE_EXPERIMENT_REL_ID);
		objectSelects.addElement(SELECT_ISSUE_ROUTE_STATUS);
		objectSelects.addElement(SELECT_ESTIMATED_START_DATE);
		objectSelects.addElement(SELECT_ROUTE_REVISION);

		String objectIds[] = new String[1];
		objectIds[0] = objectId;

		MapList objectListMap = new MapList();
		String experimentObjectId = "";
		String issueStatus = "";
		String rId = "";
		String valueRevision = "";
		String estimatedStartDate = "";
		String routestatus = "";
		StringList issueRouteStatus = new StringList();
		String issueRouteId = "";
		StringList issueRouteIds = new StringList();
		StringList routeRevision = new StringList();

		// An empty experiment id leaves the issue and its routes untouched.
		if (ProgramCentralUtil.isNotNullString(experiment_objectId)) {
			try {
				ProgramCentralUtil.pushUserContext(context);
				objectListMap = DomainObject.getInfo(context, objectIds, objectSelects);
				for (int i = 0; i < objectListMap.size(); i++) {
					Map dataMap = (Map) objectListMap.get(i);
					estimatedStartDate = (String) dataMap.get(SELECT_ESTIMATED_START_DATE);
					issueRouteIds = (StringList) dataMap.get(SELECT_ISSUE_ROUTE_ID);
					issueRouteStatus = (StringList) dataMap.get(SELECT_ISSUE_ROUTE_STATUS);
					routeRevision = (StringList) dataMap.get(SELECT_ROUTE_REVISION);
					StringList immediateExperimentType = (StringList) dataMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
					StringList routeExperimentIds = (StringList) dataMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
					StringList routeExperimentRelId = (StringList) dataMap.get(SELECT_ROUTE_EXPERIMENT_REL_ID);
					// The route's ObjectRoute sources are the issue itself plus any experiment, so
					// more than one source means an experiment may be attached. The three lists
					// share one index, and the last source of the experiment type wins.
					if (immediateExperimentType.size() > 1) {
						for (int j = 0; j < immediateExperimentType.size(); j++) {
							if (ProgramCentralConstants.TYPE_EXPERIMENT
									.equalsIgnoreCase((String) immediateExperimentType.get(j))) {
								experimentObjectId = (String) routeExperimentIds.get(j);
								rId = (String) routeExperimentRelId.get(j);
							}
						}
					}
				}

				// The experiment route is the first route of the issue whose revision starts with
				// "EXP-". Its id and status sit at the same index in the parallel lists, e.g.
				// revisions ["1", "EXP-2"] select index 1.
				if (routeRevision != null) {
					for (int i = 0; i < routeRevision.size(); i++) {
						valueRevision = (String) routeRevision.get(i);
						if (valueRevision.startsWith("EXP-")) {
							issueRouteId = (String) issueRouteIds.get(i);
							routestatus = (String) issueRouteStatus.get(i);
							break;
						}
					}
				}
				// An empty rId means no experiment is on the route yet. Otherwise the old link is
				// removed first, so the route keeps a single experiment.
				if (ProgramCentralUtil.isNullString(rId)) {
					routeObj.setId(issueRouteId);
					DomainRelationship.connect(context, experiment_objectId,
							DomainObject.RELATIONSHIP_OBJECT_ROUTE, issueRouteId, true);
					// A stopped route is resumed with the new experiment. A route that is not
					// started first moves the issue to Review and fills its resolution fields, and
					// only then is started by promotion.
					if ("Stopped".equalsIgnoreCase(routestatus)) {
						routeObj.resume(context);
					} else if ("Not Started".equalsIgnoreCase(routestatus)) {
						issueObj.setId(objectId);
						issueObj.setState(context, "Review");
						updateIssueAttribute(context, objectId, estimatedStartDate);
						routeObj.promote(context);
					}
				} else {
					routeObj.setId(issueRouteId);
					DomainRelationship.disconnect(context, rId);

					DomainRelationship.connect(context, experiment_objectId,
							DomainObject.RELATIONSHIP_OBJECT_ROUTE, issueRouteId, true);
					if ("Stopped".equalsIgnoreCase(routestatus)) {
						routeObj.resume(context);
					} else if ("Not Started".equalsIgnoreCase(routestatus)) {
						issueObj.setId(objectId);
						issueObj.setState(context, "Review");
						updateIssueAttribute(context, objectId, estimatedStartDate);
						routeObj.promote(context);
					}
				}
			} finally {
				ProgramCentralUtil.popUserContext(context);
			}
		}

	}

	/**
	 * Update Issue attributes while attaching the experiment project to the route.
	 *
	 * 
	 */

	private void updateIssueAttribute(Context context, String objectId, String estimatedStartDate) throws Exception {
		Issue issueObj = (Issue) DomainObject.newInstance(context, "Issue");
		issueObj.setId(objectId);
		Map mAttributes = new HashMap();
		mAttributes.put(PropertyUtil.getSchemaProperty(context, "attribute_ResolutionDate"),
				estimatedStartDate);
		mAttributes.put(
				PropertyUtil.getSchemaProperty(context, "attribute_ResolutionRecommendation"),
				"Resolution is required if solution is rejected");
		mAttributes.put(PropertyUtil.getSchemaProperty(context, "attribute_ResolutionStatement"),
				"Resolution Statement");
		mAttributes.put(PropertyUtil.getSchemaProperty(context, "attribute_ActionTaken"),
				"Action taken by Approver");
		mAttributes.put(PropertyUtil.getSchemaProperty(context, "attribute_StepsToReproduce"),
				"Step to reproduce");
		issueObj.setAttributeValues(context, mAttributes);
	}

	/**
	 * Sets the approval status on the context user's route task of the issue and promotes it;
	 * if the route is then stopped, the attached experiment is disconnected from it.
	 *
	 * 
	 */
	public void getApproveRejectRouteTask(Context context, String sObjectId, String approvalStatus) throws Exception {
		DomainObject issueObj = DomainObject.newInstance(context, sObjectId);
		String sPersonObjectId = PersonUtil.getPersonObjectID(context);
		// Registers every multi-valued select used by both getInfo calls below.
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXP_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXP_TYPE);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXP_REL_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);

		StringList selectList = new StringList();
		selectList.add(SELECT_ISSUE_ROUTE_ID);
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ID);
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		String sRouteTaskId = "";
		// "None" or an empty status ends the call before any query or change.
		if ("None".equalsIgnoreCase(approvalStatus) || !ProgramCentralUtil.isNotNullString(approvalStatus)) {
			return;
		}
		try {
			ProgramCentralUtil.pushUserContext(context);
			Map mIssueInfo = issueObj.getInfo(context, selectList);
			StringList slRouteId = (StringList) mIssueInfo.get(SELECT_ISSUE_ROUTE_ID);
			StringList slRouteTaskId = (StringList) mIssueInfo.get(SELECT_ISSUE_ROUTE_TASK_ID);
			StringList slPersonId = (StringList) mIssueInfo.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
			// Task ids and assignee ids come from the same route path, so the matching index pairs
			// the context user with their own task.
			if (slPersonId != null) {
				for (int i = 0; i < slPersonId.size(); i++) {
					if (sPersonObjectId.equals((String) slPersonId.get(i))) {
						sRouteTaskId = (String) slRouteTaskId.get(i);
						break;
					}
				}
				InboxTask task = (InboxTask) DomainObject.newInstance(context, DomainConstants.TYPE_INBOX_TASK);
				task.setId(sRouteTaskId);
				task.setAttributeValue(context, ATTRIBUTE_APPROVAL_STATUS, approvalStatus);
				task.promote(context);
			}
			// Only the first route connected to the issue is checked for a stop after the task is
			// promoted.
			String sRouteId = (String) slRouteId.get(0);

			Route route = (Route) DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);
			route.setId(sRouteId);
			selectList.clear();
			selectList.addElement(SELECT_ROUTE_EXP_ID);
			selectList.addElement(SELECT_ROUTE_EXP_TYPE);
			selectList.addElement(SELECT_ROUTE_EXP_REL_ID);
			selectList.addElement(SELECT_ROUTE_STATUS);
			Map mRouteData = route.getInfo(context, selectList);
			String routeStatus = (String) mRouteData.get(SELECT_ROUTE_STATUS);
			String routeExperimentRelId = "";

			// When the route has stopped after the task promotion, the experiment link is removed
			// so that a later addExperiment can attach another one.
			if ("Stopped".equalsIgnoreCase(routeStatus)) {
				StringList routeImmediateExperimentType = (StringList) mRouteData.get(SELECT_ROUTE_EXP_TYPE);
				StringList routeExperimentIds = (StringList) mRouteData.get(SELECT_ROUTE_EXP_ID);
				StringList routeExperimentRelIds = (StringList) mRouteData.get(SELECT_ROUTE_EXP_REL_ID);
				StringList routeTaskPersonId = (StringList) mRouteData.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);

				// As in addExperiment, a single source means only the issue is on the route and
				// nothing is disconnected.
				if (routeImmediateExperimentType != null && routeImmediateExperimentType.size() > 1) {
					for (int j = 0; j < routeImmediateExperimentType.size(); j++) {
						String idObject = (String) routeImmediateExperimentType.get(j);
						if (ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(idObject)) {
							routeExperimentRelId = (String) routeExperimentRelIds.get(j);
							break;
						}
					}
				}
				if (ProgramCentralUtil.isNotNullString(routeExperimentRelId)) {
					DomainRelationship.disconnect(context, routeExperimentRelId);
				}

			}
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}
	}

	/**
	 * Update the comments of the context user's route task of the issue.
	 *
	 * 
	 */
	public void updateRouteTaskComments(Context context, String sObjectId, String comments) throws Exception {
		DomainObject issueObj = DomainObject.newInstance(context, sObjectId);
		String sPersonId = PersonUtil.getPersonObjectID(context);
		// Required so the task and assignee selects come back as StringList.
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ID);
		StringList selectList = new StringList();
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ID);
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);

		// Unlike the other methods, this read runs without pushing the user context.
		Map mIssueInfo = issueObj.getInfo(context, selectList);

		StringList slRouteTaskId = (StringList) mIssueInfo.get(SELECT_ISSUE_ROUTE_TASK_ID);
		StringList slPersonId = (StringList) mIssueInfo.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		String sRouteTaskId = "";
		if (slPersonId != null) {
			for (int i = 0; i < slPersonId.size(); i++) {
				if (sPersonId.equals((String) slPersonId.get(i))) {
					sRouteTaskId = (String) slRouteTaskId.get(i);
					break;
				}
			}
			InboxTask task = (InboxTask) DomainObject.newInstance(context, DomainConstants.TYPE_INBOX_TASK);
			task.setId(sRouteTaskId);
			task.setAttributeValue(context, ATTRIBUTE_COMMENTS, comments);
		}

	}

}
