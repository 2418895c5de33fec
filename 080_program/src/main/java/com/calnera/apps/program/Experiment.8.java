package com.calnera.apps.program;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Adds two-tree WBS synchronization on top of ProjectSpace. The select constants below are also
 * used as keys in the per-object detail maps, so changing their text changes the keys other code
 * reads.
 */
public class Experiment extends ProjectSpace {
	
	/**
	 * Selects the ids of calendars connected from the object.
	 */
	private static final String SELECT_CALENDAR_ID = "from["+ProgramCentralConstants.RELATIONSHIP_CALENDAR+"].to.id";
	/**
	 * Selects the source id of the project of the object's Subtask parent.
	 */
	public static final String SELECT_PARENT_OBJECT_PROJECT_SOURCE_ID	= "to[Subtask].from."
			+ ProgramCentralConstants.SELECT_PROJECT_OBJECT + "." + ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;
	/**
	 * Selects the source id of the object's own project.
	 */
	public static final String SELECT_PROJECT_SOURCE_ID 				= ProgramCentralConstants.SELECT_PROJECT_OBJECT + "."
			+ ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;
	/**
	 * Selects the source id of the object's Subtask parent.
	 */
	public static final String SELECT_PARENT_OBJECT_SOURCE_ID			= "to[Subtask].from."
			+ ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;
	/**
	 * Selects the source ids of the object's predecessors through the dependency relationship.
	 */
	public static final String SELECT_PREDECESSOR_SID 					= "from[" + Experiment.RELATIONSHIP_DEPENDENCY
            + "].to."+ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;

	/**
	 * Synchronizes the selected WBS objects between the left and right trees
	 * and returns the resulting rows in XML format.
	 */
	public MapList synceWBSObjects(Context context, MapList toConnectObjectsList, MapList objectsListToUpdate, MapList objectsListToResequence,
	        MapList objectsListForEstimacteUpdate, String leftTreeRootObjectId, String rightTreeRootObjectId, boolean isLeftSyncSelected,
	        boolean isRightSyncSelected) throws Exception {
	    // Rows returned by every sync pass are appended here in pass order: right removals, left
	    // removals, then right and left resequence and add passes.
	    MapList objectsListInXmlFormat = new MapList();
	    try {
	        DebugUtil.debug("Sync operation start........... ");
	        long beginTime = System.currentTimeMillis();
	        // The transaction is started for update before any checks, so a call with four empty
	        // or null lists still opens and commits an empty transaction and returns an empty
	        // list.
	        ContextUtil.startTransaction(context, true);
	        
	        // Nothing inside runs unless at least one of the four input lists has rows.
	        if ((toConnectObjectsList != null && !toConnectObjectsList.isEmpty())
	                || (objectsListToUpdate != null && !objectsListToUpdate.isEmpty())
	                || (objectsListToResequence != null && !objectsListToResequence.isEmpty())
	                || (objectsListForEstimacteUpdate != null && !objectsListForEstimacteUpdate.isEmpty())) {
	            Map<String, Object> leftTreeDataMap = new HashMap<String,Object>();
	            Map<String, Object> rightTreeDataMap = new HashMap<String,Object>();
	            Map<String, Object> selectedObjectsDataMap = new HashMap<String,Object>();
	            StringList leftTreeSelectedObjectList = new StringList();
	            StringList rightTreeSelectedObjectList = new StringList();

	            // Objects cut in right tree
	            StringList rightTreeCutObjectsList = new StringList();
	            // this stringlist contains the object ids that cut object in RHS --> RESeque those objects after new objects added
	            StringList rightTreeCutObjectsForResequence = new StringList();
	            // Objects that cut in right tree, but have no relation match(Source ID get changed) with added objects --> cut them from right tree
	            StringList rightTreeCutObjectsForRemove = new StringList();
	            // Newly added object from left pane
	            StringList rightTreeAddedObjectsList = new StringList();
	            // Newly added object sourceIds
	            StringList rightTreeAddedObjectsSrcIdList = new StringList();

	            // Objects cut in left tree
	            StringList leftTreeCutObjectsList = new StringList();
	            // this stringlist contains the object ids that cut object in LHS --> RESeque those objects after new objects added
	            StringList leftTreeCutObjectsForResequence = new StringList();
	            // Objects that cut in left tree, but have no relation match(Source ID get changed) with added objects --> cut them from left tree
	            StringList leftTreeCutObjectsForRemove = new StringList();
	            // Newly added object from right pane
	            StringList leftTreeAddedObjectsList = new StringList();
	            // Newly added object sourceIds
	            StringList leftTreeAddedObjectsSrcIdList = new StringList();
	            StringList rightExistingObjectList = new StringList();
	            StringList allObjectListForUpdate = new StringList();
	            StringList objectsListToUnselect = new StringList();
	            boolean isInsertDependencyInRight = false;
	            boolean isInsertDependencyInLeft = false;
	            // Synced roots are queued first, so they are always rolled up at the end. The
	            // contains checks on later additions keep each id in this list only once.
	            if (isRightSyncSelected) {
	                allObjectListForUpdate.addElement(rightTreeRootObjectId);
	            }
	            if (isLeftSyncSelected) {
	                allObjectListForUpdate.addElement(leftTreeRootObjectId);
	            }

	            // Values are read back by select key, not by position, so the order here does not
	            // matter. Every select read in the loop below must appear in this list.
	            StringList objectBusSelect = new StringList(17);
	            objectBusSelect.addElement("name");
	            objectBusSelect.addElement("current");
	            objectBusSelect.addElement("policy");
	            objectBusSelect.addElement("vault");
	            objectBusSelect.addElement(SELECT_HAS_SUBTASK);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_PROJECT_PHYSICALID);
	            objectBusSelect.addElement(SELECT_PROJECT_SOURCE_ID);
	            objectBusSelect.addElement(SELECT_PARENT_OBJECT_SOURCE_ID);
	            objectBusSelect.addElement(SELECT_PARENT_OBJECT_PROJECT_SOURCE_ID);
	            objectBusSelect.addElement("to[Subtask].from.physicalid");
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
	            objectBusSelect.addElement(SELECT_PREDECESSOR_SID);
	            objectBusSelect.addElement(SELECT_PREDECESSOR_TYPES);
	            objectBusSelect.addElement(SELECT_PREDECESSOR_LAG_TIMES);
	            objectBusSelect.addElement(SELECT_CALENDAR_ID);
	            objectBusSelect.addElement("physicalid");
	            // add PAL-ID
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_TASK);
	            objectBusSelect.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_PROJECT);

