package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxAttr;
import com.calnera.apps.framework.ui.UIUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>Task</code> class represents a project task.
 *
 */
public class Task extends ProjectManagement implements DocumentHolder{

    // task dependency type constants
    public static final String FINISH_TO_FINISH = "FF";
    public static final String FINISH_TO_START = "FS";
    public static final String START_TO_FINISH = "SF";
    public static final String START_TO_START = "SS";

    /**
     * Relationship Name: Calendar.
     */
    public static final String RELATIONSHIP_TASK_CALENDAR = "Calendar";

    // attributes
    public static final String ATTRIBUTE_DATE_DELETED =
        PropertyUtil.getSchemaProperty("attribute_DateDeleted");
    public static final String ATTRIBUTE_SYNOPSIS =
        PropertyUtil.getSchemaProperty("attribute_Synopsis");
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MAXIMUM =
        PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMaximum");
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MINIMUM =
        PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMinimum");
    public static final String ATTRIBUTE_CRITICAL_TASK = 
    		PropertyUtil.getSchemaProperty("attribute_CriticalTask");

    /**
     * Attribute: Effort Notifications.
     */
    public static final String ATTRIBUTE_EFFORT_NOTIFICATIONS =
        PropertyUtil.getSchemaProperty("attribute_EffortNotifications");

