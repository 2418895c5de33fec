package com.calnera.apps.program;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxAttr;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Task that acts as a question, document, risk, URL and message holder. Each instance caches its
 * project and access list object.
 */
public class Task extends com.calnera.apps.common.Task implements Questionable, DocumentHolder, RiskHolder, URLHolder, MessageHolder
{

    /**
     * These fields hold the last result of the matching getter and are overwritten on each call.
     * _project and _accessListObject are kept once found.
     */
    private MapList _deliverables = null;
    private ProjectSpace _project = null;
    private MapList _predecessors = null;
    private MapList _questions = null;
    private MapList _successors = null;
    protected static final String SELECT_PROJECT_ACCESS_KEY_ID;
    private DomainObject _accessListObject = null;

    // Deletes the given tasks, first disconnecting their assignees and removing the checklists of gates
    protected static void deleteTasks(Context context, String[] taskObjects) throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context, true);
            Task task = (Task) DomainObject.newInstance(context, TYPE_TASK, "Program");
            // The gate flag for all ids is read in a single call before the loop.
            BusinessObjectWithSelectList objects = ProgramCentralUtil.getObjectWithSelectList(context, taskObjects, new StringList(ProgramCentralConstants.SELECT_KINDOF_GATE), true);
            BusinessObjectWithSelect object = null;
            int size = objects.size();
            String oid = null;
            String isGateTask = null;
            for (int i = 0; i < size; i++) {
                object = (BusinessObjectWithSelect) objects.getElement(i);
                oid = object.getObjectId();
                isGateTask = object.getSelectData(ProgramCentralConstants.SELECT_KINDOF_GATE);
                task.setId(oid);
                // Assignees and gate checklists are handled first because after remove there is no
                // object left to navigate from.
                task.disconnectAssignees(context);
                // Check if Gate to disconnect all Gate Check List Among Gate
                if ("true".equalsIgnoreCase(isGateTask)) {
                    task.deleteGateCheckLists(context);
                }
                // Runs for every id, gate or not, after its connections are cleared.
                task.remove(context);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Collects the connection id of every Assigned Tasks relationship to a person and disconnects
     * them all in a single call. With no assignees, the array passed is empty.
     */
    protected void disconnectAssignees(Context context) throws FrameworkException
    {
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

    /**
     * Both directions are fetched, so predecessor and successor links are removed alike. Each link
     * is disconnected in its own call and no transaction is opened here; any transaction is the
     * caller's.
     */
    protected void disconnectDependencies(Context context) throws FrameworkException
    {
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

    /**
     * A null-string or wildcard taskType falls back to TYPE_TASK_MANAGEMENT, and a null-string
     * projectId is rejected. Tasks are found from the project's access list object over Project
     * Access Key, one level deep.
     */
    public static MapList findTasks(Context context, String projectId, String taskType, String where, StringList objectSelects) throws FrameworkException
    {
        MapList result = null;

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
        // Every user gets the same access value, whatever userName is passed.
        return "Task Owner";
    }

    /**
     * @exclude
     */
    protected DomainObject getAccessListObject(Context context) throws FrameworkException
    {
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
        // Any exception from reading the id or type falls back to the default policy of TYPE_TASK.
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
            // The license check runs before any query, so an unlicensed user gets an exception and
            // no data.
            ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        Pattern pat = new Pattern(RELATIONSHIP_DELETED_SUBTASK);
        pat.addPattern(RELATIONSHIP_SUBTASK);

        // Recursion 0 follows Subtask as well as Deleted Subtask at every level, so deleted tasks
        // below live subtasks are reached too.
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
        // A null select list is replaced with a new one. Otherwise "type[connection]" is added to
        // the caller's own list.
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

        // Only rows whose connection type is Deleted Subtask are kept. Live subtasks were fetched
        // just so that deleted ones below them can be reached.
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
        // The result is stored in _deliverables and replaced on each call. Deliverables are read
        // in the from direction, one level deep.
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
        // Same query as the three-argument form, with relationship selects and a relationship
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
            RelationshipType taskDeliverable = new RelationshipType(DomainConstants.RELATIONSHIP_TASK_DELIVERABLE);
            // Names of all types allowed on the to side of Task Deliverable, sorted
            // alphabetically.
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
            // Returns the choices defined for the dependency type attribute.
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
        // Documents are attached through Task Deliverable, the same relationship getDeliverables
        // reads.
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
        // With no selects given, type and id are requested.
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
            // popContext in finally restores the caller's context whether the query succeeds or
            // fails. Predecessors are the objects reached in the from direction of Dependency.
            ContextUtil.popContext(context);
        }
        return _predecessors;
    }

    /**
     * Returns the project of this task, found through its access list object.
     */
    public ProjectSpace getProject(Context context) throws FrameworkException
    {
        // Cached after the first lookup. While the task has no access list object it stays null,
        // and null is returned.
        if (_project == null) {
            try {
                DomainObject accessObject = getAccessListObject(context);
                if (accessObject != null) {
                    // The project is the object on the to side of Project Access List from the
                    // access list object.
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
        return getProject(context, objectSelects, true);
    }

    /**
     * With pushPopContext true, the project is read under a pushed context that is popped in
     * finally; with false, the caller's context is used. Either way, null comes back when the task
     * has no project.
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
        // Questions are reached in the to direction of Question, one level deep.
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
        // Successors are reached in the to direction of Dependency, under the caller's own context
        // with no push.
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
        // The defaults match every type and keep Roadmap Task connections.
        return getTasks(context, taskHolder, recurseToLevel, taskSelects, taskRelSelects, getDeleted, true, true);
    }

    /**
     * Fetches subtasks of the holder down to recurseToLevel. It then sets each task's sequence
     * order and WBS number from the project sequence and sorts by sequence order. getAllTask
     * widens the type pattern; isProgram false drops Roadmap Task connections.
     */
    public static MapList getTasks(Context context, TaskHolder taskHolder, int recurseToLevel, StringList taskSelects, StringList taskRelSelects, boolean getDeleted, boolean getAllTask,
            boolean isProgram) throws FrameworkException
    {
        // The elapsed time and the number of tasks fetched, counted before sequencing, are written
        // to the debug log at the end.
        long start = System.currentTimeMillis();
        DomainObject domObj = (DomainObject) taskHolder;
        // define type pattern
        String strType = DomainConstants.QUERY_WILDCARD;
        // With getAllTask false, only TYPE_TASK_MANAGEMENT objects are matched. Otherwise the
        // wildcard lets any type through.
        if (!getAllTask) {
            strType = DomainObject.TYPE_TASK_MANAGEMENT;
        }
        // define relationship where clause
        // when not requested for a program, Roadmap Tasks are left out
        String strAdoptedGanttChart = "";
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
        // With getDeleted, traversal follows both relationships at every level, so deleted
        // subtasks and anything below them are returned as well.
        if (getDeleted) {
            relType += "," + RELATIONSHIP_DELETED_SUBTASK;
        }

        MapList tasks = null;
        StringList seqSelects = new StringList(taskRelSelects);
        // The sequence order is added to seqSelects, so every task carries a value to sort on even
        // when the sequence data has no entry for it.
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
            // Prints two selectables of the holder joined by "|". The result is the key for the
            // project sequence and the value compared against each task's access list physical id.
            String project = MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 $3 dump $4", true,
                        new String[] { domObj.getId(context), ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT,
                            ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK,
                            "|" });
               
                // Retrieve the project sequence data for this project
                if (ProgramCentralUtil.isNullString(project)) {
                    // An empty result means there is no sequence to apply, so the tasks come back
                    // in query order with the sequence order read from the relationship.
                    return tasks;
                }
                ProjectSequence projectSequence = new ProjectSequence(context, project);
                int numberOfProjects = projectSequence.getProjects(context).size();
                Map sequenceData = projectSequence.getSequenceData(context);
                
                // Handle selected task and its child tasks and add other Projects child task in the final list
                if (numberOfProjects > 1)
                {
                    // When the sequence spans more than one project, the tasks whose access list
                    // physical id differs from this holder's value belong to other projects. Only
                    // those tasks are used to pull in extra sequence data.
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
                            Map subSequenceData = new ProjectSequence(context, taskPhysicalId).getSequenceData(context);
                            // Removing the entry keyed by the sub-project before putAll keeps the
                            // entry already in sequenceData for that key. Otherwise putAll would
                            // replace it with the sub-project's own data.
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
                    // Tasks with no entry in the merged sequence data keep the sequence order and
                    // WBS values they were fetched with.
                    if (taskData != null)
                    {
                        Map dataelements = taskData.getDataelements();
                        ((Map) task).put(SubtaskRelationship.SELECT_SEQUENCE_ORDER, (String) dataelements.get("seqId"));
                        ((Map) task).put(SubtaskRelationship.SELECT_TASK_WBS, (String) dataelements.get("wbsId"));
                    }
                });

                // Sorted as integers, so "10" comes after "9" instead of after "1" as a string
                // sort would place it.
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

    /**
     * Fills taskTypeList in place, or a new map when it is null, with each type name mapped to its
     * sorted child type names, recursing down the whole hierarchy. Leaf types map to an empty
     * list. Project Space is handled as TYPE_TASK_MANAGEMENT and stored under that key. Example:
     * if Task Management has children B and A, and A has child C, the map holds Task Management ->
     * [A, B], A -> [C], B -> [], C -> [].
     */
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

        // The derivative type names come back as one string joined by "|" and are split on it.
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
        // A MatrixException from the list form is printed and swallowed, so the caller is not told
        // of it. A FrameworkException still propagates.
        StringList strIDList = new StringList(strID);
        try {
            markForDelete(context, strIDList, relPattern);
        } catch (MatrixException e) {
            e.printStackTrace();
        }
    }
}
