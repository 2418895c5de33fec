/*
 * Builds the data behind a project Gantt chart and applies the chart's edits. load() expands the
 * Subtask structure from the root id, caches each task map in taskId_TaskInfoMap and
 * allTaskIdList, nests sub-projects through getSortedStructure, and renders hand-built
 * single-quoted rows for tasks and dependencies whose date fields depend on viewId. Edits arrive
 * in two steps: the cache methods append change maps to HTTP session lists, then sync() creates or
 * deletes tasks, updates dependencies and assignments, and passes cached edits to server JPO
 * methods before returning refreshed rows. Other public methods serve view settings, critical
 * tasks, resource search and assignments.
 */
package com.calnera.apps.program;

import com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.TaskDateRollup;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.BufferedReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonString;
import javax.servlet.http.HttpServletRequest;

import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * State belongs to the instance. The constructor fixes the ids, view and mode; load and
 * getUpdatedData add to taskId_TaskInfoMap and allTaskIdList; and the renderers read those caches
 * rather than the database. A rendering method therefore needs one of those fetches to have run on
 * the same instance first.
 */
public class GanttChart {

  /**
   * Names of server programs and methods called through JPO.invoke in saveData. Each cached
   * dependency edit goes to updateDependency on its own, then all non-empty cached lists go in one
   * map to updateForGanttChart. The two map-list key strings match the literal session attribute
   * names that cacheTaskChangeData passes to cacheEstimatedDate, so renaming one side means
   * renaming the other.
   */
  private static final String JPO_EMX_TASK = "emxTask";
  private static final String UPDATE_FOR_GANTTCHART = "updateForGanttChart";
  private static final String START_DATE_MAPLIST = "startDateMapList";
  private static final String FINISH_DATE_MAPLIST = "finishDateMapList";
  private static final String FUNCTION_UPDATE_DEPENDENCY = "updateDependency";

  /**
   * Server program behind the column definitions, the custom column settings and values, the
   * customization flag, the per-view relationship selectables and the saving of custom data. Every
   * call packs its arguments with JPO.packArgs and casts the result to the class given as the last
   * argument.
   */
  private static final String EMX_GANTT_JPO = "emxGantt";
  private static final String SAVE_CUSTOM_DATA = "saveCustomData";
  private static final String GET_CUSTOM_COLUMN_SETTINGS_MAPLIST = "getCustomColumnSettingsMapList";

  /**
   * Selectable for the estimated start date value. It is stored under the
   * expression_businessobject key of a cached date edit so the receiving JPO can tell which
   * attribute New Value targets. The finish expression below plays the same role for entries in
   * finishDateMapList.
   */
  private static final String startDateExrpession = Task.SELECT_TASK_ESTIMATED_START_DATE + "."
      + "value";
  private static final String finishDateExrpession = Task.SELECT_TASK_ESTIMATED_FINISH_DATE + "."
      + "value";
  private static final String EXPERSSION_OBJECT = "expression_businessobject";

  /**
   * States in which cacheTaskChangeData ignores a drag-and-drop. The received state value is
   * compared with the translated names of these states; see isObjectInGivenState.
   */
  private static final String STATE_ACTIVE = ProgramCentralConstants.STATE_PROJECT_TASK_ACTIVE;
  private static final String STATE_REVIEW = ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW;
  private static final String STATE_COMPLETE = ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE;

  /**
   * Formats a Date in the platform's stored date pattern with the US locale. Indicative dates
   * written back into task maps go through it, so that eMatrixDateFormat.getJavaDate in
   * getDateString and in the indicative methods can parse them again. SimpleDateFormat keeps
   * mutable state, and this field belongs to the instance rather than the class.
   */
  private final SimpleDateFormat MATRIX_DATE_FORMAT = new SimpleDateFormat(
      eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

  /**
   * Rounds to at most two fraction digits using the default HALF_EVEN mode. For example, 2.456
   * prints as 2.46 and 3.0 prints as 3.
   */
  private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
  /**
   * Joins multiple values when a multi-valued selectable comes back as one String instead of a
   * StringList. getSortedStructure, getTaskIdDependencyInfoMap and disconnectSubProject split on
   * it before pairing parent ids with sequence numbers or connection ids by index.
   */
  private static final String DELIMETER = String.valueOf((char) 7);

  /**
   * Maps a task id to a map of column tag to value. populateCustomColumnFieldValueMap fills it for
   * every id in allTaskIdList, and addCustomColumnValues reads it. Tags are the English column
   * labels with spaces turned into underscores. Insertion order follows the custom column
   * settings, which fixes the order the columns appear in each row.
   */
  private final Map<String, Map<String, Object>> taskId_customColumnFieldValueMap = new LinkedHashMap<String, Map<String, Object>>();

  /**
   * Holds every fetched task map, keyed by object id, in fetch order. The same map objects sit in
   * the structure lists, so values added later are seen by rendering without copying. Examples are
   * Last Sequence and Schedule From from getSortedStructure, and the indicative dates from the
   * actual-view pass. getUpdatedSeqNoAndDependencies clears it and refills it from a fresh
   * expansion.
   */
  private final Map<String, Map<String, String>> taskId_TaskInfoMap = new LinkedHashMap<String, Map<String, String>>();

  /**
   * Set by both constructors; only the request constructor keeps the request. When it is null, no
   * CSRF entry is written and the cache methods return a fresh list instead of a session list.
   */
  private Context context;
  private HttpServletRequest request;
  /**
   * A non-empty odtMap has four effects. It switches bulk reads to the four-argument
   * getObjectWithSelectList form, turns off date rollup in addNewTask, and adds invokeFrom to
   * saveData's arguments. It also supplies the body text as odtString in getRequestString when
   * there is no request.
   */
  private Map odtMap;
  private String odtString = "";

  /**
   * Ids of fetched tasks in fetch order. When a task has several parents, only a parent found in
   * this list supplies its sequence number. getUpdatedData appends to it, so an id can appear more
   * than once; the contains checks are unaffected.
   */
  private final List<String> allTaskIdList = new ArrayList<String>();

  /**
   * Request values copied once in the constructor. viewId selects the row builder in
   * getTaskStoreJSONString and the flags in getInfra. referenceId names the structure compared in
   * baseline views, and projectId is the root of every expansion. In full mode, loadData replaces
   * projectId with the id of the first fetched row.
   */
  private String viewId = "";
  private String projectId = "";
  private String referenceId = "";
  /**
   * Localized day unit with a leading space, in lower case (for example ' days'). It is appended
   * to the actual duration in BaselineDuration.
   */
  private String durationUnit = "";
  private String languageString = "";
  /**
   * 'full' adds expanded flags and the detailed fields. 'saveData' adds the detailed fields only.
   * Any other value, including null, gives compact rows marked as leaves.
   */
  private String mode;
  private String rootType = "";

  /**
   * Chart numbering of dependency kinds: start-to-start 0, start-to-finish 1, finish-to-start 2,
   * finish-to-finish 3. The first map turns a stored type into the number written as Type in
   * dependency rows, so FS gives 2. The second map turns the number sent back by the client into
   * the type in cacheDependencyData. A type missing from the map is written as null.
   */
  private static final Map<String, String> DEPENDENCY_TYPE_NUMBER_MAP = new LinkedHashMap<String, String>(
      4);
  private static final Map<String, String> DEPENDENCY_NUMBER_TYPE_MAP = new LinkedHashMap<String, String>(
      4);

  /**
   * Keys for the indicative actual dates. In task maps they hold formatted strings, read by
   * getJSONStringForActualView. In the info maps passed up the tree they hold Date objects,
   * together with the started flag.
   */
  private static final String INDICATIVE_ACTUAL_START_DATE = "indicative_Actual_Start_Date";
  private static final String INDICATIVE_ACTUAL_END_DATE = "indicative_Actual_End_Date";
  private static final String IS_TASK_STARTED = "isTaskStarted";

  /**
   * The current date with the time stripped by ProgramCentralUtil.removeTimeFromDate at
   * construction. It is compared with actual start dates to decide whether a task's start is still
   * ahead.
   */
  private Date today = null;

  /**
   * Maps a parent id to its child ids, built by load from the sorted structure. Both the task
   * renderer and the indicative-date traversal walk it, so they only work after load has set it.
   */
  private Map<String, List<String>> parentChildTaskMap = null;
  /**
   * Fetched from the server program only by load for the two actual views and by load(List). When
   * true, parents take only started children's finish dates, and remaining work is derived from
   * percent done rather than from elapsed days.
   */
  private boolean isCustomizedEnvironment = false;

  /**
   * Deliverable selectables read from rows passed to load(List), where each deliverable becomes a
   * child row of its task.
   */
  private final String SELECT_DELIVERABLE_IDS = "from["
      + ProgramCentralConstants.RELATIONSHIP_TASK_DELIVERABLE + "].to.id";
  private final String SELECT_DELIVERABLE_NAMES = "from["
      + ProgramCentralConstants.RELATIONSHIP_TASK_DELIVERABLE + "].to.name";
  /**
   * Structure of the reference object, fetched only when referenceId is set and differs from the
   * root. Comparison rows search it by Source Id.
   */
  private MapList referenceWbs = new MapList();
  static {
    // mapping for dependency types...
    DEPENDENCY_TYPE_NUMBER_MAP.put("SS", "0");
    DEPENDENCY_TYPE_NUMBER_MAP.put("SF", "1");
    DEPENDENCY_TYPE_NUMBER_MAP.put("FS", "2");
    DEPENDENCY_TYPE_NUMBER_MAP.put("FF", "3");

    DEPENDENCY_NUMBER_TYPE_MAP.put("0", "SS");
    DEPENDENCY_NUMBER_TYPE_MAP.put("1", "SF");
    DEPENDENCY_NUMBER_TYPE_MAP.put("2", "FS");
    DEPENDENCY_NUMBER_TYPE_MAP.put("3", "FF");
  }

  /**
   * The request's parameter map feeds the other constructor. The request is stored afterwards, so
   * the CSRF token and session caching are available to later calls but not during construction.
   */
  public GanttChart(Context context, HttpServletRequest request) throws MatrixException {
    this(context, UINavigatorUtil.getRequestParameterMap(request));
    this.request = request;
  }

  /**
   * Missing parameters stay null, including rootType, which replaces its '' default. The day unit
   * is looked up in the session language and lower-cased with the context locale. today is fixed
   * here, so an instance kept past midnight keeps the earlier date.
   */
  public GanttChart(Context context, Map paramMap) throws MatrixException {
    this.context = context;

    projectId = (String) paramMap.get("objectId");
    referenceId = (String) paramMap.get("referenceId");
    viewId = (String) paramMap.get("viewId");
    mode = (String) paramMap.get("mode");
    languageString = context.getSession().getLanguage();

    durationUnit = ProgramCentralUtil.getPMCI18nString(context,
        "emxProgramCentral.DurationUnits.Days", languageString);
    durationUnit = " " + durationUnit.toLowerCase(context.getLocale());

    rootType = (String) paramMap.get("rootType");
    today = ProgramCentralUtil.removeTimeFromDate(context, new Date());
    this.odtMap = (Map) paramMap.get("odtMap");
  }

  /**
   * Column definitions come from the server program's getColumns, called with the same four ids
   * that load sends. Any failure is wrapped in FrameworkException.
   */
  public JsonArray getColumnArray() throws FrameworkException {
    int access = 1;
    int level = 1;

    Map<String, Object> paramMap = new HashMap<String, Object>();

    paramMap.put("objectId", projectId);
    paramMap.put("referenceId", referenceId);
    paramMap.put("objectType", rootType);
    paramMap.put("viewId", viewId);

    try{
      String[] args = JPO.packArgs(paramMap);
      return (JsonArray) JPO.invoke(context, EMX_GANTT_JPO, null, "getColumns", args, JsonArray.class);
    }catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Returns the data for Tasks and Dependencies in Gantt JSON format for the current object.
   * Errors are printed and yield the partially built response.
   */
  public String load() {
    // The order matters. Custom column descriptors are fetched first, loadData fills the task
    // caches, and parentChildTaskMap is built from them. The actual views then write indicative
    // dates into the cached maps, and only after that are rows rendered from those maps.
    StringBuilder JSONBuffer = new StringBuilder();
    String dependencyStoreData = "";
    MapList projectStructure = null;
    try {
      Map<String, Object> paramMap = new HashMap<String, Object>();

      paramMap.put("objectId", projectId);
      paramMap.put("referenceId", referenceId);
      paramMap.put("objectType", rootType);
      paramMap.put("viewId", viewId);

      String[] args = JPO.packArgs(paramMap);
      // Column descriptors carrying name and columnDataType. addCustomColumnValues uses them to
      // leave date values unencoded.
      JsonArray columns = (JsonArray) JPO.invoke(context, EMX_GANTT_JPO, null, "getCustomColumnArray", args, JsonArray.class);

      // fetch the wbs information of the object.
      projectStructure = loadData(getBusSelectableList(true, true), getRelSelectableList(), null,
          true);

      // Built after loadData because a task with several parents is attached to the first of them
      // found in taskId_TaskInfoMap.
      parentChildTaskMap = getParentChildTaskMap(projectStructure);

      // Only these two views read the customization flag and need indicative dates; in the other
      // views isCustomizedEnvironment stays false.
      if ("ActualWBSView".equalsIgnoreCase(viewId) || "PlannedVsActualView".equalsIgnoreCase(viewId)) {
        String[] methodArgs = JPO.packArgs(projectStructure);
        isCustomizedEnvironment = (Boolean) JPO.invoke(context, EMX_GANTT_JPO, null,
            "getCustomizationFlag", methodArgs, Boolean.class);
        processForActualOrPlannedVsActualView();
      }

      // build task json
      String taskStoreData = getTaskStoreJSONString(projectId, taskId_TaskInfoMap, columns);

      // build dependency json for every view except the actual view
      if (!"ActualWBSView".equalsIgnoreCase(viewId)) {
        // No phantom map is passed, so a fresh load never writes $PhantomId.
        dependencyStoreData = getDependencyStoreJSONString(projectStructure, null);
      }

      // concatenate json of tasks and dependencies for final output.
      JSONBuffer.append("{'success' : true,");

      // When built from a parameter map there is no request, and so no csrf entry.
      if (request != null) {
        String csrfToken = ContextUtil.getCSRFKey(context, request).getValue();
        JSONBuffer.append("'csrf' : { 'name' :  'ENO_CSRF_TOKEN' , 'value' : '")
            .append(csrfToken).append("'},");
      }
      // The result looks like {'success' : true,'csrf' : {...},'tasks' : { 'rows' : [ {root row
      // with nested children} ]}, 'dependencies' : { 'rows' : [...] }}. Keys and strings use
      // single quotes, so the text is not strict JSON and the reader must accept that form.
      JSONBuffer.append("'tasks' : {  'rows' : [ ").append(taskStoreData).append(" ]}, ");
      JSONBuffer.append("'dependencies' : { 'rows' : [").append(dependencyStoreData).append("] }");

      JSONBuffer.append("}");

    } catch (Exception ex) {
      // If the failure happens before the opening brace is appended, the returned string is empty.
      ex.printStackTrace();
    }
    return JSONBuffer.toString();
  }

  /**
   * @param taskSelectables
   *          - object selectables
   * @param relSelectables
   *          - relationship selectables
   * @param objectWhere
   *          - object where clause of the expansion
   * @param sortStructure
   *          - whether the structure is to be sorted and nested
   * 
   * @return MapList - list of map of the project and all its children, siblings, grandchildren.
   * 
   * @throws Exception
   */
  private MapList loadData(StringList taskSelectables, StringList relSelectables,
      String objectWhere, boolean sortStructure)
      throws Exception {
    // Kept in a local because projectId may be replaced below in full mode, while the expansion
    // still uses the requested id.
    final String parentId = projectId;
    MapList mlAllTasks = getWBS(parentId, taskSelectables, relSelectables, objectWhere);

    // The reference structure is fetched with the same selectables but without the object where
    // clause.
    if (UIUtil.isNotNullAndNotEmpty(referenceId) && !parentId.equals(referenceId)) {
      referenceWbs = getWBS(referenceId, taskSelectables, relSelectables, null);
    }

    // In full mode, projectId becomes the id of the first fetched row, which getWBS makes the
    // root's own row.
    if ("full".equalsIgnoreCase(mode)) {
      projectId = (String) ((Map) mlAllTasks.get(0)).get(DomainConstants.SELECT_ID);
    }

    // The caches are filled before sorting because getSortedStructure looks parents up in
    // taskId_TaskInfoMap.
    for (Iterator iterator = mlAllTasks.iterator(); iterator.hasNext();) {
      Map taskMap = (Map) iterator.next();
      String strTaskId = (String) taskMap.get(DomainConstants.SELECT_ID);
      taskId_TaskInfoMap.put(strTaskId, taskMap);
      allTaskIdList.add(strTaskId);
    }

    // Unsorted, the list stays in expansion order and sub-project rows are not moved next to their
    // parent rows.
    if (sortStructure) {
      mlAllTasks = getSortedStructure(mlAllTasks);
    }

    // Process Custom Columns
    populateCustomColumnFieldValueMap(mlAllTasks);

    return mlAllTasks;
  }

  /**
   * Fetches in two steps. The expansion follows Subtask from parentId through all levels,
   * selecting only ids on objects plus the relationship selectables; a bulk read then selects
   * taskSelectables for the root and every child. Relationship values are merged into each child
   * by position, so the bulk read must return rows in the order of the id array. The root row gets
   * empty sequence number and parent ids, which later code uses to recognize it.
   */
  private MapList getWBS(String parentId, StringList taskSelectables, StringList relSelectables,
      String objectWhere) throws Exception {
    MapList expandData = new MapList();

    ProjectSpace projectSpace = new ProjectSpace(parentId);

    expandData = projectSpace.getRelatedObjects(context,
        DomainConstants.RELATIONSHIP_SUBTASK,
        DomainConstants.TYPE_PROJECT_MANAGEMENT,
        new StringList(DomainObject.SELECT_ID), // object selects
        relSelectables, // relationship selects
        false, // to direction
        true, // from direction
        (short) 0, // recursion level
        objectWhere, // object where clause
        null, // relationship where clause
        (short) 0, false, // checkHidden
        true, // preventDuplicates
        (short) 0, null, null, null, null);

    // One slot more than the expansion returned: three children give an array of four, with the
    // root at index 0 and child k at index k.
    int projectAndChildrenCount = expandData.size() + 1;
    String[] projectAndChildrenIds = new String[projectAndChildrenCount];

    // first one is the project space itself.
    projectAndChildrenIds[0] = parentId;

    // rest are children
    for (int i = 1; i < projectAndChildrenCount; i++) {
      Map projectAndChildrenMap = (Map) expandData.get(i - 1);
      projectAndChildrenIds[i] = (String) projectAndChildrenMap.get(DomainConstants.SELECT_ID);
    }

    BusinessObjectWithSelectList businessObjectWithSelectList = new BusinessObjectWithSelectList();

    // Both branches do the same read; a non-empty odtMap only adds the extra flag argument.
    if(odtMap !=null && !odtMap.isEmpty()){
      businessObjectWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context,
          projectAndChildrenIds, taskSelectables, true);
    }else{
      businessObjectWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context,
          projectAndChildrenIds, taskSelectables);
    }

    MapList mlAllTasks = FrameworkUtil.toMapList(businessObjectWithSelectList);
    // Add Relationship data to Map
    for (int i = 0; i < projectAndChildrenCount; i++) {
      // Row i of the bulk read pairs with expansion row i-1. putAll copies that row's relationship
      // values, such as sequence order, into the task map.
      Map map = (Map) mlAllTasks.get(i);
      if (i == 0) {
        map.put(ProgramCentralConstants.TASK_SEQUENCE_NUMBER, "");
        map.put(ProgramCentralConstants.SELECT_PARENT_TASK_IDS, "");
      } else {
        map.putAll((Map) expandData.get(i - 1));
      }
    }

    return mlAllTasks;
  }

  /**
   * @param MapList
   *          - the list of map of all children, siblings, grandchildren of the project.
   * @return MapList
   */
  private MapList getSortedStructure(MapList mlAllTasks) throws FrameworkException {
    // Groups rows by owning project, splices each nested project's group right after that
    // project's own row in its parent's group, and returns the root's group. Project spaces,
    // templates and concepts become group keys, listed in listOfProjectIds in input order. Other
    // rows join the group of their SELECT_PROJECT_ID. Each group is sorted by Subtask sequence
    // order, and project maps gain Last Sequence and Schedule From.
    List<String> listOfProjectIds = new ArrayList<String>();
    Map<String, String> taskId_projectId = new HashMap<String, String>();
    Map<String, MapList> projectId_MapList = new HashMap<String, MapList>();

    int totalCount = mlAllTasks.size();
    for (int i = 0; i < totalCount; i++) {
      Map task = (Map) mlAllTasks.get(i);

      String taskId = (String) task.get(DomainConstants.SELECT_ID);
      Object parentIds = task.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
      Object sequenceNumbers = task.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
      String strProjectId = (String) task.get(ProgramCentralConstants.SELECT_PROJECT_ID);
      String spaceType = (String) task.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
      String templateType = (String) task
          .get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
      String conceptType = (String) task.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);

      // Projects as Nodes
      if (Boolean.valueOf(spaceType) || Boolean.valueOf(templateType)
          || Boolean.valueOf(conceptType)) {

        // Row 0 is the root. It keeps its own project id, or its own id when that is empty, as the
        // fallback below sets.
        if (i > 0) {
          // Nested Sub project looking for its direct parent
          Map parentMap = null;
          String parentId = null;

          // Parent ids come as one id, as ids joined by DELIMETER, or as a StringList. The latter
          // two shapes are stored back as StringLists together with the matching sequence numbers,
          // and the first parent present in taskId_TaskInfoMap is taken.
          if (parentIds instanceof String && !((String) parentIds).contains(DELIMETER)) {
            parentMap = taskId_TaskInfoMap.get(parentIds);
            parentId = (String) parentIds;
          } else {

            StringList parentIdList = new StringList();
            StringList SequenceNoList = new StringList();

            if (parentIds instanceof String && ((String) parentIds).contains(DELIMETER)) {
              parentIdList = FrameworkUtil.split((String) parentIds, DELIMETER);
              SequenceNoList = FrameworkUtil.split((String) sequenceNumbers, DELIMETER);

            } else {
              parentIdList = (StringList) parentIds;
              SequenceNoList = (StringList) sequenceNumbers;
            }
            task.put(ProgramCentralConstants.SELECT_PARENT_TASK_IDS, parentIdList);
            task.put(ProgramCentralConstants.TASK_SEQUENCE_NUMBER, SequenceNoList);

            for (int j = 0, count = parentIdList.size(); j < count; j++) {
              parentId = (String) parentIdList.get(j);
              parentMap = taskId_TaskInfoMap.get(parentId);
              if (parentMap != null) {
                break;
              }
            }
          }

          String parentProjectId = (String) parentMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
          String parentSpace = (String) parentMap
              .get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
          String parentTemplate = (String) parentMap
              .get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
          String parentConcept = (String) parentMap
              .get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);

          // Parent is Project
          if (Boolean.valueOf(parentSpace) || Boolean.valueOf(parentTemplate)
              || Boolean.valueOf(parentConcept)) {
            // A project directly under a project joins that project's group; a project under a
            // task joins the group of the task's project. For example, sub-project B lands in A's
            // group both when it sits directly under project A and when it sits under task T of A.
            strProjectId = parentId;
          } else {
            strProjectId = parentProjectId;
          }
        }
        // A row without a project id, such as a root whose project id is empty, keys its own
        // group, so listOfProjectIds and the group map agree.
        strProjectId = ProgramCentralUtil.isNullString(strProjectId) ? taskId : strProjectId;
        listOfProjectIds.add(taskId);
        taskId_projectId.put(taskId, strProjectId);
      }

