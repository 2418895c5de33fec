/*
 * Wraps a route template business object and keeps its connections in step: templates are built
 * from a route's members or made new under a person or company, re-scoped and re-owned, revised,
 * and given or stripped of members. Members hang off the template by Route Node connections.
 * Non-person members (roles, groups) share one Route Task User object and are told apart by the
 * Route Task User attribute on each connection. Scope is whichever object holds the incoming Route
 * Templates connection; an optional Owning Organization connection names a business unit or
 * department. Several methods point this object's own id at a helper object while creating it,
 * then set it back. Later calls depend on that id being restored. Remaining helpers renumber task
 * sequences, read creation rights from properties and project groups, and decide whether the
 * template holds an approval task.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Provides methods for Route Template management.
 *
 */
public class RouteTemplate extends DomainObject
{

    /**
     * Route Template Purpose
     */
    public static final String ATTRIBUTE_ROUTE_BASE_PURPOSE = PropertyUtil.getSchemaProperty("attribute_RouteBasePurpose");

    /**
     * Route Template Restrict Members
     */
    public static final String ATTRIBUTE_RESTRICT_MEMBERS = PropertyUtil.getSchemaProperty("attribute_RestrictMembers");

    /** Policy RouteTemplate */
    public static final String POLICY_ROUTE_TEMPLATE = PropertyUtil.getSchemaProperty("policy_RouteTemplate");

    /** RELATIONSHIP OWNING ORGANIZATION */
    public static final String RELATIONSHIP_OWNING_ORGANIZATION = PropertyUtil.getSchemaProperty(
            "relationship_OwningOrganization");

    /** State Route Template Active */
    public static final String STATE_ROUTE_TEMPLATE_ACTIVE = PropertyUtil.getSchemaProperty("policy",
            POLICY_ROUTE_TEMPLATE, "state_Active");

    /**
     * Name of the Inactive state under the Route Template policy; containsApprovalTask compares
     * against it and answers false for inactive templates.
     */
    public static final String STATE_ROUTE_TEMPLATE_INACTIVE = PropertyUtil.getSchemaProperty("policy",
            POLICY_ROUTE_TEMPLATE, "state_Inactive");

