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

/**
 * The <code>Experiment</code> class represents an Experiment ProjectSpace
 * type business object.
 *
 */
public class Experiment extends ProjectSpace {
    private static final String TYPE_EXPERIMENT = "type_Experiment";
    private static final String POLICY_PROJECTSPACE = "policy_ProjectSpace";

    private static final String LEVEL = "0";
    private static final String NEW_TASK_ID = "newTaskId";
    /**
     * Reads upward from an Experiment to the project it was made from. SELECT_EXPERIMENT_ID reads
     * the other way, from a project to its Experiments.
     */
    public static final String SELECT_PARENT_TASK_ID = "to[" + ProgramCentralConstants.RELATIONSHIP_EXPERIMENT + "].from.id";
    private static final String SELECT_PREDECESSOR_ID = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";
    public static final String IS_PROJECT_USED_AS_SUBPROJECT = "to[" + RELATIONSHIP_SUBTASK
            + "].from.name";
    public static final String SELECT_EXPERIMENT_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_EXPERIMENT + "].to.id";
    private static final String SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION
            + "].inputunit";
    private static final String RELATIONSHIP_REPORTING_ORGANIGATION = PropertyUtil
            .getSchemaProperty("relationship_ReportingOrganization");
    private static final String ATTRIBUTE_ESTIMATED_START_DATE = PropertyUtil.getSchemaProperty("attribute_EstimatedStartDate");
    private static final String SELECT_ESTIMATED_START_DATE = "attribute[" + ATTRIBUTE_ESTIMATED_START_DATE + "]";
    private static final String ATTRIBUTE_ESTIMATED_END_DATE = PropertyUtil.getSchemaProperty("attribute_EstimatedEndDate");
    private static final String SELECT_ESTIMATED_END_DATE = "attribute[" + ATTRIBUTE_ESTIMATED_END_DATE + "]";
    private static final String ATTRIBUTE_COMMENTS = PropertyUtil.getSchemaProperty( "attribute_Comments");
   
    private static final String ATTRIBUTE_ROUTE_STATUS = PropertyUtil.getSchemaProperty("attribute_RouteStatus");
    private static final String SELECT_ROUTE_NODE_ID = "from[" + RELATIONSHIP_ROUTE_NODE + "].id";
    public static final String SELECT_ISSUE_ROUTE_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.id";
    private static final String SELECT_ISSUE_ROUTE_NAME = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.name";
    private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.id";
    private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.type";
    private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_NAME = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.name";
    /**
     * Builds the same select string as SELECT_ISSUE_ROUTE_ID, so either name reads the same data.
     */
    public static final String SELECT_EXPERIMENT_ROUTE_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.id";
    private static final String SELECT_ROUTE_EXPERIMENT_REL_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_OBJECT_ROUTE + "].id";
    public static final String SELECT_ISSUE_ROUTE_STATUS = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.attribute[" + ATTRIBUTE_ROUTE_STATUS + "].value";
    public static final String SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_ROUTE_TASK + "].from.from["+ RELATIONSHIP_PROJECT_TASK + "].to.id";
    private static final String ATTRIBUTE_APPROVAL_STATUS = PropertyUtil.getSchemaProperty("attribute_ApprovalStatus");
    private static final String SELECT_ISSUE_ROUTE_TASK_ID = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_ROUTE_TASK + "].from.id";
    private static final String SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.to[" + RELATIONSHIP_ROUTE_TASK + "].from.attribute[" + ATTRIBUTE_APPROVAL_STATUS + "]";
    private static final String SELECT_ROUTE_STATUS = "attribute[" + ATTRIBUTE_ROUTE_STATUS + "].value";
    private static final String SELECT_ROUTE_EXP_ID = "to[" + RELATIONSHIP_OBJECT_ROUTE
            + "].from.id";
    private static final String SELECT_ROUTE_EXP_TYPE = "to[" + RELATIONSHIP_OBJECT_ROUTE
            + "].from.type";
    private static final String SELECT_ROUTE_EXP_REL_ID = "to[" + RELATIONSHIP_OBJECT_ROUTE
            + "].id";
    private static final String SELECT_ROUTE_REVISION = "from[" + RELATIONSHIP_OBJECT_ROUTE
            + "].to.revision";
    private static final String SELECT_ISSUE_ASSIGNEE_NAME = "to[" + ProgramCentralConstants.RELATIONSHIP_ASSIGNED_ISSUE
            + "].from.name";  
    public static final String SELECT_PARENT_REL_ID = "to[" + RELATIONSHIP_SUBTASK + "].id";
    /**
     * Uses the literal names "Subtask" and "Sequence Order" instead of names resolved through
     * PropertyUtil, as the constants at 112 to 119 do with "Experiment" and "Subtask".
     */
    public static final String SELECT_DEPENDENT_TASK_SEQ_ID = "to[Subtask].attribute[Sequence Order]";
    public static final String ATTRIBUTE_SCHEDULE_FROM = PropertyUtil.getSchemaProperty("attribute_ScheduleFrom");
	public static final String SELECT_SCHEDULE_FORM = "attribute[" + ATTRIBUTE_SCHEDULE_FROM + "].value";
	public static final String SELECT_PROJECT_ID = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";
    /**
     * Static, so one map is shared by every Experiment instance rather than held per object.
     */
    protected static Map<DomainObject, DomainObject> _palCacheMap = new HashMap<DomainObject, DomainObject>();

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
	public static final String KEY_SID = "SIDMap"; 
	public static final String MARKUP_ADD = "add";
	public static final String MARKUP_CUT = "cut";
	public static final String MARKUP_CHANGED = "changed";
	public static final String MARKUP_RESEQ = "RESEQ";
	public static final String KEY_SEQ_NUMBER = "SEQ_NUMBER";
	public static final String KEY_WBS_NUMBER = "WBS_NUMBER";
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
	public static final String SYNC_TO_PROJECT = "Project";
	public static final String SYNC_TO_OTHER = "Other";
	public static final String KEY_XML_LIST = "xmlList";
	public static final String KEY_ROLLED_PROJECT_LIST = "rolledProjectList";
	public static final String KEY_NOT_SYNCED_OBJECT_LIST = "notSyncedObjectList";
    /**
     * Key to access the BusinessObjectWithSelect from the input map
     */
    private static final String KEY_BUSINESS_OBJECT_SELECT      = "BusinessObjectWithSelect";
	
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
		// Only stores the flag in _testCase; nothing else changes here.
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
		// Creates an Experiment type object, links it through the Experiment relationship and
		// always establishes the relationship.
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
        // The start time is used at the end to log the elapsed milliseconds of the whole creation.
        DebugUtil.debug("Experiment creation start.........");
        long startTime = System.currentTimeMillis();
	    
