package com.calnera.apps.common;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessControlUtility;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>Route</code> class contains methods to support create Route operations.
 *
 */
public class Route extends DomainObject implements Subscribable, MessageHolder
{

    public static final String ATTRIBUTE_RESTRICT_MEMBERS = PropertyUtil.getSchemaProperty("attribute_RestrictMembers");
    /**
     * Select for the Modeler Type attribute on Object Route connections that end at the route.
     */
    public static final String SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE = "to[" + Route.RELATIONSHIP_OBJECT_ROUTE
            + "].attribute[" + Route.ATTRIBUTE_MODELER_TYPE + "]";

    /**
     * Creates a new Route from the given route template, takes over the contents of
     * the given route and sends the creation notifications.
     *
     * @param context
     *            Context of that the user performing this function.
     * @param routeId
     *            ID of the route whose contents and project/organization are taken over.
     * @param userName
     *            User Name of the owner of the new route.
     * @param workflow
     *            ID of the route template to be copied.
     * @param routeCompletionAction
     *            value for the Route Completion Action attribute.
     * @param demoteOnRejection
     *            value for the Demote On Rejection attribute.
     * @param changeOwner
     *            boolean that tells whether to change the owner of the route
     *            being created or not. If true owner of the route should be
     *            changed.
     * @return the new Route, or null when the creation failed.
     */
    private static Route createRoute(Context context, String routeId, String userName, String workflow,
            String routeCompletionAction, String demoteOnRejection, boolean changeOwner)
    {
        // These are declared outside the try so the failure notification can use them. They stay
        // empty if the failure happens before they are read.
        String templateName = "";
        String oldRouteTitle = "";
        try {

        Route route = (Route) DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);

        // Everything from here to the commit runs in one transaction. The catch aborts it, so a
        // failure at any step leaves no partial route behind.
        ContextUtil.startTransaction(context, true);
        String resourceBundleRouteErrMsg = "";
        i18nNow mxi18Now = new i18nNow();
        String languageStr = context.getSession().getLanguage();
        String ROUTE_SYMB_NAME = "type_Route";
        String OWNERSHIP_ROUTE_POLICY_SYM = "policy_Route";

        DomainObject routeObj = new DomainObject(workflow);
        String selectRouteRestrictMembers = "attribute[" + DomainObject.ATTRIBUTE_RESTRICT_MEMBERS + "]";

        String strCurrentRouteNode = PropertyUtil.getSchemaProperty(context, "attribute_CurrentRouteNode");
        String selectCurrentRouteNode = "attribute[" + strCurrentRouteNode + "]";

        String strAutoStopOnRejection = PropertyUtil.getSchemaProperty(context, "attribute_AutoStopOnRejection");
        String strRouteBasePurpose = PropertyUtil.getSchemaProperty(context, "attribute_RouteBasePurpose");
        String strRequiresESign = PropertyUtil.getSchemaProperty(context, "attribute_RequiresESign");

        String selectAutoStopOnRejection = "attribute[" + strAutoStopOnRejection + "]";
        String selectRouteBasePurpose = "attribute[" + strRouteBasePurpose + "]";
        String selectRequiresESign = "attribute[" + strRequiresESign + "]";

        // Loading the messages required.
        resourceBundleRouteErrMsg = mxi18Now.GetString("emxFrameworkStringResource", languageStr, "emxFramework.Alert.CannotAddTaskToCompletedRoute");

        String strRestrictMembers = PropertyUtil.getSchemaProperty(context, "attribute_RestrictMembers");
        String selectRestrictMembers = "attribute[" + strRestrictMembers + "]";

        String strPreserveTaskOwner = PropertyUtil.getSchemaProperty(context, "attribute_PreserveTaskOwner");
        String selectPreserveTaskOwner = DomainObject.getAttributeSelect(strPreserveTaskOwner);

        String strChooseUsersFromGroup = PropertyUtil.getSchemaProperty(context, "attribute_ChooseUsersFromUserGroup");
        String selectChooseUsersFromGroup = DomainObject.getAttributeSelect(strChooseUsersFromGroup);

        String strRouteOwnerTask = PropertyUtil.getSchemaProperty(context, "attribute_RouteOwnerTask");
        String selectRouteOwnerTask = DomainObject.getAttributeSelect(strRouteOwnerTask);

        String selectRouteOwnerUGChoice = DomainObject.getAttributeSelect(PropertyUtil.getSchemaProperty(context, "attribute_RouteOwnerUGChoice"));

        String typeGroupProxy = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");

        resourceBundleRouteErrMsg = mxi18Now.GetString("emxFrameworkStringResource", languageStr, "emxFramework.Lifecycle.ApproversCannotBeAddedInvalidRouteTemplate");
        Map<String, String> routeParameters = new HashMap<String, String>();

        String templateTaskAttrName = "Template Task";
        String routeTemplateRelName = PropertyUtil.getSchemaProperty(context, "relationship_LinkRouteTemplate");

        // Loading the route settings from the RouteTemplate specified by "workflow".

        StringList selectTable = new StringList();
        selectTable.add(selectAutoStopOnRejection);
        selectTable.add(selectRouteBasePurpose);
        selectTable.add(selectRequiresESign);
        selectTable.add(selectRestrictMembers);
        selectTable.add(selectPreserveTaskOwner);
        selectTable.add(DomainConstants.SELECT_DESCRIPTION);
        selectTable.add(selectChooseUsersFromGroup);
        selectTable.add(DomainConstants.SELECT_CURRENT);
        selectTable.add(DomainConstants.SELECT_NAME);
        selectTable.add(SELECT_ATTRIBUTE_TITLE);
        selectTable.add(selectRouteOwnerTask);
        selectTable.add(selectRouteOwnerUGChoice);

        // All route settings are read from the template in one call.
        Map<String, String> map = routeObj.getInfo(context, selectTable);

        String routeAutoStopOnRejection = map.get(selectAutoStopOnRejection);
        String routeBasePurpose = map.get(selectRouteBasePurpose);
        String restrictMembers = map.get(selectRestrictMembers);
        String prserveTaskOwner = map.get(selectPreserveTaskOwner);
        String routeDescription = map.get(DomainConstants.SELECT_DESCRIPTION);
        String strUseUGLicView = map.get(selectChooseUsersFromGroup);
        String strRequireESign = map.get(selectRequiresESign);
        String routeOwnerTask = map.get(selectRouteOwnerTask);
        String routeOwnerUGChoice = map.get(selectRouteOwnerUGChoice);
        String routeCurrentState = map.get(DomainConstants.SELECT_CURRENT);

        templateName = map.get(DomainObject.SELECT_NAME);

        // The route given by routeId supplies organization, project, title and contents. Only the
        // template supplies settings and nodes.
        Route parentRoute = new Route(routeId);

        StringList objectSelect = new StringList();

        objectSelect.addElement(DomainConstants.SELECT_ID);
        objectSelect.addElement(DomainConstants.SELECT_ORGANIZATION);
        objectSelect.addElement(DomainConstants.SELECT_PROJECT);
        objectSelect.addElement(DomainConstants.SELECT_NAME);
        objectSelect.addElement(SELECT_ATTRIBUTE_TITLE);
        objectSelect.addElement(selectRouteRestrictMembers);
        objectSelect.addElement("from["+routeTemplateRelName+"].to.name");
        objectSelect.addElement("from["+routeTemplateRelName+"].id");

        Map<String, String> routeRestrictInfo = parentRoute.getInfo(context,objectSelect);

        String projectName = routeRestrictInfo.get(DomainConstants.SELECT_PROJECT);
        String organizationName = routeRestrictInfo.get(DomainConstants.SELECT_ORGANIZATION);
        String routeRestrictRoute = routeRestrictInfo.get(selectRouteRestrictMembers);
        oldRouteTitle = routeRestrictInfo.get(SELECT_ATTRIBUTE_TITLE);
        String strRouteTemplateName = routeRestrictInfo.get("from["+routeTemplateRelName+"].to.name");

        String parentRouteTemplateId = routeRestrictInfo.get("from["+routeTemplateRelName+"].id");

        Person person = Person.getPerson(context);

        Route temproute = (Route) DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);

