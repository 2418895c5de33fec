package com.calnera.apps.program;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Organization;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Domain wrapper for a business goal. A goal sits under a parent goal, hangs from an organization
 * and points at project spaces, and each link keeps the goal on a fixed side; the direction flags
 * below depend on that.
 */
public class BusinessGoal extends DomainObject implements DocumentHolder {


	public static final String SELECT_COMMENTS   = getAttributeSelect(BusinessGoal.ATTRIBUTE_COMMENTS);
	public static final String SELECT_EFFECTIVE_DATE = getAttributeSelect(BusinessGoal.ATTRIBUTE_EFFECTIVE_DATE);
	public static final String SELECT_MEASURE_OF_SUCCESS = getAttributeSelect(BusinessGoal.ATTRIBUTE_MEASURE_OF_SUCCESS);
	public static final String SELECT_OPERATIONAL_DEFINITION = getAttributeSelect(BusinessGoal.ATTRIBUTE_OPERATIONAL_DEFINITION);
    public static final String ATTRIBUTE_BUSINESS_BENEFIT = PropertyUtil.getSchemaProperty("attribute_BusinessBenefit");
	public static final String TYPE_BUSINESS_GOAL = PropertyUtil.getSchemaProperty("type_BusinessGoal");
	public static final String POLICY_BUSINESS_GOAL = PropertyUtil.getSchemaProperty("policy_BusinessGoal");

	public static final String RELATIONSHIP_BUSINESS_GOAL = PropertyUtil.getSchemaProperty("relationship_SubGoal");
	public static final String RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE = PropertyUtil.getSchemaProperty("relationship_BusinessGoalProjectSpace");
	public static final String RELATIONSHIP_ORGANIZATION_GOAL = PropertyUtil.getSchemaProperty("relationship_OrganizationGoal");

    public static final String SELECT_BUSINESS_BENEFIT = getAttributeSelect(BusinessGoal.ATTRIBUTE_BUSINESS_BENEFIT);
	/**
     * Constant string with the desired id of the organization of the business unit
     * to which the business goal is connected to
     */
    public static final String SELECT_ORGANIZATION_ID = "to[" + RELATIONSHIP_ORGANIZATION_GOAL + "].from.id";
	public static final String SELECT_ORGANIZATION_NAME = "to[" + RELATIONSHIP_ORGANIZATION_GOAL + "].from.name";

	/**
	 * Constant string with the desired originator
	 */
	public static final String SELECT_ORIGINATOR = getAttributeSelect(BusinessGoal.ATTRIBUTE_ORIGINATOR);
	/**
	 * The parent goal is the from side of the sub-goal relationship, matching how create connects
	 * parent to child.
	 */
	public static final String SELECT_PARENT_GOAL_ID = "to[" + RELATIONSHIP_BUSINESS_GOAL + "].from.id";

	/**
	 * Constant string with the desired project states
	 */
	public static final String SELECT_PROJECT_STATES = "from[" + RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE + "].to.current";

	public static final String SELECT_GOAL = getAttributeSelect(BusinessGoal.ATTRIBUTE_GOAL);
	public static final String SELECT_TITLE = getAttributeSelect(BusinessGoal.ATTRIBUTE_TITLE);

	/**
	 * Constant string to select the relationships , to verify if the given object has any subgoals
	 */
	public static final String SELECT_HAS_SUBGOAL = "from[" + RELATIONSHIP_BUSINESS_GOAL + "]";

	public BusinessGoal ()
    {
    }

   	public BusinessGoal (String id) throws Exception
   	{
   		super(id);
   	}

   	public BusinessGoal (BusinessObject object) throws Exception
   	{
   		super(object);
   	}

    public BusinessGoal (DecoratedOid oid) throws Exception
    {
        super(oid.getOID());
    }

	/**
	    * Clearing the existing Business Goal data
	    *
	    * @throws FrameworkException
	    *             if the operation fails
	    */
	   public void clear() throws FrameworkException {
	       super.clear();
	   }

