/*
 * Holds the shared string, character and number constants of the Gantt code as static fields of an
 * interface that extends ProgramCentralConstants, so implementers and callers read them without
 * qualification. They fall into symbols, request-map and property keys, column ids and labels,
 * view and function names, and select expressions that wrap attribute and relationship names in
 * attribute[...], from[...] and to[...] paths. Some names come from DomainConstants, others are
 * resolved through PropertyUtil.getSchemaProperty when the interface is first initialized, and
 * later fields reuse earlier ones, so their textual order matters. A nested enum ties each custom
 * column data type to a Java class.
 */
package com.calnera.apps.program.gantt;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.program.ProgramCentralConstants;
import com.calnera.apps.program.Task;

import java.util.Date;

public interface GanttConstants extends ProgramCentralConstants {
    // used symbol
    public static final char MINUS = '-';
    public static final String PLUS = "+";
    public static final String COMMA = ",";
    public static final String COLON = ":";
    public static final String SPACE = " ";

    // used string
    public static final String GANTT = ".Gantt"; //$NON-NLS-1$
    public static final String GANTT_VIEW = "GanttView"; //$NON-NLS-1$
    public static final String IMPL = "Impl"; //$NON-NLS-1$
    public static final String NEW_VALUE = "New Value"; //$NON-NLS-1$
    public static final String COLUMN_MAP = "columnMap"; //$NON-NLS-1$
    public static final String PARAM_MAP = "paramMap"; //$NON-NLS-1$
    public static final String REQUEST_MAP = "requestMap"; //$NON-NLS-1$
    public static final String TIME_ZONE = "timeZone"; //$NON-NLS-1$
    public static final String LOCALE = "locale"; //$NON-NLS-1$
    public static final String STRING_ZERO = "0"; //$NON-NLS-1$
    public static final String TRUE = "TRUE"; //$NON-NLS-1$
    public static final String CRITICAL = "critical"; //$NON-NLS-1$
    public static final String PARENT_TASK = "parentActivity"; //$NON-NLS-1$
    public static final String EMPTY_STRING = "";//$NON-NLS-1$
    /**
     * Two-letter codes for the four dependency kinds: finish-to-start, start-to-finish,
     * finish-to-finish and start-to-start.
     */
    public static final String DEPENDENCY_FS = "FS"; //$NON-NLS-1$
    public static final String DEPENDENCY_SF = "SF"; //$NON-NLS-1$
    public static final String DEPENDENCY_FF = "FF"; //$NON-NLS-1$
    public static final String DEPENDENCY_SS = "SS"; //$NON-NLS-1$
    /**
     * Lag defaults are strings, a lag of 0.0 in unit d, matching the text form read through the
     * inputvalue and inputunit lag selects further down.
     */
    public static final String DEFAULT_LAG_TIME = "0.0";
    public static final String DEFAULT_LAG_UNIT = "d";

    //i18n resource string
    public static final String EMX_PROGRAMCENTRAL_STRING_RESOURCE = "emxProgramCentralStringResource";
    public static final String EXPERSSION_OBJECT = "expression_businessobject";

    // select
    public static final String ESTIMATED_START_DATE_VALUE = Task.SELECT_TASK_ESTIMATED_START_DATE + ".value";
    public static final String ESTIMATED_FINISH_DATE_VALUE = Task.SELECT_TASK_ESTIMATED_FINISH_DATE + ".value";
    public static final String ESTIMATED_DURATION_VALUE = Task.SELECT_TASK_ESTIMATED_DURATION + ".value";

    // used in code
    public static final String OBJECT_ID = "objectId"; //$NON-NLS-1$
    public static final String PROJECT_ID = "projectID"; //$NON-NLS-1$
    public static final String KEY_CALENDAR = "Calendar"; //$NON-NLS-1$
    public static final String STATE_COMPLETE = "complete"; //$NON-NLS-1$