    /**
     * Attribute select expressions built once from schema attribute names. They serve as select
     * keys and also as the keys for reading the returned maps, so the same constant must be used
     * on both sides.
     */
    public static final String SELECT_ROUTE_ACTION = getAttributeSelect(DomainConstants.ATTRIBUTE_ROUTE_ACTION);
    public static final String SELECT_ROUTE_INSTRUCTIONS = getAttributeSelect(
            DomainConstants.ATTRIBUTE_ROUTE_INSTRUCTIONS);
    public static final String SELECT_SCHEDULED_COMPLETION_DATE = getAttributeSelect(
            DomainConstants.ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
    public static final String SELECT_TITLE = getAttributeSelect(DomainConstants.ATTRIBUTE_TITLE);
    public static final String SELECT_ROUTE_SEQUENCE = getAttributeSelect(DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE);
    public static final String SELECT_ALLOW_DELEGATION = getAttributeSelect(
            DomainConstants.ATTRIBUTE_ALLOW_DELEGATION);
    public static final String SELECT_APPROVERS_RESPONSIBILITY = getAttributeSelect(
            DomainConstants.ATTRIBUTE_APPROVERS_RESPONSIBILITY);
    public static final String SELECT_APPROVAL_STATUS = getAttributeSelect(
            DomainConstants.ATTRIBUTE_APPROVAL_STATUS);
    public static final String SELECT_COMMENTS = getAttributeSelect(DomainConstants.ATTRIBUTE_COMMENTS);
    public static final String SELECT_ROUTE_TASK_USER = getAttributeSelect(
            DomainConstants.ATTRIBUTE_ROUTE_TASK_USER);
    /**
     * Follows outgoing Route Node connections to each member and reads the scheduled completion
     * date attribute there, giving one value per connection.
     */
    public static final String SELECT_SCHEDULE_COMPLETION = "from["
            + DomainConstants.RELATIONSHIP_ROUTE_NODE + "]." + SELECT_SCHEDULED_COMPLETION_DATE;
    /**
     * Select for the Restrict Members attribute, whose schema name is resolved in the field above
     * rather than taken from DomainConstants.
     */
    public static final String SELECT_RESTRICT_MEMBERS = getAttributeSelect(
            ATTRIBUTE_RESTRICT_MEMBERS);
    public static final String SELECT_ROUTE_BASE_PURPOSE = getAttributeSelect(
            ATTRIBUTE_ROUTE_BASE_PURPOSE);
    /**
     * Reads the type of the object holding the incoming Route Templates connection, that is the
     * scope holder (person, company, workspace and so on); setScope reads it alongside the
     * connection ids.
     */
    public static final String SELECT_ROUTE_TEMPLATES_TYPE  = "to["+DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES+"].from.type";
    /**
     * The three selects below reach across the incoming Owning Organization connection to the
     * organization's id, name and Title attribute.
     */
    public static final String SELECT_OWNING_ORGANIZATION_ID   = "to["+RELATIONSHIP_OWNING_ORGANIZATION+"].from.id";
    public static final String SELECT_OWNING_ORGANIZATION_NAME   = "to["+RELATIONSHIP_OWNING_ORGANIZATION+"].from.name";
    public static final String SELECT_OWNING_ORGANIZATION_TITLE   = "to["+RELATIONSHIP_OWNING_ORGANIZATION+"].from.attribute[Title]";
    /**
     * Id of the scope holder; editRouteTemplate and both revise methods use it to find who holds
     * the template.
     */
    public static final String SELECT_ROUTE_TEMPLATES_OBJECT_ID = "to["+DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES+"].from.id";
    /**
     * Ids of the incoming connections themselves, needed when a connection must be disconnected or
     * have its from end moved.
     */
    public static final String SELECT_OWNING_ORGANIZATION_RELATIONSHIP_ID = "to["+RELATIONSHIP_OWNING_ORGANIZATION+"].id";
    public static final String SELECT_ROUTE_TEMPLATES_RELATIONSHIP_ID = "to["+DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES+"].id";
    /**
     * Ids of the objects at the far end of outgoing Route Node connections, i.e. the member
     * objects.
     */
    public static final String SELECT_ROUTE_NODE_OBJECT_ID   = "from["+DomainConstants.RELATIONSHIP_ROUTE_NODE+"].to.id";

    /**
     * Select for the Route Node ID attribute on a Route Node connection; the three-argument revise
     * asks for it among its relationship selects.
     */
    public static final String SELECT_ATTRIBUTE_ROUTE_NODE_ID = getAttributeSelect(
            DomainConstants.ATTRIBUTE_ROUTE_NODE_ID);
    /**
     * The constructor that is defined to call the DomainObject constructor
     */
    public RouteTemplate()
    {
    }

    /**
     * Constructor for the RouteTemplate when objectId is passed
     *
     * @param objId
     *            - The popertion objectId to be passed.
     */
    public RouteTemplate(String objId) throws Exception
    {
        // Call the super constructor
        super(objId);
    }

    /**
     * Constructor for the RouteTemplate when a business object is passed
     *
     * @param object
     *            - the business object to wrap
     */
    public RouteTemplate(BusinessObject object) throws Exception
    {
        // Wraps an existing business object without a database call in this class.
        super(object);
    }

    /** Attribute value of Choose Members from User Groups? */
    public static final String ATTRIBUTE_CHOOSE_USERS_FROM_USER_GROUP = PropertyUtil.getSchemaProperty("attribute_ChooseUsersFromUserGroup");

    /**
     * This method creates the route template
     *
     * @param context
     *            - the eMatrix <code>Context</code> object
     * @param routeId
     *            - the id of the route to connect to
     * @param name
     *            - the title to give the route
     * @param description
     *            - the description to give the route
     * @param isPersonOwner
     *            - isPersonOwner
     * @param reviseExisting
     *            - reviseExisting
     * @param sourceTemplate
     *            - sourceTemplate
     * @throws Exception
     *             if the operation fails
     */
    public void create(Context context, String routeId, String name, String description, boolean isPersonOwner,
            boolean reviseExisting, String sourceTemplate) throws Exception
    {

        // A null route id is rejected before any transaction opens; an empty id is not checked
        // here and fails inside the transaction instead.
        if (routeId == null)
        {
            throw new IllegalArgumentException(this.getClass().toString() + "RouteId null in create method");
        }

        // The name must be non-empty because it becomes the new template's name in both
        // create-and-connect branches.
        if ((name == null) || "".equals(name))
        {
            throw new IllegalArgumentException(this.getClass().toString() + "Route Template Name null in create method");
        }

        // All steps run in one transaction; any exception aborts it and is rethrown wrapped, so a
        // half-built template and its connections are not committed.
        try
        {
            ContextUtil.startTransaction(context, true);
            // The route whose members are copied and to which the template is linked by Initiating
            // Route Template.
            Route route = new Route(routeId);
            String newTemplateId = "";
            // Separate handle on the new template used for connects and description; this object's
            // own id is also moved to the new template in every branch below.
            RouteTemplate template = new RouteTemplate();
            // The source template counts as given only when it is not null, empty, the literal
            // "null" or "BLANK"; each of those four falls through to the plain create branch.
            if ((sourceTemplate != null) && !"".equals(sourceTemplate) && !"null".equals(sourceTemplate)
                    && !"BLANK".equals(sourceTemplate))
            {
                RouteTemplate sourceRoutetemplate = new RouteTemplate(sourceTemplate);

                // The route's link to the source template is dropped first, so after either branch
                // the route is linked only to the new or revised template.
                sourceRoutetemplate.disconnect(context, new RelationshipType(
                        DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE), false, route);

                // With reviseExisting the new template is the next revision of the source, and the
                // name argument is not used for it.
                if (reviseExisting == true)
                {
                    // createRevision returns a map whose "id" entry is the new revision's id.
                    Map newTemplateMap = sourceRoutetemplate.createRevision(context);
                    newTemplateId = (String) newTemplateMap.get("id");
                    template.setId(newTemplateId);
                    setId(newTemplateId);
                    // The route is linked to the revision by Initiating Route Template, replacing
                    // the link removed above.
                    DomainRelationship.connect(context, route, DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE,
                            template);
                }
                else
                {
                    // createAndConnect makes a new Route Template under the given name, links it
                    // with the route, and leaves this object pointing at it, which is why getId is
                    // read right after.
                    createAndConnect(context, DomainConstants.TYPE_ROUTE_TEMPLATE, name,
                            DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE, route, true);

                    newTemplateId = getId();
                    template = new RouteTemplate(newTemplateId);
                }
            }
            else
            {
                // Same create-and-link as the non-revise branch above, used when no source
                // template is given.
                createAndConnect(context, DomainConstants.TYPE_ROUTE_TEMPLATE, name,
                        DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE, route, true);

                newTemplateId = getId();
                template = new RouteTemplate(newTemplateId);
            }
            // A null or empty description leaves the new template's description untouched.
            if ((description != null) && !"".equals(description))
            {
                template.setDescription(context, description);
            }

            Person user = new Person();
            DomainRelationship domRel;
            // Person object for the context user, used both as a possible scope holder and to find
            // the company.
            Person person = Person.getPerson(context);

            // isPersonOwner picks the scope holder: the context person, or that person's company.
            // The Route Templates connection made here is what getScope later reads.
            if (isPersonOwner == true)
            {
                person.setToContext(context);
                domRel = DomainRelationship.connect(context, person,
                        DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES, template);
            }
            else
            {
                Company company = person.getCompany(context);
                domRel = DomainRelationship.connect(context, company,
                        DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES, template);
            }
            // Only the member id and the route connection id are needed: the id picks what to
            // connect, the connection id is where the attributes are copied from.
            SelectList objectSL = new SelectList();
            objectSL.addElement("id");

            SelectList relSL = new SelectList();
            relSL.addElement("id[connection]");

            MapList routeMemberList = route.getRouteMembersForTemplateCreate(context, objectSL, relSL, false);

            DomainObject domAssignee = new DomainObject();
            DomainObject domTaskUser = null;
            DomainObject domRouteNode = new DomainObject();
            // Ensures at most one Route Task User object is created per template. Example: members
            // Person A, role R1 and group G1 give one connection to A and two connections to a
            // single new Route Task User.
            boolean isTaskUserAdded = false;
            Hashtable domRelAttributes;

            Hashtable RouteAttrHash = new Hashtable();

            for (int i = 0; i < routeMemberList.size(); i++)
            {
                Hashtable routeMemberListMap = (Hashtable) routeMemberList.get(i);
                // domAssignee is one reusable wrapper whose id is set per member, so it must be
                // opened and closed each time round.
                domAssignee.setId((String) routeMemberListMap.get("id"));

                domAssignee.open(context);

                // Every non-Person member (role, group or similar) is represented by the shared
                // Route Task User rather than connected directly.
                if (!DomainConstants.TYPE_PERSON.equals(domAssignee.getTypeName()))
                {
                    if (!isTaskUserAdded)
                    {
                        // createObject points this object at the new Route Task User, so its id is
                        // kept and this object is set back to the template.
                        createObject(context, DomainConstants.TYPE_ROUTE_TASK_USER, null, null, null,
                                null);
                        domTaskUser = new DomainObject(getId());
                        setId(newTemplateId);
                        isTaskUserAdded = true;
                    }
                    // Each non-person member still gets its own Route Node connection, so its
                    // per-member attributes stay separate even though the target object is shared.
                    domRel = DomainRelationship.connect(context, template, DomainConstants.RELATIONSHIP_ROUTE_NODE,
                            domTaskUser);
                }
                else
                {
                    // Persons are connected directly as members of the template.
                    domRel = DomainRelationship.connect(context, template, DomainConstants.RELATIONSHIP_ROUTE_NODE,
                            domAssignee);
                }
                domAssignee.close(context);
                // The route connection's attributes are copied into a Hashtable so entries can be
                // removed before they are written to the new connection.
                domRelAttributes = new Hashtable(DomainRelationship.getAttributeMap(context,
                        (String) routeMemberListMap.get("id[connection]")));

                // Actual completion date, approval status, comments and scheduled completion date
                // are dropped; every other attribute in the route connection's map is copied to
                // the template connection.
                domRelAttributes.remove(DomainConstants.ATTRIBUTE_ACTUAL_COMPLETION_DATE);
                domRelAttributes.remove(DomainConstants.ATTRIBUTE_APPROVAL_STATUS);
                domRelAttributes.remove(DomainConstants.ATTRIBUTE_COMMENTS);
                domRelAttributes.remove(DomainConstants.ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
                domRel.setAttributeValues(context, domRelAttributes);

            }

            // Commit only after every member has been connected and attributed.
            ContextUtil.commitTransaction(context);

        }
        catch (Exception ex)
        {
            // Abort rolls back everything done since startTransaction, including the template
            // creation.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }

    }

    /** to get the project members for a route
     *
     * @param context
     * @param objectSelectable
     * @param relSelectable
     * @param checkAccess
     * @return
     * @throws FrameworkException
     */
    public MapList getRouteTemplateMembers(Context context,
            StringList  objectSelectable,
            StringList  relSelectable,
            boolean     checkAccess)
    throws FrameworkException
    {

        // The caller's lists are extended in place with the four selects the grouping below
        // depends on; passing the same lists again appends them again.
        objectSelectable.add(DomainConstants.SELECT_ID);
        objectSelectable.add(DomainConstants.SELECT_TYPE);

        relSelectable.add(DomainConstants.SELECT_CONNECTION_ID);
        // The Route Task User attribute is the grouping key for connections that point at the
        // shared Route Task User.
        relSelectable.add(SELECT_ROUTE_TASK_USER);

        StringList listObjectId = new StringList();
        StringList sharedSubTaskIds = new StringList();
        // Keyed by member object id for persons and by the Route Task User attribute value for
        // task-user rows; each value is the first row seen for that key, with later connection ids
        // appended to it.
        HashMap hashMapUserId = new HashMap();
        MapList members = new MapList();

        // One level of outgoing Route Node connections to objects of any type, with the access
        // check chosen by the caller.
        MapList routeTaskAssignees = expandSelect(context,
                DomainConstants.RELATIONSHIP_ROUTE_NODE,"*",objectSelectable, relSelectable,
                false,true,(short)1,null,null, null, checkAccess);
        Iterator i = routeTaskAssignees.iterator();

        while (i.hasNext())
        {
            Map tempMap = (Map) i.next();
            String id = (String) tempMap.get(DomainConstants.SELECT_ID);
            String type = (String) tempMap.get(DomainConstants.SELECT_TYPE);
            String sharedId = (String) tempMap.get(SELECT_ROUTE_TASK_USER);
            String rel = (String) tempMap.get(DomainConstants.SELECT_CONNECTION_ID);
            // Rows other than Route Task User collapse by object id. Example: person P reached by
            // connections r1 and r2 gives one row whose connection id is "r1|r2", a form
            // removeMembers splits on "|".
            if(!type.equals(DomainConstants.TYPE_ROUTE_TASK_USER)){
                if(!listObjectId.contains(id))
                {
                    listObjectId.add(id);
                    hashMapUserId.put(id, tempMap);
                }
                else
                {
                    Map shareMap = (Map) hashMapUserId.get(id);
                    String relId = (String) shareMap.get(DomainConstants.SELECT_CONNECTION_ID);
                    String combinedRel = relId +"|"+ rel;
                    shareMap.put(DomainConstants.SELECT_CONNECTION_ID, combinedRel);
                    hashMapUserId.put(id, shareMap);                    
                }
            }
            else if(type.equals(DomainConstants.TYPE_ROUTE_TASK_USER) && !sharedSubTaskIds.contains(sharedId)){
                sharedSubTaskIds.add(sharedId);
                hashMapUserId.put(sharedId, tempMap);
            }
            else if(type.equals(DomainConstants.TYPE_ROUTE_TASK_USER) && sharedSubTaskIds.contains(sharedId))
            {
                // The row map is changed in place, so the row inside the expand result is altered
                // as well.
                Map shareMap = (Map) hashMapUserId.get(sharedId);
                String relId = (String) shareMap.get(DomainConstants.SELECT_CONNECTION_ID);
                String combinedRel = relId +"|"+ rel;
                shareMap.put(DomainConstants.SELECT_CONNECTION_ID, combinedRel);
                hashMapUserId.put(sharedId, shareMap);  
                
            }
        }
        // Values come out in HashMap order, which bears no relation to the order of the expand
        // result.
        for(Map m: (Collection<Map>)hashMapUserId.values())
        {
            members.add(m);
        }
        return members;
    }


    /**
     * paramMap supplies ownerId, availability ("User", "Workspace" or "Enterprise"), workspaceId,
     * description and organizationId. The outcome depends on both the current scope holder's type
     * and the requested availability, as the branches below show. Any other availability changes
     * nothing.
     */
    public void editRouteTemplate (Context context, Map paramMap) throws Exception
    {
        boolean isThereOwnerPerson = false; //Flag to represent whether the owner string contains owner person
        boolean isOwnerFromSameCompany = false; //Whether the changed person owner is from same company or not
        boolean matched = false;   //Whether any owner change is allowed or not.

        String owner = null;
        String ownerPersonId = null;
        String ownershipOrScope = null;
        String workspaceObjectId = null;
        String company = null;
        String route = null;
        Person rePerson = null;
        Person reassignPerson = null;
        Company reAssignCompany = null;
        DomainObject dboProject = null;

        // Basic select for the owner name; its value is kept in the variable route below.
        String OWNER = "owner";

        ownerPersonId = (String)paramMap.get("ownerId");
        ownershipOrScope = (String)paramMap.get("availability");
        workspaceObjectId = (String)paramMap.get("workspaceId");
        String description = (String)paramMap.get("description");
        company = (String)paramMap.get("organizationId");

        // organizationId is ignored when null, empty or the literal "null"; otherwise it becomes
        // the organization that Enterprise branches connect by Owning Organization.
        if(company!=null && !"null".equals(company) && !"".equals(company))
            reAssignCompany =new Company (company);

        StringList slSelectInfo = new StringList(4);
        slSelectInfo.add(DomainConstants.SELECT_DESCRIPTION);
        slSelectInfo.add(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
        slSelectInfo.add(SELECT_ROUTE_TEMPLATES_RELATIONSHIP_ID);
        slSelectInfo.add(SELECT_OWNING_ORGANIZATION_ID);
        slSelectInfo.add(SELECT_OWNING_ORGANIZATION_RELATIONSHIP_ID);
        slSelectInfo.add(OWNER);

        // One getInfo call fetches description, owner and the ids of the Route Templates and
        // Owning Organization connections.
        Map selectInfo = getInfo(context,slSelectInfo);
        route = (String)selectInfo.get(OWNER);
        String oldDescription = (String)selectInfo.get(DomainConstants.SELECT_DESCRIPTION);
        // These keys are built inline but equal SELECT_ROUTE_TEMPLATES_RELATIONSHIP_ID and
        // SELECT_OWNING_ORGANIZATION_RELATIONSHIP_ID, which is why the lookup matches the selects
        // above.
        String routeTemplateConnectionId = (String)selectInfo.get("to["+DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES+"].id");
        String reTemplateOwningConnectionId = (String)selectInfo.get("to["+RELATIONSHIP_OWNING_ORGANIZATION+"].id");

        // Current scope holder, from the incoming Route Templates connection.
        DomainObject dboscopeObj = getScope(context);
        String  sScopeObjectType  = dboscopeObj.getType(context);
        String  type =null;
        // For a person scope type is left empty, so only the first outer branch can run. For other
        // scopes MQL prints "type.kindof", which is then compared with TYPE_PROJECT_MANAGEMENT and
        // TYPE_ORGANIZATION so that derived types match by kind.
        if(DomainConstants.TYPE_PERSON.equals(sScopeObjectType)){
            type ="";
        }else{
            String sScopeObjectId = dboscopeObj.getId(context);
            type  = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[] {sScopeObjectId,"type.kindof", "|"});
        }
        // The context user; their company is the target of Enterprise moves and their company id
        // the basis of the representative checks.
        rePerson= Person.getPerson(context);
        String currentPerson = rePerson.getName(context);
        Company currentCompany = rePerson.getCompany(context);
        String currentCompanyName  = currentCompany.getName(context);
        String currentRePersonCompanyId = rePerson.getCompanyId(context);
        // A null availability becomes empty so the equals calls below cannot throw; an empty value
        // matches no branch and nothing is changed.
        if(ownershipOrScope==null){
            ownershipOrScope = "";
        }
        // A requested owner is loaded once; the same-company test only runs for "User"
        // availability and compares company names, not ids.
        if(ownerPersonId!=null && !"".equals(ownerPersonId)){
            isThereOwnerPerson = true;
            reassignPerson = new Person(ownerPersonId);
            if(ownershipOrScope!=null && ownershipOrScope.equals("User")){
                String owner1 = reassignPerson.getName(context);
                Company newOwnerCompany = reassignPerson.getCompany(context);
                String newOwnerCompnayName =newOwnerCompany.getName(context);
                if(newOwnerCompnayName.equals(currentCompanyName)){
                    isOwnerFromSameCompany = true;
                }
            }

        }
        // Person-scoped template: each availability decides who may become owner and where the
        // Route Templates connection moves.
        if(sScopeObjectType!=null&&sScopeObjectType.equals(DomainObject.TYPE_PERSON)){
            // Workspace: a new owner must lead the workspace; with no owner given the move is
            // always allowed. The existing connection's from end is then moved to the workspace.
            if(ownershipOrScope.equals("Workspace")){
                Workspace ws = new Workspace(workspaceObjectId);
                if(ownerPersonId!=null && !"".equals(ownerPersonId)){
                    matched = ws.isProjectLead(context,reassignPerson);
                    if(matched){
                        owner = reassignPerson.getName(context);
                        setOwner(context, owner);
                    }
                }else{
                    matched=true;
                }
                if(matched){
                    if(description != null && !description.equals(oldDescription)){
                        setDescription(context, description);
                    }
                    // modifyFrom keeps the same connection and only changes its from end, so its
                    // id stays valid.
                    DomainRelationship.modifyFrom(context,
                            routeTemplateConnectionId, ws);
                }

            }else if(ownershipOrScope.equals("Enterprise")){
                if(ownerPersonId!=null && !"".equals(ownerPersonId)){
                    // Enterprise: a new owner must be a representative of the context user's
                    // company.
                    matched=reassignPerson.isRepresentativeFor(context, currentRePersonCompanyId);
                    if(matched){
                        owner = reassignPerson.getName(context);
                        setOwner(context, owner);
                    }
                }else{
                    matched=true;
                }
                if(matched){
                    if(description != null && !description.equals(oldDescription)){
                        setDescription(context, description);
                    }
                    // The move to the company runs under a pushed context and is restored by
                    // popContext straight after.
                    ContextUtil.pushContext(context);
                    DomainRelationship.modifyFrom(context, routeTemplateConnectionId,(DomainObject)currentCompany);
                    ContextUtil.popContext(context);

                    // Owning Organization is added only when organizationId was supplied; an
                    // existing Owning Organization connection is not removed in this branch.
                    if(reAssignCompany != null){
                        connectFrom(context, RELATIONSHIP_OWNING_ORGANIZATION,(DomainObject)reAssignCompany);
                    }
                }

            }else if(ownershipOrScope.equals("User")){
                // User with an owner from another company changes nothing, not even the
                // description.
                if(ownerPersonId!=null && !"".equals(ownerPersonId)){
                    if(isOwnerFromSameCompany){
                        if(description != null && !description.equals(oldDescription)){
                            setDescription(context, description);
                        }
                        DomainRelationship.modifyFrom(context, routeTemplateConnectionId,(DomainObject) reassignPerson );
                        owner = reassignPerson.getName(context);
                        setOwner(context, owner);
                    }
                }else{
                    // User with no new owner only updates the description; the template stays with
                    // its person.
                    if(description != null && !description.equals(oldDescription)){
                        setDescription(context, description);
                    }
                }

            }

        }else if(type!=null && type.equals(DomainObject.TYPE_PROJECT_MANAGEMENT))    {
            // User: an owner from the same company takes the template; without an owner the
            // template moves to the context person.
            if(ownershipOrScope.equals("User")){
                if(ownerPersonId!=null && !"".equals(ownerPersonId)){
                    if(isOwnerFromSameCompany){
                        if(description != null && !description.equals(oldDescription)){
                            setDescription(context, description);
                        }
                        DomainRelationship.modifyFrom(context, routeTemplateConnectionId,(DomainObject) reassignPerson );
                        owner = reassignPerson.getName(context);
                        setOwner(context, owner);
                    }
                }else{
                    if(description != null && !description.equals(oldDescription)){
                        setDescription(context, description);
                    }
                    DomainRelationship.modifyFrom(context, routeTemplateConnectionId,(DomainObject) rePerson );
                }
            }else if(ownershipOrScope.equals("Workspace")){
                // scopeChanged is false when the requested workspace is the one already holding
                // the template, so the connection is not moved.
                boolean scopeChanged = true ;
                dboProject = dboscopeObj;
                // The scope object is opened to read its id, which is compared with the requested
                // workspace id.
                dboProject.open(context);
                String scopeProjectId = dboProject.getObjectId();
                dboProject.close(context);
                if(scopeProjectId.equals(workspaceObjectId)){
                    scopeChanged = false;
                }
                Workspace ws = new Workspace(workspaceObjectId);
                if(ownerPersonId!=null && !"".equals(ownerPersonId)){
                    matched = ws.isProjectLead(context,reassignPerson);
                    if(matched){
                        owner = reassignPerson.getName(context);
                        setOwner(context, owner);
                    }
                }else{
                    // Without a new owner, the change is allowed only when the context user
                    // already owns the template.
                    boolean routeTemplateOwner=isRouteTemplateOwner(context,rePerson);
                    if(routeTemplateOwner ){
                        matched=true;
                    }
                }
                if(matched){
                    if(description != null && !description.equals(oldDescription)){
                        setDescription(context, description);
                    }
                    if(scopeChanged){
                        DomainRelationship.modifyFrom(context,
                                routeTemplateConnectionId, ws);
                    }
                }else{
                    // Even when not allowed, the description is still updated if the workspace is
                    // unchanged and no owner was requested.
                    if(!scopeChanged && !isThereOwnerPerson){
                        if(description != null && !description.equals(oldDescription)){
                            setDescription(context, description);
                        }
                    }
                }
            }else if(ownershipOrScope.equals("Enterprise")){
                // Enterprise from a workspace follows the same rules as from a person:
                // representative check, move to the context user's company, optional Owning
                // Organization.
                if(ownerPersonId!=null && !"".equals(ownerPersonId)){
                    matched=reassignPerson.isRepresentativeFor(context, currentRePersonCompanyId);
                    if(matched){
                        owner = reassignPerson.getName(context);
                        setOwner(context, owner);
                    }
                }else{
                    matched=true;
                }
                if(matched){
                    if(description != null && !description.equals(oldDescription)){
                        setDescription(context, description);
                    }
                    ContextUtil.pushContext(context);
                    DomainRelationship.modifyFrom(context, routeTemplateConnectionId, (DomainObject)currentCompany);
                    ContextUtil.popContext(context);
                    if(reAssignCompany != null){
                        connectFrom(context, RELATIONSHIP_OWNING_ORGANIZATION,(DomainObject)reAssignCompany);
                    }
                }
            }

        }else if(type!=null && type.equals(DomainObject.TYPE_ORGANIZATION)){
            // User with an owner from the same company moves the template to that owner and drops
            // any Owning Organization link.
            if(ownershipOrScope.equals("User")){
                if(ownerPersonId!=null && !"".equals(ownerPersonId)){
                    if(isOwnerFromSameCompany){
                        if(description != null && !description.equals(oldDescription)){
                            setDescription(context, description);
                        }
                        DomainRelationship.modifyFrom(context, routeTemplateConnectionId, (DomainObject) reassignPerson );
                        owner = reassignPerson.getName(context);
                        setOwner(context, owner);
                        if(reTemplateOwningConnectionId!=null && !"".equals(reTemplateOwningConnectionId)){
                            DomainRelationship.disconnect(context, reTemplateOwningConnectionId);
                        }

                    }
                }else{
                    // User with no owner replaces the Route Templates connection with a new one
                    // from the context person and drops any Owning Organization link.
                    DomainRelationship.disconnect(context, routeTemplateConnectionId);
                    if(reTemplateOwningConnectionId!=null && !"".equals(reTemplateOwningConnectionId)){
                        DomainRelationship.disconnect(context, reTemplateOwningConnectionId);
                    }
                    DomainRelationship.connect(context, rePerson, DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES,this);
                }
                // Runs for every User outcome in this branch, including an owner from another
                // company, where nothing else is changed.
                if(description != null && !description.equals(oldDescription)){
                    setDescription(context, description);
                }

            }else if(ownershipOrScope.equals("Workspace")){
                // Workspace from an organization: a new owner must lead the workspace; with no
                // owner it is always allowed.
                Workspace ws = new Workspace(workspaceObjectId);
                if(ownerPersonId!=null && !"".equals(ownerPersonId)){
                    matched = ws.isProjectLead(context,reassignPerson);
                    if(matched){
                        owner = reassignPerson.getName(context);
                        setOwner(context, owner);
                    }

                }else{
                    matched=true;
                }
                if(matched){
                    if(description != null && !description.equals(oldDescription)){
                        setDescription(context, description);
                    }
                    // The connection is replaced rather than moved, so the template gets a new
                    // Route Templates connection id and loses its Owning Organization link.
                    DomainRelationship.disconnect(context, routeTemplateConnectionId);
                    DomainRelationship.connect(context, ws,
                            DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES,this);
                    if(reTemplateOwningConnectionId !=null && !"".equals(reTemplateOwningConnectionId)){
                        DomainRelationship.disconnect(context, reTemplateOwningConnectionId);
                    }
                }

            }else if(ownershipOrScope.equals("Enterprise")){


                // Enterprise from an organization: only the owner change depends on the
                // representative check; the description is set only when that check passes or no
                // owner was given.
                if(ownerPersonId!=null && !"".equals(ownerPersonId)){
                    matched=reassignPerson.isRepresentativeFor(context, currentRePersonCompanyId);
                    if(matched){
                        owner = reassignPerson.getName(context);
                        setOwner(context, owner);
                        if(description != null && !description.equals(oldDescription)){
                            setDescription(context, description);
                        }
                    }
                }else{
                    if(description != null && !description.equals(oldDescription)){
                        setDescription(context, description);
                    }
                }
                // The move to the context user's company happens in this branch whether or not the
                // owner change was allowed.
                ContextUtil.pushContext(context);
                DomainRelationship.modifyFrom(context,
                        routeTemplateConnectionId, (DomainObject)currentCompany);
                ContextUtil.popContext(context);
            }
        } ///end else
    }


    /**
     * This method return the scope object of template
     *
     * @param context
     *            - the eMatrix <code>Context</code> object
     * @return the scope object of the template
     */
    public DomainObject getScope(Context context) throws Exception
    {
        // Returns an object with no id when the template has no incoming Route Templates
        // connection; callers then call getType on it.
        DomainObject dosScope = null;
        String sScopeObjectId = null;
        String sslScopeObjectId = null;
        // Single-value select of the scope holder's id across the incoming Route Templates
        // connection.
        sslScopeObjectId = getInfo(context,"to["+DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES+"].from.id");

        if ( sslScopeObjectId != null ) {
            dosScope = new DomainObject(sslScopeObjectId);
        }
        else {
            dosScope = new DomainObject();
        }
        return dosScope;
    }

    /**
     * This method return the boolean value to represent whether the context user is route template owner or not.
     *
     * @param context
     * @param rePerson
     * @throws FrameworkException
     */
    public boolean isRouteTemplateOwner(Context context,Person rePerson) throws FrameworkException
    {
        // Compares the template's owner name with the person's name; for example owner "jdoe" and
        // person name "jdoe" gives true, and the comparison is case-sensitive.
        String route = getInfo(context,"owner");
        String currentPerson = rePerson.getInfo(context, "name");
        if(currentPerson.equals(route)){
            return true;
        }
        return false;
    }


    /**
     * Gets the stringList of possible scopes
     *
     * @param context
     *            - the eMatrix <code>Context</code> object
     * @return stringList of possible scopes
     */
    public StringList possibleScopes(Context context) throws Exception
    {
        // Builds the availability values that editRouteTemplate accepts for the context user,
        // based on the current scope holder's exact type, ownership and leadership.
        boolean matched = false;   //Whether any owner change is allowed or not.
        String route = null;
        String currentPerson = null;
        StringList scopes = new StringList();
        Person rePerson= Person.getPerson(context);
        boolean routeTemplateOwner=isRouteTemplateOwner(context,rePerson);
        DomainObject dboscopeObj = getScope(context);
        String  sScopeObjectType  = dboscopeObj.getType(context);
        Company currentCompany = rePerson.getCompany(context);
        String  currentCompanyName  = currentCompany.getName(context);
        String currentRePersonCompanyId = rePerson.getCompanyId(context);

        // Person scope: "User" is always offered; "Enterprise" needs owner plus representative;
        // "Workspace" needs owner plus leading at least one workspace.
        if(sScopeObjectType!=null && sScopeObjectType.equals(DomainObject.TYPE_PERSON)){
            boolean matchedrep=rePerson.isRepresentativeFor(context, currentRePersonCompanyId);
            scopes.add("User");
            if (matchedrep && routeTemplateOwner) {
                scopes.add("Enterprise");
            }
            if(routeTemplateOwner){
                MapList workSpaces = Workspace.getWorkspacesForLead(context,rePerson);
                matched = (workSpaces != null && workSpaces.size()>0)?true:false;
                if (matched) {
                    scopes.add("Workspace");
                }
            }
        }
        else if(sScopeObjectType!=null && sScopeObjectType.equals(DomainObject.TYPE_PROJECT)){
            scopes.add("Workspace");
            if (routeTemplateOwner) {
                scopes.add("User");
            }
            boolean matchedrep=rePerson.isRepresentativeFor(context, currentRePersonCompanyId);
            if(matchedrep) {
                scopes.add("Enterprise");
            }
            if (routeTemplateOwner) {
                scopes.add("Workspace");
            }
        }else if(sScopeObjectType!=null && (sScopeObjectType.equals(DomainObject.TYPE_ORGANIZATION)||sScopeObjectType.equals(DomainObject.TYPE_COMPANY))){
            scopes.add("Enterprise");
            if (routeTemplateOwner) {
                scopes.add("User");
                MapList workSpaces = Workspace.getWorkspacesForLead(context,rePerson);
                matched = (workSpaces != null && workSpaces.size()>0)?true:false;
                if (matched) {
                    scopes.add("Workspace");
                }
            }


        }
        // A scope of any other type yields an empty list.
        return scopes;
    }

    /**
     * Creates a new Route Template
     *
     * @param context
     *            - the eMatrix <code>Context</code> object
     * @param templateTitle
     *            - title of the route template
     * @param ownershipOrScope
     *            - string representing the ownership or scope
     * @param company
     *            - the id of the organization on which to base the route template scope
     * @throws Exception
     *             if the operation fails
     */
    public void create(Context context, String templateTitle, String ownershipOrScope, String company) throws Exception
    {
        // Makes a template directly, without a route: "User" scope hangs it from the context
        // person, and any other value from the person's company.
        String type = null;
        DomainObject routeScopeObject = new DomainObject();
        Person person = Person.getPerson(context);
        String personCompanyId = person.getCompanyId(context);

        //Set the correct company ID based on whether the scope is user or company.
        if ("User".equals(ownershipOrScope) == true) {
            // routeScopeObject becomes the same Person object, so the setId at 806 repoints that
            // local Person too.
            routeScopeObject = person;
        }
        else {
            routeScopeObject.setId(personCompanyId);
        }

        try
        {
            //Create the route template
            createAndConnect(context, DomainConstants.TYPE_ROUTE_TEMPLATE, templateTitle, null,
                    RouteTemplate.POLICY_ROUTE_TEMPLATE, null, DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES, routeScopeObject, true);
        }
        catch ( Exception e )
        {
            // The creation failure is rethrown with a localized prefix followed by the original
            // exception text.
            String alert = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.RouteTemplate.CannotCreate");
            throw new FrameworkException(alert + e.toString());
        }

        //If department or business unit selected add owning organization relationship
        if ( company.trim().length() > 0 ) {
            // The scope wrapper is reused only to read the type of the given organization id.
            routeScopeObject.setId(company);
            type = routeScopeObject.getInfo(context, DomainConstants.SELECT_TYPE);
            // Only a business unit or department gets an Owning Organization connection; a company
            // id adds nothing because the company already holds the template by Route Templates.
            if( (type.equals(DomainConstants.TYPE_BUSINESS_UNIT)) || (type.equals(Organization.TYPE_DEPARTMENT)) ) {
                // Create owning relationship between the company and the template
                connect( context, RELATIONSHIP_OWNING_ORGANIZATION, routeScopeObject, true );
            }
        }
    }


    /**
     * Removes members from a Route Template route
     *
     * @param context
     *            - the eMatrix <code>Context</code> object
     * @param memberIds
     *            - the relationship ids of person objects to be removed
     * @throws FrameworkException
     */
    public void removeMembers(Context context, String[] memberIds) throws FrameworkException
    {

        // memberIds are Route Node connection ids, possibly "|"-joined as returned by
        // getRouteTemplateMembers; a null array does nothing, and each token is checked on its
        // own.
        for (int i = 0; (memberIds != null) && (i < memberIds.length); i++)
        {
            String memberId = memberIds[i];
            if (memberId.indexOf("|") > -1)
            {
                StringTokenizer st = new StringTokenizer(memberId, "|");
                while (st.hasMoreTokens())
                {
                    String token = st.nextToken();
                    // Connections for the route owner's task are skipped silently while the other
                    // tokens are still removed.
                    if (isRemoveMemberOperationAllowed(context, token))
                    {
                        DomainRelationship.disconnect(context, token);
                    }
                }
            }
            else if (isRemoveMemberOperationAllowed(context, memberId))
            {
                DomainRelationship.disconnect(context, memberId);
            }
        }
    }


    /**
     * Reads the Route Owner Task attribute of one connection; only the exact string "TRUE" blocks
     * removal, and any other value, empty included, allows it.
     */
    private boolean isRemoveMemberOperationAllowed(Context context, String connectionId) throws FrameworkException
    {
        StringList selectStmts = new StringList(2);
        selectStmts.add("attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_RouteOwnerTask") + "]");
        MapList mlInfoList = DomainRelationship.getInfo(context, new String[] {
            connectionId }, selectStmts);
        // Reads only the first row, which matches the single connection id passed in.
        if ("TRUE".equals((String) ((Map) mlInfoList.get(0)).get("attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_RouteOwnerTask") + "]")))
        {
            return false;
        }
        return true;
    }

    /**
     * Removes members from a Route Template route
     *
     * @param context
     *            - the eMatrix <code>Context</code> object
     * @param member
     *            - the object ids of the members to be removed
     * @throws FrameworkException
     */
    public void removeRouteTemplateMembers(Context context, String[] member) throws FrameworkException
    {
        // Unlike removeMembers, member holds object ids, and every Route Node connection to a
        // matching object is removed.
        StringList selectStmts = new StringList(2);
        selectStmts.add(DomainConstants.SELECT_CONNECTION_ID);
        selectStmts.add(DomainConstants.SELECT_ID);

        // Object ids of the members to be removed
        java.util.List memberList = Arrays.asList(member);

        // Only Person and Route Task User targets one level out are considered; other member types
        // are left in place.
        MapList relatedObjects = getRelatedObjects(context, DomainConstants.RELATIONSHIP_ROUTE_NODE,
                DomainConstants.TYPE_PERSON + "," + DomainConstants.TYPE_ROUTE_TASK_USER, false, true, 1, null,
                selectStmts, null, null, null, null, null);

        Iterator i = relatedObjects.iterator();
        while ( i.hasNext() ) {

            Map relatedInfoMap = (Map)i.next();
            String relatedId = (String)relatedInfoMap.get(DomainConstants.SELECT_ID);
            // An empty array filters nothing, so every Person and Route Task User connection is
            // removed. Giving the shared Route Task User id removes all role and group connections
            // at once.
            if (member.length > 0 && !memberList.contains(relatedId))
            {
                continue;
            }
            String connectionId = (String)relatedInfoMap.get(DomainConstants.SELECT_CONNECTION_ID);

            DomainRelationship.disconnect(context,connectionId);
        }

    }

    /**
     * This method sets the scope of a route template
     *
     * @param context
     *            - the eMatrix <code>Context</code> object
     * @param type
     *            - the type of scope : "User" or "Enterprise"
     * @param currentCompanyId
     *            - the id of the organization to set as owning organization
     * @throws FrameworkException
     *             if the operation fails
     */
    public void setScope(Context context, String type, String currentCompanyId) throws FrameworkException
    {
        // Re-scopes the template for "User" or "Enterprise"; any other type leaves it unchanged,
        // and a null type fails and is rethrown as FrameworkException.
        try {

            String templateType = "";
            String routeTemplatesConnectionId = "";
            String owningOrgConnectionId = "";
            String owningOrganizationId = "";
            StringList selectStmts = new StringList(4);
            selectStmts.add(SELECT_ROUTE_TEMPLATES_TYPE);
            selectStmts.add(SELECT_OWNING_ORGANIZATION_ID);
            selectStmts.add(SELECT_ROUTE_TEMPLATES_RELATIONSHIP_ID);
            selectStmts.add(SELECT_OWNING_ORGANIZATION_RELATIONSHIP_ID);
            // One read returns the scope type, Owning Organization id and both incoming connection
            // ids; null ids mean that connection does not exist.
            Map objectMap = this.getInfo(context,selectStmts);
            templateType = (String)objectMap.get(SELECT_ROUTE_TEMPLATES_TYPE);
            routeTemplatesConnectionId = (String)objectMap.get(SELECT_ROUTE_TEMPLATES_RELATIONSHIP_ID);
            owningOrgConnectionId =  (String)objectMap.get(SELECT_OWNING_ORGANIZATION_RELATIONSHIP_ID);
            owningOrganizationId = (String)objectMap.get(SELECT_OWNING_ORGANIZATION_ID);

            Person cPerson = Person.getPerson(context);
            Company cCompany = cPerson.getCompany(context);

            String currentCompanyType = "";
            DomainObject dobCurrentCompany = null;

            // currentCompanyId is optional; when given, its type decides whether an Owning
            // Organization link is made.
            if ( currentCompanyId != null && !"".equals(currentCompanyId) ) {
                dobCurrentCompany = new DomainObject(currentCompanyId);
                currentCompanyType = dobCurrentCompany.getInfo(context,DomainConstants.SELECT_TYPE);
            }

            // User: both incoming links are removed and the template is hung from the Person named
            // as its owner, not from the context user.
            if(type.equals("User")){
                if(routeTemplatesConnectionId != null){
                    DomainRelationship.disconnect(context, routeTemplatesConnectionId);
                }
                if(owningOrgConnectionId != null){
                    DomainRelationship.disconnect(context, owningOrgConnectionId);
                }
                DomainRelationship.connect(context, Person.getPerson(context,getInfo(context, "owner")), new RelationshipType(DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES), this);
            }else  if(type.equals("Enterprise")){
                if(routeTemplatesConnectionId != null){
                    DomainRelationship.disconnect(context, routeTemplatesConnectionId);
                }
            if(owningOrgConnectionId != null){
                    DomainRelationship.disconnect(context, owningOrgConnectionId);
                }
                DomainRelationship.connect(context, cCompany, new RelationshipType(DomainConstants.RELATIONSHIP_ROUTE_TEMPLATES), this);
                // An Owning Organization link is added only when currentCompanyId is a business
                // unit or department; for a company or no id it is skipped.
                if( (DomainConstants.TYPE_BUSINESS_UNIT.equals(currentCompanyType)) || (Organization.TYPE_DEPARTMENT.equals(currentCompanyType)) ){
                    DomainRelationship.connect(context, dobCurrentCompany, new RelationshipType(RELATIONSHIP_OWNING_ORGANIZATION), this);
                }
            }
        } catch (Exception e) {
            // Only the message is carried into the new FrameworkException.
            throw new FrameworkException(e.getMessage());
        }

    }



    /**
     * Reviseds the RouteTemplate
     * @param context
     * @return
     * @throws FrameworkException
     */
    public String revise(Context context) throws FrameworkException
    {
        // Makes the next revision, gives it the same scope holder and Owning Organization as this
        // revision, then copies every Route Node member connection with its attributes; returns
        // the new revision's id.
        String newTemplateId="";
        // newInstance yields a typed RouteTemplate wrapper whose id is set once the revision
        // exists.
        RouteTemplate template = (RouteTemplate)newInstance(context,DomainConstants.TYPE_ROUTE_TEMPLATE);

        try
        {

            ContextUtil.startTransaction(context, true);

            // reviseObject creates the next revision; the copy of connections below is done by
            // hand, and this revision keeps its own connections.
            newTemplateId = reviseObject(context,null,false).getObjectId(context);

            template.setId(newTemplateId);

            Map templateMap;

            StringList slSelectInfo = new StringList(2);
            slSelectInfo.add(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
            slSelectInfo.add(SELECT_OWNING_ORGANIZATION_ID);
            // Scope and owning organization are read from this revision and reconnected to the new
            // one.
            templateMap =  getInfo(context,slSelectInfo);
            String routeTemplateObjectId = (String) templateMap.get(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
            String owningOrganizationId = (String) templateMap.get(SELECT_OWNING_ORGANIZATION_ID);
            DomainObject routeTemplateObject = new DomainObject(routeTemplateObjectId);
            // The scope holder gets a second Route Templates connection, this time to the new
            // revision.
            routeTemplateObject.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_ROUTE_TEMPLATES), true, template);
            if(owningOrganizationId!=null){
                // The same wrapper is repointed to the owning organization to add its link to the
                // new revision.
                routeTemplateObject.setId(owningOrganizationId);
                routeTemplateObject.connect(context, new RelationshipType(RELATIONSHIP_OWNING_ORGANIZATION), true, template);
            }
            StringList relSelects = new StringList(2);
            relSelects.add("to.id");
            relSelects.add(SELECT_ID);
            // Group Proxy members are copied here along with Persons and Route Task Users.
            String taskUserType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
            MapList routeList = getRelatedObjects(context,
                    DomainConstants.RELATIONSHIP_ROUTE_NODE,
                    DomainConstants.TYPE_PERSON + ","
                    + DomainConstants.TYPE_ROUTE_TASK_USER + ","
                    + taskUserType,
                    null,
                    relSelects,//a StringList
                    false, //getTo
                    true, //getFrom
                    (short)1, //recursionLevel
                    null,//ObjectWhere clause
                    null);//Relationship Where clause

            Iterator i = routeList.iterator();
            Map map = null;
            String connectionId = "";
            String routeNodeId = "";
            String routeScope = "";
            HashMap attributeMap = null;
            while(i.hasNext()) {
                map = (Map)i.next();
                // SELECT_ID is asked among the relationship selects, so it holds the old
                // connection id here.
                connectionId = (String)map.get(SELECT_ID);
                routeNodeId = (String) map.get("to.id");
                DomainRelationship dom = new DomainRelationship(connectionId);
                // Get the attribute list
                attributeMap = (HashMap)dom.getAttributeMap(context);
                DomainObject rtMember = new DomainObject(routeNodeId);
                DomainRelationship newConnection = DomainRelationship.connect(context, template,
                        DomainConstants.RELATIONSHIP_ROUTE_NODE, rtMember);

                String relationshipId = newConnection.getName();
                // The new connection's Route Node ID is its own physical id, read by MQL after the
                // connection exists, so it cannot be set in the same step as connect.
                String attributeRouteNodeId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump",new String[] {relationshipId,"physicalid"});
                attributeMap.put(DomainConstants.ATTRIBUTE_ROUTE_NODE_ID, attributeRouteNodeId);

                newConnection.setAttributeValues(context,attributeMap);
            }

            ContextUtil.commitTransaction(context);

        }
        catch (Exception e)
        {
            // On any failure the transaction is aborted, so neither the revision nor any copied
            // connection remains.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e.getMessage());
        }

        // Reached only after commit; returns the new revision's id.
        return (template.getId(context));
    }


    /**
     * returns all the tasks connected to Route Templates through the relationship 'Route Task'.
     * While creating routes the Tasks need to copy from templates.
     *
     * @param context
     *            - the eMatrix <code>Context</code> object
     * @param objectSelects -
     *            - names of the business object information to return.
     * @param relSelects -
     *            - names of the relationship object information to return.
     * @param relPattern
     *            - the rel pattern value
     * @return MapList containing objects
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getRouteTemplateTasks(Context context,
            StringList objectSelects,
            StringList relSelects,
            String relPattern,boolean postProcess)
    throws FrameworkException
    {
        // Expands incoming Route Task connections from Inbox Task objects one level; relPattern
        // and postProcess go straight through to expandSelect.
        return (expandSelect(context, DomainConstants.RELATIONSHIP_ROUTE_TASK, DomainConstants.TYPE_INBOX_TASK,
                objectSelects, relSelects, true, false, (short)1, relPattern, null,null, postProcess));
    }

    /**
     * Revises like the one-argument revise, but the connection whose id equals routeNodeKey gets
     * new attribute values from assigneeSelected and may point at a different member. Returns a
     * map with ObjectId and RelationshipId.
     */
    public Map revise(Context context,String routeNodeKey,HashMap assigneeSelected )throws FrameworkException
    {
         Map newTemplateMap;
         RouteTemplate template = (RouteTemplate)newInstance(context,DomainConstants.TYPE_ROUTE_TEMPLATE);
         Map returnMap = new HashMap();
        try
        {

            ContextUtil.startTransaction(context, true);


            // createRevision returns a map whose id entry, under SELECT_ID, is the new revision.
            newTemplateMap = this.createRevision(context);
            String newTemplateId = (String)newTemplateMap.get(SELECT_ID);

            template.setId(newTemplateId);


            Map templateMap;

            StringList slSelectInfo = new StringList(2);
            slSelectInfo.add(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
            slSelectInfo.add(SELECT_OWNING_ORGANIZATION_ID);
            templateMap =  getInfo(context,slSelectInfo);
            String routeTemplateObjectId = (String) templateMap.get(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
            String owningOrganizationId = (String) templateMap.get(SELECT_OWNING_ORGANIZATION_ID);
            DomainObject routeTemplateObject = new DomainObject(routeTemplateObjectId);
            routeTemplateObject.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_ROUTE_TEMPLATES), true, template);
            if(owningOrganizationId!=null){
                routeTemplateObject.setId(owningOrganizationId);
                routeTemplateObject.connect(context, new RelationshipType(RELATIONSHIP_OWNING_ORGANIZATION), true, template);
            }
            StringList relSelects = new StringList(2);
            relSelects.add("to.id");
            relSelects.add(SELECT_ID);
            relSelects.add(SELECT_ATTRIBUTE_ROUTE_NODE_ID);
            // Only Person and Route Task User members are copied here; Group Proxy members are
            // not.
            MapList routeList = getRelatedObjects(context,
                    DomainConstants.RELATIONSHIP_ROUTE_NODE, //pattern to match relationships
                    DomainConstants.TYPE_PERSON + ","
                    + DomainConstants.TYPE_ROUTE_TASK_USER, //pattern to match types
                    null,
                    relSelects,//a StringList
                    false, //getTo
                    true, //getFrom
                    (short)1, //recursionLevel
                    null,//ObjectWhere clause
                    null);//Relationship Where clause

            Iterator i = routeList.iterator();
            Map map = null;
            String connectionId = "";
            String routeNodeId = "";
            String routeScope = "";
            String routeOldNodeId = "";
            HashMap attributeMap = null;
            while(i.hasNext()) {
                map = (Map)i.next();
                connectionId = (String)map.get(SELECT_ID);
                routeNodeId = (String) map.get("to.id");
                routeOldNodeId = (String) map.get(SELECT_ATTRIBUTE_ROUTE_NODE_ID);
                DomainRelationship dom = new DomainRelationship(connectionId);
                // Get the attribute list
                attributeMap = (HashMap)dom.getAttributeMap(context);
                // routeNodeKey must not be null. Only the matching old connection is changed, and
                // the rest are copied as they are.
                if(routeNodeKey.equals(connectionId)){
                    // An "Assignee" entry, when present, swaps the target member; it is removed
                    // from the caller's map, so that map is changed by this call.
                    String newRouteNodeId =  (String) assigneeSelected.get("Assignee");
                    assigneeSelected.remove("Assignee");
                    if(newRouteNodeId!=null){
                        routeNodeId =  newRouteNodeId;
                    }
                    // These five attributes are taken from assigneeSelected and override the
                    // copied values; a missing key puts a null value into the map.
                    attributeMap.put(DomainConstants.ATTRIBUTE_ROUTE_TASK_USER, assigneeSelected.get(DomainConstants.ATTRIBUTE_ROUTE_TASK_USER));
                    attributeMap.put(DomainConstants.ATTRIBUTE_ALLOW_DELEGATION, assigneeSelected.get(DomainConstants.ATTRIBUTE_ALLOW_DELEGATION));
                    attributeMap.put(DomainConstants.ATTRIBUTE_ROUTE_ACTION, assigneeSelected.get(DomainConstants.ATTRIBUTE_ROUTE_ACTION));
                    attributeMap.put(DomainConstants.ATTRIBUTE_ROUTE_INSTRUCTIONS, assigneeSelected.get(DomainConstants.ATTRIBUTE_ROUTE_INSTRUCTIONS));
                    attributeMap.put(DomainConstants.ATTRIBUTE_COMMENTS, assigneeSelected.get(DomainConstants.ATTRIBUTE_COMMENTS));
                }
                DomainObject rtMember = new DomainObject(routeNodeId);
                DomainRelationship newConnection = DomainRelationship.connect(context, template,
                        DomainConstants.RELATIONSHIP_ROUTE_NODE, rtMember);

                String relationshipId = newConnection.getName();
                // Here Route Node ID is the new connection's name as returned by
                // DomainRelationship, not its physical id as in the other revise.
                attributeMap.put(DomainConstants.ATTRIBUTE_ROUTE_NODE_ID, relationshipId);
                newConnection.setAttributeValues(context,attributeMap);
                // RelationshipId is the new connection of the modified member; ObjectId is the
                // new revision. Both are left out when the template has no Person or Route Task
                // User members.
                if(routeNodeKey.equals(connectionId)){
                    returnMap.put("RelationshipId", relationshipId);
                }
                returnMap.put("ObjectId", template.getId());
            }

            ContextUtil.commitTransaction(context);

        }
        catch (Exception e)
        {
        	// The message is printed to standard output before the abort and rethrow.
        	System.out.println("exception"+e.getMessage());
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e.getMessage());
        }

        return (returnMap);
    }

