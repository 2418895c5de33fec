/*
 * Provides the shared base for objects that hold tasks through subtask connections. It defines the
 * select expressions the task code reads, adds, inserts and deletes tasks, renumbers sequence
 * orders, and copies whole task trees under another parent. The three tree-copy walkers read every
 * source task in tree order and create one clone per row, tracking the last clone made at each
 * level. Deliverables and dependencies are connected only after all clones exist, because those
 * steps look clones up by original id in clonedObjectsMap. Listeners live in a static vector
 * shared by every instance and in a cached vector; the walkers that send clone events notify only
 * the static one.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.domain.util.mxType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.db.JPO;
import matrix.db.Unit;
import matrix.db.UnitItr;
import matrix.db.UnitList;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Every public clone entry point ends in one of three walkers: cloneTaskWithStructure, cloneWBS or
 * the ten-argument cloneStructure. The addTask and addTasks helpers reach them through a Task
 * pointed at the source id.
 */
public abstract class ProjectManagement
    extends DomainObject
        implements TaskHolder, MessageHolder, EventNotifier
{

	/**
	 * getSubtasks passes this select as a relationship select, so each subtask row carries its
	 * position under this object. The sort there and the loop in reSequence both read it back
	 * under this same key.
	 */
	private static final String REL_SEQUENCE_ORDER		= DomainObject.getAttributeSelect(ATTRIBUTE_SEQUENCE_ORDER);
    /**
     * Holders sit on the from side of subtask connections and tasks on the to side, as
     * SELECT_SEQUENCE_ORDER below shows by reading the order through to[].
     */
    public static final String SELECT_HAS_SUBTASK       = "from[" + RELATIONSHIP_SUBTASK + "]";
    /**
     * Schema names are resolved once, when the class loads, through their symbolic names in
     * PropertyUtil. The SELECT_ constants below are built from them.
     */
    public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE = PropertyUtil.getSchemaProperty("attribute_TaskConstraintType");
    public static final String ATTRIBUTE_TASK_CONSTRAINT_DATE = PropertyUtil.getSchemaProperty("attribute_TaskConstraintDate");
    public static final String SELECT_TASK_CONSTRAINT_DATE = getAttributeSelect(ATTRIBUTE_TASK_CONSTRAINT_DATE);
    public static final String SELECT_TASK_CONSTRAINT_TYPE = getAttributeSelect(ATTRIBUTE_TASK_CONSTRAINT_TYPE);
    public static final String SELECT_CONSTRAINT_DATE     = getAttributeSelect(ATTRIBUTE_CONSTRAINT_DATE);
    public static final String SELECT_NOTES = getAttributeSelect(ATTRIBUTE_NOTES);
    public static final String SELECT_PERCENT_COMPLETE = getAttributeSelect(ATTRIBUTE_PERCENT_COMPLETE);
    /**
     * Reads the order from the task's own incoming subtask connection, so it gives the task's
     * place under its parent rather than an attribute of the task object.
     */
    public static final String SELECT_SEQUENCE_ORDER  = "to[" + ProjectManagement.RELATIONSHIP_SUBTASK+ "]."+getAttributeSelect(ATTRIBUTE_SEQUENCE_ORDER);
    public static final String SELECT_TASK_ACTUAL_DURATION = getAttributeSelect(ATTRIBUTE_TASK_ACTUAL_DURATION);
    public static final String SELECT_TASK_ACTUAL_FINISH_DATE = getAttributeSelect(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
    public static final String SELECT_TASK_ACTUAL_START_DATE = getAttributeSelect(ATTRIBUTE_TASK_ACTUAL_START_DATE);
    public static final String SELECT_TASK_ESTIMATED_DURATION = getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_DURATION);
    public static final String SELECT_TASK_ESTIMATED_FINISH_DATE = getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
    public static final String SELECT_TASK_ESTIMATED_START_DATE = getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_START_DATE);
    /**
     * A project reaches its access list over the Project Access List relationship, and a task over
     * the Project Access Key relationship. getAccessListObject tries the task form first and falls
     * back to this one.
     */
    public static final String SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT = "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id";
    public static final String SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";

    /**
     * Takes two hops from a task: back to the access list that keys it, then forward over the
     * Project Access List relationship to the project. The result is the id of the project the
     * task belongs to, which the walkers use to find the project supplying the default constraint
     * type.
     */
    protected static final String SELECT_PROJECT_ID_FROM_TASK
            = "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";

    /**
     * Follows the same path as SELECT_PROJECT_ID_FROM_TASK but ends in the project's type. The
     * walkers store it under SELECT_TYPE in originalProjectMap to tell whether a task parent lives
     * in a project template.
     */
    protected static final String SELECT_PROJECT_TYPE_FROM_TASK
            = "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.type";
    protected static final String SELECT_PROJECT_NAME_FROM_TASK
            = "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.name";

    /**
     * When a task has several deliverables these selects come back as lists. The clone walkers
     * read ids, URLs, connection ids, has-file flags and version flags at the same index, treating
     * them as entries for one deliverable.
     */
    protected static final String SELECT_DELIVERABLE_IDS            = "from[" + ProjectManagement.RELATIONSHIP_TASK_DELIVERABLE + "].to.id";
    protected static final String SELECT_DELIVERABLE_URLS 	   		 = "from[" + ProjectManagement.RELATIONSHIP_TASK_DELIVERABLE + "].to.attribute[" + ProjectManagement.ATTRIBUTE_IC_URL+ "]";
    protected static final String SELECT_DELIVERABLE_RELIDS            = "from[" + ProjectManagement.RELATIONSHIP_TASK_DELIVERABLE + "].id";
    /**
     * Predecessor ids, dependency types, lag times and duration keywords are read from outgoing
     * Dependency connections. The walkers pair them by index when they rebuild dependencies
     * between clones.
     */
    public static final String SELECT_PREDECESSOR_IDS      = "from[" + ProjectManagement.RELATIONSHIP_DEPENDENCY + "].to.id";
    public static final String SELECT_PREDECESSOR_TYPES    = "from[" + ProjectManagement.RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    protected static final String SELECT_DELIVERABLE_HAS_FILE       = "from[" + ProjectManagement.RELATIONSHIP_TASK_DELIVERABLE + "].to.format.hasfile";
    public static final String SELECT_PREDECESSOR_LAG_TIMES = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "]." + DependencyRelationship.SELECT_LAG_TIME;
    public static final String DELIVRERABLE_SELECT_IS_VERSION_OBJECT	= "from[" + ProjectManagement.RELATIONSHIP_TASK_DELIVERABLE + "].to." + CommonDocument.SELECT_IS_VERSION_OBJECT;

    /**
     * checkAnswer compares the transfer value on the task's incoming Question connection with the
     * answer stored for the question id. The walkers add these two selects only when an answer map
     * is given.
     */
    public static final String SELECT_TASK_TRANSFER                 = "to[" + ProjectManagement.RELATIONSHIP_QUESTION + "].attribute[" + ProjectManagement.ATTRIBUTE_TASK_TRANSFER + "]";
    public static final String SELECT_QUESTION_ID = "to[" + ProjectManagement.RELATIONSHIP_QUESTION+ "].from.id";
    public static final String ATTRIBUTE_VPLM_INSTANCE  = PropertyUtil.getSchemaProperty("attribute_VPLMInstance");
    public static final String ATTRIBUTE_VPLM_ACTION_TYPE  = PropertyUtil.getSchemaProperty("attribute_VPLMActionType");
    /**
     * These are keys of the map returned by Task.getNextSequenceInformation: the next sequence
     * order and the WBS value for a new child of a parent.
     */
    protected static final String KEY_SEQ_NUMBER           = "SEQ_NUMBER";
    protected static final String KEY_WBS_NUMBER           = "WBS_NUMBER";
    public static final String SELECT_PREDECESSOR_DURATION_KEYWORD = "from[" + ProjectManagement.RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_ESTIMATED_DURATION_KEYWORD + "]";

	public static final String ATTRIBUTE_SOURCE_ID = PropertyUtil.getSchemaProperty("attribute_Source_Id");
	public static final String SELECT_ATTRIBUTE_SOURCE_ID = DomainObject.getAttributeSelect(ATTRIBUTE_SOURCE_ID);
	public static final String SELECT_PHYSICALID = "physicalid";

	/** Event id sent to the listeners when a task has been cloned. */
	public static final int EVENT_TASK_CLONED                     = 1;
    
    /**
     * These attribute selects are used as relationship selects in getTaskAssignee and as map keys
     * in cloneTaskAssignee, so both places rely on these exact strings.
     */
    private static final String ATTRIBUTE_PERCENT_ALLOCATION = PropertyUtil.getSchemaProperty("attribute_PercentAllocation");
    private static final String SELECT_PERCENT_ALLOCATION = "attribute[" + ATTRIBUTE_PERCENT_ALLOCATION + "].value";
    private static final String ATTRIBUTE_ASSIGNED_DATE = PropertyUtil.getSchemaProperty("attribute_AssignedDate");
    private static final String SELECT_ASSIGNED_DATE = "attribute[" + ATTRIBUTE_ASSIGNED_DATE + "].value";
    private static final String SELECT_ASSIGNEE_ROLE = "attribute[" + AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE + "].value";
    public static final String TYPE_DESIGN_PROJECT = PropertyUtil.getSchemaProperty("type_DesignProject");
    public static final String TYPE_DESIGN_PROJECT_TEMPLATE        = PropertyUtil.getSchemaProperty("type_DesignProjectTemplate");

    /**
     * The kind-of selects are read as text and count as true only when they equal "true", ignoring
     * case.
     */
    public static final String isKindODesignProjectSelectable = "type.kindof[" + TYPE_DESIGN_PROJECT + "]";
    public static final String isKindOfDesignProjectTemplateSelectable = "type.kindof["
            + TYPE_DESIGN_PROJECT_TEMPLATE + "]";
    /**
     * Makes the same checks on the project reached from a task through the access key and access
     * list connections, so a task inside a design project also counts.
     */
    public static final String isParentObjectKindOfDesignProjectSelectable = "to[Project Access Key].from.from[Project Access List].to.type.kindof[" + TYPE_DESIGN_PROJECT+"]";
    public static final String isParentObjectKindOfDesignProjectTemplateSelectable = "to[Project Access Key].from.from[Project Access List].to.type.kindof["+ TYPE_DESIGN_PROJECT_TEMPLATE +"]";

    public ProjectManagement()
    {

    }

    /**
     * The constructor.
     * @param id The id of the object.
     * @throws Exception if the operation fails
     */
    public ProjectManagement(String id) throws Exception {
        super(id);
    }

    /**
     * The constructor.
     * @param bus The business object.
     */
    protected ProjectManagement(BusinessObject bus)
    {
        super(bus);
    }


    /**
     * The constructor.
     *
     * @param oid The decorated object id object.
     * @throws Exception if the operation fails
     */
    public ProjectManagement(DecoratedOid oid) throws Exception {
        // Only the plain object id of the decorated id is kept.
        super(oid.getOID());
    }

    /**
     * Adds a task to this workspace object.
     * @param context The context.
     * @param name The name of the task.
     * @param type The type of task.
     * @param policy The policy of the task.
     * @return the created task.
     * @throws FrameworkException if the operation fails
     */
    public Task addTask(Context context, String name, String type, String policy)
        throws FrameworkException
    {
        Task task = new Task();
        // Passes this object as the parent, so the new task hangs directly under it.
        task.create(context, name, type, policy, this);
        return task;
    }

    /**
     * Clones the given tasks with their structure under this object.
     * @param context The context.
     * @param parentTaskIds The ids of the tasks to clone.
     * @param clonedObjects The answers used to filter the cloned tasks.
     * @throws Exception if the operation fails
     */
    public void addTask(Context context, String[] parentTaskIds, Map clonedObjects) throws Exception{


        // Each id is cloned on its own with its whole subtree. This method opens no transaction,
        // so an exception on a later id leaves the clones made for earlier ids in place unless the
        // caller rolls back.
        for(int i=0; i<parentTaskIds.length; i++){
            // newInstance with the task type yields a Task, which is then pointed at the source
            // id. The copy made by new Task(parentTask) is the object whose cloneTaskWithStructure
            // reads the source tree.
            Task parentTask = (Task)DomainObject.newInstance(context, TYPE_TASK);
            parentTask.setId(parentTaskIds[i]);
            Task cloneTask =new Task(parentTask);
            // A null clonedObjectsMap makes the walker use its own map, and true asks it to copy
            // document deliverables as well.
            cloneTask.cloneTaskWithStructure(context, this, clonedObjects, null, true);
        }

    }

    /**
     * Clones the given task with its structure under this object.
     * @param context The context.
     * @param parentTaskId The id of the task to clone.
     * @param clonedObjects The answers used to filter the cloned tasks.
     * @throws Exception if the operation fails
     */
    public void addTask(Context context, String parentTaskId, Map clonedObjects) throws Exception{

        // Runs the same steps as the array form, for a single id.
        Task parentTask = (Task)DomainObject.newInstance(context, TYPE_TASK);
        parentTask.setId(parentTaskId);
        Task cloneTask =new Task(parentTask);
        cloneTask.cloneTaskWithStructure(context, this, clonedObjects, null, true);
    }

    /**
     * Clones the structure of the given task under this object.
     * @param context The context.
     * @param parentTaskId The id of the task whose structure is cloned.
     * @param clonedObjects The answers used to filter the cloned tasks.
     * @throws Exception if the operation fails
     */
    public void addTasks(Context context, String parentTaskId, Map clonedObjects) throws Exception{

        Task parentTask = (Task)DomainObject.newInstance(context, TYPE_TASK);
        parentTask.setId(parentTaskId);
        Task cloneTask =new Task(parentTask);
        // Unlike addTask, this copies only the subtasks of the given task, because cloneStructure
        // reads the tree starting below that task, so the task itself is not cloned. True maps to
        // copying deliverables.
        cloneTask.cloneStructure(context, this, clonedObjects, null, true);
    }

    /** {@inheritDoc}. */
    @Override
    public void confirmDelete(Context context, boolean checkCompatibilityFlag, BusinessObjectList checkObjects) throws FrameworkException
    {
        StringList sl = new StringList(1);
        sl.add(DomainConstants.SELECT_ID);

        // Only the direct subtasks are read (level 1), with just their ids.
        MapList tasks = getTasks(context, 1, sl, null, false);
         int numTasks = tasks.size();

        // Without the compatibility flag, a holder that still has one subtask or more cannot be
        // deleted. The localized delete-request message is raised with the type name filled in,
        // and no check on the subtasks runs.
        if(!checkCompatibilityFlag && numTasks > 0)
        {
            String i18nMsg;
            try {
                String language = context.getLocale().getLanguage();
                String sTypeI18N    = i18nNow.getAdminI18NString("Type", this.getType(context), language);

                i18nMsg = ComponentsUIUtil.getI18NString(context, "emxComponents.ProjectManagement.DeleteRequestDenaid",
                        new String[] {sTypeI18N});
            } catch (Exception e) {
                throw new FrameworkException(e);
            }

            throw new FrameworkException(i18nMsg);
        }

        // When the flag is set, or there are no subtasks, the inherited check on this object runs
        // first. Each direct subtask is then checked with the same flag and object list.
        super.confirmDelete(context, checkCompatibilityFlag, checkObjects);

        if(numTasks > 0)
        {
            // One Task object is reused and repointed for each row, so no object is created per
            // subtask.
            Task task = new Task();

            for(Iterator it = tasks.iterator(); it.hasNext();)
            {
                Map tmpTask = (Map) it.next();
                String taskID = (String) tmpTask.get(DomainConstants.SELECT_ID);
                task.setId(taskID);
                task.confirmDelete(context, checkCompatibilityFlag, checkObjects);
            }
        }

    }

    /**
     * Removes a task from this workspace object and re-sequences existing tasks.
     * @param context The context.
     * @param id The id of the task.
     * @throws FrameworkException if the operation fails
     */
    public void deleteTask(Context context, String id)
        throws FrameworkException
    {
        try {
            // The delete and the renumbering run in one transaction. Any exception below aborts
            // it, so a failed renumber also undoes the delete.
            ContextUtil.startTransaction(context, true);
            Task task = new Task(id);
            StringList selects = new StringList(2);
            selects.add(DomainConstants.SELECT_ID);
            selects.add(DomainConstants.SELECT_TYPE);
            // Level-1 parent info gives the task's immediate parent with its id and type.
            ArrayList parentInfoList = task.getParentInfo(context, 1, selects);
            //check the parent info
            if(parentInfoList.size() == 0){
                String sMessage = ComponentsUtil.i18nStringNow("emxComponents.ProjectManagement.Task.NoParentInformation", context.getSession().getLanguage());
                throw new Exception(sMessage);
            }
            Map parentInfo = (Map) parentInfoList.get(0);

            // The task must be a direct child of this object. A task that belongs to another
            // holder is refused, and the message names both types.
            if (!getId().equals((String)parentInfo.get(DomainConstants.SELECT_ID)))
            {
                DebugUtil.debug("Parent id '" + getId(), "' does not match '" + (String) parentInfo.get(DomainConstants.SELECT_ID), "'");

                String i18nMsg = ComponentsUIUtil.getI18NString(context, "emxComponents.ProjectManagement.NotPartOf",
                        new String[] {
                        (String)parentInfo.get(DomainConstants.SELECT_TYPE), i18nNow.getAdminI18NString("Type", this.getType(context), context.getLocale().getLanguage()) });

                throw new Exception(i18nMsg);
            }
            task.delete(context, true);
            // Renumbering closes the gap left by the delete: orders 1, 2, 3 with 2 deleted leave
            // 1, 3, which are rewritten as 1, 2.
            reSequence(context);
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex) {
            // Every exception, including the localized refusals above, reaches the caller wrapped
            // in FrameworkException after the rollback.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Gets the access list business object for this workspace object.
     * @param context The context.
     * @param taskHolder The task holder.
     * @return the object for the access list
     * @throws Exception if the operation fails
     */
    public DomainObject getAccessListObject(Context context, TaskHolder taskHolder)
        throws Exception
    {
        DomainObject accessListObject = null;

        // A null holder yields null without any database call. A non-null holder must be a
        // DomainObject because of the cast below.
        if (taskHolder != null)
        {
            String accessListId = "";
            StringList selectStmts = new StringList();
            selectStmts.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
            selectStmts.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);
            Map map = ((DomainObject) taskHolder).getInfo(context, selectStmts);
            // Both selects are read in one call, and the task path wins when it gives a value.
            accessListId = (String)map.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);

            // Null, empty and the text "null" all count as no value, so a holder that is a project
            // falls back to the project path.
            if(accessListId == null || "".equals(accessListId) || "null".equals(accessListId)) {
                accessListId = (String)map.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);
            }

            // When neither path gives an id the method returns null, so callers must check the
            // result.
            if(accessListId != null && !"".equals(accessListId) && !"null".equals(accessListId)) {
                accessListObject = DomainObject.newInstance(context, accessListId);
            }
        }

        return accessListObject;
    }
    /**
     * Gets the tasks.
     * @param context The context.
     * @param level The level of the task.
     * @param busSelectStmts The Business Select Statements.
     * @param relSelectStmts The Relationship Select Statements.
     * @param checkHidden whether hidden tasks are checked.
     * @return the map list of Subtasks
     * @throws FrameworkException if the operation fails
     */
    public MapList getTasks(Context context, int level, StringList busSelectStmts, StringList relSelectStmts,  boolean checkHidden)
        throws FrameworkException
    {
        // Passes the subtask relationship, any type, the level and both select lists straight to
        // getObjects. The remaining filters are left unset, and checkHidden is passed on as given.
        return getObjects(
                context,
                RELATIONSHIP_SUBTASK,
                DomainConstants.QUERY_WILDCARD,
                false,
                true,
                level,
                busSelectStmts,
                relSelectStmts,
                null,
                null,
                null,
                null,
                null,
                null,
                checkHidden);
    }

    /**
     * Gets the direct subtasks sorted by sequence order.
     * @param context The context.
     * @param selectStmts The Relationship Select Statements.
     * @return the Maplist of subtasks
     * @throws FrameworkException if the operation fails
     */
    protected MapList getSubtasks(Context context, StringList selectStmts)
        throws FrameworkException
    {
        // A null list is replaced by a new one. A list the caller passes in is changed, because
        // the sequence order select is appended to it.
        if(selectStmts == null)
        {
            selectStmts = new StringList(1);
        }

        selectStmts.add(REL_SEQUENCE_ORDER);
        // Expands one level over subtask connections with no object selects. The given list is
        // used as relationship selects, which is how reSequence can ask for the connection id
        // through it.
        MapList tasks = mxBus.expand(
                context,
                this,
                RELATIONSHIP_SUBTASK,
                QUERY_WILDCARD,
                false,
                true,
                1,
                null,
                selectStmts,
                null,
                null,
                null,
                null);

        // Rows are sorted as integers, so orders "10", "2", "1" come back as 1, 2, 10 rather than
        // in text order.
        tasks.sort(REL_SEQUENCE_ORDER, "ascending", "integer");

        return tasks;
    }

    /**
     * Queries the type list.
     * @param context The context.
     * @return List containing the task types
     * @throws Exception if operation fails.
     */
    public List getTypeList(Context context) throws Exception
    {
    	// An empty type means the type of this object, as the two-argument form resolves it.
    	return getTypeList(context, "");
    }

    /**
     * Queries the type list for a given type.
     * @param context The context.
     * @param type : type for which to get the Type List
     * @return List containing the task types
     * @throws Exception if operation fails.
     */
    public List getTypeList(Context context,String type) throws Exception  {

    	StringList typeSelectables   = new StringList();
    	// The literal comparisons come first and accept a null argument, so a null type also
    	// reaches getType.
    	if("".equals(type) || "null".equals(type) || type==null){
    		type = getType(context);
    	}
        // Projects, project templates, concepts, quality plans and any kind of task management or
        // project template map to the task management type. The result then lists the task types
        // that may sit under such a holder.
        if(mxType.isOfParentType(context,type,DomainConstants.TYPE_PROJECT_SPACE)
        		|| mxType.isOfParentType(context,type,DomainConstants.TYPE_TASK_MANAGEMENT)
                || type.equals(TYPE_PROJECT_SPACE)
                || type.equals(TYPE_PROJECT_TEMPLATE)
                || type.equals(TYPE_PROJECT_CONCEPT)
                || type.equals(TYPE_PART_QUALITY_PLAN)
                || type.equals(TYPE_PART_QUALITY_PLAN_TEMPLATE)
                || mxType.isOfParentType(context,type,DomainConstants.TYPE_PROJECT_TEMPLATE))
        {
            type = TYPE_TASK_MANAGEMENT;
        }
        // Prints all derivatives of the type joined by '|' and splits them: "A|B|C" gives A, B, C.
        // An empty print gives an empty list.
        typeSelectables =FrameworkUtil.split(MqlUtil.mqlCommand(context,"print $1 $2 select $3 dump $4", new String[] {"type", type, "derivative", "|"}),"|");

        // A type with no derivatives falls back to the immediate derivatives reached through its
        // derived select.
        if(typeSelectables.size()==0)
        {
        	String qualityPlanTypes = MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump $4", new String[] {"type", type, "derived.immediatederivative", "|"});
        	StringTokenizer typeTokenizer = new StringTokenizer(qualityPlanTypes, "|");
        	while(typeTokenizer.hasMoreElements()){
        		typeSelectables.add((String) typeTokenizer.nextElement());
        	}
        }
        // If both prints are empty, the type itself is the only entry, so the list is never empty.
        if(typeSelectables.size()==0)
        {
        	typeSelectables.add(type);
        }
        // Sorting happens in place on the StringList, which is then returned as the List.
        Collections.sort(typeSelectables);
        return typeSelectables;

    }

    /**
     * Insert task after an existing task.
     * @param context The context.
     * @param name The name of the task.
     * @param type The type of task.
     * @param policy The policy of the task.
     * @param existingTaskId The ID of the task which to insert the task after
     * @return the Task object created.
     * @throws FrameworkException if the operation fails
     */
    public Task insertTask(Context context, String name, String type, String policy, String existingTaskId)
        throws FrameworkException
    {
        Task task = new Task();
        // The extra existingTaskId argument is the only difference from addTask; where the task is
        // placed is left to Task.create.
        task.create(context, name, type, policy, this, existingTaskId);

        return task;
    }

    /**
     * ReSequence tasks.
     * @param context The context.
     * @throws FrameworkException if the operation fails
     */
    protected void reSequence(Context context)
        throws FrameworkException
    {
        // Selecting id[connection] as a relationship select gives the id of each subtask
        // connection, which is what the modify command below changes.
        final String SELECT_REL_ID  = "id[connection]";

        StringList busSelects = new StringList(1);

        busSelects.add(SELECT_REL_ID);

        MapList tasks = getSubtasks(context, busSelects);

        // Orders are renumbered densely from 1, following the sorted order.
        int sequenceOrder = 1;

        for (Iterator i = tasks.iterator(); i.hasNext();)
        {
            Map info = (Map) i.next();

            // A blank or non-numeric sequence order makes parseInt throw, which stops the
            // renumber.
            int compare = Integer.parseInt((String) info.get(REL_SEQUENCE_ORDER));

            // Only connections whose stored order differs are modified. For example, 1, 3, 4
            // becomes 1, 2, 3 with two writes, leaving the first row untouched.
            if (sequenceOrder != compare)
            {
                String relId = (String) info.get(SELECT_REL_ID);

                String attrValue = String.valueOf(sequenceOrder);

                // The attribute is set on the connection itself through an MQL modify command,
                // with the values passed as parameters.
                MqlUtil.mqlCommand(context, "modify $1 $2 $3 $4",
                    new String[] {"connection", relId, ATTRIBUTE_SEQUENCE_ORDER, attrValue});
            }

            sequenceOrder++;
        }
    }

    /**
     * Clears the actual duration and dates of this object.
     * @param context The context.
     * @param args not used
     * @throws FrameworkException if the operation fails
     */
    protected void triggerCopyAction(Context context, String args[]) throws FrameworkException
    {
        DebugUtil.debug("Clearing attributes...");

        Map attributeMap = new HashMap(3);
        // Resets the actual duration to 0 and both actual dates to empty in a single write, so a
        // copied object starts without actuals. args is ignored.
        attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ACTUAL_DURATION, "0");
        attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ACTUAL_START_DATE, "");
        attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE, "");

        setAttributeValues(context, attributeMap);
    }

    /**
     * Denormalizes the estimated duration into the given unit.
     * @param context The context.
     * @param inputValue the normalized duration
     * @param inputUnit the unit to denormalize into
     * @return the denormalized duration, or the input value if the unit is unknown
     */
    protected double getDenormalizedDuration(Context context, double inputValue, String inputUnit)
    {
     // The units come from the dimension of the estimated duration attribute. The input is treated
     // as the value in that attribute's normalized form.
     AttributeType attrType = new AttributeType(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
     UnitList srcUnitList;

     try {

        Dimension dimension = attrType.getDimension(context);
        // No dimension, or any failure while reading it, leaves an empty unit list, and the input
        // is then returned unchanged.
        if(dimension == null) {
           srcUnitList = new UnitList();
        } else {
           srcUnitList = dimension.getUnits(context);
        }
     } catch (Exception ex) {
        srcUnitList = new UnitList();
     }

     Unit objSrcUnit = null;
     double returnValue = inputValue;

     if(srcUnitList.size() > 0) {

        UnitItr itr = new UnitItr(srcUnitList);

        // Units are matched by exact, case-sensitive name. The first match converts the value
        // through its denormalize method, which takes and returns text, so the number is turned
        // into a string and parsed back.
        while(itr.next()) {
           objSrcUnit = itr.obj();
           if(objSrcUnit.getName().equals(inputUnit)) {
              returnValue = Task.parseToDouble(objSrcUnit.denormalize("" + inputValue));
              return returnValue;
           }
        }
     }

     // An unknown unit also returns the input unchanged: 5.0 with unit "x" gives 5.0.
     return returnValue;
    }

    /**
     * Clones the task structure of this object under the given parent.
     * @param context The context.
     * @param newParent the parent of the cloned structure
     * @param clonedParents the answers used to filter the cloned tasks
     * @param clonedObjectsMap receives the clones keyed by original id
     * @param isClonedObjAdd whether the deliverables are copied
     * @throws Exception if the operation fails
     */
    public void cloneStructure(Context context, TaskHolder newParent, Map clonedParents, Map clonedObjectsMap, boolean isClonedObjAdd)
            throws Exception
    {
        // Passes false for keepDates and no options.
        cloneStructure(context,newParent,clonedParents,clonedObjectsMap,isClonedObjAdd,false);
    }

    /**
     * This six-argument form passes no options.
     */
    public void cloneStructure(Context context,
                               TaskHolder newParent,
                               Map clonedParents,
                               Map clonedObjectsMap,
                               boolean isClonedObjAdd,
                               boolean keepDates)
                        throws Exception
    {
    	cloneStructure(context, newParent, clonedParents, clonedObjectsMap, isClonedObjAdd, keepDates,null);
    }

    public void cloneStructure(Context context,
            TaskHolder newParent,
            Map clonedParents,
            Map clonedObjectsMap,
            boolean isClonedObjAdd,
            boolean keepDates,
            Map options) throws Exception
    {
    	// The deliverable flag is turned into a replicate option: COPY clones document
    	// deliverables and IGNORE leaves them out. Assignees are never cloned on this path.
    	if(isClonedObjAdd){
    		cloneStructure(context, newParent, clonedParents, clonedObjectsMap, keepDates, options, false, ContentReplicateOptions.COPY);
    	}
    	else{
    		cloneStructure(context, newParent, clonedParents, clonedObjectsMap, keepDates, options, false, ContentReplicateOptions.IGNORE);
    	}
    }

    /**
     * Clones this task with its subtasks under the given parent.
     * @param context The context.
     * @param newParent the parent of the cloned structure
     * @param clonedParents the answers used to filter the cloned tasks
     * @param clonedObjectsMap receives the clones keyed by original id
     * @param isClonedObjAdd whether the deliverables are copied
     * @throws Exception if the operation fails
     */
    public void cloneTaskWithStructure(Context context,
            TaskHolder newParent,
            Map clonedParents,
            Map clonedObjectsMap,
            boolean isClonedObjAdd)
     throws Exception {

    	 // Copies this task with all its descendants under newParent in four passes: a URL check
    	 // on deliverables, one clone per task in tree order, document deliverables, then
    	 // dependencies between clones. Each clone is recorded in clonedObjectsMap under its
    	 // original id.
    	 String calendarRelationship = PropertyUtil.getSchemaProperty(context, "relationship_Calendar");
         // The inputunit select gives the unit in which the estimated duration was entered. It is
         // used later to write the duration back in that unit.
         String inputUnitSelect   = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";

         // Every task row read below carries these keys, and the later passes look values up by
         // the same select strings.
         StringList topTaskSelectStmts = new StringList(10);
         topTaskSelectStmts.add(SELECT_ID);
         topTaskSelectStmts.add(SELECT_TYPE);
         topTaskSelectStmts.add(SELECT_NAME);
         topTaskSelectStmts.add(SELECT_POLICY);
         topTaskSelectStmts.add(SELECT_DESCRIPTION);
         topTaskSelectStmts.add(SELECT_PREDECESSOR_IDS);
         topTaskSelectStmts.add(SELECT_PREDECESSOR_TYPES);
         topTaskSelectStmts.add(SELECT_DELIVERABLE_IDS);
         topTaskSelectStmts.add(SELECT_PREDECESSOR_LAG_TIMES);
         topTaskSelectStmts.add(inputUnitSelect);

         // Deliverable URLs and connection ids are read only when isEPMInstalled is true, which is
         // also the only case that uses them.
         if(isEPMInstalled(context)) {
        	 topTaskSelectStmts.add(SELECT_DELIVERABLE_RELIDS);
        	 topTaskSelectStmts.add(SELECT_DELIVERABLE_URLS);
         }
         topTaskSelectStmts.add(SELECT_DELIVERABLE_HAS_FILE);
         topTaskSelectStmts.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
         topTaskSelectStmts.add("from[" + RELATIONSHIP_LINK_URL + "].to.id");

         topTaskSelectStmts.add("from[" + calendarRelationship + "].to.id");
         // Question data is needed only when answers are given, because checkAnswer allows every
         // task when the map is null.
         if(clonedParents!=null){
             topTaskSelectStmts.add(SELECT_TASK_TRANSFER);
             topTaskSelectStmts.add(SELECT_QUESTION_ID);
         }

         // newParent must be a DomainObject; it becomes the level-0 parent of the clone tree.
         DomainObject originalProjectObject = (DomainObject) newParent;
         Map originalProjectMap = new HashMap();
         StringList originalProjectSelectStmts = new StringList();
         
         if (isEPMInstalled(context)) {
         String originalProjectType = originalProjectObject.getType(context);
         // For a task parent, the project is found through the access key path and stored under
         // the plain id, name and type keys. For any other parent, only its own id and name are
         // stored, with no type key.
         if(originalProjectType.equals(DomainConstants.TYPE_TASK)) {
        	 originalProjectSelectStmts.add(ProjectManagement.SELECT_PROJECT_ID_FROM_TASK);
        	 originalProjectSelectStmts.add(ProjectManagement.SELECT_PROJECT_NAME_FROM_TASK);
        	 originalProjectSelectStmts.add(ProjectManagement.SELECT_PROJECT_TYPE_FROM_TASK);
        	 Map originalProjectInfo = originalProjectObject.getInfo(context, originalProjectSelectStmts);
             originalProjectMap.put(DomainConstants.SELECT_ID,(String) originalProjectInfo.get(ProjectManagement.SELECT_PROJECT_ID_FROM_TASK));
             originalProjectMap.put(DomainConstants.SELECT_NAME,(String) originalProjectInfo.get(ProjectManagement.SELECT_PROJECT_NAME_FROM_TASK));
             originalProjectMap.put(DomainConstants.SELECT_TYPE,(String) originalProjectInfo.get(ProjectManagement.SELECT_PROJECT_TYPE_FROM_TASK));
         } else {
        	 originalProjectSelectStmts.add(SELECT_ID);
        	 originalProjectSelectStmts.add(SELECT_NAME);
        	 originalProjectMap = originalProjectObject.getInfo(context, originalProjectSelectStmts);
         }
         }

         StringList topDesignProjectSelect = new StringList();

		 // The kind-of checks and the constraint date are read from newParent in one call.
		 topDesignProjectSelect.add(SELECT_ID);
		 topDesignProjectSelect.add(isKindODesignProjectSelectable);
		 topDesignProjectSelect.add(isKindOfDesignProjectTemplateSelectable);
		 topDesignProjectSelect.add(isParentObjectKindOfDesignProjectSelectable);
		 topDesignProjectSelect.add(isParentObjectKindOfDesignProjectTemplateSelectable);
		 topDesignProjectSelect.add(SELECT_CONSTRAINT_DATE);

		 DomainObject topProjectObj = (DomainObject) newParent;

		 Map topDesignProjectMap=	topProjectObj.getInfo(context,topDesignProjectSelect);

		 String isTopObjectKindOfDesignProject = (String)topDesignProjectMap.get(isKindODesignProjectSelectable);
		 String isTopObjectKindOfDesignProjectTemplate = (String)topDesignProjectMap.get(isKindOfDesignProjectTemplateSelectable);
		 String isTopObjectParentKindOfDesignProject = (String)topDesignProjectMap.get(isParentObjectKindOfDesignProjectSelectable);
		 String isTopObjectParentKindOfDesignProjectTemplate = (String)topDesignProjectMap.get(isParentObjectKindOfDesignProjectTemplateSelectable);
		 Boolean isTopObjectDesignProject = Boolean.FALSE;

		 // If any of the four checks is true, for newParent itself or for the project of a task
		 // parent, copyRelatedItems is also run for each clone.
		 if("true".equalsIgnoreCase(isTopObjectKindOfDesignProject)
				 ||"true".equalsIgnoreCase(isTopObjectKindOfDesignProjectTemplate)
				 || "true".equalsIgnoreCase(isTopObjectParentKindOfDesignProject)
				 ||"true".equalsIgnoreCase(isTopObjectParentKindOfDesignProjectTemplate)){

			 isTopObjectDesignProject = Boolean.TRUE;
		 }

		 // A non-empty constraint date on newParent is later written into the constraint date of
		 // every clone.
		 String topConstraintDate = (String)topDesignProjectMap.get(SELECT_CONSTRAINT_DATE);

         // Starts from this task, moves to its immediate parent, then reads that parent's whole
         // tree (level 0 means all levels). The result holds this task, its siblings and all their
         // descendants, each row tagged with its level.
         Task topTask = new Task(getId());
         MapList topTasks = topTask.getParentInfo(context, 1, topTaskSelectStmts);

         // A null result means no parent information could be read, and the clone is refused.
         if (topTasks == null) {
             throw new Exception("Top nodes cannot be cloned in Task.cloneTaskWithStructure()");
         }

         topTask.setId((String) ((Map) topTasks.get(0)).get(SELECT_ID));

         topTasks = Task.getTasks(context, topTask, 0, topTaskSelectStmts, null, false, false);

         // keep only this task and its subtasks
         MapList filteredTasks = new MapList();

         ListIterator filteredTaskIter = topTasks.listIterator();

         boolean found = false;

         // Rows come in tree order, so after this task's row every following row with a deeper
         // level is a descendant. The first row at the same or a higher level ends the subtree.
         // Example: with levels A=1, A1=2, A11=3, B=1, cloning A keeps A, A1 and A11 and stops at
         // B.
         while (filteredTaskIter.hasNext() && !found) {
             Map tmp = (Map) filteredTaskIter.next();

             if (((String) tmp.get(DomainConstants.SELECT_ID)).equals(getId())) {
                 found = true;
                 filteredTasks.add(tmp);

                 // This is the task's level within its parent's tree, for example 1 for a direct
                 // child.
                 int parentLevel = Integer.parseInt((String) tmp.get(DomainConstants.SELECT_LEVEL));

                 while (filteredTaskIter.hasNext()) {
                     tmp = (Map) filteredTaskIter.next();

                     // add all the children
                     if (Integer.parseInt((String) tmp.get(DomainConstants.SELECT_LEVEL)) > parentLevel) {
                         filteredTasks.add(tmp);
                     }
                     else {
                         break;
                     }
                 }
             }
         }

         String defaultConstraintType = "";
         // The default constraint type comes from this task's project. Its Default
         // Constraint Type is used if set. Otherwise it is As Soon As Possible when the project
         // schedules from its start date, and As Late As Possible in every other case. If this
         // object is not a Task, the value stays "".
         if(isKindOf(context,DomainConstants.TYPE_TASK)) {
        	 DomainObject originalProjectTypeObject = DomainObject.newInstance(context, getInfo(context, SELECT_PROJECT_ID_FROM_TASK));
        	 defaultConstraintType=originalProjectTypeObject.getInfo(context,SELECT_DEFAULT_CONSTRAINT_TYPE);
        	 String taskScheduleFrom = originalProjectTypeObject.getInfo(context, getAttributeSelect(TaskDateRollup.ATTRIBUTE_SCHEDULE_FROM));
        	 String TaskLevelConstraintType =null;
        	 if("Project Start Date".equalsIgnoreCase(taskScheduleFrom)) {
                 TaskLevelConstraintType = "As Soon As Possible";
        	 }
        	 else
        		 TaskLevelConstraintType = "As Late As Possible";

        	 if(defaultConstraintType == null || "".equals(defaultConstraintType) )
        		 defaultConstraintType = TaskLevelConstraintType;
         }

         // Asks newParent for the next free sequence order and its WBS value, so the top clones
         // follow the children it already has.
         Map nextSequenceInformation=Task.getNextSequenceInformation(context, newParent, null);
         String nextSequence = (String) nextSequenceInformation.get(KEY_SEQ_NUMBER);
         String wbs = (String) nextSequenceInformation.get(KEY_WBS_NUMBER);

         // The three maps are keyed by level as text, and level "0" stands for newParent.
         // objectParents holds the last clone made at each level, sequenceParents the next
         // sequence order for a new child of that clone, and wbsParents the WBS value passed down.
         Map wbsParents  = new HashMap(1);
         Map objectParents = new HashMap(1);
         Map sequenceParents = new HashMap(1);
         wbsParents.put("0", wbs);
         objectParents.put("0", originalProjectObject);
         sequenceParents.put("0", nextSequence);

         Map taskRelationshipAttributes = new HashMap(2);

         // A null map is replaced by a local one so lookups in the later passes work. A caller
         // that passed null gets no record of the clones.
         if (clonedObjectsMap == null) {
             clonedObjectsMap = new HashMap();
         }

         boolean iShouldProceed = true;
         String fileId    = "";
         String fileUrl   = "";

         // every IC deliverable outside of templates needs a URL that can be resolved
         if(isEPMInstalled(context)) {
        	 // This check runs before any task is created. The first URL that cannot be resolved
        	 // clears iShouldProceed and stops the scan; the error itself is raised in the main
        	 // pass.
        	 ListIterator iter = filteredTasks.listIterator();
             while (iter.hasNext()) {
                 Map tmp = (Map) iter.next();
                 Object tmpObj = tmp.get(SELECT_DELIVERABLE_IDS);
                 Object fileObj = tmp.get(SELECT_DELIVERABLE_URLS);
                 ICDocument doc = new ICDocument();
                 // A single deliverable comes back as a String and several as a StringList; both
                 // shapes are handled.
                 if(tmpObj instanceof StringList) {
                     StringItr relIter = new StringItr((StringList) tmpObj);
                     StringItr fileIter = new StringItr((StringList) fileObj);
                     // Ids and URLs are walked in step, stopping at the shorter list.
                     while(relIter.next() && fileIter.next()) {
                         // A null, empty or "null" entry keeps the id and URL of the previous
                         // entry, so that document is checked again.
                         if(relIter.obj()!=null && !"null".equals(relIter.obj()) && !"".equals(relIter.obj())){
                             fileId = relIter.obj();
                             fileUrl = fileIter.obj();
                         }
                         doc.setId(fileId);
                         // Because && binds tighter than ||, a deliverable is skipped in three
                         // cases. It is neither an IC document nor an IC folder, or newParent is a
                         // project template, or newParent is a task whose project is a project
                         // template.
                         if(!doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) && !doc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)
                                 || originalProjectObject.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)
                                 || originalProjectObject.getType(context).equals(DomainConstants.TYPE_TASK)
                                 && originalProjectMap.get(DomainConstants.SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) {
                             continue;
                         }
                         // The URL is resolved against the id stored in originalProjectMap, which
                         // is the project of newParent.
                         fileUrl = doc.resolveURL(context, fileUrl, (String)originalProjectMap.get(SELECT_ID));
                         if(fileUrl == null || "null".equals(fileUrl) ||"".equals(fileUrl)) {
                             iShouldProceed = false;
                             break;
                         }
                     }
                     // Also leaves the outer loop once a URL has failed, so the remaining tasks
                     // are not checked.
                     if(!iShouldProceed){
                         break;
                     }
                 } else if(tmpObj instanceof String) {
                     if(!"null".equals(tmpObj) && !"".equals(tmpObj)){
                         fileId = (String)tmpObj;
                         fileUrl =(String)fileObj;
                     }
                     doc.setId(fileId);
                     if(!doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) && !doc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)
                             || originalProjectObject.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)
                             || originalProjectObject.getType(context).equals(DomainConstants.TYPE_TASK)
                             && originalProjectMap.get(DomainConstants.SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) {
                         continue;
                     }
                     fileUrl = doc.resolveURL(context, fileUrl, (String)originalProjectMap.get(SELECT_ID));
                     if(fileUrl == null || "null".equals(fileUrl) ||"".equals(fileUrl)) {
                         iShouldProceed = false;
                         break;
                     }
                 }
             }
         }

         // Main pass: one clone per remaining row, in tree order, so a parent's clone always
         // exists before its children are reached.
         ListIterator topTaskIter = filteredTasks.listIterator();

         // hmObjects is shared by every icDoc.clone call in this pass.
         HashMap hmObjects = new HashMap();

         while (topTaskIter.hasNext())
         {
             Map topTaskMap = (Map) topTaskIter.next();
             String taskLevel = (String) topTaskMap.get(SELECT_LEVEL);
             // The parent clone sits one level up: a row at level 3 uses the clone stored under
             // "2".
             String parentTaskLevel = String.valueOf(Integer.parseInt(taskLevel) - 1);
             DomainObject parent         = (DomainObject) objectParents.get(parentTaskLevel);

             // A row is dropped when its parent clone is missing, because an ancestor was dropped,
             // or when its answer does not match. Its level is then set to null, so its
             // descendants are dropped too.
             if (parent != null && checkAnswer(topTaskMap, clonedParents))
             {
                 String parentWbs      = (String) wbsParents.get(parentTaskLevel);
                 String parentSequence = (String) sequenceParents.get(parentTaskLevel);

                 taskRelationshipAttributes.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, parentWbs);
                 taskRelationshipAttributes.put(ATTRIBUTE_SEQUENCE_ORDER,              parentSequence);

                 String originalObjectId     = (String) topTaskMap.get(SELECT_ID);
                 String originalObjectType   = (String) topTaskMap.get(SELECT_TYPE);
                 String originalObjectName   = (String) topTaskMap.get(SELECT_NAME);
                 String originalObjectDescription = (String)topTaskMap.get(SELECT_DESCRIPTION);
                 String originalObjectPolicy = (String) topTaskMap.get(SELECT_POLICY);
                 Object linkUrl = topTaskMap.get("from[" + RELATIONSHIP_LINK_URL + "].to.id");
                 String calendarId = (String)topTaskMap.get("from[" + calendarRelationship + "].to.id");

                 // the same object first reads the original task and is then used to create the clone
                 Task duplicantTask = new Task();
                 duplicantTask.setId(originalObjectId);

                 Map attributeMap = duplicantTask.getAttributeMap(context, true);

                 // Actual values, percent complete, the task constraint date, the duration keyword
                 // and the source id are removed so the clone does not inherit them. The
                 // constraint type is set to the default worked out above, which stays empty when
                 // this object is not a Task.
                 attributeMap.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
                 attributeMap.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
                 attributeMap.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
                 attributeMap.remove(ATTRIBUTE_PERCENT_COMPLETE);
                 attributeMap.remove(ATTRIBUTE_TASK_CONSTRAINT_DATE);
                 attributeMap.remove(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
                 attributeMap.remove(ATTRIBUTE_SOURCE_ID);
                 attributeMap.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, defaultConstraintType);

                 // When the appVersionEffectivityFramework suite is registered, the milestone
                 // date, derivation level and node index attributes are also left out.
                 if(Boolean.valueOf(FrameworkUtil.isSuiteRegistered(context, "appVersionEffectivityFramework", false, null, null))) {
                       String milestoneDate = PropertyUtil.getSchemaProperty("attribute_MilestoneDate");
                       if(attributeMap.containsKey(milestoneDate)) {
                	   attributeMap.remove(milestoneDate);
                       }
                       if(attributeMap.containsKey(ATTRIBUTE_DERIVATION_LEVEL)) {
                    	   attributeMap.remove(ATTRIBUTE_DERIVATION_LEVEL);
                	   }
                       if(attributeMap.containsKey(ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX)) {
                    	   attributeMap.remove(ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX);
                	   }
                       if(attributeMap.containsKey(ATTRIBUTE_NODE_INDEX)) {
                    	   attributeMap.remove(ATTRIBUTE_NODE_INDEX);
                	   }
                 }

                 if (topConstraintDate != null && !"".equals(topConstraintDate) && !"null".equals(topConstraintDate))
                 {
                     attributeMap.put(ATTRIBUTE_CONSTRAINT_DATE, topConstraintDate);
                 }

                 // Multi-value attributes are moved out of the map through the key set iterator,
                 // whose remove also deletes them from the map. Their values are read as an
                 // AttributeList and written after the clone exists.
                 Set keyset = attributeMap.keySet();

                 StringList multiValAttributes = new StringList();

                 Iterator iterator = keyset.iterator();

                 while(iterator.hasNext())
                 {
                     String attributeName = (String)iterator.next();

                     AttributeType attrType = new AttributeType(attributeName);
                     attrType.open(context);

                     if(attrType.isMultiVal())
                     {
                         multiValAttributes.addElement(attributeName);
                         iterator.remove();
                     }
                     attrType.close(context);
                 }

                 AttributeList attList = null;
                 if (multiValAttributes != null && !multiValAttributes.isEmpty()) {
                     attList = duplicantTask.getAttributeValues(context, multiValAttributes);
                 }

                 // Clearing drops the source id so the same object can create the clone; all reads
                 // of the source task must happen before this line.
                 duplicantTask.clear();

                 // Only level-1 clones are checked against the types newParent allows. A level-1
                 // type missing from that list stops the whole clone with a localized error;
                 // deeper levels are not checked.
                 List allowedTypeList        = ((ProjectManagement) newParent).getTypeList(context);
                 if ("1".equals(taskLevel) && !allowedTypeList.contains(originalObjectType))
                 {
                     throw new Exception(new i18nNow().GetString("emxComponentsStringResource", context.getLocale().toString(), "emxComponents.Common.CannotAddObjects"));
                 }

                 String unitVal = (String)topTaskMap.get(inputUnitSelect);

                 // The stored duration is treated as normalized. When an input unit was recorded,
                 // it is converted back and written as the number, a space and the unit name.
                 // Without a unit, the raw value in the map is kept.
                 double daysDuration = Task.parseToDouble(attributeMap.get(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION).toString());

                 if(null != unitVal && !"null".equalsIgnoreCase(unitVal) && !"".equalsIgnoreCase(unitVal))
                 {
                     double denormalizedDuration = getDenormalizedDuration(context, daysDuration, unitVal);
                     attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, denormalizedDuration + " " + unitVal);
                 }

                 // The clone is created under a Task wrapper of the parent clone, or of newParent
                 // at the top level.
                 duplicantTask.create(context, originalObjectType, originalObjectName, originalObjectPolicy, new Task(parent));

                 // Single-value attributes are written first, then the multi-value list, then the
                 // description.
                 duplicantTask.setAttributeValues(context, attributeMap);
                 if (attList != null) {
                     duplicantTask.setAttributeValues(context, attList);
                 }
                 duplicantTask.setDescription(context, originalObjectDescription);

                 // A calendar is connected only when the source task had one.
                 if(calendarId != null && !"".equals(calendarId.trim())){
         		  		duplicantTask.addCalendar(context, calendarId);
         		 }

                 if(isEPMInstalled(context)) {
                     // Collects each IC document or folder deliverable as "id|connectionId" for
                     // ICDocument.clone; deliverables of other types are skipped.
                     Object deliverableIds = topTaskMap.get(SELECT_DELIVERABLE_IDS);
                     Object deliverableUrls = topTaskMap.get(SELECT_DELIVERABLE_URLS);
                     Object deliverableRelIds = topTaskMap.get(SELECT_DELIVERABLE_RELIDS);
                     ICDocument icDoc = new ICDocument();
                     StringList sl = new StringList();
                     String deliverableId = "";
                     String deliverableRelId = "";

                     if(deliverableIds instanceof StringList) {
                         StringItr deliverableBeItr = new StringItr((StringList)deliverableIds);
                         StringItr deliverableUrlItr = new StringItr((StringList)deliverableUrls);
                         StringItr idItr = new StringItr((StringList)deliverableRelIds);
                         // Ids, URLs and connection ids are walked in step, and the loop stops at
                         // the shortest list.
                         while(deliverableBeItr.next() && deliverableUrlItr.next() && idItr.next()){
                             if(deliverableBeItr.obj()!=null && !"null".equals(deliverableBeItr.obj()) && !"".equals(deliverableBeItr.obj())){
                                 deliverableId = deliverableBeItr.obj();
                                 deliverableRelId = idItr.obj();
                             }
                             icDoc.setId(deliverableId);
                             if(!icDoc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) && !icDoc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)){
                                 continue;
                             }
                             // After a failed URL check, the first IC deliverable reached ends the
                             // collecting and leaves the list empty.
                             if(!iShouldProceed){
                                 break;
                             }
                             sl.add(deliverableId.concat("|").concat(deliverableRelId));
                         }
                     } else if(deliverableIds instanceof String){
                         if(!"null".equals(deliverableIds) && !"".equals(deliverableIds)){
                             deliverableId = (String)deliverableIds;
                             deliverableRelId = (String)deliverableRelIds;
                         }
                         icDoc.setId(deliverableId);
                         if((icDoc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || icDoc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)) && iShouldProceed){
                             sl.add(deliverableId.concat("|").concat(deliverableRelId));
                         }
                     }

                     // Once the URL check has failed, this block throws for the first clone it
                     // reaches, whether or not that clone has IC deliverables.
                     if(sl!=null && sl.size()>0){
                         if(!iShouldProceed){
                             String errMsg = EnoviaResourceBundle.getProperty(context,"emxProgramCentralStringResource",
                                     context.getLocale(),"emxProgramCentral.Validate.ICURLCheck");
                             throw new FrameworkException(errMsg);
                         }
                         // The RPE value is set before the clone, and EXCEPTION_CLONE is read
                         // after it. A value of "true" there makes this method raise the localized
                         // sync error.
                         PropertyUtil.setGlobalRPEValue(context, "EXCEPTION_CLONE_MESSAGE", "true");
                         icDoc.clone(context, sl, duplicantTask, originalProjectMap, hmObjects);
                         String cloneException = PropertyUtil.getGlobalRPEValue(context, "EXCEPTION_CLONE");
                         if(cloneException != null && "true".equalsIgnoreCase(cloneException)){
                             String errMsg = EnoviaResourceBundle.getProperty(context,"emxProgramCentralStringResource",
                                     context.getLocale(),"emxProgramCentral.Validate.SyncDown");
                             throw new FrameworkException(errMsg);
                         }
                     } else if(!iShouldProceed){
                         String errMsg = EnoviaResourceBundle.getProperty(context,"emxProgramCentralStringResource",
                                 context.getLocale(),"emxProgramCentral.Validate.ICURLCheck");
                         throw new FrameworkException(errMsg);
                     }
                 }

                 String newTaskId = duplicantTask.getObjectId();
                 if (linkUrl != null) {
                     // Link URL targets are passed to cloneURLs together with the new task id.
                     cloneURLs(context, linkUrl, newTaskId);
                 }

                 // Recording the clone under the source id lets the deliverable and dependency
                 // passes find it, and lets the clones of predecessors be matched.
                 clonedObjectsMap.put(originalObjectId, duplicantTask);

                 // This clone becomes the parent for the next deeper rows, and its own children
                 // start at sequence 1. Its parent's next child gets the following order: with a
                 // start of 4, the first top clone gets 4 and the next one 5.
                 objectParents.put(taskLevel, duplicantTask);
                 wbsParents.put(taskLevel, parentWbs);
                 sequenceParents.put(taskLevel, "1");

                 int sequence = Integer.parseInt(parentSequence);
                 sequence++;
                 sequenceParents.put(parentTaskLevel, String.valueOf(sequence));

                 // For design projects, the related items of the source task are copied to the
                 // clone through the emxRelatedItemsUI program. Any failure there is wrapped in
                 // MatrixException.
                 if(isTopObjectDesignProject){
                     try
                     {
                    	 JPO.invoke(context,"emxRelatedItemsUI",
                	        	     null,
                	        	     "copyRelatedItems",
                	        	     (String[])JPO.packArgs(new String[]{originalObjectId, newTaskId}));
                     }
                     catch(Exception ex)
                     {
                    	 throw new MatrixException(ex);
                     }
                 }
             }
             else
             {
                 // The dropped row is removed from filteredTasks, so the later passes do not see
                 // it.
                 objectParents.put(taskLevel, null);
                 topTaskIter.remove();
             }
         }

         // Document deliverables are cloned only when asked. An id is taken when it has a file or
         // is not a version object, and no later revision of it is also a deliverable of the same
         // task.
         if (isClonedObjAdd) {
             CommonDocument doc = (CommonDocument) DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
             for (Iterator iter = filteredTasks.iterator(); iter.hasNext();) {
                 Map tmp = (Map) iter.next();
                 Object tmpObj = tmp.get(SELECT_DELIVERABLE_IDS);
                 if (tmpObj == null) {
                     continue;
                 }
                 DomainObject parent = (DomainObject) clonedObjectsMap.get((String) tmp.get(SELECT_ID));
                 if (parent == null) {
                     continue;
                 }
                 Object hasfiles = tmp.get(SELECT_DELIVERABLE_HAS_FILE);
                 List idList;
                 List hasfilesList;
                 List IsVersionObjectsList;
                 // A single deliverable comes back as single values, which are wrapped into
                 // one-element lists so the loop below handles both shapes.
                 if (tmpObj instanceof String) {
                     idList = new ArrayList(1);
                     idList.add(tmpObj);
                     hasfilesList = new ArrayList(1);
                     hasfilesList.add(hasfiles);
                     IsVersionObjectsList = new ArrayList(1);
                     IsVersionObjectsList.add(tmp.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT));
                 } else {
                     idList = (List) tmpObj;
                     hasfilesList = (List)hasfiles;
                     IsVersionObjectsList = (List)tmp.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
                 }
                 for (int j = 0; j < idList.size(); j++) {
                     String id = (String) idList.get(j);
                     String hasFile = (String) hasfilesList.get(j);
                     String IsVersion = (String) IsVersionObjectsList.get(j);
                     doc.setId(id);
                     // Example: if revisions A and B of a document are both deliverables, A is
                     // skipped because B, a later revision, is in the list, so only B is cloned.
                     if(("TRUE".equalsIgnoreCase(hasFile) || "FALSE".equalsIgnoreCase(IsVersion))
                             && isLastConnectedRevision(context, doc, idList)) {
                         doc.clone(context, (DocumentHolder) parent, clonedObjectsMap);
                     }
                 }
             }
         }

         DebugUtil.debug("cloning dependencies");
         // Dependencies are rebuilt only when both ends were cloned; a predecessor outside the
         // cloned subtree is dropped.
         for (Iterator iter = filteredTasks.iterator(); iter.hasNext();) {
             Map tmp = (Map) iter.next();
             Object tmpObj = tmp.get(SELECT_PREDECESSOR_IDS);
             if (tmpObj == null) {
                 continue;
             }
             DomainObject parent = (DomainObject) clonedObjectsMap.get((String) tmp.get(SELECT_ID));
             if (parent == null) {
                 continue;
             }
             Object tmpObjTypes = tmp.get(SELECT_PREDECESSOR_TYPES);
             Object tmpObjLagTimes = tmp.get(SELECT_PREDECESSOR_LAG_TIMES);
             List tmpObjList;
             List tmpObjTypeList;
             List tmpObjLagTimeList;
             if (tmpObj instanceof String) {
                 tmpObjList = new ArrayList(1);
                 tmpObjList.add(tmpObj);
                 tmpObjTypeList = new ArrayList(1);
                 tmpObjTypeList.add(tmpObjTypes);
                 tmpObjLagTimeList = new ArrayList(1);
                 tmpObjLagTimeList.add((String)tmpObjLagTimes);
             } else {
                 tmpObjList = (List)tmpObj;
                 tmpObjTypeList = (List)tmpObjTypes;
                 tmpObjLagTimeList = (List)tmpObjLagTimes;
             }
             for (int obj = 0; obj < tmpObjList.size(); obj++) {
                 String tmpIndividualObj = (String) tmpObjList.get(obj);
                 String tmpObjType = (String) tmpObjTypeList.get(obj);
                 String tmpObjLagTime = (String) tmpObjLagTimeList.get(obj);
                 // Looks up the clone of the predecessor by its source id.
                 DomainObject tmpParent = (DomainObject) clonedObjectsMap.get(tmpIndividualObj);
                 if(tmpParent != null)
                 {
                     // Connects the clone to the predecessor's clone with the same dependency type
                     // and lag time, through an MQL connect with parameters.
                     MqlUtil.mqlCommand(context, "connect bus $1 preserve $2 $3 to $4 $5 $6 $7 $8",
                             new String[] {parent.getObjectId(), "relationship", RELATIONSHIP_DEPENDENCY,
                             tmpParent.getObjectId(), ATTRIBUTE_DEPENDENCY_TYPE, tmpObjType,
                             DependencyRelationship.ATTRIBUTE_LAG_TIME, tmpObjLagTime});
                 }
             }
         }

         // Both final steps work on newParent and run only after all clones and dependencies
         // exist.
         calculatePercentComplete(context, ((DomainObject) newParent).getId());
         new TaskDateRollup(((DomainObject) newParent).getId()).validateTask(context);
    }

    /**
     * Clones the task structure of this object, or only the given tasks and their subtasks, under the given parent.
     * @param context The context.
     * @param newParent the parent of the cloned structure
     * @param taskIds the ids of the tasks to clone; all tasks if null or empty
     * @param clonedParents the answers used to filter the cloned tasks
     * @param clonedObjectsMap receives the clones keyed by original id
     * @param cloneDeliverables whether the document deliverables are copied
     * @param autoName whether the clones get generated names
     * @param options clone options
     * @throws Exception if the operation fails
     */
    public void cloneWBS(Context context, TaskHolder newParent, List taskIds, Map clonedParents, Map clonedObjectsMap,
            boolean cloneDeliverables, boolean autoName, Map options) throws Exception
    {
        // A null list means the whole structure is cloned. The empty list is only read below,
        // never changed.
        if (taskIds == null) {
            taskIds = Collections.EMPTY_LIST;
        }
        String inputUnitSelect   = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
        String calendarRelationship = PropertyUtil.getSchemaProperty(context, "relationship_Calendar");

        // keepDurationKeyword is on only when options maps the duration keyword attribute name to
        // exactly "true". It keeps the keyword on the clones and on the rebuilt dependencies.
        boolean keepDurationKeyword=false;
        if(null != options && null != options.get(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD)){
        	keepDurationKeyword = "true".equals(options.get(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD));
        }

        StringList topTaskSelectStmts = new StringList(10);
        topTaskSelectStmts.add(SELECT_ID);
        topTaskSelectStmts.add(SELECT_TYPE);
        topTaskSelectStmts.add(SELECT_NAME);
        topTaskSelectStmts.add(SELECT_POLICY);
        topTaskSelectStmts.add(SELECT_DESCRIPTION);
        topTaskSelectStmts.add(inputUnitSelect);
        topTaskSelectStmts.add(SELECT_PREDECESSOR_IDS);
        topTaskSelectStmts.add(SELECT_PREDECESSOR_TYPES);
        topTaskSelectStmts.add(SELECT_PREDECESSOR_DURATION_KEYWORD);
        topTaskSelectStmts.add(SELECT_DELIVERABLE_IDS);
        if(isEPMInstalled(context)) {
        	topTaskSelectStmts.add(SELECT_DELIVERABLE_URLS);
        	topTaskSelectStmts.add(SELECT_DELIVERABLE_RELIDS);
        }
        topTaskSelectStmts.add(SELECT_DELIVERABLE_HAS_FILE);
        topTaskSelectStmts.add(SELECT_PREDECESSOR_LAG_TIMES);
        topTaskSelectStmts.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
        topTaskSelectStmts.add("from[" + RELATIONSHIP_LINK_URL + "].to.id");
        topTaskSelectStmts.add("from[" + calendarRelationship + "].to.id");
        if(clonedParents!=null){
            topTaskSelectStmts.add(SELECT_TASK_TRANSFER);
            topTaskSelectStmts.add(SELECT_QUESTION_ID);
        }

        // idSelect is used only to collect the ids of the selected tasks and their descendants.
        StringList idSelect = new StringList();
        idSelect.add(SELECT_ID);
        MapList selectedTasks = new MapList();
        boolean contextPushed = false;
        MapList tasks;
        try {
            // The task tree is read while running as the user agent person. The finally block pops
            // the context only after a successful push, and does so even when getTasks throws.
            ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
            contextPushed = true;
            // Reads every level below this object; each row carries its level, which is 1 for
            // direct children.
            tasks = Task.getTasks(context, this, 0, topTaskSelectStmts, null, false, false);
        } finally {
            if (contextPushed) {
                ContextUtil.popContext(context);
            }
        }

        // restrict the structure to the given tasks and their subtasks
        if (!taskIds.isEmpty()) {
            // With task ids given, each one adds its own id and the ids of all its descendants,
            // and every other row is removed. Example: ids [T2], where T2 has children T21 and
            // T22, keeps T2, T21 and T22 and drops the rest.
            for (int i = 0; i < taskIds.size(); i++) {
                Task task = new Task((String) taskIds.get(i));
                selectedTasks.add(task.getInfo(context, idSelect));
                MapList subtasks = Task.getTasks(context, task, 0, idSelect, null, false, false);
                if (subtasks != null && !subtasks.isEmpty()) {
                    selectedTasks.addAll(subtasks);
                }
            }
            List selectedIds = new ArrayList(selectedTasks.size());
            for (int i = 0; i < selectedTasks.size(); i++) {
                selectedIds.add((String) ((Map) selectedTasks.get(i)).get(SELECT_ID));
            }
            ListIterator taskIter = tasks.listIterator();
            while (taskIter.hasNext()) {
                if (!selectedIds.contains((String) ((Map) taskIter.next()).get(SELECT_ID))) {
                    taskIter.remove();
                }
            }
        }

        // Uses the same rule as cloneTaskWithStructure: the project's Default Constraint Type,
        // otherwise As Soon As Possible when the project schedules from its start date and As Late
        // As Possible in every other case. The value stays empty when this object is not a Task.
        String defaultConstraintType = "";
        if(isKindOf(context,DomainConstants.TYPE_TASK)) {
       	 DomainObject originalProjectTypeObject = DomainObject.newInstance(context, getInfo(context, SELECT_PROJECT_ID_FROM_TASK));
       	 defaultConstraintType=originalProjectTypeObject.getInfo(context,SELECT_DEFAULT_CONSTRAINT_TYPE);
       	 String taskScheduleFrom = originalProjectTypeObject.getInfo(context, getAttributeSelect(TaskDateRollup.ATTRIBUTE_SCHEDULE_FROM));
       	 String TaskLevelConstraintType =null;
       	 if("Project Start Date".equalsIgnoreCase(taskScheduleFrom)){
                TaskLevelConstraintType = "As Soon As Possible";
       	 }
       	 else {
       		 TaskLevelConstraintType = "As Late As Possible";
       	 }
         if(defaultConstraintType == null || "".equals(defaultConstraintType) ){
        		 defaultConstraintType = TaskLevelConstraintType;
          }
        }

        DomainObject originalProjectObject = (DomainObject) newParent;
        StringList topDesignProjectSelect = new StringList();
        topDesignProjectSelect.add(SELECT_ID);
        topDesignProjectSelect.add(isKindODesignProjectSelectable);
        topDesignProjectSelect.add(isKindOfDesignProjectTemplateSelectable);
        topDesignProjectSelect.add(isParentObjectKindOfDesignProjectSelectable);
        topDesignProjectSelect.add(isParentObjectKindOfDesignProjectTemplateSelectable);
        // Any true design-project check, on newParent or on its project, makes each clone get its
        // related items copied.
        Map topDesignProjectMap = originalProjectObject.getInfo(context, topDesignProjectSelect);
        String isKindOfDesignProject = (String)topDesignProjectMap.get(isKindODesignProjectSelectable);
        String isKindOfDesignProjectTemplate = (String)topDesignProjectMap.get(isKindOfDesignProjectTemplateSelectable);
        String isParentObjectKindOfDesignProject = (String)topDesignProjectMap.get(isParentObjectKindOfDesignProjectSelectable);
        String isParentObjectKindOfDesignProjectTemplate = (String)topDesignProjectMap.get(isParentObjectKindOfDesignProjectTemplateSelectable);
        Boolean isDesignProject = Boolean.FALSE;
        if("true".equalsIgnoreCase(isKindOfDesignProject)
        		 ||"true".equalsIgnoreCase(isKindOfDesignProjectTemplate)
				 || "true".equalsIgnoreCase(isParentObjectKindOfDesignProject)
				 ||"true".equalsIgnoreCase(isParentObjectKindOfDesignProjectTemplate)){
        	 isDesignProject = Boolean.TRUE;
        }
        // newParent's id, used at the end to renumber its children.
        String parentId = (String) topDesignProjectMap.get(SELECT_ID);

        Map originalProjectMap = new HashMap();
        StringList originalProjectSelectStmts = new StringList();
        // Performs the same project lookup as cloneTaskWithStructure; it is needed only for the IC
        // URL checks and clones.
        if (isEPMInstalled(context)) {
            if(originalProjectObject.getType(context).equals(DomainConstants.TYPE_TASK)) {
                originalProjectSelectStmts.add(ProjectManagement.SELECT_PROJECT_ID_FROM_TASK);
                originalProjectSelectStmts.add(ProjectManagement.SELECT_PROJECT_NAME_FROM_TASK);
                originalProjectSelectStmts.add(ProjectManagement.SELECT_PROJECT_TYPE_FROM_TASK);
                Map originalProjectInfo = originalProjectObject.getInfo(context, originalProjectSelectStmts);
                originalProjectMap.put(DomainConstants.SELECT_ID, originalProjectInfo.get(ProjectManagement.SELECT_PROJECT_ID_FROM_TASK));
                originalProjectMap.put(DomainConstants.SELECT_NAME, originalProjectInfo.get(ProjectManagement.SELECT_PROJECT_NAME_FROM_TASK));
                originalProjectMap.put(DomainConstants.SELECT_TYPE, originalProjectInfo.get(ProjectManagement.SELECT_PROJECT_TYPE_FROM_TASK));
            } else {
                originalProjectSelectStmts.add(SELECT_ID);
                originalProjectSelectStmts.add(SELECT_NAME);
                originalProjectMap = originalProjectObject.getInfo(context, originalProjectSelectStmts);
            }
        }

        // newParent's constraint date, written into every clone when it is not empty.
        String constraintDate = originalProjectObject.getInfo(context, "attribute[" + ATTRIBUTE_CONSTRAINT_DATE + "]");
        Map nextSequenceInformation = Task.getNextSequenceInformation(context, newParent, null);
        String nextSequence = (String) nextSequenceInformation.get(KEY_SEQ_NUMBER);
        String wbs = (String) nextSequenceInformation.get(KEY_WBS_NUMBER);
        Map wbsParents  = new HashMap(1);
        Map objectParents = new HashMap(1);
        Map sequenceParents = new HashMap(1);
        boolean iShouldProceed = true;
        String fileId    = "";
        String fileUrl   = "";
        wbsParents.put("0", wbs);
        objectParents.put("0", originalProjectObject);
        sequenceParents.put("0", nextSequence);
        Map taskRelationshipAttributes = new HashMap(2);
        if (clonedObjectsMap == null) {
            clonedObjectsMap = new HashMap();
        }

        // every IC deliverable outside of templates needs a URL that can be resolved
        if(isEPMInstalled(context)) {
            // Runs the same URL pre-check as cloneTaskWithStructure, over all rows left after the
            // selection.
            ListIterator iter = tasks.listIterator();
            while (iter.hasNext()) {
                Map tmp = (Map) iter.next();
                Object tmpObj = tmp.get(SELECT_DELIVERABLE_IDS);
                Object fileObj = tmp.get(SELECT_DELIVERABLE_URLS);
                ICDocument doc = new ICDocument();
                if(tmpObj instanceof StringList) {
                    StringItr relIter = new StringItr((StringList) tmpObj);
                    StringItr fileIter = new StringItr((StringList) fileObj);
                    while(relIter.next() && fileIter.next()) {
                        if(relIter.obj()!=null && !"null".equals(relIter.obj()) && !"".equals(relIter.obj())){
                            fileId = relIter.obj();
                            fileUrl = fileIter.obj();
                        }
                        doc.setId(fileId);
                        if(!doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) && !doc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)
                                || originalProjectObject.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)
                                || originalProjectObject.getType(context).equals(DomainConstants.TYPE_TASK)
                                && originalProjectMap.get(DomainConstants.SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) {
                            continue;
                        }
                        fileUrl = doc.resolveURL(context, fileUrl, (String)originalProjectMap.get(SELECT_ID));
                        if(fileUrl == null || "null".equals(fileUrl) ||"".equals(fileUrl)) {
                            iShouldProceed = false;
                            break;
                        }
                    }
                    if(!iShouldProceed){
                        break;
                    }
                } else if(tmpObj instanceof String) {
                    if(!"null".equals(tmpObj) && !"".equals(tmpObj)){
                        fileId = (String)tmpObj;
                        fileUrl =(String)fileObj;
                    }
                    doc.setId(fileId);
                    if(!doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) && !doc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)
                            || originalProjectObject.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)
                            || originalProjectObject.getType(context).equals(DomainConstants.TYPE_TASK)
                            && originalProjectMap.get(DomainConstants.SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) {
                        continue;
                    }
                    fileUrl = doc.resolveURL(context, fileUrl, (String)originalProjectMap.get(SELECT_ID));
                    if(fileUrl == null || "null".equals(fileUrl) ||"".equals(fileUrl)) {
                        iShouldProceed = false;
                        break;
                    }
                }
            }
        }

        // newParent's schedule direction picks which estimated date is copied from the parent to
        // each clone: the finish date when scheduling from the project finish date, otherwise the
        // start date.
        String scheduleFrom = originalProjectObject.getInfo(context, "attribute[" +PropertyUtil.getSchemaProperty(context,"attribute_ScheduleFrom") + "]");

        String estimatedDateAttribute = ATTRIBUTE_TASK_ESTIMATED_START_DATE;
        if("Project Finish Date".equals(scheduleFrom))
        {
            estimatedDateAttribute = ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE;
        }

        ListIterator topTaskIter = tasks.listIterator();
        HashMap hmObjects = new HashMap();
        while (topTaskIter.hasNext())
        {
            Map topTaskMap = (Map) topTaskIter.next();
            String taskLevel = (String) topTaskMap.get(SELECT_LEVEL);
            String originalObjectId = (String) topTaskMap.get(SELECT_ID);
            String unitVal = (String) topTaskMap.get(inputUnitSelect);
            String originalObjectType = (String) topTaskMap.get(SELECT_TYPE);
            String originalObjectName = (String) topTaskMap.get(SELECT_NAME);
            // the selected tasks become the top level of the clone
            if (taskIds.contains(originalObjectId)) {
                taskLevel = "1";
            }
            // For example, a row at level 3 looks for its parent clone under "2".
            String parentTaskLevel = String.valueOf(Integer.parseInt(taskLevel) - 1);
            DomainObject parent = (DomainObject) objectParents.get(parentTaskLevel);
            // Dropped rows mark their level null and are removed, which also drops their
            // descendants, as in cloneTaskWithStructure.
            if (parent != null && checkAnswer(topTaskMap, clonedParents))
            {
                String parentWbs      = (String) wbsParents.get(parentTaskLevel);
                String parentSequence = (String) sequenceParents.get(parentTaskLevel);
                taskRelationshipAttributes.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, parentWbs);
                taskRelationshipAttributes.put(ATTRIBUTE_SEQUENCE_ORDER, parentSequence);
                // With autoName, the clone gets a generated name for the task management type and
                // project task policy instead of the source name. That name is also used for a new
                // action object below.
                if (autoName) {
                    originalObjectName = FrameworkUtil.autoName(context, "type_TaskManagement", null, "policy_ProjectTask", null, null, true, true);
                }
                String originalObjectDescription = (String) topTaskMap.get(SELECT_DESCRIPTION);
                String originalObjectPolicy = (String) topTaskMap.get(SELECT_POLICY);
                Object linkUrl = topTaskMap.get("from[" + RELATIONSHIP_LINK_URL + "].to.id");
                String calendarId = (String) topTaskMap.get("from[" + calendarRelationship + "].to.id");

                // the same object first reads the original task and is then used to create the clone
                Task task = new Task();
                task.setId(originalObjectId);
                Map attributeMap = task.getAttributeMap(context, true);
                // As in cloneTaskWithStructure, actuals, percent complete and the task constraint
                // date are removed; the source id attribute is kept here.
                attributeMap.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
                attributeMap.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
                attributeMap.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
                attributeMap.remove(ATTRIBUTE_PERCENT_COMPLETE);
                attributeMap.remove(ATTRIBUTE_TASK_CONSTRAINT_DATE);
                if(Boolean.valueOf(FrameworkUtil.isSuiteRegistered(context, "appVersionEffectivityFramework", false, null, null))) {
                    String milestoneDate = PropertyUtil.getSchemaProperty(context,"attribute_MilestoneDate");
                    if(attributeMap.containsKey(milestoneDate)) {
                        attributeMap.remove(milestoneDate);
                    }
                    if(attributeMap.containsKey(ATTRIBUTE_DERIVATION_LEVEL)) {
                        attributeMap.remove(ATTRIBUTE_DERIVATION_LEVEL);
                    }
                    if(attributeMap.containsKey(ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX)) {
                        attributeMap.remove(ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX);
                    }
                    if(attributeMap.containsKey(ATTRIBUTE_NODE_INDEX)) {
                        attributeMap.remove(ATTRIBUTE_NODE_INDEX);
                    }
                }
                // The duration keyword is dropped unless the option keeps it.
                if (!keepDurationKeyword) {
                    attributeMap.remove(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
                }
                Set keyset = attributeMap.keySet();
                StringList multiValAttributes = new StringList();
                // Multi-value names are collected first and removed in a second loop, so the key
                // set is not changed while it is being iterated.
                for (String attributeName : (Set<String>) keyset) {
                    AttributeType attrType = new AttributeType(attributeName);
                    attrType.open(context);
                    if (attrType.isMultiVal()) {
                        multiValAttributes.addElement(attributeName);
                    }
                }
                for (int i = 0; i < multiValAttributes.size(); i++) {
                    attributeMap.remove((String) multiValAttributes.get(i));
                }
                // Values are read even when no multi-value attribute exists, but written only when
                // the list is not empty.
                AttributeList attList = task.getAttributeValues(context, multiValAttributes);
                attributeMap.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, defaultConstraintType);
                // The duration is always converted with the recorded unit and written as number
                // and unit; an unknown unit leaves the number as stored.
                double daysDuration = getDenormalizedDuration(context,
                        Task.parseToDouble(attributeMap.get(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION).toString()), unitVal);
                attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, daysDuration + " " + unitVal);
                if (constraintDate != null && !"".equals(constraintDate) && !"null".equals(constraintDate))
                {
                    attributeMap.put(ATTRIBUTE_CONSTRAINT_DATE, constraintDate);
                }
                task.clear();
                // Only clones at level 1, including selected tasks moved to level 1, must have a
                // type allowed by newParent.
                List allowedTypeList = ((ProjectManagement) newParent).getTypeList(context);
                if ("1".equals(taskLevel) && !allowedTypeList.contains(originalObjectType))
                {
                    throw new Exception(new i18nNow().GetString("emxComponentsStringResource", context.getLocale().toString(), "emxComponents.Common.CannotAddObjects"));
                }
                // Each clone takes its estimated start or finish date from its parent clone, or
                // from newParent at the top level.
                attributeMap.put(estimatedDateAttribute, parent.getInfo(context, "attribute[" + estimatedDateAttribute + "]"));
                // Unlike cloneTaskWithStructure, this passes the WBS and sequence order as
                // connection attributes, and hands the attributes and description to create.
                task.create(context, originalObjectType, originalObjectName, originalObjectPolicy, parent, taskRelationshipAttributes, attributeMap, originalObjectDescription);
                if (multiValAttributes != null && !multiValAttributes.isEmpty()) {
                    task.setAttributeValues(context, attList);
                }
                if (null != tasks && tasks.size() > 0) {
                    // Listeners in the static list receive the source and new ids with
                    // EVENT_TASK_CLONED; listeners kept in the cache are not notified here.
                    Map eventArguments = new HashMap();
                    eventArguments.put("sourceId", (String) topTaskMap.get(SELECT_ID));
                    eventArguments.put("targetId", task.getObjectId());
                    notifyEventListeners(context, EVENT_TASK_CLONED, eventArguments);
                }
                if(calendarId != null && !"".equals(calendarId.trim())){
                    task.addCalendar(context, calendarId);
                }

                String approvalType = PropertyUtil.getSchemaProperty(context,"type_VPLMTask");
                // For a VPLM task outside a project template, a new action object is created and
                // connected to the clone, named from the task name and a unique name. If the
                // parent clone is also a VPLM task and the CreateChildActions property is "Y", the
                // parent's action is connected to the new one over the AFLParent relationship.
                if(originalObjectType.equals(approvalType))
                {
                    String projectType = task.getInfo(context , "to["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.type");
                    String templateType = PropertyUtil.getSchemaProperty(context,"type_ProjectTemplate");
                    PropertyUtil.getSchemaProperty(context,"type_ProjectConcept");
                    if(!templateType.equals(projectType)){
                        String instanceName = task.getAttributeValue(context,ATTRIBUTE_VPLM_INSTANCE);
                        String typeName     = task.getAttributeValue(context,ATTRIBUTE_VPLM_ACTION_TYPE);
                        String newActionName = getUniqueName("");
                        createAndConnect(context,typeName,originalObjectName + " " + newActionName,newActionName,null,instanceName,PropertyUtil.getSchemaProperty(context,"relationship_VPLMAction"),task, true);
                        if(parent.getInfo(context,DomainConstants.SELECT_TYPE).equals(approvalType)
                                && FrameworkProperties.getProperty(context, "emxProgramCentral.VPLMMapping.CreateChildActions").equals("Y"))
                        {
                            String vplmAction =  PropertyUtil.getSchemaProperty(context,"relationship_VPLMAction");
                            String vplmActionId = task.getInfo(context,"from["+  vplmAction +"].to.id");
                            DomainRelationship.connect(context,parent.getInfo(context,"from["+vplmAction+"].to.id"),
                                    PropertyUtil.getSchemaProperty(context,"relationship_AFLParent"),  vplmActionId,false);
                        }
                    }
                }

                if(isEPMInstalled(context)) {
                    // Handles IC deliverables as cloneTaskWithStructure does, but reads the error
                    // messages through i18nNow.
                    Object deliverableIds = topTaskMap.get(SELECT_DELIVERABLE_IDS);
                    Object deliverableUrls = topTaskMap.get(SELECT_DELIVERABLE_URLS);
                    Object deliverableRelIds = topTaskMap.get(SELECT_DELIVERABLE_RELIDS);
                    ICDocument icDoc = new ICDocument();
                    StringList sl = new StringList();
                    String deliverableId = "";
                    String deliverableRelId = "";
                    if(deliverableIds instanceof StringList) {
                        StringItr deliverableBeItr = new StringItr((StringList)deliverableIds);
                        StringItr deliverableUrlItr = new StringItr((StringList)deliverableUrls);
                        StringItr idItr = new StringItr((StringList)deliverableRelIds);
                        while(deliverableBeItr.next() && deliverableUrlItr.next() && idItr.next()){
                            if(deliverableBeItr.obj()!=null && !"null".equals(deliverableBeItr.obj()) && !"".equals(deliverableBeItr.obj())){
                                deliverableId = deliverableBeItr.obj();
                                deliverableRelId = idItr.obj();
                            }
                            icDoc.setId(deliverableId);
                            if(!icDoc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) && !icDoc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)){
                                continue;
                            }
                            if(!iShouldProceed){
                                break;
                            }
                            sl.add(deliverableId.concat("|").concat(deliverableRelId));
                        }
                    } else if(deliverableIds instanceof String){
                        if(!"null".equals(deliverableIds) && !"".equals(deliverableIds)){
                            deliverableId = (String)deliverableIds;
                            deliverableRelId = (String)deliverableRelIds;
                        }
                        icDoc.setId(deliverableId);
                        if((icDoc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || icDoc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)) && iShouldProceed){
                            sl.add(deliverableId.concat("|").concat(deliverableRelId));
                        }
                    }
                    if(sl!=null && sl.size()>0){
                        if(!iShouldProceed){
                            String errMsg = i18nNow.getI18nString("emxProgramCentral.Validate.ICURLCheck", "emxProgramCentralStringResource", context.getLocale().toString());
                            throw new FrameworkException(errMsg);
                        }
                        PropertyUtil.setGlobalRPEValue(context, "EXCEPTION_CLONE_MESSAGE", "true");
                        icDoc.clone(context, sl, task, originalProjectMap, hmObjects);
                        String cloneException = PropertyUtil.getGlobalRPEValue(context, "EXCEPTION_CLONE");
                        if(cloneException != null && "true".equalsIgnoreCase(cloneException)){
                            String errMsg = i18nNow.getI18nString("emxProgramCentral.Validate.SyncDown", "emxProgramCentralStringResource", context.getLocale().toString());
                            throw new FrameworkException(errMsg);
                        }
                    } else if(!iShouldProceed){
                        String errMsg = i18nNow.getI18nString("emxProgramCentral.Validate.ICURLCheck", "emxProgramCentralStringResource", context.getLocale().toString());
                        throw new FrameworkException(errMsg);
                    }
                }

                // Does the same bookkeeping as cloneTaskWithStructure: records the clone, makes it
                // the parent for deeper rows and advances the parent's next sequence order.
                String newTaskId = task.getObjectId();
                if (linkUrl != null) {
                    cloneURLs(context, linkUrl, newTaskId);
                }
                clonedObjectsMap.put(originalObjectId, task);
                objectParents.put(taskLevel, task);
                wbsParents.put(taskLevel, parentWbs);
                sequenceParents.put(taskLevel, "1");
                int sequence = Integer.parseInt(parentSequence);
                sequence++;
                sequenceParents.put(parentTaskLevel, String.valueOf(sequence));
                if(isDesignProject){
                    try
                    {
                        JPO.invoke(context,"emxRelatedItemsUI",
                                null,
                                "copyRelatedItems",
                                (String[])JPO.packArgs(new String[]{originalObjectId, newTaskId}));
                    }
                    catch(Exception ex)
                    {
                        throw new MatrixException(ex);
                    }
                }
            }
            else
            {
                objectParents.put(taskLevel, null);
                topTaskIter.remove();
            }
        }

        // Once all clones exist, the children of newParent are renumbered through Task.reSequence
        // with newParent's id.
        Task parentTask = new Task();
        parentTask.setId(parentId);
        parentTask.reSequence(context, parentId);
        // The user is read before any context push, so cloned documents get the calling user as
        // owner rather than the user agent.
        String user = context.getUser();

        if (cloneDeliverables) {
            CommonDocument doc = (CommonDocument) DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
            for (Iterator iter = tasks.iterator(); iter.hasNext();) {
                Map tmp = (Map) iter.next();
                Object tmpObj = tmp.get(SELECT_DELIVERABLE_IDS);
                if (tmpObj == null) {
                    continue;
                }
                DomainObject parent = (DomainObject) clonedObjectsMap.get((String) tmp.get(SELECT_ID));
                if (parent == null) {
                    continue;
                }
                Object hasfiles = tmp.get(SELECT_DELIVERABLE_HAS_FILE);
                List idList;
                List hasfilesList;
                List IsVersionObjectsList;
                if (tmpObj instanceof String) {
                    idList = new ArrayList(1);
                    idList.add(tmpObj);
                    // hasfiles can be a list even for a single id, so both shapes are accepted.
                    if(hasfiles instanceof String)
                    {
                        hasfilesList = new ArrayList(1);
                        hasfilesList.add(hasfiles);
                    }
                    else
                    {
                        hasfilesList = (List)hasfiles;
                    }
                    IsVersionObjectsList = new ArrayList(1);
                    IsVersionObjectsList.add(tmp.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT));
                } else {
                    idList = (List) tmpObj;
                    hasfilesList = (List)hasfiles;
                    IsVersionObjectsList = (List)tmp.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
                }
                try {
                    // The user agent is pushed for each task row and popped in finally, so a
                    // failure in one row still restores the context.
                    contextPushed = false;
                    ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
                    contextPushed = true;
                    for (int j = 0; j < idList.size(); j++) {
                        String id = (String) idList.get(j);
                        String hasFile = (String) hasfilesList.get(j);
                        String IsVersion = (String) IsVersionObjectsList.get(j);
                        doc.setId(id);
                        // Only objects whose type is the DOCUMENTS type or one of its derivatives
                        // are cloned.
                        String derivativeTypes          = PropertyUtil.getSchemaProperty(context,"type_DOCUMENTS");
                        String originalObjectType       = doc.getInfo(context, "type");
                        FrameworkUtil.getBaseType(context, originalObjectType, context.getVault());
                        String derivative               = MqlUtil.mqlCommand(context,"print $1 $2 select $3 dump $4", new String[] {"type", derivativeTypes, "derivative", "|"});
                        // Wrapping the list in '|' on both sides makes indexOf match whole type
                        // names: "|AB|C|" does not contain "|B|", so a type named B is not matched
                        // inside AB.
                        derivative = "|" + derivative + "|";
                        if(("TRUE".equalsIgnoreCase(hasFile) || "FALSE".equalsIgnoreCase(IsVersion))
                                && isLastConnectedRevision(context, doc, idList)
                                && (originalObjectType.equalsIgnoreCase(derivativeTypes) || derivative.indexOf("|" + originalObjectType + "|") != -1)){
                            try {
                                doc.clone(context, (DocumentHolder) parent, clonedObjectsMap).setOwner(context, user);
                            }
                            catch (ClassCastException ex)
                            {
                                // deliverables that cannot be cloned as documents are skipped
                            }
                        }
                    }
                } finally {
                    if (contextPushed) {
                        ContextUtil.popContext(context);
                    }
                }
            }
        }

        // Runs the dependency pass as in cloneTaskWithStructure; both ends must have been cloned.
        for (Iterator iter = tasks.iterator(); iter.hasNext();) {
            Map tmp = (Map) iter.next();
            Object tmpObj = tmp.get(SELECT_PREDECESSOR_IDS);
            if (tmpObj == null) {
                continue;
            }
            DomainObject parent = (DomainObject) clonedObjectsMap.get((String) tmp.get(SELECT_ID));
            if (parent == null) {
                continue;
            }
            Object tmpObjTypes = tmp.get(SELECT_PREDECESSOR_TYPES);
            Object tmpObjLagTimes = tmp.get(SELECT_PREDECESSOR_LAG_TIMES);
            Object tmpObjDurKeywords = tmp.get(SELECT_PREDECESSOR_DURATION_KEYWORD);
            List tmpObjList;
            List tmpObjTypeList;
            List tmpObjLagTimeList;
            List tmpObjDurKeywordList;
            if (tmpObj instanceof String) {
                tmpObjList = new ArrayList(1);
                tmpObjList.add(tmpObj);
                tmpObjTypeList = new ArrayList(1);
                tmpObjTypeList.add(tmpObjTypes);
                tmpObjLagTimeList = new ArrayList(1);
                tmpObjLagTimeList.add(tmpObjLagTimes);
                tmpObjDurKeywordList = new ArrayList(1);
                tmpObjDurKeywordList.add(tmpObjDurKeywords);
            } else {
                tmpObjList = (List)tmpObj;
                tmpObjTypeList = (List)tmpObjTypes;
                tmpObjLagTimeList = (List)tmpObjLagTimes;
                tmpObjDurKeywordList = (List)tmpObjDurKeywords;
            }
            for (int obj = 0; obj < tmpObjList.size(); obj++) {
                String tmpIndividualObj = (String) tmpObjList.get(obj);
                String tmpObjType = (String) tmpObjTypeList.get(obj);
                String tmpObjLagTime = (String) tmpObjLagTimeList.get(obj);
                String tmpObjDurKeyword = (String) tmpObjDurKeywordList.get(obj);
                DomainObject tmpParent = (DomainObject) clonedObjectsMap.get(tmpIndividualObj);
                if(tmpParent != null)
                {
                    List argList = new ArrayList();
                    argList.add(parent.getObjectId());
                    argList.add("relationship");
                    argList.add(RELATIONSHIP_DEPENDENCY);
                    argList.add(tmpParent.getObjectId());
                    argList.add(ATTRIBUTE_DEPENDENCY_TYPE);
                    argList.add(tmpObjType);
                    argList.add(DependencyRelationship.ATTRIBUTE_LAG_TIME);
                    argList.add(tmpObjLagTime);
                    String connectMql = "connect bus $1 preserve $2 $3 to $4 $5 $6 $7 $8";
                    // With keepDurationKeyword, the keyword attribute and its value are added as
                    // parameters $9 and $10.
                    if(keepDurationKeyword){
                        connectMql = connectMql + "  $9 $10";
                        argList.add(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
                        argList.add(tmpObjDurKeyword);
                    }
                    MqlUtil.mqlCommand(context, connectMql, argList);
                }
            }
        }

        // These final steps run on newParent after all clones, deliverables and dependencies
        // exist.
        calculatePercentComplete(context, ((DomainObject) newParent).getId());
        new TaskDateRollup(((DomainObject) newParent).getId()).validateTask(context);
    }

    /**
     * Checks whether a task is to be cloned according to the given answers.
     * @param topTask the task information
     * @param clonedParents the answers keyed by question id; null allows every task
     * @return true if the task is to be cloned
     */
    static protected boolean checkAnswer(Map topTask, Map clonedParents)
    {
        // Without answers, every task is cloned.
        if (clonedParents == null) {
            return true;
        }

        // The question id and transfer value come from the task's incoming Question connection.
        String questionId = (String) topTask.get(SELECT_QUESTION_ID);
        String transfer   = (String) topTask.get(SELECT_TASK_TRANSFER);
        boolean isAllowed   = true;
        String answer     = (String) clonedParents.get(questionId);

        DebugUtil.debug("questionId = " + questionId + " : transfer = " + transfer + " : answer = " +answer);

        // A task with no transfer value is always kept; otherwise it is kept only when the answer
        // for its question matches, ignoring case. Example: transfer "Yes" with answer "yes" keeps
        // the task. With no answer stored it is dropped, since equalsIgnoreCase(null) is false.
        if (transfer != null && !transfer.equalsIgnoreCase(answer)) {
            isAllowed = false;
        }
        return isAllowed;
    }

    public static void calculatePercentComplete(Context context,String objectId) throws Exception
    {

    }
    
    private static boolean isLastConnectedRevision(Context context, DomainObject objDoc, List idList) throws Exception{
  	   
    	// The latest revision always qualifies.
    	if(objDoc.isLastRevision(context)){
       		   return true;
       	   }
       	   DomainObject tempDoc2 = objDoc;
       	   List objIdArr = new ArrayList();
       	   // Walks forward one revision at a time up to the latest, collecting the ids of all
       	   // later revisions.
       	   while(!tempDoc2.isLastRevision(context))
       	   {
       		tempDoc2 = DomainObject.newInstance(context, tempDoc2.getNextRevision(context));
     		 objIdArr.add(tempDoc2.getObjectId());
       	   }
       	   // If any later revision is also in idList, the document is not the last connected one.
       	   // Example: deliverables A and C in a chain A, B, C. For A the later ids are B and C,
       	   // and C is present, so the result is false; for C the first check returns true.
       	   for (int j = 0; j < objIdArr.size(); j++) {
                	if(idList.contains((String)objIdArr.get(j))){
                		return false;
                	}
       	   }
       	   
    return true;
     }

    public void cloneURLs(Context context, Object linkUrl, String newObjId) throws Exception{
	}

    /**
     * Walks up the subtask structure to the parent project.
     * @param context The context.
     * @param parent the object to start from; its id is changed while walking
     * @return the id of the last parent reached, or null if there is none
     * @throws FrameworkException if the operation fails
     */

    public static String getParentProject(Context context, DomainObject parent) throws FrameworkException {
        StringList busStmts = new StringList(2);
        busStmts.add(SELECT_ID);
        busStmts.add(SELECT_NAME);
        busStmts.add(SELECT_TYPE);

        MapList grandParent ;
        int level = 1;

        String type   = parent.getInfo(context,SELECT_TYPE);
        parent.getInfo(context,SELECT_ID);
        String id     = null;

        // Any start type other than Task is replaced by Task, so the loop always tries at least
        // one step up, even from a project space.
        if (!type.equals(DomainConstants.TYPE_TASK)) {
            type = DomainConstants.TYPE_TASK;
        }

        // Fetches the object one level up over subtask connections, with its id, name and type.
        grandParent = parent.getRelatedObjects(
                context,
                DomainConstants.RELATIONSHIP_SUBTASK,
                DomainConstants.QUERY_WILDCARD,
                busStmts,
                null,
                true,
                false,
                (short) level,
                null,
                null);
        try {


            // Climbs while the current type is not a kind of project space and a parent exists,
            // taking the first parent each time and repointing the caller's object to it. Example:
            // task T under task P under project S returns S after two steps; a start with no
            // parent returns null.
            while(!mxType.isOfParentType(context,type,DomainConstants.TYPE_PROJECT_SPACE) && grandParent.size() > 0) {

                if (grandParent.size() > 0) {
                    Map map = (Map)grandParent.get(0);
                    type = (String)map.get(SELECT_TYPE);
                    id   = (String)map.get(SELECT_ID);
                    parent.setId(id);
                    grandParent = parent.getRelatedObjects(
                            context,
                            DomainConstants.RELATIONSHIP_SUBTASK,
                            DomainConstants.QUERY_WILDCARD,
                            busStmts,
                            null,
                            true,
                            false,
                            (short) level,
                            null,
                            null);
                }
            }
            return id;
        }
        catch(Exception ex) {
            // Failures while climbing are wrapped in FrameworkException.
            throw new FrameworkException(ex);
        }
    }

    /**
     * Checks whether EPM is installed; a positive result is cached.
     * @param context The context.
     * @return boolean true if installed else false
     * @throws Exception if the operation fails
     */
    static public boolean isEPMInstalled(Context context) throws Exception
    {
        boolean isEPM = false;
        Boolean isEPMCache=(Boolean) CacheUtil.getCacheObject(context,"common.ProjectManagement_isEPMInstalled");
        // A cached true is used as is. A missing or false entry triggers a fresh suite check,
        // whose result, true or false, is stored again, so only a true result saves later checks.
        if(isEPMCache!=null)
        {
            isEPM=isEPMCache.booleanValue();
        }
        if(isEPM==false)
        {
            isEPM=FrameworkUtil.isSuiteRegistered(context,"appVersionEnterpriseProjectManagement",false,null,null);

            CacheUtil.setCacheObject(context,"common.ProjectManagement_isEPMInstalled",new Boolean(isEPM));
        }
        return isEPM;

    }

    /**
     * The list is static, so listeners added through any instance receive events sent by every
     * instance. The Vector's own synchronization covers each add, remove and get.
     */
    private static Vector _eventListenerList = new Vector();

     /**
     * Method to add the event listner to its  list of event listeners.
     * @param eventHandler - the interface instance
     */
    @Override
    public void addEventListener(EventListener eventHandler)
    {
        // Adds to the shared static list; adding the same listener twice makes it receive each
        // event twice.
        _eventListenerList.add(eventHandler);
    }

     /**
     * Method to remove the event listner from its  list of event listeners.
     * @param eventHandler - the interface instance
     */
    @Override
    public void removeEventListener(EventListener eventHandler)
    {
        // Vector.remove drops only the first occurrence of the listener.
        _eventListenerList.remove(eventHandler);
    }

    /**
     * Method to trigger the onEvent method of the registered event-handlers.
     * @param context - the eMatrix <code>Context</code> object
     * @param eventId - the Given Event identifier.
     * @param arguments - the required arguments for processing
     * @throws MatrixException if operation fails.
     */
    @Override
    public void notifyEventListeners(Context context, int eventId, Map arguments)
    throws MatrixException
    {
        // Listeners are called in the order they were added. An exception from one stops the loop
        // and reaches the caller.
        for(int i = 0; i < _eventListenerList.size(); i++)
        {
            EventListener eventHandler = (EventListener)_eventListenerList.get(i);
            eventHandler.onEvent(context, eventId, arguments);
        }
    }

    /**
     * Add registered event listners into Cache.
     * @param context The context.
     * @param eventListener object to be added to the cache.
     * @throws FrameworkException if operation fails.
     */
    public void addEventListener(Context context, EventListener eventListener) throws FrameworkException {
    	// Reads the vector stored in the cache, creates it when missing, adds the listener and
    	// stores it back under the same key.
    	Vector<EventListener> vector = (Vector<EventListener>) CacheUtil.getCacheObject(context, "common.ProjectManagement_eventListenerList");
    	if(vector == null)
    		vector = new Vector<EventListener>();
    	vector.add(eventListener);
        CacheUtil.setCacheObject(context, "common.ProjectManagement_eventListenerList", (Object)vector);
    }

    /**
     * Remove the registered event listner from the current Cache.
     * @param context The context.
     * @param eventListener object to be removed from the cache.
     * @throws FrameworkException if operation fails.
     */
    public void removeEventListener(Context context, EventListener eventListener)
        throws FrameworkException {
    	Vector<EventListener> vector = (Vector<EventListener>) CacheUtil.getCacheObject(context, "common.ProjectManagement_eventListenerList");
    	// Nothing happens when no vector is cached.
    	if(vector != null) {
    		vector.remove(eventListener);
        	CacheUtil.setCacheObject(context, "common.ProjectManagement_eventListenerList", (Object)vector);
    	}

    }

    /**
     * Method to trigger the onEvent method of the registered event-handlers which reside in the cache.
     *
     * @param context The context.
     * @param eventId - the Given Event identifier.
     * @param arguments - the required arguments for processing
     * @param programName - not used
     * @throws MatrixException if operation fails.
     */
    public void notifyEventListeners(Context context, int eventId, Map arguments, String programName) throws MatrixException {

    	// Notifies only the listeners kept in the cache; programName is not read.
    	Vector<EventListener> vector = (Vector<EventListener>) CacheUtil.getCacheObject(context, "common.ProjectManagement_eventListenerList");
    	if(vector != null)
    		for(int i = 0; i < vector.size(); i++)
	        {
	        	EventListener eventHandler = (EventListener)vector.get(i);
	            eventHandler.onEvent(context, eventId, arguments);
	        }
    }

    /**
     * Clones the task structure of this object under the given parent.
     * @param context The context.
     * @param newParent the parent of the cloned structure
     * @param clonedParents the answers used to filter the cloned tasks
     * @param clonedObjectsMap receives the clones keyed by original id
     * @param autoName whether the clones get generated names
     * @param options clone options
     * @param cloneAssignees whether the assignees are cloned
     * @param option how the deliverables are handled
     * @throws Exception if the operation fails
     */
    public void cloneStructure(Context context,
            TaskHolder newParent,
            Map clonedParents,
            Map clonedObjectsMap,
            boolean autoName,
            Map options,
            boolean cloneAssignees,
            ContentReplicateOptions option) throws Exception{
    	
    	// In this eight-argument form the constraint types are replaced and blnRootTask is false.
    	cloneStructure(context, newParent, clonedParents, clonedObjectsMap, autoName, options, cloneAssignees, false, false, option);
    }

    /**
     * Clones the task structure of this object under the given parent.
     * @param context The context.
     * @param newParent the parent of the cloned structure
     * @param clonedParents the answers used to filter the cloned tasks
     * @param clonedObjectsMap receives the clones keyed by original id
     * @param autoName whether the clones get generated names
     * @param options clone options
     * @param cloneAssignees whether the assignees are cloned
     * @param keepConstraintType whether the constraint types of the tasks are kept
     * @param blnRootTask passed on to the task creation
     * @param option how the deliverables are handled
     * @throws Exception if the operation fails
     */
   public void cloneStructure(Context context,
                               TaskHolder newParent,
                               Map clonedParents,
                               Map clonedObjectsMap,
                               boolean autoName,
                               Map options,
                               boolean cloneAssignees,
                               boolean keepConstraintType,
                               boolean blnRootTask,
                               ContentReplicateOptions option)
                        throws Exception
    {
        // Copies every task below this object, not the object itself, under newParent, following
        // the same passes as cloneWBS. Deliverables are handled as the option says, assignees can
        // be copied, and dates are rolled up at the end.
        String inputUnitSelect   = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
        String calendarRelationship = PropertyUtil.getSchemaProperty(context, "relationship_Calendar");
        
        boolean keepDurationKeyword=false;
        if(null != options && null != options.get(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD)){
        	keepDurationKeyword = "true".equals(options.get(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD));
        }

        StringList topTaskSelectStmts = new StringList(10);
        topTaskSelectStmts.add(SELECT_ID);
        topTaskSelectStmts.add(SELECT_TYPE);
        topTaskSelectStmts.add(SELECT_NAME);
        topTaskSelectStmts.add(SELECT_POLICY);
        topTaskSelectStmts.add(SELECT_DESCRIPTION);
        topTaskSelectStmts.add(inputUnitSelect);
        topTaskSelectStmts.add(SELECT_PREDECESSOR_IDS);
        topTaskSelectStmts.add(SELECT_PREDECESSOR_TYPES);
        topTaskSelectStmts.add(SELECT_PREDECESSOR_DURATION_KEYWORD);
        topTaskSelectStmts.add(SELECT_DELIVERABLE_IDS);

        if(isEPMInstalled(context)) {
        	topTaskSelectStmts.add(SELECT_DELIVERABLE_URLS);
        	topTaskSelectStmts.add(SELECT_DELIVERABLE_RELIDS);
        }
        topTaskSelectStmts.add(SELECT_DELIVERABLE_HAS_FILE);
        topTaskSelectStmts.add(SELECT_PREDECESSOR_LAG_TIMES);
        topTaskSelectStmts.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
        topTaskSelectStmts.add("from[" + RELATIONSHIP_LINK_URL + "].to.id");
        topTaskSelectStmts.add("from[" + calendarRelationship + "].to.id");

        if(clonedParents!=null){
            topTaskSelectStmts.add(SELECT_TASK_TRANSFER);
            topTaskSelectStmts.add(SELECT_QUESTION_ID);
        }

        boolean contextPushed = false;
        MapList tasks;
        try {
            ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
            contextPushed = true;
            // Level 0 reads all levels below this object, under the user agent context.
            tasks = Task.getTasks(context, this, 0, topTaskSelectStmts, null, false, false);
        } finally {
            if (contextPushed) {
                ContextUtil.popContext(context);
            }
        }

        // Computes the same project-based default constraint type as the other walkers; it is
        // empty when this object is not a Task.
        String defaultConstraintType = "";

        if(isKindOf(context,DomainConstants.TYPE_TASK)) {

       	 DomainObject originalProjectTypeObject = DomainObject.newInstance(context, getInfo(context, SELECT_PROJECT_ID_FROM_TASK));
       	 defaultConstraintType=originalProjectTypeObject.getInfo(context,SELECT_DEFAULT_CONSTRAINT_TYPE);
       	 String taskScheduleFrom = originalProjectTypeObject.getInfo(context, getAttributeSelect(TaskDateRollup.ATTRIBUTE_SCHEDULE_FROM));
       	 String TaskLevelConstraintType =null;
       	 if("Project Start Date".equalsIgnoreCase(taskScheduleFrom)){
                TaskLevelConstraintType = "As Soon As Possible";
       	 }
       	 else {
       		 TaskLevelConstraintType = "As Late As Possible";
       	 }
         if(defaultConstraintType == null || "".equals(defaultConstraintType) ){
        		 defaultConstraintType = TaskLevelConstraintType;
          }
        }

        DomainObject originalProjectObject = (DomainObject) newParent;
        String parentId = originalProjectObject.getInfo(context, SELECT_ID);
        String parentConstraintType;
        // When that value stays empty, newParent's Default Constraint Type decides. As Soon As
        // Possible, ignoring case, is kept; any other value, including empty, gives As Late As
        // Possible.
        if ("As Soon As Possible".equalsIgnoreCase(DomainObject.newInstance(context, parentId)
                .getAttributeValue(context, ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE))) {
            parentConstraintType = "As Soon As Possible";
        } else {
            parentConstraintType = "As Late As Possible";
        }
        if(defaultConstraintType == null || "".equals(defaultConstraintType)){
            defaultConstraintType = parentConstraintType;
        }

        Map originalProjectMap = new HashMap();
        StringList originalProjectSelectStmts = new StringList();
        if (isEPMInstalled(context)) {
            if(originalProjectObject.getType(context).equals(DomainConstants.TYPE_TASK)) {
                originalProjectSelectStmts.add(ProjectManagement.SELECT_PROJECT_ID_FROM_TASK);
                originalProjectSelectStmts.add(ProjectManagement.SELECT_PROJECT_NAME_FROM_TASK);
                originalProjectSelectStmts.add(ProjectManagement.SELECT_PROJECT_TYPE_FROM_TASK);
                Map originalProjectInfo = originalProjectObject.getInfo(context, originalProjectSelectStmts);
                originalProjectMap.put(DomainConstants.SELECT_ID, originalProjectInfo.get(ProjectManagement.SELECT_PROJECT_ID_FROM_TASK));
                originalProjectMap.put(DomainConstants.SELECT_NAME, originalProjectInfo.get(ProjectManagement.SELECT_PROJECT_NAME_FROM_TASK));
                originalProjectMap.put(DomainConstants.SELECT_TYPE, originalProjectInfo.get(ProjectManagement.SELECT_PROJECT_TYPE_FROM_TASK));
            } else {
                originalProjectSelectStmts.add(SELECT_ID);
                originalProjectSelectStmts.add(SELECT_NAME);
                originalProjectMap = originalProjectObject.getInfo(context, originalProjectSelectStmts);
            }
        }

        // newParent's constraint date is written into every clone when it is not empty.
        String constraintDate = originalProjectObject.getInfo(context, "attribute[" + ATTRIBUTE_CONSTRAINT_DATE + "]");
        Map nextSequenceInformation = Task.getNextSequenceInformation(context, newParent, null);
        String nextSequence = (String) nextSequenceInformation.get(KEY_SEQ_NUMBER);
        String wbs = (String) nextSequenceInformation.get(KEY_WBS_NUMBER);
        Map wbsParents  = new HashMap(1);
        Map objectParents = new HashMap(1);
        Map sequenceParents = new HashMap(1);
        boolean iShouldProceed = true;
        String fileId    = "";
        String fileUrl   = "";
        wbsParents.put("0", wbs);
        objectParents.put("0", originalProjectObject);
        sequenceParents.put("0", nextSequence);
        Map taskRelationshipAttributes = new HashMap(2);
        if (clonedObjectsMap == null) {
            clonedObjectsMap = new HashMap();
        }

        // every IC deliverable outside of templates needs a URL that can be resolved
        if(isEPMInstalled(context)) {
            // Runs the same IC URL pre-check as the other walkers.
            ListIterator iter = tasks.listIterator();
            while (iter.hasNext()) {
                Map tmp = (Map) iter.next();
                Object tmpObj = tmp.get(SELECT_DELIVERABLE_IDS);
                Object fileObj = tmp.get(SELECT_DELIVERABLE_URLS);
                ICDocument doc = new ICDocument();
                if(tmpObj instanceof StringList) {
                    StringItr relIter = new StringItr((StringList) tmpObj);
                    StringItr fileIter = new StringItr((StringList) fileObj);
                    while(relIter.next() && fileIter.next()) {
                        if(relIter.obj()!=null && !"null".equals(relIter.obj()) && !"".equals(relIter.obj())){
                            fileId = relIter.obj();
                            fileUrl = fileIter.obj();
                        }
                        doc.setId(fileId);
                        if(!doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) && !doc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)
                                || originalProjectObject.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)
                                || originalProjectObject.getType(context).equals(DomainConstants.TYPE_TASK)
                                && originalProjectMap.get(DomainConstants.SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) {
                            continue;
                        }
                        fileUrl = doc.resolveURL(context, fileUrl, (String)originalProjectMap.get(SELECT_ID));
                        if(fileUrl == null || "null".equals(fileUrl) ||"".equals(fileUrl)) {
                            iShouldProceed = false;
                            break;
                        }
                    }
                    if(!iShouldProceed){
                        break;
                    }
                } else if(tmpObj instanceof String) {
                    if(!"null".equals(tmpObj) && !"".equals(tmpObj)){
                        fileId = (String)tmpObj;
                        fileUrl =(String)fileObj;
                    }
                    doc.setId(fileId);
                    if(!doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) && !doc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)
                            || originalProjectObject.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)
                            || originalProjectObject.getType(context).equals(DomainConstants.TYPE_TASK)
                            && originalProjectMap.get(DomainConstants.SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) {
                        continue;
                    }
                    fileUrl = doc.resolveURL(context, fileUrl, (String)originalProjectMap.get(SELECT_ID));
                    if(fileUrl == null || "null".equals(fileUrl) ||"".equals(fileUrl)) {
                        iShouldProceed = false;
                        break;
                    }
                }
            }
        }

        originalProjectObject.getInfo(context, "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_ScheduleFrom") + "]");

        ListIterator topTaskIter = tasks.listIterator();
        HashMap hmObjects = new HashMap();
        String sourceTaskId = "";
        String targetTaskId = "";
        // newParent's allowed types are read once before the loop rather than for each row.
        List allowedTypeList = ((ProjectManagement) newParent).getTypeList(context);
        while (topTaskIter.hasNext())
        {
            Map topTaskMap = (Map) topTaskIter.next();
            String taskLevel = (String) topTaskMap.get(SELECT_LEVEL);
            String parentTaskLevel = String.valueOf(Integer.parseInt(taskLevel) - 1);
            DomainObject parent = (DomainObject) objectParents.get(parentTaskLevel);
            // Rows are cloned in tree order with the same level bookkeeping as in cloneWBS, but
            // without any selection.
            if (parent != null && checkAnswer(topTaskMap, clonedParents))
            {
                String parentWbs      = (String) wbsParents.get(parentTaskLevel);
                String parentSequence = (String) sequenceParents.get(parentTaskLevel);
                taskRelationshipAttributes.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, parentWbs);
                taskRelationshipAttributes.put(ATTRIBUTE_SEQUENCE_ORDER, parentSequence);
                String originalObjectId = (String) topTaskMap.get(SELECT_ID);
                String unitVal = (String) topTaskMap.get(inputUnitSelect);
                String originalObjectType = (String) topTaskMap.get(SELECT_TYPE);
                String originalObjectName = (String) topTaskMap.get(SELECT_NAME);
                if (autoName) {
                    originalObjectName = FrameworkUtil.autoName(context, "type_TaskManagement", null, "policy_ProjectTask", null, null, true, true);
                }
                String originalObjectDescription = (String) topTaskMap.get(SELECT_DESCRIPTION);
                String originalObjectPolicy = (String) topTaskMap.get(SELECT_POLICY);
                Object linkUrl = topTaskMap.get("from[" + RELATIONSHIP_LINK_URL + "].to.id");
                String calendarId = (String) topTaskMap.get("from[" + calendarRelationship + "].to.id");

                // the same object first reads the original task and is then used to create the clone
                Task task = new Task();
                task.setId(originalObjectId);
                Map attributeMap = task.getAttributeMap(context, true);
                attributeMap.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
                attributeMap.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
                attributeMap.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
                attributeMap.remove(ATTRIBUTE_PERCENT_COMPLETE);
                attributeMap.remove(ATTRIBUTE_TASK_CONSTRAINT_DATE);
                if(Boolean.valueOf(FrameworkUtil.isSuiteRegistered(context, "appVersionEffectivityFramework", false, null, null))) {
                    String milestoneDate = PropertyUtil.getSchemaProperty("attribute_MilestoneDate");
                    if(attributeMap.containsKey(milestoneDate)) {
                        attributeMap.remove(milestoneDate);
                    }
                    if(attributeMap.containsKey(ATTRIBUTE_DERIVATION_LEVEL)) {
                        attributeMap.remove(ATTRIBUTE_DERIVATION_LEVEL);
                    }
                    if(attributeMap.containsKey(ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX)) {
                        attributeMap.remove(ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX);
                    }
                    if(attributeMap.containsKey(ATTRIBUTE_NODE_INDEX)) {
                        attributeMap.remove(ATTRIBUTE_NODE_INDEX);
                    }
                }
                if (!keepDurationKeyword) {
                    attributeMap.remove(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
                }
                Set keyset = attributeMap.keySet();
                StringList multiValAttributes = new StringList();
                for (String attributeName : (Set<String>) keyset) {
                    AttributeType attrType = new AttributeType(attributeName);
                    attrType.open(context);
                    if (attrType.isMultiVal()) {
                        multiValAttributes.addElement(attributeName);
                    }
                }
                for (int i = 0; i < multiValAttributes.size(); i++) {
                    attributeMap.remove((String) multiValAttributes.get(i));
                }
                AttributeList attList = task.getAttributeValues(context, multiValAttributes);
                // With keepConstraintType, the clone keeps the source task's constraint type.
                if (!keepConstraintType) {
                    attributeMap.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, defaultConstraintType);
                }
                double daysDuration = getDenormalizedDuration(context,
                        Task.parseToDouble(attributeMap.get(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION).toString()), unitVal);
                attributeMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, daysDuration + " " + unitVal);
                if (constraintDate != null && !"".equals(constraintDate) && !"null".equals(constraintDate))
                {
                    attributeMap.put(ATTRIBUTE_CONSTRAINT_DATE, constraintDate);
                }
                task.clear();
                if ("1".equals(taskLevel) && !allowedTypeList.contains(originalObjectType))
                {
                    throw new Exception(new i18nNow().GetString("emxComponentsStringResource", context.getLocale().toString(), "emxComponents.Common.CannotAddObjects"));
                }
                // blnRootTask is passed through to Task.create.
                task.create(context, originalObjectType, originalObjectName, originalObjectPolicy, parent, taskRelationshipAttributes, attributeMap, originalObjectDescription, blnRootTask);
                if (multiValAttributes != null && !multiValAttributes.isEmpty()) {
                    task.setAttributeValues(context, attList);
                }
                if (null != tasks && tasks.size() > 0) {
                    // These ids also feed cloneTaskAssignee below. They are set for each cloned
                    // row, because tasks is never empty inside the loop.
                    sourceTaskId = (String) topTaskMap.get(SELECT_ID);
                    targetTaskId = task.getObjectId();
                    Map eventArguments = new HashMap();
                    eventArguments.put("sourceId", sourceTaskId);
                    eventArguments.put("targetId", targetTaskId);
                    notifyEventListeners(context, EVENT_TASK_CLONED, eventArguments);
                }
                if(calendarId != null && !"".equals(calendarId.trim())){
                    task.addCalendar(context, calendarId);
                }

                String approvalType = PropertyUtil.getSchemaProperty(context,"type_VPLMTask");
                if(originalObjectType.equals(approvalType))
                {
                    String projectType = task.getInfo(context , "to["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.type");
                    String templateType = PropertyUtil.getSchemaProperty(context,"type_ProjectTemplate");
                    PropertyUtil.getSchemaProperty(context,"type_ProjectConcept");
                    if(!templateType.equals(projectType)){
                        String instanceName = task.getAttributeValue(context,ATTRIBUTE_VPLM_INSTANCE);
                        String typeName     = task.getAttributeValue(context,ATTRIBUTE_VPLM_ACTION_TYPE);
                        String newActionName = getUniqueName("");
                        createAndConnect(context,typeName,originalObjectName + " " + newActionName,newActionName,null,instanceName,PropertyUtil.getSchemaProperty(context,"relationship_VPLMAction"),task, true);
                        if(parent.getInfo(context,DomainConstants.SELECT_TYPE).equals(approvalType)
                                && EnoviaResourceBundle.getProperty(context, "emxProgramCentral.VPLMMapping.CreateChildActions").equals("Y"))
                        {
                            String vplmAction =  PropertyUtil.getSchemaProperty(context,"relationship_VPLMAction");
                            String vplmActionId = task.getInfo(context,"from["+  vplmAction +"].to.id");
                            DomainRelationship.connect(context,parent.getInfo(context,"from["+vplmAction+"].to.id"),
                                    PropertyUtil.getSchemaProperty(context,"relationship_AFLParent"),  vplmActionId,false);
                        }
                    }
                }

                if(isEPMInstalled(context)) {
                    Object deliverableIds = topTaskMap.get(SELECT_DELIVERABLE_IDS);
                    Object deliverableUrls = topTaskMap.get(SELECT_DELIVERABLE_URLS);
                    Object deliverableRelIds = topTaskMap.get(SELECT_DELIVERABLE_RELIDS);
                    ICDocument icDoc = new ICDocument();
                    StringList sl = new StringList();
                    String deliverableId = "";
                    String deliverableRelId = "";
                    if(deliverableIds instanceof StringList) {
                        StringItr deliverableBeItr = new StringItr((StringList)deliverableIds);
                        StringItr deliverableUrlItr = new StringItr((StringList)deliverableUrls);
                        StringItr idItr = new StringItr((StringList)deliverableRelIds);
                        while(deliverableBeItr.next() && deliverableUrlItr.next() && idItr.next()){
                            if(deliverableBeItr.obj()!=null && !"null".equals(deliverableBeItr.obj()) && !"".equals(deliverableBeItr.obj())){
                                deliverableId = deliverableBeItr.obj();
                                deliverableRelId = idItr.obj();
                            }
                            icDoc.setId(deliverableId);
                            if(!icDoc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) && !icDoc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)){
                                continue;
                            }
                            if(!iShouldProceed){
                                break;
                            }
                            sl.add(deliverableId.concat("|").concat(deliverableRelId));
                        }
                    } else if(deliverableIds instanceof String){
                        if(!"null".equals(deliverableIds) && !"".equals(deliverableIds)){
                            deliverableId = (String)deliverableIds;
                            deliverableRelId = (String)deliverableRelIds;
                        }
                        icDoc.setId(deliverableId);
                        if((icDoc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || icDoc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)) && iShouldProceed){
                            sl.add(deliverableId.concat("|").concat(deliverableRelId));
                        }
                    }
                    if(sl!=null && sl.size()>0){
                        if(!iShouldProceed){
                            String errMsg = EnoviaResourceBundle.getProperty(context,"emxProgramCentralStringResource",
                                    context.getLocale(),"emxProgramCentral.Validate.ICURLCheck");
                            throw new FrameworkException(errMsg);
                        }
                        PropertyUtil.setGlobalRPEValue(context, "EXCEPTION_CLONE_MESSAGE", "true");
                        icDoc.clone(context, sl, task, originalProjectMap, hmObjects);
                        String cloneException = PropertyUtil.getGlobalRPEValue(context, "EXCEPTION_CLONE");
                        if(cloneException != null && "true".equalsIgnoreCase(cloneException)){
                            String errMsg = EnoviaResourceBundle.getProperty(context,"emxProgramCentralStringResource",
                                    context.getLocale(),"emxProgramCentral.Validate.SyncDown");
                            throw new FrameworkException(errMsg);
                        }
                    } else if(!iShouldProceed){
                        String errMsg = EnoviaResourceBundle.getProperty(context,"emxProgramCentralStringResource",
                                context.getLocale(),"emxProgramCentral.Validate.ICURLCheck");
                        throw new FrameworkException(errMsg);
                    }
                }

                if (linkUrl != null) {
                    cloneURLs(context, linkUrl, task.getObjectId());
                }
                clonedObjectsMap.put(originalObjectId, task);
                objectParents.put(taskLevel, task);
                wbsParents.put(taskLevel, parentWbs);
                sequenceParents.put(taskLevel, "1");
                int sequence = Integer.parseInt(parentSequence);
                sequence++;
                sequenceParents.put(parentTaskLevel, String.valueOf(sequence));
                // Copies the assignees of the source task to the clone, with their allocation,
                // assigned date and role.
                if (cloneAssignees) {
                    cloneTaskAssignee(context, sourceTaskId, targetTaskId);
                }
            }
            else
            {
                objectParents.put(taskLevel, null);
                topTaskIter.remove();
            }
        }

        // The children of newParent are renumbered once all clones exist.
        Task parentTask = new Task();
        parentTask.setId(parentId);
        parentTask.reSequence(context, parentId);

        // COPY clones document deliverables, and CONNECT_EXISTING links the clones to the same
        // deliverables as the source tasks. Any other option, such as IGNORE, leaves deliverables
        // out.
        switch (option) {
            case COPY:
                cloneTaskDelivarables(context, tasks, clonedObjectsMap, contextPushed);
                break;
            case CONNECT_EXISTING:
                connectExistingTaskDelivarables(context, tasks, clonedObjectsMap);
                break;
            default:
                break;
        }

        // Runs the dependency pass as in cloneWBS, adding the duration keyword when it is kept.
        for (Iterator iter = tasks.iterator(); iter.hasNext();) {
            Map tmp = (Map) iter.next();
            Object tmpObj = tmp.get(SELECT_PREDECESSOR_IDS);
            if (tmpObj == null) {
                continue;
            }
            DomainObject parent = (DomainObject) clonedObjectsMap.get((String) tmp.get(SELECT_ID));
            if (parent == null) {
                continue;
            }
            Object tmpObjTypes = tmp.get(SELECT_PREDECESSOR_TYPES);
            Object tmpObjLagTimes = tmp.get(SELECT_PREDECESSOR_LAG_TIMES);
            Object tmpObjDurKeywords = tmp.get(SELECT_PREDECESSOR_DURATION_KEYWORD);
            List tmpObjList;
            List tmpObjTypeList;
            List tmpObjLagTimeList;
            List tmpObjDurKeywordList;
            if (tmpObj instanceof String) {
                tmpObjList = new ArrayList(1);
                tmpObjList.add(tmpObj);
                tmpObjTypeList = new ArrayList(1);
                tmpObjTypeList.add(tmpObjTypes);
                tmpObjLagTimeList = new ArrayList(1);
                tmpObjLagTimeList.add(tmpObjLagTimes);
                tmpObjDurKeywordList = new ArrayList(1);
                tmpObjDurKeywordList.add(tmpObjDurKeywords);
            } else {
                tmpObjList = (List)tmpObj;
                tmpObjTypeList = (List)tmpObjTypes;
                tmpObjLagTimeList = (List)tmpObjLagTimes;
                tmpObjDurKeywordList = (List)tmpObjDurKeywords;
            }
            for (int obj = 0; obj < tmpObjList.size(); obj++) {
                String tmpIndividualObj = (String) tmpObjList.get(obj);
                String tmpObjType = (String) tmpObjTypeList.get(obj);
                String tmpObjLagTime = (String) tmpObjLagTimeList.get(obj);
                String tmpObjDurKeyword = (String) tmpObjDurKeywordList.get(obj);
                DomainObject tmpParent = (DomainObject) clonedObjectsMap.get(tmpIndividualObj);
                if(tmpParent != null)
                {
                    List argList = new ArrayList();
                    argList.add(parent.getObjectId());
                    argList.add("relationship");
                    argList.add(RELATIONSHIP_DEPENDENCY);
                    argList.add(tmpParent.getObjectId());
                    argList.add(ATTRIBUTE_DEPENDENCY_TYPE);
                    argList.add(tmpObjType);
                    argList.add(DependencyRelationship.ATTRIBUTE_LAG_TIME);
                    argList.add(tmpObjLagTime);
                    String connectMql = "connect bus $1 preserve $2 $3 to $4 $5 $6 $7 $8";
                    if(keepDurationKeyword){
                        connectMql = connectMql + "  $9 $10";
                        argList.add(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
                        argList.add(tmpObjDurKeyword);
                    }
                    MqlUtil.mqlCommand(context, connectMql, argList);
                }
            }
        }

        calculatePercentComplete(context, ((DomainObject) newParent).getId());
        // Ends with rollupAndSave on a Task pointed at newParent.
        Task rollupTask = new Task();
        rollupTask.setId(((DomainObject) newParent).getId());
        rollupTask.rollupAndSave(context);
    }

    /**
     * Clones the document deliverables of the given tasks onto their clones.
     * @param context The context.
     * @param tasks the original tasks
     * @param clonedObjectsMap the clones keyed by original id
     * @param contextPushed not used
     * @throws Exception if the operation fails
     */
    private void cloneTaskDelivarables(Context context, MapList tasks, Map clonedObjectsMap, boolean contextPushed) throws Exception {
        // Applies the same document clone rules as cloneWBS, but in the current context without
        // pushing the user agent; the clones are owned by the current user.
        CommonDocument doc = (CommonDocument) DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
        String user = context.getUser();
        for (Iterator iter = tasks.iterator(); iter.hasNext();) {
            Map tmp = (Map) iter.next();
            Object tmpObj = tmp.get(SELECT_DELIVERABLE_IDS);
            if (tmpObj == null) {
                continue;
            }
            DomainObject parent = (DomainObject) clonedObjectsMap.get((String) tmp.get(SELECT_ID));
            if (parent == null) {
                continue;
            }
            Object hasfiles = tmp.get(SELECT_DELIVERABLE_HAS_FILE);
            List idList;
            List hasfilesList;
            List IsVersionObjectsList;
            if (tmpObj instanceof String) {
                idList = new ArrayList(1);
                idList.add(tmpObj);
                if(hasfiles instanceof String)
                {
                    hasfilesList = new ArrayList(1);
                    hasfilesList.add(hasfiles);
                }
                else
                {
                    hasfilesList = (List)hasfiles;
                }
                IsVersionObjectsList = new ArrayList(1);
                IsVersionObjectsList.add(tmp.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT));
            } else {
                idList = (List) tmpObj;
                hasfilesList = (List)hasfiles;
                IsVersionObjectsList = (List)tmp.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
            }
            try {
                for (int j = 0; j < idList.size(); j++) {
                    String id = (String) idList.get(j);
                    String hasFile = (String) hasfilesList.get(j);
                    String IsVersion = (String) IsVersionObjectsList.get(j);
                    doc.setId(id);
                    String derivativeTypes          = PropertyUtil.getSchemaProperty(context,"type_DOCUMENTS");
                    String originalObjectType       = doc.getInfo(context, "type");
                    FrameworkUtil.getBaseType(context, originalObjectType, context.getVault());
                    String derivative               = MqlUtil.mqlCommand(context,"print $1 $2 select $3 dump $4", new String[] {"type", derivativeTypes, "derivative", "|"});
                    derivative = "|" + derivative + "|";
                    // A document is cloned when it has a file or is not a version object, no later
                    // revision of it is also listed, and its type is DOCUMENTS or one of its
                    // derivatives.
                    if(("TRUE".equalsIgnoreCase(hasFile) || "FALSE".equalsIgnoreCase(IsVersion))
                            && isLastConnectedRevision(context, doc, idList)
                            && (originalObjectType.equalsIgnoreCase(derivativeTypes) || derivative.indexOf("|" + originalObjectType + "|") != -1)){
                        try {
                            doc.clone(context, (DocumentHolder) parent, clonedObjectsMap).setOwner(context, user);
                        }
                        catch (ClassCastException ex)
                        {
                            // deliverables that cannot be cloned as documents are skipped
                        }
                    }
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * Connects the existing deliverables of the given tasks to their clones.
     * @param context The context.
     * @param tasks the original tasks
     * @param clonedObjectsMap the clones keyed by original id
     * @throws MatrixException if the operation fails
     */
    private void connectExistingTaskDelivarables(Context context, MapList tasks, Map clonedObjectsMap) throws MatrixException {
        // Rows whose task was not cloned, or that have no deliverables, are skipped.
        for (Iterator iter = tasks.iterator(); iter.hasNext();) {
            Map tmp = (Map) iter.next();
            DomainObject clonedObject = (DomainObject) clonedObjectsMap.get((String) tmp.get(SELECT_ID));
            if (clonedObject == null) {
                continue;
            }
            // The clone's id is read from the object recorded by the main pass.
            String clonedTaskId = clonedObject.getId(context);
            Object tmpObj = tmp.get(SELECT_DELIVERABLE_IDS);
            if (tmpObj == null) {
                continue;
            }
            List idList;
            if (tmpObj instanceof String) {
                idList = new ArrayList(1);
                idList.add(tmpObj);
            } else {
                idList = (List) tmpObj;
            }
            // Each non-empty deliverable id is connected to the clone through addDeliverable, so
            // the clone shares the source task's deliverable objects rather than getting copies.
            if (idList != null) {
                String[] deliverableIds = new String[idList.size()];
                idList.toArray(deliverableIds);
                Task task = new Task();
                task.setId(clonedTaskId);
                for (String deliverableId : deliverableIds) {
                    if (deliverableId != null && !"".equals(deliverableId)) {
                        task.addDeliverable(context, deliverableId);
                    }
                }
            }
        }
    }

    /**
     * Connects the assignees of a task to another task, with their assignment attributes.
     * @param context The context.
     * @param sourceTaskId the task whose assignees are copied
     * @param targetTaskId the task receiving the assignees
     * @throws Exception if the operation fails
     */
    private void cloneTaskAssignee(Context context, String sourceTaskId, String targetTaskId) throws Exception {
        // For each assignee of the source task, a new Assigned Tasks connection is made from the
        // assignee to the target task. It gets the three attribute values read from the source
        // connection.
        MapList assignees = getTaskAssignee(context, sourceTaskId);
        // The attribute map is reused for each assignee, and all three keys are overwritten every
        // time, so each connection gets its own values.
        Map attributes = new HashMap();
        for (int i = 0; i < assignees.size(); i++) {
            Map assignee = (Map) assignees.get(i);
            String assigneeId = (String) assignee.get(SELECT_ID);
            String percentAllocation = (String) assignee.get(SELECT_PERCENT_ALLOCATION);
            String assignedDate = (String) assignee.get(SELECT_ASSIGNED_DATE);
            String assigneeRole = (String) assignee.get(SELECT_ASSIGNEE_ROLE);
            attributes.put(ATTRIBUTE_PERCENT_ALLOCATION, percentAllocation);
            attributes.put(ATTRIBUTE_ASSIGNED_DATE, assignedDate);
            attributes.put(ATTRIBUTE_ASSIGNEE_ROLE, assigneeRole);
            if (attributes != null) {
                DomainObject targetTask = DomainObject.newInstance(context, targetTaskId);
                DomainRelationship.connect(context, DomainObject.newInstance(context, assigneeId), RELATIONSHIP_ASSIGNED_TASKS,
                        targetTask).setAttributeValues(context, attributes);
            }
        }
    }

    /**
     * Gets the assignees of a task with their assignment attributes.
     * @param context The context.
     * @param taskId the task id
     * @return the assignees
     * @throws Exception if the operation fails
     */
    private MapList getTaskAssignee(Context context, String taskId) throws Exception {
        StringList objectSelects = new StringList(2);
        objectSelects.add(SELECT_ID);
        objectSelects.add(SELECT_NAME);
        // These relationship selects match the keys cloneTaskAssignee reads; id[connection] gives
        // the id of each assignment connection.
        StringList relSelects = new StringList(4);
        relSelects.add("id[connection]");
        relSelects.add(SELECT_PERCENT_ALLOCATION);
        relSelects.add(SELECT_ASSIGNED_DATE);
        relSelects.add(SELECT_ASSIGNEE_ROLE);
        Task task = new Task();
        task.setId(taskId);
        return task.getAssignees(context, objectSelects, relSelects, null);
    }
}