    // default start and finish time
    public static final int DEFAULT_START_TIME = 8;
    public static final int DEFAULT_FINISH_TIME = 17;

    // column ID
    public static final String COLUMN_ID = "ID"; //$NON-NLS-1$
    public static final String COLUMN_NAME = "Name"; //$NON-NLS-1$
    public static final String COLUMN_RESOURCE = "Resources"; //$NON-NLS-1$
    public static final String COLUMN_START = "Start"; //$NON-NLS-1$
    public static final String COLUMN_END = "End"; //$NON-NLS-1$
    // column label
    public static final String TASK_NAME = "Name"; //$NON-NLS-1$
    public static final String TASK_POLICY = "Task Policy"; //$NON-NLS-1$

    // time property name
    public static final String HIDDEN_ESTIMATED_START_DATE = "Hidden Estimated Start Date"; //$NON-NLS-1$
    public static final String HIDDEN_ESTIMATED_FINISH_DATE = "Hidden Estimated Finish Date"; //$NON-NLS-1$

    public static final String TASK_CUSTOM_COLOR = "CustomColor";

    /** Constants */
    public static final String PROJECT_SCHEDULE_FROM = "project schedule from"; //$NON-NLS-1$

    // time property name
    public static final String HIDDEN_ACTUAL_START_DATE = "Hidden Actual Start Date"; //$NON-NLS-1$
    public static final String HIDDEN_ACTUAL_FINISH_DATE = "Hidden Actual Finish Date"; //$NON-NLS-1$
    // time property name for baseline
    public static final String HIDDEN_BASELINE_INITIAL_START_DATE = "Hidden Baseline Initial Start Date"; //$NON-NLS-1$
    public static final String HIDDEN_BASELINE_INITIAL_FINISH_DATE = "Hidden Baseline Initial Finish Date"; //$NON-NLS-1$
    public static final String HIDDEN_BASELINE_CURRENT_START_DATE = "Hidden Baseline Current Start Date"; //$NON-NLS-1$
    public static final String HIDDEN_BASELINE_CURRENT_FINISH_DATE = "Hidden Baseline Current Finish Date"; //$NON-NLS-1$

    // view
    public static final String VIEW_WBS = "WBSView";
    public static final String VIEW_ACTUAL = "ActualWBSView";
    public static final String VIEW_PLAN_VERSUS_ACTUAL = "PlannedVsActualView";
    public static final String VIEW_BASELINE_VERSUS_CURRENT_BASELINE = "BaselineVsCurrentBaselineView";
    // JPO
    public static final String JPO_EMX_TASK = "emxTask";
    // function
    public static final String FUNCTION_UPDATE_ESTIMATED_START_DATE = "updateEstStartDate";
    public static final String FUNCTION_UPDATE_ESTIMATED_END_DATE = "updateEstEndDate";
    public static final String FUNCTION_UPDATE_ESTIMATED_DURATION = "updateEstDuration";

