/*
 * Holds a tree of tasks linked by the subtask relationship and provides the select expressions
 * used to read task, deliverable, dependency, question and project-access data. Direct subtasks
 * are added, inserted, deleted and renumbered here. The three clone methods copy a task tree from
 * this object into the holder passed as sourceTask, always in the same stages: read the tree as a
 * flat list tagged with levels, check IC deliverable URLs when EPM is installed, create each copy
 * under a parent looked up by level, copy plan documents, relink dependencies among the copies
 * through taskMapping, then run percent-complete and date-rollup checks on the target. Clone
 * events go to a static listener list shared by every instance, and a second listener list is kept
 * in the context cache.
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
import matrix.db.Unit;
import matrix.db.UnitItr;
import matrix.db.UnitList;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;


/**
 * Subclasses inherit the task-tree operations. The clone methods cast their sourceTask argument
 * both to DomainObject and to ProjectManagement, so the target of a copy must be an instance of
 * this class. The no-argument constructor leaves the object without an id; the other constructors
 * bind it to an existing business object.
 */
public abstract class ProjectManagement extends DomainObject implements TaskHolder, MessageHolder, EventNotifier
{

    /**
     * Bare attribute select that is evaluated on the subtask connections themselves, as in
     * getSubtasks and reSequence. SELECT_SEQUENCE_ORDER reaches the same attribute from the child
     * object through its incoming subtask connection instead.
     */
    private static final String REL_SEQUENCE_ORDER = DomainObject.getAttributeSelect(ATTRIBUTE_SEQUENCE_ORDER);

    /**
     * Select on a holder that tests for outgoing subtask connections, that is, whether the holder
     * has children.
     */
    public static final String SELECT_HAS_SUBTASK = "from[" + DomainObject.RELATIONSHIP_SUBTASK + "]";

    /**
     * This attribute name and the others resolved through PropertyUtil.getSchemaProperty in static
     * fields are looked up when the class is initialised. They therefore follow the schema mapping
     * present at that moment.
     */
    public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE =  PropertyUtil.getSchemaProperty("attribute_TaskConstraintType");

    public static final String ATTRIBUTE_TASK_CONSTRAINT_DATE =  PropertyUtil.getSchemaProperty("attribute_TaskConstraintDate");

    public static final String SELECT_TASK_CONSTRAINT_DATE = DomainObject.getAttributeSelect(ATTRIBUTE_TASK_CONSTRAINT_DATE);

    public static final String SELECT_TASK_CONSTRAINT_TYPE = DomainObject.getAttributeSelect(ATTRIBUTE_TASK_CONSTRAINT_TYPE);

    public static final String SELECT_CONSTRAINT_DATE = DomainObject.getAttributeSelect(ATTRIBUTE_CONSTRAINT_DATE);

    public static final String SELECT_NOTES = DomainObject.getAttributeSelect(ATTRIBUTE_NOTES);

    public static final String SELECT_PERCENT_COMPLETE = DomainObject.getAttributeSelect(ATTRIBUTE_PERCENT_COMPLETE);

    public static final String SELECT_SEQUENCE_ORDER = "to[" + DomainObject.RELATIONSHIP_SUBTASK + "]." + DomainObject.getAttributeSelect(ATTRIBUTE_SEQUENCE_ORDER);

    public static final String SELECT_TASK_ACTUAL_DURATION = DomainObject.getAttributeSelect(ATTRIBUTE_TASK_ACTUAL_DURATION);

    public static final String SELECT_TASK_ACTUAL_FINISH_DATE = DomainObject.getAttributeSelect(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);

    public static final String SELECT_TASK_ACTUAL_START_DATE = DomainObject.getAttributeSelect(ATTRIBUTE_TASK_ACTUAL_START_DATE);

