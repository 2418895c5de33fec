package com.calnera.apps.program;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Task extends com.calnera.apps.common.Task implements Questionable, DocumentHolder, RiskHolder, URLHolder,
        MessageHolder
{
   

    /**
     * A multi-valued select, so a task with several assignees does not return a single String for
     * it.
     */
    public static final String SELECT_ASSIGNEES = "to[" + Task.RELATIONSHIP_ASSIGNED_TASKS + "].from.id";
    

    //To get the parent ID.
    protected static final String SELECT_PARENT_ID      = "to[" + Task.RELATIONSHIP_SUBTASK + "].from.id";
    //Select constant for Project default Calendar.
    private static final String SELECT_PROJECT_DEFAULT_CALENDAR_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.id";
    //Select constant for Project default Calendar.
    private static final String SELECT_PROJECT_DEFAULT_CALENDAR_DATE = "from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.modified";
    


	
  
	/**
	 * Derives a related row id from a comma-separated table row id. LEFT drops the last two parts,
	 * so "a,b,c,d" gives "a,b". MOVEUP and MOVEDOWN drop only the last part, so "a,b,c,d" gives
	 * "a,b,c". A null, empty or unknown direction returns "". So does LEFT with fewer than three
	 * parts.
	 */
	private String getRowId(Context context, String emxTableRowId, String iNodeDirection)
	{
		String newRowId = "";
		if(ProgramCentralUtil.isNotNullString(iNodeDirection))
		{ 
			if("LEFT".equalsIgnoreCase(iNodeDirection)){
				StringList partsOfRelId = com.calnera.apps.domain.util.FrameworkUtil.split(emxTableRowId, ",");
				for (int i=0;i<partsOfRelId.size()-2;i++) {
					String strPart = (String) partsOfRelId.get(i);
					if(i!=0){
						newRowId+=","+strPart;
					}else{
						newRowId=strPart;
					}
				}			
			}else if("RIGHT".equalsIgnoreCase(iNodeDirection))
			{//for make peer.
				// RIGHT needs at least one comma and a numeric last part. Without a comma,
				// substring(0,-1) throws. A non-numeric last part makes parseInt throw. Example:
				// "x,y,3" gives "x,y,2".
				int lastIndex=emxTableRowId.lastIndexOf(",");
				String strId = emxTableRowId.substring(0,lastIndex);
				String strRawLevel = emxTableRowId.substring(lastIndex+1,emxTableRowId.length());
				int level = Integer.parseInt(strRawLevel)-1;
				newRowId = strId+","+level;
			}
			else if("MOVEUP".equalsIgnoreCase(iNodeDirection) || "MOVEDOWN".equalsIgnoreCase(iNodeDirection))
			{//like left, but drops only the last part.
				StringList partsOfRelId = com.calnera.apps.domain.util.FrameworkUtil.split(emxTableRowId, ",");
				for (int i=0;i<partsOfRelId.size()-1;i++) {
					String strPart = (String) partsOfRelId.get(i);
					if(i!=0){
						newRowId+=","+strPart;
					}else{
						newRowId=strPart;
					}
				}
			}
		}

		return newRowId;
	}
	
	
	
	/**
	   * Gets the Work Calendar for this Task. The calendar may be retrieved from the
	   * Project Space, the Task itself, the Task Assignee's workplace, or the parent Project.
	   *
	   * @param context the eMatrix <code>Context</code> object.
	   * @return a <code>WorkCalendar</code> object, or null if none is found.
	   * @throws FrameworkException if operation fails.
	   */
	  public WorkCalendar getSchedulingCalendar(Context context) throws FrameworkException
	  {
		
		// assume no calendar until proven otherwise
	    WorkCalendar calendar = null;
	    String calendarId = "";
	    String calendarDate = "";
	    
	    // append selectable to fetch calendar id of assignee
	    StringBuffer assigneeSbufCalendarId = new StringBuffer();
	    assigneeSbufCalendarId.append("to[");
	    assigneeSbufCalendarId.append(ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS);
	    assigneeSbufCalendarId.append("].from.from[");
	    assigneeSbufCalendarId.append(ProgramCentralConstants.RELATIONSHIP_WORKPLACE);
	    assigneeSbufCalendarId.append("].to.from[");
	    assigneeSbufCalendarId.append(ProgramCentralConstants.RELATIONSHIP_CALENDAR);
	    assigneeSbufCalendarId.append("].to.id");
	    
	    // append selectable to fetch calendar date of assignee
	    StringBuffer assigneeSbufCalendarDate = new StringBuffer();
	    assigneeSbufCalendarDate.append("to[");
	    assigneeSbufCalendarDate.append(ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS);
	    assigneeSbufCalendarDate.append("].from.from[");
	    assigneeSbufCalendarDate.append(ProgramCentralConstants.RELATIONSHIP_WORKPLACE);
	    assigneeSbufCalendarDate.append("].to.from[");
	    assigneeSbufCalendarDate.append(ProgramCentralConstants.RELATIONSHIP_CALENDAR);
	    assigneeSbufCalendarDate.append("].to.modified");
	  
	    String assigneeCalendarIdSelect = assigneeSbufCalendarId.toString();
	    String assigneeCalendarDateSelect = assigneeSbufCalendarDate.toString();
	    
	    // All candidates are fetched in one getInfo call, so the fallbacks below cost no extra
	    // queries.
	    StringList objectSelects = new StringList(7);
	    objectSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	    objectSelects.addElement(SELECT_PROJECT_DEFAULT_CALENDAR_ID);
	    objectSelects.addElement(SELECT_PROJECT_DEFAULT_CALENDAR_DATE);
	    objectSelects.addElement(ProgramCentralConstants.SELECT_CALENDAR_ID);
	    objectSelects.addElement(ProgramCentralConstants.SELECT_CALENDAR_DATE);
	    objectSelects.addElement(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID);
	    objectSelects.addElement(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE);
	    objectSelects.addElement(assigneeCalendarIdSelect);
	    objectSelects.addElement(assigneeCalendarDateSelect);
	    objectSelects.addElement(SELECT_ASSIGNEES);
	    
	    String objectId = this.getId(context);
        String[] objectIds = new String[1];
        objectIds[0] = objectId;
        
        MapList objectsMapList = getInfo(context, objectIds, objectSelects);
        // Only one id is queried, so the list holds exactly one row.
        Map mapResult = (Map) objectsMapList.get(0);
	    String isProjectSpace = (String)mapResult.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	    
	    if ("TRUE".equalsIgnoreCase(isProjectSpace)) {
	    	calendarId = (String)mapResult.get(SELECT_PROJECT_DEFAULT_CALENDAR_ID);
	    	calendarDate = (String)mapResult.get(SELECT_PROJECT_DEFAULT_CALENDAR_DATE);
	    } else {
	    	    calendarId = (String) mapResult.get(ProgramCentralConstants.SELECT_CALENDAR_ID);
	        	calendarDate = (String) mapResult.get(ProgramCentralConstants.SELECT_CALENDAR_DATE);
	        	
	        	// fall back to the assignee's workplace calendar when the task has a single assignee
	        	Object objAssignee = mapResult.get(SELECT_ASSIGNEES);
            	
	        	// The assignee calendar is used only when the assignee select came back as a
	        	// String. Any other form skips this step.
	        	if (ProgramCentralUtil.isNullString(calendarId) && ProgramCentralUtil.isNullString(calendarDate) && 
            		objAssignee instanceof String) {
	        		calendarId = (String) mapResult.get(assigneeCalendarIdSelect);
	        		calendarDate = (String) mapResult.get(assigneeCalendarDateSelect);
	        	}
	        	
	        	// fall back to the parent project's default calendar
	    	    if (ProgramCentralUtil.isNullString(calendarId) && ProgramCentralUtil.isNullString(calendarDate)) { 
	    	    	    calendarId = (String) mapResult.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID);
	    	        calendarDate = (String) mapResult.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE);
	    		}
	    }
	    
	   
	    // A calendar object is built only when both the id and the modified date are present. If
	    // either is missing, null is returned.
	    if (ProgramCentralUtil.isNotNullString(calendarId) && ProgramCentralUtil.isNotNullString(calendarDate)) {
	    		
	    	 calendar = WorkCalendar.getCalendarObject(context, calendarId, calendarDate);
	    }
	    
	    return calendar;
	  }

	  /**
	   * Gets the Start Work Time or Finish Work TIme of Task's Scheduling Calendar
	   *
	   * @param context the eMatrix <code>Context</code> object.
	   * @param date the day to look up.
	   * @param start true for the start time, false for the finish time.
	   * @return the time as "h:m:00 AM/PM"; defaults to 08:00:00 AM or 05:00:00 PM when no working day details are found.
	 * @throws Exception 
	   */
	  public String getTime(Context context, Date date, boolean start) throws Exception
	  {
	    String strTime ="08:00:00 AM";
	    Map mapWorkingDayDetails =null;
	    int hours=0;
	    int minutes = 0;
	    String ampm ="AM";
	    WorkCalendar schedulingCalendar = getSchedulingCalendar(context);


	    if(schedulingCalendar != null){

	    	Calendar calendarDate = GregorianCalendar.getInstance();  
	    	calendarDate.setTime(date);
	    	mapWorkingDayDetails = schedulingCalendar.getWorkingDayDetails(context,calendarDate);
	    	if(!(mapWorkingDayDetails == null || mapWorkingDayDetails.isEmpty() )){
	    		
	    		
	    		if(start){ // Start Work Time
	    			// The details map must hold Integer values under these keys. A missing key
	    			// fails on unboxing.
	    			hours = (Integer)mapWorkingDayDetails.get("attribute[Work Start Time].value");
	    			minutes = (Integer)mapWorkingDayDetails.get("Start Minute");
	    		}
	    		else{ // Finish Work Time
	    			hours = (Integer)mapWorkingDayDetails.get("attribute[Work Finish Time].value");
	    			minutes = (Integer)mapWorkingDayDetails.get("Finish Minute");
	    		}

	    		// Converts 24-hour hours to 12-hour form. 17 gives 5 PM, 12 stays 12 PM, and 0
	    		// stays "0" with AM.
	    		if(hours>12){
					hours-=12;
					ampm="PM";
				}else if(hours == 12){
					ampm="PM";
				}

	    		String strHour =Integer.toString(hours);
				String strMin  =Integer.toString(minutes);
				// Parts are not zero-padded, unlike the defaults. 9 hours and 5 minutes give
				// "9:5:00 AM", and 17:30 gives "5:30:00 PM".
				strTime = strHour+":"+strMin+":00 "+ampm;

	    	}
	    	else // for non-working day
	    	{
	    		if(!start)
					strTime = "05:00:00 PM";

	    	}


	    }else {

	    	if(!start)
	    		strTime = "05:00:00 PM";
	    }


	    return strTime;
	  }


	/**
	 * This API creates new Task/Gate/Milestone with Relationship SubTask as its parent.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param rowId the type of the tasks to create.
	 * @param numberOfTasks how many tasks to create.
	 * @param parentID the id of the selected task.
	 * @param returnIds true to create the tasks under the parent of the selected task.
	 * @return details of the created tasks.
	 * @throws FrameworkException
	 */
	public MapList create(Context context, String rowId, int numberOfTasks, String parentID, boolean returnIds) throws FrameworkException {
		MapList relBOArrayList = null; 
		try{
			StringList typesForGateAndMilestone = new StringList();
			String[] arrTypes = new String[2];
			arrTypes[0] = ProgramCentralConstants.TYPE_GATE;
			arrTypes[1]	= ProgramCentralConstants.TYPE_MILESTONE;

			Map DerivativeTypeListFromUtilCache = ProgramCentralUtil.getDerivativeTypeListFromUtilCache(context,arrTypes);
			typesForGateAndMilestone.addAll((StringList)DerivativeTypeListFromUtilCache.get(ProgramCentralConstants.TYPE_GATE));
			typesForGateAndMilestone.addAll((StringList)DerivativeTypeListFromUtilCache.get(ProgramCentralConstants.TYPE_MILESTONE));

			StringList slObjSelect = new StringList(6);
			slObjSelect.add(DomainConstants.SELECT_CURRENT);
			slObjSelect.add(DomainConstants.SELECT_POLICY);
			slObjSelect.add(SELECT_DEFAULT_CONSTRAINT_TYPE);
			slObjSelect.add(SELECT_TASK_CONSTRAINT_TYPE);
			slObjSelect.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
			slObjSelect.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
			
			Task taskObj = new Task(parentID);
			if(returnIds){				
				String parentTaskId = taskObj.getInfo(context, SELECT_PARENT_ID);
				taskObj = new Task(parentTaskId);
			}else{
				parentID = null;
			}

			Map<String, String> relTaskInfoMap = taskObj.getInfo(context, slObjSelect);
			String strCurrent	   		= relTaskInfoMap.get(DomainConstants.SELECT_CURRENT);
			String strPolicy	   		= relTaskInfoMap.get(DomainConstants.SELECT_POLICY);

			// No tasks may be added under a container in the Review, Complete or Archive states of
			// the review policy.
			if(ProgramCentralConstants.STATE_PROJECT_REVIEW_REVIEW.equalsIgnoreCase(strCurrent) ||
					ProgramCentralConstants.STATE_PROJECT_REVIEW_COMPLETE.equalsIgnoreCase(strCurrent) ||
					ProgramCentralConstants.STATE_PROJECT_REVIEW_ARCHIEVE.equalsIgnoreCase(strCurrent)){
				throw new FrameworkException(ProgramCentralUtil.getPMCI18nString(context,"emxProgramCentral.Project.TaskInState3", context.getLocale().getLanguage()));
			}
			// A container under the review policy accepts only Gate or Milestone types, including
			// their derived types.
			if(ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(strPolicy) && !typesForGateAndMilestone.contains(rowId))
				throw new FrameworkException(ProgramCentralUtil.getPMCI18nString(context,"emxProgramCentral.WBS.TaskCannotAdded", context.getLocale().getLanguage())); 


			String strPALTaskId	   		= relTaskInfoMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
			{
				// The PAL physical id comes from the task first and falls back to the project. The
				// sequence and projectSpace below both use the resulting id.
				if(null==strPALTaskId || strPALTaskId.isEmpty()){

					strPALTaskId	   		= relTaskInfoMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
				}

			}
			DomainObject projectSpace   = DomainObject.newInstance(context,strPALTaskId);


			String taskConstraintType = relTaskInfoMap.get(SELECT_TASK_CONSTRAINT_TYPE);
		    // The container's own constraint type wins. The default constraint type is used only
		    // when the task value is null or empty.
		    if(taskConstraintType == null || taskConstraintType.isEmpty())
		    {
		    	taskConstraintType = relTaskInfoMap.get(SELECT_DEFAULT_CONSTRAINT_TYPE);
		    }
		    Map<String, Object> taskAttrMap = new HashMap<String, Object>();
		    taskAttrMap.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, taskConstraintType);

			String strTaskPolicy = (String)ProgramCentralConstants.POLICY_PROJECT_TASK;
			// Gate and Milestone types, including derived ones, take the review policy. All other
			// types take the task policy.
			if(typesForGateAndMilestone.contains(rowId)){
				strTaskPolicy = (String)ProgramCentralConstants.POLICY_PROJECT_REVIEW;
			}

            boolean isCCProgramCentralIntegrationInstalled = FrameworkUtil.isSuiteRegistered(context,"appVersionEnterpriseChange",false,null,null);
			StringList changeTaskSubTypes = new StringList();
			if(isCCProgramCentralIntegrationInstalled){
			    changeTaskSubTypes = ProgramCentralUtil.getSubTypesList(context,ProgramCentralConstants.TYPE_CHANGE_TASK);
			}

			// Change Task subtypes are marked Mandatory only when the Enterprise Change suite is
			// registered.
			if(isCCProgramCentralIntegrationInstalled && changeTaskSubTypes.contains(rowId)){
			    taskAttrMap.put(ProgramCentralConstants.ATTRIBUTE_TASK_REQUIREMENT,"Mandatory");
			}
			
			StringList objectSelects = new StringList(3);
			objectSelects.add(DomainConstants.SELECT_ID);
			objectSelects.add("to[Subtask].id");
			objectSelects.add("to[Subtask].from.id");
			objectSelects.add("originated");
			relBOArrayList = new MapList();
			String[] strArrTaskIds = new String[numberOfTasks];
			
			
			
		
		    String strTaskTypeAlias = PropertyUtil.getAliasForAdmin(context,"Type",rowId,true);					
	        String strTaskPolicyAlias = PropertyUtil.getAliasForAdmin(context,"Policy",strTaskPolicy,true);	
	        ProjectSequence sequence = new ProjectSequence(context, strPALTaskId);
	        // One update session wraps the whole loop. Each create gets the same sequence, and the
	        // session is finished once afterwards. A failure inside the loop leaves through the
	        // catch without reaching finishUpdateSession.
	        sequence.startUpdateSession(context);
	       
		
			for(int i = 0; i < numberOfTasks; i++){
				
				String strTaskName = FrameworkUtil.autoName(context, strTaskTypeAlias, null, strTaskPolicyAlias,null,null,true,true);
				
				create(context,rowId,strTaskName,strTaskPolicy,null,taskObj,projectSpace,parentID,taskAttrMap,null,null,sequence);
				// This object's id is read after each create, giving one entry per task. The
				// details lookup relies on this order.
				strArrTaskIds[i] = (String) getObjectId(context);

			}
			
			 sequence.finishUpdateSession(context);

			relBOArrayList =ProgramCentralUtil.getObjectDetails(context, strArrTaskIds, objectSelects, true);

		}catch (Exception fe) {
			throw new FrameworkException(fe);
		}
		return relBOArrayList;
	}
    
   
	/**
	 * Filters the selected table rows before a schedule copy.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param request the request holding the selected rows and per-task options.
	 * @return the rows that remain valid.
	 * @throws FrameworkException
	 */
	public StringList copySchedulePreProcess(Context context,HttpServletRequest request) throws FrameworkException{		
		StringList validEntries = null;
		try {
			String strTableRowIds[] = (String[]) request.getParameterValues("emxTableRowId");
			String strTableRowIdsOID[] = ProgramCentralUtil.parseTableRowId(context, (String[]) request.getParameterValues("emxTableRowId"));
			Map<String, String> paramMap = new HashMap<String, String>();
			int nNoOfRows = strTableRowIds.length;
			String strTaskId = null;
			for (int i = 0; i < nNoOfRows; i++)
			{
				strTaskId = strTableRowIdsOID[i];
				paramMap.put(strTaskId, request.getParameter(strTaskId));			    
			}
			validEntries = copySchedulePreProcess(context, strTableRowIds, paramMap);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return validEntries;
	} 
	/**
	 * Removes rows whose option does not match and rows that are subtasks of another selected row.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param strTableRowIds the selected table row ids.
	 * @param paramMap the option chosen for each task id.
	 * @return the rows that remain valid.
	 * @throws FrameworkException
	 */
	public static StringList copySchedulePreProcess(Context context ,String[] strTableRowIds,Map paramMap) throws FrameworkException{
		StringList validEntries = null;
		try {

			validEntries = new StringList(strTableRowIds);
			String strTaskId = null;
			StringList objectSelects = new StringList();
			objectSelects.add(DomainObject.SELECT_ID);

			StringList deleteIds = new StringList();
			for (Iterator iterator = validEntries.iterator(); iterator.hasNext();) {
				String strTableRowId = (String) iterator.next(); 
				Map table =ProgramCentralUtil.parseTableRowId(context, strTableRowId);
				strTaskId = (String)table.get("objectId");	


				Task taskObj = new Task(strTaskId);
				String strOption = (String)paramMap.get(strTaskId);
				String questionAnswer="";
				if(ProgramCentralUtil.isNotNullString(strOption)){
					// The option "EMPTY" always drops the row. Any other option must equal the
					// task's Task Transfer answer. A null answer keeps the row.
					if("EMPTY".equals(strOption)){
						deleteIds.add(strTableRowId);
						continue;
					}else{
						questionAnswer = taskObj.getInfo(context,"to[Question].attribute[Task Transfer]");
						if(null!=questionAnswer && !questionAnswer.equals(strOption)){
							deleteIds.add(strTableRowId);
							continue;
						}
					}
				}

				MapList relBOArrayList =  getTasks(context,taskObj, 0 ,objectSelects, null, false, false);
				Iterator iterSub = relBOArrayList.iterator();
				while(iterSub.hasNext()){
					Map testMap = (Map)iterSub.next();
					String id =  (String) testMap.get("id");
					Iterator iterEntries = validEntries.iterator();
					while (iterEntries.hasNext()) {
						String element = (String) iterEntries.next();
						// A substring match on the subtask id marks a selected row as a descendant
						// of this row. Only the first matching row is marked for each subtask.
						if (element.contains(id)) {
							deleteIds.add(element);
							break;
						}
					}
				}


			}
			validEntries.removeAll(deleteIds);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return validEntries;
	} 


  

	/**
	 * Returns false for template tasks and for any policy other than the project task policy. For
	 * "edit", it also requires modify access on the project access list's current state, and a
	 * state other than Review or Complete. Any other mode returns true for a project task.
	 */
	public boolean hasAccessToNeedsReview(Context context,String accessMode) throws Exception 
	{
		StringList objectSelects = new StringList();
		
		String SELECT_POLICY = "policy";
		String SELECT_CURRENT = "current";
		
		objectSelects.add(SELECT_POLICY);
		objectSelects.add(SELECT_CURRENT);
		objectSelects.add("to["+RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.current.access[modify]");
		objectSelects.add(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE_TASK);
		
		Map map = getInfo(context,objectSelects);
		String policy = (String)map.get(SELECT_POLICY);
		String state = (String)map.get(SELECT_CURRENT);
		String hasCurrentAccess = (String)map.get("to["+RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.current.access[modify]");
		
		//If the Task is part of the Template Project, disable the need review Access.
		if("true".equalsIgnoreCase((String)map.get(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE_TASK))){
			return false;
		}
		
		if(!POLICY_PROJECT_TASK.equalsIgnoreCase(policy)){
			return false;
		} else {
			if ("edit".equalsIgnoreCase(accessMode)) {
				
				if(!"TRUE".equalsIgnoreCase(hasCurrentAccess))
				{
					return false;
				}
				
				if(ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW.equalsIgnoreCase(state) || ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE.equalsIgnoreCase(state))
				{
					return false;
				}
			}
		}
		return true;
	}	 
	  
	/**
	 * Checks whether the project of the given task, or the given project itself, is locked.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param taskId the task or project id.
	 * @return true if locked.
	 * @throws MatrixException
	 */
	public static boolean isParentProjectLocked(Context context,String taskId) throws MatrixException {
		Task taskBO = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "PROGRAM");
		taskBO.setId(taskId);
		boolean isLocked = false;
		
		// A Project Space reports its own lock. Any other object reports the lock of its project,
		// and false when no project is found.
		if(taskBO.isKindOf(context, DomainConstants.TYPE_PROJECT_SPACE)) {
			isLocked = taskBO.isLocked(context);
		} else {
			StringList objectSelects = new StringList("id");
			objectSelects.add("locked");
			Map projectSpaceMap = taskBO.getProject(context, objectSelects);
			String strProjectLocked ="";
			if(projectSpaceMap!= null)
			{
				strProjectLocked = (String)projectSpaceMap.get("locked");
				// parseBoolean ignores case, so "TRUE" and "true" both count as locked.
				isLocked = Boolean.parseBoolean(strProjectLocked);
			}
		} 
		return isLocked;
	}
	
    public static double parseToDouble(Object object)
    {
        return com.calnera.apps.common.Task.parseToDouble(object);
    }
	/* This method checks if logged in user is a task assignee */
	
	  public boolean isCtxUserTaskAssignee(Context context) throws Exception {
		  StringList assigneeSelect = new StringList("id");  
		  MapList mlAssignees = getAssignees(context,assigneeSelect,null,null);
		  Iterator ie = mlAssignees.iterator();
		  StringList assigneeList = new StringList(mlAssignees.size());
		  while(ie.hasNext()){
			  Map assigneeMap = (Map)ie.next();
			  assigneeList.add(String.valueOf(assigneeMap.get("id")));
		  }
		  Person userObj = Person.getPerson(context);
		  // The user counts as an assignee only if their person id equals one of the assignee ids.
		  if(assigneeList.contains(userObj.getId(context)))
			  return true;
		  return false;
	  }
	  
}
