/*
 * Manages Route Template business objects: creating them from an existing route or from scratch,
 * moving them between User, Enterprise and Workspace scopes, adding and removing members, revising
 * them, renumbering member sequences and deciding who may create each kind of template. The scope
 * is the object on the from side of the template's Route Templates connection. An optional Owning
 * Organization connection links a Business Unit or Department. Members are Route Node connections
 * to a Person or to a Route Task User object. Several methods replace the object id this instance
 * holds as a side effect, so call order on one instance matters.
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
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
 * The <code>RouteTemplate</code> class handles Route Template objects: creation,
 * scope, owner, members and revisions.
 *
 */
public class RouteTemplate extends DomainObject
{

    /** RouteBasePurpose of the RouteTemplate . */
	
	
    public static final String ATTRIBUTE_ROUTE_BASE_PURPOSE = PropertyUtil.getSchemaProperty("attribute_RouteBasePurpose");
    public static final String ATTRIBUTE_RESTRICT_MEMBERS =PropertyUtil.getSchemaProperty("attribute_RestrictMembers");
    public static final String POLICY_ROUTE_TEMPLATE =PropertyUtil.getSchemaProperty("policy_RouteTemplate");
    public static final String RELATIONSHIP_OWNING_ORGANIZATION = PropertyUtil.getSchemaProperty("relationship_OwningOrganization");
    /**
     * The Active state name is resolved inside the Route Template policy, so it needs
     * POLICY_ROUTE_TEMPLATE above to be set first; static fields initialise in the order they are
     * written.
     */
    public static final String STATE_ROUTE_TEMPLATE_ACTIVE =PropertyUtil.getSchemaProperty("policy", POLICY_ROUTE_TEMPLATE, "state_Active");


	/**
	 * Select expressions of the form attribute[name], built from the attribute constants inherited
	 * from DomainObject, for use in getInfo and expand calls.
	 */
	public static final String SELECT_ROUTE_ACTION =
		                          		getAttributeSelect(ATTRIBUTE_ROUTE_ACTION);
	/**
	 * The from[...] and to[...] selects below reach across Route Node, Route Templates and Owning
	 * Organization connections and return values of the connection or of the object on its other
	 * side.
	 */
	public static final String SELECT_ROUTE_INSTRUCTIONS =
		                      			getAttributeSelect(
		                          				ATTRIBUTE_ROUTE_INSTRUCTIONS);

    /** SELECT_SCHEDULED_COMPLETION_DATE Property used for getInfo. */
    public static final String SELECT_SCHEDULED_COMPLETION_DATE =
                                	    getAttributeSelect(
                                		    ATTRIBUTE_SCHEDULED_COMPLETION_DATE);

    /** SELECT_TITLE Property used for getInfo. */
    public static final String SELECT_TITLE =
                                    getAttributeSelect(ATTRIBUTE_TITLE);

    /** SELECT_ROUTE_SEQUENCE Property used for getInfo. */
    public static final String SELECT_ROUTE_SEQUENCE =
                                	    getAttributeSelect(ATTRIBUTE_ROUTE_SEQUENCE);

    /** SELECT_ALLOW_DELEGATION Property used for getInfo. */
    public static final String SELECT_ALLOW_DELEGATION =
                                        getAttributeSelect(ATTRIBUTE_ALLOW_DELEGATION);

    /** SELECT_APPROVERS_RESPONSIBILITY Property used for getInfo. */
    public static final String SELECT_APPROVERS_RESPONSIBILITY =
                                	    getAttributeSelect(ATTRIBUTE_APPROVERS_RESPONSIBILITY);

    /** SELECT_APPROVAL_STATUS Property used for getInfo. */
    public static final String SELECT_APPROVAL_STATUS =
                                        getAttributeSelect(ATTRIBUTE_APPROVAL_STATUS);

    /** SELECT_COMMENTS Property used for getInfo. */
    public static final String SELECT_COMMENTS =
                                        getAttributeSelect(ATTRIBUTE_COMMENTS);

    /** SELECT_ROUTE_TASK_USER Property used for getInfo. */
    public static final String SELECT_ROUTE_TASK_USER =
                                        getAttributeSelect(ATTRIBUTE_ROUTE_TASK_USER);

    /** SELECT_SCHEDULE_COMPLETION Property used for getInfo. */
    public static final String SELECT_SCHEDULE_COMPLETION =
                                            "from[" + RELATIONSHIP_ROUTE_NODE + "]." +
                                            SELECT_SCHEDULED_COMPLETION_DATE;

    /** SELECT_RESTRICT_MEMBERS Property used for getInfo. */
    public static final String SELECT_RESTRICT_MEMBERS =
                                            getAttributeSelect(ATTRIBUTE_RESTRICT_MEMBERS);

    /** to /RouteBasePurpose of the RouteTemplate Property used for getInfo. */
    public static final String SELECT_ROUTE_BASE_PURPOSE =
                                            getAttributeSelect(ATTRIBUTE_ROUTE_BASE_PURPOSE);

    /** to /RouteTemplates type Property used for getInfo. */
    public static final String SELECT_ROUTE_TEMPLATES_TYPE =
                                            "to[" + RELATIONSHIP_ROUTE_TEMPLATES + "].from." + SELECT_TYPE;

    /** to /OwningOrganization.id Property used for getInfo. */
    public static final String SELECT_OWNING_ORGANIZATION_ID =
                                            "to[" + RELATIONSHIP_OWNING_ORGANIZATION + "].from.id";

    /** to /OwningOrganization.name Property used for getInfo. */
    public static final String SELECT_OWNING_ORGANIZATION_NAME =
                                            "to[" + RELATIONSHIP_OWNING_ORGANIZATION + "].from.name";

    /** to /OwningOrganization/Title Property used for getInfo. */
    public static final String SELECT_OWNING_ORGANIZATION_TITLE =
                                            "to[" + RELATIONSHIP_OWNING_ORGANIZATION + "].from.attribute[Title]";

    /** to /RouteTemplates.id Property used for getInfo. */
    public static final String SELECT_ROUTE_TEMPLATES_OBJECT_ID =
                                            "to[" + RELATIONSHIP_ROUTE_TEMPLATES + "].from.id";

    /** to /OwningOrganization.id /RelId Property used for getInfo. */
    public static final String SELECT_OWNING_ORGANIZATION_RELATIONSHIP_ID =
                                            "to[" + RELATIONSHIP_OWNING_ORGANIZATION + "].id";

    /** to /RouteTemplates.id /RelId Property used for getInfo. */
    public static final String SELECT_ROUTE_TEMPLATES_RELATIONSHIP_ID =
                                            "to[" + RELATIONSHIP_ROUTE_TEMPLATES + "].id";

    /** from/RouteNode.to.id Property used for getInfo and getRelated Object. */
    public static final String SELECT_ROUTE_NODE_OBJECT_ID = "from[" + RELATIONSHIP_ROUTE_NODE + "].to.id";

    /** to/RouteNodeID Property used for getInfo and getRelated Object. */
    public static final String SELECT_ATTRIBUTE_ROUTE_NODE_ID = getAttributeSelect(ATTRIBUTE_ROUTE_NODE_ID);



    public static final String ATTRIBUTE_CHOOSE_USERS_FROM_USER_GROUP =PropertyUtil.getSchemaProperty("attribute_ChooseUsersFromUserGroup");

    /**
     * Default parameter CONSTRUCTOR.
     *
     */
    public RouteTemplate()
    {
        // Creates an instance with no object id; an id must be set, for example by create, before
        // calling instance methods that read the database.
        super();
    }

    /**
     * The CONSTRUCTOR uses the object ID of the RouteTemplate to instantiate the
     * object.
     *
     * @param id a String object id.
     * @throws Exception if operation fails
     */
    public RouteTemplate(String id)
    throws Exception
    {
        super(id);
    }


    /**
   	 * The CONSTRUCTOR RouteTemplate object
   	 *
   	 * @param object a RouteTemplate business object
   	 * @throws Exception if operation fails
   	 */
     public RouteTemplate(BusinessObject object)
     throws Exception
     {
         super(object);
     }

