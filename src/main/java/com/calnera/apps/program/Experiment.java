/*
 * Creates experiment and baseline copies of a master project, keeps their WBS in sync with other
 * trees, and serves the issue and route approval screens around them. Creation reads the master
 * with getMasterProjectInfo, makes the copy with the private create, and clones the WBS in
 * cloneSchedule from the master's ProjectSequence, where each physical id carries a seqId and a
 * level; dependencies and states are set after that. Syncing runs from synceWBSObjects through
 * getObjectData, doSyncOperation, createNewObject and identifyParent, then syncDependency,
 * reSequenceStructure and updateTaskEstimatedInformation. Issue methods return one table cell per
 * object. State is shared through the static _palCacheMap and the static
 * DomainObject.MULTI_VALUE_LIST.
 */
package com.calnera.apps.program;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import java.util.Iterator;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObjectWithSelectList;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.DependencyRelationship;
import java.util.Set;
import matrix.util.MatrixException;
import com.calnera.apps.common.Issue;
import com.calnera.apps.common.Route;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.XSSUtil;
import java.util.Hashtable;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import com.calnera.apps.common.InboxTask;
import com.calnera.apps.common.MemberRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import matrix.db.Access;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.Pattern;
import matrix.util.SelectList;
import com.calnera.apps.domain.util.MessageUtil;
import java.util.Locale;
import matrix.db.BusinessObject;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.stream.Collectors;

/**
 * The <code>Experiment</code> class represents an Experiment ProjectSpace
 * type business object.
 *
 */
@SuppressWarnings("rawtypes")
public class Experiment extends ProjectSpace {
    /**
     * Symbolic name rather than a resolved type name. The private create passes it to
     * FrameworkUtil.autoName together with the symbolic policy name. The generated name is then
     * rewritten for experiments or baselines by replacing every "P" in it.
     */
    private static final String TYPE_EXPERIMENT = "type_Experiment";
    private static final String POLICY_PROJECTSPACE = "policy_ProjectSpace";

    private static final String LEVEL = "0";
    private static final String NEW_TASK_ID = "newTaskId";
    /**
     * Selects the id of the object on the from side of the Experiment relationship. The
     * two-argument create hands that same relationship to connectWithMasterProject together with
     * the master project id.
     */
    public static final String SELECT_PARENT_TASK_ID = "to[" + ProgramCentralConstants.RELATIONSHIP_EXPERIMENT + "].from.id";
    /**
     * Predecessor ids as seen from a task, meaning the objects on the from side of incoming
     * Dependency connections.
     */
    private static final String SELECT_PREDECESSOR_ID = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";
    /**
     * Name of the object on the from side of an incoming Subtask connection. isUsedAsSubTask
     * treats any non-empty result as proof that the object already sits below another object.
     */
    public static final String IS_PROJECT_USED_AS_SUBPROJECT = "to[" + RELATIONSHIP_SUBTASK
            + "].from.name";
    /**
     * Ids on the to side of outgoing Experiment connections, which is the opposite direction of
     * SELECT_PARENT_TASK_ID.
     */
    public static final String SELECT_EXPERIMENT_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_EXPERIMENT + "].to.id";
    /**
     * Reads the unit in which the estimated duration was entered. The clone code appends this unit
     * to the numeric value, so a value of "5.0" with unit "d" is written back as "5.0 d".
     */
    private static final String SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION
            + "].inputunit";
    /**
     * Resolved once, when the class loads, through the context-free getSchemaProperty overload. It
     * names the relationship that updateAttributeAndConnectWithProject draws from the company to
     * the issue.
     */
    private static final String RELATIONSHIP_REPORTING_ORGANIGATION = PropertyUtil
            .getSchemaProperty("relationship_ReportingOrganization");
    /**
     * The estimated start and end selectables below are read from issues. addExperiment passes the
     * start date on to updateIssueAttribute as the resolution date.
     */
    private static final String ATTRIBUTE_ESTIMATED_START_DATE = PropertyUtil.getSchemaProperty("attribute_EstimatedStartDate");
    private static final String SELECT_ESTIMATED_START_DATE = "attribute[" + ATTRIBUTE_ESTIMATED_START_DATE + "]";
    private static final String ATTRIBUTE_ESTIMATED_END_DATE = PropertyUtil.getSchemaProperty("attribute_EstimatedEndDate");
    private static final String SELECT_ESTIMATED_END_DATE = "attribute[" + ATTRIBUTE_ESTIMATED_END_DATE + "]";
    private static final String ATTRIBUTE_COMMENTS = PropertyUtil.getSchemaProperty( "attribute_Comments");
   
    private static final String ATTRIBUTE_ROUTE_STATUS = PropertyUtil.getSchemaProperty("attribute_RouteStatus");
    /**
     * Ids of the Route Node connections leaving a route. createTaskForRoute sets the parallel node
     * procession rule on each of them.
     */
    private static final String SELECT_ROUTE_NODE_ID = "from[" + RELATIONSHIP_ROUTE_NODE + "].id";
    /**
     * Starting from an issue, this follows Object Route to the connected routes and returns their
     * ids. Several methods register it as multi-valued, so it comes back as a StringList.
     */
    public static final String SELECT_ISSUE_ROUTE_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.id";
    private static final String SELECT_ISSUE_ROUTE_NAME = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.name";
    /**
     * Starting from an issue, this walks to each route and back across Object Route to every
     * object attached to that route. The issue itself is among them, which is why callers look for
     * more than one entry before they expect an experiment.
     */
    private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.id";
    private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.type";
    private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_NAME = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.name";
    public static final String SELECT_EXPERIMENT_ROUTE_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.id";
    /**
     * Ids of the Object Route connections between a route and its attached objects. This list is
     * parallel to the experiment id and experiment type lists, so addExperiment can disconnect the
     * experiment found at index j.
     */
    private static final String SELECT_ROUTE_EXPERIMENT_REL_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_OBJECT_ROUTE + "].id";
    public static final String SELECT_ISSUE_ROUTE_STATUS = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.attribute[" + ATTRIBUTE_ROUTE_STATUS + "].value";
    /**
     * Walks issue, route, inbox task and assigned person. The result is index-aligned with
     * SELECT_ISSUE_ROUTE_TASK_ID and with SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS when all three
     * are read in one getInfo call.
     */
    public static final String SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_ROUTE_TASK + "].from.from["+ RELATIONSHIP_PROJECT_TASK + "].to.id";
    private static final String ATTRIBUTE_APPROVAL_STATUS = PropertyUtil.getSchemaProperty("attribute_ApprovalStatus");
    private static final String SELECT_ISSUE_ROUTE_TASK_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_ROUTE_TASK + "].from.id";
    private static final String SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_ROUTE_TASK + "].from.attribute[" + ATTRIBUTE_APPROVAL_STATUS + "]";
    /**
     * The selectables from here to SELECT_ROUTE_EXP_REL_ID are read on a route object itself
     * rather than on an issue. getApproveRejectRouteTask uses them after it has found the route.
     */
    private static final String SELECT_ROUTE_STATUS = "attribute[" + ATTRIBUTE_ROUTE_STATUS + "].value";
    private static final String SELECT_ROUTE_EXP_ID = "to[" + RELATIONSHIP_OBJECT_ROUTE
            + "].from.id";
    private static final String SELECT_ROUTE_EXP_TYPE = "to[" + RELATIONSHIP_OBJECT_ROUTE
            + "].from.type";
    private static final String SELECT_ROUTE_EXP_REL_ID = "to[" + RELATIONSHIP_OBJECT_ROUTE
            + "].id";
    /**
     * Route revisions reached from an issue. createAndConnectWithRoute gives its route a value
     * starting with "EXP-", and addExperiment, getApprovalStatus and completeIssue recognise the
     * experiment route by that prefix.
     */
    private static final String SELECT_ROUTE_REVISION = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.revision";
    private static final String SELECT_ISSUE_ASSIGNEE_NAME = "to[" + ProgramCentralConstants.RELATIONSHIP_ASSIGNED_ISSUE
            + "].from.name";  
    public static final String SELECT_PARENT_REL_ID = "to[" + RELATIONSHIP_SUBTASK + "].id";
    /**
     * Uses the literal names Subtask and Sequence Order instead of the schema-property constants.
     */
    public static final String SELECT_DEPENDENT_TASK_SEQ_ID = "to[Subtask].attribute[Sequence Order]";
    public static final String ATTRIBUTE_SCHEDULE_FROM = PropertyUtil.getSchemaProperty("attribute_ScheduleFrom");
	public static final String SELECT_SCHEDULE_FORM = "attribute[" + ATTRIBUTE_SCHEDULE_FROM + "].value";
	/**
	 * Starting from a task, this reaches its project access list and then the project that list
	 * points to.
	 */
	public static final String SELECT_PROJECT_ID = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";
    /**
     * Static cache shared by every Experiment instance and thread. It maps a task or project
     * object to the object that createAndConnectTask connects through the project access key
     * relationship. Entries are added in createAndConnectTask and removed at the end of
     * cloneSchedule.
     */
    protected static Map<DomainObject, DomainObject> _palCacheMap = new HashMap<DomainObject, DomainObject>();

    /**
     * Calendar selectables. SELECT_CALENDAR_ID and SELECT_CALENDAR_REL_ID read the Calendar
     * relationship of a task and are parallel when a single calendar is connected.
     */
    private static final String SELECT_DEFAULT_CALENDAR_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.id";
    private static final String SELECT_CALENDAR_ID         = "from[" + ProgramCentralConstants.RELATIONSHIP_CALENDAR + "].to.id";
    private static final String SELECT_CALENDAR_REL_ID         = "from[" + ProgramCentralConstants.RELATIONSHIP_CALENDAR + "].id";
    
    /**
	 *  Constant value designating synchronization direction
	 */
	public static final String SYNC_DIR_LEFT = "left"; 
	public static final String SYNC_DIR_RIGHT = "right"; 
	
	/**
	 * Constants used as key values for Maps
	 */
	public static final String KEY_OBJECT_LIST = "objectList"; 
	/**
	 * KEY_OBJECT_LIST and KEY_SID hold the same strings that getObjectData and doSyncOperation
	 * write and read as literals. A tree-data entry has the form {objectList: rows, SIDMap: source
	 * id to row, id: project id}.
	 */
	public static final String KEY_SID = "SIDMap"; 
	public static final String MARKUP_ADD = "add";
	public static final String MARKUP_CUT = "cut";
	public static final String MARKUP_CHANGED = "changed";
	/**
	 * Markup for a cut row whose source id also shows up among the added rows, meaning the object
	 * is moved rather than deleted. doSyncOperation also handles the literal "RESEQN" for added
	 * rows that already exist in the target tree.
	 */
	public static final String MARKUP_RESEQ = "RESEQ";
	public static final String KEY_SEQ_NUMBER = "SEQ_NUMBER";
	public static final String KEY_WBS_NUMBER = "WBS_NUMBER";
	/**
	 * The selectables below mix literal relationship names with constant-based ones. All of them
	 * are read from the task or project whose context they name, for example the Subtask parent or
	 * a Dependency neighbour.
	 */
	public static final String SELECT_EXPERIMENT_PROJECT_ID = "to[Experiment].from.id"; 
	public static final String SELECT_EXPERIMENT_PROJECT_PHYSICALID = "to[Experiment].from.physicalid";
	public static final String SELECT_PARENT_OBJECT_ID = "to[Subtask].from.id";
	public static final String SELECT_PARENT_OBJECT_PHYSICALID = "to[Subtask].from.physicalid";
	public static final String SELECT_PARENT_OBJECT_PROJECT_ID = "to[Subtask].from." + ProgramCentralConstants.SELECT_PROJECT_ID;
	public static final String SELECT_PARENT_OBJECT_PROJECT_SOURCE_ID = "to[Subtask].from." + ProgramCentralConstants.SELECT_PROJECT_OBJECT + "." + ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;
	public static final String SELECT_PROJECT_SOURCE_ID = ProgramCentralConstants.SELECT_PROJECT_OBJECT + "." + ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;
	public static final String SELECT_PARENT_OBJECT_SOURCE_ID = "to[Subtask].from." + ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;
	public static final String SELECT_PREDECESSOR_SID  = "from[" + RELATIONSHIP_DEPENDENCY + "].to." + ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;
	public static final String SELECT_PREDECESSOR_REL_IDS  = "from[" + RELATIONSHIP_DEPENDENCY + "].id";
	public static final String SELECT_SUCCESSOR_SID  = "to[" + RELATIONSHIP_DEPENDENCY + "].from." + ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;
	public static final String SELECT_SUCCESSOR_ID = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";
	public static final String SELECT_SUCCESSOR_REL_ID         = "to[" + RELATIONSHIP_DEPENDENCY + "].id";
	
	/**
	 * constant value designating a project synchronization sync to project markup
	 */
	public static final String SYNC_TO = "SyncTo";
	/**
	 * Values for the "SyncTo" key set by getObjectData. "Project" is used when the root is not an
	 * experiment; doSyncOperation passes the result on to createNewObject as its exist flag.
	 */
	public static final String SYNC_TO_PROJECT = "Project";
	public static final String SYNC_TO_OTHER = "Other";
	public static final String KEY_XML_LIST = "xmlList";
	public static final String KEY_ROLLED_PROJECT_LIST = "rolledProjectList";
	public static final String KEY_NOT_SYNCED_OBJECT_LIST = "notSyncedObjectList";
    /**
     * Key to access the BusinessObjectWithSelect from the input map
     */
    private static final String KEY_BUSINESS_OBJECT_SELECT      = "BusinessObjectWithSelect";
	
    /**
     * When true, cloneSchedule uses the overload of getObjectWithSelectList that takes the extra
     * true argument, and every Experiment it creates for a sub-project inherits the flag.
     * setOdtEnv is the only setter.
     */
    private boolean _testCase = false;

	/**
	 * Constructs a new Experiment object
	 */
	public Experiment()
	{
		super();
	}
	
	/**
	 * Constructs a new Experiment object and sets its id 
	 */
	public Experiment(String id) throws Exception
	{
		super(id);
	}
	
	/**
	 * Sets odtEnv to true or false
	 * 
	 * @param env - true or false value of type boolean
	 */
	public void setOdtEnv(boolean env)
	{
		_testCase = env;
	}
	
	/**
	 * Creates an Experiment of the master project 
	 * 
	 * @param context The matrix context.
	 * @param projectId The object id of the master project.
	 * @throws FrameworkException if operation fails.
	 */
	public void create(Context context, String projectId)
	throws FrameworkException
	{
		create(context, projectId, ProgramCentralConstants.TYPE_EXPERIMENT, ProgramCentralConstants.RELATIONSHIP_EXPERIMENT, true);
	}
	
