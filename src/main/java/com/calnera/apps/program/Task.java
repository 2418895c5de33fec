/*
 * Program-level task operations built on the common Task class. They create tasks under a parent
 * and number them through a ProjectSequence keyed by the physical id of the project access list
 * (PAL) object. They manage assignees, deliverables, questions, calendars and Dependency
 * connections, and delete, mark as deleted, restore, move and indent tasks. The writing methods
 * commonly open a transaction with ContextUtil.startTransaction and abort it on an exception, and
 * sequence changes are bracketed by startUpdateSession and finishUpdateSession on one shared
 * ProjectSequence. Instance fields cache the access list object, the project and the last
 * related-object queries until clear() runs, and createTask fills the _CREATE_TASK_PARAM_ fields
 * that create reads. After subtasks are removed or restored, markForDelete, undoMarkAsDelete and
 * propagateTaskStateToParent move the parent to the highest state its remaining subtasks reach,
 * and dates are rolled up through TaskDateRollup or rollupAndSave.
 */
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
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.util.DebugUtil;
import java.util.ArrayList;
import matrix.util.MatrixException;
import matrix.util.StringList;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.mxAttr;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.util.Pattern;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import matrix.db.JPO;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkCalendar;
import java.util.Hashtable;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.mxType;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import matrix.util.StringItr;
import java.util.GregorianCalendar;
import javax.servlet.http.HttpServletRequest;
import com.calnera.apps.common.ICDocument;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.List;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import matrix.db.MQLCommand;

/**
 * Task represents a task in Program Central.
 *
 */
public class Task extends com.calnera.apps.common.Task implements Questionable, DocumentHolder, RiskHolder, URLHolder, MessageHolder
{

    // Dependency types
    public static final String FINISH_TO_FINISH = "FF";
    public static final String FINISH_TO_START = "FS";
    /**
     * These codes are what the Dependency Type attribute stores. changeDependencies,
     * isValidDependency and isToshowDependencyMessage compare against the same two-letter literals
     * rather than these constants, so a new dependency code has to be handled in those methods as
     * well as here.
     */
    public static final String START_TO_FINISH = "SF";
    public static final String START_TO_START = "SS";
    /**
     * addCalendar, removeCalendar and the calendar lookups pass the literal relationship name
     * "Calendar" directly, so this constant and those calls must keep naming the same
     * relationship.
     */
    public static final String RELATIONSHIP_TASK_CALENDAR = "Calendar";

    // Attributes
    public static final String ATTRIBUTE_DATE_DELETED = PropertyUtil.getSchemaProperty("attribute_DateDeleted");
    /**
     * Attribute constants are resolved once, when the class loads, by mapping a symbolic schema
     * name such as attribute_DateDeleted to the admin name through PropertyUtil.getSchemaProperty.
     * The resolved names are then used both in attribute maps and inside the selectable strings
     * below.
     */
    public static final String ATTRIBUTE_SYNOPSIS = PropertyUtil.getSchemaProperty("attribute_Synopsis");
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MAXIMUM = PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMaximum");
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MINIMUM = PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMinimum");
    public static final String ATTRIBUTE_PROJECT_ROLE = PropertyUtil.getSchemaProperty("attribute_ProjectRole");

