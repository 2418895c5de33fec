package com.calnera.apps.program;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.TaskDateRollup;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Program Central task that adds status display, cascading deletion with sequence release, and
 * state propagation from subtasks.
 */
public class Task extends com.calnera.apps.common.Task implements Questionable, DocumentHolder, RiskHolder, URLHolder,
        MessageHolder {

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

            // The stored dates use the eMatrix format with US symbols, so parsing does not depend
            // on the user's locale.
            dateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

            String percentComplete = map.get(ProgramCentralConstants.SELECT_PERCENTCOMPLETE);
            Date current = com.calnera.apps.program.fiscal.Helper.cleanTime(Calendar.getInstance().getTime());
            // Despite its name, sltartDate holds the estimated finish date, and every status below
            // is measured against that date.
            String sltartDate = map.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);

            // Without an estimated finish date the map comes back empty, with no value, display or
            // colour keys.
            if (ProgramCentralUtil.isNullString(sltartDate)) {
                return taskStatusMap;
            }

            Date startDate = dateFormat.parse(sltartDate);
            sActualFinishDate = map.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
            sActualStartDate = map.get(SELECT_TASK_ACTUAL_START_DATE);

            int threshold = 0;
            // A missing or non-numeric threshold property makes parseInt throw. That exception is
            // wrapped in a MatrixException below.
            threshold = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "eServiceApplicationProgramCentral.SlipThresholdYellowRed"));

            // These defaults guarantee value and display keys even when no branch below overwrites
            // them.
            taskStatusMap.put("value", " ");
            taskStatusMap.put("display", " ");
            // This compares against the exact string "100.0". Any other spelling of full
            // completion takes the not-complete branch.
            if ("100.0".equals(percentComplete)) {
                if (UIUtil.isNotNullAndNotEmpty(sActualFinishDate)) {
                    // before is strict, so finishing on the estimated finish date itself counts as
                    // completedLate. Both completed outcomes use the same green.
                    if (dateFormat.parse(sActualFinishDate).before(startDate)) {
                        taskStatusMap.put("display", EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.OnTime", olanguageStr));
                        taskStatusMap.put("value", "completedOnTime");
                        taskStatusMap.put("colour", "#009E73");
                    } else {
                        taskStatusMap.put("display", EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Late", olanguageStr));
                        taskStatusMap.put("value", "completedLate");
                        taskStatusMap.put("colour", "#009E73");
                    }
                } else if (UIUtil.isNotNullAndNotEmpty(sActualStartDate)) {
                    if (dateFormat.parse(sActualStartDate).before(startDate)) {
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
                // after is strict, so a task due today is not late and falls through to the
                // threshold check.
                if (current.after(startDate)) {
                    taskStatusMap.put("display", EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Late", olanguageStr));
                    taskStatusMap.put("value", "late");
                    taskStatusMap.put("colour", "#da4242");
                } else {
                    // The remaining time to the estimated finish is compared with the threshold.
                    // For example, with a threshold of 5 and a duration of 3, the task is shown as
                    // behindSchedule.
                    taskStatus = DateUtil.computeDuration(current, startDate);
                    if (taskStatus <= threshold) {
                        taskStatusMap.put("display", EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Legend.BehindSchedule", olanguageStr));
                        taskStatusMap.put("value", "behindSchedule");
                        taskStatusMap.put("colour", "#FFCC00");
                    } else {
                        // Beyond the threshold only the green colour is set, and value and display
                        // stay blank.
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
            // The "TestCase" caller reads data through DomainObject, and all other callers use
            // ProgramCentralUtil.
            if ("TestCase".equalsIgnoreCase(invokeFrom)) {
                tasksListWithSelect = DomainObject.getSelectBusinessObjectData(context, objectIds, objectSelects);
            } else {
                tasksListWithSelect = ProgramCentralUtil.getObjectWithSelectList(context, objectIds, objectSelects);
            }

            // One Task instance is reused, and its id is reset for each object.
            Task parentTaskObj = new Task();
            for (int i = 0, siz = objectIds.length; i < siz; i++) {
                // This assumes the returned list keeps the order of objectIds, because row i is
                // applied to objectIds[i].
                BusinessObjectWithSelect obj = (BusinessObjectWithSelect) tasksListWithSelect.getElement(i);
                String strCurrent = obj.getSelectData("current");
                StringList slStateList = obj.getSelectDataList("state");
                int iParentTaskStateIndex = slStateList.indexOf(strCurrent);

                String duration = obj.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
                String strIsProjectSpace = obj.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                String projectId = obj.getSelectData(ProgramCentralConstants.SELECT_PROJECT_ID);

                // A null list means the object has no subtasks, so it is treated as a leaf.
                StringList expandselectable = obj.getSelectDataList(parentTaskStateExpression);

                parentTaskObj.setId(objectIds[i]);
                if (expandselectable != null) {
                    int iNewParentTaskState = 0;
                    for (int j = 0, size = expandselectable.size(); j < size; j++) {
                        int iCurrentIndex = slStateList.indexOf(expandselectable.get(j));
                        // The highest state index among the subtasks is kept. A subtask state
                        // missing from this object's state list gives -1 and is ignored, so the
                        // floor is the first state.
                        if (iCurrentIndex > iNewParentTaskState) {
                            iNewParentTaskState = iCurrentIndex;
                        }
                    }

                    // Demotion only happens when this object is ahead of its furthest subtask.
                    // Equal or lower positions leave the state untouched.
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
        // A null or empty list starts no transaction and returns an empty deletedObjectIdList.
        int noOfObjs = null == taskObjectIdList ? 0 : taskObjectIdList.size();
        Map<String, Object> objectsMap = new HashMap<>();
        List<String> alltaskIds = new ArrayList<>();
        List<String> deletedIds = new ArrayList<>();
        if (noOfObjs > 0) {
            try {
                // A single transaction covers all deletes and sequence releases. It is committed
                // before parent state propagation and date rollup, so failures in those later
                // steps do not undo the deletions.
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
                    // The physicalid is the sequence key that is later released from the owning
                    // project's sequence.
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
                        // Subtasks are handled from the highest sequence order down.
                        subTasks.sortStructure(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "descending", "integer");

                        for (int j = 0, jSiz = subTasks.size(); j < jSiz; j++) {
                            Map mTask = (Map) subTasks.get(j);
                            String strSubTaskObjectId = (String) mTask.get("id");
                            // This flag comes from the kind-of-project-space selectable, not the
                            // summary flag. A sub-project is only disconnected, and its own tasks
                            // are added to alltaskIds so later iterations skip them.
                            String strSubTaskIsSummaryTask = (String) mTask.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
                            String subTaskSequence = (String) mTask.get("physicalid");
                            if ("true".equalsIgnoreCase(strSubTaskIsSummaryTask) && !alltaskIds.contains(strSubTaskObjectId)) {
                                // Sub-project: only its link is removed, its own tasks are kept
                                taskObj.setId(strSubTaskObjectId);
                                MapList childTasks = Task.getTasks(context, taskObj, 0, taskSelects, busRelPattern, false);
                                childTasks.forEach(child -> alltaskIds.add((String) ((Map) child).get("id")));

                                String strRel = (String) mTask.get("id[connection]");
                                // The connection is looked up first and deleted only if it still
                                // exists. Its sequence is released only in that case.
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
                        // A plain task that was already removed as a descendant of an earlier
                        // summary task in the list is not deleted a second time.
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
                        // Released sequences are grouped by the project id recorded for each
                        // deleted task.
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
                    // Failures while propagating parent state are only printed and do not fail the
                    // delete.
                    try {
                        taskObj.propagateTaskStateToParent(context, mapProgram);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Project dates are rolled up only when the caller asks for it.
                if (isFromAutoReorder) {
                    TaskDateRollup.rolloutProject(context, new StringList(new ArrayList<>(projectAndSpaceIds)), false);
                }
            } catch (Exception ex) {
                // The transaction is aborted, and only the exception text is carried into the new
                // MatrixException.
                ContextUtil.abortTransaction(context);
                ex.printStackTrace();
                throw new MatrixException(ex.toString());
            }
        }
        // The list holds only objects actually deleted. Sub-projects that were just disconnected
        // are not in it.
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
        // propagateTaskStateToParent uses the ids passed in the map, not this object's id.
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
                // Project, parent and sequence owner are read before deleting, because these
                // relationships are gone afterwards.
                MapList tasksInfo = DomainObject.getInfo(context, tasksToDelete, selectables);
                for (Object taskInfoObj : tasksInfo) {
                    Map taskInfo = (Map) taskInfoObj;
                    String projectId = (String) taskInfo.get(ProgramCentralConstants.SELECT_PROJECT_ID);
                    String parentId = (String) taskInfo.get(sParentContainsChild);
                    String taskSequence = (String) taskInfo.get("physicalid");
                    String fromPALPhysicalIdForTask = (String) taskInfo.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
                    // The sequence owner is the project-access-list object reached from the task.
                    // When that is empty, the one reached from the project is used. Sequences are
                    // grouped per owner so each owner is updated once.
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

                    // Former parents are collected so their state can be recomputed from the
                    // remaining subtasks.
                    if (ProgramCentralUtil.isNotNullString(parentId)) {
                        parentTaskIdsToRollup.add(parentId);
                    }
                    if (ProgramCentralUtil.isNotNullString(projectId) && !projectIds.contains(projectId)) {
                        projectIds.add(projectId);
                    }
                }

            }
            // A null or empty tasksToDelete still reaches this transaction and the delete call,
            // and nothing is unassigned.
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
                // The commit happens before parent propagation and rollup. An exception in those
                // steps still reaches the abort below.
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
                        String projectSchedulePref = (String) progSchedulePref.get(projectId);
                        // Only projects with no schedule preference or an "Auto" preference are
                        // rolled up. Manually scheduled projects are left as they are.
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

}