        // The name is generated from the Route type and policy symbolic names.
        String routeName = FrameworkUtil.autoName(context, ROUTE_SYMB_NAME, null, OWNERSHIP_ROUTE_POLICY_SYM, null, null, true, true);

        // With changeOwner the route is created under a pushed context, and owner, organization
        // and project are then set to userName and the parent route's values in one MQL command.
        // Without it the route is created as the calling user, and only the Project Route
        // connection is pushed.
        if (changeOwner) {
            try {
                ContextUtil.pushContext(context);
                temproute.createObject(context, DomainConstants.TYPE_ROUTE, routeName, null,
                        DomainConstants.POLICY_ROUTE, null);
                String taskId = temproute.getId();
                FrameworkUtil.getPIDfromOID(context, taskId);
                MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3 owner $4", new String[] { taskId, organizationName, projectName, userName });
                temproute.connect(context, new RelationshipType(
                        DomainConstants.RELATIONSHIP_PROJECT_ROUTE), true, person);
            } finally {
                // Popping in finally restores the caller's context even when create or connect
                // throws.
                ContextUtil.popContext(context);
            }
        } else {
            temproute.createObject(context, DomainConstants.TYPE_ROUTE, routeName, null,
                    DomainConstants.POLICY_ROUTE, null);
            FrameworkUtil.getPIDfromOID(context, temproute.getId());

            try {
                ContextUtil.pushContext(context);
                temproute.connect(context,
                        new RelationshipType(DomainConstants.RELATIONSHIP_PROJECT_ROUTE),
                        true, person);
            } finally {
                ContextUtil.popContext(context);
            }
        }