	/**
	 * Creates an Experiment of the master project 
	 * 
	 * @param context The Matrix context.
	 * @param projectId The object id of the master project.
	 * @param projType The type of the object to create.
	 * @param relProjSpace The relationship to use from the master project to the Experiment.
	 * @param shouldEstablishRelationShip Passed on to the creation of the Experiment object.
	 * @throws FrameworkException if operation fails.
	 */
	public void create(Context context, String projectId, String projType, String relProjSpace, boolean shouldEstablishRelationShip)
	throws FrameworkException
	{
        // Start time for the debug line at the end. It also measures the time spent in the
        // transaction and in cloneSchedule.
        DebugUtil.debug("Experiment creation start.........");
        long startTime = System.currentTimeMillis();
	    
		// Tracks whether a pushContext is still outstanding, so that finally pops exactly once. It
		// becomes true only when the master's owner differs from the current user and a matching
		// "ctx::" assignment is found.
		boolean isPushContext = false;
		try
		{
		    //Set RPE for this creation
            PropertyUtil.setRPEValue(context, "IsExperiment", "TRUE", true);
            // These RPE values are set before the transaction starts and are reset in finally
            // whether creation succeeds or not. Code that runs during creation can read
            // IsExperiment and IGNORE_CREATE_TRIGGER.
            PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "true");
			// Every database change below, including the recursive creation of sub-project copies
			// inside cloneSchedule, runs in this one transaction. The catch block aborts it.
			ContextUtil.startTransaction(context, true);
			String currentUser = context.getUser();
			Map rtnMap = getMasterProjectInfo(context, projectId, projType);        	
	        // The map holds a single entry, so this cast always yields the master's selectable
	        // data that getMasterProjectInfo requested.
	        BusinessObjectWithSelect bomSelect = (BusinessObjectWithSelect) rtnMap.get(KEY_BUSINESS_OBJECT_SELECT);
	        String currentState = (String)bomSelect.getSelectData(DomainConstants.SELECT_CURRENT);
	        String owner = (String)bomSelect.getSelectData(DomainConstants.SELECT_OWNER);
	        // Owner and current user are compared case-insensitively. When they differ, creation
	        // may run as the owner so the copy is owned as the master is.
	        if(!owner.equalsIgnoreCase(currentUser))
	        {
	          isPushContext = true;
	        }
	        if(isPushContext)
	        {
	        // The master's project and organization values are used to pick the owner's security
	        // context below.
	        String project = (String) bomSelect.getSelectData(DomainAccess.SELECT_PROJECT);
	        String orgName = (String) bomSelect.getSelectData("organization");

	        // push context to read the owner's assignments
	        ContextUtil.pushContext(context, owner, "", "");

	        // find the right "ctx::" assignment
            Vector vAssignment = PersonUtil.getAssignments(context, owner);
            // This first push only reads the owner's assignments and is popped right away. If one
            // is needed, the push at the next step is therefore the only push left outstanding.
            ContextUtil.popContext(context);
            // A null or empty assignment list gives zero iterations, so resetRole stays empty and
            // no second push happens.
            int len = ((vAssignment == null) || vAssignment.isEmpty()) ? 0 :vAssignment.size();
            String resetRole="";
            // Takes the first assignment that starts with "ctx::" and contains both the master's
            // project and its organization. With project "P1" and organization "OrgA", an
            // assignment such as "ctx::X.OrgA.P1" matches and the loop stops there.
            for (int i = 0; i < len; i++) {
              String role = (String) vAssignment.get(i);
              if (role != null && role.startsWith("ctx::") &&
                      project != null && role.contains(project) &&
                      orgName != null && role.contains(orgName)) {
                resetRole=role;
                break;
              }
            }
            // Without a matching context role the flag is cleared, so creation continues as the
            // current user and finally does not pop.
            if(resetRole.isEmpty()){
            	isPushContext =false;
            }

            if(isPushContext){
	             // push context to the owner with the matching role
	             ContextUtil.pushContext(context, owner, "", "");
	             // Switches the pushed owner context to the matched security context before any
	             // object is created.
	             context.resetRole(resetRole);	            
            }                
	        }

	        // For a master in the hold/cancel state the previous-state attribute is used instead.
	        // A comma-separated value such as "Active,Review" becomes "Active", and an empty split
	        // falls back to "Create". The copy's state is set from this value at the end.
	        if (ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_HOLD.equalsIgnoreCase(currentState)) {
	        	currentState = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_PREVIOUS_STATE);
		        if (currentState.contains(",")) {
					StringList stateList = FrameworkUtil.split(currentState, ",");
					if (stateList != null && stateList.size() > 0) {
						currentState = (String)stateList.get(0);
					} else {
						currentState = "Create";
					}
				}
	        }
	        // Order matters: the copy must exist before cloneSchedule builds the WBS below it and
	        // before it is connected to the master and gets its attributes.
	        Experiment expProj = create(context, projectId, bomSelect, projType, shouldEstablishRelationShip);
	        cloneSchedule(context, bomSelect, expProj);
	        String expId = expProj.getObjectId(context);
	        // Passes the master id, the new id and the relationship chosen by the caller. For
	        // sub-project copies made inside cloneSchedule this is either the Experiment or the
	        // Project Baseline relationship.
	        connectWithMasterProject(context, projectId, expId, relProjSpace);
	        String constraintType = (String)bomSelect.getSelectData(SELECT_DEFAULT_CONSTRAINT_TYPE);
	        String constraintDate = (String)bomSelect.getSelectData(SELECT_TASK_CONSTRAINT_DATE);
	        String estimatedStartDate = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
	        String estimatedFinishDate = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
			String sourceId = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	        String estimatedDurationUnit = (String)bomSelect.getSelectData(SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
	        String estimatedDuration = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
			Map attributeMap = new HashMap();
			// The duration is written as value, space, unit, so the copy keeps the unit the master
			// was entered in; for example "10.0" and "d" give "10.0 d".
			attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, estimatedDuration+ " " + estimatedDurationUnit);
			attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE, estimatedStartDate);
			attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, estimatedFinishDate);
			attributeMap.put(DomainConstants.ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE, constraintType);
			attributeMap.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE, constraintDate);
			attributeMap.put(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID, sourceId);
			// The schedule attributes and source id are copied after cloneSchedule. The copy's own
			// dates therefore come from the master and not from anything the cloning may have
			// computed.
			expProj.setAttributeValues(context, attributeMap);
	        // Baselines also copy the actual duration, dates and percent complete. These are read
	        // only when the matching selectables were added in getMasterProjectInfo, which tests
	        // the same type constant.
	        if(ProgramCentralConstants.TYPE_PROJECT_BASELINE.equalsIgnoreCase(projType)) {
		        int stringResourceIndex = 0;
	        	StringBuilder mql = new StringBuilder();
	        	mql.append("modify bus $" + ++stringResourceIndex);
				String actualDuration = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);
				String actualStartDate = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
				String actualFinishDate = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
				String percentComplete = (String)bomSelect.getSelectData("attribute[" + ATTRIBUTE_PERCENT_COMPLETE + "]");
				List paramList = new ArrayList();
				paramList.add(expId);
				if (actualDuration != null && !actualDuration.isEmpty()) {
					// Each non-empty value appends a name and value placeholder pair. With only
					// the actual start date and percent complete set, the command becomes "modify
					// bus $1 $2 $3 $4 $5" with the new id followed by those two pairs.
					mql.append(" $" + ++stringResourceIndex);
					mql.append(" $" + ++stringResourceIndex);
					paramList.add(DomainConstants.ATTRIBUTE_TASK_ACTUAL_DURATION);
					paramList.add(actualDuration);
				}
				if (actualStartDate != null && !actualStartDate.isEmpty()) {
					mql.append(" $" + ++stringResourceIndex);
					mql.append(" $" + ++stringResourceIndex);
					paramList.add(DomainConstants.ATTRIBUTE_TASK_ACTUAL_START_DATE);
					paramList.add(actualStartDate);
				}
				if (actualFinishDate != null && !actualFinishDate.isEmpty()) {
					mql.append(" $" + ++stringResourceIndex);
					mql.append(" $" + ++stringResourceIndex);
					paramList.add(DomainConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
					paramList.add(actualFinishDate);
				}
				if (percentComplete != null && !percentComplete.isEmpty()) {
					mql.append(" $" + ++stringResourceIndex);
					mql.append(" $" + ++stringResourceIndex);
					paramList.add(ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE);
					paramList.add(percentComplete);
				}
				// A size of one means only the object id was added, so no attribute needs writing
				// and the command is skipped.
				if (paramList.size() > 1) {
					String[] params = new String[paramList.size()];
					paramList.toArray(params);
		        	MqlUtil.mqlCommand(context, true, true, mql.toString(), true, params);
				}
			}

	        // Sets the current state directly to the master's state, or to its previous state,
	        // through MQL. The copy does not pass through each promotion.
	        String[] params = new String[3];
	        params[0] = expId;
	        params[1] = DomainConstants.SELECT_CURRENT;
	        params[2] = currentState;
	        MqlUtil.mqlCommand(context, true, true, "modify bus $1 $2 $3", true, params);   
	        // Points this instance at the new object, so callers such as
	        // addExistingProjectBelowOrAbove and cloneSchedule can read the copy's id through
	        // getObjectId afterwards.
	        setId(expId);
			ContextUtil.commitTransaction(context);
		}
		catch(Exception e)
		{
			// Any failure, including one in a nested sub-project creation, aborts the whole
			// transaction. The error is rethrown as a FrameworkException.
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		finally
		{
			// Pops only the owner context pushed at the second push; the first push was already
			// popped inline.
			if (isPushContext) {
			  ContextUtil.popContext(context);
			}
            //Reset RPE for this creation
			PropertyUtil.setRPEValue(context, "IsExperiment", "FALSE", true);
			PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "false");
		}
		
        DebugUtil.debug("Finish Experiment creation ........." + (System.currentTimeMillis() - startTime));
	}


    /**
     * get the project info like name, type, policy for the given project id
     * 
     * @param context
     * @param projectId
     * @param projectType
     *            : type of project; a baseline also reads the actual dates and duration
     * @return
     * @throws Exception
     */
    private Map<String,Object> getMasterProjectInfo(Context context, String projectId, String projectType) throws Exception {

        long startTime = System.currentTimeMillis();
		// Initial capacity only; the list grows past it, and it grows further for baselines.
		final int SIZE = 14;
		StringList busSelect = new StringList(SIZE);

		busSelect.add(SELECT_TYPE);
		busSelect.add(SELECT_NAME);
		busSelect.add(SELECT_POLICY);
		busSelect.add(SELECT_CURRENT);
		busSelect.add(SELECT_DESCRIPTION);
		busSelect.add(SELECT_OWNER);
		busSelect.add(DomainAccess.SELECT_PROJECT);
		busSelect.add("organization");
		busSelect.add(SELECT_SCHEDULE_FORM);
		busSelect.add(SELECT_DEFAULT_CALENDAR_ID);
		busSelect.add(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
		// Literal form of the experiment parent selectable, requested so callers can see which
		// project a master was itself copied from.
		busSelect.add("to[Experiment].from.id");
		busSelect.addElement(SELECT_PROJECT_ACCESS_LIST_ID);
		busSelect.addElement(DomainObject.SELECT_DEFAULT_CONSTRAINT_TYPE);
		busSelect.addElement(ProjectManagement.SELECT_TASK_CONSTRAINT_DATE);
		busSelect.addElement(SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
		busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
		busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
		busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
        busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_PREVIOUS_STATE);
		// Baselines also read the actual duration, start and finish dates and percent complete.
		// Other types read only the estimated values.
		if (ProgramCentralConstants.TYPE_PROJECT_BASELINE.equalsIgnoreCase(projectType)) {
			// Needed only for baselines, where create copies actual values. Other types leave
			// these out and create does not read them.
			busSelect.addElement("attribute[" + ATTRIBUTE_PERCENT_COMPLETE + "]");
			busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);
			busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
			busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
		}
        

        // One id is requested, so the list holds exactly one element, which is read as element 0
        // below.
        BusinessObjectWithSelectList objectWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context, new String[] { projectId }, busSelect, true);

        // now get the first affected objects map since project will only
        // contain 1
        // map
        Map<String,Object> projectMap = new HashMap<String,Object>();
        // Stored under the string that create reads through KEY_BUSINESS_OBJECT_SELECT.
        projectMap.put("BusinessObjectWithSelect", objectWithSelectList.getElement(0));
        DebugUtil.debug("Master project info time.........." + (System.currentTimeMillis() - startTime));
        return projectMap;
    }

    /**
     * create a new project object from the data of the master project
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param projectId
     *            the id of project which is used as master project
     * @param boWithSelect
     *            <code>BusinessObjectWithSelect</code> the objectwithselect of the project which is used as master project
     * @param isType
     *            String the type of the project to be created
     * @param convertToExperimentObject
     *            whether the new project gets an auto-generated name
     * @return the created project
     * @throws Exception
     *             if the operation fails
     */
    private Experiment create(Context context, String projectId, BusinessObjectWithSelect boWithSelect, String isType, boolean convertToExperimentObject) throws Exception {
        Experiment newProject = new Experiment();
        // With null data no object is created, and the returned Experiment has no id.
        if (boWithSelect != null) {
            String projectName = boWithSelect.getSelectData(SELECT_NAME);
            String projectPolicy = boWithSelect.getSelectData(SELECT_POLICY);
            // The copy goes into the current context's vault, not necessarily the master's vault.
            String projectVault = context.getVault().getName();
            String projectDisc = boWithSelect.getSelectData(SELECT_DESCRIPTION);
            String projectScheduleForm = boWithSelect.getSelectData(SELECT_SCHEDULE_FORM);
            String defaultConstraintDate = boWithSelect.getSelectData(DomainObject.SELECT_DEFAULT_CONSTRAINT_TYPE);
            String calendarId = boWithSelect.getSelectData(SELECT_DEFAULT_CALENDAR_ID);
            
            // a project under the hold/cancel policy is recreated with the
            // project space policy
            if (ProgramCentralConstants.POLICY_PROJECT_SPACE_HOLD_CANCEL.equalsIgnoreCase(projectPolicy)) {
                // The hold/cancel policy is swapped for the normal project space policy. The state
                // set afterwards from the master's previous state must therefore be valid in that
                // policy.
                projectPolicy = ProgramCentralConstants.POLICY_PROJECT_SPACE;
            }

            Map<String,String> attrValMap = new HashMap<String,String>();

            // populate the constraint type and schedule from attributes
            attrValMap.put(ProgramCentralConstants.ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE, defaultConstraintDate);
            // Only the constraint type and schedule-from attributes are set at creation; create
            // fills in the remaining schedule attributes afterwards.
            attrValMap.put(ATTRIBUTE_SCHEDULE_FROM, projectScheduleForm);

            // the name is either auto-generated or taken over from the master project
            String newProjectName = "";
            // When true, the name comes from autoName, and every "P" in it is replaced with "Exp"
            // for experiments or "B" for baselines. For example "P-0001" becomes "Exp-0001". When
            // false, the master's name is reused, as for sub-project copies.
            if (convertToExperimentObject) {
                newProjectName = FrameworkUtil.autoName(context, TYPE_EXPERIMENT, null, "policy_ProjectSpace", null, null, true, true);
                if (ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(isType)) {
                	newProjectName = newProjectName.replace("P", "Exp");
                } else if (ProgramCentralConstants.TYPE_PROJECT_BASELINE.equalsIgnoreCase(isType)) {
                	newProjectName = newProjectName.replace("P", "B");
                }
            } else {
                newProjectName = projectName;
            }

            // The id is set to the master first. The business interface argument is evaluated
            // before create runs, so it reads the master's interfaces, and the copy is created
            // with them.
            newProject.setId(projectId);
            newProject.create(context, isType, newProjectName, projectPolicy, projectVault, attrValMap, projectDisc, true, newProject.getBusinessInterfaces(context, false));

            // connect calendar to created project
            if (ProgramCentralUtil.isNotNullString(calendarId)) {
                DomainObject calendar = DomainObject.newInstance(context, calendarId);
                DomainRelationship.connect(context, newProject, ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR, calendar);
            }
        }
        return newProject;

    }

    /**
     * get the ownership vector for the given project
     * 
     * @param context
     * @param projectId
     *            is project id used to extract the ownership vector
     * @return Map - key -> project name and value will have access for a given project
     * @throws Exception
     */
    @Deprecated
    public Map getProjectOwnershipVector(Context context, String projectId) throws Exception {
        // Deprecated. It builds a map from project name to a map holding that project's access
        // value.
        Map<String,Map> returnMap = new HashMap<String,Map>();
        String name = null;
        Map<String,String> valueMap = null;
        String projectName = null;
        String access = null;
        // Only ownership entries whose name contains "_PRJ" are used, and the key is the text
        // before the first "_PRJ"; "Alpha_PRJ" gives "Alpha". Entries for which isPersonOwnership
        // is not TRUE are skipped, and a later entry with the same project name replaces an
        // earlier one.
        for (Iterator iterator = ProjectSpace.getOwnershipAccess(context, projectId).iterator(); iterator.hasNext();) {
            valueMap = (Map) iterator.next();
            String isPerson = valueMap.get("isPersonOwnership");
            name = valueMap.get("name");
            if (name.contains("_PRJ")) {
                projectName = name.substring(0, name.indexOf("_PRJ"));
                access = valueMap.get("access");
            } else {
                continue;
            }

            if ("TRUE".equalsIgnoreCase(isPerson)) {
                Map<String,String> accessMap = new HashMap<String,String>();
                accessMap.put("access", access);
                returnMap.put(projectName, accessMap);
            }
        }
        return returnMap;
    }

    /**
     * Connects a child below the parent through Subtask and, when given, writes the attributes of
     * that connection.
     */
    private static void connectSubExperiment(Context context, DomainObject parentExperiment, DomainObject task, Map relAttrMap) throws Exception {
        DomainRelationship dm = DomainRelationship.connect(context, parentExperiment, ProgramCentralConstants.RELATIONSHIP_SUBTASK, task);
        if (relAttrMap != null)
            dm.setAttributeValues(context, relAttrMap);

    }

    /**
     * Arguments go to createAndConnect by position. Callers pass type, name, policy, parent,
     * attributes, description and vault in this signature's order, so the parameters named policy,
     * vaultPattern and displayName receive the name, the policy and the vault. The object name
     * comes from getUniqueName.
     */
    private Map<String,String> createAndConnectTask(Context context, String typePattern, String policy, String vaultPattern, DomainObject programObject, Map attAttributeMap,
            String taskDescription, String displayName, String uniqueName, BusinessInterfaceList businessInterfaceList) throws Exception {

        DomainRelationship dm = createAndConnect(context, typePattern, policy, getUniqueName(""), vaultPattern, displayName, ProgramCentralConstants.RELATIONSHIP_SUBTASK, programObject, true);

        // check if the parent have the PAL object in caché
        // If not make a query to retrieve the PAL object.
        DomainObject palObject = _palCacheMap.get(programObject);
        // The project access list object is looked up first in the static cache under the parent
        // and, failing that, read from the database through getPALObject.
        if (palObject == null) {
            palObject = getPALObject(context, programObject);
        }

        // If we have a value in the cache or we have found the PAL in the
        // database, we add the PAL in the cache and we add the relationship
        // between PAL and task.
        if (null != palObject) {
            // Stored under this new task, so a later call that passes this same instance as the
            // parent finds it without another query. cloneSchedule later removes the level parents
            // it kept.
            _palCacheMap.put(this, palObject);
            // The new task is linked to the same project access list as its parent.
            DomainRelationship.connect(context, palObject, RELATIONSHIP_PROJECT_ACCESS_KEY, this);
        }

        // we add the business interfaces to the current task, if they are not
        // yet
        // added
        if (businessInterfaceList != null) {
            // Existing interfaces are read with true here. Only interfaces from the given list
            // that are not already present are added, so nothing is added twice.
            BusinessInterfaceList currentTaskInterfaces = getBusinessInterfaces(context, true);
            int size = businessInterfaceList.size();
            for (int i = 0; i < size; i++) {
                BusinessInterface businessInterface = (BusinessInterface) businessInterfaceList.get(i);
                if (!currentTaskInterfaces.contains(businessInterface)) {
                    addBusinessInterface(context, businessInterface);
                }
            }
        }

        // add attributes to task
        if (attAttributeMap != null) {
            // Attributes and description are written after creation, so the copy receives the
            // source values rather than defaults.
            setAttributeValues(context, attAttributeMap);
        }

        if (taskDescription != null) {
            setDescription(context, taskDescription);
        }

        Map<String,String> returnMap = new HashMap<String,String>();
        // return task id i.e. to object
        returnMap.put("relId", dm.toString());
        // The result map has two keys: "relId", the Subtask connection from dm.toString(), and
        // "objectId", the new task.
        returnMap.put("objectId", getObjectId(context));
        return returnMap;
    }

    /**
     * Get a PAL object from a task object. If the task doesn't have an access to a PAL, try to find a PAL object on the project that owns the task.
     * 
     * @param context
     *            the ENOVIA context
     * @param task
     *            the task object.
     * @return The pal object.
     * @throws Exception
     *             if the operation fails
     */
    private DomainObject getPALObject(Context context, DomainObject task) throws Exception {
        // Tries the access list reached through the task first, then the one reached through the
        // project. It returns null only when the project lookup is null too.
        DomainObject palObject = null;
        final StringList taskSelectable = new StringList(2);
        taskSelectable.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
        taskSelectable.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
        taskSelectable.addElement("physicalid");
        // A single getInfo call reads both access-list paths plus the physical id.
        final Map info = task.getInfo(context, taskSelectable);

        String selectResult = (String) info.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
        if (selectResult == null || selectResult.isEmpty()) {
            selectResult = (String) info.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
        }

        if (selectResult != null) {
            palObject = DomainObject.newInstance(context, selectResult);
        }
        return palObject;
    }

    private static MapList getSubTaskList(Context context, String objectId) throws Exception {

        // get selectables
        com.calnera.apps.common.Task projectTask = (com.calnera.apps.common.Task) newInstance(context, TYPE_TASK);
        // A plain Task instance is created for the type and then given the object id, so getTasks
        // reads below that object.
        projectTask.setId(objectId);

        // Reaches the Schedule From value of the project that owns a predecessor through its
        // project access list.
        String sScheduleFormSelectable = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST
                + "].to.attribute[Schedule From].value";

        final int SIZE = 24;
        StringList busSelects = new StringList(SIZE);
        busSelects.addElement(SELECT_ID);
        busSelects.addElement(SELECT_TYPE);
        busSelects.addElement(SELECT_NAME);
        busSelects.addElement(SELECT_POLICY);
        busSelects.addElement(SELECT_DESCRIPTION);
        busSelects.addElement(SELECT_VAULT);
        busSelects.addElement(SELECT_CURRENT);
        busSelects.addElement(SELECT_OWNER);
        busSelects.addElement(SELECT_PREDECESSOR_IDS);
        busSelects.addElement(SELECT_PREDECESSOR_ID);
        busSelects.addElement(SELECT_PREDECESSOR_TYPES);
        busSelects.addElement(SELECT_PREDECESSOR_DURATION_KEYWORD);
        busSelects.addElement(SELECT_PREDECESSOR_LAG_TIMES);
        busSelects.addElement(SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
        busSelects.addElement("to[Dependency].attribute[Lag Time].value");
        busSelects.addElement("to[Dependency].attribute[Dependency Type]");
        busSelects.addElement("from[Dependency].to." + SELECT_PROJECT_ID);
        busSelects.addElement("to[Dependency].from." + SELECT_PROJECT_ID);
        busSelects.addElement("to[Dependency].from." + sScheduleFormSelectable);
        busSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
        busSelects.addElement(ProgramCentralConstants.SELECT_DEFAULT_CONSTRAINT_TYPE);
        busSelects.addElement(SELECT_SCHEDULE_FORM);
        busSelects.add(SELECT_CALENDAR_ID);
        busSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
        busSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

        // Definition of the select list for the relationships. We use the
        // Subtask Relationship.
        StringList subtaskRelSelects = new StringList();
        subtaskRelSelects.addElement(SubtaskRelationship.SELECT_TASK_WBS);
        subtaskRelSelects.addElement(SubtaskRelationship.SELECT_SEQUENCE_ORDER);

        MapList subTaskList = new MapList();
        try {
            // The read runs in the user context pushed here and popped in finally, even when
            // getTasks fails.
            ProgramCentralUtil.pushUserContext(context);
            // Expands from the given object with level 0, returning the listed object selects plus
            // the WBS and sequence order of each Subtask connection.
            subTaskList = com.calnera.apps.common.Task.getTasks(context, projectTask, 0, busSelects, subtaskRelSelects);
        } finally {
            ProgramCentralUtil.popUserContext(context);
        }
        return subTaskList;
    }

    /**
     * Get bus select list.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param objectId
     *            the id of the project used to retrieve tasks.
     * @param isPredecessor
     *            Flag to also select the dependency data.
     * @return the bus select list.
     */
    private StringList getBusSelectList(Context context, String objectId, boolean isPredecessor) {

        // Construction of the busSelects.
        String sScheduleFormSelectable = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST
                + "].to.attribute[Schedule From].value";
        // The initial capacity is a hint only. The second parameter is not used when the list is
        // built, and cloneSchedule passes the experiment type name there.
        final int SIZE = 27;
        StringList busSelects = new StringList(SIZE);
        busSelects.addElement(SELECT_ID);
        busSelects.addElement("physicalid");
        busSelects.addElement(SELECT_TYPE);
        busSelects.addElement(SELECT_NAME);
        busSelects.addElement(SELECT_POLICY);
        busSelects.addElement(SELECT_DESCRIPTION);
        busSelects.addElement(SELECT_CURRENT);
        busSelects.addElement(SELECT_OWNER);
        busSelects.addElement(SELECT_PREDECESSOR_IDS);
        busSelects.addElement(SELECT_PREDECESSOR_TYPES);
        busSelects.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
        busSelects.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
        busSelects.addElement(SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
        busSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV);
        busSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        busSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        busSelects.addElement(ProjectManagement.SELECT_TASK_CONSTRAINT_DATE);
        busSelects.addElement(ProjectManagement.SELECT_TASK_CONSTRAINT_TYPE);
        busSelects.add(SELECT_CALENDAR_ID);
        busSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
        busSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
        // The successor and dependency data are added only when the flag is set. cloneSchedule
        // passes its finish-date flag, so these lists exist only for projects scheduled from the
        // finish date.
        if (isPredecessor) {

            busSelects.addElement("to[Dependency].attribute[Lag Time].value");
            busSelects.addElement("to[Dependency].attribute[Dependency Type]");
            busSelects.addElement("to[Dependency].from." + SELECT_PROJECT_ID);
            busSelects.addElement("to[Dependency].from." + sScheduleFormSelectable);
            busSelects.addElement(SELECT_SUCCESSOR_ID);

        }
        return busSelects;
    }


    /**
     * Clones the schedule of the source project below the given experiment.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param object
     *            source project holding its project access list and schedule-from selectables
     * @param experimentSchedule
     *            experiment that receives the cloned schedule
     * @throws Exception
     *             if operation fails
     */
    private void cloneSchedule( Context context, BusinessObjectWithSelect object,
                                Experiment experimentSchedule)
        throws Exception
    {

        // Start time for the debug line at the end of cloning.
        long start = System.currentTimeMillis();

        // The master's project access list id names its ProjectSequence, which is the source of
        // the structure that is copied.
        String sourceProjectId = object.getSelectData(SELECT_PROJECT_ACCESS_LIST_ID);
        // Finish-date scheduling changes how predecessors outside the copy are handled and whether
        // successor data is read.
        boolean isScheduledBasedOnFinishDate =
            "Project Finish Date".equalsIgnoreCase(object.getSelectData(SELECT_SCHEDULE_FORM));
            StringList selectable = new StringList(2);
            selectable.add("physicalid");
            selectable.add(SELECT_PROJECT_ACCESS_LIST_ID);
            // The experiment's physical id becomes the sequence parent of its top-level tasks. Its
            // access list id opens the target ProjectSequence.
            BusinessObjectWithSelect experimentBus = experimentSchedule.select(context, selectable);
            String experimentId = experimentBus.getSelectData("physicalid");

            String experimentProjectId = experimentBus.getSelectData(SELECT_PROJECT_ACCESS_LIST_ID);
            String experimentScheduleType = experimentSchedule.getTypeName();



            ProjectSequence source = new ProjectSequence(context,sourceProjectId);
            // The sequence data maps each physical id to a Dataobject whose elements include seqId
            // and level. Every object of the master's structure is fetched in one batch from the
            // keys of this map.
            Map sourceSequence = source.getSequenceData(context);
            Set sourceSequenceId = sourceSequence.keySet();
            String[] mastrerProjectIDs = new String[sourceSequenceId.size()];
            sourceSequenceId.toArray(mastrerProjectIDs);

            long time = System.currentTimeMillis();
            BusinessObjectWithSelectList sourceSequenceObjects = null;

            // Both branches build the same selectables; they differ only in the
            // getObjectWithSelectList overload and the debug timing.
            if(_testCase) {
                StringList objectSelects = getBusSelectList(context, experimentScheduleType, isScheduledBasedOnFinishDate);
                sourceSequenceObjects =  ProgramCentralUtil.getObjectWithSelectList(context,mastrerProjectIDs,objectSelects,true);

            } else {

                StringList objectSelects = getBusSelectList(context, experimentScheduleType, isScheduledBasedOnFinishDate);

                
                sourceSequenceObjects =  ProgramCentralUtil.getObjectWithSelectList(context,mastrerProjectIDs,objectSelects);
                DebugUtil.debug("Data fetching timing("+ sourceSequenceId.size() +")..............."
                                + (System.currentTimeMillis()-time));
            }

            //Updating the Schedule/WBS based on seqid to build the structure
            MapList list = new MapList();
            Iterator sourceSequenceItr = sourceSequenceObjects.iterator();
            while (sourceSequenceItr.hasNext())
            {
                BusinessObjectWithSelect childTask = (BusinessObjectWithSelect) sourceSequenceItr.next();
                String childTaskId = childTask.getSelectData("physicalid");
                // Pairs each fetched object with its seqId, so the list can be put into structure
                // order.
                String childTaskSeqId = (String) ((Dataobject)sourceSequence.get(childTaskId)).getDataelements().get("seqId");

                Map updateMap = new HashMap();
                updateMap.put("BusinessObjectWithSelect", childTask);
                updateMap.put("seqId",childTaskSeqId);
                list.add(updateMap);
            }
            // Sorting by integer seqId puts the items in structure order, and remove(0) drops the
            // smallest, the master root itself, because the experiment already stands in its
            // place. With seqIds 0, 1, 2 and 3 only 1, 2 and 3 are cloned.
            list.sort("seqId", "ascending", "integer");
            list.remove(0);
            //Building the WBS Structure
            Map newTaskDetails = new HashMap();
            // Maps each created object to its physical id, so assignSequence can give the parent's
            // physical id. The experiment is seeded as the top parent.
            newTaskDetails.put(experimentSchedule,experimentId);
            Map levelWiseTaskList = new HashMap();
            // Maps a level to the object most recently created at that level. Because items arrive
            // in seqId order, the parent of an item at level n is the last item made at level n
            // minus 1; for example, after A and C at level 1, a following level 2 task goes below
            // C.
            levelWiseTaskList.put("0",experimentSchedule);
            Map newTaskId =new HashMap();
            MapList taskAddedToSequence = new MapList();
            MapList setCurrentState = new MapList();
            // The context vault name is passed to createAndConnectTask as the vault for every
            // cloned task.
            String vaultERROR = context.getVault().getName();
            ProjectSequence target = new ProjectSequence(context,experimentProjectId);
            // All sequence assignments for the copy happen inside this one update session, which
            // is closed after the loop.
            target.startUpdateSession(context);
            Iterator list_iterator = list.iterator();
            while (list_iterator.hasNext())
            {
                Map taskMap = (Map) list_iterator.next();
                BusinessObjectWithSelect taskBus = (BusinessObjectWithSelect) taskMap.get("BusinessObjectWithSelect");
                String taskId = taskBus.getSelectData("physicalid");
                String id = taskBus.getSelectData(DomainConstants.SELECT_ID);
                String type = taskBus.getSelectData("type");
                String name = taskBus.getSelectData("name");
                String description = taskBus.getSelectData("description");
                String policy = taskBus.getSelectData("policy");
                String currentState = taskBus.getSelectData("current");
                String calendarId = taskBus.getSelectData(SELECT_CALENDAR_ID);
                boolean isProject = "true".equalsIgnoreCase(taskBus.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE));
                StringList predecessorIds = taskBus.getSelectDataList(SELECT_PREDECESSOR_IDS);
                // Only items whose predecessor list is non-null are remembered for
                // createDependency.
                if(predecessorIds != null){
                    taskAddedToSequence.add(taskMap);
                }
                String level = (String)  ((Dataobject)sourceSequence.get(taskId)).getDataelements().get("level");
                // Parent level as text, so level "2" looks up the last object created at "1".
                String parentLevel = String.valueOf(Integer.valueOf(level) - 1);
                DomainObject parentTask = (DomainObject) levelWiseTaskList.get(parentLevel);
                //Trying to create Experiment
				Experiment task=new Experiment(id);
                if(_testCase) {
                    task.setOdtEnv(true);
                }
				// The source's interfaces are read before anything is created, so the new task
				// gets the same interfaces.
				BusinessInterfaceList createBusinessInterfaceList = task.getBusinessInterfaces(context,false);
                String attrTaskEstimatedFinishDate = "";
                String attrTaskEstimatedStartDate = "";
                String taskNewId;
                // A sub-project is copied by the full public create with
                // shouldEstablishRelationShip false, which keeps its name and recursively clones
                // its own structure. Baselines use the baseline relationship.
                if(isProject) {
                    String relName = ProgramCentralConstants.RELATIONSHIP_EXPERIMENT;
                    if(ProgramCentralConstants.TYPE_PROJECT_BASELINE.equalsIgnoreCase(experimentScheduleType)) {
                        relName = ProgramCentralConstants.RELATIONSHIP_PROJECT_BASELINE;
                    }
                    task.create(context, id, experimentScheduleType, relName, false);
                    // Hangs the sub-project copy below the object created for the parent level.
                    DomainRelationship.connect(context, parentTask, ProgramCentralConstants.RELATIONSHIP_SUBTASK, task);
                        taskNewId = task.getObjectId();
						if(ProgramCentralConstants.TYPE_PROJECT_BASELINE.equalsIgnoreCase(experimentScheduleType)) {
							
							ProjectBaseline tempExperiment = new ProjectBaseline();
							tempExperiment.setId(taskNewId);
							// For baselines, updateBaselineDates is called on the new sub-project
							// with the source sub-project's id.
							tempExperiment.updateBaselineDates(context,id);
						}
                    taskId = ProgramCentralUtil.getPhysicalId(context, taskNewId);
                    newTaskDetails.put(task, taskId);
                    // Adds the new physical id below the parent's physical id in the experiment's
                    // sequence, taken from newTaskDetails. The null anchor arguments mean no
                    // sibling position is given.
                    target.assignSequence(context,(String)newTaskDetails.get(parentTask),taskId,null,null,isProject);
                    levelWiseTaskList.put(level,task);
                    // Maps source id to new id. createDependency uses this map to turn source
                    // predecessors into new ones.
                    newTaskId.put(id,taskNewId);
                }else {


                    String taskEstimatedDurationinputunit  =  taskBus.getSelectData(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
                    String attrTaskEstimatedDuration  =  taskBus.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV);
                    attrTaskEstimatedFinishDate  =  taskBus.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                    attrTaskEstimatedStartDate = taskBus.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                    String taskConstraintType  =  taskBus.getSelectData(ProjectManagement.SELECT_TASK_CONSTRAINT_TYPE);
                    String taskConstraintDate  =  taskBus.getSelectData(ProjectManagement.SELECT_TASK_CONSTRAINT_DATE);
                    String taskSourceId = taskBus.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

                    Map taskMapNew = new HashMap();

                    // Duration written as value, space, unit, the same way the project-level copy
                    // does it.
                    String duration = attrTaskEstimatedDuration + " "+taskEstimatedDurationinputunit;

                    taskMapNew.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,duration);
                    taskMapNew.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE,attrTaskEstimatedStartDate);
                    taskMapNew.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,attrTaskEstimatedFinishDate);
                    taskMapNew.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_TYPE,taskConstraintType);
                    taskMapNew.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE,taskConstraintDate);
					taskMapNew.put(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID,taskSourceId);

                    // Creates the task below the parent object. The argument order is explained at
                    // createAndConnectTask; the new id is read back just after.
                    task.createAndConnectTask(context,type,name,policy,parentTask,taskMapNew,description,vaultERROR,null,createBusinessInterfaceList);// clonning happening here
                    if(ProgramCentralUtil.isNotNullString(calendarId)){
                        // The source task's calendar is connected to the new task by its literal
                        // Calendar relationship name.
                        DomainRelationship.connect(context, task,"Calendar", DomainObject.newInstance(context, calendarId));
                    }

                    taskNewId = task.getObjectId();
                    taskId = ProgramCentralUtil.getPhysicalId(context, taskNewId);
                    newTaskDetails.put(task, taskId);
                    target.assignSequence(context,(String)newTaskDetails.get(parentTask),taskId,null,null,isProject);
                    levelWiseTaskList.put(level,task);
                    newTaskId.put(id,taskNewId);
                }

                
                    // A predecessor not yet cloned is mapped to itself, unless the project
                    // schedules from the finish date. If it is cloned later, its own entry
                    // overwrites this one; only predecessors never cloned stay mapped to the
                    // original object.
                    if (predecessorIds != null && !predecessorIds.isEmpty())
                    {
                        int sizeOfPredecessor = predecessorIds.size();
                        for (int i = 0; i < sizeOfPredecessor; i++)
                        {
                            String predecessorTaskId = (String) predecessorIds.get(i);
                            if (!newTaskId.containsKey(predecessorTaskId) && !isScheduledBasedOnFinishDate)
                            {
                                newTaskId.put(predecessorTaskId, predecessorTaskId);
                            }
                        }
                    }


                // Successors exist in the data only when getBusSelectList added them, which
                // happens for finish-date projects.
                StringList connectedTaskIdList = taskBus.getSelectDataList(SELECT_SUCCESSOR_ID);

                // For finish-date projects each successor index i is read across the parallel
                // lists: successor id, its project, its dependency type, lag, and its project's
                // schedule-from value.
                if (isScheduledBasedOnFinishDate && connectedTaskIdList != null )
                {
                    String selectProjectAsSchedule ="to["+ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST+"].to."+
                            "attribute[Schedule From].value";
                    MapList finalMapList = new MapList();
                    Map connectedTaskMap = null;
                    StringList dependencyList = taskBus.getSelectDataList("to[Dependency].from."+SELECT_PROJECT_ID);
                    StringList strdependencytype = taskBus.getSelectDataList("to[Dependency].attribute[Dependency Type]");
                    StringList strdependencyLagTime = taskBus.getSelectDataList("to[Dependency].attribute[Lag Time].value");
                    StringList strdependencyscheduledate = taskBus.getSelectDataList("to[Dependency].from."+selectProjectAsSchedule);
                    for (int i = 0; i <connectedTaskIdList.size() ; i++)
                    {
                        boolean isDependent = false;
                        connectedTaskMap = new HashMap();
                        String dependentProjectId = (String) dependencyList.get(i);
                        String currentProjectId = (String) strdependencyscheduledate.get(i);
                        if("Project Finish Date".equalsIgnoreCase(currentProjectId)) {
                            isDependent = true;
                        }
                        // A dependency is recreated only for a successor in a different project
                        // than the master whose project also schedules from the finish date. The
                        // successor is then linked to the new experiment task.
                        if(!object.getObjectId().equals(dependentProjectId) && isDependent ) {
                            connectedTaskMap.put("MasterProjectTaskId", id);
                            connectedTaskMap.put("ExperimentTaskId", taskNewId);
                            connectedTaskMap.put("SuccessorTaskId", connectedTaskIdList.get(i));
                            connectedTaskMap.put("DependencyType", strdependencytype.get(i));
                            connectedTaskMap.put("DependencyLagTime", strdependencyLagTime.get(i));
                            finalMapList.add(connectedTaskMap);
                        }
                    }

                    if(!finalMapList.isEmpty()) {
                        // addDependency catches its own errors, so a failure here does not stop
                        // cloning.
                        addDependency(context, finalMapList);
                    }
                }

                    // Remember tasks whose state differs from the create state so it can be set afterwards

                    if(!ProgramCentralConstants.STATE_PROJECT_TASK_CREATE.equalsIgnoreCase(currentState))
                    {

                        // Tasks not in the Create state are listed with their new id, so their
                        // state can be set once the whole structure exists.
                        Map currentStateMap =new HashMap();
                        currentStateMap.put("newTaskId",taskNewId);
                        currentStateMap.put("state",currentState);
                        setCurrentState.add(currentStateMap);
                    }
            }
            // The sequence session is closed before dependencies are created.
            target.finishUpdateSession(context);
            // Dependencies are created only after every task exists, so a predecessor that comes
            // later in seqId order can still be found in newTaskId.
            createDependency(context,taskAddedToSequence,newTaskId);

            Iterator setCurrentStateItr = setCurrentState.iterator();
            while (setCurrentStateItr.hasNext())
            {
                Map mapToSetState = (Map) setCurrentStateItr.next();
                String latestTaskId = (String) mapToSetState.get("newTaskId");
                String state = (String) mapToSetState.get("state");
                // States are forced directly through MQL, in seqId order, with no promotion
                // checks.
                MqlUtil.mqlCommand(context, true,true, "modify bus $1 $2 $3", true, new String[] {latestTaskId,"current",state});
            }


           // Removes from the static cache only the objects still held per level, meaning the last
           // object created at each level.
           Iterator taskSet = levelWiseTaskList.keySet().iterator();
           while(taskSet.hasNext()){
        		
               DomainObject parent = (DomainObject) levelWiseTaskList.get((String) taskSet.next());

                _palCacheMap.remove(parent);
            }
        DebugUtil.debug("cloneSchedule time.........."+ (System.currentTimeMillis()-start));

    }

    /**
     * Creating the Dependency relationship between the new tasks.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param taskAddedToSequence
     *            source schedule tasks that have predecessors.
     * @param newTaskId
     *            maps source task ids to new task ids
     * @throws Exception
     *             if operation fails
     */

    private static void createDependency(Context context, MapList taskAddedToSequence, Map<String, String> newTaskId) throws Exception {

        // Start time for the debug line below.
        long start = System.currentTimeMillis();
        Iterator predecessorItr = taskAddedToSequence.iterator();
        while (predecessorItr.hasNext())
        {
            Map map = (Map)predecessorItr.next();
            BusinessObjectWithSelect tempTask = (BusinessObjectWithSelect)map.get("BusinessObjectWithSelect");
            // Looks up the new id of the source task. Tasks that were not cloned are skipped.
            String taskId = newTaskId.get(tempTask.getSelectData(SELECT_ID));
            if(ProgramCentralUtil.isNullString(taskId)) {
				continue;
			}
            // The predecessor ids, types, lag inputs and lag units are parallel lists of the
            // source task.
            StringList predecessorIds = tempTask.getSelectDataList(SELECT_PREDECESSOR_IDS);
            StringList predecessorTypes = tempTask.getSelectDataList(SELECT_PREDECESSOR_TYPES);
            StringList lagTimeInput = tempTask.getSelectDataList(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
            StringList lagTimeUnit = tempTask.getSelectDataList(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
            int predeLength = predecessorIds.size();
            for (int i = 0; i < predeLength; i++)
            {
                String predecessorsID = (String)predecessorIds.get(i);
                String predecessorsType = (String)predecessorTypes.get(i);
                String lagInput = (String)lagTimeInput.get(i);
                String lagUnit = (String)lagTimeUnit.get(i);
                // Each source predecessor is mapped to its new or self-mapped id; unmapped ones
                // are skipped.
                predecessorsID = newTaskId.get(predecessorsID);
                if(ProgramCentralUtil.isNullString(predecessorsID)) {
					continue;
				}
                // Connects the new task to its predecessor with the source's dependency type and a
                // lag made of input and unit, so "2" and "d" give "2 d".
                MqlUtil.mqlCommand(context, true,true, "connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7", true, new String[] { taskId ,RELATIONSHIP_DEPENDENCY,predecessorsID,ATTRIBUTE_DEPENDENCY_TYPE,predecessorsType,DependencyRelationship.ATTRIBUTE_LAG_TIME,lagInput+" "+lagUnit} );
            }
        }
        DebugUtil.debug("Create dependency time.............."+ (System.currentTimeMillis() - start));

    }


    /**
     * Deprecated and empty; calling it does nothing.
     */
    @Deprecated
    private void cloneMasterProjectWBSStructure(Context context, String sourceProjectVault,
            String targetProjectID, String sourceProjectId, String taskName, String description,
            Map<String, String> workPlaces)
        throws Exception
    {

    };


    /**
     * Deprecated and empty; calling it does nothing.
     */
    @Deprecated
    private static void cloneDependency(Context context, MapList dependentTask, Map newTaskId)
        throws Exception
    {

    };

	/**
	 * Deletes an experiment structure in one transaction, reading the objects to delete from the
	 * ProjectSequence of the given project's access list.
	 */
	public void delete(Context context, String sourceProjectId) throws Exception {
		DebugUtil.debug("Deletion started..");
		long start = System.currentTimeMillis();
		try {
			ContextUtil.startTransaction(context, true);
			StringList selectable = new StringList(1);
			selectable.add(SELECT_PROJECT_ACCESS_LIST_ID);
			Experiment sourceProject = new Experiment(sourceProjectId);
			BusinessObjectWithSelect experimentBus = sourceProject.select(context,selectable);
			String sourceProjectSequenceId = experimentBus.getSelectData(SELECT_PROJECT_ACCESS_LIST_ID);
			ProjectSequence projectSequence = new ProjectSequence(context,sourceProjectSequenceId);
			Map projectSequenceData = projectSequence.getSequenceData(context);
			Set<Map.Entry<String, Dataobject>> entrySet = projectSequenceData.entrySet();
			String delteCommand = "delete bus $1";
			for (Map.Entry<String, Dataobject> entry : entrySet) {
				Dataobject dataObject = entry.getValue();
				String taskPhyId = dataObject.getId();
				DataelementMap dataElements = dataObject.getDataelements();
				String isProject = (String) dataElements.get("project");
				String seqId = (String) dataElements.get("seqId");
				// Sub-projects other than the sequence root (seqId "0") are kept. Every task and
				// the root itself are deleted one MQL command at a time.
				if(("true".equalsIgnoreCase(isProject)) && (!"0".equalsIgnoreCase(seqId))) {
					// sub-projects other than the root are kept
				}else {
					MqlUtil.mqlCommand(context, true, true, delteCommand, true, new String[] {taskPhyId});
				}
			
			}
			// The whole deletion commits at once, or is aborted and rethrown as a
			// FrameworkException.
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw new FrameworkException(e);
		}

        DebugUtil.debug("Experiment Deletion time............" + (System.currentTimeMillis() - start));
    }

    /**
     * Public entry point for getSubTaskList.
     */
    public static MapList getSubTasksList(Context context, String experimentId) throws Exception {

        return getSubTaskList(context,experimentId);
    }


    @Deprecated
    public String cloneWBSTask(Context context, String taskId, String parentSubProjectId)
            throws Exception {
        // Deprecated. It delegates to the five-argument overload, which always returns the empty
        // string.
        return cloneWBSTask(context, null ,taskId, parentSubProjectId, false);
    }

    @Deprecated
    public String cloneWBSTask(Context context, String taskId, String parentSubProjectId, String seqId, boolean above)throws Exception
    {
        // Deprecated and always returns the empty string.
        return "";
    }

    /**
     *
     * @param context
     * @param strProjectList
     * @param strTaskOId
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public void addExistingProjectBelowOrAbove(Context context, String[] strProjectList, String strTaskOId) throws Exception {
        try {

            com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
            // This object is the parent below which the copies of the listed projects are placed.
            String strTaskId = getId(context);
            task.setId(strTaskId);
            Experiment projectObj = new Experiment();
            HashMap<String,String> parentNewIdMap = new HashMap<String,String>();

            DomainObject dmoParentObj = DomainObject.newInstance(context, strTaskId);
            DomainObject dmoProject = DomainObject.newInstance(context);

            StringList objectSelects = new StringList();
            objectSelects.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            objectSelects.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            objectSelects.addElement("physicalid");
            // The parent's physical id and its access list are read once. The project path is
            // preferred and the task path is the fallback.
            BusinessObjectWithSelectList busObjList = ProgramCentralUtil.getObjectWithSelectList(context, new String[]{strTaskId}, objectSelects, true);
            BusinessObjectWithSelect busObj = (BusinessObjectWithSelect)busObjList.getElement(0);
            String taskSeqId = busObj.getSelectData("physicalid");
            String strPPId = busObj.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            if(ProgramCentralUtil.isNullString(strPPId)){
                strPPId = busObj.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            }

            ProjectSequence projectSequence = new ProjectSequence(context,strPPId);
            if (strTaskOId != null) {
                // The anchor task id is converted to a physical id because assignSequence works on
                // physical ids.
                strTaskOId = ProgramCentralUtil.getPhysicalId(context, strTaskOId);
            }

            boolean isProject = false;
            for (int i = 0; i < strProjectList.length; i++) {
                String iterator = strProjectList[i];
				if(_testCase) {    	
		    		projectObj.setOdtEnv(true);
		    	}
                // The same instance is reused for each source project. create ends with setId, so
                // getObjectId returns the copy just made. Passing false keeps each source
                // project's name.
                projectObj.create(context, iterator, ProgramCentralConstants.TYPE_EXPERIMENT, ProgramCentralConstants.RELATIONSHIP_EXPERIMENT, isProject);
                String projectObjNewId = projectObj.getObjectId(context);
                String objNewId = ProgramCentralUtil.getPhysicalId(context, projectObjNewId);
                dmoProject.setId(projectObjNewId);
                parentNewIdMap.put(iterator, projectObjNewId);
                // Each copy is connected below the parent through Subtask and then placed in the
                // parent's sequence relative to the anchor.
                DomainRelationship.connect(context, dmoParentObj, RELATIONSHIP_SUBTASK, dmoProject);
                // One update session per copy, opened and closed around its single assignSequence
                // call.
                projectSequence.startUpdateSession(context);
                projectSequence.assignSequence(context, taskSeqId, objNewId, null, strTaskOId,true);
                projectSequence.finishUpdateSession(context);
            }

            // Rewrites the caller's array in place, replacing each source project id with the id
            // of its copy.
            for (int i = 0; i < strProjectList.length; i++) {
                String strProjectId = strProjectList[i];
                String strNewProjectId = parentNewIdMap.get(strProjectId);
                if (strNewProjectId != null)
                    strProjectList[i] = strNewProjectId;

            }
            // Rolls up the parent's schedule once, after all copies are placed.
            task.rollupAndSave(context);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MatrixException(e);
        }

    }

    private static void updateOwner(Context context,String strObjectId,String strOwnerId) throws MatrixException
    {
      // Sets the owner of the given object to the given value.
      DomainObject dmObj = DomainObject.newInstance(context, strObjectId);
      dmObj.setOwner(context,strOwnerId);
    }

    public static boolean isUsedAsSubTask(Context context, String selectedId) throws Exception {
        boolean isUsedAsSubProject= false;
        	DomainObject dObj = DomainObject.newInstance(context, selectedId);
        	// Reads the name of any Subtask parent; a non-empty result means the object is already
        	// used below another object.
        	String relationshipName = dObj.getInfo(context, IS_PROJECT_USED_AS_SUBPROJECT);
            	if(ProgramCentralUtil.isNotNullString(relationshipName)) {
            		isUsedAsSubProject= true;
            	}
        return isUsedAsSubProject;
    }

/**
 * The <code>Experiment</code> class represents the Project Space type to manage objects
 * in an experiment phase of the product development. It use to create the connected route with it.
 */

      /** Creates a Route for the Issue - name, vault and attributes - and then adds its tasks,
     * either from the selected route template or for the given approvers.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param paramMap - a Map containing IssueId, selectedRouteTemplateId, Approver(s), Vault and isExpAdded; RouteId is put into it
     * @throws Exception if the operation fails
     ***/
    public void createAndConnectWithRoute(Context context, Map<String,String> paramMap) throws Exception{
        // Creates an approval route for an issue. It sets the route's attributes, renames it with
        // the "EXP-" prefix and then fills in the tasks, either from a route template or from a
        // list of approvers.
        Route route = (Route) DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);
        Issue issueObj = (Issue) DomainObject.newInstance(context, "Issue");

        String issueId = paramMap.get("IssueId");
        String selectedRouteTemplateId = paramMap.get("selectedRouteTemplateId");
        String approvers = paramMap.get("Approver");
        String securityContext = paramMap.get("Vault");

        issueObj.setId(issueId);
        // The issue is moved to Review before the route is created, and routeInfo records the same
        // state for the issue.
        issueObj.setState(context, "Review");

        String state = "Review";
        Hashtable routeInfo = new Hashtable();
        routeInfo.put(issueId,state);
        routeInfo.put("routeBasePurpose","Approval");

        String routeType = FrameworkUtil.getAliasForAdmin(context, "type", DomainConstants.TYPE_ROUTE, true);
        String routePolicy = FrameworkUtil.getAliasForAdmin(context, "policy", DomainConstants.POLICY_ROUTE, true);
        // The value returned by autoName is used as the route's object id here and is stored as
        // RouteId, which the task-building methods read back.
        String autoName = FrameworkUtil.autoName(context, routeType, "", routePolicy);
        route.setId(autoName);
        // routeWithScope is given the issue id, the route id and the state and purpose map.
        Route.routeWithScope(context, issueId, autoName, routeInfo);

        //Adding Attributes
        String attrRestrictMember = PropertyUtil.getSchemaProperty(context, "attribute_RestrictMembers");
        // Fixed values: originator is the current user, completion action is "Notify Route Owner",
        // purpose is "Approval", auto stop on rejection is "Immediate", and members are restricted
        // to "Organization".
        String attrRouteBasePurpose = PropertyUtil.getSchemaProperty(context,"attribute_RouteBasePurpose");
        String attrRouteCompletionAction = PropertyUtil.getSchemaProperty(context,"attribute_RouteCompletionAction");
        String attrOwner = PropertyUtil.getSchemaProperty(context,"attribute_Originator");
        String autoStopOnRejection = PropertyUtil.getSchemaProperty(context,"attribute_AutoStopOnRejection");
        AttributeList attrList = new AttributeList();
        AttributeType aT = new AttributeType(attrOwner);
        Attribute attr = new Attribute(aT,context.getUser());
        attrList.addElement(attr);

        aT = new AttributeType(attrRouteCompletionAction);
        attr = new Attribute(aT,"Notify Route Owner");
        attrList.addElement(attr);

        aT = new AttributeType(attrRouteBasePurpose);
        attr = new Attribute(aT,"Approval");
        attrList.addElement(attr);

        aT = new AttributeType(autoStopOnRejection);
        attr = new Attribute(aT,"Immediate");
        attrList.addElement(attr);

        aT = new AttributeType(attrRestrictMember);
        attr = new Attribute(aT,"Organization");
        attrList.addElement(attr);

        //Add Attributes
        route.setAttributes(context,attrList);
        route.setDescription(context,"Route description");
        route.update(context);

        // Rename the Route
        String newName = "EXP-" + route.getInfo(context,"name");
        // Both the new name and the fourth argument of change start with "EXP-". Other methods
        // recognise the experiment route by a route name or a revision that starts with that
        // prefix.
        String uniqueName = getUniqueName("");
        uniqueName = "EXP-"+uniqueName;
        route.change(context,DomainConstants.TYPE_ROUTE,newName,uniqueName,securityContext,DomainConstants.POLICY_ROUTE);
        paramMap.put("RouteId", autoName);
        // The template path is taken only when a template is chosen and no approvers are given;
        // any approver list takes the direct path.
        if( ProgramCentralUtil.isNotNullString(selectedRouteTemplateId) && ProgramCentralUtil.isNullString(approvers)){
            createRouteFromRouteTemplate(context, paramMap );
          }
        else{
            createTaskForRoute(context, paramMap );
          }
        String isExpAdded = paramMap.get("isExpAdded");
        // When no experiment id came with the request, the issue moves on to Assign. Otherwise it
        // stays in Review while the route runs.
        if(ProgramCentralUtil.isNullString(isExpAdded)){
        		issueObj.setState(context,"Assign");
        }
    }
    /**
     * Adds the approvers as members of the route and sets the parallel node procession rule on its route nodes.
     */
    private void createTaskForRoute(Context context, Map<String,String> paramMap) throws Exception{
        // Adds the approvers from paramMap to the route created before and sets the node rule that
        // the caller chose.
        Route route = (Route)DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);

        String attrParallelNodeProcessionRule =
        PropertyUtil.getSchemaProperty(context,"attribute_ParallelNodeProcessionRule");
        PropertyUtil.getSchemaProperty(context,"attribute_RouteCompletionAction");
        String attrAssigneeSetDuedate =
                PropertyUtil.getSchemaProperty(context,"attribute_AssigneeSetDueDate");
        String attrReviewTask =
                PropertyUtil.getSchemaProperty(context,"attribute_ReviewTask");
        String attrRouteAction = PropertyUtil.getSchemaProperty(context,"attribute_RouteAction");

        String isExpAdded = paramMap.get("isExpAdded");
        String routeId =paramMap.get("RouteId");
        String approvers = paramMap.get("Approver");
        String actionReq = paramMap.get("ActionRequired");
        String preStartDate = paramMap.get("StartDate");
        String issueId = paramMap.get("IssueId");
        // Approvers arrive as ids joined by "|", such as "id1|id2", and are read in one getInfo
        // call.
        String[] approverr = approvers.split("\\|");
        StringList selectStmts = new StringList();
        selectStmts.addElement(DomainConstants.SELECT_NAME);
        selectStmts.addElement(DomainConstants.SELECT_ID);
        MapList mapList = new MapList();
        MapList personList = DomainObject.getInfo(context, approverr, selectStmts);
        Map map = null;
        String personId = "",personName="";
        for(int i=0;i<personList.size();i++){
            map = (Map)personList.get(i);
            personId = (String) map.get("id");
            personName = (String) map.get("name");
            // Each approver gets the same fixed instructions, the action Approve, route sequence
            // "1", no assignee due date, no review, and the due date from TaskDueDate. All
            // approvers therefore sit in the same sequence step.
            HashMap approverMap = new HashMap(8);
            approverMap.put("PersonId", personId);
            approverMap.put("PersonName", personName);
            approverMap.put(ATTRIBUTE_ROUTE_INSTRUCTIONS, "for Approval Process");
            approverMap.put(attrRouteAction, "Approve");
            approverMap.put(ATTRIBUTE_ROUTE_SEQUENCE, "1");
            approverMap.put(attrAssigneeSetDuedate, "No");
            approverMap.put(attrReviewTask, "No");
            approverMap.put(DomainConstants.ATTRIBUTE_SCHEDULED_COMPLETION_DATE, (String)paramMap.get("TaskDueDate"));
            mapList.add(approverMap);
        }

        route.setId(routeId);
        route.addRouteMembers(context, mapList, new HashMap());
        // A non-empty isExpAdded is an object id connected to the route through Object Route. The
        // route is then started and the issue's resolution attributes are filled in.
        if(ProgramCentralUtil.isNotNullString(isExpAdded)){
           DomainRelationship.connect(context ,isExpAdded,  DomainObject.RELATIONSHIP_OBJECT_ROUTE, routeId, true);
           route.promote(context);
           updateIssueAttribute(context, issueId, preStartDate);
        }
        // The ActionRequired value becomes the parallel node procession rule of every route node
        // connection of the route.
        StringList routeNodeIds = route.getInfoList(context, SELECT_ROUTE_NODE_ID);
        if(routeNodeIds.size()>0){
        for(int i=0;i<routeNodeIds.size();i++){
        DomainRelationship connRoute =DomainRelationship.newInstance(context, (String)routeNodeIds.get(i));//route node relationship
        connRoute.setAttributeValue(context,attrParallelNodeProcessionRule,actionReq);
        }}
    }
    public void updateAttributeAndConnectWithProject(Context context, Map attrMap , Map<String,String>  paramMap)throws Exception{
        // Prefixes the issue name with "EXP-" and writes the given attributes. It then adds the
        // assignees and connects the issue to the project and the company.
        String issueId = paramMap.get("IssueId");
        String projectId = paramMap.get("ProjectId");
        String companyId = paramMap.get("CompanyId");
        DomainObject issueObject = DomainObject.newInstance(context, issueId);
        String issueName = issueObject.getInfo(context, DomainObject.SELECT_NAME);
        // The "EXP-" prefix is part of what getExperimentIssueList filters on, since it keeps only
        // names starting with "EXP-ISS-".
        issueObject.setName(context, "EXP-"+issueName);
        issueObject.setAttributeValues(context, attrMap);
        addIssueAssignee(context,paramMap);
        // The issue is connected to the project through the literal Issue relationship; the
        // company is then connected through both the reporting organization and the design
        // responsibility relationships.
        DomainRelationship.connect(context ,issueId,  "Issue", projectId, true);
        DomainRelationship.connect(context ,companyId,  RELATIONSHIP_REPORTING_ORGANIGATION, issueId, true);
        DomainRelationship.connect(context ,companyId,  DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY, issueId, true);
    }

    private void addIssueAssignee(Context context,Map<String,String>  paramMap)throws Exception{
    	String issueId = paramMap.get("IssueId");
        String assignees = paramMap.get("Assignee");
        // Assignees arrive joined by "|". Each one is connected to the issue through the Assigned
        // Issue relationship.
        String[] assigneeArray = assignees.split("\\|");
        StringList connAssignees = new StringList(assigneeArray);
        for(int i=0; i<connAssignees.size(); i++)
        {
        	DomainRelationship.connect(context ,(String)connAssignees.get(i),  "Assigned Issue", issueId, true);
        }
    }
    public boolean enableApprovalProcess(Context context,String experimentId) throws Exception{
        boolean enabled=false;
        // Built as a Project Space instance and pointed at the given id. The result is true only
        // for a case-insensitive "true" in the enable approval attribute.
        DomainObject domExpObj = DomainObject.newInstance(context,DomainObject.TYPE_PROJECT_SPACE);
        domExpObj.setId(experimentId);
        String enableApproval = domExpObj.getInfo(context,ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
        if(ProgramCentralUtil.isNotNullString(enableApproval) && enableApproval.equalsIgnoreCase("true")){
            enabled=true;
        }

        return enabled;
    }

    /**
     * Check whether the route is present in experiment, if route is present and Approval enabled then don't give access to sync issue to left from right.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param objectId - the context objectId
     * @param relatedObjIds - the related object Id
     * @return boolean - true means has access to sync, false otherwise
     * @throws Exception if the operation fails
     */

    public boolean hasAccessToSyncLeft(Context context,String objectId, String relatedObjIds) throws Exception{
        // The sync is refused only when the first project space in the result enables approval and
        // some experiment in the result already has a route.
        boolean hasAccess=true;
        int routeFound = 0;
        int approvalUnread = 1;
        String enableApprovalValueForRelatedObject="";
        String isProjectSpace ="";
        String isExpTaskRel = "";

        String[] objectIds = new String[2];
        objectIds[0] = objectId;
        objectIds[1] = relatedObjIds;

        StringList selectables = new StringList(4);
        selectables.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
        selectables.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
        selectables.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
        selectables.addElement(Experiment.SELECT_EXPERIMENT_ROUTE_ID);

        MapList objectInfo = DomainObject.getInfo(context,objectIds,selectables);
        for(int i=0; i<objectInfo.size();i++)
        {
            Map tempMap = (Map)objectInfo.get(i);
            isProjectSpace = (String)tempMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
            isExpTaskRel = (String)tempMap.get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
            // approvalUnread makes sure only the first project space found, in result order,
            // provides the approval flag.
            if("TRUE".equalsIgnoreCase(isProjectSpace) && (approvalUnread==1)){
                enableApprovalValueForRelatedObject = (String)tempMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
                approvalUnread=0;
            }
            // Any experiment in the result with a non-null route id sets routeFound.
            if("TRUE".equalsIgnoreCase(isExpTaskRel)){
                String experimentRoute = (String)tempMap.get(Experiment.SELECT_EXPERIMENT_ROUTE_ID);
                if(experimentRoute !=null)
                  routeFound = 1;
            }
        }
        if("TRUE".equalsIgnoreCase(enableApprovalValueForRelatedObject) && routeFound==1){
            hasAccess=false;
        }
        return hasAccess;
    }

    /**
     * Check whether the route is present in Issue, if route is present and Approval enabled then don't give access to sync  from left to right.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param contextObject - the context objectId
     * @param relatedObject - related object Id (Issue)
     * @return boolean - false if Approval is enabled and the Issue route is not finished or access is missing, true otherwise
     * @throws Exception if the operation fails
     */

    public boolean hasAccessToSyncRight(Context context,String contextObject, String relatedObject) throws Exception{
        boolean hasAccess= true;
        // Null or empty ids skip every check and allow the sync.
        if( ProgramCentralUtil.isNotNullString(contextObject) && ProgramCentralUtil.isNotNullString(relatedObject)){
            DomainObject domExpObj = DomainObject.newInstance(context,contextObject);
            String enableApproval = domExpObj.getInfo(context,ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
            // The access check on the context object is taken before the object is re-pointed
            // below.
            boolean hasConnect = domExpObj.checkAccess(context, (short)1);
            if("true".equalsIgnoreCase(enableApproval)){
                // The same object is re-pointed at the related issue to read its route status.
                // Access is granted only if that route is Finished and the earlier access check
                // passed.
                domExpObj.setId(relatedObject);
                String exprRouteState = domExpObj.getInfo(context,Experiment.SELECT_ISSUE_ROUTE_STATUS);
                if( (ProgramCentralUtil.isNotNullString(exprRouteState)) && ("Finished".equalsIgnoreCase(exprRouteState)) && hasConnect ){
                    hasAccess=true;

                }else{
                    hasAccess= false;
                }
            }
        }
        return hasAccess;
    }
    /**
     * it will  delete selected Issue and attached route with it and handle
     * case when single issue connect to multiple experiments.
     * @param context eMatrix <code>Context</code> object
     * @param selectedObjectIds  Selected Issues
     * @throws Exception if operation fails
     */

   public void deleteIssue(Context matrixContext,String[] selectedObjectIds)
   throws Exception{
        if(selectedObjectIds != null){
            // Registering the selectable as multi-valued makes getInfo return a StringList for it,
            // which the cast further down relies on. The registration is static and stays in place
            // for later calls.
            DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);
            StringList routeIds = new StringList();
            StringList issueIdsList = new StringList();
            StringList selects = new StringList(3);
            selects.add(DomainConstants.SELECT_ID);
            selects.add(DomainConstants.SELECT_CURRENT);
            selects.add(Experiment.SELECT_ISSUE_ROUTE_ID);
            MapList objectInfo = new MapList();
            try{
                // The issue data is read in a pushed user context that is popped in finally.
                ProgramCentralUtil.pushUserContext(matrixContext);
                objectInfo =  DomainObject.getInfo(matrixContext, selectedObjectIds, selects);
            }finally{
                ProgramCentralUtil.popUserContext(matrixContext);
            }
            for(int i=0; i<objectInfo.size(); i++){
                Map objectDetail = (Map)objectInfo.get(i);
                String issueId = (String)objectDetail.get(DomainConstants.SELECT_ID);
                StringList issueRouteIdList = (StringList)objectDetail.get(Experiment.SELECT_ISSUE_ROUTE_ID);
                // Only issues with an id and at least one route are collected. Every route of such
                // an issue is deleted, and issues without a route are not deleted.
                if(ProgramCentralUtil.isNotNullString(issueId) && issueRouteIdList != null){
                    if(issueRouteIdList.size()> 1){
                        issueIdsList.addElement(issueId);
                        for(int count = 0; count < issueRouteIdList.size(); count++){
                            routeIds.addElement((String)issueRouteIdList.get(count));
                        }
                    }else{
                        routeIds.addElement(((String)issueRouteIdList.get(0)));
                        issueIdsList.addElement(issueId);
                    }
                }
            }
            Route route = (Route) DomainObject.newInstance(matrixContext, DomainConstants.TYPE_ROUTE);
            for(int j=0; j<routeIds.size(); j++){
                    route.setId((String)routeIds.get(j));
                    // Routes are deleted one by one before their issues.
                    route.deleteRoute(matrixContext,"","");
            }
                //delete the issue
            Issue issue = new Issue();
            if(issueIdsList!= null){
               String[] issueIdsToBeDeleted = (String[]) issueIdsList.toArray(new String[issueIdsList.size()]);
                try {
                    ProgramCentralUtil.pushUserContext(matrixContext);
                    // All collected issues are deleted in one call, again in a pushed user
                    // context.
                    issue.deleteObjects(matrixContext,issueIdsToBeDeleted, false);
                }finally {
                    ProgramCentralUtil.popUserContext(matrixContext);
                }
            }
        }
    }

    /**
     * Get the list of Issue which can be associated with the experiment
     * @param context  eMatrix <code>Context</code> object
     * @param experimentId - Experiment Object Id
     * @return - list of issue which can be associated with experiment
     * @throws Exception if the operation fails
     */

  public MapList getExperimentIssueList(Context context,String experimentId) throws Exception{
      MapList newMapList =  new MapList();
      int level = 1;
      MapList relatedObjectList = new MapList();
      DomainObject experimentObj = DomainObject.newInstance(context, experimentId);
      String loginUserName = context.getUser();
      String typeIssue = PropertyUtil.getSchemaProperty(context, "type_Issue");
      String relationshipIssue = PropertyUtil.getSchemaProperty(context, "relationship_Issue");

      StringList busSelectList = new StringList(8);
      busSelectList.addElement(DomainObject.SELECT_ID);
      busSelectList.addElement(DomainObject.SELECT_NAME);
      busSelectList.addElement(DomainObject.SELECT_TYPE);
      busSelectList.addElement(DomainObject.SELECT_CURRENT);
      busSelectList.addElement(DomainObject.SELECT_DESCRIPTION);
      busSelectList.addElement(DomainObject.SELECT_OWNER);
      busSelectList.addElement(SELECT_ESTIMATED_START_DATE);
      busSelectList.addElement(SELECT_ESTIMATED_END_DATE);
      StringList relSelectList = new StringList(1);
      relSelectList.addElement(DomainObject.SELECT_RELATIONSHIP_ID);
      // Reads the issues one level away from the experiment through the Issue relationship, along
      // with their dates and the connection id.
      relatedObjectList = experimentObj.getRelatedObjects(context,relationshipIssue,typeIssue,busSelectList, relSelectList,true, false,(short)level,"","",0);
    for(int i=0; i<relatedObjectList .size(); i++){
        Map objectDetail = (Map)relatedObjectList.get(i);
        String issueName = (String)objectDetail.get(DomainObject.SELECT_NAME);
        String issueOwner = (String)objectDetail.get(DomainObject.SELECT_OWNER);
        String issueCurrent = (String)objectDetail.get(DomainObject.SELECT_CURRENT);
        // Only issues whose name starts with "EXP-ISS-" are returned. A row can be selected only
        // by its owner, and only while it is not Closed.
        if(issueName.startsWith("EXP-ISS-")){
          if(loginUserName.equalsIgnoreCase(issueOwner) && !issueCurrent.equalsIgnoreCase("Closed")){
              objectDetail.put("disableSelection", "false");
          }else
              objectDetail.put("disableSelection", "true");
          newMapList.add(objectDetail);
        }
    }
      return newMapList;
    }
    /**
     * Get the Experiment name associated with selected Issue
     * @param context  eMatrix <code>Context</code> object
     * @param strPrjSpaceId - Project Space Object Id
     * @param newSelectedIssueIds - selected object Ids(latest Issue Ids)
     * @return StringList - HTML for the experiment name (or delete message) of each selected Issue
     */

    public StringList getExperimentName(Context matrixContext, String strPrjSpaceId,String[] newSelectedIssueIds)throws Exception{
    
        StringList returnList = new StringList(newSelectedIssueIds.length);
        StringList experimentName = new StringList(newSelectedIssueIds.length);
        StringList experimentId = new StringList(newSelectedIssueIds.length);
        StringList routeList = new StringList(newSelectedIssueIds.length);
        MapList objectInfo = new MapList();
        
        // These three selectables are registered as multi-valued, so the experiment names, types
        // and ids come back as parallel StringLists.
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_NAME);
        StringList selects = new StringList(4);
        selects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_NAME);
        selects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
        selects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
        selects.addElement(DomainConstants.SELECT_CURRENT);
        try{
            ProgramCentralUtil.pushUserContext(matrixContext);
            objectInfo =  DomainObject.getInfo(matrixContext, newSelectedIssueIds,selects);
        }finally{
            ProgramCentralUtil.popUserContext(matrixContext);
        }
        // The localized delete message replaces the name for Closed issues and is recognised again
        // below by string comparison.
        String expDeleteVal = EnoviaResourceBundle.getProperty(matrixContext, "ProgramCentral", "emxProgramCentral.ChangeProject.Experiment.DeleteMessage", matrixContext.getSession().getLanguage());
        for(int i =0 ;i< objectInfo.size(); i++){
            Map expObjectInfoMap = (Map)objectInfo.get(i);
            String issCurrent = (String)expObjectInfoMap.get(DomainConstants.SELECT_CURRENT);
            StringList expType = (StringList)expObjectInfoMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
            StringList expId = (StringList)expObjectInfoMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
            StringList expName = (StringList)expObjectInfoMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_NAME);
            // An issue's route lists the issue itself, so experiments are looked for only when
            // more than one object is attached. Each attached Experiment adds one name and id, and
            // none adds a single empty pair.
            if(expType != null && expType.size() > 1){
                boolean expTypeExp = false;
                for(int count = 0 ; count < expType.size() ; count++){
                    String expTypes = (String)expType.get(count);
                    if(ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(expTypes)){
                        experimentName.addElement((String)expName.get(count));
                        experimentId.addElement((String)expId.get(count));
                        expTypeExp = true;
                    }
                }
                if(!expTypeExp){
                    experimentName.addElement("");
                    experimentId.addElement("");
                }
            }else{
                    // With at most one attached object, a Closed issue shows the delete message
                    // and any other shows nothing.
                    if("Closed".equalsIgnoreCase(issCurrent)){
                        experimentName.addElement(expDeleteVal);
                        experimentId.addElement("");
                    }else{
                        experimentName.addElement("");
                        experimentId.addElement("");
                    }
            }
        }
        StringList finalList = new StringList(newSelectedIssueIds.length);
        // HTML is built only when at least one entry per selected issue was collected; otherwise
        // one empty cell is returned per issue.
        if(experimentName.size()>=newSelectedIssueIds.length){
            for(int i =0; i<experimentName.size();i++){
                // The name is XML-encoded first, and the comparisons with the delete message then
                // use the encoded text.
                String expName = XSSUtil.encodeForXML(matrixContext,(String)experimentName.get(i));
                String expId = (String)experimentId.get(i);
                if(ProgramCentralUtil.isNotNullString(expName) && !expDeleteVal.equalsIgnoreCase(expName)){
                      // The link compares the experiment with the given project space. The
                      // ampersands are written as &amp; because the link is placed inside an HTML
                      // attribute.
                      String exprLink = "../programcentral/emxProgramCentralWhatIfAnalysis.jsp?mode=compareWBS&amp;objectid1="+expId;
                      // The link opens the compare view for the experiment and the given project
                      // space in the hidden list frame.
                      exprLink = exprLink+"&amp;objectId2="+strPrjSpaceId;
                      expName = "<img border=\"0\" title=\""+ expName +"\" src=\"images/iconMenuMaterialsCompliance.gif\"/>"+"<a target='listHidden' href=\""+ exprLink +"\" class='object'>"+expName+"</a>";
                      finalList.addElement(expName);
                }else if(expDeleteVal.equalsIgnoreCase(expName)){
                    String tooltip = EnoviaResourceBundle.getProperty(matrixContext, "ProgramCentral", "emxProgramCentral.ChangeProject.Experiment.DeleteToolTip", matrixContext.getSession().getLanguage());
                    // The delete message is shown as bold red text with a localized tooltip.
                    expName = "<p style=\"color:red;font-weight: bold\" title=\""+ tooltip +"\">"+expDeleteVal+"</p>";
                    finalList.addElement(expName);
                }
                else{
                    finalList.addElement("");
                }
            }
        }else{
            for(int i =0; i<newSelectedIssueIds.length;i++){
                finalList.addElement("");
            }
        }
        return finalList;
    }


	/** Returns a route icon link for each given object, or an empty string if it has no route. */
	public StringList getRouteImage(Context context, String[] args) throws Exception {
		// Returns one cell per object: a route icon link when the object has routes, and an empty
		// string otherwise.
		StringList strlReturnVal = new StringList(args.length);
		// Route names are selected as a multi-valued list
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_NAME);

		StringList slObjectSelect = new StringList(2);
		slObjectSelect.addElement(SELECT_ISSUE_ROUTE_NAME);
		slObjectSelect.addElement(DomainConstants.SELECT_ID);

		MapList mapList = new MapList();

		try {
			ProgramCentralUtil.pushUserContext(context);
			// Route names and ids are read in a pushed user context.
			mapList = DomainObject.getInfo(context, args, slObjectSelect);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		Iterator itr = mapList.iterator();
		String routeName = "";
		while (itr.hasNext()) {
			routeName = "";
			Map mObjectMap = (Map) itr.next();
			String objectId = (String) mObjectMap.get(DomainConstants.SELECT_ID);
			StringList objectList = (StringList) mObjectMap.get(SELECT_ISSUE_ROUTE_NAME);
			// The object id is URL-encoded before it goes into the launch URL.
			objectId = XSSUtil.encodeForURL(context, objectId);
			String sURL = "../programcentral/emxProgramCentralWhatIfAnalysis.jsp?mode=launchRoute&amp;objectId="
					+ objectId;
			if (objectList != null) {
				for (int i = 0; i < objectList.size(); i++) {
					String name = (String) objectList.get(i);
					routeName += name + ",";
				}
				routeName.trim();
				// Names are joined with a comma after each one and the last character is then cut
				// off, so "R1" and "R2" give "R1,R2". The text is HTML-encoded for the tooltip.
				routeName = routeName.substring(0, routeName.length() - 1);
				routeName = XSSUtil.encodeForHTML(context, routeName);
				strlReturnVal.addElement(
						"<a href='javascript:showModalDialog(\"" + sURL + "\", \"875\", \"550\", \"false\", \"popup\")'>"
								+ ("<img border=\"0\" title=\"" + routeName + "\" src=\"images/iconSmallRoute.gif\"/>")
								+ "</a>");
			} else {
				strlReturnVal.addElement("");
			}
		}

		return strlReturnVal;
	}

	/**
	 * get experiment projects in which the user has created while opening the route and has not assigned the route.
	 *
	 * 
	 */
	public StringList getContextUserExperimentProjects(Context context, String objectId) throws Exception {
		// Returns the experiments below this object that the current user originated and that have
		// no route yet.
		StringList experimentProjects = new StringList();
		DomainObject doObject = DomainObject.newInstance(context, objectId);

		String user = context.getUser();
		StringList objectSelectPS = new StringList();
		objectSelectPS.addElement(SELECT_EXPERIMENT_ROUTE_ID);
		objectSelectPS.addElement(DomainConstants.SELECT_ID);
		objectSelectPS.addElement(DomainConstants.SELECT_OWNER);

		StringList relationshipSelectPS = new StringList();
		StringBuffer tBWhereClause = new StringBuffer();
		// The where clause compares the originator with the user name placed in single quotes.
		tBWhereClause.append(DomainConstants.SELECT_ORIGINATOR).append("==").append("'" + user + "'");

		MapList mlPrinter = new MapList();

		try {
			ProgramCentralUtil.pushUserContext(context);
			// Follows outgoing Experiment connections one level down to Experiment objects only.
			mlPrinter = doObject.getRelatedObjects(context,
					// relationship
					ProgramCentralConstants.RELATIONSHIP_EXPERIMENT,
					// object pattern
					ProgramCentralConstants.TYPE_EXPERIMENT,
					// object selects
					objectSelectPS,
					// relationship selects
					relationshipSelectPS,
					// to direction
					false,
					// from direction
					true,
					// recursion level
					(short) 1,
					// object where clause
					tBWhereClause.toString(),
					// relationship where clause
					"",
					// limit
					0);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		// eliminating the attached experiment project through route and leaving only
		// created project by current user.
		for (int i = 0; i < mlPrinter.size(); i++) {
			Map dataMap = (Map) mlPrinter.get(i);
			// Experiments with a route are dropped, leaving only those the user created that are
			// not yet attached to an issue route.
			if (dataMap.get(SELECT_EXPERIMENT_ROUTE_ID) == null) {
				experimentProjects.addElement((String) dataMap.get(DomainConstants.SELECT_ID));
			}
		}

		return experimentProjects;
	}

	/**
	 * Attaches the experiment to the issue's experiment route, replacing an already attached experiment.
	 *
	 * 
	 */

	public void addExperiment(Context context, String objectId, String experiment_objectId) throws Exception {

		Route routeObj = (Route) DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);
		Issue issueObj = (Issue) DomainObject.newInstance(context, "Issue");
		// All selectables read from the issue are registered as multi-valued, so each comes back
		// as a StringList aligned by route or by attached object.
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXPERIMENT_REL_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_REVISION);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);
		StringList objectSelects = new StringList(7);
		objectSelects.addElement(SELECT_ISSUE_ROUTE_ID);
		objectSelects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		objectSelects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
		objectSelects.addElement(SELECT_ROUTE_EXPERIMENT_REL_ID);
		objectSelects.addElement(SELECT_ISSUE_ROUTE_STATUS);
		objectSelects.addElement(SELECT_ESTIMATED_START_DATE);
		objectSelects.addElement(SELECT_ROUTE_REVISION);

		String objectIds[] = new String[1];
		objectIds[0] = objectId;

		MapList objectListMap = new MapList();
		String experimentObjectId = "";
		String issueStatus = "";
		String rId = "";
		String valueRevision = "";
		String estimatedStartDate = "";
		String routestatus = "";
		StringList issueRouteStatus = new StringList();
		String issueRouteId = "";
		StringList issueRouteIds = new StringList();
		StringList routeRevision = new StringList();

		// Nothing happens without an experiment id. The whole update then runs in a pushed user
		// context popped in finally.
		if (ProgramCentralUtil.isNotNullString(experiment_objectId)) {
			try {
				ProgramCentralUtil.pushUserContext(context);
				objectListMap = DomainObject.getInfo(context, objectIds, objectSelects);
				for (int i = 0; i < objectListMap.size(); i++) {
					Map dataMap = (Map) objectListMap.get(i);
					estimatedStartDate = (String) dataMap.get(SELECT_ESTIMATED_START_DATE);
					issueRouteIds = (StringList) dataMap.get(SELECT_ISSUE_ROUTE_ID);
					issueRouteStatus = (StringList) dataMap.get(SELECT_ISSUE_ROUTE_STATUS);
					routeRevision = (StringList) dataMap.get(SELECT_ROUTE_REVISION);
					StringList immediateExperimentType = (StringList) dataMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
					StringList routeExperimentIds = (StringList) dataMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
					StringList routeExperimentRelId = (StringList) dataMap.get(SELECT_ROUTE_EXPERIMENT_REL_ID);
					// With more than one object attached to the route, the Experiment among them
					// and its Object Route connection are remembered. An issue alone on its route
					// leaves rId empty.
					if (immediateExperimentType.size() > 1) {
						for (int j = 0; j < immediateExperimentType.size(); j++) {
							if (ProgramCentralConstants.TYPE_EXPERIMENT
									.equalsIgnoreCase((String) immediateExperimentType.get(j))) {
								experimentObjectId = (String) routeExperimentIds.get(j);
								rId = (String) routeExperimentRelId.get(j);
							}
						}
					}
				}

				// The first route whose revision starts with "EXP-" supplies the route id and
				// status. The lists are parallel, and the loop stops at the first match.
				if (routeRevision != null) {
					for (int i = 0; i < routeRevision.size(); i++) {
						valueRevision = (String) routeRevision.get(i);
						if (valueRevision.startsWith("EXP-")) {
							issueRouteId = (String) issueRouteIds.get(i);
							routestatus = (String) issueRouteStatus.get(i);
							break;
						}
					}
				}
				// Without a previous experiment the new one is simply connected. Otherwise the old
				// connection is removed first, so the route holds only one experiment.
				if (ProgramCentralUtil.isNullString(rId)) {
					routeObj.setId(issueRouteId);
					DomainRelationship.connect(context, experiment_objectId,
							DomainObject.RELATIONSHIP_OBJECT_ROUTE, issueRouteId, true);
					// A Stopped route is resumed. A Not Started route moves the issue to Review,
					// fills its resolution attributes from the estimated start date, and starts
					// the route.
					if ("Stopped".equalsIgnoreCase(routestatus)) {
						routeObj.resume(context);
					} else if ("Not Started".equalsIgnoreCase(routestatus)) {
						issueObj.setId(objectId);
						issueObj.setState(context, "Review");
						updateIssueAttribute(context, objectId, estimatedStartDate);
						routeObj.promote(context);
					}
				} else {
					routeObj.setId(issueRouteId);
					DomainRelationship.disconnect(context, rId);

					DomainRelationship.connect(context, experiment_objectId,
							DomainObject.RELATIONSHIP_OBJECT_ROUTE, issueRouteId, true);
					if ("Stopped".equalsIgnoreCase(routestatus)) {
						routeObj.resume(context);
					} else if ("Not Started".equalsIgnoreCase(routestatus)) {
						issueObj.setId(objectId);
						issueObj.setState(context, "Review");
						updateIssueAttribute(context, objectId, estimatedStartDate);
						routeObj.promote(context);
					}
				}
			} finally {
				ProgramCentralUtil.popUserContext(context);
			}
		}

	}

	/**
	 * Update Issue attributes while attaching the experiment project to the route.
	 *
	 * 
	 */

	private void updateIssueAttribute(Context context, String objectId, String estimatedStartDate) throws Exception {
		Issue issueObj = (Issue) DomainObject.newInstance(context, "Issue");
		issueObj.setId(objectId);
		// Writes the resolution date from the given start date, along with fixed texts for the
		// recommendation, statement, action taken and steps to reproduce.
		Map mAttributes = new HashMap();
		mAttributes.put(PropertyUtil.getSchemaProperty(context, "attribute_ResolutionDate"),
				estimatedStartDate);
		mAttributes.put(
				PropertyUtil.getSchemaProperty(context, "attribute_ResolutionRecommendation"),
				"Resolution is required if solution is rejected");
		mAttributes.put(PropertyUtil.getSchemaProperty(context, "attribute_ResolutionStatement"),
				"Resolution Statement");
		mAttributes.put(PropertyUtil.getSchemaProperty(context, "attribute_ActionTaken"),
				"Action taken by Approver");
		mAttributes.put(PropertyUtil.getSchemaProperty(context, "attribute_StepsToReproduce"),
				"Step to reproduce");
		issueObj.setAttributeValues(context, mAttributes);
	}

	/**
	 * Sets the approval status on the context user's route task of the issue and promotes it;
	 * if the route is then stopped, the attached experiment is disconnected from it.
	 *
	 * 
	 */
	public void getApproveRejectRouteTask(Context context, String sObjectId, String approvalStatus) throws Exception {
		DomainObject issueObj = DomainObject.newInstance(context, sObjectId);
		// The current person's object id is matched against route task assignees to find the
		// user's own task.
		String sPersonObjectId = PersonUtil.getPersonObjectID(context);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXP_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXP_TYPE);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXP_REL_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);

		StringList selectList = new StringList();
		selectList.add(SELECT_ISSUE_ROUTE_ID);
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ID);
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		String sRouteTaskId = "";
		// Returns before any read when the status is "None" or empty, so no task is touched.
		if ("None".equalsIgnoreCase(approvalStatus) || !ProgramCentralUtil.isNotNullString(approvalStatus)) {
			return;
		}
		try {
			ProgramCentralUtil.pushUserContext(context);
			Map mIssueInfo = issueObj.getInfo(context, selectList);
			StringList slRouteId = (StringList) mIssueInfo.get(SELECT_ISSUE_ROUTE_ID);
			StringList slRouteTaskId = (StringList) mIssueInfo.get(SELECT_ISSUE_ROUTE_TASK_ID);
			StringList slPersonId = (StringList) mIssueInfo.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
			// Takes the first route task whose assignee is the current person, using index
			// alignment, then writes the approval status and promotes that task.
			if (slPersonId != null) {
				for (int i = 0; i < slPersonId.size(); i++) {
					if (sPersonObjectId.equals((String) slPersonId.get(i))) {
						sRouteTaskId = (String) slRouteTaskId.get(i);
						break;
					}
				}
				InboxTask task = (InboxTask) DomainObject.newInstance(context, DomainConstants.TYPE_INBOX_TASK);
				task.setId(sRouteTaskId);
				task.setAttributeValue(context, ATTRIBUTE_APPROVAL_STATUS, approvalStatus);
				task.promote(context);
			}
			// The issue's first route is then read again to see whether it has stopped.
			String sRouteId = (String) slRouteId.get(0);

			Route route = (Route) DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);
			route.setId(sRouteId);
			selectList.clear();
			selectList.addElement(SELECT_ROUTE_EXP_ID);
			selectList.addElement(SELECT_ROUTE_EXP_TYPE);
			selectList.addElement(SELECT_ROUTE_EXP_REL_ID);
			selectList.addElement(SELECT_ROUTE_STATUS);
			Map mRouteData = route.getInfo(context, selectList);
			String routeStatus = (String) mRouteData.get(SELECT_ROUTE_STATUS);
			String routeExperimentRelId = "";

			// When the route reports Stopped, the Experiment attached to it is disconnected. It is
			// looked for only when more than one object is attached, and only the first one found
			// is removed.
			if ("Stopped".equalsIgnoreCase(routeStatus)) {
				StringList routeImmediateExperimentType = (StringList) mRouteData.get(SELECT_ROUTE_EXP_TYPE);
				StringList routeExperimentIds = (StringList) mRouteData.get(SELECT_ROUTE_EXP_ID);
				StringList routeExperimentRelIds = (StringList) mRouteData.get(SELECT_ROUTE_EXP_REL_ID);
				StringList routeTaskPersonId = (StringList) mRouteData.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);

				if (routeImmediateExperimentType != null && routeImmediateExperimentType.size() > 1) {
					for (int j = 0; j < routeImmediateExperimentType.size(); j++) {
						String idObject = (String) routeImmediateExperimentType.get(j);
						if (ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(idObject)) {
							routeExperimentRelId = (String) routeExperimentRelIds.get(j);
							break;
						}
					}
				}
				if (ProgramCentralUtil.isNotNullString(routeExperimentRelId)) {
					DomainRelationship.disconnect(context, routeExperimentRelId);
				}

			}
		} finally {
			// The user context pushed before the read is popped even when a step fails.
			ProgramCentralUtil.popUserContext(context);
		}
	}

	/**
	 * Update the comments of the context user's route task of the issue.
	 *
	 * 
	 */
	public void updateRouteTaskComments(Context context, String sObjectId, String comments) throws Exception {
		DomainObject issueObj = DomainObject.newInstance(context, sObjectId);
		String sPersonId = PersonUtil.getPersonObjectID(context);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ID);
		StringList selectList = new StringList();
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ID);
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);

		// Reads the route tasks and their assignees without pushing a user context.
		Map mIssueInfo = issueObj.getInfo(context, selectList);

		StringList slRouteTaskId = (StringList) mIssueInfo.get(SELECT_ISSUE_ROUTE_TASK_ID);
		StringList slPersonId = (StringList) mIssueInfo.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		String sRouteTaskId = "";
		// The first task assigned to the current person gets the comments. If no assignee matches,
		// the task id stays empty.
		if (slPersonId != null) {
			for (int i = 0; i < slPersonId.size(); i++) {
				if (sPersonId.equals((String) slPersonId.get(i))) {
					sRouteTaskId = (String) slRouteTaskId.get(i);
					break;
				}
			}
			InboxTask task = (InboxTask) DomainObject.newInstance(context, DomainConstants.TYPE_INBOX_TASK);
			task.setId(sRouteTaskId);
			task.setAttributeValue(context, ATTRIBUTE_COMMENTS, comments);
		}

	}

