package com.calnera.apps.common;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Domain object for a route. Subscribers can register for the five route events returned by
 * getSubscribableEvents.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder
{
    private static final String ROUTE_ACCESS_GRANTOR = "Route Access Grantor";
private static final long serialVersionUID = 1L;
    public static final String EVENT_TASK_COMPLETED     = "Task Completed";
    public static final String EVENT_CONTENT_ADDED      = "Content Added";
    public static final String EVENT_CONTENT_REMOVED    = "Content Removed";
    public static final String EVENT_ROUTE_STARTED      = "Route Started";
    public static final String EVENT_ROUTE_COMPLETED    = "Route Completed";

    /**
     * Joins the ids of repeated connections to one member in getRouteMembers.
     */
    protected static final String cFieldSep            = "|";

    public static final  String ATTRIBUTE_ROUTE_BASE_PURPOSE               = PropertyUtil.getSchemaProperty("attribute_RouteBasePurpose");
    public static final  String ATTRIBUTE_ROUTE_ACTIVITY_STATE             = PropertyUtil.getSchemaProperty("attribute_RouteActivityState");
    public static final  String ATTRIBUTE_RESTRICT_MEMBERS                 = PropertyUtil.getSchemaProperty("attribute_RestrictMembers");


    public static final String STATE_ROUTE_COMPLETE = PropertyUtil.getSchemaProperty((Context)null, "policy", POLICY_ROUTE, "state_Complete");
	// Select
    public static final String SELECT_ROUTE_ACTION                      = getAttributeSelect(ATTRIBUTE_ROUTE_ACTION);
    public static final String SELECT_ROUTE_INSTRUCTIONS                = getAttributeSelect(ATTRIBUTE_ROUTE_INSTRUCTIONS);
    public static final String SELECT_SCHEDULED_COMPLETION_DATE         = getAttributeSelect(ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
    public static final String SELECT_TITLE                             = getAttributeSelect(ATTRIBUTE_TITLE);
    public static final String SELECT_MEETING_STARTDATETIME             = getAttributeSelect(ATTRIBUTE_MEETING_STARTDATETIME);
    public static final String SELECT_ACTUAL_COMPLETION_DATE            = getAttributeSelect(ATTRIBUTE_ACTUAL_COMPLETION_DATE);
    public static final String SELECT_ROUTE_SEQUENCE                    = getAttributeSelect(ATTRIBUTE_ROUTE_SEQUENCE);
    public static final String SELECT_ROUTE_STATUS                      = getAttributeSelect(ATTRIBUTE_ROUTE_STATUS);
    public static final String SELECT_REQUIRES_ESIGN                    = getAttributeSelect(ATTRIBUTE_REQUIRES_ESIGN);
    public static final String SELECT_ALLOW_DELEGATION                  = getAttributeSelect(ATTRIBUTE_ALLOW_DELEGATION);
    
	public static final String SELECT_APPROVERS_RESPONSIBILITY          = getAttributeSelect(ATTRIBUTE_APPROVERS_RESPONSIBILITY);
    public static final String SELECT_APPROVAL_STATUS                   = getAttributeSelect(ATTRIBUTE_APPROVAL_STATUS);
    public static final String SELECT_COMMENTS                          = getAttributeSelect(ATTRIBUTE_COMMENTS);
    public static final String SELECT_EMAIL_ADDRESS                     = getAttributeSelect(ATTRIBUTE_EMAIL_ADDRESS);
    public static final String SELECT_ROUTE_BASEPOLICY                  = getAttributeSelect(ATTRIBUTE_ROUTE_BASEPOLICY);
    public static final String SELECT_ROUTE_BASESTATE                   = getAttributeSelect(ATTRIBUTE_ROUTE_BASESTATE);
    public static final String SELECT_ROUTE_TASK_USER                   = getAttributeSelect(ATTRIBUTE_ROUTE_TASK_USER);
    public static final String SELECT_RESTRICT_MEMBERS                  = getAttributeSelect(ATTRIBUTE_RESTRICT_MEMBERS);
    public static final String SELECT_ROUTE_BASE_PURPOSE                = getAttributeSelect(ATTRIBUTE_ROUTE_BASE_PURPOSE);

    /**
     * Route template and content selects, relative to the route object.
     */
    public static final String SELECT_ROUTE_TEMPLATE_ID                 = "from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id";
    public static final String SELECT_ROUTE_TEMPLATE_NAME               = "from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.name";
    public static final String SELECT_ROUTE_OBJECT_ID        	        = "to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.id";
    public static final String SELECT_ROUTE_OBJECT_NAME      	        = "to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.name";

    public static final String SELECT_SCHEDULE_COMPLETION    = "from[" + RELATIONSHIP_ROUTE_NODE + "]." + SELECT_SCHEDULED_COMPLETION_DATE;
    public static final String ROUTE_NODE_ID                 = "relationship[" + RELATIONSHIP_ROUTE_NODE + "]." + "attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]";
    public static final String IT_ROUTE_NODE_ID              = "relationship[" + RELATIONSHIP_ROUTE_TASK + "].from." + "attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]";
    public static final String SELECT_ROUTE_COMPLETED_DATE   = "current.actual";
    public static final String SELECT_ROUTE_TASK_ID          = "to["+ RELATIONSHIP_ROUTE_TASK +"].from.id" ;
    public static final String SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE    = "to[" + RELATIONSHIP_OBJECT_ROUTE + "].attribute[" + ATTRIBUTE_MODELER_TYPE+ "]";
    public static final String SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE_WITH_TASK    = "from[Route Task].to.to[" + RELATIONSHIP_OBJECT_ROUTE + "].attribute[" + ATTRIBUTE_MODELER_TYPE+ "]";
    public static final String SELECT_TASK_CONTENT_NAME_ON_TASK    = "to[" + RELATIONSHIP_TASK_CONTENT + "].fromrel[" + RELATIONSHIP_OBJECT_ROUTE + "].from.name";

    public static final String EVENT_FOLDER_CREATED		= "Folder Created";
    public static final String EVENT_FOLDER_DELETED		= "Folder Deleted";
    public static final String EVENT_FOLDER_CONTENT_MODIFIED = "Folder Content Modified";
    public static final String EVENT_MEMBER_ADDED		= "Member Added";
    public static final String EVENT_MEMBER_REMOVED		= "Member Removed";
    public static final String EVENT_ROUTE_REMOVED		= "Route Removed";

    protected static final String SELECT_ESCALATION_RECIPIENTS      = getAttributeSelect(Route.ATTRIBUTE_ESCALATION_RECIPIENTS);
    /**
     * The escalation selects read attributes across Task Escalation Message connections.
     */
    protected static final String SELECT_DAY_DELTA                  = "from[" + Route.RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." + getAttributeSelect(Route.ATTRIBUTE_DAY_DELTA);
    protected static final String SELECT_HOURS_DELTA                = "from[" + Route.RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." + getAttributeSelect(Route.ATTRIBUTE_HOURS_DELTA);
    protected static final String SELECT_RECIPIENT                  = "from[" + Route.RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." + getAttributeSelect(Route.ATTRIBUTE_RECIPIENT);
    protected static final String SELECT_TASK_ASSIGNEE              = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.name";
    protected static final String SELECT_ROUTE_OWNER                = "from[" + Route.RELATIONSHIP_ROUTE_TASK + "].to.owner";
    protected static final String SELECT_COMPANY                    = "from[" + RELATIONSHIP_PROJECT_ROUTE + "].to.to[" + RELATIONSHIP_EMPLOYEE + "].from.name";
    protected static final String SELECT_MEMBERSHIP_ACCESS          = "to." + getAttributeSelect(ATTRIBUTE_PROJECT_ACCESS);

    public  static final String KEY_PROJECT_LEADS = "emxProjectLeads";
    protected static final String SELECT_ATTRIBUTE_ALLOW_DELEGATION = "attribute[" + DomainObject.ATTRIBUTE_ALLOW_DELEGATION + "]";
    
    public static final String AUTO_COMPLETED_TSK_COMMENTS = "Completed to create a superseded Route";
    private static Map<String, List<String>> cache = new HashMap<>();
    
    
    public static final String ATTRIBUTE_STARTING_SQUARE       = "attribute[";
    public static final  String ENDING_SQUARE          = "]";

    public static String SELECT_CONTENT_HISTORY_EVENT = "history.event";
    public static String SELECT_CONTENT_HISTORY_STATE = "history.state";
    public static String SELECT_CONTENT_HISTORY_TIME  = "history.time";
    public static String SELECT_CONTENT_HISTORY_USER  = "history.user";
    public static final String ATTRIBUTE_STATE_ITERATION_NUMBER = PropertyUtil.getSchemaProperty(Route.context1, "attribute_StateIterationNumber");
	
	
    /**
     * Check if Route can be resolved or not.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param routeId the route id
     * @return Boolean
     */
    
	 public boolean isRouteResolved(final Context context, final String routeId) {
    	// A MatrixException from the program leaves this false, so the route then counts as
    	// resolved.
    	boolean checksToShowSelectAssignee = false;
		final Map jpoArgsMap = new HashMap();
		jpoArgsMap.put("objectId", routeId);
		String[] jpoPackedArgs = JPO.packArgs(jpoArgsMap);
		try {
			checksToShowSelectAssignee = ((Boolean) JPO.invoke(context,"emxRouteBase", null,"checksToShowSelectAssignee",jpoPackedArgs,Boolean.class)).booleanValue();
		} catch (final MatrixException e1) {
			e1.printStackTrace();
		}
		// The route counts as resolved exactly when the program says the select-assignee step need
		// not be shown.
		return !checksToShowSelectAssignee;
    }

    public Route ()
    {
    }

    public Route ( String objectId )
        throws Exception
    {
        super(objectId);
    }

    public Route ( BusinessObject busObj )
        throws Exception
    {
        super(busObj);
    }

    @Override
	public SubscriptionManager getSubscriptionManager() { return new SubscriptionManager(this); }
    @Override
	public StringList getSubscribableEvents() 
    {
		// A fresh list is built on every call, so callers may change it freely. Both overloads
		// return the same five events in the same order.
		StringList events = new StringList(5);
		events.add(EVENT_ROUTE_STARTED);
		events.add(EVENT_CONTENT_ADDED);
		events.add(EVENT_CONTENT_REMOVED);
		events.add(EVENT_TASK_COMPLETED);
		events.add(EVENT_ROUTE_COMPLETED);
		return events;
	}
    @Override
    public StringList getSubscribableEvents(Context context)
	{
		StringList events = new StringList(5);
		events.add(EVENT_ROUTE_STARTED);
		events.add(EVENT_CONTENT_ADDED);
		events.add(EVENT_CONTENT_REMOVED);
		events.add(EVENT_TASK_COMPLETED);
		events.add(EVENT_ROUTE_COMPLETED);
		return events;
	}

    /**
     * getRouteMembers : gets route members from route.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects
     * @param relationshipSelects
     * @param getTo
     * @return MapList
     * @throws FrameworkException
     */
    public MapList getRouteMembers(Context context, StringList objectSelects, StringList relationshipSelects, boolean getTo)
    	throws FrameworkException
    {
        // Null select lists are replaced with empty ones. Non-null lists passed in are extended in
        // place with the id, type, relationship id and Route Task User selects that the merge
        // below depends on.
        if (null == objectSelects){
            objectSelects = new StringList();
        }
        if(null == relationshipSelects){
            relationshipSelects = new StringList();
        }

        objectSelects.add(SELECT_ID);
        objectSelects.add(SELECT_TYPE);
        relationshipSelects.add(SELECT_RELATIONSHIP_ID);
        relationshipSelects.add(SELECT_ROUTE_TASK_USER);

        StringList resultIds = new StringList();
        StringList userNameList = new StringList();
        String name;
        Map tempMap;
        HashMap uniqueRouteMembers = new HashMap();
        MapList connectedRouteMembers = new MapList();
        MapList routeMembersList = null;
        Map row = null;
        String rowId = null;
        String rowtype = null;
        String userName = null;
        String relId = null;
        Map uniqueMap = null;
        // Route Node connections are read from the route side, one level deep. A member connected
        // by several Route Node relationships comes back as several rows.
        routeMembersList = this.getRelatedObjects(context,
        		RELATIONSHIP_ROUTE_NODE, "*", objectSelects, relationshipSelects, false, true, (short)1, null, null, null, null, null);
        for (Iterator routeItr = routeMembersList.iterator(); routeItr.hasNext();) {
        	row = (Map) routeItr.next();
            rowId = (String) row.get(SELECT_ID);
            rowtype = (String) row.get(SELECT_TYPE);
            userName = (String) row.get(SELECT_ROUTE_TASK_USER);
            relId = (String) row.get(SELECT_RELATIONSHIP_ID);
            // Rows are merged so each member appears once. Ordinary objects are keyed by object
            // id. Route Task User rows are keyed by their Route Task User attribute value instead,
            // so several roles or groups sharing one Route Task User object stay separate.
            if (!rowtype.equals(TYPE_ROUTE_TASK_USER) && !resultIds.contains(rowId)){
            	resultIds.add(rowId);
                uniqueRouteMembers.put(rowId, row);
            } else if (!rowtype.equals(TYPE_ROUTE_TASK_USER) && resultIds.contains(rowId)) {
                uniqueMap = (Map) uniqueRouteMembers.get(rowId);
                String connId = (String) uniqueMap.get(SELECT_RELATIONSHIP_ID);
                connId = connId + cFieldSep + relId;
                uniqueMap.put(SELECT_RELATIONSHIP_ID, connId);
                uniqueRouteMembers.put(rowId, uniqueMap);
            } else if (rowtype.equals(TYPE_ROUTE_TASK_USER) && !userNameList.contains(userName)){
                userNameList.add(userName);
                // For role and group members the display name is resolved from the stored Route
                // Task User value through the schema properties.
                name = PropertyUtil.getSchemaProperty(context, (String) row.get(Route.SELECT_ROUTE_TASK_USER));
                row.put(SELECT_NAME, name);
                uniqueRouteMembers.put(userName, row);
            } else if (rowtype.equals(TYPE_ROUTE_TASK_USER) && userNameList.contains(userName)) {
            	tempMap = (Map) uniqueRouteMembers.get(userName);
                String connId = (String) tempMap.get(SELECT_RELATIONSHIP_ID);
                connId = connId + cFieldSep + relId;
                tempMap.put(SELECT_RELATIONSHIP_ID, connId);
                uniqueRouteMembers.put(userName, tempMap);
            }
        }
		// The result follows HashMap iteration order, not the order of the query.
		for (Iterator<Map> iterator = uniqueRouteMembers.values().iterator(); iterator.hasNext();) {
			connectedRouteMembers.add(iterator.next());
		}

        return connectedRouteMembers;
    }

    /**
     * Returns the ID's of all the objects connected to
     * the route, along with the information that's provided through
     * the selectStatements on the connections.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects the object selects
     * @param relationshipSelects the relationship selects
     * @param getTo
     *
     * @throws FrameworkException if the operation fails
     */
    public MapList getConnectedObjects(Context context, StringList objectSelects, StringList relationshipSelects, boolean getTo)
    	throws FrameworkException
    {
    	// The from-side type pattern for Object Route is cached. On a miss it is computed once and
    	// read back before the query.
    	String routeObjectRouteToFrom = CacheUtil.getCacheString(context, "common.Route_ROUTE_OBJECT_ROUTE_RELATION_FROM_TYPES");
    	if(routeObjectRouteToFrom == null) {
    	    setObjectRouteRelationFromTypes(context);
    	    routeObjectRouteToFrom = CacheUtil.getCacheString(context, "common.Route_ROUTE_OBJECT_ROUTE_RELATION_FROM_TYPES");
    	}
        // Only objects on the from side of Object Route, one level out, are returned, i.e. the
        // route's content.
        return this.getRelatedObjects(context,
            		RELATIONSHIP_OBJECT_ROUTE,
            		routeObjectRouteToFrom,
            		objectSelects,
            		relationshipSelects,
            		true,
            		false,
            		(short)1,
            		null,
            		null,
            		0);
    }

    /**
     * Get the ID's of all the Connected Objects to the Route
     *
     * @param context the eMatrix <code>Context</code> object
     *
     * @throws FrameworkException if the operation fails
     */
    public String[]getConnectedObjectIds(Context context)
    	throws FrameworkException
    {
        StringList objectSelects = new StringList(SELECT_ID);
        StringList relSelects = new StringList();

        MapList connectedObjects = this.getConnectedObjects(context, objectSelects, relSelects, false);
         
        // The ids come back in the same order as the rows of getConnectedObjects.
        String[] Ids = new String[connectedObjects.size()];
        for(int i=0 ; i < connectedObjects.size() ; i++){
        	Ids[i] = (String)((Map) connectedObjects.get(i)).get(SELECT_ID);
        }
        return Ids;
    }

    /**
     * RemoveContent removes the passed in connection ID's
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionIds the connection ids to disconnect
     *
     * @throws FrameworkException if the operation fails
     */
    public void RemoveContent( Context context, String[] connectionIds)
    	throws FrameworkException
    {
        if (connectionIds != null)
        {
            try {
			    // Disconnects run under a pushed context. The finally block pops it whether or not
			    // a disconnect fails.
			    ContextUtil.pushContext(context);
                for ( int i = 0; i < connectionIds.length; i++)
                {
                    DomainRelationship.disconnect(context, connectionIds[i]);
                }
            }
            catch (Exception e)
            {
                // A failure stops the loop, and only the message is kept. Connections already
                // removed in this call are not restored here.
                throw new FrameworkException(e.getMessage());
            }
            finally {
                ContextUtil.popContext(context);
            }
        }
    }
    /**
     * AddMembers will add the passed in object as the Route Node
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectIds the ids of the objects to connect
     *
     * @throws FrameworkException if the operation fails
     */
    public void AddMembers( Context context, String[] objectIds )
        throws FrameworkException
    {
        if (objectIds != null)
        {
            for ( int i = 0; i < objectIds.length; i++)
            {
                // A failing id is skipped silently and the remaining ids are still connected.
                try {
                   DomainRelationship.connect(context, this, RELATIONSHIP_ROUTE_NODE, new DomainObject(objectIds[i]));
                }
                catch (Exception e)
                {
                }
            }
        }

    }

    public void addRoleAsRouteMember(Context context, StringList roleName) throws FrameworkException
    {
        try
        {
        	DomainRelationship rel;
            if (roleName!=null)
            {
                // Built before any createAndConnect call, so it keeps the route's id after this
                // object is repointed to the newly created Route Task User.
                Route route = new Route(this.getId(context));
				SelectList objectSelects = new SelectList();
	           	objectSelects.add(SELECT_TYPE);
            	objectSelects.add(SELECT_ID);

                MapList connectedRouteMembers = this.getRelatedObjects(context,
                								RELATIONSHIP_ROUTE_NODE,
                								TYPE_ROUTE_TASK_USER,
                								objectSelects,
        										null,
        										false,
        										true,
        										(short)1,
        										null, null);
            	boolean isTaskAssoc = false;
            	DomainObject taskObj = null;
            	// Only the first Route Task User already on the route is reused. Every role is
            	// hung on that one object by another Route Node connection.
            	if (connectedRouteMembers.size() > 0)
            	{
            		isTaskAssoc = true;
          	  		Hashtable connected = new Hashtable();
          	  		connected = (Hashtable)connectedRouteMembers.get(0);
          	  		taskObj = new DomainObject((String)connected.get(DomainConstants.SELECT_ID));
            	}

                String eName = "";

                for (Iterator itr = roleName.iterator(); itr.hasNext();)
                {
                    eName = (String)itr.next();
                    // Empty names are skipped and create no connection.
                    if (!"".equals(eName))
                    {
					   String eRole = FrameworkUtil.getAliasForAdmin (context, "Role", eName, true);
                       // With no Route Task User yet, the first non-empty role creates one and
                       // connects it to the route. Later roles add further connections to that
                       // same object.
                       if (!isTaskAssoc)
                       {
						  isTaskAssoc = true;
                          rel = createAndConnect(context,TYPE_ROUTE_TASK_USER,RELATIONSHIP_ROUTE_NODE,route,true);
                          // this object now stands for the newly created Route Task User
                          taskObj = this;
					   }
					   else
					   {
                          rel = DomainRelationship.connect(context,route,RELATIONSHIP_ROUTE_NODE,taskObj);
                       }

                       // Each connection carries exactly one role, stored as its admin alias in
                       // the Route Task User attribute.
                       rel.setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER,eRole);
                   }
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
	 *
     * Method to adding group as a Route member
     * 
     * @param context
	 *            the eMatrix <code>Context</code> object
     * @param groupName the names of the groups to add
     * @throws FrameworkException
     */
    public void addGroupAsRouteMember(Context context, StringList groupName) throws FrameworkException
    {
        try
        {
        	DomainRelationship rel;
            if (groupName!=null) 
            {
                // Kept before createAndConnect for the same reason as in addRoleAsRouteMember:
                // this object is repointed to the new Route Task User.
                Route route = new Route(this.getId());
				SelectList objectSelects = new SelectList();
	           	objectSelects.add(SELECT_TYPE);
            	objectSelects.add(SELECT_ID);

                MapList connectedRouteMembers = this.getRelatedObjects(context,
                								RELATIONSHIP_ROUTE_NODE,
                								TYPE_ROUTE_TASK_USER,
                								objectSelects,
        										null,
        										false,
        										true,
        										(short)1,
        										null, null);
            	boolean isTaskAssoc = false;
            	DomainObject taskObj = null;
            	if (connectedRouteMembers.size() > 0)
            	{
            		isTaskAssoc = true;
          	  		Hashtable connected = new Hashtable();
          	  		connected = (Hashtable)connectedRouteMembers.get(0);
          	  		taskObj = new DomainObject((String)connected.get(DomainConstants.SELECT_ID));
            	}

            	String eName = "";

            	for (Iterator itr = groupName.iterator(); itr.hasNext();)
            	{
            		eName = (String)itr.next();
            		if (!"".equals(eName))
            		{
                           String eGroup = FrameworkUtil.getAliasForAdmin (context, "Group", eName, true);

                           // Same scheme as roles: one shared Route Task User, one Route Node
                           // connection per group, each holding the group alias.
                           if (!isTaskAssoc)
                           {
                           	isTaskAssoc = true;
                               rel = createAndConnect(context,TYPE_ROUTE_TASK_USER,RELATIONSHIP_ROUTE_NODE,route,true);
                               // this object now stands for the newly created Route Task User
                               taskObj = this;
                           }
                           else
                           {
                               rel = DomainRelationship.connect(context,route,RELATIONSHIP_ROUTE_NODE,taskObj);
                           }

                       rel.setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER,eGroup);
            		}
            	}
            }
}
        catch (Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * AddContent will add the passed in content as Route Content
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectIds the content maps, each holding the object id
     *
     * @throws FrameworkException if the operation fails
     */
    public void AddContent( Context context, MapList objectIds )
        throws FrameworkException
    {
        if (objectIds != null)
        {
        	
        	// Enrichment runs before pushContext, so the "current.access[promote]" check reflects
        	// the calling user, not the pushed context.
        	MapList objectIdsWithAccessList = updatecontentListWithAccess(context, objectIds);
            try 
            {
                // The Object Route connections are made under the pushed context. popContext in
                // the finally block keeps the push and pop paired even when a connection fails.
                ContextUtil.pushContext(context);
                DomainRelationship routeObj;
                String sPolicyName = "";
                String sCurrent = "";
                for (ListIterator itr = objectIdsWithAccessList.listIterator(); itr.hasNext();)
                {
                		
                    // Each entry must hold the object id. Policy, type, current state, promote
                    // access and PLM kind are read from the fields filled in by
                    // updatecontentListWithAccess.
                    Map contentMap = (Map)itr.next();
                    String objId = (String) contentMap.get(SELECT_ID);
                    routeObj = addFromObject(context, new RelationshipType(RELATIONSHIP_OBJECT_ROUTE),objId);
                   sPolicyName = ((String)contentMap.get(SELECT_POLICY));
             	   String contentType = (String)contentMap.get(SELECT_TYPE);
             	   String kindOfPLMEntity         = (String)contentMap.get(DomainConstants.SELECT_KINDOF_PLMENTITY);
                  
                    // When no policy came back for an id, the connection is still made but neither
                    // base attribute is written.
                    if(sPolicyName!=null){
                    	String sPolicyAlias = FrameworkUtil.getAliasForAdmin(context, "Policy", sPolicyName, true);
                    	routeObj.setAttributeValue(context, ATTRIBUTE_ROUTE_BASE_POLICY,sPolicyAlias);
                        sCurrent = (String)contentMap.get(SELECT_CURRENT);
                        // The base state is the content's current state only when the caller may
                        // promote it, the type allows state blocking and it is not a PLM entity.
                        // Otherwise it is set to "Ad Hoc".
                        boolean stateBlockingAllowed = isStateBlockingAllowed(context, contentType) && !"true".equalsIgnoreCase(kindOfPLMEntity);
                        if(sCurrent!=null && "true".equalsIgnoreCase(contentMap.get("promote").toString()) && stateBlockingAllowed){ 
                        	// The stored base state is the symbolic name for the current state in
                        	// the content's policy, not the display name.
                        	sCurrent     = FrameworkUtil.reverseLookupStateName(context,sPolicyName,sCurrent);
                        	routeObj.setAttributeValue(context,ATTRIBUTE_ROUTE_BASE_STATE,sCurrent);
                        }else{
                        	routeObj.setAttributeValue(context,ATTRIBUTE_ROUTE_BASE_STATE, "Ad Hoc");
                        }
                        
                    }

                }
            }
            catch (Exception e)
            {
                throw new FrameworkException(e.getMessage());
            }
            finally {
	            ContextUtil.popContext(context);
            }
        }
    }
    
    private MapList updatecontentListWithAccess(Context context,
    		MapList contentList) throws FrameworkException {
    	// A null list is returned unchanged. Otherwise the same list object is filled in place and
    	// returned.
    	if (contentList == null) 
    	{
    		return contentList;
    	}
    	String[] objectIdArray = new String[contentList.size()];
    	StringList busSelect = new StringList();
    	busSelect.add("current.access[promote]");
    	busSelect.add(DomainObject.SELECT_ID);
    	busSelect.add(DomainConstants.SELECT_POLICY);
    	busSelect.add(DomainConstants.SELECT_TYPE);
    	busSelect.add(DomainConstants.SELECT_CURRENT);
    	busSelect.add("attribute[PLMCoreRepReference.V_isOnceInstantiable]");
    	busSelect.add(DomainConstants.SELECT_KINDOF_PLMENTITY);

		try {

			Iterator iterator = contentList.listIterator();
			int count = 0;
			while (iterator.hasNext()) 
			{
				Map map = (Map) iterator.next();
				objectIdArray[count] = (String) map.get(DomainConstants.SELECT_ID);
				count++;
			}
			// All ids are fetched in one getInfo call. Results are keyed by id below, so their
			// order does not matter.
			MapList listObjectinfo = DomainObject.getInfo(context,
					objectIdArray, busSelect);
			Map objectIdPromote = new HashMap();
			Map plmEntityMap = new HashMap();
			Map typeMap = new HashMap();
			Map policyMap = new HashMap();
			Map currentMap = new HashMap();
			Map promoteMap = new HashMap();
			if (listObjectinfo != null && listObjectinfo.size() > 0) 
			{

				for (int i = 0; i < listObjectinfo.size(); i++) 
				{
					Map tempmap = (HashMap) listObjectinfo.get(i);
					objectIdPromote.put((String) tempmap.get(DomainConstants.SELECT_ID),(String) tempmap.get("current.access[promote]").toString());
					plmEntityMap.put((String) tempmap.get(DomainConstants.SELECT_ID),(String) tempmap.get(DomainConstants.SELECT_KINDOF_PLMENTITY).toString());
					typeMap.put((String) tempmap.get(DomainConstants.SELECT_ID),(String) tempmap.get(DomainConstants.SELECT_TYPE).toString());
					policyMap.put((String) tempmap.get(DomainConstants.SELECT_ID),(String) tempmap.get(DomainConstants.SELECT_POLICY).toString());
					currentMap.put((String) tempmap.get(DomainConstants.SELECT_ID),(String) tempmap.get(DomainConstants.SELECT_CURRENT).toString());

				}

			}

			Map objectMap = null;
			String strObjectId = "";
			ListIterator iter = contentList.listIterator();

			while (iter.hasNext()) 
			{
				objectMap = (Map) iter.next();
				strObjectId = (String) objectMap.get(DomainConstants.SELECT_ID);
				// Entries whose id got no result receive null for promote, PLM entity kind,
				// policy, type and current.
				objectMap.put("promote", objectIdPromote.get(strObjectId));
				objectMap.put(DomainConstants.SELECT_KINDOF_PLMENTITY, plmEntityMap.get(strObjectId));
				objectMap.put(DomainConstants.SELECT_POLICY, policyMap.get(strObjectId));
				objectMap.put(DomainConstants.SELECT_TYPE, typeMap.get(strObjectId));
				objectMap.put(DomainConstants.SELECT_CURRENT, currentMap.get(strObjectId));
			}
		} catch (Exception ex) {
		}
		return contentList;

	}
}
