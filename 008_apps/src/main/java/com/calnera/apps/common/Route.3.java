package com.calnera.apps.common;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.FrameworkStringResource;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.IconMail;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>Route</code> class represents the Route type.
 *
 */
public class Route extends DomainObject implements Subscribable, MessageHolder 
{
    /**
     * Sets attributes on a Route Node connection under the pushed context. The finally pops it
     * even when setting fails.
     */
    public static void modifyRouteNodeAttributes(Context context, String routeTaskId,Map attributes) throws FrameworkException 
    {
        try
        {
        	ContextUtil.pushContext(context);
            DomainRelationship.setAttributeValues(context, routeTaskId, attributes);
        }catch(Exception e)
        {
            throw new FrameworkException(e);
        }finally
        {
            ContextUtil.popContext(context);
        }
    }
    
    /**
     * This method connects a template to the Route object
     * @param context
     * @param templateId
     * @throws FrameworkException
     */
    public void connectTemplate(Context context, String templateId) throws FrameworkException
    {
        try
        {
            ContextUtil.pushContext(context);
            // Connects this route to the template through Initiating Route Template under the
            // pushed context.
            DomainRelationship.connect(context, this, RELATIONSHIP_INITIATING_ROUTE_TEMPLATE, new DomainObject(templateId));
        }catch(Exception e)
        {
            throw new FrameworkException(e);
        }finally
        {
            ContextUtil.popContext(context);
        }
    }
    
    /**
     * This method is used to remove all the relationships between a context object and the route objects.
     * @param context
     * @param objectId The Business Object id of the Business Object connected to the Route to be deleted
     * @param delete if it is "true" then delete the route. 
     */
	public static void removeRoutes(Context context,String objectId, boolean delete) throws FrameworkException
    {
        StringList objectSelects = new StringList();
        objectSelects.add(DomainConstants.SELECT_ID);
        StringList relSelects = new StringList();
        relSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);

