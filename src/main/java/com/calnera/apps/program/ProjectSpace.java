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
import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.mxType;
import java.util.Set;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObjectList;
import matrix.util.MatrixException;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.PersonUtil;
import java.util.ListIterator;
import matrix.util.Pattern;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.util.ListUtil;
import matrix.db.Access;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.effectivity.EffectivityFramework;
import java.util.Collections;
import com.calnera.apps.domain.util.StringUtil;
import java.util.TimeZone;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.calnera.apps.common.TaskHolder;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Calendar;
import matrix.db.MQLCommand;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.MessageUtil;
import java.util.HashSet;
import com.calnera.apps.framework.ui.UIUtil;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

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

    public static final String SELECT_URL_IDS = "from[" + RELATIONSHIP_LINK_URL + "].to.id";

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

    

    /**
     * Everything runs in one update transaction. Any exception aborts it and is rethrown as a
     * FrameworkException, so a failed clone commits nothing. The new object is always created in
     * the context's vault.
     */
    public DomainObject clone(Context context, String newObjectType, String newObjectName, String newObjectPolicy, String newObjectVaultName, Map attrValues, String icProjectUrl, boolean planUp, Map deltaValue, boolean isCopyDocs, boolean jpoInvocation, ContentReplicateOptions contentRolloverOption, 
            ProjectCloneOption... projectCloneOptions)
        throws FrameworkException
    {
        DebugUtil.debug("Entering cloneObject.");
        ContextUtil.startTransaction(context, true);
        try
        {
            ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
            getUniqueName("");
            DebugUtil.debug("Duplicating Object Information.");
            // Actual dates, percent complete, originator, project type and project function are
            // not copied, so the clone starts without progress. The originator is set to the
            // current user in create().
            StringList attrNames = getAttributeNames(context);
            attrNames.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
            attrNames.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
            attrNames.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
            attrNames.remove(ATTRIBUTE_PERCENT_COMPLETE);
            attrNames.remove(ATTRIBUTE_ORIGINATOR);
            attrNames.remove(ATTRIBUTE_PROJECT_TYPE);
            attrNames.remove(ATTRIBUTE_PROJECT_FUNCTION);
            // The source id is read from this object, but create() overwrites it with the new
            // object's physicalid unless isCopyDocs is true.
            attrNames.add(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID);
            Map attributeMap = getAttributeMap(context, true);
            Map clonedAttributes = new HashMap();
            for (Iterator i = attrNames.iterator(); i.hasNext();)
            {
                String attrName = (String)i.next();
                AttributeType allowedAttributeType = new AttributeType(attrName);
                allowedAttributeType.open(context);
                String attrValue;
                // Multi-value attributes are read as a StringList using their schema name, falling
                // back to the given name. create() then sets them separately from the single
                // values.
                if (allowedAttributeType.isMultiVal())
                {
                    attrValue = "";
                    String attrMQLName = PropertyUtil.getSchemaProperty(((new StringBuilder()).append("attribute_").append(attrName)).toString());
                    if (ProgramCentralUtil.isNullString(attrMQLName))
                        attrMQLName = attrName;
                    StringList attrValueList = getInfoList(context, (new StringBuilder()).append("attribute[").append(attrMQLName).append("]").toString());
                    clonedAttributes.put(attrName, attrValueList);
                } else
                {
                    // A single-value attribute missing from the map is left out, not set to empty.
                    attrValue = (String)attributeMap.get(attrName);
                    if (attrValue != null)
                        clonedAttributes.put(attrName, attrValue);
                }
            }

            if (isEPMInstalled(context))
            {
                // With EPM installed the IC project URL is never copied. Only a supplied value
                // that is not empty and not the text "null" is used.
                clonedAttributes.remove(DomainConstants.ATTRIBUTE_IC_PROJECT_URL);
                if (icProjectUrl != null && !"".equals(icProjectUrl) && !"null".equals(icProjectUrl))
                    clonedAttributes.put(ATTRIBUTE_IC_PROJECT_URL, icProjectUrl);
            }
            String description = getInfo(context, "description");
            boolean hasAttributeValues = null != deltaValue && deltaValue.size() > 0;
            BusinessInterfaceList allowedBusInterfaces = getBusinessInterfaces(context, true);
            // Delta values override the copied ones. When any are given, business interfaces are
            // not copied, because a null list makes create() skip that step.
            if (hasAttributeValues)
            {
                clonedAttributes.putAll(deltaValue);
                allowedBusInterfaces = null;
            }
            ProjectSpace dest = new ProjectSpace();
            dest.create(context, newObjectType, newObjectName, newObjectPolicy, context.getVault().getName(), clonedAttributes, description, isCopyDocs, allowedBusInterfaces);
            DebugUtil.debug("Cloning successful.");
            Map deltaAttrMap = new HashMap();
            deltaAttrMap.put(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD, "true");
            // Both branches link the clone to this object through the initiated template project
            // relationship. A template cloned into a project space keeps names and copies
            // documents. Otherwise names are replaced and documents ignored.
            if (isKindOf(context, DomainConstants.TYPE_PROJECT_TEMPLATE) && dest.isKindOf(context, DomainConstants.TYPE_PROJECT_SPACE))
            {
                DebugUtil.debug("Connecting project to initiating template.");
                DomainRelationship.connect(context, dest.getObjectId(context), RELATIONSHIP_INITIATED_TEMPLATE_PROJECT, getObjectId(context), true);
                cloneStructure(context, this, dest, attrValues, false, planUp, deltaAttrMap, false, false, isCopyDocs, ContentReplicateOptions.COPY, contentRolloverOption, ContentReplicateOptions.COPY, projectCloneOptions);
            } else
            {
                DomainRelationship.connect(context, dest.getObjectId(context), RELATIONSHIP_INITIATED_TEMPLATE_PROJECT, getObjectId(context), true);
                // Both calls reach the same overload; the first one gets jpoInvocation fixed to
                // true by the overload it goes through.
                if (jpoInvocation)
                    cloneStructure(context, this, dest, attrValues, true, planUp, deltaAttrMap, false, false, isCopyDocs, ContentReplicateOptions.IGNORE, contentRolloverOption, ContentReplicateOptions.COPY, projectCloneOptions);
                else
                    cloneStructure(context, this, dest, attrValues, true, planUp, deltaAttrMap, false, false, isCopyDocs, ContentReplicateOptions.IGNORE, contentRolloverOption, ContentReplicateOptions.COPY, jpoInvocation, projectCloneOptions);
            }
            // Runs before the commit so the related items and extended members are copied inside
            // the same transaction.
            copyRelatedItemsAndExtendedMemberRoles(context, dest);
            ContextUtil.commitTransaction(context);
            return dest;
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Does nothing unless the appVersionLPI suite is registered and this object is a kind of
     * project template, space or concept. Related items are always copied; extended members only
     * when the source is not a template. Both JPOs get the source id and then the target id.
     */
    protected void copyRelatedItemsAndExtendedMemberRoles(Context context, ProjectSpace dest)
        throws MatrixException
    {
        try
        {
            if (!FrameworkUtil.isSuiteRegistered(context, "appVersionLPI", false, null, null))
                return;
            StringList objectSelects = new StringList(3);
            objectSelects.add((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_TEMPLATE).append("]").toString());
            objectSelects.add((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_SPACE).append("]").toString());
            objectSelects.add((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_CONCEPT).append("]").toString());
            Map objInfo = getInfo(context, objectSelects);
            boolean isProjectTemplate = "true".equalsIgnoreCase((String)objInfo.get((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_TEMPLATE).append("]").toString()));
            boolean isProjectSpace = "true".equalsIgnoreCase((String)objInfo.get((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_SPACE).append("]").toString()));
            boolean isProjectConcept = "true".equalsIgnoreCase((String)objInfo.get((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_CONCEPT).append("]").toString()));
            if (!isProjectTemplate && !isProjectSpace && !isProjectConcept)
                return;
            String sourceObjectId = getId(context);
            String targetObjectId = dest.getId(context);
            String jpoArguments[] = {
                sourceObjectId, targetObjectId
            };
            JPO.invoke(context, "emxRelatedItemsTrigger", null, "copyRelatedItemsWhenCopyTask", jpoArguments);
            if (!isProjectTemplate)
                JPO.invoke(context, "emxExtendedMembershipTrigger", null, "copyExtendedMemberOnProjectCopy", jpoArguments);
        }
        catch (Exception e)
        {
            throw new MatrixException(e);
        }
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, true);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, replaceNames, false);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, null);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, false, ContentReplicateOptions.COPY, ContentReplicateOptions.COPY);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, ProjectCloneOption... projectCloneOptions)
        throws Exception
    {
        // Documents are ignored and folders copied with this overload.
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, false, ContentReplicateOptions.IGNORE, ContentReplicateOptions.COPY, projectCloneOptions);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, boolean associateAll, ContentReplicateOptions documentRolloverOption, ContentReplicateOptions controlledDocumentRolloverOption)
        throws Exception
    {
        // The default option set is CLONE_EVERYTHING, so folders are cloned as well.
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, false, documentRolloverOption, controlledDocumentRolloverOption, new ProjectCloneOption[] {
            ProjectCloneOption.CLONE_EVERYTHING
        });
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, boolean associateAll, ContentReplicateOptions documentRolloverOption, ContentReplicateOptions controlledDocumentRolloverOption, 
            ProjectCloneOption... projectCloneOptions)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, associateAll, false, false, documentRolloverOption, controlledDocumentRolloverOption, projectCloneOptions);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, boolean associateAll, boolean withConstraints, boolean isCopyDocs, ContentReplicateOptions documentRolloverOption, 
            ContentReplicateOptions controlledDocumentRolloverOption, ProjectCloneOption... projectCloneOptions)
        throws Exception
    {
        // Content rollover is set to IGNORE and jpoInvocation to true.
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, associateAll, withConstraints, isCopyDocs, documentRolloverOption, ContentReplicateOptions.IGNORE, controlledDocumentRolloverOption, true, projectCloneOptions);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, boolean associateAll, boolean withConstraints, boolean isCopyDocs, ContentReplicateOptions documentRolloverOption, 
            ContentReplicateOptions contentRolloverOption, ContentReplicateOptions folderRolloverOption, ProjectCloneOption... projectCloneOptions)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, associateAll, withConstraints, isCopyDocs, documentRolloverOption, contentRolloverOption, folderRolloverOption, true, projectCloneOptions);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, boolean associateAll, boolean withConstraints, boolean isCopyDocs, ContentReplicateOptions documentRolloverOption, 
            ContentReplicateOptions contentRolloverOption, ContentReplicateOptions folderRolloverOption, boolean jpoInvocation, ProjectCloneOption... projectCloneOptions)
        throws Exception
    {
        Map fileMapping = new HashMap();
        List cloneOptions = new ArrayList();
        if (projectCloneOptions != null)
        {
            ProjectCloneOption projectCloneOptions1[] = projectCloneOptions;
            int i = 0;
            
            for (int j = projectCloneOptions.length; i < j; i++)
            {
            	ProjectCloneOption option = projectCloneOptions1[i];
                cloneOptions.add(option);
            }

        }
        if (cloneOptions.size() > 0)
        {
            // Folders are cloned before the tasks and questions because the shared fileMapping is
            // filled here and read by those later steps. With null or empty options no folders are
            // cloned and withConstraints stays as passed.
            if (cloneOptions.contains(ProjectCloneOption.CLONE_FOLDERS) || cloneOptions.contains(ProjectCloneOption.CLONE_EVERYTHING))
                WorkspaceVault.cloneStructure(context, original, clone, fileMapping, replaceNames, folderRolloverOption);
            if (cloneOptions.contains(ProjectCloneOption.CLONE_WBS_CONSTRAINTS))
                withConstraints = true;
        }
        // The task structure is always cloned, whatever options are given. The CheckList listener
        // is attached only for the duration of this call.
        Task origTask = new Task(original);
        CheckList checkListener = new CheckList();
        origTask.addEventListener(checkListener);
        if (jpoInvocation)
            origTask.cloneStructure(context, clone, attrValues, fileMapping, planUp, deltaValue, associateAll, withConstraints, isCopyDocs, documentRolloverOption, contentRolloverOption, true);
        else
            origTask.cloneStructure(context, clone, attrValues, fileMapping, planUp, deltaValue, associateAll, withConstraints, isCopyDocs, documentRolloverOption, contentRolloverOption, jpoInvocation);
        origTask.removeEventListener(checkListener);
        // Questions are cloned only from a template into a template.
        if (original instanceof ProjectTemplate && clone.isKindOf(context, DomainConstants.TYPE_PROJECT_TEMPLATE))
            Question.cloneStructure(context, (ProjectTemplate)original, new ProjectTemplate(clone), fileMapping);
        StringList urlBusIdSelect = new StringList(1);
        urlBusIdSelect.add(SELECT_URL_IDS);
        // A null list means there are no bookmarks to copy.
        Map orgUIDList = original.getInfo(context, urlBusIdSelect, urlBusIdSelect);
        List urlIds = (List)orgUIDList.get(SELECT_URL_IDS);
        if (urlIds != null)
        {
            DebugUtil.debug("Cloning bookmarks.");
            int size = urlIds.size();
            String ids[] = new String[size];
            for (int i = 0; i < size; i++)
                ids[i] = (String)urlIds.get(i);

            URL.copyURLs(context, ids, clone);
        }
        urlBusIdSelect.clear();
        urlBusIdSelect.add("id");
        StringList relSelect = new StringList(3);
        relSelect.add("id[connection]");
        relSelect.add(MemberRelationship.SELECT_PROJECT_ACCESS);
        relSelect.add(MemberRelationship.SELECT_PROJECT_ROLE);
        MapList copyMembers = clone.getMembers(context, urlBusIdSelect, relSelect, null, null);
        String empRel = "";
        for (Iterator iterator = copyMembers.iterator(); iterator.hasNext();)
        {
        	Map map = (Map)iterator.next();
            String rel = (String)map.get("id[connection]");
        }

        String originalType = original.getInfo(context, "type");
        String cloneType = clone.getInfo(context, "type");
        boolean doOverride = true;
        // Types are compared by exact name, ignoring case, not by kind. Only a template copied
        // into a plain project space skips member copying, so subtypes of either still copy
        // members.
        if (ProgramCentralConstants.TYPE_PROJECT_TEMPLATE.equalsIgnoreCase(originalType) && ProgramCentralConstants.TYPE_PROJECT_SPACE.equalsIgnoreCase(cloneType))
            doOverride = false;
        if (doOverride)
        {
            MapList orgMembers = original.getMembers(context, urlBusIdSelect, relSelect, null, null, true);
            int size = orgMembers.size();
            if (size > 0)
            {
                // The current user's own membership entry is skipped, so it is left as it is on
                // the clone. Owner access is turned into lead access for every other person.
                String contextId = Person.getPerson(context).getObjectId();
                Map membersAccessMap = new HashMap(size);
                Map groupRoleMap = new HashMap();
                Iterator iterator = orgMembers.iterator();
                do
                {
                    if (!iterator.hasNext())
                        break;
                    Map map = (Map)iterator.next();
                    String memberID = (String)map.get("id");
                    if (ProgramCentralUtil.isNotNullString(memberID))
                    {
                        if (memberID.equals(contextId))
                            continue;
                        Map groupMap = new HashMap(2);
                        String sAccess = (String)map.get(MemberRelationship.SELECT_PROJECT_ACCESS);
                        // Owner access is not carried over; it becomes lead access
                        if ("Project Owner".equals(sAccess))
                            sAccess = "Project Lead";
                        groupMap.put(ATTRIBUTE_PROJECT_ACCESS, sAccess);
                        groupMap.put(ATTRIBUTE_PROJECT_ROLE, map.get(MemberRelationship.SELECT_PROJECT_ROLE));
                        membersAccessMap.put(memberID, groupMap);
                        continue;
                    }
                    // Entries without a person id are kept only when they are a Role or Group,
                    // keyed by name to their access.
                    String memberType = (String)map.get("type");
                    if (ProgramCentralUtil.isNotNullString(memberType) && ("Role".equalsIgnoreCase(memberType) || "Group".equalsIgnoreCase(memberType)))
                        groupRoleMap.put((String)map.get("name"), (String)map.get(MemberRelationship.SELECT_PROJECT_ACCESS));
                } while (true);
                // This runs even when the map is empty, which happens when every member is the
                // current user or a role or group.
                clone.addNewMembers(context, membersAccessMap);
                if (null != groupRoleMap && groupRoleMap.size() != 0)
                    clone.setGroupRoleMembership(context, groupRoleMap);
            }
        }
        DebugUtil.debug("Executing project cloneStructure - completed.");
    }

    public void confirmDelete(Context context, boolean userAgent, BusinessObjectList boList)
        throws FrameworkException
    {
        super.confirmDelete(context, userAgent, boList);
    }

    public void create(Context context, String name, String policy, String vaultName)
        throws FrameworkException
    {
        create(context, TYPE_PROJECT_SPACE, name, policy, vaultName);
    }

    public void create(Context context, String type, String name, String policy, String vaultName)
        throws FrameworkException
    {
        create(context, type, name, policy, vaultName, null, null);
    }

    public void create(Context context, String type, String name, String policy, String vaultName, Map attrValues, String description)
        throws FrameworkException
    {
        create(context, type, name, policy, vaultName, attrValues, description, false);
    }

    public void create(Context context, String type, String name, String policy, String vaultName, Map attrValues, String description, boolean isCopyDocs)
        throws FrameworkException
    {
        create(context, type, name, policy, vaultName, attrValues, description, isCopyDocs, new BusinessInterfaceList());
    }

    public void create(Context context, String type, String name, String policy, String vaultName, Map attrValues, String description, boolean isCopyDocs, BusinessInterfaceList allowedBusInterfaces)
        throws FrameworkException
    {
        try
        {
            ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
        }
        catch (MatrixException exMatrix)
        {
            throw new FrameworkException(exMatrix);
        }
        String uniqueName = getUniqueName("");
        createObject(context, type, name, uniqueName, policy, context.getVault().getName());
        triggerCreateAction(context, null);
        // A null map is replaced. Otherwise the caller's map is changed in place: keys are added
        // and multi-value keys are removed.
        if (attrValues == null)
            attrValues = new HashMap(3);
        // When no estimated duration is given, start and finish both default to the originated
        // date and the duration to 1.0.
        if (!attrValues.containsKey(ATTRIBUTE_TASK_ESTIMATED_DURATION))
        {
            String originatedDate = getInfo(context, "originated");
            attrValues.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE, originatedDate);
            attrValues.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, originatedDate);
            attrValues.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, "1.0");
        }
        // The originator is always the current user, overriding any given value.
        attrValues.put(ATTRIBUTE_ORIGINATOR, context.getUser());
        Set attrKeySet = attrValues.keySet();
        AttributeList multiValAttrList = new AttributeList();
        Iterator attrKeySetItr = attrKeySet.iterator();
        // Multi-value attributes are moved out of the map and set separately
        while (attrKeySetItr.hasNext())
        {
            String attrName = (String)attrKeySetItr.next();
            AttributeType attrType = new AttributeType(attrName);
            try
            {
                attrType.open(context);
                if (attrType.isMultiVal())
                {
                    // A multi-value value must be a StringList; a ClassCastException is not caught
                    // by the handler below.
                    StringList attrValue = (StringList)attrValues.get(attrName);
                    multiValAttrList.addElement(new Attribute(attrType, attrValue));
                    attrKeySetItr.remove();
                }
            }
            catch (MatrixException e)
            {
                e.printStackTrace();
            }
        }

        // Without isCopyDocs the source id becomes the new object's own physicalid.
        if (!isCopyDocs)
        {
            String physicalId = getInfo(context, "physicalid");
            attrValues.put(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID, physicalId);
        }
        // Only interfaces not already on the new object are added. Failures are printed and
        // creation continues.
        if (allowedBusInterfaces != null)
            try
            {
                BusinessInterfaceList orgBusInterfaceList = getBusinessInterfaces(context, true);
                int orgBISize = allowedBusInterfaces.size();
                for (int i = 0; i < orgBISize; i++)
                {
                    BusinessInterface orgBI = (BusinessInterface)allowedBusInterfaces.get(i);
                    if (!orgBusInterfaceList.contains(orgBI))
                        addBusinessInterface(context, orgBI);
                }

            }
            catch (MatrixException e)
            {
                e.printStackTrace();
            }
        // Single values are set before the multi-value ones.
        setAttributeValues(context, attrValues);
        if (multiValAttrList != null && !multiValAttrList.isEmpty())
            try
            {
                setAttributeValues(context, multiValAttrList);
            }
            catch (MatrixException e)
            {
                e.printStackTrace();
            }
        // A null description leaves it unset; an empty string is still set.
        if (description != null)
            setDescription(context, description);
    }

    public String getAccess(Context context)
        throws MatrixException
    {
        String access = null;
        String objectId[] = {
            getObjectId()
        };
        try
        {
            // Returns null when the JPO call throws a MatrixException.
            access = (String)JPO.invoke(context, "emxProjectSpace", objectId, "getAccess", null, ((Object) (new String())).getClass());
        }
        catch (MatrixException e) { }
        return access;
    }

    /**
     * The result is cached in _accessListObject and never cleared. Task management types follow
     * the access key relationship and others the access list relationship. When no id is found
     * nothing is cached, so the next call queries again.
     */
    protected DomainObject getAccessListObject(Context context)
        throws Exception
    {
        if (_accessListObject == null)
        {
            String id = getId();
            boolean isParent = mxType.isOfParentType(context, MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {
                id, "type"
            }), DomainConstants.TYPE_TASK_MANAGEMENT);
            String accessListId = "";
            if (!isParent)
                accessListId = getInfo(context, SELECT_PROJECT_ACCESS_LIST_ID);
            else
                accessListId = getInfo(context, SELECT_TASK_PROJECT_ACCESS_LIST_ID);
            if (accessListId != null && !"".equals(accessListId))
                _accessListObject = DomainObject.newInstance(context, accessListId);
        }
        return _accessListObject;
    }

    public Map getCompany(Context context, StringList busInfoSelects)
        throws FrameworkException
    {
        return getRelatedObject(context, RELATIONSHIP_COMPANY_PROJECT, false, busInfoSelects, null);
    }

    public static String getDefaultPolicy(Context context)
    {
        return POLICY_PROJECT_SPACE;
    }

    public MapList getMembers(Context context, StringList busSelects, StringList relSelects, String objectWhere, String relationshipWhere)
        throws FrameworkException
    {
        return getMembers(context, busSelects, relSelects, objectWhere, relationshipWhere, false);
    }

    /**
     * Walks the children of a role and builds a map from person name to the ancestor roles of each
     * non-project child role the person belongs to. Children flagged as projects are walked
     * recursively into the same map, which is created when null and returned.
     */
    protected Map getSCProjectMembers(Context context, String parentRole, Map rval)
        throws FrameworkException
    {
        if (rval == null)
            rval = new HashMap(10);
        StringBuilder cmd = new StringBuilder(180);
        cmd.append("print role ");
        cmd.append("$1");
        cmd.append(" select ");
        cmd.append("$2");
        cmd.append(" ");
        cmd.append("$3");
        cmd.append(" dump ");
        cmd.append("$4");
        StringList childList = FrameworkUtil.split(MqlUtil.mqlCommand(context, cmd.toString(), new String[] {
            parentRole, "child", "child.isaproject", "|"
        }), "|");
        int size = childList.size();
        // First half holds the child names, second half their isaproject flags
        for (int i = 0; i < size / 2; i++)
        {
            String child = (String)childList.get(i);
            if ("TRUE".equalsIgnoreCase((String)childList.get(i + size / 2)))
            {
                getSCProjectMembers(context, child, rval);
                continue;
            }
            StringList parentRoles = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print role $1 select $2 dump $3", new String[] {
                child, "role.ancestor", "|"
            }), "|");
            StringList persons = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print role $1 select $2 dump $3", new String[] {
                child, "person", "|"
            }), "|");
            for (int j = 0; j < persons.size(); j++)
            {
                String person = (String)persons.get(j);
                StringList currentParentRoles = (StringList)rval.get(person);
                if (currentParentRoles == null)
                {
                    currentParentRoles = new StringList();
                    currentParentRoles.addAll(parentRoles);
                }
                else
                    currentParentRoles.addAll(parentRoles);
                rval.put(person, currentParentRoles);
            }

        }

        return rval;
    }

    
    /**
     * Retrieves the members of the given SC project with their person details,
     * project roles and the project access derived from those roles.
     *
     */
    protected Map getSCProjectMembers(Context context, String projectId,StringList busSels) throws FrameworkException {
        // The null Map argument picks the other overload, which returns member names mapped to
        // their role lists.
        Map projectMembers = getSCProjectMembers(context, projectId, (Map) null);
        Map projectMemebersHashMap =  Person.getPersonsFromNames(context,projectMembers.keySet(), busSels);
        String projectMemberName;
        StringList  tempRoles = null;
        String projectAccess="";
        for(Iterator itr = projectMemebersHashMap.keySet().iterator(); itr.hasNext();)
        {
            projectMemberName = (String)itr.next();
            tempRoles = (StringList)projectMembers.get(projectMemberName);
            Map projectMemberDetails = (Map)projectMemebersHashMap.get(projectMemberName);
            projectMemberDetails.put(MemberRelationship.SELECT_PROJECT_ROLE, tempRoles);

            // Access is chosen by precedence: lead, then financial reviewer, then assessor, then
            // member. A person holding both lead and assessor roles is reported as "Project Lead".
            // Internal and external variants of a role rank the same.
            if(tempRoles.contains(ROLE_PROJECT_LEAD) || tempRoles.contains(ROLE_EXTERNAL_PROJECT_LEAD)){
                // Every branch assigns projectAccess, so no value carries over from the previous
                // member.
                projectAccess = "Project Lead";
            } else if(tempRoles.contains(ROLE_FINANCIAL_REVIEWER) || tempRoles.contains(ROLE_EXTERNAL_FINANCIAL_REVIEWER)) { 
                projectAccess = "Financial Reviewer";
            } else if(tempRoles.contains(ROLE_PROJECT_ASSESSOR) || tempRoles.contains(ROLE_EXTERNAL_PROJECT_ASSESSOR)){ 
                projectAccess = "Project Assessor";
            } else {
                projectAccess = "Project Member";
            }

            projectMemberDetails.put(MemberRelationship.SELECT_PROJECT_ACCESS, projectAccess);
        }
        return projectMemebersHashMap;
    }

    /**
     * Retrieves the members connected to this project.
     *
     */
    public MapList getMembers(Context context,
                              StringList objectSelects,
                              StringList relationshipSelects,
                              String objectWhere,
                              String relationshipWhere,
                              boolean expanMultiValues) throws FrameworkException {
        // Members are one level away, found by expanding Member from the project.
        return getRelatedObjects(
            context,
            RELATIONSHIP_MEMBER, // relationship patterns
            QUERY_WILDCARD, // object pattern
            objectSelects, // object selects
            relationshipSelects, // relationship selects
            false, // to direction
            true, // from direction
            (short)1, // recursion level
            objectWhere, // object where clause
            relationshipWhere);     // relationship where clause
    }


    /**
     * Retrieves the members of the SC project this project belongs to.
     * @param context
     * @param busSels
     * @return
     * @throws FrameworkException
     */
    public MapList getSCAccessList(Context context,
                                          StringList busSels) throws FrameworkException {
          MapList al = null;
          Map projectInfoMap = null;
          // altowner2 holds the id of the SC project this project belongs to. An empty value means
          // there is none.
          String projectId = getInfo(context, "altowner2");
          if("".equals(projectId))
          projectInfoMap = null;
          else{
          projectInfoMap = getSCProjectMembers(context, projectId, busSels);
          al = new MapList(projectInfoMap.size());

          Map projectAccessListDetailsMap = null;
          for(Iterator itr = projectInfoMap.keySet().iterator(); itr.hasNext();){
              Object key = itr.next();
              projectAccessListDetailsMap = (Map)projectInfoMap.get(key);
              // In the returned rows the role list set by getSCProjectMembers is replaced with an
              // empty string.
              projectAccessListDetailsMap.put(MemberRelationship.SELECT_PROJECT_ROLE, "");
              al.add(projectAccessListDetailsMap);
          }
       }
       // Never returns null. When altowner2 is empty the result is an empty list.
       return (al != null ? al : new MapList());

   }


    /**
     * Retrieves the business unit related to this project
     * @param context the eMatrix context object
     */
    public Map getBusinessUnit(Context context, StringList select) throws FrameworkException {
        return (getRelatedObject(context,RELATIONSHIP_BUSINESS_UNIT_PROJECT, false, select, null));

    }

    /**
     * Retrieves the organization related to this project
     * @param context the eMatrix context object
     * @param businessSelects
     */
    public Map getOrganization(Context context, StringList businessSelects) throws FrameworkException {
        // An organization is stored as a business unit, through the same relationship and
        // direction.
        return getBusinessUnit(context,businessSelects);
    }

    /**
     * Retrieves all compatible projects that the given user has access to.
     * @param context
     * @param person user executing request
     * @param objectSelects
     * @param relationshipSelects
     * @param objectWhere
     * @param relationshipWhere
     * @return
     * @throws FrameworkException
     */
    public static MapList getProjects(Context context,
                                      Person person,
                                      StringList objectSelects,
                                      StringList relationshipSelects,
                                      String objectWhere,
                                      String relationshipWhere) throws FrameworkException {
        return getProjects(context, person, TYPE_PROJECT_MANAGEMENT, objectSelects, relationshipSelects, objectWhere, relationshipWhere, true);
    }

    /**
     * Retrieves all compatible projects that the given user has access to.
     * @param context
     * @param person user executing request
     * @param projectType project type as returned from print type.
     * @param objectSelects
     * @param relationshipSelects
     * @param objectWhere
     * @param relationshipWhere
     * @param includeDerivatives
     * @return
     * @throws FrameworkException
     */
    public static MapList getProjects(Context context,
                                      Person person,
                                      String projectType,
                                      StringList objectSelects,
                                      StringList relationshipSelects,
                                      String objectWhere,
                                      String relationshipWhere,
                                      boolean includeDerivatives) throws FrameworkException {
        // ensure 'type' is a select
        if (objectSelects == null)
            objectSelects = new StringList();
        // The type must be selected because the derivative filter below reads it. The caller's
        // list is changed in place.
        if (!objectSelects.contains(SELECT_TYPE))
            objectSelects.add(SELECT_TYPE);

        // A null or blank type is rejected before querying. The trimmed value is used for both the
        // query and the derivative lookup.
        if (projectType == null || "".equals(projectType.trim()))
            throw new FrameworkException("Invalid project type '" + projectType + "'");
        projectType = projectType.trim();

        // The project sits on the from side of the Member relationship, so the person expands in
        // the to direction. getMembers expands the other way.
        MapList projects = person.getRelatedObjects(
            context,
            RELATIONSHIP_MEMBER,
            projectType,                 // object pattern
            objectSelects,               // object selects
            null,                        // relationship selects
            true,                        // to direction
            false,                       // from direction
            (short)1,                    // recursion level
            objectWhere,                 // object where clause
            relationshipWhere);          // relationship where clause

        // check include derivatives flag
        if (includeDerivatives)
            return projects;

        // construct list of derivatives
        StringList derivatives = FrameworkUtil.split(
            MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[] { projectType, "derivative", "|" }),
            "|");

        MapList filteredProjects = new MapList();
        Map projectInfo = null;
        String type = null;
        for (Iterator itr = projects.iterator(); itr.hasNext();) {
            projectInfo = (Map)itr.next();
            type = (String)projectInfo.get(SELECT_TYPE);
            // Keeps only objects whose type is not listed among the derivatives of projectType.
            if (!derivatives.contains(type))
                filteredProjects.add(projectInfo);
        }

        return filteredProjects;
    }

    /**
     * Retrieves projects assigned to the given user.
     *
     * @param context
     * @param person user executing request
     * @param objectSelects
     * @param objectWhere
     * @param expandMultiValues
     * @return
     * @throws FrameworkException
     */
    protected static MapList getSCUserProjects(Context context,
    										   Person person,
    										   StringList objectSelects,
                                               String objectWhere,
                                               boolean expandMultiValues) throws FrameworkException {
    	
    	String personName = person.getName(context);
        
        // get projects
        // task assigned to this person - list of project roles
        String mqlCommand = "print person $1 select $2 dump";
        String result = MqlUtil.mqlCommand(context, mqlCommand, new String[] {personName, "assignment.project"});
        
        // ancestor for each role
        mqlCommand = "list role $1 select $2 dump $3";
        // Each role's ancestors come back on their own line, joined by "|||". Replacing newlines
        // with "|||" gives one flat list for matchlist. Example: "A|||B\nC" becomes "A|||B|||C".
        result = MqlUtil.mqlCommand(context, mqlCommand, new String[] {result, "ancestor", "|||" });
        result = FrameworkUtil.findAndReplace(result,"\n","|||");
		
        // A project is matched only when altowner2 is non-empty and appears among the user's
        // assignment roles or their ancestors.
        String pjObjectSel = "altowner2 != '' && altowner2 matchlist '" + result + "' '|||' ";
		String where = pjObjectSel;
		if (!ProgramCentralUtil.isNullString(objectWhere)) {
			where += "&& (" +  objectWhere + ")";
		}

        MapList projectList = DomainObject.findObjects(context,
                                                       String.format("%s,%s", new Object[]{TYPE_PROJECT_SPACE, TYPE_PROJECT_CONCEPT}),
                                                       QUERY_WILDCARD,
                                                       QUERY_WILDCARD,
                                                       QUERY_WILDCARD,
                                                       null,
                                                       where,
                                                       expandMultiValues,
                                                       objectSelects);

            return projectList;

        }


    /**
     * Retrieves all compatible projects that the given user has access to. This method retrieves Project Space
     * object along with its derivatives.
     *
     * @param context
     * @param person user executing request
     * @param objectSelects
     * @param relationshipSelects
     * @param objectWhere
     * @param relationshipWhere
     * @return
     * @throws FrameworkException
     */
    public static MapList getUserProjects(Context context,
                                          Person person,
                                          StringList objectSelects,
                                          StringList relationshipSelects,
                                          String objectWhere,
                                          String relationshipWhere) throws FrameworkException {
        Pattern pattern = new Pattern(TYPE_PROJECT_SPACE);
        pattern.addPattern(TYPE_PROJECT_CONCEPT);

        // Derivatives of both types are kept, so the derivative type lookup is never run here.
        return getProjects(context, person, pattern.getPattern(), objectSelects, relationshipSelects, objectWhere, relationshipWhere, true);
    }

    /**
     * Retrieves all type attributes that can be found on a Project Space. This includes those from any
     * derivative of a Project Space.
     * @param context the eMatrix context object
     * @return MapList containing the attributes from Project Space
     * @throws FrameworkException if the operation fails
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException {
        return getTypeAttributes(context, TYPE_PROJECT_SPACE);
    }

    /**
     * Check if Scheduled Project is enabled; always reports it as enabled.
     * @param context
     * @return
     * @throws FrameworkException
     */
    public static boolean isSCEnabled(Context context) throws FrameworkException {
       // Always reports enabled. The context is not consulted.
       return true;
        }
    
    /**
     * This function call be used to delete a selected number of members / assignments / affiliations from the Project Space.
     * @param context
     * @param rowIds   array containing row ids of the objects that need to be deleted
     * @throws FrameworkException
     */
    public void removeMembers(Context context, String[] rowIds) throws FrameworkException {
    	// The ids go straight to disconnect, so they must be connection ids, not object ids.
    	DomainRelationship.disconnect(context, rowIds);
    }
    /**
	 * This function would  return the DomainObject for the input id
	 * @param context the eMatrix context object
	 * @param strId String containing the object Id.
	 * @throws FrameworkException
	 */
	protected DomainObject getBaselineObject(Context context,String strId) throws Exception{
		DomainObject doProjectSpace = null;
		doProjectSpace = DomainObject.newInstance(context,strId);
		return doProjectSpace;
    }
	/**
     * This function creates the baselineDates and Baseline Log and fills up baseLineDates
     * @param context the eMatrix context object
     * @param comments
     * @throws FrameworkException
     */
	public void setBaseLine(Context context,String comments) throws FrameworkException{
		try{
			// Task baselines, project baselines and the log entry form one transaction. Any
			// exception aborts them all and is rethrown as FrameworkException.
			ContextUtil.startTransaction(context, true);
	        com.calnera.apps.common.Task doChildTask = (com.calnera.apps.common.Task)DomainObject.newInstance(context, TYPE_TASK);
        	// One Task instance is reused for every row, with only its id changing per task.
        	Task doChildScheduledTask = (Task)DomainObject.newInstance(context, TYPE_TASK, "Program");
			StringList busSelects = new StringList(10);

			busSelects.add(SELECT_ID);
			busSelects.add(SELECT_TASK_ESTIMATED_START_DATE);
        	busSelects.add(SELECT_TASK_ESTIMATED_FINISH_DATE);
        	busSelects.add(SELECT_BASELINE_INITIAL_START_DATE);
        	busSelects.add(SELECT_BASELINE_INITIAL_END_DATE);
        	busSelects.add(SELECT_BASELINE_CURRENT_START_DATE);
        	busSelects.add(SELECT_BASELINE_CURRENT_END_DATE);
	        MapList tasksList = com.calnera.apps.common.Task.getTasks(context, this, 0, busSelects, null, false, false);

        	for(ListIterator i = tasksList.listIterator();i.hasNext();){
        		Map childTaskMap = (Map)i.next();
        		String objectId = (String)childTaskMap.get(SELECT_ID);
        		doChildScheduledTask.setId(objectId);

        		String strTaskRegularStartDate  	= (String)childTaskMap.get(Task.SELECT_TASK_ESTIMATED_START_DATE);
        		String strTaskRegularEndDate    	= (String)childTaskMap.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
        		String strTaskBaselineStartDate 	= (String)childTaskMap.get(Task.SELECT_BASELINE_INITIAL_START_DATE);
        		String strTaskBaselineEndDate   	= (String)childTaskMap.get(Task.SELECT_BASELINE_INITIAL_END_DATE);

        		// Start and end dates are handled separately, so one can already hold an initial
        		// baseline while the other does not.
        		setBaseLineDates(context,doChildScheduledTask,strTaskRegularStartDate,strTaskBaselineStartDate,ATTRIBUTE_BASELINE_CURRENT_START_DATE,ATTRIBUTE_BASELINE_INITIAL_START_DATE);
        		setBaseLineDates(context,doChildScheduledTask,strTaskRegularEndDate,strTaskBaselineEndDate,ATTRIBUTE_BASELINE_CURRENT_END_DATE,ATTRIBUTE_BASELINE_INITIAL_END_DATE);
        	}

        	String strProjectRegularStartDate  = getInfo(context, SELECT_TASK_ESTIMATED_START_DATE);
        	String strProjectRegularEndDate    = getInfo(context, SELECT_TASK_ESTIMATED_FINISH_DATE);
    		String strProjectBaselineStartDate = getInfo(context, SELECT_BASELINE_INITIAL_START_DATE);
    		String strProjectBaselineEndDate   = getInfo(context, SELECT_BASELINE_INITIAL_END_DATE);

    		// The project's own dates follow the same rule as its tasks.
    		setBaseLineDates(context,this,strProjectRegularStartDate,strProjectBaselineStartDate,ATTRIBUTE_BASELINE_CURRENT_START_DATE,ATTRIBUTE_BASELINE_INITIAL_START_DATE);
    		setBaseLineDates(context,this,strProjectRegularEndDate,strProjectBaselineEndDate,ATTRIBUTE_BASELINE_CURRENT_END_DATE,ATTRIBUTE_BASELINE_INITIAL_END_DATE);
    		setBaseLineLog(context,comments);
    		ContextUtil.commitTransaction(context);
		}
		catch(Exception e){
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}
	/**
	 * private method which gets called from setBaseLine
	 * @param context the eMatrix context object
	 * @param doObject Registered or ScheduledTask Object
	 * @param strTaskRegularStartDate
	 * @param strTaskBaselineStartDate
	 * @param attrCurrentStartDate
	 * @param attrInitialStartDate
	 * @throws Exception
	 */
	private void setBaseLineDates(Context context,DomainObject doObject,String strTaskRegularStartDate,String strTaskBaselineStartDate,String attrCurrentStartDate,String attrInitialStartDate) throws Exception{
		// One method serves both start and end dates. The caller passes the attribute names, so
		// the pairs must not be swapped.
		try{
			Map baseLineDateMap = new HashMap();
			// A non-empty initial baseline is kept and only the current baseline moves. Otherwise
			// both are set. Example: estimated start X with no initial baseline gives initial X
			// and current X. A later baseline with estimated start Y sets current to Y and leaves
			// initial at X.
			if(null != strTaskBaselineStartDate && !"".equals(strTaskBaselineStartDate)){
				baseLineDateMap.put(attrCurrentStartDate, strTaskRegularStartDate);
			}
			else{
				baseLineDateMap.put(attrInitialStartDate, strTaskRegularStartDate);
				baseLineDateMap.put(attrCurrentStartDate, strTaskRegularStartDate);
			}
			doObject.setAttributeValues(context,baseLineDateMap);
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}
	}

	/**
	 * private method which gets called from setBaseLine
	 * @param context the eMatrix context object
	 * @param comments comments which are provided in the BaseLine Logs page
	 * @throws FrameworkException
	 */
	private void setBaseLineLog(Context context,String comments) throws FrameworkException{
		try{
	        DomainRelationship doBaseRel = new DomainRelationship();
			StringList selectStmts = new StringList(2);
        	selectStmts.add("id[connection]");
        	// This returns null when no Baseline Log is connected yet. The first baseline creates
        	// the log object; later baselines add another connection to the same object.
        	Map baseLineInfoMap = getRelatedObject(context,
        																	RELATIONSHIP_BASELINE_LOG,  // relationship pattern
        																	true,                       // get To relationship
        																	selectStmts,                // object selects
        																	null);  // relationship selects
        	ProjectSpace newObj= new  ProjectSpace();
        	newObj.setId(getId());
        	if(null == baseLineInfoMap)
        	{
        		// The new log object gets a generated unique name and the Baseline Log policy.
        		doBaseRel = createAndConnect(context, TYPE_BASELINE_LOG, null,getUniqueName(""),POLICY_BASELINE_LOG, null,RELATIONSHIP_BASELINE_LOG, newObj, true);
        	}
        	else
        	{
        		// This reads the id of the log object already connected, so the new connection
        		// points to it.
        		String strObjectId = getInfo(context,SELECT_BASELINE_ID);
        		doBaseRel = DomainRelationship.connect(context,newObj,RELATIONSHIP_BASELINE_LOG,getBaselineObject(context,strObjectId));
        	}
        	Person person = Person.getPerson(context);
        	// The originator is built as "First Last" with one space between, for example "Ann"
        	// and "Lee" give "Ann Lee".
        	String firstName = person.getInfo(context,Person.SELECT_FIRST_NAME) + " ";
        	String originator = firstName + person.getInfo(context,Person.SELECT_LAST_NAME);
        	// Originator and comments are written on the connection, not the log object, so each
        	// connection is one baseline entry.
        	doBaseRel.setAttributeValue(context,ATTRIBUTE_ORIGINATOR,originator);
        	doBaseRel.setAttributeValue(context,ATTRIBUTE_COMMENTS,comments);
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}

	}
	/**
	 * To get the MapList  of all Baseline Log  objects connected to a ScheduledProject(Project Space)
	 * @param context
	 * @param objSelects
	 * @return
	 * @throws FrameworkException
	 */
    public MapList getBaselineLog(Context context,StringList objSelects)throws FrameworkException{
        // The caller's selects go in as relationship selects because each baseline entry's data
        // lives on its connection.
        return getRelatedObjects(context,
        		RELATIONSHIP_BASELINE_LOG,  // relationship pattern
        								QUERY_WILDCARD, 			// object pattern
        								null,                       	// object selects
        								objSelects,                 // relationship selects
        								false,                      // to direction
        								true,                       // from direction
        								(short)1,                  	// recursion level
        								"",            			 	// object where clause
        								"");    	// relationship where clause
	}
    /**
     * Connects the business unit to the Project
     *
     * @param context the eMatrix <code>Context</code> object
     * @param businessUnitId id of the business unit
     * @throws FrameworkException if the operation fails
     */
    public void setBusinessUnit( Context context, String businessUnitId) throws FrameworkException {
       // Uses the same direction as getBusinessUnit, so a value set here is read back there.
       setRelatedObject(context,
    		   						RELATIONSHIP_BUSINESS_UNIT_PROJECT,
                                    false,
    		   						businessUnitId);
    }
    /**
	 * Connects the organization to the Project
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param organizationId id of the organization
	 * @throws FrameworkException if the operation fails
	 */
	public void setOrganization( Context context, String organizationId) throws FrameworkException {
		 // Same connection as setBusinessUnit.
		 setBusinessUnit(context,organizationId);
	 }
    
    @Override
    public void setOwner(Context context, String newOwnerName)
			throws FrameworkException {
		try {
			ContextUtil.startTransaction(context, true);

			String currentOwnerName = getInfo(context, SELECT_OWNER);
			// When the owner is unchanged nothing is modified, though the transaction is still
			// committed.
			if (!currentOwnerName.equals(newOwnerName)) {
				Person person = Person.getPerson(context, currentOwnerName);
				String currentOwnerId = person.getObjectId();
				person = Person.getPerson(context, newOwnerName);
				String newOwnerId = person.getObjectId();

				// The member query is limited to the outgoing and incoming owners.
				String objectWhere="id == " + currentOwnerId + " || id == " + newOwnerId;
	            StringList objSelects = new StringList(2);
	            objSelects.add(SELECT_ID);
	            objSelects.add(SELECT_NAME);
	            

	            StringList relSelects = new StringList(1);
	            relSelects.add("id[connection]");

	            MapList members = getMembers( context,
										      objSelects,
										      relSelects,
										      objectWhere,
										      null);


	             boolean isNewOwnerExistsInTeam = false;
	             Iterator membersItr = members.iterator();
	             while (membersItr.hasNext()) {
	            	 Map memberMap = (Map)membersItr.next();
	            	 String id = (String)memberMap.get(SELECT_ID);
	            	 if(id.equals(newOwnerId) || id.equals(currentOwnerId)){
		            	 String relId = (String)memberMap.get("id[connection]");
		            	 MemberRelationship memberRel = new MemberRelationship(relId);
		            	 if(id.equals(newOwnerId)){
		            		isNewOwnerExistsInTeam = true;
		            		// The new owner's membership access becomes "Project Owner" and the
		            		// previous owner's becomes "Project Lead". The previous owner is only
		            		// changed if already a member.
		            		memberRel.setAttributeValue(context,ATTRIBUTE_PROJECT_ACCESS,"Project Owner");
		            	 }
		            	 else{
		            		 memberRel.setAttributeValue(context,ATTRIBUTE_PROJECT_ACCESS,"Project Lead");
		            	 }
	            	 }
	             }

	             if(!isNewOwnerExistsInTeam){
	            	 // A new owner who is not yet a member is added with "Project Owner" access.
	            	 addMember(context,newOwnerId,"Project Owner");
            	 }
	             
	             // Membership access is settled before the owner changes. Access list ownership,
	             // child object ownership and the notification follow. A failure in any step
	             // aborts the whole transaction.
	             super.setOwner(context, newOwnerName);
	             updatePALOwnership(context,currentOwnerName,newOwnerName);
				 changeRelatedTypeOwnership(context,currentOwnerName,newOwnerName);
				 sendOwnershipChangeNotification(context,currentOwnerName,newOwnerName);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}
    
    /**
	 * Gives ownership of the project's all level/1st level child objects owned by the old user
	 * to the new user
	 * @param context
	 * @param oldUserName
	 * @param newUserName
	 * @throws MatrixException
	 */ 
	protected void changeRelatedTypeOwnership(Context context, String oldUserName, String newUserName) throws MatrixException{
		try{
		    // run the ownership change as the user agent
			ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");

			// This path goes from the project's Resource Plan Template connection through the
			// Resource Request Plan Template connection attached to it. The three selects below
			// read the id, type and owner at its to end.
			String SELECT_FRM_PRJT_TEMP = "from["+ ResourcePlanTemplate.RELATIONSHIP_RESOURCE_PLAN_TEMPLATE+"]"+".frommid["+ ResourcePlanTemplate.RELATIONSHIP_RESOURCE_REQUEST_PLAN_TEMPLATE+"]";
			String SEL_FRM_PRO_TEM_TEMPATE_ID = SELECT_FRM_PRJT_TEMP+".to.id";
			String SEL_FRM_PRO_TEM_TEMPATE_TYPE = SELECT_FRM_PRJT_TEMP+".to.type";
			String SEL_FRM_PRO_TEM_TEMPATE_OWNER = SELECT_FRM_PRJT_TEMP+".to.owner";
			// All four properties must be present, since each value is split on commas. Each entry
			// is a symbolic name resolved through getSchemaProperty and rejoined with commas into
			// a pattern.
			String allLevelRelTypes =  FrameworkProperties.getProperty(context, "emxProgramCentral.ChangeProjectOwnerShip.AllLevelRel");
			String firstLevelRelTypes =  FrameworkProperties.getProperty(context, "emxProgramCentral.ChangeProjectOwnerShip.FirstLevelRel");
			String allLevelObjTypes =  FrameworkProperties.getProperty(context, "emxProgramCentral.ChangeProjectOwnerShip.AllLevelTypes");
			String firstLevelObjTypes =  FrameworkProperties.getProperty(context, "emxProgramCentral.ChangeProjectOwnerShip.FirstLevelTypes");

			String[] allLeflObjList = allLevelObjTypes.split(",");
			// For a property value "a,b" this gives getSchemaProperty(a) + "," +
			// getSchemaProperty(b).
			String allLevelObjs = PropertyUtil.getSchemaProperty(context, allLeflObjList[0]);
			for(int ii=1;ii<allLeflObjList.length;ii++){
				allLevelObjs =allLevelObjs+","+ PropertyUtil.getSchemaProperty(context,allLeflObjList[ii]);
			}

			String[] firstLeflObjList = firstLevelObjTypes.split(",");
			String firstLevelObjs = PropertyUtil.getSchemaProperty(context, firstLeflObjList[0]);
			for(int ii=1;ii<firstLeflObjList.length;ii++){
				firstLevelObjs =firstLevelObjs+","+ PropertyUtil.getSchemaProperty(context,firstLeflObjList[ii]);
			}

			String[] alllevelRelsList = allLevelRelTypes.split(",");
			String allLevelRels = PropertyUtil.getSchemaProperty(context, alllevelRelsList[0]);
			for(int ii=1;ii<alllevelRelsList.length;ii++){
				allLevelRels =allLevelRels+","+ PropertyUtil.getSchemaProperty(context, alllevelRelsList[ii]);
			}

			String[] firstlevelRelsList = firstLevelRelTypes.split(",");
			String firstLevelRels = PropertyUtil.getSchemaProperty(context, firstlevelRelsList[0]);
			for(int ii=1;ii<firstlevelRelsList.length;ii++){
				firstLevelRels =firstLevelRels+","+ PropertyUtil.getSchemaProperty(context, firstlevelRelsList[ii]);
			}

			String projectSpaceId  = getId(context);
			DomainObject projectSpace = DomainObject.newInstance(context,projectSpaceId);
			// This is the id of the project access list object that sits on the from side of the
			// access list relationship.
			String projAccessKey = projectSpace.getInfo(context,SELECT_PROJECT_ACCESS_LIST_ID);
			StringList listObjIds = new StringList();
			StringList listObjTypes = new StringList();
			StringList  objSelect = new StringList();
			objSelect.add(SELECT_ID);
			objSelect.add(SELECT_TYPE);
			objSelect.add(SELECT_OWNER);
			objSelect.add(SELECT_TASK_PROJECT_ACCESS_LIST_ID);

			boolean getTo=true;
			boolean getFrom=true;

			int expandLevel = 0;

			// Level 0 expands the all-level patterns through the whole structure in both
			// directions. The first-level patterns are expanded one level only.
			MapList allLevellObjectList = projectSpace.getRelatedObjects(
					context,
					allLevelRels,                          // relationship pattern
					allLevelObjs,                               // object pattern
					objSelect,                                     // object selects
					null,                                     // relationship selects
					getTo,                                         // to direction
					getFrom,                                       // from direction
					(short)expandLevel,                            // recursion level
					"",                                    // object where clause
					"",                                  // relationship where clause
					(short)0,
					true,
					true,
					(short)1000, null, null, null,"");

			MapList firstLevelObjectList = projectSpace.getRelatedObjects(
					context,
					firstLevelRels,                          // relationship pattern
					firstLevelObjs,                               // object pattern
					objSelect,                                     // object selects
					null,                                     // relationship selects
					getTo,                                         // to direction
					getFrom,                                       // from direction
					(short)1,                            // recursion level
					"",                                    // object where clause
					"",                                  // relationship where clause
					(short)0,
					true,
					true,
					(short)1000, null, null, null,"");

			StringList objectSelectionList = new StringList(3);
			objectSelectionList.add(SEL_FRM_PRO_TEM_TEMPATE_ID);
			objectSelectionList.add(SEL_FRM_PRO_TEM_TEMPATE_TYPE);
			objectSelectionList.add(SEL_FRM_PRO_TEM_TEMPATE_OWNER);
			// This map belongs to the project itself and carries only the template selects, with
			// no SELECT_ID or SELECT_OWNER. It therefore always falls to the resource plan
			// template branch of the loop below. Every map from the two expansions has an id and
			// takes the first branch.
			MapList objectList = DomainObject.getInfo(context, new String[]{projectSpaceId}, objectSelectionList);
			
			MapList projectAndChildObjectList = new MapList();
			projectAndChildObjectList.addAll(allLevellObjectList);
			projectAndChildObjectList.addAll(firstLevelObjectList);
			projectAndChildObjectList.addAll(objectList);
			
			Map parentObjectInfo ;
			for(Iterator itr = projectAndChildObjectList.iterator();itr.hasNext();){

				parentObjectInfo = (Map)itr.next();
				String childRelatedVaultObjectId = (String)parentObjectInfo.get(SELECT_ID);
				String childRelatedVaultObjectType = (String)parentObjectInfo.get(SELECT_TYPE);
				String childRelatedVaultObjectOwner = (String)parentObjectInfo.get(SELECT_OWNER);
				String projAccessKeyInfo = (String)parentObjectInfo.get(SELECT_TASK_PROJECT_ACCESS_LIST_ID);

				if(ProgramCentralUtil.isNotNullString(childRelatedVaultObjectId)){

					// Only objects still owned by the old user are collected. Ids already listed
					// are skipped, so an object found by both the all-level and the first-level
					// expansion is handled once.
					if(!listObjIds.contains(childRelatedVaultObjectId) && oldUserName.equals(childRelatedVaultObjectOwner)){
						// A child tied to a different project access list belongs to another
						// project, so it is left alone. A child with no access list, or with this
						// project's list, is taken.
						if(ProgramCentralUtil.isNullString(projAccessKeyInfo) || projAccessKey.equals(projAccessKeyInfo)){
							listObjIds.add(childRelatedVaultObjectId);
							listObjTypes.add(childRelatedVaultObjectType);
						}
					}
				}
				else if(ProgramCentralUtil.isNullString(childRelatedVaultObjectId) && ProgramCentralUtil.isNullString(childRelatedVaultObjectOwner)){
					// resource plan template entries selected on the project itself
					StringList pobIds = ProgramCentralUtil.getAsStringList(parentObjectInfo.get(SEL_FRM_PRO_TEM_TEMPATE_ID));
					StringList pobTypes = ProgramCentralUtil.getAsStringList(parentObjectInfo.get(SEL_FRM_PRO_TEM_TEMPATE_TYPE));
					StringList pobOwners = ProgramCentralUtil.getAsStringList(parentObjectInfo.get(SEL_FRM_PRO_TEM_TEMPATE_OWNER));
					// Ownership of the template entries is judged only by the first owner
					// returned. If that is the old user, every template id and type is added
					// together, without the duplicate check used above.
					if(null != pobOwners && pobOwners.size()>0 && oldUserName.equals(pobOwners.get(0))){
						listObjIds.addAll(pobIds);
						listObjTypes.addAll(pobTypes);
					}
				}
			}
			//Assign new user to get type ownership
			if(!listObjIds.isEmpty()){
				for(int i=0;i<listObjIds.size();i++){
					DomainObject newDomObj = DomainObject.newInstance(context,((String)listObjIds.get(i)).toString());
					newDomObj.setOwner(context, newUserName);
					// Type names are compared ignoring case. Only meetings and budgets need work
					// beyond the owner change.
					if(ProgramCentralConstants.TYPE_MEETING.equalsIgnoreCase((String)listObjTypes.get(i))){
						// A meeting also gets an Assigned Meetings connection, with the new
						// owner's person object on the from side.
						newDomObj.addFromObject(context, new RelationshipType(RELATIONSHIP_ASSIGNED_MEETINGS), PersonUtil.getPersonObjectID(context, newUserName));
					}else if(ProgramCentralConstants.TYPE_BUDGET.equalsIgnoreCase((String)listObjTypes.get(i))){
						//ADD AS PROJECT-LEAD
						String newUserId = PersonUtil.getPersonObjectID(context, newUserName);
						DomainAccess.createObjectOwnership(context, ((String)listObjIds.get(i)).toString(),newUserId, "Project Lead", "Multiple Ownership For Object");
						// The old user's project-level ownership entry is named by the user name
						// plus "_PRJ". For user "u1" the entry "u1_PRJ" is removed after the new
						// user is granted "Project Lead".
						DomainAccess.deleteObjectOwnership(context, ((String)listObjIds.get(i)).toString(),null,oldUserName + "_PRJ", "Multiple Ownership For Object");
					}
				}
			}
        }catch(Exception e){
        	// Any failure becomes a MatrixException. Inside setOwner this aborts the owner change
        	// as well.
        	throw new MatrixException(e);
		}finally {
			 ContextUtil.popContext(context);
		}
	}

/**
 * A project space business object. Besides the membership handling it inherits, it creates and
 * maintains the project access list, its program and company links, task cloning and effort
 * lookups.
 */

    /**
     * Notifies the new owner when the ownership of the project changes.
     * @param context the eMatrix <code>Context</code> object
     * @param oldOwner a String containing the name of the previous owner
     * @param newOwner a String containing the name of the user who is the new owner
     * @throws FrameworkException if the operation fails
     */
    private void sendOwnershipChangeNotification(Context context, String oldOwner, String newOwner) throws FrameworkException
    {
        // No mail when the owner is unchanged. The subject takes no values and the message gets
        // only the project name.
        if (newOwner.equals(oldOwner)) {
            return;
        }
        StringList toList = new StringList();
        toList.addElement(newOwner);

        String projectName = getInfo(context, "name");
        String subjectKey = "emxProgramCentral.Common.ProjectOwnershipChange.Subject";
        String[] subjectKeys = new String[]{};
        String[] subjectValues = new String[]{};
        String messageKey = "emxProgramCentral.Common.ProjectOwnershipChange.Message";
        String[] messageKeys = new String[]{"projectName"};
        String[] messageValues = new String[]{projectName};

        ProjectConcept.sendNotification(context, getId(), toList, subjectKey, subjectKeys, subjectValues, messageKey, messageKeys, messageValues);
    }

    /**
     * Gives the project access list to the new owner and resets the access of the
     * previous owner to modify and execute.
     * @param context the eMatrix <code>Context</code> object
     * @param oldOwner a String containing the name of the previous owner
     * @param newOwner a String containing the name of the user who is the new owner
     * @throws Exception if the operation fails
     */
    private void updatePALOwnership(Context context, String oldOwner, String newOwner) throws Exception
    {
        DomainObject PAL = getAccessListObject(context);

        // The same owner means nothing is changed, though the access list has already been looked
        // up.
        if (newOwner.equals(oldOwner))
            return;
        try {
            // Ownership of the access list is set as the super user, since the current user may
            // not be allowed to change it.
            ContextUtil.pushContext(context);
            PAL.setOwner(context, newOwner);
        } finally {
            ContextUtil.popContext(context);
        }

        BusinessObjectList boList = new BusinessObjectList(1);
        boList.add(PAL);

        StringList users = new StringList(1);
        users.add(oldOwner);

        // Runs as the workspace access grantor. Revoking first removes all of the old owner's
        // grants on the access list, so the grant that follows leaves them with modify and execute
        // only.
        try {
            ContextUtil.pushContext(context, DomainConstants.PERSON_WORKSPACE_ACCESS_GRANTOR, null, null);

            BusinessObject.revokeAccessRights(context, boList, users);

            Access allAccess = new Access();
            allAccess.setModifyAccess(true);
            allAccess.setExecuteAccess(true);
            allAccess.setUser(oldOwner);

            BusinessObject.grantAccessRights(context, boList, allAccess);
        } finally {
            ContextUtil.popContext(context);
        }

    }

    /**
     * Makes the comma-separated program ids the programs this object hangs under. Ids not yet
     * linked are connected, linked ids not in the string are disconnected, and ids in both are
     * left alone.
     */
    public void setProgram(Context context, String strProgramIds) throws FrameworkException
    {
        StringList slProgramList = new StringList();
        StringList slPageProgramIds = new StringList();
        StringList slDBProgramIds = new StringList();
        StringList slProjectIds = new StringList();
        StringList slProgramRelIds = new StringList();

        String strProgramId = "";
        String strProjectId = "";

        DomainObject program = DomainObject.newInstance(context, getId());

        boolean isChangeEnabled = FrameworkUtil.isSuiteRegistered(context,"appVersionEnterpriseChange",false,null,null);
        // A Change Project never reads its current programs, so every requested program counts as
        // new and is connected. Its old links, read into slProjectIds beforehand, are then removed
        // further down.
        if(!program.isKindOf(context, ProgramCentralConstants.TYPE_CHANGE_PROJECT))
        {
            slDBProgramIds = program.getInfoList(context, "to["+ RELATIONSHIP_PROGRAM_PROJECT+"].from.id");
        }
        slProjectIds = program.getInfoList(context, "to["+ RELATIONSHIP_PROGRAM_PROJECT+"].id");
        Object objectTemp = null;

        Object relIdsTemp = null;

        slProgramList = FrameworkUtil.split(strProgramIds, ",");
        if(!slProgramList.isEmpty())
        {
            for(int i=0; i< slProgramList.size(); i++)
            {
                strProgramId = (String) slProgramList.get(i);
                if(!slDBProgramIds.contains(strProgramId))
                {
                    slPageProgramIds.add(strProgramId) ;
                }
            }

            // slProjectIds and slDBProgramIds come from the same relationship. The code relies on
            // the n-th relationship id belonging to the n-th program id, so a dropped program is
            // disconnected through the id at the same index.
            for(int i=0; i < slDBProgramIds.size(); i++) {
                objectTemp = slDBProgramIds.get(i);
                int index = slDBProgramIds.indexOf(objectTemp);
                if(!slProgramList.contains(objectTemp))
                {
                    slProgramRelIds.add((String) slProjectIds.get(index));
                }
            }
            if(!slProgramRelIds.isEmpty())
            {
                DomainRelationship.disconnect(context, (slProgramRelIds.toString().substring(1,slProgramRelIds.toString().length()-1)).split(","));
            }
            if(!slPageProgramIds.isEmpty())
            {
                String[] strFromIds = (slPageProgramIds.toString().substring(1,slPageProgramIds.toString().length()-1)).split(",");
                DomainRelationship.connect(context, program, RELATIONSHIP_PROGRAM_PROJECT, false, strFromIds);
            }
            // Only for a Change Project with the change suite registered: the links that existed
            // before this call are disconnected after the new ones are made, so the requested
            // programs replace them outright.
            if(isChangeEnabled) {
                if(program.isKindOf(context, DomainConstants.TYPE_CHANGE_PROJECT) && !slProjectIds.isEmpty())
                {
                    DomainRelationship.disconnect(context, (slProjectIds.toString().substring(1,slProjectIds.toString().length()-1)).split(","));
                }
            }
        }
        else
        {
            // An empty program string means "no program", so every Program Project link of this
            // object is removed.
            if(!slProjectIds.isEmpty())
            {
                DomainRelationship.disconnect(context, (slProjectIds.toString().substring(1,slProjectIds.toString().length()-1)).split(","));
            }
        }


    }

    protected void triggerCreateAction(Context context, String[] inputs) throws FrameworkException
    {
        _accessListObject = DomainObject.newInstance(context);
        // The access list is created in the current user's vault and connected to this project
        // before the sequence lookup, which needs its physical id.
        _accessListObject.createAndConnect(context, TYPE_PROJECT_ACCESS_LIST, getUniqueName("PAL-"), "", POLICY_PROJECT_ACCESS_LIST, context.getVault().getName(), RELATIONSHIP_PROJECT_ACCESS_LIST, this, false );
       
        // Sequence assignment is keyed on the physical ids of the access list and the project. Any
        // failure stops creation as a FrameworkException, before the company link and owner
        // membership are made.
        try {
        	getObjectId(context);
        	String strPalid = ProgramCentralUtil.getPhysicalId(context, _accessListObject.getObjectId(context));
        	 ProjectSequence projectSequence = new ProjectSequence(context,strPalid);
        	String strProjectId = ProgramCentralUtil.getPhysicalId(context, getObjectId(context));
        	 projectSequence.assignSequence(context, null, strProjectId, null, null, true);
               
    } 
        catch(Exception e)
        {
          e.printStackTrace();  
          throw new FrameworkException(e);
        }
        
        DebugUtil.debug("Looking up user id...");

        Person user = Person.getPerson(context);

        DebugUtil.debug("Looking up company id...");

        // The company is that of the person running the context, not one passed in.
        Company company = user.getCompany(context);

        DebugUtil.debug("Setting Company/Project relationship");
        // A template is linked to the company as a company template and gets no owner member.
        // Every other project is linked as a company project and the creating person becomes
        // "Project Owner".
        if(isKindOf(context,TYPE_PROJECT_TEMPLATE) ) {
            MqlUtil.mqlCommand(context, "connect bus $1 preserve relationship $2 to $3", new String[] { company.getObjectId(), RELATIONSHIP_COMPANY_PROJECT_TEMPLATES, getObjectId() });
        }else{
            MqlUtil.mqlCommand(context, "connect bus $1 preserve relationship $2 to $3", new String[] { company.getObjectId(), RELATIONSHIP_COMPANY_PROJECT, getObjectId() });

            String userID = user.getObjectId();

            DebugUtil.debug("Adding project owner link...");
            addMember(context, userID, "Project Owner");

        }
    }


    /**
     * Returns the Members of the object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busSelects StringList object that have the list of select
     *                         statements for business objects.
     * @param relSelects StringList object that have the list of select
     *                         statements for relationship objects.
     * @param busWhere String object having the where expression for filtering for Business Objects
     * @param relWhere String object having the where expression for filtering for Relationship Objects
     * @param objectCompare Boolean object
     * @param withNamespace true to read the members with the pushed context
     * @keywords
     * @description The following method will return the Project Members as MapList
     * @return MapList that contain the data based on the select parameters.
     * @throws FrameworkException if the operation fails
     */
    public MapList getMembers(Context context,
            StringList busSelects,
            StringList relSelects,
            String busWhere,
            String relWhere,
            boolean objectCompare,boolean withNamespace)  throws FrameworkException
            {
        MapList memberMapList = null;
        // With withNamespace the members are read as the super user. The context is popped even
        // when the read fails, and any exception comes back as a FrameworkException.
        if(withNamespace){
            try {
                ContextUtil.pushContext(context);
                memberMapList =  getMembers(context,busSelects,relSelects,busWhere,relWhere, objectCompare);
            } catch(Exception e){
                throw new FrameworkException(e);
            } finally {
                ContextUtil.popContext(context);
            }
        }else{
            memberMapList =  getMembers(context,busSelects,relSelects,busWhere,relWhere, objectCompare);
        }

        return memberMapList;
            }


    /**
     * Returns the value of the given selectable, read with the pushed context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attribute name of the attribute for which value required.
     * @keywords
     * @description The following method will return the value of the Attribute
     * @return String containing the value of the selectable.
     * @throws FrameworkException if the operation fails
     */
    public String getProjectInfo(Context context, String attribute ) throws FrameworkException
    {
        String strValue = "";
        // Read as the super user and popped in all cases. Any failure is wrapped in a
        // FrameworkException.
        try {
            ContextUtil.pushContext(context);
            strValue = getInfo(context, attribute);
        } catch(Exception e){
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }

        return strValue;
    }

    /**
     * Returns all the states of the specified policy.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param policyName name of the policy
     * @throws FrameworkException if the operation fails
     */
    public static StringList getStates(Context context, String policyName )
    throws FrameworkException
    {
    	StringList slStates = new StringList();
        String sCommand = "print policy $1 select $2 dump";
        String result = MqlUtil.mqlCommand(context, true,true,sCommand,true,new String[]{policyName,"state"});
        // The states come back as one comma-separated line. An empty result still gives a list
        // with one empty entry, because String.split never returns an empty array.
        String[] strTempArr = result.split("\\,");
        for(String str:strTempArr){
            slStates.add(str);
        }
        return slStates;
    }

    /**
     * Makes the given object the one related through the relationship, replacing any other.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipPattern name of the relationship
     * @param toRelationship ToOrFrom side of the relationship
     * @param objectID String object having the objectId, or null to only disconnect
     * @return the DomainRelationship to the object, or null if none
     * @throws FrameworkException
     * @exclude
     */
    @Override
    public DomainRelationship setRelatedObject(Context context,
            String relationshipPattern,
            boolean toRelationship,
            String objectID)
            throws FrameworkException
            {
        try
        {
            DomainRelationship newRel = null;
            StringList objectSelects = new StringList(1);
            objectSelects.add(DomainConstants.SELECT_ID);

            StringList relSelects = new StringList(1);
            relSelects.add("id[connection]");

            Map object = getRelatedObject(context, relationshipPattern, toRelationship, objectSelects, relSelects);

            // Three cases. With objectID null the existing link is removed and null returned. A
            // different object replaces the existing link. The same object keeps its link, which
            // is returned unchanged.
            if(object != null)
            {
                String relId = (String) object.get("id[connection]");
                if(objectID == null)
                {
                    DomainRelationship.disconnect(context,relId);
                }
                else
                {
                    if(!objectID.equals((String) object.get(DomainConstants.SELECT_ID)))
                    {
                        DomainRelationship.disconnect(context,relId);
                        newRel = DomainRelationship.connect(context, DomainObject.newInstance(context, objectID), relationshipPattern, this);
                    }
                    else
                    {
                        newRel = new DomainRelationship(relId);
                    }
                }
            }
            else if(objectID != null)
            {
                RelationshipType relType = new RelationshipType(relationshipPattern);
                newRel = new DomainRelationship(connect(context, relType, toRelationship, DomainObject.newInstance(context, objectID)));
            }
            return newRel;
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
            }

    /**
     * This method clones the given tasks with their structure into this project
     * @param context
     * @param objectList ids of the tasks to clone
     * @param taskMap
     * @throws Exception
     */
    public void addTask(Context context,String objectList[], Map taskMap) throws Exception
    {
        String overlap = ProgramCentralConstants.SELECT_PROJECT_OBJECT + ".type.kindof["+DomainObject.TYPE_PROJECT_SPACE+"]";
        boolean byModel = true;
        boolean setWBS = true;
        StringList slObjectSelect = new StringList();
        slObjectSelect.add(SELECT_ID);
        slObjectSelect.add(overlap);
        MapList objectList1 = DomainObject.getInfo(context, objectList, slObjectSelect);
        for(Iterator itr = objectList1.iterator(); itr.hasNext();) {
            Map objMap = (Map)itr.next();
            String taskId = (String) objMap.get(SELECT_ID);
            String originalTaskOverLap = (String) objMap.get(overlap);


            // The check list listener is attached only around each clone, so later operations on
            // the task do not notify it.
            Task task = new Task(taskId);
            CheckList checkList = new CheckList();
            task.addEventListener(checkList);
            // Cloned by model with WBS numbering, into this project, with taskMap receiving the
            // mapping of the clones.
            task.cloneTaskWithStructure(context, this, taskMap, null, byModel, false, setWBS);
            task.removeEventListener(checkList);
        }
    }

    /**
     * This method is used to create task Project Task, based on the parent task in taskmap
     * @param context
     * @param parentTaskId
     * @param taskMap
     * @throws Exception
     */
    public void addTasks(Context context,String parentTaskId, Map taskMap) throws Exception
    {

        // A common Task is created only to carry parentTaskId, then wrapped so that its structure
        // can be cloned under this project.
        com.calnera.apps.common.Task task = (com.calnera.apps.common.Task) DomainObject.newInstance(context, TYPE_TASK);
        task.setId(parentTaskId);
        Task programCentralTask = new Task(task);
        programCentralTask.cloneStructure(context, this, taskMap,null, true);
    }

    /**
     * Collates and returns the attributes and their ranges
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type Program/Project/Task!!
     * @return A MapList objects, each containing attributes and their ranges
     * @throws FrameworkException if the operation fails
     * @exclude
     */
    public static MapList getTypeAttributes(Context context, String type) throws FrameworkException
    {
        return DomainObject.getTypeAttributes(context, type);
    }

    /**
     * This method returns the subtypes of a type, at all levels, in a list.
     *
     * @param context
     * @param parentType String
     * @param typeList BusinessTypeList to add to, or null
     */
    public static BusinessTypeList getAllSubTypes(Context context,String parentType,BusinessTypeList typeList) throws MatrixException {

        if(typeList == null)
            typeList = new BusinessTypeList();

        BusinessType bt = new BusinessType(parentType,context.getVault());
        bt.open(context);

        BusinessTypeList btl = bt.getChildren(context);
        matrix.db.BusinessTypeItr itr = new matrix.db.BusinessTypeItr(btl);

        // Depth first: each child is added and then its own subtypes, so a type's subtree follows
        // it directly in the list. The same list is passed down and returned, so a list given by
        // the caller is extended in place.
        while(itr.next()){
            BusinessType btab = (BusinessType)itr.obj();
            typeList.addElement(btab);
            typeList = getAllSubTypes(context,btab.getName(),typeList);
        }

        return typeList;
    }

    /**
     * This Method is use to changeType of Task E.g. From FiscalYear to FiscalQuarter.
     *
     * @param context
     * @param newType
     * @param TaskId
     * @param newPolicy
     */
    public void setType(Context context,String newType,String TaskId,String newPolicy) throws Exception
    {
        //Need to Push Full agent Context To perform
        ContextUtil.pushContext(context);
        try {
            MqlUtil.mqlCommand(context, "modify bus $1 type $2 policy $3",new String[]{TaskId,newType,newPolicy});
        } finally {
            ContextUtil.popContext(context);
        }

    }

    /**
     * Return the common elements of newList and oldList.
     *
     * @param oldList the first list of objects
     *
     * @param newList the second list of objects
     *
     * @return a list of the common objects.
     */
    public List getCommonElements(MapList oldList, MapList newList) {
        return ListUtil.getCommonElements(oldList,newList);
    }

    /**
     * Builds a comma list of the relationship's "to" types, each replaced by its base type when it
     * has one, without duplicates. The result keeps a trailing comma, such as "A,B,", and is empty
     * when there are no types.
     */
    public String getTypeInclusionList(Context context, String relName) throws Exception {
        ArrayList a1 = new ArrayList();

        StringBuffer sb = new StringBuffer(64);
        String includeStr = "";
        BusinessTypeList rtl = new RelationshipType(relName).getToTypes(context, false);
        matrix.db.BusinessTypeItr itr = new matrix.db.BusinessTypeItr(rtl);
        while(itr.next()){

            BusinessType bt = itr.obj();
            String baseType = FrameworkUtil.getBaseType(context,bt.toString(),context.getVault());
            if(!"".equals(baseType) && !"null".equals(baseType) && baseType != null){
                if(!a1.contains(baseType))
                    a1.add(baseType);
            }
            else{
                if(!a1.contains(bt.toString()))
                    a1.add(bt.toString());
            }
        }
        for(int i=0; i<a1.size(); i++){
            sb.append(a1.get(i));
            sb.append(",");
        }
        includeStr = sb.toString();

        return includeStr;
    }

    /**
     * Return the Common Projects based on relationship_RelatedProjects.
     *
     * @param context
     * @param oldCommonProjects "|" separated ids of the projects whose related projects are expanded
     * @param selects selectables for the related projects
     * @param newCommonProjects List of Projects to compare with.
     * @return List of Common Projects.
     */
    public List getCommonProjects(Context context, String oldCommonProjects, StringList selects ,MapList newCommonProjects) throws Exception {

        List commonProjects = new ArrayList();
        List commonProjectsInter = new ArrayList();

        String rel_RelatedProjects = PropertyUtil.getSchemaProperty(context, "relationship_RelatedProjects");

        ProjectSpace project = new ProjectSpace();

        //Expend Related Projects only....
        Pattern pp = new Pattern(DomainConstants.TYPE_PROJECT_SPACE);
        pp.addPattern(DomainConstants.TYPE_PROJECT_CONCEPT);

        StringList tokens = FrameworkUtil.split(oldCommonProjects, "|");

        int projectListSize = tokens.size();

        // One ProjectSpace instance is reused by resetting its id per token. Results are appended
        // per token, so a project common to several input projects appears more than once.
        for(int j = 0; j < projectListSize; j++) {

            String id = (String)tokens.get(j);
            project.setId(id);

            // Only Project Space and Project Concept objects one level along Related Projects, in
            // both directions, are compared.
            commonProjectsInter = getCommonElements(newCommonProjects ,project.getRelatedObjects(context, rel_RelatedProjects , pp.getPattern() ,selects , null ,false, true, (short)1, null, null) );

            int commonProjectsInterSize = commonProjectsInter.size();
            for(int i = 0; i < commonProjectsInterSize; i++) {
                commonProjects.add((String)commonProjectsInter.get(i));
            }
        }

        return commonProjects;
    }

    public boolean compareToMap(MapList one, String two){
        return ListUtil.compareToMap(one,two);
    }

    /**
     * Does nothing in this class.
     * @param context
     * @param objectId
     * @param updatedDSFA
     * @param view
     * @throws FrameworkException
     */
    public void setDeliverableDSFA(Context context, String objectId, String updatedDSFA, String view) throws FrameworkException {

    }

    /**
     * This method is used to get set of ResourceRequests which are connected to a project.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects selectables for ResourceRequests
     * @param relationshipSelects selectables for relationship
     * @param objectWhere where clause on ResourceRequests
     * @param relationshipWhere where clause on relationship
     * @return MapList
     * @throws MatrixException
     */
    public MapList getResourceRequests(Context context,StringList objectSelects,
            StringList relationshipSelects,
            String    objectWhere,
            String    relationshipWhere)
            throws MatrixException {
        try
        {
            // Inside the try, so a null context reaches the caller as a MatrixException wrapping
            // this IllegalArgumentException.
            if(context == null) throw new IllegalArgumentException("context");
            HashMap methodMap = new HashMap();
            // Only non-null arguments are put in the map, so the JPO sees a missing key rather
            // than a null value.
            if(objectSelects!=null)
                methodMap.put("BusSelects",objectSelects);
            if(relationshipSelects!=null)
                methodMap.put("RelSelects",relationshipSelects);
            if(objectWhere!=null)
                methodMap.put("BusWhere",objectWhere);
            if(relationshipWhere!=null)
                methodMap.put("RelWhere",relationshipWhere);
            return  (MapList) JPO.invoke(context, "emxProjectSpace",
                    new String[]{this.getId()}, "getResourceRequests", JPO.packArgs(methodMap), MapList.class);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new MatrixException(e);
        }
    }

    /**
     * This method is used to get the Members assigned to the Project Tasks
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strProjectId The object Project space Id
     * @throws MatrixException if operation fails
     * @return MapList
     */
    public MapList getProjectTaskAssignees(Context context, String strProjectId)
    throws MatrixException
    {
        StringList relSelects;
        StringList personBusSelects;
        MapList mpListAssignees = new MapList();
        try
        {
            // The access list is found from the project by printing its Project Access List
            // relationship; the tasks and assignees hang from that list.
            DomainObject dmcProjectSpace = DomainObject.newInstance(context, MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3;",new String[]{strProjectId,"to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +  "].from.id", "|"}));
            personBusSelects = new StringList(2);
            personBusSelects.add(DomainConstants.SELECT_ID);
            personBusSelects.add(DomainConstants.SELECT_NAME);
            personBusSelects.add(Person.SELECT_FIRST_NAME);
            personBusSelects.add(Person.SELECT_LAST_NAME);
            relSelects = new StringList("");
            String strTypes = TYPE_TASK_MANAGEMENT + "," + TYPE_PERSON;

            MapList relatedMapList = dmcProjectSpace.getRelatedObjects(context, RELATIONSHIP_PROJECT_ACCESS_KEY + "," +
                    RELATIONSHIP_ASSIGNED_TASKS,  /* patternToRel */
                    strTypes,          /* patternToObject */
                    personBusSelects,   /* objectSelects */
                    relSelects,         /* relSelects */
                    true,               /* expandToDirection (to) */
                    true,               /* expandFromDirection (from) */
                    (short)2,           /* recursionLevel */
                    null,               /* objectWhere */
                    null,               /* relWhere */0);
            String strLevel = "";
            String id = "";
            StringList sList = new StringList();
            Iterator iterRelatedObjItr = relatedMapList.iterator();
            while (iterRelatedObjItr.hasNext()) {
                Map tempMap = (Map) iterRelatedObjItr.next();
                strLevel = (String) tempMap.get("level");
                id = (String) tempMap.get("id");
                // Level 1 holds the tasks reached from the access list and level 2 the persons
                // assigned to them. Only level-2 entries are kept, and each person once even when
                // assigned to several tasks.
                if(("2").equals(strLevel) && !sList.contains(id))
                {
                    sList.add(id);
                    mpListAssignees.add(tempMap);
                }
            }
            return mpListAssignees;

        }catch(FrameworkException e)
        {
            e.printStackTrace();
            throw new MatrixException();

        }

    }

    /**
     * This method is used to get the approved or submitted efforts for project
     *
     * @param context the eMatrix <code>Context</code> object
     * @param projectID Project ID
     * @throws MatrixException
     * @return MapList
     */
    protected MapList getApprovedEffortsForProject(Context context, String projectID) throws MatrixException
    {
        MapList effortList = new MapList();
        try
        {
            // The assert only runs with JVM assertions enabled; otherwise a null id goes straight
            // to DomainObject.newInstance.
            assert (null != projectID);

            DomainObject domObj = DomainObject.newInstance(context, projectID);

            StringList selectStmts = new StringList(3);
            selectStmts.add(DomainConstants.SELECT_ID);
            selectStmts.add(DomainConstants.SELECT_NAME);
            selectStmts.add(DomainConstants.SELECT_CURRENT);

            StringList selectRelStmts = new StringList(1);


            StringBuffer whereClause = new StringBuffer();
            // Both approved and submitted efforts match, so callers treating the result as
            // "approved" also count submitted ones.
            whereClause.append(DomainConstants.SELECT_CURRENT).append(" ~~ ").append(ProgramCentralConstants.STATE_EFFORT_APPROVED).append(" || ").append(DomainConstants.SELECT_CURRENT).append(" ~~ ").append(ProgramCentralConstants.STATE_EFFORT_SUBMIT);

            String relationShipPattern = RELATIONSHIP_EFFORTS;
			String typePattern = TYPE_EFFORT;

            MapList relatedEffortList = domObj.getRelatedObjects(context, relationShipPattern, // pattern to
                    // relationship
                    typePattern, // pattern to types
                    selectStmts, // object selects
                    selectRelStmts, // relationship selects
                    true, // to direction
                    true, // from direction
                    (short) 1,// the number of levels to query
                    whereClause.toString(), // object where clause
                    null,
                    0);

            effortList.addAll(relatedEffortList);
        }

        catch (FrameworkException e)
        {
            throw new MatrixException(e);
        }
        return effortList;
    }

    /**
     * This method is used to check is there any approved efforts
     *
     * @param context the eMatrix <code>Context</code> object
     * @param projectID Project ID
     * @throws MatrixException
     * @return boolean
     */
    public boolean isApprovedEffortExistsForProject(Context context, String projectID) throws MatrixException
    {
        boolean returnBool = false;
        MapList effortList = getApprovedEffortsForProject(context, projectID);

        assert (null != effortList);

        // True as soon as one effort in the Approved or Submit state is connected to the project.
        if (effortList.size() > 0)
        {
            returnBool = true;
        }
        return returnBool;
    }

    /**
     * Returns true if the Project has Phases hanging from it; else returns false
     *
     * @param context the eMatrix <code>Context</code> object
     * @returns true if a given project is a Phase Project
     * @throws MatrixException If the object doesn't exist or the object isn't a Project-type object
     */
    public boolean hasPhase(Context context) throws MatrixException
    {
        boolean isPhase = false;

        MapList phaseObjList = null;
        StringList selectStmts = null;
        try
        {
            // Only project spaces, templates and concepts are accepted; anything else throws
            // before the query.
            if (!isKindOf(context, ProgramCentralConstants.TYPE_PROJECT_SPACE) && !isKindOf(context, ProgramCentralConstants.TYPE_PROJECT_TEMPLATE) && !isKindOf(context, ProgramCentralConstants.TYPE_PROJECT_CONCEPT))
            {
                throw new MatrixException("Invalid Project Management object");
            }

            selectStmts = new StringList();
            selectStmts.add(SELECT_ID);
            // Looks one level down Subtask for Phase objects. A single phase is enough to return
            // true.
            phaseObjList = getRelatedObjects(context, RELATIONSHIP_SUBTASK, TYPE_PHASE, // patternToType
                    selectStmts, // objectSelects
                    null, // relationshipSelects
                    false, // getTo
                    true, // getFrom
                    (short) 1, // recurseToLevel
                    null, "");
            if (phaseObjList.size() != 0)
            {
                isPhase = true;
            }

        }
        catch (FrameworkException e)
        {
            throw new MatrixException(e);
        }

        return isPhase;
    }

    /**
     * Returns all tasks connected to the specified project(WBS).
     *
     * @param context the eMatrix <code>Context</code> object
     * @param selects StringList which will have the select attributes
     * @param whereClause String which will have the where portion
     * @return MapList that will contain all the tasks in this project
     * @throws MatrixException If operation fails
     */
    public MapList getAllWBSTasks(Context context, StringList selects, String whereClause)
       throws MatrixException
    {
       MapList tasks = null;

       String relationshipProjectAccessList = PropertyUtil.getSchemaProperty(context, "relationship_ProjectAccessList");
       String relationshipProjectAccessKey = PropertyUtil.getSchemaProperty(context, "relationship_ProjectAccessKey");
       String typeTaskManagement = PropertyUtil.getSchemaProperty(context, "type_TaskManagement");

       String selProjectAccesskeyId = "to[" + relationshipProjectAccessList + "].from.id";

       try
       {
          // Tasks are found through the project's access list and not by walking the subtask tree.
          // Only tasks one Project Access Key step from the list are returned.
          String accesslistId = getInfo(context, selProjectAccesskeyId);

          DomainObject projectAccesslist = DomainObject.newInstance(context, accesslistId);

          tasks = projectAccesslist.getRelatedObjects(context, relationshipProjectAccessKey, // relationship pattern
                  typeTaskManagement, // object pattern
                  selects, // object selects
                  null, // relationship selects
                  false, // to direction
                  true, // from direction
                  (short) 1, // recursion level
                  whereClause, // object where clause
                  null, 0);
       }
       catch (FrameworkException frmxExcp)
       {
          throw new MatrixException(frmxExcp);
       }
       return tasks;
    }

    /**
     * Get base currency of project space
     *
     * @param context the eMatrix <code>Context</code> object
     * @exception MatrixException if operation fails
     */
    String getBaseCurrency(Context context) throws MatrixException {
        // The currency attribute as stored on the project, unconverted.
        return(this.getInfo(context,ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY));
    }
    /**
     * Generates an auto name for a project copy of the given type.
     * @throws FrameworkException
     */
    private String getAutoName(Context ctx, String projectType) throws FrameworkException {

        // The name is always generated from the Project Snapshot type and the Project Space
        // policy, whatever projectType is.
        String type = PropertyUtil.getAliasForAdmin(ctx,"type",ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT,true);
        String policy = PropertyUtil.getAliasForAdmin(ctx,"policy",ProgramCentralConstants.POLICY_PROJECT_SPACE,true);
        String autoName = FrameworkUtil.autoName(ctx,type,null,policy,null,null,true,true);

        // Modify the autoname for an Experiment or a Snapshot.
        if(ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(projectType)){
            // String.replace swaps every "P", not just the first. A name such as P-0042 becomes
            // Exp-0042, or Snp-0042 for a snapshot. Any other type keeps the name unchanged.
            autoName = autoName.replace("P", "Exp");
        } else if(ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT.equalsIgnoreCase(projectType)){
            autoName = autoName.replace("P", "Snp");
        }
        return autoName;
    }

    /**
     * Update new tasks
     * @param context
     * @param newLinkList
     * @throws MatrixException
     */
    private static void updateNewTask(Context context,MapList newLinkList) throws MatrixException {

        // Deepest levels first, so each child task gets its percent and state before its parent is
        // touched. The level is compared as an integer, so level 10 sorts above level 9.
        newLinkList.sort("level", "descending", "integer");

        for (Iterator iterNewLinkList = newLinkList.iterator(); iterNewLinkList.hasNext();) {

            Map mp = (Map) iterNewLinkList.next();
            String newTask = (String)mp.get("newTaskId");

            String state = (String)mp.get("state");
            String percentComplete = (String)mp.get("percentValue");
            String type = (String)mp.get("type");
            String policy = (String)mp.get("policy");
            // Entries without a new task id are skipped entirely, including their percent
            // complete.
            if(ProgramCentralUtil.isNotNullString(newTask)) {
                DomainObject create = DomainObject.newInstance(context, newTask);
                create.setAttributeValue(context, ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE , percentComplete);
                // A completed gate under the project review policy is approved through the project
                // policy change sequence rather than by setting its state directly. Every other
                // task is just moved to the recorded state.
                if (type.equalsIgnoreCase(ProgramCentralConstants.TYPE_GATE)
                        && state.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE)
                        && ProgramCentralConstants.POLICY_PROJECT_REVIEW.equals(policy)) {

                    Map requestMap = new HashMap();
                    requestMap.put("objectId",newTask);
                    requestMap.put("switch","Approve");
                    Map formMap = new HashMap();
                    formMap.put("requestMap", requestMap);
                    Map paramMap = new HashMap();
                    paramMap.put("Description","Approved Or ConditionallyApproved");
                    Map programMap = new HashMap();
                    programMap.put("formMap",formMap);
                    programMap.put("paramMap",paramMap);

                    String[] methodargs = null;
                    try {
                        methodargs = JPO.packArgs(programMap);
                    } catch (Exception e) {
                        throw new MatrixException(e);
                    }

                    JPO.invoke(context,
                            "emxProjectHoldAndCancel",
                            null,
                            "projectPolicyChangeSequence",
                            methodargs,null);
                } else {
                    create.setState(context, state);
                }
            }
        }

    }

/**
 * A project that also holds vaults, assessments, quality data, risks and URLs. It can derive
 * snapshots that copy its WBS, members, attributes and state.
 */

    /**
     * Clone the Dependency relationship.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param originalInfo
     *            MapList
     * @param map
     *            map
     * @throws MatrixException
     *             if the operation fails
     */
    private static void cloneDependency(Context context, MapList originalInfo,
            Map map) throws MatrixException {
        // Runs only after every task has been cloned, because a predecessor can appear later in
        // the walk than its successor. The map is keyed by original task id and holds the new
        // object.
        for (Iterator itr = originalInfo.iterator(); itr.hasNext();) {
            Map taskMap = (Map) itr.next();
            Object objIDs = taskMap.get(SELECT_PREDECESSOR_IDS);

            if (objIDs == null)
                continue;

            DomainObject newTask = (DomainObject) map
                    .get((String) taskMap.get(DomainObject.SELECT_ID));
            if (newTask == null)
                continue;

            Object objTypes = taskMap.get(SELECT_PREDECESSOR_TYPES);
            Object objLagTimes = taskMap.get(SELECT_PREDECESSOR_LAG_TIMES);
            List dependencyIDs = null;

            List dependencyTypes = null;
            List dependencyLagtimes = null;
            List dependencyDurationKeywords = null;

            // A single predecessor comes back as a plain String and several come back as a List,
            // so both shapes are normalised to lists. The types and lag times are read by the same
            // index, so they must run parallel to the ids.
            if (objIDs instanceof String) {
                dependencyIDs = new ArrayList(1);
                dependencyIDs.add(objIDs);

                dependencyTypes = new ArrayList(1);
                dependencyTypes.add(objTypes);

                dependencyLagtimes = new ArrayList(1);
                dependencyLagtimes.add(objLagTimes);

            } else {
                dependencyIDs = (List) objIDs;

                dependencyTypes = (List) objTypes;
                dependencyLagtimes = (List) objLagTimes;
            }

            for (int i = 0; i < dependencyIDs.size(); i++) {
                String depID = (String) dependencyIDs.get(i);
                String depType = (String) dependencyTypes.get(i);
                String depLagTime = (String) dependencyLagtimes.get(i);

                // A predecessor outside the cloned structure has no entry in the map, and that
                // dependency is dropped.
                DomainObject dep = (DomainObject) map.get(depID);
                if (dep != null) {
                    // Placeholders bind in order: the new task is the from end and the cloned
                    // predecessor is the to end, followed by attribute name and value pairs for
                    // dependency type and lag time.
                    MqlUtil.mqlCommand(
                            context,
                            "connect bus $1 preserve relationship $2 to $3 $4 $5 $6 $7",
                            new String[] { newTask.getObjectId(),
                                    RELATIONSHIP_DEPENDENCY,
                                    dep.getObjectId(),
                                    ATTRIBUTE_DEPENDENCY_TYPE, depType,
                                    DependencyRelationship.ATTRIBUTE_LAG_TIME,
                                    depLagTime });
                }
            }
        }
    }

    /**
     * Create and connect (Subtask) Task Object
     * 
     * @param context
     * @param type
     * @param name
     * @param policy
     * @param newParentpace
     * @param attrMap
     * @param relAttributes
     * @param description
     * @param vault
     * @throws MatrixException
     */
    private void createAndConnectTask(Context context, String type,
            String name, String policy, DomainObject newParentpace,
            Map attrMap, Map relAttributes, String description, String vault)
            throws MatrixException {
        DomainRelationship relation = createAndConnect(context,
                type,
                name,
                getUniqueName(""),
                policy,
                context.getVault().getName(),
                ProgramCentralConstants.RELATIONSHIP_SUBTASK,
                newParentpace,
                true);
        // Set 'Project Access List' on TASK, while CLONING.
      
        	DomainObject palDO = getPALObject(context,newParentpace);
        	if(palDO !=null)
        	{
        		// Runs after createAndConnect, so this object already refers to the new task when
        		// the access list is linked to it.
        		DomainRelationship.connect(context,palDO, RELATIONSHIP_PROJECT_ACCESS_KEY, this);
        	}

        if (relAttributes != null) {
            relation.setAttributeValues(context, relAttributes);
        }

        if (attrMap != null) {
            setAttributeValues(context, attrMap);
        }

        if (description != null) {
            setDescription(context, description);
        }
    }

    private DomainObject getPALObject(Context context,
            DomainObject newParentpace) throws MatrixException {
        // Use the parent's task 'Project Access List' if present,
        // else the parent's project 'Project Access List'.
        String id = "";
        DomainObject palDO = null;
        StringList strList = new StringList();
        strList.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
        strList.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);

        Map parentProjectMap = newParentpace.getInfo(context, strList);
        String strTaskPALId = (String) parentProjectMap.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
        // Null, empty and the literal text "null" all count as absent, so the project's list is
        // tried next.
        if (strTaskPALId == null || "".equals(strTaskPALId) ||"null".equals(strTaskPALId)) {
            strTaskPALId = (String) parentProjectMap.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);
        }

        // Returns null when neither the task nor the project has an access list, and the caller
        // then skips the link.
        if(strTaskPALId!=null && !"".equals(strTaskPALId) && !"null".equals(strTaskPALId)) {
        	palDO=DomainObject.newInstance(context,strTaskPALId);
        }

        return palDO;
    }

    /**
     * Update the Owner.
     * 
     * @return original owner of the TASK.
     * @throws MatrixException
     */
    private static String updateOwner(Context context, String strNewId,
            String strNewOwner) throws MatrixException {
        // Returns the owner at call time, before it is replaced, and callers use that value as the
        // Originator.
        DomainObject newObj = DomainObject.newInstance(context, strNewId);
        String strOriginator = newObj.getOwner(context).getName();
        // Set the Owner as original Owner of the TASK..
        newObj.setOwner(context, strNewOwner);
        return strOriginator;
    }

    /**
     * Get the sub Task list
     * 
     * @param context
     * @param objectId
     * @return MapList
     * @throws MatrixException
     */
    private static MapList getSubTaskList(Context context, String objectId)
            throws MatrixException {

        String SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_INPUTUNIT = "attribute["
                + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
        String SELECT_TASK_EXPERIMENT_ID = "to["
                + ProgramCentralConstants.RELATIONSHIP_EXPERIMENT + "].from.id";
        String SELECT_DEPENDENCY_TASK_ID = "to[" + RELATIONSHIP_DEPENDENCY
                + "].from.id";
        com.calnera.apps.common.Task startIDParent = (com.calnera.apps.common.Task) newInstance(context, TYPE_TASK);
        startIDParent.setId(objectId);
        StringList selectables = new StringList(17);
        selectables.add(DomainObject.SELECT_ID);
        selectables.add(DomainObject.SELECT_TYPE);
        selectables.add(DomainObject.SELECT_NAME);
        selectables.add(DomainObject.SELECT_POLICY);
        selectables.add(DomainObject.SELECT_DESCRIPTION);
        selectables.add(DomainObject.SELECT_VAULT);
        selectables.add(DomainObject.SELECT_CURRENT);
        selectables.add(DomainObject.SELECT_OWNER);
        selectables.add(SELECT_PREDECESSOR_IDS);
        selectables.add(SELECT_DEPENDENCY_TASK_ID);
        selectables.add(SELECT_PREDECESSOR_TYPES);
        selectables.add(SELECT_PREDECESSOR_DURATION_KEYWORD);
        selectables.add(SELECT_PREDECESSOR_LAG_TIMES);
        selectables.add(SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_INPUTUNIT);
        // If parent type is experiment, also select the experiment id
        if (startIDParent.getType(context).equals(
                ProgramCentralConstants.TYPE_EXPERIMENT)) {
            // The experiment link is selected only when the starting object is an Experiment.
            selectables.add(SELECT_TASK_EXPERIMENT_ID);
        }
        StringList relSelectables = new StringList();
        relSelectables.add(SubtaskRelationship.SELECT_TASK_WBS);
        relSelectables.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);

        // Row order and the "level" key of each row drive the parent lookup in
        // cloneWBSStructureToChildProject.
        return com.calnera.apps.common.Task.getTasks(
                context,
                startIDParent,
                0,
                selectables,
                relSelectables);
    }

    /**
     * Connects given Project with given master project
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strMasterProjectId
     *            master project id
     * @param strNewProjectId
     *            new project id
     * @param strRelationShip
     *            relationship name
     * @throws Exception
     *             if the operation fails
     */
 
    protected void connectWithMasterProject(Context context,
            String strMasterProjectId, String strNewProjectId,
            String strRelationShip) throws Exception {
        // The master project is the from end and the new project is the to end.
        DomainRelationship.connect(context,strMasterProjectId, strRelationShip, strNewProjectId, true);
    }

    /**
     * this method do createSnapshot of current project.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws MatrixException
     *             if the operation fails
     */
    public ProjectSnapshot createSnapshot(Context context)
            throws MatrixException {

        String masterProjectId = getId(context);
        assert masterProjectId != null;

        return createSnapshot(context, true);
    }

    /**
     * this method do createSnapshot of current project.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param autoName
     *            , name for Auto generated
     * @throws MatrixException
     *             if the operation fails
     */
    public ProjectSnapshot createSnapshot(Context context, boolean autoName)
            throws MatrixException {

        String masterProjectId = getId(context);
        assert masterProjectId != null;

        // Everything below runs in one transaction. Any failure aborts the whole snapshot,
        // including nested snapshots and copied members, and is rethrown as a MatrixException.
        ProjectSnapshot snapshot = new ProjectSnapshot(this);
        try {

            // Checking for Master Project
            getMasterProjectInfo(context);
            // start transaction
            ContextUtil.startTransaction(context, true);

            // creating Snapshot for master Project
            snapshot = (ProjectSnapshot) createProjectSubType(context,
                    ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT, autoName);
            String snapshotId = snapshot.getId(context);

            // connecting Snapshot with master project
            snapshot.setMasterProject(context, this);

            // created WBS on Snapshot same as master project.
            cloneWBSStructureToChildProject(context, snapshotId);

            // Rollup the Planned start date and planned finish date from
            // children tasks under the snapshot.
            com.calnera.apps.common.Task snapshotTask = new com.calnera.apps.common.Task(
                    snapshotId);

            // The rollup must follow the WBS clone, because the planned dates are derived from the
            // newly created child tasks.
            snapshotTask.rollupAndSave(context);
            // create the Relationship of ‘Related Projects’ From master project
            // to Snapshot projects.
            connectProjects(context, this, snapshot,
                    "Related Projects", null);

            // Set the date effectivity and set the date expression on snapshot
            // project.
            snapshot.setEffectivity(context);

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new MatrixException(e);
        }
        return snapshot;
    }

    /**
     * this method collect the information of Master Project.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * 
     *            Throws MatrixException if the operation fails
     * 
     * @return Map master Project information.
     */
    protected Map getMasterProjectInfo(Context context)
            throws MatrixException {
        assert getId(context) != null;
        StringList strList = new StringList();

        strList.add(DomainConstants.SELECT_TYPE);
        strList.add(DomainConstants.SELECT_NAME);
        strList.add(ProgramCentralConstants.SELECT_POLICY);
        strList.add(ProgramCentralConstants.SELECT_VAULT);
        strList.add(ProgramCentralConstants.SELECT_CURRENT);
        strList.add(ProgramCentralConstants.SELECT_DESCRIPTION);
        strList.add(ProgramCentralConstants.SELECT_OWNER);
        Map projectInfoMap = getInfo(context, strList);

        if (projectInfoMap == null) {
            // Callers receive an empty immutable map instead of null, so lookups yield null
            // values.
            projectInfoMap = Collections.EMPTY_MAP;
        }
        return projectInfoMap;
    }

    /**
     * create a child project of the given type from this project and copy
     * its members and attributes.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strTypeAndPolicy
     *            child project type
     * @param autoName
     *            true if name needs to be set automatically
     */
    private ProjectSpace createProjectSubType(Context context,
            String strTypeAndPolicy, boolean autoName) throws MatrixException {
        // A child can only be derived from a persisted project.
        if (ProgramCentralUtil.isNullString(getId(context)))
            throw new IllegalArgumentException();
        String strId = null;
        Map projectInfoMap = getMasterProjectInfo(context);

        ProjectSpace projectSpace = (ProjectSpace) DomainObject.newInstance(
                context, ProgramCentralConstants.TYPE_PROJECT_SPACE,
                "Program");

        String strDescription = null;

        String strProjectSpaceName = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_NAME);
        String strProjectSpaceType = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_TYPE);
        String strPolicy = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_POLICY);
        String strVault = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_VAULT);
        String strProjectSpaceDescription = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_DESCRIPTION);

        // replace the Hold/Cancel policy with the Project Space policy
        if (strPolicy
                .equalsIgnoreCase(ProgramCentralConstants.POLICY_PROJECT_SPACE_HOLD_CANCEL)) {
            // A snapshot or child is never created under the Hold/Cancel policy; the regular
            // Project Space policy is used instead.
            strPolicy = ProgramCentralConstants.POLICY_PROJECT_SPACE;
        }

        // create in the context vault first
        projectSpace.create(
                context,
                strTypeAndPolicy,
                strProjectSpaceName,
                strPolicy,
                context.getVault().getName(),
                null,
                strProjectSpaceDescription);

        // The object is first created under the master's name in the context vault. change() then
        // applies the generated name, if one is requested, and moves the object to the master's
        // vault.
        if (autoName) {
            strProjectSpaceName = getAutoName(context, strTypeAndPolicy);
        }

        projectSpace.change(context,
                strTypeAndPolicy,
                strProjectSpaceName,
                projectSpace.getRevision(),
                strVault,
                strPolicy);
        strId = projectSpace.getObjectId();
        ProjectSpace newSpace = (ProjectSnapshot) DomainObject.newInstance(
                context,
                strTypeAndPolicy,
                "Program");
        newSpace.setId(strId);
        // set the project access,project role and project member
        addMembers(context, strId);

        // set the value of the attribute
        setProjectAttributesOnChild(context, strId);

        return newSpace;
    }

    /**
     * it set the value of attribute on child i.e project space or project
     * snapshot.
     * 
     * @param context
     *            eMatrix <code>Context</code> object
     * @param childId
     *            child object id
     */
    private void setProjectAttributesOnChild(Context context, String childId)
            throws MatrixException {
        // A child id is required before any attributes, owner or state are copied.
        if (ProgramCentralUtil.isNullString(childId)) {
            throw new IllegalArgumentException();
        }
        DomainObject child = DomainObject.newInstance(context);
        child.setId(childId);
        Map childAttrMap = getAttributeMap(context, true);
        Map projectInfoMap = getMasterProjectInfo(context);
        // The master's current state is applied to the child only after all attributes have been
        // written.
        String strState = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_CURRENT);
        // update the Originator and set Owner as orignal Owner of PROJECTSPACE.
        String strOriginator = updateOwner(
                context,
                childId,
                (String) projectInfoMap
                        .get(ProgramCentralConstants.SELECT_OWNER));
        // Originator records the user who created the child, while the owner is switched to the
        // master project's owner.
        childAttrMap.put(ProgramCentralConstants.ATTRIBUTE_ORIGINATOR,
                strOriginator);
        // set the attributes on child(projectSnapshot/ProjectSpace)
        child.setAttributeValues(context, childAttrMap);

        // set the state of the resultant projectSpace or projectSnapshot
        child.setState(context, strState);

    }

    /**
     * This method will construct the structure of the master project on the
     * resultant project space or snapshot
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param resProjectId
     *            resultant project id
     * @throws MatrixException
     *             if the operation fails
     */
    protected void cloneWBSStructureToChildProject(Context context,
            String resProjectId) throws MatrixException {
        String strMasterProjectId = getId(context);
        assert strMasterProjectId != null;

        DomainObject resObject = DomainObject
                .newInstance(context, resProjectId);

        // Holder object for the original tasks.
        DomainObject startNodeObj = DomainObject.newInstance(context);

        // Get all sub tasks of the master project
        MapList originalInfo = getSubTaskList(context, strMasterProjectId);

        Map taskIdMap = new HashMap();
        Map relAttributes = new HashMap(2);
        Map tempLevelMap = new HashMap(1);
        // Level "0" is the resultant project, which acts as the parent of every top-level task.
        tempLevelMap.put("0", resObject);

        // With no subtasks, nothing is cloned and no dependencies or state updates run.
        if (originalInfo != null && !originalInfo.isEmpty()) {
            StringList masterTaskLevels = new StringList();
            MapList newIDList = new MapList();
            // get Snapshot Type information
            StringList snapShotSelList = new StringList();
            snapShotSelList.addElement(ProgramCentralConstants.SELECT_IS_KINDOF_PROJECT_SNAPSHOT);
            snapShotSelList.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
            // type flags of the resultant project
            Map snapShotMap = resObject.getInfo(context, snapShotSelList);
            String sSnapShotFlag = (String)snapShotMap.get(ProgramCentralConstants.SELECT_IS_KINDOF_PROJECT_SNAPSHOT);
            String sExpSnapShotFlag = (String)snapShotMap.get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
            boolean blnSnapShotFlag = "true".equalsIgnoreCase(sSnapShotFlag)?true:false;
            boolean blnExpSnapShotFlag = "true".equalsIgnoreCase(sExpSnapShotFlag)?true:false;
            //capture task information in loop and get snapshot information for task
            int iIndex = originalInfo.size();
            String[] strTaskIdList = new String[iIndex];
            for(int iLevel=0;iLevel<iIndex;iLevel++)
            {
            	Map mapObjDetails = (Map) originalInfo.get(iLevel);
            	strTaskIdList[iLevel] =(String) mapObjDetails.get(ProgramCentralConstants.SELECT_ID);;
            }
            // kindof property for snapshot creation
            snapShotSelList.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
            // snapShotSelList is extended after the resultant project was read. The task query
            // also asks whether each task is a kind of Project Space.
            MapList taskSnapShotList = DomainObject.getInfo(context, strTaskIdList, snapShotSelList);
			// Iterate through the original structure of master project
			int iTaskIndex =0;
            for (Iterator itr = originalInfo.iterator(); itr.hasNext();) {

                Map taskMap = (Map) itr.next();
                // Finds the parent of the row by taking the object most recently created at the
                // previous level. Rows must arrive with each parent before its children. For
                // example, a level 3 row attaches to whatever was stored under "2" most recently.
                // Level 1 rows attach to the resultant project stored under "0".
                DomainObject prevObject = (DomainObject) tempLevelMap
                        .get(String.valueOf(Integer.parseInt((String) taskMap
                                .get("level")) - 1));

                if (!masterTaskLevels.contains((String) taskMap.get("level"))) {
                    masterTaskLevels.addElement((String) taskMap.get("level"));
                }

                // get the object for current row (Task)
                String strTaskId = (String) taskMap.get(DomainObject.SELECT_ID);
                String strTaskType = (String) taskMap
                        .get(DomainObject.SELECT_TYPE);
                String strTaskName = (String) taskMap
                        .get(DomainObject.SELECT_NAME);
                String strDescription = (String) taskMap
                        .get(DomainObject.SELECT_DESCRIPTION);

                String strTaskPolicy = (String) taskMap
                        .get(DomainObject.SELECT_POLICY);
                String strTaskVault = (String) taskMap
                        .get(DomainObject.SELECT_VAULT);
                String strTaskState = (String) taskMap
                        .get(DomainObject.SELECT_CURRENT);

                String strSQO = (String) taskMap
                        .get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
                String strWBS = (String) taskMap
                        .get(SubtaskRelationship.SELECT_TASK_WBS);
                String strOwner = (String) taskMap
                        .get(DomainConstants.SELECT_OWNER);

                String strSelDurationInputUnit = (String) taskMap
                        .get(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);


                // relAttributes is one map reused for every row, and both keys are overwritten
                // before each use.
                relAttributes.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, strWBS);
                relAttributes.put(
                        DomainObject.ATTRIBUTE_SEQUENCE_ORDER,
                        strSQO);

                startNodeObj.setId(strTaskId);
				// Getting attribute map of Task
                Map taskAttr = startNodeObj.getAttributeMap(context, true);

				// Get the percent value and set it as 0
                String strPercentValue = (String) taskAttr
                        .get(ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE);

                // The copy always starts at zero percent complete. The original value is kept in
                // newMap so updateNewTask can apply it afterwards.
                taskAttr.put(ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE,
                        "0");

                // The stored duration is converted back to the unit it was entered in and then
                // written with that unit appended. For example, 5.0 with input unit w is stored as
                // "5.0 w".
                double dDefaultDurationDenormalized = getDenormalizedDuration(
                        context,
                        com.calnera.apps.common.Task.parseToDouble(taskAttr
                                .get(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION)
                                .toString()),
                        strSelDurationInputUnit);

				// store the estimated duration with its input unit
                taskAttr.put(
                        DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,
                        dDefaultDurationDenormalized + " "
                                + strSelDurationInputUnit);
				// clear the estimated duration keyword
                String strDurationKeyword = (String) taskAttr
                        .get(com.calnera.apps.common.Task.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
                if (strDurationKeyword == null || !strDurationKeyword.isEmpty()) {
                    taskAttr
                            .put(
                                    com.calnera.apps.common.Task.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD,
                                    "");
                }

                // Create task under the parent
                String newTaskId = "";
                ProjectSpace prevResObject = null;
                boolean blnTaskSnapshot = false;
                // taskSnapShotList was fetched in one batch from strTaskIdList, so its order
                // matches originalInfo. iTaskIndex must advance once per row, at the end of the
                // loop, to keep the two lists aligned.
                String sTaskSnapShotFlag = (String)((Map)taskSnapShotList.get(iTaskIndex)).get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
                blnTaskSnapshot = "true".equalsIgnoreCase(sTaskSnapShotFlag);
                // Rows whose type is a kind of Project Space are sub-projects. When the resultant
                // project is a snapshot, the sub-project becomes its own snapshot instead of a
                // copied task.
                if(blnTaskSnapshot)
                {
                	if(blnSnapShotFlag)
                	{
                		prevResObject = new ProjectSpace(startNodeObj);
                		// Recursive: the nested snapshot clones the sub-project's whole structure
                		// in the same transaction as the outer one.
                		prevResObject = prevResObject.createSnapshot(context, true);
                	}
                	else if(blnExpSnapShotFlag)
                	{
                		// no sub project is created for an experiment project
                		new Experiment();
                		int y =0;
                	}
                	newTaskId = prevResObject.getId(context);
                	// Links the nested snapshot under the cloned parent with the same WBS and
                	// sequence order as the original row.
                	connectProjects(context,prevObject,prevResObject,ProgramCentralConstants.RELATIONSHIP_SUBTASK,relAttributes);
                }
                else
                {
                	prevResObject = new ProjectSpace();
                	// The id is set to the original task first. newTaskId is read only after
                	// createAndConnectTask, and the code takes that value as the id of the new
                	// task.
                	prevResObject.setId(strTaskId);
                	prevResObject.createAndConnectTask(
                    		context,
                    		strTaskType,
                    		strTaskName,
                    		strTaskPolicy,
                    		prevObject,
                    		taskAttr,
                    		relAttributes,
                    		strDescription,
                    		context.getVault().getName());
                	// Get the Task id of the newly created task
                	newTaskId = prevResObject.getId(context);
                }

                // capture original tasks and newly create tasks to establish
				// data from older task to newer tasks
                taskIdMap.put(strTaskId, prevResObject);

                // Overwrites the level entry, so later deeper rows attach to this new object.
                tempLevelMap.put((String) taskMap.get("level"), prevResObject);
   
                // Links the original task to its copy through the Experiment relationship.
                connectWithParentTask(context,strTaskId,newTaskId);

                // The owner returned here is the one in place just after creation. It becomes the
                // Originator, while ownership itself moves to the original task's owner.
                String strOriginator = updateOwner(context,newTaskId,strOwner);

				// set the originator for the newly created task same as the
				// originator of the task copied from.
                taskAttr.put(DomainObject.ATTRIBUTE_ORIGINATOR, strOriginator);

                prevResObject.setAttributeValues(context, taskAttr);
             
                
                // The original state, percent complete, type and policy are carried per new task
                // so they can be applied after all tasks and dependencies exist.
                Map newMap = new HashMap();
                newMap.put("level", (String) taskMap.get("level"));
                newMap.put("newTaskId", newTaskId);
                newMap.put("state", strTaskState);
                newMap.put(
                        "percentValue",
                        strPercentValue);
                newMap.put(DomainConstants.SELECT_TYPE, strTaskType);
                newMap.put(ProgramCentralConstants.SELECT_POLICY, strTaskPolicy);
                newIDList.add(newMap);
                iTaskIndex++;
            }
			// Establish dependency between these tasks
            cloneDependency(context, originalInfo, taskIdMap);

            // update the tasks state, currency and percent value
            updateNewTask(context, newIDList);
        }
    }

   /**
    * connect the original task to the newly created task with the Experiment relationship.
    * @param context
    * @param expId original task id
    * @param parentTaskId newly created task id
    * @throws MatrixException
    */
    private static void connectWithParentTask(Context context, String expId,
			String parentTaskId) throws MatrixException {
    	
    	Experiment prevResObject = null;
		try {
			prevResObject = new Experiment(expId);		
		} catch (Exception e) {
			throw new MatrixException(e);
		}
    	// push context if user not having access
    	if(prevResObject.checkAccess(context,(short)1))
    	{
    		// Connects with the caller's own rights when the access check passes.
    		DomainRelationship.connect(context,expId,ProgramCentralConstants.RELATIONSHIP_EXPERIMENT,parentTaskId,true );
    		}
    	else
    	{
    		try{
    			// Otherwise connects under an elevated context. popContext runs in finally, so the
    			// caller's context is restored even when the connect fails.
    			ContextUtil.pushContext(context);
    			DomainRelationship.connect(context,expId,ProgramCentralConstants.RELATIONSHIP_EXPERIMENT,parentTaskId,true );
    		}
    		finally{
    			ContextUtil.popContext(context);
    		}
    		
    	}    	    	
	}

	/**
     * connect two Projects with specified relationship.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param connectFrom
     *            from Object
     * @param connectWith
     *            Project with which to be connected.
     * @param relName
     *            relationship name
     * @param relAttributes
     *            relationship attributes
     */
    protected static void connectProjects(Context context,DomainObject connectFrom, ProjectSpace connectWith,
            String relName, Map relAttributes) throws MatrixException {
        // validate all input parameters
        assert connectFrom != null;
        // Asserts are checked only when assertions are enabled, so they are not relied on at run
        // time.
        assert connectWith != null;
        assert ProgramCentralUtil.isNotNullString(relName);
        // connect both the Object and reffered object
        DomainRelationship rel = DomainRelationship.connect(context,
                connectFrom,
                relName,
                connectWith);

        // set rel attribute if any
        if (relAttributes != null) {
            // Relationship attributes are applied only when a map is supplied.
            rel.setAttributeValues(context, relAttributes);
        }
    }

    /**
     * to check either this the first snapshot or not.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return boolean true: if this is  first snapshot. else false.
     */
    protected boolean isFirstSnapshot(Context context) throws MatrixException
    {
    	StringList slConnectedSnapshot = getInfoList(context, "from[Related Projects].to.id");
    	int snapShot = slConnectedSnapshot != null ? slConnectedSnapshot.size():0;
    	// True only for exactly one Related Projects link; zero or several links give false.
    	if(snapShot==1){
    		return Boolean.TRUE;
    	}
    	return Boolean.FALSE;
    	
    }
    
    /**
     * add the member,project acess and project roles with child
     * (i.e.projectspace/ projectsnapshot)
     * 
     * @param context
     *            eMatrix <code>context</code> object
     * @param childId
     *            , child object id
     * @throws MatrixException
     */
    private void addMembers(Context context, String childId)
            throws MatrixException {
        assert getId(context) != null;
        DomainObject childObj = new ProjectSpace();

        childObj.setId(childId);
        DomainObject resObject = DomainObject.newInstance(
                context,
                childId);

        //Remove all members already connected.
        StringList slRelIDList = resObject.getInfoList(context, "from[Member].id");

        System.out.println("=============Added For ODT LOG:START===============");
        System.out.println("slExpMemberList : :"+slRelIDList);

            // Existing Member links on the child are removed first, so copying the master's
            // members does not duplicate them.
            for (int i = 0; i < slRelIDList.size(); i++) {
                String strMemberRelId = (String) slRelIDList.get(i);
                System.out.println("i="+i+"::strMemberRelId="+strMemberRelId);
                DomainRelationship.disconnect(context,strMemberRelId);
            }

        System.out.println("=============Added For ODT LOG:END===============");
        MapList mlist = getMasterProjectMemberList(context);
        // Each master member is reconnected with the same Project Access and Project Role values
        // on the relationship.
        for (int i = 0; i < mlist.size(); i++) {

            Map map = (Map) mlist.get(i);
            String memberId = (String) map.get("id");
            String access = (String) map
                    .get(MemberRelationship.SELECT_PROJECT_ACCESS);
            String role = (String) map
                    .get(MemberRelationship.SELECT_PROJECT_ROLE);
            Map attrMap = new HashMap();
            attrMap.put(
                    ATTRIBUTE_PROJECT_ACCESS,
                    access);
            attrMap.put(
                    ATTRIBUTE_PROJECT_ROLE,
                    role);
            DomainObject personObj = DomainObject.newInstance(
                    context,
                    memberId);
            DomainRelationship.connect(
                    context,resObject, ProgramCentralConstants.RELATIONSHIP_MEMBER, personObj).setAttributeValues(context, attrMap);
        }
    }

    /**
     * get member list of master Project.
     * 
     * @param context
     *            eMatrix <code>Context</code> object
     * @return MapList Master Project Members details.
     * @throws MatrixException
     */
    private MapList getMasterProjectMemberList(Context context)
            throws MatrixException {
        assert getId(context) != null;
        StringList objectSelects = new StringList();
        objectSelects.addElement(DomainObject.SELECT_ID);
        StringList relSelects = new StringList(2);
        relSelects.add(MemberRelationship.SELECT_PROJECT_ROLE);
        relSelects.add(MemberRelationship.SELECT_PROJECT_ACCESS);
        // Only the member id plus role and access on the relationship are needed for the copy.
        return getMembers(context,
                objectSelects,
                relSelects,
                null,
                null);
    }

    /**
     * Set the default effectivity
     * 
     * @param context
     *            the context for the request
     * @exception MatrixException
     *                if the operation fails
     */
    public void setDefaultEffectivity(Context context) throws MatrixException {
        StringList selects = new StringList(3);
        selects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        selects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        selects.add(DomainObject.SELECT_ID);

        Map map = getInfo(context, selects);

        String estimatedStartDate = (String) map
                .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String obId = (String) map.get(DomainObject.SELECT_ID);

        // The finish date is left empty, so the effectivity runs from the estimated start with no
        // end.
        Map expressionMap = ProjectSpace.formatDateEffectivityExpression(context, estimatedStartDate, "");
        ProjectSpace.setDateEffectivity(context, obId, expressionMap, true);
    }

    /**
     * This api will format the dates in effectivity format
     * 
     * @param context
     * @param estimatedStartDate
     * @param estimatedFinishDate
     * @return
     * @throws MatrixException
     */
    public static Map formatDateEffectivityExpression(Context context, String estimatedStartDate, String estimatedFinishDate)
                                                                                                                              throws MatrixException {
        EffectivityFramework efrFmk = new EffectivityFramework();
        double effectivityClientTimeZone = getClientTimeZone(context);
        // get infinity string from framework
        String effectivityInfinityString = efrFmk.getInfinitySymbolKeyIn(context);

        // empty dates mean infinity
        if (ProgramCentralUtil.isNullString(estimatedStartDate)) {
            // Empty dates become the framework's infinity symbol, which is never parsed as a date.
            estimatedStartDate = effectivityInfinityString;
        }
        if (ProgramCentralUtil.isNullString(estimatedFinishDate)) {
            estimatedFinishDate = effectivityInfinityString;
        }
        // now convert dates in explict format suitable for effectivity uses.
        if (!effectivityInfinityString.equalsIgnoreCase(estimatedStartDate)) {
            estimatedStartDate = ProgramCentralUtil.parseDateUsingMatrixFormat(
                    context,
                    estimatedStartDate);
        }
        if (!effectivityInfinityString.equalsIgnoreCase(estimatedFinishDate)) {
            estimatedFinishDate = ProgramCentralUtil.parseDateUsingMatrixFormat(
                    context,
                    estimatedFinishDate);
        }

        // For example, a start date with an empty finish gives "<start>~<infinity>".
        String dateExpression = estimatedStartDate
                + "~"
                + estimatedFinishDate;

        // format expression for effectivity use
        Map map = null;
        try {
            // Framework failures are wrapped in MatrixException, so callers handle one exception
            // type.
            map = efrFmk.formatExpression(
                    context,
                    "Date",
                    dateExpression,
                    effectivityClientTimeZone);
        } catch (Exception e) {
            throw new MatrixException(e);
        }

        return map;
    }

    /**
     * This api will set the date effectivity on target object
     * 
     * @param context
     * @param objectId
     * @param expressionMap
     * @param isObject
     * @throws MatrixException
     */
    public static void setDateEffectivity(Context context, String objectId, Map expressionMap, boolean isObject)
                                                                                                                throws MatrixException {
        EffectivityFramework efrFmk = new EffectivityFramework();
        // Requires both a map and an object id. The map must hold the formatted expression under
        // "actualValue".
        if (expressionMap == null || ProgramCentralUtil.isNullString(objectId)) {
            throw new IllegalArgumentException("Input map is null OR object id is null");
        }
        String formatedDateExpression = (String) expressionMap
                .get("actualValue");

        if (ProgramCentralUtil.isNullString(formatedDateExpression)) {
            throw new IllegalArgumentException("Actual formatted effectivity expression is null");
        }
        if (isObject) {
            // now we have date expression in effectivity understood format, set
            // it now
            // first set the effectivity type
            EffectivityFramework.setObjectEffectivityTypes(
                    context,
                    objectId,
                    "Date");
            // The effectivity type is set to Date first, then the expression is set on the object
            // itself.
            efrFmk.setObjectExpression(context, objectId, formatedDateExpression);
        } else {
            // When isObject is false, the expression goes on the incoming Related Projects
            // relationship instead of the object.
            DomainObject dom = DomainObject.newInstance(context, objectId);
            StringList slObjSelect = new StringList();
            slObjSelect.addElement("to[Related Projects].id");
            String relatedId=(String)dom.getInfo(context,slObjSelect).get("to[Related Projects].id");
            // Without an incoming Related Projects link, nothing is set.
            if(ProgramCentralUtil.isNotNullString(relatedId)){
            EffectivityFramework.setRelEffectivityTypes(context,
            		                                   relatedId,
            		                                   "Date");

            efrFmk.setRelExpression(context,relatedId, formatedDateExpression);
            }
        }
    }

