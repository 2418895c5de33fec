package com.calnera.apps.program;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.ICDocument;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>Task</code> class extends the Task
 * of the Common component.
 */

public class Task extends com.calnera.apps.common.Task implements Questionable, DocumentHolder, RiskHolder, URLHolder,MessageHolder
{
    public static final String SELECT_TASK_REQUIREMENT = "attribute[" + Task.ATTRIBUTE_TASK_REQUIREMENT + "]";

    // This function checks for Mandatory Tasks and Tasks with Effort 
    public static Map<String,StringList> checkForMandatoryAndEffort(Context context, StringList taskIdsList) throws Exception
    {
        boolean enforceMandatoryTask = ("True".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxProgramCentral.EnforceMandatoryTasks")));
        String SELECT_TASK_EFFORT = "from[" + RELATIONSHIP_HAS_EFFORTS + "]";
        StringList finalIdsList = new StringList(taskIdsList);
        Map<String,StringList> returnMap = null;
        StringList mandExcludeTaskNames = new StringList();
        StringList mandExcludeTaskIdList = new StringList();
        StringList tasksWithEffortNames = new StringList();
        StringList tasksWithEffortIdList = new StringList();
        // Entries of the form name|id|state for every task
        StringList taskStateList = new StringList();
        int size = (taskIdsList != null) ? taskIdsList.size() : 0;
        boolean isMandatory;

        String[] objectIds = new String[size];
        for (int i = 0; i < size; i++) {
            objectIds[i] = (String) taskIdsList.get(i);
        }
        // Adding Select List
        StringList objSelects = new StringList(4);
        objSelects.add(DomainConstants.SELECT_NAME);
        objSelects.add(SELECT_TASK_REQUIREMENT);
        objSelects.add(SELECT_TASK_EFFORT);
        objSelects.add(DomainConstants.SELECT_CURRENT);
        // Results are read by index i, so they must come back in input order.
        BusinessObjectWithSelectList taskBusObjectWSList = ProgramCentralUtil.getObjectWithSelectList(context, objectIds, objSelects,true);
        for (int i = 0; i < size; i++) 
        {
            String taskId = (String) taskIdsList.get(i);
            BusinessObjectWithSelect taskBusObjectWS = (BusinessObjectWithSelect) taskBusObjectWSList.getElement(i);
            String taskRequirement = (String)taskBusObjectWS.getSelectData(SELECT_TASK_REQUIREMENT);
            String taskName = (String)taskBusObjectWS.getSelectData(DomainConstants.SELECT_NAME);
            String hasEfforts = (String)taskBusObjectWS.getSelectData(SELECT_TASK_EFFORT);
            String taskState = (String)taskBusObjectWS.getSelectData(DomainConstants.SELECT_CURRENT);
            isMandatory = "Mandatory".equalsIgnoreCase(taskRequirement) ? true : false;
            // Mandatory tasks are tracked by name. A second mandatory task with an already seen
            // name is not recorded and stays in FinalIdsList unless it has efforts.
            if(enforceMandatoryTask && isMandatory 
              && !mandExcludeTaskNames.contains(taskName))
            {
                mandExcludeTaskNames.add(taskName);
                mandExcludeTaskIdList.add(taskId);
                // A task that is both mandatory and has efforts appears in both lists. The
                // contains check keeps the second removal harmless.
                if(finalIdsList.contains(taskId))
                {
                    finalIdsList.remove(taskId);
                }
            }
            // The from[] select yields "True" or "False", so the check ignores case.
            if("true".equalsIgnoreCase(hasEfforts))
            {
                tasksWithEffortNames.add(taskName);
                tasksWithEffortIdList.add(taskId);
                if(finalIdsList.contains(taskId))
                {
                    finalIdsList.remove(taskId);
                }
            }
            // Every task gets an entry whatever its exclusion, e.g. name T1 in state Create gives
            // "T1|<id>|Create".
            taskStateList.add(taskName+"|"+taskId+"|"+taskState);
        }
        returnMap = new HashMap<String,StringList>();
        returnMap.put("FinalIdsList", finalIdsList);
        returnMap.put("MandExcludeTaskNames", mandExcludeTaskNames);
        returnMap.put("MandExcludeTaskIds", mandExcludeTaskIdList);
        returnMap.put("TasksWithEffort", tasksWithEffortNames);
        returnMap.put("TaskIdsWithEffort", tasksWithEffortIdList);
        returnMap.put("TaskStateAndIdList", taskStateList);
        return returnMap;
    }
    
	/**
	 * Always returns the key MilestoneListUsedInEffectivity. Its list is empty when no ids are
	 * given or the effectivity suite is not registered.
	 */
	public static Map<String,StringList> checkForMilestoneEffectivity(Context context, StringList objectIds) throws Exception{
		Map<String,StringList> milestoneUsedInEffectivity = new HashMap<String,StringList>();
		StringList milestoneIdList  = new StringList();
		try{
			if(!objectIds.isEmpty() && FrameworkUtil.isSuiteRegistered(context, "appVersionEffectivityFramework", false, null, null)){
				int iSize = objectIds.size();
				StringList objSelects = new StringList(1);
				objSelects.add(DomainObject.SELECT_TYPE);
				// getInfo results are matched to objectIds by index j.
				MapList mTaskInfo = DomainObject.getInfo(context, (String[]) objectIds.toArray((new String[iSize])), objSelects); 
				Milestone milestone = new Milestone();
				for(int j=0; j<iSize; j++){
					String selType = (String)((HashMap) mTaskInfo.get(j)).get(DomainConstants.SELECT_TYPE);
					if (ProgramCentralConstants.TYPE_MILESTONE.equalsIgnoreCase(selType)) {
						String mileStoneId = (String)objectIds.get(j);
						if(Boolean.valueOf(milestone.isMilestoneUsedinEffectivity(context,mileStoneId)))
							milestoneIdList.add(mileStoneId);
					}
				}
			}
			milestoneUsedInEffectivity.put("MilestoneListUsedInEffectivity", milestoneIdList);
			return milestoneUsedInEffectivity;
		} catch (Exception e){
			// Printed, then rethrown so the caller still sees the failure.
			e.printStackTrace();
			throw e;
		}
	}

    
    /**
     * Fills the caller's lists. idsList gets ids deletable in Create/Assign together with their
     * subtasks. connectionIdList maps ids to '|'-joined Subtask connection ids.
     * beyondCreateAssignTasks gets names of tasks blocked by a subtask, and displayNameList names
     * of tasks that are themselves past Assign. A non-empty tasksIdsList must align by index with
     * taskId, and rows of rejected tasks are removed from it.
     */
    public static void preProcessDeleteTasks(Context context,String[] taskId, StringList idsList, StringList tasksIdsList, StringList beyondCreateAssignTasks, HashMap connectionIdList, StringList displayNameList) throws Exception
    {
        Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
        com.calnera.apps.common.Task taskCommon = (com.calnera.apps.common.Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK);
        boolean iTableSelected = tasksIdsList.isEmpty() ? false : true;
        
        StringList  objectSelects = new StringList(2);
        objectSelects.addElement(DomainConstants.SELECT_NAME);
        objectSelects.addElement(DomainConstants.SELECT_CURRENT);
        String current;
        String nodeName =""; 
        boolean skipTask ;
        int taskListSize = taskId.length;
        
        // Results are read by position, so they are expected in the same order as taskId.
        MapList mlTaskStateInfo     = DomainObject.getInfo(context, taskId, objectSelects);
        String []selectedTableRowIdArray = null;
        
        if ( iTableSelected )
        {    
        	selectedTableRowIdArray = (String[]) tasksIdsList.toArray(new String[0]) ;
        }
        
        HashMap nameIdMap = new HashMap();
        HashMap rowIdNameMap = new HashMap();
        
        for(int i=0; i<taskListSize; i++){
        	nodeName = (String)((Map) mlTaskStateInfo.get(i)).get(DomainConstants.SELECT_NAME);
        	nameIdMap.put(taskId[i], nodeName);
        	if ( iTableSelected )
        	    rowIdNameMap.put(taskId[i], selectedTableRowIdArray[i]);
        }
        
        StringList objRelSelects = new StringList(2);
        objRelSelects.addElement(DomainConstants.SELECT_ID);
        objRelSelects.addElement(DomainConstants.SELECT_CURRENT);
        
        StringList relSelectList = new StringList(1);
        relSelectList.add("id[connection]");
        
        String taskPolicy = task.getDefaultPolicy(context);
        // State names are resolved from the default Task policy, not hard-coded.
        String strStateCreate = PropertyUtil.getSchemaProperty(context, "policy", taskPolicy, "state_Create");
        String strStateAssign = PropertyUtil.getSchemaProperty(context, "policy", taskPolicy, "state_Assign");
        
        // Only Subtask children of these two types are followed when collecting connection ids.
        String strTypes = DomainConstants.TYPE_PROJECT_SPACE +","+ DomainConstants.TYPE_PROJECT_CONCEPT ;
        MapList deleteTasksList = null;
        
        for(int i=0; i<taskId.length; i++)
        {
        	skipTask = false;
        	task.setId(taskId[i]);
        	current = (String)((Map) mlTaskStateInfo.get(i)).get(DomainConstants.SELECT_CURRENT);

			// is state one of create/assign ?
			if (strStateCreate.equals(current) || strStateAssign.equals(current)) {
				// get it's immediate subtask connections
                MapList connectionList = task.getRelatedObjects(context, DomainConstants.RELATIONSHIP_SUBTASK,
                        strTypes, // pattern to match types
                        objRelSelects, // object selects
                        relSelectList, // relationship selects
                        false, // to direction
                        true, // from direction
                        (short) 1, // recursion level
                        null, // object where clause
                        null);

                // Connection ids are joined with '|' and the trailing separator is trimmed, e.g.
                // ids a and b give "a|b".
                int cListSize = 0;
                String relId = "";

				// prepare connection id string seperated by '|'
				while (connectionList != null && connectionList.size() > cListSize) {
                    Map<?,?> mMap = (Map<?,?>) connectionList
                            .get(cListSize++);
                    String connectionId = (String) mMap
                            .get("id[connection]");
                    relId += connectionId + "|";
                }
                
                if(relId.endsWith("|"))
                    relId = relId.substring(0, relId.length() - 1);
                
                // No entry is stored when there are no connections, so disconnectFromProject skips
                // that task.
                if(!"".equals(relId))
                    connectionIdList.put(taskId[i], relId);

				int index = 0;
				taskCommon.setId(taskId[i]);

				// get subtasks of current task/phase, deepest first
				StringList busSelects = new StringList(2);
				busSelects.add("id");
				busSelects.add("current"); 
				deleteTasksList = com.calnera.apps.common.Task.getTasks(context, taskCommon, 0, busSelects, null, true, false);
				// Sorting by level, descending as integers, walks the deepest subtasks first, so
				// children are queued before their parents.
				deleteTasksList.sort("level", "descending", "integer");
                if(deleteTasksList.size()> 0){
                    Iterator tasksListItr = deleteTasksList.iterator(); 
                    String objectId ="";
                    String subTaskCurrent = "";
					while (tasksListItr.hasNext()) {
						Map<String, String> mpRelInfo = (Map<String, String>) tasksListItr.next();

                        objectId = mpRelInfo.get("id");
                        subTaskCurrent = mpRelInfo.get("current");
						// A subtask with a null or empty state does not block deletion. Any other
						// state outside Create/Assign stops the walk and the task is skipped.
						if (ProgramCentralUtil.isNotNullString(subTaskCurrent)
								&& !(strStateCreate.equals(subTaskCurrent) || strStateAssign
										.equals(subTaskCurrent))) {
                            // sub task not in Create/Assign state move to next task do not add this task
							skipTask = true;
							break;
						}
						taskCommon.setId(objectId);
						connectionList = taskCommon.getRelatedObjects(context,
                                DomainConstants.RELATIONSHIP_SUBTASK,
                                strTypes, // pattern to match types
                                busSelects, // object selects
                                relSelectList, // relationship selects
                                false, // to direction
                                true, // from direction
                                (short) 1, // recursion level
                                null, // object where clause
                                null);
						// prepare connection id string seperated by '|'
						index = 0;
						// Reset for each subtask so its connections are not mixed with the
						// previous one's.
						relId = "";
						while (connectionList != null && connectionList.size() > index) {
                            Map<?,?> mMap = (Map<?,?>)connectionList.get(index++);
                            String connectionId   = (String) mMap.get("id[connection]");
                            relId += connectionId + "|";
                        }
                        
                        if(relId.endsWith("|"))
                            relId = relId.substring(0, relId.length() - 1);
                        
                        if(!"".equals(relId))
                            connectionIdList.put(objectId, relId);
						
						// subtask in create/assign state, add it to list
						if(!idsList.contains(objectId)){
				    	    idsList.addElement(objectId);
						}				    	
                	}
                    // added objectid to idslist
					if (!idsList.contains(taskId[i]) && !skipTask) {
				        idsList.addElement(taskId[i]);
				    }
				} else if (!idsList.contains(taskId[i])) {
						idsList.addElement(taskId[i]);
					}
				if (skipTask) {
					// subtask not in create/assign state, do not add to
					// idslist
					beyondCreateAssignTasks.add(nameIdMap.get(taskId[i]));
					if ( iTableSelected )
					    tasksIdsList.remove((String)rowIdNameMap.get(taskId[i]));
				}
			} else {
				// task not in create/assign stae, do not add to idstlist
				displayNameList.add(nameIdMap.get(taskId[i]));
				if ( iTableSelected )
				    tasksIdsList.remove((String)rowIdNameMap.get(taskId[i]));	
			}
		}
	}

    
    /**
     * Each task lands in exactly one list, checked in order: state outside Create/Assign, then
     * mandatory (only when enforcement is on), then effort, else deletable. A non-empty rowIdList
     * must align by index with objectIdList, and rows of rejected tasks are removed.
     */
    public static Map deleteTaskPreProcess(Context context, String[] objectIdList, StringList rowIdList) throws Exception
    {
        Map returnMap = new HashMap();
        StringList mandatoryTasks = new StringList();
        StringList tasksWithEfforts= new StringList();
        StringList beyondCreateAssignState = new StringList();
        StringList finalObjectIdList = new StringList();
        boolean iTableSelected = rowIdList.isEmpty() ? false : true;
        boolean isMandatory, hasEfforts;
        String objectId;

        String SELECT_Task_EFFORT = "from[" + RELATIONSHIP_HAS_EFFORTS + "]";
        StringList objRelSelects = new StringList(4);
        objRelSelects.addElement(DomainConstants.SELECT_NAME);
        objRelSelects.addElement(DomainConstants.SELECT_CURRENT);
        objRelSelects.addElement(SELECT_TASK_REQUIREMENT);
        objRelSelects.addElement(SELECT_Task_EFFORT);

        String current;
        String nodeName =""; 
        String requirement; 
        String effort;
        int taskListSize = objectIdList.length;
        
        MapList taskStateList  = ProgramCentralUtil.getObjectDetails(context, objectIdList, objRelSelects,true);
        String []selectedTableRowIdArray = null;
        
        if ( iTableSelected )
        {    
        	selectedTableRowIdArray = (String[]) rowIdList.toArray(new String[0]) ;
        }
        
        HashMap nameIdMap = new HashMap();
        HashMap rowIdNameMap = new HashMap();
        for(int i=0; i<taskListSize; i++){
        	nodeName = (String)((Map) taskStateList.get(i)).get(DomainConstants.SELECT_NAME);
        	nameIdMap.put(objectIdList[i], nodeName);
        	if ( iTableSelected )
        	    rowIdNameMap.put(objectIdList[i], selectedTableRowIdArray[i]);
        }
        boolean enforceMandatoryTask = ("True".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxProgramCentral.EnforceMandatoryTasks")));
        for(int i=0; i<taskListSize; i++){
        	current = (String)((Map) taskStateList.get(i)).get(DomainConstants.SELECT_CURRENT);
        	requirement = (String)((Map) taskStateList.get(i)).get(SELECT_TASK_REQUIREMENT);
        	effort = (String)((Map) taskStateList.get(i)).get(SELECT_Task_EFFORT);
            isMandatory = "Mandatory".equalsIgnoreCase(requirement) ? true : false;
            hasEfforts = "True".equalsIgnoreCase(effort) ? true : false;
            objectId = objectIdList[i];
            // Compares the literal state names Create and Assign, unlike preProcessDeleteTasks,
            // which reads them from the policy.
            if(!"Create".equals(current) && !"Assign".equals(current)){
                // Keep only Create or Assign state Tasks in list 
                beyondCreateAssignState.add(nameIdMap.get(objectIdList[i]));
                if ( iTableSelected )
                	rowIdList.remove((String)rowIdNameMap.get(objectIdList[i]));
            }else if(enforceMandatoryTask && isMandatory){
                // Collect mandatory tasks
                mandatoryTasks.add(nameIdMap.get(objectIdList[i]));
                if ( iTableSelected )
                	rowIdList.remove((String)rowIdNameMap.get(objectIdList[i]));
            }else if(hasEfforts){
                // Collect tasks with efforts 
            	tasksWithEfforts.add(nameIdMap.get(objectIdList[i]));
            	if ( iTableSelected )
                	rowIdList.remove((String)rowIdNameMap.get(objectIdList[i]));
            }else {
                // Collet Tasks that can be deleted
                finalObjectIdList.addElement(objectId);
            }                
        }
        
        returnMap.put("TasksToBeDeleted", finalObjectIdList);
        returnMap.put("TasksBeyondState", beyondCreateAssignState);
        returnMap.put("MandatoryTasks", mandatoryTasks);
        returnMap.put("TasksWithEfforts", tasksWithEfforts);
        return returnMap;
    }

		/**
		 * Acts only on VPLM Task objects when the DeleteAction property is exactly "Y". Errors are
		 * printed and not rethrown.
		 */
		public static void deleteVPLMTask(Context context, String objectId){
			try {
			DomainObject doObject = new DomainObject(objectId);

			String currentType = doObject.getInfo(context, "type");
			String strVPLMTaskType = PropertyUtil.getSchemaProperty(context, "type_VPLMTask");
			boolean isDeleteAction = false;
			String strDeleteAction = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.VPLMMapping.DeleteAction");
			if (strVPLMTaskType.equals(currentType) && "Y".equals(strDeleteAction)) {
				isDeleteAction = true;
			}

			if (isDeleteAction){
				String strDurationUnit = PropertyUtil.getSchemaProperty(context, "attribute_ENOVIA_AFLAction.V_durationUnit");
                String strTypeRelVPLMTaskAction = PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction");
                String strActionId = doObject.getInfo(context, "from["+strTypeRelVPLMTaskAction+"].to.id");
                DomainObject doAction = new DomainObject(strActionId);
                // The action's duration unit is set before the connection is removed and the
                // action is deleted.
                doAction.setAttributeValue(context, strDurationUnit, "DirectIntegration02");
                String strRelId = doObject.getInfo(context, "from["+strTypeRelVPLMTaskAction+"].id");
                
                if(strRelId != null){
                	DomainRelationship.disconnect(context, strRelId);
                	doAction.deleteObject(context);
                }
               
           }
        } catch (Exception e) {
        	e.printStackTrace();
        }
  		}//end of deleteVPLMTask

    /**
     * Runs only when the Bridge property is "true". Removes or detaches the IC objects of each
     * task, and records tasks whose IC objects cannot be handled.
     */
    public static void deleteICObjects(Context context, String[] taskId,StringList idsList, StringList failureList) throws Exception
  {
 	    String icObjectId;
 	    try {
 	    	Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
 	    	String SELECT_TASK_FROM_DELIVERABLE_ID = "to[" + DomainConstants.RELATIONSHIP_TASK_DELIVERABLE + "].from.id";
 	    	String SELECT_DELIVERABLE_ID = "to[" + DomainConstants.RELATIONSHIP_TASK_DELIVERABLE + "].id";
 	    	boolean deletable = false;
 	    	ICDocument icDocumentInstance = new ICDocument();
 	    	boolean bridgeEnabled = "true".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxProgramCentral.Bridge.enabled"));
 	    	if(bridgeEnabled){
 	    		for(int i=0; i<taskId.length; i++){
 	    			// array to delete objects from IC 

 	    			StringList objectSelect = new StringList(1);
 	    			objectSelect.addElement(DomainObject.SELECT_ID);
 	    			MapList icObjectList = icDocumentInstance.getICObjectsFromTask(context, taskId[i], objectSelect);
 	    			StringList objectIdsList = new StringList();

 	    			if(icObjectList != null && icObjectList.size() > 0){


 	    				String[] icObjectSelectIds = new String[icObjectList.size()];
 	    				// retrieving object ids
 	    				for(int j=0, icSize=icObjectList.size(); j<icSize; j++){
 	    					// Entries of the returned list may be HashMap or Hashtable. A failed
 	    					// cast falls back to Hashtable.
 	    					try{
 	    						icObjectSelectIds[j] = (String)((HashMap)icObjectList.get(j)).get(DomainConstants.SELECT_ID);
 	    					}catch(Exception e){
 	    						icObjectSelectIds[j] = (String)((Hashtable)icObjectList.get(j)).get(DomainConstants.SELECT_ID);
 	    					}
 	    				}

 	    				StringList busSelects = new StringList();
 	    				// These selects are added to the shared multi-value list so getInfo
 	    				// returns them as StringLists, one entry per deliverable connection. The
 	    				// two lists are read in parallel by index below.
 	    				DomainObject.MULTI_VALUE_LIST.add(SELECT_DELIVERABLE_ID);
 	    				DomainObject.MULTI_VALUE_LIST.add(SELECT_TASK_FROM_DELIVERABLE_ID);
 	    				busSelects.add(SELECT_DELIVERABLE_ID);
 	    				busSelects.add(SELECT_TASK_FROM_DELIVERABLE_ID);
 	    				busSelects.add(DomainConstants.SELECT_ID);
 	    				busSelects.add("current.access[delete]");
 	    				MapList mlObjectList = DomainObject.getInfo(context, icObjectSelectIds, busSelects);
 	    				StringList deliverableIdList;
 	    				StringList objectList;
 	    				int noOfIds;
 	    				for(int j=0, icSize=mlObjectList.size(); j<icSize; j++){
 	    					Map mapObject = (Map)mlObjectList.get(j);
 	    					deliverableIdList = (StringList) mapObject.get(SELECT_DELIVERABLE_ID);
 	    					objectList = (StringList) mapObject.get(SELECT_TASK_FROM_DELIVERABLE_ID);
 	    					icObjectId = (String)mapObject.get(DomainConstants.SELECT_ID);
 	    					if("TRUE".equalsIgnoreCase((String)mapObject.get("current.access[delete]"))){
 	    						deletable = true;
 	    						// An IC object that is a deliverable of more than one task is
 	    						// kept. Only the connection whose from-task is the current task is
 	    						// disconnected; objects linked to this task alone are queued for
 	    						// deletion.
 	    						if(objectList != null && objectList.size() > 1){
 	    							noOfIds = objectList.size();
 	    							for(int k=0; k<noOfIds; k++){
 	    								if(taskId[i].equals((String)objectList.get(k))){
 	    									DomainRelationship.disconnect(context, (String)deliverableIdList.get(k));
 	    								}
 	    							}
 	    						}else if(!objectIdsList.contains(icObjectId)){
 	    							objectIdsList.add(icObjectId);
 	    						}
 	    					}else{
 	    						task.setId(taskId[i]);
 	    						if(!failureList.contains(taskId[i])){
 	    							failureList.add(task.getName(context));
 	    						}
 	    						idsList.remove(taskId[i]);
 	    						break;
 	    					}
 	    				}
 	    			}
 	    			String[] objectIds = (String[]) objectIdsList.toArray(new String[0]);
 	    			if(objectIds.length > 0 && deletable){
 	    				try{
 	    					icDocumentInstance.deleteICObjects(context, objectIds);
 	    				}catch(Exception e){
 	    					// If IC deletion fails, pending client tasks are cleared and the task
 	    					// is marked failed instead of aborting the whole run.
 	    					context.clearClientTasks();
 	    					task.setId(taskId[i]);
 	    					if(!failureList.contains(taskId[i])){
 	    						failureList.add(task.getName(context));
 	    					}
 	    					idsList.remove(taskId[i]);
 	    				} 
 	    			}
 	    		}
 	    	}
 	    }catch(Exception e){
 	    	// Exceptions are printed and swallowed, so callers learn of problems only through
 	    	// failureList and idsList.
 	    	e.printStackTrace();
 	    }
    }


    /**
     * Each task gets its own transaction. A failure aborts only that task, adds its id to
     * failureList, and the loop continues.
     */
    public static void disconnectFromProject(Context context, String[] taskId, StringList failureList, HashMap connectionIdList, String relId) throws Exception
    {
    	Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
    	String connectId = "";
        for(int i=0; i<taskId.length; i++)
        {
        	connectId = "";
        	if(connectionIdList.containsKey(taskId[i]))
                  connectId = (String) connectionIdList.get(taskId[i]);

             // Tasks without a stored connection string are skipped.
             if(!connectId.equals(""))
             {
           	   String[] connectionIdArray = null;
           	            	   
                    if(connectId.indexOf("|")<0)
                    {
                        connectionIdArray = new String[1];
                        connectionIdArray[0] = connectId;
                    }
                    else
                    {
                      // The pipe is escaped because split takes a regular expression, where '|'
                      // means alternation.
                      connectionIdArray = connectId.split("\\|");
                    }
           		   
                    int cListSize = 0;
                    ContextUtil.startTransaction(context, true);
                    try
                    {
                      while(cListSize < connectionIdArray.length)
           				{
                        DomainRelationship.disconnect(context, connectionIdArray[cListSize++]);
                    	}
                      // Re-sequencing runs inside the same transaction, so it rolls back with the
                      // disconnects on failure.
                      task.reSequence(context, relId);
                      ContextUtil.commitTransaction(context);
                    }
                    catch(Exception e)
                    {
                        failureList.add(taskId[i]);
                        ContextUtil.abortTransaction(context);
                    }
           	   
             }
        }



}
}