    /**
     * Add members to a route
     *
     * @param context
     *            - the eMatrix <code>Context</code> object
     * @param memberIds
     *            - the object ids of the members to be added
     * @throws FrameworkException
     */
    public void AddMembers(Context context, String[] memberIds) throws FrameworkException
    {

        // Each id is connected to the template by Route Node; a null array does nothing.
        for (int i = 0; (memberIds != null) && (i < memberIds.length); i++)
        {
            try {
                String memberId = memberIds[i];
                // A failure for one id is caught and ignored, so the loop goes on with the next id
                // and the caller gets no error.
                this.addToObjects(context, DomainConstants.RELATIONSHIP_ROUTE_NODE, new DomainObject(memberId));
            } catch ( Exception e ) { }
        }
    }


    /**
     * add role members to the route.
     *
     * @param context, the eMatrix <code>Context</code> object.
     * @param roles, list roles.
     * @throws FrameworkException, if the operation fails.
     */
    public void addRoleAsRouteMember(Context context, StringList roles) throws FrameworkException {
        // roles are role names; a null list does nothing, and each non-empty name becomes one
        // Route Node connection to the shared Route Task User.
        try {
            if (roles != null) {
                // Connect the route task user to the route
                Route route = new Route(getId());
                String routeId = getId();

                // if  a Route Task User has been created already then add
                // Person to the existing Route Task User connection
                SelectList selectStmts = new SelectList();
                selectStmts.addElement(DomainConstants.SELECT_TYPE);
                selectStmts.addElement(DomainConstants.SELECT_ID);
                // An existing Route Task User is reused; when several exist, the first row
                // returned is used.
                MapList relatedObjectList = getRelatedObjects(context,
                        DomainConstants.RELATIONSHIP_ROUTE_NODE, DomainConstants.TYPE_ROUTE_TASK_USER, selectStmts, null,
                        false, true, (short) 1, null, null);
                boolean isTaskUserAdded = false;
                DomainObject domTaskUser = null;

                if (relatedObjectList.size() > 0)
                {
                    isTaskUserAdded = true;
                    Hashtable relatedObjectMap = new Hashtable();
                    relatedObjectMap = (Hashtable) relatedObjectList.get(0);
                    domTaskUser = new DomainObject((String) relatedObjectMap.get(DomainConstants.SELECT_ID));
                }
                DomainRelationship relRouteTaskUser = null;
                String strNames = "";
                for (Iterator iterator = roles.iterator(); iterator.hasNext();)
                {
                    String memberId = (String) iterator.next();
                    String memberLanId = "";
                    if("".equals(memberId)) {
                        continue;
                    }
                    //get the lanId and set to the attribute value of Route Task Person
                    memberLanId = FrameworkUtil.getAliasForAdmin(context, "Role", memberId, false);

                    if (!isTaskUserAdded)
                    {
                        // createAndConnect points this object at the new Route Task User. Its id
                        // is the shared target for the next roles, and this object is set back.
                        relRouteTaskUser = createAndConnect(context, DomainConstants.TYPE_ROUTE_TASK_USER,
                                DomainConstants.RELATIONSHIP_ROUTE_NODE, route, true);
                        domTaskUser = new DomainObject(getId());
                        setId(routeId);
                        isTaskUserAdded = true;
                    }
                    else
                    {
                        // Later roles connect to the same shared object, each through its own
                        // connection.
                        relRouteTaskUser = DomainRelationship.connect(context, route,
                                DomainConstants.RELATIONSHIP_ROUTE_NODE, domTaskUser);
                    }

                    // The Route Task User attribute sits on the connection, not the shared object,
                    // so each role's value stays separate.
                    relRouteTaskUser.setAttributeValue(context, DomainConstants.ATTRIBUTE_ROUTE_TASK_USER,
                            memberLanId);
                    }

                }

        } catch (Exception exp) {
            // Only the message survives the rethrow.
            throw new FrameworkException(exp.getMessage());
        }

    }

