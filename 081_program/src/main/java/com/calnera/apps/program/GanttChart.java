/*
 * Builds the XML that a Gantt chart loads for one project, and writes chart edits back to the task
 * schedule. The constructors read the project id, view id and mode, and in full mode build the
 * tag, label and data-type tables. getXMLTaskStore loads the project and its tasks, links them
 * into a parent-to-child tree and renders it recursively through one of four view renderers,
 * collecting each task's distinct column values into ganttFilterDataMap along the way.
 * getXMLDependencyStore runs its own task query and emits predecessor links by list position,
 * while doDBUpdate turns a resize or drag-and-drop message into a duration or estimated-date
 * update. Counter, filter map, task id list and sequence map live on the instance and are not
 * reset between calls.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * GanttChart contains Program Gantt related methods
 */
public class GanttChart {
	
    //Constants
    private final static String JPO_EMX_TASK                        = "emxTask";
    /**
     * Method names called on the emxTask program through JPO.invoke; doDBUpdate picks the start or
     * end date variant from the project's schedule-from setting, and updateTaskDuration uses the
     * duration one.
     */
    private final static String FUNCTION_UPDATE_ESTIMATED_START_DATE= "updateEstStartDate";
    private final static String FUNCTION_UPDATE_ESTIMATED_END_DATE  = "updateEstEndDate";
    private final static String FUNCTION_UPDATE_ESTIMATED_DURATION  = "updateEstDuration";
    /**
     * The emxGantt program supplies per-task deviation values and custom column settings;
     * populateDeviationFilterRange also calls its getDeviationRangeMap method, named inline there.
     */
    private final static String EMX_GANTT_JPO                       = "emxGantt";
    private final static String GET_TASK_DEVIATION_VALUE            = "getTaskDeviationValue";
    private final static String GET_CUSTOM_COLUMN_SETTINGS_MAPLIST  = "getCustomColumnSettingsMapList";
        
    //Expressions
    private static final String startDateExrpession                 = Task.SELECT_TASK_ESTIMATED_START_DATE + ".value";
    /**
     * Both date expressions add ".value" to the estimated date selectables and are passed as the
     * column expression in updateEstimatedDate's columnMap.
     */
    private static final String finishDateExrpession                = Task.SELECT_TASK_ESTIMATED_FINISH_DATE + ".value";
    
    /**
     * GANTT_FILTER_MAP is the session key for the finished filter map; EXPERSSION_OBJECT is the
     * columnMap key that names the edited expression for the emxTask update methods.
     */
    private static final String GANTT_FILTER_MAP                    = "ganttFilterMap";
    private static final String EXPERSSION_OBJECT                   = "expression_businessobject";
        
    //Instance Variables
    private final Set<String> xmlTageSet = new LinkedHashSet<String>();
    /**
     * Maps each XML tag to its localized column label. All labels are loaded whatever the view,
     * and ganttFilterDataMap is keyed by these labels, not by tags.
     */
    private final Map<String,String> xmlTagColumnLabelMap = new LinkedHashMap<String,String>();
    /**
     * Reverse of the tag-to-label map, published to the session with the filter map; if two tags
     * shared one label, the later tag would win.
     */
    private final Map<String,String> columnLabelxmlTagMap = new LinkedHashMap<String,String>();
    /**
     * Chooses how doSortGanttChartFilter orders each tag's filter values: as dates, as floats or
     * as strings. A tag with no entry, such as Deviation, is left unsorted.
     */
    private final Map<String,Class> xmlTageDataTypeMap = new LinkedHashMap<String,Class>();
    /**
     * For each column label, a LinkedHashMap whose keys are the distinct values seen for that
     * column and whose values are empty strings, so it acts as an ordered set.
     */
    private final Map<String,Map<String,String>> ganttFilterDataMap = new LinkedHashMap<String,Map<String,String>>();
    
    /**
     * Incremented for every task rendered by getCommonXMLString, giving each <Id> a value unique
     * within this instance, across calls as well.
     */
    private int counter;
    private Context context;
    private HttpServletRequest request;

    /**
     * Ids of the project and every loaded task, filled by getXMLTaskStore; getCommonXMLString uses
     * it to pick which parent's sequence number applies when a task has several parents.
     */
    private final List<String> allTaskIdList          = new ArrayList<String>();
    /**
     * Filled by getTaskIdDependencyInfoMap: the project gets "0" and each task its 1-based
     * position in the task list; links refer to tasks by these numbers.
     */
    private final Map<String,String> taskIdSequenceMap= new HashMap<String,String>();
    
    private String viewId = "";
    private String projectId = "";
    private String durationUnit = "";
    /**
     * Read from the project's Schedule From attribute in getXMLTaskStore and written into every
     * task in full mode, so the client can send it back with drag-and-drop updates.
     */
    private String projectScheduleFrom = "";
    private String languageString = "";
    private String deviationLabel = "";
    
    /**
     * True only when the mode parameter equals "full", ignoring case; it turns on the extra task
     * columns, filter collection and the mapping tables.
     */
    private boolean isFullMode;
    
    /**
     * Maps two-letter dependency codes to the numeric link types written in <Type>; a code missing
     * from the map appends the text "null".
     */
    private static final Map<String, String> DEPENDENCY_TYPE_MAP = new LinkedHashMap<String, String>(4);

static {
	DEPENDENCY_TYPE_MAP.put("SS", "0");
	DEPENDENCY_TYPE_MAP.put("SF", "1");
	DEPENDENCY_TYPE_MAP.put("FS", "2");
	DEPENDENCY_TYPE_MAP.put("FF", "3");
}

    /**
     * Builds the chart from an HTTP request
     * @param context Matrix Context Object
     * @param request HTTP Servlet Request
     * @throws MatrixException 
     */
    public GanttChart(Context context, HttpServletRequest request) throws MatrixException{
        // Delegates to the map constructor, then keeps the request, which is needed for the
        // session time zone and for publishing the filter map in full mode.
        this(context, UINavigatorUtil.getRequestParameterMap(request));        
        this.request = request;
    }

    /**
     * Builds the chart from a request parameter map
     * @param context Matrix Context Object
     * @param map Request parameter map
     * @throws MatrixException 
     */
    public GanttChart(Context context, Map<String,String> map)throws MatrixException{
       this.context   = context;
       
       // objectId, viewId and mode come from the request parameters; a viewId other than the four
       // handled ones yields <Task> elements with no view-specific content.
       this.projectId = map.get("objectId");
       this.viewId = map.get("viewId");
       this.isFullMode = ("full".equalsIgnoreCase(map.get("mode")));
       this.languageString = context.getSession().getLanguage();
       // The localized unit label gets a leading space so that appending it to a number gives, for
       // example, "5.0" followed by " " and the label.
       this.durationUnit = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.DurationUnits.Days", languageString);
       this.durationUnit = " " + durationUnit;
       this.deviationLabel = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.gantt.Deviation", languageString);
       
       // populateMappingData branches on viewId and uses languageString, so it must run after both
       // are set above.
       if(isFullMode){
           populateMappingData();
       }
       
    }
    
    /**
     * Method to populate the mapping data
     * @throws MatrixException 
     */
    private void populateMappingData() throws MatrixException{
        
        //Populate XML Tag list
        xmlTageSet.add("Type");
        // Type, State and PercentComplete are always present and Assignee is added last; the
        // view-specific tags go between them. The set only drives which columns
        // doSortGanttChartFilter orders.
        xmlTageSet.add("State");
        xmlTageSet.add("PercentComplete");
        // The planning view adds estimated columns plus Deviation, the two actual views add
        // estimated and actual columns, the baseline view adds four baseline columns, and any
        // other view gets only the common four.
        if("WBSView".equalsIgnoreCase(viewId)){
            xmlTageSet.add("EstimatedDuration");
            xmlTageSet.add("DisplayStartDate");
            xmlTageSet.add("DisplayFinishDate");
            xmlTageSet.add("Deviation");
            
        } else if("ActualWBSView".equalsIgnoreCase(viewId) || 
                "PlannedVsActualView".equalsIgnoreCase(viewId)){
            xmlTageSet.add("EstimatedDuration");
            xmlTageSet.add("DisplayStartDate");
            xmlTageSet.add("DisplayFinishDate");
            xmlTageSet.add("ActualDuration");
            xmlTageSet.add("DisplayActualStartDate");
            xmlTageSet.add("DisplayActualFinishDate");
        }else if("BaselineVsCurrentBaselineView".equalsIgnoreCase(viewId)){            
            xmlTageSet.add("DisplayBaselineStartDate");
            xmlTageSet.add("DisplayBaselineFinishDate");
            xmlTageSet.add("DisplayBaselineCurrentStartDate");
            xmlTageSet.add("DisplayBaselineCurrentFinishDate");
        }
        xmlTageSet.add("Assignee");

        xmlTagColumnLabelMap.put("Type", getFilterLabel("emxProgramCentral.Common.Type"));
        xmlTagColumnLabelMap.put("State", getFilterLabel("emxProgramCentral.Common.State"));
        xmlTagColumnLabelMap.put("PercentComplete", getFilterLabel("emxProgramCentral.Common.PercentageComplete"));
        xmlTagColumnLabelMap.put("EstimatedDuration", getFilterLabel("emxProgramCentral.Common.EstimatedDuration"));
        xmlTagColumnLabelMap.put("DisplayStartDate", getFilterLabel("emxProgramCentral.Common.EstimatedStartDate"));
        xmlTagColumnLabelMap.put("DisplayFinishDate", getFilterLabel("emxProgramCentral.Common.EstimatedFinishDate"));
        // Deviation reuses the label loaded in the constructor, which is the same key
        // populateDeviationFilterRange uses to find the deviation values.
        xmlTagColumnLabelMap.put("Deviation", deviationLabel);       
        xmlTagColumnLabelMap.put("ActualDuration", getFilterLabel("emxProgramCentral.Common.ActualDuration"));
        xmlTagColumnLabelMap.put("DisplayActualStartDate", getFilterLabel("emxProgramCentral.Common.ActualStartDate"));
        xmlTagColumnLabelMap.put("DisplayActualFinishDate", getFilterLabel("emxProgramCentral.Common.ActualFinishDate"));        
        xmlTagColumnLabelMap.put("DisplayBaselineStartDate", getFilterLabel("emxProgramCentral.Common.BaselineInitialStartDate"));
        xmlTagColumnLabelMap.put("DisplayBaselineFinishDate", getFilterLabel("emxProgramCentral.Common.BaselineInitialEndDate"));
        xmlTagColumnLabelMap.put("DisplayBaselineCurrentStartDate", getFilterLabel("emxProgramCentral.Common.BaselineCurrentStartDate"));
        xmlTagColumnLabelMap.put("DisplayBaselineCurrentFinishDate", getFilterLabel("emxProgramCentral.Common.BaselineCurrentEndDate"));
        xmlTagColumnLabelMap.put("Assignee", getFilterLabel("emxProgramCentral.Common.Assignee"));
               
        //Populate Column Label and XML Tag Map
        for(String xmlTag: xmlTagColumnLabelMap.keySet()){
            String columnLabel = xmlTagColumnLabelMap.get(xmlTag);
            columnLabelxmlTagMap.put(columnLabel, xmlTag);
        }
        
        
        //Populate XML Tag DataType Map
        xmlTageDataTypeMap.put("Type", ProgramCentralConstants.CustomColumnDataTypeEnum.STRING.getDatatype());
        xmlTageDataTypeMap.put("State", ProgramCentralConstants.CustomColumnDataTypeEnum.STRING.getDatatype());
        xmlTageDataTypeMap.put("PercentComplete", ProgramCentralConstants.CustomColumnDataTypeEnum.FLOAT.getDatatype());
        xmlTageDataTypeMap.put("EstimatedDuration", ProgramCentralConstants.CustomColumnDataTypeEnum.FLOAT.getDatatype());
        xmlTageDataTypeMap.put("DisplayStartDate", ProgramCentralConstants.CustomColumnDataTypeEnum.DATE.getDatatype());
        xmlTageDataTypeMap.put("DisplayFinishDate", ProgramCentralConstants.CustomColumnDataTypeEnum.DATE.getDatatype());        
        xmlTageDataTypeMap.put("ActualDuration", ProgramCentralConstants.CustomColumnDataTypeEnum.FLOAT.getDatatype());
        xmlTageDataTypeMap.put("DisplayActualStartDate", ProgramCentralConstants.CustomColumnDataTypeEnum.DATE.getDatatype());
        xmlTageDataTypeMap.put("DisplayActualFinishDate", ProgramCentralConstants.CustomColumnDataTypeEnum.DATE.getDatatype());
        
        xmlTageDataTypeMap.put("DisplayBaselineStartDate", ProgramCentralConstants.CustomColumnDataTypeEnum.DATE.getDatatype());
        xmlTageDataTypeMap.put("DisplayBaselineFinishDate", ProgramCentralConstants.CustomColumnDataTypeEnum.DATE.getDatatype());       
        xmlTageDataTypeMap.put("DisplayBaselineCurrentStartDate", ProgramCentralConstants.CustomColumnDataTypeEnum.DATE.getDatatype());
        xmlTageDataTypeMap.put("DisplayBaselineCurrentFinishDate", ProgramCentralConstants.CustomColumnDataTypeEnum.DATE.getDatatype());        
        xmlTageDataTypeMap.put("Assignee", ProgramCentralConstants.CustomColumnDataTypeEnum.STRING.getDatatype());       
    }
    
