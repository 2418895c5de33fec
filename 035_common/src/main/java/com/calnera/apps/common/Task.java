package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxAttr;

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

import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>Task</code> class represents the Task type
 * implementation of the Project Central component.
 *
 *
 */
public class Task extends ProjectManagement implements DocumentHolder
{

    /** Dependency types. */
    public static final String FINISH_TO_FINISH = "FF";
    /**
     * These are the dependency type codes. Only FS connections are bridged when a task is marked
     * for delete.
     */
    public static final String FINISH_TO_START = "FS";
    public static final String START_TO_FINISH = "SF";
    public static final String START_TO_START = "SS";

    /** Relationship: Calendar. */
    public static final String RELATIONSHIP_TASK_CALENDAR = "Calendar";

    /** Attribute: Date Deleted. */
    public static final String ATTRIBUTE_DATE_DELETED =
        PropertyUtil.getSchemaProperty("attribute_DateDeleted");

        /** Attribute: Synopsis. */
    public static final String ATTRIBUTE_SYNOPSIS =
        PropertyUtil.getSchemaProperty("attribute_Synopsis");
        
        /** Attribute: Task Estimated Duration Maximum. */
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MAXIMUM =
        PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMaximum");

    /** Attribute: Task Estimated Duration Minimum. */
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MINIMUM =
        PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMinimum");

    /** Attribute: Critical Task. */
    public static final String ATTRIBUTE_CRITICAL_TASK =
        PropertyUtil.getSchemaProperty("attribute_CriticalTask");

    /** Attribute: Effort notifications. */
    public static final String ATTRIBUTE_EFFORT_NOTIFICATIONS =
        PropertyUtil.getSchemaProperty("attribute_EffortNotifications");

    /** Selectable: Assignees. */
    public static final String SELECT_ASSIGNEES =
        "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.id";

    /** Selectable: Assignee names. */
    public static final String SELECT_ASSIGNEENAMES =
        "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.name";

    /** Selectable: Has Assigned Tasks relationship. */
    public static final String SELECT_HAS_ASSIGNED_TASKS =
        "to[" + RELATIONSHIP_ASSIGNED_TASKS + "]";

    /** Selectable: Comments attribute. */
    public static final String SELECT_COMMENTS = getAttributeSelect(ATTRIBUTE_COMMENTS);

    /** Selectable: Date Deleted attribute. */
    public static final String SELECT_DATE_DELETED = getAttributeSelect(ATTRIBUTE_DATE_DELETED);

    /** Selectable: Has Predecessors relationship. */
    public static final String SELECT_HAS_PREDECESSORS = "from[" + RELATIONSHIP_DEPENDENCY + "]";

    /** Selectable: Has Questions relationship. */
    public static final String SELECT_HAS_QUESTIONS = "to[" + RELATIONSHIP_QUESTION + "]";

    /** Selectable: Has Successors relationship. */
    public static final String SELECT_HAS_SUCCESSORS = "to[" + RELATIONSHIP_DEPENDENCY + "]";

    /** Selectable: Has Task Deliverable relationship. */
    public static final String SELECT_HAS_TASK_DELIVERABLE = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "]";

    /** Selectable: Question connection id. */
    public static final String SELECT_QUESTION_CONNECTION_ID = "to[" + RELATIONSHIP_QUESTION + "].id";