    /**
     * Unlike the selects below, the Schedule From attribute name is written out literally instead
     * of taken from DomainConstants.
     */
    public static final String ATTRIBUTE_PROJECT_SCHEDULE_FROM = "attribute[Schedule From]";
    /**
     * Each wraps a DomainConstants attribute name as attribute[name]; GanttPlannedVsActualViewImpl
     * uses the estimated and actual ones as keys into each task's value map, so a change here
     * changes those lookups too.
     */
    public static final String ATTRIBUTE_TASK_EST_DURATION = "attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION + "]";
    public static final String ATTRIBUTE_TASK_EST_START_DATE = "attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]";
    public static final String ATTRIBUTE_TASK_EST_FINISH_DATE = "attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]";
    public static final String ATTRIBUTE_TASK_ACTUAL_START_DATE = "attribute[" + DomainConstants.ATTRIBUTE_TASK_ACTUAL_START_DATE + "]";
    public static final String ATTRIBUTE_TASK_ACTUAL_FINISH_DATE = "attribute[" + DomainConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE + "]";
    public static final String ATTRIBUTE_TASK_ACTUAL_DURATION = "attribute[" + DomainConstants.ATTRIBUTE_TASK_ACTUAL_DURATION + "]";
    // attribute name for baseline
    public static final String ATTRIBUTE_TASK_BASELINE_INITIAL_START_DATE = "attribute[" + DomainConstants.ATTRIBUTE_BASELINE_INITIAL_START_DATE + "]";
    public static final String ATTRIBUTE_TASK_BASELINE_INITIAL_FINISH_DATE = "attribute[" + DomainConstants.ATTRIBUTE_BASELINE_INITIAL_END_DATE + "]";
    public static final String ATTRIBUTE_TASK_BASELINE_CURRENT_START_DATE = "attribute[" + DomainConstants.ATTRIBUTE_BASELINE_CURRENT_START_DATE + "]";
    public static final String ATTRIBUTE_TASK_BASELINE_CURRENT_FINISH_DATE = "attribute[" + DomainConstants.ATTRIBUTE_BASELINE_CURRENT_END_DATE + "]";

    /**
     * Selects over the incoming Subtask relationship: the id at its from end, and its sequence
     * order attribute, which GanttPlannedVsActualViewImpl shows as the ID column.
     */
    public static final String SELECT_PARENT_TASK_IDS = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].from.id";
    public static final String TASK_SEQUENCE_NUMBER = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].attribute[" + DomainConstants.ATTRIBUTE_SEQUENCE_ORDER
            + "]";
    /**
     * Dependency selects start from outgoing Dependency relationships, while the Subtask selects
     * above follow incoming Subtask relationships.
     */
    public static final String SELECT_DEPENDENCY_TYPE = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].attribute[" + DomainConstants.ATTRIBUTE_DEPENDENCY_TYPE
            + "]";
    public static final String TASK_PER_COMPLETE = "attribute[" + DomainConstants.ATTRIBUTE_PERCENT_COMPLETE + "]";

    /**
     * Resolved through PropertyUtil.getSchemaProperty when the interface initializes; it must stay
     * above the two lag selects, since Java runs interface field initializers in textual order and
     * rejects forward references by simple name.
     */
    public static final String ATTRIBUTE_LAG_TIME = PropertyUtil.getSchemaProperty("attribute_LagTime");
    public static final String SELECT_PREDECESSOR_LAG_TIME_INPUT = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_LAG_TIME
            + "].inputvalue";
    public static final String SELECT_PREDECESSOR_TASK_ID = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].to.id";
    public static final String SELECT_PREDECESSOR_LAG_TIME_UNITS = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_LAG_TIME + "].inputunit";

    public static final String SELECT_SUBTASK_ATTRIBUTE_SEQUENCE_ORDER = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].attribute["
            + DomainConstants.ATTRIBUTE_SEQUENCE_ORDER + "]";
    /**
     * Appends the subtask sequence select to the predecessor path, giving
     * from[Dependency].to.to[Subtask].attribute[Sequence Order] with the real names taken from
     * DomainConstants, that is the sequence order of each predecessor task.
     */
    public static final String SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].to."
            + SELECT_SUBTASK_ATTRIBUTE_SEQUENCE_ORDER;

    /**
     * These three lookups run at interface initialization; RELATIONSHIP_CALENDAR must precede the
     * two calendar selects that embed it.
     */
    public static final String SELECT_CRITICAL_TASK = "attribute[" + PropertyUtil.getSchemaProperty("attribute_CriticalTask") + "]";
    public static final String RELATIONSHIP_CALENDAR = PropertyUtil.getSchemaProperty("relationship_Calendar");
    public static final String SELECT_CALENDAR_ID = "from[" + RELATIONSHIP_CALENDAR + "].to.id";
    public static final String SELECT_CALENDAR_DATE = "from[" + RELATIONSHIP_CALENDAR + "].to.modified";

    /**
     * Relationship and attribute names are written literally; both selects follow Assigned Tasks
     * back to its from end to read assignee names.
     */
    public static final String SELECT_TASK_ASSIGNEE_FIRST_NAME = "relationship[Assigned Tasks].from.attribute[First Name]";
    public static final String SELECT_TASK_ASSIGNEE_LAST_NAME = "relationship[Assigned Tasks].from.attribute[Last Name]";

    /**
     * Filter
     */
    public static final String CHECKED = "checked";
    public static final String IS_CALL_FOR_GANTT_FILTER = "isCallForGanttFilter";
    public static final String IS_SHOW_FILTER = "isShowFilter";
    public static final String COLOR_LABEL = "colorLabel";
    public static final String GANTT_FILTER_MAP = "ganttFilterMap";
    public static final String HEX_COLOR_MAP = "hexColorMap";
    /**
     * Separators: @ splits multiple checkbox values and # splits a label from its value.
     */
    public static final String MUTILPLE_CHECKBOX_SEPARATOR = "@";
    public static final String LABEL_VALUE_SEPARATOR = "#";
    public static final String SELECTED_FILTER_VALUE_STRING = "selectedFilterValueString";
    public static final String CLEAR_GANTT_FILTER_COLOR = "clearGanttFiltrColor";
    public static final String APPLY_FILTER = "applyFilter";
    public static final String SHOW_FILTER = "showFilter";
    public static final String COLOR_BUTTON_CLICKED = "colorButtonClicked";
    public static final String IS_GANTT_TAB_CLICKED = "isGanttTabClicked";
    public static final String EMX_GANTT_JPO = "emxGantt";

    /**
     * Deviation
     */
    public static final String DEVIATION = "Deviation";
    public static final String SMALLEST_DEVIATION_VALUE = "smallest deviation value";
    public static final String BIGGEST_DEVIATION_VALUE = "biggest deviation value";
    /**
     * Includes the surrounding spaces, so joining 1 and 5 gives 1 - 5.
     */
    public static final String DEVIATION_RANGE_SEPARATOR = " - ";
    /**
     * Stored as plain strings; nothing ties them to methods at compile time, so renaming a method
     * does not update them.
     */
    public static final String GET_TASK_DEVIATION_VALUE = "getTaskDeviationValue";
    public static final String GET_DEVIATION_RANGE_MAP = "getDeviationRangeMap";
    public static final String GET_TASK_DEVIATION_COLOR_MAP = "getDeviationColorMap";
    public static final String GET_COLOR_LIST = "getColorList";
    public static final String GET_BUS_SELECTABLE_LIST = "getBusSelectableList";
    public static final String GET_REL_SELECTABLE_LIST = "getRelSelectableList";
    public static final String GET_CUSTOM_COLUMN_SETTINGS_MAPLIST = "getCustomColumnSettingsMapList";
    /**
     * Keys describing a custom column, with static and dynamic as the two column type values
     * defined here.
     */
    public static final String COLUMN_LABEL_PROPERTY_KEY = "columnLabelPropertyKey";
    public static final String COLUMN_VALUE_DATA_TYPE = "columnValueDataType";
    public static final String COLUMN_VALUE_METHOD_NAME = "columnValueMethodName";
    public static final String COLUMN_TYPE = "columnType";
    public static final String COLUMN_TYPE_STATIC = "static";
    public static final String COLUMN_TYPE_DYNAMIC = "dynamic";

    /**
     * Maps each custom column data type to the Java class of its values: DATE to java.util.Date,
     * FLOAT to Float, STRING to String; getDatatype returns that raw Class.
     */
    public enum CustomColumnDataTypeEnum {
        DATE(Date.class), FLOAT(Float.class), STRING(String.class);

        private Class datatypeClass;

        CustomColumnDataTypeEnum(Class datatypeClass) {
            this.datatypeClass = datatypeClass;
        }

        public Class getDatatype() {
            return datatypeClass;
        }
    }
}
