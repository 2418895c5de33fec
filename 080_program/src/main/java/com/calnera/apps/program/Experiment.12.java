package com.calnera.apps.program;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.util.StringList;

public class Experiment extends ProjectSpace
{

    private static final String SELECT_CALENDAR_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_CALENDAR + "].to.id";
    private static final String SELECT_CALENDAR_REL_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_CALENDAR + "].id";
    public static final String SELECT_PROJECT_SOURCE_ID = ProgramCentralConstants.SELECT_PROJECT_OBJECT + "."
            + ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;

    /**
     * Writes the estimated duration, dates, constraint, name and description from each mlSource
     * row onto its task, and realigns the task's calendar link with the source task's calendar.
     * Returns the distinct ids of the projects whose tasks were touched.
     */
    private StringList updateTaskEstimatedInformation(matrix.db.Context context, MapList mlSource,
            Map mpLeftRightSourceTaskIds, String rightId, String leftId, boolean isLeftModified,
            boolean isRightModified) throws Exception
    {

        StringList projectIdList = new StringList();
        try {

            Map mpDeliverableTasksRight = new HashMap();
            Map mpDeliverableTasksLeft = new HashMap();
            BusinessObjectWithSelectList botl = null;
            BusinessObjectWithSelect bo = null;
            // The left and right deliverable data are loaded only when no source task map is given
            // and only for the side that changed.
            if (mpLeftRightSourceTaskIds == null) {
                if (isRightModified) {
                    mpDeliverableTasksRight = getObjectData(context, rightId);
                }
                if (isLeftModified) {
                    mpDeliverableTasksLeft = getObjectData(context, leftId);
                }
            }
            // Collect the object ids of the source tasks
            String[] taskOids = new String[mlSource.size()];
            int sourceSize = mlSource.size();
            for (int i = 0; i < sourceSize; i++) {
                taskOids[i] = (String) ((Map) mlSource.get(i)).get("objectId");
            }
            StringList slTypeSelcts = new StringList();
            StringList selectables = new StringList(6);
            selectables.addElement(ProjectManagement.SELECT_TASK_CONSTRAINT_DATE);
            selectables.addElement(ProjectManagement.SELECT_TASK_CONSTRAINT_TYPE);
            selectables.addElement(SELECT_CALENDAR_REL_ID);
            selectables.addElement(SELECT_CALENDAR_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            selectables.addElement(SELECT_PROJECT_SOURCE_ID);
            // The select runs under the pushed user context, and the finally block always pops it.
            try {
                ProgramCentralUtil.pushUserContext(context);
                BusinessObjectWithSelectList bomap = BusinessObject.getSelectBusinessObjectData(context, taskOids,
                        selectables);
                botl = bomap;
            }
            finally {
                ProgramCentralUtil.popUserContext(context);
            }

            SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
            Calendar cal = Calendar.getInstance();
            String sDurationUnits = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
                    "emxProgramCentral.DurationUnits.Days", context.getSession().getLanguage());

            // main loop
            for (int i = 0; i < sourceSize; i++) {
                int nIndex = 0;
                boolean isNeedToUpdate = false;
                Map tempMap = (Map) mlSource.get(i);
                String sTaskName = (String) tempMap.get("Name");
                String sTaskdescription = (String) tempMap.get("Description");

                String sTaskid = (String) tempMap.get("objectId");
                String contraintdate = (String) tempMap.get("Constraint Date");
                String constraintType = (String) tempMap.get("ConstraintType");
                String estimatedDuration = (String) tempMap.get("PhaseEstimatedDuration");
                String estimatedStartDate = (String) tempMap.get("PhaseEstimatedStartDate");
                String estimatedEndDate = (String) tempMap.get("PhaseEstimatedEndDate");
                String syncDirection = (String) tempMap.get("syncDir");
                // Row i of the fetched data is read as belonging to row i of mlSource, so both
                // lists must stay in the same order.
                bo = (BusinessObjectWithSelect) botl.getElement(i);
                String sConstraintType = bo
                        .getSelectData(ProjectManagement.SELECT_TASK_CONSTRAINT_TYPE);
                String sConstraintDate = bo
                        .getSelectData(ProjectManagement.SELECT_TASK_CONSTRAINT_DATE);
                String sProjectId = bo.getSelectData(ProgramCentralConstants.SELECT_PROJECT_ID);
                String sCalendarRelId = bo.getSelectData(SELECT_CALENDAR_REL_ID);
                String sCalendarId = bo.getSelectData(SELECT_CALENDAR_ID);
                String sSourceId = bo.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
                String sProjectSourceId = bo.getSelectData(SELECT_PROJECT_SOURCE_ID);
                String calendarId = null;

                // Get The Calendar id of the source task
                if (mpLeftRightSourceTaskIds == null) {

                    // Only "left" reads the left project data; any other direction, including
                    // null, reads the right.
                    if ("left".equalsIgnoreCase(syncDirection)) {
                        // Data is keyed by the project's source id, then by "SIDMap", then by the
                        // task's source id. A miss at any level leaves calendarId null, which
                        // disconnects the task's calendar below.
                        Map mpProjectData = (Map) mpDeliverableTasksLeft.get(sProjectSourceId);
                        if (mpProjectData != null) {
                            Map mpDeliverableTasks = (Map) mpProjectData.get("SIDMap");
                            Map mapTaskData = (Map) mpDeliverableTasks.get(sSourceId);
                            if (mapTaskData != null) {
                                calendarId = (String) mapTaskData.get(SELECT_CALENDAR_ID);
                            }
                        }
                    }
                    else {
                        Map mpProjectData = (Map) mpDeliverableTasksRight.get(sProjectSourceId);
                        if (mpProjectData != null) {
                            Map mpDeliverableTasks = (Map) mpProjectData.get("SIDMap");
                            Map mapTaskData = (Map) mpDeliverableTasks.get(sSourceId);
                            if (mapTaskData != null) {
                                calendarId = (String) mapTaskData.get(SELECT_CALENDAR_ID);
                            }
                        }
                    }
                }
                else {

                    Map mpTaskData = (Map) mpLeftRightSourceTaskIds.get(sSourceId);

                    calendarId = (String) mpTaskData.get(SELECT_CALENDAR_ID);
                }

                StringBuilder sbMql = new StringBuilder();
                // The statement uses positional parameters: $1 is always the task id, and every
                // field set below appends exactly two more, an attribute name and its value, so
                // the $ counter and objectList must grow together or the values shift onto the
                // wrong names.
                sbMql.append("modify bus $" + (++nIndex));

                List<String> objectList = new ArrayList<String>();
                objectList.add(sTaskid);

                if (ProgramCentralUtil.isNotNullString(estimatedDuration)) {
                    String sTaskDurationTemp = "0";
                    String sTaskDuration = "0.0";

                    // The unit is the last space-separated token of the duration. If it matches
                    // the localized day unit it becomes "d", otherwise "h", so "5.0 Days" is
                    // stored as "5.0 d".
                    if (sDurationUnits.equalsIgnoreCase(estimatedDuration.substring(estimatedDuration.lastIndexOf(" ")
                            + 1))) {
                        sTaskDurationTemp = estimatedDuration.substring(estimatedDuration.lastIndexOf(" ") + 1);
                        sTaskDuration = estimatedDuration.replace(sTaskDurationTemp, "d");
                    }
                    else {
                        sTaskDurationTemp = estimatedDuration.substring(estimatedDuration.lastIndexOf(" ") + 1);
                        sTaskDuration = estimatedDuration.replace(sTaskDurationTemp, "h");
                    }

                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
                    objectList.add(sTaskDuration);
                    isNeedToUpdate = true;
                }

                if (ProgramCentralUtil.isNotNullString(estimatedStartDate)) {
                    Date estimatedSDate = sdf.parse(estimatedStartDate);
                    cal.clear();
                    cal.setTime(estimatedSDate);
                    // Start dates are stored at 08:00:00, for example a parsed 2:30 PM start
                    // becomes 8:00:00 AM on the same day.
                    cal.set(Calendar.HOUR_OF_DAY, 8);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    estimatedStartDate = sdf.format(cal.getTime());

                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                    objectList.add(estimatedStartDate);
                    isNeedToUpdate = true;
                }

                if (ProgramCentralUtil.isNotNullString(estimatedEndDate)) {
                    Date estimatedEDate = sdf.parse(estimatedEndDate);
                    cal.clear();
                    cal.setTime(estimatedEDate);
                    // Finish dates are stored at 17:00:00 on the parsed day.
                    cal.set(Calendar.HOUR_OF_DAY, 17);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    estimatedEndDate = sdf.format(cal.getTime());

                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                    objectList.add(estimatedEndDate);
                    isNeedToUpdate = true;
                }

                if (ProgramCentralUtil.isNotNullString(constraintType)) {
                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_TYPE);
                    objectList.add(constraintType);

                    // This branch and the one below are exclusive on the incoming constraint date.
                    // Here a new type arrives without a date, so the stored date is re-timed to
                    // suit the new type and written back.
                    if (ProgramCentralUtil.isNullString(contraintdate) && ProgramCentralUtil.isNotNullString(sConstraintDate)) {

                        Date cDate = sdf.parse(sConstraintDate);

                        cal.clear();
                        cal.setTime(cDate);
                        // Start-type constraints are pinned to 08:00 and finish-type constraints
                        // to 17:00, matching the estimated start and finish times above. Any other
                        // type keeps the parsed hour, while minutes and seconds are still zeroed.
                        if (constraintType.equals("Start No Later Than") || constraintType.equals("Start No Earlier Than")
                                || constraintType.equals("Must Start On")) {
                            cal.set(Calendar.HOUR_OF_DAY, 8);
                        }
                        else if (constraintType.equals("Must Finish On") ||
                                                                       constraintType.equals("Finish No Later Than") ||
                                                                                                                       constraintType.equals("Finish No Earlier Than"))

                        {
                            cal.set(Calendar.HOUR_OF_DAY, 17);
                        }
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        sConstraintDate = sdf.format(cal.getTime());

                        sbMql.append(" $" + (++nIndex));
                        sbMql.append(" $" + (++nIndex));
                        objectList.add(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE);
                        objectList.add(sConstraintDate);
                    }
                }

                if (ProgramCentralUtil.isNotNullString(contraintdate)) {
                    Date cDate = sdf.parse(contraintdate);

                    cal.clear();
                    cal.setTime(cDate);

                    // With no incoming type, the stored type decides which hour the incoming
                    // constraint date gets.
                    if (ProgramCentralUtil.isNullString(constraintType))
                        constraintType = sConstraintType;

                    if (constraintType.equals("Start No Later Than") || constraintType.equals("Start No Earlier Than")
                            || constraintType.equals("Must Start On")) {
                        cal.set(Calendar.HOUR_OF_DAY, 8);
                    }
                    else if (constraintType.equals("Must Finish On") || constraintType.equals("Finish No Later Than") ||
                    constraintType.equals("Finish No Earlier Than"))

                    {
                        cal.set(Calendar.HOUR_OF_DAY, 17);
                    }
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    contraintdate = sdf.format(cal.getTime());

                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE);
                    objectList.add(contraintdate);
                }

                // An empty name is skipped.
                if (ProgramCentralUtil.isNotNullString(sTaskName)) {
                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add("name");
                    objectList.add(sTaskName);
                }

                // An empty description is still written, so it clears the existing one; only null
                // skips it.
                if (sTaskdescription != null) {
                    sbMql.append(" $" + (++nIndex));
                    sbMql.append(" $" + (++nIndex));
                    objectList.add("description");
                    objectList.add(sTaskdescription);
                }

                // Only a change to estimated duration or dates adjusts the calendar link and
                // records the project. Constraint, name or description changes alone leave the
                // calendar as it is.
                if (isNeedToUpdate) {
                    // With no source calendar, any existing link is dropped. With a different one,
                    // the old link is dropped before the new one is made, so the task ends with at
                    // most one calendar link from this step.
                    if (null == calendarId && sCalendarRelId != null && !sCalendarRelId.isEmpty()) {
                        DomainRelationship.disconnect(context, sCalendarRelId);
                    }
                    else if (null != calendarId && !calendarId.equalsIgnoreCase(sCalendarId)) {
                        if (sCalendarRelId != null && !sCalendarRelId.isEmpty()) {
                            DomainRelationship.disconnect(context, sCalendarRelId);
                        }
                        MqlUtil.mqlCommand(context, "connect businessobject $1 relationship $2 to $3", new String[] {
                                sTaskid, "Calendar", calendarId });
                    }

                    if (projectIdList.contains(sProjectId) == false && ProgramCentralUtil.isNotNullString(sProjectId)) {
                        projectIdList.add(sProjectId);
                    }
                }

                // Size 1 means only the task id is present and there is nothing to modify.
                if (objectList.size() > 1) {
                    String[] updateparameter = new String[objectList.size()];
                    objectList.toArray(updateparameter);

                    // A project id is added at most once, whether the calendar step or the modify
                    // step reaches it first.
                    MqlUtil.mqlCommand(context, true, true, sbMql.toString(), true, updateparameter);

                    if (projectIdList.contains(sProjectId) == false && ProgramCentralUtil.isNotNullString(sProjectId)) {
                        projectIdList.add(sProjectId);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return projectIdList;
    }

    /**
     * Returns the WBS objects below the given object, each with its sequence order.
     *
     * @param context
     *            , the eMatrix <code>Context</code> object
     * @param projectCode
     *            , It is the objectId
     * @param expandLevels
     *            , the number of levels to expand
     * @return MapList of the WBS objects
     * @throws Exception
     */

    public MapList getWBSObjectList(matrix.db.Context context, String projectCode, short expandLevels)
            throws Exception
    {
        MapList mlExp = new MapList();
        try {
            ProgramCentralUtil.pushUserContext(context);

            int i = 0;

            StringList relSelect = new StringList(6);
            relSelect.addElement(DomainConstants.SELECT_ID);
            relSelect.addElement(DomainConstants.SELECT_TYPE);
            relSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            relSelect.addElement(SELECT_HAS_SUBTASK);
            relSelect.addElement("physicalid");
            relSelect.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

            StringList objectSelect = new StringList(3);
            objectSelect.addElement("id[connection]");
            objectSelect.addElement("level");
            objectSelect.addElement("from.id");
            DomainObject doProject = DomainObject.newInstance(context, projectCode);

            mlExp = doProject.getRelatedObjects(context, RELATIONSHIP_SUBTASK, TYPE_PROJECT_MANAGEMENT, relSelect,
                    objectSelect, false, true, expandLevels, "", "", (short) 0, false, true,
                    (short) 100, null, null, null, null);

            String rootProjectPhysicalId = MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 $3 dump $4", true, new String[] {
                    projectCode, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK, "|"
            });
            ProjectSequence ps = new ProjectSequence(context, rootProjectPhysicalId);
            Map<String, Dataobject> sequenceData = ps.getSequenceData(context);
            // With more than one project in the sequence, tasks from embedded projects need their
            // own project's sequence numbers merged in.
            if (ps.getProjects(context).size() > 1) {
                List<Map> exceptionRootProjectTasks = (List<Map>) mlExp.stream().filter(map -> !rootProjectPhysicalId.equalsIgnoreCase((String) map.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK)))
                        .collect(Collectors.toList());
                // A set keeps each embedded project's physical id once even when many of its tasks
                // are returned.
                Set<String> exceptionalSet = new HashSet();
                exceptionRootProjectTasks.stream().forEach(map -> {
                    String taskPhysicalId = (String) map.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
                    if (ProgramCentralUtil.isNotNullString(taskPhysicalId))
                        exceptionalSet.add(taskPhysicalId);
                });
                String[] exceptionalPhysicalIds = new String[exceptionalSet.size()];
                exceptionalSet.toArray(exceptionalPhysicalIds);

                String projectPhysicalIdOfSubProjectClause = "from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.physicalid";
                StringList selects = new StringList(2);
                selects.add(projectPhysicalIdOfSubProjectClause);
                selects.add("physicalid");
                List<BusinessObjectWithSelect> projectWithSelect = ProgramCentralUtil.getObjectWithSelectList(context, exceptionalPhysicalIds, selects, true);
                projectWithSelect.stream().forEach(project -> {
                    try {
                        String subProjectPhysicalId = project.getSelectData(projectPhysicalIdOfSubProjectClause);
                        String projectPhysicalId = project.getSelectData("physicalid");
                        ProjectSequence subPs = new ProjectSequence(context, projectPhysicalId);
                        Map<String, Dataobject> subSequence = subPs.getSequenceData(context);
                        // The embedded project's own entry is dropped so that node keeps the
                        // number from the parent sequence instead of being overwritten.
                        subSequence.remove(subProjectPhysicalId);
                        sequenceData.putAll(subSequence);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            mlExp.stream().forEach(map -> {
                // Every returned row must have a sequence entry under its physicalid, or
                // getDataelements is called on null.
                map.put(SubtaskRelationship.SELECT_SEQUENCE_ORDER, sequenceData.get((String) map.get("physicalid")).getDataelements().get("seqId"));
            });

            for (Iterator itr = mlExp.iterator(); itr.hasNext();) {
                Map mp = (Map) itr.next();
                mp.put("hasChildren", (String) mp.get(SELECT_HAS_SUBTASK));
                mp.put("RowEditable", "show");
                mp.put("direction", "from");
            }
        }
        finally {
            ProgramCentralUtil.popUserContext(context);
        }
        return mlExp;
    }

    /**
     * Maps each linked project's source id to a map from task source id to task id, gathered from
     * the project reached through the given relationship on the unlocked side.
     */
    public Map<String, Object> getMasterProjectTaskInfo(matrix.db.Context context, StringList sLinkedMasterProject,
            String leftProjectTaskRelationship, boolean lockedLeft, boolean lockedRight) throws Exception
    {
        Map<String, Object> mpLeftRightSourceTaskIds = new HashMap<String, Object>();

        try {
            // Use temporary the user context
            ProgramCentralUtil.pushUserContext(context);

            // Both early returns sit inside the try, so the pushed context is still popped.
            if (sLinkedMasterProject == null || sLinkedMasterProject.isEmpty()) {
                return mpLeftRightSourceTaskIds;
            }
            String sRelation = "";
            // When both sides are locked, nothing is followed and an empty map is returned.
            if (lockedLeft && lockedRight)

                return mpLeftRightSourceTaskIds;
            else if (lockedLeft)

            {
                // A locked left side follows the relationship forward to its target, and a locked
                // right side follows it back to its source.
                sRelation = "from[";
                if (leftProjectTaskRelationship != null)
                    sRelation += leftProjectTaskRelationship + "].to.id";

            }
            else if (lockedRight)

            {
                sRelation = "to[";
                if (leftProjectTaskRelationship != null)
                    sRelation += leftProjectTaskRelationship + "].from.id";
            }

            StringList projectSourceIdSelect = new StringList(2);
            projectSourceIdSelect.addElement(sRelation);

            projectSourceIdSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            StringList rltSelectables = new StringList();

            String[] leftProjectSidArray = new String[sLinkedMasterProject.size()];
            sLinkedMasterProject.toArray(leftProjectSidArray);

            MapList mlDummy = DomainObject.getInfo(context, leftProjectSidArray, projectSourceIdSelect);
            projectSourceIdSelect.clear();
            projectSourceIdSelect.addElement(DomainObject.SELECT_ID);
            projectSourceIdSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

            for (int i = 0; i < leftProjectSidArray.length; i++) {
                // Rows of mlDummy follow the order of leftProjectSidArray.
                Map mapProjectSource = (Map) mlDummy.get(i);

                String projectSId = (String) mapProjectSource.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

                DomainObject taskObject = DomainObject.newInstance(context,
                        (String) mapProjectSource.get(sRelation));

                MapList taskList = taskObject.getRelatedObjects(context, RELATIONSHIP_SUBTASK, TYPE_TASK_MANAGEMENT,
                        projectSourceIdSelect, rltSelectables, false, true, (short) 0, "", "", (short) 0, false, true,
                        (short) 0, null, null, null, null);

                Map localTaskMap = new HashMap();

                // A duplicate task source id keeps the last task id read.
                for (int j = 0; j < taskList.size(); j++) {
                    Map tempMP = (Map) taskList.get(j);
                    localTaskMap.put((String) tempMP.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID),
                            (String) tempMP.get(DomainObject.SELECT_ID));

                }

                mpLeftRightSourceTaskIds.put(projectSId, localTaskMap);

            }
        }
        finally {
            ProgramCentralUtil.popUserContext(context);
        }
        return mpLeftRightSourceTaskIds;
    }

    /**
     * An Experiment resolves to the object it is connected from through the Experiment
     * relationship, and a project space resolves to itself. Any other type gives an empty string.
     */
    public static String getProjectIdFromExperiment(matrix.db.Context context, String sProjectId)
            throws Exception
    {
        String sRetValue = "";
        DomainObject domObj = DomainObject.newInstance(context, sProjectId);
        String sProgramType = domObj.getInfo(context, DomainConstants.SELECT_TYPE);
        if (ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(sProgramType)) {
            sRetValue = domObj.getInfo(context, "to[Experiment].from.id");
        }
        else if (TYPE_PROJECT_SPACE.equalsIgnoreCase(sProgramType)) {
            sRetValue = sProjectId;
        }
        return sRetValue;
    }
}
