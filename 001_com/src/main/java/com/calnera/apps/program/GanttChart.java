package com.calnera.apps.program;

import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.TaskDateRollup;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.io.BufferedReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class GanttChart {

    private static final String JPO_EMX_TASK = "emxTask";

    private static final String UPDATE_FOR_GANTTCHART = "updateForGanttChart";

    private static final String START_DATE_MAPLIST = "startDateMapList";

    private static final String FINISH_DATE_MAPLIST = "finishDateMapList";

    private static final String FUNCTION_UPDATE_DEPENDENCY = "updateDependency";

    private static final String EMX_GANTT_JPO = "emxGantt";

    private static final String SAVE_CUSTOM_DATA = "saveCustomData";

    private static final String GET_CUSTOM_COLUMN_SETTINGS_MAPLIST = "getCustomColumnSettingsMapList";

    private static final String startDateExrpession = Task.SELECT_TASK_ESTIMATED_START_DATE + ".value";

    private static final String finishDateExrpession = Task.SELECT_TASK_ESTIMATED_FINISH_DATE + ".value";

    private static final String EXPERSSION_OBJECT = "expression_businessobject";

    private static final String STATE_ACTIVE = ProgramCentralConstants.STATE_PROJECT_TASK_ACTIVE;

    private static final String STATE_REVIEW = ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW;

    private static final String STATE_COMPLETE = ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE;

    private final SimpleDateFormat MATRIX_DATE_FORMAT = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

    private static final String DELIMETER = "\u0007";

    private final Map<String, Map<String, Object>> taskId_customColumnFieldValueMap = new LinkedHashMap<String, Map<String, Object>>();

    private final Map<String, Map<String, String>> taskId_TaskInfoMap = new LinkedHashMap<String, Map<String, String>>();

    private Context context;

    private HttpServletRequest request;

    private String odtString = "";

    private final List<String> allTaskIdList = new ArrayList<String>();

    private String viewId = "";

    private String projectId = "";

    private String referenceId = "";

    private String durationUnit = "";

    private String languageString = "";

    private String mode;

    private String rootType = "";

    private static final Map<String, String> DEPENDENCY_TYPE_NUMBER_MAP = new LinkedHashMap<String, String>(4);

    private static final Map<String, String> DEPENDENCY_NUMBER_TYPE_MAP = new LinkedHashMap<String, String>(4);

    static {
        DEPENDENCY_TYPE_NUMBER_MAP.put("SS", "0");
        DEPENDENCY_TYPE_NUMBER_MAP.put("SF", "1");
        DEPENDENCY_TYPE_NUMBER_MAP.put("FS", "2");
        DEPENDENCY_TYPE_NUMBER_MAP.put("FF", "3");

        DEPENDENCY_NUMBER_TYPE_MAP.put("0", "SS");
        DEPENDENCY_NUMBER_TYPE_MAP.put("1", "SF");
        DEPENDENCY_NUMBER_TYPE_MAP.put("2", "FS");
        DEPENDENCY_NUMBER_TYPE_MAP.put("3", "FF");
    }

    private MapList referenceWbs = new MapList();

    public GanttChart(Context context, HttpServletRequest request) throws MatrixException {
        this(context, UINavigatorUtil.getRequestParameterMap(request));
        this.request = request;
    }

    public GanttChart(Context context, Map<String, String> requestMap) throws MatrixException {
        this.context = context;
        this.projectId = requestMap.get("objectId");
        this.referenceId = requestMap.get("referenceId");
        this.viewId = requestMap.get("viewId");
        this.mode = requestMap.get("mode");
        this.languageString = context.getSession().getLanguage();
        this.durationUnit = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.DurationUnits.Days", this.languageString);
        this.durationUnit = " " + this.durationUnit;
        this.rootType = requestMap.get("rootType");
        this.odtString = requestMap.get("odtString");
    }

    public JSONArray getColumnArray() throws MatrixException {
        JSONArray jsArray = new JSONArray();
        final boolean editable = true;
        final boolean excludeInRefinement = true;
        JSONObject jsTypeColumn = getJSONColumn("Type", "String", getColumnLabel("emxProgramCentral.Common.Type"));
        JSONObject jsTaskId = getJSONColumn("TaskSequenceId", "int", getColumnLabel("emxProgramCentral.Common.ID"), 0, excludeInRefinement);
        JSONObject jsDependency = getJSONColumn("Dependency", "String", getColumnLabel("emxProgramCentral.Common.Dependency"), editable, 0, excludeInRefinement);
        JSONObject jsStateColumn = getJSONColumn("State", "String", getColumnLabel("emxProgramCentral.Common.State"));

        jsArray.put(jsTypeColumn);
        jsArray.put(jsTaskId);
        jsArray.put(jsDependency);
        jsArray.put(jsStateColumn);

        if ("WBSView".equalsIgnoreCase(viewId)) {
            JSONObject jsDuration = getJSONColumn("EstimatedDuration", "Float", getColumnLabel("emxProgramCentral.Common.EstimatedDuration"), editable);
            jsArray.put(jsDuration);

            if(!"Project Template".equalsIgnoreCase(rootType)){
                JSONObject jsPercentComplete = getJSONColumn("PercentComplete", "Float", getColumnLabel("emxProgramCentral.Common.PercentageComplete"));

                JSONObject jsEstimatedStartDate = getJSONColumn("DisplayStartDate", "Date", getColumnLabel("emxProgramCentral.Common.EstimatedStartDate"), editable);
                JSONObject jsEstimatedFinishDate = getJSONColumn("DisplayFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.EstimatedFinishDate"), editable);
                JSONObject jsAssignee = getJSONColumn("Assignee", "String", getColumnLabel("emxProgramCentral.Common.Assignee"));

                jsArray.put(jsPercentComplete);
                jsArray.put(jsEstimatedStartDate);
                jsArray.put(jsEstimatedFinishDate);
                jsArray.put(jsAssignee);
            }
        } else if ("ActualWBSView".equalsIgnoreCase(viewId) || "PlannedVsActualView".equalsIgnoreCase(viewId)) {
            JSONObject jsPercentComplete = getJSONColumn("PercentComplete", "Float", getColumnLabel("emxProgramCentral.Common.PercentageComplete"));
            JSONObject jsEstimatedDuration = getJSONColumn("EstimatedDuration", "Float", getColumnLabel("emxProgramCentral.Common.EstimatedDuration"));
            JSONObject jsEstimatedStartDate = getJSONColumn("DisplayStartDate", "Date", getColumnLabel("emxProgramCentral.Common.EstimatedStartDate"));
            JSONObject jsEstimatedFinishDate = getJSONColumn("DisplayFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.EstimatedFinishDate"));
            JSONObject jsActualDuration = getJSONColumn("ActualDuration", "Float", getColumnLabel("emxProgramCentral.Common.ActualDuration"));
            JSONObject jsActualStartDate = getJSONColumn("DisplayActualStartDate", "Date", getColumnLabel("emxProgramCentral.Common.ActualStartDate"));
            JSONObject jsActualFinishDate = getJSONColumn("DisplayActualFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.ActualFinishDate"));
            JSONObject jsAssignee = getJSONColumn("Assignee", "String", getColumnLabel("emxProgramCentral.Common.Assignee"));

            jsArray.put(jsEstimatedDuration);
            jsArray.put(jsPercentComplete);
            jsArray.put(jsEstimatedStartDate);
            jsArray.put(jsEstimatedFinishDate);
            jsArray.put(jsActualDuration);
            jsArray.put(jsActualStartDate);
            jsArray.put(jsActualFinishDate);
            jsArray.put(jsAssignee);
        } else if ("BaselineVsCurrentBaselineView".equalsIgnoreCase(viewId)) {
            JSONObject jsPercentComplete = getJSONColumn("PercentComplete", "Float", getColumnLabel("emxProgramCentral.Common.PercentageComplete"));
            JSONObject jsBaselineStartDate = getJSONColumn("DisplayBaselineStartDate", "Date", getColumnLabel("emxProgramCentral.Common.BaselineInitialStartDate"));
            JSONObject jsBaselineFinishDate = getJSONColumn("DisplayBaselineFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.BaselineInitialEndDate"));
            JSONObject jsBaselineCurrentStartDate = getJSONColumn("DisplayBaselineCurrentStartDate", "Date", getColumnLabel("emxProgramCentral.Common.BaselineCurrentStartDate"));
            JSONObject jsBaselineCurrentFinishDate = getJSONColumn("DisplayBaselineCurrentFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.BaselineCurrentEndDate"));
            JSONObject jsAssignee = getJSONColumn("Assignee", "String", getColumnLabel("emxProgramCentral.Common.Assignee"));

            jsArray.put(jsPercentComplete);
            jsArray.put(jsBaselineStartDate);
            jsArray.put(jsBaselineFinishDate);
            jsArray.put(jsBaselineCurrentStartDate);
            jsArray.put(jsBaselineCurrentFinishDate);
            jsArray.put(jsAssignee);
        } else if ("ExperimentVsProjectView".equalsIgnoreCase(viewId)) {
            JSONObject jsPercentComplete = getJSONColumn("PercentComplete", "Float", getColumnLabel("emxProgramCentral.Common.PercentageComplete"));
            JSONObject jsBaselineCurrentStartDate = getJSONColumn("DisplayBaselineCurrentStartDate", "Date", getColumnLabel("emxProgramCentral.Common.StartDate"));
            JSONObject jsBaselineCurrentFinishDate = getJSONColumn("DisplayBaselineCurrentFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.EndDate"));
            JSONObject jsBaselineStartDate = getJSONColumn("DisplayBaselineStartDate", "Date", getColumnLabel("emxProgramCentral.Common.ProjectStartDate"));
            JSONObject jsBaselineFinishDate = getJSONColumn("DisplayBaselineFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.ProjectFinishDate"));

            jsArray.put(jsPercentComplete);
            jsArray.put(jsBaselineCurrentStartDate);
            jsArray.put(jsBaselineCurrentFinishDate);
            jsArray.put(jsBaselineStartDate);
            jsArray.put(jsBaselineFinishDate);
        }

        JSONArray customColumns = getCustomColumnArray();
        int totalLength = customColumns.length();
        for (int i = 0; i < totalLength; i++) {
            Object obj = customColumns.get(i);
            jsArray.put(obj);
        }
        return jsArray;
    }

    private JSONObject getJSONColumn(String name, String columnDataType, String columnLabel) throws MatrixException {
        return getJSONColumn(name, columnDataType, columnLabel, false, 0, false);
    }

    private JSONObject getJSONColumn(String name, String columnDataType, String columnLabel, boolean editable) throws MatrixException {
        return getJSONColumn(name, columnDataType, columnLabel, editable, 0, false);
    }

    private JSONObject getJSONColumn(String name, String columnDataType, String columnLabel, int colIndex, boolean excludeValue) throws MatrixException {
        return getJSONColumn(name, columnDataType, columnLabel, false, colIndex, excludeValue);
    }

    private JSONObject getJSONColumn(String name, String columnDataType, String columnLabel, boolean editable, int colIndex, boolean excludeValue) throws MatrixException {
        JSONObject jsColumn = new JSONObject();
        jsColumn.put("name", name);
        jsColumn.put("dataIndexValue", name);
        jsColumn.put("columnLabel", columnLabel);
        jsColumn.put("columnDataType", columnDataType);
        jsColumn.put("editable", editable);
        jsColumn.put("excludeInRefinement", excludeValue);
        jsColumn.put("columnIndex", colIndex);
        return jsColumn;
    }

    public String load() {
        StringBuilder response = new StringBuilder();
        try {
            JSONArray customColumns = getCustomColumnArray();

            StringList busSelectList = getBusSelectableList(true, true);
            StringList relSelectList = getRelSelectableList();
            MapList resultList = loadData(busSelectList, relSelectList, null, true);

            Map<String, List<String>> parentChildTaskMap = getParentChildTaskMap(resultList);
            String taskStoreData = getTaskStoreJSONString(projectId, taskId_TaskInfoMap, parentChildTaskMap, customColumns);
            String dependencyStoreData = getDependencyStoreJSONString(resultList, null);

            response.append("{'success' : true,");
            response.append("'tasks' : {  'rows' : [ ").append(taskStoreData).append(" ]}, ");
            response.append("'dependencies' : { 'rows' : [").append(dependencyStoreData).append("] }");
            response.append("}"); //End of JSON Response
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return response.toString();
    }

    private MapList loadData(StringList busSelectList, StringList relSelectList, final String whereClause, boolean isSorted) throws Exception {
        MapList resultList = getWBS(projectId, busSelectList, relSelectList, whereClause);

        if (UIUtil.isNotNullAndNotEmpty(referenceId) && !this.projectId.equals(referenceId)) {
            referenceWbs = getWBS(referenceId, busSelectList, relSelectList, null);
        }
        //Update task information
        for (Iterator itr = resultList.iterator(); itr.hasNext(); ) {
            Map taskMap = (Map) itr.next();
            String taskId = (String) taskMap.get(DomainConstants.SELECT_ID);
            taskId_TaskInfoMap.put(taskId, taskMap);
            this.allTaskIdList.add(taskId);
        }

        if (isSorted) {
            resultList = getSortedStructure(resultList);
        }

        //Update custom column values
        populateCustomColumnFieldValueMap(resultList);

        return resultList;
    }

    private MapList getWBS(String objectId, StringList busSelectList, StringList relSelectList, final String whereClause) throws Exception {
        MapList resultList = new MapList();
        ProjectSpace project = new ProjectSpace(objectId);
        //Add project
        Map projectInfoMap = project.getInfo(context, busSelectList);
        projectInfoMap.put(ProgramCentralConstants.TASK_SEQUENCE_NUMBER, "0");
        projectInfoMap.put(ProgramCentralConstants.SELECT_PARENT_TASK_IDS, "");

        long getWbsStartTime = System.currentTimeMillis();
        resultList = project.getRelatedObjects(context,
                ProgramCentralConstants.RELATIONSHIP_SUBTASK,
                "*",
                busSelectList,
                relSelectList,
                false,
                true,
                (short) 0,
                whereClause,
                null,
                (short) 0,
                false,
                true,
                (short) 0,
                null,
                null,
                null,
                null);
        long getWbsEndTime = System.currentTimeMillis();
        System.out.println("getWBS... " + (getWbsEndTime - getWbsStartTime));
        resultList.add(0, projectInfoMap);
        return resultList;
    }

    private MapList getSortedStructure(MapList resultList) {
        List<String> projectIdList = new ArrayList<String>();
        Map<String, String> taskId_projectId_Map = new HashMap<String, String>();
        Map<String, MapList> subProjectStructureMap = new HashMap<String, MapList>();
        int totalCount = resultList.size();
        for (int i = 0; i < totalCount; i++) {
            Map taskInfoMap = (Map) resultList.get(i);
            String taskId = (String) taskInfoMap.get(DomainConstants.SELECT_ID);
            Object parentTaskIds = taskInfoMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
            String projectId = (String) taskInfoMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
            String isProjectSpace = (String) taskInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
            String isProjectTemplate = (String) taskInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
            String isProjectConcept = (String) taskInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);
            String newProjectId = null;

            if (Boolean.valueOf(isProjectSpace) || Boolean.valueOf(isProjectTemplate) || Boolean.valueOf(isProjectConcept)) {
                if (i > 0) {
                    Map parentMap = null;
                    if (!(parentTaskIds instanceof String)) {
                        StringList listParentTaskIds = (StringList) parentTaskIds;
                        int size = listParentTaskIds.size();
                        for (int j = 0; j < size; j++) {
                            newProjectId = (String) listParentTaskIds.get(j);
                            parentMap = taskId_TaskInfoMap.get(newProjectId);
                            if (parentMap != null) {
                                break;
                            }
                        }
                    } else {
                        parentMap = taskId_TaskInfoMap.get(parentTaskIds);
                        newProjectId = (String) parentTaskIds; //If the parent is project space or project template, then parent_task_id will be parent's id.
                    }

                    String newProjectId_from_DB = (String) parentMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
                    String isNewProjectSpace = (String) parentMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
                    String isNewProjectTemplate = (String) parentMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
                    String isNewPojectConcept = (String) parentMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);

                    projectId = Boolean.valueOf(isNewProjectSpace) || Boolean.valueOf(isNewProjectTemplate) || Boolean.valueOf(isNewPojectConcept) ? newProjectId : newProjectId_from_DB;
                }

                projectId = ProgramCentralUtil.isNullString(projectId) ? taskId : projectId;
                //taskId in case of root project, so that taskId id becomes the parent for the child tasks whose parent task = parent project
                projectIdList.add(taskId);
                taskId_projectId_Map.put(taskId, projectId);
            }

            MapList subProjectStructure = subProjectStructureMap.get(projectId);

            if (subProjectStructure == null) {
                MapList tmpMapList = new MapList();
                tmpMapList.add(taskInfoMap);
                subProjectStructureMap.put(projectId, tmpMapList);
            } else {
                subProjectStructure.add(taskInfoMap);
            }
        }

        for (String id : projectIdList) {
            MapList structure = subProjectStructureMap.get(id);
            String orderByCrit = SubtaskRelationship.SELECT_SEQUENCE_ORDER;
            String sortDirection = "ascending";
            String sortType = "integer";
            structure.sortStructure(orderByCrit, sortDirection, sortType);

        }

        int totalProjects = projectIdList.size();
        if(totalProjects > 1){
            for (int i = totalProjects - 1; i >= 1; i--) {
                String pID = projectIdList.get(i);
                String parentProjectId = taskId_projectId_Map.get(pID);
                Map taskInfo = taskId_TaskInfoMap.get(pID);   // root project
                List subList = subProjectStructureMap.get(parentProjectId);
                List tempList = subProjectStructureMap.get(pID);
                int taskIndex = subList.indexOf(taskInfo);
                subList.addAll(taskIndex + 1, tempList);
            }
        }


        return subProjectStructureMap.get(projectIdList.get(0));
    }

    private String getTaskStoreJSONString(String parentTaskId, Map<String, Map<String, String>> taskId_TaskInfoMap, Map<String, List<String>> parentTaskId_childTaskId_Map, JSONArray customColumns) throws Exception {
        boolean leafValue = true;
        StringBuilder sbLocal = new StringBuilder();
        sbLocal.append("{");

        //Task common information
        Map<String, String> taskInfoMap = taskId_TaskInfoMap.get(parentTaskId);
        //Get JSON String for the task
        String partialData = "";

        if ("WBSView".equalsIgnoreCase(viewId)) {
            partialData = getJSONStringForPlanningView(taskInfoMap, customColumns);
        } else if ("ActualWBSView".equalsIgnoreCase(viewId)) {
            partialData = getJSONStringForActualView(taskInfoMap, customColumns, false);
        } else if ("PlannedVsActualView".equalsIgnoreCase(viewId)) {
            partialData = getJSONStringForActualView(taskInfoMap, customColumns, true);
        } else if ("BaselineVsCurrentBaselineView".equalsIgnoreCase(viewId) || "ExperimentVsProjectView".equalsIgnoreCase(viewId)) {
            partialData = getJSONStringForBaselineView(taskInfoMap, customColumns);
        }

        sbLocal.append(partialData);

        int totalChildren = 0;
        List<String> childIdList = parentTaskId_childTaskId_Map.get(parentTaskId);

        if (childIdList != null) {
            totalChildren = childIdList.size();
        }

        if (totalChildren > 0) {
            sbLocal.append(prepareJSONElement("leaf", Boolean.valueOf(false), false, true)); //not leaf
            sbLocal.append("'children': ");
            sbLocal.append("[");
            for (int i = 0; i < totalChildren; i++) {
                sbLocal.append(getTaskStoreJSONString(childIdList.get(i), taskId_TaskInfoMap, parentTaskId_childTaskId_Map, customColumns));

                if (i < totalChildren - 1) {
                    sbLocal.append(",");
                }
            }
            sbLocal.append("]");
        } else {
            sbLocal.append(prepareJSONElement("leaf", Boolean.valueOf(leafValue), false, false));
        }

        sbLocal.append("}");
        return sbLocal.toString();
    }

    private String getJSONStringForCommonField(Map<String, String> taskInfoMap, JSONArray customColumns) throws Exception {
        StringBuilder taskJSONString = new StringBuilder();
        String taskSeqId = "";
        String taskId = taskInfoMap.get(DomainConstants.SELECT_ID);
        String taskName = taskInfoMap.get(DomainConstants.SELECT_NAME);
        String taskType = taskInfoMap.get(DomainConstants.SELECT_TYPE);
        Object parentTaskIdObj = taskInfoMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
        Object taskSeqObj = taskInfoMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
        String state = taskInfoMap.get(DomainConstants.SELECT_CURRENT);
        String percentComplete = Double.valueOf(Task.parseToDouble(taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE))).toString();
        String duration = Double.valueOf(Task.parseToDouble(taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION))).toString();
        String startDate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String finishDate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String policy = taskInfoMap.get(DomainConstants.SELECT_POLICY);
        String isProjectSpace = taskInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
        String isProjectConcept = taskInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);
        String durationInputUnit = taskInfoMap.get(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
        String taskProjectId = taskInfoMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);

        //Get current parent task with task sequence id
        if (parentTaskIdObj instanceof String) {
            taskSeqId = (String) taskSeqObj;
        } else if (parentTaskIdObj instanceof StringList) {
            List parentTaskIdList = (List) parentTaskIdObj;
            List taskSeqList = (List) taskSeqObj;

            int totalParent = parentTaskIdList.size();
            for (int i = 0; i < totalParent; i++) {
                String parentTaskId = (String) parentTaskIdList.get(i);
                if (allTaskIdList.contains(parentTaskId)) {
                    taskSeqId = (String) taskSeqList.get(i);
                    break;
                }
            }
        }

        String eMatrixDisplayStartDate = getEmatrixDisplayDateString(startDate, Locale.US);
        String eMatrixDisplayFinishDate = getEmatrixDisplayDateString(finishDate, Locale.US);
        String dependencyValue = getDependencyColumnValue(context, taskInfoMap);
        String assignee = getTaskAssignee(taskInfoMap);
        String currentPolicyState = EnoviaResourceBundle.getStateI18NString(context, policy, state, this.languageString);

        if (taskType.equalsIgnoreCase(ProgramCentralConstants.TYPE_EXPERIMENT)) {
            isProjectSpace = "Experiment";
        } else {
            taskType = EnoviaResourceBundle.getTypeI18NString(context, taskType, this.languageString);
        }

        if ("true".equalsIgnoreCase(isProjectSpace)) {
            isProjectSpace = "ProjectSpace";
        } else if ("true".equalsIgnoreCase(isProjectConcept)) {
            isProjectSpace = "ProjectConcept";
        }

        taskId = XSSUtil.encodeForJavaScript(context, taskId);
        taskSeqId = XSSUtil.encodeForJavaScript(context, taskSeqId);
        dependencyValue = XSSUtil.encodeForJavaScript(context, dependencyValue);
        percentComplete = XSSUtil.encodeForJavaScript(context, percentComplete);
        policy = XSSUtil.encodeForJavaScript(context, policy);
        isProjectSpace = XSSUtil.encodeForJavaScript(context, isProjectSpace);
        taskJSONString.append(prepareJSONElement("Name", XSSUtil.encodeForJavaScript(context, taskName), true, true));
        taskJSONString.append(prepareJSONElement("EnglishType", isProjectSpace, true, true));
        taskJSONString.append(prepareJSONElement("Assignee", XSSUtil.encodeForJavaScript(context, assignee), true, true));
        taskJSONString.append(prepareJSONElement("Id", taskId, true, true));
        taskJSONString.append(prepareJSONElement("PercentComplete", XSSUtil.encodeForJavaScript(context, percentComplete), true, true));
        taskJSONString.append(prepareJSONElement("Policy", policy, true, true));

        if (("full".equalsIgnoreCase(mode))) {
            taskJSONString.append(prepareJSONElement("expanded", Boolean.valueOf(this.projectId.equals(taskId)), false, true));
            taskJSONString.append(prepareJSONElement("Type", XSSUtil.encodeForJavaScript(context, taskType), true, true));
            taskJSONString.append(prepareJSONElement("TaskSequenceId", taskSeqId, false, true));
            taskJSONString.append(prepareJSONElement("Dependency", dependencyValue, true, true));
            taskJSONString.append(prepareJSONElement("State", XSSUtil.encodeForJavaScript(context, currentPolicyState), true, true));
            taskJSONString.append(prepareJSONElement("EstimatedDuration", XSSUtil.encodeForJavaScript(context, duration + durationUnit), true, true));
            taskJSONString.append(prepareJSONElement("Duration", XSSUtil.encodeForJavaScript(context, duration), false, true));
            taskJSONString.append(prepareJSONElement("DisplayStartDate", eMatrixDisplayStartDate, true, true));
            taskJSONString.append(prepareJSONElement("DisplayFinishDate", eMatrixDisplayFinishDate, true, true));
            taskJSONString.append(prepareJSONElement("Unit", XSSUtil.encodeForJavaScript(context, durationUnit), true, true));
            taskJSONString.append(prepareJSONElement("TaskDurationUnit", XSSUtil.encodeForJavaScript(context, durationInputUnit), true, true));
            taskJSONString.append(prepareJSONElement("TaskProjectId", taskProjectId, true, true));
            addCustomColumnValues(taskId, taskJSONString, customColumns);
        } else {
            taskJSONString.append(prepareJSONElement("leaf", Boolean.valueOf(true), true, true));
        }

        return taskJSONString.toString();
    }

    private String getJSONStringForPlanningView(Map<String, String> taskInfoMap, JSONArray customColumns) throws Exception {
        StringBuilder taskJSONString = new StringBuilder();
        String startDate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String finishDate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String taskPolicy = taskInfoMap.get(DomainConstants.SELECT_POLICY);
        String duration = Double.valueOf(Task.parseToDouble(taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION))).toString();
        taskJSONString.append(getJSONStringForCommonField(taskInfoMap, customColumns));
        taskJSONString.append(prepareJSONElement("StartDate", getDateString(startDate, taskPolicy, false, duration), true, true));
        taskJSONString.append(prepareJSONElement("EndDate", getDateString(finishDate, taskPolicy, true, duration), true, true));
        return taskJSONString.toString();
    }

    private String getJSONStringForActualView(Map<String, String> taskInfoMap, JSONArray customColumns, boolean isPlannedVsActual) throws Exception {
        StringBuilder localBuffer = new StringBuilder();
        String taskId = taskInfoMap.get(DomainConstants.SELECT_ID);
        String estimatedStartDate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String estimatedFinishDate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String estimatedDuration = Double.valueOf(Task.parseToDouble(taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION))).toString();
        String actualDuration = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);

        if (actualDuration != null) {
            actualDuration = Double.valueOf(Task.parseToDouble(actualDuration)).toString();
        }

        String actualStartDate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
        String actualFinishDate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
        String taskPolicy = taskInfoMap.get(DomainConstants.SELECT_POLICY);
        String percentComplete = Double.valueOf(Task.parseToDouble(taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE))).toString();

        //Actual start date must be from actual finish date for review phase
        if (ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(taskPolicy) && ProgramCentralUtil.isNotNullString(actualFinishDate)) {
            actualStartDate = actualFinishDate;
        }

        String eMatrixDisplayActualDuration = actualDuration + durationUnit;
        String eMatrixDisplayActualStartDate = getEmatrixDisplayDateString(actualStartDate, Locale.US);
        String eMatrixDisplayActualFinishDate = getEmatrixDisplayDateString(actualFinishDate, Locale.US);
        String eMatrixPercentComplete = XSSUtil.encodeForXML(context, percentComplete);

        localBuffer.append(getJSONStringForCommonField(taskInfoMap, customColumns));
        localBuffer.append(prepareJSONElement("ActualDuration", XSSUtil.encodeForXML(context, eMatrixDisplayActualDuration), true, true));
        localBuffer.append(prepareJSONElement("DisplayActualStartDate", eMatrixDisplayActualStartDate, true, true));
        localBuffer.append(prepareJSONElement("DisplayActualFinishDate", eMatrixDisplayActualFinishDate, true, true));

        if ("100.0".equalsIgnoreCase(eMatrixPercentComplete)) {
            localBuffer.append(prepareJSONElement("PercentDone", eMatrixPercentComplete, true, true));
        } else if ("0.0".equalsIgnoreCase(eMatrixPercentComplete)) {
            if (ProgramCentralUtil.isNullString(actualStartDate)) {
                actualStartDate = estimatedStartDate;
                actualFinishDate = estimatedFinishDate;
            } else {
                double durationInt = Task.parseToDouble(estimatedDuration);
                Date actualDateFinish = eMatrixDateFormat.getJavaDate(actualStartDate);
                Date finishDate = computeFinishDate(taskId, actualDateFinish, (long) durationInt);
                actualFinishDate = new SimpleDateFormat("MM/dd/yyyy").format(finishDate);
            }
        } else {
            Date actualDateFinish;
            Date todaysDate = new Date();
            todaysDate = ProgramCentralUtil.removeTimeFromDate(context, todaysDate);
            Date actualStartDateJava = eMatrixDateFormat.getJavaDate(actualStartDate);
            Date compareDate = ProgramCentralUtil.removeTimeFromDate(context, actualStartDateJava);
            double eDuration = Task.parseToDouble(estimatedDuration);

            if (todaysDate.compareTo(compareDate) <= 0) {
                //Actual start is today or later: the finish is planned from the actual start with the estimated duration
                actualDateFinish = computeFinishDate(taskId, compareDate, (long) eDuration);
            } else {
                //Actual start is in the past: the elapsed duration and the percent complete give the expected total duration
                double percentCompleted = Task.parseToDouble(eMatrixPercentComplete);
                double plannedDuration = DateUtil.computeDuration(compareDate, todaysDate) - 1;
                double expectedDuration = (100.0 / percentCompleted) * plannedDuration;

                //Round the expected duration up from half a day
                if ((expectedDuration - Math.floor(expectedDuration)) >= 0.5) {
                    expectedDuration = expectedDuration + 1;
                }

                double delayDuration = expectedDuration - plannedDuration;
                actualDateFinish = computeFinishDate(taskId, todaysDate, (long) delayDuration);
                eMatrixPercentComplete = plannedDuration / expectedDuration * 100.0 + "";
            }

            localBuffer.append(prepareJSONElement("PercentDone", eMatrixPercentComplete, true, true));
            actualFinishDate = new SimpleDateFormat("MM/dd/yyyy").format(actualDateFinish);
        }

        localBuffer.append(prepareJSONElement("StartDate", getDateString(actualStartDate, taskPolicy, false, estimatedDuration), true, true));
        localBuffer.append(prepareJSONElement("EndDate", getDateString(actualFinishDate, taskPolicy, true, estimatedDuration), true, true));

        if (isPlannedVsActual) {
            localBuffer.append(prepareJSONElement("BaselineStartDate", getDateString(estimatedStartDate, taskPolicy, false, estimatedDuration), true, true));
            localBuffer.append(prepareJSONElement("BaselineEndDate", getDateString(estimatedFinishDate, taskPolicy, true, estimatedDuration), true, true));
        }
        return localBuffer.toString();
    }

    private String getJSONStringForBaselineView(Map<String, String> taskInfoMap, JSONArray customColumns) throws Exception {
        StringBuilder taskJSONString = new StringBuilder();
        String source_id = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
        String currentStartDate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String currentFinishDate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String taskPolicy = taskInfoMap.get(DomainConstants.SELECT_POLICY);
        String type = taskInfoMap.get(DomainConstants.SELECT_TYPE);

        String baseStartDate = currentStartDate;
        String baseFinishDate = currentFinishDate;
        String baselineCurrentStartDate = "";
        String baselineCurrentFinishDate = "";
        String duration = Double.valueOf(Task.parseToDouble(taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION))).toString();
        for (Iterator taskItr = referenceWbs.iterator(); taskItr.hasNext(); ) {
            Map nTaskInfoMap = (Map) taskItr.next();
            String sourceId = (String) nTaskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

            if (source_id.equals(sourceId)) {
                baselineCurrentStartDate = (String) nTaskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                baselineCurrentFinishDate = (String) nTaskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                break;
            }
        }

        String eMatrixCurrentDisplayStartDate = getEmatrixDisplayDateString(currentStartDate, Locale.US);
        String eMatrixCurrentDisplayFinishDate = getEmatrixDisplayDateString(currentFinishDate, Locale.US);
        String eMatrixBaselineCurrentDisplayStartDate = "";
        String eMatrixBaselineCurrentDisplayFinishDate = "";

        if (!"".equals(baselineCurrentStartDate)) {
            eMatrixBaselineCurrentDisplayStartDate = getEmatrixDisplayDateString(baselineCurrentStartDate, Locale.US);
            eMatrixBaselineCurrentDisplayFinishDate = getEmatrixDisplayDateString(baselineCurrentFinishDate, Locale.US);
        }

        taskJSONString.append(getJSONStringForCommonField(taskInfoMap, customColumns));
        taskJSONString.append(prepareJSONElement("DisplayBaselineStartDate", eMatrixBaselineCurrentDisplayStartDate, true, true));
        taskJSONString.append(prepareJSONElement("DisplayBaselineFinishDate", eMatrixBaselineCurrentDisplayFinishDate, true, true));
        taskJSONString.append(prepareJSONElement("DisplayBaselineCurrentStartDate", eMatrixCurrentDisplayStartDate, true, true));
        taskJSONString.append(prepareJSONElement("DisplayBaselineCurrentFinishDate", eMatrixCurrentDisplayFinishDate, true, true));

        if (ProgramCentralUtil.isNotNullString(baselineCurrentStartDate)) {
            taskJSONString.append(prepareJSONElement("BaselineStartDate", getDateString(baselineCurrentStartDate, taskPolicy, false, duration), true, true));
            taskJSONString.append(prepareJSONElement("BaselineEndDate", getDateString(baselineCurrentFinishDate, taskPolicy, true, duration), true, true));
        }

        taskJSONString.append(prepareJSONElement("StartDate", getDateString(baseStartDate, taskPolicy, false, duration), true, true));
        taskJSONString.append(prepareJSONElement("EndDate", getDateString(baseFinishDate, taskPolicy, true, duration), true, true));

        return taskJSONString.toString();
    }

    private String prepareJSONElement(final String elemName, Object elemValue, boolean valueStringType, boolean comma) {
        StringBuilder sBuff = new StringBuilder();
        sBuff.append("'").append(elemName).append("'");
        sBuff.append(":").append(" ");

        if (valueStringType) {
            elemValue = "'" + elemValue + "'";
        }

        sBuff.append(elemValue);

        if (comma) {
            sBuff.append(",");
        }

        return sBuff.toString();
    }

    private Map<String, List<String>> getParentChildTaskMap(List<Map<String, String>> resultList) {
        Map<String, List<String>> parentChildTaskMap = new LinkedHashMap<String, List<String>>();
        final int totalCount = resultList.size();

        for (int i = 0; i < totalCount; i++) {
            Map taskInfoMap = resultList.get(i);
            String taskId = (String) taskInfoMap.get(DomainConstants.SELECT_ID);
            Object parentTaskIds = taskInfoMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
            String parentTaskId = null;

            if (parentTaskIds instanceof String) {
                parentTaskId = (String) parentTaskIds;
            } else if (parentTaskIds instanceof StringList) {
                StringList listParentTaskIds = (StringList) parentTaskIds;
                int size = listParentTaskIds.size();
                for (int j = 0; j < size; j++) {
                    parentTaskId = (String) listParentTaskIds.get(j);
                    Map taskId_TaskInfo = taskId_TaskInfoMap.get(parentTaskId);
                    if (taskId_TaskInfo != null) {
                        break;
                    }
                }
            }

            if (parentChildTaskMap.containsKey(parentTaskId)) {
                List<String> taskIdList = parentChildTaskMap.get(parentTaskId);
                taskIdList.add(taskId);
            } else {
                List<String> taskIdList = new ArrayList<String>();
                taskIdList.add(taskId);
                parentChildTaskMap.put(parentTaskId, taskIdList);
            }
        }

        return parentChildTaskMap;
    }

    private Map<String, List<Map<String, String>>> getTaskIdDependencyInfoMap(List<Map<String, String>> resultList) throws Exception {
        Map<String, List<Map<String, String>>> taskIdJSONDependencyInfoMap = new LinkedHashMap<String, List<Map<String, String>>>();
        final int totalCount = resultList.size();

        for (int i = 0; i < totalCount; i++) {
            Map taskInfoMap = resultList.get(i);
            String currentTaskId = (String) taskInfoMap.get(DomainConstants.SELECT_ID);
            String currentTaskSequence = (String) taskInfoMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
            Object dependencyType = taskInfoMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
            Object dependencyId = taskInfoMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
            Object fromLagTimeInput = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
            Object fromLagTimeUnits = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
            Object predecessorTaskId = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
            Object sequenceOrder = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);

            if (predecessorTaskId != null) {
                List<Map<String, String>> taskDependencyInfo = new ArrayList<Map<String, String>>();

                if (predecessorTaskId instanceof String) {
                    Map<String, String> taskIdDependencyInfoMap = new LinkedHashMap<String, String>();
                    taskIdDependencyInfoMap.put(DomainConstants.SELECT_ID, currentTaskId);
                    taskIdDependencyInfoMap.put(ProgramCentralConstants.TASK_SEQUENCE_NUMBER, currentTaskSequence);
                    taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE, (String) dependencyType);
                    taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_DEPENDENCY_ID, (String) dependencyId);
                    taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT, (String) fromLagTimeInput);
                    taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS, (String) fromLagTimeUnits);
                    taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID, (String) predecessorTaskId);
                    taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER, (String) sequenceOrder);
                    taskDependencyInfo.add(taskIdDependencyInfoMap);
                } else if (predecessorTaskId instanceof StringList) {
                    List predecessorTaskIds = (StringList) predecessorTaskId;
                    List dependencyTypes = (List) dependencyType;
                    List dependencyIds = (List) dependencyId;
                    List fromLagTimeInputs;
                    List fromLagTimeUnitsList;
                    List sequenceNumbers;
                    if (fromLagTimeInput instanceof String) {
                        fromLagTimeInputs = new StringList(fromLagTimeInput.toString().split(DELIMETER));
                        fromLagTimeUnitsList = new StringList(fromLagTimeUnits.toString().split(DELIMETER));
                        sequenceNumbers = new StringList(sequenceOrder.toString().split(DELIMETER));
                    } else {
                        fromLagTimeInputs = (List) fromLagTimeInput;
                        fromLagTimeUnitsList = (List) fromLagTimeUnits;
                        sequenceNumbers = (List) sequenceOrder;
                    }
                    int size = dependencyTypes.size();
                    for (int j = 0; j < size; j++) {
                        Map<String, String> taskIdDependencyInfoMap = new LinkedHashMap<String, String>();
                        String _dependencyType = (String) dependencyTypes.get(j);
                        String _dependencyId = (String) dependencyIds.get(j);
                        String _fromLagTimeInputs = (String) fromLagTimeInputs.get(j);
                        String _fromLagTimeUnitsList = (String) fromLagTimeUnitsList.get(j);
                        String _predecessorTaskId = (String) predecessorTaskIds.get(j);
                        String _sequenceNumbers = (String) sequenceNumbers.get(j);

                        taskIdDependencyInfoMap.put(DomainConstants.SELECT_ID, currentTaskId);
                        taskIdDependencyInfoMap.put(ProgramCentralConstants.TASK_SEQUENCE_NUMBER, currentTaskSequence);
                        taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE, _dependencyType);
                        taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_DEPENDENCY_ID, _dependencyId);
                        taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT, _fromLagTimeInputs);
                        taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS, _fromLagTimeUnitsList);
                        taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID, _predecessorTaskId);
                        taskIdDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER, _sequenceNumbers);

                        taskDependencyInfo.add(taskIdDependencyInfoMap);
                    }
                }

                taskIdJSONDependencyInfoMap.put(currentTaskId, taskDependencyInfo);
            }
        }
        return taskIdJSONDependencyInfoMap;
    }

    private String getTaskAssignee(Map<String, String> taskInfoMap) throws FrameworkException {
        StringList assigneeList = new StringList();
        final String from_taskAssingedToSelect = "relationship[Assigned Tasks].from.attribute[First Name]";
        final String from_taskAssingedToSelect2 = "relationship[Assigned Tasks].from.attribute[Last Name]";

        Object firstNameObj = taskInfoMap.get(from_taskAssingedToSelect);
        Object lastNameObj = taskInfoMap.get(from_taskAssingedToSelect2);

        List firstNameList = new StringList();
        List lastNameList = new StringList();

        if (firstNameObj != null && firstNameObj instanceof String) {
            firstNameList.add((String) firstNameObj);
            lastNameList.add((String) lastNameObj);
        } else if (firstNameObj instanceof StringList) {
            firstNameList = (List) firstNameObj;
            lastNameList = (List) lastNameObj;
        }

        for (int i = 0, n = firstNameList.size(); i < n; i++) {
            String firstName = (String) firstNameList.get(i);
            String lastName = (String) lastNameList.get(i);
            assigneeList.add(lastName + " " + firstName);
        }

        String assignees = StringUtil.join(assigneeList, ", ");
        return assignees;
    }

    private String getDependencyColumnValue(Context context, Map taskInfoMap) throws FrameworkException {
        String depedencyString = "";
        StringBuilder dependencyBuilder = new StringBuilder();
        StringList sequenceNumbers = new StringList();
        StringList dependencyTypes = new StringList();
        StringList dependencyLags = new StringList();
        StringList fromLagTimeUnits = new StringList();
        StringList taskIds = new StringList();
        StringList projectIds = new StringList();

        Object taskIdListObj = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
        Object dependencyTypeObj = taskInfoMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
        Object sequenceOrderObj = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
        Object fromLagTimeObj = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
        Object fromLagTimeUnitsObj = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
        Object projectIdsObj = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_PROJECT_ID);
        String taskProjectId = (String) taskInfoMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);

        if (taskIdListObj instanceof String) {
            sequenceNumbers.add(sequenceOrderObj);
            dependencyTypes.add(dependencyTypeObj);
            dependencyLags.add(fromLagTimeObj);
            fromLagTimeUnits.add(fromLagTimeUnitsObj);
            taskIds.add(taskIdListObj);
            projectIds.add(projectIdsObj);
        } else if (taskIdListObj instanceof StringList) {
            dependencyTypes = (StringList) dependencyTypeObj;
            taskIds = (StringList) taskIdListObj;
            if (sequenceOrderObj instanceof String) {
                //Values may come back joined with the delimiter even when the predecessor ids are a list
                sequenceNumbers = new StringList(sequenceOrderObj.toString().split(DELIMETER));
                dependencyLags = new StringList(fromLagTimeObj.toString().split(DELIMETER));
                fromLagTimeUnits = new StringList(fromLagTimeUnitsObj.toString().split(DELIMETER));
                projectIds = new StringList(projectIdsObj.toString().split(DELIMETER));
            } else {
                sequenceNumbers = (StringList) sequenceOrderObj;
                dependencyLags = (StringList) fromLagTimeObj;
                fromLagTimeUnits = (StringList) fromLagTimeUnitsObj;
                projectIds = (StringList) projectIdsObj;
            }
        }

        int totalLength = sequenceNumbers.size();
        for (int i = 0; i < totalLength; i++) {
            String predecessorTaskId = (String) taskIds.get(i);
            String predecessorProjectId = (String) projectIds.get(i);

            //When predecessorProjectId is not EMPTY and not SAME to parent_project of the current task, the dependency string should be displayed with the predecessor projectName
            if (ProgramCentralUtil.isNotNullString(predecessorProjectId) && !predecessorProjectId.equalsIgnoreCase(taskProjectId)) {
                StringList projectSelectList = new StringList(1);
                projectSelectList.add(DomainConstants.SELECT_NAME);
                Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
                task.setId(predecessorTaskId);
                Map projectInfo = task.getProject(context, projectSelectList);
                dependencyBuilder.append((String) projectInfo.get(DomainConstants.SELECT_NAME)).append(":");
            }

            String sequence = (String) sequenceNumbers.get(i);
            String dependencyType = (String) dependencyTypes.get(i);
            String dependencyLag = (String) dependencyLags.get(i);
            String lagUnit = (String) fromLagTimeUnits.get(i);

            if (ProgramCentralUtil.isNullString(dependencyLag)) {
                dependencyLag = "0.0";
            }

            if (ProgramCentralUtil.isNullString(lagUnit)) {
                lagUnit = "d";
            }

            dependencyBuilder.append(sequence);
            dependencyBuilder.append(":");
            dependencyBuilder.append(dependencyType);

            //If the lag is negative then dont add "+" else you have to
            if (dependencyLag.charAt(0) != '-') {
                dependencyBuilder.append("+");
            }

            dependencyBuilder.append(dependencyLag);
            dependencyBuilder.append(" " + lagUnit);
            dependencyBuilder.append(",");
        }

        depedencyString = dependencyBuilder.toString();

        if ((dependencyBuilder.indexOf(",") != -1)) {
            depedencyString = depedencyString.substring(0, depedencyString.lastIndexOf(","));
        }

        return depedencyString;
    }

    private String getEmatrixDisplayDateString(final String dateStr, final Locale locale) throws FrameworkException {
        int dateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
        double tzOffset = 0.0;
        String timeZone = "";
        if (request != null) {
            timeZone = (String) request.getSession().getAttribute("timeZone");
        } else {
            //Without a request a fixed offset is used
            timeZone = String.valueOf(-5.5);
        }

        tzOffset = Double.parseDouble(timeZone);
        return eMatrixDateFormat.getFormattedDisplayDateTime(context, dateStr, false, dateFormat, tzOffset, locale);
    }

    private String getDateString(String dateStr, String policy, boolean finishDate, String duration) throws Exception {
        final String dateFormat = "yyyy-MM-dd";
        final String strDateValue = dateStr;
        final Date javaDateFormat = eMatrixDateFormat.getJavaDate(strDateValue, context.getLocale());
        Date newDate = null;

        if (finishDate) {
            //Finish dates are shown one day later
            Calendar cal = Calendar.getInstance(context.getLocale());
            cal.setTime(javaDateFormat);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            newDate = cal.getTime();
        } else if (!finishDate && ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(policy) && ProgramCentralUtil.isNotNullString(duration) && duration.equals("0.0")) {
            //Start dates of 0 day review tasks are shown one day later as well
            Calendar cal = Calendar.getInstance(context.getLocale());
            cal.setTime(javaDateFormat);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            newDate = cal.getTime();
        } else {
            newDate = javaDateFormat;
        }
        SimpleDateFormat eMatrixTreeGridDateFormat = new SimpleDateFormat(dateFormat);
        final String finalEMatrixJSDateString = eMatrixTreeGridDateFormat.format(newDate);
        return finalEMatrixJSDateString;
    }

    private List<Map<String, Object>> getCustomColumnSettingsMapList() throws MatrixException {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("objectId", projectId);
        requestMap.put("objectType", rootType);
        requestMap.put("viewId", viewId);

        try {
            String[] methodArgs = JPO.packArgs(requestMap);
            result = (List) JPO.invoke(context, EMX_GANTT_JPO, null, GET_CUSTOM_COLUMN_SETTINGS_MAPLIST, methodArgs, MapList.class);
        } catch (Exception e) {
            throw new MatrixException(e);
        }

        return result;
    }

    private StringList getBusSelectableList(boolean needAllData, boolean includeCustom) throws Exception {
        String[] methodArgs = JPO.packArgs(viewId);
        StringList localBusSelect = new StringList();

        if (needAllData) {
            localBusSelect.add(DomainConstants.SELECT_ID);
            localBusSelect.add(DomainConstants.SELECT_TYPE);
            localBusSelect.add(DomainConstants.SELECT_NAME);
            localBusSelect.add(DomainConstants.SELECT_CURRENT);
            localBusSelect.add(DomainConstants.SELECT_POLICY);
            localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
            localBusSelect.add(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
            localBusSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
            localBusSelect.add(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
            localBusSelect.add(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
            localBusSelect.add(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
            localBusSelect.add(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
            localBusSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
            localBusSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
            localBusSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
            localBusSelect.add(ProgramCentralConstants.SELECT_PROJECT_ID);
            localBusSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_PROJECT_ID);
            localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
            localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
            localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
            localBusSelect.add("relationship[Assigned Tasks].from.attribute[First Name]");
            localBusSelect.add("relationship[Assigned Tasks].from.attribute[Last Name]");
            localBusSelect.add(ProgramCentralConstants.SELECT_CALENDAR_ID);
            localBusSelect.add(ProgramCentralConstants.SELECT_CALENDAR_DATE);
            localBusSelect.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
            localBusSelect.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);
            localBusSelect.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
            localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

            if ("ActualWBSView".equalsIgnoreCase(viewId) || "PlannedVsActualView".equalsIgnoreCase(viewId)) {
                localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
                localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
                localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);
            }
        } else {
            localBusSelect.add(DomainConstants.SELECT_ID);
            localBusSelect.add(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
            localBusSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
            localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
            localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
            localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
            localBusSelect.add(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
            localBusSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
            localBusSelect.add(DomainConstants.SELECT_POLICY);
            localBusSelect.add(ProgramCentralConstants.SELECT_PROJECT_ID);
            localBusSelect.add(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
            localBusSelect.add(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
            localBusSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
            localBusSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
            localBusSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
            localBusSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_PROJECT_ID);
            localBusSelect.add(ProgramCentralConstants.SELECT_CALENDAR_ID);
            localBusSelect.add(ProgramCentralConstants.SELECT_CALENDAR_DATE);
        }

        if (includeCustom) {
            List<Map<String, Object>> customColumns = getCustomColumnSettingsMapList();
            String selectable;
            for (Map<String, Object> map : customColumns) {
                selectable = (String) map.get("selectable");
                if (ProgramCentralUtil.isNotNullString(selectable)) {
                    localBusSelect.add(selectable);
                }
            }
        }
        return localBusSelect;
    }

    private StringList getRelSelectableList() throws Exception {
        String[] methodArgs = JPO.packArgs(viewId);
        StringList localRelSelect = (StringList) JPO.invoke(context, EMX_GANTT_JPO, null, "getRelSelectableList", methodArgs, StringList.class);
        localRelSelect.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
        return localRelSelect;
    }

    private List<Map<String, Map>> cacheTaskDuration(String taskId, String duration) throws Exception {
        List<Map<String, Map>> durationMapList = null;
        Map columnMap = new HashMap();
        columnMap.put(EXPERSSION_OBJECT, ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);

        Map paramMap = new HashMap();
        paramMap.put("objectId", taskId);
        paramMap.put("New Value", duration);

        Map tempSchedChangeDataMap = new HashMap();
        tempSchedChangeDataMap.put("columnMap", columnMap);
        tempSchedChangeDataMap.put("paramMap", paramMap);

        if (request != null) {
            durationMapList = (List<Map<String, Map>>) request.getSession().getAttribute("durationMapList");
        }

        if (durationMapList == null) {
            durationMapList = new ArrayList<Map<String, Map>>();
        }

        if (request != null) {
            request.getSession().setAttribute("durationMapList", durationMapList);
        }

        durationMapList.add(tempSchedChangeDataMap);
        return durationMapList;
    }

    private List<Map<String, Map>> cacheEstimatedDate(String key, String taskId, Date date, String expression) throws Exception {
        List<Map<String, Map>> dateMapList = null;
        Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
        task.setId(taskId);
        StringList selectList = new StringList(DomainConstants.SELECT_ID);
        Map projectInfo = task.getProject(context, selectList);
        String projectId = (String) projectInfo.get(DomainConstants.SELECT_ID);
        final double OFFSET_IN_MILLI_SECONDS = -1.0 * TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
        final double OFFSET = new Double(OFFSET_IN_MILLI_SECONDS / (1000 * 60 * 60)); //convert millisecond to hours

        String estimatedDate = DateFormat.getDateInstance(eMatrixDateFormat.getEMatrixDisplayDateFormat(), context.getLocale()).format(date);
        Map columnMap = new HashMap();
        columnMap.put(EXPERSSION_OBJECT, expression);

        Map paramMap = new HashMap();
        paramMap.put("objectId", taskId);
        paramMap.put("New Value", estimatedDate);

        Map requestMap = new HashMap();
        requestMap.put("projectID", projectId);
        requestMap.put("timeZone", String.valueOf(OFFSET));
        requestMap.put("locale", context.getLocale());

        Map tempSchedChangeDataMap = new HashMap();
        tempSchedChangeDataMap.put("columnMap", columnMap);
        tempSchedChangeDataMap.put("paramMap", paramMap);
        tempSchedChangeDataMap.put("requestMap", requestMap);

        if (request != null) {
            dateMapList = (List<Map<String, Map>>) request.getSession().getAttribute(key);
        }

        if (dateMapList == null) {
            dateMapList = new ArrayList<Map<String, Map>>();
        }

        if (request != null) {
            request.getSession().setAttribute(key, dateMapList);
        }

        dateMapList.add(tempSchedChangeDataMap);
        return dateMapList;
    }

    private Date computeFinishDate(String taskId, Date startDate, long days) throws FrameworkException {
        Date finishDate;
        Date fromDate = startDate;
        WorkCalendar calendar = ProgramCentralUtil.getTaskCalendar(context, taskId);

        if (calendar != null) {
            finishDate = calendar.computeFinishDate(context, fromDate, days);
        } else {
            finishDate = DateUtil.computeFinishDate(fromDate, days * 86400000L);
        }

        return finishDate;
    }

    private long computeDuration(String taskId, Date startDate, Date finishDate) throws FrameworkException {
        long duration = 1;

        if (startDate.compareTo(finishDate) < 0) {
            WorkCalendar calendar = ProgramCentralUtil.getTaskCalendar(context, taskId);

            if (calendar != null) {
                duration = calendar.computeDuration(context, startDate, finishDate);
            } else {
                duration = DateUtil.computeDuration(startDate, finishDate);
            }
        }

        return duration;
    }

    private String getDependencyStoreJSONString(List<Map<String, String>> resultList, Map<String, String> fromToPhantomIdMap) throws Exception {
        StringBuilder sb = new StringBuilder();
        String jsonText = "";
        final Map<String, List<Map<String, String>>> taskIdJSONDependencyInfoMap = getTaskIdDependencyInfoMap(resultList);
        final Set<String> taskId_TaskInfoSet = taskIdJSONDependencyInfoMap.keySet();
        ArrayList<String> taskId_TaskInfoList = new ArrayList<String>(taskId_TaskInfoSet);
        Iterator itr = taskId_TaskInfoList.iterator();

        while (itr.hasNext()) {
            String currentTaskId = (String) itr.next();
            List<Map<String, String>> taskDependencyInfo = taskIdJSONDependencyInfoMap.get(currentTaskId);

            for (Map<String, String> taskIdDependencyInfoMap : taskDependencyInfo) {
                String taskId = (String) taskIdDependencyInfoMap.get(DomainConstants.SELECT_ID);
                String taskSequence = (String) taskIdDependencyInfoMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
                String dependencyType = (String) taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
                String dependencyId = (String) taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
                String fromLagTimeInput = (String) taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
                String fromLagTimeUnits = (String) taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
                String predecessorTaskId = (String) taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
                String sequenceNumber = (String) taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
                String typeNumber = DEPENDENCY_TYPE_NUMBER_MAP.get(dependencyType);
                String phantomId = "";

                if (fromToPhantomIdMap != null && !fromToPhantomIdMap.isEmpty()) {
                    phantomId = fromToPhantomIdMap.get(predecessorTaskId + "#" + taskId);
                }

                sb.append("{");
                if (phantomId != null && !phantomId.isEmpty()) {
                    sb.append("'$PhantomId': ").append("'" + XSSUtil.encodeForJavaScript(context, phantomId) + "',");
                }

                sb.append("'Id': ").append("'" + XSSUtil.encodeForJavaScript(context, dependencyId) + "'");
                sb.append(",'taskSeqNumber': ").append(taskSequence);
                sb.append(",'From': ").append("'" + XSSUtil.encodeForJavaScript(context, predecessorTaskId) + "'");
                sb.append(",'predTaskSeqNumber': ").append(sequenceNumber);
                sb.append(",'Type': ").append(typeNumber);
                sb.append(",'Lag': ").append(fromLagTimeInput);
                sb.append(",'LagUnit': ").append("'" + XSSUtil.encodeForJavaScript(context, fromLagTimeUnits) + "'");
                sb.append(",'To': ").append("'" + XSSUtil.encodeForJavaScript(context, taskId) + "'");
                sb.append("},");
            }
        }

        int lastIndex = sb.toString().lastIndexOf(",");
        if (lastIndex > -1) {
            jsonText = sb.substring(0, lastIndex);
        }
        return jsonText;
    }

    public List<Map<String, Map>> cacheTaskChangeData(String requestString) throws Exception {
        requestString = XSSUtil.decodeFromURL(requestString);
        Map<String, String> requestMap = getQueryStringMap(requestString);
        String taskId;
        String startDate;
        String currentFinishDate;
        List<Map<String, Map>> changeMapList = null;
        String action = (String) requestMap.get("action");
        taskId = (String) requestMap.get("taskId");
        startDate = (String) requestMap.get("oldStartDate");
        currentFinishDate = (String) requestMap.get("oldFinishDate");

        String newStartDate = (String) requestMap.get("newStartDate");
        String newFinishDate = (String) requestMap.get("newFinishDate");
        String policy = (String) requestMap.get("policy");
        String state = (String) requestMap.get("state");
        String duration = (String) requestMap.get("duration");

        if ("InlineEdit".equalsIgnoreCase(action)) {
            Calendar calendar = Calendar.getInstance();

            if (ProgramCentralUtil.isNotNullString(duration)) {
                changeMapList = cacheTaskDuration(taskId, duration);
            } else if (ProgramCentralUtil.isNotNullString(newStartDate)) {
                changeMapList = cacheEstimatedDate(START_DATE_MAPLIST, taskId, getCalendarObject(newStartDate).getTime(), startDateExrpession);
            } else if (ProgramCentralUtil.isNotNullString(newFinishDate)) {
                changeMapList = cacheEstimatedDate(FINISH_DATE_MAPLIST, taskId, getCalendarObject(newFinishDate).getTime(), finishDateExrpession);
            }
        } else if ("TaskResize".equalsIgnoreCase(action)) {
            Date startDt = null;
            Date newDate = null;

            if (ProgramCentralUtil.isNotNullString(newStartDate) && ProgramCentralUtil.isNotNullString(newFinishDate)) {
                startDt = getCalendarObject(newStartDate).getTime();
                Calendar newDateCal = getCalendarObject(newFinishDate);
                newDateCal.add(Calendar.DAY_OF_MONTH, -1);
                newDate = newDateCal.getTime();
            } else if (ProgramCentralUtil.isNotNullString(newStartDate)) {
                startDt = getCalendarObject(newStartDate).getTime();
                Calendar newDateCal = getCalendarObject(currentFinishDate);
                newDateCal.add(Calendar.DAY_OF_MONTH, -1);
                newDate = newDateCal.getTime();
            } else if (ProgramCentralUtil.isNotNullString(newFinishDate)) {
                startDt = getCalendarObject(startDate).getTime();
                Calendar newDateCal = getCalendarObject(newFinishDate);
                newDateCal.add(Calendar.DAY_OF_MONTH, -1);
                newDate = newDateCal.getTime();
            }

            startDt = ProgramCentralUtil.removeTimeFromDate(context, startDt);
            newDate = ProgramCentralUtil.removeTimeFromDate(context, newDate);

            //computeDuration() returns 1 day when start and finish dates are the same
            long newDuration = computeDuration(taskId, startDt, newDate);
            changeMapList = cacheTaskDuration(taskId, String.valueOf(newDuration));
        } else if ("TaskDragDrop".equalsIgnoreCase(action)) {
            if (isObjectInGivenState(policy, state, STATE_ACTIVE, STATE_REVIEW, STATE_COMPLETE)) {
                return null;
            }

            boolean isReviewPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(policy);
            String scheduleFrom;
            DomainObject task = DomainObject.newInstance(context, taskId);
            scheduleFrom = task.getInfo(context, ProgramCentralConstants.SELECT_TASK_PROJECT_SCHEDULE_FROM);

            Calendar estimatedStartCal = getCalendarObject(newStartDate);
            Calendar estimatedFinishCal = getCalendarObject(newFinishDate);

            if (isReviewPolicy && "0".equalsIgnoreCase(duration)) {
                estimatedStartCal.add(Calendar.DAY_OF_MONTH, -1);
            }

            if ("Project Finish Date".equalsIgnoreCase(scheduleFrom)) {
                estimatedFinishCal.add(Calendar.DAY_OF_MONTH, -1);
            }

            Date estimatedStartDate = ProgramCentralUtil.removeTimeFromDate(context, estimatedStartCal.getTime());
            Date estimatedFinishDate = ProgramCentralUtil.removeTimeFromDate(context, estimatedFinishCal.getTime());

            if ("Project Start Date".equalsIgnoreCase(scheduleFrom)) {
                changeMapList = cacheEstimatedDate(START_DATE_MAPLIST, taskId, estimatedStartDate, startDateExrpession);
            } else if ("Project Finish Date".equalsIgnoreCase(scheduleFrom)) {
                changeMapList = cacheEstimatedDate(FINISH_DATE_MAPLIST, taskId, estimatedFinishDate, finishDateExrpession);
            }

        }
        return changeMapList;
    }

    private Calendar getCalendarObject(String newDate) {
        Calendar calendar = Calendar.getInstance();
        String dates[] = newDate.split("-");
        int day = Integer.parseInt(dates[0]);
        int month = Integer.parseInt(dates[1]);
        int year = Integer.parseInt(dates[2]);
        calendar.set(year, month - 1, day);
        return calendar;
    }

    public List<Map<String, Map>> cacheDependencyData(String requestString) throws Exception {
        List<Map<String, Map>> dependencyMapList = null;
        String taskId = "";
        String requestJSON = getRequestString();
        String fromTaskId = "";

        requestString = XSSUtil.decodeFromURL(requestString.replaceAll("%2B", "%20"));
        Map<String, String> requestMap = getQueryStringMap(requestString);

        String objectId = (String) requestMap.get("objectId");
        String isInlineEdit = (String) requestMap.get("isInlineEdit");

        String taskProjectId = "";

        JSONArray jsonArray = new JSONArray(requestJSON.toString());
        Map<String, String> projectNameMap = new HashMap<String, String>();
        if (!Boolean.valueOf(isInlineEdit)) {
            projectNameMap = getExternalProjectNameMap(jsonArray);
        }

        StringList changedDependencies = new StringList();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            taskId = (String) jsonObject.getString("taskId");
            taskProjectId = (String) jsonObject.getString("taskProjectId");

            if (jsonObject.length() > 5) {
                String dependencyNumber = jsonObject.getString("dependencyNumber");
                String dependencyLag = jsonObject.getString("dependencyLag");
                String lagUnit = jsonObject.getString("lagUnit");
                String order = jsonObject.getString("fromSequenceId");

                if (order.indexOf(":") != -1) {
                    order = order.substring(1, order.length() - 1).replaceAll("\"", "");
                }

                fromTaskId = jsonObject.getString("fromTaskId");
                String projectName = projectNameMap.get(fromTaskId);

                if (ProgramCentralUtil.isNotNullString(projectName)) {
                    order = projectName + ":" + order;
                }

                String type = DEPENDENCY_NUMBER_TYPE_MAP.get(dependencyNumber);


                lagUnit = " " + lagUnit;
                String lag = dependencyLag + lagUnit;

                if (ProgramCentralUtil.isNullString(dependencyLag)) {
                    lag = "0.0" + " d";
                }

                if (lag.indexOf('-') == -1) {
                    lag = "+" + lag;
                }

                changedDependencies.add(order + ":" + type + lag);
            }
        }

        String dependencyMapString = StringUtil.join(changedDependencies, ",");

        Map paramMap = new HashMap();
        paramMap.put("objectId", taskId);
        paramMap.put("Old Value", "");
        paramMap.put("taskProjectId", taskProjectId);
        paramMap.put("New Value", dependencyMapString);

        Map requestMapp = new HashMap();
        requestMapp.put("projectID", objectId);

        Map tempMap = new HashMap();
        tempMap.put("paramMap", paramMap);
        tempMap.put("requestMap", requestMapp);

        if (request != null) {
            dependencyMapList = (List<Map<String, Map>>) request.getSession().getAttribute("dependencyMapList");
        }

        if (dependencyMapList == null) {
            dependencyMapList = new ArrayList<Map<String, Map>>();
        }

        if (request != null) {
            request.getSession().setAttribute("dependencyMapList", dependencyMapList);
        }

        dependencyMapList.add(tempMap);

        return dependencyMapList;
    }

    public MapList cacheCustomColumnData(String requestString) throws Exception {
        MapList customColumnMapList = null;
        boolean found = false;
        Map<String, String> rowMap = new LinkedHashMap<String, String>();

        requestString = XSSUtil.decodeFromURL(requestString);
        Map<String, String> requestMap = getQueryStringMap(requestString);
        String data = (String) requestMap.get("customColumnData");


        JSONObject jsonObject = new JSONObject(data);

        String taskId = jsonObject.getString("taskId");
        String columnLabel = jsonObject.getString("columnLabel");
        String oldValue = jsonObject.getString("oldValue");
        String newValue = jsonObject.getString("newValue");
        String selectable = jsonObject.getString("selectable");
        String columnDataType = jsonObject.getString("columnDataType");

        //Date columns are stored in the eMatrix date format
        if ("Date".equalsIgnoreCase(columnDataType)) {
            //Fix Date format for Old Value
            if (ProgramCentralUtil.isNotNullString(oldValue)) {
                Calendar calendar = getCalendarObject(oldValue);
                Date oldValueInDate = calendar.getTime();
                oldValue = MATRIX_DATE_FORMAT.format(oldValueInDate);
            }

            //Fix Date format for New Value
            if (ProgramCentralUtil.isNotNullString(newValue)) {
                Calendar calendar = getCalendarObject(newValue);
                Date newValueInDate = calendar.getTime();
                newValue = MATRIX_DATE_FORMAT.format(newValueInDate);
            }
        }

        if (request != null) {
            customColumnMapList = (MapList) request.getSession().getAttribute("customColumnMapList");
        }

        if (customColumnMapList != null) {
            int totalCount = customColumnMapList.size();
            for (int i = 0; i < totalCount; i++) {
                Map localRowMap = (Map) customColumnMapList.get(i);
                String tId = (String) localRowMap.get("taskId");
                if (taskId.equalsIgnoreCase(tId)) {
                    rowMap = localRowMap;
                    found = true;
                    break;
                }
            }
        } else {
            customColumnMapList = new MapList();
            if (request != null) {
                request.getSession().setAttribute("customColumnMapList", customColumnMapList);
            }
        }

        rowMap.put("taskId", taskId);
        rowMap.put(columnLabel + " oldValue", oldValue);
        rowMap.put(columnLabel + " newValue", newValue);
        rowMap.put(columnLabel + " columnDataType", columnDataType);

        if (!found) {
            customColumnMapList.add(rowMap);
        }

        return customColumnMapList;
    }

    private Map<String, String> getExternalProjectNameMap(JSONArray dependencyEditorObjectJSONArray) throws MatrixException {
        String fromTaskId = "";
        String fromTaskProjectId = "";
        Map<String, String> fromTaskIdProjectNameMap = new LinkedHashMap<String, String>();

        for (int i = 0; i < dependencyEditorObjectJSONArray.length(); i++) {
            JSONObject obj = dependencyEditorObjectJSONArray.getJSONObject(i);

            if (obj.length() > 5) {
                String taskProjectId = obj.getString("taskProjectId");
                fromTaskId = obj.getString("fromTaskId");
                fromTaskProjectId = obj.getString("fromTaskProjectId");

                if (!fromTaskProjectId.equalsIgnoreCase(taskProjectId)) {
                    //Dependency is external
                    fromTaskIdProjectNameMap.put(fromTaskId, DomainObject.newInstance(context, fromTaskProjectId).getInfo(context, DomainConstants.SELECT_NAME));
                }
            }
        }

        return fromTaskIdProjectNameMap;
    }

    public String sync(Map requestMap, MapList customColumnData) throws Exception {
        StringBuilder response = new StringBuilder();

        Map<String, Object> taskIdDepedencyBulkUpdateMap = getModifiedInfoMap();
        List<String> updatedTasksId = (List) taskIdDepedencyBulkUpdateMap.get("updatedTaskIdList");
        Object deletedDependencies = taskIdDepedencyBulkUpdateMap.get("deletedDependencies");
        Map<String, String> fromToPhantomIdMap = (Map) taskIdDepedencyBulkUpdateMap.get("addedDependencyMap"); //This map stores the $PhantomId's against From TaskId and To TaskId keys.

        String rollupMessage;
        rollupMessage = saveData(requestMap, customColumnData);

        //Get affected data including tasks and dependencies
        MapList resultList = getUpdatedData(updatedTasksId);
        String taskData = getTaskResponse(resultList);
        String dependencyData = getDependencyStoreJSONString(resultList, fromToPhantomIdMap);

        response.append("{'success' : true,");
        response.append("'tasks' : {  'rows' : [ ").append(taskData).append(" ]}, ");
        response.append("'dependencies' : { 'rows' : [").append(dependencyData).append("], ");
        if (deletedDependencies != null) {
            response.append(" 'removed' : ").append(deletedDependencies.toString());
        }
        response.append("}");
        if (ProgramCentralUtil.isNotNullString(rollupMessage)) {
            response.append(", 'rollupMessage' : '").append(rollupMessage).append("'");
        }
        response.append("}"); //End of JSON Response
		System.out.println("response... "+response.toString());
        return response.toString();
    }

    //Get updated data from JSON
    private Map<String, Object> getModifiedInfoMap() throws Exception {
        Map<String, Object> localTaskIdDepedencyBulkUpdateMap = new LinkedHashMap<String, Object>();
        String data = getRequestString();
		System.out.println("data... "+data);
        JSONObject jsonObject = new JSONObject(data);

        localTaskIdDepedencyBulkUpdateMap.put("updatedTaskIdList", getModifiedTaskIdList(jsonObject));

        if (jsonObject.contains("dependencies")) {
            addModifiedDependencyInfo(jsonObject, localTaskIdDepedencyBulkUpdateMap);
        }

        return localTaskIdDepedencyBulkUpdateMap;
    }

    private List<String> getModifiedTaskIdList(JSONObject jsonObject) throws MatrixException {
        List<String> localTaskIdList = new ArrayList<String>();

        if (jsonObject.contains("tasks")) {
            JSONArray array = jsonObject.getJSONObject("tasks").getJSONArray("updated");

            int totalCount = array.length();
            for (int i = 0; i < totalCount; i++) {
                JSONObject object = array.getJSONObject(i);
                String id = object.getString("Id");
                localTaskIdList.add(id);
            }
        }

        return localTaskIdList;
    }

    private void addModifiedDependencyInfo(JSONObject jsonObject, Map<String, Object> taskIdDepedencyBulkUpdateMap) throws MatrixException {
        List<String> localTaskIdList = (List) taskIdDepedencyBulkUpdateMap.get("updatedTaskIdList");
        StringList relSelectList = new StringList();
        Set<String> relIds = new HashSet<String>();
        relSelectList.add(DomainConstants.SELECT_FROM_ID);

        JSONObject dependencyObject = jsonObject.getJSONObject("dependencies");
		System.out.println("dependencyObject... "+dependencyObject);
        if (dependencyObject.contains("added")) {
            Map<String, String> fromToPhantomIdMap = new LinkedHashMap<String, String>();
            JSONArray array = dependencyObject.getJSONArray("added");
            int len = array.length();

            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                String phantomId = object.getString("$PhantomId");
                String toId = object.getString("To");
                String fromId = object.getString("From");

                fromToPhantomIdMap.put(fromId + "#" + toId, phantomId);
                localTaskIdList.add(toId);
            }

            taskIdDepedencyBulkUpdateMap.put("addedDependencyMap", fromToPhantomIdMap);
        }

        if (dependencyObject.contains("updated")) {
            JSONArray array = dependencyObject.getJSONArray("updated");
            int len = array.length();

            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                String id = object.getString("Id");
                relIds.add(id);
            }
        }

        if (dependencyObject.contains("removed")) {
            JSONArray array = dependencyObject.getJSONArray("removed");
            int len = array.length();

            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                String id = object.getString("Id");
                relIds.add(id);
            }

            taskIdDepedencyBulkUpdateMap.put("deletedDependencies", array);
        }

        if (relIds != null && !relIds.isEmpty()) {
            String relIDArr[] = new String[relIds.size()];
            relIds.toArray(relIDArr);
            List resultList = (List) DomainRelationship.getInfo(context, relIDArr, relSelectList);
            for (Iterator itr = resultList.iterator(); itr.hasNext(); ) {
                Map localRelInfoMap = (Map) itr.next();
                String fromId = (String) localRelInfoMap.get(DomainConstants.SELECT_FROM_ID);
                if (!fromId.isEmpty()) {
                    localTaskIdList.add(fromId);
                }
            }
        }
    }

    private String saveData(Map requestMap, MapList customColumnData) throws Exception {
        String rollupMessage = "";
        List<Map<String, Map>> startDateMapList = (List<Map<String, Map>>) requestMap.get(START_DATE_MAPLIST);
        List<Map<String, Map>> finishDateMapList = (List<Map<String, Map>>) requestMap.get(FINISH_DATE_MAPLIST);
        List<Map<String, Map>> durationMapList = (List<Map<String, Map>>) requestMap.get("durationMapList");
        List<Map<String, Map>> dependencyMapList = (List<Map<String, Map>>) requestMap.get("dependencyMapList");

        if (startDateMapList == null && finishDateMapList == null && durationMapList == null && dependencyMapList == null && customColumnData == null) {
            return rollupMessage;
        }

        if (customColumnData != null && !customColumnData.isEmpty()) {
            String methodArgs[] = JPO.packArgs(customColumnData);
            JPO.invoke(context, EMX_GANTT_JPO, null, SAVE_CUSTOM_DATA, methodArgs);
        }

        Map newRequestMap = new HashMap();

        if (startDateMapList != null && !startDateMapList.isEmpty()) {
            newRequestMap.put(START_DATE_MAPLIST, startDateMapList);
        }

        if (finishDateMapList != null && !finishDateMapList.isEmpty()) {
            newRequestMap.put(FINISH_DATE_MAPLIST, finishDateMapList);
        }

        if (durationMapList != null && !durationMapList.isEmpty()) {
            newRequestMap.put("durationMapList", durationMapList);
        }

        String methodArgs[] = JPO.packArgs(newRequestMap);

        rollupMessage = (String) JPO.invoke(context, JPO_EMX_TASK, null, UPDATE_FOR_GANTTCHART, methodArgs, String.class);
        rollupMessage = rollupMessage.replaceAll("\n", "");

        if (dependencyMapList != null && !dependencyMapList.isEmpty()) {
            Set<String> projectIdSet = new HashSet<String>();

            for (Map<String, Map> tempMap : dependencyMapList) {
                Map requestParaMap = (Map) tempMap.get("paramMap");
                String taskProjectId = (String) requestParaMap.get("taskProjectId");
                if (ProgramCentralUtil.isNullString(taskProjectId)) {
                    taskProjectId = (String) requestParaMap.get("objectId");
                }
                projectIdSet.add(taskProjectId);

                methodArgs = JPO.packArgs(tempMap);
                JPO.invoke(context, JPO_EMX_TASK, null, FUNCTION_UPDATE_DEPENDENCY, methodArgs);
            }

            TaskDateRollup taskTimeStampUpdator = new TaskDateRollup();
            StringList projectIdList = new StringList(new ArrayList<String>(projectIdSet));
            taskTimeStampUpdator.validateTasks(context, projectIdList);
        }

        return rollupMessage;
    }

    private MapList getUpdatedData(List<String> modifiedTaskIdList) throws Exception {
        StringList busSelectList = getBusSelectableList(false, true);
        StringList relSelectList = new StringList();
        MapList resultList = new MapList();
        if (modifiedTaskIdList != null && !modifiedTaskIdList.isEmpty()) {
            String taskIdArray[] = new String[modifiedTaskIdList.size()];
            modifiedTaskIdList.toArray(taskIdArray);

            long downloadStartTime = System.currentTimeMillis();
            resultList = DomainObject.getInfo(context, taskIdArray, busSelectList);
            long downloadEndTime = System.currentTimeMillis();
            System.out.println("DomainObject.getInfo... " + (downloadEndTime - downloadStartTime));

            for (Iterator itr = resultList.iterator(); itr.hasNext(); ) {
                Map taskInfoMap = (Map) itr.next();
                String taskId = (String) taskInfoMap.get(DomainConstants.SELECT_ID);
                taskId_TaskInfoMap.put(taskId, taskInfoMap);
                allTaskIdList.add(taskId);
            }

            populateCustomColumnFieldValueMap(resultList);
        }

        return resultList;
    }

    private String getTaskResponse(List<Map<String, String>> resultList) throws Exception {
        StringBuilder sB = new StringBuilder();
        String partialTaskDataText = "";
        JSONArray customColumns = getCustomColumnArray();
        for (Map localTaskInfoMap : resultList) {
            String taskId = (String) localTaskInfoMap.get(DomainConstants.SELECT_ID);
            String duration = Double.valueOf(Task.parseToDouble(localTaskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION))).toString();
            String startDate = (String) localTaskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
            String finishDate = (String) localTaskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
            String policy = (String) localTaskInfoMap.get(DomainConstants.SELECT_POLICY);

            String eMatrixDisplayStartDate = getEmatrixDisplayDateString(startDate, Locale.US);
            String eMatrixDisplayFinishDate = getEmatrixDisplayDateString(finishDate, Locale.US);
            String durationInputUnit = (String) localTaskInfoMap.get(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);

            String dependencyValue = getDependencyColumnValue(context, localTaskInfoMap);
            dependencyValue = XSSUtil.encodeForJavaScript(context, dependencyValue);

            sB.append("{");
            //Id, DisplayStartDate, DisplayFinishDate, StartDate, EndDate,
            // EstimatedDuration, Duration, Dependency, TaskDurationUnit
            sB.append(prepareJSONElement("Id", taskId, true, true));

            sB.append(prepareJSONElement("DisplayStartDate", eMatrixDisplayStartDate, true, true));
            sB.append(prepareJSONElement("DisplayFinishDate", eMatrixDisplayFinishDate, true, true));

            sB.append(prepareJSONElement("StartDate", getDateString(startDate, policy, false, duration), true, true));
            sB.append(prepareJSONElement("EndDate", getDateString(finishDate, policy, true, duration), true, true));

            sB.append(prepareJSONElement("EstimatedDuration", XSSUtil.encodeForJavaScript(context, duration + durationUnit), true, true));
            sB.append(prepareJSONElement("Duration", XSSUtil.encodeForJavaScript(context, duration), false, true));
            sB.append(prepareJSONElement("Dependency", dependencyValue, true, true));
            sB.append(prepareJSONElement("TaskDurationUnit", XSSUtil.encodeForJavaScript(context, durationInputUnit), true, true));
            addCustomColumnValues(taskId, sB, customColumns);
            sB.append("},");
        }

        int lastIndex = sB.toString().lastIndexOf(",");
        if (lastIndex > -1) {
            partialTaskDataText = sB.substring(0, lastIndex);
        }

        return partialTaskDataText;
    }

    private boolean isObjectInGivenState(String policy, String currentState, String... states) throws MatrixException {
        boolean flag = false;
        for (String state : states) {
            String localState = EnoviaResourceBundle.getStateI18NString(context, policy, state, this.languageString);

            if (localState.equalsIgnoreCase(currentState)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private String getColumnLabel(String columnLabel) throws FrameworkException {
        return EnoviaResourceBundle.getProperty(context, "ProgramCentral", columnLabel, this.languageString);
    }

    private static boolean canUserEditGanttChart(Context context, DomainObject projectObject) throws MatrixException {
        boolean canEdit = false;
        StringList busSelectList = new StringList();
        String durationInputUnitStr = "attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
        busSelectList.addElement(durationInputUnitStr);
        busSelectList.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE);
        busSelectList.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
        Map projectInfo = projectObject.getInfo(context, busSelectList);
        boolean isInputUnitDay = "d".equalsIgnoreCase((String) projectInfo.get(durationInputUnitStr));
        boolean isBaseline = "TRUE".equalsIgnoreCase(projectInfo.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE).toString());
        boolean isExperiment = "TRUE".equalsIgnoreCase(projectInfo.get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT).toString());

        if (isBaseline) {
            canEdit = false;
        } else if (isExperiment) {
            String experimentRouteId = (String) projectObject.getInfo(context, Experiment.SELECT_EXPERIMENT_ROUTE_ID);
            //An experiment with a route is not editable
            if (ProgramCentralUtil.isNullString(experimentRouteId)) {
                canEdit = (ProgramCentralUtil.hasAccessToModifyProject(context, projectObject));
            }

        } else if (UINavigatorUtil.isMobile(context) || !isInputUnitDay) {
            canEdit = false;
        } else {
            canEdit = (ProgramCentralUtil.hasAccessToModifyProject(context, projectObject));
        }
        return canEdit;
    }

    public static Map getInfoBeforeGanttLoad(Context context, String pathId) throws MatrixException {
        boolean canEdit = false;
        StringList busSelectList = new StringList(4);
        busSelectList.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE);
        busSelectList.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
        busSelectList.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
        busSelectList.addElement(DomainConstants.SELECT_TYPE);

        DomainObject projectObject = DomainObject.newInstance(context, pathId);
        Map projectInfo = projectObject.getInfo(context, busSelectList);

        if (!"TRUE".equalsIgnoreCase((String) projectInfo.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE))) {
            canEdit = canUserEditGanttChart(context, projectObject);
        }

        projectInfo.put("canUserEditGantt", canEdit);

        return projectInfo;
    }

    public String load(List<Map<String, String>> resultList) throws Exception {
        StringBuilder sbLocal = new StringBuilder();
        sbLocal.append("{'success' : true, 'tasks' : {  'rows' : [");
        JSONArray emptyJSONArray = new JSONArray();
        for (Map localTaskInfoMap : resultList) {
            sbLocal.append("{");
            String partialData = getJSONStringForActualView(localTaskInfoMap, emptyJSONArray, true);
            sbLocal.append(partialData);
            sbLocal.append("}").append(",");
        }

        String localSbKT = sbLocal.toString();
        int lastIndex = localSbKT.lastIndexOf(",");
        localSbKT = localSbKT.substring(0, lastIndex);
        return localSbKT + "]}}";
    }

    private JSONArray getCustomColumnArray() throws MatrixException {
        JSONArray jsArray = new JSONArray();
        List<Map<String, Object>> customColumns = getCustomColumnSettingsMapList();
        for (Map<String, Object> map : customColumns) {
            String labelPropertyKey = (String) map.get("columnLabelPropertyKey");
            String selectable = (String) map.get("selectable");
            Class columnDataValueClass = (Class) map.get("columnValueDataType");
            Boolean isExcludeInRefinement = (Boolean) map.get("columnExcludeInRefinement");
            Integer index = (Integer) map.get("columnIndex");
            Boolean isEditable = (Boolean) map.get("editable");
            Map options = (Map) map.get("options");
            if (columnDataValueClass == null) {
                columnDataValueClass = ProgramCentralConstants.CustomColumnDataTypeEnum.STRING.getDatatype();
            }

            if (isExcludeInRefinement == null) {
                isExcludeInRefinement = false;
            }
            if (index == null) {
                index = 0;
            }
            if (isEditable == null) {
                isEditable = false;
            }
            String dataType = columnDataValueClass.getSimpleName();
            String columnLabel = getColumnLabel(labelPropertyKey);
            JSONObject jsColumn = getJSONColumn(getTagForCustomColumn(labelPropertyKey), dataType, columnLabel, isEditable, index - 1, isExcludeInRefinement);
            if (options != null && !options.isEmpty()) {
                JSONArray dropdrownArray = new JSONArray();
                List label = new ArrayList(options.keySet());
                int size = label.size();
                for (int i = 0; i < size; i++) {
                    String displayValue = label.get(i).toString();
                    String value = options.get(displayValue).toString();
                    dropdrownArray.put(new JSONObject("{displayValue:'" + displayValue + "1',value:'" + value + "'}"));
                }
            }
            jsColumn.put("customColumn", Boolean.TRUE);
            jsColumn.put("selectable", selectable);
            jsArray.put(jsColumn);
        }
        return jsArray;
    }

    private void populateCustomColumnFieldValueMap(List<Map<String, String>> resultList) throws Exception {
        List<Map<String, Object>> customColumns = getCustomColumnSettingsMapList();
        for (Map<String, Object> map : customColumns) {
            Map<String, Object> taskId_fieldValueMap = new LinkedHashMap<String, Object>();
            String labelPropertyKey = (String) map.get("columnLabelPropertyKey");
            String methodName = (String) map.get("columnValueMethodName");
            String selectable = (String) map.get("selectable");
            String columnLabel = getColumnLabel(labelPropertyKey);
            String tag = getTagForCustomColumn(labelPropertyKey);
            if (ProgramCentralUtil.isNotNullString(methodName)) {
                String[] methodArgs = JPO.packArgs(resultList);
                taskId_fieldValueMap = (Map) JPO.invoke(context, EMX_GANTT_JPO, null, methodName, methodArgs, Map.class);
            } else if (ProgramCentralUtil.isNotNullString(selectable)) {
                for (int i = 0, totalCount = resultList.size(); i < totalCount; i++) {
                    Map taskInfoMap = resultList.get(i);
                    String taskId = (String) taskInfoMap.get(DomainConstants.SELECT_ID);
                    String taskValue = (String) taskInfoMap.get(selectable);
                    taskId_fieldValueMap.put(taskId, taskValue);
                }
            } else {
                throw new FrameworkException(columnLabel + " must be configured with 'ProgramCentralConstants.COLUMN_VALUE_METHOD_NAME' or 'ProgramCentralConstants.COLUMN_SELECTABLE' ");
            }

            for (String taskObjectId : this.allTaskIdList) {
                Map<String, Object> fieldValueMap = this.taskId_customColumnFieldValueMap.get(taskObjectId);
                if (fieldValueMap == null) {
                    fieldValueMap = new LinkedHashMap<String, Object>();
                    this.taskId_customColumnFieldValueMap.put(taskObjectId, fieldValueMap);
                }
                fieldValueMap.put(tag, taskId_fieldValueMap.get(taskObjectId));
            }

        }
    }

    private void addCustomColumnValues(String taskId, StringBuilder sB, JSONArray customColumns) throws MatrixException {
        if (this.taskId_customColumnFieldValueMap.isEmpty()) {
            return;
        }

        Map<String, String> customColumnDataType = new HashMap<String, String>();
        for (int i = 0; i < customColumns.length(); i++) {
            JSONObject object = customColumns.getJSONObject(i);
            String name = object.getString("name");
            String dataType = object.getString("columnDataType");
            customColumnDataType.put(name, dataType);
        }

        Map<String, Object> fieldValueMap = this.taskId_customColumnFieldValueMap.get(taskId);
        Set<String> labelSet = fieldValueMap.keySet();
        for (String label : labelSet) {
            String dataType = customColumnDataType.get(label);
            Object fieldValObj = fieldValueMap.get(label);
            if (fieldValObj == null) {
                fieldValObj = "";
            }
            if ("date".equalsIgnoreCase(dataType)) {
                if (!fieldValObj.toString().trim().isEmpty()) {
                    Date date = null;
                    if (fieldValObj instanceof Date) {
                        date = (Date) fieldValObj;
                    } else {
                        date = eMatrixDateFormat.getJavaDate(fieldValObj.toString(), context.getLocale());
                    }
                    fieldValObj = getEmatrixDisplayDateString(MATRIX_DATE_FORMAT.format(date), Locale.US);
                }
            } else {
                fieldValObj = XSSUtil.encodeForJavaScript(context, fieldValObj.toString());
            }

            sB.append(prepareJSONElement(label, fieldValObj, true, true));
        }
    }

    public JSONArray getFieldNameTypeString() throws MatrixException {
        JSONArray columnArray = getColumnArray();
        JSONArray listValuesArray = new JSONArray();
        for (int i = 0; i < columnArray.length(); i++) {
            JSONObject columnObject = columnArray.getJSONObject(i);
            Boolean isEditable = (Boolean) columnObject.get("editable");
            String columnDataType = (String) columnObject.get("columnDataType");
            if (isEditable && "Date".equalsIgnoreCase(columnDataType)) {
                String name = (String) columnObject.get("name");
                listValuesArray.put(new JSONObject("{name : '" + name + "', type : 'date'}"));
            }
        }
        return listValuesArray;
    }

    private String getTagForCustomColumn(String propertyKey) throws MatrixException {
        String propertyValue = ProgramCentralUtil.getPMCI18nString(context, propertyKey, "en");
        return StringUtil.Replace(propertyValue, " ", "_");
    }

    public static Map<String, String> getQueryStringMap(String queryString) {
        Map<String, String> queryStringMap = new HashMap<String, String>();
        String[] ss = queryString.split("&");

        for (int i = 0; i < ss.length; i++) {
            String s = ss[i];
            String[] mapping = s.split("=");

            if (mapping.length == 2) {
                queryStringMap.put(mapping[0], FrameworkUtil.findAndReplace(mapping[1], "%20", " "));
            }
        }

        return queryStringMap;
    }

    public static JSONObject getAllToolTipAndDropdownValues(Context context, Map<String, String> requestMap) throws MatrixException {
        String language = context.getSession().getLanguage();
        String type = requestMap.get("rootType");
        JSONObject result = new JSONObject();
        JSONObject taskToolTipLabelMap = new JSONObject();
        for (String label : ProgramCentralConstants.TOOLTIP_LABELKEY_ARRAY) {
            taskToolTipLabelMap.put(label, EnoviaResourceBundle.getProperty(context, "ProgramCentral", label, language));
        }

        JSONArray viewDropdownValues = new JSONArray();
        for (int i = 0; i < ProgramCentralConstants.GANTT_VIEW_ID_ARRAY.length; i++) {
            String viewId = ProgramCentralConstants.GANTT_VIEW_ID_ARRAY[i];
            String viewName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", ProgramCentralConstants.GANTT_VIEW_KEY_ARRAY[i], language);

            if (!("BaselineVsCurrentBaselineView".equals(viewId) && ProgramCentralConstants.TYPE_EXPERIMENT.equals(type)) && !("ExperimentVsProjectView".equals(viewId) && ProgramCentralConstants.TYPE_PROJECT_SPACE.equals(type))) {
                JSONObject viewValue = new JSONObject();
                viewValue.put("viewId", viewId);
                viewValue.put("name", viewName);
                viewDropdownValues.put(viewValue);
            }
        }
        JSONArray durationDropdownValues = new JSONArray();
        for (int i = 0; i < ProgramCentralConstants.GANTT_DURATION_ID_ARRAY.length; i++) {
            String durationId = ProgramCentralConstants.GANTT_DURATION_ID_ARRAY[i];
            String name = EnoviaResourceBundle.getProperty(context, "ProgramCentral", ProgramCentralConstants.GANTT_DURATION_KEY_ARRAY[i], language);
            JSONObject durationValue = new JSONObject();
            durationValue.put("id", durationId);
            durationValue.put("name", name);
            durationDropdownValues.put(durationValue);
        }

        JSONObject ganttToolbarTooltipMap = new JSONObject();
        for (int i = 0; i < ProgramCentralConstants.GANTT_TOOLBAR_TOOLTIP_KEY_ARRAY.length; i++) {
            String keyString = ProgramCentralConstants.GANTT_TOOLBAR_TOOLTIP_KEY_ARRAY[i];
            ganttToolbarTooltipMap.put(keyString, EnoviaResourceBundle.getProperty(context, "ProgramCentral", keyString, language));
        }

        JSONObject dependencyEditorButtonLabelMap = new JSONObject();
        for (int i = 0; i < ProgramCentralConstants.GANTT_DEPENDENCY_EDITOR_BUTTON_LABEL_KEY_ARRAY.length; i++) {
            String strKey = ProgramCentralConstants.GANTT_DEPENDENCY_EDITOR_BUTTON_LABEL_KEY_ARRAY[i];
            dependencyEditorButtonLabelMap.put(strKey, EnoviaResourceBundle.getProperty(context, "ProgramCentral", strKey, language));
        }

        JSONObject taskEditorTabLabelMap = new JSONObject();
        for (int i = 0; i < ProgramCentralConstants.GANTT_TASK_EDITOR_TAB_LABEL_KEY_ARRAY.length; i++) {
            String strKey = ProgramCentralConstants.GANTT_TASK_EDITOR_TAB_LABEL_KEY_ARRAY[i];
            taskEditorTabLabelMap.put(strKey, EnoviaResourceBundle.getProperty(context, "ProgramCentral", strKey, language));
        }

        JSONObject refinemnetLabelMap = new JSONObject();
        for (String label : ProgramCentralConstants.GANTT_REFINEMENT_LABEL_KEY_ARRAY) {
            refinemnetLabelMap.put(label, EnoviaResourceBundle.getProperty(context, "ProgramCentral", label, language));
        }
        result.put("taskToolTipLabelMap", taskToolTipLabelMap);
        result.put("ganttViewArray", viewDropdownValues);
        result.put("ganttDuratinArray", durationDropdownValues);
        result.put("ganttToolbarTooltipMap", ganttToolbarTooltipMap);
        result.put("dependencyEditorButtonLabelMap", dependencyEditorButtonLabelMap);
        result.put("taskEditorTabLabelMap", taskEditorTabLabelMap);
        result.put("refinementLabelMap", refinemnetLabelMap);

        return result;
    }

    private String getRequestString() throws Exception {
        StringBuilder data = new StringBuilder();
        if (request != null) {
            BufferedReader reader = null;
            try {
                reader = request.getReader();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    data.append(line);
                }
            } finally {
                reader.close();
            }
        } else {
            data.append(this.odtString);
        }
        return data.toString();
    }

}
