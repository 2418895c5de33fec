package com.calnera.apps.program;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.TaskDateRollup;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.List;
import matrix.util.StringList;

/**
 * This class represents the Task subtype for the Task or Deliverable object.
 *
 */
public class Task extends com.calnera.apps.common.Task implements Questionable, DocumentHolder,RiskHolder, URLHolder, MessageHolder {
    
    /**
     * Adds the Projects/Tasks identified by the given ids as subtasks of this object.
     * @param context
     * @param IDs
     * @param precedingTask
     * @param isTaskSheduleAuto
     * @throws FrameworkException
     */

	public void addExistingProject(Context context,java.util.List<String> IDs,String precedingTask,boolean isTaskSheduleAuto) throws FrameworkException{
        try{
        long startTime = System.currentTimeMillis();
        ContextUtil.startTransaction(context, true);
        // Null IDs count as an empty list.
        int size = (IDs != null) ? IDs.size() : 0;
        if(size > 0){
            String selectedObjectIds[] = new String[size];
            IDs.toArray(selectedObjectIds);
            		
            StringList selectList = new StringList(3);
            selectList.add("physicalid");
            selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            BusinessObjectWithSelectList selectedObjectWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context, selectedObjectIds, selectList, true);
            
            selectList.clear();
            String parentProjectPALId = null;
            selectList.add("physicalid");
            selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            if(isTaskSheduleAuto){
            selectList.add(com.calnera.apps.program.Task.SELECT_PROJECT_SCHEDULE);
            selectList.add(com.calnera.apps.program.Task.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
            }
            // Only this object is queried, so element 0 holds its data. The list built above is
            // reused with different selects.
            BusinessObjectWithSelectList parentProjectWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context, new String[]{this.getObjectId()}, selectList, true);
            BusinessObjectWithSelect parentProjectObjectWithSelect = (BusinessObjectWithSelect) parentProjectWithSelectList.getElement(0);
            
            String tempParentPALId = parentProjectObjectWithSelect.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            String tempparentProjectPhysicalId = parentProjectObjectWithSelect.getSelectData("physicalid");
            
            // The PAL is taken from the task first, then from the project. With neither, nothing
            // is connected, and the exception aborts the transaction.
            if(tempParentPALId == null || tempParentPALId.isEmpty()){
                tempParentPALId = parentProjectObjectWithSelect.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
                if(tempParentPALId == null || tempParentPALId.isEmpty()){
                    throw new FrameworkException("Seleted object doesn't have PAL connection!");
                }
            }
            
            int positionOfPreceedingTask = 0;
            String precedingTaskPhysicalId = null;
            if(precedingTask != null){
                positionOfPreceedingTask = 1;
                precedingTaskPhysicalId = ProgramCentralUtil.getPhysicalId(context,precedingTask);
            }
            parentProjectPALId = tempParentPALId;
            ProjectSequence parentProjectPAL = new ProjectSequence(context, parentProjectPALId);
            BusinessObjectWithSelect subtaskBusWithSelect = null;
            String subtaskPhyId =null;
            DomainObject domainObject = new DomainObject();
            for(int index=0; index < size ; index++){
                // Results are read by index alongside IDs, so they must come back in the order of
                // IDs.
                subtaskBusWithSelect = (BusinessObjectWithSelect) selectedObjectWithSelectList.getElement(index);
                domainObject.setId(IDs.get(index));
                DomainRelationship.connect(context, this, RELATIONSHIP_SUBTASK, domainObject);
                subtaskPhyId = subtaskBusWithSelect.getSelectData("physicalid");
                // Every subtask is sequenced with the same preceding task. When precedingTask is
                // null, none is passed.
                parentProjectPAL.assignSequence(context, tempparentProjectPhysicalId, subtaskPhyId, null, precedingTaskPhysicalId, true);
            }
            // The commit comes before the rollup, so connections and sequence are stored before
            // dates are rolled up.
            ContextUtil.commitTransaction(context);
        	if(isTaskSheduleAuto){
        		String parentProjectScheduleMethod =  parentProjectObjectWithSelect.getSelectData(com.calnera.apps.program.Task.SELECT_PROJECT_SCHEDULE);
        		
        		// The schedule falls back from the project to the task's attribute, and then
        		// defaults to Auto. These selects were only requested when isTaskSheduleAuto is
        		// true, which this block also requires.
        		if(parentProjectScheduleMethod == null || parentProjectScheduleMethod.isEmpty()){
        			parentProjectScheduleMethod = parentProjectObjectWithSelect.getSelectData(com.calnera.apps.program.Task.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
        			if(parentProjectScheduleMethod == null || parentProjectScheduleMethod.isEmpty()){
        				parentProjectScheduleMethod = "Auto";
        			}
        		}
        		if("Auto".equalsIgnoreCase(parentProjectScheduleMethod)){
        			// This flag is set for the rollup. The finally block resets it to "false" on
        			// every path, even when it was never set.
        			PropertyUtil.setGlobalRPEValue(context, "PERCENTAGE_COMPLETE", "true");
        			rollupAndSave(context);
                }
            }
        	
        }
        long endTime = System.currentTimeMillis();
        DebugUtil.debug("Total time taken by addExistingProject() API::"+(endTime-startTime));
    }catch (Exception e) {
        ContextUtil.abortTransaction(context);
        e.printStackTrace();
        // Any exception, checked or not, reaches the caller wrapped in FrameworkException.
        throw new FrameworkException(e);
    }finally{
        PropertyUtil.setGlobalRPEValue(context, "PERCENTAGE_COMPLETE", "false");
    }
    }