/**
 * The <code>ProjectSpace</code> class holds the business methods for
 * Project Space objects.
 */  

	/**
	 * Gets the effectivity expression of this business object, either from
	 * the object itself or from its Related Projects connection.
	 * Returns an empty map if no expression is found.
	 */
	protected Map getEffectivityExpression(Context context,
			boolean fromSnapshotLevel) throws MatrixException {
		String currentObjId = this.getId(context);
		assert ProgramCentralUtil.isNotNullString(currentObjId);

		EffectivityFramework effUtil = new EffectivityFramework();
		Map effExpMap = null;

		try {
			MapList expressionList = null;
			if (fromSnapshotLevel) {
				expressionList = effUtil.getObjectExpression(context,
						currentObjId);
			} else {
				currentObjId = this.getInfo(context,
						"to[Related Projects].id");
				expressionList = effUtil
						.getRelExpression(context, currentObjId);
			}

			if (expressionList != null)
				effExpMap = (Map) expressionList.get(0);

		} catch (Exception e) {
			throw new MatrixException(e);
		}

		if (effExpMap == null) {
			effExpMap = Collections.EMPTY_MAP;
		}

		return effExpMap;
	}

	/**
	 * Returns the timezone of the client from the context 
	 * 
	 * @param context
	 * @return offset hours of the session time zone from GMT.
	 */
	protected static double getClientTimeZone (Context context) {
		String timezone = context.getSession().getTimezone();
		double offset = (TimeZone.getTimeZone(timezone).getRawOffset()) / 3600000;
		return new Double(offset).doubleValue();
	}

	/**
	 * Get the plan ID of object. If object is connected to a Program/Project or
	 * if it is itself a project then its governing project id will be returned
	 * otherwise an empty string.
	 * 
	 * @param context
	 * @param objectId
	 * @return
	 * @throws MatrixException
	 */
	public static String getGoverningProjectPlanId(Context context, String objectId) throws MatrixException {
		String governingProjectPlan = "";
		StringList selects = new StringList();
		selects.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
		selects.add(ProgramCentralConstants.SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID);
		selects.add(ProgramCentralConstants.SELECT_RELATIONSHIP_DELIVERS_ID);
		selects.add(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN);
		selects.add(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS);

		DomainObject object = DomainObject.newInstance(context, objectId);

		Map projectInfoMap = object.getInfo(context, selects);
		// this object is ProjectSpace
		String projectSpaceKind = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
		// this objects Governing Project ID
		String objectGoverningProjectId = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID);
		// this objects Delivers Id
		String objectDeliversId = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_RELATIONSHIP_DELIVERS_ID);
		// this objects ProjectSpace Plan
		String objectProjectSpacePlan = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN);
		// this objects Deliverables Plan
		String objectDeliverablesPlan = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS);

		if (ProgramCentralUtil.isNotNullString(objectGoverningProjectId)) {
			String gvrngPlan = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN);
			if (ProgramCentralUtil.isNotNullString(gvrngPlan)) {
				governingProjectPlan = gvrngPlan;
			}

		} else if ("true".equalsIgnoreCase(projectSpaceKind)) {
			governingProjectPlan = objectId;
		} else if (ProgramCentralUtil.isNotNullString(objectDeliversId)) {
			String gvrngPlan = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS);
			if (ProgramCentralUtil.isNotNullString(gvrngPlan)) {
				governingProjectPlan = gvrngPlan;
			}
		}

		return governingProjectPlan;
	}
	
	/**
	 * Deletes specified snapshot object
	 * ERROR Conditions:
	 * 1. If null or empty value is passed for snapshotId
	 * 
	 * An exception is thrown if an error occurs during deletion.
	 * 
	 * @param context		ematrix context
	 * @param snapshotId	snapshot id to be deleted
	 * 
	 * @throws MatrixException	if operation fails
	 */

	public void deleteSnapshot(Context context, String snapshotId) throws MatrixException {

		    if(ProgramCentralUtil.isNullString(snapshotId)){
		    	throw new IllegalArgumentException("Snapshot Id is null");
		    }
		    
		    
		     ProjectSnapshot snap= (ProjectSnapshot)ProjectSnapshot.newInstance(context, ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT, "Program");
			Task projectTask = (Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK,"Program");
	        snap.setId(snapshotId);
			try {
			ContextUtil.startTransaction(context, true);
					
			
		        Map mapMaster = snap.getMasterProjectInfo(context);
		        
		        String strCurrentState = (String) mapMaster.get("current");
		        String strOwner = (String) mapMaster.get("owner");
		        StringList subProjectList=getDependentProjects(context,snapshotId);
		        
		        //deleting the WBS Structure of snapshot 

				deleteProjectSubTypeWBSStructure(context,snapshotId,ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT);
				if(!strCurrentState.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_SPACE_CREATE))
					snap.setState(context, ProgramCentralConstants.STATE_PROJECT_SPACE_CREATE);
					
					if (context.getUser().equals(strOwner)) {
						snap.deleteObject(context);
					} else{
						try {
							ContextUtil.pushContext(
									context,
									PropertyUtil.getSchemaProperty(context, "person_UserAgent"),"","");			
							snap.deleteObject(context);
						} finally {
							ContextUtil.popContext(context);
						}
					}
					int size = subProjectList != null ? subProjectList.size() : 0;
					for (int i = 0; i < size; i++) {
						 String subProjectId = (String) subProjectList.get(i);
						 projectTask.setId(subProjectId);
						 projectTask.reSequence(context, subProjectId);
						 projectTask.rollupAndSave(context);
					}
					ContextUtil.commitTransaction(context);
					
			}		
				
			   catch (Exception e) {				
				 ContextUtil.abortTransaction(context);
				 throw new MatrixException(e);
			} 
			}
	/**
	 * This gets the Ids of successor of subtasks of the project
	 * 
	 * @param context
	 * @param projectID
	 * @return returns StringList containing projects which are succesors of sub task of project.
	 * @throws MatrixException
	 */
	private static StringList getDependentProjects(Context context,String projectID)throws MatrixException{
		StringList subProjectList= new StringList();
		MapList subTasks=getSubTaskList(context,projectID);
		StringList allDependentIDs = new StringList();
		for (int i=0; i<subTasks.size(); i++) {
			Map subTask = (Map) subTasks.get(i);
			Object res = subTask.get(SELECT_SUCCESSOR_IDS);
			if (res instanceof StringList) {
				StringList list = (StringList) res;
				for (int j=0; j < list.size(); j++) {
					allDependentIDs.addElement((String) list.get(j));
				}
			} else {
				if (res != null)
					allDependentIDs.addElement((String) res);
			}
		}
		
		int numDep = allDependentIDs.size();
		String[] depIDs = new String[numDep];
		
		for (int i=0; i<numDep; i++) {
			depIDs[i] = (String) allDependentIDs.get(i);
		}
		
		StringList selects1 = new StringList();
		selects1.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
		
		MapList subProjects = DomainObject.getInfo(context, depIDs, selects1);
		
		int numDepProjects = subProjects.size();
		for (int i=0; i< numDepProjects; i++) {
			Map project = (Map) subProjects.get(i);
			String subPrjID = (String) project.get(ProgramCentralConstants.SELECT_PROJECT_ID);
			if (subPrjID != null && !projectID.equals(subPrjID)) {
				subProjectList.addElement(subPrjID);
			}
		}
		return subProjectList;
	}

	/**
	 * Deletes all the projects(subtask) which are connected as subtask to the projectId 
	 * ERROR Conditions: If MatrixException is throw from any methods used in this method
	 * 
	 * @param context ematrix
	 *            context
	 * @param projectId master projectId to whose sub projects is to be deleted
	 * @param projectType type of project to be deleted					               
	 * @throws MatrixException if operation fails
	 */
		private void deleteProjectSubTypeWBSStructure(Context context,
				String projectId,String projectType) throws MatrixException {
			
			boolean hasProjectAccess = true;
			com.calnera.apps.common.Task task;
			MapList subTaskList = getSubTaskList(context, projectId);
			subTaskList.sort("level", "descending", "integer");

			// Itr on subTaskList
			int size = subTaskList != null ? subTaskList.size() : 0;			
				String objectList[]=new String[size];

				for (int i = 0; i < size; i++) {
					Map mapSubTaskInfo = (Map) subTaskList.get(i);
					String strId = (String) mapSubTaskInfo.get(DomainConstants.SELECT_ID);
					String strState = (String) mapSubTaskInfo.get(DomainConstants.SELECT_CURRENT);
					String strType = (String) mapSubTaskInfo.get(DomainConstants.SELECT_TYPE);
					String strPolicy = (String) mapSubTaskInfo.get(DomainConstants.SELECT_POLICY);
					
					if(strType.equalsIgnoreCase(projectType) && hasProjectAccess) {
						//check if user has right to Modify the project
						hasProjectAccess = ProgramCentralUtil.hasAccessToModifyProject(context, strId);	
					} 
							
					DomainObject domObj = DomainObject.newInstance(context, strId);
					if (!strState.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_CREATE)) {
						if ((strType.equalsIgnoreCase(ProgramCentralConstants.TYPE_GATE) || strType.equalsIgnoreCase(ProgramCentralConstants.TYPE_MILESTONE))
								&& strPolicy.equalsIgnoreCase(ProgramCentralConstants.POLICY_PROJECT_REVIEW)
								&& strState.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE)) {

							try {
								ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");

								domObj.setState(context,ProgramCentralConstants.STATE_PROJECT_TASK_CREATE);
							} finally {
								ContextUtil.popContext(context);
							}
						}
						domObj.setState(context,ProgramCentralConstants.STATE_PROJECT_TASK_CREATE);
					}
					objectList[i]=strId;
				}

				//deleting subTask from mainTask
				try {
					
						task=new com.calnera.apps.common.Task(projectId);
						if(hasProjectAccess) {
							task.delete(context,objectList);
						} else {
							try {
								ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
								task.delete(context,objectList);
							} finally {
								ContextUtil.popContext(context);
							}
						}
					
				} catch (Exception e) {
					throw new MatrixException(e);
				}
		}

	/**
	 * Gets the display effectivity start date of this project.
	 * 
	 * @param context
	 * @return
	 * @throws MatrixException
	 */
	public String getEffectivityStartDate(Context context)
	throws MatrixException {
		return getEffectivityStartDate(context, true);
	}

	/**
	 * Gets the effectivity start date of this project, taken from the end date
	 * of the latest effective snapshot expression, or else the project's
	 * default effectivity start date.
	 * 
	 * @param context
	 * @param fromDisplay true for the display value, false for the actual value
	 * @return
	 * @throws MatrixException
	 */
	protected String getEffectivityStartDate(Context context, boolean fromDisplay) throws MatrixException {
		if (ProgramCentralUtil.isNullString(this.getId(context))) {
			throw new IllegalArgumentException("No project businees object");
		}
		
		String effectivityStartDate = "";
		
		Map effExpMap = this.getEffectivityExpressionOnMasterProject(context);
		
		if(fromDisplay) {
			effectivityStartDate = evaluateDisplayEffectivityEndDateFromExpression (context, effExpMap);
		} else {
			effectivityStartDate = evaluateActualEffectivityEndDateFromExpression (context, effExpMap);			
		}
		//if effectivity start date is null get default effectivity start date
		if (ProgramCentralUtil.isNullString(effectivityStartDate)) {

			StringList busSelects = new StringList(1);
			busSelects.addElement(ProgramCentralConstants.SELECT_PROJECT_DEFAULT_EFFECTIVITY_START_DATE);

			Map objectMap = this.getInfo(context, busSelects);
			effectivityStartDate = (String) objectMap
			.get(ProgramCentralConstants.SELECT_PROJECT_DEFAULT_EFFECTIVITY_START_DATE);			
		}
		if(ProgramCentralUtil.isNotNullString(effectivityStartDate)) {
			return effectivityStartDate;
		}else {
			return "";
		}
	}

	/**
	 * Gets the effectivity end date of this business object: the actual finish
	 * date when the project is complete, else the infinity symbol display.
	 *
	 * @param context
	 *            eMatrix <code>Context</code> object
	 * @return endDate of this businessObject
	 * @throws MatrixException
	 */
	public String getEffectivityEndDate(Context context) throws MatrixException {
		if (ProgramCentralUtil.isNullString(this.getId(context))) {
			throw new IllegalArgumentException("No project businees object");
		}
		String infinity = "";
		StringList selects = new StringList(2);
		selects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
		selects.addElement("current");
		
		Map objectInfo = getInfo(context, selects);
		
		String strState = (String) objectInfo
.get("current");
		if (ProgramCentralConstants.STATE_PROJECT_SPACE_COMPLETE.equalsIgnoreCase(strState )) {
			infinity = (String) objectInfo
			.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
		} else {
			EffectivityFramework effectivityFrameworkObj = new EffectivityFramework() ;
			infinity = effectivityFrameworkObj.getInfinitySymbolDisplay(context);
		}
		
		if(ProgramCentralUtil.isNotNullString(infinity)) {
			return infinity;
		}else {
			return ""; 
		}
	}

    /**
     * Gets the display effectivity start date from effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effExpMap Map returned by API on
     *   effectivity Expression object
     * @return display effectivity start date
     * @throws MatrixException
     */
    protected String evaluateDisplayEffectivityStartDateFromExpression(Context context, Map effExpMap) throws MatrixException {
        if (effExpMap == null){
        	throw new IllegalArgumentException("Effectivity Expression is null");
        }

        String effectivityStartDate = "";
        String displayValue = (String) effExpMap.get("displayValue");
       return evaluateDisplayEffectivityStartDateFromExpression(context, displayValue);
    }

    /**
     * Gets the Display effectivity start date from a String containing
     *   effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effectivityExpStr effectivity expression display value
     * @return the Display effectivity start date value, empty when the
     *   expression is null or empty
     * @throws MatrixException
     */
    private String evaluateDisplayEffectivityStartDateFromExpression(Context context, String effectivityExpStr) throws MatrixException {
        String effectivityStartDate = "";

        if(ProgramCentralUtil.isNotNullString(effectivityExpStr))
        {
            try{
                    Map objectMap = ProgramCentralUtil.parseDisplayDateEffectivityValue(context, effectivityExpStr);
                    effectivityStartDate = (String) objectMap.get("DisplayEffectivityStartDate");
            }catch(Exception ex){
                throw new MatrixException(ex);
            }
        }
        return effectivityStartDate;
    }

    /**
     * Gets the Display effectivity end date from effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effExpMap Map returned by API on
     *   effectivity Expression object
     * @return the Display effectivity end date value, or empty
     * @throws MatrixException
     */
    protected String evaluateDisplayEffectivityEndDateFromExpression(Context context, Map effExpMap) throws MatrixException {
        if (effExpMap == null){
        	throw new IllegalArgumentException("Effectivity Expression is null");
        }

        String effectivityEndDate = "";

        String displayValue = (String) effExpMap.get("displayValue");
        return evaluateDisplayEffectivityEndDateFromExpression(context, displayValue);
    }

    /**
     * Gets the Display effectivity end date from a String containing
     *   effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effectivityExpStr effectivity expression display value
     * @return the Display effectivity end date value, or empty
     * @throws MatrixException
     */
    private String evaluateDisplayEffectivityEndDateFromExpression(Context context, String effectivityExpStr) throws MatrixException {
        String effectivityEndDate = "";
        
        if(ProgramCentralUtil.isNotNullString(effectivityExpStr))
        {
            try{
                    Map objectMap = ProgramCentralUtil.parseDisplayDateEffectivityValue(context, effectivityExpStr);
                    effectivityEndDate = (String) objectMap.get("DisplayEffectivityEndDate");
            }catch(Exception ex){
                throw new MatrixException(ex);
            }
        }
        if(ProgramCentralUtil.isNullString(effectivityEndDate)) {
        	return "";
        }
        return effectivityEndDate;
    }

    /**
     * Gets the actual effectivity start date from effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effExpMap Map returned by API on
     *   effectivity Expression object
     * @return the actual effectivity start date value
     * @throws MatrixException
     */
    protected String evaluateActualEffectivityStartDateFromExpression(Context context, Map effExpMap) throws MatrixException {
        if (effExpMap == null){
        	throw new IllegalArgumentException("Effectivity Expression is null");
        }

        String actualStartDate = "";
        
        String actualValue = (String) effExpMap.get("actualValue");
        return evaluateActualEffectivityStartDateFromExpression(context, actualValue);
    }

    /**
     * Gets the actual effectivity start date from a String containing
     *   effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effectivityExpStr effectivity expression actual value
     * @return the actual effectivity start date value, empty when the
     *   expression is null or empty
     * @throws MatrixException
     */
    private String evaluateActualEffectivityStartDateFromExpression(Context context, String effectivityExpStr) throws MatrixException {
        String actualStartDate = "";
        
        if(ProgramCentralUtil.isNotNullString(effectivityExpStr))
        {
            try{
                    Map objectMap = ProgramCentralUtil.parseActualDateEffectivityValue(context, effectivityExpStr);
                    actualStartDate = (String) objectMap.get("EffectivityStartDate");
            }catch(Exception ex){
            	throw new MatrixException(ex);
            }
        }
        return actualStartDate;
    }

    /**
     * Gets the actual effectivity end date from effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effExpMap Map returned by API on
     *   effectivity Expression object
     * @return the actual effectivity end date value, or empty
     * @throws MatrixException
     */
    protected String evaluateActualEffectivityEndDateFromExpression(Context context, Map effExpMap) throws MatrixException {
        if (effExpMap == null){
        	throw new IllegalArgumentException("Effectivity Expression is null");
        }

		String actualEndDate = "";

        String actualValue = (String) effExpMap.get("actualValue");
        return evaluateActualEffectivityEndDateFromExpression(context, actualValue);
    }

    /**
     * Gets the actual effectivity end date from a String containing
     *   effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effectivityExpStr effectivity expression actual value
     * @return the actual effectivity end date value, or empty
     * @throws MatrixException
     */
    private String evaluateActualEffectivityEndDateFromExpression(Context context, String effectivityExpStr) throws MatrixException {
        String actualEndDate = "";
        
        if(ProgramCentralUtil.isNotNullString(effectivityExpStr))
        {
            try{
                    Map objectMap = ProgramCentralUtil.parseActualDateEffectivityValue(context, effectivityExpStr);
                    actualEndDate = (String) objectMap.get("EffectivityEndDate");
            }catch(Exception ex){
            	throw new MatrixException(ex);
            }
        }
        if(ProgramCentralUtil.isNullString(actualEndDate)) {
        	return "";
        }
        return actualEndDate;
    }

    /**
     * Gets all the Snapshots connected to this project by Related Projects,
     * sorted by originated date, newest first.
     *
     * @param context eMatrix <code>Context</code> object
     * @return a Maplist of Snapshots with originated date, connection id,
     *   id and type; empty if there are none.
     * @throws MatrixException
     */
    public MapList getDateSortedSnapshotList(Context context) throws MatrixException {
        if(ProgramCentralUtil.isNullString(this.getId(context)))
        {
            throw new IllegalArgumentException("No master project business object");
        }
        EffectivityFramework effUtil = new EffectivityFramework();

        Map relSnapshotEffectivityMap = new HashMap();

        StringList relIds = this.getInfoList(context, "from[Related Projects].to.id");

        StringList busSelects = new StringList(4);
        busSelects.addElement("originated");//used to date sort
        busSelects.addElement("to[Related Projects].id");
        busSelects.addElement(DomainConstants.SELECT_ID);
        busSelects.addElement(DomainConstants.SELECT_TYPE);


        int size = relIds.size();

        MapList snapshotsMapList = new MapList();

        String[] relIdArr = new String[size];
        if(size > 0)
        {
            relIds.toArray(relIdArr);
            snapshotsMapList = this.getInfo(context, relIdArr, busSelects);
            //Sort of Snapshots with date, newest first
            snapshotsMapList.addSortKey("originated", "descending", "date");
            snapshotsMapList.sort();
        }
        if(snapshotsMapList == null) {
        	return new MapList();
        }
        
        return snapshotsMapList;
    }

    /**
     * Gets the effectivity expression of the latest effective Snapshot
     * of this project, or a new empty map if not available.
     *
     * @param context eMatrix <code>Context</code> object
     * @return effectivity Expression map, empty if none.
     */
    private Map getEffectivityExpressionOnMasterProject(Context context) throws MatrixException {
        Map infoMapOfSnapshot = getLatestEffectiveSnapshotInfo(context);
        Map effectivityExpressionMap = (Map) infoMapOfSnapshot.get("keySnapshotEffectivityExpressionMap");
		if (effectivityExpressionMap == null) {
			effectivityExpressionMap = new HashMap();
		}
		
		return effectivityExpressionMap;
    }

    /**
     * Gets the info of the newest Snapshot whose effectivity expression has an
     * actual value, with that expression stored under
     * "keySnapshotEffectivityExpressionMap"; an empty map if there is none.
     *
     * @param context eMatrix <code>Context</code> object
     * @return snapshot info map, empty if no effective snapshot.
     */
    private Map getLatestEffectiveSnapshotInfo(Context context) throws MatrixException {
        if(ProgramCentralUtil.isNullString(this.getId(context)))
            throw new IllegalArgumentException("No master project business object");

        MapList snapshotsMapList = this.getDateSortedSnapshotList(context);
        //Get the Effectivity expression
        MapList relExpressionMapList = getSnapshotEffectivityExpressionList(context, snapshotsMapList);

        Map effectivityExpressionMap = null;

        //Find the newest expression with an actual value
        int snapshotsSize = relExpressionMapList.size();
        int effectiveExpressionIndex = -1; //-1 when no effective snapshot is found
        effectivityExpressionMap = new HashMap();     		
        for(int i = 0; i < snapshotsSize; i++)
        {
            Map effExpMap = (Map) relExpressionMapList.get(i);
            if(ProgramCentralUtil.isNotNullString((String) effExpMap.get("actualValue"))){
                effectivityExpressionMap = effExpMap;
                effectiveExpressionIndex = i;

                break;
            }
        }

        Map infoMapOfSnapshot = new HashMap();
        if(effectiveExpressionIndex != -1){
            infoMapOfSnapshot = (Map) snapshotsMapList.get(effectiveExpressionIndex);

            infoMapOfSnapshot.put("keySnapshotEffectivityExpressionMap", effectivityExpressionMap);
        }

        return infoMapOfSnapshot;
   }

    /**
     * Gets the effectivity expression for each Snapshot connection of the
     * given Snapshot list, in the same order.
     *
     * @param context    eMatrix <code>Context</code> object
     * @param snapshotsInfoMapList a proper Project Space MapList
     * @return order list of all effectivity expressions connected to these Snapshots, empty if none
     * @throws MatrixException
     */
    private MapList getSnapshotEffectivityExpressionList(Context context, MapList snapshotsInfoMapList) throws MatrixException {
        if(snapshotsInfoMapList == null)
            throw new IllegalArgumentException();

        //Connection ids passed to getRelExpression
        MapList connectionIdsMapList = new MapList(snapshotsInfoMapList.size());

        int size = snapshotsInfoMapList.size();
        for(int i = 0; i < size; i++)
        {
            Map snapshotInfoMap = (Map) snapshotsInfoMapList.get(i);

            Map connMap = new HashMap();
            connMap.put(("id[connection]"), (String) snapshotInfoMap.get("to[Related Projects].id"));

            connectionIdsMapList.add(connMap);
        }

        MapList relExpressionMapList = null;

        MapList relExpressionList = new MapList();
        try{
            EffectivityFramework effUtil = new EffectivityFramework();

            //Get the Effectivity expression
            relExpressionMapList = effUtil.getRelExpression(context, connectionIdsMapList, ProjectSnapshot.getClientTimeZone(context), false);
        }catch(Exception ex){
            throw new MatrixException(ex);
        }
        if (relExpressionMapList == null) {
			relExpressionMapList = new MapList();
		}

        return relExpressionMapList;
    }

    /**
     * Determines for the entire list of snapshots attached to this object
     * what is its display effectivity start date.
     *
     * @param context eMatrix <code>Context</code> object
     * @return Returns Map keyed by snapshot id and containing
     *   the display effectivity start date, or empty.
     * @exception MatrixException if operation fails
     */
    public Map getAllSnapshotsEffectivityStartDate(Context context) throws MatrixException {
        if(ProgramCentralUtil.isNullString(this.getId(context)))
            throw new IllegalArgumentException();

        MapList snapshotsMapList = this.getDateSortedSnapshotList(context);
        MapList relExpressionMapList = getSnapshotEffectivityExpressionList(context, snapshotsMapList);

        int snapshotsSize = snapshotsMapList.size();
        int relExpressionListSize = relExpressionMapList.size();
        String snapshotId = "";

        String effectivityStartDate = "";
        Map effExpMap = null;
        Map effectivity = new HashMap();
        Map infoMap = null;

        for(int i = 0; i < snapshotsSize; i++){
            infoMap =  (Map) snapshotsMapList.get(i);
            snapshotId = (String) infoMap .get("id");

            effectivityStartDate = "";

            if(i < relExpressionListSize){

                effExpMap = (Map) relExpressionMapList.get(i);
                Map objectMap = ProgramCentralUtil.parseDisplayDateEffectivityValue(context, (String) effExpMap.get("displayValue"));
                effectivityStartDate = (String) objectMap.get("DisplayEffectivityStartDate");
				if(ProgramCentralUtil.isNullString(effectivityStartDate))
                {
					effectivityStartDate = "";
                }
            }
            
            effectivity.put(snapshotId, effectivityStartDate);
        }

        return effectivity;
    }

      /**
     * Used in the Variance Page for obtaining the bus
     * names mapped with their ownership.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param id the business object id
     * @return MapList of Map representing the ownerships
     *    with organisation and project
     * @throws MatrixException if operation fails
     */
    public static MapList getOwnershipAccess(Context context, String id) throws MatrixException
    {
        return getOwnershipAccess(context, id, false);
    }

   /**
     * Used in the Variance Page for obtaining the bus
     * names mapped with their ownership.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param id the business object id
     * @param includeAll if true, the primary ownership is included too.
     * @return MapList of Map representing the ownerships
     *    with organisation and project
     * @throws MatrixException if operation fails
     */
    public static MapList getOwnershipAccess(Context context, String id, boolean includeAll) throws MatrixException
    {
        MapList ownershipsMapList = new MapList();

        try
        {
            //Get the ownership allowed
            MapList ownersMapList  = DomainAccess.getAccessSummaryList (context, id, true);
            if(ownersMapList == null)
            	return new MapList();
            
            StringList userProjectList = getUserProjects(context);
			Iterator itr = ownersMapList.iterator();
			while(itr.hasNext()) {
				//Map contaning nformation about ownership
				Map ownershipMap = (Map) itr.next();
				//current owner
				String accessCurrent = (String) ownershipMap.get("id");
				//Primary ownership
				if("Primary".equalsIgnoreCase((String) ownershipMap.get("comment"))){
					if(includeAll)
					{
						ownershipMap.put("isPrimaryOwnership", "true");
						ownershipsMapList.add(ownershipMap);
					}
					continue;
				}
				
        		StringList list 					= FrameworkUtil.splitString(accessCurrent, ":");
        		String ownershipId					= (String) list.remove(0);
        		String ownershipOrgName				= (String) list.remove(0);
        		String ownershipSecondOwnerName 	= (String) list.remove(0);
        		String ownershipComment				= (String) list.remove(0);
        		String isPersonOwnership 	= "false";

    			if(userProjectList.contains(ownershipSecondOwnerName)) {
    				ownershipMap.put("personName", ownershipSecondOwnerName.substring(0,ownershipSecondOwnerName.lastIndexOf("_PRJ"))); 
    				isPersonOwnership = "true";
    			}
                    ownershipMap.put("ownershipId", ownershipId);                	
    				ownershipMap.put("ownershipOrg", ownershipOrgName);
    				ownershipMap.put("ownershipProject", ownershipSecondOwnerName);
    				ownershipMap.put("ownershipComment", ownershipComment);
    				ownershipMap.put("isPersonOwnership", isPersonOwnership);        				

    				ownershipsMapList.add(ownershipMap);        			
            }
        } catch (Exception ex) {
            throw new MatrixException (ex);
        }

        return ownershipsMapList;
    }

    /**
     * Gets the names of all roles matching "*_PRJ".
     * Also in use in ProjectSpace.getOwnershipAccess(...).
     *
     * @param context the eMatrix <code>Context</code> object
     * @return StringList of the role names, empty if none
     * @throws MatrixException if operation fails
     */
    public static StringList getUserProjects(Context context) throws MatrixException
    {
        String command = "list role $1";
        
        StringList projectsList = null;
        	try {
        		String projectsQuery = MqlUtil.mqlCommand(context, command, new String[]{"*_PRJ"});
        		projectsList = StringUtil.split(projectsQuery, "\n");
        	} catch(FrameworkException ex){
        		throw new MatrixException(ex);
        	}
		if(projectsList == null) {
			projectsList = new StringList();
		}
        return projectsList;    
    }

