package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * A route whose members are tasks on route node relationships. Persons and user groups are
 * connected directly, and roles and groups through route task user objects.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder {

    /* Private/Protected Members: */
    protected static final String SELECT_ATTRIBUTE_ALLOW_DELEGATION = "attribute["+ DomainObject.ATTRIBUTE_ALLOW_DELEGATION +"]";

    /**
     * One-to-one route member addition
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param routeType
     *            the route base purpose, used to pick the default route action
     * @param routeTaskMap
     *            the task attributes; the keys "typeOfUser" and "approver"
     *            name the assignee unless the task is a route owner task
     * @param owner
     *            the route owner, assigned to a route owner task
     * @throws Exception
     *             if the operation fails
     */
    private void updateRouteWithReviewer(Context context, String routeType, Map<String,String> routeTaskMap, String owner) throws Exception {

        try {
            // The transaction wraps the connect and the attribute write, so on any failure the
            // catch aborts both and a route node is never left without its task attributes. The
            // exception is then rethrown to the caller.
            ContextUtil.startTransaction(context, true);
            // Get all the schema names for the attributes
            String strSymbolicAttRouteBranch            = PropertyUtil.getSchemaProperty(context, "attribute_ReviewCommentsNeeded");
            String strRouteBranchValue                  = PropertyUtil.getSchemaProperty(context, "attribute_RouteBranch");
            String chooseUsersFromUserGroupAttr         = PropertyUtil.getSchemaProperty(context, "attribute_ChooseUsersFromUserGroup");
            String routeOwnerTaskAttr                   = PropertyUtil.getSchemaProperty(context, "attribute_RouteOwnerTask");
            String routeOwnerUGChoiceAttr               = PropertyUtil.getSchemaProperty(context, "attribute_RouteOwnerUGChoice");

            String typeOfUser = null;
            String approver = null;
            boolean isOwnerTask = false;
            String routeOwnerUGChoice = null;

            DomainRelationship rel = null;

            // A route owner task ignores the map's "typeOfUser" and "approver" keys. It is always
            // assigned as a Person, to the owner or, when the owner is null or empty, to the
            // context user.
            if (routeTaskMap.containsKey(routeOwnerTaskAttr) && "true".equalsIgnoreCase(routeTaskMap.get(routeOwnerTaskAttr))) {
                if(UIUtil.isNotNullAndNotEmpty(owner)) {
                    approver = owner;
                } else {
                    approver = context.getUser();
                }
                if(routeTaskMap.containsKey(routeOwnerUGChoiceAttr)){
                    routeOwnerUGChoice = routeTaskMap.get(routeOwnerUGChoiceAttr);
                    if(routeOwnerUGChoice.contains("uuid")){
                        routeOwnerUGChoice = FrameworkUtil.getPhysicalIdfromUUId(context, routeOwnerUGChoice);
                    }
                }
                typeOfUser = "Person";
                isOwnerTask = true;
            } else {
                typeOfUser = routeTaskMap.get("typeOfUser");
                approver = routeTaskMap.get("approver");
            }
            String string = "";
            String scheduledCompletionDate = "";
            Map<String, String> taskAttrMap = new HashMap<>();
            if(routeTaskMap.containsKey(DomainObject.ATTRIBUTE_TITLE)) {
                string = (String) routeTaskMap.get(DomainObject.ATTRIBUTE_TITLE);
            } else {
                // The title defaults to the approver as given, such as a user name or group title.
                // It is read before the approver is turned into an object ID further down.
                string = approver;
            }
            taskAttrMap.put(DomainObject.ATTRIBUTE_TITLE, string);

            if(routeTaskMap.containsKey(DomainObject.ATTRIBUTE_ROUTE_ACTION)) {
                string = (String) routeTaskMap.get(DomainObject.ATTRIBUTE_ROUTE_ACTION);
            } else {
                // Without an explicit route action, the action comes from the route type: "Review"
                // gives "Comment", "Standard" gives "Notify Only", and anything else gives
                // "Approve". In that case routeType must not be null, because equals is called on
                // it.
                string = "Approve";
                if(routeType.equals("Review"))
                    string = "Comment";
                else if(routeType.equals("Standard"))
                    string = "Notify Only";
            }
            taskAttrMap.put(DomainObject.ATTRIBUTE_ROUTE_ACTION, string);
            taskAttrMap.put(DomainObject.ATTRIBUTE_ROUTE_SEQUENCE, routeTaskMap.getOrDefault(DomainObject.ATTRIBUTE_ROUTE_SEQUENCE, "1"));
            if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS)) {
                string = (String)routeTaskMap.get(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS);
                taskAttrMap.put(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS, string);
            }
            // Due date precedence: an offset-from value wins, and its offset defaults to "1".
            // Otherwise an explicit scheduled date is used. With neither, the assignee sets the
            // due date.
            if(routeTaskMap.containsKey(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM)){
                taskAttrMap.put(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM, routeTaskMap.get(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM));
                taskAttrMap.put(DomainObject.ATTRIBUTE_DUEDATE_OFFSET, routeTaskMap.getOrDefault(DomainObject.ATTRIBUTE_DUEDATE_OFFSET, "1"));
            } else if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE)) {
                scheduledCompletionDate = (String)routeTaskMap.get(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
                // A value without '/' is taken as milliseconds since the epoch
                if(scheduledCompletionDate.indexOf('/') == -1)   {
                    // Long.parseLong throws NumberFormatException for a non-numeric value without
                    // '/', and the transaction is aborted. Formatting uses Locale.US so the text
                    // does not depend on the server's default locale.
                    SimpleDateFormat simpleDate = new SimpleDateFormat(eMatrixDateFormat.getInputDateFormat(),Locale.US);
                    scheduledCompletionDate = simpleDate.format(new Date(Long.parseLong(scheduledCompletionDate)));
                }
                taskAttrMap.put(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE, scheduledCompletionDate);
            } else {
                taskAttrMap.put(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE, "Yes");
            }
            if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE)) {
                String parallelNodeProcessionRule = (String)routeTaskMap.get(DomainObject.ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE);
                taskAttrMap.put(DomainObject.ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE, parallelNodeProcessionRule);
            }
            if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_APPROVERS_RESPONSIBILITY)) {
                String parallelNodeProcessionRule = (String)routeTaskMap.get(DomainObject.ATTRIBUTE_APPROVERS_RESPONSIBILITY);
                taskAttrMap.put(DomainObject.ATTRIBUTE_APPROVERS_RESPONSIBILITY, parallelNodeProcessionRule);
            }
            if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_TASK_REQUIREMENT)) {
                String taskRequirement = (String)routeTaskMap.get(DomainObject.ATTRIBUTE_TASK_REQUIREMENT);
                taskAttrMap.put(DomainObject.ATTRIBUTE_TASK_REQUIREMENT, taskRequirement);
            }
            if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_ALLOW_DELEGATION)) {
                string = (String)routeTaskMap.get(DomainObject.ATTRIBUTE_ALLOW_DELEGATION);
                taskAttrMap.put(DomainObject.ATTRIBUTE_ALLOW_DELEGATION, string.toUpperCase());
            }
            if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_REVIEW_TASK)) {
                string = (String)routeTaskMap.get(DomainObject.ATTRIBUTE_REVIEW_TASK);
                taskAttrMap.put(DomainObject.ATTRIBUTE_REVIEW_TASK, string);
            }
            if (routeTaskMap.containsKey(strSymbolicAttRouteBranch)) {
               taskAttrMap.put(strSymbolicAttRouteBranch, (String) routeTaskMap.get(strSymbolicAttRouteBranch));
            }
            if (routeTaskMap.containsKey(strRouteBranchValue)) {
               taskAttrMap.put(strRouteBranchValue, (String) routeTaskMap.get(strRouteBranchValue));
            }
            // Only a case-insensitive "true" sets this attribute, and it is stored as "True". Any
            // other value leaves it unset on the relationship.
            if (routeTaskMap.containsKey(chooseUsersFromUserGroupAttr) && "true".equalsIgnoreCase(routeTaskMap.get(chooseUsersFromUserGroupAttr)))   {
                taskAttrMap.put(chooseUsersFromUserGroupAttr, "True");
            }
            if(isOwnerTask){
                // Stored as "TRUE"; updateRouteWithReviewers compares this attribute
                // case-insensitively.
                taskAttrMap.put(routeOwnerTaskAttr, "TRUE");
            }
            if(UIUtil.isNotNullAndNotEmpty(routeOwnerUGChoice)) {
                taskAttrMap.put(routeOwnerUGChoiceAttr, routeOwnerUGChoice);
            }

            final String typePerson = "Person";
            final String typeUserGroup = "UserGroup";
            final String typeRole = "Role";
            final String typeGroup = "Group";

            // Persons and user groups are connected directly, so approver must end up as an object
            // ID. For a user group, a value containing "uuid" is mapped to a physical ID, and
            // anything else is looked up by title, then by name. For a person, the user name is
            // mapped to the person object ID.
            if (typePerson.equals(typeOfUser) || typeUserGroup.equals(typeOfUser)) {
                    if(typeUserGroup.equals(typeOfUser)) {
                        if(approver.contains("uuid")){
                            approver = FrameworkUtil.getPhysicalIdfromUUId(context, approver);
                        }else{
                            approver = getUserGroupIDFromNameOrTitle(context,approver);
                        }
                    }else{
                        approver = PersonUtil.getPersonObjectID(context, approver);
                    }

                    // Connect the route to the assignee with a route node relationship
                    DomainObject domainObject = new DomainObject(approver);
                    rel = DomainRelationship.connect(context, this, RELATIONSHIP_ROUTE_NODE, domainObject);
            } else if (typeRole.equals(typeOfUser) || typeGroup.equals(typeOfUser)) {
                String routeTaskUserAlias = null;

                // Roles and groups are assigned through a route task user object
                rel = DomainObject.newInstance(context).createAndConnect(context, DomainObject.TYPE_ROUTE_TASK_USER, RELATIONSHIP_ROUTE_NODE, this, true);
                if (typeRole.equals(typeOfUser) || typeGroup.equals(typeOfUser))   {
                    routeTaskUserAlias = FrameworkUtil.getAliasForAdmin(context, typeOfUser, approver, true);
                } else {
                    routeTaskUserAlias = approver;
                }
                taskAttrMap.put(DomainObject.ATTRIBUTE_ROUTE_TASK_USER, routeTaskUserAlias);
            } else {
                // Any other user type, including null, throws a localized error; the catch then
                // aborts the transaction.
                String alert = ComponentsUIUtil.getI18NString(context, "emxComponents.LifeCycle.InvalidApproverType", new String[] {typeOfUser});
                throw new Exception(alert);
            }

            // rel is never null here, since every branch that does not set it throws first.
            rel.setAttributeValues(context, taskAttrMap);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw ex;
        }
    }
    /**
     * Resolves a user group to a business object ID. It first tries an exact title match over all
     * user group objects, then a name match. It throws a localized error when neither finds one.
     */
    private String getUserGroupIDFromNameOrTitle(Context context, String userGroupNameorTitle) throws FrameworkException,Exception {

        String objectSelectBus          = "id";
        String strTypeUserGroup        = PropertyUtil.getSchemaProperty(context,"type_GroupProxy");
        String strTypePattern          = strTypeUserGroup;
        String strObjectPattern        = "*";
        String strRevisionPattern      = "-";
        StringList slUserGroupSelects  = new StringList(2);
        slUserGroupSelects.add(DomainConstants.SELECT_ID);
        slUserGroupSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
        // Every user group object is fetched with its ID and title, so this cost grows with the
        // number of groups.
        MapList mlUserGroups           = DomainObject.findObjects(context, strTypePattern, strObjectPattern, strRevisionPattern, "*", "*", null, false, slUserGroupSelects);
        String busIDwithName           = null;
        String busID                   = null;

        if (mlUserGroups != null) {
            for (Iterator itr = mlUserGroups.iterator(); itr.hasNext();) {
                Map userGroupMap = (Map) itr.next();
                // The title match is exact and case-sensitive, and the first match wins. A null
                // name or title never matches and falls through to the name query.
                if (userGroupNameorTitle != null && userGroupNameorTitle.equals(userGroupMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE))) {
                    busID = (String) userGroupMap.get(DomainConstants.SELECT_ID);
                    break;
                }
            }
        }

        if (UIUtil.isNotNullAndNotEmpty(busID)) {
            // The User Group was found using the title
        } else {
            //The User Group was not found using the title so try to find it on the name
            String filters[]                = new String[5];
            filters[0]                      = strTypePattern;
            filters[1]                      = userGroupNameorTitle;
            filters[2]                      = strRevisionPattern;
            filters[3]                      = objectSelectBus;
            filters[4]                      = "|";
            // With "dump |", each result line lists type, name and revision, then the selected
            // values, all joined by '|'.
            busIDwithName               =   MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5", filters );

            if (UIUtil.isNullOrEmpty(busIDwithName)) {
                String alert = ComponentsUIUtil.getI18NString(context, "emxComponents.LifeCycle.InvalidApproverName", new String[] {userGroupNameorTitle});
                throw new Exception(alert);
            } else {
                StringList strListBusInfoList = FrameworkUtil.split(busIDwithName,"|");
                // Index 3 is the first selected value, the "id", after type, name and revision.
                busID = (String) strListBusInfoList.get(3);
            }
        }

        return busID;

    }
    /**
     * Update attributes on the route object from the template object with
     * same name.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param templateName
     *            the route template to copy the attributes from
     * @throws Exception
     *             if the operation fails
     */
    private void updateAttributesFromTemplate(Context context, String templateName) throws Exception   {
        // Get the attributes from the template
        RouteTemplate template = new RouteTemplate(templateName);
        Map templateAttributeMap = template.getAttributeMap(context);

        // Get the appropriate attribute names from the current route object
        StringList attNames = getAttributeNames(context);

        // Iterate through the template attributes from the template and find
        // a representative attribute on the route
        Map routeAttrMap = new HashMap();
        Iterator keys = templateAttributeMap.keySet().iterator();
        while (keys.hasNext())   {
            String strAtt = (String) keys.next();
            if (attNames.contains(strAtt)) {
                routeAttrMap.put(strAtt, templateAttributeMap.get(strAtt));
            }
        }

        // Set all the attributes on the route from the template
        this.setAttributeValues(context, routeAttrMap);
    }

    /**
     * Create tasks to represent the members of the route object and delete
     * the tasks of members that are no longer wanted.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param routeType
     *            passed on to the tasks that are added
     * @param templateName
     *            the route template whose members are kept
     * @param advancedMap
     *            Map of people meant to be reviewers to their attributes meant
     *            to be on that relationship
     * @param mlOwnerMap
     *            attribute maps of the tasks to add for the route owner
     * @param owner
     *            the route owner
     * @throws Exception
     *             if the operation fails
     */
    private void updateRouteWithReviewers(Context context, String routeType, String templateName,  Map<String, Map<String, String>> advancedMap, MapList mlOwnerMap, String owner) throws Exception  {

        // Create a list of reviewers represented by the advanced map
        List moveToTemplates = new ArrayList();
        // moveToTemplates starts as every name requested in advancedMap.
        Set keys = advancedMap.keySet();
        Iterator keyItr = keys.iterator();
        while(keyItr.hasNext())   {
            String strKey = (String) keyItr.next();
            moveToTemplates.add(strKey);
        }

        String routeOwnerTaskAttr       = PropertyUtil.getSchemaProperty(context, "attribute_RouteOwnerTask");
        String routeOwnerTaskAttrSel    = DomainObject.getAttributeSelect(routeOwnerTaskAttr);
        String routeOwnerUGChoiceAttrSel= DomainObject.getAttributeSelect(PropertyUtil.getSchemaProperty(context, "attribute_RouteOwnerUGChoice"));
        StringList slParamAttr          = new StringList();
                slParamAttr.add(routeOwnerUGChoiceAttrSel);
                slParamAttr.add(routeOwnerTaskAttrSel);
                
        List moveFromTemplate = new ArrayList();
        // Template members are only gathered for a non-null, non-empty template name. Those
        // members are neither added nor deleted below.
        if(templateName != null && !"".equals(templateName)){
        // Gets the list of members of the route template
        RouteTemplate rt = new RouteTemplate(templateName);
        MapList templateRouteMembers = rt.getRouteTemplateMembers(context, new StringList(DomainConstants.SELECT_NAME), slParamAttr, false);
        for(Iterator itr = templateRouteMembers.iterator(); itr.hasNext();){
            Map map = (Map) itr.next();
            String name = (String) map.get(DomainConstants.SELECT_NAME);
            boolean isOwnerTask = false;
            
            if(map.containsKey(routeOwnerTaskAttrSel)){
                String isOwnerTaskStr = (String) map.get(routeOwnerTaskAttrSel);
                isOwnerTask = "TRUE".equalsIgnoreCase(isOwnerTaskStr);
            }
            if(isOwnerTask){
                // A template's route owner task stands for the current route owner, not the member
                // name stored on the template.
                moveFromTemplate.add(owner);
            }else{
                moveFromTemplate.add(name);
            }
        }
        }

        // Gets the list of people who are actually connected to this object
        String strTypePattern = DomainConstants.TYPE_PERSON;
        // Only Person objects directly on the route node relationship are collected. Role and
        // group assignees, which sit on route task user objects, are never candidates for deletion
        // here.
        MapList mlPersonMap =
            getRelatedObjects(context,
                    RELATIONSHIP_ROUTE_NODE,
                    strTypePattern,
                    new StringList(DomainConstants.SELECT_NAME),
                    slParamAttr,
                    false,
                    true,
                    (short) 1,
                    null,
                    null,
                    0);
        Iterator actualMembersIt = mlPersonMap.iterator();
        Map actualMembersMap = null;
        List beforeBranch = new ArrayList();
        while (actualMembersIt.hasNext())  {
            actualMembersMap = (Map) actualMembersIt.next();
            String name = (String) actualMembersMap.get(DomainConstants.SELECT_NAME);
            boolean isOwnerTask = false;
            
            if(actualMembersMap.containsKey(routeOwnerTaskAttrSel)){
                String isOwnerTaskStr = (String) actualMembersMap.get(routeOwnerTaskAttrSel);
                isOwnerTask = "TRUE".equalsIgnoreCase(isOwnerTaskStr);
            }
            if(isOwnerTask){
                beforeBranch.add(owner);
            }else{
                beforeBranch.add(name);
            }
        }

        // Remove the reviewers determined to be the same and whose task
        // should not be removed
        moveToTemplates.removeAll(moveFromTemplate);
        beforeBranch.removeAll(moveFromTemplate);

        Map attributeMap = new HashMap();
        Iterator keyIterator = keys.iterator();
        while (keyIterator.hasNext())   {
            String name = (String) keyIterator.next();
            if (moveToTemplates.contains(name)) {
                // If this task is not already in the list of beforeBranch needing
                // to be removed, create it.
                if (!beforeBranch.remove(name))  {
                    attributeMap = (Map) advancedMap.get(name);
                    // Get type of user from advanced map
                    String typeOfUser = "Person";
                    if (attributeMap.containsKey("typeOfUser")) {
                        // "typeOfUser" is taken out of the caller's map so it is not passed on as
                        // a task attribute; it defaults to "Person" when absent.
                        typeOfUser = (String) attributeMap.remove("typeOfUser");
                    }
                    addTask(context, routeType, name, typeOfUser, attributeMap);
                }
            }
        }
        
        // Every owner task map is added unconditionally, after being flagged as a route owner task
        // in the caller's map. Owner tasks are not compared with existing ones.
        for(Iterator itr = mlOwnerMap.iterator(); itr.hasNext(); ){
            Map map = (Map) itr.next();
            map.put(routeOwnerTaskAttr, "TRUE");
            addTask(context, routeType, owner, "Person", map);
        }
        
        // Delete the tasks of the remaining connected members that do not
        // allow delegation
        if (beforeBranch.size() > 0) {
            // Get a list of the tasks we want to delete
            StringList slObjSelect = new StringList(3);
            slObjSelect.add(SELECT_ID);
            slObjSelect.add(SELECT_OWNER);
            slObjSelect.add(SELECT_ATTRIBUTE_ALLOW_DELEGATION);

            String relPattern   = DomainConstants.RELATIONSHIP_ROUTE_TASK;
            String typePattern  = DomainConstants.TYPE_INBOX_TASK;
            // Inbox tasks are matched to those people by their owner, not by the route node they
            // were created from.
            MapList mlObjects = getRelatedObjects(context,
                    relPattern,
                    typePattern,
                    slObjSelect,
                    null,
                    true,
                    false,
                    (short) 1,
                    null,
                    null,
                    0);
            Iterator it = mlObjects.iterator();
            while (it.hasNext()) {
                Map map = (Map) it.next();
                // Only tasks whose delegation value is case-insensitively "FALSE" are removed.
                // Tasks allowing delegation, or with an empty value, stay.
                if (beforeBranch.contains(map.get(SELECT_OWNER))
                        && "FALSE".equalsIgnoreCase((String) map.get(SELECT_ATTRIBUTE_ALLOW_DELEGATION))) {
                    removeTask(context, (String) map.get(SELECT_ID));
                }
            }
        }
        
    }
    /**
     * Removes the task.
     *
     * @param context
     *            the context
     * @param inboxtaskId
     *            the inboxtask id
     * @throws Exception
     *             the exception
     */
    private void removeTask(Context context, String inboxtaskId) throws Exception
    {
        String route_node_id ="";

                  DomainObject inboxtaskWI = new DomainObject(inboxtaskId);
                  inboxtaskWI.getInfo(context, "owner");
                  // The route node ID must be read before the task is deleted, because it cannot
                  // be read from a deleted object. Afterwards the route node relationship it names
                  // is disconnected.
                  route_node_id = inboxtaskWI.getInfo(context, "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_NODE_ID + "]");
                  inboxtaskWI.deleteObject(context);
                  DomainRelationship.disconnect(context, route_node_id);

     }
   /**
     * Add a task for an approver
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param routeType
     *            passed on as the first argument of the approver task
     * @param approver
     *            the username of the approver
     * @param typeOfUser
     *            either "Person" or "Role"/"Group"
     * @param attributeMap
     *            the properties of the task, such as instructions, title,
     *            route action, due date and delegation settings
     * @exception Exception
     *                if the operation fails
     */
    public void addTask (Context context, String routeType, String approver, String typeOfUser, Map<String, String> attributeMap) throws Exception   {
        // Get schema names
        String routeObjectAttr = PropertyUtil.getSchemaProperty(context, "attribute_RouteBasePurpose");
        String chooseUsersFromUserGroupAttr = PropertyUtil.getSchemaProperty(context, "attribute_ChooseUsersFromUserGroup");
        String routeOwnerUGChoiceAttr = PropertyUtil.getSchemaProperty(context, "attribute_RouteOwnerUGChoice");
        String routeOwnerTaskAttr = PropertyUtil.getSchemaProperty(context, "attribute_RouteOwnerTask");

        // Initialize variables used to add a task
        String instructions = "";
        String title = "";
        String routeAction = "";
        // This is the value passed on when the map has no assignee-set-due-date entry.
        String assigneeSetDueDate = "assigneeSetDueDateSet";
        String allowDelegation = "";
        String reviewTaskRequired = "";
        String chooseUsersFromUserGroupVal = "";
        String scheduledCompletionDateAttr = "";
        String dueDateOffsetAttr = "";
        String dueDateOffsetFromAttr = "";

        if (attributeMap == null) {
            attributeMap = new HashMap<>();
        }

        // Get the attributes to use to add the task
        if (attributeMap.containsKey(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS)) {
            instructions = (String) attributeMap.get(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS);
        }

        if (attributeMap.containsKey(DomainObject.ATTRIBUTE_TITLE)) {
            title = (String) attributeMap.get(DomainObject.ATTRIBUTE_TITLE);
        } else {
            title = approver;
        }

        if (attributeMap.containsKey(DomainObject.ATTRIBUTE_ROUTE_ACTION)) {
            routeAction = (String) attributeMap.get(DomainObject.ATTRIBUTE_ROUTE_ACTION);
        } else {
            routeAction = "Approve";
            // Here the default action is derived from this route's base purpose attribute, not
            // from the routeType argument.
            String basePurpose = getInfo(context, ("attribute[" + routeObjectAttr + "]"));
            if(basePurpose.equals("Review"))
                routeAction = "Comment";
            else if(basePurpose.equals("Standard"))
                routeAction = "Notify Only";
        }

        if (attributeMap.containsKey(DomainObject.ATTRIBUTE_ALLOW_DELEGATION)) {
            allowDelegation = (String) attributeMap.get(DomainObject.ATTRIBUTE_ALLOW_DELEGATION);
        }
        if (attributeMap.containsKey(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE)) {
            assigneeSetDueDate = (String) attributeMap.get(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE);
        }
        if (attributeMap.containsKey(DomainObject.ATTRIBUTE_REVIEW_TASK)) {
            reviewTaskRequired = (String) attributeMap.get(DomainObject.ATTRIBUTE_REVIEW_TASK);
        }
        // Due dates are read from the plain keys "dueDate", "dueDateOffset" and
        // "dueDateOffsetFrom", not from attribute names.
        if(attributeMap.containsKey("dueDate")) {
            scheduledCompletionDateAttr = (String) attributeMap.get("dueDate");
        }
        if(attributeMap.containsKey("dueDateOffset")) {
            dueDateOffsetAttr = (String) attributeMap.get("dueDateOffset");
        }
        if(attributeMap.containsKey("dueDateOffsetFrom")) {
            dueDateOffsetFromAttr = (String) attributeMap.get("dueDateOffsetFrom");
        }

        // Delegation and review flags are normalized. A case-insensitive "true" gives "TRUE" and
        // "Yes"; any other value, including a missing one, gives "FALSE" and "No".
        if ("true".equalsIgnoreCase(allowDelegation)) {
            allowDelegation = "TRUE";
        } else {
            allowDelegation = "FALSE";
        }
        if ("true".equalsIgnoreCase(reviewTaskRequired)) {
            reviewTaskRequired = "Yes";
        } else {
            reviewTaskRequired = "No";
        }
        if(attributeMap.containsKey(chooseUsersFromUserGroupAttr)){
            chooseUsersFromUserGroupVal = (String)attributeMap.get(chooseUsersFromUserGroupAttr);
        } else {
            chooseUsersFromUserGroupVal = "False";
        }

        String routeOwnerTask = "FALSE";
        if(attributeMap.containsKey(routeOwnerTaskAttr)){
            routeOwnerTask = (String) attributeMap.get(routeOwnerTaskAttr);
        }
        String routeOwnerUGChoice = "";
        if(attributeMap.containsKey(routeOwnerTaskAttr)){
            routeOwnerUGChoice = (String) attributeMap.get(routeOwnerUGChoiceAttr);
        }

        // The arguments are positional and must stay in the order of addApproverTask's parameters.
        addApproverTask(context, routeType, typeOfUser, approver, instructions, title, routeAction, assigneeSetDueDate, scheduledCompletionDateAttr, dueDateOffsetAttr, dueDateOffsetFromAttr, allowDelegation, reviewTaskRequired, chooseUsersFromUserGroupVal, routeOwnerTask, routeOwnerUGChoice);
    }
    private void addApproverTask(Context context, String routeId, String typeOfUser, String taskAssignee, String instructions, String taskObjectName, String routeProcedureName, String assigneeSetDueDate, String dueDate, String dueDateOffsetNumber, String dueDateOffsetFrom, String allowDelegation, String reviewTaskRequired, String chooseUsersFromUserGroup, String routeOwnerTask, String routeOwnerUGChoice) throws Exception {
        // Get the current state of the object
        DomainObject route = new DomainObject(routeId);
        // The current state of the object built from the first argument is passed to Lifecycle as
        // the procedure name. This route's own ID is passed to Lifecycle separately.
        String procedureName = route.getInfo(context, DomainObject.SELECT_CURRENT);

        // Ask the lifecycle object to handle it to keep all the code together
        Lifecycle lifecycle = new Lifecycle();
        // Task creation itself is delegated to Lifecycle.addApproverTask.
        lifecycle.addApproverTask(context, routeId, procedureName, typeOfUser, taskAssignee, instructions, taskObjectName, routeProcedureName, assigneeSetDueDate, dueDate, dueDateOffsetNumber, dueDateOffsetFrom, allowDelegation, reviewTaskRequired, this.getObjectId(context), chooseUsersFromUserGroup, routeOwnerTask, routeOwnerUGChoice);
    }
}