	            int leftTreeToStructureSize = 0;
	            if(toConnectObjectsList != null){
	                leftTreeToStructureSize = toConnectObjectsList.size();
	            }
	            int rightTreeUpdateListSize = 0;
	            if(objectsListToUpdate != null){
	                rightTreeUpdateListSize = objectsListToUpdate.size();
	            }
	            // Left connect rows come first and update rows follow in one array, so the bulk
	            // read is a single call.
	            int totalSize = leftTreeToStructureSize + rightTreeUpdateListSize;
	            // Combine left and right panes object ids and get properties once using BusinessObjectWithSelectList
	            String[] allObjectsIds = new String[totalSize];
	            int objectIndexCounter = 0;
	            for (int i = 0; i < leftTreeToStructureSize; i++) {
	                Map<String,Object> leftTreeObjectMap = (Map<String,Object>) toConnectObjectsList.get(i);
	                allObjectsIds[objectIndexCounter] = (String) leftTreeObjectMap.get("objectId");
	                objectIndexCounter += 1;
	            }
	            for (int i = 0; i < rightTreeUpdateListSize; i++) {
	                Map<String,Object> rightTreeObjectMap = (Map<String,Object>)objectsListToUpdate.get(i);
	                String rightTreeObjectId = (String) rightTreeObjectMap.get("objectId");
	                allObjectsIds[objectIndexCounter] = rightTreeObjectId;
	                objectIndexCounter += 1;
	                // store right tree existing object ids for easy access
	                rightExistingObjectList.addElement(rightTreeObjectId);
	                // Update rows are appended to the caller's toConnectObjectsList, which is
	                // created here if it was null. This keeps index i in that list paired with
	                // allObjectsIds[i] and with element i of the bulk select result. For example,
	                // 3 connect rows and 2 update rows give indices 0 to 2 for connect rows and 3
	                // to 4 for update rows, in both arrays.
	                if(toConnectObjectsList == null){
	                    toConnectObjectsList = new MapList();
	                    toConnectObjectsList.add(rightTreeObjectMap);
	                }else{
	                    toConnectObjectsList.add(rightTreeObjectMap);
	                }
	            }
	            BusinessObjectWithSelectList bosObjectGeneralInfo = null;
	            if(totalSize > 0){
	                try {
	                    // The bulk read runs under the pushed user context. The pop sits in
	                    // finally so the context is restored even if the read throws.
	                    ProgramCentralUtil.pushUserContext(context);
	                    bosObjectGeneralInfo = BusinessObject.getSelectBusinessObjectData(context, allObjectsIds, objectBusSelect);
	                } finally {
	                    ProgramCentralUtil.popUserContext(context);
	                }
	            }
	            for (int i = 0; i < totalSize; i++) {
	                // bosObjectGeneralInfo is only null when totalSize is 0, and then this loop
	                // body never runs.
	                BusinessObjectWithSelect bosGeneralInfo = (BusinessObjectWithSelect) bosObjectGeneralInfo.getElement(i);
	                String objectState = bosGeneralInfo.getSelectData("current");
	                String objectPolicy = bosGeneralInfo.getSelectData("policy");
	                String objectVault = bosGeneralInfo.getSelectData("vault");
	                String hasSubtask = bosGeneralInfo.getSelectData(SELECT_HAS_SUBTASK);
	                String srcId = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	                String projPhyId = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_PROJECT_PHYSICALID);
	                String parentProjectSrcId = bosGeneralInfo.getSelectData(SELECT_PROJECT_SOURCE_ID);
	                String parentSrcId = bosGeneralInfo.getSelectData(SELECT_PARENT_OBJECT_SOURCE_ID);
	                String parentProjectSrcIdToTask = bosGeneralInfo.getSelectData(SELECT_PARENT_OBJECT_PROJECT_SOURCE_ID);
	                String subtaskParenttId = bosGeneralInfo.getSelectData("to[Subtask].from.physicalid");
	                String isProject = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	                String calendarId = bosGeneralInfo.getSelectData(SELECT_CALENDAR_ID);
	                StringList predSrcIdList = bosGeneralInfo.getSelectDataList(SELECT_PREDECESSOR_SID);
	                StringList predTypeList = bosGeneralInfo.getSelectDataList(SELECT_PREDECESSOR_TYPES);
	                StringList predLagTimeList = bosGeneralInfo.getSelectDataList(SELECT_PREDECESSOR_LAG_TIMES);
	                String palPhyId = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
	                // add PAL logic from Selects, if no PAL has been found already
	                if ((palPhyId == null) || palPhyId.isEmpty()) {
	                    palPhyId = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_TASK);
	                    if ((palPhyId == null) || palPhyId.isEmpty()) {
	                        palPhyId = bosGeneralInfo.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_PROJECT);
	                    }
	                }
	                String phyId = bosGeneralInfo.getSelectData("physicalid");

	                // A project object with no project source id of its own takes the source id of
	                // its Subtask parent's project. If that is empty, it takes the Subtask
	                // parent's own source id. This lets it be matched against the tree maps keyed
	                // by project source id.
	                if ((parentProjectSrcId == null || parentProjectSrcId.isEmpty()) && "true".equalsIgnoreCase(isProject)) {
	                    // comparing with Tree source Ids(AC/Project format)
	                    if(ProgramCentralUtil.isNullString(parentProjectSrcIdToTask)){
	                        parentProjectSrcId = parentSrcId;
	                    }else{
	                        parentProjectSrcId = parentProjectSrcIdToTask;
	                    }
	                }
	                // This list now also holds the appended update rows, so it has totalSize
	                // entries. Its order matches allObjectsIds, which is what pairs it with
	                // bosGeneralInfo.
	                Map<String,Object> leftTreeSelectedObjectMap = (Map<String,Object>) toConnectObjectsList.get(i);

	                String syncObjectId = (String) leftTreeSelectedObjectMap.get("objectId");
	                String objectType = (String) leftTreeSelectedObjectMap.get("Type");
	                String objectName = (String) leftTreeSelectedObjectMap.get("Name");
	                // The name in the row wins, and the stored name is used only when the row has
	                // none.
	                if(objectName == null || objectName.isEmpty()){
	                    objectName = bosGeneralInfo.getSelectData("name");
	                }
	                String objectDescription = (String) leftTreeSelectedObjectMap.get("Description");
	                String level = (String) leftTreeSelectedObjectMap.get("level");
	                String id = (String) leftTreeSelectedObjectMap.get("ID");
	                String matchResult = (String) leftTreeSelectedObjectMap.get("matchresult");
	                String markup = (String) leftTreeSelectedObjectMap.get("markup");
	                String syncDirection = (String) leftTreeSelectedObjectMap.get("syncDir");
	                String treeRowId = (String) leftTreeSelectedObjectMap.get("rowId");
	                String relId = (String) leftTreeSelectedObjectMap.get("relId");
	                // task constraint
	                String constraintType = (String) leftTreeSelectedObjectMap.get("ConstraintType");
	                String constraintDate = (String) leftTreeSelectedObjectMap.get("Constraint Date");
	                // Phase ESD
	                String phaseEstimatedDuration = (String) leftTreeSelectedObjectMap.get("PhaseEstimatedDuration");
	                String phaseEstimatedStartDate = (String) leftTreeSelectedObjectMap.get("PhaseEstimatedStartDate");

	                Map<String,Object> objectDetailsMap = new HashMap<String,Object>();
	                objectDetailsMap.put("level", level);
	                objectDetailsMap.put("rowId", treeRowId);
	                objectDetailsMap.put("relId", relId);
	                objectDetailsMap.put("ID", id);
	                objectDetailsMap.put("matchresult", matchResult);
	                objectDetailsMap.put("markup", markup);
	                objectDetailsMap.put("syncDir", syncDirection);
	                objectDetailsMap.put("leftPaneRootObjectId", leftTreeRootObjectId);
	                objectDetailsMap.put("rightPaneRootObjectId", rightTreeRootObjectId);
	                objectDetailsMap.put("id", syncObjectId);
	                objectDetailsMap.put("type", objectType);
	                objectDetailsMap.put("name", objectName);
	                objectDetailsMap.put("policy", objectPolicy);
	                objectDetailsMap.put("description", objectDescription);
	                objectDetailsMap.put("vault", objectVault);
	                objectDetailsMap.put("current", objectState);
	                objectDetailsMap.put("TaskPALPhysicalID", palPhyId); // set palphyId into obj Map.
	                objectDetailsMap.put("physicalid", phyId);
	                objectDetailsMap.put("ConstraintType", constraintType);
	                objectDetailsMap.put("Constraint Date", constraintDate);
	                // PhaseEstimatedDuration data
	                objectDetailsMap.put("PhaseEstimatedDuration", phaseEstimatedDuration);
	                // PhaseEstimatedStartDate data
	                objectDetailsMap.put("PhaseEstimatedStartDate", phaseEstimatedStartDate);
	                objectDetailsMap.put(SELECT_HAS_SUBTASK, hasSubtask);
	                objectDetailsMap.put(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID, srcId);
	                objectDetailsMap.put(ProgramCentralConstants.SELECT_PROJECT_ID, projPhyId);
	                objectDetailsMap.put(SELECT_PROJECT_SOURCE_ID, parentProjectSrcId);
	                objectDetailsMap.put(SELECT_PARENT_OBJECT_SOURCE_ID, parentSrcId);
	                // Consumers reading this key get the Subtask parent's physicalid, as selected
	                // above.
	                objectDetailsMap.put("to[Subtask].from.id", subtaskParenttId);
	                objectDetailsMap.put(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE,isProject);
	                objectDetailsMap.put(SELECT_CALENDAR_ID,calendarId);
	                objectDetailsMap.put(SELECT_PREDECESSOR_SID,predSrcIdList);
	                objectDetailsMap.put(SELECT_PREDECESSOR_TYPES,predTypeList);
	                objectDetailsMap.put(SELECT_PREDECESSOR_LAG_TIMES,predLagTimeList);
	                objectDetailsMap.put("TaskPALPhysicalID", palPhyId); // set palphyId into obj Map.

	                // Only "left" and "right" directions and "cut" and "add" markups are sorted
	                // into work lists, compared without case. Other rows are kept only in
	                // selectedObjectsDataMap, which feeds syncExistingDependency and the warning
	                // text.
	                if ("left".equalsIgnoreCase(syncDirection)) {
	                    leftTreeSelectedObjectList.addElement(syncObjectId);
	                    if ("cut".equalsIgnoreCase(markup)) {
	                        leftTreeCutObjectsList.addElement(syncObjectId);
	                    } else if ("add".equalsIgnoreCase(markup)) {
	                        leftTreeAddedObjectsList.addElement(syncObjectId);
	                        leftTreeAddedObjectsSrcIdList.addElement(srcId);
	                    }
	                } else if ("right".equalsIgnoreCase(syncDirection)) {
	                    rightTreeSelectedObjectList.addElement(syncObjectId);
	                    if ("cut".equalsIgnoreCase(markup)) {
	                        rightTreeCutObjectsList.addElement(syncObjectId);
	                    } else if ("add".equalsIgnoreCase(markup)) {
	                        rightTreeAddedObjectsList.addElement(syncObjectId);
	                        rightTreeAddedObjectsSrcIdList.addElement(srcId);
	                    }
	                }
	                // Save into original Maplist
	                selectedObjectsDataMap.put(syncObjectId, objectDetailsMap);
	            }
	            // if each cut object has associated add object Remove cut node from
	            // tree
	            if (isRightSyncSelected) {
	                int rightPaneSelectedObjectListSize = rightTreeCutObjectsList.size();
	                for (int i = 0; i < rightPaneSelectedObjectListSize; i++) {
	                    String itemId = (String) rightTreeCutObjectsList.get(i);
	                    Map<String,Object> selectObjectDetailsMap = (Map<String,Object>) selectedObjectsDataMap.get(itemId);
	                    String objectSourceId = (String) selectObjectDetailsMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	                    if (rightTreeAddedObjectsSrcIdList.contains(objectSourceId)) {                        
	                        selectObjectDetailsMap.put("markup", "RESEQ");
	                        rightTreeCutObjectsForResequence.addElement(itemId);
	                    } else {
	                        rightTreeCutObjectsForRemove.addElement(itemId);
	                    }
	                }
	                // Removals run before the tree data below is loaded, so that data is read from
	                // the structure after the cut objects are gone. At this point rightTreeDataMap
	                // is still the empty map created above.
	                if (!rightTreeCutObjectsForRemove.isEmpty()) {
	                    Map<String,Object> syncResultMap = doSyncOperation(context, rightTreeRootObjectId, rightTreeDataMap, rightTreeCutObjectsForRemove,
	                            selectedObjectsDataMap, false, "right");
	                    // Objects the removal could not handle are gathered for the warning shown
	                    // before commit.
	                    StringList notSyncedObjectList = (StringList) syncResultMap.get("notSyncedObjectList");
	                    StringList rollupObjLevelList = (StringList) syncResultMap.get("rolledProjectList");
	                    MapList xmlList = (MapList) syncResultMap.get("xmlList");
	                    objectsListInXmlFormat.addAll(xmlList);
	                    if (notSyncedObjectList != null && !notSyncedObjectList.isEmpty()) {
	                        objectsListToUnselect.addAll(notSyncedObjectList);
	                    }
	                    if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                        for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                            String rollupPath = (String) itrTxtRollup.next();
	                            if (!allObjectListForUpdate.contains(rollupPath)) {
	                                allObjectListForUpdate.addElement(rollupPath);
	                            }
	                        }
	                    }
	                }
	            }
	            // Remove Cut Objects from From left tree & roll up
	            if (isLeftSyncSelected) {
	                int leftPaneSelectedObjectListSize = leftTreeCutObjectsList.size();
	                for (int i = 0; i < leftPaneSelectedObjectListSize; i++) {
	                    String itemId = (String) leftTreeCutObjectsList.get(i);
	                    Map<String,Object> selectObjectDetailsMap = (Map<String,Object>) selectedObjectsDataMap.get(itemId);
	                    String objectSourceId = (String) selectObjectDetailsMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	                    if (leftTreeAddedObjectsSrcIdList.contains(objectSourceId)) {
	                        leftTreeCutObjectsForResequence.addElement(itemId);
	                        selectObjectDetailsMap.put("markup", "RESEQ");
	                    } else {
	                        leftTreeCutObjectsForRemove.addElement(itemId);
	                    }
	                }
	                if (!leftTreeCutObjectsForRemove.isEmpty()) {
	                    Map<String,Object> syncResultMap = doSyncOperation(context, leftTreeRootObjectId, leftTreeDataMap, leftTreeCutObjectsForRemove,
	                            selectedObjectsDataMap, false, "left");
	                    StringList rollupObjLevelList = (StringList) syncResultMap.get("rolledProjectList");
	                    StringList notSyncedObjectList = (StringList) syncResultMap.get("notSyncedObjectList");
	                    MapList xmlList = (MapList) syncResultMap.get("xmlList");
	                    objectsListInXmlFormat.addAll(xmlList);
	                    if (notSyncedObjectList != null && !notSyncedObjectList.isEmpty()) {
	                        objectsListToUnselect.addAll(notSyncedObjectList);
	                    }
	                    if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                        for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                            String rollupPath = (String) itrTxtRollup.next();
	                            if (!allObjectListForUpdate.contains(rollupPath)) {
	                                allObjectListForUpdate.addElement(rollupPath);
	                            }
	                        }
	                    }
	                }
	            }
	            // Both tree maps are keyed by project source id and hold an "SIDMap" keyed by
	            // object source id. The add and resequence steps below look objects up through
	            // these two levels. A side's map stays empty unless that side is synced or there
	            // are update rows.
	            if ((totalSize > 0) || (objectsListToResequence != null && !objectsListToResequence.isEmpty())) {
	                // A side's tree data is also loaded when update rows exist, because
	                // syncExistingDependency reads both maps.
	                if (isLeftSyncSelected || rightTreeUpdateListSize > 0) {
	                    leftTreeDataMap = getObjectData(context, leftTreeRootObjectId);
	                }
	                if (isRightSyncSelected || rightTreeUpdateListSize > 0) {
	                    rightTreeDataMap = getObjectData(context, rightTreeRootObjectId);
	                }
	            }
	            // An added object whose source id already exists in the target project becomes a
	            // resequence (markup RESEQN) rather than a plain add. This is skipped when the
	            // existing object is already queued for resequencing as a cut.
	            if (isRightSyncSelected) {
	                if (!rightTreeAddedObjectsList.isEmpty()) {
	                    int size = rightTreeAddedObjectsList.size();
	                    for (int i = 0; i < size; i++) {
	                        String objectId = (String) rightTreeAddedObjectsList.get(i);
	                        Map<String,Object> objectDetailsMap = (Map<String,Object>) selectedObjectsDataMap.get(objectId);
	                        String objectSourceId = (String) objectDetailsMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	                        String projectSourceId = (String) objectDetailsMap.get(SELECT_PROJECT_SOURCE_ID);
	                        Map<String,Object> rightTreeMap = (Map<String,Object>) rightTreeDataMap.get(projectSourceId);
	                        if (rightTreeMap != null) {
	                            Map<String,Object> selectedObjDetailsMap = (Map<String,Object>) rightTreeMap.get("SIDMap");
	                            Map<String,Object> objecIndetailsMap = (Map<String,Object>) selectedObjDetailsMap.get(objectSourceId);
	                            if (objecIndetailsMap != null && !rightTreeCutObjectsForResequence.contains((String) objecIndetailsMap.get("id"))) {
	                                objectDetailsMap.put("markup", "RESEQN");
	                                rightTreeCutObjectsForResequence.addElement(objectId);
	                            }
	                        }
	                    }
	                }
	                // Dependencies are inserted during the resequence pass only if this side had
	                // any cut removed or resequenced.
	                if (!(rightTreeCutObjectsForRemove.isEmpty() && rightTreeCutObjectsForResequence.isEmpty())) {
	                    isInsertDependencyInRight = true;
	                }
	                // The order is resequence pass, then add pass, then syncDependency for the
	                // added objects. The add pass runs with dependency insertion off, and
	                // dependencies for new objects come from syncDependency instead.
	                Map<String,Object> resultMap = doSyncOperation(context, rightTreeRootObjectId, rightTreeDataMap, rightTreeCutObjectsForResequence,
	                        selectedObjectsDataMap, isInsertDependencyInRight, "right");
	                StringList rollupObjLevelList = (StringList) resultMap.get("rolledProjectList");
	                MapList xmlList = (MapList) resultMap.get("xmlList");
	                objectsListInXmlFormat.addAll(xmlList);
	                if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                    for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                        String rollupPath = (String) itrTxtRollup.next();
	                        if (!allObjectListForUpdate.contains(rollupPath)) {
	                            allObjectListForUpdate.addElement(rollupPath);
	                        }
	                    }
	                }
	                // The rows were already copied into objectsListInXmlFormat by addAll, so
	                // clearing these collections does not touch the returned list.
	                xmlList.clear();
	                rollupObjLevelList.clear();
	                resultMap.clear();
	                resultMap = doSyncOperation(context, rightTreeRootObjectId, rightTreeDataMap, rightTreeAddedObjectsList, selectedObjectsDataMap, false,
	                        "right");
	                rollupObjLevelList = (StringList) resultMap.get("rolledProjectList");
	                xmlList = (MapList) resultMap.get("xmlList");
	                objectsListInXmlFormat.addAll(xmlList);
	                if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                    for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                        String rollupPath = (String) itrTxtRollup.next();
	                        if (!allObjectListForUpdate.contains(rollupPath)) {
	                            allObjectListForUpdate.addElement(rollupPath);
	                        }
	                    }
	                }

	                syncDependency(context, selectedObjectsDataMap, rightTreeDataMap, rightTreeAddedObjectsList);
	            }
	            // This mirrors the right-tree block above and must run in the same order:
	            // resequence, then add, then syncDependency.
	            if (isLeftSyncSelected) {
	                if (!leftTreeAddedObjectsList.isEmpty()) {
	                    int size = leftTreeAddedObjectsList.size();
	                    for (int i = 0; i < size; i++) {
	                        String objectId = (String) leftTreeAddedObjectsList.get(i);
	                        Map<String,Object> objectDetailsMap = (Map<String,Object>) selectedObjectsDataMap.get(objectId);
	                        String objectSourceId = (String) objectDetailsMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
	                        String projectSourceId = (String) objectDetailsMap.get(SELECT_PROJECT_SOURCE_ID);
	                        Map<String,Object> leftTreeMap = (Map<String,Object>) leftTreeDataMap.get(projectSourceId);
	                        if (leftTreeMap != null) {
	                            Map<String,Object> selectedObjDetailsMap = (Map<String,Object>) leftTreeMap.get("SIDMap");
	                            Map<String,Object> objecIndetailsMap = (Map<String,Object>) selectedObjDetailsMap.get(objectSourceId);
	                            if (objecIndetailsMap != null && !leftTreeCutObjectsForResequence.contains((String) objecIndetailsMap.get("id"))) {
	                                objectDetailsMap.put("markup", "RESEQN");
	                                leftTreeCutObjectsForResequence.addElement(objectId);
	                            }
	                        }
	                    }
	                }
	                if (!(leftTreeCutObjectsForRemove.isEmpty() && leftTreeCutObjectsForResequence.isEmpty())) {
	                    isInsertDependencyInLeft = true;
	                }
	                Map<String,Object> resultMap = doSyncOperation(context, leftTreeRootObjectId, leftTreeDataMap, leftTreeCutObjectsForResequence,
	                        selectedObjectsDataMap, isInsertDependencyInLeft, "left");
	                StringList rollupObjLevelList = (StringList) resultMap.get("rolledProjectList");
	                MapList xmlList = (MapList) resultMap.get("xmlList");
	                objectsListInXmlFormat.addAll(xmlList);
	                if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                    for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                        String rollupPath = (String) itrTxtRollup.next();
	                        if (!allObjectListForUpdate.contains(rollupPath)) {
	                            allObjectListForUpdate.addElement(rollupPath);
	                        }
	                    }
	                }
	                xmlList.clear();
	                rollupObjLevelList.clear();
	                resultMap.clear();
	                resultMap = doSyncOperation(context, leftTreeRootObjectId, leftTreeDataMap, leftTreeAddedObjectsList, selectedObjectsDataMap, false,
	                        "left");
	                rollupObjLevelList = (StringList) resultMap.get("rolledProjectList");
	                xmlList = (MapList) resultMap.get("xmlList");
	                objectsListInXmlFormat.addAll(xmlList);
	                if (rollupObjLevelList != null && !rollupObjLevelList.isEmpty()) {
	                    for (Iterator itrTxtRollup = rollupObjLevelList.iterator(); itrTxtRollup.hasNext();) {
	                        String rollupPath = (String) itrTxtRollup.next();
	                        if (!allObjectListForUpdate.contains(rollupPath)) {
	                            allObjectListForUpdate.addElement(rollupPath);
	                        }
	                    }
	                }
	                syncDependency(context, selectedObjectsDataMap, leftTreeDataMap, leftTreeAddedObjectsList);
	            }
	            // Resequency the structure
	            if (objectsListToResequence != null && !objectsListToResequence.isEmpty()) {
	                // Each returned id is resequenced and queued for rollup. The single-id case
	                // builds the Task with the id, while the loop uses an unbound Task and passes
	                // the id to reSequence.
	                StringList updatedObjectIdList = reSequenceStructure(context, objectsListToResequence, leftTreeDataMap, rightTreeDataMap);
	                if(updatedObjectIdList != null && !updatedObjectIdList.isEmpty()){
	                    int booStructListSize = updatedObjectIdList.size();
	                    // An empty or null result skips resequencing entirely.
	                    String id = null;
	                    if(booStructListSize > 0){
	                        if (booStructListSize == 1) {
	                            id = (String) updatedObjectIdList.get(0);
	                            com.calnera.apps.common.Task task = new com.calnera.apps.common.Task(id);
	                            task.reSequence(context, id);

	                            if (!allObjectListForUpdate.contains(id)) {
	                                allObjectListForUpdate.addElement(id);
	                            }
	                        } else {
	                            for(int i=0;i<updatedObjectIdList.size();i++ ) {
	                                id = (String) updatedObjectIdList.get(i);
	                                if (!allObjectListForUpdate.contains(id)) {
	                                    allObjectListForUpdate.addElement(id);
	                                }
	                                com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
	                                task.reSequence(context, id);
	                            }
	                        }
	                    }
	                }
	            }

	            // Sync Attributes Phase-ESD
	            StringList phaseUpdateProjectIdsList = updateTaskEstimatedInformation(context, objectsListForEstimacteUpdate, null, leftTreeRootObjectId,
	                    rightTreeRootObjectId, isLeftSyncSelected, isRightSyncSelected);
	            if(phaseUpdateProjectIdsList != null && !phaseUpdateProjectIdsList.isEmpty()){
	                for (Iterator itrTxtPhase = phaseUpdateProjectIdsList.iterator(); itrTxtPhase.hasNext();) {
	                    String phasePath = (String) itrTxtPhase.next();
	                    if (!allObjectListForUpdate.contains(phasePath)) {
	                        allObjectListForUpdate.addElement(phasePath);
	                    }
	                }
	            }

	            // Existing dependencies are compared and updated only when there were update rows.
	            // The ids it touches are rolled up as well.
	            if (rightTreeUpdateListSize > 0) {
	                phaseUpdateProjectIdsList.clear();
	                StringList dependencyUpdateIdsList = syncExistingDependency(context, selectedObjectsDataMap, leftTreeDataMap, rightTreeDataMap,
	                        rightExistingObjectList);
	                if (dependencyUpdateIdsList != null && !dependencyUpdateIdsList.isEmpty()) {
	                    for (Iterator itrTxtDependency = dependencyUpdateIdsList.iterator(); itrTxtDependency.hasNext();) {
	                        String dependencyPath = (String) itrTxtDependency.next();
	                        if (!allObjectListForUpdate.contains(dependencyPath)) {
	                            allObjectListForUpdate.addElement(dependencyPath);
	                        }
	                    }
	                }
	            }
	            // Roll UP capacity in tree
	            int stuctuSize = allObjectListForUpdate.size();
	            com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
	            // Only the project schedule is read here, in one bulk call for all queued ids.
	            StringList requiredSelectables = new StringList(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
	            MapList resultsMapList = ProgramCentralUtil.getObjectDetails(context, (String[]) allObjectListForUpdate.toArray(new String[stuctuSize]),
	                    requiredSelectables, false);
	            for (int i = 0; i < stuctuSize; i++) {
	                String projectSchedule = (String) ((Map) resultsMapList.get(i)).get(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
	                String stuctureId = (String) allObjectListForUpdate.get(i);
	                if (ProgramCentralUtil.isNullString(projectSchedule) || "Auto".equalsIgnoreCase(projectSchedule)) {
	                    task.setId(stuctureId);
	                    task.rollupAndSave(context);
	                }
	            }
	            // Display the objects that could not be synced
	            if (!objectsListToUnselect.isEmpty()) {
	                StringBuilder sbMessage = new StringBuilder();
	                int size = objectsListToUnselect.size();
	                for (int i = 0; i < size; i++) {
	                    Map<String,Object> objectDetailsMap = (Map<String,Object>) selectedObjectsDataMap.get((String) objectsListToUnselect.get(i));
	                    if (objectDetailsMap != null) {
	                        String name = (String) objectDetailsMap.get("name");
	                        if (i == 0) {
	                            sbMessage.append(name);
	                        } else {
	                            sbMessage.append(", ");
	                            sbMessage.append(name);
	                        }
	                    }
	                }
	                String sAlertMessage = MessageUtil.getMessage(context, null, "emxProgramcentral.Experiment.Sync.Alert",
	                        new String[] { sbMessage.toString() }, null, new Locale(context.getSession().getLanguage()),
	                        "emxProgramCentralStringResource");
	                // The warning is raised before the commit, so a later failure still aborts all
	                // changes.
	                MqlUtil.mqlCommand(context, "warning $1", new String[] { sAlertMessage });
	            }
	        }
	        // The commit is reached only when nothing above threw. Every change made by this
	        // method, including the removals, resequencing and rollups, commits or aborts
	        // together.
	        ContextUtil.commitTransaction(context);
	        DebugUtil.debug("Sync operation ends...........:: " + (System.currentTimeMillis() - beginTime));

	    } catch (Exception e) {
	        ContextUtil.abortTransaction(context);
	        e.printStackTrace();
	    }
	    return objectsListInXmlFormat;
	}
	
}
