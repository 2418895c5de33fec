package com.calnera.apps.program;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.Issue;
import com.calnera.apps.common.Route;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Access;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>Experiment</code> class represents the Virtual Experiment
 * JPO and related methods on Virtual Experiment object.
 */
public class Experiment extends ProjectSpace {

    /**
     * Ids of all routes connected from this object through Object Route.
     */
    public static final String SELECT_EXPERIMENT_ROUTE_ID = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.id";
    public static final String SELECT_ISSUE_ROUTE_STATUS = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE
            + "].to.attribute[" + Experiment.ATTRIBUTE_ROUTE_STATUS + "].value";
    /**
     * Approval Status of every Route Task that points at a route connected through Object Route,
     * giving one value per task.
     */
    private static final String SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS = "from["
            + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + DomainObject.RELATIONSHIP_ROUTE_TASK
            + "].from.attribute[" + Experiment.ATTRIBUTE_APPROVAL_STATUS + "]";
    private static final String SELECT_ROUTE_REVISION = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE
            + "].to.revision";
    private static final String SELECT_ISSUE_ASSIGNEE_NAME = "to[" + ProgramCentralConstants.RELATIONSHIP_ASSIGNED_ISSUE
            + "].from.name";

    public StringList getColumnColor(Context context, String[] args)
            throws Exception {

        StringList scColor = new StringList();

        StringList selects = new StringList(1);

        selects.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);

        MapList issueList = new MapList();

        try {
            // The pushed context is always popped in the finally block, even when getInfo throws.
            ProgramCentralUtil.pushUserContext(context);
            issueList = DomainObject.getInfo(context, args, selects);

        } finally {
            ProgramCentralUtil.popUserContext(context);

        }

        for (int i = 0; i < issueList.size(); i++) {
            int approved = 0;
            int rejected = 0;
            Map issueMap = (Map) issueList.get(i);

            Object objAttrValues = issueMap
                    .get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
            StringList routeTaskStatusList = new StringList();

            // A single connected task yields a plain String rather than a list, so it is wrapped.
            // When nothing is connected, the cast below gives null and the issue gets an empty
            // colour.
            if (objAttrValues instanceof String) {
                routeTaskStatusList.add((String) objAttrValues);

            } else {
                routeTaskStatusList = (StringList) issueMap
                        .get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);

            }

            if (routeTaskStatusList != null) {
                String completed = String.valueOf(routeTaskStatusList.size());

                for (int j = 0; j < routeTaskStatusList.size(); j++) {

                    String routeTaskStatus = (String) routeTaskStatusList.get(j);
                    if ("Approve".equalsIgnoreCase(routeTaskStatus)) {
                        approved++;

                    } else if ("Reject".equalsIgnoreCase(routeTaskStatus)) {
                        rejected++;
                    }

                }
                String responded = String.valueOf(approved) + " / "
                        + completed;

                // One colour per issue. Yellow means fewer approvals than tasks and no rejection,
                // green means every task approved, and red means any rejection. For example, 2
                // approvals of 3 tasks with 0 rejections gives yellow, and 3 of 3 gives green. A
                // route with no tasks has 0 of 0 and so comes out green.
                if (approved < Integer.parseInt(completed) && rejected == 0)

                    scColor.addElement("BudgetYellowBackGroundColor");

                else if (approved == Integer.parseInt(completed)
                        && rejected == 0)

                    scColor.addElement("BudgetGreenBackGroundColor");

                else
                    scColor.addElement("BudgetRedBackGroundColor");

            }