/**
 * Program Experiment class represent Program Space Utility function based on
 * Experiment specific functionality
 */

    /**
      * This method is used to call check whether logged in user is assign to Approve Or Reject the Issue.
      *
      * @param context the eMatrix Context object
      * @param objectIds object ids
      * @return list of String value 
      * @throws Exception if the operation fails
      */
    public StringList hasAccessToApproveRejectTask(Context context,String [] objectIds)throws Exception{
    	 StringList accessList = new StringList();
    	 // Returns one "true" or "false" per issue, telling whether the current user may still
    	 // approve or reject that issue's route task.
    	 String userObjId = PersonUtil.getPersonObjectID(context);
		 
		 DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		 DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
		 DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		 DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
		 DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);
		 
		 StringList objectSelects = new StringList(6);
		 objectSelects.addElement(SELECT_CURRENT);
		 objectSelects.addElement(SELECT_ID);
		 objectSelects.addElement(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		 objectSelects.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
		 objectSelects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		 objectSelects.addElement(SELECT_ISSUE_ROUTE_STATUS);
		 objectSelects.addElement(SELECT_ISSUE_ROUTE_ID);
		 
		MapList mlist = new MapList();
		
		try {
			ProgramCentralUtil.pushUserContext(context);
			mlist = DomainObject.getInfo(context, objectIds, objectSelects);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}
			
		StringList printedRouteIdlist = new StringList();
		Map assigneeCountMap = new HashMap();
		StringList printedRouteAssigneelist;
		Map assigneeCountRouteMap;
		// Count how often each assignee occurs on the route of each issue
		for(int i=0; i<mlist.size();i++)
		{
			// First pass: for issues with a single route and known assignees, counts how often
			// each assignee appears on that route. Assignees u1, u2, u1 give u1 "2" and u2 "1",
			// stored per route id as strings.
			printedRouteAssigneelist = new StringList();
			assigneeCountRouteMap = new HashMap();
			Map map = (Map) mlist.get(i);
			StringList assigneeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
			StringList routeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_ID);
			if(assigneeIdsList == null || routeIdsList.size() > 1)
			{
				continue;
			}
			String routeId = (String)routeIdsList.get(0);
			for(int j=0; j<assigneeIdsList.size(); j++){
				String assigneeId = (String) assigneeIdsList.get(j);
				if(!printedRouteAssigneelist.contains(assigneeId)){
					printedRouteAssigneelist.addElement(assigneeId);
					assigneeCountRouteMap.put(assigneeId, "1");
				}
				else
				{
					String count = (String) assigneeCountRouteMap.get(assigneeId);
					int countValue = (Integer.valueOf(count)).intValue()+1;
					assigneeCountRouteMap.put(assigneeId, String.valueOf(countValue));
				}
			}
			assigneeCountMap.put(routeId,assigneeCountRouteMap);
		}

		for(int i=0; i<mlist.size();i++)
        {
			printedRouteAssigneelist = new StringList();
            Map map = (Map) mlist.get(i);
            String currentState = (String)map.get(SELECT_CURRENT);
            StringList routeStatusList   = (StringList) map.get(SELECT_ISSUE_ROUTE_STATUS);
            StringList assigneeIdsList       = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
            StringList approvalStatusList    = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
            StringList experimentIdsList     = (StringList) map.get(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
            StringList routeIdsList		     = (StringList) map.get(SELECT_ISSUE_ROUTE_ID);
            
			// Issues with several routes are denied outright.
			if(routeStatusList.size() > 1)
			{
				accessList.add("false");
				continue;
			}
			else
			{
				String routeStatus = (String)routeStatusList.get(0);
				String routeId = (String)routeIdsList.get(0);
	            
	            // Denied when there are no approvals or assignees, when no experiment is attached
	            // besides the issue, or when the route is Finished or Stopped.
	            if(approvalStatusList==null || assigneeIdsList==null || experimentIdsList.size()<=1 ||
				   "Finished".equalsIgnoreCase(routeStatus) || "Stopped".equalsIgnoreCase(routeStatus))
				{
				     accessList.add("false");
				}
	            else
		        {
	            	int count=0;
	            
					for(int j=0; j<assigneeIdsList.size(); j++)
					{
						String approvalStatus= (String)approvalStatusList.get(j);
						String assigneeId    = (String)assigneeIdsList.get(j);
						
						// Only the current user's entries count. A user assigned exactly once gets
						// "true" unless they have already chosen Approve. A user assigned several
						// times gets a single "false".
						if(userObjId.equals(assigneeId))
						{
							String count1 = (String) ((Map)assigneeCountMap.get(routeId)).get(assigneeId);
							int countValue = (Integer.valueOf(count1)).intValue();
							// printedRouteIdlist lives across all issues while the assignee list
							// is reset per issue, so an entry is added once per user and route.
							if(countValue == 1 && (!printedRouteAssigneelist.contains(assigneeId) || !printedRouteIdlist.contains(routeId))) {
								count=1;
							
								if ("Approve".equalsIgnoreCase(approvalStatus))
								{
									printedRouteAssigneelist.addElement(assigneeId);
									printedRouteIdlist.addElement(routeId);
									accessList.add("false");
								}
							
								else
								{
									accessList.add("true");
									printedRouteAssigneelist.addElement(assigneeId);
		    	                    printedRouteIdlist.addElement(routeId); 
								}
							}
							else if(!printedRouteAssigneelist.contains(assigneeId) || !printedRouteIdlist.contains(routeId)) {
								accessList.add("false");
								printedRouteAssigneelist.addElement(assigneeId);
								printedRouteIdlist.addElement(routeId);
							}
						}
					}
					// When the user holds no task on the route, a "false" keeps the output at one
					// entry for that issue.
					if(count==0){
						accessList.add("false");
					}
	            }
			}
        }    			
        return accessList;
    }

    /**
     * This method is used to check whether logged in user can add a solution to the Issue.
     *
     * @param context the eMatrix Context object
     * @param objectIds object ids
     * @param projectId project id
     * @return list of String value
     * @throws Exception if the operation fails
     */
    public StringList hasAccessToAddSolution(Context context,String [] objectIds,String projectId)throws Exception{
        // Returns one "true" or "false" per issue, telling whether the current user may add a
        // solution.
        StringList allowAction = new StringList();
        String userObjId = PersonUtil.getPersonObjectID(context);

		ProjectSpace iDO = new ProjectSpace(projectId);
		// These locals are resolved on route objects in the second read, and the approval status
		// one hides the class constant of the same name inside this method.
		String SELECT_ASSIGNED_ISSUE_FROM_ID    = "to[Assigned Issue].from.id";
        String SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS = "to[Route Task].from.attribute[Approval Status]";

        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ASSIGNED_ISSUE_FROM_ID);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_NAME);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);

        StringList tempLst = new StringList(1);
        tempLst.addElement(SELECT_ID);

        StringList temp1Lst = new StringList(2);
        temp1Lst.add(MemberRelationship.SELECT_PROJECT_ROLE);
        temp1Lst.add(MemberRelationship.SELECT_PROJECT_ACCESS);
        StringList objectSelects = new StringList(4);
        objectSelects.addElement(SELECT_CURRENT);
        objectSelects.addElement(SELECT_ASSIGNED_ISSUE_FROM_ID);
        objectSelects.addElement(SELECT_ISSUE_ROUTE_NAME);
        objectSelects.addElement(SELECT_ISSUE_ROUTE_ID);

		MapList mListIssue = new MapList();

		MapList mListSolution = new MapList();
		String sExperiment[] = new String[objectIds.length];
		try {
			ProgramCentralUtil.pushUserContext(context);
			mListIssue = DomainObject.getInfo(context, objectIds, objectSelects);

			// Per issue, the route id of the last route whose name starts with "EXP-" is kept;
			// there is no break, so a later match replaces an earlier one.
			for(int i=0;i<mListIssue.size();i++){
				Map map = (Map) mListIssue.get(i);

				StringList	sRouteName = new StringList();
				StringList	sRouteId = new StringList();

				sRouteName		 = (StringList)map.get(SELECT_ISSUE_ROUTE_NAME);
				sRouteId		 = (StringList)map.get(SELECT_ISSUE_ROUTE_ID);
					if (sRouteName!=null){
						for (int j=0;j<sRouteName.size();j++){

							String tempRouteName		 = (String)sRouteName.get(j);
							String tempRouteId		 = (String)sRouteId.get(j);

							if (tempRouteName.startsWith("EXP-")){
								sExperiment[i] = tempRouteId;
							}
				        }
					}
			}

			objectSelects.clear();

			objectSelects.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);

			// The second read covers only the routes found; an issue without one gets an empty map,
			// so mListSolution.get(i) belongs to issue i.
			StringList routeIds = new StringList();
			for (int i = 0; i < sExperiment.length; i++) {
				if (sExperiment[i] != null)
					routeIds.addElement(sExperiment[i]);
			}
			MapList foundList = routeIds.isEmpty() ? new MapList() : DomainObject.getInfo(context, (String[]) routeIds.toArray(new String[routeIds.size()]), objectSelects);
			for (int i = 0, k = 0; i < sExperiment.length; i++) {
				mListSolution.add(sExperiment[i] != null ? foundList.get(k++) : new HashMap());
			}
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		// Project members are read outside the pushed context, and their ids are collected for the
		// membership test.
		MapList mlProjectSpace  = iDO.getMembers(context, tempLst,temp1Lst,null,null);
		StringList projectSpaceList = new StringList();
		for(Iterator itr = mlProjectSpace.iterator() ; itr.hasNext();)
		{
			Map map = (Map)itr.next();
			String id  = (String)map.get(SELECT_ID);
			projectSpaceList.addElement(id);
		}
        for(int i=0; i<mListIssue.size(); i++)
        {
            Map map = (Map) mListIssue.get(i);
			Map mapSolution = (Map) mListSolution.get(i);

            String currentState = (String)map.get(SELECT_CURRENT);
			StringList assignedIssueList = (StringList) map.get(SELECT_ASSIGNED_ISSUE_FROM_ID);
			
			StringList approvalStatusList = (StringList)mapSolution.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
			if (approvalStatusList!=null){
				// Refused for Closed issues, or when some task says Approve and none says Reject.
				// Otherwise allowed only for a user who is both assigned to the issue and a
				// project member.
				if((currentState.equals("Closed")) || (approvalStatusList.contains("Approve")&&(!approvalStatusList.contains("Reject")))){
					allowAction.add("false");
				}
				else if((assignedIssueList.contains(userObjId)) && projectSpaceList.contains(userObjId)){
					allowAction.add("true");
				}
				else
				{
					allowAction.add("false");
				}
			}
			else if((assignedIssueList.contains(userObjId)) && projectSpaceList.contains(userObjId)){
				allowAction.add("true");
			}
			else
			{
				allowAction.add("false");
			}

		}
        return allowAction;
 	}

    /**
     * This method is used display Issue Icon
     *
     * @param context the eMatrix Context object
     * @param objectIds object ids
     * @return Icon html
     * @throws Exception if the operation fails
     */
    public StringList getIssueIcon(Context context,String [] objectIds)throws Exception{
		StringList returnList = new StringList();
		String sIssue = "";
		// A centred issue icon is shown for objects with at least one route attached, and an empty
		// cell otherwise.
		sIssue="<img border=\"0\" title=\"Issue\" src=\"images/iconSmallIssue.gif\"/>";

		DomainObject.MULTI_VALUE_LIST.add(SELECT_EXPERIMENT_ROUTE_ID);
        StringList selectList = new StringList();
        selectList.addElement(SELECT_EXPERIMENT_ROUTE_ID);
        MapList expList = new MapList();
		
		try {
			ProgramCentralUtil.pushUserContext(context);
			expList = DomainObject.getInfo(context, objectIds, selectList);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		Map objectMap;
		for(Iterator itr = expList.iterator() ; itr.hasNext();){
			objectMap = (Map)itr.next();
			StringList L = (StringList)objectMap.get(SELECT_EXPERIMENT_ROUTE_ID);
			if(L != null && L.size() > 0){
				returnList.addElement("<center>"+sIssue+"</center>");
				}
			else{
				returnList.addElement("");
		}
		}
		return returnList;
	}

    /**
     * This method is used to display approval status of the Issue Route.
     *
     * @param context the eMatrix Context object
     * @param objectIds object ids
     * @return approvalStatus
     * @throws Exception if the operation fails
     */
    public StringList getApprovalStatus(Context context,String [] objectIds)throws Exception{
        // Returns one localized approval label per issue: Approve, Reject or None, based on the
        // current user's task on the issue's route.
        StringList approvalStatusList = new StringList();
        String userObjId = PersonUtil.getPersonObjectID(context);

		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS); 
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_REVISION);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);

		String PROGRAM_STRING_RESOURCE = "ProgramCentral";
		String approvePropertyKey 	   = "emxProgramCentral.ChangeProject.Experiment.Approve";
		String rejectPropertyKey	   = "emxProgramCentral.ChangeProject.Experiment.Reject";
		String nonePropertyKey	       = "emxProgramCentral.ChangeProject.Experiment.None";

		// Labels are looked up once in the session language before the loop.
		String approveProperty = EnoviaResourceBundle.getProperty(context, PROGRAM_STRING_RESOURCE, approvePropertyKey, context.getSession().getLanguage());
		String rejectProperty  = EnoviaResourceBundle.getProperty(context, PROGRAM_STRING_RESOURCE, rejectPropertyKey, context.getSession().getLanguage());
		String noneProperty    = EnoviaResourceBundle.getProperty(context, PROGRAM_STRING_RESOURCE, nonePropertyKey, context.getSession().getLanguage());
		
		
		StringList objectSelects = new StringList(4);
		objectSelects.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
        objectSelects.addElement(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
        objectSelects.addElement(SELECT_ISSUE_ROUTE_STATUS);
        objectSelects.addElement(SELECT_ROUTE_REVISION);
        objectSelects.addElement(SELECT_ISSUE_ROUTE_ID);
		MapList mlist = new MapList();
		
		try {
			ProgramCentralUtil.pushUserContext(context);
			mlist = DomainObject.getInfo(context, objectIds, objectSelects);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}
		
		StringList printedRouteIdlist = new StringList();
		Map assigneeCountMap = new HashMap();
		StringList printedRouteAssigneelist;
		Map assigneeCountRouteMap;
		// Count how often each assignee occurs on the route of each issue
		for(int i=0; i<mlist.size();i++)
		{
			// Same counting pass as in hasAccessToApproveRejectTask: occurrences of each assignee
			// per route, kept only for issues with a single route.
			Map map = (Map) mlist.get(i);
			printedRouteAssigneelist = new StringList();
			assigneeCountRouteMap = new HashMap();
			StringList assigneeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
			StringList routeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_ID);
			if(assigneeIdsList == null || routeIdsList.size() > 1)
			{
				continue;
			}
			String routeId = (String)routeIdsList.get(0);
			for(int j=0; j<assigneeIdsList.size(); j++){
				String assigneeId = (String) assigneeIdsList.get(j);
				if(!printedRouteAssigneelist.contains(assigneeId)){
					printedRouteAssigneelist.addElement(assigneeId);
					assigneeCountRouteMap.put(assigneeId, "1");
				}
				else
				{
					String count = (String) assigneeCountRouteMap.get(assigneeId);
					int countValue = (Integer.valueOf(count)).intValue()+1;
					assigneeCountRouteMap.put(assigneeId, String.valueOf(countValue));
				}
			}
			assigneeCountMap.put(routeId,assigneeCountRouteMap);
		}
		
		StringList printedAssigneelist = new StringList();
         for(int i=0; i<mlist.size(); i++)
        {
             String revisionstatus = "";
             
            Map map = (Map) mlist.get(i);
            StringList approvalList = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
            StringList assigneeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
            StringList routeStatusList		= (StringList) map.get(SELECT_ISSUE_ROUTE_STATUS);
            StringList revisionList		= (StringList) map.get(SELECT_ROUTE_REVISION);
            StringList routeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_ID);
            // Status of the experiment route, recognized by its revision
			for(int m = 0; revisionList != null && m < revisionList.size(); m++ )
			{
				// Records the status of the last route whose revision starts with "EXP-"; it is
				// used only for issues with several routes.
				String routeRevision = (String)revisionList.get(m);
				if(routeRevision.startsWith("EXP-")){
					 revisionstatus =  (String)routeStatusList.get(m);
				}
			}
            
            // For a single route, a user assigned once sees their own status, a user assigned
            // repeatedly sees None, and a user with no task sees None.
            if(routeStatusList!= null && routeStatusList.size()<= 1)
            {
            		String routeStatus = (String)routeStatusList.get(0);
            		String routeId = (String)routeIdsList.get(0);
					if(approvalList!=null && assigneeIdsList!=null)
					{
						int count = 0;
						for(int j=0; j<assigneeIdsList.size(); j++){
							String approvalStatus  = (String) approvalList.get(j);
						 	String assigneeId     = (String) assigneeIdsList.get(j);
						 	if(userObjId.equalsIgnoreCase(assigneeId)){
						 		count= 1;
						 		String count1 = (String) ((Map)assigneeCountMap.get(routeId)).get(assigneeId);
								int countValue = (Integer.valueOf(count1)).intValue();
								if(countValue ==1 && (!printedAssigneelist.contains(assigneeId) || !printedRouteIdlist.contains(routeId)) ){
								 	if ("Approve".equalsIgnoreCase(approvalStatus))
					                {
					            		approvalStatusList.addElement(approveProperty);
					                }
								 	else if ("Reject".equalsIgnoreCase(approvalStatus))
					                {
					            		approvalStatusList.addElement(rejectProperty);
					                }
								 	else
					                {
					            		approvalStatusList.addElement(noneProperty);
					                }
								 	printedAssigneelist.addElement(assigneeId);
								 	printedRouteIdlist.addElement(routeId);
						 		}
						 		else  if(!printedAssigneelist.contains(assigneeId) || !printedRouteIdlist.contains(routeId) ){
						 			printedAssigneelist.addElement(assigneeId);
						 			printedRouteIdlist.addElement(routeId);
					            	approvalStatusList.addElement(noneProperty);
								 }
						 	}
						}
						if(count==0){
							  // If the user has no task but the route is Finished with a single
							  // assignee, that assignee's status is shown.
							  if("Finished".equalsIgnoreCase(routeStatus) && assigneeIdsList.size() == 1){
	 							String approvalStatus  = (String) approvalList.get(0);
	 							if ("Approve".equalsIgnoreCase(approvalStatus))
				                {
				            		approvalStatusList.addElement(approveProperty);
				                }
							 	else if ("Reject".equalsIgnoreCase(approvalStatus))
				                {
				            		approvalStatusList.addElement(rejectProperty);
				                }
							 	else
							 	{
				            		approvalStatusList.addElement(noneProperty);
							 	}
							}
							else
							{
				            	approvalStatusList.addElement(noneProperty);
							}
						 }
					}
					else
					{

		            	approvalStatusList.addElement(noneProperty);
					}
            	}
				else
				{
					// With several routes, or none, the label is Reject when the experiment route
					// is Stopped and None otherwise.
					if ("Stopped".equalsIgnoreCase(revisionstatus))
					{
		            	approvalStatusList.addElement(rejectProperty);
					}
					else
					{
						approvalStatusList.addElement(noneProperty);
					}
				}
 
         }
        return approvalStatusList;
    }

   /*
    * This method is used to display Status
    *
    * @param context the eMatrix Context object
    * @param objectIds object ids
    * @return Approve Count
    * @throws Exception if the operation fails
    */
   public StringList getStatus(Context context,String [] objectIds)throws Exception{

	   // Returns a count per issue: approvals over total, or, when a Reject appears, one over
	   // total.
	   StringList returnList = new StringList();
	   StringList tempList = new StringList(1);
	   tempList.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
	   MapList approveList = new MapList();
		
		try {
			ProgramCentralUtil.pushUserContext(context);
			// The selectable is also passed as the multi-value list, yet the value may still
			// arrive as a String, which the check below handles.
			approveList = DomainObject.getInfo(context, objectIds, tempList, tempList);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		for(int i=0; i<approveList.size(); i++){
			int approveCount = 0;
			int rejectCount = 0;
			boolean checkReject = true;
			String noneProperty = "";

			Map objectMap = (Map)approveList.get(i);
			Object approveListObj = objectMap.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
			StringList approvalStatusList = new StringList();
			if(approveListObj instanceof String){
				approvalStatusList.add((String)approveListObj);
			}
			else
			{
				approvalStatusList = (StringList)objectMap.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
			}

			if (approvalStatusList!=null){
				String totalCount = String.valueOf(approvalStatusList.size());

				// Counts approvals until the first Reject and then stops. Approve, Approve, None
				// gives "2 / 3"; Approve, Reject, Approve gives "1 / 3".
				for(int j=0; j<approvalStatusList.size(); j++){
					String approvalStatus  = (String) approvalStatusList.get(j);
					if ("Approve".equalsIgnoreCase(approvalStatus)){
						approveCount = approveCount +1;
					}
					else if ("Reject".equalsIgnoreCase(approvalStatus)){
						checkReject = false;
						rejectCount = rejectCount + 1;
						break;
					}
				}
				if (checkReject == true){
					noneProperty = String.valueOf(approveCount) + " / " + totalCount;
			} 
			else {
					noneProperty = String.valueOf(rejectCount) + " / " + totalCount;
				}
			returnList.addElement(noneProperty);
		}
			else{
				// Issues with no route tasks get an empty cell.
				returnList.addElement("");
			}
		}
	   return returnList;
   }

/**
 * The <code>Experiment</code> class represents the Virtual Experiment
 * JPO and related methods on Virtual Experiment object.
 */

    public StringList getColumnColor(Context context, String[] args)
            throws Exception {

        // Returns one background style per issue from its route tasks' approval status.
        StringList scColor = new StringList();

        StringList selects = new StringList(1);

        selects.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);

        MapList issueList = new MapList();

        try {
            ProgramCentralUtil.pushUserContext(context);
            issueList = DomainObject.getInfo(context, args, selects);

        } finally {
            ProgramCentralUtil.popUserContext(context);

        }

        for (int i = 0; i < issueList.size(); i++) {
            int approved = 0;
            int rejected = 0;
            Map issueMap = (Map) issueList.get(i);

            Object objAttrValues = issueMap
                    .get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
            StringList routeTaskStatusList = new StringList();

            // One task gives a String and several give a StringList, so both shapes are turned
            // into a list.
            if (objAttrValues instanceof String) {
                routeTaskStatusList.add((String) objAttrValues);

            } else {
                routeTaskStatusList = (StringList) issueMap
                        .get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);

            }

            if (routeTaskStatusList != null) {
                String completed = String.valueOf(routeTaskStatusList.size());

                for (int j = 0; j < routeTaskStatusList.size(); j++) {

                    String routeTaskStatus = (String) routeTaskStatusList.get(j);
                    if ("Approve".equalsIgnoreCase(routeTaskStatus)) {
                        approved++;

                    } else if ("Reject".equalsIgnoreCase(routeTaskStatus)) {
                        rejected++;
                    }

                }
                String responded = String.valueOf(approved) + " / "
                        + completed;

                // Yellow while some tasks are not yet approved and none rejected, green when all
                // are approved, red as soon as any task is rejected. Approve and None give yellow;
                // an empty list gives green.
                if (approved < Integer.parseInt(completed) && rejected == 0)

                    scColor.addElement("BudgetYellowBackGroundColor");

                else if (approved == Integer.parseInt(completed)
                        && rejected == 0)

                    scColor.addElement("BudgetGreenBackGroundColor");

                else
                    scColor.addElement("BudgetRedBackGroundColor");

            }

            else
                scColor.addElement("");

        }
        return scColor;

    }

    /**
     * True only when the project visibility attribute of the object is Company.
     */
    public boolean hasAccessToAddRouteTemplate(Context context, String objectId) throws Exception {

        boolean isIssueInComapny = false;
        DomainObject issueObj = DomainObject.newInstance(context, objectId);
        String Visibility = issueObj.getInfo(context, ProgramCentralConstants.SELECT_ATTRIBUTE_PROJECT_VISIBILITY);
        if ("Company".equalsIgnoreCase(Visibility)) {
            isIssueInComapny = true;
        }
        return isIssueInComapny;
    }

    /**
     * The opposite of hasAccessToAddRouteTemplate: true unless visibility is Company.
     */
    public boolean hasAccessToAddRouteApprover(Context context, String objectId) throws Exception {

        boolean isIssueInComapny = true;
        DomainObject issueObj = DomainObject.newInstance(context, objectId);
        String Visibility = issueObj.getInfo(context, ProgramCentralConstants.SELECT_ATTRIBUTE_PROJECT_VISIBILITY);
        if ("Company".equalsIgnoreCase(Visibility)) {
            isIssueInComapny = false;
        }
        return isIssueInComapny;
    }


    /**
     * Copies the route nodes of a template onto the route, forcing every action to Approve, grants
     * route access, then optionally attaches the experiment and starts the route.
     */
    private void createRouteFromRouteTemplate(Context context, Map<String, String> mp1) throws Exception {

        String strTemplateType = "Approve";
        Route routeObj = (Route) DomainObject.newInstance(context,
                DomainConstants.TYPE_ROUTE);
        Issue issueObj = (Issue) DomainObject.newInstance(context,
                "Issue");

        String strRouteId = mp1.get("RouteId");
        routeObj.setId(strRouteId);
        String strSelectedRouteTemplateId = mp1
                .get("selectedRouteTemplateId");
        DomainObject domObjTemplate = DomainObject.newInstance(context,
                strSelectedRouteTemplateId);
        // The template is opened around connectTemplate. A failure there is printed and ignored,
        // and the nodes are still copied below.
        domObjTemplate.open(context);

        try {
            routeObj.connectTemplate(context, strSelectedRouteTemplateId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        domObjTemplate.close(context);
        AccessUtil conAccessUtil = new AccessUtil();
        Relationship routeNodeRelId = new Relationship();

        String attrParallelNodeProcessionRuleName = PropertyUtil
                .getSchemaProperty(context,
                        "attribute_ParallelNodeProcessionRule");
        String attrReviewTaskName = PropertyUtil.getSchemaProperty(context,
                "attribute_ReviewTask");
        PropertyUtil.getSchemaProperty(context,
                "attribute_TemplateTask");
        StringList objSelects = new StringList(3);
        objSelects.addElement(DomainConstants.SELECT_ID);
        objSelects.addElement(DomainConstants.SELECT_NAME);
        objSelects.addElement(DomainConstants.SELECT_TYPE);
        SelectList relSelects = new SelectList(11);
        relSelects
                .addAttribute(DomainObject.ATTRIBUTE_ROUTE_SEQUENCE);
        relSelects.addAttribute(DomainObject.ATTRIBUTE_ROUTE_ACTION);
        relSelects
                .addAttribute(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS);
        relSelects.addAttribute(DomainObject.ATTRIBUTE_TITLE);
        relSelects
                .addAttribute(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE);
        relSelects.addAttribute(DomainObject.ATTRIBUTE_DUEDATE_OFFSET);
        relSelects
                .addAttribute(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM);
        relSelects.addAttribute(DomainObject.ATTRIBUTE_ROUTE_TASK_USER);
        relSelects.addAttribute(attrParallelNodeProcessionRuleName);
        relSelects.addAttribute(attrReviewTaskName);
        relSelects.addAttribute(DomainObject.ATTRIBUTE_ALLOW_DELEGATION);

        Pattern typePattern = new Pattern(DomainConstants.TYPE_PERSON);
        typePattern.addPattern(DomainObject.TYPE_ROUTE_TASK_USER);
        // Reads the template's route nodes one level out to persons or route task users, with the
        // node attributes listed above.
        MapList mapList = domObjTemplate.getRelatedObjects(context,
                DomainObject.RELATIONSHIP_ROUTE_NODE,
                typePattern.getPattern(), objSelects, relSelects, false,
                true, (short) 1, "", "", 0);

        DomainObject domRouteNode = DomainObject.newInstance(context);
        String objId = "";
        String strObjType = "";
        String strName = "";
        String strTaskAction = "";
        String strTitle = "";
        String strInstruction = "";
        String strSequence = "";
        String strAllowTaskAssigneeToChange = "";
        String strRouteTaskUser = "";
        String strAssigneDueDate = "";
        String strDateOffsetFrom = "";
        String strDueDateOffset = "";
        String strParallelNodeProcessionRule = "";
        String strReviewTask = "";
        Iterator itr = mapList.iterator();
        String strRelationshipType = "";

        while (itr.hasNext()) {
            Map dataMap = (Map) itr.next();
            strRelationshipType = (String) dataMap
                    .get("relationship");

            // Only rows reached through Route Node are processed.
            if (DomainObject.RELATIONSHIP_ROUTE_NODE
                    .equalsIgnoreCase(strRelationshipType)) {
                strObjType = (String) dataMap
                        .get(DomainConstants.SELECT_TYPE);
                strName = (String) dataMap.get(DomainConstants.SELECT_NAME);
                objId = (String) dataMap.get(DomainConstants.SELECT_ID);
                domRouteNode.setId(objId);
                domRouteNode.open(context);
                try {
                    // A new Route Node connection is made from the route to the same person or
                    // user object. A failure is printed, and the loop goes on with the attribute
                    // step.
                    routeNodeRelId = routeObj.connect(context,
                            new RelationshipType(
                                    DomainObject.RELATIONSHIP_ROUTE_NODE),
                            true, domRouteNode);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                strSequence = (String) dataMap
                        .get("attribute["
                                + DomainObject.ATTRIBUTE_ROUTE_SEQUENCE
                                + "]");
                strTitle = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_TITLE + "]");
                strTaskAction = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_ROUTE_ACTION + "]");
                strInstruction = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS + "]");
                strTitle = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_TITLE + "]");
                strAssigneDueDate = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE + "]");
                strDueDateOffset = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_DUEDATE_OFFSET + "]");
                strDateOffsetFrom = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_DATE_OFFSET_FROM + "]");
                strRouteTaskUser = (String) dataMap.get("attribute["
                        + DomainObject.ATTRIBUTE_ROUTE_TASK_USER + "]");
                strParallelNodeProcessionRule = (String) dataMap
                        .get("attribute["
                                + attrParallelNodeProcessionRuleName
                                + "]");
                strReviewTask = (String) dataMap.get("attribute["
                        + attrReviewTaskName + "]");
                strAllowTaskAssigneeToChange = (String) dataMap
                        .get("attribute["
                                + DomainObject.ATTRIBUTE_ALLOW_DELEGATION
                                + "]");

                // Route action is always forced to the template type
                AttributeList attrList = new AttributeList();
                // Copies every listed node attribute except Route Action, which is always written
                // as Approve.
                attrList.addElement(new Attribute(
                        new AttributeType(
                                DomainObject.ATTRIBUTE_ROUTE_SEQUENCE),
                        strSequence));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_TITLE), strTitle));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_ROUTE_ACTION),
                        strTemplateType));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS),
                        strInstruction));

                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE),
                        strAssigneDueDate));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_DUEDATE_OFFSET),
                        strDueDateOffset));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_DATE_OFFSET_FROM),
                        strDateOffsetFrom));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_ROUTE_TASK_USER),
                        strRouteTaskUser));
                attrList.addElement(new Attribute(new AttributeType(
                        attrParallelNodeProcessionRuleName),
                        strParallelNodeProcessionRule));
                attrList.addElement(new Attribute(new AttributeType(
                        attrReviewTaskName), strReviewTask));
                attrList.addElement(new Attribute(new AttributeType(
                        DomainObject.ATTRIBUTE_ALLOW_DELEGATION),
                        strAllowTaskAssigneeToChange));
                routeNodeRelId.open(context);
                routeNodeRelId.setAttributes(context, attrList);
                routeNodeRelId.close(context);

                try {
                    if (DomainObject.TYPE_ROUTE_TASK_USER
                            .equals(strObjType)) {
                        strName = PropertyUtil.getSchemaProperty(context,
                                strRouteTaskUser);
                    }

                    if (ProgramCentralUtil.isNotNullString(strName)) {
                        // The highest access in the template's mask decides the grant: add-remove,
                        // then remove, then add, then read-write, else read. Each grant is
                        // recorded under "Route Access Grantor".
                        Access accessFromUtil = domObjTemplate
                                .getAccessMask(context);
                        if (AccessUtil.hasAddRemoveAccess(accessFromUtil))
                            conAccessUtil.setAccess(strName,
                                    "Route Access Grantor",
                                    conAccessUtil.getAddRemoveAccess());
                        else if (AccessUtil
                                .hasRemoveAccess(accessFromUtil))
                            conAccessUtil.setAccess(strName,
                                    "Route Access Grantor",
                                    conAccessUtil.getRemoveAccess());
                        else if (AccessUtil.hasAddAccess(accessFromUtil))
                            conAccessUtil.setAccess(strName,
                                    "Route Access Grantor",
                                    conAccessUtil.getAddAccess());
                        else if (AccessUtil
                                .hasReadWriteAccess(accessFromUtil))
                            conAccessUtil.setAccess(strName,
                                    "Route Access Grantor",
                                    conAccessUtil.getReadWriteAccess());
                        else
                            conAccessUtil.setAccess(strName,
                                    "Route Access Grantor",
                                    conAccessUtil.getReadAccess());

                    }

                } catch (MatrixException e) {
                    // MatrixException during access checks is rethrown as FrameworkException.
                    throw new FrameworkException(e.toString());
                }

                domRouteNode.close(context);
            }
        }

        // Access is granted only when at least one entry was recorded, through the grantAccess
        // method invoked with the route id.
        if (conAccessUtil.getAccessList().size() > 0) {
            JPO.invoke(
                    context,
                    "emxWorkspaceConstants",
                    new String[] { routeObj.getObjectId() }, "grantAccess",
                    JPO.packArgs(conAccessUtil.getAccessList()));
        }
        String strRelID = mp1.get("isExpAdded");
        String strStartDate = mp1.get("StartDate");
        String strIssueId = mp1.get("IssueId");
        // Same ending as createTaskForRoute: with an experiment id, it is connected to the route,
        // the route starts, and the issue's resolution attributes are set.
        if (ProgramCentralUtil.isNotNullString(strRelID)) {
            DomainRelationship.connect(context, strRelID,
                    DomainObject.RELATIONSHIP_OBJECT_ROUTE, strRouteId, true);
            routeObj.promote(context);
            updateIssueAttribute(context, strIssueId, strStartDate);
        }

    }

    public StringList completeIssue(Context context, MapList objectList) throws Exception {

        // Returns one cell per issue: a promote link, nothing, or a pending icon.
        StringList scCompleteIssue = new StringList();
        String promoteStr = EnoviaResourceBundle.getProperty(context,
                "ProgramCentral",
                "emxProgramCentral.ChangeProject.Experiment.PromoteToCloseToolTip",
                context.getSession().getLanguage());

        String SolutionPendingStr = EnoviaResourceBundle
                .getProperty(
                        context,
                        "ProgramCentral",
                        "emxProgramCentral.ChangeProject.Experiment.SolutionPendingToolTip",
                        context.getSession().getLanguage());

        // Tooltip texts are HTML-encoded before they go into the title attribute.
        String strPromote = "<img border=\"0\" title=\""
                + XSSUtil.encodeForHTML(context, promoteStr)
                + "\" src=\"images/iconActionPromote.gif\"/>";

        String strSolutionPending = "<img border=\"0\" title=\""
                + XSSUtil.encodeForHTML(context, SolutionPendingStr)
                + "\" src=\"images/iconStatusMandatory.gif\"/>";
        // Route status and revision are registered as multi-valued so they come back as parallel
        // StringLists.
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_REVISION);

        String[] strObjectId = new String[objectList.size()];
        for (int i = 0; i < objectList.size(); i++) {
            Map<?, ?> objectMap = (Map<?, ?>) objectList.get(i);
            strObjectId[i] = (String) objectMap.get("id");
        }

        StringList selects = new StringList(4);
        selects.addElement("current");
        selects.addElement("id");
        selects.addElement(SELECT_ISSUE_ROUTE_STATUS);
        selects.addElement(SELECT_ROUTE_REVISION);

        MapList issueList = new MapList();

        try {
            ProgramCentralUtil.pushUserContext(context);
            issueList = DomainObject.getInfo(context, strObjectId, selects);

        } finally {
            ProgramCentralUtil.popUserContext(context);

        }
        for (int i = 0; i < issueList.size(); i++) {
            Map<?, ?> mapObj = (Map<?, ?>) issueList.get(i);
            String Id = (String) mapObj.get("id");
            String currentState = (String) mapObj.get("current");
            StringList routeStatus = (StringList) mapObj.get(SELECT_ISSUE_ROUTE_STATUS);
            StringList revisionList = (StringList) mapObj.get(SELECT_ROUTE_REVISION);
            String strRouteStatus = "";
            // The experiment route is the one whose revision starts with "EXP-"
            for (int j = 0; revisionList != null && j < revisionList.size(); j++) {
                // The status of the first route whose revision starts with "EXP-" is used.
                if (((String) (revisionList.get(j))).startsWith("EXP-")) {
                    strRouteStatus = (String) (routeStatus.get(j));

                    break;
                }
            }
            // A Review issue whose experiment route is Finished gets a promote link; a Closed
            // issue gets nothing; any other issue shows solution pending.
            if ("Review".equalsIgnoreCase(currentState) && "Finished".equalsIgnoreCase(strRouteStatus)) {
                String url = "../programcentral/emxProgramCentralWhatIfAnalysis.jsp?mode=promote&amp;objectId=" + Id;
                scCompleteIssue.addElement("<a target='listHidden' href=\"" + url + "\" class='object'>" + strPromote
                        + "</a>");
            } else if ("Closed".equalsIgnoreCase(currentState)) {
                scCompleteIssue.addElement("");

            } else {
                scCompleteIssue.addElement(strSolutionPending);
            }
        }
        return scCompleteIssue;
    }

    public boolean isExperimentEditable(Context context, String experimentId) throws MatrixException {
        boolean editable = false;
        DomainObject obj = DomainObject.newInstance(context, experimentId);
        // An experiment is editable only while no route is attached to it.
        String strRoute = obj.getInfo(context, SELECT_EXPERIMENT_ROUTE_ID);
        if (ProgramCentralUtil.isNullString(strRoute))
            editable = true;
        return editable;
    }

    public StringList getIssueAssigneeName(Context context, String[] args) throws Exception {
        StringList listAssigneeNamesList = new StringList();

        // Registered as multi-valued so each issue's assignee names come back as a StringList.
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ASSIGNEE_NAME);

        StringList assigneeSelect = new StringList(1);
        assigneeSelect.add(SELECT_ISSUE_ASSIGNEE_NAME);

        // Read without pushing a user context, unlike most issue readers here.
        MapList maplistIssueData = DomainObject.getInfo(context, args, assigneeSelect);
        for (Iterator iterator = maplistIssueData.iterator(); iterator.hasNext();) {

            Map mapIssue = (Map) iterator.next();
            StringList strlistAssigneeName = (StringList) mapIssue.get(SELECT_ISSUE_ASSIGNEE_NAME);
            if (strlistAssigneeName != null && strlistAssigneeName.size() > 0) {
                // Each full name is followed by a comma, and the text is then cut at the last
                // comma. For example, "A," then " B," gives "A, B,", which is trimmed to "A, B".
                // The last comma is always the one appended here, so commas inside names are kept.
                // Issues without assignees add an empty entry, keeping one entry per issue.
                String strAssigneeNames = "";
                // Names are turned into full names, and each is followed by a comma; a leading
                // space separates it from the previous one.
                for (int i = 0; i < strlistAssigneeName.size(); i++) {
                    if (i == 0)
                        strAssigneeNames = PersonUtil.getFullName(context, (String) strlistAssigneeName.get(i)) + ",";
                    else
                        strAssigneeNames += " " + PersonUtil.getFullName(context, (String) strlistAssigneeName.get(i)) + ",";
                }
                listAssigneeNamesList.addElement(XSSUtil.encodeForHTML(context,
                        strAssigneeNames.substring(0, strAssigneeNames.lastIndexOf(","))));
            } else {
                listAssigneeNamesList.addElement("");
            }
        }
        return listAssigneeNamesList;
    }

    /**
     * Each map connects a successor task to an experiment task with the given dependency type and
     * lag. Any failure is printed and the method returns quietly, so the caller continues.
     */
    private static void addDependency(Context context, MapList args) throws Exception {

        try {
			ProgramCentralUtil.pushUserContext(context);
			Iterator objectItr = args.iterator();
			int langth = 0;
			while (objectItr.hasNext()) {
				Map<String, String> objectMap =  (Map) (objectItr.next());

				String strMasterProjectTaksId = objectMap.get("MasterProjectTaskId");

				String strExpTaskId = objectMap.get("ExperimentTaskId");
				
				String strSuccessorProjectTaksId = objectMap.get("SuccessorTaskId");
				
				String strSuccessorDependencyType = objectMap.get("DependencyType");
				
				String strDependencyLagTime = objectMap.get("DependencyLagTime");
				
				// "preserve" is part of the connect command. Arguments are bound positionally:
				// successor, relationship, experiment task, type attribute and value, lag
				// attribute and value.
				MqlUtil.mqlCommand(context,
						"connect bus $1 preserve relationship $2 to $3 $4 $5 $6 $7",
						new String[] { strSuccessorProjectTaksId,
								RELATIONSHIP_DEPENDENCY,
								strExpTaskId,
								ATTRIBUTE_DEPENDENCY_TYPE,
								strSuccessorDependencyType,
								DependencyRelationship.ATTRIBUTE_LAG_TIME,
								strDependencyLagTime });
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		finally {
			// The user context pushed at the start is popped on every exit path.
			ProgramCentralUtil.popUserContext(context);	
		}

    }


	/**
	 * Synchronizes the selected WBS objects between the left and right trees
	 * and returns the resulting rows in XML format.
	 */
	public MapList synceWBSObjects(Context context, MapList toConnectObjectsList, MapList objectsListToUpdate, MapList objectsListToResequence,
	        MapList objectsListForEstimacteUpdate, String leftTreeRootObjectId, String rightTreeRootObjectId, boolean isLeftSyncSelected,
	        boolean isRightSyncSelected) throws Exception {
	    // Rows for the tree UI are gathered from every pass, in order, and returned.
	    MapList objectsListInXmlFormat = new MapList();
	    try {
	        DebugUtil.debug("Sync operation start........... ");
	        long beginTime = System.currentTimeMillis();
	        // The entire sync runs in one transaction. Any exception aborts it and is rethrown
	        // unchanged.
	        ContextUtil.startTransaction(context, true);
	        
	        // When all four input lists are empty, nothing is done and the empty transaction is
	        // committed.
	        if ((toConnectObjectsList != null && !toConnectObjectsList.isEmpty())
	                || (objectsListToUpdate != null && !objectsListToUpdate.isEmpty())
	                || (objectsListToResequence != null && !objectsListToResequence.isEmpty())
	                || (objectsListForEstimacteUpdate != null && !objectsListForEstimacteUpdate.isEmpty())) {
	            Map<String, Object> leftTreeDataMap = new HashMap<String,Object>();
	            Map<String, Object> rightTreeDataMap = new HashMap<String,Object>();
	            Map<String, Object> selectedObjectsDataMap = new HashMap<String,Object>();
	            StringList leftTreeSelectedObjectList = new StringList();
	            StringList rightTreeSelectedObjectList = new StringList();

	            // Objects cut in right tree
	            StringList rightTreeCutObjectsList = new StringList();
	            // this stringlist contains the object ids that cut object in RHS --> RESeque those objects after new objects added
	            StringList rightTreeCutObjectsForResequence = new StringList();
	            // Objects that cut in right tree, but have no relation match(Source ID get changed) with added objects --> cut them from right tree
	            StringList rightTreeCutObjectsForRemove = new StringList();
	            // Newly added object from left pane
	            StringList rightTreeAddedObjectsList = new StringList();
	            // Newly added object sourceIds
	            StringList rightTreeAddedObjectsSrcIdList = new StringList();

	            // Objects cut in left tree
	            StringList leftTreeCutObjectsList = new StringList();
	            // this stringlist contains the object ids that cut object in LHS --> RESeque those objects after new objects added
	            StringList leftTreeCutObjectsForResequence = new StringList();
	            // Objects that cut in left tree, but have no relation match(Source ID get changed) with added objects --> cut them from left tree
	            StringList leftTreeCutObjectsForRemove = new StringList();
	            // Newly added object from right pane
	            StringList leftTreeAddedObjectsList = new StringList();
	            // Newly added object sourceIds
	            StringList leftTreeAddedObjectsSrcIdList = new StringList();
	            StringList rightExistingObjectList = new StringList();
	            StringList allObjectListForUpdate = new StringList();
	            StringList objectsListToUnselect = new StringList();
	            boolean isInsertDependencyInRight = false;
	            boolean isInsertDependencyInLeft = false;
	            // The selected roots are seeded into the rollup list, so they are always rolled up
	            // at the end.
	            if (isRightSyncSelected) {
	                allObjectListForUpdate.addElement(rightTreeRootObjectId);
	            }
	            if (isLeftSyncSelected) {
	                allObjectListForUpdate.addElement(leftTreeRootObjectId);
	            }

	            // Read for every involved object in one call: state, policy, source ids, parents,
	            // predecessors, calendar and access list ids.
	            StringList objectBusSelect = new StringList(17);
	            objectBusSelect.addElement("name");
	            objectBusSelect.addElement("current");
	            objectBusSelect.addElement("policy");
	            objectBusSelect.addElement("vault");
	            objectBusSelect.addElement(SELECT_HAS_SUBTASK);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_PROJECT_PHYSICALID);
	            objectBusSelect.addElement(SELECT_PROJECT_SOURCE_ID);
	            objectBusSelect.addElement(SELECT_PARENT_OBJECT_SOURCE_ID);
	            objectBusSelect.addElement(SELECT_PARENT_OBJECT_PROJECT_SOURCE_ID);
	            objectBusSelect.addElement("to[Subtask].from.physicalid");
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
	            objectBusSelect.addElement(SELECT_PREDECESSOR_SID);
	            objectBusSelect.addElement(SELECT_PREDECESSOR_TYPES);
	            objectBusSelect.addElement(SELECT_PREDECESSOR_LAG_TIMES);
	            objectBusSelect.addElement(SELECT_CALENDAR_ID);
	            objectBusSelect.addElement("physicalid");
	            // add PAL-ID
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_TASK);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_PROJECT);

	            int leftTreeToStructureSize = 0;
	            if(toConnectObjectsList != null){
	                leftTreeToStructureSize = toConnectObjectsList.size();
	            }
	            int rightTreeUpdateListSize = 0;
	            if(objectsListToUpdate != null){
	                rightTreeUpdateListSize = objectsListToUpdate.size();
	            }
	            int totalSize = leftTreeToStructureSize + rightTreeUpdateListSize;
	            // Combine left and right panes object ids and get properties once using BusinessObjectWithSelectList
	            String[] allObjectsIds = new String[totalSize];
	            // Ids to add come first, then ids to update. The update maps are appended to
	            // toConnectObjectsList, so index i matches in both. With 2 adds and 1 update, ids
	            // are a0, a1, u0. The caller's list grows.
	            int objectIndexCounter = 0;
	            for (int i = 0; i < leftTreeToStructureSize; i++) {
	                Map<String,Object> leftTreeObjectMap = (Map<String,Object>) toConnectObjectsList.get(i);
	                allObjectsIds[objectIndexCounter] = (String) leftTreeObjectMap.get("objectId");
	                objectIndexCounter += 1;
	            }
	            for (int i = 0; i < rightTreeUpdateListSize; i++) {
	                Map<String,Object> rightTreeObjectMap = (Map<String,Object>)objectsListToUpdate.get(i);
	                String rightTreeObjectId = (String) rightTreeObjectMap.get("objectId");
	                allObjectsIds[objectIndexCounter] = rightTreeObjectId;
	                objectIndexCounter += 1;
	                // store right tree existing object ids for easy access
	                rightExistingObjectList.addElement(rightTreeObjectId);
	                if(toConnectObjectsList == null){
	                    toConnectObjectsList = new MapList();
	                    toConnectObjectsList.add(rightTreeObjectMap);
	                }else{
	                    toConnectObjectsList.add(rightTreeObjectMap);
	                }
	            }
	            BusinessObjectWithSelectList bosObjectGeneralInfo = null;
	            if(totalSize > 0){
	                try {
	                    ProgramCentralUtil.pushUserContext(context);
	                    // The loop below reads element i for id i, relying on the result being in
	                    // request order.
	                    bosObjectGeneralInfo = BusinessObject.getSelectBusinessObjectData(context, allObjectsIds, objectBusSelect);
	                } finally {
	                    ProgramCentralUtil.popUserContext(context);
	                }
	            }
	            // Builds one detail map per selected object, keyed by object id, merging the
	            // request row with database values.
	            for (int i = 0; i < totalSize; i++) {
	                BusinessObjectWithSelect bosGeneralInfo = (BusinessObjectWithSelect) bosObjectGeneralInfo.getElement(i);
	                String objectState = bosGeneralInfo.getSelectData("current");
	                String objectPolicy = bosGeneralInfo.getSelectData("policy");
	                String objectVault = bosGeneralInfo.getSelectData("vault");
	                String hasSubtask = bosGeneralInfo.getSelectData(SELECT_HAS_SUBTASK);
	                String srcId = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	                String projPhyId = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_PROJECT_PHYSICALID);
	                String parentProjectSrcId = bosGeneralInfo.getSelectData(SELECT_PROJECT_SOURCE_ID);
	                String parentSrcId = bosGeneralInfo.getSelectData(SELECT_PARENT_OBJECT_SOURCE_ID);
	                String parentProjectSrcIdToTask = bosGeneralInfo.getSelectData(SELECT_PARENT_OBJECT_PROJECT_SOURCE_ID);
	                String subtaskParenttId = bosGeneralInfo.getSelectData("to[Subtask].from.physicalid");
	                String isProject = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	                String calendarId = bosGeneralInfo.getSelectData(SELECT_CALENDAR_ID);
	                StringList predSrcIdList = bosGeneralInfo.getSelectDataList(SELECT_PREDECESSOR_SID);
	                StringList predTypeList = bosGeneralInfo.getSelectDataList(SELECT_PREDECESSOR_TYPES);
	                StringList predLagTimeList = bosGeneralInfo.getSelectDataList(SELECT_PREDECESSOR_LAG_TIMES);
	                String palPhyId = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
	                // add PAL logic from Selects, if no PAL has been found already
	                if ((palPhyId == null) || palPhyId.isEmpty()) {
	                    // The access list is taken from the task, then from the parent task, then
	                    // from the parent project.
	                    palPhyId = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_TASK);
	                    if ((palPhyId == null) || palPhyId.isEmpty()) {
	                        palPhyId = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_PROJECT);
	                    }
	                }
	                String phyId = bosGeneralInfo.getSelectData("physicalid");

	                if ((parentProjectSrcId == null || parentProjectSrcId.isEmpty()) && "true".equalsIgnoreCase(isProject)) {
	                    // comparing with Tree source Ids(AC/Project format)
	                    if(ProgramCentralUtil.isNullString(parentProjectSrcIdToTask)){
	                        // Project rows without a project source id take their parent's project
	                        // source id, falling back to the parent's own source id.
	                        parentProjectSrcId = parentSrcId;
	                    }else{
	                        parentProjectSrcId = parentProjectSrcIdToTask;
	                    }
	                }
	                Map<String,Object> leftTreeSelectedObjectMap = (Map<String,Object>) toConnectObjectsList.get(i);

	                String syncObjectId = (String) leftTreeSelectedObjectMap.get("objectId");
	                String objectType = (String) leftTreeSelectedObjectMap.get("Type");
	                String objectName = (String) leftTreeSelectedObjectMap.get("Name");
	                // A missing name in the request is filled from the database.
	                if(objectName == null || objectName.isEmpty()){
	                    objectName = bosGeneralInfo.getSelectData("name");
	                }
	                String objectDescription = (String) leftTreeSelectedObjectMap.get("Description");
	                String level = (String) leftTreeSelectedObjectMap.get("level");
	                String id = (String) leftTreeSelectedObjectMap.get("ID");
	                String matchResult = (String) leftTreeSelectedObjectMap.get("matchresult");
	                String markup = (String) leftTreeSelectedObjectMap.get("markup");
	                String syncDirection = (String) leftTreeSelectedObjectMap.get("syncDir");
	                String treeRowId = (String) leftTreeSelectedObjectMap.get("rowId");
	                String relId = (String) leftTreeSelectedObjectMap.get("relId");
	                // task constraint
	                String constraintType = (String) leftTreeSelectedObjectMap.get("ConstraintType");
	                String constraintDate = (String) leftTreeSelectedObjectMap.get("Constraint Date");
	                // Phase ESD
	                String phaseEstimatedDuration = (String) leftTreeSelectedObjectMap.get("PhaseEstimatedDuration");
	                String phaseEstimatedStartDate = (String) leftTreeSelectedObjectMap.get("PhaseEstimatedStartDate");

	                Map<String,Object> objectDetailsMap = new HashMap<String,Object>();
	                objectDetailsMap.put("level", level);
	                objectDetailsMap.put("rowId", treeRowId);
	                objectDetailsMap.put("relId", relId);
	                objectDetailsMap.put("ID", id);
	                objectDetailsMap.put("matchresult", matchResult);
	                objectDetailsMap.put("markup", markup);
	                objectDetailsMap.put("syncDir", syncDirection);
	                objectDetailsMap.put("leftPaneRootObjectId", leftTreeRootObjectId);
	                objectDetailsMap.put("rightPaneRootObjectId", rightTreeRootObjectId);
	                objectDetailsMap.put("id", syncObjectId);
	                objectDetailsMap.put("type", objectType);
	                objectDetailsMap.put("name", objectName);
	                objectDetailsMap.put("policy", objectPolicy);
	                objectDetailsMap.put("description", objectDescription);
	                objectDetailsMap.put("vault", objectVault);
	                objectDetailsMap.put("current", objectState);
	                objectDetailsMap.put("TaskPALPhysicalID", palPhyId); // set palphyId into obj Map.
	                objectDetailsMap.put("physicalid", phyId);
	                objectDetailsMap.put("ConstraintType", constraintType);
	                objectDetailsMap.put("Constraint Date", constraintDate);
	                // PhaseEstimatedDuration data
	                objectDetailsMap.put("PhaseEstimatedDuration", phaseEstimatedDuration);
	                // PhaseEstimatedStartDate data
	                objectDetailsMap.put("PhaseEstimatedStartDate", phaseEstimatedStartDate);
	                objectDetailsMap.put(SELECT_HAS_SUBTASK, hasSubtask);
	                objectDetailsMap.put(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID, srcId);
	                objectDetailsMap.put(ProgramCentralConstants.SELECT_PROJECT_ID, projPhyId);
	                objectDetailsMap.put(SELECT_PROJECT_SOURCE_ID, parentProjectSrcId);
	                objectDetailsMap.put(SELECT_PARENT_OBJECT_SOURCE_ID, parentSrcId);
	                objectDetailsMap.put("to[Subtask].from.id", subtaskParenttId);
	                objectDetailsMap.put(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE,isProject);
	                objectDetailsMap.put(SELECT_CALENDAR_ID,calendarId);
	                objectDetailsMap.put(SELECT_PREDECESSOR_SID,predSrcIdList);
	                objectDetailsMap.put(SELECT_PREDECESSOR_TYPES,predTypeList);
	                objectDetailsMap.put(SELECT_PREDECESSOR_LAG_TIMES,predLagTimeList);
	                objectDetailsMap.put("TaskPALPhysicalID", palPhyId); // set palphyId into obj Map.

	                // Rows are split by sync direction and markup; for adds, the source id is also
	                // recorded so cuts can be matched to adds.
	                if ("left".equalsIgnoreCase(syncDirection)) {
	                    leftTreeSelectedObjectList.addElement(syncObjectId);
	                    if ("cut".equalsIgnoreCase(markup)) {
	                        leftTreeCutObjectsList.addElement(syncObjectId);
	                    } else if ("add".equalsIgnoreCase(markup)) {
	                        leftTreeAddedObjectsList.addElement(syncObjectId);
	                        leftTreeAddedObjectsSrcIdList.addElement(srcId);
	                    }
	                } else if ("right".equalsIgnoreCase(syncDirection)) {
	                    rightTreeSelectedObjectList.addElement(syncObjectId);
	                    if ("cut".equalsIgnoreCase(markup)) {
	                        rightTreeCutObjectsList.addElement(syncObjectId);
	                    } else if ("add".equalsIgnoreCase(markup)) {
	                        rightTreeAddedObjectsList.addElement(syncObjectId);
	                        rightTreeAddedObjectsSrcIdList.addElement(srcId);
	                    }
	                }
	                // Save into original Maplist
	                selectedObjectsDataMap.put(syncObjectId, objectDetailsMap);
	            }
	            // if each cut object has associated add object Remove cut node from
	            // tree
	            if (isRightSyncSelected) {
	                // A cut whose source id is also being added is a move, marked RESEQ; other
	                // cuts are removed. Cutting source id "S7" while "S7" is added keeps the
	                // object.
	                int rightPaneSelectedObjectListSize = rightTreeCutObjectsList.size();
	                for (int i = 0; i < rightPaneSelectedObjectListSize; i++) {
	                    String itemId = (String) rightTreeCutObjectsList.get(i);
	                    Map<String,Object> selectObjectDetailsMap = (Map<String,Object>) selectedObjectsDataMap.get(itemId);
	                    String objectSourceId = (String) selectObjectDetailsMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	                    if (rightTreeAddedObjectsSrcIdList.contains(objectSourceId)) {                        
	                        selectObjectDetailsMap.put("markup", "RESEQ");
	                        rightTreeCutObjectsForResequence.addElement(itemId);
	                    } else {
	                        rightTreeCutObjectsForRemove.addElement(itemId);
	                    }
	                }
	                if (!rightTreeCutObjectsForRemove.isEmpty()) {
	                    // Removals run first, before tree data is read. Objects that could not be
	                    // removed are collected for the warning, and touched projects for the
	                    // rollup.
	                    Map<String,Object> syncResultMap = doSyncOperation(context, rightTreeRootObjectId, rightTreeDataMap, rightTreeCutObjectsForRemove,
	                            selectedObjectsDataMap, false, "right");
	                    StringList notSyncedObjectList = (StringList) syncResultMap.get("notSyncedObjectList");
	                    StringList rollupObjLevelList = (StringList) syncResultMap.get("rolledProjectList");
	                    MapList xmlList = (MapList) syncResultMap.get("xmlList");
	                    objectsListInXmlFormat.addAll(xmlList);
	                    if (notSyncedObjectList != null && !notSyncedObjectList.isEmpty()) {
	                        objectsListToUnselect.addAll(notSyncedObjectList);
	                    }
	                    if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                        for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                            String rollupPath = (String) itrTxtRollup.next();
	                            if (!allObjectListForUpdate.contains(rollupPath)) {
	                                allObjectListForUpdate.addElement(rollupPath);
	                            }
	                        }
	                    }
	                }
	            }
	            // Remove Cut Objects from From left tree & roll up
	            if (isLeftSyncSelected) {
	                // The same removal pass for the left tree.
	                int leftPaneSelectedObjectListSize = leftTreeCutObjectsList.size();
	                for (int i = 0; i < leftPaneSelectedObjectListSize; i++) {
	                    String itemId = (String) leftTreeCutObjectsList.get(i);
	                    Map<String,Object> selectObjectDetailsMap = (Map<String,Object>) selectedObjectsDataMap.get(itemId);
	                    String objectSourceId = (String) selectObjectDetailsMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	                    if (leftTreeAddedObjectsSrcIdList.contains(objectSourceId)) {
	                        leftTreeCutObjectsForResequence.addElement(itemId);
	                        selectObjectDetailsMap.put("markup", "RESEQ");
	                    } else {
	                        leftTreeCutObjectsForRemove.addElement(itemId);
	                    }
	                }
	                if (!leftTreeCutObjectsForRemove.isEmpty()) {
	                    Map<String,Object> syncResultMap = doSyncOperation(context, leftTreeRootObjectId, leftTreeDataMap, leftTreeCutObjectsForRemove,
	                            selectedObjectsDataMap, false, "left");
	                    StringList rollupObjLevelList = (StringList) syncResultMap.get("rolledProjectList");
	                    StringList notSyncedObjectList = (StringList) syncResultMap.get("notSyncedObjectList");
	                    MapList xmlList = (MapList) syncResultMap.get("xmlList");
	                    objectsListInXmlFormat.addAll(xmlList);
	                    if (notSyncedObjectList != null && !notSyncedObjectList.isEmpty()) {
	                        objectsListToUnselect.addAll(notSyncedObjectList);
	                    }
	                    if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                        for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                            String rollupPath = (String) itrTxtRollup.next();
	                            if (!allObjectListForUpdate.contains(rollupPath)) {
	                                allObjectListForUpdate.addElement(rollupPath);
	                            }
	                        }
	                    }
	                }
	            }
	            // Tree data is read after removals, so the moves and adds below work on the
	            // current structure.
	            if ((totalSize > 0) || (objectsListToResequence != null && !objectsListToResequence.isEmpty())) {
	                if (isLeftSyncSelected || rightTreeUpdateListSize > 0) {
	                    leftTreeDataMap = getObjectData(context, leftTreeRootObjectId);
	                }
	                if (isRightSyncSelected || rightTreeUpdateListSize > 0) {
	                    rightTreeDataMap = getObjectData(context, rightTreeRootObjectId);
	                }
	            }
	            if (isRightSyncSelected) {
	                // An added object whose source id already exists in the target project is
	                // marked RESEQN and queued with the moves, unless its counterpart is queued
	                // already.
	                if (!rightTreeAddedObjectsList.isEmpty()) {
	                    int size = rightTreeAddedObjectsList.size();
	                    for (int i = 0; i < size; i++) {
	                        String objectId = (String) rightTreeAddedObjectsList.get(i);
	                        Map<String,Object> objectDetailsMap = (Map<String,Object>) selectedObjectsDataMap.get(objectId);
	                        String objectSourceId = (String) objectDetailsMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	                        String projectSourceId = (String) objectDetailsMap.get(SELECT_PROJECT_SOURCE_ID);
	                        Map<String,Object> rightTreeMap = (Map<String,Object>) rightTreeDataMap.get(projectSourceId);
	                        if (rightTreeMap != null) {
	                            Map<String,Object> selectedObjDetailsMap = (Map<String,Object>) rightTreeMap.get("SIDMap");
	                            Map<String,Object> objecIndetailsMap = (Map<String,Object>) selectedObjDetailsMap.get(objectSourceId);
	                            if (objecIndetailsMap != null && !rightTreeCutObjectsForResequence.contains((String) objecIndetailsMap.get("id"))) {
	                                objectDetailsMap.put("markup", "RESEQN");
	                                rightTreeCutObjectsForResequence.addElement(objectId);
	                            }
	                        }
	                    }
	                }
	                if (!(rightTreeCutObjectsForRemove.isEmpty() && rightTreeCutObjectsForResequence.isEmpty())) {
	                    isInsertDependencyInRight = true;
	                }
	                // Moves run first. RESEQ rows are disconnected, and RESEQN rows are
	                // disconnected and turned into "add". The second pass then handles all added
	                // rows, reconnecting existing objects and creating new ones.
	                Map<String,Object> resultMap = doSyncOperation(context, rightTreeRootObjectId, rightTreeDataMap, rightTreeCutObjectsForResequence,
	                        selectedObjectsDataMap, isInsertDependencyInRight, "right");
	                StringList rollupObjLevelList = (StringList) resultMap.get("rolledProjectList");
	                MapList xmlList = (MapList) resultMap.get("xmlList");
	                objectsListInXmlFormat.addAll(xmlList);
	                if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                    for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                        String rollupPath = (String) itrTxtRollup.next();
	                        if (!allObjectListForUpdate.contains(rollupPath)) {
	                            allObjectListForUpdate.addElement(rollupPath);
	                        }
	                    }
	                }
	                // The pass results were already appended to the output, so clearing them
	                // leaves the output untouched.
	                xmlList.clear();
	                rollupObjLevelList.clear();
	                resultMap.clear();
	                resultMap = doSyncOperation(context, rightTreeRootObjectId, rightTreeDataMap, rightTreeAddedObjectsList, selectedObjectsDataMap, false,
	                        "right");
	                rollupObjLevelList = (StringList) resultMap.get("rolledProjectList");
	                xmlList = (MapList) resultMap.get("xmlList");
	                objectsListInXmlFormat.addAll(xmlList);
	                if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                    for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                        String rollupPath = (String) itrTxtRollup.next();
	                        if (!allObjectListForUpdate.contains(rollupPath)) {
	                            allObjectListForUpdate.addElement(rollupPath);
	                        }
	                    }
	                }

	                // The add pass updated rightTreeDataMap in place with the new objects, so
	                // dependencies can now be resolved by source id.
	                syncDependency(context, selectedObjectsDataMap, rightTreeDataMap, rightTreeAddedObjectsList);
	            }
	            if (isLeftSyncSelected) {
	                // Mirror of the right-tree steps for the left tree.
	                if (!leftTreeAddedObjectsList.isEmpty()) {
	                    int size = leftTreeAddedObjectsList.size();
	                    for (int i = 0; i < size; i++) {
	                        String objectId = (String) leftTreeAddedObjectsList.get(i);
	                        Map<String,Object> objectDetailsMap = (Map<String,Object>) selectedObjectsDataMap.get(objectId);
	                        String objectSourceId = (String) objectDetailsMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	                        String projectSourceId = (String) objectDetailsMap.get(SELECT_PROJECT_SOURCE_ID);
	                        Map<String,Object> leftTreeMap = (Map<String,Object>) leftTreeDataMap.get(projectSourceId);
	                        if (leftTreeMap != null) {
	                            Map<String,Object> selectedObjDetailsMap = (Map<String,Object>) leftTreeMap.get("SIDMap");
	                            Map<String,Object> objecIndetailsMap = (Map<String,Object>) selectedObjDetailsMap.get(objectSourceId);
	                            if (objecIndetailsMap != null && !leftTreeCutObjectsForResequence.contains((String) objecIndetailsMap.get("id"))) {
	                                objectDetailsMap.put("markup", "RESEQN");
	                                leftTreeCutObjectsForResequence.addElement(objectId);
	                            }
	                        }
	                    }
	                }
	                if (!(leftTreeCutObjectsForRemove.isEmpty() && leftTreeCutObjectsForResequence.isEmpty())) {
	                    isInsertDependencyInLeft = true;
	                }
	                Map<String,Object> resultMap = doSyncOperation(context, leftTreeRootObjectId, leftTreeDataMap, leftTreeCutObjectsForResequence,
	                        selectedObjectsDataMap, isInsertDependencyInLeft, "left");
	                StringList rollupObjLevelList = (StringList) resultMap.get("rolledProjectList");
	                MapList xmlList = (MapList) resultMap.get("xmlList");
	                objectsListInXmlFormat.addAll(xmlList);
	                if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                    for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                        String rollupPath = (String) itrTxtRollup.next();
	                        if (!allObjectListForUpdate.contains(rollupPath)) {
	                            allObjectListForUpdate.addElement(rollupPath);
	                        }
	                    }
	                }
	                xmlList.clear();
	                rollupObjLevelList.clear();
	                resultMap.clear();
	                resultMap = doSyncOperation(context, leftTreeRootObjectId, leftTreeDataMap, leftTreeAddedObjectsList, selectedObjectsDataMap, false,
	                        "left");
	                rollupObjLevelList = (StringList) resultMap.get("rolledProjectList");
	                xmlList = (MapList) resultMap.get("xmlList");
	                objectsListInXmlFormat.addAll(xmlList);
	                if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                    for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                        String rollupPath = (String) itrTxtRollup.next();
	                        if (!allObjectListForUpdate.contains(rollupPath)) {
	                            allObjectListForUpdate.addElement(rollupPath);
	                        }
	                    }
	                }
	                syncDependency(context, selectedObjectsDataMap, leftTreeDataMap, leftTreeAddedObjectsList);
	            }
	            // Resequency the structure
	            if (objectsListToResequence != null && !objectsListToResequence.isEmpty()) {
	                // Explicit resequencing returns the touched project ids. Each is resequenced
	                // and added to the rollup list.
	                StringList updatedObjectIdList = reSequenceStructure(context, objectsListToResequence, leftTreeDataMap, rightTreeDataMap);
	                if(updatedObjectIdList != null && !updatedObjectIdList.isEmpty()){
	                    int booStructListSize = updatedObjectIdList.size();
	                    String id = null;
	                    if(booStructListSize > 0){
	                        if (booStructListSize == 1) {
	                            id = (String) updatedObjectIdList.get(0);
	                            com.calnera.apps.common.Task task = new com.calnera.apps.common.Task(id);
	                            task.reSequence(context, id);

	                            if (!allObjectListForUpdate.contains(id)) {
	                                allObjectListForUpdate.addElement(id);
	                            }
	                        } else {
	                            for(int i=0;i<updatedObjectIdList.size();i++ ) {
	                                id = (String) updatedObjectIdList.get(i);
	                                if (!allObjectListForUpdate.contains(id)) {
	                                    allObjectListForUpdate.addElement(id);
	                                }
	                                com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
	                                task.reSequence(context, id);
	                            }
	                        }
	                    }
	                }
	            }

	            // Sync Attributes Phase-ESD
	            StringList phaseUpdateProjectIdsList = updateTaskEstimatedInformation(context, objectsListForEstimacteUpdate, null, leftTreeRootObjectId,
	                    rightTreeRootObjectId, isLeftSyncSelected, isRightSyncSelected);
	            // The estimated dates, durations and constraints of the listed rows are written.
	            // The returned project ids join the rollup list.
	            if(phaseUpdateProjectIdsList != null && !phaseUpdateProjectIdsList.isEmpty()){
	                for (Iterator itrTxtPhase = phaseUpdateProjectIdsList.iterator(); itrTxtPhase.hasNext();) {
	                    String phasePath = (String) itrTxtPhase.next();
	                    if (!allObjectListForUpdate.contains(phasePath)) {
	                        allObjectListForUpdate.addElement(phasePath);
	                    }
	                }
	            }

	            // Dependencies of existing objects are compared only when there were update rows.
	            if (rightTreeUpdateListSize > 0) {
	                phaseUpdateProjectIdsList.clear();
	                StringList dependencyUpdateIdsList = syncExistingDependency(context, selectedObjectsDataMap, leftTreeDataMap, rightTreeDataMap,
	                        rightExistingObjectList);
	                if (dependencyUpdateIdsList != null && !dependencyUpdateIdsList.isEmpty()) {
	                    for (Iterator itrTxtDependency = dependencyUpdateIdsList.iterator(); itrTxtDependency.hasNext();) {
	                        String dependencyPath = (String) itrTxtDependency.next();
	                        if (!allObjectListForUpdate.contains(dependencyPath)) {
	                            allObjectListForUpdate.addElement(dependencyPath);
	                        }
	                    }
	                }
	            }
	            // Roll UP capacity in tree
	            int stuctuSize = allObjectListForUpdate.size();
	            // Each collected object is rolled up unless its project schedule is set to
	            // something other than Auto; an empty value counts as Auto.
	            com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
	            StringList requiredSelectables = new StringList(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
	            MapList resultsMapList = ProgramCentralUtil.getObjectDetails(context, (String[]) allObjectListForUpdate.toArray(new String[stuctuSize]),
	                    requiredSelectables, false);
	            for (int i = 0; i < stuctuSize; i++) {
	                String projectSchedule = (String) ((Map) resultsMapList.get(i)).get(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
	                String stuctureId = (String) allObjectListForUpdate.get(i);
	                if (ProgramCentralUtil.isNullString(projectSchedule) || "Auto".equalsIgnoreCase(projectSchedule)) {
	                    task.setId(stuctureId);
	                    task.rollupAndSave(context);
	                }
	            }
	            // Display the objects that could not be synced
	            if (!objectsListToUnselect.isEmpty()) {
	                // Names of objects that could not be synced are joined with ", " and shown as
	                // one localized warning.
	                StringBuilder sbMessage = new StringBuilder();
	                int size = objectsListToUnselect.size();
	                for (int i = 0; i < size; i++) {
	                    Map<String,Object> objectDetailsMap = (Map<String,Object>) selectedObjectsDataMap.get((String) objectsListToUnselect.get(i));
	                    if (objectDetailsMap != null) {
	                        String name = (String) objectDetailsMap.get("name");
	                        if (i == 0) {
	                            sbMessage.append(name);
	                        } else {
	                            sbMessage.append(", ");
	                            sbMessage.append(name);
	                        }
	                    }
	                }
	                String sAlertMessage = MessageUtil.getMessage(context, null, "emxProgramcentral.Experiment.Sync.Alert",
	                        new String[] { sbMessage.toString() }, null, new Locale(context.getSession().getLanguage()),
	                        "emxProgramCentralStringResource");
	                MqlUtil.mqlCommand(context, "warning $1", new String[] { sAlertMessage });
	            }
	        }
	        ContextUtil.commitTransaction(context);
	        DebugUtil.debug("Sync operation ends...........:: " + (System.currentTimeMillis() - beginTime));

	    } catch (Exception e) {
	        ContextUtil.abortTransaction(context);
	        e.printStackTrace();
	        throw e;
	    }
	    return objectsListInXmlFormat;
	}


    /**
     * Applies cuts, moves and adds for the given row ids against the tree data in templateMap,
     * which it updates in place. It returns the rows for the UI, the projects to roll up, and the
     * objects not synced.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> doSyncOperation(Context context, String projectId, Map<String, Object> templateMap,
            StringList rowIds, Map<String, Object> monMap, boolean syncFromProject, String rollupDirection)
            throws Exception
    {

        MapList newObjectIds = new MapList();
        StringList rolledUpProjectIds = new StringList();
        Map<String, Object> returnMap = new HashMap<>();
        // The row list is placed in the result map up front and filled as rows are processed.
        returnMap.put("xmlList", newObjectIds);

        // Parent Task objects are cached by physical id across rows of the same call.
        Map<String, com.calnera.apps.common.Task> taskMap = new HashMap<>();
        // These lists carry across rows: deleted objects are never deleted twice, and kept objects
        // (detached sub-projects and their contents) are never deleted.
        StringList deletedtionTaskIdList = new StringList();
        StringList keptTaskIdList = new StringList();

        // Set after a sub-project is added. Later rows whose source id appears in it already exist
        // in the copy, so only their UI row and estimate update are produced.
        Map sourceToDestMap = null;
        // "Project" from getObjectData becomes the exist flag of createNewObject, which then
        // reuses an existing experiment for sub-project rows.
        boolean isSyncFromWbs = ("Project".equalsIgnoreCase((String) templateMap.get("SyncTo")));

        int key = 0;
        MapList siblingList = null;
        StringList fromResequenceSet = new StringList();

        MapList estimatedList = new MapList();
        
        StringList resequencedOutProjects = new StringList();
        StringList notSyncedList = new StringList();
        
        StringList allSubTask = new StringList();
        int rowSize = rowIds.size();
        for ( int j = 0; j < rowSize; j++ ) {

            String rowId = (String) rowIds.get(j);
            Map<String, Object> row = (Map<String, Object>) monMap.get(rowId);
            String projSourceId = (String) row.get(SELECT_PROJECT_SOURCE_ID);
            String sourceId = (String) row.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            String level = (String) row.get("level");
            String id = (String) row.get("ID");
            String markUp = (String) row.get("markup");
            String hasSubTask = (String) row.get(SELECT_HAS_SUBTASK);
            String isProjectSpace = (String) row.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            String projectId_physical = (String) row.get(ProgramCentralConstants.SELECT_PROJECT_ID);
            String current = (String) row.get("current");
            String physicalid = (String) row.get("physicalid");

            String pageTaskPhysicalid = (String) row.get("TaskPALPhysicalID");

            siblingList = new MapList();
            Map parentMap = new HashMap<>();

            Map currentSourceToDestMap = new HashMap<>();
            String template = null;
            if ( sourceToDestMap != null && (parentMap = (Map) sourceToDestMap.get(sourceId)) != null )
            {
                String cmdId = (String) parentMap.get("id");
                String relId = (String) parentMap.get("id[connection]");
                String relid = (String) row.get("relId");
                String syncdir = (String) row.get("syncDir");
                String rowid = (String) row.get("rowId");
                Map<String, String> xml = new HashMap<>();
                xml.put("oid", cmdId);
                xml.put("rowId", rowid);
                xml.put("relid", relId);
                xml.put("markup", markUp);
                xml.put("syncDir", syncdir);
                newObjectIds.add(xml);
                row.put("objectId", cmdId);
                estimatedList.add(row);
            }else{

                // The target project's entry gives its id, its row list and its source id map;
                // these are used for parent lookup and sibling order.
                Map<String, Object> templateRow = (Map<String, Object>) templateMap.get(projSourceId);
                if ( templateRow != null && !templateRow.isEmpty() ) {
                    template = (String) templateRow.get("id");
                    siblingList = (MapList) templateRow.get("objectList");
                    currentSourceToDestMap = (Map) templateRow.get("SIDMap");
                }
                if ("add".equalsIgnoreCase(markUp)) {// add action
                    // Finds the new parent and the sibling to insert before, from the row's level
                    // and parent source id.
                    parentMap = identifyParent(context, template, row, siblingList, currentSourceToDestMap);
                    
                    String parentTaskPhysicalId = (String) parentMap.get("to[Subtask].from.id");
                    if (ProgramCentralUtil.isNotNullString(parentTaskPhysicalId)) {
                        if (!taskMap.containsKey(parentTaskPhysicalId)) {
                            taskMap.put(parentTaskPhysicalId, new com.calnera.apps.common.Task(parentTaskPhysicalId));
                        }
                        Map<String,Object> addressMap = createNewObject(context, row, taskMap, currentSourceToDestMap, parentMap, isSyncFromWbs);
                        String sequenceFlag = (String) addressMap.get("RESEQ");
                        String projectTemplate = (String) addressMap.get("Project");
                        Map<String, String> xml = (Map) addressMap.get("xml");

                        Map<String, Object> newMap = (Map) addressMap.get("newmap");

                        String sourceid = (String) newMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
                        String seq = (String) newMap.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
                        String id_PPT = (String) newMap.get("id");

                        if ( !rolledUpProjectIds.contains(template) ) {
                            rolledUpProjectIds.addElement(template);
                        }

                        // The new or moved object is registered under its source id, so its
                        // children in later rows find it as their parent.
                        currentSourceToDestMap.put(sourceid, newMap);

                        newObjectIds.add(xml);
                        siblingList.add(newMap);
                        // After a sub-project is added, its own structure is read, so its contents
                        // in later rows are matched instead of created.
                        if ("true".equalsIgnoreCase(projectTemplate)) {
                            
                            Map<String, Object> sourceToDestMap_temp = (Map<String, Object>) templateMap.get(sourceid);
                            if ( sourceToDestMap_temp == null ) {
                                Map<String, Object> subProjectData = (Map) getObjectData(context, id_PPT).get(sourceid);
                                sourceToDestMap = (Map) subProjectData.get("SIDMap");
                                Map<String, Object> rowC = new HashMap<>();
                                rowC.put("objectList", subProjectData.get("objectList"));
                                rowC.put("SIDMap", sourceToDestMap);
                                rowC.put("id", template);

                                templateMap.put(sourceid, rowC);
                            } else {
                                sourceToDestMap = (Map<String, Object>) sourceToDestMap_temp.get("SIDMap");
                            }
                        }

                        Map<String, Object> mrow = new HashMap<>();
                        mrow.put("objectList", siblingList);
                        mrow.put("SIDMap", currentSourceToDestMap);
                        mrow.put("id", template);
                        // Writes the updated rows and source id map back under the project's
                        // source id.
                        templateMap.put(projSourceId, mrow);
                    }
                } else if ("cut".equalsIgnoreCase(markUp)) {// delete action
                    DebugUtil.debug("Deletion start....");
                    long time = System.currentTimeMillis();
                    String relId = (String) row.get("relId");
                    String syncdir = (String) row.get("syncDir");
                    String rowid = (String) row.get("rowId");
                    Map<String, String> xml = new HashMap<>();
                    // For cuts, the row id is the object id and is reported as is.
                    xml.put("oid", rowId);
                    xml.put("rowId", rowid);
                    xml.put("relid", relId);
                    xml.put("markup", markUp);
                    xml.put("syncDir", syncdir);
                    newObjectIds.add(xml);

                    ProjectSequence taskPageSequence = new ProjectSequence(context, pageTaskPhysicalid);
                    
                    // Tasks in Review or Complete are not deleted. They are reported as not synced
                    // and their rows are refreshed.
                    if ("false".equalsIgnoreCase(isProjectSpace) && (ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW.equalsIgnoreCase(current) || ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE.equalsIgnoreCase(current))) {
                        if (!notSyncedList.contains(physicalid)) {
                            notSyncedList.addElement(physicalid);
                        }
                        xml.put("markup", "refresh");
                    } else {

                        if (template == null) {
                            template = (String) row.get(ProgramCentralConstants.SELECT_PROJECT_ID);
                        }

                        if (template != null && !template.isEmpty()) {
                            if ( !rolledUpProjectIds.contains(template) ) {
                                rolledUpProjectIds.addElement(template);
                            }
                        }
                        // Cutting a sub-project only detaches it; it and all its tasks are marked
                        // kept.
                        if ("true".equalsIgnoreCase(isProjectSpace) && !keptTaskIdList.contains(physicalid)) {
                            com.calnera.apps.common.Task parentTask = new com.calnera.apps.common.Task(physicalid);
                            StringList sel = new StringList();
                            sel.add(DomainConstants.SELECT_ID);
                            MapList tasks = parentTask.getTasks(context, parentTask, 0, sel, new StringList());
                            Iterator tasksIterator = tasks.iterator();
                            while (tasksIterator.hasNext()) {
                                Map childTaskMap = (Map) tasksIterator.next();
                                String taskId = (String) childTaskMap.get(DomainConstants.SELECT_ID);
                                keptTaskIdList.addElement(taskId);
                            }
                            DomainRelationship.disconnect(context, relId);
                            keptTaskIdList.addElement(physicalid);
                        } else if ("true".equalsIgnoreCase(hasSubTask) && !deletedtionTaskIdList.contains(physicalid )
                                && !keptTaskIdList.contains(physicalid)) {
                            // For a summary task, every descendant is handled: sub-projects are
                            // detached and taken out of the sequence, tasks of kept projects are
                            // kept, and others are deleted unless in Review or Complete.
                            com.calnera.apps.common.Task parentTask = new com.calnera.apps.common.Task(physicalid);
                            StringList sel = new StringList(5);
                            sel.addElement(DomainConstants.SELECT_PHYSICAL_ID);
                            sel.addElement("to[Subtask].from.physicalid");
                            sel.addElement(DomainConstants.SELECT_CURRENT);
                            sel.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                            sel.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
                            StringList newSel = new StringList(1);
                            newSel.addElement("id[connection]");

                            MapList tasks = parentTask.getTasks(context, parentTask, 0, sel, newSel);

                            String command = "delete bus $1";
                            Iterator tasksIterator = tasks.iterator();
                            while (tasksIterator.hasNext()) {
                                Map childTaskMap = (Map) tasksIterator.next();
                                String cmdTaskId = (String) childTaskMap.get(DomainConstants.SELECT_PHYSICAL_ID);
                                String current_TASK = (String) childTaskMap.get(DomainConstants.SELECT_CURRENT);
                                String isProjSpace = (String) childTaskMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                                String taskProjectId = (String) childTaskMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
        
                                // a sub-project inside the deleted summary task is only detached, not deleted
                                if ("true".equalsIgnoreCase(isProjSpace)) {
                                	String relId_temp = (String)childTaskMap.get("id[connection]");
                                	DomainRelationship.disconnect(context, relId_temp);

                                    taskPageSequence.startUpdateSession(context);
                                    List<String> pageTask = new ArrayList<>(1);
                                    pageTask.add(cmdTaskId);
                                    taskPageSequence.unAssignSequence(context, pageTask);
									taskPageSequence.finishUpdateSession(context);
									
									keptTaskIdList.addElement(cmdTaskId);
									continue;
								}
								
                                if ( keptTaskIdList.contains(taskProjectId)) {
                                    keptTaskIdList.addElement(cmdTaskId);
                                    continue;
                                }

                                if (ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW.equalsIgnoreCase(current_TASK) || ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE.equalsIgnoreCase(current_TASK)) {
                                    // A Review or Complete descendant also blocks its direct
                                    // parent, so that parent is not deleted.
                                    String taskCurrentChildId = (String) childTaskMap.get("to[Subtask].from.physicalid");
                                    if (!notSyncedList.contains(cmdTaskId)) {
                                        notSyncedList.addElement(cmdTaskId);
                                    }
                                    if (!notSyncedList.contains(taskCurrentChildId)) {
                                        notSyncedList.addElement(taskCurrentChildId);
                                    }
                                }

                                if (!notSyncedList.contains(cmdTaskId) && !keptTaskIdList.contains(cmdTaskId)
                                        && !deletedtionTaskIdList.contains(cmdTaskId)) {
                                    // Each delete is followed by removal from the sequence in its
                                    // own update session.
                                    MqlUtil.mqlCommand(context, false, false, command, false, new String[]{cmdTaskId});

                                    taskPageSequence.startUpdateSession(context);
                                    List<String> pageTask = new ArrayList<>(1);
                                    pageTask.add(cmdTaskId);
                                    taskPageSequence.unAssignSequence(context, pageTask);
									taskPageSequence.finishUpdateSession(context);

                                    deletedtionTaskIdList.addElement(cmdTaskId);
                                }
                            }

                        }

                        // The cut object itself is deleted last, unless it was reported, already
                        // deleted, or kept.
                        if (!notSyncedList.contains(physicalid) && !deletedtionTaskIdList.contains(physicalid) && !keptTaskIdList.contains(physicalid)) {
                            MqlUtil.mqlCommand(context, false, false, "delete bus $1", false, new String[]{physicalid});

                            taskPageSequence.startUpdateSession(context);
                            List<String> pageTask = new ArrayList<>(1);
                            pageTask.add(physicalid);
                            taskPageSequence.unAssignSequence(context, pageTask);
							taskPageSequence.finishUpdateSession(context);

                            deletedtionTaskIdList.addElement(physicalid);
                        }

                        if (notSyncedList.contains(physicalid)) {
                            xml.put("markup", "refresh");
                        }
                        DebugUtil.debug("Deletion ends....:" + (System.currentTimeMillis() - time));
                    }
                } else if ("RESEQ".equalsIgnoreCase(markUp)) {
                    // A move disconnects the existing connection once per project and drops the
                    // object from the sibling list, and its sequence order is cleared. The UI row
                    // is reported as a cut.
                    Map<String, Object> addMap = (Map) currentSourceToDestMap.get(sourceId);
                    String relid = (String) row.get("relId");
                    String syncdir = (String) row.get("syncDir");
                    String rowid = (String) row.get("rowId");

                    if ( !fromResequenceSet.contains(projSourceId) ) {
                        DomainRelationship.disconnect(context, relid);
                        siblingList.remove(addMap);
                        int seq = 1;
                        if ( !resequencedOutProjects.contains(projSourceId) ) {
                            resequencedOutProjects.addElement(projSourceId);
                        }
                    }
                    // A moved sub-project's source id stops its contents from being disconnected
                    // again.
                    if ("true".equalsIgnoreCase(isProjectSpace)) {
                        fromResequenceSet.addElement(sourceId);
                    }
                    Map<String, String> xml = new HashMap<>();
                    xml.put("oid", rowId);
                    xml.put("rowId", rowid);
                    xml.put("relid", relid);
                    xml.put("markup", "cut");
                    xml.put("syncDir", syncdir);
                    newObjectIds.add(xml);

                    if ( addMap != null && !fromResequenceSet.contains(projSourceId) ) {
                        addMap.remove(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
                    }

                } else if ("RESEQN".equalsIgnoreCase(markUp)) {
                    // An added object that already exists is disconnected so it can be
                    // reconnected. Its markup becomes "add" for the next pass.
                    Map<String, Object> addMap = (Map) currentSourceToDestMap.get(sourceId);
                    if ( addMap != null ) {
                        String cmdrelId = (String) addMap.get("id[connection]");
                        if ( ProgramCentralUtil.isNotNullString(cmdrelId) ) {
                            if ( !fromResequenceSet.contains(projSourceId) ) {
                                DomainRelationship.disconnect(context, cmdrelId);
                            }
                            if ("true".equalsIgnoreCase(isProjectSpace)) {
                                fromResequenceSet.addElement(sourceId);
                            }
                        }
                    }
                    row.put("markup", "add");

                }
            }
        }

        // Closes gaps in sequence order for projects that lost a child. Orders 1, 2, 4, 5 become
        // 1, 2, 3, 4, and the first order is kept.
        int size = resequencedOutProjects.size();
        for ( int i = 0; i < size; i++ ) {
            Map<String, Object> temp = (Map<String, Object>) templateMap.get(resequencedOutProjects.get(i));
            if ( temp != null && !temp.isEmpty() ) {
                siblingList = (MapList) temp.get("objectList");
            }
            int tempNumber = 0;
            int tempSize = siblingList.size();
            for ( int j = 0; j < tempSize; j++ ) {
                Map<String, Object> mp = (Map<String, Object>) siblingList.get(j);
                int number = Integer.parseInt((String) mp.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER));
                if ( j == 0 ) {
                    tempNumber = number;
                } else if ( tempNumber + 1 != number ) {
                    mp.put(SubtaskRelationship.SELECT_SEQUENCE_ORDER, String.valueOf((tempNumber + 1)));
                    tempNumber = tempNumber + 1;
                } else {
                    tempNumber = number;
                }

            }
        }
        // Rows that already existed get their estimates updated. The direction decides which
        // argument slot receives the project id.
        if (!estimatedList.isEmpty()) {
            StringList returnList = null;
            if (rollupDirection.equalsIgnoreCase("left")) {
                returnList = updateTaskEstimatedInformation(context, estimatedList, null, projectId, "", true,false);
            } else {
                returnList = updateTaskEstimatedInformation(context, estimatedList, null, "", projectId,false,true);
            }
            if (returnList != null && !returnList.isEmpty()) {
                com.calnera.apps.common.Task parentTask1 = new com.calnera.apps.common.Task();

                for ( int k = 0; k < returnList.size(); k++ ) {
                    String ids = (String) returnList.get(k);
                    if ( !rolledUpProjectIds.contains(ids) ) {
                        rolledUpProjectIds.addElement(ids);
                    }
                }
            }
        }

        returnMap.put("rolledProjectList", rolledUpProjectIds);
        returnMap.put("notSyncedObjectList", notSyncedList);

        return returnMap;
    }


    /**
     * Creates a copy of a row's object below its new parent, or reconnects the existing
     * counterpart. It returns the UI row, the new map entry, and a "Project" flag for
     * sub-projects.
     */
    private Map createNewObject(Context context, Map<String, Object> objectMap, Map<String, com.calnera.apps.common.Task> toolMap,
                                Map<String, Object> sidMap, Map newMap, boolean exist) throws Exception {

        Map returnMap = new HashMap();
        try {
            boolean newTaskFlag = true;
            // get the parameters

            String id = (String)objectMap.get(DomainConstants.SELECT_ID);
            String type = (String)objectMap.get(DomainConstants.SELECT_TYPE);
            String name = (String)objectMap.get(DomainConstants.SELECT_NAME);
            // Holds the object's policy, despite the variable name.
            String originator = (String)objectMap.get(DomainConstants.SELECT_POLICY);
            String description = (String)objectMap.get(DomainConstants.SELECT_DESCRIPTION);
            String isProjectSpace = (String)objectMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            String sourceId = (String)objectMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            String sourceProjectId = (String)objectMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
            String level = (String)objectMap.get(DomainConstants.SELECT_LEVEL);
            String seqId = (String)objectMap.get("ID");
            String matchResult = (String)objectMap.get("matchresult");
            String markup = (String)objectMap.get("markup");
            String syncDir = (String)objectMap.get("syncDir");
            String rowId = (String)objectMap.get("rowId");
            String sourceCalendarId = (String)objectMap.get(SELECT_CALENDAR_ID);

            // check whether there is any SID available for this object
            Map values = (Map)sidMap.get(sourceId);

            // An object whose source id already exists in the target is reconnected instead of
            // created.
            if (values != null) {
                newTaskFlag = false;
            }

            // The parent's physical id and the anchor sibling come from the map that
            // identifyParent built.
            String parentObjectId = (String)newMap.get("to[Subtask].from.id");
            String oldSourcePID = (String)newMap.get(DomainConstants.SELECT_ID);
            String idSource = (String)newMap.get("addAboveObjectId");
            com.calnera.apps.common.Task tempTask = toolMap.get(parentObjectId);

            if (newTaskFlag) {
                // perform task creation
                DebugUtil.debug("New task creation start...........");
                long start = System.currentTimeMillis();

                String predSourceIds = "";
                String predecessorRelIds = "";
                String predLagTimes = "";
                String relId;
                if ("true".equalsIgnoreCase(isProjectSpace)) {

                    // With exist set, the experiment already made from this project is reused,
                    // found through its incoming Experiment connection. Otherwise a new experiment
                    // copy is created.
                    if (exist) {

                        DomainObject doPSObject = DomainObject.newInstance(context, id);
                        id = doPSObject.getInfo(context, "to[Experiment].from.physicalid");

                    } else {

                        Experiment experiment = new Experiment();
                        experiment.create(context, id, ProgramCentralConstants.TYPE_EXPERIMENT, ProgramCentralConstants.RELATIONSHIP_EXPERIMENT, false);
                        id = experiment.getInfo(context, "physicalid");
                    }

                    DomainObject childProject = DomainObject.newInstance(context, id);

                    // The sub-project is connected below the cached parent Task.
                    DomainRelationship rel = DomainRelationship.connect(context, tempTask, RELATIONSHIP_SUBTASK, childProject);

                    StringList sl = new StringList();

                    sl.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
                    sl.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
                    sl.add("physicalid");

                    tempTask.getInfo(context, sl);

                    // Reads the parent's access list physical id by MQL, then appends the
                    // sub-project to that sequence.
                    String palID = MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 $3 dump $4", true, parentObjectId,
                            ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK, "|");

                    ProjectSequence seq = new ProjectSequence(context, palID);
                    seq.assignSequence(context, parentObjectId, id, null, "", true);

                    relId = rel.toString();

                    returnMap.put("Project", "true");

                } else {
                    // duplicate metadata
                    DomainObject obj = DomainObject.newInstance(context, id);
                    // The copy gets the source's interfaces and attributes, except actual
                    // duration, start, finish and percent complete.
                    BusinessInterfaceList interfaceList = obj.getBusinessInterfaces(context, false);
                    Map<String, String> metadata = obj.getAttributeMap(context, true);

                    // Remove values for Actual Duration, Actual Start Date, Actual Finish Date and
                    // % Complete
                    metadata.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
                    // The source id is taken from the copied attributes.
                    metadata.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
                    metadata.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
                    metadata.remove(ATTRIBUTE_PERCENT_COMPLETE);

                    sourceId = metadata.get(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID);

                    // get parent PAL
                    String parentPAL = (String)newMap.get("parentPALPhysicalID");
                    // The parent's access list comes from identifyParent and opens the sequence
                    // the task is added to.
                    ProjectSequence sequence = new ProjectSequence(context, parentPAL);

                    Experiment project = new Experiment();

                    // The anchor id goes into the uniqueName position, which createAndConnectTask
                    // does not pass on.
                    Map taskInfo = project.createAndConnectTask(context, type, name, originator, tempTask, metadata, description,
                            context.getVault().getName(), idSource, interfaceList);
                    id = (String)taskInfo.get("objectId");
                    relId = (String)taskInfo.get("relId");

                    // Places the new task in the parent's sequence before the anchor sibling.
                    sequence.assignSequence(context, parentObjectId, ProgramCentralUtil.getPhysicalId(context, id), null, idSource, false);

                    if (ProgramCentralUtil.isNotNullString(sourceCalendarId)) {
                        DomainRelationship.connect(context, project, "Calendar",
                                DomainObject.newInstance(context, sourceCalendarId));
                    }
                }

                // newMap now describes the new object; the caller stores it in the source id map
                // and the sibling list.
                newMap.put(DomainConstants.SELECT_ID, id);
                newMap.put(DomainConstants.SELECT_LEVEL, level);
                newMap.put(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID, sourceId);
                newMap.put("id[connection]", relId);
                newMap.put("to[Subtask].from.id", parentObjectId);

                Map xmlMap = new HashMap();

                xmlMap.put("oid", id);
                xmlMap.put("pid", oldSourcePID);
                xmlMap.put("rowId", rowId);
                xmlMap.put("relid", relId);
                xmlMap.put("markup", markup);
                xmlMap.put("syncDir", syncDir);
                returnMap.put("xml", xmlMap);
                DebugUtil.debug("New Task creation ends....:" + (System.currentTimeMillis() - start));

            } else {

                DebugUtil.debug("Re-Seq opration start....");
                long start = System.currentTimeMillis();
                if ("true".equalsIgnoreCase(isProjectSpace)) {
                    returnMap.put("Project", "true");
                }

                // The existing object is reconnected below the new parent and moved in the
                // sequence. If it is its own anchor, it is already in place and is not moved.
                String pid = (String)values.get("physicalid");
                com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
                task.setId(pid);
                // perform re-seq

                DomainRelationship rel = DomainRelationship.connect(context, tempTask, DomainObject.RELATIONSHIP_SUBTASK, task);
                // basically this is sequencing operation
                String parentPAL = (String)newMap.get("parentPALPhysicalID");
                ProjectSequence sequence = new ProjectSequence(context, parentPAL);

                if ("true".equalsIgnoreCase(isProjectSpace)) {
                }

                String pPALId = ProgramCentralUtil.getPhysicalId(context, tempTask.getObjectId(context));
                if (sequence != null) {
                    if (!pid.equalsIgnoreCase(idSource)) { // do not perform if re-seq order is not changed
                        Map sequenceMap = sequence.getSequenceData(context);
                        Dataobject object = (Dataobject)sequenceMap.get(pid);
                        sequence.moveSequence(context, pPALId, object, null, idSource, null);
                    }
                }

                oldSourcePID = rel.toString();
                objectMap.put("objectId", pid);
                MapList newObj = new MapList();
                newObj.add(objectMap);
                // Estimated values from the row are written to the existing object.
                updateTaskEstimatedInformation(context, newObj, sidMap, null, null, false, false);
                values.put("id[connection]", oldSourcePID);
                values.put("to[Subtask].from.id", parentObjectId);
                // The existing object's map becomes the entry that is returned, now with the new
                // connection id and parent.
                newMap = values;

                Map xmlMap = new HashMap();

                xmlMap.put("oid", pid);
                xmlMap.put("pid", parentObjectId);
                xmlMap.put("rowId", rowId);
                xmlMap.put("relid", oldSourcePID);
                xmlMap.put("markup", markup);
                xmlMap.put("syncDir", syncDir);
                returnMap.put("xml", xmlMap);

                DebugUtil.debug("Re-Seq opration ends....::" + (System.currentTimeMillis() - start));
            }

            returnMap.put("newmap", newMap);

        } catch (Exception exp) {
            exp.printStackTrace();
            // Any error is printed and wrapped in a MatrixException.
            throw new MatrixException(exp);
        }
        return returnMap;
    }

    /**
     * Finds the new parent of a row and the sibling to insert before. It returns ids, the parent's
     * access list, and the anchor as addAboveObjectId.
     */
    private Map<String, String> identifyParent(Context context, String objectId, Map<String, Object> map, MapList moveList,
                                               Map<String, Map<String, String>> tempIdentifyParent) throws Exception {

        String id = (String)map.get(DomainConstants.SELECT_ID);
        String level = (String)map.get(DomainConstants.SELECT_LEVEL);
        String sequenceId = (String)map.get("ID");
        String syncDir = (String)map.get("syncDir");

        String oldParentSID = (String)map.get(SELECT_PARENT_OBJECT_SOURCE_ID);
        String physicalId = (String)map.get("to[Subtask].from.id");

        String id1 = "";

        com.calnera.apps.common.Task parent = (com.calnera.apps.common.Task)DomainObject.newInstance(context, DomainObject.TYPE_TASK, "Program");
        String oldParentPAL;
        Map newParent = new HashMap();
        Map<String, String> oldPAL = null;
        String parentIdForProject = null;

        // A parent level of "0" means the row sits directly below the root object; deeper rows
        // find their parent through the parent's source id.
        String nParentLevel = String.valueOf(Integer.valueOf(level).intValue() - 1);
        if ("0".equalsIgnoreCase(nParentLevel)) {

            // the parent is the root object itself

            StringList selectables = new StringList(3);
            selectables.addElement(DomainConstants.SELECT_ID);
            selectables.addElement("physicalid");
            selectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            selectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

            Map parentInformation = (Map)ProgramCentralUtil.getObjectDetails(context, new String[] { objectId }, selectables, true).get(0);

            physicalId = (String)parentInformation.get("physicalid");
            parentIdForProject = (String)parentInformation.get(DomainConstants.SELECT_ID);
            id1 = physicalId;

            // For the root, the project access list is tried first and then the task access list.
            oldParentPAL = (String)parentInformation.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);

            if (ProgramCentralUtil.isNullString(oldParentPAL)) {
                oldParentPAL = (String)parentInformation.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            }

        } else {
            // the parent is looked up by its source id
            newParent = tempIdentifyParent.get(oldParentSID);
            // The parent's physical id, or its id when none is stored. Its access list is tried
            // from the task, the project, and then the remembered parent access list.
            physicalId = (String)newParent.get("physicalid");
            parentIdForProject = (String)newParent.get(DomainConstants.SELECT_ID);

            if (ProgramCentralUtil.isNullString(physicalId)) {
                physicalId = (String)newParent.get(DomainConstants.SELECT_ID);
            }

            id1 = physicalId;
            oldParentPAL = (String)newParent.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

            if (ProgramCentralUtil.isNullString(oldParentPAL)) {
                oldParentPAL = (String)newParent.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);

                if (ProgramCentralUtil.isNullString(oldParentPAL)) {
                    oldParentPAL = (String)newParent.get("parentPALPhysicalID");
                }

            }

        }

        // get the new parent related PAL
        ProjectSequence sequence = new ProjectSequence(context, oldParentPAL);
        // Within the parent's sequence, the child holding the row's requested seqId becomes the
        // anchor. Requesting "4" among children 3, 4, 5 returns the child at "4".
        Map sequenceMap = sequence.getSequenceData(context);
        Dataobject object = (Dataobject)sequenceMap.get(id1);

        String idFilter = "";

        if (object != null) {

            List<Dataobject> children = object.getChildren();

            if (children.size() > 0) {
                Dataobject child = children.stream().filter(candidate -> (sequenceId.equalsIgnoreCase((String)candidate.getDataelements().get("seqId")))).
                        findAny().orElse(null);

                // Stays empty when the parent is not found or has no children, and becomes null
                // when no child holds that seqId.
                idFilter = (child != null) ? child.getId() : null;

            }

        }

        Map<String, String> returnMap = new HashMap<String, String>();

        returnMap.put(DomainConstants.SELECT_ID, parentIdForProject);
        returnMap.put("to[Subtask].from.id", physicalId);
        returnMap.put("addAboveObjectId", idFilter);
        returnMap.put("level", level);
        returnMap.put("parentPALPhysicalID", oldParentPAL);

        return returnMap;

    }

    /**
     * Reads the whole structure below an object. It returns "SyncTo", plus one entry per project
     * source id holding its rows, a source id map and the project id.
     */
    private Map<String, Object> getObjectData(Context context, String objectId) throws Exception {

        Map returnMap = new HashMap();

        if (ProgramCentralUtil.isNotNullString(objectId)) {

            StringList selectables = new StringList(14);
            selectables.addElement(DomainConstants.SELECT_ID);
            selectables.addElement("physicalid");
            selectables.addElement(DomainConstants.SELECT_LEVEL);
            selectables.addElement("to[Subtask].from.physicalid");
            selectables.addElement(SELECT_PARENT_OBJECT_PROJECT_SOURCE_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            selectables.addElement(SELECT_PROJECT_SOURCE_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_PROJECT_PHYSICALID);
            selectables.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            selectables.addElement(SELECT_PREDECESSOR_SID);
            selectables.addElement(SELECT_PREDECESSOR_REL_IDS);
            selectables.addElement(SELECT_PREDECESSOR_TYPES);
            selectables.addElement(SELECT_PREDECESSOR_LAG_TIMES);
            selectables.addElement(SELECT_CALENDAR_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            selectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

            StringList subSelectables = new StringList(2);
            subSelectables.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            subSelectables.add("id[connection]");

            com.calnera.apps.common.Task project = (com.calnera.apps.common.Task)DomainObject.newInstance(context, DomainObject.TYPE_TASK, "Program");
            project.setId(objectId);

            StringList projectSelects = new StringList(3);

            projectSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            projectSelects.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
            projectSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            projectSelects.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);

            Map oidSIDMap = new HashMap();
            MapList modifiedList = new MapList();

            String projectSID = "";

            String parentPALId = "";

            try {

                ProgramCentralUtil.pushUserContext(context);
                Map taskRefInfo = project.getInfo(context, projectSelects);

                projectSID = (String)taskRefInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

                String isProjectSpace = (String)taskRefInfo.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                String kindofExperimentProject = (String)taskRefInfo.get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);

                parentPALId = (String)taskRefInfo.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);

                // Experiments sync as "Other" and other roots as "Project".
                if ("true".equalsIgnoreCase(kindofExperimentProject)) {
                    returnMap.put("SyncTo", "Other");
                } else {
                    returnMap.put("SyncTo", "Project");
                }

                // The root's source id maps to the given object id; sub-project source ids map to
                // physical ids.
                oidSIDMap.put(projectSID, objectId);

                // Reads every level below the root with sequence order and connection id.
                modifiedList = com.calnera.apps.common.Task.getTasks(context, project, 0, selectables, subSelectables);
            } finally {
                ProgramCentralUtil.popUserContext(context);
            }

            if ((modifiedList != null) && (!modifiedList.isEmpty())) {
                Map mainTaskMap = new HashMap();

                for (Iterator tasksIterator = modifiedList.iterator(); tasksIterator.hasNext();) {

                    Map task = (Map)tasksIterator.next();
                    String ParentSID = (String)task.get(SELECT_PARENT_OBJECT_PROJECT_SOURCE_ID);
                    String parentProjectSID = (String)task.get(SELECT_PROJECT_SOURCE_ID);
                    String isProjectSpace = (String)task.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                    // A sub-project without its own project source id starts a new list under its
                    // source id. It is also added to its parent project's list, so it shows up in
                    // both.
                    if (ProgramCentralUtil.isNullString(parentProjectSID) && "true".equalsIgnoreCase(isProjectSpace)) {
                        if (ProgramCentralUtil.isNullString(ParentSID)) {
                            parentProjectSID = projectSID;
                        } else {
                            parentProjectSID = ParentSID;
                        }

                        String currentNodeSID = (String)task.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

                        oidSIDMap.put(currentNodeSID, (String)task.get("physicalid"));

                        MapList taskList = new MapList();
                        taskList.add(task);
                        mainTaskMap.put(currentNodeSID, taskList);
                    }

                    if (mainTaskMap.containsKey(parentProjectSID)) {

                        MapList currentList = (MapList)mainTaskMap.get(parentProjectSID);
                        currentList.add(task);
                        mainTaskMap.put(parentProjectSID, currentList);

                    } else {

                        MapList taskList = new MapList();
                        taskList.add(task);
                        mainTaskMap.put(parentProjectSID, taskList);

                    }

                }

                for (Iterator sidIterator = mainTaskMap.keySet().iterator(); sidIterator.hasNext();) {
                    String currentProjectSID = (String)sidIterator.next();

                    MapList objectList = (MapList)mainTaskMap.get(currentProjectSID);
                    Map sidObjectMap = new HashMap();

                    if ((objectList != null) && (!objectList.isEmpty())) {

                        for (Iterator objListIterator = objectList.iterator(); objListIterator.hasNext();) {
                            Map tempTask = (Map)objListIterator.next();
                            // Each project's rows are indexed by source id for matching.
                            sidObjectMap.put((String)tempTask.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID), tempTask);
                        }

                        Map projectMetaData = new HashMap();

                        projectMetaData.put("objectList", objectList);
                        projectMetaData.put("SIDMap", sidObjectMap);
                        projectMetaData.put("id", oidSIDMap.get(currentProjectSID));

                        returnMap.put(currentProjectSID, projectMetaData);
                    }
                }
            } else {
                // A root without tasks still gets an entry, so added objects can find it as
                // parent.
                Map projectInfo = new HashMap();
                projectInfo.put(DomainConstants.SELECT_ID, objectId);
                projectInfo.put(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID, projectSID);
                projectInfo.put(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT, parentPALId);
                Map tempMap = new HashMap();
                tempMap.put(projectSID, projectInfo);

                Map projectMetaData = new HashMap();

                projectMetaData.put("objectList", new MapList());
                projectMetaData.put("SIDMap", tempMap);
                projectMetaData.put("id", objectId);

                returnMap.put(projectSID, projectMetaData);
            }
        }

        return returnMap;

    }

	
	/**
	 * Brings the dependencies of newly added objects in line with their source rows, matching
	 * predecessors by source id inside the same target project.
	 */
	private void syncDependency(Context context, Map<String, Object> info, Map<String, Object> projectInfoMap,
			StringList idList) throws Exception {

		DebugUtil.debug("New task Dependency sync start... ");
		long startTime = System.currentTimeMillis();
		int size = idList.size();
		for (int j = 0; j < size; j++) {

			Map mpInfo = (Map) info.get((String) idList.get(j));
			String taskSid = (String) mpInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

			String projectSid = (String) mpInfo.get(SELECT_PROJECT_SOURCE_ID);

			StringList predSids = (StringList) mpInfo.get(SELECT_PREDECESSOR_SID);
			StringList depTypes = (StringList) mpInfo.get(SELECT_PREDECESSOR_TYPES);
			StringList lagTimes = (StringList) mpInfo.get(SELECT_PREDECESSOR_LAG_TIMES);
			// A null predecessor list means the source has none.
			if(predSids == null){
				predSids = new StringList();
				depTypes = new StringList();
				lagTimes = new StringList();
			}

			Map mpProjectInfo = (Map) projectInfoMap.get(projectSid);
			MapList sLMpList = (MapList) mpProjectInfo.get("objectList");
			Map mpSIDTaskMap = (Map) mpProjectInfo.get("SIDMap");

			Map mpSuccessorInfo = (Map) mpSIDTaskMap.get(taskSid);
			//If task is not synced successfully move to next
			if (mpSuccessorInfo != null && !mpSuccessorInfo.isEmpty()) {
				String successorId = (String) mpSuccessorInfo.get("id");
				Object objPredecessorSids = mpSuccessorInfo.get(SELECT_PREDECESSOR_SID);
				Object objConstraintRelIds = mpSuccessorInfo.get(SELECT_PREDECESSOR_REL_IDS);
				Object objDependencyTypes = mpSuccessorInfo.get(SELECT_PREDECESSOR_TYPES);
				Object objLagTimes = mpSuccessorInfo.get(SELECT_PREDECESSOR_LAG_TIMES);

				StringList existingPredSids = new StringList();
				StringList existingConstraintRelIds = new StringList();
				StringList existingDependencyTypes = new StringList();
				StringList existingLagTimes = new StringList();

				// A single predecessor arrives as a String, several as a StringList.
				if (objPredecessorSids != null && (objPredecessorSids instanceof StringList)) {
					existingPredSids = (StringList) objPredecessorSids;
					existingConstraintRelIds = (StringList) objConstraintRelIds;
					existingDependencyTypes = (StringList) objDependencyTypes;
					existingLagTimes = (StringList) objLagTimes;
				} else if (objPredecessorSids != null && objPredecessorSids instanceof String) {
					existingPredSids.addElement((String) objPredecessorSids);
					existingConstraintRelIds.addElement((String) objConstraintRelIds);
					existingDependencyTypes.addElement((String) objDependencyTypes);
					existingLagTimes.addElement((String) objLagTimes);
				}

				// When the target has no predecessors, each source predecessor found in the target
				// project is connected with its type and lag.
				if (existingPredSids.isEmpty()) {

					int cPredecessorConstraints = predSids.size();

					for (int i = 0; i < cPredecessorConstraints; i++) {

						Map mpMap = (Map) mpSIDTaskMap.get((String) predSids.get(i));

						if (mpMap != null) {
							String predId = (String) mpMap.get("id");
							String sDependencyType = (String) depTypes.get(i);
							String sLagTime = (String) lagTimes.get(i);

							MqlUtil.mqlCommand(context, "connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7", successorId,
									RELATIONSHIP_DEPENDENCY, predId, ATTRIBUTE_DEPENDENCY_TYPE, sDependencyType,
									DependencyRelationship.ATTRIBUTE_LAG_TIME, sLagTime);
						}

					}

				} else {

					int cPredecessorConstraints = predSids.size();

					for (int i = 0; i < cPredecessorConstraints; i++) {

						String sPredecessorSId = (String) predSids.get(i);
						String sDependencyType = (String) depTypes.get(i);
						String sLagTime = (String) lagTimes.get(i);
						String existingSid = "";
						String existingDType = "";
						String existingLagTime = "";
						String existingConstraintId = "";
						try {
							// Comparison is by position. Past the end of the existing list the
							// values become empty, which counts as a mismatch.
							existingSid = (String) existingPredSids.get(i);
							existingDType = (String) existingDependencyTypes.get(i);
							existingLagTime = (String) existingLagTimes.get(i);
							existingConstraintId = (String) existingConstraintRelIds.get(i);

						} catch (ArrayIndexOutOfBoundsException oe) {
							existingSid = "";
							existingDType = "";
							existingLagTime = "";
							existingConstraintId = "";
						}

						//Check with existing connections
						if (sPredecessorSId.equalsIgnoreCase(existingSid)) {

							//Modify Case
							int cIndex = 0;
							// The same predecessor at the same position is modified only for a
							// changed type or lag, and no command runs otherwise.
							StringBuilder sbMQLCommand = new StringBuilder();
							sbMQLCommand.append("modify connection " + ("$" + ++cIndex));//id
							List lstArgs = new ArrayList<String>();
							lstArgs.add(existingConstraintId);

							if (!sDependencyType.equalsIgnoreCase(existingDType)) {
								sbMQLCommand.append(" " + ("$" + ++cIndex) + " " + ("$" + ++cIndex));
								lstArgs.add(ATTRIBUTE_DEPENDENCY_TYPE);
								lstArgs.add(sDependencyType);
							}

							if (!sLagTime.equalsIgnoreCase(existingLagTime)) {
								sbMQLCommand.append(" " + ("$" + ++cIndex) + " " + ("$" + ++cIndex));
								lstArgs.add(DependencyRelationship.ATTRIBUTE_LAG_TIME);
								lstArgs.add(sLagTime);
							}
							if (lstArgs.size() > 1) {
								String sArgs[] = new String[lstArgs.size()];
								lstArgs.toArray(sArgs);

								MqlUtil.mqlCommand(context, true, true, sbMQLCommand.toString(), true, sArgs);
							}

						} else {

							Map mpMap = (Map) mpSIDTaskMap.get(sPredecessorSId);
							if (mpMap != null) {
								String predId = (String) mpMap.get("id");
								sDependencyType = (String) depTypes.get(i);
								sLagTime = (String) lagTimes.get(i);

								MqlUtil.mqlCommand(context,
										"connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7", successorId,
										RELATIONSHIP_DEPENDENCY, predId, ATTRIBUTE_DEPENDENCY_TYPE, sDependencyType,
										DependencyRelationship.ATTRIBUTE_LAG_TIME, sLagTime);
							}
						}
					}

					// Disconnect dependencies which are no longer present at the same position
					int eCount = existingPredSids.size();
					// Existing predecessors whose position now holds a different source id are
					// disconnected. Wanted A, B against existing A, C connects B and disconnects
					// C.
					for (int i = 0; i < eCount; i++) {

						String existingSid = (String) existingPredSids.get(i);
						String existingConstraintId = (String) existingConstraintRelIds.get(i);
						String sPredecessorSId = "";

						try {
							sPredecessorSId = (String) predSids.get(i);
						} catch (ArrayIndexOutOfBoundsException oe) {
							sPredecessorSId = "";
						}

						if (!existingSid.equalsIgnoreCase(sPredecessorSId)) {
							DomainRelationship.disconnect(context, existingConstraintId);
						}
					}

				}
			}
		}

		DebugUtil.debug("New task Dependency sync ends...:- " + (System.currentTimeMillis() - startTime));
	}

	/**
	 * Brings dependencies of updated objects from the source side to the target side. For "right"
	 * rows, the source is rightProjectInfoMap and the target is leftProjectInfoMap, and the
	 * opposite for "left". It returns the touched project ids.
	 */
	private StringList syncExistingDependency(Context context, Map<String, Object> mpChangeInfo, Map<String, Object> rightProjectInfoMap,
			Map<String, Object> leftProjectInfoMap, StringList slExistingObjectIds) throws Exception {

		DebugUtil.debug("Existing Dependency sync start... ");
		long startTime = System.currentTimeMillis();
		StringList slProjectIds = new StringList();
		
		int size = slExistingObjectIds.size();
		for (int j = 0; j < size; j++) {

			Map mpChanges = (Map) mpChangeInfo.get((String) slExistingObjectIds.get(j));
			String syncDirection = (String) mpChanges.get("syncDir");
			String sourceId = (String) mpChanges.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
			String projectSourceId = (String) mpChanges.get(SELECT_PROJECT_SOURCE_ID);

			StringList predSids = new StringList();
			StringList depTypes = new StringList();
			StringList lagTimes = new StringList();

			Map mpSIDTaskMapLeftProject = new HashMap();
			Map mpSIDTaskMapRightProject = new HashMap();

			Map existingAttrTaskInfo = null;
			Object objPredecessorSids = null;
			Object objConstraintRelIds = null;
			Object objDependencyTypes = null;
			Object objLagTimes = null;

			String projectSpaceFlag = "";
			String projectId = "";
			
			if ("right".equalsIgnoreCase(syncDirection)) {

				projectSpaceFlag = (String) mpChanges.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
				// The source row's predecessors are read from its own side's source id map.
				Map mpRightProjectInfoMap = (Map) rightProjectInfoMap.get(projectSourceId);

				if (mpRightProjectInfoMap != null && !mpRightProjectInfoMap.isEmpty()) {
					mpSIDTaskMapRightProject = (Map) mpRightProjectInfoMap.get("SIDMap");
				}

				existingAttrTaskInfo = (Map) mpSIDTaskMapRightProject.get(sourceId);

				objPredecessorSids = existingAttrTaskInfo.get(SELECT_PREDECESSOR_SID);
				objDependencyTypes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_TYPES);
				objLagTimes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_LAG_TIMES);

				if (objPredecessorSids != null) {
					if (objPredecessorSids instanceof StringList) {
						predSids = (StringList) objPredecessorSids;
						depTypes = (StringList) objDependencyTypes;
						lagTimes = (StringList) objLagTimes;
					} else {
						predSids.addElement((String) objPredecessorSids);
						depTypes.addElement((String) objDependencyTypes);
						lagTimes.addElement((String) objLagTimes);
					}
				}

				Map mpLeftProjectInfoMap = (Map) leftProjectInfoMap.get(projectSourceId);
				mpSIDTaskMapLeftProject = (Map) mpLeftProjectInfoMap.get("SIDMap");

				existingAttrTaskInfo = (Map) mpSIDTaskMapLeftProject.get(sourceId);

			} else {

				Map mpLeftProjectInfoMap = (Map) leftProjectInfoMap.get(projectSourceId);
				if (mpLeftProjectInfoMap != null && !mpLeftProjectInfoMap.isEmpty()) {
					mpSIDTaskMapLeftProject = (Map) mpLeftProjectInfoMap.get("SIDMap");
				}

				existingAttrTaskInfo = (Map) mpSIDTaskMapLeftProject.get(sourceId);

				objPredecessorSids = existingAttrTaskInfo.get(SELECT_PREDECESSOR_SID);
				objDependencyTypes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_TYPES);
				objLagTimes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_LAG_TIMES);

				if (objPredecessorSids != null) {
					if (objPredecessorSids instanceof StringList) {
						predSids = (StringList) objPredecessorSids;
						depTypes = (StringList) objDependencyTypes;
						lagTimes = (StringList) objLagTimes;
					} else {
						predSids.addElement((String) objPredecessorSids);
						depTypes.addElement((String) objDependencyTypes);
						lagTimes.addElement((String) objLagTimes);
					}
				}

				Map mpRightProjectInfoMap = (Map) rightProjectInfoMap.get(projectSourceId);
				mpSIDTaskMapRightProject = (Map) mpRightProjectInfoMap.get("SIDMap");

				existingAttrTaskInfo = (Map) mpSIDTaskMapRightProject.get(sourceId);
			}

			//If task is not synced successfully move to next
			if (existingAttrTaskInfo != null && !existingAttrTaskInfo.isEmpty()) {
				// The target counterpart's id, project and existing dependencies are compared
				// next.
				String taskId = (String) existingAttrTaskInfo.get("id");
				projectId = (String) existingAttrTaskInfo.get(ProgramCentralConstants.SELECT_PROJECT_ID);
				objPredecessorSids = existingAttrTaskInfo.get(SELECT_PREDECESSOR_SID);
				objConstraintRelIds = existingAttrTaskInfo.get(SELECT_PREDECESSOR_REL_IDS);
				objDependencyTypes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_TYPES);
				objLagTimes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_LAG_TIMES);

				// A target without predecessors gets every source predecessor connected that
				// exists on the target side.
				if (objPredecessorSids == null) {

					int iSize = predSids.size();
					for (int i = 0; i < iSize; i++) {
						String predSid = (String) predSids.get(i);
						Map mpMap = null;
						if ("right".equalsIgnoreCase(syncDirection)) {
							mpMap = (Map) mpSIDTaskMapLeftProject.get(predSid);
						} else {
							mpMap = (Map) mpSIDTaskMapRightProject.get(predSid);
						}
						if (mpMap != null) {
							String predId = (String) mpMap.get("id");
							String sDependencyType = (String) depTypes.get(i);
							String sLagTime = (String) lagTimes.get(i);

							MqlUtil.mqlCommand(context, "connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7", taskId,
									RELATIONSHIP_DEPENDENCY, predId, ATTRIBUTE_DEPENDENCY_TYPE, sDependencyType,
									DependencyRelationship.ATTRIBUTE_LAG_TIME, sLagTime);

								if (!slProjectIds.contains(projectId)) {
									slProjectIds.addElement(projectId);
								}
							
						}
					}
				} else {

					StringList existingPredSids = new StringList();
					StringList existingConstraintRelIds = new StringList();
					StringList existingDependencyTypes = new StringList();
					StringList existingLagTimes = new StringList();

					if (objPredecessorSids instanceof StringList) {
						existingPredSids = (StringList) objPredecessorSids;
						existingConstraintRelIds = (StringList) objConstraintRelIds;
						existingDependencyTypes = (StringList) objDependencyTypes;
						existingLagTimes = (StringList) objLagTimes;
					} else {
						existingPredSids.add((String) objPredecessorSids);
						existingConstraintRelIds.add((String) objConstraintRelIds);
						existingDependencyTypes.add((String) objDependencyTypes);
						existingLagTimes.add((String) objLagTimes);
					}

					// A source with no predecessors removes all of the target's dependencies.
					if (predSids.isEmpty() && objPredecessorSids != null) {

						int cPredecessorConstraints = existingPredSids.size();

						for (int i = 0; i < cPredecessorConstraints; i++) {
							String existingConstraintId = (String) existingConstraintRelIds.get(i);
							DomainRelationship.disconnect(context, existingConstraintId);
						}
						if (!slProjectIds.contains(projectId)) {
							slProjectIds.addElement(projectId);
						}
					}

					else{

						int cPredecessorConstraints = predSids.size();

						for (int i = 0; i < cPredecessorConstraints; i++) {

							String sPredecessorSId = (String) predSids.get(i);
							String sDependencyType = (String) depTypes.get(i);
							String sLagTime = (String) lagTimes.get(i);
							String existingSid = "";
							String existingDType = "";
							String existingLagTime = "";
							String existingConstraintId = "";
							try {
								existingSid = (String) existingPredSids.get(i);
								existingDType = (String) existingDependencyTypes.get(i);
								existingLagTime = (String) existingLagTimes.get(i);
								existingConstraintId = (String) existingConstraintRelIds.get(i);

							} catch (ArrayIndexOutOfBoundsException oe) {
								//Not to do anything, just proceed further
							}

							//Check with existing connections
							if (sPredecessorSId.equalsIgnoreCase(existingSid)) {

								//Modify Case
								int cIndex = 0;
								// The same positional rules as in syncDependency: modify changed
								// type or lag, connect new ones, and disconnect those at positions
								// that now differ.
								StringBuilder sbMQLCommand = new StringBuilder();
								sbMQLCommand.append("modify connection " + ("$" + ++cIndex));//id
								List<String> lstArgs = new ArrayList<String>();
								lstArgs.add(existingConstraintId);

								if (!sDependencyType.equalsIgnoreCase(existingDType)) {
									sbMQLCommand.append(" " + ("$" + ++cIndex) + " " + ("$" + ++cIndex));
									lstArgs.add(ATTRIBUTE_DEPENDENCY_TYPE);
									lstArgs.add(sDependencyType);
								}

								if (!sLagTime.equalsIgnoreCase(existingLagTime)) {
									sbMQLCommand.append(" " + ("$" + ++cIndex) + " " + ("$" + ++cIndex));
									lstArgs.add(DependencyRelationship.ATTRIBUTE_LAG_TIME);
									lstArgs.add(sLagTime);
								}
								if (lstArgs.size() > 1) {
									String sArgs[] = new String[lstArgs.size()];
									lstArgs.toArray(sArgs);

									MqlUtil.mqlCommand(context, true, true, sbMQLCommand.toString(), true, sArgs);
									if (!slProjectIds.contains(projectId)) {
										slProjectIds.addElement(projectId);
									}
								}

							} else {

								Map mpMap = null;
								if ("right".equalsIgnoreCase(syncDirection)) {
									mpMap = (Map) mpSIDTaskMapLeftProject.get(sPredecessorSId);
								} else {
									mpMap = (Map) mpSIDTaskMapRightProject.get(sPredecessorSId);
								}

								if (mpMap != null) {
									String predId = (String) mpMap.get("id");
									sDependencyType = (String) depTypes.get(i);
									sLagTime = (String) lagTimes.get(i);

									MqlUtil.mqlCommand(context,
											"connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7", taskId,
											RELATIONSHIP_DEPENDENCY, predId, ATTRIBUTE_DEPENDENCY_TYPE, sDependencyType,
											DependencyRelationship.ATTRIBUTE_LAG_TIME, sLagTime);
									if (!slProjectIds.contains(projectId)) {
										slProjectIds.addElement(projectId);
									}
								}
							}
						}

						// Disconnect dependencies which are no longer present at the same position
						int eCount = existingPredSids.size();
						for (int i = 0; i < eCount; i++) {

							String existingSid = (String) existingPredSids.get(i);
							String existingConstraintId = (String) existingConstraintRelIds.get(i);
							String sPredecessorSId = "";

							try {
								sPredecessorSId = (String) predSids.get(i);
							} catch (IndexOutOfBoundsException oe) {
								sPredecessorSId = "";
							}

							if (!existingSid.equalsIgnoreCase(sPredecessorSId)) {
								DomainRelationship.disconnect(context, existingConstraintId);
							}
						}
					}
				}
			}
		}

		DebugUtil.debug("Existing Dependency sync ends...:-" + (System.currentTimeMillis() - startTime));
		return slProjectIds;

	}
	
	
	private StringList reSequenceStructure(Context context, MapList initialObjList, Map<String, Object> rightProjectInfoMap,
			Map<String, Object> leftProjectInfoMap) throws Exception {

		// Moves each listed object to the position of the seqId requested in its row, within its
		// own project's sequence.
		DebugUtil.debug("Update Seq Id operation start......");
		long startTime = System.currentTimeMillis();
		StringList slProjectIds = new StringList();

		int nObjects = initialObjList.size();

		String[] ioids = new String[nObjects];//initialObjects ids
		for (int i = 0; i < nObjects; i++) {
			Map objMap = (Map) initialObjList.get(i);
			String objId = (String) objMap.get("objectId");
			ioids[i] = objId;
		}

		StringList slSelects = new StringList(4);
		slSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
		slSelects.addElement(SELECT_PROJECT_SOURCE_ID);
		slSelects.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
		slSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
		slSelects.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
		slSelects.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
		slSelects.addElement("physicalid");

		MapList mlobjVals = null;

		try {
			ProgramCentralUtil.pushUserContext(context);
			// Source ids, project ids and access lists are read for all rows at once, in request
			// order.
			mlobjVals = DomainObject.getInfo(context, ioids, slSelects);

		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		for (int i = 0; i < nObjects; i++) {

			Map objMap = (Map) initialObjList.get(i);
			String objId = (String) objMap.get("objectId");
			String relId = (String) objMap.get("relId");
			String newSeq = (String) objMap.get("ID");

			String syncDirection = (String) objMap.get("syncDir");

			Map mpObjInfoMap = (Map) mlobjVals.get(i);
			String sourceId = (String) mpObjInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

			String projectId = (String) mpObjInfoMap.get(SELECT_PROJECT_SOURCE_ID);
			String projectSpaceId = (String) mpObjInfoMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
			String projectSpaceFlag = (String) mpObjInfoMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
			String physicalId = (String) mpObjInfoMap.get("physicalid");
			String physicalProjectId = (String) mpObjInfoMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);

			// The project access list is preferred; the task access list is the fallback.
			if (ProgramCentralUtil.isNullString(physicalProjectId)) {
				physicalProjectId = (String) mpObjInfoMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
			}

			ProjectSequence pSeq = new ProjectSequence(context, physicalProjectId);
			// One update session per row, opened before the sequence data is read and closed at
			// the end of the row.
			pSeq.startUpdateSession(context);

			Map seqData = pSeq.getSequenceData(context);
			Dataobject targetDataObject = (Dataobject) seqData.get(physicalId);

			List<Dataobject> dataList = new ArrayList<>();
			seqData.keySet().forEach(key -> {
				dataList.add((Dataobject) seqData.get(key));
			});

			// Object currently holding the requested sequence id
			Dataobject selDataObject = dataList.stream().filter(obj -> {
				// Finds the object that currently holds the requested seqId.
				return newSeq.equalsIgnoreCase((String) obj.getDataelements().get("seqId"));
			}).findAny().orElse(null);

			if (selDataObject != null) {

				Dataobject parent = targetDataObject.getParent();

				String newParentId = parent.getId();
				Dataobject selParent = selDataObject.getParent();
				String selParentId = selParent.getId();

				// Objects are moved only within the same parent. The target goes before the child
				// at the requested seqId; with children 2, 3, 4 and "4" requested, index 2 is the
				// anchor.
				if (newParentId.equals(selParentId)) {

					List children = selParent.getChildren();
					int cChildren = children.size();

					int index = 0;

					Iterator iterObj = children.iterator();
					Object obj;
					Dataobject chObj;

					while (iterObj.hasNext()) {
						obj = iterObj.next();
						chObj = (Dataobject) obj;

						if (((String) chObj.getDataelements().get("seqId")).equals(newSeq)) {
							break;
						}
						++index;
					}

					String successorId = null;
					if (index < cChildren) {
						successorId =  ((Dataobject) parent.getChildren().get(index)).getId();
					}

					pSeq.moveSequence(context, selParentId, targetDataObject, null, successorId, null);
					if (ProgramCentralUtil.isNotNullString(projectSpaceId) && !slProjectIds.contains(projectSpaceId)) {
						slProjectIds.addElement(projectSpaceId);
					}
				}
			}
			// The session is closed even when no move was made.
			pSeq.finishUpdateSession(context);
		}

		DebugUtil.debug("Update Seq Id operation end......:-" + (System.currentTimeMillis() - startTime));
		return slProjectIds;
	}


    /**
     * Writes estimated duration, dates, constraints, name and description from each row to its
     * object. It adjusts the calendar and returns the projects that were changed.
     */
    private StringList updateTaskEstimatedInformation(matrix.db.Context context, MapList mlSource,
            Map mpLeftRightSourceTaskIds, String rightId, String leftId, boolean isLeftModified,
            boolean isRightModified) throws Exception
    {

        StringList projectIdList = new StringList();
        try {

            Map mpDeliverableTasksRight = new HashMap();
            Map mpDeliverableTasksLeft = new HashMap();
            BusinessObjectWithSelectList botl = null;
            BusinessObjectWithSelect bo = null;
            // With no source map given, tree data is read for the sides flagged as modified, so
            // calendars can be looked up by source id.
            if (mpLeftRightSourceTaskIds == null) {
                if (isRightModified) {
                    mpDeliverableTasksRight = getObjectData(context, rightId);
                }
                if (isLeftModified) {
                    mpDeliverableTasksLeft = getObjectData(context, leftId);
                }
            }
            // Collect the object ids of the source tasks
            String[] taskOids = new String[mlSource.size()];
            int sourceSize = mlSource.size();
            for (int i = 0; i < sourceSize; i++) {
                taskOids[i] = (String) ((Map) mlSource.get(i)).get("objectId");
            }
            StringList slTypeSelcts = new StringList();
            StringList selectables = new StringList(6);
            selectables.addElement(ProjectManagement.SELECT_TASK_CONSTRAINT_DATE);
            selectables.addElement(ProjectManagement.SELECT_TASK_CONSTRAINT_TYPE);
            selectables.addElement(SELECT_CALENDAR_REL_ID);
            selectables.addElement(SELECT_CALENDAR_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            selectables.addElement(SELECT_PROJECT_SOURCE_ID);
            try {
                ProgramCentralUtil.pushUserContext(context);
                // The current constraint, calendar and project values are read for all rows in one
                // call, in row order.
                BusinessObjectWithSelectList bomap = BusinessObject.getSelectBusinessObjectData(context, taskOids,
                        selectables);
                botl = bomap;
            }
            finally {
                ProgramCentralUtil.popUserContext(context);
            }

            // Dates are parsed and written in the eMatrix format with a US locale.
            SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
            Calendar cal = Calendar.getInstance();
            String sDurationUnits = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
                    "emxProgramCentral.DurationUnits.Days", context.getSession().getLanguage());

            // main loop
            for (int i = 0; i < sourceSize; i++) {
                int nIndex = 0;
                boolean isNeedToUpdate = false;
                Map tempMap = (Map) mlSource.get(i);
                String sTaskName = (String) tempMap.get("Name");
                String sTaskdescription = (String) tempMap.get("Description");

                String sTaskid = (String) tempMap.get("objectId");
                String contraintdate = (String) tempMap.get("Constraint Date");
                String constraintType = (String) tempMap.get("ConstraintType");
                String estimatedDuration = (String) tempMap.get("PhaseEstimatedDuration");
                String estimatedStartDate = (String) tempMap.get("PhaseEstimatedStartDate");
                String estimatedEndDate = (String) tempMap.get("PhaseEstimatedEndDate");
                String syncDirection = (String) tempMap.get("syncDir");
                bo = (BusinessObjectWithSelect) botl.getElement(i);
                String sConstraintType = bo
                        .getSelectData(ProjectManagement.SELECT_TASK_CONSTRAINT_TYPE);
                String sConstraintDate = bo
                        .getSelectData(ProjectManagement.SELECT_TASK_CONSTRAINT_DATE);
                String sProjectId = bo.getSelectData(ProgramCentralConstants.SELECT_PROJECT_ID);
                String sCalendarRelId = bo.getSelectData(SELECT_CALENDAR_REL_ID);
                String sCalendarId = bo.getSelectData(SELECT_CALENDAR_ID);
                String sSourceId = bo.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
                String sProjectSourceId = bo.getSelectData(SELECT_PROJECT_SOURCE_ID);
                String calendarId = null;

                // Get The Calendar id of the source task
                if (mpLeftRightSourceTaskIds == null) {

                    // The source calendar is found in the tree data of the row's own direction, by
                    // project and source id.
                    if ("left".equalsIgnoreCase(syncDirection)) {
                        Map mpProjectData = (Map) mpDeliverableTasksLeft.get(sProjectSourceId);
                        if (mpProjectData != null) {
                            Map mpDeliverableTasks = (Map) mpProjectData.get("SIDMap");
                            Map mapTaskData = (Map) mpDeliverableTasks.get(sSourceId);
                            if (mapTaskData != null) {
                                calendarId = (String) mapTaskData.get(SELECT_CALENDAR_ID);
                            }
                        }
                    }
                    else {
                        Map mpProjectData = (Map) mpDeliverableTasksRight.get(sProjectSourceId);
                        if (mpProjectData != null) {
                            Map mpDeliverableTasks = (Map) mpProjectData.get("SIDMap");
                            Map mapTaskData = (Map) mpDeliverableTasks.get(sSourceId);
                            if (mapTaskData != null) {
                                calendarId = (String) mapTaskData.get(SELECT_CALENDAR_ID);
                            }
                        }
                    }
                }
                else {

                    Map mpTaskData = (Map) mpLeftRightSourceTaskIds.get(sSourceId);

                    calendarId = (String) mpTaskData.get(SELECT_CALENDAR_ID);
                }

                StringBuilder sbMql = new StringBuilder();
                // The MQL command grows by a name and value placeholder pair for each value
                // written.
                sbMql.append("modify bus $" + (++nIndex));

                List<String> objectList = new ArrayList<String>();
                objectList.add(sTaskid);

                if (ProgramCentralUtil.isNotNullString(estimatedDuration)) {
                    String sTaskDurationTemp = "0";
                    String sTaskDuration = "0.0";

                    // When the duration's unit text equals the localized Days label it becomes
                    // "d", otherwise "h"; with that label, "5 Days" becomes "5 d".
                    if (sDurationUnits.equalsIgnoreCase(estimatedDuration.substring(estimatedDuration.lastIndexOf(" ")
                            + 1))) {
                        sTaskDurationTemp = estimatedDuration.substring(estimatedDuration.lastIndexOf(" ") + 1);
                        sTaskDuration = estimatedDuration.replace(sTaskDurationTemp, "d");
                    }
                    else {
                        sTaskDurationTemp = estimatedDuration.substring(estimatedDuration.lastIndexOf(" ") + 1);
                        sTaskDuration = estimatedDuration.replace(sTaskDurationTemp, "h");
                    }

                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
                    objectList.add(sTaskDuration);
                    isNeedToUpdate = true;
                }

                if (ProgramCentralUtil.isNotNullString(estimatedStartDate)) {
                    // Start dates are set to 08:00:00 and end dates to 17:00:00 of their day.
                    Date estimatedSDate = sdf.parse(estimatedStartDate);
                    cal.clear();
                    cal.setTime(estimatedSDate);
                    cal.set(Calendar.HOUR_OF_DAY, 8);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    estimatedStartDate = sdf.format(cal.getTime());

                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                    objectList.add(estimatedStartDate);
                    isNeedToUpdate = true;
                }

                if (ProgramCentralUtil.isNotNullString(estimatedEndDate)) {
                    Date estimatedEDate = sdf.parse(estimatedEndDate);
                    cal.clear();
                    cal.setTime(estimatedEDate);
                    cal.set(Calendar.HOUR_OF_DAY, 17);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    estimatedEndDate = sdf.format(cal.getTime());

                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                    objectList.add(estimatedEndDate);
                    isNeedToUpdate = true;
                }

                if (ProgramCentralUtil.isNotNullString(constraintType)) {
                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_TYPE);
                    objectList.add(constraintType);

                    // When a type is given without a date, the stored date is kept but its hour is
                    // reset: 8 for Start and Must Start types, 17 for Finish and Must Finish
                    // types.
                    if (ProgramCentralUtil.isNullString(contraintdate) && ProgramCentralUtil.isNotNullString(sConstraintDate)) {

                        Date cDate = sdf.parse(sConstraintDate);

                        cal.clear();
                        cal.setTime(cDate);
                        if (constraintType.equals("Start No Later Than") || constraintType.equals("Start No Earlier Than")
                                || constraintType.equals("Must Start On")) {
                            cal.set(Calendar.HOUR_OF_DAY, 8);
                        }
                        else if (constraintType.equals("Must Finish On") ||
                                                                       constraintType.equals("Finish No Later Than") ||
                                                                                                                       constraintType.equals("Finish No Earlier Than"))

                        {
                            cal.set(Calendar.HOUR_OF_DAY, 17);
                        }
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        sConstraintDate = sdf.format(cal.getTime());

                        sbMql.append(" $" + (++nIndex));
                        sbMql.append(" $" + (++nIndex));
                        objectList.add(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE);
                        objectList.add(sConstraintDate);
                    }
                }

                // A given constraint date gets its hour from the given type, or from the stored
                // type when none is given.
                if (ProgramCentralUtil.isNotNullString(contraintdate)) {
                    Date cDate = sdf.parse(contraintdate);

                    cal.clear();
                    cal.setTime(cDate);

                    if (ProgramCentralUtil.isNullString(constraintType))
                        constraintType = sConstraintType;

                    if (constraintType.equals("Start No Later Than") || constraintType.equals("Start No Earlier Than")
                            || constraintType.equals("Must Start On")) {
                        cal.set(Calendar.HOUR_OF_DAY, 8);
                    }
                    else if (constraintType.equals("Must Finish On") || constraintType.equals("Finish No Later Than") ||
                    constraintType.equals("Finish No Earlier Than"))

                    {
                        cal.set(Calendar.HOUR_OF_DAY, 17);
                    }
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    contraintdate = sdf.format(cal.getTime());

                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE);
                    objectList.add(contraintdate);
                }

                if (ProgramCentralUtil.isNotNullString(sTaskName)) {
                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add("name");
                    objectList.add(sTaskName);
                }

                // A description is written whenever present, even when empty.
                if (sTaskdescription != null) {
                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add("description");
                    objectList.add(sTaskdescription);
                }

                // The calendar is adjusted only when estimates change: without a source calendar
                // the target's is removed, and a different one replaces it.
                if (isNeedToUpdate) {
                    if (null == calendarId && sCalendarRelId != null && !sCalendarRelId.isEmpty()) {
                        DomainRelationship.disconnect(context, sCalendarRelId);
                    }
                    else if (null != calendarId && !calendarId.equalsIgnoreCase(sCalendarId)) {
                        if (sCalendarRelId != null && !sCalendarRelId.isEmpty()) {
                            DomainRelationship.disconnect(context, sCalendarRelId);
                        }
                        MqlUtil.mqlCommand(context, "connect businessobject $1 relationship $2 to $3", new String[] {
                                sTaskid, "Calendar", calendarId });
                    }

                    if (projectIdList.contains(sProjectId) == false && ProgramCentralUtil.isNotNullString(sProjectId)) {
                        projectIdList.add(sProjectId);
                    }
                }

                // Runs only when at least one value was added after the object id.
                if (objectList.size() > 1) {
                    String[] updateparameter = new String[objectList.size()];
                    objectList.toArray(updateparameter);

                    MqlUtil.mqlCommand(context, true, true, sbMql.toString(), true, updateparameter);

                    if (projectIdList.contains(sProjectId) == false && ProgramCentralUtil.isNotNullString(sProjectId)) {
                        projectIdList.add(sProjectId);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return projectIdList;
    }

    /**
     * Returns the WBS objects below the given object, each with its sequence order.
     *
     * @param context
     *            , the eMatrix <code>Context</code> object
     * @param projectCode
     *            , It is the objectId
     * @param expandLevels
     *            , the number of levels to expand
     * @return MapList of the WBS objects
     * @throws Exception
     */

    public MapList getWBSObjectList(matrix.db.Context context, String projectCode, short expandLevels)
            throws Exception
    {
        // Returns the Subtask structure below an object, each row with its sequence order,
        // children flag and editing hints.
        MapList mlExp = new MapList();
        try {
            ProgramCentralUtil.pushUserContext(context);

            int i = 0;

            StringList relSelect = new StringList(6);
            relSelect.addElement(DomainConstants.SELECT_ID);
            relSelect.addElement(DomainConstants.SELECT_TYPE);
            relSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            relSelect.addElement(SELECT_HAS_SUBTASK);
            relSelect.addElement("physicalid");
            relSelect.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

            StringList objectSelect = new StringList(3);
            objectSelect.addElement("id[connection]");
            objectSelect.addElement("level");
            objectSelect.addElement("from.id");
            DomainObject doProject = DomainObject.newInstance(context, projectCode);

            mlExp = doProject.getRelatedObjects(context, RELATIONSHIP_SUBTASK, TYPE_PROJECT_MANAGEMENT, relSelect,
                    objectSelect, false, true, expandLevels, "", "", (short) 0, false, true,
                    (short) 100, null, null, null, null);

            // The root's access list physical id opens the sequence holding the seqIds.
            String rootProjectPhysicalId = MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 $3 dump $4", true, new String[] {
                    projectCode, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK, "|"
            });
            ProjectSequence ps = new ProjectSequence(context, rootProjectPhysicalId);
            Map<String, Dataobject> sequenceData = ps.getSequenceData(context);
            // When the sequence spans several projects, the sequences of sub-projects whose tasks
            // use another access list are merged in, so every row finds a seqId.
            if (ps.getProjects(context).size() > 1) {
                List<Map> exceptionRootProjectTasks = (List<Map>) ((List<Map>) mlExp).stream().filter(map -> !rootProjectPhysicalId.equalsIgnoreCase((String) map.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK)))
                        .collect(Collectors.toList());
                Set<String> exceptionalSet = new HashSet();
                exceptionRootProjectTasks.stream().forEach(map -> {
                    String taskPhysicalId = (String) map.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
                    if (ProgramCentralUtil.isNotNullString(taskPhysicalId))
                        exceptionalSet.add(taskPhysicalId);
                });
                String[] exceptionalPhysicalIds = new String[exceptionalSet.size()];
                exceptionalSet.toArray(exceptionalPhysicalIds);

                String projectPhysicalIdOfSubProjectClause = "from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.physicalid";
                StringList selects = new StringList(2);
                selects.add(projectPhysicalIdOfSubProjectClause);
                selects.add("physicalid");
                List<BusinessObjectWithSelect> projectWithSelect = ProgramCentralUtil.getObjectWithSelectList(context, exceptionalPhysicalIds, selects, true);
                projectWithSelect.stream().forEach(project -> {
                    try {
                        String subProjectPhysicalId = project.getSelectData(projectPhysicalIdOfSubProjectClause);
                        String projectPhysicalId = project.getSelectData("physicalid");
                        ProjectSequence subPs = new ProjectSequence(context, projectPhysicalId);
                        Map<String, Dataobject> subSequence = subPs.getSequenceData(context);
                        // The sub-project's own entry is removed before merging, so the seqId from
                        // the parent sequence is kept.
                        subSequence.remove(subProjectPhysicalId);
                        sequenceData.putAll(subSequence);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            ((List<Map>) mlExp).stream().forEach(map -> {
                // Each row gets its seqId from the merged sequence data as its sequence order.
                map.put(SubtaskRelationship.SELECT_SEQUENCE_ORDER, sequenceData.get((String) map.get("physicalid")).getDataelements().get("seqId"));
            });

            for (Iterator itr = mlExp.iterator(); itr.hasNext();) {
                Map mp = (Map) itr.next();
                // UI hints: children from the subtask flag, rows editable, expansion direction
                // "from".
                mp.put("hasChildren", (String) mp.get(SELECT_HAS_SUBTASK));
                mp.put("RowEditable", "show");
                mp.put("direction", "from");
            }
        }
        finally {
            ProgramCentralUtil.popUserContext(context);
        }
        return mlExp;
    }

    public Map<String, Object> getMasterProjectTaskInfo(matrix.db.Context context, StringList sLinkedMasterProject,
            String leftProjectTaskRelationship, boolean lockedLeft, boolean lockedRight) throws Exception
    {
        // Maps each project source id to a map from task source id to task id, for the side chosen
        // by the lock flags.
        Map<String, Object> mpLeftRightSourceTaskIds = new HashMap<String, Object>();

        try {
            // Use temporary the user context
            ProgramCentralUtil.pushUserContext(context);

            // Early returns still pop the pushed user context through finally.
            if (sLinkedMasterProject == null || sLinkedMasterProject.isEmpty()) {
                return mpLeftRightSourceTaskIds;
            }
            String sRelation = "";
            // Both sides locked returns nothing. A locked left side follows the relationship
            // outward, a locked right side follows it inward.
            if (lockedLeft && lockedRight)

                return mpLeftRightSourceTaskIds;
            else if (lockedLeft)

            {
                sRelation = "from[";
                if (leftProjectTaskRelationship != null)
                    sRelation += leftProjectTaskRelationship + "].to.id";

            }
            else if (lockedRight)

            {
                sRelation = "to[";
                if (leftProjectTaskRelationship != null)
                    sRelation += leftProjectTaskRelationship + "].from.id";
            }

            StringList projectSourceIdSelect = new StringList(2);
            projectSourceIdSelect.addElement(sRelation);

            projectSourceIdSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            StringList rltSelectables = new StringList();

            String[] leftProjectSidArray = new String[sLinkedMasterProject.size()];
            sLinkedMasterProject.toArray(leftProjectSidArray);

            MapList mlDummy = DomainObject.getInfo(context, leftProjectSidArray, projectSourceIdSelect);
            projectSourceIdSelect.clear();
            projectSourceIdSelect.addElement(DomainObject.SELECT_ID);
            projectSourceIdSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

            for (int i = 0; i < leftProjectSidArray.length; i++) {
                Map mapProjectSource = (Map) mlDummy.get(i);

                String projectSId = (String) mapProjectSource.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

                DomainObject taskObject = DomainObject.newInstance(context,
                        (String) mapProjectSource.get(sRelation));

                // Every task level below the related object is read and indexed by source id.
                MapList taskList = taskObject.getRelatedObjects(context, RELATIONSHIP_SUBTASK, TYPE_TASK_MANAGEMENT,
                        projectSourceIdSelect, rltSelectables, false, true, (short) 0, "", "", (short) 0, false, true,
                        (short) 0, null, null, null, null);

                Map localTaskMap = new HashMap();

                for (int j = 0; j < taskList.size(); j++) {
                    Map tempMP = (Map) taskList.get(j);
                    localTaskMap.put((String) tempMP.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID),
                            (String) tempMP.get(DomainObject.SELECT_ID));

                }

                mpLeftRightSourceTaskIds.put(projectSId, localTaskMap);

            }
        }
        finally {
            ProgramCentralUtil.popUserContext(context);
        }
        return mpLeftRightSourceTaskIds;
    }

    public static String getProjectIdFromExperiment(matrix.db.Context context, String sProjectId)
            throws Exception
    {
        // An Experiment returns the id of its parent across the Experiment relationship, a Project
        // Space returns itself, and any other type returns empty.
        String sRetValue = "";
        DomainObject domObj = DomainObject.newInstance(context, sProjectId);
        String sProgramType = domObj.getInfo(context, DomainConstants.SELECT_TYPE);
        if (ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(sProgramType)) {
            sRetValue = domObj.getInfo(context, "to[Experiment].from.id");
        }
        else if (TYPE_PROJECT_SPACE.equalsIgnoreCase(sProgramType)) {
            sRetValue = sProjectId;
        }
        return sRetValue;
    }
}
