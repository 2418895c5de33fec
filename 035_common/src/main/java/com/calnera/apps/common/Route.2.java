package com.calnera.apps.common;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.FrameworkStringResource;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Access;
import matrix.db.AccessItr;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Route business object. Most write operations below run under a pushed context and always pop it
 * in a finally block, so a failure never leaves the elevated context on the caller.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder
{

    /**
     * Returns routes that are associated for a DomainObject.
     *
     * @param context
     *        The user context for this operation.
     * @param doObjId
     *        The Id of the DomainObject.
     * @param objectSelects
     *        The list of selectables of the returned Route objects.
     * @param relSelects
     *        The list of selectables of the Route relationship.
     * @param objectWhere
     *        the condition which the returned objects must satisfy.
     * @param includeDeleted
     *        Not used by this method.
     * @return All the routes.
     * @throws MatrixException
     *         if the operation fails.
     *
     */
    public static MapList getRoutes(Context context, String doObjId,
            StringList objectSelects, StringList relSelects, String objectWhere,
            boolean includeDeleted) throws MatrixException {

        // Any failure to build the holder object yields this empty list instead of an exception.
        MapList routeList = new MapList();
        DomainObject obj = null;
        try {
            obj = new DomainObject(doObjId);
        } catch (Exception ex) {
            return routeList;
        }

        // Null select lists are replaced with empty ones so the expansion always gets a list.
        if (relSelects == null) {
            relSelects = EMPTY_STRINGLIST;
        }
        if (objectSelects == null) {
            objectSelects = EMPTY_STRINGLIST;
        }

        // Both Object Route and Route Scope connections are followed, so routes attached either
        // way are returned.
        Pattern relationshipPattern = new Pattern(RELATIONSHIP_OBJECT_ROUTE);
        relationshipPattern.addPattern(RELATIONSHIP_ROUTE_SCOPE);
        try {
            // The expansion iterator is drained by toMapList inside this read transaction; a
            // MatrixException aborts it and is rethrown wrapped.
            ContextUtil.startTransaction(context, false);
            // Expands one level, from-side only, limited to Route objects, with a page size of
            // 100.
            routeList = FrameworkUtil.toMapList(obj.getExpansionIterator(context,
                    relationshipPattern.getPattern(), TYPE_ROUTE,
                    objectSelects, relSelects, false, true, (short) 1,
                    objectWhere, null, (short) 0, false, false, (short) 100,
                    false), (short) 0, null,
                    null, null, null);
            ContextUtil.commitTransaction(context);
        } catch (MatrixException ex) {
            ContextUtil.abortTransaction(context);
            throw new MatrixException(ex);
        }
        return routeList;
    }

    /**
     * Connects this Object to a given Holder.
     *
     * @param context
     *        The user context for this operation.
     * @param holder
     *        The Holder to which this object should be added.
     * @throws FrameworkException
     *         if the operation fails.
     */
    public void addRoute(Context context, RouteHolder holder)
            throws FrameworkException {

        // The connection is made under the pushed context, so the caller's own connect access is
        // not required.
        try {
            ContextUtil.pushContext(context);
            DomainRelationship.connect(context, (DomainObject) holder,
                    RELATIONSHIP_ROUTE_SCOPE, this);
        } catch (Exception ex) {
            // Only the message of the cause is kept.
            throw new FrameworkException(ex.getMessage());
        } finally {
            ContextUtil.popContext(context);
        }

    }

    /**
     * Deletes this Route and all its related components
     *
     * @param context
     *        The user context for this operation.
     * @throws FrameworkException
     *         if the operation fails.
     */
    public void deleteRoute(Context context) throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            // Access on the content is revoked while the route still exists, then the route itself
            // is deleted.
            this.revokeAccessOnContent(context);
            this.deleteObject(context);
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Same as deleteRoute(Context), but when triggerValue is true, triggers are switched off for
     * the delete and switched back on afterwards.
     */
    public void deleteRoute(Context context, boolean triggerValue)
            throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            if (triggerValue)
                MqlUtil.mqlCommand(context, "trigger off;", true);

            // The inner finally turns triggers back on even when revocation or deletion throws;
            // the outer finally then pops the context.
            try {

                this.revokeAccessOnContent(context);
                this.deleteObject(context);
            } finally {
                if (triggerValue)
                    MqlUtil.mqlCommand(context, "trigger on;", true);
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Deletes this Route and all its related components
     *
     * @param context
     *        The user context for this operation.
     * @param agent
     *        The sender of the delete notification.
     * @param routeName
     *        The name of the route used in the notification.
     * @throws FrameworkException
     *         if the operation fails.
     */
    public void deleteRoute(Context context, String agent, String routeName)
            throws FrameworkException {
        try {
            ContextUtil.pushContext(context);

            // Check how FDA feature is enabled in the system
            String strFDARoute = FrameworkProperties.getProperty(context,
                    "emxFramework.Routes.EnableFDA");
            // The feature counts as enabled only when the property is "true", in any case; a
            // missing property disables it.
            boolean bFDARoute = "true".equalsIgnoreCase(strFDARoute);
            // A route still in the Define state is exempt from the approval-task check below.
            if (bFDARoute) {
       		    String routeStateCurrent = this.getInfo(context, "current");

                // if route state is STATE_ROUTE_DEFINE assume task is deletable
                if (STATE_ROUTE_DEFINE.equals(routeStateCurrent))
                    bFDARoute = false;
            }

            StringList listAssignees = new StringList();
            StringList listTaskIds = new StringList();
            StringList selectables = new StringList();
            selectables.addElement(DomainConstants.SELECT_ID);
	         String selTaskAction = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_ACTION + "]";
	         selectables.addElement(selTaskAction);
            MapList mlTasks = null;

            mlTasks = getRouteTasks(context, selectables, null, null, false);

            // All tasks are checked before any is removed, so finding an Approve task aborts the
            // delete with nothing changed.
            if (mlTasks != null && mlTasks.size() != 0) {
                for (int i = 0; i < mlTasks.size(); i++) {
           	        Map mpTaks = (Map) mlTasks.get(i);
                    System.out.println("bFDARoute  " + bFDARoute);
                    System.out.println("selTaskAction  " + selTaskAction);
                    // With the feature active, one Approve task anywhere on the route blocks the
                    // whole delete with a localized message.
                    if(bFDARoute) {
                        if( "Approve".equals( (String)mpTaks.get(selTaskAction) ) )  {
            		        String strAlert = FrameworkStringResource.getString("emxFramework.Beans.CannotDeleteApprovedTaskRouteInActiveORCompleteState",context.getLocale());
            		        throw new FrameworkException(strAlert);
                        }
                    }
                    listTaskIds.add(mpTaks.get(DomainObject.SELECT_ID));
                }
            }

            InboxTask task = new InboxTask();
            String taskAssignee = null;
            // Each task is removed first; its assignee is notified only the first time they are
            // seen, so someone holding several tasks gets one mail.
            if (listTaskIds != null && listTaskIds.size() > 0) {
                for (int i = 0; i < listTaskIds.size(); i++) {
                    // A fresh recipient list per task makes each mail go to a single assignee.
                    StringList strPersonList = new StringList();
                    task.setId((String) listTaskIds.get(i));
                    taskAssignee = task.getTaskAssignee(context);

                    // delete the task
                    task.remove(context);

                    // Sending delete notification mails to all the route task
                    // users.
                    if (!listAssignees.contains(taskAssignee)) {
                        strPersonList.add(taskAssignee);
                        listAssignees.add(taskAssignee);
                        // The notification text and the type name are localized in the assignee's
                        // own language preference, not the sender's.
                        String emxManualCompletionLangProp = PropertyUtil
                                .getAdminProperty(context, "user", taskAssignee,
                                        "IconMailLanguagePreference");
                        String strRouteDeleteNotification = ComponentsUtil
                                .i18nStringNow(
                                        "emxComponents.DeleteRoute.DeleteNotification",
                                        emxManualCompletionLangProp);
                        String strBO = i18nNow.getAdminI18NString("Type",
                                "Route",
                                emxManualCompletionLangProp);
                        StringBuffer messageBuffer = new StringBuffer(50);
                        // The message reads as the localized type name, then routeName, then the
                        // localized notification text.
                        messageBuffer.append(strBO).append(" ").append(
                                routeName).append(" ").append(
                                strRouteDeleteNotification);
                        // Sends the mail
                        MailUtil.sendMessage(context, strPersonList, null, null,
                                messageBuffer.toString(), agent, null);
                    }
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            // The pushed context is released here; the route delete below pushes and pops its own,
            // with triggers left on.
            ContextUtil.popContext(context);
        }
        // delete the route
        this.deleteRoute(context, false);
    }

    /**
     * Update the relationship between a Route and a DomainObject.
     *
     * @param context
     *        The user context for this operation.
     * @param relationshipId
     *        The Id of the relationship.
     * @param basePolicy
     *        The base policy of the route to represent the route has been finished.
     * @param baseState
     *        The base state of the route to represent the route has been finished.
     * @throws FrameworkException
     *         if the operation fails.
     */
    public void updateObjectRouteRelAttributes(Context context,
            String relationshipId, String basePolicy, String baseState)
            throws FrameworkException {

        // A null relationship id makes this a no-op; a null policy or state leaves that attribute
        // unchanged.
        if (relationshipId != null) {
            try {
                ContextUtil.pushContext(context);
                if (basePolicy != null) {
                    DomainRelationship.setAttributeValue(context,
                            relationshipId, ATTRIBUTE_ROUTE_BASE_POLICY,
                            basePolicy);
                }
                if (baseState != null) {
                    DomainRelationship.setAttributeValue(context,
                            relationshipId, ATTRIBUTE_ROUTE_BASE_STATE,
                            baseState);
                }
            } catch (Exception ex) {
                throw new FrameworkException(ex.getMessage());
            } finally {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * Connects members of the route.
     *
     * @param context
     *        The user context for this operation.
     * @param templateId
     *        The Id of the RouteTemplate from which the task connections are derived.
     * @throws FrameworkException
     *         if the operation fails.
     */
    public void addMembersFromTemplate(Context context, String templateId)
            throws FrameworkException {

        // A null template id makes this a no-op.
        if (templateId != null) {
            try {
                // Connections below use routeObj, which holds this route's id as read here.
                Route routeObj = new Route();
                routeObj.setId(this.getId());

                RouteTemplate routeTemplate = new RouteTemplate();
                routeTemplate.setId(templateId);
                SelectList selectStmts = new SelectList();
                selectStmts.addElement(SELECT_ID);

                SelectList selectRelStmts = new SelectList();
                selectRelStmts.addElement("id[connection]");
                selectRelStmts.addElement("attribute[Route Task User]");

                MapList objectList = routeTemplate
                        .getRouteTemplateMembersForRouteCreate(context,
                                selectStmts, selectRelStmts, false);
                DomainObject doObject = new DomainObject();
                String strObjectId = null;
                DomainObject routeTask = new DomainObject();
                boolean bTaskUser = false;
                // Members are read from the template; each gets a new Route Node connection on
                // this route and a copy of the template connection's attributes.
                Map hTablerelData = new Hashtable();

                // Access grants are gathered across all members and applied once after the loop.
                AccessUtil accessUtil = new AccessUtil();
                for (int i = 0; i < objectList.size(); i++) {
                    Hashtable objectData = (Hashtable) objectList.get(i);
                    strObjectId = (String) objectData.get(SELECT_ID);
                    doObject.setId(strObjectId);
                    doObject.open(context);
                    // Create connections
                    DomainRelationship relObj = null;
                    // Every non-Person member shares one Route Task User object, created on the
                    // first such member only.
                    if (!TYPE_PERSON.equals(doObject.getTypeName())) {
                        if (!bTaskUser) {
                            // create Route Task User
                            this.createObject(context,
                                    TYPE_ROUTE_TASK_USER, null, null, null, null);
                            routeTask.setId(this.getId());
                            bTaskUser = true;
                        }
                        relObj = DomainRelationship.connect(context, routeObj,
                                RELATIONSHIP_ROUTE_NODE, routeTask);
                        String LastTaskUser = (String) objectData
                                .get("attribute[Route Task User]");
                        // The Route Task User value is resolved as a schema symbolic name, and
                        // that name is granted read access.
                        if (LastTaskUser != null && !"".equals(LastTaskUser)) {

                            accessUtil.setRead(PropertyUtil.getSchemaProperty(
                                    context, LastTaskUser));
                        }

                    } else {
                        relObj = DomainRelationship.connect(context, routeObj,
                                RELATIONSHIP_ROUTE_NODE, doObject);
                        // Copy the acces of the template to the instance.
                        String strStringcontext = doObject.getName();
                        // For a Person member, the template's access entry for that person's name
                        // is carried over with the same level; any level not listed below falls
                        // back to read.
                        AccessItr accIterator = new AccessItr(routeTemplate
                                .getAccessAll(context));
                        while (accIterator.next()) {
                            Access ac = accIterator.obj();
                            if (strStringcontext != null
                                    && strStringcontext.equals(ac.getUser())) {
                                String strCurrentAccess = AccessUtil
                                        .checkAccess(ac);

                                if ("Add Remove".equals(strCurrentAccess)) {
                                    accessUtil.setAccess(strStringcontext,
                                            "Route Access Grantor",
                                            accessUtil.getAddRemoveAccess());
                                } else if ("Remove".equals(strCurrentAccess)) {
                                    accessUtil.setAccess(strStringcontext,
                                            "Route Access Grantor",
                                            accessUtil.getRemoveAccess());
                                } else if ("Add".equals(strCurrentAccess)) {
                                    accessUtil.setAccess(strStringcontext,
                                            "Route Access Grantor",
                                            accessUtil.getAddAccess());
                                } else if ("Read Write".equals(strCurrentAccess)) {
                                    accessUtil.setAccess(strStringcontext,
                                            "Route Access Grantor",
                                            accessUtil.getReadWriteAccess());
                                } else {
                                    accessUtil.setAccess(strStringcontext,
                                            "Route Access Grantor",
                                            accessUtil.getReadAccess());
                                }
                            }

                        }

                    }
                    doObject.close(context);

                    // The template connection's attributes are copied onto the new Route Node
                    // connection.
                    hTablerelData = DomainRelationship.getAttributeMap(context,
                            (String) objectData.get("id[connection]"));

                    // Approval Status and Route Node ID are dropped so the new connection does not
                    // take the template's values for them.
                    hTablerelData.remove(ATTRIBUTE_APPROVAL_STATUS);
                    hTablerelData.remove(ATTRIBUTE_ROUTE_NODE_ID);

                    // Update the attribute values
                    relObj.setAttributeValues(context, hTablerelData);
                }

                // The grant program runs only when at least one grant was gathered, with the route
                // id as its argument.
                if (accessUtil.getAccessList().size() > 0) {
                    JPO.invoke(context, "emxWorkspaceConstants",
                            new String[] { routeObj.getId() }, "grantAccess", JPO
                                    .packArgs(accessUtil.getAccessList()));
                }

            } catch (Exception e) {
                throw new FrameworkException(e.getMessage());
            }
        }
    }

    /**
     * Retrieves the store of the workspace this route belongs to
     *
     * @param context
     *        The context of the user who run the code
     * @return String the workspaceStore object
     * @throws FrameworkException
     *         if the operation fails
     */
    public String getWorkspaceStore(Context context) throws FrameworkException {
        try {
            // push context
            pushContext(context);

            // get the workspace in which this route is associated
            String workspaceParam = "from[" + RELATIONSHIP_MEMBER_ROUTE
                    + "].to.to[" + RELATIONSHIP_PROJECT_MEMBERS + "].from.id";
            String workspace = getInfo(context, workspaceParam);

            // get the instance of the worksapce object
            Workspace workspaceObj = new Workspace(workspace);

            // Any failure, including a missing workspace, is rethrown wrapped and the context is
            // still popped.
            return workspaceObj.getStore(context);
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            // pop the context
            popContext(context);
        }
    }

    /**
     * Retrieves the workspaceId or projectId
     *
     * @param context
     *        The context of the user who run the code
     * @return String the workspaceId or projectId associated with the route
     * @throws FrameworkException
     */
    public String getWorkspaceId(Context context) throws FrameworkException {
        try {

            // push context
            pushContext(context);

            // get the workspace Id on which this route is associated
            String workspaceIdParam = "from[" + RELATIONSHIP_MEMBER_ROUTE
                    + "].to.to[" + RELATIONSHIP_PROJECT_MEMBERS + "].from.id";
            // Same path as getWorkspaceStore; the id is returned without further lookup.
            String workspaceId = getInfo(context, workspaceIdParam);

            return workspaceId;

        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            // pop the context
            popContext(context);
        }

    }

    /**
     * Changes the assignee of an Existing Route Task (RouteNodeRelId).
     *
     * @param context
     *        The context of the user who run the code
     * @param connectionId
     *        The relationship ID of the User and Task for this route node
     * @param personId
     *        Person Id of the new Assignee.
     * @throws FrameworkException
     *         if the operation fails
     */
    public static void changeTaskAssignee(Context context,
            String connectionId, String personId) throws FrameworkException {
        try {
            pushContext(context);

            // Point the relationship at the new assignee.
            DomainRelationship.modifyTo(context,
                    connectionId, new DomainObject(personId));
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            // pop the context
            popContext(context);
        }
    }

    /**
     * Modify the attributes of the Route
     *
     * @param context
     *        The context of the user who run the code
     * @param attributeValues
     *        A Map of attibutes values for the Route object
     * @throws FrameworkException
     *         if the operation fails
     */
    public void modifyRouteAttributes(Context context, Map attributeValues)
            throws FrameworkException {
        try {
            // push context
            pushContext(context);

            // set the attributes for the route
            setAttributeValues(context, attributeValues);
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            // pop the context
            popContext(context);
        }

    }

    /**
     * Modify the attributes of the RouteNode relationship
     *
     * @param context
     *        The context of the user who run the code
     * @param relationshipId
     *        relationship Id to identify the object on which attributes has to be modified
     * @param attributeValues
     *        A Map of attibutes values for the Route object
     * @throws FrameworkException
     *         if the operation fails
     */
    public static void modifyRouteNodeAttributes(Context context,
            String relationshipId, Map attributeValues)
            throws FrameworkException {
        try {
            // push context
            pushContext(context);

            // set the attributes for the route node relationship
            DomainRelationship.setAttributeValues(context, relationshipId,
                    attributeValues);
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            // pop the context
            popContext(context);
        }
    }

    /**
     * Connects this Route to a Route Template
     *
     * @param context
     *        The context of the user who run the code
     * @param routeTemplateId
     *        routeTemplate Id to identify the routeTemplate
     * @throws FrameworkException
     *         if the operation fails
     */
    public void connectTemplate(Context context, String routeTemplateId)
            throws FrameworkException {
        try {
            pushContext(context);
            DomainRelationship.connect(context, this,
                    RELATIONSHIP_INITIATING_ROUTE_TEMPLATE, new DomainObject(
                            routeTemplateId));
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            popContext(context);
        }
    }

    /**
     * Removes the Route associated with if they exist on the DomainObject
     *
     * @param context
     *        The context of the user who run the code
     * @param objId
     *        Object Id to identify the object from which the route is to be deleted
     * @param deleteFlag
     *        if true delete the BO as well, else only remove the connection
     * @throws FrameworkException
     *         if the operation fails
     */
    public static void removeRoutes(Context context, String objId,
            boolean deleteFlag) throws FrameworkException {
        // Only the route id and the id of its connection to objId are needed.
        StringList objectSelects = new StringList();
        objectSelects.add(SELECT_ID);
        StringList relSelects = new StringList();
        relSelects.add("id[connection]");
        // Pushed before the try; the finally pops it on every path after this point.
        ContextUtil.pushContext(context);
        try {
            MapList routeMaplist = getRoutes(context, objId, objectSelects,
                    relSelects, null, false);
            Iterator i = null;
            Map temp = null;
            // No routes found means nothing is changed.
            if (routeMaplist.size() > 0) {
                i = routeMaplist.iterator();
                if (deleteFlag) // delete the Business Object too
                {
                    // ids are collected first and processed after the loop
                    ArrayList tempRouteIdsArray = new ArrayList();
                    ArrayList tempRelIdsArray = new ArrayList();
                    while (i.hasNext()) {
                        temp = (Map) i.next();
                        String object = (String) temp.get(SELECT_ID);
                        String relId = (String) temp.get("id[connection]");
                        String result = "";
                        // Counts the route's Object Route connections; limit 2 is enough to tell
                        // one from more than one.
                        result = MqlUtil
                                .mqlCommand(context, "expand bus " + object
                                        + " relationship  " + "\""
                                        + RELATIONSHIP_OBJECT_ROUTE + "\" "
                                        + "terse to limit 2 dump");
                        // don't delete the business object if it has other
                        // routes attached.

                        if (result.indexOf("\n") == -1 && !result.equals("")) {
                            // only one relation exists.
                            DebugUtil.debug("Deleting businessobject ", object);
                            tempRouteIdsArray.add(object);
                        } else {
                            // more than one relationship or none exists.
                            DebugUtil.debug("Deleting connection ", relId);
                            tempRelIdsArray.add(relId);
                        }
                    }
                    // delete now all connections stored in tempRelIdsArray
                    if (tempRelIdsArray.size() > 0) {
                        i = tempRelIdsArray.iterator();
                        String s = "";
                        while (i.hasNext()) {
                            s = (String) i.next();
                            DomainRelationship.disconnect(context, s);
                        }
                    }
                    StringList objectSelects1 = new StringList();
                    objectSelects1.add(SELECT_TYPE);
                    objectSelects1.add(SELECT_NAME);
                    // delete the buisiness objects
                    if (tempRouteIdsArray.size() > 0) {
                        i = tempRouteIdsArray.iterator();
                        String object = "";
                        while (i.hasNext()) {
                            object = (String) i.next();
                            // The instance is cast to Route, so newInstance must return a Route
                            // for these ids.
                            Route route = (Route) DomainObject.newInstance(
                                    context, object);
                            Map RouteMap = route.getInfo(context,
                                    objectSelects1);
                            String routeName = (String) RouteMap
                                    .get(DomainObject.SELECT_NAME);
                            // Deletes tasks, notifies assignees with an empty sender, then deletes
                            // the route; the route name is used in the mail text.
                            route
                                    .deleteRoute(context, "",routeName);
                        }
                    }
                } else {
                    // just disconnect the relationship types
                    while (i.hasNext()) {
                        temp = (Map) i.next();
                        DomainRelationship.disconnect(context, (String) temp
                                .get("id[connection]"));
                    }
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Creates a new Route object.
     *
     * @param context
     *        The user context for this operation.
     * @param scopeObjectId
     *        The Id of the object the route is scoped to
     * @param routeName
     *        The name of the route
     * @param description
     *        The description of this Route.
     * @param generateNameOption
     *        if true the name is generated, else routeName is used
     * @return A HashMap with the Route's id and the id of the route's
     *         Workspace container.
     * @throws FrameworkException
     *         if the operation fails.
     */
    public static HashMap createRouteWithScope(Context context,
            String scopeObjectId, String routeName, String description,
            boolean generateNameOption)
            throws FrameworkException {
        // Returns an empty map and creates nothing when scopeObjectId is null or empty.
        DomainObject scopeObject = DomainObject.newInstance(context);
        DomainObject meeting = DomainObject.newInstance(context);
        Workspace workspace = new Workspace();
        WorkspaceVault workspaceVault = new WorkspaceVault();
        Route route = new Route();
        HashMap map = new HashMap();

        BusinessObject routeObj = null;
        String revision = "";
        String routeId = "";
        String workspaceId = "";
        String document = "";
        String projectVaultId = "";
        String currentUser = context.getUser();
        
        String strTopVaultId = "";
        String vaultId = "";

        boolean project = false;
        boolean vault = false;
        boolean bocument = false;
        boolean team = false;
        boolean workspaceVaultFlag = false;

        if (scopeObjectId != null && !scopeObjectId.equals("")) {
            try {
                scopeObject.setId(scopeObjectId);
                // get the attributes of the scopeObject
                String type = scopeObject.getType(context);
                // The new route takes the scope object's revision and vault.
                revision = scopeObject.getRevision(context);
                String vaultParam = "vault";
                String vaultHasChanged = scopeObject
                        .getInfo(context, vaultParam);

                // if the scope is a Project use it as the workspace
                if (type.equals(DomainObject.TYPE_PROJECT)) {
                    project = true;
                    workspaceId = scopeObjectId;
                } else if (type.equals(DomainObject.TYPE_PROJECT_VAULT)) {
                    vault = true;

                    // Climbs to the top-level vault, then reads the object that holds it through
                    // Workspace Vaults.
                    WorkspaceVault projectVaultObj = new WorkspaceVault(
                            scopeObjectId);
                    StringList objectSelects = new StringList();
                    objectSelects.add(SELECT_ID);
                    Map projectVaultMap = projectVaultObj.getTopLevelVault(
                            context, objectSelects);
                    projectVaultId = (String) projectVaultMap
                            .get(SELECT_ID);
                    projectVaultObj.setId(projectVaultId);

                    String workspaceParam = "to["
                            + DomainObject.RELATIONSHIP_WORKSPACE_VAULTS
                            + "].from.id";

                    workspaceId = projectVaultObj.getInfo(context,
                            workspaceParam);
                } else if (type.equals(DomainObject.TYPE_DOCUMENT)
                        || type.equals(DomainObject.TYPE_PACKAGE)
                        || type.equals(DomainObject.TYPE_RTS_QUOTATION)
                        || type.equals(DomainObject.TYPE_REQUEST_TO_SUPPLIER)) {
                    // get the workspaceId
                    bocument = true;
                    document = scopeObjectId;
                    String vaultedDoc = DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS;
                    String workParam = "to[" + vaultedDoc + "].from.id";

                    vaultId = scopeObject.getInfo(context, workParam);

                    String meetingContextParam = "to["
                            + DomainObject.RELATIONSHIP_MEETING_ATTACHMENTS
                            + "].from.id";

                    String msgREL_MESSAGE_ATTACHMENTS = "to["
                            + DomainObject.RELATIONSHIP_MESSAGE_ATTACHMENTS
                            + "].from.id";

                    String meetingContextId = scopeObject.getInfo(context,
                            meetingContextParam);
                    String msgObjectId = scopeObject.getInfo(context,
                            msgREL_MESSAGE_ATTACHMENTS);

                    // Same climb as for a Project Vault, starting from the vault that holds the
                    // document.
                    if (vaultId != null && !"".equals(vaultId)) {
                        // Vaulted Document.
                        WorkspaceVault projectVaultObj = new WorkspaceVault(vaultId);
                        StringList objectSelects = new StringList();
                        objectSelects.add(SELECT_ID);
                        Map projectVaultMap = projectVaultObj
                                .getTopLevelVault(context, objectSelects);
                        projectVaultId = (String) projectVaultMap
                                .get(SELECT_ID);
                        projectVaultObj.setId(projectVaultId);

                        String workspaceParam = "to["
                                + DomainObject.RELATIONSHIP_WORKSPACE_VAULTS
                                + "].from.id";

                        workspaceId = projectVaultObj.getInfo(context,
                                workspaceParam);

                    }

                    else if (msgObjectId != null && !"".equals(msgObjectId)) {

                        WorkspaceVault workspaceVaultObj = (WorkspaceVault) (DomainObject
                                .newInstance(context,
                                        DomainConstants.TYPE_WORKSPACE_VAULT));

                        DomainObject domainDocument = DomainObject.newInstance(
                                context, scopeObject, "Team");

                        Document docObject = (Document) domainDocument;

                        // The id returned here may itself be a workspace vault; that case is
                        // handled below.
                        workspaceId = docObject.getWorkspaceId(context);
                        DomainObject domainWorkObject = DomainObject.newInstance(context,
                                workspaceId);
						
						// if the workspace vault id is attached to the Route, take the top level vault id
						if (domainWorkObject.getType(context).equals(
       	                         DomainConstants.TYPE_WORKSPACE_VAULT)) {
                            workspaceVaultObj.setId(workspaceId);
                            strTopVaultId = (String) workspaceVaultObj
                                    .getTopLevelVault(context,
                                            new StringList("id")).get("id");
                            workspaceVaultObj.setId(strTopVaultId);

                            workParam = "to["
                                    + WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS
                                    + "].from.id";
                            workspaceId = workspaceVaultObj.getInfo(context,
                                    workParam);
                            workspaceVaultFlag = true;
                        }
                    }

                    else if (meetingContextId != null
                            && !"".equals(meetingContextId)) {

                        meeting.setId(meetingContextId);
                        // A meeting's workspace is found through its context object's Project
                        // Members connection.
                        workParam = "to["
                                + DomainObject.RELATIONSHIP_MEETING_CONTEXT
                                + "].from.to["
                                + DomainObject.RELATIONSHIP_PROJECT_MEMBERS
                                + "].from.id";
                        workspaceId = meeting.getInfo(context, workParam);

                    }
                }

                else if (type.equals(DomainObject.TYPE_INBOX_TASK)) {
                    team = true;
                    String routeTaskRel = DomainObject.RELATIONSHIP_ROUTE_TASK;

                    String projectTaskScopeObject = DomainObject.RELATIONSHIP_ROUTE_SCOPE;

                    // get the scope of the route the task belongs to
                    String workParam = "from[" + routeTaskRel + "].to.to["
                            + projectTaskScopeObject + "].from.id";

                    String routeScopeId = scopeObject
                            .getInfo(context, workParam);

                    DomainObject domObj = DomainObject.newInstance(context,
                            routeScopeId);
                    String scopeType = domObj.getType(context);

                    // A Project scope is the workspace itself; any other scope is treated as a
                    // vault and climbed to its top level.
                    if (scopeType.equals(DomainObject.TYPE_PROJECT)) {
                        workspaceId = routeScopeId;
                    } else {
                        WorkspaceVault workspaceVaultObj = (WorkspaceVault) (DomainObject
                                .newInstance(context, routeScopeId,
                                        "Team"));

                        StringList objectSelects = new StringList();
                        objectSelects.add(SELECT_ID);
                        Map projectVaultMap = workspaceVaultObj
                                .getTopLevelVault(context, objectSelects);
                        projectVaultId = (String) projectVaultMap
                                .get(SELECT_ID);
                        workspaceVaultObj.setId(projectVaultId);

                        String workspaceParam = "to["
                                + DomainObject.RELATIONSHIP_WORKSPACE_VAULTS
                                + "].from.id";

                        workspaceId = workspaceVaultObj.getInfo(context,
                                workspaceParam);
                    }

                }

                // create the route object
                if (!generateNameOption) {
                    // use the given name
                    routeObj = new BusinessObject(DomainObject.TYPE_ROUTE,
                            routeName, revision, vaultHasChanged);

                    routeObj.create(context, DomainObject.POLICY_ROUTE);
                } else {
                    // create the name
                    MQLCommand mqlCommand = new MQLCommand();
                    mqlCommand.open(context);

                    String programName = "execute program eServicecommonNameGenerator.tcl ";
                    String parameters = "'" + DomainObject.TYPE_ROUTE + "' '"
                            + revision + "' '" + DomainObject.POLICY_ROUTE + "'";

                    mqlCommand.executeCommand(context, programName + parameters);

                    mqlCommand.getError();
                    // The generator result is split on "|": the first field is a status, where "1"
                    // means failure, and the second is the new object id.
                    String result = mqlCommand.getResult().trim();
                    mqlCommand.close(context);

                    // An empty result throws a message localized in the session language.
                    if (result.length() == 0) {
                        String i18_Results = ComponentsUtil
                                .i18nStringNow(
                                        "emxComponents.Route.NoResultsReturned",
                                        context.getSession().getLanguage());
                        throw new FrameworkException(i18_Results);
                    }

                    StringTokenizer tokenizer = new StringTokenizer(result, "|",
                            false);
                    // A result with no second field after the status makes nextToken throw, which
                    // is rethrown below.
                    String status = tokenizer.nextToken().trim();
                    if (status.equals("1")) {
                        throw new FrameworkException("Error creating object of type " + DomainObject.TYPE_ROUTE);
                    }
                    routeId = tokenizer.nextToken().trim();
                    routeObj = new BusinessObject(routeId);

                }

                // set the route Id
                routeId = routeObj.getObjectId();
                route.setId(routeId);

                // set the originator
                route.setAttributeValue(context, DomainObject.ATTRIBUTE_ORIGINATOR, currentUser);
                // set the description
                route.setDescription(context, description);

                // open the route
                route.open(context);

                // add the route Id to the Map
                map.put("routeId", routeId);
                // The map holds routeId and workspaceId.
                map.put("workspaceId", workspaceId);

                // Project and vault scopes attach the route directly to the scope object.
                if (project) {
                    // add the route to the workspace
                    workspace.setId(scopeObjectId);
                    route.addRoute(context, workspace);
                }
                if (vault) {
                    // add the route to the projectVault
                    workspaceVault.setId(scopeObjectId);
                    route.addRoute(context, workspaceVault);
                }
                // A document scope is connected to the route over Object Route, and the route is
                // then attached to the document's vault, the top-level vault, or the workspace, in
                // that order of preference.
                if (bocument) {
                    // associate the document
                    BusinessObject documentObj = new BusinessObject(
                            document);
                    documentObj.open(context);
                    route.connect(context, new RelationshipType(
                            RELATIONSHIP_OBJECT_ROUTE), false, documentObj);
                    documentObj.close(context);

                    if (vaultId != null && !"".equals(vaultId)) {
                        workspaceVault.setId(vaultId);
                        route.addRoute(context, workspaceVault);
                    }

                    else if (workspaceVaultFlag) {
                        workspaceVault.setId(strTopVaultId);
                        route.addRoute(context, workspaceVault);
                    } else {

                        // add the route to the workspace
                        workspace.setId(workspaceId);
                        route.addRoute(context, workspace);
                    }
                }
                // An Inbox Task scope is connected over Task Subroute, and the route is attached
                // to the workspace resolved above.
                if (team) {
                    DomainObject teamObject = DomainObject.newInstance(
                            context, scopeObjectId, "Team");
                    route.connect(context, new RelationshipType(
                            RELATIONSHIP_TASK_SUBROUTE), false, teamObject);

                    workspace.setId(workspaceId);
                    workspace.open(context);
                    route.addRoute(context, workspace);
                    teamObject.close(context);
                    workspace.close(context);
                }
                // connect the route to the routeOwner
                Person person = Person.getPerson(context);
                route.connect(context, new RelationshipType(
                        DomainObject.RELATIONSHIP_PROJECT_ROUTE), true, person);

                // close the route
                route.close(context);

            } // end of try block
            catch (Exception ex) {
                // Only the message of the cause is kept.
                throw new FrameworkException(ex.getMessage());
            }
        } // end if scopeObjectId != null

        // For an empty scope id this map is empty.
        return map;
    }

}
