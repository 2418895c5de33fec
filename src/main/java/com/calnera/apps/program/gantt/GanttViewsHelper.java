/*
 * Builds an ILOG Gantt model from a project's task tree and supplies the text for its table
 * columns. createGanttWBS loads the project and its tasks with selects assembled here and by the
 * emxGantt JPO, then turns each row into an activity under its parent. As it goes, it records
 * activity ids, built activities and predecessor links in instance fields. createDependencies and
 * getDependencyColumnValue read those fields, so they must run after createGanttWBS on the same
 * instance. assignCustomColumnValue reads the column settings cached by
 * getCustomColumnSettingsMapList, getCustomColumnHeaderKeyList or getCustomColumnDataTypeMap, so
 * one of these must be called first.
 */
package com.calnera.apps.program.gantt;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.program.ProgramCentralUtil;
import com.calnera.apps.program.ProjectSpace;
import com.calnera.apps.program.Task;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.model.IlvSimpleConstraint;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Instance state builds up across calls and no method clears it, so each instance is meant for a
 * single project build.
 */
public class GanttViewsHelper {

	/**
	 * Task id to built activity, for the root and each activity that found a parent;
	 * createDependencies looks up predecessors here, so a predecessor without an activity gets no
	 * constraint.
	 */
	private Map allActivityId_Activity_Map = new HashMap();	

	/*
	 * Map to hold connection data
	 * Key : Activity ID
	 * Value : [Activity, Predecessor IDs, Dependency Type]
	 */
	private Map	connectionMap = new HashMap();

	/**
	 * Every row id seen by createGanttWBS, including rows dropped for lack of a built parent;
	 * getDependencyColumnValue treats ids missing from it as tasks of another project.
	 */
	private List<String> taskIdList = new ArrayList<>();
	/**
	 * Passed to every emxGantt JPO call and compared case-insensitively to choose the
	 * view-specific selects.
	 */
	private String ganttViewName = "";
	/**
	 * Filled only by getCustomColumnSettingsMapList; while it is still empty,
	 * assignCustomColumnValue sets no values.
	 */
	private MapList customColumnSettingsMapList = new MapList();

	private Map<String, StringList> taskId_AssigneeMap = new HashMap<>();

	/**
	 * A null or empty table name falls back to "WBSView", so the view name used for JPO calls is
	 * never blank.
	 */
	public GanttViewsHelper(String tableName) {
		if (ProgramCentralUtil.isNotNullString(tableName)) {
			ganttViewName = tableName;
		} else {
			ganttViewName = "WBSView";
		}
		
	}

	public String getGanttViewName(){
		return ganttViewName;
	}
	
