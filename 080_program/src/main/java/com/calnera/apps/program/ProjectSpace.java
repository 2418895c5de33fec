package com.calnera.apps.program;

import com.calnera.apps.common.ContentReplicateOptions;
import com.calnera.apps.common.MemberRelationship;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

public class ProjectSpace extends ProjectManagement implements VaultHolder, AssessmentHolder, QualityHolder, RiskHolder, URLHolder {


	protected static final String MQL_DUMP_STR = "|||";

	/** project role: project user */
    public static final String RANGE_PROJECT_USER = "Project User";

    /** project role: project lead */
    public static final String RANGE_PROJECT_LEAD = "Project Lead";

    /** project role: project owner */
    public static final String RANGE_PROJECT_OWNER = "Project Owner";

    /** select attribute:  escalation date */
    public static final String SELECT_ESCALATION_DATE = getAttributeSelect(ATTRIBUTE_ESCALATION_DATE);

    /** select attribute: recurrence interval */
    public static final String SELECT_RECURRENCE_INTERVAL = getAttributeSelect(ATTRIBUTE_RECURRENCE_INTERVAL);

    /** select attribute: send reminder */
    public static final String SELECT_SEND_REMINDER = getAttributeSelect(ATTRIBUTE_SEND_REMINDER);

    /** schema attribute: task recurrence interval */
    public static final String ATTRIBUTE_TASK_RECURRENCE_INTERVAL =
        PropertyUtil.getSchemaProperty("attribute_TaskAssignmentReminderRecurrenceInterval");

    /** schema attribute: task send reminder */
    public static final String ATTRIBUTE_TASK_SEND_REMINDER =
        PropertyUtil.getSchemaProperty("attribute_TaskAssignmentReminderDuration");

    /** select attribute: task recurrence interval */
    public static final String SELECT_TASK_RECURRENCE_INTERVAL = getAttributeSelect(ATTRIBUTE_TASK_RECURRENCE_INTERVAL);

    /** select attribute: task send reminder */
    public static final String SELECT_TASK_SEND_REMINDER = getAttributeSelect(ATTRIBUTE_TASK_SEND_REMINDER);

    public static final String SELECT_PROJECT_FUNCTION = getAttributeSelect(ATTRIBUTE_PROJECT_FUNCTION);

    public static final String SELECT_PROJECT_TYPE = getAttributeSelect(ATTRIBUTE_PROJECT_TYPE);

    public static final String SELECT_PROJECT_VISIBILITY = getAttributeSelect(ATTRIBUTE_PROJECT_VISIBILITY);

    public static final String SELECT_SCOPE = getAttributeSelect(ATTRIBUTE_SCOPE);

    /**
     * The business unit is found at the from end of a Business Unit Project connection pointing to
     * this project. A project without that connection yields no value.
     */
    public static final String SELECT_BUSINESS_UNIT_ID = "to[" + RELATIONSHIP_BUSINESS_UNIT_PROJECT + "].from.id";

    public static final String SELECT_BUSINESS_UNIT_NAME = "to[" + RELATIONSHIP_BUSINESS_UNIT_PROJECT + "].from.name";

    /**
     * The company is found at the from end of a Company Project connection pointing to this
     * project.
     */
    public static final String SELECT_COMPANY_ID = "to[" + RELATIONSHIP_COMPANY_PROJECT + "].from.id";

    public static final String SELECT_COMPANY_NAME = "to[" + RELATIONSHIP_COMPANY_PROJECT + "].from.name";

    /**
     * The program is found at the from end of a Program Project connection pointing to this
     * project.
     */
    public static final String SELECT_PROGRAM_ID = "to[" + RELATIONSHIP_PROGRAM_PROJECT + "].from.id";

    public static final String SELECT_PROGRAM_NAME = "to[" + RELATIONSHIP_PROGRAM_PROJECT + "].from.name";

    /**
     * This selects across every outgoing Member connection, so it returns one value per member,
     * not a single value.
     */
    protected static final String SELECT_MEMBERS_ID = "from[" + RELATIONSHIP_MEMBER + "].to.id";

    /**
     * Read in the same select as SELECT_MEMBERS_ID, this gives project access values per Member
     * connection rather than per person object.
     */
    protected static final String SELECT_MEMBERS_PROJECT_ACCESS =
        "from[" + RELATIONSHIP_MEMBER + "]." + MemberRelationship.SELECT_PROJECT_ACCESS;

