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
import com.calnera.apps.domain.FrameworkStringResource;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.TreeMap;
import matrix.db.BusinessObjectList;
import matrix.db.ExpansionIterator;
import matrix.util.Pattern;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.util.DebugUtil;
import java.util.Arrays;
import matrix.db.IconMail;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import java.util.HashSet;
import java.util.Set;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.Relationship;
import com.calnera.apps.domain.util.mxType;
import matrix.db.AttributeType;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.util.PersonUtil;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import java.util.Collection;
import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.util.Request;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import com.calnera.apps.domain.util.FrameworkProperties;
import java.text.SimpleDateFormat;
import matrix.db.BusinessInterface;
import matrix.db.State;
import matrix.db.StateList;
import matrix.db.Vault;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.AccessControlUtility;
import com.calnera.apps.domain.util.i18nNow;
import jakarta.json.Json;
import jakarta.json.JsonObject;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;
import matrix.db.StateItr;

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
		try {
			String[] jpoPackedArgs = JPO.packArgs(jpoArgsMap);
			checksToShowSelectAssignee = ((Boolean) JPO.invoke(context,"emxRouteBase", null,"checksToShowSelectAssignee",jpoPackedArgs,Boolean.class)).booleanValue();
		} catch (final MatrixException e1) {
			e1.printStackTrace();
		} catch (final Exception e) {
			throw new RuntimeException(e);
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
					objectIdPromote.put((String) tempmap.get(DomainConstants.SELECT_ID),tempmap.get("current.access[promote]").toString());
					plmEntityMap.put((String) tempmap.get(DomainConstants.SELECT_ID),tempmap.get(DomainConstants.SELECT_KINDOF_PLMENTITY).toString());
					typeMap.put((String) tempmap.get(DomainConstants.SELECT_ID),tempmap.get(DomainConstants.SELECT_TYPE).toString());
					policyMap.put((String) tempmap.get(DomainConstants.SELECT_ID),tempmap.get(DomainConstants.SELECT_POLICY).toString());
					currentMap.put((String) tempmap.get(DomainConstants.SELECT_ID),tempmap.get(DomainConstants.SELECT_CURRENT).toString());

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


   /**
    * Adds a list of Objects to the Route.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param contentIds for the Objects to be added to the route. If null, nothing is added.
    * @throws FrameworkException if the operation fails
    **/
    public void AddContent(Context context, String[] contentIds) throws FrameworkException
    {
        MapList list = new MapList();
        // A null array adds nothing; an empty array hands an empty list to the MapList overload.
        if(contentIds != null)
        {
            for (int i=0; i<contentIds.length; i++)
            {
                Map mapTmp = new HashMap();
                mapTmp.put(SELECT_ID, contentIds[i]);
                list.add(mapTmp);
            }
            AddContent(context,list);
        }
    }

        
     /**
      * Connects each content object to the route with Object Route and records its base policy
      * alias and, when contentMap has one, its base state. A null contentIds does nothing.
      */
     public void AddContent(Context context, String[] contentIds, HashMap contentMap) throws FrameworkException
     {
         DomainObject domainObject = null;
         DomainRelationship domainRelationship = null;
         String sObjectId =null;
         String basePolicy =null;
         String baseState  = null;

         // Get the document so that the policy alias can be looked up
         if(contentIds != null)
         {
            try
            {
               StringList objectSelects = new StringList();
               objectSelects.add(SELECT_ID);
               objectSelects.add("physicalid");
               objectSelects.add(SELECT_POLICY);
               objectSelects.add(SELECT_TYPE);
               objectSelects.add("current.access[promote]");
               objectSelects.add(DomainConstants.SELECT_KINDOF_PLMENTITY);

               MapList mapList=DomainObject.getInfo(context,contentIds,objectSelects);
               Iterator  iter  = mapList.iterator();
               // Pushed only after getInfo, so current.access[promote] reflects the calling user's
               // access rather than the pushed context's.
               ContextUtil.pushContext(context);
               String currenstStatePromoteAccess = null;
               String isplmobject = null;
               while(iter.hasNext())
               {
                  Map objectMap = (Map) iter.next();
                  sObjectId = (String)objectMap.get(SELECT_ID);
                  domainObject = new DomainObject(sObjectId);
                  domainRelationship = addFromObjects(context,RELATIONSHIP_OBJECT_ROUTE,domainObject);
                  basePolicy = (String)objectMap.get(SELECT_POLICY);
                  String toType = (String) objectMap.get(SELECT_TYPE);
                  currenstStatePromoteAccess = (String) objectMap.get("current.access[promote]");
                  isplmobject = (String) objectMap.get(DomainConstants.SELECT_KINDOF_PLMENTITY);

                  // basePolicy is replaced by its alias for storage, so the state lookup below
                  // takes the raw policy name from objectMap instead.
                  basePolicy = FrameworkUtil.getAliasForAdmin(context,"Policy",basePolicy,true);
                  domainRelationship.setAttributeValue(context,ATTRIBUTE_ROUTE_BASE_POLICY,basePolicy);
                  // contentMap must be non-null whenever contentIds is. A state is looked up by
                  // object id first, then by physical id.
                  baseState = (String)contentMap.get(sObjectId);
                  if (UIUtil.isNullOrEmpty(baseState)) {
                	  String sObjectPhysicalId = (String)objectMap.get("physicalid");
				       baseState = (String)contentMap.get(sObjectPhysicalId);
				  }
                  // With no state in contentMap for this object, only the base policy is written
                  // and the base state attribute is left as it is.
                  if(UIUtil.isNotNullAndNotEmpty(baseState)) {
                      String stateName = FrameworkUtil.reverseLookupStateName(context,(String)objectMap.get(SELECT_POLICY),baseState);

			          // Falls back to "Ad Hoc" when the state is not found in the policy, the
			          // caller lacks promote access, the type does not allow state blocking, or
			          // the object is a PLM entity.
			          if( stateName == null || "false".equalsIgnoreCase(currenstStatePromoteAccess) || !isStateBlockingAllowed(context, toType) || "true".equalsIgnoreCase(isplmobject)) {
			        	  baseState = "Ad Hoc";
			          } else {
			        	  baseState = stateName;
			          }
                      domainRelationship.setAttributeValue(context, ATTRIBUTE_ROUTE_BASE_STATE, baseState);
                  }
               }
            } catch (Exception e) {
                throw new FrameworkException(e.getMessage());
            } finally {
                ContextUtil.popContext(context);
            }
        }
    }


    public void RemoveMembers(Context context, String[] memberIds) throws FrameworkException
    {
        // A null array is a no-op. Null elements are not allowed.
        if(memberIds == null)
        {
            return;
        }

        for (int i=0; i<memberIds.length; i++)
        {
            String addId = memberIds[i];
            //If it is only connection ID, and not concatenated with anything else
            if (addId.indexOf("|")<=-1)
            {
                DomainRelationship.disconnect(context, addId);
            }
            else
            {
                // StringTokenizer skips empty tokens, so "|r1" still disconnects r1, and a lone
                // "|" disconnects nothing.
                StringTokenizer sToken = new StringTokenizer(addId,"|");
                if(sToken.hasMoreTokens())
                {
                    String id = sToken.nextToken();
                    DomainRelationship.disconnect(context, id);
                }
            }            
        }
    }


    /**
     * Gets the Routes in all the Persons Projects.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busSelects List busSelects
     * @param relSelects List relSelects
     * @param bShowAdhocRoutes boolean
     * @param bUnion boolean
     * @return MapList - the Routes for the Person
     * @throws MatrixException if the operation fails
     **/

    public static MapList getMyRoutes(Context context, StringList busSelects, StringList relSelects,
                                      boolean bShowAdhocRoutes, boolean bUnion) throws MatrixException
    {
        String strAdhoc = "";

        if (bShowAdhocRoutes)
        {
            // Adds Route Node to the relationship pattern, comma-separated after Project Route, so
            // routes linked to the person by Route Node are returned too.
            strAdhoc = strAdhoc + "," + RELATIONSHIP_ROUTE_NODE;
        }

        String sRel = RELATIONSHIP_PROJECT_ROUTE + strAdhoc;

        if(busSelects == null)
        {
            busSelects = EMPTY_STRINGLIST;
        }

        if(relSelects == null)
        {
            relSelects = EMPTY_STRINGLIST;
        }

        Person p = Person.getPerson(context);
        ExpansionIterator expIterator = null;
        MapList relatedList = null;
        // The expansion is read fully into a MapList before the commit. On a MatrixException the
        // transaction is aborted and the error is rethrown.
        try 
        {
            ContextUtil.startTransaction(context,false);
            expIterator = p.getExpansionIterator(context, sRel, TYPE_ROUTE, busSelects, relSelects, true,
                                             false, (short)1, null, null, (short)0, false, false, (short)100, false);
            relatedList = FrameworkUtil.toMapList(expIterator, (short)0, null, null, null, null);
            expIterator.close();
            ContextUtil.commitTransaction(context);
        }
        catch(MatrixException e)
        {
            ContextUtil.abortTransaction(context);
            throw new MatrixException(e);
        }
         
        return relatedList;
    }


    /**
     * Gets the Routes in all the Persons Projects that match a where clause.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busSelects List busSelects
     * @param relSelects List relSelects
     * @param bShowAdhocRoutes boolean
     * @param where a where clause on the routes
     * @param bUnion boolean
     * @return MapList - the Routes for the Person
     * @throws MatrixException if the operation fails
     **/

    public static MapList getMyRoutes(Context context, StringList busSelects, StringList relSelects,
                                      boolean bShowAdhocRoutes, String where, boolean bUnion) throws MatrixException
    {
        String strAdhoc = "";

        if (bShowAdhocRoutes)
        {
            strAdhoc = strAdhoc + "," + RELATIONSHIP_ROUTE_NODE;
        }

        String sRel = RELATIONSHIP_PROJECT_ROUTE + strAdhoc;

        if(busSelects == null)
        {
            busSelects = EMPTY_STRINGLIST;
        }

        if(relSelects == null)
        {
            relSelects = EMPTY_STRINGLIST;
        }

        Person p = Person.getPerson(context);
        ExpansionIterator expIterator = null;
        MapList relatedList = null;
        // Same as the overload above, except that the where clause filters the routes in the
        // expansion.
        try 
        {
            ContextUtil.startTransaction(context,false);
            expIterator = p.getExpansionIterator(context, sRel, TYPE_ROUTE, busSelects, relSelects, true,
                                             false, (short)1, where, null, (short)0, false, false, (short)100, false);
            relatedList = FrameworkUtil.toMapList(expIterator, (short)0, null, null, null, null);
            expIterator.close();
            ContextUtil.commitTransaction(context);
        }
        catch(MatrixException e)
        {
            ContextUtil.abortTransaction(context);
            throw new MatrixException(e);
        }
         
        return relatedList;
    }

    /**
     * take select expression and makes a query on Related Tasks and
     * returns the Maplist.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param busSelects - selectStatements like name,current and attribute values
     * @param relSelects - relationship selects
     * @param whereExp - whereExpression for the related objects
     * @param doCollect - 
     * @return MapList - list of Tasks which are related to Route
     * @throws FrameworkException if the operation fails
     */
    public MapList getRouteTasks(Context context, StringList busSelects, StringList relSelects, String whereExp, boolean doCollect)
                            throws FrameworkException
    {
        // Returns Inbox Task objects connected to this route by Route Task.
        return expandSelect(context, DomainObject.RELATIONSHIP_ROUTE_TASK, DomainObject.TYPE_INBOX_TASK,
                                     busSelects, relSelects, true, false, (short) 1, whereExp, null, null, doCollect);
    }


    //
    // Gets the max(Schedule Completion Date) from all the Route tasks of this Route object.
    //
   public String getSheduledCompletionDate(Context context) throws FrameworkException {

      String latestDate = "";

      // Iterate through the Tasks and add them to a tree map that is sorted by System Java Date,
      // since the date strings themselves don't sort in date order.
      TreeMap dateMap = new TreeMap();
      StringList selectList = new StringList();
      String taskDate = null;

      selectList = this.getInfoList(context, SELECT_SCHEDULE_COMPLETION);
      int size = selectList.size();

      for (int i=0; i <= size-1; i++) {

         taskDate = (String) selectList.elementAt(i);

         // If the date is valid
         if ( taskDate != null && !"null".equalsIgnoreCase(taskDate) && !("".equals(taskDate))) {

            // Equal instants share a key, so duplicate dates collapse into one entry without
            // changing the result.
            dateMap.put(eMatrixDateFormat.getJavaDate(taskDate), taskDate);

         }
      }

      // If there were dates, the final date will be the latest one
      // (ie. the last one in the sorted treemap)
      if (dateMap.size() > 0) {

         // With no valid dates, the result stays "".
         latestDate = (String)dateMap.get(dateMap.lastKey());
      }

      return latestDate;



   }


   /**
    * Retrieves the Routes off of a particular Object or Folder.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param objectId the Id of the object to retrieve Routes from
    * @param busSelects List busSelects
    * @param relSelects List relSelects
    * @param where a where clause on the routes
    * @param bShowAdhocRoutes boolean
    * @return MapList - the Routes for the specified Object
    * @throws MatrixException if the operation fails
    */
    public static MapList getRoutes(Context context, String objectId, StringList busSelects, StringList relSelects,
                                    String where, boolean bShowAdhocRoutes) throws MatrixException
    {
        DomainObject object = null;
        // An object id that cannot be wrapped yields an empty list instead of an error.
        try
        {
            object  = new DomainObject(objectId);
        } catch(Exception exp)
        {
            return new MapList();
        }

        if(relSelects == null)
        {
            relSelects = EMPTY_STRINGLIST;
        }

        if(busSelects == null)
        {
            busSelects = EMPTY_STRINGLIST;
        }


        // Routes attached either as content (Object Route) or by scope (Route Scope) are both
        // returned.
        Pattern routeRelPattern = new Pattern (RELATIONSHIP_OBJECT_ROUTE);
        routeRelPattern.addPattern(RELATIONSHIP_ROUTE_SCOPE);

        MapList relatedList = null;
        ExpansionIterator expIterator = null;
        try 
        {
            ContextUtil.startTransaction(context,false);
            expIterator = object.getExpansionIterator(context, routeRelPattern.getPattern(), TYPE_ROUTE, busSelects, relSelects,
                                                        false, true, (short)1, where,
                                                        null, (short)0, false, false, (short)100, false);
            relatedList = FrameworkUtil.toMapList(expIterator,(short)0, null, null, null, null);
            ContextUtil.commitTransaction(context);
        }
        catch(MatrixException e)
        {
            ContextUtil.abortTransaction(context);
            throw new MatrixException(e);
        }

        return relatedList;        
    }

  /**
	 * This method will add the route to the specified Route holder.
	 * @param context ematrix context
	 * @param parent RouteHolder       
	 * @throws FrameworkException
	 */
    public void addRoute(Context context, RouteHolder parent)
        throws FrameworkException 
    {
		try {
			ContextUtil.pushContext(context);          
			// parent must be a DomainObject; otherwise the cast fails and the error is rethrown as
			// FrameworkException.
			DomainRelationship.connect(context, (DomainObject)parent, RELATIONSHIP_ROUTE_SCOPE, this);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		} finally {
			ContextUtil.popContext(context);
		}
	}

 
	/**
     * Deletes the specified Route.
     * Internally calls the revoke access trigger on the content.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     */
    
	public void deleteRoute(Context context) throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            // Access on content is revoked before the route object is deleted.
            revokeAccessOnContent(context);
            deleteObject(context);
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

	
    /**
     * Deletes the specified Route.
     * Internally calls the revoke access trigger on the content; if internalCall is TRUE,
     * triggers are switched off while deleting.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param internalCall whether triggers are switched off during the delete
     * @throws FrameworkException if the operation fails
     */
    
    public void deleteRoute(Context context, boolean internalCall) throws FrameworkException {
        
        try {
            ContextUtil.pushContext(context);
            if(internalCall)
            	MqlUtil.mqlCommand(context, "trigger off;", true); 
            // The inner finally turns triggers back on even if revoke or delete fails, and it does
            // so before the context is popped.
            try{
            	revokeAccessOnContent(context);
            	deleteObject(context);
            }finally{
            	if(internalCall)
            		MqlUtil.mqlCommand(context, "trigger on;", true);
            }            	
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

	
    
    /**
     * Delete a Route & remove Route Tasks related to it.
     * This function also sends Delete notification to the respective Route Tasks.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param notificationMessage the message of the delete notification
     * @param notificationSubject the subject of the delete notification
     * @throws FrameworkException if the operation fails
     */
    public void deleteRoute(Context context, String notificationMessage, String notificationSubject)
                                                                                throws FrameworkException {
        try {

           String LOGGEDIN_USER = context.getUser();
           String inactiveState = "Stopped";
           String DELETE_THROW_EXCEPTION_PROP = null;
           boolean isRouteActive = false;
           boolean isFDARouteActive = false;
           boolean isRequiresEsign = false;
           StringList notificationUserList = new StringList();

           ContextUtil.pushContext(context);
           try {

           //getting FDA from emxFW
           DELETE_THROW_EXCEPTION_PROP = EnoviaResourceBundle.getProperty(context, 
           "emxFramework.Routes.EnableFDA");            

           //get REQUIRES_ESIGN attribute from from route object
           String requiresEsign = getInfo(context,SELECT_REQUIRES_ESIGN);
           // get the route status to find it's active or not             
           String objState =getInfo(context,SELECT_ROUTE_STATUS);

           // check state of the route (Stoped/not)
           if(!inactiveState.equals(objState))
           {
              isRouteActive = true;
           }

           //checking for FDA (21CFR) is enabled or not and Route state (Stoped/not)
           //check FDA Prop is set to TRUE. If yes then disallow to delete
           if("true".equalsIgnoreCase(DELETE_THROW_EXCEPTION_PROP))
           {
              if(isRouteActive)
              {
                 isFDARouteActive = true;
              }
           }
           else
           {               
              // If FDA is not enabled, then check Route is Stoped or not and REQUIRES_ESIGN
              //is set to TRUE or not.
              if("True".equalsIgnoreCase(requiresEsign))
              {
                 if(isRouteActive)
                 {
                    isRequiresEsign = true;
                 }
              }
           }

           String taskId = null;
           StringList taskIds = new StringList();
           StringList selectStmts = new StringList();
           selectStmts.add(DomainObject.SELECT_ID);

           //code added to select attribute from all Inbox task associated with route
           String selectBus1 = "attribute["+DomainObject.ATTRIBUTE_ROUTE_ACTION+"]";
           selectStmts.add(selectBus1);
           String action1;           
           MapList mapList = null;

           // Every task is checked against the Approve rule before any task is removed, so a
           // blocked delete leaves all tasks and revisions in place.
           mapList = getRouteTasks(context, selectStmts, null, null, false);
           if((mapList != null) && (mapList.size() != 0))
           {
              for(int i=0; i<mapList.size(); i++)
              {
                 Map dataMap = (Map)mapList.get(i);
                 action1 = (String)dataMap.get(selectBus1);

                 //if action = "Approve" check boolean flag to take action
                 if("Approve".equals(action1))
                 {
                    if(isFDARouteActive)
                    {
                       //disallow deleting Approved Task of an active Route if FDA is enabled
                       String CANNOT_DELETE_APPROVED_TASK_ROUTE = "emxFramework.Beans.CannotDeleteApprovedTaskRouteInActiveORCompleteState";
                       String stringResFileId = FrameworkStringResource.getString(CANNOT_DELETE_APPROVED_TASK_ROUTE,context.getLocale());
                       throw new FrameworkException(stringResFileId);
                    }
                    else if(isRequiresEsign)
                    {
                       //disallow deleting Approved Task of an active Route if Requires ESign is set.
                       String names = getInfo(context, DomainConstants.SELECT_ATTRIBUTE_TITLE);
                       String infoMessageKey = "emxComponents.Common.DeleteErrorMessageEsign";    
                       String ERROR_MESSAGE = EnoviaResourceBundle.getProperty(context,    
                                                                        "emxComponentsStringResource", context.getLocale(), infoMessageKey);
                       // The message's <NAME> placeholder is replaced with the route title.
                       ERROR_MESSAGE = ERROR_MESSAGE.replace("<NAME>",names);
                       throw new FrameworkException(ERROR_MESSAGE);
                    }
                 }


                 taskId = (String)dataMap.get(DomainObject.SELECT_ID);
                 taskIds.add(taskId);
              }
           }

           String taskUser=null;
           InboxTask inboxTask = new InboxTask();           

           // Tasks are removed here, before the route itself. Each non-empty assignee is collected
           // once for notification.
           if(taskIds != null && taskIds.size() > 0)
           {
              for(int i=0; i<taskIds.size(); i++)
              {
                 taskId = (String)taskIds.get(i);
                 inboxTask.setId(taskId);
                 taskUser = inboxTask.getTaskAssignee(context);

                 if( UIUtil.isNotNullAndNotEmpty(taskUser) && !notificationUserList.contains(taskUser))
                 {
                    notificationUserList.add(taskUser);
                 }

                 // delete the task revisions
                 BusinessObjectList revisionList = inboxTask.getRevisions(context);
                 BusinessObject busObject = null;
                 for(int j=0; j< revisionList.size(); j++)
                 {
                    busObject = (BusinessObject)revisionList.get(j);
                    if (busObject.exists(context))
                      busObject.remove(context);
                 }
              }
           }

           // Pops the context pushed above, so the rest runs under the caller's context;
           // deleteRoute(context, false) pushes its own.
           } finally {
           ContextUtil.popContext(context);
           }

           StringList busSelect = new StringList();
           busSelect.add(SELECT_OWNER);
           busSelect.add(SELECT_NAME);
           busSelect.add(SELECT_ATTRIBUTE_TITLE);
           busSelect.add("physicalid");
           busSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_NAME);
           busSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_TYPE);
           busSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_ID);
           busSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.attribute[Title]");
           busSelect.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);

           List <String> relSelect = new ArrayList<String>();
           relSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_NAME);
           relSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_TYPE);
           relSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_ID);
           relSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.attribute[Title]");

           // Owner, title, physical id and content details are read before the route is deleted
           // below, since the mail and the 3D notification still need them afterwards.
           Map dataMap = getInfo(context,busSelect,relSelect);

           try
           {
              // Set before the delete so it is already in place while the delete runs. A failure
              // to set it is ignored and the delete goes on.
              PropertyUtil.setGlobalRPEValue(context, "MX_ROUTE_DELETE_NOTIF_SENT","true");
           }
           catch (FrameworkException fe) {}
           //delete the route.
           deleteRoute(context,false);

           String DELETE_MAIL_PROP = null;
           DELETE_MAIL_PROP = EnoviaResourceBundle.getProperty(context, 
           "emxFramework.Routes.EnableMails");
           boolean sendMails  = false;            

           // If enableMail is set to TRUE, then send mail for each task.
           if("true".equalsIgnoreCase(DELETE_MAIL_PROP))
           {
              sendMails  = true;
           }

           // The owner is notified as well and is added only when not already an assignee.
           if(!notificationUserList.contains((String)dataMap.get(SELECT_OWNER)))
           {
              notificationUserList.add((String)dataMap.get(SELECT_OWNER));
           }

           MailUtil.sendMessage(context,notificationUserList,null,null,notificationSubject,notificationMessage,null,
           
          sendMails);
           
           StringList contentNames = new StringList();
           StringList contentTypes = new StringList();
           StringList contentIds = new StringList();
           StringList contentTitles = new StringList();
           
           // The selects listed in relSelect come back as StringList. When the route has no
           // content the key is absent, and all four lists stay empty.
           if(dataMap.containsKey("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_NAME))
           {
        	   contentNames = (StringList)dataMap.get("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_NAME);
        	   contentTypes = (StringList)dataMap.get("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_TYPE);
        	   contentIds = (StringList)dataMap.get("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_ID);
        	   contentTitles = (StringList)dataMap.get("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.attribute[Title]");
           }
     		String sContentNames = "";
     		String sContentIds = "";
     		String sContentTitles = "";
     		String sContentTypes = "";
     		// Joins the four parallel content lists with ", ", which relies on them having the
     		// same length and order. For example, names [A, B] give "A, B". With no content, all
     		// four strings stay "".
     		for (int i=0; i<contentNames.size(); ++i) {
     			if(i!=0){
     				sContentNames = sContentNames+", ";
     				sContentIds = sContentIds+", ";
     				sContentTitles = sContentTitles+", ";
     				sContentTypes = sContentTypes+", ";
     			}
     			sContentNames =  sContentNames + (String)contentNames.get(i);
     			sContentTypes =  sContentTypes + (String)contentTypes.get(i);
     			sContentIds = sContentIds + (String)contentIds.get(i);
     			sContentTitles = sContentTitles + (String)contentTitles.get(i);
     		}
     		
     		HashMap templateDataMap = new HashMap();
     		templateDataMap.put("ROUTE_ID", (String) dataMap.get("physicalid"));
     		templateDataMap.put("ROUTE_NAME", (String) dataMap.get(SELECT_ATTRIBUTE_TITLE));
     		templateDataMap.put("ROUTE_OWNER", (String) dataMap.get(SELECT_OWNER));
     		templateDataMap.put("DELETE_COMMENTS", notificationMessage);
     		templateDataMap.put("SENDER_USER", LOGGEDIN_USER);
     		templateDataMap.put("ROUTE_CONTENT_IDS", sContentIds);
     		templateDataMap.put("ROUTE_CONTENT_TYPES", sContentTypes);
     		templateDataMap.put("ROUTE_CONTENT_TITLES", sContentTitles);
     		templateDataMap.put("ROUTE_CONTENTS", sContentNames);
    		// The notification instance is chosen from the joined content types and the Object
    		// Route modeler type.
    		RouteTaskNotification routeTaskNotificationObj = RouteTaskNotification.getInstance(context,sContentTypes, (String)dataMap.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE));
    		routeTaskNotificationObj.sendRouteDeletetion3DNotification(context, templateDataMap, notificationUserList);

        } catch (Exception e) 
        {
            throw new FrameworkException(e);
        } 
    }

    

    
    /**
     * Update the specified Route Content.
     * @param context the eMatrix <code>Context</code> object
     * @param objectRouteRelId of the Route Content being modified
     * @param basePolicy of the Route Content
     * @param baseState of the Route Content
     * @param targetState of the Route Content
     * @throws FrameworkException if the operation fails
     */
    public void updateObjectRouteRelAttributes(Context context, String objectRouteRelId,
                                               String basePolicy, String baseState,
                                               String targetState) throws FrameworkException
    {
        // A null connection id does nothing. Each null value leaves its attribute unchanged, while
        // an empty string is written.
        if(objectRouteRelId != null)
        {
            try 
            {                
                ContextUtil.pushContext(context);
                if(basePolicy != null)
                {
                    DomainRelationship.setAttributeValue(context, objectRouteRelId, ATTRIBUTE_ROUTE_BASE_POLICY, basePolicy);
             }

                if(baseState != null)
                {
                    DomainRelationship.setAttributeValue(context, objectRouteRelId, ATTRIBUTE_ROUTE_BASE_STATE, baseState);
                }

                if(targetState != null)
                {
                    DomainRelationship.setAttributeValue(context, objectRouteRelId, ATTRIBUTE_ROUTE_TARGET_STATE, targetState);
                }
            } catch (Exception e) {
                throw new FrameworkException(e.getMessage());
            } finally {
                ContextUtil.popContext(context);
            }
        }
        
    }

    
    /**
     * Update the specified Route Content.
     * @param context the eMatrix <code>Context</code> object
     * @param objectRouteRelId of the Route Content being modified
     * @param basePolicy of the Route Content
     * @param baseState of the Route Content
     * @throws FrameworkException if the operation fails
     */     
    public void updateObjectRouteRelAttributes(Context context, String objectRouteRelId,
                                               String basePolicy, String baseState) throws FrameworkException
    {
        // Leaves the target state attribute untouched.
        this.updateObjectRouteRelAttributes(context,objectRouteRelId,basePolicy,baseState,null);
    }



	/**
     * This method is used to add routing route members from route template members.
     * @param context the eMatrix <code>Context</code> object
     * @param strRouteTemplateId - routeTemplateId
     * @throws FrameworkException if the operation fails
    */

     public void addMembersFromTemplate(Context context, String strRouteTemplateId) throws FrameworkException {
    	 if(strRouteTemplateId != null) {
    		 try {
    			 // routeObj keeps this route's id, taken before createObject below. Connections
    			 // are made from routeObj, while this.getId() read after createObject is used as
    			 // the Route Task User.
    			 Route routeObj = new Route();
    			 routeObj.setId(this.getId());
    			 RouteTemplate routeTemplateBean = new RouteTemplate();
    			 routeTemplateBean.setId(strRouteTemplateId);
    			 SelectList selectStmts = new SelectList();
    			 selectStmts.addElement(DomainObject.SELECT_ID);
    			 SelectList selectRelStmts = new SelectList();
    			 selectRelStmts.addElement("id[connection]");
    			 selectRelStmts.addElement("attribute[Route Task User]");                 
    			 MapList routeTemplateMembers = routeTemplateBean.getRouteTemplateMembersForRouteCreate(context, selectStmts, selectRelStmts, false);
    			 DomainObject domObj = new DomainObject();
    			 DomainRelationship domRel = null;
    			 DomainObject routeTaskUserObj = new DomainObject();
    			 boolean isRouteTaskUserCreated = false;
    			 Map selectRelStmtsMap = new Hashtable();
    			 AccessUtil access = new AccessUtil();
    			 for (int rtm = 0; rtm < routeTemplateMembers.size(); rtm++) {
    				 selectRelStmtsMap = (Hashtable) routeTemplateMembers.get(rtm);
    				 // Each member map must be a Hashtable. domObj is reused: it is opened to read
    				 // the type and closed again for each member.
    				 domObj.setId((String)selectRelStmtsMap.get(DomainConstants.SELECT_ID));
    				 domObj.open(context);
    				 if (!DomainObject.TYPE_PERSON.equals(domObj.getTypeName())) {
    					 // create Route Task User if not exists
    					 if (!isRouteTaskUserCreated) {
    						 createObject(context, DomainObject.TYPE_ROUTE_TASK_USER, null, null, null, null);
    						 routeTaskUserObj.setId(this.getId());
    						 isRouteTaskUserCreated = true;
    					 }
    					 domRel = DomainRelationship.connect(context, routeObj, DomainObject.RELATIONSHIP_ROUTE_NODE, routeTaskUserObj);
    					 // grant read access to the user named in the Route Task User attribute
    					 String strRouteTaskUser = (String)selectRelStmtsMap.get("attribute[Route Task User]");
    					 // Only a non-empty Route Task User value adds a read entry. All entries
    					 // are granted together after the loop.
    					 if (strRouteTaskUser != null && !"".equals(strRouteTaskUser)) {
    						 access.setRead(PropertyUtil.getSchemaProperty(context, strRouteTaskUser));
    					 }               
    				 }
    				 else {
    					 domRel = DomainRelationship.connect(context, routeObj, DomainObject.RELATIONSHIP_ROUTE_NODE, domObj);
    				 }
    				 domObj.close(context);                                         
    				 // copy the template's relationship attributes, except approval status and node id
    				 Map routeAttrib = DomainRelationship.getAttributeMap(context, (String)selectRelStmtsMap.get("id[connection]"));
    				 routeAttrib.remove(DomainObject.ATTRIBUTE_APPROVAL_STATUS);
    				 routeAttrib.remove(DomainObject.ATTRIBUTE_ROUTE_NODE_ID);
    				 domRel.setAttributeValues(context, routeAttrib);
    			 }// for route Members
    			 // The grant JPO runs only when at least one read entry was collected.
    			 if(access.getAccessList().size() > 0)
    			 {
    				 JPO.invoke(context, "emxWorkspaceConstants", new String[]{routeObj.getId()}, "grantAccess", JPO.packArgs(access.getAccessList()));
    			 } 
    		 } catch (Exception e) {
    			 throw new FrameworkException(e.getMessage());
    		 }
    	 }
     }

 //end of addMembersFromTemplate

    public String getWorkspaceStore(Context context) throws FrameworkException {

        try {

           ContextUtil.pushContext(context);

           // Follows the route's Member Route connection to the member, then the Project Members
           // connection into that member back to its source, whose id is taken as the workspace.
           String sWorkspaceId = this.getInfo(context, "from[" + DomainObject.RELATIONSHIP_MEMBER_ROUTE +
                                              "].to.to[" + DomainObject.RELATIONSHIP_PROJECT_MEMBERS +
                                              "].from.id");
           Workspace workspace = new Workspace(sWorkspaceId);
           return workspace.getStore(context);

        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {

           ContextUtil.popContext(context);
        }
    }


    public String getWorkspaceId(Context context) throws FrameworkException {

        try {

           ContextUtil.pushContext(context);

           // Same path as in getWorkspaceStore, read under the pushed context and popped in
           // finally even on failure.
           String sWorkspaceId = this.getInfo(context, "from[" + DomainObject.RELATIONSHIP_MEMBER_ROUTE +
                                              "].to.to[" + DomainObject.RELATIONSHIP_PROJECT_MEMBERS +
                                              "].from.id");

           return sWorkspaceId;

        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {

           ContextUtil.popContext(context);
        }
    }


    public static void changeTaskAssignee(Context context, String routeNodeRelId, String newtaskAssigneeId) throws FrameworkException {
    	
    	try {
    		
    		ContextUtil.pushContext(context);
    		DomainObject newtaskAssigneeObj = new DomainObject(newtaskAssigneeId);
    		// Re-points the to-end of the existing connection instead of replacing the connection.
    		DomainRelationship.modifyTo(context, routeNodeRelId, newtaskAssigneeObj);
    	} catch (Exception e) {
    		throw new FrameworkException(e);
    	} finally {
    		ContextUtil.popContext(context);
    	}
    }

    
    
    public void modifyRouteAttributes(Context context, Map attributeMap) throws FrameworkException {
    	try {
    		ContextUtil.pushContext(context);
    		// Writes all entries of attributeMap under the pushed context. The context is popped
    		// in finally whether or not the write succeeds.
    		setAttributeValues(context, attributeMap);
    	} catch (Exception e) {
    		throw new FrameworkException(e);
    	} finally {
    		ContextUtil.popContext(context);
    	}
    }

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
        return  expandSelect(context,DomainObject.RELATIONSHIP_ROUTE_NODE,DomainObject.TYPE_ROUTE_TASK_USER,objectSelect,relationshipSelect,false,true,(short)1,null,null,null,getTo);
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



	/**
	 * This operation sets the Task escalation object for the given Route
	 * @param context
	 * @param objBean the route object
	 * @param datamap maplist containing recepient details and schedule deltas
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */
	public static void setTaskEscalation( matrix.db.Context    context,
			DomainObject objBean,
			MapList      datamap )
	throws FrameworkException
	{
		try
		{
			// Create Escalation objects for selected values
			String				objectType		= "Task Escalation Message";
			String				policy			= "Task Escalation Message";
			String				task_escalation	= null;
			String        revision              = null;
			String        vault                 = null;
			Map					infoMap           = null;
			StringList     slBusSelect       = new StringList();
			RelationshipType    relType	     = new RelationshipType(RELATIONSHIP_TASK_ESCALATION_MESSAGE);

			slBusSelect.add("vault");
			slBusSelect.add("revision");
			infoMap     = objBean.getInfo(context, slBusSelect);
			revision    = (String)infoMap.get("revision");
			vault       = (String)infoMap.get("vault");
			BusinessObject	partObj  = null;
			for (Iterator iter = datamap.iterator(); iter.hasNext();)
			{ 
				Map dataMap = (Map) iter.next();

				String setting 		= (String)dataMap.get("setting");
				String strType 		= (String) dataMap.get("type");

				// The escalation object is identified by the map's "type" value as its name, plus
				// the route's revision and vault.
				partObj     = new BusinessObject(objectType,
						strType,
						revision,
						vault);

				// "on" creates or updates the escalation object and "off" removes it. Null or any
				// other value leaves it as it is.
				if (setting != null && setting.equals("on"))
				{
					if (partObj.exists(context))
					{
						// An existing object already has its connection, so only that connection's
						// attributes are updated.
						task_escalation = new DomainObject(partObj).getInfo(context, "to[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "].id");
						ContextUtil.pushContext(context);
						try {
						updateTaskEscalation(context, new Relationship(task_escalation), dataMap);
						} finally {
						ContextUtil.popContext(context);
						}
					}
					else
					{
						partObj.create(context, policy);
						ContextUtil.pushContext(context);
						try {
						// With false, the route is the from end. This matches the from[...]
						// selects that performTaskEscalation reads.
						Relationship rel = partObj.connect(context, relType, false, objBean);
						updateTaskEscalation(context, rel, dataMap);
						} finally {
						ContextUtil.popContext(context);
						}
					}
				}
				else if (setting != null && setting.equals("off"))
				{
					if (partObj.exists(context))
					{
						ContextUtil.pushContext(context);
						try {
						partObj.remove(context);
						} finally {
						ContextUtil.popContext(context);
						}
					}
				}
			}
		}
		catch(Exception exception)
		{
			// Only the message of the original exception is kept.
			throw new FrameworkException(exception.getMessage());
		}
		return;
	}


	/**
	 * Updates the task escalation attributes on the given relationship.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param rel Relationship
	 * @param dataMap Map
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */

	private static void updateTaskEscalation(Context context, Relationship rel, Map dataMap) throws FrameworkException
	{
		try {

			String value = null;
			AttributeList attrList = new AttributeList(3);
			AttributeItr attrItr = new AttributeItr(rel.getAttributes(context));

			// Every attribute of the connection is written back, changed or not. Values are taken
			// from the "recepient", "days" and "hours" keys. A missing key sets the value to null.
			while(attrItr.next()) {
				Attribute attribute = attrItr.obj();
				if(attribute.getName().equals(ATTRIBUTE_RECIPIENT))
					attribute.setValue((String) dataMap.get("recepient"));
				else if(attribute.getName().equals(ATTRIBUTE_DAY_DELTA))
					attribute.setValue((String) dataMap.get("days"));
				else if(attribute.getName().equals(ATTRIBUTE_HOURS_DELTA))
					attribute.setValue((String)dataMap.get("hours"));

				attrList.add(attribute);
			}

			rel.setAttributes(context, attrList);
		}
		catch (Exception ex) {
			throw new FrameworkException(ex.getMessage());
		}
	}



	/**
	 * This operation gets the route members for a given route.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busSelects the objects selects expressions
	 * @param relSelects the relationship selects expressions
	 * @param getFrom passed through to the expansion
	 * @return MapList containing all members for the current route
	 * @throws FrameworkException if the operation fails
	 */

	public MapList getRouteMembersForTemplateCreate(Context context,
			StringList busSelects,
			StringList relSelects,
			boolean    getFrom)
	throws FrameworkException
	{

		// Expands one level of Route Node connections to objects of any type.
		MapList routeMembers = this.expandSelect(context,
				RELATIONSHIP_ROUTE_NODE,
				"*",
				busSelects,
				relSelects,
				false,
				true,
				(short)1,
				null,
				null,
				null,
				getFrom);
		return routeMembers;
	}


	/**
	 * This operation finds the Relationship ID that is on a route
	 * for a particular node on the route.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param routeNodeId the node id to match the route node id
	 * @return its associated relationship id.
	 * @throws FrameworkException if the operation fails
	 */

	public String getRouteNodeRelId(Context context,
			String  routeNodeId)
	throws FrameworkException
	{
		String routeNodeName  = "";
		try
		{	
			// establish the searching criteria
			String personType = PropertyUtil.getSchemaProperty(context,"type_GroupProxy");
			// Route nodes may be persons, route task users or group proxies.
			Pattern personAndGroups = new Pattern(TYPE_PERSON);
			personAndGroups.addPattern(TYPE_ROUTE_TASK_USER);
			personAndGroups.addPattern(personType);

			Pattern routeRel = new Pattern(RELATIONSHIP_ROUTE_NODE);

			StringList busSelects = new StringList();

			StringList relSelects = new StringList();
			relSelects.add("id[connection]");
			relSelects.add("attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]");

			MapList routeNodes  = getRelatedObjects(context,
					routeRel.getPattern(),
					personAndGroups.getPattern(),
					busSelects,
					relSelects,
					false,
					true,
					(short)1,
					null,
					null);
			for (Iterator iter = routeNodes.iterator(); iter.hasNext();)
			{
				Map m = (Map) iter.next();

				String attrName = "attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]";

				// The first node whose Route Node ID matches wins. With no match, the empty string
				// is returned. A null routeNodeId throws and is rethrown as FrameworkException.
				if (routeNodeId.equals((String)m.get(attrName)))
				{
					routeNodeName = (String) m.get("id[connection]");
					break;
				}
			}
		}
		catch (Exception ex)
		{
			throw new FrameworkException(ex.getMessage());
		}
		return routeNodeName;
	}


	/**
	 * Resets the route so that it can be started again: removes its inbox tasks,
	 * clears the route node statuses, then demotes and promotes the route.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @throws FrameworkException if the operation fails
	 */

	public void reStart(Context context) throws FrameworkException 
	{
		try {
			// Task deletion, attribute resets and the state change commit together. Any failure
			// aborts the transaction and rolls all of them back.
			ContextUtil.startTransaction(context, true);

			// remove all inbox tasks
			DomainObject taskObj = DomainObject.newInstance(context);
			// An empty list skips deletion. One DomainObject is reused for every task by resetting
			// its id.
			StringList taskIds = getInfoList(context, SELECT_ROUTE_TASK_ID);
			for(Iterator i = taskIds.iterator(); i.hasNext(); ) {
				String taskId = (String)i.next();
				taskObj.setId(taskId);
				taskObj.deleteObject(context);
			}


			// reset the completion date and approval statuses on all connections
			String routeTypePattern = TYPE_PERSON + "," + TYPE_ROUTE_TASK_USER;
			StringList objSelects = null;
			StringList relSelects = new StringList(1);
			relSelects.add("id[connection]");
			MapList results = expandSelect(context,
					RELATIONSHIP_ROUTE_NODE,
					routeTypePattern,
					objSelects,
					relSelects,
					false,
					true,
					(short)1,
					null,
					null,
					null,
					false);
			for(Iterator i = results.iterator(); i.hasNext(); ) {
				Map routeMap = (Map)i.next();
				DomainRelationship rc = DomainRelationship.newInstance(context, (String)routeMap.get("id[connection]"));
				HashMap attributeValues = new HashMap();
				// An empty string clears the completion date.
				attributeValues.put(ATTRIBUTE_ACTUAL_COMPLETION_DATE, "");
				attributeValues.put(ATTRIBUTE_APPROVAL_STATUS, "None");
				rc.setAttributeValues(context, attributeValues);
			}

			// reset the status of the route
			setAttributeValue(context, ATTRIBUTE_ROUTE_STATUS, "Not Started");

			// demote and promote the route
			demote(context);
			promote(context);

			ContextUtil.commitTransaction(context);
		}
		catch (Exception ex)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex.getMessage());
		}
	}


	/**
	 * Creates Task Escalation Notification
	 * @param context the eMatrix <code>Context</code> object
	 * @return void
	 * @throws Exception if the operation fails
	 */
	public static void performTaskEscalation( matrix.db.Context context, String[] args )
	throws Exception
	{
		boolean bContext = false;
		try
		{
			// This runs with the pushed context. bContext records that the push succeeded, so the
			// finally block pops only then.
			ContextUtil.pushContext(context);
			bContext = true;

			// The time is captured once, so every route and task in this run is compared against
			// the same instant.
			long currentTime       = System.currentTimeMillis();   

			Route route = new Route();

			String strExpTaskLead = SELECT_MEMBERSHIP_ACCESS + " == 'Project Lead'";
			String strExpProjOwner = SELECT_MEMBERSHIP_ACCESS + " == 'Project Owner'";

			String strPropValues = "";
			boolean bEnableMail = false;

			// Mails are sent only when this property equals "true", ignoring case.
			strPropValues = EnoviaResourceBundle.getProperty(context,"emxFramework.Routes.EnableMails");
			if("true".equalsIgnoreCase(strPropValues))
			{	
				bEnableMail = true;
			}

			// Get all the routes that are in process
			StringList objSelect = new StringList(2);
			objSelect.add("id");
			objSelect.add("physicalid");
			objSelect.add(SELECT_COMPANY);
			objSelect.add(SELECT_RECIPIENT);
			objSelect.add(SELECT_DAY_DELTA);
			objSelect.add(SELECT_HOURS_DELTA);
			objSelect.add("name");
			objSelect.add(SELECT_ATTRIBUTE_TITLE);
			objSelect.add("owner");
			objSelect.add("attribute[" + ATTRIBUTE_ROUTE_STATUS + "]");
			objSelect.add("to[" + RELATIONSHIP_ROUTE_SCOPE + "].from.id");
			objSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "|from.type=='" + TYPE_PROJECT_SPACE + "'].from.id");
			StringList relSelect = new StringList();
			relSelect.add(SELECT_RECIPIENT);
			relSelect.add(SELECT_DAY_DELTA);
			relSelect.add(SELECT_HOURS_DELTA);
			// Only routes in the In Process state are examined.
			String strBusCondition = "(current == '" + STATE_ROUTE_IN_PROCESS+"')";    
			MapList routeList = findObjects(context,
					TYPE_ROUTE, null, null, null,
					"*",
					strBusCondition, null, true,
					objSelect, (short) 0, null, null,
					relSelect);

			// For each route, handle its respective InboxTasks
			DebugUtil.debug("routes found ",routeList.toString());

			for (Iterator iter = routeList.iterator(); iter.hasNext();)
			{
				Map routeMap = (Map) iter.next();

				// Retrieve the route object id
				String objId               = (String)routeMap.get("id");
				Set emailSet               = new HashSet();
				DebugUtil.debug("Processing workspace: ", objId);

				MapList notifyMaps                           = null;
				Map     notifyMap                             = null;  
				String  contextUserFirstName        = null;
				String  contextUserLastName       = null;
				String  contextUserFullName        = "";

				// Retrieve the recipients, deltas, and scope of this route
				route.setId(objId);
				StringList recipientList      = (StringList)routeMap.get(SELECT_RECIPIENT);
				String routeStatus            = (String)routeMap.get("attribute[" + ATTRIBUTE_ROUTE_STATUS + "]");

				//Trying to avoid scheduling of alerts on Route 

				if(recipientList==null)
				{
					DebugUtil.debug("Route has no escalation requirements.");          
					continue;
				}

				StringList daysList = (StringList)routeMap.get(SELECT_DAY_DELTA);
				StringList hoursList = (StringList)routeMap.get(SELECT_HOURS_DELTA);
				DebugUtil.debug("Escalation recipients: ",recipientList.toString());
				DebugUtil.debug("Escalation days: ",daysList.toString());
				DebugUtil.debug("Escalation hours: ",hoursList.toString());
				String routeScope = (String)routeMap.get("to[" + RELATIONSHIP_ROUTE_SCOPE + "].from.id");
				// get the project (if any) that owns the Route
				String projectId = (String)routeMap.get("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.id");

				// Retrieve all the route tasks. These will not have a current state of COMPLETE.
				objSelect.clear();
				objSelect.add("id");
				objSelect.add("physicalid");
				objSelect.add("name");
				objSelect.add(InboxTask.SELECT_TITLE);
				objSelect.add(SELECT_SCHEDULED_COMPLETION_DATE);
				objSelect.add(SELECT_TASK_ASSIGNEE);
				objSelect.add(getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS));
				objSelect.add(getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_ACTION));
				// The route owner is selected only when some recipient row needs it, and only that
				// branch reads it.
				if (recipientList.contains("emxRouteOwner"))
					objSelect.add(SELECT_ROUTE_OWNER);

				String tempStr =null;

				// Only tasks not yet in the Complete state and not yet escalated are escalated.
				MapList routeTasks = route.getRelatedObjects(context,
						RELATIONSHIP_ROUTE_TASK,
						"*",
						objSelect,
						DomainConstants.EMPTY_STRINGLIST,    //relationship - select
						true,
						true,
						(short)1,
						"(current != '" + DomainConstants.STATE_INBOX_TASK_COMPLETE + "' && " + SELECT_ESCALATION_RECIPIENTS + " == '')",
						"",
						null,
						new Pattern(RELATIONSHIP_ROUTE_TASK),
						null);

				// Retrieve all related object routes


				SelectList objectSelects = new SelectList();
				objectSelects.add(SELECT_ID);
				objectSelects.add(SELECT_TYPE);
				objectSelects.add(SELECT_NAME);
				objectSelects.add(SELECT_ATTRIBUTE_TITLE);

				String nObjRouteRel = PropertyUtil.getSchemaProperty(context,"relationship_ObjectRoute");

				MapList relatedObjectRouteItem = route.getRelatedObjects(context, //Context
						nObjRouteRel,                            //relationship pattern
						"*",                                                            //object pattern
						objectSelects,                                                      //object selects
						null,                                                           //relationship selects
						true,                                                           //to direction
						false,                                                          //from direction
						(short)0,                                                       //recursion level
						null,                                                           //object where clause
						null,                                                               // relationship where clause
						0);

				// Sorting by name fixes the order of the four comma-separated strings below.
				// Position n in each string refers to the same object.
				relatedObjectRouteItem.addSortKey(SELECT_NAME, DomainConstants.SortDirection.ASCENDING.toString(), String.class.getSimpleName());
				relatedObjectRouteItem.sort();

				String objectRouteItem = "";
				String objtMainTypes = "";
				String objectRouteType = "";
				String objectTitle = "";

				for ( int i = 0; i < relatedObjectRouteItem.size(); i++ ) 
				{
					Map dataMp = (Map)relatedObjectRouteItem.get(i);

					// A separator is added before every entry but the first. No related objects
					// leaves all four strings empty.
					if(i > 0)
					{
						objectRouteItem += ", ";
						objtMainTypes += ", ";
						objectRouteType += ", ";
						objectTitle += ", ";
					}
					objectRouteItem += (String)dataMp.get(SELECT_NAME);
					objtMainTypes += (String)dataMp.get(SELECT_ID);
					objectRouteType += (String)dataMp.get(SELECT_TYPE);
					objectTitle += (String)dataMp.get(SELECT_ATTRIBUTE_TITLE);
				}

				// Send out notification to ANYONE who is late

				StringList workspaceLeads = null;
				StringList projectLeads = null;
				// among the route members check to see if any are Workspace Leads; only query for these members if 
				// recipient list has "Workspace Leads" as it is expensive to do so
				if (recipientList.contains("emxWorkspaceLeads") && UIUtil.isNotNullAndNotEmpty(routeScope)) 
				{ 
					Workspace workspace = new Workspace();

					objSelect.clear();
					objSelect.add("name");

					workspace.setId(routeScope);						
					MapList workspaceLeadsMap = workspace.getMembers(context, objSelect, null, null, strExpTaskLead, false);

					workspaceLeads = new StringList(workspaceLeadsMap.size());							
					for (Iterator i = workspaceLeadsMap.iterator(); i.hasNext(); ) 
					{
						Map map = (Map)i.next();
						workspaceLeads.add((String)map.get("name"));
					}
				}

				// find any Routes connected to the Project member(s) and notify any Project Lead(s)
				if (recipientList.contains("emxProjectLeads") && UIUtil.isNotNullAndNotEmpty(projectId)) 
				{
					DomainObject projectObj = DomainObject.newInstance(context);

					objSelect.clear();
					objSelect.add("name");

					// The route is connected to a Project Space so it is considered a Project Route. Find the Project members with Project Owner access
					projectObj.setId(projectId);

					MapList projectLeadsMap = projectObj.getRelatedObjects(context, 
							RELATIONSHIP_MEMBER,
							TYPE_PERSON,
							objSelect,
							EMPTY_STRINGLIST,
							false,
							true,
							(short)1,
							strExpProjOwner,
							"",
							null,
							null,
							null);

					projectLeads = new StringList(projectLeadsMap.size());							
					for (Iterator i = projectLeadsMap.iterator(); i.hasNext(); ) 
					{
						Map map = (Map)i.next();
						projectLeads.add((String)map.get("name"));
					}

				}

				String companyName = (String) routeMap.get(SELECT_COMPANY);
				DebugUtil.debug("Found the following Inbox Tasks: ",routeTasks.toString());

				for (Iterator iterator = routeTasks.iterator(); iterator.hasNext();)
				{
					// Recipients are collected per task across every escalation row that has
					// fired. When anyone was notified, the set's toString form (a bracketed,
					// comma-separated list) is stored on the task.
					emailSet = new HashSet();
					Map taskMap = (Map) iterator.next();
					// The shared route object is pointed at the inbox task. The Escalation
					// Recipients attribute below is then written on the task, not on the route.
					route.setId((String)taskMap.get("id"));
					String schedCompDate = (String) taskMap.get(SELECT_SCHEDULED_COMPLETION_DATE);
					// Tasks without a scheduled completion date cannot be escalated. When the
					// route is Stopped, every task is skipped.
					if (schedCompDate == null || schedCompDate.equals("") || routeStatus.equals("Stopped"))
						continue;

					for (int j = 0; j < recipientList.size(); j++)
					{
						// Index j pairs each recipient with its day and hour delta. All three
						// lists come from the same Task Escalation Message connections, so they
						// are read as being the same length and in the same order.
						String strDays  = (String) daysList.get(j);
						String strHours = (String) hoursList.get(j);

						long DUETime = eMatrixDateFormat.getJavaDate(schedCompDate).getTime();

						long DUETime1 =  DUETime;

						// Days and hours are turned into milliseconds and added to the due time.
						// The 60L makes the arithmetic long, so large day counts do not overflow
						// int. For example, days = 1 and hours = -2 give due + 86,400,000 -
						// 7,200,000, which is 22 hours after the due date. Negative deltas
						// therefore schedule the alert before the due date. A null or non-numeric
						// delta throws NumberFormatException, which ends the run for all remaining
						// routes.
						long notifyTime = DUETime + (Integer.parseInt(strDays)*60L*60*24*1000) + (Integer.parseInt(strHours)*60L*60*1000);   
						DebugUtil.debug("Notify Time(" + notifyTime + ") vs. Current Time(" + currentTime + ")");

						if (currentTime >= notifyTime)
						{                                     
							tempStr  = (String) recipientList.get(j);
							StringList mailList = null;
							boolean ifRoute = false;

							if("emxTaskAssignee".equals(tempStr))
							{
								// send notification to all Task Assignee(s) who should get a notification
								mailList = new StringList();
								mailList.add((String) taskMap.get(SELECT_TASK_ASSIGNEE));
							}
							else if("emxRouteOwner".equals(tempStr))
							{
								// send notification to the Route Owner if the recepient is RouteOwner
								mailList = new StringList();
								mailList.add((String) taskMap.get(SELECT_ROUTE_OWNER));
								ifRoute=true;
							}
							else if("emxWorkspaceLeads".equals(tempStr) && UIUtil.isNotNullAndNotEmpty(routeScope))
							{
								// send notification to all Workspace Lead(s) who should get a notification
								mailList = workspaceLeads;
							}
							else if("emxProjectLeads".equals(tempStr) && UIUtil.isNotNullAndNotEmpty(projectId))
							{
								// send notification to all Project Lead(s) who should get a notification
								mailList = projectLeads;
							}
							// mailList stays null for an unrecognised recipient keyword, or when
							// the route has no scope or project for the lead keywords. In that
							// case nothing is sent and nothing is recorded for this row.
							if(mailList != null)
							{
								DebugUtil.debug("Mail recipients: ", mailList.toString());
								//mailList is complete recipient list of route task, and emailSet is set of Recipient who have already received Email-notification  of this route task
								emailSet.addAll(mailList);
								boolean late = false;

								String strTitle = (String) taskMap.get(InboxTask.SELECT_TITLE);
								if(strTitle==null || strTitle.equals(""))
									strTitle = (String) taskMap.get("name");

								String subject = null;
								String message = null;

								// send notification email about any late Inbox Tasks
								if( Integer.parseInt(strDays) <=0 && Integer.parseInt(strHours) <= 0)
								{
									subject = "emxFramework.Beans.Workspace.EscalationSubject";
									message = "emxFramework.Beans.Workspace.EscalationMessage";
								}
								else
								{
									subject = "emxFramework.Beans.Workspace.LateEscalationSubject";
									message = "emxFramework.Beans.Workspace.LateEscalationMessage";
								}

								// Lateness is judged against the raw due date, not the shifted
								// notify time. An early reminder therefore carries late = false.
								if(currentTime > DUETime1) 
								{
									late = true;
								}

								ArrayList messageHolderList = new ArrayList();
								// The recipients are copied into a plain list for the 3D
								// notification call.
								mailList.forEach(mail -> messageHolderList.add(mail));
								StringList listObjIds = new StringList(1);
								listObjIds.add((String)taskMap.get("id"));
								// A mail failure is ignored so that the 3D notification and the
								// recipient record still happen.
								try
								{
									String subjectKeys[] = new String[] {"inboxTaskName"};
									String subjectValues[] = new String[] {strTitle};
									String bodyKeys[] = new String[] {"inboxTaskName", "inboxTaskAssignee", "inboxTaskDate"};
									String bodyValues[] = new String[] {strTitle,
											(String) taskMap.get(SELECT_TASK_ASSIGNEE),
											(String) taskMap.get(SELECT_SCHEDULED_COMPLETION_DATE)};


									MailUtil.sendNotification(context,
											mailList,
											null,
											null,
											subject,
											subjectKeys,
											subjectValues,
											message,
											bodyKeys,
											bodyValues,
											listObjIds,
											companyName,
											bEnableMail);
								}
								catch ( Exception e )
								{
								}

								/******* work 3D Optimization Start ***************************/

								Map tempTaskMap = new HashMap();
								tempTaskMap.put("ROUTE_ID", (String)routeMap.get("physicalid"));
								tempTaskMap.put("ROUTE_NAME", (String)routeMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
								tempTaskMap.put("ROUTE_OWNER", (String)routeMap.get("owner"));
								tempTaskMap.put("TASK_ID", (String)taskMap.get("physicalid"));
								tempTaskMap.put("TASK_NAME", strTitle);
								tempTaskMap.put("TASK_ACTION", (String)taskMap.get(getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_ACTION)));
								tempTaskMap.put("TASK_INSTRUCTION", (String)taskMap.get(getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS)));
								tempTaskMap.put("DUE_DATE", (String) taskMap.get(SELECT_SCHEDULED_COMPLETION_DATE));
								tempTaskMap.put("ROUTE_CONTENT_IDS", objtMainTypes);
								tempTaskMap.put("ROUTE_CONTENT_TYPES", objectRouteType);
								tempTaskMap.put("ROUTE_CONTENT_TITLES", objectTitle);
								tempTaskMap.put("ROUTE_CONTENTS", objectRouteItem);
								tempTaskMap.put("TASK_ASSIGNEE", (String) taskMap.get(SELECT_TASK_ASSIGNEE));
								tempTaskMap.put("SENDER_USER", context.getUser());
								String strICode = getInterfaceAttribute(context,objId);
								RouteTaskNotification _3dNotification = RouteTaskNotification.getInstance(context,objectRouteType,strICode);

								_3dNotification.sendTaskEscalation3DNotification(context, tempTaskMap, messageHolderList, late, ifRoute);

								/****** work 3D Optimization End ****************************/
							}
						}
					}
					if(emailSet.size()>0){
						route.setId((String)taskMap.get("id"));
						String strEmailSet = emailSet.toString();
						route.setAttributeValue(context, DomainObject.ATTRIBUTE_ESCALATION_RECIPIENTS, strEmailSet);
					}
				}

			}
		}
		catch (Exception ex)
		{
			//Report error
			System.out.println("exception " + ex);
		}finally{

			if(bContext)
			{
				ContextUtil.popContext(context);
				bContext = false;
			}
		}
	}


  // Connects the route to the object with the given id and sets the route's scope
  // from the object's type.
  public static void routeWithScope(Context context, String objId, String routeID, Hashtable route_base_policy) throws FrameworkException{

      Route route = new Route();
    route.setId(routeID);
    // The originator is stamped before objId is checked, so even a route with no object gets it.
    // The method then returns without scope, connections or the person link.
    route.setAttributeValue(context, ATTRIBUTE_ORIGINATOR, context.getUser());

      if(UIUtil.isNullOrEmpty(objId))
         return;

    // The type checks below set exactly one of the add flags, and that flag picks which connect
    // block runs after the route is opened.
    boolean addToCurrentContext = false;
    boolean addToTaskWorkspace = false;
    String vaultoid = "";
    String workspaceid = "";

    boolean addToDocumentVault = false;
    boolean addToFolderVault = false;
    boolean addMeetingFlag = false;

          DomainObject parentobj = DomainObject.newInstance(context);
          Workspace ws = new Workspace();
          WorkspaceVault wv = new WorkspaceVault();

          Map topLevelVaultMap = new HashMap();
          DomainObject teamObj    = null;
    try {
    String tempWorkspaceId =null ;
    String currentElement = "";
    String workspaceVaultId =null;
          String teamWorkspaceID ="";
          String topLevelVaultID = "";
    boolean addToProjectSpace=false;
          boolean addToOtherProject = false;
          // Type picks the branch. Policy and current are read only by the other-object branch.
          StringList sl = new StringList(5);
          sl.add(SELECT_TYPE);
          sl.add(SELECT_VAULT);
          sl.add(SELECT_POLICY);
          sl.add(SELECT_CURRENT);

    parentobj.setId(objId);
    Map objDataMap = parentobj.getInfo(context, sl);
    String objectType = (String)objDataMap.get(SELECT_TYPE);
    String revision = (String)objDataMap.get(SELECT_REVISION);
          String objVaultName = (String)objDataMap.get(SELECT_VAULT);
          // This is the admin kind passed to getAliasForAdmin, not a policy name.
          String policyType = "Policy";

          /*
           * If routing to project
           */
          if (objectType.equals(DomainObject.TYPE_PROJECT))
      {
        addToCurrentContext = true;
        workspaceid = objId;

      }
      /*
       * If routing to folder
       */
          else if (mxType.isOfParentType(context, objectType, DomainObject.TYPE_PROJECT_VAULT))
          {
        addToFolderVault = true;
        WorkspaceVault vaultObj = new WorkspaceVault(objId);
        StringList stList = new StringList();
        stList.add(DomainConstants.SELECT_ID);
        // A folder's workspace is the one owning its top-level vault, reached through Workspace
        // Vaults from that vault.
        Map topVaultMap=vaultObj.getTopLevelVault(context,stList);
              topLevelVaultID =(String)topVaultMap.get(DomainConstants.SELECT_ID);
        vaultObj.setId(topLevelVaultID);
        workspaceid= vaultObj.getInfo(context, "to["+DomainObject.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");

      }
      /*
       * If routing to project space or template
       */
      else if(objectType.equals(DomainObject.TYPE_PROJECT_SPACE) || objectType.equals(DomainObject.TYPE_PROJECT_TEMPLATE))
      {
        addToProjectSpace = true;
        workspaceid = objId;
      }
      /*
       * If routing to document , folder ,task or  to other objects
       */
      else if (objectType.equals(DomainObject.TYPE_DOCUMENT))
      {

                  addToDocumentVault = true;

                  String documentSelect1 = "to["+DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS+"].from.id";
                  String meetingSelect1 = new StringBuffer("to[").append(DomainObject.RELATIONSHIP_MEETING_ATTACHMENTS).append("].from.id").toString();
                  String messageSelect1 = new StringBuffer("to[").append(DomainObject.RELATIONSHIP_MESSAGE_ATTACHMENTS).append("].from.id").toString();
                  StringList slParentList = new StringList(3);
                  slParentList.add(documentSelect1);
                  slParentList.add(messageSelect1);
                  slParentList.add(meetingSelect1);

                  int size =0;
                  StringList sList = new StringList();
                  Map parentMap = parentobj.getInfo(context, slParentList);

                  // Only the first vaulted-documents parent, at index 0, is used, even when the
                  // document sits in several folders.
                  sList =(StringList)parentMap.get(documentSelect1);
                  if(sList !=null )
                  {
                      workspaceVaultId = (String)sList.elementAt(size);
                  }
                  // The select strings are overwritten with the returned ids. Both map keys are
                  // read before either is replaced.
                  meetingSelect1 = (String)parentMap.get(meetingSelect1);
                  messageSelect1 = (String)parentMap.get(messageSelect1);
                  if(workspaceVaultId != null && !"".equals(workspaceVaultId)) {
              WorkspaceVault vaultObj = new WorkspaceVault(workspaceVaultId);
              StringList stList = new StringList();
              stList.add(DomainConstants.SELECT_ID);
              Map topVaultMap=vaultObj.getTopLevelVault(context,stList);
                      topLevelVaultID =(String)topVaultMap.get(DomainConstants.SELECT_ID);
              vaultObj.setId(topLevelVaultID);
                      workspaceid = vaultObj.getInfo(context, "to["+DomainObject.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");
          }else if(workspaceVaultId != null && !"".equals(workspaceVaultId)){

              if(messageSelect1 != null && !"".equals(messageSelect1)) {
                  WorkspaceVault wVault = (WorkspaceVault) DomainObject.newInstance(context, DomainObject.TYPE_WORKSPACE_VAULT);
                  Document doc = (Document) DomainObject.newInstance(context, parentobj, "Team");
                  workspaceid= doc.getWorkspaceId(context);
                  DomainObject workspace = DomainObject.newInstance(context, workspaceid);
                  if(DomainObject.TYPE_WORKSPACE_VAULT.equals(workspace.getInfo(context, DomainConstants.SELECT_TYPE))){
                      wVault.setId(workspaceid);
                      StringList stList = new StringList(DomainConstants.SELECT_ID);
                      Map topVaultMap = wVault.getTopLevelVault(context, stList);
                      topLevelVaultID = (String) topVaultMap.get(DomainConstants.SELECT_ID);
                      wVault.setId(topLevelVaultID);
                      workspaceid = wVault.getInfo(context, new StringBuilder().append("to[").append(WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS).append("].from.id").toString());
                      addMeetingFlag = true;
                  }
              } else if(meetingSelect1 != null && !"".equals(meetingSelect1)){
                  DomainObject meetingObj = DomainObject.newInstance(context);
                  meetingObj.setId(meetingSelect1);
                  workspaceid =meetingObj.getInfo(context, new StringBuilder().append("to[").append(DomainObject.RELATIONSHIP_MEETING_CONTEXT).append("].from.to[").append(DomainObject.RELATIONSHIP_PROJECT_MEMBERS).append("].from.id").toString());
              }
          } else {

                // A document outside any folder leaves workspaceid empty, so no workspace scope is
                // added for it below.
                workspaceVaultId = parentobj.getInfo(context, "to["+DomainObject.RELATIONSHIP_VAULTED_OBJECTS_REV2+"].from.id");
            }


      }
          else if (objectType.equals(DomainObject.TYPE_INBOX_TASK))
      {
                  addToTaskWorkspace = true;

                  // Get the route scope id of the task's route

                  String workspaceSelect = "from["+DomainObject.RELATIONSHIP_ROUTE_TASK+"].to.to["+DomainObject.RELATIONSHIP_ROUTE_SCOPE+"].from.id";
                  // This walks from the task through Route Task to its route, then back through
                  // Route Scope to that route's scope object.
                  workspaceid = parentobj.getInfo(context, workspaceSelect);


                  // Get Type of Object connected through relationship RELATIONSHIP_ROUTE_SCOPE
                  // if the object is type project, take the workspace id from the result
                  // of the relationship query, otherwise take the workspace of its top
                  // level vault.

                  if(workspaceid != null && !workspaceid.equals(""))
                  {
                      // A project scope is used as is. Any other scope is treated as a folder and
                      // resolved to the workspace of its top-level vault.
                      DomainObject routeScopeObj = DomainObject.newInstance(context, workspaceid);
                      String type = routeScopeObj.getType(context);
                      if (type.equals(DomainObject.TYPE_PROJECT))
                      {
                      workspaceid = workspaceid;
    }else
                      {
                          teamObj = DomainObject.newInstance(context, workspaceid, "Team");
                          StringList stList = new StringList();
                          stList.add(DomainConstants.SELECT_ID);
                          Map topVaultMap=((WorkspaceVault)teamObj).getTopLevelVault(context,stList);
                          topLevelVaultID =(String)topVaultMap.get(DomainConstants.SELECT_ID);

                          teamObj.setId(topLevelVaultID);
                          workspaceid = teamObj.getInfo(context, "to["+DomainObject.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");
    }
                  }
    }
      else {
          addToOtherProject=true;
          // Other objects take as folder the parent reached through Vaulted Objects. That id
          // decides nothing later in this method.
          workspaceVaultId = parentobj.getInfo(context, "to["+DomainObject.RELATIONSHIP_VAULTED_OBJECTS+"].from.id");
      }
      // The route stays open across all connects below and is closed only after the person link.
      route.open(context);

            // With no map the purpose is written as an empty value on every Object Route
            // relationship made below.
            String routeBasePurpose="";
            if(route_base_policy!=null)
      {
              routeBasePurpose=(String)route_base_policy.get("routeBasePurpose");
      }
          /*
           * If routing to project
           */
      if(addToCurrentContext)
      {

        ws.setId(objId);
        route.addRoute(context, ws);
      }
      /*
       * If routing to folder
       */
          if(addToFolderVault)
          {

                wv.setId(objId);
        route.addRoute(context, wv);
      }

      /*
       * If routing to document
       */
          if(addToDocumentVault)
          {
              BusinessObject boParent = new BusinessObject(objId);
              boParent.open(context);

        // Base policy, purpose and base state all go on the Object Route relationship, not on the
        // route.
        AttributeList attrList = new AttributeList(4);

        // The policy is stored by its symbolic alias, not by its name.
        String policyAlias = FrameworkUtil.getAliasForAdmin(context, "Policy", boParent.getPolicy().toString(), true);
        Attribute basePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), policyAlias);
        attrList.add(basePolicy);
                Attribute basePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
        attrList.add(basePurpose);


        // The requested base state is read from route_base_policy using the object id as the key.
        String stateName   = FrameworkUtil.reverseLookupStateName(context,boParent.getPolicy().toString(),(String)route_base_policy.get(objId));
              // A base state is recorded only when it resolves and the user may promote the
              // object. Otherwise "Ad Hoc" is stored.
              if (UIUtil.isNotNullAndNotEmpty(stateName) && FrameworkUtil.hasAccess(context, new BusinessObject(objId), "promote")) {
            Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), stateName);
            attrList.add(baseState);
        } else {
            Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), "Ad Hoc");
            attrList.add(baseState);
        }
        Relationship relationship = null;

        // The connects and attribute writes below run under the pushed context. This push must
        // stay paired with the pop after setAttributeValues.
        ContextUtil.pushContext(context);
                  relationship = route.connect(context,new RelationshipType(RELATIONSHIP_OBJECT_ROUTE),false,boParent);

              // Scope precedence is the document's own folder, then the message vault, then the
              // workspace. The folder here is the immediate one, not the top-level vault.
              if(workspaceVaultId != null && !"".equals(workspaceVaultId)) {
              wv.setId(workspaceVaultId);
              route.addRoute(context, wv);
          }
          else if(addMeetingFlag) {
              wv.setId(topLevelVaultID);
              route.addRoute(context, wv);
          }
          else {
                      if(!"".equals(workspaceid)){
                          ws.setId(workspaceid);
                  route.addRoute(context, ws);
              }
          }
        relationship.setAttributeValues(context, attrList);
        ContextUtil.popContext(context);

      }
          // when routing to task, connect the route as subroute of the task and add it to the task's workspace
          if(addToTaskWorkspace )
          {
        // The task is reopened as a Team instance and connected through Task Subroute, making the
        // route a subroute of the task.
        teamObj = DomainObject.newInstance(context, objId, "Team");
        route.connect(context, new RelationshipType(RELATIONSHIP_TASK_SUBROUTE), false, teamObj);
        if(workspaceid != null && !workspaceid.equals("")){
        ws.setId(workspaceid);
        ws.open(context);
        route.addRoute(context, ws);
        // These closes run only when a workspace scope was found.
        teamObj.close(context);
        ws.close(context);
      }
      }

          if(addToProjectSpace)
          {

        BusinessObject boParent = new BusinessObject(objId);
        boParent.open(context);

        // This block writes the same three attributes as the document block, but connects to
        // parentobj.
        AttributeList attrList = new AttributeList(3);
                Attribute basePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
        attrList.add(basePurpose);

        String policyAlias = FrameworkUtil.getAliasForAdmin(context, "Policy", boParent.getPolicy().toString(), true);
        Attribute basePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), policyAlias);
        attrList.add(basePolicy);

        String stateName   = FrameworkUtil.reverseLookupStateName(context,boParent.getPolicy().toString(),route_base_policy == null ? null : (String)route_base_policy.get(objId));
              if (UIUtil.isNotNullAndNotEmpty(stateName) && FrameworkUtil.hasAccess(context, new BusinessObject(objId), "promote")) {
            Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), stateName);
            attrList.add(baseState);
        } else {
            Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), "Ad Hoc");
            attrList.add(baseState);
        }

        Relationship relationship = null;
        ContextUtil.pushContext(context);
        try {
                  relationship = route.connect(context,new RelationshipType(RELATIONSHIP_OBJECT_ROUTE),false,parentobj);
        try
        {
        relationship.setAttributes(context, attrList);
        }catch(MatrixException e){}
        } finally {
        ContextUtil.popContext(context);
        }

      }

          if(addToOtherProject)
          {
            AttributeList attrList = new AttributeList(4);
              String policyAlias = FrameworkUtil.getAliasForAdmin(context, policyType, (String)objDataMap.get(SELECT_POLICY), true);
              Attribute basePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), policyAlias);
              attrList.add(basePolicy);
                    Attribute basePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
              attrList.add(basePurpose);
              String bo_state    = "";

              // Without promote access the base state is "Ad Hoc". With access, the current state
              // is mapped to its symbolic name, and no base state is written if that lookup is
              // empty.
              if(!FrameworkUtil.hasAccess(context, new BusinessObject(objId), "promote")) {
                  String stateName = "Ad Hoc";
                  Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), stateName);
              attrList.add(baseState);
              } else {
                  String  stateName   = FrameworkUtil.reverseLookupStateName(context, (String)objDataMap.get(SELECT_POLICY),(String)objDataMap.get(SELECT_CURRENT));
                  if (UIUtil.isNotNullAndNotEmpty(stateName)) {
                      Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), stateName);
              attrList.add(baseState);
          }
              }

              Relationship relationship = null;
              // Like the blocks above, this connect and attribute write run under the pushed
              // context and must end at the pop.
              ContextUtil.pushContext(context);
              try {
              relationship = route.connect(context,new RelationshipType(RELATIONSHIP_OBJECT_ROUTE),false,parentobj);

              try {
                  relationship.setAttributes(context, attrList);
              } catch(MatrixException e) {
              }
              } finally {
              ContextUtil.popContext(context);
              }
          }

      //	Connect to Person

          Person person = Person.getPerson(context);
          // Every routed object reaches this point, so the current user's person is always linked
          // to the route once the branches have run.
          route.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_PROJECT_ROUTE), true, person);
          route.close(context);

      }
      catch(Exception e){
          // Every exception, including a FrameworkException, is rethrown with only its message.
          // The original cause and stack trace are not kept.
          final String finalExcep = e.getMessage();
        throw new FrameworkException(finalExcep);
      }
  }


    /**
     * Create a <code>Route</code> for the given object within the given scope
     * @param context The ematrix <code>Context</code> object
     * @param objectId the ID of the object the route is associated with
     * @param routeName the name of the route
     * @param description the route description
     * @param autoNameRoute True to cause the route to be automatically numbered
     * @param topLevelMap the route base purpose under the "routeBasePurpose" key and the base
     *          state keys of objects indexed on their object IDs
     * @throws FrameworkException if operation fails
     * @return a <code>Map</code> of key-value pairs where the routeId is indexed on a "routeId" key; if there is an associated
     *      workspaceId, it is indexed on a "workspaceId" key otherwise it is an empty String; <code>Map</code> could be empty
     */
    public static HashMap createRouteWithScope(Context context, String objectId,
                                          String routeName, String description,
                                          boolean autoNameRoute,
                                          Hashtable topLevelMap)
        throws FrameworkException
    {
        DomainObject dObj = DomainObject.newInstance(context);
        DomainObject meetingObj = DomainObject.newInstance(context);
        Workspace workspace = new Workspace();
        WorkspaceVault projectVault = new WorkspaceVault();
        Route route = new Route();
        HashMap returnMap = new HashMap();
        BusinessObject routeBusinessObject = null;
        String tempStr = "";
        String workspaceId = "";
        String routeId = "";
        String documentVaultId = "";
        String topVaultId = "";
        String originator = context.getUser();
        String routeState = "";
        String routeBasePolicy = "";
        boolean isProject = false;
        boolean isProjectVault = false;
        boolean isDocument = false;
        boolean isInboxTask = false;
        boolean isProjectSpace = false;
        boolean isOther = false;
        boolean isTopVault = false;
        String requiresESign = "False";
        String requiresESignOption = "None";
        try
        {
            // fetch the requires e-sign option
            try
            {
                // Reads the system-wide e-sign setting. If the expression is missing, empty or
                // fails to read, the option becomes "None" and routes are created with e-sign set
                // to "False".
                requiresESignOption = MqlUtil.mqlCommand(context,
                                                    "list expression $1 " +
                                                    "select $2 dump",
                                                    "ENXESignRequiresESign", "value");
                if(UIUtil.isNullOrEmpty(requiresESignOption))
                {
                    requiresESignOption = "None";
                }
            }
            catch (Exception e)
            {
                requiresESignOption = "None";
            }

            // A null or empty objectId creates nothing, and the caller receives an empty map.
            if (objectId != null && !objectId.equals(""))
            {
                dObj.setId(objectId);

                String objectType = "";
                String routePolicy = "";
                String routeVault = "";
                objectType = dObj.getType(context);
                routePolicy = new Policy(DomainObject.POLICY_ROUTE).getFirstInSequence(context);
                // The route is created in the same vault as the object it is associated with.
                routeVault = dObj.getInfo(context, "vault");

                // determine the scope of the route from the type of the given object

                if (objectType.equals(DomainObject.TYPE_PROJECT))
                {
                    isProject = true;
                    workspaceId = objectId;
                }
                else if (mxType.isOfParentType(context, objectType, DomainObject.TYPE_PROJECT_VAULT))
                {
                    isProjectVault = true;
                    WorkspaceVault topLevelVault = new WorkspaceVault(objectId);
                    StringList objSelects = new StringList();
                    objSelects.add("id");
                    // A folder may be nested, so the lookup walks up to the top-level folder. Only
                    // that folder's Workspace Vaults connection leads to the workspace.
                    topLevelVault.setId((String)((topLevelVault.getTopLevelVault(context, objSelects)).get("id")));
                    workspaceId = topLevelVault.getInfo(context, "to[" + DomainObject.RELATIONSHIP_WORKSPACE_VAULTS + "].from.id");
                }
                else if (objectType.equals(DomainObject.TYPE_PROJECT_SPACE))
                {
                    isProjectSpace = true;
                    workspaceId = objectId;
                }
                else if (objectType.equals(DomainObject.TYPE_DOCUMENT))
                {
                    isDocument = true;

                    String relPrefix = "to[";
                    String relPostfix = "].from.id";
                    StringBuffer vaultDocRel = new StringBuffer(64);
                    vaultDocRel.append(relPrefix).append(DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS);
                    vaultDocRel.append(relPostfix);

                    StringBuffer msgAttRel = new StringBuffer(64);
                    msgAttRel.append(relPrefix).append(DomainObject.RELATIONSHIP_MESSAGE_ATTACHMENTS);
                    msgAttRel.append(relPostfix);

                    StringBuffer meetingAttRel = new StringBuffer(64);
                    meetingAttRel.append(relPrefix).append(DomainObject.RELATIONSHIP_MEETING_ATTACHMENTS);
                    meetingAttRel.append(relPostfix);

                    StringList objSelects = new StringList(3);
                    objSelects.add(vaultDocRel.toString());
                    objSelects.add(msgAttRel.toString());
                    objSelects.add(meetingAttRel.toString());

                    Map rel = dObj.getInfo(context, objSelects);
                    Object obj = null;
                    int indx = 0;
                    StringList projVaultId = new StringList();

                    // If the document is attached to a vault then get the workspaceVaultId
                    projVaultId = (StringList)(rel.get(vaultDocRel.toString()));
                    // Only the first connected folder is used. A document filed in several folders
                    // is scoped to whichever comes first.
                    if(projVaultId != null)
                    {
                        obj = projVaultId.elementAt(indx);
                        documentVaultId = (String) obj;
                    }

                    String meetingId = (String)(rel.get(meetingAttRel.toString()));
                    String messageId = (String)(rel.get(msgAttRel.toString()));
                    if(documentVaultId != null && !("".equals(documentVaultId)))
                    {
                        WorkspaceVault documentVault = new WorkspaceVault(documentVaultId);
                        StringList objSelects1 = new StringList();
                        objSelects1.add("id");
                        // Using Id get top level project vault
                        documentVault.setId((String)((documentVault.getTopLevelVault(context, objSelects1)).get("id")));
                        // Using top level vault id get workspaceId
                        workspaceId = documentVault.getInfo(context, "to[" + DomainObject.RELATIONSHIP_WORKSPACE_VAULTS + "].from.id");
                    }
                    else
                       if((messageId != null && !("".equals(messageId))) || (meetingId != null && !("".equals(meetingId))))
                       {
                    	 
                           if(messageId != null && !("".equals(messageId)))
                       {
                           WorkspaceVault messageVault = (WorkspaceVault)DomainObject.newInstance(context, DomainObject.TYPE_WORKSPACE_VAULT);
                           workspaceId = ((Document)DomainObject.newInstance(context, dObj, "Team")).getWorkspaceId(context);
                           DomainObject worspaceObj = DomainObject.newInstance(context, workspaceId);
                           String type = worspaceObj.getType(context);
                           if(type.equals(DomainObject.TYPE_WORKSPACE_VAULT))
                           {
                               //workspaceId is WorkspaceVault Id
                               // So assign WorkspaceVaultId to the messageVault
                              messageVault.setId(workspaceId);
                              StringList objSelects1 = new StringList();
                              objSelects1.add("id");
                              topVaultId = (String) ((messageVault.getTopLevelVault(context, objSelects1)).get("id"));
                              messageVault.setId(topVaultId);
                              workspaceId = messageVault.getInfo(context, "to[" + WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS + "].from.id");
                              isTopVault = true;
                           }
                       }
                               else
                       {
                           if(meetingId != null && !("".equals(meetingId)))
                           {
                              meetingObj.setId(meetingId);
                              workspaceId = meetingObj.getInfo(context, "to[" + DomainObject.RELATIONSHIP_MEETING_CONTEXT + "].from." + "to[" + DomainObject.RELATIONSHIP_PROJECT_MEMBERS + "].from.id");
                           }
                       }
                    }
                    else
                    {
                        // A document with no Vaulted Documents folder takes its folder from the
                        // Vaulted Objects Rev2 connection. That folder is then used when the route
                        // is added to a container.
                        documentVaultId = dObj.getInfo(context, "to[" + DomainObject.RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.id");
                    }

                }
                else if (objectType.equals(DomainObject.TYPE_INBOX_TASK))
                {
                   isInboxTask = true;
                   // A subroute created from an inbox task inherits the route scope of the task's
                   // parent route. It has no workspace when that route has no scope.
                   tempStr = dObj.getInfo(context, "from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.to[" + DomainObject.RELATIONSHIP_ROUTE_SCOPE + "].from.id");
                   if (tempStr != null && !tempStr.equals(""))
                   {
                       final DomainObject workspaceDomainObject = DomainObject.newInstance(context, tempStr);
                       workspaceId = tempStr;
                   }
                   else
                   {
                       workspaceId = "";
                   }
                }
                else
                {
                    // any other object type seeds the route without a workspace
                    isOther = true;

                    tempStr = dObj.getInfo(context, "to[" + DomainObject.RELATIONSHIP_VAULTED_OBJECTS + "].from.id");
                }

                // read the base purpose of the route
                String routeBasePurpose = "";
                // A null map leaves the purpose empty here and no base state is read from it in
                // the document, Project Space and other branches.
                if(topLevelMap != null)
                {
                    routeBasePurpose = (String)topLevelMap.get("routeBasePurpose");
                }

                // create the route
                routeBusinessObject = createRouteObject(
                                          context,
                                          routeName, autoNameRoute,
                                          dObj,
                                          routePolicy, routeVault
                                      );
                routeId = routeBusinessObject.getObjectId();
                // The map is filled as soon as the route exists, so a failure later in this method
                // still leaves it set. workspaceId is "" when no workspace was resolved.
                returnMap.put("routeId", routeId);
                returnMap.put("workspaceId", workspaceId);
                route.setId(routeId);

                // Approval and standard routes require e-sign when e-sign is required for all
                if(("Approval".equalsIgnoreCase(routeBasePurpose) ||
                    "Standard".equalsIgnoreCase(routeBasePurpose)) &&
                    "All".equalsIgnoreCase(requiresESignOption))
                {
                    requiresESign = "True";
                }

                AttributeList routeAttributes = new AttributeList(4);
                String requiresESignProperty = PropertyUtil.getSchemaProperty(context, "attribute_RequiresESign");
                // The originator is always the logged-in user, never the owner of the scoped
                // object.
                Attribute originatorAttribute = new Attribute(new AttributeType(ATTRIBUTE_ORIGINATOR), originator);
                Attribute originatorRequiresESignProperty = new Attribute(new AttributeType(requiresESignProperty), requiresESign);

                routeAttributes.add(originatorAttribute);
                routeAttributes.add(originatorRequiresESignProperty);

                // set attributes on route
                route.setAttributes(context, routeAttributes);
                route.setDescription(context, description);
                route.open(context);

                if (isProject)
                {
                    workspace.setId(objectId);
                    route.addRoute(context, workspace);
                }

                if (isProjectVault)
                {
                    projectVault.setId(objectId);
                    route.addRoute(context, projectVault);
                }


                if (isDocument)
                {
                    Relationship rel = null;
                    AttributeList attList = null;
                    BusinessObject ownerObj = new BusinessObject(objectId);
                    ownerObj.open(context);

                    // The base policy is stored as its symbolic alias rather than the policy's
                    // actual name.
                    String basePolicy = ownerObj.getPolicy().toString();
                    attList = new AttributeList(4);
                    basePolicy = FrameworkUtil.getAliasForAdmin(context, "Policy", basePolicy, true);
                    Attribute attrBasePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), basePolicy);
                    attList.add(attrBasePolicy);

                    //Add the base purpose
                    Attribute attrBasePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
                    attList.add(attrBasePurpose);

                    String baseState = "";

                    // topLevelMap is keyed by object ID, and the value for this document is
                    // resolved against its policy to give the route base state.
                    baseState = FrameworkUtil.reverseLookupStateName(context, ownerObj.getPolicy().toString(), topLevelMap == null ? null : (String)topLevelMap.get(ownerObj.getObjectId()));

                    // Add the base state attribute
                    if(UIUtil.isNotNullAndNotEmpty(baseState) && FrameworkUtil.hasAccess(context, new BusinessObject(objectId), "promote")) {
                        Attribute attrBaseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), baseState);
                        attList.add(attrBaseState);
                    }
                    else {
                        Attribute attrBaseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), "Ad Hoc");
                        attList.add(attrBaseState);
                    }

                    rel = null;

                    // The Object Route connection is made under the pushed context and reverted
                    // straight away, so the route is connected even if the user lacks access to do
                    // it directly.
                    ContextUtil.pushContext(context);
                    rel = route.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_OBJECT_ROUTE), false, ownerObj);
                    // Revert to owner's context
                    ContextUtil.popContext(context);

                    ownerObj.close(context);

                    // Add the route to the document's folder or workspace
                    if(documentVaultId != null && !("".equals(documentVaultId)))
                    {
                        projectVault.setId(documentVaultId);
                        route.addRoute(context, projectVault);
                    }
                    else
                        if(isTopVault)
                        {
                            projectVault.setId(topVaultId);
                            route.addRoute(context, projectVault);
                        }
                        else
                            if(!"".equals(workspaceId))
                            {
                                workspace.setId(workspaceId);
                                route.addRoute(context, workspace);
                            }

                    // The base policy, purpose and state are written under the pushed context. A
                    // MatrixException here leaves the connection without them, and creation still
                    // goes on.
                    try
                    {
                        ContextUtil.pushContext(context);
                        rel.setAttributes(context, attList);
                    }
                    catch (MatrixException ex)
                    {
                        // ignore
                    }
                    finally
                    {
                        // Revert to Access Context
                    	ContextUtil.popContext(context);
                    }
                }

                if (isInboxTask)
                {

                    // Create a relationship between the Inbox Task and the main Route
                    DomainObject inboxTask = DomainObject.newInstance(context, objectId, "Team");
                    // This links the new route to the inbox task as its subroute. The workspace
                    // step only runs when the parent route had a scope.
                    route.connect(context,
                                  new RelationshipType(RELATIONSHIP_TASK_SUBROUTE),
                                  false, // toward
                                  inboxTask);

                    if (workspaceId != null && !workspaceId.equals(""))
                    {
                        workspace.setId(workspaceId);
                        workspace.open(context);
                        // Add the Route to the workspace
                        route.addRoute(context, workspace);
                        inboxTask.close(context);
                        workspace.close(context);
                    }
                }
                if (isProjectSpace)
                {
                    BusinessObject ownerObj = new BusinessObject(objectId);
                    ownerObj.open(context);

                    Relationship objectRoute = null;
                    AttributeList attList = new AttributeList(3);

                    //Add the base purpose
                    Attribute attrBasePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
                    attList.add(attrBasePurpose);

                    String basePolicy = ownerObj.getPolicy().toString();
                    basePolicy = FrameworkUtil.getAliasForAdmin(context, "Policy", basePolicy, true);
                    Attribute attrBasePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), basePolicy);
                    attList.add(attrBasePolicy);

                    String baseState = "";

                    // Unlike documents and other objects, a Project Space gets no promote check
                    // and no "Ad Hoc" fallback. When the state does not resolve, the base state
                    // attribute is simply left off.
                    baseState = FrameworkUtil.reverseLookupStateName(context, ownerObj.getPolicy().toString(), topLevelMap == null ? null : (String)topLevelMap.get(objectId));

                    // Add the base state attribute
                    if(baseState != null && !baseState.equals(""))
                    {
                         attrBasePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), baseState);
                         attList.add(attrBasePolicy);
                    }

                    objectRoute = null;
                    // Connect the Project Space and Route
                    ContextUtil.pushContext(context);
                    objectRoute = route.connect(context, new RelationshipType(RELATIONSHIP_OBJECT_ROUTE), false, dObj);

                    try
                    {
                        objectRoute.setAttributes(context, attList);
                    }
                    catch (MatrixException ex)
                    {
                        // ignore
                    }

                    // Revert to Access Context
                    ContextUtil.popContext(context);
                }

                if (isOther)
                {
                    AttributeList attList = new AttributeList(4);
                    String basePolicy = dObj.getInfo(context, "policy");
                    basePolicy = FrameworkUtil.getAliasForAdmin(context, "Policy", basePolicy, true);
                    Attribute attrBasePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), basePolicy);
                    attList.add(attrBasePolicy);

                    //Add the base purpose
                    Attribute attrBasePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
                    attList.add(attrBasePurpose);

                    Attribute attrBaseState;
                    String baseState = "";

                    // Without promote access the state is not looked up at all, and the route is
                    // "Ad Hoc". With access but no resolvable state, no base state attribute is
                    // written.
                    if(!FrameworkUtil.hasAccess(context, new BusinessObject(objectId), "promote"))
                    {
                        attrBaseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), "Ad Hoc");
                        attList.add(attrBaseState);
                    }
                    else
                    {
                        baseState = FrameworkUtil.reverseLookupStateName(context, dObj.getInfo(context, "policy"), topLevelMap == null ? null : (String)topLevelMap.get(dObj.getInfo(context, "id")));

                        if(UIUtil.isNotNullAndNotEmpty(baseState))
                        {
                            attrBaseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), baseState);
                            attList.add(attrBaseState);
                        }
                    }

                    Relationship objectRoute = null;
                    // Connect the Owner Object and Route with modifications
                    ContextUtil.pushContext(context);
                    objectRoute = route.connect(context, new RelationshipType(RELATIONSHIP_OBJECT_ROUTE), false, dObj);
                    try
                    {
                    	objectRoute.setAttributes(context, attList);
                    }
                    catch (MatrixException ex)
                    {
                        // ignore
                    }

                    // Revert to Access Context
                    ContextUtil.popContext(context);
                }

                // Associate Route with Person
                Person person = Person.getPerson(context);
                // Every created route, whatever its scope, is also connected to the current user
                // through Project Route.
                route.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_PROJECT_ROUTE), true, person);
                route.close(context);
            }
        }
        catch (Exception ex)
        {
            // Any failure is rethrown as a FrameworkException that keeps only the message, not the
            // original exception type.
            throw new FrameworkException(ex.getMessage());
        }

        return returnMap;
    }


    /**
     * Creates the bare Route object, either named by the caller or numbered by the number
     * generator program. Attributes, description and connections are added by the caller
     * afterwards.
     */
    private static BusinessObject createRouteObject(Context context, String routeName, boolean createNamedRoute,
                                                    DomainObject dObj, String routePolicy, String routeVault)
        throws MatrixException, FrameworkException
    {
        BusinessObject routeBusinessObject = null;

        // With auto naming off, the route takes routeName and starts in the first state of the
        // Route policy. With auto naming on, the generator picks the name and routeName is not
        // used.
        if (!createNamedRoute)
        {
            // use the policy's first state
            String routeState = new Policy(DomainObject.POLICY_ROUTE).getFirstInSequence(context);

            routeBusinessObject =
                new BusinessObject(DomainObject.TYPE_ROUTE, routeName, routeState, routeVault);
            routeBusinessObject.create(context, DomainObject.POLICY_ROUTE);
        }
        else
        {
            // let the number generator program create and name the route
            String objectId = "";
            MQLCommand mql = new MQLCommand();
            mql.open(context);
            // The number generator prints "status|objectId". A first token of "1" means it failed,
            // and any other status is followed by the new route's ID. An empty result gets a
            // localized error instead.
            mql.executeCommand(context, "execute program $1 $2 $3 $4 $5 $6 $7" , "eServicecommonNumberGenerator.tcl", "type_Route", "", "policy_Route", "Null", context.getVault().getName(), null);
            mql.getError();
            objectId = mql.getResult().trim();
            mql.close(context);

            if (objectId.length() == 0)
            {
                String language = context.getSession().getLanguage();
                String sError = null;
                sError = ComponentsUtil.i18nStringNow("emxComponents.Route.NoResultsReturned", language);
                throw new FrameworkException(sError);
            }
            else
            {
                StringTokenizer st = new StringTokenizer(objectId, "|", false);
                if (st.nextToken().trim().equals("1"))
                {
                    throw new FrameworkException("Error creating object of type " + DomainObject.TYPE_ROUTE);
                }
                else
                {
                    objectId = st.nextToken().trim();
                }
            }

            routeBusinessObject = new BusinessObject(objectId);
        }

        return routeBusinessObject;
    }


  /**
     * Adds the members to the Route
     *
     * @param context the eMatrix <code>Context</code> object
     * @param sortedRouteMembersList route nodes list containing the ids of the users connected to the Route
     * @param processionMap parallel node procession rules keyed by route node
     * @throws Exception if operation fails
     */

	public void addRouteMembers(Context context, MapList sortedRouteMembersList, HashMap processionMap) throws Exception {
	    // domObj is reused for every person row by resetting its id, and it also creates the
	    // shared Route Task User object.
	    DomainObject domObj = DomainObject.newInstance(context);
	    Iterator setListRowDataItr = sortedRouteMembersList.iterator();
	    boolean routeContentCreated = false;
	    String fromObjectId = null;
	    DomainObject dom = null;
	    Map setInfoMap             = null;
	    Relationship relObj        = null;
	    String id                = null;
	    String action            = null;
	    String instructions      = null;
	    String taskTitle         = null;
	    String ARRION_PARALLEL_NODE_PROCESSION_RULE = PropertyUtil.getSchemaProperty(context,"attribute_ParallelNodeProcessionRule");
	    String ARRION_CHOOSE_USERS_FROM_USERGROUP = PropertyUtil.getSchemaProperty(context,"attribute_ChooseUsersFromUserGroup");
	    String ARRION_ROUTE_OWNER_TASK              = PropertyUtil.getSchemaProperty(context,"attribute_RouteOwnerTask");
	    String ARRION_ROUTE_OWNER_UGChoice          = PropertyUtil.getSchemaProperty(context,"attribute_RouteOwnerUGChoice");
        String ARRION_USER_GROUP_ACTION              = PropertyUtil.getSchemaProperty(context,"attribute_UserGroupAction");
        String ARRION_USER_GROUP_LEVEL_INFO              = PropertyUtil.getSchemaProperty(context,"attribute_UserGroupLevelInfo");



	    String sequence          = null;
	    String scheduledCompletionDate = null;
	    String allowDelegation   = null;
	    String assigneeSetDuedate   = null;
	    String DuedateOffset   = null;
	    String DateOffsetFrom  = null;
	    String reviewTask      = null;
	    String templateFlag    = null;

	    String chooseUsersFromUserGroup = null;
	    String routeOwnerTask = null;
        String routeOwnerUGChoice = null;

        String userGroupAction = null;
        String userGroupLevelInfo = null;

		String nodeProcessionRule = null;

		AttributeList routeTemplateAttributes = null;

        // This first pass must finish before the main loop, because a row's level info is written
        // only once the full count for its level is known.
        Iterator iterator = sortedRouteMembersList.iterator();
        // Count how many route members share each user group level
        Map mapRowData = null;
       HashMap subroutUserGroupLevelCount = new HashMap();
       while(iterator.hasNext()) {
    	   mapRowData = (Map)iterator.next();
           String ugLevelInfo = (String)mapRowData.get(ARRION_USER_GROUP_LEVEL_INFO);
           if(UIUtil.isNotNullAndNotEmpty(ugLevelInfo)) {
        	   if(subroutUserGroupLevelCount.containsKey(ugLevelInfo)) {
            	   int numOfAttachedUsers = ((Integer) subroutUserGroupLevelCount.get(ugLevelInfo)).intValue();
            	   numOfAttachedUsers++;
            	   subroutUserGroupLevelCount.put(ugLevelInfo, numOfAttachedUsers);
               } else {
            	   subroutUserGroupLevelCount.put(ugLevelInfo, 1);
               }
           }
    		
    	}


    	while(setListRowDataItr.hasNext()) {

    		setInfoMap       = (Map) setListRowDataItr.next();

    		id                = (String) setInfoMap.get("PersonId");
    		fromObjectId      = (String) setInfoMap.get(RELATIONSHIP_ROUTE_NODE);
    		// A new list per row keeps one row's attributes from carrying into the next.
    		routeTemplateAttributes = new AttributeList();

	    	if(fromObjectId != null){
	    		fromObjectId = fromObjectId.trim();
	    	}

    		// Rows without a PersonId are skipped entirely and get no Route Node.
    		if (id == null || "".equals(id)) {
    			continue;
    	    } else if(id.equals("Role")){

    	    		id = (String) setInfoMap.get("PersonName");
    	    		id = FrameworkUtil.getAliasForAdmin(context, "role", id, true);
    	    	    StringList relSelects = new StringList(1);
    	    	    relSelects.add(id);
                    try {
                            // Role, Group and "none" rows all share one Route Task User object.
                            // The first such row creates it, and each later one adds another Route
                            // Node relationship to the same object. The flag is shared across the
                            // three branches.
                            if(!routeContentCreated){
                            	routeContentCreated = true;
                            	relObj = domObj.createAndConnect(context,DomainObject.TYPE_ROUTE_TASK_USER,DomainObject.RELATIONSHIP_ROUTE_NODE,this,true);
                            	BusinessObject node_to = relObj.getTo();
                        		dom = new DomainObject(node_to);
                            }else{
                    			relObj = DomainRelationship.connect(context, this, DomainObject.RELATIONSHIP_ROUTE_NODE, dom);
                            }
                            // Role and Group rows store the resolved name in Route Task User,
                            // while "none" rows leave it unset.
                            routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_TASK_USER),id));
                    } catch (Exception e) {
                        throw new FrameworkException(e.getMessage());
                    }
    	    }else if(id.equals("Group")){

    	 		id = (String) setInfoMap.get("PersonName");
    	 		id = FrameworkUtil.getAliasForAdmin(context, "group", id, false);
    	    	StringList relSelects = new StringList(1);
    	    	relSelects.add(id);
    	    	try {
                     if(!routeContentCreated){
                        	routeContentCreated = true;
                    		relObj = domObj.createAndConnect(context,DomainObject.TYPE_ROUTE_TASK_USER,DomainObject.RELATIONSHIP_ROUTE_NODE,this,true);
                        	BusinessObject node_to = relObj.getTo();
                    		dom = new DomainObject(node_to);
                    	}else{
                    		relObj = DomainRelationship.connect(context, this, DomainObject.RELATIONSHIP_ROUTE_NODE, dom);
                    	}
                     routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_TASK_USER),id));
                    } catch (Exception e) {
                     throw new FrameworkException(e.getMessage());
                    }

    		}
    	    else if(id.equals("none")){

            try {
                    if(!routeContentCreated){
                    	routeContentCreated = true;
                		relObj = domObj.createAndConnect(context,DomainObject.TYPE_ROUTE_TASK_USER,DomainObject.RELATIONSHIP_ROUTE_NODE,this,true);
                    	BusinessObject node_to = relObj.getTo();
                		dom = new DomainObject(node_to);
                	}else{
                		relObj = DomainRelationship.connect(context, this, DomainObject.RELATIONSHIP_ROUTE_NODE, dom);
                	}
                } catch (Exception e) {
                        throw new FrameworkException(e.getMessage());
                }
	    	}else{
  		    boolean isGroupProxy = false;
          id = id.trim();
          domObj.setId(id);
          // Group proxy objects are connected without being opened. Other members are opened
          // before the connect and closed after it.
          isGroupProxy = domObj.isKindOf(context,PropertyUtil.getSchemaProperty(context,"type_GroupProxy"));
          if(!(isGroupProxy)){
            domObj.open(context);
          }
          try{
            relObj = connect(context,new RelationshipType(DomainObject.RELATIONSHIP_ROUTE_NODE),true,domObj);
          }
          catch(Exception e){
                throw new FrameworkException(e.getMessage());
          }
          if(!(isGroupProxy)){
            domObj.close(context);
          }
        }
		    sequence           = (String) setInfoMap.get(DomainObject.ATTRIBUTE_ROUTE_SEQUENCE);
		    action             = (String) setInfoMap.get(DomainObject.ATTRIBUTE_ROUTE_ACTION);
		    instructions       = (String) setInfoMap.get(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS);
		    taskTitle          = (String) setInfoMap.get(DomainObject.ATTRIBUTE_TITLE);
		    scheduledCompletionDate= (String) setInfoMap.get(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
		    allowDelegation    = (String) setInfoMap.get(DomainObject.ATTRIBUTE_ALLOW_DELEGATION);
		    assigneeSetDuedate = (String) setInfoMap.get(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE);
		    DuedateOffset      = (String) setInfoMap.get(DomainObject.ATTRIBUTE_DUEDATE_OFFSET);
		    DateOffsetFrom     = (String) setInfoMap.get(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM);
		    reviewTask         = (String) setInfoMap.get(DomainObject.ATTRIBUTE_REVIEW_TASK);
		    templateFlag       = (String) setInfoMap.get("templateFlag");

		    chooseUsersFromUserGroup =(String) setInfoMap.get("Choose Users From User Group");
		    routeOwnerTask = (String) setInfoMap.get("Route Owner Task");
		    routeOwnerUGChoice  = (String) setInfoMap.get("Route Owner UG Choice");
		    userGroupAction = (String) setInfoMap.get(ARRION_USER_GROUP_ACTION);
		    userGroupLevelInfo = (String) setInfoMap.get(ARRION_USER_GROUP_LEVEL_INFO);


		    if(processionMap != null){
		    	// The key is the trimmed Route Node value, so a node with no entry gets no
		    	// procession rule.
		    	nodeProcessionRule = (String)processionMap.get(fromObjectId);
		    }

					relObj.open(context);
					if(taskTitle != null)
		    			routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_TITLE),taskTitle));
					if(action != null)
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_ACTION),action));
					if(sequence != null)
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_SEQUENCE),sequence));
					if(instructions != null)
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS),instructions));
			    	if(nodeProcessionRule != null)
			    		routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_PARALLEL_NODE_PROCESSION_RULE),nodeProcessionRule));

			    	// Choose Users From User Group is always written, defaulting to "False".
			    	if(chooseUsersFromUserGroup != null)
			    	  routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_CHOOSE_USERS_FROM_USERGROUP),chooseUsersFromUserGroup));
              else
                routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_CHOOSE_USERS_FROM_USERGROUP), "False"));


			    	// Route Owner Task is written only when it is "TRUE" in any case, and the
			    	// owner user group choice is written only alongside it.
			    	if(routeOwnerTask != null && "TRUE".equalsIgnoreCase(routeOwnerTask)){
			    		routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_ROUTE_OWNER_TASK),routeOwnerTask));
			    		if(UIUtil.isNotNullAndNotEmpty(routeOwnerUGChoice)){
			    			routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_ROUTE_OWNER_UGChoice),routeOwnerUGChoice));
			    		}
			    	}

			    	// Here and below, null, empty and the literal text "null" all count as no
			    	// value. Because & binds tighter than &&, the null test still runs first.
			    	if(scheduledCompletionDate != null && !"null".equals(scheduledCompletionDate) & !"".equals(scheduledCompletionDate))
			    		routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE),scheduledCompletionDate.trim()));
                    
					if(allowDelegation != null)
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ALLOW_DELEGATION),allowDelegation));
					// Review Task is therefore always written, as "No" when missing.
					if(reviewTask == null || "".equals(reviewTask) || "null".equals(reviewTask))
						reviewTask = "No";
					if(reviewTask != null && !"null".equals(reviewTask))
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_REVIEW_TASK),reviewTask));
                    if(userGroupAction != null)
                        routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_USER_GROUP_ACTION), userGroupAction));
                    // The level info is kept only when several members share the same level
                    if(UIUtil.isNotNullAndNotEmpty(userGroupLevelInfo) && ((Integer) subroutUserGroupLevelCount.get(userGroupLevelInfo)).intValue() > 1) {
                        routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_USER_GROUP_LEVEL_INFO), userGroupLevelInfo));
                    }
                    
					if(assigneeSetDuedate != null && !"null".equals(assigneeSetDuedate) & !"".equals(assigneeSetDuedate))
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE),assigneeSetDuedate));
					if(DuedateOffset != null && !"null".equals(DuedateOffset) & !"".equals(DuedateOffset))
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_DUEDATE_OFFSET),DuedateOffset));
					if(DateOffsetFrom != null && !"null".equals(DateOffsetFrom) & !"".equals(DateOffsetFrom))
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM),DateOffsetFrom));
					if(templateFlag != null && !"null".equals(templateFlag) & !"".equals(templateFlag))
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_TEMPLATE_TASK),templateFlag));
					// All attributes for the row go to the relationship in one call.
					relObj.setAttributes(context,routeTemplateAttributes);
					relObj.close(context);

    	} // end of while
	}



    /**
     * Grants depending objects access to members of the Route
     *
     * @param context the eMatrix <code>Context</code> object
     * @param sortedRouteMembersList route members map containing the users connected to the Route
     * @throws FrameworkException if operation fails
     */
    public void addRouteMemberAccess(Context context, MapList sortedRouteMembersList)
                                     throws FrameworkException
    {
      // This overload always includes Role and Group members.
      addRouteMemberAccess(context,sortedRouteMembersList,true);
    }

    /**
     * Grants each listed route member access to the route and its connected objects. Role and
     * Group members are included only when isProjectAccess is true.
     */
    public void addRouteMemberAccess(Context context, MapList sortedRouteMembersList, boolean isProjectAccess)
                                     throws FrameworkException
    {
        String routeMemberId = null;
        String routeMemberAccess = null;
        String groupProxyKey = "type.kindof[" + PropertyUtil.getSchemaProperty(context,"type_GroupProxy") + "]";
        // Retrieve Info
        StringList selectStmts = new StringList(2);
        selectStmts.add(groupProxyKey);
        selectStmts.add(DomainObject.SELECT_NAME);
        try{
        AccessList gAccList               = new AccessList();
            AccessUtil gAccesUtil             = new AccessUtil();
        if(sortedRouteMembersList != null && sortedRouteMembersList.size() > 0) {
          Iterator routeMemRowItr = sortedRouteMembersList.iterator();
          String [] curMembers = this.getRouteMembers(context);
          while(routeMemRowItr.hasNext()) {
            Map routeMemMap = (Map) routeMemRowItr.next();
            routeMemberId = (String) routeMemMap.get("id");
                      // Rows without an id, or with "none", get no access.
                      if ((routeMemberId == null || "".equals(routeMemberId))||("none".equals(routeMemberId))) {
                          continue;
                      } else {

              // Role and Group rows are gathered only when project access is requested, and are
              // granted together in one call after the loop. "Read" maps to read access, and any
              // other value maps to a newly constructed Access.
              if(routeMemberId.equals("Role") || routeMemberId.equals("Group")){
                if(isProjectAccess){
		    	// Every Role or Group row must carry an "access" value, or the trim fails.
		    	routeMemberAccess = ((String)routeMemMap.get("access")).trim();
			    String name = (String)routeMemMap.get("LastFirstName");
			    Access access;
			    if(routeMemberAccess.equals("Read")){
            access = gAccesUtil.getReadAccess();
    			}else{
          access = new Access();
          }
	        	access.setUser(name);
          access.setGrantor("Route Access Grantor");
          gAccList.add(access);
                }
                  }
                  else
                  {
              DomainObject removeAccessObject = DomainObject.newInstance(context, routeMemberId) ;
              routeMemberAccess = ((String)routeMemMap.get("access")).trim();
              boolean added = false;
              Map infoMap = removeAccessObject.getInfo(context, selectStmts);
              String objectNameLocal = (String) infoMap.get(DomainObject.SELECT_NAME);
              String isGroupProxyLocal = (String) infoMap.get(groupProxyKey);
              for(int j = 0 ; j < curMembers.length ; j++) {
                if(objectNameLocal.equals(curMembers[j])) {
                  added = true;
                  break;
                }
              }
              // Ownership is granted only when the member's name is among the names from
              // getRouteMembers, which are fetched once before the loop.
              if (added) {
                try{
                  DomainObject ownsId = new DomainObject(getObjectId());
                  String str = ownsId.getName(context);
                  // Ownership is written under a pushed context, and the finally block pops it for
                  // every row that enters this try.
                  ContextUtil.pushContext(context);
                  String ownerName;
                  // The kindof select returns a text flag, so it is compared ignoring case.
                  if ("true".equalsIgnoreCase(isGroupProxyLocal)) {

                    DomainObject boUG = DomainObject.newInstance(context,routeMemberId);
                    ownerName = boUG.getInfo(context,"name");
                    DomainAccess.createObjectOwnershipForUserGroups(context, getObjectId(), ownerName, routeMemberAccess ,"Multiple Ownership For Object");

                  } else {

                    DomainObject bo = DomainObject.newInstance(context,routeMemberId);
                    // Person members get an ownership name with "_PRJ" appended, so "abc" becomes
                    // "abc_PRJ". Group proxies use their plain name.
                    ownerName = bo.getInfo(context,"name") + "_PRJ";
                    DomainAccess.createObjectOwnership(context,getObjectId(),null,ownerName,routeMemberAccess,"Multiple Ownership For Object", true);

                  }
                  // The same access is repeated on every object connected to the route, as
                  // physical masks and with a comment naming the route.
                  String[] connectedObjectIds = this.getConnectedObjectIds(context);
                              if (connectedObjectIds.length > 0)
                              {
                                  for (int i = 0; i < connectedObjectIds.length; i++)
                                  {
                                      String toObjectId = connectedObjectIds[i];
                                      String accessMasks = DomainAccess.getPhysicalAccessMasks(context, getObjectId(), routeMemberAccess);
                                      if ("true".equalsIgnoreCase(isGroupProxyLocal)) {
                                        DomainAccess.createObjectOwnershipForUserGroups(context, toObjectId, ownerName, accessMasks ,"Access Granted Through "+ str);
                                      } else {
                                        DomainAccess.createObjectOwnership(context,toObjectId,null,ownerName,accessMasks,"Access Granted Through "+ str, true);
                                      }
                    }
                  }
                }
                catch(Exception e) {
                  throw new FrameworkException(e);
                } finally {
                  ContextUtil.popContext(context);
                }
              }
            }
          }
          }
	    	if(gAccList.size() > 0 ){
					JPO.invoke(context,"emxWorkspaceConstants", new String[]{this.getObjectId()},"grantAccess",JPO.packArgs(gAccList));
				}

      }
        }catch(Exception ex) {
          // Any failure, including a FrameworkException raised inside, is rethrown with only its
          // message.
          throw new FrameworkException(ex.getMessage());
        }
    }



	/**
	 * Grants read access to every role or group named on the route's Route Node relationships,
	 * through the emxWorkspaceConstants program.
	 */
	public static void grantAccessForGroupsAndRoles(Context context,String objectId) throws Exception{
		String [] pArgs= {objectId};
		Route route=new Route();
		route.setId(objectId);
		String roleGrantor = "";
  		roleGrantor = "Workspace Access Grantor";
		try{
			AccessUtil gAccesUtil    = new AccessUtil();

			// One value comes back per Route Node relationship, each holding that relationship's
			// Route Task User attribute.
			String TASK_ROUTE_USER ="from["+RELATIONSHIP_ROUTE_NODE+"]."+SELECT_ROUTE_TASK_USER;
			StringList routeUser = route.getInfoList(context, TASK_ROUTE_USER);
			String routeUserName = null;
			int routeUserSize = routeUser.size();
			for(int i = 0; i < routeUserSize; i++){
				routeUserName = (String)routeUser.get(i);
				if(routeUserName == null){
					routeUserName = "";
				}
				if(! routeUserName.equals("")){
		    		// The stored value is a symbolic name, and it is resolved to the real admin
		    		// name before read access is granted.
		    		routeUserName = PropertyUtil.getSchemaProperty(context, routeUserName);
					gAccesUtil.setRead(routeUserName);
				}
			}

    	// The grant call runs only when at least one role or group was found.
    	if(gAccesUtil.getAccessList().size() >0){
				JPO.invoke(context,"emxWorkspaceConstants", pArgs,"grantAccess",JPO.packArgs(gAccesUtil.getAccessList()));
			}
		}catch(Exception ex){
    	    throw ex;
		}
	}



		/**
		 * This function will return the error string if any  date doesnt follow the rules else empty string
		 * a - The start date of the subordinate, if it exists, must be later than the end date of the superordinate task.
		 * b - Each subordinate tasks start date must be later than the start date of the previous subordinate task.
		 * c - Actual dates/Start dates cannot be in the past.
		 * And also checks that while editing, the date entered <= due date of parent task
		 */

		public String dateCompare(Context context, String[] args, String[] newDate, String userDate, String today, String timeZone, Locale local, String objDueDate)throws Exception
		{

			Date javaUserDate = null;
			Date javaDueDate = null;
			StringBuffer errorMessage = new StringBuffer();
			try{

                String actualTimeZone = PersonUtil.getActualTimeZonePreference(context); 

                 int zoneOffset;
                 if(actualTimeZone == null || actualTimeZone.length() == 0) { 
                     // The user has not defined a timezone in preferences
                     // So pick up the zone offset from the client settings.
                     double timeZoneOffset = (new Double(timeZone)).doubleValue();
                     // With no time zone preference, timeZone is an offset in hours with the sign
                     // reversed, converted to milliseconds. For example "-5.5" gives -5.5 ×
                     // -3,600,000 = 19,800,000 ms, five and a half hours ahead of UTC.
                     zoneOffset = (new Double((new Double(timeZoneOffset)).doubleValue()*(60000*60*-1))).intValue();
                 } else {
                     // The user had defined a timezone in preferences
                     TimeZone tz=TimeZone.getTimeZone(actualTimeZone);
                     // getRawOffset ignores daylight saving, so a preferred zone is also applied
                     // without DST.
                     zoneOffset = tz.getRawOffset();
                 }

                 //
                 // Set the current date to the time zone without DST taken into account.

                 Date nowDate = new Date();

                 GregorianCalendar currentCal = new GregorianCalendar();
                 // The server's own offset includes DST, so subtracting it brings the clock to UTC
                 // before the client's raw offset is added. A server at +2h with DST and a client
                 // at +5h30 shift the current time forward by 3h30.
                 int timeOffset = currentCal.get(Calendar.ZONE_OFFSET) + currentCal.get(Calendar.DST_OFFSET);
                 // This gets the date in the client's timezone even if it is not using Daylight Saving
                 long localDateMSecs = nowDate.getTime() - timeOffset + zoneOffset;

                 nowDate.setTime(localDateMSecs);

                 int i=0;
                 if(userDate !=null && !userDate.equals("")){
                     javaUserDate = eMatrixDateFormat.getJavaDate(userDate);
                 }
                 if(objDueDate !=null && !objDueDate.equals("")){
                     javaDueDate = eMatrixDateFormat.getJavaDate(objDueDate);
                 }
         // args and newDate are parallel arrays: args holds sequence numbers and newDate the
         // matching dates. newDate must be at least as long as args.
         while(i < args.length )
        {
                 if(newDate[i] == null){                             // if the date is null then skip it
                      i++;
                      continue;
                    }

                 Date javaTyped = eMatrixDateFormat.getJavaDate(newDate[i]);

                 // A date after the parent's due date ends the check at the first offender, before
                 // any other rule applies.
                 if(objDueDate !=null && !objDueDate.equals("") && javaTyped.after(javaDueDate)){  // check if each task date is <= due date of parent task
                        errorMessage.append(EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",context.getLocale(), "emxComponents.TaskDetails.IncorrectSubordinateDate"));
                        break;
                    }
                    else if(userDate !=null && !userDate.equals("") && today != null  ){  // This is for editing of dates


                         if(javaTyped.after(javaUserDate) ){
                               errorMessage.append(EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",context.getLocale(), "emxComponents.RouteAction.DateOrder"));
                          break;

                         }else
                         i++ ;
                         continue;
                    }

    if(newDate[i] != null && javaTyped.before(nowDate)){   // to check if the date of a task is not in the past
                          errorMessage.append(EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",context.getLocale(), "emxComponents.RouteAction.EnterdPastDate"));
                          break;
                      }else i++;

                     }


                 // Pairwise order check: a higher sequence must not have an earlier date. For
                 // example, sequence 1 due on the 10th and sequence 2 due on the 9th gives the
                 // DateOrder message. Equal sequences or equal dates pass.
                 if( args.length > 1 && errorMessage.length() == 0){         // run this block only if error message is blank

      for( int p = 0 ;  p < args.length ; p++){

      for( int q = p+1 ; q < args.length ; q++ ){


                              if(newDate[p] != null && newDate[q] != null && args[p] != null && args[q] != null){
                     // A sequence that is not a whole number throws NumberFormatException out of
                     // this method.
                     int task1 = Integer.parseInt(args[p]);
                     int task2 = Integer.parseInt(args[q]);

                     Date dateTask1 = eMatrixDateFormat.getJavaDate(newDate[p]);
                     Date dateTask2 = eMatrixDateFormat.getJavaDate(newDate[q]);


                     if(((task1 > task2) && (dateTask1.compareTo(dateTask2) < 0 )) ||   // to check that seq1 > seq2 but date1 < date2
                        ((task1 < task2) && (dateTask1.compareTo(dateTask2) > 0 ))   ){   // to check that seq1 < seq2 but date1 > date2

                                  errorMessage.append(EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",context.getLocale(), "emxComponents.RouteAction.DateOrder"));
                       break;
                                }else
                        errorMessage.append("");

                              }
                 }

          // The inner break only leaves the q loop, so this stops the p loop as well.
          if( errorMessage.length() != 0){        // to quickly break out of the loop when error message is full
              break;
          }
      }

                 }else if( args.length < 1 && errorMessage.length() == 0){

                      errorMessage.append("");

               }

			}catch(Exception e){
				throw e;
			}
			// An empty string means every rule passed.
			return errorMessage.toString();
		}


	/**
	 * Gets the due date of parent inbox task
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param routeId - the object id of the route task
	 * @return String - due date of the parent inbox task
	 */
	public static String getParentTaskDueDate(Context context,String routeId)
	{
		// Variable declarations
		String objectId = null;
		String objectType = null;
		String assignedDate = null;
		try {
			DomainObject domBusObj = DomainObject.newInstance(context, routeId);
			//Retrieving objectId
			objectId =
				domBusObj.getInfo(
					context,
					"to["
						+ RELATIONSHIP_TASK_SUBROUTE
						+ "]"
						+ ".from.id");
			if(objectId != null){
			domBusObj = DomainObject.newInstance(context, objectId);
			//Retrieving type
			objectType = domBusObj.getType(context);

			// Null is returned when there is no parent through Task Subroute, when the parent is
			// not an Inbox Task, or when any lookup fails, since exceptions are swallowed.
			if (TYPE_INBOX_TASK.equals(objectType)) {     //If Parent is Inbox Task
					assignedDate =  domBusObj.getInfo(context,"attribute["+DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE+"]");
				}
			}
		} catch (Exception e) {
		}
		return assignedDate;
	}


	/**
	 * Resumes the route by calling emxRoute -> resume method.
	 * A blocked check trigger is not rethrown when one of its client tasks
	 * carries the "cannot start state based route" alert.
	 * @param iContext Context
	 * @throws Exception
	 */
	public void resume(Context iContext) throws Exception {
		String routeId = this.getId();
		String programName    = "emxRoute";
		String methodName    = "resume";
		String[] args      = new String[1];
		args[0]            = routeId;

		// The program gets the route id as its only constructor argument, and the method gets no
		// arguments.
		String[] args1      = new String[0];

		try{
			JPO.invoke(iContext,programName, args,methodName,args1);
		}catch(Exception exception){
			String errMsg = exception.getMessage();
			String messageKey = "emxComponentsStringResource";
			String alertCannotStartStringName = "emxComponents.Route.AlertCannotStartStateBasedRoute";
			String warningStringName = "Warning #1501905";
			boolean retrow = true;

					String checktriggerString = "Check trigger blocked event";

					// Only a blocked check trigger can be swallowed. Any other failure is rethrown
					// below.
					if(errMsg.contains(checktriggerString)){

						ClientTaskList clientTaskList = iContext.getClientTasks();
						ClientTaskItr ctItr = new ClientTaskItr(clientTaskList);

						while(ctItr.next())	{
							String taskData = ctItr.obj().getTaskData();
							// Client tasks carrying the warning number are passed over.
							boolean isWarningString = taskData.contains(warningStringName) ;
							if(isWarningString){
								continue;
							}


			String alertMessage = EnoviaResourceBundle.getProperty(iContext, messageKey,iContext.getLocale(),alertCannotStartStringName) ;
			// Only the text before the first "<" is matched against the task data. If the resource
			// text has no "<", no task can clear the flag.
			if(alertMessage.contains("<")){
				int indexOfAngularBracket = alertMessage.indexOf("<");
				String messageBeforeBrackets = alertMessage.substring(0, indexOfAngularBracket);
				if(taskData.contains(messageBeforeBrackets)){
					retrow = false;
					break;
				}
			}
					}

					if(retrow)
						throw exception;
					// The blocked trigger is swallowed and resume returns normally.
					return;
					}

			throw exception;
		}

	}


  /**
   * Resumes the route. It sets the Route Status to Started, readmits the
   * rejected route nodes and starts the tasks on the current level. If no task
   * of the route is active any more, the route is promoted, its Route Status is
   * set to Finished and the route owner is notified.
   *
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @throws Exception
   *           if the operation fails.
   */
  public void resumeRoute(Context context) throws Exception {
    String routeId = getId(context);
    String relRouteTask = RELATIONSHIP_ROUTE_TASK;
    String attrCurrentRouteNode = PropertyUtil.getSchemaProperty(context, "attribute_CurrentRouteNode");
    String attrRouteStatus = PropertyUtil.getSchemaProperty(context, "attribute_RouteStatus");
    String attrApprovalStatus = PropertyUtil.getSchemaProperty(context, "attribute_ApprovalStatus");
    String stateAssigned = PropertyUtil.getSchemaProperty(context, "Policy", DomainObject.POLICY_INBOX_TASK,
        "state_Assigned");
    String stateReview = PropertyUtil.getSchemaProperty(context, "Policy", DomainObject.POLICY_INBOX_TASK,
        "state_Review");
    String selectPreserveTaskOwner = DomainObject.getAttributeSelect(PropertyUtil.getSchemaProperty(context,
        "attribute_PreserveTaskOwner"));
    String selectCandidateAssigneeId = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_CandidateAssignee")
        + "].to.id";
    String typeGroupProxy = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
    String roleUserGroupOwner = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");
    try {
      // Route Status is written before any other step. A later failure still leaves it Started
      // unless the caller's transaction is rolled back.
      setAttributeValue(context, attrRouteStatus, "Started");
      StringList nodeSelects = new StringList();
      nodeSelects.add("id");
      nodeSelects.add("attribute[" + attrApprovalStatus + "]");
      // Route nodes are connections, so nodeSelects go in the relationship-select slot and the
      // object selects stay empty. The "id" read below is therefore the connection id that the
      // modify connection command needs.
      MapList routeNodes = getRelatedObjects(context, RELATIONSHIP_ROUTE_NODE, "*", EMPTY_STRINGLIST, nodeSelects,
          false, true, (short) 1, "", "", 0);
      // readmit the rejected route nodes
      for (Iterator nodeItr = routeNodes.iterator(); nodeItr.hasNext();) {
        Map node = (Map) nodeItr.next();
        String approvalStatus = (String) node.get("attribute[" + attrApprovalStatus + "]");
        String nodeRelId = (String) node.get("id");
        // Rejected nodes are set to Ignore as super user. A failure on one node is only printed,
        // so the remaining nodes and the rest of the resume still run.
        if ("Reject".equals(approvalStatus)) {
          try {
            ContextUtil.pushContext(context);
            MqlUtil.mqlCommand(context, "modify connection $1 $2 $3",
                new String[] { nodeRelId, attrApprovalStatus, "Ignore" });
          } catch (Exception e) {
            System.out.println(e.getMessage());
          } finally {
            ContextUtil.popContext(context);
          }
        }
      }
      startTasksOnCurrentLevel(context);

      StringList routeSelects = new StringList();
      routeSelects.add("id");
      routeSelects.add("owner");
      routeSelects.add("type");
      routeSelects.add("revision");
      routeSelects.add("name");
      routeSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
      routeSelects.add("attribute[" + attrCurrentRouteNode + "]");
      routeSelects.add(selectPreserveTaskOwner);
      routeSelects.add("physicalid");
      routeSelects.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
      Map routeInfo = getInfo(context, routeSelects);
      String routeOwner = (String) routeInfo.get("owner");
      String routeType = (String) routeInfo.get("type");
      String routeName = (String) routeInfo.get("name");
      String routeRevision = (String) routeInfo.get("revision");
      String routePhysicalId = (String) routeInfo.get("physicalid");
      String preserveTaskOwner = (String) routeInfo.get(selectPreserveTaskOwner);
      // parseInt throws on an empty or missing Current Route Node value. The outer catch turns
      // that into a FrameworkException.
      int currentLevel = Integer.parseInt((String) routeInfo.get("attribute[" + attrCurrentRouteNode + "]"));

      StringList taskSelects = new StringList();
      taskSelects.add("id");
      taskSelects.add("current");
      taskSelects.add(InboxTask.SELECT_TASK_ASSIGNEE_NAME);
      taskSelects.add(InboxTask.SELECT_TASK_ASSIGNEE_TYPE);
      taskSelects.add(InboxTask.SELECT_TASK_ASSIGNEE_ID);
      taskSelects.add(InboxTask.SELECT_TASK_ASSIGNEE_CONNECTION);
      taskSelects.add(InboxTask.SELECT_ROUTE_NODE_ID);
      taskSelects.add(selectCandidateAssigneeId);
      taskSelects.add(InboxTask.SELECT_TASK_ASSIGNEE_TYPE + ".kindof[" + typeGroupProxy + "]");
      MapList routeTasks = getRouteTasks(context, taskSelects, EMPTY_STRINGLIST, null, false);
      boolean hasActiveTasks = false;
      for (Iterator taskItr = routeTasks.iterator(); taskItr.hasNext();) {
        Map task = (Map) taskItr.next();
        String taskState = (String) task.get("current");
        String taskId = (String) task.get("id");
        // An Assigned task counts as active only when it still has an assignee connection. The
        // continue at the end of this branch keeps Assigned tasks out of the Review check. Review
        // tasks always count as active, and tasks in any other state never do.
        if (stateAssigned.equals(taskState)) {
          String routeNodeRelId = getRouteNodeRelId(context, (String) task.get(InboxTask.SELECT_ROUTE_NODE_ID));
          String candidateAssigneeId = (String) task.get(selectCandidateAssigneeId);
          String assigneeRelId = (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_CONNECTION);
          if (UIUtil.isNotNullAndNotEmpty(assigneeRelId)) {
            hasActiveTasks = true;
          }
          // The task is handed over only when a candidate assignee is connected and Preserve Task
          // Owner reads "true", in any letter case.
          if (UIUtil.isNotNullAndNotEmpty(candidateAssigneeId) && "true".equalsIgnoreCase(preserveTaskOwner)) {
            String selectKindOfGroup = "type.kindof[" + typeGroupProxy + "]";
            StringList candidateSelects = new StringList(2);
            candidateSelects.add("name");
            candidateSelects.add("type");
            candidateSelects.add(selectKindOfGroup);
            DomainObject candidateAssignee = new DomainObject();
            candidateAssignee.setId(candidateAssigneeId);
            Map candidateInfo = candidateAssignee.getInfo(context, candidateSelects);
            String candidateName = (String) candidateInfo.get("name");
            // hand the task over to the candidate user group
            if ("true".equalsIgnoreCase((String) candidateInfo.get(selectKindOfGroup))) {
              DomainRelationship.setToObject(context, assigneeRelId, candidateAssignee);
              DomainRelationship.setToObject(context, routeNodeRelId, candidateAssignee);
              new DomainObject(taskId).setOwner(context, roleUserGroupOwner);
              grantAccessToNewAssignee(context, candidateName, (String) candidateInfo.get("type"), candidateAssigneeId,
                  routeId, routeType, routeName,
                  (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_NAME),
                  (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_TYPE),
                  (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_ID));
              // Ownership for the group uses the first logical name of the task. An empty name
              // list makes get(0) throw, which aborts the whole resume.
              DomainAccess.createObjectOwnershipForUserGroups(context, taskId, candidateName,
                  (String) DomainAccess.getLogicalNames(context, taskId).get(0),
                  "Multiple Ownership For Object");
              // A previous Person assignee loses its "_PRJ" ownership, and the loop moves to the
              // next task. The Group Proxy check below is then never reached for that task.
              if (DomainConstants.TYPE_PERSON.equals((String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_TYPE))) {
                DomainAccess.deleteObjectOwnership(context, taskId, null,
                    (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_NAME) + "_PRJ",
                    "Multiple Ownership For Object");
                continue;
              }
              // A previous Group Proxy assignee holds its ownership under the plain name, without
              // the "_PRJ" suffix.
              if ("true".equalsIgnoreCase(
                  (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_TYPE + ".kindof[" + typeGroupProxy + "]"))) {
                DomainAccess.deleteObjectOwnership(context, taskId, null,
                    (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_NAME),
                    "Multiple Ownership For Object");
              }
            }
          }
          continue;
        }
        if (stateReview.equals(taskState)) {
          hasActiveTasks = true;
        }
      }
      // With no active task left, the next level is passed to InitiateRoute as text; a current
      // level of 2 sends "3". Only a result of 0 completes the route. A non-zero result raises an
      // exception only when client tasks are pending, and otherwise the level attribute stays
      // unchanged.
      if (!hasActiveTasks) {
        currentLevel++;
        String[] initArgs = new String[0];
        String[] methodArgs = new String[5];
        methodArgs[0] = routeType;
        methodArgs[1] = routeName;
        methodArgs[2] = routeRevision;
        methodArgs[3] = "" + currentLevel;
        methodArgs[4] = "0";
        if (JPO.invoke(context, "emxCommonInitiateRoute", initArgs, "InitiateRoute", methodArgs) == 0) {
          MqlUtil.mqlCommand(context, "modify bus $1 $2 $3",
              new String[] { routeId, attrCurrentRouteNode, "" + currentLevel });
          // The override is issued right before promote, so that the promotion is not held back by
          // the current state's requirements.
          MqlUtil.mqlCommand(context, "override bus $1", new String[] { routeId });
          promote(context);
          setAttributeValue(context, attrRouteStatus, "Finished");
          JPO.invoke(context, "emxSubscriptionManager", new String[] { routeId }, "publishEvent",
              new String[] { "Route Completed", routeId });
          StringList recipients = new StringList();
          recipients.add(routeOwner);
          // The completion mail is sent only when this property is "true". The flag is passed on
          // rather than skipping the call.
          boolean enableMails = "true"
              .equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.EnableMails"));
          MailUtil.sendNotification(context, recipients, null, null,
              "emxFramework.ProgramObject.eServicecommonResumeRoute.Subject", null, null,
              "emxFramework.ProgramObject.eServicecommonResumeRoute.Message",
              new String[] { "RType", "RName", "RRev" }, new String[] { routeType, routeName, routeRevision }, null,
              null, enableMails);

          SelectList contentSelects = new SelectList();
          contentSelects.add("id");
          contentSelects.add("type");
          contentSelects.add("name");
          contentSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
          MapList routeContents = getRelatedObjects(context,
              PropertyUtil.getSchemaProperty(context, "relationship_ObjectRoute"), "*", contentSelects, null, true,
              false, (short) 0, null, null, 0);
          // Contents are sorted by name so that the four comma-separated lists share one order.
          // The n-th entry of each list belongs to the same object; contents B and A give names
          // "A, B" and their ids in the same order.
          routeContents.addSortKey("name", DomainConstants.SortDirection.ASCENDING.toString(),
              String.class.getSimpleName());
          routeContents.sort();
          String contentNames = "";
          String contentIds = "";
          String contentTypes = "";
          String contentTitles = "";
          for (int j = 0; j < routeContents.size(); j++) {
            Map content = (Map) routeContents.get(j);
            // A separator goes before every entry after the first. A route without content leaves
            // all four strings empty, and a content with no title adds the text "null".
            if (j > 0 && j < routeContents.size()) {
              contentNames = contentNames + ", ";
              contentIds = contentIds + ", ";
              contentTypes = contentTypes + ", ";
              contentTitles = contentTitles + ", ";
            }
            contentNames = contentNames + (String) content.get("name");
            contentIds = contentIds + (String) content.get("id");
            contentTypes = contentTypes + (String) content.get("type");
            contentTitles = contentTitles + (String) content.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);
          }
          Map notificationMap = new HashMap<>();
          notificationMap.put("ROUTE_ID", routePhysicalId);
          notificationMap.put("ROUTE_NAME", (String) routeInfo.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
          notificationMap.put("ROUTE_OWNER", routeOwner);
          notificationMap.put("SENDER_USER", context.getUser());
          notificationMap.put("ROUTE_CONTENT_IDS", contentIds);
          notificationMap.put("ROUTE_CONTENT_TITLES", contentTitles);
          notificationMap.put("ROUTE_CONTENT_TYPES", contentTypes);
          notificationMap.put("ROUTE_CONTENTS", contentNames);
          // The notification helper is chosen from the content types and the Modeler Type of the
          // Object Route connection. The 3D notification goes to the route owner only.
          RouteTaskNotification.getInstance(context, contentTypes,
              (String) routeInfo.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE))
              .sendRouteCompletion3DNotification(context, notificationMap, recipients);
        } else if (UIUtil.isNotNullAndNotEmpty(getAndClearClientTasks(context))) {
          throw new FrameworkException();
        }
      }
    } catch (Exception e) {
      // Every failure is rewrapped with its message only, so the original exception type is not
      // carried over.
      throw new FrameworkException(e.getMessage());
    }
  }


  /**
   * The function used when Route is resumed, starts the tasks on the current
   * level of the route.
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @throws Exception
   *           if operation fails
   */
  public void startTasksOnCurrentLevel(Context context) throws Exception {
    // The route id is the init argument of the emxRoute program, and its return value is ignored.
    String objectId = this.getId();
    JPO.invoke(context, "emxRoute", new String[] { objectId }, "startTasksOnCurrentLevel", new String[0]);
  }


  /**
   * Method called to set a due date for the tasks of the given level from
   * their offset value.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @param offset
   *          int value passed on to the emxRoute program
   * @throws Exception
   *           if operation fails
   */
  public int setDueDateFromOffsetForGivenLevelTasks(Context context, int offset) throws Exception {
    // The offset is passed as text, and the program's result is returned unchanged.
    String objectId = this.getId();
    return JPO.invoke(context, "emxRoute", new String[] { objectId },
        "setDueDateFromOffsetForGivenLevelTasks", new String[] { String.valueOf(offset) });
  }


  /**
   * This function returns true if context user has read access on the given
   * object. returns false if context does not have a read access to it.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @param objectId
   *          ID for which read access from context user to be checked.
   * @throws Exception
   *           if operation fails.
   * @return boolean return true if context user has read access.
   */
  public boolean hasReadAccessToScopeObject(Context context, String objectId) throws Exception {
    BusinessObject bo = new BusinessObject(objectId);
    // The mask is the context user's access on the object.
    Access access = bo.getAccessMask(context);
    return access.hasReadAccess();
  }


  /**
   * Returns the map of the elements type,name,revision and title of scope object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @throws Exception
   *           if operation fails.
   * @return Map a element as key, value pairs, or null if the route has no
   *         scope object.
   */
  public Map getScopeObjectTypeNameRevision(Context context) throws Exception {
    // Restrict Members holds either "All", "Organization" or the id of a scope object. Only an id
    // leads to a lookup; every other value returns null.
    String objectId = this.getInfo(context, DomainObject.getAttributeSelect(DomainConstants.ATTRIBUTE_RESTRICT_MEMBERS));
    if (objectId == null || "".equals(objectId) || "All".equals(objectId) || "Organization".equals(objectId)) {
      return null;
    } else {
      return this.getScopeObjectTypeNameRevision(context, objectId);
    }

  }


  /**
   * Returns the map of the elements type,name,revision and title of scope
   * object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @param objectId
   *          ID of the Object - which is scope object.
   * @throws Exception
   *           if operation fails.
   * @return Map a element as key, value pairs.
   */
  public Map getScopeObjectTypeNameRevision(Context context, String objectId) throws Exception {
    // The object is read as super user exactly when the context user lacks read access to it.
    boolean checkReadAccess = !hasReadAccessToScopeObject(context, objectId);
    return getScopeObjectTypeNameRevision(context, objectId, checkReadAccess);
  }


  /**
   * Returns the map of the elements type,name,revision and title of scope
   * object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @param objectId
   *          ID of the Object - which is scope object.
   * @param checkReadAccess
   *          true if the object is to be read as super user.
   * @throws Exception
   *           if operation fails.
   * @return Map a element as key, value pairs.
   */
  public Map getScopeObjectTypeNameRevision(Context context, String objectId, boolean checkReadAccess)
      throws Exception {
    StringList selectables = new StringList();
    selectables.add(DomainObject.SELECT_TYPE);
    selectables.add(DomainObject.SELECT_NAME);
    selectables.add(DomainObject.SELECT_REVISION);
    selectables.add(DomainObject.SELECT_ATTRIBUTE_TITLE);

    DomainObject tempRouteScopeObject = null;
    Map routeScopeMap = null;

    try {

      // read the scope object as super user when requested
      if (checkReadAccess) {
        ContextUtil.pushContext(context);
      }
      tempRouteScopeObject = new DomainObject(objectId);
      routeScopeMap = tempRouteScopeObject.getInfo(context, selectables);

    } finally {
      if (checkReadAccess) {
        ContextUtil.popContext(context);
      }
    }

    return routeScopeMap;
  }


  /**
   * Grant read access on the route contents to the given members. The access
   * is granted as super user.
   * 
   * @param context
   *          - matrix context.
   * @param member
   *          - logical names of the persons or groups who need the access on
   *          route content.
   * @throws Exception
   *           e
   */
  public void grantAccessOnContent(Context context, String[] member) throws Exception {
    // A null or empty member array returns before any context is pushed.
    if (member == null || member.length == 0)
      return;
    try {
      ContextUtil.pushContext(context);

      for (int i = 0; i < member.length; i++) {
        // Content ids are fetched again for each member.
        String contentIDs[] = this.getConnectedObjectIds(context);
        for (int j = 0; j < contentIDs.length; j++) {
          // The "_PRJ" suffix is appended once and written back into the caller's array. A route
          // without content leaves the member name unchanged.
          if (!member[i].endsWith("_PRJ"))
            member[i] += "_PRJ";
          // The grant carries the route's physical Read mask. Its comment names this route, and
          // revoke uses that same text to find the grant.
          String routeObjectMask = DomainAccess.getPhysicalAccessMasks(context, this.getObjectId(), "Read");
         DomainAccess.createObjectOwnership(context, contentIDs[j], null, member[i], routeObjectMask, "Access Granted Through "+ this.getName(), true);
        }
      }
    } catch (Exception e) {
      throw new FrameworkException(e);
    } finally {
      ContextUtil.popContext(context);
    }
  }


  /**
   * Call this method on route , to remove the granted-by-route ownerships for
   * all members. The ownerships are removed as super user.
   * 
   * @param context
   *          - MatrixContext.
   * @throws - Exception
   *           , if not completed successfully.
   */
  public void revokeAccessOnContent(Context context) throws Exception {
    try {
      ContextUtil.pushContext(context);
      String routeMemberLogicalList[] = getRouteMembers(context);
      revokeAccessOnContent(context, routeMemberLogicalList);
    } finally {
      ContextUtil.popContext(context);
    }
  }


  /**
   * Call this method on route , to remove the granted-by-route ownerships for
   * all given routecontents.
   * 
   * @param context
   *          - MatrixContext.
   * @param contents
   *          - DomainObjects
   * @throws - Exception
   *           , if not completed successfully.
   */
  public void revokeAccessOnContent(Context context, DomainObject[] contents) throws Exception {
    // Unlike the other revoke methods, this one runs under the caller's context. "_PRJ" is always
    // appended here, so member names must come without it.
    String memberList[] = getRouteMembers(context);
    String routeStr = this.getName();
    for (int j = 0; j < contents.length; j++) {
      String contentId = contents[j].getObjectId();
      for (int i = 0; i < memberList.length; i++) {
        DomainAccess.deleteObjectOwnership(context, contentId, "", memberList[i] + "_PRJ", "Access Granted Through " + routeStr, true);
      }
    }
  }


  /**
   * Returns the list of all member of this route.
   * 
   * @param context
   *          - MatrixContext.
   * @throws - Exception
   *           , if not completed successfully.
   */
  public String[] getRouteMembers(Context context) throws Exception {
    // Members are the Person and Group Proxy objects one Route Node step from the route.
    StringList memebersSelects = new StringList();
    memebersSelects.add(DomainConstants.SELECT_NAME);
    String typePattern = TYPE_PERSON + "," + PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
    MapList route_Memebers = this.getRelatedObjects(context, RELATIONSHIP_ROUTE_NODE, // relationship pattern
        typePattern, // object pattern
        memebersSelects, // object selects
        null, // relationship selects
        false, // to direction
        true, // from direction
        (short) 1, // recursion level
        "", // object where clause
        null, null, null, null);

    // The set drops duplicate and empty names, and the order of the returned array is not defined.
    Set allRouteMemeberSet = new HashSet();
    for (int i = 0; i < route_Memebers.size(); i++) {
      String logicalName = (String) ((Map) route_Memebers.get(i)).get(DomainConstants.SELECT_NAME);
      if (UIUtil.isNotNullAndNotEmpty(logicalName))
      {
        allRouteMemeberSet.add(logicalName);
      }
    }
    String[] routeMemberLogicalList = (String[]) allRouteMemeberSet.toArray(new String[] {});
    return routeMemberLogicalList;

  }


  /**
   * Removes the ownerships granted to routemembers on route contents.
   * 
   * @param context
   *          - matrix context.
   * @param logicalMembersName
   *          - logical names of the persons or groups whose ownerships needs
   *          to be removed.
   * @throws Exception
   *           e
   */
  public void revokeAccessOnContent(Context context, String[] logicalMembersName) throws Exception {
    try {
      ContextUtil.pushContext(context);
      // The route name is read once; it must match the name used when the access was granted.
      String routeName = this.getInfo(context, DomainConstants.SELECT_NAME);
      for (int i = 0; i < logicalMembersName.length; i++) {
        if (UIUtil.isNotNullAndNotEmpty(logicalMembersName[i])) {
          revokeAccessOnRouteContentForMembers(context, this.getObjectId(context), logicalMembersName[i], routeName);
        }
      }
    } finally {
      ContextUtil.popContext(context);
    }
  }


  private Access getAccessMask(Context context, String objectId, String grantor, String grantee) throws Exception {
    BusinessObject bo = new BusinessObject(objectId);
    return getAccessMask(context, bo, grantor, grantee);
  }


  /**
   * Returns the first access entry for the grantee that was granted by this grantor, or null if
   * there is none. The grantor must not be null.
   */
  private Access getAccessMask(Context context, BusinessObject bo, String grantor, String grantee) throws Exception {
    Iterator accessListIter = bo.getAccessForGrantee(context, grantee).iterator();
    while (accessListIter.hasNext()) {
      Access access = (Access) accessListIter.next();
      if (grantor.equals(access.getGrantor())) {
        return access;
      }
    }
    return null;
  }


  /**
   * Gets the incomplete routes other than this route, which are connected to
   * given domain object.
   * 
   * @param context
   *          - context of the user
   * @param boObject
   *          -the object for which routes to be found.
   * @return - array of Routes ( related to boObject)
   * @throws Exception
   *           e
   */
  private Route[] getOtherIncompleteRoutesContentConnected(Context context, DomainObject boObject) throws Exception {
    // Only other routes connected from the object through Object Route count, and only while in
    // Define or In Process.
    List inCompleteRoutelist = new ArrayList();
    StringList selectStmts = new StringList();
    selectStmts.add(DomainConstants.SELECT_ID);
    selectStmts.add("current");
    MapList routes = boObject.getRelatedObjects(context, RELATIONSHIP_OBJECT_ROUTE, TYPE_ROUTE,
        selectStmts, new StringList(), false, true, (short) 1, null, null, null, null, null);

    String currentRouteID = this.getId();
    for (Iterator iter = routes.iterator(); iter.hasNext();) {
      Map route = (Map) iter.next();
      String routeID = (String) route.get(DomainConstants.SELECT_ID);
      if (currentRouteID.equals(routeID))
        continue;
      String currenstate = (String) route.get("current");
      if (STATE_ROUTE_DEFINE.equals(currenstate) || STATE_ROUTE_IN_PROCESS.equals(currenstate)) {
        inCompleteRoutelist.add(new Route((String) route.get("id")));
      }
    }
    Route routeObjects[] = (Route[]) inCompleteRoutelist.toArray(new Route[0]);
    return routeObjects;
  }


  /**
   * This method caches the from types of the Object Route relationship as a
   * type pattern.
   * 
   * @param context
   *          - context of the user
   * @exception
   *          - FrameworkException
   */
  private void setObjectRouteRelationFromTypes(Context context) 
                                                               throws FrameworkException 
  {
    // The from types of Object Route come back as one comma-separated string, which is turned into
    // a type pattern.
    String sFromTypes = MqlUtil.mqlCommand(context,"print relationship $1 select $2 dump $3",true,new String[]{RELATIONSHIP_OBJECT_ROUTE,"fromtype",","});
    StringList lsFromTypes = FrameworkUtil.split(sFromTypes, ",");
    // With no from types, the cache entry is left unset.
    if(lsFromTypes.size()==0)
    {
      return;
    }
    else
    {
      Pattern typePatterns = new Pattern((String)lsFromTypes.get(0));
      for(int i=1;i<lsFromTypes.size();i++)
      {
        typePatterns.addPattern((String)lsFromTypes.get(i));
      }
      sFromTypes = typePatterns.getPattern();
    }
    CacheUtil.setCacheObject(context, "common.Route_ROUTE_OBJECT_ROUTE_RELATION_FROM_TYPES", sFromTypes);
  }


  /**
   * This method sends notification to Task Assignees.
   * 
   * @param context
   *          - the eMatrix <code> Context </code> object
   * @param objectId
   *          - String object ID of the current object.
   * @return void
   * @throws Exception
   *           if the operation fails.
   */
  public void sendNotificationToTaskAssignees(Context context, String objectId) throws Exception {
    // All optional arguments are sent as false or null.
    this.sendNotificationToTaskAssignees(context, objectId, false, null, null, null, null, null, null, false);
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
                    String usrName = person.getInfo(context, SELECT_NAME);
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
            String relWhere ="attribute["+ATTRIBUTE_ROUTE_SEQUENCE+"]=="+currentLevel;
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
        String emxTableRowIds[] = Request.getParameterValues(request, "emxTableRowId");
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
                session.setAttribute("error.message", EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource",context.getLocale(), e.getMessage()));
            }
        }
        if (!error.equals("")){
            session.setAttribute("error.message", error);
        }
    }

	/**
	 * Adds persons, user groups, roles, groups or member lists to a route, or to routeTemplate
	 * when objectType is the route template type. personOrRoleOrGroup picks the source: persons
	 * and user groups come from personListFromPXVector, roles from roleList, groups from
	 * groupList, and member lists from memberListID. Connect failures are collected and stored as
	 * the session error message rather than thrown.
	 */
	public static final void addMembersToRoute(Context context,
			HttpSession session, HttpServletRequest request,
			String personOrRoleOrGroup,
			Route route, RouteTemplate routeTemplate, String objectType,
			String[] personListFromPXVector, String routeId) throws MatrixException, Exception {
		// Selected table rows are the fallback source when the list parameters for user groups,
		// roles or member lists are absent.
		String[] rowIds = ComponentsUIUtil.getSplitTableRowIds(Request.getParameterValues(request, "emxTableRowId"));
		String RELATIONSHIP_INITIATING_ROUTE_TEMPLATE = PropertyUtil.getSchemaProperty(context,
				"relationship_InitiatingRouteTemplate");
		String ATTRIBUTE_TASK_EDIT = PropertyUtil.getSchemaProperty(context,
				"attribute_TaskEditSetting");
		String ATTRIBUTE_ROUTE_BASE_PURPOSE = PropertyUtil.getSchemaProperty(
				context, "attribute_RouteBasePurpose");
		String ATTRIBUTE_CURRENT_ROUTE_NODE = PropertyUtil.getSchemaProperty(
				context, "attribute_CurrentRouteNode");
		String ROUTE_BASE_PURPOSE_SELECT_SMALL = DomainObject
				.getAttributeSelect(ATTRIBUTE_ROUTE_BASE_PURPOSE);
		String statusProcess = "";

		String ATTRIBUTE_ROUTE_ACTION = PropertyUtil.getSchemaProperty(
				context, "attribute_RouteAction");

		String ATTRIBUTE_CHOOSE_USERS_FROM_USER_GROUP = PropertyUtil
				.getSchemaProperty(context,
						"attribute_ChooseUsersFromUserGroup");
		String chooseUsersFromUserGroup = "False";

		boolean bContinue = true;
		String dontAddToTheTemplateList = "";
		StringList listMemberRoleId = new StringList();
		StringList listMemberUserGroupId = new StringList();
		request.getHeader("Accept-Language");

		int intTotMember = 0;
		int addedMemberCount = 0; 
		String errors = "";

		String executionSequence = "";
		String has = "";
		// New members of a template always go on step 1. On a route they join the current route
		// node, or step 1 when none is recorded yet.
		if (objectType.equals(DomainObject.TYPE_ROUTE_TEMPLATE)) {
			routeTemplate.open(context);

			StringList strList = new StringList();
			strList.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE
					+ "].to.id");
			strList
					.add("attribute[" + ATTRIBUTE_CHOOSE_USERS_FROM_USER_GROUP
							+ "]");

			Map map = routeTemplate.getInfo(context, strList);
			has = (String) map.get("from["
					+ RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id");
			chooseUsersFromUserGroup = (String) map.get("attribute["
					+ ATTRIBUTE_CHOOSE_USERS_FROM_USER_GROUP + "]");

			executionSequence = "1";
		} else {
			route.open(context);
			StringList selectStrList = new StringList();
			selectStrList.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE
					+ "].to.id");
			selectStrList.add("attribute[" + ATTRIBUTE_CURRENT_ROUTE_NODE
					+ "]");

			Map map = route.getInfo(context, selectStrList);
			has = (String) map.get("from["
					+ RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id");
			String node = (String) map
					.get("attribute[" + ATTRIBUTE_CURRENT_ROUTE_NODE + "]");

			if (UIUtil.isNullOrEmpty(node)) {
				executionSequence = "1";
			} else {
				executionSequence = node;
			}

		}

		// When the initiating template keeps an exact task list, no new Route Node is created.
		// Members can only fill empty task user slots, and the rest are listed in
		// dontAddToTheTemplateList and counted in intTotMember.
		if (has != null && !"".equals(has)) {
			DomainObject routeTemplateObj = DomainObject.newInstance(context,
					has);
			String taskEdit = routeTemplateObj.getAttributeValue(context,
					ATTRIBUTE_TASK_EDIT);
			if (null != taskEdit && taskEdit.trim().equals("Maintain Exact Task List")) {
				bContinue = false;
			}

		}

		MapList listMembers = null;
		Map tempMembers = null;
		StringList listMemberIDs = new StringList();

		String RELATIONSHIP_ROUTE_NODE = PropertyUtil.getSchemaProperty(
				context, "relationship_RouteNode");
		try {
			Pattern typePattern = new Pattern(DomainObject.TYPE_PERSON);
			typePattern.addPattern(DomainObject.TYPE_ROUTE_TASK_USER);
			Pattern relationPattern = new Pattern(RELATIONSHIP_ROUTE_NODE);
			StringList objectSelects = new StringList();
			objectSelects.add(DomainObject.SELECT_ID);
			objectSelects.add(DomainObject.SELECT_TYPE);

			StringList selectList = new StringList();
			selectList.add("id[connection]");
			selectList.add("attribute["
					+ DomainObject.ATTRIBUTE_ROUTE_SEQUENCE + "]");
			selectList.add("attribute["
					+ DomainObject.ATTRIBUTE_ROUTE_TASK_USER + "]");

			if (objectType.equals(DomainObject.TYPE_ROUTE_TEMPLATE)) {
				listMembers = routeTemplate.getRelatedObjects(context,
						relationPattern.getPattern(), typePattern.getPattern(),
						objectSelects, selectList, false, true, (short) 1, "",
						"", null, null, null);
			} else {
				listMembers = route.getRelatedObjects(context,
						relationPattern.getPattern(), typePattern.getPattern(),
						objectSelects, selectList, false, true, (short) 1, "",
						"", null, null, null);
			}

			// Sorting by route sequence as integers (so 10 follows 2) makes the slot search below
			// pick the unassigned task user on the earliest step.
			listMembers.sort("attribute["
					+ DomainObject.ATTRIBUTE_ROUTE_SEQUENCE + "]",
					"ascending", "integer");

			for (Iterator memItr = listMembers.iterator(); memItr.hasNext();) {
				tempMembers = (Map) memItr.next();
				// A Route Task User slot is recorded by the schema name resolved from its
				// task-user attribute, while persons are recorded by object id. Both forms are
				// matched against incoming person, group and role ids to skip existing members.
				if (DomainConstants.TYPE_ROUTE_TASK_USER.equals(tempMembers
						.get(DomainConstants.SELECT_TYPE))) {
					listMemberIDs
							.add(PropertyUtil.getSchemaProperty(context, tempMembers.get(
									"attribute["
											+ DomainConstants.ATTRIBUTE_ROUTE_TASK_USER
											+ "]").toString()));
				} else {
					listMemberIDs
							.add((String) tempMembers
									.get(DomainConstants.SELECT_ID));
				}
			}

			if (DomainConstants.TYPE_PERSON.equals(personOrRoleOrGroup)
					|| "UserGroup".equals(personOrRoleOrGroup)) {

				if ("UserGroup".equals(personOrRoleOrGroup)) {
					String vecValue = Request.getParameter(request, "userGroupList");
					vecValue = (vecValue != null) ? vecValue :  ComponentsUIUtil.arrayToString(rowIds , ";"); 
					
					if (vecValue != null) {
						listMemberUserGroupId = FrameworkUtil.split(vecValue, ";");
					}

					// Drop user groups that are already route members
					Iterator groupMemberIterator = listMemberUserGroupId.iterator();
					while (groupMemberIterator.hasNext()) {
						if (listMemberIDs
								.contains(groupMemberIterator.next()
										.toString())) {
							groupMemberIterator.remove();
						}
					}

				}
				
				for (int i = 0; i < personListFromPXVector.length; ++i) {
					String personObjId = personListFromPXVector[i];
					
					if(null != listMemberIDs && !listMemberIDs.contains(personObjId)){
						DomainObject personObj = DomainObject.newInstance(
								context, personObjId);
						String personName = personObj.getInfo(context, "name");

						// Reuse the first unassigned task user slot, if any
						boolean bIsAdded = false;
						for (Iterator i1 = listMembers.iterator(); i1
								.hasNext();) {
							Map mmap = (Map) i1.next();
							String type = (String) mmap
									.get(DomainConstants.SELECT_TYPE);
							String taskUser = (String) mmap.get("attribute["
									+ DomainConstants.ATTRIBUTE_ROUTE_TASK_USER
									+ "]");
							if (null != type
									&& DomainObject.TYPE_ROUTE_TASK_USER.equals(type)) {

								if (taskUser == null || "".equals(taskUser)) {
									String connId = (String) mmap
											.get("id[connection]");
									// Only a slot whose task-user attribute is empty is reused.
									// The relationship is re-pointed at the person, and access on
									// the route is granted through the emxRoute program.
									DomainRelationship.modifyTo(context, connId,
											personObj);

									JPO.invoke(context, "emxRoute",
											new String[] {}, "grantAccessOnRouteForMembers",
											new String[] { personName,
													personOrRoleOrGroup,
													personObjId, routeId,
													objectType, ""});
									if("UserGroup".equals(personOrRoleOrGroup)) {
										new DomainRelationship(connId);
									}								
									// Rewriting the cached type means this slot no longer matches
									// Route Task User, so the next person in the same call cannot
									// claim the slot that was just filled.
									if("UserGroup".equals(personOrRoleOrGroup))
									 {
									mmap.put(DomainConstants.SELECT_TYPE,
										"User Group");
									 
									 }
									else
									mmap.put(DomainConstants.SELECT_TYPE,
											DomainConstants.TYPE_PERSON);
									bIsAdded = true;
									addedMemberCount++;
									break;
								}
							}
	
						}

						if (!bIsAdded && bContinue) {
							try {
								DomainRelationship domainRelationship = null;
								if (objectType.equals(DomainObject.TYPE_ROUTE_TEMPLATE)) {
									domainRelationship = personObj.connectFrom(context,
											RELATIONSHIP_ROUTE_NODE,
											routeTemplate);
									if (("UserGroup"
											.equals(personOrRoleOrGroup))
											&& "True"
													.equalsIgnoreCase(chooseUsersFromUserGroup)) {
										domainRelationship.setAttributeValue(context,
												ATTRIBUTE_CHOOSE_USERS_FROM_USER_GROUP,
												"True");
									}
								} else {
									domainRelationship = personObj.connectFrom(context, RELATIONSHIP_ROUTE_NODE, route);
									statusProcess = route.getInfo(context, 		ROUTE_BASE_PURPOSE_SELECT_SMALL);
									// Approval routes get an explicit Approve action on each new
									// node; other purposes keep the relationship default.
									if (statusProcess.equals("Approval")) {
										domainRelationship.setAttributeValue(
												context, ATTRIBUTE_ROUTE_ACTION,
												"Approve");
									}
								}
								// The new node takes the sequence chosen above, so a member added
								// to a running route lands on its current step.
								domainRelationship.setAttributeValue(context, ATTRIBUTE_ROUTE_SEQUENCE, executionSequence);

							} catch (Exception e) {
								// The error text starts with the localized connect-error header
								// once, then gets "name:message" for each failed connect. It is
								// stored in the session at the end.
								if (errors.equals("")) {
									errors = EnoviaResourceBundle.getProperty(context,
											"emxComponentsStringResource",
											context.getLocale(),
											"emxComponents.Common.ConnectError");
								}
								errors = errors + personObj.getName() + ":" + e.getMessage();
							}
						} else if (!bIsAdded && !bContinue) {
							dontAddToTheTemplateList = dontAddToTheTemplateList
							 + personObj.getName(context) + ", ";
							intTotMember++;
						}

						String logicalName = (String) DomainAccess
								.getLogicalNames(context, routeId).get(0);

						// User groups also get multiple ownership on the route, under the first
						// logical name returned for it.
						if (route != null
								&& "UserGroup".equals(personOrRoleOrGroup)) {
							DomainObject personObject = new DomainObject(
									personObjId);
							DomainAccess.createObjectOwnershipForUserGroups(
									context, routeId,
									personObject.getInfo(context,
											DomainObject.SELECT_NAME),
									logicalName, "Multiple Ownership For Object");
						}
					
					}

				}
			}

		} catch (Exception ex) {
			throw new MatrixException(ex);
		}
		if ("Role".equals(personOrRoleOrGroup)) {
			String vectorValue = Request.getParameter(request,"roleList");
			vectorValue = (vectorValue != null) ? vectorValue :  ComponentsUIUtil.arrayToString(rowIds , ";");
			vectorValue = formatRoleAndGroupParamValue(vectorValue);
	        if (vectorValue != null) {
	        	listMemberRoleId = FrameworkUtil.split(vectorValue, ";");
	        }

		// Drop roles that are already route members
		Iterator roleMemberIterator = listMemberRoleId.iterator();
		while (roleMemberIterator.hasNext()) {
			if (listMemberIDs.contains(roleMemberIterator.next().toString())) {
				roleMemberIterator.remove();
			}
		}

		if (null != listMemberRoleId && listMemberRoleId.size()>0) {
			try {

                if (objectType.equals(DomainObject.TYPE_ROUTE_TEMPLATE)) {
                        routeTemplate.addRoleAsRouteMember(context,listMemberRoleId);
                } else {
                        // The route is pointed at routeId before its sequence numbers are adjusted
                        // for the added roles.
                        route.addRoleAsRouteMember(context,listMemberRoleId,bContinue);
							route.setId(routeId);
                        route.adjustSequenceNumber(context);
           	}
            
			Set routeOwning = new HashSet();
			BusinessObjectList busList = new BusinessObjectList();
			busList.add(route);

			if(null!=route ){
			  for (int cntr = 0; cntr < listMemberRoleId.size(); cntr++) {
			                       // Each added role gets read access on the route under the
			                       // "Route Access Grantor" grantor.
			                       Access newAccess = new AccessUtil().getReadAccess();
			                       newAccess.setUser((String) listMemberRoleId.get(cntr));
			                       newAccess.setGrantor("Route Access Grantor");
			                       grantAccessRights(context,
			                              busList, newAccess);
			                       routeOwning
			                                     .add((String) listMemberRoleId
			                                                  .get(cntr));

			              }

			}	
                                            
			} catch (Exception ex) {
				// The exception message is used as the resource key for the session error text.
				session.setAttribute("error.message", EnoviaResourceBundle.getProperty(context,
						"emxComponentsStringResource",
						context.getLocale(), ex.getMessage()));
			}
		}
		
		if (!errors.equals("")) {
			session.setAttribute("error.message", errors);
		}
		}else if ("Group".equals(personOrRoleOrGroup)) {
			String routeGroupsForNotification = "";
			String vectorValue = Request.getParameter(request,
					"groupList");
			routeGroupsForNotification = vectorValue;
			addGroupsToRoute(context, session, request, route, routeTemplate, objectType, routeId, routeGroupsForNotification, listMemberIDs);
		} else if ("MemberList".equals(personOrRoleOrGroup)) {
			String vectorValue = Request.getParameter(request,
					"memberListID");
			// Member list ids are comma separated, unlike the semicolon lists used for roles and
			// user groups.
			vectorValue = (vectorValue != null) ? vectorValue : ComponentsUIUtil.arrayToString(rowIds , ",");
			StringList vecMemberListID = FrameworkUtil.split(vectorValue, ",");

			StringList mailGroupList = new StringList();
			String relListMember = PropertyUtil.getSchemaProperty(context,
					"relationship_ListMember");
			String typePerson = PropertyUtil.getSchemaProperty(context,
					"type_Person");
			String relPattern = "";
			String typePattern = "";
			String relPatternFinal = "";
			String emaxAttributePhoneNo = "attribute["
					+ PropertyUtil.getSchemaProperty(context,
							"attribute_WorkPhoneNumber") + "]";
			StringList postSelectType = new StringList();
			StringList busSelect = new StringList();
			short pLevel = 1;
			busSelect.add(DomainConstants.SELECT_ID);
			busSelect.add(DomainConstants.SELECT_NAME);
			busSelect.add(DomainConstants.SELECT_TYPE);
			busSelect.add(emaxAttributePhoneNo);
			busSelect.add(DomainObject.SELECT_CURRENT);

			MapList mlPersonList = null;
			try {
				Map mapAddressinfo = null;
				DomainObject dobjPerson = new DomainObject();
				for (Iterator itrVecMemberListID = vecMemberListID.iterator(); itrVecMemberListID
						.hasNext();) {
					String MemberListIDTemp = itrVecMemberListID.next()
							.toString();
					DomainObject domPairMember = new DomainObject(
							MemberListIDTemp);
					relPattern = relListMember;
					typePattern = typePerson + ","
							+ DomainConstants.TYPE_BUSINESS_GROUP;
					mlPersonList = domPairMember.getRelatedObjects(context,
							relPattern, typePattern, busSelect, postSelectType,
							false, true, pLevel, relPatternFinal, "");
					if (mlPersonList != null) {
						for (Iterator itrPersonList = mlPersonList.iterator(); itrPersonList
								.hasNext();) {

							mapAddressinfo = (Map) itrPersonList.next();
							String subscribePersonId = (String) mapAddressinfo
									.get(DomainObject.SELECT_ID);
							String subscribePersonType = (String) mapAddressinfo
									.get(DomainObject.SELECT_TYPE);
							if (DomainConstants.TYPE_PERSON
									.equalsIgnoreCase(subscribePersonType)) {

								if (!listMemberIDs.contains(subscribePersonId)
										&& null!=subscribePersonId && !("".equals(subscribePersonId))){
			              	        dobjPerson.setId(subscribePersonId);
									String currState = dobjPerson.getInfo(context, "current");
			              	        // One inactive person stops the whole member list. The
			              	        // exception is wrapped again by the outer catch, so later
			              	        // lists and any collected groups are not added.
			              	        if("Inactive".equalsIgnoreCase(currState)){
										throw new MatrixException(EnoviaResourceBundle.getProperty(
												context, "emxComponentsStringResource", context.getLocale(), "emxComponents.RouteWizard.InactivePerson"));
			              	        }	
			              	        
									String sRouteObjId = "to["
											+ PropertyUtil
													.getSchemaProperty(
															context,
															"relationship_RouteNode")
											+ "].from.id";
									DomainObject personObj = new Person(
											subscribePersonId);
									StringList listRoute = personObj
											.getInfoList(context, sRouteObjId);
									if (null == listRoute) {
										listRoute = new StringList();
									}
									// Persons already connected to this route by a Route Node are
									// skipped even if they were not in the cached member ids.
									if (!listRoute.contains(routeId)) {

										boolean bIsAdded = false;
										for (Iterator i1 = listMembers.iterator(); i1
												.hasNext();) {
											Map mmap = (Map) i1.next();
											String type = (String) mmap
													.get(DomainConstants.SELECT_TYPE);
											String taskUser = (String) mmap
													.get("attribute["
															+ DomainConstants.ATTRIBUTE_ROUTE_TASK_USER
															+ "]");
											if (null != type
													&& DomainObject.TYPE_ROUTE_TASK_USER
															.equals(type)) {

												if (taskUser == null
														|| "".equals(taskUser)) {
													String connId = (String) mmap
															.get("id[connection]");
													DomainRelationship.modifyTo(context,
															connId, personObj);
													// Marking the cached slot as Person keeps later
													// persons in this loop from taking the same slot.
													mmap.put(
															DomainConstants.SELECT_TYPE,
															DomainConstants.TYPE_PERSON);
													bIsAdded = true;
													addedMemberCount++;
													break;
												}
											}

										}

										// Unlike the person path, nodes made here get no sequence
										// or route action.
										if (!bIsAdded) { 
											if (bContinue) {
												try {
													if (objectType.equals(
															DomainObject.TYPE_ROUTE_TEMPLATE)) {
														personObj
																.connectFrom(context,
																		RELATIONSHIP_ROUTE_NODE,
																		routeTemplate);
													} else {
														personObj
																.connectFrom(context,
																		RELATIONSHIP_ROUTE_NODE, route);
													}
												} catch (Exception e) {
													if (errors.equals("")) {
														errors = EnoviaResourceBundle
																.getProperty(
																		context,
																		"emxComponentsStringResource",
																		context.getLocale(),
																		"emxComponents.Common.ConnectError");
													}
													errors = errors
															+ personObj.getName()
															+ ":" + e.getMessage();
												}

											} else {
												dontAddToTheTemplateList = dontAddToTheTemplateList
														+ personObj.getName(context)
														+ ", ";
												intTotMember++;
											}

										}
									}
								}

							} else {
								// Non-person members are gathered once by name and added as groups
								// after all lists are read.
								if (!mailGroupList.contains((String) mapAddressinfo
										.get(DomainConstants.SELECT_NAME))) {
									mailGroupList
											.add((String) mapAddressinfo
													.get(DomainConstants.SELECT_NAME));
								}
							}
						}
					}

				}
				String routeGroupsForNotification = "";

				if (mailGroupList.size() > 0) {
					routeGroupsForNotification = FrameworkUtil.join(mailGroupList, ";");
					addGroupsToRoute(context, session, request,
							route, routeTemplate, objectType, routeId,routeGroupsForNotification,
							listMemberIDs);
				}
			} catch (Exception e) {
				throw new MatrixException(e);
			}
		}
		if (!errors.equals("")) {
			session.setAttribute("error.message", errors);
		}
	}


	
	/**
	 * Sets the scheduled completion date of route to the due date plus the
	 * emxComponents.InboxTask.DueDateOffset property in days, and returns the new date in the
	 * input date format. Without a due date, the actual date of the In Process state of routeObj
	 * is used. When neither exists it returns "" and writes nothing.
	 */
	public static String setAssigneeDueDate(Context context,
			DomainObject routeObj, DomainObject route, String dueDate)
			throws Exception {
		String strDate = "";
		String stateActual = "state["
				+ PropertyUtil.getSchemaProperty(context, "Policy",
						DomainObject.POLICY_ROUTE, "state_InProcess")
				+ "].actual";
		if (UIUtil.isNullOrEmpty(dueDate)) {
			dueDate = routeObj.getInfo(context, stateActual);
		}
		if (!UIUtil.isNullOrEmpty(dueDate)) {
			SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat
					.getInputDateFormat());
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(sdf.parse(dueDate));
			GregorianCalendar newCalendar = new GregorianCalendar();
			String offsetDays = FrameworkProperties
					.getProperty("emxComponents.InboxTask.DueDateOffset");
			newCalendar = new GregorianCalendar();
			newCalendar = (GregorianCalendar) cal.clone();
			// The offset must parse as an integer and may be negative; a missing property throws
			// NumberFormatException. Calendar days roll over months, so a due date of Jan 30 with
			// offset 3 gives Feb 2.
			newCalendar.add(Calendar.DATE, Integer.parseInt(offsetDays));
            		String newDate = sdf.format(newCalendar.getTime());
			strDate = newDate;
			route.setAttributeValue(context,
					DomainConstants.ATTRIBUTE_SCHEDULED_COMPLETION_DATE, newDate);

		}

		return strDate;
	}


	/**
	 * Copies route wizard values into requestMap, skipping empty ones. Title and auto name are
	 * exclusive: whichever is set clears the other, and when both are given the auto name wins.
	 */
	public static void setRouteWizardHashtable(Hashtable requestMap,
			String routeTitle, String routeName, String templateId,
			String templateName, String taskCompBehavior,
			String routeCompBehavior, String selscope, String scopeId,
			String scopeName, String objectId, String routeStart, String visblToParent) {
		if (UIUtil.isNotNullAndNotEmpty(routeTitle)) {
			requestMap.put("routeName", routeTitle);
			requestMap.put("routeAutoName", "");
		}
		if (UIUtil.isNotNullAndNotEmpty(routeName)) {
			requestMap.put("routeAutoName", routeName);
			requestMap.put("routeName", "");
		}
		if (UIUtil.isNotNullAndNotEmpty(templateId)) {
			requestMap.put("templateId", templateId);
		}
		if (UIUtil.isNotNullAndNotEmpty(templateName)) {
			requestMap.put("templateName", templateName);
		}
		if (UIUtil.isNotNullAndNotEmpty(taskCompBehavior)) {
			requestMap.put("routeBasePurpose", taskCompBehavior);
		}
		if (UIUtil.isNotNullAndNotEmpty(routeCompBehavior)) {
			requestMap.put("routeCompletionAction", routeCompBehavior);
		}
		// The literal text "null" counts as absent here, as for objectId, routeStart and
		// visblToParent. Scope id and name are stored only for the "ScopeName" scope.
		if (selscope != null && !(selscope.equals("null"))) {
			requestMap.put("selscope", selscope);
			if (selscope.equals("ScopeName")) {
				requestMap.put("selscopeId", scopeId);
				requestMap.put("selscopeName", scopeName);
			}
		}
		if (objectId != null && !(objectId.equals("null"))) {
			requestMap.put("objectId", objectId);
		}
		// set Route Starts and Route Visible values into Map
		if(routeStart == null || (routeStart.equals("null"))){
			routeStart = "";
		}
		if(visblToParent == null || (visblToParent.equals("null"))){
			visblToParent = "";
		}
		// These two keys are always written, as "" when absent.
		requestMap.put("routeStart", routeStart);
		requestMap.put("visblToParent", visblToParent);
	}

	    
	/**
	 * Variant for callers with a session: any failure is stored as the session error message
	 * instead of thrown.
	 */
	public static void setDueDatesFromOffset (Context context,HttpSession session, MapList tasks)
	           {
	               try {
	                                              setDueDatesFromOffset (context,tasks);     
	               }
	               catch (Exception e)
	               {
	                               session.setAttribute("error.message", e.toString());  
	               }        
	               
	           }



	 /**
	  * Sets the scheduled completion date on each task's Route Node to the current time plus its
	  * due date offset in days. Dates use the input date format with the US locale.
	  */
	 public static void setDueDatesFromOffset (Context context,MapList tasks) throws Exception {

	               String relOffsetSelect="";
	               String ATTRIBUTE_DUE_DATE_OFFSET =PropertyUtil.getSchemaProperty(context,"attribute_DueDateOffset");

	                                

	               relOffsetSelect="attribute["+ATTRIBUTE_DUE_DATE_OFFSET+"]";

	                               

	               Iterator taskItr;

	               Map aTaskObj;

	               String relId;

	               String routeCompDate;

	               Relationship routeNode;
	               String attrValue ="";


	                                Attribute attrib;

	               AttributeList atrList=new AttributeList();

	               GregorianCalendar nowCal=new GregorianCalendar();

	               GregorianCalendar newCalendar=new GregorianCalendar();

	               SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getInputDateFormat(), Locale.US);

	                                

	               taskItr=tasks.iterator();

	               nowCal.setTime (new Date((nowCal.getTime()).getTime()));

	               while (taskItr.hasNext())

	               {

	                               // Each task starts from the same captured time, so offsets do
	                               // not add up: offsets 2 and 5 give now + 2 and now + 5 days.
	                               newCalendar=(GregorianCalendar) nowCal.clone();

	                               aTaskObj=(Map)taskItr.next();

	                               relId=(String)aTaskObj.get("id[connection]");

	                               attrValue = (String)aTaskObj.get(relOffsetSelect);
	                               routeNode=new Relationship(relId);
	                               // A missing or non-integer offset throws NumberFormatException
	                               // and stops the remaining tasks.
	                               newCalendar.add(Calendar.DATE, Integer.parseInt(attrValue));
	                               routeCompDate = sdf.format(newCalendar.getTime());
	                               attrib=new Attribute(new AttributeType(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE),routeCompDate);

	                               atrList=new AttributeList();
	                               atrList.add(attrib);
	                               try
	               {

	                               // The write runs under the pushed context; an exception is
	                               // printed and rethrown.
	                               ContextUtil.pushContext(context);

	                               routeNode.setAttributes(context, atrList);

	                               ContextUtil.popContext(context);
	               }
	               catch (Exception e)
	               {
	                               e.printStackTrace();
	                               throw e;
	               }

	               }

	 }


	  /**
	   * This gives list of Access on the specified Route to all the persons participating through any of the
	   * Owning Organization/Project.
	   *
	   * @param context the ENOVIA <code>Context</code> object
	   * @param strRouteId the object in the system you are interested to get the ownerships on
	   * @returns MapList of Maps with the keys org, project, comment, access, accessMask and name, one per "_PRJ" ownership.
	   * @exception Exception if there is a problem getting the access
	   *
	   */
	  public static MapList getOwnershipAccessOnRoute(Context context, String strRouteId)
	    throws Exception
	  {
		  MapList mapListDetails = new MapList();
	    // A route id that does not exist yields an empty MapList rather than an error.
	    if ("true".equalsIgnoreCase(MqlUtil.mqlCommand(context, "print bus $1 select exists dump", new String[] { strRouteId }))) {
	      // The "|" separator passed as the tenth argument is what the split below uses. The
	      // owner, policy, organization and project selects come first and are removed in that
	      // order.
	      String SELECTS = "print bus $1 select $2 $3 $4 $5 $6 $7 $8 $9 dump $10";
	      StringList inArgs = new StringList();
	      inArgs.add(strRouteId);
	      String SELECT_OWNER = "owner";
	      String SELECT_POLICY = "policy";
	      String SELECT_ORGANIZATION = "organization";
	      String SELECT_PROJECT = "project";
	      String SELECT_OWNERSHIP_ORGANIZATION = "ownership.organization";
	      String SELECT_OWNERSHIP_PROJECT = "ownership.project";
	      String SELECT_OWNERSHIP_ACCESS = "ownership.access";
	      String SELECT_OWNERSHIP_COMMENT = "ownership.comment";

	      inArgs.add(SELECT_OWNER);
	      inArgs.add(SELECT_POLICY);
	      inArgs.add(SELECT_ORGANIZATION);
	      inArgs.add(SELECT_PROJECT);
	      inArgs.add(SELECT_OWNERSHIP_ORGANIZATION);
	      inArgs.add(SELECT_OWNERSHIP_PROJECT);
	      inArgs.add(SELECT_OWNERSHIP_ACCESS);
	      inArgs.add(SELECT_OWNERSHIP_COMMENT);
	      inArgs.add("|");

	      String strResult = MqlUtil.mqlCommand(context, SELECTS, inArgs);
	      StringList resultList = FrameworkUtil.splitString(strResult, String.valueOf("|"));

	      String owner = (String)resultList.remove(0);
	      String policy = (String)resultList.remove(0);
	      String mainOwningOrg = (String)resultList.remove(0);
	      String mainOwningProj = (String)resultList.remove(0);

	      // Each multi-valued select dumps its values in one run, so the rest of the list is four
	      // equal runs in select order: organizations, projects, accesses, comments. For example,
	      // with 2 ownerships the dump has 4 + 8 = 12 tokens. After the four single values are
	      // removed, 8 remain, so the length is 2: organizations at 0-1, projects at 2-3, accesses
	      // at 4-5 and comments at 6-7. This relies on every ownership select returning the same
	      // number of values.
	      int resultListLength = resultList.size() / 4;

	      StringList ownershipOrgList = new StringList(resultListLength + 1);
	      StringList ownershipProjList = new StringList(resultListLength + 1);
	      StringList ownershipAccessList = new StringList(resultListLength + 1);
	      StringList ownershipCommentList = new StringList(resultListLength + 1);

	      ownershipOrgList.addAll(resultList.subList(0, resultListLength));
	      ownershipProjList.addAll(resultList.subList(resultListLength, resultListLength * 2));
	      ownershipAccessList.addAll(resultList.subList(resultListLength * 2, resultListLength * 3));
	      ownershipCommentList.addAll(resultList.subList(resultListLength * 3, resultListLength * 4));

	      mapListDetails = new MapList(ownershipOrgList.size());
	      for (int i = 0; i < ownershipOrgList.size(); i++)
	      {
	        String ownershipOrganization = (String)ownershipOrgList.get(i);
	        String ownershipProject = (String)ownershipProjList.get(i);
	        String ownershipAccess = (String)ownershipAccessList.get(i);
	        // Any casing of "All" is normalized to "All" before the logical name lookup and
	        // storage.
	        if ("All".equalsIgnoreCase(ownershipAccess)) {
	          ownershipAccess = "All";
	        }
	        String ownershipComment = (String)ownershipCommentList.get(i);
	        String name = null;
	        // If only one of organization or project is set, the name is the non-empty part with
	        // no dot. If both are set, it is "org.project".
	        if (("".equals(ownershipOrganization)) || ("".equals(ownershipProject)))
	        {
	          if (("".equals(ownershipOrganization)) && ("".equals(ownershipProject))) {
	            continue;
	          }
	          name = ownershipOrganization + ownershipProject;
	        } else {
	          name = ownershipOrganization + "." + ownershipProject;
	        }
	        // Only ownerships whose project ends in "_PRJ" are returned. Entries with both
	        // organization and project empty were already skipped.
	        if (ownershipProject.endsWith("_PRJ"))
	        {
	          // The "project" key holds the role's person select, not the role name itself.
	          // grantAccessOnRouteContent appends "_PRJ" to this value again.
	          String projectName = MqlUtil.mqlCommand(context, "print role $1 select person dump", new String[] { ownershipProject });

	          // An empty ownership comment is reported as "Multi-Ownership".
	          if ("".equalsIgnoreCase(ownershipComment)) {
	            ownershipComment = "Multi-Ownership";
	          }
	          // The "accessMask" key is the logical access name resolved against the route's
	          // policy.
	          Map mLogicalName = DomainAccess.getLogicalName(context, policy, ownershipAccess, new ArrayList(5));

	          Map mapData = new HashMap(6);
	          mapData.put("org", ownershipOrganization);
	          mapData.put("project", projectName);
	          mapData.put("comment", ownershipComment);
	          mapData.put("access", ownershipAccess);
	          mapData.put("accessMask", (String)mLogicalName.get("access"));
	          mapData.put("name", name);

	          mapListDetails.add(mapData);
	        }
	      }

	    }

	    return mapListDetails;
	  }


	  /**
	   * This method is used via JPO TriggerProgram. Revoke the access on all the data contained by Route
	   *
	   * @param context
	   * @param objRelId contains Owning Organization or project
	   * @param priType the type of the member
	   * @param unusedArg1 not used
	   * @param objId contains Route Id
	   * @param unusedArg2 not used
	   * @param priName used in forming the ownership comment
	   * @returns Boolean.
	   * @exception Exception if there is a problem
	   */
	  public static boolean revokeAccessOnRouteForMembers(Context context, String objRelId, String priType, String unusedArg1,
			  String objId, String unusedArg2, String priName) throws Exception
	  {
		  // Route Task User members have no content ownership to revoke, so they are skipped. The
		  // result is true either way.
		  if (!"Route Task User".equals(priType))
		  {
	    	DomainObject routeObject = new DomainObject();
	    	routeObject.setId(objId);
	    	try {
	    		// The revoke runs in the pushed context, and the finally block always pops it,
	    		// including when the revoke fails.
	    		ContextUtil.pushContext(context);
	    		revokeAccessOnRouteContentForMembers(context, objId, objRelId, priName, priType);
	    	} catch (Exception e) {
	    		throw new FrameworkException(e);
	    	} finally {
	    		ContextUtil.popContext(context);
	    	}
	    	return true;
	    }
	    else
	    {
	      return true;
	    }
	  }


	  /**
	   * This method is used via JPO TriggerProgram. Revoke the access on all the data contained by Route
	   *
	   * @param context
	   * @param objId contains Route Id
	   * @param objRelId contains Owning Organization or project
	   * @param priName used in forming the ownership comment
	   * @param priType the type of the member
	   * @returns void.
	   * @exception Exception if there is a problem
	   */
	
	  public static void revokeAccessOnRouteContentForMembers(Context context, String objId, String objRelId, String priName, String priType)
	    throws Exception
	  {
	    Route routeObj = new Route();
	    routeObj.setId(objId);

	    Boolean isUserGroup = Boolean.valueOf(false);
	    String groupType = PropertyUtil.getSchemaProperty(context, "type_Group");
	    String groupproxyType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");

	    String[] connectedObjects = routeObj.getConnectedObjectIds(context);

	    // With no member type given, the member is treated as a group only when objRelId is a user
	    // group object.
	    if ((UIUtil.isNullOrEmpty(priType)) && (FrameworkUtil.isUserGroupObject(context, objRelId))) {
	      isUserGroup = Boolean.valueOf(true);
	    }

	    // For groups, the ownership project is objRelId as given. For any other member, "_PRJ" is
	    // appended. The comment must match the "Access Granted Through " text used when the access
	    // was granted, or the delete will not match that ownership.
	    if ((groupType.equals(priType)) || (groupproxyType.equals(priType)) || (isUserGroup.booleanValue()))
	    {
	      for (int j = 0; j < connectedObjects.length; j++) {
	        DomainAccess.deleteObjectOwnership(context, connectedObjects[j], "", objRelId, "Access Granted Through " + priName);
	      }

	    }
	    else
	    {
	      for (int i = 0; i < connectedObjects.length; i++) {
	        DomainAccess.deleteObjectOwnership(context, connectedObjects[i], "", objRelId + "_PRJ", "Access Granted Through " + priName);
	      }

	    }
	  }


	  /**
	   * This method is used via JPO TriggerProgram. Revoke the access on all the data contained by Route
	   *
	   * @param context
	   * @param objId contains Route Id
	   * @param objRelId contains Owning Organization or project
	   * @param priName used in forming the ownership comment
	   * @returns void.
	   * @exception Exception if there is a problem
	   */
	  public static void revokeAccessOnRouteContentForMembers(Context context, String objId, String objRelId, String priName) throws Exception
	  {
		  // A null priType makes the group decision rest only on the user group check of objRelId.
		  revokeAccessOnRouteContentForMembers(context, objId, objRelId, priName, null);
	  }


	  /**
	   * This method is used to give access on all the Route Content to Route Project. It is called from JPO TriggerProgram.
	   *
	   * @param context
	   * @param routeId the Route Id
	   * @param objectName used in forming the ownership comment
	   * @param connectedObjectPath the object to which access is to be given
	   * @returns void.
	   * @exception Exception if there is a problem
	   */
	  public static void grantAccessOnRouteContent(Context context, String routeId, String objectName, String connectedObjectPath)
	    throws FrameworkException
	  {
	    try
	    {
	      // Reading the route's ownerships and writing ownership on the content both happen in the
	      // pushed context, which is popped in finally.
	      ContextUtil.pushContext(context);

	      MapList accessDetailsList = getOwnershipAccessOnRoute(context, routeId);
	      for(int i=0; i<accessDetailsList.size(); i++)
	      {
	    	  Map accessDetails = (Map) accessDetailsList.get(i);
	    	  // Each "_PRJ" ownership on the route is copied to the content object with the same
	    	  // access. The comment "Access Granted Through " + objectName is what
	    	  // revokeAccessOnRouteContentForMembers later matches.
	    	  DomainAccess.createObjectOwnership(context,
	                  connectedObjectPath, null,
	                  (String)accessDetails.get("project")+"_PRJ", (String) accessDetails.get("access"),
	                  "Access Granted Through " + objectName, false);
	      }
	    }
	    catch (Exception e)
	    {
	      throw new FrameworkException(e);
	    }
	    finally
	    {
	      ContextUtil.popContext(context);
	    }
	  }


	  /**
	   * This method will return access allocated to route access approvers to the Route.
	   *
	   * @param context
	   * @param String routeId
	   * @param String routeMemberProjectId
	   * @returns String accessGranted
	   * @exception Exception if there is a problem
	   */
	  public static String getRouteMemberAccess(Context context, String routeId, String routeMemberProjectId) throws Exception {
	      String accessGranted = "";
	      String ownerPrjName = "";
	      MapList mpAccess = getOwnershipAccessOnRoute(context, routeId);
	      Map map  = null;
	      // Only the first ownership whose project equals routeMemberProjectId is used. If none
	      // matches, the result is an empty string.
	      for (int i = 0; i < mpAccess.size(); i++) {
	          map = (Map) mpAccess.get(i);
	          ownerPrjName = (String) map.get("project") ;
	          if(!(ownerPrjName.equals(routeMemberProjectId))){
	              continue;
	          }
	          accessGranted = (String) map.get("accessMask");
	          String multiownerShip = (String) map.get("comment");
	          // A comma-separated mask on an ownership granted through route content is mapped
	          // back to a single logical name using TYPE_ROUTE.
	          if((accessGranted.contains(",") ) && (multiownerShip.contains("Access Granted Through"))) {
	              Map mLogicalName = DomainAccess.getLogicalName(context, DomainObject.TYPE_ROUTE, accessGranted, new ArrayList(5));
	              accessGranted = (String)mLogicalName.get("access");
	          }
	          break;
	      }
	      return accessGranted;
	  }


	  /**
	   * This method will disconnect the given relationship.
	   *
	   * @param context
	   * @param pRelId the relationship id
	   * @returns 0 on success, 1 if the disconnect failed
	   * @exception Exception if there is a problem
	   */
	  public static int disConnectRouteAndPerson(Context context, String pRelId)
	    throws Exception
	  {
	    // The result is 0 on success and 1 on any failure. The exception is printed, not rethrown,
	    // so callers must check the value.
	    int flag = 1;
	    try
	    {
	      DomainRelationship.disconnect(context, pRelId);
	      flag = 0;
	    } catch (Exception ex) {
	      flag = 1;
	      System.out.println(ex.getMessage());
	    }
	    return flag;
	  }


	  /**
	   * This method will disconnect the route members from the Route.
	   *
	   * @param context The Matrix Context.
	   * @param objectId The object id
	   * @param memberPersonIds Contains all the member ids.
	   * @throws Exception if the operation fails
	   */
	  public void RemoveRouteMembers(Context context,String objectId, String[] memberPersonIds)throws Exception
	  {
		DomainObject object = new DomainObject(objectId);

		SelectList idSelects = new SelectList();
		String routeNodeSelect = "from["+DomainConstants.RELATIONSHIP_ROUTE_NODE+"].id";
		String personIdSelect = "from["+DomainConstants.RELATIONSHIP_ROUTE_NODE+"].to.id";
		idSelects.add(routeNodeSelect);
		idSelects.add(personIdSelect);

		StringList masterList = new StringList();
		masterList.add(routeNodeSelect);
		masterList.add(personIdSelect);
		Map RouteInfo = object.getInfo(context, idSelects, masterList);

		StringList listOfRouteNodeIds =  (StringList)RouteInfo.get(routeNodeSelect);
		StringList listOfPersonIds =  (StringList)RouteInfo.get(personIdSelect);

		int rtIndex = 0;
		// The array is sized to the requested ids. Ids not found on the route leave null slots at
		// the end, and only the filled slots are passed to RemoveMembers.
		String[] routeNodes = new String[memberPersonIds.length];
		for (int i=0; i<memberPersonIds.length; i++)
		{
			String personId = memberPersonIds[i];
			if(listOfPersonIds.contains(personId))
			{
				// indexOf takes the first match, so if a person has several Route Node
				// connections, only the first one is chosen.
				routeNodes[rtIndex++] = (String)listOfRouteNodeIds.get(listOfPersonIds.indexOf(personId));
			}
		}

		RemoveMembers(context, Arrays.copyOf(routeNodes, rtIndex));
	  }



	  /**
	   * This method will grant programmatic edit access to all Route Content objects to the specified access
	   *
	   * @param context the eMatrix <code>Context</code> object
	   * @param strRouteId the Route Id
	   * @param roleObjectId the object whose name forms the project ownership
	   * @param accessValue the access to grant
	   * @returns void
	   * @exception Exception if the operation fails
	   */
	  public static void updateRouteAccessValue(Context context, String strRouteId, String roleObjectId, String accessValue)
	    throws FrameworkException
	  {
	    try
	    {
	      Route route = new Route();
	      route.setId(strRouteId);

	      try
	      {
	        ContextUtil.pushContext(context);
	        // The ownership project is the object's name plus "_PRJ". The same project name is
	        // used on the route and on every content object.
	        String priName = DomainObject.newInstance(context, roleObjectId).getInfo(context, "name") + "_PRJ";

	        // The route itself gets the access value as given, with the "Multiple Ownership For
	        // Object" comment.
	        DomainAccess.createObjectOwnership(context,
	                strRouteId, null,priName,
	                accessValue, "Multiple Ownership For Object",true);

	        DomainObject rteObject = new DomainObject();
	        rteObject.setId(strRouteId);

	        String[] connectedObjects = route.getConnectedObjectIds(context);
	        String objectName = rteObject.getName(context);
	        for(int i=0;i<connectedObjects.length;i++)
	        {
	        	// Content objects get the physical masks derived from the access value on the
	        	// route, not the value itself.
	        	String accessGranted = DomainAccess.getPhysicalAccessMasks(context,strRouteId,accessValue);
	        	DomainAccess.createObjectOwnership(context, connectedObjects[i],null,priName,accessGranted,"Access Granted Through " + objectName,true);
	        }
	      } catch (Exception e) {
	        throw new FrameworkException(e);
	      } finally {
	        ContextUtil.popContext(context);
	      }
	    } catch (Exception e) {
	      throw new FrameworkException(e);
	    }
	  }


	  /**
	   * This method will change the Route name. Method is used in JPO TriggerProgram
	   *
	   * @param context The Matrix Context.
	   * @param routeObjectId The Route object id
	   * @param strNewName The new Route name
	   * @throws Exception if the operation fails
	   */
	  public static void editRouteName(Context context, String routeObjectId, String strNewName)
	    throws FrameworkException
	  {
	    try {
	      String newName = "modify bus $1 name $2";
	      MqlUtil.mqlCommand(context, newName, false, new String[] { routeObjectId, strNewName });
	    }
	    catch (Exception e)
	    {
	      throw new FrameworkException(e);
	    }
	  }


	  /**
	   * This method will set the value for an attribute on the route node relationship object
	   *
	   * @param context The Matrix Context.
	   * @param routeNodeId The route node relationship id
	   * @param attributeName The attribute name that you want to update
	   * @param attributeValue the value to which the attribute must be updated
	   * @throws FrameworkException if the operation fails
	   */
	  public static void setRouteNodeRelAttribute(Context context, String routeNodeId, String attributeName, String attributeValue)
	    throws FrameworkException
	  {
	    try
	    {
	      DomainRelationship route = new DomainRelationship(routeNodeId);

	      route.setAttributeValue(context, attributeName, attributeValue);
	    } catch (Exception e) {
	      throw new FrameworkException(e);
	    }
	  }


	  /**
	   * This method will set Assignee Set DueDate to the specified Route Node.
	   *
	   * @param ctx The Matrix Context.
	   * @param relId the route node relationship id
	   * @throws FrameworkException if the operation fails
	   */

	  public void setAssignSetDueDateForRouteNode(Context ctx,String relId) throws FrameworkException
	  {
	    try
	    {
	      // Only the message of the original exception is kept in the FrameworkException.
	      DomainRelationship.setAttributeValue(ctx, relId, DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE, "Yes");
	    }
	    catch(Exception e)
	    {
	      throw new FrameworkException(e.getMessage());
	    }
	  }


  /**
   * Stops the Route, its started sub routes, and notifies the task assignees.
   * @param context - the eMatrix <code>Context</code> object
   * @param strRouteId the Route Id
   * @throws Exception if the operation fails
   */
  public static void stopRoute(matrix.db.Context context,String strRouteId) throws Exception
  {
	  Route.stopRoute(context, strRouteId, false, null, null, null, null, null, null, false);
  }

  /**
   * The parameters from notify onward are passed unchanged to the assignee notification. Sub
   * routes are always stopped with notify false and null notification values.
   */
  public static void stopRoute(matrix.db.Context context,String strRouteId,boolean notify, String override,String address,String ps,String PsValue,String priName,String priType, boolean separateEMails) throws Exception
  {
	  if (context == null)
		  throw new Exception("Invalid context");
	  // The literal text "null" is rejected like a null or empty id.
	  if (strRouteId == null || "".equals(strRouteId) || "null".equals(strRouteId))
		  throw new Exception("Invalid strRouteId");
	  try
	  {
		  ContextUtil.pushContext(context);
		  DomainObject routeObject = new DomainObject(strRouteId);
		  // Only the status change runs in the pushed context. The context is popped before
		  // notifications are sent.
		  routeObject.setAttributeValue(context,DomainConstants.ATTRIBUTE_ROUTE_STATUS, "Stopped");
	  }
	  finally
	  {
		  ContextUtil.popContext(context);
	  }

	  //notify the task assignees that the route is stopped
	  Route route = new Route();
	  route.setId(strRouteId);
	  MailUtil.setTreeMenuName(context,"type_Route");
	  route.sendNotificationToTaskAssignees(context,"Stoped",notify,override,address,ps,PsValue,priName,priType,separateEMails);

	  MapList routeList = route.getAllSubRoutes(context);
	  Iterator i = routeList.iterator();
	  while(i.hasNext())
	  {
		  Hashtable objMap = (Hashtable) i.next();
		  String subRouteId = (String) objMap.get("id");
		  // Only sub routes whose Route Status is "Started" are stopped. Each recursive call
		  // records its own "Stop" history before this route's history is written.
		  if("Started".equalsIgnoreCase((String)objMap.get("attribute["+DomainConstants.ATTRIBUTE_ROUTE_STATUS+"]")))
	      {
			  if(subRouteId!=null)
			  {
				  stopRoute(context, subRouteId,false,null,null,null,null,null,null,false);
			  }
	      }
	  }

      	/* record the stop in the route history */
    	String historyAction = "Stop";
      try
      {
    	  // The history entry is written in the pushed context, and the finally block pops it even
    	  // if the write fails.
    	  ContextUtil.pushContext(context);
    	  customhistory(context, strRouteId, historyAction);

      }
      finally
      {
    	  ContextUtil.popContext(context);
      }



  }


  /*
   * Adds a custom history entry with the given action to the route.
   *
   */

  public static void customhistory(Context context, String strRouteId, String historyAction) throws FrameworkException
  {
	  String strMql = "modify bus $1 add history $2 comment $3";
	  // The history comment is always empty. Only the action text identifies the entry.
	  MqlUtil.mqlCommand(context, strMql, false, new String[] {strRouteId, historyAction,""});
  }

  /**
   * Creates and starts a Route from a template; urlBasedAccess defaults to false.
   *
   * @param context the ENOVIA <code>Context</code> object
   * @returns the new Route
   * @exception Exception if the operation fails
   *
   */
  public static Route createAndStartRouteFromTemplateAndReviewers(Context context, String strTemplateRouteName,
		        String strNewRouteName, String strRouteDescription, String strRouteDuedate, String strDueDateOffset, String strDueDateOffsetFrom,
		        Map routeAttributeValues,Map taskAttributeValues, Map sicAPProps, boolean isBulkOperation) throws Exception{
		  // Passes urlBasedAccess as false.
		  return createAndStartRouteFromTemplateAndReviewers(context, strTemplateRouteName, strNewRouteName, strRouteDescription, strRouteDuedate, strDueDateOffset, strDueDateOffsetFrom, routeAttributeValues, taskAttributeValues, sicAPProps, false, isBulkOperation);
		  
	  }

  public static Route createAndStartRouteFromTemplateAndReviewers(Context context, String strTemplateRouteName,
      String strNewRouteName, String strRouteDescription, String strRouteDuedate, String strDueDateOffset, String strDueDateOffsetFrom,
      Map routeAttributeValues,Map taskAttributeValues, Map sicAPProps, boolean urlBasedAccess, boolean isBulkOperation) throws Exception
 {
	  // Passes an empty map as the license information.
	  return createAndStartRouteFromTemplateAndReviewers(context, strTemplateRouteName, strNewRouteName, strRouteDescription, strRouteDuedate, strDueDateOffset, strDueDateOffsetFrom, routeAttributeValues, taskAttributeValues, sicAPProps, urlBasedAccess, isBulkOperation, new HashMap());
	  
  }

  public static Route createAndStartRouteFromTemplateAndReviewers(Context context, String strTemplateRouteName,
	      String strNewRouteName, String strRouteDescription, String strRouteDuedate, String strDueDateOffset, String strDueDateOffsetFrom,
	      Map routeAttributeValues,Map taskAttributeValues, Map sicAPProps, boolean urlBasedAccess, boolean isBulkOperation,Map addLicenseInformation) throws Exception{  
              // Passes an empty MapList as the final argument.
              return createAndStartRouteFromTemplateAndReviewers(context, strTemplateRouteName, strNewRouteName, strRouteDescription, strRouteDuedate, strDueDateOffset, strDueDateOffsetFrom, routeAttributeValues, taskAttributeValues, sicAPProps, urlBasedAccess, isBulkOperation, addLicenseInformation, new MapList());
  }


    /**
     * Create a Route, from a Route Template when one is given, and start it,
     * instantiating all the process steps defined by the reviewers.
     *
     * @param context context for this transaction
     * @param templateId the Route Template id
     * @param instructions the Route description
     * @param approveAsUserName the user that owns the Route
     * @param objectId Id of object connected to Route
     * @param basePolicy the Policy of the connected object
     * @param stateName the name of the object's State
     * @param atributeMap the Route attributes
     * @param objectRouteRelAttributes Route to Object Rel attributes
     * @param reviewerTaskAttributes reviewer task attributes
     * @param isReuse if true, existing routes are completed and reused
     * @param isRevise if true, existing routes are cleaned up and reused
     * @param inputAttrMap Route to Object Rel interface attributes
     * @param structureDataMapList a list of Route reviewer task information maps
     * @return Route this Route object
     * @throws Exception if the operation fails
     */
    public static Route createAndStartRouteFromTemplateAndReviewers(Context context,
            String templateId,
            String instructions,
            String approveAsUserName,
            String objectId,
            String basePolicy,
            String stateName,
            Map atributeMap,
            Map objectRouteRelAttributes,
            Map reviewerTaskAttributes,
            boolean isReuse,
            boolean isRevise,
            Map inputAttrMap,
            MapList structureDataMapList ) throws Exception
    {
        Route route = null;
        // Set only when the owner context was pushed, so the finally block pops it exactly once,
        // after the commit or the abort.
        boolean pushContext = false;

        try
        {
            String sAgent = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
            // Only the user agent switches identity, and only when an owner name is given; any
            // other caller keeps its own context.
            if(approveAsUserName != null && !"".equals(approveAsUserName) && context.getUser().equals(sAgent)){
            	// the user agent acts as the given owner
        		String strName = context.getVault().getName();
        		// Pushed before the transaction starts, so everything that follows, including the
        		// commit, runs as the owner.
        		ContextUtil.pushContext(context, approveAsUserName, null ,strName);
            	pushContext = true;

            }
        // Transaction start
        ContextUtil.startTransaction(context, true);

        String SYMB_TYPE_Route = PropertyUtil.getSchemaProperty(context, "type_Route");
        String SYMB_TYPE_Route_Template = PropertyUtil.getSchemaProperty(context, "type_RouteTemplate");
        String SYMB_ATTRIBUTE_Route_Base_Purpose = PropertyUtil.getSchemaProperty(context, "attribute_RouteBasePurpose");
        String SYMB_ATTRIBUTE_RequiresESign = PropertyUtil.getSchemaProperty(context, "attribute_RequiresESign");


        route = (Route) DomainObject.newInstance(context, SYMB_TYPE_Route);

        String routeTemplateId = "";
        // A null or empty template id leaves routeTemplateId empty, and that selects the branch
        // without a template further down.
        if ( templateId != null && ! "".equals( templateId ) )
        {
            // resolve the template's business object ID string
            DomainObject dObj = DomainObject.newInstance(context,templateId);
            routeTemplateId  =dObj.getInfo(context, DomainConstants.SELECT_ID);
        }

        //get default project and org from context object
        DomainObject contextObj = DomainObject.newInstance(context, objectId);

        StringList selects = new StringList();
        selects.addElement(DomainConstants.SELECT_ID);
        selects.addElement("organization");
        selects.addElement("project");

        // Project and organization of the context object; each new Route is set back to these
        // values whenever they differ.
        Map contextMap = contextObj.getInfo(context, selects);

        String contextObjectId = (String) contextMap.get(DomainConstants.SELECT_ID);
        String contextProject = (String) contextMap.get("project");
        String contextOrg = (String) contextMap.get("organization");
        String contextObjectType = (String) contextMap.get(DomainConstants.SELECT_TYPE);

        String assignedRoute = "";

        // if assign existing flag is on, find existing route that can be used
        if (isReuse) {
            // Reuse and revise both return either an empty string or a comma-separated list of
            // Route ids.
            assignedRoute = completeExistingRoutes(context, contextObj, routeTemplateId, basePolicy, stateName);
        }
        else if (isRevise) {
            assignedRoute = cleanupExistingRoute(context, contextObj, routeTemplateId, basePolicy, stateName);
        }

        // get the policy and state alias names for saving later on
        String basePolicyAlias  = FrameworkUtil.getAliasForAdmin(context, "Policy", basePolicy, false);
        String rawStateName = FrameworkUtil.reverseLookupStateName(context, basePolicy, stateName);
        String attrCurrentRouteRode = PropertyUtil.getSchemaProperty(context, "attribute_CurrentRouteNode");

        if (! "".equals(assignedRoute)) {

	    	String[] assignedRouteIDs = assignedRoute.split(",");

	    	for (String assignedId : assignedRouteIDs) {
	            // One Route instance is reused for every id, so the Route returned is the one with
	            // the last id in the list.
	            route.setId(assignedId);
	            route.updateRouteWithReviewers(context, contextObjectId, routeTemplateId, reviewerTaskAttributes, structureDataMapList, approveAsUserName);

	            if ((approveAsUserName != null) && ! "".equals(approveAsUserName)) {
	                route.setOwner(context, approveAsUserName);
	            }
	    	}
        } else if ((routeTemplateId != null) && ! "".equals(routeTemplateId)){

            // ================== CREATE ROUTE FROM TEMPLATE ==================

            String routeCompletionAction = null;
            // Removed from the attribute map so that setAttributeValues below does not write it.
            // The caller's map is changed by this.
            if (atributeMap.containsKey("Route Completion Action")) {
                routeCompletionAction = (String) atributeMap.remove("Route Completion Action");
            }

            // add template create args
            Map routeAttributes = new HashMap();
            routeAttributes.put("contextObjectId", contextObjectId);
            routeAttributes.put("contextObjectStateName", stateName);
            routeAttributes.put("routeTemplateId", routeTemplateId);
            routeAttributes.put("isTrue", "true");
            routeAttributes.put("contextProject", contextProject);
            routeAttributes.put("contextOrg", contextOrg);
            if (inputAttrMap == null)
            	inputAttrMap = new HashMap();
            
            routeAttributes.put("objectRouteRelAttributes", inputAttrMap);

            // Only "Promote Connected Object" is passed on; any other completion action reaches
            // the template JPO as an empty string.
            if ("Promote Connected Object".equals(routeCompletionAction)) {
                routeAttributes.put("routeCompletionAction", routeCompletionAction);
            } else {
                routeAttributes.put("routeCompletionAction", "");
            }

            // The string the JPO returns is used as the new Route's object id.
            String autoRouteName = (String)JPO.invoke(context, "emxLifecycle", new String[] { }, "createRouteFromTemplateForCA",  JPO.packArgs(routeAttributes), String.class);
            route.setId(autoRouteName);

            // Pushed for the attribute and relationship writes. It is popped before the reviewers
            // are added, so reviewer tasks are created under the caller or owner context.
            ContextUtil.pushContext(context);

            // Read before the caller's attributes are applied and written back afterwards, so an
            // entry for Requires ESign in atributeMap cannot replace the value set when the Route
            // was created from the template.
            String routeStatus = route.getInfo(context, "attribute[" + SYMB_ATTRIBUTE_RequiresESign + "]");
            route.setDescription(context, instructions);

            // apply the attribute values to the new Route
            if (atributeMap != null) {
                route.setAttributeValues(context, atributeMap);
            }
            route.setAttributeValue(context, SYMB_ATTRIBUTE_RequiresESign, routeStatus);

            StateList states = contextObj.getStates(context);
            // Last state of the context object's policy. No relationship attributes are copied
            // when the Route is for that final state.
            State lastState = (State) states.get(states.size() - 1);
            String routeIdQuery = "to[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "|from.id==" + contextObjectId + "].id";

            // Prints the id of the Object Route relationship from this context object to the new
            // Route; that id is the target of the attribute writes below.
            String routeRelIdQry = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { autoRouteName, routeIdQuery });

            if (! lastState.getName().equals(stateName)) {

                String routeBasePurposeName = route.getInfo(context, "attribute[" + SYMB_ATTRIBUTE_Route_Base_Purpose + "]");
                DomainRelationship.setAttributeValue(context, routeRelIdQry, SYMB_ATTRIBUTE_Route_Base_Purpose, routeBasePurposeName);

                if (objectRouteRelAttributes != null) {
                    DomainRelationship.setAttributeValues(context, routeRelIdQry, objectRouteRelAttributes);
                }
            }

            // finished with the correct context
            ContextUtil.popContext(context);
            route.updateRouteWithReviewers(context, contextObjectId, routeTemplateId, reviewerTaskAttributes, structureDataMapList, approveAsUserName);
            if ((approveAsUserName != null) && ! "".equals(approveAsUserName)) {
                ContextUtil.pushContext(context);
                route.setOwner(context, approveAsUserName);

                // The selects hold id, organization and project, the same keys that were read for
                // the context object.
                Map rtMap = route.getInfo(context, selects);

                String rtId = (String) rtMap.get(DomainConstants.SELECT_ID);
                String rtProject = (String) rtMap.get("project");
                String rtOrg = (String) rtMap.get("organization");

                // need to reset to original project and org if it is different
                if (!rtProject.equals(contextProject) || !rtOrg.equals(contextOrg)) {
                    // Triggers are off only around the modify, and the finally block turns them
                    // back on even if the modify fails.
                    try {
                        MqlUtil.mqlCommand(context, "trigger off", true);
                        MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3", new String[] { rtId, contextOrg, contextProject });
                    } finally {
                        MqlUtil.mqlCommand(context, "trigger on", true);
                    }
                }
                ContextUtil.popContext(context);
            }
        } else { //CREATE ROUTE WITHOUT Template

            String autoRouteName = FrameworkUtil.autoName(context, "type_Route", null, "policy_Route", null, null, true, true);
            route.createObject(context, DomainConstants.TYPE_ROUTE, autoRouteName, null, DomainObject.POLICY_ROUTE, null);

            // apply the attribute values to the new Route
            if (atributeMap != null) {
                route.setAttributeValues(context, atributeMap);
            }
            route.setDescription(context, instructions);
            // Status "Started" and current node 1 are set before the reviewers are added and the
            // Route is promoted at the end of this branch.
            route.setAttributeValue(context, ATTRIBUTE_ROUTE_STATUS, "Started");
            route.setAttributeValue(context, attrCurrentRouteRode, "1");

            // A Title from the caller wins; without one the Title is the autoname.
            if (! atributeMap.containsKey(ATTRIBUTE_TITLE)) {
                route.setAttributeValue(context, ATTRIBUTE_TITLE, autoRouteName);
            }

            String routeBasePurposeName = route.getInfo(context, "attribute[" + SYMB_ATTRIBUTE_Route_Base_Purpose + "]");

            String routeSignStatus = "False";
            String esignLevel = "None";
	        try { 
	        	// If the expression is missing, empty or cannot be read, the level is "None".
	        	esignLevel = MqlUtil.mqlCommand(context,"list expression $1 select $2 dump", new String[] { "ENXESignRequiresESign","value" });
	        	if(UIUtil.isNullOrEmpty(esignLevel)) {
	        		esignLevel = "None";
	        	}
            }catch(Exception e){
            	esignLevel = "None";
            }
        	// Requires ESign is "True" only for an Approval or Standard purpose (case ignored)
        	// with an eSign level of "All"; in every other case it is "False".
        	if(routeBasePurposeName != null && ("Approval".equalsIgnoreCase(routeBasePurposeName) || "Standard".equalsIgnoreCase(routeBasePurposeName)) && "All".equalsIgnoreCase(esignLevel)){
        		routeSignStatus = "True";
        	}
        	route.setAttributeValue(context, SYMB_ATTRIBUTE_RequiresESign, routeSignStatus);
            Person personObj = Person.getPerson(context);
            route.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_PROJECT_ROUTE), true, personObj);
            DomainRelationship relRoute = DomainRelationship.connect(context, contextObj, DomainObject.RELATIONSHIP_OBJECT_ROUTE, route);
            // The base policy is stored as its alias and the state as its reverse-looked-up name,
            // not as the display values passed in.
            DomainRelationship.setAttributeValue(context, relRoute.getName(), ATTRIBUTE_ROUTE_BASE_POLICY, basePolicyAlias);
            DomainRelationship.setAttributeValue(context, relRoute.getName(), ATTRIBUTE_ROUTE_BASE_STATE, rawStateName);

            DomainRelationship.setAttributeValue(context, relRoute.getName(), SYMB_ATTRIBUTE_Route_Base_Purpose, routeBasePurposeName);
            if (objectRouteRelAttributes != null) {
                DomainRelationship.setAttributeValues(context, relRoute.getName(), objectRouteRelAttributes);
            }
            // The Route identifier interface is added only when the input map carries a Modeler
            // Type entry.
            if (inputAttrMap != null && !inputAttrMap.isEmpty() && inputAttrMap.containsKey(ATTRIBUTE_MODELER_TYPE)) {
		        route.addInterface(context, INTERFACE_ROUTE_IDENTIFIER, inputAttrMap, relRoute.getPhysicalId(context));
	        }

            Map rtMap = route.getInfo(context, selects);

            String rtId = (String) rtMap.get(DomainConstants.SELECT_ID);
            String rtProject = (String) rtMap.get("project");
            String rtOrg = (String) rtMap.get("organization");

            // need to reset to original project and org if it is different
            if (!rtProject.equals(contextProject) || !rtOrg.equals(contextOrg)) {
                try {
                    MqlUtil.mqlCommand(context, "trigger off", true);
                    MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3", new String[] { rtId, contextOrg, contextProject });
                } finally {
                    MqlUtil.mqlCommand(context, "trigger on", true);
                }
            }

            route.updateRouteWithReviewers(context, contextObjectId, routeTemplateId, reviewerTaskAttributes, structureDataMapList, approveAsUserName);
            // The promote comes after the reviewers are in place.
            route.promote(context);

            if ((approveAsUserName != null) && ! "".equals(approveAsUserName)) {
                ContextUtil.pushContext(context);
                route.setOwner(context, approveAsUserName);

                rtMap = route.getInfo(context, selects);

                rtId = (String) rtMap.get(DomainConstants.SELECT_ID);
                rtProject = (String) rtMap.get("project");
                rtOrg = (String) rtMap.get("organization");

                // need to reset to original project and org if it is different
                if (!rtProject.equals(contextProject) || !rtOrg.equals(contextOrg)) {
                    try {
                        MqlUtil.mqlCommand(context, "trigger off", true);
                        MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3", new String[] { rtId, contextOrg, contextProject });
                    } finally {
                        MqlUtil.mqlCommand(context, "trigger on", true);
                    }
                }
                ContextUtil.popContext(context);
            }
        }

        // success
        ContextUtil.commitTransaction(context);
        try {
            updateRouteActivityStatus(context, route.getId(context));
        } catch (Exception e) {}
        return route;
    } catch (Exception ex) {
        // The transaction is aborted and the exception is rethrown; the finally block still pops
        // the owner context.
        ContextUtil.abortTransaction(context);
        ex.printStackTrace();
        throw ex;
    } finally {
            if(pushContext){
            	ContextUtil.popContext(context);
            }
    }
    }

    /**
     * Adds the named business interface to relationship relId, then sets its attributes from
     * interfaceParameters. A MatrixException is only printed, so the caller carries on as if the
     * call had succeeded.
     */
    public static void addInterface(Context context, String interfaceName, Map interfaceParameters, String relId) {
		try {
			BusinessInterface interfaceToBeAdded = new BusinessInterface(interfaceName, new Vault(""));
			DomainRelationship rel = new DomainRelationship(relId);

			rel.addBusinessInterface(context, interfaceToBeAdded);

			rel.setAttributeValues(context, interfaceParameters);
			rel.update(context);
		} catch (MatrixException e) {
			System.out.println(e.getMessage());
		}
	}


	/**
	 * Returns the Modeler Type from the Object Route relationship to routeId. It returns "" when
	 * the value is unset or the read throws a FrameworkException.
	 */
	public static String getInterfaceAttribute(Context context, String routeId) {
		try {
			DomainObject routeRemId = new DomainObject();
			routeRemId.setId(routeId);
			StringList basicRelSel = new StringList();
			basicRelSel.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
			Map fieldValueMap = routeRemId.getInfo(context, basicRelSel);
			String fieldValue = (String) fieldValueMap.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
			if(!UIUtil.isNotNullAndNotEmpty(fieldValue)){
				return "";
			}
			return fieldValue;

		} catch (FrameworkException e) {
			System.out.println(e.getMessage());
			return "";
		}
	}


    /**
     * Create a Route from reviewers, instantiating
     * all the process steps defined by the reviewers.
     *
     * @param context context for this transaction
     * @param title the Route title
     * @param instructions the Route description
     * @param approveAsUserName the user that owns the Route
     * @param objectId Id of object connected to Route
     * @param basePolicy the Policy of the connected object
     * @param stateName the name of the object's State
     * @param atributeMap the Route attributes
     * @param routeTaskList a list of Route reviewer task information maps
     * @return Route this Route object
     * @throws Exception if the operation fails
     */
    public static Route createAndStartRouteFromReviewers(Context context,
            String title,
            String instructions,
            String approveAsUserName,
            String objectId,
            String basePolicy,
            String stateName,
            Map<String, String> atributeMap,
            MapList routeTaskList) throws Exception {
    	
    // Same as the full overload with isRevise false and no interface attributes.
    return createAndStartRouteFromReviewers(context, title, instructions, approveAsUserName, objectId, 
    		     basePolicy, stateName, atributeMap, routeTaskList, false);
    }

    
    public static Route createAndStartRouteFromReviewers(Context context,
            String title,
            String instructions,
            String approveAsUserName,
            String objectId,
            String basePolicy,
            String stateName,
            Map<String, String> attributeMap,
            MapList routeTaskList,
            boolean isRevise) throws Exception{
    	// Passes an empty interface map, so no Route identifier interface is added.
    	return createAndStartRouteFromReviewers(context,title, instructions, approveAsUserName,
    			objectId, basePolicy, stateName, attributeMap,
    			routeTaskList, isRevise, new HashMap<>());
    }

    
    /**
     * Creates a Route without a template from a list of reviewer task maps. It starts the Route
     * only when the context object is already in stateName and no task picks its users from a user
     * group.
     */
    public static Route createAndStartRouteFromReviewers(Context context,
            String title,
            String instructions,
            String approveAsUserName,
            String objectId,
            String basePolicy,
            String stateName,
            Map<String, String> attributeMap,
            MapList routeTaskList,
            boolean isRevise,
            Map modefilaedInterfaces) throws Exception {    	
    	
        Route route = null;
    	
        boolean pushContext = false;
        try {

            String sAgent = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
            if(context.getUser().equals(sAgent) && UIUtil.isNotNullAndNotEmpty(approveAsUserName) ) {
            // the user agent acts as the given owner
            String strName = context.getVault().getName();
            ContextUtil.pushContext(context, approveAsUserName, null, strName);
            pushContext = true;
            }

            // Start the Transaction
            ContextUtil.startTransaction(context, true);

            String SYMB_TYPE_Route = PropertyUtil.getSchemaProperty(context, "type_Route");
            String SYMB_TYPE_Route_Template = PropertyUtil.getSchemaProperty(context, "type_RouteTemplate");
            String SYMB_ATTRIBUTE_Route_Base_Purpose = PropertyUtil.getSchemaProperty(context, "attribute_RouteBasePurpose");

            route = (Route) DomainObject.newInstance(context, SYMB_TYPE_Route);

            //get default project and org from context object
            DomainObject contextObj = DomainObject.newInstance(context, objectId);

            StringList selects = new StringList();
            selects.addElement(DomainConstants.SELECT_ID);
            selects.addElement("organization");
            selects.addElement("project");
            // The current state is read as well; it decides further down whether the Route starts.
            selects.addElement("current");

            // if revising, clean up any existing route first
            if (isRevise) {
                // Runs before the context object's info is read. The empty template id means no
                // template is used.
                cleanupExistingRoute(context, contextObj, "", basePolicy, stateName);
            }

            Map contextMap = contextObj.getInfo(context, selects);
            String contextObjectId = (String) contextMap.get(DomainConstants.SELECT_ID);
            String contextProject = (String) contextMap.get("project");
            String contextOrg = (String) contextMap.get("organization");
            String contextStateName = (String) contextMap.get(DomainConstants.SELECT_CURRENT);

            // get the policy and state alias names for saving later on
            String basePolicyAlias = FrameworkUtil.getAliasForAdmin(context, "Policy", basePolicy, false);
            String rawStateName = FrameworkUtil.reverseLookupStateName(context, basePolicy, stateName);
            String attrCurrentRouteRode = PropertyUtil.getSchemaProperty(context, "attribute_CurrentRouteNode");

            // use the title as name, or an autoname when no title is given
            String autoRouteName = title;
            // A non-empty title becomes the object name of the Route, and an autoname is used
            // otherwise. Either way the same value is written to Title.
            if( UIUtil.isNullOrEmpty(title) ) {
                autoRouteName = FrameworkUtil.autoName(context, "type_Route", null, "policy_Route", null, null, true, true);
            }
            route.createObject(context, DomainConstants.TYPE_ROUTE, autoRouteName, null, DomainObject.POLICY_ROUTE, null);

            // attributeMap must be modifiable, because current node and Title are added to the
            // caller's map; an immutable map throws UnsupportedOperationException here.
            attributeMap.put(attrCurrentRouteRode, "1");

            if (UIUtil.isNotNullAndNotEmpty(autoRouteName)) {
                attributeMap.put(ATTRIBUTE_TITLE, autoRouteName);
            }

            // apply the attribute values to the new Route
            if (attributeMap != null) {
                route.setAttributeValues(context, attributeMap);
            }

            // Defaults to "Standard" unless the caller's attributes name a purpose. The same value
            // goes on the relationship and into every reviewer task.
            String basePurposeToSet = "Standard";
            if(attributeMap.containsKey(SYMB_ATTRIBUTE_Route_Base_Purpose)){
                basePurposeToSet = attributeMap.get(SYMB_ATTRIBUTE_Route_Base_Purpose);
            }

            route.setDescription(context, instructions);

            Person personObj = Person.getPerson(context);
            route.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_PROJECT_ROUTE), true, personObj);

            Map routeRelAttrMap = new HashMap();
            routeRelAttrMap.put(ATTRIBUTE_ROUTE_BASE_POLICY, basePolicyAlias);
            routeRelAttrMap.put(ATTRIBUTE_ROUTE_BASE_STATE, rawStateName);
            routeRelAttrMap.put(SYMB_ATTRIBUTE_Route_Base_Purpose, basePurposeToSet);

            try {
              // Super-user context only for connecting the Object Route relationship and setting
              // its attributes; the finally block pops it even if the connect fails.
              ContextUtil.pushContext(context);

              DomainRelationship relRoute = DomainRelationship.connect(context, contextObj, DomainObject.RELATIONSHIP_OBJECT_ROUTE, route);
              DomainRelationship.setAttributeValues(context, relRoute.getName(), routeRelAttrMap);
              String contexType = (String) contextMap.get(DomainConstants.SELECT_TYPE);

            if (modefilaedInterfaces != null && !modefilaedInterfaces.isEmpty() && modefilaedInterfaces.containsKey(ATTRIBUTE_MODELER_TYPE)){			 		 route.addInterface(context, INTERFACE_ROUTE_IDENTIFIER, modefilaedInterfaces, relRoute.getPhysicalId(context));
            }
            } finally {
              ContextUtil.popContext(context);
            }

            Map rtMap = route.getInfo(context, selects);
            String rtId = (String) rtMap.get(DomainConstants.SELECT_ID);
            String rtProject = (String) rtMap.get("project");
            String rtOrg = (String) rtMap.get("organization");

            // need to reset to original project and org if it is different
            if (!rtProject.equals(contextProject) || !rtOrg.equals(contextOrg)) {
                try {
                    MqlUtil.mqlCommand(context, "trigger off", true);
                    MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3", new String[] { rtId, contextOrg, contextProject });
                } finally {
                    MqlUtil.mqlCommand(context, "trigger on", true);
                }
            }

            // Stays true unless some task sets Choose Users From User Group to "true" (case
            // ignored).
            boolean routeStartImmediate = true;

            // create the reviewer node info; if any task chooses users from a user group, the Route is not started
            for (Iterator rlIter = routeTaskList.iterator(); rlIter.hasNext();) {
                Map routeTaskInfoMap = (Map) rlIter.next();

                route.updateRouteWithReviewer(context, basePurposeToSet, routeTaskInfoMap, approveAsUserName);
                String SYMB_ATTRIBUTE_ChooseUsersFromUserGroup = PropertyUtil.getSchemaProperty(context,"attribute_ChooseUsersFromUserGroup");

                if (routeTaskInfoMap.containsKey(SYMB_ATTRIBUTE_ChooseUsersFromUserGroup)) {
                    String chooseUsersFromUserGroup = (String) routeTaskInfoMap.get(SYMB_ATTRIBUTE_ChooseUsersFromUserGroup);
                    if ("true".equalsIgnoreCase(chooseUsersFromUserGroup)) {
                        routeStartImmediate = false;
                    }
                }
            }
            // contextStateName is the state read before the Route was created. A mismatch or a
            // user-group task leaves the Route "Not Started" and not promoted.
            if (contextStateName.equals(stateName) && routeStartImmediate) {
                route.setAttributeValue(context, ATTRIBUTE_ROUTE_STATUS, "Started");
                route.promote(context);
            } else {
                route.setAttributeValue(context, ATTRIBUTE_ROUTE_STATUS, "Not Started");
            }

            // Unlike the template method, the owner is set here without pushing a super-user
            // context.
            if (UIUtil.isNotNullAndNotEmpty(approveAsUserName)) {
               route.setOwner(context, approveAsUserName);
               rtMap = route.getInfo(context, selects);

               rtId = (String) rtMap.get(DomainConstants.SELECT_ID);
               rtProject = (String) rtMap.get("project");
               rtOrg = (String) rtMap.get("organization");

               // need to reset to original project and org if it is different
               if (!rtProject.equals(contextProject) || !rtOrg.equals(contextOrg)) {
                   try {
                       MqlUtil.mqlCommand(context, "trigger off", true);
                       MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3", new String[] { rtId, contextOrg, contextProject });
                   } finally {
                       MqlUtil.mqlCommand(context, "trigger on", true);
                   }
               }
            }

            // success
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw ex;
        } finally {
            if(pushContext)
            	ContextUtil.popContext(context);    
        }
        // Reached only after a commit. Any failure is rethrown above, so this return never happens
        // after an abort.
        return route;
    }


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
                string = routeTaskMap.get(DomainObject.ATTRIBUTE_TITLE);
            } else {
                // The title defaults to the approver as given, such as a user name or group title.
                // It is read before the approver is turned into an object ID further down.
                string = approver;
            }
            taskAttrMap.put(DomainObject.ATTRIBUTE_TITLE, string);

            if(routeTaskMap.containsKey(DomainObject.ATTRIBUTE_ROUTE_ACTION)) {
                string = routeTaskMap.get(DomainObject.ATTRIBUTE_ROUTE_ACTION);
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
                string = routeTaskMap.get(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS);
                taskAttrMap.put(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS, string);
            }
            // Due date precedence: an offset-from value wins, and its offset defaults to "1".
            // Otherwise an explicit scheduled date is used. With neither, the assignee sets the
            // due date.
            if(routeTaskMap.containsKey(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM)){
                taskAttrMap.put(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM, routeTaskMap.get(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM));
                taskAttrMap.put(DomainObject.ATTRIBUTE_DUEDATE_OFFSET, routeTaskMap.getOrDefault(DomainObject.ATTRIBUTE_DUEDATE_OFFSET, "1"));
            } else if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE)) {
                scheduledCompletionDate = routeTaskMap.get(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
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
                String parallelNodeProcessionRule = routeTaskMap.get(DomainObject.ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE);
                taskAttrMap.put(DomainObject.ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE, parallelNodeProcessionRule);
            }
            if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_APPROVERS_RESPONSIBILITY)) {
                String parallelNodeProcessionRule = routeTaskMap.get(DomainObject.ATTRIBUTE_APPROVERS_RESPONSIBILITY);
                taskAttrMap.put(DomainObject.ATTRIBUTE_APPROVERS_RESPONSIBILITY, parallelNodeProcessionRule);
            }
            if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_TASK_REQUIREMENT)) {
                String taskRequirement = routeTaskMap.get(DomainObject.ATTRIBUTE_TASK_REQUIREMENT);
                taskAttrMap.put(DomainObject.ATTRIBUTE_TASK_REQUIREMENT, taskRequirement);
            }
            if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_ALLOW_DELEGATION)) {
                string = routeTaskMap.get(DomainObject.ATTRIBUTE_ALLOW_DELEGATION);
                taskAttrMap.put(DomainObject.ATTRIBUTE_ALLOW_DELEGATION, string.toUpperCase());
            }
            if (routeTaskMap.containsKey(DomainObject.ATTRIBUTE_REVIEW_TASK)) {
                string = routeTaskMap.get(DomainObject.ATTRIBUTE_REVIEW_TASK);
                taskAttrMap.put(DomainObject.ATTRIBUTE_REVIEW_TASK, string);
            }
            if (routeTaskMap.containsKey(strSymbolicAttRouteBranch)) {
               taskAttrMap.put(strSymbolicAttRouteBranch, routeTaskMap.get(strSymbolicAttRouteBranch));
            }
            if (routeTaskMap.containsKey(strRouteBranchValue)) {
               taskAttrMap.put(strRouteBranchValue, routeTaskMap.get(strRouteBranchValue));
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
            instructions = attributeMap.get(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS);
        }

        if (attributeMap.containsKey(DomainObject.ATTRIBUTE_TITLE)) {
            title = attributeMap.get(DomainObject.ATTRIBUTE_TITLE);
        } else {
            title = approver;
        }

        if (attributeMap.containsKey(DomainObject.ATTRIBUTE_ROUTE_ACTION)) {
            routeAction = attributeMap.get(DomainObject.ATTRIBUTE_ROUTE_ACTION);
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
            allowDelegation = attributeMap.get(DomainObject.ATTRIBUTE_ALLOW_DELEGATION);
        }
        if (attributeMap.containsKey(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE)) {
            assigneeSetDueDate = attributeMap.get(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE);
        }
        if (attributeMap.containsKey(DomainObject.ATTRIBUTE_REVIEW_TASK)) {
            reviewTaskRequired = attributeMap.get(DomainObject.ATTRIBUTE_REVIEW_TASK);
        }
        // Due dates are read from the plain keys "dueDate", "dueDateOffset" and
        // "dueDateOffsetFrom", not from attribute names.
        if(attributeMap.containsKey("dueDate")) {
            scheduledCompletionDateAttr = attributeMap.get("dueDate");
        }
        if(attributeMap.containsKey("dueDateOffset")) {
            dueDateOffsetAttr = attributeMap.get("dueDateOffset");
        }
        if(attributeMap.containsKey("dueDateOffsetFrom")) {
            dueDateOffsetFromAttr = attributeMap.get("dueDateOffsetFrom");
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
            chooseUsersFromUserGroupVal = attributeMap.get(chooseUsersFromUserGroupAttr);
        } else {
            chooseUsersFromUserGroupVal = "False";
        }

        String routeOwnerTask = "FALSE";
        if(attributeMap.containsKey(routeOwnerTaskAttr)){
            routeOwnerTask = attributeMap.get(routeOwnerTaskAttr);
        }
        String routeOwnerUGChoice = "";
        if(attributeMap.containsKey(routeOwnerTaskAttr)){
            routeOwnerUGChoice = attributeMap.get(routeOwnerUGChoiceAttr);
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



      private static String cleanupExistingRoute(
            Context context, DomainObject objBase, String typePattern, String policy, String state)
            throws Exception {

         String returnstring = "";
         // The policy and state are turned into their alias and symbolic names because the Route
         // Base Policy and Route Base State attributes are compared against those forms.
         String policyPattern = FrameworkUtil.getAliasForAdmin(context, "Policy", policy, false);
         String statePattern = FrameworkUtil.reverseLookupStateName(context, policy, state);
         
         //Create the search variables

         //Define the objects to look for
         String objType = PropertyUtil.getSchemaProperty(context, "attribute_RouteBasePolicy");
         String objTypeState = PropertyUtil.getSchemaProperty(context, "attribute_RouteBaseState");
         String attribute_Route = PropertyUtil.getSchemaProperty(context, "type_Route");
         // Relationship filter that matches only Object Route connections made for this exact
         // policy and state; routes attached for other states are left alone.
         String busWhere =
             "attribute[" + objType+ "]" + " == " + policyPattern + " && " +
             "attribute[" + objTypeState + "]" + " == " + statePattern;
         
         String relPattern = PropertyUtil.getSchemaProperty(context, "relationship_ObjectRoute");
         StringList objList = new StringList(2);
         objList.add(DomainConstants.SELECT_ID);
         String TRIGGER_RELATIONSHIP = "from[" + DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id";
         objList.add(TRIGGER_RELATIONSHIP);
         StringList relList = null;
         short recurseToLevel = 1;
         
         String rte_state_Attr = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from.current";
         // Follows objBase forward one level to Route objects, skipping any already Complete or
         // Archive, so finished routes are never touched again.
         MapList objMapList = objBase.getRelatedObjects(
             context,
             relPattern,    //relationship pattern
             attribute_Route, //object pattern
             objList,       //object selects
             relList,       //relationship selects
             false,         //to direction
             true,          //from direction
             recurseToLevel,//recursion level
             "current != Complete && current != Archive",      //object where clause
             busWhere, 0);             //relationship where clause

      int objCount = objMapList.size();      
      
         if (objCount >= 0) { 
            Map routeMap = null;
            String master_id = "";
            String manual_trigger = "";  
            for (Iterator itr = objMapList.iterator(); itr.hasNext(); ) {
               Map mapObj = (Map)itr.next();
               //Get the template id for the object.
               manual_trigger = (String)mapObj.get("from[" + DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id");
               if (manual_trigger==null || manual_trigger.equals("null")){
                  manual_trigger = "";
               }
               master_id = (String)mapObj.get(DomainConstants.SELECT_ID);
               Route routeObj = new Route(master_id);
               //States of the tasks connected to the route.
               StringList curr_state = routeObj.getInfoList(context, rte_state_Attr);
               //if the route is not complete
               boolean stateMatches = curr_state.contains("Complete");
               // A route where no task has reached Complete is removed outright, together with
               // every revision of each of its tasks; otherwise it is trimmed and completed
               // further down.
               if (!stateMatches){
                  // get all the task objects
                  StringList busSelects = new StringList(2);
                  busSelects.add("id");

                  MapList taskList = routeObj.getRelatedObjects(
                        context, 
                        DomainConstants.RELATIONSHIP_ROUTE_TASK, //relationship pattern
                        DomainConstants.TYPE_INBOX_TASK,       //object pattern
                        busSelects,                   //object selects 
                        null,                         //relationship selects
                        true,                         //to direction
                        false,                        //from direction
                        (short)1,                     //recursion level
                        null, //object where clause
                        null, 0);                     //relationship where clause

                  for (Iterator itr2 = taskList.iterator(); itr2.hasNext(); ) {
                     Map mapObj2 = (Map)itr2.next();
                     String taskId = (String)mapObj2.get(DomainConstants.SELECT_ID);
                     DomainObject taskObj = new DomainObject(taskId);
                     // Every revision of the task is removed, not only the one linked to the
                     // route, and the exists check skips any revision already gone.
                     BusinessObjectList revisions = taskObj.getRevisions(context); 
                     for (int i = 0; i < revisions.size(); i++) { 
                        BusinessObject revision = (BusinessObject) revisions.get(i); 
                        // delete each revision working up through the revision history 
                        if (revision.exists(context))
                               revision.remove(context); 
                     } 
                  } 
                  //---------------------------------------------------------------------
                  // Set the environment variable. Will be reset to false in Finally block.
                  //---------------------------------------------------------------------
                  MqlUtil.mqlCommand(context,"set env $1  $2", new String[] {"MX_CHANGE_ROUTE_DELETE","true"});                  
                  // The MX_CHANGE_ROUTE_DELETE flag is set only around the delete, and the finally
                  // clears it even if the delete throws, so later work in the same session does
                  // not see it.
                  try {
                	  routeObj.deleteObject(context);                  
                  } finally {
                	  MqlUtil.mqlCommand(context,"set env $1  $2", new String[] {"MX_CHANGE_ROUTE_DELETE","false"});
                  }
                  // A deleted route must not reach the member removal and completion below.
                  continue;
               }

               StringList listSelectables = new StringList();
               listSelectables.add(Route.ROUTE_NODE_ID);
               listSelectables.add(Route.IT_ROUTE_NODE_ID);

               StringList listMultivalueSelectables = new StringList();
               listMultivalueSelectables.add(Route.ROUTE_NODE_ID);
               listMultivalueSelectables.add(Route.IT_ROUTE_NODE_ID);

               Map routeInfo = routeObj.getInfo(context, listSelectables, listMultivalueSelectables);
               StringList nodeIdList = (StringList)routeInfo.get(Route.ROUTE_NODE_ID);
               StringList nodeIdListIT = (StringList)routeInfo.get(Route.IT_ROUTE_NODE_ID);

               // Members are removed before the route is completed. With node ids [A, B, C] and
               // task node ids [B], A and C are removed and B stays. With no task node ids, every
               // member is removed.
               if ((nodeIdList != null) && (!nodeIdList.isEmpty())) {

                  String[] nodeArr = (String[]) nodeIdList.toArray(new String[nodeIdList.size()]);

                  if ((nodeIdListIT != null) && (!nodeIdListIT.isEmpty())) {
                     // Keep only the node ids that no inbox task uses.

                     List nodeFiltereed = new ArrayList();
                     for (Iterator nodesIter = nodeIdList.iterator(); nodesIter.hasNext();) {
                        String nextId = (String) nodesIter.next();
                        if (nodeIdListIT.indexOf(nextId) == -1) {
                           nodeFiltereed.add(nextId);
                        }
                     }

                     nodeArr = (String[]) nodeFiltereed.toArray(new String[nodeFiltereed.size()]);
                  }

                  routeObj.RemoveMembers(context, nodeArr);
               }

               // Routes that already have a completed task are finished, not deleted.
               routeObj.completeRoute(context);
            }   
         }
         return returnstring;
      }


      /**
       * Same search as cleanupExistingRoute, but the choice between deleting and completing
       * depends on the route's own state, not on its tasks.
       */
      public static String completeExistingRoutes(
            Context context, DomainObject objBase, String typePattern, String policy, String state)
            throws Exception {

         String returnstring = "";
         String policyPattern = FrameworkUtil.getAliasForAdmin(context, "Policy", policy, false);
         String statePattern = FrameworkUtil.reverseLookupStateName(context, policy, state);

         //Create the search variables

         //Define the objects to look for
         String objType = PropertyUtil.getSchemaProperty(context, "attribute_RouteBasePolicy");
         String objTypeState = PropertyUtil.getSchemaProperty(context, "attribute_RouteBaseState");
         String attribute_Route = PropertyUtil.getSchemaProperty(context, "type_Route");
         String busWhere =
                 "attribute[" + objType + "]" + " == " + policyPattern + " && " +
                 "attribute[" + objTypeState + "]" + " == " + statePattern;

         String relPattern = PropertyUtil.getSchemaProperty(context, "relationship_ObjectRoute");
         StringList objList = new StringList(2);
         objList.add(DomainConstants.SELECT_ID);
         objList.add(DomainConstants.SELECT_CURRENT);
         String TRIGGER_RELATIONSHIP = "from[" + DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id";
         objList.add(TRIGGER_RELATIONSHIP);
         StringList relList = null;
         short recurseToLevel = 1;

         String rte_state_Attr = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from.current";
         MapList objMapList = objBase.getRelatedObjects(
                 context,
                 relPattern,    //relationship pattern
                 attribute_Route, //object pattern
                 objList,       //object selects
                 relList,       //relationship selects
                 false,         //to direction
                 true,          //from direction
                 recurseToLevel,//recursion level
                 "current != Complete && current != Archive",      //object where clause
                 busWhere, 0);             //relationship where clause

         int objCount = objMapList.size();

         if (objCount >= 0) {
            Map routeMap = null;
            String master_id = "";
            String manual_trigger = "";
            for (Iterator itr = objMapList.iterator(); itr.hasNext();) {
               Map mapObj = (Map) itr.next();
               //Get the template id for the object.
               manual_trigger = (String) mapObj.get("from[" + DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id");
               if (manual_trigger == null || manual_trigger.equals("null")) {
                  manual_trigger = "";
               }
               master_id = (String) mapObj.get(DomainConstants.SELECT_ID);
               Route routeObj = new Route(master_id);
               //Current state of the route.
               String curr_state = routeObj.getInfo(context, DomainConstants.SELECT_CURRENT);


               StringList listSelectables = new StringList();
               listSelectables.add(Route.ROUTE_NODE_ID);
               listSelectables.add(Route.IT_ROUTE_NODE_ID);

               StringList listMultivalueSelectables = new StringList();
               listMultivalueSelectables.add(Route.ROUTE_NODE_ID);
               listMultivalueSelectables.add(Route.IT_ROUTE_NODE_ID);

               Map routeInfo = routeObj.getInfo(context, listSelectables, listMultivalueSelectables);
               StringList nodeIdList = (StringList)routeInfo.get(Route.ROUTE_NODE_ID);
               StringList nodeIdListIT = (StringList)routeInfo.get(Route.IT_ROUTE_NODE_ID);

               if ((nodeIdList != null) && (!nodeIdList.isEmpty())) {

                  String[] nodeArr = (String[]) nodeIdList.toArray(new String[nodeIdList.size()]);

                  if ((nodeIdListIT != null) && (!nodeIdListIT.isEmpty())) {
                     // Keep only the node ids that no inbox task uses.

                     List nodeFiltereed = new ArrayList();
                     for (Iterator nodesIter = nodeIdList.iterator(); nodesIter.hasNext();) {
                        String nextId = (String) nodesIter.next();
                        if (nodeIdListIT.indexOf(nextId) == -1) {
                           nodeFiltereed.add(nextId);
                        }
                     }
                     nodeArr = (String[]) nodeFiltereed.toArray(new String[nodeFiltereed.size()]);
                  }
                  // Members without a task are removed first, in both branches, so even a route
                  // that is then deleted has lost them.
                  routeObj.RemoveMembers(context, nodeArr);
               }
               // A route still in Define has never started and is deleted; any other open route is
               // completed.
               if ("Define".equalsIgnoreCase(curr_state)) {
                  routeObj.deleteObject(context);
               } else {
                  routeObj.completeRoute(context);
               }
            }
         }
         return returnstring;
      }


      /**
    * 作用：原始人员任务完成方法
    * @param context
    * @throws Exception
    */
   public void completeRoute(Context context) throws Exception {
      // No completion comment is written, and the route activity status is updated.
      completeRoute(context, null, false);
   }


      /**
    * 作用：任务完成方法
    * @param context
    * @param completeMsg
    * @param isCompleteFromReviseRestart
    * @throws Exception
    */
   public void completeRoute(Context context, String completeMsg, boolean isCompleteFromReviseRestart) throws Exception {
      // All work runs in a pushed context. Any exception is printed and not rethrown, so callers
      // never see a failure; the finally always pops the context.
      try {
         ContextUtil.pushContext(context);
         String ATTRIBUTE_ROUTE_NODE_ID = PropertyUtil.getSchemaProperty(context, "attribute_RouteNodeID");
         Map attrMap = new HashMap();
         // The route is marked Finished with the Notify Route Owner action before any task is
         // completed.
         attrMap.put(PropertyUtil.getSchemaProperty(context, "attribute_RouteCompletionAction"), "Notify Route Owner");              
         attrMap.put(PropertyUtil.getSchemaProperty(context, "attribute_RouteStatus"), "Finished");
         setAttributeValues(context, attrMap);

         Map attrApproveTaskMap = new HashMap();
         attrApproveTaskMap.put(PropertyUtil.getSchemaProperty(context, "attribute_ApprovalStatus"), "None");
         // Each open task gets Approval Status None and the given message as its comment; the
         // comment is null when the one-argument overload is used.
         attrApproveTaskMap.put(PropertyUtil.getSchemaProperty(context, "attribute_Comments"), completeMsg);

         // Route node object selectable list
         SelectList nodeSel = new SelectList();
         nodeSel.add(DomainConstants.SELECT_ID);
         nodeSel.add(DomainConstants.SELECT_NAME);
         nodeSel.add(DomainConstants.SELECT_TYPE);

         // Relationship selectable list
         SelectList relSel = new SelectList();
         relSel.add("physicalid");
         String selNodes = "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_NODE_ID + "]";
         relSel.add(selNodes);

         // Route members with the Route Node ID of each connection, used to link tasks that have
         // no project task.
         MapList nodeList = getRelatedObjects(
                 context,
                 DomainConstants.RELATIONSHIP_ROUTE_NODE, // relationship pattern
                 "*", // object pattern
                 nodeSel, // object selectables
                 relSel, // relationship selectables
                 false, // to direction
                 true, // from direction
                 (short)1, // recursion level
                 "", // object where clause
                 "");

         StringList taskSel = new StringList(2);
         taskSel.add(DomainConstants.SELECT_ID);
         String TASK_ROUTE_NODE_ID = "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_NODE_ID + "]";
         taskSel.add(TASK_ROUTE_NODE_ID);
         String TASK_PROJECT_TASK = "from[" + DomainConstants.RELATIONSHIP_PROJECT_TASK + "].to.id";
         taskSel.add(TASK_PROJECT_TASK);

         String whereClause =
                 "current!=Complete";

         MapList taskList = getRelatedObjects(
                 context,
                 DomainConstants.RELATIONSHIP_ROUTE_TASK, //relationship pattern
                 DomainConstants.TYPE_INBOX_TASK,       //object pattern
                 taskSel,                   //object selects
                 null,                         //relationship selects
                 true,                         //to direction
                 false,                        //from direction
                 (short)1,                     //recursion level
                 whereClause, //object where clause
                 null, 0);                        //relationship where clause

         // After each pass the open tasks are queried again, and the loop ends only when none
         // outside Complete remain, which also covers tasks that appear while others are
         // completed.
         while (taskList.size() > 0) {

            for (Iterator itr = taskList.iterator(); itr.hasNext();) {
               Map taskMap = (Map) itr.next();
               String taskId = (String) taskMap.get(DomainConstants.SELECT_ID);
               DomainObject taskObj = new DomainObject(taskId);
               String nodeId = (String) taskMap.get(TASK_ROUTE_NODE_ID);

               // let's connect the tasks to the project.
               String projectTaskId = (String)taskMap.get(TASK_PROJECT_TASK);
               // A task with no Project Task connection is linked to the member whose connection
               // carries the same Route Node ID, compared without regard to case. If no member
               // matches, nothing is connected.
               if (UIUtil.isNullOrEmpty(projectTaskId)) {
                  // fixup if task is not connected to a project task):
                  String projectTaskIdNew = null;
                  for (Iterator itproject = nodeList.iterator(); itproject.hasNext();) {
                     Map mapNode = (Map) itproject.next();
                     String nodeIdTemp = (String) mapNode.get(selNodes);
                     if(nodeIdTemp.equalsIgnoreCase(nodeId)) {
                        projectTaskIdNew = (String) mapNode.get(DomainConstants.SELECT_ID);
                        break;
                     }
                  }
                  if (UIUtil.isNotNullAndNotEmpty(projectTaskIdNew)) {
                     DomainObject projectObj = new DomainObject(projectTaskIdNew);
                     DomainRelationship.connect(context, taskObj, DomainConstants.RELATIONSHIP_PROJECT_TASK, projectObj);
                  }
               }

               // Tasks removed during this pass are skipped instead of failing the whole loop.
               if (taskObj.exists(context)) {
                  taskObj.setAttributeValues(context, attrApproveTaskMap);                  
                  taskObj.setState(context, "Complete");
                  // The route attributes are written again after each task so the values set at
                  // the start still hold even if completing a task changed them.
                  setAttributeValues(context, attrMap);
               }
            }

            taskList = getRelatedObjects(context,
                    DomainConstants.RELATIONSHIP_ROUTE_TASK,
                    DomainConstants.TYPE_INBOX_TASK,
                    taskSel,
                    null,
                    true,
                    false,
                    (short)1,
                    whereClause,
                    null, 0);
         }
         // Runs after all tasks are Complete; the route is promoted to Complete in the pushed
         // context.
         setState(context, "Complete");
         // Update Route Activity state
         if (!isCompleteFromReviseRestart) {
            updateRouteActivityStatus(context, this.getId(context));
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         ContextUtil.popContext(context);
      }
   }


   /**
    * Disconnects the Project Task connections of the open tasks and
    * marks the Route in the COMPLETE State.
    * 
    * @param context - Matrix Context
    * @return void
    */
   public void completeRouteForRestart(Context context) throws Exception {
      // Only the Project Task links of open tasks are removed. The tasks themselves stay in their
      // current state, and errors are printed, not rethrown.
      try {
         ContextUtil.pushContext(context);

         StringList taskSel = new StringList(2);
         taskSel.add("from[" + DomainConstants.RELATIONSHIP_PROJECT_TASK + "].id");
         MapList taskList = getRelatedObjects(
                 context,
                 DomainConstants.RELATIONSHIP_ROUTE_TASK, //relationship pattern
                 DomainConstants.TYPE_INBOX_TASK,       //object pattern
                 taskSel,                   //object selects
                 null,                         //relationship selects
                 true,                         //to direction
                 false,                        //from direction
                 (short)1,                     //recursion level
                 "current!=Complete", //object where clause
                 null, 0);                        //relationship where clause

         List connectionIdList = new ArrayList();
         for (Iterator itr = taskList.iterator(); itr.hasNext();) {
            Map taskMap = (Map) itr.next();
            String connectionId = (String) taskMap.get("from[" + DomainConstants.RELATIONSHIP_PROJECT_TASK + "].id");
            if (UIUtil.isNotNullAndNotEmpty(connectionId)) {
               connectionIdList.add(connectionId);
            }
         }

         // With no links found, no disconnect call is made.
         if (connectionIdList.size() > 0) {
            DomainRelationship.disconnect(context, (String[])connectionIdList.toArray(new String[connectionIdList.size()]));
         }

         setState(context, "Complete");
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         ContextUtil.popContext(context);
      }
   }



   /**
    * 作用：递归重启子流程
    * @param context
    * @param routeObject
    * @throws Exception
    */
   public void reStartRoute(Context context, Route routeObject) throws Exception {
      // Resumes the given route, then walks its subroutes. Only subroutes whose Route Status is
      // Stopped are restarted, and each one restarts its own Stopped subroutes in turn. A subroute
      // in any other status is skipped along with everything below it.
      String routeId = routeObject.getId(context);
      routeObject.resume(context);

      Route subRouteObj = null;
      String subRouteId = null;
      // get All subRoutes and restart them (recursively)
      MapList subRoutesList = routeObject.getAllSubRoutes(context);
      for (Iterator iterator = subRoutesList.iterator(); iterator.hasNext();) {
         Hashtable subRouteInfo = (Hashtable)iterator.next();
         subRouteId = (String)subRouteInfo.get("id");
         if ("Stopped".equalsIgnoreCase((String) subRouteInfo.get("attribute["+ ATTRIBUTE_ROUTE_STATUS+ "]"))) {
            // We'll only restart the route if it is in stopped state.
            subRouteObj = new Route();
            subRouteObj.setId(subRouteId);
            subRouteObj.reStartRoute(context, subRouteObj);
         }
      }
   }


   /**
    * Revise-and-restart. The order matters: the original's members are read first, the original is
    * completed, then the revision is created, wired to the same members and promoted.
    */
   private DomainObject reviseAndRestartRouteObject(Context ctx, boolean cloneOwner) throws Exception {
      String CURRENT_ROUTE_NODE = PropertyUtil.getSchemaProperty(ctx, "attribute_CurrentRouteNode");
      String rsLabel = PropertyUtil.getSchemaProperty(ctx, "attribute_RouteSequence");

      // Checks before starting the restart process.
      String sObjectId = this.getId(ctx);
      //----------------------------------------------
      // Check for Plugged In Routes
      //----------------------------------------------
      String ROUTE_PLUGIN = "emxRoute";
      String ROUTE_METHOD = "validateStateBasedRouteStarting";
      // The plugin returning 1 aborts the restart before anything has been changed.
      int intPluginStatus = JPO.invoke(ctx, ROUTE_PLUGIN,
              new String[] { sObjectId }, ROUTE_METHOD, new String[] { sObjectId });
      if (intPluginStatus == 1) {
         throw new Exception();
      }

      StringList routeSelectList = new StringList();
      routeSelectList.add(DomainConstants.SELECT_DESCRIPTION);
      routeSelectList.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
      routeSelectList.add(DomainConstants.SELECT_OWNER);
      routeSelectList.add(SELECT_TITLE);

      routeSelectList.add("physicalid");
      Map routeSelectMap = this.getInfo(ctx, routeSelectList);
      String originatorRouteDescription = (String)routeSelectMap.get(DomainConstants.SELECT_DESCRIPTION);
      String modelerType = (String)routeSelectMap.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
      // ++++++++++++++++++++ Change MOdeler type checking +++++++++++++++++++++++++++++++++++
      if(isChangeModelerType(ctx,modelerType)){
         // Routes of a change modeler type are refused, again before any change.
         throw new MatrixException(EnoviaResourceBundle.getProperty(ctx, "emxComponentsStringResource",ctx.getLocale(), "emxComponents.Route.ChangeModeler.DeleteError"));
      }
      // ++++++++++++++++++++ Change MOdeler type checking +++++++++++++++++++++++++++++++++++
      SelectList nodeSelectable = new SelectList();
      nodeSelectable.add(DomainConstants.SELECT_ID);
      nodeSelectable.add(DomainConstants.SELECT_NAME);
      nodeSelectable.add(DomainConstants.SELECT_TYPE);
      nodeSelectable.add(DomainConstants.SELECT_CURRENT);
      StringList relationshipSelectable = new StringList(2);
      relationshipSelectable.add("to.id");
      relationshipSelectable.add(DomainConstants.SELECT_ID);
      relationshipSelectable.add("physicalid");
      String TO_DIRECTION_ATTRIBUTE = "attribute["+DomainConstants.ATTRIBUTE_APPROVAL_STATUS+"]";
      String  rtePP = "attribute["+DomainConstants.ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE+"]";

      relationshipSelectable.add(TO_DIRECTION_ATTRIBUTE);
      relationshipSelectable.add(rtePP);			
      relationshipSelectable.add("attribute[" + rsLabel + "]");

      String GROUPPROXY_TYPE_PATTERN = PropertyUtil.getSchemaProperty(ctx, "type_GroupProxy");
      // Members are read from the original route here, because completing and revising it below
      // would make them harder to reach.
      MapList nodeList = this.getRelatedObjects(ctx,
              DomainConstants.RELATIONSHIP_ROUTE_NODE,
              DomainConstants.TYPE_PERSON+","+DomainConstants.TYPE_ROUTE_TASK_USER+","+GROUPPROXY_TYPE_PATTERN,
              nodeSelectable,
              relationshipSelectable,
              false,
              true,
              (short) 1,
              null,
              null);

      // Sorted by the Route Sequence value of each connection so later checks visit members in
      // sequence order.
      nodeList.sort("attribute[" + rsLabel + "]", "ascending", "String");

      //STEP 1.a - complete the current route.
      completeRouteForRestart(ctx);

      //STEP 1.b - Copy the route (Revise)
      DomainObject routeRevisedObj = new DomainObject(reviseObject(ctx, true));

      //STEP 1.c - mark the route has having started from node1
      routeRevisedObj.setAttributeValue(ctx, CURRENT_ROUTE_NODE, "1");
      // Without cloneOwner the revision keeps whatever owner reviseObject gave it.
      if(cloneOwner) {
         // update the restarted route's Owner to same user of originating route.
         routeRevisedObj.setOwner(ctx, (String) routeSelectMap.get(DomainConstants.SELECT_OWNER));
      }
      if(UIUtil.isNotNullAndNotEmpty(originatorRouteDescription)) {        
          routeRevisedObj.setDescription(ctx, originatorRouteDescription);       
      } 
      try {
         Iterator i = nodeList.iterator();
         Map info = null;
         String routeNodeRel = "";
         String routeContent = "";
         while (i.hasNext()) {
            info = (Map)i.next();

            String rel = (String)info.get(DomainConstants.SELECT_ID);
            String routeObj = (String)info.get("to.id");

            //STEP 2a.Get the current Action and set a map to copy this value to the new route.
            DomainRelationship domRel = new DomainRelationship(rel);
            // All attributes of the old connection, including sequence and approval status, are
            // copied onto the new one.
            HashMap test = (HashMap)domRel.getAttributeMap(ctx);

            //STEP 2b - create a new node connection to the route copy.
            DomainRelationship newRouteAssignmentRelationship = DomainRelationship.connect(ctx, routeRevisedObj,
                    DomainConstants.RELATIONSHIP_ROUTE_NODE,
                    new DomainObject(routeObj));

            //STEP 2c - update the new node connection using the values fromt the Previous connectio.
            routeNodeRel = newRouteAssignmentRelationship.getName();
            newRouteAssignmentRelationship.setAttributeValues(ctx, test);
         }

         //set an RPE value marking the restart
         String ROUTE_RESTART_ENV = "MX_ROUTE_RESTART";
         // MX_ROUTE_RESTART is set only while the restart promotes the revision, and the finally
         // clears it even when an exception is rethrown.
         PropertyUtil.setGlobalRPEValue(ctx, ROUTE_RESTART_ENV, "true");
         String originalRouteName = (String) routeSelectMap.get(SELECT_TITLE);
         String routeOwner = (String)routeSelectMap.get("owner");
         int routeState = 1;
         String rstPhysicalId = routeRevisedObj.getPhysicalId(ctx);
         // Start node 1 matches the Current Route Node value set on the revision above.
         boolean activeFound = checkInactiveAssignee(ctx, nodeList, routeOwner, ctx.getUser(), routeState, rstPhysicalId, originalRouteName);  
         //STEP 3 - promote the revised and renamed route to in progress.
         if (!activeFound) {
        	 // The revision is promoted only when no inactive assignee sits on the first sequence;
        	 // otherwise it stays unpromoted with both status attributes set to Not Started.
        	 routeRevisedObj.promote(ctx);            
         } else {
            HashMap routeFailureReason = new HashMap();
            routeFailureReason.put("Route Status","Not Started");
            routeFailureReason.put("Route Activity State","Not Started");
            routeRevisedObj.setAttributeValues(ctx, routeFailureReason);
         } // END of if

      } catch (Exception e) {
         e.printStackTrace();
         throw e;
      } finally {
         //Unset the env variable.
         PropertyUtil.unsetGlobalRPEValue(ctx, "MX_ROUTE_RESTART");
         //STEP 4 - route is restarted.  End of restart.
      } //finally
      return routeRevisedObj;
   }


   /**
    * Returns true when some member at the start sequence (or any sequence when startNode is 0) is
    * Inactive, is not a group or group proxy, and is not Auto Complete. Those members are then
    * notified.
    */
   private static boolean checkInactiveAssignee(Context ctx, MapList nodeList, String originatingRoutedAssignorName,
                                                String restartRouteAssignorName, int startNode, String rstPhysicalId, String originatingRouteName)
           throws Exception {

      boolean activeFound = false;
      int nodeCount = nodeList.size();

      String GROUPPROXY_TYPE_PATTERN = PropertyUtil.getSchemaProperty(ctx, "type_GroupProxy");
      String GROUP_TYPE_PATTERN = PropertyUtil.getSchemaProperty(ctx, "type_Group");
      String PP_ANY = "Any";

      // Loop through the list to see if there is inactive assignee assigned to the given
      // sequence
      boolean isAnyRule = false;

      //Prepare the current node rule
      int seq = 0;
      String currentState = "";
      // Early exit: once a member at the start sequence uses the Any rule, an Active member at
      // that sequence that is not Auto Complete returns false at once, and nobody is notified.
      for(int i=0; i< nodeCount; i++){
         Map m = (Map)nodeList.get(i);
         String approvalStatus = (String) m.get("attribute["+DomainConstants.ATTRIBUTE_APPROVAL_STATUS+"]");			

         seq = getRouteNodeSequence(ctx, m);
         // Rule to be followed for the current sequence
         if(seq ==  startNode){
            String rule = getCurrentParallelNodeProcessRule(ctx, m);
            if(PP_ANY.equalsIgnoreCase(rule)){
               isAnyRule = true;				
            }
            // Once an Any rule applies, an active assignee means no inactive check is needed.
            if(isAnyRule){
               currentState = getCurrentStateRouteNode(ctx, m);
               if (("Active".equalsIgnoreCase(currentState)) && (!"Auto Complete".equalsIgnoreCase(approvalStatus))) {
                  return false;
               }
            }
         }
      } // end of for

      // get the sequence of the route task identified by the connection id
      String name = "";
      String type = "";
      String approvalStatus = "";
      boolean isGroupType = false;
      Map notifID = new HashMap();

      Set inactiveUserNames = new HashSet();

      // Second pass collects the inactive names. The set collapses duplicates, so a person on
      // several connections is notified once.
      for(int i=0; i< nodeCount; i++){
         Map m = (Map)nodeList.get(i);
         seq = getRouteNodeSequence(ctx, m);
         if( (seq == startNode) || (startNode == 0)) {
            currentState = (String)m.get(DomainConstants.SELECT_CURRENT);
            name = (String)m.get(DomainConstants.SELECT_NAME);
            type = (String)m.get(DomainConstants.SELECT_TYPE);
            isGroupType = (GROUPPROXY_TYPE_PATTERN.equals(type) || GROUP_TYPE_PATTERN.equals(type));
            approvalStatus = (String) m.get("attribute["+DomainConstants.ATTRIBUTE_APPROVAL_STATUS+"]");
            if ((!"Auto Complete".equalsIgnoreCase(approvalStatus)) && "Inactive".equals(currentState)
                    && !isGroupType) {

               // The notification map is filled only when an inactive member is found, so an empty
               // map means no mail is sent.
               notifID.put("ROUTE_OWNER", originatingRoutedAssignorName);
               notifID.put("ROUTE_ID", rstPhysicalId);
               notifID.put("ROUTE_NAME", originatingRouteName);
               notifID.put("SENDER_USER", restartRouteAssignorName);
               inactiveUserNames.add(name);
               activeFound = true;
            }
         }
      } // end of for

      // email notification for the inactive assignees
      if (notifID.size() > 0) {
         RouteTaskNotification rptNotif = RouteTaskNotification.getInstance(ctx, "");
         rptNotif.sendInactivePerson3DNotificationOnRouteRestart(ctx, notifID, new ArrayList(inactiveUserNames));
      }

      return activeFound;
   }


   /**
    * The map key must match the selectable used when the node list was built. A missing or
    * non-numeric value throws NumberFormatException.
    */
   private static int getRouteNodeSequence(Context ctx, Map nodeInfo){
      return Integer.parseInt((String) nodeInfo.get("attribute[Route Sequence]"));
   }


   private static String getCurrentParallelNodeProcessRule(Context ctx, Map nodeInfo){
      return (String) nodeInfo.get("attribute["+DomainConstants.ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE+"]");
   }

	

   private static String getCurrentStateRouteNode(Context ctx, Map nodeInfo){
      return (String) nodeInfo.get(DomainConstants.SELECT_CURRENT);
   }


   /**
    * promotes route object to In Progress then returns the physicalid of the rebuilt route
    *
    * @param context - matrix context
    * @return String Physicalid of the rebuilt route object
    */
   public String reviseAndRestartRoute(Context context) throws Exception {
        return reviseAndRestartRouteObject(context, false).getPhysicalId(context);
   }


    /**
     * Same as reviseAndRestartRoute(Context), optionally keeping the original owner.
     */
    public String reviseAndRestartRoute(Context context, boolean cloneOwner) throws Exception {
        return reviseAndRestartRouteObject(context, cloneOwner).getPhysicalId(context);
    }


   /**
    * promotes route object to In Progress then returns the ID of the rebuilt route
    *
    * @param context - matrix context
    * @return String ID of the rebuilt route object
    */
   public String reviseAndRestartRoutebyOID(Context context) throws Exception {
       return reviseAndRestartRouteObject(context, false).getId(context);
   }


   /**
    * Recursively completes subroutes
    *
    * @param context
    * @param subRoutesList --
    * @throws Exception
    */
   private static void completeSubRoutesOnRestart(Context context, MapList subRoutesList) throws Exception {
      // Processes subroutes depth first, so children are completed before their parent.
      Route subRouteObj = null;
      String subRouteId = null;
      String currentSubRouteState = null;
      // complete the subRoutes (recursively); stops at the first one that is deleted or already finished
      for (Iterator iterator = subRoutesList.iterator(); iterator.hasNext();) {
         Hashtable subRouteInfo = (Hashtable)iterator.next();
         subRouteId = (String)subRouteInfo.get("id");
         currentSubRouteState = (String)subRouteInfo.get("current");

         subRouteObj = new Route();
         subRouteObj.setId(subRouteId);
         // A subroute still in Define is deleted and the walk ends, so later siblings in the list
         // are not processed.
         if("Define".equalsIgnoreCase(currentSubRouteState)) {
            subRouteObj.deleteObject(context);
            return;
         }
         if(!"Complete".equalsIgnoreCase(currentSubRouteState) &&
                 !"Archive".equalsIgnoreCase(currentSubRouteState)) {
            Route.completeSubRoutesOnRestart(context, subRouteObj.getAllSubRoutes(context));
            // The true flag skips the route activity status update for these automatic
            // completions.
            subRouteObj.completeRoute(context, "Auto-Completed to revise the parent Route", true);
            continue;
         }
         return;
      }
   }


    public List<String> getAllTaskCompletedUsers(Context context) throws Exception {

        String SELECT_ROUTE_TASK_PROMOTE_HISTORY = "to[Route Task].from.history.promote";
        // The list keeps duplicates, so a user who completed two tasks appears twice.
        List<String> ALL_COMPLETED_TASK_USERS = new ArrayList<String>();
        StringList routeTaskHistory = getInfoList(context,
                SELECT_ROUTE_TASK_PROMOTE_HISTORY);
        if (routeTaskHistory != null) {
            for (int i = 0; i < routeTaskHistory.size(); i++) {
                String strHistoryItem = (String) routeTaskHistory.get(i);
                // Only promote entries that mention Complete and hold both markers are kept. The
                // user is the trimmed text between "user:" and "time:", so "user: A1 time: x"
                // gives "A1".
                if (strHistoryItem.contains("Complete")) {
                    if (strHistoryItem.contains("user:")
                            && strHistoryItem.contains("time:")) {
                        ALL_COMPLETED_TASK_USERS.add(strHistoryItem.substring(
                                strHistoryItem.indexOf("user:") + "user:".length(),
                                strHistoryItem.indexOf("time:")).trim());
                    }
                }
            }
        }
        return ALL_COMPLETED_TASK_USERS;
    }


    /**
     * This fucntion get all current active routetasks which are inbox tasks.
     * 
     * @param context The user context of the user requesting this function.
     * @param routeId
     * @param selects
     * @return List<Map<String,String>>
     * @throws Exception
     */
    public static List<Map<String, String>> getActiveInBoxTasks(Context context, String routeId, StringList selects)
            throws Exception {

        try {
            List<Map<String, String>> taskList = new ArrayList<Map<String, String>>();
            MapList relatedObjReList = null;
            Map<String, String> relatedObjMap = null;

            String routetask = "";
            String taskAssignee = "";
            StringList selectRouteTask = new StringList();

            DomainObject routeObj = new DomainObject(routeId);
            StringList objectRouteSelects = new StringList();
            String taskUser = "";
            String taskOwner = "";

            String mqlCmd = "print bus $1 select $2 dump $3";
            // The first argument is the id of an object, not a route. The select returns the ids
            // of its In Process routes, joined by "|" for the split below.
            String[] args = { routeId, "from[Object Route|to.current==\"In Process\"].to.id", "|" };

            String routeIdsString = MqlUtil.mqlCommand(context, mqlCmd, args);
            StringList routeIds = StringUtil.split(routeIdsString, "|");

            // The caller's list, when given, is modified in place: current, Route Task User and
            // owner are appended to it.
            if (selects == null) {
                selects = new StringList();
            }
            selects.add(DomainConstants.SELECT_CURRENT);
            taskAssignee = "attribute[Route Task User].value";
            selects.add(taskAssignee);
            selects.add(DomainConstants.SELECT_OWNER);
            String taskCondtion = "current != Complete";
            Iterator itr = routeIds.iterator();
            while (itr.hasNext()) {
                // routeId is reused here for each route found. Each task map is tagged with that
                // id under "Route Id".
                routeId = (String) itr.next();
                routeObj = new DomainObject(routeId);
                relatedObjReList = routeObj.getRelatedObjects(context, // context
                        "Route Task", // relationship pattern
                        "Inbox Task", // object pattern
                        selects, // object selects
                        null, // relationship selects
                        true, // to direction
                        false, // from direction
                        (short) 1, // recursion level
                        taskCondtion, // object where clause
                        null, 0);

                for (Iterator iterator = relatedObjReList.iterator(); iterator.hasNext();) {
                    relatedObjMap = (Map<String, String>) iterator.next();
                    taskUser = relatedObjMap.get(taskAssignee);
                    taskOwner = relatedObjMap.get(SELECT_OWNER);
                    relatedObjMap.put("Route Id", routeId);
                    // An empty assignee adds the task only when the context user owns it. A
                    // "group_" or "role_" assignee is resolved as a symbolic name and adds the
                    // task only when the user holds that assignment. Any other assignee value is
                    // never added.
                    if (taskUser.equals("")) {
                        if (context.getUser().equals(taskOwner)) {
                            taskList.add(relatedObjMap);
                        }
                    } else if (taskUser.startsWith("group_") || taskUser.startsWith("role_")) {
                        if (PersonUtil.hasAssignment(context, PropertyUtil.getSchemaProperty(context, taskUser))) {
                            taskList.add(relatedObjMap);
                        }
                    }
                }
            }

            return taskList;

        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }


    /**
     * Groups the route's nodes by the key that parallelNodes gives each node id. The result maps
     * each key to the set of node descriptors.
     */
    public static HashMap<String, Set<String>> getAllRouteNodes(Context context, String routeId, HashMap<String, String> parallelNodes) {
        HashMap<String, Set<String>> splitNodes = new HashMap<String, Set<String>>();
        try {
            String attributeUserGroupLevelInfo = PropertyUtil.getSchemaProperty(context, "attribute_UserGroupLevelInfo");
            String attributeUserGroupAction = PropertyUtil.getSchemaProperty(context, "attribute_UserGroupAction");
            String attributeParallelNodeProcessionRule = PropertyUtil.getSchemaProperty(context, "attribute_ParallelNodeProcessionRule");
            PropertyUtil.getSchemaProperty(context, "type_Group");
            String typeGrouProxy = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");

            Route route = new Route(routeId);
            Pattern nodePattren = new Pattern(TYPE_PERSON);
            nodePattren.addPattern(TYPE_ROUTE_TASK_USER);
            nodePattren.addPattern(typeGrouProxy);

            StringList busSelect = new StringList(3);
            busSelect.add("attribute[" + attributeUserGroupLevelInfo + "]");
            busSelect.add("attribute[" + attributeUserGroupAction + "]");
            busSelect.add("attribute[" + attributeParallelNodeProcessionRule + "]");
            busSelect.add("attribute[" + ATTRIBUTE_ROUTE_SEQUENCE + "]");
            busSelect.add(DomainConstants.SELECT_PHYSICAL_ID);
            busSelect.add(DomainConstants.SELECT_ID);
            SelectList relSelect = new SelectList(3);
            MapList relatedNodes = route.getRelatedObjects(context, RELATIONSHIP_ROUTE_NODE, nodePattren.getPattern(), relSelect, busSelect, false,
                    true, (short) 1, "", "", null, null, null);
            // The sort is numeric, so sequence 10 comes after 9. The sets are HashSets, so they do
            // not keep this order.
            relatedNodes.sort("attribute[" + ATTRIBUTE_ROUTE_SEQUENCE + "]", "ascending", "integer");
            for (Iterator iterator = relatedNodes.iterator(); iterator.hasNext();) {
                Map routeNodeInfo = (Map) iterator.next();
                String routeLevelInfo = (String) routeNodeInfo.get("attribute[" + attributeUserGroupLevelInfo + "]");
                String parallelUsers = (String) routeNodeInfo.get("attribute[" + attributeParallelNodeProcessionRule + "]");
                String routeAction = (String) routeNodeInfo.get("attribute[" + attributeUserGroupAction + "]");
                String sequence = (String) routeNodeInfo.get("attribute[" + ATTRIBUTE_ROUTE_SEQUENCE + "]");
                String physicalId = (String) routeNodeInfo.get("physicalid");
                String nodeId = (String) routeNodeInfo.get("id");
                String key = "";
                // A physical id match wins over an object id match. A node found in neither is
                // grouped under the empty-string key.
                if (parallelNodes.containsKey(physicalId)) {
                    key = parallelNodes.get(physicalId);
                } else if (parallelNodes.containsKey(nodeId)) {
                    key = parallelNodes.get(nodeId);
                }
                if (!splitNodes.containsKey(key))
                    splitNodes.put(key, new HashSet<String>());
                Set<String> nodeSet = splitNodes.get(key);
                // Level info wins over the parallel rule, and the parallel rule wins over the
                // "All" fallback. For example, level info "2" with action "Approve" gives
                // "Splited~2~Approve".
                if (UIUtil.isNotNullAndNotEmpty(routeLevelInfo))
                    nodeSet.add("Splited~" + routeLevelInfo + "~" + routeAction);
                else if (UIUtil.isNotNullAndNotEmpty(parallelUsers))
                    nodeSet.add(parallelUsers);
                else
                    nodeSet.add("All");
                splitNodes.put(key, nodeSet);
            }
        } catch (Exception e) {
        }
        return splitNodes;
    }


    /**
     * Starts a route from the template linked, through Initiating Route Template, to the object's
     * own template. Every failure reaches the caller as a FrameworkException that carries only the
     * original message.
     */
    public static Route createAndStartRouteFromLinkRouteTemplate(Context context, String objectId, String routeOwner, boolean isNotificationRequired)
            throws FrameworkException {
        Route route = null;

        boolean didPush = false;

        try {
            ContextUtil.pushContext(context);

            String attributeRouteCompletionAction = PropertyUtil.getSchemaProperty(context, "attribute_RouteCompletionAction");
            String attributeDemoteOnRejection = PropertyUtil.getSchemaProperty(context, "attribute_DemoteOnRejection");
            String relLinkRouteTemplate = PropertyUtil.getSchemaProperty(context, "relationship_LinkRouteTemplate");
            StringList finalSelectable = new StringList();

            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.id");
            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.name");
            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].id");
            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].attribute[" + attributeRouteCompletionAction + "]");
            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].attribute[" + attributeDemoteOnRejection + "]");
            finalSelectable.add("owner");
            finalSelectable.add(DomainConstants.SELECT_NAME);
            finalSelectable.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
            finalSelectable.add(DomainConstants.SELECT_PHYSICAL_ID);
            finalSelectable.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);

            DomainObject routeObj = new DomainObject();
            routeObj.setId(objectId);
            Map routeInfoMap = routeObj.getInfo(context, finalSelectable);

            String templateId = (String) routeInfoMap
                    .get("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.id");

            String routeCompletionAction = (String) routeInfoMap.get("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate
                    + "].attribute[" + attributeRouteCompletionAction + "]");

            String demoteOnRejection = (String) routeInfoMap.get("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate
                    + "].attribute[" + attributeDemoteOnRejection + "]");

            // When isNotificationRequired is false, no route is created: a creation-failed
            // notification goes to routeOwner alone and null is returned.
            if (!isNotificationRequired) {
                Map<String, String> routeContentsMap = getRouteContents(context, objectId);
                Map<String, String> synchNotificationContents = new HashMap<String, String>();
                synchNotificationContents.putAll(routeContentsMap);
                synchNotificationContents.put("ROUTE_NAME", (String) routeInfoMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
                synchNotificationContents.put("ROUTE_ID", (String) routeInfoMap.get(DomainConstants.SELECT_PHYSICAL_ID));
                // If the logged-in user name cannot be read, SENDER_USER is left out of the map
                // and the notification is still sent.
                try {
                    synchNotificationContents.put("SENDER_USER", PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME"));
                } catch (FrameworkException ex) {

                }
                synchNotificationContents.put("TEMPLATE",
                        (String) routeInfoMap.get("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.name"));

                List<String> synchReceipentList = new ArrayList<String>();
                synchReceipentList.add(routeOwner);
                String routeTemplateType = (String) routeInfoMap.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);

                RouteTaskNotification routeTaskNotification = RouteTaskNotification.getInstance(context, synchNotificationContents.get("ROUTE_CONTENT_TYPES"), routeTemplateType);
                routeTaskNotification.sendRouteCreationFailed3DNotification(context, synchNotificationContents, synchReceipentList, isNotificationRequired);
                return route;
            }
            // With no linked template id, nothing is created and the method returns null.
            if (UIUtil.isNotNullAndNotEmpty(templateId)) {
                try {

                    DomainObject domRouteOwner = PersonUtil.getPersonObject(context, routeOwner);
                    String routeOwnerInactive = domRouteOwner.getInfo(context, DomainConstants.SELECT_CURRENT);
                    if (routeOwnerInactive.equalsIgnoreCase(FrameworkUtil
                            .lookupStateName(context, DomainConstants.POLICY_PERSON, "state_Inactive"))) {
                        // An inactive owner ends here; the message key survives both outer
                        // rethrows, because each wraps only ex.getMessage().
                        throw new FrameworkException("emxComponents.Common.InactiveRouteOwner");
                    }

                    String assigneeSecurityContext = PersonUtil.getActiveSecurityContext(context);
                    boolean isVPLMAdmin = PersonUtil.isVPLMAdmin(context, assigneeSecurityContext);
                    boolean isVPLMOwner = PersonUtil.isVPLMOwner(context, assigneeSecurityContext);
                    boolean isVPLMReader = PersonUtil.isVPLMReader(context, assigneeSecurityContext);
                    boolean isVPLMAdminContext = false;
                    if (isVPLMAdmin || isVPLMOwner || isVPLMReader) {
                        isVPLMAdminContext = true;
                    }
                    // The VPLM flags above are read from the security context active before this
                    // switch; after it, route creation runs as the route owner. didPush is set
                    // only once the push succeeds, so the inner finally pops only this push.
                    ContextUtil.pushContext(context, routeOwner, null, context.getVault().getName());
                    didPush = true;
                    route = createRoute(context, objectId, routeOwner, templateId, routeCompletionAction, demoteOnRejection, isVPLMAdminContext);
                } catch (Exception ex) {
                    throw new FrameworkException(ex.getMessage());
                } finally {
                    if (didPush) {
                        ContextUtil.popContext(context);
                    }
                }

            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        } finally {
            // Always pops the push made on entry, and runs after the inner finally, so the two
            // pushes unwind in reverse order. It also runs on the early return of the notification
            // branch.
            ContextUtil.popContext(context);
        }
        return route;
    }


    /**
     * Returns null when the object has no linked template, or when any lookup fails.
     */
    private static String checkAndReturnLinkRouteTemplateId(Context context, String objectId) throws FrameworkException {
        String linkRouteTemplateId = null;
        try {
            String relLinkRouteTemplate = PropertyUtil.getSchemaProperty(context, "relationship_LinkRouteTemplate");
            StringList finalSelectable = new StringList();
            finalSelectable.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.id");
            finalSelectable.add(DomainConstants.SELECT_OWNER);

            DomainObject routeObj = new DomainObject();
            routeObj.setId(objectId);
            Map routeInfoMap = routeObj.getInfo(context, finalSelectable);

            String templateId = (String) routeInfoMap
                    .get("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.from[" + relLinkRouteTemplate + "].to.id");
            linkRouteTemplateId = templateId;
        } catch (Exception ex) {

        }
        return linkRouteTemplateId;
    }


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
        Map<String, String> routeNodeAttributes = DomainRelationship.getTypeAttributes(context, DomainConstants.RELATIONSHIP_ROUTE_NODE);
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
        MapList templateTaskList = routeTemplate.getRelatedObjects(context, RELATIONSHIP_ROUTE_NODE, typePattern, selectTempTaskStmts,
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
				String strTemp = itr.next();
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
					List<String> unConnectedNodes = (List<String>) slAllNodes.stream().filter(item -> !slTaskNodes.contains(item)).collect(Collectors.toList());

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


    /**
     * Update State Iteration Number on route connections
     * @param context
     * @param routeId - Id of the route
     */
    public static void updateStateIterationNumber(Context context, String routeId) {
        try {
            String strAttrRouteBaseState = DomainRelationship.getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_BASE_STATE);
            String strAttrRouteBasePolicy = DomainRelationship.getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_BASE_POLICY);
            String strAttrStateIterationNumber = DomainRelationship.getAttributeSelect(ATTRIBUTE_STATE_ITERATION_NUMBER);
            StringList strListBusSelect = new StringList();
            strListBusSelect.add("physicalid");
            strListBusSelect.add(DomainConstants.SELECT_POLICY);
            strListBusSelect.add(DomainConstants.SELECT_CURRENT);
            //To Get Content History For The Object
            strListBusSelect.add(SELECT_CONTENT_HISTORY_EVENT);
            strListBusSelect.add(SELECT_CONTENT_HISTORY_STATE);
            StringList strListRelSelect = new StringList();
            strListRelSelect.add("id");
            strListRelSelect.add(strAttrRouteBaseState);
            strListRelSelect.add(strAttrRouteBasePolicy);
            strListRelSelect.add(strAttrStateIterationNumber);
            // Getting connected objects on Route
            Route route = new Route(routeId);
            MapList relatedObjects = route.getConnectedObjects(context, strListBusSelect, strListRelSelect, true);

            for (Iterator iterator = relatedObjects.iterator(); iterator.hasNext();) {
                Map mapObjectInfo = (Map) iterator.next();
                String currentState = (String) mapObjectInfo.get(DomainConstants.SELECT_CURRENT);
                String policy = (String) mapObjectInfo.get(DomainConstants.SELECT_POLICY);
                String baseState = (String) mapObjectInfo.get(strAttrRouteBaseState);
                String basePolicy = (String) mapObjectInfo.get(strAttrRouteBasePolicy);
                String stateIterationNumber = (String) mapObjectInfo.get(strAttrStateIterationNumber);

                // Ad Hoc routes are skipped, so their connections keep whatever iteration number
                // they already have.
                if ("Ad Hoc".equals(baseState)) {
                    continue;
                }

                // The connection stores symbolic policy and state names, which are resolved to
                // actual names here. If either is empty, the raw base state is compared as it is.
                if (UIUtil.isNotNullAndNotEmpty(basePolicy) && UIUtil.isNotNullAndNotEmpty(baseState)) {
                    String actualPolicyName = PropertyUtil.getSchemaProperty(context, basePolicy);
                    baseState = PropertyUtil.getSchemaProperty(context, "Policy", actualPolicyName, baseState);
                }

                // A connected object that is not in the base state gets "0".
                String stateIteration = "0";

                if (currentState.equalsIgnoreCase(baseState)) {
                    stateIteration = getStateIteration(context, (String) mapObjectInfo.get("physicalid"), mapObjectInfo, baseState);
                }
                String connectionID = (String) mapObjectInfo.get("id");
                // The connection is written only when the value differs, which avoids a
                // modification for every unchanged object.
                if (UIUtil.isNotNullAndNotEmpty(connectionID) && !stateIterationNumber.equalsIgnoreCase(stateIteration)) {
                    updateStateIterationNumber(context, connectionID, stateIteration);
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so callers get no exception and the remaining connections
            // in the loop are not processed.
            System.out.println("Exception in updateStateIterationNumber : " + e.getMessage());
        }
    }


    /**
     * Update State Iteration Number on connection specified by relationshipId input argument
     *
     * @param context
     * @param routeId - Id of the Route
     * @param relationshipId - Connection ID of Object connected to Route
     * @param objectId - Id of the connected object
     * @param routeBaseState - route base state, read from the connection when empty
     */
    public static void updateStateIterationNumber(Context context, String routeId, String relationshipId, String objectId, String routeBaseState) {
        try {
            String strRouteStatus = (new Route(routeId)).getInfo(context, SELECT_ROUTE_STATUS);

            DomainObject dmoObject = new DomainObject(objectId);
            StringList slBusSelects = new StringList();
            slBusSelects.add(DomainObject.SELECT_POLICY);
            slBusSelects.add(DomainObject.SELECT_CURRENT);
            Map mapInfo = dmoObject.getInfo(context, slBusSelects);

            String strWSType = (String) mapInfo.get(DomainObject.SELECT_POLICY);
            String strCurrentObjectState = (String) mapInfo.get(DomainObject.SELECT_CURRENT);

            DomainRelationship relationship = new DomainRelationship(relationshipId);

            String strActualStateIterationNumber = relationship.getAttributeValue(context, ATTRIBUTE_STATE_ITERATION_NUMBER);

            String strBaseState = "";

            // An empty routeBaseState argument means the base state is read from the connection
            // itself.
            if (UIUtil.isNullOrEmpty(routeBaseState)) {
                strBaseState = relationship.getAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_BASE_STATE);
            } else {
                strBaseState = routeBaseState;
            }

            // Check condition to exit module for route base state as "Ad-Hoc"
            if ("Ad Hoc".equals(strBaseState)) {
                return;
            }

            // Get the actual state name of the base state in the object's policy
            String strProperty = PropertyUtil.getSchemaProperty(context, "Policy", strWSType, strBaseState);

            String strNewStateIterationNumber = "0";

            // Compute the iteration only if the object is in the route base state or the route is started
            if (strCurrentObjectState.equalsIgnoreCase(strProperty) || ("Started".equalsIgnoreCase(strRouteStatus))) {
                strNewStateIterationNumber = getStateIteration(context, objectId, null, strProperty);
            }

            if (!strActualStateIterationNumber.equalsIgnoreCase(strNewStateIterationNumber)) {
                // Update State Iteration Number on connection
                Route.updateStateIterationNumber(context, relationshipId, strNewStateIterationNumber);
            }
        } catch (Exception e) {
            System.out.println("Exception in updateStateIterationNumber : " + e.getMessage());
        }
    }


    /**
     * Update State Iteration Number on connection specified by relationshipId input argument
     *
     * @param context
     * @param relationshipId - connection ID
     * @param newStateIterationNumber - value of attribute To be updated
     * @throws FrameworkException
     */
    public static void updateStateIterationNumber(Context context, String relationshipId, String newStateIterationNumber) throws FrameworkException {
        // Arguments are passed as $1..$3 parameters rather than concatenated into the command.
        MqlUtil.mqlCommand(context, true, "mod connection $1 $2 $3", true,
                new String[]{relationshipId, ATTRIBUTE_STATE_ITERATION_NUMBER, newStateIterationNumber});
    }


    /**
     * To get the number of occurrence of state on the objectId specified
     *
     * @param context
     * @param objectId
     * @param mapObjectInfo - already selected history of the object, may be null
     * @param stateName
     * @return number of occurrence of state specified
     * @throws Exception
     */
    public static String getStateIteration(Context context, String objectId, Map mapObjectInfo, String stateName) throws Exception {
        try {
            // History is read under a pushed context, and the finally block pops it on every exit
            // path, including the early "0" return and exceptions.
            ContextUtil.pushContext(context);
            StringList strListEvents = null;
            // A caller's map is reused only if it already holds both history lists; otherwise the
            // history is read from the object itself.
            if (null != mapObjectInfo && mapObjectInfo.containsKey(SELECT_CONTENT_HISTORY_EVENT)) {
                strListEvents = (StringList) mapObjectInfo.get(SELECT_CONTENT_HISTORY_EVENT);
            }

            StringList strListStates = null;
            if (null != mapObjectInfo && mapObjectInfo.containsKey(SELECT_CONTENT_HISTORY_STATE)) {
                strListStates = (StringList) mapObjectInfo.get(SELECT_CONTENT_HISTORY_STATE);
            }

            if (null == strListEvents || strListEvents.size() <= 0 || null == strListStates || strListStates.size() <= 0) {
                StringList strListbusSelect = new StringList();
                strListbusSelect.add(SELECT_CONTENT_HISTORY_EVENT);
                strListbusSelect.add(SELECT_CONTENT_HISTORY_STATE);
                List removeList = new ArrayList();
                removeList.add(SELECT_CONTENT_HISTORY_EVENT);
                removeList.add(SELECT_CONTENT_HISTORY_STATE);

                DomainObject object = new DomainObject(objectId);
                // Both history selects are also passed in the second list so they come back as
                // lists, which the StringList casts below rely on.
                Map info = object.getInfo(context, strListbusSelect, removeList);
                strListEvents = (StringList) info.get(SELECT_CONTENT_HISTORY_EVENT);
                strListStates = (StringList) info.get(SELECT_CONTENT_HISTORY_STATE);
            }
            // If no history can be read, the count is "0" rather than an exception.
            if (strListEvents == null || strListStates == null) {
                return "0";
            }
            int stateCount = 0;
            // Events and states are paired by index, so both lists are expected to describe the
            // same history entries in the same order.
            for (int i = 0; i < strListEvents.size(); i++) {
                String event = (String) strListEvents.get(i);
                String state = (String) strListStates.get(i);
                // History states carry a "state:" prefix, which is stripped before comparing names
                // case-insensitively.
                state = state.replace("state:", "").trim();
                // Only create, promote, demote and modifyState entries count as entering a state.
                // For example, create in "In Work", promote to "Review", then demote to "In Work"
                // gives 2 for "In Work" and 1 for "Review".
                if (("create".equals(event) || "promote".equals(event) || "demote".equals(event) || "modifyState".equals(event)) && state.equalsIgnoreCase(stateName)) {
                    stateCount = stateCount + 1;
                }
            }
            return String.valueOf(stateCount);
        } finally {
            ContextUtil.popContext(context);
        }
    }


    /**
     * To check if user can delete a route
     *
     * @param context
     * @param routeId - Id of the route
     * @return int
     * @throws Exception
     */

    public static int canUserDeleteRoute(Context context, String routeId) throws Exception {
        // Returns 0 when deletion is allowed; otherwise it throws with a localized message naming
        // the route.
        String strAccessLocale = "";
        try {
            ContextUtil.pushContext(context);
            Route routeObj = new Route(routeId);
            String strAttrRouteAction = "attribute[" + ATTRIBUTE_ROUTE_ACTION + "].value";
            String ROUTE_TASK_REL_ACTION_SELECT = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from." + strAttrRouteAction;
            StringList strListBusSelect = new StringList();
            strListBusSelect.add(SELECT_ATTRIBUTE_TITLE);
            strListBusSelect.add("attribute[" + DomainConstants.ATTRIBUTE_ROUTE_STATUS + "]");
            strListBusSelect.add("attribute[" + DomainConstants.ATTRIBUTE_REQUIRES_ESIGN + "]");
            strListBusSelect.add(ROUTE_TASK_REL_ACTION_SELECT);
            StringList strListRouteTaskRelSelect = new StringList();
            strListRouteTaskRelSelect.add(ROUTE_TASK_REL_ACTION_SELECT);
            Map RouteInfoMap = routeObj.getInfo(context, strListBusSelect, strListRouteTaskRelSelect);

            String strRouteName = null;
            String strRouteStatus = (String) RouteInfoMap.get("attribute[" + DomainConstants.ATTRIBUTE_ROUTE_STATUS + "]");
            String strRequireEsign = (String) RouteInfoMap.get("attribute[" + DomainConstants.ATTRIBUTE_REQUIRES_ESIGN + "]");
            strRouteName = (String) RouteInfoMap.get(SELECT_ATTRIBUTE_TITLE);
            StringList strActionList = (StringList) RouteInfoMap.get(ROUTE_TASK_REL_ACTION_SELECT);
            boolean flag = false;
            // If Requires E-Sign is True or route status is not Stopped, user should not be allowed to delete if there are any Approve tasks
            if ("True".equalsIgnoreCase(strRequireEsign) || !"Stopped".equals(strRouteStatus)) {
                if (null != strActionList && strActionList.contains("Approve")) {
                    flag = true;
                }
            }
            if (flag) {
                strAccessLocale = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.Common.DeleteErrorMessageEsign");
                // The message template's <NAME> placeholder is filled with the route title.
                strAccessLocale = strAccessLocale.replace("<NAME>", strRouteName);

                throw new Exception(strAccessLocale);
            }

        } catch (Exception ex) {
            // Every failure, including the denial above, reaches the caller as a plain Exception
            // carrying only the message.
            throw new Exception(ex.getMessage());
        } finally {
            ContextUtil.popContext(context);
        }

        return 0;
    }
}