      // Populating the MapList for each node
      MapList mapListOfSubTask = projectId_MapList.get(strProjectId);
      if (mapListOfSubTask == null) {
        MapList thisMapList = new MapList();
        thisMapList.add(task);
        projectId_MapList.put(strProjectId, thisMapList);
      } else {
        mapListOfSubTask.add(task);
      }
    }

    // One read fetches Schedule From for all projects. Rows come back in listOfProjectIds order,
    // which the indexOf lookup below relies on.
    MapList enrichedMapListRoot = DomainObject.getInfo(context, listOfProjectIds
        .toArray(new String[listOfProjectIds.size()]),
        new StringList("attribute[Schedule From]"));
    for (Iterator iterator = listOfProjectIds.iterator(); iterator.hasNext();) {
      String strProjectId = (String) iterator.next();

      // Collating Nested Sub nodes
      MapList getMapListForProjectId = projectId_MapList.get(strProjectId);
      // Each group is sorted by Subtask sequence order as integers, so its last entry has the
      // highest order: orders 1, 3, 2 sort to 1, 2, 3 and Last Sequence becomes 3. The + '' turns
      // a missing value into the text null.
      if (getMapListForProjectId != null) {

        // prepare nested structure
        getMapListForProjectId.sortStructure(
            SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");
        // Last node
        Map lastMapOfSubTask = (Map) getMapListForProjectId.get(getMapListForProjectId.size() - 1);
        Map enrichedInfo = (Map) enrichedMapListRoot.get(listOfProjectIds.indexOf(strProjectId));

        Map enrichedMap = (Map) taskId_TaskInfoMap.get(strProjectId);
        enrichedMap.put("Last Sequence", lastMapOfSubTask
            .get(SubtaskRelationship.SELECT_SEQUENCE_ORDER) + "");
        enrichedMap.put("Schedule From", (String) enrichedInfo.get("attribute[Schedule From]") + "");

      }
    }

    // Collating based on its recursive parent
    int listOfProjectIdsSize = listOfProjectIds.size();
    // With a single project nothing is nested, and the root group is returned as sorted.
    if (listOfProjectIdsSize > 1) {

      // Runs from the last project back to index 1, so a deeper project's group is spliced into
      // its parent's group before that group is itself moved. For example, with root R, P1 under R
      // and P2 under P1, P2's rows first go after P2's row in P1's group; then P1's group, now
      // holding P2's rows, goes after P1's row in R's group. This requires deeper projects to
      // follow their parents in listOfProjectIds.
      for (int size = listOfProjectIdsSize - 1; size >= 1; size--) {
        String child = listOfProjectIds.get(size);
        String parent = taskId_projectId.get(child);
        // have to move child map to parent map
        Map childMap = (Map) taskId_TaskInfoMap.get(child);

        MapList parentMapList = projectId_MapList.get(parent);
        MapList childMapList = projectId_MapList.get(child);

        // indexOf finds the child project's row because the group holds the same map object stored
        // in taskId_TaskInfoMap. A project without children contributes an empty list and adds
        // nothing.
        int childIndex = parentMapList.indexOf(childMap);
        if (childMapList == null) {
          childMapList = new MapList();
        }
        parentMapList.addAll(childIndex + 1, childMapList);
      }
    }

    // prepare nested structure
    return projectId_MapList.get((String) listOfProjectIds.get(0));
  }

  /**
   * Builds the task JSON of the given node and, recursively, of its children according to the
   * current view.
   */
  private String getTaskStoreJSONString(String strProjectId,
      Map<String, Map<String, String>> taskId_TaskInfoMap, JsonArray colArray) throws Exception {

    // Renders one node and then its subtree, depth first. viewId picks the builder for the node's
    // own fields; a view not listed adds none of them. Children come from parentChildTaskMap in
    // structure order and are written inside a children array with leaf false. A node without
    // children ends with leaf true and no comma, which closes the object.
    boolean isLeafNode = true;
    StringBuilder taskStoreString = new StringBuilder();
    taskStoreString.append("{");

    Map<String, String> taskInfoMap = taskId_TaskInfoMap.get(strProjectId);
    String taskCommonJSONString = "";

    // Planning views show estimated dates. ActualWBSView shows actual or indicative dates as the
    // bar. Plan-versus-actual views show estimated bars with actual baselines. Comparison views
    // show estimated bars with the reference structure's dates as baselines.
    if ("WBSView".equalsIgnoreCase(viewId) || "ProjectBaselineView".equalsIgnoreCase(viewId) || "ProjectTemplateView".equalsIgnoreCase(viewId)) {
      taskCommonJSONString = getJSONStringForPlanningView(taskInfoMap, colArray);
    } else if ("ActualWBSView".equalsIgnoreCase(viewId)) {
      taskCommonJSONString = getJSONStringForActualView(taskInfoMap, colArray, false);
    } else if ("PlannedVsActualView".equalsIgnoreCase(viewId) || "StatusReportViewer".equalsIgnoreCase(viewId)) {
      taskCommonJSONString = getJSONStringForActualView(taskInfoMap, colArray, true);
    } else if ("BaselineVsCurrentBaselineView".equalsIgnoreCase(viewId) ||
        "BaselineVsCurrentBaselineView2".equalsIgnoreCase(viewId) ||
        "ExperimentVsProjectView".equalsIgnoreCase(viewId)) {
      taskCommonJSONString = getJSONStringForBaselineView(taskInfoMap, colArray);
    }
    taskStoreString.append(taskCommonJSONString);

    // fetch the children.
    int childTaskCount = 0;
    // The root's children are keyed by the root's id. An id never used as a parent gets null and
    // renders as a leaf.
    List<String> childIdsList = parentChildTaskMap.get(strProjectId);
    if (childIdsList != null) {
      childTaskCount = childIdsList.size();
    }

    if (childTaskCount > 0) {
      isLeafNode = false;
      taskStoreString.append(prepareJSONElement("leaf", false, false, true));
      taskStoreString.append("'children': ");
      taskStoreString.append("[");
      for (int i = 0; i < childTaskCount; i++) {
        String strChildTaskId = childIdsList.get(i);
        String childrenJSONString = getTaskStoreJSONString(strChildTaskId, taskId_TaskInfoMap, colArray);
        taskStoreString.append(childrenJSONString);
        // Commas go only between children, so the array never ends with a comma.
        if(i < childTaskCount-1){
          taskStoreString.append(",");
        }
      }
      taskStoreString.append("]");
    } else {
      taskStoreString.append(prepareJSONElement("leaf", isLeafNode, false, false));
    }

    taskStoreString.append("}");

    return taskStoreString.toString();
  }

  /**
   * Builds the fields shared by every view. Each element is written with a trailing comma so the
   * caller can append dates and then the closing leaf element. Text values are encoded for
   * JavaScript before quoting because prepareJSONElement does no escaping itself.
   */
  private String getJSONStringForCommonField(Map<String, String> taskMap, JsonArray colArray) throws Exception {
    StringBuilder commonTaskJSONString = new StringBuilder();
    // default icon for node
    String icon = "../../common/images/"
        + EnoviaResourceBundle
        .getProperty(context, "emxFramework.smallIcon.type_Task");

    String sequenceNo = "";

    // extract framework object map
    String strTaskId = taskMap.get(DomainConstants.SELECT_ID);
    String strTaskName = taskMap.get(DomainConstants.SELECT_NAME);
    String strTaskType = taskMap.get(DomainConstants.SELECT_TYPE);
    Object obj = taskMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
    Object tempSequenceNo = taskMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
    String strTaskState = taskMap.get(DomainConstants.SELECT_CURRENT);
    // parseToDouble followed by Double.toString, so a stored 50 becomes 50.0.
    String completedPercent = (Double.valueOf(Task.parseToDouble((String) taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE)))).toString();
    String estimatedDurationValue = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV);
    String estimatedDurationUnit = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IU);
    String estimatedStartDate = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
    String estimatedEndDate = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
    String strPolicy = taskMap
        .get(DomainConstants.SELECT_POLICY);

    String isSpaceInput = taskMap
        .get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
    String isConceptInput = taskMap
        .get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);
    String isTemplateInput = taskMap
        .get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);

    String taskProjectId = taskMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);

    String hasEditAccess = taskMap
        .get("current.access[modify]");
    String calendarId = taskMap.get(ProgramCentralConstants.SELECT_CALENDAR_ID);
    calendarId = (calendarId != null) ? calendarId : "";
    String calendarDate = taskMap.get(ProgramCentralConstants.SELECT_CALENDAR_DATE);
    calendarDate = (calendarDate != null) ? calendarDate : "";
    String lastSequence = taskMap.get("Last Sequence");
    String scheduleFrom = taskMap.get("Schedule From");
    // Status carries the value part of Task.getTaskStatus.
    Map taskStatus = Task.getTaskStatus(context, taskMap);
    String taskStatusValue = (String) taskStatus.get("display");
    String taskValue = (String) taskStatus.get("value");
    // Parse parentIds
    if (obj instanceof String) {
      sequenceNo = (String) tempSequenceNo;
    } else if (obj instanceof StringList) {
      List<String> parentTaskIds = (List) obj;
      List<String> sequenceNoList = (List) tempSequenceNo;
      int idsListSize = parentTaskIds.size();
      for (int i = 0; i < idsListSize; i++) {
        String parentId = parentTaskIds.get(i);
        if (allTaskIdList.contains(parentId)) {
          sequenceNo = sequenceNoList.get(i);
          break;
        }
      }
    }

    // The dependency text and the assignee names are built before the encoding below and are
    // encoded when appended.
    String dependency = getDependencyColumnValue(context, taskMap);
    String assignee = getTaskAssignee(taskMap);

    String state = EnoviaResourceBundle.getStateI18NString(context, strPolicy, strTaskState,
        languageString);

    // English type name; types not listed below keep the project space flag value
    String type = isSpaceInput;

    // Icon and English type are chosen in this order: Experiment by type name first, then the
    // project space, concept and template flags, then Gate, Milestone and Phase by exact type.
    // Anything else keeps the Task icon.
    if (strTaskType.equalsIgnoreCase(ProgramCentralConstants.TYPE_EXPERIMENT)) {
      icon = "../../common/images/"
          + EnoviaResourceBundle.getProperty(context, "emxFramework.smallIcon.type_Experiment");
      type = "Experiment";

    } else if ("true".equalsIgnoreCase(isSpaceInput)) {
      icon = "../../common/images/"
          + EnoviaResourceBundle
          .getProperty(context, "emxFramework.smallIcon.type_ProjectSpace");
      type = "ProjectSpace";

    } else if ("true".equalsIgnoreCase(isConceptInput)) {
      icon = "../../common/images/"
          + EnoviaResourceBundle
          .getProperty(context, "emxFramework.smallIcon.type_ProjectConcept");
      type = "ProjectConcept";

    } else if ("true".equalsIgnoreCase(isTemplateInput)) {
      icon = "../../common/images/"
          + EnoviaResourceBundle
          .getProperty(context, "emxFramework.smallIcon.type_ProjectTemplate");
      type = "ProjectTemplate";

    } else if (ProgramCentralConstants.TYPE_GATE.equals(strTaskType)) {
      icon = "../../common/images/"
          + EnoviaResourceBundle.getProperty(context, "emxFramework.smallIcon.type_Gate");
      type = "Gate";

    } else if (ProgramCentralConstants.TYPE_MILESTONE.equals(strTaskType)) {
      icon = "../../common/images/"
          + EnoviaResourceBundle.getProperty(context, "emxFramework.smallIcon.type_Milestone");
      type = "Milestone";

    } else if (ProgramCentralConstants.TYPE_PHASE.equals(strTaskType)) {
      icon = "../../common/images/"
          + EnoviaResourceBundle.getProperty(context, "emxFramework.smallIcon.type_Phase");
      type = "Phase";

    }

    // Ids and codes are encoded before use. The encoded id is also the key that
    // addCustomColumnValues looks up.
    strTaskId = XSSUtil.encodeForJavaScript(context, strTaskId);
    sequenceNo = XSSUtil.encodeForJavaScript(context, sequenceNo);
    dependency = XSSUtil.encodeForJavaScript(context, dependency);
    completedPercent = XSSUtil.encodeForJavaScript(context, completedPercent);
    strPolicy = XSSUtil.encodeForJavaScript(context, strPolicy);
    type = XSSUtil.encodeForJavaScript(context, type);
    String i18nType = EnoviaResourceBundle.getTypeI18NString(context, strTaskType, languageString);

    // now append all values to JSON buffer
    commonTaskJSONString.append(prepareJSONElement("Name", XSSUtil.encodeForJavaScript(context, strTaskName), true, true));
    commonTaskJSONString.append(prepareJSONElement("EnglishType", type, true, true));
    commonTaskJSONString.append(prepareJSONElement("Assignee", XSSUtil.encodeForJavaScript(context, assignee), true, true));
    commonTaskJSONString.append(prepareJSONElement("Id", strTaskId, true, true));
    commonTaskJSONString.append(prepareJSONElement("PercentDone", XSSUtil.encodeForJavaScript(context, completedPercent), true, true));
    commonTaskJSONString.append(prepareJSONElement("Policy", strPolicy, true, true));
    commonTaskJSONString.append(prepareJSONElement("icon", icon, true, true));
    commonTaskJSONString.append(prepareJSONElement("Status", taskValue, true, true));
    

    // In full mode, only the root row, whose id equals projectId, is marked expanded.
    if("full".equalsIgnoreCase(mode)){
      commonTaskJSONString.append(prepareJSONElement("expanded", projectId.equals(strTaskId), false, true));
    }


    // Compact mode writes leaf true and stops here. Full and saveData modes add the type,
    // sequence, dependency, state, duration, calendar and custom column fields.
    if(!"full".equalsIgnoreCase(mode) && !"saveData".equalsIgnoreCase(mode)){
      commonTaskJSONString.append(prepareJSONElement("leaf", true, true, true));
    }else{

      commonTaskJSONString.append(prepareJSONElement("Type", XSSUtil.encodeForJavaScript(context, i18nType), true, true));
      // An empty sequence number is quoted so the output stays well formed; otherwise it is
      // written bare as a number, for example 'TaskSequenceId': 12,.
      if("".equals(sequenceNo)){
        commonTaskJSONString.append(prepareJSONElement("TaskSequenceId", sequenceNo, true, true));
      } else {
        commonTaskJSONString.append(prepareJSONElement("TaskSequenceId", sequenceNo, false, true));
      }
      commonTaskJSONString.append(prepareJSONElement("Dependency", dependency, true, true));
      commonTaskJSONString.append(prepareJSONElement("State", XSSUtil.encodeForJavaScript(context, state), true, true));
      // Duration is written unquoted as the stored text; a missing value prints as null.
      commonTaskJSONString.append(prepareJSONElement("Duration", XSSUtil.encodeForJavaScript(context, estimatedDurationValue), false, true));
      commonTaskJSONString.append(prepareJSONElement("DurationUnit", XSSUtil.encodeForJavaScript(context, estimatedDurationUnit), true, true));
      commonTaskJSONString.append(prepareJSONElement("TaskProjectId", taskProjectId, true, true));
      commonTaskJSONString.append(prepareJSONElement("hasEditAccess", hasEditAccess, true, true));
      commonTaskJSONString.append(prepareJSONElement("CalendarId", calendarId, true, true));
      commonTaskJSONString.append(prepareJSONElement("CalendarModifiedDate", calendarDate, true, true));

      // LastSequence and ScheduleFrom exist only on project rows, where getSortedStructure added
      // them.
      if(ProgramCentralUtil.isNotNullString(lastSequence)){
        commonTaskJSONString.append(prepareJSONElement("LastSequence",lastSequence, true, true));
      }
      if(ProgramCentralUtil.isNotNullString(scheduleFrom)){
        commonTaskJSONString.append(prepareJSONElement("ScheduleFrom", scheduleFrom, true, true));
      }

      //Custom Columns
      addCustomColumnValues(strTaskId,commonTaskJSONString,colArray);

    }
    return commonTaskJSONString.toString();
  }


  /**
   * Planning rows: the shared fields followed by the estimated start and end dates. PercentDone is
   * written a second time after the shared one, holding the parsed value without encoding.
   */
  private String getJSONStringForPlanningView(final Map<String, String> taskMap, JsonArray colArray)
      throws Exception {

    StringBuilder commonTaskJSONString = new StringBuilder();

    String estimatedStartDate = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
    String estimatedEndDate = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
    String strPolicy = taskMap
        .get(DomainConstants.SELECT_POLICY);
    String estimatedDuration = (Double.valueOf(Task.parseToDouble((String) taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV)))).toString();
    String completedPercent = (Double.valueOf(Task.parseToDouble((String) taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE)))).toString();

    // first append the simple elements of the JSON element to the buffer
    commonTaskJSONString.append(getJSONStringForCommonField(taskMap, colArray));

    // getDateString turns a stored date into the chart's date-time text; an empty or missing date
    // gives ''.
    commonTaskJSONString.append(prepareJSONElement("StartDate", getDateString(estimatedStartDate), true, true));
    commonTaskJSONString.append(prepareJSONElement("EndDate", getDateString(estimatedEndDate), true, true));
    commonTaskJSONString.append(prepareJSONElement("PercentDone", completedPercent, true, true));

    return commonTaskJSONString.toString();
  }


  /**
   * With isIndicative true, the estimated dates form the bar and the actual or indicative dates
   * are written as Baseline fields. With false, the actual dates form the bar and no baseline is
   * written. The indicative values must already be in the map, set by the actual-view pass in load
   * or by computeTaskIndicativeInformation in load(List).
   */
  private String getJSONStringForActualView(final Map<String, String> taskMap, JsonArray colArray, boolean isIndicative)
      throws Exception {

    StringBuilder commonTaskJSONString = new StringBuilder();

    String estimatedStartDate = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
    String estimatedEndDate = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);

    String estimatedDurationValue = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV);
    String estimatedDurationUnit = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IU);

    String actualDurationValue = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION_IV);
    String actualDurationUnit = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION_IU);
    String actualStartDate = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
    String actualEndDate = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);

    String strPolicy = taskMap
        .get(DomainConstants.SELECT_POLICY);

    // For Review Project
    if(ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(strPolicy)){
      if(ProgramCentralUtil.isNotNullString(actualEndDate)){
        actualStartDate = actualEndDate;
      }
    }

    // append simple elements.
    commonTaskJSONString.append(getJSONStringForCommonField(taskMap, colArray));

    //for tasks which are not started or in draft or unassigned state the values are not indicative values
    if(ProgramCentralUtil.isNullString(actualStartDate) || ProgramCentralUtil.isNullString(actualEndDate)){
      actualStartDate=taskMap.get("indicative_Actual_Start_Date");
      actualEndDate = taskMap.get("indicative_Actual_End_Date");
    }

    if(isIndicative){
      commonTaskJSONString.append(prepareJSONElement("Duration", XSSUtil.encodeForXML(context,estimatedDurationValue), true, true));
      commonTaskJSONString.append(prepareJSONElement("DurationUnit", XSSUtil.encodeForXML(context,estimatedDurationUnit), true, true));
      commonTaskJSONString.append(prepareJSONElement("StartDate", getDateString(estimatedStartDate), true, true));
      commonTaskJSONString.append(prepareJSONElement("EndDate", getDateString(estimatedEndDate), true, true));

      // Actual duration followed by the localized unit; for example, 5.0 and ' days' give '5.0
      // days'.
      commonTaskJSONString.append(prepareJSONElement("BaselineDuration", XSSUtil.encodeForXML(context,actualDurationValue+durationUnit), true, true));
      commonTaskJSONString.append(prepareJSONElement("BaselineStartDate", getDateString(actualStartDate), true, true));
      commonTaskJSONString.append(prepareJSONElement("BaselineEndDate", getDateString(actualEndDate), true, true));

    }else{
      commonTaskJSONString.append(prepareJSONElement("Duration", XSSUtil.encodeForXML(context,actualDurationValue), true, true));
      commonTaskJSONString.append(prepareJSONElement("StartDate", getDateString(actualStartDate), true, true));
      commonTaskJSONString.append(prepareJSONElement("EndDate", getDateString(actualEndDate), true, true));
    }

    return commonTaskJSONString.toString();
  }


  /**
   * Comparison rows use the estimated dates as the bar. As the baseline, they use the estimated
   * dates of the reference task that shares this task's Source Id. The reference list is scanned
   * linearly for each task and the first match wins. Without a match, or without a reference start
   * date, no Baseline fields are written.
   */
  private String getJSONStringForBaselineView(final Map<String, String> taskMap, JsonArray colArray)
      throws Exception {

    StringBuilder commonTaskJSONString = new StringBuilder();
    String referenceSourceId=taskMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

    String estimatedStartDate = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
    String estimatedEndDate = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
    String strPolicy = taskMap
        .get(DomainConstants.SELECT_POLICY);
    String type = taskMap
        .get(DomainConstants.SELECT_TYPE);

    String referenceStartDate="";
    String referenceEndDate="";
    String estimatedDuration = (Double.valueOf(Task.parseToDouble((String) taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV)))).toString();


    for (Iterator iterator = referenceWbs.iterator(); iterator.hasNext();) {
      Map referenceMap = (Map) iterator.next();
      if (referenceSourceId.equals((String) referenceMap
          .get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID))) {
        referenceStartDate = (String) referenceMap
            .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        referenceEndDate = (String) referenceMap
            .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        break;
      }
    }

    // append simple elements.
    commonTaskJSONString.append(getJSONStringForCommonField(taskMap, colArray));

    commonTaskJSONString.append(prepareJSONElement("StartDate", getDateString(estimatedStartDate), true, true));
    commonTaskJSONString.append(prepareJSONElement("EndDate", getDateString(estimatedEndDate), true, true));
    if(ProgramCentralUtil.isNotNullString(referenceStartDate)){
      commonTaskJSONString.append(prepareJSONElement("BaselineStartDate", getDateString(referenceStartDate), true, true));
      commonTaskJSONString.append(prepareJSONElement("BaselineEndDate", getDateString(referenceEndDate), true, true));
    }

    return commonTaskJSONString.toString();
  }

  /**
   * Writes one key-value pair in single-quote style. ('Name', 'T1', true, true) gives 'Name':
   * 'T1', and ('leaf', false, false, false) gives 'leaf': false. A null value is never quoted and
   * prints as null. No escaping happens here, so callers encode text first.
   */
  private String prepareJSONElement(String key, Object value, boolean quotedValue,
      boolean appendComma) {

    StringBuilder JSONElementString = new StringBuilder();
    JSONElementString.append("'").append(key).append("'");
    JSONElementString.append(":").append(" ");
    // put quotes around string valued elements, avoid it for boolean etc
    if (value!=null && quotedValue) {
      value = "'" + value + "'";
    }
    JSONElementString.append(value);
    if (appendComma) {
      JSONElementString.append(",");
    }

    return JSONElementString.toString();
  }

  /**
   * @param projectStructure
   *          - list of all nodes of the project.
   * @return Map<String, List<String>> - project tree in bottom to top format, i.e, Keys are parent
   *         ids and their values go upto level of their direct children.
   */
  private Map<String, List<String>> getParentChildTaskMap(List<Map<String, String>> projectStructure) {

    // Maps each parent id to its children in list order. The root's parent id is '', so the root
    // is listed under the key ''. With several parents, the first found in taskId_TaskInfoMap
    // wins; if none is found, the last one tried is used.
    Map<String, List<String>> parentTaskId_childrenTaskIdsMapping = new LinkedHashMap<String, List<String>>();

    int projectStructureSize = projectStructure.size();

    for (int i = 0; i < projectStructureSize; i++) {
      Map<String, String> taskMap = projectStructure.get(i);
      String strTaskId = taskMap.get(DomainConstants.SELECT_ID);
      Object parentIds = taskMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
      String strParentId = null;
      if (parentIds instanceof String) {
        strParentId = (String) parentIds;
      } else if (parentIds instanceof StringList) {
        List<String> parentIdList = (StringList) parentIds;
        int parentIdListSize = parentIdList.size();
        for (int j = 0; j < parentIdListSize; j++) {
          strParentId = parentIdList.get(j);
          Map<String, String> parentTaskMap = taskId_TaskInfoMap.get(strParentId);
          if (parentTaskMap != null) {
            break;
          }
        }
      }
      // Children keep the order of projectStructure, which getSortedStructure arranged by sequence
      // order.
      if (parentTaskId_childrenTaskIdsMapping.containsKey(strParentId)) {
        List<String> childrenTaskIds = parentTaskId_childrenTaskIdsMapping.get(strParentId);
        childrenTaskIds.add(strTaskId);
      } else {
        List<String> childrenTaskIds = new ArrayList<String>();
        childrenTaskIds.add(strTaskId);
        parentTaskId_childrenTaskIdsMapping.put(strParentId, childrenTaskIds);
      }
    }

    return parentTaskId_childrenTaskIdsMapping;
  }

  /**
   * This method identifies dependencies in each task and creates a map which maintains relationship
   * of task and its dependencies.
   * 
   * @param List
   *          <Map<String, String>> of parent, children information.
   * @return Map<String, List<Map<String, String>>> of taskid and corresponding list of dependent
   *         tasks mapping.
   * @throws Exception
   */
  private Map<String, List<Map<String, String>>> getTaskIdDependencyInfoMap(
      List<Map<String, String>> mapList) throws Exception {

    // For each task with predecessors, builds one map per dependency. Each map holds the
    // successor's id, name and sequence number; the dependency's type, id and lag; and the
    // predecessor's id, name and sequence order. Predecessor names come from the cache or, for
    // tasks outside the loaded structure, from one database read per dependency.
    Map<String, List<Map<String, String>>> taskId_DependencyInfoMap = new LinkedHashMap<String, List<Map<String, String>>>();

    int totalCount = mapList.size();
    for (int i = 0; i < totalCount; i++) {
      Map<String, String> taskMap = mapList.get(i);
      String taskId = taskMap.get(DomainConstants.SELECT_ID);
      String taskName = taskMap.get(DomainConstants.SELECT_NAME);

      String parentSequenceNo = "";
      Object parentIds = taskMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
      Object tempSequenceNo = taskMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
      // A row with an empty sequence number, the root, is skipped.
      if (tempSequenceNo instanceof String && ProgramCentralUtil.isNullString((String) tempSequenceNo)) {
        continue;
      }

      // Joined strings are split into lists, so the shapes below are only String or StringList.
      if (parentIds instanceof String && ((String) parentIds).contains(DELIMETER)) {
        parentIds = new StringList(parentIds.toString().split(DELIMETER));
      }
      if (tempSequenceNo instanceof String && ((String) tempSequenceNo).contains(DELIMETER)) {
        tempSequenceNo = new StringList(tempSequenceNo.toString().split(DELIMETER));
      }

      // Parse parentIds
      if (parentIds instanceof String) {
        parentSequenceNo = (String) tempSequenceNo;
      } else if (parentIds instanceof StringList) {
        List<String> parentTaskIds = (List) parentIds;
        List<String> sequenceNoList = (List) tempSequenceNo;
        int idsListSize = parentTaskIds.size();
        for (int k = 0; k < idsListSize; k++) {
          String parentId = parentTaskIds.get(k);
          if (allTaskIdList.contains(parentId)) {
            parentSequenceNo = sequenceNoList.get(k);
            break;
          }
        }
      }

      Object strDependencyType = taskMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
      Object strDependencyId = taskMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
      Object strLagTimeInput = taskMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
      Object strLagTimeUnits = taskMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
      Object predecessorId = taskMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
      Object seq = taskMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);

      // Tasks without predecessors get no entry, so the map holds only tasks that have
      // dependencies.
      if (predecessorId == null) {
        continue;
      }

      List<Map<String, String>> neighbourAndDependencyInfoList = new ArrayList();

      // A single String predecessor means one dependency; the other values are then cast as single
      // Strings too.
      if (predecessorId instanceof String) {
        Map<String, String> neighbourAndDependencyInfoMap = new LinkedHashMap<String, String>();
        // add taskId and name
        neighbourAndDependencyInfoMap.put("id", taskId);
        neighbourAndDependencyInfoMap.put("name", taskName);
        neighbourAndDependencyInfoMap
            .put(ProgramCentralConstants.TASK_SEQUENCE_NUMBER, parentSequenceNo);

        // append dependency info
        neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE, (String) strDependencyType);
        neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_DEPENDENCY_ID, (String) strDependencyId);
        neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT,
            (String) strLagTimeInput);
        neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS,
            (String) strLagTimeUnits);
        neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID, (String) predecessorId);

        if (taskId_TaskInfoMap.containsKey(predecessorId)) {

          neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_NAME,
              taskId_TaskInfoMap.get(predecessorId).get(DomainConstants.SELECT_NAME));
        } else {
          DomainObject domainObject = DomainObject.newInstance(context, (String) predecessorId);
          neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_NAME,
              domainObject.getInfo(context, DomainConstants.SELECT_NAME));
        }
        neighbourAndDependencyInfoMap
            .put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER, (String) seq);
        neighbourAndDependencyInfoList.add(neighbourAndDependencyInfoMap);
      } else if (predecessorId instanceof StringList) {

        List<String> neighbourTaskIds = (List) predecessorId;
        List<String> dependencyIds = (List) strDependencyId;
        List<String> dependencyTypes = (List) strDependencyType;

        List<String> lagTimeInputs;
        List<String> seqOrders;
        // Lag inputs and sequence orders may still arrive as joined strings. Both are split when
        // the lag input is a String, so the two are treated as having the same shape.
        if (strLagTimeInput instanceof String) {
          lagTimeInputs = new StringList(strLagTimeInput.toString().split(DELIMETER));
          seqOrders = new StringList(seq.toString().split(DELIMETER));
        } else {
          lagTimeInputs = (List) strLagTimeInput;
          seqOrders = (List) seq;
        }

        List<String> lagTimeUnits;
        if (strLagTimeUnits instanceof String) {
          lagTimeUnits = new StringList(strLagTimeUnits.toString().split(DELIMETER));
        } else {
          lagTimeUnits = (List) strLagTimeUnits;
        }

        // The loop runs over the dependency types, and index j pairs the j-th id, lag, unit,
        // predecessor and sequence order. Every list must therefore be at least as long as the
        // type list.
        int neighbourTaskIdsSize = dependencyTypes.size();
        for (int j = 0; j < neighbourTaskIdsSize; j++) {
          Map<String, String> neighbourAndDependencyInfoMap = new LinkedHashMap<String, String>();
          String strDependencyTypeY = dependencyTypes.get(j);
          String strDependencyId1 = dependencyIds.get(j);
          String strLagTimeInput1 = lagTimeInputs.get(j);
          String strLagTimeUnits1 = lagTimeUnits.get(j);
          String pTaskId = neighbourTaskIds.get(j);
          String seq1 = seqOrders.get(j);

          // add taskId and name
          neighbourAndDependencyInfoMap.put("id", taskId);
          neighbourAndDependencyInfoMap.put("name", taskName);
          neighbourAndDependencyInfoMap
              .put(ProgramCentralConstants.TASK_SEQUENCE_NUMBER, parentSequenceNo);

          // append dependency info
          neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE, strDependencyTypeY);
          neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_DEPENDENCY_ID, strDependencyId1);
          neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT,
              strLagTimeInput1);
          neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS,
              strLagTimeUnits1);
          neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID, pTaskId);
          if (taskId_TaskInfoMap.containsKey(pTaskId)) {

            neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_NAME,
                taskId_TaskInfoMap.get(pTaskId).get(DomainConstants.SELECT_NAME));
          } else {
            DomainObject domainObject = DomainObject.newInstance(context, pTaskId);
            neighbourAndDependencyInfoMap.put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_NAME,
                domainObject.getInfo(context, DomainConstants.SELECT_NAME));
          }
          neighbourAndDependencyInfoMap
              .put(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER, seq1);

          neighbourAndDependencyInfoList.add(neighbourAndDependencyInfoMap);
        }
      }

      taskId_DependencyInfoMap.put(taskId, neighbourAndDependencyInfoList);

    }

    return taskId_DependencyInfoMap;
  }

  /**
   * Builds 'Last First' for each assignee and joins them with ', '. First names [A, B] and last
   * names [X, Y] give 'X A, Y B'; no assignee gives ''.
   */
  private String getTaskAssignee(Map<String, String> taskMap) throws FrameworkException {
    String strAssignee = DomainConstants.EMPTY_STRING;
    StringList strAssigneeList = new StringList();
    Object connected_object_FirstName = taskMap
        .get("relationship[Assigned Tasks].from.attribute[First Name]");
    Object connected_object_LastName = taskMap
        .get("relationship[Assigned Tasks].from.attribute[Last Name]");

    List<String> firstNameList = new StringList(), lastNameList = new StringList();

    if (connected_object_FirstName != null
        && connected_object_FirstName instanceof String) {
      firstNameList.add((String) connected_object_FirstName);
      lastNameList.add((String) connected_object_LastName);
    } else if (connected_object_FirstName instanceof StringList) {
      firstNameList = (List) connected_object_FirstName;
      lastNameList = (List) connected_object_LastName;
    }

    for (int j = 0, assigneeCount = firstNameList.size(); j < assigneeCount; j++) {
      String firstName = firstNameList.get(j);
      String lastName = lastNameList.get(j);
      strAssignee = lastName + " " + firstName;
      strAssigneeList.add(strAssignee);
    }
    strAssignee = StringUtil.join(strAssigneeList, ", ");
    return strAssignee;
  }

  /**
   * Builds the Dependency column text. Each predecessor becomes 'seq:TYPE+lag unit', prefixed by
   * the predecessor project's name and a colon when that project differs from this task's. For
   * example, sequence 3, FS, lag 2.0 and unit d give 3:FS+2.0 d, and lag -1.0 gives 3:FS-1.0 d.
   * The values are cast to StringList, matching the selectables that getBusSelectableList
   * registers in DomainObject.MULTI_VALUE_LIST.
   */
  private String getDependencyColumnValue(Context context, Map task) throws FrameworkException {

    String dependencyType = DomainConstants.EMPTY_STRING;
    StringBuilder dependency = new StringBuilder();
    List<String> predecessorPhysicalIds = new StringList();
    List<String> dependencyTypeList = new StringList();
    List<String> sequenceNoList = new StringList();
    List<String> lagTimeInputList = new StringList();
    List<String> lagTimeUnitsList = new StringList();
    List<String> projectIdList = new StringList();
    String parentProjectId = "";

    predecessorPhysicalIds = (StringList) task.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
    dependencyTypeList = (StringList) task.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
    sequenceNoList = (StringList) task
        .get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
    lagTimeInputList = (StringList) task
        .get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
    lagTimeUnitsList = (StringList) task
        .get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
    projectIdList = (StringList) task
        .get(ProgramCentralConstants.SELECT_PREDECESSOR_PROJECT_ID);

    parentProjectId = (String) task.get(ProgramCentralConstants.SELECT_PROJECT_ID);

    // Without a sequence order list there are no predecessors, and the result is ''.
    if (sequenceNoList != null) {
      int predecessorTaskListSize = sequenceNoList.size();

      for (int itr = 0; itr < predecessorTaskListSize; itr++) {

        String nodeId = predecessorPhysicalIds.get(itr);

        String predProjectId = projectIdList.get(itr);

        // For a cross-project predecessor, its project's name is read and placed in front, for
        // example Other:3:FS+0.0 d.
        if(ProgramCentralUtil.isNotNullString(predProjectId) && !predProjectId.equalsIgnoreCase(parentProjectId) ){
          StringList busSelect = new StringList(1);
          busSelect.add(DomainConstants.SELECT_NAME);
          Task projectExpType = (Task) DomainObject.newInstance(context,
              DomainConstants.TYPE_TASK,
              "Program");

          projectExpType.setId(nodeId);
          Map projectMap = projectExpType.getProject(context, busSelect);
          String projectName = (String) projectMap.get(DomainConstants.SELECT_NAME);
          dependency.append(projectName).append(":");
        }
        String sequenceNo = sequenceNoList.get(itr);
        String dependencyTypeY = dependencyTypeList.get(itr);
        String lag = lagTimeInputList.get(itr);
        String lagUnit = lagTimeUnitsList.get(itr);
        // An empty lag defaults to 0.0 and an empty unit to d, giving 3:FS+0.0 d.
        if (ProgramCentralUtil.isNullString(lag)) {
          lag = "0.0";
        }
        if (ProgramCentralUtil.isNullString(lagUnit)) {
          lagUnit = "d";
        }
        dependency.append(sequenceNo).append(":");
        dependency.append(dependencyTypeY);
        // The plus sign is added only for non-negative lags, since a negative lag already starts
        // with '-'.
        if (lag.charAt(0) != '-') {
          dependency.append("+");
        }
        dependency.append(lag).append(" " + lagUnit);
        dependency.append(",");
      }
    }

    dependencyType = dependency.toString();
    // Every entry ends with a comma and the last one is cut: '1:FS+0.0 d,2:SS+0.0 d,' becomes
    // '1:FS+0.0 d,2:SS+0.0 d'.
    if (dependency.indexOf(",") != -1)
      dependencyType = dependencyType.substring(0, dependencyType.lastIndexOf(","));

    return dependencyType;
  }


  /**
   * Parses a stored date with the context locale and writes it with the pattern shown; empty or
   * null input gives ''. The Calendar step passes the same instant through, so the output equals
   * formatting the parsed Date directly.
   */
  private String getDateString(String estimatedDate) throws Exception{
    String dateString = "";
    if(UIUtil.isNotNullAndNotEmpty(estimatedDate)){
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:SS");
      Date matrixTime = eMatrixDateFormat.getJavaDate(estimatedDate, context.getLocale());
      Calendar m_daysCalendar = Calendar.getInstance(context.getLocale());
      m_daysCalendar.setTime(matrixTime);
      dateString = sdf.format(m_daysCalendar.getTime());
    }
    return dateString;
  }

  /**
   * Each settings map describes one custom column: a columnLabelPropertyKey plus either a
   * columnValueMethodName or a selectable. Failures are wrapped in MatrixException.
   */
  private List<Map<String, Object>> getCustomColumnSettingsMapList() throws MatrixException {
    List<Map<String, Object>> customColumnSettingsMapList = new ArrayList();

    Map<String, Object> paramMap = new HashMap<String, Object>();

    paramMap.put("objectId", projectId);
    paramMap.put("objectType", rootType);
    paramMap.put("viewId", viewId);

    try {
      String[] args = JPO.packArgs(paramMap);
      customColumnSettingsMapList = (MapList) JPO.invoke(context, EMX_GANTT_JPO, null, GET_CUSTOM_COLUMN_SETTINGS_MAPLIST, args, MapList.class);
    } catch (Exception e) {
      throw new MatrixException(e);
    }
    return customColumnSettingsMapList;
  }

  /**
   * provides list of Person attributes to be fetched
   */
  private StringList getResourceSelectableList() {

    // Person fields needed for resources: the names, plus the calendar id and the working minutes
    // per day reached through Work Place and Calendar. getAssignments turns the minutes into
    // hours.
    String relSelectWorkCalendarId = "from[Work Place].to.from[Calendar].to.id";
    String relSelectWorkingTimePerDay = "from[Work Place].to.from[Calendar].to.attribute[Working Time Per Day]";
    StringList busSelect = new StringList();
    busSelect.add(DomainObject.SELECT_ID);
    busSelect.add(DomainObject.SELECT_NAME);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_FIRSTNAME);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_LASTNAME);
    busSelect.add(relSelectWorkCalendarId);
    busSelect.add(relSelectWorkingTimePerDay);
    return busSelect;
  }

  /**
   * provides list of Task attributes to be fetched
   */
  private StringList getBusSelectableList(boolean considerColumnBasedSelectable, boolean includeCustomColumnSelectables)
      throws Exception {

    // Selectables for every task row. Each call registers the predecessor and dependency
    // selectables in the shared static DomainObject.MULTI_VALUE_LIST, matching the StringList
    // casts in getDependencyColumnValue. With includeCustomColumnSelectables, each column's
    // selectable is added too, so populateCustomColumnFieldValueMap can read the value from the
    // fetched row.
    StringList busSelect = new StringList();

    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_PREDECESSOR_PROJECT_ID);
    busSelect.add(DomainObject.SELECT_ID);
    busSelect.add(DomainObject.SELECT_TYPE);
    busSelect.add(DomainObject.SELECT_NAME);

    busSelect.add(DomainObject.SELECT_CURRENT);
    busSelect.add(DomainObject.SELECT_POLICY);
    busSelect.add(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);

    busSelect.add(ProgramCentralConstants.SELECT_PROJECT_ID);
    busSelect.add(ProgramCentralConstants.SELECT_PROJECT_TYPE);
    busSelect.add(ProgramCentralConstants.SELECT_PROJECT_STATE);

    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IU);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION_IV);
    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION_IU);

    busSelect.add(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);

    busSelect.add(ProgramCentralConstants.SELECT_CALENDAR_ID);
    busSelect.add(ProgramCentralConstants.SELECT_CALENDAR_DATE);
    busSelect.add("current.access[modify]");

    busSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
    busSelect.add(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
    busSelect.add(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
    busSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
    busSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
    busSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);
    busSelect.add(ProgramCentralConstants.SELECT_PREDECESSOR_PROJECT_ID);

    busSelect.add("relationship[Assigned Tasks].from.attribute[First Name]");
    busSelect.add("relationship[Assigned Tasks].from.attribute[Last Name]");

    busSelect.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
    busSelect.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);
    busSelect.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);

    busSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

    // The custom column settings come from a server call every time this branch runs.
    if(includeCustomColumnSelectables){
      List<Map<String, Object>> customColumnSettingsMapList = getCustomColumnSettingsMapList();
      for (Map<String, Object> customColumnSettingsMap  : customColumnSettingsMapList) {
        String selectable = (String) customColumnSettingsMap.get("selectable");
        if (ProgramCentralUtil.isNotNullString(selectable) ) {
          busSelect.add(selectable);
        }
      }
    }
    return busSelect;
  }


  /**
   * provides list of RelationshipSelectables attributes to be fetched
   */
  private StringList getRelSelectableList()
      throws Exception {
    // The view's relationship selectables come from the server program. Subtask sequence order is
    // always added because getSortedStructure sorts each group by it.
    String[] methodArgs = JPO.packArgs(viewId);
    StringList selectStmts = (StringList) JPO.invoke(context, EMX_GANTT_JPO, null,
        "getRelSelectableList", methodArgs, StringList.class);
    selectStmts.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
    return selectStmts;
  }


  /**
   * Caches a duration edit as {columnMap: {expression_businessobject: duration selectable},
   * paramMap: {objectId, New Value}}, for example New Value '5 d'. The session list
   * durationMapList is stored before the entry is added; it is the same list object, so the
   * session sees the addition. Without a request, a new one-entry list is returned.
   */
  private List<Map<String, Map>> cacheTaskDuration(String taskId, String newValue)
      throws Exception {
    List<Map<String, Map>> durationCacheMapLsts = null;
    Map cachedMap = new HashMap();
    Map columnMap = new HashMap();
    columnMap.put(EXPERSSION_OBJECT,
        ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV);

    Map paramMap = new HashMap();
    paramMap.put("objectId", taskId);
    paramMap.put("New Value", newValue);

    cachedMap.put("columnMap", columnMap);
    cachedMap.put("paramMap", paramMap);

    if (request != null) {
      durationCacheMapLsts = (List<Map<String, Map>>) request.getSession().getAttribute(
          "durationMapList");
    }

    if (durationCacheMapLsts == null) {
      durationCacheMapLsts = new ArrayList<Map<String,Map>>();
    }

    if (request != null) {
      request.getSession().setAttribute("durationMapList", durationCacheMapLsts);
    }
    durationCacheMapLsts.add(cachedMap);

    return durationCacheMapLsts;
  }

  /**
   * Caches a date edit in the session list named by cacheMapListName. The entry also carries the
   * task's project id, a timezone offset in hours and the locale for the saving JPO. The date is
   * formatted with the platform display date style, which is date-only, so the time of day does
   * not reach New Value.
   */
  private List<Map<String, Map>> cacheEstimatedDate(String cacheMapListName, String taskId,
      Date newDate, String expression) throws Exception {

    List<Map<String, Map>> startDateCacheMapList = null;

    Task task = (Task) DomainObject.newInstance(context,
        DomainConstants.TYPE_TASK,
        "Program");
    task.setId(taskId);
    StringList busSelect = new StringList(1);
    busSelect.add(DomainConstants.SELECT_ID);
    Map projectMap = task.getProject(context, busSelect);
    String projectId = (String) projectMap.get(DomainConstants.SELECT_ID);

    // Offset in hours with the sign flipped. A session zone of UTC+05:30 has a raw offset of
    // 19,800,000 ms and gives -5.5.
    double mtz = -1.0
        * TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
    Double timezoneADJ = new Double(mtz / 3600000);

    DateFormat dateFormat = DateFormat.getDateInstance(eMatrixDateFormat
          .getEMatrixDisplayDateFormat(), context.getLocale());
    String newValue = dateFormat.format(newDate);

    Map columnMap = new HashMap();
    columnMap.put(EXPERSSION_OBJECT, expression);

    Map paramMap = new HashMap();
    paramMap.put("objectId", taskId);
    paramMap.put("New Value", newValue);

    Map requestMap = new HashMap();
    requestMap.put("projectID", projectId);
    requestMap.put("timeZone", String.valueOf(timezoneADJ));
    requestMap.put("locale", context.getLocale());

    Map finalCacheDataMap = new HashMap();
    finalCacheDataMap.put("columnMap", columnMap);
    finalCacheDataMap.put("paramMap", paramMap);
    finalCacheDataMap.put("requestMap", requestMap);

    if (request != null) {
      startDateCacheMapList = (List<Map<String, Map>>) request.getSession().getAttribute(
          cacheMapListName);
    }

    if (startDateCacheMapList == null) {
      startDateCacheMapList = new ArrayList<Map<String,Map>>();
    }

    if (request != null) {
      request.getSession().setAttribute(cacheMapListName, startDateCacheMapList);
    }
    startDateCacheMapList.add(finalCacheDataMap);

    return startDateCacheMapList;
  }

  /**
   * Computes a finish date from a start and a duration in days. The calendar is the given one,
   * else the task's scheduling calendar, else the default calendar. Working minutes per day come
   * from the start date's day; for example, 480 minutes and a duration of 3 give 8 times 3, or
   * 24.0 hours, for calculateFinishDate.
   */
  private Date computeFinishDate(String taskId, Date startDate, double duration, String calendarId, String generateCalendarId) throws FrameworkException {
    Date finishDate = null;

    Calendar calendarObj = Calendar.getInstance(); // gets a calendar using the default timezone and locale.
    calendarObj.setTime(startDate);

    WorkCalendar calendar = null;

    if(ProgramCentralUtil.isNotNullString(calendarId)){
      calendar = WorkCalendar.getCalendarObject(context, calendarId, generateCalendarId);
    }else{
      // read the scheduling calendar of the task
      Task task = new Task();
      task.setId(taskId);
      calendar  = task.getSchedulingCalendar(context);
    }
    if(calendar==null){
      calendar  = WorkCalendar.getDefaultCalendar();
    }
    Map<String,Object> workingDayDetailsMap = calendar.getWorkingDayDetails(context, calendarObj);
    int timeInMinutes = (Integer)workingDayDetailsMap.get("attribute[Working Time Per Day].value");
    // duration is in hours (whole hours per working day)
    double durationInHours = timeInMinutes / 60 * duration;

    finishDate = calendar.calculateFinishDate(context, startDate, "Task Finish Date", durationInHours);

    return finishDate;
  }

  /**
   * Working duration between two dates on the chosen calendar. A start that is not strictly before
   * the finish, such as the same instant, returns 1.0 without reading any calendar.
   */
  private double computeDuration(String taskId, Date startDate, Date finishDate, String calendarId, String generateCalendarId) throws FrameworkException {
    double duration = 1.0d;
    if(startDate.compareTo(finishDate) < 0 ){
      Object calendar = null;

      if(ProgramCentralUtil.isNotNullString(calendarId)){
        calendar = WorkCalendar.getCalendarObject(context, calendarId, generateCalendarId);
      }else{
        // read the scheduling calendar of the task
        Task task = new Task();
        task.setId(taskId);
        calendar  = task.getSchedulingCalendar(context);
      }

      if(calendar==null){
        calendar  = WorkCalendar.getDefaultCalendar();
      }
      duration= ((WorkCalendar)calendar).computeNewDuration(context, startDate, finishDate);
    }
    return duration;
  }

  /**
   * Writes one row per dependency found by getTaskIdDependencyInfoMap. Type is the chart number
   * from DEPENDENCY_TYPE_NUMBER_MAP; sequence numbers and lag are written bare as numbers. The
   * optional map, keyed predecessorId#successorId, carries the client's temporary ids for
   * dependencies just added, which lets the response pair each saved row with that id.
   */
  private String getDependencyStoreJSONString(List<Map<String, String>> projectStructure, Map<String, String> taskIdKey_DependencyTaskIdMap) throws Exception {

    StringBuilder dependencyJSONBuffer = new StringBuilder();
    Map<String, List<Map<String, String>>> taskIdDependencyInfoMap = getTaskIdDependencyInfoMap(projectStructure);

    List<String> taskIds = new ArrayList<String>(taskIdDependencyInfoMap.keySet());
    for (Iterator iterator = taskIds.iterator(); iterator.hasNext();) {
      String taskId = (String) iterator.next();
      List<Map<String, String>> dependencyInfoList = taskIdDependencyInfoMap.get(taskId);

      for (Iterator iterator1 = dependencyInfoList.iterator(); iterator1.hasNext();) {
        Map<String, String> dependencyMap = (Map<String, String>) iterator1.next();
        String successor = dependencyMap.get("id");
        String successorName = dependencyMap.get("name");
        String sequenceNumber = dependencyMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
        String dependencyType = dependencyMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
        String dependencyId = dependencyMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
        String lagTimeInput = dependencyMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
        String lagTimeUnits = dependencyMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);
        // Brackets from a list-printed unit are stripped, so [d] becomes d.
        if(ProgramCentralUtil.isNotNullString(lagTimeUnits)){
          lagTimeUnits = lagTimeUnits.replace("[", "").replace("]", "");
        }
        String predecessor = dependencyMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
        String predecessorName = dependencyMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_NAME);
        String predecessorSequence = dependencyMap
            .get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER);

        String dependencyTypeNumber = DEPENDENCY_TYPE_NUMBER_MAP.get(dependencyType);

        // phantom id of a newly added dependency, keyed as [predecessor#successor]; "" if none
        String defaultValue = "";
        String phantomId = defaultValue;

        // A missing key gives null, and the row then has no $PhantomId.
        if (taskIdKey_DependencyTaskIdMap != null && !taskIdKey_DependencyTaskIdMap.isEmpty()) {
          phantomId = taskIdKey_DependencyTaskIdMap.get(predecessor + "#" + successor);
        }

        dependencyJSONBuffer.append("{");
        if (phantomId != null && !phantomId.isEmpty()) {
          dependencyJSONBuffer.append("'$PhantomId': ").append("'" + XSSUtil.encodeForJavaScript(context, phantomId) + "',");
        }
        dependencyJSONBuffer.append("'Id': ").append("'" + dependencyId + "'");
        dependencyJSONBuffer.append(",'taskSeqNumber': ").append(sequenceNumber);
        dependencyJSONBuffer
            .append(",'Predecessor': ").append("'" + XSSUtil.encodeForJavaScript(context, predecessorName) + "'");
        dependencyJSONBuffer.append(",'Successor': ").append("'" + XSSUtil.encodeForJavaScript(context, successorName) + "'");
        dependencyJSONBuffer.append(",'From': ").append("'" + predecessor + "'");
        dependencyJSONBuffer.append(",'predTaskSeqNumber': ").append(predecessorSequence);
        dependencyJSONBuffer.append(",'Type': ").append(dependencyTypeNumber);
        dependencyJSONBuffer.append(",'Lag': ").append(lagTimeInput);
        dependencyJSONBuffer.append(",'LagUnit': ").append("\'" + lagTimeUnits + "\'");
        dependencyJSONBuffer.append(",'To': ").append("\'" + successor + "\'");
        dependencyJSONBuffer.append("},");
      }
    }

    // Every row ends with '},', so removing the last comma leaves a valid list; an empty buffer
    // stays empty.
    removeLastComma(dependencyJSONBuffer);
    return dependencyJSONBuffer.toString();
  }

  /**
   * Caches one chart edit in the session for a later sync. The data is URL-decoded and parsed as a
   * query string. InlineEdit caches a duration or an estimated start or finish date, and
   * TaskResize caches a duration. TaskDragDrop caches the start or the finish date, depending on
   * how the project schedules. Returns the session list, or null for an unknown action or a locked
   * task.
   */
  public List<Map<String, Map>> cacheTaskChangeData(final String dataString)
      throws Exception {

    Map valueMap = getQueryStringMap(XSSUtil.decodeFromURL(dataString));

    List<Map<String, Map>> dataMapList = null;
    String action = (String) valueMap.get("action");
    String inlineEditFor = (String) valueMap.get("inlineEditFor");

    String taskId = (String) valueMap.get("taskId");

    String estimatedStartDate = (String) valueMap.get("startDate");
    String estimatedFinishDate = (String) valueMap.get("endDate");

    String strPolicy = (String) valueMap.get("policy");
    String strTaskState = (String) valueMap.get("state");

    String newDurationValue = (String) valueMap.get("duration");
    String newDurationUnitsValue = (String) valueMap.get("durationUnit");

    String generateCalendarId = (String) valueMap.get("calendarId");
    String calendarDate = (String) valueMap.get("calendarModifiedDate");

    String BUS_SELECT_PROJECT_SCHEDULE_FROM = ProgramCentralConstants.SELECT_TASK_PROJECT_SCHEDULE_FROM;

    if("InlineEdit".equalsIgnoreCase(action)){
      if("DURATION".equals(inlineEditFor)){
        // The duration text is the value and the unit joined by a space; '5' and 'd' give '5 d'.
        dataMapList = cacheTaskDuration(taskId, newDurationValue + " " + newDurationUnitsValue);

      }else if("ESD".equals(inlineEditFor)){

        // Client dates arrive as day-month-year plus time and are parsed by getCalendarObject.
        Calendar calendarObject = getCalendarObject(estimatedStartDate);
        dataMapList = cacheEstimatedDate("startDateMapList", taskId, calendarObject.getTime(),
            startDateExrpession);

      }else if("EED".equals(inlineEditFor)){

        Calendar calendarObject = getCalendarObject(estimatedFinishDate);
        dataMapList = cacheEstimatedDate("finishDateMapList", taskId, calendarObject.getTime(),
            finishDateExrpession);

      }
    }else if("TaskResize".equalsIgnoreCase(action)){

      dataMapList = cacheTaskDuration(taskId, newDurationValue + " " + newDurationUnitsValue);

    }else if("TaskDragDrop".equalsIgnoreCase(action)){

      //Return without any modifications if the task is active, in review or Complete.
      if (isObjectInGivenState(strPolicy, strTaskState, STATE_ACTIVE, STATE_REVIEW,
          STATE_COMPLETE)) {
        // Nothing is cached for tasks in these states, and the caller receives null.
        return null;
      }

      // Projects scheduled from the start cache the new start date, and those scheduled from the
      // finish cache the new finish date. Times are stripped first. Any other setting caches
      // nothing and returns null.
      DomainObject domObj = DomainObject.newInstance(context, taskId);
      String strTaskScheduleType = domObj.getInfo(context, BUS_SELECT_PROJECT_SCHEDULE_FROM);  //Get the project's schedule-from setting
      boolean isReviewStrPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(strPolicy);
      Calendar calObjStartDate = getCalendarObject(estimatedStartDate);
      Calendar calObjFinishDate = getCalendarObject(estimatedFinishDate);

      Date tempCalendarObjStartDate = ProgramCentralUtil.removeTimeFromDate(context,
          calObjStartDate.getTime());
      Date tempCalObjFinishDate = ProgramCentralUtil.removeTimeFromDate(context,
          calObjFinishDate.getTime());

      if ("Project Start Date".equalsIgnoreCase(strTaskScheduleType)) {
        dataMapList = cacheEstimatedDate("startDateMapList", taskId, tempCalendarObjStartDate,
            startDateExrpession);
      } else if ("Project Finish Date".equalsIgnoreCase(strTaskScheduleType)) {
        dataMapList = cacheEstimatedDate("finishDateMapList", taskId, tempCalObjFinishDate,
            finishDateExrpession);
      }
    }

    return dataMapList;
  }

  /**
   * Parses 'dd-MM-yyyy HH:mm:ss' by hand into a Calendar in the default zone. The month is reduced
   * by one because Calendar months start at 0. Input without a space or with missing parts throws
   * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
   */
  private Calendar getCalendarObject(String dateString){
    Calendar calendarObj = Calendar.getInstance();

    String dateTimeArray[] = dateString.split(" ");
    String dateToken = dateTimeArray[0];
    String timeToken = dateTimeArray[1];

    String dateToken1[] = dateToken.split("-");
    int day = Integer.parseInt((dateToken1[0]));
    int month = Integer.parseInt(dateToken1[1]);
    int year = Integer.parseInt(dateToken1[2]);

    String timeToken1[] = timeToken.split(":");
    int hour = Integer.parseInt(timeToken1[0]);
    int minute = Integer.parseInt(timeToken1[1]);
    int second = Integer.parseInt(timeToken1[2]);

    calendarObj.set(year, month-1, day, hour, minute, second);
    return calendarObj;
  }

  /**
   * Turns a task's dependency rows from the client into one comma-joined dependency string and
   * caches it in the session list dependencyMapList. Rows with more than five fields carry a
   * dependency; smaller rows only set the task ids. The cached entry uses the task id and project
   * id of the last row. Outside inline edit, predecessors in another project get that project's
   * name in front.
   */
  public List<Map<String, Map>> cacheDependencyData(JsonArray jsonArray, JsonObject requestJson)
      throws Exception {

    String taskId = "";
    String taskProjectId = "";
    String isInlineEdit = "";
    JsonObject jsonObject = null;

    String projectId = requestJson.getString("objectId");

    if(requestJson.containsKey("isInlineEdit")){
      isInlineEdit = requestJson.getString("isInlineEdit");
    }

    Map<String, String> externalProjectNameMap = new HashMap();
    if(!Boolean.valueOf(isInlineEdit)){
      externalProjectNameMap  = getExternalProjectNameMap(jsonArray);
    }

    StringList dependenciesStingList = new StringList();
    for (int i = 0; i < jsonArray.size(); i++) {
      jsonObject = jsonArray.getJsonObject(i);
      taskId = jsonObject.getString("taskId");
      taskProjectId = jsonObject.getString("taskProjectId");
      // For example, number 2, lag 1.5, unit d and sequence 4 give '4:FS+1.5 d'; a predecessor in
      // project P gives 'P:4:FS+1.5 d'.
      if(jsonObject.size()>5){
        String number = jsonObject.getJsonNumber("dependencyNumber").toString();
        String lag = jsonObject.getJsonNumber("dependencyLag").toString();
        String lagUnit = jsonObject.getString("lagUnit");
        String phySeqNo = jsonObject.getString("fromSequenceId");

        if(Boolean.valueOf(isInlineEdit) ){
          // In inline edit, a sequence containing a colon has its first and last characters
          // dropped and its double quotes removed before use.
          if(phySeqNo.indexOf(":") != -1 ){
            phySeqNo = phySeqNo.substring(1, phySeqNo.length() - 1).replaceAll("\"", "");
          }
        }else{
          String externalProjecName = externalProjectNameMap.get(((JsonString)jsonObject.get("fromTaskId")).getString());
          if(ProgramCentralUtil.isNotNullString(externalProjecName)){
            phySeqNo  = externalProjecName+":"+phySeqNo;
          }
        }

        String type = DEPENDENCY_NUMBER_TYPE_MAP.get(number);
        lagUnit = " "+lagUnit;
        // The unit is joined with a space, and the plus sign is added when no minus appears, as in
        // getDependencyColumnValue.
        lag = ProgramCentralUtil.isNullString(lag) ? "0.0 d" : lag + lagUnit;

        if(lag.indexOf('-') == -1)
          lag = "+"+lag;

        String dependencyString = phySeqNo+":"+type+lag;

        dependenciesStingList.add(dependencyString);
      }
    }

    // Rows are joined by commas, for example '4:FS+1.5 d,6:SS+0.0 d'; Old Value is left empty.
    String allConnectedDependencies = StringUtil.join(dependenciesStingList, ",");

    Map paramMap = new HashMap();
    paramMap.put("objectId", taskId);
    paramMap.put("Old Value", "");
    paramMap.put("taskProjectId", taskProjectId);
    paramMap.put("New Value", allConnectedDependencies);

    Map requestMap = new HashMap();
    requestMap.put("projectID", projectId);

    Map finalCacheDataMap = new HashMap();
    finalCacheDataMap.put("paramMap", paramMap);
    finalCacheDataMap.put("requestMap", requestMap);

    List<Map<String, Map>> dependencyMapList = null;
    if (request != null) {
      dependencyMapList = (List<Map<String, Map>>) request.getSession().getAttribute(
          "dependencyMapList");
    }

    if (dependencyMapList == null) {
      dependencyMapList = new ArrayList<Map<String,Map>>();
    }

    if (request != null) {
      request.getSession().setAttribute("dependencyMapList", dependencyMapList);
    }
    dependencyMapList.add(finalCacheDataMap);

    return dependencyMapList;
  }

  /**
   * Caches custom column edits in the session list customColumnMapList, one map per task. Each
   * column adds '<label> oldValue', '<label> newValue' and '<label> columnDataType' keys. A later
   * edit of the same task, matched case-insensitively, updates its existing map, so saveData
   * receives all of a task's column changes together.
   */
  public MapList cacheCustomColumnData(final String dataString)
      throws Exception {

    Map customColumnMap = new LinkedHashMap();

    Map<String, String> valueMap = getQueryStringMap(XSSUtil.decodeFromURL(dataString));
    boolean isReplace = false;
    String taskId = valueMap.get("taskId");
    String columnLabel = valueMap.get("columnLabel");
    String oldValue = valueMap.get("oldValue");
    String newValue = valueMap.get("newValue");
    String selectable = valueMap.get("selectable");
    String columnDataType = valueMap.get("columnDataType");

    // Date values arrive as 'dd-MM-yyyy HH:mm:ss' and are stored in the platform date format;
    // empty values stay as they are.
    if("datefield".equalsIgnoreCase(columnDataType)){
      if(ProgramCentralUtil.isNotNullString(oldValue)){
        Calendar calendarObj = getCalendarObject(oldValue);
        oldValue = MATRIX_DATE_FORMAT.format(calendarObj.getTime());
      }
      if(ProgramCentralUtil.isNotNullString(newValue)){
        Calendar calendarObj = getCalendarObject(newValue);
        newValue = MATRIX_DATE_FORMAT.format(calendarObj.getTime());
      }
    }


    MapList customColumnMapList  = null;
    if (request != null) {
      customColumnMapList = (MapList) request.getSession().getAttribute(
          "customColumnMapList");
    }

    if(customColumnMapList!=null){

      int size = customColumnMapList.size();
      for (int i = 0; i < size; i++) {
        Map existingMap = (Map) customColumnMapList.get(i);
        if(taskId.equalsIgnoreCase((String)existingMap.get("taskId"))){
          customColumnMap = existingMap;
          isReplace = true;
          break;
        }
      }
    }else {
      customColumnMapList  = new MapList ();
      if (request != null) {
        request.getSession().setAttribute("customColumnMapList", customColumnMapList);
      }
    }

    customColumnMap.put("taskId", taskId);
    customColumnMap.put(columnLabel+" oldValue", oldValue);
    customColumnMap.put(columnLabel+" newValue", newValue);
    customColumnMap.put(columnLabel+" columnDataType", columnDataType);

    if(!isReplace){
      customColumnMapList.add(customColumnMap);
    }

    return customColumnMapList;
  }

  /**
   * Maps a predecessor task id to its project's name for dependency rows whose predecessor belongs
   * to another project, with one database read per such row.
   */
  private Map<String, String> getExternalProjectNameMap(JsonArray jsonArray) throws MatrixException{

    Map<String, String> externalProjectNameMap =  new LinkedHashMap();
    JsonObject jsonObject = null;
    for (int i = 0; i < jsonArray.size(); i++) {
      jsonObject = jsonArray.getJsonObject(i);
      if(jsonObject.size()>5){
        String taskProjectId = jsonObject.getString("taskProjectId");
        String fromTaskId = jsonObject.getString("fromTaskId");
        String fromTaskProjectId = jsonObject.getString("fromTaskProjectId");
        if(!fromTaskProjectId.equalsIgnoreCase(taskProjectId)){
          String name = DomainObject.newInstance(context, fromTaskProjectId).getInfo(context, DomainConstants.SELECT_NAME);
          externalProjectNameMap.put(fromTaskId, name);
        }
      }
    }
    return externalProjectNameMap;
  }

  /**
   * Processes the new/deleted/modified tasks, dependencies and assignments passed from the WBS
   * and returns a response JSON representing the effect of the update, with error messages if any.
   * 
   * @param paramMap
   *          cached start date, finish date, duration and dependency changes
   * @param allTaskMapList
   *          cached custom column changes
   * @param queryStringPayLoad
   *          the request payload
   * @return String - Response JSON representing the effect of updation.
   * @throws Exception
   */

  public String sync(Map paramMap, MapList allTaskMapList , JsonObject queryStringPayLoad) throws Exception {

    // The steps run in order: the new task, the deletions, then the cached edits through saveData,
    // and finally a fresh read of the updated rows. saveData is called only when rows were updated
    // without any add or delete. The database changes for adds, deletes and assignments already
    // happened in getModifiedInfoMap; this method gathers the rows to send back.
    StringBuilder projectSyncJSONResponseBuffer = new StringBuilder();

    String errorMsg = "";
    String tasksJSON = "";
    String dependenciesJSON = "";

    JsonArray deletedTasksArray = null;
    Map<String, Object> modifiedTaskAndDependencyInfoMap  = getModifiedInfoMap(queryStringPayLoad);	//read and parse the new/updated/deleted JSON and collate 

    Map<String, Object> newTaskInfoMap  = (Map<String, Object>) modifiedTaskAndDependencyInfoMap.get("addedTaskInfoMap");
    List<String> modifiedTasksList = (List<String>) modifiedTaskAndDependencyInfoMap.get("updatedTaskIdList");
    Map<String, Object> deletedTasksInfoMap = (Map<String, Object>) modifiedTaskAndDependencyInfoMap.get("deletedTasksInfoMap");

    // Each flag is false when its part of the payload was absent.
    boolean isResourceAvailable = modifiedTaskAndDependencyInfoMap.get("ResourceAllocationUpdate") != null ? (Boolean) modifiedTaskAndDependencyInfoMap.get("ResourceAllocationUpdate") : false;
    boolean isNewTasksAdded = newTaskInfoMap != null ? newTaskInfoMap.keySet().size() > 0 ? true : false : false;
    boolean isExistingTasksModified = modifiedTasksList != null ? modifiedTasksList.size() > 0 ? true : false : false;
    boolean isTasksDeleted = deletedTasksInfoMap != null ? deletedTasksInfoMap.keySet().size() > 0 ? true : false : false;
    Map taskAndDepWithUpdatedSeqNoMap  = new HashMap();
    MapList newTasksCreatedMapList = new MapList();

    if(isNewTasksAdded){
      //Phase -1 : add new tasks		
      errorMsg  = (String) newTaskInfoMap.get("ERRMsg");
      if(ProgramCentralUtil.isNullString(errorMsg)){
        String PhantomId = (String) newTaskInfoMap.get("PhantomId");
        String newTaskId = (String) newTaskInfoMap.get("TaskId");
        // The new task is read back and rendered. Its row starts with '{', so inserting at index 1
        // puts PhantomId first and the row carries the client's temporary id.
        newTasksCreatedMapList = getUpdatedData(new StringList(newTaskId), ActionType.AddTask); //append to response
        String taskJSON = getTaskResponse(newTasksCreatedMapList, ActionType.AddTask);
        String phantomPropertyString = "'PhantomId':'" + XSSUtil.encodeForJavaScript(context, PhantomId) + "',";
        tasksJSON = new StringBuilder(taskJSON).insert(1, phantomPropertyString).toString();
        // After an add, later tasks may have been renumbered; their new sequence numbers and
        // dependency texts are gathered here.
        taskAndDepWithUpdatedSeqNoMap = getUpdatedSeqNoAndDependencies(new StringList(newTaskId), modifiedTasksList, ActionType.AddTask);	
      }
    }

    if(isTasksDeleted){
      //Phase -2 : delete tasks.
      errorMsg = (String) deletedTasksInfoMap.get("ERRMsg");
      if(ProgramCentralUtil.isNullString(errorMsg)){
        deletedTasksArray = (JsonArray) deletedTasksInfoMap.get("deletedTaskArray");
        taskAndDepWithUpdatedSeqNoMap = getUpdatedSeqNoAndDependencies((MapList) deletedTasksInfoMap.get("deletedTaskInfoMapList"), modifiedTasksList, ActionType.DeleteTasks);
      }
    }

    // Cached edits are saved only in a plain update; when a task was added or deleted, this sync
    // skips saveData.
    if(isExistingTasksModified && !isNewTasksAdded && !isTasksDeleted){
      errorMsg = this.saveData(paramMap,allTaskMapList);
    }

    MapList updatedTasksCreatedMapList = new MapList();
    String modifiedTasksJSON = "";

    if(isExistingTasksModified){
      //Phase -4 : modify existing tasks.
      updatedTasksCreatedMapList = getUpdatedData(modifiedTasksList, ActionType.Modify);
      modifiedTasksJSON = getTaskResponse(updatedTasksCreatedMapList, ActionType.Modify);
    }

    // After an add with updates, both sets of rows are joined. Otherwise, after deletions or
    // updates, the updated rows alone are sent.
    if(isNewTasksAdded && isExistingTasksModified){
      tasksJSON = tasksJSON + "," + modifiedTasksJSON;
    }else if (isTasksDeleted || isExistingTasksModified){
      tasksJSON = modifiedTasksJSON;
    }

    Object deletedDependencies = modifiedTaskAndDependencyInfoMap.get("deletedDependencies");
    Map additionalInfoMap = (Map) modifiedTaskAndDependencyInfoMap.get("addedDependencyMap");


    // Dependency rows are rebuilt from the freshly read tasks, with phantom ids for the
    // dependencies just added.
    if(isNewTasksAdded){
      dependenciesJSON = getDependencyStoreJSONString(newTasksCreatedMapList , additionalInfoMap);
    }else if (isExistingTasksModified){
      dependenciesJSON = getDependencyStoreJSONString(updatedTasksCreatedMapList , additionalInfoMap);
    }

    //append seq no changes and dependency changes here to json.
    if((isNewTasksAdded || isTasksDeleted) && ProgramCentralUtil.isNullString(errorMsg)){
      String taskWithUpdatedSeqNo = (String) taskAndDepWithUpdatedSeqNoMap.get("taskWithUpdatedSeqNo");
      String dependenciesWithUpdatedSeqNo = (String) taskAndDepWithUpdatedSeqNoMap.get("dependenciesWithUpdatedSeqNo");
      if(ProgramCentralUtil.isNotNullString(taskWithUpdatedSeqNo)){
        tasksJSON = ProgramCentralUtil.isNullString(tasksJSON) ? tasksJSON : tasksJSON + ",";
        tasksJSON += taskWithUpdatedSeqNo ;
      }

      if(ProgramCentralUtil.isNotNullString(dependenciesWithUpdatedSeqNo)){
        tasksJSON = ProgramCentralUtil.isNullString(tasksJSON) ? tasksJSON : tasksJSON + ",";
        tasksJSON += dependenciesWithUpdatedSeqNo ;
      }
    }

    // finally return the output (merged response onj) in JSON format
    projectSyncJSONResponseBuffer.append("{'success' : true,");

    if (request != null) {
      String csrfToken = ContextUtil.getCSRFKey(context, request).getValue();
      projectSyncJSONResponseBuffer.append("'csrf' : { 'name' :  'ENO_CSRF_TOKEN' , 'value' : '")
      .append(csrfToken).append("'},");
    }


    // Deleted task records are echoed back under removed.
    projectSyncJSONResponseBuffer.append("'tasks' : {  'rows' : [ ").append(tasksJSON).append(" ]");
    if(isTasksDeleted){
      projectSyncJSONResponseBuffer.append(", 'removed' : ").append(deletedTasksArray);
    }
    projectSyncJSONResponseBuffer.append(" }, ");
    projectSyncJSONResponseBuffer.append("'dependencies' : { 'rows' : [")
    .append(dependenciesJSON).append("]");
    if(deletedDependencies != null){
      projectSyncJSONResponseBuffer.append(", 'removed' : ")
      .append(deletedDependencies.toString());  		//json format
    }
    // Each assignment section first closes the previous object with '}' and then opens its own
    // rows list; the final '}' below closes the last one opened.
    if(isResourceAvailable)
    {
      if(modifiedTaskAndDependencyInfoMap.get("updatedAssignmentIdList") != null)
      {
        projectSyncJSONResponseBuffer.append(" }, ");
        projectSyncJSONResponseBuffer.append("'updatedAssignment' : { 'rows' : [")
        .append(modifiedTaskAndDependencyInfoMap.get("updatedAssignmentIdList")).append("]");
      }
      if(modifiedTaskAndDependencyInfoMap.get("UnAssignedTaskIdList")!=null)
      {
        projectSyncJSONResponseBuffer.append("},");
        projectSyncJSONResponseBuffer.append("'UnAssignedAssignment' : { 'rows' : [")
        .append(modifiedTaskAndDependencyInfoMap.get("UnAssignedTaskIdList")).append("]");
      }
    }
    projectSyncJSONResponseBuffer.append("}");

    // Assignment errors are encoded and appended to any task error, joined by a space.
    String assignmentErrMsg = (String) modifiedTaskAndDependencyInfoMap.get("ErrMsg");
    if(ProgramCentralUtil.isNotNullString(assignmentErrMsg)){
      assignmentErrMsg = XSSUtil.encodeForJavaScript(context, assignmentErrMsg);
      errorMsg = ProgramCentralUtil.isNullString(errorMsg) ? assignmentErrMsg : errorMsg + " " + assignmentErrMsg;
    }
    if(ProgramCentralUtil.isNotNullString(errorMsg)){
      projectSyncJSONResponseBuffer.append(", 'ErrorMsg' : '").append(errorMsg).append("'");
    }
    projectSyncJSONResponseBuffer.append("}");

    return projectSyncJSONResponseBuffer.toString();
  }

  /**
   * Reads requestPayload.tasks (added, removed, updated), requestPayload.dependencies and
   * requestPayload.assignments, plus the optional queryStringPayLoad holding add options. Task
   * adds, task deletions and assignment changes take effect in the database while this runs. The
   * dependency step appends task ids to updatedTaskIdList, creating the list when absent.
   */
  private Map<String, Object> getModifiedInfoMap(JsonObject queryStringPayLoad) throws Exception{
    Map<String, Object> modifiedTaskAndDependencyInfoMap = new LinkedHashMap();
    JsonObject tasksObject = null;
    JsonObject requestObject = null;
    JsonObjectBuilder objectBuilder = Json.createObjectBuilder();

    if(queryStringPayLoad.containsKey("queryStringPayLoad")){
      requestObject = queryStringPayLoad.getJsonObject("queryStringPayLoad");
    }

    if(queryStringPayLoad.containsKey("requestPayload")){
      JsonObject requestPayLoadJsonObject = queryStringPayLoad.getJsonObject("requestPayload");

      if(requestPayLoadJsonObject.containsKey("tasks")){
        tasksObject = requestPayLoadJsonObject.getJsonObject("tasks");
        // The helpers receive a smaller object holding just tasks and queryStringPayLoad.
        objectBuilder.add("tasks", tasksObject);
        if(requestObject != null){
          objectBuilder.add("queryStringPayLoad", requestObject);
        }
        JsonObject tasksPayLoad = objectBuilder.build();

        if(tasksObject.containsKey("added")){
          modifiedTaskAndDependencyInfoMap.put("addedTaskInfoMap", getAddedTaskInfoMap(tasksPayLoad));
        }
        if(tasksObject.containsKey("removed")){
          modifiedTaskAndDependencyInfoMap.put("deletedTasksInfoMap",getDeletedTasksInfoMap(tasksPayLoad));
        }
        if(tasksObject.containsKey("updated")){
          modifiedTaskAndDependencyInfoMap.put("updatedTaskIdList",getModifiedTaskIdList(tasksPayLoad));
        }
      }
      if(requestPayLoadJsonObject.containsKey("dependencies")){
        addModifiedDependencyInfo(queryStringPayLoad, modifiedTaskAndDependencyInfoMap);
      }
      if(requestPayLoadJsonObject.containsKey("assignments"))
      {
        updateAssignment(queryStringPayLoad,modifiedTaskAndDependencyInfoMap);
      }
    }
    return modifiedTaskAndDependencyInfoMap;
  }

  /**
   * Sets Percent Allocation on each updated assignment from its Units, and disconnects each
   * removed assignment unless the payload also removes resources. The ids are recorded as row text
   * for sync's updatedAssignment and UnAssignedAssignment sections. On any error, both are set to
   * null and the message is stored under ErrMsg.
   */
  private void updateAssignment(JsonObject queryStringPayLoad, Map modifiedTaskAndDependencyInfoMap) throws MatrixException{
    StringBuilder unAssignedTaskJSONBuffer = new StringBuilder();
    StringBuilder projectSyncJSONResponseBuffer = new StringBuilder();
    if(modifiedTaskAndDependencyInfoMap.get("updatedAssignmentIdList")==null){
      modifiedTaskAndDependencyInfoMap.put("updatedAssignmentIdList", new ArrayList<Map<String, Object>>());
      modifiedTaskAndDependencyInfoMap.put("UnAssignedTaskIdList", new ArrayList<Map<String, Object>>());
    }

    modifiedTaskAndDependencyInfoMap.put("ResourceAllocationUpdate", true);

    JsonObject assignmentsObject = queryStringPayLoad.getJsonObject("requestPayload").getJsonObject("assignments");

    JsonObject ResourcesObject = queryStringPayLoad.getJsonObject("requestPayload").getJsonObject("resources");

    String id="", connectionID = "";

    try{
      if(assignmentsObject.containsKey("updated")){
        JsonArray updatedArray = assignmentsObject.getJsonArray("updated");

        int updatedSize = updatedArray.size();
        for (int i = 0; i < updatedSize; i++) {
          JsonObject updatedObject = updatedArray.getJsonObject(i);

          connectionID = updatedObject.getString("Id");      
          String percentAllocation = updatedObject.getJsonNumber("Units").toString();

          DomainRelationship domRel = new DomainRelationship();
          if(percentAllocation.equals("0.0") || percentAllocation.equals("0")){
            id = connectionID;      	
          }
          domRel = new DomainRelationship(connectionID);
          domRel.setAttributeValue(context, ProgramCentralConstants.ATTRIBUTE_PERCENT_ALLOCATION, percentAllocation);

          projectSyncJSONResponseBuffer.append("{");			
          projectSyncJSONResponseBuffer.append(prepareJSONElement("Id", XSSUtil.encodeForJavaScript(context, connectionID), true, true));
          projectSyncJSONResponseBuffer.append("},");
        }
      }

      if(assignmentsObject.containsKey("removed")){
        JsonArray deletedTasksArray = assignmentsObject.getJsonArray("removed");

        // When resources are removed as well, the assignment connections are left untouched here.
        if(ResourcesObject == null || !ResourcesObject.containsKey("removed"))
        {
          int updatedSize = deletedTasksArray.size();
          for (int i = 0; i < updatedSize; i++) {
            JsonObject deletedObject = deletedTasksArray.getJsonObject(i);

            connectionID = deletedObject.getString("Id");		      		

            DomainRelationship domRel = new DomainRelationship();
            domRel = new DomainRelationship(connectionID);
            domRel.remove(context);
            unAssignedTaskJSONBuffer.append("{");			
            unAssignedTaskJSONBuffer.append(prepareJSONElement("Id", XSSUtil.encodeForJavaScript(context, connectionID), true, false));
            unAssignedTaskJSONBuffer.append("},");  		 
          }
        }
      }
      modifiedTaskAndDependencyInfoMap.put("updatedAssignmentIdList", projectSyncJSONResponseBuffer.toString());		  	
      modifiedTaskAndDependencyInfoMap.put("UnAssignedTaskIdList", unAssignedTaskJSONBuffer.toString());	
    }catch (Exception e) {
      modifiedTaskAndDependencyInfoMap.put("updatedAssignmentIdList",null);
      modifiedTaskAndDependencyInfoMap.put("ErrMsg",e.getMessage());
      modifiedTaskAndDependencyInfoMap.put("UnAssignedTaskIdList",null);		  	
    }		
  }

  /**
   * Creates one task, for the first added record only. The parent is the selected task when adding
   * above, otherwise the record's parentId; parentId is also the fallback when the selected task
   * is empty. Without add options no task is created and TaskId is ''. addNewTask's 'ERR-' prefix
   * marks failure; the message is stored encoded, without the prefix.
   */
  private Map<String, String> getAddedTaskInfoMap(JsonObject queryStringPayLoad) throws Exception{
    Map<String, String> addedTaskInfoMap = new HashMap();
    String newTaskId =  "";
    JsonObject addedTaskObject = null;
    JsonObject tasksObject = queryStringPayLoad.getJsonObject("tasks");
    JsonObject requestObject = queryStringPayLoad.getJsonObject("queryStringPayLoad");

    JsonArray addedTasksArray = tasksObject.getJsonArray("added");
    addedTaskObject = addedTasksArray.getJsonObject(0);
    String PhantomId = addedTaskObject.getString("PhantomId");

    //Phase -1 : add new tasks

    if (requestObject != null && !requestObject.isEmpty()) {
      boolean addTaskAbove = Boolean.valueOf(requestObject.getString("addTaskAbove"));
      String taskType = requestObject.getString("type");
      String immediateParentTaskId = "";

      if (addTaskAbove) {
        immediateParentTaskId = requestObject.getString("selectedTaskId");
      } else {
        immediateParentTaskId = addedTaskObject.getString("parentId");
      }

      if (!ProgramCentralUtil.isNotNullString(immediateParentTaskId)) {
        immediateParentTaskId = addedTaskObject.getString("parentId");		        	
      }

      newTaskId = addNewTask(context, taskType, immediateParentTaskId, addTaskAbove);
    }
    if(newTaskId.contains("ERR-")){
      addedTaskInfoMap.put("ERRMsg", XSSUtil.encodeForJavaScript(context, newTaskId.replace("ERR-", "")));
    }else{
      addedTaskInfoMap.put("TaskId", newTaskId);
      addedTaskInfoMap.put("PhantomId", PhantomId);
    }
    return addedTaskInfoMap ;
  }

  /**
   * Reads each removed task's project id, sequence number and successors, then deletes the tasks.
   * The read comes first because the rows are gone afterwards, and getUpdatedSeqNoAndDependencies
   * needs the old sequence numbers to find where renumbering starts.
   */
  private Map<String, Object> getDeletedTasksInfoMap(JsonObject queryStringPayLoad) throws Exception
  {
    StringList select = new StringList();
    select.add(ProgramCentralConstants.SELECT_PROJECT_ID);
    select.add(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
    select.add(ProgramCentralConstants.SELECT_SUCCESSOR_TASK_ID);


    JsonObject deletedTasksObject = null;
    JsonArray deletedTasksArray = null;
    String deletedTaskId =  "";
    Map<String, Object> deletedTasksInfoMap  = new HashMap();

    JsonObject tasksObject = queryStringPayLoad.getJsonObject("tasks");
    deletedTasksArray = tasksObject.getJsonArray("removed");
    try{
      String[] fDeletedObjectIds = new String[deletedTasksArray.size()];
      int deletedArraySize = deletedTasksArray.size();

      for (int i = 0; i < deletedArraySize; i++) {
        deletedTasksObject = deletedTasksArray.getJsonObject(i);	    	 
        deletedTaskId = deletedTasksObject.getString("Id");
        fDeletedObjectIds[i]=deletedTaskId;	    		
      }
      // The info is read before delete runs.
      MapList mlToDelete =DomainObject.getInfo(context, fDeletedObjectIds, select);		
      delete(fDeletedObjectIds,projectId);
      deletedTasksInfoMap.put("deletedTaskInfoMapList", mlToDelete);
      deletedTasksInfoMap.put("deletedTaskArray", deletedTasksArray);

    }catch (Exception e) {
      e.printStackTrace();
      String message = e.getMessage();
      deletedTasksInfoMap.put("ERRMsg", message == null ? null : XSSUtil.encodeForJavaScript(context, message));		
    }
    return deletedTasksInfoMap;
  }

  /**
   * Ids of the records in tasks.updated, in payload order.
   */
  private List<String> getModifiedTaskIdList(JsonObject queryStringPayLoad) throws MatrixException{

    JsonArray updatedTaskArray = null;
    List<String> modifiedTaskIdList = new ArrayList<String>();
    JsonObject tasksObject = queryStringPayLoad.getJsonObject("tasks");

    if(tasksObject.containsKey("updated")){
      updatedTaskArray = tasksObject.getJsonArray("updated");
      int updatedSize = updatedTaskArray.size();
      for (int i = 0; i < updatedSize; i++) {
        JsonObject updatedObject = updatedTaskArray.getJsonObject(i);
        String updatedTaskId = updatedObject.getString("Id");
        modifiedTaskIdList.add(updatedTaskId);
      }
    }
    return modifiedTaskIdList;
  }

  /**
   * Adds to updatedTaskIdList every task whose rows change because of dependency edits. These are
   * the successor of each added dependency and, for updated or removed dependencies, the task on
   * their from side plus that task's Subtask children. Added dependencies also fill
   * addedDependencyMap, keyed from#to, with the client's temporary ids.
   */
  private void addModifiedDependencyInfo(JsonObject queryStringPayLoad,
      Map<String, Object> modifiedTaskAndDependencyInfoMap) throws MatrixException{
    if(modifiedTaskAndDependencyInfoMap.get("updatedTaskIdList")==null){
      modifiedTaskAndDependencyInfoMap.put("updatedTaskIdList", new ArrayList<Map<String, Object>>());
    }
    List<String> modifiedTasksList = (List) modifiedTaskAndDependencyInfoMap.get("updatedTaskIdList");

    JsonArray updatedDependenciesArray = null;
    JsonArray addedDependenciesArray = null;
    JsonObject addedDependencyObject = null;

    StringList select = new StringList();
    Set fRemovedDependencyRelIds = new HashSet();
    select.add("from.id");
    select.add("from.from[Subtask].to.id");

    JsonObject dependenciesObject = queryStringPayLoad.getJsonObject("requestPayload").getJsonObject("dependencies");

    System.out.println("dependencyObject... " +  dependenciesObject);

    if(dependenciesObject.containsKey("added")){
      Map<String, String> responseAdditionalInfoMap = new LinkedHashMap();
      addedDependenciesArray = dependenciesObject.getJsonArray("added");

      int addedDependenciesArraySize = addedDependenciesArray.size();
      for (int i = 0; i < addedDependenciesArraySize; i++) {
        addedDependencyObject = addedDependenciesArray.getJsonObject(i);

        String phantomId = addedDependencyObject.getString("$PhantomId");
        String toId = addedDependencyObject.getString("To");
        String fromId = addedDependencyObject.getString("From");
        responseAdditionalInfoMap.put(fromId+"#"+toId, phantomId);		
        if(!modifiedTasksList.contains(toId)){
          modifiedTasksList.add(toId);
        }
      }
      modifiedTaskAndDependencyInfoMap.put("addedDependencyMap", responseAdditionalInfoMap);
    }

    if(dependenciesObject.containsKey("updated")){
      updatedDependenciesArray = dependenciesObject.getJsonArray("updated");
      int updatedDependenciesArraySize = updatedDependenciesArray.size();
      for (int i = 0; i < updatedDependenciesArraySize; i++) {
        JsonObject updatedObject = updatedDependenciesArray.getJsonObject(i);
        String updatedDependencyId = updatedObject.getString("Id");
        fRemovedDependencyRelIds.add(updatedDependencyId);
      }
    }

    if(dependenciesObject.containsKey("removed")){
      JsonArray removedDependenciesArray = dependenciesObject.getJsonArray("removed");
      int updatedDependenciesArraySize = removedDependenciesArray.size();
      for (int i = 0; i < updatedDependenciesArraySize; i++) {
        JsonObject deletedDependencyObject = removedDependenciesArray.getJsonObject(i);
        String updatedDependencyId = deletedDependencyObject.getString("Id");
        fRemovedDependencyRelIds.add(updatedDependencyId);
      }
      modifiedTaskAndDependencyInfoMap.put("deletedDependencies",removedDependenciesArray);  //record in response
    }

    // Updated and removed dependencies are looked up by relationship id in a single read.
    if(fRemovedDependencyRelIds != null && !fRemovedDependencyRelIds.isEmpty() ){		//find out tasks from updated and removed dependencies
      Iterator removeDepItr= null;
      String fromId = "";
      MapList mlRel = null;

      String[] fObjectIds=new String[fRemovedDependencyRelIds.size()];
      fRemovedDependencyRelIds.toArray(fObjectIds) ;//Converting set into String array
      mlRel = DomainRelationship.getInfo(context, fObjectIds, select);

      for (removeDepItr = mlRel.iterator();removeDepItr.hasNext();)
      {
        Map objectMap = (Map) removeDepItr.next( );
        fromId = (String) objectMap.get("from.id");
        if(!fromId.isEmpty()){
          if(!modifiedTasksList.contains(fromId))
            modifiedTasksList.add(fromId);
        }
        // Subtask children come as one id or as a StringList; each is added when not already
        // listed.
        Object toIdObject = objectMap.get("from.from[Subtask].to.id");

        if(toIdObject!=null)
        { 
          StringList toIdList = null;
          if(toIdObject instanceof StringList){
            toIdList = (StringList) toIdObject;
          }else if (toIdObject instanceof String){
            toIdList = new StringList();
            toIdList.add((String)toIdObject);
          }
          Iterator toIdListItr = toIdList.iterator();
          while(toIdListItr.hasNext())
          {
            String toIdString = (String)toIdListItr.next();
            if(!modifiedTasksList.contains(toIdString))
              modifiedTasksList.add(toIdString);
          }
        }
      }
    }
  }

  /**
   * After an add or delete, re-expands the whole project with a few selectables, refills
   * taskId_TaskInfoMap and sorts the result. It then lists the tasks whose sequence number may
   * have shifted and, for every task with predecessors, the refreshed Dependency text. Tasks
   * already in updatedTasksList are skipped in both parts because their rows are sent in full.
   */
  private Map<String, String> getUpdatedSeqNoAndDependencies(
      List modifiedTasksList, List<String> updatedTasksList, ActionType actionType) throws Exception {

    List<String> tasksWithPredecessorList = new ArrayList();

    // These registrations keep the predecessor values as lists, matching the StringList casts
    // further down.
    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
    DomainObject.MULTI_VALUE_LIST.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);

    StringList select = new StringList(DomainConstants.SELECT_ID);
    select.add(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
    select.add(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
    select.add(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
    select.add(ProgramCentralConstants.SELECT_PROJECT_ID);
    select.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
    select.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
    select.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);

    StringList relSelect = new StringList(SubtaskRelationship.SELECT_SEQUENCE_ORDER);   

    MapList mapListWithUpdatedSeqNoTemp  = getWBS(projectId, select, relSelect,null);

    // The cache is replaced, so appendPredecessorInfo reads the sequence numbers as they are after
    // the change.
    taskId_TaskInfoMap.clear();
    for (Iterator iterator = mapListWithUpdatedSeqNoTemp.iterator(); iterator.hasNext();) {
      Map taskMap = (Map) iterator.next();
      String strTaskId = (String) taskMap.get(DomainConstants.SELECT_ID);
      taskId_TaskInfoMap.put(strTaskId, taskMap);
    }

    MapList mapListWithUpdatedSeqNo = getSortedStructure(mapListWithUpdatedSeqNoTemp);

    Map projectAndItsFirstChildSequenceNo = getAddedOrRemovedFirstChildSeqNoByProj(modifiedTasksList, actionType);
    Set projectIds = projectAndItsFirstChildSequenceNo.keySet();

    StringBuilder tasksWithUpdatedSeqNoBuffer = new StringBuilder();
    for (Iterator iterator = mapListWithUpdatedSeqNo.iterator(); iterator.hasNext();) {
      Map taskMap = (Map) iterator.next();
      String strTaskId = (String) taskMap.get(DomainConstants.SELECT_ID);
      String taskSequenceNo =  (String) taskMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
      String strProjectId = (String) taskMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
      String parentId = (String) taskMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);

      // A row without a project id takes its parent as project when the parent is a project space,
      // and otherwise the parent's project. Rows without a parent, such as the root, are skipped.
      if(ProgramCentralUtil.isNullString(strProjectId)){
        if(ProgramCentralUtil.isNullString(parentId)){
          continue;
        }else {
          if(DomainObject.newInstance(context, parentId).isKindOf(context, DomainConstants.TYPE_PROJECT_SPACE)){
            strProjectId = parentId;
          }else{
            strProjectId = taskId_TaskInfoMap.get(parentId).get(ProgramCentralConstants.SELECT_PROJECT_ID);
          }
        }
      }

      Object dependencyObject = taskMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
      if(dependencyObject != null){
        tasksWithPredecessorList.add(strTaskId);
      }

      // Only tasks of a project touched by the change are considered. For an add, tasks numbered
      // up to the new task's number are unchanged, so a new task 5 means rows 6, 7 and onward are
      // sent. For a delete, rows from the first deleted number onward are sent.
      if(projectIds.contains(strProjectId)){
        String firstChildOfTheProjectSeqNo = (String) projectAndItsFirstChildSequenceNo.get(strProjectId);
        int taskSeqNo = Integer.parseInt(taskSequenceNo);
        int firstSeqNoInTheProject = Integer.parseInt(firstChildOfTheProjectSeqNo);

        if(ActionType.AddTask == actionType && taskSeqNo <= firstSeqNoInTheProject){
          continue;
        }else if (ActionType.DeleteTasks == actionType && taskSeqNo < firstSeqNoInTheProject) {
          continue;
        }

        if (updatedTasksList != null && updatedTasksList.contains(strTaskId)) {
          continue;
        }
        tasksWithUpdatedSeqNoBuffer.append("{'Id': '").append(strTaskId).append("',");
        tasksWithUpdatedSeqNoBuffer.append("'TaskSequenceId': ").append(taskSequenceNo);
        tasksWithUpdatedSeqNoBuffer.append("},");
      }
    }

    select.add(ProgramCentralConstants.SELECT_DEPENDENCY_ID);
    select.add(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
    select.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT); 
    select.add(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);

    // A second read fetches the dependency details for the tasks that have predecessors.
    String[] objectIdsArray = new String[tasksWithPredecessorList.size()];
    tasksWithPredecessorList.toArray(objectIdsArray) ;//Converting ArrayList into String array

    BusinessObjectWithSelectList busObjWithSelectList = new BusinessObjectWithSelectList();
    if(odtMap !=null && !odtMap.isEmpty()){
      busObjWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context, objectIdsArray,
          select, true);
    }else{
      busObjWithSelectList  = ProgramCentralUtil.getObjectWithSelectList(context, objectIdsArray,
          select );
    }
    MapList mapListOfPredecessor = FrameworkUtil.toMapList(busObjWithSelectList);

    Map tasksIdAndMapMap = new LinkedHashMap();
    for (Iterator iterator = mapListOfPredecessor.iterator(); iterator.hasNext();) {
      Map object = (Map) iterator.next();
      tasksIdAndMapMap.put((String) object.get(DomainConstants.SELECT_ID), object);
    }
    // The trailing comma is cut so the caller can join the lists with commas.
    int i = tasksWithUpdatedSeqNoBuffer.lastIndexOf(",");
    if (i > -1) {
      tasksWithUpdatedSeqNoBuffer = new StringBuilder(tasksWithUpdatedSeqNoBuffer.substring(0, i));
    }

    StringBuilder nonModifiedTasksPredecessorsBuffer = new StringBuilder();
    for (Iterator iterator = tasksWithPredecessorList.iterator(); iterator.hasNext();) {
      String taskId = (String) iterator.next();
      Map taskTruncMap = (Map) tasksIdAndMapMap.get(taskId);

      if(updatedTasksList!=null && updatedTasksList.contains(taskId)){
        continue;
      }
      Object strPTaskId = taskTruncMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_TASK_ID);
      Object strDType = taskTruncMap.get(ProgramCentralConstants.SELECT_DEPENDENCY_TYPE);
      Object strDLagTimeInput = taskTruncMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_INPUT);
      Object strDLagTimeUnit = taskTruncMap.get(ProgramCentralConstants.SELECT_PREDECESSOR_LAG_TIME_UNITS);

      StringBuilder strPredecessors1 = new StringBuilder();

      StringList strPTaskIdList = (StringList) strPTaskId;
      StringList strDTypeList = (StringList) strDType;
      StringList strDLagTimeInputList = (StringList) strDLagTimeInput;
      StringList strDLagTimeUnitList = (StringList) strDLagTimeUnit;
      for(int j=0; j<strPTaskIdList.size();j++) {
        String predecessorId = (String) strPTaskIdList.get(j);
        String dType = (String) strDTypeList.get(j);
        String lagTimeInput = (String) strDLagTimeInputList.get(j);
        String lagTimeUnit = (String) strDLagTimeUnitList.get(j);
        // Each entry is the type, '+', the lag and the unit, for example FS+2.0 d;
        // appendPredecessorInfo completes it.
        String predecessorInfo = appendPredecessorInfo(dType + "+" + lagTimeInput + " " + lagTimeUnit, taskId, predecessorId);
        if(j > 0){
          strPredecessors1.append(",");
        }
        strPredecessors1.append(predecessorInfo);
      }
      String computedPredecessors  = strPredecessors1.toString();

      computedPredecessors = XSSUtil.encodeForJavaScript(context, computedPredecessors);
      nonModifiedTasksPredecessorsBuffer.append("{'Id' : '").append(taskId).append("',");	
      nonModifiedTasksPredecessorsBuffer.append("'Dependency' : '").append(computedPredecessors).append("'},");
    }

    i = nonModifiedTasksPredecessorsBuffer.lastIndexOf(",");
    if (i > -1) {
      nonModifiedTasksPredecessorsBuffer = new StringBuilder(nonModifiedTasksPredecessorsBuffer.substring(0, i));
    }

    Map<String, String> taskAndDepWithUpdatedSeqNo = new HashMap<String, String>();
    taskAndDepWithUpdatedSeqNo.put("taskWithUpdatedSeqNo", tasksWithUpdatedSeqNoBuffer.toString());
    taskAndDepWithUpdatedSeqNo.put("dependenciesWithUpdatedSeqNo", nonModifiedTasksPredecessorsBuffer.toString());

    return taskAndDepWithUpdatedSeqNo;
  }

  /**
   * Puts the predecessor's sequence number in front, so 4 and FS+2.0 d give 4:FS+2.0 d. When the
   * predecessor's project differs from the task's, that project's name goes in front as well, as
   * in P:4:FS+2.0 d. Both tasks must be in taskId_TaskInfoMap.
   */
  private String appendPredecessorInfo(String predeceesorString, String taskId, String predecessorId) throws FrameworkException{
    String seqNo = "";
    Map taskMap = (Map) taskId_TaskInfoMap.get(taskId);
    Map predecessorMap = (Map) taskId_TaskInfoMap.get(predecessorId);
    String strProjectId = (String) taskMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
    String strProjectId1 = (String) predecessorMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
    String pTaskSeqNo = (String) predecessorMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);

    seqNo = pTaskSeqNo+":"+predeceesorString;

    //external dependency
    if(!strProjectId.equals(strProjectId1)){	    	
      String strProjectName = DomainObject.newInstance(context, strProjectId1).getInfo(context,DomainConstants.SELECT_NAME);
      seqNo = strProjectName+":"+seqNo;
    }
    return seqNo;
  }

  /**
   * Finds, per project, the sequence number where renumbering starts. For a delete, the list holds
   * the deleted rows' maps, and each project keeps the first of its deleted numbers from a
   * TreeSet; 3 and 5 give 3, and an empty project id means the root. For an add, the list holds
   * the new id, and that task's own project and number are used.
   */
  private Map<String, String> getAddedOrRemovedFirstChildSeqNoByProj(List modifiedTasksList, ActionType actionType) {
    Map projectAndItsFirstChildSequenceNo = new HashMap();

    if(ActionType.DeleteTasks == actionType){

      Map<String, TreeSet<String>> projectSequenceNoMap = new HashMap<String, TreeSet<String>>();

      for (Iterator iterator = modifiedTasksList.iterator(); iterator.hasNext();) {
        Map taskMap = (Map) iterator.next();
        String taskSequenceNo = (String) taskMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER);
        String strProjectId = (String) taskMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
        if(ProgramCentralUtil.isNullString(strProjectId)){
          strProjectId = projectId;
        }

        TreeSet<String> treeSet = projectSequenceNoMap.get(strProjectId);
        if(treeSet == null){
          treeSet = new TreeSet();
          projectSequenceNoMap.put(strProjectId, treeSet);
        }
        treeSet.add(taskSequenceNo);
      }

      Set projectIds = projectSequenceNoMap.keySet();
      for (Iterator iterator = projectIds.iterator(); iterator.hasNext();) {
        Object object = iterator.next();
        TreeSet set = projectSequenceNoMap.get(object);
        Object value = set.first();

        projectAndItsFirstChildSequenceNo.put(object, value);
      }

    }else if(ActionType.AddTask == actionType){
      String newTaskId = (String) modifiedTasksList.get(0);
      Map taskMap = taskId_TaskInfoMap.get(newTaskId);
      projectAndItsFirstChildSequenceNo.put((String)taskMap.get(ProgramCentralConstants.SELECT_PROJECT_ID), (String)taskMap.get(ProgramCentralConstants.TASK_SEQUENCE_NUMBER));
    }
    return projectAndItsFirstChildSequenceNo;
  }



  /**
   * @param Context
   *          context
   * @return String - taskId of the created task, or the error message prefixed with "ERR-".
   * 
   */
  private String addNewTask(Context context, String taskType, String parentTaskId, boolean addTaskAbove) throws Exception {
    // Creates one task of the mapped type under the parent, placed above it when addTaskAbove is
    // set, then rolls dates up for the project after the commit. Phase, Gate and Milestone map to
    // their types, and any other name creates a Task. On error the transaction is aborted if still
    // open, and the result is 'ERR-' plus the message instead of an exception.
    Task task = (Task) DomainObject.newInstance(context, ProgramCentralConstants.TYPE_TASK,
        "Program");

    String newObjectId = "";
    boolean isDateRolledUp = true;

    // A non-empty odtMap passes false as the rollout's date flag.
    if(odtMap !=null && !odtMap.isEmpty()){
      isDateRolledUp  = false;
    }

    String createdType = "";
    switch (taskType) {
      case "Phase":
        createdType = ProgramCentralConstants.TYPE_PHASE;
        break;
      case "Gate":
        createdType = ProgramCentralConstants.TYPE_GATE;
        break;
      case "Milestone":
        createdType = ProgramCentralConstants.TYPE_MILESTONE;
        break;
      default:
        createdType = ProgramCentralConstants.TYPE_TASK;
    }
    MapList createdObjects = null;
    boolean isTransactionOpen = false;
    try {
      com.calnera.apps.domain.util.ContextUtil.startTransaction(context, true);
      isTransactionOpen = true;
      createdObjects = task.create(context, createdType, 1,parentTaskId,addTaskAbove);
      com.calnera.apps.domain.util.ContextUtil.commitTransaction(context);
      isTransactionOpen = false;
      newObjectId = (String) ((Map) createdObjects.get(0)).get(DomainConstants.SELECT_ID);
      TaskDateRollup.rolloutProject(context, new StringList(projectId), isDateRolledUp);
    } catch (Exception ex) {
      if (isTransactionOpen) {
        com.calnera.apps.domain.util.ContextUtil.abortTransaction(context);
      }
      ex.printStackTrace();
      newObjectId = "ERR-" + ex.getMessage();
    }
    return newObjectId;
  }

  /**
   * Saves the cached custom column, dependency, date and duration changes.
   * 
   * @param paramMap
   *          cached start date, finish date, duration and dependency map lists
   * @param customColumnMapList
   *          cached custom column changes
   * @return String - info messages returned by the update.
   * 
   */
  private String saveData(Map paramMap,MapList customColumnMapList) throws Exception {
    // Saves cached edits through server programs in this order: custom column changes, then each
    // dependency entry to updateDependency, then all non-empty lists in one map to
    // updateForGanttChart. The dependency list goes into both calls. Returns the server's messages
    // encoded for JavaScript.
    List<Map<String, String>> startDateMapList = (List<Map<String, String>>) paramMap
        .get(START_DATE_MAPLIST);
    List<Map<String, String>> finishDateMapList = (List<Map<String, String>>) paramMap
        .get(FINISH_DATE_MAPLIST);
    List<Map<String, String>> durationMapList = (List<Map<String, String>>) paramMap
        .get("durationMapList");
    List<Map<String, String>> dependencyMapList = (List<Map<String, String>>) paramMap
        .get("dependencyMapList");

    String infoMessages = "";
    // Returns '' only when every list is null; empty but present lists still reach the final call.
    if (startDateMapList == null && finishDateMapList == null && durationMapList == null
        && dependencyMapList == null && customColumnMapList==null) {
      return infoMessages;
    }

    //Custom Column
    if (customColumnMapList != null && !customColumnMapList.isEmpty()) {
      JPO.invoke(context, EMX_GANTT_JPO, null, SAVE_CUSTOM_DATA, JPO.packArgs(customColumnMapList));
    }

    if (dependencyMapList != null && !dependencyMapList.isEmpty()) {
      Set projectIds = new HashSet();
      for (Iterator iterator = dependencyMapList.iterator(); iterator.hasNext();) {
        Map dependencyMap = (Map) iterator.next();
        Map dependencyParamMap = (Map) dependencyMap.get("paramMap");
        // The task's project id, or objectId when that is empty, is collected for each entry.
        String projectId = (String)dependencyParamMap.get("taskProjectId");

        if(ProgramCentralUtil.isNullString(projectId)){
          projectId = (String)dependencyParamMap.get("objectId");
        }
        projectIds.add(projectId);

        String[] tempString = JPO.packArgs(dependencyMap);
        JPO.invoke(context, JPO_EMX_TASK, null, FUNCTION_UPDATE_DEPENDENCY, tempString);
      }
    }

    Map paramMapNew = new HashMap();

    if (startDateMapList != null && !startDateMapList.isEmpty()) {
      paramMapNew.put(START_DATE_MAPLIST, startDateMapList);
    }
    if (finishDateMapList != null && !finishDateMapList.isEmpty()) {
      paramMapNew.put(FINISH_DATE_MAPLIST, finishDateMapList);
    }
    if (durationMapList != null && !durationMapList.isEmpty()) {
      paramMapNew.put("durationMapList", durationMapList);
    }
    if (dependencyMapList != null && !dependencyMapList.isEmpty()) {
      paramMapNew.put("dependencyMapList", dependencyMapList);
    }

    // A non-empty odtMap adds invokeFrom to the arguments.
    if(odtMap !=null && !odtMap.isEmpty()){
      paramMapNew.put("invokeFrom", "TestCase");
    }

    String[] methodArgs = JPO.packArgs(paramMapNew);
    infoMessages = (String) JPO.invoke(context, JPO_EMX_TASK, null,
        UPDATE_FOR_GANTTCHART, methodArgs,
        String.class);
    infoMessages = XSSUtil.encodeForJavaScript(context, infoMessages);

    return infoMessages;
  }

  /**
   * Fetches the current data of the given tasks and registers them in the task caches.
   * 
   * @param modifiedTasksList
   *          - ids of the tasks.
   * @param actionType
   *          - type of modification done to tasks
   * @return MapList - task information maps.
   * 
   */
  private MapList getUpdatedData(List<String> modifiedTasksList, ActionType actionType) throws Exception
  {
    // Reads the given tasks with the full task and custom column selectables, adds them to both
    // caches and refreshes their custom values. A null or empty list returns an empty MapList
    // without any read.
    StringList secondSelect = getBusSelectableList(false, true);		

    BusinessObjectWithSelectList businessObjectWithSelectList = new BusinessObjectWithSelectList();

    MapList mapList = new MapList();

    if (modifiedTasksList != null && !modifiedTasksList.isEmpty()) {
      String[] objectIdsArray = new String[modifiedTasksList.size()];
      modifiedTasksList.toArray(objectIdsArray) ;//Converting ArrayList into String array

      if(odtMap !=null && !odtMap.isEmpty()){
        businessObjectWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context, objectIdsArray,
            secondSelect, true);
      }else{
        businessObjectWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context, objectIdsArray,
            secondSelect);
      }

      mapList = FrameworkUtil.toMapList(businessObjectWithSelectList);

      for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
        Map taskMap = (Map) iterator.next();
        String strTaskId = (String) taskMap.get(DomainConstants.SELECT_ID);
        taskId_TaskInfoMap.put(strTaskId, taskMap);
        allTaskIdList.add(strTaskId);
      }

      //Process Custom Columns
      populateCustomColumnFieldValueMap(mapList);
    }

    return mapList;
  }


  /**
   * @param MapList
   *          mapList - parent projectId and children map.
   * @param ActionType
   *          actionType - type of modification done to tasks
   * @return String taskResponse - list of update/added() tasks in JSON gantt output format.
   * 
   *         This private method processes updated and newly added tasks after being saved to DB, to
   *         notify web interface of their attributes.
   * @throws Exception
   */
  private String getTaskResponse(List<Map<String, String>> mapList, ActionType actionType) throws Exception {

    // Renders each row with the planning builder whatever the view, separated by ', '. The last
    // comma is removed, which leaves a trailing space.
    StringBuilder projectSyncJSONResponseTasksBuffer = new StringBuilder();

    Map<String, Object> paramMap = new HashMap<String, Object>();

    paramMap.put("objectId", projectId);
    paramMap.put("referenceId", referenceId);
    paramMap.put("objectType", rootType);
    paramMap.put("viewId", viewId);

    String[] args = JPO.packArgs(paramMap);
    JsonArray columns = (JsonArray) JPO.invoke(context, EMX_GANTT_JPO, null, "getCustomColumnArray", args, JsonArray.class);

    for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
      Map<String, String> taskMap = (Map<String, String>) iterator.next();

      projectSyncJSONResponseTasksBuffer.append("{");
      projectSyncJSONResponseTasksBuffer.append(getJSONStringForPlanningView(taskMap, columns));
      projectSyncJSONResponseTasksBuffer.append("}, ");
    }

    removeLastComma(projectSyncJSONResponseTasksBuffer);
    return projectSyncJSONResponseTasksBuffer.toString();
  }

  /**
   * Deletes the last comma anywhere in the builder, so the buffer must end with its separator
   * comma; without any comma nothing changes.
   */
  private void removeLastComma(StringBuilder builder) {
    int i = builder.lastIndexOf(",");
    if (i > -1) {
      builder.deleteCharAt(i);
    }
  }

  /**
   * True when the received state equals, ignoring case, the translated name of one of the expected
   * states under the given policy.
   */
  private boolean isObjectInGivenState(String policy, String currentState, String... expectedStates)
      throws MatrixException {
    boolean isFound = false;
    for (String expectedState : expectedStates) {
      String i18nState = EnoviaResourceBundle.getStateI18NString(context, policy, expectedState,
          languageString);
      if (i18nState.equalsIgnoreCase(currentState)) {
        isFound = true;
        break;
      }
    }
    return isFound;
  }

  /**
   * Label text from the resource file named in the call, in the session language.
   */
  private String getColumnLabel(String columnLabelPropertyKey) throws FrameworkException {
    return EnoviaResourceBundle.getProperty(context, "ProgramCentral", columnLabelPropertyKey,
        languageString);
  }

  /**
   * Complete, archived and cancelled projects are never editable; otherwise edit rights follow the
   * modify access flag.
   */
  private boolean hasAccessToModifyProject(Context context, Map projectMap)
      throws MatrixException {
    boolean hasAccessToModifyProject = false;
    List<String> excludeStatesList = new ArrayList<String>(3);
    excludeStatesList.add(DomainConstants.STATE_PROJECT_SPACE_COMPLETE);
    excludeStatesList.add(DomainConstants.STATE_PROJECT_SPACE_ARCHIVE);
    excludeStatesList.add(ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL);

    if (excludeStatesList.contains((String) projectMap.get(DomainConstants.SELECT_CURRENT))) {
      return hasAccessToModifyProject;
    }
    if ("True".equalsIgnoreCase((String) projectMap
        .get("current.access[modify]"))) {
      hasAccessToModifyProject = true;
    }
    return hasAccessToModifyProject;
  }

  /**
   * Returns chart settings for the view. It starts read-only with the view switcher hidden, and
   * each view then adjusts. For example, WBSView with modify access on a desktop gives ReadOnly
   * false and HideView false; on mobile, ReadOnly stays true; an experiment with a route is
   * read-only and hides the switcher. The result also holds the columns, the root's kind flags and
   * the view id table.
   */
  public JsonObject getInfra(Context context) throws FrameworkException {
    try{
      int level = 0;
      boolean readOnly = true;
      boolean hideView = true;
      boolean isBaselineRequired = false;
      boolean isToolbarRequired = true;
      boolean needNameFilter = true;

      // 1) default configuration
      StringList stList = new StringList(6);
      stList.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE);
      stList.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
      stList.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
      stList.addElement(DomainConstants.SELECT_TYPE);
      stList.addElement(DomainConstants.SELECT_CURRENT);
      stList.addElement("current.access[modify]");

      DomainObject projectSpaceDomObj = DomainObject.newInstance(context, projectId);
      Map projectMap = projectSpaceDomObj.getInfo(context, stList);

      boolean hasAccessToModifyProject = hasAccessToModifyProject(context, projectMap);

      boolean isMobile = UINavigatorUtil.isMobile(context);
      // Mobile clients never get edit rights, even with modify access.
      int modifyFlag = hasAccessToModifyProject && !isMobile ? 1 : 0;

      boolean isBaseline = "TRUE".equalsIgnoreCase(projectMap
          .get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE).toString());
      boolean isExperiment = "TRUE".equalsIgnoreCase(projectMap
          .get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT).toString());
      boolean isTemplate = "TRUE".equalsIgnoreCase(projectMap
          .get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE).toString());

      if ("WBSView".equals(viewId)) {
        readOnly = modifyFlag == 0? true: false;
        hideView = false;
        if(isExperiment){
          // A route on the experiment makes it read-only.
          if(!ProgramCentralUtil.isNullString(projectSpaceDomObj.getInfo(context, Experiment.SELECT_EXPERIMENT_ROUTE_ID))){
            readOnly=true;
          }
          hideView = true;
        }
      } else if ("ActualWBSView".equals(viewId)) {
        hideView = false;
      } else if ("PlannedVsActualView".equals(viewId)) {
        hideView = false;
        isBaselineRequired = true;
      } else if ("BaselineVsCurrentBaselineView".equals(viewId)) {
        hideView = false;
        isBaselineRequired = true;
      } else if ("BaselineVsCurrentBaselineView2".equals(viewId)) {
        isBaselineRequired = true;
      } else if ("ExperimentVsProjectView".equals(viewId)) {
        isBaselineRequired = true;
      } else if ("ProjectTemplateView".equals(viewId)) {
        readOnly = modifyFlag == 0? true: false;
      } else if ("StatusReportViewer".equals(viewId)) {
        isBaselineRequired = true;
        isToolbarRequired=false;
        needNameFilter = false;
      }

      JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();

      // 2) default viewId
      jsonObjectBuilder.add("ViewId", viewId);
      jsonObjectBuilder.add("ReadOnly", readOnly);
      jsonObjectBuilder.add("HideView", hideView);
      jsonObjectBuilder.add("BaselineRequired", isBaselineRequired);
      jsonObjectBuilder.add("ToolbarRequired", isToolbarRequired);
      jsonObjectBuilder.add("NameFilterRequired", needNameFilter);

      // 3) default columns
      JsonArray columns = getColumnArray();
      jsonObjectBuilder.add("Columns", columns);

      // 4) isTypeOf
      JsonObjectBuilder typeOfJSONObjectBuilder = Json.createObjectBuilder();
      typeOfJSONObjectBuilder.add("ProjectTemplate", isTemplate);
      typeOfJSONObjectBuilder.add("ProjectBaseline", isBaseline);
      typeOfJSONObjectBuilder.add("Experiment", isExperiment);
      jsonObjectBuilder.add("TypeOf", typeOfJSONObjectBuilder.build());

      JsonObjectBuilder viewsJSONObjectBuilder = Json.createObjectBuilder();
      viewsJSONObjectBuilder.add("VIEW_WBS", "WBSView");
      viewsJSONObjectBuilder.add("VIEW_ACTUAL", "ActualWBSView");
      viewsJSONObjectBuilder.add("VIEW_PLAN_VERSUS_ACTUAL", "PlannedVsActualView");
      viewsJSONObjectBuilder.add("VIEW_BASELINE_WBS", "ProjectBaselineView");
      viewsJSONObjectBuilder.add("VIEW_BASELINE_VERSUS_CURRENT_BASELINE", "BaselineVsCurrentBaselineView");
      viewsJSONObjectBuilder.add("VIEW_BASELINE_VERSUS_CURRENT_BASELINE2", "BaselineVsCurrentBaselineView2");
      viewsJSONObjectBuilder.add("VIEW_EXPERIMENT_VERSUS_PROJECT", "ExperimentVsProjectView");
      viewsJSONObjectBuilder.add("VIEW_TEMPLATE_WBS", "ProjectTemplateView");
      viewsJSONObjectBuilder.add("VIEW_STATUS_REPORT", "StatusReportViewer");

      jsonObjectBuilder.add("Views",viewsJSONObjectBuilder.build());

      return jsonObjectBuilder.build();
    }catch (Exception exception) {
      throw new FrameworkException(exception);
    }
  }

  /**
   * @param projectStructure
   *          - task maps for which the data is built.
   * @return String - Response JSON format same as normal data fetch.
   * 
   * @throws Exception
   */
  public String load(List<Map<String, String>> projectStructure) throws Exception {

    // Renders rows for a caller-given list of task maps in plan-versus-actual form. Indicative
    // dates are computed per row first because the builder reads them. A row with deliverables
    // gets one child per deliverable, with id deliverableId_taskId, so a deliverable linked to two
    // tasks gets two distinct ids. The closing brackets are added after cutting at the last comma.
    String[] methodArgs = JPO.packArgs(projectStructure);
    isCustomizedEnvironment = (Boolean) JPO.invoke(context, EMX_GANTT_JPO, null,
        "getCustomizationFlag", methodArgs, Boolean.class);

    StringBuilder responseJSONBuffer = new StringBuilder();
    responseJSONBuffer.append("{'success' : true, 'tasks' : {  'rows' : [");

    final JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
    for (Iterator iterator = projectStructure.iterator(); iterator.hasNext();) {
      Map projectTree = (Map) iterator.next();

      String taskId = (String) projectTree.get(DomainConstants.SELECT_ID);
      // Writes the indicative keys into the row map before it is rendered.
      computeTaskIndicativeInformation(taskId, projectTree);  //indicative values for planned Vs Actual view

      // first append the simple elements of the JSON element to the buffer
      responseJSONBuffer.append("{");
      // The empty column array means no custom columns are written.
      responseJSONBuffer.append(getJSONStringForActualView(projectTree, arrayBuilder.build(), true));

      if (projectTree.containsKey("hasDeliverable")
          && "true".equalsIgnoreCase((String) projectTree.get("hasDeliverable"))) {

        String icon = "../../common/images/iconDeliverableManagement.png";
        StringList deliverableIdList = new StringList();
        StringList deliverableNameList = new StringList();

        Object deliverableIdObject = projectTree.get(SELECT_DELIVERABLE_IDS);
        Object deliverableNameObject = projectTree.get(SELECT_DELIVERABLE_NAMES);

        if (deliverableIdObject instanceof StringList) {
          deliverableIdList = (StringList) deliverableIdObject;
          deliverableNameList = (StringList) deliverableNameObject;
        } else if (deliverableIdObject instanceof String) {
          deliverableIdList.add(String.valueOf(deliverableIdObject));
          deliverableNameList.add(String.valueOf(deliverableNameObject));
        }
        responseJSONBuffer.append(prepareJSONElement("expanded", false, false, true));
        responseJSONBuffer.append(prepareJSONElement("leaf", false, false, true));
        responseJSONBuffer.append("'children': ");
        responseJSONBuffer.append("[");
        for (int i = 0, size = deliverableIdList.size(); i < size; i++) {
          String deliverableId = (String) deliverableIdList.get(i);
          deliverableId = deliverableId + "_" + taskId;
          String deliverableName = (String) deliverableNameList.get(i);
          responseJSONBuffer.append("{");

          responseJSONBuffer.append(prepareJSONElement("Id", XSSUtil.encodeForJavaScript(context, deliverableId), true, true));
          responseJSONBuffer.append(prepareJSONElement("Name", XSSUtil.encodeForJavaScript(context, deliverableName), true, true));
          responseJSONBuffer.append(prepareJSONElement("leaf", true, false, true));
          responseJSONBuffer.append(prepareJSONElement("icon", icon, true, true));

          responseJSONBuffer.append("}").append(",");
        }
        responseJSONBuffer.append("]");
      }
      responseJSONBuffer.append("}");
      responseJSONBuffer.append(",");
    }
    String modifiedResponseJSONBuffer = responseJSONBuffer.substring(0, responseJSONBuffer
        .toString().lastIndexOf(","));
    modifiedResponseJSONBuffer += "]}}";
    return  modifiedResponseJSONBuffer;
  }


  /**
   * Fills taskId_customColumnFieldValueMap for each configured column. Values come from the
   * column's server method, which is given the whole list, or from each row's selectable value; a
   * column with neither throws FrameworkException. Every id in allTaskIdList then gets its value
   * under the column's tag. Ids without a value get null, later printed as ''.
   */
  private void populateCustomColumnFieldValueMap(List<Map<String, String>> mapList) throws Exception{
    List<Map<String, Object>> customColumnSettingsMapList = getCustomColumnSettingsMapList();
    for (Map<String, Object> customColumnSettingsMap  : customColumnSettingsMapList) {
      Map<String, String> customColumnIDValueMap = new LinkedHashMap();

      String columnLabelPropertyKey = (String) customColumnSettingsMap.get("columnLabelPropertyKey");
      String columnValueMethodName = (String) customColumnSettingsMap.get("columnValueMethodName");
      String selectable = (String) customColumnSettingsMap.get("selectable");

      String columnLabel = getColumnLabel(columnLabelPropertyKey);
      String tagForCustomColumn = getTagForCustomColumn(columnLabelPropertyKey);

      if(ProgramCentralUtil.isNotNullString(columnValueMethodName)){
        String[] methodArgs = JPO.packArgs(mapList);
        customColumnIDValueMap = (Map<String, String>) JPO.invoke(context, EMX_GANTT_JPO, null, columnValueMethodName, methodArgs, Map.class);
      }else if(ProgramCentralUtil.isNotNullString(selectable)){
        for (int i = 0 , size = mapList.size(); i < size ; i++) {
          Map<String, String> task = mapList.get(i);
          customColumnIDValueMap.put(task.get(DomainConstants.SELECT_ID) , task.get(selectable));
        }
      } else {
        throw new FrameworkException(columnLabel +" must be configured with 'ProgramCentralConstants.COLUMN_VALUE_METHOD_NAME' or 'ProgramCentralConstants.COLUMN_SELECTABLE' ");
      }

      for (Iterator iterator2 = allTaskIdList.iterator(); iterator2.hasNext();) {
        String taskId = (String) iterator2.next();
        Map<String, Object> fieldValueMap = taskId_customColumnFieldValueMap.get(taskId);
        if(fieldValueMap==null){
          fieldValueMap  = new LinkedHashMap<String, Object>();
          taskId_customColumnFieldValueMap.put(taskId, fieldValueMap);
        }
        fieldValueMap.put(tagForCustomColumn, customColumnIDValueMap.get(taskId));
      }
    }
  }

  /**
   * Appends the task's custom column values, quoted. The table of column name to data type comes
   * from colArray, and values are encoded unless the column type is date. Nothing is written when
   * no custom values were gathered.
   */
  private void addCustomColumnValues(String taskId,StringBuilder builder, JsonArray colArray) throws MatrixException {

    if(taskId_customColumnFieldValueMap.isEmpty()){
      return;
    }
    Map<String, String> columnDatatypeMap = new HashMap<String, String>();

    JsonObject jsonObject = null;
    for (int j = 0; j < colArray.size(); j++) {
      jsonObject = colArray.getJsonObject(j);

      String columnName = jsonObject.getString("name");
      String columnType= jsonObject.getString("columnDataType");
      columnDatatypeMap.put(columnName, columnType);
    }

    Map<String, Object> fieldValueMap = taskId_customColumnFieldValueMap.get(taskId);

    Set<String> set = fieldValueMap.keySet();
    for (Iterator iterator = set.iterator(); iterator.hasNext();) {
      String columnName = (String) iterator.next();
      String columnType = columnDatatypeMap.get(columnName);

      Object o = fieldValueMap.get(columnName);
      o= o==null?"":o;
      if(!"date".equalsIgnoreCase(columnType)){
        o = XSSUtil.encodeForJavaScript(context, o.toString());
      }
      builder.append(prepareJSONElement(columnName, o, true, true));
    }
  }

  /**
   * The tag for a column is its English label with spaces replaced by underscores, so 'Risk Level'
   * becomes Risk_Level. It must match the column name in colArray for the type lookup to succeed.
   */
  private String getTagForCustomColumn(String columnLabelPropertyKey) throws MatrixException{
    String columLabel = ProgramCentralUtil.getPMCI18nString(context,columnLabelPropertyKey,"en");
    return StringUtil.Replace(columLabel, " ", "_");
  }

  /**
   * Method used to get Query string parameters as map.
   * 
   * @param String
   *          queryString - Query string passed from UI. ex: "a=b&c=d&e=f".
   * @return Map - Map of parameters. Key of this map is the parameter name and key's values a
   *         parameter values in String format.
   */
  public static Map<String, String> getQueryStringMap(String queryString) {

    // Splits on & and then on =, keeping only pieces with exactly one value, so 'a=' and 'a=b=c'
    // are dropped. Only %20 is turned into a space: 'taskId=12&note=a%20b' gives {taskId=12,
    // note=a b}. A repeated key keeps its last value.
    Map<String, String> returnMap = new HashMap<String, String>();
    String[] firstArray = queryString.split("&");
    for (int i = 0; i < firstArray.length; i++) {
      String[] secondArray = firstArray[i].split("=");
      if (secondArray.length == 2) {
        returnMap.put(secondArray[0], FrameworkUtil.findAndReplace(secondArray[1], "%20", " "));
      }
    }
    return returnMap;
  }

  /**
   * The request body is read line by line and joined without line breaks. Without a request, the
   * odtString entry of odtMap serves as the body.
   */
  private String getRequestString() throws Exception{
    StringBuilder queryStringPayLoadBuilder = new StringBuilder();
    BufferedReader reader = null;
    if(request!=null){
      try {
        reader = request.getReader();
        String line = null;
        while ((line = reader.readLine()) != null) {
          queryStringPayLoadBuilder.append(line);
        }
      } finally {
        reader.close();
      }
    }else{
      queryStringPayLoadBuilder.append((String) odtMap.get("odtString"));
    }
    return queryStringPayLoadBuilder.toString();
  }

  /**
   * The body is a comma-separated list of task ids, and a trailing comma is dropped, so 'a,b,'
   * gives [a, b]. Each warning list is added only when non-empty, in the StringList's printed
   * form.
   */
  public JsonObject preDeleteCheck() throws Exception {
    String queryStringPayLoad = getRequestString();
    if (queryStringPayLoad.endsWith(",")) {
      queryStringPayLoad = queryStringPayLoad.substring(0, queryStringPayLoad.length() - 1);
    }

    StringList objectList = FrameworkUtil.split(queryStringPayLoad, ",");
    Map resultMap = Task.checkForMandatoryAndEffort(context, objectList);
    StringList taskIdsWithMandExclude = (StringList) resultMap.get("MandExcludeTaskIds");
    StringList taskIdsWithEffort = (StringList) resultMap.get("TaskIdsWithEffort");
    JsonObjectBuilder preDeleteJsonObjectBuilder = Json.createObjectBuilder();
    if (taskIdsWithMandExclude.size() > 0) {
      preDeleteJsonObjectBuilder.add("MandExcludeTaskIds", taskIdsWithMandExclude.toString());
    }
    if (taskIdsWithEffort.size() > 0) {
      preDeleteJsonObjectBuilder.add("TaskIdsWithEffort", taskIdsWithEffort.toString());
    }

    // Check for milestones used in effectivity
    StringList finalIdsList = (StringList) resultMap.get("FinalIdsList");
    Map resultMilestoneMap = Task.checkForMilestoneEffectivity(context, finalIdsList);
    StringList pcMilestonsList = (StringList) resultMilestoneMap.get("MilestoneListUsedInEffectivity");
    if (pcMilestonsList.size() > 0) {
      preDeleteJsonObjectBuilder.add("MilestoneListUsedInEffectivity", pcMilestonsList.toString());
    }

    return preDeleteJsonObjectBuilder.build();
  }

  /**
   * Deletes in stages. preProcessDeleteTasks expands the ids into the full set to delete and notes
   * the classified ones. When ProjectSpace.isEPMInstalled reports true, the linked objects are
   * removed too. The tasks are then disconnected from the project, and finally the non-classified
   * ones are deleted and the project is resequenced.
   */
  private void delete(String[] objectIds, String strParentProjectId) throws Exception {
    try {
      StringList childrenToBeDeleted = new StringList();
      StringList classifiedIds = new StringList();
      StringList icObjectIds = new StringList();
      StringList projectIdList = new StringList();
      HashMap hashMap = new HashMap();
      Task.preProcessDeleteTasks(context, objectIds, childrenToBeDeleted, new StringList(),
          projectIdList, hashMap, classifiedIds);
      objectIds = (String[]) childrenToBeDeleted.toArray(new String[0]);
      if (ProjectSpace.isEPMInstalled(context)) {
        Task.deleteICObjects(context, objectIds, childrenToBeDeleted, icObjectIds);
        objectIds = (String[]) childrenToBeDeleted.toArray(new String[0]);
      }
      Task.disconnectFromProject(context, objectIds, classifiedIds, hashMap, strParentProjectId);
      StringList stringList = new StringList();
      for (int i = 0; i < objectIds.length; i++) {
        if (!classifiedIds.contains(objectIds[i])) {
          stringList.add(objectIds[i]);
        }
      }
      objectIds = (String[]) stringList.toArray(new String[0]);
      Task.deleteAndReSequenceSubProjects(context, objectIds, strParentProjectId);
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Finds, for each task, the Subtask connection to cut and the project to resequence. With
   * several parents joined by DELIMETER, the parent found in nestedSubProjects is chosen along
   * with its connection; its project is that parent's project, or the parent itself when that is
   * empty. In one transaction, all connections are then cut and each project is resequenced and
   * rolled up; any error aborts and rethrows.
   */
  private void disconnectSubProject(Context context, String[] taskIds,
      List<String> nestedSubProjects) throws Exception {
    try {
      int listLength = taskIds.length;
      String CONNECTION_IDS[] = new String[listLength];

      StringList busSelect = new StringList();
      busSelect.add(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);
      busSelect.add("to[" + ProgramCentralConstants.RELATIONSHIP_SUBTASK+"].id");
      busSelect.add("to[" + ProgramCentralConstants.RELATIONSHIP_SUBTASK+"].from."+
          ProgramCentralConstants.SELECT_TASK_PROJECT_ID);
      MapList taskList = DomainObject.getInfo(context, taskIds, busSelect);

      Set parentProjects = new HashSet();
      for (int i = 0; i < listLength; i++) {
        Map taskMap = (Map) taskList.get(i);
        Object parentIds = taskMap.get(ProgramCentralConstants.SELECT_PARENT_TASK_IDS);

        Object subTaskId = taskMap.get("to[" + ProgramCentralConstants.RELATIONSHIP_SUBTASK+"].id");
        Object strProjectId = taskMap.get("to[" + ProgramCentralConstants.RELATIONSHIP_SUBTASK+"].from."+
            ProgramCentralConstants.SELECT_TASK_PROJECT_ID);

        if(parentIds instanceof String && ((String) parentIds).contains(DELIMETER)){
          List<String> parentIdList = new StringList(parentIds.toString().split(DELIMETER));
          List subTaskIdList = new StringList(subTaskId.toString().split(DELIMETER));
          for (int j = 0, count = parentIdList.size(); j < count; j++) {
            String strParentId = parentIdList.get(j);
            if(nestedSubProjects.contains(strParentId)){
              subTaskId = subTaskIdList.get(parentIdList.indexOf(strParentId));
              strProjectId = DomainObject.newInstance(context, strParentId).getInfo(context,ProgramCentralConstants.SELECT_TASK_PROJECT_ID);
              if(ProgramCentralUtil.isNullString((String)strProjectId)){
                strProjectId = strParentId;
              }
              break;
            }
          }
        }

        CONNECTION_IDS[i] = (String) subTaskId;
        if(ProgramCentralUtil.isNotNullString((String)strProjectId)) {
          parentProjects.add((String)strProjectId);
        } else {
          parentProjects.add((String)parentIds);
        }   
      }

      com.calnera.apps.domain.util.ContextUtil.startTransaction(context, true);
      DomainRelationship.disconnect(context, CONNECTION_IDS);

      for (Iterator iter = parentProjects.iterator(); iter.hasNext();) {
        Task parent = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK,
            "Program");

        String parentProjectId = (String) iter.next();

        parent.setId(parentProjectId);
        parent.reSequence(context, parentProjectId);
        parent.rollupAndSave(context);
      }

      com.calnera.apps.domain.util.ContextUtil.commitTransaction(context);
    } catch (Exception ex) {
      com.calnera.apps.domain.util.ContextUtil.abortTransaction(context);
      throw ex;
    }
  }
  /**
   * Returns the <code>String</code> A(LanguageCode) of the locale of a user.
   * 
   * @param context
   *          the <code>Context</code> object.
   * @return <code>String</code> the <code>String</code> A(LanguageCode).
   */
  public static String getLanguage(Context context) {
    // Falls back from the context locale's language to the default locale's language, then to en,
    // depending on which string bundle exists. For example, no bundle for fr but one for a default
    // of de gives de.
    ResourceBundle resourceBundle = null;
    String languageStr = null;
    

    Locale loc = context.getLocale();
    String languageCode = loc.getLanguage();

    try {
      resourceBundle = ResourceBundle.getBundle("emxProgramCentralStringResource" + "_"
          + languageCode.toLowerCase());
      languageStr = loc.getLanguage();

    } catch (MissingResourceException e) {
      loc = Locale.getDefault();
      try {
        resourceBundle = ResourceBundle.getBundle("emxProgramCentralStringResource" + "_"
            + loc.getLanguage().toLowerCase());
        languageStr = loc.getLanguage();
      } catch (MissingResourceException e1) {
        languageStr = Locale.US.getLanguage();
      }
    }
    return languageStr;
  }

  /**
   * @param Context
   *          context
   * @return JsonArray - Id's of the tasks of the current project which are on critical path.
   * 
   * @throws MatrixException
   */

  public JsonArray getCriticalTasks(Context context) throws MatrixException {
    // Ids of the tasks the project reports with the critical flag TRUE, as [{Id: ...}, ...].
    JsonArrayBuilder jsonArrayBuilder = Json.createArrayBuilder();
    try {
      ProjectSpace projectSpace = new ProjectSpace(projectId);
      MapList mapList = projectSpace.getCriticalTasks(context);

      for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
        Map map = (Map) iterator.next();
        String taskId = (String) map.get(DomainConstants.SELECT_ID);
        boolean isTaskCritical = "TRUE".equalsIgnoreCase((String) map
            .get(Task.SELECT_CRITICAL_TASK));

        if (isTaskCritical) {
          JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
          jsonObjectBuilder.add("Id", taskId);
          jsonArrayBuilder.add(jsonObjectBuilder.build());
        }
      }
    } catch (Exception exception) {
      throw new MatrixException(exception);
    }
    return jsonArrayBuilder.build();
  }
  
  
  /**************************************************************************************
   * The below methods find the indicative actual start and actual finish date 
   * while planned Vs Actual view loads
   **************************************************************************************/

  
  /**
   * Traverses the fetched structure and populates the indicative actual start and finish dates
   * @throws MatrixException
   */
  private void processForActualOrPlannedVsActualView() throws MatrixException{
    // Post-order pass: every leaf gets indicative dates from its own data, and every parent takes
    // the span of its children's dates, up to the root. A root without children is computed like a
    // leaf.
    Map projectMap = (Map) taskId_TaskInfoMap.get(projectId);

    List<String> childrenIdList = parentChildTaskMap.get(projectId);
    List<Map> childrenList = null;
    if(childrenIdList!=null && !childrenIdList.isEmpty()){
      childrenList = new ArrayList<Map>();
      String childId;
      for (int i = 0, childCount = childrenIdList.size(); i < childCount; i++) {
        childId =  childrenIdList.get(i);
        Map childMap = (Map) taskId_TaskInfoMap.get(childId);
        populateActualInformation(childId, childMap, childrenList);
      }

      getParentTaskActualInfoMap(projectMap, childrenList);
    }else{
      computeTaskIndicativeInformation(projectId, projectMap);
    }

  }

  /**
   * used by processForActualOrPlannedVsActualView method
   * @param taskId
   * @param taskMap
   * @param chilrensInfoList
   * @throws FrameworkException
   */
  private void populateActualInformation(String taskId, Map taskMap, List<Map> chilrensInfoList) throws FrameworkException{
    // Recurses into the children first, then adds this node's info map to its parent's list.
    List<String> childrenIdList = parentChildTaskMap.get(taskId);
    List<Map> childrenList = null;
    if(childrenIdList!=null && !childrenIdList.isEmpty()){

      childrenList = new ArrayList<Map>();
      for (int i = 0, childCount = childrenIdList.size(); i < childCount; i++) {
        String childId = childrenIdList.get(i);
        Map childMap = (Map) taskId_TaskInfoMap.get(childId);
        populateActualInformation(childId, childMap, childrenList);
      }
      Map parentTaskInfoMap = getParentTaskActualInfoMap(taskMap, childrenList);
      chilrensInfoList.add(parentTaskInfoMap);
    }else{
      Map leafNodeInfoMap = computeTaskIndicativeInformation(taskId, taskMap);
      chilrensInfoList.add(leafNodeInfoMap);
    }
  }

  /**
   * Computes the indicative actual dates of a parent task from those of its children.
   * 
   * @param taskMap
   * @param chilrensInfoList
   * @return the indicative dates and started flag of the parent task
   */
  private Map getParentTaskActualInfoMap(Map<String, String> taskMap,  List<Map> chilrensInfoList){
    // Computes a parent's span from its children's info maps: the earliest indicative start and
    // the latest indicative finish. In a customized environment, only started children's finishes
    // count. When any finish qualifies there, the start is the parent's own actual start and the
    // parent counts as started. With no qualifying finish, the estimated dates are used. For
    // example, starts S1 < S2 and finishes F1 < F2 give S1 to F2.
    Map responseInfoMap = new LinkedHashMap();
    Date actualStartDate = null;
    Date actualFinishDate = null;
    String actualStartDateString = null;
    String actualFinishDateString = null;

    Date indicative_Actual_Start_Date = null;
    Date indicative_Actual_End_Date = null;

    List<Date> startDateList = new ArrayList<Date>();
    List<Date> finishDateList = new ArrayList<Date>();
    boolean isTaskStarted = false;


    for (int i = 0, size = chilrensInfoList.size(); i < size; i++) {
      Map childInfoMap = chilrensInfoList.get(i);
      boolean childTaskStarted = (Boolean)childInfoMap.get(IS_TASK_STARTED);
      Date childActuaStart = (Date)childInfoMap.get(INDICATIVE_ACTUAL_START_DATE);
      Date childActualFinish = (Date)childInfoMap.get(INDICATIVE_ACTUAL_END_DATE);
      startDateList.add(childActuaStart);
      if(!isCustomizedEnvironment || (isCustomizedEnvironment && childTaskStarted)){
        finishDateList.add(childActualFinish);
      }
    }

    if(finishDateList.size() > 0){
      if(isCustomizedEnvironment){
        isTaskStarted = true;
        actualStartDateString = taskMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
        indicative_Actual_Start_Date = eMatrixDateFormat.getJavaDate(actualStartDateString);
      }else{

        indicative_Actual_Start_Date = Collections.min(startDateList);//java.util.Date
        actualStartDateString = MATRIX_DATE_FORMAT.format(indicative_Actual_Start_Date);
      }

      indicative_Actual_End_Date =Collections.max(finishDateList);	//java.util.Date
      actualFinishDateString = MATRIX_DATE_FORMAT.format(indicative_Actual_End_Date);
    }else{
      actualStartDateString = taskMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
      actualFinishDateString = taskMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
      indicative_Actual_Start_Date = eMatrixDateFormat.getJavaDate(actualStartDateString);
      indicative_Actual_End_Date = eMatrixDateFormat.getJavaDate(actualFinishDateString);
    }

    responseInfoMap.put(INDICATIVE_ACTUAL_START_DATE,indicative_Actual_Start_Date);
    responseInfoMap.put(INDICATIVE_ACTUAL_END_DATE,indicative_Actual_End_Date);
    responseInfoMap.put(IS_TASK_STARTED,isTaskStarted);

    // The formatted strings go into the task map for rendering, and the Date objects go to the
    // parent's computation.
    taskMap.put(INDICATIVE_ACTUAL_START_DATE, actualStartDateString);
    taskMap.put(INDICATIVE_ACTUAL_END_DATE, actualFinishDateString);

    return responseInfoMap;
  }
  /**
   * This method used to get the indicative actual finish and start dates.
   * @param taskId
   * @param taskMap
   * @return the indicative dates and started flag of the task
   * @throws FrameworkException
   */
  private Map computeTaskIndicativeInformation(String taskId, Map<String, String> taskMap) throws FrameworkException{
    // Computes indicative actual dates for one task according to percent done. A complete task
    // with an actual start uses its actual finish, or a projected one if that is missing. A partly
    // done task with an actual start gets a finish projected from its remaining work. Otherwise
    // the task gets its actual start plus the estimated duration, or its estimated dates when it
    // has not started. Review-policy tasks take their finish as their start.
    String actualStartDate = "";
    String actualFinishDate = "";

    Date indicative_Actual_Start_Date = null;
    Date indicative_Actual_End_Date = null;

    boolean isTaskStarted = false;

    Map responseInfoMap = new LinkedHashMap();

    //task attributes
    String estimatedStartDateString = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
    String estimatedFinishDateString = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
    String estimatedDuration = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
    String actualStartDateString = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE);
    String actualFinishDateString = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
    String actualDuration = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION);
    String strPolicy = taskMap
        .get(DomainConstants.SELECT_POLICY);

    String percentDone = taskMap
        .get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);

    String calendarId = taskMap.get(ProgramCentralConstants.SELECT_CALENDAR_ID);
    String generateCalendarId = taskMap.get(ProgramCentralConstants.SELECT_CALENDAR_DATE);

    // For Review Project
    if(ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(strPolicy)){
      if(ProgramCentralUtil.isNotNullString(actualFinishDateString)){
        actualStartDateString = actualFinishDateString;
      }
    }

    // A task counts as started whenever it has an actual start.
    if(ProgramCentralUtil.isNotNullString(actualStartDateString)){
      isTaskStarted = true;
    }

    // Without an actual finish, the finish is the start plus the estimated duration when today is
    // before the start, and otherwise today at the work finish hour, since setTime is called with
    // its flag true.
    if("100.0".equalsIgnoreCase(percentDone) && ProgramCentralUtil.isNotNullString(actualStartDateString)){
      Date actualEndDate = null;
      if(ProgramCentralUtil.isNullString(actualFinishDateString)){
        Date actualStartDate1 = eMatrixDateFormat.getJavaDate(actualStartDateString);
        double estimatedDurationNo = Task.parseToDouble(estimatedDuration);
        if(today.compareTo(ProgramCentralUtil.removeTimeFromDate(context, actualStartDate1)) < 0){ //today date is before start date
          actualEndDate = computeFinishDate(taskId, actualStartDate1, estimatedDurationNo, calendarId, generateCalendarId);
        }else{
          actualEndDate = setTime(taskId, today, calendarId, generateCalendarId,true);
        }
        actualFinishDateString = MATRIX_DATE_FORMAT.format(actualEndDate);
      }

      if(ProgramCentralUtil.isNullString(actualDuration) || "0.0".equalsIgnoreCase(actualDuration)){
        Date actualStartDate1 = eMatrixDateFormat.getJavaDate(actualStartDateString);
        Date actualEndDate1 = eMatrixDateFormat.getJavaDate(actualFinishDateString);
        double computeDuration = computeDuration(taskId, actualStartDate1, actualEndDate1, calendarId, generateCalendarId);
        String duration = Double.toString(computeDuration);
      }

      actualStartDate = actualStartDateString;
      actualFinishDate = actualFinishDateString;
    }else if(!"0.0".equalsIgnoreCase(percentDone) && !ProgramCentralUtil.isNullString(actualStartDateString)){
      if(ProgramCentralUtil.isNullString(actualStartDateString)){
        actualStartDateString = estimatedStartDateString;
      }
      Date actualStartDate1 = eMatrixDateFormat.getJavaDate(actualStartDateString);
      double estimatedDurationNo = Task.parseToDouble(estimatedDuration);
      double computedPercentDone = Task.parseToDouble(percentDone);

      Date actualFinishDate1 = null;
      // When the start is still in the future, the finish is the start plus the full estimated
      // duration.
      if(today.compareTo(ProgramCentralUtil.removeTimeFromDate(context, actualStartDate1)) < 0){
        //today date is before start date
        actualFinishDate1 = computeFinishDate(taskId, actualStartDate1, estimatedDurationNo, calendarId,generateCalendarId);
        double actualDurationNo = (estimatedDurationNo * computedPercentDone)/100;
        actualStartDate = actualStartDateString;
        actualFinishDate = MATRIX_DATE_FORMAT.format(actualFinishDate1);
      }else{
        double actualDurationNo = 0.0;
        double remainingDuration = 0.0;
        // In a customized environment, remaining days are estimate times (1 minus done/100); 10
        // days at 40 percent leave 6.
        if(isCustomizedEnvironment){
          remainingDuration = estimatedDurationNo - (estimatedDurationNo / 100.0 * computedPercentDone);
        }else{
          // Otherwise, remaining days come from the pace so far. Elapsed is the working days from
          // start to today minus one, and remaining is elapsed times 100/done minus elapsed. For
          // example, 5 days counted give elapsed 4, and at 40 percent that gives 4 times 2.5 minus
          // 4, or 6.
          double durationTillToday  = computeDuration(taskId, actualStartDate1,
              setTime(taskId, today, calendarId, generateCalendarId,true), calendarId,
              generateCalendarId);
          durationTillToday  = durationTillToday -1;
          double remainingDurationAsPerCompletedPercent = (durationTillToday * ( 100/ computedPercentDone)) ;
          remainingDuration = remainingDurationAsPerCompletedPercent -durationTillToday;
        }
        // At least one day is kept; for example, on the first day elapsed is 0, so the remaining
        // work would otherwise be 0.
        if(remainingDuration<=0){
          remainingDuration = 1;
        }
        // The projection starts from today at the work start hour.
        actualFinishDate1 = computeFinishDate(taskId, setTime(taskId, today, calendarId, generateCalendarId,false), remainingDuration,
            calendarId, generateCalendarId);
        actualStartDate = actualStartDateString;
        actualFinishDate = MATRIX_DATE_FORMAT.format(actualFinishDate1);
      }
    }else{
      if(ProgramCentralUtil.isNotNullString(actualStartDateString)){
        double estimatedDurationNo = Task.parseToDouble(estimatedDuration);
        Date actualStartDate1 =  eMatrixDateFormat.getJavaDate(actualStartDateString);

        // In a customized environment, a start on or before today is moved to today.
        if(isCustomizedEnvironment && ProgramCentralUtil.removeTimeFromDate(context, actualStartDate1).compareTo(today)<=0){
          actualStartDate1 = today;
        }
        // The time of day is the work start hour, or the work finish hour for the Project Review
        // policy.
        Date actualFinishDate1 = computeFinishDate(taskId, setTime(taskId, actualStartDate1, calendarId, generateCalendarId,"Project Review".equalsIgnoreCase(strPolicy)), 
            estimatedDurationNo, calendarId, generateCalendarId);
        actualFinishDateString = MATRIX_DATE_FORMAT.format(actualFinishDate1);
      }else {
        actualStartDateString = estimatedStartDateString;
        actualFinishDateString = estimatedFinishDateString;
      }
      actualStartDate = actualStartDateString;
      actualFinishDate = actualFinishDateString;
    }

    // For Review Project
    if(ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(strPolicy)){
      // Review-policy tasks show a single date.
      actualStartDate = actualFinishDate;
    }

    indicative_Actual_Start_Date = eMatrixDateFormat.getJavaDate(actualStartDate);
    indicative_Actual_End_Date = eMatrixDateFormat.getJavaDate(actualFinishDate);

    taskMap.put(INDICATIVE_ACTUAL_START_DATE, actualStartDate);
    taskMap.put(INDICATIVE_ACTUAL_END_DATE, actualFinishDate);

    responseInfoMap.put(INDICATIVE_ACTUAL_START_DATE,indicative_Actual_Start_Date);
    responseInfoMap.put(INDICATIVE_ACTUAL_END_DATE,indicative_Actual_End_Date);
    responseInfoMap.put(IS_TASK_STARTED,isTaskStarted);
    return responseInfoMap;
  }


  /**
   * Sets the hour of day from the calendar's Work Start Time, or from Work Finish Time when the
   * flag is true; minutes and seconds stay as in dt. The calendar is chosen as in
   * computeFinishDate. For example, a start time of 8 gives 08:xx on the same day.
   */
  private Date setTime(String taskId, Date dt, String calendarId, String generateCalendarId, boolean isReviewProject) throws FrameworkException {

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(dt);
    Object workCalendar = null;

    if (ProgramCentralUtil.isNotNullString(calendarId)) {
      workCalendar = WorkCalendar.getCalendarObject(context, calendarId, generateCalendarId);
    } else {
      // read the scheduling calendar of the task
      Task task = new Task();
      task.setId(taskId);
      workCalendar = task.getSchedulingCalendar(context);
    }

    if (workCalendar == null) {
      workCalendar = WorkCalendar.getDefaultCalendar();
    }
    Map<String, Object> workingDayDetailsMap = ((WorkCalendar) workCalendar).getWorkingDayDetails(context, calendar);
    int hours = (Integer) workingDayDetailsMap
        .get("attribute[Work Start Time].value");

    if (isReviewProject) {
      hours = (Integer) workingDayDetailsMap
          .get("attribute[Work Finish Time].value");
    }
    calendar.set(Calendar.HOUR_OF_DAY, hours);
    return calendar.getTime();
  }
  
  
  /**************************************************************************************
   * This section contains all the methods for getting assignment information
   **************************************************************************************/
  private String getSwymImageURL(Context context, String userName) throws Exception {
    // With the environment property set, the picture address is the base, the login path, the user
    // name and '/format/mini'; otherwise it is the generic person icon.
    String imageURL= "";
    String relativePath= "";
    
    String domainName = PropertyUtil.getEnvironmentProperty(context, "SWYM_URL");
    if(ProgramCentralUtil.isNotNullString(domainName)){
      String miniFormat = "/format/mini";
      String normalFormat = "/format/normal";
      relativePath= "/api/user/getpicture/login/";
      imageURL=domainName+relativePath+userName+miniFormat;
    }else{
      imageURL="../../common/images/iconSmallPerson.png";
    }
    return imageURL;
  }
  
  /**
   * Builds assignment JSON for a list of persons. Project Start and Project End in taskMap are
   * epoch milliseconds, converted to the platform's input date-time text with the session timezone
   * offset. Each person becomes a resource row. Their assigned tasks inside that window become
   * assignment rows, excluding complete tasks and tasks in experiments or in held or cancelled
   * projects. Tasks of other projects are also listed once, hidden, under externals.
   */
  private JsonObject getAssignments(Context context, Map taskMap, MapList  personsList) throws MatrixException{
   
    JsonObjectBuilder finalJsonBuilder;
  try{
    String icon = "../../common/images/"
      + EnoviaResourceBundle
      .getProperty(context, "emxFramework.smallIcon.type_Task");
  
    String taskProjectId = (String)taskMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
    String projectStartDateString = (String)taskMap.get("Project Start");
    String projectFinishDateString = (String)taskMap.get("Project End");
    Calendar projectStartDateObj = Calendar.getInstance();
    projectStartDateObj.setTimeInMillis(Long.parseLong(projectStartDateString));
    Calendar projectFinishDateObj = Calendar.getInstance();
    projectFinishDateObj.setTimeInMillis(Long.parseLong(projectFinishDateString));
    
    double mtz = -1.0 * TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
    Double timezoneADJ = new Double(mtz / 3600000);
    
    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    DateFormat timeFormat = new SimpleDateFormat("h:mm:ss a");
    
    String projectStartDateForm = dateFormat.format(projectStartDateObj.getTime());
    String projectFinishDateForm = dateFormat.format(projectFinishDateObj.getTime());
    String projectStartTime = timeFormat.format(projectStartDateObj.getTime());
    String projectFinishTime = timeFormat.format(projectFinishDateObj.getTime());
    
    
    String tStart = eMatrixDateFormat.getFormattedInputDateTime(context,
        projectStartDateForm, projectStartTime, timezoneADJ, Locale.US);
    String tEnd = eMatrixDateFormat.getFormattedInputDateTime(context,
        projectFinishDateForm, projectFinishTime, timezoneADJ, Locale.US);
    
    
    Set<String> taskIds = new HashSet<String>();
    // fetch the data
    StringList secondSelect = getBusSelectableList(true, false);
    StringList relSelectList = new StringList();
    relSelectList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_ALLOCATION);
    relSelectList.add("id[connection]");

    JsonObjectBuilder joBuilder;
    JsonObjectBuilder resourcesJsonBuilder = Json.createObjectBuilder();
    JsonObjectBuilder externalsJsonBuilder = Json.createObjectBuilder();
    JsonObjectBuilder assignmentsJsonBuilder ;
    JsonObjectBuilder objectsJsonBuilder;
    finalJsonBuilder = Json.createObjectBuilder();
    
    JsonArrayBuilder resourcesArrayBuilder = Json.createArrayBuilder();
    JsonArrayBuilder externalsArrayBuilder = Json.createArrayBuilder();
    JsonArrayBuilder assignmentsArrayBuilder = Json.createArrayBuilder();

    for (Iterator iterator = personsList.iterator(); iterator.hasNext();) {
      Map personMap = (Map) iterator.next();
      String resourceId = (String)personMap.get("id");
      String loginname = (String)personMap.get("name");
      String personImageURL = getSwymImageURL(context, loginname);
      String firstName = (String) personMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_FIRSTNAME) + ' '
          + (String) personMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_LASTNAME);
      
      String calendarId = (String)personMap.get("from[Work Place].to.from[Calendar].to.id");
      String workingTimeperDay = (String)personMap.get("from[Work Place].to.from[Calendar].to.attribute[Working Time Per Day]");
      String workingHours = (String)personMap.get("from[Work Place].to.from[Calendar].to.attribute[Working Time Per Day]");
      
      // working hours per day, 8 by default
      double workingTimeInHours = 8.0;
      // Converts minutes to hours, so 450 gives 7.5.
      if(UIUtil.isNotNullAndNotEmpty(workingTimeperDay))
        workingTimeInHours = Double.parseDouble(workingTimeperDay) / 60.0;
      
      joBuilder = Json.createObjectBuilder();
	 
      // A resource with a calendar gets a calendar id of 'Custom:' plus its own id, along with the
      // calendar's weekday list.
      if (ProgramCentralUtil.isNotNullString(calendarId)) {
        // add calendar info only if present;
        joBuilder.add("CalendarId", "Custom:"+resourceId);
        joBuilder.add("CalendarInfo", getCalendarDetails(context,calendarId));
      }
      joBuilder.add("Id", resourceId);
      joBuilder.add("Name", firstName);
      joBuilder.add("UserName", loginname);
      joBuilder.add("WorkTime", workingTimeInHours);
      
      joBuilder.add("icon", personImageURL);
      resourcesArrayBuilder.add(joBuilder);
      
      Person person = new Person(resourceId);
      
      //project info
      DomainObject domainObject = DomainObject.newInstance(context, projectId);
      Map projectMap = domainObject.getInfo(context, secondSelect);
      String projectItemId = (String) projectMap.get(DomainConstants.SELECT_ID);
      String projectName = (String) projectMap
          .get(DomainConstants.SELECT_NAME);
      
      String projectPercent = (String) projectMap
          .get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
      String projectStartDate = (String) projectMap
          .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
      String projectEndDate = (String) projectMap
          .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
      String projectDuration = (String) projectMap
          .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
      JsonObjectBuilder projectJsonBuilder = Json.createObjectBuilder();
      projectJsonBuilder.add("Id", projectItemId);
      projectJsonBuilder.add("Name", projectName);
      projectJsonBuilder.add("PercentDone", Double.parseDouble(projectPercent));
      projectJsonBuilder.add("Duration",Double.parseDouble(projectDuration));
      projectJsonBuilder.add("StartDate", getDateString(projectStartDate));
      projectJsonBuilder.add("EndDate", getDateString(projectEndDate));
      
      StringBuffer where = new StringBuffer();
      where.append(DomainConstants.SELECT_CURRENT);
      where.append("!='");
      where.append(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE);
      where.append("'");
      where.append(" && ");
      where.append(ProgramCentralConstants.SELECT_PROJECT_TYPE);
      where.append("!='");
      where.append(ProgramCentralConstants.TYPE_EXPERIMENT);
      where.append("'");
      
      where.append(" && ");
      where.append(ProgramCentralConstants.SELECT_PROJECT_STATE);
      where.append("!='");
      where.append(ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_HOLD);
      where.append("'");

      where.append(" && ");
      where.append(ProgramCentralConstants.SELECT_PROJECT_STATE);
      where.append("!='");
      where.append(ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL);
      where.append("'");
      
      where.append(" && ");
      where.append("(attribute[Task Estimated Start Date] >= '").append(tStart).append("')");
      where.append(" && ");
      where.append("(attribute[Task Estimated Finish Date] <= '").append(tEnd).append("')");
      
      // Owner is fetched so each assignment can be marked read-only for users other than the task
      // owner.
      secondSelect.add("owner");
      String user = context.getUser();
      MapList mapList = person.getRelatedObjects(context,
          ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS,
          ProgramCentralConstants.TYPE_PROJECT_MANAGEMENT, 
          secondSelect, 
          relSelectList, 
          false, true,
          (short) 0,
          where.toString(),"",
          0, null, null, null);

      for (Iterator iterator1 = mapList.iterator(); iterator1.hasNext();) {
        Map assignment = (Map)iterator1.next();
        String taskId = (String)assignment.get(DomainConstants.SELECT_ID);
        String assignmentProjectId = (String) assignment.get(ProgramCentralConstants.SELECT_PROJECT_ID);
        String type = (String) assignment.get(DomainConstants.SELECT_TYPE);
        String taskIcon = "../../common/images/" + EnoviaResourceBundle.getProperty(context,
            "emxFramework.smallIcon.type_" + type.replaceAll(" ", ""));
        String connectionType = "Assigned Tasks";
        String relId = (String)assignment.get("id[connection]");
        String percentAllocated = (String)assignment.get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_ALLOCATION);
        String taskName = (String) assignment
            .get(DomainConstants.SELECT_NAME);
        String percentDone = (String) assignment
            .get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
        String startDate = (String) assignment
            .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
        String endDate = (String) assignment
            .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
        String duration = (String) assignment
            .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
        String assignmentsOwner = (String)assignment.get("owner");
        
        boolean isReadOnly = !user.equalsIgnoreCase(assignmentsOwner);
        
        
        joBuilder = Json.createObjectBuilder();
        joBuilder.add("Id", relId);
        joBuilder.add("ResourceId", resourceId);
        joBuilder.add("TaskId", taskId); 
        joBuilder.add("Units", percentAllocated);
        joBuilder.add("Type", connectionType);
        joBuilder.add("isReadOnly", isReadOnly);
        
		
        // An assignment on the same project as the task is Internal; otherwise it is External, and
        // the task is added once to externals. The later Type replaces 'Assigned Tasks' because
        // JsonObjectBuilder.add replaces an existing name.
        if (UIUtil.isNotNullAndNotEmpty(taskProjectId)
            && taskProjectId.equals(assignmentProjectId)) {
          joBuilder.add("Type", "Internal");
        } else {
          joBuilder.add("Type", "External");
          
          if(!taskIds.contains(taskId)) {
            taskIds.add(taskId);
            objectsJsonBuilder = Json.createObjectBuilder();
            objectsJsonBuilder.add("visible", false);
            objectsJsonBuilder.add("Id", taskId);
            objectsJsonBuilder.add("expanded", true);
            objectsJsonBuilder.add("Name", taskName);
            objectsJsonBuilder.add("PercentDone", Double.parseDouble(percentDone));
            objectsJsonBuilder.add("Duration",Double.parseDouble(duration));
            objectsJsonBuilder.add("StartDate", getDateString(startDate));
            objectsJsonBuilder.add("EndDate", getDateString(endDate));
            externalsArrayBuilder.add(objectsJsonBuilder);
          }
        }
        joBuilder.add("icon", taskIcon);
        assignmentsArrayBuilder.add(joBuilder);
      }
    }
    resourcesJsonBuilder.add("rows", resourcesArrayBuilder);
    externalsJsonBuilder.add("rows", externalsArrayBuilder);
    assignmentsJsonBuilder = Json.createObjectBuilder();
    assignmentsJsonBuilder.add("rows", assignmentsArrayBuilder);
    
    
    finalJsonBuilder.add("success", true);	
    finalJsonBuilder.add("assignments", assignmentsJsonBuilder);
    finalJsonBuilder.add("resources", resourcesJsonBuilder);
    finalJsonBuilder.add("externals", externalsJsonBuilder);
  } catch (Exception e) {
    
    throw new MatrixException(e);
  }

  return finalJsonBuilder.build();
  }
  
  /**
   * Reads the current assignees with the resource selectables and renders them through the private
   * overload.
   */
  public JsonObject getAssignments(Context context, Map taskMap) throws MatrixException{
    try {      
      String taskId = (String)taskMap.get(DomainConstants.SELECT_ID);
      Task task = new Task(taskId);
      MapList assignees = task.getAssignees(context, getResourceSelectableList(), null, "");
      return getAssignments(context, taskMap, assignees);
    } catch (Exception e) {
      throw new MatrixException(e);
    }
  }

  /**
   * Produces one WEEKDAY entry per calendar event. Times are stored as HHMM numbers, padded to
   * four digits and split, so 800 gives 0800, shown as 08:00. availability1 runs from work start
   * to lunch start, and availability2 from lunch finish to work finish. The title holds the day
   * number, reduced by one for Weekday, so 2 gives 1.
   */
  private JsonArrayBuilder getCalendarDetails(Context context, String calendarId) throws Exception{

    JsonArrayBuilder finalJsonBuilder = Json.createArrayBuilder();
     DomainObject domObj = new DomainObject(calendarId);
     StringList busSelect = new StringList(1);
     busSelect.add(WorkCalendar.SELECT_TITLE);
     busSelect.add("attribute[Calendar Exception Type].value");
     busSelect.add("attribute[Work Start Time]");
     busSelect.add("attribute[Work Finish Time]");
     busSelect.add("attribute[Lunch Start Time]");
     busSelect.add("attribute[Lunch Finish Time]");

     MapList relatedObjects = domObj.getRelatedObjects(context,
         WorkCalendar.RELATIONSHIP_CALENDAR_EVENT, "*",
         WorkCalendar.EMPTY_STRINGLIST, busSelect, false, true, (short) 0,
         null, "");
     

     for (Iterator iterator = relatedObjects.iterator(); iterator
         .hasNext();) {
       Map calendar = (Map) iterator.next();

       String attrWorkStartTimeStr = String.format("%04d", Integer.parseInt((String) calendar
           .get("attribute[Work Start Time]")));
       String attrWorkFinishTimeStr = String.format("%04d", Integer.parseInt((String) calendar
           .get("attribute[Work Finish Time]")));
       String attrLunchStartTimeStr = String.format("%04d", Integer.parseInt((String) calendar
           .get("attribute[Lunch Start Time]")));
       String attrLunchFinishTimeStr = String.format("%04d", Integer.parseInt((String) calendar
           .get("attribute[Lunch Finish Time]")));		

       String attrCalendarExceptionTypeStr = (String) calendar
           .get("attribute[Calendar Exception Type].value");
       
        
         boolean isWorkingDayBoolean = true;
         Integer attrDayOfWeekInt = Integer.parseInt((String) calendar
           .get(WorkCalendar.SELECT_TITLE));
         String avilability1 = attrWorkStartTimeStr.substring(0,2) + ":" + attrWorkStartTimeStr.substring(2) + "-" + attrLunchStartTimeStr.substring(0,2) + ":" + attrLunchStartTimeStr.substring(2);
         String avilability2 = attrLunchFinishTimeStr.substring(0,2) + ":" + attrLunchFinishTimeStr.substring(2) + "-" + attrWorkFinishTimeStr.substring(0,2) + ":" + attrWorkFinishTimeStr.substring(2);
         
         // only days of the "Working" exception type are working days
         if (!"Working".equalsIgnoreCase(attrCalendarExceptionTypeStr)) {
           isWorkingDayBoolean = false;
         }
      
         JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
         jsonObjectBuilder.add("Type", "WEEKDAY");
         jsonObjectBuilder.add("Weekday", attrDayOfWeekInt-1);
         jsonObjectBuilder.add("availability1", avilability1);
         jsonObjectBuilder.add("availability2", avilability2);
         jsonObjectBuilder.add("isWorkingDay", isWorkingDayBoolean);
         finalJsonBuilder.add(jsonObjectBuilder);

           }
        return finalJsonBuilder;

}

  /**
   * Trims, then splits on spaces, so ' a b ' gives [a, b].
   */
  private StringList tokenizeResourceName(String resourceName) {
    StringList result = new StringList();
    resourceName = resourceName.trim();
    result = FrameworkUtil.split(resourceName, " ");
    return result;
}
  
  /**
   * Searches persons by typed name. One word matches the name, first name or last name as a prefix
   * pattern ending in *. Two words match the first name as given and the last name as a prefix.
   * Three or more words leave the where clause empty. Each hit becomes Id, 'First Last' as Name,
   * Username and icon.
   */
  public JsonObject getResources(Context context, String queryName) throws MatrixException {
    try {
      String rFName = "",rLName;
      String queryFName = "",queryLName ="";
      
      JsonArrayBuilder resourcesJsonArrayBuilder = Json.createArrayBuilder();
      JsonObjectBuilder finalJsonBuilder = Json.createObjectBuilder();
      
      StringList personList = new StringList();
      personList.add(DomainConstants.SELECT_ID);
      personList.add(DomainConstants.SELECT_NAME);
      personList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_FIRSTNAME);
      personList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_LASTNAME);
      
      StringBuffer where = new StringBuffer();
      // quotes are removed so the input cannot break out of the where clause literals
      StringList tokenizedInput = tokenizeResourceName(queryName.replace("'", ""));
      int inputNumberOfTokens = tokenizedInput.size();
      if (inputNumberOfTokens == 1) {
          String token = (String) tokenizedInput.get(0);
          queryFName = queryLName = queryName = token;
          
          where.append(DomainConstants.SELECT_NAME);
          where.append(" ~~ '");
          where.append(queryName);
          where.append("*'");
          // CHECK IF CONTAINS
          where.append(" || ");
          where.append(ProgramCentralConstants.SELECT_ATTRIBUTE_FIRSTNAME);
          where.append(" ~~ '");
          where.append(queryFName);
          where.append("*'");
          // CHECK IF CONTAINS
          where.append(" || ");
          where.append(ProgramCentralConstants.SELECT_ATTRIBUTE_LASTNAME);
          where.append(" ~~ '");
          where.append(queryLName);
          where.append("*'");
          // CHECK IF CONTAINS
          
      } else if (inputNumberOfTokens == 2) {
          queryFName = (String) tokenizedInput.get(0);
          queryLName = (String) tokenizedInput.get(1);

          where.append(ProgramCentralConstants.SELECT_ATTRIBUTE_FIRSTNAME);
          where.append(" ~~ '");
          where.append(queryFName);
          where.append("'");
          // EXACT MATCH
          where.append(" && ");
          where.append(ProgramCentralConstants.SELECT_ATTRIBUTE_LASTNAME);
          where.append(" ~~ '");
          where.append(queryLName);
          where.append("*'");
          // CHECK IF CONTAINS
      }
      
      MapList personsList = DomainObject.findObjects(
              context, // context
              ProgramCentralConstants.TYPE_PERSON, // type pattern
              "*",
              where.toString(), // where clause
              personList // selectable objects list
          );
      
      for (Iterator iterator = personsList.iterator(); iterator.hasNext();) {
          Map objectMap = (Map) iterator.next();
          rFName = ((String) objectMap.get(DomainConstants.SELECT_ATTRIBUTE_FIRSTNAME));
          rLName = ((String) objectMap.get(DomainConstants.SELECT_ATTRIBUTE_LASTNAME));
          String personId = (String)objectMap.get(DomainConstants.SELECT_ID);
          String personName = (String)objectMap.get(DomainConstants.SELECT_NAME);
          JsonObjectBuilder resourceObjectBuilder = Json.createObjectBuilder();
          resourceObjectBuilder.add("Id", personId);
          resourceObjectBuilder.add("Name", rFName + ' '
                  + rLName);
          resourceObjectBuilder.add("Username", personName);
          String personImageURL = getSwymImageURL(context, personName);
          resourceObjectBuilder.add("icon", personImageURL);
          resourcesJsonArrayBuilder.add(resourceObjectBuilder);
      }
      finalJsonBuilder.add("success", true);
      finalJsonBuilder.add("resources", resourcesJsonArrayBuilder);
      
      return finalJsonBuilder.build();
    } catch (Exception e) {
      throw new MatrixException(e);
    }
  }
  
  /**
   * Assigns the person to the task, then returns assignment JSON for that person only.
   */
  public JsonObject assign(Context context, Map taskMap, String resourceId) throws MatrixException{
    JsonObjectBuilder finalJsonBuilder=Json.createObjectBuilder();
    JsonObjectBuilder taskObject=Json.createObjectBuilder();
    // fetch the data
    StringList personList = new StringList();
    personList.add(DomainConstants.SELECT_ID);
    personList.add(DomainConstants.SELECT_NAME);
    personList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_FIRSTNAME);
    personList.add(ProgramCentralConstants.SELECT_ATTRIBUTE_LASTNAME);
    
    try {
      String taskId = (String)taskMap.get(DomainConstants.SELECT_ID);
      Task task = new Task(taskId);
      task.addAssignee(context, resourceId,"");
      Person person = new Person(resourceId);
      Map info = person.getInfo(context, getResourceSelectableList());
      MapList assignees = new MapList();
      assignees.add(info);
      return getAssignments(context, taskMap, assignees);
  } catch (Exception e) {
    throw new MatrixException(e);
  }
  }
  
}