    /**
     * This method builds the task XML store of the project
     * @return Task XML string.
     */        
    public String getXMLTaskStore(){
        int level = 0;
        String projectTemp = "";
        StringBuilder xmlTaskString = new StringBuilder();

        Map<String, Map<String,String>> taskIdMap = new LinkedHashMap<String,Map<String,String>>();
        
        try{
            // The same object selectables are used for the project and its tasks so that every map
            // in taskIdMap has the same keys.
            StringList objectSelects          = getBusSelectableList();
            StringList relSelects             = getRelSelectableList();
            
            ProjectSpace project = new ProjectSpace(projectId);
            // The project is fetched with its own call to getBusSelectableList and becomes the
            // root node of the tree.
            Map<String,String> projectMap = project.getInfo(context,getBusSelectableList());
            
            //Prepare a separate Project Map and send to the data structuring method
            projectMap.put(ProgramCentralConstants.TASK_SEQUENCE_NUMBER, "0");
            projectMap.put(ProgramCentralConstants.SELECT_PARENT_TASK_IDS, "");
            
            //To get the project schedule from information, this is needed while drag and drop tasks.
            projectScheduleFrom = (String) projectMap.get("attribute[Schedule From]");
            
            //Get the task list of the current project space
            List<Map<String,String>> taskList =  Task.getTasks(context, project, level, objectSelects, relSelects);
            
            //Add project space into the task list and invoke the function to get the xml string
            taskList.add(0,projectMap);
            
            String taskId =null;
            
            for(Map<String,String> taskMap:taskList){
                // A duplicate id would overwrite its map entry in taskIdMap but be added to
                // allTaskIdList a second time.
                taskId = taskMap.get(DomainConstants.SELECT_ID);
                taskIdMap.put(taskId, taskMap);
                allTaskIdList.add(taskId);
            }
            
            // Must run before rendering, because it adds the "Assignee" entry that
            // getCommonXMLString reads from each task map.
            populateTaskAssignee(taskList);
            Map<String, List<String>> parentTaskListMap = getParentChildTaskMap(taskIdMap); 
            // Deviation values come from the emxGantt program, keyed by task id, and are read only
            // by the planning view renderer.
            Map<String, String> deviationMap = populateTaskDeviationMap(taskList);
            
            // Only tasks reachable from the project through parent links are rendered; a task
            // whose parent id is not in the list never appears.
            projectTemp = createXMLStringForTask(projectId,taskIdMap,parentTaskListMap,deviationMap);
            
            // Nothing is appended until rendering has finished, so an exception before this point
            // returns an empty string.
            xmlTaskString.append("<Tasks>").append(projectTemp).append("</Tasks>");
            
            // Filter values are collected while rendering, so sorting and the deviation ranges can
            // only happen after the XML is built.
            if(isFullMode){
                doSortGanttChartFilter();
                
                if("WBSView".equalsIgnoreCase(viewId)){
                    // Runs after sorting; since Deviation has no data type entry, sorting leaves
                    // its values alone and this step replaces them with range buckets.
                    populateDeviationFilterRange();
                }
                
                // Requires the request-based constructor; both maps are stored for the filter UI
                // to read from the session.
                request.getSession().setAttribute(GANTT_FILTER_MAP, ganttFilterDataMap);
                request.getSession().setAttribute("columnLabelxmlTagMap", columnLabelxmlTagMap);
                
            }
            
            
        } catch (Exception e) {
            // Any failure is printed and swallowed; the caller receives whatever has been appended
            // so far.
            e.printStackTrace();
        }
        return xmlTaskString.toString();
    }
    