        temproute.connectTemplate(context, workflow);

        // Getting the attribute names defined on the Route Node
        // relationship to copy them from the template tasks
        Map<String, String> routeNodeAttributes = (Map)DomainRelationship.getTypeAttributes(context, DomainConstants.RELATIONSHIP_ROUTE_NODE);
        StringList selectRouteNodeStmts = new StringList();

        // One select per attribute defined on Route Node, so every attribute on a template node
        // can be copied to the new node unchanged.
        for (String attrName : routeNodeAttributes.keySet()) {
            selectRouteNodeStmts.add(DomainRelationship.getAttributeSelect(attrName));
        }

        String selectUsrGrp = "type.kindof[" + typeGroupProxy + "]";

        StringList selectTempTaskStmts = new StringList(DomainObject.SELECT_ID);
        selectTempTaskStmts.add(DomainObject.SELECT_TYPE);
        selectTempTaskStmts.add(selectUsrGrp);

        DomainObject routeTemplate = new DomainObject(workflow);
        String typePattern = DomainConstants.TYPE_PERSON + "," + DomainConstants.TYPE_ROUTE_TASK_USER + "," + typeGroupProxy;

        // Only direct Route Node targets of the template of type Person, Route Task User or Group
        // Proxy are read. Relationship attribute values come back in the same map as the object
        // values.
        MapList templateTaskList = (MapList)routeTemplate.getRelatedObjects(context, RELATIONSHIP_ROUTE_NODE, typePattern, selectTempTaskStmts,
                selectRouteNodeStmts, false, true, (short) 1, "", null);

        String tempTaskId = null;
        String tempTaskNodeType = null;
        String tempTaskNodeTitle = null;
        String relProcRule = null;
        String tempTaskUserType = null;
        Map<Object, Object> tempTaskAttributeValues;
        DomainRelationship newRelationship = null;

        boolean bUserGroupFound = false;
        boolean bPersonFound = false;
        String parallelNodeProcedureRule = ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE;
        boolean bIsUserGroup = false;

