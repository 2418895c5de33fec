package com.calnera.apps.program;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import matrix.db.Context;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Program Central task object built on the common task, which can also hold questions, documents,
 * risks, URLs and messages.
 */
public class Task extends com.calnera.apps.common.Task implements Questionable,DocumentHolder,RiskHolder,URLHolder	,MessageHolder{
	    // Extends com.calnera.apps.common.Task

	protected static final String SELECT_DELETED_PARENT_PHYSICALID = "to[" + Task.RELATIONSHIP_DELETED_SUBTASK
			+ "].from.physicalid";
	protected static final String SELECT_DELETED_PARENT_REL_ID = "to[" + Task.RELATIONSHIP_DELETED_SUBTASK + "].id";
	/**
	 * Walks from the task to its Project Access Key object, then over Project Access List to the
	 * owning project's id.
	 */
	private static final String SELECT_TASK_PROJECT_ID = "to[" + Task.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from["
			+ Task.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";
	
	 /**
	  * Disconnects every outgoing "Calendar" relationship one level deep. Only the relationships
	  * go; the calendar objects remain. With no calendar connected, nothing happens.
	  */
	 public void removeCalendar (Context context)
     throws FrameworkException{
		StringList objSelects = new StringList(1);
		objSelects.add(SELECT_ID);

		StringList relSelects = new StringList(1);
		relSelects.add(SELECT_RELATIONSHIP_ID);
		
		MapList relBusObjList = getRelatedObjects(context,
						"Calendar", 						/* relationship pattern */
						"*",								/* object pattern */
						objSelects,                				/* object selects */
						relSelects,            				    /* relationship selects */
						false,                              /* to direction */
						true,                              /* from direction */
						(short) 1,                          /* recursion level */
						null,                               /* object where clause */
						"", 0);


		for (Iterator relBusObjItr = relBusObjList.iterator(); relBusObjItr.hasNext();) {

			Map relBusObjPageMap = (Map) relBusObjItr.next();
			String connectId = (String) relBusObjPageMap.get(SELECT_RELATIONSHIP_ID);

			DomainRelationship.disconnect(context, connectId);

		}

		
	}
	
	 
	/**
	 * Returns the id of the calendar WorkCalendar.getCalendar finds for this task. Returns an
	 * empty string when the task has no id or no calendar, or when any exception occurs; the
	 * exception is only printed.
	 */
	public String getTaskCalendar(Context context) throws FrameworkException {
		StringList objSelects   	   = new StringList(1);
		objSelects.add(DomainConstants.SELECT_ID);
		String calendarID = "";
		try {
		
		String id = getId(context);
		
		Object result = null;
		if (ProgramCentralUtil.isNotNullString(id)) {
		    WorkCalendar workCal = WorkCalendar.getCalendar(context,id);
		    if (workCal != null) {
		    	calendarID = workCal.getId(context);
		    }
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return calendarID;

	}
	
	
	/**
	 * Finds the calendar of the owner's location. The owner's company locations are matched by
	 * name, ignoring case, against the owner's location. The last match wins. Returns an empty
	 * string when nothing matches or any exception occurs.
	 */
	public String getOwnerCalendar(Context context) throws FrameworkException {
		String calendarID = "";
		try {
		String parentId = this.getId();
		Person person = (Person)DomainObject.newInstance(context, DomainConstants.TYPE_PERSON);
		/* Getting Owner*/		
		Person owner = Person.getPerson(context,getInfo(context,DomainConstants.SELECT_OWNER));
		String ownerId = owner.getId();
		/* Taking Owner person object as working Person*/
		person.setId(ownerId);
		
		/*Getting Locations of this Person from Company*/

		Company company = person.getCompany(context);
		StringList selectStmts = new StringList();
		selectStmts.add(DomainObject.SELECT_ID);
		selectStmts.add(DomainObject.SELECT_NAME);

		MapList orgList = company.getLocations(context,selectStmts,null);
		Hashtable hashtable = null;
		MapList mo = new MapList();
		
		
		/*Finding Owner Location*/
		String locationId="";
		if(orgList!=null && orgList.size()>0){
			for(Iterator itr = orgList.listIterator(); itr.hasNext();){
				hashtable = (Hashtable)itr.next();
				if(((String)hashtable.get(DomainConstants.SELECT_NAME)).equalsIgnoreCase(person.getLocation(context)))
					locationId=(String)hashtable.get(DomainConstants.SELECT_ID);
			}
		}
		
		
		
		
		/* Finding Work Calendar for Owner Location */
		Object result = null;
		if (("").equals(locationId)){
		  return calendarID;
		}
		WorkCalendar workCal = WorkCalendar.getCalendar(context,locationId);

		if (workCal != null) {
			calendarID= workCal.getId();
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return calendarID;

	}
	
	
	/**
	 * Same lookup as getTaskCalendar, but for the parent project of this task.
	 */
	public String getProjectCalendar(Context context) throws FrameworkException {
		String calendarID = "";
		try {
		String projectId = "";
		projectId = getParentProject(context, this);
		Object result = null;
		if (ProgramCentralUtil.isNotNullString(projectId)) {
		    WorkCalendar workCal = WorkCalendar.getCalendar(context,projectId);
		    if (workCal != null) {
		    	calendarID = workCal.getId(context);
		    }
		}
	   }catch (Exception e) {
			e.printStackTrace();
	   }
	  return calendarID;

     }
	
	
	/**
     * Undo Mark as Delete task
     *
     * @param context
     * @param objectId
     * @throws FrameworkException
     */
	 public void undoMarkAsDelete(Context context, String objectId) throws FrameworkException{
		 undoMarkAsDelete(context, new StringList(objectId));
	 }

	/**
     * Undo Mark as Delete for a list of tasks
     *
     * @param context
     * @param objectIdList
     * @throws FrameworkException
     */
	 public void undoMarkAsDelete(Context context, StringList objectIdList) throws FrameworkException{
	    	
			String projectId = "";
			Task subTask = null;
			Task taskObj = (Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK,DomainObject.PROGRAM);
			Map taskRelIdList = new HashMap();
			Map mpParentTaskProjectInfo = null;
			boolean bProjectFound = false;
			final String SELECT_PARENT_STATE = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.state";
			// Listing this select as multi-valued makes getInfo return it as a StringList, which
			// the cast below relies on.
			MULTI_VALUE_LIST.add(SELECT_PARENT_STATE);
			final String SELECT_PARENT_CURRENT_STATE = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.current";
			final String SELECT_PAL_FROM_PARENT_TASK = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.to[Project Access Key].from.physicalid";
			final String SELECT_PAL_FROM_PARENT_PROJECT = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.to[Project Access List].from.physicalid";
			final String CONNECTED_WITH_PALPHYSICALID = "to[Project Access Key]";
			
			try{	
			// The whole batch runs in one transaction, so every task is restored together or none
			// is.
			ContextUtil.startTransaction(context, true);

			StringList objectSelects = new StringList(9);
			objectSelects.add(DomainConstants.SELECT_ID);
			objectSelects.add(SELECT_DELETED_PARENT_PHYSICALID);
			objectSelects.add(SELECT_DELETED_PARENT_REL_ID);
			objectSelects.add(SELECT_TASK_PROJECT_ID);
			objectSelects.add(SELECT_PARENT_STATE);
			objectSelects.add(SELECT_PARENT_CURRENT_STATE);
			objectSelects.add(SELECT_PAL_FROM_PARENT_TASK);
			objectSelects.add(SELECT_PAL_FROM_PARENT_PROJECT);
			objectSelects.add(CONNECTED_WITH_PALPHYSICALID);
			objectSelects.add("physicalid");
			objectSelects.add(ProgramCentralConstants.SELECT_IS_SUMMARY_TASK);
			String[] objectIdArray = new String[objectIdList.size()];
			String[] sParentObjectArray = new String[objectIdList.size()];

			String parentObjId="", taskPhysicalID="";
			String parentPALId="";
			String parentState = "";
			StringList parentObjStateList = null;
			for (int i=0; i<objectIdList.size(); i++) {
				objectIdArray[i] = (String)objectIdList.get(i);
				objectIdArray[i] = objectIdArray[i].trim();
			}

			// Rows are read by index, so this relies on getInfo returning them in the same order
			// as objectIdArray.
			MapList tasksList = DomainObject.getInfo(context, objectIdArray, objectSelects);
			for (int i=0; i<objectIdList.size(); ++i){
				mpParentTaskProjectInfo = new HashMap();
				Map objectInfo = (Map)tasksList.get(i);

				String objectId1 = (String) objectInfo.get(DomainConstants.SELECT_ID);
			    parentObjId = (String) objectInfo.get(SELECT_DELETED_PARENT_PHYSICALID);
			    parentState = (String) objectInfo.get(SELECT_PARENT_CURRENT_STATE);
			    parentObjStateList = (StringList) objectInfo.get(SELECT_PARENT_STATE);
			    taskPhysicalID = (String) objectInfo.get("physicalid");
			    String isSummaryTask = (String) objectInfo.get(ProgramCentralConstants.SELECT_IS_SUMMARY_TASK);
				parentPALId = (String) objectInfo.get(SELECT_PAL_FROM_PARENT_TASK);
				if(null == parentPALId || parentPALId.isEmpty())
					parentPALId = (String) objectInfo.get(SELECT_PAL_FROM_PARENT_PROJECT);
				String IsConnectedWithPAL = (String) objectInfo.get(CONNECTED_WITH_PALPHYSICALID);
				
				mpParentTaskProjectInfo.put("parentObjId", parentObjId);
				mpParentTaskProjectInfo.put("parentObjStateList", parentObjStateList);
				mpParentTaskProjectInfo.put("parentState", parentState);
				mpParentTaskProjectInfo.put("parentPALId", parentPALId);
				mpParentTaskProjectInfo.put("IsConnectedWithPAL", IsConnectedWithPAL);
				mpParentTaskProjectInfo.put("taskPhysicalID", taskPhysicalID);
				mpParentTaskProjectInfo.put("isSummaryTask", isSummaryTask);
				// Keyed by the id getInfo returns. The second loop looks it up with the trimmed
				// input id, so the two must be equal.
				taskRelIdList.put(objectId1, mpParentTaskProjectInfo);
				sParentObjectArray[i] = (String)objectInfo.get(SELECT_DELETED_PARENT_REL_ID);
				// The project is taken from the first task only, so every task in the list is
				// assumed to share one project. With no access key on the task, the parent's
				// physicalid is used instead.
				if(!bProjectFound){
					projectId = (String) objectInfo.get(SELECT_TASK_PROJECT_ID);
					if(null == projectId ||projectId.isEmpty())
						projectId = parentObjId;							
					bProjectFound = true;
				}
			}
			
			int demoteState =0;
			boolean applyDemote = true;
			
			// All Deleted Subtask relationships are removed in one call before any task is
			// reconnected.
			try{
				DomainRelationship.disconnect(context, sParentObjectArray);}
			catch (Exception ex){
				throw new FrameworkException("The selected task is not able to disconnect with parent task");
			}				
			
			
			StringList stateSelect = new StringList(2);
			stateSelect.add(DomainObject.SELECT_CURRENT);
			stateSelect.add(DomainObject.SELECT_STATE);
			String currentStateStr="", currentState="",state="",stateName="";
			int currentStatePosition=0;
			Task parentObject = taskObj;
			Map relWithState = new HashMap();
			java.util.List demoteRelList = new ArrayList();
			DomainObject parentProject = DomainObject.newInstance(context);


			for (int i=0; i<objectIdArray.length; i++) {
				String taskId = (String)objectIdArray[i];
				taskId = taskId.trim();
				mpParentTaskProjectInfo = (Map) taskRelIdList.get(taskId);
				parentObjId = (String) mpParentTaskProjectInfo.get("parentObjId");
				parentState = (String) mpParentTaskProjectInfo.get("parentState");
				parentObjStateList = (StringList) mpParentTaskProjectInfo.get("parentObjStateList");
				taskPhysicalID =  (String) mpParentTaskProjectInfo.get("taskPhysicalID");
				boolean isSummaryTask = "TRUE".equalsIgnoreCase((String)(mpParentTaskProjectInfo.get("isSummaryTask")));
				parentPALId = (String) mpParentTaskProjectInfo.get("parentPALId");
				String isConnectedWithPAL = (String) mpParentTaskProjectInfo.get("IsConnectedWithPAL");
				
				subTask = new Task();
				subTask.setId(taskId);
				parentObject.setId(parentObjId);	
				
				try{
					
					// A task already holding a Project Access Key is not connected again.
					// parentPALId comes from the parent task's key, or from the parent project's
					// own access list when the parent is the project.
					if(!"true".equalsIgnoreCase(isConnectedWithPAL)){
						parentProject.setId(parentPALId);

						// Connect the sub task to the project access list of its parent

						DomainRelationship relId1 = DomainRelationship.connect(context,parentProject,RELATIONSHIP_PROJECT_ACCESS_KEY,subTask);
					}
					
					
	
					String calledfor = "UNDO_MARK_AS_DELETED";
					// Set before the Subtask connect so triggers can tell this connection comes
					// from an undo. The finally block resets it to "false" after each task.
					PropertyUtil.setGlobalRPEValue(context, calledfor, "true");
					DomainRelationship relId = DomainRelationship.connect(context,parentObject,RELATIONSHIP_SUBTASK,subTask);
					// Opens a sequencing session on the parent's access list and gives the
					// restored task its place under its parent.
					ProjectSequence ps = new ProjectSequence(context,parentPALId);
					ps.startUpdateSession(context);
					ps.assignSequence(context,parentObjId,taskPhysicalID,null,null,false);

					// For a summary task, every descendant must be re-sequenced too. Recursion
					// level 0 expands all levels.
					if(isSummaryTask){
						String selectExpand1 = "from["+DomainConstants.RELATIONSHIP_SUBTASK+"].to.physicalid";
						DomainConstants.MULTI_VALUE_LIST.add(selectExpand1);
						MapList childTasks = new MapList();
							     StringList strTaskObjSelectables = new StringList(8);
				                strTaskObjSelectables.addElement("physicalid");
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_PARENT_TASK_PHYSICALID);
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_TASK);
				                strTaskObjSelectables.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_PROJECT);
				                strTaskObjSelectables.addElement(selectExpand1);
				                StringList strTaskRelSelectables = new StringList();
				                try {
				                // The expansion runs under the pushed context, which is always
				                // popped in finally. If the expansion throws, childTasks stays
				                // empty and only the restored task is sequenced.
				                ProgramCentralUtil.pushUserContext(context);
				                	Task mytask = new Task(taskPhysicalID);  
				                	childTasks = mytask.getRelatedObjects
									(context, 
											RELATIONSHIP_SUBTASK, 	                                   
											ProgramCentralConstants.TYPE_PROJECT_MANAGEMENT,  
											strTaskObjSelectables,
											strTaskRelSelectables,
											false,                      
											true,                       
											(short) 0,                  
											null,
											null,
											(short) 0,
											false,
											false,
											(short) 1000, 
											null,
											null,
											null,
											null);
				 
				                } catch (Exception ex) {
				                } finally{
				                	ProgramCentralUtil.popUserContext(context);
				                }
				                
								// Holds the physical ids already sequenced. Each task gets exactly
								// one assignSequence, even when it appears both as a row and as
								// the child of an earlier row.
								Set temp = new HashSet();
								int childCount = 0;
								try{
										childCount = childTasks.size();
										for(int q=0;q<childCount;q++){
											Map myInfo  = (Map)childTasks.get(q);
											String childPhysicalId = (String)myInfo.get("physicalid");
											if(!temp.contains(childPhysicalId)){
												String childPALId = (String) myInfo.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
												// Access list lookup order: the task's own key, then
												// the parent task's, then the parent project's.
												if(null == childPALId || childPALId.isEmpty()){
														childPALId = (String) myInfo.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_TASK);
														if(null == childPALId || childPALId.isEmpty()){
															childPALId = (String) myInfo.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PARENT_PROJECT);
														}
												}
												 String IsProjectSpace = (String) myInfo.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);											 
												 boolean bIsProjectSpace = "TRUE".equalsIgnoreCase(IsProjectSpace);
												 // Only descendants in the same access list are
												 // sequenced, or rows that are project spaces
												 // themselves. Rows from other projects are left
												 // alone.
												 if((parentPALId.equals(childPALId)) || bIsProjectSpace){
													String parentTaskPhysicalId = (String) myInfo.get(ProgramCentralConstants.SELECT_PARENT_TASK_PHYSICALID);	
													ps.assignSequence(context, parentTaskPhysicalId,childPhysicalId,null,null,bIsProjectSpace);
												 	temp.add(childPhysicalId);
												 	StringList taskPhysicalIDlst = new StringList();
											        Object objTaskNum = myInfo.get(selectExpand1);
											        if(objTaskNum!=null){
											    	if(objTaskNum instanceof StringList){
											    		taskPhysicalIDlst = (StringList) objTaskNum;
													}else{
														taskPhysicalIDlst.add((String) objTaskNum);
													}
											    	// Direct children are sequenced under this row only
											    	// when it is not a project space. A project space
											    	// keeps its own sequence beneath it.
											    	if(taskPhysicalIDlst != null && "false".equalsIgnoreCase(IsProjectSpace)){
											    		 for (Iterator itr = taskPhysicalIDlst.iterator(); itr.hasNext();) {
											    			 String strTaskId = (String) itr.next();
															 ps.assignSequence(context,childPhysicalId,strTaskId,null,null,false);
															 temp.add(strTaskId);
											    		 }
												    	}
													}
												 }
											}
										}
									 }catch(Exception ex){
										 ex.printStackTrace();
										 throw ex;
									 }
					}
					// Closes this task's session. Each task in the batch opens and closes its own.
					ps.finishUpdateSession(context);	
					// Finds the highest state index among the parent's direct subtasks. Example:
					// subtasks at indices 1 and 3 give demoteState 3. Subtasks all at index 0
					// leave demoteState 0 and state empty.
					MapList allTasks = getTasks(context,parentObject,1,stateSelect,null);
					
					currentStatePosition=0;
					demoteState = 0;
					state="";
					applyDemote = true;

					if(allTasks.size() > 0){
						for(int k=0;k<allTasks.size(); k++){
							Map objectInfo1 = (Map)allTasks.get(k);
							currentState = (String)objectInfo1.get(DomainObject.SELECT_CURRENT);
							StringList arrStates = (StringList)objectInfo1.get(DomainObject.SELECT_STATE);
							// The index is taken from each subtask's own state list, so the
							// subtasks are assumed to share one policy.
							int minState = arrStates.indexOf(currentState);
							if(currentStatePosition < minState){
								currentStatePosition = minState;
								demoteState = minState;
								state = currentState;
							}  
						}
					}
					else{
						// A parent with no subtasks is never moved.
						applyDemote = false;
					}
					
					if(applyDemote){
						Map relWithState1 = new HashMap(4);
						relWithState1.put("demoteStatePosition",demoteState);
						// The parent's position is read from the data fetched before the
						// disconnect, not after the reconnect.
						relWithState1.put("parentCurrentPosition",parentObjStateList.indexOf(parentState));
						relWithState1.put("state",parentObjStateList);
						relWithState.put(parentObject, relWithState1);
	                    if( !demoteRelList.contains(parentObject))
	                    {
	                        demoteRelList.add(parentObject);
	                    }


					}
				}catch(Exception ex)
				{
					// Any failure while reconnecting one task is reported with this message, and
					// the original exception is not kept.
					throw new FrameworkException("The selected task disconnected from parent task, but not able to connect with 'Subtask' relationship");
				}
				finally{
					String calledfor = "UNDO_MARK_AS_DELETED";
					PropertyUtil.setGlobalRPEValue(context, calledfor, "false");

				}
				
			}
			for( int i = 0 ; i < demoteRelList.size() ; i++)
	        {
				Map mpRelWithState = new HashMap();
				int demotePosition = 0;
				int currentPosition = 0;
				StringList sStateList = new StringList();
	            parentObject = (Task)demoteRelList.get(i);
	            mpRelWithState =  (Map)relWithState.get(parentObject);
	            demotePosition = ((Integer)mpRelWithState.get("demoteStatePosition")).intValue();
	            currentPosition = ((Integer)mpRelWithState.get("parentCurrentPosition")).intValue();
	            sStateList = (StringList)mpRelWithState.get("state");
	            // The parent is moved back to its highest subtask state when it is ahead of that
	            // state, or when that index is 2. Example: parent at index 3 with highest subtask
	            // at 1 is set to the state at index 1.
	            if( currentPosition > demotePosition || demotePosition ==2 )
	            {
	            	parentObject.setState(context,(String)sStateList.get(demotePosition));
	            }
	        }
			
			 // projectId may still be the parent's physicalid, so it is resolved to an object id
			 // before rollup.
			 projectId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{projectId, "id"});		
			// Rollup runs once for the project, after all tasks are restored.
			rollupAndSave(context,new StringList(projectId));

			}catch(Exception ex){
				ContextUtil.abortTransaction(context);
				ex.printStackTrace();
				throw ex;
			}
			finally{
				ContextUtil.commitTransaction(context);
			}
			
		}
	 
	 
