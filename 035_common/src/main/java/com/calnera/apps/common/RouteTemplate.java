package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jsystem.util.StringUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>RouteTemplate</code> class represents the Route Template type
 * Matrix business object.
 *
 */
public class RouteTemplate extends DomainObject {

    // RouteTemplate attributes
    public static final String ATTRIBUTE_ROUTE_BASE_PURPOSE = PropertyUtil.getSchemaProperty("attribute_RouteBasePurpose");

	public static final String ATTRIBUTE_RESTRICT_MEMBERS = PropertyUtil.getSchemaProperty("attribute_RestrictMembers");

    // consts for Route Template policy and relationship Owning Organization
    public static final String POLICY_ROUTE_TEMPLATE = PropertyUtil.getSchemaProperty("policy_RouteTemplate");

    public static final String RELATIONSHIP_OWNING_ORGANIZATION = PropertyUtil.getSchemaProperty("relationship_OwningOrganization");// Active State
    /**
     * Resolves the Active state's symbolic name against the Route Template policy.
     */
    public static final String STATE_ROUTE_TEMPLATE_ACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_ROUTE_TEMPLATE,"state_Active");// Select statements
    public static final String SELECT_ROUTE_ACTION = getAttributeSelect(RouteTemplate.ATTRIBUTE_ROUTE_ACTION);
    public static final String SELECT_ROUTE_INSTRUCTIONS = getAttributeSelect(RouteTemplate.ATTRIBUTE_ROUTE_INSTRUCTIONS);
    public static final String SELECT_SCHEDULED_COMPLETION_DATE = getAttributeSelect(RouteTemplate.ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
    public static final String SELECT_TITLE = getAttributeSelect(RouteTemplate.ATTRIBUTE_TITLE);
    public static final String SELECT_ROUTE_SEQUENCE = getAttributeSelect(RouteTemplate.ATTRIBUTE_ROUTE_SEQUENCE);
    public static final String SELECT_ALLOW_DELEGATION = getAttributeSelect(RouteTemplate.ATTRIBUTE_ALLOW_DELEGATION);
    public static final String SELECT_APPROVERS_RESPONSIBILITY = getAttributeSelect(RouteTemplate.ATTRIBUTE_APPROVERS_RESPONSIBILITY);
    public static final String SELECT_APPROVAL_STATUS = getAttributeSelect(RouteTemplate.ATTRIBUTE_APPROVAL_STATUS);
    public static final String SELECT_COMMENTS = getAttributeSelect(RouteTemplate.ATTRIBUTE_COMMENTS);
    public static final String SELECT_ROUTE_TASK_USER = getAttributeSelect(RouteTemplate.ATTRIBUTE_ROUTE_TASK_USER);
    /**
     * Reads Scheduled Completion Date from the Route Node connections, not from the template
     * object.
     */
    public static final String SELECT_SCHEDULE_COMPLETION = "from[" + RouteTemplate.RELATIONSHIP_ROUTE_NODE + "]." + RouteTemplate.SELECT_SCHEDULED_COMPLETION_DATE;
    public static final String SELECT_RESTRICT_MEMBERS = getAttributeSelect(RouteTemplate.ATTRIBUTE_RESTRICT_MEMBERS);
    public static final String SELECT_ROUTE_BASE_PURPOSE = getAttributeSelect(RouteTemplate.ATTRIBUTE_ROUTE_BASE_PURPOSE);
    // consts for to[Route Templates].from.type and to[Owning Organization].from.id
	public static final String SELECT_ROUTE_TEMPLATES_TYPE = "to[" + RELATIONSHIP_ROUTE_TEMPLATES + "].from.type";

	public static final String SELECT_OWNING_ORGANIZATION_ID = "to[" + RELATIONSHIP_OWNING_ORGANIZATION + "].from.id";

	public static final String SELECT_OWNING_ORGANIZATION_NAME  = "to[" + RELATIONSHIP_OWNING_ORGANIZATION + "].from.name";

	public static final String SELECT_ROUTE_TEMPLATES_OBJECT_ID = "to[" + RELATIONSHIP_ROUTE_TEMPLATES + "].from.id";

	public static final String SELECT_OWNING_ORGANIZATION_RELATIONSHIP_ID = "to[" + RELATIONSHIP_OWNING_ORGANIZATION + "].id";

	public static final String SELECT_ROUTE_TEMPLATES_RELATIONSHIP_ID = "to[" + RELATIONSHIP_ROUTE_TEMPLATES + "].id";

    public static final String SELECT_ROUTE_NODE_OBJECT_ID = "from[" + RELATIONSHIP_ROUTE_NODE + "].to.id";

	public static final String SELECT_ATTRIBUTE_ROUTE_NODE_ID = getAttributeSelect(ATTRIBUTE_ROUTE_NODE_ID);



    /**
     * Empty constructor.
     *
     */
    public RouteTemplate() {
        super();
    }

    /**
     * Constructs a new <code>RouteTemplate</code> object using an object Id.
     *
     * @param objectId the Matrix business object Id
     * @throws Exception if the operation fails
     */
    public RouteTemplate(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * Constructs a new <code>RouteTemplate</code> object using a
     * <code>BusinessObject</code> object.
     *
     * @param object the object to construct this <code>RouteTemplate</code>
     *    object from
     * @throws Exception if the operation fails
     */
    public RouteTemplate(BusinessObject object) throws Exception {
        super(object);
    }

    /**
     * Create a new RouteTemplate from the given route.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param routeId the Id for the route
     * @param name the name for the route template
     * @param description the description for the route template
     * @param connectToPerson connect the template to the person instead of the company
     * @param reviseTemplate revise the existing template instead of creating a new one
     * @param templateId the Id of the template
     * @throws Exception if the operation fails
     * @throws IllegalArgumentException if name is NULL or empty or
     * routeId is NULL.
     */
    public void create(Context context, 
            String routeId,
            String name,
            String description,
            boolean connectToPerson,
            boolean reviseTemplate,
            String templateId)
            throws Exception
    {
        if( routeId == null )
        {
            throw new IllegalArgumentException(this.getClass().toString() +
                                            "RouteId null in create method");
        }

        if( name == null || "".equals(name) )
        {
            throw new IllegalArgumentException(this.getClass().toString() +
                                            "Route Template Name null in create method");
        }

        // Every change below runs in one transaction. Any failure aborts it and is rethrown as a
        // FrameworkException.
        try {
            // Start a transaction.
            ContextUtil.startTransaction(context, true);

            Route    parentRoute = new Route(routeId);
            String id            = "";
            RouteTemplate routeTemplate = new RouteTemplate();
            // The literal strings "null" and "BLANK" count as no template, the same as null or
            // empty. A new template is then created and linked to the route.
            if ((templateId == null) ||
                "".equals(templateId) ||
                "null".equals(templateId)
                || "BLANK".equals(templateId)
                ) {
                createAndConnect(context, TYPE_ROUTE_TEMPLATE, name,
                                 RELATIONSHIP_INITIATING_ROUTE_TEMPLATE,
                                 parentRoute,
                                 true);
                id = getId();
                routeTemplate = new RouteTemplate(id);
            } else {
                routeTemplate = new RouteTemplate(templateId);
                // Disconnect templateId from the parentRoute
                routeTemplate.disconnect(context,new RelationshipType(RELATIONSHIP_INITIATING_ROUTE_TEMPLATE),false,parentRoute);

                if (reviseTemplate) {
                    // Revise templateId, and connect revision to parentRoute
                    Hashtable hashRevisions = (Hashtable)routeTemplate.createRevision(context);
                    id = (String)hashRevisions.get("id");
                    routeTemplate.setId(id);
                    // Keeps this object on the revision, just as the other branches leave it on
                    // the newly created template.
                    setId(id);
                    DomainRelationship.connect(context, parentRoute, RELATIONSHIP_INITIATING_ROUTE_TEMPLATE, routeTemplate);
                } else {
                    // Create a new Template from scratch and connect to parentRoute
                    createAndConnect(context, TYPE_ROUTE_TEMPLATE, name,
                                     RELATIONSHIP_INITIATING_ROUTE_TEMPLATE,
                                     parentRoute,
                                     true);
                    id = getId();
                    routeTemplate = new RouteTemplate(id);
                }
            }
            // Set description on Template if one exists.
            if( description != null && !"".equals(description) ) {
                routeTemplate.setDescription(context, description);
            }
            
            // Default connection is set to be Connection to Company
            Person person = new Person();
            person = person.getPerson(context);

            if(connectToPerson){

                person.setToContext(context);

                // Create relationship between the Person and Object ID
                DomainRelationship.connect(context,
                                           person,
                                           RELATIONSHIP_ROUTE_TEMPLATES,
                                           routeTemplate);
            }else{

                // Create relationship between the Company and Object ID
                DomainRelationship.connect(context,
                                           person.getCompany(context),
                                           RELATIONSHIP_ROUTE_TEMPLATES,
                                           routeTemplate);
            }

            SelectList selects = new SelectList();
            selects.addElement(SELECT_ID);

            SelectList connectSelects = new SelectList();
            connectSelects.addElement("id[connection]");

            MapList members = parentRoute.getRouteMembersForTemplateCreate(context, selects, connectSelects,false);

            DomainObject member   = new DomainObject();
            BusinessObject object = null;
            RouteTemplate taskUser = new RouteTemplate();
            boolean createTaskUser = true;
            Hashtable userHash = new Hashtable();

            for (int i = 0; i<members.size(); i++)
            {
                Hashtable info = (Hashtable)members.get(i);
                member.setId((String)info.get(SELECT_ID));
                member.open(context);

                DomainRelationship relationship = null;
                // Non-person members share a single Route Task User object on the template
                if(!DomainConstants.TYPE_PERSON.equals(member.getTypeName())){
                    if(createTaskUser){
                        // createObject leaves this object pointing at the new Route Task User,
                        // which is why its id is read from getId() here. Only the first non-person
                        // member creates one; every later group or role member reuses it.
                        createObject(context, TYPE_ROUTE_TASK_USER, null, null, null, null);
                        taskUser.setId(getId());
                        setId(id);
                        createTaskUser = false;
                    }
                    relationship =
                        DomainRelationship.connect(context
                                        , routeTemplate
                                        , RELATIONSHIP_ROUTE_NODE
                                        , taskUser);
                }else{
                    relationship =
                        DomainRelationship.connect(context
                                        , routeTemplate
                                        , RELATIONSHIP_ROUTE_NODE
                                        , member);
               }
               member.close(context);


               String strRelationshipId = (String)info.get("id[connection]");
               // Copies the route's node attributes onto the new template connection, except the
               // four removed below, which belong to one run of the route rather than to the
               // template.
               Hashtable attributes = new Hashtable(DomainRelationship.getAttributeMap(context, strRelationshipId));
               attributes.remove(ATTRIBUTE_ACTUAL_COMPLETION_DATE);
               attributes.remove(ATTRIBUTE_APPROVAL_STATUS);
               attributes.remove(ATTRIBUTE_COMMENTS);
               attributes.remove(ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
               relationship.setAttributeValues(context, attributes);
           }

            // Commit the transaction data to the database.
            ContextUtil.commitTransaction(context);

        } catch (Exception ex) {
            // Abort the transaction in the event of an error.
            ContextUtil.abortTransaction(context);

            // Need to throw this back so any transactional
            // information can be rolled back.
            throw new FrameworkException(ex);
        }
    }



     /**
     * Returns the Route Template Members.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects a StringList of busSelectables
     * @param relationshipSelects a StringList of relSelectables
     * @param getTo a boolean of Traverse
     * @return a MapList object
     * @throws FrameworkException if the operation fails
     */
    public MapList getRouteTemplateMembers(Context context, StringList objectSelects, StringList relationshipSelects, boolean getTo) throws FrameworkException{


        // Make sure we're getting the Type and Id so they can be
        // displayed on the UI, and the attribute Route Task User
        //
        objectSelects.add(SELECT_ID);
        // These selects are added to the caller's lists, which change in place. The merge loop
        // below needs the type, connection id and Route Task User values.
        objectSelects.add(SELECT_TYPE);
        relationshipSelects.add("id[connection]");
        relationshipSelects.add(SELECT_ROUTE_TASK_USER);
        // Multiple Related Objects will be returned if there
        // is more then one Person connected to the Route.
        // Group and role will be not be returned individually since
        // we want to return labels for the groups and roles. 
        //group and role will return only one object containing the multiple connection for that 
        // object
       StringList groupsAndRoles              = new StringList();
       // Persons are keyed by object id and Route Task User rows by their Route Task User
       // attribute (the group or role name). Each therefore appears once, and repeat connections
       // are merged into the first row.
       StringList alreadyDoneList              = new StringList();
       HashMap filteredMap = new HashMap();
        MapList allMembers = expandSelect(context,
                                             RELATIONSHIP_ROUTE_NODE,
                                             DomainConstants.QUERY_WILDCARD,
                                             objectSelects,
                                             relationshipSelects,
                                             false,
                                             true,
                                             (short)1,
                                             null,
                                             null,
                                             null,
                                             getTo);
        MapList toReturn = new MapList();
        Iterator allMembersItr   = allMembers.iterator();

        while(allMembersItr.hasNext())
        {

           Map currmember = (Map)allMembersItr.next();
           String id   = (String)currmember.get(SELECT_ID);
           String type = (String)currmember.get(SELECT_TYPE);
           String strRoleName = (String)currmember.get(SELECT_ROUTE_TASK_USER);
           String connId     = (String)currmember.get("id[connection]");
           
		       if(!type.equals(TYPE_ROUTE_TASK_USER) && !alreadyDoneList.contains(id)){
		         
		           alreadyDoneList.add(id);
		         
		           filteredMap.put(id,currmember);
           }else if (!type.equals(TYPE_ROUTE_TASK_USER) && alreadyDoneList.contains(id)){

              
               Map map = (Map)filteredMap.get(id);
               String connectionId = (String)map.get("id[connection]");
              
               // Connection ids of repeat rows are joined with "|". For example, a person reached
               // through connections c1 and c2 comes back as one row with "c1|c2".
               connectionId += "|" + connId;
              
          
               map.put("id[connection]", connectionId);
               filteredMap.put(id,map);
           }else if(type.equals(TYPE_ROUTE_TASK_USER) && !groupsAndRoles.contains(strRoleName)){
             groupsAndRoles.add(strRoleName);
             filteredMap.put(strRoleName, currmember);
           } else if(type.equals(TYPE_ROUTE_TASK_USER) && groupsAndRoles.contains(strRoleName)){
             Map map = (Map) filteredMap.get(strRoleName);

             String conId = (String)map.get("id[connection]");
             conId += "|" + connId;
              
             // put back to hash map and list where group/role already exists

             map.put("id[connection]", conId);

             filteredMap.put(strRoleName, map);
           }
        }


        // Rows come back in HashMap key order, not in the order of the expand.
        Iterator itr2 = filteredMap.keySet().iterator();

        while(itr2.hasNext()){

          String keyName          = (String) itr2.next();
          Map finalMap = (Map) filteredMap.get(keyName);
        
          toReturn.add(finalMap);
        }

        return toReturn;
    }

   /**
     * Modify the attributes of this <code>RouteTemplate</code> object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param info a Map object
     *	returns a void
     * @throws Exception if operation fails
     */
    public void editRouteTemplate(Context context, Map info) throws Exception
    {

        String ownerName          = (String) null;
        String ownerId            = (String) null;
        String availability       = (String) null;
	    String workSpaceName      = (String) null;
        String workspaceId        = (String) null;
        String description        = (String) null;
        String organizationId     = (String) null;
        String newDescription     = (String) null;
        String oldDescription     = (String) null;
        String newOwningOrgId     = (String) null;
        String oldTemplateOwner   = (String) null;
        String relOid             = (String) null;
        String newOwnerId         = (String) null;
        String organizationOid    = (String) null;
        String owningOrganizationRelId    = (String) null;
        String otherTypeObjectId  = (String) null;
        boolean canAccessToAssign = false;
        boolean canAccessToModify = false;
        boolean canAccessToAssign2 = false;
        boolean bSelf             = false;
        boolean sameCompany       = false;
        boolean sameEnterprise    = false;
        boolean bOrgRepsentative  = false;
        boolean bRepresentative2  = false;
        boolean hasWorkspaces     = false;
        String ownerSelect        = "owner";
        RouteTemplate barrier1    = null;
        RouteTemplate barrier2    = null;
        Person person1            = null;
        Person person2            = null;
        Company company0          = null;
        DomainObject company1     = null;

        // The keys read are ownerName, ownerId, availability ("User", "Workspace" or
        // "Enterprise"), workspaceName, workspaceId, description and organizationId.
        ownerName          = (String) info.get("ownerName");
        ownerId            = (String) info.get("ownerId");
        availability       = (String) info.get("availability");
        workSpaceName      = (String) info.get("workspaceName");
        workspaceId        = (String) info.get("workspaceId");
        newDescription     = (String) info.get("description");
        organizationId     = (String) info.get("organizationId");

        // The literal "null", like null or empty, means no organization.
        if(organizationId!=null && !"null".equals(organizationId) && !"".equals(organizationId)){
            company1 = new Company(organizationId);
        }

        StringList busSelects  = new StringList();
        busSelects.add(DomainObject.SELECT_DESCRIPTION);
        busSelects.add("to["+RELATIONSHIP_ROUTE_TEMPLATES+"].from.id");
        busSelects.add("to["+RELATIONSHIP_ROUTE_TEMPLATES+"].id");
        busSelects.add("to["+RELATIONSHIP_OWNING_ORGANIZATION+"].from.id");
        busSelects.add("to["+RELATIONSHIP_OWNING_ORGANIZATION+"].id");
        // The "owner" select returns the owner's name, not an id.
        busSelects.add(ownerSelect);

        Map templateIdMap       = getInfo(context,busSelects);
        oldTemplateOwner        = (String) templateIdMap.get(ownerSelect);
        oldDescription          = (String) templateIdMap.get(DomainObject.SELECT_DESCRIPTION);
        // relOid is the Route Templates connection from the current scope; the branches below move
        // or replace it to change scope.
        relOid                  = (String) templateIdMap.get("to["+RELATIONSHIP_ROUTE_TEMPLATES+"].id");
        owningOrganizationRelId = (String) templateIdMap.get("to["+RELATIONSHIP_OWNING_ORGANIZATION+"].id");


        // The scope's type picks the branch below; a scope of any other type leaves the template
        // unchanged.
        DomainObject otherTypeObject = getScope(context);
        String otherType2    = otherTypeObject.getType(context);
        Person DomainPerson2 = Person.getPerson(context);
        String selfName      = DomainPerson2.getName(context);
        Company company2     = DomainPerson2.getCompany(context);
        String selfCompanyName = company2.getName(context);
        String selfCompanyId = DomainPerson2.getCompanyId(context);

        boolean sameOwner    = false;

      // A missing availability becomes "", which matches none of the scope names below.
      if(availability == null)
      {
         availability = "";
      }

      // sameOwner only means a new owner id was passed, not that it matches the current owner.
      if (ownerId !=null && !"".equals(ownerId) ){
           sameOwner    = true;
           person1 = new Person(ownerId);
         
          // sameCompany is only worked out for the "User" scope. The other scopes check the new
          // owner as project lead or company representative instead.
          if(availability!=null && availability.equals("User") )
          {
              person1.getName(context);
              sameCompany       = (person1.getCompany(context)
                                           .getName(context)
                                           .equals(selfCompanyName));
          }
      }


 
        if(otherType2 != null && otherType2.equals(DomainObject.TYPE_PERSON))
        {
        
          if(availability.equals("Workspace"))
          {
   
            boolean isProjectLead = true;
            Workspace projectSpace =  new Workspace(workspaceId);

            // workspace scope Note: RELATIONSHIP_ROUTE_TEMPLATES gives you the scope object if it exists...
            //
            if(sameOwner)
            {
              //if owner is passed in make sure they are the correct type.
              isProjectLead = projectSpace.isProjectLead(context, person1);
              if(isProjectLead)
              {
                 setOwner(context, person1.getName(context));
              }
            }
            //name can change as well as the scope
            if(isProjectLead){

              // The description is only written when given and different from the stored one.
              if(newDescription!=null && !newDescription.equals(oldDescription))
              {
                 setDescription(context, newDescription);
              }

              // modifyFrom re-points the existing Route Templates connection so its from end is
              // the workspace.
              DomainRelationship.modifyFrom(context, relOid, projectSpace);

            }

          }
          else if(availability.equals("Enterprise"))
          {

            // enterprise scope Note: RELATIONSHIP_ROUTE_TEMPLATES/ RELATIONSHIP_OWNING_ORGANIZATION gives you the scope object/organization if it exists...

            boolean isCompanyRepresentativePerson = false;
            if(sameOwner)
            {
              //if owner is passed in make sure they are the correct type.
              isCompanyRepresentativePerson = person1.isRepresentativeFor(context, selfCompanyId);

              // set the owner if the access check is true
              if(isCompanyRepresentativePerson)
              {
                 setOwner(context,  person1.getName(context));
              }

          }
          else
          {
            isCompanyRepresentativePerson = true;
          }
          if(isCompanyRepresentativePerson){
              if(newDescription!=null && !newDescription.equals(oldDescription))
              {
                 setDescription(context, newDescription);
              }
              // Enterprise scope is always the current user's company; the organization passed in
              // is only linked as Owning Organization.
              DomainRelationship.modifyFrom(context, relOid, company2);
              if(company1 != null){
                connectFrom(context, RELATIONSHIP_OWNING_ORGANIZATION, company1);
              }

            }

          }
          else if(availability.equals("User"))
          {
                // only a new owner from the same company is accepted
                if(sameOwner)
                {
                //if owner is passed in make sure they are the correct type.
                if(sameCompany)
                {
                  if(newDescription!=null && !newDescription.equals(oldDescription))
                  {
                    setDescription(context, newDescription);
                  }
                  DomainRelationship.modifyFrom(context, relOid, person1);
                  setOwner(context,  person1
                 .getName(context));

                }
                else
                {
                   //make no changes
                }
                }else{

                  if(newDescription!=null && !newDescription.equals(oldDescription))
                  {
                    setDescription(context, newDescription);
                  }
                }
           }
        }
        else if (otherType2 !=null && (otherType2.equals(DomainObject.TYPE_PROJECT_SPACE) || otherType2.equals(DomainObject.TYPE_PROJECT)))
        {
          if(availability.equals("User"))
          {
            if(sameOwner)
            {

              if(sameCompany)
              {
                if(newDescription!=null && !newDescription.equals(oldDescription))
                {
                   setDescription(context, newDescription);
                }

                DomainRelationship.modifyFrom(context, relOid, person1);

                setOwner(context,  person1
                 .getName(context));

              }
              else
              {
                //make no changes
              }
            }
            else
            {

                  if(newDescription!=null && !newDescription.equals(oldDescription))
                  {
                    setDescription(context, newDescription);
                  }
                  DomainRelationship.modifyFrom(context, relOid, DomainPerson2);

            }
          }
          else if(availability.equals("Workspace"))
          {
            // The scope only moves when the chosen workspace differs from the current one.
            boolean scopeChanged     = true;
            otherTypeObject.open(context);
            otherTypeObjectId    = otherTypeObject.getObjectId();
            otherTypeObject.close(context);
            if(otherTypeObjectId.equals(workspaceId)){
              scopeChanged = false;
            }
            Workspace projectSpace =  new Workspace(workspaceId);



            if(sameOwner)
            {
              //if owner is passed in make sure they are the correct type.
              canAccessToAssign = projectSpace.isProjectLead(context, person1);

              if(canAccessToAssign)
              {
                 setOwner(context, person1.getName(context));
              }

            }
            else
            {
              // With no new owner, the current user must own the template to move it.
              canAccessToAssign =  (isRouteTemplateOwner(context, DomainPerson2));

            }
            if(canAccessToAssign)
            {
              if(newDescription!=null && !newDescription.equals(oldDescription))
              {
                 setDescription(context, newDescription);
              }
              if(scopeChanged){
                DomainRelationship.modifyFrom(context, relOid, projectSpace);

              }

            }
            else
            {
               // scope unchanged and no new owner: only the description may change
              if(!scopeChanged && !sameOwner)
              {
                if(newDescription!=null && !newDescription.equals(oldDescription))
                {
                   setDescription(context, newDescription);
                }
              }

            }
          }
          else if(availability.equals("Enterprise"))
          {

            boolean isCompanyRepresentativePerson = false;
            if(sameOwner)
            {
            //if owner is passed in make sure they are the correct type.
            isCompanyRepresentativePerson = person1.isRepresentativeFor(context, selfCompanyId);

            // set the owner if the access == true
            if(isCompanyRepresentativePerson)
            {
               setOwner(context,  person1.getName(context));
            }

            }else{
              isCompanyRepresentativePerson = true;
            }
            if(isCompanyRepresentativePerson){
              if(newDescription!=null && !newDescription.equals(oldDescription))
              {
                 setDescription(context, newDescription);
              }
              DomainRelationship.modifyFrom(context, relOid, company2);
              if(company1 != null){
                connectFrom(context, RELATIONSHIP_OWNING_ORGANIZATION, company1);
              }

            }
          }
        }
        else if (otherType2 !=null && (otherType2.equals(DomainObject.TYPE_ORGANIZATION) || otherType2.equals(DomainObject.TYPE_COMPANY) || otherType2.equals(DomainObject.TYPE_BUSINESS_UNIT) || otherType2.equals(DomainObject.TYPE_DEPARTMENT)))
        {
          if(availability.equals("User"))
          {
            if(sameOwner)
            {

              if(sameCompany)
              {
                if(newDescription!=null && !newDescription.equals(oldDescription))
                {
                   setDescription(context, newDescription);
                }

                DomainRelationship.modifyFrom(context, relOid, person1);

                setOwner(context,  person1.getName(context));

                // Leaving an organization scope for a person also drops any Owning Organization
                // link.
                if(owningOrganizationRelId !=null && !"".equals(owningOrganizationRelId)){
                   DomainRelationship.disconnect(context, owningOrganizationRelId);
                }
              }
              else
              {
                //make no changes
              }

            }
            else
            {
                // With no new owner, the template goes to the current user's personal scope. The
                // old scope and owning-organization links are removed and a fresh connection is
                // made.
                DomainRelationship.disconnect(context, relOid);
                if(owningOrganizationRelId !=null && !"".equals(owningOrganizationRelId)){
                   DomainRelationship.disconnect(context, owningOrganizationRelId);
                }
                DomainRelationship.connect(context, DomainPerson2, DomainObject.RELATIONSHIP_ROUTE_TEMPLATES, this);
            }

            if(newDescription!=null && !newDescription.equals(oldDescription))
            {
              setDescription(context, newDescription);
            }
          }
          else if(availability.equals("Workspace"))
          {

              Workspace projectSpace =  new Workspace(workspaceId);
               boolean isProjectLead = true;
            if(sameOwner)
            {
              //if owner is passed in make sure they are the correct type.
              isProjectLead = projectSpace.isProjectLead(context, person1);
              if(isProjectLead)
              {                 
                 setOwner(context,  person1.getName(context));
              }
            }
            if(isProjectLead){              
              if(newDescription!=null && !newDescription.equals(oldDescription))
              {
                 setDescription(context, newDescription);
              }


              // Here the scope link is replaced by disconnect and connect rather than moved, and
              // the Owning Organization link is dropped.
              DomainRelationship.disconnect(context, relOid);

              DomainRelationship.connect(context, projectSpace, DomainObject.RELATIONSHIP_ROUTE_TEMPLATES, this);
              if(owningOrganizationRelId !=null && !"".equals(owningOrganizationRelId)){
                 DomainRelationship.disconnect(context, owningOrganizationRelId);
              }
            }
          }
          else if(availability.equals("Enterprise"))
          {
            if(sameOwner)
            {

              // set the owner if the access = true
              if(person1.isRepresentativeFor(context, selfCompanyId))
              {
                 setOwner(context, person1.getName(context));
                 if(newDescription!=null && !newDescription.equals(oldDescription))
                 {
                   setDescription(context, newDescription);
                 }
              }

              }else{

               if(newDescription!=null && !newDescription.equals(oldDescription))
               {
                  setDescription(context, newDescription);
               }

              }
              // Runs whether or not the representative check passed; the Owning Organization link
              // is left as it is.
              DomainRelationship.modifyFrom(context, relOid, company2);
            }
      }
    }





 /* Method: getScope
  * will return the object this route template is connected to
  * through the Route Templates relationship (its scope)
   */
public DomainObject getScope(Context context)
            throws Exception
  {


   DomainObject otherTypeObject = null;
   String otherTypeObjectId     = null;

   // Reads one Route Templates scope id. With none, an object without an id is returned instead of
   // null.
   otherTypeObjectId            = getInfo(context, SELECT_ROUTE_TEMPLATES_OBJECT_ID);

   if(otherTypeObjectId!=null)
   {

       otherTypeObject  = new DomainObject(otherTypeObjectId);

   }
   else
   {

       otherTypeObject = new DomainObject();
   }

   return otherTypeObject;

  }

/* Method: isRouteTemplateOwner
  * will return the bolean true if the person is the owner of the template
  *false if the person is not owner of the template
   */
public boolean isRouteTemplateOwner(Context context, Person person)
            throws FrameworkException
  {

    boolean bOwnerFilte            = false;
    RouteTemplate barrier1         = null;
    RouteTemplate barrier2         = null;
    Map ownerIdMap                 = null;
    String ownerSelect             = null;
    String ownerId                 = null;
    String personId                = null;

    ownerSelect = "owner";
        
    // Ownership is compared by name, because the owner select holds the person's name. The result
    // is false when either name is null.
    ownerId                = getInfo(context, ownerSelect);

    personId               = person.getName(context);

    if( ownerId != null && personId != null && ownerId.equals(personId))
   {
       bOwnerFilte = true;
   }

    return bOwnerFilte;

  }


/* Method: possibleScopes
  * will return a ring of possible scopes for the route template based on the current conext
  * of the user
   */
public StringList possibleScopes(Context context)
            throws Exception
  {

   boolean corporateRep            = false;
   boolean hasWorkspaces           = false;
   boolean sameOwner               = false;
   boolean templOwner              = false;

   StringList returnScpList = new StringList();



   Person DomainPerson      = Person.getPerson(context);

   templOwner               = isRouteTemplateOwner(context, DomainPerson);


   DomainObject otherTypeObject = getScope(context);

   String otherType2    = otherTypeObject.getType(context);


   Company company2     = DomainPerson.getCompany(context);
   String selfCompanyName = company2.getName(context);
   String selfCompanyId   = DomainPerson.getCompanyId(context);

   boolean bOwner         = false;
   boolean bNotOwner      = false;

        // Scope types not handled below give an empty list.
        if(otherType2 != null && otherType2.equals(DomainObject.TYPE_PERSON))
        {
        
          MapList workSpacePersonMap   = null;

          corporateRep               = DomainPerson.isRepresentativeFor(context, selfCompanyId);
          // A person-scoped template can always stay "User". "Enterprise" needs the current user
          // to be both a company representative and the owner; "Workspace" needs ownership and the
          // lead role in at least one workspace.
          returnScpList.add("User");          
          if(corporateRep && templOwner)
          {              
            returnScpList.add("Enterprise");
          }
          if(templOwner){
            workSpacePersonMap         = Workspace.getWorkspacesForLead(context, DomainPerson);
            if(workSpacePersonMap != null && workSpacePersonMap.size() > 0 )
            {      
               hasWorkspaces             = true;
            }
            
            if(hasWorkspaces)
            {
              returnScpList.add("Workspace");         
            }
          }
        }
        else if (otherType2 !=null && (otherType2.equals(DomainObject.TYPE_PROJECT)))
        {
          // Only Project matches this branch. "Workspace" is always offered here, and an owner
          // gets it added a second time below.
          returnScpList.add("Workspace");  
          if(templOwner)
          {              
            returnScpList.add("User");             
          }
          
          corporateRep             = DomainPerson.isRepresentativeFor(context, selfCompanyId);
          if(corporateRep){           
            returnScpList.add("Enterprise");           
          }
          if(templOwner)
          {
            returnScpList.add("Workspace");            
          }
          
        }
        else if (otherType2 !=null && (otherType2.equals(DomainObject.TYPE_ORGANIZATION) || otherType2.equals(DomainObject.TYPE_COMPANY)))
        {          
          
          // An organization or company scope always offers "Enterprise". Owners also get "User",
          // plus "Workspace" when they lead a workspace.
          returnScpList.add("Enterprise");           
                    
          if(templOwner)
          {
            returnScpList.add("User");                      
            MapList workSpacePersonMap = Workspace.getWorkspacesForLead(context, DomainPerson);
            if(workSpacePersonMap != null && workSpacePersonMap.size() > 0 )
            {
               hasWorkspaces             = true;
            }
            if(hasWorkspaces)
            {
             returnScpList.add("Workspace");           
            }
          }
          
        }

   return returnScpList;

  }



  /**
     * Create a new route template with this <code>RouteTemplate</code> object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name the route template name.
     * @param ownerType the owner type of the route template.
     * @param organization the organization id of the route template.
     * @throws Exception if the operation fails
     */
    public void create(Context context,
                     String name,
                     String ownerType,
                     String organization)
                     throws Exception
    {

      try
      {

     //create personal
    DomainObject routeTemplateType = new DomainObject();
    String relationshipName        = RELATIONSHIP_ROUTE_TEMPLATES;

    Person person                  = Person.getPerson(context);
    String organizationDomainId = person.getCompanyId(context);

    // Any ownerType other than "User" puts the template in the current user's company scope.
    if("User".equals(ownerType)){
      routeTemplateType  = person;
    }else{
      routeTemplateType.setId(organizationDomainId);
    }

    try
    {
      createAndConnect(context,
                         TYPE_ROUTE_TEMPLATE,
                         name,
                         null,
                         POLICY_ROUTE_TEMPLATE,
                         null,
                         relationshipName,
                         routeTemplateType,
                         true);
    }
    catch(Exception e)
    {
     // A creation failure is rethrown with a localized message followed by the cause.
     String languageStr = context.getLocale().toString();
     throw new FrameworkException(i18nNow.getI18nString("emxComponents.RouteTemplate.CannotCreate", FrameworkProperties.getProperty(context, "eServiceSuiteComponents.StringResourceFileId"), languageStr) + e.toString());
      }
 
     // if organization exist connect it to route template.
     if(organization.trim().length() > 0)
     {
       routeTemplateType.setId(organization);
       String paternalType = routeTemplateType.getInfo(context, SELECT_TYPE);
 
       if(paternalType.equals(TYPE_BUSINESS_UNIT) || paternalType.equals(Organization.TYPE_DEPARTMENT))
       {
         connect(context, RELATIONSHIP_OWNING_ORGANIZATION, routeTemplateType, true);
       }
 
      }
 
      }catch (Exception ex) {
             throw ex;
      }
   }

   /**
    * This method removes the route members from the route template.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param strArrJPOFormEditDisplayUserRemove connection ids, several joined by "|"
    * @returns void
    * @throws FrameworkException
    */
    public void removeMembers(Context context, String[] strArrJPOFormEditDisplayUserRemove)
      throws FrameworkException
      {
        // A null array is a no-op.
        if (strArrJPOFormEditDisplayUserRemove !=null)
        {
              for(int count = 0; count < strArrJPOFormEditDisplayUserRemove.length; count++)
			  	{
              String strUserList =  strArrJPOFormEditDisplayUserRemove[count];
              if (strUserList.indexOf("|") > -1){
              	StringTokenizer stringTokenizerConnection = new StringTokenizer(strUserList, "|");

                  while(stringTokenizerConnection.hasMoreTokens())
                  {
                     String strObject = stringTokenizerConnection.nextToken();
					 DomainRelationship.disconnect(context, strObject);
                 }
              } else {
				 DomainRelationship.disconnect(context, strUserList);
				}
			}

        }
      }

  /**
   * Remove the members.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param objectIdsArray an array of template member Ids
   * @throws FrameworkException
   */
  public void removeRouteTemplateMembers(Context context, String [] objectIdsArray)
            throws FrameworkException
    {
      StringList idList = new StringList(1);
      idList.add("id[connection]");
      StringList objSelects = new StringList(1);
      objSelects.add(SELECT_ID);
      StringList memberIds = new StringList(objectIdsArray.length);
      for(int i=0;i<objectIdsArray.length;i++)
      {
          memberIds.add(objectIdsArray[i]);
      }
	 MapList users = getRelatedObjects(context,
				RELATIONSHIP_ROUTE_NODE,
				TYPE_PERSON+","+TYPE_ROUTE_TASK_USER,
				false,true,1,objSelects,idList,null, null, null, null, null);

		Iterator userItr = users.iterator();
		String disconnectId ="";
		while(userItr.hasNext())
		{
			Map tempMap = (Map)userItr.next();
              // An empty id array removes every Person and Route Task User member; otherwise only
              // listed members go. Every connection to a listed member is removed, so listing the
              // shared Route Task User drops all group and role entries.
              if(objectIdsArray.length != 0 && !memberIds.contains((String)tempMap.get(SELECT_ID)))
                continue;
              disconnectId = (String)tempMap.get("id[connection]");
              DomainRelationship.disconnect(context,disconnectId);
		}
    }

   /**
    * Moves this route template to the person or enterprise scope.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param ownerType the new scope, "User" or "Enterprise"
    * @param organizationId the id of the owning organization
    * @throws FrameworkException if the operation fails
    */
    public void setScope(Context context,
                        String ownerType,
                        String organizationId)
                        throws FrameworkException
    {
    try
    {
     StringList selectStmts = new StringList(4);
     selectStmts.add(SELECT_ROUTE_TEMPLATES_TYPE);
     selectStmts.add(SELECT_OWNING_ORGANIZATION_ID);
     selectStmts.add(SELECT_ROUTE_TEMPLATES_RELATIONSHIP_ID);
     selectStmts.add(SELECT_OWNING_ORGANIZATION_RELATIONSHIP_ID);

     Map tnIdMap                  = (Map) null;
     String otherType              = (String) null;
     String otherTypeRelId         = (String) null;
     String owningOrganizationRelId        = (String) null;
     DomainRelationship relId                    = (DomainRelationship) null;
     String owningOrganizationId           = (String) null;
     String otherTypeId            = (String) null;
     DomainRelationship relId2                   = (DomainRelationship) null;
     DomainObject otherTypeObject  = (DomainObject) null;
     tnIdMap                       = getInfo(context,selectStmts);
     otherType                     = (String) tnIdMap.get(SELECT_ROUTE_TEMPLATES_TYPE);
     otherTypeRelId                = (String) tnIdMap.get(SELECT_ROUTE_TEMPLATES_RELATIONSHIP_ID);
     owningOrganizationRelId           = (String) tnIdMap.get(SELECT_OWNING_ORGANIZATION_RELATIONSHIP_ID);
     owningOrganizationId             = (String) tnIdMap.get(SELECT_OWNING_ORGANIZATION_ID);


     Person person                  = Person.getPerson(context);
     Company company               = person.getCompany(context);

    DomainObject scope = null;
    String scopeType = "";
    if(organizationId != null && !"".equals(organizationId)){
      scope = new DomainObject(organizationId);
      scopeType = scope.getInfo(context, SELECT_TYPE);
    }


    // Any ownerType other than "User" or "Enterprise" changes nothing. Both branches first remove
    // the existing scope and owning-organization links, so the template keeps a single scope.
    if(ownerType.equals("User")){

      // remove the current scope connections

      if(otherTypeRelId != null){
        DomainRelationship.disconnect(context, otherTypeRelId);
      }

      if(owningOrganizationRelId != null){
         DomainRelationship.disconnect(context, owningOrganizationRelId);
      }

      // The "owner" select gives a name, so the person is looked up by name.
      Person routeTemlateTypeId = Person.getPerson(context, getInfo(context, "owner"));
      RelationshipType relationshipType =  new RelationshipType(RELATIONSHIP_ROUTE_TEMPLATES);

      // connect route template to its owner
      DomainRelationship.connect(context, routeTemlateTypeId, relationshipType, this);

   }else if(ownerType.equals("Enterprise")){


      // remove the current scope connections

      if(otherTypeRelId != null){
       DomainRelationship.disconnect(context, otherTypeRelId);
      }

      if(owningOrganizationRelId != null){
         DomainRelationship.disconnect(context, owningOrganizationRelId);
      }
      RelationshipType relationshipType =  new RelationshipType(RELATIONSHIP_ROUTE_TEMPLATES);

      // Enterprise scope is the current user's company. organizationId only matters as Owning
      // Organization, and only when it is a Business Unit or Department.
      DomainRelationship.connect(context, company, relationshipType, this);

            if(TYPE_BUSINESS_UNIT.equals(scopeType) || Organization.TYPE_DEPARTMENT.equals(scopeType)){

         RelationshipType relationshipType2 =  new RelationshipType(RELATIONSHIP_OWNING_ORGANIZATION);
         DomainRelationship.connect(context, scope, relationshipType2, this);

      }

   }


  }catch(Exception e){
    // Only the cause's message is kept.
    throw new FrameworkException(e.getMessage());

  }
 }

   /**
    * Revises this route template, copying its scope, owning organization
    * and route members to the new revision.
    *
    * @param context the eMatrix <code>Context</code> object
    * @return the id of the new revision
    * @throws FrameworkException if the operation fails
    */
    public String revise(Context context) throws FrameworkException
    {
      RouteTemplate routeTemplate = (RouteTemplate)newInstance(context, TYPE_ROUTE_TEMPLATE );
        try
        {
        ContextUtil.startTransaction(context, true);
        // The revision's scope, owning organization and Route Node members are connected
        // explicitly below.
        routeTemplate.setId((String)createRevision(context).get(SELECT_ID));
        StringList busSelects = new StringList(2);
        busSelects.add(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
        busSelects.add(SELECT_OWNING_ORGANIZATION_ID);

        Map map = getInfo(context, busSelects);
        String scopeId = (String)map.get(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
        String owningOrgId = (String)map.get(SELECT_OWNING_ORGANIZATION_ID);
        DomainObject route = new DomainObject(scopeId);
        // The revision is linked to the same scope object as this template; this template keeps
        // its own link.
        route.connect(context, new RelationshipType(RELATIONSHIP_ROUTE_TEMPLATES), true, routeTemplate);
        if(owningOrgId != null) {
         route.setId(owningOrgId);
         route.connect(context, new RelationshipType(RELATIONSHIP_OWNING_ORGANIZATION), true, routeTemplate);
        }

        StringList objectSelects = new StringList(2);
        objectSelects.add("to.id");
        objectSelects.add(DomainConstants.SELECT_ID);

        // Only Person and Route Task User members are copied. Each Route Node connection is copied
        // on its own, so a task user with several group or role connections keeps all of them.
        MapList members = getRelatedObjects(context,
                                      RELATIONSHIP_ROUTE_NODE,
                                      TYPE_PERSON + "," + TYPE_ROUTE_TASK_USER,
                                      null,
                                      objectSelects,
                                      false,
                                      true,
                                      (short)1,
                                      null,
                                      null);

        Iterator i = members.iterator();
        Map oldNode = null;
        String nodeId = "";
        String memberId = "";

        while(i.hasNext())
        {
         oldNode = (Map) i.next();
         nodeId = (String)oldNode.get(DomainConstants.SELECT_ID);
         memberId = (String)oldNode.get("to.id");
         DomainRelationship rel = new DomainRelationship(nodeId);
         HashMap attr = (HashMap)rel.getAttributeMap(context);
         DomainObject member = new DomainObject(memberId);
         rel = DomainRelationship.connect(context, routeTemplate, RELATIONSHIP_ROUTE_NODE, member);
         String id0 = rel.getName();
         // Route Node ID on each copy is set to rel.getName() of the new connection rather than
         // kept from the old one.
         attr.put(RouteTemplate.ATTRIBUTE_ROUTE_NODE_ID, id0);
         rel.setAttributeValues(context, attr);

        }

      // Scope, owning organization and member copies are committed together; any failure aborts
      // all of them.
      ContextUtil.commitTransaction(context);
      }
      catch (Exception e)
      {
        System.out.println("exception" + e.getMessage());
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e.getMessage());

      }

       String id1 = routeTemplate.getId();
       return id1;
   }


   /**
    * gives you the route template tasks assigned to this route template
    * @param context the eMatrix <code>Context</code> object
    * @param objectSelects a StringList of busSelectables
    * @param relationshipSelects a StringList of relSelectables
    * @param objectWhere the object where clause
    * @param getTo a boolean of Traverse
    * @return a MapList of the connected tasks
    * @throws FrameworkException
    */

    public MapList getRouteTemplateTasks(Context context, StringList objectSelects, StringList relationshipSelects, String objectWhere, boolean getTo)
    throws FrameworkException{

    MapList maplist = expandSelect(context, RELATIONSHIP_ROUTE_TASK,
      TYPE_INBOX_TASK,
      objectSelects,
      relationshipSelects,
      true,
      false,
      (short)1,
      objectWhere,
      null,
      null, getTo );

     return maplist;
   }

   /**
    * Revises this route template and applies the given attribute values
    * to the copy of the given route node.
    * @param context the eMatrix <code>Context</code> object
    * @param relId the id of the route node connection to modify
    * @param attrMap the new attribute values, optionally with an "Assignee" id
    * @return a Map with the new "RelationshipId" and "ObjectId"
    * @throws FrameworkException
    */

    public Map revise(Context context, String relId, HashMap attrMap) throws FrameworkException
    {
      RouteTemplate routeTemplate = (RouteTemplate)newInstance(context, TYPE_ROUTE_TEMPLATE );
      String id1                  = "";
      String nodeId               = "";
      String id0                  = "";

      Map map                     = null;
      String scopeId              = null;
      String owningOrgId          = null;
      String membType             = null;
      String relId1               = null;
      String assignee             = null;

      DomainObject route          = null;
      DomainRelationship rel      = null;

      HashMap attr                = null;
      HashMap returnMap           = new HashMap();

        try
        {
        ContextUtil.startTransaction(context, true);
        routeTemplate.setId((String)createRevision(context).get(SELECT_ID));
        StringList busSelects = new StringList(2);
        busSelects.add(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
        busSelects.add(SELECT_OWNING_ORGANIZATION_ID);

        map = getInfo(context, busSelects);
        scopeId = (String)map.get(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
        owningOrgId = (String)map.get(SELECT_OWNING_ORGANIZATION_ID);
        route = new DomainObject(scopeId);
        route.connect(context, new RelationshipType(RELATIONSHIP_ROUTE_TEMPLATES), true, routeTemplate);
        if(owningOrgId != null) {
         route.setId(owningOrgId);
         route.connect(context, new RelationshipType(RELATIONSHIP_OWNING_ORGANIZATION), true, routeTemplate);
        }

        StringList busSelects1 = new StringList(2);
        busSelects1.add("to.id");
        busSelects1.add(DomainConstants.SELECT_ID);
        busSelects1.add(SELECT_ATTRIBUTE_ROUTE_NODE_ID);

        MapList members = getRelatedObjects(context,
                                      RELATIONSHIP_ROUTE_NODE,
                                      TYPE_PERSON + "," + TYPE_ROUTE_TASK_USER,
                                      null,
                                      busSelects1,
                                      false,
                                      true,
                                      (short)1,
                                      null,
                                      null);

        Iterator i = members.iterator();
        Map oldNode = null;
        String nodeId0 = "";
        String memberId = "";
        String nodeId1 = "";

        while(i.hasNext())
        {
         oldNode = (Map) i.next();
         nodeId0 = (String)oldNode.get(DomainConstants.SELECT_ID);
         memberId  = (String)oldNode.get("to.id");
         nodeId1 = (String)oldNode.get(SELECT_ATTRIBUTE_ROUTE_NODE_ID);
         rel = new DomainRelationship(nodeId0);
         attr = (HashMap)rel.getAttributeMap(context);

         // Only the connection whose id equals relId gets the new values, and relId must not be
         // null. The five attributes below are taken from attrMap even when absent there; every
         // other member is copied unchanged.
         if(relId.equals(nodeId0))
         {
            assignee = (String)attrMap.get("Assignee");
            // Assignee is removed from the caller's map. When present, the copied connection
            // points to that object instead of the old member.
            attrMap.remove("Assignee");

            if(assignee != null)
            memberId = assignee;
            attr.put(RouteTemplate.ATTRIBUTE_ROUTE_TASK_USER, attrMap.get(RouteTemplate.ATTRIBUTE_ROUTE_TASK_USER));
            attr.put(RouteTemplate.ATTRIBUTE_ALLOW_DELEGATION, attrMap.get(RouteTemplate.ATTRIBUTE_ALLOW_DELEGATION));
            attr.put(RouteTemplate.ATTRIBUTE_ROUTE_ACTION, attrMap.get(RouteTemplate.ATTRIBUTE_ROUTE_ACTION));
            attr.put(RouteTemplate.ATTRIBUTE_ROUTE_INSTRUCTIONS, attrMap.get(RouteTemplate.ATTRIBUTE_ROUTE_INSTRUCTIONS));
            attr.put(RouteTemplate.ATTRIBUTE_COMMENTS, attrMap.get(RouteTemplate.ATTRIBUTE_COMMENTS));
         }
         DomainObject member = new DomainObject(memberId);
         rel = DomainRelationship.connect(context, routeTemplate, RELATIONSHIP_ROUTE_NODE, member);
         id0 = rel.getName();
         // Route Node ID on each copy is set to rel.getName() of the new connection rather than
         // kept from the old one.
         attr.put(RouteTemplate.ATTRIBUTE_ROUTE_NODE_ID, id0);
         rel.setAttributeValues(context, attr);

         if(relId.equals(nodeId0))
         {
            returnMap.put("RelationshipId", id0);
         }
         returnMap.put("ObjectId", routeTemplate.getId());
        }

      // Scope, owning organization and member copies are committed together; any failure aborts
      // all of them.
      ContextUtil.commitTransaction(context);
      }
      catch (Exception e)
      {
        System.out.println("exception" + e.getMessage());
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e.getMessage());

      }

       return returnMap;
   }

    /**
     * This method adds persons to a route template.  
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strArrJPOFormEditDisplayUserAdd a String array containing all of the object Ids
     *                                  that should be connected to the route template.
     * @returns void
     * @throws FrameworkException
     */
     public void AddMembers(Context context, String[] strArrJPOFormEditDisplayUserAdd) throws
     FrameworkException{

       if (strArrJPOFormEditDisplayUserAdd!=null){
		
            for(int count = 0 ; count < strArrJPOFormEditDisplayUserAdd.length; count++){
            try{
            String strAdd = strArrJPOFormEditDisplayUserAdd[count];
            DomainObject domainObject = new DomainObject(strAdd);
            // A failure on one id is dropped and the loop goes on with the next, so some ids may
            // be added while others are not.
            addToObjects(context, RELATIONSHIP_ROUTE_NODE, domainObject);
            }catch(Exception e){}
          }
       }
     }


     /**
    * This method adds role as route members.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param slstroleList the role names to add
    * @exception FrameworkException if operation fails.
    */
     public void addRoleAsRouteMember(Context context, StringList slstroleList)  throws FrameworkException
     {
       try{

        if (slstroleList!=null){
         // The Route Node connections below start from this object's id.
         Route route = new Route(getId());
         RouteTemplate taskUser      = null;
         FrameworkUtil frameworkUtil = null;
         String aliasName            = "";

         String strRouteId = getId();
         SelectList slObjectsSelect = new SelectList();
         slObjectsSelect.addElement(DomainConstants.SELECT_TYPE);
         slObjectsSelect.addElement(DomainConstants.SELECT_ID);

         Hashtable hashtableMember = null;

         MapList mapList = getRelatedObjects(context,
         RELATIONSHIP_ROUTE_NODE,
         TYPE_ROUTE_TASK_USER,
         slObjectsSelect,
         null,
         false,
         true,
         (short)1,
         null,
         null);
         
         boolean createTaskUser = true;
         DomainRelationship domRel = null;


         // All roles share one Route Task User. The first one found is reused; otherwise one is
         // created for the first role.
         if(mapList.size() > 0) {

          createTaskUser = false;
          hashtableMember = new Hashtable();
          hashtableMember = (Hashtable)mapList.get(0);
          taskUser = new RouteTemplate((String)hashtableMember.get(DomainConstants.SELECT_ID));
         }
         String strUserList = "";

         for (Iterator itrTokens = slstroleList.iterator(); itrTokens.hasNext();)
         {
           strUserList = (String)itrTokens.next();
           // Empty names are skipped.
           if (strUserList == "" || "".equals(strUserList))
            continue;

          aliasName = frameworkUtil.getAliasForAdmin(context, "Role", strUserList, false);
        
          if(createTaskUser)
          {

            // createAndConnect repoints this object at the new Route Task User, so its id is kept
            // as the shared task user for the remaining roles and this object is set back.
            domRel = createAndConnect(context, TYPE_ROUTE_TASK_USER, RELATIONSHIP_ROUTE_NODE, route, true);
            taskUser = new RouteTemplate(getId());
            setId(strRouteId);
            createTaskUser = false;
          }
          else
          {
            domRel        = DomainRelationship.connect(context, route, RELATIONSHIP_ROUTE_NODE, taskUser);
          }

          // Each connection's Route Task User attribute holds the role's admin alias, which tells
          // apart the rows of the one shared task user.
          domRel.setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER, aliasName);
        }
        }
        }
        catch(Exception ex) {

        throw new FrameworkException(ex.getMessage());

        }
     }


     /**
    * This method adds group as route members.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param slstGroupList the group names to add
    * @exception FrameworkException if operation fails.
    */
     public void addGroupAsRouteMember(Context context, StringList slstGroupList)  throws FrameworkException
     {
       try{

        if (slstGroupList!=null){
          Route route = new Route(getId());
          RouteTemplate taskUser      = null;
          FrameworkUtil frameworkUtil = null;
          String aliasName            = "";

          SelectList slObjectsSelect = new SelectList();
          slObjectsSelect.addElement(DomainConstants.SELECT_TYPE);
          slObjectsSelect.addElement(DomainConstants.SELECT_ID);

          Hashtable hashtableMember = null;

          MapList mapList = getRelatedObjects(context,
          RELATIONSHIP_ROUTE_NODE,
          TYPE_ROUTE_TASK_USER,
          slObjectsSelect,
          null,
          false,
          true,
          (short)1,
          null,
          null);



          boolean createTaskUser      = true;

          DomainRelationship domRel    = null;

          // Groups follow the same rule as roles: one shared Route Task User, reused if found.
          if(mapList.size() > 0){
            createTaskUser = false;
            hashtableMember = new Hashtable();
            hashtableMember = (Hashtable)mapList.get(0);
            taskUser = new RouteTemplate((String)hashtableMember.get(DomainConstants.SELECT_ID));
          }

          // map and list return
          String strUserList = "";

          for (Iterator itrTokens = slstGroupList.iterator(); itrTokens.hasNext();){

           strUserList = (String) itrTokens.next();
           if (strUserList == "" || "".equals(strUserList))
           continue;

           aliasName = frameworkUtil.getAliasForAdmin(context, "Group", strUserList, false);
           if(createTaskUser){

             // createAndConnect repoints this object at the new Route Task User, so its id is kept
             // as the shared task user for the remaining groups and this object is set back.
             domRel = createAndConnect(context, TYPE_ROUTE_TASK_USER, RELATIONSHIP_ROUTE_NODE, route, true);
             taskUser = new RouteTemplate(getId());
             setId(route.getId());
             createTaskUser = false;
           }else{
             domRel = DomainRelationship.connect(context, route, RELATIONSHIP_ROUTE_NODE, taskUser);
          }

          // Each connection's Route Task User attribute holds the group's admin alias.
          domRel.setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER, aliasName);
        }
        }
        }
        catch(Exception ex) {

        throw new FrameworkException(ex.getMessage());

         }
     }

    /**
     * Queries all route template members from the Matrix database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects a StringList of busSelectables
     * @param relationshipSelects a StringList of relSelectables
     * @param getTo a boolean of Traverse
     * @returns an object of type MapList containing a hash table of the objects
     *    selected.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getRouteTemplateMembersForRouteCreate(Context context,
               StringList objectSelects,
               StringList relationshipSelects,
               boolean getTo)
      throws FrameworkException{
         // Unlike getRouteTemplateMembers, rows are returned as expanded, one per connection, with
         // no merging.
         return expandSelect(context, RELATIONSHIP_ROUTE_NODE,
            DomainConstants.QUERY_WILDCARD,
            objectSelects,
            relationshipSelects,
            false,
            true,
            (short)1,
            null,
            null, null, getTo);
    }

    /**
     *
     * Check's Route Template State to See if it's Active , if Inactive throws Exception.
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails.
     */
    public void checksToUseRouteTemplateInRoute(Context context) throws FrameworkException
    {
		String sRouteTemplate = getInfo(context, SELECT_ID);
	   // With dump "," the output has the form "name,current", so index 0 is the name and index 1
	   // the current state.
	   String sGetResult = MqlUtil.mqlCommand(context, "print bus " + sRouteTemplate + " select name current dump ,", true);
	   String[] sResultArray = StringUtils.split(sGetResult, ",");
	   // Any state other than Active rejects the template with a localized message naming it.
	   if(!(sResultArray[1].equals(DomainConstants.STATE_ROUTE_TEMPLATE_ACTIVE)))
	   {
		   try
		   {
			   Locale strLocale = MessageUtil.getLocale(context);
			   String strResultMsg = MessageUtil.getMessage(context,
																   null,
																   "emxComponents.Route.Create.SelectedTemplate.InActive",
																   new String[] {sResultArray[0]},
																   null,
																	strLocale,
																	"emxComponentsStringResource");
			   throw new FrameworkException(strResultMsg);
		   }
		   catch(Exception e)
		   {
			   throw new FrameworkException(e.getMessage());
		   }
	   }
   
   
    }   

}
