package com.calnera.apps.program;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Program-side task bean. It adds WBS chaining, duration roll-up over summary tasks and template
 * visibility checks on top of the common task.
 */
public class Task extends com.calnera.apps.common.Task implements Questionable, DocumentHolder,RiskHolder, URLHolder, MessageHolder
{
    /**
     * Selects the dependency type on each outgoing dependency. chainWBSTask reads these values by
     * the same index as the dependency target ids and relationship ids.
     */
    public static final String SELECT_PREDECESSOR_TYPES = "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    public static final String RELATIONSHIP_CONTRIBUTES_TO = PropertyUtil.getSchemaProperty("relationship_ContributesTo");

    /**
     * This method is used to update task related information: assignee,
     * calendar and deliverable id.
     * 
     * @param context
     *            ENO context of the user.
     * @param task
     *            Data bean of the task.
     * @param taskPolicy,
     *            the map that holds the task policy
     * @param inputMap,
     *            the map that has the task info
     * @throws MatrixException
     *             if the operation fails.
     */
    private void updateTaskRelatedInfo(Context context, Task task, Map<String, String> taskPolicy,  Map<String, String> inputMap) throws MatrixException {
        // Every key is optional; a null or empty value skips its step.
        String taskOwner            = inputMap.get("Owner");
        String taskAssignee         = inputMap.get("Assignee");
        String taskCalendarName     = inputMap.get("Calendar");
        String taskDeliverableId    = inputMap.get("deliverableId");
        String taskPolicy1 = taskPolicy.get("policy");
        // the owner value is read but not applied here
        if (ProgramCentralUtil.isNotNullString(taskOwner)) {
        }

        // add task assignee
        if (ProgramCentralUtil.isNotNullString(taskAssignee)) {
            // Assignees are handled first, and this may also move the task to the Assign state.
            updateTaskAssignee(context, task, taskAssignee,taskPolicy1);
        }

        // add task calendar
        if (ProgramCentralUtil.isNotNullString(taskCalendarName)) {
            task.addCalendar(context, taskCalendarName);
        }

        // add a deliverable
        if (ProgramCentralUtil.isNotNullString(taskDeliverableId)) {
            // Connects the task (from side) to the deliverable (to side) with Contributes To.
            DomainObject contributeeObject = DomainObject.newInstance(context, taskDeliverableId);
            DomainRelationship.connect(context, DomainObject.newInstance(context, task.getId(context)),
                    RELATIONSHIP_CONTRIBUTES_TO, contributeeObject);
        }
    }

    /**
     * This method updates the owner information to the task.
     * 
     * @param context
     *            ENO context of the user.
     * @param task
     *            Data bean of the task.
     * @param taskOwnerId
     *            - owner id value
     * @throws matrix.util.MatrixException
     */
    private void updateTaskOwner(Context context, Task task, String taskOwnerId)
            throws MatrixException {
        // taskOwnerId must be a Person object id; the owner is stored by that person's name.
        Person owner = (Person) DomainObject.newInstance(context, DomainConstants.TYPE_PERSON);
        owner.setId(taskOwnerId);
        task.setOwner(context, owner.getName(context));
    }

    /**
     * This method updates the assignee information of the task
     * 
     * @param context
     *            ENO context of the user.
     * @param task
     *            Data bean of the task.
     * @throws matrix.util.MatrixException
     * 
     */
    private void updateTaskAssignee(Context context, Task task,String taskAssignee, String policy1)
            throws MatrixException {
        // Assignees arrive as one "|"-separated string, e.g. "p1|p2" adds two assignees.
        StringList taskAssigneeList = FrameworkUtil.split(taskAssignee, "|");
        String resourcePlanCompletion = "";
        String resourcePlanExecution = "";
        if (taskAssigneeList != null && !taskAssigneeList.isEmpty()) {

            // Each assignee is added with empty resource-plan completion and execution values.
            for (int index = 0; index < taskAssigneeList.size(); index++) {
                task.addAssignee(context, (String) taskAssigneeList.get(index),
                        resourcePlanCompletion, resourcePlanExecution);
            }

            // The state check runs only after every assignee is added, and only when at least one
            // was given. The policy is passed under "taskPolicy".
            Map <String,Object> inputMap = new HashMap <String,Object>();
            inputMap.put("taskPolicy", policy1);
            if ( isToMoveTaskInToAssignState(context, inputMap))
            {
                task.setState(context, ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN);
            }
        }
    }
    
