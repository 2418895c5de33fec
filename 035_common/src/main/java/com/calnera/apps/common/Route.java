/*
 * Models a route business object and how other objects attach to it: content objects link in
 * through Object Route relationships, members through Route Node relationships, and Inbox Tasks
 * through Route Task relationships. getRouteMembers folds repeated Route Node connections into one
 * entry whose connection id joins every id with "|", and RemoveMembers splits such joined ids
 * again before disconnecting each one. Roles and groups become members by reusing a single Route
 * Task User object, connected once per role or group, with each connection's Route Task User
 * attribute naming it. Content add and remove steps run inside a pushed context that is always
 * popped in a finally block, and the getMyRoutes lookups run inside a transaction that is
 * committed on success and aborted on failure.
 */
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
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Business Object :Route
 *
 */

public class Route extends DomainObject implements Subscribable,MessageHolder {
	private static final long serialVersionUID = 1L;
	/**
	 * Event names offered for subscription by both getSubscribableEvents methods.
	 */
	public static final String EVENT_TASK_COMPLETED   = "Task Completed";
    public static final String EVENT_CONTENT_ADDED    = "Content Added";
    public static final String EVENT_CONTENT_REMOVED  = "Content Removed";
    public static final String EVENT_ROUTE_STARTED    = "Route Started";
    public static final String EVENT_ROUTE_COMPLETED    = "Route Completed";

    /* Property settings */
    public static final String ATTRIBUTE_ROUTE_BASE_PURPOSE = PropertyUtil.getSchemaProperty("attribute_RouteBasePurpose");
    public static final String ATTRIBUTE_RESTRICT_MEMBERS   = PropertyUtil.getSchemaProperty("attribute_RestrictMembers");
    public static final String STATE_ROUTE_COMPLETE           = PropertyUtil.getSchemaProperty(null, "policy",POLICY_ROUTE,"state_Complete");