    // selectables
    public static final String SELECT_ASSIGNEES = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.id";
    public static final String SELECT_ASSIGNEENAMES = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.name";
    public  static final String SELECT_HAS_ASSIGNED_TASKS = "to[" + RELATIONSHIP_ASSIGNED_TASKS+"]";
    public static final String SELECT_COMMENTS = getAttributeSelect(ATTRIBUTE_COMMENTS);
    public static final String SELECT_DATE_DELETED = getAttributeSelect(ATTRIBUTE_DATE_DELETED);
    /**
     * Dependency connections run from successor to predecessor. from[Dependency] on a task reaches
     * its predecessors and to[Dependency] its successors.
     */
    public static final String SELECT_HAS_PREDECESSORS = "from["+RELATIONSHIP_DEPENDENCY+"]";
    public static final String SELECT_HAS_QUESTIONS = "to[" + RELATIONSHIP_QUESTION + "]";
    public static final String SELECT_HAS_SUCCESSORS = "to["+RELATIONSHIP_DEPENDENCY+"]";
    public static final String SELECT_HAS_TASK_DELIVERABLE = "from["+RELATIONSHIP_TASK_DELIVERABLE+"]";
    public static final String SELECT_QUESTION_CONNECTION_ID =
        "to[" + RELATIONSHIP_QUESTION + "].id";
    public static final String SELECT_TASK_ESTIMATED_DURATION = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "]";
    public static final String SELECT_TASK_ESTIMATED_FINISH_DATE =
    		"attribute[" + ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]";

    public static final String SELECT_TASK_ESTIMATED_START_DATE =
    		"attribute[" + ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]";

    public static final String SELECT_BASELINE_CURRENT_END_DATE =
        "attribute[" + ATTRIBUTE_BASELINE_CURRENT_END_DATE + "]";

    public static final String SELECT_BASELINE_CURRENT_START_DATE =
        "attribute[" + ATTRIBUTE_BASELINE_CURRENT_START_DATE + "]";

    public static final String SELECT_BASELINE_INITIAL_END_DATE =
        "attribute[" + ATTRIBUTE_BASELINE_INITIAL_END_DATE + "]";

    public static final String SELECT_BASELINE_INITIAL_START_DATE =
        "attribute[" + ATTRIBUTE_BASELINE_INITIAL_START_DATE + "]";

    public static final String SELECT_SCHEDULE_DURATION_UNITS =
    		"attribute[" + ATTRIBUTE_SCHEDULE_DURATION_UNITS + "]";

    public static final String SELECT_PROJECT_FUNCTION =
		"attribute[" + ATTRIBUTE_PROJECT_FUNCTION + "]";

    public static final String SELECT_PROJECT_TYPE =
		"attribute[" + ATTRIBUTE_PROJECT_TYPE + "]";

    public static final String SELECT_TITLE = "attribute[" + ATTRIBUTE_TITLE + "]";

    public static final String SELECT_TASK_REQUIREMENT = "attribute[" + ATTRIBUTE_TASK_REQUIREMENT + "]";

    public static final String SELECT_EFFORT_NOTIFICATIONS =  "attribute["
            									+ ATTRIBUTE_EFFORT_NOTIFICATIONS + "]";

    /**
     * Parent selects follow the to side of Subtask, and child selects follow the from side.
     */
    protected static final String SELECT_PARENT_WBS = "to[" + RELATIONSHIP_SUBTASK + "]." + SubtaskRelationship.SELECT_TASK_WBS;
    protected static final String SELECT_PARENT_ID = "to[" + RELATIONSHIP_SUBTASK + "].from.id";
    protected static final String SELECT_DELETED_PARENT_ID = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.id";
    protected static final String SELECT_SUBTASK_IDS = "from[" + RELATIONSHIP_SUBTASK + "].to.id";
    protected static final String SELECT_SUCCESSOR_IDS = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";
    protected static final String SELECT_SUCCESSOR_CONNECTION_IDS = "to[" + RELATIONSHIP_DEPENDENCY + "].id";
    public static final String SELECT_SUCCESSOR_TYPES = "to[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    protected static final String SELECT_PREDECESSOR_CONNECTION_IDS = "from[" + RELATIONSHIP_DEPENDENCY + "].id";

    /**
      * The select expression if the task is critical.
      *
      *
      */
    public static final String SELECT_CRITICAL_TASK =  "attribute["
            									+ ATTRIBUTE_CRITICAL_TASK + "]";

    /**
     * The predecessor's lag time input unit.
     */
    public static final String SELECT_PREDECESSOR_LAG_TIME_INPUT_UNIT =
        "from[Dependency].attribute[Lag Time].inputunit";
    /**
     * The successor's lag time input unit.
     */
    public static final String SELECT_SUCCESSOR_LAG_TIME_INPUT_UNIT =
        "to[Dependency].attribute[Lag Time].inputunit";

    public static final String SELECT_PAL_PHYSICALID_FROM_PROJECT =
        "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.physicalid";

    public static final String SELECT_PAL_OBJECTID_FROM_TASK =
            "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";

    public static final String SELECT_PAL_PHYSICALID_FROM_TASK =
            "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.physicalid";

    // constants
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_PREDECESSOR = "DateCalculateByPredecessor";
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_CHILDTASKS = "DatesCalculatedByChildTasks";
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_CONSTRAINT_TYPE = "DatesCalculatedByConstraintType";
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_CONSTRAINT_DATE = "DatesCalculatedByConstraintDate";
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_TASK_NAME = "DatesCalculateByTaskName";
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_TASK_ID = "DatesCalculateByTaskId";

    public static final String KEY_MESSAGE_PARENT_CONSTRAINT = "Parent Constraint";
    public static final String KEY_MESSAGE_TASK_CONSTRAINT = "Task Constraint";
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY = "DatesCalculatedBy";
    public static final String KEY_MESSAGE_PARENT_DEPENDENCY = "Parent Dependency";
    public static final String KEY_MESSAGE_TASK_DEPENDENCY = "Task Dependency";

    public static final String KEY_MESSAGE_EARLY_START_TASK_NAME = "earlyStartTaskName";
    public static final String KEY_MESSAGE_LATE_FINISH_TASK_NAME = "lateFinishTaskName";

    public static final String KEY_MESSAGE_EARLY_START_TASK_ID = "earlyStartTaskId";
    public static final String KEY_MESSAGE_LATE_FINISH_TASK_ID = "lateFinishTaskId";

    // private members
    private MapList _deliverables = null;
    private MapList _predecessors = null;
    private MapList _questions = null;
    private MapList _successors = null;
    private MapList _calendar = null;
    protected static final String SELECT_PROJECT_ACCESS_KEY_ID =
        "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";

    private DomainObject _accessListObject = null;
    /**
     * Shared Assigned Tasks type used by addAssignee's connect.
     */
    protected static final RelationshipType ASSIGNED_TASKS_RELATIONSHIP_TYPE =
        new RelationshipType(RELATIONSHIP_ASSIGNED_TASKS);

    protected TaskDateRollup _rollup = null;

    // cache to hold the highest sequence order for each parent task
    protected Map reSequenceCache = new HashMap();

    /**
     * Default constructor (you must setId()).
     */
    public Task() {
        super();
    }

    /**
     * Constructor.
     *
     * @param objectId
     *            String
     * @throws Exception
     */
    public Task(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * Constructor.
     * @param object BusinessObject
     *
     */
    public Task(BusinessObject object) {
        super(object);
    }

    /**
     * Constructor.
     *
     * @param oid
     *            DecoratedOid
     * @throws Exception
     */
    public Task(DecoratedOid oid) throws Exception {
        // Only the OID of the decorated id is used.
        super(oid.getOID());
    }

    /**
     * Adds an Person as an assignee for the Task with the assignee type.
     *
     * @param context
     *            User
     * @param personId
     *            String
     * @param assigneeRole
     *            String
     * @throws FrameworkException
     */
    public void addAssignee(Context context, String personId, String assigneeRole)
        throws FrameworkException {
        try {
            new Person(personId); // just do this to validate if necessary
            String[] personIds = {personId};
            // connect returns a map from person id to the new connection id. The role is set only
            // when that entry is a String.
            Map map = DomainRelationship.connect(context, this, ASSIGNED_TASKS_RELATIONSHIP_TYPE,
                                                false, personIds, true);
            if (assigneeRole != null) {
                Object connectionId = map.get(personId);
                if (connectionId instanceof String) {
                    new DomainRelationship((String)connectionId).setAttributeValue(context,
                                                                                AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE, assigneeRole);
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Adds an Document as a deliverable for the Task.
     *
     * @param context
     *            User
     * @param deliverableId
     *            String
     * @throws FrameworkException
     */
    public void addDeliverable(Context context, String deliverableId) throws FrameworkException {
    	 addDeliverable(context, deliverableId, RELATIONSHIP_TASK_DELIVERABLE);
    }

    /**
     * Adds an Document as a deliverable for the Task.
     *
     * @param context
     *            User
     * @param deliverableId
     *            String
     * @param relationshipType
     *            String
     * @throws FrameworkException
     */
    public void addDeliverable(Context context, String deliverableId, String relationshipType) throws FrameworkException {
        DomainObject deliverable = new DomainObject();
        deliverable.setId(deliverableId);

        DomainRelationship.connect(context, this, relationshipType, deliverable);
    }

    /**
     * Adds a predecessor for the Task.
     *
     * @param context
     *            User
     * @param predecessorId
     *            String
     * @param dependencyType
     *            String
     * @throws FrameworkException
     */
    public void addPredecessor(Context context, String predecessorId, String dependencyType)
        throws FrameworkException {
        addPredecessor(context, predecessorId, dependencyType, true);
    }

    /**
     * Adds a predecessor for the Task.
     *
     * @param context
     *            User
     * @param predecessorId
     *            String
     * @param dependencyType
     *             String
     * @param checkCircular boolean
     * @throws FrameworkException
     */
    public void addPredecessor(Context context, String predecessorId, String dependencyType,
                               boolean checkCircular) throws FrameworkException {

        Map predecessors = new HashMap();
        Map atts = null;
        // A null dependencyType stores a null value, so no attributes are set on the connection.
        if (dependencyType != null) {
            atts = new HashMap();
            atts.put(ATTRIBUTE_DEPENDENCY_TYPE, dependencyType);
        }
        predecessors.put(predecessorId, atts);
        addPredecessors(context, predecessors, checkCircular);
    }

    /**
     * Adds predecessors for the Task.
     *
     * @param context
     *            User
     * @param predecessors
     *            Map
     * @param checkCircular
     *            boolean
     * @throws FrameworkException
     */
    // TODO: optimize this method
    public void addPredecessors(Context context, Map predecessors, boolean checkCircular)
        throws FrameworkException {

        // Cycle checks, connects and validation share one transaction, so a cycle found at any key
        // leaves none of the new dependencies in place.
        ContextUtil.startTransaction(context, true);
        try {
            DomainObject predecessor = new DomainObject();
            TaskDateRollup rollup = null;
            if (checkCircular) {
                rollup = new TaskDateRollup(getId());
            }
            // Keys are predecessor object ids. Values are attribute maps for the new connection,
            // or null to set none.
            for (Iterator iterator = predecessors.keySet().iterator(); iterator.hasNext(); ) {
                String predecessorId = (String)iterator.next();

                if (checkCircular) {
                    // Each predecessor is checked before its connection is made. A cycle throws a
                    // localized message.
                    if (!rollup.checkCircularDependency(context, predecessorId)) {
                    	String message = ComponentsUtil.i18nStringNow(
                        			"emxComponents.Task.CircularDependency",
                        			context.getSession().getLanguage());
                        throw new FrameworkException(message);
                    }
                }

                predecessor.setId(predecessorId);
                // The connection runs from this task, the successor, to the predecessor.
                DomainRelationship dependency = DomainRelationship.connect(context, this,
                                                                           RELATIONSHIP_DEPENDENCY,
                                                                           predecessor);
                Map atts = (Map)predecessors.get(predecessorId);
                if (atts != null) {
                    dependency.setAttributeValues(context, atts);
                }
            }
            // Dates are validated once after all connects, and only when cycles are being checked.
            if (checkCircular) {
                rollup.validateTask(context);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Used by clone task to change dangling dependencies.
     *
     * @param context
     *            User
     * @throws FrameworkException
     */
    protected void changeDependencies(Context context) throws FrameworkException {

        // Get the ids and dependencies of this task and all subtasks

        StringList busSelects = new StringList();
        // The subtree query fetches ids, dependency ids and connection ids on both sides, and
        // assignees. Within one task these lists are index-aligned, which the pairing below
        // depends on.
        busSelects.add(DomainConstants.SELECT_ID);
        busSelects.add(SELECT_SUCCESSOR_IDS);
        busSelects.add(SELECT_SUCCESSOR_CONNECTION_IDS);
        busSelects.add(SELECT_PREDECESSOR_IDS);
        busSelects.add(SELECT_PREDECESSOR_CONNECTION_IDS);
        busSelects.add(SELECT_ASSIGNEES);

        // Expand the task and all subtasks
        MapList tasks = getTasks(context, this, 0, busSelects, null);

        // These are added after the subtree query, so only this task's own row carries dependency
        // types and predecessor lag times. The reconnection step uses them for this task alone.
        busSelects.add(SELECT_SUCCESSOR_TYPES);
        busSelects.add(SELECT_PREDECESSOR_TYPES);
        busSelects.add(SELECT_PREDECESSOR_LAG_TIMES);
        //merge this tasks info with the sub tasks's info
        Map mainMap = this.getInfo(context, busSelects);

        // Prepare the arrays for the dependency connection ids
        // that will be disconnected
        StringList connectionsToRemove = new StringList();

        StringList selfId = new StringList();
        StringList validConnections = new StringList();
        StringList tempToRemove = new StringList();

        // Perform action on each task
        tasks.add(0, mainMap);
        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            Map taskMap = (Map) iterator.next();
            // Every key read below is cast to StringList, so convertToList must leave a list under
            // each of them.
            TaskDateRollup.convertToList(taskMap, SELECT_ASSIGNEES);
            TaskDateRollup.convertToList(taskMap, SELECT_SUCCESSOR_IDS);
            TaskDateRollup.convertToList(taskMap, SELECT_SUCCESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(taskMap, SELECT_SUCCESSOR_TYPES);
            TaskDateRollup.convertToList(taskMap, SELECT_PREDECESSOR_IDS);
            TaskDateRollup.convertToList(taskMap, SELECT_PREDECESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(taskMap, SELECT_PREDECESSOR_TYPES);
            TaskDateRollup.convertToList(taskMap, SELECT_PREDECESSOR_LAG_TIMES);

            // Build this task set of related ids and keep them to validate
            // against this objectId
            selfId.add((String)(taskMap.get(DomainConstants.SELECT_ID)));

            // Build this arrays for connections that are valid
            StringList successorConnection = (StringList)taskMap.get(SELECT_SUCCESSOR_CONNECTION_IDS);
            // Update the temp arrays for the connection dependencies that
            // should be disconnected
            if (successorConnection.size() > 0) {
                // tempToRemove and validConnections grow together. Position x in tempToRemove is
                // the task at the far end of the connection at position x in validConnections.
                // This pairing holds only while each task's id list and connection-id list have
                // the same length.
                validConnections.addAll(successorConnection);
                tempToRemove.addAll((StringList)taskMap.get(SELECT_SUCCESSOR_IDS));
            }

            // Build the arrays for the connection dependencies that should be
            // disconnected
            StringList predecessorConnection =
                (StringList)taskMap.get(SELECT_PREDECESSOR_CONNECTION_IDS);
            // Update the temp arrays for the connection dependencies that
            // should be disconnected
            if (predecessorConnection.size() > 0) {
                validConnections.addAll(predecessorConnection);
                tempToRemove.addAll((StringList)taskMap.get(SELECT_PREDECESSOR_IDS));
            }
        }

        // Remove dependencies to tasks outside this structure
        for (int x = 0; x < tempToRemove.size(); x++) {
            String id = (String)tempToRemove.get(x);
            if (selfId.indexOf(id) == -1) {
                connectionsToRemove.add(validConnections.get(x));
            }
        }

        // Keep only Finish-to-Start dependencies of this task
        //Successors
        StringList successors = (StringList)mainMap.get(SELECT_SUCCESSOR_IDS);
        // The three lists read from mainMap are parallel: successorsLags holds the connection ids
        // and successorsIds the dependency types. Removing at x from all three keeps them aligned.
        // x advances only when a row is kept, because a removal shifts the next row into x.
        // Example: types [SS, FS, FF] leave only the FS row.
        if (successors.size() > 0) {
            StringList successorsLags = (StringList)mainMap.get(SELECT_SUCCESSOR_CONNECTION_IDS);
            StringList successorsIds = (StringList)mainMap.get(SELECT_SUCCESSOR_TYPES);
            for (int x = 0, size = successors.size(); x < size; ) {
                String type = (String)successorsIds.get(x);
                String id = (String)successorsLags.get(x);

                if (!type.equals(FINISH_TO_START)) {
                    successors.remove(x);
                    successorsIds.remove(x);
                    successorsLags.remove(x);
                    size--;
                } else {
                    x++;
                }
            }
        }

        //Predecessors
        StringList predecessors = (StringList)mainMap.get(SELECT_PREDECESSOR_IDS);
        // This filtering runs only when both sides are present. The reconnection step has the same
        // guard, so an unfiltered predecessor list is never used.
        if (predecessors.size() > 0 && successors.size() > 0) {
            StringList successorsLags = (StringList)mainMap.get(SELECT_PREDECESSOR_CONNECTION_IDS);
            StringList successorsIds = (StringList)mainMap.get(SELECT_PREDECESSOR_TYPES);

            // Lag times are removed at the same positions, so position y in predecessors still
            // matches position y in predecessorLagTimes.
            StringList predecessorLagTimes = (StringList)mainMap.get(SELECT_PREDECESSOR_LAG_TIMES);
            for (int x = 0, size = predecessors.size(); x < size; ) {
                String type = (String)successorsIds.get(x);
                String id = (String)successorsLags.get(x);
                if (!type.equals(FINISH_TO_START)) {
                    predecessors.remove(x);
                    successorsIds.remove(x);
                    predecessorLagTimes.remove(x);
                    successorsLags.remove(x);
                    size--;
                } else {
                    x++;
                }
            }
        }
        // Disconnect the connections
        String[] connections = (String[])connectionsToRemove.toArray(new String[0]);
        if (connections.length > 0) {
            DomainRelationship.disconnect(context, connections);
        }

        //Reconnect the Finish to Start dependencies
        if (predecessors.size() > 0 && successors.size() > 0) {
            StringList predecessorLagTimes = (StringList)mainMap.get(SELECT_PREDECESSOR_LAG_TIMES);
            DomainObject successor = new DomainObject();
            DomainObject predecessor = new DomainObject();
            int x = -1;
            int y = -1;
            // One attribute map is reused for every new link. The type is always Finish-to-Start,
            // and the lag time is overwritten before each setAttributeValues.
            Map atts = new HashMap();
            atts.put(ATTRIBUTE_DEPENDENCY_TYPE, FINISH_TO_START);
            for (Iterator iterator = successors.iterator(); iterator.hasNext();) {
                x++;
                String successor1 = (String)iterator.next();
                successor.setId(successor1);
                y = -1;
                for (Iterator iterator1 = predecessors.iterator(); iterator1.hasNext();) {
                    y++;
                    String predecessor1 = (String)iterator1.next();
                    predecessor.setId(predecessor1);

                    // The connection runs from the successor to the predecessor, matching
                    // SELECT_SUCCESSOR_IDS, which reads to[Dependency].from.id.
                    String lagTime = (String)predecessorLagTimes.get(y);
                    //Connect
                    DomainRelationship rel = DomainRelationship.connect(context, successor,
                                                                        RELATIONSHIP_DEPENDENCY,
                                                                        predecessor);
                    atts.put(DependencyRelationship.ATTRIBUTE_LAG_TIME, lagTime);
                    rel.setAttributeValues(context, atts);
                }

            }//End for successors
        }//end if predecessors > 0 && successors > 0
    }

    /**
     * Overrides the clear method to clear cached members.
     *
     * @throws FrameworkException
     */
    @Override
    public void clear() throws FrameworkException {
        super.clear();
        // The cached lists are dropped so that the next access re-reads them from the database.
        _accessListObject = null;
        _deliverables = null;
        _predecessors = null;
        _questions = null;
        _successors = null;
    }

    /**
     * Clones the structure of the source holder into the destination holder.
     *
     * @param context
     *            Context
     * @param sourceHolder
     *            TaskHolder
     * @param destinationHolder
     *            TaskHolder
     * @param destinationMap
     *            Map
     * @param ganttChartHash
     *            Map
     * @throws Exception
     */
    public static void cloneStructure(Context context,
                                      TaskHolder sourceHolder, TaskHolder destinationHolder,
                                      Map destinationMap, Map ganttChartHash) throws Exception {
        cloneStructure(context, sourceHolder, destinationHolder, destinationMap, ganttChartHash,
                       true);
    }

    /**
     * Clones the structure of the source holder into the destination holder.
     *
     * @param context
     *            Context
     * @param sourceHolder
     *            TaskHolder
     * @param destinationHolder
     *            TaskHolder
     * @param destinationMap
     *            Map
     * @param ganttChartHash
     *            Map
     * @param cycleDetectionNeeded
     *            boolean
     * @throws Exception
     */
    public static void cloneStructure(Context context, TaskHolder sourceHolder,
                                      TaskHolder destinationHolder, Map destinationMap,
                                      Map ganttChartHash, boolean cycleDetectionNeeded)
        throws Exception {
        Task task = (Task)sourceHolder;
        task.cloneStructure(context, destinationHolder, destinationMap, ganttChartHash,
                            cycleDetectionNeeded);
    }

    /**
     * Clones the source task with its structure into the destination holder.
     *
     * @param context
     *            Context
     * @param sourceHolder
     *            TaskHolder
     * @param destinationHolder
     *            TaskHolder
     * @param destinationMap
     *            Map
     * @param ganttChartHash
     *            Map
     * @throws Exception
     */
    public static void cloneTaskWithStructure(Context context,
                                              TaskHolder sourceHolder,
                                              TaskHolder destinationHolder,
                                              Map destinationMap, Map ganttChartHash) throws Exception {
        cloneTaskWithStructure(context, sourceHolder, destinationHolder, destinationMap,
                               ganttChartHash, true);
    }

    /**
     * Clones the source task with its structure into the destination holder.
     *
     * @param context
     *            Context
     * @param sourceHolder
     *            TaskHolder
     * @param destinationHolder
     *            TaskHolder
     * @param destinationMap
     *            Map
     * @param ganttChartHash
     *            Map
     * @param cycleDetectionNeeded
     *            boolean
     * @throws Exception
     */
    public static void cloneTaskWithStructure(Context context,
                                              TaskHolder sourceHolder,
                                              TaskHolder destinationHolder,
                                              Map destinationMap, Map ganttChartHash, boolean cycleDetectionNeeded)
        throws Exception {
        Task task = (Task)sourceHolder;
        task.cloneTaskWithStructure(context, destinationHolder, destinationMap, ganttChartHash,
                                    cycleDetectionNeeded);
    }

    /**
    * Creates the Task in database clearing all previous entity data.
    *
    * @param context
    *         User
    * @param type
    *         String
    * @param name
    *         String
    * @param vault
    *         String
    * @param supportSubtasks
    *         TaskHolder
    * @throws FrameworkException
    */
    public void create(Context context, String type, String name, String vault,
            TaskHolder supportSubtasks) throws FrameworkException {
            create(context, type, name, vault, supportSubtasks, null, true);
    }

    /**
    * Adds existing objects as subtasks of this task.
    *
    * @param context
    *         User
    * @param addSubtaskIds String[]
    * @param parentId String
    * @throws FrameworkException
    */
    public void addExisting(Context context, String[] addSubtaskIds,
                            String parentId) throws FrameworkException {
        // Connects, sequencing and the rollup share one transaction, so any failure aborts all of
        // them.
        ContextUtil.startTransaction(context, true);
        try {
            Map columnMap = new HashMap(2);
            DomainObject subtask = new DomainObject();
            String parentObjectIdPhysicalId = "";
            StringList busSelects = new StringList(2);
            busSelects.add(SELECT_PROJECT_SCHEDULE);
            busSelects.add(SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
            busSelects.addElement(SELECT_PAL_PHYSICALID_FROM_PROJECT);
            busSelects.addElement(SELECT_PAL_PHYSICALID_FROM_TASK);
            Map projMap = getInfo(context, busSelects);
            // The schedule comes from the project first, then from the task's own attribute. When
            // both are empty it defaults to "Auto".
            String schedule = (String) projMap.get(SELECT_PROJECT_SCHEDULE);
            if(schedule == null || schedule.isEmpty()) {
                schedule = (String) projMap.get(SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
                if(schedule == null || schedule.isEmpty())
                    schedule = "Auto";
            }
            // Sequencing needs an access list physical id: the project's access list first, then
            // the task's access key.
            String paccessListPhysicalId = (String)projMap.get(SELECT_PAL_PHYSICALID_FROM_PROJECT);
            if (UIUtil.isNullOrEmpty(paccessListPhysicalId)) {
                paccessListPhysicalId = (String)projMap.get(SELECT_PAL_PHYSICALID_FROM_TASK);
            }
            if(parentId != null) {
                parentObjectIdPhysicalId = getPhysicalId(context,parentId);
            }
            String taskObjectIdPhysicalId = getPhysicalId(context, this.getObjectId());
            busSelects.clear();

            busSelects.addElement(SELECT_IS_PROJECT_SPACE);
            busSelects.addElement("physicalid");
            busSelects.addElement(SELECT_IS_PROJECT_CONCEPT);

            // All subtasks are read in one call and connected by physical id.
            BusinessObjectWithSelectList objWithSelectList = BusinessObject.getSelectBusinessObjectData(context, addSubtaskIds, busSelects);

            int objWithSelectListSize = objWithSelectList.size();
            for (int i = 0; i < objWithSelectListSize; i++) {
                BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect)objWithSelectList.getElement(i);
                String objectId = objWithSelect.getSelectData("physicalid");
                subtask.setId(objectId);
                DomainRelationship.connect(context, this, RELATIONSHIP_SUBTASK,
                                          subtask);
                // Each subtask is sequenced after parentId's physical id, or after "" when
                // parentId is null. Project spaces and concepts added here are flagged as
                // projects.
                assignSequence(context, paccessListPhysicalId, taskObjectIdPhysicalId, objectId, null, parentObjectIdPhysicalId,
                                "TRUE".equalsIgnoreCase(objWithSelect.getSelectData(SELECT_IS_PROJECT_SPACE)) || "TRUE".equalsIgnoreCase(objWithSelect.getSelectData(SELECT_IS_PROJECT_CONCEPT)));
            }

            // The PERCENTAGE_COMPLETE RPE is raised only around an automatic rollup. It is reset
            // to "false" in finally, so it does not outlive this call even on failure.
            if("Auto".equalsIgnoreCase(schedule)) {
                PropertyUtil.setGlobalRPEValue(context, "PERCENTAGE_COMPLETE", "true");
                rollupAndSave(context);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        } finally {
            PropertyUtil.setGlobalRPEValue(context, "PERCENTAGE_COMPLETE", "false");
        }
    }

    /**
     * Disconnects the given subtask connections and resequences the task.
     *
     * @param context
     *            User
     * @param relIds
     *            String[]
     * @param taskId
     *            String
     * @throws FrameworkException
     */
    public static void disconnectTasks(Context context, String[] relIds,String taskId) throws FrameworkException {
        ContextUtil.startTransaction(context, true);
        try {
            // Disconnect, resequencing, date validation and percent-complete rollup share one
            // transaction, so a failure in any step undoes the disconnect.
            DomainRelationship.disconnect(context, relIds);
            Task task = new Task(taskId);
            task.reSequence(context, taskId);
            task.importStartDate(context,null);
            //percentage complete rollup
            calculatePercentComplete(context,taskId);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Creates the Task in database clearing all previous entity data.
     *
     * @param context
     *            User
     * @param type
     *            String
     * @param name
     *            String
     * @param vault
     *            String
     * @param supportSubtasks
     *            TaskHolder
     * @param validateName
     *            boolean
     * @throws FrameworkException
     */
    public void create(Context context, String type, String name, String vault,
                       TaskHolder supportSubtasks, boolean validateName) throws FrameworkException {
        create(context, type, name, vault, supportSubtasks, null, validateName);
    }
    /**
     * Creates a Task object with description.
     *
     * @param context
     *            User
     * @param type
     *            String
     * @param name
     *            String
     * @param vault
     *            String
     * @param supportSubtasks
     *            TaskHolder
     * @param description
     *            String
     * @throws FrameworkException
     */
    public void create(Context context, String type, String name, String vault,
                       TaskHolder supportSubtasks, String description) throws FrameworkException {
        create(context, type, name, vault, supportSubtasks, description, true);
    }

    /**
     * Creates a Task object with description.
     *
     * @param context
     *            User
     * @param type
     *            String
     * @param name
     *            String
     * @param vault
     *            String
     * @param supportSubtasks
     *            TaskHolder
     * @param description
     *            String
     * @param validateName
     *            boolean
     * @throws FrameworkException
     */
    public void create(Context context, String type, String name, String vault,
                       TaskHolder supportSubtasks, String description,
                       boolean validateName) throws FrameworkException {
        create(context, type, name, vault, supportSubtasks, description, true, validateName);
    }


    /**
    * Creates a Task object with description.
    *
    * @param context
    *          User
    * @param type
    *          String
    * @param name
    *          String
    * @param vault
    *          String
    * @param supportSubtasks
    *          TaskHolder
    * @param description
    *          String
    * @param validateName
    *          boolean
    * @param isAutoRename
    *          boolean
    * @throws FrameworkException
    */
    public void create(Context context, String type, String name, String vault, TaskHolder supportSubtasks, String description, boolean validateName, boolean isAutoRename) throws FrameworkException
    {
      // Runs the creation in its own transaction. Any failure is printed, the transaction is
      // aborted, and the error is rethrown as FrameworkException.
      ContextUtil.startTransaction(context, true);
      try {
          create(context, type, name, vault, (DomainObject) supportSubtasks, null, null, description, false, null);

          ContextUtil.commitTransaction(context);
      } catch (Exception e) {
          ContextUtil.abortTransaction(context);
          e.printStackTrace();
          throw new FrameworkException(e);
      }
    }

    /**
     * create clears all previous entity data.
     *
     * @param context
     *            User
     * @param type
     *            String
     * @param name
     *            String
     * @param vault
     *            String
     * @param supportSubtasks
     *            DomainObject
     * @param columnMap
     *            Map
     * @param ganttChartHash
     *            Map
     * @param description
     *            String
     * @throws FrameworkException
     */
    protected void create(Context context, String type, String name, String vault,
                          DomainObject supportSubtasks, Map columnMap,
                          Map ganttChartHash, String description) throws FrameworkException {
        create(context, type, name, vault, supportSubtasks, columnMap, ganttChartHash, description,
               false);
    }

    /**
     * create clears all previous entity data.
     *
     * @param context
     *            User
     * @param type
     *            String
     * @param name
     *            String
     * @param vault
     *            String
     * @param supportSubtasks
     *            DomainObject
     * @param columnMap
     *            Map
     * @param ganttChartHash
     *            Map
     * @param description
     *            String
     * @param overrideNaming
     *            boolean
     * @throws FrameworkException
     */
    protected void create(final Context context, String type, String name, String vault,
                          DomainObject supportSubtasks, final Map columnMap,
                          Map ganttChartHash, String description, boolean overrideNaming) throws FrameworkException {
        create(context, type, name, vault, supportSubtasks, columnMap, ganttChartHash, description, overrideNaming, null);
    }

    /**
     * create clears all previous entity data.
     *
     * @param context
     *            User
     * @param type
     *            String
     * @param name
     *            String
     * @param vault
     *            String
     * @param supportSubtasks
     *            DomainObject
     * @param columnMap
     *            Map
     * @param ganttChartHash
     *            Map
     * @param description
     *            String
     * @param overrideNaming
     *            boolean
     * @param parentId
     *            String
     * @throws FrameworkException
     */
    protected void create(final Context context, String type, String name, String vault,
            DomainObject supportSubtasks, final Map columnMap,
            Map ganttChartHash, String description, boolean overrideNaming, String parentId) throws FrameworkException {
    	create(context, type, name, vault, supportSubtasks, columnMap, ganttChartHash, description, overrideNaming, parentId, new BusinessInterfaceList());
    }
    
    /**
     * create clears all previous entity data.
     *
     * @param context
     *            User
     * @param type
     *            String
     * @param name
     *            String
     * @param vault
     *            String
     * @param supportSubtasks
     *            DomainObject
     * @param columnMap
     *            Map
     * @param ganttChartHash
     *            Map
     * @param description
     *            String
     * @param overrideNaming
     *            boolean
     * @param parentId
     *            String
     * @param businessInterfaceList
     *            BusinessInterfaceList
     * @throws FrameworkException
     */
    protected void create(final Context context, String type, String name, String vault,
            DomainObject supportSubtasks, final Map columnMap,
            Map ganttChartHash, String description, boolean overrideNaming, String parentId, BusinessInterfaceList businessInterfaceList) throws FrameworkException {
    	create(context, type, name, vault, supportSubtasks, columnMap, ganttChartHash, description, overrideNaming, parentId, businessInterfaceList, null);
    }
    
    /**
     * create clears all previous entity data.
     *
     * @param context
     *            User
     * @param type
     *            String
     * @param name
     *            String
     * @param vault
     *            String
     * @param supportSubtasks
     *            DomainObject
     * @param columnMap
     *            Map
     * @param ganttChartHash
     *            Map
     * @param description
     *            String
     * @param overrideNaming
     *            boolean
     * @param parentId
     *            String
     * @param businessInterfaceList
     *            BusinessInterfaceList
     * @param classificationTree
     *            Object
     * @throws FrameworkException
     */
    protected void create(final Context context, String type, String name, String vault,
                          DomainObject supportSubtasks, final Map columnMap,
                          Map ganttChartHash, String description, boolean overrideNaming, String parentId, BusinessInterfaceList businessInterfaceList, Object classificationTree) throws FrameworkException {

        DebugUtil.debug("Entering task creation...");
        ContextUtil.startTransaction(context, true);
        try {
             // Creates the task and connects it under supportSubtasks by Subtask in one call. The
             // columnMap values are set on that Subtask connection.
             DomainRelationship rel = createAndConnect(context, type,
                                                        name, getUniqueName(""), vault,
                                                        null,RELATIONSHIP_SUBTASK,
                                                        supportSubtasks,true);
            if (columnMap != null && !columnMap.isEmpty()) {
            	// A non-empty task weightage first adds the DPMTaskWeightage interface to the
            	// connection, and a failure to add it is only printed. An empty weightage is
            	// removed from columnMap so it is not written, so columnMap must be mutable.
            	if(UIUtil.isNotNullAndNotEmpty((String)columnMap.get(ProjectManagement.ATTRIBUTE_TASKWEIGHTAGE)))
            	{
            		String strRel = rel.toString();
            		try {
                		MqlUtil.mqlCommand(context, "modify connection $1 add $2 $3", new String[]{strRel,"interface","DPMTaskWeightage"});
                		
                		
					} catch (Exception e) {
						e.printStackTrace();
					}
            		
            		
            	}
            	else
            	{
            		columnMap.remove(ProjectManagement.ATTRIBUTE_TASKWEIGHTAGE);
            	}
                rel.setAttributeValues(context, columnMap);

            }

            // connect to access list
            _accessListObject = getAccessListObject(context, (TaskHolder) supportSubtasks);

            if (_accessListObject != null) {
            	DomainRelationship.connect(context, _accessListObject, RELATIONSHIP_PROJECT_ACCESS_KEY, this);
                if(UIUtil.isNotNullAndNotEmpty(parentId)) {
                	// assignSequence takes physical ids throughout, so parentId is converted first
                	// when given.
                	parentId = getPhysicalId(context,parentId);
                }
                assignSequence(context, getPhysicalId(context, _accessListObject.getObjectId()), getPhysicalId(context, supportSubtasks.getObjectId()),getPhysicalId(context, getObjectId()), null, parentId, false);
            }

            // ganttChartHash may be the caller's map, and it is written to below.
            if (ganttChartHash == null)
            {
                ganttChartHash = new HashMap(3);
            }
            // Without a duration, start and finish both default to the parent's estimated start.
            // When the parent's start is empty they default to this task's originated date, and
            // the duration is set to "1.0".
            if (!ganttChartHash.containsKey(ATTRIBUTE_TASK_ESTIMATED_DURATION))
            {
                String date = supportSubtasks.getInfo(context,SELECT_TASK_ESTIMATED_START_DATE);
                if("".equals(date))
                    date = (String)getInfo(context,"originated");

                ganttChartHash.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE,date);
                ganttChartHash.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,date);
                ganttChartHash.put(ATTRIBUTE_TASK_ESTIMATED_DURATION,"1.0");
            }

            // Originator is always the current user.
            ganttChartHash.put(ATTRIBUTE_ORIGINATOR,context.getUser());
            // Unless naming is overridden, Source Id records this task's own physical id.
            if(!overrideNaming)
            {
                // Set the source id to this task's physical id
                String originalTaskId = (String)getInfo(context,"physicalid");
                ganttChartHash.put(ATTRIBUTE_SOURCE_ID,originalTaskId);
            }

            if(classificationTree != null){
            	cloneClassifiedItems(context, classificationTree, getObjectId());
            }
            
            if(businessInterfaceList != null) {
            	  // Only interfaces not already on the object are added, and this happens before
            	  // the attributes below are set.
            	  BusinessInterfaceList interfaces = getBusinessInterfaces(context, true);
            	  int size = businessInterfaceList.size();
	              for(int i=0; i<size; ++i)
	              {
	                  BusinessInterface businessInterface = (BusinessInterface)businessInterfaceList.get(i);
	          
	                  if(! interfaces.contains(businessInterface))
	                  {
	                      addBusinessInterface(context, businessInterface);
	                  }
	              }
            }
            setAttributeValues(context, ganttChartHash);
            if (description != null) {
                setDescription(context, description);
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Deletes this task.
     *
     * @param context
     *            User
     * @param bvPromote
     *             boolean
     * @throws FrameworkException
     */
    @Override
    public void delete(Context context, boolean bvPromote) throws FrameworkException {
        try {
            // The delete runs on the parent task when there is one.
            String parentId = getInfo(context, SELECT_PARENT_ID);
            Task owner = UIUtil.isNotNullAndNotEmpty(parentId) ? new Task(parentId) : this;
            owner.delete(context, new String[] {getObjectId(context)});
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Delete subtasks from a supporting task.
     *
     * @param context
     *            User
     * @param objectIds
     *            String[]
     * @throws FrameworkException
     */
    public void delete(Context context, String[] objectIds) throws FrameworkException {
        ContextUtil.startTransaction(context, true);
        try {

        	// Physical ids are read before deleteTasks because deleted objects can no longer be
        	// selected, and unAssignSequence needs them afterwards.
        	ArrayList taskidphyID = new ArrayList();

            StringList selectables = new StringList("physicalid");
            BusinessObjectWithSelectList  objectWithSelectList = BusinessObject.getSelectBusinessObjectData(context, objectIds, selectables);
            objectWithSelectList.forEach( select -> {
            	String physicalId = select.getSelectData("physicalid");
            	taskidphyID.add(physicalId);
            });

            deleteTasks(context, objectIds);
            // Sequence data is looked up through the Project Access Key side first, and through
            // Project Access List when that is empty.
            String executePhysicalId = getInfo(context, SELECT_PAL_PHYSICALID_FROM_TASK);
	        if(executePhysicalId == null || executePhysicalId.isEmpty()) {
	        	executePhysicalId = getInfo(context, SELECT_PAL_PHYSICALID_FROM_PROJECT);
	        }
            unAssignSequence(context, executePhysicalId, taskidphyID);
            // This task's dates are rolled up again once its children are gone.
            rollupAndSave(context);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Deletes the given tasks after disconnecting their assignees.
     *
     * @param context
     *            User
     * @param objectIds
     *            String[]
     * @throws FrameworkException
     */
    protected static void deleteTasks(Context context, String[] objectIds) throws FrameworkException {

        // Nests in the caller's transaction. One Task instance is re-pointed at each id in turn.
        ContextUtil.startTransaction(context, true);
        try {
            Task subtask = (Task) DomainObject.newInstance(context,
                    TYPE_TASK);
            for (int i = 0; i < objectIds.length; i++) {
                subtask.setId(objectIds[i]);
                subtask.disconnectAssignees(context); // disconnect assignees
                // delete task for deletion candidate
                ContextUtil.setSavePoint(context, "OBJECTDELETE");
                boolean proceeding = true;
                try {
                    subtask.open(context);
                } catch (Exception e) {
                    // the object cannot be opened; roll back and skip it
                	ContextUtil.abortSavePoint(context, "OBJECTDELETE");
                    proceeding = false;
                }
                if (proceeding) {
                    subtask.deleteObject(context);
                    subtask.close(context);
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Method disconnectAssignees.
     *
     * @param context
     *            Context
     * @return void
     * @throws FrameworkException
     */
    protected void disconnectAssignees(Context context) throws FrameworkException {
        StringList busSelects = new StringList(1);
        busSelects.add(SELECT_ID);
        StringList relSelects = new StringList(1);
        relSelects.add(SELECT_RELATIONSHIP_ID);
        // Each Assigned Tasks connection to this task is removed one at a time.
        for (Iterator iterator = getAssignees(context, busSelects, relSelects, null).iterator(); iterator.hasNext();) {
            Map map = (Map)iterator.next();
            DomainRelationship.disconnect(context, (String)map.get(SELECT_RELATIONSHIP_ID));
        }
    }

    /**
     * Method disconnectDependencies.
     *
     * @param context
     *            Context
     * @return void
     * @throws FrameworkException
     */
    protected void disconnectDependencies(Context context) throws FrameworkException {
        StringList busSelects = new StringList(1);
        busSelects.add(SELECT_ID);
        StringList relSelects = new StringList(1);
        relSelects.add(SELECT_RELATIONSHIP_ID);
        // Both directions at one level, so every Dependency connection where this task is
        // predecessor or successor is removed.
        for (Iterator iterator = getRelatedObjects(context,
                RELATIONSHIP_DEPENDENCY,
                "*",
                true,
                true,
                (short)1,
                busSelects,
                relSelects,
                null,
                null,
                null,
                null,
                null).iterator(); iterator.hasNext();) {
            Map map = (Map)iterator.next();

            DomainRelationship.disconnect(context, (String)map.get(SELECT_RELATIONSHIP_ID));
        }
    }

    /**
     * find subtasks for a supporting task.
     *
     * @param context
     *            User
     * @param searchtype
     *            String
     * @param name
     *            String
     * @param whereClause
     *            String
     * @param busSelects
     *            StringList
     * @throws FrameworkException
     */
    public static MapList findTasks(Context context, String searchtype, String name,
                                    String whereClause, StringList busSelects) throws FrameworkException {
        Object result = null;
        String type = name;

        // name is used as the type pattern. Empty, null, "null" or the wildcard widens it to all
        // task-management types.
        if (type == null || type.equals("") || type.equals("null") || type.equals(DomainConstants.QUERY_WILDCARD)) {
            type = TYPE_TASK_MANAGEMENT;
        }

        // searchtype must be set and must not be the text "null", otherwise a localized error is
        // thrown.
        if (searchtype != null && !searchtype.equals("") && !searchtype.equals("null")) {
        	Task supportSubtasks = (Task) DomainObject.newInstance(context,
                    searchtype);
            DomainObject accessList = null;
            try {
                accessList = supportSubtasks.getAccessListObject(context);
            } catch (Exception e) {
                throw new FrameworkException(e);
            }
            result = accessList.getRelatedObjects(context,
                                                  RELATIONSHIP_PROJECT_ACCESS_KEY,
                                                  type,
                                                  busSelects,
                                                  null,
                                                  false,
                                                  true,
                                                  (short)1,
                                                  whereClause,
                                                  null);

        } else {
        	String message = ComponentsUtil.i18nStringNow(
        			"emxComponents.Task.MissingProjectSpaceId",
        			context.getSession().getLanguage());
            throw new FrameworkException(message);
        }
        return (MapList)result;
    }

    /**
     * Returns the access name of the given user on this task.
     *
     * @param context
     *            User
     * @param userName
     *            String
     * @throws FrameworkException
     */
    public String getAccess(Context context, String userName) throws FrameworkException {
        // Always "Task Owner", whatever userName is.
        return "Task Owner";
    }

    /**
     * Gets the associated Supporting Task of this Task.
     *
     * @param context
     *            User
     * @return DomainObject
     */
    protected DomainObject getAccessListObject(Context context) throws FrameworkException {

        // Kept in _accessListObject until clear(). It is read under a pushed context that is
        // popped in finally.
        if (_accessListObject == null) {
            ContextUtil.pushContext(context);
            try {
                // get project access key id
                // if can't find, fall back to the project access list
                String projectAccessKeyId = (String)getInfo(context, SELECT_PROJECT_ACCESS_KEY_ID);
                // Project Access Key is preferred, and Project Access List is the fallback when no
                // key is found.
                if (projectAccessKeyId != null && !"".equals(projectAccessKeyId)) {
                    _accessListObject = DomainObject.newInstance(context, projectAccessKeyId);
                }

                if (_accessListObject == null) {
                    String accessListId = (String)getInfo(context, "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id");
                    if (accessListId != null) {
                        _accessListObject = DomainObject.newInstance(context, accessListId);
                    }
                }

            } finally {
                ContextUtil.popContext(context);
            }
        }
        return _accessListObject;
    }

    /**
     * Get the assignees of the task.
     *
     * @param context
     *            User
     * @return MapList of assignees
     * @throws FrameworkException
     */
    public MapList getAssignees(Context context, StringList objectSelects,
                                StringList relationshipSelects, String objectWhere) throws FrameworkException {
        return getRelatedObjects(context,
                                 RELATIONSHIP_ASSIGNED_TASKS,
                                 "*",
                                 true,
                                 false,
                                 (short)1,
                                 objectSelects,
                                 relationshipSelects,
                                 objectWhere,
                                 null,
                                 null,
                                 null,
                                 null);
    }

    /**
     * Gets the default policy.
     *
     * @param context
     *            User
     * @return String
     * @throws FrameworkException
     */
    public String getDefaultPolicy(Context context) throws FrameworkException {
        return getDefaultPolicy(context, TYPE_TASK);
    }

    /**
     * Returns subtasks that have been deleted From this preliminary planning task.
     *
     * @param context
     *            User
     * @return MapList
     * @throws FrameworkException
     */
    public MapList getDeletedTasks(Context context, StringList busSelects ,StringList relSelects) throws FrameworkException {
    	return getRelatedObjects(context,
                RELATIONSHIP_DELETED_SUBTASK,
                "*",
                false,
                true,
                (short)1,
                busSelects,
                relSelects,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Returns the deleted subtasks down to the given level.
     *
     * @param context
     *            User
     * @param levels
     *            specifies the level number
     * @param objectSelects
     *            StringList
     * @param relationshipSelects
     *            StringList
     * @return MapList
     * @throws FrameworkException
     */
    public MapList getDeletedTasks(Context context, int levels, StringList objectSelects, StringList relationshipSelects) throws FrameworkException {
        if(relationshipSelects == null) {
            relationshipSelects = new StringList(1);
        }
        // Adds the connection type to the caller's relationship selects, creating the list when
        // null. Subtask is expanded together with Deleted Subtask so that deleted tasks below live
        // subtasks are reached. Only Deleted Subtask rows are then kept.
        relationshipSelects.add("type[connection]");
        MapList maplist = getRelatedObjects(context,
                DomainConstants.RELATIONSHIP_SUBTASK + "," + DomainConstants.RELATIONSHIP_DELETED_SUBTASK,
                "*",
                false,
                true,
                (short)levels,
                objectSelects,
                relationshipSelects,
                null,
                null,
                null,
                null,
                null);
        MapList filteredList = new MapList();
        for(Iterator itr = maplist.iterator();itr.hasNext();){
            Map tempMap =(Map) itr.next();
            if(((String)tempMap.get("type[connection]")).equals(RELATIONSHIP_DELETED_SUBTASK)){
                filteredList.add(tempMap);
            }
        }
        return filteredList;
    }

    /**
     * Gets the deliverables.
     *
     * @param context
     *            User
     * @param objectSelects
     *            StringList
     * @param objectWhere
     *            String
     * @return MapList of deliverables
     * @throws FrameworkException
     */
    public MapList getDeliverables(Context context, StringList objectSelects, String objectWhere)
        throws FrameworkException {
        _deliverables = getRelatedObjects(context,
                                          RELATIONSHIP_TASK_DELIVERABLE,
                                          "*",
                                          false,
                                          true,
                                          (short)1,
                                          objectSelects,
                                          null,
                                          objectWhere,
                                          null,
                                          null,
                                          null,
                                          null);
        return _deliverables;
    }

    /**
     * Gets the deliverables.
     *
     * @param context
     *            User
     * @param objectSelects
     *            StringList
     * @param objectWhere
     *            String
     * @param relationshipWhere
     *            String
     * @return MapList of deliverables
     * @throws FrameworkException
     */
    public MapList getDeliverables(Context context, StringList objectSelects, StringList relSelects, String objectWhere, String relationshipWhere)
            throws FrameworkException {
        _deliverables = getRelatedObjects(context,
                                          RELATIONSHIP_TASK_DELIVERABLE,
                                          "*",
                                          false,
                                          true,
                                          (short)1,
                                          objectSelects,
                                          relSelects,
                                          objectWhere,
                                          relationshipWhere,
                                          null,
                                          null,
                                          null);
        return _deliverables;
    }

    /**
     * get the list of deliverable business types.
     *
     * @param context
     *            User
     * @return StringList
     * @throws FrameworkException
     */
    public static StringList getDeliverablesBusinessTypes(Context context) throws FrameworkException {
        try {
            // GET THE LIST OF POSSIBLE TO TYPES FOR THE DELIVERABLES.
            BusinessTypeList list = new RelationshipType(RELATIONSHIP_TASK_DELIVERABLE).getToTypes(context, false);
            // CREATE AND POPULATE A STRING LIST WITH THE NAMES.
            StringList typeList = new StringList(list.size());
            BusinessTypeItr itr = new BusinessTypeItr(list);

            while (itr.next()) {
                typeList.add(((BusinessType)itr.obj()).getName());
            }

            // The allowed to-types of Task Deliverable, returned as names sorted alphabetically.
            Collections.sort(typeList);
            return typeList;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * get the list of dependency types.
     *
     * @param context
     *            User
     * @return StringList
     * @throws FrameworkException
     */
    public static StringList getDependencyTypes(Context context) throws FrameworkException {
        try {
            return mxAttr.getChoices(context, DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Method getDocumentRelationshipType.
     *
     * @return String
     */
    @Override
    public String getDocumentRelationshipType() {
        return RELATIONSHIP_TASK_DELIVERABLE;
    }

    /**
     * Get this object's parent info.
     *
     * @param context
     *            User
     * @param levels
     *            int how far up to get. 0 for all. 1 to top
     * @param objectSelects
     *            StringList
     * @return MapList
     * @throws FrameworkException
     */
    public MapList getParentInfo(Context context, int levels, StringList objectSelects)
        throws FrameworkException {
        // Without selects, type and id are returned for each parent.
        if (objectSelects == null) {
            objectSelects = new StringList(2);
            objectSelects.add(SELECT_TYPE);
            objectSelects.add(SELECT_ID);
        }
        return getParentInfo(context, levels, objectSelects, RELATIONSHIP_SUBTASK);
    }

    /**
     * Misspelled alias of getPredecessors.
     */
    public MapList getPredessors(Context context,
                                 StringList objectSelects,
                                 StringList relationshipSelects,
                                 String objectWhere) throws FrameworkException {
        return getPredecessors(context, objectSelects, relationshipSelects, objectWhere);
    }

    /**
     * Gets the predecessors.
     *
     * @param context
     *            User
     * @param objectSelects
     *            StringList
     * @param relationshipSelects
     *            StringList
     * @param objectWhere
     *            String
     * @return MapList of predecessors
     * @throws FrameworkException
     */
    public MapList getPredecessors(Context context, StringList objectSelects, StringList relationshipSelects, String objectWhere)
        throws FrameworkException {
        _predecessors = getRelatedObjects(context,
                                          RELATIONSHIP_DEPENDENCY,
                                          "*",
                                          false,
                                          true,
                                          (short)1,
                                          objectSelects,
                                          relationshipSelects,
                                          objectWhere,
                                          null,
                                          null,
                                          null,
                                          null);
        return _predecessors;
    }

    /**
     * Gets the project object of this task.
     *
     * @param context
     *            User
     * @return DomainObject
     * @throws FrameworkException
     */
    public DomainObject getProjectObject(Context context) throws FrameworkException {
        DomainObject project = null;
        DomainObject supportGantt = getAccessListObject(context);
        if (supportGantt != null) {
            // The project is read from the access list's side of Project Access List. The result
            // is null when the task has no access list.
            String taskId = (String)supportGantt.getInfo(context, "from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id");
            project = DomainObject.newInstance(context, taskId);
        }
        return project;
    }

    /**
     * Method to get Project info from dependent task object
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param busSelect
     *            which contains the list of select expressions to execute on
     *            Project object
     * @return Map containing the selected information
     * @throws FrameworkException
     */
    public Map getProject(Context context, StringList busSelect) throws FrameworkException {

        Map projectInfo = null;
        // The pushed context is popped in finally. The result is null when no project is reached.
        ContextUtil.pushContext(context);

        try {
            DomainObject project = getProjectObject(context);

            if (project != null) {
                projectInfo = project.getInfo(context, busSelect);
            }

        } finally {

            ContextUtil.popContext(context);
        }
        return projectInfo;
    }

    /**
     * Retrieve successors.
     *
     * @param context
     *            User
     * @param objectSelects
     *            StringList
     * @param relationshipSelects
     *            StringList
     * @param objectWhere
     *            String
     * @return MapList
     * @throws FrameworkException
     */
    public MapList getSuccessors(Context context,
                                 StringList objectSelects,
                                 StringList relationshipSelects,
                                 String objectWhere) throws FrameworkException {
        _successors = getRelatedObjects(context,
                                        RELATIONSHIP_DEPENDENCY,
                                        "*",
                                        true,
                                        false,
                                        (short)1,
                                        objectSelects,
                                        relationshipSelects,
                                        objectWhere,
                                        null,
                                        null,
                                        null,
                                        null);
        return _successors;
    }

    /**
     * Retrieve Sub tasks.
     *
     * @param context
     *            User
     * @param subtaskHolder
     *            DomainObject
     * @param levels
     *            int - how many levels to expand to. 0=all
     * @param objectSelects
     *            StringList
     * @param relationshipSelects
     *            StringList
     * @return MapList
     * @throws FrameworkException
     */
    public static MapList getTasks(Context context, TaskHolder subtaskHolder, int levels,
                                   StringList objectSelects, StringList relationshipSelects)
        throws FrameworkException {
        return getTasks(context, subtaskHolder, levels, objectSelects, relationshipSelects, false);
    }

    /**
     * Retrieve Sub tasks.
     *
     * @param context
     *            User
     * @param subtaskHolder
     *            DomainObject
     * @param levels
     *            int - how many levels to expand to. 0=all
     * @param objectSelects
     *            StringList
     * @param relationshipSelects
     *            StringList
     * @param includeDeleted boolean, not used; deleted subtasks are never included
     * @return MapList
     * @throws FrameworkException
     */
    public static MapList getTasks(Context context,
            TaskHolder subtaskHolder,
            int levels,
            StringList objectSelects,
            StringList relationshipSelects,
            boolean includeDeleted)
        throws FrameworkException {
    	return getTasks(context, subtaskHolder, levels, objectSelects, relationshipSelects, false, true);
    }

    /**
     * Retrieve Sub tasks.
     *
     * @param context
     *            User
     * @param subtaskHolder
     *            DomainObject
     * @param levels
     *            int - how many levels to expand to. 0=all
     * @param objectSelects
     *            StringList
     * @param relationshipSelects
     *            StringList
     * @param includeDeleted boolean
     * @param includeWbsTask boolean
     * @return MapList
     * @throws FrameworkException
     */
    public static MapList getTasks(Context context,
                                   TaskHolder subtaskHolder,
                                   int levels,
                                   StringList objectSelects,
                                   StringList relationshipSelects,
                                   boolean includeDeleted,
                                   boolean includeWbsTask )
        throws FrameworkException {
    	return getTasks(context, subtaskHolder, levels, objectSelects, relationshipSelects, includeDeleted, includeWbsTask, true);
    }

    /**
     * Retrieve Sub tasks.
     *
     * @param context
     *            User
     * @param subtaskHolder
     *            DomainObject
     * @param levels
     *            int - how many levels to expand to. 0=all
     * @param objectSelects
     *            StringList
     * @param relationshipSelects
     *            StringList
     * @param includeDeleted boolean
     * @param includeWbsTask boolean
     * @param includeFindings boolean
     * @return MapList
     * @throws FrameworkException
     */
    public static MapList getTasks(Context context,
                                   TaskHolder subtaskHolder,
                                   int levels,
                                   StringList objectSelects,
                                   StringList relationshipSelects,
                                   boolean includeDeleted,
                                   boolean includeWbsTask,
                                   boolean includeFindings)
        throws FrameworkException {
        MapList results = new  MapList();
        try {
            // The program-level Task class is looked up by name at run time and, when present,
            // answers the call. The query below runs only when the class or method cannot be
            // reached or the call itself throws, since InvocationTargetException is caught as
            // well.
            Class procureBaseClass = Class.forName("com.calnera.apps.program.Task");
            Object baseObj = procureBaseClass.getConstructor().newInstance();
            Method reloadMethod = procureBaseClass.getDeclaredMethod("getTasks", new Class[]{Context.class, TaskHolder.class, int.class, StringList.class, StringList.class, boolean.class, boolean.class, boolean.class});
            results = (MapList) reloadMethod.invoke(baseObj, new Object[]{context, subtaskHolder, levels, objectSelects, relationshipSelects, includeDeleted, includeWbsTask, includeFindings});
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
            DomainObject subtaskHolderObject = (DomainObject)subtaskHolder;
            String rel = "*";
            // rel is used as the object pattern: "*", or only task-management types when WBS tasks
            // are excluded.
            if(!includeWbsTask) {
                rel = TYPE_TASK_MANAGEMENT;
            }
            if (relationshipSelects == null) {
                relationshipSelects = new StringList(1);
            }
            String relpattern = RELATIONSHIP_SUBTASK;
            if (includeDeleted) {
                relpattern += (","+RELATIONSHIP_DELETED_SUBTASK);
            }
            // Sequence order is always added to the relationship selects, which changes the
            // caller's list when one was passed. The result is sorted by it.
            relationshipSelects.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            String whereClause = null;
            if(!includeFindings) {
                // Without findings, objects that have a Roadmap Task connection pointing to them
                // are excluded.
                whereClause = "to["+PropertyUtil.getSchemaProperty("relationship_RoadmapTask") + "] == 'False'";
            }
            results = subtaskHolderObject.getRelatedObjects(context,
                                                                relpattern,  //relationship pattern
                                                                rel,         //object pattern
                                                                objectSelects,          //object selects
                                                                relationshipSelects,    //relationship selects
                                                                false,       //to direction
                                                                true,        //from direction
                                                                (short)levels,   //recursion level
                                                                whereClause,            //object where clause
                                                                "",          //relationship where
                                                                (short)0,    //limit
                                                                false,       // checkHidden
                                                                true,        // preventDuplicates
                                                                (short)0 ,   //pageSize
                                                                null,        //include type pattern
                                                                null,        //include relationship pattern
                                                                null,        //include map
                                                                null);       //relationship map
            // Sorting as integers keeps "10" after "9".
            results.sortStructure(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");
        }
        return results;
    }

    /**
     * get the list of types that may be used to create a task.
     *
     * @param context
     *            User
     * @return MapList - of attributes.
     * @throws FrameworkException
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException {
        return getTypeAttributes(context, TYPE_TASK);
    }

    /**
    * get the list of task types.
    *
    * @param context
    *            context
    * @param type
    *            String
    * @param map
    *            HashMap
    * @return map - map of task types with corresponding derivatives
    * @throws FrameworkException
    */
    public static Map getTypeListStructure(Context context, String type, HashMap map) throws FrameworkException {
        try {
            if (map == null) {
                map = new HashMap();
            }
            ArrayList typeList = new ArrayList();

            // A project space is replaced by the task-management type.
            if (type.equals(TYPE_PROJECT_SPACE)) {
                type = TYPE_TASK_MANAGEMENT;
            }

            BusinessType typeBusType = new BusinessType(type, context.getVault());
            typeBusType.open(context);
            // Each type maps to its sorted direct children, and recursion adds an entry for every
            // descendant, with leaves mapping to an empty list. The map is filled in place.
            for (Iterator iterator = typeBusType.getChildren(context).iterator(); iterator.hasNext();) {
                BusinessType derivBusType = (BusinessType)iterator.next();
                typeList.add(derivBusType.getName());
                getTypeListStructure(context, derivBusType.getName(), map);
            }
            Collections.sort(typeList);
            map.put(type, typeList);
            return map;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Updates the WBS number of all the tasks just below this task and any parent tasks.
     *
     * @param context
     *            User
     * @param parent
     *            TaskHolder
     * @param previousParentId
     *            String
     * @throws FrameworkException
     */
    protected static Map getNextSequenceInformation(Context context, TaskHolder parent, String previousParentId) throws FrameworkException {
    	String currentWbsNumber = null;
    	String currentSeqNumber = null;
        // Runs under a pushed context. The context is popped in finally, so the caller's context
        // is restored even when an MQL update fails partway.
        ContextUtil.pushContext(context);
        try {
            Task projectSpaceTask = (Task) newInstance(context, TYPE_TASK);
            String parentId = ((DomainObject)parent).getId();
            projectSpaceTask.setId(parentId);
            // The id is replaced by the project reached through the parent's access list. The
            // renumbering below therefore always covers the whole project, not just the parent's
            // children. The parent must reach a project, because the result of getProjectObject is
            // dereferenced here.
            projectSpaceTask.setId(projectSpaceTask.getProjectObject(context).getId());

            StringList relSelects = new StringList(3);
            relSelects.add(SubtaskRelationship.SELECT_TASK_WBS);
            relSelects.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            relSelects.add(SELECT_RELATIONSHIP_ID);

            StringList busSelects = new StringList(2);
            busSelects.add(DomainConstants.SELECT_ID);
            busSelects.add(DomainConstants.SELECT_TYPE);

            // Expands every Subtask level under the project. sortStructure then orders siblings by
            // sequence order as integers while keeping children under their parents. The
            // level-driven walk below relies on this parent-before-children order.
            MapList taskList = projectSpaceTask.getRelatedObjects(context,
                RELATIONSHIP_SUBTASK,  //relationship pattern
                "*",         //object pattern
                busSelects,          //object selects
                relSelects,    //relationship selects
                false,       //to direction
                true,        //from direction
                (short)0,   //recursion level
                null,        //object where clause
                "",          //relationship where
                (short)0,    //limit
                false,       // checkHidden
                true,        // preventDuplicates
                (short)0 ,   //pageSize
                null,        //include type pattern
                null,        //include relationship pattern
                null,        //include map
                null);       //relationship map
            taskList.sortStructure(SubtaskRelationship.SELECT_SEQUENCE_ORDER,
                                   "ascending", "integer");

            // Names of all task-management types. Any type outside this list has its children
            // skipped during the walk.
            StringList parseTypeList = getAllTaskTypeNames(context);
            // levelToWbs maps a level to the WBS of the last row seen at that level.
            // levelToRunningTotal maps a level to the next child number to hand out under that
            // row. Level "0" is the project itself: it has no WBS and numbering under it starts at
            // 1. Example: the first two top-level tasks get "1" and "2". The first child of "2"
            // gets "2.1", because level 1 then holds WBS "2" and its running total was reset to
            // "1".
            Map levelToWbs = new HashMap(2);
            Map levelToRunningTotal = new HashMap(1);
            Map levelHasTasks = new HashMap(1);
            levelToWbs.put("0", null);
            levelToRunningTotal.put("0", "1"); // initialize with number skipping indicator
            String skipChildrenLevel = null;  // test task exists
            String initializeAndSkipLevel = null;  // aggregate wbs and temporary sequence number
            String reactivationParentId = null;   // subtask reactivation
            int sequenceNumber = 0;

            // if re-parent, then track the re-parenting task's current parent id
            if(!parentId.equals(previousParentId))
                reactivationParentId = previousParentId;

            int mapSize = taskList.size();
            for (int i = 0; i < mapSize; i++) {
                Object previousWbs = null;
                Object previousSequenceOrder = null;
                Map task = (Map)taskList.get(i);
                String level = (String)task.get("level");

                // Children of a row whose type is not a task-management type are passed over
                // without being renumbered. The first row at the same or a higher level ends the
                // skip.
                if(skipChildrenLevel != null) {
                    int skipSiblings = Integer.parseInt(skipChildrenLevel);
                    if(Integer.parseInt(level) > skipSiblings)
                        continue;    // child task
                    skipChildrenLevel = null;   // found a sibling task, reset this level
                }
                // This is set once the target parent row has been passed. The next row at or above
                // the parent's level is where a new last child of that parent belongs. Its WBS is
                // the parent's WBS plus the parent's running total, and it takes the next sequence
                // number, so every later row's sequence moves up by one. Example: parent "3" has
                // children "3.1" and "3.2". At the following row "4" this yields "3.3". Row "4"
                // keeps WBS "4" but gets the sequence number after the reserved one.
                if(initializeAndSkipLevel != null) {
                    int skipSiblings = Integer.parseInt(initializeAndSkipLevel);
                    if(Integer.parseInt(level) <= skipSiblings){
                        // when skipping children or un-deleting lower position and it is first executed
                        // that the skipped child level must increase by fixed expected value.
                        // found a sibling task, reset this level
                        String parentLevelWbs = (String)levelToWbs.get(initializeAndSkipLevel);
                        String parentLevelWbsNumber = (String)levelToRunningTotal.get(initializeAndSkipLevel);
                        if(parentLevelWbs != null)
                            currentWbsNumber = parentLevelWbs + "." + parentLevelWbsNumber;
                        else
                            currentWbsNumber = parentLevelWbsNumber;
                        currentSeqNumber = String.valueOf(++sequenceNumber);
                        reactivationParentId = null;
                        initializeAndSkipLevel = null;
                    }
                }

                // Sequence numbers run across the whole project, not per parent. Rows "1", "1.1"
                // and "2" get 1, 2 and 3. Rows skipped above take no number.
                ++sequenceNumber;

                int parentLevel = Integer.parseInt(level);
                parentLevel -= 1;
                String parentLevelString = String.valueOf(parentLevel);

                String wbs;
                String parentLevelWbs = (String)levelToWbs.get(parentLevelString);
                String parentLevelWbsNumber = (String)levelToRunningTotal.get(parentLevelString);
                if(parentLevelWbs != null) {
                    wbs = parentLevelWbs + "." + parentLevelWbsNumber;
                } else {
                    wbs = parentLevelWbsNumber;
                }
                String sequenceOrder = String.valueOf(sequenceNumber);

                String taskId = (String)task.get("id");

                // Reaching the target parent arms the insertion point handled above. In
                // resequence-only mode no slot is reserved and rows are only corrected.
                if(taskId.equals(parentId) && !"RESEQUENCE_ONLY".equals(previousParentId)) {
                    initializeAndSkipLevel = level;
                }

                // Reaching the old parent of a moving task: this row's current WBS and sequence
                // are handed back to the caller. The row itself is pushed one WBS number and one
                // sequence number further. Example: an old parent at "2" yields "2" for the
                // caller, becomes "3" itself, and its next sibling becomes "4".
                if(taskId.equals(reactivationParentId)) {
                    initializeAndSkipLevel = null;
                    reactivationParentId = null;
                    currentWbsNumber = wbs;
                    currentSeqNumber = sequenceOrder;

                    parentLevelWbs = (String)levelToWbs.get(parentLevelString);
                    parentLevelWbsNumber = (String)levelToRunningTotal.get(parentLevelString);
                    int renumberedLevel = Integer.parseInt(parentLevelWbsNumber);
                    ++renumberedLevel;
                    parentLevelWbsNumber = String.valueOf(renumberedLevel);
                    if(parentLevelWbs != null) {
                        wbs = parentLevelWbs + "." + parentLevelWbsNumber;
                    } else {
                        wbs = parentLevelWbsNumber;
                    }
                    ++sequenceNumber;
                    sequenceOrder = String.valueOf(sequenceNumber);
                }

                previousWbs = task.get(SubtaskRelationship.SELECT_TASK_WBS);
                previousSequenceOrder = task.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);

                // A row is written only when its stored WBS or sequence order differs, so a
                // renumber that changes nothing issues no MQL.
                if(!((sequenceOrder).equals(previousSequenceOrder))
                        || !((wbs).equals(previousWbs))) {

                    String relationshipId = (String)task.get(SELECT_RELATIONSHIP_ID);
                    // make the change
                    int paramIndex = 0;
                    // Builds "modify connection $1" followed by a name/value pair for each
                    // attribute that changed, all passed as positional parameters. Example with
                    // both changed: "modify connection $1 $2 $3 $4 $5" with the connection id, the
                    // WBS attribute, the WBS, the sequence attribute and the sequence.
                    ArrayList paramList = new ArrayList();
                    StringBuffer mql = new StringBuffer(100);
                    mql.append("modify connection $" + ++paramIndex);
                    paramList.add(relationshipId);

                    if(!wbs.equals(previousWbs)) {
                        mql.append(" $" + ++paramIndex).append(" $" + ++paramIndex);
                        paramList.add(SubtaskRelationship.ATTRIBUTE_TASK_WBS);
                        paramList.add(wbs);
                    }
                    if(!sequenceOrder.equals(previousSequenceOrder)) {
                        mql.append(" $" + ++paramIndex).append(" $" + ++paramIndex);
                        paramList.add(ATTRIBUTE_SEQUENCE_ORDER);
                        paramList.add(sequenceOrder);
                    } else {
                        mql.append(";");
                    }
                    MqlUtil.mqlCommand(context, true, mql.toString(), true, paramList);
                }

                // A row whose type is not in parseTypeList still takes a number and advances its
                // parent's running total. Only its children are skipped.
                if(parseTypeList.indexOf((String)task.get("type")) == -1) {
                    skipChildrenLevel = level;
                }

                // This row becomes the latest at its level, so its children start at 1 below it.
                // The next child number of its parent goes up by one.
                levelToWbs.put(level, wbs);
                levelToRunningTotal.put(level, "1");
                int runningTotal = Integer.parseInt(parentLevelWbsNumber);
                ++runningTotal;
                levelToRunningTotal.put(parentLevelString, String.valueOf(runningTotal));
            }

            // No insertion point was met during the walk. This happens when the target parent is
            // the last row in the structure, or when the target is the project itself, which never
            // appears as a row. The slot is then taken from the armed parent's level, or from
            // level "0". Example: with top-level tasks "1" to "3" and the project as parent, this
            // yields "4".
            if(currentWbsNumber == null) {
            	Object previousWbs = null;
                String parentLevelString = null;

                if(null != initializeAndSkipLevel) {
                    parentLevelString = initializeAndSkipLevel;
                } else {
                    parentLevelString = "0";
                }
                String parentLevelWbs = (String)levelToWbs.get(parentLevelString);
                String parentLevelWbsNumber = (String)levelToRunningTotal.get(parentLevelString);
                String wbs = null;
                if(parentLevelWbs != null) {
                    wbs = parentLevelWbs + "." + parentLevelWbsNumber;
                } else {
                    wbs = parentLevelWbsNumber;
                }
                currentWbsNumber = wbs;
                currentSeqNumber = String.valueOf(++sequenceNumber);
            }

        } finally {
            ContextUtil.popContext(context);
        }
        // Callers read WBS_NUMBER and SEQ_NUMBER. Both are always set by this point.
        Map wbsInfoMap = new HashMap(2);
        wbsInfoMap.put("WBS_NUMBER", currentWbsNumber);
        wbsInfoMap.put("SEQ_NUMBER", currentSeqNumber);
        return wbsInfoMap;
    }

    /**
     * Updates the WBS number of all the tasks just below this task and any parent tasks.
     *
     * @param context
     *            User
     * @param parent
     *            TaskHolder
     * @param previousParentId String
     * @param isReplacement boolean
     * @throws FrameworkException
     */
    protected Map getNextSequenceInformation(Context context, TaskHolder parent, String previousParentId, boolean isReplacement) throws FrameworkException {
        // when appending a new task, use the cached sequence number of the parent
        if (!isReplacement && previousParentId == null) {
            // Fast path for appending a new child when neither replacing nor re-parenting. There
            // is no renumbering, only the parent's next sequence number from a cache held per Task
            // instance. The WBS returned on this path is always "1", not a position in the
            // structure.
            StringList relSelects = new StringList(3);
            relSelects.add(SubtaskRelationship.SELECT_TASK_WBS);
            relSelects.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            relSelects.add(SELECT_RELATIONSHIP_ID);

            StringList busSelects = new StringList(2);
            busSelects.add(DomainConstants.SELECT_ID);
            busSelects.add(DomainConstants.SELECT_TYPE);

            // retrieve parent id
            String parentId = ((DomainObject)parent).getId();

            // if the parent exists in the cache then
            // retrieve the next sequence number
            // else
            // query the database for the last sequence number
            // and store in cache
            if (reSequenceCache.get(parentId) == null) {
                // The last row is taken as the highest sequence order, which relies on getTasks
                // returning children in ascending sequence order. A parent with no children starts
                // from "0".
                MapList taskList = getTasks(context, parent, 1, busSelects, relSelects);
                if(taskList.size() > 0) {
                    Map task = (Map)taskList.get(taskList.size()-1);
                    reSequenceCache.put(parentId, task.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER));
                } else {
                    reSequenceCache.put(parentId, "0");
                }
            }
            // Example: a cached "4" gives "5", which is stored back so the next append under the
            // same parent gets "6" without a query. Once a parent is cached this method does not
            // read the database for it again, so children added outside this instance are not
            // counted.
            int sequenceNumber = Integer.parseInt((String)reSequenceCache.get(parentId));
            ++sequenceNumber;
            reSequenceCache.put(parentId, String.valueOf(sequenceNumber));

            String currentWbsNumber = "1";
            String currentSeqNumber = (String)reSequenceCache.get(parentId);

            Map wbsInfoMap = new HashMap(2);
            wbsInfoMap.put("SEQ_NUMBER", currentSeqNumber);
            wbsInfoMap.put("WBS_NUMBER", currentWbsNumber);

            return wbsInfoMap;
        } else {
            // Replacing or re-parenting needs the full walk over the project.
            return getNextSequenceInformation(context, parent, previousParentId);
        }
    }

    /**
     * get all the task type names derived from the task management type.
     *
     * @param context
     *            User
     * @return StringList of all the allowed task types
     * @throws FrameworkException
     */
    public static StringList getAllTaskTypeNames(Context context) throws FrameworkException {
        // Prints the task-management type's derivatives as one "|"-separated line and splits it
        // into names.
        String taskTypePipe = MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump $4", new String[] {"type", TYPE_TASK_MANAGEMENT, "derivative", "|"});
        return FrameworkUtil.split(taskTypePipe, "|");
    }

    /**
     * mark for delete the subtask.
     *
     * @param context
     *            User
     * @param subtaskId
     *            String
     * @param comments
     *            String
     * @throws FrameworkException
     */
    public void markForDelete(Context context, String subtaskId, String comments)
        throws FrameworkException {
        Task subtask = new Task();
        subtask.setId(subtaskId);
        subtask.disconnectAssignees(context); // disconnect assignees
        StringList busSelects = new StringList(1);
        busSelects.add(SELECT_RELATIONSHIP_ID);
        StringList relSelects = new StringList(1);
        relSelects.add(SELECT_ID);
        // relSelects carries the object select and busSelects the relationship select, in the
        // order getTasks takes them.
        MapList subtasks = getTasks(context,
                                    this,
                                    1,
                                    relSelects,
                                    busSelects);
        String relId = null;
        // Looks for subtaskId among direct children only. A task that is not a direct child ends
        // in a localized error.
        for (Iterator iterator = subtasks.iterator(); iterator.hasNext();) {
            Map map = (Map)iterator.next();
            String id =  (String)map.get(SELECT_ID);
            String connectionId = (String)map.get(SELECT_RELATIONSHIP_ID);
            if(id.equals(subtaskId)) {
                relId = connectionId;
                break;
            }
        }
        if (relId != null) {
            // change relationship type to Deleted Subtask
            String mql = "modify $1 $2 $3 $4";
            MqlUtil.mqlCommand(context,
                               mql,
                               new String[] {
                                   "connection",
                                   relId,
                                   "type",
                                   RELATIONSHIP_DELETED_SUBTASK
                               });
            DomainRelationship relationship = new DomainRelationship(relId);
            HashMap attributeMap = new HashMap();
            // Date Deleted is written in the eMatrix date format with the US locale.
            SimpleDateFormat myDateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US);
            attributeMap.put(ATTRIBUTE_COMMENTS, comments);
            attributeMap.put(ATTRIBUTE_DATE_DELETED, myDateFormat.format(new Date()));
            relationship.setAttributeValues(context, attributeMap);

            // update WBS and SequenceOrder
            ContextUtil.pushContext(context);
            try {
                reSequence(context, getId());
                // disconnect dependencies
                new Task(subtaskId).changeDependencies(context);
                // roll up dates and save date for tasks
                TaskDateRollup rollup = new TaskDateRollup(getId());
                rollup.validateTask(context);
                //percentage complete rollup
                calculatePercentComplete(context, getId());
            } catch (Exception e) {
                e.printStackTrace();
                throw new FrameworkException(e);

            } finally {
                ContextUtil.popContext(context);
            }
        } else {
        	String message = ComponentsUtil.i18nStringNow(
        			"emxComponents.Task.TaskNotSubtask",
        			context.getSession().getLanguage());
            throw new FrameworkException(message);
        }
    }

    /**
     * Modify assignee and role.
     *
     * @param context
     *            User
     * @param connectionId
     *            String
     * @param role
     *            String
     * @throws FrameworkException
     */
    public void modifyAssignee(Context context, String connectionId, String role)
        throws FrameworkException {
        // Assigned Tasks connections point to the task, so the connection's to side must be this
        // task. Otherwise a localized error is thrown and nothing changes.
        if (!MqlUtil.mqlCommand(context,
                                "print $1 $2 select $3 dump",
                                new String[] {
                                    "connection",
                                    connectionId,
                                    "to.id"
                                }).equals(this.getId())) {
        	String message = ComponentsUtil.i18nStringNow(
        			"emxComponents.Task.PersonNotBelongToTask",
        			context.getSession().getLanguage());
            throw new FrameworkException(message);
        }
        DomainRelationship.setAttributeValue(context,
                                             connectionId,
                                             AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE,
                                             role);
    }

    /**
     * Modifies the dependency type of a predecessor connection.
     *
     * @param context
     *            User
     * @param predecessorId
     *            String
     * @param dependencyType
     *            String
     * @throws FrameworkException
     */
    public void modifyDependency(Context context, String predecessorId, String dependencyType)
        throws FrameworkException {
        // predecessorId is used as a connection id key by modifyPredecessors.
        Map predecessors = new HashMap();
        Map atts = new HashMap();
        atts.put(ATTRIBUTE_DEPENDENCY_TYPE, dependencyType);
        predecessors.put(predecessorId, atts);
        modifyPredecessors(context, predecessors);
    }

    /**
     * Modifies the attributes of predecessor connections of the task.
     *
     * @param context
     *            User
     * @param predecessors
     *            Map - keys=connection ids values=attribute maps
     * @throws FrameworkException
     */
    public void modifyPredecessors(Context context, Map predecessors) throws FrameworkException {
        // Keys here are connection ids, not predecessor object ids as in addPredecessors. Dates
        // are validated once after all updates.
        for (Iterator iterator = predecessors.keySet().iterator(); iterator.hasNext();) {
            String connectionId = (String)iterator.next();
            DomainRelationship.setAttributeValues(context,
                                                  connectionId,
                                                  (Map)predecessors.get(connectionId));
        }
        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.validateTask(context);
    }

    /**
     * Remove an assignee from the task.
     *
     * @param context
     *            User
     * @param connectionId
     *            String
     * @throws FrameworkException
     */
    public void removeAssignee(Context context, String connectionId) throws FrameworkException {
        // The same to-side ownership check as modifyAssignee runs before the disconnect.
        if (!MqlUtil.mqlCommand(context,
                                "print $1 $2 select $3 dump",
                                new String[] {
                                    "connection",
                                    connectionId,
                                    "to.id"
                                }).equals(this.getId())) {
        	String message = ComponentsUtil.i18nStringNow(
        			"emxComponents.Task.PersonNotBelongToTask",
        			context.getSession().getLanguage());
            throw new FrameworkException(message);
        }

        DomainRelationship.disconnect(context, connectionId);
    }

    /**
     * Remove a deliverable from the task.
     *
     * @param context
     *            User
     * @param connectionId
     *            String
     * @throws FrameworkException
     */
    public void removeDeliverable(Context context, String connectionId) throws FrameworkException {
        // Task Deliverable connections start from the task, so the from side is checked here.
        if (!MqlUtil.mqlCommand(context,
                                "print $1 $2 select $3 dump",
                                new String[] {
                                    "connection",
                                    connectionId,
                                    "from.id"
                                }).equals(this.getId())) {
        	String message = ComponentsUtil.i18nStringNow(
        			"emxComponents.Task.DeliverableNotBelongToTask",
        			context.getSession().getLanguage());
            throw new FrameworkException(message);
        }
        DomainRelationship.disconnect(context, connectionId);
    }

    /**
     * Remove predecessors from the task.
     *
     * @param context
     *            User
     * @param relationshipId
     *            String
     * @throws FrameworkException
     */
    public void removePredecessor(Context context, String relationshipId) throws FrameworkException {
        removePredecessors(context, new String[] {relationshipId});
    }

    /**
     * Remove predecessors from the task.
     *
     * @param context
     *            User
     * @param relId
     *            String[]
     * @throws FrameworkException
     */
    public void removePredecessors(Context context, String[] relId) throws FrameworkException {
        DomainRelationship.disconnect(context, relId);
        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.validateTask(context);
    }

    /**
     * Method reSequence.
     *
     * @param context
     *            Context
     * @param objectId
     *            String
     * @return void
     * @throws FrameworkException
     */
    public void reSequence(Context context, String objectId) throws FrameworkException {
        ContextUtil.pushContext(context);
        try {
            Task task = (Task) newInstance(context, TYPE_TASK);
            task.setId(objectId);
            // "RESEQUENCE_ONLY" is not a task id, so no slot is reserved. Only stored WBS and
            // sequence values are corrected across the whole project.
            getNextSequenceInformation(context, task, "RESEQUENCE_ONLY");
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * reactivate the deleted subtask.
     *
     * @param context
     *            User
     * @param relId
     *            String
     * @throws FrameworkException
     */
    public void restore(Context context, String relId) throws FrameworkException {
        // relId must be a connection that starts from this task, or a localized error is thrown.
        if (!MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump", new String[] { "connection", relId, "from.id" }).equals(
                this.getId())) {
        	String message = ComponentsUtil.i18nStringNow(
        			"emxComponents.Task.RelationshipNotConnectedToTask",
        			context.getSession().getLanguage());
            throw new FrameworkException(message);
        }

        if (relId != null) {
            // change relationship type to Subtask
            String mql = "modify $1 $2 $3 $4";
            MqlUtil.mqlCommand(context, mql, new String[] {"connection", relId, "type", RELATIONSHIP_SUBTASK });
        }

        ContextUtil.pushContext(context);
        try {
            // Any task in the project renumbers the whole project, because the renumbering climbs
            // to the project first.
            reSequence(context, getInfo(context, SELECT_PARENT_ID));
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Validates the dates of this task.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param validationDate Date, not used
     * @return String - always null
     * @throws FrameworkException
     */
    public String importStartDate(Context context, Date validationDate)
                       throws FrameworkException {

        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.validateTask(context);
        return null;
    }

    /**
     * Roll up dates for this task and parents.
     *
     *
     */
    public void rollupAndSave(Context context) throws FrameworkException {
        // _rollup is built with the id current at the first call and reused afterwards. It keeps
        // that id even if this object is later pointed elsewhere.
        if (_rollup == null) {
            _rollup = new TaskDateRollup(getId());
        }
        _rollup.validateTask(context);
    }

    /**
     * Roll up dates for the passed in task ids and parents.
     *
     *
     */
    public static void rollupAndSave(Context context, StringList ids) throws FrameworkException {
        TaskDateRollup rollup = new TaskDateRollup();
        TaskDateRollup.validateTasks(context, ids);
    }

    /**
     * Method updateDuration.
     *
     * @param context
     *            Context
     * @param duration
     *            String
     * @param checkRollup
     *            boolean
     * @return String error message
     * @throws FrameworkException
     */
    public String updateDuration(Context context, String duration, boolean checkRollup)
        throws FrameworkException {
        return updateDuration(context, duration, checkRollup, false);
    }

    /**
    * Method updateDuration.
    *
    * @param context Context
    * @param duration String
    * @param checkRollup boolean
    * @param throwExceptionForParentAsSummary boolean
    * @return String error message
    * @throws FrameworkException
     */
    public String updateDuration(Context context,
                                 String duration,
                                 boolean checkRollup,
                                 boolean throwExceptionForParentAsSummary) throws FrameworkException {
        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.updateDuration(context, duration, checkRollup, throwExceptionForParentAsSummary);
        return rollup.checkDateUpdate(context);
    }

    /**
     * Method updateDuration.
     *
     * @param context
     *            Context
     * @param duration
     *            Integer
     * @return String
     * @throws FrameworkException
     */
    public String updateDuration(Context context, Integer duration)
        throws FrameworkException {
        return updateDuration(context, duration, false);
    }

    /**
     * Method updateDuration.
     *
     * @param context
     *            Context
     * @param duration
     *            Integer
     * @param throwExceptionForParentAsSummary
     *            boolean
     * @return String
     * @throws FrameworkException
     */
    public String updateDuration(Context context, Integer duration,
                                        boolean throwExceptionForParentAsSummary)
                             throws FrameworkException {
        TaskDateRollup rollup = new TaskDateRollup(getId());
        // The Integer form always asks for the rollup check.
        rollup.updateDuration(context, duration, true, throwExceptionForParentAsSummary);
        return rollup.checkDateUpdate(context);
    }

    /**
     * Method updateDates.
     *
     * @param context
     *            Context
     * @param datesMap
     *            Map
     * @return String
     * @throws Exception
     */
    public static String updateDates(final Context context, Map datesMap) throws Exception {
        return updateDates(context, datesMap, true, false);
    }

    /**
     * Method updateDates.
     *
     * @param context
     *            Context
     * @param datesMap
     *            Map
     * @param keepResultsInMemory
     *            boolean - keep the updated dates in the cache
     * @param originatedAttributes
     *            boolean - the dates map is keyed by attribute names
     * @return String
     * @throws Exception
     */
    public static String updateDates(final Context context,
                                     Map datesMap,
                                     boolean keepResultsInMemory,
                                     boolean originatedAttributes) throws Exception {
        String messages = "";

        // One rollup object is reused for all tasks, and setId points it at each task in turn.
        // Every update passes false as its third argument, and the combined result is read once
        // after the loop.
        TaskDateRollup rollup = new TaskDateRollup();
        for (Iterator i = datesMap.keySet().iterator(); i.hasNext(); ) {
            String id = (String)i.next();
            rollup.setId(id);
            Map taskDates = (Map)datesMap.get(id);
            Long duration = null;
            String durationS = null;
            Date startDate = null;
            Date finishDate = null;
            Date actualStartDate = null;
            Date actualFinishDate = null;
            String percentComplete = null;
            String constraintType = null;
            Date constraintDate = null;

            // The short keys are read first. With originatedAttributes the attribute-name keys
            // replace them, even when those are absent. "duration" as a Long is read only without
            // originatedAttributes.
            durationS = (String)taskDates.get("durationS");
            constraintType = (String)taskDates.get("constraintType");
            constraintDate = (Date)taskDates.get("constraintDate");
            percentComplete = (String) taskDates.get("percentComplete");
            actualStartDate = (Date)taskDates.get("actualStartDate");
            actualFinishDate = (Date)taskDates.get("actualFinishDate");
            if (originatedAttributes) {
                durationS = (String)taskDates.get(ATTRIBUTE_TASK_ESTIMATED_DURATION);
                startDate = (Date)taskDates.get(ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                finishDate = (Date)taskDates.get(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                constraintType = (String)taskDates.get(ATTRIBUTE_TASK_CONSTRAINT_TYPE);
                constraintDate = (Date)taskDates.get(ATTRIBUTE_TASK_CONSTRAINT_DATE);
                percentComplete = (String) taskDates.get(ProjectManagement.ATTRIBUTE_PERCENT_COMPLETE);
                actualStartDate = (Date)taskDates.get(ProjectManagement.ATTRIBUTE_TASK_ACTUAL_START_DATE);
                actualFinishDate = (Date)taskDates.get(ProjectManagement.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
            } else {
                duration = (Long)taskDates.get("duration");
                startDate = (Date)taskDates.get("startDate");
                finishDate = (Date)taskDates.get("finishDate");
            }
            try {
                // Updates for one task run in a fixed order: duration, start, finish, constraint,
                // percent complete, actual start, actual finish.
                if (duration != null) {
                    rollup.updateDuration(context, duration, false,originatedAttributes);
                }
                if (durationS != null) {
                    rollup.updateDuration(context, durationS, false,originatedAttributes);
                }
                if (startDate != null) {
                    rollup.updateStartDate(context, startDate, false,originatedAttributes);
                }
                if (finishDate != null) {
                    rollup.updateFinishDate(context, finishDate, false,originatedAttributes);
                }
                if (constraintType != null) {
                    rollup.updateConstraint(context, constraintType, constraintDate, false);
                }
                if (percentComplete != null) {
                    rollup.updatePercentComplete(context, percentComplete, false);
                }
                if (actualStartDate != null) {
                    rollup.updateActualStartDate(context, actualStartDate, false);
                }
                if (actualFinishDate != null) {
                    rollup.updateActualFinishDate(context, actualFinishDate, false);
                }
            } catch (Exception e) {
                // The error text, from its first ':' onward when it has one, is prefixed with the task's type and
                // name. Messages are joined with a literal backslash and n, not a newline. A
                // failure on a task with a percent-complete change stops the whole loop with the
                // messages gathered so far. Other failures move on to the next task.
                String errMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                int indexOfSeperator = errMessage.indexOf ( ':' );
                if (indexOfSeperator >= 0) {
                    errMessage = errMessage.substring ( indexOfSeperator );
                }
                String name = MqlUtil.mqlCommand(context,
                                                 "print $1 $2 select $3 $4 dump $5",
                                                 new String[] {"bus", id, "type", "name", ""});
                messages += (name + errMessage + "\\n");
                if (percentComplete != null) {
                    throw new MatrixException(messages);
                }
            }
        }
            // The rolled-up results are cached under "common.Task_updatedDates" for the
            // three-argument overload, which reads and removes them.
            Map updatedDates = rollup.updateDB(context);
            if (keepResultsInMemory) {
                CacheUtil.setCacheMap(context, "common.Task_updatedDates", updatedDates);
            }
        // checkDateUpdate runs only when every task updated without error.
        if (messages.length() == 0) {
            messages = rollup.checkDateUpdate(context);
        }

        return messages;
    }

    /**
     * Method updateDates.
     *
     * @param context
     *            Context
     * @param datesMap
     *            Map
     * @param keepResultsInMemory
     *            boolean
     * @return Map
     * @throws Exception
     */
    public static Map updateDates(final Context context, Map datesMap, boolean keepResultsInMemory)
                           throws Exception {
      // Reads the cache entry written by the four-argument call and removes it at once, so a later
      // call in the same context cannot pick it up. The result carries the keys "Message" and
      // "RollupMessage".
      Map messagesMap = new HashMap();
      String messages =  updateDates(context, datesMap, keepResultsInMemory, false);
      Map updatedDatesMap = (Map)CacheUtil.getCacheMap(context, "common.Task_updatedDates");
      CacheUtil.removeCacheObject(context,"common.Task_updatedDates");
      String rollUpMessages = getRollupMessage(context, datesMap, updatedDatesMap);
      messagesMap.put("Message", messages);
      messagesMap.put("RollupMessage",rollUpMessages);
      return messagesMap;
    }

    /**
     * This method is used to get the rollup messages
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param modifiedDataMap
     *            the input map prepared from user modified per row
     * @param rolledupDateMap
     *            the rollup dates map
     * @throws Exception
     *             if the operation fails
     */
    public static String getRollupMessage(Context context,Map modifiedDataMap,Map rolledupDateMap) throws Exception
{
      StringBuilder sb = new StringBuilder();
        Iterator itr = modifiedDataMap.keySet().iterator();
      Calendar modifiedDate = GregorianCalendar.getInstance();
      Calendar rollupDate = GregorianCalendar.getInstance();
      Locale locale = context.getLocale();
      String estimatedStartDateLabel = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", locale, "emxComponents.Form.Label.EstimatedStartDate");
      String estimatedFinishDateLabel = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", locale, "emxComponents.Form.Label.EstimatedFinishDate");
      String constraintFNET = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", locale, "emxComponents.Task.Message.TaskConstriant.TaskConstriant.FNET");
      String constraintFNLT = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", locale, "emxComponents.Task.Message.TaskConstriant.TaskConstriant.FNLT");
      String constraintSNET = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", locale, "emxComponents.Task.Message.TaskConstriant.TaskConstriant.SNET");
      String constraintSNLT = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", locale, "emxComponents.Task.Message.TaskConstriant.TaskConstriant.SNLT");
    // Maps stored constraint type values to localized labels for the parent-constraint message.
    Map<String, String> dbConstriantMap = new HashMap();
    dbConstriantMap.put("Finish No Earlier Than", constraintFNET);
    dbConstriantMap.put("Finish No Later Than", constraintFNLT);
    dbConstriantMap.put("Start No Earlier Than", constraintSNET);
    dbConstriantMap.put("Start No Later Than", constraintSNLT);

    while(itr.hasNext())
      {
        // Both calendars are reused for every task and cleared first. A task with neither date
        // leaves both cleared, so they compare equal and no message is added.
        modifiedDate.clear();
        rollupDate.clear();
       String columnLabel = "";
       String dateName = "";
       String id = (String)itr.next();
        Map perTaskDateMap = (Map)modifiedDataMap.get(id);
        Date startDate = (Date)perTaskDateMap.get("startDate");
        Date finishDate = (Date)perTaskDateMap.get("finishDate");

       if(startDate != null)
       {
         dateName = "Estimated Start Date";
         columnLabel = estimatedStartDateLabel;
         modifiedDate.setTime(startDate);
       }
        // When both dates were edited, the finish date wins because it is checked second.
        if(finishDate != null)
       {
         dateName = "Estimated Finish Date";
         columnLabel = estimatedFinishDateLabel;
         modifiedDate.setTime(finishDate);
       }
       Map perTaskMap = (Map)rolledupDateMap.get(id);

       // A task with no entry in the rollup map produces no message.
       if(perTaskMap != null)
       {
           String taskName = (String)perTaskMap.get("name");
          String rollupCalculatedBy = (String)perTaskMap.get(KEY_MESSAGE_DATES_CALCULATED_BY);
          String rollupTaskName = (String)perTaskMap.get(KEY_MESSAGE_DATES_CALCULATED_BY_TASK_NAME);
          String rollupTaskId = (String)perTaskMap.get(KEY_MESSAGE_DATES_CALCULATED_BY_TASK_ID);

         if("Estimated Start Date".equalsIgnoreCase(dateName))
         {
           rollupDate.setTime((Date)perTaskMap.get(Task.SELECT_TASK_ESTIMATED_START_DATE));
         }

         if("Estimated Finish Date".equalsIgnoreCase(dateName))
         {
           rollupDate.setTime((Date)perTaskMap.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE));
         }

         SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
         // Only year and day of year are compared, so a rollup that shifts the time but keeps the
         // calendar day is not reported.
         boolean modifedAndRolledupEqual = ( modifiedDate.get(Calendar.YEAR)  == rollupDate.get(Calendar.YEAR) &&
                                             modifiedDate.get(Calendar.DAY_OF_YEAR) == rollupDate.get(Calendar.DAY_OF_YEAR) );
         // The date is first formatted as "MMM dd yyyy" in the US locale, then converted to the
         // user's display format.
         String rollupDateInUserTimeFormat = getFormattedDateString(context,sdf.format(rollupDate.getTime()));

         if(!modifedAndRolledupEqual)
         {
           // Only parent constraint, parent or task dependency, and child-task rollups add a
           // message. Any other value, including "Task Constraint", adds nothing.
           if ("Parent Constraint".equalsIgnoreCase(rollupCalculatedBy))
           {
             String rollupCalculateByConstraintType = (String)perTaskMap.get(KEY_MESSAGE_DATES_CALCULATED_BY_CONSTRAINT_TYPE);
             String constraintStringName = (String)dbConstriantMap.get(rollupCalculateByConstraintType);
             String rollupCalculateByConstraintDateInUserTimeFormat = getFormattedDateString(context,sdf.format((Date)perTaskMap.get(KEY_MESSAGE_DATES_CALCULATED_BY_CONSTRAINT_DATE)));
             sb.append(MessageUtil.getMessage(context,
                                              null,
                                              "emxComponents.Task.Message.ParentConstraintConflict",
                                              new String[]{columnLabel, taskName, rollupTaskName, rollupTaskId, constraintStringName + " " + rollupCalculateByConstraintDateInUserTimeFormat, rollupDateInUserTimeFormat},
                                              null,
                                              locale,
                                              "emxComponentsStringResource"));
             sb.append("\n");
           }
           else if (Task.KEY_MESSAGE_PARENT_DEPENDENCY.equalsIgnoreCase(rollupCalculatedBy) || Task.KEY_MESSAGE_TASK_DEPENDENCY.equalsIgnoreCase(rollupCalculatedBy))
           {
             // The Boolean must be present for dependency rollups, since unboxing a missing value
             // throws.
             boolean isPredecessor =((Boolean)perTaskMap.get(Task.KEY_MESSAGE_DATES_CALCULATED_BY_PREDECESSOR)).booleanValue();
             String predecessorSuccessor = "predecessor";
               String predecessorSuccessorLabel = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", locale, "emxComponents.Task.Message.Predecessor");
             if(!isPredecessor)
             {
               predecessorSuccessor = "successor";
               predecessorSuccessorLabel = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", locale, "emxComponents.Task.Message.Successor");
             }
               sb.append(MessageUtil.getMessage(context,
                                                null,
                                                "emxComponents.Task.Message.DependencyConflict",
                                                new String[]{columnLabel, taskName, predecessorSuccessorLabel + " " + rollupTaskName, rollupTaskId, rollupDateInUserTimeFormat},
                                                null,
                                                locale,
                                                "emxComponentsStringResource"));
               sb.append("\n");
           }
           else if (Task.KEY_MESSAGE_DATES_CALCULATED_BY_CHILDTASKS.equalsIgnoreCase(rollupCalculatedBy))
           {
             String earlyStartId = (String)perTaskMap.get(Task.KEY_MESSAGE_EARLY_START_TASK_ID);
             String earlyStartName = (String)perTaskMap.get(Task.KEY_MESSAGE_EARLY_START_TASK_NAME);
             String lateFinishId = (String)perTaskMap.get(Task.KEY_MESSAGE_LATE_FINISH_TASK_ID);
             String lateFinishName = (String)perTaskMap.get(Task.KEY_MESSAGE_LATE_FINISH_TASK_NAME);
             // For child-task rollups, a finish date is explained by the latest-finishing child
             // and a start date by the earliest-starting child.
             if("Estimated Finish Date".equalsIgnoreCase(dateName))
             {
               rollupTaskName = lateFinishName;
               rollupTaskId = lateFinishId;
             }
             else{
             rollupTaskName = earlyStartName;
             rollupTaskId = earlyStartId;
             }
               sb.append(MessageUtil.getMessage(context,
                                                null,
                                                "emxComponents.Task.Message.SummaryTaskDateConflict",
                                                new String[]{columnLabel, taskName, rollupTaskName, rollupTaskId, rollupDateInUserTimeFormat},
                                                null,
                                                locale,
                                                "emxComponentsStringResource"));
               sb.append("\n");
           }
       }
      }
      }
    return sb.toString();
    }

  /**
   * This method takes care of conversion of DB date in the user defined format using the user preference
   * @param context
   * @param dbDateStr
   *            the string representation of date in DB format
   * @return the DB date in converted into user defined format
   * eg: MM-dd-yyyy,dd-MM-yyyy,yyyy-MM-dd,dd/MM/yyyy,yyyy/MM/dd
   * @throws FrameworkException if the operation fails
   */
    private static String getFormattedDateString(Context context, String dbDateStr) throws FrameworkException {
      int iDateOnlyMode = eMatrixDateFormat.getEMatrixDisplayDateFormat();
      // The raw offset of the session time zone is negated and converted from milliseconds to
      // hours for the display call. Example: a zone at UTC+5:30 has a raw offset of 19,800,000 ms
      // and yields -5.5. The raw offset leaves out daylight saving.
      double timeZone = ((-1)*TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset());
      return eMatrixDateFormat.getFormattedDisplayDateTime(context, dbDateStr, false, iDateOnlyMode, new Double(timeZone/(60 * 60 * 1000)),context.getLocale());
    }

    /**
     * Updates the finish date of the task.
     *
     * @param context
     *            Context
     * @param finishDate
     *            Date
     * @return String
     * @throws FrameworkException
     */
    public String updateFinishDate(Context context, Date finishDate) throws FrameworkException {
        return updateFinishDate(context, finishDate, false);
    }

    /**
     * Set the finish date for the task.
     *
     * @param context
     *            User
     * @param finishDate
     *            Date
     * @param throwExceptionForParentAsSummary
     *            boolean
     * @return String
     * @throws FrameworkException
     */
    public String updateFinishDate(Context context, Date finishDate,
                                          boolean throwExceptionForParentAsSummary)
                             throws FrameworkException {
        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.updateFinishDate(context, finishDate, true, throwExceptionForParentAsSummary);
        return rollup.checkDateUpdate(context);
    }

    /**
     * Updates the start date of the task.
     *
     * @param context
     *            Context
     * @param startDate
     *            Date
     * @return String
     * @throws FrameworkException
     */
    public String updateStartDate(Context context, Date startDate) throws FrameworkException {
        return updateStartDate(context, startDate, false);
    }

    /**
     * Set the start date for the task.
     *
     * @param startDate
     *            Date
     * @throws FrameworkException
     *
     */
    public String updateStartDate(Context context, Date startDate,
                                         boolean throwExceptionForParentAsSummary)
                            throws FrameworkException {

        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.updateStartDate(context, startDate, true, throwExceptionForParentAsSummary);
        return rollup.checkDateUpdate(context);
    }

    public static long computeDuration(Date date1, Date date2) {
        return DateUtil.computeDuration(date1,date2);
    }

    /**
     * Compute the date the task will finish with the given start date and duration.
     *
     * @param startDate
     *            Date
     * @param durationInDays
     *            long
     * @return Date
     */
    public static Date computeFinishDate(Date startDate, long durationInDays) {
       return DateUtil.computeFinishDate(startDate,durationInDays);
    }

    /**
     * Compute the date the task should begin to finish with the given finish date and duration.
     *
     * @param finishDate
     *            Date
     * @param durationInDays
     *            long
     * @return Date
     */
    public static Date computeStartDate(Date finishDate, long durationInDays) {
        return DateUtil.computeStartDate(finishDate,durationInDays);
    }
    /**
     * getAllTypeList
     * Get list of task types.
     * Parameters:
     * @params context - Matrix Context object
     * @params type - task type
     * Returns:
     * @return List - names of all derived types
     * Throws:
     * @throws Exception
     */
    public static List getAllTypeList(Context context, String type) throws Exception {
        ArrayList list = new ArrayList();
        // Project-like holder types are replaced by the task-management type so that their task
        // types are listed.
        if(type.equals( DomainConstants.TYPE_PROJECT_SPACE) ||
        	type.equals( DomainConstants.TYPE_PROJECT_TEMPLATE) ||
        	type.equals( DomainConstants.TYPE_PROJECT_CONCEPT) ||
        	type.equals( DomainConstants.TYPE_PART_QUALITY_PLAN) ||
        	type.equals( DomainConstants.TYPE_PART_QUALITY_PLAN_TEMPLATE)){
        	type = DomainConstants.TYPE_TASK_MANAGEMENT;
        }
        BusinessType btypeInst = new BusinessType(type, context.getVault());
        btypeInst.open(context);
        BusinessTypeList bTypeList = btypeInst.getChildren(context);//Get all children of the type
        if(bTypeList!= null){
            for (Iterator i =bTypeList.iterator(); i.hasNext();) {
                BusinessType busType = (BusinessType)i.next();
                String childTypeName = busType.getName();
                // Depth-first, each child is followed by its own descendants. A name already in
                // this call's list is neither added nor expanded again.
                if (!list.contains(childTypeName)) {
                    list.add(childTypeName);
                    ArrayList list2=(ArrayList)getAllTypeList(context,childTypeName);
                    if (list2.size() > 0) {
                        list.addAll(list2);
                    }
                }
            }
        }
        return list;
    }

    /**
     * changes parent-child task's start and end date on dates shift
     *
     * @param context Context
     * @param days as integer
     * @return void
     * @throws FrameworkException
     */
    public void updateParentChildTaskMethod(Context context,int days) throws FrameworkException {
        try{
            Task task = (Task)DomainObject.newInstance(context,TYPE_TASK );
            Task childTask = null;
            GregorianCalendar cal1 = new GregorianCalendar();
            GregorianCalendar cal2 = new GregorianCalendar();
            SimpleDateFormat format = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
            String sObjId = null;
            Date currentConstraintDate = null;
            Date newConstraintDate = null;
            Date dConstraintDate = null;
            Map childObjectMap = null;
            StringList sObjectSelect = new StringList();
            MapList mlChildTaskMap = null;
            String sCurrentConstraintDate = null;
            sObjectSelect.add( "id");
            sObjectSelect.add("type");
            sObjectSelect.add("name");
            sObjectSelect.add("attribute[" + ProjectManagement.ATTRIBUTE_CONSTRAINT_DATE + "]");sObjectSelect.add("attribute[" + ProjectManagement.ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]");
            sObjectSelect.add("attribute[" + ProjectManagement.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]");

             // Get the task constraint dates And update the new start/end date.
            sCurrentConstraintDate = (String)this.getInfo(context, "attribute[" + ProjectManagement.ATTRIBUTE_CONSTRAINT_DATE + "]");
            // Estimated start is set to the current time for this task and for every task updated
            // below.
            String newStartEndDate = format.format(cal2.getTime());//new date
            cal1.setTime(format.parse(sCurrentConstraintDate));
            // Example: days = 3 moves the constraint date three calendar days later. The estimated
            // finish follows the new constraint date.
            cal1.add(GregorianCalendar.DATE, days); //Add days to constraint date.
            dConstraintDate = cal1.getTime();
            newConstraintDate = dConstraintDate;
            String sNewConstraintDate = format.format(newConstraintDate);
            HashMap taskAttr = new HashMap();
            taskAttr.put(ProjectManagement.ATTRIBUTE_CONSTRAINT_DATE, sNewConstraintDate);
            taskAttr.put(ProjectManagement.ATTRIBUTE_TASK_ESTIMATED_START_DATE, newStartEndDate);
            taskAttr.put(ProjectManagement.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, sNewConstraintDate);
            this.setAttributeValues(context, taskAttr);

            //toExpandSubTasks of Parent Task
            if(days > 0 ){
                //get subtask connected to parentTask
                mlChildTaskMap = this.getRelatedObjects( context,DomainObject.RELATIONSHIP_SUBTASK ,  "*" ,
                                                         sObjectSelect ,null ,true,false, (short)0 ,"" ,"",
                                                         null,null,null);
                //expand the subTask recursively.
                for(Iterator itr = mlChildTaskMap.iterator();itr.hasNext();){
                    childObjectMap = (Map)itr.next();
                    sCurrentConstraintDate = (String)  childObjectMap.get( "attribute["+ ProjectManagement.ATTRIBUTE_CONSTRAINT_DATE +"]");
                    currentConstraintDate = format.parse(sCurrentConstraintDate);

                    // A parent is updated only while the new constraint date is later than its
                    // own.
                    if((newConstraintDate).compareTo(currentConstraintDate) > 0){
                        HashMap newTaskAttr = new HashMap();
                        newTaskAttr.put( ProjectManagement.ATTRIBUTE_CONSTRAINT_DATE,sNewConstraintDate);
                        newTaskAttr.put( ProjectManagement.ATTRIBUTE_TASK_ESTIMATED_START_DATE,newStartEndDate);
                        newTaskAttr.put( ProjectManagement.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,sNewConstraintDate);
                        task.setId((String)childObjectMap.get("id"));
                        task.setAttributeValues(context, newTaskAttr);

                    } else {
                        break;/* teminate the loop */
                    }
                }// end of for(Iterator i = mlChildTaskMap.iterator();i.hasNext();)

            } else if( days < 0 ){

               //get subTasks connected to parent task
                mlChildTaskMap = this.getRelatedObjects( context,DomainObject.RELATIONSHIP_SUBTASK ,  "*" ,sObjectSelect ,
                        null ,false,true, (short)0 ,"" ,"",
                        null,null,null);
                //expand the subtask recursively
                for(Iterator itr = mlChildTaskMap.iterator();itr.hasNext();){
                    childObjectMap = (Map)itr.next();

                    sCurrentConstraintDate = (String) childObjectMap.get("attribute["+ ProjectManagement.ATTRIBUTE_CONSTRAINT_DATE +"]");
                    currentConstraintDate = format.parse(sCurrentConstraintDate);

                    newConstraintDate = dConstraintDate;
                    // Test for is parent's new constraint date is less than the current date of the subtask.
                    if(currentConstraintDate.compareTo(newConstraintDate) > 0){
                        HashMap updatedTaskAttr = new HashMap();
                        updatedTaskAttr.put( ProjectManagement.ATTRIBUTE_CONSTRAINT_DATE,sNewConstraintDate);
                        updatedTaskAttr.put( ProjectManagement.ATTRIBUTE_TASK_ESTIMATED_START_DATE,newStartEndDate);
                        updatedTaskAttr.put( ProjectManagement.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,sNewConstraintDate);
                        task.setId((String)childObjectMap.get("id"));
                        task.setAttributeValues(context, updatedTaskAttr);
                    } else {
                        break;/* teminate the loop */
                    }
                }// end of for(Iterator i = mlChildTaskMap.iterator();i.hasNext();)
            }// end of if( days < 0 ){
            else{
                return;/* do nothing */
            }       //  if end for Parent Task modification
        } catch (Exception e) {
            throw new FrameworkException();
        }
    }

    /**
     * Checks if a given document is the last revision of the chain of documents.
     *
     * @param context
     *            - the eMatrix <code>Context</code> object
     * @param doc
     *            - document to be tested for last revision
     * @param docIDs
     *            - list of all the documents selected together
     * @return true - if the document is the latest revision false - else
     * @throws Exception
     */
    private static boolean isLastConnectedRevision(Context context, DomainObject doc, List docIDs)
        throws Exception {

        if (doc.isLastRevision(context)) {
            return true;
        }

        Map revInfo = null;
        DomainObject connectedDoc = doc;
        ArrayList revIDs = new ArrayList();

        // Walks forward through later revisions. The document counts as the last connected one
        // unless a later revision is also in docIDs. Example: with revisions A, B and C, and
        // docIDs holding A and C, A returns false.
        while (!connectedDoc.isLastRevision(context)) {
            String id = connectedDoc.getNextRevision(context);
            connectedDoc = DomainObject.newInstance(context, id);
            revIDs.add(connectedDoc.getObjectId());
        }

        for (int i=0; i<revIDs.size(); i++) {
            if (docIDs.contains(revIDs.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * checkTaskSeniority
     * Check seniority of a task on the WBS.
     * Parameters:
     * @params seqText1 - the sequence of the first task.
     * @params seqText2 - the sequence of the second task.
     * Returns: 0 - if tasks have the same seniority
     * @return 1 - if task1 index is smaller than task2 ' s
     * @return -1 - otherwise
     * Throws:
     * @throws Exception
     */
    public  int checkTaskSeniority(String seqText1 , String seqText2)
        throws Exception{
        try
        {
            int result = 0;
            int i = 0;
            int j = 0;
            int l = 0;
            int k = 0;
            int size1 = 0;
            int size2 = 0;
            boolean isTaskSameLevel =true;

            StringList task1Seq = new StringList();
            StringList task2Seq = new StringList();

            // A single-level number is wrapped in a one-element list so that both sides go through
            // the same comparison.
            if(seqText1.indexOf(".") >= 0) {
                task1Seq = FrameworkUtil.splitString(seqText1,".");
            } else {
                task1Seq.addElement(seqText1);
            }
            if(seqText2.indexOf(".") >= 0) {
                task2Seq = FrameworkUtil.splitString(seqText2,".");
            } else {
                task2Seq.addElement(seqText2);
            }

        //Compare the WBS levels as integers, position by position.
        //if at any position task1 value is less than that of task2 then task1 is senior
        //if at any position task1 value is more than that of task2 then task2 is senior
        //if all values are same then compare the number of levels


          //Set k to the larger of the two sizes
            size1 = task1Seq.size();
            // k is the larger part count and l the difference. Example: "1.2" against "1.2.1"
            // gives sizes 2 and 3, so k = 3 and l = 1.
            size2 = task2Seq.size();
           if(size1 < size2)
           {
              isTaskSameLevel=false;
              k=size2;
              l=k-size1;
           }
           else if(size1 > size2)
           {
              isTaskSameLevel=false;
              k=size1;
              l=k-size2;
           }
           else
           {
               k=size2;
           }

            // Parts are compared as integers, so "1.2" ranks before "1.10" (2 < 10), where a
            // string comparison would reverse them. The first differing part decides: 1 when the
            // first number is smaller, -1 when it is larger. Equal numbers of equal length leave
            // the loop and return 0.
            for(i=0;i<k;)
            {
                 if(Integer.parseInt(task1Seq.get(i).toString())< Integer.parseInt(task2Seq.get(i).toString()))
                 return 1;
                 else if(Integer.parseInt(task1Seq.get(i).toString())> Integer.parseInt(task2Seq.get(i).toString()))
                 return -1;
                 else if(!isTaskSameLevel)
                 {
                      // For "1.2" against "1.2.1": parts 0 and 1 are equal, i then reaches the
                      // shorter length, and the shorter number, the parent, ranks first, returning 1.
                      i=i+1;
                      if(i >= k - l)
                      {
                         if(size1<size2)
                         return 1;
                         else if(size1>size2)
                         return -1;
                         else
                         return 0;
                     }
                 }
                 else
                 {
                      i=i+1;
                 }

            }
    }
        catch (Exception e)
        {
          // Any exception, such as a non-numeric part, is printed and the method returns 0.
          e.printStackTrace();
        }
      return (0);
    }

    /**
     * add the calendar to the given task
     * 
     * @param context
     *            User
     * @param calendarId
     *            String
     * @throws FrameworkException
     */
    public void addCalendar(Context context, String calendarId) throws FrameworkException {
        DomainObject calendar = new DomainObject();
        calendar.setId(calendarId);
        DomainRelationship.connect(context, this, RELATIONSHIP_TASK_CALENDAR, calendar);
    }

    /**
     * remove calendar object associate with the given task.
     * 
     * @param context
     *            User
     * @throws FrameworkException
     */
    public void removeCalendar(Context context) throws FrameworkException {
        StringList relationshipSelects = new StringList(1);
        relationshipSelects.add(SELECT_RELATIONSHIP_ID);
        StringList objectSelects = new StringList(1);
        objectSelects.add(SELECT_ID);
        // Every Calendar connection from this task is removed.
        MapList calendarList = getRelatedObjects(context,
        		RELATIONSHIP_TASK_CALENDAR, "*", objectSelects, relationshipSelects, false, true, (short) 1, null, "", 0);
        for (Iterator iterator = calendarList.iterator(); iterator.hasNext();) {
            Map map = (Map) iterator.next();
            DomainRelationship.disconnect(context, (String) map.get(SELECT_RELATIONSHIP_ID));
        }
    }

    /**
     * This method is used to parse the Strings to double value.
     *
     * @param value of Object type
     * @return Double value
     *
     */


    public static double parseToDouble(Object value) {
        // value must not be null. A leading "+" is dropped before anything else.
        String doubleValue = value.toString();
        if (doubleValue.startsWith("+"))
            doubleValue = doubleValue.substring(1);
        Locale locale= Locale.US;
        String d = "";
        String decimalSeparator = "";
        try {
          // The configured decimal symbol selects the parse locale. If the property lookup throws,
          // "." is assumed.
          decimalSeparator = FrameworkProperties.getProperty("emxFramework.DecimalSymbol");
        } catch (FrameworkException ex) {
          decimalSeparator = ".";
          System.out.println("The property 'emxFramework.DecimalSymbol' is not found therefore setting the decimal separator to default value('.')!! ");
        }
        // With "," as the decimal symbol, input is rewritten into German form before parsing, and
        // only the first matching branch applies. "1.234,5" drops its dots and parses to 1234.5.
        // "1 234" drops its space. "2.5" has no comma, so its dot becomes the decimal comma and it
        // parses to 2.5.
        if (decimalSeparator.equalsIgnoreCase(",")) {
           locale= Locale.GERMAN;
            if (doubleValue.contains(",") && doubleValue.contains(".")){
                doubleValue = doubleValue.replace(".", "");
            }
            else if (doubleValue.contains(" ")){
               doubleValue = doubleValue.replace(" ", "");
            }
              else if(doubleValue.contains(".") && !doubleValue.contains(",")){
                doubleValue=doubleValue.replace(".", ",");
            }
        }
        // With "." as the decimal symbol and both marks present, commas count as grouping, so
        // "1,234.5" becomes "1234.5".
        if (decimalSeparator.equalsIgnoreCase(".") && doubleValue.contains(",") && doubleValue.contains(".")){
            doubleValue = doubleValue.replaceAll(",", "");
        }
        // ".5" becomes "0.5", and "5." becomes "5".
        if (doubleValue.startsWith(".")) {
            doubleValue = "0" + doubleValue;
        } else if (doubleValue.endsWith(".")) {
                    doubleValue = doubleValue.substring(0, doubleValue.length() - 1);
        }
        // A zero fraction is cut off, so "3.00" becomes "3". A fraction carrying an exponent is
        // kept: "1.0E5" has fraction "0E5", which also parses to zero, and cutting it would lose
        // the exponent. The split must yield a second part for get(1).
        if (doubleValue.contains(".")) {
            StringList dbl = FrameworkUtil.split(doubleValue, ".");
            if (!dbl.isEmpty()) {
                if ((Double.parseDouble((String) dbl.get(1)) == 0)
                    && !((String) dbl.get(1)).toUpperCase().contains("E")) {
                    doubleValue = doubleValue.substring(0, doubleValue.indexOf('.'));
                }
            }
        }
        try {
          // NumberFormat.parse stops at the first character it cannot use instead of failing. Only
          // input with no parsable prefix raises ParseException, which is rethrown as
          // IllegalArgumentException.
          d = String.valueOf(NumberFormat.getInstance(locale).parse(doubleValue).doubleValue());
        } catch (ParseException excp) {
          throw new IllegalArgumentException(excp.toString());
        }
        double valueOfDouble = Double.valueOf(d);
        return valueOfDouble;
    }

    public static void assignSequence(Context context, String parentAccessListId, String  projectSpaceId, String taskId, String beforeTaskId, String afterTaskId, boolean isProject) throws Exception{
        try {

        	// ProjectSequence is resolved by name at run time and keyed by the access list
        	// physical id. Arguments pass through in order: project id, task id, before-task id,
        	// after-task id and the project flag. Reflection failures are printed and rethrown
        	// unchanged. A failure inside assignSequence itself arrives wrapped in
        	// InvocationTargetException.
        	Class projectSequenceClass = Class.forName("com.lanvebex.enovia.tskv2.ProjectSequence");
            Object seqObj = projectSequenceClass.getConstructor(new Class[]{Context.class,String.class}).newInstance(context,parentAccessListId);
            Method assignSequenceMethod = projectSequenceClass.getDeclaredMethod("assignSequence", new Class[] { Context.class, String.class, String.class,String.class, String.class, boolean.class });
            assignSequenceMethod.invoke(seqObj, new Object[]{context,projectSpaceId,taskId,beforeTaskId,afterTaskId,isProject});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw e;
        } catch (SecurityException e) {
            e.printStackTrace();
            throw e;
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw e;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static void unAssignSequence(Context context, String executePhysicalId, List<String> physicalIdList) throws Exception{
        try {

        	// Resolved and invoked like assignSequence, with the list of physical ids to release.
        	// Failures are printed and rethrown unchanged.
        	Class projectSequenceClass = Class.forName("com.lanvebex.enovia.tskv2.ProjectSequence");
            Object seqObj = projectSequenceClass.getConstructor(new Class[]{Context.class,String.class}).newInstance(context,executePhysicalId);
            Method unAssignSequenceMethod = projectSequenceClass.getDeclaredMethod("unAssignSequence", new Class[] { Context.class, List.class});
            unAssignSequenceMethod.invoke(seqObj, new Object[]{context,physicalIdList});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw e;
        } catch (SecurityException e) {
            e.printStackTrace();
            throw e;
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw e;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static String getPhysicalId(Context context, String objectId) throws FrameworkException {
    	// With a single selectable, the dump separator does not appear in the output.
    	return MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 dump $3", true, new String[] {objectId, "physicalid","|"});
    }


    public static Map<String, Map<String,String>> getSequenceDataMap(Context context, String accessListId) throws Exception{
    	Map map = new HashMap();
    	try {
        	// On any reflection failure the error is printed and an empty map is returned, so a
        	// failure looks the same as having no sequence data.
        	Class procureBaseClass = Class.forName("com.calnera.apps.program.Task");
        	Object baseObj = procureBaseClass.getConstructor().newInstance();
        	Method reloadMethod = procureBaseClass.getDeclaredMethod("getSequenceDataMap", new Class[]{Context.class,String.class});
        	map= (Map)reloadMethod.invoke(baseObj,new Object[]{context ,accessListId});
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
        	e.printStackTrace();
        }
        return map;
    }
}
