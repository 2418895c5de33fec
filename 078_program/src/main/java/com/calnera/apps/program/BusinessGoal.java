/*
 * Wraps a business-goal object: the constants resolve schema names and build select expressions,
 * the constructors bind to an existing object, and the methods create goals, link them to parent
 * goals, organizations and project spaces, expand those links and step the goal through its
 * lifecycle. The select constants show the link directions: a parent goal, an organization and a
 * goal (toward its projects) are each the from end of their relationship. Creation and link edits
 * run in a transaction on the context, which is committed on success or aborted and rethrown as
 * FrameworkException. The two form callbacks unpack JPO argument maps, rename the form object and
 * connect it, without starting a transaction of their own.
 */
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
 * Satisfies DocumentHolder by reporting the reference-document relationship as the one that links
 * documents to a goal.
 */
public class BusinessGoal extends DomainObject implements DocumentHolder{

    public static final String ATTRIBUTE_BUSINESS_BENEFIT = PropertyUtil.getSchemaProperty("attribute_BusinessBenefit");
    public static final String POLICY_BUSINESS_GOAL = PropertyUtil.getSchemaProperty("policy_BusinessGoal");
    /**
     * The goal-to-goal link is read from the schema property for the sub-goal relationship. The
     * parent goal is its from end and the sub-goal its to end, as SELECT_PARENT_GOAL_ID shows.
     */
    public static final String RELATIONSHIP_BUSINESS_GOAL = PropertyUtil.getSchemaProperty("relationship_SubGoal");
    public static final String RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE = PropertyUtil.getSchemaProperty("relationship_BusinessGoalProjectSpace");
    public static final String RELATIONSHIP_ORGANIZATION_GOAL = PropertyUtil.getSchemaProperty("relationship_OrganizationGoal");
    public static final String SELECT_BUSINESS_BENEFIT = getAttributeSelect(ATTRIBUTE_BUSINESS_BENEFIT);
    public static final String SELECT_COMMENTS = getAttributeSelect(ATTRIBUTE_COMMENTS);
    public static final String SELECT_EFFECTIVE_DATE = getAttributeSelect(ATTRIBUTE_EFFECTIVE_DATE);
    public static final String SELECT_GOAL = getAttributeSelect(ATTRIBUTE_GOAL);
    /**
     * Selects the goal's outgoing sub-goal connections, which show whether the goal has any
     * sub-goals.
     */
    public static final String SELECT_HAS_SUBGOAL = "from[" + RELATIONSHIP_BUSINESS_GOAL + "]";
    public static final String SELECT_MEASURE_OF_SUCCESS = getAttributeSelect(ATTRIBUTE_MEASURE_OF_SUCCESS);
    public static final String SELECT_OPERATIONAL_DEFINITION = getAttributeSelect(ATTRIBUTE_OPERATIONAL_DEFINITION);
    /**
     * The organization sits at the from end of the organization-goal relationship, so its id is
     * reached through the goal's incoming connections.
     */
    public static final String SELECT_ORGANIZATION_ID = "to[" + RELATIONSHIP_ORGANIZATION_GOAL + "].from.id";
    public static final String SELECT_ORGANIZATION_NAME = "to[" + RELATIONSHIP_ORGANIZATION_GOAL + "].from.name";
    public static final String SELECT_ORIGINATOR = getAttributeSelect(ATTRIBUTE_ORIGINATOR);
    public static final String SELECT_PARENT_GOAL_ID = "to[" + RELATIONSHIP_BUSINESS_GOAL + "].from.id";
    /**
     * The goal is the from end of the goal-to-project link, so this yields the current state of
     * each linked project space.
     */
    public static final String SELECT_PROJECT_STATES = "from[" + RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE + "].to.current";
    public static final String SELECT_TITLE = getAttributeSelect(ATTRIBUTE_TITLE);
    public static final String TYPE_BUSINESS_GOAL = PropertyUtil.getSchemaProperty("type_BusinessGoal");
	