        for (Iterator iterator = templateTaskList.iterator(); iterator.hasNext();) {

            Map tempTaskInfo = (Map)iterator.next();

            tempTaskId = (String)tempTaskInfo.get(DomainObject.SELECT_ID);
            tempTaskNodeType = (String)tempTaskInfo.get(DomainObject.SELECT_TYPE);
            bIsUserGroup = "true".equalsIgnoreCase((String)tempTaskInfo.get(selectUsrGrp));
            tempTaskUserType = (String)tempTaskInfo.get(DomainRelationship.getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_TASK_USER));
            tempTaskNodeTitle = (String)tempTaskInfo.get(DomainRelationship.getAttributeSelect(DomainObject.ATTRIBUTE_TITLE));
            relProcRule = (String)tempTaskInfo.get(DomainRelationship.getAttributeSelect(DomainObject.ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE));
            // An empty Parallel Node Procession Rule on a template node defaults to "All".
            if (UIUtil.isNullOrEmpty(relProcRule)) {
                relProcRule = "All";
            }

            // Any Route Task User node in the template marks the route as having person tasks
            // without an assignee.
            if (TYPE_ROUTE_TASK_USER.equals(tempTaskNodeType)) {
                bPersonFound = true;
            }

            tempTaskAttributeValues = new HashMap();

            // Loading the remaining Attribute values from the templateTask and
            // setting them to the Node
            for (String attrName : routeNodeAttributes.keySet()) {
                tempTaskAttributeValues.put(attrName, (String)tempTaskInfo.get(DomainRelationship.getAttributeSelect(attrName)));
            }

            // Nodes created here are always flagged as coming from a template.
            tempTaskAttributeValues.put(templateTaskAttrName, "Yes");

            // This overwrites the copied rule with the defaulted one, so the node never gets an
            // empty rule.
            tempTaskAttributeValues.put(parallelNodeProcedureRule, relProcRule);

            boolean bChooseUsersFromUsrGrp = "True".equalsIgnoreCase((String)tempTaskAttributeValues.get(strChooseUsersFromGroup));
            boolean bRouteOwnerTask = "TRUE".equalsIgnoreCase((String)tempTaskAttributeValues.get(strRouteOwnerTask));

            // Route task users get a new assignee object, route owner tasks go to the owner
            DomainObject taskObject;
            // Each Route Task User node gets its own new Route Task User object, so no two nodes
            // share an assignee placeholder. Route owner tasks go to the person object of
            // userName. Person and Group Proxy nodes reuse the template's own assignee object.
            if (TYPE_ROUTE_TASK_USER.equals(tempTaskNodeType)) {
                taskObject = newInstance(context);
                taskObject.createObject(context, TYPE_ROUTE_TASK_USER, null, null, null, null);
            } else if (bRouteOwnerTask) {
                taskObject = new DomainObject(PersonUtil.getPersonObjectID(context, userName));
            } else {
                taskObject = new DomainObject(tempTaskId);
            }

            newRelationship = DomainRelationship.connect(context, temproute, DomainObject.RELATIONSHIP_ROUTE_NODE, taskObject);

            if (!bUserGroupFound && bChooseUsersFromUsrGrp) {
                bUserGroupFound = true;
            }

