package com.calnera.apps.program;

import com.calnera.apps.common.Company;
import com.calnera.apps.common.ContentReplicateOptions;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.MemberRelationship;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.common.util.ListUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.VaultUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.framework.ui.UISearchUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>ProjectSpace</code> class represents the Task Management project business object 
 * type in the MatrizOne Business Modeler.
 *
 */
public class ProjectSpace extends ProjectManagement implements VaultHolder, AssessmentHolder, QualityHolder, RiskHolder,
        URLHolder
{
	/** String used to dump MQL output. */
    protected static final String MQL_DUMP_STR = "|||";

    /** Set of roles that a project member can have. */
    public static final String RANGE_PROJECT_USER = "Project User";
    public static final String RANGE_PROJECT_LEAD = "Project Lead";
    public static final String RANGE_PROJECT_OWNER = "Project Owner";

    /** Escalation Date date attribute. */
    public static final String SELECT_ESCALATION_DATE	     = getAttributeSelect(ATTRIBUTE_ESCALATION_DATE);
    public static final String SELECT_RECURRENCE_INTERVAL	 = getAttributeSelect(ATTRIBUTE_RECURRENCE_INTERVAL);
    public static final String SELECT_SEND_REMINDER	         = getAttributeSelect(ATTRIBUTE_SEND_REMINDER);
    public static final String ATTRIBUTE_TASK_RECURRENCE_INTERVAL	= PropertyUtil.getSchemaProperty("attribute_TaskAssignmentReminderRecurrenceInterval");
    public static final String ATTRIBUTE_TASK_SEND_REMINDER	= PropertyUtil.getSchemaProperty("attribute_TaskAssignmentReminderDuration");
    public static final String SELECT_TASK_RECURRENCE_INTERVAL	 = getAttributeSelect(ATTRIBUTE_TASK_RECURRENCE_INTERVAL);
    public static final String SELECT_TASK_SEND_REMINDER	         = getAttributeSelect(ATTRIBUTE_TASK_SEND_REMINDER);
    
    public static final String SELECT_PROJECT_FUNCTION	 = getAttributeSelect(ATTRIBUTE_PROJECT_FUNCTION);
    public static final String SELECT_PROJECT_TYPE       = getAttributeSelect(ATTRIBUTE_PROJECT_TYPE);
    public static final String SELECT_PROJECT_VISIBILITY = getAttributeSelect(ATTRIBUTE_PROJECT_VISIBILITY);
    public static final String SELECT_SCOPE              = getAttributeSelect(ATTRIBUTE_SCOPE);
    
    /** String representing a Object Id of Business Unit connected to this business object. */
    public static final String SELECT_BUSINESS_UNIT_ID = "to[" + RELATIONSHIP_BUSINESS_UNIT_PROJECT   + "].from.id";
    public static final String SELECT_BUSINESS_UNIT_NAME = "to[" + RELATIONSHIP_BUSINESS_UNIT_PROJECT   + "].from.name";
    public static final String SELECT_COMPANY_ID = "to[" + RELATIONSHIP_COMPANY_PROJECT   + "].from.id";
    public static final String SELECT_COMPANY_NAME = "to[" + RELATIONSHIP_COMPANY_PROJECT   + "].from.name";
    public static final String SELECT_PROGRAM_ID = "to[" + RELATIONSHIP_PROGRAM_PROJECT   + "].from.id";
    public static final String SELECT_PROGRAM_NAME = "to[" + RELATIONSHIP_PROGRAM_PROJECT   + "].from.name";

    /** Select string used to get the membership objects of a project. */
    protected static final String SELECT_MEMBERS_ID             = "from[" + RELATIONSHIP_MEMBER + "].to.id";
    protected static final String SELECT_MEMBERS_PROJECT_ACCESS = "from[" + RELATIONSHIP_MEMBER + "]." + MemberRelationship.SELECT_PROJECT_ACCESS;
    protected static final String SELECT_MEMBERS_PROJECT_ROLE = "from[" + RELATIONSHIP_MEMBER + "]." + MemberRelationship.SELECT_PROJECT_ROLE;

    //**BASELINE**
    public static final String SELECT_BASELINE_CURRENT_END_DATE = getAttributeSelect(ATTRIBUTE_BASELINE_CURRENT_END_DATE);
    public static final String SELECT_BASELINE_CURRENT_START_DATE = getAttributeSelect(ATTRIBUTE_BASELINE_CURRENT_START_DATE);
    public static final String SELECT_BASELINE_INITIAL_END_DATE = getAttributeSelect(ATTRIBUTE_BASELINE_INITIAL_END_DATE);
    public static final String SELECT_BASELINE_INITIAL_START_DATE = getAttributeSelect(ATTRIBUTE_BASELINE_INITIAL_START_DATE);

    public static final String SELECT_BASELINE_ID = "from[" + RELATIONSHIP_BASELINE_LOG   + "].to.id";
    
    /** Select strings used to get a membership role of a person. */
    public static final String SELECT_MEMBERSHIP_ACCESS        = "to." + getAttributeSelect( ATTRIBUTE_PROJECT_ACCESS );
    public static final String SELECT_MEMBERSHIP_ROLE          = "to." + getAttributeSelect( ATTRIBUTE_PROJECT_ROLE );
    public static final String SELECT_MEMBERSHIP_ID            = "to.id[Project Member]";
    public static final String SELECT_MEMBERSHIP_VAULT_ACCESS  = getAttributeSelect( ATTRIBUTE_VAULT_ACCESS );

    public static final String SELECT_PROJECT_ACCESS = getAttributeSelect( ATTRIBUTE_PROJECT_ACCESS );
    public static final String SELECT_PROJECT_ROLE = getAttributeSelect( ATTRIBUTE_PROJECT_ROLE );

    protected static final String SELECT_PROJECT_ACCESS_LIST_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id";
    protected static final String SELECT_TASK_PROJECT_ACCESS_LIST_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";
    
    public static final String ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE = PropertyUtil.getSchemaProperty( "attribute_DefaultConstraintType" );
    public static final String SELECT_DEFAULT_CONSTRAINT_TYPE = getAttributeSelect(ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE);
    public static final String DEFAULT_TASK_CONSTRAINT = "As Soon As Possible";
    
    // Data memebers
    /** Cached project access list object. */
    private DomainObject _accessListObject = null;
    protected static final RelationshipType MEMBER_RELATIONSHIP_TYPE = new RelationshipType(RELATIONSHIP_MEMBER);
    
    /** Complete state of the project business object. */
    public static final String STATE_PROJECT_COMPLETE =
        PropertyUtil.getSchemaProperty("policy",POLICY_PROJECT_SPACE,"state_Complete");

    /** Archive state of the project business object. */
    public static final String STATE_PROJECT_ARCHIVE =
        PropertyUtil.getSchemaProperty("policy",POLICY_PROJECT_SPACE,"state_Archive");
    
    public static final String SELECT_EFFORT_NOTIFICATION  = "attribute[" + PropertyUtil.getSchemaProperty("attribute_EffortNotifications") + "]";
    
    /** Gate type of a task. */
    public static final String TYPE_GATE =
        PropertyUtil.getSchemaProperty("type_Gate");
    /** Phase type of a Task. */
    public static final String TYPE_PHASE =
        PropertyUtil.getSchemaProperty("type_Phase");
    
    /** Milestone type of a Task */
    public static final String TYPE_MILESTONE =
        PropertyUtil.getSchemaProperty("type_Milestone");
    
    /** Project Review policy. */
    public static final String POLICY_PROJECT_REVIEW =
        PropertyUtil.getSchemaProperty("policy_ProjectReview");
    public static final String STATE_PROJECT_REVIEW_CREATE =
    	PropertyUtil.getSchemaProperty("policy",POLICY_PROJECT_REVIEW,"state_Create");
    public static final String STATE_PROJECT_REVIEW_REVIEW =
    	PropertyUtil.getSchemaProperty("policy",POLICY_PROJECT_REVIEW,"state_Review");
    public static final String STATE_PROJECT_REVIEW_COMPLETE =
    	PropertyUtil.getSchemaProperty("policy",POLICY_PROJECT_REVIEW,"state_Complete");
    

    public static final String POLICY_PROJECT_SPACE_HOLD_CANCEL =
        PropertyUtil.getSchemaProperty("policy_ProjectSpaceHoldCancel");
    /** Hold state of the project business object. */
    public static final String STATE_PROJECT_SPACE_HOLD_CANCEL_HOLD =
        PropertyUtil.getSchemaProperty("policy",POLICY_PROJECT_SPACE_HOLD_CANCEL,"state_Hold");
    /** Cancel state of the project business object. */
    public static final String STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL =
        PropertyUtil.getSchemaProperty("policy",POLICY_PROJECT_SPACE_HOLD_CANCEL,"state_Cancel");

    public static final String SELECT_PROJECT_TEMPLATE_ID = "from[" + RELATIONSHIP_INITIATED_TEMPLATE_PROJECT + "].to.id";
    
	protected static final String ROLE_FINANCIAL_REVIEWER = PropertyUtil.getSchemaProperty("role_FinancialReviewer");
	protected static final String ROLE_PROJECT_ASSESSOR = PropertyUtil.getSchemaProperty("role_ProjectAssessor");
	protected static final String ROLE_EXTERNAL_PROJECT_LEAD = PropertyUtil.getSchemaProperty("role_ExternalProjectLead");
	protected static final String ROLE_EXTERNAL_FINANCIAL_REVIEWER = PropertyUtil.getSchemaProperty("role_ExternalFinancialReviewer");
	protected static final String ROLE_EXTERNAL_PROJECT_ASSESSOR = PropertyUtil.getSchemaProperty("role_ExternalProjectAssessor");
	
	private static final String SELECT_SUCCESSOR_IDS = "to["+ RELATIONSHIP_DEPENDENCY +"].from.id";

    /* Comments for Ownership*/
    public static final String COMMENT_PRIMARY = "Primary";

    public static final String KEY_OWNERSHIP_ID = "ownershipId";
    public static final String KEY_PERSON_NAME = "personName";
    public static final String KEY_IS_PERSON_OWNERSHIP = "isPersonOwnership";
    public static final String KEY_OWNERSHIP_ORG = "ownershipOrg";
    public static final String KEY_OWNERSHIP_PROJECT = "ownershipProject";
    public static final String KEY_OWNERSHIP_COMMENT = "ownershipComment";
    public static final String KEY_IS_PRIMARY_OWNERSHIP = "isPrimaryOwnership";

    /**
     * Default constructor.
     */
    public ProjectSpace()
    {
    }
    /**
     * Constructs a Project business object.
     *
     * @param objectId  String representing the Object Id of this business object.
     */
    public ProjectSpace(String objectId)
        throws Exception
    {
        super(objectId);
    }
    /**
     * Constructs a ProjectSpace business object.
     *
     * @param business object instance of the business object type.
     */
    public ProjectSpace(BusinessObject busObj)
    {
        super(busObj);
    }
    /**
     * Constructs a ProjectSpace business object.
     *
     * @param decOid Decorated Oid of this business object.
     */
    public ProjectSpace(DecoratedOid decOid)
        throws Exception
    {
        super(decOid.getOID());
    }
    /**
     * Add a new member to the project.
     *
     * @param context The eFramework Context object.
     * @param personID MemberItr relationship.
     * @throws FrameworkException if the operation fails.
     */

    public void addMember(Context context, String personID) throws FrameworkException
    {
        addMembers(context, new String[]{personID});
    }
    /**
     * Connects a list of people to the project.
     *
     * @param context The Matrix Content object.
     * @param People Array of Person object unique identifiers.
     * @throws FrameworkException if this operation fails.
     */
    public void addMember(Context context, String[] people) throws FrameworkException
    {
        addMembers(context, people);
    }

    /**
     * Add a new member to the Project Space.
     *
     * @param context The ematrix Context object.
     * @param people An array of Id representing people.
     * @throws FrameworkException if operation fails.
     */

    public void addMembers(Context context, String[] people) throws FrameworkException
    {            
    	DomainRelationship.connect(context, this, MEMBER_RELATIONSHIP_TYPE, true, people,true);  

    }
    protected void addMember(Context context, String memberId, String acl) throws FrameworkException
    {
        Map termMap = new HashMap(1);
        Map newMemberMap = new HashMap(1);
        newMemberMap.put(ATTRIBUTE_PROJECT_ACCESS, acl);
        termMap.put(memberId, newMemberMap);
        addNewMembers(context, termMap);
    }
    
	/**
	 * Connects each key of newMembers (a person id) as a Member of this project. One MQL command
	 * is run per member, with the inner map's entries written as relationship attributes. An empty
	 * map does nothing.
	 */
	protected void addNewMembers(Context context, Map newMembers) throws FrameworkException
	{
		int numMembers = newMembers.size();
		if(numMembers > 0)
		{
			StringBuffer sbConnect = new StringBuffer(numMembers*50);
			for(Iterator itr = newMembers.keySet().iterator(); itr.hasNext();)
			{
				String memberId = (String)itr.next();
				List cmdArgs = new ArrayList();
				sbConnect.append("connect bus $1 preserve relationship $2 to $3");
				cmdArgs.add(getObjectId());
				cmdArgs.add(RELATIONSHIP_MEMBER);
				cmdArgs.add(memberId);

				Map attributes = (Map)newMembers.get(memberId);
				for(Iterator keyItr = attributes.keySet().iterator(); keyItr.hasNext();)
				{
					String attrName = (String)keyItr.next();
					String attrValue = (String)attributes.get(attrName);
					// Attribute pairs are appended as positional parameters after the three fixed
					// ones. With two attributes the command becomes "connect bus $1 preserve
					// relationship $2 to $3 $4 $5 $6 $7", where $4/$5 and $6/$7 are name/value
					// pairs.
					int argIndex = cmdArgs.size();
		            sbConnect.append(" $");
		            sbConnect.append(argIndex + 1);
		            sbConnect.append(" $");
		            sbConnect.append(argIndex + 2);
		            cmdArgs.add(attrName);
		            cmdArgs.add(String.valueOf(attrValue));
				}
				
				MqlUtil.mqlCommand(context, sbConnect.toString(), (String[])cmdArgs.toArray(new String[cmdArgs.size()]));
				// The buffer is shared across members and must be emptied after each command.
				// cmdArgs is recreated per member, so parameter numbering restarts at $1 each
				// time.
				sbConnect.delete(0, sbConnect.length());
			}
		}
	}

    /**
     * Add a new member to the Project Space.
     *
     * @param context The ematrix Context object.
     * @param newMembers Map of Ids and attributes representing people to
     * connect to the Project business object.
     * @throws FrameworkException if operation fails.
     * @beta
     */
    public void addMembers(Context context, Map newMembers) throws FrameworkException
    {
        // All people are connected in one call. Attributes are then set only for members whose
        // entry in the returned map is a String, taken as the new relationship id. Any other value
        // leaves that member's attributes unset. An empty map does nothing.
        int numMembers = newMembers.size();
        if(numMembers > 0)
        {
			String[] people = new String[numMembers];
			int index = 0;
			for(Iterator itr = newMembers.keySet().iterator(); itr.hasNext(); index++)
				people[index] = (String)itr.next();

			Map newRelationships = DomainRelationship.connect(context, this, MEMBER_RELATIONSHIP_TYPE, true, people,true);
		    DomainRelationship relationship;
		    for(Iterator itr = newRelationships.keySet().iterator(); itr.hasNext();)
		    {
		    	String memberId = (String)itr.next();
		        Object obj = newRelationships.get(memberId);
		        if(obj instanceof String)
		        {
		        	relationship = new DomainRelationship((String)obj);
		            relationship.setAttributeValues(context, (Map)newMembers.get(memberId));
		        }            
		    }            
        }
    }

    /**
     * Set roles of the supplied group names and set the Project Access level.
     *
     * @param context The ematrix Context object.
     * @param groupRoleMembers Map of group names and respective membrship attributes.
     * @throws FrameworkException if operation fails.
     */
    public void setGroupRoleMembership(Context context, Map groupRoleMembers)
        throws FrameworkException
    {
        int numMembers = groupRoleMembers.size();
        if(numMembers > 0)
        {
            String name;
            String projectAccess;
            try
            {
                // All changes in this call share one transaction. A failure on any entry aborts
                // every change already made.
                ContextUtil.startTransaction(context, true);
                for(Iterator itr = groupRoleMembers.keySet().iterator(); itr.hasNext();)
                {
                    name = (String)itr.next();
                    projectAccess = (String)groupRoleMembers.get(name);
                    // The literal "None" removes the group's or role's membership through the
                    // trigger JPO instead of changing its access. Any other value is written to
                    // Project Access.
                    if(projectAccess.equals("None"))
                    {
                        JPO.invoke(context, "emxMemberRelationship", null, "triggerDeleteAction", new String[]{getObjectId(), name});
                    }
                    else
                    {
                        JPO.invoke(context, "emxMemberRelationship", null, "triggerModifyAttributeAction", new String[]{getObjectId(), name, ATTRIBUTE_PROJECT_ACCESS, null, projectAccess});
                    }
                }
                ContextUtil.commitTransaction(context);
            }
            catch(Exception e)
            {
            	ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
        }
    }


   /**
    * (non-Javadoc)
    * Overloaded <code>DomainObject</code> method, resets all cached values
    * to force querying of data.
    *
    * @throws FrameworkException if the operation fails.
    */
   @Override
   public void clear() throws FrameworkException
   {
	   super.clear();
	   // Dropping the cached access list makes the next getAccessListObject read it again.
	   _accessListObject = null;
	}

	/**
	 * (non-Javadoc)
	 * Overloaded <code>DomainObject</code> method, performs standard Matrix OOTB clone JPO<br>
	 * Facaded method  <code>cloneObject()</code> without 'WithStructure'.
	 * @throws it throws exception
	 * @see DomainObject#clone()
	 */
    public DomainObject clone(Context context,
                              String type,
                              String name,
                              String revision,
                              String vault,
                              Map attributeMap)
        throws FrameworkException,Exception
    {
        return clone(context,type,name,revision,vault, attributeMap, false);
    }
    
    /**
     * (non-Javadoc)
     * Overloaded <code>DomainObject</code> method, performs standard Matrix OOTB clone JPO<br>
     * Custom method, use this method to clone <code>this</code> project business object with all WBS sub task, inside <code>EMX.KeepFSEInTask</code> trigger program.
     * @throws it throws exception
     * @see DomainObject#clone()
     */
     
	public DomainObject clone(Context context,
                              String type,
                              String name,
                              String revision,
                              String vault,
                              Map attributeMap,
                              boolean cloneWBS)
        throws FrameworkException,Exception
    {
    	// Both branches end in the same eight-argument clone with a null URL.
    	if(cloneWBS)
    		return clone(context,type,name,revision,vault, attributeMap, null, cloneWBS);
    	else
    		return clone(context,type,name,revision,vault, attributeMap, null);
	}


    /**
     * Overloaded method, using restricted access.
     *
     * @param context The ematrix Context object.
     * @param type String that represents the type of the cloned project.
     * @param name String that represents the name of the cloned project.
     * @param revision String that represents the revision of the cloned project.
     * @param vault String that represents the Vault object.
     * @param attributeMap Map that contains the attribute names and values of
     * the cloned business object.
     * @return DomainObject This object.
     * @throws FrameworkException if the operation fails.
     */
    public DomainObject clone( Context context,
                               String type,
                               String name,
                               String revision,
                               String vault,
                               Map attributeMap,
                               String url)
        throws FrameworkException
    {
        return clone(context, type, name, revision, vault, attributeMap, url, false);
    }
    
    public DomainObject clone( Context context,
            String type,
            String name,
            String revision,
            String vault,
            Map attributeMap,
            String url,
            boolean cloneWBS)
    		throws FrameworkException
    		{
    	try
    	{
    		return clone(context, type, name, revision, vault, attributeMap, url, cloneWBS, null);
    	}
    	catch (Exception e)
    	{
    		throw new FrameworkException(e);
    	}
    		}

    public DomainObject clone( Context context,
    		String type,
    		String name,
    		String revision,
    		String vault,
    		Map attributeMap,
    		String url,
    		boolean cloneWBS, Map optionalAttributes)
    		throws FrameworkException
    {
    	DebugUtil.debug("Entering cloneObject.");

    	// The whole copy runs in one transaction that is aborted on any failure. This covers the
    	// new object, its structure, members and related items.
    	ContextUtil.startTransaction(context,true);
    	try
    	{
    		ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
    		getUniqueName("");
    		DebugUtil.debug("Duplicating Object Information.");
    		StringList attrNames = getTypeAttributeNames(context, type);
    		// Actual dates, actual duration, percent complete and originator are not copied. The
    		// clone starts without progress, and create() sets the originator to the current user.
    		attrNames.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
    		attrNames.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
    		attrNames.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
    		attrNames.remove(ATTRIBUTE_PERCENT_COMPLETE);
    		//Removing Originator from the attribute Names
    		attrNames.remove(ATTRIBUTE_ORIGINATOR);
    		Map origMap = getAttributeMap(context);
    		Map newMap = new HashMap();
    		for(Iterator itr = attrNames.iterator(); itr.hasNext();)
    		{
    			String attrName = (String)itr.next();
    			String attrValue = (String)origMap.get(attrName);
    			if(attrValue != null)
    				newMap.put(attrName, attrValue);
    		}

    		// When EPM is installed the source's IC project URL is never copied. The url argument
    		// is used instead when it is neither blank nor the text "null".
    		if(isEPMInstalled(context))
    		{	
    			newMap.remove(DomainConstants.ATTRIBUTE_IC_PROJECT_URL);
    			if(url != null && !"".equals(url) && !"null".equals(url))
    			{
    				newMap.put(ATTRIBUTE_IC_PROJECT_URL, url);
    			}
    		}

    		String description = getInfo(context, SELECT_DESCRIPTION);
    		// Optional attributes are applied last and override values copied from the source.
    		if(null!=optionalAttributes && optionalAttributes.size()>0){
    			newMap.putAll(optionalAttributes);
    		}
    		ProjectSpace newProject = new ProjectSpace();
    		newProject.create(context, type, name, revision, vault, newMap, description);
    		DebugUtil.debug("Cloning successful.");

    		Map attributes = new HashMap();
    		// This map is passed to cloneStructure as its optional attributes, with the estimated
    		// duration keyword set to "true".
    		attributes.put(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD, "true");

    		// A template instantiated as a project is linked back through Initiated Template
    		// Project and cloned with connectToProject false. Every other copy is cloned with
    		// connectToProject true.
    		if(this.isKindOf(context, DomainConstants.TYPE_PROJECT_TEMPLATE) && newProject.isKindOf(context, DomainConstants.TYPE_PROJECT_SPACE))
    		{
    			DebugUtil.debug("Connecting project to initiating template.");
    			DomainRelationship.connect(context, newProject.getObjectId(context), RELATIONSHIP_INITIATED_TEMPLATE_PROJECT, getObjectId(context), true);

    			//project creation, dummy task must reside in top level as a new WBS
    			cloneStructure(context, this, newProject, attributeMap, false,cloneWBS,attributes);
    		}
    		else
    		{
    			//with context
    			cloneStructure(context, this, newProject, attributeMap, true, cloneWBS,attributes);
    		}

    		copyRelatedItemsAndExtendedMemberRoles(context, newProject);
    		ContextUtil.commitTransaction(context);
    		return newProject;
    	}
    	catch (Exception e)
    	{
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(e);
    	}    	
    }
    
    protected void copyRelatedItemsAndExtendedMemberRoles(Context context, ProjectSpace newProject)
    		throws MatrixException {            
    	// Related items and extended roles are copied only when the suite registered as
    	// "appVersionLPI" is present. They are also copied only for templates, projects and
    	// project concepts.
    	try {

    		// this condition to avoid applying of the extended roles and related items functionality if this feature is not enabled.
    		if (!FrameworkUtil.isSuiteRegistered(context, "appVersionLPI", false, null, null)) {
    			return;
    		}
    		
    		StringList selects = new StringList(3);
    		selects.add("type.kindof[" + TYPE_PROJECT_TEMPLATE +
    				"]" );
    		selects.add("type.kindof[" + TYPE_PROJECT_SPACE +
    				"]" );
    		selects.add("type.kindof[" + TYPE_PROJECT_CONCEPT +
    		"]" );

    		Map kindInfo = getInfo(context, selects);
    		boolean isKindOfTemplate = "true".equalsIgnoreCase((String) kindInfo 
    				.get( "type.kindof[" + TYPE_PROJECT_TEMPLATE +
    				"]" ));
    		boolean isKindOfProject = "true".equalsIgnoreCase((String) kindInfo 
    				.get( "type.kindof[" + TYPE_PROJECT_SPACE +
    				"]" ));
    		boolean isKindOfConcept = "true".equalsIgnoreCase((String) kindInfo 
    				.get( "type.kindof[" + TYPE_PROJECT_CONCEPT +
    		"]" ));

    		// avoid applying of the extended roles and related items functionality to the objects other than tempalte, project and project concept
    		if (!isKindOfTemplate && !isKindOfProject && !isKindOfConcept) {
    			return;
    		}

    		String fromObjectId = getId(context);
    		String toObjectId = newProject.getId(context);
    		String [] params = new String[] {fromObjectId, toObjectId};
    		JPO.invoke(context,"emxRelatedItemsTrigger", null, "copyRelatedItemsWhenCopyTask", params);
    		// Extended memberships are never copied from a template.
    		if (!isKindOfTemplate) {
    			JPO.invoke(context,"emxExtendedMembershipTrigger", null, "copyExtendedMemberOnProjectCopy", params);
    		}
    	}
    	catch (Exception e) {
    		throw new MatrixException(e);
    	}
    }

    /**
     * Overloaded <code>cloneStructure</code>, connecting the cloned structure to the project.
     * @see #cloneStructure(Context, ProjectSpace, ProjectSpace, Map, boolean)
     *
     * @param context The ematrix Context object.
     * @param fromProject ProjectSpace business object from which the WBS is cloned.
     * @param toProject ProjectSpace business object to which the WBS is cloned.
     * @param attributeList list of Project attributes to copy.
     * @throws Exception if the operation fails.
     */
    public static void cloneStructure(
                                        Context context,
                                        ProjectSpace fromProject,
                                        ProjectSpace toProject,
                                        Map attributeList)
        throws Exception
    {
        cloneStructure(context, fromProject, toProject, attributeList, true);
    }


    public static void cloneStructure(
                                        Context context,
                                        ProjectSpace fromProject,
                                        ProjectSpace toProject,
                                        Map attributeList,
                                        boolean connectToProject)
        throws Exception
    {
        cloneStructure(context, fromProject, toProject, attributeList, connectToProject, false);
    }
	/**
     * Overloaded <code>cloneStructure</code> without optional attributes.
     *
     * @param context The ematrix Context object.
     * @param fromProject ProjectSpace business object from which the WBS is cloned.
     * @param toProject ProjectSpace business object to which the WBS is cloned.
     * @param attributeList list of Project attributes to copy.
     * @param connectToProject true to connect the cloned structure to the project.
     * @param cloneWBS true to clone the WBS.
     * @throws Exception if the operation fails.
     */
    public static void cloneStructure(
                                        Context context,
                                        ProjectSpace fromProject,
                                        ProjectSpace toProject,
                                        Map attributeList,
                                        boolean connectToProject,
										boolean cloneWBS)
        throws Exception
    {
    	cloneStructure(context,fromProject,toProject,attributeList,connectToProject,cloneWBS,null);
    }

    public static void cloneStructure(Context            context,
                                      ProjectSpace       fromProject,
                                      ProjectSpace       toProject,
                                      Map                attributeList,
                                      boolean            connectToProject,
        							  boolean            cloneWBS, Map optionalAttributes)
    		throws Exception
    {    	
    	cloneStructure(context,fromProject,toProject,attributeList,connectToProject,cloneWBS,optionalAttributes,false, ContentReplicateOptions.COPY ,ContentReplicateOptions.COPY );
    }  
    
    public static void cloneStructure(Context            context,
            ProjectSpace       fromProject,
            ProjectSpace       toProject,
            Map                attributeList,
            boolean            connectToProject,
    		boolean            cloneWBS, 
    		Map                optionalAttributes, 
    		boolean            contentOptRouting, 
    		ContentReplicateOptions taskContentOption,
    		ContentReplicateOptions vaultContentOption)
			throws Exception
	          {
    	      	// The same mapping is passed to the folder, task and question clones in turn.
    	      	HashMap mapping = new HashMap();
    	      	//worspace clone
    	      	PropertyUtil.setGlobalRPEValue(context, DomainAccess.IS_PRG_FOLDER_CREATION, "true");
    	      	WorkspaceVault.cloneStructure(context, fromProject, toProject, mapping, connectToProject, vaultContentOption);
    	      	//WBS clone
    	      	//add a listener
		Task fromTask = new Task(fromProject);
        	CheckList  cl = new CheckList();
        	// The checklist listener is attached only while the tasks are cloned.
        	fromTask.addEventListener(cl);
        	fromTask.cloneStructure(context,toProject,attributeList,mapping, cloneWBS,optionalAttributes,contentOptRouting,taskContentOption);
    		fromTask.removeEventListener(cl);
    		//check list clone
    		if(fromProject instanceof ProjectTemplate && toProject.isKindOf(context, DomainConstants.TYPE_PROJECT_TEMPLATE))
    		{
    		    Question.cloneStructure(context, (ProjectTemplate)fromProject, new ProjectTemplate(toProject), mapping);
    		}
    		//repeat for URLs
    		StringList selectList = new StringList(1);
    		selectList.add(SELECT_URL_IDS);
    		Map selectMap = fromProject.getInfo(context, selectList, selectList);
    		List sourceBookmarks = (List)selectMap.get(SELECT_URL_IDS);
    		if(sourceBookmarks != null)
    		{
    		    DebugUtil.debug("Cloning bookmarks.");
    		    int size = sourceBookmarks.size();
    		    String[] ids = new String[size];
    		    String id;
    		    for(int i = 0; i < size; i++)
    		    {
    		        id = (String)sourceBookmarks.get(i);
    		        ids[i] = id;
    		    }
    		    URL.copyURLs(context, ids, toProject);
    		}

    		selectList.clear();
    		selectList.add(DomainConstants.SELECT_ID);
            StringList rsList = new StringList(3);
            rsList.add("id[connection]");
            rsList.add(MemberRelationship.SELECT_PROJECT_ACCESS);
            rsList.add(MemberRelationship.SELECT_PROJECT_ROLE);
            MapList originalMembers = toProject.getMembers(context, selectList, rsList, null, null);
            String authorRel = "";
            for(Iterator itr = originalMembers.iterator(); itr.hasNext();)
            {
                // Only the last connection id is kept. When toProject has a single member, that is
                // the membership created with the project.
                Map member = (Map)itr.next();
                authorRel = (String)member.get("id[connection]");
            }
            // Source members are read with the access list included. Role and group grantees
            // therefore arrive as rows with name and type but no id.
            MapList clonedMembers = fromProject.getMembers(context, selectList, rsList, null, null, true);
            int total = clonedMembers.size();
            if(total > 0)
            {
                String currentUserId = Person.getPerson(context).getObjectId();
                Map termMap = new HashMap(total);
                Map groupRoleMap = new HashMap();
                for(Iterator itr = clonedMembers.iterator(); itr.hasNext();)
                {
                    Map memberMap = (Map)itr.next();                    
                    String id = (String)memberMap.get("id");
                    if (ProgramCentralUtil.isNotNullString(id)) {                    
	                    // The current user already has a membership in the target (authorRel).
	                    // Only the source's role is written onto it, and its access is kept.
	                    if(id.equals(currentUserId))
	                    {
	                        DomainRelationship.setAttributeValue(context,authorRel, ATTRIBUTE_PROJECT_ROLE, (String)memberMap.get(MemberRelationship.SELECT_PROJECT_ROLE)); 
	                    }
	                    else
	                    {
	                        Map attrMap = new HashMap(2);
	                        String access = (String) memberMap.get(MemberRelationship.SELECT_PROJECT_ACCESS);
	                        // The target keeps a single Project Owner: other persons who owned the
	                        // source are added as Project Lead.
	                        if ("Project Owner".equals(access)) {
	                        	access = "Project Lead";
	                        }
	                        attrMap.put(ATTRIBUTE_PROJECT_ACCESS, access);
	                        attrMap.put(ATTRIBUTE_PROJECT_ROLE, (String)memberMap.get(MemberRelationship.SELECT_PROJECT_ROLE));
	                        termMap.put(id, attrMap);
	                    }
                    }
                    else
                    {
                        String type = (String)memberMap.get("type"); 
                        if (ProgramCentralUtil.isNotNullString(type) && ("Role".equalsIgnoreCase(type) || "Group".equalsIgnoreCase(type)))
                        {                    
                            // Roles and groups are applied after persons, through
                            // setGroupRoleMembership, which runs its own transaction.
                            groupRoleMap.put((String)memberMap.get("name"), (String)memberMap.get(MemberRelationship.SELECT_PROJECT_ACCESS));
                        }
                    }
                }
                toProject.addNewMembers(context, termMap);
                if (null != groupRoleMap && groupRoleMap.size() != 0)
                {
                    toProject.setGroupRoleMembership(context, groupRoleMap);
                }
            }
			DebugUtil.debug("Executing project cloneStructure - completed.");
        }

    /**
     * (non-Javadoc)
     * overloaded <code>DomainObject</code> confirmDelete JPO method
     * @param context The eFramework Context object.
     * @param DeleteConnectedObjects if true means user has choosen to delete the
     * connected objects also.
     * @param objectIds objectIds to lock.
     * @throws FrameworkException if operation fails.
     * @see DomainObject#confirmDelete(context, deleteConnectedObjects, businessObjectList)
     */
    @Override
    public void confirmDelete(Context context, boolean DeleteConnectedObjects,
                              BusinessObjectList objectIds) throws FrameworkException {

        super.confirmDelete(context, DeleteConnectedObjects, objectIds);
    }
    /**
     * Create an Project object and related classification with the same
     * name, description and revision and attach to the new
     * Project business object.
     *
     * @param context The ematrix Context object.
     * @param name An unique name which specifies the Project.
     * @param policy Policy for this Project.
     * @param vault Vault associated with this Project.
     * @throws FrameworkException if operation fails.
     */
    public void create(Context context,
                        String name,
                        String policy,
                        String vault)
        throws FrameworkException
    {
        create(context, TYPE_PROJECT_SPACE, name, policy, vault);
    }

    /**
     * Create an Project object and related classification with the same
     * name, description and revision and attach to the new
     * Project business object.
     *
     * @param context The ematrix Context object.
     * @param type Type of this Project.
     * @param name An unique name which specifies the Project.
     * @param policy Policy for this Project.
     * @param vault Vault associated with this Project.
     * @throws FrameworkException if operation fails.
     */
    public void create( Context context,
                        String type,
                        String name,
                        String policy,
                        String vault)
        throws FrameworkException
    {
        create(context, type, name, policy, vault, null, null);
    }

    /**
     * Create an Project object and related classification with the same
     * name, description and revision and attach to the new
     * Project business object.
     *
     * @param context The ematrix Context object.
     * @param type Type for this Project.
     * @param name An unique name which specifies the Project.
     * @param policy Policy for this Project.
     * @param vault Vault associated with this Project.
     * @param attributes Map keyed by attribute name and value by attribute value.
     * @param description Description for this Project.
     * @throws FrameworkException if operation fails.
     */
    public void create(Context context,
                        String type,
                        String name,
                        String policy,
                        String vault,
                        Map attributes,
                        String description)
        throws FrameworkException
    {
    	try {
    	    ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
    	}
    	catch (MatrixException me){
    		throw new FrameworkException(me);
    	}

    	String originator;

        String uniqueName = getUniqueName("");

        // The generated unique name is used as the revision, so two projects with the same name
        // get distinct revisions.
        createObject(context, type, name, uniqueName, policy, vault);
        // The creation trigger runs before any attribute is set. It creates the access list, the
        // company link and, for projects, the owner membership.
        triggerCreateAction(context, null);
        if(attributes == null)
            attributes = new HashMap(3);

        // When the caller gives no estimated duration, start and finish both default to the
        // originated time, with a duration of 1.0.
        if(!attributes.containsKey(ATTRIBUTE_TASK_ESTIMATED_DURATION))
        {

            originator = getInfo(context, DomainConstants.SELECT_ORIGINATED);// returns in mm/dd/yyyy HH:MM AM/PM
            attributes.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE, originator);
            attributes.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, originator);
            attributes.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, "1.0");
        }
        // Set the originator of the project as the context user while creating.
        attributes.put(ATTRIBUTE_ORIGINATOR,context.getUser());
        // The caller's map is written to, and any Originator it supplied is replaced by the
        // context user.
        setAttributeValues(context, attributes);
        if(description != null)
            setDescription(context, description);
    }    
    /**
	 * This method returns the access for particular user on
	 * particular project
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @return String access
	 * @throws MatrixException
	 *             if the operation fails
	 */
    public String getAccess(Context context) throws MatrixException
    {
        String access = null;
        String args[] = new String[1];
        args[0] = (String) getObjectId();
        try
        {
        	// A failing JPO call is ignored, and null is returned.
        	access = (String) JPO.invoke(context,"emxProjectSpace",args,"getAccess",null,String.class);
        }
        catch (MatrixException ex)
        {}
        return access;
    }

    protected DomainObject getAccessListObject(Context context)
        throws Exception
    {
        // The access list is looked up once and cached until clear(). When none is connected the
        // cache stays null, so the lookup repeats on the next call.
        if(_accessListObject == null)
        {
            String objectId = getId();
            String type = "";
            type = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{objectId, "type"});
            // Kinds of Task Management reach their access list through Project Access Key;
            // projects use Project Access List.
            boolean isOfParenttype = (mxType.isOfParentType(context, type, DomainConstants.TYPE_TASK_MANAGEMENT))?true:false;
            String selectString = "";
            String id = "";
            if (!isOfParenttype) {
            	selectString = SELECT_PROJECT_ACCESS_LIST_ID;
                id = getInfo(context, selectString);
            }
            else {
            	selectString = SELECT_TASK_PROJECT_ACCESS_LIST_ID;
                id = getInfo(context, selectString);
            }
            if(id != null && !"".equals(id))
            {
                _accessListObject = DomainObject.newInstance(context, id);
            }
        }
        return _accessListObject;
    }
    /**
     * Get the company associated with this Project.
     *
     * @param context The Matrix Context object.
     * @param attributes list of selectable attributes for Company business objects.
     * @return Map Having a single entry for company object, keyed by object id
     * and value by attributes value pairs.
     * @throws FrameworkException if operation fails.
     */
    public Map getCompany(Context context, StringList attributes)
        throws FrameworkException
    {
    	return getRelatedObject(context,
                                 RELATIONSHIP_COMPANY_PROJECT,
                                 false,
                                 attributes,
                                 null);
    }


    /**
     * Gets default policy name used for a project.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return the policy name as specified in the Admin Type Object
     */
    public static String getDefaultPolicy(Context context) {
    	String policy = "";
    	policy = POLICY_PROJECT_SPACE;
    	return policy;
    }

    public MapList getMembers(Context context,
                              StringList objectAttributes,
                              StringList relationshipAttributes,
                              String objectWhere,
                              String relationshipWhere) throws FrameworkException 
    {
		return getMembers(context, objectAttributes, relationshipAttributes,
				objectWhere, relationshipWhere, false);
    }

    /**
	 * Get all user to roles list/SC roles sub-project membership list from source control project
	 * @param context
	 * @param altOwner2
	 * @param members
	 * @return Map
	 * @throws FrameworkException
	 */
	protected Map getSCProjectMembers(Context context, String altOwner2, Map members)
			throws FrameworkException {
		if (members == null) {
			members = new HashMap(10);
		}
		StringList parms = FrameworkUtil.split(MqlUtil.mqlCommand(context,
				"print role $1 select $2 $3 dump $4", new String[] { altOwner2,
						"child", "child.isaproject", "|" }), "|");
		int size = parms.size();
		// The print dumps all child names first and then all child.isaproject flags, so the flag
		// for child i sits at i + size/2. For children A and B with flags TRUE and FALSE, the
		// split gives A, B, TRUE, FALSE: A pairs with index 2 and B with index 3.
		for (int i = 0; i < size / 2; i++) {
			String child = (String) parms.get(i);
			if ("TRUE".equalsIgnoreCase((String) parms.get(i + size / 2))) {
				// A child role that is itself a project is walked recursively into the same map,
				// so members of nested projects are collected as well.
				getSCProjectMembers(context, child, members);
			}
			else {
				StringList ancestors = FrameworkUtil.split(MqlUtil.mqlCommand(
						context, "print role $1 select $2 dump $3",
						new String[] { child, "role.ancestor", "|" }), "|");
				StringList personAndGroups = FrameworkUtil.split(MqlUtil.mqlCommand(
						context, "print role $1 select $2 dump $3",
						new String[] { child, "person", "|" }), "|");
				// Each person or group under a non-project child role receives that child's
				// ancestor roles. A name met under several children accumulates the ancestors of
				// all of them.
				for (int j = 0; j < personAndGroups.size(); j++) {
					String person = (String) personAndGroups.get(j);
					StringList roles = (StringList) members.get(person);
					if (roles == null) {
						roles = new StringList(ancestors);
					} else {
						roles.addAll(ancestors);
					}
					members.put(person, roles);
				}
			}

		}
		return members;
	}

	/**
	 * Get roles for all user in SC to map 
	 * @param context
	 * @param altOwner2
	 * @param objectAttributes
	 * @return Map
	 * @throws FrameworkException
	 */
	protected Map getSCProjectMembers(Context context, String altOwner2, StringList objectAttributes)
			throws FrameworkException {
		Map m = getSCProjectMembers(context, altOwner2, (Map) null);
		// The loop looks each key of m1 up in m. Person.getPersonsFromNames must therefore key its
		// result by the same names that m uses.
		Map m1 = Person.getPersonsFromNames(context, m.keySet(), objectAttributes);
		for (Iterator it = m1.keySet().iterator(); it.hasNext();) {
			Object personId = it.next();
			StringList roles = (StringList) m.get(personId);
			Map info = (Map) m1.get(personId);
			info.put(MemberRelationship.SELECT_PROJECT_ROLE, roles);
			String access;
			// Access is derived by precedence: a lead role wins over financial reviewer, which
			// wins over assessor, and any other combination gives Project Member. Internal and
			// external variants of each role count the same.
			if (roles.contains(ROLE_PROJECT_LEAD) || roles.contains(ROLE_EXTERNAL_PROJECT_LEAD)) {
				access = "Project Lead";
			} else if (roles.contains(ROLE_FINANCIAL_REVIEWER)
					|| roles.contains(ROLE_EXTERNAL_FINANCIAL_REVIEWER)) {
				access = "Financial Reviewer";
			} else if (roles.contains(ROLE_PROJECT_ASSESSOR)
					|| roles.contains(ROLE_EXTERNAL_PROJECT_ASSESSOR)) {
				access = "Project Assessor";
			} else {
				access = "Project Member";
			}
			info.put(MemberRelationship.SELECT_PROJECT_ACCESS, access);
		}
		return m1;
	}

    /**
     * Get the Members associated with this Project Space.
     *
     * @param context The Matrix Context object.
     * @param busAttributes List of attributes(selectable) for the member business objects.
     * @param relAttributes List of attributes(selectable) for the member relationships.
     * @param objectWhere An optional business object select filter.
     * @param relationshipWhere An optional relationship select filter.
     * @return MapList Having member information and key'd by selectable.
     * @throws FrameworkException if operation fails.
     * @see #getMembers(Context, StringList, StringList, String, String, boolean)
     */
    public MapList getMembers(Context context,
                              StringList busAttributes,
                              StringList relAttributes,
                              String busWhere,
                              String relWhere,
                              boolean getAccessList)
        throws FrameworkException
    {
        MapList members = getRelatedObjects( context,
                                   RELATIONSHIP_MEMBER,
                                   "*",
                                   busAttributes,
                                   relAttributes,
                                   false,
                                   true,
                                   (short)1,
                                   busWhere,
                                   relWhere);
        // With getAccessList, each role or group grantee of the project access list is appended as
        // an extra row. The row holds name, type ("Role" or "Group") and a Project Access value,
        // but no id.
        if(getAccessList)
        {
            final String OVERRIDE = "override";
            final String MODIFY = "modify";
            final String MODIFY_FORM = "modifyform";
            final String VIEWFORM = "viewform";

            Object[] accessInfo = new Object[0];
            DomainObject accessListObject = null;
            try
            {
                accessListObject = getAccessListObject(context);
            }
            catch(Exception e)
            {
                throw new FrameworkException(e);
            }

            String accessInfoString = MqlUtil.mqlCommand(
                                        context,
                                        "print bus $1 select $2 $3 $4 $5 dump $6",
                                        new String[]{
                                            accessListObject.getObjectId(),
                                            "grantee",
                                            "grantee.isarole",
                                            "grantee.isagroup",
                                            "granteeaccess",
                                            "|"});

            // The dump returns each selectable as a block: first all grantee names, then all
            // isarole flags, then all isagroup flags, then all access strings. StringTokenizer
            // treats every character of "|~|" as a delimiter, so both '|' and '~' split tokens and
            // empty fields are dropped.
            StringTokenizer st = new StringTokenizer(accessInfoString, "|~|");
            int numTokens = st.countTokens();
            // Each grantee adds one token to each of the four blocks, so the grantee count is a
            // quarter of the tokens. With two grantees there are eight tokens: grantee i's role
            // flag is at i+2, its group flag at i+4 and its access text at i+6.
            int length = numTokens / 4;
            accessInfo = new String[numTokens];
            int index = 0;
            while(st.hasMoreTokens())
            {
                accessInfo[index] = st.nextToken();
                index++;
            }
            // Only grantees flagged as a role or a group become rows here. Person grantees of the
            // access list produce no row.
            for(int i = 0; i < length ; i++)
            {
                boolean isRoleOrGroup = false;
                HashMap termMap = new HashMap();
                if(((String) accessInfo[i+(1*length)]).equalsIgnoreCase("true"))
                {
                    termMap.put("name", (String)accessInfo[i]);
                    termMap.put("type", "Role");
                    isRoleOrGroup = true;
                }
                else if(((String) accessInfo[i+(2*length)]).equalsIgnoreCase("true"))
                {
                    termMap.put("name", (String)accessInfo[i]);
                    termMap.put("type", "Group");
                    isRoleOrGroup = true;
                }

                if(isRoleOrGroup)
                {
                    String granteeAccess = (String) accessInfo[i+(3*length)];
                    String access = null;
                    // The tests look for substrings of the access text, so their order matters.
                    // "modifyform" contains "modify", so it must be tested before the plain modify
                    // test, or every financial reviewer would come out as Project Lead. Override
                    // wins over everything else, and text that matches none of them gives Project
                    // Member.
                    if(granteeAccess.indexOf(OVERRIDE) != -1)
                    {
                        access = RANGE_PROJECT_OWNER;
                    }
                    else if(granteeAccess.indexOf(VIEWFORM) != -1)
                    {
                        access = "Project Assessor";
                    }
                    else if(granteeAccess.indexOf(MODIFY_FORM) != -1)
                    {
                        access = "Financial Reviewer";
                    }
                    else if(granteeAccess.indexOf(MODIFY) != -1)
                    {
                        access = RANGE_PROJECT_LEAD;
                    }
                    else
                    {
                        access = "Project Member";
                    }
                    termMap.put(MemberRelationship.SELECT_PROJECT_ACCESS, access);
                    members.add(termMap);
                }
            }
        }
        return members;
    }

    public MapList getSCAccessList(Context context, StringList objectSelects) throws FrameworkException 
    {
        MapList ml;
		// A project without altowner2 has no members from this source, and an empty list is
		// returned.
		String altOwnerId = getInfo(context, "altowner2");
        if(!"".equals(altOwnerId))
        {
            Map users = getSCProjectMembers(context, altOwnerId, objectSelects);
            ml = new MapList(users.size());
            for (Iterator it = users.keySet().iterator(); it.hasNext();) {
				Object personId = it.next();
				Map info = (Map) users.get(personId);
				// Each returned entry has its role list replaced by "".
				info.put(MemberRelationship.SELECT_PROJECT_ROLE, ""); //we do not know any roles in ProjectLeads,that's why it is "".
				ml.add(info);
			}
        } else {
        	ml = new MapList();
        }
		return ml;
    }


    public Map getBusinessUnit(Context context, StringList attributes)
        throws FrameworkException 
	{
		return getRelatedObject(context,
										RELATIONSHIP_BUSINESS_UNIT_PROJECT,
										false,
										attributes,
										null);
	}

	public Map getOrganization(Context context, StringList attributes)
	            throws FrameworkException 
	{
		return getBusinessUnit(context, attributes);
	}
    /**
     * Gets a list of user specific project list.
     *
     * @param context The Matrix Context object.
     * @param person The Person object of interest.
     * @param busAttributes List of attributes(selectable) for the member business objects.
     * @param relAttributes List of attributes(selectable) for the member relationships.
     * @param objectWhere An optional business object select filter.
     * @param relationshipWhere An optional relationship select filter.
     * @return MapList Having member information and key'd by selectable.
     * @throws FrameworkException if operation fails.
     */
    public static MapList getProjects(Context context,
                                        Person person,
                                        StringList objectSelectList,
                                        StringList relSelectList,
                                        String objectWhere,
                                        String relWhere)
        throws FrameworkException 
	{
		return getProjects(context, person, TYPE_PROJECT_MANAGEMENT, objectSelectList, relSelectList, objectWhere, relWhere, true);
	}

  /**
     * Gets a list of user specific project list. of specific type.
     * 
     * @param context
     *            The Matrix Context object.
     * @param person
     *            The Person object of interest.
     * @param type
     *            The type of project
     * @param busAttributes
     *            List of attributes(selectable) for the member business
     *            objects.
     * @param relAttributes
     *            List of attributes(selectable) for the member relationships.
     * @param objectWhere
     *            An optional business object select filter.
     * @param relationshipWhere
     *            An optional relationship select filter.
     * @return MapList Having member information and key'd by selectable.
     * @throws FrameworkException
     *             if operation fails.
     * @see #getProjects(Context, Person, StringList, StringList, String, String)
     * @beta
     */
	public static MapList getProjects(Context context, Person person,
			String type, StringList objectSelectList,
			StringList relSelectList, String objectWhere, String relWhere,
			boolean excludeDerivatives) throws FrameworkException {
		// When the type select is missing it is added, which changes the caller's list.
		if (objectSelectList == null) {
			objectSelectList = new StringList();
		}

		if (!objectSelectList.contains(DomainConstants.SELECT_TYPE)) {
			objectSelectList.add(DomainConstants.SELECT_TYPE);
		}

		// A null or blank type is rejected before any query runs.
		if(  type == null || "".equals(type.trim())  ){
			throw new FrameworkException("Invalid project type '" + type + "'");			
		}
		type = type.trim();
				
		MapList projects = person.getRelatedObjects(context,
				RELATIONSHIP_MEMBER, type,
				objectSelectList, null, true, false,
				(short) 1, objectWhere, relWhere);

		if (!excludeDerivatives) {
			String[] params = new String[] {type, "derivative", "|"};
			StringList derivatives = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", params), "|");
			MapList finalList = new MapList();
			String oid;
			for (Iterator it = projects.iterator(); it.hasNext();) {
				Map project = (Map) it.next();
				oid = (String) project.get(DomainConstants.SELECT_TYPE);
				if (!derivatives.contains(oid)) {
					finalList.add(project);
				}
			}
			projects = finalList; 
		}

		return projects;
	}
   /**
     *
     * @param context
     * @param person
     * @param objectSelectList
     * @param whereClause
     * @return
     * @throws FrameworkException
     */
	protected static MapList getSCUserProjects(Context context,
			Person person, StringList objectSelectList,
			String whereClause, boolean excludeDerivatives)
			throws FrameworkException {
		String personName = person.getName(context);
		String historyProject = MqlUtil.mqlCommand(context, "print person $1 select $2 dump", new String[] {personName, "assignment.project"});
		// Each line of the role list becomes an item separated by "|||", the same separator given
		// to matchlist. Roles A and B on two lines become "A|||B".
		String projects = FrameworkUtil.findAndReplace(MqlUtil.mqlCommand(context, "list role $1 select $2 dump $3", new String[] {historyProject, "ancestor", MQL_DUMP_STR}), "\n", MQL_DUMP_STR);
		if (whereClause == null || "".equals(whereClause)) {
			// Only objects with a non-empty altowner2 that matches one of those roles are found. A
			// caller's where clause is ANDed in, in parentheses.
			whereClause = "altowner2 != '' && altowner2 matchlist '" + projects + "' '" + MQL_DUMP_STR + "' ";
		} else {
			whereClause = "altowner2 != '' && altowner2 matchlist '" + projects + "' '" + MQL_DUMP_STR + "' && (" + whereClause + ")";
		}
		MapList projectList = DomainObject.findObjects(context,
				TYPE_PROJECT_SPACE + "," + TYPE_PROJECT_CONCEPT,
				"*", "*", "*", FrameworkUtil.join(VaultUtil.getLocalVaults(context), ","), whereClause ,
				excludeDerivatives,	objectSelectList);
		return projectList;
	}

    /**
     * Gets a list of user specific project list.
     *
     * @param context
     *            The Matrix Context object.
     * @param person
     *            The Person object of interest.
     * @param objectSelectList
     *            List of object attributes (selectable) for the project
     *            managers.
     * @param relSelectList
     *            List of relationship attributes (selectable) for the member
     *            relationships.
     * @param objectWhere
     *            An optional business object select filter.
     * @param relationshipWhere
     *            An optional relationship select filter.
     * @return MapList Having user specific project information.
     * @throws FrameworkException
     *             if operation fails.
     */
    public static MapList getUserProjects(Context context, Person person,
                                          StringList objectSelectList,
                                          StringList relSelectList,
                                          String objectWhere,
                                          String relWhere)
        throws FrameworkException 
	{
		Pattern typePattern = new Pattern(TYPE_PROJECT_SPACE);
		typePattern.addPattern(TYPE_PROJECT_CONCEPT);
		return getProjects(context, person, typePattern.getPattern(), objectSelectList, relSelectList, objectWhere, relWhere, true);			
	}
	public static MapList getTypeAttributes(Context context) throws FrameworkException 
	{
		return getTypeAttributes(context, TYPE_PROJECT_SPACE);
	}

    /**
     * Checks if 'Source Control' functionality is enabled.
     *
     * @param context The ematrix Context object.
     * @return true if SC is enabled, false otherwise.
     * @throws FrameworkException if operation fails.
     */
    public static boolean isSCEnabled(Context context)
        throws FrameworkException
    {
        return true;
    }

    /**
     * Removes recources, and/or members from the project business object.
     *
     * @param context The Matrix Context object.
     * @param connectionIds String array of Ids representing a resource, or member.
     * @throws FrameworkException if operation fails.
     */
    public void removeMembers(Context context, String[] connectionIds) throws FrameworkException
    {
        // The ids are member relationship ids, not person ids.
        DomainRelationship.disconnect(context, connectionIds);
    }
    //BASELINE START//

    /**
     * @param context    The Matrix Context object.
     */
    protected DomainObject getBaselineObject(Context context, String baselineIdStr)
               throws Exception 
	{
                return DomainObject.newInstance(context, baselineIdStr);
  	}

    /**
     * Setting the baseline properties of a project.
     *
     * @param context The Matrix Context object.
     * @param comments String
     * @throws FrameworkException if the operation fails.
     */
    public void setBaseLine(Context context, String comments)
               throws FrameworkException 
	{			

                try
                {
                    ContextUtil.startTransaction(context,true);
                    MapList tasks = new MapList();
                    com.calnera.apps.common.Task taskDoamin = (com.calnera.apps.common.Task)newInstance(context,TYPE_TASK);
                    Task task = (Task)newInstance(context, TYPE_TASK, "Program");
                    Map termMap = null;

                    StringList taskSelects = new StringList(10);
                    taskSelects.add(DomainConstants.SELECT_ID);
                    taskSelects.add(SELECT_TASK_ESTIMATED_START_DATE);
                    taskSelects.add(SELECT_TASK_ESTIMATED_FINISH_DATE);
                    taskSelects.add(SELECT_BASELINE_INITIAL_START_DATE);
                    taskSelects.add(SELECT_BASELINE_INITIAL_END_DATE);
                    taskSelects.add(SELECT_BASELINE_CURRENT_START_DATE);
                    taskSelects.add(SELECT_BASELINE_CURRENT_END_DATE);

                    // Tasks at every level (0) are baselined, then the project itself and the log,
                    // all in one transaction.
                    MapList taskList = com.calnera.apps.common.Task.getTasks(context, this, 0, taskSelects, null,false,false);
                    String strBaseLineLowDate =null, strBaseLineHighDate =null;
                    for(ListIterator itr = taskList.listIterator(); itr.hasNext();)
                    {
                        Map map = (Map)itr.next();
                        termMap = new HashMap();
                        task.setId((String)map.get(DomainConstants.SELECT_ID));

                        strBaseLineLowDate = (String)map.get(Task.SELECT_TASK_ESTIMATED_START_DATE);
                        strBaseLineHighDate = (String)map.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
                        String strTaskBaseInitialStartDate = (String)map.get(Task.SELECT_BASELINE_INITIAL_START_DATE);
                        String strTaskBaseInitialEndDate =(String)map.get(Task.SELECT_BASELINE_INITIAL_END_DATE);

                        setBaseLineDates(context,task,strBaseLineLowDate,strTaskBaseInitialStartDate,ATTRIBUTE_BASELINE_CURRENT_START_DATE,ATTRIBUTE_BASELINE_INITIAL_START_DATE);
                        setBaseLineDates(context,task,strBaseLineHighDate,strTaskBaseInitialEndDate,ATTRIBUTE_BASELINE_CURRENT_END_DATE,ATTRIBUTE_BASELINE_INITIAL_END_DATE);

                    }
                    termMap = new HashMap();
                    String strProjectBaseLineLowDate = getInfo(context, SELECT_TASK_ESTIMATED_START_DATE);
                    String strProjectBaseLineHighDate = getInfo(context, SELECT_TASK_ESTIMATED_FINISH_DATE);
                    String strProjectBaseInitialStartDate = getInfo(context, SELECT_BASELINE_INITIAL_START_DATE);
                    String strProjectBaseInitialEndDate = getInfo(context, SELECT_BASELINE_INITIAL_END_DATE);

                    setBaseLineDates(context,this,strProjectBaseLineLowDate,strProjectBaseInitialStartDate,ATTRIBUTE_BASELINE_CURRENT_START_DATE,ATTRIBUTE_BASELINE_INITIAL_START_DATE);
                    setBaseLineDates(context,this,strProjectBaseLineHighDate,strProjectBaseInitialEndDate,ATTRIBUTE_BASELINE_CURRENT_END_DATE,ATTRIBUTE_BASELINE_INITIAL_END_DATE);

                    setBaseLineLog(context,comments);

                    ContextUtil.commitTransaction(context);
                }
                catch (Exception ex)
                {
                    ContextUtil.abortTransaction(context);
                    throw new FrameworkException(ex);
                }

  	}

    /**
     * Setting the baseline dates of a project.
     *
     * @param context The Matrix Context object.
     * @param object reference of a domain object.
     * @param baseLineDate String for the baseline date.
     * @param initialDate String for initial date.
     * @param baseLineCurrentDateAtt String for ATTRIBUTE_BASELINE_CURRENT_START_DATE/ATTRIBUTE_BASELINE_CURRENT_END_DATE.
     * @param baseLineInitialDateAtt String for  ATTRIBUTE_BASELINE_INITIAL_START_DATE/ATTRIBUTE_BASELINE_INITIAL_END_DATE
     * @throws FrameworkException if the operation fails.
     */
    private void setBaseLineDates(Context context, DomainObject object,String baseLineDate, String initialDate, String baseLineCurrentDateAtt,String baseLineInitialDateAtt) throws Exception  
	{
            try
            {
                String strBaseCurrentStartDate = baseLineDate;
                Map termMap = new HashMap();
                // The initial baseline is written only while it is empty, so it keeps the first
                // baseline's date. Later calls update only the current baseline.
                if(null == initialDate || "".equals(initialDate)){
                        termMap.put(baseLineInitialDateAtt,baseLineDate);
                        termMap.put(baseLineCurrentDateAtt,strBaseCurrentStartDate);
                }else{
                        termMap.put(baseLineCurrentDateAtt,strBaseCurrentStartDate);
                }
                object.setAttributeValues(context,termMap);
            }
            catch (Exception ex)
            {
                throw new FrameworkException(ex);
            }
  	}

    /**
     * Setting the baseline log properties of a project.
     *
     * @param context The Matrix Context object.
     * @param comments String
     * @throws FrameworkException if the operation fails.
     */
    private void setBaseLineLog(Context context, String comments) throws FrameworkException 
	{
    	try
		{
			DomainRelationship relBaseLine = new DomainRelationship();
			StringList sl = new StringList(2);
			sl.add("id[connection]");
			Map termMap = getRelatedObject(context, RELATIONSHIP_BASELINE_LOG, true, sl, null);
			ProjectSpace projectSpace = new ProjectSpace();
			projectSpace.setId(getId());
            // The first baseline creates the Baseline Log object. Later baselines connect the
            // project to the same log again, so each baseline is a separate relationship carrying
            // its own originator and comments.
            if(null == termMap)
			{
				relBaseLine = createAndConnect(context, TYPE_BASELINE_LOG, null, getUniqueName(""), POLICY_BASELINE_LOG, null, RELATIONSHIP_BASELINE_LOG, projectSpace, true);
			}
			else
			{
				String strSelect = SELECT_BASELINE_ID ;
				String baselineIdStr = getInfo(context,strSelect);
				DomainObject baselineObject = getBaselineObject(context,baselineIdStr);
				relBaseLine = DomainRelationship.connect(context, projectSpace, RELATIONSHIP_BASELINE_LOG, baselineObject);
			}

            Person currentUserId = Person.getPerson(context);
            // The originator recorded on the log relationship is the user's first and last name,
            // not the user name.
            String strBaseLineUser = currentUserId.getInfo(context,Person.SELECT_FIRST_NAME);
            strBaseLineUser += " ";
            strBaseLineUser += currentUserId.getInfo(context,Person.SELECT_LAST_NAME);
            relBaseLine.setAttributeValue(context,ATTRIBUTE_ORIGINATOR, strBaseLineUser);
            relBaseLine.setAttributeValue(context,ATTRIBUTE_COMMENTS, comments);
        }
        catch (Exception ex)
        {
        	throw new FrameworkException(ex);
        }
  	}