     /**
      * Method to create the RouteTemplate
      *
      * @param context the eMatrix context object
      * @param routeObjId a route object Id
      * @param templateName a template name
      * @param description a description
      * @param currentPersonSelected either true or false
      * @param revise either true or false
      * @param revTemplateObjId a RouteTemplate object Id
      * @return void
      * @throws Exception if the operation fails
      */
     public void create(Context context,
                        String  routeObjId,
                        String  templateName,
                        String  description,
                        boolean currentPersonSelected,
                        boolean revise,
                        String  revTemplateObjId)
     throws Exception
     {
    	 // Both argument checks run before the transaction starts, so invalid arguments fail
    	 // without touching the database.
    	 if(routeObjId==null)
    	 {
    		 throw new IllegalArgumentException(this.getClass().toString() +
             "RouteId null in create method");
    	 }
    	 if(templateName==null || "".equals(templateName))
    	 {
    		 throw new IllegalArgumentException(this.getClass().toString() +
             "Route Template Name null in create method");
    	 }
    	 try
    	 {
    		 // Everything up to the commit is one transaction; the catch below aborts it and wraps
    		 // the cause in a FrameworkException, so a partly built template is rolled back.
    		 ContextUtil.startTransaction(context, true);
    		 Route routeObject = new Route(routeObjId);
    		 String templateObjectId = "";
    		 RouteTemplate routeTemplate = new RouteTemplate();

    		 // A previous template counts as given only when the id is not null, not empty and not
    		 // the text "null" or "BLANK"; otherwise a new template object is created below.
    		 if(revTemplateObjId!=null && !"".equals(revTemplateObjId)
    				 && !"null".equals(revTemplateObjId) && !"BLANK".equals(revTemplateObjId))
    		 {
    			 RouteTemplate revRouteTemplate = new RouteTemplate(revTemplateObjId);
    			 // The route's Initiating Route Template link to the previous template is removed
    			 // first, so afterwards the route is linked only to the revision or new template
    			 // connected below.
    			 revRouteTemplate.disconnect(context,new RelationshipType(RELATIONSHIP_INITIATING_ROUTE_TEMPLATE),false,routeObject);
    			 if(revise)
    			 {
    				 // createRevision returns the new revision's id under "id"; both this instance
    				 // and routeTemplate are pointed at it, so later getId calls and connections
    				 // use the revision rather than the previous template.
    				 Hashtable revision = (Hashtable) revRouteTemplate.createRevision(context);
    				 templateObjectId = (String)revision.get("id");
    				 routeTemplate.setId(templateObjectId);
    				 setId(templateObjectId);
    				 DomainRelationship.connect(context,routeObject, RELATIONSHIP_INITIATING_ROUTE_TEMPLATE,routeTemplate);
    			 }
    			 else
    			 {
    				 // createAndConnect creates the template under templateName, connects it to
    				 // the route with Initiating Route Template and sets this instance's id to it,
    				 // which getId then reads back.
    				 createAndConnect(context,TYPE_ROUTE_TEMPLATE,templateName,RELATIONSHIP_INITIATING_ROUTE_TEMPLATE,routeObject,true);
    				 templateObjectId = getId();
    				 routeTemplate = new RouteTemplate(templateObjectId);
    			 }
    		 }
    		 else
    		 {
    			 createAndConnect(context,TYPE_ROUTE_TEMPLATE,templateName,RELATIONSHIP_INITIATING_ROUTE_TEMPLATE,routeObject,true);
    			 templateObjectId = getId();
    			 routeTemplate = new RouteTemplate(templateObjectId);
    		 }

    		 // A null or empty description leaves the description unchanged.
    		 if(description!=null && !"".equals(description))
    		 {
    			 routeTemplate.setDescription(context,description);
    		 }

    		 // The first Person object is replaced by the context user's Person straight away.
    		 Person person = new Person();
    		 person = Person.getPerson(context) ;
    		 // The scope link decides availability: with currentPersonSelected the context user's
    		 // Person is connected as scope, as in User scope, otherwise that user's Company, as
    		 // in Enterprise scope.
    		 if(currentPersonSelected)
    		 {
    			 person.setToContext(context);
    			 DomainRelationship.connect(context,person,RELATIONSHIP_ROUTE_TEMPLATES,routeTemplate);
    		 }
    		 else
    		 {
    			 DomainRelationship.connect(context,person.getCompany(context),RELATIONSHIP_ROUTE_TEMPLATES,routeTemplate);
    		 }
    		 SelectList objSelects = new SelectList();
    		 objSelects.addElement(SELECT_ID);

    		 SelectList relSelect = new SelectList();
    		 relSelect.addElement(SELECT_RELATIONSHIP_ID);
    		 // Reads the route's members with each member's object id and the id of the route's
    		 // connection to it; that connection id is needed below to copy its attributes.
    		 MapList members = routeObject.getRouteMembersForTemplateCreate(context,objSelects,relSelect,false);
    		 DomainObject routeMember = new DomainObject();

    		 DomainRelationship connected = null;
    		 DomainObject routeTaskUser = new DomainObject();

    		 boolean routeTemplateUserCreated = false;

    		 Hashtable routeRelatedInfoMap = new Hashtable();

    		 // Each route member becomes one Route Node connection on the template, in the order
    		 // the members are returned.
    		 for(int i=0;i<members.size();i++)
    		 {
    			 Hashtable memberMap = (Hashtable)members.get(i);
    			 routeMember.setId((String)memberMap.get(SELECT_ID));
    			 // The member is opened only to read its type name, and it is closed again once
    			 // its connection is made.
    			 routeMember.open(context);
    			 if( ! DomainConstants.TYPE_PERSON.equals(routeMember.getTypeName()) ) {
    				 // a single Route Task User node is shared by all non-person members
    				 if(!routeTemplateUserCreated){
    					 // createObject also replaces the id held by this instance, so getId now
    					 // returns the new Route Task User, which is copied into routeTaskUser;
    					 // the template itself is still reached through the routeTemplate
    					 // variable.
    					 createObject(context,TYPE_ROUTE_TASK_USER,null,null,null,null);
    					 routeTaskUser.setId(getId());
    					 routeTemplateUserCreated = true;
    				 }
    				 // Each non-person member gets its own Route Node connection to the shared
    				 // node, so the attributes copied below stay separate on each connection.
    				 connected = DomainRelationship.connect(context,routeTemplate,
                             RELATIONSHIP_ROUTE_NODE,
                             routeTaskUser);
    			 }else{
    				 connected = DomainRelationship.connect(context,routeTemplate, RELATIONSHIP_ROUTE_NODE, routeMember);
    			 }
    			 routeMember.close(context);

    			 // The attributes of the route's connection are copied into a new Hashtable, so
    			 // the removals below change only that copy.
    			 routeRelatedInfoMap = new Hashtable(DomainRelationship.getAttributeMap(context,
                 (String) memberMap.get(SELECT_RELATIONSHIP_ID)));
    	          
    			 // Actual and scheduled completion dates, approval status and comments are
    			 // dropped, so they are not carried onto the template connection; every other
    			 // attribute is copied as it is.
    			 routeRelatedInfoMap.remove(ATTRIBUTE_ACTUAL_COMPLETION_DATE);
    		     routeRelatedInfoMap.remove(ATTRIBUTE_APPROVAL_STATUS);
    		     routeRelatedInfoMap.remove(ATTRIBUTE_COMMENTS);
    		     routeRelatedInfoMap.remove(ATTRIBUTE_SCHEDULED_COMPLETION_DATE);

    			 connected.setAttributeValues(context,routeRelatedInfoMap);
    		 }
    		 ContextUtil.commitTransaction(context);
    	 }
    	 catch(Exception e)
    	 {
    		 // Rolls back every object and connection made above before rethrowing.
    		 ContextUtil.abortTransaction(context);
    		 throw new FrameworkException(e);
    	 }
     }

     /**
 	 * get all the possible members that can be of a route.
 	 *
 	 * @param context the eMatrix <code>Context</code> object
 	 * @param busselects StringList
 	 * @param relSelects StringList
 	 * @param getTo boolean
 	 * @return MapList
 	 * @throws FrameworkException if the operation fails
     */

    public  MapList getRouteTemplateMembers(Context context,
	                             StringList busSelects,
	                             StringList relSelects,
	                             boolean getTo)
	    throws FrameworkException
    {
        // expand to the Members

        busSelects.add(SELECT_ID);
        // The id, type, connection id and Route Task User selects are appended to the caller's own
        // lists, so the lists passed in are changed by this call and grow each time they are
        // reused.
        busSelects.add(SELECT_TYPE);

        relSelects.add(SELECT_RELATIONSHIP_ID);
        relSelects.add(SELECT_ROUTE_TASK_USER);

        // routeNodesList and checkRouteTaskUsers record which object ids and which Route Task User
        // attribute values have been seen; routeNodesMap keeps one result map for each of those
        // keys.
        StringList routeNodesList = new StringList();
         StringList checkRouteTaskUsers = new StringList();



        String objectId = null;

        HashMap routeNodesMap = new HashMap();
        MapList routeTemplateMemberList = new MapList();

        // Expands one level over Route Node connections to objects of any type with the selects
        // above; getTo is passed straight through to expandSelect.
        MapList relatedObjs =   expandSelect(context, RELATIONSHIP_ROUTE_NODE, "*",
                                busSelects, relSelects,
                                false, true, (short)1,
                                null, null, null, getTo);

        String sType;
        for (Iterator j = relatedObjs.iterator(); j.hasNext();)
        {
            Map m = (Map) j.next();
            objectId = (String) m.get(SELECT_ID);
            sType = (String) m.get(SELECT_TYPE);
            Map mjo = null;
            String routeTaskUser = (String) m.get(SELECT_ROUTE_TASK_USER);
            String relID  = (String)m.get(SELECT_RELATIONSHIP_ID);
            // Objects other than Route Task User are grouped by object id. Example: a Person
            // reached through connections r1 and r2 yields one map whose relationship id is
            // "r1|r2", and the map seen first is the one kept.
            if (!sType.equals(TYPE_ROUTE_TASK_USER)) {

            	if (!routeNodesList.contains(objectId))
                {
            		    routeNodesList.add(objectId);
                        routeNodesMap.put(objectId, m);

                        }

                    else {

            			   mjo = (Map) routeNodesMap.get(objectId);
                           String strRelID  = (String)mjo.get(SELECT_RELATIONSHIP_ID);
                           mjo.put(SELECT_RELATIONSHIP_ID,strRelID + "|" +relID );
                           routeNodesMap.put(objectId, mjo);
                    }
                    }
            else {
            	// Route Task User nodes are grouped by the Route Task User attribute on the
            	// connection instead of by object id. Connections to the same node that name
            	// different roles or groups stay separate entries, while repeats of one name merge
            	// into a "|"-joined id.
            	if (!checkRouteTaskUsers.contains(routeTaskUser))
                {
            		checkRouteTaskUsers.add(routeTaskUser);
                    routeNodesMap.put(routeTaskUser, m);

                }
                else
                {
                	mjo = (Map) routeNodesMap.get(routeTaskUser);
                	String strRelID  = (String)mjo.get(SELECT_RELATIONSHIP_ID);
                    mjo.put(SELECT_RELATIONSHIP_ID,strRelID + "|" +relID );
                    routeNodesMap.put(routeTaskUser, mjo);
                }

            }

        }

        // The result is built from HashMap values, so its order follows neither the expand order
        // nor the route sequence.
        for (Iterator j = routeNodesMap.values().iterator(); j.hasNext();)
        {
        	routeTemplateMemberList.add((Map) j.next());

        }



        return routeTemplateMemberList;

    }