    protected static final String SELECT_MEMBERS_PROJECT_ROLE =
        "from[" + RELATIONSHIP_MEMBER + "]." + MemberRelationship.SELECT_PROJECT_ROLE;

    public static final String SELECT_BASELINE_CURRENT_END_DATE =
        getAttributeSelect(ATTRIBUTE_BASELINE_CURRENT_END_DATE);

    public static final String SELECT_BASELINE_CURRENT_START_DATE =
        getAttributeSelect(ATTRIBUTE_BASELINE_CURRENT_START_DATE);

    public static final String SELECT_BASELINE_INITIAL_END_DATE =
        getAttributeSelect(ATTRIBUTE_BASELINE_INITIAL_END_DATE);

    public static final String SELECT_BASELINE_INITIAL_START_DATE =
        getAttributeSelect(ATTRIBUTE_BASELINE_INITIAL_START_DATE);

    /**
     * This follows outgoing Baseline Log connections, so a project with several baselines returns
     * several ids.
     */
    public static final String SELECT_BASELINE_ID =
        "from[" + RELATIONSHIP_BASELINE_LOG + "].to.id";

    /**
     * The "to." prefix means the attribute is read from the object at the to end of the
     * relationship being selected, not from this object.
     */
    public static final String SELECT_MEMBERSHIP_ACCESS = "to." + getAttributeSelect(ATTRIBUTE_PROJECT_ACCESS);

    public static final String SELECT_MEMBERSHIP_ROLE = "to." + getAttributeSelect(ATTRIBUTE_PROJECT_ROLE);

    public static final String SELECT_MEMBERSHIP_ID = "to.id[Project Member]";

    /**
     * Unlike the other membership selects, this one has no "to." prefix, so the attribute is read
     * where the select is evaluated, not from the to end.
     */
    public static final String SELECT_MEMBERSHIP_VAULT_ACCESS =
    		getAttributeSelect(ATTRIBUTE_VAULT_ACCESS);

    public static final String SELECT_PROJECT_ACCESS = getAttributeSelect(ATTRIBUTE_PROJECT_ACCESS);

    public static final String SELECT_PROJECT_ROLE = getAttributeSelect(ATTRIBUTE_PROJECT_ROLE);

    protected static final String SELECT_PROJECT_ACCESS_LIST_ID =
        "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id";

    protected static final String SELECT_TASK_PROJECT_ACCESS_LIST_ID =
        "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";

    public static final String ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE =
        PropertyUtil.getSchemaProperty("attribute_DefaultConstraintType");

	public static final String SELECT_DEFAULT_CONSTRAINT_TYPE =
        getAttributeSelect(ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE);

    /**
     * This is the constraint used when no default constraint type is given.
     */
    public static final String DEFAULT_TASK_CONSTRAINT = "As Soon As Possible";

    public static final String RELATIONSHIP_CONTRIBUTES_TO =
        PropertyUtil.getSchemaProperty("relationship_ContributesTo");

    /**
     * This caches the access list object. clear() resets it to null so that an instance reused for
     * another object does not keep the old list.
     */
    private  DomainObject _accessListObject = null;

    /**
     * This is built once when the class loads, and every addMembers overload that takes person
     * names uses this same instance.
     */
    protected static final RelationshipType MEMBER_RELATIONSHIP_TYPE =
        new RelationshipType(RELATIONSHIP_MEMBER);


