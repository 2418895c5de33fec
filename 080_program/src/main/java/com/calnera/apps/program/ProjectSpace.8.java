package com.calnera.apps.program;

import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ProjectSpace extends ProjectManagement implements VaultHolder, AssessmentHolder, QualityHolder, RiskHolder, URLHolder
{
    private boolean isFileCorrect = true;


	
	/**
	 * Creates the imported tasks under this project, then their dependencies and assignees,
	 * and rolls up the schedule when it is automatic.
	 * @param context
	 * @param mTaskDetails
	 * @throws Exception
	 */
	public void completeImportProcess(Context context, MapList mTaskDetails) throws Exception {
		long startTime = System.currentTimeMillis();
		long creationTime = 0L;
    	String sTaskName			= "";
    	String sTaskType			= "";
    	String taskWbs				= "";
    	String sAssignees 			= "";
    	
    	String sDependencies 		= "";
    	String sStartDate 			= "";
    	String sFinishDate 			= "";
    	String sDuration 			= "";
    	String sConstraintDate 		= "";
    	String sConstraintType		= "";
    	
        String sTaskObjectId		= "";
        try {
        StringList mustImportAttributeNameList = getAttributeNameList(context); // attributes set on each created task
        StringList allBasicAttributeNameList = getBasicAttributeColName(context);

        StringList projectSpaceTypesList = ProgramCentralUtil.getSubTypesList(context, DomainObject.TYPE_PROJECT_SPACE);
        MapList mFilterTaskList = new MapList();
        mTaskDetails.forEach(task ->{
        	// Only task rows become tasks. Rows of the project space type or its subtypes are
        	// skipped and do not count toward task numbers.
        	if(!projectSpaceTypesList.contains((String)((Map)task).get("type"))) {
        		mFilterTaskList.add(task);
        	}
        			
        });
        
        MapList dependencyMap = new MapList();       // dependencies to create once all tasks exist

        int taskCount = 1;
        HashMap<String, Task> levelWiseTaskMap = new HashMap<String, Task>();
        HashMap<String, String> levelWiseTaskPhysicalIdMap = new HashMap<String, String>();
        HashMap<Object, Object> objectMap = new HashMap<Object, Object>();
        HashMap<String, String> taskIdMap = new HashMap<String, String>();
        
        DomainObject objProjSpace = getAccessListObject(context, this);
        // Top-level tasks take their access-list object from this entry, and each new task passes
        // it on to its children.
        objectMap.put(this, objProjSpace);
        
        
        String sProjectSpacePhysicalId = ProgramCentralUtil.getPhysicalId(context, objProjSpace.getObjectId(context));
        String sContextUser = context.getUser();
        String sDefaultProject = PersonUtil.getDefaultProject(context, sContextUser);
        TimeZone tZone = TimeZone.getTimeZone((String)context.getSession().getTimezone());
        // The -1.0 makes the division floating point, so half-hour zones keep their fraction. The
        // sign is inverted: a zone at UTC+5:30 has a raw offset of 19800000 ms, which gives -5.5.
        double dbClientTimeZoneOffset = new Double(-1.0 * tZone.getRawOffset() / 3600000);
        int inputDateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
        //Date format
        DateFormat df = DateFormat.getDateTimeInstance(inputDateFormat, inputDateFormat, Locale.US);
        SimpleDateFormat simpleDateFormatObj = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
        Locale contextLocale     = context.getLocale();
        HashMap dateValueRequestMap = new HashMap();
        int fileContentsLength  =  1;
        // Create triggers are suppressed for the whole import. The finally block resets the flag
        // so that a failure cannot leave it set.
        PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "true");
        if(mFilterTaskList!=null){
        	Calendar calendar = Calendar.getInstance();
            fileContentsLength  = mFilterTaskList.size();
            StringList assignees = new StringList();
            Map<String,String> mAttrNameVsValue = new HashMap<>();
            Map<String,String> mBasicAttNameVsValue = new HashMap<>();
            String startDateColValue = ""; String finishDateColValue = "";
    		String projectPhysicalId = ProgramCentralUtil.getPhysicalId(context, getObjectId());
    		// One sequence update session brackets all task creations. Each create receives it,
    		// and it is finished only after the last row.
    		ProjectSequence umlProSeq = new ProjectSequence(context, sProjectSpacePhysicalId);
    		umlProSeq.startUpdateSession(context);

            for (int loopCounter=0; loopCounter<fileContentsLength; loopCounter++){
                	 // These collections are reused across rows and must be emptied first, or a
                	 // row would inherit the previous row's attributes, dates or assignees.
                	 assignees.clear();
                	 mAttrNameVsValue.clear();
                	 mBasicAttNameVsValue.clear();
                	 startDateColValue = "";
                	 finishDateColValue = "";
                    Map curFileValueMap     = (Map)mFilterTaskList.get(loopCounter);
                    sTaskName = (String) curFileValueMap.get("name");
                    sTaskType = (String) curFileValueMap.get("type");
                    taskWbs = (String) curFileValueMap.get("Level");
                    sAssignees = (String) curFileValueMap.get("Assignees");
                    
                    sDependencies = (String) curFileValueMap.get("Dependencies");
                    sStartDate = (String) curFileValueMap.get(ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                    sFinishDate = (String) curFileValueMap.get(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                    sDuration = (String) curFileValueMap.get(ATTRIBUTE_TASK_ESTIMATED_DURATION);
                    // Every task row must carry a duration. Without one this throws, and the outer
                    // catch ends the import at this row.
                    sDuration = sDuration.toLowerCase();
                    sConstraintDate = (String) curFileValueMap.get(ATTRIBUTE_TASK_CONSTRAINT_DATE);
                    sConstraintType = (String) curFileValueMap.get(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_TYPE);
      
                    // Units are shortened, so "5 days" becomes "5 d" and "8 hours" becomes "8 h".
                    // This runs before the column copy below, so a column copied under this key
                    // gets the shortened value.
                    if(sDuration.contains("days")) {
                    	sDuration = ( sDuration.replace("days", "d") );
                    	curFileValueMap.put("Task Estimated Duration", sDuration);
                    	
                    } else if(sDuration.contains("hours"))  {
                    	sDuration = ( sDuration.replace("hours", "h") );
                    	curFileValueMap.put("Task Estimated Duration", sDuration);
                    }
                    mustImportAttributeNameList.forEach(eachCol -> {
                    	mAttrNameVsValue.put(eachCol, curFileValueMap.get(eachCol)!=null ? (String)curFileValueMap.get(eachCol) : "");
                    });
                    // Estimated start is pinned to 08:00:00 of its day, and below, finish is
                    // pinned to 17:00:00. These values replace any that the column copy put there.
                    if (sStartDate!=null) {
                    	Date startDate = df.parse(eMatrixDateFormat.getFormattedDisplayDateTime(context, sStartDate,true,inputDateFormat,dbClientTimeZoneOffset,Locale.US));
                    	calendar.setTime(startDate);
                    	calendar.set(Calendar.HOUR_OF_DAY, 8);
                    	calendar.set(Calendar.MINUTE, 00);
                    	calendar.set(Calendar.SECOND, 00);
                    	startDate = calendar.getTime();
                    	mAttrNameVsValue.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE,simpleDateFormatObj.format(startDate));
                    }

                    if (sFinishDate!=null) {
                    	Date finishDate = df.parse(eMatrixDateFormat.getFormattedDisplayDateTime(context, sFinishDate,true,inputDateFormat,dbClientTimeZoneOffset,Locale.US));
                    	calendar.clear();
                    	calendar.setTime(finishDate);
                    	calendar.set(Calendar.HOUR_OF_DAY, 17);
                    	calendar.set(Calendar.MINUTE, 00);
                    	calendar.set(Calendar.SECOND, 00);
                    	finishDate = calendar.getTime();
                    	mAttrNameVsValue.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, simpleDateFormatObj.format(finishDate));
                    }

                    // An empty constraint type leaves whatever the column copy put there.
                    if((sConstraintType != null && !sConstraintType.isEmpty())) {
                    	mAttrNameVsValue.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, sConstraintType);
                    }

                    if((sConstraintDate != null && !sConstraintDate.isEmpty())) {
                    	Date constraintDate = df.parse(eMatrixDateFormat.getFormattedDisplayDateTime(context, sConstraintDate,true,inputDateFormat,dbClientTimeZoneOffset,Locale.US));
                    	calendar.clear();
                    	calendar.setTime(constraintDate);
                    	// Start-type constraints take 08:00 and finish-type ones take 17:00. Any
                    	// other type keeps the parsed hour, with minutes and seconds still zeroed.
                    	if("Start No Later Than".equalsIgnoreCase(sConstraintType) || "Start No Earlier Than".equalsIgnoreCase(sConstraintType) || "Must Start On".equalsIgnoreCase(sConstraintType)) {
                    		calendar.set(Calendar.HOUR_OF_DAY, 8);
                    	} else if("Must Finish On".equalsIgnoreCase(sConstraintType) || "Finish No Later Than".equalsIgnoreCase(sConstraintType) || "Finish No Earlier Than".equalsIgnoreCase(sConstraintType)) {
                    		calendar.set(Calendar.HOUR_OF_DAY, 17);
                    	}
                    	calendar.set(Calendar.MINUTE, 00);
                    	calendar.set(Calendar.SECOND, 00);
                    	constraintDate = calendar.getTime();
                    	mAttrNameVsValue.put(ATTRIBUTE_TASK_CONSTRAINT_DATE, simpleDateFormatObj.format(constraintDate) );
                    }
                    allBasicAttributeNameList.forEach(eachCol -> {
                    	mBasicAttNameVsValue.put(eachCol, curFileValueMap.get(eachCol)!=null ? (String) curFileValueMap.get(eachCol) : "");
                    });
                    // Gates and milestones get the review policy
                    
                    	String sPolicy = ProgramCentralConstants.POLICY_PROJECT_TASK;
                    	
                    	if(ProgramCentralConstants.TYPE_GATE.equals(sTaskType) || ProgramCentralConstants.TYPE_MILESTONE.equals(sTaskType)) {
                    		sPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
                    	}
                    	String sDescription = (String) mBasicAttNameVsValue.get("description");
                    	Task objNewTask = new Task();
                    	// A WBS of "1.2.3" has parent "1.2", and a WBS without a dot is a
                    	// top-level task under this project. A parent's row must come before its
                    	// children, because the parent is looked up among tasks already created.
                    	int lastChar = taskWbs.lastIndexOf(".");
                    	TaskHolder objParent = null;
                    	DomainObject objConnectedInterface = null;
                    	if(lastChar == -1) {     // this means it is under Project Space
                    		objParent = this;
	                    	objConnectedInterface = (DomainObject)objectMap.get(objParent);
	                    	
	                    	String sPhisicalId = projectPhysicalId;
	                    	objNewTask._CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = sPhisicalId;
                    	} else {
                    		String sParentWBS = taskWbs.substring(0, lastChar);
                    		objParent    = (TaskHolder)levelWiseTaskMap.get(sParentWBS);
                    		
                    		if(levelWiseTaskPhysicalIdMap.containsKey(sParentWBS)) {
                    			objNewTask._CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = (String)levelWiseTaskPhysicalIdMap.get(sParentWBS);
                    		} else {
                    			String sPhisicalId = ProgramCentralUtil.getPhysicalId(context, levelWiseTaskMap.get(sParentWBS).getObjectId());                        			
                    			levelWiseTaskPhysicalIdMap.put(sParentWBS, sPhisicalId);
                    		}
                    		
                    		objConnectedInterface = (DomainObject)objectMap.get(objParent);
                    	}
                    	objNewTask._CREATE_TASK_PARAM_LOGGED_IN_USER = sContextUser;
                        objNewTask.create(context,sTaskType,sTaskName,sPolicy,sDescription,objParent,objConnectedInterface,null,mAttrNameVsValue,null,sDefaultProject, umlProSeq);
                        // Each new task records the same access-list object as its parent, so
                        // every task in the tree resolves to the object taken from the project.
                        objectMap.put(objNewTask, objConnectedInterface);
                		sTaskObjectId   = objNewTask.getObjectId(context);	
                		levelWiseTaskMap.put(taskWbs, objNewTask);
                		// Keys are 1-based positions among task rows only, with project rows
                		// already filtered out, so the third task row is "3". The Dependencies
                		// column refers to tasks by these numbers.
                		taskIdMap.put(Integer.toString(taskCount), sTaskObjectId);
                        
                		// to create dependency
                		if(ProgramCentralUtil.isNotNullString(sDependencies)) {
                			// Dependencies are only collected here and are connected after the
                			// loop, because a row may refer to a task that a later row creates.
                			MapList tempMap = createDepedencyMap(context,sDependencies, sTaskObjectId);
                			tempMap.forEach(eachCol ->{
                    			((MapList)dependencyMap).add(eachCol);
                    		});
                		}
                		
                        // incrementing task count
                        taskCount++;
                        // logic to add multiple assignees
                        if(ProgramCentralUtil.isNotNullString(sAssignees)) {
                        	// Assignees come as "|"-separated entries of the form prefix:name, so
                        	// "1:user1|2:user2" gives user1 and user2. An entry without ":"
                        	// throws. A repeated name is added once.
                        	StringList assigneeList = FrameworkUtil.split(sAssignees, "|");
                        	 for(int jIndex = 0; jIndex<assigneeList.size(); jIndex++) {
                              	String assName = (String)assigneeList.get(jIndex);
                              	assName = (String)FrameworkUtil.split(assName, ":").get(1);
                              	if(!assignees.contains(assName))
                              		assignees.addElement(assName);                      			
                              }
                              if(assignees!=null && !assignees.isEmpty()) {
                            	  for(int kIndex = 0; kIndex<assignees.size(); kIndex++) {
                            		  objNewTask.addAssignee(context, (String)assignees.get(kIndex), null);
                            	  }
                              }
                        }
                       
            }	
            umlProSeq.finishUpdateSession(context);
            DebugUtil.debug("Total time taken creation:::"+creationTime);
            // task created and now create dependencies;
            createTaskDependency(context, dependencyMap,taskIdMap);
            
            String objectId1 = getObjectId(context);
            Task rollUpTask = new Task();
            rollUpTask.setId(objectId1);
            long startRollup = System.currentTimeMillis();
            // The schedule mode comes from the project and falls back to the task-level lookup
            // when empty. Only an empty or "Auto" mode rolls up dates; any other mode leaves tasks
            // as created.
            objectId1 = getSchedule(context);
            if(objectId1 == null || objectId1.isEmpty() ) {
            	objectId1 = rollUpTask.getProjectSchedule(context);
            }
            // if schedule information found is Manual, do not rollup and save the tasks
            if(  (ProgramCentralUtil.isNullString(objectId1)) || ("Auto".equalsIgnoreCase(objectId1)))  {
            	rollUpTask.rollupAndSave(context);
                DebugUtil.debug("Total time taken by rollupAndSave():::"+(System.currentTimeMillis() - startRollup) );                	
            } 
        }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
        	PropertyUtil.setGlobalRPEValue(context, "IGNORE_CREATE_TRIGGER", "false");
        }
        
               
        DebugUtil.debug("Total time taken by completeImportProcess():::"+ (System.currentTimeMillis() - startTime) );
    }

    /**
     * Method to update basic attribute value
     * @param context
     * @param curFileValueMap
     * @param objSob
     * @throws Exception 
     */  

    private void updateBasicAttributeValue(Context context,
    												Map<String, String> curFileValueMap, DomainObject objSob) throws Exception 
    {
        try {	
        	Set<String> allKeys = curFileValueMap.keySet();
    		String attributeValue = "";
    		for(String key : allKeys ) {
    			attributeValue =  (String)curFileValueMap.get(key);
    			// Only the description key, in any case, is written. Other keys are ignored.
    			if( key.equalsIgnoreCase("description")) {
    				objSob.setDescription(context, attributeValue);
    			}
    		}
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
    }
    
    
    /**
     * Method to get basic attribute name list from custom properties in Settings
     * @param context
     */ 
    private StringList getBasicAttributeColName(Context context) throws Exception {
        	// Collects the attribute names of columns whose BasicAttribute setting is YES, each
        	// once and in column order.
        	StringList allBasicAttributeNameList  = new StringList();

            StringList allHeaders     = FrameworkUtil.split(
                    EnoviaResourceBundle.getProperty(context,
                             "emxImportExportProjectSettings",
                             Locale.US, "emxProgramCentral.ProjectImport.ColumnName"), ",");
            Map<String, Map<String, String>> allHeaderSettings = new HashMap<String, Map<String, String>>();
            for(int i=0; i<allHeaders.size(); i++){
                String curHeader = (String) allHeaders.get(i); 
                allHeaderSettings.put(curHeader, getImportedFileHeaderSettings(context, curHeader));
            }    
            for(int i=0; i<allHeaders.size(); i++){   
                Map<String, String> curSettingMap = allHeaderSettings.get(allHeaders.get(i));
                String sBasicAttribute = (String)curSettingMap.get("BasicAttribute");

                String sAttribName = (String)curSettingMap.get("AttributeName");
                if(sBasicAttribute.equalsIgnoreCase("YES") && !allBasicAttributeNameList.contains(sAttribName)) {
                    allBasicAttributeNameList.addElement(sAttribName);
                }
            }
			 return allBasicAttributeNameList;
    }
    /**
     * Method to get attribute name list from custom properties in Settings
     * @param context
     */ 
    private StringList getAttributeNameList(Context context) throws Exception {
        	StringList mustImportAttributeNameList  = new StringList();
            StringList allHeaders     = FrameworkUtil.split(
                    EnoviaResourceBundle.getProperty(context,
                             "emxImportExportProjectSettings",
                             Locale.US, "emxProgramCentral.ProjectImport.ColumnName"), ",");
            Map<String, Map<String, String>> allHeaderSettings = new HashMap<String, Map<String, String>>();
            for(int i=0; i<allHeaders.size(); i++){
                String curHeader = (String) allHeaders.get(i); 
                allHeaderSettings.put(curHeader, getImportedFileHeaderSettings(context, curHeader));
            }
            StringList allNonNullColumns = getDefaultColName(context);
            // Name and Type are also kept out of the list, but they are added only when neither is
            // already present.
            if(!allNonNullColumns.contains("Name") && !allNonNullColumns.contains("Type")) {
            	allNonNullColumns.addElement("Name");
            	allNonNullColumns.addElement("Type");
            }
            for(int i=0; i<allHeaders.size(); i++){   
                String curCol = (String) allHeaders.get(i); 
                // Default columns and basic-attribute columns are skipped. The rest contribute
                // their attribute name, and duplicates are kept.
                if(!allNonNullColumns.contains(curCol)) {
                	Map<String, String> curSettingMap = allHeaderSettings.get(curCol);

                    String sAttribName = (String)curSettingMap.get("AttributeName");
                    String sBasicAttribute = (String)curSettingMap.get("BasicAttribute");
                	if(! ("YES".equalsIgnoreCase(sBasicAttribute) )) {
                		mustImportAttributeNameList.addElement(sAttribName);
                	}
                }
            }
            
			return mustImportAttributeNameList;
    }

    /**
     * Returns the columns that map to no attribute (AttributeName "NA" and BasicAttribute "NO").
     * @param context
     * @throws Exception 
     */  

    private StringList getDefaultColName(Context context) throws Exception {
        	// Unlike the other lists, this one holds column names, not attribute names.
        	StringList mustImportAttributeNameList  = new StringList();

            StringList allHeaders     = FrameworkUtil.split(
                    EnoviaResourceBundle.getProperty(context,
                             "emxImportExportProjectSettings",
                             Locale.US, "emxProgramCentral.ProjectImport.ColumnName"), ",");
            Map<String, Map<String, String>> allHeaderSettings = new HashMap<String, Map<String, String>>();
            for(int i=0; i<allHeaders.size(); i++){
                String curHeader = (String) allHeaders.get(i); 
                allHeaderSettings.put(curHeader, getImportedFileHeaderSettings(context, curHeader));
            }
            for(int i=0; i<allHeaders.size(); i++){   
            	String curCol = (String) allHeaders.get(i); 
                Map<String, String> curSettingMap = allHeaderSettings.get(curCol);

                String sAttribName = (String)curSettingMap.get("AttributeName");
                String sBasicAttribute = (String)curSettingMap.get("BasicAttribute");

                if(sAttribName.equalsIgnoreCase("NA") && sBasicAttribute.equalsIgnoreCase("NO") && !mustImportAttributeNameList.contains(curCol)) {
                	mustImportAttributeNameList.addElement(curCol);
                }
            }
			return mustImportAttributeNameList;
    }
    // builds one entry (Task, TargetTaskId, dependencyType, lag) per comma-separated dependency
    private MapList createDepedencyMap( Context context,String sDependencies, String sTaskObjectId) throws Exception{
    	
    	StringList dependencyList = FrameworkUtil.split(sDependencies, ",");
    	MapList outputMapList = new MapList();
    	dependencyList.forEach(eachDependency -> {
    		StringList dependencyDetails = FrameworkUtil.split(eachDependency, ":");
    		String taskCount = (String)dependencyDetails.get(0);
    		String depType = "";
    		if(dependencyDetails.size() > 1) {
    			depType = (String)dependencyDetails.get(1);
    		} else {
    			// A dependency given only as a task number defaults to finish-to-start with zero
    			// lag.
    			depType = "FS+0.0 d";
    		}
    		// now from depType extract dependency type and lag;
    		String operator = "+";
    		// The lag's sign picks the split character. "3:SS+2.0 d" gives type SS and lag "+2.0
    		// d", and "4:FF-1.0 d" gives FF and "-1.0 d". With no sign, "2:SF" is split on "-",
    		// which gives SF and lag "-0.0 d".
    		if(depType.indexOf("+") != -1) {
    			operator = "+";
    		} else {
    			operator = "-";
    		}
    		StringList temp = FrameworkUtil.split(depType, operator);
    		String dependencyConstraint = (String)temp.get(0);
    		String lag = "";
    		
    		if(temp != null && temp.size() > 1) {
    			lag = (String)temp.get(1);
    		} else {
    			lag = "0.0 d";
    		}
    		HashMap tempMap = new HashMap();
    		tempMap.put("Task", sTaskObjectId);
    		// The target is the row number, which is resolved to an object id only when the
    		// connection is made.
    		tempMap.put("TargetTaskId", taskCount);
    		tempMap.put("dependencyType", dependencyConstraint);
    		tempMap.put("lag", operator+lag);
    		outputMapList.add(tempMap);
    	});
    	
		return outputMapList;
	}
    
    /**
     * Method will be used to create dependency between task, 
     * @param context
     * @param MapList dependency entries built by createDepedencyMap
     * @param taskdList task number to task object id
     * @throws Exception
     */
    private void createTaskDependency(Context context, MapList MapList, Map taskdList) throws Exception{    
        long startTime = System.currentTimeMillis();

    	MapList.forEach(eachMap ->{
        	Map<String,String> map = (Map)eachMap;
            String sParentId = (String)map.get("Task");
            String sChildId = (String)map.get("TargetTaskId");
            String dependencyConstraint = (String)map.get("dependencyType");
            String lag = (String)map.get("lag");
            // Numbers with no created task resolve to null and are skipped, as are entries without
            // a type.
            sChildId = (String)taskdList.get(sChildId);
            if(ProgramCentralUtil.isNotNullString(sChildId) && ProgramCentralUtil.isNotNullString(dependencyConstraint)){
                String cmd = "connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7";
                try {
					// The dependency runs from the row's own task to the referenced task, with all
					// values passed as positional parameters. A failed connect is printed, and the
					// remaining dependencies are still attempted.
					new MQLCommand().executeCommand(context,false,false,cmd,
					        new String[]{sParentId,RELATIONSHIP_DEPENDENCY,sChildId,
					        ATTRIBUTE_DEPENDENCY_TYPE,dependencyConstraint ,DependencyRelationship.ATTRIBUTE_LAG_TIME, lag});
				} catch (MatrixException e) {
					e.printStackTrace();
				}
            }
        });
        
        long endTime = System.currentTimeMillis();
        
        DebugUtil.debug("Total time taken by createTaskDependency():____"+(endTime - startTime));
    }


    public boolean isCorrectValue(Context context, String CellValue) throws Exception{
        boolean error_flag = true;
        // Only a non-empty value starting with "Error:" counts as incorrect. Null and empty values
        // pass.
        if(ProgramCentralUtil.isNotNullString(CellValue) && CellValue.startsWith("Error:")) {
        	error_flag = false;
        }
        return error_flag;
    }

    public boolean hasCorrectValue(Context context, Map curFileValueMap)
    throws Exception {
        return isFileCorrect;
    }

    
    private String getValidHeaderValue(Context context, String serverFileExt)
    throws MatrixException
    {
        if (ProgramCentralUtil.isNotNullString(serverFileExt) )
        {
            // Removing the extra spaces
            serverFileExt=serverFileExt.replaceAll("\\s+", "");
            
        }

        return  serverFileExt ;
    }

    public Map getImportedFileHeaderSettings(Context context, String header) throws MatrixException {
         return getImportedFileHeaderSettings(context, header, context.getSession().getLanguage());
    }

    public Map getImportedFileHeaderSettings(Context context, String header, String language) throws MatrixException {
        // A null or empty header yields an empty map. Display and group headers are resolved in
        // the given language, and all other settings are read for Locale.US.
        Map returnMap = new HashMap();
        if (ProgramCentralUtil.isNotNullString(header)){
                header = getValidHeaderValue(context, header);
                
                //The header name used to refer .properties
                String headerKey = EnoviaResourceBundle.getProperty(context,
                    "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".Header");
                //The value from .properties, this is the header name in default locale
                String propertyValue = EnoviaResourceBundle.getProperty(context, "ProgramCentral", headerKey, Locale.US);                
                //find the propery value base on the client language 
                String displayHeader = EnoviaResourceBundle.getProperty(context, "ProgramCentral", headerKey, language);
                //The attribute name for header.
                String attributeName = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".AttributeName");
                //The column data type.
                String columnType = EnoviaResourceBundle.getProperty(context,
                    "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".ColumnType");
                //The value from .properties, this is the method that validates the column
                String validateMethod = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".validationMethod");
                //The value from .properties, this is the class which contain the validate method.
                String validateProgram = EnoviaResourceBundle.getProperty(context,
                    "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".validationProgram");
                //The value from .properties, this is the function in header could use.
                String function = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".function");
                //The value from .properties, this is the program in header could use.
                String program = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".program");             
                //The value from .properties, this is the group of header.
                String groupKey = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".GroupHeader");
                String groupHeader = EnoviaResourceBundle.getProperty(context, "ProgramCentral", groupKey, language);
                
                String sBasicAttribute = EnoviaResourceBundle.getProperty(context,
                        "emxImportExportProjectSettings", Locale.US, "emxProgramCentral.ProjectImport." + header + ".BasicAttribute");
                returnMap.put("displayHeader", displayHeader);
                returnMap.put("Header", propertyValue);
                returnMap.put("AttributeName", attributeName);
                returnMap.put("ColumnType", columnType);
                returnMap.put("validationMethod", validateMethod);
                returnMap.put("validationProgram", validateProgram);
                returnMap.put("program", program);
                returnMap.put("function", function);
                returnMap.put("GroupHeader", groupHeader);
                returnMap.put("BasicAttribute", sBasicAttribute);
            }
        return returnMap;    
    }



    private StringList getFileContent(Context context, InputStream sourceFileStream) throws Exception{
        StringList fileContent = new StringList();
        BufferedReader sourceFileReader = new BufferedReader(new InputStreamReader(sourceFileStream));

        String currentLine = "";
        // Lines are decoded with the platform default charset. Empty lines are dropped, but lines
        // holding only spaces are kept.
        while ( (currentLine = sourceFileReader.readLine()) != null){
            if(!currentLine.isEmpty()) {
            	fileContent.addElement(currentLine);
            }
        }
        return fileContent;
    }
    private Map getFileMap(Context context, StringList listContent, String delimiter) throws Exception{
        Map resultMap = new HashMap();
        StringList allCol = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context,
                "emxImportExportProjectSettings",Locale.US,
                "emxProgramCentral.ProjectImport.ColumnName"), ",");
        
        // The first line is dropped from the caller's list unless it contains the first configured
        // column or the project space type. The list must hold at least one line here.
        String remTitle = (String)listContent.get(0);
        if (!(remTitle.contains((String) allCol.get(0)) || remTitle.contains(DomainObject.TYPE_PROJECT_SPACE))) {
                listContent.remove(0);
		}
        String checkFirstRow = "";
        String checkSecondRow = "";
        String checkThirdRow= "";
        // With fewer than two lines left, all three results stay empty strings. ThirdRow is set
        // only when a third line exists.
        if (listContent!= null && listContent.size()>=2){
            for (int i=0; i<listContent.size(); i++){
                StringList curFileLine = FrameworkUtil.split((String)listContent.get(i), delimiter);
                // Row 0 is "Project" when it names the project space type and "header" when every
                // cell is a configured column name. It is "TaskManagement" when it starts with
                // anything else. It stays empty when it starts with a known column but holds an
                // unknown one.
                if(i == 0) {
                	String sValue = (String)curFileLine.get(0);
                	if(curFileLine.contains(DomainObject.TYPE_PROJECT_SPACE)) {
                		checkFirstRow = "Project";
                	} else if(allCol.contains(sValue)) {
                		if(allCol.containsAll(curFileLine)) {
                    		checkFirstRow = "header";
                    	} 
                	} else if ("WBS".equalsIgnoreCase(sValue)) {
                		// A leading "WBS" cell is replaced by the first configured column before
                		// the header check.
                		curFileLine.remove(0);
                		curFileLine.add(0, (String)allCol.get(0));
                		if(allCol.containsAll(curFileLine)) {
                    		checkFirstRow = "header";
                    	} 
                	} else {
                		checkFirstRow = "TaskManagement";
                	}
                } else if(i == 1) {
                	if(curFileLine.contains(DomainObject.TYPE_PROJECT_SPACE)) {
                		checkSecondRow = "Project";
                	} else {
                		checkSecondRow = "TaskManagement";
                	}
                } else {
                	checkThirdRow = "TaskManagement";
                	break;
                }
            }
        }
        
        resultMap.put("FirstRow",checkFirstRow);
        resultMap.put("SecondRow",checkSecondRow);
        resultMap.put("ThirdRow",checkThirdRow);
        return resultMap;
    }
}