    // Selectables
    public static final String SELECT_ASSIGNEES = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.id";
    /**
     * Assignees are Person objects on the from end of Assigned Tasks connections that point at the
     * task, so each assignee selectable starts with to[...].from. SELECT_ASSIGNEES is also
     * registered as multi-valued in the static block, so it is read back as a list when a task has
     * several assignees.
     */
    public static final String SELECT_ASSIGNEENAMES = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.name";
    public static final String SELECT_HAS_ASSIGNED_TASKS = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "]";
    public static final String SELECT_COMMENTS = getAttributeSelect(ATTRIBUTE_COMMENTS);
    public static final String SELECT_DATE_DELETED = getAttributeSelect(ATTRIBUTE_DATE_DELETED);
    /**
     * Dependency connections run from a successor to its predecessor. Predecessors are therefore
     * reached over outgoing from[Dependency] connections and successors over incoming
     * to[Dependency] ones, which is why HAS_PREDECESSORS uses from and HAS_SUCCESSORS uses to.
     * changeDependencies relies on the same orientation when it reconnects a successor to a
     * predecessor.
     */
    public static final String SELECT_HAS_PREDECESSORS = "from[" + RELATIONSHIP_DEPENDENCY + "]";
    /**
     * Questions point at the task, so question selectables start with to[Question].
     * SELECT_QUESTION_ID and SELECT_TASK_TRANSFER read the question id and its Task Transfer value
     * from that incoming connection, and checkAnswer compares that value with a caller's answers.
     */
    public static final String SELECT_HAS_QUESTIONS = "to[" + RELATIONSHIP_QUESTION + "]";
    public static final String SELECT_HAS_SUCCESSORS = "to[" + RELATIONSHIP_DEPENDENCY + "]";
    public static final String SELECT_HAS_TASK_DELIVERABLE = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "]";
    /**
     * Deliverable selectables follow outgoing Task Deliverable connections from the task, the same
     * direction addDeliverable connects in and getDeliverables expands.
     */
    protected static final String SELECT_DELIVERABLE_IDS = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.id";
    protected static final String SELECT_DELIVERABLE_HAS_FILE = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.format.hasfile";
    public static final String SELECT_QUESTION_CONNECTION_ID = "to[" + RELATIONSHIP_QUESTION + "].id";
    public static final String SELECT_QUESTION_ID = "to[" + RELATIONSHIP_QUESTION + "].from.id";
    /**
     * Plain attribute selectables of the form attribute[Name]. getInfo returns each value as a
     * string, so dates come back in the platform's stored date text and need parsing before
     * comparison, as getTaskStatus does with eMatrixDateFormat.
     */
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
    /**
     * Parent selectables walk the incoming Subtask connection, which runs from parent to child.
     * SELECT_PARENT_WBS and SELECT_PARENT_SEQUENCE_ORDER read numbers stored on that connection,
     * while getTasks replaces those values with the ones held in the project sequence when it
     * finds them there.
     */
    protected static final String SELECT_PARENT_WBS = "to[" + RELATIONSHIP_SUBTASK + "]." + SubtaskRelationship.SELECT_TASK_WBS;
    protected static final String SELECT_PARENT_SEQUENCE_ORDER = "to[" + RELATIONSHIP_SUBTASK + "].attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";
    protected static final String SELECT_PARENT_ID = "to[" + RELATIONSHIP_SUBTASK + "].from.id";
    protected static final String SELECT_PARENT_NAME = "to[" + RELATIONSHIP_SUBTASK + "].from.name";
    protected static final String SELECT_PARENT_TYPE = "to[" + RELATIONSHIP_SUBTASK + "].from.type";
    protected static final String SELECT_PARENT_REL_ID = "to[" + RELATIONSHIP_SUBTASK + "].id";
    /**
     * Deleted Subtask connections also run from the former parent to the removed task.
     * markForDelete creates them, and undoMarkAsDelete reads these selectables to find the former
     * parent and the connection it must drop before reconnecting.
     */
    protected static final String SELECT_DELETED_PARENT_ID = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.id";
    protected static final String SELECT_DELETED_PARENT_PHYSICALID = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.physicalid";
    protected static final String SELECT_SUBTASK_IDS = "from[" + DomainConstants.RELATIONSHIP_SUBTASK + "].to.id";
    /**
     * List-valued successor and predecessor selectables. An entry at one index of the id list
     * matches the same index in the connection-id, type and lag lists, and changeDependencies
     * pairs them that way. Each of them is registered in MULTI_VALUE_LIST so it comes back as a
     * StringList.
     */
    protected static final String SELECT_SUCCESSOR_IDS = "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].from.id";
    protected static final String SELECT_SUCCESSOR_CONNECTION_IDS = "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";
    public static final String SELECT_SUCCESSOR_TYPES = "to[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    public static final String SELECT_SUCCESSOR_LAG_TIMES = "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "]." + DependencyRelationship.SELECT_LAG_TIME;
    public static final String SELECT_PREDECESSOR_IDS = "from[" + RELATIONSHIP_DEPENDENCY + "].to.id";
    protected static final String SELECT_PREDECESSOR_CONNECTION_IDS = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";
    public static final String SELECT_PREDECESSOR_TYPES = "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    public static final String SELECT_PREDECESSOR_LAG_TIMES = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "]." + DependencyRelationship.SELECT_LAG_TIME;
    /**
     * Resolved inline, unlike the other attribute selectables, by looking up the Critical Task
     * attribute name when the class loads.
     */
    public static final String SELECT_CRITICAL_TASK = "attribute[" + PropertyUtil.getSchemaProperty("attribute_CriticalTask") + "]";
    protected static final String SELECT_DELETED_PARENT_REL_ID = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].id";

    //Relationships
	/** Relationship "Contributes To"*/
    public static final String RELATIONSHIP_CONTRIBUTES_TO = PropertyUtil.getSchemaProperty("relationship_ContributesTo");

    // Checklist schema names
    public static final String TYPE_CHECKLIST_ITEM     = PropertyUtil.getSchemaProperty("type_ChecklistItem");
    /**
     * Checklist schema names used by deleteGateCheckLists. The two state names are looked up
     * inside the checklist policy, so they hold that policy's actual state names rather than fixed
     * text.
     */
    public static final String TYPE_CHECKLIST          = PropertyUtil.getSchemaProperty("type_Checklist");
    public static final String RELATIONSHIP_CHECKLIST          = PropertyUtil.getSchemaProperty("relationship_Checklist");
    public static final String RELATIONSHIP_CHECKLIST_ITEM     = PropertyUtil.getSchemaProperty("relationship_ChecklistItem");
    public static final String POLICY_CHECKLIST = PropertyUtil.getSchemaProperty("policy_Checklist");
    public static final String CHECKLIST_STATE_COMPLETE = PropertyUtil.getSchemaProperty("policy", POLICY_CHECKLIST,"state_Complete");
    public static final String CHECKLIST_STATE_ACTIVE    = PropertyUtil.getSchemaProperty("policy", POLICY_CHECKLIST,"state_Active");
    /**
     * Two hops: from the task back to its access list object over Project Access Key, then forward
     * over Project Access List to the project. This gives the project id for a task connected to
     * an access list, whatever its depth in the WBS.
     */
    private static final String SELECT_TASK_PROJECT_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";
    public static final String SELECT_PARENT_TASK_ID = "to["+DomainConstants.RELATIONSHIP_SUBTASK+"].from.id";
    /**
     * Same two-hop path as SELECT_TASK_PROJECT_ID, continued over the project's Default Calendar
     * connection. The id and the modified date are read together because getSchedulingCalendar
     * needs both to build the calendar through WorkCalendar.getCalendarObject.
     */
    public static final String SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.id";
    public static final String SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.modified";
    /**
     * Variants that start at the object itself. getSchedulingCalendar uses them when the object is
     * a project space rather than a task.
     */
    private static final String SELECT_PROJECT_DEFAULT_CALENDAR_ID = "from["+ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR+"].to.id";
    private static final String SELECT_PROJECT_DEFAULT_CALENDAR_DATE = "from["+ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR+"].to.modified";
    /**
     * Default work times that getTime falls back to. getTime writes the same values as literals
     * rather than reading these constants, so a change here alone does not change its output.
     */
    public static final String START_DATE_SET_TIME = "08:00:00 AM";
    public static final String FINISH_DATE_SET_TIME = "05:00:00 PM";
    /**
     * Keys of the map WorkCalendar.getWorkingDayDetails returns. getTime reads hours from the two
     * attribute keys and minutes from the minute keys, using literal copies of these strings.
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

    /**
     * These four fields hold the last result of the matching getDeliverables, getPredecessors,
     * getQuestions or getSuccessors call. Each call overwrites its field, and clear() resets them
     * all to null.
     */
    private MapList _deliverables = null;
    /**
     * Project found through the access list object by getProject(Context) and kept until clear().
     * A null result is not stored as a value, so a task without a project is looked up again on
     * each call.
     */
    private ProjectSpace _project = null;
    private MapList _predecessors = null;
    private MapList _questions = null;
    private MapList _successors = null;
    /**
     * Declared without an initializer, so Java requires the static block below to assign it
     * exactly once.
     */
    protected static final String SELECT_PROJECT_ACCESS_KEY_ID;
    /**
     * Access list object cached by getAccessListObject. Like _project it is only reset by clear(),
     * so pointing this instance at another object without passing through clear() would keep the
     * previous object's access list.
     */
    private DomainObject _accessListObject = null;
    /**
     * Keys of the map returned by getNextSequenceInformation. addExistingForMSProject reads the
     * same keys as string literals.
     */
    protected static final String KEY_SEQ_NUMBER = "SEQ_NUMBER";
    protected static final String KEY_WBS_NUMBER = "WBS_NUMBER";
    /**
     * Built once in the static block and passed to DomainRelationship.connect by addAssignee,
     * instead of creating a RelationshipType on each call.
     */
    protected static final RelationshipType ASSIGNED_TASKS_RELATIONSHIP_TYPE;
    /**
     * Indent and move direction names. getRowId and moveTasks compare against the same literals,
     * ignoring case.
     */
    public static final String LEFT_INDENTAION = "LEFT";
    public static final String RIGHT_INDENTAION = "RIGHT";
    public static final String MOVE_UP = "MOVEUP";
    public static final String MOVE_DOWN = "MOVEDOWN";
    /**
     * Set by createTask to the logged-in user. When it is empty, create records context.getUser()
     * as the Originator instead.
     */
    public String _CREATE_TASK_PARAM_LOGGED_IN_USER = "";
    /**
     * Parent physical id used by create when it assigns the sequence. When empty, create fills it
     * from the parent passed in and keeps it for later create calls on the same instance, so a
     * loop of creates on one instance puts each new task under that parent. A value containing a
     * dot is converted to a physical id first.
     */
    public String _CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = "";
    /**
     * Details of the tasks made by the last createTask call: id, Subtask connection id and parent
     * id per task. Empty until createTask runs.
     */
    private MapList _newObjDetails                      = new MapList();

    static {
    	/**
         * This is used as static list in the getInfoList method in common baseline
         * if any new select is added as multivalueSelect in getInfoList id needs to be added
         * here too other wise it will come up as single as value string
         */

        MULTI_VALUE_LIST.add(SELECT_ASSIGNEES);
        // Static initializers run when the class is first loaded, so these selectables are in
        // MULTI_VALUE_LIST before any method of this class queries them, and they are read back as
        // StringList even when a single value exists.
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
        SELECT_PROJECT_ACCESS_KEY_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";
        // The assignment has to happen here because the field is final and has no initializer;
        // wrapping the name once avoids a new RelationshipType per addAssignee call.
        ASSIGNED_TASKS_RELATIONSHIP_TYPE = new RelationshipType(RELATIONSHIP_ASSIGNED_TASKS);
    }

    /**
     * Returns the details of the objects modified along with this task, for refreshing.
     * @return list of object details
     */
    public MapList getNewObjectDetailsForRefresh(){
        // Returns the field itself, not a copy. createTask assigns a new list to the field, so a
        // list obtained earlier keeps the previous call's details.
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

        // The decorated id is unwrapped to its plain object id with getOID before it reaches the
        // common Task constructor.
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
            // Delegates with a null allocation, so only the role, when non-blank, and the
            // ownership grant are applied. Every failure from the four-argument form surfaces as
            // FrameworkException.
            addAssignee(context, assigneeId,assigneeRole,null);
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Connects the person as an assignee, then optionally sets the role and percent allocation on
     * the new connection, and finally grants the person ownership of the task. The pushed context
     * is popped in the finally block only when it was actually pushed, which isCtxPushed tracks.
     */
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
            // Connects using the bulk form with a single id. The returned map is keyed by the ids
            // passed in, and the steps below expect the entry for assigneeId to be the new
            // connection id as a String; any other value skips the role and allocation writes.
            Map relMap = DomainRelationship.connect(context,this,ASSIGNED_TASKS_RELATIONSHIP_TYPE,false,objectId,true);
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
                    // The allocation attribute is written after pushing the context. From here on,
                    // including the ownership check and grant below, the method runs under the
                    // pushed context until the finally block pops it.
                    String rolesAttr = PropertyUtil.getSchemaProperty(context, "attribute_PercentAllocation");
                    ContextUtil.pushContext(context);
                    isCtxPushed = true;
                    aRel.setAttributeValue(context, rolesAttr, allocation);
                }
            }
            // Grant the assignee ownership of this task
            String projectTaskId = this.getObjectId();
            DomainObject domainObject = DomainObject.newInstance(context, assigneeId);
            domainObject.open(context);
            String assignId = domainObject.getName();

            // Ownership is keyed by the assignee's name plus _PRJ; for a person named abc the
            // check looks for abc_PRJ. The grant is created only when that check finds nothing, so
            // a second call for the same person skips the creation once the ownership exists.
            if(!DomainAccess.hasObjectOwnership(context,projectTaskId, null, (assignId+"_PRJ"), "Multiple Ownership For Object")) {
            DomainAccess.createObjectOwnership(context, projectTaskId, assigneeId, "Project Lead", "Multiple Ownership For Object");
            }
            
		}catch(Exception e) {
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
        // The task is the from end of the Task Deliverable connection, matching getDeliverables.
        // No check for an existing connection to the same deliverable is made here.
        DomainObject newDeliverable = DomainObject.newInstance(context,deliverableId);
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
       // Delegates with date rollup enabled.
       addPredecessor(context, predecessorId, dependencyType, true);
    }
    public void addPredecessor(Context context,
            String predecessorId,
            String dependencyType, boolean rollupDuration) throws FrameworkException
    {
    	// Builds the map form addPredecessors expects: the predecessor id mapped to an attribute
    	// map holding Dependency Type, or to null when no type is given. isValidDependency treats
    	// the null entry as having no type. Example: ("p1", "FS") becomes {p1={Dependency
    	// Type=FS}}; ("p1", null) becomes {p1=null}.
    	Map map = new HashMap();

        Map attributes = null;
        if(dependencyType!= null){
             attributes = new HashMap();
            attributes.put(ATTRIBUTE_DEPENDENCY_TYPE,dependencyType);
        }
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
        // Passes no relationship attributes beyond those in the predecessor map.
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
        // One transaction covers validation, the Change Task check and the rollup's connection
        // work, so a failure in any of them leaves no new dependency behind.
        ContextUtil.startTransaction(context, true);
        try{

        	// Validation runs first and may throw: a Complete task refuses every dependency, and
        	// an Active or stateReview task refuses FS and SS unless the map carries
        	// isValidToAdd=true. isValidDependency removes that flag entry from the caller's map,
        	// so it is not passed on as if it were a predecessor id.
        	isValidDependency(context, predecessors);

            // don't allow dependency relationship from or to Change Task if disabled in the properties file
            if(FrameworkUtil.isSuiteRegistered(context,"appVersionEnterpriseChange",false,null,null) &&
            		EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.AllowChangeTaskDependencies").equalsIgnoreCase("false")) {
            	// Change Task predecessors are refused only when the change suite is registered
            	// and its AllowChangeTaskDependencies property is false, ignoring case. One
            	// DomainObject is repointed with setId at each predecessor id to run isKindOf,
            	// instead of creating an object per id.
            	Iterator predTaskItr = predecessors.keySet().iterator();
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

        	// _rollup is an inherited field, created lazily and reused across calls. setId is
        	// repeated on every call so the rollup works on this object's current id, and the
        	// predecessor map, relationship attributes and rollup flag are then handed to
        	// TaskDateRollup.addPredecessors.
        	if(_rollup == null)
        		_rollup = new TaskDateRollup();
        	_rollup.setId(this.getId());
        	_rollup.addPredecessors(context,predecessors,relAttributes,rollupDuration);

        	ContextUtil.commitTransaction(context);
        }catch(Exception e){
        	// Every exception, including a validation refusal, aborts the transaction and is
        	// rethrown wrapped in FrameworkException.
        	ContextUtil.abortTransaction(context);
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
            // The question is the from end and the task the to end, matching SELECT_QUESTION_ID.
            // The boolean is stored as the string true or false in Task Transfer, which
            // checkAnswer later compares ignoring case with an answer value.
            DomainObject question = DomainObject.newInstance(context,questionId);
            DomainRelationship relationship = DomainRelationship.connect(context, question, RELATIONSHIP_QUESTION, this);
            relationship.setAttributeValue(context, QuestionRelationship.ATTRIBUTE_TASK_TRANSFER, Boolean.valueOf(taskTransfer).toString());

        }
        catch(Exception Ex)
        {
            throw new FrameworkException(Ex);
        }
    }


    /**
     * This method takes care of handling changes in dependencies based on Dependency type
     * @param context
     */
    protected void changeDependencies(Context context)
            throws FrameworkException {

        // Detaches this task's subtree from the rest of the schedule. Every assignee connection of
        // the task and of its descendants is removed, and each Dependency connection that links a
        // subtree member to a task outside the subtree is removed. Then each remaining FS
        // successor of this task is connected directly to each remaining FS predecessor, with that
        // predecessor's lag. markForDelete calls it after cutting a task from its parent so the
        // chain around the task stays linked.
        StringList selects = new StringList();

        selects.add(SELECT_ID);
        selects.add(SELECT_SUCCESSOR_IDS);
        selects.add(SELECT_SUCCESSOR_CONNECTION_IDS);
        selects.add(SELECT_PREDECESSOR_IDS);
        selects.add(SELECT_PREDECESSOR_CONNECTION_IDS);
        selects.add(SELECT_ASSIGNEES);

        // Recursion level 0 expands every level, so taskList holds the descendants over Subtask.
        // getTasks also appends physicalid and the PAL selectable to this same selects list, so
        // the getInfo on this task below reads them too.
        MapList taskList = Task.getTasks(context, this, 0, selects, null);
        // Get predecesssor & successor info for the updated Task
        selects.add(SELECT_SUCCESSOR_TYPES);
        // Type and lag lists are fetched only for this task, since only its own successors and
        // predecessors are reconnected below.
        selects.add(SELECT_PREDECESSOR_TYPES);
        selects.add(SELECT_PREDECESSOR_LAG_TIMES);
        Map updatedTaskInfo = getInfo(context, selects);
        // This will contain the ids of connections that are to be removed as
        // part of logic below
        StringList removeList = new StringList();
        // this will contain the list of object ids of the tasks that are
        // connected to this task after application of logic below.
        StringList objectIds = new StringList();

        // this will contain the related object ids for the connection ids
        // we are using two following lists to keep track of connection
        // ids and related object ids. We will use the array index
        // to look up related object id for the connection id.
        // This is because matrix returns related objects and connection
        // data such that the index(of same) in the result list can
        // be used to get complete picture of an relateionship.
        StringList connIds = new StringList();
        StringList relObjIds = new StringList();

        // add the above info to the task list
        taskList.add(0, updatedTaskInfo);

        // Now prepare import list of objectids and connection ids of
        // all the related tasks
        Iterator taskListItr = taskList.iterator();
        // taskList now starts with updatedTaskInfo, the same map object read for this task, so
        // this task's connections are collected with its descendants' and the convertToList calls
        // below also turn this task's values into StringLists.
        while (taskListItr.hasNext()) {
            Map taskInfoMap = (Map) taskListItr.next();
            String objectId = (String) taskInfoMap.get(SELECT_ID);

            Task task = new Task();
            task.setId(objectId);

            // collect the connection ids of all the assignees so that
            // they get disconnected
            StringList busSelects = new StringList(1);
            busSelects.add(SELECT_ID);
            StringList relSelects = new StringList(1);
            relSelects.add("id[connection]");
            // The assignee connection ids of each task in the subtree go into removeList, so they
            // are disconnected together with the boundary dependency connections further down.
            MapList assigneeList = task.getAssignees(context, selects,
                    relSelects, null);
            Iterator assigneeItr = assigneeList.iterator();
            while (assigneeItr.hasNext()) {
                Map assigneeInfoMap = (Map) assigneeItr.next();
                removeList.add((String) assigneeInfoMap
                        .get("id[connection]"));
            }

            // Normalizes each key to a StringList so the casts below work whether the select came
            // back as a single value or as a list.
            TaskDateRollup.convertToList(taskInfoMap, SELECT_ASSIGNEES);
            TaskDateRollup.convertToList(taskInfoMap, SELECT_SUCCESSOR_IDS);
            TaskDateRollup.convertToList(taskInfoMap,
                    SELECT_SUCCESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(taskInfoMap, SELECT_SUCCESSOR_TYPES);
            TaskDateRollup.convertToList(taskInfoMap,
                    SELECT_PREDECESSOR_IDS);
            TaskDateRollup.convertToList(taskInfoMap,
                    SELECT_PREDECESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(taskInfoMap,
                    SELECT_PREDECESSOR_TYPES);
            TaskDateRollup.convertToList(taskInfoMap,
                    SELECT_PREDECESSOR_LAG_TIMES);

            objectIds.add(String.valueOf(taskInfoMap.get(SELECT_ID)));
            // Connection ids and related object ids are appended in step, successors first and
            // then predecessors, so connIds.get(i) is the connection to relObjIds.get(i).
            StringList sucConnIds = (StringList) taskInfoMap
                    .get(SELECT_SUCCESSOR_CONNECTION_IDS);
            if (sucConnIds.size() > 0) {
                connIds.addAll(sucConnIds);
                relObjIds.addAll((StringList) taskInfoMap
                        .get(SELECT_SUCCESSOR_IDS));
            }
            StringList preConnIds = (StringList) taskInfoMap
                    .get(SELECT_PREDECESSOR_CONNECTION_IDS);
            if (preConnIds.size() > 0) {
                connIds.addAll(preConnIds);
                relObjIds.addAll((StringList) taskInfoMap
                        .get(SELECT_PREDECESSOR_IDS));
            }
        }

        // Next, let's have a look at the updated Task
        // First of all, if one of the connected task's object id is not found
        // then add the connection id to removeList
        for (int i = 0; i < relObjIds.size(); i++) {
            // A connection is removed when its other end lies outside the subtree. Example:
            // subtree {T, A}; T has successor X over c1 and successor A over c2, and A has
            // predecessor T over c2. relObjIds is [X, A, T] and connIds is [c1, c2, c2], so only
            // c1 is removed and the T-A link inside the subtree is kept.
            if (objectIds.indexOf((String) relObjIds.get(i)) == -1) {
                removeList.add(connIds.get(i));
            }
        }

        // This task's successor lists are filtered in place to FS entries. On removal i stays the
        // same, because the next entry shifts into position i. Example: types [SS, FS] remove the
        // SS entry at 0, then keep FS at 0 and stop at the end.
        StringList successorIds = (StringList) updatedTaskInfo
                .get(SELECT_SUCCESSOR_IDS);
        if (successorIds.size() > 0) {
            StringList successorConnectionIds = (StringList) updatedTaskInfo
                    .get(SELECT_SUCCESSOR_CONNECTION_IDS);
            StringList successorTypes = (StringList) updatedTaskInfo
                    .get(SELECT_SUCCESSOR_TYPES);

            int i = 0;
            while (i < successorIds.size()) {
                String dependencyType = (String) successorTypes.get(i);
                String objId = (String) successorConnectionIds.get(i);
                if (!dependencyType.equals("FS")) {
                    // no other connection with this task is allowed
                    successorIds.remove(i);
                    successorTypes.remove(i);
                    successorConnectionIds.remove(i);
                    if (i == successorIds.size())
                        break;
                }else{
                    i++;
                }
            }
        }

        // In case no successors, no reason to look into the
        // predecessors
        StringList predecessorIds = (StringList) updatedTaskInfo
                .get(SELECT_PREDECESSOR_IDS);
        // Predecessors are narrowed to FS the same way, with the type, lag and connection lists
        // trimmed at the same index so they stay aligned with predecessorIds. lagTimes is the list
        // stored in updatedTaskInfo, so lagList read further down is the trimmed version.
        if (predecessorIds.size() > 0 && successorIds.size() > 0) {
            StringList preConnIds = (StringList) updatedTaskInfo
                    .get(SELECT_PREDECESSOR_CONNECTION_IDS);
            StringList types = (StringList) updatedTaskInfo
                    .get(SELECT_PREDECESSOR_TYPES);
            StringList lagTimes = (StringList) updatedTaskInfo
                    .get(SELECT_PREDECESSOR_LAG_TIMES);
            int i = 0;
            while (i < predecessorIds.size()) {
                String tmpType = (String) types.get(i);
                String objId = (String) preConnIds.get(i);
                if (!tmpType.equals("FS")) {
                    // No other connection than FS will be allowed here
                    predecessorIds.remove(i);
                    types.remove(i);
                    lagTimes.remove(i);
                    preConnIds.remove(i);
                    if (i == predecessorIds.size())
                        break;

                } else {
                    i++;
                }
            }// End of loop for predecssors
        }

        // This should take care of connecting/disconnecting etc.
        // Now, we have cleaned the data in lists, updated task info and
        // removeList
        String removeConnIds[] = new String[0];
        // All collected connections, assignees and boundary-crossing dependencies alike, are
        // disconnected in one call before any new dependency is created.
        removeConnIds = (String[]) removeList.toArray(removeConnIds);
        if (removeConnIds.length > 0) {
            DomainRelationship.disconnect(context, removeConnIds);
        }

        // Bridges the gap left by this task: each remaining successor gets an FS dependency on
        // each remaining predecessor, carrying that predecessor's lag. Example: P1 precedes T with
        // FS and lag 2, and T precedes S1 and S2 with FS; S1 and S2 each get an FS dependency on
        // P1 with lag 2. A predecessor joined by SS is dropped from the lists and not bridged.
        if (predecessorIds.size() > 0 && successorIds.size() > 0) {
            StringList lagList = (StringList) updatedTaskInfo.get(SELECT_PREDECESSOR_LAG_TIMES);
            // connect each successor directly to each predecessor
            DomainObject taskObj = DomainObject.newInstance(context);
            DomainObject predObj = DomainObject.newInstance(context);
            int i = -1;
            Iterator sucItr = successorIds.iterator();
            Map attMap = new HashMap();
            attMap.put(ATTRIBUTE_DEPENDENCY_TYPE, "FS");
            while (sucItr.hasNext()) {
                i++;
                taskObj.setId((String) sucItr.next());

                int j = -1;
                Iterator predItr = predecessorIds.iterator();
                while (predItr.hasNext()) {
                    j++;
                    predObj.setId((String) predItr.next());
                    String lag = (String) lagList.get(j);
                    // connect(successor, Dependency, predecessor) keeps the
                    // successor-to-predecessor orientation. The shared attMap has its lag entry
                    // overwritten before each write, while the FS type entry stays in place.
                    DomainRelationship rel = DomainRelationship.connect(context, taskObj, RELATIONSHIP_DEPENDENCY, predObj);
                    attMap.put(DependencyRelationship.ATTRIBUTE_LAG_TIME, lag);
                    rel.setAttributeValues(context, attMap);
                }
            }
        } 
    }

    /**
     * Check whether the answer for this task's question passed in answers
     * HashMap matches the transfer answer for this task's question
     * 
     * @param taskInfoMap
     *            Map holding the Task Information
     * @param answers
     *            HashMap holding answers for questions for which the answers
     *            are available
     * @return boolean indicating whether the answer transfers this task or the
     *         answer is matching
     */
    protected static boolean checkAnswer(Map taskInfoMap, Map answers) {
        // A null answers map means no filtering, so the task counts as matching. Otherwise a task
        // whose question has no Task Transfer value matches too, and one with a value matches only
        // when the answer for its question equals it ignoring case; a missing answer is null and
        // does not match. Example: expected true with answers {q1=TRUE} gives true, and with
        // answers {} gives false.
        boolean answerStatus = true;
        if (answers == null) {
            // No answer to be considered. return true.
            return answerStatus;
        }

        String questionId = (String) taskInfoMap.get(SELECT_QUESTION_ID);
        String expectedAnswer = (String) taskInfoMap
                .get(SELECT_TASK_TRANSFER);
        if (expectedAnswer != null) {
            String actualAnswer = (String) answers.get(questionId);
            if (!expectedAnswer.equalsIgnoreCase(actualAnswer)) {
                answerStatus = false;
            }
        }
        return answerStatus;
    }

    @Override
    public void clear() throws FrameworkException {
		// Resets the cached project, access list and last related-object lists after the common
		// Task state, so the next getter call queries the database again instead of returning
		// values for a previous object.
		super.clear();
        _accessListObject = null;
		_project = null;
		_deliverables = null;
		_predecessors = null;
		_questions = null;
		_successors = null;
	} // END of clear()
	
    public void cloneURLs(
    	Context context, 
		Object source, 
		String clonedTaskId
    ) 
    throws Exception 
    {
        // Copies URL objects from one or more source objects onto the task with id clonedTaskId.
        // source may be a single id String or a java.util.List of ids; any other type fails with
        // ClassCastException, and null copies nothing.
        DebugUtil.debug("Entered Task cloneStructure ");
        //new Task object for new CloneTaskObjectId
        Task newTask = new Task();
        newTask.setId(clonedTaskId);

        if (source != null)
        {
            String sourceObjectId[] = null;
            if (source instanceof String)
            {
                sourceObjectId = new String[] {(String)source};
            }
            else
            {
                // The List branch converts to String[] so URL.copyURLs receives the ids in list
                // order.
                sourceObjectId = (String[]) ((java.util.List) source).toArray(new String[] {});
            }
            DebugUtil.debug("Task.cloneStructure(): calling copyURLs");
            URL.copyURLs(context, sourceObjectId, newTask);
        }
    }
    
    /**
     * Create a Task.
     *
     * @param context ematrix context object
     * @param type string type of new Task
     * @param name string name of new Task
     * @param revision string revision of new Task
     */
    public void create(Context context, String type, String name,
            String revision, TaskHolder parentTask)
    throws FrameworkException
    {
        // Delegates with no description.
        create(context, type, name, revision, parentTask, null);
    }
    
    /**
     * Create a Task.
     *
     * @param context ematrix context object
     * @param type string type of new Task
     * @param name string name of new Task
     * @param revision string revision of new Task
     */
    public void create(Context context, String type, String name,
            String revision, TaskHolder parentTask, String description)
    throws FrameworkException
    {
        // Runs the full create inside a transaction. The inner public create starts its own
        // transaction too; any failure is printed, aborted here and rethrown as
        // FrameworkException.
        ContextUtil.startTransaction(context, true);

        try {
        	// Hash map to hold atribute info
            Map initAttributes = new HashMap(1);
        
            // An empty attribute map is passed, so the inner create derives the estimated start,
            // finish and duration from the parent. No access list object is given, so it is
            // resolved from the parent.
            this.create(context, type, name, revision, (DomainObject) parentTask, initAttributes, null, null, null, null, null);

        	ContextUtil.commitTransaction(context);

        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        } 
    }
    
	protected void create(Context context, String type, String name,
								String revision, DomainObject parentTask,
								Map initAttributes, Map initRelAttrMap, String description)
	throws FrameworkException
	{
		// Delegates with no parent id, access list object or owner scope.
		create(context, type, name, revision, parentTask, initAttributes, initRelAttrMap, description, null, null, null);
	}

    protected void create(Context context, String type, String name,
            String revision, DomainObject parentTask, Map initAttributes,
            Map initRelAttrMap, String description, String parentId, DomainObject accessListObj,
            String projectScopeOwner) throws FrameworkException {
        // Reorders the arguments for the public create. parentId becomes insertAfterObjId and no
        // ProjectSequence is passed, so create builds one from the access list object.
        create(context, type, name, revision, description, (TaskHolder) parentTask,
                accessListObj, projectScopeOwner, initRelAttrMap, initAttributes, parentId, null);
    }
	
	
    /**
     * Create a Task as a subtask of the given parent.
     *
     * @param context ematrix context object
     * @param type string type of new Task
     * @param name string name of new Task
     * @param revision string revision of new Task
     * @param description string description of new Task
     * @param parentTask object of the task owning this new task
     * @param accessListObj an object used to get the access key list for the
     *                  project.  This is typically the project object, but could
     *                  be a project template.  If this param is null, then the
     *                  parent task is used
     * @param projectScopeOwner
     *                  if "GLOBAL", the primary ownership of the new Task is removed
     * @param initRelAttrMap a HashMap of relationship attributes to be set upon creation
     * @param initAttributes a HashMap of attributes to be set upon creation
     * @param insertAfterObjId the id of the object after which the new Task is
     *                  to be inserted.
     * @param sequence
     *                  Instance of ProjectSequence.  This is used to derive the Task's
     *                  sequence upon creation.
     * 
     * @throws FrameworkException if an error occurs
     */
    public void create(Context context, String type, String name, String revision, String description,
            TaskHolder parentTask, DomainObject accessListObj, String projectScopeOwner, Map<String, Object> initRelAttrMap,
            Map<String, Object> initAttributes, String insertAfterObjId, ProjectSequence sequence) throws FrameworkException {
    	// The license check runs before the transaction starts, so a missing license fails before
    	// any object is created.
    	try{
    		ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PGE_LICENSE_ARRAY);
    	} catch (MatrixException me) {
    		throw new FrameworkException(me); 
    	}
        ContextUtil.startTransaction(context, true);
        try {
            // Create the Task
            DomainObject parentObject = (DomainObject) parentTask;
            // createAndConnect creates the object and connects it to the parent with Subtask in
            // one step, rebinding this instance to the new object. From here on getInfo,
            // setAttributeValues and getObjectId act on the new task, which is why callers read
            // getObjectId right after create.
            String unique = getUniqueName("");
            createAndConnect(context, type, name, unique, revision, null, RELATIONSHIP_SUBTASK, parentObject, true);
            // get the physical id of the created task
            String objId = getInfo(context, "physicalid");

            // Connect access list object ot the task
            if (accessListObj == null) {
                // When the caller gives no access list object it is resolved from the parent
                // through the inherited getAccessListObject(Context, TaskHolder). If that also
                // yields null, the task gets no Project Access Key connection and no sequence
                // number.
                accessListObj = getAccessListObject(context, parentTask);
            }
            if (accessListObj != null) {
                // proceed only if accesslist object is present
                // Attach the access list to the new task
                // For this, get the access list object
                // and connect the newly created Task
                // with Project Access Key relationship
                DomainRelationship.connect(context, accessListObj,
                        RELATIONSHIP_PROJECT_ACCESS_KEY, this);
                
                // Get the sequence object of the project
                // This will be used to assign a sequence number to this
                // Task
                if (sequence == null) {
                    // A sequence is built from the access list object's physical id only when the
                    // caller passed none. Callers that create several tasks pass one shared
                    // sequence and wrap their loop in startUpdateSession and finishUpdateSession
                    // themselves.
                    String projectId = ProgramCentralUtil.getPhysicalId(context, accessListObj.getObjectId(context));
                    sequence = new ProjectSequence(context, projectId);;
                }

                // Only a value containing a dot is converted to a physical id; a value without a
                // dot is passed on unchanged, taken to be a physical id already. A null or empty
                // value means no insert position.
                if (insertAfterObjId != null && !insertAfterObjId.isEmpty()
                        && insertAfterObjId.split("\\.").length != 1) {
                    insertAfterObjId = ProgramCentralUtil.getPhysicalId(context, insertAfterObjId);
                }

                // use the sequence to assign the new Task
                if (_CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID.isEmpty()) {
                    // The parent's physical id is stored in the instance field on first use, so
                    // later creates on this instance reuse it. A caller-set value containing a dot
                    // is converted to a physical id first.
                    _CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = ProgramCentralUtil.getPhysicalId(context, ((DomainObject) parentTask).getObjectId(context));
                } else {
                    if (_CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID.split("\\.").length != 1) {
                        _CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = ProgramCentralUtil.getPhysicalId(context, _CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID);
                    }
                }
                
                // Assigns the new task's sequence under the parent, after insertAfterObjId when
                // one is given.
                sequence.assignSequence(context,
                        _CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID,
                        objId, null,
                        insertAfterObjId, false);
            }

            // A null attribute map is replaced so the defaults below can be added.
            if  (initAttributes == null) {
                initAttributes = new HashMap<>(3);
            }

            // Let's give it an originated & estimated start date based on parentTask
            // if any initial values are not passed in
            if(!initAttributes.containsKey(ATTRIBUTE_TASK_ESTIMATED_DURATION)){

                // Dates are defaulted only when the caller gives no estimated duration: start and
                // finish both become the parent's estimated start date, and the duration becomes
                // 0.0 for Gate and Milestone types and their derived types, or 1.0 otherwise.
                // Example: a Milestone under a parent starting on day D gets start D, finish D and
                // duration 0.0.
                String taskParentTaskEstStartDate = ((DomainObject) parentTask).getInfo(context, SELECT_TASK_ESTIMATED_START_DATE);

                // An empty string from getInfo means the parent has no estimated start, so the
                // originated date of the new task is used instead.
                if("".equals(taskParentTaskEstStartDate))
                    taskParentTaskEstStartDate = this.getInfo(context,"originated");

                // Add estimated start and finish dates to the initAttributes
                // HashMap so that they get set during task creation
                String originatedEstimatedDate = taskParentTaskEstStartDate;
                initAttributes.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE,
                        originatedEstimatedDate);
                initAttributes.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,
                        originatedEstimatedDate);

                // calculate the estimated duration based on task type
                String[] derivedSymName = new String[] {ProgramCentralConstants.TYPE_GATE, ProgramCentralConstants.TYPE_MILESTONE};
                StringList gateMilestoneTypeList = new StringList();
                // Derived type lists come from ProgramCentralUtil's lookup keyed by the Gate and
                // Milestone names; gateMilestoneTypeList holds both families together, so type is
                // compared against either.
                Map typeList = (Map) ProgramCentralUtil.getDerivativeTypeListFromUtilCache(context, derivedSymName);
                gateMilestoneTypeList.addAll((StringList) typeList.get(ProgramCentralConstants.TYPE_GATE));
                gateMilestoneTypeList.addAll((StringList) typeList.get(ProgramCentralConstants.TYPE_MILESTONE));

                if(gateMilestoneTypeList.contains(type))
                { // set dates for zero duration
                    initAttributes.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, "0.0");
                }else{ // set dates for one day duration
                    initAttributes.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, "1.0");
                }
            }
            
            // Originator is the user set by createTask when present, otherwise the context user.
            if (_CREATE_TASK_PARAM_LOGGED_IN_USER.isEmpty()) {
                initAttributes.put(DomainConstants.ATTRIBUTE_ORIGINATOR, context.getUser());
            } else {
                initAttributes.put(DomainConstants.ATTRIBUTE_ORIGINATOR, _CREATE_TASK_PARAM_LOGGED_IN_USER);
            }
        
            // Source Id is set to the new task's own physical id.
            initAttributes.put(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID, objId);
            // Caller-supplied and defaulted attributes are written in one call.
            setAttributeValues(context,initAttributes);

            	if( description != null ) {
            		setDescription(context,description);					
				}

            // With projectScopeOwner GLOBAL, in any case, the primary ownership is removed from
            // the new task.
            if ("GLOBAL".equalsIgnoreCase(projectScopeOwner)) {
                removePrimaryOwnership(context);
			}

			ContextUtil.commitTransaction(context);

		} catch (Exception ex) {
			// Any failure aborts the transaction, so the database changes made here, the new
			// object and its connections included, are rolled back together before the exception
			// is rethrown wrapped.
			ContextUtil.abortTransaction(context);
			ex.printStackTrace();
			throw new FrameworkException(ex);
        }

    } // end of create
    
   
    /**
     * For MS-Project Integration. This method is used to connect the 
     * subtasks and the parent task using the relationship type received
     * as parameter.
     * 
     * @param context
     * @param taskId
     *            id of the task object
     * @param connectionType
     *            passed on to getNextSequenceInformation
     * @param relType
     *            relationship type used to connect this task with the subtask
     * @throws FrameworkException
     */
    public void addExistingForMSProject(Context context, String taskId,
            String connectionType, RelationshipType relType)
            throws FrameworkException{
        // Connects this task to an existing task with the given relationship type and stores the
        // next WBS and sequence numbers on that connection, inside one transaction. The numbers
        // come from the four-argument getNextSequenceInformation, computed before the new
        // connection exists.
        ContextUtil.startTransaction(context, true);
        try {
            Map attributes = new HashMap(2);
            DomainObject taskObject = DomainObject.newInstance(context, taskId);
            Map seqInfo = getNextSequenceInformation(context, this, connectionType, false);
            // The keys read here equal KEY_SEQ_NUMBER and KEY_WBS_NUMBER.
            String sequenceNumber = (String) seqInfo.get("SEQ_NUMBER");
            String taskWBS = (String) seqInfo.get("WBS_NUMBER");
            
            // Set Task WBS
            attributes.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, taskWBS);
            
            // Set the sequence number as attribute on relationship side as well
            attributes.put(
                    ATTRIBUTE_SEQUENCE_ORDER,
                    sequenceNumber);
            
            DomainRelationship relship = DomainRelationship.connect(context, this,
                    relType, taskObject);
            relship.setAttributeValues(context, attributes);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * check if the license is valid for creating tasks
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param taskHolderObject
     *            The Task Holder Object
     * @throws MatrixException
     *             if the operation fails
     */
    protected void checkValidLicenseeforTaskCreation(Context context, DomainObject taskHolderObject) throws MatrixException{
    	// Performs the same license check as create; a MatrixException passes through unchanged.
    	try{
    		ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PGE_LICENSE_ARRAY);
    	} catch (MatrixException be) {
    		throw be; 
    	}
    }

	/**
	 * Create a risk and connect with task and project
	 *
	 * @param context ematrix context object
	 * @param name string name of new Risk
	 * @param description string description of new Risk
	 * @return the <code>Risk</code> object that was created
	 */
	public Risk createRisk(Context context, String name, String description)
    throws FrameworkException
    {
		// Creates a Risk in this task's vault, adds this task as its risk item, and connects it to
		// the task's project when one exists or to the task itself otherwise. The project lookup
		// pushes and pops on its own; only the final connect runs under the context pushed here,
		// which the finally block pops after the commit or abort.
		ContextUtil.startTransaction(context, true);
    	boolean contextSet = false;
        try {
			// connect risk to the task's project, if one exists
			StringList busSelects = new StringList(1);
			busSelects.add(SELECT_ID);
			// get the Project
			Map projectMap = getProject(context, busSelects);
			RiskHolder riskHolder = null;
			// A null map means no project is reachable through the access list, so the task itself
			// becomes the risk holder.
			if (projectMap != null) {
				String id = (String)projectMap.get(SELECT_ID);
				riskHolder = new ProjectSpace(id);
			} else {
				riskHolder = (RiskHolder)this;
			}

			// Create the risk
			Risk rf = new Risk();
			rf.create(context, name, description, getVault());
			rf.addRiskItem(context, this.getObjectId());

			ContextUtil.pushContext(context);
			contextSet = true;
			rf.connect(context, riskHolder);

			ContextUtil.commitTransaction(context);

            return rf;

        } catch (Exception ex) {
			ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
		} finally {		
			if (contextSet)
				ContextUtil.popContext(context);
		}    	
    }
    
	/**
     * Delete this task
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param tobeDisconnected
     *            - not used
     * @throws FrameworkException
     *             if the operation fails
     */
    @Override
     public void delete(Context context, boolean tobeDisconnected)
            throws FrameworkException
    {
        // Deletion goes through the array form with this task's id, which also releases the task's
        // sequence number.
        try{
           String objectIds[]={this.getObjectId(context)};
           delete(context,objectIds);
        }catch(Exception ex){
            throw new FrameworkException(ex);
        }

    }

    /**
     * Delete the given tasks and release their sequence numbers.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param taskIds
     *            ids of the tasks to delete
     * @throws FrameworkException
     *             if the operation fails
     */
    @Override
    public void delete(Context context, String[] taskIds)
            throws FrameworkException
    {
        // Releases the sequence numbers of the given tasks and then deletes them, in one
        // transaction. The sequence used is the one of this object's access list, with the project
        // form as fallback, so the ids passed are expected to belong to the same sequence as this
        // object.
        try {
            ContextUtil.startTransaction(context, true);
            ArrayList physicalIds = new ArrayList();
            // Physical ids are read in one batch; they are the keys under which the sequence
            // stores its entries.
            BusinessObject.getSelectBusinessObjectData(context, taskIds, new StringList("physicalid"))
                    .forEach(select -> physicalIds.add(select.getSelectData("physicalid")));
            // the sequence belongs to the access list object of the task,
            // or of the project when the task has none
            String palPhysicalId = getInfo(context, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            if (palPhysicalId == null || palPhysicalId.isEmpty()) {
                palPhysicalId = getInfo(context, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            }
            // The sequence entries are released before the objects are removed, and both steps
            // commit or abort together with the transaction.
            new ProjectSequence(context, palPhysicalId).unAssignSequence(context, physicalIds);
            deleteTasks(context, taskIds);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }


    // Deletes the given tasks, first disconnecting their assignees and removing the checklists of gates
    protected static void deleteTasks(Context context, String[] taskObjects) throws FrameworkException
    {
        // Deletes each task after disconnecting its assignees and, for gates, deleting its
        // checklists. One Task instance is repointed with setId at each object, and the rows from
        // getObjectWithSelectList are read by index, so they are expected in the order of
        // taskObjects. The method opens its own transaction, nested inside the one of delete when
        // called from there.
        try {
            ContextUtil.startTransaction(context, true);
            Task task = (Task) DomainObject.newInstance(context, TYPE_TASK, "Program");
            BusinessObjectWithSelectList objects = ProgramCentralUtil.getObjectWithSelectList(context, taskObjects, new StringList(ProgramCentralConstants.SELECT_KINDOF_GATE), true);
            BusinessObjectWithSelect object = null;
            int size = objects.size();
            String oid = null;
            String isGateTask = null;
            for (int i = 0; i < size; i++) {
                object = (BusinessObjectWithSelect) objects.getElement(i);
                oid = object.getObjectId();
                // Only objects that report true for the gate select have their checklists deleted
                // before removal.
                isGateTask = object.getSelectData(ProgramCentralConstants.SELECT_KINDOF_GATE);
                task.setId(oid);
                task.disconnectAssignees(context);
                // Check if Gate to disconnect all Gate Check List Among Gate
                if ("true".equalsIgnoreCase(isGateTask)) {
                    task.deleteGateCheckLists(context);
                }
                task.remove(context);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    protected void disconnectAssignees(Context context) throws FrameworkException
    {
        // Collects the connection id of each Assigned Tasks connection from a Person and
        // disconnects them in one call; with no assignees an empty array is passed.
        StringList objectSelects = new StringList(1);
        objectSelects.add(DomainConstants.SELECT_ID);
        StringList relationshipSelects = new StringList(1);
        relationshipSelects.add("id[connection]");
        MapList assignees = getAssignees(context, objectSelects, relationshipSelects, null);
        Iterator itr = assignees.iterator();
        String[] connectionIds = new String[assignees.size()];
        int count = 0;
        while (itr.hasNext()) {
            Map relInfo = (Map) itr.next();
            connectionIds[count] = (String) relInfo.get("id[connection]");
            count++;
        }
        DomainRelationship.disconnect(context, connectionIds);
    }

    protected void disconnectDependencies(Context context) throws FrameworkException
    {
        // Expands Dependency in both directions one level and disconnects each connection
        // separately, so both predecessor and successor links are cut.
        StringList objectSelects = new StringList(1);
        objectSelects.add(DomainConstants.SELECT_ID);
        StringList relationshipSelects = new StringList(1);
        relationshipSelects.add("id[connection]");
        MapList dependencies = getRelatedObjects(
                                                 context,
                                                 RELATIONSHIP_DEPENDENCY,
                                                 DomainConstants.QUERY_WILDCARD,
                                                 true, // to direction
                                                 true, // from direction
                                                 1, // recursion level
                                                 objectSelects,
                                                 relationshipSelects,
                                                 null, // object where clause
                                                 null, null, null, null);

        Iterator itr = dependencies.iterator();
        while (itr.hasNext()) {
            Map relInfo = (Map) itr.next();
            String connectionId = (String) relInfo.get("id[connection]");
            DomainRelationship.disconnect(context, connectionId);
        }
    }

    public static MapList findTasks(Context context, String projectId, String taskType, String where, StringList objectSelects) throws FrameworkException
    {
        MapList result = null;

        // A null, empty or wildcard type becomes Task Management; a missing project id is refused
        // before any query runs.
        if (ProgramCentralUtil.isNullString(taskType) || taskType.equals(DomainConstants.QUERY_WILDCARD)) {
            taskType = DomainConstants.TYPE_TASK_MANAGEMENT;
        }
        if (ProgramCentralUtil.isNullString(projectId)) {
            throw new FrameworkException("Error: Missing Project Space Id. It must not be null.");
        }
        ProjectSpace project = (ProjectSpace) DomainObject.newInstance(context, DomainConstants.TYPE_PROJECT_SPACE, "Program");
        project.setId(projectId);

        DomainObject accessObject = null;
        try {
            accessObject = project.getAccessListObject(context);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        // Tasks are found through the project's access list object, one level over outgoing
        // Project Access Key connections, so tasks at any WBS depth that carry such a connection
        // are returned without walking Subtask.
        result = accessObject.getRelatedObjects(
                                                context,
                                                RELATIONSHIP_PROJECT_ACCESS_KEY, // relationship pattern
                                                taskType, // object pattern
                                                objectSelects, // object selects
                                                null, // relationship selects
                                                false, // to direction
                                                true, // from direction
                                                (short) 1, // recursion level
                                                where, // object where clause
                                                null); // relationship where clause

        return result;
    }

    /**
     * @return always "Task Owner" (anyone can see a task)
     * @exclude
     */
    public String getAccess(Context context, String userName) throws FrameworkException
    {
        return "Task Owner";
    }

    /**
     * @exclude
     */
    protected DomainObject getAccessListObject(Context context) throws FrameworkException
    {
        // Resolves once and caches: first the from end of an incoming Project Access Key, which is
        // how a task reaches its access list, then, when that yields nothing, the from end of an
        // incoming Project Access List, which is how a project reaches its own. A null result is
        // not cached, so the lookup repeats on the next call.
        if (_accessListObject == null) {
            String sAccessObjectId = getInfo(context, SELECT_PROJECT_ACCESS_KEY_ID);
            if (sAccessObjectId != null && !"".equals(sAccessObjectId)) {
                _accessListObject = DomainObject.newInstance(context, sAccessObjectId);
            }
            if (_accessListObject == null) {
                String taskAccessList = "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id";
                String sAccessListObjectId = getInfo(context, taskAccessList);
                if (sAccessListObjectId != null) {
                    _accessListObject = DomainObject.newInstance(context, sAccessListObjectId);
                }

            }
        }
        return _accessListObject;
    }

    /**
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectSelects
     *            the item specifiers to retrieve
     * @param relationshipSelects
     *            the relationship specifiers
     * @param objectWhere
     *            the condition
     * @return a <code>MapList</code> of assignees
     * @exception FrameworkException
     *                if the operation fails
     */
    public MapList getAssignees(Context context, StringList objectSelects, StringList relationshipSelects, String objectWhere) throws FrameworkException
    {
        // Returns the Person objects on incoming Assigned Tasks connections, one level. Callers
        // that need to disconnect ask for id[connection] in relationshipSelects to get each
        // connection id.
        return getRelatedObjects(context, RELATIONSHIP_ASSIGNED_TASKS, // pattern to match relationships
            DomainObject.TYPE_PERSON, // pattern to match types
            true, // getTo
            false, // getFrom
            1, // recursion level
            objectSelects, // object selects
            relationshipSelects, // relationship selects
            objectWhere, // object where clause
            null, null, null, null);
    }

    @Override
    public String getDefaultPolicy(Context context) throws FrameworkException
    {
        // If reading the id or the type fails, the policy for TYPE_TASK is returned instead;
        // otherwise the object's type picks the policy through getDefaultPolicy(Context, String).
        try {
            getId(context);
            return getDefaultPolicy(context, getInfo(context, "type"));
        } catch (Exception e) {
            return getDefaultPolicy(context, TYPE_TASK);
        }
    }

    /**
     * Get a list of sub-tasks that have been deleted from a task.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectSelect
     *            the object selects
     * @param relationshipSelect
     *            the relationship selects
     * @exception FrameworkException
     *                if the operation fails
     */
    public MapList getDeletedTasks(Context context, StringList objectSelect, StringList relationshipSelect) throws FrameworkException
    {
        try {
            // Requires the program license. The relationship pattern includes Subtask as well as
            // Deleted Subtask so the walk can pass through live subtasks to deleted ones below
            // them, and recursion level 0 walks every level.
            ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        Pattern pat = new Pattern(RELATIONSHIP_DELETED_SUBTASK);
        pat.addPattern(RELATIONSHIP_SUBTASK);

        return getRelatedObjects(context, pat.getPattern(), // pattern to match relationships
            TYPE_TASK_MANAGEMENT, // pattern to match types
            false, // getTo
            true, // getFrom
            0, // recurse until end
            objectSelect, // object selects
            relationshipSelect, // relationship selects
            null, // object where clause
            null, // relationship where clause
            RELATIONSHIP_DELETED_SUBTASK, null, null);
    }

    /**
     * Gets the list of sub-tasks that have been deleted from a task.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param level
     *            the recursion level
     * @param objectSelect
     *            the object selects
     * @param relationshipSelect
     *            the relationship selects
     * @exception FrameworkException
     *                if the operation fails
     */
    public MapList getDeletedTasks(Context context, int level, StringList objectSelect, StringList relationshipSelect) throws FrameworkException
    {
        // Adds type[connection] to the caller's relationship select list, which changes that list,
        // expands Subtask and Deleted Subtask down to level, and keeps only rows reached over
        // Deleted Subtask. Example: level 1 with child A over Subtask and child B over Deleted
        // Subtask returns only B; with level 2 a deleted child of A is returned as well.
        if (relationshipSelect == null) {
            relationshipSelect = new StringList(1);
        }
        relationshipSelect.add("type[connection]");
        MapList mlTasks = getRelatedObjects(
                                            context,
                                            RELATIONSHIP_SUBTASK+","+RELATIONSHIP_DELETED_SUBTASK,// relationship pattern
                                            DomainConstants.QUERY_WILDCARD, // object pattern
                                            false, // to direction
                                            true, // from direction
                                            (short) level, // recursion level
                                            objectSelect, // object selects
                                            relationshipSelect, // relationship selects
                                            null, // object where clause
                                            null, // relationship where clause
                                            null,
                                            null,
                                            null);

        MapList mlDeletedTask = new MapList();

        for (Iterator itrr = mlTasks.iterator(); itrr.hasNext();) {
            Map tempMap = (Map) itrr.next();
            if (((String) tempMap.get("type[connection]")).equals(RELATIONSHIP_DELETED_SUBTASK)) {
                mlDeletedTask.add(tempMap);
            }
        }

        return mlDeletedTask;
    }

    public MapList getDeliverables(Context context, StringList objectSelects, String objectWhere) throws FrameworkException
    {
        // Outgoing Task Deliverable, one level, any object type; the result is also stored in
        // _deliverables.
        _deliverables = getRelatedObjects(
                                          context,
                                          RELATIONSHIP_TASK_DELIVERABLE,// relationship pattern
                                          DomainConstants.QUERY_WILDCARD, // object pattern
                                          false, // to direction
                                          true, // from direction
                                          1, // recursion level
                                          objectSelects, // object selects
                                          null, // relationship selects
                                          objectWhere, // object where clause
                                          null, null, null, null);
        return _deliverables;
    }

    /**
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectSelects
     *            the <code>StringList</code> object selects
     * @param relSelects
     *            the <code>StringList</code> relationship selects
     * @param objectWhereClause
     *            the <code>String</code> object where clause
     * @param relWhereClause
     *            the <code>String</code> relationship where clause
     * @returns a <code>MapList</code> object having the list of deliverables
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getDeliverables(Context context, StringList objectSelects, StringList relSelects, String objectWhereClause, String relWhereClause) throws FrameworkException
    {
        // Same expansion as the three-argument form, with relationship selects and a relationship
        // where clause added.
        _deliverables = getRelatedObjects(
                                          context,
                                          RELATIONSHIP_TASK_DELIVERABLE,// relationship pattern
                                          DomainConstants.QUERY_WILDCARD, // object pattern
                                          false, // to direction
                                          true, // from direction
                                          1, // recursion level
                                          objectSelects, // object selects
                                          relSelects, // relationship selects
                                          objectWhereClause, // object where clause
                                          relWhereClause, null, null, null);
        return _deliverables;
    }

    /**
     * Gets the list of deliverable business types.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @exception FrameworkException
     *                if the operation fails
     */
    public static StringList getDeliverablesBusinessTypes(Context context) throws FrameworkException
    {
        StringList deliverablesTypes;
        try {
            // Lists the names of the types allowed on the to side of Task Deliverable and sorts
            // them alphabetically; any failure is wrapped in FrameworkException.
            RelationshipType taskDeliverable = new RelationshipType(DomainConstants.RELATIONSHIP_TASK_DELIVERABLE);
            BusinessTypeList bl = taskDeliverable.getToTypes(context, false);

            BusinessType bl1 = null;
            deliverablesTypes = new StringList(bl.size());
            BusinessTypeItr itr = new BusinessTypeItr(bl);
            while (itr.next()) {
                bl1 = itr.obj();
                deliverablesTypes.add(bl1.getName());
            }
            Collections.sort(deliverablesTypes);

        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

        return deliverablesTypes;
    }

    /**
     * Get a list of dependency types.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @exception FrameworkException
     *                if the operation fails
     */
    public static StringList getDependencyTypes(Context context) throws FrameworkException
    {
        try {
            // Returns the allowed choices of the Dependency Type attribute as defined in the
            // schema.
            return mxAttr.getChoices(context, DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

    }

    /**
     * Get the name of the relationship to a document holder.
     */
    public String getDocumentRelationshipType()
    {
        return RELATIONSHIP_TASK_DELIVERABLE;
    }

    /**
     * Gets the list of parent objects.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param level the recursion level
     * @param objectSelect the object selects
     * @exception FrameworkException if the operation fails
     */
    public MapList getParentInfo(Context context, int level, StringList objectSelect) throws FrameworkException
    {
        // With no selects given, type and id are returned. This form walks Subtask, while
        // getDeletedTaskParentInfo walks Deleted Subtask with the same defaults.
        if (objectSelect == null) {
            objectSelect = new StringList(2);
            objectSelect.add(DomainConstants.SELECT_TYPE);
            objectSelect.add(DomainConstants.SELECT_ID);
        }
        return getParentInfo(context, level, objectSelect, RELATIONSHIP_SUBTASK);
    }

    /**
     * Misspelled alias of "getPredecessors".
     */
    public MapList getPredessors(Context context, StringList objectSelects, StringList relationshipSelects, String objectWhere) throws FrameworkException
    {
        return getPredecessors(context, objectSelects, relationshipSelects, objectWhere);
    }

    /**
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectSelects
     *            the item specifiers to retrieve
     * @param relationshipSelects
     *            the relationship specifiers
     * @param objectWhere
     *            the object where clause
     * @return a <code>MapList</code> of predecessor relationships
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getPredecessors(Context context, StringList objectSelects, StringList relationshipSelects, String objectWhere) throws FrameworkException
    {
        // The result is also cached in _predecessors. pushContext runs inside the try, and
        // popContext runs in the finally block whether the query succeeds or fails.
        try {
            // Run the query with the pushed (elevated) context
            ContextUtil.pushContext(context);
            _predecessors = getRelatedObjects(
                                              context,
                                              RELATIONSHIP_DEPENDENCY, // relationship pattern
                                              DomainConstants.QUERY_WILDCARD, // object pattern
                                              false, // to direction
                                              true, // from direction
                                              1, // recursion level
                                              objectSelects, // object selects
                                              relationshipSelects, // relationship selects
                                              objectWhere, // object where clause
                                              null, null, null, null);
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
        return _predecessors;
    }

    /**
     * Returns the project of this task, found through its access list object.
     */
    public ProjectSpace getProject(Context context) throws FrameworkException
    {
        // Looks the project up once through the access list object's outgoing Project Access List
        // and caches it; with no access list object it returns null.
        if (_project == null) {
            try {
                DomainObject accessObject = getAccessListObject(context);
                if (accessObject != null) {
                    // The project id comes from the access list object rather than the Subtask
                    // hierarchy, so it is found in one step at any WBS depth.
                    String projectId = accessObject.getInfo(context, "from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id");
                    _project = (ProjectSpace) DomainObject.newInstance(context, DomainConstants.TYPE_PROJECT_SPACE, "Program");
                    _project.setId(projectId);
                }
            } catch (Exception e) {
                throw new FrameworkException(e);
            }
        }

        return _project;
    }

    @Override
    public Map getProject(Context context, StringList objectSelects) throws FrameworkException
    {
        // Defaults to reading under a pushed context.
        return getProject(context, objectSelects, true);
    }

    /**
     * Both branches resolve the project with getProject(Context) and read objectSelects from it;
     * they differ only in whether the context is pushed around the read. Returns null when the
     * task has no project.
     */
    public Map getProject(Context context, StringList objectSelects, boolean pushPopContext) throws FrameworkException
    {
        Map projectInfo = null;
        if (pushPopContext) {
            ContextUtil.pushContext(context);
            try {
                ProjectSpace project = this.getProject(context);
                if (project != null) {
                    projectInfo = project.getInfo(context, objectSelects);
                }
            } catch (Exception ex) {
                throw new FrameworkException(ex);
            } finally {
                ContextUtil.popContext(context);
            }
        }
        else {
            try {
                ProjectSpace project = this.getProject(context);
                if (project != null) {
                    projectInfo = project.getInfo(context, objectSelects);
                }
            } catch (Exception ex) {
                throw new FrameworkException(ex);
            }
        }
        return projectInfo;
    }

    /**
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectSelects
     *            the item specifiers to retrieve
     * @param relationshipSelects
     *            the relationship specifiers
     * @param objectWhere
     *            the condition
     * @return a <code>MapList</code> of questions
     * @exception FrameworkException
     *                if the operation fails
     */
    public MapList getQuestions(Context context, StringList objectSelects, StringList relationshipSelects, String objectWhere) throws FrameworkException
    {
        // Question objects on incoming Question connections, one level; cached in _questions.
        _questions = getRelatedObjects(
                                       context,
                                       RELATIONSHIP_QUESTION, // relationship pattern
                                       DomainConstants.QUERY_WILDCARD, // object pattern
                                       true, // to direction
                                       false, // from direction
                                       1, // recursion level
                                       objectSelects, // object selects
                                       relationshipSelects, // relationship selects
                                       objectWhere, // object where clause
                                       null, null, null, null);
        return _questions;
    }

    /**
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectSelects
     *            the item specifiers to retrieve
     * @param relationshipSelects
     *            the relationship specifiers
     * @param objectWhere
     *            the condition on which the fetch of "Successor" relationships will be evaluated
     * @return a <code>MapList</code> of successors
     * @exception FrameworkException
     *                if the operation fails
     */
    public MapList getSuccessors(Context context, StringList objectSelects, StringList relationshipSelects, String objectWhere) throws FrameworkException
    {
        // Successors are on incoming Dependency connections, so getTo is true here; the result is
        // cached in _successors.
        _successors = getRelatedObjects(
                                        context,
                                        RELATIONSHIP_DEPENDENCY, // relationship pattern
                                        DomainConstants.QUERY_WILDCARD, // object pattern
                                        true, // to direction
                                        false, // from direction
                                        1, // recursion level
                                        objectSelects, // object selects
                                        relationshipSelects, // relationship selects
                                        objectWhere, // object where clause
                                        null, null, null, null);
        return _successors;
    }

    /**
     * Gets the task list structured by levels.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param taskHolder
     *            for retrieving information as is generalizable for both Projects and Tasks
     * @param recurseToLevel
     *            <code>int</code> recurses to the level indicated
     * @param taskSelects
     *            the task specifiers to retrieve
     * @param taskRelSelects
     *            the relationship specifiers between the tasks
     * @return a <code>MapList</code> of subtasks
     * @exception FrameworkException
     *                if the operation fails
     */
    public static MapList getTasks(Context context, TaskHolder taskHolder, int recurseToLevel, StringList taskSelects, StringList taskRelSelects) throws FrameworkException
    {

        // Excludes tasks under Deleted Subtask.
        return getTasks(context, taskHolder, recurseToLevel, taskSelects, taskRelSelects, false);
    }

    /**
     * Gets the task list structured by levels.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param taskHolder
     *            for retrieving information as is generalizable for both Projects and Tasks
     * @param recurseToLevel
     *            <code>int</code> recurses to the level indicated
     * @param taskSelects
     *            the task specifiers to retrieve
     * @param taskRelSelects
     *            the relationship specifiers between the tasks
     * @param getDeleted
     *            if deleted sub tasks needs to be included in the getTasks results
     * @return a <code>MapList</code> of subtasks
     * @exception FrameworkException
     *                if the operation fails
     */
    public static MapList getTasks(Context context, TaskHolder taskHolder, int recurseToLevel, StringList taskSelects, StringList taskRelSelects, boolean getDeleted) throws FrameworkException
    {
        // Accepts every object type and keeps Roadmap Task rows, since getAllTask and isProgram
        // are both true.
        return getTasks(context, taskHolder, recurseToLevel, taskSelects, taskRelSelects, getDeleted, true, true);
    }

    public static MapList getTasks(Context context, TaskHolder taskHolder, int recurseToLevel, StringList taskSelects, StringList taskRelSelects, boolean getDeleted, boolean getAllTask,
            boolean isProgram) throws FrameworkException
    {
        // Expands Subtask, plus Deleted Subtask when getDeleted is set, from the holder down to
        // recurseToLevel. It then replaces each row's sequence order and WBS with the values the
        // project sequence holds for its physical id, and sorts by sequence order. taskSelects
        // must not be null; physicalid and the PAL selectable are appended to it, changing the
        // caller's list. Sequence failures are printed and the rows are returned without the
        // remaining sequence steps.
        long start = System.currentTimeMillis();
        DomainObject domObj = (DomainObject) taskHolder;
        // define type pattern
        String strType = DomainConstants.QUERY_WILDCARD;
        if (!getAllTask) {
            strType = DomainObject.TYPE_TASK_MANAGEMENT;
        }
        // define relationship where clause
        // when not requested for a program, Roadmap Tasks are left out
        String strAdoptedGanttChart = "";
        // For non-program callers the relationship where clause keeps only rows whose Roadmap Task
        // selectable evaluates to False.
        if (!isProgram) {
            String sRel = PropertyUtil.getSchemaProperty("relationship_RoadmapTask");
            strAdoptedGanttChart = "to[" + sRel + "] == 'False'";
        }

        if (taskRelSelects == null) {
            taskRelSelects = new StringList(1);
        }
        // Adding physical id to object selects schema
        if (!taskSelects.contains("physicalid")) {
            taskSelects.add("physicalid");
        }
        if (!taskSelects.contains(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK)) {
            taskSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
        }
        // Allow for querying all subtasks, even ones that have been deleted from the current hierarchy
        String relType = RELATIONSHIP_SUBTASK;
        if (getDeleted) {
            relType += "," + RELATIONSHIP_DELETED_SUBTASK;
        }

        MapList tasks = null;
        // A copy of the relationship selects gets the sequence-order select, so the caller's
        // relationship list is left unchanged and each row still carries the connection's number
        // when no sequence data is found.
        StringList seqSelects = new StringList(taskRelSelects);
        seqSelects.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
        tasks = domObj.getRelatedObjects(
                                         context,
                                         relType, // relationship pattern
                                         strType, // object pattern
                                         false, // to direction
                                         true, // from direction
                                         (short) recurseToLevel, // recursion level
                                         new StringList(taskSelects), // object selects
                                         seqSelects, // relationship selects
                                         null, // object where clause
                                         strAdoptedGanttChart, null, null, null);

        int taskCount = tasks.size();

        try {
            // Prints the holder's PAL physical id, trying the project form and the task form in
            // one command. An empty result means the holder has no access list, and the expansion
            // is returned as it is.
            String project = MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 $3 dump $4", true,
                        new String[] { domObj.getId(context), ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT,
                            ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK,
                            "|" });
               
                // Retrieve the project sequence data for this project
                if (ProgramCentralUtil.isNullString(project)) {
                    return tasks;
                }
                ProjectSequence projectSequence = new ProjectSequence(context, project);
                // More than one project in the sequence means embedded projects. Tasks whose own
                // access list differs from this project's are gathered, and each embedded access
                // list's sequence data is merged in after removing the entry for that embedded
                // project itself, so the outer sequence's entry for it is kept.
                int numberOfProjects = projectSequence.getProjects(context).size();
                Map sequenceData = projectSequence.getSequenceData(context);
                
                // Handle selected task and its child tasks and add other Projects child task in the final list
                if (numberOfProjects > 1)
                {
                    java.util.List otherProjectsTaskList =  (java.util.List) tasks.stream().filter(task -> !project.equalsIgnoreCase((String)((Map) task).get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK)))
                                                                       .collect(Collectors.toList());
                    
                    Set physicalids = new HashSet<>();
                    otherProjectsTaskList.stream().forEach(task ->{
                        String physicalid = (String)((Map) task).get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
                        if (ProgramCentralUtil.isNotNullString(physicalid))
                        physicalids.add(physicalid);
                    });
                    
                    String[] physicalData = new String[physicalids.size()];
                    physicalids.toArray(physicalData);
                    
                    String taskSelectable = "from[" +RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.physicalid";
                    StringList selects = new StringList(2);
                    selects.add(taskSelectable);
                    selects.add("physicalid");

                    BusinessObjectWithSelectList task_mList = ProgramCentralUtil.getObjectWithSelectList(context, physicalData, selects, true);
                    task_mList.stream().forEach(task_m -> {
                        try {
                            String taskProject = (String)task_m.getSelectData(taskSelectable);
                            String taskPhysicalId  = (String) task_m.getSelectData("physicalid");
                            // Each failure here is printed and skipped, so one unreadable embedded
                            // project does not stop the others from being merged.
                            Map subSequenceData = new ProjectSequence(context, taskPhysicalId).getSequenceData(context);
                            subSequenceData.remove(taskProject);
                            sequenceData.putAll(subSequenceData);
                        }catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
                
                tasks.stream().forEach(task -> {
                    String physicalId = (String) ((Map) task).get("physicalid");
                    Dataobject taskData = (Dataobject) sequenceData.get(physicalId);
                    if (taskData != null)
                    {
                        Map dataelements = taskData.getDataelements();
                        ((Map) task).put(SubtaskRelationship.SELECT_SEQUENCE_ORDER, (String) dataelements.get("seqId"));
                        ((Map) task).put(SubtaskRelationship.SELECT_TASK_WBS, (String) dataelements.get("wbsId"));
                    }
                });

                tasks.sortStructure(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        
        long end = System.currentTimeMillis();
        DebugUtil.debug("Total time taken by getTask::(" + taskCount + ")" + (end - start));
        return tasks;
    }

    /**
     * Gets the task attributes.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @exception FrameworkException
     *                if the operation fails
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException
    {
        return getTypeAttributes(context, TYPE_TASK);
    }

    /**
     * Gets the specified tasks attributes.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strType
     *            the type of object to retrieve the list of attributes
     * @exception FrameworkException
     *                if the operation fails
     */
    public static MapList getTypeAttributes(Context context, String strType) throws FrameworkException
    {
        return DomainObject.getTypeAttributes(context, strType);
    }

    public static Map getTypeListStructure(Context context, String strParentTypeName, HashMap taskTypeList) throws FrameworkException
    {
        try {
            if (taskTypeList == null) {
                taskTypeList = new HashMap();
            }

            BusinessType taskBusType;
            ArrayList strChildTypes = new ArrayList();
            if (strParentTypeName.equals(DomainConstants.TYPE_PROJECT_SPACE)) {
                strParentTypeName = TYPE_TASK_MANAGEMENT;
            }
            taskBusType = new BusinessType(strParentTypeName, context.getVault());
            taskBusType.open(context);
            BusinessTypeList TaskTypeChildren = taskBusType.getChildren(context);
            Iterator TaskTypeItr = TaskTypeChildren.iterator();

            while (TaskTypeItr.hasNext()) {
                BusinessType childTypeBusType = (BusinessType) TaskTypeItr.next();
                strChildTypes.add(childTypeBusType.getName());
                getTypeListStructure(context, childTypeBusType.getName(), taskTypeList);
            }
            Collections.sort(strChildTypes);
            taskTypeList.put(strParentTypeName, strChildTypes);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return taskTypeList;
    }

    public static StringList getAllTaskTypeNames(Context context) throws FrameworkException
    {

        StringList retValue = FrameworkUtil.split(
                                                  MqlUtil.mqlCommand(context, "print type $1 select derivative dump $2", new String[] { TYPE_TASK_MANAGEMENT, "|" }), "|");

        return retValue;
    }

    /**
     * Marks a TaskManagement object for deletion.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strID
     *            String id of TaskManagement to delete
     * @param relPattern
     *            the relationship pattern
     */
    public void markForDelete(Context context, String strID, String relPattern) throws FrameworkException
    {
        StringList strIDList = new StringList(strID);
        try {
            markForDelete(context, strIDList, relPattern);
        } catch (FrameworkException e) {
            throw e;
        } catch (MatrixException e) {
            e.printStackTrace();
        }
    }


    public void markForDelete(Context context, StringList objectIds, String deletionComment) throws FrameworkException {

        Task task = new Task();
        Task parentTask = new Task();

        String projectId = "";
        String user = "";
        String objectId = "";
        String moveUnderNodeId = "";
        String relatedProjectId = "";
        String fromId = "";
        String toId = "";
        String retrievedHdrEventObjId  = "";

        String PROJECTSPACE_KEY = "to[Project Access Key].id";
        int length = objectIds.size();
        StringList objectSelects = new StringList(6);
        objectSelects.add(DomainObject.SELECT_ID);
        objectSelects.add(SELECT_PARENT_ID);
        objectSelects.add(SELECT_PARENT_CURRENT);
        objectSelects.add(SELECT_PARENT_STATES);
        objectSelects.add(SELECT_PARENT_REL_ID);
        objectSelects.add(SELECT_TASK_PROJECT_ID);
        objectSelects.add(PROJECTSPACE_KEY);
        objectSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
        objectSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
        objectSelects.add("physicalid");        
        
        StringList parentStatesSelect = new StringList(2);		
        parentStatesSelect.add(DomainObject.SELECT_CURRENT);
        parentStatesSelect.add(DomainObject.SELECT_STATE);

        String[] objectIdList = new String[length];
        for (int i = 0; i < length; i++) {
            objectIdList[i] = ((String)objectIds.get(i)).trim();
        }

        MapList objectList;
        try {
            objectList = ProgramCentralUtil.getObjectDetails(context, objectIdList, objectSelects,true);
        } catch (MatrixException ex) {
            throw new FrameworkException();
        }
        Map hmParentDetails = new HashMap();
        java.util.List changedParents = new ArrayList();
        for (int i = 0; i < length; i++) {
            Map objectDetailsMap = (Map)objectList.get(i);
            String taskObjectId = (String)objectDetailsMap.get(DomainObject.SELECT_ID);
            String parentTaskId = (String)objectDetailsMap.get(SELECT_PARENT_ID);
            String parentCurrent = (String)objectDetailsMap.get(SELECT_PARENT_CURRENT);
            String relId = (String)objectDetailsMap.get(SELECT_PARENT_REL_ID);                        
            relatedProjectId = (String)objectDetailsMap.get(SELECT_TASK_PROJECT_ID);
            String projectAccesReleId = (String)objectDetailsMap.get(PROJECTSPACE_KEY);
            
            String taskPhysicalIdSel = (String)objectDetailsMap.get("physicalid");           
            String relatedProjectCalIdSel = (String)objectDetailsMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            if(ProgramCentralUtil.isNullString(relatedProjectCalIdSel)) {
            	relatedProjectCalIdSel        = (String)objectDetailsMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            }
            
            StringList parentStates = (StringList)objectDetailsMap.get(SELECT_PARENT_STATES);

			try {
				if(ProgramCentralUtil.isNotNullString(taskObjectId)){
					task.setId(taskObjectId);
					task.disconnectAssignees(context);
				}
				if(ProgramCentralUtil.isNotNullString(parentTaskId)){
					parentTask.setId(parentTaskId);
				}

				if(ProgramCentralUtil.isNotNullString(parentTaskId)){
					DomainRelationship.disconnect(context, relId);
				}

				ProjectSequence ps=new ProjectSequence(context, relatedProjectCalIdSel);
	        	ps.startUpdateSession(context);
	        	ps.unAssignSequence(context, new StringList(taskPhysicalIdSel));
	        	ps.finishUpdateSession(context);

		            try {
		            	ContextUtil.pushContext(context);
		                task.changeDependencies(context);
		            } catch (Exception ex) {
		                ex.printStackTrace();
		                throw new FrameworkException(ex);
		            } finally {
		                ContextUtil.popContext(context);
		            }

				if(ProgramCentralUtil.isNotNullString(projectAccesReleId)){
					DomainRelationship.disconnect(context, projectAccesReleId);
				}

	            String demoteState = "";
	            Map hmParentInfo = (Map) hmParentDetails.get(parentTask);
	            MapList subtaskList;

	            // find the highest state reached by the remaining subtasks of the parent
				if (hmParentInfo == null) {
					// Getting subtasks information and put into map. better to
					// get information only once here
					subtaskList = getTasks(context, parentTask, 1, parentStatesSelect, null);
				}else {
					subtaskList = (MapList) hmParentInfo.get("objectList");
				}

	            int curOrder = 0;
	            int sequencePos = 0;
				String currentState = "";
				int subtaskCount = subtaskList.size();

				// If the parent has no subtasks, no sequence information is needed
				if (subtaskCount > 0) {
					Map sequenceInfoMap = null;
					for (int j = 0; j < subtaskCount; j++) {
						Map relatedItem = (Map) subtaskList.get(j);
						
						currentState = (String) relatedItem
								.get(SELECT_CURRENT);
						sequencePos = ((StringList) relatedItem.get(DomainObject.SELECT_STATE)).indexOf(currentState);
						if(curOrder < sequencePos){
							curOrder = sequencePos;                        
							demoteState = currentState;                        
							sequenceInfoMap = relatedItem;
						}
					}
					if(sequenceInfoMap != null){
						subtaskList.remove(sequenceInfoMap);
					}

					hmParentInfo = new HashMap();
					hmParentInfo.put("objectList", subtaskList);
					hmParentInfo.put("demoteStatePosition", curOrder);
					hmParentInfo.put("parentCurrentPosition", parentStates.indexOf(parentCurrent));   
					hmParentInfo.put("state", parentStates);

					hmParentDetails.put(parentTask, hmParentInfo);				
					if(!changedParents.contains(parentTask)){
						changedParents.add(parentTask);
					}
				}
            } catch (Exception ex) {
            	throw new FrameworkException("The selected task is not able to disconnect with parent task");
			}

			// record the deletion comment and date on the Deleted Subtask relationship
			DomainRelationship relDel = null;
			try {
				relDel = DomainRelationship.connect(context, parentTask,
						RELATIONSHIP_DELETED_SUBTASK, task);
				if (relDel != null) {
					Map attributeMap = new HashMap();
					SimpleDateFormat sdf = new SimpleDateFormat(
							eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
					attributeMap.put(ATTRIBUTE_COMMENTS,
							deletionComment);
					attributeMap.put(ATTRIBUTE_DATE_DELETED, sdf.format(new Date()));
					relDel.setAttributeValues(context, attributeMap);
				}
			} catch (Exception e) {
				throw new FrameworkException("The selected task disconnected from parent task, but not able to connect with 'Deleted Subtask' relationship");
			}
        }

        for (int i = 0; i < changedParents.size(); i++) {
            Task parent = (Task)changedParents.get(i);
            Map hmParentInfo = (Map)hmParentDetails.get(parent);
            int demoteStatePosition = (Integer)hmParentInfo.get("demoteStatePosition");
            int parentCurrentPosition = (Integer)hmParentInfo.get("parentCurrentPosition");
            StringList stateList = (StringList)hmParentInfo.get("state");
            if (parentCurrentPosition > demoteStatePosition) {
                parent.setState(context, (String)stateList.get(demoteStatePosition));
            }
        }

        TaskDateRollup ac = new TaskDateRollup(relatedProjectId);
        ac.validateTask(context);
    }

    public void modifyAssignee(Context context, String assignRel, String role) throws FrameworkException {
        String existingTask = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[]{assignRel, "to.id"});
        if (!existingTask.equals(getId())) {
            throw new FrameworkException("Error: person does not belong to this task");
        }
        DomainRelationship.setAttributeValue(context, assignRel, AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE, role);
    }

    public void modifyDependency(Context context, String existingDependency, String dependencyType) throws FrameworkException {
        Map attributes = new HashMap();
        Map dependencyMap = new HashMap();
        attributes.put(ATTRIBUTE_DEPENDENCY_TYPE, dependencyType);
        dependencyMap.put(existingDependency, attributes);
        modifyPredecessors(context, dependencyMap);
    }

    public void modifyPredecessors(Context context, Map values) throws FrameworkException {
        modifyPredecessors(context, values, true);
    }

    public void modifyPredecessors(Context context, Map values, boolean datesValidated) throws FrameworkException {
        isValidDependency(context, values);
        for (String relId : (Set<String>) values.keySet()) {
            DomainRelationship.setAttributeValues(context, relId, (Map)values.get(relId));
        }
        if (datesValidated == true) {
            com.calnera.apps.common.TaskDateRollup ac = new TaskDateRollup(getId(context));
            ac.validateTask(context);
        }
    }

    public void modifyQuestion(Context context, String existingQuestion, boolean isTransferable) throws FrameworkException {
        String newTransferable = Boolean.valueOf(isTransferable).toString();
        DomainRelationship.setAttributeValue(context, existingQuestion,
                QuestionRelationship.ATTRIBUTE_TASK_TRANSFER, newTransferable);
    }

    public void removeAssignee(Context context, String assigneeId) throws FrameworkException {
        String connectionDetails = MqlUtil.mqlCommand(context,
                "print connection $1 select $2 $3 $4 dump $5", new String[]{assigneeId, "to.id",
                    "from.name", "to.type.kindof[Task Management]", "|"});
        try {
            StringList sTaskList = FrameworkUtil.splitString(connectionDetails, "|");
            String assigneeTaskId = "";
            String objectName = "";
            String isTM = "";
            if (sTaskList != null && sTaskList.size() >= 2) {
                assigneeTaskId = ((String)sTaskList.get(0));
                objectName = ((String)sTaskList.get(1));
                isTM = ((String)sTaskList.get(2));
            }
            if (ProgramCentralUtil.isNullString(assigneeTaskId) || !assigneeTaskId.equals(getId())) {
                throw new FrameworkException("Error: person does not belong to this task");
            }
            DomainRelationship.disconnect(context, assigneeId);

            // Remove the person's project ownership on the object if it is not of kind Task Management
            if ("false".equalsIgnoreCase(isTM)) {
                if (ProgramCentralUtil.isNotNullString(objectName)) {
                    if (DomainAccess.hasObjectOwnership(context, assigneeTaskId, null, (objectName + "_PRJ"), "Multiple Ownership For Object")) {
                        DomainAccess.deleteObjectOwnership(context, assigneeTaskId, null,
                                (objectName + "_PRJ"), "Multiple Ownership For Object");
                    }

                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    public void removeDeliverable(Context context, String deliverableId) throws FrameworkException {
        String existingTask = MqlUtil.mqlCommand(context,
                "print connection $1 select $2 dump", new String[]{deliverableId, "from.id"});
        if (!existingTask.equals(getId())) {
            throw new FrameworkException(
                    "Error: deliverable do not belong to this task");
        }
        DomainRelationship.disconnect(context, deliverableId);
    }

    public void removePredecessor(Context context, String assignmentId) throws FrameworkException {
        removePredecessors(context, new String[]{assignmentId});
    }

    public void removePredecessors(Context context, String[] dependencies) throws FrameworkException {
        removePredecessors(context, dependencies, true);
    }

    public void removePredecessors(Context context, String[] dependencies, boolean datesValidated) throws FrameworkException {
        DomainRelationship.disconnect(context, dependencies);
        if (datesValidated == true) {
            com.calnera.apps.common.TaskDateRollup ac = new TaskDateRollup(getId());
            ac.validateTask(context);
        }
    }

    public void removeQuestion(Context context, String question) throws FrameworkException {
        String existingTask = MqlUtil.mqlCommand(context,
                "print connection $1 select $2 dump", new String[]{question, "to.id"});
        if (!existingTask.equals(getId())) {
            throw new FrameworkException("Error: question do not belong to this task");
        }
        DomainRelationship.disconnect(context, question);
    }

    @Override
    public void reSequence(Context context, String taskId) throws FrameworkException {

        ContextUtil.pushContext(context);
        try {
            Task task = (Task)newInstance(context, Task.TYPE_TASK,
                    "Program");
            task.setId(taskId);
            // Only resequences the subtasks of the given task; the returned information is not used.
            Map nextTaskMap = getNextSequenceInformation(context, task,
                    "RESEQUENCE_ONLY");
        } finally {
            ContextUtil.popContext(context);
        }
    }

    public void restore(Context context, String deletedTaskRel) throws FrameworkException {
        String parentID = "";
        String existingTask = MqlUtil.mqlCommand(context,
                "print connection $1 select $2 dump", new String[]{deletedTaskRel, "from.id"});
        if (!existingTask.equals(getId())) {
            throw new FrameworkException("Error: The relationship is not connected to this task");
        }

        if (deletedTaskRel != null) {
            MqlUtil.mqlCommand(context, "modify connection $1 type $2", new String[]{deletedTaskRel, DomainObject.RELATIONSHIP_SUBTASK});
        }

        ContextUtil.pushContext(context);
        try {
            parentID = getInfo(context, SELECT_PARENT_ID);
            reSequence(context, parentID);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    public String importStartDate(Context context, Date newStartDate) throws FrameworkException {
        com.calnera.apps.common.TaskDateRollup ac =
                    new TaskDateRollup(getId());
        ac.validateTask(context);
        return null;
    }

    @Override
    public void rollupAndSave(Context context) throws FrameworkException {
        super.rollupAndSave(context);
    }

    public static void rollupAndSave(Context context, StringList objectIdList) throws FrameworkException {
        com.calnera.apps.common.Task.rollupAndSave(context, objectIdList);
    }

    public String updateDuration(Context context, Integer newDuration) throws FrameworkException {
        com.calnera.apps.common.TaskDateRollup ac =
                    new TaskDateRollup(getId());
        ac.updateDuration(context, newDuration, true);
        return ac.checkDateUpdate(context);
    }

    public String updateDuration(Context context, String newDuration) throws FrameworkException {
        com.calnera.apps.common.TaskDateRollup ac =
                    new TaskDateRollup(getId());
        ac.updateDuration(context, newDuration, true, false);
        return ac.checkDateUpdate(context);
    }

    public static String updateDates(Context context, Map params) throws Exception {
        return com.calnera.apps.common.Task.updateDates(context, params);
    }

    public String updateFinishDate(Context context, Date newEndDate) throws FrameworkException {
        com.calnera.apps.common.TaskDateRollup ac =
                    new TaskDateRollup(getId());
        ac.updateFinishDate(context, newEndDate, true);
        return ac.checkDateUpdate(context);
    }

    public String updateStartDate(Context context, Date newStartDate) throws FrameworkException {
        com.calnera.apps.common.TaskDateRollup ac =
                    new TaskDateRollup(getId());
        ac.updateStartDate(context, newStartDate, true);
        return ac.checkDateUpdate(context);
    }

    public static long computeDuration(Date startDate, Date endDate) {
        return DateUtil.computeDuration(startDate, endDate);
    }

    public static Date computeFinishDate(Date startDate, long duration) {
        return DateUtil.computeFinishDate(startDate, duration);
    }

    public static Date computeStartDate(Date endDate, long duration) {
        return DateUtil.computeStartDate(endDate, duration);
    }

    public static void calculatePercentComplete(Context context, String taskID) throws Exception {
        // intentionally does nothing
    }

    public ProjectSpace getProject(Context context, boolean usePrivilege) throws FrameworkException {
        if (usePrivilege) {
            try {
                ContextUtil.pushContext(context);
                return getProject(context);
            } catch (Exception e) {
                throw new FrameworkException(e);
            } finally {
                ContextUtil.popContext(context);
            }
        } else {
            return getProject(context);
        }
    }

    /**
     * Invokes updateEffort of the emxEffortManagement JPO with the given parameter map.
     */
    public static void updateEffort(Context context, Map paramMap) throws Exception {
        HashMap programMap = new HashMap();
        programMap.put("paramMap", paramMap);
        String strResult = (String)JPO.invoke(context, "emxEffortManagement", null, "updateEffort", JPO.packArgs(programMap), String.class);
    }

    /** Returns the tasks of the given holder, optionally reading them with a pushed context.
     */
    public static MapList getTasks(Context context, TaskHolder parent, int numLevels,
            StringList takeObjectSelects, StringList takeRelationshipSelects,
            boolean applyFilters,boolean pushContext) throws FrameworkException {

        MapList objectList = null;
        boolean contextPushed = false;

        if (pushContext) {
            ContextUtil.pushContext(context);
            contextPushed = true;
            try {
                objectList = getTasks(context, parent,
                                                  numLevels, takeObjectSelects, takeRelationshipSelects,
                                                  applyFilters);
            } catch (Exception e) {
                throw new FrameworkException(e);
            } finally {
                if (contextPushed) {
                    ContextUtil.popContext(context);
                }
            }
        } else {
            objectList = getTasks(context, parent,
                                              numLevels, takeObjectSelects, takeRelationshipSelects,
                                              applyFilters);
        }
        return objectList;
    }

    public void addTask(Context context, String[] arrObjectIds,
            Map paramMap) throws Exception {
        for (int i = 0; i < arrObjectIds.length; i++) {
            com.calnera.apps.common.Task task = (com.calnera.apps.common.Task)DomainObject.newInstance(context, TYPE_TASK);
            task.setId(arrObjectIds[i]);
            Task psTasks = new Task(task);
            psTasks.cloneTaskWithStructure(context, this, paramMap,null, true);

        }
    }

    public void addTasks(Context context, String arrObjectIds,
            Map paramMap) throws Exception {
        com.calnera.apps.common.Task   task = (com.calnera.apps.common.Task)DomainObject.newInstance(context, TYPE_TASK);
        task.setId(arrObjectIds);
        Task psTasks = new Task(task);
        psTasks.cloneStructure(context, this, paramMap, null, true);
    }

    public void isValidDependency(Context context, Map dependencyMap) throws FrameworkException {
        String taskState = getInfo(context, SELECT_CURRENT);
        String isAddDependency = (String)dependencyMap.get("isValidToAdd");
        dependencyMap.remove("isValidToAdd");
        if (ProgramCentralUtil.isNullString(isAddDependency)) {
            isAddDependency = "false";
        }
        for (String relId : (Set<String>) dependencyMap.keySet()) {
            Map connectionInfo = (Map)dependencyMap.get(relId);
            String relationshipType = connectionInfo == null ? null : (String)connectionInfo.get(ATTRIBUTE_DEPENDENCY_TYPE);
            isValidDependency(context, taskState, relationshipType,
                    Boolean.parseBoolean(isAddDependency));
        }
    }

    public void isValidDependency(Context context, String taskState, String dependencyType) throws FrameworkException {
        isValidDependency(context, taskState, dependencyType, false);
    }

    public void isValidDependency(Context context, String taskState, String dependencyType, boolean isAddDependency) throws FrameworkException {
        String policyTaskName = POLICY_PROJECT_TASK;
        String stateActive = PropertyUtil.getSchemaProperty(context, "policy", policyTaskName,
                "state_Active");
        String stateReview = PropertyUtil.getSchemaProperty(context, "policy", policyTaskName,
                "state_Review");
        String stateComplete = PropertyUtil.getSchemaProperty(context, "policy", policyTaskName,
                "state_Complete");
        String languageStr = context.getSession().getLanguage();
        String taskStateI18N = "";
        if (stateActive.equalsIgnoreCase(taskState)) {
            taskStateI18N = EnoviaResourceBundle.getProperty(context, "Framework",
                    "emxFramework.State.Project_Task.Active", languageStr);
        } else if (stateReview.equalsIgnoreCase(taskState)) {
            taskStateI18N = EnoviaResourceBundle.getProperty(context, "Framework",
                    "emxFramework.State.Project_Task.Review", languageStr);
        } else {
            taskStateI18N = taskState;
        }
        String[] messageArgs = new String[1];
        messageArgs[0] = taskStateI18N;
        String message = "";
        try {
            message = MessageUtil.getMessage(context, null, "emxProgramCentral.DependencyNotAllowedNotice",
                    messageArgs, null, context.getLocale(), "emxProgramCentralStringResource");
        } catch (Exception ex) {
            String noticeName = "emxProgramCentral.DependencyNotAllowedNotice";
            String msgStr = EnoviaResourceBundle.getProperty(context, "ProgramCentral", noticeName, languageStr);
            message = FrameworkUtil.findAndReplace(msgStr, "{0}", taskState);
        }
        // if task is complete, throw exception
        if(stateComplete.equals(taskState)) {
            throw new FrameworkException(message);
        }
        if (stateActive.equals(taskState) || stateReview.equals(taskState)) {
            if (dependencyType != null) {
                if ("FS".equals(dependencyType) || "SS".equals(dependencyType)) {
                    if (isAddDependency == true) {
                        // adding a dependency is allowed in this state
                        return;
                    } else {
                        throw new FrameworkException(message);
                    }
                }
            }
        }
    }

    public void addCalendar(Context context, String calendarObjId) throws FrameworkException
    {
       DomainRelationship.connect(context, this, "Calendar", DomainObject.newInstance(context, calendarObjId));
    }

	
	 public void removeCalendar (Context context)
     throws FrameworkException{
		StringList objSelects = new StringList(1);
		objSelects.add(SELECT_ID);

		StringList relSelects = new StringList(1);
		relSelects.add(SELECT_RELATIONSHIP_ID);
		
		MapList relBusObjList = getRelatedObjects(context,
						"Calendar", 						/* relationship pattern */
						"*",								/* object pattern */
						objSelects,                				/* object selects */
						relSelects,            				    /* relationship selects */
						false,                              /* to direction */
						true,                              /* from direction */
						(short) 1,                          /* recursion level */
						null,                               /* object where clause */
						"", 0);


		for (Iterator relBusObjItr = relBusObjList.iterator(); relBusObjItr.hasNext();) {

			Map relBusObjPageMap = (Map) relBusObjItr.next();
			String connectId = (String) relBusObjPageMap.get(SELECT_RELATIONSHIP_ID);

			DomainRelationship.disconnect(context, connectId);

		}

		
	}
	
	 
	public String getTaskCalendar(Context context) throws FrameworkException {
		StringList objSelects   	   = new StringList(1);
		objSelects.add(DomainConstants.SELECT_ID);
		String calendarID = "";
		try {
		
		String id = getId(context);
		
		Object result = null;
		if (ProgramCentralUtil.isNotNullString(id)) {
		    WorkCalendar workCal = WorkCalendar.getCalendar(context,id);
		    if (workCal != null) {
		    	calendarID = workCal.getId(context);
		    }
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return calendarID;

	}
	
	
	public String getOwnerCalendar(Context context) throws FrameworkException {
		String calendarID = "";
		try {
		String parentId = this.getId();
		Person person = (Person)DomainObject.newInstance(context, DomainConstants.TYPE_PERSON);
		/* Getting Owner*/		
		Person owner = Person.getPerson(context,getInfo(context,DomainConstants.SELECT_OWNER));
		String ownerId = owner.getId();
		/* Taking Owner person object as working Person*/
		person.setId(ownerId);
		
		/*Getting Locations of this Person from Company*/

		Company company = person.getCompany(context);
		StringList selectStmts = new StringList();
		selectStmts.add(DomainObject.SELECT_ID);
		selectStmts.add(DomainObject.SELECT_NAME);

		MapList orgList = company.getLocations(context,selectStmts,null);
		Hashtable hashtable = null;
		MapList mo = new MapList();
		
		
		/*Finding Owner Location*/
		String locationId="";
		if(orgList!=null && orgList.size()>0){
			for(Iterator itr = orgList.listIterator(); itr.hasNext();){
				hashtable = (Hashtable)itr.next();
				if(((String)hashtable.get(DomainConstants.SELECT_NAME)).equalsIgnoreCase(person.getLocation(context)))
					locationId=(String)hashtable.get(DomainConstants.SELECT_ID);
			}
		}
		
		
		
		
		/* Finding Work Calendar for Owner Location */
		Object result = null;
		if (("").equals(locationId)){
		  return calendarID;
		}
		WorkCalendar workCal = WorkCalendar.getCalendar(context,locationId);

		if (workCal != null) {
			calendarID= workCal.getId();
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return calendarID;

	}
	
	
	public String getProjectCalendar(Context context) throws FrameworkException {
		String calendarID = "";
		try {
		String projectId = "";
		projectId = getParentProject(context, this);
		Object result = null;
		if (ProgramCentralUtil.isNotNullString(projectId)) {
		    WorkCalendar workCal = WorkCalendar.getCalendar(context,projectId);
		    if (workCal != null) {
		    	calendarID = workCal.getId(context);
		    }
		}
	   }catch (Exception e) {
			e.printStackTrace();
	   }
	  return calendarID;

     }
	
	
	/**
     * Undo Mark as Delete task
     *
     * @param context
     * @param objectId
     * @throws FrameworkException
     */
	 public void undoMarkAsDelete(Context context, String objectId) throws FrameworkException{
		 undoMarkAsDelete(context, new StringList(objectId));
	 }

	/**
     * Undo Mark as Delete for a list of tasks
     *
     * @param context
     * @param objectIdList
     * @throws FrameworkException
     */
	 public void undoMarkAsDelete(Context context, StringList objectIdList) throws FrameworkException{
	    	
			String projectId = "";
			Task subTask = null;
			Task taskObj = (Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK,DomainObject.PROGRAM);
			Map taskRelIdList = new HashMap();
			Map mpParentTaskProjectInfo = null;
			boolean bProjectFound = false;
			final String SELECT_PARENT_STATE = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.state";
			MULTI_VALUE_LIST.add(SELECT_PARENT_STATE);
			final String SELECT_PARENT_CURRENT_STATE = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.current";
			final String SELECT_PAL_FROM_PARENT_TASK = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.to[Project Access Key].from.physicalid";
			final String SELECT_PAL_FROM_PARENT_PROJECT = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.to[Project Access List].from.physicalid";
			final String CONNECTED_WITH_PALPHYSICALID = "to[Project Access Key]";
			
			try{	
			ContextUtil.startTransaction(context, true);

			StringList objectSelects = new StringList(9);
			objectSelects.add(DomainConstants.SELECT_ID);
			objectSelects.add(SELECT_DELETED_PARENT_PHYSICALID);
			objectSelects.add(SELECT_DELETED_PARENT_REL_ID);
			objectSelects.add(SELECT_TASK_PROJECT_ID);
			objectSelects.add(SELECT_PARENT_STATE);
			objectSelects.add(SELECT_PARENT_CURRENT_STATE);
			objectSelects.add(SELECT_PAL_FROM_PARENT_TASK);
			objectSelects.add(SELECT_PAL_FROM_PARENT_PROJECT);
			objectSelects.add(CONNECTED_WITH_PALPHYSICALID);
			objectSelects.add("physicalid");
			objectSelects.add(ProgramCentralConstants.SELECT_IS_SUMMARY_TASK);
			String[] objectIdArray = new String[objectIdList.size()];
			String[] sParentObjectArray = new String[objectIdList.size()];

			String parentObjId="", taskPhysicalID="";
			String parentPALId="";
			String parentState = "";
			StringList parentObjStateList = null;
			for (int i=0; i<objectIdList.size(); i++) {
				objectIdArray[i] = (String)objectIdList.get(i);
				objectIdArray[i] = objectIdArray[i].trim();
			}

			MapList tasksList = DomainObject.getInfo(context, objectIdArray, objectSelects);
			for (int i=0; i<objectIdList.size(); ++i){
				mpParentTaskProjectInfo = new HashMap();
				Map objectInfo = (Map)tasksList.get(i);

				String objectId1 = (String) objectInfo.get(DomainConstants.SELECT_ID);
			    parentObjId = (String) objectInfo.get(SELECT_DELETED_PARENT_PHYSICALID);
			    parentState = (String) objectInfo.get(SELECT_PARENT_CURRENT_STATE);
			    parentObjStateList = (StringList) objectInfo.get(SELECT_PARENT_STATE);
			    taskPhysicalID = (String) objectInfo.get("physicalid");
			    String isSummaryTask = (String) objectInfo.get(ProgramCentralConstants.SELECT_IS_SUMMARY_TASK);
				parentPALId = (String) objectInfo.get(SELECT_PAL_FROM_PARENT_TASK);
				if(null == parentPALId || parentPALId.isEmpty())
					parentPALId = (String) objectInfo.get(SELECT_PAL_FROM_PARENT_PROJECT);
				String IsConnectedWithPAL = (String) objectInfo.get(CONNECTED_WITH_PALPHYSICALID);
				
				mpParentTaskProjectInfo.put("parentObjId", parentObjId);
				mpParentTaskProjectInfo.put("parentObjStateList", parentObjStateList);
				mpParentTaskProjectInfo.put("parentState", parentState);
				mpParentTaskProjectInfo.put("parentPALId", parentPALId);
				mpParentTaskProjectInfo.put("IsConnectedWithPAL", IsConnectedWithPAL);
				mpParentTaskProjectInfo.put("taskPhysicalID", taskPhysicalID);
				mpParentTaskProjectInfo.put("isSummaryTask", isSummaryTask);
				taskRelIdList.put(objectId1, mpParentTaskProjectInfo);
				sParentObjectArray[i] = (String)objectInfo.get(SELECT_DELETED_PARENT_REL_ID);
				if(!bProjectFound){
					projectId = (String) objectInfo.get(SELECT_TASK_PROJECT_ID);
					if(null == projectId ||projectId.isEmpty())
						projectId = parentObjId;							
					bProjectFound = true;
				}
			}
			
			int demoteState =0;
			boolean applyDemote = true;
			
			try{
				DomainRelationship.disconnect(context, sParentObjectArray);}
			catch (Exception ex){
				throw new FrameworkException("The selected task is not able to disconnect with parent task");
			}				
			
			
			StringList stateSelect = new StringList(2);
			stateSelect.add(DomainObject.SELECT_CURRENT);
			stateSelect.add(DomainObject.SELECT_STATE);
			String currentStateStr="", currentState="",state="",stateName="";
			int currentStatePosition=0;
			Task parentObject = taskObj;
			Map relWithState = new HashMap();
			java.util.List demoteRelList = new ArrayList();
			DomainObject parentProject = DomainObject.newInstance(context);


			for (int i=0; i<objectIdArray.length; i++) {
				String taskId = objectIdArray[i];
				taskId = taskId.trim();
				mpParentTaskProjectInfo = (Map) taskRelIdList.get(taskId);
				parentObjId = (String) mpParentTaskProjectInfo.get("parentObjId");
				parentState = (String) mpParentTaskProjectInfo.get("parentState");
				parentObjStateList = (StringList) mpParentTaskProjectInfo.get("parentObjStateList");
				taskPhysicalID =  (String) mpParentTaskProjectInfo.get("taskPhysicalID");
				boolean isSummaryTask = "TRUE".equalsIgnoreCase((String)(mpParentTaskProjectInfo.get("isSummaryTask")));
				parentPALId = (String) mpParentTaskProjectInfo.get("parentPALId");
				String isConnectedWithPAL = (String) mpParentTaskProjectInfo.get("IsConnectedWithPAL");
				
				subTask = new Task();
				subTask.setId(taskId);
				parentObject.setId(parentObjId);	
				
				try{
					
					if(!"true".equalsIgnoreCase(isConnectedWithPAL)){
						parentProject.setId(parentPALId);

						// Connect the sub task to the project access list of its parent

						DomainRelationship relId1 = DomainRelationship.connect(context,parentProject,RELATIONSHIP_PROJECT_ACCESS_KEY,subTask);
					}
					
					
	
					String calledfor = "UNDO_MARK_AS_DELETED";
					PropertyUtil.setGlobalRPEValue(context, calledfor, "true");
					DomainRelationship relId = DomainRelationship.connect(context,parentObject,RELATIONSHIP_SUBTASK,subTask);
					ProjectSequence ps = new ProjectSequence(context,parentPALId);
					ps.startUpdateSession(context);
					ps.assignSequence(context,parentObjId,taskPhysicalID,null,null,false);

					if(isSummaryTask){
						String selectExpand1 = "from["+DomainConstants.RELATIONSHIP_SUBTASK+"].to.physicalid";
						DomainConstants.MULTI_VALUE_LIST.add(selectExpand1);
						MapList childTasks = new MapList();
							     StringList strTaskObjSelectables = new StringList(8);
				                strTaskObjSelectables.addElement("physicalid");
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_PARENT_TASK_PHYSICALID);
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_TASK);
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_PROJECT);
				                strTaskObjSelectables.addElement(selectExpand1);
				                StringList strTaskRelSelectables = new StringList();
				                try {
				                ProgramCentralUtil.pushUserContext(context);
				                	Task mytask = new Task(taskPhysicalID);  
				                	childTasks = mytask.getRelatedObjects
									(context, 
											RELATIONSHIP_SUBTASK, 	                                   
											ProgramCentralConstants.TYPE_PROJECT_MANAGEMENT,  
											strTaskObjSelectables,
											strTaskRelSelectables,
											false,                      
											true,                       
											(short) 0,                  
											null,
											null,
											(short) 0,
											false,
											false,
											(short) 1000, 
											null,
											null,
											null,
											null);
				 
				                } catch (Exception ex) {
				                } finally{
				                	ProgramCentralUtil.popUserContext(context);
				                }
				                
								Set temp = new HashSet();
								int childCount = 0;
								try{
										childCount = childTasks.size();
										for(int q=0;q<childCount;q++){
											Map myInfo  = (Map)childTasks.get(q);
											String childPhysicalId = (String)myInfo.get("physicalid");
											if(!temp.contains(childPhysicalId)){
												String childPALId = (String) myInfo.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
												if(null == childPALId || childPALId.isEmpty()){
														childPALId = (String) myInfo.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_TASK);
														if(null == childPALId || childPALId.isEmpty()){
															childPALId = (String) myInfo.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_PROJECT);
														}
												}
												 String IsProjectSpace = (String) myInfo.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);											 
												 boolean bIsProjectSpace = "TRUE".equalsIgnoreCase(IsProjectSpace);
												 if((parentPALId.equals(childPALId)) || bIsProjectSpace){
													String parentTaskPhysicalId = (String) myInfo.get(ProgramCentralConstants.SELECT_PARENT_TASK_PHYSICALID);	
													ps.assignSequence(context, parentTaskPhysicalId,childPhysicalId,null,null,bIsProjectSpace);
												 	temp.add(childPhysicalId);
												 	StringList taskPhysicalIDlst = new StringList();
											        Object objTaskNum = myInfo.get(selectExpand1);
											        if(objTaskNum!=null){
											    	if(objTaskNum instanceof StringList){
											    		taskPhysicalIDlst = (StringList) objTaskNum;
													}else{
														taskPhysicalIDlst.add((String) objTaskNum);
													}
											    	if(taskPhysicalIDlst != null && "false".equalsIgnoreCase(IsProjectSpace)){
											    		 for (Iterator itr = taskPhysicalIDlst.iterator(); itr.hasNext();) {
											    			 String strTaskId = (String) itr.next();
															 ps.assignSequence(context,childPhysicalId,strTaskId,null,null,false);
															 temp.add(strTaskId);
											    		 }
												    	}
													}
												 }
											}
										}
									 }catch(Exception ex){
										 ex.printStackTrace();
										 throw ex;
									 }
					}
					ps.finishUpdateSession(context);	
					MapList allTasks = getTasks(context,parentObject,1,stateSelect,null);
					
					currentStatePosition=0;
					demoteState = 0;
					state="";
					applyDemote = true;

					if(allTasks.size() > 0){
						for(int k=0;k<allTasks.size(); k++){
							Map objectInfo1 = (Map)allTasks.get(k);
							currentState = (String)objectInfo1.get(DomainObject.SELECT_CURRENT);
							StringList arrStates = (StringList)objectInfo1.get(DomainObject.SELECT_STATE);
							int minState = arrStates.indexOf(currentState);
							if(currentStatePosition < minState){
								currentStatePosition = minState;
								demoteState = minState;
								state = currentState;
							}  
						}
					}
					else{
						applyDemote = false;
					}
					
					if(applyDemote){
						Map relWithState1 = new HashMap(4);
						relWithState1.put("demoteStatePosition",demoteState);
						relWithState1.put("parentCurrentPosition",parentObjStateList.indexOf(parentState));
						relWithState1.put("state",parentObjStateList);
						relWithState.put(parentObject, relWithState1);
	                    if( !demoteRelList.contains(parentObject))
	                    {
	                        demoteRelList.add(parentObject);
	                    }


					}
				}catch(Exception ex)
				{
					throw new FrameworkException("The selected task disconnected from parent task, but not able to connect with 'Subtask' relationship");
				}
				finally{
					String calledfor = "UNDO_MARK_AS_DELETED";
					PropertyUtil.setGlobalRPEValue(context, calledfor, "false");

				}
				
			}
			for( int i = 0 ; i < demoteRelList.size() ; i++)
	        {
				Map mpRelWithState = new HashMap();
				int demotePosition = 0;
				int currentPosition = 0;
				StringList sStateList = new StringList();
	            parentObject = (Task)demoteRelList.get(i);
	            mpRelWithState =  (Map)relWithState.get(parentObject);
	            demotePosition = ((Integer)mpRelWithState.get("demoteStatePosition")).intValue();
	            currentPosition = ((Integer)mpRelWithState.get("parentCurrentPosition")).intValue();
	            sStateList = (StringList)mpRelWithState.get("state");
	            if( currentPosition > demotePosition || demotePosition ==2 )
	            {
	            	parentObject.setState(context,(String)sStateList.get(demotePosition));
	            }
	        }
			
			 projectId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{projectId, "id"});		
			rollupAndSave(context,new StringList(projectId));

			}catch(Exception ex){
				ContextUtil.abortTransaction(context);
				ex.printStackTrace();
				throw ex;
			}
			finally{
				ContextUtil.commitTransaction(context);
			}
			
		}
	 
	 
//this method is used to get the Deleted Task Parent Info
	public MapList getDeletedTaskParentInfo(Context context,
            int recurseToLevel, StringList objectSelects) throws FrameworkException {
		MapList deletedParentTaskMapList = new MapList();
		
		if (objectSelects == null) {
			objectSelects = new StringList(2);
			objectSelects.add(SELECT_TYPE);
			objectSelects.add(SELECT_ID);
		}
		
		deletedParentTaskMapList = getParentInfo(context, recurseToLevel, objectSelects, RELATIONSHIP_DELETED_SUBTASK);
		
		return deletedParentTaskMapList;
	}
	
	/**
	  *
	  * Checks whether mandatory tasks are enforced for the project of the given task,
	  * i.e. the project was initiated from a template and enforcement is enabled.
	  * @param context the eMatrix <code>Context</code> object
	  * @param parentTaskId the task id
	  * @returns true if the project was initiated from a template and
	  *          emxProgramCentral.EnforceMandatoryTasks is TRUE
	  * @throws MatrixException if the operation fails
	  */
	public boolean isMandatoryTask(Context context , String parentTaskId) throws MatrixException {
	    boolean isToShow = false;
	    try{

	    String isMandatoryTask = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.EnforceMandatoryTasks");

	    Task taskObj = new Task();
	    taskObj.setId(parentTaskId);
	    StringList objectSelects = new StringList(SELECT_ID);
	    objectSelects.add("from["+DomainConstants.RELATIONSHIP_INITIATED_TEMPLATE_PROJECT+"]");
	    Map parentTaskData = taskObj.getProject(context,objectSelects);
	    String isTemplate = (String)parentTaskData.get("from["+DomainConstants.RELATIONSHIP_INITIATED_TEMPLATE_PROJECT+"]");
	    if("True".equalsIgnoreCase(isTemplate) && "True".equalsIgnoreCase(isMandatoryTask))
	        isToShow = true;


	    }catch(Exception e){
	    	e.printStackTrace();
	    	throw new MatrixException(e);
	    }
	    return isToShow;
	}
	
	public static boolean isToMoveTaskInToAssignState(Context context,Map inputMap) throws MatrixException {
		boolean isToMoveTaskInToAssignState = false;
		try{
			if(null == inputMap)
				throw (new IllegalArgumentException("Parameter Map is null"));

			Task task = (Task) DomainObject.newInstance(context,
					DomainConstants.TYPE_TASK, DomainConstants.TYPE_PROGRAM);

			String policy = (String) inputMap.get("taskPolicy");
			String currentState = (String) inputMap.get("taskState");
			String taskId = (String) inputMap.get("taskId");
			
			String propertyValue = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.WBS.TaskAssignment.promoteTaskToAssignStateAutomaticallyMode");
			
			if (ProgramCentralUtil.isNotNullString(propertyValue))
				if ("true".equalsIgnoreCase(propertyValue.trim())) {
					String schemaPropertyValue = PropertyUtil.getSchemaProperty(context,"policy", DomainConstants.POLICY_PROJECT_TASK, "state_Create");
					
					if (ProgramCentralUtil.isNullString(policy)) {
						if (ProgramCentralUtil.isNullString(taskId))
							throw (new IllegalArgumentException(
									"Parameter taskId is null"));
						task.setId(taskId);
						StringList strList = new StringList();
						strList.add(SELECT_POLICY);
						strList.add("current");
						Map TaskInfo = task.getInfo(context, strList);
						policy = (String) TaskInfo.get(SELECT_POLICY);
						currentState = (String) TaskInfo.get("current");
					} else {
						if (ProgramCentralUtil.isNullString(currentState))
							currentState = schemaPropertyValue;
					}

					if (DomainConstants.POLICY_PROJECT_TASK.equalsIgnoreCase(policy.trim())
							&& schemaPropertyValue.equalsIgnoreCase(currentState.trim()))
						isToMoveTaskInToAssignState = true;
				}
		}
		catch(Exception e){
			throw new MatrixException(e);
		}
		return isToMoveTaskInToAssignState;
	}


public void deleteGateCheckLists(Context context) throws Exception
{
	try
    {
		 String strRel = RELATIONSHIP_CHECKLIST + ","+RELATIONSHIP_CHECKLIST_ITEM;
		 String strTypes = TYPE_CHECKLIST + "," + TYPE_CHECKLIST_ITEM;
		     	    
		 StringList objectSelects = new StringList();
		 objectSelects.add("id");
		 objectSelects.add("type");
		 objectSelects.add("current");
		 
		 MapList checkLists = this.getRelatedObjects(context,strRel,strTypes,objectSelects,null,false,true,(short)0,"","",0);
		 Map mapCheckList = null;
		 String objectId = null;
		 String[] deleteIds = new String[checkLists.size()];
		 String strType = "";
		 String strState = "";
		 
		 for(int i=0;i<checkLists.size();i++)
		 {
			 mapCheckList = (Map) checkLists.get(i);
			 objectId = (String) mapCheckList.get("id");
			 strType = (String) mapCheckList.get("type");
			 strState = (String) mapCheckList.get("current");
			 if(TYPE_CHECKLIST.equalsIgnoreCase(strType))
			 {
				 if(CHECKLIST_STATE_COMPLETE.equalsIgnoreCase(strState))
				 {
					 DomainObject tempCheckList = DomainObject.newInstance(context,objectId);
					 tempCheckList.setState(context, CHECKLIST_STATE_ACTIVE);
				 }
			 }
			 deleteIds[i] = objectId;
		 }
		 
		 DomainObject.deleteObjects(context,deleteIds); 
		 
    } catch (Exception e) {
          e.printStackTrace();
          throw e;
    }
}



    @Override
    public String getDefaultPolicy (Context context, String templateType)throws FrameworkException
    {
        String defaultPolicy = null;

        if(mxType.isOfParentType(context,templateType,ProgramCentralConstants.TYPE_GATE)
            || mxType.isOfParentType(context,templateType,ProgramCentralConstants.TYPE_MILESTONE))
        {
            defaultPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
        }
        else if(mxType.isOfParentType(context,templateType,ProgramCentralConstants.TYPE_TASK)
                || mxType.isOfParentType(context,templateType,ProgramCentralConstants.TYPE_PHASE))
        {
            defaultPolicy = ProgramCentralConstants.POLICY_PROJECT_TASK;
        }
        else
        {
            defaultPolicy = super.getDefaultPolicy(context, templateType);
        }
        return defaultPolicy;
    }
	
	 public void updateTaskType(Context context,String objectId,String newTaskType) throws MatrixException{
		 com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
		 task.setId(objectId);
		 StringList selectList = new StringList(7);
		 selectList.add("name");
		 selectList.add("revision");
		 selectList.add("vault");
		 selectList.add("policy");
		 selectList.add("current");
		 selectList.add(ProgramCentralConstants.SELECT_IS_SUMMARY_TASK);
		 selectList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);

		 Map taskInfo = task.getInfo(context,selectList);
		 String oldName = (String) taskInfo.get("name");
		 String oldRev = (String) taskInfo.get("revision");
		 String oldVault = (String) taskInfo.get("vault");
		 String oldPolicy = (String) taskInfo.get("policy");
		 String oldCurrent = (String) taskInfo.get("current");
		 String taskEstimatedDuration=(String) taskInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
		 String summaryTask = (String) taskInfo.get(ProgramCentralConstants.SELECT_IS_SUMMARY_TASK);
		 
		 StringList gateMilstoneTypes = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_GATE);
		 gateMilstoneTypes.addAll((List) ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_MILESTONE));
		

		 String newPolicy = ProgramCentralConstants.POLICY_PROJECT_TASK;
		 boolean isMileStone = false;
		 boolean needsChange = true;
		 if (gateMilstoneTypes.contains(newTaskType)){
			 newPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
			 isMileStone = true;
		 }

		 // a summary task cannot become a gate or milestone
		 if (isMileStone && "true".equalsIgnoreCase(summaryTask)){
		 	needsChange = false;
		 }
		 else if (ProgramCentralConstants.STATE_PROJECT_TASK_CREATE.equals(oldCurrent) || ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN.equals(oldCurrent)){
		 	needsChange = true;
		 }
		 else if (isMileStone){
			 needsChange = true;
		 }

		 if (needsChange){
			 task.change(context,newTaskType,oldName,oldRev,oldVault,newPolicy);
		 }
	 }

	 public void updateTaskAssigneePercentage(Context context,String taskId,String personObjId,String percentallocation) throws MatrixException{
		 try{
			 
			 Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "PROGRAM");
			 
			 StringList stateList = new StringList(1);
			 stateList.add(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE);
			 
			 Double percentAllocation = null;
			 try{
			    percentAllocation = new Double(percentallocation);
			 }catch(Exception e){
				 percentAllocation = new Double("0.0");
			 }
			 if (percentAllocation > 1000.0)
				 percentAllocation = 100.0;
			     
     	   		   	Effort effort = new Effort();
     	   		   	
     	   			task.setId(taskId);
     	   			
	     	   		ContextUtil.startTransaction(context, true);
	     	   		
		     	   		if(!stateList.contains(task.getInfo(context, DomainConstants.SELECT_CURRENT))) {		        	   		
			        	   		StringList memBusSelects = new StringList(2);
			        	   		memBusSelects.add(DomainConstants.SELECT_ID);
			        	   		memBusSelects.add(DomainConstants.SELECT_NAME);
			        	   		StringList memRelSelects = new StringList(2);
			        	   		memRelSelects.add("id[connection]");
			        	   		memRelSelects.add("id[connection]");
			        	   		memRelSelects.add(AssignedTasksRelationship.SELECT_ASSIGNEE_ROLE); 
			        	   		
			        	   		MapList assigneeList = task.getAssignees(context,memBusSelects,memRelSelects,null);
			        	   	    HashMap map = new HashMap();
			        	   	    HashMap relMap = new HashMap(); 
			 	        	   	
			 	        	   	for (Iterator it = assigneeList.iterator(); it.hasNext();){
			 	        	   		Map temp = (Map ) it.next();
			 	        	   		String name = (String)temp.get(DomainConstants.SELECT_NAME);
			 	        	   		map.put(temp.get(DomainConstants.SELECT_ID),name);
			 	        	   		relMap.put(temp.get(DomainConstants.SELECT_ID),temp.get("id[connection]")); 	        	   		
			 	        	   	}
			 	        	   	
    	   					boolean doesRelExist= false;
    	   					
    	   					
			 	        	   	if (!map.containsKey(personObjId))
  				   				{
			 	        	   		// Add
			 	        	   		if (percentAllocation > 0.0) 
			 	        	   		{
			 	 	   					// add the person to the task with the given percentage 
			 				   			task.addAssignee(context,personObjId,null,percentAllocation+"");
			 				   			doesRelExist =true;
			 				   			effort.updateRelAssignedDate(context, personObjId,taskId);	 				   			
			 	        	   		 }
    	   					} else
    	   					{
    	   						String stringRelId =  (String)relMap.get(personObjId);
    	   						
    	   						
    	   						// Update
				 	        	   	if (percentAllocation > 0.0) 
				 	        	   	{
									HashMap programMap = new HashMap();
									
									HashMap requestMap = new HashMap();
									requestMap.put("objectId", taskId);
	
									HashMap paramMap =new HashMap();
	
									paramMap.put("objectId", personObjId);
									paramMap.put("New Value", percentAllocation+"");
									paramMap.put("relId", stringRelId);
				 				
									programMap.put("paramMap", paramMap);
									programMap.put("requestMap", requestMap);
				 					
				 					
				 					JPO.invoke(context, "emxTask", null, "updateAllocation", JPO.packArgs(programMap));
				 				 
				 	        	   	}
  				   				// Delete
				 	        	   	else
				 	        	   	{
				 	        	   	
                                        DomainRelationship.newInstance(context);
                                        DomainRelationship.disconnect(context,stringRelId);
				 	        	   		
				 	        	   	}
  				   					
    	   					}
			 	        	   	if (doesRelExist) {	 	        						        	   		
			 	        			Map taskMap = new HashMap();
			 	        			taskMap.put("taskId", taskId);
			 	        			boolean isToMoveTaskInToAssignState = Task.isToMoveTaskInToAssignState(context, taskMap);
			 	        			if(isToMoveTaskInToAssignState){
                                    task.setState(context,ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN);
			 	        			}
								}
		     	   		ContextUtil.commitTransaction(context);
	     	   		} else {
	            	   		String strAllocationErrorMsg = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.TaskAssignment.Error",context.getSession().getLanguage());
	            			strAllocationErrorMsg=task.getName()+": "+strAllocationErrorMsg;
	                    	MqlUtil.mqlCommand(context, "notice $1", new String[] {strAllocationErrorMsg});
	                    	ContextUtil.abortTransaction(context);
	     	   		}       		        		   	
         } catch (FrameworkException e) {
            e.printStackTrace();
            if (ContextUtil.isTransactionActive(context)) {
                ContextUtil.abortTransaction(context);
            }
            throw new MatrixException(e);
        } catch (Exception e) {
			e.printStackTrace();
			throw new MatrixException();
		}
	 }

	 public boolean hasConnectedEfforts(Context context) throws MatrixException{
		 return "true".equalsIgnoreCase(getInfo(context,"from["+RELATIONSHIP_HAS_EFFORTS+"]"));
	 }
	public static Map getNextSequenceInformation(
			Context context, TaskHolder taskHolder, String type)
			throws FrameworkException {
		 return com.calnera.apps.common.Task.getNextSequenceInformation(context,taskHolder,type);
	}

	/**
	 * Tells whether the object has a predecessor dependency of type SF or FF.
	 */
	public boolean isToshowDependencyMessage(Context context,String objectId) throws MatrixException {
		if (ProgramCentralUtil.isNullString(objectId)) {
			throw new IllegalArgumentException("Object Id is null");
		}
    	boolean dependencyMessage = false;
    	StringList selectDependencyStmts = new StringList();
    	selectDependencyStmts.addElement(SELECT_PREDECESSOR_TYPES);
    	DomainObject domainObject = DomainObject.newInstance(context);
    	domainObject.setId(objectId);
    	Map mapResults = domainObject.getInfo(context, selectDependencyStmts);
    	if (null != mapResults) {
    		Object dependencyObj = mapResults.get(SELECT_PREDECESSOR_TYPES);
    		StringList depList = new StringList();
    		if(dependencyObj instanceof String)
    		{
    			depList.add((String)dependencyObj);
    		}else if (dependencyObj instanceof StringList){
    			depList =  (StringList)dependencyObj;
    		}
    		if(null != depList && (depList.contains("SF") || depList.contains("FF"))) {
    			dependencyMessage = true;
    		}
    	}

    	return dependencyMessage;
	}



	/**
	 * Create task as per information passed in arguments.
	 * 
	 * @param context
	 * @param taskInfo
	 * @param attributesMap
	 * @param rPEMap
	 *            RPE values
	 * @return
	 * @throws Exception
	 */
	public Task createTask(Context context, Map<String, String> taskInfo, Map<String, String> attributesMap, Map<String, String> rPEMap) throws Exception {

		boolean addTaskDependentOnPrevious = true;

		try {
			
			PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "true");
			ContextUtil.startTransaction(context, true);

			_CREATE_TASK_PARAM_LOGGED_IN_USER = context.getUser();
			String vault  = PersonUtil.getDefaultProject(context, _CREATE_TASK_PARAM_LOGGED_IN_USER);
			String _CREATE_TASK_PARAM_NAME = taskInfo.get("name");
			String _CREATE_TASK_PARAM_TYPE = taskInfo.get("type");
			String _CREATE_TASK_PARAM_POLICY = taskInfo.get("policy");
			String _CREATE_TASK_PARAM_DESCRIPTION = taskInfo.get("description");
			String _CREATE_TASK_PARAM_SIBLINGID = taskInfo.get("selectedObjectId");
			String ParentOID = taskInfo.get("ParentId");
			String _CREATE_TASK_PARAM_ADDTASK = taskInfo.get("AddTask");
			String _CREATE_TASK_PARAM_AUTONAME = taskInfo.get("AutoName");
			String _CREATE_TASK_PARAM_HOWMANY = taskInfo.get("HowMany");

			int howmany = 1;
			if (ProgramCentralUtil.isNotNullString(_CREATE_TASK_PARAM_HOWMANY))
				howmany = Integer.valueOf(_CREATE_TASK_PARAM_HOWMANY);

			if (ProgramCentralUtil.isNotNullString(_CREATE_TASK_PARAM_ADDTASK) && "addTaskAbove".equalsIgnoreCase(_CREATE_TASK_PARAM_ADDTASK))
				addTaskDependentOnPrevious = false;

			boolean autoName = false;
			if (ProgramCentralUtil.isNotNullString(_CREATE_TASK_PARAM_AUTONAME)) {
				autoName = Boolean.valueOf(_CREATE_TASK_PARAM_AUTONAME);
			}

			String AliasType = PropertyUtil.getAliasForAdmin(context, "Type",	_CREATE_TASK_PARAM_TYPE, true);
			String AliasPolicy = PropertyUtil.getAliasForAdmin(context, "Policy",	_CREATE_TASK_PARAM_POLICY, true);

			String[] createdIds = new String[howmany];

			// Attributes Map for task creation
			Map taskAttributeMap = getUpdatedTaskAttribute(context, taskInfo, attributesMap);

			StringList objectSelects = new StringList(5);
			objectSelects.addElement(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
			objectSelects.addElement(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
			objectSelects.addElement(DomainConstants.SELECT_POLICY); 
            objectSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            objectSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
			
			String previousOID = null;
			String activeProjectSchedule = null;
			String _CREATE_TASK_PARAM_SIBLINGID_task = null;

			
			if (addTaskDependentOnPrevious) 
			{ // the selected object becomes the parent of the new tasks
				previousOID = _CREATE_TASK_PARAM_SIBLINGID;
			} 
			else 
			{ // the new tasks are added above the selected object, under its parent
				previousOID = ParentOID;
				_CREATE_TASK_PARAM_SIBLINGID_task = _CREATE_TASK_PARAM_SIBLINGID;
			}

			Task task = new Task(previousOID);
			BusinessObjectWithSelect busObjWithSel = (BusinessObjectWithSelect) ProgramCentralUtil.getObjectWithSelectList(context, new String[] { previousOID }, objectSelects, true).getElement(0);

			activeProjectSchedule = busObjWithSel.getSelectData(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
			if(activeProjectSchedule == null || activeProjectSchedule.isEmpty())
			{
			    activeProjectSchedule = busObjWithSel.getSelectData(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
			}
			
			String policyOfSelectedObj = busObjWithSel.getSelectData(DomainConstants.SELECT_POLICY);
			
			if (addTaskDependentOnPrevious && ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(policyOfSelectedObj))
			{
				String i18nNow = context.getSession().getLanguage();
				String alertMsg = ProgramCentralUtil.getPMCI18nString(context,"emxProgramcentral.Milestone.SubtaskCreationAlert",i18nNow);
				throw new MatrixException(alertMsg);
			}

            String strProjectId = busObjWithSel.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            if(strProjectId == null || strProjectId.isEmpty())
            {
                strProjectId = busObjWithSel.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            }
            DomainObject contextObj=DomainObject.newInstance(context, strProjectId);
            ProjectSequence ps =  new ProjectSequence(context, strProjectId);
            ps.startUpdateSession(context);

            for (int h = 0 ; h < howmany ; h++ ) {
                String taskName = _CREATE_TASK_PARAM_NAME;
                if (autoName) {
                    taskName = FrameworkUtil.autoName(context,AliasType, null, AliasPolicy, null, null, true, true);
                }
                this.create(context, _CREATE_TASK_PARAM_TYPE, taskName, _CREATE_TASK_PARAM_POLICY, _CREATE_TASK_PARAM_DESCRIPTION,
                        task, contextObj, _CREATE_TASK_PARAM_SIBLINGID_task, taskAttributeMap, null, vault, ps);
                StringBuilder newObject = new StringBuilder();
                newObject.append(getObjectId(context));

                // update the related information of the new task
                updateTaskRelatedInfo(context, this, taskInfo, rPEMap);

                createdIds[h] =  newObject.toString();

            } // End of for loop - howmany
            
            ps.finishUpdateSession(context);
            StringList objectSelectList = new StringList(3);
            objectSelectList.addElement(DomainConstants.SELECT_ID);
            objectSelectList.addElement("to[Subtask].id");
            objectSelectList.addElement("to[Subtask].from.id");
            _newObjDetails = ProgramCentralUtil.getObjectDetails(context, createdIds, objectSelectList, true);

            if(ProgramCentralUtil.isNullString(activeProjectSchedule) || "Auto".equalsIgnoreCase(activeProjectSchedule) ){
                task.rollupAndSave(context);
            }
            

			ContextUtil.commitTransaction(context);

		} catch (Exception exp) {
			ContextUtil.abortTransaction(context);
			throw exp;
		} finally {
			PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "false");
		}

		return this;
	}

	private Map<String, String> getUpdatedTaskAttribute(Context context, Map<String, String> taskInfo, Map<String, String> attributesMap) throws Exception {

		Map taskAttributesMap = new HashMap();
		String strProjectRole = null;
		String strTaskConstraintType = null;
		String strTaskConstraintDate = null;
		String strDurationKeyword = null;
		String strDuration = null;
		String strDurationUnit = null;
		String strTaskRequirement = null;
		String strNeedsReview = null;
		
		// Step- 1 get attribute values from the attributes map
		strProjectRole = attributesMap.get("Project Role");
		strTaskConstraintType = attributesMap.get("TaskConstraintType");
		strTaskConstraintDate = attributesMap.get("TaskConstraintDate");
		strDurationKeyword = attributesMap.get("DurationKeywords");
		strDuration = attributesMap.get("Duration");
		strDurationUnit = attributesMap.get("DurationUnit");
		strTaskRequirement = attributesMap.get("TaskRequirement");
		strNeedsReview = attributesMap.get("NeedsReview");
		
		// Step- 2 Update the map as per need and validation
		if (ProgramCentralUtil.isNotNullString(strNeedsReview)) {
			taskAttributesMap.put(ProgramCentralConstants.ATTRIBUTE_NEEDS_REVIEW, strNeedsReview);
		}
		
		if (ProgramCentralUtil.isNotNullString(strProjectRole)) {
			taskAttributesMap.put(DomainConstants.ATTRIBUTE_PROJECT_ROLE, strProjectRole);
		}

		if (ProgramCentralUtil.isNotNullString(strTaskConstraintType)) {
			taskAttributesMap.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_TYPE, strTaskConstraintType);
		}

		if (ProgramCentralUtil.isNotNullString(strTaskConstraintDate)) {
			strTaskConstraintDate = strTaskConstraintDate.trim();
			SimpleDateFormat sdFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
			double dClientTimeZoneOffset = -1.0 * TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
			double dbMilliSeconds = new Double(dClientTimeZoneOffset / (60 * 60 * 1000));
			
			int iDateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
			Locale locale = context.getLocale();	
			DateFormat dfWithTime = DateFormat.getDateTimeInstance(iDateFormat,iDateFormat,locale);

			String inputDate = strTaskConstraintDate;
		   
			String sampleInputDate = eMatrixDateFormat.getFormattedInputDate(context,inputDate, dbMilliSeconds, locale);
			Date sampleDate = dfWithTime.parse(eMatrixDateFormat.getFormattedDisplayDateTime(context,sampleInputDate,true,iDateFormat, dbMilliSeconds, locale));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sampleDate);
			// set time to default 8.00AM
			if (strTaskConstraintType.equals("Start No Later Than") || strTaskConstraintType.equals("Start No Earlier Than") || strTaskConstraintType.equals("Must Start On") ) {
				calendar.set(Calendar.HOUR_OF_DAY, 8);
			}
			// set time to default 5.00PM
			else if (strTaskConstraintType.equals("Must Finish On") || strTaskConstraintType.equals("Finish No Later Than") || strTaskConstraintType.equals("Finish No Earlier Than")) {
				calendar.set(Calendar.HOUR_OF_DAY, 17);
			}
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			String formattedDateTime = sdFormat.format(calendar.getTime());
			taskAttributesMap.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE, formattedDateTime);
		}

		if (ProgramCentralUtil.isNotNullString(strDurationKeyword)) {
			strDurationKeyword = strDurationKeyword.substring(0, strDurationKeyword.indexOf("|"));
			taskAttributesMap.put(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD, strDurationKeyword);
		}

		if (ProgramCentralUtil.isNotNullString(strTaskRequirement)) {
			taskAttributesMap.put(DomainConstants.ATTRIBUTE_TASK_REQUIREMENT, strTaskRequirement);
		}
		if (ProgramCentralUtil.isNotNullString(strDuration)) 
		{
			taskAttributesMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, strDuration+" "+strDurationUnit);
		}
		return taskAttributesMap;
	}


    /**
     * This method is used to update task related information: assignee,
     * calendar and deliverable id.
     * 
     * @param context
     *            ENO context of the user.
     * @param task
     *            Data bean of the task.
     * @param taskPolicy,
     *            the map that holds the task policy
     * @param inputMap,
     *            the map that has the task info
     * @throws MatrixException
     *             if the operation fails.
     */
    private void updateTaskRelatedInfo(Context context, Task task, Map<String, String> taskPolicy,  Map<String, String> inputMap) throws MatrixException {
        String taskOwner            = inputMap.get("Owner");
        String taskAssignee         = inputMap.get("Assignee");
        String taskCalendarName     = inputMap.get("Calendar");
        String taskDeliverableId    = inputMap.get("deliverableId");
        String taskPolicy1 = taskPolicy.get("policy");
        // the owner value is read but not applied here
        if (ProgramCentralUtil.isNotNullString(taskOwner)) {
        }

        // add task assignee
        if (ProgramCentralUtil.isNotNullString(taskAssignee)) {
            updateTaskAssignee(context, task, taskAssignee,taskPolicy1);
        }

        // add task calendar
        if (ProgramCentralUtil.isNotNullString(taskCalendarName)) {
            task.addCalendar(context, taskCalendarName);
        }

        // add a deliverable
        if (ProgramCentralUtil.isNotNullString(taskDeliverableId)) {
            DomainObject contributeeObject = DomainObject.newInstance(context, taskDeliverableId);
            DomainRelationship.connect(context, DomainObject.newInstance(context, task.getId(context)),
                    RELATIONSHIP_CONTRIBUTES_TO, contributeeObject);
        }
    }

    /**
     * This method updates the owner information to the task.
     * 
     * @param context
     *            ENO context of the user.
     * @param task
     *            Data bean of the task.
     * @param taskOwnerId
     *            - owner id value
     * @throws matrix.util.MatrixException
     */
    private void updateTaskOwner(Context context, Task task, String taskOwnerId)
            throws MatrixException {
        Person owner = (Person) DomainObject.newInstance(context, DomainConstants.TYPE_PERSON);
        owner.setId(taskOwnerId);
        task.setOwner(context, owner.getName(context));
    }

    /**
     * This method updates the assignee information of the task
     * 
     * @param context
     *            ENO context of the user.
     * @param task
     *            Data bean of the task.
     * @throws matrix.util.MatrixException
     * 
     */
    private void updateTaskAssignee(Context context, Task task,String taskAssignee, String policy1)
            throws MatrixException {
        StringList taskAssigneeList = FrameworkUtil.split(taskAssignee, "|");
        String resourcePlanCompletion = "";
        String resourcePlanExecution = "";
        if (taskAssigneeList != null && !taskAssigneeList.isEmpty()) {

            for (int index = 0; index < taskAssigneeList.size(); index++) {
                task.addAssignee(context, (String) taskAssigneeList.get(index),
                        resourcePlanCompletion, resourcePlanExecution);
            }

            Map <String,Object> inputMap = new HashMap <String,Object>();
            inputMap.put("taskPolicy", policy1);
            if ( isToMoveTaskInToAssignState(context, inputMap))
            {
                task.setState(context, ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN);
            }
        }
    }
    
    /**
	 * Gets the summary task's list.
	 * @param context the Matrix Context object.
	 * @param taskObjectId the Object Id.
	 * @return the StringList of summary tasks.
	 */
	private static StringList getSummaryTasks(Context context, String taskObjectId) throws MatrixException{
		StringList summaryTasks = new StringList();
		String mqlString =  "print bus $1 select $2 dump";
		String fromSubtask = "from[" + DomainConstants.RELATIONSHIP_SUBTASK + "].to.id";
		String subtasks =  MqlUtil.mqlCommand(context, mqlString, new String[] { taskObjectId,  fromSubtask });
		StringList subtasksList = FrameworkUtil.split(subtasks,",");
		if(subtasksList.size() > 0){
			summaryTasks.addElement(taskObjectId);
			String mqlResult = "";
			StringList summaryTasksList = new StringList();
			StringItr strItr = new StringItr(subtasksList);					
			while (strItr.next()) {
		        summaryTasks.addAll((List)getSummaryTasks(context,strItr.obj()));
		    }			
		}
		return summaryTasks;
	}
	
	
	 /**
     * Updates the estimated duration of the task and of its summary tasks.
     * 
     * @param context
     *            ENO context of the user.
     * @param taskObjectId
     *            id of the task
     * @param task
     *            Data bean of the task.
     * @param columnValueMap
     *            the new duration and its unit
     * @param taskIdData1
     *            the task info holding its type
     */
    private void updateTaskDuration(Context context, String taskObjectId, Task task, Map<String, String> columnValueMap, Map<String, String> taskIdData1)
             throws Exception {
           
        Task boTask = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
        boTask.setId(taskObjectId);
        String newValue = columnValueMap.get("Duration");
        String unit = columnValueMap.get("DurationUnit");
        String taskIdType = taskIdData1.get("type");
        String strFinalUnit = "";      
        HashMap relDataMap     = new HashMap();
        
        StringList stringList = new StringList();
        DomainObject object = new DomainObject(taskObjectId);
        if(object.hasRelatedObjects(context, DomainConstants.RELATIONSHIP_SUBTASK, true)){
        	stringList =  getSummaryTasks(context,taskObjectId);
        }
		
        ArrayList boTaskIds = new ArrayList();
        boolean isSummoryTask = stringList.size()>0 ? true : false;
		if(isSummoryTask){			
			boolean singleTask = false;
			String summoryTaskIds ="";
			if(stringList.toString().indexOf(",") == -1)
				singleTask = true;
			if(singleTask)				
				summoryTaskIds = (String)stringList.get(0);
			else{
				Iterator itr1 = stringList.iterator();
				int i=0;
				while (itr1.hasNext())
				{
					if(i==0){
						summoryTaskIds = (String)itr1.next();
						summoryTaskIds = summoryTaskIds+","+(String)itr1.next();
					}else
						summoryTaskIds = summoryTaskIds+","+(String)itr1.next();
					i=1;
				}
			}			
			if(ProgramCentralUtil.isNotNullString(summoryTaskIds)){
				String mqlSummaryTaskId[] = summoryTaskIds.split(",");
				for (int i = 0; i < mqlSummaryTaskId.length; i++) {
                        DomainObject domainObject = new DomainObject(mqlSummaryTaskId[i]);
                        if(domainObject.exists(context))
                        	domainObject.update(context);
                        if(domainObject.hasRelatedObjects(context, DomainConstants.RELATIONSHIP_SUBTASK, true))
                        	boTaskIds.add(mqlSummaryTaskId[i]);
                         }
			}
		}
        
        if (ProgramCentralUtil.isNullString(newValue)) {
            StringList lstGateTypes = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_GATE);
            StringList lstMilestoneTypes = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_MILESTONE);
            if (lstGateTypes.contains(taskIdType) || lstMilestoneTypes.contains(taskIdType)) {
                newValue = "0";
            } else {
                newValue = "1";
            }

        }
        Double taskDuration  = new Double(Double.valueOf(newValue).doubleValue());
        double inpuTDuration = taskDuration.doubleValue();
        if( inpuTDuration < 0 )
        	taskDuration  = new Double(Double.valueOf("0").doubleValue());
        String dispDuration  = null;
        if (unit.equalsIgnoreCase("d")) {
            String  mqlTaskId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {taskObjectId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].inputunit" });
            StringList busSummaryTaskIdsList = new StringList();
            if(isSummoryTask){
            	String  mqlChildTaskId = "";
            	for(Iterator<String> iterator=boTaskIds.iterator();iterator.hasNext();){
            		mqlChildTaskId = iterator.next();
            		busSummaryTaskIdsList.add(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {mqlChildTaskId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].inputunit" }));
            	}
            	
            }
            dispDuration = taskDuration + " " +unit;
            String projectType1 = task.getProjectSchedule(context);            	
            if(ProgramCentralUtil.isNullString(projectType1) || "Auto".equalsIgnoreCase(projectType1)){
            	task.updateDuration(context, dispDuration);
            }
            if(mqlTaskId.equalsIgnoreCase("h")){
                String  assignedTime1   = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {taskObjectId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].unitvalue[" + mqlTaskId + "]"});
                String assignedDuration = assignedTime1 +" "+ mqlTaskId;
                object.setAttributeValue(context, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, assignedDuration);
            }if(isSummoryTask){
            	String  mqlTask = "";
            	String  mqlValue = "";
            	String  assignedValue = ""; 
            	DomainObject object1;
            	for (int i = 0; i < boTaskIds.size(); i++) {
                     mqlTask = (String)busSummaryTaskIdsList.get(i);
                     mqlValue = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {(String) boTaskIds.get(i), "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].unitvalue[" + mqlTask + "]"});
                     assignedValue = mqlValue +" " + mqlTask;
                     object1 = new DomainObject((String) boTaskIds.get(i));
                     object1.setAttributeValue(context, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, assignedValue);
                }
            }
        }
        else if (unit.equalsIgnoreCase("h")) {
            DomainObject domSubTask = new DomainObject(task.getObjectId(context));
            String newUnit = newValue +" "+unit;
            domSubTask.setAttributeValue(context,DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,newUnit);
         	String estimateddura = domSubTask.getAttributeValue(context,DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
            double planduration =  Double.parseDouble(estimateddura);
            dispDuration = newUnit;
           	String  mqlTaskId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {taskObjectId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].inputunit" });
        	StringList busSummaryTaskIdsList = new StringList();
           	if(isSummoryTask){
        		String mqlChildTaskId = "";
        		for(Iterator<String> iterator = boTaskIds.iterator();iterator.hasNext();){
        			mqlChildTaskId = iterator.next();
        			busSummaryTaskIdsList.add(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {mqlChildTaskId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].inputunit" }));
        		}
            }
            
            addUpdate (relDataMap, task.getObjectId(context), "durationS", dispDuration);
           
            updateDates(context, relDataMap);

            if(mqlTaskId.equalsIgnoreCase("h")){
                String  assignedTime1   = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {taskObjectId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].unitvalue[" + mqlTaskId + "]"});
                String assignedDuration = assignedTime1 +" "+ mqlTaskId;
                object.setAttributeValue(context, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, assignedDuration);
            }if(isSummoryTask){
            	String  mqlTask = "";
            	String  mqlValue = "";
            	String  assignedValue = "";
            	DomainObject object1;
            	for (int i = 0; i < boTaskIds.size(); i++) {
            		mqlTask = (String)busSummaryTaskIdsList.get(i);
                     mqlValue = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {(String) boTaskIds.get(i), "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].unitvalue[" + mqlTask + "]"});
                     assignedValue = mqlValue +" " + mqlTask;
                     object1 = new DomainObject((String) boTaskIds.get(i));
                     object1.setAttributeValue(context, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, assignedValue);
                }
            }
        }
    }

    /**
     * This private method adds an entry in the updates map for a specified
     * object.
     * 
     * @param map
     *            Contains collection of updates for the project.
     * @param objectId
     *            object id for the task.
     * @param key
     *            name of the updated field.
     * @param value
     *            new value of the field.
     */

    private static void addUpdate(Map map, String objectId, String key, Object value) {
        Map objectMap = (Map) map.get(objectId);
        if (objectMap == null) {
            objectMap = new HashMap();
            map.put(objectId, objectMap);
        }

        objectMap.put(key, value);
    }


	/** 
	 * To check whether task is template/template task or not 
	 * @param context
	 * @param objectId  (task id)
	 * @throws Exception if operation fails
	 */
	public boolean isVisibleForTemplate(Context context, String objectId) throws Exception {
		 boolean visible = true;
		 
		 StringList stringList = new StringList(3);
		 stringList.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
		 stringList.addElement(ProgramCentralConstants.SELECT_KINDOF_TASKMANAGEMENT);
		 stringList.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE_TASK);
		 
		 DomainObject domainObj = DomainObject.newInstance(context, objectId);
		 Map <String, String> taskInfo = domainObj.getInfo(context, stringList);
        	
         String isProjectTemplate      = taskInfo.get(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
         String isPlanning             = taskInfo.get(ProgramCentralConstants.SELECT_KINDOF_TASKMANAGEMENT);
         String isProjectTemplateTask = taskInfo.get(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE_TASK);
         
         if(ProgramCentralUtil.isNotNullString(isProjectTemplate) && "true".equalsIgnoreCase(isProjectTemplate) ){
        	visible = false;
         }
         else if (ProgramCentralUtil.isNotNullString(isProjectTemplateTask) && "true".equalsIgnoreCase(isProjectTemplateTask)){
        	visible = false;
         }
         
         return visible;
    }

     /**
      * To chain the tasks with finish-to-start dependencies in the given order
      * @param context
      * @param strObjIds
      * @return map holding the error message under "error" if the operation failed
      * @throws Exception
      */
	 public Map chainWBSTask(Context context, StringList strObjIds) throws Exception
	 {
		Map returnMap = new HashMap();
	    try
	    {
	    	ContextUtil.startTransaction(context, true);
	    	
	        Map spaceKindMap = new HashMap();
	        Map scheduleMap = new HashMap();
	        String taskPrev = "";

	        String strFrom = "from[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY    + "].to.id";
	        String STR_IDS = "from[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY    + "].id";
	        StringList selectables = new StringList();
	        selectables.add(DomainConstants.SELECT_ID);
	        selectables.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
	        selectables.add(SELECT_PREDECESSOR_TYPES);
	        selectables.add(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
	        selectables.add(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
	        selectables.add(strFrom);
	        selectables.add(STR_IDS);
	        selectables.add("physicalid");
	        selectables.add(ProgramCentralConstants.SELECT_PAL_OBJECTID_FROM_TASK);
	        selectables.add(ProgramCentralConstants.SELECT_PAL_OBJECTID_FROM_PROJECT);
	        
          		
		   String strArr[] = new String[strObjIds.size()];
	       strObjIds.toArray(strArr);

	        for (Iterator itr = ProgramCentralUtil.getObjectDetails(context,
	                strArr,
	                selectables,
	                true).iterator(); itr.hasNext();)
	        {
	            Map objectInfo = (Map) itr.next();

	            String id           = (String) objectInfo.get(DomainConstants.SELECT_ID);
	            String strSpaceKind = (String) objectInfo.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
	            String palObjectIds = (String) objectInfo.get(ProgramCentralConstants.SELECT_PAL_OBJECTID_FROM_TASK);
	            if (ProgramCentralUtil.isNullString(palObjectIds))
	            {
	            	palObjectIds = (String) objectInfo.get(ProgramCentralConstants.SELECT_PAL_OBJECTID_FROM_PROJECT);
	            }
	            String physicalId = (String) objectInfo.get("physicalid");

	            if(!spaceKindMap.containsKey(palObjectIds)){
	            	spaceKindMap.put(palObjectIds, new ProjectSequence(context, palObjectIds).getSequenceData(context));	 
	            }
	            String seqID = ((String)(((Dataobject)((Map)spaceKindMap.get(palObjectIds)).get(physicalId)).getDataelements().get("seqId")));

	            String schedule = "Auto";
	            if("0".equals(seqID) || "true".equalsIgnoreCase(strSpaceKind)){
	            	taskPrev = id;
	            	continue;
	            }

	            StringList lstConnectedIdsList = (StringList) objectInfo.get(strFrom);
	            StringList taskIdsList = (StringList) objectInfo.get(STR_IDS);
	            StringList predecessorTypesList = (StringList) objectInfo.get(SELECT_PREDECESSOR_TYPES);	        
	            if(lstConnectedIdsList == null && taskIdsList == null && predecessorTypesList == null){
	                lstConnectedIdsList = new StringList();
	            	taskIdsList = new StringList();
	            	predecessorTypesList = new StringList();
	            }
	            if (!"".equals(taskPrev) )
	            {
	                Task boTask = new Task(id);
	                Map connectedTaskMap = new HashMap();
	                Map relationshipMap = new HashMap();

	                relationshipMap.put(ProgramCentralConstants.ATTRIBUTE_DEPENDENCY_TYPE,"FS");
	            	String schedulefromTask = (String) objectInfo.get(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
	            	if (ProgramCentralUtil.isNullString(schedulefromTask))
	            	{
	            		schedulefromTask = (String) objectInfo.get(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
	            	}
	                if (ProgramCentralUtil.isNullString(schedulefromTask))
	                {
	                    schedulefromTask = "Auto";
	                }
	                scheduleMap.put(id, schedulefromTask);
	                boolean isAuto = "Auto".equalsIgnoreCase(schedulefromTask);
	               
	                if(lstConnectedIdsList.isEmpty() || !(lstConnectedIdsList.contains(taskPrev)))
	                {
	                    connectedTaskMap.put(taskPrev, relationshipMap);
	            		boTask.addPredecessors(context, connectedTaskMap, scheduleMap , isAuto);
	                }
	                else 
	                {	                	
	                	if(lstConnectedIdsList.contains(taskPrev)){
	                		int index = lstConnectedIdsList.indexOf(taskPrev);
	                		if (!"FS".equals((String)predecessorTypesList.get(index))){
	                			String chid = (String)taskIdsList.get(index);
	                            connectedTaskMap.put(chid,relationshipMap);
	                        	boTask.modifyPredecessors(context, connectedTaskMap, isAuto);
	                		}
	                	}
	                }

	            }
	            taskPrev = id;
	        }
	    }
	    catch (Exception e) {
	    	if(ContextUtil.isTransactionActive(context)){
	            ContextUtil.abortTransaction(context);
	        }
	        e.printStackTrace();
	        returnMap.put("error", e.getMessage());
	    }
	    finally
	    {
	    	if(ContextUtil.isTransactionActive(context)){
	            ContextUtil.commitTransaction(context);
	        }
	    	return returnMap;
	    }
	 }

	/**
	 * Moves the selected task up or down in the schedule.
	 * @param context
	 * @param mapData
	 * @throws Exception
	 */
    @Deprecated
    public void moveTaskUpOrDown(Context context,Map<String, String> mapData) throws Exception{
        String sParentOId = mapData.get("parentOId");
        String sObjectId = mapData.get("objectId");
        String sMove      = mapData.get("Action");
        Task newTask = (Task)DomainObject.newInstance(context, DomainObject.TYPE_TASK, "Program");
        newTask.setId(sParentOId);
        int iCount = 0;

        StringList objectSelects = new StringList(2);
        objectSelects.addElement(SELECT_ID);
        objectSelects.addElement("from[Subtask]");

        StringList relSelects = new StringList(3);
        relSelects.addElement(SubtaskRelationship.SELECT_TASK_WBS);
        relSelects.addElement(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
        relSelects.addElement("id[connection]");

      moveTask(context,sParentOId, sObjectId, sMove);
    }

/**
 * Indents or outdents the selected tasks in the schedule.
 * @param context
 * @param mapData
 * @throws Exception
 */
    @Deprecated
    public boolean doIndentation(Context context, Map mapData) throws Exception
    {
        Task modifyTask = (Task)DomainObject.newInstance(context, DomainObject.TYPE_TASK,"Program");

        boolean success = false;
        try
        {
            ContextUtil.startTransaction(context, true);

            String strParentOId = (String)mapData.get("projectId");
            String sIndentMode = (String)mapData.get("shift");
            taskIndentation(context, (StringList)mapData.get("selectedTaskIdList"),sIndentMode);

            ContextUtil.commitTransaction(context);
        }catch(Exception e)
        {
            MqlUtil.mqlCommand(context, "warning $1", new String[]{e.toString()});
            ContextUtil.abortTransaction(context);
            Map returnMap = new HashMap();
            returnMap.put("Status", "Error");
            success = false;
        }
        
        return success;
    }
  
    public StringList getParentRowIds(Context context, String sParentOId, StringList strRowIdList) throws Exception
    {
        StringList slParentRowIdList = new StringList();

        for(int i=0; i<strRowIdList.size(); i++ )
        {
            String strRowId = (String)strRowIdList.get(i);
            int iLastDotIndex = strRowId.lastIndexOf(",");
            String strParentRowId = strRowId.substring(0 ,iLastDotIndex);

            int iOrder = Integer.parseInt(strRowId.substring(iLastDotIndex+1,strRowId.length()));

            int iPrevious = iOrder - 1;
            if(!strRowIdList.contains(strParentRowId+","+iPrevious))
            {
                String strResolvedParentRowId = getRowId(context, strRowId, sParentOId);
                if(!slParentRowIdList.contains(strResolvedParentRowId))
                {
                    slParentRowIdList.addElement(strResolvedParentRowId);
                }
            }
        }
        
        return slParentRowIdList;
    }

    


	
  
	private String getRowId(Context context, String emxTableRowId, String iNodeDirection)
	{
		String newRowId = "";
		if(ProgramCentralUtil.isNotNullString(iNodeDirection))
		{ 
			if("LEFT".equalsIgnoreCase(iNodeDirection)){
				StringList partsOfRelId = com.calnera.apps.domain.util.FrameworkUtil.split(emxTableRowId, ",");
				for (int i=0;i<partsOfRelId.size()-2;i++) {
					String strPart = (String) partsOfRelId.get(i);
					if(i!=0){
						newRowId+=","+strPart;
					}else{
						newRowId=strPart;
					}
				}			
			}else if("RIGHT".equalsIgnoreCase(iNodeDirection))
			{//for make peer.
				int lastIndex=emxTableRowId.lastIndexOf(",");
				String strId = emxTableRowId.substring(0,lastIndex);
				String strRawLevel = emxTableRowId.substring(lastIndex+1,emxTableRowId.length());
				int level = Integer.parseInt(strRawLevel)-1;
				newRowId = strId+","+level;
			}
			else if("MOVEUP".equalsIgnoreCase(iNodeDirection) || "MOVEDOWN".equalsIgnoreCase(iNodeDirection))
			{//like left, but drops only the last part.
				StringList partsOfRelId = com.calnera.apps.domain.util.FrameworkUtil.split(emxTableRowId, ",");
				for (int i=0;i<partsOfRelId.size()-1;i++) {
					String strPart = (String) partsOfRelId.get(i);
					if(i!=0){
						newRowId+=","+strPart;
					}else{
						newRowId=strPart;
					}
				}
			}
		}

		return newRowId;
	}
	
	
	
	/**
	   * Gets the Work Calendar for this Task. The calendar may be retrieved from the
	   * Project Space, the Task itself, the Task Assignee's workplace, or the parent Project.
	   *
	   * @param context the eMatrix <code>Context</code> object.
	   * @return a <code>WorkCalendar</code> object, or null if none is found.
	   * @throws FrameworkException if operation fails.
	   */
	  public WorkCalendar getSchedulingCalendar(Context context) throws FrameworkException
	  {
		
		// assume no calendar until proven otherwise
	    WorkCalendar calendar = null;
	    String calendarId = "";
	    String calendarDate = "";
	    
	    // append selectable to fetch calendar id of assignee
	    StringBuffer assigneeSbufCalendarId = new StringBuffer();
	    assigneeSbufCalendarId.append("to[");
	    assigneeSbufCalendarId.append(ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS);
	    assigneeSbufCalendarId.append("].from.from[");
	    assigneeSbufCalendarId.append(ProgramCentralConstants.RELATIONSHIP_WORKPLACE);
	    assigneeSbufCalendarId.append("].to.from[");
	    assigneeSbufCalendarId.append(ProgramCentralConstants.RELATIONSHIP_CALENDAR);
	    assigneeSbufCalendarId.append("].to.id");
	    
	    // append selectable to fetch calendar date of assignee
	    StringBuffer assigneeSbufCalendarDate = new StringBuffer();
	    assigneeSbufCalendarDate.append("to[");
	    assigneeSbufCalendarDate.append(ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS);
	    assigneeSbufCalendarDate.append("].from.from[");
	    assigneeSbufCalendarDate.append(ProgramCentralConstants.RELATIONSHIP_WORKPLACE);
	    assigneeSbufCalendarDate.append("].to.from[");
	    assigneeSbufCalendarDate.append(ProgramCentralConstants.RELATIONSHIP_CALENDAR);
	    assigneeSbufCalendarDate.append("].to.modified");
	  
	    String assigneeCalendarIdSelect = assigneeSbufCalendarId.toString();
	    String assigneeCalendarDateSelect = assigneeSbufCalendarDate.toString();
	    
	    StringList objectSelects = new StringList(7);
	    objectSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	    objectSelects.addElement(SELECT_PROJECT_DEFAULT_CALENDAR_ID);
	    objectSelects.addElement(SELECT_PROJECT_DEFAULT_CALENDAR_DATE);
	    objectSelects.addElement(ProgramCentralConstants.SELECT_CALENDAR_ID);
	    objectSelects.addElement(ProgramCentralConstants.SELECT_CALENDAR_DATE);
	    objectSelects.addElement(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID);
	    objectSelects.addElement(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE);
	    objectSelects.addElement(assigneeCalendarIdSelect);
	    objectSelects.addElement(assigneeCalendarDateSelect);
	    objectSelects.addElement(SELECT_ASSIGNEES);
	    
	    String objectId = this.getId(context);
        String[] objectIds = new String[1];
        objectIds[0] = objectId;
        
        MapList objectsMapList = getInfo(context, objectIds, objectSelects);
        Map mapResult = (Map) objectsMapList.get(0);
	    String isProjectSpace = (String)mapResult.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	    
	    if ("TRUE".equalsIgnoreCase(isProjectSpace)) {
	    	calendarId = (String)mapResult.get(SELECT_PROJECT_DEFAULT_CALENDAR_ID);
	    	calendarDate = (String)mapResult.get(SELECT_PROJECT_DEFAULT_CALENDAR_DATE);
	    } else {
	    	    calendarId = (String) mapResult.get(ProgramCentralConstants.SELECT_CALENDAR_ID);
	        	calendarDate = (String) mapResult.get(ProgramCentralConstants.SELECT_CALENDAR_DATE);
	        	
	        	// fall back to the assignee's workplace calendar when the task has a single assignee
	        	Object objAssignee = mapResult.get(SELECT_ASSIGNEES);
            	
	        	if (ProgramCentralUtil.isNullString(calendarId) && ProgramCentralUtil.isNullString(calendarDate) && 
            		objAssignee instanceof String) {
	        		calendarId = (String) mapResult.get(assigneeCalendarIdSelect);
	        		calendarDate = (String) mapResult.get(assigneeCalendarDateSelect);
	        	}
	        	
	        	// fall back to the parent project's default calendar
	    	    if (ProgramCentralUtil.isNullString(calendarId) && ProgramCentralUtil.isNullString(calendarDate)) { 
	    	    	    calendarId = (String) mapResult.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID);
	    	        calendarDate = (String) mapResult.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE);
	    		}
	    }
	    
	   
	    if (ProgramCentralUtil.isNotNullString(calendarId) && ProgramCentralUtil.isNotNullString(calendarDate)) {
	    		
	    	 calendar = WorkCalendar.getCalendarObject(context, calendarId, calendarDate);
	    }
	    
	    return calendar;
	  }

	  /**
	   * Gets the Start Work Time or Finish Work TIme of Task's Scheduling Calendar
	   *
	   * @param context the eMatrix <code>Context</code> object.
	   * @param date the day to look up.
	   * @param start true for the start time, false for the finish time.
	   * @return the time as "h:m:00 AM/PM"; defaults to 08:00:00 AM or 05:00:00 PM when no working day details are found.
	 * @throws Exception 
	   */
	  public String getTime(Context context, Date date, boolean start) throws Exception
	  {
	    String strTime ="08:00:00 AM";
	    Map mapWorkingDayDetails =null;
	    int hours=0;
	    int minutes = 0;
	    String ampm ="AM";
	    WorkCalendar schedulingCalendar = getSchedulingCalendar(context);


	    if(schedulingCalendar != null){

	    	Calendar calendarDate = GregorianCalendar.getInstance();  
	    	calendarDate.setTime(date);
	    	mapWorkingDayDetails = schedulingCalendar.getWorkingDayDetails(context,calendarDate);
	    	if(!(mapWorkingDayDetails == null || mapWorkingDayDetails.isEmpty() )){
	    		
	    		
	    		if(start){ // Start Work Time
	    			hours = (Integer)mapWorkingDayDetails.get("attribute[Work Start Time].value");
	    			minutes = (Integer)mapWorkingDayDetails.get("Start Minute");
	    		}
	    		else{ // Finish Work Time
	    			hours = (Integer)mapWorkingDayDetails.get("attribute[Work Finish Time].value");
	    			minutes = (Integer)mapWorkingDayDetails.get("Finish Minute");
	    		}

	    		if(hours>12){
					hours-=12;
					ampm="PM";
				}else if(hours == 12){
					ampm="PM";
				}

	    		String strHour =Integer.toString(hours);
				String strMin  =Integer.toString(minutes);
				strTime = strHour+":"+strMin+":00 "+ampm;

	    	}
	    	else // for non-working day
	    	{
	    		if(!start)
					strTime = "05:00:00 PM";

	    	}


	    }else {

	    	if(!start)
	    		strTime = "05:00:00 PM";
	    }


	    return strTime;
	  }


	/**
	 * This API creates new Task/Gate/Milestone with Relationship SubTask as its parent.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param rowId the type of the tasks to create.
	 * @param numberOfTasks how many tasks to create.
	 * @param parentID the id of the selected task.
	 * @param returnIds true to create the tasks under the parent of the selected task.
	 * @return details of the created tasks.
	 * @throws FrameworkException
	 */
	public MapList create(Context context, String rowId, int numberOfTasks, String parentID, boolean returnIds) throws FrameworkException {
		MapList relBOArrayList = null; 
		try{
			StringList typesForGateAndMilestone = new StringList();
			String[] arrTypes = new String[2];
			arrTypes[0] = ProgramCentralConstants.TYPE_GATE;
			arrTypes[1]	= ProgramCentralConstants.TYPE_MILESTONE;

			Map DerivativeTypeListFromUtilCache = ProgramCentralUtil.getDerivativeTypeListFromUtilCache(context,arrTypes);
			typesForGateAndMilestone.addAll((StringList)DerivativeTypeListFromUtilCache.get(ProgramCentralConstants.TYPE_GATE));
			typesForGateAndMilestone.addAll((StringList)DerivativeTypeListFromUtilCache.get(ProgramCentralConstants.TYPE_MILESTONE));

			StringList slObjSelect = new StringList(6);
			slObjSelect.add(DomainConstants.SELECT_CURRENT);
			slObjSelect.add(DomainConstants.SELECT_POLICY);
			slObjSelect.add(SELECT_DEFAULT_CONSTRAINT_TYPE);
			slObjSelect.add(SELECT_TASK_CONSTRAINT_TYPE);
			slObjSelect.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
			slObjSelect.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
			
			Task taskObj = new Task(parentID);
			if(returnIds){				
				String parentTaskId = taskObj.getInfo(context, SELECT_PARENT_ID);
				taskObj = new Task(parentTaskId);
			}else{
				parentID = null;
			}

			Map<String, String> relTaskInfoMap = taskObj.getInfo(context, slObjSelect);
			String strCurrent	   		= relTaskInfoMap.get(DomainConstants.SELECT_CURRENT);
			String strPolicy	   		= relTaskInfoMap.get(DomainConstants.SELECT_POLICY);

			if(ProgramCentralConstants.STATE_PROJECT_REVIEW_REVIEW.equalsIgnoreCase(strCurrent) ||
					ProgramCentralConstants.STATE_PROJECT_REVIEW_COMPLETE.equalsIgnoreCase(strCurrent) ||
					ProgramCentralConstants.STATE_PROJECT_REVIEW_ARCHIEVE.equalsIgnoreCase(strCurrent)){
				throw new FrameworkException(ProgramCentralUtil.getPMCI18nString(context,"emxProgramCentral.Project.TaskInState3", context.getLocale().getLanguage()));
			}
			if(ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(strPolicy) && !typesForGateAndMilestone.contains(rowId))
				throw new FrameworkException(ProgramCentralUtil.getPMCI18nString(context,"emxProgramCentral.WBS.TaskCannotAdded", context.getLocale().getLanguage())); 


			String strPALTaskId	   		= relTaskInfoMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
			{
				if(null==strPALTaskId || strPALTaskId.isEmpty()){

					strPALTaskId	   		= relTaskInfoMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
				}

			}
			DomainObject projectSpace   = DomainObject.newInstance(context,strPALTaskId);


			String taskConstraintType = relTaskInfoMap.get(SELECT_TASK_CONSTRAINT_TYPE);
		    if(taskConstraintType == null || taskConstraintType.isEmpty())
		    {
		    	taskConstraintType = relTaskInfoMap.get(SELECT_DEFAULT_CONSTRAINT_TYPE);
		    }
		    Map<String, Object> taskAttrMap = new HashMap<String, Object>();
		    taskAttrMap.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, taskConstraintType);

			String strTaskPolicy = ProgramCentralConstants.POLICY_PROJECT_TASK;
			if(typesForGateAndMilestone.contains(rowId)){
				strTaskPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
			}

            boolean isCCProgramCentralIntegrationInstalled = FrameworkUtil.isSuiteRegistered(context,"appVersionEnterpriseChange",false,null,null);
			StringList changeTaskSubTypes = new StringList();
			if(isCCProgramCentralIntegrationInstalled){
			    changeTaskSubTypes = ProgramCentralUtil.getSubTypesList(context,ProgramCentralConstants.TYPE_CHANGE_TASK);
			}

			if(isCCProgramCentralIntegrationInstalled && changeTaskSubTypes.contains(rowId)){
			    taskAttrMap.put(ProgramCentralConstants.ATTRIBUTE_TASK_REQUIREMENT,"Mandatory");
			}
			
			StringList objectSelects = new StringList(3);
			objectSelects.add(DomainConstants.SELECT_ID);
			objectSelects.add("to[Subtask].id");
			objectSelects.add("to[Subtask].from.id");
			objectSelects.add("originated");
			relBOArrayList = new MapList();
			String[] strArrTaskIds = new String[numberOfTasks];
			
			
			
		
		    String strTaskTypeAlias = PropertyUtil.getAliasForAdmin(context,"Type",rowId,true);					
	        String strTaskPolicyAlias = PropertyUtil.getAliasForAdmin(context,"Policy",strTaskPolicy,true);	
	        ProjectSequence sequence = new ProjectSequence(context, strPALTaskId);
	        sequence.startUpdateSession(context);
	       
		
			for(int i = 0; i < numberOfTasks; i++){
				
				String strTaskName = FrameworkUtil.autoName(context, strTaskTypeAlias, null, strTaskPolicyAlias,null,null,true,true);
				
				create(context,rowId,strTaskName,strTaskPolicy,null,taskObj,projectSpace,parentID,taskAttrMap,null,null,sequence);
				strArrTaskIds[i] = (String) getObjectId(context);

			}
			
			 sequence.finishUpdateSession(context);

			relBOArrayList =ProgramCentralUtil.getObjectDetails(context, strArrTaskIds, objectSelects, true);

		}catch (Exception fe) {
			throw new FrameworkException(fe);
		}
		return relBOArrayList;
	}
    
   
	/**
	 * Filters the selected table rows before a schedule copy.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param request the request holding the selected rows and per-task options.
	 * @return the rows that remain valid.
	 * @throws FrameworkException
	 */
	public StringList copySchedulePreProcess(Context context,HttpServletRequest request) throws FrameworkException{		
		StringList validEntries = null;
		try {
			String strTableRowIds[] = request.getParameterValues("emxTableRowId");
			String strTableRowIdsOID[] = ProgramCentralUtil.parseTableRowId(context, request.getParameterValues("emxTableRowId"));
			Map<String, String> paramMap = new HashMap<String, String>();
			int nNoOfRows = strTableRowIds.length;
			String strTaskId = null;
			for (int i = 0; i < nNoOfRows; i++)
			{
				strTaskId = strTableRowIdsOID[i];
				paramMap.put(strTaskId, request.getParameter(strTaskId));			    
			}
			validEntries = copySchedulePreProcess(context, strTableRowIds, paramMap);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return validEntries;
	} 
	/**
	 * Removes rows whose option does not match and rows that are subtasks of another selected row.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param strTableRowIds the selected table row ids.
	 * @param paramMap the option chosen for each task id.
	 * @return the rows that remain valid.
	 * @throws FrameworkException
	 */
	public static StringList copySchedulePreProcess(Context context ,String[] strTableRowIds,Map paramMap) throws FrameworkException{
		StringList validEntries = null;
		try {

			validEntries = new StringList(strTableRowIds);
			String strTaskId = null;
			StringList objectSelects = new StringList();
			objectSelects.add(DomainObject.SELECT_ID);

			StringList deleteIds = new StringList();
			for (Iterator iterator = validEntries.iterator(); iterator.hasNext();) {
				String strTableRowId = (String) iterator.next(); 
				Map table =ProgramCentralUtil.parseTableRowId(context, strTableRowId);
				strTaskId = (String)table.get("objectId");	


				Task taskObj = new Task(strTaskId);
				String strOption = (String)paramMap.get(strTaskId);
				String questionAnswer="";
				if(ProgramCentralUtil.isNotNullString(strOption)){
					if("EMPTY".equals(strOption)){
						deleteIds.add(strTableRowId);
						continue;
					}else{
						questionAnswer = taskObj.getInfo(context,"to[Question].attribute[Task Transfer]");
						if(null!=questionAnswer && !questionAnswer.equals(strOption)){
							deleteIds.add(strTableRowId);
							continue;
						}
					}
				}

				MapList relBOArrayList =  getTasks(context,taskObj, 0 ,objectSelects, null, false, false);
				Iterator iterSub = relBOArrayList.iterator();
				while(iterSub.hasNext()){
					Map testMap = (Map)iterSub.next();
					String id =  (String) testMap.get("id");
					Iterator iterEntries = validEntries.iterator();
					while (iterEntries.hasNext()) {
						String element = (String) iterEntries.next();
						if (element.contains(id)) {
							deleteIds.add(element);
							break;
						}
					}
				}


			}
			validEntries.removeAll(deleteIds);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return validEntries;
	} 


  

	public boolean hasAccessToNeedsReview(Context context,String accessMode) throws Exception 
	{
		StringList objectSelects = new StringList();
		
		String SELECT_POLICY = "policy";
		String SELECT_CURRENT = "current";
		
		objectSelects.add(SELECT_POLICY);
		objectSelects.add(SELECT_CURRENT);
		objectSelects.add("to["+RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.current.access[modify]");
		objectSelects.add(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE_TASK);
		
		Map map = getInfo(context,objectSelects);
		String policy = (String)map.get(SELECT_POLICY);
		String state = (String)map.get(SELECT_CURRENT);
		String hasCurrentAccess = (String)map.get("to["+RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.current.access[modify]");
		
		//If the Task is part of the Template Project, disable the need review Access.
		if("true".equalsIgnoreCase((String)map.get(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE_TASK))){
			return false;
		}
		
		if(!POLICY_PROJECT_TASK.equalsIgnoreCase(policy)){
			return false;
		} else {
			if ("edit".equalsIgnoreCase(accessMode)) {
				
				if(!"TRUE".equalsIgnoreCase(hasCurrentAccess))
				{
					return false;
				}
				
				if(ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW.equalsIgnoreCase(state) || ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE.equalsIgnoreCase(state))
				{
					return false;
				}
			}
		}
		return true;
	}	 
	  
	/**
	 * Checks whether the project of the given task, or the given project itself, is locked.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param taskId the task or project id.
	 * @return true if locked.
	 * @throws MatrixException
	 */
	public static boolean isParentProjectLocked(Context context,String taskId) throws MatrixException {
		Task taskBO = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "PROGRAM");
		taskBO.setId(taskId);
		boolean isLocked = false;
		
		if(taskBO.isKindOf(context, DomainConstants.TYPE_PROJECT_SPACE)) {
			isLocked = taskBO.isLocked(context);
		} else {
			StringList objectSelects = new StringList("id");
			objectSelects.add("locked");
			Map projectSpaceMap = taskBO.getProject(context, objectSelects);
			String strProjectLocked ="";
			if(projectSpaceMap!= null)
			{
				strProjectLocked = (String)projectSpaceMap.get("locked");
				isLocked = Boolean.parseBoolean(strProjectLocked);
			}
		} 
		return isLocked;
	}
	
    public static double parseToDouble(Object object)
    {
        return com.calnera.apps.common.Task.parseToDouble(object);
    }
	/* This method checks if logged in user is a task assignee */
	
	  public boolean isCtxUserTaskAssignee(Context context) throws Exception {
		  StringList assigneeSelect = new StringList("id");  
		  MapList mlAssignees = getAssignees(context,assigneeSelect,null,null);
		  Iterator ie = mlAssignees.iterator();
		  StringList assigneeList = new StringList(mlAssignees.size());
		  while(ie.hasNext()){
			  Map assigneeMap = (Map)ie.next();
			  assigneeList.add(String.valueOf(assigneeMap.get("id")));
		  }
		  Person userObj = Person.getPerson(context);
		  if(assigneeList.contains(userObj.getId(context)))
			  return true;
		  return false;
	  }

/**
 * The <code>Task</code> class extends the Task
 * of the Common component.
 */

    // This function checks for Mandatory Tasks and Tasks with Effort 
    public static Map<String,StringList> checkForMandatoryAndEffort(Context context, StringList taskIdsList) throws Exception
    {
        boolean enforceMandatoryTask = ("True".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxProgramCentral.EnforceMandatoryTasks")));
        String SELECT_TASK_EFFORT = "from[" + RELATIONSHIP_HAS_EFFORTS + "]";
        StringList finalIdsList = new StringList(taskIdsList);
        Map<String,StringList> returnMap = null;
        StringList mandExcludeTaskNames = new StringList();
        StringList mandExcludeTaskIdList = new StringList();
        StringList tasksWithEffortNames = new StringList();
        StringList tasksWithEffortIdList = new StringList();
        // Entries of the form name|id|state for every task
        StringList taskStateList = new StringList();
        int size = (taskIdsList != null) ? taskIdsList.size() : 0;
        boolean isMandatory;

        String[] objectIds = new String[size];
        for (int i = 0; i < size; i++) {
            objectIds[i] = (String) taskIdsList.get(i);
        }
        // Adding Select List
        StringList objSelects = new StringList(4);
        objSelects.add(DomainConstants.SELECT_NAME);
        objSelects.add(SELECT_TASK_REQUIREMENT);
        objSelects.add(SELECT_TASK_EFFORT);
        objSelects.add(DomainConstants.SELECT_CURRENT);
        BusinessObjectWithSelectList taskBusObjectWSList = ProgramCentralUtil.getObjectWithSelectList(context, objectIds, objSelects,true);
        for (int i = 0; i < size; i++) 
        {
            String taskId = (String) taskIdsList.get(i);
            BusinessObjectWithSelect taskBusObjectWS = (BusinessObjectWithSelect) taskBusObjectWSList.getElement(i);
            String taskRequirement = (String)taskBusObjectWS.getSelectData(SELECT_TASK_REQUIREMENT);
            String taskName = (String)taskBusObjectWS.getSelectData(DomainConstants.SELECT_NAME);
            String hasEfforts = (String)taskBusObjectWS.getSelectData(SELECT_TASK_EFFORT);
            String taskState = (String)taskBusObjectWS.getSelectData(DomainConstants.SELECT_CURRENT);
            isMandatory = "Mandatory".equalsIgnoreCase(taskRequirement) ? true : false;
            if(enforceMandatoryTask && isMandatory 
              && !mandExcludeTaskNames.contains(taskName))
            {
                mandExcludeTaskNames.add(taskName);
                mandExcludeTaskIdList.add(taskId);
                if(finalIdsList.contains(taskId))
                {
                    finalIdsList.remove(taskId);
                }
            }
            if("true".equalsIgnoreCase(hasEfforts))
            {
                tasksWithEffortNames.add(taskName);
                tasksWithEffortIdList.add(taskId);
                if(finalIdsList.contains(taskId))
                {
                    finalIdsList.remove(taskId);
                }
            }
            taskStateList.add(taskName+"|"+taskId+"|"+taskState);
        }
        returnMap = new HashMap<String,StringList>();
        returnMap.put("FinalIdsList", finalIdsList);
        returnMap.put("MandExcludeTaskNames", mandExcludeTaskNames);
        returnMap.put("MandExcludeTaskIds", mandExcludeTaskIdList);
        returnMap.put("TasksWithEffort", tasksWithEffortNames);
        returnMap.put("TaskIdsWithEffort", tasksWithEffortIdList);
        returnMap.put("TaskStateAndIdList", taskStateList);
        return returnMap;
    }
    
	public static Map<String,StringList> checkForMilestoneEffectivity(Context context, StringList objectIds) throws Exception{
		Map<String,StringList> milestoneUsedInEffectivity = new HashMap<String,StringList>();
		StringList milestoneIdList  = new StringList();
		try{
			if(!objectIds.isEmpty() && FrameworkUtil.isSuiteRegistered(context, "appVersionEffectivityFramework", false, null, null)){
				int iSize = objectIds.size();
				StringList objSelects = new StringList(1);
				objSelects.add(DomainObject.SELECT_TYPE);
				MapList mTaskInfo = DomainObject.getInfo(context, (String[]) objectIds.toArray((new String[iSize])), objSelects); 
				Milestone milestone = new Milestone();
				for(int j=0; j<iSize; j++){
					String selType = (String)((HashMap) mTaskInfo.get(j)).get(DomainConstants.SELECT_TYPE);
					if (ProgramCentralConstants.TYPE_MILESTONE.equalsIgnoreCase(selType)) {
						String mileStoneId = (String)objectIds.get(j);
						if(Boolean.valueOf(milestone.isMilestoneUsedinEffectivity(context,mileStoneId)))
							milestoneIdList.add(mileStoneId);
					}
				}
			}
			milestoneUsedInEffectivity.put("MilestoneListUsedInEffectivity", milestoneIdList);
			return milestoneUsedInEffectivity;
		} catch (Exception e){
			e.printStackTrace();
			throw e;
		}
	}

    
    public static void preProcessDeleteTasks(Context context,String[] taskId, StringList idsList, StringList tasksIdsList, StringList beyondCreateAssignTasks, HashMap connectionIdList, StringList displayNameList) throws Exception
    {
        Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
        com.calnera.apps.common.Task taskCommon = (com.calnera.apps.common.Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK);
        boolean iTableSelected = tasksIdsList.isEmpty() ? false : true;
        
        StringList  objectSelects = new StringList(2);
        objectSelects.addElement(DomainConstants.SELECT_NAME);
        objectSelects.addElement(DomainConstants.SELECT_CURRENT);
        String current;
        String nodeName =""; 
        boolean skipTask ;
        int taskListSize = taskId.length;
        
        MapList mlTaskStateInfo     = DomainObject.getInfo(context, taskId, objectSelects);
        String []selectedTableRowIdArray = null;
        
        if ( iTableSelected )
        {    
        	selectedTableRowIdArray = (String[]) tasksIdsList.toArray(new String[0]) ;
        }
        
        HashMap nameIdMap = new HashMap();
        HashMap rowIdNameMap = new HashMap();
        
        for(int i=0; i<taskListSize; i++){
        	nodeName = (String)((Map) mlTaskStateInfo.get(i)).get(DomainConstants.SELECT_NAME);
        	nameIdMap.put(taskId[i], nodeName);
        	if ( iTableSelected )
        	    rowIdNameMap.put(taskId[i], selectedTableRowIdArray[i]);
        }
        
        StringList objRelSelects = new StringList(2);
        objRelSelects.addElement(DomainConstants.SELECT_ID);
        objRelSelects.addElement(DomainConstants.SELECT_CURRENT);
        
        StringList relSelectList = new StringList(1);
        relSelectList.add("id[connection]");
        
        String taskPolicy = task.getDefaultPolicy(context);
        String strStateCreate = PropertyUtil.getSchemaProperty(context, "policy", taskPolicy, "state_Create");
        String strStateAssign = PropertyUtil.getSchemaProperty(context, "policy", taskPolicy, "state_Assign");
        
        String strTypes = DomainConstants.TYPE_PROJECT_SPACE +","+ DomainConstants.TYPE_PROJECT_CONCEPT ;
        MapList deleteTasksList = null;
        
        for(int i=0; i<taskId.length; i++)
        {
        	skipTask = false;
        	task.setId(taskId[i]);
        	current = (String)((Map) mlTaskStateInfo.get(i)).get(DomainConstants.SELECT_CURRENT);

			// is state one of create/assign ?
			if (strStateCreate.equals(current) || strStateAssign.equals(current)) {
				// get it's immediate subtask connections
                MapList connectionList = task.getRelatedObjects(context, DomainConstants.RELATIONSHIP_SUBTASK,
                        strTypes, // pattern to match types
                        objRelSelects, // object selects
                        relSelectList, // relationship selects
                        false, // to direction
                        true, // from direction
                        (short) 1, // recursion level
                        null, // object where clause
                        null);

                int cListSize = 0;
                String relId = "";

				// prepare connection id string seperated by '|'
				while (connectionList != null && connectionList.size() > cListSize) {
                    Map<?,?> mMap = (Map<?,?>) connectionList
                            .get(cListSize++);
                    String connectionId = (String) mMap
                            .get("id[connection]");
                    relId += connectionId + "|";
                }
                
                if(relId.endsWith("|"))
                    relId = relId.substring(0, relId.length() - 1);
                
                if(!"".equals(relId))
                    connectionIdList.put(taskId[i], relId);

				int index = 0;
				taskCommon.setId(taskId[i]);

				// get subtasks of current task/phase, deepest first
				StringList busSelects = new StringList(2);
				busSelects.add("id");
				busSelects.add("current"); 
				deleteTasksList = com.calnera.apps.common.Task.getTasks(context, taskCommon, 0, busSelects, null, true, false);
				deleteTasksList.sort("level", "descending", "integer");
                if(deleteTasksList.size()> 0){
                    Iterator tasksListItr = deleteTasksList.iterator(); 
                    String objectId ="";
                    String subTaskCurrent = "";
					while (tasksListItr.hasNext()) {
						Map<String, String> mpRelInfo = (Map<String, String>) tasksListItr.next();

                        objectId = mpRelInfo.get("id");
                        subTaskCurrent = mpRelInfo.get("current");
						if (ProgramCentralUtil.isNotNullString(subTaskCurrent)
								&& !(strStateCreate.equals(subTaskCurrent) || strStateAssign
										.equals(subTaskCurrent))) {
                            // sub task not in Create/Assign state move to next task do not add this task
							skipTask = true;
							break;
						}
						taskCommon.setId(objectId);
						connectionList = taskCommon.getRelatedObjects(context,
                                DomainConstants.RELATIONSHIP_SUBTASK,
                                strTypes, // pattern to match types
                                busSelects, // object selects
                                relSelectList, // relationship selects
                                false, // to direction
                                true, // from direction
                                (short) 1, // recursion level
                                null, // object where clause
                                null);
						// prepare connection id string seperated by '|'
						index = 0;
						relId = "";
						while (connectionList != null && connectionList.size() > index) {
                            Map<?,?> mMap = (Map<?,?>)connectionList.get(index++);
                            String connectionId   = (String) mMap.get("id[connection]");
                            relId += connectionId + "|";
                        }
                        
                        if(relId.endsWith("|"))
                            relId = relId.substring(0, relId.length() - 1);
                        
                        if(!"".equals(relId))
                            connectionIdList.put(objectId, relId);
						
						// subtask in create/assign state, add it to list
						if(!idsList.contains(objectId)){
				    	    idsList.addElement(objectId);
						}				    	
                	}
                    // added objectid to idslist
					if (!idsList.contains(taskId[i]) && !skipTask) {
				        idsList.addElement(taskId[i]);
				    }
				} else if (!idsList.contains(taskId[i])) {
						idsList.addElement(taskId[i]);
					}
				if (skipTask) {
					// subtask not in create/assign state, do not add to
					// idslist
					beyondCreateAssignTasks.add(nameIdMap.get(taskId[i]));
					if ( iTableSelected )
					    tasksIdsList.remove((String)rowIdNameMap.get(taskId[i]));
				}
			} else {
				// task not in create/assign stae, do not add to idstlist
				displayNameList.add(nameIdMap.get(taskId[i]));
				if ( iTableSelected )
				    tasksIdsList.remove((String)rowIdNameMap.get(taskId[i]));	
			}
		}
	}

    
    public static Map deleteTaskPreProcess(Context context, String[] objectIdList, StringList rowIdList) throws Exception
    {
        Map returnMap = new HashMap();
        StringList mandatoryTasks = new StringList();
        StringList tasksWithEfforts= new StringList();
        StringList beyondCreateAssignState = new StringList();
        StringList finalObjectIdList = new StringList();
        boolean iTableSelected = rowIdList.isEmpty() ? false : true;
        boolean isMandatory, hasEfforts;
        String objectId;

        String SELECT_Task_EFFORT = "from[" + RELATIONSHIP_HAS_EFFORTS + "]";
        StringList objRelSelects = new StringList(4);
        objRelSelects.addElement(DomainConstants.SELECT_NAME);
        objRelSelects.addElement(DomainConstants.SELECT_CURRENT);
        objRelSelects.addElement(SELECT_TASK_REQUIREMENT);
        objRelSelects.addElement(SELECT_Task_EFFORT);

        String current;
        String nodeName =""; 
        String requirement; 
        String effort;
        int taskListSize = objectIdList.length;
        
        MapList taskStateList  = ProgramCentralUtil.getObjectDetails(context, objectIdList, objRelSelects,true);
        String []selectedTableRowIdArray = null;
        
        if ( iTableSelected )
        {    
        	selectedTableRowIdArray = (String[]) rowIdList.toArray(new String[0]) ;
        }
        
        HashMap nameIdMap = new HashMap();
        HashMap rowIdNameMap = new HashMap();
        for(int i=0; i<taskListSize; i++){
        	nodeName = (String)((Map) taskStateList.get(i)).get(DomainConstants.SELECT_NAME);
        	nameIdMap.put(objectIdList[i], nodeName);
        	if ( iTableSelected )
        	    rowIdNameMap.put(objectIdList[i], selectedTableRowIdArray[i]);
        }
        boolean enforceMandatoryTask = ("True".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxProgramCentral.EnforceMandatoryTasks")));
        for(int i=0; i<taskListSize; i++){
        	current = (String)((Map) taskStateList.get(i)).get(DomainConstants.SELECT_CURRENT);
        	requirement = (String)((Map) taskStateList.get(i)).get(SELECT_TASK_REQUIREMENT);
        	effort = (String)((Map) taskStateList.get(i)).get(SELECT_Task_EFFORT);
            isMandatory = "Mandatory".equalsIgnoreCase(requirement) ? true : false;
            hasEfforts = "True".equalsIgnoreCase(effort) ? true : false;
            objectId = objectIdList[i];
            if(!"Create".equals(current) && !"Assign".equals(current)){
                // Keep only Create or Assign state Tasks in list 
                beyondCreateAssignState.add(nameIdMap.get(objectIdList[i]));
                if ( iTableSelected )
                	rowIdList.remove((String)rowIdNameMap.get(objectIdList[i]));
            }else if(enforceMandatoryTask && isMandatory){
                // Collect mandatory tasks
                mandatoryTasks.add(nameIdMap.get(objectIdList[i]));
                if ( iTableSelected )
                	rowIdList.remove((String)rowIdNameMap.get(objectIdList[i]));
            }else if(hasEfforts){
                // Collect tasks with efforts 
            	tasksWithEfforts.add(nameIdMap.get(objectIdList[i]));
            	if ( iTableSelected )
                	rowIdList.remove((String)rowIdNameMap.get(objectIdList[i]));
            }else {
                // Collet Tasks that can be deleted
                finalObjectIdList.addElement(objectId);
            }                
        }
        
        returnMap.put("TasksToBeDeleted", finalObjectIdList);
        returnMap.put("TasksBeyondState", beyondCreateAssignState);
        returnMap.put("MandatoryTasks", mandatoryTasks);
        returnMap.put("TasksWithEfforts", tasksWithEfforts);
        return returnMap;
    }

		public static void deleteVPLMTask(Context context, String objectId){
			try {
			DomainObject doObject = new DomainObject(objectId);

			String currentType = doObject.getInfo(context, "type");
			String strVPLMTaskType = PropertyUtil.getSchemaProperty(context, "type_VPLMTask");
			boolean isDeleteAction = false;
			String strDeleteAction = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.VPLMMapping.DeleteAction");
			if (strVPLMTaskType.equals(currentType) && "Y".equals(strDeleteAction)) {
				isDeleteAction = true;
			}

			if (isDeleteAction){
				String strDurationUnit = PropertyUtil.getSchemaProperty(context, "attribute_ENOVIA_AFLAction.V_durationUnit");
                String strTypeRelVPLMTaskAction = PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction");
                String strActionId = doObject.getInfo(context, "from["+strTypeRelVPLMTaskAction+"].to.id");
                DomainObject doAction = new DomainObject(strActionId);
                doAction.setAttributeValue(context, strDurationUnit, "DirectIntegration02");
                String strRelId = doObject.getInfo(context, "from["+strTypeRelVPLMTaskAction+"].id");
                
                if(strRelId != null){
                	DomainRelationship.disconnect(context, strRelId);
                	doAction.deleteObject(context);
                }
               
           }
        } catch (Exception e) {
        	e.printStackTrace();
        }
  		}//end of deleteVPLMTask

    public static void deleteICObjects(Context context, String[] taskId,StringList idsList, StringList failureList) throws Exception
  {
 	    String icObjectId;
 	    try {
 	    	Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
 	    	String SELECT_TASK_FROM_DELIVERABLE_ID = "to[" + DomainConstants.RELATIONSHIP_TASK_DELIVERABLE + "].from.id";
 	    	String SELECT_DELIVERABLE_ID = "to[" + DomainConstants.RELATIONSHIP_TASK_DELIVERABLE + "].id";
 	    	boolean deletable = false;
 	    	ICDocument icDocumentInstance = new ICDocument();
 	    	boolean bridgeEnabled = "true".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxProgramCentral.Bridge.enabled"));
 	    	if(bridgeEnabled){
 	    		for(int i=0; i<taskId.length; i++){
 	    			// array to delete objects from IC 

 	    			StringList objectSelect = new StringList(1);
 	    			objectSelect.addElement(DomainObject.SELECT_ID);
 	    			MapList icObjectList = icDocumentInstance.getICObjectsFromTask(context, taskId[i], objectSelect);
 	    			StringList objectIdsList = new StringList();

 	    			if(icObjectList != null && icObjectList.size() > 0){


 	    				String[] icObjectSelectIds = new String[icObjectList.size()];
 	    				// retrieving object ids
 	    				for(int j=0, icSize=icObjectList.size(); j<icSize; j++){
 	    					try{
 	    						icObjectSelectIds[j] = (String)((HashMap)icObjectList.get(j)).get(DomainConstants.SELECT_ID);
 	    					}catch(Exception e){
 	    						icObjectSelectIds[j] = (String)((Hashtable)icObjectList.get(j)).get(DomainConstants.SELECT_ID);
 	    					}
 	    				}

 	    				StringList busSelects = new StringList();
 	    				DomainObject.MULTI_VALUE_LIST.add(SELECT_DELIVERABLE_ID);
 	    				DomainObject.MULTI_VALUE_LIST.add(SELECT_TASK_FROM_DELIVERABLE_ID);
 	    				busSelects.add(SELECT_DELIVERABLE_ID);
 	    				busSelects.add(SELECT_TASK_FROM_DELIVERABLE_ID);
 	    				busSelects.add(DomainConstants.SELECT_ID);
 	    				busSelects.add("current.access[delete]");
 	    				MapList mlObjectList = DomainObject.getInfo(context, icObjectSelectIds, busSelects);
 	    				StringList deliverableIdList;
 	    				StringList objectList;
 	    				int noOfIds;
 	    				for(int j=0, icSize=mlObjectList.size(); j<icSize; j++){
 	    					Map mapObject = (Map)mlObjectList.get(j);
 	    					deliverableIdList = (StringList) mapObject.get(SELECT_DELIVERABLE_ID);
 	    					objectList = (StringList) mapObject.get(SELECT_TASK_FROM_DELIVERABLE_ID);
 	    					icObjectId = (String)mapObject.get(DomainConstants.SELECT_ID);
 	    					if("TRUE".equalsIgnoreCase((String)mapObject.get("current.access[delete]"))){
 	    						deletable = true;
 	    						if(objectList != null && objectList.size() > 1){
 	    							noOfIds = objectList.size();
 	    							for(int k=0; k<noOfIds; k++){
 	    								if(taskId[i].equals((String)objectList.get(k))){
 	    									DomainRelationship.disconnect(context, (String)deliverableIdList.get(k));
 	    								}
 	    							}
 	    						}else if(!objectIdsList.contains(icObjectId)){
 	    							objectIdsList.add(icObjectId);
 	    						}
 	    					}else{
 	    						task.setId(taskId[i]);
 	    						if(!failureList.contains(taskId[i])){
 	    							failureList.add(task.getName(context));
 	    						}
 	    						idsList.remove(taskId[i]);
 	    						break;
 	    					}
 	    				}
 	    			}
 	    			String[] objectIds = (String[]) objectIdsList.toArray(new String[0]);
 	    			if(objectIds.length > 0 && deletable){
 	    				try{
 	    					icDocumentInstance.deleteICObjects(context, objectIds);
 	    				}catch(Exception e){
 	    					context.clearClientTasks();
 	    					task.setId(taskId[i]);
 	    					if(!failureList.contains(taskId[i])){
 	    						failureList.add(task.getName(context));
 	    					}
 	    					idsList.remove(taskId[i]);
 	    				} 
 	    			}
 	    		}
 	    	}
 	    }catch(Exception e){
 	    	e.printStackTrace();
 	    }
    }


    public static void disconnectFromProject(Context context, String[] taskId, StringList failureList, HashMap connectionIdList, String relId) throws Exception
    {
    	Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
    	String connectId = "";
        for(int i=0; i<taskId.length; i++)
        {
        	connectId = "";
        	if(connectionIdList.containsKey(taskId[i]))
                  connectId = (String) connectionIdList.get(taskId[i]);

             if(!connectId.equals(""))
             {
           	   String[] connectionIdArray = null;
           	            	   
                    if(connectId.indexOf("|")<0)
                    {
                        connectionIdArray = new String[1];
                        connectionIdArray[0] = connectId;
                    }
                    else
                    {
                      connectionIdArray = connectId.split("\\|");
                    }
           		   
                    int cListSize = 0;
                    ContextUtil.startTransaction(context, true);
                    try
                    {
                      while(cListSize < connectionIdArray.length)
           				{
                        DomainRelationship.disconnect(context, connectionIdArray[cListSize++]);
                    	}
                      task.reSequence(context, relId);
                      ContextUtil.commitTransaction(context);
                    }
                    catch(Exception e)
                    {
                        failureList.add(taskId[i]);
                        ContextUtil.abortTransaction(context);
                    }
           	   
             }
        }



}


    public String getProjectSchedule(Context context) throws FrameworkException {
        return getInfo(context, ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
    }

    /** This method perform the computation of task status(Late, On Time, complected on time etc) hence code return in form of key value pair.
     * @param context
     * @param map
     * @return Map
     * @throws MatrixException */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getTaskStatus(Context context, Map<String, String> map) throws MatrixException {
        String olanguageStr = null;
        SimpleDateFormat dateFormat = null;
        String sActualFinishDate = null;
        String sActualStartDate = null;

        long taskStatus = 0;
        Map<String, String> taskStatusMap = new HashMap<>();
        try {
            olanguageStr = context.getLocale().getLanguage();

            dateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

            String percentComplete = map.get(ProgramCentralConstants.SELECT_PERCENTCOMPLETE);
            Date current = com.calnera.apps.program.fiscal.Helper.cleanTime(Calendar.getInstance().getTime());
            // Every status below is measured against the estimated finish date.
            String sEstimatedFinishDate = map.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);

            if (ProgramCentralUtil.isNullString(sEstimatedFinishDate)) {
                return taskStatusMap;
            }

            Date estimatedFinishDate = dateFormat.parse(sEstimatedFinishDate);
            sActualFinishDate = map.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
            sActualStartDate = map.get(SELECT_TASK_ACTUAL_START_DATE);

            int threshold = 0;
            threshold = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "eServiceApplicationProgramCentral.SlipThresholdYellowRed"));

            taskStatusMap.put("value", " ");
            taskStatusMap.put("display", " ");
            if ("100.0".equals(percentComplete)) {
                if (UIUtil.isNotNullAndNotEmpty(sActualFinishDate)) {
                    if (dateFormat.parse(sActualFinishDate).before(estimatedFinishDate)) {
                        taskStatusMap.put("display", EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.OnTime", olanguageStr));
                        taskStatusMap.put("value", "completedOnTime");
                        taskStatusMap.put("colour", "#009E73");
                    } else {
                        taskStatusMap.put("display", EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Late", olanguageStr));
                        taskStatusMap.put("value", "completedLate");
                        taskStatusMap.put("colour", "#009E73");
                    }
                } else if (UIUtil.isNotNullAndNotEmpty(sActualStartDate)) {
                    if (dateFormat.parse(sActualStartDate).before(estimatedFinishDate)) {
                        taskStatusMap.put("display", EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.OnTime", olanguageStr));
                        taskStatusMap.put("value", "completedOnTime");
                        taskStatusMap.put("colour", "#009E73");
                    } else {
                        taskStatusMap.put("display", EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Late", olanguageStr));
                        taskStatusMap.put("value", "completedLate");
                        taskStatusMap.put("colour", "#009E73");
                    }
                }
            } else {
                if (current.after(estimatedFinishDate)) {
                    taskStatusMap.put("display", EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Late", olanguageStr));
                    taskStatusMap.put("value", "late");
                    taskStatusMap.put("colour", "#da4242");
                } else {
                    taskStatus = DateUtil.computeDuration(current, estimatedFinishDate);
                    if (taskStatus <= threshold) {
                        taskStatusMap.put("display", EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Legend.BehindSchedule", olanguageStr));
                        taskStatusMap.put("value", "behindSchedule");
                        taskStatusMap.put("colour", "#FFCC00");
                    } else {
                        taskStatusMap.put("colour", "#009E73");
                    }
                }
            }

        } catch (Exception ex) {
            throw new MatrixException(ex);
        }

        return taskStatusMap;
    }

    /**
     * This method is responsible to update parent's state while we change the state of subtask.
     *
     * @param context
     * @param args
     * @throws Exception
     */
    public void propagateTaskStateToParent(Context context, Map args) throws Exception {
        try {
            String[] objectIds = (String[]) args.get("objectIds");
            String invokeFrom = (String) args.get("invokeFrom");

            StringList objectSelects = new StringList(4);
            objectSelects.add("current");
            String parentTaskStateExpression = "from[" + DomainConstants.RELATIONSHIP_SUBTASK + "].to.current";
            objectSelects.add(parentTaskStateExpression);
            objectSelects.add("state");
            objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
            objectSelects.add(ProgramCentralConstants.SELECT_PROJECT_ID);
            objectSelects.add(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);

            BusinessObjectWithSelectList tasksListWithSelect = null;
            if ("TestCase".equalsIgnoreCase(invokeFrom)) {
                tasksListWithSelect = DomainObject.getSelectBusinessObjectData(context, objectIds, objectSelects);
            } else {
                tasksListWithSelect = ProgramCentralUtil.getObjectWithSelectList(context, objectIds, objectSelects);
            }

            Task parentTaskObj = new Task();
            for (int i = 0, siz = objectIds.length; i < siz; i++) {
                BusinessObjectWithSelect obj = (BusinessObjectWithSelect) tasksListWithSelect.getElement(i);
                String strCurrent = obj.getSelectData("current");
                StringList slStateList = obj.getSelectDataList("state");
                int iParentTaskStateIndex = slStateList.indexOf(strCurrent);

                String duration = obj.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
                String strIsProjectSpace = obj.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                String projectId = obj.getSelectData(ProgramCentralConstants.SELECT_PROJECT_ID);

                StringList expandselectable = obj.getSelectDataList(parentTaskStateExpression);

                parentTaskObj.setId(objectIds[i]);
                if (expandselectable != null) {
                    int iNewParentTaskState = 0;
                    for (int j = 0, size = expandselectable.size(); j < size; j++) {
                        int iCurrentIndex = slStateList.indexOf(expandselectable.get(j));
                        if (iCurrentIndex > iNewParentTaskState) {
                            iNewParentTaskState = iCurrentIndex;
                        }
                    }

                    if (iParentTaskStateIndex > iNewParentTaskState) {
                        parentTaskObj.setState(context, (String) slStateList.get(iNewParentTaskState));
                    }
                } else {
                    if ("FALSE".equalsIgnoreCase(strIsProjectSpace) && "0.0".equalsIgnoreCase(duration))
                        parentTaskObj.setAttributeValue(context, ATTRIBUTE_TASK_ESTIMATED_DURATION, "1.0");
                }

            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * This method is responsible to delete Task objects and its connected subtask as well if task is summary task.
     *
     * @param context
     *            The eMatrix Context object
     * @param taskObjectIdList
     *            Task object Id List.
     * @param isFromAutoReorder
     *            when true, the dates of the impacted projects are rolled up after the deletion.
     * @return map deletedIds contains list of object ids that have been deleted as part of this API.
     * @throws MatrixException
     */
    public static Map<String, Object> deleteTasks(Context context, List<String> taskObjectIdList, boolean isFromAutoReorder) throws MatrixException {
        long start = System.currentTimeMillis();
        int noOfObjs = null == taskObjectIdList ? 0 : taskObjectIdList.size();
        Map<String, Object> objectsMap = new HashMap<>();
        List<String> alltaskIds = new ArrayList<>();
        List<String> deletedIds = new ArrayList<>();
        if (noOfObjs > 0) {
            try {
                ContextUtil.startTransaction(context, true);
                String[] taskArray = new String[noOfObjs];
                taskObjectIdList.toArray(taskArray);
                Set<String> projectAndSpaceIds = new HashSet<>();
                Set<String> parentTaskIdsToRollup = new HashSet<>();
                StringList taskSelects = new StringList(4);
                taskSelects.add(ProgramCentralConstants.SELECT_PROJECT_ID);
                taskSelects.add(ProgramCentralConstants.SELECT_IS_SUMMARY_TASK);
                taskSelects.add("physicalid");
                taskSelects.add(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
                BusinessObjectWithSelectList objWithSelList = ProgramCentralUtil.getObjectWithSelectList(context, taskArray, taskSelects, true);
                DebugUtil.debug("Total time getObjectWithSelectList delete operation........." + (System.currentTimeMillis() - start));
                String strDeleteOneBusinessObject = "delete bus $1";
                String strDeleteOneRelationship = "delete connection $1";
                Map<String, List<String>> projectIdSequencesMap = new HashMap<>();
                Task taskObj = new Task();

                for (int i = 0, iSiz = objWithSelList.size(); i < iSiz; i++) {
                    BusinessObjectWithSelect objectWithSelect = (BusinessObjectWithSelect) objWithSelList.getElement(i);
                    String strObjectId = objectWithSelect.getObjectId();
                    String strIsSummaryTask = objectWithSelect.getSelectData(ProgramCentralConstants.SELECT_IS_SUMMARY_TASK);
                    String sequence = objectWithSelect.getSelectData("physicalid");
                    String strProjectId = objectWithSelect.getSelectData(ProgramCentralConstants.SELECT_PROJECT_ID);
                    String strParentTaskId = objectWithSelect.getSelectData(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
                    List<String> projectSequences = null;
                    if (projectIdSequencesMap.containsKey(strProjectId)) {
                        projectSequences = projectIdSequencesMap.get(strProjectId);
                    } else {
                        projectSequences = new ArrayList<>();
                        projectIdSequencesMap.put(strProjectId, projectSequences);
                    }
                    projectAndSpaceIds.add(strProjectId);
                    // Add parent task id in list to recompute it
                    if (!deletedIds.contains(strParentTaskId) && !taskObjectIdList.contains(strParentTaskId)) {
                        parentTaskIdsToRollup.add(strParentTaskId);
                    }
                    if ("true".equalsIgnoreCase(strIsSummaryTask)) {
                        taskSelects.clear();
                        taskSelects.add("id");
                        taskSelects.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
                        taskSelects.add("physicalid");
                        StringList busRelPattern = new StringList(1);
                        busRelPattern.addElement("id[connection]");
                        taskObj.setId(strObjectId);
                        MapList subTasks = getTasks(context, taskObj, 0, taskSelects, busRelPattern, true);
                        subTasks.sortStructure(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "descending", "integer");

                        for (int j = 0, jSiz = subTasks.size(); j < jSiz; j++) {
                            Map mTask = (Map) subTasks.get(j);
                            String strSubTaskObjectId = (String) mTask.get("id");
                            String strSubTaskIsSummaryTask = (String) mTask.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
                            String subTaskSequence = (String) mTask.get("physicalid");
                            if ("true".equalsIgnoreCase(strSubTaskIsSummaryTask) && !alltaskIds.contains(strSubTaskObjectId)) {
                                // Sub-project: only its link is removed, its own tasks are kept
                                taskObj.setId(strSubTaskObjectId);
                                MapList childTasks = Task.getTasks(context, taskObj, 0, taskSelects, busRelPattern, false);
                                childTasks.forEach(child -> alltaskIds.add((String) ((Map) child).get("id")));

                                String strRel = (String) mTask.get("id[connection]");
                                MapList mlTempRel = DomainRelationship.getInfo(context, new String[] { strRel }, new StringList("name"));
                                if (!mlTempRel.isEmpty()) {
                                    MqlUtil.mqlCommand(context, true, false, strDeleteOneRelationship, true, strRel);
                                    projectSequences.add(subTaskSequence);
                                }
                                alltaskIds.add(strSubTaskObjectId);

                            } else if (!alltaskIds.contains(strSubTaskObjectId)) {
                                MqlUtil.mqlCommand(context, true, false, strDeleteOneBusinessObject, true, strSubTaskObjectId);
                                deletedIds.add(strSubTaskObjectId);
                                projectSequences.add(subTaskSequence);

                            }
                        }

                        MqlUtil.mqlCommand(context, true, false, strDeleteOneBusinessObject, true, strObjectId);
                        deletedIds.add(strObjectId);
                        projectSequences.add(sequence);
                    } else {
                        if (!deletedIds.contains(strObjectId)) {
                            MqlUtil.mqlCommand(context, true, false, strDeleteOneBusinessObject, true, strObjectId);
                            deletedIds.add(strObjectId);
                            projectSequences.add(sequence);
                        }
                    }
                }
                if (!projectAndSpaceIds.isEmpty()) {
                    String[] progIds = new String[projectAndSpaceIds.size()];
                    projectAndSpaceIds.toArray(progIds);
                    objWithSelList.clear();
                    objWithSelList = ProgramCentralUtil.getObjectWithSelectList(context, progIds, new StringList(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT), true);
                    for (int k = 0, iSiz = objWithSelList.size(); k < iSiz; k++) {
                        BusinessObjectWithSelect objectWithSelect = (BusinessObjectWithSelect) objWithSelList.getElement(k);
                        String projectId = objectWithSelect.getObjectId();
                        String projectseq = objectWithSelect.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
                        List<String> seqListForReassign = projectIdSequencesMap.get(projectId);
                        ProjectSequence projectSequence = new ProjectSequence(context, projectseq);
                        projectSequence.unAssignSequence(context, seqListForReassign);
                    }
                }
                ContextUtil.commitTransaction(context);
                if (!parentTaskIdsToRollup.isEmpty()) {
                    String[] parentTaskIdArray = new String[parentTaskIdsToRollup.size()];
                    parentTaskIdsToRollup.toArray(parentTaskIdArray);
                    Map<String, Object> mapProgram = new HashMap<>();
                    mapProgram.put("objectIds", parentTaskIdArray);
                    try {
                        taskObj.propagateTaskStateToParent(context, mapProgram);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (isFromAutoReorder) {
                    TaskDateRollup.rolloutProject(context, new StringList(new ArrayList<>(projectAndSpaceIds)), false);
                }
            } catch (Exception ex) {
                ContextUtil.abortTransaction(context);
                ex.printStackTrace();
                throw new MatrixException(ex.toString());
            }
        }
        objectsMap.put("deletedObjectIdList", deletedIds);
        DebugUtil.debug("Total time taken by deleteTask API::" + (System.currentTimeMillis() - start));
        return objectsMap;
    }

    /**
     * This method is responsible to delete un-assign sequences of tasks from projects and re-compute rollups of previous parent task of deleted tasks.
     *
     * @param context
     *            The eMatrix Context object.
     * @param tasksToDelete
     *            Task objects Ids to delete.
     * @param sourceTaskId
     *            Parent task Id of Source Task from which tasks to be deleted. It can be project id in some cases.
     * @throws Exception
     */
    public static void deleteAndReSequenceSubProjects(Context context, String[] tasksToDelete, String sourceTaskId) throws Exception {
        Task parentTask = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
        parentTask.setId(sourceTaskId);
        try {
            StringList projectIds = new StringList();
            Set<String> parentTaskIdsToRollup = new HashSet<>();
            Map<String, StringList> projectIdWithSeqList = new HashMap<>();
            if (null != tasksToDelete && tasksToDelete.length > 0) {
                String sParentContainsChild = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].from.id";
                StringList selectables = new StringList(ProgramCentralConstants.SELECT_PROJECT_ID);
                selectables.add(sParentContainsChild);
                selectables.add("physicalid");
                selectables.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
                selectables.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
                MapList tasksInfo = DomainObject.getInfo(context, tasksToDelete, selectables);
                for (Object taskInfoObj : tasksInfo) {
                    Map taskInfo = (Map) taskInfoObj;
                    String projectId = (String) taskInfo.get(ProgramCentralConstants.SELECT_PROJECT_ID);
                    String parentId = (String) taskInfo.get(sParentContainsChild);
                    String taskSequence = (String) taskInfo.get("physicalid");
                    String fromPALPhysicalIdForTask = (String) taskInfo.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
                    if (ProgramCentralUtil.isNullString(fromPALPhysicalIdForTask)) {
                        String fromPALPhysicalIdForProject = (String) taskInfo.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
                        if (projectIdWithSeqList.containsKey(fromPALPhysicalIdForProject)) {
                            projectIdWithSeqList.get(fromPALPhysicalIdForProject).add(taskSequence);
                        } else {
                            projectIdWithSeqList.put(fromPALPhysicalIdForProject, new StringList(taskSequence));
                        }

                    } else {// from task.
                        if (projectIdWithSeqList.containsKey(fromPALPhysicalIdForTask)) {
                            projectIdWithSeqList.get(fromPALPhysicalIdForTask).add(taskSequence);
                        } else {
                            projectIdWithSeqList.put(fromPALPhysicalIdForTask, new StringList(taskSequence));
                        }
                    }

                    if (ProgramCentralUtil.isNotNullString(parentId)) {
                        parentTaskIdsToRollup.add(parentId);
                    }
                    if (ProgramCentralUtil.isNotNullString(projectId) && !projectIds.contains(projectId)) {
                        projectIds.add(projectId);
                    }
                }

            }
            ContextUtil.startTransaction(context, true);
            try {
                // Delete tasks
                Task.deleteTasks(context, tasksToDelete);

                // unassign sequences from all impacted projects
                String strPALProjectPhysicalId = null;
                List sequenceList = null;
                Set<String> parentIds = projectIdWithSeqList.keySet();
                List<String> parentIdList = new ArrayList<>(projectIdWithSeqList.keySet());
                int listSize = parentIdList.size();
                for (int i = 0; i < listSize; i++) {
                    strPALProjectPhysicalId = parentIdList.get(i);
                    ProjectSequence projectSequence = new ProjectSequence(context, strPALProjectPhysicalId);
                    sequenceList = projectIdWithSeqList.get(strPALProjectPhysicalId);
                    projectSequence.unAssignSequence(context, sequenceList);
                }
                ContextUtil.commitTransaction(context);
                if (!parentTaskIdsToRollup.isEmpty()) {
                    String[] parentTaskIdArray = new String[parentTaskIdsToRollup.size()];
                    parentTaskIdsToRollup.toArray(parentTaskIdArray);
                    Map<String, Object> mapProgram = new HashMap<>();
                    mapProgram.put("objectIds", parentTaskIdArray);
                    parentTask.propagateTaskStateToParent(context, mapProgram);
                }

                // Post deletion start rollup for subprojects from which tasks were deleted
                StringList projectsToRollup = new StringList();
                if (!projectIds.isEmpty()) {
                    String[] projectIdsArray = new String[projectIds.size()];
                    projectIds.toArray(projectIdsArray);
                    Map<String, String> progSchedulePref = ProgramCentralUtil.getProjectSchedule(context, projectIdsArray);
                    int projectCount = projectIds.size();
                    for (int i = 0; i < projectCount; i++) {
                        String projectId = (String) projectIds.get(i);
                        String projectSchedulePref = progSchedulePref.get(projectId);
                        if (ProgramCentralUtil.isNullString(projectSchedulePref) || "Auto".equalsIgnoreCase(projectSchedulePref)) {
                            projectsToRollup.add(projectId);
                        }
                    }
                    com.calnera.apps.common.Task.rollupAndSave(context, projectsToRollup);
                }
            } catch (Exception e) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

/**
 * This class represents the Task subtype for the Task or Deliverable object.
 *
 */
    
    /**
     * Adds the Projects/Tasks identified by the given ids as subtasks of this object.
     * @param context
     * @param IDs
     * @param precedingTask
     * @param isTaskSheduleAuto
     * @throws FrameworkException
     */

	public void addExistingProject(Context context,java.util.List<String> IDs,String precedingTask,boolean isTaskSheduleAuto) throws FrameworkException{
        try{
        long startTime = System.currentTimeMillis();
        ContextUtil.startTransaction(context, true);
        int size = (IDs != null) ? IDs.size() : 0;
        if(size > 0){
            String selectedObjectIds[] = new String[size];
            IDs.toArray(selectedObjectIds);
            		
            StringList selectList = new StringList(3);
            selectList.add("physicalid");
            selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            BusinessObjectWithSelectList selectedObjectWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context, selectedObjectIds, selectList, true);
            
            selectList.clear();
            String parentProjectPALId = null;
            selectList.add("physicalid");
            selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            if(isTaskSheduleAuto){
            selectList.add(com.calnera.apps.program.Task.SELECT_PROJECT_SCHEDULE);
            selectList.add(com.calnera.apps.program.Task.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
            }
            BusinessObjectWithSelectList parentProjectWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context, new String[]{this.getObjectId()}, selectList, true);
            BusinessObjectWithSelect parentProjectObjectWithSelect = (BusinessObjectWithSelect) parentProjectWithSelectList.getElement(0);
            
            String tempParentPALId = parentProjectObjectWithSelect.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            String tempparentProjectPhysicalId = parentProjectObjectWithSelect.getSelectData("physicalid");
            
            if(tempParentPALId == null || tempParentPALId.isEmpty()){
                tempParentPALId = parentProjectObjectWithSelect.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
                if(tempParentPALId == null || tempParentPALId.isEmpty()){
                    throw new FrameworkException("Seleted object doesn't have PAL connection!");
                }
            }
            
            int positionOfPreceedingTask = 0;
            String precedingTaskPhysicalId = null;
            if(precedingTask != null){
                positionOfPreceedingTask = 1;
                precedingTaskPhysicalId = ProgramCentralUtil.getPhysicalId(context,precedingTask);
            }
            parentProjectPALId = tempParentPALId;
            ProjectSequence parentProjectPAL = new ProjectSequence(context, parentProjectPALId);
            BusinessObjectWithSelect subtaskBusWithSelect = null;
            String subtaskPhyId =null;
            DomainObject domainObject = new DomainObject();
            for(int index=0; index < size ; index++){
                subtaskBusWithSelect = (BusinessObjectWithSelect) selectedObjectWithSelectList.getElement(index);
                domainObject.setId(IDs.get(index));
                DomainRelationship.connect(context, this, RELATIONSHIP_SUBTASK, domainObject);
                subtaskPhyId = subtaskBusWithSelect.getSelectData("physicalid");
                parentProjectPAL.assignSequence(context, tempparentProjectPhysicalId, subtaskPhyId, null, precedingTaskPhysicalId, true);
            }
            ContextUtil.commitTransaction(context);
        	if(isTaskSheduleAuto){
        		String parentProjectScheduleMethod =  parentProjectObjectWithSelect.getSelectData(com.calnera.apps.program.Task.SELECT_PROJECT_SCHEDULE);
        		
        		if(parentProjectScheduleMethod == null || parentProjectScheduleMethod.isEmpty()){
        			parentProjectScheduleMethod = parentProjectObjectWithSelect.getSelectData(com.calnera.apps.program.Task.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
        			if(parentProjectScheduleMethod == null || parentProjectScheduleMethod.isEmpty()){
        				parentProjectScheduleMethod = "Auto";
        			}
        		}
        		if("Auto".equalsIgnoreCase(parentProjectScheduleMethod)){
        			PropertyUtil.setGlobalRPEValue(context, "PERCENTAGE_COMPLETE", "true");
        			rollupAndSave(context);
                }
            }
        	
        }
        long endTime = System.currentTimeMillis();
        DebugUtil.debug("Total time taken by addExistingProject() API::"+(endTime-startTime));
    }catch (Exception e) {
        ContextUtil.abortTransaction(context);
        e.printStackTrace();
        throw new FrameworkException(e);
    }finally{
        PropertyUtil.setGlobalRPEValue(context, "PERCENTAGE_COMPLETE", "false");
    }
    }

    /**
     *
     * Methods to move the selected task before/after the preceeding task.
     * @param context
     * @param childId
     * @param parentId
     * @param direction
     * @throws Exception
     */

	@Deprecated
    public static void moveTask(Context context, String childId, String parentId, String direction) throws Exception{
		moveTasks(context, childId, parentId, direction);
    }
	
	/**
     *
     * Methods to move the selected task before/after the preceeding task.
     * @param context
     * @param childId
     * @param parentId
     * @param direction
     * @throws Exception
     */
    public static boolean moveTasks(Context context, String childId, String parentId, String direction) throws Exception{

        long startTime = System.currentTimeMillis();
        boolean isMovePerformed = true;
        if(childId != null){
            StringList selectList = new StringList(3);
            selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            selectList.add("physicalid");
            BusinessObjectWithSelectList busList = ProgramCentralUtil.getObjectWithSelectList(context, new String[]{childId,parentId}, selectList, true);
            
            BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) busList.getElement(0);
            String parentPALId = busWithSelect.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            if(parentPALId == null || parentPALId.isEmpty()){
                parentPALId = busWithSelect.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            }
           
            String parentTask = busWithSelect.getSelectData("physicalid");
            busWithSelect = (BusinessObjectWithSelect) busList.getElement(1);
            String newSiblingTask = busWithSelect.getSelectData("physicalid");
            
            ProjectSequence parentPAL = new ProjectSequence(context, parentPALId);
            Map<String,Dataobject> sequenceDataMap = parentPAL.getSequenceData(context);
            
            Dataobject dataObject = sequenceDataMap.get(parentTask);
            java.util.List<Dataobject> children = dataObject.getChildren();
            int numOfChildren = (children != null) ? children.size() : 0;
            
            int currentTaskPosition;
            
            String siblingSeqId = null;
            

            String siblingWbsId = "";
            if(numOfChildren > 1){
                String minSeqId = (String) children.get(0).getDataelements().get("seqId");
                String maxSeqId = (String) children.get(numOfChildren - 1).getDataelements().get("seqId");
                Dataobject siblingTaskDataObject = sequenceDataMap.get(newSiblingTask);
                siblingSeqId = (String) siblingTaskDataObject.getDataelements().get("seqId");
                siblingWbsId = (String) siblingTaskDataObject.getDataelements().get("wbsId");
                currentTaskPosition = 0;
                for(Dataobject childDataObject: children){
                    if(((String) childDataObject.getDataelements().get("seqId")).equals(siblingSeqId)){
                        break;
                    }
                    currentTaskPosition++;
                }
                
                
                Dataobject futureSiblingTaskDataObject = null;
                int futureSiblingPosition = 0;
                if("MOVEUP".equalsIgnoreCase(direction) && !minSeqId.equals(siblingSeqId)) {
                    futureSiblingPosition = currentTaskPosition - 1;                    
                   
                }else if("MOVEDOWN".equalsIgnoreCase(direction) && !maxSeqId.equals(siblingSeqId)){
                	futureSiblingPosition = currentTaskPosition + 2;                	
                }else{
                    isMovePerformed = false;
                }
                
                if(isMovePerformed){
                	futureSiblingTaskDataObject = null;                	
                	if(futureSiblingPosition < numOfChildren){
                		futureSiblingTaskDataObject = dataObject.getChildren().get(futureSiblingPosition); 
                	}
                	String futureSiblingTaskId = null;
                	if(futureSiblingTaskDataObject != null){
    					futureSiblingTaskId = futureSiblingTaskDataObject.getId();
    				}
                    parentPAL.moveSequence(context, dataObject.getId(), siblingTaskDataObject, null, futureSiblingTaskId, null);
                }
            }
        }
        
        long endTime = System.currentTimeMillis();
        DebugUtil.debug("Total time taken by moveTask() API::"+(endTime-startTime));
        return isMovePerformed;
    }

    /**
     * Method to perform task indentation.
     * @param context
     * @param strIDs
     * @param strAction
     * @throws Exception
     */
    public static Set<String> taskIndentation(Context context, java.util.List<String> strIDs, String strAction) throws Exception{

        long startTime = System.currentTimeMillis();
        boolean hasOwnershipChanged = false;
        String PARENT_TASK_PHYSICALID = "TaskParentPhysicalId";
        String PROJECT_SPACE_KEY = "to[Subtask].from.to[Project Access Key].from.physicalid";
        String PROJECT_SPACE_LIST = "to[Subtask].from.to[Project Access List].from.physicalid";
        Set<String> listOfChangedParents = new HashSet<String>();
        if(strIDs != null){

            try{
                ContextUtil.startTransaction(context, true);

                String taskId;
                String parentSubtaskId;

                StringList selectList = new StringList(5);
                selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
                selectList.add("physicalid");
                selectList.add(ProgramCentralConstants.SELECT_PARENT_TASK_PHYSICALID);
                selectList.add("to[Subtask].id");
                selectList.add(ProgramCentralConstants.SELECT_PROJECT_ID);

                StringList expandSelect = new StringList(2);
                expandSelect.add(PROJECT_SPACE_KEY);
                expandSelect.add(PROJECT_SPACE_LIST);

                BusinessObjectWithSelectList busObjectsList = ProgramCentralUtil.getObjectWithSelectList(context, strIDs.toArray(new String[strIDs.size()]), selectList, true);

                Set<String> palIdsSet = new HashSet<String>();
                Set<String> parentProjectIds = new HashSet<String>();
                MapList mlTaskInfo = new MapList();
                int childTasksCount = busObjectsList.size();
                for(int j=0;j<childTasksCount;j++){
                    BusinessObjectWithSelect busObjWithSelect = (BusinessObjectWithSelect) busObjectsList.getElement(j);
                    taskId = busObjWithSelect.getObjectId();
                    String taskPhysicalId=busObjWithSelect.getSelectData("physicalid");
                    String parentTaskPhysicalId=busObjWithSelect.getSelectData(ProgramCentralConstants.SELECT_PARENT_TASK_PHYSICALID);
                    String parentTaskPALPhysicalId=busObjWithSelect.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

                    parentSubtaskId = busObjWithSelect.getSelectData("to[Subtask].id");
                    String parentProjectId = busObjWithSelect.getSelectData(ProgramCentralConstants.SELECT_PROJECT_ID);
                    if(parentProjectId != null && !parentProjectId.isEmpty()){
                    	parentProjectIds.add(parentProjectId);
                    }
                    else if(parentProjectId == null || parentProjectId.isEmpty()){
                    	parentProjectIds.add(taskId);
                    }
                    Map<String, String> tempTaskDataMap = new HashMap<String, String>();
                    //For subtask not having PAL connection, PAL connection is get from Project space
                    if(parentTaskPALPhysicalId == null || parentTaskPALPhysicalId.isEmpty()){
                        BusinessObjectWithSelectList mapList = ProgramCentralUtil.getObjectWithSelectList(context, new String[]{taskId}, expandSelect, true);
                        BusinessObjectWithSelect tempBusSelectList = (BusinessObjectWithSelect) mapList.getElement(0);
                        String _parentTaskPALPhysicalId = tempBusSelectList.getSelectData(PROJECT_SPACE_KEY);
                        if(_parentTaskPALPhysicalId == null || _parentTaskPALPhysicalId.isEmpty()){
                            _parentTaskPALPhysicalId = tempBusSelectList.getSelectData(PROJECT_SPACE_LIST);
                        }
                        parentTaskPALPhysicalId = _parentTaskPALPhysicalId;
                        tempTaskDataMap.put("ProjectSpace", "true");

                    }
                    if(parentTaskPALPhysicalId != null && !parentTaskPALPhysicalId.isEmpty()){
                        tempTaskDataMap.put("TaskId", taskId);
                        tempTaskDataMap.put("TaskPhysicalId", taskPhysicalId);
                        tempTaskDataMap.put(PARENT_TASK_PHYSICALID, parentTaskPhysicalId);
                        tempTaskDataMap.put("TaskPALId", parentTaskPALPhysicalId);
                        tempTaskDataMap.put("TaskRELId", parentSubtaskId);
                        mlTaskInfo.add(tempTaskDataMap);
                        //Storing distinct parent pal ids
                        palIdsSet.add(parentTaskPALPhysicalId);
                    }
                    
                }

                Map<String, Map<Object, Object>> palIdAndTheirData = new HashMap<String, Map<Object, Object>>();
                for(String parentPalId: palIdsSet){
                    ProjectSequence parentPAL = new ProjectSequence(context, parentPalId);
                    Map<String,Dataobject> sequenceDataMap = parentPAL.getSequenceData(context);
                    Map<Object,Object> paldata = new HashMap<>();
                    MapList childTasklistPerOnePAL = new MapList();
                    
                    //Segregate tasks as per the parent PAL.
                    Map<String,String> taskDataItr;
                    int taskInfoCount = mlTaskInfo.size();
                    for(int i=0;i<taskInfoCount;i++){
                        taskDataItr = (Map<String,String>) mlTaskInfo.get(i);
                        String taskPhysicalId = taskDataItr.get("TaskPhysicalId");
                        if(sequenceDataMap.containsKey(taskPhysicalId)){
                        	Dataobject seqDO = sequenceDataMap.get(taskPhysicalId);
                            String seqId = (String) seqDO.getDataelements().get("seqId");
                            taskDataItr.put("seqId", seqId);
                            childTasklistPerOnePAL.add(taskDataItr);
                        }
                    }
                    paldata.put(parentPalId, parentPAL);
                    paldata.put(parentPAL, childTasklistPerOnePAL);
                    paldata.put("data",sequenceDataMap);
                    palIdAndTheirData.put(parentPalId, paldata);
                }
                boolean isLeft = ("LEFT".equalsIgnoreCase(strAction)) ? true : false;
                Map<String,Boolean> cacheAllowReorderDatasource = new HashMap<>();

                // loop through each PAL and move the sequence and
                // relationship of each task
                for(String parentPalId: palIdsSet){
                    Map<Object, Object> paldata = palIdAndTheirData.get(parentPalId);
                    ProjectSequence parentPAL = (ProjectSequence) paldata.get(parentPalId);
                    MapList childTasklistPerOnePAL =  (MapList)paldata.get(parentPAL);

                    //Loop one reponsible for movement of sequence after indentation.
                    if(isLeft){//Reverse order required for decrease indentation
                        childTasklistPerOnePAL.sort("seqId","descending","integer");
                    }else{
                        childTasklistPerOnePAL.sort("seqId","ascending","integer");
                    }

                    parentPAL.startUpdateSession(context);
                    int palTasksSize = childTasklistPerOnePAL.size();
                    for(int i=0;i<palTasksSize;i++){
                        Map<String,String> taskData = (Map<String, String>) childTasklistPerOnePAL.get(i);

                        String oldParentSubtaskPhyID = taskData.get(PARENT_TASK_PHYSICALID);
                        String currentTaskPhyID = taskData.get("TaskPhysicalId");
                        String relationshipId = taskData.get("TaskRELId");
                        
                        Map<String,Dataobject> sequenceDataMap = parentPAL.getSequenceData(context);
                        Dataobject dataObject = sequenceDataMap.get(currentTaskPhyID);

                        int currentTaskSeq = Integer.parseInt(taskData.get("seqId"));
                        Dataobject parentTaskDataObject;
                        Dataobject newTaskDataObject = sequenceDataMap.get(oldParentSubtaskPhyID);
                        // Skip tasks whose parent is not part of the sequence data.
                        if(newTaskDataObject == null){
                            continue;
                        }
                        if(isLeft){
                            parentTaskDataObject = newTaskDataObject.getParent();
                            if(parentTaskDataObject == null){
                                continue;
                            }
                        } else {
                            parentTaskDataObject = newTaskDataObject;
                        }
                        java.util.List<Dataobject> siblingsList = parentTaskDataObject.getChildren();
                        int totalTasks = (siblingsList != null) ? siblingsList.size() : 0;

                        int newSibblingPos;
                        if(totalTasks >= 1){

                            MapList cletedList = new MapList();

                            int tempCnt = 0;
                            for(Dataobject siblingDataObj: siblingsList){
                                String siblingTaskSeq = (String) DataelementMapAdapter.getDataelementValue(siblingDataObj, "seqId");
                                int tempSeqId = Integer.parseInt(siblingTaskSeq);
                                Map<String,Object> tempMap = new HashMap<>();
                                if (isLeft) {
                                    if (tempSeqId > currentTaskSeq) {
                                        tempMap.put("SeqId", siblingTaskSeq);
                                        tempMap.put("DataObject", siblingDataObj);
                                        tempMap.put("position", String.valueOf(tempCnt));
                                        cletedList.add(tempMap);
                                    }
                                } else {
                                    if (tempSeqId < currentTaskSeq) {
                                        tempMap.put("SeqId", siblingTaskSeq);
                                        tempMap.put("DataObject", siblingDataObj);
                                        tempMap.put("position", String.valueOf(tempCnt));
                                        cletedList.add(tempMap);
                                    }
                                }
                                tempCnt++;
                            }

                            boolean canPerformIdentation = true;
                            newSibblingPos = 0;
                            Dataobject newSibblingDataobject=null;
                            if(cletedList.size() > 0){
                                if (isLeft) {
                                    cletedList.sort("SeqId", "ascending", "integer");
                                } else {
                                    cletedList.sort("SeqId", "descending", "integer");
                                }
                                Map<String,Object> tempHashMap =  (Map<String, Object>) cletedList.get(0);
                                if (!isLeft) {
                                    newSibblingDataobject = (Dataobject) tempHashMap.get("DataObject"); 
                                }
                                String pos = (String) tempHashMap.get("position");
                                newSibblingPos = Integer.parseInt(pos);
                            }
                            if(newSibblingDataobject != null){
                            	if(newSibblingDataobject.getChildren().size() == 0 && !cacheAllowReorderDatasource.containsKey(newSibblingDataobject.getId())){
                            		StringList slMileStoneAndGate = FrameworkUtil.split(MqlUtil.mqlCommand(context, false, false, "print bus $1 select $2 $3 dump $4", true, new String[]{newSibblingDataobject.getId(), "type.kindof[Milestone]", "type.kindof[Gate]", "|"}),"|");                            	
                            		if ((slMileStoneAndGate != null) && (slMileStoneAndGate.size() >= 2)) {
                            			canPerformIdentation = "FALSE".equalsIgnoreCase((String)slMileStoneAndGate.get(0)) && "FALSE".equalsIgnoreCase((String)slMileStoneAndGate.get(1));                            			
                            		}
                            		cacheAllowReorderDatasource.put(newSibblingDataobject.getId(), canPerformIdentation);
                            	} else if(cacheAllowReorderDatasource.containsKey(newSibblingDataobject.getId())) {
                            		canPerformIdentation = cacheAllowReorderDatasource.get(newSibblingDataobject.getId());
                            	}
                            } 
                            else if(newSibblingDataobject == null && !isLeft) {
                            	canPerformIdentation = false;
                            }
                            if(canPerformIdentation){
                                DomainRelationship relationShipObj = new DomainRelationship(RELATIONSHIP_SUBTASK);
                                DomainRelationship.disconnect(context, relationshipId);
                                String newOldParentId;
                                if(isLeft){
                                    newOldParentId = newTaskDataObject.getId();
                                } else {
                                    newOldParentId = parentTaskDataObject.getId();
                                }
                                //Sequence movement logic
                                String newParentId = null, siblingId = null;
                                if(isLeft){
                                    newParentId = parentTaskDataObject.getId();
                                    if(newSibblingPos != 0){
                                        siblingId = parentTaskDataObject.getChildren().get(newSibblingPos).getId();
                                    }
                                } else {
                                    if(newSibblingDataobject != null ) {
                                        newParentId = newSibblingDataobject.getId();
                                    }
                                }
                                
                                parentPAL.moveSequence(context, newParentId, dataObject, null, siblingId, null);
                                
                                MQLCommand mqlCommand = new MQLCommand();
                                mqlCommand.executeCommand(context, false, false, "connect bus $1 preserve relationship $2 to $3", new String[]{newParentId, RELATIONSHIP_SUBTASK, currentTaskPhyID});
                                
                                listOfChangedParents.add(newParentId);

                                DomainAccess.deleteObjectOwnership(context, currentTaskPhyID, newOldParentId, "Multiple Ownership For Object");
                                hasOwnershipChanged = true;
                            }
                        }
                    }
                    parentPAL.finishUpdateSession(context);
                }
                
                long midTime = System.currentTimeMillis();
                DebugUtil.debug("PAL based indentation before rollup:::"+(midTime-startTime));
                startTime = System.currentTimeMillis();
                ContextUtil.commitTransaction(context);
                
                if(hasOwnershipChanged && !parentProjectIds.isEmpty()){
                	String[] _parentProjectIDs = new String[parentProjectIds.size()];
                	parentProjectIds.toArray(_parentProjectIDs);
                	Map<String, String> projectScheduleData = ProgramCentralUtil.getProjectSchedule(context, _parentProjectIDs);
                	Set<String> parentProjectIdsSet =  projectScheduleData.keySet();
                	for(String parentProjectId : parentProjectIdsSet){
                		String parentProjectScheduleMethod = projectScheduleData.get(parentProjectId);
                		if("Auto".equalsIgnoreCase(parentProjectScheduleMethod)){
                				TaskDateRollup.rolloutProject(context, new StringList(parentProjectId), false);
                		}
                	}
                }
            }catch(Exception ex){
                ContextUtil.abortTransaction(context);
                ex.printStackTrace();
                throw ex;
            }
        }
        long endTime = System.currentTimeMillis();
        DebugUtil.debug("Total time taken by taskIndentation()...." + (endTime - startTime));
		return listOfChangedParents;
    }
    
    public static Map<String, Map<String, String>> getSequenceDataMap(Context context, String parentWSId) throws Exception {
    	Map<String,Map<String, String>> changedSequenceIds =  new HashMap<>();
    	try{
    		 ProjectSequence workspaceSequence = new ProjectSequence(context, parentWSId);
    		 Map<String,Dataobject> sequenceDataMap = workspaceSequence.getSequenceData(context);
    		 sequenceDataMap.keySet().forEach(dataId -> {
    			 Map<String, String> changedSequenceData = new HashMap<>();
    			 Dataobject updatedDataObject = sequenceDataMap.get(dataId);
    			 if(updatedDataObject != null){
    				 changedSequenceData.put(SubtaskRelationship.SELECT_SEQUENCE_ORDER, (String)updatedDataObject.getDataelements().get("seqId"));
    				 changedSequenceData.put(SubtaskRelationship.SELECT_TASK_WBS, (String)updatedDataObject.getDataelements().get("wbsId"));
    			 }
    			 changedSequenceIds.put(dataId, changedSequenceData);
    		 });
    	}catch(Exception ex){
    		ex.printStackTrace();
    		throw ex;
    	}
		return changedSequenceIds;
	}
}