    public static final String SELECT_TASK_ESTIMATED_DURATION = DomainObject.getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_DURATION);

    public static final String SELECT_TASK_ESTIMATED_FINISH_DATE = DomainObject.getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);

    public static final String SELECT_TASK_ESTIMATED_START_DATE = DomainObject.getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_START_DATE);

    /**
     * Read on a project: follows the incoming project-access-list connection to the access list
     * object. getAccessListObject falls back to this select when the task form below yields
     * nothing.
     */
    public static final String SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT = "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id";

    /**
     * Read on a task: follows the incoming project-access-key connection to the access list
     * object.
     */
    public static final String SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";

    /**
     * Two hops from a task: through its access list to the project that the list belongs to. The
     * id, type and name variants fill projectInfo in the clone methods, and the id variant also
     * drives the constraint-type lookup.
     */
    protected static final String SELECT_PROJECT_ID_FROM_TASK =
        "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";

    protected static final String SELECT_PROJECT_TYPE_FROM_TASK =
        "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.type";

    protected static final String SELECT_PROJECT_NAME_FROM_TASK =
        "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.name";

    /**
     * A single deliverable comes back as one value and several come back as a StringList. The
     * clone methods walk the id, URL, relationship-id, has-file and version lists in step by
     * index, so they rely on the lists arriving in the same order.
     */
    protected static final String SELECT_DELIVERABLE_IDS = "from[" + DomainObject.RELATIONSHIP_TASK_DELIVERABLE + "].to.id";

    protected static final String SELECT_DELIVERABLE_URLS = "from[" + DomainObject.RELATIONSHIP_TASK_DELIVERABLE +
    "].to.attribute[" + DomainObject.ATTRIBUTE_IC_URL + "]";

    protected static final String SELECT_DELIVERABLE_RELIDS = "from[" + DomainObject.RELATIONSHIP_TASK_DELIVERABLE +
    "].id";

    /**
     * Predecessor ids, dependency types, lag times and duration keywords are read the same way as
     * parallel lists. They are paired by index when dependency links are rebuilt between copies.
     */
    public static final String SELECT_PREDECESSOR_IDS = "from[" + DomainObject.RELATIONSHIP_DEPENDENCY + "].to.id";

    public static final String SELECT_PREDECESSOR_TYPES = "from[" +
    DomainObject.RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";

    protected static final String SELECT_DELIVERABLE_HAS_FILE = "from["
            + DomainObject.RELATIONSHIP_TASK_DELIVERABLE + "].to.format.hasfile";

    public static final String SELECT_PREDECESSOR_LAG_TIMES = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "]." + DependencyRelationship.SELECT_LAG_TIME;

    public static final String DELIVRERABLE_SELECT_IS_VERSION_OBJECT = "from[" + DomainObject.RELATIONSHIP_TASK_DELIVERABLE + "].to." + CommonDocument.SELECT_IS_VERSION_OBJECT;

    /**
     * Both selects follow the incoming question connection. checkAnswer compares the transfer
     * value with the answer stored under the question id. The clone methods add these selects only
     * when an answers map is supplied.
     */
    public static final String SELECT_TASK_TRANSFER = "to[" + RELATIONSHIP_QUESTION + "].attribute[" + DomainConstants.ATTRIBUTE_TASK_TRANSFER + "]";

    public static final String SELECT_QUESTION_ID = "to[" + RELATIONSHIP_QUESTION + "].from.id";

    public static final String ATTRIBUTE_VPLM_INSTANCE =  PropertyUtil.getSchemaProperty("attribute_VPLMInstance");

    public static final String ATTRIBUTE_VPLM_ACTION_TYPE =  PropertyUtil.getSchemaProperty("attribute_VPLMActionType");

    /**
     * Keys of the map returned by Task.getNextSequenceInformation, giving the sequence order and
     * WBS value for the next child of a target. The clone methods seed their level-0 entries from
     * them.
     */
    protected static final String KEY_SEQ_NUMBER = "SEQ_NUMBER";

    protected static final String KEY_WBS_NUMBER = "WBS_NUMBER";

    public static final String SELECT_PREDECESSOR_DURATION_KEYWORD = "from[" + DomainObject.RELATIONSHIP_DEPENDENCY + "].attribute[" + DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD + "]";

    public ProjectManagement() {}

    public ProjectManagement(String objectId) throws Exception
    {
        super(objectId);
    }

    protected ProjectManagement(BusinessObject businessObject)
    {
        super(businessObject);
    }

    /**
     * Binds this object to the plain object id carried by the decorated id.
     */
    public ProjectManagement(DecoratedOid oid) throws Exception
    {
        super(oid.getOID());
    }

    /**
     * Creates one new task of the given type, name and policy through Task.create, passing this
     * object as the holder it is created under, and returns that task.
     */
    public Task addTask(Context context,
                        String type,
                        String name,
                        String policy)
        throws FrameworkException
    {
        Task task = new Task();
        task.create(context, type, name, policy, this);
        return task;
    }

    /**
     * Copies each listed task, with its own subtree, under this object by calling
     * cloneTaskWithStructure on a Task bound to that id, with this object as the target and
     * clonePlan true. A null taskMapping is passed, so each id gets a fresh mapping. Dependencies
     * are therefore relinked only inside one copied tree.
     */
    public void addTask(Context context,
                        String[] taskId,
                        Map answers) throws Exception {
        for (int i = 0; i < taskId.length; i++) {
            // newInstance returns a Task of the class configured for the task type. Wrapping it in
            // new Task(...) gives the object that the clone call runs on.
            Task sourceTask = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK);
            sourceTask.setId(taskId[i]);
            Task currentTask = new Task(sourceTask);
            currentTask.cloneTaskWithStructure(context, this, answers, null, true);
        }
    }

    /**
     * Single-id form of the method above: the task and its subtree are copied under this object.
     */
    public void addTask(Context context,
                        String taskId,
                        Map answers) throws Exception {
        Task sourceTask = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK);
        sourceTask.setId(taskId);
        Task currentTask = new Task(sourceTask);
        currentTask.cloneTaskWithStructure(context, this, answers, null, true);
    }

    /**
     * Unlike addTask, this calls cloneStructure on the given task. As defined in this class,
     * cloneStructure reads the tasks below that task. The task's children and their subtrees are
     * copied under this object, but the task itself is not.
     */
    public void addTasks(Context context,
                         String taskId,
                         Map answers) throws Exception {
        Task sourceTask = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK);
        sourceTask.setId(taskId);
        Task currentTask = new Task(sourceTask);
        currentTask.cloneStructure(context, this, answers, null, true);
    }

    /**
     * Refuses a non-forced delete while this object has any direct subtask, with a localized
     * message naming this object's type. Otherwise it runs the inherited check and then repeats
     * the check on every direct subtask, with the same force flag and recurseTo list.
     */
    public void confirmDelete(Context context,
                              boolean force,
                              BusinessObjectList recurseTo)
    throws FrameworkException
    {
        StringList objectSelects = new StringList(1);
        objectSelects.add(SELECT_ID);
        // Level 1 reads only direct subtasks. Deeper subtasks are reached when each subtask runs
        // its own confirmDelete.
        MapList tasks = getTasks(context, 1, objectSelects, null, false);
        int size = tasks.size();

        if (!force && size > 0)
        {
            String message;
            // If building the message fails, the original error is wrapped in a
            // FrameworkException, so the caller still sees the delete refused.
            try
            {
                message = ComponentsUIUtil.getI18NString(context,"emxComponents.ProjectManagement.DeleteRequestDenaid", 
                        new String[] {i18nNow.getAdminI18NString("Type", getType(context) , context.getLocale().getLanguage())});
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                throw new FrameworkException(ex);
            }
            throw new FrameworkException(message);
        }

        super.confirmDelete(context, force, recurseTo);

        if (size > 0)
        {
            // One Task instance is re-pointed at each subtask id in turn instead of creating one
            // object per subtask.
            Task taskObjectId = new Task();
            Map task = null;

            for (Iterator i = tasks.iterator(); i.hasNext(); )
            {
                task = (Map)i.next();
                taskObjectId.setId((String)task.get(SELECT_ID));
                taskObjectId.confirmDelete(context,
                                           force,
                                           recurseTo);
            }
        }
    }

    /**
     * Deletes one direct subtask of this object inside a transaction, then renumbers the remaining
     * subtasks so their sequence order stays 1..n. Any failure, including the two checks below,
     * aborts the transaction and reaches the caller wrapped in a FrameworkException.
     */
    public void deleteTask(Context context,
                           String taskId)
        throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            Task task = new Task(taskId);

            StringList selects = new StringList(2);
            selects.add(SELECT_ID);
            selects.add(SELECT_TYPE);

            // Only the immediate parent is read, and the first entry is taken as that parent.
            ArrayList parents = task.getParentInfo(context, 1, selects);

            // A task with no parent is rejected before anything is deleted.
            if (parents.size() == 0)
            {
            	String strMinResult = ComponentsUtil.i18nStringNow("emxComponents.ProjectManagement.Task.NoParentInformation", context.getSession().getLanguage());
                throw new Exception(strMinResult);
            }

            Map matrixTask = (Map)parents.get(0);
            String projectId = (String)matrixTask.get(SELECT_ID);

            // The task must be a direct child of this object. A task under another holder, or
            // deeper in this tree, has a different immediate parent and is refused.
            if (!getId().equals(projectId))
            {
                DebugUtil.debug("Parent id '"
                              + getId()
                              , "' does not match '"
                              + projectId
                              , "'");
                throw new Exception(ComponentsUIUtil.getI18NString(context,"emxComponents.ProjectManagement.NotPartOf", 
                        new String[] {(String)matrixTask.get(SELECT_TYPE), i18nNow.getAdminI18NString("Type", getType(context) , context.getLocale().getLanguage())}));

            }

            // Deleting first leaves a gap in the sibling order, for example 1, 2, 4 after the task
            // at 3 is removed. reSequence closes the gap before the commit.
            task.delete(context, true);

            reSequence(context);

            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Finds the access list object for a task or a project. The task path through the
     * project-access-key connection is tried first and the project path second. Returns null when
     * taskHolder is null or neither path yields an id; the string "null" is treated as a missing
     * value.
     */
    public DomainObject getAccessListObject(Context context, TaskHolder taskHolder) throws Exception
    {
        DomainObject dom = null;

        if(taskHolder != null)
        {
            String accListId = "";
            StringList busSelects = new StringList();
            busSelects.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
            busSelects.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);

            // taskHolder is cast to DomainObject for getInfo, so it must be one.
            Map objInfo = ((DomainObject)taskHolder).getInfo(context,busSelects);
            accListId = (String)objInfo.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
            if(accListId == null || "".equals(accListId) || "null".equals(accListId))
            {
                accListId = (String)objInfo.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);
            }
            if(accListId != null && !"".equals(accListId)&& !"null".equals(accListId))
            {
                dom = DomainObject.newInstance(context, accListId);
            }

        }
        return dom;
    }

    /**
     * Expands this object along the subtask relationship with a wildcard type pattern down to the
     * given level. The caller's object and relationship selects are passed through, with no where
     * clauses or filters.
     */
    public MapList getTasks(Context context,
                            int level,
                            StringList objSelect,
                            StringList relSelect,
                            boolean bApplyLevelFilter)
        throws FrameworkException
    {
        return getObjects(context,
                          DomainObject.RELATIONSHIP_SUBTASK,
                          QUERY_WILDCARD,
                          false,
                          true,
                          level,
                          objSelect,
                          relSelect,
                          null,
                          null,
                          null,
                          null,
                          null,
                          null,
                          bApplyLevelFilter);
    }

    /**
     * Returns the direct subtasks ordered by the sequence-order attribute of their subtask
     * connections. The selects are used as relationship selects, and the sequence-order select is
     * appended to the caller's own list, so a list passed in comes back changed. A null argument
     * gets a fresh list.
     */
    protected MapList getSubtasks(Context context,
                                  StringList selects)
        throws FrameworkException
    {
        if (selects == null) {
            selects = new StringList(1);
        }
        selects.add(REL_SEQUENCE_ORDER);

        MapList list = mxBus.expand(context,
                                    this,
                                    DomainObject.RELATIONSHIP_SUBTASK,
                                    QUERY_WILDCARD,
                                    false,
                                    true,
                                    1,
                                    null,
                                    selects,
                                    null,
                                    null,
                                    null,
                                    null);
        // Sorting as integers puts 10 after 9, whereas a string sort would put "10" before "2".
        list.sort(REL_SEQUENCE_ORDER,
                  "ascending",
                  "integer");
        return list;
    }

    /**
     * Gives the types allowed under this object's own type.
     */
    public List getTypeList(Context context) throws Exception {
        return getTypeList(context, "");
    }

    /**
     * Returns the sorted list of types that may be added under an object of grandType; an empty,
     * "null" or null grandType means this object's type. Project, project-template, quality-plan
     * and task-management kinds are first mapped to the task-management type, so they all share
     * its list.
     */
    public List getTypeList(Context context, String grandType) throws Exception {
        StringList stlTypeList = new StringList();
        if ("".equals(grandType) || "null".equals(grandType) || grandType == null) {
            grandType = getType(context);
        }

        if (mxType.isOfParentType(context, grandType, DomainConstants.TYPE_PROJECT_SPACE) || mxType.isOfParentType(context, grandType, DomainConstants.TYPE_TASK_MANAGEMENT) ||
                  grandType.equals(DomainConstants.TYPE_PROJECT_SPACE) || grandType.equals(DomainConstants.TYPE_PROJECT_TEMPLATE) || grandType.equals(DomainConstants.TYPE_PROJECT_CONCEPT)
                  || grandType.equals(DomainConstants.TYPE_PART_QUALITY_PLAN) || grandType.equals(DomainConstants.TYPE_PART_QUALITY_PLAN_TEMPLATE)
                  || mxType.isOfParentType(context, grandType, DomainConstants.TYPE_PROJECT_TEMPLATE))
        {
            grandType = DomainConstants.TYPE_TASK_MANAGEMENT;
        }

        // The MQL prints the type's derivatives joined by "|". If that yields nothing, the
        // immediate derivatives are tried. If that is still empty, the type itself becomes the
        // only entry, so the returned list is never empty.
        String command = "print type \"" + grandType + "\" select derivative dump |";
        String result = MqlUtil.mqlCommand(context, command);
        stlTypeList = FrameworkUtil.split(result, "|");

        if (stlTypeList.size() == 0) {
            command = "print type \"" + grandType + "\" select derived.immediatederivative dump |";
            result = MqlUtil.mqlCommand(context,command);
            StringTokenizer st = new StringTokenizer(result, "|");
            while (st.hasMoreElements()) {
                stlTypeList.add((String)st.nextElement());
            }
        }

        if (stlTypeList.size() == 0) {
            stlTypeList.add(grandType);
        }

        Collections.sort(stlTypeList);
        return stlTypeList;
    }

    /**
     * Like addTask, but passes siblingId on to Task.create together with this object as the
     * holder.
     */
    public Task insertTask(Context context,
                           String type,
                           String name,
                           String policy,
                           String siblingId)
        throws FrameworkException
    {
        Task task = new Task();
        task.create(context, type, name, policy, this, siblingId);

        return task;
    }

    /**
     * Renumbers the direct subtasks' sequence-order attributes to 1, 2, 3... in their current
     * sorted order, writing only the connections whose stored value differs. For example, stored
     * orders 1, 3, 4 become 1, 2, 3 with two updates. An empty or non-numeric stored order makes
     * Integer.parseInt throw.
     */
    protected void reSequence(Context context)
        throws FrameworkException
    {
        StringList selects = new StringList(1);
        // The connection id is selected so the attribute can be changed on the subtask connection
        // itself with modify connection.
        selects.add("id[connection]");

        MapList list = getSubtasks(context, selects);

        String sequenceOrder = null;

        int seq = 1;
        for (Iterator i = list.iterator(); i.hasNext(); )
        {
            Map map = (Map)i.next();

            if (seq != Integer.parseInt((String)map.get(REL_SEQUENCE_ORDER)))
            {
                String relId = (String)map.get("id[connection]");
                sequenceOrder = String.valueOf(seq);
                String cmd = "modify connection "
                           + relId
                           + " '"
                           + ATTRIBUTE_SEQUENCE_ORDER
                           + "' "
                           + sequenceOrder;
                MqlUtil.mqlCommand(context, cmd);
            }

            seq++;
        }
    }

    /**
     * Resets this object's actual duration to 0 and clears its actual start and finish dates in a
     * single setAttributeValues call.
     */
    protected void triggerCopyAction(Context context,
                                     String[] toIdStringArray)
        throws FrameworkException
    {

        DebugUtil.debug("Clearing attributes...");
        Map attr = new HashMap(3);
        attr.put(ATTRIBUTE_TASK_ACTUAL_DURATION, "0");
        attr.put(ATTRIBUTE_TASK_ACTUAL_START_DATE, "");
        attr.put(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE, "");
        setAttributeValues(context, attr);
    }

    /**
     * Converts a duration into the named unit of the estimated-duration attribute's dimension
     * using Unit.denormalize. The duration comes back unchanged when the attribute has no
     * dimension, when reading the dimension fails, or when no unit has that exact name. For
     * example, 5.0 with an unknown unit returns 5.0.
     */
    protected double getDenormalizedDuration(Context context,
                                             double duration,
                                             String unit) {
        UnitList ul = null;

        AttributeType at = new AttributeType(ATTRIBUTE_TASK_ESTIMATED_DURATION);
        try {
            Dimension d = at.getDimension(context);
            if (d == null) {
                ul = new UnitList();
            } else {
                ul = d.getUnits(context);
            }
        } catch (Exception ex) {
            ul = new UnitList();
        }

        double newDuration = duration;

        if (ul.size() > 0) {
            Unit tempUnit = null;

            UnitItr udl = new UnitItr(ul);
            while (udl.next()) {
                tempUnit = (Unit)udl.obj();
                if (tempUnit.getName().equals(unit)) {
                    // denormalize takes and returns strings, so the double is turned into text and
                    // parsed back. The first unit whose name matches is used.
                    newDuration = Double.parseDouble(tempUnit.denormalize(duration + ""));
                    break;
                }
            }
        }
        return newDuration;

    }

    public void cloneStructure(Context context,
                               TaskHolder sourceTask,
                               Map answers,
                               Map taskMapping,
                               boolean clonePlan)
        throws Exception {
        cloneStructure(context, sourceTask, answers, taskMapping, clonePlan, false);
    }

    public void cloneStructure(Context context,
                               TaskHolder sourceTask,
                               Map answers,
                               Map taskMapping,
                               boolean clonePlan,
                               boolean isAutoGeneratedNameReq)
        throws Exception {
        cloneStructure(context, sourceTask, answers, taskMapping, clonePlan, isAutoGeneratedNameReq, null);
    }

    /**
     * Copies every task below this object, keeping the tree's shape, under the holder passed as
     * sourceTask. Tasks whose question answer does not match are left out, together with their
     * subtrees. taskMapping, created if null, ends up mapping each source task id to its copy and
     * is used to link documents and dependencies. options may map the estimated-duration-keyword
     * attribute name to "true" to keep that attribute on tasks and dependencies.
     */
    public void cloneStructure(Context context,
                               TaskHolder sourceTask,
                               Map answers,
                               Map taskMapping,
                               boolean clonePlan,
                               boolean isAutoGeneratedNameReq, Map options)
    throws Exception
{
    // Kind-of selects evaluated on this object, which is the source of the copy. They decide the
    // constraint type and whether plan documents are always copied.
    String selectTaskType    = "type.kindof[" + DomainConstants.TYPE_TASK + "]";
    String selectProjectTemplate    = "type.kindof[" + DomainConstants.TYPE_PROJECT_TEMPLATE + "]";
    final String SELECT_ATTRIBUTE_INPUT_UNIT = "attribute[" + DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
    String relCalendar = PropertyUtil.getSchemaProperty(context, "relationship_Calendar");

    boolean retainDurationKeyword = false;

    if (null != options) {
        if (null != options.get(DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD)) {
            retainDurationKeyword = "true".equals(options.get(DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD));
         }
    }

    // The question selects are added only when there are answers, because checkAnswer reads them
    // only then. The URL and relationship-id deliverable selects are needed only by the EPM
    // passes.
    StringList tasksSelect = new StringList(10);
    tasksSelect.add(SELECT_ID);
    tasksSelect.add(SELECT_TYPE);
    tasksSelect.add(SELECT_NAME);
    tasksSelect.add(SELECT_POLICY);
    tasksSelect.add(SELECT_DESCRIPTION);
    tasksSelect.add(SELECT_ATTRIBUTE_INPUT_UNIT);
    tasksSelect.add(SELECT_PREDECESSOR_IDS);
    tasksSelect.add(SELECT_PREDECESSOR_TYPES);
    tasksSelect.add(SELECT_PREDECESSOR_DURATION_KEYWORD);
    tasksSelect.add(SELECT_DELIVERABLE_IDS);
    if(isEPMInstalled(context))
    {
        tasksSelect.add(SELECT_DELIVERABLE_URLS);
        tasksSelect.add(SELECT_DELIVERABLE_RELIDS);
    }
    tasksSelect.add(SELECT_DELIVERABLE_HAS_FILE);
    tasksSelect.add(SELECT_PREDECESSOR_LAG_TIMES);
    tasksSelect.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
    tasksSelect.add("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");
    tasksSelect.add("from["+relCalendar+"].to.id");
    if (answers != null) {
        tasksSelect.add(SELECT_TASK_TRANSFER);
        tasksSelect.add(SELECT_QUESTION_ID);
    }


    MapList tasks = new MapList();
    boolean contextPushed = false;
    try
    {
        // The tree is read as the person named by the person_UserAgent schema property.
        // contextPushed makes the finally block pop only after a successful push, so a failed push
        // leaves the caller's context in place.
        ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
        contextPushed = true;
        // The result is one flat list in which each entry carries SELECT_LEVEL relative to this
        // object. The creation loop relies on every task appearing after its parent and before
        // that parent's next sibling.
        tasks = Task.getTasks(context, this, 0, tasksSelect, null, false, false);
    }
    finally
    {
        if (contextPushed)
            ContextUtil.popContext(context);
    }

    String projectConstraintType = "";
    String firstTaskConstType = "As Soon As Possible";
    StringList info = new StringList(2);
    info.addElement(selectProjectTemplate);
    info.addElement(selectTaskType);
    Map      strInfo        = getInfo(context, info);
    String  strIsTask      = (String) strInfo.get(selectProjectTemplate);
    String strIsTaskType  = (String) strInfo.get(selectTaskType);
    // Copying from a project template always copies plan documents, whatever the caller passed.
    if ("true".equalsIgnoreCase(strIsTask)) {
        clonePlan = true;
    }
    // When this object is of task kind, every copy gets its project's default constraint type. An
    // empty default falls back to As Soon As Possible for projects scheduled from the start date
    // and to As Late As Possible otherwise. When this object is not a task, the copies get an
    // empty constraint type.
    if ("true".equalsIgnoreCase(strIsTaskType)) {

        DomainObject project = DomainObject.newInstance(context, getInfo(context, SELECT_PROJECT_ID_FROM_TASK));
        projectConstraintType = project.getInfo(context, DomainConstants.SELECT_DEFAULT_CONSTRAINT_TYPE);

        String scheduleFrom = project.getInfo(context, DomainObject.getAttributeSelect(TaskDateRollup.ATTRIBUTE_SCHEDULE_FROM));
        if ("Project Start Date".equalsIgnoreCase(scheduleFrom)) {
            firstTaskConstType = "As Soon As Possible";
        } else {
            firstTaskConstType = "As Late As Possible";
        }
        if (projectConstraintType == null || "".equals(projectConstraintType)) {
            projectConstraintType = firstTaskConstType;
        }
    }

    // projectId is the target's id, used after the loop to renumber the target's children.
    String projectId = ((DomainObject)sourceTask).getInfo(context, SELECT_ID);
    Map projectInfo = new HashMap();
    StringList selects = new StringList();

    // projectInfo names the project that deliverable URLs are resolved against. For a target whose
    // type is exactly Task, it is the project reached through the target's access list; otherwise
    // it is the target's own id and name. Only the Task branch stores a type, and the type is read
    // only when the target is a Task.
    if(isEPMInstalled(context))
    {
        if (((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_TASK))
        {
            selects.add(SELECT_PROJECT_ID_FROM_TASK);
            selects.add(SELECT_PROJECT_NAME_FROM_TASK);
            selects.add(SELECT_PROJECT_TYPE_FROM_TASK);
            Map map = ((DomainObject)sourceTask).getInfo(context, selects);
            projectInfo.put(SELECT_ID, map.get(SELECT_PROJECT_ID_FROM_TASK));
            projectInfo.put(SELECT_NAME, map.get(SELECT_PROJECT_NAME_FROM_TASK));
            projectInfo.put(SELECT_TYPE, map.get(SELECT_PROJECT_TYPE_FROM_TASK));
        }
        else
        {
            selects.add(SELECT_ID);
            selects.add(SELECT_NAME);
            projectInfo = ((DomainObject)sourceTask).getInfo(context, selects);
        }

    }

    // The target's constraint date, when non-empty, is written on every copy.
    String sConstraintDate = ((DomainObject)sourceTask).getInfo(context, "attribute["+ATTRIBUTE_CONSTRAINT_DATE+"]");
    Map nextSeqInfo = Task.getNextSequenceInformation(context, sourceTask, null);
    String seq_num = (String)nextSeqInfo.get(KEY_SEQ_NUMBER);
    String  wbs_num = (String)nextSeqInfo.get(KEY_WBS_NUMBER);


    // These maps are keyed by level as a string, and entry "0" is the target. parents holds the
    // most recent copy made at each level, or null when that source task was skipped. wbsNumbers
    // holds the WBS value passed for that copy, and sequences holds the order the next child under
    // it will get.
    Map wbsNumbers = new HashMap(1);
    Map parents   = new HashMap(1);
    Map sequences = new HashMap(1);


    // urlExists drops to 0 when an IC deliverable URL cannot be resolved in the pre-pass.
    // strDeliverableId and strDeliverableUrl keep their last non-empty values, so an empty list
    // entry is checked again with the previous id.
    int urlExists = 1;
    String strDeliverableId ="";
    String strDeliverableUrl = "";

    wbsNumbers.put("0", wbs_num);
    parents.put("0", sourceTask);
    sequences.put("0", seq_num);


    Map attributes = new HashMap(2);
    if (taskMapping == null) {
        taskMapping = new HashMap();
    }
    // This pre-pass runs before anything is created. IC document or folder deliverables have their
    // URL resolved against the project, unless the target is a project template or a task in one.
    // The first URL that resolves to empty stops the scan. The error itself is thrown in the
    // creation loop while handling the first copy, after that copy has been made.
    if(isEPMInstalled(context)){
        for ( ListIterator li = tasks.listIterator(); li.hasNext(); ) {
            Map task = (Map) li.next();

            Object isDeliverableId = task.get(SELECT_DELIVERABLE_IDS);
            Object isDeliverableUrl = task.get(SELECT_DELIVERABLE_URLS);
            ICDocument documentBO = new ICDocument();

            if (isDeliverableId instanceof StringList) {
                StringItr strItr = new StringItr((StringList)isDeliverableId);
                StringItr urlItr = new StringItr((StringList)isDeliverableUrl);
                // The id and URL lists advance together and stop at the shorter one.
                while (strItr.next() && urlItr.next()) {
                    if (strItr.obj() != null && !"null".equals(strItr.obj()) && !"".equals(strItr.obj())) {
                        strDeliverableId =  strItr.obj();
                        strDeliverableUrl =  urlItr.obj();
                    }

                    documentBO.setId(strDeliverableId);
                    if ((documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)) &&
                            !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) && !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_TASK) &&
                                    (projectInfo.get(SELECT_TYPE)).equals(DomainConstants.TYPE_PROJECT_TEMPLATE))) {
                        strDeliverableUrl = documentBO.resolveURL(context,strDeliverableUrl,(String)projectInfo.get(SELECT_ID));
                        if(strDeliverableUrl == null || "null".equals(strDeliverableUrl) || "".equals(strDeliverableUrl)) {
                            urlExists = 0;
                            break;
                        }
                    }
                }
                // Stops the whole pre-pass once one URL has failed.
                if(urlExists == 0) {
                    break;
                }
            }
            else if (isDeliverableId instanceof String) {
                // instanceof already rules out null; a single deliverable goes through the same
                // resolution test as a list entry.
                if (isDeliverableId != null && !"null".equals(isDeliverableId) && !"".equals(isDeliverableId)) {
                    strDeliverableId =  (String)isDeliverableId;
                    strDeliverableUrl =  (String)isDeliverableUrl;
                }

                documentBO.setId(strDeliverableId);
                if ((documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)) &&
                        !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) && !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_TASK) &&
                                (projectInfo.get(SELECT_TYPE)).equals(DomainConstants.TYPE_PROJECT_TEMPLATE))) {
                    strDeliverableUrl = documentBO.resolveURL(context,strDeliverableUrl,(String)projectInfo.get(SELECT_ID));
                    if(strDeliverableUrl == null || "null".equals(strDeliverableUrl) || "".equals(strDeliverableUrl)) {
                        urlExists = 0;
                        break;
                    }
                }
            }
        }
    }

    // When the target is scheduled from its finish date, each copy receives its parent's estimated
    // finish date. Otherwise it receives the parent's estimated start date.
    String planned_start =
        PropertyUtil.getSchemaProperty(context, "attribute_ScheduleFrom");
    String scheduleFrom = ((DomainObject)sourceTask).getInfo(context, "attribute["+planned_start+"]");
    String estimatedDateToPopulate = ATTRIBUTE_TASK_ESTIMATED_START_DATE;
    if ("Project Finish Date".equals(scheduleFrom)) {
        estimatedDateToPopulate = ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE;
    }

    // One cache is handed to every documentBO.clone call in this run.
    HashMap htsfCacheForCopy = new HashMap();
    // These are the types allowed directly under the target. A first-level task of any other type
    // aborts the copy with CannotAddObjects.
    List typeList = ((ProjectManagement)sourceTask).getTypeList(context);
    for ( ListIterator li = tasks.listIterator(); li.hasNext(); ) {
        Map task = (Map) li.next();
        String level = (String) task.get(SELECT_LEVEL);
        // Example: a task at level 3 takes parent key "2", which is the copy most recently made at
        // level 2. If that source task was skipped, its entry is null, so the whole subtree under
        // a skipped task is skipped too.
        String parentKey = String.valueOf(Integer.parseInt(level) - 1);
        DomainObject parent = (DomainObject)parents.get(parentKey);
        if (parent != null && checkAnswer(task, answers)) {
            String wbsNumber = (String) wbsNumbers.get(parentKey);
            String icSeq     = (String) sequences.get(parentKey);

            // attributes is reused for every task. It carries the WBS value and the sequence order
            // for the new subtask connection, both taken from the parent's entries.
            attributes.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, wbsNumber);
            attributes.put(ATTRIBUTE_SEQUENCE_ORDER, icSeq);

            String id          = (String) task.get(SELECT_ID);
            String inputUnit   = (String) task.get(SELECT_ATTRIBUTE_INPUT_UNIT);
            String type        = (String) task.get(SELECT_TYPE);
            String name        = (String) task.get(SELECT_NAME);



            if (isAutoGeneratedNameReq) {
                name = FrameworkUtil.autoName(context,"type_TaskManagement",null,"policy_ProjectTask",null,null,true,true);
            }

            String description = (String) task.get(SELECT_DESCRIPTION);
            String policy      = (String) task.get(SELECT_POLICY);
            Object icUrl = (Object) task.get("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");
            String relCalendarId = (String) task.get("from["+relCalendar+"].to.id");

            // dom first points at the source task so its attributes can be read, and the same
            // instance is then reused for the copy.
            Task dom = new Task();
            dom.setId(id);
            // Actual values, percent complete and the task constraint date are not carried over.
            // The duration keyword is also dropped unless options asked to keep it.
            Map icAttribs = dom.getAttributeMap( context,  true);
            icAttribs.remove(DomainObject.ATTRIBUTE_TASK_ACTUAL_DURATION);
            icAttribs.remove(DomainObject.ATTRIBUTE_TASK_ACTUAL_START_DATE);
            icAttribs.remove(DomainObject.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
            icAttribs.remove(DomainObject.ATTRIBUTE_PERCENT_COMPLETE);
            icAttribs.remove(ATTRIBUTE_TASK_CONSTRAINT_DATE);

            if (!retainDurationKeyword) {
                icAttribs.remove(DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
            }

            Set keyValues = icAttribs.keySet();

            String attributeName;
            String attributeValue;
            AttributeType attributeType;
            boolean isMultiVal = false;
            StringList multiValAttr = new StringList();

            // Each attribute's type is opened to find the multi-value ones. Those are removed from
            // the map given to create and written afterwards from an AttributeList read from the
            // source task.
            for (Iterator itr = keyValues.iterator(); itr.hasNext(); ) {
                attributeName = (String)itr.next();
                attributeValue = (String)icAttribs.get(attributeName);

                attributeType = new AttributeType(attributeName);
                attributeType.open(context);
                isMultiVal = attributeType.isMultiVal();

                if (isMultiVal) {
                    multiValAttr.addElement(attributeName);
                }
            }

            for (int j = 0; j < multiValAttr.size(); j++) {
                icAttribs.remove(multiValAttr.get(j));
            }
            AttributeList attrList = dom.getAttributeValues(context, multiValAttr);

            // The source's constraint type is replaced by the one worked out for the project
            // above.
            icAttribs.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE,projectConstraintType);
            // The stored estimated duration must parse as a number. It is converted into the
            // source's input unit and written as "value unit", for example "5.0 d" when no
            // conversion applies and the unit is d.
            double t = getDenormalizedDuration(context,Double.parseDouble(icAttribs.get(DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION).toString()),inputUnit);
            icAttribs.put(DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION, t+" "+inputUnit);
            if ((sConstraintDate != null) && !"".equals(sConstraintDate) && !"null".equals(sConstraintDate)) {
                icAttribs.put(DomainObject.ATTRIBUTE_CONSTRAINT_DATE,sConstraintDate);
            }
            // clear is called before create reuses this instance for the new object.
            dom.clear();
            // Only first-level tasks are type-checked; deeper tasks may be of any type.
            if ("1".equals(level) && !typeList.contains(type)) {
                i18nNow MsgUtil = new i18nNow();
                String strMinResult = MsgUtil.GetString("emxComponentsStringResource",context.getLocale().toString(), "emxComponents.Common.CannotAddObjects");
                throw new Exception(strMinResult);
            }

            // The copy's estimated date comes from its parent, which for nested tasks is itself a
            // copy just made in this loop.
            icAttribs.put(estimatedDateToPopulate, parent.getInfo(context, "attribute["+estimatedDateToPopulate+"]"));
            dom.create(context, type, name, policy, parent, attributes, icAttribs, description);

            if (multiValAttr != null && !multiValAttr.isEmpty()) {
                dom.setAttributeValues(context, attrList);
            }

            // Listeners on the static list receive sourceId and targetId for each copy. Listeners
            // registered through the context-cached list are not called here.
            if (null != tasks && tasks.size() > 0)
            {
                String srcTaskId = (String)task.get(SELECT_ID);
                Map mapEvent = new HashMap();
                mapEvent.put("sourceId", srcTaskId);
                mapEvent.put("targetId", dom.getObjectId());
                notifyEventListeners(context, EVENT_TASK_CLONED, mapEvent);
            }

            // A calendar linked to the source task is linked to the copy as well.
            if (relCalendarId != null && !"".equals(relCalendarId.trim()))
            {
                Task tempdom = new Task(dom);
                tempdom.addCalendar(context,relCalendarId);
            }

            String vplmTaskType = "" ;

            vplmTaskType = PropertyUtil.getSchemaProperty(context, "type_VPLMTask");
            // A VPLM task copy whose project is not a project template gets a new action object
            // through createAndConnect. The action is named from the task name plus a unique
            // suffix and uses the copy's VPLM instance and action type values. When the parent is
            // also a VPLM task and the CreateChildActions property is Y, the parent's action is
            // linked to the new one.
            if(type.equals(vplmTaskType))
            {

                String strObjId = new Task(dom).getInfo(context, "to["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.type");

                String templuteName = PropertyUtil.getSchemaProperty(context,"type_ProjectTemplate");

                if(!templuteName.equals(strObjId))
                {
                String VPLMInstance = new Task(dom).getAttributeValue(context, ATTRIBUTE_VPLM_INSTANCE);
                String VPLMActionType = new Task(dom).getAttributeValue(context, ATTRIBUTE_VPLM_ACTION_TYPE);
                String randomName = getUniqueName("");

                createAndConnect(context,VPLMActionType,name+ " "+randomName,randomName,null,VPLMInstance,PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction"),new Task(dom),true);

              if(parent.getInfo(context, "type").equals(vplmTaskType) && ((FrameworkProperties.getProperty(context, "emxProgramCentral.VPLMMapping.CreateChildActions")).equals("Y")))
                  {
                      String VPLMActNewDom = dom.getInfo(context, "from[" + PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction") + "].to.id");
                      String parentVPLMAction = parent.getInfo(context, "from[" + PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction") + "].to.id");

                      DomainRelationship.connect(context, parentVPLMAction, PropertyUtil.getSchemaProperty(context, "relationship_AFLParent"), VPLMActNewDom,false);

                  }
            }
            }


            // Deliverables of IC document or folder type are gathered as "id|relationshipId"
            // strings and cloned onto the copy in one documentBO.clone call; other deliverables
            // are skipped. Once urlExists is 0 nothing is gathered, so the ICURLCheck error comes
            // from the else branch.
            if(isEPMInstalled(context))
            {
                Object isDeliverableId = task.get(SELECT_DELIVERABLE_IDS);
                Object isDeliverableUrl = task.get(SELECT_DELIVERABLE_URLS);
                Object isRelId = task.get(SELECT_DELIVERABLE_RELIDS);

                ICDocument documentBO = new ICDocument();
                StringList deliverablesList = new StringList();

                String isDeliverableUrlActual = "";
                String deliverable = "";
                String isDeliverableRelId = "";

                if (isDeliverableId instanceof StringList) {
                    StringItr strItr = new StringItr((StringList)isDeliverableId);
                    StringItr urlItr = new StringItr((StringList)isDeliverableUrl);
                    StringItr relIdItr = new StringItr((StringList)isRelId);
                    while (strItr.next() && urlItr.next() && relIdItr.next()) {
                        if (strItr.obj() != null && !"null".equals(strItr.obj()) && !"".equals(strItr.obj())) {
                            deliverable =  strItr.obj();
                            isDeliverableUrlActual =  urlItr.obj();
                            isDeliverableRelId =  relIdItr.obj();
                        }

                        documentBO.setId(deliverable);
                        if (!(documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER))) {
                            continue;
                        }
                        if(urlExists == 0) {
                            break;
                        }
                        deliverablesList.add(deliverable.concat("|").concat(isDeliverableRelId));
                    }
                } else if (isDeliverableId instanceof String) {
                    if (isDeliverableId != null && !"null".equals(isDeliverableId) && !"".equals(isDeliverableId)) {
                        deliverable =  (String)isDeliverableId;
                        isDeliverableUrlActual =  (String)isDeliverableUrl;
                        isDeliverableRelId = (String)isRelId;
                    }

                    documentBO.setId(deliverable);
                    if ((documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER))) {
                        if(urlExists != 0) {
                            deliverablesList.add(deliverable.concat("|").concat(isDeliverableRelId));
                        }
                    }
                }

                if (deliverablesList != null && deliverablesList.size() > 0)
                {
                    if(urlExists == 0) {
                            String messageKey = "emxProgramCentral.Validate.ICURLCheck";
                            String resourceBundle = "emxProgramCentralStringResource";
                            String language = context.getLocale().toString();
                            String message = i18nNow.getI18nString(messageKey, resourceBundle, language);
                            throw new FrameworkException(message);
                    }
                    // The global RPE value is set before cloning, and EXCEPTION_CLONE is read
                    // afterwards. A value of true at that point aborts the copy with the SyncDown
                    // message.
                    PropertyUtil.setGlobalRPEValue(context,"EXCEPTION_CLONE_MESSAGE","true");
                    documentBO.clone(context, deliverablesList, dom, projectInfo, htsfCacheForCopy);

                    String exceptionSynchronization = PropertyUtil.getGlobalRPEValue(context, "EXCEPTION_CLONE");
                    if(exceptionSynchronization != null && "true".equalsIgnoreCase(exceptionSynchronization)) {
                        String messageKey = "emxProgramCentral.Validate.SyncDown";
                                String resourceBundle = "emxProgramCentralStringResource";
                                String language = context.getLocale().toString();
                                String message = i18nNow.getI18nString(messageKey, resourceBundle, language);
                                throw new FrameworkException(message);
                    }
                }
                else
                {
                    if(urlExists == 0) {
                        String messageKey = "emxProgramCentral.Validate.ICURLCheck";
                                String resourceBundle = "emxProgramCentralStringResource";
                                String language = context.getLocale().toString();
                                String message = i18nNow.getI18nString(messageKey, resourceBundle, language);
                                throw new FrameworkException(message);
                    }
                }
            }
            // The linked-URL ids of the source, either one value or a list, are handed to
            // cloneURLs together with the new id.
            if (icUrl != null) {
                cloneURLs(context, icUrl, dom.getObjectId());
            }
            // Records the copy so it becomes the parent for the next level. That level's sequence
            // restarts at 1, the child level inherits this copy's WBS value, and the parent's next
            // order goes up by one. Example: if the target's next order is 4, the first root copy
            // gets 4, its first child gets 1 and the next root copy gets 5.
            taskMapping.put(id, dom);
            parents.put(level, dom);
            wbsNumbers.put(level, wbsNumber);
            sequences.put(level, "1");
            int sequence = Integer.parseInt(icSeq) + 1;
            sequences.put(parentKey, String.valueOf(sequence));
        } else {
            // A skipped task blocks its level with null, so its children cannot attach to an
            // earlier sibling. Removing it from tasks also keeps the document and dependency
            // passes away from it.
            parents.put(level, null);
            li.remove();
        }
    }


    // Renumbers the target's children through Task.reSequence, using the target id.
    DomainObject dom = new Task();
    dom.setId(projectId);
    Task task = (Task)dom;
    task.reSequence(context, projectId);

    Iterator itr;
    String user = context.getUser();

    // Plan documents are copied as the user-agent person. A document is copied only when it has a
    // file or is not a version object, when no later revision of it is also in the task's list,
    // and when its type is the DOCUMENTS type or one of its derivatives.
    if (clonePlan) {
        DocumentHolder replaceDocument;
        CommonDocument newDoc = null;

        CommonDocument cd = (CommonDocument)DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
        boolean pushedContext=false;
        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            Map task1 = (Map) iterator.next();
            Object plan = task1.get(SELECT_DELIVERABLE_IDS);
            if (plan == null) {
                continue;
            }

            DomainObject childTask = (DomainObject)taskMapping.get((String) task1.get(SELECT_ID));
            if (childTask == null) {
                continue;
            }
            Object isFile = task1.get(SELECT_DELIVERABLE_HAS_FILE);
            List documentIdList = null;
            List isFileList = null;
            List IsVersionList = null;
            if (plan instanceof String) {
                documentIdList = new ArrayList(1);
                documentIdList.add(plan);

                if(isFile instanceof String) {
                    isFileList = new ArrayList(1);
                    isFileList.add(isFile);
                } else {
                    isFileList = (List)isFile;
                }


                IsVersionList = new ArrayList(1);
                IsVersionList.add(task1.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT));
            } else {
                documentIdList = (List) plan;
                isFileList = (List)isFile;
                IsVersionList = (List)task1.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
            }

            try
            {
                // The flag is reset for each task, so the finally block pops only a push that
                // succeeded for that task.
                pushedContext = false;
                ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context, "person_UserAgent"),"","");
                pushedContext = true;
                for (int i = 0; i < documentIdList.size(); i++) {
                    String documentId = (String) documentIdList.get(i);
                    String hasFile = (String) isFileList.get(i);
                    String isVersion = (String) IsVersionList.get(i);
                    cd.setId(documentId);

                    String strDocDerivatives = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");

                    String strTypeName = cd.getInfo(context, SELECT_TYPE);

                    // The derivative names are wrapped in pipes so that a type name is matched
                    // whole. For example, searching "|Y|" in "|XY|" finds nothing.
                    String FS = MqlUtil.mqlCommand(context,"print type '" + strDocDerivatives + "' select derivative dump |");
                    FS = "|" + FS + "|";

                    // hasFile and isVersion come from the has-file and version lists at the same
                    // index as the document id.
                    if("TRUE".equalsIgnoreCase(hasFile) || "FALSE".equalsIgnoreCase(isVersion)) {
                    if (isLastConnectedRevision(context, cd, documentIdList)) {
                        if ((strTypeName.equalsIgnoreCase(strDocDerivatives)) || ((FS.indexOf("|" + strTypeName + "|")) != -1)) {
                            try {
                                                    // A copy that is not a DocumentHolder throws
                                                    // ClassCastException, which is caught here, so its
                                                    // documents are skipped without an error.
                                                    replaceDocument = (DocumentHolder)childTask;
                                                    newDoc = cd.clone(context, replaceDocument, taskMapping);
                                                    newDoc.setOwner(context, user);

                                                } catch (ClassCastException e) {
                                                }
                                            }
                        }
                    }
                }
            }

            finally
            {
                if(pushedContext)
                {
                    ContextUtil.popContext(context);
                }
            }


        }
    }


    // Rebuilds dependencies only among copies. For each copied task, each predecessor that was
    // also copied is linked from the copy to the predecessor's copy, held in successor, with the
    // same dependency type and lag time. The duration keyword is added when it is retained.
    // Predecessors outside the copied set are dropped.
    itr = tasks.iterator();
    while (itr.hasNext()) {
        Map taskInfo = (Map)itr.next();
        Object preObj = taskInfo.get(SELECT_PREDECESSOR_IDS);

        if (preObj == null) {
            continue;
        }

        DomainObject childTask = (DomainObject)taskMapping.get((String) taskInfo.get(SELECT_ID));
        if (childTask == null) {
            continue;
        }
        Object preType = taskInfo.get(SELECT_PREDECESSOR_TYPES);
        Object preLagTime = taskInfo.get(SELECT_PREDECESSOR_LAG_TIMES);
        Object preDurKeywordObj = taskInfo.get(SELECT_PREDECESSOR_DURATION_KEYWORD);
        List predecessors = null;
        List predecessorsTypes = null;
        List predecessorsLagTimes = null;
        List retainDurKeywordList = null;

        // A single predecessor comes back as plain strings, so they are wrapped in one-element
        // lists and one loop serves both shapes.
        if (preObj instanceof String) {
            predecessors = new ArrayList(1);
            predecessors.add(preObj);

            predecessorsTypes = new ArrayList(1);
            predecessorsTypes.add(preType);

            predecessorsLagTimes = new ArrayList(1);
            predecessorsLagTimes.add(preLagTime);

            retainDurKeywordList = new ArrayList(1);
            retainDurKeywordList.add(preDurKeywordObj);
        } else {
            predecessors = (List) preObj;
            predecessorsTypes = (List)preType;
            predecessorsLagTimes = (List)preLagTime;
            retainDurKeywordList = (List)preDurKeywordObj;
        }
        for (int i = 0; i < predecessors.size(); i++) {
            String preId = (String) predecessors.get(i);
            String preTypes = (String) predecessorsTypes.get(i);
            String preLagTimes = (String) predecessorsLagTimes.get(i);
            String predUseDurKeyword = (String) retainDurKeywordList.get(i);
            DomainObject successor = (DomainObject)taskMapping.get(preId);
            if (successor != null) {
                String cmd = "connect bus " + childTask.getObjectId() + " preserve relationship \"" + RELATIONSHIP_DEPENDENCY + "\" to "
                        + successor.getObjectId() + " \"" + ATTRIBUTE_DEPENDENCY_TYPE + "\" \"" + preTypes + "\"" + " \"" + DependencyRelationship.ATTRIBUTE_LAG_TIME + "\" \"" + preLagTimes + "\"" ;

                if (retainDurationKeyword) {
                    cmd = cmd + " \"" + DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD + "\" \"" + predUseDurKeyword + "\"";
                }
                MqlUtil.mqlCommand(context, cmd);
            }
        }
    }

    // Percent complete and date-rollup validation run on the target once all copies and links
    // exist.
    calculatePercentComplete(context, ((DomainObject)sourceTask).getId());
    TaskDateRollup tdr = new TaskDateRollup(((DomainObject)sourceTask).getId());
    tdr.validateTask(context);
}
/**
 * Works like cloneStructure but can be limited to chosen roots. With a non-empty rootTasks list,
 * only those task ids and the tasks below them are copied, and each chosen root goes directly
 * under the target whatever its depth in this tree. A null or empty list copies everything below
 * this object.
 */