    /**
     *
     * @param context
     * @param routeGroups
     * @throws FrameworkException
     */
    public void addGroupAsRouteMember(Context context, StringList routeGroups) throws FrameworkException {
        // Same flow as addRoleAsRouteMember, but each name is looked up as a Group alias; a null
        // list does nothing.
        try{
            if(routeGroups!=null){
            // Connect the route task user to the route
            Route route = new Route(getId());

            // if  a Route Task User has been created already then add
            // Person to the existing Route Task User connection
            SelectList selectStmts = new SelectList();
            selectStmts.addElement(DomainConstants.SELECT_TYPE);
            selectStmts.addElement(DomainConstants.SELECT_ID);
            // Reuses the first existing Route Task User found one level out by Route Node.
            MapList relatedObjectList = getRelatedObjects(context,
                    DomainConstants.RELATIONSHIP_ROUTE_NODE, DomainConstants.TYPE_ROUTE_TASK_USER, selectStmts, null,
                    false, true, (short) 1, null, null);
            boolean isTaskUserAdded = false;
            DomainObject domTaskUser = null;

            if (relatedObjectList.size() > 0)
            {
                isTaskUserAdded = true;
                Hashtable relatedObjectMap = new Hashtable();
                relatedObjectMap = (Hashtable) relatedObjectList.get(0);
                domTaskUser = new DomainObject((String) relatedObjectMap.get(DomainConstants.SELECT_ID));
            }
            DomainRelationship relRouteTaskUser = null;
            String strNames="";
            for (Iterator iterator = routeGroups.iterator(); iterator.hasNext();) {
                String memberId = (String) iterator.next();
                String memberLanId = "";
                if ("".equals(memberId)) {
                    continue;
                }
                //get the lanId and set to the attribute value of Route Task Person
                    memberLanId = FrameworkUtil.getAliasForAdmin(context, "Group", memberId, false);

                // The first group creates the shared Route Task User. Later groups connect to it
                // again, and this object is set back to the template.
                if (!isTaskUserAdded)
                {
                    relRouteTaskUser = createAndConnect(context, DomainConstants.TYPE_ROUTE_TASK_USER,
                            DomainConstants.RELATIONSHIP_ROUTE_NODE, route, true);
                    domTaskUser = new DomainObject(getId());
                    // Sets this object back to the template id held by the route wrapper, undoing
                    // the repoint done by createAndConnect.
                    setId(route.getId());
                    isTaskUserAdded = true;
                }
                else
                {
                    relRouteTaskUser = DomainRelationship.connect(context, route,
                            DomainConstants.RELATIONSHIP_ROUTE_NODE, domTaskUser);
                }

                // Each group's alias is written on its own connection to the shared task user.
                relRouteTaskUser.setAttributeValue(context, DomainConstants.ATTRIBUTE_ROUTE_TASK_USER,
                        memberLanId);
            }//end of for loop
        }
        } catch (Exception exp) {
        throw new FrameworkException(exp.getMessage());
    }

    }