    public BusinessGoal() {
        super();
        
    }

    public BusinessGoal(String objectId) throws Exception {
        super(objectId);

    }

    public BusinessGoal(BusinessObject businessObject) throws Exception {
        super(businessObject);

    }

    /**
     * Only the OID of the decorated id is used to bind the object.
     */
    public BusinessGoal(DecoratedOid businessGoal) throws Exception {
        super(businessGoal.getOID());
    }

    public void clear() throws FrameworkException {
        super.clear();

    }
    
    /**
     * Uses the goal text as the name and a value from getUniqueName as the revision. It passes a
     * null objectId and asks createAndConnect to check for duplicates before it links the new goal
     * to the given parent through the sub-goal relationship.
     */
    public void addBusinessGoal(Context context, String goal, DomainObject parent) throws FrameworkException{
    	String VALUE_POLICY = POLICY_BUSINESS_GOAL;
		String VALUE_TYPE   = TYPE_BUSINESS_GOAL;
		String objectId     = null;
		String revision     = getUniqueName("");
        String name         = goal;
		boolean checkDuplicates = true;

		createAndConnect(context, VALUE_TYPE, name, revision, VALUE_POLICY, 
		objectId, RELATIONSHIP_BUSINESS_GOAL, parent, checkDuplicates);
    }
    
    public void create(Context context,String type ,String name, String policy, 
    String description,Map attributeMap,String organizationId, String parentId )throws FrameworkException
    {
        try
        {
            // The license is checked before the transaction starts.
            ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PRG_LICENSE_ARRAY);
            ContextUtil.startTransaction(context, true);
            // One generated value serves as the revision, and its last six characters form a
            // default name. For example, a value ending in "123456" gives "BG-123456". The value
            // must be at least six characters long or substring throws.
            String uniqueName =  getUniqueName("");
            if(name==null || name.equals(""))
            {
                name = "BG-"+uniqueName.substring(uniqueName.length()-6);                
            }

            if(type== null || type.equals(""))
            {
                type = TYPE_BUSINESS_GOAL;
            }
            if(policy==null || policy.equals(""))
            {
                policy = POLICY_BUSINESS_GOAL;
            }

            // The object is created in the vault of the context, not in a vault given by the
            // caller.
            String vault = context.getVault().getName();
            this.createObject(context,type,name,uniqueName,policy,vault);

            
            // The parent link can only be made after createObject has given this object an
            // identity. The parent is the from end and this goal the to end.
            if (parentId != null && !parentId.equals("")) {
                DomainRelationship.connect(context,
                        newInstance(context, parentId),
                        RELATIONSHIP_BUSINESS_GOAL,
                        this);
            }

            // Attributes are set only after creation; a null map skips this step.
            if(attributeMap!=null){
                this.setAttributeValues(context, attributeMap);
            }
            
            if (organizationId != null && !organizationId.equals("")) {
                DomainRelationship.connect(context,
                        newInstance(context, organizationId),
                        RELATIONSHIP_ORGANIZATION_GOAL,
                        this);
            }
            
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            // Any failure inside the transaction, such as a bad parent or organization id, rolls
            // back the new object together with its links.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    public static String getDefaultPolicy(Context context) {
    	return POLICY_BUSINESS_GOAL;
    }

    public String getDocumentRelationshipType() {
    	return RELATIONSHIP_REFERENCE_DOCUMENT;
    }
    
    /**
     * The flags (true, false) expand the sub-goal relationship in the direction opposite to
     * getSubGoals, reaching objects at its from end, the parents, up to levels deep. The int is
     * cast to short, so out-of-range values wrap: 70000 becomes 4464.
     */
    public MapList getParentInfo(Context context, int levels, StringList objectSelects) throws FrameworkException {
    	return getRelatedObjects(context, RELATIONSHIP_BUSINESS_GOAL,    // relationship pattern
        		                				            "*",                          // object pattern
        		                                            objectSelects,                // object selects
        		                                            null,                         // relationship selects
        		                                            true,                         // from
        		                                            false,                        // to
        		                                            (short) levels,             	  // recursion level
        		                                            "",                           // object where clause
        		                                            ""); 
    }
    