public void cloneWBS(Context context,
                     TaskHolder sourceTask,
                     List rootTasks,
                     Map answers,
                     Map taskMapping,
                     boolean clonePlan,
                     boolean isAutoGeneratedNameReq, Map options)
throws Exception
{

    // Replacing null with an empty list lets the later contains and isEmpty calls run without null
    // checks.
    if(rootTasks == null){
        rootTasks = Collections.<String>emptyList();
    }

    final String SELECT_ATTRIBUTE_INPUT_UNIT = "attribute[" + DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
    String relCalendar = PropertyUtil.getSchemaProperty(context, "relationship_Calendar");

    boolean retainDurationKeyword = false;

    if (null != options) {
        if (null != options.get(DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD)) {
            retainDurationKeyword = "true".equals(options
                    .get(DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD));
        }
    }

    StringList tasksSelect = new StringList(10);
    tasksSelect.add(SELECT_ID);
    tasksSelect.add(SELECT_TYPE);
    tasksSelect.add(SELECT_NAME);
    tasksSelect.add(SELECT_POLICY);
    tasksSelect.add(SELECT_DESCRIPTION);
    tasksSelect.add(SELECT_PREDECESSOR_IDS);
    tasksSelect.add(SELECT_PREDECESSOR_TYPES);
    tasksSelect.add(SELECT_PREDECESSOR_DURATION_KEYWORD);
    tasksSelect.add(SELECT_DELIVERABLE_IDS);
    tasksSelect.add(SELECT_ATTRIBUTE_INPUT_UNIT);
    if (isEPMInstalled(context)) {
        tasksSelect.add(SELECT_DELIVERABLE_RELIDS);
        tasksSelect.add(SELECT_DELIVERABLE_URLS);
    }
    tasksSelect.add(SELECT_DELIVERABLE_HAS_FILE);
    tasksSelect.add(SELECT_PREDECESSOR_LAG_TIMES);
    tasksSelect.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
    tasksSelect.add("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");
    tasksSelect.add("from["+relCalendar+"].to.id");
    if (answers != null) {
        tasksSelect.add(SELECT_TASK_TRANSFER);
        tasksSelect.add(SELECT_QUESTION_ID);
    }

    StringList selects = new StringList();
    selects.add(SELECT_ID);
    MapList selTasks = new MapList();

    MapList tasks = new MapList();
    boolean contextPushed = false;
    try
    {
        // The full tree is read as the user-agent person, the same way as in cloneStructure.
        ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
        contextPushed = true;
        tasks = Task.getTasks(context, this, 0, tasksSelect, null, false, false);
    }
    finally
    {
        if (contextPushed)
            ContextUtil.popContext(context);

    }

    // Collects the ids of each root and of its whole subtree, read as the calling user. Every
    // other entry is then removed from tasks while the original order is kept, because the
    // level-keyed parent lookup depends on that order.
    if(!rootTasks.isEmpty()){
        for(int i = 0; i < rootTasks.size(); i++){
            final Task rootTask = new Task((String) rootTasks.get(i));

            selTasks.add(rootTask.getInfo(context,selects));
            MapList curSubTask = Task.getTasks(context, rootTask, 0, selects, null, false, false);

            if(null != curSubTask && !curSubTask.isEmpty()){
                selTasks.addAll(curSubTask);
            }
        }

        List<String> listOfTaskId = new ArrayList(selTasks.size());
        for(int i=0; i < selTasks.size(); i++){
            listOfTaskId.add((String)((Map)selTasks.get(i)).get(SELECT_ID));
        }

        // keep only the selected root tasks and their subtasks
        for(ListIterator l = tasks.listIterator(); l.hasNext();){
            Map m = (Map)l.next();
            if(!listOfTaskId.contains((String) m.get(SELECT_ID))){
                l.remove();
            }
        }

    }

    String projectConstraintType = "";
    String firstTaskConstType = "As Soon As Possible";
    // The constraint type follows this object's project only when this object is of task kind;
    // otherwise the copies get an empty value.
    if (isKindOf(context, DomainConstants.TYPE_TASK)) {

        DomainObject project = DomainObject.newInstance(context, getInfo(context, SELECT_PROJECT_ID_FROM_TASK));
        projectConstraintType = project.getInfo(context, DomainConstants.SELECT_DEFAULT_CONSTRAINT_TYPE);

        String scheduleFrom = project.getInfo(context, DomainObject.getAttributeSelect(TaskDateRollup.ATTRIBUTE_SCHEDULE_FROM));
        if ("Project Start Date".equalsIgnoreCase(scheduleFrom)) {
            firstTaskConstType = "As Soon As Possible";
        } else {
            firstTaskConstType = "As Late As Possible";
        }
        if (projectConstraintType == null || "".equals(projectConstraintType)) {
            projectConstraintType = firstTaskConstType;
        }
    }

    String projectId = ((DomainObject)sourceTask).getInfo(context, SELECT_ID);
    Map projectInfo = new HashMap();
    StringList selectList = new StringList();

    if(isEPMInstalled(context))
    {
        if (((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_TASK))
        {
            selectList.add(SELECT_PROJECT_ID_FROM_TASK);
            selectList.add(SELECT_PROJECT_NAME_FROM_TASK);
            selectList.add(SELECT_PROJECT_TYPE_FROM_TASK);
            Map map = ((DomainObject)sourceTask).getInfo(context, selectList);
            projectInfo.put(SELECT_ID, map.get(SELECT_PROJECT_ID_FROM_TASK));
            projectInfo.put(SELECT_NAME, map.get(SELECT_PROJECT_NAME_FROM_TASK));
            projectInfo.put(SELECT_TYPE, map.get(SELECT_PROJECT_TYPE_FROM_TASK));
        }
        else
        {
            selectList.add(SELECT_ID);
            selectList.add(SELECT_NAME);
            projectInfo = ((DomainObject)sourceTask).getInfo(context, selectList);
        }

    }

    String sConstraintDate = ((DomainObject)sourceTask).getInfo(context, "attribute["+ATTRIBUTE_CONSTRAINT_DATE+"]");
    Map nextSeqInfo = Task.getNextSequenceInformation(context, sourceTask, null);
    String seq_num = (String)nextSeqInfo.get(KEY_SEQ_NUMBER);
    String  wbs_num = (String)nextSeqInfo.get(KEY_WBS_NUMBER);


    Map wbsNumbers = new HashMap(1);
    Map parents   = new HashMap(1);
    Map sequences = new HashMap(1);

    int urlExists = 1;
    String strDeliverableId ="";
    String strDeliverableUrl = "";

    wbsNumbers.put("0", wbs_num);
    parents.put("0", sourceTask);
    sequences.put("0", seq_num);

    Map attributes = new HashMap(2);
    if (taskMapping == null) {
        taskMapping = new HashMap();
    }

    // Same URL pre-pass as in cloneStructure, run over the reduced task list.
    if(isEPMInstalled(context)){
        for ( ListIterator li = tasks.listIterator(); li.hasNext(); ) {
            Map task = (Map) li.next();

            Object isDeliverableId = task.get(SELECT_DELIVERABLE_IDS);
            Object isDeliverableUrl = task.get(SELECT_DELIVERABLE_URLS);
            ICDocument documentBO = new ICDocument();

            if (isDeliverableId instanceof StringList) {
                StringItr strItr = new StringItr((StringList)isDeliverableId);
                StringItr urlItr = new StringItr((StringList)isDeliverableUrl);
                while (strItr.next() && urlItr.next()) {
                    if (strItr.obj() != null && !"null".equals(strItr.obj()) && !"".equals(strItr.obj())) {
                        strDeliverableId =  strItr.obj();
                        strDeliverableUrl =  urlItr.obj();
                    }

                    documentBO.setId(strDeliverableId);
                    if ((documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)) &&
                            !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) && !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_TASK) &&
                                    (projectInfo.get(SELECT_TYPE)).equals(DomainConstants.TYPE_PROJECT_TEMPLATE))) {
                        strDeliverableUrl = documentBO.resolveURL(context,strDeliverableUrl,(String)projectInfo.get(SELECT_ID));
                        if(strDeliverableUrl == null || "null".equals(strDeliverableUrl) || "".equals(strDeliverableUrl)) {
                            urlExists = 0;
                            break;
                        }
                    }
                }
                if(urlExists == 0) {
                    break;
                }
            }
            else if (isDeliverableId instanceof String) {
                if (isDeliverableId != null && !"null".equals(isDeliverableId) && !"".equals(isDeliverableId)) {
                    strDeliverableId =  (String)isDeliverableId;
                    strDeliverableUrl =  (String)isDeliverableUrl;
                }

                documentBO.setId(strDeliverableId);
                if ((documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)) &&
                        !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) && !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_TASK) &&
                                (projectInfo.get(SELECT_TYPE)).equals(DomainConstants.TYPE_PROJECT_TEMPLATE))) {
                    strDeliverableUrl = documentBO.resolveURL(context,strDeliverableUrl,(String)projectInfo.get(SELECT_ID));
                    if(strDeliverableUrl == null || "null".equals(strDeliverableUrl) || "".equals(strDeliverableUrl)) {
                        urlExists = 0;
                        break;
                    }
                }
            }
        }
    }

    String planned_start =
        PropertyUtil.getSchemaProperty(context, "attribute_ScheduleFrom");
    String scheduleFrom = ((DomainObject)sourceTask).getInfo(context, "attribute["+planned_start+"]");
    String estimatedDateToPopulate = ATTRIBUTE_TASK_ESTIMATED_START_DATE;
    if ("Project Finish Date".equals(scheduleFrom))
    {
        estimatedDateToPopulate = ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE;
    }

    HashMap htsfCacheForCopy = new HashMap();
    for ( ListIterator li = tasks.listIterator(); li.hasNext(); ) {
        Map task = (Map) li.next();
        String level1 = (String) task.get(SELECT_LEVEL);

        String id          = (String) task.get(SELECT_ID);
        String inputUnit   = (String) task.get(SELECT_ATTRIBUTE_INPUT_UNIT);
        String type        = (String) task.get(SELECT_TYPE);
        String name        = (String) task.get(SELECT_NAME);

        // selected root tasks are placed directly under the target
        // A root takes parent key "0", which is the target; its subtasks keep their own levels.
        String parentKey = rootTasks.contains(id) ? "0" : String.valueOf(Integer.parseInt(level1) - 1);
        // Example: root R at level 2 with child C at level 3. R takes key "0" but is stored at
        // parents["2"], so C finds it under key "2". A chosen root nested under another chosen
        // root also takes "0" and is moved up to the target.
        DomainObject parent = (DomainObject)parents.get(parentKey);
        if (parent != null && checkAnswer(task, answers)) {
            String wbsNumber = (String) wbsNumbers.get(parentKey);
            String icSeq     = (String) sequences.get(parentKey);

            attributes.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, wbsNumber);
            attributes.put(ATTRIBUTE_SEQUENCE_ORDER, icSeq);



            if (isAutoGeneratedNameReq) {
                name = FrameworkUtil.autoName(context,"type_TaskManagement",null,"policy_ProjectTask",null,null,true,true);
            }

            String description = (String) task.get(SELECT_DESCRIPTION);
            String policy      = (String) task.get(SELECT_POLICY);
            Object icUrl = (Object) task.get("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");
            String relCalendarId = (String) task.get("from["+relCalendar+"].to.id");

            Task dom = new Task();
            dom.setId(id);
            Map icAttribs = dom.getAttributeMap( context,  true);
            icAttribs.remove(DomainObject.ATTRIBUTE_TASK_ACTUAL_DURATION);
            icAttribs.remove(DomainObject.ATTRIBUTE_TASK_ACTUAL_START_DATE);
            icAttribs.remove(DomainObject.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
            icAttribs.remove(DomainObject.ATTRIBUTE_PERCENT_COMPLETE);
            icAttribs.remove(ATTRIBUTE_TASK_CONSTRAINT_DATE);

            if (!retainDurationKeyword) {
                icAttribs.remove(DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
            }

            Set keyValues = icAttribs.keySet();

            String attributeName;
            String attributeValue;
            AttributeType attributeType;
            boolean isMultiVal = false;
            StringList multiValAttr = new StringList();

            for (Iterator itr = keyValues.iterator(); itr.hasNext(); ) {
                attributeName = (String)itr.next();
                attributeValue = (String)icAttribs.get(attributeName);

                attributeType = new AttributeType(attributeName);
                attributeType.open(context);
                isMultiVal = attributeType.isMultiVal();

                if (isMultiVal) {
                    multiValAttr.addElement(attributeName);
                }
            }

            for (int j = 0; j < multiValAttr.size(); j++) {
                icAttribs.remove(multiValAttr.get(j));
            }
            AttributeList attrList = dom.getAttributeValues(context, multiValAttr);

            icAttribs.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE,projectConstraintType);

            double t = getDenormalizedDuration(context,Double.parseDouble(icAttribs.get(DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION).toString()),inputUnit);
            icAttribs.put(DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION, t+" "+inputUnit);
            if ((sConstraintDate != null) && !"".equals(sConstraintDate) && !"null".equals(sConstraintDate)) {
                icAttribs.put(DomainObject.ATTRIBUTE_CONSTRAINT_DATE,sConstraintDate);
            }
            dom.clear();
            // typeList is fetched again for each task here. Every task placed directly under the
            // target, whether a chosen root or a level-1 task, must have an allowed type.
            List typeList = ((ProjectManagement)sourceTask).getTypeList(context);
            if ("0".equals(parentKey) && !typeList.contains(type)) {
                i18nNow MsgUtil = new i18nNow();
                String strMinResult = MsgUtil.GetString("emxComponentsStringResource",context.getLocale().toString(), "emxComponents.Common.CannotAddObjects");
                throw new Exception(strMinResult);
            }

            icAttribs.put(estimatedDateToPopulate, parent.getInfo(context, "attribute["+estimatedDateToPopulate+"]"));

            dom.create(context, type, name, policy, parent, attributes, icAttribs, description);

            if (multiValAttr != null && !multiValAttr.isEmpty()) {
                dom.setAttributeValues(context, attrList);
            }

            // Each copy raises EVENT_TASK_CLONED on the static listener list.
            if (null != tasks && tasks.size() > 0)
            {
                String srcTaskId = (String)task.get(SELECT_ID);
                Map mapEvent = new HashMap();
                mapEvent.put("sourceId", srcTaskId);
                mapEvent.put("targetId", dom.getObjectId());
                notifyEventListeners(context, EVENT_TASK_CLONED, mapEvent);
            }


            if (relCalendarId != null && !"".equals(relCalendarId.trim()))
            {
                Task tempdom = new Task(dom);
                tempdom.addCalendar(context,relCalendarId);
            }

            String vplmTaskType = "" ;

            vplmTaskType = PropertyUtil.getSchemaProperty(context, "type_VPLMTask");
            if(type.equals(vplmTaskType))
            {
                String strObjId = new Task(dom).getInfo(context, "to["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.type");

                String templuteName = PropertyUtil.getSchemaProperty(context,"type_ProjectTemplate");

                if(!templuteName.equals(strObjId))
                {
                    String VPLMInstance = new Task(dom).getAttributeValue(context, ATTRIBUTE_VPLM_INSTANCE);
                    String VPLMActionType = new Task(dom).getAttributeValue(context, ATTRIBUTE_VPLM_ACTION_TYPE);
                    String randomName = getUniqueName("");

                    createAndConnect(context,VPLMActionType,name+ " "+randomName,randomName,null,VPLMInstance,PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction"),new Task(dom),true);

                if(parent.getInfo(context, "type").equals(vplmTaskType) && ((FrameworkProperties.getProperty(context, "emxProgramCentral.VPLMMapping.CreateChildActions")).equals("Y")))
                    {
                        String VPLMActNewDom = dom.getInfo(context, "from[" + PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction") + "].to.id");
                        String parentVPLMAction = parent.getInfo(context, "from[" + PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction") + "].to.id");

                        DomainRelationship.connect(context, parentVPLMAction, PropertyUtil.getSchemaProperty(context, "relationship_AFLParent"), VPLMActNewDom,false);

                    }
                }
            }


            // Deliverables are gathered, cloned and checked for URL and synchronisation errors as
            // in cloneStructure.
            if(isEPMInstalled(context))
            {
                Object isDeliverableId = task.get(SELECT_DELIVERABLE_IDS);
                Object isDeliverableUrl = task.get(SELECT_DELIVERABLE_URLS);
                Object isRelId = task.get(SELECT_DELIVERABLE_RELIDS);

                ICDocument documentBO = new ICDocument();
                StringList deliverablesList = new StringList();

                String isDeliverableUrlActual = "";
                String deliverable = "";
                String isDeliverableRelId = "";

                if (isDeliverableId instanceof StringList) {
                    StringItr strItr = new StringItr((StringList)isDeliverableId);
                    StringItr urlItr = new StringItr((StringList)isDeliverableUrl);
                    StringItr relIdItr = new StringItr((StringList)isRelId);
                    while (strItr.next() && urlItr.next() && relIdItr.next()) {
                        if (strItr.obj() != null && !"null".equals(strItr.obj()) && !"".equals(strItr.obj())) {
                            deliverable =  strItr.obj();
                            isDeliverableUrlActual =  urlItr.obj();
                            isDeliverableRelId =  relIdItr.obj();
                        }

                        documentBO.setId(deliverable);
                        if (!(documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER))) {
                            continue;
                        }
                        if(urlExists == 0) {
                            break;
                        }
                        deliverablesList.add(deliverable.concat("|").concat(isDeliverableRelId));
                    }
                } else if (isDeliverableId instanceof String) {
                    if (isDeliverableId != null && !"null".equals(isDeliverableId) && !"".equals(isDeliverableId)) {
                        deliverable =  (String)isDeliverableId;
                        isDeliverableUrlActual =  (String)isDeliverableUrl;
                        isDeliverableRelId = (String)isRelId;
                    }

                    documentBO.setId(deliverable);
                    if ((documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER))) {
                        if(urlExists != 0) {
                            deliverablesList.add(deliverable.concat("|").concat(isDeliverableRelId));
                        }
                    }
                }

                if (deliverablesList != null && deliverablesList.size() > 0)
                {
                    if(urlExists == 0) {
                            String messageKey = "emxProgramCentral.Validate.ICURLCheck";
                                    String resourceBundle = "emxProgramCentralStringResource";
                                    String language = context.getLocale().toString();
                                    String message = i18nNow.getI18nString(messageKey, resourceBundle, language);
                                    throw new FrameworkException(message);
                    }
                    PropertyUtil.setGlobalRPEValue(context,"EXCEPTION_CLONE_MESSAGE","true");
                    documentBO.clone(context, deliverablesList, dom, projectInfo, htsfCacheForCopy);

                    String exceptionSynchronization = PropertyUtil.getGlobalRPEValue(context, "EXCEPTION_CLONE");
                    if(exceptionSynchronization != null && "true".equalsIgnoreCase(exceptionSynchronization)) {
                        String messageKey = "emxProgramCentral.Validate.SyncDown";
                                String resourceBundle = "emxProgramCentralStringResource";
                                String language = context.getLocale().toString();
                                String message = i18nNow.getI18nString(messageKey, resourceBundle, language);
                                throw new FrameworkException(message);
                    }
                }
                else
                {
                    if(urlExists == 0) {
                        String messageKey = "emxProgramCentral.Validate.ICURLCheck";
                                String resourceBundle = "emxProgramCentralStringResource";
                                String language = context.getLocale().toString();
                                String message = i18nNow.getI18nString(messageKey, resourceBundle, language);
                                throw new FrameworkException(message);
                    }
                }
            }
            if (icUrl != null) {
                cloneURLs(context, icUrl, dom.getObjectId());
            }
            // The copy is stored under its own level, while the sequence counter advanced belongs
            // to its parent key. For a chosen root that is "0", so chosen roots are numbered one
            // after another under the target.
            taskMapping.put(id, dom);
            parents.put(level1, dom);
            wbsNumbers.put(level1, wbsNumber);
            sequences.put(level1, "1");
            int sequence = Integer.parseInt(icSeq) + 1;
            sequences.put(parentKey, String.valueOf(sequence));
        } else {
            parents.put(level1, null);
            li.remove();
        }
    }


    // Renumbers the target's children after all copies exist.
    DomainObject dom = new Task();
    dom.setId(projectId);
    Task task = (Task)dom;
    task.reSequence(context, projectId);

    Iterator itr;
    String user = context.getUser();

    // Plan documents are copied as the user-agent person, with the same file, revision and type
    // tests as in cloneStructure.
    if (clonePlan) {
        DocumentHolder replaceDocument;
        CommonDocument newDoc = null;

        CommonDocument cd = (CommonDocument)DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
        boolean pushedContext=false;

        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            Map task1 = (Map) iterator.next();
            Object plan = task1.get(SELECT_DELIVERABLE_IDS);
            if (plan == null) {
                continue;
            }

            DomainObject childTask = (DomainObject)taskMapping.get((String) task1.get(SELECT_ID));
            if (childTask == null) {
                continue;
            }
            Object isFile = task1.get(SELECT_DELIVERABLE_HAS_FILE);
            List documentIdList = null;
            List isFileList = null;
            List IsVersionList = null;
            if (plan instanceof String) {
                documentIdList = new ArrayList(1);
                documentIdList.add(plan);

                if(isFile instanceof String) {
                    isFileList = new ArrayList(1);
                    isFileList.add(isFile);
                } else {
                    isFileList = (List)isFile;
                }


                IsVersionList = new ArrayList(1);
                IsVersionList.add(task1.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT));
            } else {
                documentIdList = (List) plan;
                isFileList = (List)isFile;
                IsVersionList = (List)task1.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
            }

            try
            {
                pushedContext = false;
                ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context, "person_UserAgent"),"","");
                pushedContext = true;
                for (int i = 0; i < documentIdList.size(); i++) {
                    String documentId = (String) documentIdList.get(i);
                    String hasFile = (String) isFileList.get(i);
                    String isVersion = (String) IsVersionList.get(i);
                    cd.setId(documentId);

                    String strDocDerivatives = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");

                    String strTypeName = cd.getInfo(context, SELECT_TYPE);

                    String FS = MqlUtil.mqlCommand(context,"print type '" + strDocDerivatives + "' select derivative dump |");
                    FS = "|" + FS + "|";

                    if("TRUE".equalsIgnoreCase(hasFile) || "FALSE".equalsIgnoreCase(isVersion)) {
                    if (isLastConnectedRevision(context, cd, documentIdList)) {
                        if ((strTypeName.equalsIgnoreCase(strDocDerivatives)) || ((FS.indexOf("|" + strTypeName + "|")) != -1)) {
                            try {
                                                    replaceDocument = (DocumentHolder)childTask;
                                                    newDoc = cd.clone(context, replaceDocument, taskMapping);
                                                    newDoc.setOwner(context, user);

                                                } catch (ClassCastException e) {
                                                }
                                            }
                        }
                    }
                }
            }

            finally
            {
                if(pushedContext)
                {
                    ContextUtil.popContext(context);
                }
            }

        }
    }


    // Dependencies are relinked only between copied tasks, with type, lag time and optionally the
    // duration keyword.
    itr = tasks.iterator();
    while (itr.hasNext()) {
        Map taskInfo = (Map)itr.next();
        Object preObj = taskInfo.get(SELECT_PREDECESSOR_IDS);

        if (preObj == null) {
            continue;
        }

        DomainObject childTask = (DomainObject)taskMapping.get((String) taskInfo.get(SELECT_ID));
        if (childTask == null) {
            continue;
        }
        Object preType = taskInfo.get(SELECT_PREDECESSOR_TYPES);
        Object preLagTime = taskInfo.get(SELECT_PREDECESSOR_LAG_TIMES);
        Object preDurKeywordObj = taskInfo.get(SELECT_PREDECESSOR_DURATION_KEYWORD);
        List predecessors = null;
        List predecessorsTypes = null;
        List predecessorsLagTimes = null;
        List retainDurKeywordList = null;

        if (preObj instanceof String) {
            predecessors = new ArrayList(1);
            predecessors.add(preObj);

            predecessorsTypes = new ArrayList(1);
            predecessorsTypes.add(preType);

            predecessorsLagTimes = new ArrayList(1);
            predecessorsLagTimes.add(preLagTime);

            retainDurKeywordList = new ArrayList(1);
            retainDurKeywordList.add(preDurKeywordObj);
        } else {
            predecessors = (List) preObj;
            predecessorsTypes = (List)preType;
            predecessorsLagTimes = (List)preLagTime;
            retainDurKeywordList = (List)preDurKeywordObj;
        }
        for (int i = 0; i < predecessors.size(); i++) {
            String preId = (String) predecessors.get(i);
            String preTypes = (String) predecessorsTypes.get(i);
            String preLagTimes = (String) predecessorsLagTimes.get(i);
            String predUseDurKeyword = (String) retainDurKeywordList.get(i);
            DomainObject successor = (DomainObject)taskMapping.get(preId);
            if (successor != null) {
                String cmd = "connect bus " + childTask.getObjectId() + " preserve relationship \"" + RELATIONSHIP_DEPENDENCY + "\" to "
                + successor.getObjectId() + " \"" + ATTRIBUTE_DEPENDENCY_TYPE + "\" \"" + preTypes + "\"" + " \"" + DependencyRelationship.ATTRIBUTE_LAG_TIME + "\" \"" + preLagTimes + "\"" ;

                if (retainDurationKeyword) {
                cmd = cmd + " \"" + DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD + "\" \"" + predUseDurKeyword + "\"";
                }

                MqlUtil.mqlCommand(context, cmd);
            }
        }
    }

    // Rollups run on the target once copying is done.
    calculatePercentComplete(context, ((DomainObject)sourceTask).getId());
    TaskDateRollup tdr = new TaskDateRollup(((DomainObject)sourceTask).getId());
    tdr.validateTask(context);

}



    /**
     * Copies this task together with its subtree under the holder passed as sourceTask. It reads
     * the tree of this task's parent and cuts out this task's branch, so levels stay relative to
     * the parent and this task takes parent key "0". Unlike cloneStructure, it reads without
     * pushing a context, never keeps the duration keyword, writes attributes after create, and
     * does not notify listeners or create VPLM actions.
     */
    public void cloneTaskWithStructure(Context context,
                               TaskHolder sourceTask,
                               Map answers,
                               Map taskMapping,
                               boolean clonePlan)
        throws Exception
    {
      String relCalendar = PropertyUtil.getSchemaProperty(context, "relationship_Calendar");

      final String SELECT_ATTRIBUTE_INPUT_UNIT = "attribute[" + DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";

      StringList tasksSelect = new StringList(10);
      tasksSelect.add(SELECT_ID);
      tasksSelect.add(SELECT_TYPE);
      tasksSelect.add(SELECT_NAME);
      tasksSelect.add(SELECT_POLICY);
      tasksSelect.add(SELECT_DESCRIPTION);
      tasksSelect.add(SELECT_PREDECESSOR_IDS);
      tasksSelect.add(SELECT_PREDECESSOR_TYPES);
      tasksSelect.add(SELECT_DELIVERABLE_IDS);
      tasksSelect.add(SELECT_ATTRIBUTE_INPUT_UNIT);
      if(isEPMInstalled(context))
      {
          tasksSelect.add(SELECT_DELIVERABLE_RELIDS);
          tasksSelect.add(SELECT_DELIVERABLE_URLS);
      }
      tasksSelect.add(SELECT_DELIVERABLE_HAS_FILE);
      tasksSelect.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
      tasksSelect.add("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");
      tasksSelect.add("from["+relCalendar+"].to.id");
      if (answers != null) {
          tasksSelect.add(SELECT_TASK_TRANSFER);
          tasksSelect.add(SELECT_QUESTION_ID);
      }


      MapList tasks = new MapList();

      Map projectInfo = new HashMap();
      StringList selects = new StringList();

      if(isEPMInstalled(context))
      {
          if (((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_TASK))
          {
              selects.add(SELECT_PROJECT_ID_FROM_TASK);
              selects.add(SELECT_PROJECT_NAME_FROM_TASK);
              selects.add(SELECT_PROJECT_TYPE_FROM_TASK);
              Map map = ((DomainObject)sourceTask).getInfo(context, selects);
              projectInfo.put(SELECT_ID, map.get(SELECT_PROJECT_ID_FROM_TASK));
              projectInfo.put(SELECT_NAME, map.get(SELECT_PROJECT_NAME_FROM_TASK));
              projectInfo.put(SELECT_TYPE, map.get(SELECT_PROJECT_TYPE_FROM_TASK));
          }
          else
          {
              selects.add(SELECT_ID);
              selects.add(SELECT_NAME);
              projectInfo = ((DomainObject)sourceTask).getInfo(context, selects);
          }

      }

      String sConstraintDate = ((DomainObject)sourceTask).getInfo(context, "attribute["+ATTRIBUTE_CONSTRAINT_DATE+"]");

      // currentTask starts as this task and is re-pointed at its parent, so the parent's whole
      // tree can be read.
      Task currentTask = new Task((getId()));
      MapList toList = currentTask.getParentInfo(context, 1, tasksSelect);

      // The first entry returned by getParentInfo is taken as the parent.
      if(toList == null){
         throw new Exception("Top nodes cannot be cloned in Task.cloneTaskWithStructure()");
      }
      currentTask.setId((String)((Map)toList.get(0)).get(SELECT_ID));
      tasks = Task.getTasks(context, currentTask, 0, tasksSelect, null, false, false);

      // collect this task and the subtree below it from the parent's structure
      MapList traceilityList = new MapList();
      int level = 0;
      boolean isReached = false;

      // Example: the parent's tree A(1), A1(2), A1a(3), B(1) with this task being A gives A, A1
      // and A1a. The scan stops at B because B's level is not deeper than A's.
      ListIterator listItr = tasks.listIterator();
      while (listItr.hasNext() && !isReached) {
         Map m = (Map)listItr.next();
         String taskId = (String)m.get(SELECT_ID);
         if(taskId.equals(getId())) {
             isReached = true;
             traceilityList.add(m);
             level = Integer.parseInt((String)m.get(SELECT_LEVEL));
             while (listItr.hasNext()){
                 Map nextM = (Map)listItr.next();
                 if(Integer.parseInt((String)nextM.get(SELECT_LEVEL)) <= level){
                     break;
                 }
                 traceilityList.add(nextM);
             }
         }
      }

      tasks = traceilityList;

      String projectConstraintType = "";
      String firstTaskConstType = "As Soon As Possible";

      // The constraint type follows this task's project, not that of currentTask, which now points
      // at the parent.
      if (isKindOf(context, DomainConstants.TYPE_TASK)) {

         DomainObject project1 = DomainObject.newInstance(context, getInfo(context, SELECT_PROJECT_ID_FROM_TASK));
         projectConstraintType = project1.getInfo(context, DomainConstants.SELECT_DEFAULT_CONSTRAINT_TYPE);

         String scheduleFrom = project1.getInfo(context, DomainObject.getAttributeSelect(TaskDateRollup.ATTRIBUTE_SCHEDULE_FROM));
         if ("Project Start Date".equalsIgnoreCase(scheduleFrom)) {
             firstTaskConstType = "As Soon As Possible";
         } else {
             firstTaskConstType = "As Late As Possible";
         }
         if (projectConstraintType == null || "".equals(projectConstraintType)) {
             projectConstraintType = firstTaskConstType;
         }
      }

      // Sequence and WBS values are taken for the next child of the target.
      Map nextSeqInfo = Task.getNextSequenceInformation(context, sourceTask, null);
      String seq_num = (String)nextSeqInfo.get(KEY_SEQ_NUMBER);
      String  wbs_num = (String)nextSeqInfo.get(KEY_WBS_NUMBER);

      Map wbsNumbers = new HashMap(1);
      Map parents   = new HashMap(1);
      Map sequences = new HashMap(1);

      wbsNumbers.put("0", wbs_num);
      parents.put("0", sourceTask);
      sequences.put("0", seq_num);

      Map attributes = new HashMap(2);
      if (taskMapping == null) {
          taskMapping = new HashMap();
      }

      int urlExists = 1;
      String strDeliverableId ="";
      String strDeliverableUrl = "";


      // Same URL pre-pass as in cloneStructure, over this task's branch only.
      if(isEPMInstalled(context))
      {
          ListIterator listItrEPM = tasks.listIterator();

          while (listItrEPM.hasNext()){
              Map task = (Map)listItrEPM.next();
              Object isDeliverableId = task.get(SELECT_DELIVERABLE_IDS);
              Object isDeliverableUrl = task.get(SELECT_DELIVERABLE_URLS);
              ICDocument documentBO = new ICDocument();

              if (isDeliverableId instanceof StringList) {
                  StringItr strItr = new StringItr((StringList)isDeliverableId);
                  StringItr urlItr = new StringItr((StringList)isDeliverableUrl);
                  while (strItr.next() && urlItr.next()) {
                      if (strItr.obj() != null && !"null".equals(strItr.obj()) && !"".equals(strItr.obj())) {
                          strDeliverableId =  strItr.obj();
                          strDeliverableUrl =  urlItr.obj();
                      }

                      documentBO.setId(strDeliverableId);
                      if ((documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)) &&
                              !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) && !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_TASK) &&
                                      (projectInfo.get(SELECT_TYPE)).equals(DomainConstants.TYPE_PROJECT_TEMPLATE))) {
                          strDeliverableUrl = documentBO.resolveURL(context,strDeliverableUrl,(String)projectInfo.get(SELECT_ID));
                          if(strDeliverableUrl == null || "null".equals(strDeliverableUrl) || "".equals(strDeliverableUrl)) {
                              urlExists = 0;
                              break;
                          }
                      }
                  }
                  if(urlExists == 0) {
                      break;
                  }
              }
              else if (isDeliverableId instanceof String) {
                  if (isDeliverableId != null && !"null".equals(isDeliverableId) && !"".equals(isDeliverableId)) {
                      strDeliverableId =  (String)isDeliverableId;
                      strDeliverableUrl =  (String)isDeliverableUrl;
                  }

                  documentBO.setId(strDeliverableId);
                  if ((documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)) &&
                          !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)) && !(((DomainObject)sourceTask).getType(context).equals(DomainConstants.TYPE_TASK) &&
                                  (projectInfo.get(SELECT_TYPE)).equals(DomainConstants.TYPE_PROJECT_TEMPLATE))) {
                      strDeliverableUrl = documentBO.resolveURL(context,strDeliverableUrl,(String)projectInfo.get(SELECT_ID));
                      if(strDeliverableUrl == null || "null".equals(strDeliverableUrl) || "".equals(strDeliverableUrl)) {
                          urlExists = 0;
                          break;
                      }
                  }
              }
          }
      }


      HashMap htsfCacheForCopy = new HashMap();
      listItr = tasks.listIterator();
      while(listItr.hasNext()){
        Map task = (Map)listItr.next();
        String level1 = (String) task.get(SELECT_LEVEL);
        String parentKey = String.valueOf(Integer.parseInt(level1) - 1);
        DomainObject parent = (DomainObject)parents.get(parentKey);

              // Parent lookup, answer filtering and skipping of whole subtrees work as in
              // cloneStructure.
              if (parent != null && checkAnswer(task, answers)) {
                  String wbsNumber = (String) wbsNumbers.get(parentKey);
                  String icSeq     = (String) sequences.get(parentKey);

                  attributes.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, wbsNumber);
                  attributes.put(ATTRIBUTE_SEQUENCE_ORDER, icSeq);

                  String id          = (String) task.get(SELECT_ID);
                  String type        = (String) task.get(SELECT_TYPE);
                  String name        = (String) task.get(SELECT_NAME);
                  String description = (String) task.get(SELECT_DESCRIPTION);
                  String policy      = (String) task.get(SELECT_POLICY);
                  Object icUrl = (Object) task.get("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");
                  String relCalendarId = (String) task.get("from["+relCalendar+"].to.id");

                  Task dom = new Task();
                  dom.setId(id);
                  Map icAttribs = dom.getAttributeMap( context,  true);
                  icAttribs.remove(DomainObject.ATTRIBUTE_TASK_ACTUAL_DURATION);
                  icAttribs.remove(DomainObject.ATTRIBUTE_TASK_ACTUAL_START_DATE);
                  icAttribs.remove(DomainObject.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
                  icAttribs.remove(DomainObject.ATTRIBUTE_PERCENT_COMPLETE);
                  icAttribs.remove(ATTRIBUTE_TASK_CONSTRAINT_DATE);
                  // The duration keyword is removed here whatever the caller wants.
                  icAttribs.remove(DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);

                  icAttribs.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE,projectConstraintType);
                  if ((sConstraintDate != null) && !"".equals(sConstraintDate) && !"null".equals(sConstraintDate)) {
                      icAttribs.put(DomainObject.ATTRIBUTE_CONSTRAINT_DATE,sConstraintDate);
                  }
                  dom.clear();
                  List typeList = ((ProjectManagement)sourceTask).getTypeList(context);
                  // Only this task itself, at level 1, is type-checked against the target's
                  // allowed types.
                  if ("1".equals(level1) && !typeList.contains(type)) {
                      i18nNow MsgUtil = new i18nNow();
                      String strMinResult = MsgUtil.GetString("emxComponentsStringResource",context.getLocale().toString(), "emxComponents.Common.CannotAddObjects");
                      throw new Exception(strMinResult);
                  }

                  String inputUnit = (String) task.get(SELECT_ATTRIBUTE_INPUT_UNIT);

                  // The duration is converted only when the source has an input unit. Otherwise
                  // the stored value is written back as it is.
                  double t = Double.parseDouble(icAttribs.get(DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION).toString());

                  if (null != inputUnit && !"null".equalsIgnoreCase(inputUnit) && !"".equalsIgnoreCase(inputUnit)) {
                      t = getDenormalizedDuration(context,t,inputUnit);
                      icAttribs.put(DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION, t+" "+inputUnit);
                  }


                  // The copy is created with its parent alone. The full attribute map, including
                  // any multi-value attributes, and the description are written afterwards.
                  dom.create(context, type, name, policy, new Task(parent));
                  dom.setAttributeValues(context, icAttribs);
                  dom.setDescription(context, description);

                  if (relCalendarId != null && !"".equals(relCalendarId.trim()))
                  {
                      Task tempdom = new Task(dom);
                      tempdom.addCalendar(context,relCalendarId);
                  }

                  if(isEPMInstalled(context))
                  {
                      Object isDeliverableId = task.get(SELECT_DELIVERABLE_IDS);
                      Object isDeliverableUrl = task.get(SELECT_DELIVERABLE_URLS);
                      Object isRelId = task.get(SELECT_DELIVERABLE_RELIDS);

                      ICDocument documentBO = new ICDocument();
                      StringList deliverablesList = new StringList();

                      String isDeliverableUrlActual = "";
                      String deliverable = "";
                      String isDeliverableRelId = "";

                      if (isDeliverableId instanceof StringList) {
                          StringItr strItr = new StringItr((StringList)isDeliverableId);
                          StringItr urlItr = new StringItr((StringList)isDeliverableUrl);
                          StringItr relIdItr = new StringItr((StringList)isRelId);
                          while (strItr.next() && urlItr.next() && relIdItr.next()) {

                              if (strItr.obj() != null && !"null".equals(strItr.obj()) && !"".equals(strItr.obj())) {
                                  deliverable =  strItr.obj();
                                  isDeliverableUrlActual =  urlItr.obj();
                                  isDeliverableRelId =  relIdItr.obj();
                              }

                              documentBO.setId(deliverable);
                              if (!(documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER))) {
                                  continue;
                              }
                              if(urlExists == 0) {
                                  break;
                              }
                              deliverablesList.add(deliverable.concat("|").concat(isDeliverableRelId));
                          }
                      } else if (isDeliverableId instanceof String) {
                          if (isDeliverableId != null && !"null".equals(isDeliverableId) && !"".equals(isDeliverableId)) {
                              deliverable =  (String)isDeliverableId;
                              isDeliverableUrlActual =  (String)isDeliverableUrl;
                              isDeliverableRelId = (String)isRelId;
                          }

                          documentBO.setId(deliverable);
                          if ((documentBO.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || documentBO.isKindOf(context, DomainConstants.TYPE_IC_FOLDER))) {
                              if(urlExists != 0) {
                                  deliverablesList.add(deliverable.concat("|").concat(isDeliverableRelId));
                              }
                          }
                      }

                      if (deliverablesList != null && deliverablesList.size() > 0)
                      {
                          if(urlExists == 0) {
                              String messageKey = "emxProgramCentral.Validate.ICURLCheck";
                                  String resourceBundle = "emxProgramCentralStringResource";
                                  String language = context.getLocale().toString();
                                  String message = i18nNow.getI18nString(messageKey, resourceBundle, language);
                                  throw new FrameworkException(message);
                          }
                          PropertyUtil.setGlobalRPEValue(context,"EXCEPTION_CLONE_MESSAGE","true");
                          documentBO.clone(context, deliverablesList, dom, projectInfo, htsfCacheForCopy);

                          String exceptionSynchronization = PropertyUtil.getGlobalRPEValue(context, "EXCEPTION_CLONE");
                          if(exceptionSynchronization != null && "true".equalsIgnoreCase(exceptionSynchronization)) {
                              String messageKey = "emxProgramCentral.Validate.SyncDown";
                                  String resourceBundle = "emxProgramCentralStringResource";
                                  String language = context.getLocale().toString();
                                  String message = i18nNow.getI18nString(messageKey, resourceBundle, language);
                                  throw new FrameworkException(message);
                          }
                      }
                      else
                      {
                          if(urlExists == 0) {
                              String messageKey = "emxProgramCentral.Validate.ICURLCheck";
                                  String resourceBundle = "emxProgramCentralStringResource";
                                  String language = context.getLocale().toString();
                                  String message = i18nNow.getI18nString(messageKey, resourceBundle, language);
                                  throw new FrameworkException(message);
                          }
                      }
                  }
                  if (icUrl != null) {
                      cloneURLs(context, icUrl, dom.getObjectId());
                  }

                  // Bookkeeping matches cloneStructure: the copy becomes the parent for the next
                  // level and the parent's sequence counter goes up by one.
                  taskMapping.put(id, dom);
                  parents.put(level1, dom);
                  wbsNumbers.put(level1, wbsNumber);
                  sequences.put(level1, "1");
                  int sequence = Integer.parseInt(icSeq) + 1;
                  sequences.put(parentKey, String.valueOf(sequence));
              } else {
                  parents.put(level1, null);
                  listItr.remove();
              }
      }

      Iterator itr;


      // Plan documents are copied as the calling user, with the file, version and latest-revision
      // tests used in cloneStructure but no document-type test.
      if (clonePlan) {
          CommonDocument cd = (CommonDocument)DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
          itr = tasks.iterator();
          while (itr.hasNext()) {
              Map task1 = (Map) itr.next();
              Object plan = task1.get(SELECT_DELIVERABLE_IDS);
              if (plan == null) {
                  continue;
              }

              DomainObject childTask = (DomainObject)taskMapping.get((String) task1.get(SELECT_ID));
              if (childTask == null) {
                  continue;
              }
              Object isFile = task1.get(SELECT_DELIVERABLE_HAS_FILE);
              List documentIdList = null;
              List isFileList = null;
              List IsVersionList = null;
              // A single deliverable's has-file value is wrapped as it is, without checking
              // whether it came back as a list.
              if (plan instanceof String) {
                  documentIdList = new ArrayList(1);
                  documentIdList.add(plan);

                  isFileList = new ArrayList(1);
                  isFileList.add(isFile);


                  IsVersionList = new ArrayList(1);
                  IsVersionList.add(task1.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT));
              } else {
                  documentIdList = (List) plan;
                  isFileList = (List)isFile;
                  IsVersionList = (List)task1.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
              }

              for (int i = 0; i < documentIdList.size(); i++) {
                  String documentId = (String) documentIdList.get(i);
                  String hasFile = (String) isFileList.get(i);
                  String isVersion = (String) IsVersionList.get(i);
                  cd.setId(documentId);

                  if(("TRUE".equalsIgnoreCase(hasFile) || "FALSE".equalsIgnoreCase(isVersion))
                          && isLastConnectedRevision(context, cd, documentIdList)) {
                      cd.clone(context, (DocumentHolder)childTask, taskMapping);
                  }
              }
          }
      }


      // Dependencies are relinked with their dependency type only, because lag times are not
      // selected in this method.
      DebugUtil.debug("cloning dependencies");
      itr = tasks.iterator();
      while (itr.hasNext()) {
          Map task = (Map)itr.next();
          Object preObj = task.get(SELECT_PREDECESSOR_IDS);

          if (preObj == null) {
              continue;
          }
        DomainObject childTask = (DomainObject)taskMapping.get((String) task.get(SELECT_ID));
        if (childTask == null) {
            continue;
        }
        Object preType = task.get(SELECT_PREDECESSOR_TYPES);
        List predecessors = null;
        List predecessorsTypes = null;

          if (preObj instanceof String) {
              predecessors = new ArrayList(1);
              predecessors.add(preObj);

              predecessorsTypes = new ArrayList(1);
              predecessorsTypes.add(preType);
          } else {
              predecessors = (List) preObj;
              predecessorsTypes = (List)preType;
          }
          for (int i = 0; i < predecessors.size(); i++) {
              String preId = (String) predecessors.get(i);
              String preTypes = (String) predecessorsTypes.get(i);
              DomainObject successor = (DomainObject)taskMapping.get(preId);
              if (successor != null) {
              MqlUtil.mqlCommand(context, "connect bus " + childTask.getObjectId() + " preserve relationship \"" + RELATIONSHIP_DEPENDENCY + "\" to "
                                                                     + successor.getObjectId() + " \"" + ATTRIBUTE_DEPENDENCY_TYPE + "\" \"" + preTypes + "\"");
              }
          }
      }

      // Rollups run on the target once copying is done.
      calculatePercentComplete(context, ((DomainObject)sourceTask).getId());
      TaskDateRollup tdr = new TaskDateRollup(((DomainObject)sourceTask).getId());
      tdr.validateTask(context);
  }



    /**
     * Decides whether a source task is copied. With no answers map, every task is copied.
     * Otherwise the task's transfer value is compared, ignoring case, with the answer stored under
     * its question id. A task with no transfer value is copied; one whose value differs, or whose
     * question has no answer, is skipped. Example: transfer "Yes" with answer "yes" is copied.
     */
    protected static boolean checkAnswer(Map task, Map answers) {
        if (answers == null) {
            return true;
        }
        String questionId = (String)task.get(SELECT_QUESTION_ID);
        String transfer = (String)task.get(SELECT_TASK_TRANSFER);
        boolean addFlag = true;
        String answer = (String)answers.get(questionId);
        DebugUtil.debug("questionId = " + questionId + " : transfer = " + transfer + " : answer = " + answer);
          if (transfer != null && !transfer.equalsIgnoreCase(answer)) {
              addFlag = false;
          }
          return addFlag;
    }

    public static void calculatePercentComplete(Context context,
                                                String sProjectTemplateId)
        throws Exception
    {
    }

    /**
     * Tells whether domObj is the newest of its revisions that appear in ids. It returns true when
     * domObj is the last revision, or when none of its later revisions, found by following
     * getNextRevision to the end, is in ids. Example: with revisions A, B and C where ids holds A
     * and B, A gives false and B gives true.
     */
    private static boolean isLastConnectedRevision(Context context, DomainObject domObj, List ids) throws Exception {
        if (domObj.isLastRevision(context)) {
            return true;
        } else {
            int i;
            // revision is a separate variable, so domObj itself is not re-pointed while the later
            // revisions are walked.
            DomainObject revision = domObj;
            ArrayList revisionsId = new ArrayList();
            while (!revision.isLastRevision(context)) {
                revision = DomainObject.newInstance(context, revision.getNextRevision(context));
                revisionsId.add(revision.getObjectId());
            }
            // a later revision of the same document is also in the list
            for (i = 0; i < revisionsId.size(); i++) {
                if (ids.contains((String) revisionsId.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    public void cloneURLs(Context context,Object originalDeliverables,String newDeliverableId)
    throws Exception
    {
    }

    /**
     * Walks up the subtask relationship from dObject, taking the first parent at each step, until
     * it reaches an object of project-space kind or an object with no parent, and returns the last
     * parent id. Example: task T under sub-task S under project P returns P's id. Returns null
     * when dObject has no parent. dObject is re-pointed at each parent, so the caller's object
     * ends on the last one visited.
     */
    public static String getParentProject(Context context, DomainObject dObject) throws FrameworkException
    {
        StringList busSelects = new StringList(2);
        busSelects.add(SELECT_ID);
        busSelects.add(SELECT_NAME);
        busSelects.add(SELECT_TYPE);
        String type = dObject.getInfo(context, SELECT_TYPE);
        String parentId = null;
        // The start object's own type is replaced by the task type, so the start object's type
        // never ends the walk, even when the start object is a project space.
        if (!type.equals(DomainConstants.TYPE_TASK)) {
            type = DomainConstants.TYPE_TASK;
        }
        MapList parentList = dObject.getRelatedObjects(context, DomainConstants.RELATIONSHIP_SUBTASK, QUERY_WILDCARD, busSelects,
                null, true, false, (short) 1, null, null);
        try {
            // walk up the subtask relationship until a project space is reached
            while (!mxType.isOfParentType(context, type, DomainConstants.TYPE_PROJECT_SPACE)
                    && parentList.size() > 0) {
                Map parentInfo = (Map) parentList.get(0);
                type = (String) parentInfo.get(SELECT_TYPE);
                parentId = (String) parentInfo.get(SELECT_ID);
                dObject.setId(parentId);
                parentList = dObject.getRelatedObjects(context, DomainConstants.RELATIONSHIP_SUBTASK, QUERY_WILDCARD, busSelects,
                        null, true, false, (short) 1, null, null);
            }
            return parentId;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }



    /**
     * Reports whether the suite checked by FrameworkUtil.isSuiteRegistered is registered, caching
     * the answer under a fixed key. Only a cached true is reused. A cached false or a cache miss
     * runs the check again and rewrites the cache.
     */
    public static boolean isEPMInstalled(Context context) throws Exception {
        boolean isEPMInstalled = false;
        Boolean returnValue = (Boolean) CacheUtil
                .getCacheObject(context, "common.ProjectManagement_isEPMInstalled");

        if (returnValue != null) {
            isEPMInstalled = returnValue.booleanValue();
        }

        if (isEPMInstalled) {
            return isEPMInstalled;
        }
        isEPMInstalled = FrameworkUtil.isSuiteRegistered(context,
                "appVersionEnterpriseProjectManagement",
                false,
                null,
                null);

        CacheUtil.setCacheObject(context,
                "common.ProjectManagement_isEPMInstalled",
                new Boolean(isEPMInstalled));

        return isEPMInstalled;

    }
    /**
     * Listener list held in a static field, so it is shared by every instance in the JVM and keeps
     * entries until they are removed. Vector synchronises each add, remove and get on its own.
     */
    private static Vector _eventListenerList = new Vector();

    /**
     * Adds to the static list without checking for duplicates, so a listener added twice is
     * notified twice.
     */
    public void addEventListener(EventListener listener)
  {
        _eventListenerList.add(listener);
    }

    /**
     * Vector.remove drops only the first matching entry.
     */
    public void removeEventListener(EventListener listener)
  {
        _eventListenerList.remove(listener);
    }

    /**
     * Calls each listener on the static list in order with the same event type and data. An
     * exception from one listener stops the listeners after it.
     */
    public void notifyEventListeners(Context context, int eventType, Map eventDataArgs) throws MatrixException
  {
        for (int i = 0; i < _eventListenerList.size(); i++)
    {
      EventListener eventLisenter = (EventListener)_eventListenerList.get(i);
      eventLisenter.onEvent(context, eventType, eventDataArgs);
        }
    }


    /**
     * Event type sent by cloneStructure and cloneWBS, with sourceId and targetId in the event
     * data.
     */
    public static final int EVENT_TASK_CLONED = 1;

    /**
     * Context-scoped registry kept in CacheUtil under a fixed key. The list is read, created if
     * missing, extended, and stored back. These listeners are called only by the four-argument
     * notifyEventListeners.
     */
    public void addEventListener(Context context, EventListener listener) throws FrameworkException
  {
        @SuppressWarnings("unchecked")
    Vector eventListenerList = (Vector)CacheUtil.getCacheObject(context, "common.ProjectManagement_eventListenerList");
        if( eventListenerList == null )
            eventListenerList = new Vector();

        eventListenerList.add(listener);

        CacheUtil.setCacheObject(context, "common.ProjectManagement_eventListenerList", eventListenerList);
    }

    /**
     * Removes the listener from the cached list and stores the list back. Nothing happens if no
     * list has been cached.
     */
    public void removeEventListener(Context context,EventListener listener) throws FrameworkException
  {
        @SuppressWarnings("unchecked")
    Vector eventListenerList = (Vector)CacheUtil.getCacheObject(context, "common.ProjectManagement_eventListenerList");
        if( eventListenerList != null )
    {
            eventListenerList.remove(listener);
            CacheUtil.setCacheObject(context, "common.ProjectManagement_eventListenerList", eventListenerList);
        }
    }

    /**
     * Notifies each listener on the cached list, if a list exists, with the event type and data.
     */
    public void notifyEventListeners(Context context, int eventType, Map eventDataArgs, String Name) throws MatrixException
  {
        @SuppressWarnings("unchecked")
    Vector eventListenerList = (Vector)CacheUtil.getCacheObject(context, "common.ProjectManagement_eventListenerList");
        if( eventListenerList != null )
    {
            for (int i = 0; i < eventListenerList.size(); i++)
      {
                EventListener eventLisenter = (EventListener)eventListenerList.get(i);
                                eventLisenter.onEvent(context, eventType, eventDataArgs);
            }
        }
    }

}