    /**
     * get the project members for creating a route
     *
     * @param context
     * @param objectSelectable
     * @param relSelectable
     * @param checkAccess
     * @return
     * @throws FrameworkException
     */
    public MapList getRouteTemplateMembersForRouteCreate(Context context,
            StringList  objectSelectable,
            StringList  relSelectable,
            boolean  checkAccess)
    throws FrameworkException
    {
        // Same one-level Route Node expand as getRouteTemplateMembers, but rows are returned as
        // they are: no added selects and no grouping by person or alias.
        return (expandSelect(context,
                DomainConstants.RELATIONSHIP_ROUTE_NODE,"*",objectSelectable, relSelectable,
                false,true,(short)1,null,null, null, checkAccess));
    }

    /**
     * Throws when the template is not in the Active state, with a message naming the template;
     * returns quietly when it is active.
     */
    public void checksToUseRouteTemplateInRoute(Context context)throws FrameworkException
    {
        String sRouteTemplateId = "";
        sRouteTemplateId = this.getInfo(context,"id");

        // Name and current state are printed in one MQL call with "," as separator and split into
        // index 0 (name) and index 1 (state).
        String sCommand = "print bus $1 select $2 $3 dump $4";
        String sResults = "";
        StringList slResults = null;

        sResults = MqlUtil.mqlCommand(context,
                sCommand,
                true,
                new String[] {sRouteTemplateId,
                "name",
                "current",
                ","});
        slResults = StringUtil.split(sResults,",");
        String isCurrentStateActive =(String) slResults.get(1);

        if (!isCurrentStateActive.equals(DomainConstants.STATE_ROUTE_TEMPLATE_ACTIVE))
        {
            try
            {
                Locale lc = MessageUtil.getLocale(context);

                String alert = "";
                String TEMPLATE = "";
                // The literal state "Inactive" picks the inactive message; every other non-active
                // state gets the archive message.
                if("Inactive".equals(slResults.get(1))){
                    TEMPLATE= "emxComponents.Route.Create.SelectedTemplate.InActive";
                }else{
                    TEMPLATE= "emxComponents.Route.Create.SelectedTemplate.Archive";
                }
                // The template name is the single argument of the localized message.
                alert = MessageUtil.getMessage(context,null ,
                        TEMPLATE,new String[] {(String) slResults.get(0)},null,
                        lc,"emxComponentsStringResource");
                // The alert is thrown inside the try and caught right below, so the caller sees it
                // again as the message of a new FrameworkException.
                throw new FrameworkException(alert);

            }
            catch ( Exception e )
            {
                throw new FrameworkException(e.getMessage());
            }

        }
    }