    /**
     * With the flag set, both relationship names go into one pattern, so linked project spaces
     * appear in the result next to the sub-goals.
     */
    public MapList getSubGoals(Context context, int levels, StringList objectSelects, boolean includeProjectSpace) throws FrameworkException {
    	Pattern relPattern = new Pattern(RELATIONSHIP_BUSINESS_GOAL);
    	if (includeProjectSpace)
    		relPattern.addPattern(RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE);
    	return getRelatedObjects(context, relPattern.getPattern(),    // relationship pattern
        		                				            "*",                          // object pattern
        		                                            objectSelects,                // object selects
        		                                            null,                         // relationship selects
        		                                            false,                        // from
        		                                            true,                        // to
        		                                            (short) levels,             	  // recursion level
        		                                            "",                           // object where clause
        		                                            ""); 
    	
    }
    
    //Expand from the organization.
    public static MapList getBusinessGoals(Context context, Organization organization, StringList objectSelects, String objectWhere) throws FrameworkException {
    	// Only one level is expanded from the organization. The flags (false, true) reach the
    	// goals at the to end, and objectWhere filters those goals.
    	return organization.getRelatedObjects(context,
        																RELATIONSHIP_ORGANIZATION_GOAL,   // relationship pattern
        		                                                        "*",                       // object pattern
        		                                                        objectSelects,           // object selects
        		                                                        null,                  // relationship selects
        		                                                        false,                      // from
        		                                                        true,                      // to
        		                                                        (short) 1,               // recursion level
        		                                                        objectWhere,                        // object where clause
        		                                                        "");
    }
    
    //Expand from the project space.
    public static MapList getBusinessGoals(Context context, ProjectSpace projectSpace, StringList objectSelects, String objectWhere) throws FrameworkException {
    	// The project space is the to end of the goal-project link, so the flags (true, false)
    	// reach the goals at the from end, one level deep.
    	return projectSpace.getRelatedObjects(context,
        																RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE,   // relationship pattern
        		                                                        "*",                       // object pattern
        		                                                        objectSelects,           // object selects
        		                                                        null,                  // relationship selects
        		                                                        true,                      // from
        		                                                        false,                      // to
        		                                                        (short) 1,               // recursion level
        		                                                        objectWhere,                        // object where clause
        		                                                        "");
    }

    /**
     * Reaches the project spaces at the to end of this goal's goal-project connections, one level
     * only.
     */
    public MapList getProjects(Context context, StringList objectSelects, String objectWhere) throws FrameworkException {
    	return getRelatedObjects(context,
        		                  RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE,
        		                  "*",
        		                  objectSelects,
        		                  null,
        		                  false,
        		                  true,
        		                  (short) 1,
        		                  objectWhere,
        		                  "");
    }

    /**
     * All connections are made in one transaction, so if any id fails, none of the links made
     * earlier in the array persist. An empty array commits without changes.
     */
    public void addProjects(Context context, String[] projectOIDs) throws FrameworkException {
    	try {
    		ContextUtil.startTransaction(context, true);
    		for (int i = 0; i < projectOIDs.length; i++) {
    			this.addToObjects(context,
    					RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE,
    					newInstance(context, projectOIDs[i]));
        	}
    		ContextUtil.commitTransaction(context);
    	} catch (Exception e) {
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(e);
    	}
    }

    public void removeProjects(Context context, String[] projectOIDs) throws FrameworkException {
    	// The access flag returned by openObject is passed to closeObject in finally, so the
    	// object is closed after both success and failure.
    	boolean access = openObject(context);
    	
        try {
        	ContextUtil.startTransaction(context, true);
        	for (int i = 0; i < projectOIDs.length; i++) {
        		disconnect(context, new RelationshipType(RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE), true, newInstance(context, projectOIDs[i]));
            }
        	ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            closeObject(context, access);
        }
    }
    
