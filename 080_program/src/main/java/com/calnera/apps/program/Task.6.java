package com.calnera.apps.program;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.AssignedTasksRelationship;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Task extends com.calnera.apps.common.Task implements Questionable,DocumentHolder,RiskHolder,URLHolder,MessageHolder{
	public static final String SELECT_PREDECESSOR_TYPES = "from[" + Task.RELATIONSHIP_DEPENDENCY + "].attribute["
			+ DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
	public String  _CREATE_TASK_PARAM_LOGGED_IN_USER = "";	
	public static final String TYPE_CHECKLIST_ITEM = PropertyUtil.getSchemaProperty("type_ChecklistItem");
	public static final String TYPE_CHECKLIST = PropertyUtil.getSchemaProperty("type_Checklist");
	public static final String RELATIONSHIP_CHECKLIST = PropertyUtil.getSchemaProperty("relationship_Checklist");
	public static final String RELATIONSHIP_CHECKLIST_ITEM = PropertyUtil.getSchemaProperty("relationship_ChecklistItem");
	public static final String CHECKLIST_STATE_COMPLETE=PropertyUtil.getSchemaProperty("policy",POLICY_CHECKLIST,"state_Complete");
	public static final String CHECKLIST_STATE_ACTIVE=PropertyUtil.getSchemaProperty("policy",POLICY_CHECKLIST,"state_Active");
			
	private MapList _newObjDetails = new MapList();

public void deleteGateCheckLists(Context context) throws Exception
{
	try
    {
		 String strRel = RELATIONSHIP_CHECKLIST + ","+RELATIONSHIP_CHECKLIST_ITEM;
		 String strTypes = TYPE_CHECKLIST + "," + TYPE_CHECKLIST_ITEM;
		     	    
		 StringList objectSelects = new StringList();
		 objectSelects.add("id");
		 objectSelects.add("type");
		 objectSelects.add("current");
		 
		 MapList checkLists = this.getRelatedObjects(context,strRel,strTypes,objectSelects,null,false,true,(short)0,"","",0);
		 Map mapCheckList = null;
		 String objectId = null;
		 String[] deleteIds = new String[checkLists.size()];
		 String strType = "";
		 String strState = "";
		 
		 for(int i=0;i<checkLists.size();i++)
		 {
			 mapCheckList = (Map) checkLists.get(i);
			 objectId = (String) mapCheckList.get("id");
			 strType = (String) mapCheckList.get("type");
			 strState = (String) mapCheckList.get("current");
			 if(TYPE_CHECKLIST.equalsIgnoreCase(strType))
			 {
				 if(CHECKLIST_STATE_COMPLETE.equalsIgnoreCase(strState))
				 {
					 DomainObject tempCheckList = DomainObject.newInstance(context,objectId);
					 tempCheckList.setState(context, CHECKLIST_STATE_ACTIVE);
				 }
			 }
			 deleteIds[i] = objectId;
		 }
		 
		 DomainObject.deleteObjects(context,deleteIds); 
		 
    } catch (Exception e) {
          e.printStackTrace();
          throw e;
    }
}



    @Override
    public String getDefaultPolicy (Context context, String templateType)throws FrameworkException
    {
        String defaultPolicy = null;

        if(mxType.isOfParentType(context,templateType,ProgramCentralConstants.TYPE_GATE)
            || mxType.isOfParentType(context,templateType,ProgramCentralConstants.TYPE_MILESTONE))
        {
            defaultPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
        }
        else if(mxType.isOfParentType(context,templateType,ProgramCentralConstants.TYPE_TASK)
                || mxType.isOfParentType(context,templateType,ProgramCentralConstants.TYPE_PHASE))
        {
            defaultPolicy = ProgramCentralConstants.POLICY_PROJECT_TASK;
        }
        else
        {
            defaultPolicy = super.getDefaultPolicy(context, templateType);
        }
        return defaultPolicy;
    }
	
	 public void updateTaskType(Context context,String objectId,String newTaskType) throws MatrixException{
		 com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
		 task.setId(objectId);
		 StringList selectList = new StringList(7);
		 selectList.add("name");
		 selectList.add("revision");
		 selectList.add("vault");
		 selectList.add("policy");
		 selectList.add("current");
		 selectList.add(ProgramCentralConstants.SELECT_IS_SUMMARY_TASK);
		 selectList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);

		 Map taskInfo = task.getInfo(context,selectList);
		 String oldName = (String) taskInfo.get("name");
		 String oldRev = (String) taskInfo.get("revision");
		 String oldVault = (String) taskInfo.get("vault");
		 String oldPolicy = (String) taskInfo.get("policy");
		 String oldCurrent = (String) taskInfo.get("current");
		 String taskEstimatedDuration=(String) taskInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
		 String summaryTask = (String) taskInfo.get(ProgramCentralConstants.SELECT_IS_SUMMARY_TASK);
		 
		 StringList gateMilstoneTypes = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_GATE);
		 gateMilstoneTypes.addAll((List) ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_MILESTONE));
		

		 String newPolicy = ProgramCentralConstants.POLICY_PROJECT_TASK;
		 boolean isMileStone = false;
		 boolean needsChange = true;
		 if (gateMilstoneTypes.contains(newTaskType)){
			 newPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
			 isMileStone = true;
		 }

		 // a summary task cannot become a gate or milestone
		 if (isMileStone && "true".equalsIgnoreCase(summaryTask)){
		 	needsChange = false;
		 }
		 else if (ProgramCentralConstants.STATE_PROJECT_TASK_CREATE.equals(oldCurrent) || ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN.equals(oldCurrent)){
		 	needsChange = true;
		 }
		 else if (isMileStone){
			 needsChange = true;
		 }

		 if (needsChange){
			 task.change(context,newTaskType,oldName,oldRev,oldVault,newPolicy);
		 }
	 }

	 public void updateTaskAssigneePercentage(Context context,String taskId,String personObjId,String percentallocation) throws MatrixException{
		 try{
			 
			 Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "PROGRAM");
			 String strTaskObjectId=taskId;
			 String strPersonObjectId=personObjId;
			 String strPercentAllocation=percentallocation;
			 
			 StringList stateList = new StringList(1);
			 stateList.add(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE);
			 
			 Double percentAllocation = null;
			 try{
			    percentAllocation = new Double(strPercentAllocation);
			 }catch(Exception e){
				 percentAllocation = new Double("0.0");
			 }
			 if (percentAllocation > 1000.0)
				 percentAllocation = 100.0;
			     
     	   		   	Effort effort = new Effort();
     	   		   	
     	   			task.setId(strTaskObjectId);
     	   			
	     	   		ContextUtil.startTransaction(context, true);
	     	   		
		     	   		if(!stateList.contains(task.getInfo(context, DomainConstants.SELECT_CURRENT))) {		        	   		
			        	   		StringList memBusSelects = new StringList(2);
			        	   		memBusSelects.add(DomainConstants.SELECT_ID);
			        	   		memBusSelects.add(DomainConstants.SELECT_NAME);
			        	   		StringList memRelSelects = new StringList(2);
			        	   		memRelSelects.add("id[connection]");
			        	   		memRelSelects.add("id[connection]");
			        	   		memRelSelects.add(AssignedTasksRelationship.SELECT_ASSIGNEE_ROLE); 
			        	   		
			        	   		MapList assigneeList = task.getAssignees(context,memBusSelects,memRelSelects,null);
			        	   	    HashMap map = new HashMap();
			        	   	    HashMap relMap = new HashMap(); 
			 	        	   	
			 	        	   	for (Iterator it = assigneeList.iterator(); it.hasNext();){
			 	        	   		Map temp = (Map ) it.next();
			 	        	   		String name = (String)temp.get(DomainConstants.SELECT_NAME);
			 	        	   		map.put(temp.get(DomainConstants.SELECT_ID),name);
			 	        	   		relMap.put(temp.get(DomainConstants.SELECT_ID),temp.get("id[connection]")); 	        	   		
			 	        	   	}
			 	        	   	
    	   					boolean doesRelExist= false;
    	   					
    	   					
			 	        	   	if (!map.containsKey(strPersonObjectId))
  				   				{
			 	        	   		// Add
			 	        	   		if (percentAllocation > 0.0) 
			 	        	   		{
			 	 	   					// add the person to the task with the given percentage 
			 				   			task.addAssignee(context,strPersonObjectId,null,percentAllocation+"");
			 				   			doesRelExist =true;
			 				   			effort.updateRelAssignedDate(context, strPersonObjectId,strTaskObjectId);	 				   			
			 	        	   		 }
    	   					} else
    	   					{
    	   						String stringRelId =  (String)relMap.get(strPersonObjectId);
    	   						
    	   						
    	   						// Update
				 	        	   	if (percentAllocation > 0.0) 
				 	        	   	{
									HashMap programMap = new HashMap();
									
									HashMap requestMap = new HashMap();
									requestMap.put("objectId", taskId);
	
									HashMap paramMap =new HashMap();
	
									paramMap.put("objectId", strPersonObjectId);
									paramMap.put("New Value", percentAllocation+"");
									paramMap.put("relId", stringRelId);
				 				
									programMap.put("paramMap", paramMap);
									programMap.put("requestMap", requestMap);
				 					
				 					
				 					JPO.invoke(context, "emxTask", null, "updateAllocation", JPO.packArgs(programMap));
				 				 
				 	        	   	}
  				   				// Delete
				 	        	   	else
				 	        	   	{
				 	        	   	
                                        DomainRelationship.newInstance(context);
                                        DomainRelationship.disconnect(context,stringRelId);
				 	        	   		
				 	        	   	}
  				   					
    	   					}
			 	        	   	if (doesRelExist) {	 	        						        	   		
			 	        			Map taskMap = new HashMap();
			 	        			taskMap.put("taskId", strTaskObjectId);
			 	        			boolean isToMoveTaskInToAssignState = Task.isToMoveTaskInToAssignState(context, taskMap);
			 	        			if(isToMoveTaskInToAssignState){
                                    task.setState(context,ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN);
			 	        			}
								}
		     	   		ContextUtil.commitTransaction(context);
	     	   		} else {
	            	   		String strAllocationErrorMsg = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.TaskAssignment.Error",context.getSession().getLanguage());
	            			strAllocationErrorMsg=task.getName()+": "+strAllocationErrorMsg;
	                    	MqlUtil.mqlCommand(context, "notice $1", new String[] {strAllocationErrorMsg});
	                    	ContextUtil.abortTransaction(context);
	     	   		}       		        		   	
         } catch (FrameworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
			e.printStackTrace();
			throw new MatrixException();
		}
	 }

	 public boolean hasConnectedEfforts(Context context) throws MatrixException{
		 return "true".equalsIgnoreCase(getInfo(context,"from["+RELATIONSHIP_HAS_EFFORTS+"]"));
	 }
	public static Map getNextSequenceInformation(
			Context context, TaskHolder taskHolder, String type)
			throws FrameworkException {
		 return com.calnera.apps.common.Task.getNextSequenceInformation(context,taskHolder,type);
	}

	/**
	 * Tells whether the object has a predecessor dependency of type SF or FF.
	 */
	public boolean isToshowDependencyMessage(Context context,String objectId) throws MatrixException {
		if (ProgramCentralUtil.isNullString(objectId)) {
			throw new IllegalArgumentException("Object Id is null");
		}
    	boolean dependencyMessage = false;
    	StringList selectDependencyStmts = new StringList();
    	selectDependencyStmts.addElement(SELECT_PREDECESSOR_TYPES);
    	DomainObject domainObject = DomainObject.newInstance(context);
    	domainObject.setId(objectId);
    	Map mapResults = domainObject.getInfo(context, selectDependencyStmts);
    	if (null != mapResults) {
    		Object dependencyObj = mapResults.get(SELECT_PREDECESSOR_TYPES);
    		StringList depList = new StringList();
    		if(dependencyObj instanceof String)
    		{
    			depList.add((String)dependencyObj);
    		}else if (dependencyObj instanceof StringList){
    			depList =  (StringList)dependencyObj;
    		}
    		if(null != depList && (depList.contains("SF") || depList.contains("FF"))) {
    			dependencyMessage = true;
    		}
    	}

    	return dependencyMessage;
	}



	/**
	 * Create task as per information passed in arguments.
	 * 
	 * @param context
	 * @param taskInfo
	 * @param attributesMap
	 * @param rPEMap
	 *            RPE values
	 * @return
	 * @throws Exception
	 */
	public Task createTask(Context context, Map<String, String> taskInfo, Map<String, String> attributesMap, Map<String, String> rPEMap) throws Exception {

		boolean addTaskDependentOnPrevious = true;

		try {
			
			PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "true");
			ContextUtil.startTransaction(context, true);

			_CREATE_TASK_PARAM_LOGGED_IN_USER = context.getUser();
			String vault  = PersonUtil.getDefaultProject(context, _CREATE_TASK_PARAM_LOGGED_IN_USER);
			String _CREATE_TASK_PARAM_NAME = taskInfo.get("name");
			String _CREATE_TASK_PARAM_TYPE = taskInfo.get("type");
			String _CREATE_TASK_PARAM_POLICY = taskInfo.get("policy");
			String _CREATE_TASK_PARAM_DESCRIPTION = taskInfo.get("description");
			String _CREATE_TASK_PARAM_SIBLINGID = taskInfo.get("selectedObjectId");
			String ParentOID = taskInfo.get("ParentId");
			String _CREATE_TASK_PARAM_ADDTASK = taskInfo.get("AddTask");
			String _CREATE_TASK_PARAM_AUTONAME = taskInfo.get("AutoName");
			String _CREATE_TASK_PARAM_HOWMANY = taskInfo.get("HowMany");

			int howmany = 1;
			if (ProgramCentralUtil.isNotNullString(_CREATE_TASK_PARAM_HOWMANY))
				howmany = Integer.valueOf(_CREATE_TASK_PARAM_HOWMANY);

			if (ProgramCentralUtil.isNotNullString(_CREATE_TASK_PARAM_ADDTASK) && "addTaskAbove".equalsIgnoreCase(_CREATE_TASK_PARAM_ADDTASK))
				addTaskDependentOnPrevious = false;

			boolean autoName = false;
			if (ProgramCentralUtil.isNotNullString(_CREATE_TASK_PARAM_AUTONAME)) {
				autoName = Boolean.valueOf(_CREATE_TASK_PARAM_AUTONAME);
			}

			String AliasType = PropertyUtil.getAliasForAdmin(context, "Type",	_CREATE_TASK_PARAM_TYPE, true);
			String AliasPolicy = PropertyUtil.getAliasForAdmin(context, "Policy",	_CREATE_TASK_PARAM_POLICY, true);

			String[] createdIds = new String[howmany];

			// Attributes Map for task creation
			Map taskAttributeMap = getUpdatedTaskAttribute(context, taskInfo, attributesMap);

			StringList objectSelects = new StringList(5);
			objectSelects.addElement(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
			objectSelects.addElement(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
			objectSelects.addElement(DomainConstants.SELECT_POLICY); 
            objectSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            objectSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
			
			String previousOID = null;
			String activeProjectSchedule = null;
			String _CREATE_TASK_PARAM_SIBLINGID_task = null;

			
			if (addTaskDependentOnPrevious) 
			{ // the selected object becomes the parent of the new tasks
				previousOID = _CREATE_TASK_PARAM_SIBLINGID;
			} 
			else 
			{ // the new tasks are added above the selected object, under its parent
				previousOID = ParentOID;
				_CREATE_TASK_PARAM_SIBLINGID_task = _CREATE_TASK_PARAM_SIBLINGID;
			}

			Task task = new Task(previousOID);
			BusinessObjectWithSelect busObjWithSel = (BusinessObjectWithSelect) ProgramCentralUtil.getObjectWithSelectList(context, new String[] { previousOID }, objectSelects, true).getElement(0);

			activeProjectSchedule = busObjWithSel.getSelectData(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
			if(activeProjectSchedule == null || activeProjectSchedule.isEmpty())
			{
			    activeProjectSchedule = busObjWithSel.getSelectData(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
			}
			
			String policyOfSelectedObj = busObjWithSel.getSelectData(DomainConstants.SELECT_POLICY);
			
			if (addTaskDependentOnPrevious && ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(policyOfSelectedObj))
			{
				String i18nNow = context.getSession().getLanguage();
				String alertMsg = ProgramCentralUtil.getPMCI18nString(context,"emxProgramcentral.Milestone.SubtaskCreationAlert",i18nNow);
				throw new MatrixException(alertMsg);
			}

            String strProjectId = busObjWithSel.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            if(strProjectId == null || strProjectId.isEmpty())
            {
                strProjectId = busObjWithSel.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            }
            DomainObject contextObj=DomainObject.newInstance(context, strProjectId);
            ProjectSequence ps =  new ProjectSequence(context, strProjectId);
            ps.startUpdateSession(context);

            for (int h = 0 ; h < howmany ; h++ ) {
                String taskName = _CREATE_TASK_PARAM_NAME;
                if (autoName) {
                    taskName = FrameworkUtil.autoName(context,AliasType, null, AliasPolicy, null, null, true, true);
                }
                this.create(context, _CREATE_TASK_PARAM_TYPE, taskName, _CREATE_TASK_PARAM_POLICY, _CREATE_TASK_PARAM_DESCRIPTION,
                        task, contextObj, _CREATE_TASK_PARAM_SIBLINGID_task, taskAttributeMap, null, vault, ps);
                StringBuilder newObject = new StringBuilder();
                newObject.append(getObjectId(context));

                // update the related information of the new task
                updateTaskRelatedInfo(context, this, taskInfo, rPEMap);

                createdIds[h] =  newObject.toString();

            } // End of for loop - howmany
            
            ps.finishUpdateSession(context);
            StringList objectSelectList = new StringList(3);
            objectSelectList.addElement(DomainConstants.SELECT_ID);
            objectSelectList.addElement("to[Subtask].id");
            objectSelectList.addElement("to[Subtask].from.id");
            _newObjDetails = ProgramCentralUtil.getObjectDetails(context, createdIds, objectSelectList, true);

            if(ProgramCentralUtil.isNullString(activeProjectSchedule) || "Auto".equalsIgnoreCase(activeProjectSchedule) ){
                task.rollupAndSave(context);
            }
            

			ContextUtil.commitTransaction(context);

		} catch (MatrixException exp) {
			ContextUtil.abortTransaction(context);
			throw exp;
		} finally {
			PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "false");
		}

		return this;
	}

	private Map<String, String> getUpdatedTaskAttribute(Context context, Map<String, String> taskInfo, Map<String, String> attributesMap) throws Exception {

		Map taskAttributesMap = new HashMap();
		String strProjectRole = null;
		String strTaskConstraintType = null;
		String strTaskConstraintDate = null;
		String strDurationKeyword = null;
		String strDuration = null;
		String strDurationUnit = null;
		String strTaskRequirement = null;
		String strNeedsReview = null;
		
		// Step- 1 get attribute values from the attributes map
		strProjectRole = (String) attributesMap.get("Project Role");
		strTaskConstraintType = (String) attributesMap.get("TaskConstraintType");
		strTaskConstraintDate = (String) attributesMap.get("TaskConstraintDate");
		strDurationKeyword = (String) attributesMap.get("DurationKeywords");
		strDuration = (String) attributesMap.get("Duration");
		strDurationUnit = (String) attributesMap.get("DurationUnit");
		strTaskRequirement = (String) attributesMap.get("TaskRequirement");
		strNeedsReview = (String) attributesMap.get("NeedsReview");
		
		// Step- 2 Update the map as per need and validation
		if (ProgramCentralUtil.isNotNullString(strNeedsReview)) {
			taskAttributesMap.put(ProgramCentralConstants.ATTRIBUTE_NEEDS_REVIEW, strNeedsReview);
		}
		
		if (ProgramCentralUtil.isNotNullString(strProjectRole)) {
			taskAttributesMap.put(DomainConstants.ATTRIBUTE_PROJECT_ROLE, strProjectRole);
		}

		if (ProgramCentralUtil.isNotNullString(strTaskConstraintType)) {
			taskAttributesMap.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_TYPE, strTaskConstraintType);
		}

		if (ProgramCentralUtil.isNotNullString(strTaskConstraintDate)) {
			strTaskConstraintDate = strTaskConstraintDate.trim();
			SimpleDateFormat sdFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
			double dClientTimeZoneOffset = -1.0 * TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
			double dbMilliSeconds = new Double(dClientTimeZoneOffset / (60 * 60 * 1000));
			
			int iDateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
			Locale locale = context.getLocale();	
			DateFormat dfWithTime = DateFormat.getDateTimeInstance(iDateFormat,iDateFormat,locale);

			String inputDate = (String)strTaskConstraintDate;
		   
			Date sampleDate = eMatrixDateFormat.getFormattedInputDate(context,inputDate, dbMilliSeconds, locale);
			sampleDate = dfWithTime.parse(eMatrixDateFormat.getFormattedDisplayDateTime(context,sampleDate,true,iDateFormat, dbMilliSeconds, locale));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sampleDate);
			// set time to default 8.00AM
			if (strTaskConstraintType.equals("Start No Later Than") || strTaskConstraintType.equals("Start No Earlier Than") || strTaskConstraintType.equals("Must Start On") ) {
				calendar.set(Calendar.HOUR_OF_DAY, 8);
			}
			// set time to default 5.00PM
			else if (strTaskConstraintType.equals("Must Finish On") || strTaskConstraintType.equals("Finish No Later Than") || strTaskConstraintType.equals("Finish No Earlier Than")) {
				calendar.set(Calendar.HOUR_OF_DAY, 17);
			}
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			String formattedDateTime = sdFormat.format(calendar.getTime());
			taskAttributesMap.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE, formattedDateTime);
		}

		if (ProgramCentralUtil.isNotNullString(strDurationKeyword)) {
			strDurationKeyword = strDurationKeyword.substring(0, strDurationKeyword.indexOf("|"));
			taskAttributesMap.put(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD, strDurationKeyword);
		}

		if (ProgramCentralUtil.isNotNullString(strTaskRequirement)) {
			taskAttributesMap.put(DomainConstants.ATTRIBUTE_TASK_REQUIREMENT, strTaskRequirement);
		}
		if (ProgramCentralUtil.isNotNullString(strDuration)) 
		{
			taskAttributesMap.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, strDuration+" "+strDurationUnit);
		}
		return taskAttributesMap;
	}	
	
}