    /**
     * Renumbers Route Sequence on Person and Route Task User connections to run 1, 2, 3 in the old
     * order. Connections sharing a number keep sharing one, and blank ones are placed after the
     * rest.
     */
    public void adjustSequenceNumber(Context context)throws FrameworkException
    {
        try{

            String attributeRouteSequenceSel = "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE + "]";
            StringList objectSelects = new StringList();
            StringList relSelects = new StringList();

            objectSelects.addElement(DomainConstants.SELECT_NAME);
            relSelects.addElement(DomainConstants.SELECT_ID_CONNECTION);
            relSelects.addElement(attributeRouteSequenceSel);
            //Pattern used to search for Route Task Users and Persons
            Pattern searchPattern = new Pattern(DomainConstants.TYPE_PERSON);
            searchPattern.addPattern(DomainConstants.TYPE_ROUTE_TASK_USER);
            MapList taskAssignees = this.getRelatedObjects(context,
                    DomainConstants.RELATIONSHIP_ROUTE_NODE,
                    searchPattern.getPattern(),
                    objectSelects,
                    relSelects,
                    false,
                    true,
                    (short)1,
                    null,
                    null, null, null, null);
            Iterator assigneesItr = taskAssignees.iterator();
            String tempRouteTaskSeq = null;
            // Sorted map from sequence number to "~"-joined connection ids; blank sequences
            // collect under key 0.
            TreeMap sequenceNumberMap = new TreeMap();
            Map assigneeMap = null;
            // Sized to the number of connections but filled only with distinct non-blank numbers;
            // unused slots stay 0 and sort to the front, where they are skipped.
            int[] seqNumSortArray = new int[taskAssignees.size()];
            int i = 0;
            Integer intSequenceZero = new Integer(0);
            String relId = "";
            while(assigneesItr.hasNext()){
                assigneeMap = (Map) assigneesItr.next();
                relId = (String) assigneeMap.get(DomainConstants.SELECT_ID_CONNECTION);
                tempRouteTaskSeq = (String) assigneeMap.get(attributeRouteSequenceSel);
                //If the Sequence Number is not null or empty, then create an map entry as key=seq number, value = relationship
                if(tempRouteTaskSeq!=null && !"".equals(tempRouteTaskSeq)){
                    // A non-numeric sequence makes this throw, and the whole method then fails
                    // with a FrameworkException.
                    Integer intKeyValue = new Integer(tempRouteTaskSeq);
                    if(intKeyValue!=null && !sequenceNumberMap.containsKey(intKeyValue)){
                        sequenceNumberMap.put(intKeyValue, relId);
                        seqNumSortArray[i++] = intKeyValue.intValue();
                    }
                    else{
                        if(intKeyValue!=null && sequenceNumberMap.containsKey(intKeyValue)){
                            // A repeated number joins the existing entry, so parallel tasks stay
                            // on the same new number.
                            sequenceNumberMap.put(intKeyValue, (String)sequenceNumberMap.get(intKeyValue) + "~" + relId);
                        }
                    }
                }
                //If the Sequence Number is null or empty, then create an map entry as key=0, value = relationship
                else if(sequenceNumberMap.containsKey(intSequenceZero)){
                    // A blank sequence also goes under key 0, as does an explicit "0", since both
                    // share the zero key.
                    sequenceNumberMap.put(intSequenceZero, (String)sequenceNumberMap.get(intSequenceZero) + "~" + relId);
                }
                else{
                    sequenceNumberMap.put(intSequenceZero, relId);
                }
            }

            //Sort the integers containing sequence numbers in ascending order, in order to renumber the sequence, starting from 1.
            Arrays.sort(seqNumSortArray);
            int endCount =0;
            for(int j=0;j<seqNumSortArray.length;j++){

                DomainRelationship  setChangeRel = null;
                String relationshipStr = null;
                StringTokenizer strTokAssignee = null;
                //This means that the sequence number is zero and hence we do not change anything with that
                if(seqNumSortArray[j] == 0){
                    continue;
                }else{
                    endCount++;
                }
                //get the relationship Ids from the map for the particular seq.number
                relationshipStr = (String) sequenceNumberMap.get(new Integer(seqNumSortArray[j]));
                strTokAssignee = new StringTokenizer(relationshipStr, "~");
                String actualTaskRelId = "";
                while(strTokAssignee.hasMoreTokens()){
                    actualTaskRelId = strTokAssignee.nextToken();
                    // A connection is written only when its new number differs from its old one.
                    if(endCount != seqNumSortArray[j]){
                        DomainRelationship.setAttributeValue(context, actualTaskRelId, DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE, new Integer(endCount).toString());
                    }
                }
            }

            // Blank-sequence connections are numbered on from the largest original number, not
            // from endCount: in the example d gets 6. With no blanks this entry is null and the
            // block is skipped.
            String relationshipStr = (String) sequenceNumberMap.get(intSequenceZero);
            if(relationshipStr!=null && !"".equals(relationshipStr)){
                StringTokenizer strTokAssignee = new StringTokenizer(relationshipStr, "~");
                int tempSequence = seqNumSortArray[taskAssignees.size()-1];
                while(strTokAssignee.hasMoreTokens()){
                    String actualTaskRelId = strTokAssignee.nextToken();
                    tempSequence = tempSequence + 1;
                    DomainRelationship.setAttributeValue(context, actualTaskRelId, DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE, new Integer(tempSequence).toString());
                }
            }
        }catch(Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Returns, for the three template kinds, whether the context user may create them. Every entry
     * is true unless the EnableCreationFor property lists the kind and its UserGroups property
     * names groups the user is not in.
     */
    public static Map<String, Boolean> getRouteTemplateCreationInfo(Context context) throws FrameworkException
    {
        Map<String ,Boolean > routeTemplateMap = new HashMap<String ,Boolean>();
        // Comma list of kind names such as "Approval"; when it is empty every kind stays enabled.
        String enableFor = EnoviaResourceBundle.getProperty(context, "emxComponents.RouteTemplate.EnableCreationFor");
        routeTemplateMap.put("ReviewTemplate", true);
        routeTemplateMap.put("ApprovalTemplate",true );
        routeTemplateMap.put("StandardTemplate", true);
        if(UIUtil.isNullOrEmpty(enableFor))
            return routeTemplateMap;

        //get all project groups of the context user
        StringList projectGroups = new StringList();
        // All of the user's assignments, minus the user's own name, classified so only project
        // groups are kept.
        Vector vecAssignments = PersonUtil.getAssignments(context);
        vecAssignments.remove(context.getUser());
        Map mapAssignments = PersonUtil.getAssignmentsMap(context,context.getUser(),vecAssignments);
        for (Iterator iterator = vecAssignments.iterator(); iterator.hasNext();) {
            String assignment = (String) iterator.next();
            if("projectgroup".equals((String)mapAssignments.get(assignment)))
                projectGroups.add(assignment);

        }
        //In cloud environment, use the group titles instead of the group names
        if(UINavigatorUtil.isCloud(context)&&!projectGroups.isEmpty()) {
            String groupProxy = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
            StringList objectSelects = new StringList(1);
            objectSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
            // The where clause uses matchlist with "," as separator, so all group names are
            // matched in one query.
            String where = "name matchlist \"" + FrameworkUtil.join(projectGroups, ",") +"\" \",\"";
            MapList mlGroups = DomainObject.findObjects(context, new Pattern(groupProxy).getPattern(), null, where, objectSelects);
            projectGroups.clear();
            for (Iterator iterator = mlGroups.iterator(); iterator.hasNext();) {
                Map map=  (Map)iterator.next();
                projectGroups.add((String) map.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));

            }
        }

        // Always true at this point, since an empty value returned earlier.
        if(UIUtil.isNotNullAndNotEmpty(enableFor)){
            StringList slTemplate = StringUtil.split(enableFor, ",");

            // Example: EnableCreationFor "Approval" and ApprovalUserGroups "G1,G2" with the user
            // in G2 gives ApprovalTemplate true; a user in neither gets false.
            for (Iterator iterator = slTemplate.iterator(); iterator.hasNext();) {
                String name = (String) iterator.next();

                try{
                    String operationName = "emxComponents.RouteTemplate."+name+"UserGroups";
                    String groups = EnoviaResourceBundle.getProperty(context, operationName);

                    // A kind listed with no groups configured keeps its default true.
                    if(UIUtil.isNotNullAndNotEmpty(groups))
                    {
                        StringList slGroup = StringUtil.split(groups, ",");

                        boolean isCreationEnable = false;
                        for (Iterator iterator1 = slGroup.iterator(); iterator1.hasNext();) {
                            String group = (String) iterator1.next();
                            if(projectGroups.contains(group)){
                                isCreationEnable = true;
                                break;
                            }
                        }
                        routeTemplateMap.put(name+"Template", isCreationEnable);
                    }
                }catch(MatrixException k){
                    System.out.println("Exception in RouteTemplate.getRouteTemplateCreationInfo()");
                }

            }
        }

        return routeTemplateMap;

    }