    public void addBusinessGoal (Context context, String name, DomainObject parent) throws FrameworkException
    {
        String type = BusinessGoal.TYPE_BUSINESS_GOAL;
        String policy = BusinessGoal.POLICY_BUSINESS_GOAL;
        // A fresh unique name is used as the revision, so two goals given the same name still get
        // distinct revisions.
        String revision = getUniqueName("");
        String vaultName = null;
        String relationship = BusinessGoal.RELATIONSHIP_BUSINESS_GOAL;
        boolean from = true;

        createAndConnect(context, type, name, revision, policy, vaultName, relationship,
            parent, from);
    }
    public void create(Context context, String type, String name, String policy, String vaultName, Map attributes, String organizationId, String parentGoalId) throws FrameworkException{
    	try {
    		// The license check runs before the transaction starts, and its failure is rethrown as
    		// a FrameworkException like any other.
    		ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PRG_LICENSE_ARRAY);
    		ContextUtil.startTransaction(context, true);

    		// The same unique name becomes the revision and, when no name is given, the source of
    		// the default name: a unique name ending in "004217" gives "BG-004217". A unique name
    		// shorter than six characters makes substring throw and rolls the creation back.
    		String oid = getUniqueName("");
    		if(name==null||name.equals(""))
    			name = "BG-"+oid.substring(oid.length()-6);

    		if (type == null || type.equals(""))
    		{
    			type = TYPE_BUSINESS_GOAL;
    		}

    		if (policy == null || policy.equals(""))
    		{
    			policy = POLICY_BUSINESS_GOAL;
    		}

    		// The object must exist before either connect below, since both use this as the child
    		// end.
    		this.createObject(context, type, name, oid, policy, vaultName);

    		// A null or empty parent id leaves a top-level goal with no sub-goal link.
    		if (parentGoalId != null && !parentGoalId.equals(""))
    		{
    			DomainObject parentGoal = newInstance(context, parentGoalId);
    			DomainRelationship.connect(context, parentGoal, RELATIONSHIP_BUSINESS_GOAL, this);
    		}

    		if (attributes != null)
    		{
    			this.setAttributeValues(context, attributes);
    		}

    		if (organizationId != null && !organizationId.equals(""))
    		{
    			DomainObject parent = newInstance(context, organizationId);
    			DomainRelationship.connect(context, parent, RELATIONSHIP_ORGANIZATION_GOAL, this);
    		}

    		// Object, parent link, attributes and organization link commit together; any failure
    		// aborts the whole set and is rethrown wrapped.
    		ContextUtil.commitTransaction(context);

    	} catch (Exception ex) {
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(ex);
    	}
    }


    public static String getDefaultPolicy(Context context){
    	// The context is not consulted; every caller gets the same policy.
    	return POLICY_BUSINESS_GOAL;
    }

    /**
     * property to this bean.
     * @return the relationship to the document object for connecting additional documents pattern (the default relationship)
     */
    public String getDocumentRelationshipType() {
    	return RELATIONSHIP_REFERENCE_DOCUMENT;
    }
    /**
     * Get all the parent's info of current business goal.
     * @param context the eMatrix <code>Context</code> object.
     * @param returnLevel the maximum level of business goal depth to return.
     * @param busSelects the list of the business object's attribute which will be
     *        return.
     *
     * @return the <code>MapList</code> object, which contains all the attributes of all parent
     *         business goals.
     *
     * @throws FrameworkException if the operation fails.
     */
    public MapList getParentInfo (Context context, int returnLevel, StringList busSelects)
    	throws FrameworkException
    {
        // The flag named getFrom fills the sixth argument, the position getSubGoals fills with
        // false; swapping them would return children instead of parents.
        boolean getFrom = true;
        boolean getTo = false;
        
        // The depth is narrowed to short, so values above 32767 wrap: 32768 becomes -32768.
        return getRelatedObjects (
            context,
            RELATIONSHIP_BUSINESS_GOAL,
            "*",
            busSelects,
            null,
            getFrom,
            getTo,
            (short) returnLevel,
            "",
            "");
    }

    /**
     * Get all children goals of current business goal
     * @param context  the eMatrix <code>Context</code> object.
     * @param returnLevel the maximum level of returned children goals depth
     * @param busSelections the list of the business object's attributes which will be
     *        return.
     * @param includeProjectSpace if we do want to include all the project space
     * 						  connected to this business goal as well into the result
     *
     * @return the <code>MapList</code> object, which contains all children goals of current
     *         business goal, as well as all the connected project space, if
     *         includeProjectSpace is set to true.
     *
     * @throws FrameworkException if the operation fails.
     */
    public MapList getSubGoals (Context context, int returnLevel, StringList busSelections, boolean includeProjectSpace) throws FrameworkException
    {
        Pattern relPattern = new Pattern (RELATIONSHIP_BUSINESS_GOAL);

        // With project spaces included, the result mixes goals and projects at every level, so
        // callers must tell them apart by type.
        if (includeProjectSpace)
        {
            relPattern.addPattern(RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE);
        }

        return getRelatedObjects (
            context,
            relPattern.getPattern(),
            "*",
            busSelections,
            null,
            false,
            true,
            (short) returnLevel,
            "",
            "");
    }

    /**
     * Get all Business Goal of an Organization
     * @param context the eMatrix <code>Context</code> object.
     * @param organization the <code>Organization</code> object which the business goal connect to.
     * @param busSelects the business object selectables which will be return in the MapList.
     * @param whereExpression the expression which then will be applied to the query
     *
     * @return the <code>MapList</code> object, which contains all the Business Goal Connected to the Organization
     *
     * @throws FrameworkException
     */
    public static MapList getBusinessGoals(Context context, Organization organization, StringList busSelects, String whereExpression) throws FrameworkException{
    	// Depth 1 returns only goals linked directly to the organization; their sub-goals are not
    	// included.
    	return organization.getRelatedObjects( context, RELATIONSHIP_ORGANIZATION_GOAL, "*", busSelects, null, false, true, (short)1, whereExpression, "");
    }

    /**
     * Get all Business Goal Objects connected with a Project,
     * @param context the eMatrix <code>Context</code> object.
     * @param project the <code>ProjectSpace</code> Object which the objects connected with. Here project refers to both Project Space and Project Templates
     * @param busSelects the business object selectables which will be return in the MapList.
     * @param whereExpression the expression which then will be applied to the query
     *
     * @return the <code>MapList</code> object, which contains all the objects connected to the Project
     *
     * @throws FrameworkException
     */
    public static MapList getBusinessGoals(Context context, ProjectSpace project, StringList busSelects, String whereExpression) throws FrameworkException{
    	// The direction flags are the reverse of getProjects because here the walk starts at the
    	// project, the to side of the link.
    	return project.getRelatedObjects(context, RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE, "*", busSelects, null, true, false, (short)1, whereExpression, "");
    }

    /**
     * Get all Projects Connected to current Business Goal
     * @param context the eMatrix <code>Context</code> object.
     * @param busSelects  the business object selectables which will be return in the MapList.
     * @param whereExpression the expression which then will be applied to the query
     *
     * @return the <code>MapList</code> object, which contains all the Project Space and Project Template Connected to the Business Goal
     *
     * @throws FrameworkException
     */
    public MapList getProjects(Context context, StringList busSelects, String whereExpression) throws FrameworkException{
    	return getRelatedObjects(context, RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE, "*", busSelects, null, false, true, (short)1, whereExpression, "");
    }

    /**
     * Add given Project Space/Templates with current Business Goal
     * @param context the eMatrix <code>Context</code> object.
     * @param projects the String array of the Projects' id which will be connected with current Business Goal.
     *
     * @throws FrameworkException
     */
    public void addProjects(Context context, String[] projects) throws FrameworkException
    {
    	try
    	{
    		ContextUtil.startTransaction(context, true);

    		// All links share one transaction, so one bad id aborts every connection in the batch;
    		// an empty array commits with no change.
    		for(int i=0 ;i<projects.length;i++)
    		{
    			DomainObject project = DomainObject.newInstance(context, projects[i]);
    			this.addToObjects(context, RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE, project);
    		}

    		ContextUtil.commitTransaction(context);
    	}catch (Exception ex) {
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(ex);
		}
    }

    /**
     * Conduct a disconnection of given Project Space/Templates with current Business Goal
     * @param context the eMatrix <code>Context</code> object.
     * @param projects the String array of the Projects' id which will be disconnected from current Business Goal.
     *
     * @throws FrameworkException
     */
    public void removeProjects(Context context, String[] projects) throws FrameworkException
    {
    	// The flag from openObject is handed to closeObject in the finally block, so the object is
    	// closed even when a disconnect fails.
    	boolean openedObject = this.openObject(context);
    	try
    	{
    		ContextUtil.startTransaction(context, true);

    		for(int i=0 ;i<projects.length;i++)
    		{
    			DomainObject project = DomainObject.newInstance(context, projects[i]);
    			this.disconnect(context, new RelationshipType (RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE), true, project);
    		}

    		ContextUtil.commitTransaction(context);
    	}catch (Exception ex) {
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(ex);
		}finally {
			this.closeObject(context, openedObject);
		}
    }

    /**
     * Change current Business Goal from Create to Active, Active to Complete
     * @param context the eMatrix <code>Context</code> object.
     *
     * @throws FrameworkException
     */
    public void changeTheState(Context context) throws FrameworkException{
    	// Only two transitions exist; any other state, including Complete, and a null state leave
    	// the goal unchanged.
    	String currentState = getInfo(context, "current");
        if (currentState != null) {
	    	if (currentState.equals(STATE_BUSINESS_GOAL_CREATE))
	    	{
	    		this.setState(context, BusinessGoal.STATE_BUSINESS_GOAL_ACTIVE);
	    	}
	    	else if (currentState.equals(STATE_BUSINESS_GOAL_ACTIVE))
	    	{
	    		this.setState(context, BusinessGoal.STATE_BUSINESS_GOAL_COMPLETE);
	    	}
        }
    }

    /**
     * Change the organization that the business goal connects to
     * @param context the eMatrix <code>Context</code> object.
     *
     * @throws FrameworkException
     */
    public void changeOrganization(Context context, String newOrganId) throws FrameworkException
    {
        // A null id returns before any object is opened or transaction started; an empty string is
        // not filtered here.
        if(null == newOrganId)
        {
            // if new Organization id is null don't reconnect the business goal
            return;
        }

        boolean openedObject = this.openObject(context);
    	try
    	{
    		ContextUtil.startTransaction(context, true);

            // remove from current parent and add to new parent.
            String currentParentOrganId = this.getInfo(context, SELECT_ORGANIZATION_ID);
            // An equal id means the goal is already under that organization and nothing changes; a
            // different one is disconnected before the new link is made, so the goal keeps a
            // single organization.
            if (currentParentOrganId != null && !currentParentOrganId.equals(newOrganId)) {

                // Disconnect the business goal from the current organization
                this.disconnect(context
                        , new RelationshipType(RELATIONSHIP_ORGANIZATION_GOAL)
                        , false
                        , DomainObject.newInstance(context, currentParentOrganId));

                // now connect to the new organization
                DomainObject newParentOrganization = DomainObject.newInstance(context, newOrganId);
                DomainRelationship.connect(context, newParentOrganization, RELATIONSHIP_ORGANIZATION_GOAL, this);
            }
            // A goal with no organization yet is only connected, with nothing to disconnect.
            if (currentParentOrganId == null) {
                DomainObject newParentOrganization = DomainObject.newInstance(context, newOrganId);
                DomainRelationship.connect(context, newParentOrganization, RELATIONSHIP_ORGANIZATION_GOAL, this);
            }

    		ContextUtil.commitTransaction(context);
    	} catch (Exception ex) {
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(ex);
		}finally {
			this.closeObject(context, openedObject);
		}
    }

    /**
     * Get all Type Attributres related to Business Goal Type
     * @param context
     * @throws FrameworkException
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException{
    	return getTypeAttributes(context, TYPE_BUSINESS_GOAL);
    }

    /**
     * Method to Create and Connect the Business Goal to Organization on Create Business Goal
     *
     * @param context
     * @param args
     * @throws MatrixException
     */

    public void createAndConnectBusinessGoal(Context context,String[] args) throws MatrixException
    {
        // The license check sits outside the try, so its failure propagates without the
        // MatrixException wrapping.
        ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PRG_LICENSE_ARRAY);
        try
        {
        		// This method opens no transaction of its own; the rename and connects run in
        		// whatever transaction the caller holds.
        		HashMap programMap = (HashMap) JPO.unpackArgs(args);
        		HashMap paramMap = (HashMap)programMap.get("paramMap");
        		HashMap requestMap = (HashMap)programMap.get("requestMap");
        		String businessGoalId = (String)paramMap.get("objectId");
        		String parentGoalId = (String)requestMap.get("parentOID");
        		String organizationId = (String)requestMap.get("BusinessUnitOID");

        		String effectiveDate   = (String) requestMap.get("EffectiveDate");

        		String timeZone = (String)requestMap.get("timeZone");
        		String Name =(String)requestMap.get("Name");
        		Locale locale = (Locale) requestMap.get("localeObj");

        		// A null or non-numeric timeZone throws here, before any rename or connect, and is
        		// rethrown as MatrixException.
        		double clientTimeZone = new Double(timeZone).doubleValue();
        		eMatrixDateFormat.getFormattedInputDate(context,effectiveDate,clientTimeZone,locale);

        		DomainObject domOrgUnit = DomainObject.newInstance(context, organizationId);
        		DomainObject domBusGoal = DomainObject.newInstance(context, businessGoalId);

        		// The already created object is renamed to the requested name with a fresh unique
        		// revision; the values are bound to $1, $2 and $3 rather than spliced into the
        		// command text.
        		if(ProgramCentralUtil.isNotNullString(businessGoalId))
        		{
        			String oid  = getUniqueName("");
        			StringBuffer sbCommand = new StringBuffer();
        			sbCommand.append(" modify bus $1 name $2 revision $3");
        			MqlUtil.mqlCommand(context, sbCommand.toString(), new String[]{businessGoalId, Name, oid });
        		}

        		//Connect Business Goal to Business Unit
                DomainRelationship.connect(context, domOrgUnit, RELATIONSHIP_ORGANIZATION_GOAL, domBusGoal);

                //Connect Business Goal to Parent Project if seleted on Create Business Goal
                if(ProgramCentralUtil.isNotNullString(parentGoalId) && !parentGoalId.isEmpty()){
                    // The request key parentOID is linked as the project end of the
                    // business-goal-to-project relationship, with the new goal on the from side.
                    DomainObject projectSpace = DomainObject.newInstance(context, parentGoalId);

                    DomainRelationship.connect(context, domBusGoal, RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE, projectSpace);
                }
        }
        catch(Exception e){
        	throw new MatrixException(e);
        }
    }
    /**
     * This method creates a sub business goal for the given Business goal and connects together.
     *
     * @param context
     * @param args
     * @throws MatrixException
     */
    public void createAndConnectSubGoal(Context context,String[] args)  throws MatrixException
    {
        ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PRG_LICENSE_ARRAY);
        try
        {
        		HashMap programMap = (HashMap) JPO.unpackArgs(args);
        		HashMap paramMap = (HashMap)programMap.get("paramMap");
        		HashMap requestMap = (HashMap)programMap.get("requestMap");
        		// Here paramMap's objectId is the newly created goal and requestMap's objectId is
        		// the goal it is created under; the two share a key name but come from different
        		// maps.
        		String parentBusinessGoalId = (String)paramMap.get("objectId");
        		String greatGrandBusinessGoalId = (String)requestMap.get("objectId");
        		String organizationId = (String)requestMap.get("BusinessUnitOID");
        		String Name =(String)requestMap.get("Name");
        		String effectiveDate   = (String) requestMap.get("EffectiveDate");
        		String timeZone = (String)requestMap.get("timeZone");
        		// The locale comes from the context, not from the request as in
        		// createAndConnectBusinessGoal.
        		Locale locale =  context.getLocale();

        		double clientTimeZone = new Double(timeZone).doubleValue();
        		eMatrixDateFormat.getFormattedInputDate(context,effectiveDate,clientTimeZone,locale);

        		if(ProgramCentralUtil.isNotNullString(parentBusinessGoalId))
        		{
	        		String oid  = getUniqueName("");
	                StringBuffer sbCommand = new StringBuffer();
	                sbCommand.append(" modify bus $1 name $2 revision $3");
	                MqlUtil.mqlCommand(context, sbCommand.toString(), new String[]{parentBusinessGoalId, Name, oid });
        		}

        		// The organization link is made whether or not an upper goal is given.
        		DomainObject domParentBusinessGoal = newInstance(context, parentBusinessGoalId);
        		DomainObject domOrgUnit = newInstance(context, organizationId);
        		//Connect Parent goal to Organization
        		DomainRelationship.connect(context, domOrgUnit, RELATIONSHIP_ORGANIZATION_GOAL, domParentBusinessGoal);

        		//Connect the greatGoal to parent goal
        		if(greatGrandBusinessGoalId != null && !greatGrandBusinessGoalId.equals(""))
        		{
        			// The upper goal is the from side, the same direction create uses for parent
        			// and child.
        			DomainObject domGreatGoal = newInstance(context, greatGrandBusinessGoalId);
        			DomainRelationship.connect(context, domGreatGoal, ProgramCentralConstants.RELATIONSHIP_SUBGOAL, domParentBusinessGoal);
        		}
        }
        catch(Exception e)
        {
        	throw new MatrixException(e);
        }
    }
}
