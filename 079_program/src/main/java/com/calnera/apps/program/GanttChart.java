package com.calnera.apps.program;

import com.calnera.apps.common.SubtaskRelationship;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class GanttChart
{
    private static final String                           JPO_EMX_TASK                               = "emxTask";
    private static final String                           UPDATE_FOR_GANTTCHART                      = "updateForGanttChart";
    private static final String                           START_DATE_MAPLIST                         = "startDateMapList";
    private static final String                           FINISH_DATE_MAPLIST                        = "finishDateMapList";
    private static final String                           FUNCTION_UPDATE_DEPENDENCY                 = "updateDependency";
    private static final String                           EMX_GANTT_JPO                              = "emxGantt";
    private static final String                           SAVE_CUSTOM_DATA                           = "saveCustomData";
    private static final String                           GET_CUSTOM_COLUMN_SETTINGS_MAPLIST         = "getCustomColumnSettingsMapList";

    private static final String                           startDateExrpession                        =   Task.SELECT_TASK_ESTIMATED_START_DATE + ".value";
    private static final String                           finishDateExrpession                       =   Task.SELECT_TASK_ESTIMATED_FINISH_DATE + ".value";

    private static final String                           EXPERSSION_OBJECT                          = "expression_businessobject";
    private static final String                           STATE_ACTIVE                               = ProgramCentralConstants.STATE_PROJECT_TASK_ACTIVE;
    private static final String                           STATE_REVIEW                               = ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW;
    private static final String                           STATE_COMPLETE                             = ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE;

    private static final String                           DELIMETER                                  = "" +'\u0007';

    private final JSONArray                               ganttColumnArray                           = new JSONArray();
    private final Map<String, Map<String, Object>>        taskId_customColumnXMLTagValueMap          = new LinkedHashMap<>() ;
    private final Map<String, Map<String, String>>        taskId_TaskInfoMap                         = new LinkedHashMap<>();
    private Context                                       context;
    private HttpServletRequest                            request;
    private String                                        odtString                                  = "";
    private final List<String>                            allTaskIdList                              = new ArrayList<>();
    private String                                        viewId                                     = "";
    private String                                        projectId                                  = "";
    private String                                        referenceId                                = "";
    private String                                        durationUnit                               = "";
    private String                                        languageString                             = "";
    private String                                        mode;
    private String                                        rootType                                   = "";
    private static final Map<String, String>              DEPENDENCY_TYPE_NUMBER_MAP                 = new LinkedHashMap<>(4);
    private static final Map<String, String>              DEPENDENCY_NUMBER_TYPE_MAP                 = new LinkedHashMap<>(4);

    static
    {
        DEPENDENCY_TYPE_NUMBER_MAP.put("SS", "0");
        DEPENDENCY_TYPE_NUMBER_MAP.put("SF", "1");
        DEPENDENCY_TYPE_NUMBER_MAP.put("FS", "2");
        DEPENDENCY_TYPE_NUMBER_MAP.put("FF", "3");
        DEPENDENCY_NUMBER_TYPE_MAP.put("0", "SS");
        DEPENDENCY_NUMBER_TYPE_MAP.put("1", "SF");
        DEPENDENCY_NUMBER_TYPE_MAP.put("2", "FS");
        DEPENDENCY_NUMBER_TYPE_MAP.put("3", "FF");
    }

    private MapList                                       wbs                                        = new MapList();
    private MapList                                       referenceWbs                               = new MapList();

    public GanttChart(Context context, HttpServletRequest request) throws MatrixException
    {
        this(context, UINavigatorUtil.getRequestParameterMap(request));
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    public GanttChart(Context context, Map<String, String> map) throws MatrixException
    {
        this.context = context;
        this.projectId = (String)map.get("objectId");
        this.referenceId = (String)map.get("referenceId");
        this.viewId = (String)map.get("viewId");
        this.mode = (String)map.get("mode");
        this.languageString = context.getSession().getLanguage();
        this.durationUnit = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.DurationUnits.Days", languageString);
        this.durationUnit = " " + durationUnit;
        this.rootType = map.get("rootType");
        this.odtString = map.get("odtString");

        populateMappingData();
        populateCustomColumnMappingData();
    }

    private void populateMappingData() throws MatrixException
    {
        final boolean editable = true;
        final boolean excludeInRefinement = true;

        JSONObject typeJsonObj = getJSONColumn("Type", "String", getColumnLabel("emxProgramCentral.Common.Type"));
        JSONObject taskSequenceIdJsonObj = getJSONColumn("TaskSequenceId", "int", getColumnLabel("emxProgramCentral.Common.ID"), 0, excludeInRefinement);
        JSONObject dependencyJsonObj = getJSONColumn("Dependency", "String", getColumnLabel("emxProgramCentral.Common.Dependency"), editable, 0, excludeInRefinement);
        JSONObject stateJsonObj = getJSONColumn("State", "String", getColumnLabel("emxProgramCentral.Common.State"));
        ganttColumnArray.put(typeJsonObj);
        ganttColumnArray.put(taskSequenceIdJsonObj);
        ganttColumnArray.put(dependencyJsonObj);
        ganttColumnArray.put(stateJsonObj);

        if ("WBSView".equalsIgnoreCase(viewId))
        {
            JSONObject estimatedDurationJsonObj = getJSONColumn("EstimatedDuration", "Float", getColumnLabel("emxProgramCentral.Common.EstimatedDuration"), editable);
            ganttColumnArray.put(estimatedDurationJsonObj);

            if (!"Project Template".equalsIgnoreCase(rootType))
            {
                JSONObject percentCompleteJsonObj = getJSONColumn("PercentComplete", "Float", getColumnLabel("emxProgramCentral.Common.PercentageComplete"));
                JSONObject estimatedStartDateJsonObj = getJSONColumn("DisplayStartDate", "Date", getColumnLabel("emxProgramCentral.Common.EstimatedStartDate"), editable);
                JSONObject estimatedFinishDateJsonObj = getJSONColumn("DisplayFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.EstimatedFinishDate"), editable);
                JSONObject assigneeJsonObj = getJSONColumn("Assignee", "String", getColumnLabel("emxProgramCentral.Common.Assignee"));
                ganttColumnArray.put(percentCompleteJsonObj);
                ganttColumnArray.put(estimatedStartDateJsonObj);
                ganttColumnArray.put(estimatedFinishDateJsonObj);
                ganttColumnArray.put(assigneeJsonObj);
            }
        }
        else if ("ActualWBSView".equalsIgnoreCase(viewId) || "PlannedVsActualView".equalsIgnoreCase(viewId))
        {
            JSONObject percentCompleteJsonObj = getJSONColumn("PercentComplete", "Float", getColumnLabel("emxProgramCentral.Common.PercentageComplete"));
            JSONObject estimatedDurationJsonObj = getJSONColumn("EstimatedDuration", "Float", getColumnLabel("emxProgramCentral.Common.EstimatedDuration"));
            JSONObject estimatedStartDateJsonObj = getJSONColumn("DisplayStartDate", "Date", getColumnLabel("emxProgramCentral.Common.EstimatedStartDate"));
            JSONObject estimatedFinishDateJsonObj = getJSONColumn("DisplayFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.EstimatedFinishDate"));
            JSONObject actualDurationJsonObj = getJSONColumn("ActualDuration", "Float", getColumnLabel("emxProgramCentral.Common.ActualDuration"));
            JSONObject actualStartDateJsonObj = getJSONColumn("DisplayActualStartDate", "Date", getColumnLabel("emxProgramCentral.Common.ActualStartDate"));
            JSONObject actualFinishDateJsonObj = getJSONColumn("DisplayActualFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.ActualFinishDate"));
            JSONObject assigneeJsonObj = getJSONColumn("Assignee", "String", getColumnLabel("emxProgramCentral.Common.Assignee"));
            ganttColumnArray.put(estimatedDurationJsonObj);
            ganttColumnArray.put(percentCompleteJsonObj);
            ganttColumnArray.put(estimatedStartDateJsonObj);
            ganttColumnArray.put(estimatedFinishDateJsonObj);
            ganttColumnArray.put(actualDurationJsonObj);
            ganttColumnArray.put(actualStartDateJsonObj);
            ganttColumnArray.put(actualFinishDateJsonObj);
            ganttColumnArray.put(assigneeJsonObj);
        }
        else if ("BaselineVsCurrentBaselineView".equalsIgnoreCase(viewId))
        {
            JSONObject percentCompleteJsonObj = getJSONColumn("PercentComplete", "Float", getColumnLabel("emxProgramCentral.Common.PercentageComplete"));
            JSONObject baselineInitialStartDateJsonObj = getJSONColumn("DisplayBaselineStartDate", "Date", getColumnLabel("emxProgramCentral.Common.BaselineInitialStartDate"));
            JSONObject baselineInitialEndDateJsonObj = getJSONColumn("DisplayBaselineFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.BaselineInitialEndDate"));
            JSONObject baselineCurrentStartDateJsonObj = getJSONColumn("DisplayBaselineCurrentStartDate", "Date", getColumnLabel("emxProgramCentral.Common.BaselineCurrentStartDate"));
            JSONObject baselineCurrentEndDateJsonObj = getJSONColumn("DisplayBaselineCurrentFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.BaselineCurrentEndDate"));
            JSONObject assigneeJsonObj = getJSONColumn("Assignee", "String", getColumnLabel("emxProgramCentral.Common.Assignee"));
            ganttColumnArray.put(percentCompleteJsonObj);
            ganttColumnArray.put(baselineInitialStartDateJsonObj);
            ganttColumnArray.put(baselineInitialEndDateJsonObj);
            ganttColumnArray.put(baselineCurrentStartDateJsonObj);
            ganttColumnArray.put(baselineCurrentEndDateJsonObj);
            ganttColumnArray.put(assigneeJsonObj);
        }
        else if ("ExperimentVsProjectView".equalsIgnoreCase(viewId))
        {
            JSONObject percentCompleteJsonObj = getJSONColumn("PercentComplete", "Float", getColumnLabel("emxProgramCentral.Common.PercentageComplete"));
            JSONObject startDateJsonObj = getJSONColumn("DisplayBaselineCurrentStartDate", "Date", getColumnLabel("emxProgramCentral.Common.StartDate"));
            JSONObject endDateJsonObj = getJSONColumn("DisplayBaselineCurrentFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.EndDate"));
            JSONObject projectStartDateJsonObj = getJSONColumn("DisplayBaselineStartDate", "Date", getColumnLabel("emxProgramCentral.Common.ProjectStartDate"));
            JSONObject projectEndDateJsonObj = getJSONColumn("DisplayBaselineFinishDate", "Date", getColumnLabel("emxProgramCentral.Common.ProjectFinishDate"));
            ganttColumnArray.put(percentCompleteJsonObj);
            ganttColumnArray.put(startDateJsonObj);
            ganttColumnArray.put(endDateJsonObj);
            ganttColumnArray.put(projectStartDateJsonObj);
            ganttColumnArray.put(projectEndDateJsonObj);
        }
    }


    private JSONObject getJSONColumn(String name, String dataType, String columnLabel) throws MatrixException
    {
        return getJSONColumn(name, dataType, columnLabel, false, 0, false);
    }

    private JSONObject getJSONColumn(String name, String dataType, String columnLabel, boolean editable) throws MatrixException
    {
        return getJSONColumn(name, dataType, columnLabel, editable, 0, false);
    }

    private JSONObject getJSONColumn(String name, String dataType, String columnLabel, int displayOrder, boolean excludeInRefinement) throws MatrixException
    {
        return getJSONColumn(name, dataType, columnLabel, false, displayOrder, excludeInRefinement);
    }

    private JSONObject getJSONColumn(String name, String dataType, String columnLabel, boolean editable, int displayOrder, boolean excludeInRefinement) throws MatrixException
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("dataIndexValue", name);
        jsonObject.put("columnLabel", columnLabel);
        jsonObject.put("columnDataType", dataType);
        jsonObject.put("editable", editable);
        jsonObject.put("excludeInRefinement", excludeInRefinement);
        jsonObject.put("columnIndex", displayOrder);
        return jsonObject;
    }


    public String getXMLTaskStore()
    {
        StringBuilder buff = new StringBuilder();

        try
        {
            StringList busSelectionArray = getBusSelectableList(true, true);
            StringList relSelectionArray = getRelSelectableList();

            loadData(busSelectionArray, relSelectionArray, null, true);
            Map<String, List<String>> parentChildMap = getParentChildTaskMap();
            String sTasks = createXMLStringForTask(projectId, taskId_TaskInfoMap, parentChildMap);

            String sDepencies = getXMLDependencyStore(wbs, null);

            buff.append("{'success' : true,");

            //Adding tasks
            buff.append("'tasks' : {  'rows' : [ ").append(sTasks).append(" ]}, ");

            //Adding dependencies
            buff.append("'dependencies' : { 'rows' : [").append(sDepencies).append("] }");

            buff.append("}");

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return buff.toString();
    }

    @SuppressWarnings("unchecked")
    private MapList loadData(StringList busSelectables, StringList relSelectables, String rootRelExpr, boolean isSingleLevelExpand) throws Exception
    {
        wbs = getWBS(projectId, busSelectables, relSelectables, rootRelExpr); // Main project

        if (UIUtil.isNotNullAndNotEmpty(referenceId) && !projectId.equals(referenceId))
        {
            referenceWbs = getWBS(referenceId, busSelectables, relSelectables, null); // reference project to compare with
        }

        for (Iterator<Map<String, String>> itr = wbs.iterator(); itr.hasNext();)
        {
            Map<String, String> task = itr.next();
            String taskId = task.get(DomainConstants.SELECT_ID);
            taskId_TaskInfoMap.put(taskId, task);
            allTaskIdList.add(taskId);
        }

        if (isSingleLevelExpand)
        {
            wbs = getSortedStructure(wbs);
        }

        populateCustomColumnXMLTagValueMap(wbs);
        return wbs;
    }

    private MapList getWBS(String id, StringList busSelectables, StringList relSelectables, String rootRelExpr) throws Exception
    {
        MapList wbsMaplist = new MapList();
        ProjectSpace project = new ProjectSpace(id);
        //Object for the main information of the project
        Map<String, String> projectInfo = project.getInfo(context, busSelectables);
        projectInfo.put(ProgramCentralConstants.TASK_SEQUENCE_NUMBER, "0");
        projectInfo.put(ProgramCentralConstants.SELECT_PARENT_TASK_IDS, "");

        //reading the complete structure of the project under main project
        wbsMaplist = project.getRelatedObjects(
                context,
                ProgramCentralConstants.RELATIONSHIP_SUBTASK,     // relationship pattern
                "*",                                              // object pattern
                busSelectables,                                  // object selectables
                relSelectables,                                    // relationship selectables
                false,                                            // to direction
                true,                                             // from direction
                (short) 0,                                        // recursion level
                rootRelExpr,                                      // object where clause
                null, (short) 0, false, true, (short) 0, null, null, null, null);

        wbsMaplist.add(0, projectInfo);

        return wbsMaplist;
    }

    @SuppressWarnings("unchecked")
    private MapList getSortedStructure(MapList rawWbs)
    {
        try
        {
            List<String>          uniqueParentTaskList = new ArrayList<>();
            Map<String, String>       parentTaskMap  = new HashMap<>();
            Map<String, MapList>   parentTaskChildrenTaskListMap = new HashMap<>();

            int rtSize = rawWbs.size();

            for (int i = 0; i < rtSize; i++)
            {
                Map<String, String> rawTaskInfoMap = (Map<String, String>) rawWbs.get(i);
                String taskId = rawTaskInfoMap.get(DomainConstants.SELECT_ID);
                Object o_parentTaskId = rawTaskInfoMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
                String parentTaskId = rawTaskInfoMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
                String isProjectSpace = rawTaskInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
                String isProjectTemplate = rawTaskInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
                String isExperimentProject = rawTaskInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);

                String parentTaskObjectId = null;

                if (Boolean.valueOf(isProjectSpace) || Boolean.valueOf(isProjectTemplate) || Boolean.valueOf(isExperimentProject))
                {
                    if (i > 0)
                    {
                        //sub-project: find its parent in the structure
                        Map<String, String> parentTaskInfoMap = null;

                        if (!(o_parentTaskId instanceof String))
                        {
                            StringList parentTaskIdList = (StringList) o_parentTaskId;
                            int size = parentTaskIdList.size();

                            for (int j = 0; j < size; j++)
                            {
                                parentTaskObjectId = (String) parentTaskIdList.get(j);
                                parentTaskInfoMap = (Map<String, String>) taskId_TaskInfoMap.get(parentTaskObjectId);
                                if (parentTaskInfoMap != null)
                                {
                                    break;
                                }
                            }
                        }
                        else
                        {
                            parentTaskInfoMap = (Map<String, String>) taskId_TaskInfoMap.get(o_parentTaskId);
                            parentTaskObjectId = (String) o_parentTaskId;
                        }

                        String parentProjectId = (String) parentTaskInfoMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
                        String isParentProjectSpace = (String) parentTaskInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
                        String isParentProjectTemplate = (String) parentTaskInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
                        String isParentExperimentProject = (String) parentTaskInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);

                        parentTaskId = Boolean.valueOf(isParentProjectSpace) || Boolean.valueOf(isParentProjectTemplate) || Boolean.valueOf(isParentExperimentProject) ? parentTaskObjectId : parentProjectId;
                    }

                    parentTaskId = ProgramCentralUtil.isNullString(parentTaskId) ? taskId : parentTaskId;
                    uniqueParentTaskList.add(taskId);
                    parentTaskMap.put(taskId, parentTaskId);
                }

                MapList taskList = parentTaskChildrenTaskListMap.get(parentTaskId);
                if (taskList == null)
                {
                    MapList ml = new MapList();
                    ml.add(rawTaskInfoMap);
                    parentTaskChildrenTaskListMap.put(parentTaskId, ml);
                }
                else
                {
                    taskList.add(rawTaskInfoMap);
                }
            }

            for (String parent : uniqueParentTaskList)
            {
                MapList maplist = parentTaskChildrenTaskListMap.get(parent);
                maplist.sortStructure(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");
            }

            int size = uniqueParentTaskList.size();
            if (size > 1)
            {
                for (int i = size-1; i >= 1; i--)
                {
                    String prevParentTaskId = uniqueParentTaskList.get(i);
                    String grandParentId = parentTaskMap.get(prevParentTaskId);
                    Map<String, String> currentParentMap = (Map<String, String>) taskId_TaskInfoMap.get(prevParentTaskId);

                    List<Map<String, String>> parentTaskList = parentTaskChildrenTaskListMap.get(grandParentId);
                    List<Map<String, String>> childList = parentTaskChildrenTaskListMap.get(prevParentTaskId);
                    int indexOfParentTask = parentTaskList.indexOf(currentParentMap);

                    parentTaskList.addAll(indexOfParentTask + 1, childList);
                }
            }

            rawWbs = parentTaskChildrenTaskListMap.get( uniqueParentTaskList.get(0));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return rawWbs;
    }

    private String createXMLStringForTask(String taskObjectId, Map<String, Map<String, String>> taskId_TaskInfoMap, Map<String, List<String>> taskId_ChildrenTaskIdlistMap) throws Exception
    {
        boolean isLeafNode = true;

        StringBuilder result = new StringBuilder();

        result.append("{");

        // object info
        Map<String, String> taskInfoMap = (Map<String, String>) taskId_TaskInfoMap.get(taskObjectId);
        String taskXML = "";

        if ("WBSView".equalsIgnoreCase(viewId))
        {
            taskXML = getXMLStringForPlanningView(taskInfoMap);
        }
        else if ("ActualWBSView".equalsIgnoreCase(viewId))
        {
            taskXML = getXMLStringForActualView(taskInfoMap, false);
        }
        else if ("PlannedVsActualView".equalsIgnoreCase(viewId))
        {
            taskXML = getXMLStringForActualView(taskInfoMap, true);
        }
        else if ("BaselineVsCurrentBaselineView".equalsIgnoreCase(viewId)
                || "ExperimentVsProjectView".equalsIgnoreCase(viewId))
        {
            taskXML = getXMLStringForBaselineView(taskInfoMap);
        }

        result.append(taskXML);

        int numChildren = 0; // build the child information
        List<String> childrenIDs = taskId_ChildrenTaskIdlistMap.get(taskObjectId);
        if (childrenIDs != null)
        {
            numChildren = childrenIDs.size();
        }

        if (numChildren > 0)
        {
            result.append(prepareJSONElement("leaf", Boolean.valueOf(!isLeafNode), false, true));

            result.append("'children': "); // this is the beginning of the list
            result.append("[");

            for (int i = 0; i < numChildren; i++)
            { // build all the children for this node
                result.append(createXMLStringForTask(childrenIDs.get(i), taskId_TaskInfoMap, taskId_ChildrenTaskIdlistMap));

                if (i < numChildren - 1)
                {
                    result.append(",");
                }
            }

            result.append("]");
        }
        else
        {
            result.append(prepareJSONElement("leaf", Boolean.valueOf(isLeafNode), false, false));
        }

        result.append("}");

        return result.toString();
    }

    private String getCommonXMLString(Map<String, String> objectInfoListMap) throws Exception
    {
        StringBuilder result = new StringBuilder();
        String taskId = "";
        String name = objectInfoListMap.get(DomainConstants.SELECT_ID);
        String description = objectInfoListMap.get(DomainConstants.SELECT_NAME);
        String type = objectInfoListMap.get(DomainConstants.SELECT_TYPE);
        Object o_parentTaskId = objectInfoListMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
        Object o_taskSequenceNumber = objectInfoListMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
        String state = objectInfoListMap.get(DomainConstants.SELECT_CURRENT);
        String percentDone = Double.valueOf(Task.parseToDouble(objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE))).toString();
        String duration = Double.valueOf(Task.parseToDouble(objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION))).toString();
        String startDate = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String finishDate = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String taskPolicy = objectInfoListMap.get(DomainConstants.SELECT_POLICY);
        String isProjectSpace = objectInfoListMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
        String isProjectConcept = objectInfoListMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);
        String estimatedDurationInputUnit = objectInfoListMap.get(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT) ;

        if (o_parentTaskId instanceof String)
        {
            taskId = (String) o_taskSequenceNumber;
        }
        else if (o_parentTaskId instanceof StringList)
        {
            StringList parentTaskIds = (StringList) o_parentTaskId;
            StringList taskSequenceIds = (StringList) o_taskSequenceNumber;

            int size = parentTaskIds.size();

            for (int i = 0; i < size; i++)
            {
                String parentId = (String) parentTaskIds.get(i);

                if (allTaskIdList.contains(parentId))
                {
                    taskId = (String) taskSequenceIds.get(i);
                    break;
                }
            }
        }

        String startDateXML = getEmatrixDisplayDateString(startDate, Locale.US);
        String finishDateXML = getEmatrixDisplayDateString(finishDate, Locale.US);
        String dependencyColumnValue = getDependencyColumnValue(context, objectInfoListMap);
        String assignee = getTaskAssignee(objectInfoListMap);
        String LocalizedStateValue = EnoviaResourceBundle.getStateI18NString(context, taskPolicy, state, languageString);

		if(type.equalsIgnoreCase(ProgramCentralConstants.TYPE_EXPERIMENT))
		{
			isProjectSpace = "Experiment";
		}
		else
		{
			type = EnoviaResourceBundle.getTypeI18NString(context,type,languageString);
		}

        if ("true".equalsIgnoreCase(isProjectSpace))
        {
            isProjectSpace = "ProjectSpace";
        }
        else if("true".equalsIgnoreCase(isProjectConcept))
        {
            isProjectSpace = "ProjectConcept";
        }



        name = XSSUtil.encodeForJavaScript(context, name);
        taskId = XSSUtil.encodeForJavaScript(context, taskId);
        dependencyColumnValue = XSSUtil.encodeForJavaScript(context, dependencyColumnValue);
        percentDone = XSSUtil.encodeForJavaScript(context, percentDone);
        taskPolicy = XSSUtil.encodeForJavaScript(context, taskPolicy);
        isProjectSpace = XSSUtil.encodeForJavaScript(context, isProjectSpace);


        result.append(prepareJSONElement("Name", XSSUtil.encodeForJavaScript(context, description), true, true));
        result.append(prepareJSONElement("EnglishType", isProjectSpace, true, true));
        result.append(prepareJSONElement("Assignee", XSSUtil.encodeForJavaScript(context, assignee), true, true));
        result.append(prepareJSONElement("Id", name, true, true));

        if ("full".equalsIgnoreCase(mode))
        {
            result.append(prepareJSONElement("expanded", Boolean.valueOf(projectId.equals(name)), false, true));
            result.append(prepareJSONElement("Type", XSSUtil.encodeForJavaScript(context, type), true, true));
            result.append(prepareJSONElement("TaskSequenceId", taskId, false, true));
            result.append(prepareJSONElement("Dependency", dependencyColumnValue, true, true));
            result.append(prepareJSONElement("State", XSSUtil.encodeForJavaScript(context, LocalizedStateValue), true, true));
            result.append(prepareJSONElement("PercentComplete", XSSUtil.encodeForJavaScript(context, percentDone), false, true));
            result.append(prepareJSONElement("EstimatedDuration", XSSUtil.encodeForJavaScript(context, duration + durationUnit), true, true));
            result.append(prepareJSONElement("Duration", XSSUtil.encodeForJavaScript(context, duration), false, true));
            result.append(prepareJSONElement("DisplayStartDate", startDateXML, true, true));
            result.append(prepareJSONElement("DisplayFinishDate", finishDateXML, true, true));
            result.append(prepareJSONElement("Policy", taskPolicy, true, true));
            result.append(prepareJSONElement("Unit", XSSUtil.encodeForJavaScript(context, durationUnit), true, true));
            result.append(prepareJSONElement("DurationUnit", XSSUtil.encodeForJavaScript(context, estimatedDurationInputUnit), true, true));

            addCustomColumnValues(name, result);
        }
        else
        {
            result.append(prepareJSONElement("leaf", Boolean.valueOf(true), true, true));
        }

        return result.toString();
    }

    private String getXMLStringForPlanningView(Map<String, String> objectInfoListMap) throws Exception
    {
        StringBuilder result = new StringBuilder();

        String startDate = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String finishDate = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String taskPolicy = objectInfoListMap.get(DomainConstants.SELECT_POLICY);
        String duration    = Double.valueOf(Task.parseToDouble(objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION))).toString();

        result.append(getCommonXMLString(objectInfoListMap));
        result.append(prepareJSONElement("StartDate", getXMLDate(startDate, taskPolicy, false, duration), true, true));
        result.append(prepareJSONElement("EndDate", getXMLDate(finishDate, taskPolicy, true, duration), true, true));
        return result.toString();
    }

    private String getXMLStringForActualView(Map<String, String> objectInfoListMap, boolean includBaseline) throws Exception
    {
        StringBuilder result = new StringBuilder();

        String taskId = objectInfoListMap.get(DomainConstants.SELECT_ID);
        String startDate = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String finishDate = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String duration = Double.valueOf(Task.parseToDouble(objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION))).toString();

        String actualDuration = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);
        if(actualDuration != null)
        {
            actualDuration = Double.valueOf(Task.parseToDouble(actualDuration)).toString();
        }
        String actualStartDate = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
        String actualFinishDate = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
        String taskPolicy = objectInfoListMap.get(DomainConstants.SELECT_POLICY);
        String percentDone = Double.valueOf(Task.parseToDouble(objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE))).toString();

        if (ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(taskPolicy) && ProgramCentralUtil.isNotNullString(actualFinishDate))
        {
            actualStartDate = actualFinishDate;
        }

        String actualLevelingDurationDisp = actualDuration + durationUnit;
        String actualStartDateDisplay = getEmatrixDisplayDateString(actualStartDate, Locale.US);
        String actualFinishDateDisplay = getEmatrixDisplayDateString(actualFinishDate, Locale.US);

        percentDone = XSSUtil.encodeForXML(context, percentDone);

        result.append(getCommonXMLString(objectInfoListMap));
        result.append(prepareJSONElement("ActualDuration", XSSUtil.encodeForXML(context, actualLevelingDurationDisp), true, true));
        result.append(prepareJSONElement("DisplayActualStartDate", actualStartDateDisplay, true, true));
        result.append(prepareJSONElement("DisplayActualFinishDate", actualFinishDateDisplay, true, true));

        if ("100.0".equalsIgnoreCase(percentDone))
        {
            result.append(prepareJSONElement("PercentDone", percentDone, true, true));
        }
        else if ("0.0".equalsIgnoreCase(percentDone))
        {
            if (ProgramCentralUtil.isNullString(actualStartDate))
            {
                actualStartDate = startDate;
                actualFinishDate = finishDate;
            }
            else
            {
            	double durationInDays = Task.parseToDouble(duration);
            	Date startDateObj = eMatrixDateFormat.getJavaDate(actualStartDate);
            	Date finishDateComp = computeFinishDate(taskId, startDateObj, (long) durationInDays);
            	actualFinishDate = new SimpleDateFormat("MM/dd/yyyy").format(finishDateComp);
            }
        }
        else
        {
            Date currentDate = new Date();
            currentDate = ProgramCentralUtil.removeTimeFromDate(context, currentDate);
            Date startDateObj = eMatrixDateFormat.getJavaDate(actualStartDate);
            startDateObj = ProgramCentralUtil.removeTimeFromDate(context, startDateObj);
            Date finishDateComp = null;
            if (currentDate.compareTo(startDateObj) <= 0)
            {
                finishDateComp = computeFinishDate(taskId, startDateObj, (long) Task.parseToDouble(duration));
            }
            else
            {
            	// extrapolate the finish date from the time spent so far and the percent complete
            	double percCompleteValue = Task.parseToDouble(percentDone);
            	double durationDifference = DateUtil.computeDuration(startDateObj, currentDate) - 1;
                double modifiedDuration = durationDifference*(100/percCompleteValue);
                double fractionalPart = modifiedDuration - Math.floor(modifiedDuration);
                
                if(fractionalPart >= .5)
                {
                	modifiedDuration = modifiedDuration + 1;
                }
                finishDateComp = computeFinishDate(taskId, currentDate,(long) (modifiedDuration - durationDifference));
                
                percentDone = (durationDifference/modifiedDuration)*100 + "";
            }
            result.append(prepareJSONElement("PercentDone", percentDone, true, true));
            actualFinishDate = new SimpleDateFormat("MM/dd/yyyy").format(finishDateComp);
        }

        result.append(prepareJSONElement("StartDate", getXMLDate(actualStartDate, taskPolicy, false, duration), true, true));
        result.append(prepareJSONElement("EndDate", getXMLDate(actualFinishDate, taskPolicy, true, duration), true, true));

        if (includBaseline)
        {
            result.append(prepareJSONElement("BaselineStartDate", getXMLDate(startDate, taskPolicy, false, duration), true, true));
            result.append(prepareJSONElement("BaselineEndDate", getXMLDate(finishDate, taskPolicy, true, duration), true, true));
        }
        return result.toString();
    }

    private String getXMLStringForBaselineView(Map<String, String> objectInfoListMap) throws Exception
    {
        StringBuilder result = new StringBuilder();

         String revisedSourceTaskId = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID); // get the task id in the revision
        String startDate = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String finishDate = objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String taskPolicy = objectInfoListMap.get(DomainConstants.SELECT_POLICY);
        String type = objectInfoListMap.get(DomainConstants.SELECT_TYPE);
        String duration = Double.valueOf(Task.parseToDouble(objectInfoListMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION))).toString();

        String baselineStartDate = startDate;
        String baslineEndDate    = finishDate;
        String currentStartDate  = "";
        String currentEndDate    = "";

        for (Iterator<Map<String, String>> refIterator = referenceWbs.iterator(); refIterator.hasNext();)
        {
            Map<String, String> refTaskInfoMap = (Map<String, String>) refIterator.next();
            String revisedTargetTaskId = refTaskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

            if (revisedSourceTaskId.equals(revisedTargetTaskId))
            {
                currentStartDate = refTaskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                currentEndDate   = refTaskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                break;
            }
        }

        startDate            = getEmatrixDisplayDateString(startDate, Locale.US);
        finishDate           = getEmatrixDisplayDateString(finishDate, Locale.US);
        String startDateXml  = "";
        String finishDateXml = "";

        if (!"".equals(currentStartDate))
        {
            startDateXml = getEmatrixDisplayDateString(currentStartDate, Locale.US);
            finishDateXml = getEmatrixDisplayDateString(currentEndDate, Locale.US);
        }

        result.append(getCommonXMLString(objectInfoListMap));
        result.append(prepareJSONElement("DisplayBaselineStartDate", startDateXml, true, true));
        result.append(prepareJSONElement("DisplayBaselineFinishDate", finishDateXml, true, true));
        result.append(prepareJSONElement("DisplayBaselineCurrentStartDate", startDate, true, true));
        result.append(prepareJSONElement("DisplayBaselineCurrentFinishDate", finishDate, true, true));

        result.append(prepareJSONElement("BaselineStartDate", getXMLDate(currentStartDate, taskPolicy, false, duration), true, true));
        result.append(prepareJSONElement("BaselineEndDate", getXMLDate(currentEndDate, taskPolicy, true, duration), true, true));
        result.append(prepareJSONElement("StartDate", getXMLDate(baselineStartDate, taskPolicy, false, duration), true, true));
        result.append(prepareJSONElement("EndDate", getXMLDate(baslineEndDate, taskPolicy, true, duration), true, true));
        return result.toString();
    }

    private String prepareJSONElement(String key, Object value, boolean quotesRequired, boolean commaRequired)
    {
        StringBuilder result = new StringBuilder();

        result.append("'").append(key).append("'");
        result.append(":").append(" ");
        if (quotesRequired)
        {
            value = "'" + value + "'";
        }
        result.append(value);
        if (commaRequired)
        {
            result.append(",");
        }

        return result.toString();
    }

    private Map<String, List<String>> getParentChildTaskMap()
    {
        Map<String, List<String>> parentChildTaskMap = new LinkedHashMap<>();
        int rtSize = wbs.size();

        for (int i = 0; i < rtSize; i++)
        {
            Map<String, String> rawTaskInfoMap = (Map<String, String>)wbs.get(i);
            String taskId = (String)rawTaskInfoMap.get(DomainConstants.SELECT_ID);
            Object o = (Object)rawTaskInfoMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);

            String parentTaskId = null;

            if(o instanceof String)
            {
                parentTaskId = (String)o;
            }
            else if(o instanceof StringList)
            {
                StringList parentTaskIdList = (StringList)o;
                int size = parentTaskIdList.size();

                for(int j=0;j<size;j++)
                {
                    parentTaskId = parentTaskIdList.get(j);

                    Map<String, String> relTaskInfoMap = (Map<String, String>) taskId_TaskInfoMap.get(parentTaskId);

                    if(relTaskInfoMap != null)
                    {
                        break;
                    }
                }
            }


            if (parentChildTaskMap.containsKey(parentTaskId))
            {
                List<String> childrenIdList = (List<String>) parentChildTaskMap.get(parentTaskId);
                childrenIdList.add(taskId);
            }
            else
            {
                List<String> childrenIdList = new ArrayList<>();
                childrenIdList.add(taskId);
                parentChildTaskMap.put(parentTaskId, childrenIdList);
            }
        }

        return parentChildTaskMap;
    }

    @SuppressWarnings("unchecked")
    private Map<String, List<Map<String, String>>> getTaskIdDependencyInfoMap(List<Map<String, String>> wbs) throws Exception
    {
        Map<String, List<Map<String, String>>> taskIdDependencyInfoMap = new LinkedHashMap<>();
        int size = wbs.size();

        for (int i = 0; i < size; i++)
        {
            Map<String, String> taskInfoMap = (Map<String, String>) wbs.get(i);
            String taskId = taskInfoMap.get(DomainConstants.SELECT_ID);


            Object o_preClass = taskInfoMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
            Object o_preRel = taskInfoMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
            Object o_preFrom = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
            Object o_preTO = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
            Object o_taskId = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);

            if (o_taskId != null)
            {

                List<Map<String, String>> dependencyList = new ArrayList<>();



                if (o_taskId instanceof String)
                {
                    Map<String, String> dependencyInfo = new LinkedHashMap<>();
                    dependencyInfo.put(DomainConstants.SELECT_ID, taskId);
                    dependencyInfo.put(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE, (String)o_preClass);
                    dependencyInfo.put(ProgramCentralConstants.SELECT_DEPENDENCY_ID, (String)o_preRel);
                    dependencyInfo.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT, (String)o_preFrom);
                    dependencyInfo.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS, (String)o_preTO);
                    dependencyInfo.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID, (String)o_taskId);
                    dependencyList.add(dependencyInfo);
                }
                else if (o_taskId instanceof StringList)
                {
                    StringList taskIds = (StringList)o_taskId;
                    List<Object> preClassList = (List<Object>) o_preClass;
                    List<Object> preRelList = (List<Object>) o_preRel;
                    List<String> preFromList = null;
                    List<String> preToList = null;

                    if(o_preFrom instanceof String)
                    {
                        preFromList = new StringList(o_preFrom.toString().split(DELIMETER));
                        preToList = new StringList(o_preTO.toString().split(DELIMETER));
                    }
                    else
                    {
                        preFromList = (List<String>) o_preFrom;
                        preToList = (List<String>) o_preTO;
                    }

                    int size2 = preClassList.size();

                    for(int j = 0; j < size2; j++)
                    {
                        Map<String, String> dependencyInfo = new LinkedHashMap<>();

                        String preClass = (String) preClassList.get(j);
                        String preRel = (String) preRelList.get(j);
                        String preFrom = (String) preFromList.get(j);
                        String preTo = (String) preToList.get(j);
                        String toTaskId = (String) taskIds.get(j);
                        dependencyInfo.put(DomainConstants.SELECT_ID, taskId);
                        dependencyInfo.put(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE, preClass);
                        dependencyInfo.put(ProgramCentralConstants.SELECT_DEPENDENCY_ID, preRel);
                        dependencyInfo.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT, preFrom);
                        dependencyInfo.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS, preTo);
                        dependencyInfo.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID, toTaskId);

                        dependencyList.add(dependencyInfo);
                    }
                }

                taskIdDependencyInfoMap.put(taskId, dependencyList);
            }

        }

        return taskIdDependencyInfoMap;
    }
    @SuppressWarnings("unchecked")
    private String getTaskAssignee(Map<String, String> taskInfoMap) throws FrameworkException
    {
        StringList assigneeList = new StringList();
        Object assigneeFirstNames = taskInfoMap.get("relationship[Assigned Tasks].from.attribute[First Name]");
        Object assigneeLastNames = taskInfoMap.get("relationship[Assigned Tasks].from.attribute[Last Name]");
        List<String> assigneeFirstNameList = new StringList();
        List<String> assigneeLastNameList = new StringList();

        if(assigneeFirstNames != null && assigneeFirstNames instanceof String)
        {
            assigneeFirstNameList.add((String)assigneeFirstNames);
            assigneeLastNameList.add((String)assigneeLastNames);
        }
        else if(assigneeFirstNames instanceof StringList)
        {
            assigneeFirstNameList = (List<String>) assigneeFirstNames;
            assigneeLastNameList = (List<String>) assigneeLastNames;
        }

        int size = assigneeFirstNameList.size();

        for(int i = 0; i < size; i++)
        {
            String firstName = assigneeFirstNameList.get(i);
            String lastName = assigneeLastNameList.get(i);
            assigneeList.add(lastName + " " + firstName);
        }

        String assignee = StringUtil.join(assigneeList, ", ");

        return assignee;
    }

    //Get predecessor dependency column values displaying in Gantt chart grid
    private String getDependencyColumnValue(Context context, Map taskInfoMap) throws FrameworkException
    {
    String projectName = "";
    StringBuilder linksBuff = new StringBuilder();
    StringList preTaskList = new StringList();
    StringList preTypeList = new StringList();
    StringList preSequenceList = new StringList();
    StringList preFromList = new StringList();
    StringList preToList = new StringList();
    StringList preProjectAccessIdList = new StringList();
    
    Object o_preSequence = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
    Object o_preType = taskInfoMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
    Object o_preTaskList = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
    Object o_preFrom = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
    Object o_preTO = taskInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
    Object o_preProjectAccessIdList = taskInfoMap.get(ProgramCentralConstants.SELECT_PROJECT_ACCESS_KEY_ID_FOR_PREDECESSOR);
    String projectAccessIdSource = (String) taskInfoMap.get(ProgramCentralConstants.SELECT_PROJECT_ACCESS_KEY_ID);


    if (o_preTaskList instanceof String)
    {
    preSequenceList.add(o_preSequence);
    preTypeList.add(o_preType);
    preFromList.add(o_preFrom);
    preToList.add(o_preTO);
    preTaskList.add(o_preTaskList);
    preProjectAccessIdList.add(o_preProjectAccessIdList);

    }
    else if (o_preTaskList instanceof StringList)
    {
    preTypeList = (StringList)o_preType;
    preTaskList = (StringList)o_preTaskList;
    
    if(o_preSequence instanceof String)
    {
    preSequenceList = new StringList(o_preSequence.toString().split(DELIMETER));
    preFromList = new StringList(o_preFrom.toString().split(DELIMETER));
    preToList = new StringList(o_preTO.toString().split(DELIMETER));
    preProjectAccessIdList = new StringList(o_preProjectAccessIdList.toString().split(DELIMETER));
    }
    else{
        preSequenceList = (StringList)o_preSequence;
        preFromList = (StringList)o_preFrom;
        preToList = (StringList)o_preTO;
        preProjectAccessIdList = (StringList)o_preProjectAccessIdList;
    }

    }

    int size = preSequenceList.size();
    for (int i = 0; i < size; i++)
    {
        // predecessors from another project are prefixed with that project's name
        String preTaskId = (String)preTaskList.get(i);
        String projectAccessIdTarget = (String)preProjectAccessIdList.get(i);
        if (ProgramCentralUtil.isNotNullString(projectAccessIdSource) && !(projectAccessIdSource.equalsIgnoreCase(projectAccessIdTarget)))
        {
            StringList selectProjectNameArray = new StringList(1);
            selectProjectNameArray.add(DomainConstants.SELECT_NAME);
            Task projectTask = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
            projectTask.setId(preTaskId);
            projectName = (String) projectTask.getProject(context, selectProjectNameArray).get(DomainConstants.SELECT_NAME);
            linksBuff.append(projectName);
            linksBuff.append(":");
        }

        
    
        String preSequence = (String)preSequenceList.get(i);
        String preType = (String)preTypeList.get(i);
        String preFrom = (String)preFromList.get(i);
        String preTo = (String)preToList.get(i);
    
        if (ProgramCentralUtil.isNullString(preFrom))
        {
            preFrom = "0.0";
        }
    
        if (ProgramCentralUtil.isNullString(preTo))
        {
            preTo = "d";
        }
                
        linksBuff.append(preSequence);
        linksBuff.append(":");
        linksBuff.append(preType);
        
        if (preFrom.charAt(0) != '-')
        {
            linksBuff.append("+");
        }
        
        linksBuff.append(preFrom);
        linksBuff.append(" " + preTo);
        linksBuff.append(",");
    }
    
    String linksBuffStr = linksBuff.toString();
    if (linksBuff.indexOf(",") != -1)
    {
        linksBuffStr = linksBuffStr.substring(0, linksBuffStr.lastIndexOf(","));
    }
    
    return linksBuffStr;
    }


    //Formats a date for display using the client's time zone offset
    private String getEmatrixDisplayDateString(String inputDate, Locale local) throws FrameworkException
    {
        int inputFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();

        String timeZone = ""; // current timezone
        if (request != null)
        {
            HttpSession session = request.getSession();
            timeZone = (String)session.getAttribute("timeZone");
        }
        else
        {
            timeZone = String.valueOf(-5.5);
        }
        double clientTZOffset = Task.parseToDouble(timeZone);

        return eMatrixDateFormat.getFormattedDisplayDateTime(context,inputDate,false,inputFormat,clientTZOffset, local);
    }

    private String getXMLDate(String date, String policy, boolean isEnd, String duration) throws Exception
    {
        Date dateObj = eMatrixDateFormat.getJavaDate(date, context.getLocale());
        if (isEnd)
        {
            Calendar finishCal = Calendar.getInstance(context.getLocale());
            finishCal.setTime(dateObj);
            finishCal.add(Calendar.DATE, 1);

            dateObj = finishCal.getTime();
        }
        else if (!isEnd && ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(policy)
                && ProgramCentralUtil.isNotNullString(duration) && duration.equals("0.0"))
        {
            Calendar finishCal = Calendar.getInstance(context.getLocale());
            finishCal.setTime(dateObj);
            finishCal.add(Calendar.DATE, 1);

            dateObj = finishCal.getTime();
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(dateObj);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> getCustomColumnSettingsMapList() throws MatrixException
    {
        MapList maplist = new MapList();
        Map<String, String> programMap = new HashMap<>();
        programMap.put("objectId", projectId);
        programMap.put("objectType", rootType);
        programMap.put("viewId", viewId);

        try
        {
            String[] args = JPO.packArgs(programMap);
            maplist = (MapList) JPO.invoke(context, EMX_GANTT_JPO, null, GET_CUSTOM_COLUMN_SETTINGS_MAPLIST, args, MapList.class);
        }
        catch (Exception e)
        {
            throw new MatrixException(e);
        }

        return maplist;
    }

    private StringList getBusSelectableList(boolean includeRootSelectables, boolean isSingleLevelExpand) throws Exception
    {
        String[] args = JPO.packArgs(viewId);
        StringList busSelectableList = new StringList();

        if (includeRootSelectables)
        {
            busSelectableList.add(DomainConstants.SELECT_ID);
            busSelectableList.add(DomainConstants.SELECT_TYPE);
            busSelectableList.add(DomainConstants.SELECT_NAME);
            busSelectableList.add(DomainConstants.SELECT_CURRENT);
            busSelectableList.add(DomainConstants.SELECT_POLICY);
            busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
            busSelectableList.add(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
            busSelectableList.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
            busSelectableList.add(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
            busSelectableList.add(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
            busSelectableList.add(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
            busSelectableList.add(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
            busSelectableList.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
            busSelectableList.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
            busSelectableList.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
            busSelectableList.add(ProgramCentralConstants.SELECT_PROJECT_ACCESS_KEY_ID);
            busSelectableList.add(ProgramCentralConstants.SELECT_PROJECT_ID);
            busSelectableList.add(ProgramCentralConstants.SELECT_PROJECT_ACCESS_KEY_ID_FOR_PREDECESSOR);
            busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
            busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
            busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
            busSelectableList.add("relationship[Assigned Tasks].from.attribute[First Name]");
            busSelectableList.add("relationship[Assigned Tasks].from.attribute[Last Name]");
            busSelectableList.add(ProgramCentralConstants.SELECT_CALENDAR_ID);
            busSelectableList.add(ProgramCentralConstants.SELECT_CALENDAR_DATE);
            busSelectableList.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
            busSelectableList.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);
            busSelectableList.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
            busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

            if ("ActualWBSView".equalsIgnoreCase(viewId) || "PlannedVsActualView".equalsIgnoreCase(viewId))
            {
                busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
                busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
                busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);
            }
        }
        else
        {
            busSelectableList.add(DomainConstants.SELECT_ID);
            busSelectableList.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
            busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
            busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
            busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
            busSelectableList.add(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
            busSelectableList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
            busSelectableList.add(DomainConstants.SELECT_POLICY);
            busSelectableList.add(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
            busSelectableList.add(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
            busSelectableList.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
            busSelectableList.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
            busSelectableList.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
            busSelectableList.add(ProgramCentralConstants.SELECT_PROJECT_ACCESS_KEY_ID_FOR_PREDECESSOR);
            busSelectableList.add(ProgramCentralConstants.SELECT_PROJECT_ACCESS_KEY_ID);
            busSelectableList.add(ProgramCentralConstants.SELECT_CALENDAR_ID);
            busSelectableList.add(ProgramCentralConstants.SELECT_CALENDAR_DATE);
        }

        if (isSingleLevelExpand)
        {
            for (Map<String, Object> columnMap : getCustomColumnSettingsMapList())
            {
                String columnSelectable = (String) columnMap.get("selectable");
                if (ProgramCentralUtil.isNotNullString(columnSelectable))
                {
                    busSelectableList.add(columnSelectable);
                }
            }
        }

        return busSelectableList;
    }

    private StringList getRelSelectableList() throws Exception
    {
        String[] args = JPO.packArgs(viewId);
        StringList relSelectablesList = (StringList) JPO.invoke(context, EMX_GANTT_JPO, null, "getRelSelectableList", args, StringList.class);
        relSelectablesList.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
        return relSelectablesList;
    }

    private List<Map<String, Map>> cacheTaskDuration(String objId, String newvalue) throws Exception
    {
        List<Map<String, Map>> durationMapList = null;
        Map<String, String> columnMap = new HashMap<>();
        columnMap.put(EXPERSSION_OBJECT, ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("objectId", objId);
        paramMap.put("New Value", newvalue);
        Map<String, Map> cotextMap = new HashMap<>();
        cotextMap.put("columnMap", columnMap);
        cotextMap.put("paramMap", paramMap);

        if(request != null)
        {
            durationMapList = (List<Map<String, Map>>) request.getSession().getAttribute("durationMapList");
        }
        if(durationMapList == null)
        {
            durationMapList = new ArrayList<>();
        }
        if(request != null)
        {
            request.getSession().setAttribute("durationMapList", durationMapList);
        }
        durationMapList.add(cotextMap);

        return durationMapList;
    }

    private List<Map<String, Map>> cacheEstimatedDate(String key, String objId, Date newvalue, String expression) throws Exception
    {
        List<Map<String, Map>> mapList  = null;
        Task task = (Task)DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
        task.setId(objId);
        StringList selects = new StringList(DomainConstants.SELECT_ID);
        Map<?, ?> map = task.getProject(context,selects);
        String projectID = (String)map.get(DomainConstants.SELECT_ID);
        double inOffset  = -1.0 * TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
        double timezoneOffset = new Double(inOffset/3600000);

        String inputDateString = DateFormat.getDateInstance(eMatrixDateFormat.getEMatrixDisplayDateFormat(), context.getLocale()).format(newvalue);

        Map<String, String> columnMap = new HashMap<>();
        columnMap.put(EXPERSSION_OBJECT, expression);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("objectId", objId);
        paramMap.put("New Value", inputDateString);

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("projectID", projectID);
        requestMap.put("timeZone", String.valueOf(timezoneOffset));
        requestMap.put("locale", context.getLocale());

        Map<String, Map> cotextMap = new HashMap<>();
        cotextMap.put("columnMap", columnMap);
        cotextMap.put("paramMap", paramMap);
        cotextMap.put("requestMap", requestMap);


        if(request != null)
        {
            mapList = (List<Map<String, Map>>) request.getSession().getAttribute(key);
        }
        if(mapList == null)
        {
            mapList = new ArrayList<>();
        }
        if(request != null)
        {
            request.getSession().setAttribute(key, mapList);
        }
        mapList.add(cotextMap);

        return mapList;
    }



    private Date computeFinishDate(String taskId, Date startDate, long duration) throws FrameworkException
    {
        Date finishDate = startDate;
        WorkCalendar calendar = ProgramCentralUtil.getTaskCalendar(context, taskId);

        if (calendar != null)
        {
            finishDate = (Date) calendar.computeFinishDate(context, startDate, duration);
        }
        else
        {
            finishDate = DateUtil.computeFinishDate(startDate, duration * 86400000L);
        }

        return finishDate;
    }

    private long computeDuration(String taskId, Date startDate, Date finishDate) throws FrameworkException
    {
        long calendarDuration = 1;
        int compareResult = startDate.compareTo(finishDate);
        if (compareResult < 0)
        {
        	WorkCalendar calendar = ProgramCentralUtil.getTaskCalendar(context, taskId);
            if (calendar != null)
            {
                calendarDuration = calendar.computeDuration(context, startDate, finishDate);
            }
            else
            {
                calendarDuration = DateUtil.computeDuration(startDate, finishDate);
            }
        }

        return calendarDuration;
    }


    /**
     * This method return the String representing dependency associated all the tasks.
     *
     * @param wbs,MapList to process for dependency details
     * @param preExternalIDMap Map
     * @return String representing dependency details associated with all Task object in JSON format example <br> { <br> $PhantomId : '1', <br> Id :  'E4C4C35300001CBC00F2F4F80000CEE9', <br> From : '54', <br> To : '87', <br> Lag : 0, <br> LagUnit : 'd' <br> }
     */
    @SuppressWarnings("unchecked")
    private String getXMLDependencyStore(List<Map<String, String>> wbs, Map<String,String> preExternalIDMap)
    {
        StringBuilder buff = new StringBuilder();
        String allDependencies = buff.toString();

        try
        {
            Map<String, List<Map<String, String>>> taskIdDependencyInfoMap = getTaskIdDependencyInfoMap(wbs);
            List<String> allTaskIds = new ArrayList<>(taskIdDependencyInfoMap.keySet());
            int i = 1;

            for (String taskId : allTaskIds)
            {
                List<Map<String, String>> dependencyList = (List<Map<String, String>>) taskIdDependencyInfoMap.get(taskId);

                for (Map<String, String> dependencies : dependencyList)
                {
                    String fromTaskId = (String) dependencies.get(DomainConstants.SELECT_ID);
                    String preClass = (String) dependencies.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
                    String preRel = (String) dependencies.get(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
                    String preFrom = Double.valueOf(Task.parseToDouble(dependencies.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT))).toString();
                    String preTo = (String) dependencies.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
                    String toTaskId = (String) dependencies.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
                    String depType = DEPENDENCY_TYPE_NUMBER_MAP.get(preClass);
                    String phantomId = "";

                    if(preExternalIDMap!=null && !preExternalIDMap.isEmpty())
                    {
                    	phantomId = preExternalIDMap.get(toTaskId+"#"+fromTaskId);
                    }

                    buff.append("{");

                    if(phantomId!=null && !phantomId.isEmpty())
                    {
                    	buff.append("'$PhantomId': ").append("'"+XSSUtil.encodeForJavaScript(context, phantomId)+"',");
                    }

                    buff.append("'Id': ").append("'"+preRel+"'");
                    buff.append(",'From': ").append("'"+ toTaskId +"'");
                    buff.append(",'Type': ").append(depType);
                    buff.append(",'Lag': ").append(preFrom);
                    buff.append(",'LagUnit': ").append("'"+ preTo +"'");
                    buff.append(",'To': ").append("'"+ fromTaskId +"'");
                    buff.append("},");

                    i++;
                }
            }

            allDependencies = buff.toString();
            int index = allDependencies.lastIndexOf(",");

            if (index > -1)
            {
                allDependencies = buff.substring(0, index-0);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return allDependencies;
    }

    public List<Map<String, Map>> cacheTaskChangeData(String taskData) throws Exception
    {
        Map<String, String> queryStr = getQueryStringMap(XSSUtil.decodeFromURL(taskData));
        List<Map<String, Map>> taskMapList = null;

        String action = (String)queryStr.get("action");
        String taskId = (String)queryStr.get("taskId");
        String oldStartDate = (String)queryStr.get("oldStartDate");
        String oldFinishDate = (String)queryStr.get("oldFinishDate");
        String newStartDate = (String)queryStr.get("newStartDate");
        String newFinishDate = (String)queryStr.get("newFinishDate");
        String taskPolicy = (String)queryStr.get("policy");
        String taskState = (String)queryStr.get("state");
        String newDuration = (String)queryStr.get("duration");
        if ("InlineEdit".equalsIgnoreCase(action))
        {
            Calendar startDate,finishDate;
            startDate = finishDate = Calendar.getInstance();

            if(ProgramCentralUtil.isNotNullString(newDuration))
            {
                taskMapList = cacheTaskDuration(taskId,newDuration);
            }
            else if (ProgramCentralUtil.isNotNullString(newStartDate))
            {
                Calendar startDateCal = getCalendarObject(newStartDate);
                Date newDate= startDateCal.getTime();
                taskMapList = cacheEstimatedDate(START_DATE_MAPLIST, taskId, newDate, startDateExrpession);
            }
            else if (ProgramCentralUtil.isNotNullString(newFinishDate))
            {
                Calendar finishDateCal = getCalendarObject(newFinishDate);
                Date newDate= finishDateCal.getTime();
                taskMapList = cacheEstimatedDate(FINISH_DATE_MAPLIST, taskId, newDate, finishDateExrpession);
            }
        }
        else if ("TaskResize".equalsIgnoreCase(action))
        {
            Date startDate = null,  finishDate = null;
            if (ProgramCentralUtil.isNotNullString(newStartDate) && ProgramCentralUtil.isNotNullString(newFinishDate))
            {
                Calendar startDateCal = getCalendarObject(newStartDate);
                startDate = startDateCal.getTime();
                
                Calendar finishDateCal = getCalendarObject(newFinishDate);
                finishDateCal.add(Calendar.DATE, -1);
                finishDate = finishDateCal.getTime();
            }
            else if (ProgramCentralUtil.isNotNullString(newStartDate))
            {
                Calendar startDateCal = getCalendarObject(newStartDate);
                startDate = startDateCal.getTime();
                
                Calendar finishDateCal = getCalendarObject(oldFinishDate);
                finishDate = finishDateCal.getTime();
            }
            else if (ProgramCentralUtil.isNotNullString(newFinishDate))
            {
                Calendar startDateCal = getCalendarObject(oldStartDate);
                startDate = startDateCal.getTime();
                
                Calendar finishDateCal = getCalendarObject(newFinishDate);
                finishDateCal.add(Calendar.DATE, -1);
                finishDate = finishDateCal.getTime();
            }
            startDate = ProgramCentralUtil.removeTimeFromDate(context, startDate);
            finishDate = ProgramCentralUtil.removeTimeFromDate(context, finishDate);
            
            long taskduration = computeDuration(taskId, startDate, finishDate);
            taskMapList = cacheTaskDuration(taskId,String.valueOf(taskduration));
        }
        else if ("TaskDragDrop".equalsIgnoreCase(action))
        {
            if( isObjectInGivenState(taskPolicy,taskState,STATE_ACTIVE,STATE_REVIEW,STATE_COMPLETE) )
            {
                return null;
            }
            boolean isStartDateDrag =false;
            if( ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(taskPolicy))
            {
                isStartDateDrag = true;
            }
            StringList selectables = new StringList(1);
            selectables.add(ProgramCentralConstants.SELECT_TASK_PROJECT_SCHEDULE_FROM);

            DomainObject taskObj = (DomainObject)DomainObject.newInstance(context, taskId);
            Map<String, String> taskInfoMap = (Map<String, String>)taskObj.getInfo(context,selectables);
            String sScheduleFrom = taskInfoMap.get(ProgramCentralConstants.SELECT_TASK_PROJECT_SCHEDULE_FROM);
            
            Calendar startDateCal = getCalendarObject(newStartDate);
            Calendar finishDateCal = getCalendarObject(newFinishDate);
                        
            
            if(isStartDateDrag)
            {
                startDateCal.add(Calendar.DATE, -1);
            }
            
            if ("Project Finish Date".equalsIgnoreCase(sScheduleFrom))
            {
                finishDateCal.add(Calendar.DATE, -1);
            }
            
            Date startDate = ProgramCentralUtil.removeTimeFromDate(context, startDateCal.getTime());
            Date finishDate = ProgramCentralUtil.removeTimeFromDate(context, finishDateCal.getTime());
            
            if( "Project Start Date".equalsIgnoreCase(sScheduleFrom))
            {
                taskMapList = cacheEstimatedDate(START_DATE_MAPLIST, taskId, startDate, startDateExrpession);
            }
            else if( "Project Finish Date".equalsIgnoreCase(sScheduleFrom))
            {
            	taskMapList = cacheEstimatedDate(FINISH_DATE_MAPLIST, taskId, finishDate, finishDateExrpession);
            }
        }
        return taskMapList;
    }

    private Calendar getCalendarObject(String dateInString)
    {
        Calendar cal = Calendar.getInstance();

        String[] dates = dateInString.split("-");
        int day = Integer.parseInt(dates[0]);
        int month = Integer.parseInt(dates[1]);
        int year = Integer.parseInt(dates[2]);

        cal.set(year, (month-1), day);

        return cal;
    }

    public List<Map<String, Map>> cacheDependencyData(String dependencyData) throws Exception
    {
        String taskId = "";
        String query = XSSUtil.decodeFromURL(dependencyData.replaceAll("%2B", "%20"));

        Map<String, String> taskInfoMap = getQueryStringMap(query);
        String projectId = taskInfoMap.get("objectId");
        String isInlineEdit = taskInfoMap.get("isInlineEdit");
        String jsonLinks = taskInfoMap.get("dependencyData");
        JSONArray jsonLinkArray = new JSONArray(jsonLinks);
        Map<String, String> projectNameMap = new HashMap<>();

        if (!Boolean.valueOf(isInlineEdit))
        {
            projectNameMap = getExternalProjectNameMap(jsonLinkArray);
        }

        StringList linkStrList = new StringList();
        for (int i = 0; i < jsonLinkArray.length(); i++)
        {
            JSONObject jsonLinkObj = jsonLinkArray.getJSONObject(i);
            taskId = jsonLinkObj.getString("taskId");

            if(jsonLinkObj.length() > 4)
            {
                String dependencyNumber = jsonLinkObj.getString("dependencyNumber");
                String dependencyLag = jsonLinkObj.getString("dependencyLag");
                String lagUnit = jsonLinkObj.getString("lagUnit");
                String fromSequenceId = jsonLinkObj.getString("fromSequenceId");

                if (fromSequenceId.indexOf(":") != -1)
                {
                    fromSequenceId = fromSequenceId.substring(1, fromSequenceId.length()-1).replaceAll("\"", "");
                }

                String fromTaskId = jsonLinkObj.getString("fromTaskId");
                String projectName = (String)projectNameMap.get(fromTaskId);

                if(ProgramCentralUtil.isNotNullString(projectName))
                {
                    fromSequenceId = projectName + ":" + fromSequenceId;
                }
                String dependencyType = (String) DEPENDENCY_NUMBER_TYPE_MAP.get(dependencyNumber);
                String dependencyUnit =  " " + lagUnit;
                String lagValue = ProgramCentralUtil.isNullString(dependencyLag) ? "0.0 d" :  dependencyLag + dependencyUnit;
                if (lagValue.indexOf('-') == -1)
                {
                    lagValue = "+" + lagValue;
                }
                linkStrList.add(fromSequenceId + ":" + dependencyType + lagValue );
            }
        }

        String dependencyStr = StringUtil.join(linkStrList, ",");

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("objectId", taskId);
        paramMap.put("Old Value", "");
        paramMap.put("New Value", dependencyStr);

        Map<String, String> cotextMap = new HashMap<>();
        cotextMap.put("projectID", projectId);

        Map<String, Map> requestMap = new HashMap<>();
        requestMap.put("paramMap", paramMap);
        requestMap.put("requestMap", cotextMap);


        List<Map<String, Map>> dependencyMapList = null;
        if(request != null)
        {
            dependencyMapList = (List<Map<String, Map>>) request.getSession().getAttribute("dependencyMapList");
        }
        if(dependencyMapList == null)
        {
            dependencyMapList = new ArrayList<>();
        }
        if(request != null)
        {
            request.getSession().setAttribute("dependencyMapList", dependencyMapList);
        }
        dependencyMapList.add(requestMap);

        return dependencyMapList;
    }

    @SuppressWarnings("unchecked")
    public MapList cacheCustomColumnData(String customColumnData) throws Exception
    {
        boolean alreadyExistsTask = false;
        MapList customColumnMapList = null;
        Map<String, Object> customColumnMap = new LinkedHashMap<>();

        String query = XSSUtil.decodeFromURL(customColumnData);
        Map<String, String> taskInfoMap = getQueryStringMap(query);
        customColumnData = (String) taskInfoMap.get("customColumnData");
        JSONObject customObj = new JSONObject(customColumnData);
        String taskId = customObj.getString("taskId");
        String columnLabel = customObj.getString("columnLabel");
        String oldValue = customObj.getString("oldValue");
        String newValue = customObj.getString("newValue");
        String selectable = customObj.getString("selectable");
        String dataType = customObj.getString("columnDataType");

        if("Date".equalsIgnoreCase(dataType))
        {
            if (ProgramCentralUtil.isNotNullString(oldValue))
            {
                Calendar oldDateCal = getCalendarObject(oldValue);
                Date oldDate= oldDateCal.getTime();
                oldValue =  new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).format(oldDate);
            }
            if (ProgramCentralUtil.isNotNullString(newValue))
            {
                Calendar newDateCal = getCalendarObject(newValue);
                Date newDate= newDateCal.getTime();
                newValue = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).format(newDate);
            }
        }


        if(request != null)
        {
            customColumnMapList = (MapList) request.getSession().getAttribute("customColumnMapList");
        }
        if(customColumnMapList != null)
        {
            for(int i = 0; i< customColumnMapList.size(); i++)
            {
                Map<String, Object> existingMap = (Map<String, Object>)customColumnMapList.get(i);
                String relTaskId = (String)existingMap.get("taskId");
                if(taskId.equalsIgnoreCase(relTaskId))
                {
                    customColumnMap = existingMap;
                    alreadyExistsTask = true;
                    break;
                }
            }
        }
        else
        {
            customColumnMapList = new MapList();
            if(request != null)
            {
                request.getSession().setAttribute("customColumnMapList", customColumnMapList);
            }
        }
        customColumnMap.put("taskId", taskId);
        customColumnMap.put(columnLabel + " oldValue", oldValue);
        customColumnMap.put(columnLabel + " newValue", newValue);
        customColumnMap.put(columnLabel + " columnDataType", dataType);
        if(!alreadyExistsTask)
        {
            customColumnMapList.add(customColumnMap);
        }

        return customColumnMapList;
    }

    private Map<String, String> getExternalProjectNameMap(JSONArray jsonLinkArray) throws MatrixException
    {
        Map<String, String> projectNameMap = new LinkedHashMap<>();
        List<String> fromIdList = new ArrayList<>();
        StringList objSelects=new StringList();
        objSelects.add(DomainConstants.SELECT_ID);
        objSelects.add(ProgramCentralConstants.SELECT_TASK_PROJECT_ID);
        objSelects.add(ProgramCentralConstants.SELECT_TASK_PROJECT_NAME);

        for (int i = 0; i < jsonLinkArray.length(); i++)
        {
            JSONObject jsonLinkObj = jsonLinkArray.getJSONObject(i);
            if(jsonLinkObj.length() > 4)
            {
                String fromTaskId = jsonLinkObj.getString("fromTaskId");
                fromIdList.add(fromTaskId);
            }
        }
        
        String[] taskIds = new String[fromIdList.size()];

        fromIdList.toArray(taskIds);
        MapList fromTaskList = DomainObject.getInfo(context, taskIds, objSelects);

        for (Iterator<?> iterator = fromTaskList.iterator(); iterator.hasNext();)
        {
            Map<?, ?> taskInfo = (Map<?, ?>) iterator.next();
            String projectId = (String)taskInfo.get(ProgramCentralConstants.SELECT_TASK_PROJECT_ID);
            String projectName = (String)taskInfo.get(ProgramCentralConstants.SELECT_TASK_PROJECT_NAME);
            projectNameMap.put((String)taskInfo.get(DomainConstants.SELECT_ID), projectName);
        }

        return projectNameMap;
    }

    @SuppressWarnings("unchecked")
    public String syncChanges(Map requestMap, MapList customColumnMapList) throws Exception
    {
        StringBuilder jsonResponseBuffer = new StringBuilder();

        Map<String, Object> modifiedInfoMap = getModifiedInfoMap();
        List<String> updatedTaskIds = (List<String>)modifiedInfoMap.get("updatedTaskIdList");// list of ids of task for which the refresh request is send back to client.
        Object deletedDependecies = modifiedInfoMap.get("deletedDependencies");//list of dependencies to be delted from client.
        Map<String,String> preExternalIDMap = (Map<String,String>)modifiedInfoMap.get("addedDependencyMap");

        String message = saveData(requestMap, customColumnMapList) ;

        MapList updatedData = getUpdatedData(updatedTaskIds);
        String taskResponse = getTaskResponse(updatedData);
        String depResponse = getXMLDependencyStore(updatedData,preExternalIDMap);

        jsonResponseBuffer.append("{'success' : true,");

        //Adding tasks
        jsonResponseBuffer.append("'tasks' : {  'rows' : [ ").append(taskResponse).append(" ]}, ");

        //Adding dependencies
        jsonResponseBuffer.append("'dependencies' : { 'rows' : [").append(depResponse).append("], ");

        if(deletedDependecies!=null)
        {
            jsonResponseBuffer.append(" 'removed' : ").append(deletedDependecies.toString());
        }

        jsonResponseBuffer.append("}"); //Close dependencies

        if(ProgramCentralUtil.isNotNullString(message))
        {
            jsonResponseBuffer.append(", 'rollupMessage' : '").append(message).append("'");
        }

        jsonResponseBuffer.append("}"); //Close success object

        System.out.println("response... " + jsonResponseBuffer.toString());

        return jsonResponseBuffer.toString();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> getModifiedInfoMap() throws Exception
    {
        Map<String, Object> modifiedInfoMap = new LinkedHashMap<>();
        List<String> updatedTaskIdList = null;

        StringBuilder jsonData = new StringBuilder();

        if(request != null)
        {
            BufferedReader br = this.request.getReader();
            String str = null;
            try
            {
                while ((str = br.readLine()) != null)
                {
                    jsonData.append(str);
                }
            }
            finally
            {
                br.close();
            }
        }
        else
        {
            jsonData.append(this.odtString);
        }

        String data = jsonData.toString();
        System.out.println("data... " + data);

        JSONObject jsonObject = new JSONObject(data);

        updatedTaskIdList = new ArrayList<String>();
        modifiedInfoMap.put("updatedTaskIdList", updatedTaskIdList);

        //Adding list of updated tasks from client
        if(jsonObject.contains("tasks"))
        {
            JSONObject tasks = jsonObject.getJSONObject("tasks");
            JSONArray updatedArray = tasks.getJSONArray("updated");
            int noOfUpdates = updatedArray.length();

            for(int i = 0; i < noOfUpdates; i++)
            {
                JSONObject row = updatedArray.getJSONObject(i);
                String taskId = row.getString("Id");
                updatedTaskIdList.add(taskId);
            }
        }

        //Adding list of added and removed dependencies from client
        if(jsonObject.contains("dependencies"))
        {
            StringList dependencyIdSelectable = new StringList();
            dependencyIdSelectable.add("from.id");

            JSONObject dependenciesJsonObj = jsonObject.getJSONObject("dependencies");
            System.out.println("dependencyObject... " + dependenciesJsonObj);

            //Code for added
            if(dependenciesJsonObj.contains("added"))
            {
                Map<String,String> preExternalIDMap = new LinkedHashMap<String,String>();
                JSONArray updatedArray = dependenciesJsonObj.getJSONArray("added");
                int noOfUpdates = updatedArray.length();

                for(int i = 0; i < noOfUpdates; i++)
                {
                    JSONObject row = updatedArray.getJSONObject(i);

                    String tempID = row.getString("$PhantomId");
                    String taskId = row.getString("To");
                    String fromId = row.getString("From");
                    preExternalIDMap.put(fromId+"#"+taskId,tempID);

                    //the successor task is sent back to the client as updated
                    updatedTaskIdList.add(taskId);
                }

                modifiedInfoMap.put("addedDependencyMap",preExternalIDMap);
            }

            //Adding list of deleted dependencies from client.
            if(dependenciesJsonObj.contains("removed"))
            {
                JSONArray removedArray = dependenciesJsonObj.getJSONArray("removed");
                String[] removeIdArray = new String[removedArray.length()];
                int noOfRemoved = removedArray.length();

                for(int i = 0; i < noOfRemoved; i++)
                {
                    JSONObject row = removedArray.getJSONObject(i);
                    String dependencyId = row.getString("Id");
                    removeIdArray[i] = dependencyId;
                }

                modifiedInfoMap.put("deletedDependencies", removedArray);
                MapList removedDependencyList = DomainRelationship.getInfo(context, removeIdArray, dependencyIdSelectable);

                for(Iterator<?> iterator = removedDependencyList.iterator(); iterator.hasNext();)
                {
                    Map<?, ?> removedDependency = (Map<?, ?>)iterator.next();
                    String taskId = (String)removedDependency.get("from.id");
                    if(!taskId.isEmpty())
                    {
                        updatedTaskIdList.add(taskId);
                    }
                }
            }
        }

        return modifiedInfoMap;
    }

    public String saveData(Map rawData, MapList customColumnData) throws Exception
    {
        String message = "";
        List<Map<String, Map>> startDateMapList = (List<Map<String, Map>>) rawData.get(START_DATE_MAPLIST);
        List<Map<String, Map>> finishDateMapList = (List<Map<String, Map>>) rawData.get(FINISH_DATE_MAPLIST);
        List<Map<String, Map>> durationMapList = (List<Map<String, Map>>) rawData.get("durationMapList");
        List<Map<String, Map>> preDependencyMapList = (List<Map<String, Map>>) rawData.get("dependencyMapList");

        if(startDateMapList == null && finishDateMapList == null && durationMapList == null && preDependencyMapList == null && customColumnData == null)
        {
            return message;
        }

        if (customColumnData != null && !customColumnData.isEmpty())
        {
            String args[] = JPO.packArgs(customColumnData);
            JPO.invoke(context, EMX_GANTT_JPO, null, SAVE_CUSTOM_DATA, args);
        }

        Map<String, List<Map<String, Map>>> contextMap = new HashMap<>();

        if(startDateMapList != null && !startDateMapList.isEmpty())
        {
            contextMap.put(START_DATE_MAPLIST, startDateMapList);
        }
        if(finishDateMapList != null && !finishDateMapList.isEmpty())
        {
            contextMap.put(FINISH_DATE_MAPLIST, finishDateMapList);
        }
        if(durationMapList != null && !durationMapList.isEmpty())
        {
            contextMap.put("durationMapList", durationMapList);
        }

        String args[] = JPO.packArgs(contextMap);
        message = ((String) JPO.invoke(context, JPO_EMX_TASK, null, UPDATE_FOR_GANTTCHART, args, String.class)).replaceAll("\n", "");

        if(preDependencyMapList != null && !preDependencyMapList.isEmpty())
        {
            for(Map<String, Map> dependencyMap : preDependencyMapList)
            {
                String[] args1 = JPO.packArgs(dependencyMap);

                //updating predecessor dependency
                JPO.invoke(context, JPO_EMX_TASK, null, FUNCTION_UPDATE_DEPENDENCY, args1);
            }
        }

        return message;
    }

    private MapList getUpdatedData(List<String> taskIdList) throws Exception
    {
        boolean isSingleLevelExpand = true;
        StringList busSelectionArray = getBusSelectableList(false, isSingleLevelExpand);
        StringList relSelectionArray = new StringList();
        MapList updatedMaplist = new MapList();
        List<Map> updatedMap = new ArrayList<>();

        if (taskIdList != null && !taskIdList.isEmpty())
        {
            String[] taskObjectIds = new String[taskIdList.size()];
            taskIdList.toArray(taskObjectIds);

            long st = System.currentTimeMillis();
            updatedMaplist = DomainObject.getInfo(context, taskObjectIds, busSelectionArray);
            long et = System.currentTimeMillis();

            System.out.println("DomainObject.getInfo... " + (et - st));
        }

        return updatedMaplist ;
    }


    private String getTaskResponse(List<Map<String, String>> wbs) throws Exception
    {

    	StringBuilder taskInfoBuff = new StringBuilder();

    	for (Map<String, String> taskInfoMap : wbs)
        {
    		String taskId = taskInfoMap.get(DomainConstants.SELECT_ID);
            String estimatedduration = Double.valueOf(Task.parseToDouble(taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION))).toString();
            String estimatedstartdate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
            String estimatedfinishdate = taskInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
            String policy = taskInfoMap.get(DomainConstants.SELECT_POLICY);
            String estimatedstartDisp = getEmatrixDisplayDateString(estimatedstartdate, Locale.US);
            String estimatedfinishDisp = getEmatrixDisplayDateString(estimatedfinishdate, Locale.US);
            String estimatedDurationInputUnit = taskInfoMap.get(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT) ;
            String dependencyColumnValue = getDependencyColumnValue(context, taskInfoMap);

            dependencyColumnValue = XSSUtil.encodeForJavaScript(context, dependencyColumnValue);

            taskInfoBuff.append("{");
            taskInfoBuff.append(prepareJSONElement("Id", taskId, true, true));
            taskInfoBuff.append(prepareJSONElement("DisplayStartDate", estimatedstartDisp, true, true));
            taskInfoBuff.append(prepareJSONElement("DisplayFinishDate", estimatedfinishDisp, true, true));
            taskInfoBuff.append(prepareJSONElement("StartDate", getXMLDate(estimatedstartdate, policy, false, estimatedduration), true, true));
            taskInfoBuff.append(prepareJSONElement("EndDate", getXMLDate(estimatedfinishdate, policy, true, estimatedduration), true, true));
            taskInfoBuff.append(prepareJSONElement("EstimatedDuration", XSSUtil.encodeForJavaScript(context, estimatedduration + durationUnit), true, true));
            taskInfoBuff.append(prepareJSONElement("Duration", XSSUtil.encodeForJavaScript(context, estimatedduration), false, true));
            taskInfoBuff.append(prepareJSONElement("Dependency", dependencyColumnValue, true, true));
            taskInfoBuff.append(prepareJSONElement("DurationUnit", XSSUtil.encodeForJavaScript(context, estimatedDurationInputUnit), true, true));

            addCustomColumnValues(taskId, taskInfoBuff);

            taskInfoBuff.append("},");
        }

         String resultStr = taskInfoBuff.toString();

         int index = resultStr.lastIndexOf(",");

         if (index > -1)
         {
             resultStr = taskInfoBuff.substring(0, index);
         }

        return resultStr.toString();
    }


    private Date getDate(String dateStr) throws Exception
    {
        int inputFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();

        String timeZone = ""; // current timezone
        if (request != null)
        {
            HttpSession session = request.getSession();
            timeZone = (String)session.getAttribute("timeZone");
        }
        else
        {
            timeZone = String.valueOf(-5.5);
        }
        double clientTZOffset = Task.parseToDouble(timeZone);
        Locale locale = context.getLocale();


        java.text.DateFormat parseDate = java.text.DateFormat.getDateTimeInstance(inputFormat, inputFormat, locale);
        String startDateDisp = eMatrixDateFormat.getFormattedInputDate(context, dateStr, clientTZOffset, locale);


        startDateDisp = eMatrixDateFormat.getFormattedDisplayDateTime(context, startDateDisp, true, inputFormat, clientTZOffset, locale);
        Date dateObj = parseDate.parse(startDateDisp);


        return dateObj;

    }

    private boolean isObjectInGivenState(String sPolicy,String currentState,String... taskStates) throws MatrixException
    {
        boolean isCurrent = false;
        for (String taskState : taskStates)
        {
            String localizedStateValue = EnoviaResourceBundle.getStateI18NString(context, sPolicy, taskState, languageString);
            if( localizedStateValue.equalsIgnoreCase(currentState))
            {
                isCurrent = true;
                break;
            }
        }
        return isCurrent;
    }


    private String getColumnLabel(String key) throws FrameworkException
    {
        return EnoviaResourceBundle.getProperty(context, "ProgramCentral", key, languageString);
    }

    public static boolean canUserEditGanttChart(Context context, DomainObject domainObject) throws MatrixException
    {
        boolean canUserEditGanttChart = false;

        StringList objSelect = new StringList();
        String kindOfProjectDurationUnitSelect = "attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
        objSelect.addElement(kindOfProjectDurationUnitSelect);
        objSelect.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE);
        objSelect.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);

        Map infoMap = domainObject.getInfo(context, objSelect);
        boolean isEditableDuration = "d".equalsIgnoreCase((String)infoMap.get(kindOfProjectDurationUnitSelect));
        boolean isBaseline = "TRUE".equalsIgnoreCase(infoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE).toString());
        boolean isExperimentProject = "TRUE".equalsIgnoreCase(infoMap.get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT).toString());

        if(isBaseline)
        {
            return false;
        }

        if (isExperimentProject)
        {
            canUserEditGanttChart = ProgramCentralUtil.isNullString(domainObject.getInfo(context, Experiment.SELECT_EXPERIMENT_ROUTE_ID));
        }
        else if(!UINavigatorUtil.isMobile(context))
        {
            canUserEditGanttChart = isEditableDuration && ProgramCentralUtil.hasAccessToModifyProject(context, domainObject);
        }

        return canUserEditGanttChart;
    }

    public static Map getInfoBeforeGanttLoad(Context context, String objectId) throws MatrixException
    {
        boolean canUserEditGanttChart = false;
        StringList selectables = new StringList(4);
        selectables.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE);
        selectables.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
        selectables.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
        selectables.addElement(DomainConstants.SELECT_TYPE);

        DomainObject domainObject = DomainObject.newInstance(context, objectId);
        Map infoMap = domainObject.getInfo(context, selectables);
        boolean isBaseline = "TRUE".equalsIgnoreCase((String) infoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE));

        if (!isBaseline)
        {
            canUserEditGanttChart = canUserEditGanttChart(context, domainObject);
        }

        infoMap.put("canUserEditGantt", canUserEditGanttChart);
        return infoMap;
    }

    public String getXMLStoreForTaskList(List<Map<String, String>> taskObjectInfoList) throws Exception
    {
        StringBuilder str = new StringBuilder();

        str.append("{'success' : true,");
        str.append(" 'tasks' : {  'rows' : [");

        for (Map<String, String> taskInfoMap : taskObjectInfoList)
        {
            str.append("{");
            str.append(getXMLStringForActualView(taskInfoMap, true));
            str.append("}").append(",");
        }

        int lastIdx = str.toString().lastIndexOf(",");
        String result = str.substring(0, lastIdx);
        return result + "]}}";
    }


    private void populateCustomColumnMappingData() throws MatrixException
    {
            List<Map<String, Object>> mapList = getCustomColumnSettingsMapList();

            for(Map<String, Object> map : mapList)
            {
                String columnLabelPropertyKey = (String)map.get("columnLabelPropertyKey");
                String selectable = (String)map.get("selectable");
                Class  columnValueDataType = (Class)map.get("columnValueDataType");
                Boolean excludeInRefinement = (Boolean)map.get("columnExcludeInRefinement");
                Integer displayOrder = (Integer)map.get("columnIndex");
                Boolean editable = (Boolean)map.get("editable");
                Map<String, String> options = (Map<String, String>)map.get("options");

                columnValueDataType = columnValueDataType == null ? ProgramCentralConstants.CustomColumnDataTypeEnum.STRING.getDatatype() : columnValueDataType;
                excludeInRefinement = excludeInRefinement == null ? false : excludeInRefinement;
                displayOrder = displayOrder == null ? 0 : displayOrder;
                editable = editable == null ? false : editable;
                String dataType = columnValueDataType.getSimpleName();
                String columnName = getColumnLabel(columnLabelPropertyKey);
                JSONObject customColumnObj = getJSONColumn(getXMLTagForCustomColumn(columnLabelPropertyKey), dataType, columnName, editable, displayOrder-1, excludeInRefinement);

                if(options != null && !options.isEmpty())
                {
                    JSONArray optionArray = new JSONArray();
                    List<String> list = new ArrayList<>(options.keySet());
                    int  size = list.size();

                    for(int i = 0; i<size; i++)
                    {
                        String option = list.get(i).toString();
                        String dbValue = options.get(option).toString();
                        option = option+"1";
                        optionArray.put(new JSONObject("{displayValue:'"+option+"',value:'"+dbValue+"'}"));
                    }
                }
                customColumnObj.put("customColumn", Boolean.TRUE);
                customColumnObj.put("selectable", selectable);
                ganttColumnArray.put(customColumnObj);
            }
    }

    @SuppressWarnings("unchecked")
    private void populateCustomColumnXMLTagValueMap(List<Map<String, String>> wbs) throws Exception
    {
        List<Map<String, Object>> mapList = getCustomColumnSettingsMapList();
        for(Map<String, Object> map : mapList)
        {
            Map<String, Object> valueMapTask = new LinkedHashMap<String, Object>();
            String columnPropertyKey = (String)map.get("columnLabelPropertyKey");
            String columnValueMethodName = (String)map.get("columnValueMethodName");
            String selectable = (String)map.get("selectable");

            String columnName = getColumnLabel(columnPropertyKey);
            String xmlTag = getXMLTagForCustomColumn(columnPropertyKey);

            if(ProgramCentralUtil.isNotNullString(columnValueMethodName)){
                String args[] = JPO.packArgs(wbs);
                valueMapTask = (Map<String, Object>)JPO.invoke(context, EMX_GANTT_JPO, null, columnValueMethodName, args, Map.class);
            }
            else if(ProgramCentralUtil.isNotNullString(selectable))
            {
                int size = wbs.size();

                for(int i = 0; i<size; i++)
                {
                    Map<String, String> taskInfoMap = wbs.get(i);
                    String taskId = taskInfoMap.get(DomainConstants.SELECT_ID);
                    String value = taskInfoMap.get(selectable);
                    valueMapTask.put(taskId, value);
                }
            }
            else
            {
                throw new FrameworkException(columnName + " must be configured with 'ProgramCentralConstants.COLUMN_VALUE_METHOD_NAME' or 'ProgramCentralConstants.COLUMN_SELECTABLE' ");
            }


            int size = allTaskIdList.size();

            for(int i = 0; i<size; i++)
            {
                String taskId = allTaskIdList.get(i);
                Map<String, Object> xmlTagValMap = taskId_customColumnXMLTagValueMap.get(taskId);
                if(xmlTagValMap == null)
                {
                    xmlTagValMap = new LinkedHashMap<>();
                    taskId_customColumnXMLTagValueMap.put(taskId, xmlTagValMap);
                }

                Object value = valueMapTask.get(taskId);
                xmlTagValMap.put(xmlTag, value);
            }
        }
    }

    private void addCustomColumnValues(String taskId, StringBuilder tasksBuf) throws MatrixException
    {
        if(taskId_customColumnXMLTagValueMap.isEmpty())
        {
            return ;
        }

        Map<String, String> nameTypeMap = new HashMap<>();
        JSONObject temp = null;
        String name;
        String type;
        int len = ganttColumnArray.length();

        for(int i = 0; i < len; i++)
        {
            temp = ganttColumnArray.getJSONObject(i);
            name = (String)temp.get("name");
            type = (String)temp.get("columnDataType");
            nameTypeMap.put(name, type);
        }


        Map<String, Object> valueMap =  taskId_customColumnXMLTagValueMap.get(taskId);
        Set<?> keys = valueMap.keySet();

        for(Object key : keys)
        {
            String tagName = (String)key;
            type = (String)nameTypeMap.get(tagName);
            String value;
            Object propvalue = valueMap.get(tagName);

            if(propvalue == null)
            {
                propvalue = "";
            }

            if("date".equalsIgnoreCase(type))
            {
                 value = propvalue.toString();
                if( !value.trim().isEmpty())
                {
                    Date dateObj = null;
                    if(propvalue instanceof Date)
                    {
                        dateObj = (Date)propvalue;
                    }
                    else
                    {
                        dateObj = eMatrixDateFormat.getJavaDate(value, context.getLocale());
                    }
                    value = getEmatrixDisplayDateString(new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).format(dateObj), Locale.US);
                }
            }
            else
            {
                value = propvalue.toString();
                value = XSSUtil.encodeForJavaScript(context, value);
            }

            tasksBuf.append(prepareJSONElement(tagName, value, true, true));
        }
    }

    public JSONArray getFieldNameTypeString() throws MatrixException
    {
        JSONObject temp = null;
        JSONArray fieldNameTypeArray = new JSONArray();
        JSONObject fieldNametypeObj = null;
        Boolean editable;
        String dataType;

        int len = ganttColumnArray.length();

        for(int i = 0; i < len; i++)
        {
            temp = ganttColumnArray.getJSONObject(i);
            editable = (Boolean)temp.get("editable");
            dataType = (String)temp.get("columnDataType");

            if(editable)
            {
                if("Date".equalsIgnoreCase(dataType))
                {
                    String name = (String)temp.get("name");
                    fieldNametypeObj = new JSONObject();
                    fieldNametypeObj = new JSONObject("{name : '"+name+"', type : 'date'}");

                    fieldNameTypeArray.put(fieldNametypeObj);
                }
            }
        }

        return fieldNameTypeArray;
    }

    public JSONArray getColumnLabelDataIndexMapArray() throws MatrixException
    {
        return ganttColumnArray;
    }

    private String getXMLTagForCustomColumn(String colName) throws MatrixException
    {
        colName = ProgramCentralUtil.getPMCI18nString(context, colName, "en");
        return StringUtil.Replace(colName, " ", "_");
    }

    //Splits a key1=value1&key2=value2 string into a map of its key/value pairs
    private Map<String, String> getQueryStringMap(String url)
    {
        Map<String, String> urlStringMap = new HashMap<>();
        String [] nameValuePairs = url.split("&");

        for (int i=0; i < nameValuePairs.length; i++)
        {
            String [] nameValue = nameValuePairs[i].split("=");
            if (nameValue.length==2)
            {
                urlStringMap.put(nameValue[0], FrameworkUtil.findAndReplace(nameValue[1],"%20"," "));
            }
        }

        return urlStringMap;
    }

    public static JSONObject getAllToolTipAndDropdownValues(Context context, Map<String, String> paramMap) throws MatrixException
    {
        String languageStr = context.getSession().getLanguage();
        String rootType = (String)paramMap.get("rootType");
        JSONObject ganttOptionsObj = new JSONObject();
        JSONObject taskToolTipLabelMap = new JSONObject();

        for (String toolTipKey : ProgramCentralConstants.TOOLTIP_LABELKEY_ARRAY)
        {
            String toolTipValue = EnoviaResourceBundle.getProperty(context, "ProgramCentral", toolTipKey, languageStr);
            taskToolTipLabelMap.put(toolTipKey, toolTipValue);
        }

        JSONArray ganttViewArray = new JSONArray();
        for(int i=0;i<ProgramCentralConstants.GANTT_VIEW_ID_ARRAY.length ;i++)
        {
            String ganntViewId = ProgramCentralConstants.GANTT_VIEW_ID_ARRAY[i];
            String ganntViewValue = EnoviaResourceBundle.getProperty(context, "ProgramCentral", ProgramCentralConstants.GANTT_VIEW_KEY_ARRAY[i], languageStr);

            if(("BaselineVsCurrentBaselineView".equals(ganntViewId)&&(ProgramCentralConstants.TYPE_EXPERIMENT.equals(rootType)))
    				||("ExperimentVsProjectView".equals(ganntViewId)&&(ProgramCentralConstants.TYPE_PROJECT_SPACE.equals(rootType))))
            {
    			continue;
            }
            JSONObject ganttViewObj = new JSONObject();
            ganttViewObj.put("viewId", ganntViewId);
            ganttViewObj.put("name", ganntViewValue);
            ganttViewArray.put(ganttViewObj);
        }

        JSONArray ganttDuratinArray = new JSONArray();
        for(int i=0;i<ProgramCentralConstants.GANTT_DURATION_ID_ARRAY.length ;i++)
        {
            String durationId = ProgramCentralConstants.GANTT_DURATION_ID_ARRAY[i];
            String durationName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", ProgramCentralConstants.GANTT_DURATION_KEY_ARRAY[i], languageStr);
            JSONObject ganttDurationObj = new JSONObject();
            ganttDurationObj.put("id", durationId);
            ganttDurationObj.put("name", durationName);
            ganttDuratinArray.put(ganttDurationObj);
        }

        JSONObject ganttToolbarTooltipMap = new JSONObject();

        for (int i=0; i<ProgramCentralConstants.GANTT_TOOLBAR_TOOLTIP_KEY_ARRAY.length; i++)
        {
            String toolTipKey = ProgramCentralConstants.GANTT_TOOLBAR_TOOLTIP_KEY_ARRAY[i];
            String toolTipValue = EnoviaResourceBundle.getProperty(context, "ProgramCentral", toolTipKey, languageStr);
            ganttToolbarTooltipMap.put(toolTipKey,toolTipValue);
        }

        JSONObject dependencyEditorButtonLabelMap = new JSONObject();

        for (int i=0; i<ProgramCentralConstants.GANTT_DEPENDENCY_EDITOR_BUTTON_LABEL_KEY_ARRAY.length; i++)
        {
            String labelKey = ProgramCentralConstants.GANTT_DEPENDENCY_EDITOR_BUTTON_LABEL_KEY_ARRAY[i];
            String labelValue = EnoviaResourceBundle.getProperty(context, "ProgramCentral", labelKey, languageStr);
            dependencyEditorButtonLabelMap.put(labelKey,labelValue);
        }

        JSONObject taskEditorTabLabelMap = new JSONObject();

        for (int i=0; i<ProgramCentralConstants.GANTT_TASK_EDITOR_TAB_LABEL_KEY_ARRAY.length; i++)
        {
            String labelKey = ProgramCentralConstants.GANTT_TASK_EDITOR_TAB_LABEL_KEY_ARRAY[i];
            String labelValue = EnoviaResourceBundle.getProperty(context, "ProgramCentral", labelKey, languageStr);
            taskEditorTabLabelMap.put(labelKey,labelValue);
        }

        JSONObject refinementLabelMap = new JSONObject();

        for (String  refinementKey: ProgramCentralConstants.GANTT_REFINEMENT_LABEL_KEY_ARRAY)
        {
            String refinementValue = EnoviaResourceBundle.getProperty(context, "ProgramCentral", refinementKey, languageStr);
            refinementLabelMap.put(refinementKey,refinementValue);
        }

        ganttOptionsObj.put("taskToolTipLabelMap", taskToolTipLabelMap);
        ganttOptionsObj.put("ganttViewArray", ganttViewArray);
        ganttOptionsObj.put("ganttDuratinArray", ganttDuratinArray);
        ganttOptionsObj.put("ganttToolbarTooltipMap", ganttToolbarTooltipMap);
        ganttOptionsObj.put("dependencyEditorButtonLabelMap", dependencyEditorButtonLabelMap);
        ganttOptionsObj.put("taskEditorTabLabelMap", taskEditorTabLabelMap);
        ganttOptionsObj.put("refinementLabelMap", refinementLabelMap);

        return ganttOptionsObj;
    }
}