    /**
     * Checks if operation is allowed for route template
     *
     * @param context
     * @param routeTemplateType
     * @param owner
     * @return
     * @throws FrameworkException
     */
    public static boolean isOperationAllowed(Context context, String routeTemplateType, String owner) throws FrameworkException{

        // The owner may always act. Otherwise routeTemplateType must be a kind with an entry, such
        // as "Approval" or "Standard" or one named in EnableCreationFor. An unknown kind gives a
        // null entry, and unboxing it throws a NullPointerException that the catch below does not
        // handle.
        try{
            if(UIUtil.isNotNullAndNotEmpty(owner) && context.getUser().equals(owner))
                return true;

                // The permission map is rebuilt on every call, including its assignment and
                // property lookups.
                boolean isEnabled = getRouteTemplateCreationInfo(context).get(routeTemplateType+"Template");
                if(!isEnabled)
                    return false;
                else
                    return true;
        }catch(FrameworkException e){
            throw e;
        }
    }


    /**
     * To check if Route Template Contains Approval Task or not
     *
     * @param context
     * @return
     * @throws Exception
     *
     */

    public boolean containsApprovalTask(Context context) throws Exception {

        // Decides from the base purpose, and for other purposes from the Route Node task actions
        // grouped by sequence, whether the template holds an approval step. Any exception yields
        // false.
        try {

            // Per-connection selects over the Route Node relationships; passed again as the
            // multi-value list, so each comes back as a StringList with one entry per connection.
            String rteNodeAction = "relationship[" + DomainConstants.RELATIONSHIP_ROUTE_NODE + "]" + ".attribute[" + DomainConstants.ATTRIBUTE_ROUTE_ACTION + "]";
            String rteNodeSeq  = "relationship[" + DomainConstants.RELATIONSHIP_ROUTE_NODE + "]" + ".attribute[" + DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE + "]";
            String rteNodeprocessionRule = "relationship[" + DomainConstants.RELATIONSHIP_ROUTE_NODE + "]" + ".attribute[" + DomainConstants.ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE + "]";

            StringList slRteNodeAttrSel = new StringList();
            slRteNodeAttrSel.add(rteNodeAction);
            slRteNodeAttrSel.add(rteNodeSeq);
            slRteNodeAttrSel.add(rteNodeprocessionRule);

            StringList slObjInfo = new StringList();
            slObjInfo.add(rteNodeAction);
            slObjInfo.add(rteNodeSeq);
            slObjInfo.add(rteNodeprocessionRule);
            slObjInfo.add(SELECT_ROUTE_BASE_PURPOSE);
            slObjInfo.add(SELECT_TYPE);
            slObjInfo.add(SELECT_CURRENT);
            slObjInfo.add("islast");
            slObjInfo.add("last.current");

            Map routeTemplateObjInfo = getInfo(context, slObjInfo, slRteNodeAttrSel);
            String basePurpose = (String) routeTemplateObjInfo.get(SELECT_ROUTE_BASE_PURPOSE);
            String type = (String)routeTemplateObjInfo.get(SELECT_TYPE);
            String objectState = (String)routeTemplateObjInfo.get(SELECT_CURRENT);
            String isLast = (String)routeTemplateObjInfo.get("islast");
            String lastState = (String)routeTemplateObjInfo.get("last.current");

            // Anything other than a Route Template, or an inactive one, is never treated as
            // holding an approval task.
            if (!TYPE_ROUTE_TEMPLATE.equalsIgnoreCase(type)) {
                return Boolean.FALSE;
            }

            if (STATE_ROUTE_TEMPLATE_INACTIVE.equalsIgnoreCase(objectState)) {
                return Boolean.FALSE;
            }

            // An empty base purpose gives false without looking at the tasks.
            if(UIUtil.isNullOrEmpty(basePurpose)){
                return Boolean.FALSE;
            }

            // Only the "Approval" purpose answers true outright; the other named purpose below
            // answers false, and every other purpose goes on to the task check.
            if ("Approval".equalsIgnoreCase(basePurpose)) {
                return Boolean.TRUE;
            }

            if ("Review".equalsIgnoreCase(basePurpose)) {
                return Boolean.FALSE;
            }

            // The three lists are read by the same index, so entry k of each belongs to the same
            // connection.
            StringList taskActions      = (StringList)  routeTemplateObjInfo.get(rteNodeAction);
            StringList taskSeq          = (StringList)  routeTemplateObjInfo.get(rteNodeSeq);
            StringList taskRule         = (StringList)  routeTemplateObjInfo.get(rteNodeprocessionRule);

            // One entry per sequence level, keyed by the sequence string, saying whether that
            // level counts as approving.
            TreeMap<String, Boolean> map = new TreeMap<String, Boolean>();

            for(int k = 0; k < taskActions.size(); k++) {
                String actionK = (String) taskActions.get(k);
                String seqK = (String) taskSeq.get(k);
                String ruleK = (String) taskRule.get(k);


                // Connections without a sequence or an action are ignored.
                if(!UIUtil.isNullOrEmpty(seqK) && !UIUtil.isNullOrEmpty(actionK)){

                    // The first task at a level sets the value from its own action. Each later
                    // task applies its own procession rule to the running value.
                    map.compute(seqK, (key, b) -> {
                        if (b == null) {
                            if("APPROVE".equalsIgnoreCase(actionK))
                                return Boolean.TRUE;
                            else
                                return Boolean.FALSE;
                        }
                        else {
                            // Rule ALL or blank: once true the level stays true, else it takes
                            // this task's result, so the level is true if any task approves.
                            // Example: Approve then Comment gives true.
                            if("ALL".equalsIgnoreCase(ruleK) || UIUtil.isNullOrEmpty(ruleK)) {
                                if(!b)
                                    return "APPROVE".equalsIgnoreCase(actionK);
                                else
                                    return b;
                            }
                            else if("ANY".equalsIgnoreCase(ruleK)) {
                                if(b)
                                    return "APPROVE".equalsIgnoreCase(actionK);
                                else
                                    return b;
                            }
                            else {
                                // Any other rule value marks the level as not approving.
                                return Boolean.FALSE;
                            }
                        }

                    });

                }
            }


            // One approving level is enough for the template to count as holding an approval task.
            if(map.values().contains(Boolean.TRUE)){
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        catch(Exception e) {
            // Errors, such as missing task lists, answer false, not failing.
            return Boolean.FALSE;
        }

    }

}
