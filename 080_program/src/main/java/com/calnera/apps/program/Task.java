package com.calnera.apps.program;

import com.calnera.apps.common.AssignedTasksRelationship;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.TaskDateRollup;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;

/**
 * Task represents a task in Program Central.
 *
 */
public class Task extends com.calnera.apps.common.Task implements Questionable, DocumentHolder, RiskHolder, URLHolder, MessageHolder
{

    // Dependency types
    public static final String FINISH_TO_FINISH = "FF";
    public static final String FINISH_TO_START = "FS";
    public static final String START_TO_FINISH = "SF";
    public static final String START_TO_START = "SS";
    public static final String RELATIONSHIP_TASK_CALENDAR = "Calendar";

    // Attributes
    public static final String ATTRIBUTE_DATE_DELETED = PropertyUtil.getSchemaProperty("attribute_DateDeleted");
    public static final String ATTRIBUTE_SYNOPSIS = PropertyUtil.getSchemaProperty("attribute_Synopsis");
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MAXIMUM = PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMaximum");
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MINIMUM = PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMinimum");
    public static final String ATTRIBUTE_PROJECT_ROLE = PropertyUtil.getSchemaProperty("attribute_ProjectRole");

    // Selectables
    public static final String SELECT_ASSIGNEES = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.id";
    public static final String SELECT_ASSIGNEENAMES = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.name";
    public static final String SELECT_HAS_ASSIGNED_TASKS = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "]";
    public static final String SELECT_COMMENTS = getAttributeSelect(ATTRIBUTE_COMMENTS);
    public static final String SELECT_DATE_DELETED = getAttributeSelect(ATTRIBUTE_DATE_DELETED);
    /**
     * Predecessors sit on the from side of Dependency and successors on the to side, so this task
     * is the from end of each link to a predecessor.
     */
    public static final String SELECT_HAS_PREDECESSORS = "from[" + RELATIONSHIP_DEPENDENCY + "]";
    public static final String SELECT_HAS_QUESTIONS = "to[" + RELATIONSHIP_QUESTION + "]";
    public static final String SELECT_HAS_SUCCESSORS = "to[" + RELATIONSHIP_DEPENDENCY + "]";
    public static final String SELECT_HAS_TASK_DELIVERABLE = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "]";
    protected static final String SELECT_DELIVERABLE_IDS = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.id";
    protected static final String SELECT_DELIVERABLE_HAS_FILE = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.format.hasfile";
    public static final String SELECT_QUESTION_CONNECTION_ID = "to[" + RELATIONSHIP_QUESTION + "].id";
    public static final String SELECT_QUESTION_ID = "to[" + RELATIONSHIP_QUESTION + "].from.id";
    public static final String SELECT_TASK_ESTIMATED_DURATION = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "]";
    public static final String SELECT_TASK_ESTIMATED_FINISH_DATE = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]";
    public static final String SELECT_TASK_ESTIMATED_START_DATE = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]";
    public static final String SELECT_BASELINE_CURRENT_END_DATE = "attribute[" + ATTRIBUTE_BASELINE_CURRENT_END_DATE + "]";
    public static final String SELECT_BASELINE_CURRENT_START_DATE = "attribute[" + ATTRIBUTE_BASELINE_CURRENT_START_DATE + "]";
    public static final String SELECT_BASELINE_INITIAL_END_DATE = "attribute[" + ATTRIBUTE_BASELINE_INITIAL_END_DATE + "]";
    public static final String SELECT_BASELINE_INITIAL_START_DATE = "attribute[" + ATTRIBUTE_BASELINE_INITIAL_START_DATE + "]";
    public static final String SELECT_SCHEDULE_DURATION_UNITS = "attribute[" + ATTRIBUTE_SCHEDULE_DURATION_UNITS + "]";
    public static final String SELECT_PROJECT_FUNCTION = "attribute[" + ATTRIBUTE_PROJECT_FUNCTION + "]";
    public static final String SELECT_PROJECT_TYPE = "attribute[" + ATTRIBUTE_PROJECT_TYPE + "]";
    public static final String SELECT_TITLE = "attribute[" + ATTRIBUTE_TITLE + "]";
    public static final String SELECT_TASK_REQUIREMENT = "attribute[" + ATTRIBUTE_TASK_REQUIREMENT + "]";
    public static final String SELECT_TASK_TRANSFER = "to[" + RELATIONSHIP_QUESTION + "].attribute[" + QuestionRelationship.ATTRIBUTE_TASK_TRANSFER + "]";
    public static final String SELECT_PROJECT_ROLE = "attribute[" + ATTRIBUTE_PROJECT_ROLE + "]";
    protected static final String SELECT_PARENT_WBS = "to[" + RELATIONSHIP_SUBTASK + "]." + SubtaskRelationship.SELECT_TASK_WBS;
    protected static final String SELECT_PARENT_SEQUENCE_ORDER = "to[" + RELATIONSHIP_SUBTASK + "].attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";
    protected static final String SELECT_PARENT_ID = "to[" + RELATIONSHIP_SUBTASK + "].from.id";
    protected static final String SELECT_PARENT_NAME = "to[" + RELATIONSHIP_SUBTASK + "].from.name";
    protected static final String SELECT_PARENT_TYPE = "to[" + RELATIONSHIP_SUBTASK + "].from.type";
    protected static final String SELECT_PARENT_REL_ID = "to[" + RELATIONSHIP_SUBTASK + "].id";
    protected static final String SELECT_DELETED_PARENT_ID = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.id";
    protected static final String SELECT_DELETED_PARENT_PHYSICALID = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.physicalid";
    protected static final String SELECT_SUBTASK_IDS = "from[" + DomainConstants.RELATIONSHIP_SUBTASK + "].to.id";
    protected static final String SELECT_SUCCESSOR_IDS = "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].from.id";
    protected static final String SELECT_SUCCESSOR_CONNECTION_IDS = "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";
    public static final String SELECT_SUCCESSOR_TYPES = "to[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    public static final String SELECT_SUCCESSOR_LAG_TIMES = "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "]." + DependencyRelationship.SELECT_LAG_TIME;
    public static final String SELECT_PREDECESSOR_IDS = "from[" + RELATIONSHIP_DEPENDENCY + "].to.id";
    protected static final String SELECT_PREDECESSOR_CONNECTION_IDS = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";
    public static final String SELECT_PREDECESSOR_TYPES = "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    public static final String SELECT_PREDECESSOR_LAG_TIMES = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "]." + DependencyRelationship.SELECT_LAG_TIME;
    /**
     * The schema name is resolved once, when the class is loaded.
     */
    public static final String SELECT_CRITICAL_TASK = "attribute[" + PropertyUtil.getSchemaProperty("attribute_CriticalTask") + "]";
    protected static final String SELECT_DELETED_PARENT_REL_ID = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].id";

    //Relationships
	/** Relationship "Contributes To"*/
    public static final String RELATIONSHIP_CONTRIBUTES_TO = PropertyUtil.getSchemaProperty("relationship_ContributesTo");

    // Checklist schema names
    public static final String TYPE_CHECKLIST_ITEM     = PropertyUtil.getSchemaProperty("type_ChecklistItem");
    public static final String TYPE_CHECKLIST          = PropertyUtil.getSchemaProperty("type_Checklist");
    public static final String RELATIONSHIP_CHECKLIST          = PropertyUtil.getSchemaProperty("relationship_Checklist");
    public static final String RELATIONSHIP_CHECKLIST_ITEM     = PropertyUtil.getSchemaProperty("relationship_ChecklistItem");
    public static final String POLICY_CHECKLIST = PropertyUtil.getSchemaProperty("policy_Checklist");
    public static final String CHECKLIST_STATE_COMPLETE = PropertyUtil.getSchemaProperty("policy", POLICY_CHECKLIST,"state_Complete");
    public static final String CHECKLIST_STATE_ACTIVE    = PropertyUtil.getSchemaProperty("policy", POLICY_CHECKLIST,"state_Active");
    /**
     * Path from the task through its project access key and access list to the project id.
     */
    private static final String SELECT_TASK_PROJECT_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";
    public static final String SELECT_PARENT_TASK_ID = "to["+DomainConstants.RELATIONSHIP_SUBTASK+"].from.id";
    /**
     * Same path as above, extended to the project's default calendar.
     */
    public static final String SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.id";
    public static final String SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.modified";
    private static final String SELECT_PROJECT_DEFAULT_CALENDAR_ID = "from["+ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR+"].to.id";
    private static final String SELECT_PROJECT_DEFAULT_CALENDAR_DATE = "from["+ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR+"].to.modified";
    /**
     * Fixed clock times in "hh:mm:ss AM/PM" form, 12-hour with a marker, used as default start and
     * finish times of day.
     */
    public static final String START_DATE_SET_TIME = "08:00:00 AM";
    public static final String FINISH_DATE_SET_TIME = "05:00:00 PM";
    /**
     * These attribute names are written literally rather than resolved through PropertyUtil,
     * unlike the attributes above.
     */
    public static final String SELECT_WORK_START_TIME = "attribute[Work Start Time].value";
    public static final String SELECT_START_MINUTE = "Start Minute";
    public static final String SELECT_WORK_FINISH_TIME = "attribute[Work Finish Time].value";
    public static final String SELECT_FINISH_MINUTE = "Finish Minute";

    /**
     * Selects the current state of the parent task or project.
     */
    public static final String SELECT_PARENT_CURRENT = "to["+RELATIONSHIP_SUBTASK+"].from.current";
    /**
     * Selects the states of the parent task or project.
     */
    public static final String SELECT_PARENT_STATES = "to["+RELATIONSHIP_SUBTASK+"].from.state";

    private MapList _deliverables = null;
    private ProjectSpace _project = null;
    private MapList _predecessors = null;
    private MapList _questions = null;
    private MapList _successors = null;
    protected static final String SELECT_PROJECT_ACCESS_KEY_ID;
    private DomainObject _accessListObject = null;
    protected static final String KEY_SEQ_NUMBER = "SEQ_NUMBER";
    protected static final String KEY_WBS_NUMBER = "WBS_NUMBER";
    protected static final RelationshipType ASSIGNED_TASKS_RELATIONSHIP_TYPE;
    public static final String LEFT_INDENTAION = "LEFT";
    public static final String RIGHT_INDENTAION = "RIGHT";
    public static final String MOVE_UP = "MOVEUP";
    public static final String MOVE_DOWN = "MOVEDOWN";
    public String _CREATE_TASK_PARAM_LOGGED_IN_USER = "";
    public String _CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = "";
    /**
     * Starts as an empty list, so it is not null before anything is added.
     */
    private MapList _newObjDetails                      = new MapList();

    static {
    	/**
         * This is used as static list in the getInfoList method in common baseline
         * if any new select is added as multivalueSelect in getInfoList id needs to be added
         * here too other wise it will come up as single as value string
         */

        MULTI_VALUE_LIST.add(SELECT_ASSIGNEES);
        MULTI_VALUE_LIST.add(SELECT_SUBTASK_IDS);
        MULTI_VALUE_LIST.add(SELECT_SUCCESSOR_IDS);
        MULTI_VALUE_LIST.add(SELECT_SUCCESSOR_CONNECTION_IDS);
        MULTI_VALUE_LIST.add(SELECT_SUCCESSOR_TYPES);
        MULTI_VALUE_LIST.add(SELECT_SUCCESSOR_LAG_TIMES);
        MULTI_VALUE_LIST.add(SELECT_PREDECESSOR_IDS);
        MULTI_VALUE_LIST.add(SELECT_PREDECESSOR_CONNECTION_IDS);
        MULTI_VALUE_LIST.add(SELECT_PREDECESSOR_TYPES);
        MULTI_VALUE_LIST.add(SELECT_PREDECESSOR_LAG_TIMES);
        MULTI_VALUE_LIST.add(SELECT_PARENT_STATES);
        // This constant is declared final without a value, so it must be assigned exactly once,
        // here.
        SELECT_PROJECT_ACCESS_KEY_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";
        // Built once from the schema name and reused by every addAssignee call.
        ASSIGNED_TASKS_RELATIONSHIP_TYPE = new RelationshipType(RELATIONSHIP_ASSIGNED_TASKS);
    }

    /**
     * Returns the details of the objects modified along with this task, for refreshing.
     * @return list of object details
     */
    public MapList getNewObjectDetailsForRefresh(){
        // Returns the held list itself, so callers see and can change this task's copy.
        return _newObjDetails;
    }

    /**
     * Constructor for Task.
     */
    public Task()
    {
    }

    /**
     * Constructs a new Task object with the given id.
     *
     * @param id the object id of this task
     * @exception Exception if the operation fails
     */
    public Task(String id) throws Exception
    {
        super(id);
    }

    /**
     * Constructs a new Task object from the given business object.
     *
     * @param busObj the business object of this task
     */
    public Task(BusinessObject busObj)
    {
        super(busObj);
    }

    /**
     * Constructs a new Task object with the given DecoratedOid.
     *
     * @param oid the object id of this task
     * @exception Exception if the operation fails
     */
    public Task(DecoratedOid oid) throws Exception
    {

        // A null oid fails here with a NullPointerException before the superclass is called.
        super(oid.getOID());
    }

    /**
     * Adds the given assignee to this Task.
     *
     * @param assigneeId the id of the assignee to add to this Task
     * @param assigneeRole the role of the assignee
     * @throws FrameworkException if the operation fails
     */
    public void addAssignee(Context context, String assigneeId, String assigneeRole)throws FrameworkException{
        try {
            // Passing a null allocation means no Percent Allocation value is written and the
            // context is never pushed.
            addAssignee(context, assigneeId,assigneeRole,null);
        }catch(Exception e) {
            // Any failure, including one from the four-argument overload, reaches the caller as a
            // FrameworkException.
            throw new FrameworkException(e);
        }
    }

    public void addAssignee(Context context,
                            String assigneeId,
                            String assigneeRole,
                            String allocation) throws FrameworkException
    {
    	String defaultRole = assigneeRole;
        boolean isCtxPushed = false;
    	try {
            String objectId[] = new String[1];
            objectId[0] = assigneeId;
            // The returned map is keyed by the assignee id. The value is used below only when it
            // is a String, which is the id of the new relationship; otherwise the role and
            // allocation writes are silently skipped.
            Map relMap = DomainRelationship.connect(context,this,ASSIGNED_TASKS_RELATIONSHIP_TYPE,false,objectId,true);
    		// The assignee role is written only when a non-empty role is given; otherwise the
    		// relationship keeps whatever default it has.
    		if(ProgramCentralUtil.isNotNullString(defaultRole)){
                Object obj = relMap.get(assigneeId);
                if(obj instanceof String) {
                    AssignedTasksRelationship aRel = new AssignedTasksRelationship((String)obj);
                    aRel.setAssigneeRole(context, defaultRole);
                }
    		}
            if(ProgramCentralUtil.isNotNullString(allocation)){
                Object obj = relMap.get(assigneeId);
                if(obj instanceof String) {
                    DomainRelationship aRel = new DomainRelationship((String)obj);
                    String rolesAttr = PropertyUtil.getSchemaProperty(context, "attribute_PercentAllocation");
                    // Setting the allocation uses an elevated context. Once pushed, everything
                    // after it in this method also runs under that context, including the
                    // ownership grant below. The finally block pops it only when this flag was
                    // set, so a call without an allocation never pops a context it did not push.
                    ContextUtil.pushContext(context);
                    isCtxPushed = true;
                    aRel.setAttributeValue(context, rolesAttr, allocation);
                }
            }
            // Grant the assignee ownership of this task
            String projectTaskId = this.getObjectId();
            DomainObject domainObject = DomainObject.newInstance(context, assigneeId);
            // The object is opened so that getName returns the assignee's name, which is needed
            // for the ownership lookup below.
            domainObject.open(context);
            String assignId = domainObject.getName();

            // Ownership is created only when no "Multiple Ownership For Object" entry for the
            // assignee's name with the _PRJ suffix exists on this task. This keeps repeat
            // assignments from adding a second grant.
            if(!DomainAccess.hasObjectOwnership(context,projectTaskId, null, (assignId+"_PRJ"), "Multiple Ownership For Object")) {
            DomainAccess.createObjectOwnership(context, projectTaskId, assigneeId, "Project Lead", "Multiple Ownership For Object");
            }
            
		}catch(Exception e) {
            // Checked and unchecked failures alike are wrapped; the finally block still restores
            // the context.
            throw new FrameworkException(e);
		}finally {
		    if(isCtxPushed){
		        ContextUtil.popContext(context);
		    }
		}

    }

    // Task Deliverable Methods

    /**
     * Adds the given deliverable to this Task.
     *
     * @param deliverableId the id of the deliverable to add to this Task
     * @throws FrameworkException if the operation fails
     */
    public void addDeliverable(Context context,String deliverableId) throws FrameworkException
    {
        DomainObject newDeliverable = DomainObject.newInstance(context,deliverableId);
        // The deliverable is the to end of Task Deliverable, matching SELECT_DELIVERABLE_IDS.
        DomainRelationship.connect(context, this, RELATIONSHIP_TASK_DELIVERABLE, newDeliverable);
    }

    // Task predecessor Methods

    /**
     * Adds the given predecessor to this Task.
     *
     * @param predecessorId the id of the predecessor to add to this Task
     * @param dependencyType the dependencyType to be used for all dependencies
     * @throws FrameworkException if the operation fails
     */
    public void addPredecessor(Context context,
                               String predecessorId,
                               String dependencyType) throws FrameworkException
    {
       // Dates are rolled up by default.
       addPredecessor(context, predecessorId, dependencyType, true);
    }
    public void addPredecessor(Context context,
            String predecessorId,
            String dependencyType, boolean rollupDuration) throws FrameworkException
    {
    	Map map = new HashMap();

        Map attributes = null;
        if(dependencyType!= null){
             attributes = new HashMap();
            attributes.put(ATTRIBUTE_DEPENDENCY_TYPE,dependencyType);
        }
        // A null dependency type maps the id to null instead of an attribute map, so no Dependency
        // Type value is passed on for it.
        map.put(predecessorId,attributes);

        addPredecessors(context,map,rollupDuration);
    }

    /**
     * Adds the given predecessors to this Task.
     *
     * @param predecessors map of predecessors, with id as the key and attribute map as the values
     * @param rollupDuration if true, automatically rollup the dates
     * @throws FrameworkException if the operation fails
     */
    public void addPredecessors(Context context,
                                Map predecessors,
                                boolean rollupDuration) throws FrameworkException
    {
        // No extra relationship attribute values are applied.
        addPredecessors(context,predecessors,null,rollupDuration);
    }

    /**
     * Adds the given predecessors to this Task.
     *
     * @param predecessors map of predecessors, with id as the key and attribute map as the values
     * @param relAttributes relationship attribute values
     * @param rollupDuration if true, automatically rollup the dates
     * @throws FrameworkException if the operation fails
     */
    public void addPredecessors(Context context,
                                Map predecessors,
                                Map relAttributes,
                                boolean rollupDuration) throws FrameworkException
    {
        // Validation, the Change Task check and the rollup all run in one update transaction. Any
        // exception, including the ones thrown here on purpose, aborts the whole transaction and
        // is rethrown wrapped in a FrameworkException.
        ContextUtil.startTransaction(context, true);
        try{

        	isValidDependency(context, predecessors);

            // don't allow dependency relationship from or to Change Task if disabled in the properties file
            if(FrameworkUtil.isSuiteRegistered(context,"appVersionEnterpriseChange",false,null,null) &&
            		EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.AllowChangeTaskDependencies").equalsIgnoreCase("false")) {
            	Iterator predTaskItr = predecessors.keySet().iterator();
            	// One DomainObject is re-pointed with setId for each predecessor id rather than
            	// creating an instance per id.
            	DomainObject dob = DomainObject.newInstance(context);
            	while(predTaskItr.hasNext()) {
            		String predTaskId = (String)predTaskItr.next();
            		dob.setId(predTaskId);
            		if(dob.isKindOf(context, TYPE_CHANGE_TASK))
            		{
            			throw new FrameworkException("Adding Change Task dependency has been disabled");
            		}
            	}
            }

        	if(_rollup == null)
        		_rollup = new TaskDateRollup();
        	// The rollup instance is kept on this object and reused across calls, so its id is set
        	// again every time before use.
        	_rollup.setId(this.getId());
        	_rollup.addPredecessors(context,predecessors,relAttributes,rollupDuration);

        	ContextUtil.commitTransaction(context);
        }catch(Exception e){
        	ContextUtil.abortTransaction(context);
            // The transaction is aborted before the exception is wrapped, so no partial dependency
            // is left behind.
            throw new FrameworkException(e);
        }
    }

    /**
     * Connects a specified Question to this Task.
     *
     * @param context the eMatrix context object
     * @param questionId object id of the Question object
     * @param taskTransfer value for the task transfer attribute
     * @throws FrameworkException if the operation fails
     */
    public void associateQuestion(Context context,
                                  String questionId,
                                  boolean taskTransfer
       ) throws FrameworkException
    {
        try
        {
            DomainObject question = DomainObject.newInstance(context,questionId);
            // The Question is the from end and this task the to end, matching how
            // SELECT_QUESTION_ID reads it back.
            DomainRelationship relationship = DomainRelationship.connect(context, question, RELATIONSHIP_QUESTION, this);
            // The attribute is stored as the text "true" or "false".
            relationship.setAttributeValue(context, QuestionRelationship.ATTRIBUTE_TASK_TRANSFER, Boolean.valueOf(taskTransfer).toString());

        }
        catch(Exception Ex)
        {
            throw new FrameworkException(Ex);
        }
    }

}
