package com.calnera.apps.program;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.AssignedTasksRelationship;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.TaskDateRollup;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Task extends com.calnera.apps.common.Task implements
        Questionable, DocumentHolder, RiskHolder, URLHolder, MessageHolder {

    protected static final String SELECT_PARENT_ID = "to[" + Task.RELATIONSHIP_SUBTASK + "].from.id";
    protected static final String SELECT_PARENT_REL_ID = "to[" + Task.RELATIONSHIP_SUBTASK + "].id";    
    private static final String SELECT_TASK_PROJECT_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";
    
    public static final String SELECT_PARENT_CURRENT = "to[" + Task.RELATIONSHIP_SUBTASK + "].from.current";
    public static final String SELECT_PARENT_STATES = "to[" + Task.RELATIONSHIP_SUBTASK + "].from.state";
    
    public static final String ATTRIBUTE_DATE_DELETED = PropertyUtil.getSchemaProperty("attribute_DateDeleted");

    /**
     * Deletes each listed task softly and leaves it restorable. In order, it drops its assignees
     * and its Subtask link, releases its project sequence number, updates dependencies, and drops
     * its Project Access Key. It then records the task under its former parent as a Deleted
     * Subtask with the comment and date. After all ids are handled, each affected parent is
     * demoted if it is further along than its furthest remaining subtask, and dates are rolled up
     * once.
     */
    public void markForDelete(Context context, StringList objectIds, String deletionComment) throws FrameworkException {

        Task task = new Task();
        Task parentTask = new Task();

        String projectId = "";
        String user = "";
        String objectId = "";
        String moveUnderNodeId = "";
        String relatedProjectId = "";
        String fromId = "";
        String toId = "";
        String retrievedHdrEventObjId  = "";

        String PROJECTSPACE_KEY = "to[Project Access Key].id";
        int length = objectIds.size();
        StringList objectSelects = new StringList(6);
        objectSelects.add(DomainObject.SELECT_ID);
        objectSelects.add(SELECT_PARENT_ID);
        objectSelects.add(SELECT_PARENT_CURRENT);
        objectSelects.add(SELECT_PARENT_STATES);
        objectSelects.add(SELECT_PARENT_REL_ID);
        objectSelects.add(SELECT_TASK_PROJECT_ID);
        objectSelects.add(PROJECTSPACE_KEY);
        objectSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
        objectSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
        objectSelects.add("physicalid");        
        
        StringList parentStatesSelect = new StringList(2);		
        parentStatesSelect.add(DomainObject.SELECT_CURRENT);
        parentStatesSelect.add(DomainObject.SELECT_STATE);

        // Ids are trimmed before lookup, and the details are read back by position i, so the
        // result list is taken to line up with objectIdList.
        String[] objectIdList = new String[length];
        for (int i = 0; i < length; i++) {
            objectIdList[i] = ((String)objectIds.get(i)).trim();
        }

        MapList objectList;
        try {
            objectList = ProgramCentralUtil.getObjectDetails(context, objectIdList, objectSelects,true);
        } catch (MatrixException ex) {
            throw new FrameworkException();
        }
        Map hmParentDetails = new HashMap();
        java.util.List changedParents = new ArrayList();
        for (int i = 0; i < length; i++) {
            Map objectDetailsMap = (Map)objectList.get(i);
            String taskObjectId = (String)objectDetailsMap.get(DomainObject.SELECT_ID);
            String parentTaskId = (String)objectDetailsMap.get(SELECT_PARENT_ID);
            String parentCurrent = (String)objectDetailsMap.get(SELECT_PARENT_CURRENT);
            String relId = (String)objectDetailsMap.get(SELECT_PARENT_REL_ID);                        
            relatedProjectId = (String)objectDetailsMap.get(SELECT_TASK_PROJECT_ID);
            String projectAccesReleId = (String)objectDetailsMap.get(PROJECTSPACE_KEY);
            
            // The sequence is looked up by the Project Access List physical id reached from the
            // project. If that is empty, the one reached from the task is used.
            String taskPhysicalIdSel = (String)objectDetailsMap.get("physicalid");           
            String relatedProjectCalIdSel = (String)objectDetailsMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            if(ProgramCentralUtil.isNullString(relatedProjectCalIdSel)) {
            	relatedProjectCalIdSel        = (String)objectDetailsMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            }
            
            StringList parentStates = (StringList)objectDetailsMap.get(SELECT_PARENT_STATES);

			try {
				if(ProgramCentralUtil.isNotNullString(taskObjectId)){
					// task and parentTask are single instances reused for every id; setId
					// retargets them on each pass.
					task.setId(taskObjectId);
					task.disconnectAssignees(context);
				}
				if(ProgramCentralUtil.isNotNullString(parentTaskId)){
					parentTask.setId(parentTaskId);
				}

				if(ProgramCentralUtil.isNotNullString(parentTaskId)){
					// Only a task that has a parent has a Subtask relationship to drop, and it
					// goes before the subtasks are re-read below, so the task is not counted among
					// them.
					DomainRelationship.disconnect(context, relId);
				}

				ProjectSequence ps=new ProjectSequence(context, relatedProjectCalIdSel);
	        	// The unassign runs between startUpdateSession and finishUpdateSession; a failure
	        	// in between skips the finish and falls into the catch below.
	        	ps.startUpdateSession(context);
	        	ps.unAssignSequence(context, new StringList(taskPhysicalIdSel));
	        	ps.finishUpdateSession(context);

		            try {
		            	// Dependencies are changed under a pushed context; popContext in finally
		            	// keeps push and pop balanced when changeDependencies throws.
		            	ContextUtil.pushContext(context);
		                task.changeDependencies(context);
		            } catch (Exception ex) {
		                ex.printStackTrace();
		                throw new FrameworkException(ex);
		            } finally {
		                ContextUtil.popContext(context);
		            }

				if(ProgramCentralUtil.isNotNullString(projectAccesReleId)){
					DomainRelationship.disconnect(context, projectAccesReleId);
				}

	            String demoteState = "";
	            // Subtask information is cached per parent, so deleting several tasks under one
	            // parent queries its subtasks only once.
	            Map hmParentInfo = (Map) hmParentDetails.get(parentTask);
	            MapList subtaskList;

	            // find the highest state reached by the remaining subtasks of the parent
				if (hmParentInfo == null) {
					// Getting subtasks information and put into map. better to
					// get information only once here
					subtaskList = getTasks(context, parentTask, 1, parentStatesSelect, null);
				}else {
					subtaskList = (MapList) hmParentInfo.get("objectList");
				}

	            int curOrder = 0;
	            int sequencePos = 0;
				String currentState = "";
				int subtaskCount = subtaskList.size();

				// If the parent has no subtasks, no sequence information is needed
				if (subtaskCount > 0) {
					Map sequenceInfoMap = null;
					for (int j = 0; j < subtaskCount; j++) {
						Map relatedItem = (Map) subtaskList.get(j);
						
						currentState = (String) relatedItem
								.get(SELECT_CURRENT);
						// Position is the index of a subtask's current state in its own state
						// list, so a higher index is further along. With states [S0, S1, S2, S3]
						// and current S2, the position is 2.
						sequencePos = ((StringList) relatedItem.get(DomainObject.SELECT_STATE)).indexOf(currentState);
						// The comparison is strict and curOrder starts at 0, so the first subtask
						// at the highest position wins. If every subtask is at position 0,
						// demoteState stays empty and the stored position is 0.
						if(curOrder < sequencePos){
							curOrder = sequencePos;                        
							demoteState = currentState;                        
							sequenceInfoMap = relatedItem;
						}
					}
					if(sequenceInfoMap != null){
						subtaskList.remove(sequenceInfoMap);
					}

					hmParentInfo = new HashMap();
					hmParentInfo.put("objectList", subtaskList);
					hmParentInfo.put("demoteStatePosition", curOrder);
					// The parent's own position comes from the parent's state list selected with
					// the task; it is compared with demoteStatePosition after the loop.
					hmParentInfo.put("parentCurrentPosition", parentStates.indexOf(parentCurrent));   
					hmParentInfo.put("state", parentStates);

					hmParentDetails.put(parentTask, hmParentInfo);				
					if(!changedParents.contains(parentTask)){
						changedParents.add(parentTask);
					}
				}
            } catch (Exception ex) {
            	// Any failure in the steps above is reported with this fixed message, and the
            	// cause is not attached.
            	throw new FrameworkException("The selected task is not able to disconnect with parent task");
			}

			// record the deletion comment and date on the Deleted Subtask relationship
			DomainRelationship relDel = null;
			try {
				// The parent is the from side and the task is the to side; restore checks from.id
				// against the object it is called on.
				relDel = DomainRelationship.connect(context, parentTask,
						RELATIONSHIP_DELETED_SUBTASK, task);
				if (relDel != null) {
					Map attributeMap = new HashMap();
					// The date is written in the eMatrix format with Locale.US, so the stored text
					// does not depend on the user's locale.
					SimpleDateFormat sdf = new SimpleDateFormat(
							eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
					attributeMap.put(ATTRIBUTE_COMMENTS,
							deletionComment);
					attributeMap.put(ATTRIBUTE_DATE_DELETED, sdf.format(new Date()));
					relDel.setAttributeValues(context, attributeMap);
				}
			} catch (Exception e) {
				throw new FrameworkException("The selected task disconnected from parent task, but not able to connect with 'Deleted Subtask' relationship");
			}
        }

        // Demotion waits until every id has been processed, so each changed parent is set at most
        // once. For example, if the parent is at position 3 and the furthest remaining subtask is
        // at 1, the parent is set to stateList.get(1); a parent at position 1 or lower is left as
        // is.
        for (int i = 0; i < changedParents.size(); i++) {
            Task parent = (Task)changedParents.get(i);
            Map hmParentInfo = (Map)hmParentDetails.get(parent);
            int demoteStatePosition = (Integer)hmParentInfo.get("demoteStatePosition");
            int parentCurrentPosition = (Integer)hmParentInfo.get("parentCurrentPosition");
            StringList stateList = (StringList)hmParentInfo.get("state");
            if (parentCurrentPosition > demoteStatePosition) {
                parent.setState(context, (String)stateList.get(demoteStatePosition));
            }
        }

        // relatedProjectId holds the value read for the last id in the loop, and the date rollup
        // runs once on it.
        TaskDateRollup ac = new TaskDateRollup(relatedProjectId);
        ac.validateTask(context);
    }

    public void modifyAssignee(Context context, String assignRel, String role) throws FrameworkException {
        // The assignment's to side must be this task; otherwise nothing is changed and the call
        // throws.
        String existingTask = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[]{assignRel, "to.id"});
        if (!existingTask.equals(getId())) {
            throw new FrameworkException("Error: person does not belong to this task");
        }
        DomainRelationship.setAttributeValue(context, assignRel, AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE, role);
    }

    public void modifyDependency(Context context, String existingDependency, String dependencyType) throws FrameworkException {
        Map attributes = new HashMap();
        Map dependencyMap = new HashMap();
        attributes.put(ATTRIBUTE_DEPENDENCY_TYPE, dependencyType);
        dependencyMap.put(existingDependency, attributes);
        modifyPredecessors(context, dependencyMap);
    }

    public void modifyPredecessors(Context context, Map values) throws FrameworkException {
        modifyPredecessors(context, values, true);
    }

    /**
     * Dependency types are checked against this task's state before any relationship is written.
     * Passing false for datesValidated skips the date rollup so a caller can run it once after
     * several changes.
     */
    public void modifyPredecessors(Context context, Map values, boolean datesValidated) throws FrameworkException {
        isValidDependency(context, values);
        // isValidDependency has already removed the "isValidToAdd" key, so only relationship ids
        // are left to iterate here.
        for (String relId : (Set<String>) values.keySet()) {
            DomainRelationship.setAttributeValues(context, relId, (Map)values.get(relId));
        }
        if (datesValidated == true) {
            com.calnera.apps.common.TaskDateRollup ac = new TaskDateRollup(getId(context));
            ac.validateTask(context);
        }
    }

    public void modifyQuestion(Context context, String existingQuestion, boolean isTransferable) throws FrameworkException {
        String newTransferable = Boolean.valueOf(isTransferable).toString();
        DomainRelationship.setAttributeValue(context, existingQuestion,
                QuestionRelationship.ATTRIBUTE_TASK_TRANSFER, newTransferable);
    }

    public void removeAssignee(Context context, String assigneeId) throws FrameworkException {
        // The dump yields to.id, from.name and the Task Management kind flag, joined by "|".
        String connectionDetails = MqlUtil.mqlCommand(context,
                "print connection $1 select $2 $3 $4 dump $5", new String[]{assigneeId, "to.id",
                    "from.name", "to.type.kindof[Task Management]", "|"});
        try {
            StringList sTaskList = FrameworkUtil.splitString(connectionDetails, "|");
            String assigneeTaskId = "";
            String objectName = "";
            String isTM = "";
            if (sTaskList != null && sTaskList.size() >= 2) {
                assigneeTaskId = ((String)sTaskList.get(0));
                objectName = ((String)sTaskList.get(1));
                isTM = ((String)sTaskList.get(2));
            }
            // An empty or different to side means the connection is not an assignment of this
            // task, and nothing is disconnected.
            if (ProgramCentralUtil.isNullString(assigneeTaskId) || !assigneeTaskId.equals(getId())) {
                throw new FrameworkException("Error: person does not belong to this task");
            }
            DomainRelationship.disconnect(context, assigneeId);

            // Remove the person's project ownership on the object if it is not of kind Task Management
            if ("false".equalsIgnoreCase(isTM)) {
                if (ProgramCentralUtil.isNotNullString(objectName)) {
                    // The ownership is named from the person's name plus "_PRJ"; a from.name of
                    // "P1" gives "P1_PRJ".
                    if (DomainAccess.hasObjectOwnership(context, assigneeTaskId, null, (objectName + "_PRJ"), "Multiple Ownership For Object")) {
                        DomainAccess.deleteObjectOwnership(context, assigneeTaskId, null,
                                (objectName + "_PRJ"), "Multiple Ownership For Object");
                    }

                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    public void removeDeliverable(Context context, String deliverableId) throws FrameworkException {
        // For a deliverable connection, this task must be the from side.
        String existingTask = MqlUtil.mqlCommand(context,
                "print connection $1 select $2 dump", new String[]{deliverableId, "from.id"});
        if (!existingTask.equals(getId())) {
            throw new FrameworkException(
                    "Error: deliverable do not belong to this task");
        }
        DomainRelationship.disconnect(context, deliverableId);
    }

    public void removePredecessor(Context context, String assignmentId) throws FrameworkException {
        removePredecessors(context, new String[]{assignmentId});
    }

    /**
     * Disconnects all given relationships in one call, then rolls up dates once unless
     * datesValidated is false.
     */
    public void removePredecessors(Context context, String[] dependencies) throws FrameworkException {
        removePredecessors(context, dependencies, true);
    }

    public void removePredecessors(Context context, String[] dependencies, boolean datesValidated) throws FrameworkException {
        DomainRelationship.disconnect(context, dependencies);
        if (datesValidated == true) {
            com.calnera.apps.common.TaskDateRollup ac = new TaskDateRollup(getId());
            ac.validateTask(context);
        }
    }

    public void removeQuestion(Context context, String question) throws FrameworkException {
        String existingTask = MqlUtil.mqlCommand(context,
                "print connection $1 select $2 dump", new String[]{question, "to.id"});
        // For a question connection, this task must be the to side.
        if (!existingTask.equals(getId())) {
            throw new FrameworkException("Error: question do not belong to this task");
        }
        DomainRelationship.disconnect(context, question);
    }

    @Override
    public void reSequence(Context context, String taskId) throws FrameworkException {

        // Resequencing runs under a pushed context; popContext in finally balances it even when
        // resequencing throws.
        ContextUtil.pushContext(context);
        try {
            Task task = (Task)newInstance(context, Task.TYPE_TASK,
                    "Program");
            task.setId(taskId);
            // Only resequences the subtasks of the given task; the returned information is not used.
            Map nextTaskMap = getNextSequenceInformation(context, task,
                    "RESEQUENCE_ONLY");
        } finally {
            ContextUtil.popContext(context);
        }
    }

    public void restore(Context context, String deletedTaskRel) throws FrameworkException {
        String parentID = "";
        String existingTask = MqlUtil.mqlCommand(context,
                "print connection $1 select $2 dump", new String[]{deletedTaskRel, "from.id"});
        // The Deleted Subtask connection must start at this object, which makes this object the
        // parent side.
        if (!existingTask.equals(getId())) {
            throw new FrameworkException("Error: The relationship is not connected to this task");
        }

        if (deletedTaskRel != null) {
            // Changing the connection type in place turns it back into a Subtask link and keeps
            // the same connection id.
            MqlUtil.mqlCommand(context, "modify connection $1 type $2", new String[]{deletedTaskRel, DomainObject.RELATIONSHIP_SUBTASK});
        }

        ContextUtil.pushContext(context);
        try {
            parentID = getInfo(context, SELECT_PARENT_ID);
            reSequence(context, parentID);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    public String importStartDate(Context context, Date newStartDate) throws FrameworkException {
        com.calnera.apps.common.TaskDateRollup ac =
                    new TaskDateRollup(getId());
        ac.validateTask(context);
        return null;
    }

    @Override
    public void rollupAndSave(Context context) throws FrameworkException {
        super.rollupAndSave(context);
    }

    public static void rollupAndSave(Context context, StringList objectIdList) throws FrameworkException {
        com.calnera.apps.common.Task.rollupAndSave(context, objectIdList);
    }

    /**
     * Both updateDuration forms change the duration and return what checkDateUpdate reports after
     * the change.
     */
    public String updateDuration(Context context, Integer newDuration) throws FrameworkException {
        com.calnera.apps.common.TaskDateRollup ac =
                    new TaskDateRollup(getId());
        ac.updateDuration(context, newDuration, true);
        return ac.checkDateUpdate(context);
    }

    public String updateDuration(Context context, String newDuration) throws FrameworkException {
        com.calnera.apps.common.TaskDateRollup ac =
                    new TaskDateRollup(getId());
        ac.updateDuration(context, newDuration, true, false);
        return ac.checkDateUpdate(context);
    }

    public static String updateDates(Context context, Map params) throws Exception {
        return com.calnera.apps.common.Task.updateDates(context, params);
    }

    /**
     * Sets the finish date, then returns the result of checkDateUpdate, as updateStartDate does.
     */
    public String updateFinishDate(Context context, Date newEndDate) throws FrameworkException {
        com.calnera.apps.common.TaskDateRollup ac =
                    new TaskDateRollup(getId());
        ac.updateFinishDate(context, newEndDate, true);
        return ac.checkDateUpdate(context);
    }

    public String updateStartDate(Context context, Date newStartDate) throws FrameworkException {
        com.calnera.apps.common.TaskDateRollup ac =
                    new TaskDateRollup(getId());
        ac.updateStartDate(context, newStartDate, true);
        return ac.checkDateUpdate(context);
    }

    public static long computeDuration(Date startDate, Date endDate) {
        return DateUtil.computeDuration(startDate, endDate);
    }

    public static Date computeFinishDate(Date startDate, long duration) {
        return DateUtil.computeFinishDate(startDate, duration);
    }

    public static Date computeStartDate(Date endDate, long duration) {
        return DateUtil.computeStartDate(endDate, duration);
    }

    public static void calculatePercentComplete(Context context, String taskID) throws Exception {
        // intentionally does nothing
    }

    public ProjectSpace getProject(Context context, boolean usePrivilege) throws FrameworkException {
        // With usePrivilege the project is read under a pushed context, and any failure is wrapped
        // in a FrameworkException.
        if (usePrivilege) {
            try {
                ContextUtil.pushContext(context);
                return getProject(context);
            } catch (Exception e) {
                throw new FrameworkException(e);
            } finally {
                ContextUtil.popContext(context);
            }
        } else {
            return getProject(context);
        }
    }

    /**
     * Invokes updateEffort of the emxEffortManagement JPO with the given parameter map.
     */
    public static void updateEffort(Context context, Map paramMap) throws Exception {
        HashMap programMap = new HashMap();
        programMap.put("paramMap", paramMap);
        String strResult = (String)JPO.invoke(context, "emxEffortManagement", null, "updateEffort", JPO.packArgs(programMap), String.class);
    }

    /** Returns the tasks of the given holder, optionally reading them with a pushed context.
     */
    public static MapList getTasks(Context context, TaskHolder parent, int numLevels,
            StringList takeObjectSelects, StringList takeRelationshipSelects,
            boolean applyFilters,boolean pushContext) throws FrameworkException {

        MapList objectList = null;
        boolean contextPushed = false;

        // With pushContext the read is done under a pushed context that is always popped;
        // otherwise it runs with the caller's context.
        if (pushContext) {
            ContextUtil.pushContext(context);
            contextPushed = true;
            try {
                objectList = getTasks(context, parent,
                                                  numLevels, takeObjectSelects, takeRelationshipSelects,
                                                  applyFilters);
            } catch (Exception e) {
                throw new FrameworkException(e);
            } finally {
                if (contextPushed) {
                    ContextUtil.popContext(context);
                }
            }
        } else {
            objectList = getTasks(context, parent,
                                              numLevels, takeObjectSelects, takeRelationshipSelects,
                                              applyFilters);
        }
        return objectList;
    }

    public void addTask(Context context, String[] arrObjectIds,
            Map paramMap) throws Exception {
        // Each listed task is cloned with its structure under this object, one clone per id in
        // array order.
        for (int i = 0; i < arrObjectIds.length; i++) {
            com.calnera.apps.common.Task task = (com.calnera.apps.common.Task)DomainObject.newInstance(context, TYPE_TASK);
            task.setId(arrObjectIds[i]);
            Task psTasks = new Task(task);
            psTasks.cloneTaskWithStructure(context, this, paramMap,null, true);

        }
    }

    public void addTasks(Context context, String arrObjectIds,
            Map paramMap) throws Exception {
        // arrObjectIds here is a single id; that task's structure is cloned under this object.
        com.calnera.apps.common.Task   task = (com.calnera.apps.common.Task)DomainObject.newInstance(context, TYPE_TASK);
        task.setId(arrObjectIds);
        Task psTasks = new Task(task);
        psTasks.cloneStructure(context, this, paramMap, null, true);
    }

    public void isValidDependency(Context context, Map dependencyMap) throws FrameworkException {
        String taskState = getInfo(context, SELECT_CURRENT);
        // The flag is read and then removed from the caller's map, so modifyPredecessors does not
        // treat it as a relationship id. A missing flag counts as false.
        String isAddDependency = (String)dependencyMap.get("isValidToAdd");
        dependencyMap.remove("isValidToAdd");
        if (ProgramCentralUtil.isNullString(isAddDependency)) {
            isAddDependency = "false";
        }
        for (String relId : (Set<String>) dependencyMap.keySet()) {
            Map connectionInfo = (Map)dependencyMap.get(relId);
            String relationshipType = (String)connectionInfo.get(ATTRIBUTE_DEPENDENCY_TYPE);
            isValidDependency(context, taskState, relationshipType,
                    Boolean.parseBoolean(isAddDependency));
        }
    }

    public void isValidDependency(Context context, String taskState, String dependencyType) throws FrameworkException {
        isValidDependency(context, taskState, dependencyType, false);
    }

    /**
     * Complete always rejects. In Active or Review, an FS or SS dependency is rejected unless
     * isAddDependency is true. All other states and types pass without a check.
     */
    public void isValidDependency(Context context, String taskState, String dependencyType, boolean isAddDependency) throws FrameworkException {
        String policyTaskName = POLICY_PROJECT_TASK;
        String stateActive = PropertyUtil.getSchemaProperty(context, "policy", policyTaskName,
                "state_Active");
        String stateReview = PropertyUtil.getSchemaProperty(context, "policy", policyTaskName,
                "state_Review");
        String stateComplete = PropertyUtil.getSchemaProperty(context, "policy", policyTaskName,
                "state_Complete");
        String languageStr = context.getSession().getLanguage();
        String taskStateI18N = "";
        // The localized label is used only to build the message; the checks below compare the raw
        // state name.
        if (stateActive.equalsIgnoreCase(taskState)) {
            taskStateI18N = EnoviaResourceBundle.getProperty(context, "Framework",
                    "emxFramework.State.Project_Task.Active", languageStr);
        } else if (stateReview.equalsIgnoreCase(taskState)) {
            taskStateI18N = EnoviaResourceBundle.getProperty(context, "Framework",
                    "emxFramework.State.Project_Task.Review", languageStr);
        } else {
            taskStateI18N = taskState;
        }
        String[] messageArgs = new String[1];
        messageArgs[0] = taskStateI18N;
        String message = "";
        try {
            message = MessageUtil.getMessage(context, null, "emxProgramCentral.DependencyNotAllowedNotice",
                    messageArgs, null, context.getLocale(), "emxProgramCentralStringResource");
        } catch (Exception ex) {
            // If MessageUtil fails, the notice is read from the ProgramCentral bundle and {0} is
            // replaced with the raw state name rather than the localized one.
            String noticeName = "emxProgramCentral.DependencyNotAllowedNotice";
            String msgStr = EnoviaResourceBundle.getProperty(context, "ProgramCentral", noticeName, languageStr);
            message = FrameworkUtil.findAndReplace(msgStr, "{0}", taskState);
        }
        // if task is complete, throw exception
        if(stateComplete.equals(taskState)) {
            throw new FrameworkException(message);
        }
        if (stateActive.equals(taskState) || stateReview.equals(taskState)) {
            if (dependencyType != null) {
                if ("FS".equals(dependencyType) || "SS".equals(dependencyType)) {
                    if (isAddDependency == true) {
                        // adding a dependency is allowed in this state
                        return;
                    } else {
                        throw new FrameworkException(message);
                    }
                }
            }
        }
    }

    public void addCalendar(Context context, String calendarObjId) throws FrameworkException
    {
       // Connects this task as the from side of a Calendar relationship to the given calendar
       // object.
       DomainRelationship.connect(context, this, "Calendar", DomainObject.newInstance(context, calendarObjId));
    }
        
}
