package com.calnera.apps.program;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.BusinessInterfaceList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Experiment extends ProjectSpace {
    private static final String TYPE_EXPERIMENT = "type_Experiment";

    public static final String SELECT_PROJECT_ID = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from["
            + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";

    private static final String SELECT_CALENDAR_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_CALENDAR + "].to.id";

    public static final String SELECT_PARENT_OBJECT_PROJECT_SOURCE_ID = "to[Subtask].from."
            + ProgramCentralConstants.SELECT_PROJECT_OBJECT + "." + ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;

    public static final String SELECT_PROJECT_SOURCE_ID = ProgramCentralConstants.SELECT_PROJECT_OBJECT + "."
            + ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;

    public static final String SELECT_PARENT_OBJECT_SOURCE_ID = "to[Subtask].from."
            + ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;

    public static final String SELECT_PREDECESSOR_SID = new StringBuffer().append("from[").append(Experiment.RELATIONSHIP_DEPENDENCY)
            .append("].to.").append(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID).toString();

    public static final String SELECT_PREDECESSOR_REL_IDS = new StringBuffer().append("from[").append(Experiment.RELATIONSHIP_DEPENDENCY)
            .append("].id").toString();

    /**
     * Copies one source row into the target structure, or re-links and re-sequences it when sidMap
     * already holds its source id. newMap carries the parent data from identifyParent. exist only
     * matters for project-space rows. The result holds "xml" row data, "newmap" and, for project
     * spaces, "Project"="true". Every failure is rethrown as a MatrixException.
     */
    private Map createNewObject(Context context, Map<String, Object> objectMap, Map<String, com.calnera.apps.common.Task> toolMap,
                                Map<String, Object> sidMap, Map newMap, boolean exist) throws Exception {

        Map returnMap = new HashMap();
        try {
            boolean newTaskFlag = true;
            // get the parameters

            String id = (String)objectMap.get(DomainConstants.SELECT_ID);
            String type = (String)objectMap.get(DomainConstants.SELECT_TYPE);
            String name = (String)objectMap.get(DomainConstants.SELECT_NAME);
            String originator = (String)objectMap.get(DomainConstants.SELECT_POLICY);
            String description = (String)objectMap.get(DomainConstants.SELECT_DESCRIPTION);
            String isProjectSpace = (String)objectMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            String sourceId = (String)objectMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            String sourceProjectId = (String)objectMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
            String level = (String)objectMap.get(DomainConstants.SELECT_LEVEL);
            String seqId = (String)objectMap.get("ID");
            String matchResult = (String)objectMap.get("matchresult");
            String markup = (String)objectMap.get("markup");
            String syncDir = (String)objectMap.get("syncDir");
            String rowId = (String)objectMap.get("rowId");
            String sourceCalendarId = (String)objectMap.get(SELECT_CALENDAR_ID);

            // check whether there is any SID available for this object
            Map values = (Map)sidMap.get(sourceId);

            // A hit means the object already exists in the target, so it is reconnected and moved
            // instead of copied.
            if (values != null) {
                newTaskFlag = false;
            }

            String parentObjectId = (String)newMap.get("to[Subtask].from.id");
            // This parent id is read before newMap is overwritten below, so the returned "pid" in
            // the creation branch is the id of the parent row, not of the new object.
            String oldSourcePID = (String)newMap.get(DomainConstants.SELECT_ID);
            String idSource = (String)newMap.get("addAboveObjectId");
            // parentObjectId must be a key of toolMap, because the new Subtask connection starts
            // from this task.
            com.calnera.apps.common.Task tempTask = toolMap.get(parentObjectId);

            if (newTaskFlag) {
                // perform task creation
                DebugUtil.debug("New task creation start...........");
                long start = System.currentTimeMillis();

                String predSourceIds = "";
                String predecessorRelIds = "";
                String predLagTimes = "";
                String relId;
                if ("true".equalsIgnoreCase(isProjectSpace)) {

                    // When exist is set, the experiment was already made from this project and is
                    // reached through to[Experiment]. Otherwise a new one is created.
                    if (exist) {

                        DomainObject doPSObject = DomainObject.newInstance(context, id);
                        // From here id is a physical id, as the sequence call below expects.
                        id = doPSObject.getInfo(context, "to[Experiment].from.physicalid");

                    } else {

                        Experiment experiment = new Experiment();
                        experiment.create(context, id, ProgramCentralConstants.TYPE_EXPERIMENT, ProgramCentralConstants.RELATIONSHIP_EXPERIMENT, false);
                        id = experiment.getInfo(context, "physicalid");
                    }

                    DomainObject childProject = DomainObject.newInstance(context, id);

                    DomainRelationship rel = DomainRelationship.connect(context, tempTask, RELATIONSHIP_SUBTASK, childProject);

                    StringList sl = new StringList();

                    sl.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
                    sl.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
                    sl.add("physicalid");

                    tempTask.getInfo(context, sl);

                    String palID = MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 $3 dump $4", true, parentObjectId,
                            ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK, "|");

                    ProjectSequence seq = new ProjectSequence(context, palID);
                    // The child project is registered in the parent's sequence. Unlike the task
                    // branch, no add-above id is passed.
                    seq.assignSequence(context, parentObjectId, id, null, "", true);

                    relId = rel.toString();

                    returnMap.put("Project", "true");

                } else {
                    // duplicate metadata
                    DomainObject obj = DomainObject.newInstance(context, id);
                    BusinessInterfaceList interfaceList = obj.getBusinessInterfaces(context, false);
                    Map<String, String> metadata = obj.getAttributeMap(context, true);

                    // Remove values for Actual Duration, Actual Start Date, Actual Finish Date and
                    // % Complete
                    metadata.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
                    metadata.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
                    metadata.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
                    metadata.remove(ATTRIBUTE_PERCENT_COMPLETE);

                    // The source id recorded in newMap comes from the copied attributes of the
                    // source object.
                    sourceId = metadata.get(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID);

                    // get parent PAL
                    String parentPAL = (String)newMap.get("parentPALPhysicalID");
                    ProjectSequence sequence = new ProjectSequence(context, parentPAL);

                    Experiment project = new Experiment();

                    Map taskInfo = project.createAndConnectTask(context, type, name, originator, tempTask, metadata, description,
                            context.getVault().getName(), idSource, interfaceList);
                    id = (String)taskInfo.get("objectId");
                    relId = (String)taskInfo.get("relId");

                    // The sequence is keyed by physical id, hence the conversion. idSource places
                    // the new task above that sibling.
                    sequence.assignSequence(context, parentObjectId, ProgramCentralUtil.getPhysicalId(context, id), null, idSource, false);

                    if (ProgramCentralUtil.isNotNullString(sourceCalendarId)) {
                        DomainRelationship.connect(context, project, "Calendar",
                                DomainObject.newInstance(context, sourceCalendarId));
                    }
                }

                // newMap is updated in place and returned as "newmap", so from here on it
                // describes the object just created or linked, not its parent.
                newMap.put(DomainConstants.SELECT_ID, id);
                newMap.put(DomainConstants.SELECT_LEVEL, level);
                newMap.put(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID, sourceId);
                newMap.put("id[connection]", relId);
                newMap.put("to[Subtask].from.id", parentObjectId);

                Map xmlMap = new HashMap();

                xmlMap.put("oid", id);
                xmlMap.put("pid", oldSourcePID);
                xmlMap.put("rowId", rowId);
                xmlMap.put("relid", relId);
                xmlMap.put("markup", markup);
                xmlMap.put("syncDir", syncDir);
                returnMap.put("xml", xmlMap);
                DebugUtil.debug("New Task creation ends....:" + (System.currentTimeMillis() - start));

            } else {

                DebugUtil.debug("Re-Seq opration start....");
                long start = System.currentTimeMillis();
                if ("true".equalsIgnoreCase(isProjectSpace)) {
                    returnMap.put("Project", "true");
                }

                String pid = (String)values.get("physicalid");
                com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
                task.setId(pid);
                // perform re-seq

                DomainRelationship rel = DomainRelationship.connect(context, tempTask, DomainObject.RELATIONSHIP_SUBTASK, task);
                // basically this is sequencing operation
                String parentPAL = (String)newMap.get("parentPALPhysicalID");
                ProjectSequence sequence = new ProjectSequence(context, parentPAL);

                if ("true".equalsIgnoreCase(isProjectSpace)) {
                }

                String pPALId = ProgramCentralUtil.getPhysicalId(context, tempTask.getObjectId(context));
                if (sequence != null) {
                    if (!pid.equalsIgnoreCase(idSource)) { // do not perform if re-seq order is not changed
                        Map sequenceMap = sequence.getSequenceData(context);
                        // Sequence data is keyed by physical id, so pid must be one.
                        Dataobject object = (Dataobject)sequenceMap.get(pid);
                        sequence.moveSequence(context, pPALId, object, null, idSource, null);
                    }
                }

                // oldSourcePID now holds the new relationship id, not a parent id.
                oldSourcePID = rel.toString();
                objectMap.put("objectId", pid);
                MapList newObj = new MapList();
                newObj.add(objectMap);
                updateTaskEstimatedInformation(context, newObj, sidMap, null, null, false, false);
                // The sidMap entry itself is changed, so later lookups of the same source id see
                // the new connection id and the new parent.
                values.put("id[connection]", oldSourcePID);
                values.put("to[Subtask].from.id", parentObjectId);
                // This only rebinds the local name: the caller's newMap is left as it was, and the
                // returned "newmap" is the sidMap entry.
                newMap = values;

                Map xmlMap = new HashMap();

                xmlMap.put("oid", pid);
                // Here "pid" is the parent id, while the creation branch sends the parent row id
                // read earlier.
                xmlMap.put("pid", parentObjectId);
                xmlMap.put("rowId", rowId);
                xmlMap.put("relid", oldSourcePID);
                xmlMap.put("markup", markup);
                xmlMap.put("syncDir", syncDir);
                returnMap.put("xml", xmlMap);

                DebugUtil.debug("Re-Seq opration ends....::" + (System.currentTimeMillis() - start));
            }

            returnMap.put("newmap", newMap);

        } catch (Exception exp) {
            // The stack trace is printed before rewrapping, so each failure is logged here as well
            // as thrown.
            exp.printStackTrace();
            throw new MatrixException(exp);
        }
        return returnMap;
    }

    /**
     * Works out where a source row goes in the target: a level 1 row goes under the root objectId,
     * and deeper rows go under the object stored in tempIdentifyParent for their old parent source
     * id. It returns the parent ids, the add-above sibling, the level and the PAL used for
     * sequencing.
     */
    private Map<String, String> identifyParent(Context context, String objectId, Map<String, Object> map, MapList moveList,
                                               Map<String, Map<String, String>> tempIdentifyParent) throws Exception {

        String id = (String)map.get(DomainConstants.SELECT_ID);
        String level = (String)map.get(DomainConstants.SELECT_LEVEL);
        String sequenceId = (String)map.get("ID");
        String syncDir = (String)map.get("syncDir");

        String oldParentSID = (String)map.get(SELECT_PARENT_OBJECT_SOURCE_ID);
        String physicalId = (String)map.get("to[Subtask].from.id");

        String id1 = "";

        com.calnera.apps.common.Task parent = (com.calnera.apps.common.Task)DomainObject.newInstance(context, DomainObject.TYPE_TASK, "Program");
        String oldParentPAL;
        Map newParent = new HashMap();
        Map<String, String> oldPAL = null;
        String parentIdForProject = null;

        // level must be a decimal string. For example, "3" gives parent level "2", and only "1"
        // gives "0", the root.
        String nParentLevel = String.valueOf(Integer.valueOf(level).intValue() - 1);
        if ("0".equalsIgnoreCase(nParentLevel)) {

            // the parent is the root object itself

            StringList selectables = new StringList(3);
            selectables.addElement(DomainConstants.SELECT_ID);
            selectables.addElement("physicalid");
            selectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            selectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

            Map parentInformation = (Map)ProgramCentralUtil.getObjectDetails(context, new String[] { objectId }, selectables, true).get(0);

            physicalId = (String)parentInformation.get("physicalid");
            parentIdForProject = (String)parentInformation.get(DomainConstants.SELECT_ID);
            id1 = physicalId;

            oldParentPAL = (String)parentInformation.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);

            // For the root, the project PAL is preferred over the task PAL. For deeper parents the
            // order is reversed.
            if (ProgramCentralUtil.isNullString(oldParentPAL)) {
                oldParentPAL = (String)parentInformation.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            }

        } else {
            // the parent is looked up by its source id
            newParent = tempIdentifyParent.get(oldParentSID);
            physicalId = (String)newParent.get("physicalid");
            parentIdForProject = (String)newParent.get(DomainConstants.SELECT_ID);

            if (ProgramCentralUtil.isNullString(physicalId)) {
                physicalId = (String)newParent.get(DomainConstants.SELECT_ID);
            }

            id1 = physicalId;
            oldParentPAL = (String)newParent.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

            if (ProgramCentralUtil.isNullString(oldParentPAL)) {
                oldParentPAL = (String)newParent.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);

                if (ProgramCentralUtil.isNullString(oldParentPAL)) {
                    // Last fallback is the PAL stored with the parent's own placement data.
                    oldParentPAL = (String)newParent.get("parentPALPhysicalID");
                }

            }

        }

        // get the new parent related PAL
        ProjectSequence sequence = new ProjectSequence(context, oldParentPAL);
        Map sequenceMap = sequence.getSequenceData(context);
        // The sequence map is keyed by physical id, so id1 must be one.
        Dataobject object = (Dataobject)sequenceMap.get(id1);

        String idFilter = "";

        if (object != null) {

            List<Dataobject> children = object.getChildren();

            if (children.size() > 0) {
                // Matches the row's "ID" against each child's seqId. "ID" must be non-null
                // whenever the parent has children.
                Dataobject child = (Dataobject)children.stream().filter(candidate -> (sequenceId.equalsIgnoreCase((String)candidate.getDataelements().get("seqId")))).
                        findAny().orElse(null);

                // The add-above id is "" when the parent is not in the sequence or has no
                // children, and null when it has children but none has a matching seqId.
                idFilter = (child != null) ? child.getId() : null;

            }

        }

        Map<String, String> returnMap = new HashMap<String, String>();

        returnMap.put(DomainConstants.SELECT_ID, parentIdForProject);
        returnMap.put("to[Subtask].from.id", physicalId);
        returnMap.put("addAboveObjectId", idFilter);
        returnMap.put("level", level);
        returnMap.put("parentPALPhysicalID", oldParentPAL);

        return returnMap;

    }

    /**
     * Reads the whole task tree under objectId and groups it by project source id. Each group
     * holds "objectList", a "SIDMap" by task source id, and the project "id". "SyncTo" is also
     * set. A null or empty objectId gives an empty map.
     */
    private Map<String, Object> getObjectData(Context context, String objectId) throws Exception {

        Map returnMap = new HashMap();

        if (ProgramCentralUtil.isNotNullString(objectId)) {

            StringList selectables = new StringList(14);
            selectables.addElement(DomainConstants.SELECT_ID);
            selectables.addElement("physicalid");
            selectables.addElement(DomainConstants.SELECT_LEVEL);
            selectables.addElement("to[Subtask].from.physicalid");
            selectables.addElement(SELECT_PARENT_OBJECT_PROJECT_SOURCE_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            selectables.addElement(SELECT_PROJECT_SOURCE_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_PROJECT_PHYSICALID);
            selectables.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            selectables.addElement(SELECT_PREDECESSOR_SID);
            selectables.addElement(SELECT_PREDECESSOR_REL_IDS);
            selectables.addElement(SELECT_PREDECESSOR_TYPES);
            selectables.addElement(SELECT_PREDECESSOR_LAG_TIMES);
            selectables.addElement(SELECT_CALENDAR_ID);
            selectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            selectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

            StringList subSelectables = new StringList(2);
            subSelectables.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            subSelectables.add("id[connection]");

            com.calnera.apps.common.Task project = (com.calnera.apps.common.Task)DomainObject.newInstance(context, DomainObject.TYPE_TASK, "Program");
            project.setId(objectId);

            StringList projectSelects = new StringList(3);

            projectSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            projectSelects.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
            projectSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            projectSelects.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);

            Map oidSIDMap = new HashMap();
            MapList modifiedList = new MapList();

            String projectSID = "";
            String projectOId = objectId;

            String parentPALId = "";

            try {

                // Pop sits in finally, so the pushed context is restored even when a read fails.
                ProgramCentralUtil.pushUserContext(context);
                Map taskRefInfo = project.getInfo(context, projectSelects);

                projectSID = (String)taskRefInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

                String isProjectSpace = (String)taskRefInfo.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                String kindofExperimentProject = (String)taskRefInfo.get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);

                parentPALId = (String)taskRefInfo.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);

                // Experiment projects sync to "Other". All others sync to "Project".
                if ("true".equalsIgnoreCase(kindofExperimentProject)) {
                    returnMap.put("SyncTo", "Other");
                } else {
                    returnMap.put("SyncTo", "Project");
                }

                // The root source id maps to objectId, while nested projects map to their
                // physicalid below.
                oidSIDMap.put(projectSID, objectId);

                modifiedList = com.calnera.apps.common.Task.getTasks(context, project, 0, selectables, subSelectables);
            } finally {
                ProgramCentralUtil.popUserContext(context);
            }

            if ((modifiedList != null) && (!modifiedList.isEmpty())) {
                Map mainTaskMap = new HashMap();

                for (Iterator tasksIterator = modifiedList.iterator(); tasksIterator.hasNext();) {

                    Map task = (Map)tasksIterator.next();
                    String ParentSID = (String)task.get(SELECT_PARENT_OBJECT_PROJECT_SOURCE_ID);
                    String parentProjectSID = (String)task.get(SELECT_PROJECT_SOURCE_ID);
                    String isProjectSpace = (String)task.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                    // A nested project space without its own project source id starts a group
                    // keyed by its own source id that holds itself. Through the block below it is
                    // also added to the group of its parent (or of the root), so it appears in two
                    // lists.
                    if (ProgramCentralUtil.isNullString(parentProjectSID) && "true".equalsIgnoreCase(isProjectSpace)) {
                        if (ProgramCentralUtil.isNullString(ParentSID)) {
                            parentProjectSID = projectSID;
                        } else {
                            parentProjectSID = ParentSID;
                        }

                        String currentNodeSID = (String)task.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

                        oidSIDMap.put(currentNodeSID, (String)task.get("physicalid"));

                        MapList taskList = new MapList();
                        taskList.add(task);
                        mainTaskMap.put(currentNodeSID, taskList);
                    }

                    // Every task, including a nested project itself, lands in the list of its
                    // project's source id. That key may be null.
                    if (mainTaskMap.containsKey(parentProjectSID)) {

                        MapList currentList = (MapList)mainTaskMap.get(parentProjectSID);
                        currentList.add(task);
                        mainTaskMap.put(parentProjectSID, currentList);

                    } else {

                        MapList taskList = new MapList();
                        taskList.add(task);
                        mainTaskMap.put(parentProjectSID, taskList);

                    }

                }

                for (Iterator sidIterator = mainTaskMap.keySet().iterator(); sidIterator.hasNext();) {
                    String currentProjectSID = (String)sidIterator.next();

                    MapList objectList = (MapList)mainTaskMap.get(currentProjectSID);
                    Map sidObjectMap = new HashMap();

                    if ((objectList != null) && (!objectList.isEmpty())) {

                        for (Iterator objListIterator = objectList.iterator(); objListIterator.hasNext();) {
                            Map tempTask = (Map)objListIterator.next();
                            // Tasks sharing a source id overwrite each other here, and the last
                            // one wins.
                            sidObjectMap.put((String)tempTask.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID), tempTask);
                        }

                        Map projectMetaData = new HashMap();

                        projectMetaData.put("objectList", objectList);
                        projectMetaData.put("SIDMap", sidObjectMap);
                        projectMetaData.put("id", oidSIDMap.get(currentProjectSID));

                        returnMap.put(currentProjectSID, projectMetaData);
                    }
                }
            } else {
                // Without tasks, a single group is built for the root from its own id, source id
                // and PAL.
                Map projectInfo = new HashMap();
                projectInfo.put(DomainConstants.SELECT_ID, objectId);
                projectInfo.put(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID, projectSID);
                projectInfo.put(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT, parentPALId);
                Map tempMap = new HashMap();
                tempMap.put(projectSID, projectInfo);

                Map projectMetaData = new HashMap();

                projectMetaData.put("objectList", new MapList());
                projectMetaData.put("SIDMap", tempMap);
                projectMetaData.put("id", objectId);

                returnMap.put(projectSID, projectMetaData);
            }
        }

        return returnMap;

    }

}