        // The whole removal runs under the context pushed here. The push sits before the try, so
        // the finally pops only after a successful push.
        ContextUtil.pushContext(context);
		try
        {
            //first get the list of route, then one by one delete them
            MapList routeList = getRoutes(context, objectId,objectSelects,relSelects,null, false);
            if(routeList.size() > 0)
            {
            	Iterator itr = routeList.iterator();

                // When delete is false, every route is only detached from the object, whatever
                // else it is attached to.
                if(delete)
                {
                	ArrayList routeIdList   = new ArrayList();
                	ArrayList relIdList      = new ArrayList();
                    while(itr.hasNext())
                    {
                    	Map routeMap = (Map)itr.next();
                        String routeId = (String)routeMap.get(DomainConstants.SELECT_ID);
                        String relId   = (String)routeMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
                        String result  = "";

                        // With terse, dump and a limit of 2, the output has one line per object
                        // connected to the route through Object Route, capped at two lines.
                        // Non-empty output with no newline means this object is the route's only
                        // attachment, so the whole route is deleted. Otherwise only this object's
                        // connection is removed and the route stays for its other objects. Empty
                        // output also takes the disconnect path.
                        String command = "expand bus $1 relationship $2 terse to limit $3 dump";
                        result         = MqlUtil.mqlCommand(context, command, new String[]{routeId,
                        		DomainConstants.RELATIONSHIP_OBJECT_ROUTE,"2"});

                        if(result.indexOf("\n") == -1 && !result.equals(""))
                        {
                        	DebugUtil.debug("Deleting businessobject ", routeId);
                            routeIdList.add(routeId);
                        }
                        else
                        {
                        	DebugUtil.debug("Deleting connection ", relId);
                            relIdList.add(relId);
                        }
                    }
                    // Connections are removed first, then whole routes are deleted. Each deletion
                    // gets a subject built from the localized delete label, the route type and the
                    // route name.
                    if(relIdList.size() > 0)
                    {
                        Iterator relItr = relIdList.iterator();
                        while(relItr.hasNext())
                        {
                        	String relId  = (String)relItr.next();
                        	DomainRelationship.disconnect(context, relId);
                        }
                    }

                    StringList objectSelects1 = new StringList();
                    objectSelects1.add(DomainConstants.SELECT_TYPE);
                    objectSelects1.add(DomainConstants.SELECT_NAME);

                    if(routeIdList.size() > 0)
                    {
                        Iterator objItr = routeIdList.iterator();
                        while(objItr.hasNext())
                        {
                        	String routeId  = (String)objItr.next();
                            //need to send an message to the route assignees.
                            Route routeObj  = (Route)newInstance(context,routeId);
                            Map routeObjInfo     = routeObj.getInfo(context, objectSelects1);
                            String routeType     = (String)routeObjInfo.get(DomainConstants.SELECT_TYPE);
                            String routeName     = (String)routeObjInfo.get(DomainConstants.SELECT_NAME);

                            String route         = FrameworkStringResource.getString("emxFramework.IconMail.Common.Delete", context.getLocale());
                            String subject   = route + " "+ routeType + " " + routeName;

                            routeObj.deleteRoute(context,"",subject);
                        }
                    }
                }
                else
                {
                	while(itr.hasNext())
                    {
                		Map routeMap = (Map)itr.next();
                        String relId = (String)routeMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
                        DomainRelationship.disconnect(context, relId);
                    }
                }
            }
        }
        catch(Exception ex) 
        {
            throw new FrameworkException(ex);
        }
        finally
        {
            ContextUtil.popContext(context);
        }
    }
    
    /**
     * This method is used to create a Route and add it to a scope.
     * A scope may be a Project, a Project Vault, a Document, a Package,
     * a Request To Supplier or an Inbox Task
     * @param context
     * @param scopeId The Business Object id of the Object to which the Route is to be added
     * @param routeName
     * @param useNameGenerator whether the name generator program is used to name the route
     * @return a map holding the id of the created Route ("routeId") and the workspace id ("workspaceId")
     */
    public static HashMap createRouteWithScope(Context context, String scopeId,
            String routeName, String description, boolean useNameGenerator)
    throws FrameworkException
    {
        DomainObject routeScope    = DomainObject.newInstance(context);
        DomainObject meetingObject = DomainObject.newInstance(context);
        Workspace projectScope     = new Workspace();
        WorkspaceVault vaultScope  = new WorkspaceVault();
        Route route                = new Route();
        HashMap routeMap           = new HashMap();

        boolean hasScope           			  = false;
        boolean hasVaultScope                 = false;
        boolean hasDocument                   = false;
        boolean hasInboxTaskScope  			  = false;
        boolean hasTopVault                   = false;

        BusinessObject routeObj = null;
        MQLCommand command      = null;
        String routeId          = "";
        String topVaultId       = "";
        String existingVaultId  = "";
        String workspaceId      = "";
        String meetingId        = "";
        String user             = context.getUser();

        // With a null or empty scopeId nothing is created and the returned map is empty.
        if (scopeId != null && !scopeId.equals(""))
        {
            try {
                //get the route scope
                routeScope.setId(scopeId);
                String scopeType   = routeScope.getType(context);
                Policy policy      = new Policy(DomainObject.POLICY_ROUTE);
                String stateName   = policy.getFirstInSequence(context);
                String projectVault= routeScope.getInfo(context, SELECT_VAULT);


                // Each scope type resolves workspaceId, which is returned and used to file the
                // route. A vault scope resolves to the project that owns its top-level vault.
                if (scopeType.equals(DomainObject.TYPE_PROJECT)) {
                    hasScope  = true;
                    workspaceId = scopeId;
                } else if (scopeType.equals(DomainObject.TYPE_PROJECT_VAULT))
                {
                    hasVaultScope = true;
                    WorkspaceVault vault = new WorkspaceVault(scopeId);
                    StringList sl = new StringList();
                    sl.add(DomainConstants.SELECT_ID);
                    topVaultId = (String) vault.getTopLevelVault(context,sl).get(DomainConstants.SELECT_ID);
                    vault.setId(topVaultId);
                    // The project sits on the from side of Workspace Vaults of the top-level
                    // vault, which is why the vault is climbed to the top first.
                    workspaceId  = vault.getInfo(context, "to["+DomainConstants.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");
                } else if (scopeType.equals(DomainObject.TYPE_DOCUMENT)||
                        scopeType.equals(DomainObject.TYPE_PACKAGE)||
                        scopeType.equals(DomainObject.TYPE_REQUEST_TO_SUPPLIER)
                ){
                    hasDocument = true;
                    existingVaultId = routeScope.getInfo(context, "to["+DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS+"].from.id");
                    meetingId = routeScope.getInfo(context, "to["+DomainObject.RELATIONSHIP_MEETING_ATTACHMENTS+"].from.id");
                    String connectedMsgId = routeScope.getInfo(context, "to["+DomainObject.RELATIONSHIP_MESSAGE_ATTACHMENTS+"].from.id");

                    // For documents the lookup order is owning vault, then message attachment,
                    // then meeting. The first one found decides where the route is filed.
                    if(existingVaultId != null && !"".equals(existingVaultId))
                    {
                        WorkspaceVault vault = new WorkspaceVault(existingVaultId);
                        StringList sl = new StringList();
                        sl.add(DomainConstants.SELECT_ID);
                        topVaultId = (String) vault.getTopLevelVault(context,sl).get(DomainConstants.SELECT_ID);
                        vault.setId(topVaultId);
                        workspaceId  = vault.getInfo(context, "to["+DomainConstants.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");
                    }
                    else
                    {
                        if(connectedMsgId != null && !"".equals(connectedMsgId)){
                            WorkspaceVault workspaceVault = (WorkspaceVault)DomainObject.newInstance(context, DomainConstants.TYPE_WORKSPACE_VAULT);
                            Document connectedDoc =  (Document)DomainObject.newInstance(context, routeScope, "Team");
                            workspaceId = connectedDoc.getWorkspaceId(context);

                             DomainObject boWorkspace = DomainObject.newInstance(context, workspaceId);
                           //route has direct association with Workspace Vault, and hierarchy exists b/w workspace and workspace vault
                           if(boWorkspace.getType(context).equals(DomainObject.TYPE_WORKSPACE_VAULT))
                           {
                               workspaceVault.setId(workspaceId);
                               StringList sl = new StringList();
                               sl.add(DomainConstants.SELECT_ID);
                               //find the top level vault
                               Map vaultInfo= workspaceVault.getTopLevelVault(context,sl);
                               topVaultId = (String)vaultInfo.get(DomainConstants.SELECT_ID);
                               workspaceVault.setId(topVaultId);
                               workspaceId = workspaceVault.getInfo(context, "to["+WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");
                              hasTopVault=true;
                           }
                        }else if (meetingId != null && !"".equals(meetingId)){
                            meetingObject.setId(meetingId);
                            workspaceId = meetingObject.getInfo(context, "to["+DomainObject.RELATIONSHIP_MEETING_CONTEXT+"].from.to["+DomainObject.RELATIONSHIP_PROJECT_MEMBERS+"].from.id");
                        }
                    }

                } else if (scopeType.equals(DomainObject.TYPE_INBOX_TASK)) {
                    hasInboxTaskScope = true;
                    // For an inbox task, the effective scope is the scope of the task's route,
                    // reached across Route Task and then Route Scope.
                    String scopeObjId=routeScope.getInfo(context, "from["+DomainConstants.RELATIONSHIP_ROUTE_TASK+"].to.to["+DomainConstants.RELATIONSHIP_ROUTE_SCOPE+"].from.id");
                    routeScope=DomainObject.newInstance(context,scopeObjId);
                    workspaceId = scopeObjId;
                }
                //create the route business object
                if (!useNameGenerator) {
                    routeObj = new BusinessObject(DomainObject.TYPE_ROUTE,
                            routeName, null, projectVault);
                    routeObj.create(context, DomainObject.POLICY_ROUTE);
                } else {
                    command = new MQLCommand();
                    command.open(context);
                    String cmd = "execute program $1 $2 $3 $4";
                    // The name generator answers with "|"-separated tokens. A first token of 1
                    // means failure; otherwise the second token is the new object's id.
                    command.executeCommand(context, cmd, new String[]{"eServicecommonNameGenerator.tcl", DomainObject.TYPE_ROUTE, null, DomainObject.POLICY_ROUTE});
                    String error  = command.getError();
                    String result = command.getResult();
                    result        = result.trim();
                    command.close(context);
                    
                    // An empty answer would make nextToken throw, so it is turned into a localized
                    // error first.
                    if (result.length()==0)
      	  	        {
                       String strLanguage = context.getSession().getLanguage();
						String noResultMessage = ComponentsUtil.i18nStringNow("emxComponents.Route.NoResultsReturned",strLanguage);
						
      	  	    	   throw new FrameworkException(noResultMessage);
      	  	        }
                    StringTokenizer st = new StringTokenizer(result, "|", false);
                    String rst = st.nextToken().trim();
                    
                    if (rst.equals("1")) {
                        throw new FrameworkException("Error creating object of type " + DomainObject.TYPE_ROUTE);
                    }
                    //get the id of the route business object
                    routeId    = st.nextToken().trim();
                    routeObj   = new BusinessObject(routeId);
                }
                routeId = routeObj.getObjectId();
                route.setId(routeId);
                route.setAttributeValue(context,DomainObject.ATTRIBUTE_ORIGINATOR,user);

                // Title falls back to the object name, such as a generated one, when routeName is
                // null or empty.
                if(UIUtil.isNotNullAndNotEmpty(routeName)){
                	 route.setAttributeValue(context,DomainConstants.ATTRIBUTE_TITLE,routeName);
                }else{
                	route.setAttributeValue(context,DomainConstants.ATTRIBUTE_TITLE,route.getName());
                }

                route.setDescription(context, description);
                route.open(context);
                routeMap.put("routeId",routeId);
                routeMap.put("workspaceId", workspaceId);

                //connect the route object to the project scope object
                if (hasScope) {
                    projectScope.setId(scopeId);
                    route.addRoute(context, projectScope);
                }

                //connect the route object to the project vault scope object
                if (hasVaultScope) {
                    vaultScope.setId(scopeId);
                    route.addRoute(context, vaultScope);
                }

                if(hasInboxTaskScope)
                {
                    DomainObject toScopeObj1   = DomainObject.newInstance(context, scopeId, "Team");

                    // With isFrom false the inbox task is the from end of Task Sub Route.
                    // getAllSubRoutes and getParentTaskScheduledDueDate read that same end.
                    route.connect(context, new RelationshipType( RELATIONSHIP_TASK_SUBROUTE), false,
                            toScopeObj1);

                    // At this point workspaceId holds the scope of the task's route, so the
                    // sub-route is filed under the parent route's scope.
                    projectScope.setId(workspaceId);
                    projectScope.open(context);

                    route.addRoute(context, projectScope);
                    toScopeObj1.close(context);
                    projectScope.close(context);
                }

                // The document gets its own Object Route link. Filing then goes to the owning
                // vault, else the top-level vault found through a message, else the resolved
                // project.
                if (hasDocument) {
                    // connect route to the scope
                    BusinessObject attachedToObj  = new BusinessObject(scopeId);

                        attachedToObj.open(context);
                        route.connect(context, new RelationshipType(
                                DomainObject.RELATIONSHIP_OBJECT_ROUTE), false,
                                attachedToObj);
                        attachedToObj.close(context);

                     //add the route to the vault if there is one, else to the workspace

                        if(existingVaultId != null && !"".equals(existingVaultId))
                          {
                        	vaultScope.setId(existingVaultId);
                            route.addRoute(context, vaultScope);
                          }
                        else
                        {
	                        if(hasTopVault)
	                        {
                                vaultScope.setId(topVaultId);
	                            route.addRoute(context, vaultScope);
	                        }
	                        else
	                        {
	                            projectScope.setId(workspaceId);
	                            route.addRoute(context, projectScope);
	                        }
                        }
                }

                Person person = Person.getPerson(context);
                // connect the route to the current person
                route.connect(context, new RelationshipType(
                        DomainObject.RELATIONSHIP_PROJECT_ROUTE), true, person);
                route.close(context);

            } catch (Exception e) {
                throw new FrameworkException(e.getMessage());
            }
        }
        return routeMap;
    }
    
    /**
     * This method delete the routes and send an mail to the route assignees.
     * @param context
     * @param mailMsg The message that is going to be sent as part of the mail.
     * @param subject The subject to used in the mail
     * @exception FrameworkException
     */
    public void deleteRouteObject(Context context, String mailMsg,String subject) throws FrameworkException
    {
        try
        {
            ContextUtil.pushContext(context);
            StringList routeTaskSelects = new StringList();
            routeTaskSelects.add(DomainConstants.SELECT_ID);

            //delete the documents of this route that are vaulted in a project vault
            MapList relatedObjList = getRelatedObjects(context,
                    DomainObject.RELATIONSHIP_OBJECT_ROUTE, DomainObject.TYPE_DOCUMENT, routeTaskSelects, null, true,
                    false, (short) 1, "", "", null, null, null);

            Iterator objItr = relatedObjList.iterator();
            while(objItr.hasNext())
            {
                Hashtable htable        = (Hashtable)objItr.next();
                String objectId         = (String)htable.get(DomainConstants.SELECT_ID);
                DomainObject domUserObj = DomainObject.newInstance(context, objectId, "Team");

                //get the vaulted down objects
                StringList objectSelects = new StringList();
                objectSelects.add(DomainConstants.SELECT_ID);
                MapList list = domUserObj.getRelatedObjects(context,
                        DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS,
                        DomainConstants.TYPE_PROJECT_VAULT, objectSelects, null, true,
                        false, (short) 1, "", "", null, null, null);

                if(list.size() != 0)
                {
                    domUserObj.remove(context);
                }
            }

            //first fetch the associated route nodes and notify all users associated with these nodes.
            MapList routeNodeList = getRouteTasks(context, routeTaskSelects, null, null, false);
            // The state is read before the tasks are removed and decides below whether mail is
            // sent.
            String currentState   = getInfo(context, DomainConstants.SELECT_CURRENT);
            //create the list for notification
            StringList notifiedUserList = new StringList();
            String routeTaskUser        = "";
            Hashtable taskMap           = new Hashtable();
            String routeTaskId          = "";
            InboxTask boInboxTasks      = (InboxTask) DomainObject.newInstance(context, TYPE_INBOX_TASK,
                    "Team");
            for(int index = 0; index < routeNodeList.size(); index++)
            {
                taskMap = (Hashtable)routeNodeList.get(index);
                routeTaskId = (String)taskMap.get("id");
                // Ids that are null, the text "null" or empty are skipped.
                if(routeTaskId != null && !"null".equals(routeTaskId) && !"".equals(routeTaskId))
                {
                    boInboxTasks.setId(routeTaskId);
                    boInboxTasks.open(context);
                    routeTaskUser = boInboxTasks.getTaskAssignee(context);
                    if(!notifiedUserList.contains(routeTaskUser))
                    {
                        notifiedUserList.add(routeTaskUser);
                    }
                    // Each task's sub-routes are deleted before the task itself, using the same
                    // message and subject.
                    boInboxTasks.deleteSubRoutes(context,mailMsg,subject);
                    boInboxTasks.remove(context);
                    boInboxTasks.close(context);
                }
            }

            //notify the task assignees if the route is in process
            if (currentState.equals("In Process"))
            {
                IconMail iconMail = new IconMail();
                iconMail.create(context);
                iconMail.setToList(notifiedUserList);
                iconMail.setMessage(mailMsg);
                iconMail.send(context, subject);
            }

            // The route object itself is deleted last, after its tasks.
            this.deleteRoute(context,true);

        } catch(Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }finally
        {
            ContextUtil.popContext(context);
        }
    }
    
    /**
     * This method gets all the subroutes of this route.
     * @param context
     * @return List of sub routes in MapList
     */
    public MapList getAllSubRoutes(Context context) throws FrameworkException
    {
        try
        {
            StringList objectSelects = new StringList(1);
            objectSelects.add(DomainConstants.SELECT_ID);

            //get the inbox tasks connected to this route
            MapList connectedSubRoutes = getRelatedObjects(context, DomainConstants.RELATIONSHIP_ROUTE_TASK, DomainConstants.TYPE_INBOX_TASK,
                    objectSelects, null, true, false, (short) 1, null, null);

            MapList allChildRoutes = new MapList();
            for(Iterator iter = connectedSubRoutes.iterator(); iter.hasNext();)
            {
                Hashtable inboxTask = (Hashtable) iter.next();
                String inboxTaskId  = (String) inboxTask.get(DomainConstants.SELECT_ID);
                if(inboxTaskId != null)
                {
                    DomainObject inboxTaskObj = DomainObject.newInstance(context, inboxTaskId);
                    StringList selectText = new StringList(3);
                    selectText.add(DomainConstants.SELECT_CURRENT);
                    selectText.add(DomainConstants.SELECT_ID);
                    selectText.add("attribute["+DomainConstants.ATTRIBUTE_ROUTE_STATUS +"]");
                    // Results are appended task by task without removing duplicates.
                    allChildRoutes.addAll(inboxTaskObj.getRelatedObjects(context, DomainConstants.RELATIONSHIP_TASK_SUBROUTE,
                            DomainConstants.TYPE_ROUTE, selectText, null, false, true, (short) 1, null, null));
                }
            }
            return allChildRoutes;
        }catch(Exception excp)
        {
            throw new FrameworkException(excp.getMessage());
        }
    }
    
    /**
     * This method deletes orphan routes(that is "orphan" is relative to inbox task). This method deletes a route only if the route
     * is not connected to a parent task. If it is connected to a parent task this method will not delete the
     * route.
     * @param context
     * @param routeList MapList containing orphan routes. Pass this in as Hashtable containing business object ids
     * @param mailMsg message that is going to be sent as part of the mail
     * @param subject - subject name used for the mail
     * @exception FrameworkException
     */
    public static void deleteOrphanSubRoutes(Context context,MapList routeList,String mailMsg,String subject) throws FrameworkException
    {
        try
        {
            Route routeObj = null;
            for(Iterator iter = routeList.iterator(); iter.hasNext();)
            {
                // Each entry must be a Hashtable, and entries without an id are skipped.
                Hashtable routeHtble = (Hashtable)iter.next();
                String routeObjId    = (String)routeHtble.get(DomainConstants.SELECT_ID);
                if(routeObjId != null)
                {
                    routeObj  = (Route)DomainObject.newInstance(context, routeObjId, "Team");
                    String parentTaskId = routeObj.getInfo(context, "to["+RELATIONSHIP_TASK_SUBROUTE+"].from.id");

                    // A route that still has a parent task through Task Sub Route is kept.
                    if(parentTaskId == null)
                    {
                        routeObj.deleteRouteObject(context,mailMsg,subject);
                    }
                }
            }

        }catch(Exception excp)
        {
            throw new FrameworkException(excp.getMessage());
        }
    }
    
    /**
     * This method will return the parent task scheduled completion date.
     *
     * @param context
     * @return String
     * @throws FrameworkException
     */
    public String getParentTaskScheduledDueDate(Context context)
    throws FrameworkException{
        try{
            String scheduledtaskDueDate = null;
            String inboxTaskId = getInfo(context, "to["+ RELATIONSHIP_TASK_SUBROUTE + "].from.id");
            // Returns null when the route is not a sub-route of any task.
            if(inboxTaskId != null){
                // task  has sub-task then get its parent task

                    DomainObject inboxTaskInfo = DomainObject.newInstance(context, inboxTaskId);
                    String taskReviewTask      = inboxTaskInfo.getInfo(context, "attribute["+ DomainConstants.ATTRIBUTE_TITLE + "]");

                    scheduledtaskDueDate = inboxTaskInfo.getInfo(context, "attribute["+ DomainConstants.ATTRIBUTE_SCHEDULED_COMPLETION_DATE + "]");
            }
            return scheduledtaskDueDate;
        }catch(Exception e){
            throw new FrameworkException("Exception: " + e.getMessage());
        }
    }
    
    /**
     * This method expand and get assigned routes and roles to that route
     *
     * @param context
     * @param objectSelect - list of object select fields
     * @param relationshipSelect - list of relationship select fields.
     * @param boolean getTo - flag to determine to expand to or expand from
     * @return MapList - the expanded list with information on object and
     *         relationship
     * @throws FrameworkException
     *             if operation fails
     *
     */
    public MapList getAssignedRoles(Context context, StringList objectSelect, StringList relationshipSelect, boolean getTo) 
    throws FrameworkException
    {
        return  (MapList) expandSelect(context,DomainObject.RELATIONSHIP_ROUTE_NODE,DomainObject.TYPE_ROUTE_TASK_USER,objectSelect,relationshipSelect,false,true,(short)1,null,null,null,getTo);
    }
    
    /**
     * This method adds the roles as route members. Existing route nodes without a task user are reused.
     * @param context
     * @param roleNames a list having role names
     * @param exactList if it is true a new route node is connected when no free one exists, otherwise an exception is thrown.
     * @exception FrameworkException
     */
    public void addRoleAsRouteMember(Context context,StringList roleNames,boolean exactList) throws FrameworkException
    {
        try
        {
            // A null list does nothing. Empty names are skipped, and the others are stored as role
            // aliases.
            if(roleNames != null)
            {
                Route route      = new Route(getId());
                String routeId = getId();
                
                //get information on existing route task user
                SelectList slObject = new SelectList();
                SelectList slRel    = new SelectList();
                
                slObject.add(SELECT_TYPE);
                slObject.add(SELECT_ID);
                slRel.add("attribute["+ATTRIBUTE_ROUTE_TASK_USER+"]");
                slRel.add("id[connection]");

                //get the existing route nodes to route task users
                MapList existingInfo = getRelatedObjects(context, DomainObject.RELATIONSHIP_ROUTE_NODE, DomainObject.TYPE_ROUTE_TASK_USER,
                        slObject,slRel,false,true,(short)1,null,null);
                
                boolean foundTaskUserNode = false;
                DomainObject selectedConnectedObj=null;
                // The first existing Route Task User object becomes the target of reused or new
                // Route Node connections.
                if(existingInfo.size() > 0)
                {
                    foundTaskUserNode = true;
                    Map existingInfoMap = new Hashtable();
                    existingInfoMap = (Hashtable)existingInfo.get(0);
                    selectedConnectedObj = new DomainObject((String)existingInfoMap.get(SELECT_ID));
                }
                String auAssignee = "";
                boolean nodeNotConnected = false;
                
                for(Iterator iter = roleNames.iterator(); iter.hasNext();)
                {
                    String roleName = (String)iter.next();
                    if(!"".equals(roleName))
                    {
                        roleName     = FrameworkUtil.getAliasForAdmin(context,"Role",roleName,true);
                        
                        DomainRelationship connectedRelationship = null;
                        String tempId = null;

                        // With no existing node, the first role creates a new Route Task User
                        // connected to this route by Route Node.
                        if(!foundTaskUserNode)
                        {
                            foundTaskUserNode = true;
                            createAndConnect(context,
                                   DomainObject.TYPE_ROUTE_TASK_USER,
                                   RELATIONSHIP_ROUTE_NODE,
                                   route,true).setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER,roleName);
                            selectedConnectedObj= this;
                        }else
                        {
                            nodeNotConnected = true;
                            for(Iterator existingInfoItr = existingInfo.iterator(); existingInfoItr.hasNext();)
                            {
                                 Map taskUserMap = (Map)existingInfoItr.next();
                                 String assignee = (String)taskUserMap.get("attribute["+ATTRIBUTE_ROUTE_TASK_USER+"]");

                                 // Only a Route Node whose Route Task User attribute is empty is
                                 // reused, so filled ones keep their assignee.
                                 if(assignee != null && assignee.length() != 0)
                                     continue;

                                 tempId = (String)taskUserMap.get("id[connection]");
                                 DomainRelationship.setAttributeValue(context,tempId,ATTRIBUTE_ROUTE_TASK_USER,roleName);
                                 DomainRelationship.setToObject(context,tempId,selectedConnectedObj);
                                 // Marking the cached entry as taken stops the next role from
                                 // reusing the same connection.
                                 taskUserMap.put("attribute["+ATTRIBUTE_ROUTE_TASK_USER+"]",roleName);
                                 nodeNotConnected = false;
                                 break;
                            }

                            if(nodeNotConnected)
                            {
                                // When no free node remains, exactList true adds a new Route Node
                                // connection for the role, and false aborts with the message key.
                                if(exactList)
                                {
                                    connectedRelationship = DomainRelationship.connect(context, route, RELATIONSHIP_ROUTE_NODE, selectedConnectedObj);
                                    connectedRelationship.setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER,roleName);
                                }else
                                {
                                    throw new FrameworkException("emxTeamCentral.RouteWizard.MaintainExactTaskListAlert");
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * This method adjust the sequence number of all route task users connected to this route.
     * @param context
     * @exception FrameworkException
     */
    public void adjustSequenceNumber(Context context) throws FrameworkException
    {
        try
        {
            String routeTaskUserAttr = "attribute["+DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE+"]";
            String sRttUser     = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
            StringList objectSelects = new StringList();
            StringList relSelects    = new StringList();

            objectSelects.add(DomainConstants.SELECT_NAME);
            relSelects.add("id[connection]");
            relSelects.add(routeTaskUserAttr);

            //fetch information on all chld objects to get sequence number attribute
            Pattern pattern    = new Pattern(DomainConstants.TYPE_PERSON);
            pattern.addPattern(DomainConstants.TYPE_ROUTE_TASK_USER);
            pattern.addPattern(sRttUser);

            MapList routeTaskUserList = getRelatedObjects(context, DomainConstants.RELATIONSHIP_ROUTE_NODE,pattern.getPattern(),
                    objectSelects, relSelects, false, true, (short) 1, null, null,null,null,null);

            Iterator routeTaskUserIts  = routeTaskUserList.iterator();
            // Keys are sequence numbers in ascending order. Each value is one relationship id, or
            // several joined with "~" when connections share a number. Key 0 collects connections
            // with a blank sequence.
            TreeMap seqOrderMap        = new TreeMap();

            String routeTaskUserRelId  = null;
            String sequenceNoStr       = null;
            Integer sequenceNo         = null;
            // Sized to the number of connections, but each distinct sequence is stored only once,
            // so duplicates and blanks leave slots at 0. Example: sequences 2, 2, 5 and a blank
            // give {2, 5, 0, 0}, sorted to {0, 0, 2, 5}.
            int[] objsequnceNumbers    = new int[routeTaskUserList.size()];
            int objIndx                = 0;
            int routeSize              = 0;
            Integer seqNo              = new Integer(0);

            //this loop will create a map with key containing sequence number to the object
            while(routeTaskUserIts.hasNext())
            {
                Map rtuInfo = (Map)routeTaskUserIts.next();

                //get relationship id and populate temporary map
                routeTaskUserRelId = (String)rtuInfo.get("id[connection]");
                sequenceNoStr      = (String)rtuInfo.get(routeTaskUserAttr);
                if(sequenceNoStr == null || "".equals(sequenceNoStr))
                {
                    if(seqOrderMap.containsKey(seqNo))
                    {
                        sequenceNoStr = (String)seqOrderMap.get(seqNo)+"~"+routeTaskUserRelId;
                        seqOrderMap.put(seqNo, sequenceNoStr);
                    }else
                    {
                        seqOrderMap.put(seqNo, routeTaskUserRelId);
                    }

                    continue;
                }
                // A non-numeric sequence throws NumberFormatException here, which surfaces as a
                // FrameworkException with the same message. An explicit value of 0 falls under the
                // same key as blank ones.
                sequenceNo = new Integer(sequenceNoStr);
                if(sequenceNo != null && !seqOrderMap.containsKey(sequenceNo))
                {
                    seqOrderMap.put(sequenceNo, routeTaskUserRelId);
                    objsequnceNumbers[objIndx++] = sequenceNo;
                }else
                {
                    if(sequenceNo != null && seqOrderMap.containsKey(sequenceNo))
                    {
                        sequenceNoStr = (String)seqOrderMap.get(sequenceNo)+"~"+routeTaskUserRelId;
                        seqOrderMap.put(sequenceNo, sequenceNoStr);
                    }
                }
            }
            // Sorting moves the unused 0 slots to the front, where the loop below skips them.
            // routeSize then counts only distinct non-zero sequences.
            Arrays.sort(objsequnceNumbers);
            routeSize     = 0;
            //set the sequence numbers for the object in the proper order
            for(int index = 0; index < objsequnceNumbers.length; index++)
            {
                StringTokenizer stringTok = null;
                routeTaskUserRelId        = null;
                if(objsequnceNumbers[index] != 0)
                {
                    routeSize++;
                    sequenceNoStr = (String)seqOrderMap.get(new Integer(objsequnceNumbers[index]));
                    stringTok     = new StringTokenizer(sequenceNoStr, "~");
                    while(stringTok.hasMoreTokens())
                    {
                        routeTaskUserRelId = stringTok.nextToken();
                        //set the sequence number interface only if needed.
                        if(routeSize != objsequnceNumbers[index])
                        {
                            DomainRelationship.setAttributeValue(context, routeTaskUserRelId,
                                    DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE,
                                    (new Integer(routeSize)).toString());
                        }
                    }
                }
            }
            // Blank sequences get one number per connection, counting up from the largest original
            // sequence value.
            sequenceNoStr = (String)seqOrderMap.get(seqNo);
            if(sequenceNoStr != null && !"".equals(sequenceNoStr))
            {
                StringTokenizer stringTok = new StringTokenizer(sequenceNoStr, "~");
                // This is reached only when key 0 holds ids, so the list is non-empty and the
                // index is valid.
                int missedSequenceNo      = objsequnceNumbers[routeTaskUserList.size() - 1];
                while(stringTok.hasMoreTokens())
                {
                    missedSequenceNo++;
                    DomainRelationship.setAttributeValue(context, stringTok.nextToken(),
                            DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE,
                            (new Integer(missedSequenceNo)).toString());
                }
            }
        }catch(Exception excp)
        {
            throw new FrameworkException(excp.getMessage());
        }
    }
}