    /**
     *
     * Methods to move the selected task before/after the preceeding task.
     * @param context
     * @param childId
     * @param parentId
     * @param direction
     * @throws Exception
     */

	@Deprecated
    public static void moveTask(Context context, String childId, String parentId, String direction) throws Exception{
		// The boolean result of moveTasks is dropped here.
		moveTasks(context, childId, parentId, direction);
    }
	
	/**
     *
     * Methods to move the selected task before/after the preceeding task.
     * @param context
     * @param childId
     * @param parentId
     * @param direction
     * @throws Exception
     */
    public static boolean moveTasks(Context context, String childId, String parentId, String direction) throws Exception{

        long startTime = System.currentTimeMillis();
        boolean isMovePerformed = true;
        // A null childId does nothing and still returns true.
        if(childId != null){
            StringList selectList = new StringList(3);
            selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            selectList.add("physicalid");
            // Element 0 is the object named by childId, and it supplies the parent whose children
            // are reordered. Element 1, from parentId, is the task being moved. The code relies on
            // results coming back in the order of the ids passed.
            BusinessObjectWithSelectList busList = ProgramCentralUtil.getObjectWithSelectList(context, new String[]{childId,parentId}, selectList, true);
            
            BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) busList.getElement(0);
            String parentPALId = busWithSelect.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            if(parentPALId == null || parentPALId.isEmpty()){
                parentPALId = busWithSelect.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            }
           
            String parentTask = busWithSelect.getSelectData("physicalid");
            busWithSelect = (BusinessObjectWithSelect) busList.getElement(1);
            String newSiblingTask = busWithSelect.getSelectData("physicalid");
            
            ProjectSequence parentPAL = new ProjectSequence(context, parentPALId);
            Map<String,Dataobject> sequenceDataMap = parentPAL.getSequenceData(context);
            
            Dataobject dataObject = sequenceDataMap.get(parentTask);
            java.util.List<Dataobject> children = dataObject.getChildren();
            int numOfChildren = (children != null) ? children.size() : 0;
            
            int currentTaskPosition;
            
            String siblingSeqId = null;
            

            String siblingWbsId = "";
            // With zero or one child nothing is reordered, yet the method still returns true.
            if(numOfChildren > 1){
                // The first and last children are taken as the lowest and highest seqId, so
                // children are expected in sequence order.
                String minSeqId = (String) children.get(0).getDataelements().get("seqId");
                String maxSeqId = (String) children.get(numOfChildren - 1).getDataelements().get("seqId");
                Dataobject siblingTaskDataObject = sequenceDataMap.get(newSiblingTask);
                siblingSeqId = (String) siblingTaskDataObject.getDataelements().get("seqId");
                siblingWbsId = (String) siblingTaskDataObject.getDataelements().get("wbsId");
                currentTaskPosition = 0;
                // If the moved task is not among the children, the position ends up equal to
                // numOfChildren.
                for(Dataobject childDataObject: children){
                    if(((String) childDataObject.getDataelements().get("seqId")).equals(siblingSeqId)){
                        break;
                    }
                    currentTaskPosition++;
                }
                
                
                Dataobject futureSiblingTaskDataObject = null;
                int futureSiblingPosition = 0;
                if("MOVEUP".equalsIgnoreCase(direction) && !minSeqId.equals(siblingSeqId)) {
                    // MOVEUP targets the child just above. Moving B in A,B,C,D targets position 0,
                    // A, so B ends up in front of A.
                    futureSiblingPosition = currentTaskPosition - 1;                    
                   
                }else if("MOVEDOWN".equalsIgnoreCase(direction) && !maxSeqId.equals(siblingSeqId)){
                	// MOVEDOWN targets the child two places below, because the target is the child
                	// the task should end up in front of. With children A,B,C,D, moving B
                	// (position 1) targets position 3, D, giving A,C,B,D. Moving C targets
                	// position 4, which is past the end, so no sibling is passed.
                	futureSiblingPosition = currentTaskPosition + 2;                	
                }else{
                    // Nothing moves and false is returned when the task is already first for
                    // MOVEUP, already last for MOVEDOWN, or the direction is anything else.
                    isMovePerformed = false;
                }
                
                if(isMovePerformed){
                	futureSiblingTaskDataObject = null;                	
                	// A target position past the end leaves the future sibling null.
                	if(futureSiblingPosition < numOfChildren){
                		futureSiblingTaskDataObject = dataObject.getChildren().get(futureSiblingPosition); 
                	}
                	String futureSiblingTaskId = null;
                	if(futureSiblingTaskDataObject != null){
    					futureSiblingTaskId = futureSiblingTaskDataObject.getId();
    				}
                    parentPAL.moveSequence(context, dataObject.getId(), siblingTaskDataObject, null, futureSiblingTaskId, null);
                }
            }
        }
        