	/**
	 * Fixed selects come first, then actual or baseline dates for the matching views, then
	 * whatever the emxGantt JPO adds for this view name.
	 */
	private StringList getBusSelectableList(Context context) throws Exception {

		// The view name is the only argument, so the JPO can return view-specific selects.
		String[] args = JPO.packArgs(ganttViewName);

		StringList slBusSelect = new StringList();
		slBusSelect.add(DomainObject.SELECT_ID);
		slBusSelect.add(DomainObject.SELECT_TYPE);
		slBusSelect.add(DomainObject.SELECT_NAME);
		slBusSelect.add(DomainObject.SELECT_CURRENT);
		slBusSelect.add(DomainObject.SELECT_POLICY);
		slBusSelect.add(GanttConstants.TASK_SEQUENCE_NUMBER);
		slBusSelect.add(GanttConstants.TASK_PER_COMPLETE);
		slBusSelect.add(GanttConstants.SELECT_PARENT_TASK_IDS);
		slBusSelect.add(GanttConstants.SELECT_PREDECESSOR_TASK_ID);
		slBusSelect.add(GanttConstants.SELECT_DEPENDENCY_TYPE);
		slBusSelect.add(GanttConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
		slBusSelect.add(GanttConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
		slBusSelect.add(GanttConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
		slBusSelect.add(GanttConstants.SELECT_CRITICAL_TASK);
		slBusSelect.add(GanttConstants.ATTRIBUTE_TASK_EST_START_DATE);
		slBusSelect.add(GanttConstants.ATTRIBUTE_TASK_EST_FINISH_DATE);
		slBusSelect.add(GanttConstants.ATTRIBUTE_TASK_EST_DURATION);
		// Read back in createGanttWBS and stored on the root activity as "project schedule from".
		slBusSelect.add("attribute[Schedule From]");
		// With several assignees these come back as StringLists whose entries pair by index;
		// getTaskAssignee relies on that pairing.
		slBusSelect.add("relationship[Assigned Tasks].from.attribute[First Name]");
		slBusSelect.add("relationship[Assigned Tasks].from.attribute[Last Name]");
		slBusSelect.add(GanttConstants.SELECT_CALENDAR_ID);

		if("ActualWBSView".equalsIgnoreCase(ganttViewName) || "PlannedVsActualView".equalsIgnoreCase(ganttViewName)){
			slBusSelect.add(GanttConstants.ATTRIBUTE_TASK_ACTUAL_START_DATE);
			slBusSelect.add(GanttConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
			slBusSelect.add(GanttConstants.ATTRIBUTE_TASK_ACTUAL_DURATION);
		} else if("BaselineVsCurrentBaselineView".equalsIgnoreCase(ganttViewName)){
			slBusSelect.add(GanttConstants.ATTRIBUTE_TASK_BASELINE_INITIAL_START_DATE);
			slBusSelect.add(GanttConstants.ATTRIBUTE_TASK_BASELINE_INITIAL_FINISH_DATE);
			slBusSelect.add(GanttConstants.ATTRIBUTE_TASK_BASELINE_CURRENT_START_DATE);
			slBusSelect.add(GanttConstants.ATTRIBUTE_TASK_BASELINE_CURRENT_FINISH_DATE);
		}
		// The JPO result is appended without removing duplicates of the fixed selects.
		slBusSelect.addAll((StringList) JPO.invoke(context, "emxGantt", null, "getBusSelectableList",args, StringList.class));

		return slBusSelect;
	}

	/**
	 * Relationship selects come entirely from the emxGantt JPO for this view.
	 */
	private StringList getRelSelectableList(Context context) throws Exception{
		String[] args = JPO.packArgs(ganttViewName);
		StringList slRelSelect = (StringList)JPO.invoke(context, "emxGantt", null, "getRelSelectableList", args, StringList.class); 
		return slRelSelect;
	}

	/**
	 * Returns the project's own info map at index 0, followed by the rows from Task.getTasks.
	 */
	public MapList getProjectTaskInfoMapList(Context context, String projectId) throws Exception {

		StringList slBusSelect = getBusSelectableList(context);
		StringList slRelSelect = getRelSelectableList(context);

		ProjectSpace project = new ProjectSpace(projectId);
		// A second call builds a fresh select list, so the project map holds the same keys as the
		// task rows.
		Map projectMap = project.getInfo(context, getBusSelectableList(context));
		// Sequence "0" and empty parent ids let the project row pass through the same per-row code
		// as tasks before the root branch handles it.
		projectMap.put(GanttConstants.TASK_SEQUENCE_NUMBER,"0");
		projectMap.put(GanttConstants.SELECT_PARENT_TASK_IDS,"");

		MapList projectTaskList = Task.getTasks(context, project, 0, slBusSelect, slRelSelect);
		// Index 0 ensures the root activity exists, and is marked with "parentActivity", before
		// any child looks for its parent.
		projectTaskList.add(0,projectMap);

		return projectTaskList;
	}

	/**
	 * Walks the rows in list order and returns a map from each built activity to its row map. A
	 * row only becomes an activity if a parent row earlier in the list was already built. A child
	 * listed before its parent is silently dropped, along with its whole subtree.
	 */
	public Map createGanttWBS(Context context, String projectId, GanttViews ganttViews, IlvGanttModel model) throws Exception {

		MapList projectTaskInfoMapList = getProjectTaskInfoMapList(context, projectId);
		Map activity_TaskMap = new HashMap(projectTaskInfoMapList.size());

		for(int i=0; i<projectTaskInfoMapList.size(); i++) {

			IlvActivity parentActivity = null;
			StringList parentIdsList = new StringList();
			Map projectTaskInfoMap = (Map) projectTaskInfoMapList.get(i);
			// A single parent comes back as a String and several as a StringList; a null leaves
			// parentIdsList empty, so that row can never attach.
			Object parentIdsObj = projectTaskInfoMap.get(GanttConstants.SELECT_PARENT_TASK_IDS);
			String taskId = (String) projectTaskInfoMap.get(DomainConstants.SELECT_ID);
			String taskName = (String) projectTaskInfoMap.get(DomainConstants.SELECT_NAME);
			// The view object names which date attributes feed the bar ends, which is how actual
			// and estimated views differ.
			String taskStartDate = (String) projectTaskInfoMap.get(ganttViews.getTaskStartDateStr());
			String taskFinishDate = (String) projectTaskInfoMap.get(ganttViews.getTaskFinishDateStr());
			String isCriticalTask = (String) projectTaskInfoMap.get(GanttConstants.SELECT_CRITICAL_TASK);
			String taskStateStr = (String) projectTaskInfoMap.get(DomainConstants.SELECT_CURRENT);


			if(parentIdsObj instanceof String) {
				parentIdsList.add(parentIdsObj);
			}else if(parentIdsObj instanceof StringList) {
				parentIdsList = (StringList)parentIdsObj;
			}

			// A missing start becomes the current time as a GMT string, and a missing finish
			// copies the start, giving a zero-length bar instead of a null date.
			if(ProgramCentralUtil.isNullString(taskStartDate)) {
				Date currentDate = new Date();
				taskStartDate = currentDate.toGMTString();
			}
			if(ProgramCentralUtil.isNullString(taskFinishDate)) {
				taskFinishDate = taskStartDate;
			}

			// Recorded before the parent check, so dropped rows still count as local tasks for
			// getDependencyColumnValue.
			taskIdList.add(taskId);

			// Only the row whose id equals projectId, the map inserted at index 0, becomes the
			// model root.
			if(projectId.equals(taskId)) {

				IlvGeneralActivity rootActivity = new IlvGeneralActivity(taskId , taskName, eMatrixDateFormat.getJavaDate(taskStartDate),eMatrixDateFormat.getJavaDate(taskFinishDate));
				model.setRootActivity(rootActivity);
				String scheduleFrom = (String)projectTaskInfoMap.get("attribute[Schedule From]");
				rootActivity.setProperty("project schedule from", scheduleFrom);

				activity_TaskMap.put(rootActivity, projectTaskInfoMap);
				// This key on the row map marks the row as built; getParentTaskInfoMap searches
				// for it, and children read their parent activity from it.
				projectTaskInfoMap.put("parentActivity", rootActivity);
				allActivityId_Activity_Map.put(taskId, rootActivity);

				// Rows with no dependency-type value register no predecessors, so they get no
				// incoming constraints.
				if(projectTaskInfoMap.get(GanttConstants.SELECT_DEPENDENCY_TYPE) != null ){
					//Register this activity's predecessors in the connection map
					addToConnectionMap(taskId, projectTaskInfoMap, rootActivity);
				}

				setCriticalTaskFlag(rootActivity, taskStateStr, isCriticalTask);

			} else {
				// May also rewrite this row's sequence number to the one matching the chosen
				// parent.
				Map	parentTaskInfo = getParentTaskInfoMap(projectTaskInfoMapList, parentIdsList, projectTaskInfoMap);

				// With no built parent, the row gets no activity and never enters
				// allActivityId_Activity_Map.
				if(parentTaskInfo != null) {
					IlvGeneralActivity activity = new IlvGeneralActivity(taskId , taskName, eMatrixDateFormat.getJavaDate(taskStartDate),eMatrixDateFormat.getJavaDate(taskFinishDate));
					parentActivity = (IlvActivity)parentTaskInfo.get("parentActivity");
					GanttViewsHelper.setCriticalTaskFlag(activity, taskStateStr, isCriticalTask);
					model.addActivity(activity, parentActivity);
					activity_TaskMap.put(activity, projectTaskInfoMap);
					projectTaskInfoMap.put("parentActivity", activity);
					allActivityId_Activity_Map.put(taskId, activity);

					if(projectTaskInfoMap.get(GanttConstants.SELECT_DEPENDENCY_TYPE) != null ){
						//Register this activity's predecessors in the connection map
						addToConnectionMap(taskId, projectTaskInfoMap, activity);
					}
				}
			}

		}
		return activity_TaskMap;		
	}


	/**
	 * The flag is true only when isCriticalTask is exactly "TRUE" (case-sensitive) and the state
	 * is not the complete state (case-insensitive). For example, "true" gives false, and a null
	 * state with "TRUE" gives true. The activity must be an IlvUserPropertyHolder, or the cast
	 * fails.
	 */
	public static void setCriticalTaskFlag(IlvActivity activity, String taskStateStr, String isCriticalTask) {
		if ("TRUE".equals(isCriticalTask) && !GanttConstants.STATE_PROJECT_TASK_COMPLETE .equalsIgnoreCase(taskStateStr)) {
			((IlvUserPropertyHolder) activity).setProperty("critical", true);
		} else {
			((IlvUserPropertyHolder) activity).setProperty("critical", false);
		}
	}

	/**
	 * A linear scan returns the first row in list order whose id is one of the parents and that
	 * already carries "parentActivity", so each call costs O(n) and a full build costs O(n²).
	 */
	private Map getParentTaskInfoMap (MapList projectTaskInfoMapList, StringList parentIdsList, Map projectTaskInfoMap) {

		Map parentTaskInfo = null;


		for (int i=0; i<projectTaskInfoMapList.size(); i++){
			Map projectTaskInfo = (Map) projectTaskInfoMapList.get(i);
			Set keySet = projectTaskInfo.keySet();
			String projectTaskId = (String) projectTaskInfo.get(DomainConstants.SELECT_ID);
			// Read from the child row, not the candidate; with several parents it holds one
			// sequence number per parent, in the same order as parentIdsList.
			Object parentSeqNoObj = projectTaskInfoMap.get(GanttConstants.TASK_SEQUENCE_NUMBER);

			if(parentIdsList.contains(projectTaskId) && keySet.contains("parentActivity")){

				// For example, with parents [A,B], sequences ["1.2","3.1"] and B built first, the
				// child's sequence becomes the single String "3.1".
				if(parentSeqNoObj instanceof StringList){
					int index = parentIdsList.indexOf(projectTaskId);
					StringList seqNoList = (StringList) parentSeqNoObj;
					String seqNo = (String) seqNoList.get(index);
					projectTaskInfoMap.put(GanttConstants.TASK_SEQUENCE_NUMBER, seqNo);
				}

				parentTaskInfo  = projectTaskInfo;
				break;
			}	
		}
		return parentTaskInfo;
	}

	/**
	 * Normalizes predecessor ids and dependency types into parallel StringLists and stores
	 * [activity, ids, types] under the successor id. A later call for the same id replaces the
	 * earlier entry. A null or other-typed id value leaves both lists empty.
	 */
	private void addToConnectionMap(String activityId, Map projectTaskInfoMap, IlvActivity ilvActivity){
		List connections = new ArrayList();

		StringList predecessorIds = new StringList();
		StringList predecessorDTypes = new StringList();

		Object predecessorIdsObj = projectTaskInfoMap.get(GanttConstants.SELECT_PREDECESSOR_TASK_ID);
		Object predecessorDTypesObj = projectTaskInfoMap.get(GanttConstants.SELECT_DEPENDENCY_TYPE);

		if(predecessorIdsObj instanceof String) {

			predecessorIds.add(predecessorIdsObj);
			predecessorDTypes.add(predecessorDTypesObj);

		}else if(predecessorIdsObj instanceof StringList) {

			predecessorIds = (StringList)predecessorIdsObj;
			predecessorDTypes = (StringList)predecessorDTypesObj;
		}

		// createDependencies reads these back by position 0, 1 and 2, so the order matters.
		connections.add(0, ilvActivity);
		connections.add(1, predecessorIds);
		connections.add(2, predecessorDTypes);
		connectionMap.put(activityId, connections);
	}

	/**
	 * Adds one constraint for each registered predecessor that has a built activity: FS→END_START,
	 * SF→START_END, FF→END_END, SS→START_START. Any other type code adds nothing, and lag values
	 * are not applied. Any failure is printed and rethrown as a FrameworkException.
	 */
	public void createDependencies(IlvGanttModel model) throws FrameworkException {

		if(connectionMap.size() == 0) return;

		try {
			Set entrySet = connectionMap.entrySet();
			Iterator iterator = entrySet.iterator();

			while (iterator.hasNext()) {
				Map.Entry connMapEntry = (Map.Entry)iterator.next(); 
				String taskId = (String) connMapEntry.getKey();
				List connectionValues = (ArrayList) connMapEntry.getValue();
				IlvActivity successorActivity = (IlvActivity) connectionValues.get(0);
				StringList predecesssorIds 	= (StringList) connectionValues.get(1);
				StringList predecesssorDType = (StringList) connectionValues.get(2);

				for(int i = 0; i < predecesssorIds.size(); i++){

					String predecessorId = (String)predecesssorIds.get(i);
					// The types list is indexed in step with the ids list, so both must have the
					// same length.
					String predecessorDependencyType = (String)predecesssorDType.get(i);
					// Predecessors from other projects, or rows dropped in createGanttWBS, are
					// skipped here.
					if(allActivityId_Activity_Map.containsKey(predecessorId)){

						IlvActivity predecessorActivity = (IlvActivity)allActivityId_Activity_Map.get(predecessorId);

						if("FS".equals(predecessorDependencyType)){
							model.addConstraint(new IlvSimpleConstraint(predecessorActivity, successorActivity,IlvConstraintType.END_START));
						}else if("SF".equals(predecessorDependencyType)){
							model.addConstraint(new IlvSimpleConstraint(predecessorActivity, successorActivity,IlvConstraintType.START_END));
						}else if("FF".equals(predecessorDependencyType)){
							model.addConstraint(new IlvSimpleConstraint(predecessorActivity, successorActivity,IlvConstraintType.END_END));
						}else if("SS".equals(predecessorDependencyType)){
							model.addConstraint(new IlvSimpleConstraint(predecessorActivity, successorActivity,IlvConstraintType.START_START));
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new FrameworkException(ex);
		}
	}

	/**
	 * To get the value of Dependency column.
	 *
	 * @param context
	 * @param taskMap
	 * @param iActivity
	 * @throws FrameworkException
	 */
	protected String getDependencyColumnValue(Context context, Map taskMap,IlvActivity iActivity) throws FrameworkException{

		// Builds comma-separated entries of the form seq:type±lag unit. For example, sequence "3",
		// type "FS", lag "2.0" and unit "d" give "3:FS+2.0 d". An entry for a predecessor in
		// another project is prefixed with that project's name, as in "P2:5:FF+0.0 d". With no
		// predecessors the result is "".
		String predecessorName = "";
		StringList busSelects = new StringList(1);
		busSelects.add(DomainConstants.SELECT_NAME);
		StringBuffer depColValue = new StringBuffer();
		StringList slSequenceOrder = new StringList();
		StringList slConstraintType = new StringList();
		StringList slLagLeadInput = new StringList();
		StringList slLagLeadUnit = new StringList();
		StringList slPreLoopPreIds = new StringList();

		Object seqOrderObj = taskMap.get(GanttConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
		Object constraintTypeObj = taskMap.get(GanttConstants.SELECT_DEPENDENCY_TYPE);
		Object leadLagInputObj = taskMap.get(GanttConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
		Object leadLagUnitObj = taskMap.get(GanttConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
		Object objectObj = taskMap.get(GanttConstants.SELECT_PREDECESSOR_TASK_ID);

		// The shape of the sequence-order value decides the shape for all five values; the other
		// four are assumed to be String or StringList in the same way.
		if(seqOrderObj instanceof String) {
			slSequenceOrder.add(seqOrderObj);
			slConstraintType.add(constraintTypeObj);
			slLagLeadInput.add(leadLagInputObj);
			slLagLeadUnit.add(leadLagUnitObj);
			slPreLoopPreIds.add(objectObj);
		} else if(seqOrderObj instanceof StringList) {
			slSequenceOrder = (StringList) seqOrderObj;
			slConstraintType = (StringList)constraintTypeObj;
			slLagLeadInput = (StringList)leadLagInputObj;
			slLagLeadUnit = (StringList)leadLagUnitObj;
			slPreLoopPreIds = (StringList)objectObj;
		}

		for(int k=0; k<slSequenceOrder.size(); k++) {

			String preObjectId = (String)slPreLoopPreIds.get(k);

			// If createGanttWBS has not run, taskIdList is empty, so every predecessor is treated
			// as external and causes a project lookup.
			if(!taskIdList.contains(preObjectId)){

				Task task = (Task)DomainObject.newInstance(context, DomainConstants.TYPE_TASK,"Program");
				task.setId(preObjectId);

				//Add project name as predecessor name
				Map projectMap = task.getProject(context,busSelects);
				// The predecessor's project name serves as a prefix that tells the reader the link
				// crosses projects.
				predecessorName = (String) projectMap.get(DomainConstants.SELECT_NAME);

				depColValue.append(predecessorName);
				depColValue.append(":");
			}

			String sSequenceOrderStr = (String)slSequenceOrder.get(k);
			String sConstraintTypeStr = (String)slConstraintType.get(k);
			String sLagLeadInput = (String)slLagLeadInput.get(k);
			String sLagLeadUnit = (String)slLagLeadUnit.get(k);

			// Defaults keep each entry well formed: a missing lag reads as "+0.0" and a missing
			// unit as days.
			if (ProgramCentralUtil.isNullString(sLagLeadInput))
				sLagLeadInput="0.0";

			if (ProgramCentralUtil.isNullString(sLagLeadUnit))
				sLagLeadUnit="d";

			depColValue.append(sSequenceOrderStr);
			depColValue.append(":");
			depColValue.append(sConstraintTypeStr);

			// Zero and positive lags get an explicit '+', so every entry shows a sign; negative
			// lags already begin with '-'.
			if (sLagLeadInput.charAt(0) != '-'){
				depColValue.append("+");
			}

			depColValue.append(sLagLeadInput);
			depColValue.append(" "+sLagLeadUnit);
			depColValue.append(",");
		}

		String sTempVar = depColValue.toString();

		// Each entry ends with a comma, so the last one is cut off; for a single entry, "3:FS+2.0
		// d," becomes "3:FS+2.0 d".
		if(depColValue.indexOf(",") != -1 )
		{
			sTempVar =  sTempVar.substring(0, sTempVar.lastIndexOf(","));
		}
		return sTempVar;	
	}

	/**
	 * Pairs first and last names by index and joins them with commas. For example, first names
	 * ["F1","F2"] and last names ["L1","L2"] give "F1 L1,F2 L2". With no assignee, the result is
	 * the join of an empty list.
	 */
	public String getTaskAssignee(Context context, Map activityMap) throws FrameworkException{

		StringList assigneeLst = new StringList();

		Object objFN = activityMap.get("relationship[Assigned Tasks].from.attribute[First Name]");
		Object objLN = activityMap.get("relationship[Assigned Tasks].from.attribute[Last Name]");

		StringList sltFN = new StringList();
		StringList sltLN = new StringList();

		if(objFN != null && objFN instanceof String) {
			sltFN.add(objFN);
			sltLN.add(objLN);
		} else if(objFN instanceof StringList) {
			sltFN = (StringList)objFN;
			sltLN = (StringList)objLN;
		}
		for(int i=0; i<sltFN.size(); i++){
			String fn = (String)sltFN.get(i);
			String ln = (String)sltLN.get(i);
			assigneeLst.add(fn+ " "+ln);
		}

		return FrameworkUtil.join(assigneeLst, ",");
	}

	public Map<String, String> getColumnHeaderMap(Context context, List<String> custColHeaderKeyList )throws FrameworkException {
		// Keeps the order of the input keys and resolves each one in the ProgramCentral bundle for
		// the session language; a null or empty list gives an empty map, and duplicate keys
		// collapse to one entry.
		Map headerMap = new LinkedHashMap<>(custColHeaderKeyList == null ? 0 : custColHeaderKeyList.size());

		String sLanguage = context.getSession().getLanguage();

		if(custColHeaderKeyList != null && !custColHeaderKeyList.isEmpty()) {
			for ( String key : custColHeaderKeyList ){
				headerMap.put(key, EnoviaResourceBundle.getProperty(context, "ProgramCentral", key,sLanguage));
			}
		}
		return headerMap;
	}

	/**
	 * Refreshes the cached settings field as a side effect, which assignCustomColumnValue depends
	 * on; any JPO failure is wrapped in a MatrixException.
	 */
	public MapList getCustomColumnSettingsMapList(Context context) throws MatrixException {
		try {
			String[] args = JPO.packArgs(ganttViewName);

			customColumnSettingsMapList = (MapList)JPO.invoke(context, "emxGantt", null, "getCustomColumnSettingsMapList", args, MapList.class);

		}catch(Exception e){
			throw new MatrixException(e);
		}

		return customColumnSettingsMapList;
	}

	public List<String> getCustomColumnHeaderKeyList(Context context) throws MatrixException {

		// Called for its side effect of reloading the customColumnSettingsMapList field, which the
		// loop below then reads.
		getCustomColumnSettingsMapList(context);

		List<String> custColHeaderKeyList = new ArrayList<>(customColumnSettingsMapList.size());

		for(int i=0; i<customColumnSettingsMapList.size(); i++) {
			Map custColSettingMap = (Map)customColumnSettingsMapList.get(i);
			custColHeaderKeyList.add((String)custColSettingMap.get("columnLabelPropertyKey"));
		}
		return custColHeaderKeyList;
	}

	/**
	 * Maps each custom column's label key to its value class in settings order; a repeated key
	 * keeps the class of its last setting.
	 */
	public Map<String, Class> getCustomColumnDataTypeMap(Context context) throws MatrixException {

		Map<String, Class> custColDataTypeMap = new LinkedHashMap<>();

		MapList custColSettingMapList = getCustomColumnSettingsMapList(context);

		for(int i=0; i<custColSettingMapList.size(); i++) {
			Map custColSettingMap = (Map)custColSettingMapList.get(i);
			custColDataTypeMap.put((String)custColSettingMap.get("columnLabelPropertyKey"), (Class)custColSettingMap.get("columnValueDataType"));
		}
		return custColDataTypeMap;
	}

	/**
	 * Built-in column keys come first, followed by the custom ones. A custom key equal to a
	 * built-in key replaces its class but keeps its earlier position, because LinkedHashMap keeps
	 * the insertion order of existing keys. The actual and baseline keys are listed for every
	 * view.
	 */
	public Map<String, Class> getColumnDataTypeMap(Context context, String ganttViewId) throws MatrixException {

		Map<String, Class> headerMap = new LinkedHashMap<>();

		headerMap.put("emxProgramCentral.Common.Type", GanttConstants.CustomColumnDataTypeEnum.STRING.getDatatype());
		headerMap.put("emxProgramCentral.Common.ID", GanttConstants.CustomColumnDataTypeEnum.FLOAT.getDatatype());
		headerMap.put("emxProgramCentral.Common.State", GanttConstants.CustomColumnDataTypeEnum.STRING.getDatatype());
		headerMap.put("emxProgramCentral.Common.Assignee", GanttConstants.CustomColumnDataTypeEnum.STRING.getDatatype());
		headerMap.put("emxProgramCentral.Common.PercentageComplete", GanttConstants.CustomColumnDataTypeEnum.FLOAT.getDatatype());		
		headerMap.put("emxProgramCentral.Common.EstimatedStartDate", GanttConstants.CustomColumnDataTypeEnum.DATE.getDatatype());		
		headerMap.put("emxProgramCentral.Common.EstimatedFinishDate", GanttConstants.CustomColumnDataTypeEnum.DATE.getDatatype());		
		headerMap.put("emxProgramCentral.Common.EstimatedDuration", GanttConstants.CustomColumnDataTypeEnum.FLOAT.getDatatype());

		headerMap.put("emxProgramCentral.Common.ActualStartDate", GanttConstants.CustomColumnDataTypeEnum.DATE.getDatatype());		
		headerMap.put("emxProgramCentral.Common.ActualFinishDate", GanttConstants.CustomColumnDataTypeEnum.DATE.getDatatype());		
		headerMap.put("emxProgramCentral.Common.ActualDuration", GanttConstants.CustomColumnDataTypeEnum.FLOAT.getDatatype());
		headerMap.put("emxProgramCentral.Common.BaselineInitialStartDate", GanttConstants.CustomColumnDataTypeEnum.DATE.getDatatype());
		headerMap.put("emxProgramCentral.Common.BaselineInitialEndDate", GanttConstants.CustomColumnDataTypeEnum.DATE.getDatatype());
		headerMap.put("emxProgramCentral.Common.BaselineCurrentStartDate", GanttConstants.CustomColumnDataTypeEnum.DATE.getDatatype());
		headerMap.put("emxProgramCentral.Common.BaselineCurrentEndDate", GanttConstants.CustomColumnDataTypeEnum.DATE.getDatatype());
		headerMap.put("emxProgramCentral.Common.Dependency", GanttConstants.CustomColumnDataTypeEnum.STRING.getDatatype());	

		Map<String, Class> custColDataTypeMap = getCustomColumnDataTypeMap(context);
		headerMap.putAll(custColDataTypeMap);
		return headerMap;
	}

	/**
	 * For each cached custom column, calls the JPO method named in its settings and gets a map
	 * from activity id to value. Each value is formatted by the column's data type and written
	 * both as an activity property and into that activity's entry in colKeyValueMap. Every
	 * activity id must already be a key in colKeyValueMap, and every activity must be an
	 * IlvGeneralActivity.
	 */
	public void assignCustomColumnValue(Context context, Collection<? extends IlvActivity> activities, Map<String, Map<String, String>> colKeyValueMap, Map<String, String> propertyNameColMap) throws Exception{

		//Call Program JPO
		MapList activityInfoMapList = new MapList(colKeyValueMap.values());

		// One argument array holding all activity rows is built once and reused for every column's
		// method.
		String[] methodArgs = JPO.packArgs(activityInfoMapList);
		String grammCompLabelKey = null;
		String propertyName = null;
		Class dataType = null;
		String methodName = null;

		for(int i=0; i<customColumnSettingsMapList.size(); i++){
			Map custColSettingMap = (Map)customColumnSettingsMapList.get(i);
			grammCompLabelKey = (String)custColSettingMap.get("columnLabelPropertyKey");
			dataType = (Class)custColSettingMap.get("columnValueDataType");
			methodName = (String)custColSettingMap.get("columnValueMethodName");
			// The column's label key is mapped to the property name written on each activity; a
			// key missing from propertyNameColMap gives a null name.
			propertyName = propertyNameColMap.get(grammCompLabelKey);
			Map<String, Object> activityIdValueMap = (Map<String, Object>)JPO.invoke(context, "emxGantt", null, methodName, methodArgs, Map.class);

			// An activity with no value, whatever the data type, gets an empty string rather than
			// a missing property.
			if(GanttConstants.CustomColumnDataTypeEnum.DATE.getDatatype().equals(dataType)){

				// Dates are first formatted with the eMatrix pattern in Locale.US, then converted
				// by GanttUtility into the user's display string.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US);

				for (IlvActivity activity : activities){
					String colValue = "";
					String activityId = activity.getID();
					Object val = activityIdValueMap.get(activityId);

					if(val != null){
						String strLocalTime = simpleDateFormat.format((Date)val);
						colValue = GanttUtility.getEmatrixDisplayDateString(context, strLocalTime);
					}
					((IlvGeneralActivity)activity).setProperty(propertyName, colValue);
					colKeyValueMap.get(activityId).put(propertyName, colValue);
				}

			} else if(GanttConstants.CustomColumnDataTypeEnum.FLOAT.getDatatype().equals(dataType)){
				for (IlvActivity activity : activities){
					String colValue = "";
					String activityId = activity.getID();
					Object val = activityIdValueMap.get(activityId);
					if(val != null){
						// The cast requires the JPO to return Float values for float columns;
						// String.valueOf then renders 2.5f as "2.5".
						Float fVal = (Float)val;
						colValue = String.valueOf(val);
					}
					((IlvGeneralActivity)activity).setProperty(propertyName, colValue);
					colKeyValueMap.get(activityId).put(propertyName, colValue);
				}
			}else if(GanttConstants.CustomColumnDataTypeEnum.STRING.getDatatype().equals(dataType)){
				// Any object is accepted and rendered through String.valueOf; columns whose data
				// type matches none of the three branches get no values set.
				for (IlvActivity activity : activities){
					String colValue = "";
					String activityId = activity.getID();
					Object val = activityIdValueMap.get(activityId);
					if(val != null){						
						colValue = String.valueOf(val);
					}
					((IlvGeneralActivity)activity).setProperty(propertyName, colValue);
					colKeyValueMap.get(activityId).put(propertyName, colValue);
				}
			}
		}
	}
}