    //Constant for Project Space 'Complete' state.
    public static final String STATE_PROJECT_COMPLETE =
        PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_SPACE, "state_Complete");

    //Constant for Project Space 'Archive' state.
    public static final String STATE_PROJECT_ARCHIVE =
        PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_SPACE, "state_Archive");

    /**
     * The select text is built directly from the schema name instead of through getAttributeSelect
     * and a named attribute constant.
     */
    public static final String SELECT_EFFORT_NOTIFICATION =
        "attribute[" + PropertyUtil.getSchemaProperty("attribute_EffortNotifications") + "]";

    public static final String TYPE_GATE = PropertyUtil.getSchemaProperty("type_Gate");
    public static final String TYPE_PHASE = PropertyUtil.getSchemaProperty("type_Phase");
    public static final String TYPE_MILESTONE = PropertyUtil.getSchemaProperty("type_Milestone");
    public static final String POLICY_PROJECT_REVIEW = PropertyUtil.getSchemaProperty("policy_ProjectReview");
    public static final String STATE_PROJECT_REVIEW_CREATE = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_REVIEW, "state_Create");
    public static final String STATE_PROJECT_REVIEW_REVIEW = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_REVIEW, "state_Review");
    public static final String STATE_PROJECT_REVIEW_COMPLETE = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_REVIEW, "state_Complete");
    public static final String POLICY_PROJECT_SPACE_HOLD_CANCEL = PropertyUtil.getSchemaProperty("policy_ProjectSpaceHoldCancel");
    public static final String STATE_PROJECT_SPACE_HOLD_CANCEL_HOLD = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_SPACE_HOLD_CANCEL, "state_Hold");
    public static final String STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_SPACE_HOLD_CANCEL, "state_Cancel");

    /**
     * Unlike the to[...] selects above, this follows an outgoing connection and returns the id at
     * its to end.
     */
    public static final String SELECT_PROJECT_TEMPLATE_ID = "from[" + RELATIONSHIP_INITIATED_TEMPLATE_PROJECT + "].to.id";

    protected static final String ROLE_FINANCIAL_REVIEWER =
        PropertyUtil.getSchemaProperty("role_FinancialReviewer");

    protected static final String ROLE_PROJECT_ASSESSOR =
        PropertyUtil.getSchemaProperty("role_ProjectAssessor");

    protected static final String ROLE_EXTERNAL_PROJECT_LEAD =
        PropertyUtil.getSchemaProperty("role_ExternalProjectLead");

    protected static final String ROLE_EXTERNAL_FINANCIAL_REVIEWER =
        PropertyUtil.getSchemaProperty("role_ExternalFinancialReviewer");

    protected static final String ROLE_EXTERNAL_PROJECT_ASSESSOR =
        PropertyUtil.getSchemaProperty("role_ExternalProjectAssessor");

    /**
     * The ids selected are those of objects on the from side of Dependency connections that point
     * to this object.
     */
    private static final String SELECT_SUCCESSOR_IDS = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";

    /** comment: primary */
    public static final String COMMENT_PRIMARY = "Primary";

    // constants for keys in the info map strings
    /** key: ownership ID */
    public static final String KEY_OWNERSHIP_ID = "ownershipId";

    /** key: person name */
    public static final String KEY_PERSON_NAME = "personName";

    /** key: is ownership for person? */
    public static final String KEY_IS_PERSON_OWNERSHIP = "isPersonOwnership";

    /** key: organization name */
    public static final String KEY_OWNERSHIP_ORG = "ownershipOrg";

    /** key: ownership project */
    public static final String KEY_OWNERSHIP_PROJECT = "ownershipProject";

    /** key: ownership comment */
    public static final String KEY_OWNERSHIP_COMMENT = "ownershipComment";

    /** key: is primary ownership? */
    public static final String KEY_IS_PRIMARY_OWNERSHIP = "isPrimaryOwnership";

    /** default vault */
    public static final String DEFAULT_VAULTS = "eService Production";

    public static final String SELECT_BUSINESS_GOAL_ID = "to[" + RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE + "].from.id";

    public static final String SELECT_BUSINESS_GOAL_NAME = "to[" + RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE + "].from.name";

    private StringList WBSLevelList = new StringList();
  	private boolean isFileCorrect = true;

    /**
     * Contructor creates an empty object.
     *
     */
    public ProjectSpace() {
    	isFileCorrect = true;
    }

    /**
     * Contructor creates object.
     *
     * @param objectId the id of the ProjectSpace
     * @throws Exception if operation fails
     */
    public ProjectSpace(String objectId) throws Exception {
        super(objectId);
        isFileCorrect = true;
    }

    /**
     * Contructor creates object.
     *
     * @param bus a reference to a ProjectSpace object
     */
    public ProjectSpace(BusinessObject bus) {
        super(bus);
        isFileCorrect = true;
    }

    /**
     * Contructor creates object.
     *
     * @param projectId a reference to a ProjectSpace object with the oid
     * @exception Exception if the operation fails
     */
    public ProjectSpace(DecoratedOid projectId) throws Exception {
        // A null projectId throws NullPointerException before the super constructor runs.
        super(projectId.getOID());
        isFileCorrect = true;
    }

    /** Parts of a project that a clone copies. */
    public enum ProjectCloneOption {
        /**
         * CLONE_EVERYTHING is the option the clone overload that takes a Map option always passes.
         */
        CLONE_WBS,
        CLONE_FOLDERS,
        CLONE_WBS_CONSTRAINTS,
        CLONE_EVERYTHING
    }

    /**
    * Connects the person via the RELATIONSHIP_MEMBER
    * relationship
    * to the project objet.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param memberName the name of the person object
    * @throws FrameworkException if operation fails
    */
    public void addMember(Context context, String memberName)
        throws FrameworkException {
        // A single name is wrapped in a one-element array so that single and bulk adds share the
        // same connect call.
        String[] memberNames = new String[1];
        memberNames[0] = memberName;

        addMembers(context, memberNames);
    }

    /**
     * Connects the persons via the RELATIONSHIP_MEMBER
     * relationship
     * to the project objet.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param memberNames a String array containing the names of the person
     * objects
     * @throws FrameworkException if operation fails
     */
    public void addMember(Context context, String[] memberNames)
        throws FrameworkException {
        addMembers(context, memberNames);
    }

    /**
     * Connects the persons via the RELATIONSHIP_MEMBER
     * relationship
     * to the project objet.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param memberNames a String array containing the names of the person
     * objects
     * @throws FrameworkException if operation fails
     */
    public void addMembers(Context context, String[] memberNames)
        throws FrameworkException {
        DomainRelationship.connect(context, this, MEMBER_RELATIONSHIP_TYPE, true, memberNames, true);
    }

    /**
     * this method will add a member to the project
     * @param context
     * @param memberName
     * @param projectAccess
     * @throws FrameworkException
     */
    protected void addMember(Context context, String memberName, String projectAccess)
    throws FrameworkException
    {
  	// A single person with only Project Access set goes through addNewMembers, so the attribute is
  	// written by the same connect command that creates the relationship.
  	Map membersMap = new HashMap(1);
	Map memberMap = new HashMap(1);
	memberMap.put(ATTRIBUTE_PROJECT_ACCESS,projectAccess);
	membersMap.put(memberName,memberMap);
	addNewMembers(context,membersMap);
    }

    /**
     * adds new members to the project space
     * @param context
     * @param newMembers map where the key is the name of the person to
     * connect to the value is a map of the name value pairs of relationship
     * attributes
     * @throws FrameworkException
     */
    protected void addNewMembers(Context context, Map newMembers)
    throws FrameworkException
    {
	// An empty map issues no MQL at all.
	int size = newMembers.size();
	if(size > 0)
	{
    	    // About 50 characters are reserved per person as a starting size. The same buffer is
    	    // reused for every command.
    	    StringBuffer connectText = new StringBuffer(size * 50);
    	    List args = new ArrayList();
    	    for(Iterator itr = newMembers.keySet().iterator(); itr.hasNext();)
    	    {
    		String personName = (String)itr.next();
    		// Values go in as positional args, not spliced into the command text, so names with
    		// spaces or quotes reach MQL unchanged.
    		connectText.append("connect bus $1 preserve relationship $2 to $3");
                args.add(getObjectId());
                args.add(RELATIONSHIP_MEMBER);
                args.add(personName);
    		// Placeholders $1 to $3 are already taken by the project id, relationship name and
    		// person name, so attribute pairs start at $4. Each attribute adds a name and a value
    		// placeholder; two attributes give "connect ... $4 $5 $6 $7" with four extra args.
    		int index=4;
    		// Every person key must map to a non-null attribute map, or keySet throws. Each value
    		// is cast to String, so a value of any other type throws ClassCastException.
    		Map attributes = (Map)newMembers.get(personName);
    		for(Iterator attributeItr = attributes.keySet().iterator(); attributeItr.hasNext();)
    		{
    		    String attributeName = (String)attributeItr.next();
    		    String attributeValue = (String)attributes.get(attributeName);
    		    connectText.append(" $" + index++);
    		    connectText.append(" $" + index++);
    		    args.add(attributeName);
    		    args.add(attributeValue);
    		}
    		// One MQL command runs per person, and this method opens no transaction. Persons
    		// connected before a failing command stay connected unless the caller's transaction is
    		// aborted.
    		MqlUtil.mqlCommand(context,connectText.toString(),args);
    		// The buffer and arg list are emptied after each person so the next command numbers
    		// its placeholders from $1 again. If they were kept, the next command would carry the
    		// previous text and args, and its placeholders would not line up.
    		connectText.delete(0,connectText.length());
    		args.clear();
    	    }

	}
    }


    /**
     * add a map of users to the space and set their attributes
     * @param context
     * @param newMembers map where the key is the name of the person to
     * connect to the value is a map of the name value pairs of relationship
     * attributes
     * @throws FrameworkException
     */
    public void addMembers(Context context, Map newMembers)
    throws FrameworkException
    {
	// An empty map makes no connect call.
	int size = newMembers.size();
        if(size > 0)
        {
            // The array is filled in keySet iteration order, so the order of connection follows
            // the map's own ordering.
            String[] personArray = new String[size];
            Iterator itr = newMembers.keySet().iterator();
            for(int index = 0; itr.hasNext(); index++)
            {
                personArray[index] = (String)itr.next();
            }
            // All persons are connected in one call. Attributes are set afterwards, one
            // relationship at a time, so a failure in setAttributeValues leaves the connections in
            // place without their attributes.
            Map connectIds = DomainRelationship.connect(context,this,MEMBER_RELATIONSHIP_TYPE,true,personArray, true);
            for(Iterator parentIds = connectIds.keySet().iterator(); parentIds.hasNext();)
            {
                String name = (String)parentIds.next();
                Object connectId = connectIds.get(name);
                //attributes are only set where the connect result is a relationship id string
                if(connectId instanceof String)
                {
                    DomainRelationship relationship = new DomainRelationship((String)connectId);
                    // The connect result is looked up by the same person names that were passed
                    // in, so each relationship gets the attribute map of its own person.
                    Map attributes = (Map)newMembers.get(name);
                    relationship.setAttributeValues(context,attributes);
                }
            }

        }
    }

    /**
     * For each member, calls "triggerDeleteAction" in the program object
     * emxMemberRelationship when the value is "None", otherwise
     * "triggerModifyAttributeAction" to set the project access to the value.
     * @param context the eMatrix <code>Context</code> object
     * @param params map of member id to project access or "None"
     * @throws FrameworkException if operation fails
     */
    public void setGroupRoleMembership(Context context, Map params)
    throws FrameworkException
    {
	// An empty map starts no transaction.
	if(params.size() > 0)
	{
    	    Iterator itr = params.keySet().iterator();
            try
            {
                // All member changes run in one update transaction. If any JPO call fails, every
                // change is rolled back, not just the failing one.
                ContextUtil.startTransaction(context, true);
                while(itr.hasNext())
                {
        	    String memberId = (String) itr.next();
        	    String command = (String) params.get(memberId);
        	    String programName = "emxMemberRelationship";
        	    // The comparison is case-sensitive, so only the exact text "None" deletes. A null
        	    // value throws here; the catch block aborts the transaction and rethrows.
        	    if(command.equals("None"))
        	    {

        		String methodName = "triggerDeleteAction";
        		String[] args = new String[2];
        		args[0] = getObjectId();
        		args[1] = memberId;
        		JPO.invoke(context,programName,null,methodName,args);

        	    }
        	    else
        	    {
                        String methodName = "triggerModifyAttributeAction";
                        String[] args = new String[5];
                        args[0] = getObjectId();
                        args[1] = memberId;
                        args[2] = ATTRIBUTE_PROJECT_ACCESS;
                        args[3] = null;
                        args[4] = command;


        		JPO.invoke(context,programName,null,methodName,args);
        	    }
                }
                ContextUtil.commitTransaction(context);
            }
            catch(Exception e)
            {
                // The transaction is aborted before rethrowing. Every exception, including a
                // FrameworkException raised by the JPO, is wrapped in a new FrameworkException.
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
	}

    }

    /**
     * Clears the object as the super class does and also drops the
     * cached access list object.
     *
     * @throws FrameworkException if operation fails
     */
    @Override
    public void clear()
        throws FrameworkException {
        // The super class is cleared first, then the cached access list object is dropped.
        super.clear();
        _accessListObject = null;
    }

    /**
     * Clones this project space.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectName the name of the new object
     * @param objectDescription the description of the new object
     * @param objectType type of project to clone
     * @param objectRevision the revision of the new object
     * @param attributes a map of attribute value pairs to set on the new object
     * @return DomainObject the new <code>Object</code>
     * @throws FrameworkException if operation fails
     */
    public DomainObject clone(Context context,
                              String objectName,
                              String objectDescription, String objectType,
                              String objectRevision, Map attributes)
    throws FrameworkException,Exception{
    	return clone(context, objectName, objectDescription, objectType, objectRevision,
				attributes, false);
    }

    /**
     * Clones this project space.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectName the name of the new object
     * @param objectDescription the description of the new object
     * @param objectType type of project to clone
     * @param objectRevision the revision of the new object
     * @param attributes a map of attribute value pairs to set on the new object
     * @param cloneFiles true to also clone files or false otherwise
     * @return DomainObject the new <code>Object</code>
     * @throws FrameworkException if operation fails
     */
    public DomainObject clone(Context context,
                              String objectName,
                              String objectDescription, String objectType,
                              String objectRevision, Map attributes,
                              boolean cloneFiles)
    throws FrameworkException,Exception{
    	// Both branches end in the overload that takes a vault, with a null vault and the given
    	// cloneFiles value. The result is the same either way.
    	if (cloneFiles)
    		return clone(context, objectName, objectDescription, objectType, objectRevision,
				attributes,
				null, cloneFiles);
    	else
    		return clone(context, objectName, objectDescription, objectType, objectRevision,
						attributes,
						null);
    }

    /**
     * Clones this project space. Also supports vault selection.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectName the name of the new object
     * @param objectDescription the description of the new object
     * @param objectType type of project to clone
     * @param objectRevision the revision of the new object
     * @param attributes a map of attribute value pairs to set on the new object
     * @param newVault the name vault to set the object in
     * @return DomainObject the new <code>Object</code>
     * @throws FrameworkException if operation fails
     */
    public DomainObject clone(Context context,
                              String objectName,
                              String objectDescription, String objectType,
                              String objectRevision, Map attributes,
                              String newVault)
    throws FrameworkException {
    	return clone(context, objectName, objectDescription, objectType, objectRevision,
				attributes,
				newVault, false);
    }

    /**
     * Clones this project space. Also supports vault selection.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectName the name of the new object
     * @param objectDescription the description of the new object
     * @param objectType type of project to clone
     * @param objectRevision the revision of the new object
     * @param attributes a map of attribute value pairs to set on the new object
     * @param newVault the name vault to set the object in
     * @param cloneFiles true to also clone files or false otherwise
     * @return DomainObject the new <code>Object</code>
     * @throws FrameworkException if operation fails
     */
    public DomainObject clone(Context context,
                              String objectName,
                              String objectDescription, String objectType,
                              String objectRevision, Map attributes,
                              String newVault, boolean cloneFiles)
    throws FrameworkException {
    	// Every exception, FrameworkException included, is wrapped in a new FrameworkException.
    	// Callers therefore see the original only as the cause.
    	try {
			return clone(context, objectName, objectDescription, objectType, objectRevision,
					attributes, newVault, cloneFiles, null);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
    }

    /**
     * Clones this project space with everything. Also supports vault selection.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectName the name of the new object
     * @param objectDescription the description of the new object
     * @param objectType type of project to clone
     * @param objectRevision the revision of the new object
     * @param attributes a map of attribute value pairs to set on the new object
     * @param newVault the name vault to set the object in
     * @param cloneFiles true to also clone files or false otherwise
     * @param cloneOption not passed on; null is passed instead
     * @return DomainObject the new <code>Object</code>
     * @throws FrameworkException if operation fails
     */
	public DomainObject clone(Context context,
            String objectName,
            String objectDescription,
            String objectType,
            String objectRevision,
            Map attributes,
            String newVault,
            boolean cloneFiles,
            Map cloneOption)
            throws FrameworkException {
    	// The Map option is dropped, and the clone always asks for CLONE_EVERYTHING.
    	return clone(context, objectName, objectDescription, objectType, objectRevision,
    			attributes, newVault, cloneFiles, null, new ProjectCloneOption[] {
		ProjectCloneOption.CLONE_EVERYTHING
                        });
    }

    /**
     * Clones this project space. Also supports vault selection.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectName the name of the new object
     * @param objectDescription the description of the new object
     * @param objectType type of project to clone
     * @param objectRevision the revision of the new object
     * @param attributes a map of attribute value pairs to set on the new object
     * @param newVault the name vault to set the object in
     * @param cloneFiles true to also clone files or false otherwise
     * @param cloneOption any project content that should be included
     * @param cloneOptions the clone option
     * @return DomainObject the new <code>Object</code>
     * @throws FrameworkException if operation fails
     */
	public DomainObject clone(Context context,
            String objectName,
            String objectDescription,
            String objectType,
            String objectRevision,
            Map attributes,
            String newVault,
            boolean cloneFiles,
            Map cloneOption,
            ProjectCloneOption... cloneOptions)
            throws FrameworkException {
    	// includeContent defaults to false when the caller does not give it.
    	return clone(context, objectName, objectDescription, objectType,
    			objectRevision, attributes, newVault, cloneFiles, cloneOption,
    			false, cloneOptions);
    }

    /**
     * Clones this project space. Also supports vault selection.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectName the name of the new object
     * @param objectDescription the description of the new object
     * @param objectType type of project to clone
     * @param objectRevision the revision of the new object
     * @param attributes a map of attribute value pairs to set on the new object
     * @param newVault the name vault to set the object in
     * @param cloneFiles true to also clone files or false otherwise
     * @param cloneOption any project content that should be included
     * @param includeContent whether or not to include content
     * @param cloneOptions the clone options
     * @return DomainObject the new <code>Object</code>
     * @throws FrameworkException if operation fails
     */
	public DomainObject clone(Context context,
            String objectName,
            String objectDescription,
            String objectType,
            String objectRevision,
            Map attributes,
            String newVault,
            boolean cloneFiles,
            Map cloneOption,
            boolean includeContent,
            ProjectCloneOption... cloneOptions)
            throws FrameworkException {
    	// This resolves to the copyCompanyLeads overload with true. That overload in turn supplies
    	// ContentReplicateOptions.COPY, so callers that give no replicate options get COPY.
    	return clone(context, objectName, objectDescription, objectType,
    			objectRevision, attributes, newVault, cloneFiles, cloneOption,
    			includeContent, true, cloneOptions);
    }

    /**
     * Clones this project space. Also supports vault selection.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectName the name of the new object
     * @param objectDescription the description of the new object
     * @param objectType type of project to clone
     * @param objectRevision the revision of the new object
     * @param attributes a map of attribute value pairs to set on the new object
     * @param newVault the name vault to set the object in
     * @param cloneFiles true to also clone files or false otherwise
     * @param cloneOption any project content that should be included
     * @param includeContent whether or not to include content
     * @param replicateOptions the content replicate option
     * @param cloneOptions the clone options
     * @return DomainObject the new <code>Object</code>
     * @throws FrameworkException if operation fails
     */
	public DomainObject clone(Context context,
            String objectName,
            String objectDescription,
            String objectType,
            String objectRevision,
            Map attributes,
            String newVault,
            boolean cloneFiles,
            Map cloneOption,
            boolean includeContent,
            ContentReplicateOptions replicateOptions,
            ProjectCloneOption... cloneOptions)
            throws FrameworkException {
    	// The replicate options are passed on as given, with true in the slot after
    	// includeContent.
    	return clone(context, objectName, objectDescription, objectType,
    			objectRevision, attributes, newVault, cloneFiles, cloneOption,
    			includeContent, true, replicateOptions, cloneOptions);
    }

    /**
     * Clones this project space. Also supports vault selection.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectName the name of the new object
     * @param objectDescription the description of the new object
     * @param objectType type of project to clone
     * @param objectRevision the revision of the new object
     * @param attributes a map of attribute value pairs to set on the new object
     * @param newVault the name vault to set the object in
     * @param cloneFiles true to also clone files or false otherwise
     * @param cloneOption any project content that should be included
     * @param includeContent whether or not to include content
     * @param copyCompanyLeads not passed on; true is passed instead
     * @param cloneOptions the clone options
     * @return DomainObject the new <code>Object</code>
     * @throws FrameworkException if operation fails
     */
	public DomainObject clone(Context context,
            String objectName,
            String objectDescription,
            String objectType,
            String objectRevision,
            Map attributes,
            String newVault,
            boolean cloneFiles,
            Map cloneOption,
            boolean includeContent,
            boolean copyCompanyLeads,
            ProjectCloneOption... cloneOptions)
            throws FrameworkException {
    	// ContentReplicateOptions.COPY is fixed here whatever the caller passed for
    	// includeContent.
    	return clone(context, objectName, objectDescription, objectType,
    			objectRevision, attributes, newVault, cloneFiles, cloneOption,
    			includeContent, true, ContentReplicateOptions.COPY, cloneOptions);
    }

}