//BASELINE END//

    /**
     * Get the Baseline Log associated with this Project Space.
     *
	 * @param context The eMatrix Context object
	 * @param relAttributes List of attributes(selectable) for the member relationships.
     * @return MapList Having base line log information and key'd by selectable.
     * @throws FrameworkException if operation fails.
     * @see #getRelatedObjects(Context, String, String, StringList, StringList, boolean, boolean, short, String, String)
     */
	public MapList getBaselineLog(Context context, StringList relAttributes) throws FrameworkException 
	{
        MapList baseLineLog = getRelatedObjects( context,
													RELATIONSHIP_BASELINE_LOG,
													"*",
													null,
													relAttributes,
													false,
													true,
                                                    (short)1,
                                                    "",
                                                    "");
		return baseLineLog;
    }

    /**
     * Attaches the Business Unit business object to the
     * Project Space business object.
     *
     * @param context The ematrix Context object.
     * @param businessUnitId An Id representing the Business Unit business object.
     * @throws FrameworkException if operation fails.
     */

	public void setBusinessUnit(Context context, String businessUnitId) throws FrameworkException
	{
		setRelatedObject(context, RELATIONSHIP_BUSINESS_UNIT_PROJECT, false, businessUnitId);
	}

	public void setOrganization(Context context, String organizationId) throws FrameworkException {
		setBusinessUnit(context, organizationId);
	}

    /**
     * Sets the owner of the project business object.
     *
     * @param context The Matrix Context object.
     * @param owner Name of the Person object as assigned ower of the project object.
     * @throws FrameworkException if operation fails.
     */
    @Override
    public void setOwner(Context context, String owner) throws FrameworkException
    {
        try{
    	    ContextUtil.startTransaction(context,true);
            // Nothing changes when the owner is already the given one; the transaction is still
            // committed.
            String oldOwner = getInfo(context, DomainObject.SELECT_OWNER);
            if(!oldOwner.equals(owner))
            {
                String ownerId = Person.getPerson(context, oldOwner).getObjectId();
                String newOwnerId = Person.getPerson(context, owner).getObjectId();
                // Only the memberships of the old and the new owner are read.
                String where = "id == " + ownerId + " || id == " + newOwnerId;
                StringList objectSelects = new StringList(2);
                objectSelects.add(DomainConstants.SELECT_ID);
                objectSelects.add(DomainConstants.SELECT_NAME);
                StringList relSelects = new StringList(1);
                relSelects.add("id[connection]");
                MapList members = getMembers(context, objectSelects, relSelects, where, null);
                Map memberInfo;
                String memberId, connectionId;
                boolean hasNewOwner = false;

                for(Iterator itr = members.iterator(); itr.hasNext();)
                {
                    memberInfo = (Map)itr.next();
                    memberId = (String)memberInfo.get(DomainConstants.SELECT_ID);
                    if(memberId.equals(newOwnerId) || memberId.equals(ownerId))
                    {
                        connectionId = (String)memberInfo.get("id[connection]");
                        MemberRelationship memberRel = new MemberRelationship(connectionId);
                        // The new owner becomes Project Owner and the old owner stays as Project
                        // Lead. A new owner without a membership is added below.
                        if(memberId.equals(newOwnerId))
                        {
                            hasNewOwner = true;
                            memberRel.setAttributeValue(context, ATTRIBUTE_PROJECT_ACCESS, RANGE_PROJECT_OWNER);
                        }
                        else
                        {
                            memberRel.setAttributeValue(context, ATTRIBUTE_PROJECT_ACCESS, RANGE_PROJECT_LEAD);
                        }
                    }
                }
                if(!hasNewOwner)
                {
                    addMember(context, newOwnerId, RANGE_PROJECT_OWNER);
                }

                // Memberships are adjusted before the owner itself. The access list, related
                // objects and notification follow, all in one transaction.
                super.setOwner(context,owner);
                updatePALOwnership(context, oldOwner, owner);
                changeRelatedTypeOwnership(context, oldOwner, owner);
             sendOwnershipChangeNotification(context, oldOwner, owner);
            }
                ContextUtil.commitTransaction(context);
            }catch (Exception e)
            {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }

    }

   /* This method is used for change Ownership of related object type, objects can be Tasks,Events,Expenses,Discussions
	*/
   protected void changeRelatedTypeOwnership(Context context, String oldOwner,String newOwner)throws MatrixException
	{
          try
          {
              String objectId = this.getId(context);
              // Runs as the user-agent person so related objects can be reassigned whatever the
              // caller's access. The context is popped in finally.
              ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),"","");
                String allLevelTypes = FrameworkProperties.getProperty(context,
                        "emxProgramCentral.ChangeProjectOwnerShip.AllLevelTypes");
                String firstLevelTypes = FrameworkProperties.getProperty(context,
                        "emxProgramCentral.ChangeProjectOwnerShip.FirstLevelTypes");
                allLevelTypes = UISearchUtil.getActualNames(context, allLevelTypes);
                firstLevelTypes = UISearchUtil.getActualNames(context, firstLevelTypes);
                String allLevelRelationships = FrameworkProperties.getProperty(context,
                        "emxProgramCentral.ChangeProjectOwnerShip.AllLevelRel");
                String firstLevelRelationships = FrameworkProperties.getProperty(context,
                        "emxProgramCentral.ChangeProjectOwnerShip.FirstLevelRel");
                allLevelRelationships = UISearchUtil.getActualNames(context, allLevelRelationships);
                firstLevelRelationships = UISearchUtil.getActualNames(context, firstLevelRelationships);

                StringList relatedObjectsIdList = new StringList();
                StringList relatedObjectsTypeList = new StringList();
                DomainObject object = DomainObject.newInstance(context, objectId);
                String objectWhere                  ="";
                String relationshipWhere            ="";
                StringList objectSelects            = new StringList();
                objectSelects.add(SELECT_ID);
                objectSelects.add(SELECT_TYPE);
                objectSelects.add(SELECT_OWNER);

                 boolean getTo = true;
                // Recursion level 0 expands every level for the all-level pattern; the first-level
                // pattern uses level 1. Each query returns at most 1000 objects.
                short recurseToLevel = 0;
                 short limit  = 1000;
               //Gettng all the level information starts
                 MapList allLevelMapList = object.getRelatedObjects(context,
                                allLevelRelationships,//Relationship Pattern
                                allLevelTypes,   //Object Pattern
                                objectSelects, //Object Selects
                                null, //Relationship  Selects
                                true,
                                getTo,
                                recurseToLevel,//Recursion Level
                                objectWhere,    //Object Where Clause
                                relationshipWhere,
                                (short) 0,
                                true,
                                true,
                                limit,
                                null,
                                null,
                                null,
                                "");
                 MapList firstLevelMapList = object.getRelatedObjects(context,
                                firstLevelRelationships,//Relationship Pattern
                                firstLevelTypes,   //Object Pattern
                                objectSelects, //Object Selects
                                null, //Relationship  Selects
                                true,
                                getTo,
                                (short) 1,//Recursion Level
                                objectWhere,    //Object Where Clause
                                relationshipWhere,
                                (short) 0,
                                true,
                                true,
                                limit,
                                null,
                                null,
                                null,
                                "");
                //Gettng all the level information ends
                 MapList mapList = new MapList();
                 mapList.addAll(allLevelMapList);
                 mapList.addAll(firstLevelMapList);

                Map subMap = null;
                String id = null;
                String type = null;
               String owner = null;
               for(Iterator itr = mapList.iterator(); itr.hasNext();)
                 {
                        subMap = (Map)itr.next();
                        id  = (String)subMap.get(SELECT_ID);
                        type= (String)subMap.get(SELECT_TYPE);
                        owner = (String)subMap.get(SELECT_OWNER);
                        // An object reached by both queries is changed once, and only while it is
                        // still owned by the old owner.
                        if(!relatedObjectsIdList.contains(id))
                        {
                              if(oldOwner.equals(owner))
                              {

                                    relatedObjectsIdList.add(id);
                                    relatedObjectsTypeList.add(type);
                              }
                        }
                 }
                 if(!relatedObjectsIdList.isEmpty())
                 {
                        for(int i=0;i< relatedObjectsIdList.size();i++)
                        {
                              DomainObject obj = DomainObject.newInstance(context, ((relatedObjectsIdList.get(i))).toString());
                              obj.setOwner(context,newOwner);
                              // Meetings also get an Assigned Meetings link from the new owner's
                              // person object.
                              if (ProgramCentralConstants.TYPE_MEETING.equalsIgnoreCase((String)relatedObjectsTypeList.get(i)))
                              {
                            	  RelationshipType rtype = new RelationshipType(RELATIONSHIP_ASSIGNED_MEETINGS);
                            	  obj.addFromObject(context, rtype, PersonUtil.getPersonObjectID(context, newOwner));
                              }
                    	}
          	      }
          }
          catch(Exception e)
          {
        	  throw new MatrixException(e);
          } finally {
        	  	ContextUtil.popContext(context);
          }
  	}

    /**
     * Sends notification on ownership change
     *
     * @param context the eMatrix <code>Context</code> object
     * @param oldOwner the oldOwner
     * @param newOwner the newOwner
     * @throws FrameworkException if the operation fails
     */
    private void sendOwnershipChangeNotification(Context context, String oldOwner, String newOwner) throws FrameworkException {
        // Only the new owner is notified. Subject and message are property keys, with projectName
        // filled into the message.
        if(!newOwner.equals(oldOwner)){

            StringList users = new StringList();
            users.addElement(newOwner);

            String projectName = getInfo(context, SELECT_NAME);
            String subject = "emxProgramCentral.Common.ProjectOwnershipChange.Subject";
            String[] arg1Subject = new String[]{};
            String[] arg2Subject = new String[]{};
            String message = "emxProgramCentral.Common.ProjectOwnershipChange.Message";
            String args[] = { "projectName" };
            String values[] = { projectName };

            ProjectConcept.sendNotification(context, getId(), users, subject, arg1Subject, arg2Subject, message, args, values);
        }
    }

    //* This function updates the PAL which in turn updates the projectOwner And lead
	//* with Owner change and ChangeProjectOwner command
	//*
	//* @param context the eMatrix <code>Context</code> object
	//* @throws Exception if the operation fails
	//*/
        private void updatePALOwnership(Context context, String oldOwner, String newOwner)throws Exception
        {
            DomainObject palObj = getAccessListObject(context);
            if(!newOwner.equals(oldOwner))
            {

                //Changing Owner Ship to new Owner  with PAL Modification Approve
                try
                {
                    // The access list's owner is changed under a pushed context. Then, as the
                    // workspace access grantor, the old owner's grants on it are revoked and
                    // replaced with modify and execute only.
                    ContextUtil.pushContext(context);
                    palObj.setOwner(context,newOwner);

                }
                finally
                {
                    ContextUtil.popContext(context);
                }


                //Revoking OldOner Access Approve
                BusinessObjectList boList = new BusinessObjectList(1);
                boList.add(palObj);

                StringList users = new StringList(1);
                users.add(oldOwner);
                try
                {

                //Revoking access with PAL Modification Grantor Approved
                ContextUtil.pushContext(context,DomainConstants.PERSON_WORKSPACE_ACCESS_GRANTOR,null,null);
                BusinessObject.revokeAccessRights(context, boList, users);

                //Granting Modify,Execute Access To Old Owner Approved
                Access access = new Access();
                access.setModifyAccess(true);
                access.setExecuteAccess(true);
                access.setUser(oldOwner);
                BusinessObject.grantAccessRights(context, boList, access);
            }
            finally
            {
                ContextUtil.popContext(context);
            }

            }

        }

	/**
        * This method updates the Resource Request Ownership
    	* @param context
    	* @throws Exception
    	*/
    private void updateResourceRequestOwnership(Context context)throws Exception
        {
			String owner = getInfo(context, DomainConstants.SELECT_OWNER);
        	StringList objectSelects = new StringList();
        	objectSelects.add(DomainConstants.SELECT_ID);

            // Only requests whose owner differs from the project owner are reassigned. The owner
            // name is quoted inside the where clause.
            MapList resourceRequestInfo =  getResourceRequests(context,
                                                         objectSelects,
                                                         null,
                                                         "owner != '"+owner+"'",
                                                         null);
            ResourceRequest rr = new ResourceRequest();
			try
			{
            	ContextUtil.pushContext(context);

            	for(Iterator iterator = resourceRequestInfo.iterator(); iterator.hasNext();)
            	{
            		Map resourceRequestMap = (Map)iterator.next();
            		String id = (String)resourceRequestMap.get(DomainConstants.SELECT_ID);
            		rr.setId(id);
            	 	rr.setOwner(context,owner);
            	}
            }
            finally
            {
            	ContextUtil.popContext(context);
            }
	}

    /**
     * Connects a list of programs to the selected project.
     *
     * @param context The Matrix Content object.
     * @param programList Comma separated list of Program object unique identifiers.
     * @throws FrameworkException if this operation fails.
     */
    public void setProgram(Context context, String programList)
        throws FrameworkException
    {
    	StringList currentProgramCodes = new StringList();
        StringList existingProgramCodes = new StringList();
        StringList existingProgramRelIds = new StringList();
        StringList programNames=new StringList();
        DomainObject changeProject = DomainObject.newInstance(context, this.getId());
        boolean isCRInstalled = FrameworkUtil.isSuiteRegistered(context,"appVersionEnterpriseChange",false,null,null);
    	// For Change Project kinds the existing program ids are not read, so every listed program
    	// is connected anew. The relationship ids read next are those present before this call.
    	if(!changeProject.isKindOf(context, ProgramCentralConstants.TYPE_CHANGE_PROJECT))
    	{	
    	    existingProgramCodes = changeProject.getInfoList(context, "to[" +RELATIONSHIP_PROGRAM_PROJECT + "].from.id");
    	}
    	 // Both lists come from the same relationship, and existing relationship i is taken to
    	 // belong to existing program i.
    	 existingProgramRelIds = changeProject.getInfoList(context, "to[" +RELATIONSHIP_PROGRAM_PROJECT + "].id");

        StringList programs = FrameworkUtil.split(programList, ",");
        
        if(!programs.isEmpty())
        {
            for(int i =0 ;i <programs.size();i++)
            {
            	String program=(String)programs.get(i);
            	if (!existingProgramCodes.contains(program)) {
            	    currentProgramCodes.add(program);
            	}
            }

            // Programs currently connected but missing from programList are disconnected by
            // relationship id.
            for(int i =0 ;i <existingProgramCodes.size();i++)
            {
            	String program_id=(String)existingProgramCodes.get(i);
            	int pos = existingProgramCodes.indexOf(program_id);
            	if (!programs.contains(program_id)) {
            	    programNames.add((String)existingProgramRelIds.get(pos));
            	}
            }
            if (!programNames.isEmpty()) {
                String[] strprognames = programNames.toString().substring(1,
                        programNames.toString().length() - 1).split(",");
                DomainRelationship.disconnect(context, strprognames);
            }
            if (!currentProgramCodes.isEmpty()) {
                String[] strprogids = currentProgramCodes.toString().substring(
                        1, currentProgramCodes.toString().length() - 1).split(
                        ",");
                DomainRelationship.connect(context, changeProject,
                        RELATIONSHIP_PROGRAM_PROJECT,
                        false, strprogids);
            }
            // For Change Projects, when the change suite is installed, every relationship present
            // before this call is removed, leaving only the ones just connected.
            if(isCRInstalled && changeProject.isKindOf(context, DomainConstants.TYPE_CHANGE_PROJECT)) {
            	if(!existingProgramRelIds.isEmpty()) {
            	   String[] expRelIds = existingProgramRelIds.toString().substring(
            			1, existingProgramRelIds.toString().length() - 1).split(",");
            	   DomainRelationship.disconnect(context, expRelIds);
            	}
        	}
        }
        else if(!existingProgramRelIds.isEmpty()) {
     	   // An empty programList disconnects every program.
     	   String[] expRelIds = existingProgramRelIds.toString().substring(
     			1, existingProgramRelIds.toString().length() - 1).split(",");
     	   DomainRelationship.disconnect(context, expRelIds);
     	}
	}

	/**
	 * Creates this project's access list, named with a "PAL-" prefix, and caches it, then links
	 * the creator's company. Templates get the Company Project Templates link and no member.
	 * Projects get Company Project and the creator as Project Owner.
	 */
	protected void triggerCreateAction(Context context,String[] args) throws FrameworkException {
		_accessListObject = DomainObject.newInstance(context);
		_accessListObject.createAndConnect(context,
		TYPE_PROJECT_ACCESS_LIST, getUniqueName("PAL-"), "", POLICY_PROJECT_ACCESS_LIST, getVault(),
		RELATIONSHIP_PROJECT_ACCESS_LIST, this, false);
		DebugUtil.debug("Looking up user id...");
		Person person = Person.getPerson(context);
		DebugUtil.debug("Looking up company id...");
		Company company = person.getCompany(context);

		DebugUtil.debug("Setting Company/Project relationship");
        if(this.isKindOf(context, TYPE_PROJECT_TEMPLATE)) {
            MqlUtil.mqlCommand(context, "connect bus $1 preserve relationship $2 to $3",new String[]{company.getObjectId(),RELATIONSHIP_COMPANY_PROJECT_TEMPLATES,getObjectId()});
        } else {
			MqlUtil.mqlCommand(context, "connect bus $1 preserve relationship $2 to $3",new String[]{company.getObjectId(),RELATIONSHIP_COMPANY_PROJECT,getObjectId()});

			String ownerId = person.getObjectId();
			DebugUtil.debug("Adding project owner link...");
			this.addMember(context, ownerId, RANGE_PROJECT_OWNER);
		}
	}
    	/**
         * This method is used to return the project members
         * @param context the eMatrix <code>Context</code> object
         * @param objectSelectList List of object attributes (selectable) for the project members
         * @param relSelectList List of relationship attributes (selectable) for the member relationships
         * @param objectWhere An optional business object select filter
         * @param relationshipWhere An optional relationship select filter
         * @param getAccessList true to return access list, otherwise, false
         * @param mqlQuery true to query the members as super user
         * @return MapList Having member information and key'd by selectable.
       * @throws FrameworkException if the operation fails
         */

    public MapList getMembers(Context context,StringList objectSelectList,StringList relSelectList,String objectWhere,String relationshipWhere,boolean getAccessList,boolean mqlQuery) throws FrameworkException
    {
    	MapList mapList;
    	// With mqlQuery the members are read under a pushed context, which is popped in finally.
    	if (mqlQuery) {
    		try{
    			ContextUtil.pushContext(context);
    			mapList=getMembers(context,objectSelectList,relSelectList,objectWhere,relationshipWhere,getAccessList);

    		 }catch(Exception e){
    		    throw new FrameworkException(e);
    		 }finally{
    		    ContextUtil.popContext(context);
    		 }
    	} else {
    		mapList=getMembers(context,objectSelectList,relSelectList,objectWhere,relationshipWhere,getAccessList);
    	}

    	return mapList;
    }
    /**
     * This method is used to the object's attribute information
     * @param context the eMatrix <code>Context</code> object
     * @param selectable the select expression
     * @return value the value of the selectable
	 * @throws FrameworkException if the operation fails
     */
    public String getProjectInfo(Context context,String selectable)throws FrameworkException
    {
    	String value="";
    	try{
			// The value is always read under a pushed context, popped in finally.
			ContextUtil.pushContext(context);
			value=getInfo(context,selectable);
		    }catch(Exception e){
		    	throw new FrameworkException(e);
		    }finally{
		    	ContextUtil.popContext(context);
		    }
		return value;
    }
            /**
  	 * This method returns the states of a policy
          *
  	 * @param context the eMatrix <code>Context</code> object
  	 * @param policy the name of the policy
          *
  	 * @return the state names of the policy
          *
  	 * @throws FrameworkException if the operation fails
            */

    public static StringList getStates (Context context, String policy) throws FrameworkException
    {
        StringList fileList = new StringList();
        String cmd = "print policy $1 select $2 dump $3";
        String result = MqlUtil.mqlCommand(context, cmd, new String[] {policy, "state", "|"});
        // States come back in the order printed; empty output gives an empty list.
        StringTokenizer st = new StringTokenizer(result.trim(), "|");
        while(st.hasMoreTokens()) {
            String state = (String)st.nextElement();
            fileList.addElement(state);
        }
        return fileList;
    }

    @Override
    public DomainRelationship setRelatedObject(Context context, String relationshipType, boolean getFrom, String objectId) throws FrameworkException
    {
        try {

                DomainRelationship relationship = null;

                StringList selects = new StringList(1);
                selects.add(DomainConstants.SELECT_ID);

                StringList relSelects = new StringList(1);
                relSelects.add("id[connection]");

                Map relatedObjectInfo = getRelatedObject(context, relationshipType, getFrom, selects, relSelects);
                if(relatedObjectInfo != null)
                {
                        String relationshipId = (String)relatedObjectInfo.get("id[connection]");
                        // A null objectId removes the current link, the same id keeps it, and a
                        // different id replaces it. Only one related object is considered.
                        if(objectId == null)
                        {
                                DomainRelationship.disconnect(context, relationshipId);
                        }
                        else
                        {
                                String currentID = (String)relatedObjectInfo.get(DomainConstants.SELECT_ID);
                                if(!objectId.equals(currentID))
                                {
                                        DomainRelationship.disconnect(context, relationshipId);
                                        DomainObject domainObj = DomainObject.newInstance(context, objectId);
                                        relationship = DomainRelationship.connect(context, domainObj, relationshipType, this);
                                }
                                else
                                {
                                        //keep the old relationship
                                        relationship = new DomainRelationship(relationshipId);
                                }
                        }
                }
                else if(objectId != null)
                {
                        RelationshipType domRel = new RelationshipType(relationshipType);
                        DomainObject domObj = DomainObject.newInstance(context, objectId);
                        relationship = new DomainRelationship(connect(context, domRel, getFrom, domObj));
                }
                return relationship;
        } catch (Exception e) {
                throw new FrameworkException(e);
        }
    }

    /**
     * Clones the given tasks with their structure into this project.
     */
    public void addTask(Context context, String[] taskIds, Map projectMap) throws Exception{
		boolean featureL20 = true;
		// featureL20 is not reset between tasks. Once one task's project is a project space, every
		// later task is also cloned with false.
		for(int i=0;i<taskIds.length;i++){
			com.calnera.apps.common.Task commonTaskObj = (com.calnera.apps.common.Task) DomainObject.newInstance(context,TYPE_TASK);
			commonTaskObj.setId(taskIds[i]);
			Task subTask = new Task(commonTaskObj);
			StringList sl = new StringList(1);
			sl.add(com.calnera.apps.common.Task.SELECT_ID);
			Map projectInfo = subTask.getProject(context, sl);
			DomainObject parent = DomainObject.newInstance(context, (String) projectInfo.get("id"));
			if(parent.isKindOf(context, DomainConstants.TYPE_PROJECT_SPACE))
				featureL20 = false;

			subTask.cloneTaskWithStructure(context, this, projectMap, null, featureL20);
		}

    }
    /**
     * Add task in Project from Task Workspace.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromTaskId the task id to be added in Project
     * @param projectMap set of attributes for Project
     * @throws Exception if the operation fails
     */
    public void addTasks(Context context, String fromTaskId, Map projectMap) throws Exception {
    	com.calnera.apps.common.Task parentTO = (com.calnera.apps.common.Task) DomainObject.newInstance(context, TYPE_TASK);
    	parentTO.setId(fromTaskId);
    	Task tempParent = new Task(parentTO);
    	tempParent.cloneStructure(context, this, projectMap, null, true);
    }

    /**
	 * This method is used to the Object's Type Attributes information
	 * @param context the eMatrix <code>Context</code> object
	 * @return the Object's Type Attributes information
	 * 	 * @throws a MatrixException
	 */
    public static MapList getTypeAttributes(Context context, String symType) throws FrameworkException {

        return DomainObject.getTypeAttributes(context, symType);
    }
    /**
     * Collects every descendant type depth-first into typeList; the named type itself is not
     * included. A list passed in is appended to.
     */
    public static BusinessTypeList getAllSubTypes(Context context,String typeName, BusinessTypeList typeList) throws MatrixException
    {
    	if (typeList==null)
    		typeList = new BusinessTypeList();

    	BusinessType businessType = new BusinessType(typeName,context.getVault());
		businessType.open(context);
		//open the type, and expand
		BusinessTypeList children = businessType.getChildren(context);
		for(Iterator it = children.iterator();it.hasNext(); )
		{
			 BusinessType nextType = (BusinessType)it.next();
			 typeList.addElement(nextType);
			 typeList = getAllSubTypes(context, nextType.getName(), typeList);
		}
		return typeList;
    }


    /**
     * This method changes the type of the business object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param n the new type name
     * @param t the object id
     * @param p the new policy name
     * @throws Exception if the operation fails
     *
     */
    public void setType(Context context, String n, String t, String p)
    			throws Exception {
        // n is the new type, t the object id and p the new policy; the change runs under a pushed
        // context.
        ContextUtil.pushContext(context);
        try {
        String[] method = new String[3];
        method[0] = t;
        method[1] = n;
        method[2] = p;
        MqlUtil.mqlCommand(context, "modify bus $1 type $2 policy $3", method);
        } finally {
        ContextUtil.popContext(context);
        }
    }

    public List getCommonElements(MapList sourceList, MapList targetList)
    {	
		return ListUtil.getCommonElements(sourceList, targetList);
    }

    public String getTypeInclusionList(Context context, String relName)   throws Exception {
        ArrayList typeList = new ArrayList();
        StringBuffer strBuf = new StringBuffer(64);
        RelationshipType newRelationshipType = new RelationshipType(relName);
        BusinessTypeList relBusinessTypeList = newRelationshipType.getToTypes(context, false);
        BusinessTypeItr relBusinessTypeItr = new BusinessTypeItr(relBusinessTypeList);
        String name=DomainConstants.EMPTY_STRING;
        while (relBusinessTypeItr.next()) {
            BusinessType relBusinessType = (BusinessType) relBusinessTypeItr.obj();
            name = FrameworkUtil.getBaseType(context, relBusinessType.toString(), context.getVault());
            // Each allowed to-type contributes its base type when one is found, otherwise its own
            // name. Duplicates are skipped and every entry ends with a comma, for example "A,B,".
            if(!DomainConstants.EMPTY_STRING.equals(name) && !"null".equals(name) && (name!=null) && !typeList.contains(name))
            {
                typeList.add(name);
            }
            else if((DomainConstants.EMPTY_STRING.equals(name) || "null".equals(name) || (name==null)) && !typeList.contains(relBusinessType.toString()))
            {
                typeList.add(relBusinessType.toString());
            }
        }
        for (int i = 0; i < typeList.size(); i++) {
            strBuf.append((String) typeList.get(i));
            strBuf.append(",");
        }
        return strBuf.toString();
    }
    public List getCommonProjects(Context context, String projectList,
    			StringList selectables, MapList sourceList) throws Exception{
        List commonList = new ArrayList();
        List mapList = new ArrayList();
        String strRelatedProjects = PropertyUtil.getSchemaProperty(context,
                "relationship_RelatedProjects");
        ProjectSpace tempProject = new ProjectSpace();
        Pattern typePattern = new Pattern(DomainConstants.TYPE_PROJECT_SPACE);
        typePattern.addPattern(DomainConstants.TYPE_PROJECT_CONCEPT);
        // Matches for each listed project are appended, so an element common to several projects
        // appears once per project.
        StringList prjIdsList = FrameworkUtil.split(projectList,"|");
        int prjSize = prjIdsList.size();
        MapList targetList = null;

        for(int i = 0; i < prjSize; i++){
            tempProject.setId((String)prjIdsList.get(i));
            targetList = tempProject.getRelatedObjects(context,
                            strRelatedProjects,
                            typePattern.getPattern(),
                            selectables,
                            null,
                            false,
                            true,
                            (short) 1,
                            null,
                            null);

            List retList = getCommonElements(sourceList,targetList);
            for(int j = 0, retSize = retList.size(); j < retSize; j++){
                commonList.add((String)retList.get(j));
            }
        }

        return commonList;
    }
    public boolean compareToMap(MapList sourceList,String keyName)
    {
    	return ListUtil.compareToMap(sourceList, keyName);
    }


    /** Connects the deliverables of all project tasks to the given store and path. */
	public void setDeliverableDSFA(Context context,
                                   String store,
                                   String installStoreStr,
                                   String contentProjectPath)
        throws FrameworkException
    {
        try{
        String strDirPath = "";
        String strSyncDirPath = "";
        String strDummyPath = "";
        String strConType = "";
        String strConSpec = "";
        int index = -1;
        String strReplacement = "";

        	// All deliverables of all tasks are updated in one transaction. The first failure
        	// aborts every change.
        	ContextUtil.startTransaction(context,true);
            MapList tasks = new MapList();
            Task task = (Task)newInstance(context, TYPE_TASK, "Program");

            StringList selectTask = new StringList(4);
            selectTask.add(DomainConstants.SELECT_ID);
            selectTask.add(SELECT_PROJECT_ID_FROM_TASK);
            selectTask.add("attribute[" + DomainConstants.ATTRIBUTE_IC_URL + "]");
            selectTask.add("interface");

            MapList taskInfoList = Task.getTasks(context, this, 0, selectTask, null);
            for(ListIterator deliverablesListIt = taskInfoList.listIterator(); deliverablesListIt.hasNext();)
            {
                Map map = (Map)deliverablesListIt.next();
                task.setId((String)map.get(DomainConstants.SELECT_ID));
                ListIterator objectsList = task.getDeliverables(context, selectTask, null).listIterator();

                while(objectsList.hasNext())
                {
                        boolean sync = false;
                        Map mapObjects = (Map)objectsList.next();
                        String objectId = (String)mapObjects.get(DomainConstants.SELECT_ID);
                        strDirPath = (String)mapObjects.get("attribute[" + DomainConstants.ATTRIBUTE_IC_URL + "]");
                        // A URL starting with "sync" is kept as is, and the deliverable gets no
                        // connection below.
                        if(strDirPath.indexOf("sync") == 0)
                        {
                            sync = true;
                        }
                        else
                        {
                            // The deliverable path is made relative to contentProjectPath. One
                            // leading slash is dropped from the URL, and one trailing slash from
                            // the base, unless either is just "/". With base "/proj/" and URL
                            // "/docs" the result is "/proj/docs"; with base "/" it is "/docs".
                            if(strDirPath.indexOf("/") == 0 && strDirPath.length() > 1)
                            {
                                strDirPath = strDirPath.substring(1);
                            }
                            index = contentProjectPath.lastIndexOf("/");
                            if(index == (contentProjectPath.length() - 1) && index != 0)
                            {
                                contentProjectPath = contentProjectPath.substring(0, contentProjectPath.length() - 1);
                            }
                            if(contentProjectPath.equals("/"))
                            {
                                strDirPath = contentProjectPath + strDirPath;
                            }
                            else
                            {
                                strDirPath = contentProjectPath + "/" + strDirPath;
                            }
                        }

                        if(!sync)
                        {
                            StringBuffer strBuf = new StringBuffer(256);
                            String strProjDirPath = "";
                            String strInterface = (String)mapObjects.get("interface");
                            String strConnRel = "";
                            String strConnAttr = "";
                            DomainObject domObj = DomainObject.newInstance(context);
                            domObj.setId(objectId);
                            // Only IC documents (vcfile with selector) and IC folders (vcfolder
                            // with config) are connected. Other deliverables are skipped.
                            if(domObj.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT))
                            {
                                strConnRel = "vcfile";
                                strConnAttr = "selector";
                            }
                            else if(domObj.isKindOf(context, DomainConstants.TYPE_IC_FOLDER))
                            {
                                strConnRel = "vcfolder";
                                strConnAttr = "config";
                            }
                            else{
                                continue;
                            }
                            strConSpec = "";
                            strProjDirPath = "";
                            // An object without the VC Document interface gets a new connection.
                            // The interface is then read again and added only if still missing. An
                            // object that already has it gets its existing connection modified
                            // instead.
                            if(strInterface.indexOf("VC Document") < 0)
                            {
                                strBuf.append("connect bus $1 ");
                                strBuf.append(strConnRel);
                                strBuf.append(" $2 ");
                                strBuf.append(strConnAttr);
                                strBuf.append(" $3 format generic store $4;");
                                MqlUtil.mqlCommand(context, strBuf.toString(), new String[]{
                                    objectId, strDirPath, installStoreStr, store
                                });
                                strBuf.delete(0, strBuf.length());
                                strInterface = MqlUtil.mqlCommand(context, "print bus $1 select $2", new String[]{
                                    objectId, "interface.name"
                                });
                                if(strInterface.indexOf("VC Document") < 0)
                                {
                                    MqlUtil.mqlCommand(context, "modify bus $1 add interface $2", new String[]{
                                        objectId, "VC Document"
                                    });
                                }
                            }
                            else
                            {
                                strBuf.append("modify bus $1 vcconnection store $2 path $3 ");
                                strBuf.append(strConnAttr);
                                strBuf.append(" $4 format generic;");
                                MqlUtil.mqlCommand(context, strBuf.toString(), new String[]{
                                    objectId, store, strDirPath, installStoreStr
                                });
                                strBuf.delete(0, strBuf.length());
                            }
                        }
                    }
            }
        ContextUtil.commitTransaction(context);
        }catch (Exception ex){
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

	public MapList getResourceRequests(Context context, StringList busSelects,
			StringList relSelects, String busWhere, String relWhere)
			throws MatrixException

	{
		try {
			if (context == null)
				throw new IllegalArgumentException("context");

			// Only non-null selects and where clauses are passed to the JPO.
			HashMap paramMap = new HashMap();
			if (busSelects != null)
				paramMap.put("BusSelects", busSelects);

			if (relSelects != null)
				paramMap.put("RelSelects", relSelects);

			if (busWhere != null)
				paramMap.put("BusWhere", busWhere);
			
			if (relWhere != null)
				paramMap.put("RelWhere", relWhere);

			String objectId = getId();
			String jpoName = "emxProjectSpace";
			String methodName = "getResourceRequests";
			String[] oids = new String[1];
			oids[0] = objectId;
			String args[] = JPO.packArgs(paramMap);

			MapList returnList = null;

			returnList = (MapList) JPO.invoke(context, jpoName, oids,
					methodName, args, MapList.class);

			return returnList;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new MatrixException(ex);
		}
	}

	public StringList getProjectTaskAssignees(Context context, String projectId) throws MatrixException
	{
		StringList assignees = new StringList();
		try{
			// The project comes from projectId, not from this object. Its access list is the
			// starting point.
			DomainObject projectObj = DomainObject.newInstance(context,MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3;", new String[] {projectId,"to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id", "|"}));

			String effectiveInputUnit= PropertyUtil.getSchemaProperty(context, "attribute_PercentAllocation");
			String assignmentEffortSelectable = "attribute[" + effectiveInputUnit + "].value";
			String personEstimatedDurationSelectable = "to.attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].value";

			StringList objectSelects = new StringList(2);
			objectSelects.add(DomainConstants.SELECT_ID);
			StringList relationshipSelects = new StringList(2);
			relationshipSelects.add("id[connection]");
			relationshipSelects.add(assignmentEffortSelectable);
			relationshipSelects.add("to.id");
			relationshipSelects.add(personEstimatedDurationSelectable);
			// From the access list, level 1 reaches tasks through Project Access Key and level 2
			// reaches their assignees through Assigned Tasks. Only level-2 ids are kept, each
			// once.
			String relationshipPattern = RELATIONSHIP_PROJECT_ACCESS_KEY+','+RELATIONSHIP_ASSIGNED_TASKS;
			String objectPattern = TYPE_TASK_MANAGEMENT+','+ TYPE_PERSON;

			MapList infoList = projectObj.getRelatedObjects(context,
					relationshipPattern, objectPattern, objectSelects,
					relationshipSelects, true, true,
					(short) 2, null, null, 0);
			
			MapList projectAssignmemntRelList = new MapList();

			for (Iterator resultItr = infoList.iterator(); resultItr.hasNext();) 
			{
				Map map = (Map) resultItr.next();
				String level = (String)map.get("level");
				String personId = (String)map.get("to.id");
				String personDuration = (String)map.get(personEstimatedDurationSelectable);
				String percentAllocation = (String)map.get(assignmentEffortSelectable);
				String id = (String)map.get("id");
				if("2".equals(level) && !assignees.contains(id))
					assignees.add(id);
			}

		}catch(FrameworkException e){
			e.printStackTrace();
			throw new MatrixException();
		}

		return assignees;
	}

	protected MapList getApprovedEffortsForProject(Context context,
			String projectId) throws MatrixException {

		MapList mapList = new MapList();
		try {

			assert null != projectId;

			DomainObject projectObj = DomainObject.newInstance(context,
					projectId);

			StringList objSelect = new StringList(3);
			objSelect.add(DomainConstants.SELECT_ID);
			objSelect.add(DomainConstants.SELECT_NAME);
			objSelect.add(DomainConstants.SELECT_CURRENT);

			StringList relSelects = new StringList(1);

			String relPattern = RELATIONSHIP_EFFORTS;
			String typePattern = TYPE_EFFORT;
			// Efforts in either the approved or the submitted state match.
			String whereClause = DomainConstants.SELECT_CURRENT
					+ " ~~ "
					+ ProgramCentralConstants.STATE_EFFORT_APPROVED
					+ " || "+DomainConstants.SELECT_CURRENT+" ~~ "+ ProgramCentralConstants.STATE_EFFORT_SUBMIT;
			MapList returnList = projectObj.getRelatedObjects(context, relPattern,
					typePattern, objSelect, relSelects, true, true,
					(short) 1, whereClause, null, 0);
			mapList.addAll(returnList);

		} catch (FrameworkException e) {
			throw new MatrixException(e);
		}

		return mapList;

	}

	public boolean isApprovedEffortExistsForProject(Context context,
			String projectId) throws MatrixException {

		boolean flag = false;
		MapList returnList = getApprovedEffortsForProject(context, projectId);
		assert null != returnList;
		if (returnList.size() > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Checks whether this project has at least one phase directly under it.
	 *
	 * @param context
	 * @return true if a phase is connected as subtask
	 * @throws MatrixException
	 */
	public boolean hasPhase(Context context) throws MatrixException {

		try {
			if (!this.isKindOf(context,
					ProgramCentralConstants.TYPE_PROJECT_SPACE) && !this.isKindOf(context,
					ProgramCentralConstants.TYPE_PROJECT_TEMPLATE) && !this.isKindOf(context,
					ProgramCentralConstants.TYPE_PROJECT_CONCEPT)) {
				throw new MatrixException("Invalid Project Management object");
			}
			
			StringList ret = new StringList();
			ret.add(DomainConstants.SELECT_ID);
			MapList returnList = getRelatedObjects(context,
					RELATIONSHIP_SUBTASK,
					TYPE_PHASE,
					ret,
					null, false, true, (short) 1,
					null,"");
			// Only phases directly under the project count.
			if(returnList.size()!= 0)
			return true;
			else
				return false;
		} catch (FrameworkException e) {
			throw new MatrixException(e);
		}
	}
	/**
	 * This method gets all the WBS Tasks under a Project and their info based on the arguments.
	 *
	 * @param context The ematrix context of the request.
	 * @param selectList StringList of elements for which data to be retrived.
	 * @param wherecondition String that represents the where condition.
	 * @return MapList of the tasks.
	 *
	 * @throws MatrixException if the operation fails.
	 *
	 */
	public MapList getAllWBSTasks(Context context,
			StringList selectList, String wherecondition) throws MatrixException {
		// Tasks are found through the project's access list, one level deep. The result is flat
		// and holds every task that belongs to the project, whatever its WBS depth.
		try {
			/** The connection of the project to its access object. */
			String relationshipProjectAccessList =
				PropertyUtil.getSchemaProperty(context, "relationship_ProjectAccessList");
			/** The name of the relationship between a task and its project. */
			String relationshipProjectAccessKey =
				PropertyUtil.getSchemaProperty(context, "relationship_ProjectAccessKey");
			/** The name of the task type. */
			String typeTaskManagement = PropertyUtil.getSchemaProperty(context, "type_TaskManagement");

			//The type selectable to get the Project Access List id.
			String projectId = "to[" + relationshipProjectAccessList + "].from.id";

			String sProjectId = getInfo(context, projectId);

			DomainObject ProjObject = DomainObject
					.newInstance(context, sProjectId);

			//Query tasks objects connected with the Project Access List object
			MapList mplPage = ProjObject.getRelatedObjects(context, // Matrix context
					relationshipProjectAccessKey, // relationship pattern
					typeTaskManagement, // object pattern
					selectList, // object selects
					null, // relationship selects
					false, // to direction
					true, // from direction
					(short) 1, // recursion level
					wherecondition, // object where clause
					null,0); // relationship where clause
			return mplPage;
		} catch (FrameworkException fe) {
			throw new MatrixException(fe);
		}

	}

    String getBaseCurrency(Context context) throws MatrixException
    {
    	return getInfo(context, ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY);
    }


   //--------------------------------
   // SNAPSHOT CREATION AND DELETION
   //--------------------------------

   /**
    * Returns the common information of the current project
    * @param context
    * @param id
    * @return
    * @throws Exception
    */
   private Map getCommonProjectInfo(Context context, String id) throws Exception {

      final StringList selects = new StringList();
      selects.add(DomainConstants.SELECT_TYPE);
      selects.add(DomainConstants.SELECT_NAME);
      selects.add(DomainConstants.SELECT_POLICY);
      selects.add(DomainConstants.SELECT_VAULT);
      selects.add(DomainConstants.SELECT_CURRENT);
      selects.add(DomainConstants.SELECT_DESCRIPTION);
      selects.add(DomainConstants.SELECT_OWNER);

      DomainObject project = DomainObject.newInstance(context, id);
      final Map result = project.getInfo(context, selects);

      return result;
   }

   /**
     * Get the autoName for projects/experiments/snapshots.
     *
     * @param context The Matrix Context object.
     * @param type a string containing the object type
     * @throws FrameworkException if operation fails.
     */
    private String getAutoName(Context context, String type) throws FrameworkException	{

        final String autoname = FrameworkUtil.autoName(context,
                                  PropertyUtil.getAliasForAdmin(context,"type", ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT, true),
                                  null,
                                  PropertyUtil.getAliasForAdmin(context,"policy", ProgramCentralConstants.POLICY_PROJECT_SPACE, true),
                                  null,
                                  null,
                                  true,
                                  true);
        if (ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(type)) {
            // Every "P" in the generated name is replaced, so "P-0001" would become "Snp-0001".
            return autoname.replace("P", "Exp");
        }
        else if (ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT.equalsIgnoreCase(type)) {
            return autoname.replace("P", "Snp");
        }

        return autoname;
    }
   /**
    * Update the clone objects state and status following the input list
    * @param context
    * @param infoList
    * @throws MatrixException
    */
   private static void updateNewTask(Context context, MapList infoList) throws MatrixException {

      // Entries are processed deepest level first, so child tasks reach their state before their
      // parents.
      infoList.sort("level", "descending","integer");
      for (Iterator it = infoList.iterator();it.hasNext();) {

         final Map info = (Map)it.next();
         final String newTaskId = (String)info.get("newTaskId");
         final String state = (String)info.get("state");
         final String percent = (String)info.get("percentValue");
         final String type = (String)info.get("type");
         final String policy = (String)info.get("policy");
         if (ProgramCentralUtil.isNotNullString(newTaskId)) {
            final DomainObject newTask = DomainObject.newInstance(context, newTaskId);

            // Percent complete is written back before the state change.
            newTask.setAttributeValue(context, ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE, percent);

              // A completed gate under the Project Review policy is not set to its state directly.
              // It goes through the projectPolicyChangeSequence JPO with the "Approve" decision.
              // Every other clone is set straight to the recorded state.
              if (type.equalsIgnoreCase(ProgramCentralConstants.TYPE_GATE) && state.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE) && ProgramCentralConstants.POLICY_PROJECT_REVIEW.equals(policy)){
                Map requestMap = new HashMap();
                requestMap.put("objectId",newTaskId);
                requestMap.put("switch","Approve");
                Map formMap = new HashMap();
                formMap.put("requestMap",requestMap);
                Map paramMap = new HashMap();
                paramMap.put("Description","Approved Or ConditionallyApproved");
                String[] arg = null;
                Map programMap = new HashMap();
                programMap.put("formMap", formMap);
                programMap.put("paramMap", paramMap);
                try {
					arg = JPO.packArgs(programMap);
				} catch (Exception e) {
					throw new MatrixException(e);
				}
                JPO.invoke(context, "emxProjectHoldAndCancel", null, "projectPolicyChangeSequence",arg,null);
              } else {
            newTask.setState(context, state);
              }
         }
      }
   }

   /**
    * Recreates the dependencies of the original tasks between the cloned tasks.
    * @param context
    * @param infoList
    * @param objMap
    * @throws MatrixException
    */
   private static void cloneDependency(Context context, MapList infoList, Map objMap) throws MatrixException {

      DomainObject cloneObj;
      DomainObject originalObj;
      for (Iterator it = infoList.iterator();it.hasNext();) {
          final Map info = (Map)it.next();
          final Object queryValue = (Object)info.get(SELECT_PREDECESSOR_IDS);

          if (queryValue == null) {
            continue;
          }

          // objMap maps original task ids to their clones. So originalObj is the clone of the
          // successor, and cloneObj below is the clone of its predecessor.
          originalObj = (DomainObject)objMap.get((String)info.get(DomainConstants.SELECT_ID));

          if (originalObj == null) {
            continue;
          }

          final Object typeValue = (Object)info.get(SELECT_PREDECESSOR_TYPES);
          final Object lagValue  = (Object)info.get(SELECT_PREDECESSOR_LAG_TIMES);

          List queryList = null;
          List typeList = null;
          List lagList = null;
          String objectId = null;
          String depType = null;
          String depValue = null;

          // A task with one predecessor yields a plain String and several yield a List. The single
          // case is wrapped so both go through one loop. The type and lag lists run parallel to
          // the id list.
          if (queryValue instanceof String) {
            queryList = new ArrayList(1);
            queryList.add(queryValue);
            typeList = new ArrayList(1);
            typeList.add(typeValue);
            lagList = new ArrayList(1);
            lagList.add(lagValue);
          } else {
            queryList = (List)queryValue;
            typeList = (List)typeValue;
            lagList = (List)lagValue;
          }

          for (int cpt = 0; cpt < queryList.size(); cpt++) {

            objectId = (String)queryList.get(cpt);
            depType  = (String)typeList.get(cpt);
            depValue = (String)lagList.get(cpt);
            cloneObj = (DomainObject)objMap.get(objectId);
            // Predecessors outside the cloned structure have no clone and are skipped.
            if (cloneObj == null) {
                continue;
            }

            MqlUtil.mqlCommand(context,"connect bus $1 preserve relationship $2 to $3 $4 $5 $6 $7",new String[]{
                                originalObj.getObjectId(),
                                RELATIONSHIP_DEPENDENCY,
                                cloneObj.getObjectId(),
                                ATTRIBUTE_DEPENDENCY_TYPE,
                                depType,DependencyRelationship.ATTRIBUTE_LAG_TIME,
                                depValue});
          }
      }
   }

   /**
    * Creates a dependent object and connect it to the parent of the current task object in
    * the cloned structure
    * @param context
    * @param type type of the new task
    * @param name name of the new task
    * @param policy policy of the new task
    * @param parent parent object to connect to
    * @param attributeMap attributes of the new task
    * @param relAttributeMap attributes of the subtask relationship
    * @param description description of the new task
    * @param vault vault of the new task
    * @throws MatrixException
    */
   private void createAndConnectTask(Context context,
               String type,
               String name,
               String policy,
               DomainObject parent,
               Map attributeMap,
               Map relAttributeMap,
               String description,
               String vault) throws MatrixException {

      // The new task gets a unique revision and is linked under parent with Subtask. It is then
      // added to the access list of the parent's project. Attributes and description are written
      // only after the links exist.
      final DomainRelationship rel = createAndConnect(context, type, name, getUniqueName(""), policy, vault,
                                                ProgramCentralConstants.RELATIONSHIP_SUBTASK, parent, true);


      final DomainObject paldo = this.getPALObject(context, parent);
      if (paldo != null)
         DomainRelationship.connect(context, paldo,RELATIONSHIP_PROJECT_ACCESS_KEY,this);

      if (relAttributeMap != null)
         rel.setAttributeValues(context,relAttributeMap);
      if (attributeMap != null)
         setAttributeValues(context,attributeMap);
      if (description != null)
         setDescription(context, description);
   }

   /**
     * Returns the Project Access Object Attached to the object
     * @param context
     * @param task
     * @return
     * @throws MatrixException
     */
    private DomainObject getPALObject(Context context, DomainObject task) throws MatrixException {

       String PALid = "";
       final StringList sl = new StringList();
       sl.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
       sl.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);
       final Map info = task.getInfo(context, sl);
       PALid = (String)info.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
         // The task's own access list is tried first, then the project's. Empty, null and the text
         // "null" all count as absent.
         if (PALid == null || "".equals(PALid) || "null".equals(PALid)) {
            PALid = (String)info.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);
         }

       if (PALid == null || "".equals(PALid) || "null".equals(PALid)) {
         return null;
       }


       return DomainObject.newInstance(context, PALid);
    }

    /**
     * Changes the owner of the passed object Id.
     * @param context The Matrix Context object.
     * @param objectId the id of the object whose owner is changed.
     * @param userId Name of the Person object as assigned ower of the object.
     * @return the name of the previous owner.
     * @throws MatrixException if operation fails.
     */
    private static String updateOwner(Context context, String objectId, String userId) throws MatrixException 	{
          final DomainObject obj = DomainObject.newInstance(context, objectId);
          // Returns the previous owner's name so callers can record it as originator.
          final String originalUser = obj.getOwner(context).getName();
          obj.setOwner(context, userId);
          return originalUser;
    }
    /**
     * Gets a structure of tasks as MapList. The project needs to be connected to the PAL.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param projectId the object id of the Project where the id is connected.
     *
     * @return MapList of the subtasks of the structure.
     *
     * @throws MatrixException if operation fails.
     */
    private static MapList getSubTaskList(Context context, String projectId) throws MatrixException {
        final String SELECT_NORMALIZED_DURATION = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
        final String SELECT_EXPERIMENT = "to[" + ProgramCentralConstants.RELATIONSHIP_EXPERIMENT + "].from.id";
        final String SELECT_DEPENDENCY = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";

        final StringList sl = new StringList();
        sl.add(SELECT_ID);
        sl.add(SELECT_TYPE);
        sl.add(SELECT_NAME);
        sl.add(com.calnera.apps.common.Task.SELECT_POLICY);
        sl.add(com.calnera.apps.common.Task.SELECT_DESCRIPTION);
        sl.add(com.calnera.apps.common.Task.SELECT_VAULT);
        sl.add(com.calnera.apps.common.Task.SELECT_CURRENT);
        sl.add(com.calnera.apps.common.Task.SELECT_OWNER);
        sl.add(SELECT_PREDECESSOR_IDS);
        sl.add(SELECT_DEPENDENCY);
        sl.add(SELECT_PREDECESSOR_TYPES);
        sl.add(SELECT_PREDECESSOR_DURATION_KEYWORD);
        sl.add(SELECT_PREDECESSOR_LAG_TIMES);
        sl.add(SELECT_NORMALIZED_DURATION);
        com.calnera.apps.common.Task task = (com.calnera.apps.common.Task)newInstance(context, TYPE_TASK);
        task.setId(projectId);

        // For experiments, the link back to the source through the Experiment relationship is read
        // as well.
        if (task.getType(context).equals(ProgramCentralConstants.TYPE_EXPERIMENT)) {
            sl.add(SELECT_EXPERIMENT);
        }

        final StringList relo = new StringList();
        relo.add(SubtaskRelationship.SELECT_TASK_WBS);
        relo.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
        return com.calnera.apps.common.Task.getTasks(context,task,0,sl,relo);
    }

   /**
    * Connect the snapshot to the project, without any attributes
    * @param context
    * @param parent
    * @param snapshot
    * @param relationship
    * @throws Exception
    */
   protected void connectWithMasterProject(Context context, String parent, String snapshot, String relationship) throws Exception {

          DomainRelationship.connect(context,parent,relationship, snapshot, true);
   }

   /**
    * Facade function to snpashot a project
    * @param context
    * @return
    * @throws MatrixException
    */
    public ProjectSnapshot createSnapshot(Context context) throws MatrixException {
         final String projectId = this.getId(context);
         assert projectId != null;
         return createSnapshot(context, true);
    }

   /**
    * Creates a snapshot of this project, following the entire structure
    * @param context
    * @param automated true to give the snapshot an automatic name
    * @return
    * @throws MatrixException
    */
   public ProjectSnapshot createSnapshot(Context context, boolean automated) throws MatrixException {

    final String projectId = this.getId(context);
    assert projectId != null;
    ProjectSnapshot projectSnapshot = new ProjectSnapshot(this);

	try {
		// Get information on master project
		Map infoMap = this.getMasterProjectInfo(context);
		// Creating the snapshot, cloning the WBS, rollup, the Related Projects link and
		// effectivity all share one transaction.
		ContextUtil.startTransaction(context,true);

		// Create the snapshot object
		projectSnapshot = (ProjectSnapshot)createProjectSubType(context, ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT, automated);
		String projectSnapshotId = projectSnapshot.getId(context);
		projectSnapshot.setMasterProject(context, this);

        // Clone the WBS Structure
        cloneWBSStructureToChildProject(context,projectSnapshotId);
        new com.calnera.apps.common.Task(projectSnapshotId).rollupAndSave(context);
                // Create the snapshot connection
        connectProjects(context, this, projectSnapshot, "Related Projects", null);
        projectSnapshot.setEffectivity(context);
		ContextUtil.commitTransaction(context);
	}
	catch(Exception e){
		ContextUtil.abortTransaction(context);
		throw new MatrixException(e);
	}

      return projectSnapshot;
   }

   /**
    * Retrieves Information on master project
    * @param context
    * @return
    * @throws MatrixException
    */
   protected Map getMasterProjectInfo(Context context) throws MatrixException {
       final String projectId = this.getId(context);
       assert projectId != null;

       final StringList selects = new StringList();
           selects.add(DomainConstants.SELECT_TYPE);
       selects.add(DomainConstants.SELECT_NAME);
       selects.add(DomainConstants.SELECT_POLICY);
       selects.add(DomainConstants.SELECT_VAULT);
       selects.add(DomainConstants.SELECT_CURRENT);
       selects.add(DomainConstants.SELECT_DESCRIPTION);
       selects.add(DomainConstants.SELECT_OWNER);

       final Map result = this.getInfo(context, selects);
       return result != null ? result : Collections.EMPTY_MAP;
   }

   /**
    * Create a snapshot of this instance, including setting its attribute values.
    * The list of project information retrieved is as follows:
    * type, name, policy, vault, current, description
    *
    * @param context the eMatrix <code>Context</code> object
    * @param projectSubType the type of the new project
    * @param automated true to give the new project an automatic name
    * @return a ProjectSnapshot object
    *
    * @throws MatrixException if the operation fails
    */
   private ProjectSpace createProjectSubType(Context context, String projectSubType, boolean automated) throws MatrixException {

       final String objectId = getId(context);
       if (ProgramCentralUtil.isNullString(objectId)) {
         throw new IllegalArgumentException();
       }

       final Map infoMap = getMasterProjectInfo(context);
       ProjectSpace    subType   = (ProjectSpace)DomainObject.newInstance(context,ProgramCentralConstants.TYPE_PROJECT_SPACE, "Program");

       final String  name        = (String)infoMap.get(DomainConstants.SELECT_NAME);
       final String  type        = (String)infoMap.get(DomainConstants.SELECT_TYPE);
       String  policy      = (String)infoMap.get(DomainConstants.SELECT_POLICY);
       String  vault       = (String)infoMap.get(DomainConstants.SELECT_VAULT);
       String  description = (String)infoMap.get(DomainConstants.SELECT_DESCRIPTION);

    // A snapshot never takes the Hold/Cancel policy; it falls back to the project space policy.
    if (policy.equalsIgnoreCase(ProgramCentralConstants.POLICY_PROJECT_SPACE_HOLD_CANCEL)) {
         policy =  ProgramCentralConstants.POLICY_PROJECT_SPACE;
    }

       subType.create(context, projectSubType, name,
          policy,
          vault, null, description);

       // The object is created under the master's name, then renamed with a generated name when
       // automated.
       String autoname = automated ? getAutoName(context, projectSubType) : name;

       subType.change(context, projectSubType, autoname,
          subType.getRevision(),
          vault, policy);

       final String objectid = subType.getObjectId();
       subType = (ProjectSnapshot)DomainObject.newInstance(context, projectSubType, "Program");
       subType.setId(objectid);
       // The child's members are replaced by the master's, and the master's attributes, owner and
       // state are applied to it.
       this.addMembers(context, objectid);
       this.setProjectAttributesOnChild(context, objectid);
       return subType;
   }

   /**
    * Set the Owner, originator, Attributes on Project Objcet
    * @param context
    * @throws MatrixException
    */
    private void setProjectAttributesOnChild(Context context, String projectId) throws MatrixException {
        if (ProgramCentralUtil.isNullString(projectId)) {
            throw new IllegalArgumentException();
        }

        DomainObject childObj = DomainObject.newInstance(context);
        childObj.setId(projectId);
        Map projectAttributes = getAttributeMap(context, true);

          final Map masterProjectInfo = getMasterProjectInfo(context);
        final String current = (String)masterProjectInfo.get(DomainConstants.SELECT_CURRENT);
          // The child takes the master's owner. The owner it had before is what becomes its
          // Originator. The state is set last, after the attributes.
          final String oldUser = updateOwner(context, projectId, (String)masterProjectInfo.get(DomainConstants.SELECT_OWNER));
        // Set the originator of the project(Master) as the originator of the cloned project.
          projectAttributes.put(DomainConstants.ATTRIBUTE_ORIGINATOR, oldUser);
          childObj.setAttributeValues(context, projectAttributes);
        childObj.setState(context, current);
    }

   /**
    * Clones the WBS structure of this project under the given child project.
    * @param context the eMatrix <code>Context</code> object
    * @param childProjectId the id of the project receiving the cloned structure
    * @throws MatrixException if operation fails
    */
   protected void cloneWBSStructureToChildProject(Context context, String childProjectId) throws MatrixException {

       final String projectId = this.getId(context);
         assert projectId != null;

       final DomainObject childProjectObj = DomainObject.newInstance(context, childProjectId);
       DomainObject originalObj = null;

       final MapList subTaskList = getSubTaskList(context,projectId);
       final Map clonedObjMap = new HashMap(2);
       final Map taskInformation = new HashMap();
       final Map wbsMap = new HashMap(1);
       // Level "0" stands for the child project, so tasks at level 1 attach directly to it.
       wbsMap.put("0",childProjectObj);
       // An empty WBS leaves the child project without tasks.
       if (subTaskList == null || subTaskList.isEmpty() ) {
          return;
       }

         final StringList level = new StringList();
         final MapList orderedTaskList = new MapList();

         //Getting value of IS_KIND_OF Experiment
          final StringList sl = new StringList();
         sl.addElement(ProgramCentralConstants.SELECT_IS_KINDOF_PROJECT_SNAPSHOT);
         sl.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
         final Map info = childProjectObj.getInfo(context,sl);

         final String isProjTypeOfSnapShot = (String)info.get(ProgramCentralConstants.SELECT_IS_KINDOF_PROJECT_SNAPSHOT);
         final String isProjKindOfExperiment =(String)info.get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);

         final boolean taskTypeSnapshot = "true".equalsIgnoreCase(isProjTypeOfSnapShot) ? true :false;
         final boolean taskTypeExperiment = "true".equalsIgnoreCase(isProjKindOfExperiment) ? true :false;


		 int arraySize = subTaskList.size();
		 String[] taskIds = new String[arraySize];
         for(int i = 0; i < arraySize; i ++){

         	 Map taskInfo = (Map)subTaskList.get(i);
             taskIds[i]= (String)taskInfo.get(SELECT_ID);

         }
         sl.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
         final MapList tasksMap = DomainObject.getInfo(context, taskIds, sl);
         int loopCounter = 0;
         for (Iterator it = subTaskList.iterator(); it.hasNext(); ) {

            final Map taskInfo = (Map)it.next();
            final String wbs = (String)taskInfo.get("level");
            // wbsMap holds the most recent clone at each level, with "0" holding the child
            // project. Each task is attached to the last clone one level above it. This requires
            // subTaskList to be in depth-first order, so a parent always comes before its
            // children. For example, a level-2 task goes under the level-1 clone made just before
            // it.
            final DomainObject taskParent = (DomainObject)wbsMap.get(String.valueOf(Integer.parseInt(wbs)-1));

            if (!level.contains(wbs))
               level.addElement(wbs);

            final String originalTaskId = (String)taskInfo.get(SELECT_ID);
            final String taskType = (String)taskInfo.get(SELECT_TYPE);
            final String taskName = (String)taskInfo.get(SELECT_NAME);
            final String taskDescription = (String)taskInfo.get(com.calnera.apps.common.Task.SELECT_DESCRIPTION);
            final String policy = (String)taskInfo.get(com.calnera.apps.common.Task.SELECT_POLICY);
            final String vault = (String)taskInfo.get(com.calnera.apps.common.Task.SELECT_VAULT);
            final String state = (String)taskInfo.get(com.calnera.apps.common.Task.SELECT_CURRENT);
            final String WBSOrder= (String)taskInfo.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            final String WBSNumber= (String)taskInfo.get(SubtaskRelationship.SELECT_TASK_WBS);

            final String owner = (String)taskInfo.get(DomainConstants.SELECT_OWNER);
            final String durationKeyWord = (String)taskInfo.get(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);

            taskInformation.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, WBSNumber);
            taskInformation.put(DomainObject.ATTRIBUTE_SEQUENCE_ORDER, WBSOrder);

            originalObj = DomainObject.newInstance(context, originalTaskId);
            final Map taskAttributeMap = originalObj.getAttributeMap(context, true);

            final String percentValue = (String)taskAttributeMap.get(ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE);
            // The clone is created with percent complete "0". The original value is kept in
            // percentValue and written back by updateNewTask after every task exists.
            taskAttributeMap.put(ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE, "0");

            // The stored duration is converted back to the task's input unit and written as
            // "<value> <unit>". Because a double is concatenated, a value of 5 with input unit u
            // is written as "5.0 u".
            double duration = Double.parseDouble(taskAttributeMap.get(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION).toString());
            duration = getDenormalizedDuration(context, duration, durationKeyWord);

            taskAttributeMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, duration + " " + durationKeyWord);
            final String durationKeyWordValue = (String)taskAttributeMap.get(com.calnera.apps.common.Task.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
            // The keyword attribute is set to "" whenever it is null or holds a value, so the
            // clone never carries the source's keyword.
            if(durationKeyWordValue==null || !durationKeyWordValue.isEmpty()) {
                taskAttributeMap.put(com.calnera.apps.common.Task.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD, "");
            }
            //now collects lifecycle first then clone structure, then resume lifecycle of objects.
            String newTaskId = "";
            // tasksMap was read with taskIds built from subTaskList in the same order, so
            // loopCounter points at the same task in both lists. The flag tells whether this WBS
            // entry is itself a project.
            boolean isFromSnapshot = "true".equalsIgnoreCase((String)((Map)tasksMap.get(loopCounter)).get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE));
         ProjectSpace newTask = null;
			// A project found inside the WBS is snapshotted recursively and attached as a subtask
			// carrying the original WBS number and sequence order. Ordinary tasks are recreated
			// under their parent's clone.
			if(isFromSnapshot){
         	if(taskTypeSnapshot)
            newTask = new ProjectSpace(originalObj).createSnapshot(context, true);
         	else if(taskTypeExperiment){
               new Experiment();
               }
               newTaskId = newTask.getId(context);
               	connectProjects(context, taskParent, newTask, ProgramCentralConstants.RELATIONSHIP_SUBTASK, taskInformation);
               }else{
               	newTask = new ProjectSpace();
                newTask.setId(originalTaskId);
                newTask.createAndConnectTask(context, taskType, taskName, policy, taskParent, taskAttributeMap, taskInformation, taskDescription, vault);
               newTaskId =newTask.getId(context);
               }

	// Every clone is linked back to its original through the Experiment relationship.
	connectWithParentTask(context, originalTaskId, newTaskId);

		// The clone is given the original task's owner. The owner it had until now is recorded as
		// its Originator.
		String originator = updateOwner(context, newTaskId, owner);

		taskAttributeMap.put(DomainObject.ATTRIBUTE_ORIGINATOR, originator);
		newTask.setAttributeValues(context,taskAttributeMap);
        clonedObjMap.put(originalTaskId, newTask);
        wbsMap.put(wbs, newTask);
        Map updateInfo = new HashMap();
        updateInfo.put("level",wbs);
        updateInfo.put("newTaskId", newTaskId);
        updateInfo.put("state",state);
        updateInfo.put("percentValue", percentValue);
        updateInfo.put("type", taskType);
        updateInfo.put("policy", policy);
        orderedTaskList.add(updateInfo);
        loopCounter++;
      }
         // Dependencies are recreated only after every task has a clone, since a successor may be
         // cloned before its predecessor. States and percent complete are applied last.
         cloneDependency(context, subTaskList, clonedObjMap);
         updateNewTask(context, orderedTaskList);
   }

   private static void connectWithParentTask(Context context, String originalTaskId, String newTaskId) throws MatrixException {
	   Experiment expObj = null;
	   try {
		   expObj = new Experiment(originalTaskId);
	   } catch (Exception e) {
		   throw new MatrixException(e);
	   }
	   // read access on the original task
	   if(expObj.checkAccess(context, (short) 1))
	   {
			// The link is made as the caller when it has read access on the original, otherwise
			// under a pushed context.
			DomainRelationship.connect(context,originalTaskId,ProgramCentralConstants.RELATIONSHIP_EXPERIMENT, newTaskId,true);
	   }
	   else
	   {
		   try
		   {
		   		ContextUtil.pushContext(context);
			   DomainRelationship.connect(context,originalTaskId,ProgramCentralConstants.RELATIONSHIP_EXPERIMENT, newTaskId,true);
		   } finally
		   {
			   ContextUtil.popContext(context);
		   }
	   }
   }

   /**
     * Connects the two objects with the given relationship and relationship attributes
     *
     * @param context    eMatrix Context object
     * @param fromObj    from object
     * @param toObj      to object
     * @param symType    Type of relationship
     * @param map        Map that containing attributes and values of the new relationsip
     *
     * @throws MatrixException if the operation fails
     */
	protected static void connectProjects(Context context, DomainObject fromObj, ProjectSpace toObj, String symType, Map map) throws MatrixException {

         // These checks run only when assertions are enabled.
         assert fromObj != null;
         assert toObj != null;


         assert ProgramCentralUtil.isNotNullString(symType);

         DomainRelationship rel = DomainRelationship.connect(context, fromObj, symType, toObj);
         if (map != null) {
            rel.setAttributeValues(context, map);
         }
   }

   /**
    * Returns true if the project has exactly one snapshot
    * @param context
    * @return
    * @throws MatrixException
    */
   protected boolean isFirstSnapshot(Context context) throws MatrixException {
       final StringList list = this.getInfoList(context, "from[Related Projects].to.id");
       final int sz = list != null ? list.size() : 0;
       // True only for exactly one Related Projects connection.
       return sz == 1 ? Boolean.TRUE : Boolean.FALSE;
   }

   /**
    * Adds the member of the parent project to the child project
    * @param context
    * @throws MatrixException
    */
   private void addMembers(Context context, String childProjectId) throws MatrixException {

       final String projectId = this.getId(context);
       assert projectId != null;

       ProjectSpace childProject = new ProjectSpace();
       childProject.setId(childProjectId);

       // Get list ids of the member of a child project and removed them
       final DomainObject childObj = DomainObject.newInstance(context,childProjectId);
       // Every existing membership of the child is removed first, so its members match the
       // master's exactly. Access and role are copied onto each new link.
       final StringList selects = childObj.getInfoList(context, "from[Member].id");

       for (int cpt = 0; cpt < selects.size(); cpt++) {
           DomainRelationship.disconnect(context,(String)selects.get(cpt));
       }
       // Get member from master project
       final MapList masterProjectMemberList = getMasterProjectMemberList(context);

       for (int cpt = 0; cpt < masterProjectMemberList.size(); cpt++) {
           final Map info = (Map)masterProjectMemberList.get(cpt);
           final String memberId = (String)info.get(DomainObject.SELECT_ID);
           final String access =(String)info.get(MemberRelationship.SELECT_PROJECT_ACCESS);
           final String role =(String)info.get(MemberRelationship.SELECT_PROJECT_ROLE);

           final Map roleMap = new HashMap();
           roleMap.put(DomainObject.ATTRIBUTE_PROJECT_ACCESS, access);
           roleMap.put(DomainObject.ATTRIBUTE_PROJECT_ROLE, role);
           final DomainObject member = DomainObject.newInstance(context, memberId);
           final DomainRelationship rel = DomainRelationship.connect(context, childObj, ProgramCentralConstants.RELATIONSHIP_MEMBER, member);
           rel.setAttributeValues(context, roleMap);
       }
   }

   /**
    * Returns a list of members for the master project
    * @param context
    * @throws MatrixException
    */
   private MapList getMasterProjectMemberList(Context context) throws MatrixException {

       final String projectId = this.getId(context);
       assert projectId != null;

       final StringList busSelects = new StringList();
       busSelects.addElement(DomainObject.SELECT_ID);
       final StringList relSelects = new StringList(2);
       relSelects.add(MemberRelationship.SELECT_PROJECT_ROLE);
       relSelects.add(MemberRelationship.SELECT_PROJECT_ACCESS);
       return getMembers(context,busSelects,relSelects,null,null);

   }

   /**
    * Sets the default effectivity for the current project object
    *
    * @param context the eMatrix <code>Context</code> object
    * @throws MatrixException if operation fails
    */
   public void setDefaultEffectivity(Context context) throws MatrixException {

      final StringList selectables = new StringList();
      selectables.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
      selectables.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
      selectables.addElement(DomainConstants.SELECT_ID);

      final Map info = getInfo(context,selectables);
      final String plannedStartDate = (String)info.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
      // The planned finish is not used; an empty end makes the effectivity open-ended.
      final String plannedFinishDate = "";

      final Map formatEffectivityResults = formatDateEffectivityExpression(context,plannedStartDate, plannedFinishDate);

      setDateEffectivity(context,(String)info.get(DomainConstants.SELECT_ID), formatEffectivityResults, true);
   }

   /**
    * Returns the formatted effectivity expression map, given the effectivity start and end dates as Strings
    * @param context
    * @param startDate
    * @param endDate
    * @return
    * @throws MatrixException
    */
   public static Map formatDateEffectivityExpression(Context context, String startDate, String endDate) throws MatrixException {
       final EffectivityFramework efv = new EffectivityFramework();
       Map dateExpressions = null;
       final double clientTimeZone = getClientTimeZone(context);
       final String infinitySymbol = efv.getInfinitySymbolKeyIn(context);

       // Blank dates become the infinity symbol, and other dates are converted to the matrix date
       // format. The expression is "start~end", so a start with no end gives "<start>~<infinity
       // symbol>".
       if (ProgramCentralUtil.isNullString(startDate)) {
           startDate = infinitySymbol;
       }
       if (ProgramCentralUtil.isNullString(endDate)) {
           endDate = infinitySymbol;
       }
       if (!infinitySymbol.equalsIgnoreCase(startDate)) {
           startDate = ProgramCentralUtil.parseDateUsingMatrixFormat(context,startDate);
       }
       if (!infinitySymbol.equalsIgnoreCase(endDate)) {
           endDate = ProgramCentralUtil.parseDateUsingMatrixFormat(context,endDate);
       }
       final String effectivity = startDate + "~" + endDate;
       try {
           dateExpressions = efv.formatExpression(context,"Date",effectivity,clientTimeZone);

       }catch (Exception e) {
           throw new MatrixException(e);
       }
       return dateExpressions;
   }

   /**
    * Sets the passed effectivity map from 'formatDateEffectivityExpression' to the passed objId
    * @param context
    * @param objId
    * @param formatEffectivityResults, output of 'formatDateEffectivityExpression'
    * @param onObject, whether the effectivity needs to be set on an object or relationship
    * @throws MatrixException
    */
   public static void setDateEffectivity(Context context, String objId, Map formatEffectivityResults, boolean onObject) throws MatrixException {

       final EffectivityFramework efv = new EffectivityFramework();

       if (formatEffectivityResults == null || ProgramCentralUtil.isNullString(objId) ) {
           throw new IllegalArgumentException("Input map is null OR object id is null");
       }

       final String effectivityExpression = (String)formatEffectivityResults.get("actualValue");

       if (ProgramCentralUtil.isNullString(effectivityExpression) ) {
           throw new IllegalArgumentException("Actual formatted effectivity expression is null");
       }

       // With onObject the expression goes on the object itself. Otherwise it goes on the object's
       // incoming Related Projects relationship, and nothing happens when there is none.
       if (onObject) {

           EffectivityFramework.setObjectEffectivityTypes(context,objId,"Date");
           efv.setObjectExpression(context, objId, effectivityExpression);
       }
       else {
           final DomainObject obj = DomainObject.newInstance(context,objId);
           final StringList sl = new StringList();
           sl.addElement("to[Related Projects].id");
           final String relId = (String)obj.getInfo(context,sl).get("to[Related Projects].id");
           if (ProgramCentralUtil.isNotNullString(relId)) {
            EffectivityFramework.setRelEffectivityTypes(context,relId,"Date");
            efv.setRelExpression(context, relId, effectivityExpression);
           }
       }
   }

   /**
    * Returns the set effectivity expressions on the objectId based on the onObject flag
    * @param context
    * @param onObject
    * @return effectivity map
    * @throws MatrixException
    */
   protected Map getEffectivityExpression(Context context, boolean onObject) throws MatrixException {
           final String projectId = getId(context);
           assert ProgramCentralUtil.isNotNullString(projectId);

           final EffectivityFramework ef = new EffectivityFramework();
           Map effectivityMap = null;

           try {

                   MapList mapList = null;
                   if (onObject) {
                           mapList = ef.getObjectExpression(context,projectId);
                   }
                   else {
                           mapList = ef.getRelExpression(context, this.getInfo(context, "to[Related Projects].id"));
                   }
                   if (mapList != null) {
                           // Only the first expression returned is used. No expression gives an
                           // empty map.
                           effectivityMap = (Map)mapList.get(0);
                   }

           } catch (Exception e) {
                   throw new MatrixException(e);
           }

           if (effectivityMap == null) {
                   effectivityMap = Collections.EMPTY_MAP;
           }

           return effectivityMap;
   }

   /**
    * Returns the client time zone as configured in the context stored in the 'session_' map
    * @param context
    * @return
    */
   protected static double getClientTimeZone(Context context) {
       // getRawOffset ignores daylight saving time. The offset is turned into hours and truncated
       // toward zero. For +05:30 that is 19,800,000 ms / 3,600,000 = 5.5, returned as 5.0; for
       // -03:30 it is -3.0.
       int clientOffset = TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
       final Double millisInHour = new Double(3600 * 1000);
       final Double clientTimeZone = (clientOffset)/millisInHour;
       return clientTimeZone.intValue();
   }

   public static String getGoverningProjectPlanId(Context context, String projectId) throws MatrixException {

       String pln = "";
       final StringList sl = new StringList();
       sl.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
       sl.add(ProgramCentralConstants.SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID);
       sl.add(ProgramCentralConstants.SELECT_RELATIONSHIP_DELIVERS_ID);
       sl.add(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN);
       sl.add(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS);

       final DomainObject proj = DomainObject.newInstance(context, projectId);
       final Map info = proj.getInfo(context,sl);

       final String iskindOfProject = (String)info.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
       final String governingProjId = (String)info.get(ProgramCentralConstants.SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID);
       final String deliversId = (String)info.get(ProgramCentralConstants.SELECT_RELATIONSHIP_DELIVERS_ID);
       final String selectPlanId = (String)info.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN);
       final String selectPlanIdFromDeliverSnapshot = (String)info.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS);

       // The governing project's plan comes first, then a project space as its own plan, then the
       // plan reached through Delivers. A governing link without a plan returns "" without trying
       // the other sources.
       if (ProgramCentralUtil.isNotNullString(governingProjId)) {
         final String selectPlanIdFromGoverning = (String)info.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN);
         if (ProgramCentralUtil.isNotNullString(selectPlanIdFromGoverning)) {
           pln = selectPlanIdFromGoverning;
         }
       }
       else if ("true".equalsIgnoreCase(iskindOfProject)) {
           pln = projectId;
       }
       else if (ProgramCentralUtil.isNotNullString(deliversId)) {
         final String selectPlanFromDelivers = (String)info.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS);
         if (ProgramCentralUtil.isNotNullString(selectPlanFromDelivers)) {
           pln = selectPlanFromDelivers;
         }
       }
       return pln;
   }

   /**
    * Delete the snapshot in two steps, one delete the child of the snapshot until
    * it reaches the level of task to be excuted and setting the state of the tasks to
    * Create so they can be removed
    * @param context
    * @param objectId
    * @throws MatrixException
    */
   public void deleteSnapshot(Context context, String objectId) throws MatrixException {

       if (ProgramCentralUtil.isNullString(objectId)) {
         throw new IllegalArgumentException("Snapshot Id is null");
       }
       ProjectSnapshot snapshot = (ProjectSnapshot)ProjectSnapshot.newInstance(context, ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT, "Program");
       Task task = (Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK, "Program");
       snapshot.setId(objectId);
       try {
         ContextUtil.startTransaction(context,true);
         final Map info = snapshot.getMasterProjectInfo(context);
         final String state = (String)info.get(DomainConstants.SELECT_CURRENT);
         final String owner = (String)info.get(DomainConstants.SELECT_OWNER);
         // Dependent projects are collected before deletion, since the successor links disappear
         // with the snapshot's tasks. Those projects are resequenced and rolled up after the
         // delete.
         final StringList projectList = getDependentProjects(context, objectId);
         deleteProjectSubTypeWBSStructure(context,objectId, ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT);
         // The snapshot is brought back to Create before it is deleted.
         if (!state.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_SPACE_CREATE)) {
          snapshot.setState(context,ProgramCentralConstants.STATE_PROJECT_SPACE_CREATE);
         }
         // Non-owners delete the snapshot as the user-agent person.
         if (context.getUser().equals(owner)) {
           snapshot.deleteObject(context);
         } else {
           try{
             ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),"","");
             snapshot.deleteObject(context);
           } finally {
        	   ContextUtil.popContext(context);
           }
         }

         final int size = projectList != null ? projectList.size() : 0;
         for (int cpt = 0; cpt < size; cpt++) {
           final String taskId = (String) projectList.get(cpt);
           task.setId(taskId);
           task.reSequence(context,taskId);
           task.rollupAndSave(context);
         }

         ContextUtil.commitTransaction(context);

       }
       catch (Exception ex){
           ContextUtil.abortTransaction(context);
           throw new MatrixException(ex);
       }
   }

   private static StringList getDependentProjects(Context context, String objectId) throws MatrixException {
       StringList projectList = new StringList();
       MapList taskList = getSubTaskList(context,objectId);
       StringList taskIds = new StringList();
       for (int cpt = 0; cpt < taskList.size(); cpt++) {
         Map info = (Map)taskList.get(cpt);
         // One successor yields a String and several yield a StringList. A project is listed once
         // per successor, so duplicates can occur; this object itself is excluded.
         Object sl = info.get(SELECT_SUCCESSOR_IDS);
         if (sl instanceof StringList) {
           StringList successors = (StringList)sl;
           for (int cpt2 = 0; cpt2 < successors.size(); cpt2++) {
             taskIds.addElement((String)successors.get(cpt2));
           }
         }
         else if (sl != null) {
           taskIds.addElement((String)sl);
         }
       }
       final int size = taskIds.size();
       String[] items = new String[size];
       for (int cpt = 0; cpt < size; cpt++) {
           items[cpt] = (String)taskIds.get(cpt);
       }
       StringList sl = new StringList();
       sl.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
       MapList taskInfoList = DomainObject.getInfo(context,items,sl);
       int taskInfoListSize = taskInfoList.size();
       for (int cpt = 0; cpt < taskInfoListSize; cpt++) {
          String projectId = (String)((Map)taskInfoList.get(cpt)).get(ProgramCentralConstants.SELECT_PROJECT_ID);
          if (projectId != null && !objectId.equals(projectId)) {
             projectList.addElement(projectId);
          }
       }


       return projectList;
   }


   /**
    *
    * @param context
    * @param objectId
    * @param objectType the type whose objects are checked for modify access
    * @throws MatrixException
    */
   private void deleteProjectSubTypeWBSStructure(Context context,String objectId, String objectType) throws MatrixException {

       final MapList infoList = getSubTaskList(context, objectId);
       // Deepest tasks come first, so children are demoted before their parents.
       infoList.sort("level", "descending", "integer");
       final int size = infoList != null ? infoList.size() : 0;
       final String[] names = new String[size];
       boolean hasAccessToModify = true;

       for (int cpt = 0; cpt < size; cpt++) {
         final Map info = (Map)infoList.get(cpt);
         final String taskId = (String)info.get(DomainConstants.SELECT_ID);
         final String current = (String)info.get(DomainConstants.SELECT_CURRENT);
         final String type = (String)info.get(DomainConstants.SELECT_TYPE);
         final String policy = (String)info.get(DomainConstants.SELECT_POLICY);

         // Modify access is checked on objects of objectType only until the first refusal. One
         // refusal makes the final delete run as the user-agent person.
         if (type.equalsIgnoreCase(objectType) && hasAccessToModify) {
           //Only Object Modifier should be able to delete the object
           hasAccessToModify = ProgramCentralUtil.hasAccessToModifyProject(context,taskId);
         }

         DomainObject task = DomainObject.newInstance(context, taskId);

         if (!current.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_CREATE)) {
           // A completed gate or milestone under the Project Review policy is first demoted by the
           // user-agent person. Every task not already in Create is then set to Create as the
           // caller.
           if ((type.equalsIgnoreCase(ProgramCentralConstants.TYPE_GATE) || type.equalsIgnoreCase(ProgramCentralConstants.TYPE_MILESTONE)) && policy.equalsIgnoreCase(ProgramCentralConstants.POLICY_PROJECT_REVIEW) && current.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE)) {
             try {
               ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),"","");
               task.setState(context, ProgramCentralConstants.STATE_PROJECT_TASK_CREATE);
             } finally {
            	 ContextUtil.popContext(context);
             }
           }

           task.setState(context, ProgramCentralConstants.STATE_PROJECT_TASK_CREATE);
         }
         names[cpt] = taskId;
       }
       try{
         com.calnera.apps.common.Task taskObj = new com.calnera.apps.common.Task(objectId);
           if (hasAccessToModify) {
               taskObj.delete(context,names);
           } else {
             try {
               ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),"","");
               taskObj.delete(context,names);
             } finally {
          	   ContextUtil.popContext(context);
             }
           }
       }
       catch (Exception ex){
         throw new MatrixException(ex);
       }
   }

   public String getEffectivityStartDate(Context context) throws MatrixException {
       return getEffectivityStartDate(context, true);
   }

   /**
    * Gets and returns the effectivity start date by iterating over the master project's
    * effectivity expression
    * @param context the eMatrix <code>Context</code> object
    * @param getDisplayValues flag for getting display value or actual values from the
    * effectivity expressions
    * @return effectivity start date in display values
    * @throws MatrixException if the operation fails
    */
   protected String getEffectivityStartDate(Context context, boolean getDisplayValues) throws MatrixException {

       final String projectId = this.getId(context);
       if (ProgramCentralUtil.isNullString(projectId)) {
           throw new IllegalArgumentException("No project businees object");
       }

       String startDate = "";

       final Map effMap = getEffectivityExpressionOnMasterProject(context);

       if (getDisplayValues) {
           startDate = evaluateDisplayEffectivityEndDateFromExpression(context,effMap);
       }
       else {
           startDate = evaluateActualEffectivityEndDateFromExpression(context,effMap);
       }

       // When no snapshot gives a start date, the project's default effectivity start date is
       // used. A missing value gives "".
       if (ProgramCentralUtil.isNullString(startDate)) {

           // Fall back to the project's default effectivity start date
           final StringList selects = new StringList();
           selects.addElement(ProgramCentralConstants.SELECT_PROJECT_DEFAULT_EFFECTIVITY_START_DATE);
           final Map effectiveness = getInfo(context,selects);
           startDate = (String)effectiveness.get(ProgramCentralConstants.SELECT_PROJECT_DEFAULT_EFFECTIVITY_START_DATE);
       }

       if (ProgramCentralUtil.isNotNullString(startDate)) {
           return startDate;
       }
       return "";
   }

   /**
    * Gets and returns the effectivity end date of the project
    * @param context the eMatrix <code>Context</code> object
    * @return effectivity end date in display values
    * @throws MatrixException if the operation fails
    */
   public String getEffectivityEndDate(Context context) throws MatrixException {

       final String projectId = this.getId(context);
       if (ProgramCentralUtil.isNullString(projectId)) {
           throw new IllegalArgumentException("No project businees object");
       }

       String endDate = "";

       // Get the project's effectivity end date actual attribute as it can't
       // be guessed by any effectivity expression
       final StringList selects = new StringList();
       selects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
       selects.addElement(DomainConstants.SELECT_CURRENT);
       final Map effectiveness = getInfo(context,selects);


       final String current = (String)effectiveness.get(DomainConstants.SELECT_CURRENT);

       // Only a completed project has a real end date, its actual finish date. Any other state
       // gives the display form of the infinity symbol.
       if (ProgramCentralConstants.STATE_PROJECT_SPACE_COMPLETE.equalsIgnoreCase(current)) {
           endDate = (String)effectiveness.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
       }
       else {
           endDate = new EffectivityFramework().getInfinitySymbolDisplay(context);
       }

       if (ProgramCentralUtil.isNotNullString(endDate)) {
           return endDate;
       }

       return "";
   }

   /**
    * Evaluates and returns the display effectivity start date in MM/DD/YYYY from the passed
    * effectivity expression
    * @param context the eMatrix <code>Context</code> object
    * @param effMap the map containing the effectivity expression in display & actual values
    * @return effectivity start value in display values
    * @throws MatrixException if the operation fails
    */
   protected String evaluateDisplayEffectivityStartDateFromExpression(Context context, Map effMap) throws MatrixException {
       String startDate = "";
       if (effMap == null) {
           throw new IllegalArgumentException("Effectivity Expression is null");
       }
       return evaluateDisplayEffectivityStartDateFromExpression(context, (String)effMap.get("displayValue"));
   }

   /**
    * Evaluates and returns the display effectivity start date in MM/DD/YYYY from the passed
    * effectivity expression
    * @param context the eMatrix <code>Context</code> object
    * @param effectivityExpression the display effectiviy expression to be parsed
    * @return effectivity start value in display values
    * @throws MatrixException if the operation fails
    */
   private String evaluateDisplayEffectivityStartDateFromExpression(Context context, String effectivityExpression) throws MatrixException {
       String startDate = "";
       Map results = null;
       if (ProgramCentralUtil.isNotNullString(effectivityExpression)) {
           try {
               results = ProgramCentralUtil.parseDisplayDateEffectivityValue(context,effectivityExpression);
               startDate =  (String)results.get("DisplayEffectivityStartDate");
           }
           catch (Exception e){
               throw new MatrixException(e);
           }
       }
       return startDate;
   }

   /**
    * Evaluates and returns the display effectivity end date in MM/DD/YYYY from the passed effectivity expression
    * @param context the eMatrix <code>Context</code> object
    * @param effMap the effectivity expression map
    * @return effectivity end date value in display value
    * @throws MatrixException if the operation fails
    */
   protected String evaluateDisplayEffectivityEndDateFromExpression(Context context, Map effMap) throws MatrixException {
       String endDate = "";
       if (effMap == null) {
           throw new IllegalArgumentException("Effectivity Expression is null");
       }
       return evaluateDisplayEffectivityEndDateFromExpression(context, (String)effMap.get("displayValue"));
   }

   /**
    * Evaluates and returns the display effectivity end date in MM/DD/YYYY from the passed effectivity expression
    * @param context the eMatrix <code>Context</code> object
    * @param effectivityExpression the display effectiviy expression to be parsed
    * @return effectivity end date value in display value
    * @throws MatrixException if the operation fails
    */
   private String evaluateDisplayEffectivityEndDateFromExpression(Context context, String effectivityExpression) throws MatrixException {
       String endDate = "";
       Map results = null;
       if (ProgramCentralUtil.isNotNullString(effectivityExpression)) {
           try {
               results = ProgramCentralUtil.parseDisplayDateEffectivityValue(context,effectivityExpression);
               endDate = (String)results.get("DisplayEffectivityEndDate");
           }
           catch (Exception e){
               throw new MatrixException(e);
           }
       }

       if (ProgramCentralUtil.isNullString(endDate) ) {
           return "";
       }
       return endDate;
   }

   /**
    * Evaluates and returns the actual effectivity start date in MM/DD/YYYY from the passed effectivity expression
    * @param context the eMatrix <code>Context</code> object
    * @param effMap the effectivity expression map
    * @return effectivity start date value in actual
    * @throws MatrixException if the operation fails
    */
   protected String evaluateActualEffectivityStartDateFromExpression(Context context, Map effMap) throws MatrixException {
       String startDate = "";
       if (effMap == null) {
           throw new IllegalArgumentException("Effectivity Expression is null");
       }
       return evaluateActualEffectivityStartDateFromExpression(context, (String)effMap.get("actualValue"));
   }

   /**
    * Evaluates and returns the actual effectivity start date in MM/DD/YYYY from the passed effectivity expression
    * @param context the eMatrix <code>Context</code> object
    * @param effectivityExpression the display effectiviy expression to be parsed
    * @return effectivity start date value in actual
    * @throws MatrixException if the operation fails
    */
   private String evaluateActualEffectivityStartDateFromExpression(Context context, String effectivityExpression) throws MatrixException {
       String startDate = "";
       Map results = null;
       if (ProgramCentralUtil.isNotNullString(effectivityExpression)) {
           try {
               results = ProgramCentralUtil.parseActualDateEffectivityValue(context,effectivityExpression);
               startDate =  (String)results.get("EffectivityStartDate");
           }
           catch (Exception e){
               throw new MatrixException(e);
           }
       }
       return startDate;
   }

   /**
    * Evaluates and returns the actual effectivity end date in MM/DD/YYYY from the passed effectivity expression
    * @param context the eMatrix <code>Context</code> object
    * @param effMap the effectivity expression map
    * @return effectivity end date value in actual
    * @throws MatrixException if the operation fails
    */
   protected String evaluateActualEffectivityEndDateFromExpression(Context context, Map effMap) throws MatrixException {
       String endDate = "";
       if (effMap == null) {
           throw new IllegalArgumentException("Effectivity Expression is null");
       }
       return evaluateActualEffectivityEndDateFromExpression(context, (String)effMap.get("actualValue"));
   }

   /**
    * Evaluates and returns the actual effectivity end date in MM/DD/YYYY from the passed effectivity expression
    * @param context the eMatrix <code>Context</code> object
    * @param effectivityExpression the display effectiviy expression to be parsed
    * @return effectivity end date value in actual
    * @throws MatrixException if the operation fails
    */
   private String evaluateActualEffectivityEndDateFromExpression(Context context, String effectivityExpression) throws MatrixException {
       String endDate = "";
       Map results = null;
       if (ProgramCentralUtil.isNotNullString(effectivityExpression)) {
           try {
               results = ProgramCentralUtil.parseActualDateEffectivityValue(context,effectivityExpression);
               endDate = (String)results.get("EffectivityEndDate");
           }
           catch (Exception e){
               throw new MatrixException(e);
           }
       }
       if (ProgramCentralUtil.isNullString(endDate) ) {
           return "";
       }
       return endDate;
   }

   /**
    * Returns the list of associated snapshots sorted latest-first by their
    * originated date
    * @param context The eMatrix <code>Context</code> object, {@link matrix.db.Context}
    * @throws MatrixException if the operation fails
    */
   public MapList getDateSortedSnapshotList(Context context) throws MatrixException {

        final String projectId = this.getId(context);
        if (ProgramCentralUtil.isNullString(projectId)) {
            throw new IllegalArgumentException("No master project business object");
        }
        final EffectivityFramework efv = new EffectivityFramework();
        new HashMap();

        final StringList snapshotRelIds = getInfoList(context, "from[Related Projects].to.id");
        final StringList reqSelectables = new StringList();
        reqSelectables.addElement("originated");
        reqSelectables.addElement("to[Related Projects].id");
        reqSelectables.addElement(DomainConstants.SELECT_ID);
        reqSelectables.addElement(DomainConstants.SELECT_TYPE);
        final int sz = snapshotRelIds.size();
        MapList snapshots = new MapList();
        final String[] snashotRelIdArray = new String[sz];
        if (sz > 0) {
               snapshotRelIds.toArray(snashotRelIdArray);
              // Get info on all associated snapshot objects
               snapshots = getInfo(context,snashotRelIdArray,reqSelectables);
               // Newest first by originated date. No snapshots gives an empty list.
               snapshots.addSortKey("originated", "descending", "date");
               snapshots.sort();
        }


       return snapshots != null ? snapshots : new MapList();
   }

   private Map getEffectivityExpressionOnMasterProject(Context context) throws MatrixException {

       Map snapshotInfo = getLatestEffectiveSnapshotInfo(context);

       Map effMap = (Map)snapshotInfo.get("keySnapshotEffectivityExpressionMap");
       if (effMap == null) {
           effMap = new HashMap(0);
       }

       return effMap;
   }

   /**
    * Returns the Latest effective snapshot information and its effectivity within the snapshot info
    * map so it can be used by other methods
    * @param context the eMatrix <code>Context</code> object
    * @return Map containing Latest effective snapshot information and its effectivity
    * within the snapshot info map
    * @throws MatrixException if the operation fails
    */
   private Map getLatestEffectiveSnapshotInfo(Context context) throws MatrixException {

       final String projectId = this.getId(context);
       if (ProgramCentralUtil.isNullString(projectId)) {
           throw new IllegalArgumentException("No master project business object");
       }

       // Use the latest snapshot to determine effectivity end date
       final MapList snapshots = getDateSortedSnapshotList(context);

       final MapList snapshotEffectivity = getSnapshotEffectivityExpressionList(context,snapshots);

       final int sz = snapshotEffectivity.size();
       int latestSnapshotIndex = -1;
       Map effMap = new HashMap();

       // The first snapshot, in newest-first order, whose actual expression is not blank is the
       // latest effective one. This relies on the expression list being in the same order as
       // snapshots.
       for (int cpt = 0; cpt < sz; cpt++) {

           effMap = (Map)snapshotEffectivity.get(cpt);

           if (ProgramCentralUtil.isNotNullString((String)effMap.get("actualValue"))) {
               latestSnapshotIndex = cpt;
               break;
           }
       }
       Map returnMap = new HashMap();

       if (latestSnapshotIndex != -1) {

           // Latest effective snapshot could be any snapshot in the list,
           // so all associated snapshot's effectivity expressions must be
           // retrieved and looped over

           // Get info on the latest effective snapshot so we can do something
           // with this
           returnMap = (Map)snapshots.get(latestSnapshotIndex);
           // The snapshot's own info map is returned with the expression added under
           // "keySnapshotEffectivityExpressionMap". An empty map means no snapshot has an
           // expression.
           returnMap.put("keySnapshotEffectivityExpressionMap", effMap);
       }
       return returnMap;
   }

   /**
    * Returns an MapList of expressions for the passed list of snapshots and specified attributes
    * @param context
    * @param snapshots
    * @return
    * @throws MatrixException
    */
   private MapList getSnapshotEffectivityExpressionList(Context context, MapList snapshots) throws MatrixException {

       if (snapshots == null ) {
           throw new IllegalArgumentException();
       }

       final int sz = snapshots.size();
       final MapList snapshotEffectivity = new MapList(sz);
       Map info;
       Map snapshotInfo;

       for (int cpt = 0; cpt < sz; cpt++) {
           snapshotInfo = (Map)snapshots.get(cpt);

           info = new HashMap();
           // One entry per snapshot, in the snapshots' order, holding the id of its Related
           // Projects relationship.
           info.put("id[connection]",(String)snapshotInfo.get("to[Related Projects].id"));
           snapshotEffectivity.add(info);
       }

       boolean onRelationship = false;
       int    tzOffet        = 0;
       EffectivityFramework ef = new EffectivityFramework();
       MapList effExpList = new MapList();
      try {
           effExpList = ef.getRelExpression(context, snapshotEffectivity, ProjectSnapshot.getClientTimeZone(context), onRelationship);
      }catch (Exception e) {
           throw new MatrixException (e);
      }
      if (effExpList == null) {
           effExpList = new MapList();
      }

      return effExpList;
   }

    /**
     * Get and returns each associated snapshot's effectivity start date in display value
     * from those snapshot's effectivity expression. These isn't the actual start date but
     * the calculated effectivity expression start date
     * @param context the eMatrix <code>Context</code> object
     * @return a map with each snapshot of the project as the key and it's start date
     * calculated from the expression as the map's value
     * @throws MatrixException if the operation fails
     */
    public Map getAllSnapshotsEffectivityStartDate(Context context) throws MatrixException {

        final String projectId = getId(context);
        if (ProgramCentralUtil.isNullString(projectId)) {
            throw new IllegalArgumentException();
        }

        // Get and loop over all associated snapshot's effectivity expression
        // to find the start date
        final MapList snapshots = getDateSortedSnapshotList(context);
        final MapList effExpList = getSnapshotEffectivityExpressionList(context,snapshots);

        final int numSnapshots = snapshots.size();
        final int sz = effExpList.size();

        Map snapshotInfo;
        Map effExpsMap;

        final Map returnMap = new HashMap();
        String snapshotId;
        String effStartDate;
        Map effStartDateMap;

        for (int cpt = 0; cpt < numSnapshots; cpt++) {

            snapshotId = (String)((Map)snapshots.get(cpt)).get("id");
            effStartDate = "";

            // Snapshots beyond the number of expressions returned get "".
            if (cpt < sz) {
                effExpsMap = (Map)effExpList.get(cpt);
                effStartDateMap = ProgramCentralUtil.parseDisplayDateEffectivityValue(context,(String)effExpsMap.get("displayValue"));
                effStartDate = (String)effStartDateMap.get("DisplayEffectivityStartDate");
                if (ProgramCentralUtil.isNullString(effStartDate)) {
                    effStartDate = "";
                }
            }

            returnMap.put(snapshotId,effStartDate);
        }
        return returnMap;
    }
    /*------------------------- Ownership Methods -------------------------*/
    /**
     * Returns the list of ownership access users that have access to the passed objectId
     * with Primary key as the first entry in the mapList
     * @param context
     * @param objectId
     * @return
     */
    public static MapList getOwnershipAccess(Context context, String objectId) throws MatrixException {

        return getOwnershipAccess(context,objectId, false);
    }

    /**
     * Returns the list of ownership access users that have access to the passed objectId
     * with Primary key as the first entry in the mapList. This method also returns just the
     * primary entry if required
     * @param context
     * @param objectId
     * @param onlyPrimaryOwnership
     * @return
     */
    public static MapList getOwnershipAccess(Context context, String objectId, boolean onlyPrimaryOwnership) throws MatrixException {

        MapList newMapList = new MapList();

        try {

            MapList userList = DomainAccess.getAccessSummaryList(context,objectId,true);

            if (userList == null) {
                return new MapList();
            }

            final StringList existingPersonProjects = getUserProjects(context);

            Map info;
            for (Iterator it = userList.iterator(); it.hasNext();) {
                info = (Map)it.next();
                final String comment = (String)info.get("id");
                // Primary entries never become ownership rows. With onlyPrimaryOwnership they are
                // added with isPrimaryOwnership set to "true"; otherwise they are dropped.
                // Non-primary rows are returned in both cases.
                if (COMMENT_PRIMARY.equalsIgnoreCase((String)info.get("comment"))) {

                    if (onlyPrimaryOwnership) {
                        info.put(KEY_IS_PRIMARY_OWNERSHIP,"true");
                        newMapList.add(info);
                    }
                    continue;
                }

                // The "id" value is read as four colon-separated parts: ownership id,
                // organization, project and comment, for example "a:OrgX:ProjY:note". Fewer than
                // four parts makes remove(0) throw, which surfaces as a MatrixException.
                final StringList commentInfo = FrameworkUtil.splitString(comment,":");

                final String ownershipId = (String)commentInfo.remove(0);
                final String ownershipOrg = (String)commentInfo.remove(0);
                final String ownershipProject = (String)commentInfo.remove(0);
                final String ownershipComment =(String) commentInfo.remove(0);
                String isPersonOwnership = "false";

                // When the project is one of the "*_PRJ" roles, the ownership belongs to a person
                // named by the text before the first underscore: "user1_PRJ" gives "user1".
                if (existingPersonProjects.contains(ownershipProject)) {
                    info.put(KEY_PERSON_NAME, ownershipProject.substring(0,ownershipProject.indexOf("_")));
                    isPersonOwnership = "true";
                    }

                info.put(KEY_OWNERSHIP_ID,ownershipId);
                info.put(KEY_OWNERSHIP_ORG,ownershipOrg);
                info.put(KEY_OWNERSHIP_PROJECT,ownershipProject);
                info.put(KEY_OWNERSHIP_COMMENT,ownershipComment);
                info.put(KEY_IS_PERSON_OWNERSHIP,isPersonOwnership);
                newMapList.add(info);
            }
        }
        catch(Exception ex) {
            throw new MatrixException(ex);
            }

        return newMapList;
    }

    /**
     * Returns the list of user projects
     * @param context the MatrixContext object
     * @return StringList a StringList object which contains projects that end with _PRJ
     * @throws MatrixException if operation fails
     */
    public static StringList getUserProjects(Context context) throws MatrixException
	{
		final String cmd = "list role $1";
		StringList projects = null;
        try {
            // Lists the roles whose names end in "_PRJ", one per output line.
            projects = StringUtil.split(MqlUtil.mqlCommand(context, cmd, new String[]{"*_PRJ"}),"\n");
        }
        catch(FrameworkException ex) {
            throw new MatrixException(ex);
        }
		if (projects == null) {
			projects = new StringList();
		}
		return projects;
    }
}