        long endTime = System.currentTimeMillis();
        DebugUtil.debug("Total time taken by moveTask() API::"+(endTime-startTime));
        return isMovePerformed;
    }

    /**
     * Method to perform task indentation.
     * @param context
     * @param strIDs
     * @param strAction
     * @throws Exception
     */
    public static Set<String> taskIndentation(Context context, java.util.List<String> strIDs, String strAction) throws Exception{

        long startTime = System.currentTimeMillis();
        boolean hasOwnershipChanged = false;
        String PARENT_TASK_PHYSICALID = "TaskParentPhysicalId";
        String PROJECT_SPACE_KEY = "to[Subtask].from.to[Project Access Key].from.physicalid";
        String PROJECT_SPACE_LIST = "to[Subtask].from.to[Project Access List].from.physicalid";
        Set<String> listOfChangedParents = new HashSet<String>();
        // A null list returns an empty set without opening a transaction.
        if(strIDs != null){

            try{
                ContextUtil.startTransaction(context, true);

                String taskId;
                String parentSubtaskId;

                StringList selectList = new StringList(5);
                selectList.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
                selectList.add("physicalid");
                selectList.add(ProgramCentralConstants.SELECT_PARENT_TASK_PHYSICALID);
                selectList.add("to[Subtask].id");
                selectList.add(ProgramCentralConstants.SELECT_PROJECT_ID);

                StringList expandSelect = new StringList(2);
                expandSelect.add(PROJECT_SPACE_KEY);
                expandSelect.add(PROJECT_SPACE_LIST);

                BusinessObjectWithSelectList busObjectsList = ProgramCentralUtil.getObjectWithSelectList(context, strIDs.toArray(new String[strIDs.size()]), selectList, true);

                Set<String> palIdsSet = new HashSet<String>();
                Set<String> parentProjectIds = new HashSet<String>();
                MapList mlTaskInfo = new MapList();
                int childTasksCount = busObjectsList.size();
                for(int j=0;j<childTasksCount;j++){
                    BusinessObjectWithSelect busObjWithSelect = (BusinessObjectWithSelect) busObjectsList.getElement(j);
                    taskId = busObjWithSelect.getObjectId();
                    String taskPhysicalId=busObjWithSelect.getSelectData("physicalid");
                    String parentTaskPhysicalId=busObjWithSelect.getSelectData(ProgramCentralConstants.SELECT_PARENT_TASK_PHYSICALID);
                    String parentTaskPALPhysicalId=busObjWithSelect.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

                    parentSubtaskId = busObjWithSelect.getSelectData("to[Subtask].id");
                    String parentProjectId = busObjWithSelect.getSelectData(ProgramCentralConstants.SELECT_PROJECT_ID);
                    if(parentProjectId != null && !parentProjectId.isEmpty()){
                    	parentProjectIds.add(parentProjectId);
                    }
                    else if(parentProjectId == null || parentProjectId.isEmpty()){
                    	// Without a project id, the task's own id is used, so the schedule lookup
                    	// and rollup still consider it.
                    	parentProjectIds.add(taskId);
                    }
                    Map<String, String> tempTaskDataMap = new HashMap<String, String>();
                    //For subtask not having PAL connection, PAL connection is get from Project space
                    if(parentTaskPALPhysicalId == null || parentTaskPALPhysicalId.isEmpty()){
                        BusinessObjectWithSelectList mapList = ProgramCentralUtil.getObjectWithSelectList(context, new String[]{taskId}, expandSelect, true);
                        BusinessObjectWithSelect tempBusSelectList = (BusinessObjectWithSelect) mapList.getElement(0);
                        String _parentTaskPALPhysicalId = tempBusSelectList.getSelectData(PROJECT_SPACE_KEY);
                        if(_parentTaskPALPhysicalId == null || _parentTaskPALPhysicalId.isEmpty()){
                            _parentTaskPALPhysicalId = tempBusSelectList.getSelectData(PROJECT_SPACE_LIST);
                        }
                        parentTaskPALPhysicalId = _parentTaskPALPhysicalId;
                        tempTaskDataMap.put("ProjectSpace", "true");

                    }
                    // Tasks with no PAL, even after the project-space lookup, are skipped without
                    // error.
                    if(parentTaskPALPhysicalId != null && !parentTaskPALPhysicalId.isEmpty()){
                        tempTaskDataMap.put("TaskId", taskId);
                        tempTaskDataMap.put("TaskPhysicalId", taskPhysicalId);
                        tempTaskDataMap.put(PARENT_TASK_PHYSICALID, parentTaskPhysicalId);
                        tempTaskDataMap.put("TaskPALId", parentTaskPALPhysicalId);
                        tempTaskDataMap.put("TaskRELId", parentSubtaskId);
                        mlTaskInfo.add(tempTaskDataMap);
                        //Storing distinct parent pal ids
                        palIdsSet.add(parentTaskPALPhysicalId);
                    }
                    
                }

                Map<String, Map<Object, Object>> palIdAndTheirData = new HashMap<String, Map<Object, Object>>();
                for(String parentPalId: palIdsSet){
                    ProjectSequence parentPAL = new ProjectSequence(context, parentPalId);
                    Map<String,Dataobject> sequenceDataMap = parentPAL.getSequenceData(context);
                    Map<Object,Object> paldata = new HashMap<>();
                    MapList childTasklistPerOnePAL = new MapList();
                    
                    //Segregate tasks as per the parent PAL.
                    Map<String,String> taskDataItr;
                    int taskInfoCount = mlTaskInfo.size();
                    for(int i=0;i<taskInfoCount;i++){
                        taskDataItr = (Map<String,String>) mlTaskInfo.get(i);
                        String taskPhysicalId = taskDataItr.get("TaskPhysicalId");
                        // A task goes only into the list of a PAL whose sequence data contains it.
                        // The seqId stored here is the one used for sorting and comparisons below.
                        if(sequenceDataMap.containsKey(taskPhysicalId)){
                        	Dataobject seqDO = sequenceDataMap.get(taskPhysicalId);
                            String seqId = (String) seqDO.getDataelements().get("seqId");
                            taskDataItr.put("seqId", seqId);
                            childTasklistPerOnePAL.add(taskDataItr);
                        }
                    }
                    // paldata mixes key kinds: the PAL id maps to its ProjectSequence, that
                    // ProjectSequence maps to its task list, and "data" maps to the sequence map.
                    // The lookups below depend on this layout.
                    paldata.put(parentPalId, parentPAL);
                    paldata.put(parentPAL, childTasklistPerOnePAL);
                    paldata.put("data",sequenceDataMap);
                    palIdAndTheirData.put(parentPalId, paldata);
                }
                // Any action other than LEFT is treated as a right indent.
                boolean isLeft = ("LEFT".equalsIgnoreCase(strAction)) ? true : false;
                Map<String,Boolean> cacheAllowReorderDatasource = new HashMap<>();

                // loop through each PAL and move the sequence and
                // relationship of each task
                for(String parentPalId: palIdsSet){
                    Map<Object, Object> paldata = palIdAndTheirData.get(parentPalId);
                    ProjectSequence parentPAL = (ProjectSequence) paldata.get(parentPalId);
                    MapList childTasklistPerOnePAL =  (MapList)paldata.get(parentPAL);

                    //Loop one reponsible for movement of sequence after indentation.
                    if(isLeft){//Reverse order required for decrease indentation
                        childTasklistPerOnePAL.sort("seqId","descending","integer");
                    }else{
                        // Ascending order lets several adjacent selected siblings land under the
                        // same parent. Once B moves under A, A is again the nearest earlier
                        // sibling of C, so C follows B there.
                        childTasklistPerOnePAL.sort("seqId","ascending","integer");
                    }

                    // All moves for one PAL run inside a single update session, which is closed
                    // after the loop.
                    parentPAL.startUpdateSession(context);
                    int palTasksSize = childTasklistPerOnePAL.size();
                    for(int i=0;i<palTasksSize;i++){
                        Map<String,String> taskData = (Map<String, String>) childTasklistPerOnePAL.get(i);

                        String oldParentSubtaskPhyID = taskData.get(PARENT_TASK_PHYSICALID);
                        String currentTaskPhyID = taskData.get("TaskPhysicalId");
                        String relationshipId = taskData.get("TaskRELId");
                        
                        // The sequence data is read again on every pass, because each move changes
                        // the tree that the next task is placed in.
                        Map<String,Dataobject> sequenceDataMap = parentPAL.getSequenceData(context);
                        Dataobject dataObject = sequenceDataMap.get(currentTaskPhyID);

                        int currentTaskSeq = Integer.parseInt(taskData.get("seqId"));
                        Dataobject parentTaskDataObject;
                        // This is the node of the task's current parent. Tasks whose parent is not
                        // in this PAL's sequence are left unchanged.
                        Dataobject newTaskDataObject = (Dataobject) sequenceDataMap.get(oldParentSubtaskPhyID);
                        // Skip tasks whose parent is not part of the sequence data.
                        if(newTaskDataObject == null){
                            continue;
                        }
                        if(isLeft){
                            // LEFT moves the task up to its grandparent. A task directly under the
                            // root has no grandparent and is skipped.
                            parentTaskDataObject = newTaskDataObject.getParent();
                            if(parentTaskDataObject == null){
                                continue;
                            }
                        } else {
                            parentTaskDataObject = newTaskDataObject;
                        }
                        java.util.List<Dataobject> siblingsList = parentTaskDataObject.getChildren();
                        int totalTasks = (siblingsList != null) ? siblingsList.size() : 0;

                        int newSibblingPos;
                        if(totalTasks >= 1){

                            MapList cletedList = new MapList();

                            int tempCnt = 0;
                            for(Dataobject siblingDataObj: siblingsList){
                                String siblingTaskSeq = (String) DataelementMapAdapter.getDataelementValue(siblingDataObj, "seqId");
                                int tempSeqId = Integer.parseInt(siblingTaskSeq);
                                Map<String,Object> tempMap = new HashMap<>();
                                if (isLeft) {
                                    if (tempSeqId > currentTaskSeq) {
                                        tempMap.put("SeqId", siblingTaskSeq);
                                        tempMap.put("DataObject", siblingDataObj);
                                        tempMap.put("position", String.valueOf(tempCnt));
                                        cletedList.add(tempMap);
                                    }
                                } else {
                                    if (tempSeqId < currentTaskSeq) {
                                        tempMap.put("SeqId", siblingTaskSeq);
                                        tempMap.put("DataObject", siblingDataObj);
                                        tempMap.put("position", String.valueOf(tempCnt));
                                        cletedList.add(tempMap);
                                    }
                                }
                                tempCnt++;
                            }

                            boolean canPerformIdentation = true;
                            newSibblingPos = 0;
                            Dataobject newSibblingDataobject=null;
                            if(cletedList.size() > 0){
                                if (isLeft) {
                                    // For LEFT the nearest later sibling of the old parent is
                                    // taken, so the task is placed in front of it, right after the
                                    // old parent's branch. For RIGHT the nearest earlier sibling
                                    // is taken, and it becomes the new parent.
                                    cletedList.sort("SeqId", "ascending", "integer");
                                } else {
                                    cletedList.sort("SeqId", "descending", "integer");
                                }
                                Map<String,Object> tempHashMap =  (Map<String, Object>) cletedList.get(0);
                                if (!isLeft) {
                                    newSibblingDataobject = (Dataobject) tempHashMap.get("DataObject"); 
                                }
                                String pos = (String) tempHashMap.get("position");
                                newSibblingPos = Integer.parseInt(pos);
                            }
                            if(newSibblingDataobject != null){
                            	if(newSibblingDataobject.getChildren().size() == 0 && !cacheAllowReorderDatasource.containsKey(newSibblingDataobject.getId())){
                            		// A new parent with no children yet is checked once through
                            		// MQL. Indenting under a Milestone or Gate is refused, and the
                            		// answer is cached per id for later tasks in this call. If the
                            		// output has fewer than two fields, the move is allowed.
                            		StringList slMileStoneAndGate = FrameworkUtil.split(MqlUtil.mqlCommand(context, false, false, "print bus $1 select $2 $3 dump $4", true, new String[]{newSibblingDataobject.getId(), "type.kindof[Milestone]", "type.kindof[Gate]", "|"}),"|");                            	
                            		if ((slMileStoneAndGate != null) && (slMileStoneAndGate.size() >= 2)) {
                            			canPerformIdentation = "FALSE".equalsIgnoreCase((String)slMileStoneAndGate.get(0)) && "FALSE".equalsIgnoreCase((String)slMileStoneAndGate.get(1));                            			
                            		}
                            		cacheAllowReorderDatasource.put(newSibblingDataobject.getId(), canPerformIdentation);
                            	} else if(cacheAllowReorderDatasource.containsKey(newSibblingDataobject.getId())) {
                            		canPerformIdentation = cacheAllowReorderDatasource.get(newSibblingDataobject.getId());
                            	}
                            } 
                            else if(newSibblingDataobject == null && !isLeft) {
                            	canPerformIdentation = false;
                            }
                            if(canPerformIdentation){
                                DomainRelationship relationShipObj = new DomainRelationship(RELATIONSHIP_SUBTASK);
                                // The old Subtask relationship is removed before the sequence move
                                // and reconnect. All of this runs in the transaction started
                                // above, so any failure aborts it.
                                DomainRelationship.disconnect(context, relationshipId);
                                String newOldParentId;
                                if(isLeft){
                                    newOldParentId = newTaskDataObject.getId();
                                } else {
                                    newOldParentId = parentTaskDataObject.getId();
                                }
                                //Sequence movement logic
                                String newParentId = null, siblingId = null;
                                if(isLeft){
                                    newParentId = parentTaskDataObject.getId();
                                    // Position 0 means no later sibling was found. Any sibling
                                    // that follows the task also follows the old parent, so its
                                    // position in the grandparent's list is at least 1. In that
                                    // case no sibling id is passed to moveSequence.
                                    if(newSibblingPos != 0){
                                        siblingId = parentTaskDataObject.getChildren().get(newSibblingPos).getId();
                                    }
                                } else {
                                    if(newSibblingDataobject != null ) {
                                        newParentId = newSibblingDataobject.getId();
                                    }
                                }
                                
                                parentPAL.moveSequence(context, newParentId, dataObject, null, siblingId, null);
                                
                                MQLCommand mqlCommand = new MQLCommand();
                                // The moved task is reconnected under its new parent only after
                                // its sequence position is set.
                                mqlCommand.executeCommand(context, false, false, "connect bus $1 preserve relationship $2 to $3", new String[]{newParentId, RELATIONSHIP_SUBTASK, currentTaskPhyID});
                                
                                // The new parent ids are collected and returned to the caller.
                                listOfChangedParents.add(newParentId);

                                // newOldParentId is the old parent in both directions. The
                                // ownership the task carried from that parent is removed.
                                DomainAccess.deleteObjectOwnership(context, currentTaskPhyID, newOldParentId, "Multiple Ownership For Object");
                                hasOwnershipChanged = true;
                            }
                        }
                    }
                    parentPAL.finishUpdateSession(context);
                }
                
                long midTime = System.currentTimeMillis();
                DebugUtil.debug("PAL based indentation before rollup:::"+(midTime-startTime));
                // The timer is reset so the closing debug time covers only the commit and rollup.
                startTime = System.currentTimeMillis();
                ContextUtil.commitTransaction(context);
                
                // Rollup runs after the commit, only when at least one task moved, and only for
                // projects whose schedule is Auto.
                if(hasOwnershipChanged && !parentProjectIds.isEmpty()){
                	String[] _parentProjectIDs = new String[parentProjectIds.size()];
                	parentProjectIds.toArray(_parentProjectIDs);
                	Map<String, String> projectScheduleData = ProgramCentralUtil.getProjectSchedule(context, _parentProjectIDs);
                	Set<String> parentProjectIdsSet =  projectScheduleData.keySet();
                	for(String parentProjectId : parentProjectIdsSet){
                		String parentProjectScheduleMethod = projectScheduleData.get(parentProjectId);
                		if("Auto".equalsIgnoreCase(parentProjectScheduleMethod)){
                				TaskDateRollup.rolloutProject(context, new StringList(parentProjectId), false);
                		}
                	}
                }
            }catch(Exception ex){
                ContextUtil.abortTransaction(context);
                ex.printStackTrace();
                // The original exception is rethrown after the transaction is aborted.
                throw ex;
            }
        }
        long endTime = System.currentTimeMillis();
        DebugUtil.debug("Total time taken by taskIndentation()...." + (endTime - startTime));
		return listOfChangedParents;
    }
    
    /**
     * Builds, for every id in the workspace sequence, its seqId and wbsId under the
     * SubtaskRelationship select keys.
     */
    public static Map<String, Map<String, String>> getSequenceDataMap(Context context, String parentWSId) throws Exception {
    	Map<String,Map<String, String>> changedSequenceIds =  new HashMap<>();
    	try{
    		 ProjectSequence workspaceSequence = new ProjectSequence(context, parentWSId);
    		 Map<String,Dataobject> sequenceDataMap = workspaceSequence.getSequenceData(context);
    		 sequenceDataMap.keySet().forEach(dataId -> {
    			 Map<String, String> changedSequenceData = new HashMap<>();
    			 Dataobject updatedDataObject = sequenceDataMap.get(dataId);
    			 // A null data object still gets an entry, but with an empty map.
    			 if(updatedDataObject != null){
    				 changedSequenceData.put(SubtaskRelationship.SELECT_SEQUENCE_ORDER, (String)updatedDataObject.getDataelements().get("seqId"));
    				 changedSequenceData.put(SubtaskRelationship.SELECT_TASK_WBS, (String)updatedDataObject.getDataelements().get("wbsId"));
    			 }
    			 changedSequenceIds.put(dataId, changedSequenceData);
    		 });
    	}catch(Exception ex){
    		ex.printStackTrace();
    		throw ex;
    	}
		return changedSequenceIds;
	}
    }