    /**
     * Moves the goal forward one step, from Create to Active or from Active to Complete. A goal in
     * any other state, or with no state returned, is left unchanged.
     */
    public void changeTheState(Context context) throws FrameworkException {
        String strState = getInfo(context, DomainObject.SELECT_CURRENT);
        if(strState!=null){
            if(strState.equals(STATE_BUSINESS_GOAL_CREATE)){
                setState(context, STATE_BUSINESS_GOAL_ACTIVE);
            }else if(strState.equals(STATE_BUSINESS_GOAL_ACTIVE)){
                setState(context, STATE_BUSINESS_GOAL_COMPLETE);
            }
        }
    }
    
    /**
     * Both oldName and newName are used as organization ids: oldName is read through
     * SELECT_ORGANIZATION_ID, and newName is compared with it and passed to newInstance.
     */
    public void changeOrganization(Context context, String newName) throws FrameworkException {
    	// A null id returns before the object is opened or a transaction is started.
    	if (newName == null)
    		return;
    	
    	boolean access = openObject(context);
    	
    	try {
       		ContextUtil.startTransaction(context, true);
       		String oldName = getInfo(context, SELECT_ORGANIZATION_ID);
       		// If the id is the same, nothing changes. If it differs, the old link is removed and a
       		// new one is made, inside the same transaction.
       		if (oldName != null && !oldName.equals(newName)) {
       			disconnect(context, new RelationshipType(RELATIONSHIP_ORGANIZATION_GOAL), false, newInstance(context, oldName));
       			DomainRelationship.connect(context, newInstance(context, newName), RELATIONSHIP_ORGANIZATION_GOAL, this);
       		}
       		// A goal with no organization yet simply gets the new link.
       		if (oldName == null) {
       			DomainRelationship.connect(context, newInstance(context, newName), RELATIONSHIP_ORGANIZATION_GOAL, this);
       		}
       		ContextUtil.commitTransaction(context);
    	} catch (Exception e) {
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(e);
    	} finally {
    		closeObject(context, access);
    	}    	
    }
    