//this method is used to get the Deleted Task Parent Info
	public MapList getDeletedTaskParentInfo(Context context,
            int recurseToLevel, StringList objectSelects) throws FrameworkException {
		MapList deletedParentTaskMapList = new MapList();
		
		// Without selects, only type and id are returned.
		if (objectSelects == null) {
			objectSelects = new StringList(2);
			objectSelects.add(SELECT_TYPE);
			objectSelects.add(SELECT_ID);
		}
		
		// Parents are found over Deleted Subtask rather than Subtask, so this works on tasks
		// marked as deleted.
		deletedParentTaskMapList = getParentInfo(context, recurseToLevel, objectSelects, RELATIONSHIP_DELETED_SUBTASK);
		
		return deletedParentTaskMapList;
	}
	
	/**
	  *
	  * Checks whether mandatory tasks are enforced for the project of the given task,
	  * i.e. the project was initiated from a template and enforcement is enabled.
	  * @param context the eMatrix <code>Context</code> object
	  * @param parentTaskId the task id
	  * @returns true if the project was initiated from a template and
	  *          emxProgramCentral.EnforceMandatoryTasks is TRUE
	  * @throws MatrixException if the operation fails
	  */
	public boolean isMandatoryTask(Context context , String parentTaskId) throws MatrixException {
	    boolean isToShow = false;
	    try{

	    // Compared with "True" ignoring case; a missing property gives false. Any failure is
	    // rethrown as MatrixException.
	    String isMandatoryTask = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.EnforceMandatoryTasks");

	    Task taskObj = new Task();
	    taskObj.setId(parentTaskId);
	    StringList objectSelects = new StringList(SELECT_ID);
	    objectSelects.add("from["+DomainConstants.RELATIONSHIP_INITIATED_TEMPLATE_PROJECT+"]");
	    Map parentTaskData = taskObj.getProject(context,objectSelects);
	    String isTemplate = (String)parentTaskData.get("from["+DomainConstants.RELATIONSHIP_INITIATED_TEMPLATE_PROJECT+"]");
	    if("True".equalsIgnoreCase(isTemplate) && "True".equalsIgnoreCase(isMandatoryTask))
	        isToShow = true;


	    }catch(Exception e){
	    	e.printStackTrace();
	    	throw new MatrixException(e);
	    }
	    return isToShow;
	}
	
	/**
	 * True only when the auto-promote property is "true" (trimmed, case ignored), the policy is
	 * the project task policy, and the state equals that policy's create state. Every exception,
	 * including the argument checks, is rethrown as MatrixException.
	 */
	public static boolean isToMoveTaskInToAssignState(Context context,Map inputMap) throws MatrixException {
		boolean isToMoveTaskInToAssignState = false;
		try{
			if(null == inputMap)
				throw (new IllegalArgumentException("Parameter Map is null"));

			Task task = (Task) DomainObject.newInstance(context,
					DomainConstants.TYPE_TASK, DomainConstants.TYPE_PROGRAM);

			String policy = (String) inputMap.get("taskPolicy");
			String currentState = (String) inputMap.get("taskState");
			String taskId = (String) inputMap.get("taskId");
			
			String propertyValue = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.WBS.TaskAssignment.promoteTaskToAssignStateAutomaticallyMode");
			
			if (ProgramCentralUtil.isNotNullString(propertyValue))
				if ("true".equalsIgnoreCase(propertyValue.trim())) {
					// Resolves the symbolic "state_Create" of the project task policy to its
					// actual state name.
					String schemaPropertyValue = PropertyUtil.getSchemaProperty(context,"policy", DomainConstants.POLICY_PROJECT_TASK, "state_Create");
					
					// With no policy in the map, taskId becomes required, and both policy and
					// state are read from the database. The map's taskState is then ignored.
					if (ProgramCentralUtil.isNullString(policy)) {
						if (ProgramCentralUtil.isNullString(taskId))
							throw (new IllegalArgumentException(
									"Parameter taskId is null"));
						task.setId(taskId);
						StringList strList = new StringList();
						strList.add(SELECT_POLICY);
						strList.add("current");
						Map TaskInfo = task.getInfo(context, strList);
						policy = (String) TaskInfo.get(SELECT_POLICY);
						currentState = (String) TaskInfo.get("current");
					} else {
						// A policy given without a state is treated as being in the create state.
						if (ProgramCentralUtil.isNullString(currentState))
							currentState = schemaPropertyValue;
					}

					if (DomainConstants.POLICY_PROJECT_TASK.equalsIgnoreCase(policy.trim())
							&& schemaPropertyValue.equalsIgnoreCase(currentState.trim()))
						isToMoveTaskInToAssignState = true;
				}
		}
		catch(Exception e){
			throw new MatrixException(e);
		}
		return isToMoveTaskInToAssignState;
	}

}