/**
 * Creates a Project in the context vault and updates its related info.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param projectInfo name, type, policy, vault and description of the project
 * @param attributeMap attributes of the project
 * @param relInfo related info; the new object id is put under "objectId"
 * @return created Project
 * @throws Exception if operation fails
 */

public ProjectSpace createBlankProject(Context context, Map<String, String> projectInfo, Map<String, String> attributeMap, Map relInfo) throws Exception{
	ProjectSpace project = (ProjectSpace)DomainObject.newInstance(context,ProgramCentralConstants.TYPE_PROJECT_SPACE,"Program");
	
    //Create the project        
    try{ 
        //Start Transaction
        ContextUtil.startTransaction(context, true);
        String projectName = projectInfo.get(DomainObject.SELECT_NAME);
        String projectType = projectInfo.get(DomainObject.SELECT_TYPE);
        String projectPolicy = projectInfo.get(DomainObject.SELECT_POLICY);
        String vault = projectInfo.get(DomainObject.SELECT_VAULT);
        String description =projectInfo.get(DomainObject.SELECT_DESCRIPTION);
        project.create(context,projectType,projectName , projectPolicy, context.getVault().getName(), attributeMap, description, false);
        
		//Updated Project
		String objectid = project.getObjectId();
		relInfo.put("objectId", objectid);
		updateProjectRelatedInfo(context,relInfo);
		
		//commit the transaction
		ContextUtil.commitTransaction(context);
    }
    catch(Exception e){
    	ContextUtil.abortTransaction(context);
        e.printStackTrace();
        throw e;
    }
    //return created object
    return project;
}

	/**
	 * Clones the given source project, passing false for the last option.
	 *
	 * @param context eMatrix <code>Context</code> object
	 * @return the cloned project
	 * @throws Exception if operation fails
	 */
	public ProjectSpace clone(
			Context context,
			String sourceObjectId,
                Map<String, String> projectInfo,
                Map<String, String> attributeMap,
                Map<String, String> relInfo,
			boolean inheritFiles,
			boolean inheritAssignments,
			boolean inheritStructure

            ) throws Exception
        {
            return clone(context, sourceObjectId, projectInfo, attributeMap, relInfo, inheritFiles, inheritAssignments, inheritStructure, false);
        }


	/**
	 * Clones ProjectSpace.
	 *
	 * @param context the eMatrix Context object
	 * @param objectId source Project OID
	 * @param objectInfo name, type, policy, vault and description of the new ProjectSpace
	 * @param relatedInfo program, business unit, business goal, resource plan template, deliverable and related project info
	 * @param newAttributes attribute values set on the new ProjectSpace
	 * @param keepRelations connects the related projects of the source to the new ProjectSpace
	 * @param cloneFolders clones the folders instead of the WBS
	 * @param cloneStructure also clones the financial structure
	 * @param cloneConstraints also clones the WBS constraints
	 * @exception Exception if the operation fails
	 * @refer to ProjectSpace.cloneTemplate() to create Project Space from Template Project Space.
	 */
	public ProjectSpace clone(matrix.db.Context context, String objectId, Map<String, String> objectInfo,Map<String, String> relatedInfo,Map<String, String> newAttributes, boolean keepRelations, boolean cloneFolders, boolean cloneStructure, boolean cloneConstraints) throws Exception{
		ProjectSpace project =(ProjectSpace) DomainObject.newInstance(context, ProgramCentralConstants.TYPE_PROJECT_SPACE,"Program");
		ProjectSpace newProject;
		try {
			ContextUtil.startTransaction(context, true);
			String name = objectInfo.get("name");
			String type = objectInfo.get("type");
			String policy = objectInfo.get("policy");
			String vault = objectInfo.get("vault");
			String description = objectInfo.get("discription");
			project.setId(objectId);
			BusinessInterfaceList businessInterfaces = project.getBusinessInterfaces(context,true);
			new ProjectSpace();
			if (cloneConstraints)
				newProject = (ProjectSpace) project.clone(context,type,name,policy, vault,null, "", false,null,false,cloneFolders?ProjectCloneOption.CLONE_FOLDERS:ProjectCloneOption.CLONE_WBS,ProjectCloneOption.CLONE_WBS_CONSTRAINTS);
			else
				newProject = (ProjectSpace) project.clone(context,type,name,policy, vault,null, "",false,null,false,cloneFolders?ProjectCloneOption.CLONE_FOLDERS:ProjectCloneOption.CLONE_WBS);
			if(businessInterfaces != null){
				BusinessInterfaceList sourceBusinessInterfaces = newProject.getBusinessInterfaces(context, true);
				int businessInterfacesSize = businessInterfaces.size();
				for(int i=0;i<businessInterfacesSize;i++){
					BusinessInterface businessInterface = (BusinessInterface) businessInterfaces.get(i);
					if (!sourceBusinessInterfaces.contains(businessInterface)){
						newProject.addBusinessInterface(context, businessInterface);	
					}
				}
			}
			newProject.setAttributeValues(context, newAttributes);					
			String newProjectId = newProject.getObjectId();
			relatedInfo.put("objectId", newProjectId);
			updateProjectRelatedInfo(context,relatedInfo);
			com.calnera.apps.common.Task newProjectTask = new com.calnera.apps.common.Task(newProjectId);
			newProjectTask.rollupAndSave(context);
			if (keepRelations){
				connectRelatedProjects(context, project, newProject);
			}
			if (cloneStructure) {
				Financials.cloneStructure(context, project, newProject);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			ex.printStackTrace();
			throw ex;
		}
		return newProject;
	}

	/**
	 * Clones ProjectSpace from template Project Space.
	 *
	 * @param context the eMatrix Context object
	 * @param objectId template Project OID
	 * @exception Exception if the operation fails.
	 * @refer to ProjectSpace.clone() to create Project Space from other Project Space.
	 */
	public ProjectSpace cloneTemplate(matrix.db.Context context, String objectId, Map<String, String> objectInfo,Map<String, String> relatedInfo,Map<String, String> newAttributes,Map mapToCopyProgramTask, boolean keepRelations, boolean cloneFolders, boolean cloneStructure) throws Exception{
		return cloneTemplate(context, objectId, objectInfo, relatedInfo, newAttributes, mapToCopyProgramTask, keepRelations, cloneFolders, cloneStructure, false);
	}

	public ProjectSpace cloneTemplate(matrix.db.Context context, String objectId, Map<String, String> objectInfo,Map<String, String> relatedInfo,Map<String, String> newAttributes,Map mapToCopyProgramTask, boolean keepRelations, boolean cloneFolders, boolean cloneStructure, boolean cloneConstraints) throws Exception{
		return cloneTemplate( context,  objectId,  objectInfo, relatedInfo, newAttributes, mapToCopyProgramTask, keepRelations, cloneFolders, cloneStructure, cloneConstraints, ContentReplicateOptions.COPY);
	}

	public ProjectSpace cloneTemplate(matrix.db.Context context, String objectId, Map<String, String> objectInfo,Map<String, String> relatedInfo,Map<String, String> newAttributes,Map mapToCopyProgramTask, boolean keepRelations, boolean cloneFolders, boolean cloneStructure, boolean cloneConstraints, ContentReplicateOptions options) throws Exception{
		ProjectSpace project =(ProjectSpace) DomainObject.newInstance(context, ProgramCentralConstants.TYPE_PROJECT_SPACE,"Program");
		ProjectSpace newProject;
		try {
			ContextUtil.startTransaction(context, true);
			String name = objectInfo.get("name");
			String type = objectInfo.get("type");
			String policy = objectInfo.get("policy");
			String vault = objectInfo.get("vault");
			String description = objectInfo.get("discription");
			project.setId(objectId);    
			new ProjectSpace();
			if (cloneConstraints)
				newProject = (ProjectSpace) project.clone(context,type,name,policy, vault,mapToCopyProgramTask, "", keepRelations,newAttributes, true, options, cloneFolders?ProjectCloneOption.CLONE_FOLDERS:ProjectCloneOption.CLONE_WBS,ProjectCloneOption.CLONE_WBS_CONSTRAINTS);
			else
				newProject = (ProjectSpace) project.clone(context,type,name,policy, vault,mapToCopyProgramTask, "", keepRelations,newAttributes, true, options, cloneFolders?ProjectCloneOption.CLONE_FOLDERS:ProjectCloneOption.CLONE_WBS);
			newProject.setAttributeValues(context, newAttributes);					
			String newProjectId = newProject.getObjectId();
			relatedInfo.put("sourceTemplateId", objectId);
			relatedInfo.put("objectId", newProjectId);
			updateProjectRelatedInfo(context,relatedInfo);
			com.calnera.apps.common.Task newProjectTask = new com.calnera.apps.common.Task(newProjectId);
			newProjectTask.rollupAndSave(context);
			if (cloneStructure) {
				Financials.cloneStructure(context, project, newProject);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			ex.printStackTrace();
			throw ex;
		}
		return newProject;
	}


	/**
	 * getCurrentDate -- Gets the current date.
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds the following input arguments:
	 *        paramMap - Map of the parameters
	 *        requestMap - Map containing the timezone
	 * @returns String - Returns the current date.
	 *@throws Exception if the operation fails
	 */
	public String getCurrentDate(matrix.db.Context context, String[] args)throws Exception
	{
		String startDate ="";
		String presentDate = "";
		Map programMap     = (Map) JPO.unpackArgs(args);
		Map paramMap       = (Map) programMap.get("paramMap");

		double clientTimeZone = 0;
		clientTimeZone        = Double.parseDouble((String)((Map)programMap.get("requestMap")).get("timeZone"));
		Locale clientlocale  = context.getLocale();
		Date present = new Date();
		presentDate = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US).format(present);
		presentDate = eMatrixDateFormat.getFormattedDisplayDate(presentDate, clientTimeZone,clientlocale);
		return presentDate;
	}

	private static void updateProjectRelatedInfo(matrix.db.Context context,Map<String, String> updateMap)throws Exception{
		ProjectSpace project = (ProjectSpace) DomainObject.newInstance(context, ProgramCentralConstants.TYPE_PROJECT_SPACE,"Program");
		String objectId = updateMap.get("objectId");
		String sourceTemplateId = updateMap.get("sourceTemplateId");
		String programId = updateMap.get("programId");
		String businessUnitId = updateMap.get("businessUnitId");
		String businessGoalId = updateMap.get("businessGoalId");
		String resourcePlanTemplate = updateMap.get("resourceTemplateId");
		String addAsChild = updateMap.get("AddAsChild");
		String deliverableId = updateMap.get("deliverableId");
		project.setId(objectId);
		if(ProgramCentralUtil.isNotNullString(programId)){
			if(programId.contains("|")){
				programId = programId.replace("|", ",");
			}
			project.setProgram(context, programId);
		}

		if(ProgramCentralUtil.isNotNullString(businessUnitId)){
			project.setBusinessUnit(context, businessUnitId);
		}
		if(ProgramCentralUtil.isNotNullString(businessGoalId)){
			project.connectBusinessGoalToProject(context,objectId,businessGoalId);
		}
		if(ProgramCentralUtil.isNotNullString(deliverableId)){
			DomainObject deliverableObj = DomainObject.newInstance(context,deliverableId);
		     DomainRelationship.connect(context,project,RELATIONSHIP_CONTRIBUTES_TO, deliverableObj);
		}

		if(ProgramCentralUtil.isNotNullString(resourcePlanTemplate)){
			copyResourcePlanTemplate(context, objectId, resourcePlanTemplate,sourceTemplateId);
		}
		if(ProgramCentralUtil.isNotNullString(addAsChild) && "true".equalsIgnoreCase(addAsChild)){
			String relatedProjectId = updateMap.get("RelatedProjectId");
			connectRelatedProjects(context, project, new String[]{relatedProjectId});
		}
	}

	public void connectBusinessGoalToProject(matrix.db.Context context, String objectId,String businessGoalId)throws Exception{
		DomainObject projectObj = DomainObject.newInstance(context,objectId);
		DomainObject businessGoalObj = DomainObject.newInstance(context,businessGoalId);
		try{
			DomainRelationship.connect(context,businessGoalObj,BusinessGoal.RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE,projectObj);
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}

	private static void copyResourcePlanTemplate(matrix.db.Context context, String objectId, String resourcePlanTemplate,String sourceTemplateId)throws Exception{
		StringList phasesSelectables = new StringList(); 
		DomainObject contextObject = DomainObject.newInstance(context,objectId);
		MapList phaseList = ResourcePlanTemplate.getPhasesForResourceRequestView(context,contextObject, phasesSelectables);
		if(phaseList.size() != 0){
			if(ProgramCentralUtil.isNotNullString(resourcePlanTemplate)){
				ResourcePlanTemplate resourcePlan = new ResourcePlanTemplate();
				resourcePlan.createResourcePlan(context, objectId, resourcePlanTemplate,sourceTemplateId);
			}
		}
	}

	/**
	 * Connects the source related projects to the target project.
	 * @param context   the eMatrix <code>Context</code> object.
	 * @param sourceProject the DomainObject for project to clone.
	 * @param targetProject the DomainObject for project cloned.
	 * @throws Exception if the operation fails.
	 */
	private static void connectRelatedProjects (Context context, DomainObject sourceProject, DomainObject targetProject) throws Exception {

		String projectSpaceRelatedProjectsRel = PropertyUtil.getSchemaProperty(context, "relationship_RelatedProjects");
		StringList selectable = new StringList();
		selectable.add("id");
		MapList relatedObjects = sourceProject.getRelatedObjects(context,
						projectSpaceRelatedProjectsRel,	//String relPattern
						"*",							//String objectPattern
						selectable,						//objectSelects
						null,							//relationshipSelects
						false,							//boolean to
						true,							//boolean from
						(short) 1,						//short recurseToLevel
						null,							//objectWhere
						null,							//relationshipWhere
						0);								//limit
		if (relatedObjects != null && relatedObjects.size() > 0) {
			String[] strRelatedObjects = new String[relatedObjects.size()];

			for (int i = 0; i < relatedObjects.size(); i++) {
				Map task = (Map) relatedObjects.get(i);
				strRelatedObjects[i] = (String) task.get("id");
			}
			DomainRelationship.connect(context,
							targetProject,					//DomainObject from
							projectSpaceRelatedProjectsRel,	//String relName
							true,						    //boolean from
							strRelatedObjects,				//String[] to ids
							false);
		}
	}

	private static void connectRelatedProjects (Context context, DomainObject sourceProject,String[] objectIds) throws Exception {
		String projectSpaceRelatedProjectsRel = PropertyUtil.getSchemaProperty(context, "relationship_RelatedProjects");
		if (objectIds != null && objectIds.length > 0) {
			DomainRelationship.connect(context,sourceProject, projectSpaceRelatedProjectsRel,false, objectIds,false);
		}
	}

	// Retrieve the information of the selected projects or project templates

	public Map getSelectedProjectInfo(matrix.db.Context context,String objectId,String clientTimeZone)throws Exception{
		String[] objectIds = new String[1];
		objectIds[0] = objectId;
		MapList mapList = getSelectedProjectInfo(context,objectIds,clientTimeZone);
		Map map = (Map)mapList.get(0);
		return map;	
	}

	public MapList getSelectedProjectInfo(matrix.db.Context context,String[] objectIds,String clientTimeZone) throws Exception{

		double iClientTimeZone = Double.parseDouble(clientTimeZone);
		Locale clientlocale  = context.getLocale();
		String language = context.getSession().getLanguage();
		String copyOf = EnoviaResourceBundle.getProperty(context,"ProgramCentral", "emxProgramCentral.Common.CopyOf", language);
		String temaplateDescription= EnoviaResourceBundle.getProperty(context,"ProgramCentral", "emxProgramCentral.Common.ProjectFromTemplate",
						language);
		String constraintTypeSelect = "attribute["+ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE+"].value";
		String scheduleFromSelect = "attribute["+ATTRIBUTE_PROJECT_SCHEDULE_FROM+"].value";
		String quesionRelSelect ="from["+RELATIONSHIP_PROJECT_QUESTION+"].id";
		MULTI_VALUE_LIST.add(SELECT_PROGRAM_NAME);
		MULTI_VALUE_LIST.add(SELECT_PROGRAM_ID);
		StringList objectSelect = new StringList(15);
		objectSelect.addElement(SELECT_ID);
		objectSelect.addElement(SELECT_NAME);
		objectSelect.addElement(SELECT_TYPE);
		objectSelect.addElement(SELECT_DESCRIPTION);
		objectSelect.addElement(SELECT_PROGRAM_NAME);
		objectSelect.addElement(SELECT_PROGRAM_ID);
		objectSelect.addElement(SELECT_BUSINESS_UNIT_ID);
		objectSelect.addElement(SELECT_BUSINESS_UNIT_NAME);
		objectSelect.addElement(SELECT_TASK_ESTIMATED_START_DATE);
		objectSelect.addElement(SELECT_POLICY);
		objectSelect.addElement(SELECT_PROJECT_VISIBILITY);
		objectSelect.addElement(SELECT_VAULT);
		objectSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY);
		objectSelect.addElement(SELECT_BUSINESS_GOAL_ID);
		objectSelect.addElement(SELECT_BUSINESS_GOAL_NAME);
		objectSelect.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
		objectSelect.addElement(constraintTypeSelect);		
		objectSelect.addElement(scheduleFromSelect);		
		objectSelect.addElement("from["+RELATIONSHIP_PROJECT_QUESTION+"].to.current");
		MapList mlDetails = DomainObject.getInfo(context, objectIds, objectSelect);
		Iterator itr = mlDetails.iterator();

		HashMap democopy  ;
		Map map ;

		MapList returnList = new MapList();
		while (itr.hasNext()) {
			map = (Map)itr.next();
			String objectId = (String)map.get(SELECT_ID);
			String strEstimatedStartDate = (String) map.get(SELECT_TASK_ESTIMATED_START_DATE);
			strEstimatedStartDate = eMatrixDateFormat.getFormattedDisplayDate(strEstimatedStartDate,iClientTimeZone,clientlocale);
			String kindOfProjectTemplate =(String)map.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
			String questionsIdName = (String) map.get("from["+RELATIONSHIP_PROJECT_QUESTION+"].to.current");
			String questionsInfo = "";
			if(ProgramCentralUtil.isNotNullString(questionsIdName))
			{
				StringList questionsInfoList = FrameworkUtil.split(questionsIdName, "\u0007");  
				questionsInfo = questionsInfoList.toString();						
			}
			String programName = "";
			String programId = "";

			StringList lstProgramName = (StringList)map.get(SELECT_PROGRAM_NAME);
			StringList lstPrpgramId = (StringList)map.get(SELECT_PROGRAM_ID);
			if(lstProgramName!=null && lstProgramName.size()>0){
				for(int i=0; i<lstProgramName.size();i++){
					if(i==0){
						programName=(String)lstProgramName.get(i);
						programId = (String)lstPrpgramId.get(i);
					}
					else{
						programName = programName + "|"+(String)lstProgramName.get(i);
						programId = programId + "|"+(String)lstPrpgramId.get(i);
					}
				}
			}
			String typeActual = (String)map.get(SELECT_TYPE);
			String typeActualDisplay =EnoviaResourceBundle.getAdminI18NString(context, "Type", typeActual,	language);
			String scheduledFrom = (String)map.get(scheduleFromSelect);
			String objectConstraintType =  (String)map.get(constraintTypeSelect);

			if(TYPE_PROJECT_TEMPLATE.equalsIgnoreCase(typeActual)){
				if("Project Start Date".equalsIgnoreCase(scheduledFrom))
				{
					objectConstraintType ="As Soon As Possible";
				}else
				{
					objectConstraintType = "As Late As Possible";
				}
			}
			democopy=new HashMap();
			democopy.put("projectId", objectId);
			democopy.put("Name", copyOf+" "+(String)map.get(SELECT_NAME));
			democopy.put("TypeActual", (String)map.get(SELECT_TYPE));
			democopy.put("TypeActualDisplay", typeActualDisplay);
			democopy.put("DefaultConstraintType", objectConstraintType);
			democopy.put("ScheduleFrom", scheduledFrom);

			democopy.put("KindOfProjectTemplate", kindOfProjectTemplate);
			democopy.put("QuestionsInfo", questionsInfo);
			if("true".equalsIgnoreCase(kindOfProjectTemplate)){
				democopy.put(SELECT_DESCRIPTION, temaplateDescription+":"+(String)map.get(SELECT_NAME));
			}
			else
			{
				democopy.put(SELECT_DESCRIPTION, (String)map.get(SELECT_DESCRIPTION));
				democopy.put("ProjectVisibility", (String)map.get(SELECT_PROJECT_VISIBILITY));
				democopy.put("BusinessGoalDisplay",((String)map.get(SELECT_BUSINESS_GOAL_NAME))!=null?(String)map.get(SELECT_BUSINESS_GOAL_NAME):"");
				democopy.put("BusinessGoal",((String)map.get(SELECT_BUSINESS_GOAL_NAME))!=null?(String)map.get(SELECT_BUSINESS_GOAL_NAME):"");
				democopy.put("BusinessGoalOID",((String)map.get(SELECT_BUSINESS_GOAL_ID))!=null?(String)map.get(SELECT_BUSINESS_GOAL_ID):"");
			}

			democopy.put("Program", programName);
			democopy.put("ProgramDisplay",programName);
			democopy.put("ProgramOID", programId);
			democopy.put("ProjectDate", strEstimatedStartDate);
			democopy.put("BusinessUnitOID",((String)map.get(SELECT_BUSINESS_UNIT_ID))!=null?(String)map.get(SELECT_BUSINESS_UNIT_ID):"");
			democopy.put("BusinessUnit",((String)map.get(SELECT_BUSINESS_UNIT_NAME))!=null?(String)map.get(SELECT_BUSINESS_UNIT_NAME):"");
			democopy.put("BusinessUnitDisplay", ((String)map.get(SELECT_BUSINESS_UNIT_NAME))!=null ? (String)map.get(SELECT_BUSINESS_UNIT_NAME) : "");
			democopy.put("Policy", (String)map.get(SELECT_POLICY));
			democopy.put("BaseCurrency", (String)map.get(ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY));
			returnList.add(democopy);
		}
		return returnList;

	}

	public String getFilePreviewViewContent(matrix.db.Context context,MapList objectList) throws Exception{
		StringBuilder returnString = new StringBuilder();

		int size = 0 ;
		if(objectList!=null){
			size = objectList.size();
		}
		if(size>0){
			for(int i = 0 ; i<size; i++){
				@SuppressWarnings("unchecked")Map<String,String> currentRow = (Map<String,String>)objectList.get(i);
				StringBuilder currentRowString =new StringBuilder();
				currentRow.keySet().forEach(key->{
					String value = currentRow.get(key);
					currentRowString.append(key);
					currentRowString.append("=");
					currentRowString.append(value);
					currentRowString.append(";");
				});
				currentRowString.deleteCharAt(currentRowString.lastIndexOf(";"));
				returnString.append(currentRowString.toString());
				if(i<size-1){
					returnString.append("\n");
				}
			}
		}
		return returnString.toString();
	}

	public void completeImportProcess(matrix.db.Context context,String objectId,MapList resultObjects) throws Exception{
		ProjectSpace project = (ProjectSpace) DomainObject.newInstance(context, TYPE_PROJECT_SPACE,"Program");
		project.setId(objectId);
		project.completeImportProcess(context, resultObjects);
	  
	}



	
	/**
	 * Creates the imported tasks under this project, then their dependencies and assignees,
	 * and rolls up the schedule when it is automatic.
	 * @param context
	 * @param mTaskDetails
	 * @throws Exception
	 */
	public void completeImportProcess(Context context, MapList mTaskDetails) throws Exception {
		long startTime = System.currentTimeMillis();
		long creationTime = 0L;
    	String sTaskName			= "";
    	String sTaskType			= "";
    	String taskWbs				= "";
    	String sAssignees 			= "";
    	
    	String sDependencies 		= "";
    	String sStartDate 			= "";
    	String sFinishDate 			= "";
    	String sDuration 			= "";
    	String sConstraintDate 		= "";
    	String sConstraintType		= "";
    	
        String sTaskObjectId		= "";
        try {
        StringList mustImportAttributeNameList = getAttributeNameList(context); // attributes set on each created task
        StringList allBasicAttributeNameList = getBasicAttributeColName(context);

        StringList projectSpaceTypesList = ProgramCentralUtil.getSubTypesList(context, DomainObject.TYPE_PROJECT_SPACE);
        MapList mFilterTaskList = new MapList();
        mTaskDetails.forEach(task ->{
        	// Only task rows become tasks. Rows of the project space type or its subtypes are
        	// skipped and do not count toward task numbers.
        	if(!projectSpaceTypesList.contains((String)((Map)task).get("type"))) {
        		mFilterTaskList.add(task);
        	}
        			
        });
        
        MapList dependencyMap = new MapList();       // dependencies to create once all tasks exist

        int taskCount = 1;
        HashMap<String, Task> levelWiseTaskMap = new HashMap<String, Task>();
        HashMap<String, String> levelWiseTaskPhysicalIdMap = new HashMap<String, String>();
        HashMap<Object, Object> objectMap = new HashMap<Object, Object>();
        HashMap<String, String> taskIdMap = new HashMap<String, String>();
        
        DomainObject objProjSpace = getAccessListObject(context, this);
        // Top-level tasks take their access-list object from this entry, and each new task passes
        // it on to its children.
        objectMap.put(this, objProjSpace);
        
        
        String sProjectSpacePhysicalId = ProgramCentralUtil.getPhysicalId(context, objProjSpace.getObjectId(context));
        String sContextUser = context.getUser();
        String sDefaultProject = PersonUtil.getDefaultProject(context, sContextUser);
        TimeZone tZone = TimeZone.getTimeZone((String)context.getSession().getTimezone());
        // The -1.0 makes the division floating point, so half-hour zones keep their fraction. The
        // sign is inverted: a zone at UTC+5:30 has a raw offset of 19800000 ms, which gives -5.5.
        double dbClientTimeZoneOffset = new Double(-1.0 * tZone.getRawOffset() / 3600000);
        int inputDateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
        //Date format
        DateFormat df = DateFormat.getDateTimeInstance(inputDateFormat, inputDateFormat, Locale.US);
        SimpleDateFormat simpleDateFormatObj = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
        Locale contextLocale     = context.getLocale();
        HashMap dateValueRequestMap = new HashMap();
        int fileContentsLength  =  1;
        // Create triggers are suppressed for the whole import. The finally block resets the flag
        // so that a failure cannot leave it set.
        PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "true");
        if(mFilterTaskList!=null){
        	Calendar calendar = Calendar.getInstance();
            fileContentsLength  = mFilterTaskList.size();
            StringList assignees = new StringList();
            Map<String,Object> mAttrNameVsValue = new HashMap<>();
            Map<String,String> mBasicAttNameVsValue = new HashMap<>();
            String startDateColValue = ""; String finishDateColValue = "";
    		String projectPhysicalId = ProgramCentralUtil.getPhysicalId(context, getObjectId());
    		// One sequence update session brackets all task creations. Each create receives it,
    		// and it is finished only after the last row.
    		ProjectSequence umlProSeq = new ProjectSequence(context, sProjectSpacePhysicalId);
    		umlProSeq.startUpdateSession(context);

            for (int loopCounter=0; loopCounter<fileContentsLength; loopCounter++){
                	 // These collections are reused across rows and must be emptied first, or a
                	 // row would inherit the previous row's attributes, dates or assignees.
                	 assignees.clear();
                	 mAttrNameVsValue.clear();
                	 mBasicAttNameVsValue.clear();
                	 startDateColValue = "";
                	 finishDateColValue = "";
                    Map curFileValueMap     = (Map)mFilterTaskList.get(loopCounter);
                    sTaskName = (String) curFileValueMap.get("name");
                    sTaskType = (String) curFileValueMap.get("type");
                    taskWbs = (String) curFileValueMap.get("Level");
                    sAssignees = (String) curFileValueMap.get("Assignees");
                    
                    sDependencies = (String) curFileValueMap.get("Dependencies");
                    sStartDate = (String) curFileValueMap.get(ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                    sFinishDate = (String) curFileValueMap.get(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                    sDuration = (String) curFileValueMap.get(ATTRIBUTE_TASK_ESTIMATED_DURATION);
                    // Every task row must carry a duration. Without one this throws, and the outer
                    // catch ends the import at this row.
                    sDuration = sDuration.toLowerCase();
                    sConstraintDate = (String) curFileValueMap.get(ATTRIBUTE_TASK_CONSTRAINT_DATE);
                    sConstraintType = (String) curFileValueMap.get(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_TYPE);
      
                    // Units are shortened, so "5 days" becomes "5 d" and "8 hours" becomes "8 h".
                    // This runs before the column copy below, so a column copied under this key
                    // gets the shortened value.
                    if(sDuration.contains("days")) {
                    	sDuration = ( sDuration.replace("days", "d") );
                    	curFileValueMap.put("Task Estimated Duration", sDuration);
                    	
                    } else if(sDuration.contains("hours"))  {
                    	sDuration = ( sDuration.replace("hours", "h") );
                    	curFileValueMap.put("Task Estimated Duration", sDuration);
                    }
                    mustImportAttributeNameList.forEach(eachCol -> {
                    	mAttrNameVsValue.put((String) eachCol, curFileValueMap.get(eachCol)!=null ? (String)curFileValueMap.get(eachCol) : "");
                    });
                    // Estimated start is pinned to 08:00:00 of its day, and below, finish is
                    // pinned to 17:00:00. These values replace any that the column copy put there.
                    if (sStartDate!=null) {
                    	Date startDate = df.parse(eMatrixDateFormat.getFormattedDisplayDateTime(context, sStartDate,true,inputDateFormat,dbClientTimeZoneOffset,Locale.US));
                    	calendar.setTime(startDate);
                    	calendar.set(Calendar.HOUR_OF_DAY, 8);
                    	calendar.set(Calendar.MINUTE, 00);
                    	calendar.set(Calendar.SECOND, 00);
                    	startDate = calendar.getTime();
                    	mAttrNameVsValue.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE,simpleDateFormatObj.format(startDate));
                    }

                    if (sFinishDate!=null) {
                    	Date finishDate = df.parse(eMatrixDateFormat.getFormattedDisplayDateTime(context, sFinishDate,true,inputDateFormat,dbClientTimeZoneOffset,Locale.US));
                    	calendar.clear();
                    	calendar.setTime(finishDate);
                    	calendar.set(Calendar.HOUR_OF_DAY, 17);
                    	calendar.set(Calendar.MINUTE, 00);
                    	calendar.set(Calendar.SECOND, 00);
                    	finishDate = calendar.getTime();
                    	mAttrNameVsValue.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, simpleDateFormatObj.format(finishDate));
                    }

                    // An empty constraint type leaves whatever the column copy put there.
                    if((sConstraintType != null && !sConstraintType.isEmpty())) {
                    	mAttrNameVsValue.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, sConstraintType);
                    }

                    if((sConstraintDate != null && !sConstraintDate.isEmpty())) {
                    	Date constraintDate = df.parse(eMatrixDateFormat.getFormattedDisplayDateTime(context, sConstraintDate,true,inputDateFormat,dbClientTimeZoneOffset,Locale.US));
                    	calendar.clear();
                    	calendar.setTime(constraintDate);
                    	// Start-type constraints take 08:00 and finish-type ones take 17:00. Any
                    	// other type keeps the parsed hour, with minutes and seconds still zeroed.
                    	if("Start No Later Than".equalsIgnoreCase(sConstraintType) || "Start No Earlier Than".equalsIgnoreCase(sConstraintType) || "Must Start On".equalsIgnoreCase(sConstraintType)) {
                    		calendar.set(Calendar.HOUR_OF_DAY, 8);
                    	} else if("Must Finish On".equalsIgnoreCase(sConstraintType) || "Finish No Later Than".equalsIgnoreCase(sConstraintType) || "Finish No Earlier Than".equalsIgnoreCase(sConstraintType)) {
                    		calendar.set(Calendar.HOUR_OF_DAY, 17);
                    	}
                    	calendar.set(Calendar.MINUTE, 00);
                    	calendar.set(Calendar.SECOND, 00);
                    	constraintDate = calendar.getTime();
                    	mAttrNameVsValue.put(ATTRIBUTE_TASK_CONSTRAINT_DATE, simpleDateFormatObj.format(constraintDate) );
                    }
                    allBasicAttributeNameList.forEach(eachCol -> {
                    	mBasicAttNameVsValue.put((String) eachCol, curFileValueMap.get(eachCol)!=null ? (String) curFileValueMap.get(eachCol) : "");
                    });
                    // Gates and milestones get the review policy
                    
                    	String sPolicy = ProgramCentralConstants.POLICY_PROJECT_TASK;
                    	
                    	if(ProgramCentralConstants.TYPE_GATE.equals(sTaskType) || ProgramCentralConstants.TYPE_MILESTONE.equals(sTaskType)) {
                    		sPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
                    	}
                    	String sDescription = mBasicAttNameVsValue.get("description");
                    	Task objNewTask = new Task();
                    	// A WBS of "1.2.3" has parent "1.2", and a WBS without a dot is a
                    	// top-level task under this project. A parent's row must come before its
                    	// children, because the parent is looked up among tasks already created.
                    	int lastChar = taskWbs.lastIndexOf(".");
                    	TaskHolder objParent = null;
                    	DomainObject objConnectedInterface = null;
                    	if(lastChar == -1) {     // this means it is under Project Space
                    		objParent = this;
	                    	objConnectedInterface = (DomainObject)objectMap.get(objParent);
	                    	
	                    	String sPhisicalId = projectPhysicalId;
	                    	objNewTask._CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = sPhisicalId;
                    	} else {
                    		String sParentWBS = taskWbs.substring(0, lastChar);
                    		objParent    = (TaskHolder)levelWiseTaskMap.get(sParentWBS);
                    		
                    		if(levelWiseTaskPhysicalIdMap.containsKey(sParentWBS)) {
                    			objNewTask._CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = levelWiseTaskPhysicalIdMap.get(sParentWBS);
                    		} else {
                    			String sPhisicalId = ProgramCentralUtil.getPhysicalId(context, levelWiseTaskMap.get(sParentWBS).getObjectId());                        			
                    			levelWiseTaskPhysicalIdMap.put(sParentWBS, sPhisicalId);
                    			objNewTask._CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = sPhisicalId;
                    		}
                    		
                    		objConnectedInterface = (DomainObject)objectMap.get(objParent);
                    	}
                    	objNewTask._CREATE_TASK_PARAM_LOGGED_IN_USER = sContextUser;
                        objNewTask.create(context,sTaskType,sTaskName,sPolicy,sDescription,objParent,objConnectedInterface,null,mAttrNameVsValue,null,sDefaultProject, umlProSeq);
                        // Each new task records the same access-list object as its parent, so
                        // every task in the tree resolves to the object taken from the project.
                        objectMap.put(objNewTask, objConnectedInterface);
                		sTaskObjectId   = objNewTask.getObjectId(context);	
                		levelWiseTaskMap.put(taskWbs, objNewTask);
                		// Keys are 1-based positions among task rows only, with project rows
                		// already filtered out, so the third task row is "3". The Dependencies
                		// column refers to tasks by these numbers.
                		taskIdMap.put(Integer.toString(taskCount), sTaskObjectId);
                        
                		// to create dependency
                		if(ProgramCentralUtil.isNotNullString(sDependencies)) {
                			// Dependencies are only collected here and are connected after the
                			// loop, because a row may refer to a task that a later row creates.
                			MapList tempMap = createDepedencyMap(context,sDependencies, sTaskObjectId);
                			tempMap.forEach(eachCol ->{
                    			dependencyMap.add(eachCol);
                    		});
                		}
                		
                        // incrementing task count
                        taskCount++;
                        // logic to add multiple assignees
                        if(ProgramCentralUtil.isNotNullString(sAssignees)) {
                        	// Assignees come as "|"-separated entries of the form prefix:name, so
                        	// "1:user1|2:user2" gives user1 and user2. An entry without ":"
                        	// throws. A repeated name is added once.
                        	StringList assigneeList = FrameworkUtil.split(sAssignees, "|");
                        	 for(int jIndex = 0; jIndex<assigneeList.size(); jIndex++) {
                              	String assName = (String)assigneeList.get(jIndex);
                              	assName = (String)FrameworkUtil.split(assName, ":").get(1);
                              	if(!assignees.contains(assName))
                              		assignees.addElement(assName);                      			
                              }
                              if(assignees!=null && !assignees.isEmpty()) {
                            	  for(int kIndex = 0; kIndex<assignees.size(); kIndex++) {
                            		  objNewTask.addAssignee(context, (String)assignees.get(kIndex), null);
                            	  }
                              }
                        }
                       
            }	
            umlProSeq.finishUpdateSession(context);
            DebugUtil.debug("Total time taken creation:::"+creationTime);
            // task created and now create dependencies;
            createTaskDependency(context, dependencyMap,taskIdMap);
            
            String objectId1 = getObjectId(context);
            Task rollUpTask = new Task();
            rollUpTask.setId(objectId1);
            long startRollup = System.currentTimeMillis();
            // The schedule mode comes from the project and falls back to the task-level lookup
            // when empty. Only an empty or "Auto" mode rolls up dates; any other mode leaves tasks
            // as created.
            objectId1 = getSchedule(context);
            if(objectId1 == null || objectId1.isEmpty() ) {
            	objectId1 = rollUpTask.getProjectSchedule(context);
            }
            // if schedule information found is Manual, do not rollup and save the tasks
            if(  (ProgramCentralUtil.isNullString(objectId1)) || ("Auto".equalsIgnoreCase(objectId1)))  {
            	rollUpTask.rollupAndSave(context);
                DebugUtil.debug("Total time taken by rollupAndSave():::"+(System.currentTimeMillis() - startRollup) );                	
            } 
        }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
        	PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "false");
        }
        
               
        DebugUtil.debug("Total time taken by completeImportProcess():::"+ (System.currentTimeMillis() - startTime) );
    }

    /**
     * Method to update basic attribute value
     * @param context
     * @param curFileValueMap
     * @param objSob
     * @throws Exception 
     */  

    private void updateBasicAttributeValue(Context context,
    												Map<String, String> curFileValueMap, DomainObject objSob) throws Exception 
    {
        try {	
        	Set<String> allKeys = curFileValueMap.keySet();
    		String attributeValue = "";
    		for(String key : allKeys ) {
    			attributeValue =  curFileValueMap.get(key);
    			// Only the description key, in any case, is written. Other keys are ignored.
    			if( key.equalsIgnoreCase("description")) {
    				objSob.setDescription(context, attributeValue);
    			}
    		}
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
    }
    
    
    /**
     * Method to get basic attribute name list from custom properties in Settings
     * @param context
     */ 
    private StringList getBasicAttributeColName(Context context) throws Exception {
        	// Collects the attribute names of columns whose BasicAttribute setting is YES, each
        	// once and in column order.
        	StringList allBasicAttributeNameList  = new StringList();

            StringList allHeaders     = FrameworkUtil.split(
                    EnoviaResourceBundle.getProperty(context,
                             "emxImportExportProjectSettings",
                             Locale.US, "emxProgramCentral.ProjectImport.ColumnName"), ",");
            Map<String, Map<String, String>> allHeaderSettings = new HashMap<String, Map<String, String>>();
            for(int i=0; i<allHeaders.size(); i++){
                String curHeader = (String) allHeaders.get(i); 
                allHeaderSettings.put(curHeader, getImportedFileHeaderSettings(context, curHeader));
            }    
            for(int i=0; i<allHeaders.size(); i++){   
                Map<String, String> curSettingMap = allHeaderSettings.get(allHeaders.get(i));
                String sBasicAttribute = curSettingMap.get("BasicAttribute");

                String sAttribName = curSettingMap.get("AttributeName");
                if(sBasicAttribute.equalsIgnoreCase("YES") && !allBasicAttributeNameList.contains(sAttribName)) {
                    allBasicAttributeNameList.addElement(sAttribName);
                }
            }
			 return allBasicAttributeNameList;
    }
    /**
     * Method to get attribute name list from custom properties in Settings
     * @param context
     */ 
    private StringList getAttributeNameList(Context context) throws Exception {
        	StringList mustImportAttributeNameList  = new StringList();
            StringList allHeaders     = FrameworkUtil.split(
                    EnoviaResourceBundle.getProperty(context,
                             "emxImportExportProjectSettings",
                             Locale.US, "emxProgramCentral.ProjectImport.ColumnName"), ",");
            Map<String, Map<String, String>> allHeaderSettings = new HashMap<String, Map<String, String>>();
            for(int i=0; i<allHeaders.size(); i++){
                String curHeader = (String) allHeaders.get(i); 
                allHeaderSettings.put(curHeader, getImportedFileHeaderSettings(context, curHeader));
            }
            StringList allNonNullColumns = getDefaultColName(context);
            // Name and Type are also kept out of the list, but they are added only when neither is
            // already present.
            if(!allNonNullColumns.contains("Name") && !allNonNullColumns.contains("Type")) {
            	allNonNullColumns.addElement("Name");
            	allNonNullColumns.addElement("Type");
            }
            for(int i=0; i<allHeaders.size(); i++){   
                String curCol = (String) allHeaders.get(i); 
                // Default columns and basic-attribute columns are skipped. The rest contribute
                // their attribute name, and duplicates are kept.
                if(!allNonNullColumns.contains(curCol)) {
                	Map<String, String> curSettingMap = allHeaderSettings.get(curCol);

                    String sAttribName = curSettingMap.get("AttributeName");
                    String sBasicAttribute = curSettingMap.get("BasicAttribute");
                	if(! ("YES".equalsIgnoreCase(sBasicAttribute) )) {
                		mustImportAttributeNameList.addElement(sAttribName);
                	}
                }
            }
            
			return mustImportAttributeNameList;
    }

    /**
     * Returns the columns that map to no attribute (AttributeName "NA" and BasicAttribute "NO").
     * @param context
     * @throws Exception 
     */  

    private StringList getDefaultColName(Context context) throws Exception {
        	// Unlike the other lists, this one holds column names, not attribute names.
        	StringList mustImportAttributeNameList  = new StringList();

            StringList allHeaders     = FrameworkUtil.split(
                    EnoviaResourceBundle.getProperty(context,
                             "emxImportExportProjectSettings",
                             Locale.US, "emxProgramCentral.ProjectImport.ColumnName"), ",");
            Map<String, Map<String, String>> allHeaderSettings = new HashMap<String, Map<String, String>>();
            for(int i=0; i<allHeaders.size(); i++){
                String curHeader = (String) allHeaders.get(i); 
                allHeaderSettings.put(curHeader, getImportedFileHeaderSettings(context, curHeader));
            }
            for(int i=0; i<allHeaders.size(); i++){   
            	String curCol = (String) allHeaders.get(i); 
                Map<String, String> curSettingMap = allHeaderSettings.get(curCol);

                String sAttribName = curSettingMap.get("AttributeName");
                String sBasicAttribute = curSettingMap.get("BasicAttribute");

                if(sAttribName.equalsIgnoreCase("NA") && sBasicAttribute.equalsIgnoreCase("NO") && !mustImportAttributeNameList.contains(curCol)) {
                	mustImportAttributeNameList.addElement(curCol);
                }
            }
			return mustImportAttributeNameList;
    }
    // builds one entry (Task, TargetTaskId, dependencyType, lag) per comma-separated dependency
    private MapList createDepedencyMap( Context context,String sDependencies, String sTaskObjectId) throws Exception{
    	
    	StringList dependencyList = FrameworkUtil.split(sDependencies, ",");
    	MapList outputMapList = new MapList();
    	dependencyList.forEach(eachDependency -> {
    		StringList dependencyDetails = FrameworkUtil.split((String) eachDependency, ":");
    		String taskCount = (String)dependencyDetails.get(0);
    		String depType = "";
    		if(dependencyDetails.size() > 1) {
    			depType = (String)dependencyDetails.get(1);
    		} else {
    			// A dependency given only as a task number defaults to finish-to-start with zero
    			// lag.
    			depType = "FS+0.0 d";
    		}
    		// now from depType extract dependency type and lag;
    		String operator = "+";
    		// The lag's sign picks the split character. "3:SS+2.0 d" gives type SS and lag "+2.0
    		// d", and "4:FF-1.0 d" gives FF and "-1.0 d". With no sign, "2:SF" is split on "-",
    		// which gives SF and lag "-0.0 d".
    		if(depType.indexOf("+") != -1) {
    			operator = "+";
    		} else {
    			operator = "-";
    		}
    		StringList temp = FrameworkUtil.split(depType, operator);
    		String dependencyConstraint = (String)temp.get(0);
    		String lag = "";
    		
    		if(temp != null && temp.size() > 1) {
    			lag = (String)temp.get(1);
    		} else {
    			lag = "0.0 d";
    		}
    		HashMap tempMap = new HashMap();
    		tempMap.put("Task", sTaskObjectId);
    		// The target is the row number, which is resolved to an object id only when the
    		// connection is made.
    		tempMap.put("TargetTaskId", taskCount);
    		tempMap.put("dependencyType", dependencyConstraint);
    		tempMap.put("lag", operator+lag);
    		outputMapList.add(tempMap);
    	});
    	
		return outputMapList;
	}
    
    /**
     * Method will be used to create dependency between task, 
     * @param context
     * @param MapList dependency entries built by createDepedencyMap
     * @param taskdList task number to task object id
     * @throws Exception
     */
    private void createTaskDependency(Context context, MapList MapList, Map taskdList) throws Exception{    
        long startTime = System.currentTimeMillis();

    	MapList.forEach(eachMap ->{
        	Map<String,String> map = (Map)eachMap;
            String sParentId = map.get("Task");
            String sChildId = map.get("TargetTaskId");
            String dependencyConstraint = map.get("dependencyType");
            String lag = map.get("lag");
            // Numbers with no created task resolve to null and are skipped, as are entries without
            // a type.
            sChildId = (String)taskdList.get(sChildId);
            if(ProgramCentralUtil.isNotNullString(sChildId) && ProgramCentralUtil.isNotNullString(dependencyConstraint)){
                String cmd = "connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7";
                try {
					// The dependency runs from the row's own task to the referenced task, with all
					// values passed as positional parameters. A failed connect is printed, and the
					// remaining dependencies are still attempted.
					new MQLCommand().executeCommand(context,false,false,cmd,
					        new String[]{sParentId,RELATIONSHIP_DEPENDENCY,sChildId,
					        ATTRIBUTE_DEPENDENCY_TYPE,dependencyConstraint ,DependencyRelationship.ATTRIBUTE_LAG_TIME, lag});
				} catch (MatrixException e) {
					e.printStackTrace();
				}
            }
        });
        
        long endTime = System.currentTimeMillis();
        
        DebugUtil.debug("Total time taken by createTaskDependency():____"+(endTime - startTime));
    }


    public boolean isCorrectValue(Context context, String CellValue) throws Exception{
        boolean error_flag = true;
        // Only a non-empty value starting with "Error:" counts as incorrect. Null and empty values
        // pass.
        if(ProgramCentralUtil.isNotNullString(CellValue) && CellValue.startsWith("Error:")) {
        	error_flag = false;
        }
        return error_flag;
    }

    public boolean hasCorrectValue(Context context, Map curFileValueMap)
    throws Exception {
        return isFileCorrect;
    }

    
    private String getValidHeaderValue(Context context, String serverFileExt)
    throws MatrixException
    {
        if (ProgramCentralUtil.isNotNullString(serverFileExt) )
        {
            // Removing the extra spaces
            serverFileExt=serverFileExt.replaceAll("\\s+", "");
            
        }

        return  serverFileExt ;
    }

    public Map getImportedFileHeaderSettings(Context context, String header) throws MatrixException {
         return getImportedFileHeaderSettings(context, header, context.getSession().getLanguage());
    }

    public Map getImportedFileHeaderSettings(Context context, String header, String language) throws MatrixException {
        // A null or empty header yields an empty map. Display and group headers are resolved in
        // the given language, and all other settings are read for Locale.US.
        Map returnMap = new HashMap();
        if (ProgramCentralUtil.isNotNullString(header)){
                header = getValidHeaderValue(context, header);
                
                //The header name used to refer .properties
                String headerKey = EnoviaResourceBundle.getProperty(context,
                    "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".Header");
                //The value from .properties, this is the header name in default locale
                String propertyValue = EnoviaResourceBundle.getProperty(context, "ProgramCentral", headerKey, Locale.US);                
                //find the propery value base on the client language 
                String displayHeader = EnoviaResourceBundle.getProperty(context, "ProgramCentral", headerKey, language);
                //The attribute name for header.
                String attributeName = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".AttributeName");
                //The column data type.
                String columnType = EnoviaResourceBundle.getProperty(context,
                    "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".ColumnType");
                //The value from .properties, this is the method that validates the column
                String validateMethod = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".validationMethod");
                //The value from .properties, this is the class which contain the validate method.
                String validateProgram = EnoviaResourceBundle.getProperty(context,
                    "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".validationProgram");
                //The value from .properties, this is the function in header could use.
                String function = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".function");
                //The value from .properties, this is the program in header could use.
                String program = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".program");             
                //The value from .properties, this is the group of header.
                String groupKey = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".GroupHeader");
                String groupHeader = EnoviaResourceBundle.getProperty(context, "ProgramCentral", groupKey, language);
                
                String sBasicAttribute = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".BasicAttribute");
                returnMap.put("displayHeader", displayHeader);
                returnMap.put("Header", propertyValue);
                returnMap.put("AttributeName", attributeName);
                returnMap.put("ColumnType", columnType);
                returnMap.put("validationMethod", validateMethod);
                returnMap.put("validationProgram", validateProgram);
                returnMap.put("program", program);
                returnMap.put("function", function);
                returnMap.put("GroupHeader", groupHeader);
                returnMap.put("BasicAttribute", sBasicAttribute);
            }
        return returnMap;    
    }



    private StringList getFileContent(Context context, InputStream sourceFileStream) throws Exception{
        StringList fileContent = new StringList();
        BufferedReader sourceFileReader = new BufferedReader(new InputStreamReader(sourceFileStream));

        String currentLine = "";
        // Lines are decoded with the platform default charset. Empty lines are dropped, but lines
        // holding only spaces are kept.
        while ( (currentLine = sourceFileReader.readLine()) != null){
            if(!currentLine.isEmpty()) {
            	fileContent.addElement(currentLine);
            }
        }
        return fileContent;
    }
    private Map getFileMap(Context context, StringList listContent, String delimiter) throws Exception{
        Map resultMap = new HashMap();
        StringList allCol = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context,
                "emxImportExportProjectSettings",Locale.US,
                "emxProgramCentral.ProjectImport.ColumnName"), ",");
        
        // The first line is dropped from the caller's list unless it contains the first configured
        // column or the project space type. The list must hold at least one line here.
        String remTitle = (String)listContent.get(0);
        if (!(remTitle.contains((String) allCol.get(0)) || remTitle.contains(DomainObject.TYPE_PROJECT_SPACE))) {
                listContent.remove(0);
		}
        String checkFirstRow = "";
        String checkSecondRow = "";
        String checkThirdRow= "";
        // With fewer than two lines left, all three results stay empty strings. ThirdRow is set
        // only when a third line exists.
        if (listContent!= null && listContent.size()>=2){
            for (int i=0; i<listContent.size(); i++){
                StringList curFileLine = FrameworkUtil.split((String)listContent.get(i), delimiter);
                // Row 0 is "Project" when it names the project space type and "header" when every
                // cell is a configured column name. It is "TaskManagement" when it starts with
                // anything else. It stays empty when it starts with a known column but holds an
                // unknown one.
                if(i == 0) {
                	String sValue = (String)curFileLine.get(0);
                	if(curFileLine.contains(DomainObject.TYPE_PROJECT_SPACE)) {
                		checkFirstRow = "Project";
                	} else if(allCol.contains(sValue)) {
                		if(allCol.containsAll(curFileLine)) {
                    		checkFirstRow = "header";
                    	} 
                	} else if ("WBS".equalsIgnoreCase(sValue)) {
                		// A leading "WBS" cell is replaced by the first configured column before
                		// the header check.
                		curFileLine.remove(0);
                		curFileLine.add(0, (String)allCol.get(0));
                		if(allCol.containsAll(curFileLine)) {
                    		checkFirstRow = "header";
                    	} 
                	} else {
                		checkFirstRow = "TaskManagement";
                	}
                } else if(i == 1) {
                	if(curFileLine.contains(DomainObject.TYPE_PROJECT_SPACE)) {
                		checkSecondRow = "Project";
                	} else {
                		checkSecondRow = "TaskManagement";
                	}
                } else {
                	checkThirdRow = "TaskManagement";
                	break;
                }
            }
        }
        
        resultMap.put("FirstRow",checkFirstRow);
        resultMap.put("SecondRow",checkSecondRow);
        resultMap.put("ThirdRow",checkThirdRow);
        return resultMap;
    }

    
    /**
       Method to validate the header of flat file content and return map consisting of header information, first rows and project presence.
    */
    private Map validateFileContent(Context context, StringList contentList, String delimiter) throws Exception {
    	boolean hasHeader=false,isProjectPresent=false;
    	Map validationMap = new HashMap();
    	Map fileContentMap = getFileMap(context, contentList, delimiter);
        String cell1 = (String) fileContentMap.get("FirstRow");
        String cell2 = (String) fileContentMap.get("SecondRow");
        String headerRow = (String) fileContentMap.get("ThirdRow");
        // The file has a header only when the first cell reads "header", in any case.
        if(cell1.equalsIgnoreCase("header")){
        	hasHeader = true;
        }
        if("Project".equalsIgnoreCase(cell1) || "Project".equalsIgnoreCase(cell2))	{
        	isProjectPresent = true;
        }
        if(hasHeader){
        	StringList fields = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, "emxImportExportProjectSettings", Locale.US,"emxProgramCentral.ProjectImport.ColumnName"), ",");
        	StringList headerArray = FrameworkUtil.split((String)contentList.get(0), delimiter);
        	String level = (String)headerArray.get(0);
            // When the first header name is a configured column, every header name must be
            // configured, in any order. A leading "WBS" is first replaced by the first configured
            // name. Any other first name leaves headerConfig unset, and the header is rejected.
            if(fields.contains(level)){
            	if(fields.containsAll(headerArray)){
                	validationMap.put("headerConfig","ok");
            }
            }
            else if("WBS".equalsIgnoreCase(level)){
            	headerArray.remove(0);
            	headerArray.add(0,(String)fields.get(0));
            	if(fields.containsAll(headerArray)){
                	validationMap.put("headerConfig","ok");
            }
            }
        }
        // The key case matters: callers read "FirstRow" but "secondRow".
        validationMap.put("header",hasHeader);
        validationMap.put("FirstRow",cell1);
        validationMap.put("secondRow",cell2);
        validationMap.put("isProjectPresent",isProjectPresent);
        
        return validationMap;
    	
    }
  
    public MapList getImportedFileDetails(Context context, InputStream fileContent, String delimiter, Map<String, String> paramMap) throws Exception{
    	MapList contentMapList = new MapList();
    	StringList contentList = new StringList();
    	Map validFileMap = new HashMap();
		String timeZone = paramMap.get("timeZone");

    	if(fileContent!=null){
    		contentList = getFileContent(context,fileContent);
        	validFileMap = validateFileContent(context,contentList,delimiter);
    	}
		  
		String cell1 = (String) validFileMap.get("FirstRow");
		String cell2 = (String) validFileMap.get("secondRow");
		boolean hasHeader = (Boolean) validFileMap.get("header");
		boolean isValidHeader = false,isProjectPresence = (Boolean) validFileMap.get("isProjectPresent");
        
		
		if(hasHeader){
			String headerConfig = (String)validFileMap.get("headerConfig");
		    if(ProgramCentralUtil.isNotNullString(headerConfig) && headerConfig.equalsIgnoreCase("ok"))
			  isValidHeader = true;
		}
		
		// A bad header returns a single map holding only "error", and no rows are parsed.
		if(isValidHeader == false && hasHeader == true){
			Map errorMap = new HashMap();
	    	errorMap.put("error",EnoviaResourceBundle.getProperty(context,"ProgramCentral","emxProgramCentral.Common.ImportedFileError",context.getSession().getLanguage()));
	    	contentMapList.add(errorMap);
		}
		else{

			// Cell i of each row is bound to configured column i. This follows the property's
			// order, not the file's header.
			StringList fields =  FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, "emxImportExportProjectSettings", Locale.US,"emxProgramCentral.ProjectImport.ColumnName"), ",");
			Map columnDetailsMap = new HashMap();
			int colLen = fields.size();
			for (int i = 0; i < colLen; i++) {
				String colName = (String) fields.get(i);
				columnDetailsMap.put(colName ,getImportedFileHeaderSettings(context,colName));
			}
			int index = 0;
			if (hasHeader)	
			{
				//header row,Ignore it & continue with other rows
				index = 1;
			}
			java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(delimiter));
			if(delimiter.equalsIgnoreCase(",")){			
				// A comma counts as a separator only when an even number of double quotes follows
				// it up to the end of the line, so commas inside quoted fields stay in one cell.
				// For example, 1.1,"Design, draft",FS splits into three cells.
				pattern = java.util.regex.Pattern.compile(",(?=([^\"]*\"[^\"]*\")*(?![^\"]*\"))");
			}
			
			System.currentTimeMillis();
			if (contentList != null && !contentList.isEmpty()) {
				Map taskNameMap = new HashMap();
				Map dependenciesMap = new HashMap();
				int len = contentList.size();
				for (int i = index; i < len; i++) {
					String col = (String) contentList.get(i);
					String[] rowStringData = pattern.split(col);
					String taskName = "";
					// When the file carries a project row, row numbers shift down by one, so list
					// index 3 becomes row "2". Dependency parents are compared with this string.
					String rowNum = String.valueOf(isProjectPresence ? i-1 : i);
					Map rowMap = new HashMap();
					//Parse the row
					for (int colCount = 0; colCount < colLen; colCount++) {
						//Get details of field based on column name
						String colName = (String) fields.get(colCount);
						String colValue = "";
						// Rows shorter than the column list get "" for the missing trailing cells.
						if(colCount < rowStringData.length){
							colValue = rowStringData[colCount];
						}
						Map details = (Map) columnDetailsMap.get(colName);
						String attribute = (String) details.get("AttributeName");
						String colType = (String)details.get("ColumnType");
						
						if(!colValue.isEmpty()){
							// Quotes are removed only after the split, because the split regex
							// needs them.
							colValue = FrameworkUtil.findAndReplace(colValue, "\"", "");
						}
						
						// The Level cell becomes this row's key in taskNameMap. A row is stored
						// only after all of its cells are processed, so validateType can find only
						// parents that appear on earlier lines.
						if("Level".equalsIgnoreCase(colName)){
							taskName = colValue;
						}
						if(colValue!=null){
							colValue = getValidFileContentValue(context,colName,colValue,details,timeZone,rowStringData,taskNameMap,rowNum,dependenciesMap);
							// A cell is keyed by its attribute name, or by its column name when
							// the attribute is empty or "NA".
							if(ProgramCentralUtil.isNotNullString(attribute) && !attribute.equalsIgnoreCase("NA")){
						    	//Put the attribute value against col name on rowMap.
							   	rowMap.put(attribute, colValue);
							}else{
							   	rowMap.put(colName, colValue);
							}
						}else{
							if(ProgramCentralUtil.isNullString(attribute) || attribute.equalsIgnoreCase("NA")){
								//Put the attribute value against col name on rowMap.
								 rowMap.put(colName, colValue);
							 	}
						}
					}
					if(rowMap != null){
						contentMapList.add(rowMap);
						taskNameMap.put(taskName, rowMap);
					}
				}
				// Dependencies live only for this import call.
				dependenciesMap.clear();
			}
		}	
		return contentMapList;
	}
    
    private String getValidFileContentValue(Context ctx,String colName,String colValue,Map details ,String timeZone,String[] rowStringData,Map taskNameMap,String rowNum,Map<String, Set<String>> dependenciesMap)throws Exception{
    	if(colValue!=null){
			String attribute = (String) details.get("AttributeName");
			String colType = (String)details.get("ColumnType");
			//Validation functionality
			String postProcessMethod = (String) details.get("validationMethod");
			String postProcessProg = (String) details.get("validationProgram");
			// Validation is skipped when either the method or the program is "NA", and the raw
			// value is kept.
			if(!("NA".equalsIgnoreCase(postProcessMethod) || "NA".equalsIgnoreCase(postProcessProg))){
				Map postProcessResult = null;
				if("validateDependency".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateDependency(ctx, colValue, rowNum, dependenciesMap);
				}
				else if("validateDate".equalsIgnoreCase(postProcessMethod) || "validateConstraintDate".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateDate(ctx,colValue,String.valueOf(timeZone),ctx.getSession().getLanguage(),postProcessMethod);
				}
				else if("validateTaskDuration".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateTaskDuration(ctx, colValue);
				}
				else if("validateName".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateName(ctx, colValue);
				}
				else if("validateType".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateType(ctx, colValue, rowStringData, taskNameMap);
				}
				else if("validateTaskWBS".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateTaskWBS(ctx,colValue);
				}
				else{
					// The custom JPO is called only for non-empty values. An empty value leaves
					// the result null, which blanks the cell below.
					if(!colValue.isEmpty()){
    				Map inputMap = new HashMap();
					inputMap.put("timeZone", String.valueOf(timeZone));
					inputMap.put("rowInfo", rowStringData);
					inputMap.put("parentDetails", taskNameMap);
					if(colType.equalsIgnoreCase("Date")){
						inputMap.put("Date",colValue);
    				}else{
						inputMap.put(colName,colValue);
    				}
					String[] methodArgs = JPO.packArgs(inputMap);
					postProcessResult = (Map) JPO.invoke(ctx, postProcessProg, new String[0], postProcessMethod, methodArgs, Map.class);
					}
					}
				if(postProcessResult == null ){
				  colValue = "";	
				}else{
					String isValid = (String) postProcessResult.get("Valid");
					// Date cells take the reformatted date only when they are valid. Person cells
					// always take the returned AssigneeList.
					if(colType.equalsIgnoreCase("Date") && isValid.equalsIgnoreCase("true")){
						colValue = (String)postProcessResult.get("Date");				
					}
					if(colType.equalsIgnoreCase("Person")){
						colValue = (String)postProcessResult.get("AssigneeList");				
				}
				// An invalid cell keeps its position but holds "Error:" followed by the message,
				// and it clears the object-wide isFileCorrect flag.
				if(!isValid.equalsIgnoreCase("true")){
					//invalid value, replace it with the error message.
					colValue = "Error:"+(String)postProcessResult.get("Error");
					isFileCorrect=false;
				}
				}
			}			
		}else{
		  colValue = "";	
    	}
    	return colValue;
    }  
    
       
    private Map<String,String> validateTaskWBS(Context ctx, String colValue) throws Exception{
    	
    	Map map = new HashMap();
    	String err = "";
    	String isValid = "true";
    	// Every value is recorded, including empty and invalid ones.
    	WBSLevelList.add(colValue);
    	if(ProgramCentralUtil.isNotNullString(colValue)){    		
    		for(int i=0; i<colValue.length();i++){
    			char ch = colValue.charAt(i);
    			// Only digits and dots are allowed, so 1.2.3 passes and 1a fails. The dot
    			// positions are not checked.
    			if((ch<'0' || ch>'9') && ch != '.' ){
    				err =EnoviaResourceBundle.getProperty(ctx, "ProgramCentral", "emxProgramCentral.ProjectImport.InvalidImportFileFormat",ctx.getSession().getLanguage());
    				isValid = "false";
    			}
    		}    		
    	}else{
    		err = EnoviaResourceBundle.getProperty(ctx, "ProgramCentral", "emxProgramCentral.ProjectImport.FieldShouldNotBeEmpty",ctx.getSession().getLanguage());
    		isValid = "false";
    	}    	
		map.put("Error", err);
		map.put("Valid", isValid);
    	return map;
    }
    /**
     * Validates dependencies.
     * 
     */
    private Map<String,String> validateDependency(Context ctx, String colValue, String rowNum, Map<String, Set<String>> dependenciesMap) throws Exception{
		
    	Map map = new HashMap();
    	String err = "";
    	String isValid = "true";
    	
		StringList supportedDependencyTypes = new StringList(4);
		supportedDependencyTypes.add("FS");
		supportedDependencyTypes.add("SF");
		supportedDependencyTypes.add("FF");
		supportedDependencyTypes.add("SS");
		
		StringList supportedLagTypes = new StringList();
		supportedLagTypes.add("d");// d-duration
		supportedLagTypes.add("h");// h-hour
		
		StringBuffer circularDependency = new StringBuffer();
			
// Dependency format: <WBS1>:<type><+/-><quantity><unit>,<WBS2>:<type><+/-><quantity><unit>
// for example: 1.1:FS , this is default case
// 1.1:FS+3d this is for 3 days lag or case of lead use -3d
// 1.1:FS+3h this is for 3 hours lag or case of lead use -3h
// for multiple: 1:FS+4d,2:SS+3h
		
		if (colValue != null)
		{
			//parse the value
			StringList predObjList = FrameworkUtil.split(colValue, ",");
			int len = predObjList.size();
			boolean hasError = false;
			// The first bad entry stops the loop, and entries after it are not checked.
			for (int index = 0; index < len; index++) {
				String depend = (String) predObjList.get(index);
				//Parse the depend value with the format.
				String parent = "";
				String type = "";
				String sign = "";
				String qty = "";
				String unit = "";
				String dependencyType = "";
				boolean isDefaultType = false;

				hasError = ProgramCentralUtil.isNullString(depend);
				if (hasError == false) {
					// An entry without a colon is taken as the parent alone, with the default FS
					// type and, below, zero lag.
					if (depend.indexOf(":") == -1) {
						// added as it is
						isDefaultType = true;
						parent = depend;
						dependencyType = "FS";
					}
					if(isDefaultType == false){
						StringList value = FrameworkUtil.split(depend, ":");
						parent = (String) value.get(0);
						dependencyType = (String) value.get(1);
					}
					
					// The parent must parse as a whole integer row number; a dotted value such as
					// 1.1 fails here and ends parsing.
					try{
						Integer.parseInt(parent);
					}catch (NumberFormatException e) {
						hasError = true;
						break;
					}
					// If both signs appear, "+" is chosen. The lag after the sign needs a space
					// between quantity and unit, so FS+3 d passes and FS+3d is rejected below.
					if (dependencyType.indexOf ("+") != -1 || dependencyType.indexOf ("-") != -1) {
						sign = dependencyType.indexOf("+") != -1 ? "+" : "-";
						StringList typeLagList = FrameworkUtil.split(dependencyType, sign);
						type = ((String) typeLagList.get(0)).trim();
						String lagQtyAndUnit = ((String) typeLagList.get(1)).trim();
						if (lagQtyAndUnit.indexOf(" ") == -1) {
							// Mandatory to have 1 space between quantity and unit
							hasError = true;
							break;
						}
						StringList lagList = FrameworkUtil.split(lagQtyAndUnit, " ");
						qty = (String) lagList.get(0);
						unit = (String) lagList.get(1);
					} else {
						type = dependencyType;
						sign = "+";
						qty = "0.0";
						unit = "d";
					}
					if (type == null || "".equals(type) || "null".equals(type)) {
						// Type is empty or null but it is mandatory
						hasError = true;
						break;
					}
					else {
						boolean isTypeSupported = false;
						for (Iterator iter = supportedDependencyTypes.iterator(); iter.hasNext();) {
							String supportedType = (String) iter.next();
							if (type.equals(supportedType)) {
								isTypeSupported = true;
								break;
							}
						}
						if (!isTypeSupported) {
							hasError = true;
							break;
						}
						else {
							if ("+".equals(sign) || "-".equals(sign)) {
								try {
									com.calnera.apps.common.Task.parseToDouble(qty);
								} catch (NumberFormatException e) {
									hasError = true;
									break;
								}
								if (!supportedLagTypes.contains(unit)) {
									hasError = true;
									break;
								}
							}
							boolean cycleCheck = false;
							// Treats a parent of "0", a row pointing at itself, or a path back to
							// this row as circular. Such entries are collected for the message and
							// are never added to dependenciesMap.
							if("0".equalsIgnoreCase(parent) || rowNum.equalsIgnoreCase(parent) || validateCircularDependency(ctx, rowNum, parent, dependenciesMap)){
								cycleCheck = true;
							}
							if(cycleCheck){
								if (circularDependency.length() != 0) {
									// Add "," except 1st entry.
									circularDependency.append(",");
								}
								circularDependency.append(parent).append(":").append(type).append(sign).append(qty).append(" ").append(unit);
							}else{
								Set dependsOnSet = dependenciesMap.get(rowNum);
								if(dependsOnSet == null){
									dependsOnSet = new HashSet();
									dependenciesMap.put(rowNum, dependsOnSet);
								}
								dependsOnSet.add(parent);
							}
						}
					}
				} else {
					break;
				}
			}
			if (hasError){
				err = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.ProjectImport.UnsupportedDependencyType",ctx.getSession().getLanguage()) + ".";
				isValid = "false";
			}
			else {
				// A non-empty cycle list makes the cell invalid only when no format error
				// occurred, because format errors take precedence.
				if (circularDependency.length() > 1) {
					err = "\"" + circularDependency+"\" "+EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.Common.CircularDependancy",ctx.getSession().getLanguage());
					isValid = "false";
				}
			}
		}

    	
		map.put("Error", err);
		map.put("Valid", isValid);
    	return map;
    }
   
    /**
     * Follows the recorded dependencies outward from parent and returns true if rowNum can be
     * reached. For example, if row 2 already depends on 3, then row 3 depending on 2 is a cycle.
     * There is no visited set, yet the recursion ends, because an edge is recorded only after this
     * check finds no cycle, so the stored graph never holds a loop.
     */
    private boolean validateCircularDependency(Context context,String rowNum,String parent, Map<String, Set<String>> dependenciesMap) throws Exception{
    	
    	boolean isValid = false;
    	Set dependsOnSet = dependenciesMap.get(parent);
    	
    	if(rowNum.equalsIgnoreCase(parent) || (dependsOnSet != null && dependsOnSet.contains(rowNum))){
    		isValid = true;    		
    	}    	
    	if(!isValid && dependsOnSet!= null){
    		for (Iterator iter = dependsOnSet.iterator(); iter.hasNext();) {
				String element = (String) iter.next();				
				isValid = validateCircularDependency(context, rowNum, element, dependenciesMap);
				if(isValid){
					break;
				}
			}
    		
    	}
    	return isValid;
    }
    
    private Map<String,String> validateDate(Context ctx, String colValue,String timezone,String lang,String postProcessMethod)throws Exception{
    	
    	Map map = new HashMap();
    	String err = "";
    	String isValid = "true";
    	
    	   
		// A timezone that is not numeric throws NumberFormatException here, before any date checks
		// run.
		Double dCSTimeZone = new Double(timezone);
		if (ProgramCentralUtil.isNotNullString(colValue)) {
			String errLocale = ImportUtil.dateValidator(
					"mm/dd/yy", colValue,lang,ctx);
			// An empty result from the validator means the date does not match mm/dd/yy.
			if (ProgramCentralUtil.isNullString(errLocale)) {

				isValid = "false";
				err = colValue + " "
						+ EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.Import.InvalidDate",lang) + ".";
			} else {
				// convert to display format using the time zone offset
				try {
					colValue = colValue.trim();
					colValue = eMatrixDateFormat.getFormattedDisplayDate(
							colValue,
							dCSTimeZone, Locale.US);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if ("validateDate".equalsIgnoreCase(postProcessMethod)){
			err = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.ProjectImport.FieldShouldNotBeEmpty",lang) +".";
			isValid = "false";
		}
		
		map.put("Error", err);
		map.put("Valid", isValid);
		map.put("Date", colValue);
    	return map;
    }
    
    private Map<String,String> validateTaskDuration(Context ctx, String colValue)throws Exception{
    	
    	Map map = new HashMap();
    	StringBuffer anyString = new StringBuffer();
    	anyString.append("*[]<>@$%?|,");
    	String err = "";
    	String isValid = "true";
    	
    	if(ProgramCentralUtil.isNullString(colValue)){
    		isValid = "false";
    		err = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.ProjectImport.FieldShouldNotBeEmpty",ctx.getSession().getLanguage());
    	}else{
    		// Only the listed characters are rejected; no numeric parse is done. For example, 5,5
    		// fails.
    		for(int i=0;i<anyString.length();i++){
    			if(colValue.indexOf(anyString.charAt(i)) >= 0){
    				String attrName = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.Common.EstimatedDuration",ctx.getSession().getLanguage())+" ";
    				err = attrName + EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.Import.MustBeARealNumber",ctx.getSession().getLanguage());
    				isValid = "false";
    			}
    		}
    	}
		map.put("Error", err);
		map.put("Valid", isValid);
    	return map;
    }
    
    private Map<String,String> validateType(Context ctx, String colValue, String[] rowInfo,Map parentNameMap)throws Exception{
    	
    	 Map map = new HashMap();
    	 String err = "";
    	 String isValid = "true";
			
		 String parentName = null;
		 StringList notSupportedTypeList = null	;
		 
		if(rowInfo != null && rowInfo.length >0 ){
			parentName = rowInfo[0];    
		}
		// The parent key is the level up to its last dot, so 1.2.3 looks up row 1.2. A top-level
		// value such as 3 has no dot and skips the parent check.
		int index = parentName.lastIndexOf(".");    	
		if(parentName != null && index != -1){
			//get cached Gate and Milestone types, which are not supported as parent
			 notSupportedTypeList = (StringList) CacheUtil.getCacheObject(ctx, "NotSupportedTypeListAsParent");
			 if (notSupportedTypeList == null || notSupportedTypeList.isEmpty()) {
				String mqlQuery = "print type $1 select derivative dump $2";
				// Derivatives of Gate and Milestone, plus the two types themselves, are cached
				// under one key and rebuilt while the cache is empty.
				notSupportedTypeList = FrameworkUtil.split(MqlUtil.mqlCommand(ctx,mqlQuery, new String[] { "Gate", "|" }),"|");
				notSupportedTypeList.addAll(FrameworkUtil.split(MqlUtil.mqlCommand(ctx,mqlQuery, new String[] { "Milestone", "|" }),"|"));
				notSupportedTypeList.add("Gate");
				notSupportedTypeList.add("Milestone");
				CacheUtil.setCacheObject(ctx, "NotSupportedTypeListAsParent",notSupportedTypeList);
			 }
			 //if the parent type is not supported, mark the parent type as error
			 Map parentMap = (Map)parentNameMap.get(parentName.substring(0,index));
			 if(parentMap != null && parentMap.containsKey("type")){
				String parentType = (String)parentMap.get("type");
				if(notSupportedTypeList.contains(parentType)){
					isFileCorrect = false;
					Locale locale = new Locale(ctx.getSession().getLanguage());
					String[] messageKeys = new String[2];
					messageKeys[0] = parentType;
					err = MessageUtil.getMessage(ctx, null, "emxProgramCentral.ProjectImport.InvalidSummaryType",messageKeys, null, locale, "emxProgramCentralStringResource");
					parentMap.put("type", "Error:"+err);
				}
			}
		}
		
		//get cached type list defined in matrix
		StringList typeList = (StringList) CacheUtil.getCacheObject(ctx, "typeList");
		if (typeList == null || typeList.isEmpty()) {
			// Accepted task types are the Task Management subtypes plus Project Space, cached
			// under "typeList".
			typeList = ProgramCentralUtil.getSubTypesList(ctx,DomainObject.TYPE_TASK_MANAGEMENT);
			typeList.addElement(DomainObject.TYPE_PROJECT_SPACE);
			CacheUtil.setCacheObject(ctx, "typeList",typeList);
		}
        	
		if(ProgramCentralUtil.isNullString(colValue) || !typeList.contains(colValue)){
			err = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.ProjectImport.TaskTypeNotSupported",ctx.getSession().getLanguage()) + ".";
			isValid = "false";		
		}else{ 		
			// Project Space is accepted only on a row whose first cell is exactly "0".
			if(DomainObject.TYPE_PROJECT_SPACE.equalsIgnoreCase(colValue) &&  !"0".equals(parentName)){
				err = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.ProjectImport.SubProjectNotSupported",ctx.getSession().getLanguage()) + ".";
				isValid = "false";		
			}
		}
    	
		map.put("Error", err);
		map.put("Valid", isValid);
    	return map;
    }
    
    private Map<String,String> validateName(Context ctx, String colValue) throws Exception{
    	
    	Map map = new HashMap();
    	String err ="";
    	String badchars = EnoviaResourceBundle.getProperty(ctx,"emxFramework.Javascript.NameBadChars");
    	// Spaces are removed before the checks, so a name of only blanks counts as empty, and the
    	// 128-character limit counts non-space characters. The caller keeps the original value.
    	if(colValue.contains(" ")){
    		colValue= colValue.replace(" ", "");
    	}
    	String isValid = "true";
    	if(ProgramCentralUtil.isNullString(colValue)){
    		isValid = "false";
    		err = EnoviaResourceBundle.getProperty(ctx, "ProgramCentral", "emxProgramCentral.ProjectImport.FieldShouldNotBeEmpty",ctx.getSession().getLanguage());
    		
    	}
    	if(colValue.length()>128){    		
            isValid="false"; 
            err=  EnoviaResourceBundle.getProperty(ctx, "ProgramCentral", "emxProgramCentral.ProjectImport.FieldExceedsMaxLength",ctx.getSession().getLanguage());    		  
    	}
    	int badcharslength = badchars.length();	
	    // Each bad character overwrites the message, so only the last one found is reported.
	    for(int i = 0; i < badcharslength; i++){
		    char checkChar = badchars.charAt(i);
		    if(colValue.indexOf(checkChar) >= 0){	
		    	String err1 = EnoviaResourceBundle.getProperty(ctx, "ProgramCentral","emxProgramCentral.ProjectImport.InvalidCharacterInTaskName",ctx.getSession().getLanguage());
			    err = err1 + " " + "'" + checkChar + "'" + ".";
			    isValid = "false";
		    }
	    }
	    
		map.put("Error", err);
		map.put("Valid", isValid);
    	return map;
    }
    
    /**
     * Returns an empty map; no shadow gate is created.
     */
    public Map createAndConnectShadowGate(Context ctx,String taskId,String[] programNames) throws Exception{
    	Map map = new HashMap();
    	return map;
    }
    
    public MapList getProjectCalendars(Context context) throws MatrixException
	{        
		MapList resultList = new MapList ();

		StringList defaultSelects = new StringList ();
		defaultSelects.add ("id");
		defaultSelects.add ("name");
	
		StringList relSelects = new StringList ();
		relSelects.add ("id[connection]");

		// Reads work calendars one level out on the from side, with their id and name and the
		// connection id.
		resultList = getRelatedObjects (
				context                                    ,//context
				ProgramCentralConstants.RELATIONSHIP_CALENDAR        ,//relationship pattern
				ProgramCentralConstants.TYPE_WORK_CALENDAR           ,//object pattern
				defaultSelects                             ,//object selects
				relSelects                                 ,//relationship selects
				false                                      ,//to direction
				true                                       ,//from direction
				(short) 1                                  ,//recursion level
				""                                         ,//object where clause
				""                                         ,//relationship where clause
				0);//limit

		return resultList;		
	}
	public MapList getDefaultCalendar(Context context) throws MatrixException
	{
		//RELATIONSHIP_DEFAULT_CALENDAR
		MapList resultList =  new MapList ();
		
		StringList defaultSelects = new StringList ("id");
		
		StringList relSelects = new StringList ("id[connection]");
		
		// Returns only the default calendar's id and connection id, from the from side one level
		// deep.
		resultList = getRelatedObjects (
				context                                    ,//context
				ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR          ,//relationship pattern
				ProgramCentralConstants.TYPE_WORK_CALENDAR             ,//object pattern
				defaultSelects                             ,//object selects
				relSelects                                 ,//relationship selects
				false                                      ,//to direction
				true                                       ,//from direction
				(short) 1                                  ,//recursion level
				""                                         ,//object where clause
				""                                         ,//relationship where clause
				0);//limit
		
		return resultList;
}

/**
 * Project space object; calendar links, baselines, membership, related-object queries and schedule
 * data are read or changed through this instance.
 */

    /**
     * This routine is used to add related Calendars to the Project
     *
     * @param context            the eMatrix <code>Context</code> object
     * @param calendarIdsVector  the list of Calendar Object Ids; an id suffixed with "|DefaultCalendar"
     *                           is connected as the default calendar
     * @throws MatrixException if operation fails
     */

    public void addCalendars(Context context, StringList calendarIdsVector) throws MatrixException {
        DomainObject calendarObj = DomainObject.newInstance(context);
        Iterator calendarItr = calendarIdsVector.iterator();
        String setDefaultCalendar = "";
        while (calendarItr.hasNext()) {
            String relationShip = ProgramCentralConstants.RELATIONSHIP_CALENDAR;
            String calendarId = (String) calendarItr.next();
            // The suffix is stripped before use, so "X|DefaultCalendar" connects object X. Ids
            // without the suffix get the ordinary calendar relationship.
            if (calendarId.contains("|DefaultCalendar")) {
                calendarId = calendarId.substring(0, calendarId.indexOf("|DefaultCalendar"));
                MapList relatedCalendarMapList = new MapList();
                relatedCalendarMapList = getDefaultCalendar(context);
                if (!relatedCalendarMapList.isEmpty()) {
                    boolean toBeSetAsDefault = false;
                    for (Iterator alreadyRelatedCalendarIterator = relatedCalendarMapList
                            .iterator(); alreadyRelatedCalendarIterator.hasNext(); ) {

                        Map objectMap = (Map) alreadyRelatedCalendarIterator.next();
                        String alreadyRelatedCalendarId = (String) objectMap.get(SELECT_ID);
                        String alreadyRelatedRelId = (String) objectMap
                                .get(SELECT_RELATIONSHIP_ID);

                        // Every existing default other than this calendar is demoted to a plain
                        // calendar link.
                        if (!calendarId.equals(alreadyRelatedCalendarId)) {
                            toBeSetAsDefault = true;
                            DomainRelationship.setType(context, alreadyRelatedRelId , ProgramCentralConstants.RELATIONSHIP_CALENDAR);
                        }
                    }
                    // False only when every existing default is this same calendar. It is then
                    // already the default, so no second connection is made.
                    if (!toBeSetAsDefault) {
                        continue;
                    } else {
                        relationShip = ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR;
                    }
                } else {
                    // No default exists yet, so this calendar becomes the default and nothing is
                    // demoted.
                    relationShip = ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR;
                }
            }
            // One DomainObject is reused for all connections; setId retargets it each time.
            calendarObj.setId(calendarId);
            // connect the calendar to this project
            DomainRelationship.connect(context, this, relationShip, calendarObj);
        }
    }

    /**
     * Used to remove related calendars.
     *
     * @param context             the eMatrix <code>Context</code> object
     * @param calendarIdsToRemove the list of calendar id's to be removed.
     * @throws MatrixException if operation fails
     */
    public void removeCalendars(Context context, StringList calendarIdsToRemove) throws MatrixException {
        MapList relatedCalendarMapList = new MapList();
        relatedCalendarMapList = getProjectCalendars(context);
        String alreadyRelatedCalendarId = "";
        int relatedCalendarCount = 0;
        String alreadyRelatedRelId;
        String[] arrRelIds = new String[calendarIdsToRemove.size()];
        for (Iterator alreadyRelatedCalendarIterator = relatedCalendarMapList
                .iterator(); alreadyRelatedCalendarIterator.hasNext(); ) {
            Map objectMap = (Map) alreadyRelatedCalendarIterator.next();
            alreadyRelatedCalendarId = (String) objectMap.get(SELECT_ID);
            alreadyRelatedRelId = (String) objectMap.get(SELECT_RELATIONSHIP_ID);
            // Only calendars actually connected to this project are disconnected. Requested ids
            // that are not connected are ignored.
            if (calendarIdsToRemove.contains(alreadyRelatedCalendarId)) {
                arrRelIds[relatedCalendarCount] = alreadyRelatedRelId;
                relatedCalendarCount += 1;
            }
        }
        // delete the relationships based on relationship id.
        DomainRelationship.disconnect(context, arrRelIds);
    }

    /**
     * To Get the Project Baselines.
     *
     * @param context                the eMatrix <code>Context</code> object
     * @param objectSelects          Bus Select on Baseline Object
     * @param relationshipSelectable Rel Select on Relationship objects
     * @return MapList of Baseline Objects
     * @throws MatrixException if operation fails
     */
    public MapList getProjectBaselines(Context context, StringList objectSelects, StringList relationshipSelectable)
            throws MatrixException {
        ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
        String baselineRelName   = ProgramCentralConstants.RELATIONSHIP_PROJECT_BASELINE;
        String baselineType      = ProgramCentralConstants.TYPE_PROJECT_BASELINE;
        // Boolean to get the objects
        boolean getTo = false;
        boolean getFrom = true;
        MapList baselineObjectsList = new MapList();
        try {
            // Only baselines one level below this project, in the from direction, are returned.
            // Any failure is rethrown as MatrixException.
            baselineObjectsList = getRelatedObjects(context, baselineRelName, // relationship pattern
                    baselineType, // object pattern
                    objectSelects, // object selects
                    relationshipSelectable, // relationship selects
                    getTo, // to direction
                    getFrom, // from direction
                    (short) 1, // recursion level
                    null, // object where clause
                    null, (short) 0, false, // Check hidden
                    true, // preventDuplicates
                    (short) 0, // pageSize
                    null, // includeType
                    null, // includeRelationship
                    null, // includeMap
                    null);// RelationshipPattern
        } catch (Exception e) {
            throw new MatrixException(e);
        }
        return baselineObjectsList;
    }

    /**
     * To check if the Ctx User is Project member
     *
     * @param context the eMatrix <code>Context</code> object
     * @return true, if Ctx user is project member
     * @throws Exception
     */
    public boolean isCtxUserProjectMember(Context context) throws Exception {
        String sCtxPersonId = PersonUtil.getPersonObjectID(context);
        MapList mlMembers = getMembers(context, new StringList(SELECT_ID), null, null, null, true, true);
        Iterator memItr = mlMembers.iterator();
        while (memItr.hasNext()) {
            Map member = (Map) memItr.next();
            String memberId = (String) member.get(SELECT_ID);
            // Membership is matched on the person object id of the context user, not on the user
            // name.
            if (sCtxPersonId.equals(memberId))
                return true;
        }
        return false;
    }

    /**
     * This routine is used to get objects related directly to the Project
     * Space object. All objects In Child project space should be excluded.
     *
     * @param context                the eMatrix <code>Context</code> object
     * @param relationshipPattern    relationship pattern to traverse along
     * @param objectPattern          object pattern how far to traverse
     * @param objectSelects          e.g StringList can be constructed like
     *                               StringList.addElement(DomainObject.SELECT_TYPE);
     *                               StringList.addElement(DomainObject.SELECT_NAME);
     *                               StringList.addElement(DomainObject.SELECT_ID);
     * @param relationshipSelects    e.g StringList can be constructed like
     *                               StringList.addElement(DomainRelationship.SELECT_FROM_OBJECT);
     *                               StringList.addElement(DomainRelationship.SELECT_TO_OBJECT);
     * @param getTo                  boolean value for get To relationship
     * @param getFrom                boolean value for get from relationship
     * @param recurseToLevel         relationship traversal depth. Should be less than 1 for
     *                               'ALL'.
     * @param objectWhereClause      object where clause
     * @param relationshipWhereClause relationship where clause
     * @return Object of <code>MapList</code> class
     * @throws FrameworkException is operation Failed to return objects
     */
    public MapList getProjectRelatedObjects(Context context, String relationshipPattern, String objectPattern,
                                            StringList objectSelects, StringList relationshipSelects, boolean getTo, boolean getFrom,
                                            short recurseToLevel, String objectWhereClause, String relationshipWhereClause) throws FrameworkException {
        MapList relObjects = new MapList();
        StringList removeProjectSpcObjects = new StringList();
        StringList allSubProjects = new StringList();

        try {
            // Null or empty patterns fall back to the subtask relationship and the
            // project-management type.
            if (ProgramCentralUtil.isNullString(relationshipPattern)) {
                relationshipPattern = RELATIONSHIP_SUBTASK;
            }
            if (ProgramCentralUtil.isNullString(objectPattern)) {
                objectPattern = TYPE_PROJECT_MANAGEMENT;
            }

            // The first query fetches only the id and the project-space flag, and runs under the
            // pushed context. Its only job is to find which related objects are sub projects.
            ProgramCentralUtil.pushUserContext(context);
            StringList objectSelectable = new StringList(2);
            objectSelectable.addElement(DomainConstants.SELECT_ID);
            objectSelectable.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            relObjects = getRelatedObjects(context, relationshipPattern, objectPattern, objectSelectable, null,
                    getTo, getFrom, recurseToLevel, objectWhereClause, relationshipWhereClause, 0);
            int subProjectCount = relObjects.size();
            for (int projSpcItr = 0; projSpcItr < subProjectCount; projSpcItr++) {
                Map subProjectSpaceMap = (Map) relObjects.get((projSpcItr));
                // The flag comes back as a string and is compared with "true" without regard to
                // case.
                String isSubProject = (String) subProjectSpaceMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                if ("true".equalsIgnoreCase(isSubProject)) {
                    allSubProjects
                            .addElement((String) subProjectSpaceMap.get(DomainConstants.SELECT_ID));
                }
            }
        } finally {
            // Popped even when the first query throws; that exception then reaches the caller.
            ProgramCentralUtil.popUserContext(context);
        }

        // sub projects the user cannot open are excluded from the result
        for (int childCount = 0; childCount < allSubProjects.size(); childCount++) {
            String objectId = (String) allSubProjects.get(childCount);
            try {
                // The pushed context was popped above, so this open is tried as the caller. A
                // FrameworkException means the caller cannot open the sub project. The opened
                // object itself is discarded.
                DomainObject.newInstance(context, objectId);
            } catch (FrameworkException frameworkEx) {
                removeProjectSpcObjects.addElement(objectId);
            }
        }

        try {
            ProgramCentralUtil.pushUserContext(context);
            StringBuilder strBldrwhereClause = new StringBuilder();
            for (int childCount = 0; childCount < removeProjectSpcObjects.size(); childCount++) {
                String objectId = (String) removeProjectSpcObjects.get(childCount);
                if (childCount == 0) {
                    strBldrwhereClause.append("id != ").append(objectId);
                } else {
                    strBldrwhereClause.append(" && id != ").append(objectId);
                }
            }

            // Example: excluded ids A and B give "id != A && id != B". With a caller clause X, the
            // final clause is "X && id != A && id != B". With nothing excluded, the caller's
            // clause is used as is.
            if (strBldrwhereClause.length() > 0) {
                if (objectWhereClause != null && !objectWhereClause.isEmpty()) {
                    objectWhereClause = objectWhereClause + " && " + strBldrwhereClause.toString();
                } else {
                    objectWhereClause = strBldrwhereClause.toString();
                }
            }
            // This second query uses the caller's selects and the narrowed clause. Its result, not
            // the first query's, is what callers normally receive.
            relObjects = getRelatedObjects(context, relationshipPattern, objectPattern, objectSelects,
                    relationshipSelects, getTo, getFrom, recurseToLevel, objectWhereClause,
                    relationshipWhereClause, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ProgramCentralUtil.popUserContext(context);
        }
        return relObjects;
    }

    /**
     * get Project Schedule.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return String value of attribute
     * @throws FrameworkException if operation failed to fetch it.
     */
    public String getSchedule(Context context) throws FrameworkException {
        return getInfo(context, ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
    }

    /**
     * To get the Critical tasks.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return MapList of critical objects.
     * @throws MatrixException if operation fails
     */
    public MapList getCriticalTasks(Context context) throws MatrixException {
        StringList busSelects = new StringList(3);
        busSelects.add(DomainConstants.SELECT_ID);
        busSelects.add(com.calnera.apps.common.Task.SELECT_CRITICAL_TASK);
        busSelects.add(DomainConstants.SELECT_NAME);
        // Project-space objects pass this filter whatever their critical flag, so sub projects
        // appear among the results. Recursion level 0 walks the whole subtask tree.
        String criticalTaskCondition = com.calnera.apps.common.Task.SELECT_CRITICAL_TASK + " == TRUE || " + "type.kindOf["
                                               + DomainConstants.TYPE_PROJECT_SPACE + "]==TRUE";
        return ((getRelatedObjects(context, ProgramCentralConstants.RELATIONSHIP_SUBTASK, "*", busSelects, null, false, true,
                (short) 0, criticalTaskCondition, null, (short) 0, false, true, (short) 0, null, null, null, null)));
    }

    /**
     * Utility method to return state of the object on which Access Add Governed Items action should be performed.
     * @param context the eMatrix <code>Context</code> object
     * @return returns true if Add Governed Items action should be shown or else returns false.
     * @throws MatrixException if operation fails
     */
    public boolean hasAccessToAddGovernedItemsAction(Context context) throws MatrixException {
        try {
            String curState = getInfo(context, "current");
            // Only these four states allow the action; any other state returns false. A failure
            // reading the state is rethrown as MatrixException.
            if (ProgramCentralConstants.STATE_PROJECT_TASK_CREATE.equals(curState)
                    || ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN.equals(curState)
                    || ProgramCentralConstants.STATE_PROJECT_TASK_ACTIVE.equals(curState) || ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW.equals(curState))
                return true;
            else
                return false;

        } catch (Exception ex) {
            throw new MatrixException(ex);
        }
    }

    /**
     * Returns the project-float attribute of the given object as a string map. A null or empty id,
     * an empty value, or any failure gives an empty map, never null.
     */
    public static Map getProjectFloatFromPAL(Context context, String focusedObjectId)  {
        Map projectFloatAttrMap=new HashMap();
        if(UIUtil.isNotNullAndNotEmpty(focusedObjectId)) {
        try {
            // The dump form prints the bare attribute value without the selectable name.
            String value = MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 dump", true,
                    new String[]{focusedObjectId, ProgramCentralConstants.SELECT_ATTRIBUTE_PROJECTFLOAT});
            // Parsing example: "{a=1, b=2}" gives keys "a" and "b" with values "1" and "2". Keys
            // are trimmed but values are not, and any text after a second "=" in an entry is
            // dropped. A duplicate key or an entry without "=" throws, which the catch below
            // absorbs, leaving the map empty.
            if (ProgramCentralUtil.isNotNullString(value)) {
                // the attribute holds a "{key=value,...}" map, possibly gzip-compressed and Base64-encoded
                projectFloatAttrMap=Arrays.stream(unzip(value).replace("{","").replace("}","").split(",")).
                        map(entry -> entry.split("=")).
                        collect(Collectors.toMap(entry -> entry[0].trim(),entry -> entry[1]));
               
            }

        }catch(Exception e){
            e.printStackTrace();
            }
        }
        return projectFloatAttrMap;
    }
	/**
	 * Base64-decodes the input and gunzips it when the decoded bytes start with the gzip header.
	 * Otherwise the input string itself is returned. The input must be valid Base64, since
	 * decoding throws IllegalArgumentException otherwise.
	 */
	private static String unzip(String input) {
        byte[] compressed = Base64.getDecoder().decode(input);
        if(isCompressed(compressed)) {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
             GZIPInputStream gis = new GZIPInputStream(bais);
             InputStreamReader isr = new InputStreamReader(gis, StandardCharsets.UTF_8);
             BufferedReader reader = new BufferedReader(isr)) {
            StringBuilder out = new StringBuilder();
            String line = null;
            // readLine drops line terminators, so multi-line content is joined with no separator.
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }

            return out.toString();

        } catch (IOException e) {
            // I/O failures surface unchecked; the only caller catches them and returns an empty
            // map.
            throw new RuntimeException("Failed to unzip content", e);
        }
        }
        else return input;
    }
    /**
     * GZIP_MAGIC holds the two-byte gzip header as a little-endian value. Its low byte must come
     * first and its high byte second. Needs at least two bytes, else
     * ArrayIndexOutOfBoundsException.
     */
    private static boolean isCompressed( byte[] compressed ) {
        return (compressed[0] == (byte) (GZIPInputStream.GZIP_MAGIC)) && (compressed[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8));
    }
}