    /**
	 * Method to edit the route template
	 *
	 * @param context the eMatrix context object
	 * @param gpaMap a Map
	 * @return void
	 * @throws Exception if the operation fails
	 */
	public void editRouteTemplate(Context context,Map gpaMap) throws Exception {
		// isCtxPersonRouteOwner is set below only when gpaMap carries a non-empty ownerId, that is
		// when a new owner was chosen.
		boolean isCtxPersonRouteOwner = false;
		boolean isRepresentativeOfCtoPerson = false;
		boolean isCtxPersonInTheSameCompany = false;
		boolean isProjectLead = false;
		boolean isRevision = false;

		String TEMPLATE_REL_SELECT = "to[" + RELATIONSHIP_ROUTE_TEMPLATES + "]";
		String OWNING_ORGANIZATION_REL_SELECT = "to[" + RELATIONSHIP_OWNING_ORGANIZATION + "]";
		String OWNER_SELECT = "owner";

		com.calnera.apps.common.Workspace targetTemplateWorkspace = null;
		Company company = null;
		Person routeOwner = null;
		Person ctxPerson = null;
		String routeOwnerId = null;
		String routeOwnerName = null;
		String ctxCompanyName = null;
		String ctxCompanyId = null;
		String assignedWorkspaceName = null;
		String assignedWorkspaceID = null;
		String relOrgID = null;
		StringList objsel = new StringList();

		String relRouteTemplateID = null;
		String routeOwnerInRouteTemplate = null;
		String RouteTemplateDesc = null;

		String scope,description,organizationId = null;

		String myPersonId = null;

		// gpaMap keys read: ownerName, ownerId, availability (the requested scope User, Workspace
		// or Enterprise), workspaceName, workspaceId, description and organizationId; any other
		// availability value leaves the template unchanged.
		routeOwnerName = (String) gpaMap.get("ownerName");
		routeOwnerId = (String) gpaMap.get("ownerId");
		scope = (String) gpaMap.get("availability");
		assignedWorkspaceName = (String) gpaMap.get("workspaceName");
		assignedWorkspaceID = (String) gpaMap.get("workspaceId");
		description =(String) gpaMap.get("description");
		organizationId =(String) gpaMap.get("organizationId");

		// The organization is used only for Enterprise scope, where it is connected as Owning
		// Organization; a null, empty or "null" id means none.
		if( null != organizationId && !"null".equals(organizationId) && !"".equals(organizationId) ) {
			company = new Company(organizationId); // retrive the company with the passed id.
		}

		// One getInfo call fetches the description, the current Route Templates and Owning
		// Organization connections and the owner.
		objsel.add(DomainConstants.SELECT_DESCRIPTION);
		objsel.add(TEMPLATE_REL_SELECT+".from.id");
		objsel.add(TEMPLATE_REL_SELECT + ".id");
		objsel.add(OWNING_ORGANIZATION_REL_SELECT + ".from.id");
		objsel.add(OWNING_ORGANIZATION_REL_SELECT + ".id");
		objsel.add(OWNER_SELECT);

		Map routeInfoMap = this.getInfo(context,objsel);
		routeOwnerInRouteTemplate = (String)routeInfoMap.get(OWNER_SELECT);
		RouteTemplateDesc = (String)routeInfoMap.get(DomainConstants.SELECT_DESCRIPTION);

		relRouteTemplateID = (String)routeInfoMap.get(TEMPLATE_REL_SELECT + ".id");
		
		relOrgID = (String)routeInfoMap.get(OWNING_ORGANIZATION_REL_SELECT + ".id");
		//get the current scope object
		DomainObject doProgram = getScope(context);
		// The current scope object decides which branch below runs. A Person scope is matched by
		// type directly, while other scopes use the kindof value of their type, read through MQL
		// and compared with the Project Management and Organization types below.
		String doType = doProgram.getType(context);
		String sMyType;
		if(TYPE_PERSON.equals(doType))
		{
			sMyType = "";
		}
		else
		{
			String sMyID = doProgram.getId(context);
			sMyType = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[]{sMyID, "type.kindof", "|"});
		}

		ctxPerson = Person.getPerson(context);
		myPersonId = ctxPerson.getName(context) ;

		// The context user's company supplies the name compared with a new owner's company and the
		// id used for the representative checks.
		Company ctxMyCompany = ctxPerson.getCompany(context);
		ctxCompanyName =  ctxMyCompany.getName(context);
		ctxCompanyId = ctxPerson.getCompanyId(context);

		// A missing availability becomes an empty string, which matches no branch below, so
		// nothing is changed.
		if (scope == null) {
			scope = "";
		}
 		if (routeOwnerId != null && !"".equals(routeOwnerId)) {
			routeOwner = new Person(routeOwnerId);
			isCtxPersonRouteOwner = true;
			// A new owner's company is compared by name only for User scope; for the other scopes
			// isCtxPersonInTheSameCompany stays false and is not consulted.
			if(null != scope && scope.equals("User")){
				String routeOwnerName3 = routeOwner.getName(context); 
				String routeOwnerCompany = routeOwner.getCompany(context).getName(context);
				if(routeOwnerCompany.equals(ctxCompanyName )){
					isCtxPersonInTheSameCompany = true;
				}
			}
		}