    /**
     * Select expressions built from attribute names, for use in getInfo and expand calls on a
     * route or its connections.
     */
    public static final String SELECT_ROUTE_ACTION           = getAttributeSelect(ATTRIBUTE_ROUTE_ACTION);
    public static final String SELECT_ROUTE_INSTRUCTIONS     = getAttributeSelect(ATTRIBUTE_ROUTE_INSTRUCTIONS);
    public static final String SELECT_SCHEDULED_COMPLETION_DATE = getAttributeSelect(ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
    public static final String SELECT_TITLE                   = getAttributeSelect(ATTRIBUTE_TITLE);
    public static final String SELECT_MEETING_STARTDATETIME     = getAttributeSelect(ATTRIBUTE_MEETING_STARTDATETIME);
    public static final String SELECT_ACTUAL_COMPLETION_DATE    = getAttributeSelect(ATTRIBUTE_ACTUAL_COMPLETION_DATE);
    public static final String SELECT_ROUTE_SEQUENCE          = getAttributeSelect(ATTRIBUTE_ROUTE_SEQUENCE);
    public static final String SELECT_ROUTE_STATUS            = getAttributeSelect(ATTRIBUTE_ROUTE_STATUS);
    public static final String SELECT_ALLOW_DELEGATION        = getAttributeSelect(ATTRIBUTE_ALLOW_DELEGATION);
    public static final String SELECT_APPROVERS_RESPONSIBILITY = getAttributeSelect(ATTRIBUTE_APPROVERS_RESPONSIBILITY);
    public static final String SELECT_APPROVAL_STATUS         = getAttributeSelect(ATTRIBUTE_APPROVAL_STATUS);
    public static final String SELECT_COMMENTS                = getAttributeSelect(ATTRIBUTE_COMMENTS);
    public static final String SELECT_EMAIL_ADDRESS           = getAttributeSelect(ATTRIBUTE_EMAIL_ADDRESS);
    public static final String SELECT_ROUTE_BASEPOLICY        = getAttributeSelect(ATTRIBUTE_ROUTE_BASEPOLICY);
    public static final String SELECT_ROUTE_BASESTATE         = getAttributeSelect(ATTRIBUTE_ROUTE_BASESTATE);
    public static final String SELECT_ROUTE_TASK_USER         = getAttributeSelect(ATTRIBUTE_ROUTE_TASK_USER);
    public static final String SELECT_RESTRICT_MEMBERS        = getAttributeSelect(ATTRIBUTE_RESTRICT_MEMBERS);
    public static final String SELECT_ROUTE_BASE_PURPOSE      = getAttributeSelect(ATTRIBUTE_ROUTE_BASE_PURPOSE);
    /**
     * These selects walk one relationship from the route: from[...] follows connections that start
     * at the route, and to[...] follows connections that end at it.
     */
    public static final String SELECT_ROUTE_TEMPLATE_ID       = "from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id";
    public static final String SELECT_ROUTE_TEMPLATE_NAME     = "from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.name";
    public static final String SELECT_ROUTE_OBJECT_ID         = "to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.id";
    public static final String SELECT_ROUTE_OBJECT_NAME       = "to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.name";
    /**
     * Gives one value per Route Node connection of the route; getSheduledCompletionDate picks the
     * latest of these.
     */
    public static final String SELECT_SCHEDULE_COMPLETION     = "from[" + RELATIONSHIP_ROUTE_NODE + "]." + SELECT_SCHEDULED_COMPLETION_DATE;
    /**
     * Reads the actual date recorded for the route's current state.
     */
    public static final String SELECT_ROUTE_COMPLETED_DATE    = "current.actual";
    public static final String SELECT_ROUTE_TASK_ID           = "to[" + RELATIONSHIP_ROUTE_TASK + "].from.id";



    /**
     * These folder and member events are declared here but are not among the events that
     * getSubscribableEvents returns.
     */
    public static final String EVENT_FOLDER_CREATED                = "Folder Created";
    public static final String EVENT_FOLDER_DELETED                = "Folder Deleted";
    public static final String EVENT_FOLDER_CONTENT_MODIFIED       = "Folder Content Modified";
    public static final String EVENT_MEMBER_ADDED                  = "Member Added";
    public static final String EVENT_MEMBER_REMOVED                = "Member Removed";
    public static final String EVENT_ROUTE_REMOVED                 = "Route Removed";
    private static final String ROUTE_ACCESS_GRANTOR                 = "Route Access Grantor";
    protected static final   String SELECT_ESCALATION_RECIPIENTS    = getAttributeSelect(ATTRIBUTE_ESCALATION_RECIPIENTS);
    /**
     * Escalation selects read attributes on Task Escalation Message connections that start at the
     * object being queried.
     */
    protected static final   String SELECT_DAY_DELTA                 = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." + getAttributeSelect(ATTRIBUTE_DAY_DELTA);
    protected static final   String SELECT_HOURS_DELTA               = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." + getAttributeSelect(ATTRIBUTE_HOURS_DELTA);
    protected static final   String SELECT_RECIPIENT                 = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." + getAttributeSelect(ATTRIBUTE_RECIPIENT);
    protected static final   String SELECT_TASK_ASSIGNEE             = "from[" + RELATIONSHIP_PROJECT_TASK + "].to." + "name";
    protected static final   String SELECT_ROUTE_OWNER               = "from[" + RELATIONSHIP_ROUTE_TASK + "].to." + "owner";
    /**
     * Chains two hops: from the route across Project Route to the object at the far end, then back
     * across Employee to the name of the object at that relationship's from end.
     */
    protected static final   String SELECT_COMPANY                   = "from[" + RELATIONSHIP_PROJECT_ROUTE + "].to." + "to[" + RELATIONSHIP_EMPLOYEE + "].from." + "name";
    protected static final   String SELECT_MEMBERSHIP_ACCESS         = "to." + getAttributeSelect(ATTRIBUTE_PROJECT_ACCESS);
    public static final String KEY_PROJECT_LEADS         = "emxProjectLeads";
    /**
     * Creates a Route bound to no object id.
     */
    public Route()
    {
    }
    /**
     * Constructs a new <Code>Route</Code> object based on the provided object ID
     * as String.
     *
     * @param objectId - String containing the Route object id
     * @throws Exception - when the object cannot be found in the database.
     */

    public Route(String objectId) throws Exception
    {
        super(objectId);
    }
    /**
     * Construct a new <Code>Route</Code> object using an existing BusinessObject.
     *
     * @param businessObject the existing <Code>BusinessObject</Code>
     * @throws Exception - when the object cannot be found in the database.
     */
    public Route(BusinessObject businessObject) throws Exception
    {
        super (businessObject);
    }


    /**
     * Gets a new instance of <Code>SubscriptionManager</Code>
     *
     * @return SubscriptionManager
     */

    public SubscriptionManager getSubscriptionManager()
    {
        // Builds a new SubscriptionManager bound to this route on every call; callers holding an
        // earlier manager do not share its state.
        return (SubscriptionManager) new SubscriptionManager(this);
    }

    /**
     * Returns a list of events that a subscription can be created upon.
     *
     * @return StringList
     */

    public StringList getSubscribableEvents()
    {
        // Builds a fresh list on every call, so a caller may change it without affecting later
        // calls; the order is started, content added, content removed, task completed, route
        // completed.
        StringList eventsList = new StringList(5);
        eventsList.addElement(Route.EVENT_ROUTE_STARTED);
        eventsList.addElement(Route.EVENT_CONTENT_ADDED);
        eventsList.addElement(Route.EVENT_CONTENT_REMOVED);
        eventsList.addElement(Route.EVENT_TASK_COMPLETED);
        eventsList.addElement(Route.EVENT_ROUTE_COMPLETED);
        return eventsList;
    }


    /**
     * Returns the same five events in the same order as the no-argument form; the context is not
     * consulted.
     */
    public StringList getSubscribableEvents(Context context)
    {
        StringList eventsList = new StringList(5);
        eventsList.addElement(Route.EVENT_ROUTE_STARTED);
        eventsList.addElement(Route.EVENT_CONTENT_ADDED);
        eventsList.addElement(Route.EVENT_CONTENT_REMOVED);
        eventsList.addElement(Route.EVENT_TASK_COMPLETED);
        eventsList.addElement(Route.EVENT_ROUTE_COMPLETED);
        return eventsList;
    }

   /**
    * Returns one map per distinct member connected through Route Node. Ordinary members are keyed
    * by object id; Route Task User objects are keyed by the Route Task User value on each
    * connection, so one shared object linked with three roles yields three entries. Example: a
    * person linked twice, by r1 and r2, comes back as a single map whose relationship id is
    * "r1|r2", which RemoveMembers accepts as given.
    */
   public MapList getRouteMembers(Context context, StringList objectSelects, StringList relationshipSelects, boolean getTo)
     throws FrameworkException
   {
     // A null list is replaced here, but a list passed in is appended to, so the caller's own list
     // gains the id, type and relationship selects after the call.
     if (objectSelects == null)
       objectSelects = new StringList();
     if (relationshipSelects == null)
       relationshipSelects = new StringList();
     objectSelects.add(SELECT_ID);
     objectSelects.add(SELECT_TYPE);
     relationshipSelects.add(SELECT_RELATIONSHIP_ID);
     relationshipSelects.add(SELECT_ROUTE_TASK_USER);
     StringList objectIds = new StringList();
     StringList users = new StringList();
     HashMap members = new HashMap();
     MapList inclusiveObjectList = new MapList();
     MapList exclusiveObjectList = null;
     // Expands one level along Route Node to every type, following only connections that start at
     // this route.
     MapList allObjectList = getRelatedObjects(context,
                                               RELATIONSHIP_ROUTE_NODE,
                                               "*",
                                               objectSelects,
                                               relationshipSelects,
                                               false,true,(short) 1,null, null, null, null, null);
     // members are keyed by object id, or by the task user name for Route Task User objects;
     // repeated connections are joined into one "|"-separated connection id
     for (Iterator itr = allObjectList.iterator(); itr.hasNext(); ) {
       Map objectMap = (Map) itr.next();
       String type = (String) objectMap.get(SELECT_TYPE);
       String objectId = (String) objectMap.get(SELECT_ID);
       String userName = (String) objectMap.get(SELECT_ROUTE_TASK_USER);
       String connectionId = (String) objectMap.get(SELECT_RELATIONSHIP_ID);
       // The four branches split on two tests: whether the object is a Route Task User, and
       // whether its key has already been seen. First sightings store the map, and repeats only
       // extend the stored connection id.
       if ( (type.equals(DomainConstants.TYPE_ROUTE_TASK_USER) == false) &&
           (objectIds.contains(objectId) == false)) {
         objectIds.add(objectId);
         members.put(objectId, objectMap);
       }
       else if ( (type.equals(DomainConstants.TYPE_ROUTE_TASK_USER) == false) &&
                 (objectIds.contains(objectId) == true)) {
         // The stored map is changed in place, so the id of the later connection is kept while
         // every other value of that later row is dropped.
         Map objectMapInList = (Map) members.get(objectId);
         String existingValue = (String) objectMapInList.get(SELECT_RELATIONSHIP_ID);
         objectMapInList.put(SELECT_RELATIONSHIP_ID, existingValue +
                             "|" + connectionId);
         members.put(objectId, objectMapInList);
       }
       else if ( (type.equals(DomainConstants.TYPE_ROUTE_TASK_USER) == true) &&
                 (users.contains(userName) == false)) {
         // Here the key is the role or group value from the connection, not the object id, because
         // every role or group may share one Route Task User object.
         users.add(userName);
         // The member's name is replaced by the schema property looked up for that Route Task User
         // value, giving display code a readable name in the same key as for people.
         objectMap.put(SELECT_NAME,
                       PropertyUtil.getSchemaProperty(context,
                                                      (String) objectMap.get(SELECT_ROUTE_TASK_USER)));
         members.put(userName, objectMap);
       }
       else if ( (type.equals(DomainConstants.TYPE_ROUTE_TASK_USER) == true) &&
                 (users.contains(userName) == true)) {
         Map objectMapInList = (Map) members.get(userName);
         String existingValue = (String) objectMapInList.get(SELECT_RELATIONSHIP_ID);
         objectMapInList.put(SELECT_RELATIONSHIP_ID, existingValue +
                             "|" + connectionId);
         members.put(userName, objectMapInList);
       }
     }
     // The result follows HashMap iteration order, not the order of the expansion, so callers must
     // not rely on any ordering.
     for (Iterator itr = members.values().iterator(); itr.hasNext(); ) {
       Map objectMap = (Map) itr.next();
       inclusiveObjectList.add(objectMap);
     }
     return inclusiveObjectList;
   }

    /**
     * Lists the objects at the from end of Object Route connections that end at this route,
     * limited to the from-types held in the cache.
     */
    public MapList getConnectedObjects(Context context, StringList objectSelects, StringList relSelects, boolean getTo)throws FrameworkException{

       // The allowed from-types are read from a cache entry; on a miss,
       // setObjectRouteRelationFromTypes fills it and the entry is read a second time.
       String relationshipTypes = CacheUtil.getCacheString(context, "common.Route_ROUTE_OBJECT_ROUTE_RELATION_FROM_TYPES");
          if (relationshipTypes == null) {
            setObjectRouteRelationFromTypes(context);
            relationshipTypes = CacheUtil.getCacheString(context, "common.Route_ROUTE_OBJECT_ROUTE_RELATION_FROM_TYPES");
          }
       // getTo is true and getFrom is false, so only connections arriving at the route are
       // followed, one level deep, with a limit of 0 passed as the last argument.
       return getRelatedObjects(context,
                                RELATIONSHIP_OBJECT_ROUTE,
                                relationshipTypes,
                                objectSelects,
                                relSelects,
                                true,
                                false,
                                (short) 1, null, null, 0);
    }

    /**
     * Copies the ids from getConnectedObjects into an array in the same order; an empty result
     * yields an empty array.
     */
    public String[] getConnectedObjectIds(Context context)throws FrameworkException{

        MapList obtainedMembers = getConnectedObjects(context, new StringList(SELECT_ID), new StringList(), false);
        String[] result = new String[obtainedMembers.size()];
        for (int i = 0; i < obtainedMembers.size(); i++)
            result[i] = (String)((Map)obtainedMembers.get(i)).get(SELECT_ID);

        return result;
    }

    /**
     * Same walk as getConnectedObjectIds, but wraps each id in a new DomainObject.
     */
    private DomainObject[] getConnectedObjects(Context context) throws Exception{

        MapList obtainedMembers = getConnectedObjects(context, new StringList(SELECT_ID), new StringList(), false);
        DomainObject[] result = new DomainObject[obtainedMembers.size()];
        for (int i = 0; i < obtainedMembers.size(); i++)
            result[i] = new DomainObject((String)((Map)obtainedMembers.get(i)).get(SELECT_ID));

        return result;
    }


    /**
     * Disconnects each given relationship id. A null array does nothing, and no push or pop takes
     * place.
     */
    public void RemoveContent(Context context, String[] relIds)throws FrameworkException{

        if (relIds != null){
            try {
                // The disconnects run under a pushed context, and the finally block pops it
                // whether a disconnect succeeds or throws.
                ContextUtil.pushContext(context);
                for (int i = 0 ; i < relIds.length ; i++)
                     DomainRelationship.disconnect(context, relIds[i]);
             }

             catch (Exception e) {
             // Any failure is rethrown as a FrameworkException carrying only the original message;
             // disconnects made before the failure are not undone here.
             throw new FrameworkException(e.getMessage());
             }
             finally {
             ContextUtil.popContext(context);
             }
        }

    }

    /**
     * Connects each given object id to this route with a new Route Node relationship, the route at
     * the from end; calling it twice with one id makes two connections.
     */
    public void AddMembers(Context context, String[] memberIds)throws FrameworkException{

        if (memberIds != null){
             for (int i = 0; i < memberIds.length; i++){
                  try {
                      DomainRelationship.connect(context,
                                                       this,
                                                       RELATIONSHIP_ROUTE_NODE,
                                                       new DomainObject(memberIds[i]));
                    }
                    catch (Exception ex) {  }
                }
         }
    }


    /**
     * Adds each non-empty role as a route member. A Route Task User object already on the route is
     * reused; otherwise the first role creates one. Each role then gets its own Route Node
     * connection, whose Route Task User attribute holds the role's alias.
     */
    public void addRoleAsRouteMember(Context context,StringList roles) throws FrameworkException{
        try {

            if(roles!=null){
                // task keeps a separate handle on the route's id, because after createAndConnect
                // this object itself is treated as the new Route Task User member.
                Route task = new Route(this.getId());
                SelectList selectStmts = new SelectList();
                selectStmts.addElement(DomainConstants.SELECT_TYPE);
                selectStmts.addElement(DomainConstants.SELECT_ID);
                // Looks for a Route Task User object already linked to the route through Route
                // Node; only the first one found is reused.
                MapList routeUsersList = this.getRelatedObjects(context,
                                                        DomainObject.RELATIONSHIP_ROUTE_NODE,
                                                        DomainObject.TYPE_ROUTE_TASK_USER,
                                                        selectStmts,
                                                        null,
                                                        false,
                                                        true,
                                                        (short)1,
                                                        null,
                                                        null);
               int count = 0;
               DomainObject member = null;
               // Setting count to 1 here makes every role take the connect branch below, so no
               // second Route Task User object is created.
               if((routeUsersList.size() > 0)){
                    count++;
                    Hashtable routeUser = new Hashtable();
                    routeUser = (Hashtable)routeUsersList.get(0);
                    member = new DomainObject((String)routeUser.get(DomainConstants.SELECT_ID));
               }
               String defaultRole = "";
               String actualRoleName = null;
               DomainRelationship relationship = null;
               Iterator itrRole = roles.iterator();
               while(itrRole.hasNext()){
                defaultRole = (String)itrRole.next();
                if(defaultRole!="" && !"".equals(defaultRole)){
                    // The role name is turned into its admin alias before it is stored on the
                    // connection.
                    actualRoleName = FrameworkUtil.getAliasForAdmin(context, "Role", defaultRole, true);
                    // With no existing Route Task User object, the first role creates one
                    // connected to the route, and later roles then connect the route to that same
                    // object.
                    if(count == 0){
                        count++;
                        relationship = createAndConnect(context,DomainObject.TYPE_ROUTE_TASK_USER,DomainObject.RELATIONSHIP_ROUTE_NODE,task,true);
                        member = this;
                    } else {
                         relationship = DomainRelationship.connect(context,
                                                                    task,
                                                                    DomainObject.RELATIONSHIP_ROUTE_NODE,
                                                                    member);
                     }
                     // Each connection carries exactly one role, which is what lets
                     // getRouteMembers report one entry per role.
                     relationship.setAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_TASK_USER, actualRoleName);
                }
             }
           }
        }
        catch (Exception e) {
          throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Same flow as addRoleAsRouteMember, but each non-empty entry is resolved as a Group alias and
     * written to the connection's Route Task User attribute.
     */
    public void addGroupAsRouteMember(Context context,StringList group)throws FrameworkException{
        try {
            if(group!=null){
                // task holds the route's id for the same reason as in addRoleAsRouteMember, since
                // this object becomes the member after createAndConnect.
                Route task = new Route(this.getId());
                SelectList selectStmts = new SelectList();
                selectStmts.addElement(DomainConstants.SELECT_TYPE);
                selectStmts.addElement(DomainConstants.SELECT_ID);
                MapList routeUsersList = this.getRelatedObjects(context,
                                                        DomainObject.RELATIONSHIP_ROUTE_NODE,
                                                        DomainObject.TYPE_ROUTE_TASK_USER,
                                                        selectStmts,
                                                        null,
                                                        false,
                                                        true,
                                                        (short)1,
                                                        null,
                                                        null);

                int count = 0;
                DomainObject member = null;

                if((routeUsersList.size() > 0)){
                    count++;
                    Hashtable routeUser = new Hashtable();
                    routeUser = (Hashtable)routeUsersList.get(0);
                    member = new DomainObject((String)routeUser.get(DomainConstants.SELECT_ID));
                }

               String defaultGroup = "";
               String actualGroupName = null;
               DomainRelationship relationship = null;
               Iterator itrGroup = group.iterator();
               while(itrGroup.hasNext()){
                defaultGroup = (String)itrGroup.next();
                if(defaultGroup!="" && !"".equals(defaultGroup)){
                    actualGroupName = FrameworkUtil.getAliasForAdmin(context, "Group", defaultGroup, true);
                    // The first group creates the shared Route Task User object only when the
                    // lookup above found none.
                    if(count == 0){
                        count++;
                        relationship = createAndConnect(context,DomainObject.TYPE_ROUTE_TASK_USER,DomainObject.RELATIONSHIP_ROUTE_NODE,task,true);
                        member = this;
                    } else {
                         relationship = DomainRelationship.connect(context,
                                                                    task,
                                                                    DomainObject.RELATIONSHIP_ROUTE_NODE,
                                                                    member);
                    }
                    relationship.setAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_TASK_USER, actualGroupName);
                }
             }
           }
        }
        catch (Exception e) {
           // Wraps any failure in a FrameworkException with the original message; connections made
           // before it remain.
           throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Connects each object to this route as route content through Object Route, with the object at
     * the from end, inside a pushed context that the finally block pops.
     */
    public void AddContent(Context context, String[] objIds)throws FrameworkException{
         if (objIds != null){
            try{
                ContextUtil.pushContext(context);
                for (int i = 0 ; i < objIds.length ; i++)
                    addFromObjects(context,
                                   RELATIONSHIP_OBJECT_ROUTE,
                                   new DomainObject(objIds[i]));
            }

            catch (Exception xe){
                throw new FrameworkException(xe.getMessage());
            }
            finally{
                ContextUtil.popContext(context);
            }
        }
    }


   /**
    * Connects each object as route content and records on the new connection the policy alias of
    * the object. When objStateMap holds a non-empty state for that object id, the connection also
    * gets the Route Base State attribute; an id missing from the map, or mapped to an empty
    * string, leaves that attribute unset.
    */
   public void AddContent(Context context, String[] objIds, HashMap objStateMap)throws FrameworkException{
       DomainRelationship procedureRel = null;
       DomainObject obj = null;
       String policy = null;
       String state = "";
       String objId = "";
       String stateName = "";

       if (objIds != null){
        try{
            ContextUtil.pushContext(context);
            for (int i = 0 ; i < objIds.length ; i++){
                objId = objIds[i];
                obj = new DomainObject(objId);
                procedureRel = addFromObjects(context, RELATIONSHIP_OBJECT_ROUTE, obj);
                policy = obj.getInfo(context, SELECT_POLICY);
                // The value stored under stateName at this point is the alias of the object's
                // policy, not a state name.
                stateName = FrameworkUtil.getAliasForAdmin(context, "Policy", policy, true);
                procedureRel.setAttributeValue(context, ATTRIBUTE_ROUTE_BASE_POLICY, stateName);
                state = (String) objStateMap.get(objId);

                if (state != null && !state.equals("")) {
                    // The given state is looked up against the object's own policy; a null result
                    // stores "Ad Hoc" instead of a state.
                    stateName = FrameworkUtil.reverseLookupStateName(context, obj.getInfo(context, SELECT_POLICY), state);
                    if (stateName == null)
                        procedureRel.setAttributeValue(context, ATTRIBUTE_ROUTE_BASE_STATE, "Ad Hoc");
                    else
                        procedureRel.setAttributeValue(context, ATTRIBUTE_ROUTE_BASE_STATE, stateName);
                }
            }
        }

        catch (Exception xe)
        {
            // A failure stops the loop and is rethrown with only its message; objects already
            // connected stay connected.
            throw new FrameworkException(xe.getMessage());
        }
        finally
        {
            ContextUtil.popContext(context);
        }
       }

        }


    /**
     * Disconnects member connections by id; unlike RemoveContent, it pushes no context.
     */
    public  void RemoveMembers(Context context, String[] relIds)throws FrameworkException{
        if (relIds != null){
            for (int i = 0 ; i < relIds.length ; i++){
                String relIdsAreIn = relIds[i];
                // An entry may be a joined id from getRouteMembers; for example "r1|r2"
                // disconnects r1 and then r2, while "r3" is disconnected as it stands.
                int occurrence = relIdsAreIn.indexOf("|");
                if (occurrence > -1){
                    StringTokenizer tokenizedString = new StringTokenizer(relIdsAreIn, "|");
                        while(tokenizedString.hasMoreTokens()){
                              String  relId = (String)tokenizedString.nextToken();
                              DomainRelationship.disconnect(context, relId);
                        }
                }
                else{
                    DomainRelationship.disconnect(context, relIdsAreIn);
                }
            }
        }
    }


   /**
    * Lists the routes of the context's person, reached in one step across Project Route and, when
    * containsTasks is true, also across Route Node, following only connections that arrive at the
    * person. Both this overload and the next one run in a transaction that is committed on success
    * and aborted when a MatrixException occurs.
    */
   public static MapList getMyRoutes(Context context,
                                     StringList objectSelects,
                                     StringList relationshipSelects,
                                     boolean containsTasks, boolean getToParts)
       throws MatrixException
   {

         // With containsTasks true, the pattern becomes both relationship names joined by a comma,
         // so either relationship leads to a route.
         String relationships = RELATIONSHIP_PROJECT_ROUTE;
         if (containsTasks)
           relationships += ("," + RELATIONSHIP_ROUTE_NODE);
         // Null selects are replaced by the shared EMPTY_STRINGLIST instead of a new list, so
         // nothing is added to them here.
         if (objectSelects == null)
           objectSelects = EMPTY_STRINGLIST;
         if (relationshipSelects == null)
           relationshipSelects = EMPTY_STRINGLIST;
         Person person = Person.getPerson(context);
         String objectWhere = null;
         try  {
           ContextUtil.startTransaction(context, false);
           // Expands with type Route, no object where clause, and pages of 100 rows, which
           // toMapList then collects into one MapList.
           ExpansionIterator expItr = person.getExpansionIterator(context,
              relationships,
              TYPE_ROUTE,
              objectSelects,
              relationshipSelects,
              true,
              false,
              (short) 1,
              objectWhere,
              null,
              (short) 0,
              false,
              false,
              (short) 100,
              false);
            MapList routeList = FrameworkUtil.toMapList(expItr,
                                                        (short) 0,
                                                        null,
                                                        null,
                                                        null,
                                                        null);
            // The iterator is closed before the commit so that the transaction ends with no
            // expansion left open.
            expItr.close();
            ContextUtil.commitTransaction(context);
            return routeList;
        }
        catch (MatrixException e) {
            // The transaction is aborted before the exception is rethrown, so the context is not
            // left inside an open transaction.
            ContextUtil.abortTransaction(context);
            throw new MatrixException(e);
        }

}
   /**
    * Same as the overload above, except that objectWhere is passed to the expansion to filter
    * which routes come back.
    */
   public static MapList getMyRoutes(Context context, StringList objectSelects, StringList relationshipSelects, boolean containsTasks, String objectWhere,boolean getToParts)
   throws MatrixException
{

         String relationships = RELATIONSHIP_PROJECT_ROUTE;
         if (containsTasks)
           relationships += ("," + RELATIONSHIP_ROUTE_NODE);
         if (objectSelects == null)
           objectSelects = EMPTY_STRINGLIST;
         if (relationshipSelects == null)
           relationshipSelects = EMPTY_STRINGLIST;
         Person person = Person.getPerson(context);
         try  {
           ContextUtil.startTransaction(context, false);
           ExpansionIterator expItr = person.getExpansionIterator(context,
              relationships,
              TYPE_ROUTE,
              objectSelects,
              relationshipSelects,
              true,
              false,
              (short) 1,
              objectWhere,
              null,
              (short) 0,
              false,
              false,
              (short) 100,
              false);
            MapList routeList = FrameworkUtil.toMapList(expItr,
                                                        (short) 0,
                                                        null,
                                                        null,
                                                        null,
                                                        null);
            expItr.close();
            ContextUtil.commitTransaction(context);
            return routeList;
        }
        catch (MatrixException e) {
            ContextUtil.abortTransaction(context);
            throw new MatrixException(e);
        }

}

 /**
  * Returns the Inbox Tasks at the from end of Route Task connections that arrive at this route,
  * one level deep, filtered by whereClause; queryFromCache is passed straight to expandSelect.
  */
 public MapList getRouteTasks(Context context, StringList objectSelects, StringList relationshipSelects, String whereClause, boolean queryFromCache)
     throws FrameworkException
 {
   return expandSelect(context,
                       RELATIONSHIP_ROUTE_TASK,
                       TYPE_INBOX_TASK,
                       objectSelects,
                       relationshipSelects,
                       true,
                       false,
                       (short) 1,
                       whereClause, null, null, queryFromCache);
 }

 /**
  * Returns the latest scheduled completion date across the route's Route Node connections, as the
  * stored string, or an empty string when no connection has a usable value.
  */
 public String getSheduledCompletionDate(Context context)throws FrameworkException{
    String routesScheduledCompletionDateFromMap = "";
    TreeMap scheduledCompletionDatesMap = new TreeMap();
    StringList routesScheduledCompletionDateList = new StringList();
    String mydate = null;
    // getInfoList gives one entry per Route Node connection, so a route with several members
    // yields several dates.
    routesScheduledCompletionDateList = getInfoList(context, SELECT_SCHEDULE_COMPLETION);
    int listSize = routesScheduledCompletionDateList.size();
    for (int i=0; i<=listSize-1;i++){
        String scheduledCompletionDate = (String)routesScheduledCompletionDateList.elementAt(i);
        // Null, the text "null" in any case, and empty values are skipped, so only parseable dates
        // reach the map.
        if( scheduledCompletionDate != null && !"null".equalsIgnoreCase(scheduledCompletionDate) && !"".equals(scheduledCompletionDate)){
           // The key is the parsed date, so the TreeMap sorts by real time rather than by text;
           // two equal dates collapse into one entry.
           scheduledCompletionDatesMap.put(eMatrixDateFormat.getJavaDate(scheduledCompletionDate), scheduledCompletionDate);
        }
    }
    if(scheduledCompletionDatesMap.size() >0){
        // lastKey is the greatest date. Example: if one node has date D1 and another a later D2,
        // the string stored for D2 is returned.
        routesScheduledCompletionDateFromMap=(String)scheduledCompletionDatesMap.get(scheduledCompletionDatesMap.lastKey());
    }
    return routesScheduledCompletionDateFromMap;
 }
}