            // Values are set after connecting, so every Route Node attribute read from the
            // template node replaces the relationship's default.
            newRelationship.setAttributeValues(context, tempTaskAttributeValues);
        }

        // Setting all the attributes for the route

        Map<String, String> attributeForRoute = new HashMap<String, String>();

        attributeForRoute.put(strAutoStopOnRejection, routeAutoStopOnRejection);
        attributeForRoute.put(strRouteBasePurpose, routeBasePurpose);
        attributeForRoute.put(strRequiresESign, strRequireESign);

        attributeForRoute.put(strRestrictMembers, restrictMembers);
        attributeForRoute.put(strPreserveTaskOwner, prserveTaskOwner);
        // The new route starts at node 1.
        attributeForRoute.put(strCurrentRouteNode, "1");
        // The title is the generated name, not the template's title.
        attributeForRoute.put(ATTRIBUTE_TITLE, routeName);

        String routeCompletionActionSym = PropertyUtil.getSchemaProperty(context, "attribute_RouteCompletionAction");
        String demoteOnRejectionSym = PropertyUtil.getSchemaProperty(context, "attribute_DemoteOnRejection");

        attributeForRoute.put(routeCompletionActionSym, routeCompletionAction);
        attributeForRoute.put(demoteOnRejectionSym, demoteOnRejection);

        temproute.setAttributeValues(context, attributeForRoute);
        temproute.setDescription(context, routeDescription);

        // The new route is promoted and its first due dates set only when no node is a Route Task
        // User placeholder and none lets users be chosen from a user group. Otherwise it stays in
        // its initial state, with nodes waiting for assignees.
        boolean firstRouteNodeisGroup = !(bUserGroupFound || bPersonFound);

        // Storing the physical id of each route node connection on the connection
        MapList firstOrderOffsetTasks = temproute.getRelatedObjects(context, DomainObject.RELATIONSHIP_ROUTE_NODE, DomainObject.TYPE_PERSON+","+ DomainObject.TYPE_ROUTE_TASK_USER+","+typeGroupProxy,
                new StringList(), new StringList("id[connection]"), false, true, (short) 1, null, null);

        String strRouteNodeID=null;
        Map map1=null;
        DomainRelationship dn;
        for (Iterator iterator = firstOrderOffsetTasks.iterator(); iterator.hasNext();) {
            map1=(Map)iterator.next();
            strRouteNodeID=(String)map1.get("id[connection]");
            dn= new DomainRelationship(strRouteNodeID);

            String routeNodeID = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[] { strRouteNodeID,
                    "physicalid" });
            dn.setAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_NODE_ID, routeNodeID);

        }

        String curState = temproute.getInfo(context, selectCurrentRouteNode);
        if((curState==null) || "".equals(curState.trim())) {
            curState = "1";
        }

        Map<String, String> paramMap = getRouteContents(context,routeId);

        // Organization and project are copied only when both are known on the parent route.
        if (UIUtil.isNotNullAndNotEmpty(projectName) && UIUtil.isNotNullAndNotEmpty(organizationName)) {
            // Triggers are off only for this modification. They are switched back on in finally,
            // so they don't stay off for the session when the command fails.
            try {
                // Turning off the trigger before execution
                MqlUtil.mqlCommand(context, "trigger off", true);
                MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3",
                        new String[] { temproute.getId(context), organizationName, projectName });
            } finally {
                MqlUtil.mqlCommand(context, "trigger on", true);
            }
        }

        // This is a copy, so the keys added below don't change paramMap.
        Map param = new HashMap<>();
        param.putAll(paramMap);

        StringList slRouteInfoCust = new StringList();
        slRouteInfoCust.add(DomainObject.SELECT_NAME);
        slRouteInfoCust.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
        slRouteInfoCust.add(DomainConstants.ATTRIBUTE_DESCRIPTION);
        slRouteInfoCust.add(DomainObject.SELECT_OWNER);
        slRouteInfoCust.add("physicalid");
        slRouteInfoCust.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);

        Map routeInfo = temproute.getInfo(context, slRouteInfoCust);
        param.put("OLDROUTE", oldRouteTitle);
        param.put("TEMPLATE", templateName);
        param.put("ROUTE_NAME", (String)routeInfo.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
        param.put("ROUTE_ID", (String)routeInfo.get("physicalid"));
        param.put("TASK_INSTRUCTION", routeDescription);
        param.put("ROUTE_OWNER", (String)routeInfo.get(DomainObject.SELECT_OWNER));
        param.put("SENDER_USER", PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME"));
        param.put("ROUTE_CONTENTS",(String)paramMap.get("ROUTE_CONTENTS"));

        String routeContentTypes = paramMap.get("ROUTE_CONTENT_TYPES");
        String modelerType = (String)routeInfo.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);

        RouteTaskNotification notificationObject = RouteTaskNotification.getInstance(context,routeContentTypes,modelerType);
        notificationObject.sendRouteCreation3DNotification(context, param);

        if (firstRouteNodeisGroup) {
            String strDueDateOffset = PropertyUtil.getSchemaProperty(context, "attribute_DueDateOffset");
            String strDateOffsetFrom = PropertyUtil.getSchemaProperty(context, "attribute_DateOffsetFrom");
            String selectDueDateOffsetAttribute = "attribute[" + strDueDateOffset + "]";

            String selectDateOffsetFrom = "attribute[" + strDateOffsetFrom + "]";
            String selectRouteNodeRelationship = "id[connection]";
            String selectRouteSequence = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_SEQUENCE + "]";

            String whereClause = "";
            String routeStartDate  = "Route Start Date";
            whereClause += "(" + selectDueDateOffsetAttribute + " !~~ \"\")";
            whereClause += " && (" + selectDateOffsetFrom + " ~~ \"" + routeStartDate + "\")";
            whereClause += " || (" + selectRouteSequence + " == \"1\")";

            StringList objectSel = new StringList();
            objectSel.add(selectDueDateOffsetAttribute);
            objectSel.add(selectDateOffsetFrom);
            objectSel.add(selectRouteNodeRelationship);
            objectSel.add(selectRouteSequence);
            MapList firstOrderTasks = getFirstOrderOffsetTasks(context,temproute,objectSel,whereClause);
            // Due dates are set before the promote. Level 1 tasks are then dated again from the
            // route's start.
            setDueDatesFromOffset(context,firstOrderTasks);
            temproute.promote(context);
            temproute.setDueDateFromOffsetForGivenLevelTasks(context,1);
        }

        ContextUtil.commitTransaction(context);

        // Store the new route id in the MQL environment
        MqlUtil.mqlCommand(context, "set env $1  $2", new String[] { "NEW_ROUTE_ID", temproute.getId(context) });

        // These notifications go out only after a successful commit. Both kinds can be sent for
        // one route.
        if(bUserGroupFound){
            notificationObject.sendUnassignedTask3DNotification(context,param,"UserGroup");
        }

        if(bPersonFound) {
            notificationObject.sendUnassignedTask3DNotification(context,param,"Person");
        }

        return temproute;
        }

        catch(Exception e){
            e.printStackTrace();
            ContextUtil.abortTransaction(context);

            Map params = new HashMap<>();
            params.put("ROUTE_NAME",oldRouteTitle);
            try{
            params.put("SENDER_USER", PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME"));
            }catch(FrameworkException e1){
                //NOP
            }
            params.put("TEMPLATE", templateName);
            params.put("TEMPLATE_ID", workflow);
            List<String> lstReceiver = new ArrayList<String>();
            lstReceiver.add(userName);

            RouteTaskNotification notificationObject = RouteTaskNotification.getInstance(context,null);
            notificationObject.sendRouteCreationFailed3DNotification(context, params,lstReceiver,true);
            return null;
        }

    }

    /**
     * This method returns newly created Route ID.
     *
     * @param context
     *            Context of that the user performing this function.
     * @return string ID of newly created Route.
     */
    public static String getNewRouteId(Context context)
    {

        // Getting the new route id into a variable
        String routeId = "";

        // Returns an empty string if the command fails. The variable is removed only after a
        // non-empty read, so a second call doesn't return the same id.
        try {
            routeId = MqlUtil.mqlCommand(context, "get env $1", new String[] { "NEW_ROUTE_ID" });

            // removing the env variable created.
            if (UIUtil.isNotNullAndNotEmpty(routeId)) {
                MqlUtil.mqlCommand(context, "unset env $1", new String[] { "NEW_ROUTE_ID" });
            }

        } catch (Exception e) {

        }
        return routeId;
    }

    /**
     * Attaches each object connected to the route routeId through Object Route to this route. It
     * stores the object's policy alias as base policy, and either base and target states or "Ad
     * Hoc". An exception is printed and not rethrown, so objects attached before it stay attached.
     */
    public void addRouteContentsFromPreviousRoute(Context context,String routeId) throws Exception{


        try {
            Route previousRoute = new  Route(routeId);
            String symbolicRouteName = PropertyUtil.getSchemaProperty(context, "relationship_ObjectRoute");
            String stateName = "";
            String policyName = "";
            String previousPartId = "";

            String hasPromoteAccessOnRoute = "";

            StringList busSelects = new StringList();
            busSelects.add(DomainObject.SELECT_ID);
            busSelects.add(DomainConstants.SELECT_POLICY);
            busSelects.add(DomainConstants.SELECT_TYPE);
            busSelects.add(DomainConstants.SELECT_NAME);
            busSelects.add(DomainConstants.SELECT_CURRENT);
            busSelects.add(DomainConstants.SELECT_STATE);
            busSelects.add("current.access[promote]");

            MapList attachedPartIds = previousRoute.getRelatedObjects(context,symbolicRouteName, "*",busSelects, null,true, false, (short) 1,"", "");

            for(int k=0;k<attachedPartIds.size();k++) {

                Map currentMap = (Map)attachedPartIds.get(k);

                previousPartId = (String)currentMap.get(DomainObject.SELECT_ID);

                hasPromoteAccessOnRoute = (String)currentMap.get("current.access[promote]");

                policyName = (String)currentMap.get(DomainConstants.SELECT_POLICY);
                String typeInfo = (String)currentMap.get(DomainConstants.SELECT_TYPE);
                String kindOfPLMEntity = (String)currentMap.get(DomainConstants.SELECT_KINDOF_PLMENTITY);
                String policyAlias = FrameworkUtil.getAliasForAdmin(context, "Policy", policyName,true);
                stateName = (String) currentMap.get(DomainConstants.SELECT_CURRENT);
                StringList stateList = new StringList();
                if(currentMap.get(DomainConstants.SELECT_STATE) instanceof  StringList){
                    stateList = (StringList)currentMap.get(DomainConstants.SELECT_STATE);
                }

                // The target state is the next state in the policy. With states [A, B, C] and
                // current B, index is 1 and the target is C. With current C, no target is found
                // and the check below turns promote access off.
                int index = stateList.indexOf(stateName);
                String currentStatus = "";
                if( (index + 1) <= (stateList.size() - 1)) {
                    currentStatus = (String)stateList.get(index + 1);
                }

                String isOnceInstantiableObject = (String)currentMap.get("attribute[PLMCoreRepReference.V_isOnceInstantiable]");
                // Once-instantiable objects are always attached as Ad Hoc.
                if("true".equalsIgnoreCase(isOnceInstantiableObject)) {
                    hasPromoteAccessOnRoute = "false";
                }
                // An object already in the last state of its policy can't be blocked on a
                // promotion, so it is attached as Ad Hoc.
                if(index == (stateList.size() - 1)) {
                    hasPromoteAccessOnRoute = "false";
                }
                if("true".equalsIgnoreCase(kindOfPLMEntity) && "true".equalsIgnoreCase(hasPromoteAccessOnRoute)) {
                    // For PLM entities, promote access from the current state to the target state
                    // is evaluated again with the promote access rules.
                    hasPromoteAccessOnRoute = Boolean.valueOf(AccessControlUtility.evaluatePromoteAccessRules(context,(String)currentMap.get("physicalid"),stateName,currentStatus)).toString();
                }


                Map promoteconnectionParams = new HashMap();
                promoteconnectionParams.put(ATTRIBUTE_ROUTE_BASE_POLICY, policyAlias);
                // A state-based block needs both promote access and a type that allows state
                // blocking. Both states are stored as symbolic names.
                if("true".equalsIgnoreCase(hasPromoteAccessOnRoute) && isStateBlockingAllowed(context, typeInfo)) {

                    stateName = FrameworkUtil.reverseLookupStateName(context, policyName, stateName);
                    currentStatus = FrameworkUtil.reverseLookupStateName(context, policyName, currentStatus);
                    promoteconnectionParams.put(ATTRIBUTE_ROUTE_BASE_STATE, stateName);

                    promoteconnectionParams.put(ATTRIBUTE_ROUTE_TARGET_STATE, currentStatus);
                } else {
                    promoteconnectionParams.put(ATTRIBUTE_ROUTE_BASE_STATE, "Ad Hoc");
                }

                try {
                    // The connection and its attributes are written under a pushed context, which
                    // is popped in finally even when the write fails.
                    ContextUtil.pushContext(context);
                    addFromObject(context, new RelationshipType(RELATIONSHIP_OBJECT_ROUTE), previousPartId ).setAttributeValues(context, promoteconnectionParams);
                } finally {
                    ContextUtil.popContext(context);
                }
            }

        } catch(Exception e) {
            System.out.println(" Apps Route.java exception :" + e.getMessage());
        }
    }
}
