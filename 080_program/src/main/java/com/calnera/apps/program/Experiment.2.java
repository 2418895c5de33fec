package com.calnera.apps.program;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class Experiment extends ProjectSpace {

    private static final String TYPE_EXPERIMENT = "type_Experiment";

    private static final String SELECT_PREDECESSOR_ID = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";
    private static final String SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
    public static final String ATTRIBUTE_SCHEDULE_FROM = PropertyUtil.getSchemaProperty("attribute_ScheduleFrom");
    public static final String SELECT_SCHEDULE_FORM = "attribute[" + ATTRIBUTE_SCHEDULE_FROM + "].value";
    public static final String SELECT_PROJECT_ID = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";

    /**
     * Shared by every instance, this maps an object to its PAL object. Nothing in this class
     * removes entries.
     */
    protected static Map<DomainObject, DomainObject> _palCacheMap = new HashMap<DomainObject, DomainObject>();
    private static final String SELECT_DEFAULT_CALENDAR_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR + "].to.id";
    private static final String SELECT_CALENDAR_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_CALENDAR + "].to.id";

    public static final String SELECT_SUCCESSOR_ID = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";

    /**
     * get the project info like name, type, policy for the given project id
     * 
     * @param context
     * @param projectId
     * @param projectType
     *            : type of project; a baseline also reads the actual dates and duration
     * @return
     * @throws Exception
     */
    private Map<String,Object> getMasterProjectInfo(Context context, String projectId, String projectType) throws Exception {

        long startTime = System.currentTimeMillis();
		// This is the initial capacity only; the list grows past it as the selects below are
		// added.
		final int SIZE = 14;
		StringList busSelect = new StringList(SIZE);

		busSelect.add(SELECT_TYPE);
		busSelect.add(SELECT_NAME);
		busSelect.add(SELECT_POLICY);
		busSelect.add(SELECT_CURRENT);
		busSelect.add(SELECT_DESCRIPTION);
		busSelect.add(SELECT_OWNER);
		busSelect.add(DomainAccess.SELECT_PROJECT);
		busSelect.add("organization");
		busSelect.add(SELECT_SCHEDULE_FORM);
		busSelect.add(SELECT_DEFAULT_CALENDAR_ID);
		busSelect.add(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
		busSelect.add("to[Experiment].from.id");
		busSelect.addElement(SELECT_PROJECT_ACCESS_LIST_ID);
		busSelect.addElement(DomainObject.SELECT_DEFAULT_CONSTRAINT_TYPE);
		busSelect.addElement(ProjectManagement.SELECT_TASK_CONSTRAINT_DATE);
		busSelect.addElement(SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
		busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
		busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
		busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
        busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_PREVIOUS_STATE);
		// Baselines also read the actual duration, start and finish dates. Other types read only
		// the estimated values.
		if (ProgramCentralConstants.TYPE_PROJECT_BASELINE.equalsIgnoreCase(projectType)) {
			busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);
			busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
			busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
		}
        

        BusinessObjectWithSelectList objectWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context, new String[] { projectId }, busSelect, true);

        // now get the first affected objects map since project will only
        // contain 1
        // map
        Map<String,Object> projectMap = new HashMap<String,Object>();
        // Only one id is queried, so the single result is taken from index 0 and returned under
        // the key "BusinessObjectWithSelect".
        projectMap.put("BusinessObjectWithSelect", objectWithSelectList.getElement(0));
        DebugUtil.debug("Master project info time.........." + (System.currentTimeMillis() - startTime));
        return projectMap;
    }

    /**
     * create a new project object from the data of the master project
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param projectId
     *            the id of project which is used as master project
     * @param boWithSelect
     *            <code>BusinessObjectWithSelect</code> the objectwithselect of the project which is used as master project
     * @param isType
     *            String the type of the project to be created
     * @param convertToExperimentObject
     *            whether the new project gets an auto-generated name
     * @return the created project
     * @throws Exception
     *             if the operation fails
     */
    private Experiment create(Context context, String projectId, BusinessObjectWithSelect boWithSelect, String isType, boolean convertToExperimentObject) throws Exception {
        Experiment newProject = new Experiment();
        // With no select data nothing is created, and a bare Experiment with no id is returned.
        if (boWithSelect != null) {
            String projectName = boWithSelect.getSelectData(SELECT_NAME);
            String projectPolicy = boWithSelect.getSelectData(SELECT_POLICY);
            String projectVault = context.getVault().getName();
            String projectDisc = boWithSelect.getSelectData(SELECT_DESCRIPTION);
            String projectScheduleForm = boWithSelect.getSelectData(SELECT_SCHEDULE_FORM);
            String defaultConstraintDate = boWithSelect.getSelectData(DomainObject.SELECT_DEFAULT_CONSTRAINT_TYPE);
            String calendarId = boWithSelect.getSelectData(SELECT_DEFAULT_CALENDAR_ID);
            
            // a project under the hold/cancel policy is recreated with the
            // project space policy
            if (ProgramCentralConstants.POLICY_PROJECT_SPACE_HOLD_CANCEL.equalsIgnoreCase(projectPolicy)) {
                projectPolicy = ProgramCentralConstants.POLICY_PROJECT_SPACE;
            }

            Map<String,String> attrValMap = new HashMap<String,String>();

            // populate the constraint type and schedule from attributes
            attrValMap.put(ProgramCentralConstants.ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE, defaultConstraintDate);
            attrValMap.put(ATTRIBUTE_SCHEDULE_FROM, projectScheduleForm);

            // the name is either auto-generated or taken over from the master project
            String newProjectName = "";
            if (convertToExperimentObject) {
                newProjectName = FrameworkUtil.autoName(context, TYPE_EXPERIMENT, null, "policy_ProjectSpace", null, null, true, true);
                if (ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(isType)) {
                	// String.replace changes every "P" in the generated name, not just a prefix.
                	// For example "P-0000123" becomes "Exp-0000123" for an experiment and
                	// "B-0000123" for a baseline. Other types keep the generated name unchanged.
                	newProjectName = newProjectName.replace("P", "Exp");
                } else if (ProgramCentralConstants.TYPE_PROJECT_BASELINE.equalsIgnoreCase(isType)) {
                	newProjectName = newProjectName.replace("P", "B");
                }
            } else {
                newProjectName = projectName;
            }

            // The master project's id is set before this call, so the business interfaces read in
            // the same statement come from the master and are passed on to the new object.
            newProject.setId(projectId);
            // The new object is created in the current context's vault, not the master's, and
            // takes the master's policy, description, constraint type and schedule-from values.
            newProject.create(context, isType, newProjectName, projectPolicy, projectVault, attrValMap, projectDisc, true, newProject.getBusinessInterfaces(context, false));

            // connect calendar to created project
            if (ProgramCentralUtil.isNotNullString(calendarId)) {
                DomainObject calendar = DomainObject.newInstance(context, calendarId);
                DomainRelationship.connect(context, newProject, ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR, calendar);
            }
        }
        return newProject;

    }

    /**
     * get the ownership vector for the given project
     * 
     * @param context
     * @param projectId
     *            is project id used to extract the ownership vector
     * @return Map - key -> project name and value will have access for a given project
     * @throws Exception
     */
    @Deprecated
    public Map getProjectOwnershipVector(Context context, String projectId) throws Exception {
        Map<String,Map> returnMap = new HashMap<String,Map>();
        String name = null;
        Map<String,String> valueMap = null;
        String projectName = null;
        String access = null;
        for (Iterator iterator = ProjectSpace.getOwnershipAccess(context, projectId).iterator(); iterator.hasNext();) {
            valueMap = (Map) iterator.next();
            String isPerson = (String) valueMap.get("isPersonOwnership");
            name = (String) valueMap.get("name");
            // Only entries whose name contains "_PRJ" are used. The key is the text before the
            // first "_PRJ", so "Alpha_PRJ_Read" gives "Alpha". The name must not be null.
            if (name.contains("_PRJ")) {
                projectName = name.substring(0, name.indexOf("_PRJ"));
                access = (String) valueMap.get("access");
            } else {
                continue;
            }

            // Only person ownerships are kept. A later entry with the same prefix replaces the
            // access of an earlier one.
            if ("TRUE".equalsIgnoreCase(isPerson)) {
                Map<String,String> accessMap = new HashMap<String,String>();
                accessMap.put("access", access);
                returnMap.put(projectName, accessMap);
            }
        }
        return returnMap;
    }

    private static void connectSubExperiment(Context context, DomainObject parentExperiment, DomainObject task, Map relAttrMap) throws Exception {
        DomainRelationship dm = DomainRelationship.connect(context, parentExperiment, ProgramCentralConstants.RELATIONSHIP_SUBTASK, task);
        // Attributes are set on the new Subtask relationship only when a map is given.
        if (relAttrMap != null)
            dm.setAttributeValues(context, relAttrMap);

    }

    private Map<String,String> createAndConnectTask(Context context, String typePattern, String policy, String vaultPattern, DomainObject programObject, Map attAttributeMap,
            String taskDescription, String displayName, String uniqueName, BusinessInterfaceList businessInterfaceList) throws Exception {

        // The new task gets its name from getUniqueName and is connected below the parent object
        // by the Subtask relationship.
        DomainRelationship dm = createAndConnect(context, typePattern, policy, getUniqueName(""), vaultPattern, displayName, ProgramCentralConstants.RELATIONSHIP_SUBTASK, programObject, true);

        // check if the parent have the PAL object in caché
        // If not make a query to retrieve the PAL object.
        DomainObject palObject = _palCacheMap.get(programObject);
        if (palObject == null) {
            palObject = getPALObject(context, programObject);
        }

        // If we have a value in the cache or we have found the PAL in the
        // database, we add the PAL in the cache and we add the relationship
        // between PAL and task.
        if (null != palObject) {
            // The PAL is cached under the new task, not under the parent, so tasks created later
            // beneath this task find it without a query.
            _palCacheMap.put(this, palObject);
            DomainRelationship.connect(context, palObject, RELATIONSHIP_PROJECT_ACCESS_KEY, this);
        }

        // we add the business interfaces to the current task, if they are not
        // yet
        // added
        if (businessInterfaceList != null) {
            // The task's current interfaces are read once, and only interfaces not already on the
            // task are added.
            BusinessInterfaceList currentTaskInterfaces = getBusinessInterfaces(context, true);
            int size = businessInterfaceList.size();
            for (int i = 0; i < size; i++) {
                BusinessInterface businessInterface = (BusinessInterface) businessInterfaceList.get(i);
                if (!currentTaskInterfaces.contains(businessInterface)) {
                    addBusinessInterface(context, businessInterface);
                }
            }
        }

        // add attributes to task
        if (attAttributeMap != null) {
            setAttributeValues(context, attAttributeMap);
        }

        if (taskDescription != null) {
            setDescription(context, taskDescription);
        }

        Map<String,String> returnMap = new HashMap<String,String>();
        // return task id i.e. to object
        returnMap.put("relId", dm.toString());
        returnMap.put("objectId", getObjectId(context));
        return returnMap;
    }

    /**
     * Get a PAL object from a task object. If the task doesn't have an access to a PAL, try to find a PAL object on the project that owns the task.
     * 
     * @param context
     *            the ENOVIA context
     * @param task
     *            the task object.
     * @return The pal object.
     * @throws Exception
     *             if the operation fails
     */
    private DomainObject getPALObject(Context context, DomainObject task) throws Exception {
        DomainObject palObject = null;
        // This is the initial capacity only; three selects are added below.
        final StringList taskSelectable = new StringList(2);
        taskSelectable.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
        taskSelectable.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
        taskSelectable.addElement("physicalid");
        final Map info = task.getInfo(context, taskSelectable);

        String selectResult = (String) info.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
        // A PAL reached directly from the task wins, and the project's PAL is read only when the
        // task has none. When both are absent the method returns null.
        if (selectResult == null || selectResult.isEmpty()) {
            selectResult = (String) info.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
        }

        if (selectResult != null) {
            palObject = DomainObject.newInstance(context, selectResult);
        }
        return palObject;
    }

    private static MapList getSubTaskList(Context context, String objectId) throws Exception {

        // get selectables
        com.calnera.apps.common.Task projectTask = (com.calnera.apps.common.Task) newInstance(context, TYPE_TASK);
        projectTask.setId(objectId);

        // The attribute name "Schedule From" is written out here rather than read from the schema
        // property behind SELECT_SCHEDULE_FORM.
        String sScheduleFormSelectable = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST
                + "].to.attribute[Schedule From].value";

        final int SIZE = 24;
        StringList busSelects = new StringList(SIZE);
        busSelects.addElement(SELECT_ID);
        busSelects.addElement(SELECT_TYPE);
        busSelects.addElement(SELECT_NAME);
        busSelects.addElement(SELECT_POLICY);
        busSelects.addElement(SELECT_DESCRIPTION);
        busSelects.addElement(SELECT_VAULT);
        busSelects.addElement(SELECT_CURRENT);
        busSelects.addElement(SELECT_OWNER);
        busSelects.addElement(SELECT_PREDECESSOR_IDS);
        busSelects.addElement(SELECT_PREDECESSOR_ID);
        busSelects.addElement(SELECT_PREDECESSOR_TYPES);
        busSelects.addElement(SELECT_PREDECESSOR_DURATION_KEYWORD);
        busSelects.addElement(SELECT_PREDECESSOR_LAG_TIMES);
        busSelects.addElement(SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
        busSelects.addElement("to[Dependency].attribute[Lag Time].value");
        busSelects.addElement("to[Dependency].attribute[Dependency Type]");
        // These two read the project id reached from each successor and from each predecessor.
        busSelects.addElement("from[Dependency].to." + SELECT_PROJECT_ID);
        busSelects.addElement("to[Dependency].from." + SELECT_PROJECT_ID);
        busSelects.addElement("to[Dependency].from." + sScheduleFormSelectable);
        busSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
        busSelects.addElement(ProgramCentralConstants.SELECT_DEFAULT_CONSTRAINT_TYPE);
        busSelects.addElement(SELECT_SCHEDULE_FORM);
        busSelects.add(SELECT_CALENDAR_ID);
        busSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
        busSelects.add(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);

        // Definition of the select list for the relationships. We use the
        // Subtask Relationship.
        StringList subtaskRelSelects = new StringList();
        // Each subtask row also carries its WBS number and sequence order from the Subtask
        // relationship.
        subtaskRelSelects.addElement(SubtaskRelationship.SELECT_TASK_WBS);
        subtaskRelSelects.addElement(SubtaskRelationship.SELECT_SEQUENCE_ORDER);

        MapList subTaskList = new MapList();
        // The user context pushed here is popped in finally, so it is restored even when the task
        // query throws.
        try {
            ProgramCentralUtil.pushUserContext(context);
            subTaskList = com.calnera.apps.common.Task.getTasks(context, projectTask, 0, busSelects, subtaskRelSelects);
        } finally {
            ProgramCentralUtil.popUserContext(context);
        }
        return subTaskList;
    }

    /**
     * Get bus select list.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param objectId
     *            the id of the project used to retrieve tasks.
     * @param isPredecessor
     *            Flag to also select the dependency data.
     * @return the bus select list.
     */
    private StringList getBusSelectList(Context context, String objectId, boolean isPredecessor) {

        // Construction of the busSelects.
        String sScheduleFormSelectable = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST
                + "].to.attribute[Schedule From].value";
        // This is the initial capacity only; the list may grow past it.
        final int SIZE = 27;
        StringList busSelects = new StringList(SIZE);
        busSelects.addElement(SELECT_ID);
        busSelects.addElement("physicalid");
        busSelects.addElement(SELECT_TYPE);
        busSelects.addElement(SELECT_NAME);
        busSelects.addElement(SELECT_POLICY);
        busSelects.addElement(SELECT_DESCRIPTION);
        busSelects.addElement(SELECT_CURRENT);
        busSelects.addElement(SELECT_OWNER);
        busSelects.addElement(SELECT_PREDECESSOR_IDS);
        busSelects.addElement(SELECT_PREDECESSOR_TYPES);
        busSelects.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
        busSelects.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
        busSelects.addElement(SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
        busSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV);
        busSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        busSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        busSelects.addElement(ProjectManagement.SELECT_TASK_CONSTRAINT_DATE);
        busSelects.addElement(ProjectManagement.SELECT_TASK_CONSTRAINT_TYPE);
        busSelects.add(SELECT_CALENDAR_ID);
        busSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
        busSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
        // Lag time, dependency type, the predecessor's project and its schedule-from value, and
        // SELECT_SUCCESSOR_ID are selected only when isPredecessor is true.
        if (isPredecessor) {

            busSelects.addElement("to[Dependency].attribute[Lag Time].value");
            busSelects.addElement("to[Dependency].attribute[Dependency Type]");
            busSelects.addElement("to[Dependency].from." + SELECT_PROJECT_ID);
            busSelects.addElement("to[Dependency].from." + sScheduleFormSelectable);
            busSelects.addElement(SELECT_SUCCESSOR_ID);

        }
        return busSelects;
    }

}