    /**
     * Method to create the task XML String
     * @param parentTask Parent Task Id
     * @param taskIdMap  Task Id List Map
     * @param parentTaskListMap Parent Task List Map
     * @param deviationMap Task deviation Map
     * @return Task XML String
     * @throws Exception Date Parsing Exception, FrameworkException
     */
    private String createXMLStringForTask(String parentTask, Map<String,Map<String,String>> taskIdMap, Map<String, List<String>> parentTaskListMap, Map<String, String> deviationMap) throws Exception{

      
        // Renders one node and, recursively, all its children, producing nested <Task> and <Tasks>
        // elements.
        StringBuilder taskNodeString = new StringBuilder();
        Map<String,String> taskDataMap = null;
        List<String> childTaskList = null;
        String childTaskId = null;
                
        // <leaf> is 0 for a node with children and 1 for a node without.
        int leaf1 = 1;
        int leaf0 = 0;
        
        //Taskid for the current record                    
        taskNodeString.append("<Task>");
        // The view renderer produces the task's own fields; in full mode the renderers also add
        // filter values as a side effect.
        taskDataMap = taskIdMap.get(parentTask);
        String tempTask = ""; 
        if("WBSView".equalsIgnoreCase(viewId)){
            tempTask = getXMLStringForPlanningView(parentTask,taskDataMap,deviationMap);
        }else if("ActualWBSView".equalsIgnoreCase(viewId)){
            tempTask = getXMLStringForActualView(taskDataMap, false);
        }else if("PlannedVsActualView".equalsIgnoreCase(viewId)){
            tempTask = getXMLStringForActualView(taskDataMap,true);
        }else if("BaselineVsCurrentBaselineView".equalsIgnoreCase(viewId)){
            tempTask = getXMLStringForBaselineView(taskDataMap);
        }
        taskNodeString.append(tempTask);       
       
        //Update child tasks details  
        childTaskList = parentTaskListMap.get(parentTask);
        if(childTaskList != null && childTaskList.size() >0){
            taskNodeString.append("<leaf>").append(leaf0).append("</leaf>");
            taskNodeString.append("<Tasks>");
            Iterator<String> childTaskIterator = childTaskList.iterator();
                                               
            while(childTaskIterator.hasNext()){
                childTaskId = childTaskIterator.next();
                // Recursion depth equals the tree depth; a task with several parents in this
                // project is rendered once under each parent.
                taskNodeString.append(createXMLStringForTask(childTaskId, taskIdMap,parentTaskListMap, deviationMap));            	
            }        	
            taskNodeString.append("</Tasks>");
        } else {
            taskNodeString.append("<leaf>").append(leaf1).append("</leaf>");
        }
        
        taskNodeString.append("</Task>");  
        return taskNodeString.toString();    
    }
    
    
    /**
     * Common XML String for Task.
     * 
     * @param taskDataMap
     * @return
     * @throws Exception
     */
    private String getCommonXMLString(Map<String,String> taskDataMap) throws Exception{
        
        // Produces the fields every view shares: identity, type, assignee and id always, plus
        // state, dates, dependency, policy and unit in full mode.
        StringBuilder commonXML = new StringBuilder();
        String taskSeq = "";
        String taskId= taskDataMap.get(DomainConstants.SELECT_ID);
        String taskName= taskDataMap.get(DomainConstants.SELECT_NAME);
        String taskType= taskDataMap.get(DomainConstants.SELECT_TYPE);
        // Parent ids and sequence numbers are a single String for one parent and parallel
        // StringLists for several.
        Object parentTask= taskDataMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
        Object seqId = taskDataMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
        String state= taskDataMap.get(DomainConstants.SELECT_CURRENT);
        String percentComplete = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);        
        String estimatedDuration = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);       
        String estimatedStartDate= taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String estimatedFinishDate= taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String policy = taskDataMap.get(DomainConstants.SELECT_POLICY);
        String project= taskDataMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
        String concept= taskDataMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);
        
        // With parents [A, B] and sequences ["3", "7"], if A is not loaded but B is, the sequence
        // is "7"; if no parent is loaded it stays "". The project, whose parent is "", takes "0".
        if (parentTask instanceof String) {
            taskSeq = (String) seqId;
        } else if (parentTask instanceof StringList) {
            List parentTaskIds        = (List) parentTask;
            List taskSequenceNumbers  = (List) seqId;            
            for (int i = 0; i < parentTaskIds.size(); i++) {
                String parentTaskSelected      = (String) parentTaskIds.get(i);
                if (allTaskIdList.contains(parentTaskSelected)) {
                    taskSeq = (String) taskSequenceNumbers.get(i);
                    break;
                }
            }
        }
        // Estimated dates are converted to the user's display format with the session time zone;
        // they are used both as column text and as filter values.
        String est_StartDate = getEmatrixDisplayDateString(estimatedStartDate);
        String est_FinishDate = getEmatrixDisplayDateString(estimatedFinishDate);        
        String estDuration = estimatedDuration + durationUnit;
        // The whole task map is passed because it also holds the predecessor selectables that
        // getDependencyColumnValue reads.
        String dependency = getDependencyColumnValue(context,taskDataMap);
        String assignee = taskDataMap.get("Assignee");
        String stateNLS = EnoviaResourceBundle.getStateI18NString(context, policy, state, languageString);
        
        String typeNLS="";
        // An Experiment gets its own type label and "Experiment" as its English type; otherwise
        // the type's localized name is used.
        if(taskType.equalsIgnoreCase(ProgramCentralConstants.TYPE_EXPERIMENT)){
            typeNLS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Experiment.Type", languageString);
            project = "Experiment";
        } else {
            typeNLS = EnoviaResourceBundle.getTypeI18NString(context, taskType, languageString);  
        }
        
        // The project-space flag is tested before the concept flag; neither matches "Experiment",
        // so an Experiment that is also a concept ends as ProjectConcept. For plain tasks the
        // selectable's own value is written unchanged.
        if("true".equalsIgnoreCase(project)){
            project= "ProjectSpace";            
        } else if("true".equalsIgnoreCase(concept)){
            project= "ProjectConcept";
        }
        
        // Values are encoded for XML before insertion; percent complete and assignee go into the
        // filter map in this encoded form.
        taskId = XSSUtil.encodeForXML(context, taskId);
        taskName = XSSUtil.encodeForXML(context, taskName);
        taskSeq = XSSUtil.encodeForXML(context, taskSeq);
        dependency = XSSUtil.encodeForXML(context, dependency);
        percentComplete = XSSUtil.encodeForXML(context, percentComplete);
        assignee = XSSUtil.encodeForXML(context,assignee);
        projectScheduleFrom = XSSUtil.encodeForXML(context, projectScheduleFrom);
        policy = XSSUtil.encodeForXML(context, policy);
            
        commonXML.append("<TaskId>").append(taskId).append("</TaskId>");         
        commonXML.append("<Name>").append(taskName).append("</Name>");
        commonXML.append("<Type>").append(XSSUtil.encodeForXML(context, typeNLS)).append("</Type>");
        commonXML.append("<EnglishType>").append(XSSUtil.encodeForXML(context, project)).append("</EnglishType>");
        commonXML.append("<Assignee>").append(assignee).append("</Assignee>");
        // Post-increment: the first task rendered by this instance gets Id 0.
        commonXML.append("<Id>").append(counter++).append("</Id>");        
        commonXML.append("<expanded>1</expanded>");
        
        // Full mode adds the editable columns and collects filter values; otherwise only a leaf
        // flag of 1 is added here.
        if(isFullMode){
            
          //Task properties           
            commonXML.append("<TaskSequenceId>").append(taskSeq).append("</TaskSequenceId>");
            commonXML.append("<Dependency>").append(dependency).append("</Dependency>");
            commonXML.append("<State>").append(XSSUtil.encodeForXML(context, stateNLS)).append("</State>");
            commonXML.append("<PercentComplete>").append(percentComplete).append("</PercentComplete>");
            commonXML.append("<EstimatedDuration>").append(XSSUtil.encodeForXML(context, estDuration)).append("</EstimatedDuration>");
            commonXML.append("<DisplayStartDate>").append(est_StartDate).append("</DisplayStartDate>");
            commonXML.append("<DisplayFinishDate>").append(est_FinishDate).append("</DisplayFinishDate>");
            commonXML.append("<ProjectScheduleFrom>").append(projectScheduleFrom).append("</ProjectScheduleFrom>");   
            commonXML.append("<Policy>").append(policy).append("</Policy>");
            commonXML.append("<Unit>").append(XSSUtil.encodeForXML(context, durationUnit)).append("</Unit>");
        
            //Populate Gantt Filter Map
            populateGanttFilter("Type",typeNLS);
            populateGanttFilter("State",stateNLS);
            populateGanttFilter("PercentComplete", percentComplete);
            
            // Estimated columns are collected as filters for the planning and actual views but not
            // the baseline view; the duration value is HTML-encoded, which doSortGanttChartFilter
            // undoes when it strips the unit.
            if("WBSView".equalsIgnoreCase(viewId) || 
                    "ActualWBSView".equalsIgnoreCase(viewId) || 
                    "PlannedVsActualView".equalsIgnoreCase(viewId)){
                populateGanttFilter("EstimatedDuration", XSSUtil.encodeForHTML(context, estDuration));
                populateGanttFilter("DisplayStartDate",  est_StartDate);
                populateGanttFilter("DisplayFinishDate", est_FinishDate);
            }
            populateGanttFilter("Assignee",assignee);
            
        }else{
            commonXML.append("<leaf>").append(1).append("</leaf>");
        }
                
        return commonXML.toString();
    }
    
    /**
     * To get xml String for planning mode.
     * 
     * @param taskId
     * @param taskDataMap
     * @param deviationMap
     * @return
     * @throws Exception
     */
    
    private String getXMLStringForPlanningView(String taskId, Map<String,String> taskDataMap,Map<String, String> deviationMap) throws Exception{
    	
        // Planning view: bars span the estimated dates, and in full mode the task's deviation is
        // added as a column and a filter value.
        StringBuilder taskXML = new StringBuilder();
        String start_date = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String finish_date = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String policy = taskDataMap.get(DomainConstants.SELECT_POLICY);

        taskXML.append(getCommonXMLString(taskDataMap));
        // Start and finish go through getXMLDate, which moves finish dates one day later so the
        // bar covers the whole last day.
        taskXML.append("<StartDate>").append(getXMLDate(start_date, policy, false)).append("</StartDate>");            
        taskXML.append("<EndDate>").append(getXMLDate(finish_date, policy, true)).append("</EndDate>");
        
        if(isFullMode){
            // Looked up by the id of the node being rendered; a task missing from deviationMap
            // gets a null deviation.
            String deviation = deviationMap.get(taskId);
            taskXML.append("<Deviation>").append(XSSUtil.encodeForXML(context, deviation)).append("</Deviation>");
            populateGanttFilter("Deviation",XSSUtil.encodeForHTML(context, deviation));
        }
        
        return  taskXML.toString();
        
    }
    
    
    /**
     * To get xml String for Actual mode.
     * 
     * @param taskDataMap
     * @param isPlannedVsActual
     * @return
     * @throws Exception
     */
    private String getXMLStringForActualView(Map<String,String> taskDataMap, boolean isPlannedVsActual) throws Exception{
        
        // Actual view: bars show actual or projected dates; with isPlannedVsActual the estimated
        // dates are added as baseline bars.
        StringBuilder taskXML = new StringBuilder();
        
        String taskId = taskDataMap.get(DomainConstants.SELECT_ID);
        String estimatedStartDate = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String estimatedFinishDate = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String estimatedDuration = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
        String actualDuration = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);
        String actualStartDate = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
        String actualFinishDate = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
        String policy = taskDataMap.get(DomainConstants.SELECT_POLICY);
        String percentComplete = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
        
        // For the project review policy the start is set to the actual finish; getXMLDate then
        // moves both start and finish one day later, so the bar has no length.
        if(ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(policy)){            
            actualStartDate = actualFinishDate;
         }
        
        String actDuration = actualDuration + durationUnit;
        // Display strings are computed before the projection below changes the dates, so the
        // columns keep the stored actual values.
        String actual_StartDate = getEmatrixDisplayDateString(actualStartDate);
        String actual_FinishDate = getEmatrixDisplayDateString(actualFinishDate);
        
        percentComplete = XSSUtil.encodeForXML(context, percentComplete);
        
        taskXML.append(getCommonXMLString(taskDataMap));
        
        taskXML.append("<ActualDuration>").append(XSSUtil.encodeForXML(context, actDuration)).append("</ActualDuration>");
        taskXML.append("<DisplayActualStartDate>").append(actual_StartDate).append("</DisplayActualStartDate>");
        taskXML.append("<DisplayActualFinishDate>").append(actual_FinishDate).append("</DisplayActualFinishDate>");
        
        // Branches on the exact text of the encoded percent: "100.0" uses the stored actual dates,
        // "0.0" falls back to estimates, and any other value projects a finish from progress so
        // far.
        if("100.0".equalsIgnoreCase(percentComplete)){
            taskXML.append("<PercentDone>").append(percentComplete).append("</PercentDone>");
        } else if("0.0".equalsIgnoreCase(percentComplete)){
            // A task not yet started uses its estimated dates as the bar; one with an actual start
            // gets a finish of actual start plus the estimated duration.
            if(ProgramCentralUtil.isNullString(actualStartDate)){
                actualStartDate = estimatedStartDate;
                actualFinishDate = estimatedFinishDate;                
            }else{
                // The duration is truncated to whole days, so 4.7 becomes 4 before the finish date
                // is computed.
                double estDurationDouble = Double.parseDouble(estimatedDuration);
                Date computedDate = computeFinishDate(taskId, eMatrixDateFormat.getJavaDate(actualStartDate), (long)estDurationDouble);
                actualFinishDate = new SimpleDateFormat("MM/dd/yyyy").format(computedDate); 
            }            
        } else{
            // In progress: if the actual start is still ahead, finish = start + estimated
            // duration; otherwise total length is extrapolated from elapsed days and percent done.
            double remainingDuration = 0.0;
            double computedDurationDouble = 0.0;
            Date compFinishDate = null;
            Date todayDate = ProgramCentralUtil.removeTimeFromDate(context, new Date());
            Date actualStartJavaDate = eMatrixDateFormat.getJavaDate(actualStartDate);
            Date actualStartJavaDateWithouTime = ProgramCentralUtil.removeTimeFromDate(context, actualStartJavaDate);
            
            // Dates are compared without time of day; for a start still in the future, PercentDone
            // keeps the stored percent.
            if(todayDate.before(actualStartJavaDateWithouTime)){
                double estDurationDouble = Double.parseDouble(estimatedDuration);
                compFinishDate = computeFinishDate(taskId, actualStartJavaDateWithouTime, (long)estDurationDouble);
            }else{            
                double percentCompleteDouble = Double.parseDouble(percentComplete);                
                // The result of computeDuration is reduced by one to give the elapsed days.
                double computedDuration = DateUtil.computeDuration(actualStartJavaDateWithouTime, todayDate);
                computedDuration = computedDuration - 1;
                // With 10 elapsed days and 80 percent: 10 × 1.25 = 12.5; the fraction .5 reaches
                // the threshold, giving 13.5; remaining 3.5 is truncated to 3 days after today;
                // PercentDone becomes 10 / 13.5 × 100.
                double wholeComputedDurationDouble = computedDuration * (100/percentCompleteDouble);
                double actCompDuration = computedDuration;
                computedDurationDouble = wholeComputedDurationDouble - (long) Math.floor(wholeComputedDurationDouble);
                // At a fraction of .50 or more, one is added to the unrounded value rather than
                // rounding it; below that the fractional value is kept, so 33.33 stays 33.33.
                computedDurationDouble = computedDurationDouble >= .50 ? wholeComputedDurationDouble + 1 : wholeComputedDurationDouble;
                
                remainingDuration = computedDurationDouble - computedDuration;
                compFinishDate = computeFinishDate(taskId, todayDate, (long)(remainingDuration));                
                percentComplete = new StringBuilder().append((actCompDuration/computedDurationDouble) * 100).toString();
                                
            }                      
            // The projected finish is written in MM/dd/yyyy so that getXMLDate can parse it like
            // the stored dates.
            actualFinishDate =  new SimpleDateFormat("MM/dd/yyyy").format(compFinishDate);            
            taskXML.append("<PercentDone>").append(percentComplete).append("</PercentDone>");
        }
        
        // StartDate may be the estimated start when a 0% task has no actual start; EndDate is the
        // stored, fallback or projected finish.
        taskXML.append("<StartDate>").append(getXMLDate(actualStartDate, policy, false)).append("</StartDate>");            
        taskXML.append("<EndDate>").append(getXMLDate(actualFinishDate, policy, true)).append("</EndDate>");
        
        if(isPlannedVsActual){
            taskXML.append("<BaselineStartDate>").append(getXMLDate(estimatedStartDate, policy, false)).append("</BaselineStartDate>");
            taskXML.append("<BaselineEndDate>").append(getXMLDate(estimatedFinishDate, policy, true)).append("</BaselineEndDate>");
        }
        
        // These filter values are collected in every mode.
        populateGanttFilter("ActualDuration", XSSUtil.encodeForHTML(context, actDuration));
        populateGanttFilter("DisplayActualStartDate", actual_StartDate);
        populateGanttFilter("DisplayActualFinishDate", actual_FinishDate);
        
        return taskXML.toString();
    }
    
    /**
     * To get xml String for baseline mode
     * 
     * @param taskDataMap
     * @return
     * @throws Exception
     */
    private String getXMLStringForBaselineView(Map<String,String> taskDataMap) throws Exception{
        // Baseline view: baseline bars show the initial baseline and the main bars show the
        // current baseline, with fallbacks when either is missing.
        StringBuilder taskXML = new StringBuilder();
               
        String estimatedStartDate = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String estimatedFinishDate = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String policy = taskDataMap.get(DomainConstants.SELECT_POLICY);
        String baselineInitialStartDate = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_BASELINE_INITIAL_START_DATE);
        String baselineInitialFinishDate = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_BASELINE_INITIAL_FINISH_DATE);
        String baselineCurrentStartDate = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_BASELINE_CURRENT_START_DATE);
        String baselineCurrentFinishDate = taskDataMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_BASELINE_CURRENT_FINISH_DATE);
        
        String estimatedStart_Date = getEmatrixDisplayDateString(estimatedStartDate);
        String estimatedFinish_Date = getEmatrixDisplayDateString(estimatedFinishDate);
        
        String baselineInitialStart_Date = getEmatrixDisplayDateString(baselineInitialStartDate);
        String baselineInitialFinish_Date = getEmatrixDisplayDateString(baselineInitialFinishDate);
        
        String baselineCurrentStart_Date = getEmatrixDisplayDateString(baselineCurrentStartDate);
        String baselineCurrentFinish_Date = getEmatrixDisplayDateString(baselineCurrentFinishDate);
        
        taskXML.append(getCommonXMLString(taskDataMap));
        
        // The fallback is triggered by a missing initial finish: both initial dates and their
        // display strings then take the estimated values.
        if(ProgramCentralUtil.isNullString(baselineInitialFinishDate)){
            baselineInitialStartDate = estimatedStartDate;
            baselineInitialFinishDate = estimatedFinishDate;
            
            baselineInitialStart_Date = estimatedStart_Date;
            baselineInitialFinish_Date = estimatedFinish_Date;
        }
        
        // A missing current start makes the current bar dates equal the initial ones, after the
        // fallback above; the Display columns still come from the stored current dates.
        if(ProgramCentralUtil.isNullString(baselineCurrentStartDate)){
            baselineCurrentStartDate = baselineInitialStartDate;
            baselineCurrentFinishDate = baselineInitialFinishDate;
        }
        
        taskXML.append("<DisplayBaselineStartDate>").append(baselineInitialStart_Date).append("</DisplayBaselineStartDate>");
        taskXML.append("<DisplayBaselineFinishDate>").append(baselineInitialFinish_Date).append("</DisplayBaselineFinishDate>");
        
        taskXML.append("<DisplayBaselineCurrentStartDate>").append(baselineCurrentStart_Date).append("</DisplayBaselineCurrentStartDate>");
        taskXML.append("<DisplayBaselineCurrentFinishDate>").append(baselineCurrentFinish_Date).append("</DisplayBaselineCurrentFinishDate>");
        
          
        // Finish dates again go one day later through getXMLDate.
        taskXML.append("<BaselineStartDate>").append(getXMLDate(baselineInitialStartDate,  policy, false)).append("</BaselineStartDate>");
        taskXML.append("<BaselineEndDate>").append(getXMLDate(baselineInitialFinishDate,  policy, true)).append("</BaselineEndDate>");
        
        taskXML.append("<StartDate>").append(getXMLDate(baselineCurrentStartDate,  policy, false)).append("</StartDate>");
        taskXML.append("<EndDate>").append(getXMLDate(baselineCurrentFinishDate,   policy, true)).append("</EndDate>");        
        
        populateGanttFilter("DisplayBaselineStartDate", baselineInitialStart_Date);
        populateGanttFilter("DisplayBaselineFinishDate", baselineInitialFinish_Date);
        
        populateGanttFilter("DisplayBaselineCurrentStartDate", baselineCurrentStart_Date);
        populateGanttFilter("DisplayBaselineCurrentFinishDate", baselineCurrentFinish_Date);
        
        return taskXML.toString();
    }
   
    
    /**
     * This method gets the parent child task Map
     * @param taskIdMap
     * @return
     */
    private Map<String,List<String>> getParentChildTaskMap(Map<String, Map<String,String>> taskIdMap){
        
        // Builds a parent id to ordered child id list map; a task with several parents is listed
        // under each, and one with no parent selectable is under none.
        Map<String,List<String>> parentChildTaskMap = new LinkedHashMap<String,List<String>>(); 
        List<String> parentTaskList = new ArrayList<String>();
        List<String> childTaskList = null;
        String taskId = "";
        
        for(Iterator<String> taskIdIterator = taskIdMap.keySet().iterator(); taskIdIterator.hasNext();){
            taskId = taskIdIterator.next();
            Map<String,String> taskMap = taskIdMap.get(taskId);
            Object parentIds = taskMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
            // parentTaskList is reused for every task, so it is cleared first; each parent's child
            // list is a separate new list.
            parentTaskList.clear();            
            
            if (parentIds instanceof String) {
                parentTaskList.add((String) parentIds);
            } else if (parentIds instanceof StringList) {
                parentTaskList.addAll((StringList) parentIds);
            }
            
            for (String parentId : parentTaskList) {
                if (parentChildTaskMap.containsKey(parentId)) {
                    childTaskList = parentChildTaskMap.get(parentId);
                    childTaskList.add(taskId);
                } else {
                    childTaskList = new ArrayList<String>();
                    childTaskList.add(taskId);
                    parentChildTaskMap.put(parentId,childTaskList);
                }
            }
        }      
        return parentChildTaskMap;
    }
    
    /**
     * To get the task and its dependency list.
     * 
     * @return
     * @throws Exception
     */

    private Map<String, List<Map<String, String>>> getTaskIdDependencyInfoMap() throws Exception {
        
        // Reloads the tasks with only the predecessor selectables and returns, for each task that
        // has predecessors, one map per predecessor; it also fills taskIdSequenceMap.
        Map<String, List<Map<String, String>>> taskIdDepInfoMap = new LinkedHashMap<String, List<Map<String, String>>>();
        int level = 0;
        StringList objectSelects = new StringList();
        StringList relSelects = new StringList();

        objectSelects.add("id");
        objectSelects.add(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
        objectSelects.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
        objectSelects.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
        objectSelects.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
        
        ProjectSpace project = new ProjectSpace(projectId);
        List<Map<String, String>> taskList = Task.getTasks(context, project, level, objectSelects, relSelects);

        // Sequence numbers are positions in this query's list, not the task's stored sequence
        // attribute.
        int sequenceNumber = 1;
        taskIdSequenceMap.put(projectId, "0");
        
        for (int index = 0; index < taskList.size(); index++) {
            Map<String, String> taskMap = taskList.get(index);
            String taskId = taskMap.get(DomainConstants.SELECT_ID);
            Object depTypeObject = taskMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
            Object lagObject = taskMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
            Object predTaskIdObject = taskMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
            Object predTaskSeqObject = taskMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
            
            // Post-increment, so the first task gets "1" and the project keeps "0".
            taskIdSequenceMap.put(taskId, sequenceNumber++ + "");
            
            // Tasks without predecessors get a sequence number but no entry in the returned map.
            if (predTaskIdObject != null) {
                List<Map<String, String>> depList = new ArrayList<Map<String, String>>();
                // A single predecessor comes back as Strings; several come as parallel lists of
                // equal length, indexed together and sized by the dependency type list.
                if (predTaskIdObject instanceof String) {
                    Map<String, String> depMap = new LinkedHashMap<String, String>();
                    depMap.put(DomainConstants.SELECT_ID, taskId);
                    depMap.put(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE, (String) depTypeObject);
                    depMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT, (String) lagObject);
                    depMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID, (String) predTaskIdObject);
                    depMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER, (String) predTaskSeqObject);
                    depList.add(depMap);
                } else if (predTaskIdObject instanceof StringList) {
                    List depTypeList = (List) depTypeObject;
                    List lagList = (List) lagObject;
                    List predTaskIdList = (List) predTaskIdObject;
                    List predTaskSeqList = (List) predTaskSeqObject;
                    for (int i = 0; i < depTypeList.size(); i++) {
                        Map<String, String> depMap = new LinkedHashMap<String, String>();
                        String depType = (String) depTypeList.get(i);
                        String lag = (String) lagList.get(i);
                        String predTaskId = (String) predTaskIdList.get(i);
                        String predTaskSeq = (String) predTaskSeqList.get(i);
                        depMap.put(DomainConstants.SELECT_ID, taskId);
                        depMap.put(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE, depType);
                        depMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT, lag);
                        depMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID, predTaskId);
                        depMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER, predTaskSeq);
                        depList.add(depMap);
                    }
                }
                taskIdDepInfoMap.put(taskId, depList);
            }
        }
        return taskIdDepInfoMap;
    }
    
    /**
     * To poulste the assignee for each task.
     * 
     * @param taskList
     * @throws FrameworkException
     */
    private void populateTaskAssignee(List<Map<String, String>> taskList) throws FrameworkException{
        
        // Adds an "Assignee" entry to each task map in place, formatted as last name, space, first
        // name, entries joined with ", ".
        for(Map<String,String> eachTask:taskList){            
            StringList assigneeList = new StringList();            
            Object firstNames = eachTask.get("relationship[Assigned Tasks].from.attribute[First Name]");
            Object lastNames = eachTask.get("relationship[Assigned Tasks].from.attribute[Last Name]");
            
            List firstNameList  = new StringList();
            List lastNameList   = new StringList();
            
            // First names [A, B] and last names [X, Y] give "X A, Y B"; a task with no assignees
            // joins an empty list.
            if (firstNames != null && firstNames instanceof String) {
                firstNameList.add((String) firstNames);
                lastNameList.add((String) lastNames);
            } else if (firstNames instanceof StringList) {
                firstNameList = (List) firstNames;
                lastNameList  = (List) lastNames;
            }
            
            for(int i=0; i<firstNameList.size(); i++){
                String firstName = (String)firstNameList.get(i);
                String lastName = (String)lastNameList.get(i);
                assigneeList.add(lastName + " " + firstName);
            }                        
            eachTask.put("Assignee", StringUtil.join(assigneeList, ", "));
        }
        
    }
    
    /**
     * THis method poulates the dependency value for the task(s).
     * 
     * @param context
     * @param taskIdDependencyInfoMap
     * @return
     * @throws FrameworkException
     */
    
    private String getDependencyColumnValue(Context context, Map taskIdDependencyInfoMap) throws FrameworkException {

        // Builds the dependency column text for one task, such as "4:FS+2.0 d,6:SS-1.0 d", from
        // its predecessor selectables.
        String dependency = "";
        StringBuilder depandecyBuilder = new StringBuilder();
        StringList predTaskSeqList = new StringList();
        StringList depTypeList = new StringList();
        StringList lagTimeList = new StringList();
        StringList UnitsList = new StringList();
        StringList predTaskIdList = new StringList();
        
        
        Object predTaskSeq = taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
        Object depTypeValues = taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
        Object lagTimeInputValues = taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
        Object lagTimeUnitValues = taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
        Object predTaskId= taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
        String pDeliverableId = (String) taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_PROJECT_ACCESS_KEY_ID);
        String pPredecessorDeliverableId = (String) taskIdDependencyInfoMap.get(ProgramCentralConstants.SELECT_PROJECT_ACCESS_KEY_ID_FOR_PREDECESSOR);

        // One predecessor arrives as Strings and is wrapped into lists; several arrive as
        // StringLists and are used as they are.
        if (predTaskSeq instanceof String) {
            predTaskSeqList.add(predTaskSeq);
            depTypeList.add(depTypeValues);
            lagTimeList.add(lagTimeInputValues);
            UnitsList.add(lagTimeUnitValues);
            predTaskIdList.add(predTaskId);

        } else if (predTaskSeq instanceof StringList) {
            predTaskSeqList = (StringList) predTaskSeq;
            depTypeList = (StringList) depTypeValues;
            lagTimeList = (StringList) lagTimeInputValues;
            UnitsList = (StringList) lagTimeUnitValues;
            predTaskIdList = (StringList) predTaskId;
        }
        String tempPredTaskId;
        
        for (int i = 0; i < predTaskSeqList.size(); i++) {

            // Prefix the predecessor's project name for a cross-project dependency.
            tempPredTaskId = (String) predTaskIdList.get(i);
            // The two access-key ids are read once per task, so either every predecessor of the
            // task gets its project name and ":" as a prefix, or none does.
            if(ProgramCentralUtil.isNotNullString(pDeliverableId) 
                    && ProgramCentralUtil.isNotNullString(pPredecessorDeliverableId)
                    && !pDeliverableId.equalsIgnoreCase(pPredecessorDeliverableId)){
                StringList deliverableSelect = new StringList(1);
                deliverableSelect.add(DomainConstants.SELECT_NAME);
                Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
                task.setId(tempPredTaskId);
                Map taskInfo = (Map) task.getProject(context, deliverableSelect);
                String deliverableName = (String) taskInfo.get(DomainConstants.SELECT_NAME);
                depandecyBuilder.append(deliverableName);
                depandecyBuilder.append(":");
            }
            
            String predSeq = (String) predTaskSeqList.get(i);
            String depType = (String) depTypeList.get(i);
            String lag     = (String) lagTimeList.get(i);
            String units   = (String) UnitsList.get(i);

            // A missing lag defaults to "0.0" and missing units to "d".
            if(ProgramCentralUtil.isNullString(lag)){
                lag = "0.0";
            }
            if(ProgramCentralUtil.isNullString(units)){
                units = "d";
            }
            
            // Sequence "4", type "FS", lag "2.0" and units "d" give "4:FS+2.0 d"; a lag of "-1.0"
            // keeps its own sign, giving "4:FS-1.0 d".
            depandecyBuilder.append(predSeq);
            depandecyBuilder.append(":");
            depandecyBuilder.append(depType);
            if (lag.charAt(0) != '-') {
                depandecyBuilder.append("+");
            }
            depandecyBuilder.append(lag);
            depandecyBuilder.append(" "+units);
            depandecyBuilder.append(",");
        }
        dependency = depandecyBuilder.toString();

        // Removes the comma after the last entry; with no predecessors the result is "".
        if (depandecyBuilder.indexOf(",") != -1) {
            dependency = dependency.substring(0, dependency.lastIndexOf(","));
        }

        return dependency;

    }
    
    /**
     * To get teh data in the emxDisplay format.
     * 
     * @param dateValue
     * @return
     * @throws FrameworkException
     */
    
    private String getEmatrixDisplayDateString(String dateValue) throws FrameworkException {

        // Converts a stored date to the user's display format in the client time zone taken from
        // the session.
        int dateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
        double clientTimeZone = 0.0;
        String timeZone = "";

        // With a request, the session attribute "timeZone" must hold a number for
        // Double.parseDouble; without one, a fixed offset of -5.5 is used.
        if(request != null){
            timeZone = (String) request.getSession().getAttribute("timeZone");
        } else {
            timeZone = String.valueOf(-5.5);
        }
        
        clientTimeZone = Double.parseDouble(timeZone);

        Locale locale = context.getLocale();

        dateValue = eMatrixDateFormat.getFormattedDisplayDateTime(context, dateValue, false, dateFormat, clientTimeZone, locale);
        
        return dateValue;
        
    }
    
    /**
     * To get the data in the xml date format. 
     * 
     * @param dateValue
     * @param policy
     * @param isFinishDate
     * @return
     * @throws Exception
     */
    
    private String getXMLDate(String dateValue, String policy, boolean isFinishDate) throws Exception{
        
        // Converts a stored date to yyyy-MM-dd for the chart; an empty value returns the text
        // "null", which is written into the XML as is.
        String formatedDate = "";

        if (ProgramCentralUtil.isNullString(dateValue)) {
            return "null";
        }

        String format = "yyyy-MM-dd";

        Date jDate = eMatrixDateFormat.getJavaDate(dateValue, context.getLocale());

        // Finish dates are moved one day later so the chart's exclusive end covers the last day:
        // finish day D becomes D+1; doDBUpdate subtracts the day again.
        if (isFinishDate) {
            Calendar cal = Calendar.getInstance(context.getLocale());
            cal.setTime(jDate);
            cal.add(Calendar.DATE, 1);
            jDate = cal.getTime();
        } else if (!isFinishDate && ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(policy)) {
            Calendar cal = Calendar.getInstance(context.getLocale());
            cal.setTime(jDate);
            cal.add(Calendar.DATE, 1);
            jDate = cal.getTime();
        }

        formatedDate = new SimpleDateFormat(format).format(jDate);

        return formatedDate;
        
    }
    
    
    /**
     * To populate task deviation map.
     * 
     * @param taskList
     * @return
     * @throws Exception
     */
    
    private Map<String, String> populateTaskDeviationMap(List<Map<String, String>> taskList) throws Exception{
        
        // Sends the whole task list, project included, to emxGantt getTaskDeviationValue and
        // expects a map from task id to deviation text.
        String[] methodParams = JPO.packArgs(taskList);
        return (Map<String, String>) JPO.invoke(context, EMX_GANTT_JPO, null, GET_TASK_DEVIATION_VALUE, methodParams, Map.class);
        
    }
    
    /**
     * To get the custom column settings map list
     * 
     * @param context
     * @return
     */
    
    private MapList getCustomColumnSettingsMapList(Context context) throws MatrixException{
        
        // Asks emxGantt for the column settings of the WBSView view; any failure is rethrown
        // wrapped in a MatrixException.
        MapList customColumnSettingsMapList = new MapList();
        
        try{

            String[] parmeters = JPO.packArgs("WBSView");
            customColumnSettingsMapList = (MapList) JPO.invoke(context, EMX_GANTT_JPO, null, GET_CUSTOM_COLUMN_SETTINGS_MAPLIST, parmeters, MapList.class);

        }catch(Exception e){
            throw new MatrixException(e);
        }
        
        return customColumnSettingsMapList;
        
    }
    
    /**
     * To get the bus selectables list
     * 
     * @return
     * @throws Exception
     */
    
    private StringList getBusSelectableList() throws Exception{
        
        // Selectables shared by the project and task queries: identity, state, percent, parents,
        // predecessors, estimated dates, assignee names, calendar and kind flags.
        StringList objectSelects = new StringList();
        objectSelects.add(DomainConstants.SELECT_ID);
        objectSelects.add(DomainConstants.SELECT_TYPE);
        objectSelects.add(DomainConstants.SELECT_NAME);
        objectSelects.add(DomainConstants.SELECT_CURRENT);
        objectSelects.add(DomainConstants.SELECT_POLICY);
        objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
        objectSelects.add(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
        objectSelects.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
        objectSelects.add(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
        objectSelects.add(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
        objectSelects.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
        objectSelects.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
        objectSelects.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
        objectSelects.add(ProgramCentralConstants.SELECT_PROJECT_ACCESS_KEY_ID);
        objectSelects.add(ProgramCentralConstants.SELECT_PROJECT_ACCESS_KEY_ID_FOR_PREDECESSOR);
        objectSelects.add(ProgramCentralConstants.SELECT_CRITICAL_TASK);
        objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
        objectSelects.add("attribute[Schedule From]");
        objectSelects.add("relationship[Assigned Tasks].from.attribute[First Name]");
        objectSelects.add("relationship[Assigned Tasks].from.attribute[Last Name]");
        objectSelects.add(ProgramCentralConstants.SELECT_CALENDAR_ID);        
        objectSelects.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
        objectSelects.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);
        
        // Actual dates are fetched only for the two actual views and baseline dates only for the
        // baseline view; other views' renderers would get null for them.
        if ("ActualWBSView".equalsIgnoreCase(viewId) || "PlannedVsActualView".equalsIgnoreCase(viewId)) {
            objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
            objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
            objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);
        } else if ("BaselineVsCurrentBaselineView".equalsIgnoreCase(viewId)) {
            objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_BASELINE_INITIAL_START_DATE);
            objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_BASELINE_INITIAL_FINISH_DATE);
            objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_BASELINE_CURRENT_START_DATE);
            objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_BASELINE_CURRENT_FINISH_DATE);
        }
            
        return objectSelects;
        
    }
    
    /**
     * To get the relationship Selectables List
     * 
     * @return
     * @throws Exception
     */
    
    private StringList getRelSelectableList() throws Exception{
        
        // No relationship selectables are requested; the list is empty.
        StringList relSelects = new StringList();
        return relSelects;
        
    }
    
    /**
     * To update task duration
     * 
     * @param taskId
     * @param newStartDate
     * @param newFinishDate
     * @return
     * @throws Exception
     */
    
    private long updateTaskDuration(String taskId, final Date newStartDate, final Date newFinishDate) throws Exception {
        
        // Computes a new duration from the dates and saves it through emxTask updateEstDuration,
        // passing a columnMap with the expression and a paramMap with objectId and "New Value".
        long computedDuration = 1;

        // When the start is not before the finish, computeDuration returns its default of 1.
        computedDuration = computeDuration(taskId, newStartDate, newFinishDate);

        Map requestMap = new HashMap();
        Map columnMap = new HashMap();
        columnMap.put(EXPERSSION_OBJECT, ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);

        Map requestValueMap = new HashMap();
        requestValueMap.put("objectId", taskId);
        requestValueMap.put("New Value", String.valueOf(computedDuration));

        requestMap.put("columnMap", columnMap);
        requestMap.put("paramMap", requestValueMap);
        
        String[] packedArgs = JPO.packArgs(requestMap);
        JPO.invoke(context, JPO_EMX_TASK, null, FUNCTION_UPDATE_ESTIMATED_DURATION, packedArgs);
        
        return computedDuration;
        
    }

    
    /**
     * To update the estimated date.
     * 
     * @param updateFunction
     * @param taskId
     * @param date
     * @param dateExpression
     * @return
     * @throws Exception
     */
    private String updateEstimatedDate(String updateFunction, String taskId, final Date date, String dateExpression) throws Exception{
        
        // Saves a new estimated start or finish through the given emxTask method, passing the date
        // in display format along with the owning project's id, time zone and locale.
        Task task = (Task)DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
        task.setId(taskId);
        
        StringList objectSelects = new StringList();
        objectSelects.add(DomainConstants.SELECT_ID);
        
        Map taskInfo = task.getProject(context, objectSelects);
        String projectId = (String) taskInfo.get(DomainConstants.SELECT_ID);
        
        String dueDate = "";
        
        // The raw offset is negated and converted to hours: a raw offset of +7,200,000 ms gives
        // -2.0.
        double timeZoneOffset = -1 * TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
        double clientTimeZone = new Double(timeZoneOffset/(1000*60*60));
        
        dueDate = DateFormat.getDateInstance(eMatrixDateFormat.getEMatrixDisplayDateFormat(), context.getLocale()).format(date);
        
        
        // requestValueMap goes in under "paramMap" and the local paramMap under "requestMap";
        // their variable names do not match the keys used.
        Map requestMap = new HashMap();
        Map columnMap  = new HashMap();
        columnMap.put(EXPERSSION_OBJECT, dateExpression);
        
        Map requestValueMap = new HashMap();
        requestValueMap.put("objectId", taskId);
        requestValueMap.put("New Value", dueDate);
                
        Map paramMap = new HashMap();
        paramMap.put("projectID", projectId);
        paramMap.put("timeZone", String.valueOf(clientTimeZone));
        paramMap.put("locale", context.getLocale());        
        
        requestMap.put("columnMap", columnMap);
        requestMap.put("paramMap", requestValueMap);
        requestMap.put("requestMap", paramMap);
                
        String[] packedArgs = JPO.packArgs(requestMap);
        JPO.invoke(context, JPO_EMX_TASK, null, updateFunction, packedArgs);
        
        return dueDate;
        
    }
    
    /**
     * To computeFinishDate.
     * 
     * @param taskId
     * @param startDate
     * @param duration
     * @return
     * @throws FrameworkException
     */
    
    private Date computeFinishDate(String taskId, Date startDate, long duration) throws FrameworkException{
        
        // Adds a whole-day duration to the start: through the task's work calendar when it has
        // one, otherwise as plain milliseconds, so 3 days is 259,200,000 ms.
        Date finishDate = startDate;
        WorkCalendar workCal = ProgramCentralUtil.getTaskCalendar(context, taskId);
        
        if (workCal != null) {
            finishDate = workCal.computeFinishDate(context, startDate, duration);
        } else {
            finishDate = DateUtil.computeFinishDate(startDate, (duration * (24L * 60L * 60L * 1000L)));
        }

        return finishDate;
        
    }
    
    /**
     * To compute duration.
     * 
     * @param taskId
     * @param startDate
     * @param endDate
     * @return
     * @throws FrameworkException
     */
    
    private long computeDuration(String taskId, Date startDate, Date endDate) throws FrameworkException{
        
        // Counts days from start to end, using the task's work calendar when it has one; if the
        // start is not before the end, the result is 1.
        long duration = 1;
        
        if (startDate.compareTo(endDate) < 0) {

            WorkCalendar workCal = ProgramCentralUtil.getTaskCalendar(context, taskId);

            if (workCal != null) {
                duration = workCal.computeDuration(context, startDate, endDate);
            } else {
                duration = DateUtil.computeDuration(startDate, endDate);
            }
        }
        
        return duration;        
        
    }
    
    /**
     * Get XML string for task dependency.
     * 
     * @return
     */
    public String getXMLDependencyStore() {
        // Emits one <Link> per predecessor with From and To as list sequence numbers and Type from
        // DEPENDENCY_TYPE_MAP.
        String xmlLinkString = "<Links>";
        StringBuilder linkString = new StringBuilder(xmlLinkString);

        try {

            // Fills taskIdSequenceMap as a side effect, so the link numbers come from this query's
            // order and do not depend on getXMLTaskStore having run.
            Map<String, List<Map<String, String>>> taskMap = getTaskIdDependencyInfoMap();
            List<Map<String, String>> taskList=null;
            Object[] taskArray = new ArrayList<String>(taskMap.keySet()).toArray();

            for (int assembly = 0; assembly < taskArray.length; assembly++) {
                taskList = taskMap.get((String) taskArray[assembly]);
                for (Map<String, String> dependencyTask : taskList) {

                    String fromSeq = "";
                    String depId = dependencyTask.get(DomainConstants.SELECT_ID);
                    String depType = dependencyTask.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
                    String lag = dependencyTask.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
                    String predTaskId = dependencyTask.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
                    
                    // Task 5 with an FS predecessor at position 2 and lag "1.0" gives From 2, Type
                    // 2, Lag 1.0, To 5; a predecessor not in this project's list gives "null".
                    fromSeq = taskIdSequenceMap.get(predTaskId);
                    String toSeq = taskIdSequenceMap.get(depId);
                    String type = DEPENDENCY_TYPE_MAP.get(depType);

                    linkString.append("<Link>");
                    linkString.append("<From>").append(fromSeq).append("</From>");
                    linkString.append("<Type>").append(type).append("</Type>");
                    linkString.append("<Lag>").append(lag).append("</Lag>");
                    linkString.append("<To>").append(toSeq).append("</To>");
                    linkString.append("</Link>");
                }
            }
        } catch (Exception e) {
            // Failures are printed; the links built so far are still closed with </Links> and
            // returned.
            e.printStackTrace();
        }

        xmlLinkString = linkString.append("</Links>").toString();

        return xmlLinkString;
        
    }

    /**
     * Database update gor the CRUD operation
     * Resize, Drag & drop
     * 
     * @param value
     * @throws Exception 
     */
    public void doDBUpdate(String value) throws Exception {

        
        // Parses a query-string-like message, such as "action=TaskResize&taskId=…&newStartDate=…",
        // into a map; pieces without exactly one "=" are dropped and only "%20" is decoded, for
        // selected fields.
        Map programMap = new HashMap();
        
        String[] tempArr = value.split("&");
        
        for(int i=0; i < tempArr.length; i++){
            String[] tempArr1 = tempArr[i].split("=");
            
            if(tempArr1.length == 2){
                programMap.put(tempArr1[0], tempArr1[1]);
            }
        }

        StringList taskSelects = new StringList(2);
        taskSelects.add(DomainConstants.SELECT_CURRENT);
        taskSelects.add(DomainConstants.SELECT_POLICY);
        // Policy and state are taken from the database, not the message, and the state is
        // localized so it can be compared with localized state names below.
        DomainObject taskObject = DomainObject.newInstance(context, (String) programMap.get("taskId"));
        Map storedTaskInfo = taskObject.getInfo(context, taskSelects);
        String storedPolicy = (String) storedTaskInfo.get(DomainConstants.SELECT_POLICY);
        String storedState = (String) storedTaskInfo.get(DomainConstants.SELECT_CURRENT);
        programMap.put(DomainConstants.SELECT_POLICY, storedPolicy);
        programMap.put("state", EnoviaResourceBundle.getStateI18NString(context, storedPolicy, storedState, languageString));

        // Tasks in Review or Complete state are never changed.
        boolean isObjectInCompleteORReviewState = isObjectInReviewORCompleteState(programMap);

        if (isObjectInCompleteORReviewState) {
            return;
        }

        String action               = (String) programMap.get("action");
        String taskId               = (String) programMap.get("taskId");
        String tempOldStartDate     = (String) programMap.get("oldStartDate");
        String tempOldFinishDate    = (String) programMap.get("oldFinishDate");
        String tempNewStartDate     = (String) programMap.get("newStartDate");
        String tempNewFinishDate    = (String) programMap.get("newFinishDate");
        String tempProjectScheduleFrom = (String) programMap.get("projectScheduleFrom");
        String policy = storedPolicy;
        
        String oldStartDate = FrameworkUtil.findAndReplace(tempOldStartDate, "%20", " ");
        String oldFinishDate = FrameworkUtil.findAndReplace(tempOldFinishDate, "%20", " ");
        String projectScheduleFrom = FrameworkUtil.findAndReplace(tempProjectScheduleFrom, "%20", " ");

        // When both new dates are empty there is nothing to apply.
        if (ProgramCentralUtil.isNullString(tempNewStartDate) && ProgramCentralUtil.isNullString(tempNewFinishDate)) {
            return;
        }

        // Resize changes one end: a new start is paired with the old finish, a new finish with the
        // old start, and only the duration is saved.
        if ("TaskResize".equalsIgnoreCase(action)) {
            Calendar calendar = Calendar.getInstance();
            Date fromDate = null;
            Date toDate = null;

            String invokeDate;
            String sDateArr[];
            if (ProgramCentralUtil.isNotNullString(tempNewStartDate)) {
                invokeDate = tempNewStartDate;
                // Dates arrive as day-month-year separated by "-"; the month is made zero-based
                // for Calendar, and the time of day left from getInstance is stripped below.
                sDateArr = invokeDate.split("-");
                int iDate = Integer.parseInt(sDateArr[0]);
                int iMonth = Integer.parseInt(sDateArr[1]);
                int iYear = Integer.parseInt(sDateArr[2]);

                calendar.set(iYear, iMonth - 1, iDate);
                fromDate = calendar.getTime();
                toDate = getDate(oldFinishDate);
            } else if (ProgramCentralUtil.isNotNullString(tempNewFinishDate)) {
                invokeDate = tempNewFinishDate;
                sDateArr = invokeDate.split("-");
                int iDate = Integer.parseInt(sDateArr[0]);
                int iMonth = Integer.parseInt(sDateArr[1]);
                int iYear = Integer.parseInt(sDateArr[2]);

                calendar.set(iYear, iMonth - 1, iDate);
                // The new finish comes from the chart's exclusive end, so one day is subtracted,
                // matching getXMLDate's shift.
                calendar.add(Calendar.DATE, -1);

                fromDate = getDate(oldStartDate);
                toDate = calendar.getTime();
            }

            fromDate = ProgramCentralUtil.removeTimeFromDate(context, fromDate);
            toDate = ProgramCentralUtil.removeTimeFromDate(context, toDate);

            // Resize saves only the duration; the estimated start and finish are not written in
            // this branch.
            updateTaskDuration(taskId, fromDate, toDate);

        } else if ("TaskDragDrop".equalsIgnoreCase(action)) {

            // Drag-and-drop is also skipped for tasks in Active state, after the Review and
            // Complete check above.
            boolean isObjectInActiveState = isObjectInActiveState(programMap);

            if (isObjectInActiveState) {
                return;
            }

            boolean isProjectReviewPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(policy);

            Calendar calendarFromDate = Calendar.getInstance();
            Calendar calendarToDate = Calendar.getInstance();

            String[] sDateArr = tempNewStartDate.split("-");
            int iDate = Integer.parseInt(sDateArr[0]);
            int iMonth = Integer.parseInt(sDateArr[1]);
            int iYear = Integer.parseInt(sDateArr[2]);

            calendarFromDate.set(iYear, iMonth - 1, iDate);

            // Reverses the one-day start shift getXMLDate applies under the project review policy.
            if (isProjectReviewPolicy) {
                calendarFromDate.add(Calendar.DATE, -1);
            }

            sDateArr = tempNewFinishDate.split("-");
            iDate = Integer.parseInt(sDateArr[0]);
            iMonth = Integer.parseInt(sDateArr[1]);
            iYear = Integer.parseInt(sDateArr[2]);

            calendarToDate.set(iYear, iMonth - 1, iDate);
            // Reverses the one-day shift getXMLDate applies to finish dates.
            calendarToDate.add(Calendar.DATE, -1);

            Date fromDate = calendarFromDate.getTime();
            Date toDate = calendarToDate.getTime();

            fromDate = ProgramCentralUtil.removeTimeFromDate(context, fromDate);
            toDate = ProgramCentralUtil.removeTimeFromDate(context, toDate);

            // The local, decoded schedule-from value from the message picks which date is saved;
            // any other value saves nothing.
            if ("Project Start Date".equalsIgnoreCase(projectScheduleFrom)) {
                /* Update estimated start date */
                updateEstimatedDate(FUNCTION_UPDATE_ESTIMATED_START_DATE, taskId, fromDate, startDateExrpession);
            } else if ("Project Finish Date".equalsIgnoreCase(projectScheduleFrom)) {
                /* Update estimated end date */
                updateEstimatedDate(FUNCTION_UPDATE_ESTIMATED_END_DATE, taskId, toDate, finishDateExrpession);
            }
        }
        
    }
    
    /**
     * This method gets the date acording to the user
     * @param date
     * @return
     * @throws Exception
     */
    private Date getDate(String date) throws Exception {

        // Parses a date string sent back by the client: normalizes it to the stored format,
        // formats it for display with time, then parses that with a date-time format of the same
        // style and locale.
        DateFormat dateFormat;
        int dateStyle = eMatrixDateFormat.getEMatrixDisplayDateFormat();
        double clientTimeZone = 0.0;

        String timeZone = "";

        // Uses the same time zone rule as getEmatrixDisplayDateString: the session's "timeZone"
        // attribute, or -5.5 without a request.
        if(request != null){
            timeZone = (String) request.getSession().getAttribute("timeZone");
        } else {
            timeZone = String.valueOf(-5.5);
        }
        
        clientTimeZone = Double.parseDouble(timeZone);

        Locale locale = context.getLocale();

        dateFormat = DateFormat.getDateTimeInstance(dateStyle, dateStyle, locale);

        date = eMatrixDateFormat.getFormattedInputDate(context, date, clientTimeZone, locale);

        date = eMatrixDateFormat.getFormattedDisplayDateTime(context, date, true, dateStyle, clientTimeZone, locale);

        Date javaDate = dateFormat.parse(date);

        return javaDate;

    }
    
    /**
     * This method returns true if state is Active else false.
     * 
     * @param programMap
     * @return
     * @throws MatrixException
     */
    private boolean isObjectInActiveState(Map<String, String> programMap) throws MatrixException {

        // Compares the stored state, already localized by doDBUpdate, with the localized Active
        // state of the task's policy, ignoring case.
        boolean isObjectInActiveState = false;

        String state = programMap.get("state");
        String tempPolicy = (String) programMap.get(DomainConstants.SELECT_POLICY);
        String policy = FrameworkUtil.findAndReplace(tempPolicy, "%20", " ");

        String activeState = ProgramCentralConstants.STATE_PROJECT_TASK_ACTIVE;

        activeState = EnoviaResourceBundle.getStateI18NString(context, policy, activeState, languageString);
        if (activeState.equalsIgnoreCase(state)) {
            isObjectInActiveState = true;
        }

        return isObjectInActiveState;
        
    }

    /**
     * To check whether the object is in Review/Complete state
     * 
     * @param programMap
     * @return
     * @throws MatrixException
     */
    private boolean isObjectInReviewORCompleteState(Map<String, String> programMap) throws MatrixException {

        // True when the localized stored state matches the localized Review or Complete state name
        // of the task's policy, ignoring case.
        boolean isObjectInReviewORCompleteState = false;

        String state = programMap.get("state");
        String tempPolicy = (String) programMap.get(DomainConstants.SELECT_POLICY);
        String policy = FrameworkUtil.findAndReplace(tempPolicy, "%20", " ");

        String reviewState   = ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW;
        String completeState = ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE;

        reviewState   = EnoviaResourceBundle.getStateI18NString(context, policy, reviewState, languageString);
        completeState = EnoviaResourceBundle.getStateI18NString(context, policy, completeState, languageString);

        if (reviewState.equalsIgnoreCase(state) || completeState.equalsIgnoreCase(state)) {
            isObjectInReviewORCompleteState = true;
        }

        return isObjectInReviewORCompleteState;        
        
    }
    
    /**
     * To populate Gantt Filter Map.
     * 
     * @param xmlTag
     * @param value
     */
    private void populateGanttFilter(String xmlTag, String value){
                
        // Adds a value under its tag's column label; empty or null values are skipped and repeats
        // collapse into one key. A tag with no label, as in non-full mode, lands under a null key.
        String columnLabel     = (String) xmlTagColumnLabelMap.get(xmlTag);
        
        if(ProgramCentralUtil.isNotNullString(value)){
            Map<String,String> labelDetailsMap = new LinkedHashMap<String,String>();
            if(ganttFilterDataMap.containsKey(columnLabel)){
                labelDetailsMap = ganttFilterDataMap.get(columnLabel);
            }
            labelDetailsMap.put(value,"");
            ganttFilterDataMap.put(columnLabel, labelDetailsMap);
        }
        
    }
    /**
     * To Sort the Gantt Chart filter
     */
    private void doSortGanttChartFilter() throws Exception{
        
        // Reorders each tag's collected values by its data type; tags with no values, or with no
        // data type such as Deviation, are skipped.
        List<String> durationList = new ArrayList<String>();
        durationList.add("EstimatedDuration");
        durationList.add("ActualDuration");
        
        for(String xmlTag:xmlTageSet){
            String columnLabel = (String) xmlTagColumnLabelMap.get(xmlTag);
            Class dataTypeClass = (Class)xmlTageDataTypeMap.get(xmlTag);
            
            boolean isDurationTag = durationList.contains(xmlTag);
            Map<String,String> labelDetailsMap = (Map<String,String>) ganttFilterDataMap.get(columnLabel);
            
            if(labelDetailsMap == null)
                continue;
            
            // Date values are replaced by their chronological order, computed in doDateSort.
            if(Date.class.equals(dataTypeClass)){                
                Map<String,String> newMap = doDateSort(labelDetailsMap);
                ganttFilterDataMap.put(columnLabel, newMap);
                
            }else if(Float.class.equals(dataTypeClass)){ 
                // Float values are parsed and ordered numerically; keys are rebuilt with
                // Float.toString, so "3" becomes "3.0".
                Map<Float,String> floatMap = new TreeMap<Float,String>();
                for(String key:labelDetailsMap.keySet()){
                    String value = labelDetailsMap.get(key);
                    
                    if(isDurationTag){
                        String stringToReplace = XSSUtil.encodeForHTML(context, durationUnit);
                        // Duration keys carry the HTML-encoded unit, which is removed before
                        // parsing and added back in raw form: "12.0" plus unit becomes 12.0, then
                        // "12.0" plus unit again.
                        key = key.substring(0, key.indexOf(stringToReplace));
                    }                    
                    floatMap.put(Float.parseFloat(key), value);
                }
                
                Map<String,String> sortedMap = new LinkedHashMap<String,String>();
                
                for(Float key:floatMap.keySet()){
                    if(isDurationTag){
                        sortedMap.put(key.toString() + durationUnit, floatMap.get(key));
                    }else{
                        sortedMap.put(key.toString(), floatMap.get(key));
                    }
                    
                }
                ganttFilterDataMap.put(columnLabel, sortedMap);
                
            } else if(String.class.equals(dataTypeClass)){
                // String values are ordered by natural String order, which is case-sensitive.
                TreeMap<String,String> sortedMap = new TreeMap<String,String>(labelDetailsMap);
                ganttFilterDataMap.put(columnLabel, sortedMap);
                
            }
        }        
    }
    
    /**
     * To sort the date map
     * 
     * @param labelDetailsMap
     * @return
     */
    private Map<String,String> doDateSort(Map<String,String> labelDetailsMap) throws Exception{
        
        // Parses each display-date key, orders and de-duplicates the dates in a TreeSet, then
        // formats each date back into a display key.
        Locale locale = context.getLocale();
        Map<String,String> newMap = new LinkedHashMap<String,String>();
        SortedSet<Date> dateSet = new TreeSet<Date>();
        DateFormat formatter = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);        
        double timeZoneOffset = -1 * TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
        double clientTimeZone = new Double(timeZoneOffset/(1000*60*60));
        
        for (String key : labelDetailsMap.keySet()) {
            key = eMatrixDateFormat.getFormattedInputDate(context, key, clientTimeZone, locale);
            
            Date jDate = eMatrixDateFormat.getJavaDate(key);
            dateSet.add(jDate);
        }
        
        for (Date date : dateSet) {
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            // Eight hours are added before formatting the date back to a display string.
            ca.add(Calendar.HOUR_OF_DAY, 8);
            
            String key = getEmatrixDisplayDateString(formatter.format(ca.getTime()));
            // The re-formatted string becomes the new key, and its value is read from the original
            // map under that string.
            newMap.put(key, labelDetailsMap.get(key));
        }

        return newMap;
    }
       
    /**
     * To poulate the deviation range map
     */
    private void populateDeviationFilterRange() throws Exception{
        
        // Replaces the planning view's deviation values with range buckets: negatives go to the
        // emxGantt getDeviationRangeMap method, non-negatives form one "min - max" range.
        Map<String,String> deviationRangeMap = new LinkedHashMap<String,String>();
        SortedSet<Integer> negativeDeviationSet = new TreeSet<Integer>();
        SortedSet<Integer> positiveDeviationSet = new TreeSet<Integer>();
        String stringToReplace = "";
        
        Map<String,String> devDetailsMap = ganttFilterDataMap.get(deviationLabel);
        
        for(String key:devDetailsMap.keySet()){
            stringToReplace = XSSUtil.encodeForHTML(context, durationUnit);
            // Each key is cut at the encoded unit and must be a whole number for Integer.parseInt;
            // zero goes into the non-negative set.
            key = key.substring(0, key.indexOf(stringToReplace));
            int deviationValue = Integer.parseInt(key);            
            
            if(deviationValue < 0){
                negativeDeviationSet.add(deviationValue);
            }else{
                positiveDeviationSet.add(deviationValue);
            }
        }
        
        if(!negativeDeviationSet.isEmpty()){
        
            // With deviations -7, -2, 0, 3 and 5, emxGantt receives smallest -7 and biggest -2,
            // and the non-negative range is "0 - 5" followed by the unit.
            Integer smallestDeviationValue = negativeDeviationSet.first();
            Integer biggestDeviationValue  = negativeDeviationSet.last();
            
            Map<String,Integer> deviationMap = new LinkedHashMap<String,Integer>();
            deviationMap.put("smallest deviation value", smallestDeviationValue);
            deviationMap.put("biggest deviation value", biggestDeviationValue);
            
            String[] packedArgs = JPO.packArgs(deviationMap);
            deviationRangeMap = (Map<String, String>) JPO.invoke(context, EMX_GANTT_JPO, null, "getDeviationRangeMap", packedArgs, Map.class);
        }
        
        if(!positiveDeviationSet.isEmpty()){
            String key = positiveDeviationSet.first() + " - " + positiveDeviationSet.last();
            deviationRangeMap.put(key + durationUnit, "");
        }
        
        // The deviation filter is replaced only when at least one range was produced.
        if(!deviationRangeMap.isEmpty()){
            ganttFilterDataMap.put(deviationLabel, deviationRangeMap);        
        }
        
    }
    
    /**
     * To get the filter label from the property file.
     * 
     * @param key
     * @return
     * @throws FrameworkException
     */
    private String getFilterLabel(String key) throws FrameworkException{        
        // Reads a column label from the ProgramCentral resource bundle in the session language.
        return EnoviaResourceBundle.getProperty(context, "ProgramCentral", key, languageString);       
    }
    
    /**
     * To check whether user has edit access on program.
     * 
     * @param context
     * @param objectId
     * @return
     * @throws MatrixException
     */
    
    public static boolean canUserEditGanttChart(Context context, String objectId) throws MatrixException{

        // Editable when the object is an editable Experiment; otherwise, on a non-mobile client,
        // when the estimated duration's input unit is "d" and the user may modify the project.
        Experiment experiment = new Experiment();
        StringList objectSelectables = new StringList(2);
        boolean canModify = false;
        String inputUnitSelectable = "attribute["+DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION+"].inputunit";
        objectSelectables.addElement(inputUnitSelectable);
        objectSelectables.addElement(DomainConstants.SELECT_TYPE);
        DomainObject domainObj = DomainObject.newInstance(context, objectId);

        Map task = domainObj.getInfo(context, objectSelectables);
        String type = (String) task.get(DomainConstants.SELECT_TYPE);
        String inputUnit = (String) task.get(inputUnitSelectable);

        // A non-editable Experiment falls through to the mobile and unit checks, like any other
        // type.
        if(ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(type) && experiment.isExperimentEditable(context, objectId)){
            canModify = true;
        }else if(!UINavigatorUtil.isMobile(context)){
            if("d".equalsIgnoreCase(inputUnit)){
                canModify = ProgramCentralUtil.hasAccessToModifyProject(context, objectId);
            }
        } 

        return canModify;
    }
    
    /**
     * this method exports the selected task into XML.
     * 
     * @param selectedTaskList List of selected tasks.
     * @return XML string.
     * @throws Exception
     */
    public String getXMLStoreForTaskList(List<Map<String, String>> selectedTaskList)throws Exception{
    	
    	// Renders the given task maps as a flat list with the planned-versus-actual renderer,
    	// without nesting or leaf flags; the maps need that renderer's actual and estimated date
    	// selectables.
    	populateTaskAssignee(selectedTaskList);
    	
    	StringBuilder taskXML = new StringBuilder();
    	taskXML.append("<Tasks>");
    	
    	for(Map<String, String> taskMap:selectedTaskList){
    		taskXML.append("<Task>");
    		    		
    		// Shares this instance's counter and filter map, so Ids and filter values continue
    		// from earlier calls.
    		taskXML.append(getXMLStringForActualView(taskMap,true));
    		
    		taskXML.append("</Task>");
    	}
    	taskXML.append("</Tasks>");
    	
    	return taskXML.toString();
    }
}