		// Current scope is a Person, which is User scope; sMyType was left empty for this case.
		if (doType != null && doType.equals(TYPE_PERSON)) {
			// Moving to a workspace: a new owner must be a project lead of the target workspace
			// and becomes owner only then, while with no new owner the move goes ahead. The
			// description is written only when it differs from the stored one, then the
			// connection's from side is switched to the workspace.
			if (scope.equals("Workspace")) {
				targetTemplateWorkspace = new com.calnera.apps.common.Workspace(assignedWorkspaceID);
				if (isCtxPersonRouteOwner) {
					isProjectLead = targetTemplateWorkspace.isProjectLead(context,routeOwner);
					if (isProjectLead) {
						this.setOwner(context,routeOwner.getName(context));
					}
				} else {
					isProjectLead = true;
				}
				if (isProjectLead) {
					if (description != null && !description.equals(RouteTemplateDesc)){
						this.setDescription(context,description);
					}
					DomainRelationship.modifyFrom(context,relRouteTemplateID,targetTemplateWorkspace);
				}
			}
			else if (scope.equals("Enterprise")) {
				// Moving to Enterprise: a new owner must be a representative for the context
				// user's company; with no new owner the move goes ahead.
				if (isCtxPersonRouteOwner) {
					isRepresentativeOfCtoPerson = routeOwner.isRepresentativeFor(context,ctxCompanyId);
					if (isRepresentativeOfCtoPerson) {
						this.setOwner(context,routeOwner.getName(context));
					}
				} else {
					isRepresentativeOfCtoPerson = true;
				}
				if (isRepresentativeOfCtoPerson) {
					if (description != null && !description.equals(RouteTemplateDesc)){
						this.setDescription(context,description);
					}
					
					// The company reassignment runs between pushContext and popContext, so it is
					// done under the pushed context rather than as the context user.
					ContextUtil.pushContext(context);
					
					DomainRelationship.modifyFrom(context,relRouteTemplateID,ctxMyCompany);
					
					ContextUtil.popContext(context);
					
					// The chosen Business Unit or Department, if any, is connected with Owning
					// Organization; an existing Owning Organization link is not removed here.
					if (company != null) {
						connectFrom(context,RELATIONSHIP_OWNING_ORGANIZATION,company);
					}
				}
			}
			else if (scope.equals("User")) {
				// Moving to User: with a new owner from the same company, the from side moves to
				// that person and ownership follows. A new owner from another company changes
				// nothing, and with no new owner only the description is updated.
				if (isCtxPersonRouteOwner) {
					if (isCtxPersonInTheSameCompany) {
						if (description != null && !description.equals(RouteTemplateDesc)){
							this.setDescription(context,description);
						}
						DomainRelationship.modifyFrom(context,relRouteTemplateID,routeOwner);
						this.setOwner(context,routeOwner.getName(context));
					}
				} else {
					if (description != null && !description.equals(RouteTemplateDesc)){
						this.setDescription(context,description);
					}
				}
			}
		} else if (sMyType != null && sMyType.equals(DomainObject.TYPE_PROJECT_MANAGEMENT)) {
			// Current scope is a Project Management object. Unlike the Person branch, with no new
			// owner the template is moved to the context user's Person.
			if (scope.equals("User")) {
				if (isCtxPersonRouteOwner) {
					if (isCtxPersonInTheSameCompany) {
						if (description != null && !description.equals(RouteTemplateDesc)){
							this.setDescription(context,description);
						}
						DomainRelationship.modifyFrom(context,relRouteTemplateID,routeOwner);
						this.setOwner(context,routeOwner.getName(context));
					}
				} else {
					if (description != null && !description.equals(RouteTemplateDesc)){
						this.setDescription(context,description);
					}
					DomainRelationship.modifyFrom(context,relRouteTemplateID,ctxPerson);
				}
			} else if (scope.equals("Workspace")) {
 		 		  // isRevision marks a move to a different workspace. It decides below whether the
 		 		  // connection is switched and whether a non-lead may still edit the description.
 		 		  isRevision = true;

				// The current scope object is opened only to read its id for the comparison below,
				// then closed.
				doProgram.open(context);
				String activeObjectId = doProgram.getObjectId();
				doProgram.close(context);

				// already in the selected workspace, no need to move the template
				if(activeObjectId.equals(assignedWorkspaceID))
					isRevision = false;

		 		targetTemplateWorkspace = new com.calnera.apps.common.Workspace(assignedWorkspaceID);
			 if (isCtxPersonRouteOwner) {
					isProjectLead = targetTemplateWorkspace.isProjectLead(context,routeOwner);
					if (isProjectLead) {
						this.setOwner(context, routeOwner.getName(context));
					}
				} else {
					// With no new owner, only the template's current owner may proceed as if
					// project lead.
					if(isRouteTemplateOwner(context,ctxPerson)){
						isProjectLead = true;
					}
				}
				if (isProjectLead) {
					if (description != null && !description.equals(RouteTemplateDesc)){
						this.setDescription(context,description);
					}
					if(isRevision){
						DomainRelationship.modifyFrom(context,relRouteTemplateID,targetTemplateWorkspace);
					}
				}
				else{
					// When the editor is not treated as lead, the description may still change,
					// but only if the workspace stays the same and no new owner was given.
					if(!isRevision && !isCtxPersonRouteOwner){
						if (description != null && !description.equals(RouteTemplateDesc)){
							this.setDescription(context,description);
						}
					}
				}

			} else if (scope.equals("Enterprise")) {
				// Same Enterprise handling as for a Person scope: a representative check for a new
				// owner, the company switch in a pushed context, then the optional Owning
				// Organization link.
				if (isCtxPersonRouteOwner) {
					isRepresentativeOfCtoPerson = routeOwner.isRepresentativeFor(context,ctxCompanyId);
					if (isRepresentativeOfCtoPerson) {
						this.setOwner(context,routeOwner.getName(context));
					}
				} else {
					isRepresentativeOfCtoPerson = true;
				}
				if (isRepresentativeOfCtoPerson) {
					if (description != null && !description.equals(RouteTemplateDesc)){
						this.setDescription(context,description);
					}
					ContextUtil.pushContext(context);
					DomainRelationship.modifyFrom(context,relRouteTemplateID,ctxMyCompany);
					ContextUtil.popContext(context);
					if (company != null) {
						connectFrom(context,RELATIONSHIP_OWNING_ORGANIZATION,company);
					}
				}

			}
		} else if (sMyType != null
				&& sMyType.equals(TYPE_ORGANIZATION)) {

			// Current scope is an Organization; here a move disconnects and reconnects the Route
			// Templates connection instead of modifying its from side, and any Owning Organization
			// link is dropped.
			if (scope.equals("User")) {
				if (isCtxPersonRouteOwner) {
					if (isCtxPersonInTheSameCompany) {
						if (description != null && !description.equals(RouteTemplateDesc)){
							this.setDescription(context,description);
						}
						DomainRelationship.modifyFrom(context,relRouteTemplateID,routeOwner);
						this.setOwner(context,routeOwner.getName(context));
						// if attached with another organization, disconnection OwningOrganization relationship.
						if(null != relOrgID && !"".equals(relOrgID)){
							DomainRelationship.disconnect(context,relOrgID);
						}
					}
				} else {
					//delete a relationship TYPE_ROUTE_TEMPLATES.
					DomainRelationship.disconnect(context,relRouteTemplateID);
					// if attached with another organization, disconnection OwningOrganization relationship.
					if(null != relOrgID && !"".equals(relOrgID)){
						DomainRelationship.disconnect(context,relOrgID);
					}
					//create a new relationship between Person and route template.
					DomainRelationship.connect(context,ctxPerson,DomainObject.RELATIONSHIP_ROUTE_TEMPLATES,this);
				}
				// This check runs after both the new-owner and the no-owner paths, so the
				// description is updated even when a new owner from another company changes
				// nothing else.
				if (description != null && !description.equals(RouteTemplateDesc)){
					this.setDescription(context,description);
				}
			} else if (scope.equals("Workspace")) {
				//get a Controlling project
				targetTemplateWorkspace = new com.calnera.apps.common.Workspace(assignedWorkspaceID);
				// Workspace move from an Organization: with no new owner the move always proceeds.
				if (isCtxPersonRouteOwner) {
					isProjectLead = targetTemplateWorkspace.isProjectLead(context,routeOwner);
					if (isProjectLead) {
						this.setOwner(context, routeOwner.getName(context));
					}
				} else {
					isProjectLead = true;
				}

				if (isProjectLead) {
					if (description != null && !description.equals(RouteTemplateDesc)){
						this.setDescription(context,description);
					}
					//delete a relatinoship TYPE_ROUTE_TEMPLATES.
					DomainRelationship.disconnect(context,relRouteTemplateID);
					//create a new relationship between Controlling project and route template
					DomainRelationship.connect(context,targetTemplateWorkspace,DomainObject.RELATIONSHIP_ROUTE_TEMPLATES,this);
					// if attached with another organization, disconnection OwningOrganization relationship.
					if(null != relOrgID && !"".equals(relOrgID)) {
						DomainRelationship.disconnect(context,relOrgID);
					}

				}
			} else if (scope.equals("Enterprise")) {
				// Enterprise from an Organization: the description changes only when no owner is
				// given or when a new owner is a representative, but the company reassignment
				// below runs in every case.
				if (isCtxPersonRouteOwner) {
					isRepresentativeOfCtoPerson = routeOwner.isRepresentativeFor(context,ctxCompanyId);
					if (isRepresentativeOfCtoPerson) {
						this.setOwner(context, routeOwner.getName(context));
						if (description != null && !description.equals(RouteTemplateDesc)){
							this.setDescription(context,description);
						}
					}
				}
				else {
					if (description != null && !description.equals(RouteTemplateDesc)){
						this.setDescription(context,description);
					}
				}
				ContextUtil.pushContext(context);
				DomainRelationship.modifyFrom(context,relRouteTemplateID,ctxMyCompany);
				ContextUtil.popContext(context);
			}
		}

	}


	/**
	 * Method to get the scope for a RouteTemplate
	 *
	 * @param context the eMatrix context object
	 *
	 * @returns  scope an DomainObject.
	 * @throws Exception if the operation fails.
     */
    public DomainObject getScope(Context context) throws Exception
    {
    	// Returns the from-side object of the Route Templates connection; when there is none, an
    	// empty DomainObject without an id is returned rather than null.
    	DomainObject scope = null;
		String scopeId = (String) this.getInfo(context, "to["
				+ DomainObject.RELATIONSHIP_ROUTE_TEMPLATES + "].from.id");

		if(null != scopeId) {
			scope = new DomainObject(scopeId);
		} else {
			scope = new DomainObject();
		}
		return scope;
	}

    /**
     * This method checks to see if ctxPerson is the RouteTemplate owner
     *
     * @param context the eMatrix context object
     * @param ctxPerson a context person
     * @returns boolean
     * @throws A FrameworkException if the operation fails.
     */
   public boolean isRouteTemplateOwner(Context context, Person ctxPerson) throws FrameworkException
   {
	   // Compares the template's owner, a person name, with the person's name exactly and
	   // case-sensitively.
	   String owner = (String) this.getInfo(context, "owner");
	   String name = (String) ctxPerson.getInfo(context, SELECT_NAME);
	   if (name.equals(owner)) {
		   return true;
	   } else {
		   return false;
	   }
   }

   /**
    * Method to find all related Scopes.
    *
    * @param context the eMatrix <code>Context</code> object
    * @returns  availableScopes StringList the available scopes for route template.
    * @throws Exception if the operation fails.
    */

   public StringList possibleScopes(Context context) throws  Exception
   {
		boolean isDeptLead = false;

		// Builds the scopes the context user may move the template to, based on the current scope
		// type, template ownership and whether the user is a representative for their company; any
		// other scope type yields an empty list.
		StringList availableScopes = new StringList();
		com.calnera.apps.common.Person ctxPerson = null;
		String ctxCompanyId = null;
		String ctxCompanyName = null;

		ctxPerson = com.calnera.apps.common.Person.getPerson(context);
		// Ownership is decided by name through isRouteTemplateOwner.
		boolean isRouteOwner = isRouteTemplateOwner(context,ctxPerson);

		final String SCOPE_TYPE = getScope(context).getType(context);

		Company ctxMyCompany = ctxPerson.getCompany(context);
		ctxCompanyName =  ctxMyCompany.getName(context);
		ctxCompanyId = ctxPerson.getCompanyId(context);

		// From User scope, User is always offered; Enterprise needs both ownership and being a
		// representative, and Workspace needs ownership and at least one workspace the user leads.
		if(null != SCOPE_TYPE && SCOPE_TYPE.equals(TYPE_PERSON))
		{
		  	 isDeptLead = ctxPerson.isRepresentativeFor(context,ctxCompanyId);
	 		 availableScopes.add("User") ;
			 if(isDeptLead && isRouteOwner) {
				availableScopes.add("Enterprise") ;
			 }
				 if(isRouteOwner) {
					 MapList workspaceAssignedToLead = com.calnera.apps.common.Workspace.getWorkspacesForLead(context,ctxPerson);
					 boolean workspaceExistInWhichLeadPayPal = false;
					// A null or empty list of led workspaces means no Workspace option.
					if (null != workspaceAssignedToLead && workspaceAssignedToLead.size()>0){
						workspaceExistInWhichLeadPayPal = true;
					 }
					if(workspaceExistInWhichLeadPayPal){
					  	 availableScopes.add("Workspace") ;
					 }

				}

		 }
		 else if(null != SCOPE_TYPE && SCOPE_TYPE.equals(TYPE_PROJECT))
		 {
		  	  // From a Project scope, Workspace is always offered, User to the owner and
		  	  // Enterprise to a representative; for an owner the list can hold Workspace twice.
		  	  availableScopes.add("Workspace") ;
			  if(isRouteOwner) {
					availableScopes.add("User") ;
			   }
				isDeptLead = ctxPerson.isRepresentativeFor(context,ctxCompanyId);

				if(isDeptLead) {
					availableScopes.add("Enterprise") ;
			   }
			   if(isRouteOwner) {
			   		availableScopes.add("Workspace") ;
			   }
		 } else if ( null != SCOPE_TYPE && (SCOPE_TYPE.equals(TYPE_ORGANIZATION)||SCOPE_TYPE.equals(TYPE_COMPANY)) )	{

				 // From an Organization or Company scope, Enterprise is always offered; User, and
				 // Workspace when the owner leads any workspace, are offered only to the owner.
				 availableScopes.add("Enterprise") ;
				 if(isRouteOwner) {
					availableScopes.add("User") ;
				 	MapList workspaceAssignedToLead = com.calnera.apps.common.Workspace.getWorkspacesForLead(context,ctxPerson);

					boolean workspaceExistInWhichLeadPayPal = false;
					if (null != workspaceAssignedToLead && workspaceAssignedToLead.size()>0){
						workspaceExistInWhichLeadPayPal = true;
					}

					if(workspaceExistInWhichLeadPayPal){
						availableScopes.add("Workspace") ;
					}
				 }
		 }
	  return availableScopes;

   }

   /**
    * Method to create the RouteTemplate
    *
    * @param context The eMatrix context object
    * @param routeTemplateName a Route Template Name
    * @param scope a String
    * @param routeObjId an owning organization object Id
    * @return void
    * @throws Exception if the operation fails
    */
   public void create(Context context,String routeTemplateName ,String scope ,String routeObjId) throws Exception
   {
	   // The template is connected from the context user's Person for "User" scope and from that
	   // user's company for any other value, null included.
	   DomainObject owner = new DomainObject();
	   Person person = Person.getPerson(context);
	   String ctxMyCompanyId = person.getCompanyId(context);

	   if("User".equals(scope))
	   {
		   owner = person;
	   }
	   else
	   {
		   owner.setId(ctxMyCompanyId);
	   }
	   try
	   {
		   // Creates the template with the given name under the Route Template policy, connects it
		   // from the owner with Route Templates and sets this instance's id to it.
		   createAndConnect(context,TYPE_ROUTE_TEMPLATE,routeTemplateName ,null,POLICY_ROUTE_TEMPLATE , null ,RELATIONSHIP_ROUTE_TEMPLATES ,owner ,true);

	   } catch (Exception e) {
		   // A failure is reported as the localized CannotCreate message followed by the cause's
		   // text.
		   String errorMessage = EnoviaResourceBundle.getProperty(context,
				   "emxComponentsStringResource",
				   context.getLocale(),
				   "emxComponents.RouteTemplate.CannotCreate");
		   errorMessage += e.toString() ;
		   throw new FrameworkException(errorMessage);
	   }
	   // routeObjId must not be null, since it is trimmed; a blank value skips this step. The id
	   // is read as an organization, and only a Business Unit or Department is linked with Owning
	   // Organization.
	   if( routeObjId.trim().length() > 0 ) {
		  owner.setId(routeObjId);
		  String objT = owner.getInfo(context, SELECT_TYPE);
		if (objT.equals(TYPE_BUSINESS_UNIT)
				|| objT.equals(Organization.TYPE_DEPARTMENT)) {
				connect(context,RELATIONSHIP_OWNING_ORGANIZATION, owner, true);
		  }
	   }
   }
   /**
 	 * Remove members from route template
 	 *
 	 * @param context the eMatrix <code>Context</code> object
 	 * @param routeNodeIds the routeNode ids
 	 * @return a void
 	 * @exception FrameworkException
    */

    public void removeMembers(Context context, String[] routeNodeIds)
    throws  FrameworkException
    {
         // A null array removes nothing. Ids joined with "|" come from getRouteTemplateMembers,
         // and for those every removable connection id is disconnected.
         if(routeNodeIds != null) {
    	     for (int i = 0; i  < routeNodeIds.length; i++) {
    	    	 String routeNodeId= routeNodeIds[i];
    	            // Example: "r1|r2" is split into r1 and r2, and each is checked and
    	            // disconnected on its own, so an owner-task connection among them stays while
    	            // the other goes.
    	            if(routeNodeId.indexOf("|")> -1) {
    	            	StringTokenizer strTokenNodeId= new StringTokenizer(routeNodeId,"|");
    	            	while( strTokenNodeId.hasMoreTokens() ) {
    	            		String connetionRelId = strTokenNodeId.nextToken();
    	            		if(isRemoveMemberOperationAllowed(context,connetionRelId))
        	                {
    	            		   DomainRelationship.disconnect(context, connetionRelId);
        	                }
    	            	}
    	             } else {
    	            	 if(isRemoveMemberOperationAllowed(context,routeNodeId))
    	                 {
    	            		 DomainRelationship.disconnect(context, routeNodeId);
    	                 }
    	              }
    	        }
         }
    }

    /**
     * Checks whether the route node connection may be removed, i.e. it is not a route owner task.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param routeId the route node connection id
     * @return false if the connection is a route owner task, true otherwise
     * @throws FrameworkException if the operation fails
     */
    private boolean isRemoveMemberOperationAllowed(Context context,String routeId)
    throws FrameworkException {
	     // The Route Owner Task attribute name is resolved on each call; only the exact value
	     // "TRUE" blocks removal, so a missing or different value allows it.
	     String attRouteOwnerTask =PropertyUtil.getSchemaProperty(context,"attribute_RouteOwnerTask") ;
	     StringList  slRelSelect = new StringList(2);
	     slRelSelect.add("attribute["+attRouteOwnerTask+"]");
	     MapList mlResult = DomainRelationship.getInfo(context, new String[]{routeId}, slRelSelect);
	     // The single id passed in gives a one-entry result, read at index 0.
	     Map map = (Map)mlResult.get(0);

	     String routeOwnerTask = (String)map.get("attribute["+attRouteOwnerTask+"]");

	       if("TRUE".equals(routeOwnerTask))
	           return false;
	       else
	    	   return true;
    }

    /**
     * Remove members from route template
     *
     * @param context the eMatrix <code>Context</code> object
     * @param routeNodeIds the member ids
     * @return a void
     * @exception FrameworkException
    */

    public void removeRouteTemplateMembers(Context context, String[] routeNodeIds)
    throws  FrameworkException
    {
         // Unlike removeMembers, routeNodeIds here are member object ids rather than connection
         // ids, and no owner-task check is made.
         StringList busSel = new StringList(1);
         // id[connection] selects the id of the Route Node connection that reached each object.
         String connectionId="id[connection]";
         busSel.add(connectionId);
         busSel.add(SELECT_ID);

         // routeNodeIds must not be null, since Arrays.asList rejects a null array; an empty array
         // selects every Person and Route Task User member.
         List requestedIds = Arrays.asList(routeNodeIds);
         MapList relRouteAssigneeList = getRelatedObjects(context,
                 RELATIONSHIP_ROUTE_NODE,
                 TYPE_PERSON + "," + TYPE_ROUTE_TASK_USER,
                 false,
                 true,
                 1,
                 null,
                 busSel,
                 null,
                 null,
                 null,
                 null,
                 null);
		 Map map = null;
		 String strRelId = null;
		 for(int i=0;i<relRouteAssigneeList.size();i++){
			 map=(Map) relRouteAssigneeList.get(i);
			 // Every connection to a requested object is removed, so a member connected several
			 // times loses all of its connections.
			 if(!requestedIds.isEmpty() && !requestedIds.contains(map.get(SELECT_ID))) {
				 continue;
			 }
			 strRelId = (String) map.get(connectionId);
			 DomainRelationship.disconnect(context, strRelId);
		 
		 }
    }

   /**
 	 * set a scope for a RouteTemplate
 	 *
 	 * @param context the eMatrix <code>Context</code> object
 	 * @param scope a String
 	 * @param objId a scope object id
 	 * @return void
 	 * @exception FrameworkException
    */

    public void setScope(Context context, String scope, String objId)
    throws  FrameworkException {

        try {

	        // Reads the current scope type, the owning organization id and the ids of both
	        // connections in one call.
	        StringList selects = new StringList(4);
	        selects.add(SELECT_ROUTE_TEMPLATES_TYPE);  // type of the current scope object
			selects.add(SELECT_OWNING_ORGANIZATION_ID);  // OwningOrganization.id
			selects.add(SELECT_ROUTE_TEMPLATES_RELATIONSHIP_ID);
			selects.add(SELECT_OWNING_ORGANIZATION_RELATIONSHIP_ID);

		    Map objectInfo = getInfo(context, selects);

		    String oldScope 		= (String)objectInfo.get(SELECT_ROUTE_TEMPLATES_TYPE);
			String oldScopeRelID 	= (String)objectInfo.get(SELECT_ROUTE_TEMPLATES_RELATIONSHIP_ID);
			String oldOrgRelID 		= (String)objectInfo.get(SELECT_OWNING_ORGANIZATION_RELATIONSHIP_ID);
			String oldOrgId			= (String)objectInfo.get(SELECT_OWNING_ORGANIZATION_ID);

			Company myCompany = Person.getPerson(context).getCompany(context);

			String TypeOfOwner="";
			DomainObject dmOwner = null;

		    // objId is optional; its type is read only to decide on the Owning Organization link
		    // for Enterprise scope.
		    if( null!= objId && ! "".equals(objId) ) {
				dmOwner = new DomainObject(objId);
				TypeOfOwner = dmOwner.getInfo(context, SELECT_TYPE);
		    }

			// Only "User" and "Enterprise" are acted on, and any other value changes nothing; a
			// null scope ends in a FrameworkException through the catch below.
			if(scope.equals("User"))
			{
				// The old scope and organization links are removed before the new scope is
				// connected, so the new scope replaces the old one.
				if(oldScopeRelID != null)
				DomainRelationship.disconnect(context, oldScopeRelID);
				if(oldOrgRelID != null)
				DomainRelationship.disconnect(context, oldOrgRelID);

				// User scope links the template to the Person named as its owner, not to the
				// context user.
				DomainRelationship.connect(context, Person.getPerson(context, (String)this.getInfo(context, "owner")), new RelationshipType(RELATIONSHIP_ROUTE_TEMPLATES), this);

			}
			else if(scope.equals("Enterprise"))
			{
				if(oldScopeRelID != null)
				DomainRelationship.disconnect(context, oldScopeRelID);
				if(oldOrgRelID != null)
				DomainRelationship.disconnect(context, oldOrgRelID);

				// Enterprise scope always uses the context user's company; objId only adds an
				// Owning Organization link when it is a Business Unit or Department.
				DomainRelationship.connect(context, myCompany, new RelationshipType(RELATIONSHIP_ROUTE_TEMPLATES), this);

			    if(TYPE_BUSINESS_UNIT.equals(TypeOfOwner) || Organization.TYPE_DEPARTMENT.equals(TypeOfOwner)) {
						DomainRelationship.connect(context, dmOwner, new RelationshipType(RELATIONSHIP_OWNING_ORGANIZATION), this);

			    }

			}

        } catch(Exception e) {
            // Only the cause's message is kept when wrapping.
            throw new FrameworkException(e.getMessage());
        }

    }
    
    /**
     * Revise the Route template
     *
     * @param context The eMatrix context object
     * @return String a RouteTemplate object Id
     * @throws FrameworkException if the operation fails
     */
   public String revise(Context context) throws FrameworkException
   {
		// newInstance gives a RouteTemplate that is pointed at the revision once createRevision
		// returns; this instance still refers to the object being revised.
		RouteTemplate routeTemplate = (RouteTemplate)DomainObject.newInstance(context, TYPE_ROUTE_TEMPLATE);

		try {
			ContextUtil.startTransaction(context,true);
			Map revision = createRevision(context);
			String newObjId =  (String)revision.get("id");
			routeTemplate.setId(newObjId);
			StringList business = new StringList(2);
			business.add(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
			business.add(SELECT_OWNING_ORGANIZATION_ID);

			// The scope and owning organization are read from this instance and reconnected to the
			// new revision.
			Map objectInfo = getInfo(context,business);
			String scopeID			=  (String) objectInfo.get(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
			String psOwnOrgID 		=  (String) objectInfo.get(SELECT_OWNING_ORGANIZATION_ID);
			DomainObject	dmScope = new DomainObject(scopeID);

			// The scope object is connected to the revision with Route Templates; dmScope is then
			// reused for the owning organization by resetting its id, which leaves the scope link
			// already made in place.
			dmScope.connect(context, new RelationshipType(RELATIONSHIP_ROUTE_TEMPLATES), true, routeTemplate);
  
			// With no owning organization, only the scope link is copied.
			if(null!= psOwnOrgID) {
				dmScope.setId(psOwnOrgID);
				dmScope.connect(context, new RelationshipType(RELATIONSHIP_OWNING_ORGANIZATION), true, routeTemplate);
			}
			StringList relSelects = new StringList(2);
			relSelects.add("to.id");
			relSelects.add("id");

			String strRouteNodeId = null;
			// Members reached through Route Node to Person, Route Task User or Group Proxy objects
			// are copied to the revision; members of other types are not.
			String groupProxy = PropertyUtil.getSchemaProperty(context,"type_GroupProxy");
			MapList relMembersList = getRelatedObjects(context,
					RELATIONSHIP_ROUTE_NODE,
					TYPE_PERSON + "," + TYPE_ROUTE_TASK_USER +","+groupProxy,
					null,
					relSelects,
					false,
					true,
					(short) 1,
					null, null);
			Map relMap = null;
			String relationshipId = null;
			String physicalid     = null;
			String objectId			 = null;
			 {
				for (Iterator i = relMembersList.iterator(); i.hasNext(); ) {
					relMap = (Map) i.next();
					relationshipId = (String) relMap.get("id");
					objectId = (String) relMap.get("to.id");
					// Each old connection's attributes are read before the new connection is made,
					// so they can be written onto it unchanged except for Route Node ID.
					HashMap oldAttrs = (HashMap)new DomainRelationship(relationshipId).getAttributeMap(context);



					DomainRelationship connected = DomainRelationship.connect(context, routeTemplate,RELATIONSHIP_ROUTE_NODE, new DomainObject(objectId));

					// The new connection's getName value is passed to print connection to read its
					// physicalid, which becomes the Route Node ID attribute of the copied
					// connection.
					strRouteNodeId = connected.getName();
					physicalid = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[]{strRouteNodeId, "physicalid"});
					oldAttrs.put(ATTRIBUTE_ROUTE_NODE_ID, physicalid);
					connected.setAttributeValues(context,oldAttrs);

				}
			}

			ContextUtil.commitTransaction(context);

		} catch(Exception e) {
			ContextUtil.abortTransaction(context);
            throw new FrameworkException(e.getMessage());
		}
		// Returns the revision's id; on failure the transaction is aborted and a
		// FrameworkException with the cause's message is thrown instead.
		return routeTemplate.getId(context);
   }
   /**
 	 * get all the RouteTemplate Tasks.
 	 *
 	 * @param context the eMatrix <code>Context</code> object
 	 * @param busselects StringList
 	 * @param relSelects StringList
 	 * @param relatedWhereClause String
 	 * @param getTo boolean
 	 * @return MapList
 	 * @throws FrameworkException if the operation fails
    */
    public MapList getRouteTemplateTasks(Context context, StringList busSelects,StringList relSelects,String relatedWhereClause, boolean getTo) throws FrameworkException
    {
    	 // Expands one level over Route Task connections to Inbox Task objects with the caller's
    	 // selects and where clause; getTo is passed through to expandSelect.
    	 MapList relatedTasksMapList =  expandSelect(context, RELATIONSHIP_ROUTE_TASK, TYPE_INBOX_TASK,
                busSelects, relSelects,
                true, false, (short)1,
                relatedWhereClause, null, null, getTo);

    	 return relatedTasksMapList;
     }

    /**
     * Create a revison of this RouteTemplate
     *
     * @param context the Matrix context
     * @param selectedRelId a RouteTemplate object relId
     * @param valuesHash a HashMap
     * @return Map
     * @throws FrameworkException if the operation fails
     */
    public Map revise(Context context,String selectedRelId,HashMap valuesHash)throws FrameworkException{
    	 // Works like the single-argument revise but copies only Person and Route Task User
    	 // members and lets one connection be changed on the way.
    	 RouteTemplate routeTemplate = (RouteTemplate)DomainObject.newInstance(context, TYPE_ROUTE_TEMPLATE);
    	 Map relMap2 = new HashMap();
    	try {
    		ContextUtil.startTransaction(context,true);
    		Map revision = createRevision(context);
    		String newObjId =  (String)revision.get("id");
    		routeTemplate.setId(newObjId);
    		StringList business = new StringList(2);
    		business.add(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
    		business.add(SELECT_OWNING_ORGANIZATION_ID);

    		Map objectInfo = getInfo(context,business);
    		String scopeID			=  (String) objectInfo.get(SELECT_ROUTE_TEMPLATES_OBJECT_ID);
    		String psOwnOrgID 		=  (String) objectInfo.get(SELECT_OWNING_ORGANIZATION_ID);
    		DomainObject	dmScope = new DomainObject(scopeID);

    		dmScope.connect(context, new RelationshipType(RELATIONSHIP_ROUTE_TEMPLATES), true, routeTemplate);

    		if(null!= psOwnOrgID) {
    			dmScope.setId(psOwnOrgID);
    			dmScope.connect(context, new RelationshipType(RELATIONSHIP_OWNING_ORGANIZATION), true, routeTemplate);
    		}
    		StringList relSelects = new StringList(2);
    		relSelects.add("to.id");
			relSelects.add("id");
			relSelects.add(SELECT_ATTRIBUTE_ROUTE_NODE_ID);

		    String strRouteNodeId = null;

		    MapList relMembersList = getRelatedObjects(context,
					RELATIONSHIP_ROUTE_NODE,
					TYPE_PERSON + "," + TYPE_ROUTE_TASK_USER,
					null,
					relSelects,
					false,
					true,
					(short) 1,
					null, null);
			Map relMap = null;

			String relationshipId = null;
			String objectId	 = null;
			String routeNodeID = null;
			 {
				for (Iterator i = relMembersList.iterator(); i.hasNext(); ) {
					relMap = (Map) i.next();
					relationshipId = (String) relMap.get("id");
					objectId = (String) relMap.get("to.id");
					routeNodeID = (String) relMap.get(SELECT_ATTRIBUTE_ROUTE_NODE_ID);
					HashMap oldAttrs = (HashMap)new DomainRelationship(relationshipId).getAttributeMap(context);
					// Only the connection equal to selectedRelId, which must not be null, is
					// edited: a non-null Assignee replaces its target object, and the five listed
					// attributes are overwritten with valuesHash values, null where a key is
					// missing.
					if(selectedRelId.equals(relationshipId)){
                         String newPersonId = (String)valuesHash.get("Assignee");
                         // The caller's valuesHash loses its Assignee entry.
                         valuesHash.remove("Assignee");
                         if(newPersonId != null){
                        	 objectId = newPersonId;
						 }

						oldAttrs.put(ATTRIBUTE_ROUTE_TASK_USER, valuesHash.get(ATTRIBUTE_ROUTE_TASK_USER));
						oldAttrs.put(ATTRIBUTE_ALLOW_DELEGATION,valuesHash.get(ATTRIBUTE_ALLOW_DELEGATION));
						oldAttrs.put(ATTRIBUTE_ROUTE_ACTION,valuesHash.get(ATTRIBUTE_ROUTE_ACTION));
						oldAttrs.put(ATTRIBUTE_ROUTE_INSTRUCTIONS,valuesHash.get(ATTRIBUTE_ROUTE_INSTRUCTIONS));
						oldAttrs.put(ATTRIBUTE_COMMENTS,valuesHash.get(ATTRIBUTE_COMMENTS));
					}
                    DomainRelationship connected = DomainRelationship.connect(context, routeTemplate,RELATIONSHIP_ROUTE_NODE, new DomainObject(objectId));
					strRouteNodeId = connected.getName();
					// Here Route Node ID is set to the new connection's name, not to its
					// physicalid as in the single-argument revise.
					oldAttrs.put(ATTRIBUTE_ROUTE_NODE_ID, strRouteNodeId);
					connected.setAttributeValues(context,oldAttrs);
					// relMap2 is overwritten on each pass, so the returned map holds the revision
					// id and the last copied connection; with no members it is empty.
					relMap2.put("RelationshipId",strRouteNodeId);
					relMap2.put("ObjectId",routeTemplate.getId());
				}
			}

			ContextUtil.commitTransaction(context);

		} catch(Exception e) {
			System.out.println("exception"+e.getMessage());
			ContextUtil.abortTransaction(context);
            throw new FrameworkException(e.getMessage());
		}
		return relMap2;
   }
    /**
     * Add members to route template
     *
     * @param context the eMatrix <code>Context</code> object
     * @param routeObjectIds the route object ids
     * @return void
     * @exception FrameworkException
    */

   public void AddMembers(Context context, String[] routeObjectIds)
   throws  FrameworkException
   {
       if(routeObjectIds != null) {
       // Each id is connected to this template with Route Node through addToObjects; a failing id
       // is skipped by the empty catch and the rest are still processed, and a null array does
       // nothing.
       for (int i = 0; i  < routeObjectIds.length; i++) {
      try {
		DomainObject obj = new DomainObject(routeObjectIds[i]);
		addToObjects( context,RELATIONSHIP_ROUTE_NODE, obj);
	} catch (Exception e) { }
   }

       }
   }

   /**
	 * add a roles as route members.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param inSymbolicRoleNameList StringList
	 * @return void
	 * @exception FrameworkException
    */
    public void addRoleAsRouteMember(Context context, StringList inSymbolicRoleNameList)
    throws  FrameworkException {

        try {
           if(inSymbolicRoleNameList!=null){
        	DomainRelationship connected;

			// A Route instance is built on this object's own id, so the Route Node connections
			// below start from this object.
			Route route = new Route(getId());
			String symbolicTypeName = "Role";
			String routeId = getId();
			SelectList selects = new SelectList();
			selects.addElement(SELECT_TYPE);
			selects.addElement(SELECT_ID);
			boolean createRouteTaskUser = false;
			DomainObject to = null;
			// Finds existing Route Task User members; the first one found is reused for every
			// role.
			MapList members = getRelatedObjects(context,
			RELATIONSHIP_ROUTE_NODE,
			TYPE_ROUTE_TASK_USER,
			selects,
			null,
			false,
			true,
			(short)1,
			null,
			null);


			Hashtable member = new Hashtable();

			if(members.size() > 0){
			    createRouteTaskUser = true;
				member = (Hashtable)members.get(0);
				String route_task_id = (String)member.get("id");
				to = new DomainObject(route_task_id);
			}
			String symbolicRouteName = "";
		   for(Iterator iter = inSymbolicRoleNameList.iterator() ; iter.hasNext(); ) {
			   symbolicRouteName = (String)iter.next();
			   // Empty names are skipped without creating anything.
			   if("".equals(symbolicRouteName)) continue;
			   // The symbolic name is turned into the admin role name, which is the value stored
			   // in the Route Task User attribute below.
			   String sRoleName = FrameworkUtil.getAliasForAdmin(context,symbolicTypeName,symbolicRouteName,false);

		       // With no existing Route Task User, the first role creates one connected from this
		       // object; createAndConnect also moves this instance's id to the new node, which is
		       // why to is set to this and later roles connect to that node.
		       if(!createRouteTaskUser){
				   createRouteTaskUser = true;
				   connected = createAndConnect(context,TYPE_ROUTE_TASK_USER,RELATIONSHIP_ROUTE_NODE,route,true);
				   to = this;
				 }else{
					 connected = DomainRelationship.connect(context,route,RELATIONSHIP_ROUTE_NODE,to);
				 }
				 connected.setAttributeValue(context,ATTRIBUTE_ROUTE_TASK_USER,sRoleName);
		   }
        }
       } catch(Exception e) {
            // Failures are rethrown with the cause's message only.
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
 	 * add a groups as route members.
 	 *
 	 * @param context the eMatrix <code>Context</code> object
 	 * @param inSymbolicGroupNameList StringList
 	 * @return void
 	 * @exception FrameworkException
    */
    public void addGroupAsRouteMember(Context context, StringList inSymbolicGroupNameList)
    throws  FrameworkException
    {
        try
        {
        	DomainRelationship connected;
           if(inSymbolicGroupNameList!=null){
        	// Same steps as addRoleAsRouteMember, applied to group names; a null list does
        	// nothing.
        	Route route = new Route(getId());
			SelectList selects = new SelectList();
			selects.addElement(SELECT_TYPE);
			selects.addElement(SELECT_ID);
			DomainObject to = null;
			boolean hasTaskUser = false;
			MapList routeNodes = getRelatedObjects(context,
			                    RELATIONSHIP_ROUTE_NODE,
			                    TYPE_ROUTE_TASK_USER,
			                    selects,
			                    null,
			                    false,
			                    true,
			                    (short)1,
			                    null, null);

			Hashtable routeNode = new Hashtable();

            if (routeNodes.size() > 0) {
                hasTaskUser = true;
                routeNode = (Hashtable)routeNodes.get(0);
                to = new DomainObject((String)routeNode.get("id"));
            }
            String symbolicTypeName = "Group";
            String symbolicRouteName = "";
            for(Iterator iter = inSymbolicGroupNameList.iterator();iter.hasNext();){
            	symbolicRouteName = (String)iter.next();
            	if("".equals(symbolicRouteName)) continue;
            	String sGroupName = FrameworkUtil.getAliasForAdmin(context,symbolicTypeName,symbolicRouteName,false);

			    if(!hasTaskUser){
			    	hasTaskUser = true;
			         // Creating the node also moves this instance's id onto it, so after the first
			         // group this object refers to the Route Task User rather than the template.
			         connected = createAndConnect(context,TYPE_ROUTE_TASK_USER, RELATIONSHIP_ROUTE_NODE,route,true);
					 to = this;
			   }else{
				    connected = DomainRelationship.connect(context,route,RELATIONSHIP_ROUTE_NODE,to);
			   }
				   connected.setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER, sGroupName);
            } //end for iterator
           } // if not null
        }
        catch(Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
	 * get all the possible members that can be of a route.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busselects StringList
	 * @param relSelects StringList
	 * @param getTo boolean
	 * @return MapList
	 * @throws FrameworkException if the operation fails
    */
    public  MapList getRouteTemplateMembersForRouteCreate(Context context,
                                 StringList busSelects,
	                             StringList relSelects,
	                             boolean getTo)
    throws FrameworkException {

      // expand to the Members
      MapList relatedObjs =   expandSelect(context, RELATIONSHIP_ROUTE_NODE, "*",
                                 busSelects, relSelects,
                                 false, true, (short)1,
                                 null, null, null, getTo);

       // Returns every Route Node connection as its own entry, without the grouping done by
       // getRouteTemplateMembers and without adding to the caller's select lists.
       return(relatedObjs);
    }

    /**
     * Checks to use RouteTemplate In an Route
     *
     * @param context the eMatrix context object
	 * @return void
	 * @throws FrameworkException if the operation fails
     */

    public void checksToUseRouteTemplateInRoute(Context context)
	throws FrameworkException {
   	 // Reads the name and current state with one MQL call, dumped as "name,state".
   	 String routeTemplateObjId = (String)this.getInfo(context, SELECT_ID);
   	 final String MQL_COMMAND;
   	 MQL_COMMAND = "print bus $1 select $2 $3 dump $4";
   	 String stateDetails = MqlUtil.mqlCommand(context,MQL_COMMAND,true,new String[]{routeTemplateObjId,SELECT_NAME,SELECT_CURRENT,"," });

   	 // After splitting on commas, index 0 is the name and index 1 the current state.
   	 StringList strList = StringUtil.split(stateDetails,",");

		// Any state other than Active rejects the template with a localized message naming it; the
		// inner FrameworkException is caught just below and rethrown with the same message.
		if( !(((String)strList.get(1)).equals(DomainConstants.STATE_ROUTE_TEMPLATE_ACTIVE)) ) {
			try {
				Locale strLocale = MessageUtil.getLocale(context);
				String SELECTED_TEMPLATE_IS_INACTIVE = MessageUtil.getMessage(context, null,"emxComponents.Route.Create.SelectedTemplate.InActive",new String[]{(String)strList.get(0)},null,strLocale,"emxComponentsStringResource");
				throw new FrameworkException(SELECTED_TEMPLATE_IS_INACTIVE);
			}catch (Exception e) {
				throw new FrameworkException(e.getMessage());
			}
	   }
    }

    /**
	 * Renumbers the route sequence of the route members
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @return void
	 * @exception FrameworkException
       */
    public void adjustSequenceNumber(Context context) throws FrameworkException{
    	try{
    		// Connection ids that share a sequence number are joined with "~" under one TreeMap
    		// key.
    		final String TILT = "~";
    		
    		final String SELECT_ROUTE_SEQ = "attribute[" + ATTRIBUTE_ROUTE_SEQUENCE + "]";

    		StringList busSelects = new StringList();
    		StringList relSelects = new StringList();
    		busSelects.addElement(DomainConstants.SELECT_NAME);

    		relSelects.addElement(DomainConstants.SELECT_RELATIONSHIP_ID);
    		relSelects.addElement(SELECT_ROUTE_SEQ);

    		// Only Person and Route Task User members are renumbered.
    		Pattern pattern = new Pattern(DomainConstants.TYPE_PERSON);
    		pattern.addPattern(DomainConstants.TYPE_ROUTE_TASK_USER);

    		MapList routeMemberList = getRelatedObjects(context,
    				RELATIONSHIP_ROUTE_NODE,
    				pattern.getPattern(),
    				busSelects, relSelects,
    				false, true, (short)1, null, null, null, null, null);
    		Iterator i = routeMemberList.iterator();
    		TreeMap sortedMap = new TreeMap();
    		String sInfo = null;
    		Map mObjectData = null;
    		String connId = null;
    		String connectionIdKey = DomainConstants.SELECT_RELATIONSHIP_ID;
    		Integer iSequenceNo = null;
    		// sequenceNumberArr gets one slot per member but only one entry per distinct sequence
    		// number; unused slots stay 0.
    		int[] sequenceNumberArr = new int[routeMemberList.size()];
    		Integer nullSequence = new Integer(0);
    		int Idx = 0;
    		while(i.hasNext())
    		{
    			mObjectData = (Map)i.next();
    			connId = (String)mObjectData.get(connectionIdKey);
    			sInfo = (String)mObjectData.get(SELECT_ROUTE_SEQ);
    			// Blank sequences are collected under key 0; an explicit 0 ends up on the same key
    			// and is handled as blank below.
    			if(sInfo==null || "".equals(sInfo)){
    				if( sortedMap.containsKey(nullSequence) ) {
    					String sNullSeqConnIds = (String)sortedMap.get(nullSequence);
    					sNullSeqConnIds += (TILT+connId);
    					sortedMap.put(nullSequence,sNullSeqConnIds);
    				} else {
    					sortedMap.put(nullSequence,connId);
    				}
    				continue;
    			}
    			// A non-numeric sequence throws NumberFormatException, which ends up wrapped in
    			// FrameworkException.
    			iSequenceNo  = new Integer(sInfo);
    			if(iSequenceNo==null || sortedMap.containsKey(iSequenceNo)==false){
    				// add a connection to the sequence
    				sortedMap.put(iSequenceNo,connId);
    				sequenceNumberArr[Idx] = iSequenceNo.intValue();
    				Idx++;
    			} else if(iSequenceNo!=null && sortedMap.containsKey(iSequenceNo)){
    				String connIds = (String)sortedMap.get(iSequenceNo);
    				connIds +=  TILT + connId;
    				sortedMap.put(iSequenceNo,connIds);
    			}
    		}

    		// sorts starting from 0 till the highest number
    		Arrays.sort(sequenceNumberArr);
    		String sConnIds = null;
    		int Num = 0;
    		// Walking the sorted array, Num counts the distinct nonzero sequences, and each
    		// connection whose number differs from that rank is rewritten. Example: sequences 2, 2
    		// and 5 give the array [0, 2, 5]; both connections at 2 become 1 and the one at 5
    		// becomes 2.
    		for(int j=0;j<sequenceNumberArr.length;j++){
    			iSequenceNo =	null;
    			// unused slots stay 0 and are skipped
    			if(sequenceNumberArr[j]!=0){
    				Num++;
    				sConnIds = (String)sortedMap.get(new Integer(sequenceNumberArr[j]));
    				StringTokenizer connIdTokens = new StringTokenizer(sConnIds,TILT);
    				while( connIdTokens.hasMoreTokens() ) {
    					connId = (String) connIdTokens.nextToken();
    					// A connection already at its rank is not written again.
    					if( Num!=sequenceNumberArr[j] ) {
    						DomainRelationship.setAttributeValue(context,connId,DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE,(new Integer(Num).toString()));
    					}
    	    		}
   				}
    		}
    		// members without a sequence are appended after the highest number
    		sConnIds = (String)sortedMap.get(nullSequence);
		    if( !(sConnIds==null || "".equals(sConnIds)) ) {
		    	StringTokenizer connIdTokens = new StringTokenizer(sConnIds,TILT);
		    	// The last array entry is the highest original sequence number, so blank members
		    	// continue from it. Example: with sequences 2, 5 and one blank, the array is [0,
		    	// 2, 5] and the blank member gets 6.
		    	int maxNum = sequenceNumberArr[routeMemberList.size() - 1];
		    	while( connIdTokens.hasMoreTokens() ) {
    				maxNum++;
					DomainRelationship.setAttributeValue(context,connIdTokens.nextToken(),DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE,(new Integer(maxNum).toString()));
	    		}
		    }
    	} catch(Exception e){
    		throw new FrameworkException(e.getMessage());
    	}
    }

    /**
     * Returns all the template creation information.
     * 
     * @param context the eMatrix context object
     * @return Map containing the template creation flag for basic review, basic approval
     * 				and standard route.
     * @throws FrameworkException
     */
    public static Map<String, Boolean> getRouteTemplateCreationInfo(Context
   		 									 		context)throws
                                                   FrameworkException
   {
	// Flags are keyed by template name plus "Template"; ReviewTemplate, ApprovalTemplate and
	// StandardTemplate start as allowed.
	Map<String, Boolean> mapFlags = new HashMap<String, Boolean>();

	final String KEY_ROUTE_TEMPLATE_ENABLE_CREATION = "emxComponents.RouteTemplate.EnableCreationFor";

       String strEnableCreation = EnoviaResourceBundle.getProperty(context, KEY_ROUTE_TEMPLATE_ENABLE_CREATION);
        mapFlags.put("ReviewTemplate", true);
        mapFlags.put("ApprovalTemplate", true);
        mapFlags.put("StandardTemplate", true);
        
        // With no EnableCreationFor setting, every template kind is allowed and no group lookup is
        // made.
        if(UIUtil.isNullOrEmpty(strEnableCreation)) {
        	return mapFlags;
        }

		StringList groupNames = new StringList();
		// The user's own name is removed from the assignments, and only assignments whose kind is
		// "projectgroup" are kept as group names.
		Vector assignments = PersonUtil.getAssignments(context);
		assignments.remove(context.getUser());
		Map assignmentsMap = PersonUtil.getAssignmentsMap(context, context.getUser(),assignments);
		String sAssignment = null;
		for(Iterator iter = assignments.iterator();iter.hasNext();) {
			sAssignment = (String)iter.next();
			if("projectgroup".equals((String)assignmentsMap.get(sAssignment))) {
				groupNames.add(sAssignment);
			}
		}

		// On cloud, the names are matched against Group Proxy object names and replaced by those
		// objects' Title values, so the configured group lists are compared against titles there.
		if(UINavigatorUtil.isCloud(context) && !groupNames.isEmpty()){
			String groupType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
			String joinedGroupNames = FrameworkUtil.join(groupNames, ",");
			// The where clause uses matchlist with "," as separator, matching object names against
			// the comma-joined group names.
			String excludeOIDProgramName = "name matchlist \"" + joinedGroupNames + "\" \",\"";
			StringList objSelects = new StringList(1);
			objSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
			MapList loadedGroups = DomainObject.findObjects(context, new Pattern(groupType).getPattern(), null, excludeOIDProgramName, objSelects);
			groupNames.clear();
			for (Iterator iterator = loadedGroups.iterator(); iterator.hasNext();) {
				Map groupMap = (Map) iterator.next();
				groupNames.add((String) groupMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
			}
		}

	
	// Each template name listed in EnableCreationFor is looked up as
	// emxComponents.RouteTemplate.<name>UserGroups. Example: with "Review" listed and
	// ReviewUserGroups set to "G1,G2", ReviewTemplate is true only if the user belongs to G1 or
	// G2.
	if(UIUtil.isNotNullAndNotEmpty(strEnableCreation)){

		StringList listRouteTemplate = StringUtil.split(strEnableCreation,
				",");

		Iterator iterator = listRouteTemplate.iterator();
		String strRouteTemplateName = null;
		String strUserGroups = null;
		StringList listUserGroups = new StringList();
		String strGroupName = null;
		boolean booleanUserAccess = false;
		

		while (iterator.hasNext()) {
			strRouteTemplateName = (String) iterator.next();
			try {
				strUserGroups = EnoviaResourceBundle.getProperty(context,
						"emxComponents.RouteTemplate."
								+ strRouteTemplateName + "UserGroups");
				// An empty group list leaves the flag unchanged, so a default template stays
				// allowed, while a listed name other than the three defaults gets no key at all.
				if(UIUtil.isNotNullAndNotEmpty(strUserGroups)){
					listUserGroups = StringUtil.split(strUserGroups, ",");
					booleanUserAccess = false;
					Iterator iterator1 = listUserGroups.iterator();
					while (iterator1.hasNext()) {
						strGroupName = (String) iterator1.next();
						if(groupNames.contains(strGroupName)) {
			                  booleanUserAccess = true;
						      break;
						}
					}
				    mapFlags.put(strRouteTemplateName+"Template", booleanUserAccess);
				}
			} catch (MatrixException ex) {
				// A missing property raises MatrixException; it is only printed, and the flag
				// keeps its default.
				System.out.println("Exception in RouteTemplate.getRouteTemplateCreationInfo()");
			} 
		}
	}
	return mapFlags;
   }
    
    /**
     * Checks various flags to determine whether creation of a particular template is allowed
     * or not
     * 
     * @param context			the eMatrix context object
     * @param strTemplateType	the type of template
     * @param strOwningUser		the owning user of the template
     * @return					true or false based on the template creation enabled.
     * @throws FrameworkException
     */
    public static boolean isOperationAllowed(Context context, String strTemplateType, String strOwningUser)
    throws FrameworkException {
    	try {
    		// The template's owning user is always allowed, without any settings being read.
    		if (UIUtil.isNotNullAndNotEmpty(strOwningUser)
					&& context.getUser().equals(strOwningUser)) {
    			return true;
    		}

    		Map<String, Boolean> mapFlags = getRouteTemplateCreationInfo(context);
    		// strTemplateType must map to an existing flag, such as Review, Approval or Standard;
    		// a missing key returns null, and unboxing it throws NullPointerException.
    		if (!mapFlags.get(strTemplateType + "Template")) {
    			return false;
    		} else {
    			return true;
    		}
    	} catch (FrameworkException e) {
    		// FrameworkException is rethrown unchanged.
    		throw e;
    	}
    }
}
