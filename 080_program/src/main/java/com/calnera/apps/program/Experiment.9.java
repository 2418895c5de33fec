package com.calnera.apps.program;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

@SuppressWarnings("rawtypes")
public class Experiment extends ProjectSpace {

    /**
     * Source id attribute of a row's project object. It is the key used for templateMap.
     */
    public static final String SELECT_PROJECT_SOURCE_ID = ProgramCentralConstants.SELECT_PROJECT_OBJECT + "." + ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;

    /**
     * Applies each row's markup (add, cut, RESEQ, RESEQN) in rowIds order and returns "xmlList"
     * (one entry per handled row), "rolledProjectList" (project ids without duplicates) and
     * "notSyncedObjectList". Every rowId must be a key in monMap; templateMap is read and also
     * updated in place.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> doSyncOperation(Context context, String projectId, Map<String, Object> templateMap,
            StringList rowIds, Map<String, Object> monMap, boolean syncFromProject, String rollupDirection)
            throws Exception
    {

        MapList newObjectIds = new MapList();
        StringList rolledUpProjectIds = new StringList();
        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put("xmlList", newObjectIds);

        Map<String, com.calnera.apps.common.Task> taskMap = new HashMap<>();
        StringList deletedtionTaskIdList = new StringList();
        StringList keptTaskIdList = new StringList();

        Map sourceToDestMap = null;
        // True only when templateMap holds "Project" under "SyncTo" (case ignored). It is passed
        // on to createNewObject.
        boolean isSyncFromWbs = ("Project".equalsIgnoreCase((String) templateMap.get("SyncTo")));

        int key = 0;
        MapList siblingList = null;
        StringList fromResequenceSet = new StringList();

        MapList estimatedList = new MapList();
        
        StringList resequencedOutProjects = new StringList();
        StringList notSyncedList = new StringList();
        
        StringList allSubTask = new StringList();
        int rowSize = rowIds.size();
        for ( int j = 0; j < rowSize; j++ ) {

            String rowId = rowIds.get(j);
            Map<String, Object> row = (Map<String, Object>) monMap.get(rowId);
            String projSourceId = (String) row.get(SELECT_PROJECT_SOURCE_ID);
            String sourceId = (String) row.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            String level = (String) row.get("level");
            String id = (String) row.get("ID");
            String markUp = (String) row.get("markup");
            String hasSubTask = (String) row.get(SELECT_HAS_SUBTASK);
            String isProjectSpace = (String) row.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            String projectId_physical = (String) row.get(ProgramCentralConstants.SELECT_PROJECT_ID);
            String current = (String) row.get("current");
            String physicalid = (String) row.get("physicalid");

            String pageTaskPhysicalid = (String) row.get("TaskPALPhysicalID");

            siblingList = new MapList();
            Map parentMap = new HashMap<>();

            Map currentSourceToDestMap = new HashMap<>();
            String template = null;
            // sourceToDestMap is set only after a project template was added earlier in this loop.
            // Rows whose source id it maps already exist as part of that copy, so they are only
            // reported and queued for the estimate rollup, not created again.
            if ( sourceToDestMap != null && (parentMap = (Map) sourceToDestMap.get(sourceId)) != null )
            {
                String cmdId = (String) parentMap.get("id");
                String relId = (String) parentMap.get("id[connection]");
                String relid = (String) row.get("relId");
                String syncdir = (String) row.get("syncDir");
                String rowid = (String) row.get("rowId");
                Map<String, String> xml = new HashMap<>();
                xml.put("oid", cmdId);
                xml.put("rowId", rowid);
                xml.put("relid", relId);
                xml.put("markup", markUp);
                xml.put("syncDir", syncdir);
                newObjectIds.add(xml);
                // The rollup below reads objectId, so the row must point at the existing object.
                row.put("objectId", cmdId);
                estimatedList.add(row);
            }else{

                // Without a template entry for the project, siblingList and currentSourceToDestMap
                // stay empty and template stays null.
                Map<String, Object> templateRow = (Map<String, Object>) templateMap.get(projSourceId);
                if ( templateRow != null && !templateRow.isEmpty() ) {
                    template = (String) templateRow.get("id");
                    siblingList = (MapList) templateRow.get("objectList");
                    currentSourceToDestMap = (Map) templateRow.get("SIDMap");
                }
                if ("add".equalsIgnoreCase(markUp)) {// add action
                    parentMap = identifyParent(context, template, row, siblingList, currentSourceToDestMap);
                    
                    String parentTaskPhysicalId = (String) parentMap.get("to[Subtask].from.id");
                    // Without a resolved parent the add row is skipped and produces no result
                    // entry.
                    if (ProgramCentralUtil.isNotNullString(parentTaskPhysicalId)) {
                        // One Task object is built per parent id and reused for all children added
                        // under that parent.
                        if (!taskMap.containsKey(parentTaskPhysicalId)) {
                            taskMap.put(parentTaskPhysicalId, new com.calnera.apps.common.Task(parentTaskPhysicalId));
                        }
                        Map<String,Object> addressMap = createNewObject(context, row, taskMap, currentSourceToDestMap, parentMap, isSyncFromWbs);
                        String sequenceFlag = (String) addressMap.get("RESEQ");
                        String projectTemplate = (String) addressMap.get("Project");
                        Map<String, String> xml = (Map) addressMap.get("xml");

                        Map<String, Object> newMap = (Map) addressMap.get("newmap");

                        String sourceid = (String) newMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
                        String seq = (String) newMap.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
                        String id_PPT = (String) newMap.get("id");

                        if ( !rolledUpProjectIds.contains(template) ) {
                            rolledUpProjectIds.addElement(template);
                        }

                        // Recording the new object and writing the project entry back to
                        // templateMap lets later rows of the same project find it as a parent or
                        // sibling.
                        currentSourceToDestMap.put(sourceid, newMap);

                        newObjectIds.add(xml);
                        siblingList.add(newMap);
                        if ("true".equalsIgnoreCase(projectTemplate)) {
                            
                            // A sub-project's source-to-destination map is loaded once and cached
                            // in templateMap under its source id. It then becomes sourceToDestMap
                            // so that its descendant rows are matched instead of created.
                            Map<String, Object> sourceToDestMap_temp = (Map<String, Object>) templateMap.get(sourceid);
                            if ( sourceToDestMap_temp == null ) {
                                Map<String, Object> gravityTemplate = (Map) getObjectData(context, id_PPT).get(sourceid);
                                sourceToDestMap = (Map) gravityTemplate.get("SIDMap");
                                Map<String, Object> rowC = new HashMap<>();
                                rowC.put("objectList", gravityTemplate.get("objectList"));
                                rowC.put("SIDMap", sourceToDestMap);
                                rowC.put("id", template);

                                templateMap.put(sourceid, rowC);
                            } else {
                                sourceToDestMap = (Map<String, Object>) sourceToDestMap_temp.get("SIDMap");
                            }
                        }

                        Map<String, Object> mrow = new HashMap<>();
                        mrow.put("objectList", siblingList);
                        mrow.put("SIDMap", currentSourceToDestMap);
                        mrow.put("id", template);
                        templateMap.put(projSourceId, mrow);
                    }
                } else if ("cut".equalsIgnoreCase(markUp)) {// delete action
                    DebugUtil.debug("Deletion start....");
                    long time = System.currentTimeMillis();
                    String relId = (String) row.get("relId");
                    String syncdir = (String) row.get("syncDir");
                    String rowid = (String) row.get("rowId");
                    Map<String, String> xml = new HashMap<>();
                    xml.put("oid", rowId);
                    xml.put("rowId", rowid);
                    xml.put("relid", relId);
                    xml.put("markup", markUp);
                    xml.put("syncDir", syncdir);
                    // This map is already in the result list, so the later "refresh" puts change
                    // the entry that is returned.
                    newObjectIds.add(xml);

                    ProjectSequence taskPageSequence = new ProjectSequence(context, pageTaskPhysicalid);
                    
                    // A plain task in Review or Complete is never deleted; the row is reported
                    // back as "refresh" instead.
                    if ("false".equalsIgnoreCase(isProjectSpace) && (ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW.equalsIgnoreCase(current) || ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE.equalsIgnoreCase(current))) {
                        if (!notSyncedList.contains(physicalid)) {
                            notSyncedList.addElement(physicalid);
                        }
                        xml.put("markup", "refresh");
                    } else {

                        // With no template entry for the row's project, the row's own project id
                        // is used for the rollup list.
                        if (template == null) {
                            template = (String) row.get(ProgramCentralConstants.SELECT_PROJECT_ID);
                        }

                        if (template != null && !template.isEmpty()) {
                            if ( !rolledUpProjectIds.contains(template) ) {
                                rolledUpProjectIds.addElement(template);
                            }
                        }
                        // Cutting a sub-project only disconnects it. It and every task returned
                        // for it go into keptTaskIdList, so later cut rows inside it delete
                        // nothing.
                        if ("true".equalsIgnoreCase(isProjectSpace) && !keptTaskIdList.contains(physicalid)) {
                            com.calnera.apps.common.Task parentTask = new com.calnera.apps.common.Task(physicalid);
                            StringList sel = new StringList();
                            sel.add(DomainConstants.SELECT_ID);
                            MapList tasks = parentTask.getTasks(context, parentTask, 0, sel, new StringList());
                            Iterator tasksIterator = tasks.iterator();
                            while (tasksIterator.hasNext()) {
                                Map childTaskMap = (Map) tasksIterator.next();
                                String taskId = (String) childTaskMap.get(DomainConstants.SELECT_ID);
                                keptTaskIdList.addElement(taskId);
                            }
                            DomainRelationship.disconnect(context, relId);
                            keptTaskIdList.addElement(physicalid);
                        } else if ("true".equalsIgnoreCase(hasSubTask) && !deletedtionTaskIdList.contains(physicalid )
                                && !keptTaskIdList.contains(physicalid)) {
                            com.calnera.apps.common.Task parentTask = new com.calnera.apps.common.Task(physicalid);
                            StringList sel = new StringList(5);
                            sel.addElement(DomainConstants.SELECT_PHYSICAL_ID);
                            sel.addElement("to[Subtask].from.physicalid");
                            sel.addElement(DomainConstants.SELECT_CURRENT);
                            sel.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                            sel.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
                            StringList newSel = new StringList(1);
                            newSel.addElement("id[connection]");

                            MapList tasks = parentTask.getTasks(context, parentTask, 0, sel, newSel);

                            String command = "delete bus $1";
                            Iterator tasksIterator = tasks.iterator();
                            while (tasksIterator.hasNext()) {
                                Map childTaskMap = (Map) tasksIterator.next();
                                String cmdTaskId = (String) childTaskMap.get(DomainConstants.SELECT_PHYSICAL_ID);
                                String current_TASK = (String) childTaskMap.get(DomainConstants.SELECT_CURRENT);
                                String isProjSpace = (String) childTaskMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
                                String taskProjectId = (String) childTaskMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
        
                                // a sub-project inside the deleted summary task is only detached, not deleted
                                if ("true".equalsIgnoreCase(isProjSpace)) {
                                	String relId_temp = (String)childTaskMap.get("id[connection]");
                                	DomainRelationship.disconnect(context, relId_temp);

                                    // Each detach or delete also removes the id from the page
                                    // sequence, inside its own start/finish update session.
                                    taskPageSequence.startUpdateSession(context);
                                    List<String> pageTask = new ArrayList<>(1);
                                    pageTask.add(cmdTaskId);
                                    taskPageSequence.unAssignSequence(context, pageTask);
									taskPageSequence.finishUpdateSession(context);
									
									keptTaskIdList.addElement(cmdTaskId);
									continue;
								}
								
                                // Tasks of a sub-project detached above are kept along with it.
                                if ( keptTaskIdList.contains(taskProjectId)) {
                                    keptTaskIdList.addElement(cmdTaskId);
                                    continue;
                                }

                                // A task in Review or Complete is not deleted, and its direct
                                // parent is listed as well, so the parent is not deleted
                                // afterwards either.
                                if (ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW.equalsIgnoreCase(current_TASK) || ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE.equalsIgnoreCase(current_TASK)) {
                                    String taskCurrentChildId = (String) childTaskMap.get("to[Subtask].from.physicalid");
                                    if (!notSyncedList.contains(cmdTaskId)) {
                                        notSyncedList.addElement(cmdTaskId);
                                    }
                                    if (!notSyncedList.contains(taskCurrentChildId)) {
                                        notSyncedList.addElement(taskCurrentChildId);
                                    }
                                }

                                // The id lists stop the same object from being deleted twice when
                                // a later cut row is a descendant already removed here.
                                if (!notSyncedList.contains(cmdTaskId) && !keptTaskIdList.contains(cmdTaskId)
                                        && !deletedtionTaskIdList.contains(cmdTaskId)) {
                                    MqlUtil.mqlCommand(context, false, false, command, false, new String[]{cmdTaskId});

                                    taskPageSequence.startUpdateSession(context);
                                    List<String> pageTask = new ArrayList<>(1);
                                    pageTask.add(cmdTaskId);
                                    taskPageSequence.unAssignSequence(context, pageTask);
									taskPageSequence.finishUpdateSession(context);

                                    deletedtionTaskIdList.addElement(cmdTaskId);
                                }
                            }

                        }

                        if (!notSyncedList.contains(physicalid) && !deletedtionTaskIdList.contains(physicalid) && !keptTaskIdList.contains(physicalid)) {
                            MqlUtil.mqlCommand(context, false, false, "delete bus $1", false, new String[]{physicalid});

                            taskPageSequence.startUpdateSession(context);
                            List<String> pageTask = new ArrayList<>(1);
                            pageTask.add(physicalid);
                            taskPageSequence.unAssignSequence(context, pageTask);
							taskPageSequence.finishUpdateSession(context);

                            deletedtionTaskIdList.addElement(physicalid);
                        }

                        // Also applies when the row was kept only because one of its descendants
                        // is in Review or Complete.
                        if (notSyncedList.contains(physicalid)) {
                            xml.put("markup", "refresh");
                        }
                        DebugUtil.debug("Deletion ends....:" + (System.currentTimeMillis() - time));
                    }
                } else if ("RESEQ".equalsIgnoreCase(markUp)) {
                    Map<String, Object> addMap = (Map) currentSourceToDestMap.get(sourceId);
                    String relid = (String) row.get("relId");
                    String syncdir = (String) row.get("syncDir");
                    String rowid = (String) row.get("rowId");

                    // Once a moved sub-project's source id is in fromResequenceSet, rows inside
                    // that project are not disconnected, because they move with it.
                    if ( !fromResequenceSet.contains(projSourceId) ) {
                        DomainRelationship.disconnect(context, relid);
                        siblingList.remove(addMap);
                        int seq = 1;
                        if ( !resequencedOutProjects.contains(projSourceId) ) {
                            resequencedOutProjects.addElement(projSourceId);
                        }
                    }
                    if ("true".equalsIgnoreCase(isProjectSpace)) {
                        fromResequenceSet.addElement(sourceId);
                    }
                    // Reported as "cut" so the row leaves its old place.
                    Map<String, String> xml = new HashMap<>();
                    xml.put("oid", rowId);
                    xml.put("rowId", rowid);
                    xml.put("relid", relid);
                    xml.put("markup", "cut");
                    xml.put("syncDir", syncdir);
                    newObjectIds.add(xml);

                    if ( addMap != null && !fromResequenceSet.contains(projSourceId) ) {
                        addMap.remove(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
                    }

                } else if ("RESEQN".equalsIgnoreCase(markUp)) {
                    Map<String, Object> addMap = (Map) currentSourceToDestMap.get(sourceId);
                    if ( addMap != null ) {
                        String cmdrelId = (String) addMap.get("id[connection]");
                        if ( ProgramCentralUtil.isNotNullString(cmdrelId) ) {
                            if ( !fromResequenceSet.contains(projSourceId) ) {
                                DomainRelationship.disconnect(context, cmdrelId);
                            }
                            if ("true".equalsIgnoreCase(isProjectSpace)) {
                                fromResequenceSet.addElement(sourceId);
                            }
                        }
                    }
                    row.put("markup", "add");

                }
            }
        }

        int size = resequencedOutProjects.size();
        for ( int i = 0; i < size; i++ ) {
            Map<String, Object> temp = (Map<String, Object>) templateMap.get(resequencedOutProjects.get(i));
            if ( temp != null && !temp.isEmpty() ) {
                siblingList = (MapList) temp.get("objectList");
            }
            int tempNumber = 0;
            int tempSize = siblingList.size();
            // Closes gaps in list order while keeping the first number, e.g. 1,2,4,5 becomes
            // 1,2,3,4. Only the in-memory sibling maps change, and these are the same maps held in
            // templateMap.
            for ( int j = 0; j < tempSize; j++ ) {
                Map<String, Object> mp = (Map<String, Object>) siblingList.get(j);
                // Every remaining sibling must carry an integer sequence string; a missing or
                // non-numeric value throws NumberFormatException.
                int number = Integer.parseInt((String) mp.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER));
                if ( j == 0 ) {
                    tempNumber = number;
                } else if ( tempNumber + 1 != number ) {
                    mp.put(SubtaskRelationship.SELECT_SEQUENCE_ORDER, String.valueOf((tempNumber + 1)));
                    tempNumber = tempNumber + 1;
                } else {
                    tempNumber = number;
                }

            }
        }
        if (!estimatedList.isEmpty()) {
            StringList returnList = null;
            // rollupDirection must not be null here. "left" passes projectId in the fourth
            // argument, any other value passes it in the fifth.
            if (rollupDirection.equalsIgnoreCase("left")) {
                returnList = updateTaskEstimatedInformation(context, estimatedList, null, projectId, "", true,false);
            } else {
                returnList = updateTaskEstimatedInformation(context, estimatedList, null, "", projectId,false,true);
            }
            if (returnList != null && !returnList.isEmpty()) {
                com.calnera.apps.common.Task parentTask1 = new com.calnera.apps.common.Task();

                // Ids returned by the rollup are merged into the result list without duplicates.
                for ( int k = 0; k < returnList.size(); k++ ) {
                    String ids = (String) returnList.get(k);
                    if ( !rolledUpProjectIds.contains(ids) ) {
                        rolledUpProjectIds.addElement(ids);
                    }
                }
            }
        }

        returnMap.put("rolledProjectList", rolledUpProjectIds);
        returnMap.put("notSyncedObjectList", notSyncedList);

        return returnMap;
    }

}