    /** Selectable: Task Estimated Duration attribute.*/
    public static final String SELECT_TASK_ESTIMATED_DURATION    =
        "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "]";
        
    /**
     * Selectable: Task Estimated Finish Date attribute.
     */
    public static final String SELECT_TASK_ESTIMATED_FINISH_DATE = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]";

    /** Selectable: Task Estimated Start Date attribute. */
    public static final String SELECT_TASK_ESTIMATED_START_DATE  =
        "attribute[" + ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]";

    /** Selectable: Task Baseline Current End Date attribute.*/
    public static final String SELECT_BASELINE_CURRENT_END_DATE    =
        "attribute[" + ATTRIBUTE_BASELINE_CURRENT_END_DATE + "]";
        
    /** Selectable: Task Baseline Current Start Date attribute.*/
    public static final String SELECT_BASELINE_CURRENT_START_DATE =
        "attribute[" + ATTRIBUTE_BASELINE_CURRENT_START_DATE + "]";
        
    /** Selectable: Task Baseline Initial End Date attribute.*/
    public static final String SELECT_BASELINE_INITIAL_END_DATE    =
        "attribute[" + ATTRIBUTE_BASELINE_INITIAL_END_DATE + "]";
        
    /** Selectable: Task Baseline Initial Start Date attribute.*/
    public static final String SELECT_BASELINE_INITIAL_START_DATE =
        "attribute[" + ATTRIBUTE_BASELINE_INITIAL_START_DATE + "]";

    /** Selectable: Schedule duration units attribute.*/
    public static final String SELECT_SCHEDULE_DURATION_UNITS =
        "attribute[" + ATTRIBUTE_SCHEDULE_DURATION_UNITS + "]";

    /** Selectable: Project Function attribute. */
    public static final String   SELECT_PROJECT_FUNCTION = "attribute[" + ATTRIBUTE_PROJECT_FUNCTION + "]";
    
    /** Selectable: Project Type attribute. */
    public static final String   SELECT_PROJECT_TYPE = "attribute[" + ATTRIBUTE_PROJECT_TYPE + "]";

    /** Selectable: Task Title attribute. */
    public static final String   SELECT_TITLE = "attribute[" + ATTRIBUTE_TITLE + "]";

    /** Selectable: Task Requirement attribute. */
    public static final String   SELECT_TASK_REQUIREMENT = "attribute[" + ATTRIBUTE_TASK_REQUIREMENT + "]";

    /**
     * Selectable: Effort Notifications attribute.
     */
    public static final String SELECT_EFFORT_NOTIFICATIONS = "attribute[" + ATTRIBUTE_EFFORT_NOTIFICATIONS + "]";

    /** Selectable: Parent Task WBS information. */
    protected static final String SELECT_PARENT_WBS =
    "to[" + RELATIONSHIP_SUBTASK + "]." + SubtaskRelationship.SELECT_TASK_WBS;

    /** Selectable: Parent Task ID information. */
    protected static final String SELECT_PARENT_ID =
        "to[" + RELATIONSHIP_SUBTASK + "].from.id";

    /** Selectable: Parent Task ID information for a delete relationship. */
    protected static final String SELECT_DELETED_PARENT_ID =
        "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.id";

    /** Selectable: Subtask ids. */
    protected static final String SELECT_SUBTASK_IDS =
        "from[" + DomainConstants.RELATIONSHIP_SUBTASK + "].to.id";

    /** Selectable: Successors. */
    protected static final String SELECT_SUCCESSOR_IDS =
        "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].from.id";

    /** Selectable: Successor connection information. */
    protected static final String SELECT_SUCCESSOR_CONNECTION_IDS =
        "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";

    /** Selectable: Successor types. */
    public static final String SELECT_SUCCESSOR_TYPES =
        "to[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";

    /**
     * Selectable: lag time of each dependency coming in from a successor.
     */
    public static final String SELECT_SUCCESSOR_LAG_TIMES =
        "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "]." + DependencyRelationship.SELECT_LAG_TIME;

    /** Selectable: Predecessor connection ids. */
    protected static final String SELECT_PREDECESSOR_CONNECTION_IDS =
        "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";

    /////////////////////////////////////////////////////////////////////////
    // CRITICAL TASK ATTRIBUTE
    /////////////////////////////////////////////////////////////////////////

    public static final String SELECT_CRITICAL_TASK = 
        "attribute[" + ATTRIBUTE_CRITICAL_TASK + "]";

    /**
     * Data cache
     *
     *
     */
    private MapList _deliverables = null;
    /**
     * Each getter overwrites its cache with its latest result, and the getters never read these
     * back.
     */
    private MapList _predecessors = null;
    private MapList _questions = null;
    private MapList _successors = null;
    private MapList _calendar = null;

    /**
     * Selectable: access list reached through this task's Project Access Key connection, tried
     * first by getAccessListObject.
     */
    protected static final String SELECT_PROJECT_ACCESS_KEY_ID =
        "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";

    /**
     * Cached access list object. create sets it from the parent and clear() resets it.
     */
    private DomainObject _accessListObject = null;

    /**
     * Relationship type for a connection
     *
     *
     */
    protected static final RelationshipType ASSIGNED_TASKS_RELATIONSHIP_TYPE =
        new RelationshipType(RELATIONSHIP_ASSIGNED_TASKS);
    /**
     * Built once by rollupAndSave and reused afterwards; clear() does not reset it.
     */
    protected TaskDateRollup _rollup = null;
    /**
     * Maps a parent id to the last sequence order handed out under it.
     */
    protected Map reSequenceCache = new HashMap();

    static
    {
        // These selects can return one value per connection, so they are registered as
        // multi-value.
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
        MULTI_VALUE_LIST.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
    }

    /**
     * Constructs a new Task type object.
     */
    public Task()
    {
        super();
    }

    /**
     * Constructs a Task with a given object id.
     * @exception Exception if the operation fails
     */
    public Task(String id)    throws Exception
    {
        super(id);
    }

    /**
     * Constructs a new Task type object based on an
     * existing Business Object.  The DomainObject is essentially a wrapper
     * to provice a more convenient way to access the object's attributes and
     * methods.
     *
     * @param bus existing BusinessObject
     */
    public Task(BusinessObject bus)
    {
        super(bus);
    }

    /**
     * Constructs a new Task type object, given a decorated OID.
     *
     * @param oid decorated OID
     * @exception Exception if the operation fails
     */
    public Task(DecoratedOid oid) throws Exception
    {
        super(oid.getOID());
    }

    /**
     * Assigns a person to this task with a particular role.
     *
     * @param context user's context
     * @param personId ID of the person to assign
     * @param role assignee's role for the task
     * @exception FrameworkException if the operation fails
     */
    public void addAssignee(Context context, String personId, String role) throws FrameworkException
    {
        try
        {
            // Verify that the person ID passed in refers to a person object.
            Person person = new Person(personId);

            // Create the state assigned task relationship from the person to
            // task.  If the role was specified, we'll want to set that on the
            // relationship object too.
            String[] connectList = new String[1];
            connectList[0] = personId;
            // The returned map is keyed by the connected id. A String value is taken as the new
            // connection id.
            Map connectData = DomainRelationship.connect(context,
                                                         this,
                                                         ASSIGNED_TASKS_RELATIONSHIP_TYPE,
                                                         false,
                                                         connectList,
                                                         true);

            // Set the role if there was one specified.
            if (role != null)
            {
                Object data = connectData.get(personId);
                // Any other value leaves the role unset without an error.
                if (data instanceof String )
                {
                    DomainRelationship relationship = new DomainRelationship((String)data);
                    relationship.setAttributeValue(context,
                                                   AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE,
                                                   role);
                }
            }
        }
        catch (Exception ex)
        {
            // Every failure, including one from the Person constructor, is rethrown as a
            // FrameworkException.
            throw new FrameworkException(ex);
        }
    }

    /**
     * Connects an existing deliverable to the task.
     *
     * @param context user's context
     * @param deliverableId ID of the deliverable to connect
     * @exception FrameworkException if the operation fails
     */
    public void addDeliverable(Context context, String deliverableId)
        throws FrameworkException
    {
        // Create the deliverable id, create the connection.
        DomainObject deliverable = new DomainObject();
        deliverable.setId(deliverableId);
        DomainRelationship.connect(context, this, RELATIONSHIP_TASK_DELIVERABLE, deliverable);
    }

    /**
     * Connects an existing predecessor task to the task, checking for
     * circular dependencies.
     *
     * @param context user's context
     * @param newPredecessorId ID of the new predecessor task
     * @param type the dependency type, or null
     * @exception FrameworkException if the operation fails
     */
    public void addPredecessor(Context context, String newPredecessorId, String type)
    throws FrameworkException
    {
	addPredecessor(context, newPredecessorId, type, true);
    }

    /**
     * Connects an existing predecessor task to the task.
     *
     * @param context user's context
     * @param newPredecessorId ID of the new predecessor task
     * @param type the dependency type, or null
     * @param checkCircular boolean value indicating whether to check for circular dependencies or not.
     * @exception FrameworkException if the operation fails
     */
    public void addPredecessor(Context context, String newPredecessorId, String type, boolean checkCircular)
        throws FrameworkException
    {
        Map predecessors = new HashMap();

        // Create the attribute data, if a type was passed in.
        Map attributeData = null;
        if (type != null)
        {
            attributeData = new HashMap();
            attributeData.put(ATTRIBUTE_DEPENDENCY_TYPE, type);
        }
        // A null value here means no dependency type is set on the new connection.
        predecessors.put(newPredecessorId, attributeData);
        addPredecessors(context, predecessors, checkCircular);
    }

    /**
     * Connects a list of predecessors to this task.
     *
     * @param context The user's context
     * @param predecessors Map containing information about the predecessors
     *   to connect.  The key is the predecessor id.  The contents is a Map
     *   containing attribute values for the connection.
     * @param checkCircular boolean value indicating whether to check for circular dependencies or not.
     */
    public void addPredecessors(Context context, Map predecessors, boolean checkCircular)
    throws FrameworkException
    {
        // All connections and the final date check run in one transaction. Any failure, including
        // a circular dependency, aborts every connection made by this call.
        ContextUtil.startTransaction(context, true);

        try
        {
            DomainObject targetObj = new DomainObject();
            TaskDateRollup rollup = null;
            
            // The rollup is only built when circular checks are asked for. Without them nothing is
            // checked and no dates are validated here, so the caller has to roll up dates.
            if(checkCircular)
            {
        	// From this task, get the full project information.
        	rollup = new TaskDateRollup(getId());
            }
            
            for (Iterator i = predecessors.keySet().iterator(); i.hasNext(); )
            {
                String predecessorId = (String)i.next();

                if(checkCircular)
                {
        		 // Each predecessor is checked before it is connected. The first failing one
        		 // throws, which aborts the transaction.
        		 boolean valid = rollup.checkCircularDependency(context, predecessorId);
                	 if(!valid)
        		 {
        			String message = com.calnera.apps.common.util.ComponentsUtil.i18nStringNow("emxComponents.Task.CircularDependency", context.getSession().getLanguage());
        			throw new FrameworkException(message);
        		 }
    		}

                // The same DomainObject is pointed at each predecessor in turn.
                targetObj.setId(predecessorId);
                DomainRelationship rel = DomainRelationship.connect(context, this, RELATIONSHIP_DEPENDENCY, targetObj);

                // Set the attributes
                Map attributes = (Map)predecessors.get(predecessorId);
                // A null attribute map leaves the connection's attributes unset, as addPredecessor
                // passes when no type is given.
                if (attributes !=  null)
                {
                    rel.setAttributeValues(context, attributes);
                }
            }

            // Dates are validated once, after all connections exist.
            if(checkCircular)
            {
        	// Verify the task after the connects have been made.
                rollup.validateTask(context);
            }
            
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Changes task dependencies.
     *
     * @param context user's context
     * @exception FrameworkException if the operation fails
     */
    protected void changeDependencies(Context context)
        throws FrameworkException
    {
        // Force an update to the node data.
        StringList selects = new StringList();
        selects.add(DomainConstants.SELECT_ID);
        selects.add(SELECT_SUCCESSOR_IDS);
        selects.add(SELECT_SUCCESSOR_CONNECTION_IDS);
        selects.add(SELECT_PREDECESSOR_IDS);
        selects.add(SELECT_PREDECESSOR_CONNECTION_IDS);
        selects.add(SELECT_ASSIGNEES);
        // Level 0 returns every subtask at all depths under this task, so the dependencies of the
        // whole subtree are gathered.
        MapList nodeList = getTasks(context, this, 0, selects, null);

        // Now add the fields we want
        selects.add(SELECT_SUCCESSOR_TYPES);
        selects.add(SELECT_PREDECESSOR_TYPES);
        selects.add(SELECT_PREDECESSOR_LAG_TIMES);
        Map info = getInfo(context, selects);

        // Create lists to hold ids
        StringList assigneeIds = new StringList();
        StringList objectIds = new StringList();
        StringList relatedIds = new StringList();
        StringList connectIds = new StringList();

        // Add the info map to the node list
        nodeList.add(0, info);

        // Process each node
        Iterator nodeItr = nodeList.iterator();
        while (nodeItr.hasNext())
        {
            Map node = (Map)nodeItr.next();
            // The casts to StringList below rely on each multi-value entry having been converted
            // here.
            TaskDateRollup.convertToList(node, SELECT_ASSIGNEES);
            TaskDateRollup.convertToList(node, SELECT_SUCCESSOR_IDS);
            TaskDateRollup.convertToList(node, SELECT_SUCCESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(node, SELECT_SUCCESSOR_TYPES);
            TaskDateRollup.convertToList(node, SELECT_PREDECESSOR_IDS);
            TaskDateRollup.convertToList(node, SELECT_PREDECESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(node, SELECT_PREDECESSOR_TYPES);
            TaskDateRollup.convertToList(node, SELECT_PREDECESSOR_LAG_TIMES);

            // Take the assignee ids and add it to the object list.
            StringList list = (StringList)node.get(SELECT_ASSIGNEES);
            assigneeIds.addAll(list);

            // Add the task's info to the object list
            objectIds.add(node.get(DomainConstants.SELECT_ID));

            // Get connection data
            // The related ids and connection ids are kept in parallel lists,
            // so the information for a particular connection is picked out
            // by index.
            StringList connects;
            // Connection ids and related ids are appended in the same order, so index i of
            // connectIds belongs to index i of relatedIds.
            connects = (StringList)node.get(SELECT_SUCCESSOR_CONNECTION_IDS);
            if (connects.size() > 0)
            {
                // save the connect ids for deletion later
                connectIds.addAll(connects);
                list = (StringList)node.get(SELECT_SUCCESSOR_IDS);
                relatedIds.addAll(list);
            }

            connects = (StringList)node.get(SELECT_PREDECESSOR_CONNECTION_IDS);
            if (connects.size() > 0)
            {
                // save the connect ids for deletion later
                connectIds.addAll(connects);
                list = (StringList)node.get(SELECT_PREDECESSOR_IDS);
                relatedIds.addAll(list);
            }
        }

        assigneeIds.clear();
        // Now compare the list of ids.  Those that do not exist in the object
        // list are old and need to be deleted.
        int relatedIdCount = relatedIds.size();
        // A related id that is not in the subtree points outside it, and its connection is queued
        // for disconnection. Connections between tasks inside the subtree are left as they are.
        for (int i = 0; i < relatedIdCount; i++)
        {
            String id = (String)relatedIds.get(i);
            int index = objectIds.indexOf(id);
            if (index == -1 )
            {
                // Add the id to the list to delete.
                assigneeIds.add(connectIds.get(i));
            }
        }

        // Next, remove the non-FS successors
        StringList successorIds = (StringList)info.get(SELECT_SUCCESSOR_IDS);
        if (successorIds.size() > 0)
        {
            StringList connectionIds = (StringList)info.get(SELECT_SUCCESSOR_CONNECTION_IDS);
            StringList types = (StringList)info.get(SELECT_SUCCESSOR_TYPES);
            int successorCount = successorIds.size();
            int i = 0;
            // After a removal the next element moves into index i, so i only advances when an
            // element is kept. For example, types SS, FS, FF leave only the FS entry, and the id
            // and connection lists shrink alongside.
            while (i < successorCount)
            {
                String type = (String)types.get(i);
                String connectionId = (String)connectionIds.get(i);
                if (! type.equals(FINISH_TO_START))
                {
                    // Not an FS dependency, drop it from the lists.
                    successorIds.remove(i);
                    types.remove(i);
                    connectionIds.remove(i);

                    // Adjust for shrinking list.
                    successorCount--;
                }
                else
                {
                    i++;
                }
            }
        }

        // Next, remove the predecessor which are not FS
        StringList predecessorIds = (StringList)info.get(SELECT_PREDECESSOR_IDS);
        if (predecessorIds.size() > 0 && successorIds.size() > 0)
        {
            StringList connectionIds = (StringList)info.get(SELECT_PREDECESSOR_CONNECTION_IDS);
            StringList types = (StringList)info.get(SELECT_PREDECESSOR_TYPES);
            StringList lagTimes = (StringList)info.get(SELECT_PREDECESSOR_LAG_TIMES);
            int predecessorCount = predecessorIds.size();
            int i = 0;
            while (i < predecessorCount)
            {
                String type = (String)types.get(i);
                String connectionId = (String)connectionIds.get(i);
                if (! type.equals(FINISH_TO_START))
                {
                    // Not an FS dependency, drop it from the lists.
                    predecessorIds.remove(i);
                    types.remove(i);
                    lagTimes.remove(i);
                    connectionIds.remove(i);

                    // Adjust for shrinking list.
                    predecessorCount--;
                }
                else
                {
                    i++;
                }
            }
        }

        // Remove non-FS connections for this task.
        String[] ids = (String[])assigneeIds.toArray(new String[0]);
        if (ids.length > 0)
        {
            DomainRelationship.disconnect(context, ids);
        }

        // Add FS successors to predecessors
        // if there are existing FS predecessors
        if (predecessorIds.size() > 0 && successorIds.size() > 0)
        {
            // We need the lag times here.
            StringList lagTimes = (StringList)info.get(SELECT_PREDECESSOR_LAG_TIMES);

            DomainObject successor = new DomainObject();
            DomainObject predecessor = new DomainObject();
            // One map is reused for every new connection. The type stays FS and the lag time is
            // overwritten on each pass.
            Map attributeData = new HashMap();
            attributeData.put(ATTRIBUTE_DEPENDENCY_TYPE, FINISH_TO_START);
            String successorId;
            String predecessorId;
            DomainRelationship relationship;
            int successorCount = -1;

            // Connect the successors to predecessors, using
            // the same list of predecessors.
            Iterator successorItr = successorIds.iterator();
            while (successorItr.hasNext())
            {
                successorCount++;
                successorId = (String)successorItr.next();
                successor.setId(successorId);

                int predeccessorCount = -1;
                Iterator predecessorItr = predecessorIds.iterator();
                while (predecessorItr.hasNext())
                {
                    predeccessorCount++;
                    predecessorId = (String)predecessorItr.next();

                    // Create the predecessor, connect it to the successor.
                    predecessor.setId(predecessorId);

                    // Get the external info
                    String lagTime = (String)lagTimes.get(predeccessorCount);

                    // Connect to the predecessor and set the attributes.
                    relationship = DomainRelationship.connect(context, successor, RELATIONSHIP_DEPENDENCY, predecessor);
                    // The lag time comes from the predecessor's original connection, looked up by
                    // its position, so lagTimes must stay parallel to predecessorIds.
                    attributeData.put(DependencyRelationship.ATTRIBUTE_LAG_TIME, lagTime);
                    relationship.setAttributeValues(context, attributeData);
                }
            }
        }
    }

    /**
     * Clears all cached data.
     *
     * @exception FrameworkException if the operation fails
     */
    public void clear() throws FrameworkException
    {
        super.clear();

        // Clear the data
        _accessListObject = null;
        _deliverables = null;
        _predecessors = null;
        _questions = null;
        _successors = null;
    }

    /**
     * Clones the structure under the input SRC into the input DEST.
     *
     * @param context user's context
     * @param src the object whose structure needs to be cloned
     * @param dest the object where the structure will be inserted
     * @param data object's descriptive data
     * @param dateData object's date data
     * @exception Exception if the operation fails
     * @return void
     */
    public static void cloneStructure(Context context, TaskHolder src, TaskHolder dest,
                                      Map data, Map dateData) throws Exception
    {

        // The static forms cast src to Task, so src must be a Task.
        cloneStructure(context, src, dest, data, dateData, true);
    }

    /**
     * Clones the structure under the input SRC into the input DEST.
     *
     * @param context user's context
     * @param src the object whose structure needs to be cloned
     * @param dest the object where the structure will be inserted
     * @param data object's descriptive data
     * @param dateData object's date data
     * @param pushFinishDateToFS whether to push changes to finish dates backward to successors or not
     * @exception Exception if the operation fails
     * @return void
     */
    public static void cloneStructure(Context context, TaskHolder src,
                                      TaskHolder dest, Map data, Map dateData, boolean pushFinishDateToFS)
        throws Exception
    {

        ((Task)src).cloneStructure(context, dest, data, dateData, pushFinishDateToFS);
    }

    /**
     * Clones the input Task and it's structure into the input DEST
     *
     * @param context user's context
     * @param src the object that needs to be cloned
     * @param dest the object where the cloned task will be inserted
     * @param descData object's descriptive data
     * @param attributes object's attribute data
     * @exception Exception if the operation fails
     * @return void
     */
    public static void cloneTaskWithStructure(Context context, TaskHolder src,
                                                TaskHolder dest, Map descData, Map attributes)
        throws Exception
    {
        cloneTaskWithStructure(context, src, dest, descData, attributes, true);
    }

    /**
     * Clones the input Task and it's structure into the input DEST.
     *
     * @param context user's context
     * @param src the object that needs to be cloned
     * @param dest the object where the cloned task will be inserted
     * @param descData object's descriptive data
     * @param attributes object's attribute data
     * @param pushFinishDateToFS whether to push changes to finish dates backward to successors or not
     * @exception Exception if the operation fails
     * @return void
     */
    public static void cloneTaskWithStructure(Context context, TaskHolder src,
                                                TaskHolder dest, Map descData, Map attributes, boolean pushFinishDateToFS)
        throws Exception
    {
        ((Task)src).cloneTaskWithStructure(context, dest, descData, attributes, pushFinishDateToFS);
    }

    /**
     * Creates a new task. The task name to be created is automatically
     * generated by the system.
     *
     * @param context user's context
     * @param parentObject the parent TaskHolder object
     * @exception FrameworkException if the operation fails
     */
    public void create(Context context,
                       String type,
                       String policy,
                       String vault,
                       TaskHolder parentObject)
        throws FrameworkException
    {
        create(context, type, policy, vault, parentObject, null, true);
    }

    /**
     * Adds existing tasks as subtasks under this task.
     *
     * @param context user's context
     * @param taskIds Ids of the tasks to add as a subtask
     * @param parentId the position information used to compute the sequence
     * @exception FrameworkException if the operation fails
     */
    public void addExisting(Context context,
                            String[] taskIds,
                            String parentId)
        throws FrameworkException
    {
        ContextUtil.startTransaction(context, true);
        try
        {
            String wbs;
            String seq;

            Map attributes = new HashMap(2);

            Map info;
            DomainObject parentObject = new DomainObject();
            // The position is recalculated for each task after the previous one has been
            // connected. Several tasks inserted before the same task therefore keep their given
            // order. parentObject holds the subtask being connected, not a parent.
            for (int i = 0; i < taskIds.length; i++)
            {
                // Get the next sequence info.
                info = getNextSequenceInformation(context, this, parentId);
                seq = (String)info.get("SEQ_NUMBER");
                wbs = (String)info.get("WBS_NUMBER");

                // Set the wbs and sequence values
                attributes.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, wbs);
                attributes.put(ATTRIBUTE_SEQUENCE_ORDER, seq);

                parentObject.setId(taskIds[i]);
                DomainRelationship.connect(context, this, RELATIONSHIP_SUBTASK, parentObject).setAttributeValues(context, attributes);
            }

            // Dates are rolled up and percent complete recalculated once, after all tasks are
            // connected, inside the same transaction.
            rollupAndSave(context); // Rollup new start/finish dates up to parents
            calculatePercentComplete(context,getId());
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }


    /**
     * Disconnects a task from its parent and then performs a reSequence
     * on that object.
     *
     * @param context context for the request
     * @param emxTableRowId string array with connection id list
     * @param projectId project id
     * @throws FrameworkException
     */

    public static void disconnectTasks(Context context,
                                       String[] emxTableRowId,
                                       String projectId)
        throws FrameworkException
    {

        // Start a transaction
        ContextUtil.startTransaction(context, true);

        // The ids are connection ids. Disconnecting, renumbering, date validation and percent
        // complete all run in one transaction, so a failure in any step restores the connections.
        try
        {
            // Disconnect tasks from parent.
            DomainRelationship.disconnect(context, emxTableRowId);

            // Re-sequence the tasks under the parent project
            Task parentObject = new Task(projectId);
            // The whole project that projectId belongs to is renumbered.
            parentObject.reSequence(context, projectId);

            // rollup changed values through the project tree
            parentObject.importStartDate(context, null);

            calculatePercentComplete(context,projectId);
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * Creates a new task. The task name is auto-generated by the system.
     *
     * @param context user's context
     * @param parentObject the parent TaskHolder object
     * @param aSync whether to calculate the sequence over the whole structure or not
     * @exception FrameworkException if the operation fails
     */
    public void create(Context context,
                       String type,
                       String policy,
                       String vault,
                       TaskHolder parentObject,
                       boolean aSync)
        throws FrameworkException
    {
        create(context, type, policy, vault, parentObject, null, aSync);
    }

    /**
     * Creates a new task. The task name is auto-generated by the system.
     *
     * @param context user's context
     * @param parentObject the parent TaskHolder object
     * @param issue information about the location into which this task should
     *    be placed.
     * @exception FrameworkException if the operation fails
     */
    public void create(Context context,
                       String type,
                       String policy,
                       String vault,
                       TaskHolder parentObject,
                       String issue)
        throws FrameworkException
    {
        create(context, type, policy, vault, parentObject, issue, true);
    }

    /**
     * Creates a new task. The task name is auto-generated by the system.
     *
     * @param context user's context
     * @param parentObject the parent TaskHolder object
     * @param issue information about the location into which this task should
     *    be placed.
     * @param aSync passed on to the full create method
     * @exception FrameworkException if the operation fails
     */
    public void create(Context context,
                       String type,
                       String policy,
                       String vault,
                       TaskHolder parentObject,
                       String issue,
                       boolean aSync)
        throws FrameworkException
    {
        // push is always true from here, so every public create renumbers the whole project. aSync
        // is passed along but not read.
        create(context, type, policy, vault, parentObject, issue, true, aSync);
    }

    /**
     * Creates a new task. The task name is auto-generated by the system.
     *
     * @param context user's context
     * @param parentObject the parent TaskHolder object
     * @param issue information about the location into which this task should
     *    be placed.
     * @param push whether to calculate the sequence over the whole structure or not
     * @param aSync not used
     * @exception FrameworkException if the operation fails
     */
    public void create(Context context,
                       String type,
                       String policy,
                       String vault,
                       TaskHolder parentObject,
                       String issue,
                       boolean push,
                       boolean aSync)
        throws FrameworkException
    {
        // Start a transaction
        ContextUtil.startTransaction(context, true);
        try
        {
            // Calculate the next sequence order and wbs information.
            Map nextPosition = getNextSequenceInformation(context, parentObject, issue, push);
            String sequenceNumber = (String)nextPosition.get("SEQ_NUMBER");
            String wbsNumber = (String)nextPosition.get("WBS_NUMBER");

            // Create the wbs and sequence information
            Map attributeData = new HashMap(2);
            attributeData.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, wbsNumber);
            attributeData.put(ATTRIBUTE_SEQUENCE_ORDER, sequenceNumber);

            // Create the new task
            create(context, type, policy, vault, (DomainObject)parentObject, attributeData, null,
                   null);

            // Commit the changes
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * Creates a new task connected under the given parent object.  The given
     * relationship data (wbs/sequence) is set on the subtask relationship,
     * the given attributes on the task, and the issue, if any, is set as the
     * description.
     *
     * @param context user's context
     * @param parentObject the parent TaskHolder object
     * @param relationshipData wbs/sequence information or null
     * @param attributes attribute values for the task or null
     * @param issue the description of the task or null
     * @exception FrameworkException if the operation fails
     * @return void
     */
    protected void create(Context context,
                          String type,
                          String policy,
                          String vault,
                          DomainObject parentObject,
                          Map relationshipData,
                          Map attributes,
                          String issue)
        throws FrameworkException
    {
        DebugUtil.debug("Entering task creation...");
        // Start a transaction
        ContextUtil.startTransaction(context, true);

        try
        {
            // Create the task and connect to parent
            DomainRelationship relationship =
               createAndConnect(context,
                                type,
                                policy,
                                getUniqueName(""),
                                vault,
                                null,
                                RELATIONSHIP_SUBTASK,
                                parentObject,
                                true);

            // Set the wbs and sequence order
            if (relationshipData !=  null)
            {
                relationship.setAttributeValues(context, relationshipData);
            }

            // Add access key to task, if applicable
            _accessListObject = getAccessListObject(context, (TaskHolder)parentObject);

            if (_accessListObject != null)
            {
                // Add access key to the task for this project access list
                DomainRelationship.connect(context,
                                           _accessListObject,
                                           RELATIONSHIP_PROJECT_ACCESS_KEY,
                                           this);
            }

            // Set the estimated dates with reasonable values.
            if (attributes == null)
            {
                // Supplied attributes are set after the defaults are added. The originator is
                // always set to the context user, even when one is supplied.
                attributes = new HashMap(3);
            }

            // Set the most basic values
            if (!attributes.containsKey(ATTRIBUTE_TASK_ESTIMATED_DURATION))
            {
                // First, get the parent start date
                String startDate = parentObject.getInfo(context, SELECT_TASK_ESTIMATED_START_DATE);

                // We'll take a guess at the start date
                if ("".equals(startDate))
                {
                    startDate = getInfo(context, "originated");
                }

                // Set a default duration of 1 day
                attributes.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE, startDate);
                attributes.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, startDate);
                attributes.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, "1.0");
            }

            // Set the originator as the context user.
            attributes.put(ATTRIBUTE_ORIGINATOR, context.getUser());

            // Set the new attributes, giving priority to those supplied as
            // input.
            setAttributeValues(context, attributes);

            // The public create overloads always pass null here, so they set no description.
            if (issue != null)
            {
                setDescription(context, issue);
            }

            // Commit the changes
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * Deletes this object after disconnecting its assignees, then
     * re-sequences the children of its parent.
     *
     * @param context user's context
     * @param override not used
     * @exception FrameworkException if the operation fails
     * @return void
     */
    public void delete(Context context, boolean override)
        throws FrameworkException
    {
        // This runs without its own transaction, unlike the array form of delete.
        try
        {
            // Get the parent
            String parent = getInfo(context, SELECT_PARENT_ID);

            // Disconnect assignees
            disconnectAssignees(context);

            // Remove the task object.
            remove(context);

            // If a parent was returned, reSequence the children.
            if (parent != null)
            {
                reSequence(context, parent);
            }
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Deletes the given tasks and re-sequences this task.
     *
     * @param context user's context
     * @param emxTableRowIds task IDs to delete.
     * @exception FrameworkException if the operation fails
     */
    public void delete(Context context, String[] emxTableRowIds)
        throws FrameworkException
    {
        ContextUtil.startTransaction(context, true);

        try
        {
            // Remove the task and its nested children objects.
            deleteTasks(context, emxTableRowIds);

            // Re-sequence the task
            reSequence(context, getId());

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Deletes each listed task inside one transaction and skips ids whose object can no longer be
     * opened. Assignees are disconnected before the open check, also for ids that are then
     * skipped.
     */
    protected static void deleteTasks(Context context, String[] emxTableRowIds)
        throws FrameworkException
    {
        ContextUtil.startTransaction(context, true);

        try
        {
            Task deleteObject;

            // One instance is reused and pointed at each id in turn.
            deleteObject = (Task)DomainObject.newInstance(context,
                                                          DomainConstants.TYPE_TASK);

            // Remove all connected tasks.
            for (int i = 0; i < emxTableRowIds.length; i++)
            {
                // Get the task
                deleteObject.setId(emxTableRowIds[i]);

                // Disconnect assignees
                deleteObject.disconnectAssignees(context);

                // The save point lets a failed open be rolled back alone without aborting the
                // outer transaction, so objects already deleted do not stop the loop.
                ContextUtil.setSavePoint(context, "OBJECTDELETE");
                try{
                    deleteObject.open(context);
                }
                catch(Exception ex){
                    ContextUtil.abortSavePoint(context, "OBJECTDELETE");
                    continue; //objects already deleted
                }
                // Remove the object
                deleteObject.deleteObject(context);
                deleteObject.close(context);

            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Disconnects all assignees from this task, removing their assignment to the
     * task.
     *
     * @param context user's context
     * @exception FrameworkException if the operation fails
     */
    protected void disconnectAssignees(Context context)
        throws FrameworkException
    {
        // Select data lists
        StringList objectSelects = new StringList(1);
        objectSelects.add(SELECT_ID);
        StringList relationshipSelects = new StringList(1);
        relationshipSelects.add("id[connection]");

        // Get the assignee information
        MapList assigneeList = getAssignees(context, objectSelects, relationshipSelects, null);

        // Now disconnect the assignees
        Iterator itr = assigneeList.iterator();
        while (itr.hasNext())
        {
            Map dataMap = (Map)itr.next();
            DomainRelationship.disconnect(context, (String)dataMap.get("id[connection]"));
        }
    }

    /**
     * Disconnects the successors and predecessors of the task.
     *
     * @param context user's context
     * @exception FrameworkException if the operation fails
     */
    protected void disconnectDependencies(Context context)
        throws FrameworkException
    {
        // Select lists
        StringList objectSelects = new StringList(1);
        objectSelects.add(SELECT_ID);
        StringList relationshipSelects = new StringList(1);
        relationshipSelects.add("id[connection]");

        // Get both the predecessors and successors of this task.
        MapList connectionList = getRelatedObjects(context, // context
                                                   RELATIONSHIP_DEPENDENCY, // relationship
                                                   "*", // object type
                                                   true, // going to
                                                   true, // going from
                                                   1, // depth
                                                   objectSelects, // get object id only
                                                   relationshipSelects, // get connection id only
                                                   null, // obj where clause
                                                   null, // relationship where clause
                                                   null, // post rel pattern
                                                   null, // rel. pattern
                                                   null); // subtype

        // Go through each of the connections and delete them.
        Iterator itr = connectionList.iterator();
        // Both directions are expanded, so predecessor and successor connections are all removed.
        while (itr.hasNext())
        {
            Map dataMap = (Map)itr.next();
            DomainRelationship.disconnect(context, (String)dataMap.get("id[connection]"));
        }
    }

    /**
     * Finds all of the tasks connected to the project space.
     *
     * @param context user's context
     * @param projectId the ID of the project space.
     * @param vaultPattern the type pattern of the tasks to find
     * @param whereClause
     * @param selects
     * @exception FrameworkException if the operation fails
     */
    public static MapList findTasks(Context context,
                                    String projectId,
                                    String vaultPattern,
                                    String whereClause,
                                    StringList selects)
        throws FrameworkException
    {
        MapList taskList = null;

        // If the pattern is empty, null, the string 'null', or a star,
        // look for all task management types.
        if (vaultPattern == null
            || vaultPattern.equals("")
            || vaultPattern.equals("null")
            || vaultPattern.equals("*"))
        {
            // vaultPattern is used as the type pattern of the related objects.
            vaultPattern = TYPE_TASK_MANAGEMENT;
        }

        // Make sure that the project space ID was passed in.
        if (projectId == null || projectId.equals("") || projectId.equals("null"))
        {
            String message = com.calnera.apps.common.util.ComponentsUtil.i18nStringNow("emxComponents.Task.MissingProjectSpaceId", context.getSession().getLanguage());
            throw new FrameworkException(message);
        }

        // The object for projectId must be created as a Task, or the cast fails.
        Task projectObject = (Task)DomainObject.newInstance(context, projectId);
        DomainObject listObject = null;
        try
        {
            listObject = projectObject.getAccessListObject(context);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        // Tasks are found one level from the access list along Project Access Key, so only tasks
        // given an access key, as create does, are returned.
        taskList = listObject.getRelatedObjects(
                                                // The context for the operation
                                                context,

                                                // The relationship pattern
                                                RELATIONSHIP_PROJECT_ACCESS_KEY,

                                                // The type of objects to get
                                                vaultPattern,

                                                // A list of selectables (object values, attributes) to retrieve.
                                                selects,

                                                // No relationship selectables.
                                                null,

                                                // Do not expand in the to direction.
                                                false,

                                                // Expand in the from direction.
                                                true,

                                                // Number of levels to expand: 1 level.
                                                (short)1,

                                                // A where clause to process against task information.
                                                whereClause,

                                                // A where clause to process against relationship information.  Not used.
                                                null);

        return taskList;
    }

    /**
     * Gets the access that the user has for the current connection.
     *
     * @param context user's context
     * @exception FrameworkException if the operation fails
     * @return String
     */
    public String getAccess(Context context, String userName) throws FrameworkException
    {
        // return the task owner role.
        return "Task Owner";
    }

    /**
     * Gets the access key list object for this task.
     *
     * @param context the context for the operation
     * @exception FrameworkException if the operation fails
     */
    protected DomainObject getAccessListObject(Context context)
        throws FrameworkException
    {
        // First, check to see if we have a cached access list.
        if (_accessListObject == null)
        {
            // Get the access list id.
            ContextUtil.pushContext(context);
            // The lookup runs under a pushed context, and popContext in the finally block restores
            // the caller's context even on failure.
            try
            {
                // Get the access list id
                String accessListId = getInfo(context, SELECT_PROJECT_ACCESS_KEY_ID);

                // The access key connection is tried first and the Project Access List connection
                // second. Once found, the object is cached until clear().
                if (accessListId != null && ! "".equals(accessListId))
                {
                    _accessListObject = DomainObject.newInstance(context,
                                                                 accessListId);
                }

                // Couldn't get it, try the project access list relationship
                if (_accessListObject == null)
                {
                    accessListId = getInfo(context, "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id");

                    if (accessListId != null)
                    {
                        _accessListObject = DomainObject.newInstance(context,
                                                                     accessListId);
                    }
                }
            }
            finally
            {
                ContextUtil.popContext(context);
            }
        }

        return _accessListObject;
    }


    /**
     * Returns a list of assignees for the Task.
     *
     * @param context user's context
     * @param objectSelects Members of this list describe the business objects
     *     to return results for.  Each member must be a valid select expression,
     *     or a special expression to return the relationship names and/or
     *     connection ids.  Note that the values returned by the connection_id
     *     relationship name selectable can be used to later disconnect the
     *     relationship object.
     * @param relationshipSelects Members of this list describe the relationships
     *     to return results for.  Each member must be a valid select expression,
     *     or a special expression to return the relationship names and/or
     *     connection ids.  Note that the values returned by the related id and
     *     connection id relationship name selectables can be used to append to the
     *     object selects.
     * @param objectWhere this parameter specifies that the results must meet
     *     this criteria.  The expression must be limited to valid select
     *     expressions for the object list.
     * @exception FrameworkException if the operation fails
     */
    public MapList getAssignees(Context context,
                                StringList objectSelects,
                                StringList relationshipSelects,
                                String objectWhere)
        throws FrameworkException
    {
        // Assignees are reached in the 'to' direction, one level only.
        return getRelatedObjects(context, // context
                                 RELATIONSHIP_ASSIGNED_TASKS, // relationship
                                 "*", // object type
                                 true, // going to
                                 false, // going from
                                 1, // depth
                                 objectSelects, // object selects
                                 relationshipSelects, // relationship selects
                                 objectWhere, // obj where clause
                                 null, // relationship where clause
                                 null, // post rel pattern
                                 null, // rel. pattern
                                 null); // subtype
    }

    /**
     * Returns the default policy.
     *
     * @param context user's context
     * @exception FrameworkException if the operation fails
     * @return String
     */
    public String getDefaultPolicy(Context context) throws FrameworkException
    {
        return getDefaultPolicy(context, TYPE_TASK);
    }

    /**
     * Gets a list of the deleted tasks.
     *
     * @param context user's context
     * @param objectSelects a list of object selectables
     * @param relationshipSelects a list of relationship selectables
     * @exception FrameworkException if the operation fails
     * @return MapList
     */
    public MapList getDeletedTasks(Context context,
                                   StringList objectSelects,
                                   StringList relationshipSelects)
        throws FrameworkException
    {
        MapList taskList;


        // Get the tasks
        taskList = getRelatedObjects(context, // context
                                     RELATIONSHIP_DELETED_SUBTASK, // relationship
                                     "*", // object type
                                     false, // going to
                                     true, // going from
                                     1, // depth
                                     objectSelects, // object selects
                                     relationshipSelects, // relationship selects
                                     null, // obj where clause
                                     null, // relationship where clause
                                     null, // post rel pattern
                                     null, // rel. pattern
                                     null); // subtype

        return taskList;
    }


    /**
     * Returns a list of deleted tasks.
     *
     * @param context user's context
     * @param depth task hierarchy traversal depth
     * @param objectSelects a list of object selectables
     * @param relationshipSelects a list of relationship selectables
     * @exception FrameworkException if the operation fails
     * @return MapList
     */
    public MapList getDeletedTasks(Context context,
                                   int depth,
                                   StringList objectSelects,
                                   StringList relationshipSelects)
        throws FrameworkException
    {
        MapList taskList;

        // Make sure we get the type in the relationship list.
        if (relationshipSelects == null)
        {
            relationshipSelects = new StringList(1);
        }
        // The caller's list gains this select in place.
        relationshipSelects.add("type[connection]");

        // Get the tasks
        taskList = getRelatedObjects(context, // context
                                     RELATIONSHIP_SUBTASK + "," + RELATIONSHIP_DELETED_SUBTASK, // relationship
                                     "*", // object type
                                     false, // going to
                                     true, // going from
                                     (short)depth, // depth
                                     objectSelects, // object selects
                                     relationshipSelects, // relationship selects
                                     null, // obj where clause
                                     null, // relationship where clause
                                     null, // post rel pattern
                                     null, // rel. pattern
                                     null); // subtype

        // Remove the non-deleted objects.
        MapList results = new MapList();
        // Both relationships are expanded so that deleted tasks under remaining subtasks are
        // reached. Only rows reached through a deleted subtask connection are kept.
        for (Iterator i = taskList.iterator(); i.hasNext(); )
        {
            Map dep = (Map)i.next();
            String type = (String)dep.get("type[connection]");
            if (type.equals(RELATIONSHIP_DELETED_SUBTASK))
            {
                results.add(dep);
            }
        }

        return results;
    }

    /**
     * Returns a list of the deliverables for this task.
     *
     * @param context user's context
     * @param selectables a list of selectables
     * @param whereClause select conditions
     * @exception FrameworkException if the operation fails
     * @return MapList
     */
    public MapList getDeliverables(Context context,
                                   StringList selectables,
                                   String whereClause)
        throws FrameworkException
    {
        // Only single level expansion.
        _deliverables = getRelatedObjects(context,
                                          RELATIONSHIP_TASK_DELIVERABLE,
                                          "*",
                                          false,
                                          true,
                                          1,
                                          selectables,
                                          null,
                                          whereClause,
                                          null,
                                          null,
                                          null,
                                          null);
        return _deliverables;
    }

    /**
     * Get a list of deliverables for this task.
     *
     * @param context user's context
     * @param objectSelects a list of object selectables
     * @param relationshipSelects a list of relationship selectables
     * @param objectWhereClause an optional where clause to filter the
     *    result set.
     * @param relationshipWhereClause an optional where clause to filter the
     *    relationship selection lists.
     * @exception FrameworkException if the operation fails
     * @return MapList
     */
    public MapList getDeliverables(Context context,
                                   StringList objectSelects,
                                   StringList relationshipSelects,
                                   String objectWhereClause,
                                   String relationshipWhereClause)
        throws FrameworkException
    {
        // Only single level expansion.
        _deliverables = getRelatedObjects(context,
                                          RELATIONSHIP_TASK_DELIVERABLE,
                                          "*",
                                          false,
                                          true,
                                          1,
                                          objectSelects,
                                          relationshipSelects,
                                          objectWhereClause,
                                          relationshipWhereClause,
                                          null,
                                          null,
                                          null);
        return _deliverables;
    }

    /**
     * Returns a list of deliverable types sorted in alphabetical order.
     *
     * @param context user's context
     * @exception FrameworkException if the operation fails
     * @return StringList
     */
    public static StringList getDeliverablesBusinessTypes(Context context)
        throws FrameworkException
    {
        try
            {
                RelationshipType relationshipType = new RelationshipType(RELATIONSHIP_TASK_DELIVERABLE);
                // The allowed 'to' types of the deliverable relationship are listed and sorted by
                // name.
                BusinessTypeList to = relationshipType.getToTypes(context, false);
                StringList list = new StringList(to.size());
                BusinessTypeItr i = new BusinessTypeItr(to);
                while (i.next())
                {
                    BusinessType type = i.obj();
                    String name = type.getName();
                    list.add(name);
                }

                // Sort alphabetically
                Collections.sort(list);
                return list;
            }
            catch (Exception ex)
            {
                throw new FrameworkException(ex);
            }
    }

    /**
     * Retrieves a list of dependency types.
     *
     * @param context Matrix user context.
     * @return StringList containing the dependency types (choices) available
     *     for this task.
     * @exception FrameworkException if the operation fails.
     */
    public static StringList getDependencyTypes(Context context)
        throws FrameworkException
    {
        try
        {
            return mxAttr.getChoices(context, DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * @see DocumentHolder#getDocumentRelationshipType()
     */
    public String getDocumentRelationshipType()
    {
        return RELATIONSHIP_TASK_DELIVERABLE;
    }

    /**
     * Returns information about parent tasks, up to the depth indicated.
     * If no selectables are given, the type and id are returned.
     *
     * @param context user's context
     * @param depth levels of task hierarchy to traverse upwards
     * @param selectables a list of object selectables
     * @exception FrameworkException if the operation fails
     * @return MapList
     */
    public MapList getParentInfo(Context context,
                                 int depth,
                                 StringList selectables)
        throws FrameworkException
    {
        if (selectables == null)
        {
            selectables = new StringList(2);
            selectables.add(SELECT_TYPE);
            selectables.add(SELECT_ID);
        }

        return getParentInfo(context, depth, selectables, RELATIONSHIP_SUBTASK);
    }


    /**
     * Returns information about predecessor tasks.
     *
     * @param context user's context
     * @param objectSelects a list of object selectables
     * @param relationshipSelects a list of relationship selectables
     * @param objectWhereClause an optional where clause to filter the
     *    related objects.
     * @exception FrameworkException if the operation fails
     * @return MapList
     */
    public MapList getPredessors(Context context,
                                 StringList objectSelects,
                                 StringList relationshipSelects,
                                 String objectWhereClause)
        throws FrameworkException
    {
        return getPredecessors(context,
                               objectSelects,
                               relationshipSelects,
                               objectWhereClause);
    }


    /**
     * Returns information about predecessor tasks.
     *
     * @param context user's context
     * @param objectSelects a list of object selectables
     * @param relationshipSelects a list of relationship selectables
     * @param objectWhereClause an optional where clause to filter the
     *    related objects.
     * @exception FrameworkException if the operation fails
     * @return MapList
     */
    public MapList getPredecessors(Context context,
                                   StringList objectSelects,
                                   StringList relationshipSelects,
                                   String objectWhereClause)
        throws FrameworkException
    {
        // Only single level expansion.
        _predecessors = getRelatedObjects(context,
                                          RELATIONSHIP_DEPENDENCY,
                                          "*",
                                          false,
                                          true,
                                          1,
                                          objectSelects,
                                          relationshipSelects,
                                          objectWhereClause,
                                          null,
                                          null,
                                          null,
                                          null);
        return _predecessors;
    }

    public DomainObject getProjectObject(Context context) throws FrameworkException
    {
	// The project is the 'to' end of the access list's Project Access List connection.
	String projectId = getAccessListObject(context).getInfo(context, "from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id");
        DomainObject projectObject =  DomainObject.newInstance(context,projectId);
	return projectObject;
    }

    /**
     * Facilitates retrieving information about task's parent project.
     *
     * @param context user's context
     * @param selectables a list of object selectables
     * @return Map  The selected data for the project space.
     * @exception FrameworkException if the operation fails
     */
    public Map getProject(Context context, StringList selectables) throws FrameworkException
    {
        DomainObject projectObject = null;
        // popContext in the finally block restores the context even when the lookup fails.
        ContextUtil.pushContext(context);

        try
        {
	   projectObject = getProjectObject(context);
           return projectObject.getInfo(context, selectables);
        }
        finally
        {
             ContextUtil.popContext(context);
        }
    }

    /**
     * Returns information about successor tasks.
     *
     * @param context user's context
     * @param objectSelects a list of object selectables
     * @param relationshipSelects a list of relationship selectables
     * @param objectWhereClause an optional where clause to filter the
     *    related objects.
     * @exception FrameworkException if the operation fails
     * @return MapList
     */
    public MapList getSuccessors(Context context,
                                 StringList objectSelects,
                                 StringList relationshipSelects,
                                 String objectWhereClause)
        throws FrameworkException
    {
        // Only single level expansion.
        _successors = getRelatedObjects(context,
                                        RELATIONSHIP_DEPENDENCY,
                                        "*", // object type
                                        true, // going to
                                        false, // going from
                                        1, // depth
                                        objectSelects, // object selects
                                        relationshipSelects, // relationship selects
                                        objectWhereClause, // obj where clause
                                        null, // relationship where clause
                                        null, // post rel pattern
                                        null, // rel. pattern
                                        null); // subtype

        return _successors;
    }

    /**
     * Return information about tasks under the context task.
     *
     * @param context user's context.
     * @param taskHolder a Task object that holds the tasks to query.
     * @param level number of levels of subtasks to return for each task
     * @param objectSelectables the object attribute selection fields.
     * @param relationshipSelectables the relationship attribute selection fields.
     * @exception FrameworkException if the operation fails
     * @return MapLis the list of tasks and their relationship information.
     */
    public static MapList getTasks(Context context,
                                   TaskHolder taskHolder,
                                   int level,
                                   StringList objectSelectables,
                                   StringList relationshipSelectables)
        throws FrameworkException
    {
        return getTasks(context, taskHolder, level, objectSelectables, relationshipSelectables, false);
    }

    /**
     * Return information about tasks under the context task.  Deleted tasks
     * are not included.
     *
     * @param context user's context.
     * @param taskHolder a Task object that holds the tasks to query.
     * @param level number of levels of subtasks to return for each task
     * @param objectSelectables the object attribute selection fields.
     * @param relationshipSelectables the relationship attribute selection fields.
     * @param includeDeleted not used
     * @exception FrameworkException if the operation fails
     * @return MapLis the list of tasks and their relationship information.
     */
    public static MapList getTasks(Context context,
                                   TaskHolder taskHolder,
                                   int level,
                                   StringList objectSelectables,
                                   StringList relationshipSelectables,
                                   boolean includeDeleted)
        throws FrameworkException
    {
	// includeDeleted is not passed on. This overload always leaves out deleted tasks and allows
	// any object type.
	return getTasks(context, taskHolder, level, objectSelectables, relationshipSelectables, false, true);
    }

    /**
     * Return information about tasks under the context task.
     *
     * @param context user's context.
     * @param taskHolder a Task object that holds the tasks to query.
     * @param level number of levels of subtasks to return for each task
     * @param objectSelectables the object attribute selection fields.
     * @param relationshipSelectables the relationship attribute selection fields.
     * @param includeDeleted whether to include deleted tasks or not
     * @param onlyTask whether to get objects of any type (true) or only task management objects (false)
     * @exception FrameworkException if the operation fails
     * @return MapLis the list of tasks and their relationship information.
     */
    public static MapList getTasks(Context context,
                                   TaskHolder taskHolder,
                                   int level,
                                   StringList objectSelectables,
                                   StringList relationshipSelectables,
                                   boolean includeDeleted,
				   boolean onlyTask)
        throws FrameworkException
    {
        DomainObject domObject = (DomainObject)taskHolder;
        String subType = "*";
        // onlyTask true allows any type; false limits the expansion to task management types.
        if (!onlyTask)
        {
	    subType = DomainObject.TYPE_TASK_MANAGEMENT;
        }
        if (relationshipSelectables == null)
        {
            relationshipSelectables = new StringList(1);
        }

         // If we're to include deleted tasks, set the relationship_pattern
         // variable to both the regular subtask relationship and the deleted
         // subtask.  Otherwise, just get the regular subtasks.
         String relPattern = RELATIONSHIP_SUBTASK;
         if (includeDeleted)
         {
             relPattern += "," + RELATIONSHIP_DELETED_SUBTASK;
         }

         // Make sure we get the sequence order for the connection.
         relationshipSelectables.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
         // The sequence order select was added to the caller's list in place, because the sort
         // below needs it.
         MapList taskList = domObject.getRelatedObjects(context,
                                                        relPattern,
                                                        subType,
                                                        false,
                                                        true,
                                                        (short)level,
                                                        objectSelectables,
                                                        relationshipSelectables,
                                                        null,
                                                        null,
                                                        null,
                                                        null,
                                                        null);

        // Sorting as integers keeps 10 after 9.
        taskList.sortStructure(SubtaskRelationship.SELECT_SEQUENCE_ORDER,
                               "ascending",
                               "integer");
        return taskList;
    }

    /**
     * Retrieves a list of all attributes for a Task object.
     *
     * @param context Matrix user context.
     * @return MapList containing maps of attribute information.
     * @exception FrameworkException if the operation fails.
     */
    public static MapList getTypeAttributes(Context context)
    throws FrameworkException
    {
        return getTypeAttributes(context, TYPE_TASK);
    }

    /**
     * Returns a map that provides information about the type list structures
     * under the input type.
     *
     * @param context user's context
     * @param type type of which you need the structure
     * @param parentMap a map with existing information about the type structure
     * @exception FrameworkException if the operation fails
     */
    public static Map getTypeListStructure(Context context,
                                           String type,
                                           HashMap parentMap)
        throws FrameworkException
    {
        try
        {
            if (parentMap == null)
            {
                parentMap = new HashMap();
            }

            ArrayList childTypeNames = new ArrayList();

            // A project space lists the task management types instead.
            if (type.equals(TYPE_PROJECT_SPACE))
            {
                type = TYPE_TASK_MANAGEMENT;
            }
            BusinessType parentType = new BusinessType(type, context.getVault());
            parentType.open(context);

            BusinessTypeList childTypeList = parentType.getChildren(context);
            Iterator childIterator = childTypeList.iterator();
            while (childIterator.hasNext())
            {
                BusinessType childType = (BusinessType)childIterator.next();
                childTypeNames.add(childType.getName());

                // The recursion shares parentMap, so every descendant type gets its own entry
                // listing its sorted direct children.
                getTypeListStructure(context, childType.getName(), parentMap);
            }

            Collections.sort(childTypeNames);

            parentMap.put(type, childTypeNames);

            return parentMap;
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Re-sequences the whole task structure of the project and calculates
     * the sequence order and WBS value for a new task.
     *
     * @param context user's context
     * @param mainObject the parent of the new task
     * @param previousTaskId Id of the task whose position the new task takes,
     *    or "RESEQUENCE_ONLY"
     * @exception FrameworkException if the operation fails
     * @return Map
     */
    protected static Map getNextSequenceInformation(Context context,
                                                    TaskHolder mainObject,
                                                    String previousTaskId)
        throws FrameworkException
    {
        // Establish the return values
        String wbs = null;
        String sequenceOrder = null;

        // Walks the whole project structure in depth-first sequence order. It rewrites each
        // subtask connection's WBS and sequence order to match that connection's position, and
        // keeps one position free for a new task. Sequence orders count every row of the project
        // from 1. A WBS is the parent's WBS plus the child's ordinal under that parent, for
        // example 2.1.3. The pushed context is popped in the finally block even when a step fails.
        ContextUtil.pushContext(context);

        try
        {
            Task parentObject = (Task)newInstance(context, TYPE_TASK);

            String parentId = ((DomainObject)mainObject).getId();

            // The parent id is set first only so that getProjectObject can find the project
            // through the access list. The expansion then starts from the project, so mainObject
            // must belong to a project with an access list.
            parentObject.setId(parentId);

            // Get the project id, then use that for the task expansion
            parentObject.setId(parentObject.getProjectObject(context).getId());

            // Get the wbs, sequence order and connection id of each task.
            StringList connectSelects = new StringList(3);
            connectSelects.add(SubtaskRelationship.SELECT_TASK_WBS);
            connectSelects.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            connectSelects.add("id[connection]");

            // Get the id and type of the task.
            StringList objectSelects = new StringList(2);
            objectSelects.add(SELECT_ID);
            objectSelects.add(SELECT_TYPE);

            // Level 0 expands the whole structure
            MapList taskList = getTasks(context,
                                        parentObject,
                                        0,
                                        objectSelects,
                                        connectSelects);

            // Objects whose type is not in this list still get a number, but their children are
            // left out of the numbering.
            StringList taskTypes = getAllTaskTypeNames(context);

            // Wbs of the parent and next child sequence, keyed by level.
            Map wbsSequenceMap = new HashMap(1);
            Map sequenceMap = new HashMap(1);
            // Level "0" stands for the project itself. It has no WBS and its first child gets
            // ordinal 1, so top level tasks are numbered 1, 2, 3 without a prefix.
            wbsSequenceMap.put("0", null);
            sequenceMap.put("0", "1");

            // deleteLevel is the level of a non-task object whose children are being skipped.
            // previousLevel is the parent's level once the parent row has been reached.
            // insertBeforeTaskId is the task whose place the new task takes.
            String deleteLevel = null;
            String previousLevel = null;
            String insertBeforeTaskId = null;

            // If the task passed in is the same as the parent, the new task
            // does not take the place of another task.
            if (!parentId.equals(previousTaskId))
            {
                insertBeforeTaskId = previousTaskId;
            }

            int nodeId = 0;
            int taskCount = taskList.size();
            for (int i = 0; i < taskCount; i++)
            {
                // Get the info for this task
                Map taskInfo = (Map)taskList.get(i);
                String taskLevel = (String)taskInfo.get("level");

                // Skip the children of an object that is not a task type.
                if (deleteLevel != null)
                {
                    // Every row deeper than the skipped object belongs to it. The first row at the
                    // same or a shallower level ends the skip and is numbered normally.
                    int delLevel = Integer.parseInt(deleteLevel);
                    if (Integer.parseInt(taskLevel) > delLevel)
                    {
                        continue;
                    }
                    deleteLevel = null;
                }

                // Once the children of the parent are passed, the new task
                // goes at the end of them.
                if (previousLevel != null)
                {
                    // The first row at the parent's level or above marks the end of the parent's
                    // descendants, so the new task takes the parent's next child ordinal here. For
                    // example, take A (1) holding A1 (1.1), followed by B (2). Adding under A
                    // reaches B and yields WBS 1.2 with sequence order 3, and B then moves to
                    // sequence order 4.
                    int prevLevel = Integer.parseInt(previousLevel);
                    if (Integer.parseInt(taskLevel) <= prevLevel)
                    {
                        String levelWBS = (String)wbsSequenceMap.get(previousLevel);
                        String levelOrder = (String)sequenceMap.get(previousLevel);
                        String newWBS;
                        if (levelWBS != null)
                        {
                            newWBS = levelWBS + "." + levelOrder;
                        }
                        else
                        {
                            newWBS = levelOrder;
                        }
                        wbs = newWBS;
                        // Reserving this number shifts every following row, including the current
                        // one, one sequence position down.
                        nodeId++;
                        sequenceOrder = String.valueOf(nodeId);

                        insertBeforeTaskId = null;
                        previousLevel = null;
                    }
                }

                // Increment the node id
                nodeId++;

                // This is the level of the row's parent. The row's WBS is built from the parent's
                // WBS and the parent's next child ordinal.
                String level = String.valueOf(Integer.parseInt(taskLevel) - 1);
                String levelWBS = (String)wbsSequenceMap.get(level);
                String levelOrder = (String)sequenceMap.get(level);

                String newWBS;
                if (levelWBS != null)
                {
                    newWBS = levelWBS + "." + levelOrder;
                }
                else
                {
                    newWBS = levelOrder;
                }
                String newSequence = String.valueOf(nodeId);

                String taskId = (String)taskInfo.get(SELECT_ID);

                // The new task goes at the end of the children of the parent.
                if (taskId.equals(parentId) && !"RESEQUENCE_ONLY".equals(previousTaskId))
                {
                    // Only the parent's level is recorded here. The slot is handed out once its
                    // last descendant has been passed. With RESEQUENCE_ONLY no slot is kept and
                    // the structure is only renumbered.
                    previousLevel = taskLevel;
                }

                // The new task takes the place of this task, which moves
                // one position down.
                if (taskId.equals(insertBeforeTaskId))
                {
                    // The new task takes this row's WBS and sequence order, and the row moves to
                    // the next ordinal and number. For example, inserting before B at WBS 2 and
                    // sequence 3 gives the new task 2 and 3, and B becomes 3 and 4. The parent's
                    // ordinal is raised once more below, so B's next sibling becomes 4.
                    insertBeforeTaskId = null;
                    previousLevel = null;
                    wbs = newWBS;
                    sequenceOrder = newSequence;

                    String parentWBS = (String)wbsSequenceMap.get(level);
                    levelOrder = String.valueOf(Integer.parseInt(levelOrder) + 1);
                    if (parentWBS != null)
                    {
                        newWBS = parentWBS + "." + levelOrder;
                    }
                    else
                    {
                        newWBS = levelOrder;
                    }

                    nodeId++;
                    newSequence = String.valueOf(nodeId);
                }

                StringBuffer cmd;
                String wbsSequence = (String)taskInfo.get(SubtaskRelationship.SELECT_TASK_WBS);
                String orderSequence = (String)taskInfo.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);

                // Only update the connection if the values actually differ.
                if (! newSequence.equals(orderSequence)
                    || ! newWBS.equals(wbsSequence))
                {
                    // A connection is written only when its WBS or sequence order changed, so
                    // renumbering an already ordered structure issues no commands. One statement
                    // sets both attributes when both differ.
                    String relId = (String)taskInfo.get("id[connection]");
                    cmd = new StringBuffer(100);

                    // Add the relationship to the modify connection command.
                    cmd.append("modify connection " + relId);

                    // Now set the wbs sequence, if they differ
                    if (! newWBS.equals(wbsSequence))
                    {
                        cmd.append(" '" +
                                            SubtaskRelationship.ATTRIBUTE_TASK_WBS +
                                            "' '" +
                                            newWBS +
                                            "'");
                    }

                     if (! newSequence.equals(orderSequence))
                     {
                         cmd.append(" '" +
                                             ATTRIBUTE_SEQUENCE_ORDER +
                                             "' '" +
                                             newSequence +
                                             "';");
                     }
                     else
                     {
                         cmd.append(";");
                     }

                    // Now invoke the command.
                    MqlUtil.mqlCommand(context, true, cmd.toString(), false);
                }

                // Objects that are not task types have their children skipped.
                if (taskTypes.indexOf((String)taskInfo.get(SELECT_TYPE)) == -1)
                {
                    // The row itself is numbered above; only its descendants are skipped.
                    deleteLevel = taskLevel;
                }

                // Save the current wbs for the current task's level
                wbsSequenceMap.put(taskLevel, newWBS);
                // Children of this row restart at ordinal 1.
                sequenceMap.put(taskLevel, "1");

                // Increment the sequence of the parent level.
                levelOrder = String.valueOf(Integer.parseInt(levelOrder) + 1);
                sequenceMap.put(level, levelOrder);
            }

            // No position found yet, place the new task at the end of the
            // children of the parent, or at the end of the top level.
            if (wbs == null)
            {
                // No slot was handed out in the loop. Either the parent's descendants run to the
                // end of the list, or the parent is not a row at all, as when it is the project.
                // The new task then goes after the parent's last child, or after the last top
                // level task.
                String lastLevel;
                if (previousLevel != null)
                {
                    lastLevel = previousLevel;
                }
                else
                {
                    lastLevel = "0";
                }

                String wbsValue = (String)wbsSequenceMap.get(lastLevel);
                String seqValue = (String)sequenceMap.get(lastLevel);

                if (wbsValue != null)
                {
                    wbs = wbsValue + "." + seqValue;
                }
                else
                {
                    wbs = seqValue;
                }

                // The new task follows every existing row, so its sequence order is one past the
                // last number used.
                nodeId++;
                sequenceOrder = String.valueOf(nodeId);
            }
        }
        finally
        {
            ContextUtil.popContext(context);
        }

        Map output = new HashMap(2);
        output.put("WBS_NUMBER", wbs);
        output.put("SEQ_NUMBER", sequenceOrder);

        return output;
    }

    /**
     * With calculateIt false and no position id, the full renumbering is skipped. The last
     * sequence order under the parent is read once and cached per parent id, and each call hands
     * out the next number with WBS "1". The cache lives as long as this Task object and clear()
     * does not reset it, so subtasks added through other objects after the first read are not
     * counted.
     */
    protected Map getNextSequenceInformation(Context context,
                                             TaskHolder mainObject,
                                             String previousTaskId,
                                             boolean calculateIt)
        throws FrameworkException
    {
        // Either calculate the sequence over the whole structure, or use
        // the cached last sequence order of the parent.
        if (calculateIt  || previousTaskId != null)
        {
            return getNextSequenceInformation(context, mainObject, previousTaskId);
        }
        else
        {
            // Select lists
            StringList connectionSelects = new StringList(3);
            connectionSelects.add(SubtaskRelationship.SELECT_TASK_WBS);
            connectionSelects.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            connectionSelects.add("id[connection]");

            // Get the id and type of the task.
            StringList objectSelects = new StringList(2);
            objectSelects.add(SELECT_ID);
            objectSelects.add(SELECT_TYPE);
            String id = ((DomainObject)mainObject).getId();
            if (reSequenceCache.get(id) == null)
            {
                MapList taskList = getTasks(context,
                                            mainObject,
                                            1,
                                            objectSelects,
                                            connectionSelects);

                // Get the last item in the list, or if no list, then set the last value at
                // zero.
                if (taskList.size() > 0)
                {
                    // The children come back sorted by sequence order, so the last row holds the
                    // highest value. A parent with no children starts from "0".
                    Map taskData = (Map)taskList.get(taskList.size() - 1);
                    reSequenceCache.put(id,
                                        taskData.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER));
                }
                else
                {
                    reSequenceCache.put(id, "0");
                }
            }

            // Next, we get the current maximum sequence order value for the
            // parent, and simply increment that by one and use that as the
            // next sequence for the subtask.
            int sequenceCount = Integer.parseInt((String)reSequenceCache.get(id));
            // For example, a cached "7" returns "8" and leaves "8" cached for the next call. The
            // cached value must parse as an integer.
            reSequenceCache.put(id, String.valueOf(++sequenceCount));

            // The wbs number is always 1 here.
            String wbsValue = "1";
            String seqValue = (String)reSequenceCache.get(id);
            Map output = new HashMap(2);
            output.put("WBS_NUMBER", wbsValue);
            output.put("SEQ_NUMBER", seqValue);

            return output;
        }
    }

    /**
     * Gets a list of all type names derived from the task management type.
     *
     * @param context user's context
     * @return a StringList object containing the task type names
     * @exception FrameworkException if the operation fails
     */
    public static StringList getAllTaskTypeNames(Context context)
        throws FrameworkException
    {
        String command = "print type \"" + TYPE_TASK_MANAGEMENT + "\" select derivative dump |";


        // The derivatives come back as one '|'-separated string, which is split into names.
        return FrameworkUtil.split(MqlUtil.mqlCommand(context, command), "|");
    }

    /**
     * Marks a task for delete within the context task.  The mark
     * for delete sets the comments and date deleted on the subtask
     * relationship and sets the relationship type to deleted subtask.
     *
     * @param context user's context
     * @param parentTaskId Id of the subtask to mark for delete
     * @param comments reason for deleting the task
     * @exception FrameworkException if the operation fails
     */
    public void markForDelete(Context context,
                              String parentTaskId,
                              String comments)
        throws FrameworkException
    {
        // parentTaskId names the subtask being marked. Its assignees are disconnected before it is
        // checked to be a direct subtask of this task.
        Task taskObject = new Task();
        taskObject.setId(parentTaskId);
        taskObject.disconnectAssignees(context);
        StringList relationshipSelects = new StringList(1);
        relationshipSelects.add("id[connection]");

        StringList objectSelects = new StringList(1);
        objectSelects.add(SELECT_ID);

        // Get all tasks under the context task and find the relationship
        // id by matching up the ids.
        MapList resultList = getTasks(context, this, 1, objectSelects, relationshipSelects);

        // Find the connection id.
        Iterator itr = resultList.iterator();
        String relationshipId = null;

        while (itr.hasNext())
        {
            Map dataMap = (Map)itr.next();
            String objectId = (String)dataMap.get(SELECT_ID);
            String connectId = (String)dataMap.get("id[connection]");

            if (objectId.equals(parentTaskId))
            {
                relationshipId = connectId;
                break;
            }
        }

        // If we couldn't find the connection id, then the object is not
        // subtask of the context task.  Throw an exception.
        if (relationshipId != null)
        {
            // First, change the relationship type to deleted subtask
            StringBuffer cmd = new StringBuffer(50);
            // The connection type is changed rather than the connection removed. This keeps the
            // task under this one, so restore can switch the type back.
            cmd.append("modify connection ");
            cmd.append(relationshipId);
            cmd.append(" type \"");
            cmd.append(RELATIONSHIP_DELETED_SUBTASK);
            cmd.append("\"");
            MqlUtil.mqlCommand(context, cmd.toString());

            DomainRelationship relationship = new DomainRelationship(relationshipId);

            Map attributeValues = new HashMap();
            // The deletion date is written in the eMatrix date format with the US locale, the same
            // format this class parses dates with.
            SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US);

            // Set the correct attribute values.
            attributeValues.put(ATTRIBUTE_COMMENTS, comments);
            attributeValues.put(ATTRIBUTE_DATE_DELETED, sdf.format(new Date()));

            relationship.setAttributeValues(context, attributeValues);

            // Now re-sequence and rework the dependencies of the removed task.
            ContextUtil.pushContext(context);
            // Renumbering follows only Subtask connections, so the marked task drops out and the
            // remaining tasks close the gap. Its dependencies are then bridged before dates and
            // percent complete are recalculated.
            try
            {
                // Re-Sequence this task object.
                reSequence(context, getId());

                // Next, figure out the connected to objects to the task
                Task task = new Task(parentTaskId);
                task.changeDependencies(context);

                // Recalculate percent complete/dates of top level task
                TaskDateRollup rollup = new TaskDateRollup(getId());
                rollup.validateTask(context);
                calculatePercentComplete(context,getId());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                throw new FrameworkException(ex);
            }
            finally
            {
                ContextUtil.popContext(context);
            }
        }
        else
        {
            String message = com.calnera.apps.common.util.ComponentsUtil.i18nStringNow("emxComponents.Task.TaskNotSubtask", context.getSession().getLanguage());
            throw new FrameworkException(message);
        }
    }

    /**
     * Set the role of an assignee on the Assigned Tasks Relationship.
     *
     * @param context user's context
     * @param relationshipId ID of the Assigned Tasks relationship
     * @param newRole role of the assignee
     * @exception FrameworkException if the operation fails
     */
    public void modifyAssignee(Context context,
                               String relationshipId,
                               String newRole)
        throws FrameworkException
    {
        // The connection's 'to' end must be this task; otherwise the role is left unchanged.
        String toTaskId = MqlUtil.mqlCommand(context, "print connection $1 select to.id dump", relationshipId);

        // Make sure this relationship connects a task and person.
        if (! toTaskId.equals(this.getId()))
        {
            String message = com.calnera.apps.common.util.ComponentsUtil.i18nStringNow("emxComponents.Task.PersonNotBelongToTask", context.getSession().getLanguage());
            throw new FrameworkException(message);
        }

        // Set the role of the assignee.
        DomainRelationship.setAttributeValue(
                                              context,
                                              relationshipId,
                                              AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE,
                                              newRole);
    }

    /**
     * Modify a Dependency relationship type.
     *
     * @param context user's context
     * @param relationshipId Id of the Dependency relationship to modify
     * @param newType the new dependency type
     * @exception FrameworkException if the operation fails
     */
    public void modifyDependency(Context context,
                                 String relationshipId,
                                 String newType)
        throws FrameworkException
    {
        Map predecessors = new HashMap();

        Map attributeData = new HashMap();
        attributeData.put(ATTRIBUTE_DEPENDENCY_TYPE, newType);

        predecessors.put(relationshipId, attributeData);
        modifyPredecessors(context, predecessors);
    }

    /**
     * Modifies a list of the dependency relationships attached to this task.
     *
     * @param context user's context
     * @param attributeMap Map containing attribute information for each dependency
     *    relationship id.
     * @exception FrameworkException if the operation fails
     */
    public void modifyPredecessors(Context context, Map attributeMap)
    throws FrameworkException
    {
        // Keys are dependency connection ids and values are attribute maps.
        Iterator i = attributeMap.keySet().iterator();
        while(i.hasNext())
        {
            String key = (String)i.next();
            Map attributeData = (Map)attributeMap.get(key);
            DomainRelationship.setAttributeValues(context, key, attributeData);
        }
      // Dates are validated once, after all connections are updated.
      TaskDateRollup dtRollup = new TaskDateRollup(getId());
      dtRollup.validateTask(context);
    }

    /**
     * Removes the person assigned to the task.
     *
     * @param context user's context
     * @param relationshipId Id of the Assigned Tasks relationship to remove
     * @exception FrameworkException if the operation fails
     */
    public void removeAssignee(Context context,
                               String relationshipId)
        throws FrameworkException
    {
        // The connection's 'to' end must be this task; otherwise nothing is disconnected.
        String toTaskId = MqlUtil.mqlCommand(context, "print connection $1 select to.id dump", relationshipId);

        // Make sure this relationship connects a task and person.
        if (! toTaskId.equals(this.getId()))
        {
            String message = com.calnera.apps.common.util.ComponentsUtil.i18nStringNow("emxComponents.Task.PersonNotBelongToTask", context.getSession().getLanguage());
            throw new FrameworkException(message);
        }

        // Delete the relationship
        DomainRelationship.disconnect(context, relationshipId);
    }

    /**
     * Removes the deliverable from the connected task.
     *
     * @param context user's context
     * @param relationshipId the ID of the task deliverable relationship.
     * @exception FrameworkException if the operation fails
     */
    public void removeDeliverable(Context context,
                                  String relationshipId)
        throws FrameworkException
    {
        // Deliverables are connected from the task, so the 'from' end is checked.
        String fromTaskId = MqlUtil.mqlCommand(context, "print connection $1 select from.id dump", relationshipId);

        // Make sure this relationship starts at this task.
        if (! fromTaskId.equals(this.getId()))
        {
            String message = com.calnera.apps.common.util.ComponentsUtil.i18nStringNow("emxComponents.Task.DeliverableNotBelongToTask", context.getSession().getLanguage());
            throw new FrameworkException(message);
        }

        // Delete the relationship
        DomainRelationship.disconnect(context, relationshipId);
    }

    /**
     * Delete the dependency between two task objects.
     *
     * @param context user's context
     * @param relationshipId Id of the relationship to disconnect
     * @exception FrameworkException if the operation fails
     */
    public void removePredecessor(Context context,
                                  String relationshipId)
        throws FrameworkException
    {
        String data[] = new String[1];
        data[0] = relationshipId;
        removePredecessors(context, data);
    }

    /**
     * removes the predecessors of this task.
     *
     * @param context user's context
     * @param connectionIds Ids of the connections to remove
     * @exception FrameworkException if the operation fails
     */
    public void removePredecessors(Context context,
                                   String[] connectionIds)
        throws FrameworkException
    {
        DomainRelationship.disconnect(context, connectionIds);

        // Dates are validated after the disconnect, so successors' dates follow the removed
        // dependencies.
        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.validateTask(context);
    }

    /**
     * Re-sequences the tasks of the project of the task object supplied,
     * modifying the relationships to match the order and structure.
     *
     * @param context user's context
     * @param parentTaskId Id of the parent task
     * @exception FrameworkException if the operation fails
     * @return void
     */
    public void reSequence(Context context, String parentTaskId)
        throws FrameworkException
    {
        ContextUtil.pushContext(context);
        try
        {
            Task parentObject = (Task)newInstance(context, TYPE_TASK);
            parentObject.setId(parentTaskId);

            // RESEQUENCE_ONLY never makes the expansion keep a slot, so the project is only
            // renumbered and the returned position is ignored. The whole project is renumbered,
            // whichever task of it parentTaskId names.
            getNextSequenceInformation(context, parentObject, "RESEQUENCE_ONLY");
        }
        finally
        {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Restores the subtask relationship from deleted subtask to subtask.
     *
     * @param context user's context
     * @param relationshipId connection id between task and deleted task.
     * @exception FrameworkException if the operation fails
     * @return void
     */
    public void restore(Context context, String relationshipId)
        throws FrameworkException
    {
        // Deleted subtask connections run from the parent, so the 'from' end must be this task.
        String result = MqlUtil.mqlCommand(context, "print connection $1 select from.id dump", relationshipId);

        if (! result.equals(getId()))
        {
            String message = com.calnera.apps.common.util.ComponentsUtil.i18nStringNow("emxComponents.Task.RelationshipNotConnectedToTask", context.getSession().getLanguage());
            throw new FrameworkException(message);
        }

        if (relationshipId != null)
        {

            // Change the connection type
            MqlUtil.mqlCommand(context, "modify connection $1 type $2", relationshipId, RELATIONSHIP_SUBTASK);
        }

         // Re-Sequence this task object.
         ContextUtil.pushContext(context);
         try
         {
             reSequence(context, getInfo(context, SELECT_PARENT_ID));
         }
         finally
         {
             ContextUtil.popContext(context);
         }
    }

    /**
     * Validates the task dates through the task rollup object.  The given
     * date is not used.
     *
     * @param context user's context
     * @param constraintDate not used
     * @return null
     * @exception FrameworkException if the operation fails
     */
    public String importStartDate(Context context, Date constraintDate)
    throws FrameworkException
    {
        // From this task, get the full project information.
        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.validateTask(context);

        return null;
    }

    /**
     * Perform a task dates rollup and save, invoking
     * the task rollup objects validateTask method.
     *
     * @param context user's context
     * @return void
     * @exception FrameworkException if the operation fails
     */
    public void rollupAndSave(Context context)
        throws FrameworkException
    {
        // Make sure we're pointing to a task rollup object.
        // If it's there, then we have the information loaded.
        if (_rollup == null)
        {
            _rollup = new TaskDateRollup(getId());
        }
        _rollup.validateTask(context);
    }

    /**
     * Validates the given tasks.
     * @param context user's context
     * @param taskList StringList of Object Ids
     * @exception FrameworkException if operation fails
     */
    public static void  rollupAndSave(Context context, StringList taskList) throws FrameworkException
    {
        // A fresh rollup validates all the listed ids together.
        TaskDateRollup rollup = new TaskDateRollup();
        rollup.validateTasks(context, taskList);
    }

    /**
     * Allows the duration to be changed for a task.
     * Updates the task dates after adjusting to given value and calls
     * rollup to adjust succesors/top task
     *
     * @param context user's context
     * @param durationString String representing duration of task
     * @param doRollup boolean that indicates whether rollup logic should be applied or not.
     * @return the results strings associated with the updates
     * @exception FrameworkException if the operation fails
     */
    public String updateDuration(Context context,
                                 String durationString,
                                 boolean doRollup)
        throws FrameworkException
    {
        return updateDuration(context, durationString, doRollup, false);
    }

    public String updateDuration(Context context,
                                 String durationString,
                                 boolean doRollup, boolean migrate)
        throws FrameworkException
    {
        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.updateDuration(context, durationString, doRollup, migrate);
        // checkDateUpdate reports the date results after the update.
        return rollup.checkDateUpdate(context);
    }


    /**
     * Allows the duration to be changed for a task,
     *
     * @param context user's context
     * @param duration Integer representing duration of task
     * @return the results strings associated with the updates
     * @exception FrameworkException if the operation fails
     */
    public String updateDuration(Context context, Integer duration)
        throws FrameworkException
    {
        return updateDuration(context, duration, false);
    }

    /**
     * Allows the duration to be changed for a task,
     *
     * @param context user's context
     * @param duration Integer representing duration of task
     * @return the results strings associated with the updates
  * @param includeHolidays
     * @exception FrameworkException if the operation fails
     */
    public String updateDuration(Context context, Integer duration, boolean includeHolidays)
        throws FrameworkException
    {
        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.updateDuration(context, duration, true, includeHolidays);
        return rollup.checkDateUpdate(context);
    }

    /**
     * updates multiple tasks date values using info in map and
     * writes to the database once at the end
     *
     * @param context user's context
     * @param taskMap Map where key is id and contents are items to update
     * @return the results strings associated with the updates
     * @exception Exception if the operation fails
     */
    public static String updateDates(Context context,
                                     Map taskMap)
    throws Exception
    {
        return updateDates(context, taskMap, true, false);
    }

    /**
     * updates multiple tasks date values using info in map and
     * writes to the database once at the end
     *
     * @param context user's context
     * @param taskMap Map where key is id and contents are items to update
     * @param doRollup not used
     * @param migrate whether the values are keyed by attribute names or not
     * @return the results strings associated with the updates
     * @exception Exception if the operation fails
     */
    public static String updateDates(Context context,
                                     Map taskMap,
                                     boolean doRollup, boolean migrate)
    throws Exception
    {
        // A failure for one task does not stop the loop. It adds a line to the result and the
        // remaining tasks are still updated.
        String result = "";
        // create object once
        TaskDateRollup rollup = new TaskDateRollup();
        // One rollup object is reused for every id. Each update is made with rollup off, and the
        // changes are written together by updateDB.
        for (Iterator i = taskMap.keySet().iterator(); i.hasNext(); )
        {
            String objectId = (String)i.next();
            rollup.setId(objectId);

            Map data = (Map)taskMap.get(objectId);
            Long duration = null;
            Date startDate = null;
            Date finishDate = null;
            String durationString = null;
            String constraintType = null;
            Date constraintDate = null;
            String percentComplete = null;
            Date actualStartDate = null;
            Date actualFinishDate = null;
            // With migrate the three schedule values are keyed by attribute names, otherwise by
            // the short keys below. The remaining keys are the same in both cases.
            if (migrate)
            {
                duration = (Long)data.get(ATTRIBUTE_TASK_ESTIMATED_DURATION);
                startDate = (Date)data.get(ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                finishDate = (Date)data.get(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
            }
            else
            {
                duration = (Long)data.get("duration");
                startDate = (Date)data.get("startDate");
                finishDate = (Date)data.get("finishDate");
            }

            durationString = (String)data.get("durationS");
            constraintType = (String)data.get("constraintType");
            constraintDate = (Date)data.get("constraintDate");
            percentComplete = (String)data.get("percentComplete");
            actualStartDate = (Date)data.get("actualStartDate");
            actualFinishDate = (Date)data.get("actualFinishDate");

            try
            {
                // These routines check for current values
                if (duration != null)
                {
                    // The updates run in this fixed order, so a later one works from the values
                    // set by an earlier one.
                    rollup.updateDuration(context, duration, false, migrate);
                }
                if (durationString != null)
                {
                    rollup.updateDuration(context, durationString, false, migrate);
                }
                if (startDate != null)
                {
                    rollup.updateStartDate(context, startDate, false, migrate);
                }
                if (finishDate != null)
                {
                    rollup.updateFinishDate(context, finishDate, false, migrate);

                }
                // set the constraint values
                if (constraintType != null)
                {
                    rollup.updateConstraint(context, constraintType, constraintDate, false);
                }
                if (percentComplete != null)
                {
                    rollup.updatePercentComplete(context, percentComplete, false);
                }
                if (actualStartDate != null)
                {
                    rollup.updateActualStartDate(context, actualStartDate, false);
                }
                if (actualFinishDate != null)
                {
                    rollup.updateActualFinishDate(context, actualFinishDate, false);
                }
            }
            catch (Exception ex)
            {
                // Get the message
                String errorMessage = ex.getMessage();
                // The message is kept from its first colon on and appended to the object's type
                // and name. For example, "Error: bad value" becomes ": bad value".
                int index = errorMessage == null ? -1 : errorMessage.indexOf(':');
                errorMessage = errorMessage == null ? ex.toString() : errorMessage.substring(Math.max(0, index));

                String objectInfo = MqlUtil.mqlCommand(context, "print bus " + objectId + " select type name dump ' '");
                // The separator appended is a backslash followed by n, not a line break.
                result += objectInfo + errorMessage + "\\n";
            }
        }

        // Update the data
        rollup.updateDB(context);

        // Check to see if the result is empty, if
        // it is, then we'll try and update the result string.
        if (result.length() == 0)
        {
            // Date update results are only reported when no task failed; otherwise the result
            // holds the error lines.
            result = rollup.checkDateUpdate(context);
        }

        return result;
    }

    /**
     * sets the finish date, calculates duration then updates start date
     *
     * @param context user's context
     * @param finishDate the finish date
     * @return the results strings associated with the updates
     * @exception FrameworkException if the operation fails
     */
    public String updateFinishDate(Context context, Date finishDate)
        throws FrameworkException
    {
        return updateFinishDate(context, finishDate, false);
    }

    /**
     * sets the finish date, calculates duration then updates start date
     *
     * @param context user's context
     * @param finishDate the finish date
     * @param includeHolidays application of holidays
     * @return the results strings associated with the updates
     * @exception FrameworkException if the operation fails
     */
    public String updateFinishDate(Context context, Date finishDate,
                                   boolean includeHolidays)
        throws FrameworkException
    {
        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.updateFinishDate(context, finishDate, true, includeHolidays);
        return rollup.checkDateUpdate(context);
    }

    /**
     * sets the start date then calculates finish date based on duration
     *
     * @param context user's context
     * @param startDate the start date
     * @return the results strings associated with the updates
     * @exception FrameworkException if the operation fails
     */
    public String updateStartDate(Context context, Date startDate)
        throws FrameworkException
    {
        return updateStartDate(context, startDate, false);
    }

    /**
     * sets the start date then calculates finish date based on duration
     *
     * @param context user's context
     * @param startDate the start date
     * @param getHolidays
     * @return the results strings associated with the updates
     * @exception FrameworkException if the operation fails
     */
    public String updateStartDate(Context context, Date startDate,
                                  boolean getHolidays)
        throws FrameworkException
    {
        TaskDateRollup rollup = new TaskDateRollup(getId());
        rollup.updateStartDate(context, startDate, true, getHolidays);
        return rollup.checkDateUpdate(context);
    }

    public static long computeDuration(Date startDate,
                                       Date finishDate)
    {
        return DateUtil.computeDuration(startDate, finishDate);
    }

    public static Date computeFinishDate(Date startDate,
                                         long durationMilliSecs)
    {
        return DateUtil.computeFinishDate(startDate, durationMilliSecs);
    }

    public static Date computeStartDate(Date finishDate,
                                        long durationMilliSecs)
    {
        return DateUtil.computeStartDate(finishDate, durationMilliSecs);
    }

    public static List getAllTypeList(Context context, String type)
        throws Exception
    {
        ArrayList childTypeNames = new ArrayList();

        // Project and quality plan types start from the task management type.
        if (type.equals(DomainConstants.TYPE_PROJECT_SPACE) ||
            type.equals(DomainConstants.TYPE_PROJECT_TEMPLATE) ||
            type.equals(DomainConstants.TYPE_PROJECT_CONCEPT) ||
            type.equals(DomainConstants.TYPE_PART_QUALITY_PLAN) ||
            type.equals(DomainConstants.TYPE_PART_QUALITY_PLAN_TEMPLATE)
           )
        {
            type = DomainConstants.TYPE_TASK_MANAGEMENT;
        }
        BusinessType parentType = new BusinessType(type, context.getVault());
        parentType.open(context);

        BusinessTypeList childTypeList = parentType.getChildren(context);
        if (childTypeList != null)
        {
            Iterator childIterator = childTypeList.iterator();
            while (childIterator.hasNext())
            {
                BusinessType childType = (BusinessType)childIterator.next();
                String name = childType.getName();
                if (!childTypeNames.contains(name))
                {
                    childTypeNames.add(name);

                    // The list is depth-first: each child is followed by all of its descendants.
                    ArrayList childReturnList = (ArrayList)getAllTypeList(context, name);

                    if (childReturnList.size() > 0)
                    {
                        childTypeNames.addAll(childReturnList);
                    }
                }
            }
        }
        return childTypeNames;
    }

    /**
     * Moves this task's constraint date by the given number of days. It also sets the estimated
     * start to today and the estimated finish to the new constraint date, then pushes the same
     * values along the subtask chain. For example, a constraint date on the 10th with days 3 gives
     * the 13th.
     */
    public void updateParentChildTaskMethod(Context context,int days)
        throws FrameworkException
    {
        try
        {
            // One instance is reused for each related task that is updated.
            Task task =(Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK);
            MapList taskList = null;

            GregorianCalendar calendar = new GregorianCalendar();
            GregorianCalendar currentCalendar = new GregorianCalendar();
            SimpleDateFormat dtFmt = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US);


            String conDate = null;


            StringList selectStmts = new StringList();
            selectStmts.add(DomainConstants.SELECT_ID);
            selectStmts.add(DomainConstants.SELECT_TYPE);
            selectStmts.add(DomainConstants.SELECT_NAME);
            selectStmts.add("attribute[" + DomainConstants.ATTRIBUTE_CONSTRAINT_DATE + "]");
            selectStmts.add("attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]");
            selectStmts.add("attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]");

            String objSelect = "attribute[" + DomainConstants.ATTRIBUTE_CONSTRAINT_DATE + "]";
            conDate = getInfo(context,objSelect);

            String todaysDate = dtFmt.format(currentCalendar.getTime());
            // The stored constraint date must parse in the eMatrix format. Any failure in this
            // method is rethrown as a FrameworkException without its cause.
            calendar.setTime(dtFmt.parse(conDate));
            calendar.add(Calendar.DAY_OF_MONTH,days);
            Date endDate = calendar.getTime();
            String nextDate = dtFmt.format(endDate);

            Map newMap = new HashMap();
            newMap.put(DomainConstants.ATTRIBUTE_CONSTRAINT_DATE,nextDate);
            newMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE,todaysDate);
            newMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,nextDate);
            setAttributeValues(context,newMap);

            Map compMap = null;
            String elementRelPattern = DomainConstants.RELATIONSHIP_SUBTASK ;

            // A positive shift walks up through all ancestors along Subtask. Each ancestor whose
            // constraint date is before the new date takes the same values, and the first ancestor
            // that is not earlier stops the walk.
            if(days >0)
            {
                taskList = getRelatedObjects(context,
                                             elementRelPattern,
                                             DomainConstants.QUERY_WILDCARD,
                                             selectStmts,
                                             null,
                                             true,
                                             false,
                                             (short) 0,
                                             "",
                                             "",
                                             null,
                                             null,
                                             null);
                for(Iterator itr = taskList.iterator();itr.hasNext();)
                {
                    compMap = (Map)itr.next();
                    Date datestart = endDate;
                    String dateminus = (String)compMap.get("attribute["+DomainConstants.ATTRIBUTE_CONSTRAINT_DATE+"]");
                    Date dateend = dtFmt.parse(dateminus);

                    if (datestart.compareTo(dateend) > 0)
                    {
                            newMap = new HashMap();
                            newMap.put(DomainConstants.ATTRIBUTE_CONSTRAINT_DATE,nextDate);
                            newMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE,todaysDate);
                            newMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,nextDate);
                            task.setId((String)compMap.get(DomainConstants.SELECT_ID));
                            task.setAttributeValues(context,newMap);
                    }
                    else
                    {
                        break;
                    }
                }

            }
            else if(days <0)
            {
               // A negative shift walks down through all subtasks instead. Each subtask whose
               // constraint date is after the new date takes the same values, and the first one
               // that is not later stops the walk. A shift of 0 changes only this task.
               taskList = getRelatedObjects(context,
                                            elementRelPattern,
                                            DomainConstants.QUERY_WILDCARD,
                                            selectStmts,
                                            null,
                                            false,
                                            true,
                                            (short) 0,
                                            "",
                                            "",
                                            null,
                                            null,
                                            null);

                for(Iterator itr = taskList.iterator();itr.hasNext();)
                {
                    compMap = (Map)itr.next();
                    Date datestart = dtFmt.parse((String)compMap.get("attribute["+DomainConstants.ATTRIBUTE_CONSTRAINT_DATE+"]"));
                    Date dateend = endDate;
                    if (datestart.compareTo(dateend) > 0)
                    {
                            newMap = new HashMap();
                            newMap.put(DomainConstants.ATTRIBUTE_CONSTRAINT_DATE,nextDate);
                            newMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE,todaysDate);
                            newMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,nextDate);
                            task.setId((String)compMap.get(DomainConstants.SELECT_ID));
                            task.setAttributeValues(context,newMap);
                    }
                    else
                    {
                        break;
                    }
                }
            }

        }
         catch (Exception e)
        {
            throw new FrameworkException();
        }
    }

    /**
     * Returns true if no later revision of the given object is in the
     * given list of ids.
     *
     * @param context user's context
     * @param object the object to check
     * @param connectedIds the ids to look for
     * @exception Exception if the operation fails
     */
    private static boolean isLastConnectedRevision(Context context, DomainObject object, List connectedIds)
        throws Exception
    {
        if (object.isLastRevision(context))
        {
            return true;
        }

        // Walks to the latest revision, collecting every later revision id. The object counts as
        // the last connected revision unless one of those ids is in connectedIds. For example,
        // with revisions A, B, C and connectedIds holding C, A gives false.
        DomainObject revision = object;
        ArrayList laterRevisionIds = new ArrayList();
        while (!revision.isLastRevision(context))
        {
            revision = DomainObject.newInstance(context, revision.getNextRevision(context));
            laterRevisionIds.add(revision.getObjectId());
        }

        for (int i = 0; i < laterRevisionIds.size(); i++)
        {
            if (connectedIds.contains((String)laterRevisionIds.get(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two WBS numbers.
     *
     * @param firstWbs the first WBS number
     * @param secondWbs the second WBS number
     * @return 1 if the first comes before the second, -1 if after, else 0
     * @exception Exception if the operation fails
     */
    public int checkTaskSeniority(String firstWbs, String secondWbs) throws Exception
    {
        try
        {
            int index = 0;
            int difference = 0;
            StringList firstParts = new StringList();
            StringList secondParts = new StringList();
            boolean sameDepth = true;

            // A WBS without a dot is treated as a single part.
            if (firstWbs.indexOf(".") >= 0)
            {
                firstParts = FrameworkUtil.splitString(firstWbs, ".");
            }
            else
            {
                firstParts.addElement(firstWbs);
            }

            if (secondWbs.indexOf(".") >= 0)
            {
                secondParts = FrameworkUtil.splitString(secondWbs, ".");
            }
            else
            {
                secondParts.addElement(secondWbs);
            }

            int firstSize = firstParts.size();
            int secondSize = secondParts.size();
            int count;
            if (firstSize < secondSize)
            {
                count = secondSize;
                difference = count - firstSize;
                sameDepth = false;
            }
            else if (firstSize > secondSize)
            {
                count = firstSize;
                difference = count - secondSize;
                sameDepth = false;
            }
            else
            {
                count = secondSize;
            }

            while (index < count)
            {
                // Parts compare as integers, not as text, so 1.9 comes before 1.10. The first
                // differing part decides the result.
                if (Integer.parseInt(firstParts.get(index).toString()) < Integer.parseInt(secondParts.get(index).toString()))
                {
                    return 1;
                }
                if (Integer.parseInt(firstParts.get(index).toString()) > Integer.parseInt(secondParts.get(index).toString()))
                {
                    return -1;
                }
                if (sameDepth)
                {
                    index++;
                    continue;
                }
                // When the depths differ, the loop stops once the index passes the depth
                // difference. If every part compared up to then is equal, the shorter WBS comes
                // first. For example, "1.2" against "1.2.3" has a difference of 1 and returns 1
                // after comparing "1" and "2".
                if (++index > difference)
                {
                    if (firstSize < secondSize)
                    {
                        return 1;
                    }
                    if (firstSize > secondSize)
                    {
                        return -1;
                    }
                    return 0;
                }
            }
            return 0;
        }
        catch (Exception ex)
        {
            // Any failure, including a part that is not a number, yields 0, the same value as for
            // equal numbers.
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Connects a calendar to the task.
     *
     * @param context user's context
     * @param calendarId ID of the calendar to connect
     * @exception FrameworkException if the operation fails
     */
    public void addCalendar(Context context, String calendarId)
        throws FrameworkException
    {
        DomainObject calendar = new DomainObject();
        calendar.setId(calendarId);
        DomainRelationship.connect(context, this, RELATIONSHIP_TASK_CALENDAR, calendar);
    }

    /**
     * Disconnects all calendars from the task.
     *
     * @param context user's context
     * @exception FrameworkException if the operation fails
     */
    public void removeCalendar(Context context)
        throws FrameworkException
    {
        StringList objectSelects = new StringList(1);
        objectSelects.add(SELECT_ID);
        StringList relationshipSelects = new StringList(1);
        relationshipSelects.add("id[connection]");

        MapList calendarList = getRelatedObjects(context,
                                                 RELATIONSHIP_TASK_CALENDAR,
                                                 "*",
                                                 objectSelects,
                                                 relationshipSelects,
                                                 false,
                                                 true,
                                                 (short)1,
                                                 null,
                                                 "",
                                                 0);

        // Every calendar connected from this task is removed, one connection at a time.
        Iterator itr = calendarList.iterator();
        while (itr.hasNext())
        {
            Map dataMap = (Map)itr.next();
            DomainRelationship.disconnect(context, (String)dataMap.get("id[connection]"));
        }
    }
}