            else
                scColor.addElement("");

        }
        return scColor;

    }

    public boolean hasAccessToAddRouteTemplate(Context context, String objectId) throws Exception {

        boolean isIssueInComapny = false;
        DomainObject issueObj = DomainObject.newInstance(context, objectId);
        String Visibility = issueObj.getInfo(context, ProgramCentralConstants.SELECT_ATTRIBUTE_PROJECT_VISIBILITY);
        // True only when Project Visibility is "Company", compared without regard to case.
        if ("Company".equalsIgnoreCase(Visibility)) {
            isIssueInComapny = true;
        }
        return isIssueInComapny;
    }

    public boolean hasAccessToAddRouteApprover(Context context, String objectId) throws Exception {

        boolean isIssueInComapny = true;
        DomainObject issueObj = DomainObject.newInstance(context, objectId);
        String Visibility = issueObj.getInfo(context, ProgramCentralConstants.SELECT_ATTRIBUTE_PROJECT_VISIBILITY);
        // This is the inverse of hasAccessToAddRouteTemplate. Any other value, including an empty
        // one, returns true.
        if ("Company".equalsIgnoreCase(Visibility)) {
            isIssueInComapny = false;
        }
        return isIssueInComapny;
    }


    /**
     * The map is expected to carry the keys RouteId, selectedRouteTemplateId, isExpAdded,
     * StartDate and IssueId. The route named by RouteId receives one Route Node connection per
     * template node.
     */
    private void createRouteFromRouteTemplate(Context context, Map<String, String> mp1) throws Exception {

        String strTemplateType = "Approve";
        Route routeObj = (Route) DomainObject.newInstance(context,
                DomainConstants.TYPE_ROUTE);
        Issue issueObj = (Issue) DomainObject.newInstance(context,
                "Issue");

        String strRouteId = mp1.get("RouteId");
        routeObj.setId(strRouteId);
        String strSelectedRouteTemplateId = mp1
                .get("selectedRouteTemplateId");
        DomainObject domObjTemplate = DomainObject.newInstance(context,
                strSelectedRouteTemplateId);
        domObjTemplate.open(context);

        try {
            routeObj.connectTemplate(context, strSelectedRouteTemplateId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        domObjTemplate.close(context);
        AccessUtil conAccessUtil = new AccessUtil();
        Relationship routeNodeRelId = new Relationship();

        String attrParallelNodeProcessionRuleName = PropertyUtil
                .getSchemaProperty(context,
                        "attribute_ParallelNodeProcessionRule");
        String attrReviewTaskName = PropertyUtil.getSchemaProperty(context,
                "attribute_ReviewTask");
        PropertyUtil.getSchemaProperty(context,
                "attribute_TemplateTask");
        StringList objSelects = new StringList(3);
        objSelects.addElement(DomainConstants.SELECT_ID);
        objSelects.addElement(DomainConstants.SELECT_NAME);
        objSelects.addElement(DomainConstants.SELECT_TYPE);
        SelectList relSelects = new SelectList(11);
        relSelects
                .addAttribute(DomainObject.ATTRIBUTE_ROUTE_SEQUENCE);
        relSelects.addAttribute(DomainObject.ATTRIBUTE_ROUTE_ACTION);
        relSelects
                .addAttribute(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS);
        relSelects.addAttribute(DomainObject.ATTRIBUTE_TITLE);
        relSelects
                .addAttribute(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE);
        relSelects.addAttribute(DomainObject.ATTRIBUTE_DUEDATE_OFFSET);
        relSelects
                .addAttribute(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM);
        relSelects.addAttribute(DomainObject.ATTRIBUTE_ROUTE_TASK_USER);
        relSelects.addAttribute(attrParallelNodeProcessionRuleName);
        relSelects.addAttribute(attrReviewTaskName);
        relSelects.addAttribute(DomainObject.ATTRIBUTE_ALLOW_DELEGATION);

        Pattern typePattern = new Pattern(DomainConstants.TYPE_PERSON);
        typePattern.addPattern(DomainObject.TYPE_ROUTE_TASK_USER);
        // Only objects directly connected from the template through Route Node are read, one level
        // deep, filtered to Person and Route Task User.
        MapList mapList = domObjTemplate.getRelatedObjects(context,
                DomainObject.RELATIONSHIP_ROUTE_NODE,
                typePattern.getPattern(), objSelects, relSelects, false,
                true, (short) 1, "", "", 0);

        DomainObject domRouteNode = DomainObject.newInstance(context);
        String objId = "";
        String strObjType = "";
        String strName = "";
        String strTaskAction = "";
        String strTitle = "";
        String strInstruction = "";
        String strSequence = "";
        String strAllowTaskAssigneeToChange = "";
        String strRouteTaskUser = "";
        String strAssigneDueDate = "";
        String strDateOffsetFrom = "";
        String strDueDateOffset = "";
        String strParallelNodeProcessionRule = "";
        String strReviewTask = "";
        Iterator itr = mapList.iterator();
        String strRelationshipType = "";

        while (itr.hasNext()) {
            Map dataMap = (Map) itr.next();
            strRelationshipType = (String) dataMap
                    .get("relationship");

            if (DomainObject.RELATIONSHIP_ROUTE_NODE
                    .equalsIgnoreCase(strRelationshipType)) {
                strObjType = (String) dataMap
                        .get(DomainConstants.SELECT_TYPE);
                strName = (String) dataMap.get(DomainConstants.SELECT_NAME);
                objId = (String) dataMap.get(DomainConstants.SELECT_ID);
                domRouteNode.setId(objId);
                domRouteNode.open(context);
                try {
                    routeNodeRelId = routeObj.connect(context,
                            new RelationshipType(
                                    DomainObject.RELATIONSHIP_ROUTE_NODE),
                            true, domRouteNode);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                strSequence = (String) dataMap
                        .get("attribute["
                                + DomainObject.ATTRIBUTE_ROUTE_SEQUENCE
                                + "]");
                strTitle = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_TITLE + "]");
                strTaskAction = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_ROUTE_ACTION + "]");
                strInstruction = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS + "]");
                strTitle = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_TITLE + "]");
                strAssigneDueDate = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE + "]");
                strDueDateOffset = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_DUEDATE_OFFSET + "]");
                strDateOffsetFrom = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_DATE_OFFSET_FROM + "]");
                strRouteTaskUser = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_ROUTE_TASK_USER + "]");
                strParallelNodeProcessionRule = (String) dataMap
                        .get("attribute["
                                + attrParallelNodeProcessionRuleName
                                + "]");
                strReviewTask = (String) dataMap.get("attribute["
                        + attrReviewTaskName + "]");
                strAllowTaskAssigneeToChange = (String) dataMap
                        .get("attribute["
                                + DomainObject.ATTRIBUTE_ALLOW_DELEGATION
                                + "]");

                // Route action is always forced to the template type
                AttributeList attrList = new AttributeList();
                attrList.addElement(new Attribute(
                        new AttributeType(
                                DomainObject.ATTRIBUTE_ROUTE_SEQUENCE),
                        strSequence));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_TITLE), strTitle));
                // The route action is written as "Approve" for every node, whatever action the
                // template node carries. All other attributes are copied from the template's Route
                // Node connection.
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_ROUTE_ACTION),
                        strTemplateType));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS),
                        strInstruction));

                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE),
                        strAssigneDueDate));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_DUEDATE_OFFSET),
                        strDueDateOffset));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_DATE_OFFSET_FROM),
                        strDateOffsetFrom));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_ROUTE_TASK_USER),
                        strRouteTaskUser));
                attrList.addElement(new Attribute(new AttributeType(
                        attrParallelNodeProcessionRuleName),
                        strParallelNodeProcessionRule));
                attrList.addElement(new Attribute(new AttributeType(
                        attrReviewTaskName), strReviewTask));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_ALLOW_DELEGATION),
                        strAllowTaskAssigneeToChange));
                routeNodeRelId.open(context);
                routeNodeRelId.setAttributes(context, attrList);
                routeNodeRelId.close(context);

                try {
                    // For a Route Task User node, the grantee is not the object name. It is the
                    // schema name looked up from the node's Route Task User attribute value.
                    if (DomainObject.TYPE_ROUTE_TASK_USER
                            .equals(strObjType)) {
                        strName = PropertyUtil.getSchemaProperty(context,
                                strRouteTaskUser);
                    }

                    if (ProgramCentralUtil.isNotNullString(strName)) {
                        // The access granted to each node mirrors the template's own access mask,
                        // checked from the widest level down: add and remove, remove, add,
                        // read-write, and finally read.
                        Access accessFromUtil = domObjTemplate
                                .getAccessMask(context);
                        if (AccessUtil.hasAddRemoveAccess(accessFromUtil))
                            conAccessUtil.setAccess(strName,
                                    "Route Access Grantor",
                                    conAccessUtil.getAddRemoveAccess());
                        else if (AccessUtil
                                .hasRemoveAccess(accessFromUtil))
                            conAccessUtil.setAccess(strName,
                                    "Route Access Grantor",
                                    conAccessUtil.getRemoveAccess());
                        else if (AccessUtil.hasAddAccess(accessFromUtil))
                            conAccessUtil.setAccess(strName,
                                    "Route Access Grantor",
                                    conAccessUtil.getAddAccess());
                        else if (AccessUtil
                                .hasReadWriteAccess(accessFromUtil))
                            conAccessUtil.setAccess(strName,
                                    "Route Access Grantor",
                                    conAccessUtil.getReadWriteAccess());
                        else
                            conAccessUtil.setAccess(strName,
                                    "Route Access Grantor",
                                    conAccessUtil.getReadAccess());

                    }

                } catch (MatrixException e) {
                    throw new FrameworkException(e.toString());
                }

                domRouteNode.close(context);
            }
        }

        // Access is granted in one call only when at least one node produced an entry.
        if (conAccessUtil.getAccessList().size() > 0) {
            JPO.invoke(
                    context,
                    "emxWorkspaceConstants",
                    new String[] { routeObj.getObjectId() }, "grantAccess",
                    JPO.packArgs(conAccessUtil.getAccessList()));
        }
        String strRelID = mp1.get("isExpAdded");
        String strStartDate = mp1.get("StartDate");
        String strIssueId = mp1.get("IssueId");
        // The route is attached, promoted and the issue updated only when "isExpAdded" is
        // non-empty. Its value is used as the from-side id of the new Object Route connection, so
        // the route is the to side.
        if (ProgramCentralUtil.isNotNullString(strRelID)) {
            DomainRelationship.connect(context, strRelID,
                    DomainObject.RELATIONSHIP_OBJECT_ROUTE, strRouteId, true);
            routeObj.promote(context);
            updateIssueAttribute(context, strIssueId, strStartDate);
        }

    }

    public StringList completeIssue(Context context, MapList objectList) throws Exception {

        StringList scCompleteIssue = new StringList();
        String promoteStr = EnoviaResourceBundle.getProperty(context,
                "ProgramCentral",
                "emxProgramCentral.ChangeProject.Experiment.PromoteToCloseToolTip",
                context.getSession().getLanguage());

        String SolutionPendingStr = EnoviaResourceBundle
                .getProperty(
                        context,
                        "ProgramCentral",
                        "emxProgramCentral.ChangeProject.Experiment.SolutionPendingToolTip",
                        context.getSession().getLanguage());

        String strPromote = "<img border=\"0\" title=\""
                + XSSUtil.encodeForHTML(context, promoteStr)
                + "\" src=\"images/iconActionPromote.gif\"/>";

        String strSolutionPending = "<img border=\"0\" title=\""
                + XSSUtil.encodeForHTML(context, SolutionPendingStr)
                + "\" src=\"images/iconStatusMandatory.gif\"/>";
        // Both selects are registered as multi-valued so that getInfo returns lists. Revision and
        // status can then be matched by index.
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_REVISION);

        // Ids are collected in input order, and getInfo returns one map per id in that order, so
        // the output has one cell per input row.
        String[] strObjectId = new String[objectList.size()];
        for (int i = 0; i < objectList.size(); i++) {
            Map<?, ?> objectMap = (Map<?, ?>) objectList.get(i);
            strObjectId[i] = (String) objectMap.get("id");
        }

        StringList selects = new StringList(4);
        selects.addElement("current");
        selects.addElement("id");
        selects.addElement(SELECT_ISSUE_ROUTE_STATUS);
        selects.addElement(SELECT_ROUTE_REVISION);

        MapList issueList = new MapList();

        try {
            ProgramCentralUtil.pushUserContext(context);
            issueList = DomainObject.getInfo(context, strObjectId, selects);

        } finally {
            ProgramCentralUtil.popUserContext(context);

        }
        for (int i = 0; i < issueList.size(); i++) {
            Map<?, ?> mapObj = (Map<?, ?>) issueList.get(i);
            String Id = (String) mapObj.get("id");
            String currentState = (String) mapObj.get("current");
            // Both route lists are read as StringList casts. This relies on the two selects being
            // added to DomainObject.MULTI_VALUE_LIST above, so getInfo returns a list even when
            // only one route is connected.
            StringList routeStatus = (StringList) mapObj.get(SELECT_ISSUE_ROUTE_STATUS);
            StringList revisionList = (StringList) mapObj.get(SELECT_ROUTE_REVISION);
            String strRouteStatus = "";
            // The experiment route is the one whose revision starts with "EXP-"
            for (int j = 0; j < revisionList.size(); j++) {
                if (((String) (revisionList.get(j))).startsWith("EXP-")) {
                    strRouteStatus = (String) (routeStatus.get(j));

                    break;
                }
            }
            // A promote link is produced only when the issue is in Review and its experiment route
            // is Finished. Closed issues get an empty cell, and every other combination gets the
            // pending icon. This includes having no "EXP-" route at all, which leaves the status
            // empty.
            if ("Review".equalsIgnoreCase(currentState) && "Finished".equalsIgnoreCase(strRouteStatus)) {
                String url = "../programcentral/emxProgramCentralWhatIfAnalysis.jsp?mode=promote&amp;objectId=" + Id;
                scCompleteIssue.addElement("<a target='listHidden' href=\"" + url + "\" class='object'>" + strPromote
                        + "</a>");
            } else if ("Closed".equalsIgnoreCase(currentState)) {
                scCompleteIssue.addElement("");

            } else {
                scCompleteIssue.addElement(strSolutionPending);
            }
        }
        return scCompleteIssue;
    }

    public boolean isExperimentEditable(Context context, String experimentId) throws MatrixException {
        boolean editable = false;
        DomainObject obj = DomainObject.newInstance(context, experimentId);
        // The object is editable only while no route is connected through Object Route.
        String strRoute = obj.getInfo(context, SELECT_EXPERIMENT_ROUTE_ID);
        if (ProgramCentralUtil.isNullString(strRoute))
            editable = true;
        return editable;
    }

    public StringList getIssueAssigneeName(Context context, String[] args) throws Exception {
        StringList listAssigneeNamesList = new StringList();

        // Registering the select as multi-valued makes the cast to StringList below hold even for
        // a single assignee.
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ASSIGNEE_NAME);

        StringList assigneeSelect = new StringList(1);
        assigneeSelect.add(SELECT_ISSUE_ASSIGNEE_NAME);

        MapList maplistIssueData = DomainObject.getInfo(context, args, assigneeSelect);
        for (Iterator iterator = maplistIssueData.iterator(); iterator.hasNext();) {

            Map mapIssue = (Map) iterator.next();
            StringList strlistAssigneeName = (StringList) mapIssue.get(SELECT_ISSUE_ASSIGNEE_NAME);
            if (strlistAssigneeName != null && strlistAssigneeName.size() > 0) {
                // Each full name is followed by a comma, and the text is then cut at the last
                // comma. For example, "A," then " B," gives "A, B,", which is trimmed to "A, B".
                // The last comma is always the one appended here, so commas inside names are kept.
                // Issues without assignees add no entry to the result.
                String strAssigneeNames = "";
                for (int i = 0; i < strlistAssigneeName.size(); i++) {
                    if (i == 0)
                        strAssigneeNames = PersonUtil.getFullName(context, (String) strlistAssigneeName.get(i)) + ",";
                    else
                        strAssigneeNames += " " + PersonUtil.getFullName(context, (String) strlistAssigneeName.get(i)) + ",";
                }
                listAssigneeNamesList.addElement(XSSUtil.encodeForHTML(context,
                        strAssigneeNames.substring(0, strAssigneeNames.lastIndexOf(","))));
            }
        }
        return listAssigneeNamesList;
    }

    private static void addDependency(Context context, MapList args) throws Exception {

        try {
			ProgramCentralUtil.pushUserContext(context);
			Iterator objectItr = args.iterator();
			int langth = 0;
			while (objectItr.hasNext()) {
				Map<String, String> objectMap =  (Map) (objectItr.next());

				String strMasterProjectTaksId = (String) objectMap.get("MasterProjectTaskId");

				String strExpTaskId = (String) objectMap.get("ExperimentTaskId");
				
				String strSuccessorProjectTaksId = (String) objectMap.get("SuccessorTaskId");
				
				String strSuccessorDependencyType = (String) objectMap.get("DependencyType");
				
				String strDependencyLagTime = (String) objectMap.get("DependencyLagTime");
				
				// Each map entry connects the successor task, on the from side, to the experiment
				// task through a Dependency carrying the given type and lag time. The "preserve"
				// keyword keeps the modification dates of the connected objects unchanged.
				MqlUtil.mqlCommand(context,
						"connect bus $1 preserve relationship $2 to $3 $4 $5 $6 $7",
						new String[] { strSuccessorProjectTaksId,
								RELATIONSHIP_DEPENDENCY,
								strExpTaskId,
								ATTRIBUTE_DEPENDENCY_TYPE,
								strSuccessorDependencyType,
								DependencyRelationship.ATTRIBUTE_LAG_TIME,
								strDependencyLagTime });
			}
		} catch (Exception e) {
			// The first failing entry stops the loop, and later entries are not connected. The
			// user context is still popped in the finally block.
			e.printStackTrace();
			return;
		}
		finally {
			ProgramCentralUtil.popUserContext(context);	
		}

    }
}