		boolean isPushContext = false;
		try
		{
		    //Set RPE for this creation
            PropertyUtil.setRPEValue(context, "IsExperiment", "TRUE", true);
            PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "true");
			// Everything up to the commit runs in one transaction, so a failure at any step rolls
			// back the object, its links, its attributes and its state.
			ContextUtil.startTransaction(context, true);
			String currentUser = context.getUser();
			Map rtnMap = getMasterProjectInfo(context, projectId, projType);        	
	        BusinessObjectWithSelect bomSelect = (BusinessObjectWithSelect) rtnMap.get(KEY_BUSINESS_OBJECT_SELECT);
	        String currentState = (String)bomSelect.getSelectData(DomainConstants.SELECT_CURRENT);
	        String owner = (String)bomSelect.getSelectData(DomainConstants.SELECT_OWNER);
	        // When the caller is not the owner of the master project, the work may run as the
	        // owner. The push only happens if one of the owner's roles matches, as checked below.
	        if(!owner.equalsIgnoreCase(currentUser))
	        {
	          isPushContext = true;
	        }
	        if(isPushContext)
	        {
	        String project = (String) rtnMap.get(DomainAccess.SELECT_PROJECT);
	        String orgName = (String) rtnMap.get("organization");

	        // push context to read the owner's assignments
	        ContextUtil.pushContext(context, owner, "", "");

	        // find the right "ctx::" assignment
            Vector vAssignment = PersonUtil.getAssignments(context, owner);
            // This first push exists only to read the owner's assignments, so it is popped before
            // the search. The finally block pops only the second push.
            ContextUtil.popContext(context);
            // A null or empty assignment list gives no iterations and leaves resetRole empty.
            int len = ((vAssignment == null) || vAssignment.isEmpty()) ? 0 :vAssignment.size();
            String resetRole="";
            for (int i = 0; i < len; i++) {
              String role = (String) vAssignment.get(i);
              // The first role wins if it starts with "ctx::" and contains both the project and
              // organization names as substrings. If either name is null, no role can match.
              if (role != null && role.startsWith("ctx::") &&
                      project != null && role.contains(project) &&
                      orgName != null && role.contains(orgName)) {
                resetRole=role;
                break;
              }
            }
            // With no matching role the creation runs as the current user, and the finally block
            // does no pop.
            if(resetRole.isEmpty()){
            	isPushContext =false;
            }

            if(isPushContext){
	             // push context to the owner with the matching role
	             ContextUtil.pushContext(context, owner, "", "");
	             context.resetRole(resetRole);	            
            }                
	        }