    /**
	 * Gets the summary task's list.
	 * @param context the Matrix Context object.
	 * @param taskObjectId the Object Id.
	 * @return the StringList of summary tasks.
	 */
	private static StringList getSummaryTasks(Context context, String taskObjectId) throws MatrixException{
		// Walks the subtask tree depth first. A task is listed only when its subtask list is
		// non-empty, and always before its own descendants. For A with subtasks B (which has a
		// subtask C) and D (a leaf), the result is [A, B].
		StringList summaryTasks = new StringList();
		String mqlString =  "print bus $1 select $2 dump";
		String fromSubtask = "from[" + DomainConstants.RELATIONSHIP_SUBTASK + "].to.id";
		// With "dump", several selected values come back comma-separated, so the split below
		// yields one id per subtask.
		String subtasks =  MqlUtil.mqlCommand(context, mqlString, new String[] { taskObjectId,  fromSubtask });
		StringList subtasksList = FrameworkUtil.split(subtasks,",");
		if(subtasksList.size() > 0){
			summaryTasks.addElement(taskObjectId);
			String mqlResult = "";
			StringList summaryTasksList = new StringList();
			StringItr strItr = new StringItr(subtasksList);					
			while (strItr.next()) {
		        summaryTasks.addAll((List)getSummaryTasks(context,strItr.obj()));
		    }			
		}
		return summaryTasks;
	}
	
	
	 /**
     * Updates the estimated duration of the task and of its summary tasks.
     * 
     * @param context
     *            ENO context of the user.
     * @param taskObjectId
     *            id of the task
     * @param task
     *            Data bean of the task.
     * @param columnValueMap
     *            the new duration and its unit
     * @param taskIdData1
     *            the task info holding its type
     */
    private void updateTaskDuration(Context context, String taskObjectId, Task task, Map<String, String> columnValueMap, Map<String, String> taskIdData1)
             throws Exception {
           
        Task boTask = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
        boTask.setId(taskObjectId);
        String newValue = columnValueMap.get("Duration");
        String unit = columnValueMap.get("DurationUnit");
        String taskIdType = taskIdData1.get("type");
        String strFinalUnit = "";      
        HashMap relDataMap     = new HashMap();
        
        StringList stringList = new StringList();
        DomainObject object = new DomainObject(taskObjectId);
        // stringList stays empty for a task with no subtasks, and then all summary handling below
        // is skipped.
        if(object.hasRelatedObjects(context, DomainConstants.RELATIONSHIP_SUBTASK, true)){
        	stringList =  (StringList) getSummaryTasks(context,taskObjectId);
        }
		
        ArrayList boTaskIds = new ArrayList();
        boolean isSummoryTask = stringList.size()>0 ? true : false;
		if(isSummoryTask){			
			boolean singleTask = false;
			String summoryTaskIds ="";
			// A single-element list has no comma in its text. This routes it away from the loop
			// below, whose first pass takes two elements at once.
			if(stringList.toString().indexOf(",") == -1)
				singleTask = true;
			if(singleTask)				
				summoryTaskIds = (String)stringList.get(0);
			else{
				// Joins the ids with commas, e.g. [A, B, C] gives "A,B,C".
				Iterator itr1 = stringList.iterator();
				int i=0;
				while (itr1.hasNext())
				{
					if(i==0){
						summoryTaskIds = (String)itr1.next();
						summoryTaskIds = summoryTaskIds+","+(String)itr1.next();
					}else
						summoryTaskIds = summoryTaskIds+","+(String)itr1.next();
					i=1;
				}
			}			
			if(ProgramCentralUtil.isNotNullString(summoryTaskIds)){
				String mqlSummaryTaskId[] = summoryTaskIds.split(",");
				// Every listed summary task is updated before the new duration is applied. Only
				// those that still have subtasks are kept in boTaskIds, in parent-first order.
				for (int i = 0; i < mqlSummaryTaskId.length; i++) {
                        DomainObject domainObject = new DomainObject(mqlSummaryTaskId[i]);
                        if(domainObject.exists(context))
                        	domainObject.update(context);
                        if(domainObject.hasRelatedObjects(context, DomainConstants.RELATIONSHIP_SUBTASK, true))
                        	boTaskIds.add(mqlSummaryTaskId[i]);
                         }
			}
		}
        
        // An empty duration defaults to 0 for gate and milestone types (including subtypes) and to
        // 1 for every other type.
        if (ProgramCentralUtil.isNullString(newValue)) {
            StringList lstGateTypes = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_GATE);
            StringList lstMilestoneTypes = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_MILESTONE);
            if (lstGateTypes.contains(taskIdType) || lstMilestoneTypes.contains(taskIdType)) {
                newValue = "0";
            } else {
                newValue = "1";
            }

        }
        // A non-numeric value makes Double.valueOf throw NumberFormatException.
        Double taskDuration  = new Double(Double.valueOf(newValue).doubleValue());
        double inpuTDuration = taskDuration.doubleValue();
        // Negative input is clamped to 0. Only the day branch uses the clamped value; the hour
        // branch uses newValue as given.
        if( inpuTDuration < 0 )
        	taskDuration  = new Double(Double.valueOf("0").doubleValue());
        String dispDuration  = null;
        // unit must not be null. Units other than "d" or "h" change nothing after the summary
        // updates above.
        if (unit.equalsIgnoreCase("d")) {
            // The stored input unit is read before any write, so the unit the duration was
            // originally entered in is still known afterwards.
            String  mqlTaskId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {taskObjectId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].inputunit" });
            // Each summary task's input unit is read before any write. The list is index-aligned
            // with boTaskIds and is read back by index below.
            StringList busSummaryTaskIdsList = new StringList();
            if(isSummoryTask){
            	String  mqlChildTaskId = "";
            	for(Iterator<String> iterator=boTaskIds.iterator();iterator.hasNext();){
            		mqlChildTaskId = iterator.next();
            		busSummaryTaskIdsList.add(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {mqlChildTaskId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].inputunit" }));
            	}
            	
            }
            // Double formatting gives e.g. "5.0 d" for input "5".
            dispDuration = taskDuration + " " +unit;
            String projectType1 = task.getProjectSchedule(context);            	
            // The duration is written only for a blank or "Auto" project schedule.
            if(ProgramCentralUtil.isNullString(projectType1) || "Auto".equalsIgnoreCase(projectType1)){
            	task.updateDuration(context, dispDuration);
            }
            // When the task was entered in hours, the attribute is rewritten from its hour value
            // so it keeps showing hours, e.g. "16.0 h". This block is not an else of the schedule
            // check above, so it runs in every schedule mode.
            if(mqlTaskId.equalsIgnoreCase("h")){
                String  assignedTime1   = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {taskObjectId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].unitvalue[" + mqlTaskId + "]"});
                String assignedDuration = assignedTime1 +" "+ mqlTaskId;
                object.setAttributeValue(context, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, assignedDuration);
            }if(isSummoryTask){
            	String  mqlTask = "";
            	String  mqlValue = "";
            	String  assignedValue = ""; 
            	DomainObject object1;
            	for (int i = 0; i < boTaskIds.size(); i++) {
                     mqlTask = (String)busSummaryTaskIdsList.get(i);
                     mqlValue = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {(String) boTaskIds.get(i), "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].unitvalue[" + mqlTask + "]"});
                     assignedValue = mqlValue +" " + mqlTask;
                     object1 = new DomainObject((String) boTaskIds.get(i));
                     object1.setAttributeValue(context, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, assignedValue);
                }
            }
        }
        else if (unit.equalsIgnoreCase("h")) {
            // The hour value is stored on the task directly; the date update below then works from
            // "durationS".
            DomainObject domSubTask = new DomainObject(task.getObjectId(context));
            String newUnit = newValue +" "+unit;
            domSubTask.setAttributeValue(context,DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,newUnit);
         	String estimateddura = domSubTask.getAttributeValue(context,DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
            double planduration =  Double.parseDouble(estimateddura);
            dispDuration = newUnit;
           	String  mqlTaskId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {taskObjectId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].inputunit" });
        	StringList busSummaryTaskIdsList = new StringList();
           	if(isSummoryTask){
        		String mqlChildTaskId = "";
        		for(Iterator<String> iterator = boTaskIds.iterator();iterator.hasNext();){
        			mqlChildTaskId = iterator.next();
        			busSummaryTaskIdsList.add(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {mqlChildTaskId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].inputunit" }));
        		}
            }
            
            // Collected per object id, then passed to updateDates in one call.
            addUpdate (relDataMap, task.getObjectId(context), "durationS", dispDuration);
           
            updateDates(context, relDataMap);

            if(mqlTaskId.equalsIgnoreCase("h")){
                String  assignedTime1   = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {taskObjectId, "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].unitvalue[" + mqlTaskId + "]"});
                String assignedDuration = assignedTime1 +" "+ mqlTaskId;
                object.setAttributeValue(context, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, assignedDuration);
            }if(isSummoryTask){
            	String  mqlTask = "";
            	String  mqlValue = "";
            	String  assignedValue = "";
            	DomainObject object1;
            	for (int i = 0; i < boTaskIds.size(); i++) {
            		mqlTask = (String)busSummaryTaskIdsList.get(i);
                     mqlValue = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {(String) boTaskIds.get(i), "attribute["+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+ "].unitvalue[" + mqlTask + "]"});
                     assignedValue = mqlValue +" " + mqlTask;
                     object1 = new DomainObject((String) boTaskIds.get(i));
                     object1.setAttributeValue(context, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, assignedValue);
                }
            }
        }
    }

    /**
     * This private method adds an entry in the updates map for a specified
     * object.
     * 
     * @param map
     *            Contains collection of updates for the project.
     * @param objectId
     *            object id for the task.
     * @param key
     *            name of the updated field.
     * @param value
     *            new value of the field.
     */

    private static void addUpdate(Map map, String objectId, String key, Object value) {
        // Groups updates per object: addUpdate(m, "T1", "durationS", "8 h") gives m =
        // {T1={durationS=8 h}}. A repeated key for the same object overwrites the earlier value.
        Map objectMap = (Map) map.get(objectId);
        if (objectMap == null) {
            objectMap = new HashMap();
            map.put(objectId, objectMap);
        }

        objectMap.put(key, value);
    }


	/** 
	 * To check whether task is template/template task or not 
	 * @param context
	 * @param objectId  (task id)
	 * @throws Exception if operation fails
	 */
	public boolean isVisibleForTemplate(Context context, String objectId) throws Exception {
		 // Missing or non-"true" flags leave the object visible.
		 boolean visible = true;
		 
		 StringList stringList = new StringList(3);
		 stringList.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
		 stringList.addElement(ProgramCentralConstants.SELECT_KINDOF_TASKMANAGEMENT);
		 stringList.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE_TASK);
		 
		 DomainObject domainObj = DomainObject.newInstance(context, objectId);
		 Map <String, String> taskInfo = domainObj.getInfo(context, stringList);
        	
         String isProjectTemplate      = (String)taskInfo.get(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
         String isPlanning             = (String)taskInfo.get(ProgramCentralConstants.SELECT_KINDOF_TASKMANAGEMENT);
         String isProjectTemplateTask = (String)taskInfo.get(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE_TASK);
         
         // Visible is false when the object is a project template or a project template task.
         if(ProgramCentralUtil.isNotNullString(isProjectTemplate) && "true".equalsIgnoreCase(isProjectTemplate) ){
        	visible = false;
         }
         else if (ProgramCentralUtil.isNotNullString(isProjectTemplateTask) && "true".equalsIgnoreCase(isProjectTemplateTask)){
        	visible = false;
         }
         
         return visible;
    }

     /**
      * To chain the tasks with finish-to-start dependencies in the given order
      * @param context
      * @param strObjIds
      * @return map holding the error message under "error" if the operation failed
      * @throws Exception
      */
	 public Map chainWBSTask(Context context, StringList strObjIds) throws Exception
	 {
		Map returnMap = new HashMap();
	    try
	    {
	    	// All dependency changes run in one transaction. On any exception it is aborted and
	    	// the message goes under "error".
	    	ContextUtil.startTransaction(context, true);
	    	
	        Map spaceKindMap = new HashMap();
	        Map scheduleMap = new HashMap();
	        String taskPrev = "";

	        String strFrom = "from[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY    + "].to.id";
	        String STR_IDS = "from[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY    + "].id";
	        StringList selectables = new StringList();
	        selectables.add(DomainConstants.SELECT_ID);
	        selectables.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
	        selectables.add(SELECT_PREDECESSOR_TYPES);
	        selectables.add(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
	        selectables.add(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
	        selectables.add(strFrom);
	        selectables.add(STR_IDS);
	        selectables.add("physicalid");
	        selectables.add(ProgramCentralConstants.SELECT_PAL_OBJECTID_FROM_TASK);
	        selectables.add(ProgramCentralConstants.SELECT_PAL_OBJECTID_FROM_PROJECT);
	        
          		
		   // Tasks are chained in the order getObjectDetails returns them. For [A, B, C], B gets
		   // an FS predecessor A and C gets B; the first task gets none.
		   String strArr[] = new String[strObjIds.size()];
	       strObjIds.toArray(strArr);

	        for (Iterator itr = ProgramCentralUtil.getObjectDetails(context,
	                strArr,
	                selectables,
	                true).iterator(); itr.hasNext();)
	        {
	            Map objectInfo = (Map) itr.next();

	            String id           = (String) objectInfo.get(DomainConstants.SELECT_ID);
	            String strSpaceKind = (String) objectInfo.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
	            // The PAL id comes from the task, or from the project when the task has none.
	            String palObjectIds = (String) objectInfo.get(ProgramCentralConstants.SELECT_PAL_OBJECTID_FROM_TASK);
	            if (ProgramCentralUtil.isNullString(palObjectIds))
	            {
	            	palObjectIds = (String) objectInfo.get(ProgramCentralConstants.SELECT_PAL_OBJECTID_FROM_PROJECT);
	            }
	            String physicalId = (String) objectInfo.get("physicalid");

	            // Sequence data is fetched once per PAL id and reused for the other tasks of that
	            // project.
	            if(!spaceKindMap.containsKey(palObjectIds)){
	            	spaceKindMap.put(palObjectIds, new ProjectSequence(context, palObjectIds).getSequenceData(context));	 
	            }
	            // Looked up by physical id. An id missing from the sequence data throws here,
	            // which ends the run with an "error" entry.
	            String seqID = ((String)(((Dataobject)((Map)spaceKindMap.get(palObjectIds)).get(physicalId)).getDataelements().get("seqId")));

	            String schedule = "Auto";
	            // Sequence 0 and project spaces get no predecessor but still become the
	            // predecessor of the next object.
	            if("0".equals(seqID) || "true".equalsIgnoreCase(strSpaceKind)){
	            	taskPrev = id;
	            	continue;
	            }

	            StringList lstConnectedIdsList = (StringList) objectInfo.get(strFrom);
	            StringList taskIdsList = (StringList) objectInfo.get(STR_IDS);
	            StringList predecessorTypesList = (StringList) objectInfo.get(SELECT_PREDECESSOR_TYPES);	        
	            // Empty lists replace the selectables only when all three are absent. The three
	            // lists are index-aligned, since each describes the same dependency.
	            if(lstConnectedIdsList == null && taskIdsList == null && predecessorTypesList == null){
	                lstConnectedIdsList = new StringList();
	            	taskIdsList = new StringList();
	            	predecessorTypesList = new StringList();
	            }
	            if (!"".equals(taskPrev) )
	            {
	                Task boTask = new Task(id);
	                Map connectedTaskMap = new HashMap();
	                Map relationshipMap = new HashMap();

	                relationshipMap.put(ProgramCentralConstants.ATTRIBUTE_DEPENDENCY_TYPE,"FS");
	            	String schedulefromTask = (String) objectInfo.get(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
	            	if (ProgramCentralUtil.isNullString(schedulefromTask))
	            	{
	            		schedulefromTask = (String) objectInfo.get(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
	            	}
	                if (ProgramCentralUtil.isNullString(schedulefromTask))
	                {
	                    schedulefromTask = "Auto";
	                }
	                // scheduleMap keeps growing across iterations and is passed whole to
	                // addPredecessors.
	                scheduleMap.put(id, schedulefromTask);
	                boolean isAuto = "Auto".equalsIgnoreCase(schedulefromTask);
	               
	                // No dependency on the previous task yet: add an FS one.
	                if(lstConnectedIdsList.isEmpty() || !(lstConnectedIdsList.contains(taskPrev)))
	                {
	                    connectedTaskMap.put(taskPrev, relationshipMap);
	            		boTask.addPredecessors(context, connectedTaskMap, scheduleMap , isAuto);
	                }
	                else 
	                {	                	
	                	if(lstConnectedIdsList.contains(taskPrev)){
	                		int index = lstConnectedIdsList.indexOf(taskPrev);
	                		// An existing dependency on the previous task is changed to FS only
	                		// when it has another type. An existing FS one is left as it is.
	                		if (!"FS".equals((String)predecessorTypesList.get(index))){
	                			// The relationship id at the same index identifies the dependency
	                			// to modify.
	                			String chid = (String)taskIdsList.get(index);
	                            connectedTaskMap.put(chid,relationshipMap);
	                        	boTask.modifyPredecessors(context, connectedTaskMap, isAuto);
	                		}
	                	}
	                }

	            }
	            taskPrev = id;
	        }
	    }
	    catch (Exception e) {
	    	if(ContextUtil.isTransactionActive(context)){
	            ContextUtil.abortTransaction(context);
	        }
	        e.printStackTrace();
	        returnMap.put("error", e.getMessage());
	    }
	    finally
	    {
	    	// A transaction aborted in the catch is no longer active, so only a successful run is
	    	// committed here.
	    	if(ContextUtil.isTransactionActive(context)){
	            ContextUtil.commitTransaction(context);
	        }
	    	// Returning from finally means no exception reaches the caller; failures show only
	    	// through the "error" entry.
	    	return returnMap;
	    }
	 }

	/**
	 * Moves the selected task up or down in the schedule.
	 * @param context
	 * @param mapData
	 * @throws Exception
	 */
    @Deprecated
    public void moveTaskUpOrDown(Context context,Map<String, String> mapData) throws Exception{
        String sParentOId = (String)mapData.get("parentOId");
        String sObjectId = (String)mapData.get("objectId");
        String sMove      = (String)mapData.get("Action");
        Task newTask = (Task)DomainObject.newInstance(context, DomainObject.TYPE_TASK, "Program");
        newTask.setId(sParentOId);
        int iCount = 0;

        StringList objectSelects = new StringList(2);
        objectSelects.addElement(SELECT_ID);
        objectSelects.addElement("from[Subtask]");

        StringList relSelects = new StringList(3);
        relSelects.addElement(SubtaskRelationship.SELECT_TASK_WBS);
        relSelects.addElement(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
        relSelects.addElement("id[connection]");

      // The move is delegated with the parent id, the task id and the "Action" value.
      moveTask(context,sParentOId, sObjectId, sMove);
    }

/**
 * Indents or outdents the selected tasks in the schedule.
 * @param context
 * @param mapData
 * @throws Exception
 */
    @Deprecated
    public boolean doIndentation(Context context, Map mapData) throws Exception
    {
        Task modifyTask = (Task)DomainObject.newInstance(context, DomainObject.TYPE_TASK,"Program");

        boolean success = false;
        try
        {
            // Indentation runs in its own transaction. On error the exception text is sent as an
            // MQL warning and the transaction is aborted, without rethrowing.
            ContextUtil.startTransaction(context, true);

            String strParentOId = (String)mapData.get("projectId");
            String sIndentMode = (String)mapData.get("shift");
            taskIndentation(context, (StringList)mapData.get("selectedTaskIdList"),sIndentMode);

            ContextUtil.commitTransaction(context);
        }catch(Exception e)
        {
            MqlUtil.mqlCommand(context, "warning $1", new String[]{e.toString()});
            ContextUtil.abortTransaction(context);
            Map returnMap = new HashMap();
            returnMap.put("Status", "Error");
            success = false;
        }
        
        return success;
    }
  
    /**
     * Row ids are comma-separated paths, e.g. "0,2,3" has parent "0,2" and order 3.
     */
    public StringList getParentRowIds(Context context, String sParentOId, StringList strRowIdList) throws Exception
    {
        StringList slParentRowIdList = new StringList();

        for(int i=0; i<strRowIdList.size(); i++ )
        {
            String strRowId = (String)strRowIdList.get(i);
            int iLastDotIndex = strRowId.lastIndexOf(",");
            // Each row id must contain a comma. Otherwise lastIndexOf gives -1 and substring
            // throws StringIndexOutOfBoundsException.
            String strParentRowId = strRowId.substring(0 ,iLastDotIndex);

            // A non-numeric last segment throws NumberFormatException.
            int iOrder = Integer.parseInt(strRowId.substring(iLastDotIndex+1,strRowId.length()));

            int iPrevious = iOrder - 1;
            // Only the first row of each run of adjacent selected siblings is resolved. Selecting
            // "0,1,2" and "0,1,3" resolves "0,1,2" only.
            if(!strRowIdList.contains(strParentRowId+","+iPrevious))
            {
                String strResolvedParentRowId = getRowId(context, strRowId, sParentOId);
                // Resolved ids are kept once each, in first-seen order.
                if(!slParentRowIdList.contains(strResolvedParentRowId))
                {
                    slParentRowIdList.addElement(strResolvedParentRowId);
                }
            }
        }
        
        return slParentRowIdList;
    }
	
}
