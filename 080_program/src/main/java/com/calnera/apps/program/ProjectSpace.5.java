package com.calnera.apps.program;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.MemberRelationship;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * A project that also holds vaults, assessments, quality data, risks and URLs. It can derive
 * snapshots that copy its WBS, members, attributes and state.
 */
public class ProjectSpace extends ProjectManagement implements
        VaultHolder, AssessmentHolder, QualityHolder, RiskHolder, URLHolder {

    /**
     * Selects for the Project Access and Project Role attributes.
     */
    public static final String SELECT_PROJECT_ACCESS = getAttributeSelect(ATTRIBUTE_PROJECT_ACCESS);
    public static final String SELECT_PROJECT_ROLE = getAttributeSelect(ATTRIBUTE_PROJECT_ROLE);

    /**
     * Resolved from its symbolic schema name when the class loads.
     */
    public static final String POLICY_PROJECT_SPACE_HOLD_CANCEL = PropertyUtil
            .getSchemaProperty("policy_ProjectSpaceHoldCancel");

    /**
     * Clone the Dependency relationship.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param originalInfo
     *            MapList
     * @param map
     *            map
     * @throws MatrixException
     *             if the operation fails
     */
    private static void cloneDependency(Context context, MapList originalInfo,
            Map map) throws MatrixException {
        // Runs only after every task has been cloned, because a predecessor can appear later in
        // the walk than its successor. The map is keyed by original task id and holds the new
        // object.
        for (Iterator itr = originalInfo.iterator(); itr.hasNext();) {
            Map taskMap = (Map) itr.next();
            Object objIDs = taskMap.get(SELECT_PREDECESSOR_IDS);

            if (objIDs == null)
                continue;

            DomainObject newTask = (DomainObject) map
                    .get((String) taskMap.get(DomainObject.SELECT_ID));
            if (newTask == null)
                continue;

            Object objTypes = taskMap.get(SELECT_PREDECESSOR_TYPES);
            Object objLagTimes = taskMap.get(SELECT_PREDECESSOR_LAG_TIMES);
            List dependencyIDs = null;

            List dependencyTypes = null;
            List dependencyLagtimes = null;
            List dependencyDurationKeywords = null;

            // A single predecessor comes back as a plain String and several come back as a List,
            // so both shapes are normalised to lists. The types and lag times are read by the same
            // index, so they must run parallel to the ids.
            if (objIDs instanceof String) {
                dependencyIDs = new ArrayList(1);
                dependencyIDs.add(objIDs);

                dependencyTypes = new ArrayList(1);
                dependencyTypes.add(objTypes);

                dependencyLagtimes = new ArrayList(1);
                dependencyLagtimes.add(objLagTimes);

            } else {
                dependencyIDs = (List) objIDs;

                dependencyTypes = (List) objTypes;
                dependencyLagtimes = (List) objLagTimes;
            }

            for (int i = 0; i < dependencyIDs.size(); i++) {
                String depID = (String) dependencyIDs.get(i);
                String depType = (String) dependencyTypes.get(i);
                String depLagTime = (String) dependencyLagtimes.get(i);

                // A predecessor outside the cloned structure has no entry in the map, and that
                // dependency is dropped.
                DomainObject dep = (DomainObject) map.get(depID);
                if (dep != null) {
                    // Placeholders bind in order: the new task is the from end and the cloned
                    // predecessor is the to end, followed by attribute name and value pairs for
                    // dependency type and lag time.
                    MqlUtil.mqlCommand(
                            context,
                            "connect bus $1 preserve relationship $2 to $3 $4 $5 $6 $7",
                            new String[] { newTask.getObjectId(),
                                    RELATIONSHIP_DEPENDENCY,
                                    dep.getObjectId(),
                                    ATTRIBUTE_DEPENDENCY_TYPE, depType,
                                    DependencyRelationship.ATTRIBUTE_LAG_TIME,
                                    depLagTime });
                }
            }
        }
    }

    /**
     * Create and connect (Subtask) Task Object
     * 
     * @param context
     * @param type
     * @param name
     * @param policy
     * @param newParentpace
     * @param attrMap
     * @param relAttributes
     * @param description
     * @param vault
     * @throws MatrixException
     */
    private void createAndConnectTask(Context context, String type,
            String name, String policy, DomainObject newParentpace,
            Map attrMap, Map relAttributes, String description, String vault)
            throws MatrixException {
        DomainRelationship relation = createAndConnect(context,
                type,
                name,
                getUniqueName(""),
                policy,
                context.getVault().getName(),
                ProgramCentralConstants.RELATIONSHIP_SUBTASK,
                newParentpace,
                true);
        // Set 'Project Access List' on TASK, while CLONING.
      
        	DomainObject palDO = getPALObject(context,newParentpace);
        	if(palDO !=null)
        	{
        		// Runs after createAndConnect, so this object already refers to the new task when
        		// the access list is linked to it.
        		DomainRelationship.connect(context,palDO, RELATIONSHIP_PROJECT_ACCESS_KEY, this);
        	}

        if (relAttributes != null) {
            relation.setAttributeValues(context, relAttributes);
        }

        if (attrMap != null) {
            setAttributeValues(context, attrMap);
        }

        if (description != null) {
            setDescription(context, description);
        }
    }

    private DomainObject getPALObject(Context context,
            DomainObject newParentpace) throws MatrixException {
        // Use the parent's task 'Project Access List' if present,
        // else the parent's project 'Project Access List'.
        String id = "";
        DomainObject palDO = null;
        StringList strList = new StringList();
        strList.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
        strList.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);

        Map parentProjectMap = newParentpace.getInfo(context, strList);
        String strTaskPALId = (String) parentProjectMap.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
        // Null, empty and the literal text "null" all count as absent, so the project's list is
        // tried next.
        if (strTaskPALId == null || "".equals(strTaskPALId) ||"null".equals(strTaskPALId)) {
            strTaskPALId = (String) parentProjectMap.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);
        }

        // Returns null when neither the task nor the project has an access list, and the caller
        // then skips the link.
        if(strTaskPALId!=null && !"".equals(strTaskPALId) && !"null".equals(strTaskPALId)) {
        	palDO=DomainObject.newInstance(context,strTaskPALId);
        }

        return palDO;
    }

    /**
     * Update the Owner.
     * 
     * @return original owner of the TASK.
     * @throws MatrixException
     */
    private static String updateOwner(Context context, String strNewId,
            String strNewOwner) throws MatrixException {
        // Returns the owner at call time, before it is replaced, and callers use that value as the
        // Originator.
        DomainObject newObj = DomainObject.newInstance(context, strNewId);
        String strOriginator = newObj.getOwner(context).getName();
        // Set the Owner as original Owner of the TASK..
        newObj.setOwner(context, strNewOwner);
        return strOriginator;
    }

    /**
     * Get the sub Task list
     * 
     * @param context
     * @param objectId
     * @return MapList
     * @throws MatrixException
     */
    private static MapList getSubTaskList(Context context, String objectId)
            throws MatrixException {

        String SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_INPUTUNIT = "attribute["
                + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
        String SELECT_TASK_EXPERIMENT_ID = "to["
                + ProgramCentralConstants.RELATIONSHIP_EXPERIMENT + "].from.id";
        String SELECT_DEPENDENCY_TASK_ID = "to[" + RELATIONSHIP_DEPENDENCY
                + "].from.id";
        com.calnera.apps.common.Task startIDParent = (com.calnera.apps.common.Task) newInstance(context, TYPE_TASK);
        startIDParent.setId(objectId);
        StringList selectables = new StringList(17);
        selectables.add(DomainObject.SELECT_ID);
        selectables.add(DomainObject.SELECT_TYPE);
        selectables.add(DomainObject.SELECT_NAME);
        selectables.add(DomainObject.SELECT_POLICY);
        selectables.add(DomainObject.SELECT_DESCRIPTION);
        selectables.add(DomainObject.SELECT_VAULT);
        selectables.add(DomainObject.SELECT_CURRENT);
        selectables.add(DomainObject.SELECT_OWNER);
        selectables.add(SELECT_PREDECESSOR_IDS);
        selectables.add(SELECT_DEPENDENCY_TASK_ID);
        selectables.add(SELECT_PREDECESSOR_TYPES);
        selectables.add(SELECT_PREDECESSOR_DURATION_KEYWORD);
        selectables.add(SELECT_PREDECESSOR_LAG_TIMES);
        selectables.add(SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_INPUTUNIT);
        // If parent type is experiment, also select the experiment id
        if (startIDParent.getType(context).equals(
                ProgramCentralConstants.TYPE_EXPERIMENT)) {
            // The experiment link is selected only when the starting object is an Experiment.
            selectables.add(SELECT_TASK_EXPERIMENT_ID);
        }
        StringList relSelectables = new StringList();
        relSelectables.add(SubtaskRelationship.SELECT_TASK_WBS);
        relSelectables.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);

        // Row order and the "level" key of each row drive the parent lookup in
        // cloneWBSStructureToChildProject.
        return com.calnera.apps.common.Task.getTasks(
                context,
                startIDParent,
                0,
                selectables,
                relSelectables);
    }

    /**
     * Connects given Project with given master project
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strMasterProjectId
     *            master project id
     * @param strNewProjectId
     *            new project id
     * @param strRelationShip
     *            relationship name
     * @throws Exception
     *             if the operation fails
     */
 
    protected void connectWithMasterProject(Context context,
            String strMasterProjectId, String strNewProjectId,
            String strRelationShip) throws Exception {
        // The master project is the from end and the new project is the to end.
        DomainRelationship.connect(context,strMasterProjectId, strRelationShip, strNewProjectId, true);
    }

    /**
     * this method do createSnapshot of current project.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws MatrixException
     *             if the operation fails
     */
    public ProjectSnapshot createSnapshot(Context context)
            throws MatrixException {

        String masterProjectId = getId(context);
        assert masterProjectId != null;

        return createSnapshot(context, true);
    }

    /**
     * this method do createSnapshot of current project.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param autoName
     *            , name for Auto generated
     * @throws MatrixException
     *             if the operation fails
     */
    public ProjectSnapshot createSnapshot(Context context, boolean autoName)
            throws MatrixException {

        String masterProjectId = getId(context);
        assert masterProjectId != null;

        // Everything below runs in one transaction. Any failure aborts the whole snapshot,
        // including nested snapshots and copied members, and is rethrown as a MatrixException.
        ProjectSnapshot snapshot = new ProjectSnapshot(this);
        try {

            // Checking for Master Project
            getMasterProjectInfo(context);
            // start transaction
            ContextUtil.startTransaction(context, true);

            // creating Snapshot for master Project
            snapshot = (ProjectSnapshot) createProjectSubType(context,
                    ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT, autoName);
            String snapshotId = snapshot.getId(context);

            // connecting Snapshot with master project
            snapshot.setMasterProject(context, this);

            // created WBS on Snapshot same as master project.
            cloneWBSStructureToChildProject(context, snapshotId);

            // Rollup the Planned start date and planned finish date from
            // children tasks under the snapshot.
            com.calnera.apps.common.Task snapshotTask = new com.calnera.apps.common.Task(
                    snapshotId);

            // The rollup must follow the WBS clone, because the planned dates are derived from the
            // newly created child tasks.
            snapshotTask.rollupAndSave(context);
            // create the Relationship of ‘Related Projects’ From master project
            // to Snapshot projects.
            connectProjects(context, this, snapshot,
                    "Related Projects", null);

            // Set the date effectivity and set the date expression on snapshot
            // project.
            snapshot.setEffectivity(context);

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new MatrixException(e);
        }
        return snapshot;
    }

    /**
     * this method collect the information of Master Project.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * 
     *            Throws MatrixException if the operation fails
     * 
     * @return Map master Project information.
     */
    protected Map getMasterProjectInfo(Context context)
            throws MatrixException {
        assert getId(context) != null;
        StringList strList = new StringList();

        strList.add(DomainConstants.SELECT_TYPE);
        strList.add(DomainConstants.SELECT_NAME);
        strList.add(ProgramCentralConstants.SELECT_POLICY);
        strList.add(ProgramCentralConstants.SELECT_VAULT);
        strList.add(ProgramCentralConstants.SELECT_CURRENT);
        strList.add(ProgramCentralConstants.SELECT_DESCRIPTION);
        strList.add(ProgramCentralConstants.SELECT_OWNER);
        Map projectInfoMap = getInfo(context, strList);

        if (projectInfoMap == null) {
            // Callers receive an empty immutable map instead of null, so lookups yield null
            // values.
            projectInfoMap = Collections.EMPTY_MAP;
        }
        return projectInfoMap;
    }

    /**
     * create a child project of the given type from this project and copy
     * its members and attributes.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strTypeAndPolicy
     *            child project type
     * @param autoName
     *            true if name needs to be set automatically
     */
    private ProjectSpace createProjectSubType(Context context,
            String strTypeAndPolicy, boolean autoName) throws MatrixException {
        // A child can only be derived from a persisted project.
        if (ProgramCentralUtil.isNullString(getId(context)))
            throw new IllegalArgumentException();
        String strId = null;
        Map projectInfoMap = getMasterProjectInfo(context);

        ProjectSpace projectSpace = (ProjectSpace) DomainObject.newInstance(
                context, ProgramCentralConstants.TYPE_PROJECT_SPACE,
                "Program");

        String strDescription = null;

        String strProjectSpaceName = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_NAME);
        String strProjectSpaceType = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_TYPE);
        String strPolicy = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_POLICY);
        String strVault = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_VAULT);
        String strProjectSpaceDescription = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_DESCRIPTION);

        // replace the Hold/Cancel policy with the Project Space policy
        if (strPolicy
                .equalsIgnoreCase(ProgramCentralConstants.POLICY_PROJECT_SPACE_HOLD_CANCEL)) {
            // A snapshot or child is never created under the Hold/Cancel policy; the regular
            // Project Space policy is used instead.
            strPolicy = ProgramCentralConstants.POLICY_PROJECT_SPACE;
        }

        // create in the context vault first
        projectSpace.create(
                context,
                strTypeAndPolicy,
                strProjectSpaceName,
                strPolicy,
                context.getVault().getName(),
                null,
                strProjectSpaceDescription);

        // The object is first created under the master's name in the context vault. change() then
        // applies the generated name, if one is requested, and moves the object to the master's
        // vault.
        if (autoName) {
            strProjectSpaceName = getAutoName(context, strTypeAndPolicy);
        }

        projectSpace.change(context,
                strTypeAndPolicy,
                strProjectSpaceName,
                projectSpace.getRevision(),
                strVault,
                strPolicy);
        strId = projectSpace.getObjectId();
        ProjectSpace newSpace = (ProjectSnapshot) DomainObject.newInstance(
                context,
                strTypeAndPolicy,
                "Program");
        newSpace.setId(strId);
        // set the project access,project role and project member
        addMembers(context, strId);

        // set the value of the attribute
        setProjectAttributesOnChild(context, strId);

        return newSpace;
    }

    /**
     * it set the value of attribute on child i.e project space or project
     * snapshot.
     * 
     * @param context
     *            eMatrix <code>Context</code> object
     * @param childId
     *            child object id
     */
    private void setProjectAttributesOnChild(Context context, String childId)
            throws MatrixException {
        // A child id is required before any attributes, owner or state are copied.
        if (ProgramCentralUtil.isNullString(childId)) {
            throw new IllegalArgumentException();
        }
        DomainObject child = DomainObject.newInstance(context);
        child.setId(childId);
        Map childAttrMap = getAttributeMap(context, true);
        Map projectInfoMap = getMasterProjectInfo(context);
        // The master's current state is applied to the child only after all attributes have been
        // written.
        String strState = (String) projectInfoMap
                .get(ProgramCentralConstants.SELECT_CURRENT);
        // update the Originator and set Owner as orignal Owner of PROJECTSPACE.
        String strOriginator = updateOwner(
                context,
                childId,
                (String) projectInfoMap
                        .get(ProgramCentralConstants.SELECT_OWNER));
        // Originator records the user who created the child, while the owner is switched to the
        // master project's owner.
        childAttrMap.put(ProgramCentralConstants.ATTRIBUTE_ORIGINATOR,
                strOriginator);
        // set the attributes on child(projectSnapshot/ProjectSpace)
        child.setAttributeValues(context, childAttrMap);

        // set the state of the resultant projectSpace or projectSnapshot
        child.setState(context, strState);

    }

    /**
     * This method will construct the structure of the master project on the
     * resultant project space or snapshot
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param resProjectId
     *            resultant project id
     * @throws MatrixException
     *             if the operation fails
     */
    protected void cloneWBSStructureToChildProject(Context context,
            String resProjectId) throws MatrixException {
        String strMasterProjectId = getId(context);
        assert strMasterProjectId != null;

        DomainObject resObject = DomainObject
                .newInstance(context, resProjectId);

        // Holder object for the original tasks.
        DomainObject startNodeObj = DomainObject.newInstance(context);

        // Get all sub tasks of the master project
        MapList originalInfo = getSubTaskList(context, strMasterProjectId);

        Map taskIdMap = new HashMap();
        Map relAttributes = new HashMap(2);
        Map tempLevelMap = new HashMap(1);
        // Level "0" is the resultant project, which acts as the parent of every top-level task.
        tempLevelMap.put("0", resObject);

        // With no subtasks, nothing is cloned and no dependencies or state updates run.
        if (originalInfo != null && !originalInfo.isEmpty()) {
            StringList masterTaskLevels = new StringList();
            MapList newIDList = new MapList();
            // get Snapshot Type information
            StringList snapShotSelList = new StringList();
            snapShotSelList.addElement(ProgramCentralConstants.SELECT_IS_KINDOF_PROJECT_SNAPSHOT);
            snapShotSelList.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
            // type flags of the resultant project
            Map snapShotMap = resObject.getInfo(context, snapShotSelList);
            String sSnapShotFlag = (String)snapShotMap.get(ProgramCentralConstants.SELECT_IS_KINDOF_PROJECT_SNAPSHOT);
            String sExpSnapShotFlag = (String)snapShotMap.get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
            boolean blnSnapShotFlag = "true".equalsIgnoreCase(sSnapShotFlag)?true:false;
            boolean blnExpSnapShotFlag = "true".equalsIgnoreCase(sExpSnapShotFlag)?true:false;
            //capture task information in loop and get snapshot information for task
            int iIndex = originalInfo.size();
            String[] strTaskIdList = new String[iIndex];
            for(int iLevel=0;iLevel<iIndex;iLevel++)
            {
            	Map mapObjDetails = (Map) originalInfo.get(iLevel);
            	strTaskIdList[iLevel] =(String) mapObjDetails.get(ProgramCentralConstants.SELECT_ID);;
            }
            // kindof property for snapshot creation
            snapShotSelList.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
            // snapShotSelList is extended after the resultant project was read. The task query
            // also asks whether each task is a kind of Project Space.
            MapList taskSnapShotList = DomainObject.getInfo(context, strTaskIdList, snapShotSelList);
			// Iterate through the original structure of master project
			int iTaskIndex =0;
            for (Iterator itr = originalInfo.iterator(); itr.hasNext();) {

                Map taskMap = (Map) itr.next();
                // Finds the parent of the row by taking the object most recently created at the
                // previous level. Rows must arrive with each parent before its children. For
                // example, a level 3 row attaches to whatever was stored under "2" most recently.
                // Level 1 rows attach to the resultant project stored under "0".
                DomainObject prevObject = (DomainObject) tempLevelMap
                        .get(String.valueOf(Integer.parseInt((String) taskMap
                                .get("level")) - 1));

                if (!masterTaskLevels.contains((String) taskMap.get("level"))) {
                    masterTaskLevels.addElement((String) taskMap.get("level"));
                }

                // get the object for current row (Task)
                String strTaskId = (String) taskMap.get(DomainObject.SELECT_ID);
                String strTaskType = (String) taskMap
                        .get(DomainObject.SELECT_TYPE);
                String strTaskName = (String) taskMap
                        .get(DomainObject.SELECT_NAME);
                String strDescription = (String) taskMap
                        .get(DomainObject.SELECT_DESCRIPTION);

                String strTaskPolicy = (String) taskMap
                        .get(DomainObject.SELECT_POLICY);
                String strTaskVault = (String) taskMap
                        .get(DomainObject.SELECT_VAULT);
                String strTaskState = (String) taskMap
                        .get(DomainObject.SELECT_CURRENT);

                String strSQO = (String) taskMap
                        .get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
                String strWBS = (String) taskMap
                        .get(SubtaskRelationship.SELECT_TASK_WBS);
                String strOwner = (String) taskMap
                        .get(DomainConstants.SELECT_OWNER);

                String strSelDurationInputUnit = (String) taskMap
                        .get(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);


                // relAttributes is one map reused for every row, and both keys are overwritten
                // before each use.
                relAttributes.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, strWBS);
                relAttributes.put(
                        DomainObject.ATTRIBUTE_SEQUENCE_ORDER,
                        strSQO);

                startNodeObj.setId(strTaskId);
				// Getting attribute map of Task
                Map taskAttr = startNodeObj.getAttributeMap(context, true);

				// Get the percent value and set it as 0
                String strPercentValue = (String) taskAttr
                        .get(ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE);

                // The copy always starts at zero percent complete. The original value is kept in
                // newMap so updateNewTask can apply it afterwards.
                taskAttr.put(ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE,
                        "0");

                // The stored duration is converted back to the unit it was entered in and then
                // written with that unit appended. For example, 5.0 with input unit w is stored as
                // "5.0 w".
                double dDefaultDurationDenormalized = getDenormalizedDuration(
                        context,
                        com.calnera.apps.common.Task.parseToDouble(taskAttr
                                .get(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION)
                                .toString()),
                        strSelDurationInputUnit);

				// store the estimated duration with its input unit
                taskAttr.put(
                        DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,
                        dDefaultDurationDenormalized + " "
                                + strSelDurationInputUnit);
				// clear the estimated duration keyword
                String strDurationKeyword = (String) taskAttr
                        .get(com.calnera.apps.common.Task.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
                if (strDurationKeyword == null || !strDurationKeyword.isEmpty()) {
                    taskAttr
                            .put(
                                    com.calnera.apps.common.Task.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD,
                                    "");
                }

                // Create task under the parent
                String newTaskId = "";
                ProjectSpace prevResObject = null;
                boolean blnTaskSnapshot = false;
                // taskSnapShotList was fetched in one batch from strTaskIdList, so its order
                // matches originalInfo. iTaskIndex must advance once per row, at the end of the
                // loop, to keep the two lists aligned.
                String sTaskSnapShotFlag = (String)((Map)taskSnapShotList.get(iTaskIndex)).get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
                blnTaskSnapshot = "true".equalsIgnoreCase(sTaskSnapShotFlag);
                // Rows whose type is a kind of Project Space are sub-projects. When the resultant
                // project is a snapshot, the sub-project becomes its own snapshot instead of a
                // copied task.
                if(blnTaskSnapshot)
                {
                	if(blnSnapShotFlag)
                	{
                		prevResObject = new ProjectSpace(startNodeObj);
                		// Recursive: the nested snapshot clones the sub-project's whole structure
                		// in the same transaction as the outer one.
                		prevResObject = ((ProjectSpace)prevResObject).createSnapshot(context, true);
                	}
                	else if(blnExpSnapShotFlag)
                	{
                		// no sub project is created for an experiment project
                		new Experiment();
                		int y =0;
                	}
                	newTaskId = (String)prevResObject.getId(context);
                	// Links the nested snapshot under the cloned parent with the same WBS and
                	// sequence order as the original row.
                	connectProjects(context,prevObject,prevResObject,ProgramCentralConstants.RELATIONSHIP_SUBTASK,relAttributes);
                }
                else
                {
                	prevResObject = new ProjectSpace();
                	// The id is set to the original task first. newTaskId is read only after
                	// createAndConnectTask, and the code takes that value as the id of the new
                	// task.
                	prevResObject.setId(strTaskId);
                	((ProjectSpace)prevResObject).createAndConnectTask(
                    		context,
                    		strTaskType,
                    		strTaskName,
                    		strTaskPolicy,
                    		prevObject,
                    		taskAttr,
                    		relAttributes,
                    		strDescription,
                    		context.getVault().getName());
                	// Get the Task id of the newly created task
                	newTaskId = (String)prevResObject.getId(context);
                }

                // capture original tasks and newly create tasks to establish
				// data from older task to newer tasks
                taskIdMap.put(strTaskId, prevResObject);

                // Overwrites the level entry, so later deeper rows attach to this new object.
                tempLevelMap.put((String) taskMap.get("level"), prevResObject);
   
                // Links the original task to its copy through the Experiment relationship.
                connectWithParentTask(context,strTaskId,newTaskId);

                // The owner returned here is the one in place just after creation. It becomes the
                // Originator, while ownership itself moves to the original task's owner.
                String strOriginator = updateOwner(context,newTaskId,strOwner);

				// set the originator for the newly created task same as the
				// originator of the task copied from.
                taskAttr.put(DomainObject.ATTRIBUTE_ORIGINATOR, strOriginator);

                prevResObject.setAttributeValues(context, taskAttr);
             
                
                // The original state, percent complete, type and policy are carried per new task
                // so they can be applied after all tasks and dependencies exist.
                Map newMap = new HashMap();
                newMap.put("level", (String) taskMap.get("level"));
                newMap.put("newTaskId", newTaskId);
                newMap.put("state", strTaskState);
                newMap.put(
                        "percentValue",
                        strPercentValue);
                newMap.put(DomainConstants.SELECT_TYPE, strTaskType);
                newMap.put(ProgramCentralConstants.SELECT_POLICY, strTaskPolicy);
                newIDList.add(newMap);
                iTaskIndex++;
            }
			// Establish dependency between these tasks
            cloneDependency(context, originalInfo, taskIdMap);

            // update the tasks state, currency and percent value
            updateNewTask(context, newIDList);
        }
    }

   /**
    * connect the original task to the newly created task with the Experiment relationship.
    * @param context
    * @param expId original task id
    * @param parentTaskId newly created task id
    * @throws MatrixException
    */
    private static void connectWithParentTask(Context context, String expId,
			String parentTaskId) throws MatrixException {
    	
    	Experiment prevResObject = null;
		try {
			prevResObject = new Experiment(expId);		
		} catch (Exception e) {
			throw new MatrixException(e);
		}
    	// push context if user not having access
    	if(prevResObject.checkAccess(context,(short)1))
    	{
    		// Connects with the caller's own rights when the access check passes.
    		DomainRelationship.connect(context,expId,ProgramCentralConstants.RELATIONSHIP_EXPERIMENT,parentTaskId,true );
    		}
    	else
    	{
    		try{
    			// Otherwise connects under an elevated context. popContext runs in finally, so the
    			// caller's context is restored even when the connect fails.
    			ContextUtil.pushContext(context);
    			DomainRelationship.connect(context,expId,ProgramCentralConstants.RELATIONSHIP_EXPERIMENT,parentTaskId,true );
    		}
    		finally{
    			ContextUtil.popContext(context);
    		}
    		
    	}    	    	
	}

	/**
     * connect two Projects with specified relationship.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param connectFrom
     *            from Object
     * @param connectWith
     *            Project with which to be connected.
     * @param relName
     *            relationship name
     * @param relAttributes
     *            relationship attributes
     */
    protected static void connectProjects(Context context,DomainObject connectFrom, ProjectSpace connectWith,
            String relName, Map relAttributes) throws MatrixException {
        // validate all input parameters
        assert connectFrom != null;
        // Asserts are checked only when assertions are enabled, so they are not relied on at run
        // time.
        assert connectWith != null;
        assert ProgramCentralUtil.isNotNullString(relName);
        // connect both the Object and reffered object
        DomainRelationship rel = DomainRelationship.connect(context,
                connectFrom,
                relName,
                connectWith);

        // set rel attribute if any
        if (relAttributes != null) {
            // Relationship attributes are applied only when a map is supplied.
            rel.setAttributeValues(context, relAttributes);
        }
    }

    /**
     * to check either this the first snapshot or not.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return boolean true: if this is  first snapshot. else false.
     */
    protected boolean isFirstSnapshot(Context context) throws MatrixException
    {
    	StringList slConnectedSnapshot = getInfoList(context, "from[Related Projects].to.id");
    	int snapShot = slConnectedSnapshot != null ? slConnectedSnapshot.size():0;
    	// True only for exactly one Related Projects link; zero or several links give false.
    	if(snapShot==1){
    		return Boolean.TRUE;
    	}
    	return Boolean.FALSE;
    	
    }
    
    /**
     * add the member,project acess and project roles with child
     * (i.e.projectspace/ projectsnapshot)
     * 
     * @param context
     *            eMatrix <code>context</code> object
     * @param childId
     *            , child object id
     * @throws MatrixException
     */
    private void addMembers(Context context, String childId)
            throws MatrixException {
        assert getId(context) != null;
        DomainObject childObj = new ProjectSpace();

        childObj.setId(childId);
        DomainObject resObject = DomainObject.newInstance(
                context,
                childId);

        //Remove all members already connected.
        StringList slRelIDList = resObject.getInfoList(context, "from[Member].id");

        System.out.println("=============Added For ODT LOG:START===============");
        System.out.println("slExpMemberList : :"+slRelIDList);

            // Existing Member links on the child are removed first, so copying the master's
            // members does not duplicate them.
            for (int i = 0; i < slRelIDList.size(); i++) {
                String strMemberRelId = (String) slRelIDList.get(i);
                System.out.println("i="+i+"::strMemberRelId="+strMemberRelId);
                DomainRelationship.disconnect(context,strMemberRelId);
            }

        System.out.println("=============Added For ODT LOG:END===============");
        MapList mlist = getMasterProjectMemberList(context);
        // Each master member is reconnected with the same Project Access and Project Role values
        // on the relationship.
        for (int i = 0; i < mlist.size(); i++) {

            Map map = (Map) mlist.get(i);
            String memberId = (String) map.get("id");
            String access = (String) map
                    .get(MemberRelationship.SELECT_PROJECT_ACCESS);
            String role = (String) map
                    .get(MemberRelationship.SELECT_PROJECT_ROLE);
            Map attrMap = new HashMap();
            attrMap.put(
                    ATTRIBUTE_PROJECT_ACCESS,
                    access);
            attrMap.put(
                    ATTRIBUTE_PROJECT_ROLE,
                    role);
            DomainObject personObj = DomainObject.newInstance(
                    context,
                    memberId);
            DomainRelationship.connect(
                    context,resObject, ProgramCentralConstants.RELATIONSHIP_MEMBER, personObj).setAttributeValues(context, attrMap);
        }
    }

    /**
     * get member list of master Project.
     * 
     * @param context
     *            eMatrix <code>Context</code> object
     * @return MapList Master Project Members details.
     * @throws MatrixException
     */
    private MapList getMasterProjectMemberList(Context context)
            throws MatrixException {
        assert getId(context) != null;
        StringList objectSelects = new StringList();
        objectSelects.addElement(DomainObject.SELECT_ID);
        StringList relSelects = new StringList(2);
        relSelects.add(MemberRelationship.SELECT_PROJECT_ROLE);
        relSelects.add(MemberRelationship.SELECT_PROJECT_ACCESS);
        // Only the member id plus role and access on the relationship are needed for the copy.
        return getMembers(context,
                objectSelects,
                relSelects,
                null,
                null);
    }

    /**
     * Set the default effectivity
     * 
     * @param context
     *            the context for the request
     * @exception MatrixException
     *                if the operation fails
     */
    public void setDefaultEffectivity(Context context) throws MatrixException {
        StringList selects = new StringList(3);
        selects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        selects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        selects.add(DomainObject.SELECT_ID);

        Map map = getInfo(context, selects);

        String estimatedStartDate = (String) map
                .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String obId = (String) map.get(DomainObject.SELECT_ID);

        // The finish date is left empty, so the effectivity runs from the estimated start with no
        // end.
        Map expressionMap = ProjectSpace.formatDateEffectivityExpression(context, estimatedStartDate, "");
        ProjectSpace.setDateEffectivity(context, obId, expressionMap, true);
    }

    /**
     * This api will format the dates in effectivity format
     * 
     * @param context
     * @param estimatedStartDate
     * @param estimatedFinishDate
     * @return
     * @throws MatrixException
     */
    public static Map formatDateEffectivityExpression(Context context, String estimatedStartDate, String estimatedFinishDate)
                                                                                                                              throws MatrixException {
        EffectivityFramework efrFmk = new EffectivityFramework();
        double effectivityClientTimeZone = getClientTimeZone(context);
        // get infinity string from framework
        String effectivityInfinityString = efrFmk.getInfinitySymbolKeyIn(context);

        // empty dates mean infinity
        if (ProgramCentralUtil.isNullString(estimatedStartDate)) {
            // Empty dates become the framework's infinity symbol, which is never parsed as a date.
            estimatedStartDate = effectivityInfinityString;
        }
        if (ProgramCentralUtil.isNullString(estimatedFinishDate)) {
            estimatedFinishDate = effectivityInfinityString;
        }
        // now convert dates in explict format suitable for effectivity uses.
        if (!effectivityInfinityString.equalsIgnoreCase(estimatedStartDate)) {
            estimatedStartDate = ProgramCentralUtil.parseDateUsingMatrixFormat(
                    context,
                    estimatedStartDate);
        }
        if (!effectivityInfinityString.equalsIgnoreCase(estimatedFinishDate)) {
            estimatedFinishDate = ProgramCentralUtil.parseDateUsingMatrixFormat(
                    context,
                    estimatedFinishDate);
        }

        // For example, a start date with an empty finish gives "<start>~<infinity>".
        String dateExpression = estimatedStartDate
                + "~"
                + estimatedFinishDate;

        // format expression for effectivity use
        Map map = null;
        try {
            // Framework failures are wrapped in MatrixException, so callers handle one exception
            // type.
            map = efrFmk.formatExpression(
                    context,
                    "Date",
                    dateExpression,
                    effectivityClientTimeZone);
        } catch (Exception e) {
            throw new MatrixException(e);
        }

        return map;
    }

    /**
     * This api will set the date effectivity on target object
     * 
     * @param context
     * @param objectId
     * @param expressionMap
     * @param isObject
     * @throws MatrixException
     */
    public static void setDateEffectivity(Context context, String objectId, Map expressionMap, boolean isObject)
                                                                                                                throws MatrixException {
        EffectivityFramework efrFmk = new EffectivityFramework();
        // Requires both a map and an object id. The map must hold the formatted expression under
        // "actualValue".
        if (expressionMap == null || ProgramCentralUtil.isNullString(objectId)) {
            throw new IllegalArgumentException("Input map is null OR object id is null");
        }
        String formatedDateExpression = (String) expressionMap
                .get("actualValue");

        if (ProgramCentralUtil.isNullString(formatedDateExpression)) {
            throw new IllegalArgumentException("Actual formatted effectivity expression is null");
        }
        if (isObject) {
            // now we have date expression in effectivity understood format, set
            // it now
            // first set the effectivity type
            EffectivityFramework.setObjectEffectivityTypes(
                    context,
                    objectId,
                    "Date");
            // The effectivity type is set to Date first, then the expression is set on the object
            // itself.
            efrFmk.setObjectExpression(context, objectId, formatedDateExpression);
        } else {
            // When isObject is false, the expression goes on the incoming Related Projects
            // relationship instead of the object.
            DomainObject dom = DomainObject.newInstance(context, objectId);
            StringList slObjSelect = new StringList();
            slObjSelect.addElement("to[Related Projects].id");
            String relatedId=(String)dom.getInfo(context,slObjSelect).get("to[Related Projects].id");
            // Without an incoming Related Projects link, nothing is set.
            if(ProgramCentralUtil.isNotNullString(relatedId)){
            EffectivityFramework.setRelEffectivityTypes(context,
            		                                   relatedId,
            		                                   "Date");

            efrFmk.setRelExpression(context,relatedId, formatedDateExpression);
            }
        }
    }
}