	        // A project on hold has no usable current state, so the state is taken from its
	        // previous-state attribute instead. A comma-separated value keeps only the first
	        // entry: "Active,Review" becomes "Active". A value with no comma is used whole.
	        if (ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_HOLD.equalsIgnoreCase(currentState)) {
	        	currentState = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_PREVIOUS_STATE);
		        if (currentState.contains(",")) {
					StringList stateList = FrameworkUtil.split(currentState, ",");
					if (stateList != null && stateList.size() > 0) {
						currentState = (String)stateList.get(0);
					} else {
						// Fallback used if splitting gives an empty list.
						currentState = "Create";
					}
				}
	        }
	        // The object is created, its schedule is cloned and it is linked to the master before
	        // the attributes are copied. Its state is forced only at the very end.
	        Experiment expProj = create(context, projectId, bomSelect, projType, shouldEstablishRelationShip);
	        cloneSchedule(context, bomSelect, expProj);
	        String expId = expProj.getObjectId(context);
	        connectWithMasterProject(context, projectId, expId, relProjSpace);
	        String constraintType = (String)bomSelect.getSelectData(SELECT_DEFAULT_CONSTRAINT_TYPE);
	        String constraintDate = (String)bomSelect.getSelectData(SELECT_TASK_CONSTRAINT_DATE);
	        String estimatedStartDate = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
	        String estimatedFinishDate = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
			String sourceId = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	        String estimatedDurationUnit = (String)bomSelect.getSelectData(SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
	        String estimatedDuration = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
			Map attributeMap = new HashMap();
			// The duration is stored as the value and its input unit joined by one space, so a
			// value "5" with unit "d" is stored as "5 d".
			attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, estimatedDuration+ " " + estimatedDurationUnit);
			attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE, estimatedStartDate);
			attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, estimatedFinishDate);
			attributeMap.put(DomainConstants.ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE, constraintType);
			attributeMap.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE, constraintDate);
			attributeMap.put(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID, sourceId);
			expProj.setAttributeValues(context, attributeMap);
	        // Baselines also copy actual dates, actual duration and percent complete. Only
	        // non-empty values are added, each as an attribute-name and value pair.
	        if(ProgramCentralConstants.TYPE_PROJECT_BASELINE.equalsIgnoreCase(projType)) {
		        int stringResourceIndex = 0;
	        	StringBuilder mql = new StringBuilder();
	        	// Placeholders are numbered in step with paramList. $1 is always the new object
	        	// id, and each copied value adds two more placeholders. With actual duration and
	        	// percent complete present, the command reads "modify bus $1 $2 $3 $4 $5" with
	        	// params [id, duration attribute, value, percent attribute, value].
	        	mql.append("modify bus $" + ++stringResourceIndex);
				String actualDuration = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);
				String actualStartDate = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
				String actualFinishDate = (String)bomSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
				String percentComplete = (String)bomSelect.getSelectData(ATTRIBUTE_PERCENT_COMPLETE);
				List paramList = new ArrayList();
				paramList.add(expId);
				if (actualDuration != null && !actualDuration.isEmpty()) {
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
				// A size of one means only the id was added and no attribute was copied, so no
				// command is run.
				if (paramList.size() > 1) {
					String[] params = new String[paramList.size()];
					paramList.toArray(params);
		        	MqlUtil.mqlCommand(context, true, true, mql.toString(), true, params);
				}
			}

	        // The state is set directly with MQL to the master's state, or to its pre-hold state.
	        // The new Experiment therefore starts in the same lifecycle state as the master.
	        String[] params = new String[3];
	        params[0] = expId;
	        params[1] = DomainConstants.SELECT_CURRENT;
	        params[2] = currentState;
	        MqlUtil.mqlCommand(context, true, true, "modify bus $1 $2 $3", true, params);   
	        // From here this object refers to the new Experiment rather than the master project.
	        setId(expId);
			ContextUtil.commitTransaction(context);
		}
		catch(Exception e)
		{
			// On failure the whole transaction is rolled back and the cause is rethrown wrapped in
			// a FrameworkException.
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		finally
		{
			// Undoes only the push made with the owner's matching role.
			if (isPushContext) {
			  ContextUtil.popContext(context);
			}
            //Reset RPE for this creation
			PropertyUtil.setRPEValue(context, "IsExperiment", "FALSE", true);
			PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "true");
		}
		
        DebugUtil.debug("Finish Experiment creation ........." + (System.currentTimeMillis() - startTime));
	}
}
