package com.calnera.apps.program;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Experiment project whose schedule is cloned from a source project through the project sequence,
 * and which can be deleted through the same sequence.
 */
public class Experiment extends ProjectSpace
{

    /** Type Experiment. */
    private static final String  TYPE_EXPERIMENT = "type_Experiment";

    /**
     * Name of the object holding this one as a Subtask, or empty when there is none.
     */
    public static final String IS_PROJECT_USED_AS_SUBPROJECT = "to[" + RELATIONSHIP_SUBTASK + "].from.name";

    private static final String SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT =
        "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";

    public static final String SELECT_SCHEDULE_FORM = "attribute[" + ATTRIBUTE_SCHEDULE_FROM + "].value";

    public static final String SELECT_PROJECT_ID = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY
            + "].from.from[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";

    /* cache keyed by task or project objects */
    protected static Map<DomainObject, DomainObject> _palCacheMap = new HashMap<DomainObject, DomainObject>();

    private static final String SELECT_CALENDAR_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_CALENDAR + "].to.id";

    public static final String SELECT_SUCCESSOR_ID = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";

    // test mode flag
    private boolean _testCase = false;

    /**
     * Clones the schedule of the source project below the given experiment.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param object
     *            source project holding its project access list and schedule-from selectables
     * @param experimentSchedule
     *            experiment that receives the cloned schedule
     * @throws Exception
     *             if operation fails
     */
    private void cloneSchedule( Context context, BusinessObjectWithSelect object,
                                Experiment experimentSchedule)
        throws Exception
    {

        long start = System.currentTimeMillis();

        String sourceProjectId = object.getSelectData(SELECT_PROJECT_ACCESS_LIST_ID);
        // Matching ignores case, and any other value, including null, counts as start-date
        // scheduling.
        boolean isScheduledBasedOnFinishDate =
            "Project Finish Date".equalsIgnoreCase(object.getSelectData(SELECT_SCHEDULE_FORM));
            StringList selectable = new StringList(2);
            selectable.add("physicalid");
            selectable.add(SELECT_PROJECT_ACCESS_LIST_ID);
            BusinessObjectWithSelect experimentBus = experimentSchedule.select(context, selectable);
            String experimentId = experimentBus.getSelectData("physicalid");

            String experimentProjectId = experimentBus.getSelectData(SELECT_PROJECT_ACCESS_LIST_ID);
            String experimentScheduleType = experimentSchedule.getTypeName();



            ProjectSequence source = new ProjectSequence(context,sourceProjectId);
            Map sourceSequence = source.getSequenceData(context);
            Set sourceSequenceId = sourceSequence.keySet();
            String[] mastrerProjectIDs = new String[sourceSequenceId.size()];
            sourceSequenceId.toArray(mastrerProjectIDs);

            long time = System.currentTimeMillis();
            BusinessObjectWithSelectList sourceSequenceObjects = null;

            // Test mode passes the extra flag to the fetch and skips the timing log.
            if(_testCase) {
                StringList objectSelects = getBusSelectList(context, experimentScheduleType, isScheduledBasedOnFinishDate);
                sourceSequenceObjects =  ProgramCentralUtil.getObjectWithSelectList(context,mastrerProjectIDs,objectSelects,true);

            } else {

                StringList objectSelects = getBusSelectList(context, experimentScheduleType, isScheduledBasedOnFinishDate);

                
                sourceSequenceObjects =  ProgramCentralUtil.getObjectWithSelectList(context,mastrerProjectIDs,objectSelects);
                DebugUtil.debug("Data fetching timing("+ sourceSequenceId.size() +")..............."
                                + (System.currentTimeMillis()-time));
            }

            //Updating the Schedule/WBS based on seqid to build the structure
            MapList list = new MapList();
            Iterator sourceSequenceItr = sourceSequenceObjects.iterator();
            while (sourceSequenceItr.hasNext())
            {
                BusinessObjectWithSelect childTask = (BusinessObjectWithSelect) sourceSequenceItr.next();
                String childTaskId = childTask.getSelectData("physicalid");
                // The sequence data is keyed by physical id, which is why "physicalid" is
                // selected.
                String childTaskSeqId = (String) ((Dataobject)sourceSequence.get(childTaskId)).getDataelements().get("seqId");

                Map updateMap = new HashMap();
                updateMap.put("BusinessObjectWithSelect", childTask);
                updateMap.put("seqId",childTaskSeqId);
                list.add(updateMap);
            }
            // Sorting seqIds as integers, so that "10" follows "9", creates every parent before
            // its children. The parent lookup by level further down depends on that order.
            list.sort("seqId", "ascending", "integer");
            // Drops the entry with the smallest seqId, which is the source root. The experiment
            // itself takes the root's place as level "0" below. An empty sequence makes this throw
            // IndexOutOfBoundsException.
            list.remove(0);
            //Building the WBS Structure
            Map newTaskDetails = new HashMap();
            // Maps each new object to its physical id, seeded with the experiment. This lets
            // top-level tasks find their parent's sequence id in assignSequence.
            newTaskDetails.put(experimentSchedule,experimentId);
            Map levelWiseTaskList = new HashMap();
            levelWiseTaskList.put("0",experimentSchedule);
            Map newTaskId =new HashMap();
            MapList taskAddedToSequence = new MapList();
            MapList setCurrentState = new MapList();
            String vaultERROR = context.getVault().getName();
            ProjectSequence target = new ProjectSequence(context,experimentProjectId);
            // All assignSequence calls for the clone run inside one update session, which is
            // closed before dependencies are created.
            target.startUpdateSession(context);
            Iterator list_iterator = list.iterator();
            while (list_iterator.hasNext())
            {
                Map taskMap = (Map) list_iterator.next();
                BusinessObjectWithSelect taskBus = (BusinessObjectWithSelect) taskMap.get("BusinessObjectWithSelect");
                String taskId = taskBus.getSelectData("physicalid");
                String id = taskBus.getSelectData(DomainConstants.SELECT_ID);
                String type = taskBus.getSelectData("type");
                String name = taskBus.getSelectData("name");
                String description = taskBus.getSelectData("description");
                String policy = taskBus.getSelectData("policy");
                String currentState = taskBus.getSelectData("current");
                String calendarId = taskBus.getSelectData(SELECT_CALENDAR_ID);
                boolean isProject = "true".equalsIgnoreCase(taskBus.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE));
                StringList predecessorIds = taskBus.getSelectDataList(SELECT_PREDECESSOR_IDS);
                // A non-null list, even an empty one, queues the task for createDependency. That
                // runs after the whole structure exists, so predecessors created later can still
                // be resolved.
                if(predecessorIds != null){
                    taskAddedToSequence.add(taskMap);
                }
                String level = (String)  ((Dataobject)sourceSequence.get(taskId)).getDataelements().get("level");
                // levelWiseTaskList keeps only the task created last at each level. In seqId
                // order, that task is the current parent. For example, level "3" looks up level
                // "2", the most recent level-2 task.
                String parentLevel = String.valueOf(Integer.valueOf(level) - 1);
                DomainObject parentTask = (DomainObject) levelWiseTaskList.get(parentLevel);
                //Trying to create Experiment
				Experiment task=new Experiment(id);
                if(_testCase) {
                    task.setOdtEnv(true);
                }
				BusinessInterfaceList createBusinessInterfaceList = task.getBusinessInterfaces(context,false);
                String attrTaskEstimatedFinishDate = "";
                String attrTaskEstimatedStartDate = "";
                String taskNewId;
                if(isProject) {
                    String relName = ProgramCentralConstants.RELATIONSHIP_EXPERIMENT;
                    if(ProgramCentralConstants.TYPE_PROJECT_BASELINE.equalsIgnoreCase(experimentScheduleType)) {
                        relName = ProgramCentralConstants.RELATIONSHIP_PROJECT_BASELINE;
                    }
                    // Sub-projects are recreated as the experiment's own type. The Project
                    // Baseline relationship is used when the experiment is a baseline.
                    task.create(context, id, experimentScheduleType, relName, false);
                    DomainRelationship.connect(context, parentTask, ProgramCentralConstants.RELATIONSHIP_SUBTASK, task);
                        taskNewId = task.getObjectId();
						// Baseline copies also take their dates from the source project id.
						if(ProgramCentralConstants.TYPE_PROJECT_BASELINE.equalsIgnoreCase(experimentScheduleType)) {
							
							ProjectBaseline tempExperiment = new ProjectBaseline();
							tempExperiment.setId(taskNewId);
							tempExperiment.updateBaselineDates(context,id);
						}
                    // From here taskId is the new object's physical id, the key used by the target
                    // sequence.
                    taskId = ProgramCentralUtil.getPhysicalId(context, taskNewId);
                    newTaskDetails.put(task, taskId);
                    target.assignSequence(context,(String)newTaskDetails.get(parentTask),taskId,null,null,isProject);
                    levelWiseTaskList.put(level,task);
                    // Keyed by the source's object id rather than its physical id, because
                    // createDependency looks tasks up by SELECT_ID.
                    newTaskId.put(id,taskNewId);
                }else {


                    String taskEstimatedDurationinputunit  =  taskBus.getSelectData(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
                    String attrTaskEstimatedDuration  =  taskBus.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV);
                    attrTaskEstimatedFinishDate  =  taskBus.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                    attrTaskEstimatedStartDate = taskBus.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                    String taskConstraintType  =  taskBus.getSelectData(ProjectManagement.SELECT_TASK_CONSTRAINT_TYPE);
                    String taskConstraintDate  =  taskBus.getSelectData(ProjectManagement.SELECT_TASK_CONSTRAINT_DATE);
                    String taskSourceId = taskBus.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

                    Map taskMapNew = new HashMap();

                    // Value and input unit are joined by a space; "5" and "d" give "5 d".
                    String duration = attrTaskEstimatedDuration + " "+taskEstimatedDurationinputunit;

                    taskMapNew.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,duration);
                    taskMapNew.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE,attrTaskEstimatedStartDate);
                    taskMapNew.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,attrTaskEstimatedFinishDate);
                    taskMapNew.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_TYPE,taskConstraintType);
                    taskMapNew.put(DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE,taskConstraintDate);
					taskMapNew.put(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID,taskSourceId);

                    // task was built on the source id, so createBusinessInterfaceList holds the
                    // source's interfaces. After creation, getObjectId returns the new object.
                    task.createAndConnectTask(context,type,name,policy,parentTask,taskMapNew,description,vaultERROR,null,createBusinessInterfaceList);// clonning happening here
                    // The calendar link is recreated only when the source task has one.
                    if(ProgramCentralUtil.isNotNullString(calendarId)){
                        DomainRelationship.connect(context, task,"Calendar", DomainObject.newInstance(context, calendarId));
                    }

                    taskNewId = task.getObjectId();
                    taskId = ProgramCentralUtil.getPhysicalId(context, taskNewId);
                    newTaskDetails.put(task, taskId);
                    target.assignSequence(context,(String)newTaskDetails.get(parentTask),taskId,null,null,isProject);
                    levelWiseTaskList.put(level,task);
                    newTaskId.put(id,taskNewId);
                }

                
                    if (predecessorIds != null && !predecessorIds.isEmpty())
                    {
                        int sizeOfPredecessor = predecessorIds.size();
                        for (int i = 0; i < sizeOfPredecessor; i++)
                        {
                            String predecessorTaskId = (String) predecessorIds.get(i);
                            // Outside finish-date scheduling, a predecessor not yet cloned maps to
                            // itself. If it is cloned later, put(id, taskNewId) overwrites that
                            // entry. So only predecessors outside the sequence keep the
                            // self-mapping, and createDependency links the new task to the
                            // original object.
                            if (!newTaskId.containsKey(predecessorTaskId) && !isScheduledBasedOnFinishDate)
                            {
                                newTaskId.put(predecessorTaskId, predecessorTaskId);
                            }
                        }
                    }


                StringList connectedTaskIdList = taskBus.getSelectDataList(SELECT_SUCCESSOR_ID);

                // Under finish-date scheduling, no self-mapping is added. Incoming dependencies
                // from other projects that are also scheduled from their finish date are recreated
                // through addDependency.
                if (isScheduledBasedOnFinishDate && connectedTaskIdList != null )
                {
                    String selectProjectAsSchedule ="to["+ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST+"].to."+
                            "attribute[Schedule From].value";
                    MapList finalMapList = new MapList();
                    Map connectedTaskMap = null;
                    StringList dependencyList = taskBus.getSelectDataList("to[Dependency].from."+SELECT_PROJECT_ID);
                    StringList strdependencytype = taskBus.getSelectDataList("to[Dependency].attribute[Dependency Type]");
                    StringList strdependencyLagTime = taskBus.getSelectDataList("to[Dependency].attribute[Lag Time].value");
                    StringList strdependencyscheduledate = taskBus.getSelectDataList("to[Dependency].from."+selectProjectAsSchedule);
                    // dependencyList, the type, the lag and the schedule-from lists are read by
                    // the same index as connectedTaskIdList. They must come back in the same order
                    // and with the same length.
                    for (int i = 0; i <connectedTaskIdList.size() ; i++)
                    {
                        boolean isDependent = false;
                        connectedTaskMap = new HashMap();
                        String dependentProjectId = (String) dependencyList.get(i);
                        String currentProjectId = (String) strdependencyscheduledate.get(i);
                        if("Project Finish Date".equalsIgnoreCase(currentProjectId)) {
                            isDependent = true;
                        }
                        // Successors belonging to the source project itself are skipped. Those are
                        // rebuilt by createDependency from the predecessor side.
                        if(!object.getObjectId().equals(dependentProjectId) && isDependent ) {
                            connectedTaskMap.put("MasterProjectTaskId", id);
                            connectedTaskMap.put("ExperimentTaskId", taskNewId);
                            connectedTaskMap.put("SuccessorTaskId", connectedTaskIdList.get(i));
                            connectedTaskMap.put("DependencyType", strdependencytype.get(i));
                            connectedTaskMap.put("DependencyLagTime", strdependencyLagTime.get(i));
                            finalMapList.add(connectedTaskMap);
                        }
                    }

                    if(!finalMapList.isEmpty()) {
                        addDependency(context, finalMapList);
                    }
                }

                    // Remember tasks whose state differs from the create state so it can be set afterwards

                    if(!ProgramCentralConstants.STATE_PROJECT_TASK_CREATE.equalsIgnoreCase(currentState))
                    {

                        Map currentStateMap =new HashMap();
                        currentStateMap.put("newTaskId",taskNewId);
                        currentStateMap.put("state",currentState);
                        setCurrentState.add(currentStateMap);
                    }
            }
            target.finishUpdateSession(context);
            createDependency(context,taskAddedToSequence,newTaskId);

            Iterator setCurrentStateItr = setCurrentState.iterator();
            while (setCurrentStateItr.hasNext())
            {
                Map mapToSetState = (Map) setCurrentStateItr.next();
                String latestTaskId = (String) mapToSetState.get("newTaskId");
                String state = (String) mapToSetState.get("state");
                // Sets the current state directly, without running promotions one by one.
                MqlUtil.mqlCommand(context, true,true, "modify bus $1 $2 $3", true, new String[] {latestTaskId,"current",state});
            }


           // Evicts cache entries only for the tasks still held per level, including the
           // experiment at level "0".
           Iterator taskSet = levelWiseTaskList.keySet().iterator();
           while(taskSet.hasNext()){
        		
               DomainObject parent = (DomainObject) levelWiseTaskList.get((String) taskSet.next());

                _palCacheMap.remove(parent);
            }
        DebugUtil.debug("cloneSchedule time.........."+ (System.currentTimeMillis()-start));

    }

    /**
     * Creating the Dependency relationship between the new tasks.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param taskAddedToSequence
     *            source schedule tasks that have predecessors.
     * @param newTaskId
     *            maps source task ids to new task ids
     * @throws Exception
     *             if operation fails
     */

    private static void createDependency(Context context, MapList taskAddedToSequence, Map<String, String> newTaskId) throws Exception {

        long start = System.currentTimeMillis();
        Iterator predecessorItr = taskAddedToSequence.iterator();
        while (predecessorItr.hasNext())
        {
            Map map = (Map)predecessorItr.next();
            BusinessObjectWithSelect tempTask = (BusinessObjectWithSelect)map.get("BusinessObjectWithSelect");
            // Source tasks that were not cloned have no mapping and are skipped.
            String taskId = (String)newTaskId.get(tempTask.getSelectData(SELECT_ID));
            if(ProgramCentralUtil.isNullString(taskId)) {
				continue;
			}
            StringList predecessorIds = tempTask.getSelectDataList(SELECT_PREDECESSOR_IDS);
            StringList predecessorTypes = tempTask.getSelectDataList(SELECT_PREDECESSOR_TYPES);
            StringList lagTimeInput = tempTask.getSelectDataList(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
            StringList lagTimeUnit = tempTask.getSelectDataList(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
            // Predecessor ids, types, lag inputs and lag units are parallel lists read by the same
            // index.
            int predeLength = predecessorIds.size();
            for (int i = 0; i < predeLength; i++)
            {
                String predecessorsID = (String)predecessorIds.get(i);
                String predecessorsType = (String)predecessorTypes.get(i);
                String lagInput = (String)lagTimeInput.get(i);
                String lagUnit = (String)lagTimeUnit.get(i);
                // Predecessors without a mapping are skipped. Under finish-date scheduling, that
                // covers every predecessor outside the cloned sequence.
                predecessorsID = (String)newTaskId.get(predecessorsID);
                if(ProgramCentralUtil.isNullString(predecessorsID)) {
					continue;
				}
                // Connects from the new task to the mapped predecessor. A lag of "2" with unit "d"
                // is stored as "2 d".
                MqlUtil.mqlCommand(context, true,true, "connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7", true, new String[] { taskId ,RELATIONSHIP_DEPENDENCY,predecessorsID,ATTRIBUTE_DEPENDENCY_TYPE,predecessorsType,DependencyRelationship.ATTRIBUTE_LAG_TIME,lagInput+" "+lagUnit} );
            }
        }
        DebugUtil.debug("Create dependency time.............."+ (System.currentTimeMillis() - start));

    }


    @Deprecated
    private void cloneMasterProjectWBSStructure(Context context, String sourceProjectVault,
            String targetProjectID, String sourceProjectId, String taskName, String description,
            Map<String, String> workPlaces)
        throws Exception
    {

    };


    @Deprecated
    private static void cloneDependency(Context context, MapList dependentTask, Map newTaskId)
        throws Exception
    {

    };

	/**
	 * Deletes the root and every task in the project's sequence inside one transaction. On any
	 * failure, the transaction is aborted and the error is rethrown as FrameworkException.
	 */
	public void delete(Context context, String sourceProjectId) throws Exception {
		DebugUtil.debug("Deletion started..");
		long start = System.currentTimeMillis();
		try {
			ContextUtil.startTransaction(context, true);
			StringList selectable = new StringList(1);
			selectable.add(SELECT_PROJECT_ACCESS_LIST_ID);
			Experiment sourceProject = new Experiment(sourceProjectId);
			BusinessObjectWithSelect experimentBus = sourceProject.select(context,selectable);
			String sourceProjectSequenceId = experimentBus.getSelectData(SELECT_PROJECT_ACCESS_LIST_ID);
			ProjectSequence projectSequence = new ProjectSequence(context,sourceProjectSequenceId);
			Map projectSequenceData = projectSequence.getSequenceData(context);
			Set<Map.Entry<String, Dataobject>> entrySet = projectSequenceData.entrySet();
			String delteCommand = "delete bus $1";
			for (Map.Entry<String, Dataobject> entry : entrySet) {
				Dataobject dataObject = entry.getValue();
				String taskPhyId = dataObject.getId();
				DataelementMap dataElements = dataObject.getDataelements();
				String isProject = (String) dataElements.get("project");
				String seqId = (String) dataElements.get("seqId");
				// Entries flagged as projects with a seqId other than "0" are sub-projects and are
				// left in place. Everything else, including the root, is deleted.
				if(("true".equalsIgnoreCase(isProject)) && (!"0".equalsIgnoreCase(seqId))) {
					// sub-projects other than the root are kept
				}else {
					MqlUtil.mqlCommand(context, true, true, delteCommand, true, new String[] {taskPhyId});
				}
			
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw new FrameworkException(e);
		}

        DebugUtil.debug("Experiment Deletion time............" + (System.currentTimeMillis() - start));
    }

    public static MapList getSubTasksList(Context context, String experimentId) throws Exception {

        return getSubTaskList(context,experimentId);
    }


    @Deprecated
    public String cloneWBSTask(Context context, String taskId, String parentSubProjectId)
            throws Exception {
        return cloneWBSTask(context, null ,taskId, parentSubProjectId, false);
    }

    @Deprecated
    public String cloneWBSTask(Context context, String taskId, String parentSubProjectId, String seqId, boolean above)throws Exception
    {
        return "";
    }

    /**
     *
     * @param context
     * @param strProjectList
     * @param strTaskOId
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public void addExistingProjectBelowOrAbove(Context context, String[] strProjectList, String strTaskOId) throws Exception {
        try {

            com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
            String strTaskId = getId(context);
            task.setId(strTaskId);
            Experiment projectObj = new Experiment();
            HashMap<String,String> parentNewIdMap = new HashMap<String,String>();

            DomainObject dmoParentObj = DomainObject.newInstance(context, strTaskId);
            DomainObject dmoProject = DomainObject.newInstance(context);

            StringList objectSelects = new StringList();
            objectSelects.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            objectSelects.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            objectSelects.addElement("physicalid");
            BusinessObjectWithSelectList busObjList = ProgramCentralUtil.getObjectWithSelectList(context, new String[]{strTaskId}, objectSelects, true);
            BusinessObjectWithSelect busObj = (BusinessObjectWithSelect)busObjList.getElement(0);
            String taskSeqId = busObj.getSelectData("physicalid");
            String strPPId = busObj.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            // Falls back to the project access list reached through the task when the project
            // selectable is empty.
            if(ProgramCentralUtil.isNullString(strPPId)){
                strPPId = busObj.getSelectData(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            }

            ProjectSequence projectSequence = new ProjectSequence(context,strPPId);
            // The sequence works with physical ids, so the reference task is converted. null stays
            // null.
            if (strTaskOId != null) {
                strTaskOId = ProgramCentralUtil.getPhysicalId(context, strTaskOId);
            }

            boolean isProject = false;
            // projectObj and dmoProject are reused for every entry, so each iteration reads the
            // new id right after create.
            for (int i = 0; i < strProjectList.length; i++) {
                String iterator = strProjectList[i];
				if(_testCase) {    	
		    		projectObj.setOdtEnv(true);
		    	}
                projectObj.create(context, iterator, ProgramCentralConstants.TYPE_EXPERIMENT, ProgramCentralConstants.RELATIONSHIP_EXPERIMENT, isProject);
                String projectObjNewId = projectObj.getObjectId(context);
                String objNewId = ProgramCentralUtil.getPhysicalId(context, projectObjNewId);
                dmoProject.setId(projectObjNewId);
                parentNewIdMap.put(iterator, projectObjNewId);
                DomainRelationship.connect(context, dmoParentObj, RELATIONSHIP_SUBTASK, dmoProject);
                // Each project gets its own update session, opened and closed around its single
                // assignSequence.
                projectSequence.startUpdateSession(context);
                projectSequence.assignSequence(context, taskSeqId, objNewId, null, strTaskOId,true);
                projectSequence.finishUpdateSession(context);
            }

            // Overwrites the caller's array in place with the new object ids, for entries that
            // were created.
            for (int i = 0; i < strProjectList.length; i++) {
                String strProjectId = strProjectList[i];
                String strNewProjectId = parentNewIdMap.get(strProjectId);
                if (strNewProjectId != null)
                    strProjectList[i] = strNewProjectId;

            }
            // Rolls up this object after all projects have been added.
            task.rollupAndSave(context);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MatrixException(e);
        }

    }

    private static void updateOwner(Context context,String strObjectId,String strOwnerId) throws MatrixException
    {
      DomainObject dmObj = DomainObject.newInstance(context, strObjectId);
      dmObj.setOwner(context,strOwnerId);
    }

    /**
     * Returns true when any Subtask relationship points to the object, that is, when the
     * selectable yields a non-empty name.
     */
    public static boolean isUsedAsSubTask(Context context, String selectedId) throws Exception {
        boolean isUsedAsSubProject= false;
        	DomainObject dObj = DomainObject.newInstance(context, selectedId);
        	String relationshipName = dObj.getInfo(context, IS_PROJECT_USED_AS_SUBPROJECT);
            	if(ProgramCentralUtil.isNotNullString(relationshipName)) {
            		isUsedAsSubProject= true;
            	}
        return isUsedAsSubProject;
    }


}