    /**
     * Returns the attribute list for the business-goal type.
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException{
        return getTypeAttributes(context,TYPE_BUSINESS_GOAL);
    }
    
    /**
     * This Method is used to create an Auto Name Business Goal
     * @param context
     * @param str
     * @throws MatrixException
     */
    public void createAndConnectBusinessGoal(Context context, String str[])throws MatrixException{

    	ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PRG_LICENSE_ARRAY);
    	try {
    		// The packed arguments unpack into a map that holds a paramMap (the form object's id)
    		// and a requestMap (the submitted fields).
    		HashMap mapParam = (HashMap) JPO.unpackArgs(str);
    		HashMap map = (HashMap) mapParam.get("paramMap");
    		HashMap mapRequest = (HashMap) mapParam.get("requestMap");

    		String parentId = (String) map.get("objectId");
    		// The request's parentOID becomes the object that is linked below this goal as a
    		// project space.
    		String childId = (String) mapRequest
    		.get("parentOID");
    		String organization = (String) mapRequest
			.get("BusinessUnitOID");
    		// If BusinessUnitOID is blank, the BusinessUnit field is used instead.
    		if(ProgramCentralUtil.isNullString(organization)){
    			organization = (String) mapRequest
    			.get("BusinessUnit");
    		}
    		String effectiveDate = (String) mapRequest
			.get("EffectiveDate");
    		String timeZone = (String) mapRequest
			.get("timeZone");
    		String objectName = (String) mapRequest
			.get("Name");
    		Locale locale = (Locale)mapRequest.get("localeObj");

    		// The timeZone text must parse as a number; otherwise new Double throws, and the
    		// failure is rethrown as MatrixException.
    		eMatrixDateFormat
			.getFormattedInputDate(context, effectiveDate,new Double(timeZone),locale);

    		DomainObject objOrganization =DomainObject.newInstance(context, organization);
    		DomainObject objParent = DomainObject.newInstance(context, parentId);
    		// The MQL command takes its values through $1 to $3 from the array rather than from
    		// text joined into the command. The new revision comes from getUniqueName.
    		if(ProgramCentralUtil.isNotNullString(parentId)){
    			String objectRev = getUniqueName("");
    			MqlUtil.mqlCommand(context,
    					" modify bus $1 name $2 revision $3",
    					new String[]{parentId, 
    					objectName,objectRev});

    		}

    		// The organization is the from end and the form object the to end, which matches
    		// SELECT_ORGANIZATION_ID.
    		DomainRelationship.connect(context, objOrganization, RELATIONSHIP_ORGANIZATION_GOAL, objParent);

    		// The goal is the from end and the request object the to end, which matches
    		// SELECT_PROJECT_STATES.
    		if(ProgramCentralUtil.isNotNullString(childId)
    				&& !childId.isEmpty()){
    			DomainObject objChild = DomainObject.newInstance(context, childId);
    			DomainRelationship.connect(context, objParent, RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE, objChild);
    		}

    	} catch (Exception ex) {
    		// No transaction is started here, so a rename or link already made before a failure is
    		// not undone by this method.
    		throw new MatrixException(ex);
    	}
    }
    
    
    /**Renames the goal given as the form object, connects it to its organization and,
     * if a goal is given in the request, connects it as a sub goal of that goal.
     * @throws MatrixException */
    public void createAndConnectSubGoal(Context context, String[] args)throws MatrixException{
    	ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PRG_LICENSE_ARRAY);
    	try{
    		HashMap programMap = (HashMap) JPO.unpackArgs(args);
    		HashMap fieldMap = (HashMap) programMap.get("paramMap");
    		HashMap requestMap = (HashMap) programMap.get("requestMap");
    		String parentGoalId = (String) fieldMap.get("objectId");
    		String newGoalId = (String) requestMap.get("objectId");
    		String organization = (String)requestMap.get("BusinessUnitOID");
    		if(ProgramCentralUtil.isNullString(organization)){
    			organization = (String) requestMap
    			.get("BusinessUnit");
    		}
    		String newGoalName = (String)requestMap.get("Name");
    		String effectiveDate = (String)requestMap.get("EffectiveDate");
    		String timeZone = (String) requestMap.get("timeZone");
    		// The locale comes from the context here, not from the request map as in the method
    		// above.
    		Locale local = context.getLocale();
    		eMatrixDateFormat.getFormattedInputDate(context, effectiveDate,new Double(timeZone),local);

    		if (ProgramCentralUtil.isNotNullString(parentGoalId)) {
        	        
    			String objectRev = getUniqueName("");
    			MqlUtil.mqlCommand(context,
    					" modify bus $1 name $2 revision $3",
    					new String[]{parentGoalId, 
    					newGoalName,objectRev});
    		}

    		// The form object is bound even when the rename above was skipped because its id was
    		// blank.
    		DomainObject objGoal = newInstance(context, parentGoalId);
    		DomainObject objOrganization = newInstance(context, organization);
    		DomainRelationship.connect(context, objOrganization, RELATIONSHIP_ORGANIZATION_GOAL, objGoal);


    		if (ProgramCentralUtil.isNotNullString(newGoalId)) {
    			DomainObject objNewGoal = newInstance(context, newGoalId);
    			// The request's objectId is the from end and the form object the to end of the
    			// relationship named in ProgramCentralConstants.
    			DomainRelationship.connect(context, objNewGoal,ProgramCentralConstants.RELATIONSHIP_SUBGOAL, objGoal);
    		}

    	}catch (Exception e){
    		// Any failure, including a missing paramMap or requestMap, is wrapped in
    		// MatrixException, and no transaction rolls back the steps already done.
    		throw new MatrixException(e);
    	}
    }

    
}
