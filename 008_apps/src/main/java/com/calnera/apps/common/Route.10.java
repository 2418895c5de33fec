package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.Request;
import com.calnera.apps.framework.ui.UIUtil;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Access;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public class Route extends DomainObject implements Subscribable, MessageHolder
{
    public static final String SELECT_ROUTE_TASK_USER      = getAttributeSelect(ATTRIBUTE_ROUTE_TASK_USER);
    public static final String SELECT_ROUTE_STATUS         = getAttributeSelect(ATTRIBUTE_ROUTE_STATUS);


    /**
     * Removing route members
     * @param context the eMatrix <code>Context</code> object
     * @param objectId table row ids of the members to remove
     * @param parent the object the route members are connected to
     * @throws FrameworkException if the operation fails
     */
    public static void removeRouteMembers(Context context, String[] objectId, DomainObject parent) throws FrameworkException{
        try{
            // Split the table row ids into object ids
            String objId[] = ComponentsUIUtil.getSplitTableRowIds(objectId);
            StringList selectable = new StringList(3);
            StringList relSelect = new StringList();
            selectable.add(SELECT_ID);
            selectable.add(SELECT_NAME);
            selectable.add(SELECT_TYPE);
            relSelect.add(SELECT_ROUTE_TASK_USER);
            relSelect.add(SELECT_RELATIONSHIP_ID);

            String groupproxytype = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
            String grouptype = PropertyUtil.getSchemaProperty(context, "type_Group");
            Pattern relPattern = new Pattern(DomainConstants.TYPE_PERSON);
            relPattern.addPattern(DomainConstants.TYPE_ROUTE_TASK_USER);
            relPattern.addPattern(groupproxytype);
            //Get all the route members for mapping ids to relids
            MapList personList = parent.getRelatedObjects(context, RELATIONSHIP_ROUTE_NODE, relPattern.getPattern(),
                    selectable, relSelect, false, true, (short)1, "", "", 0);
            Map personIdToPersonMap = new HashMap(personList.size()); //use for fast mapping later

            String routeTaskUserId = null;
            for(int i = 0; i< personList.size(); i++){
                Map person = (Map)personList.get(i);
                String type = (String)person.get(SELECT_TYPE);
                String id   = (String)person.get(SELECT_ID);
                String relId  = (String)person.get(SELECT_RELATIONSHIP_ID);
                String key = null;
                if(type.equals(DomainConstants.TYPE_PERSON)){
                    key = id;
                }else if(groupproxytype.equals(type)||grouptype.equals(type)){
                    key = id;
                }else{
                    // Route Task User: keyed by the role/group held in the task user attribute
                    String taskUser = (String)person.get(SELECT_ROUTE_TASK_USER);
                    // Keeps the first Route Task User found, even one with an empty attribute, so
                    // it can be reused as the placeholder. A new one is created only when the
                    // route has none.
                    routeTaskUserId = UIUtil.isNullOrEmpty(routeTaskUserId)?id:routeTaskUserId;
                    if(UIUtil.isNullOrEmpty(taskUser)){
                        continue;
                    }else{
                        key = taskUser;
                    }
                }
                // One member can sit on several route nodes, so each key collects a list of
                // relationship ids.
                StringList relToRemove = (StringList)personIdToPersonMap.get(key);
                if(relToRemove==null)
                    relToRemove = new StringList();
                relToRemove.add(relId);
                personIdToPersonMap.put(key, relToRemove);
            }


            DomainObject routeTaskUser = null;
            if(routeTaskUserId!=null)
                routeTaskUser = new DomainObject(routeTaskUserId);

            for(int i = 0; i < objId.length; i++){
                // Each selected id must match a key built above. Otherwise relIdList is null and
                // the failure is rethrown as a FrameworkException.
                StringList relIdList = (StringList)personIdToPersonMap.get(objId[i]);
                // Ids that are not object ids are role or group names kept in the task user
                // attribute. Their links stay on the route and only the attribute is cleared.
                if(!FrameworkUtil.isObjectId(context, objId[i])){
                    for(int k =0; k<relIdList.size(); k++){
                        String relId = (String)relIdList.get(k);
                        DomainRelationship.setAttributeValue(context, relId, ATTRIBUTE_ROUTE_TASK_USER, "");
                    }
                    // Uses the same grantor name that addGroupsToRoute uses to grant read access,
                    // so only access granted by the route is revoked.
                    parent.revokeAccess(context, "Route Access Grantor", PropertyUtil.getSchemaProperty(context, objId[i]));
                }else{

                    // Created at most once and shared by every person removed in this call.
                    if(routeTaskUser==null){
                        routeTaskUser = DomainObject.newInstance(context);
                        routeTaskUser.createObject(context, TYPE_ROUTE_TASK_USER, null, null, POLICY_ROUTE_TASK_USER, context.getVault().getName());
                    }

                    for(int j =0; j<relIdList.size(); j++){
                        String relId = (String) relIdList.get(j);
                        DomainRelationship.setToObject(context, relId, routeTaskUser);
                        DomainRelationship.setAttributeValue(context, relId, ATTRIBUTE_ROUTE_TASK_USER, "");
                    }
                    DomainObject person = DomainObject.newInstance(context,objId[i]);
                    String usrName = (String)person.getInfo(context, SELECT_NAME);
                    parent.revokeAccess(context, "Route Access Grantor", usrName);
                }
            }
        }catch(Exception e){
            // Any failure, checked or not, is rethrown wrapped in a FrameworkException.
            throw new FrameworkException(e);
        }

    }


    public static String routeName(Context context, String sSymbolicType, String argVaultName , String argSeqName )
            throws MatrixException {

        // use MQL execute to obtain the sequence value...
        MQLCommand mqlCommand = new MQLCommand();
        mqlCommand.open(context);
        String cmdLine = "execute program $1 $2 $3 $4 $5";
        String[] arrParams = new String[5];
        arrParams[0] = "eServicecommonNumberGenerator.tcl";
        arrParams[1] = sSymbolicType;
        arrParams[2] = "";
        arrParams[3] = argSeqName;
        arrParams[4] = "Null";

        mqlCommand.executeCommand(context, cmdLine, arrParams);

        mqlCommand.getError();

        // get the result (sequence name) and return it
        String result = mqlCommand.getResult().trim();

        // The result is read before the command is closed.
        mqlCommand.close(context);

        if ( result.length() == 0 )	{
            throw new MatrixException( "No results returned" );
        }

        // otherwise generate the next sequence number
        StringTokenizer tokenizer  = new StringTokenizer( result, "|", false );
        String errorFlag      = tokenizer.nextToken().trim();

        // A flag of "1" means the generator failed. Any other flag is taken as success.
        if ( errorFlag.equals( "1" ) ) {
            throw new MatrixException( "Error creating object of type " + sSymbolicType );
        }

        String seqCounter = tokenizer.nextToken().trim();

        return seqCounter;
    }


    /**
     * This function will check if route is stopped due to rejection
     *
     * @param context the eMatrix <code>Context</code> object
     * @param routeId the route id
     * @return true if a task at the current level was rejected
     * @throws Exception
     */
    public static final boolean isRouteStoppedDueToRejection(Context context,  String routeId) throws Exception {

        boolean isRejection             = true;
        if (context == null)
            throw new Exception("Invalid context");
        if (routeId == null || "".equals(routeId) || "null".equals(routeId))
            throw new Exception("Invalid route id");
        String schemaCurrentRouteNode   = PropertyUtil.getSchemaProperty(context,"attribute_CurrentRouteNode");
        String currentLevelSelectable   = "attribute["+schemaCurrentRouteNode+"]";
        String routeNodeIdSelectable    = "attribute["+ATTRIBUTE_ROUTE_NODE_ID+"]";
        Route route = (Route)newInstance(context, DomainConstants.TYPE_ROUTE);
        route.setId(routeId);
        StringList routeSelects = new StringList();
        routeSelects.add(Route.SELECT_ROUTE_STATUS);
        routeSelects.add(currentLevelSelectable);
        Map routeInfo = route.getInfo(context, routeSelects);
        String routeStatus = (String)routeInfo.get(Route.SELECT_ROUTE_STATUS);
        String currentLevel = (String)routeInfo.get(currentLevelSelectable);
        //If route state is stopped
        if ("Stopped".equals(routeStatus)) {
            String relPattern = DomainObject.RELATIONSHIP_ROUTE_NODE;
            String objPattern = "*";
            StringList objectSelects = new StringList();
            StringList relationshipSelects = new StringList();
            relationshipSelects.add(routeNodeIdSelectable);
            // Only route nodes whose Route Sequence equals the route's current level are checked.
            String relWhere ="attribute["+ATTRIBUTE_ROUTE_SEQUENCE+"]=="+(String)currentLevel;
            MapList routeNodeInfoList = route.getRelatedObjects(context,
                    relPattern,
                    objPattern,
                    objectSelects,
                    relationshipSelects,
                    false,
                    true,
                    (short)1,
                    DomainObject.EMPTY_STRING,
                    relWhere);
            // Joins the Route Node IDs with commas, for example "n1,n2", to match the matchlist
            // clause below.
            if (routeNodeInfoList != null && routeNodeInfoList.size() != 0) {
                StringBuffer routeNodesToWhere = new StringBuffer(64);
                Map routeNodeInfo = null;
                for (Iterator routeNodeIterator = routeNodeInfoList.iterator(); routeNodeIterator.hasNext();) {
                    routeNodeInfo = (Map) routeNodeIterator.next();
                    if (routeNodesToWhere.length() > 0) {
                        routeNodesToWhere.append(",");
                    }
                    routeNodesToWhere.append(routeNodeInfo.get(routeNodeIdSelectable));
                }
                String objSelectable = SELECT_ID;
                StringList objSelects = new StringList(objSelectable);
                StringList routeTaskRelSelects   = new StringList();
                String inboxRelPattern = DomainObject.RELATIONSHIP_ROUTE_TASK;
                String inboxObjPattern = DomainObject.TYPE_INBOX_TASK;
                StringBuffer inboxRelWhere = new StringBuffer(64);
                inboxRelWhere.append("(");
                inboxRelWhere.append("attribute[").append(DomainObject.ATTRIBUTE_APPROVAL_STATUS).append("]==");
                inboxRelWhere.append("\"");
                inboxRelWhere.append("Reject");
                inboxRelWhere.append("\"");
                // Gives a where clause like (attribute[Approval Status]=="Reject" &&
                // attribute[Route Node ID] matchlist "n1,n2" ","). So only tasks at the current
                // level count.
                inboxRelWhere.append(" && attribute[").append(DomainObject.ATTRIBUTE_ROUTE_NODE_ID).append("] matchlist");
                inboxRelWhere.append(" \"").append(routeNodesToWhere.toString()).append("\" \",\")");
                // Inbox tasks are found on the from side of the Route Task relationship, with the
                // route on the to side.
                MapList routeTasksInfoList = route.getRelatedObjects(context, inboxRelPattern, inboxObjPattern,
                        objSelects,
                        routeTaskRelSelects,
                        true,
                        false,
                        (short) 1,
                        inboxRelWhere.toString(),
                        DomainObject.EMPTY_STRING);

                // Every path that reaches the return sets this value. Routes that are not stopped,
                // or have no nodes at the level, throw instead.
                if (routeTasksInfoList == null || routeTasksInfoList.size() == 0)
                    isRejection = false;
                else
                    isRejection = true;
            } else
                throw new Exception("No tasks at level"+currentLevel+" are found.");
        } else
            throw new Exception("Route is not stopped");
        return isRejection;
    }


    /**
     * Return the Role/Group values trimmed, with one leading and one trailing ";" removed
     * If passed in value is null, should return null
     * @param values A string with possibly leading or trailing spaces or ";"
     * @return the formatted string, or null if nothing is left
     */
    public static String formatRoleAndGroupParamValue(String values){
        if(values==null)
            return null;
        StringBuffer sb = new StringBuffer(values.trim());
        if(sb.length()==0) return null;
        // The length is checked again after each removal, so charAt never runs on an empty buffer.
        if(sb.charAt(sb.length()-1)==';') sb.deleteCharAt(sb.length()-1);
        if(sb.length()==0) return null;
        if(sb.charAt(0)==';') sb.deleteCharAt(0);
        if(sb.length()==0) return null;
        return sb.toString();
    }

    public static final void addGroupsToRoute(Context context, HttpSession session, HttpServletRequest request, Route route, RouteTemplate routeTemplate, String strType, String objectId, String routeGroupParamValue, StringList routeGroups) 
            throws MatrixException, Exception{
        request.getHeader("Accept-Language");
        String emxTableRowIds[] = (String[])Request.getParameterValues(request, "emxTableRowId");
        emxTableRowIds = ComponentsUIUtil.getSplitTableRowIds(emxTableRowIds);

        StringList routeGroupsToAdd = new StringList();
        // An explicit parameter value takes precedence over the selected table rows. The rows are
        // joined with ";" so both sources go through the same formatting and split.
        String routeGroupsParamValue = routeGroupParamValue != null ? routeGroupParamValue : ComponentsUIUtil.arrayToString(emxTableRowIds, ";");
        String error = "";
        String formattedParamValue = formatRoleAndGroupParamValue(routeGroupsParamValue);
        if(formattedParamValue != null)
            routeGroupsToAdd = FrameworkUtil.split(formattedParamValue, ";");

        // skip groups that are already route members
        for (Iterator iter = routeGroupsToAdd.iterator(); iter.hasNext();)
        {
            if (routeGroups.contains(iter.next().toString()))
                iter.remove();
        }

        if(routeGroupsToAdd!= null && routeGroupsToAdd.size()>0){
            try {

                // A route template only gets the members. A route also has its sequence numbers
                // adjusted after the groups are added.
                if (strType.equals(DomainObject.TYPE_ROUTE_TEMPLATE))
                {
                    routeTemplate.addGroupAsRouteMember(context, routeGroupsToAdd);
                }else{
                    route.addGroupAsRouteMember(context, routeGroupsToAdd);
                    route.setId(objectId);
                    route.adjustSequenceNumber(context);
                }
                BusinessObjectList routeList = new BusinessObjectList();
                routeList.add(route);
                
                // add read access
                if(route != null){
                    for (int i = 0; i < routeGroupsToAdd.size(); i++){
                        // Read access is granted per group under the "Route Access Grantor" name.
                        // removeRouteMembers revokes access under that same name.
                        Access access = new AccessUtil().getReadAccess();
                        access.setUser((String)routeGroupsToAdd.get(i));
                        access.setGrantor("Route Access Grantor");
                        grantAccessRights(context, routeList, access);
                    }
                }
                
            } catch (Exception e) {
                // The exception message is used as a key into emxComponentsStringResource, and the
                // result is left in the session rather than thrown.
                session.putValue("error.message", EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource",context.getLocale(), e.getMessage()));
            }
        }
        if (!error.equals("")){
            session.putValue("error.message", error);
        }
    }

}
