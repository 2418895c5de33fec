package com.calnera.apps.program;

import com.calnera.apps.common.AssignedTasksRelationship;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.TaskDateRollup;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxAttr;
import com.calnera.apps.domain.util.mxType;
import com.calnera.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>Task</code> class represents the Task domain object.
 * This class is used when working with database SCHEMA objects
 * (business object, relationship, link, and related tasks).
 *
 */
public class Task extends com.calnera.apps.common.Task
    implements Questionable, DocumentHolder, RiskHolder, URLHolder,MessageHolder
{

	   public static final String FINISH_TO_FINISH = "FF";

	   public static final String FINISH_TO_START = "FS";

	   public static final String START_TO_FINISH = "SF";

	   public static final String START_TO_START = "SS";

	   public static final String RELATIONSHIP_TASK_CALENDAR = "Calendar";

    /**
     * Date Deleted
     */
    public static final String ATTRIBUTE_DATE_DELETED =
        PropertyUtil.getSchemaProperty("attribute_DateDeleted");

	public static final String ATTRIBUTE_SYNOPSIS =
	PropertyUtil.getSchemaProperty("attribute_Synopsis");
    /**
     * Task Estimated Duration Maximum
     */
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MAXIMUM =
        PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMaximum");
    /**
     * Task Estimated Duration Minimum
     */
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MINIMUM =
        PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMinimum");

    /**
     * Project Role
     */
	public static final String ATTRIBUTE_PROJECT_ROLE =
        PropertyUtil.getSchemaProperty("attribute_ProjectRole");

	/**
	 * SELECT OBJECTS attached via the assigned_tasks relationship
	 */
    public static final String SELECT_ASSIGNEES =
        "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.id";

    /**
     * SELECT the names of the objects attached via the assigned_tasks relationship
     */
    public static final String SELECT_ASSIGNEENAMES =
        "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.name";

    /**
     * SELECT TO RELATIONSHIP assigned tasks
     */
    public static final String SELECT_HAS_ASSIGNED_TASKS =
        "to[" + RELATIONSHIP_ASSIGNED_TASKS + "]";

    /**
     * SELECT DATA FOR COMMENTS
     */
    public static final String SELECT_COMMENTS = getAttributeSelect(ATTRIBUTE_COMMENTS);

    /**
     * SELECT DATA FOR DATEDELETED
     */
    public static final String SELECT_DATE_DELETED = getAttributeSelect(ATTRIBUTE_DATE_DELETED);

    /**
     * SELECT FROM RELATIONSHIP dependency tasks
     */
    public static final String SELECT_HAS_PREDECESSORS =
        "from[" + RELATIONSHIP_DEPENDENCY + "]";

    /**
     * SELECT TO RELATIONSHIP questions
     */
    public static final String SELECT_HAS_QUESTIONS =
        "to[" + RELATIONSHIP_QUESTION + "]";

    /**
     * SELECT TO RELATIONSHIP dependency tasks
     */
    public static final String SELECT_HAS_SUCCESSORS =
        "to[" + RELATIONSHIP_DEPENDENCY + "]";

    /**
     * SELECT FROM RELATIONSHIP for deliverables
     */
    public static final String SELECT_HAS_TASK_DELIVERABLE =
        "from[" + RELATIONSHIP_TASK_DELIVERABLE + "]";

    /**
     * SELECT FROM RELATIONSHIP for deliverables
     */
    protected static final String SELECT_DELIVERABLE_IDS =
        "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.id";

    /**
     * SELECT FROM RELATIONSHIP for deliverables hasfile
     */
    protected static final String SELECT_DELIVERABLE_HAS_FILE =
        "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.format.hasfile";

    /**
     * SELECT TO RELATIONSHIP question connection ids
     */
    public static final String SELECT_QUESTION_CONNECTION_ID =
        "to[" + RELATIONSHIP_QUESTION + "].id";

    /**
     * SELECT TO RELATIONSHIP questions ids
     */
    public static final String SELECT_QUESTION_ID =
        "to[" + RELATIONSHIP_QUESTION + "].from.id";

    /**
     * SELECT estimated Duration
     */
    public static final String SELECT_TASK_ESTIMATED_DURATION =
        "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "]";

    /**
     * SELECT estimated finish date
     */
    public static final String SELECT_TASK_ESTIMATED_FINISH_DATE =
        "attribute[" + ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]";

    /**
     * SELECT estimated start date
     */
    public static final String SELECT_TASK_ESTIMATED_START_DATE =
        "attribute[" + ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]";

    /**
     * SELECT baseline end Date
     *
     */
    public static final String SELECT_BASELINE_CURRENT_END_DATE =
        "attribute[" + ATTRIBUTE_BASELINE_CURRENT_END_DATE + "]";

    /**
     * SELECT the baseline start Date
     *
     */
    public static final String SELECT_BASELINE_CURRENT_START_DATE =
        "attribute[" + ATTRIBUTE_BASELINE_CURRENT_START_DATE + "]";

    /**
     * SELECT the baseline end Date
     *
     */
    public static final String SELECT_BASELINE_INITIAL_END_DATE =
        "attribute[" + ATTRIBUTE_BASELINE_INITIAL_END_DATE + "]";

    /**
     * SELECT the baseline start Date
     *
     *
     */
    public static final String SELECT_BASELINE_INITIAL_START_DATE =
        "attribute[" + ATTRIBUTE_BASELINE_INITIAL_START_DATE + "]";

    /**
     * SELECT schedule duration of the task
     *
     *
     */
    public static final String SELECT_SCHEDULE_DURATION_UNITS =
        "attribute[" + ATTRIBUTE_SCHEDULE_DURATION_UNITS + "]";
    /**
     * SELECT For Task Function
     *
     *
     */
    public static final String SELECT_PROJECT_FUNCTION =
    "attribute[" + ATTRIBUTE_PROJECT_FUNCTION + "]";
    /**
     * SELECT Project Type
     *
     *
     */
    public static final String SELECT_PROJECT_TYPE =
    "attribute[" + ATTRIBUTE_PROJECT_TYPE + "]";
    /**
     * SELECT Title
     *
     *
     */
    public static final String SELECT_TITLE =
    "attribute[" + ATTRIBUTE_TITLE + "]";
	/**
	 *SELECT TASK REQUIREMENT
	 *
	 */
	public static final String SELECT_TASK_REQUIREMENT =
	"attribute[" + ATTRIBUTE_TASK_REQUIREMENT + "]";

	/**
	 * SELECT TASK TRANSFER
	 */
	public static final String SELECT_TASK_TRANSFER =
	"to[" + RELATIONSHIP_QUESTION + "].attribute[" + QuestionRelationship.ATTRIBUTE_TASK_TRANSFER + "]";

	/**
	 *SELECT PROJECT ROLE
	 *
	 */
	public static final String SELECT_PROJECT_ROLE =
	"attribute[" + ATTRIBUTE_PROJECT_ROLE + "]";

    /**
     * SELECT various parent attributes (source type and id, connection id) via subtask relationship
     */
    protected static final String SELECT_PARENT_WBS =  "to[" + RELATIONSHIP_SUBTASK + "]." + SubtaskRelationship.SELECT_TASK_WBS;
    protected static final String SELECT_PARENT_SEQUENCE_ORDER =  "to[" + RELATIONSHIP_SUBTASK + "].attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";
    protected static final String SELECT_PARENT_ID =  "to[" + RELATIONSHIP_SUBTASK + "].from.id";
    protected static final String SELECT_PARENT_NAME =  "to[" + RELATIONSHIP_SUBTASK + "].from.name";
    protected static final String SELECT_PARENT_TYPE =  "to[" + RELATIONSHIP_SUBTASK + "].from.type";
    protected static final String SELECT_PARENT_REL_ID =  "to[" + RELATIONSHIP_SUBTASK + "].id";
    protected static final String SELECT_DELETED_PARENT_ID =  "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.id";

    /**
     * SELECT FROM RELATIONSHIP for sub tasks
     */
    protected static final String SELECT_SUBTASK_IDS = "from[" + DomainConstants.RELATIONSHIP_SUBTASK + "].to.id";

    /**
     * SELECT TO RELATIONSHIP for Successors
     * Successor: object that is dependent upon the completion of the current object before it can start or finish.
     */
    protected static final String SELECT_SUCCESSOR_IDS = "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].from.id";
    /**
     * Successor selects read the to side of Dependency, because the dependent task holds the from
     * end of the connection.
     */
    protected static final String SELECT_SUCCESSOR_CONNECTION_IDS = "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";
    public static final String SELECT_SUCCESSOR_TYPES = "to[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    public static final String SELECT_SUCCESSOR_LAG_TIMES = "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "]." + DependencyRelationship.SELECT_LAG_TIME;

    /**
     * SELECT FROM RELATIONSHIP for Predecessors
     * Predecessor: object that is the preface to the current object.
     */
    public static final String SELECT_PREDECESSOR_IDS = "from["+RELATIONSHIP_DEPENDENCY+"].to.id";
    /**
     * Predecessor selects read the from side, where this task is the dependent one.
     */
    protected static final String SELECT_PREDECESSOR_CONNECTION_IDS =
        "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";
    public static final String SELECT_PREDECESSOR_TYPES = "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    public static final String SELECT_PREDECESSOR_LAG_TIMES = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "]." + DependencyRelationship.SELECT_LAG_TIME;
    public static final String SELECT_CRITICAL_TASK = "attribute[" + PropertyUtil.getSchemaProperty("attribute_CriticalTask") + "]";

    protected static final String SELECT_DELETED_PARENT_REL_ID =  "to[" + RELATIONSHIP_DELETED_SUBTASK + "].id";

    public static final String RELATIONSHIP_CONTRIBUTES_TO =
        PropertyUtil.getSchemaProperty("relationship_ContributesTo");

    public static final String TYPE_CHECKLIST_ITEM =
        PropertyUtil.getSchemaProperty("type_ChecklistItem");

    public static final String TYPE_CHECKLIST = PropertyUtil
            .getSchemaProperty("type_Checklist");

    public static final String RELATIONSHIP_CHECKLIST =
        PropertyUtil.getSchemaProperty("relationship_Checklist");

    public static final String RELATIONSHIP_CHECKLIST_ITEM =
        PropertyUtil.getSchemaProperty("relationship_ChecklistItem");

    public static final String POLICY_CHECKLIST =
        PropertyUtil.getSchemaProperty("policy_Checklist");

    public static final String CHECKLIST_STATE_COMPLETE =
        PropertyUtil.getSchemaProperty("policy", POLICY_CHECKLIST, "state_Complete");

    public static final String CHECKLIST_STATE_ACTIVE =
        PropertyUtil.getSchemaProperty("policy", POLICY_CHECKLIST, "state_Active");

    /*
     * This select is used to get the object ID of the ProjectSpace to which this Task is connected via Project Access Key relationship through Access List
     * See how SELECT_PROJECT_ACCESS_KEY_ID is used in getAccessListObject() for more information on the object graph
     */
    private static final String SELECT_TASK_PROJECT_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY
            + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";

    public static final String SELECT_PARENT_TASK_ID = "to["+ DomainConstants.RELATIONSHIP_SUBTASK + "].from.id";
    public static final String SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from["
            + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.id";
    public static final String SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from["
            + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.modified";
    private static final String SELECT_PROJECT_DEFAULT_CALENDAR_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.id";
    private static final String SELECT_PROJECT_DEFAULT_CALENDAR_DATE = "from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.modified";
    /**
     * Default start and finish times used by getTime when no scheduling calendar or working day
     * details are found.
     */
    public static final String START_DATE_SET_TIME                  = "08:00:00 AM";
    public static final String FINISH_DATE_SET_TIME                 = "05:00:00 PM";
    public static final String SELECT_WORK_START_TIME               = "attribute[Work Start Time].value";
    /**
     * Keys of the minute values in the map from WorkCalendar.getWorkingDayDetails; the hour values
     * sit under the attribute selects.
     */
    public static final String SELECT_START_MINUTE                  = "Start Minute";
    public static final String SELECT_WORK_FINISH_TIME              = "attribute[Work Finish Time].value";
    public static final String SELECT_FINISH_MINUTE                 = "Finish Minute";
    // Cache
    private MapList _deliverables = null;
    /**
     * Caches read by the getters below and dropped by clear().
     */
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

     static
    {
        // Registers the selects that can return several values per object in the inherited
        // multi-value list; changeDependencies and chainWBSTask cast the values of these selects
        // to StringList.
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
        // Both fields are blank finals, so they have to be assigned here, once, when the class
        // loads.
        SELECT_PROJECT_ACCESS_KEY_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";
        ASSIGNED_TASKS_RELATIONSHIP_TYPE = new RelationshipType(RELATIONSHIP_ASSIGNED_TASKS);
    }

    /**
     * Default Constructor: Constructs a <code>Task</code> business object.
     */
    public Task()
    {
    }

    /**
     * Constructs a Task business object by using given objectId.
     * @param  objectId  The objectId which is used to construct a Task business object
     * @throws Exception If the operation fails
     */
    public Task(String objectId) throws Exception
    {
        super(objectId);
    }

    /**
     * Constructs a Task business object by using given busObj.
     * @param  busObj  The BusinessObject which is used to construct a Task business object
     */
    public Task(BusinessObject busObj)
    {
        super(busObj);
    }

    /**
     * Constructs a Task business object by using given busObj.
     * @param  busObj  The DecoratedOid which is used to construct a Task business object
     * @throws Exception If the operation fails
     */
    public Task(DecoratedOid busObj) throws Exception
    {
        super(busObj.getOID());
    }

    /**
     * This method assigns a person object (assignee) to the task.
     * @param  context the ematrix context object
     * @param  assigneeId identifies the person
     * @param  assigneeRole describes the role the assignee needs to perform the job
     * @exception  FrameworkException  if the operation fails
     * @see #modifyAssignee
     * @see #removeAssignee
     * @see #getAssignees
     */
    public void addAssignee(Context context,
                            String assigneeId, String assigneeRole)
        throws FrameworkException
    {
        try{
            addAssignee(context, assigneeId, assigneeRole, null);
        } catch (Exception e){
            throw new FrameworkException(e);
        }
    }

    /**
     * This method assigns a person object (assignee) to the task.
     * @param  context the ematrix context object
     * @param  assigneeId identifies the person
     * @param  assigneeRole describes the role the assignee needs to perform the job
     * @param  percentAllocation the allocation of the assignee
     * @exception  FrameworkException  if the operation fails
     * @see #modifyAssignee
     * @see #removeAssignee
     * @see #getAssignees
     */
    public void addAssignee(Context context, String assigneeId, String assigneeRole, String percentAllocation)
    throws FrameworkException
    {
        boolean contextPushed = false;
        try{
            // connect takes an array of ids and returns a map from each connected id to its
            // connection id. Only String values are used below.
            String[] assigneeIds = {assigneeId};
            Map relIds = DomainRelationship.connect(context, this, ASSIGNED_TASKS_RELATIONSHIP_TYPE, false, assigneeIds, true);
            // The role is written only when it is non-empty, so null or "" leaves the attribute
            // untouched.
            if(ProgramCentralUtil.isNotNullString(assigneeRole)){
                Object relObj = relIds.get(assigneeId);
                if(relObj instanceof String){
                    AssignedTasksRelationship assignRel = new AssignedTasksRelationship((String)relObj);
                    assignRel.setAssigneeRole(context, assigneeRole);
                }
            }
            if(ProgramCentralUtil.isNotNullString(percentAllocation)){
                Object relObj = relIds.get(assigneeId);
                if(relObj instanceof String){
                	DomainRelationship rel = new DomainRelationship((String)relObj);
                	String attrPercentAllocation = PropertyUtil.getSchemaProperty(context, "attribute_PercentAllocation");
                	// Percent Allocation is written under the pushed context. contextPushed makes
                	// the finally block pop only when a push took place.
                	ContextUtil.pushContext(context);
                	contextPushed = true;
                	rel.setAttributeValue(context, attrPercentAllocation, percentAllocation);
                }
            }
	            String objectId = this.getObjectId();
	            DomainObject domObj = DomainObject.newInstance(context, assigneeId);
	            domObj.open(context);
	            String personName = domObj.getName();
				// Grants the assignee Project Lead ownership of the task unless <name>_PRJ already
				// holds Multiple Ownership For Object, so a repeated assignment adds no second
				// grant.
				if (!DomainAccess.hasObjectOwnership(context, objectId, null, personName+ "_PRJ","Multiple Ownership For Object"))
				{
					DomainAccess.createObjectOwnership(context, objectId, assigneeId,"Project Lead", "Multiple Ownership For Object");
				}

			}
        catch (Exception e) {
            throw new FrameworkException(e);
		}finally{
			if(contextPushed){
				ContextUtil.popContext(context);
			}
		}
       }

    /**
     * This method associates a deliverable to the task.
     * @param  context The ematrix context object
     * @param  deliverableId identifies the deliverable
     * @exception FrameworkException if the operation fails
     * @see #removeDeliverable
     * @see #getDeliverables
     */
    public void addDeliverable(Context context, String deliverableId)
        throws FrameworkException
    {
        DomainObject deliverable = DomainObject.newInstance(context, deliverableId);
        DomainRelationship.connect(context, this,  RELATIONSHIP_TASK_DELIVERABLE, deliverable);
    }

    /**
     * This method adds a new predecessor to this task.
     * @param  context The ematrix context object
     * @param  predecessorId identifies the predecessor task
     * @param  dependencyType identifies the dependency type
     * @throws FrameworkException if the operation fails
     * @see #removePredecessor
     */
    public void addPredecessor(Context context, String predecessorId, String dependencyType)
    throws FrameworkException
    {
        addPredecessor(context, predecessorId, dependencyType, true);
    }

    /**
     * This method adds a new predecessor to this task.
     * @param  context The ematrix context object
     * @param  predecessorId identifies the predecessor task
     * @param  dependencyType identifies the dependency type
     * @throws FrameworkException if the operation fails
     * @see #modifyPredecessors
     * @see #removePredecessors
     */
    public void addPredecessor(Context context, String predecessorId,
                               String dependencyType, boolean validate)
        throws FrameworkException
    {
        Map predecessors = new HashMap();
        Map relAttributes = null;
        if (dependencyType != null) {
            relAttributes = new HashMap();
            relAttributes.put(ATTRIBUTE_DEPENDENCY_TYPE,dependencyType);
        }
        predecessors.put(predecessorId,relAttributes);
        addPredecessors(context,predecessors,validate);
    }

    /**
     * This method adds new predecessors to this task.
     * @param  context The ematrix context object
     * @param  predecessors preceeding tasks
     * @throws FrameworkException if the operation fails
     * @see #modifyPredecessors
     * @see #removePredecessors
     */
    public void addPredecessors(Context context, Map predecessors, boolean validate)
    throws FrameworkException
    {
            // Validation, the Enterprise Change check and the rollup share one transaction; any
            // failure aborts all of it.
            ContextUtil.startTransaction(context,true);
            try{
                // Runs first because it also strips the isValidToAdd entry, so the later steps
                // treat every remaining key as a predecessor id.
                isValidDependency(context, predecessors);
            if(FrameworkUtil.isSuiteRegistered(context,"appVersionEnterpriseChange", false,null,null))
            {
                // With Enterprise Change installed and AllowChangeTaskDependencies set to false, a
                // single predecessor of a Change Task kind rejects the whole map.
                if(EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.AllowChangeTaskDependencies").equalsIgnoreCase("false"))
                {
                    Iterator ids = predecessors.keySet().iterator();
                    DomainObject dom = DomainObject.newInstance(context);
                    while(ids.hasNext())
                    {
                        dom.setId((String)ids.next());
                        if(dom.isKindOf(context,TYPE_CHANGE_TASK))
                        {
                            throw new FrameworkException("Adding Change Task dependency has been disabled");
                        }
                    }
                }
            }

                // The rollup helper is created once, kept in _rollup, and pointed at this task
                // before each use.
                if( _rollup == null )
                    _rollup = new TaskDateRollup();
                _rollup.setId(this.getId());
                _rollup.addPredecessors(context, predecessors, validate);
                ContextUtil.commitTransaction(context);
            } catch (Exception e){
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
    }

    /**
     * This method associates a question to the task.
     * @param  context the ematrix context object
     * @param  questionId identifies the question object
     * @param  transfer determines if the question can be transfered to subtask
     * @exception FrameworkException if the operation fails
     * @see #modifyQuestion
     * @see #removeQuestion
     * @see #getQuestions
     */
    public void associateQuestion(Context context, String questionId, boolean transfer)
   	throws FrameworkException
    {
        try{
	        // A Question connection runs from the question to the task.
	        DomainRelationship relationship = DomainRelationship.connect(context, DomainObject.newInstance(context, questionId), RELATIONSHIP_QUESTION, this);
	        // The transfer flag is stored as "true" or "false".
	        Boolean boolVal = transfer?Boolean.TRUE:Boolean.FALSE;
	        relationship.setAttributeValue(context, QuestionRelationship.ATTRIBUTE_TASK_TRANSFER, boolVal.toString());
        } catch (Exception e){
            throw new FrameworkException(e);
        }
    }

    /**
     * Rewires the dependencies of this task and its subtasks when it is marked for delete.
     * Assignee connections and dependencies to tasks outside the structure are removed;
     * each FS successor of this task is then connected to each FS predecessor of this task.
     */
    protected void changeDependencies(Context ctx)
		throws FrameworkException
    {
        StringList select = new StringList();
		select.add(SELECT_ID);
		select.add(SELECT_SUCCESSOR_IDS);
		select.add(SELECT_SUCCESSOR_CONNECTION_IDS);
		select.add(SELECT_PREDECESSOR_IDS);
		select.add(SELECT_PREDECESSOR_CONNECTION_IDS);
		select.add(SELECT_ASSIGNEES);
		// The subtasks are read before the type and lag selects are added. Only this task's map
		// carries dependency types and lag times, so only its own FS dependencies are bridged
		// below.
		MapList subtasks = this.getTasks(ctx, this, 0, select, null);
        select.add(SELECT_SUCCESSOR_TYPES);
        select.add(SELECT_PREDECESSOR_TYPES);
        select.add(SELECT_PREDECESSOR_LAG_TIMES);
		Map parent = this.getInfo(ctx, select);
		StringList deletedConnections = new StringList();

		StringList soureIds = new StringList();
		StringList predecessorIds = new StringList();
		StringList predecessorConnectionIds = new StringList();
		String predecessorName = "";
		String eachStr = "";
		Iterator listItr = null;
		Map tmpMap = null;

		// This task goes first, so its own id is in soureIds too. A dependency between this task
		// and one of its subtasks then counts as inside the structure and is kept.
		subtasks.add(0, parent);
		for (Iterator itr = subtasks.iterator(); itr.hasNext();) {
			Map map = (Map) itr.next();

			eachStr = (String) map.get(Task.SELECT_ID);
			Task task = new Task();
			task.setId(eachStr);

			StringList select1 = new StringList(1);
			select1.add(SELECT_ID);
			StringList select2 = new StringList(1);
            select2.add("id[connection]");
			// Every assignee connection of this task and of each subtask is queued for removal
			// together with the crossing dependencies.
			listItr = task.getAssignees(ctx, select, select2, null).iterator();
			while (listItr.hasNext()) {
				tmpMap = (Map) listItr.next();
                deletedConnections.add((String) tmpMap.get("id[connection]"));
			}

			TaskDateRollup.convertToList(map, SELECT_ASSIGNEES);

			TaskDateRollup.convertToList(map, SELECT_SUCCESSOR_IDS);
			TaskDateRollup.convertToList(map, SELECT_SUCCESSOR_CONNECTION_IDS);
			TaskDateRollup.convertToList(map, SELECT_SUCCESSOR_TYPES);
			TaskDateRollup.convertToList(map, SELECT_PREDECESSOR_IDS);
			TaskDateRollup.convertToList(map, SELECT_PREDECESSOR_CONNECTION_IDS);
			TaskDateRollup.convertToList(map, SELECT_PREDECESSOR_TYPES);
			TaskDateRollup.convertToList(map, SELECT_PREDECESSOR_LAG_TIMES);

			soureIds.add(map.get(Task.SELECT_ID));

			//The id and connection id lists have same count and corresponding order
			StringList predecessorConnectionIds_ST = (StringList) map
					.get(Task.SELECT_SUCCESSOR_CONNECTION_IDS);
			if (predecessorConnectionIds_ST.size() > 0) {
				// Successor and predecessor connections go into the same two lists in step, so
				// predecessorIds.get(i) always names the far end of
				// predecessorConnectionIds.get(i).
				predecessorConnectionIds.addAll((List) predecessorConnectionIds_ST);
				predecessorIds
						.addAll((List) (StringList) map.get(Task.SELECT_SUCCESSOR_IDS));
			}
			StringList predecessorConnectionIds_ST_1 = (StringList) map
					.get(Task.SELECT_PREDECESSOR_CONNECTION_IDS);
			if (predecessorConnectionIds_ST_1.size() > 0) {
				predecessorConnectionIds.addAll((List) predecessorConnectionIds_ST_1);
				predecessorIds
						.addAll((List) (StringList) map.get(Task.SELECT_PREDECESSOR_IDS));
			}
		}
		//Delete dependency connections to tasks outside of the structure
		for (int i = 0; i < predecessorIds.size(); i++) {
			// A dependency whose far end is not in soureIds crosses the border of the structure,
			// and its connection is removed. Example: this task T has subtask S, S depends on X
			// outside the structure, and T depends on S. The S–X connection is deleted and the T–S
			// connection is kept.
			predecessorName = (String) predecessorIds.get(i);
			int index = soureIds.indexOf(predecessorName);
			if (index == -1) {
				deletedConnections.add((String) predecessorConnectionIds.get(i));
			}
		}

        StringList subSuc_SuccTypes = (StringList) parent
				.get(Task.SELECT_SUCCESSOR_IDS);
        if (subSuc_SuccTypes.size() > 0) {
            StringList subSuc_XConnectionIds = (StringList) parent.get(Task.SELECT_SUCCESSOR_CONNECTION_IDS);
            StringList subSuc_SuccTypes2 = (StringList) parent.get(Task.SELECT_SUCCESSOR_TYPES);
            int i = 0;
            // Keeps only the FS successors of this task. The id, type and connection lists are
            // parallel, so all three are pruned at the same index. After remove(i) the next entry
            // has moved into slot i, which is why i only advances when an entry is kept.
            while (i < subSuc_SuccTypes.size()) {
              String eachSubSuc_SuccTypes = (String) subSuc_SuccTypes2.get(i);
              String eachSubSuc_XConnectionId = (String) subSuc_XConnectionIds.get(i);
              if (!eachSubSuc_SuccTypes.equals(FINISH_TO_START)) {
                  subSuc_SuccTypes.remove(i);
                  subSuc_SuccTypes2.remove(i);
                  subSuc_XConnectionIds.remove(i);
                  if (i == subSuc_SuccTypes.size()) {
                    break;
                  }
              } else {
                  i++; //if remove(i) then no extra work
              }
            }
        }

        StringList subSuc_PredecTypes = (StringList) parent
				.get(Task.SELECT_PREDECESSOR_IDS);
        StringList subSuc_PredecTypes2;
        // Predecessors are pruned only when an FS successor is left. With no FS successor nothing
        // is reconnected, and the predecessor lists are not used again.
        if (subSuc_PredecTypes.size() > 0 && subSuc_SuccTypes.size() > 0) {
            StringList subSuc_PredecXConnectionIds = (StringList) parent.get(Task.SELECT_PREDECESSOR_CONNECTION_IDS);
            subSuc_PredecTypes2 = (StringList) parent.get(Task.SELECT_PREDECESSOR_TYPES);
            // This is the same StringList instance that is read again as subSuc_PredecLagTimes
            // below. Pruning it here keeps lag time j matched to predecessor id j.
            StringList subSuc_PredecTypes3 = (StringList) parent.get(Task.SELECT_PREDECESSOR_LAG_TIMES);
            int i = 0;
            while (i < subSuc_PredecTypes.size()) {
              String eachSubSuc_SuccTypes = (String) subSuc_PredecTypes2.get(i);
              String eachSubSuc_PredecXConnectionIds = (String) subSuc_PredecXConnectionIds.get(i);
              if (!eachSubSuc_SuccTypes.equals(FINISH_TO_START)) {
                  subSuc_PredecTypes.remove(i);
                  subSuc_PredecTypes2.remove(i);
                  subSuc_PredecTypes3.remove(i);
                  subSuc_PredecXConnectionIds.remove(i);
                  if (i == subSuc_PredecTypes.size()) {
                    break;
                  }
              } else {
                  i++; //if remove(i) then no extra work
              }
            }
        }

        String[] deletedConnections_X = (String[]) deletedConnections
				.toArray(new String[]{});
        // The old connections are removed before new ones are made. Their ids were all read
        // earlier, so none of the connections made below can be among them.
        if (deletedConnections_X.length > 0) {
            DomainRelationship.disconnect(ctx, deletedConnections_X);
        }
        if (subSuc_PredecTypes.size() > 0 && subSuc_SuccTypes.size() > 0) {
            StringList subSuc_PredecLagTimes = (StringList) parent.get(Task.SELECT_PREDECESSOR_LAG_TIMES);
            DomainObject predecObj = DomainObject.newInstance(ctx);
            DomainObject succObj = DomainObject.newInstance(ctx);
            Map attrMap = new HashMap();
            attrMap.put(ATTRIBUTE_DEPENDENCY_TYPE, FINISH_TO_START);
            DomainRelationship drObj = null;
            // After pruning, subSuc_SuccTypes holds the ids of this task's FS successors and
            // subSuc_PredecTypes the ids of its FS predecessors. Every successor is connected to
            // every predecessor, so 2 successors and 3 predecessors give 6 new FS connections.
            Iterator itrPredece = subSuc_SuccTypes.iterator();
            int i = -1;
            while (itrPredece.hasNext()) {
                i++;
	            predecObj.setId((String) itrPredece.next());
                int j = -1;
                Iterator itrSuce = subSuc_PredecTypes.iterator();
                while (itrSuce.hasNext()) {
                  j++;
                  succObj.setId((String) itrSuce.next());
                  String eachSubSuc_PredecLagTimes = (String) subSuc_PredecLagTimes.get(j);
                  // A Dependency connection runs from the dependent task to the task it depends
                  // on. The successor id therefore goes on the from side and the predecessor id on
                  // the to side.
                  drObj = DomainRelationship.connect(ctx, predecObj, RELATIONSHIP_DEPENDENCY, succObj);
                  // The new connection gets the lag time of the predecessor's old connection to
                  // this task. attrMap is shared by every pass, so the lag is overwritten before
                  // each setAttributeValues.
                  attrMap.put(DependencyRelationship.ATTRIBUTE_LAG_TIME, eachSubSuc_PredecLagTimes);
                  drObj.setAttributeValues(ctx, attrMap);
                }
            }
        }
    }

    /**
    * Checks whether the transfer value of a question matches the given answer.
    **/
   protected static boolean checkAnswer(Map questionBus, Map answers)
   {
       // With no answers given, every question passes.
       if(answers == null)
       {
           return true;
       }
       String id = (String) questionBus.get(SELECT_QUESTION_ID);
       String transfer = (String)questionBus.get(Task.SELECT_TASK_TRANSFER);
       boolean ansvalue = true;
       String answer = (String)answers.get(id);
       DebugUtil.debug("questionId = " + id + " : transfer = " + transfer + " : answer = " + answer);
       // A question without a transfer value always passes. Otherwise the answer must match it
       // ignoring case, so "TRUE" against "true" passes.
       if(transfer != null && !transfer.equalsIgnoreCase(answer))
       {
               ansvalue = false;
       }

       return ansvalue;
   }

    /**
     * clear:
     * @throws FrameworkException if the operation fails
     */
    @Override
    public void clear()
    	throws FrameworkException
    {
		// Drops the cached project, access list and relationship lists so the next read goes back
		// to the database.
		super.clear();
        _accessListObject = null;
        _project = null;
        _deliverables = null;
        _predecessors = null;
        _questions = null;
        _successors = null;
    }
	public void cloneURLs(Context ctx, Object sourceURLIds, String targetId)
        throws Exception
    {
        DebugUtil.debug("Entered Task cloneStructure ");
        Task targetTask = new Task();
        targetTask.setId(targetId);

        if (sourceURLIds != null)
        {
            StringList addDeliverableList = null;
            String[] addDeliverableArray = null;
            // sourceURLIds may be a single id String or a List of ids; null copies nothing.
            if (sourceURLIds instanceof String)
            {
                addDeliverableArray = new String[]{(String) sourceURLIds};
            }
            else
            {
                addDeliverableArray = (String[]) ((java.util.List) sourceURLIds).toArray(new String[]{});
            }
            DebugUtil.debug("Task.cloneStructure(): calling copyURLs");
            URL.copyURLs(ctx, addDeliverableArray, targetTask);
        }
    }

    /**
     * Creates a new task.
     * @param  context The ematrix context
     * @param  type specifies the task type
     * @param  name identifies the task object
     * @param  policy used by the task
     * @param  holder the projectspace or task object the task is to be connected to
     * @throws FrameworkException if the operation fails
     */
    public void create(Context context, String type, String name, String policy,
                       TaskHolder holder)
        throws FrameworkException
    {
        create(context, type, name, policy, holder, null);
    }

    /**
     * Creates a new task.
     * @param  context The ematrix context
     * @param  type specifies the task type
     * @param  name identifies the task object
     * @param  policy used by the task
     * @param  holder the projectspace or task object the task is to be connected to
     * @param  objectId the object used to compute the sequence position
     * @throws FrameworkException if the operation fails
     */
    public void create(Context context, String type, String name, String policy,
                       TaskHolder holder,String objectId)
        throws FrameworkException
    {
        ContextUtil.startTransaction(context,true);
        try{
            // Get Next Sequence Number
            Map mapSequenceData = this.getNextSequenceInformation(context, holder, objectId);
			String seqNumber = (String) mapSequenceData.get("SEQ_NUMBER");
			String wbsNumber = (String) mapSequenceData.get("WBS_NUMBER");
            Map attributeMap = new HashMap(2);
            attributeMap.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, wbsNumber);
            attributeMap.put(ATTRIBUTE_SEQUENCE_ORDER, seqNumber);
            create(context, type, name, policy, (DomainObject) holder, attributeMap, null, null);
            ContextUtil.commitTransaction(context);
        } catch (Exception e){
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    protected void create(Context context, String type, String name, String policy,
    DomainObject holder, Map rel, Map attributes, String description)
	    throws FrameworkException
	{
	    try{
	      // The license is checked before the transaction starts, so a missing license leaves
	      // nothing to abort.
	      ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PGE_LICENSE_ARRAY);
	    }catch(MatrixException e){
	      throw new FrameworkException(e);
	    }

		ContextUtil.startTransaction(context,true);
		try{
	  	   // The new task is connected below holder with Subtask. The rel map, which holds the WBS
	  	   // and sequence order, goes on that connection and not on the task.
	  	   createAndConnect(context, type, name, getUniqueName(""), policy, null, RELATIONSHIP_SUBTASK, holder, true).setAttributeValues(context, rel);
			// obtain project access list for current object
		   StringList selects = new StringList();
		   selects.add(SELECT_PROJECT_ACCESS_KEY_ID);
		   selects.add(SELECT_TASK_ESTIMATED_START_DATE);
		   selects.add(SELECT_TASK_ESTIMATED_FINISH_DATE);
		   // The holder's access key and estimated dates are read to seed the new task.
		   Map parent = holder.getInfo(context, selects);
		   String accessListId = (String) parent.get(SELECT_PROJECT_ACCESS_KEY_ID);

		   String originated = (String) parent.get(SELECT_TASK_ESTIMATED_START_DATE);
		   String finishDateStr = (String) parent.get(SELECT_TASK_ESTIMATED_FINISH_DATE);

		   // connect access list to current object
		   if (holder instanceof ProjectSpace){
		       _accessListObject = ((ProjectSpace)holder).getAccessListObject(context);
		       if(_accessListObject == null && accessListId != null){
                   _accessListObject = DomainObject.newInstance(context, accessListId);
		       }
		   } else {
		       _accessListObject = ((Task)(holder)).getAccessListObject(context);
		   }
		   // With no access list found, the new task is left without a Project Access Key
		   // connection.
		   if(_accessListObject != null){
		     DomainRelationship.connect(context, _accessListObject, RELATIONSHIP_PROJECT_ACCESS_KEY, this);
		   }

		   if (attributes == null) {
		   	attributes = new HashMap(3);
		   }
		   // Dates and duration are seeded only when the caller gave no duration. The start comes
		   // from the holder's estimated start, or from this task's originated date when that is
		   // empty. The finish comes from the holder, and the duration is 1.0.
		   if (!attributes.containsKey(ATTRIBUTE_TASK_ESTIMATED_DURATION)) {
                if ("".equals(originated)) {
                    originated = getInfo(context, "originated");
                }
                attributes.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE, originated);
                attributes.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, finishDateStr);
                attributes.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, "1.0");
		   }
		   // The originator is always the context user, even when the caller passed one.
		   attributes.put(ATTRIBUTE_ORIGINATOR, context.getUser());
		   // The physical id of the new task is stored as its own source id.
		   String sourceId = this.getInfo(context, "physicalid");
		   attributes.put(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID, sourceId);
		   setAttributeValues(context, attributes);
		   if (description != null) {
		   	setDescription(context, description);
		   }
		   ContextUtil.commitTransaction(context);
	    } catch (Exception e){
		     ContextUtil.abortTransaction(context);
		        e.printStackTrace();
		        throw new FrameworkException(e);
		 }
	}

    /**
     * Connects an existing task as subtask of this task, with the next WBS and sequence number.
     * @param  context The ematrix context
     * @param  objectId object id of task to be added
     * @param  Objectid the object used to compute the sequence position
     * @param  relType the relationship type used for the connection
     * @throws FrameworkException if the operation fails
     */
    public void addExistingForMSProject(Context context, String objectId,
                       String Objectid, RelationshipType relType)
        throws FrameworkException
    {
        ContextUtil.startTransaction(context,true);
        try{
            Map attributeMap = new HashMap(2);
            DomainObject task = DomainObject.newInstance(context, objectId);

            // Get Next Sequence Number
            Map mapSequenceData = this.getNextSequenceInformation(context, this, Objectid, false);
			String seqNumber = (String) mapSequenceData.get("SEQ_NUMBER");
			String wbsNumber = (String) mapSequenceData.get("WBS_NUMBER");
            attributeMap.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, wbsNumber);
            attributeMap.put(ATTRIBUTE_SEQUENCE_ORDER, seqNumber);
           //connect the converted task as subtask to this.
            DomainRelationship relationship = DomainRelationship.connect(context, this, relType, task);
            relationship.setAttributeValues(context, attributeMap);
            ContextUtil.commitTransaction(context);
        } catch (Exception e){
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

	/**
	 * Checks valid licensee for task creation.
	 * @param ctx
	 * @param holder
	 * @throws MatrixException
	 */
	protected void checkValidLicenseeforTaskCreation(Context ctx,DomainObject holder) throws MatrixException
    {
        String type = null;
        String policy = null;
        Task task =new Task();
        String AssigneeId ="";
        String parentTaskId ="";
        boolean isAssignedUser = false;
        try{
        	if(holder != null)
        	{
                //get user id
                    String contextUserId = PersonUtil.getPersonObjectID(ctx);
                    // Only a Task Management holder can make the user an assignee. For any other
                    // holder, or none, the PRG license is checked.
                    if(holder.isKindOf(ctx, TYPE_TASK_MANAGEMENT))
                    {
                    	task.setId(holder.getId(ctx));
                    	String strOwnerName =task.getInfo(ctx,DomainConstants.SELECT_OWNER);
                    	AssigneeId = PersonUtil.getPersonObjectID(ctx,strOwnerName);
                    	StringList selectList = new StringList();
                    	selectList.add(DomainConstants.SELECT_ID);

                    	// The owner of the holder counts as assigned without looking at the
                    	// assignee list.
                    	if(!contextUserId.equals(AssigneeId))
                    	{
                            MapList objectList = task.getAssignees(ctx,selectList, null, null);
                            Iterator assignedPersonsItr = objectList.iterator();
                            while(assignedPersonsItr.hasNext())
                            {
                                Map selectedPersonObj = (Map)assignedPersonsItr.next();
                                String assignedId = (String)selectedPersonObj.get(SELECT_ID);
                                if(contextUserId.equals(assignedId))
                                {
                                	isAssignedUser=true;
                                	break;
                                }
                            }
                    	}
                    	else
                    	{
                    		isAssignedUser=true;
                    	}


                    }

            }
            // Assigned users need the PGE license; everyone else needs the PRG license.
            if(isAssignedUser)
            {
            	ComponentsUtil.checkLicenseReserved(ctx,ProgramCentralConstants.PGE_LICENSE_ARRAY);
            }
            else
            {
            	ComponentsUtil.checkLicenseReserved(ctx,ProgramCentralConstants.PRG_LICENSE_ARRAY);
            }
        } catch (MatrixException e){
        	throw e;
        }

    }

	public Risk createRisk(Context context, String name, String description)
    throws FrameworkException
    {
        ContextUtil.startTransaction(context,true);
        boolean contextPushed = false;
        try{
            StringList select = new StringList(1);
            select.add(SELECT_ID);
            Map parent = getProject(context,select);
            RiskHolder holder = null;
            // The risk is attached to the task's project when there is one, otherwise to this task
            // itself.
            if(parent != null){
                String id = (String)parent.get(SELECT_ID);
                holder = new ProjectSpace(id);
            }
            else {
                holder = this;
            }
            Risk risk = new Risk();
            risk.create(context, name, description, getVault());
            risk.addRiskItem(context, getObjectId());
            // The push covers only the connect to the holder. It is popped in finally, after the
            // commit or abort.
            ContextUtil.pushContext(context);
            contextPushed = true;
            //use ContextUtil.pushContext to grant the permission
            risk.connect(context, holder);
            ContextUtil.commitTransaction(context);
            return risk;

        } catch (Exception e){
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }finally{
			if(contextPushed){
				ContextUtil.popContext(context);
			}
        }
    }

    /**
     * Delete a task.
     * @param  context The ematrix context
     * @param  force ignores preset conditions
     * @throws FrameworkException if the operation fails
     */
    @Override
    public void delete(Context context, boolean force)
    	throws FrameworkException
    {
        try{
            // The parent id is read before the task is removed, because it cannot be read
            // afterwards. A task with no parent skips the resequence.
            String parentId = getInfo(context, SELECT_PARENT_ID);
            disconnectAssignees(context);
            remove(context);
            if(parentId != null){
                reSequence(context, parentId);
            }
        } catch (Exception e){
            throw new FrameworkException(e);
        }
    }

    /**
     * delete: any task in the provided list is deleted. If a task has
     * assignees they are disconnected.
     * @param  context The ematrix context
     * @param  taskIds identifies the task object
     * @throws FrameworkException if the operation fails
     */
    @Override
    public void delete(Context context, String[] taskIds)
    	throws FrameworkException
    {
		ContextUtil.startTransaction(context,true);
	    try{
			// After the deletions, the remaining children of this task are resequenced and the
			// rollup is saved, all in one transaction.
			deleteTasks(context, taskIds);
	        reSequence(context, this.getId());
	        rollupAndSave(context);
	     	 ContextUtil.commitTransaction(context);
		} catch (Exception e){
		    ContextUtil.abortTransaction(context);
		        throw new FrameworkException(e);
		}
    }

	/**
	 * Delete means - disconnecting all connections, deleteing all subtasks and self.
	 * @param context The ematrix context
	 * @param taskIds identifies the task objects to be deleted
	 * @throws FrameworkException if the operation fails
	 */
	protected static void deleteTasks(Context context, String[] taskIds)
						throws FrameworkException {
						ContextUtil.startTransaction(context,true);
	    try{
	        Task task = (Task) newInstance(context, TYPE_TASK, "Program");
	        for (int i = 0; i < taskIds.length; i++) {
	        	task.setId(taskIds[i]);

	            task.disconnectAssignees(context);
	           /* When a Gate is removed from the schedule,
	            * delete all the checklists related to it
	            */

            	 String strType = task.getInfo(context, SELECT_TYPE);

            	 // A Gate takes its checklists and checklist items with it.
            	 if(ProgramCentralUtil.isNotNullString(strType) && ProjectSpace.TYPE_GATE.equalsIgnoreCase(strType))
            	 {
            	  task.deleteGateCheckLists(context);
           	     }
	            // A savepoint per task lets a task that can no longer be opened be skipped without
	            // undoing the deletions already done in this transaction.
	            ContextUtil.setSavePoint(context, "OBJECTDELETE");
	            try {
	                task.open(context);
	            } catch (Exception e) {
	                // task does not exist
	                ContextUtil.abortSavePoint(context, "OBJECTDELETE");
	                continue;
	            }
	            task.deleteObject(context);
	            task.close(context);
	        }

	        ContextUtil.commitTransaction(context);
	    } catch (Exception e){
	        ContextUtil.abortTransaction(context);
	        throw new FrameworkException(e);
	    }
	}
	/**
	 * Deletes the checklists and checklist items related to the Gate.
	 * @param context The ematrix context
	 * @throws Exception if the operation fails
	 */
	public void deleteGateCheckLists(Context context) throws Exception
	{
		try{
			String stRel = RELATIONSHIP_CHECKLIST+","+RELATIONSHIP_CHECKLIST_ITEM;
			String stTypes = TYPE_CHECKLIST+","+TYPE_CHECKLIST_ITEM;

			// set clause
			String objectWhere = "";
			String relationshipWhere = "";
			StringList objectSelects = new StringList();
			objectSelects.add(DomainConstants.SELECT_ID);
			objectSelects.add(DomainConstants.SELECT_TYPE);
			objectSelects.add(DomainConstants.SELECT_CURRENT);

			MapList checklistMapList;

			// Get children recursively.
			checklistMapList = this.getRelatedObjects(context,
					stRel, // String relationshipPattern
					stTypes, // String typePattern
					objectSelects, // StringList objectSelects
					null, // StringList relationshipSelects
					false, // boolean getTo
					true, // boolean getFrom
					(short) 0, // short recurseToLevel
					objectWhere, // String objectWhere
					relationshipWhere,
					0); // int limit

			String checkListIDs[] = null;
			checkListIDs = new String[checklistMapList.size()];

			String checklistID = "";
			String checklistType = "";
			String checklistState = "";
			for (int i = 0; i < checklistMapList.size(); i++) {
				Map mapData = (Map) checklistMapList.get(i);
				checklistID = (String) mapData.get(DomainConstants.SELECT_ID);
				checklistType = (String) mapData.get(DomainConstants.SELECT_TYPE);
				checklistState = (String) mapData.get(DomainConstants.SELECT_CURRENT);

				//set the state of the checklist to active , if it is in complete state as we need to delete the complete Check List
				if ((TYPE_CHECKLIST.equalsIgnoreCase(checklistType)) && CHECKLIST_STATE_COMPLETE.equalsIgnoreCase(checklistState)) {
					DomainObject tempObj = DomainObject.newInstance(context,
							checklistID);
					tempObj.setState(context,CHECKLIST_STATE_ACTIVE);
				}
				checkListIDs[i] = checklistID;
			}

			// An empty result passes an empty array, and nothing is deleted.
			DomainObject.deleteObjects(context, checkListIDs);
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

    /**
     * disconnect all assignees from a task
     * @param  context The ematrix context
     * @throws FrameworkException if the operation fails
     */
    protected void disconnectAssignees(Context context)
    	throws FrameworkException
    {
        StringList busSelect = new StringList(1);
        busSelect.add(SELECT_ID);
        StringList relSelect = new StringList(1);
        relSelect.add("id[connection]");
        MapList assignees = getAssignees(context, busSelect, relSelect, null);
        Iterator iter = assignees.iterator();
        String[] connectionIds =  new String[assignees.size()];
        int i = 0;
        while(iter.hasNext()){
            Map objectDetails = (Map)iter.next();
            connectionIds[i++] = (String)objectDetails.get("id[connection]");
        }
        DomainRelationship.disconnect(context,connectionIds);
    }
        protected void disconnectDependencies(Context context)
        throws FrameworkException
        {
            StringList busSelect = new StringList(1);
            busSelect.add(SELECT_ID);
            StringList relSelect = new StringList(1);
            relSelect.add("id[connection]");
            MapList dependencies = getRelatedObjects(context,
                                           RELATIONSHIP_DEPENDENCY,
                                           "*",
                                           true,
                                           true,
                                           1,
                                           busSelect,
                                           relSelect,
                                           null,null,null,null,null);

            Iterator itr = dependencies.iterator();
            while(itr.hasNext()){
                  Map obj =  (Map) itr.next();
                  DomainRelationship.disconnect(context,(String)obj.get("id[connection]"));
            }
        }

    /**
     * Find tasks which match the given type and filter condition within a project.
     * @param  context The ematrix context
     * @param  projectId identifies the project
     * @param  type the type to match (if null then all types match)
     * @param  filter is an expression filter
     * @param  busSelects busSelects specifies bus data to return
     * @return MapList Business Object Data of each matching object
     * @throws FrameworkException if the operation fails
     */
    public static MapList findTasks(Context context,
                                    String projectId, String type,
                                    String filter, StringList busSelects)
    	throws FrameworkException
    {
            DomainObject accessListObject = null;
            // A null, empty or "*" type means every Task Management kind.
            if (ProgramCentralUtil.isNullString(type) || type.equals("*")) {
              type = TYPE_TASK_MANAGEMENT;
            }
            if (ProgramCentralUtil.isNullString(projectId)) {
              throw new FrameworkException("Error: Missing Project Space Id. It must not be null.");
            }

            ProjectSpace projectSpace = (ProjectSpace)newInstance(context, TYPE_PROJECT_SPACE, "Program");
            projectSpace.setId(projectId);

            try{
                accessListObject = projectSpace.getAccessListObject(context);
            } catch(Exception e){
                throw new FrameworkException(e);
            }

            MapList tasks1 = null;
            // Tasks are the objects one level from the project's access list over Project Access
            // Key.
            tasks1 = accessListObject.getRelatedObjects(context,
                                             RELATIONSHIP_PROJECT_ACCESS_KEY,
                                             type,
                                             busSelects,
                                             null,
                                             false,
                                             true,
                                             (short) 1,
                                             filter,
                                             null);

            return tasks1;
    }

    /**
     * Find the access rights for the specified user on the object
     * @param  context The ematrix context
     * @param  user specifies the user
     * @return access rights
     * @throws FrameworkException if the operation fails
     */
    public String getAccess(Context context, String user)
    	throws FrameworkException
    {
	return "Task Owner";
    }
    protected DomainObject getAccessListObject(Context context)
    	throws FrameworkException
    {
        // Cached in _accessListObject until clear(). A task reaches it through Project Access Key.
        // An object that is itself the to side of a Project Access List connection uses the from
        // side of that connection.
        if (this._accessListObject == null) {
            // Access List Object
            String accessListId = this.getInfo(context,SELECT_PROJECT_ACCESS_KEY_ID);
            if (accessListId != null && !"".equals(accessListId) )
                    this._accessListObject = DomainObject.newInstance(context, accessListId);
            // Project Access List: all subtasks are connected to this Access List in the current structure
            if (this._accessListObject == null){
                String projectAccessListId = this.getInfo(context, "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id");
                if(projectAccessListId != null){
                    this._accessListObject = DomainObject.newInstance(context, projectAccessListId);
                }
            }
        }
        return this._accessListObject;
    }

    /**
     * get a map list of assignees to the task
     * @param  context The ematrix context
     * @param  busSelect specifies bus attributes to return
     * @param  relSelect specifies attributes to return
     * @param  whereClause specifies selection criteria
     * @return MapList Business Object Data of each matching object
     * @throws FrameworkException if the operation fails
     */
    @Override
    public MapList getAssignees(Context context, StringList busSelect, StringList relSelect, String whereClause)
    	throws FrameworkException
    {
        return getRelatedObjects(context,
                                 RELATIONSHIP_ASSIGNED_TASKS,
                                 DomainConstants.TYPE_PERSON,
                                 true,
                                 false,
                                 1,
                                 busSelect,
                                 relSelect,
                                 whereClause,
                                 null,null,null,null);
    }

    /**
     * Returns the default policy for the type of this task, or for Task if that fails.
     **/
    @Override
    public String getDefaultPolicy(Context ctx)
      throws FrameworkException
    {
        try{
              String id = getId(ctx);
              // When the type cannot be read, for example before an id is set, the default policy
              // of Task is returned instead.
              return getDefaultPolicy(ctx, getInfo(ctx, SELECT_TYPE));
        }
        catch(Exception e)
        {
            return getDefaultPolicy(ctx, TYPE_TASK);
        }
    }

    /**
     * Get all deleted subtasks
     *
     * @param context the eMatrix <code>Context</code> object
     * @param matchBusSelects use to filter the result output
     * @param matchRelSelects use to filter the result output
     * @return  MapList    object contains all deleted subtasks,
     *          user can do the filter after this to get desired result
     * @throws FrameworkException if the operation fails
     * @see com.calnera.apps.program.Task#getDeletedTasks(Context context, int level, StringList select, StringList relationshipSelects)
     */
    public MapList getDeletedTasks( Context context,
                                    StringList matchBusSelects,
                                    StringList matchRelSelects)
        throws FrameworkException
    {
        try{
          ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
        }catch(MatrixException e){
          throw new FrameworkException(e);
        }

        // Both relationships are expanded so that deleted tasks lying below live subtasks are
        // reached.
        Pattern rel=new Pattern(RELATIONSHIP_DELETED_SUBTASK);
        rel.addPattern(RELATIONSHIP_SUBTASK);
        int reclevel = 0;

        // Get children recursively.
        MapList mlTasks = getRelatedObjects(context,
                                            rel.getPattern(),
                                            TYPE_TASK_MANAGEMENT,
                                            false,
                                            true,
                                            reclevel,
                                            matchBusSelects,
                                            matchRelSelects,
                                            null,
                                            null,
                                            RELATIONSHIP_DELETED_SUBTASK,
                                            null,
                                            null);
      return mlTasks;
    }

    /**
     * Gets all deleted subtasks under the given task with specified depth.
     * @param  context the ENOVIA <code>Context</code> object
     * @param  level -1: all levels, 0: specified level
     * @param  matchBusSelects  use to fiter the result output
     * @param  matchRelSelects use to filter the result output
     * @return  MapList    object contains all deleted subtasks,
     *          user can do the filter after this to get desired result
     * @throws FrameworkException if the operation fails
     * @see com.calnera.apps.program.Task#getDeletedTasks(Context context,StringList select, StringList relationshipSelects)
     */
    public MapList getDeletedTasks(Context context, int level,
                                   StringList matchBusSelects,
                                   StringList matchRelSelects)
        throws FrameworkException
    {
        if (matchRelSelects == null) {
            matchRelSelects = new StringList(1);
        }

        // connector type is required for later filters
        matchRelSelects.add("type[connection]");

        MapList mlTasks = getRelatedObjects(context,
                                            RELATIONSHIP_SUBTASK + "," +
                                            RELATIONSHIP_DELETED_SUBTASK,   // String relationshipPattern,
                                            "*",                          // String typePattern,
                                            false,                        // boolean getTo,
                                            true,                         // boolean getFrom,
										    (short) level,                // short recurseToLevel,
                                            matchBusSelects,
                                            matchRelSelects,
                                            null,
                                            null,
                                            null,
                                            null,
                                            null);

        // filter with relationship type
        MapList results = new MapList();
        Iterator objectItr = mlTasks.iterator();

        while (objectItr.hasNext()) {
            Map objectData = (Map)objectItr.next();
            String conntype = (String)objectData.get("type[connection]");
            // Both relationships were expanded to reach every depth, but only rows reached through
            // Deleted Subtask are returned.
            if (conntype.equals(RELATIONSHIP_DELETED_SUBTASK)) {
                results.add(objectData);
            }
        }

        return results;
    }

    /**
     * get a map list of deliverables for the task
     * @param  context The ematrix context
     * @param  busSelect specifies the attributes to return
     * @param  whereClause specifies the selection criteria
     * @return MapList Business Object Data of each matching object
     * @throws FrameworkException if the operation fails
     */
    public MapList getDeliverables(Context context, StringList busSelect, String whereClause)
    	throws FrameworkException
    {
        // Each call overwrites the cached _deliverables with its own filtered result.
        _deliverables = getRelatedObjects(context,
                                              RELATIONSHIP_TASK_DELIVERABLE,
                                              "*",
                                              false,
                                              true,
                                              1,
                                              busSelect,
                                              null,
                                              whereClause,
                                              null,null,null,null);
        return _deliverables;
    }

    /**
     * get a map list of deliverables for the task
     * @param  context The ematrix context
     * @param  busSelect specifies the attributes to return
     * @param  relSelect specifies the relationship attributes to return
     * @param  busWhere specifies the business object dependent selection criteria to filter the return
     * @param  relWhere specifies the relationship dependent selection criteria to filter the return
     * @return MapList Business Object Data of each matching object
     * @throws FrameworkException if the operation fails
     */
    public MapList getDeliverables(Context context, StringList busSelect,StringList relSelect,
                                   String busWhere, String relWhere)
    	throws FrameworkException
    {
        _deliverables = getRelatedObjects(context,
                                              RELATIONSHIP_TASK_DELIVERABLE,
                                              "*",
                                              false,
                                              true,
                                              1,
                                              busSelect,
                                              relSelect,
                                              busWhere,
                                              relWhere,null,null,null);
        return _deliverables;
    }

    /**
     * get the Business types for the deliverable objects that can be connected to a task
     * @param  context The ematrix context
     * @return StringList Deliverable's Business Type
     * @throws FrameworkException if the operation fails
     */
    public static StringList getDeliverablesBusinessTypes(Context context)
    	throws FrameworkException
    {
        try{
    	    StringList container = new StringList();
    	    RelationshipType relType = new RelationshipType(RELATIONSHIP_TASK_DELIVERABLE);
            BusinessTypeList typeList = relType.getToTypes(context, false);
    	    container = new StringList(typeList.size());
    	    BusinessTypeItr itr = new BusinessTypeItr(typeList);
    	    while (itr.next()) {
                container.add(itr.obj().getName());
       	    }
    	    // Type names are sorted alphabetically.
    	    Collections.sort(container);
    	    return container;
   	    } catch (Exception e){
            throw new FrameworkException(e);
       	}
    }

    /**
     * Get the dependency types of DependencyRelationship (such as 'FS').
     **/
    public static StringList getDependencyTypes(Context ctx)
      throws FrameworkException
    {
      try{
          return mxAttr.getChoices(ctx,DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE);
      } catch (Exception e){
         throw new FrameworkException(e);
      }
   }

    public String getDocumentRelationshipType() {
        return RELATIONSHIP_TASK_DELIVERABLE;
    }

    /**
     * Get information about parents of this task.
     *
     * @param ctx the ENOVIA <code>Context</code> object
     * @param level    number of levels to expand. 0 equals expand all.
     * @param select   selectable
     * @return MapList objects containing the selected data
     * @throws FrameworkException if the operation fails
     **/
    public MapList getParentInfo(Context ctx, int level, StringList select)
        throws FrameworkException
    {
        if (select == null) {
            select = new StringList(2);
            select.add(SELECT_TYPE);
            select.add(SELECT_ID);
        }
        return getParentInfo(ctx, level, select, RELATIONSHIP_SUBTASK);
    }

    /**
     * get a map list of predecessors connected to the task
     * @param  context The ematrix context
     * @param  busSelect specifies the attributes to return
     * @param  relSelect specifies the relationship attributes
     * @param  whereClause specifies the selection criteria
     * @return MapList Business Object Data of each matching object
     * @throws FrameworkException if the operation fails
     */
    public MapList getPredessors(Context context, StringList busSelect,	StringList relSelect, String whereClause)
    	throws FrameworkException
    {
        return getPredecessors(context, busSelect, relSelect, whereClause);
    }

    /**
     * get a map list of predecessors connected to the task
     * @param  context The ematrix context
     * @param  busSelect specifies the attributes to return
     * @param  relSelect specifies the relationship attributes
     * @param  whereClause specifies the selection criteria
     * @return MapList Business Object Data of each matching object
     * @throws FrameworkException if the operation fails
     */
    public MapList getPredecessors(Context context, StringList busSelect, StringList relSelect, String whereClause)
    	throws FrameworkException
    {
        try{
            // Read under the pushed context. The result is cached in _predecessors, and the
            // finally block pops even when the expand fails.
            ContextUtil.pushContext(context);
            _predecessors =  getRelatedObjects(context,
                                              RELATIONSHIP_DEPENDENCY,
                                              "*",
                                              false,
                                              true,
                                              1,
                                              busSelect,
                                              relSelect,
                                              whereClause,
                                              null,null,null,null);
        }catch (Exception e) {
            throw new FrameworkException(e);
        }finally{
			ContextUtil.popContext(context);
        }
        return _predecessors;
    }

    /**
     * Returns the parent projectspace, null if there is no parent project space.
     * @param  context The ematrix context
     * @exception FrameworkException if the operation fails
     */
    public  ProjectSpace getProject(Context context)
    	throws FrameworkException
    {
        // Cached in _project until clear(). It stays null when no access list is found, so the
        // lookup repeats on the next call.
        if (_project == null) {
                try{
    		        String projectId = null;
    		        DomainObject accessListObject = getAccessListObject(context);
    		        if(accessListObject != null){
                        projectId = accessListObject.getInfo(context,"from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id");
                        _project = (ProjectSpace) newInstance(context, TYPE_PROJECT_SPACE, "Program");
                        _project.setId(projectId);
    		        }
                } catch (Exception e){
                    throw new FrameworkException(e);
                }
        }
        return _project;
    }

    /**
     * returns project space info if the task is subtask of a project
     * @param context ematrix context
     * @param select a string list
     * @return the values of the selectables in a map
     * @throws FrameworkException if the operation fails
     */
    @Override
    public Map getProject(Context context, StringList select)
    	throws FrameworkException
    {
        return getProject(context, select, true);
    }

    /**
     * returns project space info if the task is subtask of a project
     * @param context ematrix context
     * @param select a string list
     * @param isQuickRun whether to read the data with pushed context
     * @return the values of the selectables in a map
     * @throws FrameworkException if the operation fails
     */
    public Map getProject(Context context, StringList select, boolean isQuickRun)
    	throws FrameworkException
    {
        Map projectData = null;
        // With isQuickRun true, the read runs under the pushed context. null is returned when the
        // task has no project.
        if (isQuickRun) {
            ContextUtil.pushContext(context);
            try{
                ProjectSpace prjtspace = this.getProject(context);
                if (prjtspace != null) {
                    projectData = prjtspace.getInfo(context, select);
                }
            } catch(Exception e){
                throw new FrameworkException(e);
            }finally{
                ContextUtil.popContext(context);
            }
        }else{
            try{
                 ProjectSpace prjtspace = this.getProject(context);
                 if (prjtspace != null) {
                   projectData = prjtspace.getInfo(context, select);
                 }
            } catch(Exception e){
                throw new FrameworkException(e);
            }
        }
        return projectData;
    }

    /**
     * get a map list of question
     * @param  context The ematrix context
     * @param  busSelect specifies the attributes to return
     * @param  relSelect specifies the relationship attributes to return
     * @param  whereClause specifies the selection
     * @return MapList Business Object Data of each matching object
     * @throws FrameworkException if the operation fails
     */
    public MapList getQuestions(Context context, StringList busSelect, StringList relSelect, String whereClause)
    	throws FrameworkException
    {
        // Questions are on the to side of the task and are cached in _questions.
        _questions = getRelatedObjects( context,
                                        RELATIONSHIP_QUESTION,
                                        "*",
                                        true,
                                        false,
                                        1,
                                        busSelect,
                                        relSelect,
                                        whereClause,
                                        null,null,null,null);
        return _questions;
    }

    /**
     * get the successors dependent upon the task
     * @param  context The ematrix context
     * @param  busSelect specifies the attributes to return
     * @param  relSelect specifies the relationship attributes to return
     * @param  whereClause specifies the selection criteria
     * @return MapList Business Object Data of each matching object
     * @throws FrameworkException if the operation fails
     */
    public MapList getSuccessors(Context context, StringList busSelect,StringList relSelect, String whereClause)
    	throws FrameworkException
    {
        // Successors are on the to side, because the Dependency connection starts at the
        // successor. The result is cached in _successors.
        _successors = getRelatedObjects( context,
                                         RELATIONSHIP_DEPENDENCY,
                                         "*",
                                         true,
                                         false,
                                         1,
                                         busSelect,
                                         relSelect,
                                         whereClause,
                                         null,null,null,null);
        return _successors;
    }

    /**
     * Gets all subtasks under the given task with specified depth.
     * @param  context the ENOVIA <code>Context</code> object
     * @param  holder the TaskHolder object
     * @param  level -1: all levels, 0: specified level
     * @param  busSelect the object selectables
     * @param  relSelect the relationship selectables
     * @return  MapList    object containing the result of the query
     * @throws FrameworkException
     */
    public static MapList getTasks(Context context, TaskHolder holder, int level,
                                   StringList busSelect, StringList relSelect)
    	throws FrameworkException
    {
    	return getTasks(context,holder,level,busSelect,relSelect,false);
    }


        public static MapList getTasks(Context context, TaskHolder holder, int level,
                               StringList busSelect, StringList relSelect, boolean flag)
        throws FrameworkException
        {
            String relPattern = null;
            DomainObject domObj = (DomainObject)holder;

            if(relSelect == null){
                relSelect = new StringList(1);
            }
            // flag adds Deleted Subtask to the pattern, so deleted subtasks are returned along
            // with live ones.
            if( (relPattern=domObj.RELATIONSHIP_SUBTASK) != null && flag)
            {
                relPattern += ","+domObj.RELATIONSHIP_DELETED_SUBTASK;
            }
            // Copies keep the caller's select lists unchanged while the sequence order select is
            // added.
            StringList copyRel = new StringList(relSelect);
            copyRel.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);

            MapList tasks = domObj.getRelatedObjects(context,
                                           relPattern,       // String relationshipPattern,
                                           "*",              // String typePattern,
                                           false,            // boolean getTo,
                                           true,             // boolean getFrom,
                                           (short)level,     // short recurseToLevel,
                                           new StringList(busSelect),   // StringList relBusSelects,
                                           copyRel,              // StringList relRelSelects,
                                           null,
                                           null,
                                           null,
                                           null,
                                           null);

             // The sort is by integer value, so sequence order 10 follows 9 rather than 1.
             tasks.sortStructure(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");


          return tasks;
    }
    /**
     * Get all attributes for Task business type
     * @param context the eMatrix <code>Context</code> object
     * @return MapList containing attributes with all simple,
     *         atributes as name and type, range as the value of range
     * @see com.calnera.apps.program.Task#getTypeAttributes(Context context, String typeName)
     * @throws FrameworkException if the operation fails
     */
    public static MapList getTypeAttributes(Context context)
    	throws FrameworkException
    {
        return getTypeAttributes(context, TYPE_TASK);
    }

    /**
     * Get all attributes for a given business type
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type the name of the Business Type for which attributes are desired
     * @return MapList containing attributes with all simple,
     * atributes as name and type, range as the value of range
     * @throws FrameworkException if the operation fails
     */
    public static MapList getTypeAttributes(Context context, String type)
    	throws FrameworkException
    {
      MapList typeInfo = DomainObject.getTypeAttributes(context, type);

      return typeInfo;
    }

    /**
     * Builds a map from each type to its sorted list of child types, recursively.
     **/
    public static Map getTypeListStructure(Context ctx, String type, HashMap childList)
      throws FrameworkException
    {
      try{
          if (childList == null) {
              childList = new HashMap();
          }
          ArrayList typeChildList = new ArrayList();
          // A project space is expanded as Task Management.
          if (type.equals(TYPE_PROJECT_SPACE)) {
            type = TYPE_TASK_MANAGEMENT;
          }
          BusinessType busType = new BusinessType(type, ctx.getVault());
          busType.open(ctx);
          String typeName = "";
          for (Iterator itr = busType.getChildren(ctx).iterator(); itr.hasNext(); ) {
            BusinessType childBusTypeObj = (BusinessType)itr.next();
            typeName = childBusTypeObj.getName();
            typeChildList.add(typeName);
            // The recursion fills the same childList map, so every descendant type gets its own
            // entry.
            getTypeListStructure(ctx, typeName, childList);
          }

          Collections.sort(typeChildList);
          childList.put(type, typeChildList);

          return childList;
      } catch (Exception e){
        throw new FrameworkException(e);
       }
   }

    /**
     * get all derived types of "Task Management"
     **/
    public static StringList getAllTaskTypeNames(Context ctx)
      throws FrameworkException
    {
      // dump | makes MQL separate the derivative names with |, which the split below relies on.
      String cmd = "print type \"" + TYPE_TASK_MANAGEMENT + "\" select derivative dump |";
      String mqlRet = MqlUtil.mqlCommand(ctx, cmd);
      StringList list = FrameworkUtil.split(mqlRet, "|");
      return list;
    }

    /**
     * markForDelete: Mark For Deleted
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskId the Task object Id
     * @param comments the comment need set in relationship
     * @throws FrameworkException if the operation fails
     */
    public void markForDelete(Context context, String taskId, String comments)
        throws FrameworkException
    {
        markForDelete(context, new StringList(taskId), comments);
    }

    /**
     * markForDelete:Mark For Deleted
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskIds the Task object Ids
     * @param comments the comment need set in relationship
     * @throws FrameworkException if the operation fails
     */
    public void markForDelete(Context context, StringList taskIds, String comments)
        throws FrameworkException
    {
      Task task          = new Task();
      Task parentTask    = new Task();
      String strId           = "";
      String sOldRelId       = "";
        String projectId       ="";

      // task and parentTask are reused for every id by calling setId on each pass.
      for(int i=0;i<taskIds.size();i++)
      {
        String taskId = (String)taskIds.get(i);
        task.setId(taskId);
        task.disconnectAssignees(context);
        StringList select = new StringList(2);
        select.add(SELECT_ID);
        select.add(SELECT_PARENT_ID);
        select.add(SELECT_PARENT_REL_ID);
        // The project id is read through the Project Access Key chain. The value from the last
        // task in the list is the one used for the resequence and validation after the loop, so
        // all ids are taken to share one project.
        select.add(SELECT_TASK_PROJECT_ID);
        Map parent = task.getInfo(context,select);
        sOldRelId           = (String)parent.get(SELECT_PARENT_REL_ID);
        strId = (String)parent.get(SELECT_PARENT_ID);
        projectId  = (String)parent.get(SELECT_TASK_PROJECT_ID);
        parentTask.setId(strId);

        try{
          // The Subtask connection to the parent is removed first, then a Deleted Subtask
          // connection to the same parent is made. getDeletedTasks and undoMarkAsDelete find the
          // task through that relationship later.
          DomainRelationship.disconnect(context, sOldRelId);
        }catch (Exception ex){
                throw new FrameworkException("The selected task is not able to disconnect with parent task");
        }

        DomainRelationship dRel;
        try{
            dRel = DomainRelationship.connect(context, parentTask, RELATIONSHIP_DELETED_SUBTASK, task);
        }catch (Exception ex){
                throw new FrameworkException("The selected task disconnected from parent task, but not able to connect with 'Deleted Subtask' relationship");
        }
        if (dRel != null) {
          //set the marked for deleted relationship attributes
          Map mapRelatedInfo  = new HashMap();
          // The deletion date is written in the eMatrix date format with Locale.US, so the stored
          // text does not depend on the user's locale.
          SimpleDateFormat rightFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

          mapRelatedInfo.put(Task.ATTRIBUTE_COMMENTS, comments);
          mapRelatedInfo.put(Task.ATTRIBUTE_DATE_DELETED, rightFormat.format(new Date()));
          dRel.setAttributeValues(context, mapRelatedInfo);

           // Demote top task and its subtasks from assign to create
          try {
              String[] methodargs = new String[1];
              methodargs[0]       = taskId;
              // The demotion runs in the emxTask program with the task id as its only argument.
              JPO.invoke(context, "emxTask", null, "demoteSubtaskToCreate", methodargs, null);
          } catch (Exception ex) {
              ex.printStackTrace();
              throw new FrameworkException("Task is not able to demote to Create");
          }
        }
        else
        {
                  throw new FrameworkException("The given task is not the subtask of this task");
        }
        // Dependencies are rewired under the pushed context because they reach tasks outside this
        // structure. The finally block pops the context even when rewiring fails.
        ContextUtil.pushContext(context);
        try{
            Task sourceTask = new Task(taskId);
                sourceTask.changeDependencies(context);
        }catch(Exception e){
            e.printStackTrace();
            throw new FrameworkException(e);
        }finally{
            ContextUtil.popContext(context);
        }

      }
       reSequence(context,projectId);

        // Dates are validated once, after every task in the list has been moved.
        new TaskDateRollup(projectId).validateTask(context);
    }


    /**
     * modifies the assignee role for the specified connection
     * @param  context The ematrix context
     * @param  assigneeConnectionId the id of the connection
     * @param  assigneeRole the new assignee role
     * @exception FrameworkException if the operation fails
     */

    public void modifyAssignee(Context context, String assigneeConnectionId, String assigneeRole)
    	throws FrameworkException
    {
        String sToTaskId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", assigneeConnectionId, "to.id");
        // Rejects a connection whose to side is not this task.
        if (!sToTaskId.equals(this.getId())) {
            throw new FrameworkException("Error: person does not belong to this task");
        }
        DomainRelationship.setAttributeValue(context, assigneeConnectionId, AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE, assigneeRole);
    }

    /**
     * Modify the dependency type of an existing predecessor connection of this task
     **/
    public void modifyDependency(Context ctx, String predecessorId, String dependencyType)
    	throws FrameworkException
    {
        Map predecessors=new HashMap();
        Map mapAttributes=new HashMap();
        mapAttributes.put(ATTRIBUTE_DEPENDENCY_TYPE, dependencyType);
        // predecessorId becomes a key for modifyPredecessors, which treats its keys as connection
        // ids.
        predecessors.put(predecessorId, mapAttributes);
        modifyPredecessors(ctx, predecessors);
    }
    /**
     * modify the attributes of predecessors tasks
     * @param  ctx The ematrix context
     * @param  predeccessorsRel maps each predecessor connection id to its attributes
     * @throws FrameworkException if the operation fails
     * @see #addPredecessor
     * @see #removePredecessor
     */
    public void modifyPredecessors(Context ctx, Map predeccessorsRel)
    	throws FrameworkException
    {
        modifyPredecessors( ctx,predeccessorsRel,true);
    }

    public void modifyPredecessors(Context ctx, Map predeccessorsRel, boolean validate)
        throws FrameworkException
    {
         isValidDependency(ctx, predeccessorsRel);

         // Keys are Dependency connection ids and values are their attribute maps; each is written
         // directly to its connection.
         for(Iterator it = predeccessorsRel.keySet().iterator();it.hasNext();)
         {
             String successorsId = (String) it.next();
             DomainRelationship.setAttributeValues(ctx,successorsId,(Map)predeccessorsRel.get(successorsId));
         }

         // Without validate, the dates are left for the caller to validate.
         if(validate)
            new TaskDateRollup(getId(ctx)).validateTask(ctx);

    }


    /**
     * Sets the task transfer value of the question connection.
     **/
    public void modifyQuestion(Context ctx, String connId, boolean transfer)
    	throws FrameworkException
    {
        Boolean boolVal = transfer?Boolean.TRUE:Boolean.FALSE;
        DomainRelationship.setAttributeValue(ctx, connId, QuestionRelationship.ATTRIBUTE_TASK_TRANSFER, boolVal.toString());
    }

    /**
     * This method disconnects an assignee from the task.
     * @param  context the ematrix context object
     * @param  assigneeConnectionId identifies the ID of the connection between the task and the assignee
     * @exception FrameworkException if the operation fails
     * @see #modifyAssignee
     * @see #addAssignee
     * @see #getAssignees
     */
    public void removeAssignee(Context context, String assigneeConnectionId)
    	throws FrameworkException
    {
        // The output is to.id|from.name. With fewer than two fields toTaskId stays empty, and the
        // request is rejected.
        String result = MqlUtil.mqlCommand(context, "print connection $1 select $2 $3 dump $4", assigneeConnectionId, "to.id", "from.name", "|" );
        try{
            StringList idnames = FrameworkUtil.splitString(result, "|");
            String toTaskId = "";
            String fromObjName = "";
            if (idnames != null && idnames.size() >= 2) {
                toTaskId = (String) idnames.get(0);
                fromObjName = (String) idnames.get(1);
            }
            if(ProgramCentralUtil.isNullString(toTaskId) || !toTaskId.equals(this.getId())){
                throw new FrameworkException("Error: person does not belong to this task");
            }

            DomainRelationship.disconnect(context, assigneeConnectionId);
        } catch (Exception e){
            throw new FrameworkException(e);
        }
    }

    /**
     * This method disconnects an deliverable from the task.
     * @param  context the ematrix context object
     * @param  taskDeliverableConnectionId identifies the id of the connection between the task and the deliverable
     * @exception FrameworkException if the operation fails
     * @see #addDeliverable
     */
    public void removeDeliverable(Context context, String taskDeliverableConnectionId)
    	throws FrameworkException
    {
        String sFromTaskId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", taskDeliverableConnectionId, "from.id");
        // Rejects a connection whose from side is not this task.
        if (!sFromTaskId.equals(this.getId())) {
            throw new FrameworkException("Error: deliverable do not belong to this task");
        }
        DomainRelationship.disconnect(context,taskDeliverableConnectionId);
    }

    /**
     * This method removes the specified predecessor connection.
     * @param  ctx the eMatrix context object
     * @param  predecessorConnectionId object id of predecessor connection
     * @throws FrameworkException if the operation fails
     * @see #addPredecessor
     */
    public void removePredecessor(Context ctx, String predecessorConnectionId)
    	throws FrameworkException
    {
        removePredecessors(ctx, new String[] { predecessorConnectionId });
    }
    public void removePredecessors(Context ctx, String[] predecessorConnectionId)
    	throws FrameworkException
    {
        removePredecessors(ctx, predecessorConnectionId, true);
    }
    /**
     * This method removes the specified predecessor connection.
     * @param  ctx the eMatrix context object
     * @param  predecessorConnectionId ids of predecessor connections
     * @throws FrameworkException if the operation fails
     * @see #modifyPredecessors
     * @see #addPredecessors
     */
    public void removePredecessors(Context ctx, String[] predecessorConnectionId, boolean validate)
    	throws FrameworkException
    {
        DomainRelationship.disconnect(ctx, predecessorConnectionId);
        // Without validate, the dates are left for the caller to validate.
        if(validate)
            new TaskDateRollup(this.getId()).validateTask(ctx);
    }
    /**
     * This method disconnects a question from the task.
     * @param  context the ematrix context object
     * @param  questionConnectionId identifies the ID of the connection between the question and the task
     * @exception FrameworkException if the operation fails
     * @see #modifyQuestion
     * @see #associateQuestion
     * @see #getQuestions
     */
    public void removeQuestion(Context context, String questionConnectionId)
    	throws FrameworkException
    {
        String sToTaskId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", questionConnectionId, "to.id");
        // A question connects to the task, so the to side must be this task.
        if (!sToTaskId.equals(this.getId())) {
            throw new FrameworkException("Error: question do not belong to this task");
        }
        DomainRelationship.disconnect(context,questionConnectionId);
    }

    /**
     * re-sequence the order of subtasks under projectId
     * @param  context The ematrix context
     * @param  projectId  project id
     * @throws FrameworkException if the operation fails
     */
    @Override
    public void reSequence(Context context, String projectId)
    	throws FrameworkException
    {
        // push context for resequencing because in some cases the assignee is not the subtask owner
		ContextUtil.pushContext(context);
        try{
			// The string RESEQUENCE_ONLY is passed as the objId argument, and the returned map is
			// not used.
			Task task = (Task) newInstance(context, TYPE_TASK, "Program");

			task.setId(projectId);
			getNextSequenceInformation(context, task, "RESEQUENCE_ONLY");
		} finally {
			ContextUtil.popContext(context);
		}
    }

    /**
     * restore a task -- that was marked for delete
     * @param  context The ematrix context
     * @param  relId identifies the object
     * @throws FrameworkException if the operation fails
     */
    public void restore(Context context, String relId)
    	throws FrameworkException
    {
        String fromTaskId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", relId, "from.id");
        // Only a connection that starts at this task can be restored through it.
        if (!fromTaskId.equals(this.getId())) {
            throw new FrameworkException("Error: The relationship is not connected to this task");
        }

        if(relId != null){
           // The connection's type is changed in place instead of disconnecting and reconnecting.
           MqlUtil.mqlCommand(context,
                                   "modify connection $1 type $2",
                                   relId,
                                   RELATIONSHIP_SUBTASK);
        }

        ContextUtil.pushContext(context);
        try{
            // get parent id and re-sequence parent tasks
            String parentId = getInfo(context, SELECT_PARENT_ID);
            reSequence(context, parentId);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    public String importStartDate(Context context, Date date) throws FrameworkException {
        TaskDateRollup rollup = new TaskDateRollup(this.getId());
        rollup.validateTask(context);
        return null;
    }

    @Override
    public void rollupAndSave(Context ctx)
        throws FrameworkException
    {
        super.rollupAndSave(ctx);
    }

    /**
     * take a list of task and update the task rolluped attributes
     * @param context
     * @param objList
     * @throws FrameworkException
     */
    public static void rollupAndSave(Context context, StringList objList)
        throws FrameworkException
    {
        com.calnera.apps.common.Task.rollupAndSave(context, objList);
    }

    public String updateDuration(Context ctx, Integer duration)
    	throws FrameworkException
    {
         TaskDateRollup rollup  = new TaskDateRollup(this.getId());
         rollup.updateDuration(ctx, duration,true);
         return rollup.checkDateUpdate(ctx);
    }

    public String updateDuration(Context context, String durationPattern)
    	throws FrameworkException
    {
        TaskDateRollup rollup = new TaskDateRollup(this.getId());
        rollup.updateDuration(context, durationPattern,true, false);
        return rollup.checkDateUpdate(context);
    }

    public static String updateDates(Context ctx, Map objMap)
    	throws Exception
    {
        return com.calnera.apps.common.Task.updateDates(ctx, objMap);
    }

    public String updateFinishDate(Context context, Date date) throws FrameworkException {
        TaskDateRollup rollup = new TaskDateRollup(this.getId());
        rollup.updateFinishDate(context, date, true);
        return rollup.checkDateUpdate(context);
    }

    public String updateStartDate(Context context, Date date) throws FrameworkException {
        TaskDateRollup rollup = new TaskDateRollup(this.getId());
        rollup.updateStartDate(context, date, true);
        return rollup.checkDateUpdate(context);
    }

    public static long computeDuration(Date startDate, Date finishDate) {
        return DateUtil.computeDuration(startDate, finishDate);
    }

    public static Date computeFinishDate(Date startDate, long durationInMillis) {
        return DateUtil.computeFinishDate(startDate, durationInMillis);
    }

    public static Date computeStartDate(Date finishDate, long durationInMillis) {
        return DateUtil.computeStartDate(finishDate, durationInMillis);
    }

    public static void calculatePercentComplete(Context context, String projectId) throws Exception{
    }




    /**
     * Returns the parent projectspace, null if there is no parent project space.
     * @param  context The ematrix context
     * @param  isQuickRun whether to read the project with pushed context
     * @exception FrameworkException if the operation fails
     */
    public ProjectSpace getProject(Context context, boolean isQuickRun)
    	throws FrameworkException
    {
        ProjectSpace ps= null;
        // With isQuickRun true, the lookup runs under the pushed context, which the finally block
        // pops even on failure.
        if (isQuickRun) {
            try{
                ContextUtil.pushContext(context);
                ps = getProject(context);
            }catch(Exception e){
                throw new FrameworkException(e);
            }finally{
                ContextUtil.popContext(context);
            }
        }else{
            ps = getProject(context);

        }
        return ps;
    }

    public static void updateEffort(Context ctx, Map paramMap) throws Exception {
        HashMap programMap=new HashMap();
        programMap.put("paramMap",paramMap);
        String str = (String)JPO.invoke(ctx,"emxEffortManagement",null,"updateEffort",JPO.packArgs(programMap),java.lang.String.class);

    }


    /**
     * Gets all subtasks under the given task with specified depth.
     * @param  context the ENOVIA <code>Context</code> object
     * @param  holder the TaskHolder object
     * @param  level -1: all levels, 0: specified level
     * @param  busSelect the object selectables
     * @param  relSelect the relationship selectables
     * @param  flag to include deleted tasks or not
     * @param  isQuickRun whether to expand with pushed context
     * @return  MapList    object containing the result of the query
     * @throws FrameworkException
     */
    public static MapList getTasks(Context context, TaskHolder holder, int level,
                                   StringList busSelect, StringList relSelect, boolean flag, boolean isQuickRun)
    	throws FrameworkException
    {
        MapList tmpList = null;
        // With isQuickRun true, the expand runs under the pushed context, which the finally block
        // pops even on failure.
        if (isQuickRun) {
            ContextUtil.pushContext(context);
            try{
                tmpList = getTasks(context, holder, level, busSelect, relSelect, flag);
            } catch (Exception e){
                throw new FrameworkException(e);
            }finally{
                ContextUtil.popContext(context);
            }
        }else{
            tmpList =  getTasks(context, holder, level, busSelect, relSelect, flag);

        }
        return tmpList;
    }



    /**
     * addTask: clones the given tasks with their structure under this task
     * @param cxt
     * @param ids
     * @throws Exception
     */
    public void addTask(Context cxt, String[] ids,Map requestMap) throws Exception
    {
            for(int i=0; i<ids.length;i++){
                 com.calnera.apps.common.Task pt = (com.calnera.apps.common.Task)DomainObject.newInstance(cxt, TYPE_TASK);
                 pt.setId(ids[i]);
                 new Task(pt).cloneTaskWithStructure(cxt, this,requestMap,null,true);
            }

    }
    public void addTasks(Context cxt, String id, Map requestMap) throws Exception
    {
            com.calnera.apps.common.Task pt = (com.calnera.apps.common.Task)DomainObject.newInstance(cxt, TYPE_TASK);
            pt.setId(id);
            new Task(pt).cloneStructure(cxt, this,requestMap,null,true);

    }

    /**
     * Checks that the dependency types of the new predecessors are allowed in the current state of this task.
     **/
    public void isValidDependency(Context ctx, Map newPredecessors)
    	throws FrameworkException
    {
      String stState= getInfo(ctx, SELECT_CURRENT);

        // isValidToAdd is a control entry mixed into the predecessor map. It is read and removed
        // here so that the loop below sees only predecessor ids; it is removed from the caller's
        // map as well.
        String checkRequest = (String) newPredecessors.get("isValidToAdd");
        newPredecessors.remove("isValidToAdd");
        // A missing or empty isValidToAdd counts as false.
        if(ProgramCentralUtil.isNullString(checkRequest)) {
        	checkRequest = "false";
        }

      for(Iterator iterator=newPredecessors.keySet().iterator();iterator.hasNext();)
      {
        String predecessorId= (String)iterator.next();
        Map newPredecessor=(Map)newPredecessors.get(predecessorId);
        String dependencyType= newPredecessor == null ? null : (String)newPredecessor.get(ATTRIBUTE_DEPENDENCY_TYPE);
        isValidDependency(ctx, stState, dependencyType,Boolean.parseBoolean(checkRequest));
      }
    }

    /**
     * Checks whether a new predecessor dependency type is allowed for the given task state.
     **/
    public void isValidDependency(Context ctx, String newfromState, String newDependentType)
    	throws FrameworkException
    {
        isValidDependency(ctx, newfromState, newDependentType, false);
    }
    public void isValidDependency(Context ctx, String newfromState, String newDependentType , boolean checkRequest)
    	throws FrameworkException
    {
      String availableTaskStatus = PropertyUtil.getSchemaProperty(ctx,"policy",POLICY_PROJECT_TASK,"state_Active");
      String reviewStatus = PropertyUtil.getSchemaProperty(ctx,"policy",POLICY_PROJECT_TASK, "state_Review");

      String completeStatus = PropertyUtil.getSchemaProperty(ctx,"policy",POLICY_PROJECT_TASK,"state_Complete");

      i18nNow loc   = new i18nNow();
      String language           = ctx.getSession().getLanguage();
      java.util.Locale languageLocale = ctx.getLocale();
      String exceptionMessage="";
      try
      {
		// The message is first taken from the string resource for the context locale. If that
		// fails, the property text is read by session language and {0} is replaced with the state
		// name.
		exceptionMessage = MessageUtil.getMessage(ctx,
                                                     null,
                                                     "emxProgramCentral.DependencyNotAllowedNotice",
                                                     new String[]{newfromState},
                                                     null,
                                                     languageLocale,
                                                     "emxProgramCentralStringResource");
      }
      catch(Exception ex)
      {
            exceptionMessage          = EnoviaResourceBundle.getProperty(ctx,
                                                                     "ProgramCentral",
                                                                      "emxProgramCentral.DependencyNotAllowedNotice",
                                                                      language);
            exceptionMessage = FrameworkUtil.findAndReplace(exceptionMessage,"{0}",newfromState);
      }
      // A task in Complete accepts no new dependency of any type, whatever isValidToAdd says.
      if(completeStatus.equals(newfromState))
      {
        throw new FrameworkException(exceptionMessage);
      }
      // In Active or Review, FS and SS dependencies are rejected unless isValidToAdd was true. SF,
      // FF and a null type always pass.
      if((availableTaskStatus.equals(newfromState) || reviewStatus.equals(newfromState)) && newDependentType!=null && (FINISH_TO_START.equals(newDependentType) || START_TO_START.equals(newDependentType)) && !checkRequest)
        throw new FrameworkException(exceptionMessage);
    }

    /**
     * Add Task Calendar
     * @param context
     * @param calendarId
     * @throws FrameworkException
     */
    public void addCalendar(Context context, String calendarId) throws FrameworkException {
        DomainObject calendarObj = newInstance(context, calendarId);
        DomainRelationship.connect(context, this,  RELATIONSHIP_TASK_CALENDAR, calendarObj );
    }

    /**
     * Remove Task Calendar
     * @param context
     * @throws FrameworkException
     */
    public void removeCalendar(Context context)	throws FrameworkException {
        StringList busSelectList = new StringList(1);
        busSelectList.add(DomainConstants.SELECT_ID);
        StringList relSelectList = new StringList(1);
        relSelectList.add("id[connection]");
        MapList calendars = getRelatedObjects(context, RELATIONSHIP_TASK_CALENDAR, "*", busSelectList, relSelectList, false, true, (short) 1, null, "", 0);
        Iterator iter = calendars.iterator();
        while(iter.hasNext()){
            Map objectDetails = (Map)iter.next();
            DomainRelationship.disconnect(context, (String)objectDetails.get("id[connection]"));
        }
    }

    public String getTaskCalendar(Context context) throws FrameworkException {
        String strCalendarId = "";
        try{

            String strTaskId = getId(context);
            StringList busSelect = new StringList(1);
            busSelect.add(DomainConstants.SELECT_ID);
            WorkCalendar workCalendar = null;
            if(ProgramCentralUtil.isNotNullString(strTaskId)) {
                // Any failure is printed and yields an empty id.
                workCalendar = WorkCalendar.getCalendar(context, strTaskId);
                if(workCalendar != null){
                    strCalendarId = workCalendar.getId(context);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strCalendarId;
    }

    public String getOwnerCalendar(Context context) throws FrameworkException  {
        String strCalendarId = "";
        try{
            String strProjectId = getId();
            Person person = (Person) newInstance(context, DomainConstants.TYPE_PERSON);
            person.setId(Person.getPerson(context, getInfo(context,  DomainConstants.SELECT_OWNER)).getId());
            // Get corresponding location of the user from the Company
            Company company =  person.getCompany(context);
            StringList selectStmts = new StringList();
            selectStmts.add(DomainConstants.SELECT_ID);
            selectStmts.add(DomainConstants.SELECT_NAME);

            MapList locationList = company.getLocations(context, selectStmts, null);
            MapList locationBOL = new MapList();
            String strLocationId = "";
            Hashtable m = null;
            if (locationList != null && locationList.size() > 0)
            {
                for (Iterator e = locationList.listIterator(); e.hasNext();){
                    m = (Hashtable) e.next();
                    // The owner's location is matched by name against the company's locations,
                    // ignoring case. With no match an empty id is returned.
                    if(((String)m.get(DomainConstants.SELECT_NAME)).equalsIgnoreCase(person.getLocation(context))){
                        strLocationId = (String) m.get(DomainConstants.SELECT_ID);
                    }
                }
            }
            WorkCalendar workCalendar = null;
            if("".equals(strLocationId)){
                return strCalendarId ;
            }
            workCalendar = WorkCalendar.getCalendar(context, strLocationId);
            if(workCalendar != null){
                strCalendarId = workCalendar.getId();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strCalendarId;
    }

    public String getProjectCalendar(Context context) throws FrameworkException {
        String strCalendarId = "";
        try{
            String strProjectId = getParentProject(context, this);
            WorkCalendar workCalendar = null;

            // A task with no parent project returns an empty id.
            if(ProgramCentralUtil.isNotNullString(strProjectId)){
                workCalendar = WorkCalendar.getCalendar(context, strProjectId);
                if(workCalendar != null){
                    strCalendarId = workCalendar.getId(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strCalendarId;
    }

    public void undoMarkAsDelete(Context context, String relId)
        throws FrameworkException
    {
        undoMarkAsDelete(context, new StringList(relId));
    }

    /**
     * Undo Mark As Deleted
     * @param context the eMatrix <code>Context</code> object
     * @param relIds the ids of the tasks marked for delete
     * @throws FrameworkException if the operation fails
     */
    public void undoMarkAsDelete(Context context, StringList relIds)
        throws FrameworkException
    {
            Task tempTask = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "PROGRAM");
            Map taskMap = new HashMap();
            String projectId   ="";
            boolean testProjectId = true;
        try{
            tempTask.startTransaction(context, true);

            StringList select = new StringList(3);
            select.add(SELECT_ID);
            select.add(SELECT_DELETED_PARENT_ID);
            select.add(SELECT_DELETED_PARENT_REL_ID);
            select.add(SELECT_TASK_PROJECT_ID);
            String[] taskIds   = new String[relIds.size()];
            String[] relId   = new String[relIds.size()];
            for (int j=0; j< relIds.size(); j++ ) {
                 // The entries of relIds are task ids, trimmed of surrounding blanks. The Deleted
                 // Subtask connection ids are read from each task.
                 taskIds[j] = ((String) relIds.get(j)).trim();
            }
            MapList infos =  DomainObject.getInfo(context, taskIds, select);
            for(int i=0;i<infos.size();i++){
                Map tmpInfo = (Map)infos.get(i);
                // Each task is mapped to the parent it was marked deleted under, so it is restored
                // below that same parent.
                taskMap.put((String)tmpInfo.get(SELECT_ID),(String)tmpInfo.get(SELECT_DELETED_PARENT_ID));
                relId[i] = (String) tmpInfo.get(SELECT_DELETED_PARENT_REL_ID);
                if(testProjectId){
                      // Only the first task's project id is read; the tasks are taken to share one
                      // project.
                      projectId = (String)tmpInfo.get(SELECT_TASK_PROJECT_ID);

                      testProjectId = false;
              }
            }

            try{
                // All Deleted Subtask connections are removed in one call before any Subtask
                // connection is made.
                DomainRelationship.disconnect(context, relId);
            }
            catch (Exception ex)
            {
                  throw new FrameworkException("The selected task is not able to disconnect with parent task");
            }

            for(int j=0; j<relIds.size(); j++ ){
                String taskId = ((String) relIds.get(j)).trim();
                Task tmpTask = new Task();
                tmpTask.setId(taskId);
                tempTask.setId((String)taskMap.get(taskId));
                try{
                    DomainRelationship.connect(context, tempTask, RELATIONSHIP_SUBTASK, tmpTask);
                }
                catch (Exception ex)
                {
                     throw new FrameworkException("The selected task disconnected from parent task, but not able to connect with 'Subtask' relationship");
                }
             }
            // The children are resequenced once, after every task has been reconnected.
            this.reSequence(context,projectId);


        } catch (Exception e){
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw e;
        } finally {
            if(ContextUtil.isTransactionActive(context)){
                ContextUtil.commitTransaction(context);
            }
        }
    }

    /**
     * Get information about the parents of this task over the Deleted Subtask relationship.
     * @param  ctx the ENOVIA <code>Context</code> object
     * @param  level    number of levels to expand. 0 equals expand all.
     * @param  select   selectable
     * @return  MapList    objects containing the selected data
     * @throws FrameworkException
     */
    public MapList getDeletedTaskParentInfo(Context ctx, int level, StringList select)
        throws FrameworkException
    {
        if (select == null) {
            select = new StringList(2);
            select.add(SELECT_TYPE);
            select.add(SELECT_ID);
        }
        return getParentInfo(ctx, level, select, RELATIONSHIP_DELETED_SUBTASK);
    }
	/*
	* Checking for Mandatory Tasks and for render of Cut,Delete menus
	*
	*   property=emxProgramCentral.EnforceMandatoryTasks=False : To disable the functionality and mandatory tasks info message in Structure Browser
	*   property=emxProgramCentral.EnforceMandatoryTasks=True : To enforce the functionality and mandatory tasks info message in Structure Browser
	*/
	public boolean isMandatoryTask(Context ctx, String strTaskId) throws MatrixException {


	    boolean ismandatory = false;
		try{
			  String strEnforceMandatorytasks = EnoviaResourceBundle.getProperty(ctx, "emxProgramCentral.EnforceMandatoryTasks");
			  Task objProjectTask = new Task();
			  objProjectTask.setId(strTaskId);
			  StringList slProjectSelects = new StringList("id");
			  slProjectSelects.add("from["+DomainConstants.RELATIONSHIP_INITIATED_TEMPLATE_PROJECT+"]");
			  Map mpProject = objProjectTask.getProject(ctx, slProjectSelects);
			  // A task is mandatory only when its project was started from a template and
			  // EnforceMandatoryTasks is true.
			  if("True".equalsIgnoreCase((String)mpProject.get("from["+DomainConstants.RELATIONSHIP_INITIATED_TEMPLATE_PROJECT+"]")) && "True".equalsIgnoreCase(strEnforceMandatorytasks))
				  ismandatory = true;

		}catch(Exception e){
			e.printStackTrace();
			throw new MatrixException(e);
		}
		return ismandatory;
	}
    public static boolean isToMoveTaskInToAssignState(Context context,Map param) throws MatrixException{
                boolean isToPromote=false;
                try{
                    if(null==param){
                         throw new IllegalArgumentException("Parameter Map is null");
                    }
                    Task thisTask=(Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK,DomainConstants.TYPE_PROGRAM);
                    String policyName=(String) param.get("taskPolicy");
                    String currentState=(String) param.get("taskState");

                    String taskIdTemp=(String)param.get("taskId");
                    //get the property indicating if the assign state has been turned on
                    String promoteTaskToAssignStateAutomaticallyMode = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.WBS.TaskAssignment.promoteTaskToAssignStateAutomaticallyMode");
                    // Promotion is off unless the property is true, ignoring case and blanks.
                    if(ProgramCentralUtil.isNotNullString(promoteTaskToAssignStateAutomaticallyMode) && promoteTaskToAssignStateAutomaticallyMode.trim().equalsIgnoreCase("true")){
                        String thisTaskDefaultState = PropertyUtil.getSchemaProperty(context,"policy",DomainConstants.POLICY_PROJECT_TASK,"state_Create");
                        // Without a policy, taskId is required and policy and state are read from
                        // the task. With a policy but no state, the task is taken to be in Create.
                        if(ProgramCentralUtil.isNullString(policyName)){
                            if(ProgramCentralUtil.isNullString(taskIdTemp)){
                                throw new IllegalArgumentException("Parameter taskId is null");
                            }
                            thisTask.setId(taskIdTemp);
                            StringList selects=new StringList();
                            selects.add(DomainConstants.SELECT_POLICY);
                            selects.add(DomainConstants.SELECT_CURRENT);
                            Map results=thisTask.getInfo(context,selects);
                            policyName=(String)results.get(DomainConstants.SELECT_POLICY);
                            currentState=(String)results.get(DomainConstants.SELECT_CURRENT);
                        }else if(ProgramCentralUtil.isNullString(currentState)){
                            currentState=thisTaskDefaultState;
                        }
                       // Only a Project Task in its Create state is promoted.
                       if(DomainConstants.POLICY_PROJECT_TASK.equalsIgnoreCase(policyName.trim())&& thisTaskDefaultState.equalsIgnoreCase(currentState.trim())){
                                isToPromote=true;
                        }
                    }
                }catch(Exception e){
                    throw new MatrixException(e);
                }
                return isToPromote;


        }

    /**
     * Returns Project Review for Gate and Milestone types, otherwise the default policy of the type.
     */
    @Override
    public String getDefaultPolicy(Context context, String type) throws FrameworkException {
        String defaultPolicy;
        // Gate and Milestone kinds, including their subtypes, always get Project Review; every
        // other type gets the inherited default.
        if (!mxType.isOfParentType(context, type, ProgramCentralConstants.TYPE_GATE)
                && !mxType.isOfParentType(context, type, ProgramCentralConstants.TYPE_MILESTONE)) {
            defaultPolicy = super.getDefaultPolicy(context, type);
        } else {
            defaultPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
        }
        return defaultPolicy;
    }

    /**
	 * get all the summary Tasks
	 * @param ctx
	 * @param Id
	 * @throws MatrixException
	 */
	private static StringList getSummaryTasks(Context ctx, String Id) throws MatrixException{
		StringList loadedTasks = new StringList();
		String mqlCmd  = "print bus $1 select $2 dump";
		String subTasks = "from["+DomainConstants.RELATIONSHIP_SUBTASK+"].to.id";
		// The dump separates several ids with commas.
		StringList taskInfo = FrameworkUtil.split(MqlUtil.mqlCommand(ctx, mqlCmd,Id,subTasks), ",");
		// An id enters the result only when it has at least one subtask. Its subtasks are then
		// visited in turn, so the result holds Id and every task below it that has children of its
		// own.
		if(taskInfo.size() > 0){
		loadedTasks.addElement(Id);
		String subTaskResult = "";
		StringList tasksResult = new StringList();
		StringItr tasksItr = new StringItr(taskInfo);
			while (tasksItr.next()){
				loadedTasks.addAll((List) getSummaryTasks(ctx,tasksItr.obj()));
			}
		}
		return loadedTasks;//contains Ids of all Summary Tasks
	}

    /**
	 * Changes the type of the task; Gate and Milestone types get the Project Review policy and a zero duration.
	 * @param ctx
	 * @param taskId
	 * @param taskType
	 * @throws MatrixException
	 */
	public void updateTaskType(Context ctx, String taskId, String taskType) throws MatrixException{
		com.calnera.apps.common.Task taskObj = new com.calnera.apps.common.Task();
		taskObj.setId(taskId);
		StringList selects = new StringList();
		selects.add("name");
		selects.add("revision");
		selects.add("vault");
		selects.add("policy");
		Map map = taskObj.getInfo(ctx, selects);
		String name = (String) map.get("name");
		String revision = (String) map.get("revision");
		String vault = (String) map.get("vault");
		String policy = (String) map.get("policy");
		String newType = taskType;
		String duration =  taskObj.getAttributeValue(ctx,ATTRIBUTE_TASK_ESTIMATED_DURATION);

		StringList gateTypes = ProgramCentralUtil.getSubTypesList(ctx, ProgramCentralConstants.TYPE_GATE);
		StringList miletstoneTypes = ProgramCentralUtil.getSubTypesList(ctx,ProgramCentralConstants.TYPE_MILESTONE);

		String newPolicy = "";
		if(gateTypes.contains(newType) || miletstoneTypes.contains(newType)){
			newPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
			// Gate and Milestone kinds carry the Project Review policy and a zero duration.
			duration = "0 d";
		}else{
			newPolicy = ProgramCentralConstants.POLICY_PROJECT_TASK;
		}

	    //Getting current state
		String currentState = taskObj.getInfo(ctx,SELECT_CURRENT);
		String stateCreated = ProgramCentralConstants.STATE_PROJECT_TASK_CREATE;
		String stateAssign = ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN;
		// Type and policy change only in Create or Assign; in any other state nothing is changed.
		if(stateCreated.equals(currentState) || stateAssign.equals(currentState)){
			// change keeps name, revision and vault, so only type and policy differ afterwards.
			taskObj.change(ctx, newType, name, revision, vault, newPolicy);
			if(gateTypes.contains(newType) || miletstoneTypes.contains(newType)){
				taskObj.setAttributeValue(ctx,ATTRIBUTE_TASK_ESTIMATED_DURATION, duration);
				// A new duration is rolled up only for Gate and Milestone kinds.
				taskObj.rollupAndSave(ctx);
			}
		}


	}
   /**
 * Adds, updates or removes the allocation of an assignee on the task.
 * @throws MatrixException
   *
 */
  public void updateTaskAssigneePercentage(Context ctx, String taskId, String assignId, String percentage) throws MatrixException{

          try{
        	  Task thisTask=(Task)DomainObject.newInstance(ctx,DomainConstants.TYPE_TASK,"PROGRAM");

              StringList completedStates=new StringList(1);
              completedStates.add(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE);

              double needPercentage;
              try{
                // A value that does not parse counts as 0.0. That adds nothing for a new assignee
                // and disconnects an existing one.
                needPercentage=Double.valueOf(percentage).doubleValue();
              }catch(Exception e){
                needPercentage=Double.valueOf("0.0").doubleValue();
              }
              if(needPercentage>1000){
                  needPercentage=100;
              }
              Effort thisEffort=new Effort();
              thisTask.setId(taskId);
              ContextUtil.startTransaction(ctx,true);

              // A complete task takes no change; the else branch raises a notice and aborts.
              if(!completedStates.contains(thisTask.getInfo(ctx,SELECT_CURRENT))){
                    StringList selects=new StringList(2);

                    selects.add(SELECT_ID);
                    selects.add(SELECT_NAME);

                    StringList relStringList=new StringList(2);
                    relStringList.add("id[connection]");
                    relStringList.add("id[connection]");
                    relStringList.add(AssignedTasksRelationship.SELECT_ASSIGNEE_ROLE);
                    MapList objectList=thisTask.getAssignees(ctx,selects,relStringList,null);
                    Map selectedPersonObj;
                    HashMap members=new HashMap();
                    HashMap membersConnectId=new HashMap();
                    for(Iterator itr = objectList.iterator(); itr.hasNext();){
                        selectedPersonObj=(Map)itr.next();
                        members.put(selectedPersonObj.get(SELECT_ID),(java.lang.Object)(((String)selectedPersonObj.get(SELECT_NAME))));
                        membersConnectId.put(selectedPersonObj.get(SELECT_ID),selectedPersonObj.get("id[connection]"));
                    }
                    String OriginalConnection="";
                    boolean isToChangeState=false;
                    // Not yet assigned with an allocation above 0: connect the person. Already
                    // assigned with an allocation above 0: update the allocation through emxTask.
                    // Already assigned with 0 or less: disconnect.
                    if(!members.containsKey(assignId)){
                        if(needPercentage>0){
                        	  // The allocation is passed as double text, so 50 is written as
                        	  // "50.0".
                        	  thisTask.addAssignee(ctx,assignId,null,needPercentage+"");
                              isToChangeState=true;
                              thisEffort.updateRelAssignedDate(ctx,assignId,taskId);
                             }
                    }else{

                         OriginalConnection=(String) membersConnectId.get(assignId);
                         if(needPercentage>0){
                             HashMap programMap = new HashMap();
		                     HashMap requestMap = new HashMap();
		                     requestMap.put("objectId", taskId);

		                     HashMap paramMap=new HashMap();
		                     paramMap.put("objectId",assignId);
		                     paramMap.put("New Value",needPercentage+"");
		                     paramMap.put("relId", OriginalConnection);
		                     programMap.put("paramMap", paramMap);
		                     programMap.put("requestMap", requestMap);

		                     JPO.invoke(ctx,"emxTask",null,"updateAllocation",JPO.packArgs(programMap));
                         } else{
                        	 DomainRelationship domainRelationshipObj = DomainRelationship.newInstance(ctx);
                      		 domainRelationshipObj.disconnect(ctx, OriginalConnection);
                         }
                     }
                    // Only a newly added assignee can move the task to Assign.
                    if(isToChangeState){
                        HashMap taskAttributeMap=new HashMap();
                        taskAttributeMap.put("taskId",taskId);
                        if(isToMoveTaskInToAssignState(ctx, taskAttributeMap)){
                            thisTask.setState(ctx,ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN);
                        }
                      }
                    ContextUtil.commitTransaction(ctx);

                }else{
                   String errorMessage=EnoviaResourceBundle.getProperty(ctx,"ProgramCentral",
                                                                        "emxProgramCentral.TaskAssignment.Error",
                                                                        ctx.getSession().getLanguage());
                   String finalErrorMsg = thisTask.getName()+": "+errorMessage;

                   MqlUtil.mqlCommand(ctx,"notice $1",finalErrorMsg);
                   ContextUtil.abortTransaction(ctx);
                }
          }catch(FrameworkException e){
                          e.printStackTrace();
                          if(ContextUtil.isTransactionActive(ctx)){
                              ContextUtil.abortTransaction(ctx);
                          }
                          throw new MatrixException(e);
          } catch (Exception e) {
                          e.printStackTrace();
                          throw new MatrixException();
          }
  }
  /*
   * checks if TASK has been connected to EFFORT relationship
   * @param ctx
   */
  public boolean hasConnectedEfforts(Context ctx) throws MatrixException{
	boolean isTaskConnectedEffort = false;
  	String strOid =  getId(ctx);
  	assert ProgramCentralUtil.isNotNullString(strOid);
  	StringList effortIds = new StringList();
  	effortIds.addElement("from["+RELATIONSHIP_HAS_EFFORTS+"].to.id");
  	Map tempMap = getInfo(ctx, effortIds);
  	Object tempObj =  tempMap.get("from["+RELATIONSHIP_HAS_EFFORTS+"].to.id");
  	// One id comes back as a String and several as a StringList; both count.
  	if(tempObj instanceof StringList) {
  		int size = tempObj != null ? ((StringList)tempObj).size() : 0;
  		if(size > 0 ) { //has atleast one Efforts element connected.
  			isTaskConnectedEffort = true;
      	}
  	} else {
  		if(ProgramCentralUtil.isNotNullString(((String)tempObj))){
  			isTaskConnectedEffort = true;
  		}
  	}
  	return isTaskConnectedEffort;
  }

  /**
   * Returns the next sequence and WBS numbers under the given holder.
   * @param holder
   * @param objId
   * @return Map containing the sequence information
   * @throws FrameworkException
   */

  public static Map getNextSequenceInformation(matrix.db.Context context, TaskHolder holder, String objId) throws FrameworkException {
      return com.calnera.apps.common.Task.getNextSequenceInformation(context, holder, objId);
  }

  /**
   * returns true if the task has predecessors with dependency type set to SF or FF.
   * @param context
   * @param taskId
   * @return
   * @throws MatrixException
   */
  public boolean isToshowDependencyMessage(Context context,
        String taskId) throws MatrixException {
    if (ProgramCentralUtil.isNullString(taskId)) {
      throw new IllegalArgumentException("Object Id is null");
    }
    boolean isToshowDependencyMessage = false;
    StringList selects = new StringList();
    selects.addElement(SELECT_PREDECESSOR_TYPES);

    DomainObject dom = DomainObject.newInstance(context);
    dom.setId(taskId);
    Map infoMap = dom.getInfo(context, selects);

    if (null != infoMap) {
      Object obj = infoMap.get(SELECT_PREDECESSOR_TYPES);
      StringList relTypesList = new StringList();
      // One type comes back as a String and several as a StringList; only SF and FF trigger the
      // message.
      if (obj instanceof String) {
        relTypesList.add( (String) obj);
      }
      else if (obj instanceof StringList) {
        relTypesList = (StringList) obj;
      }
      if (relTypesList != null)
        if (relTypesList.contains("SF") || relTypesList.contains("FF")) {
          isToshowDependencyMessage = true;
        }
    }
    return isToshowDependencyMessage;
  }

  /**
   * Creates a task with given information
   * @param ctx
   * @param requestMap     contains obj id for parent, obj id for earlier sibling, type of task to be created, policy of the type
   * @param paramMap       contains the attribute values
   * @param fieldMap       contains owner, assignees, calendar and deliverable
   * @return Return object containing information about the created task
   */
  public Task createTask(Context ctx, Map<String, String> requestMap, Map<String, String> paramMap,
		  Map<String, String> fieldMap) throws Exception{
  	  Task parentObj=(Task) DomainObject.newInstance(ctx, DomainConstants.TYPE_TASK,"Program");
  	  Task taskObj=(Task) DomainObject.newInstance(ctx, DomainConstants.TYPE_TASK,"Program");
  	  ProjectConcept ProjectConceptObj = (ProjectConcept)DomainObject.newInstance(ctx,DomainConstants.TYPE_PROJECT_CONCEPT,"Program");
  	  ProjectSpace ProjectSpaceObj = (ProjectSpace)DomainObject.newInstance(ctx,DomainConstants.TYPE_PROJECT_SPACE,"Program");
		ProjectTemplate ProjectTemplateObj = (ProjectTemplate)DomainObject.newInstance(ctx,DomainConstants.TYPE_PROJECT_TEMPLATE,"Program");
		boolean isPredecessorAdd = true;
		try {
			ContextUtil.startTransaction(ctx, true);
			String strName = requestMap.get("name");
			String strType = requestMap.get("type");
			String strPolicy = requestMap.get("policy");
			String strDescription = requestMap.get("description");
			String selObjId = requestMap.get("selectedObjectId");
			String sParentId = requestMap.get("ParentId");
			String parentDownObject = requestMap.get("AddTask");


			// With AddTask=addTaskAbove, the task is created under ParentId and positioned
			// relative to the selected object. Otherwise the selected object becomes the parent.
			if(ProgramCentralUtil.isNotNullString(parentDownObject) && "addTaskAbove".equalsIgnoreCase(parentDownObject)){
				isPredecessorAdd = false;
			}

			StringList objectList = new StringList(3);
			objectList.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);
			objectList.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
			objectList.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
			DomainObject tempObj = DomainObject.newInstance(ctx, selObjId);
			Map tempMap = tempObj.getInfo(ctx, objectList);
			String strIsProjectConcept    = (String)tempMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);
			String strIsProjectSpace      = (String)tempMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
			String strIsProjectTemplate   = (String)tempMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);


			// The kind flags are read from the selected object and decide which class the holder
			// is built as.
			if("true".equalsIgnoreCase(strIsProjectSpace)){
				if(isPredecessorAdd){
					parentObj.setId(selObjId);
					ProjectSpaceObj.setId(selObjId);
					taskObj.create(ctx,strType, strName, strPolicy, ProjectSpaceObj);
				}else{
					parentObj.setId(sParentId);
					ProjectSpaceObj.setId(sParentId);
					taskObj.create(ctx,strType, strName, strPolicy, ProjectSpaceObj, selObjId);
				}
			}else if("true".equalsIgnoreCase(strIsProjectTemplate)){
				if(isPredecessorAdd){
					parentObj.setId(selObjId);
					ProjectTemplateObj.setId(selObjId);
					taskObj.create(ctx,strType, strName, strPolicy, ProjectTemplateObj);
				}else{
					parentObj.setId(sParentId);
					ProjectTemplateObj.setId(sParentId);
					taskObj.create(ctx,strType, strName, strPolicy, ProjectTemplateObj, selObjId);
				}
			}else if("true".equalsIgnoreCase(strIsProjectConcept)){
				if(isPredecessorAdd){
					parentObj.setId(selObjId);
					ProjectConceptObj.setId(selObjId);
					taskObj.create(ctx,strType, strName, strPolicy, ProjectConceptObj);
				}else{
					parentObj.setId(sParentId);
					ProjectConceptObj.setId(sParentId);
					taskObj.create(ctx,strType, strName, strPolicy, ProjectConceptObj, selObjId);
				}
			}else{
				if(isPredecessorAdd){
					parentObj.setId(selObjId);
					taskObj.create(ctx,strType, strName, strPolicy,parentObj);
				}else{
					parentObj.setId(sParentId);
					taskObj.create(ctx,strType, strName, strPolicy,parentObj,selObjId);
				}
			}

			if(ProgramCentralUtil.isNotNullString(strDescription)){
				taskObj.setDescription(ctx,strDescription);
			}

			// Attributes, including duration, are written before owner, assignees, calendar and
			// deliverable are connected, and the parent's rollup runs last.
			updateTaskAttribute(ctx, requestMap, paramMap, taskObj);
			updateTaskRelatedInfo(ctx, taskObj, requestMap, fieldMap);

			parentObj.rollupAndSave(ctx);
			ContextUtil.commitTransaction(ctx);
		}
		catch (Exception ex) {
			ContextUtil.abortTransaction(ctx);
			throw ex;
		}
		return taskObj;
	}
	/**
	 * Updates dates, constraint information and estimated duration, keywords, requirements for the task
	 * @param ctx          executes database operations
	 * @param requestMap   contains parent id and type of the task
	 * @param paramMap     contains the attribute values of the task
	 * @param thisTask     contains the current task object
	 * @throws Exception
	 */
	private void updateTaskAttribute(Context ctx, Map<String, String> requestMap, Map<String, String> paramMap, Task thisTask) throws Exception{
		HashMap attributeMap = new HashMap();
		String strProjectRole        =    paramMap.get("Project Role");
		String strConstraintType     =    paramMap.get("TaskConstraintType");
		String strConstraintValue    =    paramMap.get("TaskConstraintDate");
        String strKeywords           =    paramMap.get("DurationKeywords");
        String strDuration     		=    paramMap.get("Duration");
        String strDurationUnit       =    paramMap.get("DurationUnit");
        String strRequirement        =    paramMap.get("TaskRequirement");
		String parentId       		 =    requestMap.get("ParentId");
		String sType     		 	 =    requestMap.get("type");

		if(ProgramCentralUtil.isNotNullString(strProjectRole)){
			attributeMap.put(DomainConstants.ATTRIBUTE_PROJECT_ROLE,strProjectRole);
		}

		if(ProgramCentralUtil.isNotNullString(strConstraintType)){
			attributeMap.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_TYPE,strConstraintType);
		}

		if(ProgramCentralUtil.isNotNullString(strConstraintValue)){

		    String constraintDate = strConstraintValue.trim();
                    SimpleDateFormat emxInitialNowTSFormatter = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

                    // The raw zone offset is negated and turned into hours. Example: a UTC+5:30
                    // session has rawOffset 19,800,000 ms, which gives tzOffset -330 minutes and
                    // dbOffset -5.5.
                    TimeZone tz = TimeZone.getTimeZone(ctx.getSession().getTimezone());
                    double tzOffset = -1 *  tz.getRawOffset();

                    tzOffset = tzOffset/60000.0;
                    double dbOffset = new Double(tzOffset/60);
                    int val = eMatrixDateFormat.getEMatrixDisplayDateFormat();
                    Locale lo = ctx.getLocale();
                    DateFormat dbFormat = DateFormat.getDateTimeInstance(val, val, lo);

                    Date newConstraintDateObj = dbFormat.parse(eMatrixDateFormat.getFormattedDisplayDateTime(ctx,
                                                                  eMatrixDateFormat.getFormattedInputDate(ctx,constraintDate,dbOffset,lo), true, val, dbOffset, lo));
                    Calendar newConstraintDate = Calendar.getInstance();
                    newConstraintDate.setTime(newConstraintDateObj);


		    // Start constraints are pinned to 08:00 and finish constraints to 17:00. Any other
		    // type keeps the parsed hour, with minutes and seconds zeroed either way.
		    if(strConstraintType.equals("Start No Later Than") || strConstraintType.equals("Start No Earlier Than") || strConstraintType.equals("Must Start On") ) {
                newConstraintDate.set(Calendar.HOUR_OF_DAY, 8);
            } else if(strConstraintType.equals("Must Finish On") || strConstraintType.equals("Finish No Later Than") || strConstraintType.equals("Finish No Earlier Than") ) {
                newConstraintDate.set(Calendar.HOUR_OF_DAY, 17);
            }
            newConstraintDate.set(Calendar.MINUTE, 0);
            newConstraintDate.set(Calendar.SECOND, 0);
            // The result is stored in the eMatrix date format with Locale.US.
            constraintDate = emxInitialNowTSFormatter.format(newConstraintDate.getTime());

			attributeMap.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE,constraintDate);
		}

		if(ProgramCentralUtil.isNotNullString(strKeywords)){
			// Only the text before the first | is kept: "Weekly|3" becomes "Weekly".
			strKeywords = strKeywords.substring(0, strKeywords.indexOf("|"));
			attributeMap.put(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD,strKeywords);
		}

		if(ProgramCentralUtil.isNotNullString(strRequirement)){
			attributeMap.put(DomainConstants.ATTRIBUTE_TASK_REQUIREMENT,strRequirement);
		}

		// The duration is updated before the other attributes are written.
		updateTaskDuration(ctx, parentId, thisTask, paramMap, requestMap);
		thisTask.setAttributeValues(ctx, attributeMap);
	}

	/**
	 * Updates the owner,calendar, deliverable and assignees of the task
	 * @param context      executes database operations
	 * @param thisTask     contains task object
	 * @param requestMap   contains the policy of the task
	 * @param fieldMap     contains owner, assignees, calendar and deliverable
	 * @throws MatrixException
	 */
	    private void updateTaskRelatedInfo(Context context, Task thisTask,
    Map<String, String> requestMap, Map<String, String> fieldMap) throws MatrixException {
        String owner = fieldMap.get("Owner");
        String assignee = fieldMap.get("Assignee");
        String strCalendar = fieldMap.get("Calendar");
        String deliverableId= fieldMap.get("deliverableId");
        String taskPolicy = requestMap.get("policy");

        if (ProgramCentralUtil.isNotNullString(owner)) {
            updateTaskOwner(context, thisTask, owner);
        }

        if (ProgramCentralUtil.isNotNullString(assignee)) {
            updateTaskAssignee(context, thisTask, assignee,taskPolicy);
        }

        if (ProgramCentralUtil.isNotNullString(strCalendar)) {
            thisTask.addCalendar(context, strCalendar);
        }
        if(ProgramCentralUtil.isNotNullString(deliverableId)){

            DomainObject deliverableObject=DomainObject.newInstance(context,deliverableId);
            // The deliverable is connected from this task with Contributes To, not with Task
            // Deliverable.
            DomainRelationship.connect(context,DomainObject.newInstance(context,thisTask.getId(context)),RELATIONSHIP_CONTRIBUTES_TO,deliverableObject);

        }

    }

	/**
	 * Updates the owner of the task.
	 * @param ctx          contains information about the owner
	 * @param thisTask     contains information about the task
	 * @param ownerId      contains objectId of the owner of the task
	 * @throws MatrixException
	 */
	private void updateTaskOwner(Context ctx,Task thisTask,String ownerId) throws MatrixException{
		Person taskOwner = (Person)DomainObject.newInstance(ctx, DomainConstants.TYPE_PERSON);
		taskOwner.setId(ownerId);
		thisTask.setOwner(ctx,taskOwner.getName(ctx));
	}

	/**
	 * Connects Assignees to a Task.
	 * @param ctx          contains information about the assignee
	 * @param thisTask     contains information about the task
	 * @param strAssignee  contains objectId of the assigness of the task
	 * @throws MatrixException
	 */
	private void updateTaskAssignee(Context ctx,Task thisTask,String strAssignee,String strPolicy) throws MatrixException{
		// Assignee ids are separated by |. Each is added with an empty role and allocation, which
		// addAssignee leaves unset.
		StringList assigneeList = FrameworkUtil.split(strAssignee,"|");
		String personRole         = "";
		String allocation         = "";
		if(null != assigneeList && !assigneeList.isEmpty()){
		    for(int i=0;i<assigneeList.size();i++){
            	thisTask.addAssignee(ctx,(String) assigneeList.get(i), personRole,allocation);
            }
            // Only the policy is passed, so the task is taken to be in Create when deciding on
            // promotion.
            Map thisTaskAttributeMap=new HashMap();
            thisTaskAttributeMap.put("taskPolicy",strPolicy);
            if(isToMoveTaskInToAssignState(ctx, thisTaskAttributeMap)){
                thisTask.setState(ctx,ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN);
            }
		}
	}

	/**
	 * updates the estimated duration for the task
	 * @param ctx          executes database operations
	 * @param parentId     contains object id of the parent
	 * @param thisTask     contains information about the task.
	 * @param paramMap     contains the duration and its unit
	 * @param requestMap   contains the type of the task
	 * @throws Exception
	 */
	private void updateTaskDuration(Context ctx,String parentId,Task thisTask,Map<String, String> paramMap, Map<String, String> requestMap) throws Exception{
		Task parentTask = (Task)DomainObject.newInstance(ctx, DomainConstants.TYPE_TASK,"Program");
		parentTask.setId(parentId);

		String strDuration          =    paramMap.get("Duration");
		String strDurationUnit       =    paramMap.get("DurationUnit");

		String sType     		 	 =    requestMap.get("type");
		String st = "";
		HashMap taskAttributeMap=new HashMap();
		StringList summaryTasks = new StringList();
		DomainObject dom = new DomainObject(parentId);
		// Summary tasks are collected only when the parent already has subtasks.
		if(dom.hasRelatedObjects(ctx, DomainConstants.RELATIONSHIP_SUBTASK, true)){
			summaryTasks = getSummaryTasks(ctx,parentId);
		}
		ArrayList<String> summaryTasksWhoseDurationNeedToBeCarefulyFixed =
			new ArrayList<String>();
		boolean isADummyNode = false;

		if (summaryTasks.size()>0)
			isADummyNode = true;

		String  summaryTasksString = "";
		if(isADummyNode){
			if(summaryTasks.toString().indexOf(",") == -1){
				summaryTasksString = (String)summaryTasks.get(0);
			}else{
				Iterator summaryTasksIterator = summaryTasks.iterator();
				int cnt = 0;
				while(summaryTasksIterator.hasNext()){
					if(cnt == 0)
						summaryTasksString = (String)summaryTasksIterator.next();
					summaryTasksString = summaryTasksString+","+(String)summaryTasksIterator.next();


					cnt++;
				}
			}
			if(ProgramCentralUtil.isNotNullString(summaryTasksString)){
				String[] summaryTasksArray = summaryTasksString.split(",");
				for(int i=0; i< summaryTasksArray.length; i++){

					String summaryTaskId = summaryTasksArray[i];
					DomainObject summary = new DomainObject(summaryTaskId);
					if(summary.exists(ctx)){
						summary.update(ctx);
					}
					// Only those tasks that have subtasks get their input unit kept below.
					boolean foundAsSummary = summary.hasRelatedObjects(ctx, DomainConstants.RELATIONSHIP_SUBTASK, true);

					if(foundAsSummary)
						summaryTasksWhoseDurationNeedToBeCarefulyFixed.add(summaryTaskId);
				}
			}

		}

	Double duration = 0.0;

		// A missing duration means 0 for Gate and Milestone kinds and 1 for every other type.
		if(ProgramCentralUtil.isNullString(strDuration)){
			StringList gateTypes = ProgramCentralUtil.getSubTypesList(ctx, ProgramCentralConstants.TYPE_GATE);
			StringList miletstoneTypes = ProgramCentralUtil.getSubTypesList(ctx,ProgramCentralConstants.TYPE_MILESTONE);
			if(gateTypes.contains(sType) || miletstoneTypes.contains(sType)){
				strDuration = "0";
			}else{
				strDuration = "1";
			}
		}
		duration =  new Double((new Double(strDuration)).doubleValue());
		// A negative duration is clamped to 0: "-2" becomes 0.0.
		if(duration < 0.00){
			duration =  new Double((new Double("0")).doubleValue());
		}

	// Day and hour units take different paths. Any other unit changes nothing.
	if (strDurationUnit.equalsIgnoreCase("d")){
			// The input units of the parent and of the summary tasks are read before
			// updateDuration, which can rewrite their durations during the rollup.
			String oldInputUnit= MqlUtil.mqlCommand(ctx, "print bus $1 select $2 dump",
													parentId,"attribute["+
										DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+"].inputunit");
			StringList nrTaskList = new StringList();

			if(isADummyNode && summaryTasksWhoseDurationNeedToBeCarefulyFixed.size()>0){

				String oldValue = "";
					for (String curId : summaryTasksWhoseDurationNeedToBeCarefulyFixed) {
						String cmd = "print bus $1 select $2 dump";
						oldValue = MqlUtil.mqlCommand(ctx, cmd,curId,
								"attribute["+DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+"].inputunit");
					   nrTaskList.add(oldValue);
					}
			}

		// The duration goes out as double text plus unit: "3" with "d" becomes "3.0 d".
		thisTask.updateDuration(ctx,duration+" "+strDurationUnit);

		// keep the hour input unit of the parent
		if(oldInputUnit.equalsIgnoreCase("h") ){
			String value= MqlUtil.mqlCommand(ctx, "print bus $1 select $2 dump",
					parentId,"attribute["+
						DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+"].unitvalue["+oldInputUnit+"]");

			String duration2=value+" "+oldInputUnit;
				dom.setAttributeValue(ctx,DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,duration2);
		}

		// keep the input unit of the summary tasks
		if(isADummyNode){
			int tmpCnt = 0;
			for (String curId : summaryTasksWhoseDurationNeedToBeCarefulyFixed) {
				String oldInputUnitNR =(String) nrTaskList.get(tmpCnt);
				String value= MqlUtil.mqlCommand(ctx, "print bus $1 select $2 dump",
						curId,"attribute["+
							DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+"].unitvalue["+oldInputUnitNR+"]");

				String curDuration = value + " "+ oldInputUnitNR;

				DomainObject dom2 = new DomainObject(curId);
				dom2.setAttributeValue(ctx,
										DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,
										curDuration);
				tmpCnt++;
			}
		}
		}


		else if (strDurationUnit.equalsIgnoreCase("h")){
			DomainObject dom2 = new DomainObject(thisTask.getObjectId(ctx));
			// The hour path uses the raw text, so "3" with "h" stays "3 h".
			String duration2 = ""+strDuration+" "+strDurationUnit+"";
			dom2.setAttributeValue(ctx,DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,duration2);
			Double.parseDouble(dom2.getAttributeValue(ctx,DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION));

			String duration3=duration2;
			String oldInputUnit= MqlUtil.mqlCommand(ctx, "print bus $1 select $2 dump",
												parentId,"attribute["+
								DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+"].inputunit");
			StringList nrTaskList = new StringList();


			if(isADummyNode && summaryTasksWhoseDurationNeedToBeCarefulyFixed.size()>0){

				String oldValue = "";
					for (String curId : summaryTasksWhoseDurationNeedToBeCarefulyFixed) {
						String cmd = "print bus $1 select $2 dump";
						oldValue = MqlUtil.mqlCommand(ctx, cmd,curId,
								"attribute["+DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+"].inputunit");
					   nrTaskList.add(oldValue);
					}
			}

			// The duration goes through updateDates under the key durationS for this task's id.
			addUpdate(taskAttributeMap, thisTask.getObjectId(ctx), "durationS", duration3);
			updateDates(ctx,taskAttributeMap);
			if(oldInputUnit.equalsIgnoreCase("h") ){
						String value= MqlUtil.mqlCommand(ctx, "print bus $1 select $2 dump",
								parentId,"attribute["+
									DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+"].unitvalue["+oldInputUnit+"]");

						String duration4=""+value+" "+oldInputUnit+"";

				dom.setAttributeValue(ctx,DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,duration4);
			}

			if(isADummyNode){
				int tmpCnt = 0;
				for (String curId : summaryTasksWhoseDurationNeedToBeCarefulyFixed) {
					String oldInputUnitNR =(String) nrTaskList.get(tmpCnt);
					String value= MqlUtil.mqlCommand(ctx, "print bus $1 select $2 dump",
							curId,"attribute["+
								DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+"].unitvalue["+oldInputUnitNR+"]");

					String curDuration = value + " "+ oldInputUnitNR;

					DomainObject dom3 = new DomainObject(curId);
					dom3.setAttributeValue(ctx,
											DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,
											curDuration);
					tmpCnt++;
				}
			}
		}
	}
	private static void addUpdate(Map updates, String keyId, String keyAttr, Object value) {
		// Builds the nested map updateDates expects: addUpdate(m, "id1", "durationS", "3 h") gives
		// {id1={durationS=3 h}}. A second key for the same id lands in the same inner map.
		Map keyUpdates = (Map)updates.get(keyId);
		if(keyUpdates == null) {
			keyUpdates = new HashMap();
			updates.put(keyId , keyUpdates);
		}
		keyUpdates.put(keyAttr, value);
	}


	public boolean isVisibleForTemplate(Context ctx, String strId) throws Exception{
		boolean blnIsVisible = true;
		//get the required information for the object id
		StringList objSlctLst = new StringList(3);
		objSlctLst.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
		objSlctLst.addElement(ProgramCentralConstants.SELECT_KINDOF_TASKMANAGEMENT);
		objSlctLst.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE_TASK);
		DomainObject objDomain = DomainObject.newInstance(ctx,strId);
		Map mpInfo = objDomain.getInfo(ctx, objSlctLst);

		String strIsProjectTemplate = (String)mpInfo.get(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
		String strIsTaskManagement = (String)mpInfo.get(ProgramCentralConstants.SELECT_KINDOF_TASKMANAGEMENT);
		String strIsProjectTemplateTask = (String)mpInfo.get(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE_TASK);


		//check the selected object id is a project template or a project template task
		if(ProgramCentralUtil.isNotNullString(strIsProjectTemplate) && "true".equalsIgnoreCase(strIsProjectTemplate)){
			blnIsVisible = false;
		}else if(ProgramCentralUtil.isNotNullString(strIsProjectTemplateTask) && "true".equalsIgnoreCase(strIsProjectTemplateTask)){
			blnIsVisible = false;
		}
		return blnIsVisible;
	}


    /**
     * This method will chain task in WBS of project
     *
     * @param context
     *            contains the user details
     * @param arrTaskId
     *            contains task ids.
     * @return Map contains error message.
     * @throws Exception
     */
    public Map chainWBSTask(Context context, StringList arrTaskId) throws Exception {
        Map mapInfo = new HashMap();
    try {

	      ContextUtil.startTransaction(context,true);
	      String PreviousTaskId="";
	      String dependencyIds = "from[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY + "].to.id";
	      String dependcneyConnectionIds = "from[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY + "].id";
	      StringList slBusSelects = new StringList();
          slBusSelects.add(DomainConstants.SELECT_ID);
	      slBusSelects.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
	      slBusSelects.add(SELECT_PARENT_SEQUENCE_ORDER);
	      slBusSelects.add(SELECT_PREDECESSOR_TYPES);
	      slBusSelects.add(SELECT_PARENT_WBS);
          slBusSelects.add(dependencyIds);
          slBusSelects.add(dependcneyConnectionIds);

          String objectIdArr[] = new String[arrTaskId.size()];
          arrTaskId.toArray(objectIdArr);

          MapList mlTaskDetails = DomainObject.getInfo(context, objectIdArr, slBusSelects);
          Iterator iTaskDetails = mlTaskDetails.iterator();
          while (iTaskDetails.hasNext()){
	       Map mpTaskDetails = (Map)iTaskDetails.next();
         String taskId = (String)mpTaskDetails.get(DomainConstants.SELECT_ID);
	       String projectSpace = (String)mpTaskDetails.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
	       String seqOrder = (String)mpTaskDetails.get(SELECT_PARENT_SEQUENCE_ORDER);
	       String parentTaskWbs = (String)mpTaskDetails.get(SELECT_PARENT_WBS);
           // A task first in its parent (sequence order 1) and a project space are never chained
           // to the task before them.
           if (!"1".equals(seqOrder) && !"true".equalsIgnoreCase(projectSpace)) {
	       StringList strListdependcneyIds = (StringList)mpTaskDetails.get(dependencyIds);
	       StringList strListdependcneyConnectionIds = (StringList)mpTaskDetails.get(dependcneyConnectionIds);
	           StringList strListdependcneyTypes = (StringList)mpTaskDetails.get(SELECT_PREDECESSOR_TYPES);

	       // A task with no dependencies returns null for all three selects. Empty lists let the
	       // contains checks below run.
	       if(strListdependcneyIds==null && strListdependcneyConnectionIds==null && strListdependcneyTypes==null){

	    		   strListdependcneyIds = new StringList();
	    		   strListdependcneyConnectionIds = new StringList();
	    		   strListdependcneyTypes = new StringList();


	    	   }
               // Each task is chained to the previous row of the list. Example: A (order 1), B
               // (order 2), C (order 3) gives B FS A and C FS B.
               if (!"".equals(PreviousTaskId)){
	               Task thisTask = new Task(taskId);
	               Map map = new HashMap();
                   	       map.put(ProgramCentralConstants.ATTRIBUTE_DEPENDENCY_TYPE,"FS");

	               // An existing dependency on the previous task that is not FS is changed to FS;
	               // one that is already FS is left alone.
	               if(!strListdependcneyIds.isEmpty() && strListdependcneyIds.contains(PreviousTaskId)) {

	            	   if(strListdependcneyIds.contains(PreviousTaskId)){


	                           int index = strListdependcneyIds.indexOf(PreviousTaskId);
	                           String dependencyType = (String)strListdependcneyTypes.get(index);
	        	               if(!("FS".equals(dependencyType)))
	                          {
	                              String connectionID = (String)strListdependcneyConnectionIds.get(index);
	                              Map newMap = new HashMap();
	                              newMap.put(connectionID, map);
	                              thisTask.modifyPredecessors(context, newMap);
	                          }

	                  }


	               } else {
	                  Map newMap = new HashMap();
	                  newMap.put(PreviousTaskId, map);
	                  thisTask.addPredecessors(context, newMap, true);

	                }

               }

	       }
	       // The previous id moves on for every row, including the rows skipped above.
	       PreviousTaskId = taskId;
        }
	    } catch ( Exception e ) {
	      if(ContextUtil.isTransactionActive(context)){

	 		  ContextUtil.abortTransaction(context);
	 	  }
	      e.printStackTrace();

	      // Errors do not propagate; the message is returned under "error".
	      mapInfo.put("error", e.getMessage());
	    } finally {
	        // Commits only when the catch block has not already aborted.
	        if(ContextUtil.isTransactionActive(context)){
                ContextUtil.commitTransaction(context);
        }
	    }
	    return mapInfo;

    }

    /**
     * This method will move task Up (Above in WBS) or move task Down (below in WBS)
     *
     * @param context
     *            contains the user details
     * @param paramMap
     *            contains parent obj id, object id and action.
     * @throws Exception
     */
    public void moveTaskUpOrDown(Context context, Map<String, String> paramMap) throws Exception {

        String parentOId = paramMap.get("parentOId");
        String objectId = paramMap.get("objectId");
        String action = paramMap.get("Action");
        boolean renumberWBSElement = false;

        Task parentTask = (Task)DomainObject.newInstance(context, DomainObject.TYPE_TASK,"Program");
        parentTask.setId(parentOId);

        StringList busSelects = new StringList(2);
        busSelects.addElement(DomainConstants.SELECT_ID);
        busSelects.addElement("from[Subtask]");

        StringList relSelects = new StringList(3);
        relSelects.addElement(SubtaskRelationship.SELECT_TASK_WBS);
        relSelects.addElement(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
        relSelects.addElement("id[connection]");

        // Only the direct children of the parent are read, already sorted by sequence order.
        MapList mlobjectTemp = getTasks(context, parentTask, 1, busSelects, relSelects);

        if (mlobjectTemp != null) {
            JSONObject jsonObject = new JSONObject();
          JSONObject previousObj = new JSONObject();
            int counter = 0;
            int size = mlobjectTemp.size();

            String objId;

          while (counter < size)
          {
              Map map = (Map)mlobjectTemp.get(counter);

              objId = (String)map.get(DomainObject.SELECT_ID);

              if (objId.equals(objectId))
              {
                  int nextIndexObj = counter + 1;

                // moveUp takes the sibling before the task; any other action takes the one after
                // it.
                if("moveUp".equalsIgnoreCase(action))
                {
                      nextIndexObj = counter - 1;
                }
                Map nextObj = (nextIndexObj >= 0 && nextIndexObj < size) ? (Map)mlobjectTemp.get(nextIndexObj) : new HashMap();

                    String hsSubtaskNextObj = (String)nextObj.get("from[Subtask]");
                String sequenceOrder = (String)map.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
                String taskwbs = (String)map.get(SubtaskRelationship.SELECT_TASK_WBS);
                String relId = (String)map.get("id[connection]");
                String level = (String)map.get("level");
                // When either task has subtasks, the parent is resequenced afterwards so the WBS
                // numbers below them follow the swap.
                if("true".equalsIgnoreCase((String)map.get("from[Subtask]"))|| "true".equalsIgnoreCase(hsSubtaskNextObj)){
                     renumberWBSElement = true;
                }

                jsonObject.put("relId", relId);
                jsonObject.put("SeqId", sequenceOrder);
                jsonObject.put("WBSId", taskwbs);
                jsonObject.put("Level",level);

                break;
              }

              counter ++;
          }
            // A task id not found among the children leaves jsonObject empty, and moveTask then
            // changes nothing.
            moveTask(context,mlobjectTemp,jsonObject,action);
        if(renumberWBSElement){
	        parentTask.reSequence(context, parentOId);
        }

        }
    }

    /**
     * This method will move task in WBS
     *
     * @param context
     *            contains the user details
     *
     * @param mlobjectTemp contains list of child tasks of same parent.
     *
     * @param taskToMoveInfo contains selected task info (Id,seqId,WBSId)
     *
     * @throws Exception
     */

    private void moveTask(Context context,MapList mlobjectTemp, JSONObject taskToMoveInfo,String action) throws Exception
    {


        JSONObject taskToMoveAfter = new JSONObject();

        String taskSelectedId = taskToMoveInfo.getString("SeqId");
        String level = taskToMoveInfo.getString("Level");
        int taskSelectedSequenceId = Integer.parseInt(taskSelectedId);

        MapList filteredMapList = new MapList();
        Iterator iterator = mlobjectTemp.iterator();
        while (iterator.hasNext())
        {

            Map map = (Map)iterator.next();
            String objId = (String)map.get(DomainObject.SELECT_ID);
            String taskwbs = (String)map.get(SubtaskRelationship.SELECT_TASK_WBS);
            String relId = (String)map.get("id[connection]");
            String lvl = (String)map.get("level");
            String sequenceOrder = (String)map.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            int sequenceId = Integer.parseInt(sequenceOrder);
            // Candidates are rows on the same level that come earlier for moveUp, or later for
            // moveDown.
            if("moveUp".equalsIgnoreCase(action) && level.equals(lvl) && sequenceId < taskSelectedSequenceId)
            {
                Map newObj = new HashMap();
                newObj.put("relId", relId);
                newObj.put("SeqId", sequenceOrder);
                newObj.put("WBSId", taskwbs);
                filteredMapList.add(newObj);
            }
            else if("moveDown".equalsIgnoreCase(action) && level.equals(lvl) && sequenceId > taskSelectedSequenceId)
            {
                Map newObj = new HashMap();
                newObj.put("relId", relId);
                newObj.put("SeqId", sequenceOrder);
                newObj.put("WBSId", taskwbs);
                filteredMapList.add(newObj);
            }

        }
        if (filteredMapList.size() > 0)
        {
            // The nearest candidate is taken: the highest earlier order for moveUp, the lowest
            // later order for moveDown.
            if("moveUp".equalsIgnoreCase(action))
            {
                filteredMapList.sort("SeqId", "descending", "integer");
            }
            else
            {
                filteredMapList.sort("SeqId", "ascending", "integer");
            }
            Map taskToBeMovedAfterMap = (Map)filteredMapList.get(0);


            taskToMoveAfter.put("relId", taskToBeMovedAfterMap.get("relId"));
            taskToMoveAfter.put("SeqId", taskToBeMovedAfterMap.get("SeqId"));
            taskToMoveAfter.put("WBSId", taskToBeMovedAfterMap.get("WBSId"));
        }

        // The argument order gives the same swap either way; with no candidate, taskToMoveAfter is
        // empty and nothing changes.
        if("moveUp".equalsIgnoreCase(action))
        {
          swapTaskSeqId(context,taskToMoveInfo, taskToMoveAfter);
        }
        else
        {
          swapTaskSeqId(context, taskToMoveAfter,taskToMoveInfo);
        }
    }

    /**
     * This method will swap sequence order id between tasks in WBS

     * @param context
     *            contains the user details
     *
     * @param taskToBeMovedUpId contains selected task info (to be moved up) (Id,seqId,WBSId)
     *
     * @param taskToBeMovedDownId contains selected task info (to be moved down) (Id,seqId,WBSId)
     *
     * @throws Exception
     */

    private void swapTaskSeqId(Context context, JSONObject taskToBeMovedUpId,JSONObject taskToBeMovedDownId) throws Exception
    {
        // Nothing happens unless both tasks are known.
        if ((taskToBeMovedUpId.length() > 0) && (taskToBeMovedDownId.length() > 0))
        {
            String taskIdUp = taskToBeMovedUpId.getString("relId");
            String cmdStr = "modify connection $1 $2 $3 $4 $5";

            String taskIdDown = taskToBeMovedDownId.getString("relId");
            // Each connection takes the other's WBS and sequence order. Example: 3/"1.3" and
            // 2/"1.2" become 2/"1.2" and 3/"1.3".
            MqlUtil.mqlCommand(context, true, true, cmdStr, true, new String[] { taskIdUp, SubtaskRelationship.ATTRIBUTE_TASK_WBS, taskToBeMovedDownId.getString("WBSId"), ATTRIBUTE_SEQUENCE_ORDER, taskToBeMovedDownId.getString("SeqId") });
            MqlUtil.mqlCommand(context, true, true, cmdStr, true, new String[] { taskIdDown, SubtaskRelationship.ATTRIBUTE_TASK_WBS, taskToBeMovedUpId.getString("WBSId"), ATTRIBUTE_SEQUENCE_ORDER, taskToBeMovedUpId.getString("SeqId") });
        }
    }

    // ++ Indentation Task Methods

    /**
     * This method will modify Indentation
     *
     * @param context
     *            contains the user details
     *
     * @param paramMap contains projectId, selectedTaskIdList and shift (LEFT or RIGHT)
     *
     * @return boolean true sucess , false unsucess
     *
     * @throws Exception
     */

    public boolean doIndentation(Context context, Map paramMap) throws Exception
    {
        boolean isResequence = false;
        final Task parentTask = (Task)DomainObject.newInstance(context, DomainObject.TYPE_TASK,"Program");
        try
        {
            ContextUtil.startTransaction(context, true);
            String projectId = (String)paramMap.get("projectId");
            String shiftNode = (String)paramMap.get("shift");
            StringList selectedTaskIdList = (StringList)paramMap.get("selectedTaskIdList");

            parentTask.setId(projectId);
            StringList busSelects = new StringList(5);
            busSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            busSelects.addElement(ProgramCentralConstants.SELECT_KINDOF_TASKMANAGEMENT);
            busSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);
            busSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
            busSelects.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
            BusinessObjectWithSelect busWithSelect = BusinessObject.getSelectBusinessObjectData(context, new String[] {projectId}, busSelects).getElement(0);
            String projectSpace = busWithSelect.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            String taskManagement = busWithSelect.getSelectData(ProgramCentralConstants.SELECT_KINDOF_TASKMANAGEMENT);
            String template = busWithSelect.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
            String projectConcept = busWithSelect.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);
            String rootNodeProjectId = busWithSelect.getSelectData(ProgramCentralConstants.SELECT_PROJECT_ID);

            JSONObject rootNodeObject = new JSONObject();
            rootNodeObject.put("rootNodeId", projectId);
            rootNodeObject.put("rootNodeProjectId", rootNodeProjectId);
            if ("true".equalsIgnoreCase(projectSpace))
            {
                rootNodeObject.put("rootNodeType", DomainObject.TYPE_PROJECT_SPACE);
            }
            else if ("true".equalsIgnoreCase(taskManagement))
            {
                rootNodeObject.put("rootNodeType", DomainObject.TYPE_TASK_MANAGEMENT);
            }
            else if ("true".equalsIgnoreCase(template))
            {
                rootNodeObject.put("rootNodeType", DomainObject.TYPE_PROJECT_TEMPLATE);
            }
            else if ("true".equalsIgnoreCase(projectConcept))
            {
                rootNodeObject.put("rootNodeType", DomainObject.TYPE_PROJECT_CONCEPT);
            }

            StringList relSelects = new StringList(4);
            relSelects.add(DomainConstants.SELECT_ID);
            relSelects.add(DomainConstants.SELECT_CURRENT);
            relSelects.add("level");
            relSelects.add(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            relSelects.add(ProgramCentralConstants.SELECT_PROJECT_ID);

            StringList relBusSelects = new StringList(3);
            relBusSelects.add(SubtaskRelationship.SELECT_TASK_WBS);
            relBusSelects.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            relBusSelects.add("id[connection]");

            // Level 0 expands the whole structure, so every depth is available to both shifts.
            MapList expandStructureList = getTasks(context, parentTask, 0, relSelects, relBusSelects);

            MapList selectedTasksDetailList = new MapList();
            Map expandStructures = new HashMap();

            if ((expandStructureList != null) && !expandStructureList.isEmpty())
            {
                // Sorting by level puts shallower tasks first, so selected tasks are handled from
                // the top of the tree down.
                expandStructureList.sort("level", "ascending", "integer");

                Map levelSpecificMapList = null;

                Iterator expandedListItr = expandStructureList.iterator();
                while (expandedListItr.hasNext())
                {
                    Map tempMap = (Map)expandedListItr.next();
                    String level = (String)tempMap.get("level");
                    String id = (String)tempMap.get(DomainConstants.SELECT_ID);
                    String current = (String)tempMap.get(DomainConstants.SELECT_CURRENT);
                    String seqOrder = (String)tempMap.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
                    String taskWbs = (String)tempMap.get(SubtaskRelationship.SELECT_TASK_WBS);
                    String relId = (String)tempMap.get("id[connection]");
                    String isProjectSpace = (String)tempMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                    String taskProjectId = (String)tempMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);

                    if (selectedTaskIdList.contains(id))
                    {
                        Map selectedTaskDetails = new HashMap();
                        selectedTaskDetails.put("level", level);
                        selectedTaskDetails.put("TaskId", id);
                        selectedTaskDetails.put("TaskState", current);
                        selectedTaskDetails.put("SeqOrder", seqOrder);
                        selectedTaskDetails.put("WBSLevel", taskWbs);
                        selectedTaskDetails.put("TaskRelId", relId);
                        selectedTaskDetails.put("isProjectSpace", isProjectSpace);
                        selectedTaskDetails.put("TaskProjectId",
                            ProgramCentralUtil.isNullString(taskProjectId) ? "NaN" : taskProjectId);

                        selectedTasksDetailList.add(selectedTaskDetails);
                    }

                    // Rows are grouped by level, kept as text, for the per-level lookups in the
                    // shift methods.
                    if (expandStructures.containsKey(level))
                    {
                        MapList levelList = (MapList)expandStructures.get(level);
                        levelList.add(tempMap);
                        expandStructures.put(level, levelList);
                    }
                    else
                    {
                        MapList levelList = new MapList();
                        levelList.add(tempMap);
                        expandStructures.put(level, levelList);
                    }
                }
            }

            if ("RIGHT".equalsIgnoreCase(shiftNode))
            {
                isResequence = doRightIndentation(context, rootNodeObject, expandStructureList,
                    expandStructures, selectedTasksDetailList);
            }
            else
            {
                isResequence = doLeftIndentation(context, rootNodeObject, expandStructureList,
                    expandStructures, selectedTasksDetailList);
            }
            // Rollup and resequence run only when some task was moved.
            if (isResequence)
            {
                parentTask.rollupAndSave(context);
                parentTask.reSequence(context, projectId);
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception exception)
        {
            // Any failure is shown as an MQL warning, the transaction is aborted, and false is
            // returned.
            MqlUtil.mqlCommand(context, "warning $1", new String[] { exception.toString() });
            ContextUtil.abortTransaction(context);
      Map resultMap = new HashMap();
      resultMap.put("Status","Error");


            isResequence = false;
        }
        return isResequence;
    }

    /**
     * This method will doRightIndentation in web page indentation view

     * @param context
     *            contains the user details
     *
     * @param rootNodeObject contains projecId,type
     *
     * @param expandStructureList contains all tasks list(complete structure)
     *
     * @param expandStructures contains the tasks of the structure per level
     *
     * @param selectedTasksDetailList contains selected tasks details
     *
     * @return boolean true when any selected task was moved
     *
     * @throws Exception
     */

    @SuppressWarnings("unchecked")
  private boolean doRightIndentation(Context context, JSONObject rootNodeObject,
                                       MapList expandStructureList, Map expandStructures,
                                       MapList selectedTasksDetailList) throws Exception
    {
        boolean isResequence = false;
        if ((selectedTasksDetailList != null) && (selectedTasksDetailList.size() > 0))
        {
            Iterator selectedTasksDetailListItr = selectedTasksDetailList.iterator();
            while (selectedTasksDetailListItr.hasNext())
            {
                Map selectedTaskDetails = (Map)selectedTasksDetailListItr.next();
                String selectedNodeLevel = (String)selectedTaskDetails.get("level");
                String selectedTaskSeqOrder = (String)selectedTaskDetails.get("SeqOrder");
                String selectedTaskWBSLevel = (String)selectedTaskDetails.get("WBSLevel");
                String selectedtaskId = (String)selectedTaskDetails.get("TaskId");
                String selectedtaskState = (String)selectedTaskDetails.get("TaskState");
                String selectedTaskRelId = (String)selectedTaskDetails.get("TaskRelId");
                String selectedTaskProjectId = (String)selectedTaskDetails.get("TaskProjectId");
                String isProjectSpace = (String)selectedTaskDetails.get("isProjectSpace");

                int selectedNodeLevelInteger = Integer.parseInt(selectedNodeLevel);
                // Right shift looks for the new parent on the task's own level.
                String previousNodeLevel = String.valueOf(selectedNodeLevelInteger);

                // Level 0 rows are skipped.
                if (selectedNodeLevelInteger > 0)
                {
                    JSONObject selectedTaskJson = new JSONObject();
                    selectedTaskJson.put("selectedTaskId", selectedtaskId);
                    selectedTaskJson.put("selectedTaskState", selectedtaskState);
                    selectedTaskJson.put("selectedTaskRelId", selectedTaskRelId);
                    selectedTaskJson.put("selectedTaskSeq", selectedTaskSeqOrder);
                    selectedTaskJson.put("selectedTaskWBS", selectedTaskWBSLevel);
                    selectedTaskJson.put("ToAddBelowLevel", previousNodeLevel);
                    selectedTaskJson.put("selectedTaskProjectId", selectedTaskProjectId);
                    selectedTaskJson.put("isProjectSpace", isProjectSpace);
                    isResequence = rightIndentaion(context, expandStructureList, expandStructures,
                        selectedTaskJson) || isResequence;
                }
            }
        }
        return isResequence;
    }

    /**
     * This method will do rightIndentaion for task

     * @param context
     *            contains the user details
     *
     * @param expandStructureList contains all tasks list(complete structure)
     *
     * @param expandStructures contains the tasks of the structure per level
     *
     * @param selectedTaskJson contains selected task detail,projectid,level
     *
     *
     * @return boolean true sucess , false unsucess
     *
     * @throws Exception
     */

    @SuppressWarnings("unchecked")
  private boolean rightIndentaion(Context context, MapList expandStructureList,
                                    Map expandStructures, JSONObject selectedTaskJson) throws Exception
    {
        boolean isResequence = false;

        String selectedTaskId = selectedTaskJson.getString("selectedTaskId");
        String selectedTaskState = selectedTaskJson.getString("selectedTaskState");
        String isProjectSpace = selectedTaskJson.getString("isProjectSpace");
        String selectedTaskRelId = selectedTaskJson.getString("selectedTaskRelId");
        String selectedTaskSeqId = selectedTaskJson.getString("selectedTaskSeq");
        String selectedTaskWBSId = selectedTaskJson.getString("selectedTaskWBS");
        String previousNodeLevel = selectedTaskJson.getString("ToAddBelowLevel");
        String selectedTaskProjectId = selectedTaskJson.getString("selectedTaskProjectId");
        int selectedTaskSeqIdInteger = Integer.parseInt(selectedTaskSeqId);

        MapList previousNodes = new MapList();
        // The level list holds tasks from every parent at that level, sorted by sequence order.
        MapList expandLevelObjectList = (MapList)expandStructures.get(previousNodeLevel);
        expandLevelObjectList.sort(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");

        Iterator expandedListItr = expandLevelObjectList.iterator();
        while (expandedListItr.hasNext())
        {
            Map tempMap = (Map)expandedListItr.next();
            String tempLevel = (String)tempMap.get("level");
            String taskId = (String)tempMap.get(DomainConstants.SELECT_ID);
            String taskCurrent = (String)tempMap.get(DomainConstants.SELECT_CURRENT);
            String taskSeqOrder = (String)tempMap.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            String taskSelectedProjectId = (String)tempMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);

            taskSelectedProjectId = ProgramCentralUtil.isNullString(taskSelectedProjectId) ? "NaN"
                : taskSelectedProjectId;

            int taskSeqOrderInInteger = Integer.parseInt(taskSeqOrder);

            // A candidate is an earlier task on the same level in the same project. When the
            // selected task is itself a project space, the project check is dropped.
            if (selectedTaskProjectId.equalsIgnoreCase(taskSelectedProjectId)
                && previousNodeLevel.equals(tempLevel)
                && (taskSeqOrderInInteger < selectedTaskSeqIdInteger))
            {
                Map taskStatMap = new HashMap();
                taskStatMap.put("level", tempLevel);
                taskStatMap.put("id", taskId);
                taskStatMap.put("current", taskCurrent);
                taskStatMap.put("TaskSeqID", taskSeqOrder);
                previousNodes.add(taskStatMap);
            }
            else if ("true".equalsIgnoreCase(isProjectSpace) && previousNodeLevel.equals(tempLevel)
                && (taskSeqOrderInInteger < selectedTaskSeqIdInteger))
            {
                Map taskStatMap = new HashMap();
                taskStatMap.put("level", tempLevel);
                taskStatMap.put("id", taskId);
                taskStatMap.put("current", taskCurrent);
                taskStatMap.put("TaskSeqID", taskSeqOrder);
                previousNodes.add(taskStatMap);
            }


            // The scan stops at the first row with the selected task's sequence order.
            if (taskSeqOrderInInteger == selectedTaskSeqIdInteger)
            {
                break;
            }
        }

        if (!previousNodes.isEmpty())
        {
            // The nearest earlier sibling, the highest order below the selected one, becomes the
            // new parent.
            previousNodes.sort("TaskSeqID", "descending", "integer");
            Map previousTaskStatdMap = (Map)previousNodes.get(0);
            String previousNodeObectId = (String)previousTaskStatdMap.get(DomainConstants.SELECT_ID);
            String previousNodeObectState = (String)previousTaskStatdMap.get(DomainConstants.SELECT_CURRENT);

            final Task previousNodeObject = new Task(previousNodeObectId);

            if ((previousNodes != null) && (previousNodes.size() > 0))
            {
                final DomainRelationship naturalOrderRel = new DomainRelationship(DomainConstants.RELATIONSHIP_SUBTASK);
                // The task is disconnected from its parent and connected below the new parent,
                // carrying its old sequence order and WBS. The resequence in doIndentation
                // renumbers it later.
                DomainRelationship.disconnect(context, selectedTaskRelId);

                Map srSeqOrderRelAttrMap = new HashMap();
                srSeqOrderRelAttrMap.put(ATTRIBUTE_SEQUENCE_ORDER,
                    selectedTaskSeqId);
                srSeqOrderRelAttrMap.put(ATTRIBUTE_TASK_WBS, selectedTaskWBSId);

                DomainObject obj = DomainObject.newInstance(context,previousNodeObectId);
                DomainObject obj2 = DomainObject.newInstance(context, selectedTaskId);

                DomainRelationship relObj = DomainRelationship.connect(context,obj,
                    ProgramCentralConstants.RELATIONSHIP_SUBTASK,obj2);

                StringList projectStateList = new StringList();
                projectStateList.add(ProgramCentralConstants.STATE_PROJECT_SPACE_CREATE);
                projectStateList.add(ProgramCentralConstants.STATE_PROJECT_SPACE_ASSIGN);
                projectStateList.add(ProgramCentralConstants.STATE_PROJECT_SPACE_ACTIVE);
                projectStateList.add(ProgramCentralConstants.STATE_PROJECT_SPACE_REVIEW);
                projectStateList.add(ProgramCentralConstants.STATE_PROJECT_SPACE_COMPLETE);

                // States are ranked by their position in the Project Space state list; a state not
                // found ranks -1.
                int listOfProjectStateIndex = projectStateList.indexOf(selectedTaskState);
                int listOfPreviousTaskStateIndex = projectStateList.indexOf(previousNodeObectState);

                // An Active task moved under a parent that is behind it brings the parent up to
                // Active.
                if ((listOfProjectStateIndex > listOfPreviousTaskStateIndex)
                    && ProgramCentralConstants.STATE_PROJECT_TASK_ACTIVE
                        .equalsIgnoreCase(selectedTaskState))
                {
                    previousNodeObject.setState(context, selectedTaskState);
                }
                else if ((listOfProjectStateIndex < listOfPreviousTaskStateIndex)
                    && ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN
                        .equalsIgnoreCase(selectedTaskState))
                {
                    // An Assign task moved under a parent that is ahead of it takes the parent
                    // back to Assign, but only when every child of the parent is in Create or
                    // Assign. The moved task is already connected at this point and counts among
                    // those children.
                    boolean areAllTaskIsCreateOrAssign = true;
                    StringList objSelect = new StringList("current");
                    MapList subTasks = previousNodeObject.getTasks(context, previousNodeObject, 1,
                        objSelect, null);

                    for (final Iterator iter = subTasks.iterator(); iter.hasNext();)
                    {
                        Map topItem = (Map)iter.next();
                        String taskStateDetails = (String)topItem.get("current");
                        if (!(ProgramCentralConstants.STATE_PROJECT_TASK_CREATE
                            .equalsIgnoreCase(taskStateDetails) || ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN
                                .equalsIgnoreCase(taskStateDetails)))
                        {
                            areAllTaskIsCreateOrAssign = false;
                            break;
                        }
                    }

                    if (areAllTaskIsCreateOrAssign == true)
                    {
                        previousNodeObject.setState(context,
                            ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN);
                    }
                }
                relObj.setAttributeValues(context, srSeqOrderRelAttrMap);
                isResequence = true;
                Iterator expandedLevelList = expandLevelObjectList.iterator();
                // The in-memory level maps are updated so that later selections in the same call
                // see this task one level deeper.
                while (expandedLevelList.hasNext())
                {
                    Map nestedMap = (Map)expandedLevelList.next();
                    String selectedNodeLevel = (String)nestedMap.get("level");
                    String selectedtaskId = (String)nestedMap.get(DomainConstants.SELECT_ID);
                    if (selectedTaskId.equals(selectedtaskId))
                    {
                        int beforeLevel = Integer.parseInt(selectedNodeLevel);
                        String modifiedLevel = String.valueOf(beforeLevel + 1);
                        nestedMap.put("level", modifiedLevel);
                        if (expandStructures.containsKey(selectedNodeLevel))
                        {
                            MapList previousLevelList = (MapList)expandStructures
                                .get(selectedNodeLevel);
                            previousLevelList.remove(nestedMap);
                            expandStructures.put(selectedNodeLevel, previousLevelList);
                        }
                        if (expandStructures.containsKey(modifiedLevel))
                        {
                            MapList nextLevelList = (MapList)expandStructures.get(modifiedLevel);
                            nextLevelList.add(nestedMap);
                            expandStructures.put(modifiedLevel, nextLevelList);
                            break;
                        }
                        else
                        {
                            MapList nextLevelList = new MapList();
                            nextLevelList.add(nestedMap);
                            expandStructures.put(modifiedLevel, nextLevelList);
                            break;
                        }

                    }
                }
            }
        }
        return isResequence;
    }

    /**
     * This method will do doLeftIndentation in web page indentation view

     * @param context
     *            contains the user details
     *
     * @param rootNodeObject contains projecId,type
     *
     * @param expandStructureList contains all tasks list(complete structure)
     *
     * @param expandStructures contains the tasks of the structure per level
     *
     * @param selectedTasksDetailList contains selected tasks details
     *
     * @return boolean true sucess , false unsucess
     *
     * @throws MatrixException
     */
    @SuppressWarnings("unchecked")
  private boolean doLeftIndentation(Context context, JSONObject rootNodeObject,
                                      MapList expandStructureList, Map expandStructures,
                                      MapList selectedTasksDetailList) throws MatrixException
    {
        boolean isResequence = false;
        try
        {
            MapList leftIndentaionTaskObject = new MapList();
            final Task parentTask = (Task)DomainObject.newInstance(context, DomainObject.TYPE_TASK,"Program");
            if ((selectedTasksDetailList != null) && (selectedTasksDetailList.size() > 0))
            {
                String rootNodeId = rootNodeObject.getString("rootNodeId");
                String rootNodeType = rootNodeObject.getString("rootNodeType");
                Iterator selectedTasksDetailListItr = selectedTasksDetailList.iterator();
                while (selectedTasksDetailListItr.hasNext())
                {
                    Map selectedTasksDetailMap = (Map)selectedTasksDetailListItr.next();
                    String selectedNodeLevel = (String)selectedTasksDetailMap.get("level");
                    String selectedTaskSeqOrder = (String)selectedTasksDetailMap.get("SeqOrder");
                    String selectedTaskWBSLevel = (String)selectedTasksDetailMap.get("WBSLevel");
                    String selectedtaskId = (String)selectedTasksDetailMap.get("TaskId");
                    String selectedTaskRelId = (String)selectedTasksDetailMap.get("TaskRelId");
                    String selectedTaskProjectId = (String)selectedTasksDetailMap.get("TaskProjectId");
                    String isProjectSpace = (String)selectedTasksDetailMap.get("isProjectSpace");

                    int selectedNodeLevelInteger = Integer.parseInt(selectedNodeLevel);

                    // Left shift looks two levels up for the task's new parent: a task on level 3
                    // goes below a task on level 1.
                    selectedNodeLevelInteger = selectedNodeLevelInteger - 2;

                    String previousNodeLevel = String.valueOf(selectedNodeLevelInteger);
                    // A task on level 2 goes straight below the root node. A task on level 1
                    // matches neither branch and stays where it is.
                    if (selectedNodeLevelInteger == 0)
                    {
                        // The root takes the task when the task belongs to the root's project or
                        // has no project ("NaN"), or when the root is a Task Management whose
                        // project matches the task's.
                        if (rootNodeId.equalsIgnoreCase(selectedTaskProjectId)
                            || "NaN".equalsIgnoreCase(selectedTaskProjectId))
                        {
							DomainRelationship.disconnect(context, selectedTaskRelId);
							Map srSeqOrderRelAttrMap = new HashMap();
							srSeqOrderRelAttrMap.put(ATTRIBUTE_SEQUENCE_ORDER, selectedTaskSeqOrder);
							srSeqOrderRelAttrMap.put(ATTRIBUTE_TASK_WBS, selectedTaskWBSLevel);

							DomainObject obj = DomainObject.newInstance(context,rootNodeId);
                            DomainObject obj2 = DomainObject.newInstance(context, selectedtaskId);

							DomainRelationship.connect(context,obj,ProgramCentralConstants.RELATIONSHIP_SUBTASK,obj2)
							.setAttributeValues(context, srSeqOrderRelAttrMap);
							isResequence = true;
                        }
                        else if (rootNodeType.equalsIgnoreCase(DomainObject.TYPE_TASK_MANAGEMENT)
                            && rootNodeObject.getString("rootNodeProjectId").equalsIgnoreCase(
                                selectedTaskProjectId))
                        {
							DomainRelationship.disconnect(context, selectedTaskRelId);
							Map srSeqOrderRelAttrMap = new HashMap();
							srSeqOrderRelAttrMap.put(ATTRIBUTE_SEQUENCE_ORDER, selectedTaskSeqOrder);
							srSeqOrderRelAttrMap.put(ATTRIBUTE_TASK_WBS, selectedTaskWBSLevel);

							DomainObject obj = DomainObject.newInstance(context,rootNodeId);
                            DomainObject obj2 = DomainObject.newInstance(context, selectedtaskId);

							DomainRelationship.connect(context,obj,ProgramCentralConstants.RELATIONSHIP_SUBTASK,obj2)
							.setAttributeValues(context, srSeqOrderRelAttrMap);
							isResequence = true;
                        }

                    }
                    else if (selectedNodeLevelInteger > 0)
                    {
                        JSONObject selectedTaskJson = new JSONObject();
                        selectedTaskJson.put("selectedTaskId", selectedtaskId);
                        selectedTaskJson.put("isProjectSpace", isProjectSpace);
                        selectedTaskJson.put("selectedTaskRelId", selectedTaskRelId);
                        selectedTaskJson.put("selectedTaskSeq", selectedTaskSeqOrder);
                        selectedTaskJson.put("selectedTaskWBS", selectedTaskWBSLevel);
                        selectedTaskJson.put("ToAddBelowLevel", previousNodeLevel);
                        selectedTaskJson.put("selectedTaskProjectId",
                            ProgramCentralUtil.isNullString(selectedTaskProjectId) ? "NaN"
                                : selectedTaskProjectId);

                        isResequence = leftIndentation(context, expandStructureList, expandStructures,
                            selectedTaskJson) || isResequence;

                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MatrixException(e);
        }
        return isResequence;
    }

    /**
     * This method will do leftIndentation for task

     * @param context
     *            contains the user details
     *
     * @param expandStructureList contains all tasks list(complete structure)
     *
     * @param expandStructures contains the tasks of the structure per level
     *
     * @param selectedTaskJson contains selected task detail,projectid,level
     *
     *
     * @return boolean true sucess , false unsucess
     *
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
  private boolean leftIndentation(Context context, MapList expandStructureList,
                                    Map expandStructures, JSONObject selectedTaskJson) throws Exception
    {

        boolean isResequence = false;
            String selectedTaskId = selectedTaskJson.getString("selectedTaskId");
            String isProjectSpace = selectedTaskJson.getString("isProjectSpace");
            String selectedTaskRelId = selectedTaskJson.getString("selectedTaskRelId");
            String selectedTaskSeqId = selectedTaskJson.getString("selectedTaskSeq");
            String selectedTaskWBSId = selectedTaskJson.getString("selectedTaskWBS");
            String previousNodeLevel = selectedTaskJson.getString("ToAddBelowLevel");
            String selectedTaskProjectId = selectedTaskJson.getString("selectedTaskProjectId");
            int selectedTaskSeqIdInteger = Integer.parseInt(selectedTaskSeqId);

            MapList previousNodes = new MapList();
            MapList expandLevelObjectList = (MapList)expandStructures.get(previousNodeLevel);
            expandLevelObjectList.sort(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending",
                "integer");

            Iterator expandedListItr = expandLevelObjectList.iterator();
            while (expandedListItr.hasNext())
            {
                Map tempMap = (Map)expandedListItr.next();
                String tempLevel = (String)tempMap.get("level");
                String taskId = (String)tempMap.get(DomainConstants.SELECT_ID);
                String taskSelectedProjectId = (String)tempMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
                taskSelectedProjectId = ProgramCentralUtil.isNullString(taskSelectedProjectId) ? "NaN"
                    : taskSelectedProjectId;
                String taskSeqOrder = (String)tempMap.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
                int taskSeqOrderInInteger = Integer.parseInt(taskSeqOrder);

                // A candidate is an earlier task on the target level in the same project. When the
                // selected task is itself a project space, the project check is dropped.
                if (selectedTaskProjectId.equalsIgnoreCase(taskSelectedProjectId)
                    && (taskSeqOrderInInteger < selectedTaskSeqIdInteger))
                {
                    Map taskStatMap = new HashMap();
                    taskStatMap.put("level", tempLevel);
                    taskStatMap.put("id", taskId);
                    taskStatMap.put("TaskSeqID", taskSeqOrder);
                    previousNodes.add(taskStatMap);
                }
                else if ("true".equalsIgnoreCase(isProjectSpace)
                    && (taskSeqOrderInInteger < selectedTaskSeqIdInteger))
                {
                    Map taskStatMap = new HashMap();
                    taskStatMap.put("level", tempLevel);
                    taskStatMap.put("id", taskId);
                    taskStatMap.put("TaskSeqID", taskSeqOrder);
                    previousNodes.add(taskStatMap);
                }

                if (taskSeqOrderInInteger == selectedTaskSeqIdInteger)
                {
                    break;
                }
            }

            if (!previousNodes.isEmpty())
            {
                // The nearest earlier task on the target level becomes the new parent.
                previousNodes.sort("TaskSeqID", "descending", "integer");
                Map previousTaskStatdMap = (Map)previousNodes.get(0);
                String previousNodeObectId = (String)previousTaskStatdMap.get(DomainConstants.SELECT_ID);

                final DomainRelationship naturalOrderRel = new DomainRelationship(DomainConstants.RELATIONSHIP_SUBTASK);
                // The task keeps its old sequence order and WBS on the new connection until the
                // resequence in doIndentation.
                DomainRelationship.disconnect(context, selectedTaskRelId);

                Map srSeqOrderRelAttrMap = new HashMap();
                srSeqOrderRelAttrMap.put(ATTRIBUTE_SEQUENCE_ORDER,
                    selectedTaskSeqId);
                srSeqOrderRelAttrMap.put(ATTRIBUTE_TASK_WBS, selectedTaskWBSId);

                DomainObject obj = DomainObject.newInstance(context,previousNodeObectId);
                DomainObject obj2 = DomainObject.newInstance(context, selectedTaskId);

                DomainRelationship.connect(context,obj,ProgramCentralConstants.RELATIONSHIP_SUBTASK,obj2)
                .setAttributeValues(context, srSeqOrderRelAttrMap);

                isResequence = true;
                Iterator expandedLevelList = expandLevelObjectList.iterator();
                while (expandedLevelList.hasNext())
                {
                    Map nestedMap = (Map)expandedLevelList.next();
                    String selectedNodeLevel = (String)nestedMap.get("level");
                    String selectedtaskId = (String)nestedMap.get(DomainConstants.SELECT_ID);
                    if (selectedTaskId.equals(selectedtaskId))
                    {
                        int beforeLevel = Integer.parseInt(selectedNodeLevel);
                        String modifiedLevel = String.valueOf(beforeLevel + 1);
                        nestedMap.put("level", modifiedLevel);
                        if (expandStructures.containsKey(selectedNodeLevel))
                        {
                            MapList previousLevelList = (MapList)expandStructures
                                .get(selectedNodeLevel);
                            previousLevelList.remove(nestedMap);
                            expandStructures.put(selectedNodeLevel, previousLevelList);
                        }
                        if (expandStructures.containsKey(modifiedLevel))
                        {
                            MapList nextLevelList = (MapList)expandStructures.get(modifiedLevel);
                            nextLevelList.add(nestedMap);
                            expandStructures.put(modifiedLevel, nextLevelList);
                            break;
                        }
                        else
                        {
                            MapList nextLevelList = new MapList();
                            nextLevelList.add(nestedMap);
                            expandStructures.put(modifiedLevel, nextLevelList);
                            break;
                        }

                    }
                }
            }

        return isResequence;
    }

    public StringList getParentRowIds(Context context, String shiftNode, StringList selectedRowsIdList) throws Exception
    {
        StringList parentRowIds = new StringList();
        int index;
        String rowId;
        for (index = 0; index < selectedRowsIdList.size(); index++){
            rowId = (String)selectedRowsIdList.get(index);
            int parentRowIndex = rowId.lastIndexOf(",");
            String parentRowIdPrefix = rowId.substring(0, parentRowIndex);
            String parentRowIdLavel = rowId.substring(parentRowIndex + 1, rowId.length());
            int previousSiblingIndex = Integer.parseInt(parentRowIdLavel) - 1;
            String previousRowId = parentRowIdPrefix + "," + previousSiblingIndex;
            // Row ids end in the sibling index, as in "0,2,3". A row whose previous sibling is
            // also selected is skipped, so a run of adjacent selected siblings yields only its
            // first row's parent.
            if (!selectedRowsIdList.contains(previousRowId))
            {
                String parentRowId = getRowId(context, rowId, shiftNode);
                // Each parent row id is returned once.
                if (!parentRowIds.contains(parentRowId))
                {
                    parentRowIds.addElement(parentRowId);
                }
            }
        }

        return parentRowIds;
    }

    private String getRowId(Context context, String rowId, String shiftNode)
    {
        String parentRowId = "";
        if (ProgramCentralUtil.isNotNullString(shiftNode))
        {
            if ("LEFT".equalsIgnoreCase(shiftNode))
            {
                // LEFT drops the last two parts: "0,2,3" gives "0".
                StringList rowIdList = FrameworkUtil.split(rowId, ",");
                for (int index = 0; index < (rowIdList.size() - 2); index++)
                {
                    String thisValue = (String)rowIdList.get(index);
                    if (index == 0)
                    {
                        parentRowId = thisValue;
                    }
                    else
                    {
                        parentRowId = parentRowId + "," + thisValue;
                    }

                }

            }
            else if ("RIGHT".equalsIgnoreCase(shiftNode))
            {
                // RIGHT gives the previous sibling: "0,2,3" gives "0,2,2".
                int parentRowIndex = rowId.lastIndexOf(",");
                String parentRowIdPrefix = rowId.substring(0, parentRowIndex);
                String parentRowIdLavel = rowId.substring(parentRowIndex + 1, rowId.length());
                int previousSiblingIndex = Integer.parseInt(parentRowIdLavel) - 1;
                parentRowId = parentRowIdPrefix + "," + previousSiblingIndex;
            }
            else if ("MOVEUP".equalsIgnoreCase(shiftNode) || "MOVEDOWN".equalsIgnoreCase(shiftNode))
            {
                // MOVEUP and MOVEDOWN give the parent: "0,2,3" gives "0,2".
                StringList rowIdList = FrameworkUtil.split(rowId, ",");
                for (int index = 0; index < (rowIdList.size() - 1); index++)
                {
                    String thisValue = (String)rowIdList.get(index);
                    if (index == 0)
                    {
                        parentRowId = thisValue;
                    }
                    else
                    {
                        parentRowId = parentRowId + "," + thisValue;
                    }

                }
            }

        }
        // An empty or unknown shift returns "".
        return parentRowId;
    }

    // --

    /**
     * Returns the scheduling calendar of this object.
     * For a project space this is the project default calendar. Otherwise it is the task calendar,
     * then the workplace calendar of the assignee when there is a single assignee,
     * then the default calendar of the parent project.
     * @param context  contains the user details
     * @return WorkCalendar the scheduling calender
     * @throws FrameworkException
     */
    public WorkCalendar getSchedulingCalendar(Context context) throws FrameworkException{
        WorkCalendar schedulingCalendar = null;
        String calendarId = "";
        String calendarDate = "";
        StringBuffer propertyBuffer = new StringBuffer();
        propertyBuffer.append("to[");
        propertyBuffer.append(ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS);
        propertyBuffer.append("].from.from[");
        propertyBuffer.append(ProgramCentralConstants.RELATIONSHIP_WORKPLACE);
        propertyBuffer.append("].to.from[");
        propertyBuffer.append(ProgramCentralConstants.RELATIONSHIP_CALENDAR);
        propertyBuffer.append("].to.id");

        StringBuffer propertyBufferCalendarDate = new StringBuffer();
        propertyBufferCalendarDate.append("to[");
        propertyBufferCalendarDate.append(ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS);
        propertyBufferCalendarDate.append("].from.from[");
        propertyBufferCalendarDate.append(ProgramCentralConstants.RELATIONSHIP_WORKPLACE);
        propertyBufferCalendarDate.append("].to.from[");
        propertyBufferCalendarDate.append(ProgramCentralConstants.RELATIONSHIP_CALENDAR);
        propertyBufferCalendarDate.append("].to.modified");

        String ASSIGNEES_CALENDAR_ID_SELECT = propertyBuffer.toString();
        String ASSIGNEES_CALENDAR_DATE_SELECT = propertyBufferCalendarDate.toString();

        StringList busSelect = new StringList(7);
        busSelect.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
        busSelect.addElement(SELECT_PROJECT_DEFAULT_CALENDAR_ID);
        busSelect.addElement(SELECT_PROJECT_DEFAULT_CALENDAR_DATE);
        busSelect.addElement(ProgramCentralConstants.SELECT_CALENDAR_ID);
        busSelect.addElement(ProgramCentralConstants.SELECT_CALENDAR_DATE);
        busSelect.addElement(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID);
        busSelect.addElement(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE);
        busSelect.addElement(ASSIGNEES_CALENDAR_ID_SELECT);
        busSelect.addElement(ASSIGNEES_CALENDAR_DATE_SELECT);

        busSelect.addElement(SELECT_ASSIGNEES);

        Map objMap = (Map) this.getInfo(context, new String[] {getId(context)}, busSelect).get(0);
        // A project space always uses its default calendar.
        if("TRUE".equalsIgnoreCase((String)objMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE))){
            calendarId = (String)objMap.get(SELECT_PROJECT_DEFAULT_CALENDAR_ID);
            calendarDate = (String)objMap.get(SELECT_PROJECT_DEFAULT_CALENDAR_DATE);
        } else {
            calendarId = (String)objMap.get(ProgramCentralConstants.SELECT_CALENDAR_ID);
            calendarDate = (String)objMap.get(ProgramCentralConstants.SELECT_CALENDAR_DATE);
            Object tempObj = (Object)objMap.get(SELECT_ASSIGNEES);
            // The assignee's workplace calendar is used only when the task has no calendar of its
            // own and the assignee select came back as a single String.
            if(ProgramCentralUtil.isNullString(calendarId) && ProgramCentralUtil.isNullString(calendarDate)&& tempObj instanceof String) {
                calendarId = (String)objMap.get(ASSIGNEES_CALENDAR_ID_SELECT);
                calendarDate = (String)objMap.get(ASSIGNEES_CALENDAR_DATE_SELECT);
            }
            // The last fallback is the default calendar of the parent project.
            if(ProgramCentralUtil.isNullString(calendarId) && ProgramCentralUtil.isNullString(calendarDate)) {
                calendarId = (String)objMap.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID);
                calendarDate = (String)objMap.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE);
            }
        }
        // Both id and modified date are needed to build the calendar object; otherwise null is
        // returned.
        if(ProgramCentralUtil.isNotNullString(calendarId) && ProgramCentralUtil.isNotNullString(calendarDate)){
            schedulingCalendar = WorkCalendar.getCalendarObject(context, calendarId, calendarDate);
        }
        return schedulingCalendar;
    }

    /**
     * Returns the time part of the date falling within the work start and work finish time.
     * @param context
     * @param date       contains the date of type Date
     * @param isStart   Used to determine if the time is start time or finish time.
     * @return time  a String value containing the time portion of date.
     * @throws Exception
     */
    public String getTime(Context context, Date date, boolean isStart) throws Exception {
        String timeValue = START_DATE_SET_TIME;
        WorkCalendar workCalendar = getSchedulingCalendar(context);
        if(workCalendar != null){
            Calendar taskCalendar = GregorianCalendar.getInstance();
            taskCalendar.setTime(date);
            Map workingDayDetails = workCalendar.getWorkingDayDetails(context, taskCalendar);
            if( workingDayDetails != null && !workingDayDetails.isEmpty() ){
                String hoursPart = "AM";
                int hours = 0;
                int minutes = 0;
                if(isStart) {
                    hours = (Integer)workingDayDetails.get(SELECT_WORK_START_TIME);
                    minutes = (Integer)workingDayDetails.get(SELECT_START_MINUTE);
                }
                else {
                    hours = (Integer)workingDayDetails.get(SELECT_WORK_FINISH_TIME);
                    minutes = (Integer)workingDayDetails.get(SELECT_FINISH_MINUTE);
                }
                // Hours arrive in 24-hour form and minutes are not zero-padded: 13 and 5 give
                // "1:5:00 PM", 12 and 30 give "12:30:00 PM", and 8 and 0 give "8:0:00 AM".
                if(hours > 12 ){
                    hours -= 12;
                    hoursPart = "PM";
                }else if(hours == 12 ){
                    hoursPart = "PM";
                }
                String timeHoursPart = Integer.toString(hours);
                String timeMinutesPart = Integer.toString(minutes);
                timeValue = timeHoursPart+ ":" + timeMinutesPart + ":" + "00" + " " + hoursPart;
            } else if(!isStart){
                timeValue = FINISH_DATE_SET_TIME;
            }
        } else {
            // Without a scheduling calendar, the fixed 8 AM start and 5 PM finish are used.
            if(!isStart){
                timeValue = FINISH_DATE_SET_TIME;
            }
        }
        return timeValue;
    }

    public MapList create(Context context, String taskType, int quantity,String objectId , boolean isAddOnParent) throws FrameworkException {
        try {
            Map atrRel = new HashMap();
            atrRel.put(ProgramCentralConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, "1.0");

            StringList mileStoneGateTypeList = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_GATE);
            mileStoneGateTypeList.addAll((List)ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_MILESTONE));
            StringList PostionSelectList = new StringList();
            PostionSelectList.add(DomainConstants.SELECT_CURRENT);
            PostionSelectList.add(DomainConstants.SELECT_POLICY);
            PostionSelectList.add(SELECT_PARENT_ID);
            String objId = objectId;
			Task selectedObj = new Task(objId);
            // With isAddOnParent, the tasks are created under the selected task's parent and
            // positioned relative to the selected task.
            if(isAddOnParent)
            {
            	String parentProjectId = (String)(selectedObj.getInfo(context, SELECT_PARENT_ID));
            	selectedObj = new Task(parentProjectId);
            }
            Map selectedObjMap = selectedObj.getInfo(context,PostionSelectList);
            String selectedObjCurrent= (String)selectedObjMap.get(DomainConstants.SELECT_CURRENT);
            String selectedObjPolicy= (String)selectedObjMap.get(DomainConstants.SELECT_POLICY);

            // A holder in the Review, Complete or Archive state of Project Review takes no new
            // task.
            if (ProgramCentralConstants.STATE_PROJECT_REVIEW_REVIEW.equalsIgnoreCase(selectedObjCurrent) || ProgramCentralConstants.STATE_PROJECT_REVIEW_COMPLETE.equalsIgnoreCase(selectedObjCurrent) || ProgramCentralConstants.STATE_PROJECT_REVIEW_ARCHIEVE.equalsIgnoreCase(selectedObjCurrent))
            {
				 throw new FrameworkException(ProgramCentralUtil.getPMCI18nString(context,"emxProgramCentral.Project.TaskInState3",context.getLocale().getLanguage()));
            }
            else if (ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(selectedObjPolicy) && !mileStoneGateTypeList.contains(taskType))
            {
				 throw new FrameworkException(ProgramCentralUtil.getPMCI18nString(context,"emxProgramCentral.WBS.TaskCannotAdded",context.getLocale().getLanguage()));
            }
            else
            {
                String parentId = "";
                String siblingId = "";
                String createTaskPolicy = ProgramCentralConstants.POLICY_PROJECT_TASK;
                // Gate and Milestone kinds get the Project Review policy and a duration of 0.
                if(mileStoneGateTypeList.contains(taskType)){
                    createTaskPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
                    atrRel.put(ProgramCentralConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, "0");
                }
                boolean changeTypeFlow = FrameworkUtil.isSuiteRegistered(context,"appVersionEnterpriseChange", false,null,null);
                // With Enterprise Change installed, Change Task kinds are created with the
                // Mandatory requirement.
                if(changeTypeFlow && ProgramCentralUtil.getSubTypesList(context,ProgramCentralConstants.TYPE_CHANGE_TASK).contains(taskType)){
                    atrRel.put(ProgramCentralConstants.ATTRIBUTE_TASK_REQUIREMENT, "Mandatory");
                }
                Task newTaskObject = new Task();
                StringList taskRelSelects = new StringList();
                taskRelSelects.add(DomainConstants.SELECT_ID);
                taskRelSelects.add("to[Subtask].id");
                taskRelSelects.add("to[Subtask].from.id");
                taskRelSelects.add(DomainConstants.SELECT_ORIGINATED);
                MapList relList = new MapList();
                for (;quantity>0;quantity--) {
                	// Every task gets its own auto name on each pass; newTaskObject is reused and
                	// points at the latest task created.
                	String strNewTaskName = FrameworkUtil.autoName(context,"type_Task",null,"policy_ProjectTask",null, null, true, true);
                	if(isAddOnParent)
                    {
                		 newTaskObject.create(context, taskType, strNewTaskName, createTaskPolicy, selectedObj, objectId);
                    }
                    else
                    {
                        newTaskObject.create(context, taskType, strNewTaskName, createTaskPolicy, selectedObj, null);
                    }
                    Map newObjInfo = newTaskObject.getInfo(context, taskRelSelects);
                    String duration = (String)newObjInfo.get(DomainConstants.SELECT_ORIGINATED);
                    // Both estimated dates are set to the new task's originated date.
                    atrRel.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE, duration);
                    atrRel.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, duration);
                    newTaskObject.setAttributeValues(context, atrRel);
                    relList.add(newObjInfo);
                }
                return relList;
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

    }

    public StringList copySchedulePreProcess(Context context,HttpServletRequest request) throws FrameworkException {
        try {
            String[] sSelectedRowsuUd = request.getParameterValues("emxTableRowId");
            StringList selectedRowIdList = new StringList(sSelectedRowsuUd);

            StringList requiredInfoSelects = new StringList();
            requiredInfoSelects.add(DomainConstants.SELECT_ID);
            StringList rowIdsToBeRemoved = new StringList();

            for (Iterator itr = selectedRowIdList.iterator(); itr.hasNext();) {
                String tableRowId = (String) itr.next();
                // A row id has at least three |-separated parts: the logical id first and the path
                // of row indexes third.
                StringList tableRowIdSplit = FrameworkUtil.split(tableRowId, "|");
                String uid = (String)tableRowIdSplit.get(2);
                String logicalId = (String)tableRowIdSplit.get(0);

                Task eachTask = new Task(logicalId);
                String queryKey = request.getParameter(logicalId);
                if (ProgramCentralUtil.isNotNullString(queryKey)) {
                    // A query key of "EMPTY" drops the row. Any other key must equal the task's
                    // Task Transfer value, or the row is dropped.
                    if ("EMPTY".equals(queryKey)){
                        rowIdsToBeRemoved.add(tableRowId);
                        continue;
                    }else{
                        String taskTransfer = eachTask.getInfo(context,"to[Question].attribute[Task Transfer]");
                        if(!taskTransfer.equals(queryKey)){
                            // to check if the selected query is correct or not
                            rowIdsToBeRemoved.add(tableRowId);
                            continue;
                        }
                    }
                }
                String[] paths = uid.split(",");
                // A path with fewer than three parts, such as a top-level row, is dropped.
                if(paths.length < 3) {
                	rowIdsToBeRemoved.add(tableRowId);
                	continue;
                }
                MapList subTaskList = eachTask.getTasks(context, eachTask, 0, requiredInfoSelects, null,false, false);

                for (Iterator iterator = subTaskList.iterator(); iterator.hasNext();) {
                    Map object = (Map) iterator.next();
                    String subTaskId = (String)object.get(DomainConstants.SELECT_ID);

                    for (Iterator iterator2 = selectedRowIdList.iterator(); iterator2.hasNext();) {
                        String otherRowId = (String) iterator2.next();

                        // A selected row naming a subtask of this task is dropped, so a subtree is
                        // copied once, through its top row; only the first matching row per
                        // subtask is removed.
                        if(otherRowId.contains(subTaskId)){
                            rowIdsToBeRemoved.add(otherRowId);
                            break;
                        }
                    }
                }
            }
            selectedRowIdList.removeAll(rowIdsToBeRemoved);
            return selectedRowIdList;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    public boolean hasAccessToNeedsReview(Context ctx, String mode) throws Exception{
	    StringList slProjectTaskSelectionList = new StringList();
	    String strTaskAccess = "to["+RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.current.access[modify]";
	    slProjectTaskSelectionList.add(DomainConstants.SELECT_POLICY);
	    slProjectTaskSelectionList.add(DomainConstants.SELECT_CURRENT);
	    slProjectTaskSelectionList.add(strTaskAccess);
	    Map mpProjectTaskInfo = getInfo(ctx, slProjectTaskSelectionList);
	    String strCurrent = (String)mpProjectTaskInfo.get(DomainConstants.SELECT_CURRENT);
	    String strPolicy = (String)mpProjectTaskInfo.get(DomainConstants.SELECT_POLICY);
	    String sTaskAccess = (String)mpProjectTaskInfo.get(strTaskAccess);
		// Only Project Task policy objects can have access.
		if(!POLICY_PROJECT_TASK.equalsIgnoreCase(strPolicy))
			return false;
		else {
			// In edit mode, modify access on the project is required and the task must not be in
			// Review or Complete. Other modes pass for any Project Task.
			if("edit".equalsIgnoreCase(mode)){
				if("TRUE".equalsIgnoreCase(sTaskAccess)){
					if(ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW.equalsIgnoreCase(strCurrent) || ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE.equalsIgnoreCase(strCurrent))
						return false;
				}else
					return false;
			}
		}
		return true;
    }


    /**
     * checks whether the parent project is locked
     * @param context
     * @param absTaskId
     * @return
     * @throws MatrixException
     */
    public static boolean isParentProjectLocked(matrix.db.Context context, String absTaskId) throws MatrixException {
        Task task = (Task)DomainObject.newInstance(context, DomainConstants.TYPE_TASK,"PROGRAM");
        task.setId(absTaskId);
        boolean isProjectLocked = false;
        // A project space reports its own lock.
        if(task.isKindOf(context,DomainConstants.TYPE_PROJECT_SPACE)){
            isProjectLocked = task.isLocked(context);
        } else {
            StringList selectList = new StringList("id");
            selectList.add("locked");
            Map mpTask = task.getProject(context, selectList);
            String strResult="";
            // A task without a project counts as unlocked.
            if(mpTask!=null){
              strResult= (String)mpTask.get("locked");
              isProjectLocked = Boolean.parseBoolean(strResult);
            }
        }
        return isProjectLocked;
    }

    public  static double parseToDouble(Object  obj) {
    	return com.calnera.apps.common.Task.parseToDouble(obj);
    }

    public boolean isCtxUserTaskAssignee(Context ctx ) throws Exception{
			MapList mapList=getAssignees(ctx,new StringList("id"),null,null);
			StringList assigneeIds = new StringList(mapList.size());
	    	for (Iterator itr = mapList.iterator(); itr.hasNext();) {
	    		Map map=(Map) itr.next();
	    		assigneeIds.add((String) map.get("id"));
	    	}
	    	// The context user's Person id is compared with the ids of this task's assignees.
	    	if(assigneeIds.contains(Person.getPerson(ctx).getId(ctx))){
	    		return true;
	    	}
    	return false;
    }
}
