/*
 * Keeps an in-memory copy of a project's task tree, one map per task keyed by object id in _tasks,
 * and recomputes estimated and actual start, finish and duration from constraints, parent bounds,
 * dependencies and work calendars. Only the values that changed are written back. The public
 * update methods first write the user's input through MQL and patch the cached task map, then
 * optionally call updateDB. updateDB runs four stamped validateTask passes per loaded project and
 * its parent tasks, marks the critical path, rolls up percent complete and saves every dirty task
 * in one transaction. getTaskInfo loads the whole project behind a task on first access, and every
 * helper reads task maps through it.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.db.Unit;
import matrix.db.UnitItr;
import matrix.db.UnitList;
import matrix.util.StringList;

/**
 * This class calculates and updates dates and duration values for the summary and task tree
 * structure.  It loads a summary and its subtasks to build an in-memory map of the summary
 * record and to get the recalculated date and duration values for all summary and subtasks.
 * A separate method is needed to perform the actual database update.
 */
public class TaskDateRollup
{
    // Access Type Names.
    protected static final String TYPE_PROJECT_MANAGEMENT = PropertyUtil.getSchemaProperty("type_ProjectManagement");

    /**
     * Schema name of the project's schedule-from attribute. When updateTask receives a new date
     * for the project row itself, it writes this attribute instead of a task constraint type.
     */
    protected static final String ATTRIBUTE_SCHEDULE_FROM = PropertyUtil.getSchemaProperty("attribute_ScheduleFrom");

	/**
	 * Not final because the static block below may replace it. Java runs static initializers in
	 * text order, so the fallback is in place before SELECT_RELATED_SUBTASK_IDS is built from it.
	 */
	protected static String RELATIONSHIP_RELATED_SUBTASK = PropertyUtil.getSchemaProperty("relationship_RelatedSubtask");
    protected static final String RELATIONSHIP_CALENDAR = PropertyUtil.getSchemaProperty("relationship_Calendar");
    
	// Fall back to the default relationship name when the schema property is not defined
    static {
        // A null or empty schema lookup falls back to the literal relationship name, so the select
        // built below never contains "null".
        if(RELATIONSHIP_RELATED_SUBTASK == null || "".equals(RELATIONSHIP_RELATED_SUBTASK)){            
            RELATIONSHIP_RELATED_SUBTASK = "Related Subtask";
        }
         
    }

    /**
     * These selects follow the task's own Calendar relationship. getTaskCalendar passes the id and
     * the modified stamp together to WorkCalendar.getCalendarObject, so both must stay in
     * _busSelects.
     */
    protected static final String SELECT_CALENDAR_ID            = "from[" + RELATIONSHIP_CALENDAR         + "].to.id";
    protected static final String SELECT_CALENDAR_DATE          = "from[" + RELATIONSHIP_CALENDAR         + "].to.modified";
    protected static final String SELECT_RELATED_SUBTASK_IDS = "to["   + RELATIONSHIP_RELATED_SUBTASK + "].from.id";
    protected static String SELECT_SCHEDULE_FROM           = "attribute[" + ATTRIBUTE_SCHEDULE_FROM + "]";
    
    protected static final String ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE = PropertyUtil.getSchemaProperty("attribute_DefaultConstraintType");
    protected static String SELECT_DEFAULT_CONSTRAINT_TYPE  = "attribute["  + ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE  + "]";
    
    protected static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE = PropertyUtil.getSchemaProperty("attribute_TaskConstraintType");
    protected static String SELECT_TASK_CONSTRAINT_TYPE  = "attribute["  + ATTRIBUTE_TASK_CONSTRAINT_TYPE  + "]";

    protected static final String ATTRIBUTE_TASK_CONSTRAINT_DATE = PropertyUtil.getSchemaProperty("attribute_TaskConstraintDate");
    protected static String SELECT_TASK_CONSTRAINT_DATE       = "attribute["    + ATTRIBUTE_TASK_CONSTRAINT_DATE   + "]";

    protected static final String ATTRIBUTE_SCHEDULE_BASED_ON = PropertyUtil.getSchemaProperty("attribute_ScheduleBasedOn");
    protected static String SELECT_SCHEDULE_BASED_ON = "attribute[" + ATTRIBUTE_SCHEDULE_BASED_ON + "]";

    protected static final String ATTRIBUTE_CRITICAL_TASK = PropertyUtil.getSchemaProperty("attribute_CriticalTask");
    protected static String SELECT_CRITICAL_TASK = "attribute[" + ATTRIBUTE_CRITICAL_TASK + "]";
    
    /**
     * KEY_PERCENT_COMPLETE is the select expression itself, so the value fetched with _busSelects
     * lands directly under this key as a String. rollupPercentage parses it with Double.valueOf
     * and writes a new String back under the same key.
     */
    protected static String ATTRIBUTE_PERCENT_COMPLETE = PropertyUtil.getSchemaProperty("attribute_PercentComplete");
    protected static String SELECT_PERCENT_COMPLETE = "attribute[" + ATTRIBUTE_PERCENT_COMPLETE + "]";
    protected static final String KEY_PERCENT_COMPLETE = SELECT_PERCENT_COMPLETE;


    // ---- _tasks entry keys ----

    /**
     * _tasks map key for (empty by default) collection of dirty flags for task dates/durations.
     * @hide
     */
    protected static final String KEY_DIRTY_FLAG           = "Dirty Task";
    /**
     * Dirty keys work by presence: the value stored is the key itself. saveTasks tests
     * containsKey, appends the matching attribute to its modify command and removes the key.
     * KEY_DIRTY_FLAG is the gate that makes saveTasks look at a task at all.
     */
    protected static final String KEY_DIRTY_START          = "Dirty Start";
    protected static final String KEY_DIRTY_FINISH         = "Dirty Finish";
    protected static final String KEY_DIRTY_DURATION       = "Dirty Duration";
    protected static final String KEY_DIRTY_CRITICAL       = "Dirty Critical";
    protected static final String KEY_DIRTY_CONSTRAINT_TYPE = "Dirty Constraint type";
    protected static final String KEY_DIRTY_PERCENT_COMPLETE = "Dirty Percentage";

    // ActualDates project management
    protected static final String KEY_DIRTY_ACTUAL_START = "Dirty Actual Start";
    protected static final String KEY_DIRTY_ACTUAL_FINISH = "Dirty Actual Finish";
    protected static final String KEY_DIRTY_ACTUAL_DURATION = "Dirty Actual Duration";
    /**
     * Holds the duration text exactly as the user typed it, possibly with a unit label. updateTask
     * writes it straight to the duration attribute, and saveTasks prefers it over the denormalized
     * computed value.
     */
    protected static final String KEY_DURATION_SUBMITTED = "Task Submitted Duration";

    /**
     * _tasks map key for task date/duration values.
     * @hide
     */
    protected static final String KEY_START_DATE = "Task Start Date";
    protected static final String KEY_FINISH_DATE = "Task Finish Date";
    protected static final String KEY_DURATION = "Task Duration";
    protected static final String KEY_CRITICAL_TASK = "Critical Task";
    /**
     * The constraint keys equal the select expressions, so the loaded attribute strings land here.
     * processTask then replaces the constraint date string with a parsed Date, or removes it when
     * it is empty.
     */
    protected static final String KEY_CONSTRAINT_TYPE = SELECT_TASK_CONSTRAINT_TYPE;
    protected static final String KEY_CONSTRAINT_DATE = SELECT_TASK_CONSTRAINT_DATE;
    protected static final String KEY_SCHEDULE_BASED_ON = SELECT_SCHEDULE_BASED_ON;

    /**
     * _tasks map keys for task date/duration values that existed at last update.
     * These are initially loaded from the data base.
     * @hide
     */
    protected static final String KEY_OLD_START_DATE = Task.SELECT_TASK_ESTIMATED_START_DATE;
    /**
     * The KEY_OLD_* keys are also select expressions. processTask parses the loaded strings into
     * Date or Double objects, updateDirtyFlag compares the current values against them, and
     * saveTasks copies each written value back. A second updateDB therefore finds nothing to
     * rewrite.
     */
    protected static final String KEY_OLD_FINISH_DATE = Task.SELECT_TASK_ESTIMATED_FINISH_DATE;
    protected static final String KEY_OLD_DURATION = Task.SELECT_TASK_ESTIMATED_DURATION;
    protected static final String KEY_OLD_CRITICAL_TASK = SELECT_CRITICAL_TASK;


    protected static final String KEY_OLD_ACTUAL_START_DATE = Task.SELECT_TASK_ACTUAL_START_DATE;
    protected static final String KEY_OLD_ACTUAL_FINISH_DATE = Task.SELECT_TASK_ACTUAL_FINISH_DATE;
    protected static final String KEY_OLD_ACTUAL_DURATION = Task.SELECT_TASK_ACTUAL_DURATION;

    /**
     * Current actual dates and duration, separate from the KEY_OLD_ACTUAL_* baseline. An actual
     * date key is absent when the task has no such date, and the null checks in updateDirtyFlag
     * and in the summary rollup depend on that.
     */
    protected static final String KEY_ACTUAL_START_DATE = "ASD";
    protected static final String KEY_ACTUAL_FINISH_DATE = "AFD";
    protected static final String KEY_ACTUAL_DURATION = "AD";


    /**
     * _tasks map key for the task object id.
     * @hide
     */
    protected static final String KEY_ID = "id";

    /**
     * _tasks map key for the parent task ids.
     * @hide
     */
    protected static final String KEY_PARENT_ID = Task.SELECT_PARENT_ID;

    protected static final String KEY_RELATED_SUBTASK_IDS = SELECT_RELATED_SUBTASK_IDS;

    /**
     * _tasks map key for the subtask ids.
     * @hide
     */
    protected static final String KEY_SUBTASK_IDS = Task.SELECT_SUBTASK_IDS;


    /**
     * _tasks map keys for the predecessor id StringList.
     * @hide
     */
    protected static final String KEY_PREDECESSOR_IDS = Task.SELECT_PREDECESSOR_IDS;
    /**
     * The predecessor lists are parallel: index i of the ids, types and lags lists describes one
     * dependency. addPredecessors and processTaskDependencies add and remove at the same index in
     * all three lists to keep them aligned. The successor lists below follow the same rule.
     */
    protected static final String KEY_PREDECESSOR_TYPES = Task.SELECT_PREDECESSOR_TYPES;
    protected static final String KEY_PREDECESSOR_LAG = Task.SELECT_PREDECESSOR_LAG_TIMES;


    /**
     * _tasks map keys for the successor id StringList.
     * @hide
     */
    protected static final String KEY_SUCCESSOR_IDS = Task.SELECT_SUCCESSOR_IDS;
    protected static final String KEY_SUCCESSOR_TYPES = Task.SELECT_SUCCESSOR_TYPES;
    protected static final String KEY_SUCCESSOR_LAG = Task.SELECT_SUCCESSOR_LAG_TIMES;


    // ---- Temporary entry keys ----

    /**
     * _tasks map keys for the computed date restrictions of a task.
     * @hide
     */
    protected static final String KEY_MSO = "Calc MSO";
    /**
     * Scratch bounds written by getDateRestrictions and read by validateTask when placing a leaf.
     * An absent key means no bound in that direction, which is why getDateRestrictions removes any
     * key it did not compute this time.
     */
    protected static final String KEY_SNET = "Calc SNET";
    protected static final String KEY_SNLT = "Calc SNLT";
    protected static final String KEY_MFO = "Calc MFO";
    protected static final String KEY_FNET = "Calc FNET";
    protected static final String KEY_FNLT = "Calc FNLT";
    /**
     * Records which dependency type ("FF", "SS" and so on) produced the FNET or SNLT bound, or an
     * empty string. validateTask uses it to decide whether a placement may be clamped back to the
     * project start or finish.
     */
    protected static final String KEY_FNET_SOURCE = "Calc FNET Source";
    protected static final String KEY_SNLT_SOURCE = "Calc SNLT Source";

    /**
     * _tasks map key for the total task duration (task itself + child tasks).
     * Used to calculate the percentage complete.
     * @hide
     */
    protected static final String KEY_TOTAL_DURATION = "TD";

    /**
     * _tasks map key for the completed portion of total duration (task itself + child tasks).
     * Used to calculate the percentage complete.
     * @hide
     */
    protected static final String KEY_COMPLETED_DURATION = "CD";

    /**
     * _tasks map key for the current session serial number/timestamp assigned to
     * itself (and to all of its children) to indicate that the date restrictions
     * from all of its predecessors (and successors) have been computed.
     * @hide
     */
    protected static final String KEY_STAMP = "Stamp";

    /**
     * Marks a parent whose restrictions have already been computed under the current _stamp.
     * getDateRestrictions then evaluates each shared parent once per pass instead of once per
     * child.
     */
    protected static final String KEY_STAMP2 = "Stamp2";

    /**
     * Current session serial number assigned to prevent the recursive
     * gathering of date restrictions for cyclical dependencies.
     */
    protected Integer _stamp = null;

    /**
     * Sequential serial number counter for date restriction recursion passes.
     */
    protected int _stampId = 0;


    // ---- Others ----

    /**
     * _tasks map key for the calendar object.
     * @hide
     */
    protected static final String KEY_CALENDAR = "Calendar";

    /**
     * _tasks map key for the user/owner identifier.
     * @hide
     */
    protected static final String KEY_OWNER = "owner";

    /**
     * List of inter-project dependencies extracted from user entered data.
     */
    protected static final String KEY_DEPENDENCIES_ACCUMULATED = "DEPENDENCIES_ACCUMULATED";

    /**
     * List of change descriptions extracted from user entered data.
     */
    protected static final String KEY_CHANGE_DESCRIPTION = "CHANGE_DESCRIPTION";

    /**
     * _tasks map key for existing Project Access List ID
     * @hide
     */
    protected static String KEY_PROJECT_ACCESS_LIST_ID = "Project Access List ID";

    /**
     * Unit name used by getDurationDenormalized when a computed duration is written. Summaries get
     * the project's input unit; processTask overrides it for leaves with the leaf's own input
     * unit.
     */
    protected static String KEY_PREFERRED_DURATION_UNIT = "Preferred Unit";

    /**
     * Update kinds passed to updateTask. NEW_VALIDATION writes nothing itself and only reaches the
     * optional updateDB.
     */
    protected static int NEW_DURATION = 0;
    protected static int NEW_FINISH_DATE = 1;
    protected static int NEW_START_DATE = 2;
    protected static int NEW_VALIDATION = 3;

    // Defined constraint type constant values
    public static final String CONSTRAINT_ALAP = "As Late As Possible";
    /**
     * These strings are compared with the constraint attribute values loaded from the database and
     * are also written back, so they must match the attribute's range values exactly.
     */
    public static final String CONSTRAINT_ASAP = "As Soon As Possible";
    public static final String CONSTRAINT_FNET = "Finish No Earlier Than";
    public static final String CONSTRAINT_FNLT = "Finish No Later Than";
    public static final String CONSTRAINT_MFO = "Must Finish On";
    public static final String CONSTRAINT_MSO = "Must Start On";
    public static final String CONSTRAINT_SNET = "Start No Earlier Than";
    public static final String CONSTRAINT_SNLT = "Start No Later Than";
    public static final String CONSTRAINT_DONE = "Task is complete";

    /**
     * The project row stores one of these as its KEY_CONSTRAINT_TYPE. getDateRestrictions
     * recognises the project by this value and skips it, and saveTasks never writes it as a task
     * constraint type.
     */
    protected static final String SCHEDULE_FROM_START = "Project Start Date";
    protected static final String SCHEDULE_FROM_FINISH = "Project Finish Date";

    protected static final String SCHEDULE_BASED_ON_ACTUAL = "Actual";

    /**
     * Working-day model in 24-hour clock hours, filled by the static block. computeDate,
     * computePartialDuration and setTime all place times on this grid. With the fallback values a
     * day runs 08:00 to 17:00 with lunch from 12:00 to 13:00.
     */
    protected static int DEFAULT_START_TIME;
    protected static int DEFAULT_FINISH_TIME;
    protected static double DEFAULT_HOURS_PER_DAY;
    protected static int DEFAULT_LUNCH_HOUR;
    protected static int DEFAULT_LUNCH_DURATION;
    /**
     * Name of the hour unit in the "Duration Units" dimension. getTaskInfo sets its multiplier to
     * one over DEFAULT_HOURS_PER_DAY.
     */
    protected static String DIMENSION_HOUR_UNIT_NAME = "h";

    /**
     * Every date loaded is parsed and every date written is formatted with this one instance.
     * SimpleDateFormat keeps internal state, so an instance should not be used from two threads at
     * once.
     */
    protected SimpleDateFormat MATRIX_DATE_FORMAT = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

    /**
     * Task id
     */
    protected String _taskId = null;

    /**
     * Primary task's Map object used to maintain existing recordset.
     */
    protected Task _task = new Task();

    /**
     * Related map to recordset of summary tasks and their subtasks.
     */
    protected Map _tasks = new HashMap(100);

    /**
     * List of the various projects that built the task hiearchy on the map.
     */
    protected MapList _projectMaps = new MapList(3);

    /**
     * Map of [project access list id]=project task id
     * Used to associate the subtask back to the appropriate Project object.
     */
    protected Map _palProjectIds = new HashMap(3);

    /**
     * Used to explicitely define an empty list to the _tasks.
     */
    protected static final StringList EMPTY_LIST;

    /**
     * Temporary calendar object used to parse date values.
     */
    protected Calendar _calendar = GregorianCalendar.getInstance();

    /**
     * Map of loaded user calendars.
     */
    protected Map _userCalendars = new HashMap(10);

    /**
     * Map of loaded location calendars.
     */
    protected Map _locationCalendars = new HashMap(10);

    /**
     * Map of loaded project calendars.
     */
    protected Map _projectCalendars = new HashMap(10);

    /**
     * Default calendar used if no owner/user calendar is assigned.
     */
    protected static WorkCalendar _workCalendar = null;

    /**
     * Reaches the project's calendar through the task's Project Access Key and List relationships.
     * getTaskCalendar uses it only when neither the task nor the owner's location supplies a
     * calendar.
     */
    protected static final String SELECT_PROJECT_CALENDAR_ID = "to[Project Access Key].from[Project Access List].from[Project Access List].to.from[Calendar].to.id";
    protected static final String SELECT_PROJECT_CALENDAR_DATE = "to[Project Access Key].from[Project Access List].from[Project Access List].to.from[Calendar].to.modified";
    protected static final String KEY_PROJECT_CALENDAR = "ProjectCalendar";

    /**
     * Unique selectable properties.
     */
    protected static final StringList _busSelects;

    /**
     * Project specific unique selectable properties;
     */
    protected static final StringList _projectSelects;

    /**
     * Number formatter for computing percentage complete.
     */
    protected static NumberFormat _numberFormat;


    /*
     * Initialize common data.
     */
    static
    {
        //load default work day times
        try
        {
            // Any exception here, such as a missing property that makes split throw or a
            // non-numeric value, lands in the catch, which resets all five values together. That
            // way a half-read configuration is never kept.
            DEFAULT_START_TIME = Integer.parseInt(FrameworkProperties.getProperty("emxFramework.Schedule.StartTime"));
            DEFAULT_HOURS_PER_DAY  = Double.parseDouble(FrameworkProperties.getProperty("emxFramework.Schedule.WorkingHoursPerDay"));
            String[] lunchTimes = FrameworkProperties.getProperty("emxFramework.Schedule.LunchTime").split("-");
            // A lunch setting without exactly one dash leaves the lunch fields at zero, so the
            // finish time becomes start plus working hours.
            if(lunchTimes != null && lunchTimes.length == 2)
            {
                DEFAULT_LUNCH_HOUR = Integer.parseInt(lunchTimes[0]);
                DEFAULT_LUNCH_DURATION = Integer.parseInt(lunchTimes[1]) - DEFAULT_LUNCH_HOUR;
            }
            // The finish hour is truncated to an int. For example, start 8, lunch 1 and 8 working
            // hours give 17, while 7.5 working hours give 16.5, which becomes 16.
            DEFAULT_FINISH_TIME = (int)(DEFAULT_START_TIME + DEFAULT_LUNCH_DURATION + DEFAULT_HOURS_PER_DAY);
        }
        catch(Exception e)
        {
            DEFAULT_START_TIME = 8;
            DEFAULT_FINISH_TIME = 17;
            DEFAULT_HOURS_PER_DAY = 8.0;
            DEFAULT_LUNCH_HOUR = 12;
            DEFAULT_LUNCH_DURATION = 1;
        }

        // A single shared unmodifiable list that convertToList stores for every missing list
        // value. Code that appends to a task's list must first replace an empty list with a new
        // StringList, as addPredecessors does.
        EMPTY_LIST = new StringList(0).unmodifiableCopy();

        _workCalendar = null;

        try
        {
            // On failure the default calendar stays null, and getTaskCalendar can then return null
            // for a task whose owner has no location calendar and whose project has no calendar.
            _workCalendar = WorkCalendar.getDefaultCalendar();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Columns fetched for every task row. The result maps are keyed by these exact strings,
        // which is why many KEY_ constants are defined as the same select expressions.
        StringList list = new StringList(15);
        list.addElement(Task.SELECT_TASK_ESTIMATED_START_DATE);
        list.addElement(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
        list.addElement(Task.SELECT_TASK_ESTIMATED_DURATION);
        list.addElement(Task.SELECT_TASK_ACTUAL_START_DATE);
        list.addElement(Task.SELECT_TASK_ACTUAL_FINISH_DATE);
        list.addElement(Task.SELECT_TASK_ACTUAL_DURATION);
        // The input unit of the estimated duration becomes a leaf task's preferred duration unit
        // in processTask.
        list.addElement(Task.SELECT_TASK_ESTIMATED_DURATION + ".inputunit");
        list.addElement(KEY_OWNER);
        list.addElement(KEY_ID);
        list.addElement(Task.SELECT_PARENT_ID);
        list.addElement(Task.SELECT_SUBTASK_IDS);
        list.addElement(Task.SELECT_PREDECESSOR_IDS);
        list.addElement(Task.SELECT_PREDECESSOR_TYPES);
        list.addElement(Task.SELECT_PREDECESSOR_LAG_TIMES);
        list.addElement(Task.SELECT_SUCCESSOR_IDS);
        list.addElement(Task.SELECT_SUCCESSOR_TYPES);
        list.addElement(Task.SELECT_SUCCESSOR_LAG_TIMES);
        list.addElement("type");
        // Optional attributes are selected only when their schema property resolves, so a task map
        // may lack these keys on such a schema.
        if(ATTRIBUTE_CRITICAL_TASK != null) {
            	list.addElement(SELECT_CRITICAL_TASK);
        }        
        if(ATTRIBUTE_TASK_CONSTRAINT_TYPE != null) {
        		list.addElement(SELECT_TASK_CONSTRAINT_TYPE);
        		list.addElement(SELECT_TASK_CONSTRAINT_DATE);	
        }
        list.addElement(SELECT_CALENDAR_ID);
        list.addElement(SELECT_CALENDAR_DATE);
        list.addElement(SELECT_PROJECT_CALENDAR_ID);
        list.addElement(SELECT_PROJECT_CALENDAR_DATE);
        list.addElement(SELECT_PERCENT_COMPLETE);

        _busSelects = list.unmodifiableCopy();

    	// Project-level values are read from the Project Access List object by following its
    	// relationship to the project. getTaskInfo looks each value up with an identical string,
    	// so both places must change together.
    	StringList list1 = new StringList(8);
    	list1.add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to." + SELECT_SCHEDULE_FROM);
    	list1.add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to." + Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
    	list1.add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to." + Task.SELECT_TASK_ESTIMATED_START_DATE);

    	if(ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE != null) {
    		list1.add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to." + SELECT_DEFAULT_CONSTRAINT_TYPE);
    		list1.add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to." + SELECT_TASK_CONSTRAINT_DATE);
        }    	
    	list1.add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit");


        // Without this attribute the schedule-based-on value is looked up under a key that was
        // never selected, and adjustForActualDates then sees no "Actual" setting.
        if(ATTRIBUTE_SCHEDULE_BASED_ON != null) {
            	list1.add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to." + SELECT_SCHEDULE_BASED_ON);
        }     
         	
    	_projectSelects = list1.unmodifiableCopy();

        // US locale with at most one fraction digit, so a rolled-up percent such as 66.666 becomes
        // "66.7". That output stays readable by Double.valueOf in the next rollup.
        _numberFormat = NumberFormat.getInstance(Locale.US);
        _numberFormat.setMaximumFractionDigits(1);
    }


    /**
     * Constructor.
     *
     * @param taskId task object id
     * @throws FrameworkException if operation fails
     */
    public TaskDateRollup(String taskId) throws FrameworkException
    {
		setId(taskId);
    }


    /**
     * Constructor.
     */
    public TaskDateRollup()
    {
    }


    /**
     * Sets the id of the Task object to process.
     *
     * @param taskId a String representing the task object id
     * @throws Exception if operation fails
     */
    public void setId(String taskId) throws FrameworkException
    {
		// _taskId names the primary task for the whole instance. _task is also repointed by
		// getTaskInfo on every load, so code should use _taskId rather than _task's id after
		// loading.
		_taskId = taskId;
	    _task.setId(taskId);
    }

    /**
     * Returns the string "false" without reading the context or the task data.
     */
    public String checkDateUpdate(final Context context)
            throws FrameworkException {
        String dateUpdationFlag = "false";

        return dateUpdationFlag;
    }

    /**
     * Updates the primary task start date from user provided date value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param date the new start date value provided by the user
     * @param updateDb evaluates to true if database update is necessary
     * @throws FrameworkException if operation fails
     */
    public void updateStartDate(final Context context, Date date, boolean updateDb) throws FrameworkException
    {
		updateStartDate(context, date, updateDb, false);
    }


    /**
     * Updates the primary task start date from user provided date value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param date the new start date value provided by the user
     * @param updateDb evaluates to true if database update is necessary
     * @param forceSummary evaluates to true to force update even if task has subtasks
     * @throws FrameworkException if operation fails
     */
    public void updateStartDate(final Context context, Date date, boolean updateDb, boolean forceSummary) throws FrameworkException
    {
		// setTime moves the date to DEFAULT_START_TIME with minutes and seconds zeroed, so with
		// the defaults any time on a day becomes 08:00:00 of that day before it is stored as the
		// constraint date.
		updateTask(context, setTime(date, true), NEW_START_DATE, updateDb, forceSummary);
    }


    /**
     * Updates the primary task finish date from user provided date value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param date the new finish date value provided by the user
     * @param updateDb evaluates to true if database update is necessary
     * @throws FrameworkException if operation fails
     */
    public void updateFinishDate(final Context context, Date date, boolean updateDb) throws FrameworkException
    {
		updateFinishDate(context, date, updateDb, false);
    }


    /**
     * Updates the primary task finish date from user provided date value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param date the new finish date value provided by the user
     * @param updateDb evaluates to true if database update is necessary
     * @param forceSummary evaluates to true to force update even if task has subtasks
     * @throws FrameworkException if operation fails
     */
    public void updateFinishDate(final Context context, Date date, boolean updateDb, boolean forceSummary) throws FrameworkException
    {
		// Finish dates are normalised to DEFAULT_FINISH_TIME, 17:00:00 with the defaults.
		updateTask(context, setTime(date, false), NEW_FINISH_DATE, updateDb, forceSummary);
    }


    /**
     * Updates the primary task duration from user provided duration value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param duration the new duration value provided by the user
     * @param updateDb evaluates to true if database update is necessary
     * @throws FrameworkException if operation fails
     */
    public void updateDuration(final Context context, Integer duration, boolean updateDb) throws FrameworkException
    {
		// Numeric durations are converted to text so they go through the same unit-label parsing
		// as typed input. A plain number such as "5" has no space and is parsed as it stands.
		updateDuration(context, duration.toString(), updateDb, false);
    }


    /**
     * Updates the primary task duration from user provided duration value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param duration the new duration value provided by the user
     * @param updateDb evaluates to true if database update is necessary
     * @param forceSummary evaluates to true to force update even if task has subtasks
     * @throws FrameworkException if operation fails
     */
    public void updateDuration(final Context context, Integer duration, boolean updateDb, boolean forceSummary) throws FrameworkException
    {
		updateDuration(context, duration.toString(), updateDb, forceSummary);
    }


    /**
     * Updates the primary task duration from user provided duration value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param duration the new duration value provided by the user
     * @param updateDb evaluates to true if database update is necessary
     * @throws FrameworkException if operation fails
     */
    public void updateDuration(final Context context, Long duration, boolean updateDb) throws FrameworkException
    {
        updateDuration(context, duration.toString(), updateDb, false);
    }


    /**
     * Updates the primary task duration from user provided duration value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param duration the new duration value provided by the user
     * @param updateDb evaluates to true if database update is necessary
     * @param forceSummary evaluates to true to force update even if task has subtasks
     * @throws FrameworkException if operation fails
     */
    public void updateDuration(final Context context, Long duration, boolean updateDb, boolean forceSummary) throws FrameworkException
    {
        updateDuration(context, duration.toString(), updateDb, forceSummary);
    }


    /**
     * Updates the primary task duration from user provided duration value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param durationText the new duration value provided by the user, optionally followed by a unit label
     * @param updateDb evaluates to true if database update is necessary
     * @param forceSummary evaluates to true to force update even if task has subtasks
     * @throws FrameworkException if operation fails
     */
    public void updateDuration(final Context context, String durationText, boolean updateDb, boolean forceSummary) throws FrameworkException
    {
        String submittedDuration = durationText;
        try
        {
            // getTaskInfo runs before anything else, so the whole project is loaded and the unit
            // cache is filled before the raw text is recorded for the later attribute write.
            getTaskInfo(context, _taskId).put(KEY_DURATION_SUBMITTED, submittedDuration);
        }  catch(Exception e){
            throw new FrameworkException(e);
        }

        // The unit list and the label map were cached by getTaskInfo. An empty list means the
        // duration attribute has no dimension, and the text is then parsed without unit handling.
        UnitList units = (UnitList) CacheUtil.getCacheObject(context, "common.TaskDateRollup_units");
        Map unitsMap = CacheUtil.getCacheMap(context, "common.TaskDateRollup_unitsLabel");

        if((units == null) || (units.size() == 0))
        {
            //no units defined, keep the value as entered
        }
        else
        {
            // The text is split at the first space: "3 h" gives the number "3" and the label "h".
            // A label found in the unit map is normalised to the attribute's base unit. An unknown
            // label leaves the number as typed and drops the label.
            int spaceIndex = durationText.indexOf(' ');
            if(spaceIndex != -1)
            {
                String unitLabel = durationText.substring(spaceIndex).trim();
                durationText = durationText.substring(0,spaceIndex).trim();
                Unit unit = (Unit) unitsMap.get(unitLabel);
                if(unit != null)
                {
                    durationText = unit.normalize(durationText);
                }
            }
        }
        // Text that is not a number makes Double.parseDouble throw a NumberFormatException, which
        // is not wrapped and reaches the caller unchanged.
        double dblDuration = Double.parseDouble(durationText);
        // A negative value is clamped to zero, and the submitted text is replaced with "0.0" so
        // the attribute write in updateTask agrees with the clamped number.
        if(dblDuration < 0.0) {
            dblDuration = 0.0;
            ((Map)_tasks.get(_taskId)).put(KEY_DURATION_SUBMITTED, String.valueOf(dblDuration));
        }
		updateTask(context, Double.valueOf(dblDuration), NEW_DURATION, updateDb, forceSummary);
    }

    /**
     * Updates the primary task actual start date from user provided date value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param date the new start date value provided by the user
     * @param updateDb evaluates to true if database update is necessary
     * @throws FrameworkException if operation fails
     */
    public void updateActualStartDate(final Context context, Date date, boolean updateDb) throws Exception
    {
        try{
            // Actual dates are set only on leaf tasks; for a summary the call returns without any
            // change, because summary actuals are rolled up from children in validateTask.
            Map taskInfo = getTaskInfo(context, _taskId);
            if(((StringList)taskInfo.get(KEY_SUBTASK_IDS)).size() == 0){
                // The attribute is written at once through MQL, independent of updateDb. The date
                // is formatted with MATRIX_DATE_FORMAT and quoted inside the command text.
                String command = "modify bus " + _taskId  + " \"" + Task.ATTRIBUTE_TASK_ACTUAL_START_DATE + "\" \"" + MATRIX_DATE_FORMAT.format(date) + "\"";
                MqlUtil.mqlCommand(context, command);

                // Current and old actual start are set to the same date, so updateDirtyFlag sees
                // no change for this field and saveTasks does not write it a second time.
                taskInfo.put(KEY_ACTUAL_START_DATE, date);
                taskInfo.put(KEY_OLD_ACTUAL_START_DATE, date);

                // computeActualFinishDate acts only when an actual finish already exists and then
                // recomputes it as actual start plus actual duration.
                computeActualFinishDate(context, taskInfo);
                // A null schedule-based-on value makes adjustForActualDates read the project's
                // setting from the task map. Under "Actual" scheduling the leaf is pinned to its
                // actual dates.
                adjustForActualDates(context, taskInfo, null);

				if(updateDb) {
                    updateDB(context);
                }
            }
        }catch(Exception e){
			throw new FrameworkException(e);
		}
    }


    /**
     * Updates the primary task actual finish date from user provided date value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param date the new finish date value provided by the user
     * @param updateDb evaluates to true if database update is necessary
     * @throws FrameworkException if operation fails
     */
    public void updateActualFinishDate(final Context context, Date date, boolean updateDb) throws Exception
    {
        try{
            Map taskInfo = getTaskInfo(context, _taskId);
            if(((StringList)taskInfo.get(KEY_SUBTASK_IDS)).size() == 0){
                String command = "modify bus " + _taskId  + " \"" + Task.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE + "\" \"" + MATRIX_DATE_FORMAT.format(date) + "\"";
                MqlUtil.mqlCommand(context, command);

                // As with the start date, current and baseline are set together so only the values
                // derived from the new finish become dirty.
                taskInfo.put(KEY_ACTUAL_FINISH_DATE, date);
                taskInfo.put(KEY_OLD_ACTUAL_FINISH_DATE, date);

                // Derives the actual duration from the actual start and finish. When the finish
                // precedes the start, computeActualDuration instead resets the duration and moves
                // the actual start back.
                computeActualDuration(context, taskInfo);
                adjustForActualDates(context, taskInfo, null);

				if(updateDb) {
                    updateDB(context);
                }
            }
        }catch(Exception e){
			throw new FrameworkException(e);
		}
    }

    public void updatePercentComplete(final Context context, String percent, boolean updateDb) throws Exception
    {
        try{
            Map taskInfo = getTaskInfo(context, _taskId);
            // Percent complete is set only on leaves, since rollupPercentage derives summary
            // percentages. The string is not checked here, and text that is not a number fails
            // later when the rollup parses it.
            if(((StringList)taskInfo.get(KEY_SUBTASK_IDS)).size() == 0){
                String command = "modify bus $1 $2 $3";
                MqlUtil.mqlCommand(context, command, true, new String[] { _taskId, ATTRIBUTE_PERCENT_COMPLETE, percent });
                taskInfo.put(KEY_PERCENT_COMPLETE, percent);
				if(updateDb) {
                    updateDB(context);
                }
            }
        }catch(Exception e){
			throw new FrameworkException(e);
		}
    }

	/**
	 * Updates the primary task's constraint.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param constraintType is the constraint type
	 * @param date is the constraint date associated to the type when applicable
	 * @param updateDb evaluates to true to flag if database update is necessary
	 * @throws FrameworkException if operation fails
	 */
	public void updateConstraint(final Context context, String constraintType, Date date, boolean updateDb) throws FrameworkException
	{
		try
		{
			List<String> args = new ArrayList<String>();
			// addArgument turns each value into a $n placeholder, so ids and attribute values are
			// passed to MQL as arguments rather than spliced into the command text. The ASAP and
			// ALAP literals compared below equal CONSTRAINT_ASAP and CONSTRAINT_ALAP; those two
			// types have their date cleared, and every other type requires a date.
			String command = "modify bus" + addArgument(args, _taskId);

			// set the constraint type
			command += addArgument(args, ATTRIBUTE_TASK_CONSTRAINT_TYPE) + addArgument(args, constraintType);

			// is date required?
			if ("As Soon As Possible".equals(constraintType) || "As Late As Possible".equals(constraintType))
	    		command += addArgument(args, ATTRIBUTE_TASK_CONSTRAINT_DATE) + addArgument(args, "");
			else if (date == null)
            {

				// A missing date for a dated constraint type raises a localized error before
				// anything is written.
				String strFail = ComponentsUtil.i18nStringNow("emxComponents.TaskDataRollUp.ConstraintDateRequired", context.getSession().getLanguage());

	        	throw new FrameworkException(strFail);
            }
			else
	    		command += addArgument(args, ATTRIBUTE_TASK_CONSTRAINT_DATE) + addArgument(args, MATRIX_DATE_FORMAT.format(date));

	        // The type and the date go in a single modify command, so they change together.
	        MqlUtil.mqlCommand(context, command, true, args.toArray(new String[args.size()]));

	        Map taskInfo = getTaskInfo(context, _taskId);
	        taskInfo.put(KEY_CONSTRAINT_TYPE, constraintType);
	        // The cached date is replaced only when one was given, and the constraint is not
	        // marked dirty because the database already holds the new value.
	        if (date != null)
	        	taskInfo.put(KEY_CONSTRAINT_DATE, date);


	    	if (updateDb)
	    		updateDB(context);
		}
		catch (Exception e)
		{
			throw new FrameworkException(e);
		}
	}

	/**
	 * Adds new dependencies from provided list of predecessor task object ids.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param predecessors the <code>Map</code> object to the predecessor ids:
     *                     key=predecessor dependency id
     *                     value=Map (
     *                         key=relationship attribute names
     *                         value=attribute value )
	 * @param updateDb evaluates to true to flag if database update is necessary
	 * @throws FrameworkException if operation fails
	 */
	public void addPredecessors(final Context context, Map predecessors, boolean updateDb) throws FrameworkException
	{
		// The transaction and save point wrap every connect issued in the loop. Any failure,
		// including one from the later date validation, rolls all the new dependencies back.
		ContextUtil.startTransaction(context, true);
		try
		{
			ContextUtil.setSavePoint(context, "OBJECTDEPEND");

			// load the task object data
			Map taskInfo = getTaskInfo(context, _taskId);

			String outputs = "";

			// Each key is a predecessor id and each value is a map of dependency attribute values.
			// A null value map skips that predecessor entirely, with no connect.
			for(Object o : predecessors.keySet()){
				// whiz an output of each dependency for the task
                String predecessorID = (String)o;

				List<String> args = new ArrayList<String>();
				// The Dependency relationship is connected from this task to the predecessor, so
				// the predecessor sits on the "to" end, which is what "select to.id" reads back.
				String command = "connect bus" + addArgument(args, _taskId) + " relationship" + addArgument(args, Task.RELATIONSHIP_DEPENDENCY) + " to" + addArgument(args, predecessorID);
                Map dependency = (Map)predecessors.get(predecessorID);
                if(dependency != null){
                    String dependencyType = (String)dependency.get(DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE);
                    String lagTime = (String)dependency.get(DependencyRelationship.ATTRIBUTE_LAG_TIME);
                    String estimatedDurationKeyword = (String)dependency.get(DependencyRelationship.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);

                    if(dependencyType != null)
                    {
				        // prevent summary task finish type dependency
				        if(((StringList)taskInfo.get(KEY_SUBTASK_IDS)).size() != 0){
					        // Summary tasks refuse SF and FF dependencies, matching
					        // processTaskDependencies, which disconnects such links from summaries
					        // on load. The message names the task using its name and sequence
					        // order.
					        if("SF".equals(dependencyType) || "FF".equals(dependencyType)){
						        String taskName = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump $4", true, new String[] { _taskId, "name", "to[Subtask].attribute[Sequence Order]", ", id: " });
						        String msg = "SF & FF dependencies are not allowed on summary tasks.  Unable to complete new dependency on task " + taskName + " (" + _taskId + ").";
						        throw new FrameworkException(msg);
					        }
				        }
				        command += addArgument(args, DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE) + addArgument(args, dependencyType);
                    }

                    if(lagTime != null)
                        command += addArgument(args, DependencyRelationship.ATTRIBUTE_LAG_TIME) + addArgument(args, lagTime);

                    if(estimatedDurationKeyword != null)
                        command += addArgument(args, DependencyRelationship.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD) + addArgument(args, estimatedDurationKeyword);

				    // The connect returns one line per dependency in the form "id|type|lag", in
				    // the order of these selects, which the split below relies on.
				    command += " select to.id " + DependencyRelationship.SELECT_DEPENDENCY_TYPE + " " + DependencyRelationship.SELECT_LAG_TIME + " dump |;";

				    outputs += (MqlUtil.mqlCommand(context, command, true, args.toArray(new String[args.size()])) + "\n");
                }
			}

			// load the dependency data information
			StringList depdencyOutputs = FrameworkUtil.split(outputs.trim(), "\n");

			// update the local dependency information
			StringList predecessorIds = (StringList)taskInfo.get(KEY_PREDECESSOR_IDS);
			// These are the task's live lists from _tasks, so appending to them updates the cache
			// directly.
			StringList predecessorTypes = (StringList)taskInfo.get(KEY_PREDECESSOR_TYPES);
			StringList predecessorLags = (StringList)taskInfo.get(KEY_PREDECESSOR_LAG);

			// initialize lists, if empty
			if (predecessorIds.size() == 0)
			{
				// An empty list may be the unmodifiable EMPTY_LIST, so fresh lists are created and
				// stored before anything is appended.
				predecessorIds = new StringList(depdencyOutputs.size());
				predecessorTypes = new StringList(depdencyOutputs.size());
				predecessorLags = new StringList(depdencyOutputs.size());
				taskInfo.put(KEY_PREDECESSOR_IDS, predecessorIds);
				taskInfo.put(KEY_PREDECESSOR_TYPES, predecessorTypes);
				taskInfo.put(KEY_PREDECESSOR_LAG, predecessorLags);
			}

			// add predecessor data to our list
			for (int i = 0; i < depdencyOutputs.size(); i++)
			{
				// Index 0 is the predecessor id, 1 the dependency type and 2 the lag, matching the
				// select order of the connect command.
				StringList depdencyValues = FrameworkUtil.split((String) depdencyOutputs.get(i), "|");

				predecessorIds.add(depdencyValues.get(0));
				predecessorTypes.add(depdencyValues.get(1));
				predecessorLags.add(depdencyValues.get(2));

				// load the predecessor task data
				Map predTaskInfo = getTaskInfo(context, (String)depdencyValues.get(0));

				// load the successor data from the predecessor list
				StringList successorIds = (StringList)predTaskInfo.get(KEY_SUCCESSOR_IDS);
				// Loading the predecessor can pull in another project, whose map is added to
				// _projectMaps, so updateDB also validates that project.
				StringList successorTypes = (StringList)predTaskInfo.get(KEY_SUCCESSOR_TYPES);
				StringList successorLags = (StringList)predTaskInfo.get(KEY_SUCCESSOR_LAG);

				// initialize list, if empty
				if (successorIds.size() == 0)
				{
					// Same EMPTY_LIST guard for the predecessor's successor lists.
					successorIds = new StringList(depdencyOutputs.size());
					successorTypes = new StringList(depdencyOutputs.size());
					successorLags = new StringList(depdencyOutputs.size());
					predTaskInfo.put(KEY_SUCCESSOR_IDS, successorIds);
					predTaskInfo.put(KEY_SUCCESSOR_TYPES, successorTypes);
					predTaskInfo.put(KEY_SUCCESSOR_LAG, successorLags);
				}

				// add successor data to the predecessor list
				successorIds.add(_taskId);
				// The mirror entry keeps both directions consistent without reloading: the
				// predecessor now lists this task as a successor with the same type and lag.
				successorTypes.add(depdencyValues.get(1));
				successorLags.add(depdencyValues.get(2));

				// With NEW_VALIDATION and updateDb false, updateTask writes nothing and only
				// resolves the task map through getTaskInfo. Any failure there is reported with
				// the "Dependency cannot be established" suffix.
				try
				{
					// update the task start/finish dates
				    updateTask(context, null, NEW_VALIDATION, false, false);
				}
				catch (Exception e)
				{
					String msg = e.getMessage();
					msg += "  Dependency cannot be established.";
					throw new FrameworkException(msg);
				}
			}
			// ok, we've got them, lets commit the data to the db
			if (updateDb)
			{
				// Date recalculation runs inside the open transaction, so a circular dependency
				// detected in getDateRestrictions aborts the new connections as well.
				updateDB(context);
			}
			ContextUtil.commitTransaction(context);
		}
		catch (Exception e)
		{
			// The save point is aborted before the transaction, rolling back every connect made in
			// this call.
			ContextUtil.abortSavePoint(context, "OBJECTDEPEND");
			ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
		}
	}

	/**
	 * Method to validate the task specified by the task id on the Task Service
	 * object.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @throws Exception if operation fails
	 */
	public void validateTask(final Context context) throws FrameworkException
	{
		// Validation with updateDb true runs the full updateDB recomputation and save for the
		// project of _taskId.
		updateTask(context, null, NEW_VALIDATION, true, false);
	}

	/**
	 * Method to validate the parent task specified by the task id on the Task Service
	 * object.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @throws Exception if operation fails
	 */
	public void validateParentTask(final Context context) throws FrameworkException
	{
		// Does the same work as validateTask: a NEW_VALIDATION update followed by updateDB.
		updateTask(context, null, NEW_VALIDATION, true, false);
	}

	/**
	 * This static method to required to validate tasks performing operations like
	 * dragging and dropping of tasks. In these cases, we need the parents
	 * to be  validated hence we use this method.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param taskIds the task whose parent needs to be validated
	 * @throws FrameworkException if operation fails
	 */
	public static void validateTasks(final Context context, StringList taskIds) throws FrameworkException
	{
		try
		{
		    // One instance accumulates every loaded project in _tasks and _projectMaps, so the
		    // single updateDB at the end recomputes and saves all of them. Tasks from a project
		    // that is already loaded come from the cache.
		    TaskDateRollup rollup = new TaskDateRollup();
			for (int counter = 0; counter < taskIds.size(); counter++)
			{
				String taskId = (String)taskIds.get(counter);
				// setId only repoints the primary task. The task maps loaded for earlier ids stay
				// in the cache.
				rollup.setId(taskId);
				rollup.updateTask(context, null,  NEW_VALIDATION, false, false);
			}
			rollup.updateDB(context);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	/**
	 * Updates the primary task on the Task object with the given updateValue based upon
	 * the type for the update value.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param task the new value (duration or date) to apply, null for validation only
	 * @param type the kind of update: NEW_DURATION, NEW_FINISH_DATE, NEW_START_DATE or NEW_VALIDATION
	 * @param updateDb evaluates to true to flag if database update is necessary
	 * @param forceSummary evaluates to true to force update even if task has subtasks
	 * @throws FrameworkException if operation fails
	 */
	protected void updateTask(final Context context, Object task, int type, boolean updateDb, boolean forceSummary) throws FrameworkException
	{
		try
		{
			// Loads the project before anything else, so the update paths below always work on a
			// cached map.
			Map taskInfo = getTaskInfo(context, _taskId);

			// A summary's duration comes from its children. With forceSummary the request is
			// dropped without writing anything; otherwise a localized error is raised.
			if ( type == NEW_DURATION ) {
				// ensure the task is not a summary
				if (((StringList) taskInfo.get(KEY_SUBTASK_IDS)).size() != 0)
				{


			        // summary task is blocked
			        if (forceSummary)
			        {
			            return;
			        }

			        String strFail = ComponentsUtil.i18nStringNow("emxComponents.TaskDataRollUp.ChangeDurationNotAllowed", context.getSession().getLanguage());

		        	throw new FrameworkException(strFail);
				}


				String command = "modify bus $1 $2 $3";

				// The attribute receives the text stored under KEY_DURATION_SUBMITTED, not the
				// Double. Callers must store that text first, as updateDuration does.
				MqlUtil.mqlCommand(context, command, true, new String[] { _taskId, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, String.valueOf(taskInfo.get(KEY_DURATION_SUBMITTED)) });
				// The cached duration must be a Double because computeStartDate and
				// computeFinishDate unbox it.
				taskInfo.put(KEY_DURATION, (Double)task);
			} else if ( type == NEW_START_DATE || type == NEW_FINISH_DATE) {
			    // Get Project Access List id
                String projectAccessListId = (String)taskInfo.get(KEY_PROJECT_ACCESS_LIST_ID);
                // Get corresponding project's id
                String projectId = (String)_palProjectIds.get(projectAccessListId);
                // Get project's constraint
                String projectConstraintTypeValue = (String)((Map)_tasks.get(projectId)).get(KEY_CONSTRAINT_TYPE);

                // Default constraint value
                String constraintValue = CONSTRAINT_SNET;

                // Constraint type attribute name
                String attributeName = null;

                // Decide attribute name and default value to be displayed for the
                // Start Date/Finish Date
                if(_taskId.equals(projectId)){
                    // The project row records a new date as its schedule-from setting. For
                    // example, a new finish date on the project sets the schedule-from attribute
                    // to the finish value and the constraint date to that date.
                    attributeName = ATTRIBUTE_SCHEDULE_FROM;
					constraintValue = (type == NEW_FINISH_DATE) ? SCHEDULE_FROM_FINISH : SCHEDULE_FROM_START;
                }
				else{
					// An ordinary task gets a constraint based on the kind of date entered: a
					// start date gives SNET, a finish date gives FNET. In a project scheduled from
					// its finish, the No Later Than variants are used instead.
					attributeName = ATTRIBUTE_TASK_CONSTRAINT_TYPE;
					constraintValue = (type == NEW_FINISH_DATE) ? CONSTRAINT_FNET : CONSTRAINT_SNET;
					if(SCHEDULE_FROM_FINISH.equals(projectConstraintTypeValue)){
						constraintValue = (type == NEW_FINISH_DATE) ? CONSTRAINT_FNLT : CONSTRAINT_SNLT;
					}
				}

                // Execute the command to set the Schedule Based On/Constraint on
                // the Project/Task
                String command = "modify bus $1 $2 $3 $4 $5";
                // The constraint date attribute is written for the project row too; getTaskInfo
                // later reads it back as the project's constraint date.
                MqlUtil.mqlCommand(context, command, true, new String[] { _taskId, attributeName, constraintValue, ATTRIBUTE_TASK_CONSTRAINT_DATE, MATRIX_DATE_FORMAT.format(task) });

                // Update the local replicas
				taskInfo.put(KEY_CONSTRAINT_TYPE, constraintValue);
				// The cache is updated to match the database, and no dirty flag is set because the
				// values are already stored.
				taskInfo.put(KEY_CONSTRAINT_DATE, (Date)task);
			}

			if (updateDb) {
			    updateDB(context);
            }

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	public boolean checkCircularDependency(final Context context, String dependencyId) throws FrameworkException
	{

		// pushContext and popContext bracket the search, and the finally block restores the
		// context even when the search throws.
		ContextUtil.pushContext(context);
		try
		{
		    // Returns false when adding dependencyId as a predecessor of _taskId would close a
		    // cycle. The search starts at the candidate and follows predecessor links, parents and
		    // children looking for _taskId.
		    return checkCircularDependency(context, this, _taskId, dependencyId, new ArrayList());
		}
		catch (Exception e)
		{
			throw new FrameworkException(e);
		}
		finally
		{
			ContextUtil.popContext(context);
		}
	}

    /**
     * Validates the project and its subtasks to be within project start and finish date.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskMap the task Map object
     * @throws Exception if operation fails
     */
    protected void validateProject(final Context context, Map taskMap) throws Exception
    {
        // Get Project Access List id
        String projectAccessListId =  (String)taskMap.get(KEY_PROJECT_ACCESS_LIST_ID);
        // Get corresponding project id
        String projectId = (String)_palProjectIds.get(projectAccessListId);
        // Task map of the project
        Map projectMap = (Map)_tasks.get(projectId);
         // Project contraint type
        String projectConstraintType = (String)projectMap.get(KEY_CONSTRAINT_TYPE);
        // In a project scheduled from its finish, the constraint date is the project finish and
        // the rolled-up start stands in for the project start; otherwise the roles are reversed.
        Date constraintStart = null;
        Date constraintFinish = null;

        // Four passes run over the project. Each pass gets a fresh _stamp, so validateTask treats
        // every task as unvisited again.
        int validationPass = 1;
        // Final pass check for the Project map
        if(SCHEDULE_FROM_FINISH.equals(projectConstraintType)){
            constraintStart = (Date)projectMap.get(KEY_START_DATE);
            constraintFinish = (Date)projectMap.get(KEY_CONSTRAINT_DATE);
        }
        else{
            constraintStart = (Date)projectMap.get(KEY_CONSTRAINT_DATE);
            constraintFinish = (Date)projectMap.get(KEY_FINISH_DATE);
        }
        // The post-increment hands out 0, 1, 2 and so on; stamps from earlier passes or earlier
        // updateDB calls never equal the new one.
        this._stamp = new Integer(this._stampId++);
        // Only pass 1 receives a chain list, so circular dependencies are detected in that pass
        // alone.
        validateTask(context, projectMap, projectAccessListId, projectConstraintType, constraintStart, constraintFinish, validationPass, false, new StringList(10));
        if(SCHEDULE_FROM_FINISH.equals(projectConstraintType))
        {
            // Pass 1 rolls children up into the project map, which can move its computed start or
            // finish, so the bounds are re-read before passes 2 to 4.
            constraintStart = (Date)projectMap.get(KEY_START_DATE);
            constraintFinish = (Date)projectMap.get(KEY_CONSTRAINT_DATE);
        }
        else{
            constraintStart = (Date)projectMap.get(KEY_CONSTRAINT_DATE);
            constraintFinish = (Date)projectMap.get(KEY_FINISH_DATE);
        }
        //Perform validation2 pass
        validationPass = 2;
        this._stamp = new Integer(this._stampId++);
        // Passes 2 to 4 reuse the bounds read after pass 1 and run without cycle detection.
        validateTask(context, projectMap, projectAccessListId, projectConstraintType, constraintStart, constraintFinish, validationPass, false, null);

        //Perform validation3 pass
        validationPass = 3;
        this._stamp = new Integer(this._stampId++);
        validateTask(context, projectMap, projectAccessListId, projectConstraintType, constraintStart, constraintFinish, validationPass, false, null);

        //Perform validation4 pass
        validationPass = 4;
        this._stamp = new Integer(this._stampId++);
        validateTask(context, projectMap, projectAccessListId, projectConstraintType, constraintStart, constraintFinish, validationPass, false, null);

		// The five-argument overload places a project that has no subtasks; for a summary project
		// it changes nothing.
		validateProject(context, projectMap, projectConstraintType, constraintStart, constraintFinish);
    }

    /**
     * Validates the project and its subtasks to be within project start and finish date.
     *
     * @param context the eMatrix <code>Context</code> object

     * @param taskMap the task Map object
     * @param constraintType the scheduling constraint type
     * @param projectStart the project start
     * @param projectFinish the project finish date
     * @throws Exception if operation fails
     */
    protected void validateProject(final Context context, Map taskMap, String constraintType, Date projectStart, Date projectFinish) throws Exception
    {
    	// A leaf project is placed directly: from its start date with the finish computed forward,
    	// or from its finish date with the start computed backward.
    	StringList subtaskIds = (StringList)taskMap.get(KEY_SUBTASK_IDS);

        // no subtasks, we can compute finish
    	if ((subtaskIds.size() == 0) &&
    		SCHEDULE_FROM_START.equals(constraintType))
    	{
    		// set the start date to project start date
    		taskMap.put(KEY_START_DATE, projectStart);
    		//it is from start, so compute finish
    		computeFinishDate(context, taskMap);
    	}
    	else if ((subtaskIds.size() == 0) &&
    		SCHEDULE_FROM_FINISH.equals(constraintType))
    	{
    		// set the finish date to project finish date
    		taskMap.put(KEY_FINISH_DATE, projectFinish);
    		//it's from finish so compute from finish date
    		computeStartDate(context, taskMap);
    	}

    }

    /**
     * Called recursively to traverse the task structure starting from the lowest level
     * subtasks up to its immediate parent task.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskMap the task Map object
     * @param palId the project access list id used for validation
     * @param scheduleFrom the project constraint type (construed as schedule-from in the access list relationship)
     * @param projectStart  the project defined start date
     * @param projectFinish the project defined finish date
     * @param pass the current validation pass (1 to 4)
     * @param force evaluates to true to allow dates to be assigned to a summary task (used for validation2 pass)
     * @param dependencies the chain of visited dependency ids used to detect circular dependencies, or null
     * @throws FrameworkException if operation fails
     */
    protected void validateTask(final Context context, Map taskMap, String palId, String scheduleFrom, Date projectStart, Date projectFinish, int pass, boolean force, StringList dependencies) throws Exception
    {
    	// A task already stamped in this pass is skipped unless force is set. Pass 2 forces
    	// revalidation of dependency targets so their counter-direction placement is always
    	// recomputed.
    	if (!force && (taskMap.get(KEY_STAMP) != null) && (this._stamp.compareTo((Integer)taskMap.get(KEY_STAMP)) == 0))
    	{
    		//this object has already been validated
    		return;
    	}
    	// Only tasks of the project cone being validated are processed; a subtask that belongs to
    	// another access list is left to its own project's validation.
    	if (!palId.equals((String)taskMap.get(KEY_PROJECT_ACCESS_LIST_ID)))
    	{
    		//this subtask doesn't belong to the project cone, so we don't process it
    		return;
    	}
    	//object is a child of the project cone, now we check if it's in the first or last tier
        StringList subtaskIds = (StringList)taskMap.get(KEY_SUBTASK_IDS);
        String constraintType = (String) taskMap.get(KEY_CONSTRAINT_TYPE);
        // The pass filters below apply to leaves only and return before stamping, so a skipped
        // leaf stays unstamped in that pass.
        if (subtaskIds.size() == 0)
    	{
    		// In a non-forced pass 2, only ASAP or ALAP leaves that run against the schedule
    		// direction are recalculated: ALAP in a project scheduled from its start, ASAP in one
    		// scheduled from its finish.
    		if ((pass == 2) && !force)
    		{
    			if ((!CONSTRAINT_ASAP.equals(constraintType)) && (!CONSTRAINT_ALAP.equals(constraintType)))
    			{
    				return;
    			}
    			else if ((SCHEDULE_FROM_START.equals(scheduleFrom) && CONSTRAINT_ASAP.equals(constraintType)) ||
    					 (SCHEDULE_FROM_FINISH.equals(scheduleFrom) && CONSTRAINT_ALAP.equals(constraintType)))
    			{
    				return;
    			}
    		}
    		else if (pass == 3)
    		{
    			//this is the successor date restrictions pass, we don't need to go through the first tier
    			//or last tier of tasks (but only if there are successors or predecessors)
    			if ((SCHEDULE_FROM_START.equals(scheduleFrom) && CONSTRAINT_ALAP.equals(constraintType)) ||
    					 (SCHEDULE_FROM_FINISH.equals(scheduleFrom) && CONSTRAINT_ASAP.equals(constraintType)))
    			{
    				// Pass 3 skips counter-direction ASAP/ALAP leaves and leaves with no
    				// dependencies at all, so it revisits leaves whose dates depend on other
    				// tasks.
    				return;
    			} else if (((StringList)taskMap.get(KEY_SUCCESSOR_IDS)).size() == 0 &&
    					   ((StringList)taskMap.get(KEY_PREDECESSOR_IDS)).size() == 0)
    			{
    				return;
    			}
    		}
    		else if (pass == 4)
    		{
    			// Pass 4 handles only ASAP or ALAP leaves with no successors and no predecessors;
    			// their bounds then come from the final parent dates inside the project window.
    			if ((!CONSTRAINT_ASAP.equals(constraintType)) && (!CONSTRAINT_ALAP.equals(constraintType)))
    			{
    				return;
    			}
    			else if (((StringList)taskMap.get(KEY_SUCCESSOR_IDS)).size() > 0)
    			{
    				return;
    			}
    			else if (((StringList)taskMap.get(KEY_PREDECESSOR_IDS)).size() > 0)
    			{
    				return;
    			}
    		}
    	}
        //traverse the child nodes
        for (int i = 0; i < subtaskIds.size(); i++)
        {
        	// Children are validated before their parent (post-order), so the summary rollup below
        	// sees final child dates.
        	Map subtaskMap = getTaskInfo(context, (String)subtaskIds.get(i));
        	validateTask(context, subtaskMap, palId, scheduleFrom, projectStart, projectFinish, pass, force, dependencies);
        }

        //now that the child nodes are done, we can update their dates
        if (subtaskIds.size() == 0)
        {
        	//leaf task
        	if (getDateRestrictions(context, taskMap, palId, scheduleFrom, projectStart, projectFinish, pass, force, dependencies))
        	{
	        	//determine how we can go about changing the values of the start date and finish date
	        	if (CONSTRAINT_ASAP.equals(constraintType) || CONSTRAINT_ALAP.equals(constraintType))
	        	{
	        		// Only the local variable changes, not the map. In pass 1 every ASAP or ALAP
	        		// leaf is placed in the schedule direction, and pass 2 later places the
	        		// counter-direction ones.
	        		if (pass == 1)
	        		{
	        			//this is the initial use case so we must set the constraint to ignore, this will help us out
	        			//for determining where to go after the predecessor validation and successor validation
	        			if (SCHEDULE_FROM_FINISH.equals(scheduleFrom))
	        				constraintType = CONSTRAINT_ALAP;
	        			else
	        				constraintType = CONSTRAINT_ASAP;
	        		}
	        		else if ((pass == 2) && force)
	        		{
	        			//this is a validation force to make sure the summary that was just set does not exceed date restrictions
	        			if (SCHEDULE_FROM_START.equals(scheduleFrom) && CONSTRAINT_ASAP.equals(constraintType))
	        			{
	        				constraintType = CONSTRAINT_ALAP;
	        			}
	        			else if (SCHEDULE_FROM_FINISH.equals(scheduleFrom) && CONSTRAINT_ALAP.equals(constraintType))
	        			{
	        				constraintType = CONSTRAINT_ASAP;
	        			}
	        		}
	        	}

	        	// These bounds were computed by the getDateRestrictions call just above. An absent
	        	// key reads as null, meaning no bound.
	        	Date mso = (Date)taskMap.get(KEY_MSO);
	        	Date mfo = (Date)taskMap.get(KEY_MFO);

	        	Date snlt = (Date)taskMap.get(KEY_SNLT);
	        	Date fnlt = (Date)taskMap.get(KEY_FNLT);

	        	Date snet = (Date)taskMap.get(KEY_SNET);
	        	Date fnet = (Date)taskMap.get(KEY_FNET);

	        	String fnetSource = (String) taskMap.get(KEY_FNET_SOURCE);
	        	String snltSource = (String) taskMap.get(KEY_SNLT_SOURCE);

	        	// ASAP placement: with an SNET bound, start there and pull the finish into the
	        	// FNET..FNLT range. Without SNET, the finish sits on FNET or FNLT. With no bound
	        	// at all, the task starts on the project start.
	        	if (CONSTRAINT_ASAP.equals(constraintType))
				{
					if (snet == null)
					{
						if (fnet != null)
						{
							taskMap.put(KEY_FINISH_DATE, fnet);
							computeStartDate(context, taskMap);
							//now, if we don't have a successor, but have at least one predecessor
							if (((Date)taskMap.get(KEY_START_DATE)).before(projectStart) &&
								((SCHEDULE_FROM_START.equals(scheduleFrom) && fnetSource.equals("FF")) ||
								 (SCHEDULE_FROM_FINISH.equals(scheduleFrom) && !"".equals(fnetSource))))
							{
								// If finishing on FNET pushes the start before the project start,
								// the start is clamped to the project start. That happens when the
								// FNET came from an FF link in a start-scheduled project, or from
								// any dependency in a finish-scheduled one. fnetSource is never
								// null here because getDateRestrictions stores it whenever it
								// returns true.
								taskMap.put(KEY_START_DATE, projectStart);
								computeFinishDate(context, taskMap);
							}
						}
						else if (fnlt != null)
						{
							taskMap.put(KEY_FINISH_DATE, fnlt);
							computeStartDate(context, taskMap);
						}
						else
						{
							//no restrictions, we shall place the object on the project start date
							taskMap.put(KEY_START_DATE, projectStart);
							computeFinishDate(context, taskMap);
						}
					}
					else
					{
						// Example: SNET on a working day at 08:00 with duration 2 gives a computed
						// finish. A later FNET then moves the finish to FNET and the start is
						// recomputed backward from it.
						taskMap.put(KEY_START_DATE, snet);
						computeFinishDate(context, taskMap);
						Date temp = (Date)taskMap.get(KEY_FINISH_DATE);
						Date newDate = null;
						if (fnet != null && fnet.after(temp))
						{
							newDate = fnet;
						}
						else if (fnlt != null && fnlt.before(temp))
						{
							newDate = fnlt;
						}
						if (newDate != null)
						{
							taskMap.put(KEY_FINISH_DATE, newDate);
							computeStartDate(context, taskMap);
						}

					}
				}
				else if (CONSTRAINT_ALAP.equals(constraintType))
				{
		        	// ALAP mirrors ASAP: with an FNLT bound, finish there and push the start into
		        	// the SNET..SNLT range. Without FNLT, the start sits on SNLT or SNET. With no
		        	// bound at all, the task ends on the project finish.
		        	if (fnlt == null)
					{
						if (snlt != null)
						{
							taskMap.put(KEY_START_DATE, snlt);
							computeFinishDate(context, taskMap);
							//now, if we don't have a predecessor, but have at least one successor
							if (((Date)taskMap.get(KEY_FINISH_DATE)).after(projectFinish) &&
								((SCHEDULE_FROM_FINISH.equals(scheduleFrom) && snltSource.equals("SS")) ||
								 (SCHEDULE_FROM_START.equals(scheduleFrom) && !snltSource.equals(""))))
							{
								// Mirror clamp: a placement from SNLT that runs past the project
								// finish is pulled back so the task ends on the project finish.
								taskMap.put(KEY_FINISH_DATE, projectFinish);
								computeStartDate(context, taskMap);
							}
						}
						else if (snet != null)
						{
							//we leave it alone as the display value of the finish date
							taskMap.put(KEY_START_DATE, snet);
							computeFinishDate(context, taskMap);
						}
						else
						{
							//no restrictions, we shall place the object on the project finish date
							taskMap.put(KEY_FINISH_DATE, projectFinish);
							computeStartDate(context, taskMap);
						}
					}
					else
					{
						taskMap.put(KEY_FINISH_DATE, fnlt);
						computeStartDate(context, taskMap);
						Date temp = (Date)taskMap.get(KEY_START_DATE);
						Date newDate = null;
						if (snet != null && snet.after(temp))
						{
							newDate = snet;
						}
						else if (snlt != null && snlt.before(temp))
						{
							newDate = snlt;
						}
						if (newDate != null)
						{
							taskMap.put(KEY_START_DATE, newDate);
							computeFinishDate(context, taskMap);
						}
					}
				}
				else if (CONSTRAINT_FNLT.equals(constraintType))
				{
					// An FNLT leaf in a forced pass of a start-scheduled project uses the project
					// finish as its FNET. An FNET later than FNLT is lowered to FNLT.
					if ((fnet == null) && force && SCHEDULE_FROM_START.equals(scheduleFrom))
					{
						fnet = projectFinish;
					}
					if (fnet != null && fnet.after(fnlt))
					{
						//inconsistent dates, cap FNET at FNLT
						fnet = fnlt;
					}
					Date temp = null;
					// The start is anchored on SNET, or on SNLT when there is no SNET. The
					// resulting finish is then pulled up to FNET or down to FNLT, and FNET is
					// checked first.
					if (snet != null)
					{
						//we use the SNET date simply because it will satisfy both FNET and FNLT
						temp = snet;
					}
					else if (snlt != null)
					{
						//there is no SNET, so we can touch on the SNLT date
						temp = snlt;
					}
					if (temp != null)
					{
						taskMap.put(KEY_START_DATE, temp);
						computeFinishDate(context, taskMap);
						Date temp2 = (Date)taskMap.get(KEY_FINISH_DATE);
						Date newDate = null;
						if (fnet != null && temp2.before(fnet))
						{
							//violate FNLT to achieve FNET: first priority date restriction is FNET, then FNLT
							newDate = fnet;
							taskMap.put(KEY_FINISH_DATE, newDate);
							computeStartDate(context, taskMap);
						}
						else if (temp2.after(fnlt))
						{
							newDate = fnlt;
							taskMap.put(KEY_FINISH_DATE, newDate);
							computeStartDate(context, taskMap);
						}
					}
					else
					{
						// Without a start bound, the finish sits on FNET or else on the FNLT
						// constraint, and the start is derived backward.
						if (fnet != null)
						{
							taskMap.put(KEY_FINISH_DATE, fnet);
						}
						else
						{
							taskMap.put(KEY_FINISH_DATE, fnlt);
						}
						computeStartDate(context, taskMap);
					}
				}
				else if (CONSTRAINT_FNET.equals(constraintType))
				{
					// FNET mirrors FNLT: a forced pass of a finish-scheduled project uses the
					// project start as SNET, and an FNLT earlier than FNET is raised to FNET.
					if ((snet == null) && force && SCHEDULE_FROM_FINISH.equals(scheduleFrom))
					{
						//we will represent the project start date
						snet = projectStart;
					}
					if (fnlt != null && fnlt.before(fnet))
					{
						//inconsistent dates, favour FNET over FNLT
						fnlt = fnet;
					}
					Date temp = null;
					if (snet != null)
					{
						//we use the SNET date simply because it will satisfy both FNET and FNLT
						temp = snet;
					}
					else if (snlt != null)
					{
						//there is no SNET, so we can touch on the SNLT date
						temp = snlt;
					}
					if (temp != null)
					{
						taskMap.put(KEY_START_DATE, temp);
						computeFinishDate(context, taskMap);
						Date temp2 = (Date)taskMap.get(KEY_FINISH_DATE);
						Date newDate = null;
						if (fnlt != null && temp2.after(fnlt))
						{
							newDate = fnlt;
							taskMap.put(KEY_FINISH_DATE, newDate);
							computeStartDate(context, taskMap);
						}
						else if (temp2.before(fnet))
						{
							newDate = fnet;
							taskMap.put(KEY_FINISH_DATE, newDate);
							computeStartDate(context, taskMap);
						}
					}
					else
					{
						if (fnlt != null)
						{
							taskMap.put(KEY_FINISH_DATE, fnlt);
						}
						else
						{
							taskMap.put(KEY_FINISH_DATE, fnet);
						}
						computeStartDate(context, taskMap);
					}
				}
	        	else if (CONSTRAINT_SNLT.equals(constraintType))
	        	{
	        		// SNLT pivots on the finish: FNET, or else FNLT, anchors the finish. The
	        		// derived start is then moved to SNET when earlier, or to SNLT when later,
	        		// with SNET checked first.
	        		if ((snet == null) && force && SCHEDULE_FROM_FINISH.equals(scheduleFrom))
					{
						//we will represent the project start date
						snet = projectStart;
					}
	        		if (snet != null && snet.after(snlt))
					{
						//inconsistent dates, cap SNET at SNLT
						snet = snlt;
					}
					Date temp = null;
					if (fnet != null)
					{
						//we use the FNET date, because it takes priority over the SNLT date
						temp = fnet;
					}
					else if (fnlt != null)
					{
						//there is no FNET, so we can touch on the FNLT date
						temp = fnlt;
					}
					if (temp != null)
					{
						taskMap.put(KEY_FINISH_DATE, temp);
						computeStartDate(context, taskMap);
						Date temp2 = (Date)taskMap.get(KEY_START_DATE);
						Date newDate = null;
						if (snet != null && temp2.before(snet))
						{
							//violate SNLT to achieve SNET: first priority date restriction is SNET, then SNLT
							newDate = snet;
							taskMap.put(KEY_START_DATE, newDate);
							computeFinishDate(context, taskMap);
						}
						else if (temp2.after(snlt))
						{
							newDate = snlt;
							taskMap.put(KEY_START_DATE, newDate);
							computeFinishDate(context, taskMap);
						}
					}
					else
					{
						if (snet != null)
						{
							taskMap.put(KEY_START_DATE, snet);
						}
						else
						{
							taskMap.put(KEY_START_DATE, snlt);
						}
						computeFinishDate(context, taskMap);
					}
	        	}
	        	else if (CONSTRAINT_SNET.equals(constraintType))
				{
	        		// An SNET leaf first tries to finish on FNET or FNLT. If that would start
	        		// before SNET, the attempt is dropped and the task starts on SNET instead.
	        		if ((fnlt == null) && force && SCHEDULE_FROM_START.equals(scheduleFrom))
					{
						fnlt = projectFinish;
					}
	        		Date temp = null;
					if (fnet != null)
					{
						//we use the FNET date first
						temp = fnet;
					}
					else if (fnlt != null)
					{
						//there is no FNET, so we can touch on the FNLT date
						temp = fnlt;
					}
					if (temp != null)
					{
						taskMap.put(KEY_FINISH_DATE, temp);
						computeStartDate(context, taskMap);
						if (((Date)taskMap.get(KEY_START_DATE)).before(snet))
						{
							//if our object bleeds into the SNET date restriction, we better search for something else
							temp = null;
						}
					}
					if (temp == null)
					{
						taskMap.put(KEY_START_DATE, snet);
						computeFinishDate(context, taskMap);
					}
				}
				else if (mso != null)
				{
					// A Must Start On date pins the start and a Must Finish On date pins the
					// finish; the other end is computed from the duration.
					taskMap.put(KEY_START_DATE, mso);
					computeFinishDate(context, taskMap);
				}
				else if (mfo != null)
				{
					taskMap.put(KEY_FINISH_DATE, mfo);
					computeStartDate(context, taskMap);
				}
        	}
        }
        else
        {
        	//this is a recursive call to summarize the maximum constraints and tasks related to
        	//the parent task.
        	Date start = null; //YYYY-MM-DD HH:MI:SS
			// Summary rollup: the start is the earliest child start and the finish the latest
			// child finish. Every child must carry start and finish dates, which processTask
			// guarantees.
			Date finish = null; //YYYY-MM-DD HH:MI:SS
			int index = 0;
			boolean hasAF = true;
			Date aStart = null;
			Date aFinish = null;
			// Actual start is the earliest among children that have one. Actual finish is the
			// latest, kept only when every child has an actual finish.
			for (int i = 0; i < subtaskIds.size(); i++)
			{
				//parse the task information
				Map subtaskMap = getTaskInfo(context, (String)subtaskIds.get(i));
				if (start == null)
				{
					start = (Date)subtaskMap.get(KEY_START_DATE);
				}
				else
				{
					// compareTo greater than zero means the current start is later than the
					// child's, so the child's start replaces it.
					start = (start.compareTo((Date)subtaskMap.get(KEY_START_DATE)) > 0) ? (Date)subtaskMap.get(KEY_START_DATE) : start;
				}
				if (aStart == null)
				{
					aStart = (Date)subtaskMap.get(KEY_ACTUAL_START_DATE);
				}
				else if (subtaskMap.get(KEY_ACTUAL_START_DATE) != null)
				{
					aStart = (aStart.compareTo((Date)subtaskMap.get(KEY_ACTUAL_START_DATE)) > 0) ? (Date)subtaskMap.get(KEY_ACTUAL_START_DATE) : aStart;
				}
				if (finish == null)
				{
					finish = (Date)subtaskMap.get(KEY_FINISH_DATE);
				}
				else
				{
					finish = (finish.compareTo((Date)subtaskMap.get(KEY_FINISH_DATE)) > 0) ? finish : (Date)subtaskMap.get(KEY_FINISH_DATE);
				}
				// hasAF turns false at the first child without an actual finish and stays false.
				// For example, children finished on two days plus one unfinished child leave the
				// summary with no actual finish.
				if (hasAF)
				{
					if (subtaskMap.get(KEY_ACTUAL_FINISH_DATE) != null)
					{
						if (aFinish == null)
						{
							aFinish = (Date)subtaskMap.get(KEY_ACTUAL_FINISH_DATE);
						}
						else
						{
							aFinish = (aFinish.compareTo((Date)subtaskMap.get(KEY_ACTUAL_FINISH_DATE)) > 0) ? aFinish : (Date)subtaskMap.get(KEY_ACTUAL_FINISH_DATE);
						}
					}
					else
					{
						hasAF = false;
						aFinish = null;
					}
				}
			}
			//now set the start date and finish date of the parent task
			taskMap.put(KEY_START_DATE, start);
			taskMap.put(KEY_FINISH_DATE, finish);
			if (aStart != null)
			{
				taskMap.put(KEY_ACTUAL_START_DATE, aStart);
			}
			else
			{
				// A missing child actual start removes the key, so a stale actual start does not
				// linger on the summary.
				taskMap.remove(KEY_ACTUAL_START_DATE);
			}
			if (aFinish != null)
			{
				taskMap.put(KEY_ACTUAL_FINISH_DATE, aFinish);
			}
			else
			{
				taskMap.remove(KEY_ACTUAL_FINISH_DATE);
			}
			// Duration and actual duration are recomputed from the rolled-up dates through the
			// work calendar.
			computeDuration(context, taskMap);
			computeActualDuration(context, taskMap);
        }
        // The stamp is set after processing. A leaf for which getDateRestrictions returned false
        // is stamped too, because only the pass filters above return early.
        taskMap.put(KEY_STAMP, this._stamp);
    }

    /**
     * Computes this task's date bounds from its own constraint, its parents' bounds and its
     * dependencies, and stores them under the KEY_SNET, KEY_FNLT, KEY_FNET and KEY_SNLT keys.
     * Returns false, leaving the dates untouched, for the project row and for finished tasks.
     */
    protected boolean getDateRestrictions(final Context context, Map taskMap, String palId, String scheduleFrom, Date projectStart, Date projectFinish, int pass, boolean force, StringList dependencies) throws Exception
    {
    	Date start = null; //YYYY-MM-DD HH:MI:SS
		Date finish = null; //YYYY-MM-DD HH:MI:SS
		Date fnet = null; //start-finish dependency
		Date snlt = null; //finish-start dependency

		String fnetSource = "";
		String snltSource = "";

		// start becomes the SNET bound and finish the FNLT bound; each is tightened in turn by the
		// constraint, the parents and the dependencies.
		String constraintType = (String) taskMap.get(KEY_CONSTRAINT_TYPE);
		Date constraintDate = (Date)taskMap.get(KEY_CONSTRAINT_DATE);
		// Pass 1 clears the critical flag on every task it reaches; identifyCriticalTasks sets it
		// again after validation.
		if (pass == 1)
		{
			//reset the critical flag
			setTaskAsCritical(taskMap, "FALSE");
		}
		if (!CONSTRAINT_ASAP.equals(constraintType) && !CONSTRAINT_ALAP.equals(constraintType))
		{
			// The project row carries a schedule-from value as its constraint type, and its dates
			// come from the rollup rather than from bounds.
			if (SCHEDULE_FROM_START.equals(constraintType) || SCHEDULE_FROM_FINISH.equals(constraintType))
			{
				//nothing to process here
				return false;
			}
			else if (CONSTRAINT_DONE.equals(constraintType))
	    	{
	    		return false; // do nothing
	    	}
			else if (CONSTRAINT_MSO.equals(constraintType))
			{
				// Must Start On and Must Finish On return at once; parents and dependencies do not
				// move such tasks.
				taskMap.put(KEY_MSO, constraintDate);
				return true;
			}
			else if (CONSTRAINT_MFO.equals(constraintType))
			{
				taskMap.put(KEY_MFO, constraintDate);
				return true;
			}
			else if (CONSTRAINT_FNLT.equals(constraintType))
			{
				// FNLT sets the latest finish. In a start-scheduled project the project start also
				// becomes the earliest start when it lies before the constraint date.
				finish = constraintDate;
				if (SCHEDULE_FROM_START.equals(scheduleFrom) && projectStart.before(constraintDate))
					start = projectStart;
			}
			else if (CONSTRAINT_SNET.equals(constraintType))
			{
				start = constraintDate;
				if (SCHEDULE_FROM_FINISH.equals(scheduleFrom) && projectFinish.after(constraintDate))
					finish = projectFinish;
			}
			else if (CONSTRAINT_FNET.equals(constraintType))
			{
				// In pass 2 of a start-scheduled project, FNET is raised to the project finish
				// when that is later, which places counter-direction tasks late. In a
				// finish-scheduled project the project finish caps the finish.
				fnet = constraintDate;
				if (SCHEDULE_FROM_START.equals(scheduleFrom) && (pass == 2))
				{
					if (projectFinish.after(constraintDate))
						fnet = projectFinish;
				}
				else
				{
					if (SCHEDULE_FROM_FINISH.equals(scheduleFrom) && projectFinish.after(constraintDate))
						finish = projectFinish;
				}
			}
			else if (CONSTRAINT_SNLT.equals(constraintType))
			{
				snlt = constraintDate;
				if (SCHEDULE_FROM_START.equals(scheduleFrom) && projectStart.before(constraintDate))
					start = projectStart;
			}
		}

		// calculate the subtask dependency time line
		StringList parentIds = (StringList) taskMap.get(KEY_PARENT_ID);
		// Each parent narrows the window: the later parent SNET raises start, and the earlier
		// parent FNLT lowers finish.
		for (int i = 0; i < parentIds.size(); i++)
		{
			Map parentTaskMap = getTaskInfo(context, (String)parentIds.get(i));
			Date parentStart = null;
			Date parentFinish = null;

			if (pass == 4)
			{
				// Pass 4 uses the parents' placed dates clamped to the project window instead of
				// their bounds; parent dates must already exist here.
				parentStart = (Date)parentTaskMap.get(KEY_START_DATE);
				if (parentStart.before(projectStart))
					parentStart = projectStart;
				parentFinish = (Date)parentTaskMap.get(KEY_FINISH_DATE);
				if (parentFinish.after(projectFinish))
					parentFinish = projectFinish;
			}
			else
			{
				// Parent bounds are computed recursively once per stamp. The project row stores no
				// bounds, so at the top nothing further is contributed.
				if (parentTaskMap.get(KEY_STAMP2) == null || (this._stamp.compareTo((Integer)parentTaskMap.get(KEY_STAMP2)) != 0))
				{
					getDateRestrictions(context, parentTaskMap, palId, scheduleFrom, projectStart, projectFinish, pass, force, dependencies);
				}
				parentTaskMap.put(KEY_STAMP2, this._stamp);

				parentStart = (Date)parentTaskMap.get(KEY_SNET);
				parentFinish = (Date)parentTaskMap.get(KEY_FNLT);
			}

			// setIfAfter and setIfBefore only report whether to replace, and the caller assigns. A
			// null parent bound leaves the current value unchanged.
			if (setIfAfter(start, parentStart))
			{
				start = parentStart;
			}
			if (setIfBefore(finish, parentFinish))
			{
				finish = parentFinish;
			}
		}
    	//get the appropriate predecessor/successor date restrictions
		StringList dependencyIds = null;
		StringList dependencyTypes = null;
		StringList dependencyLags = null;

    	boolean isForward = false; //used to determine if the dependency is a successor constraint or an predecessor constraint
       	// Direction table: isForward reads successors with the lag negated in pass 1 of a
       	// finish-scheduled project, in pass 2 of a start-scheduled one and in pass 3 of a
       	// finish-scheduled one. Every other pass reads predecessors.
       	if ((pass == 1 && SCHEDULE_FROM_FINISH.equals(scheduleFrom)) ||
       		(pass == 2 && SCHEDULE_FROM_START.equals(scheduleFrom)) ||
       		(pass == 3 && SCHEDULE_FROM_FINISH.equals(scheduleFrom)))
    	{
    		isForward = true;
    		dependencyIds = (StringList) taskMap.get(KEY_SUCCESSOR_IDS);
    		dependencyTypes = (StringList) taskMap.get(KEY_SUCCESSOR_TYPES);
    		dependencyLags = (StringList) taskMap.get(KEY_SUCCESSOR_LAG);
    	}
    	else
    	{
    		dependencyIds = (StringList) taskMap.get(KEY_PREDECESSOR_IDS);
    		dependencyTypes = (StringList) taskMap.get(KEY_PREDECESSOR_TYPES);
    		dependencyLags = (StringList) taskMap.get(KEY_PREDECESSOR_LAG);
    	}

    	for (int i = 0; i < dependencyIds.size(); i++)
    	{
    		String taskId = (String)dependencyIds.get(i);
    		String dependencyType = (String)dependencyTypes.get(i);
    		double lag = 0.0;
    		try
    		{
    			// A lag that does not parse stays 0. For successors the lag is negated, so a lag
    			// of 2 shifts 2 days backward.
    			lag = Double.parseDouble((String)dependencyLags.get(i));
    			if (isForward)
    				lag = lag * -1.0;
    		}
    		catch (Exception e) {}

    		Map subtaskMap = getTaskInfo(context, taskId);

    		//check for circular dependencies
    		if (dependencies != null)
    		{
    			// The chain holds the ids visited on this descent. Meeting an id again raises a
    			// localized error naming that task. When the repeated id is not the last one in
    			// the chain, the error also names the last task in the chain.
    			if (dependencies.contains(taskId))
    			{
    				String[] args = null;
					String name = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump $4", true, new String[] { taskId, "name", "to[Subtask].attribute[Sequence Order]", ", id: " });
		            String key;
					if (taskId.equals(dependencies.get(dependencies.size() - 1)))
					{
						args = new String[] { name };
		            	key = "emxComponents.Task.CircularDependancyDetected";
					}
					else
					{
						String name2 = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump $4", true, new String[] { (String)dependencies.get(dependencies.size() - 1), "name", "to[Subtask].attribute[Sequence Order]", ", id: " });
						args = new String[] { name, name2 };
		            	key = "emxComponents.Task.CircularDependancy";
					}
	                String title = ComponentsUIUtil.getI18NString(context, key, args);

	        	    if (!ContextUtil.isTransactionActive(context)){
	        	        i18nNow.getI18nString("emxComponents.Task.CircularDependancyDeleted", "emxComponentsStringResource",context.getLocale().toString());
	        	    }

	        	    throw new FrameworkException(title);
    			}
    			// The id is recorded before recursing, so a dependency path that returns to it is
    			// caught.
    			dependencies.add(taskId);
    		}
    		// make sure the predecessor task ids are calculated correctly
			if (pass == 2)
				validateTask(context, subtaskMap, palId, scheduleFrom, projectStart, projectFinish, pass, true, dependencies);
			else
				validateTask(context, subtaskMap, palId, scheduleFrom, projectStart, projectFinish, pass, false, dependencies);

			// The chain is emptied once a dependency is resolved, so it only holds ids pushed
			// during the current descent.
			if (dependencies != null)
				dependencies.clear();

			// get the corresponding dependency date from the task
			Date dependencyDate = null;
			// Forward (successor) links bound this task from above: an FS or FF successor yields a
			// latest finish and an SS or SF successor yields a latest start. The earliest such
			// date wins.
			if (isForward)
			{
				if ("FS".equals(dependencyType)  || "FF".equals(dependencyType))
	    		{
					if ("FS".equals(dependencyType))
					{
						dependencyDate = computeDependencyDate(context, taskMap, (Date)subtaskMap.get(KEY_START_DATE), KEY_FINISH_DATE, lag, "backward");
					}
					else
					{
						dependencyDate = computeDependencyDate(context, taskMap, (Date)subtaskMap.get(KEY_FINISH_DATE), KEY_FINISH_DATE, lag, "backward");
					}
					// setIfBefore keeps the earliest finish across all successors.
					if (setIfBefore(finish, dependencyDate))
						finish = dependencyDate;
				}
				else if ("SS".equals(dependencyType) || "SF".equals(dependencyType))
				{
					// A latest start from SS or SF successors is recorded with its source type for
					// the clamp rules in validateTask.
					if ("SS".equals(dependencyType))
					{
			    		dependencyDate = computeDependencyDate(context, taskMap, (Date)subtaskMap.get(KEY_START_DATE), KEY_START_DATE, lag, "none");
					}
					else
					{
						dependencyDate = computeDependencyDate(context, taskMap, (Date)subtaskMap.get(KEY_FINISH_DATE), KEY_START_DATE, lag, "none");
					}
					if (setIfBefore(snlt, dependencyDate))
					{
						snlt = dependencyDate;
						snltSource = dependencyType;
					}
				}
			}
			else
			{
				// Backward (predecessor) links bound from below. For example, an FS predecessor
				// finishing at 17:00 with lag 0 yields, via the "forward" shift in computeDate,
				// 08:00 on the next working day as the earliest start. The latest such date wins.
				if ("FS".equals(dependencyType)  || "SS".equals(dependencyType))
				{
					if ("FS".equals(dependencyType))
					{
						dependencyDate = computeDependencyDate(context, taskMap, (Date)subtaskMap.get(KEY_FINISH_DATE), KEY_START_DATE, lag, "forward");
					}
					else
					{
						dependencyDate = computeDependencyDate(context, taskMap, (Date)subtaskMap.get(KEY_START_DATE), KEY_START_DATE, lag, "forward");
					}
					if (setIfAfter(start, dependencyDate))
						start = dependencyDate;
				}
				else if ("FF".equals(dependencyType) || "SF".equals(dependencyType))
	    		{
					if ("FF".equals(dependencyType))
					{
						dependencyDate = computeDependencyDate(context, taskMap, (Date)subtaskMap.get(KEY_FINISH_DATE), KEY_FINISH_DATE, lag, "none");
					}
					else
					{
						dependencyDate = computeDependencyDate(context, taskMap, (Date)subtaskMap.get(KEY_START_DATE), KEY_FINISH_DATE, lag, "none");
					}
					// FF and SF predecessors yield an earliest finish, recorded with its source
					// type.
					if (setIfAfter(fnet, dependencyDate))
					{
						fnet = dependencyDate;
						fnetSource = dependencyType;
					}
				}
			}
    	}
    	//finally set the dependency data
    	if (start != null)
    	{
    		// Bounds not found in this pass are removed so values from an earlier pass do not
    		// linger.
    		taskMap.put(KEY_SNET, start);
    	}
    	else
    	{
    		taskMap.remove(KEY_SNET);
    	}
    	if (finish != null)
    	{
    		taskMap.put(KEY_FNLT, finish);
    	}
    	else
    	{
    		taskMap.remove(KEY_FNLT);
    	}
    	if (fnet != null)
    	{
    		taskMap.put(KEY_FNET, fnet);
    	}
    	else
    	{
    		taskMap.remove(KEY_FNET);
    	}
    	if (snlt != null)
    	{
    		taskMap.put(KEY_SNLT, snlt);
    	}
    	else
    	{
    		taskMap.remove(KEY_SNLT);
    	}
    	// The sources are stored even when empty, so validateTask can call equals on them without
    	// a null check.
    	taskMap.put(KEY_FNET_SOURCE, fnetSource);
    	taskMap.put(KEY_SNLT_SOURCE, snltSource);
    	return true;
    }

    /**
     * Recalculates and computes the task start date based on new finish date.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskMap the task Map object
     * @throws FrameworkException if operation fails
     */
    protected void computeStartDate(final Context context, Map taskMap) throws Exception
    {
        // start = finish minus duration through computeDate. A zero duration makes start equal
        // finish, as for a milestone.
        double duration = ((Double) taskMap.get(KEY_DURATION)).doubleValue();
        Date finishDate = (Date) taskMap.get(KEY_FINISH_DATE);
        Date startDate = finishDate;

        if (duration > 0)
        {
            // need to calculate start date
            startDate = computeDate(context, taskMap, finishDate,KEY_START_DATE, -duration, "none");
        }

        taskMap.put(KEY_START_DATE, startDate);

		// Marks the start, finish or duration dirty wherever they now differ from the loaded
		// baseline.
		updateDirtyFlag(taskMap);

    }


    /**
     * Recalculates and computes the task finish date based on new start date.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskMap the task Map object
     * @throws FrameworkException if operation fails
     */
    protected void computeFinishDate(final Context context, Map taskMap) throws Exception
    {
        double duration = ((Double) taskMap.get(KEY_DURATION)).doubleValue();
        Date startDate = (Date) taskMap.get(KEY_START_DATE);
        Date finishDate = startDate;

        // The whole-day part of the duration is counted by the work calendar inside computeDate,
        // and any fraction is added as hours and minutes.
        if (duration > 0)
        {
            // need to calculate finish date
            finishDate = computeDate(context, taskMap, startDate, KEY_FINISH_DATE, duration, "none");
        }

        taskMap.put(KEY_FINISH_DATE, finishDate);

		updateDirtyFlag(taskMap);

    }


    /**
     * Recalculates and computes the task duration based on new start and finish dates.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskMap the task Map object
     * @throws FrameworkException if operation fails
     */
    protected void computeDuration(final Context context, Map taskMap) throws Exception
    {
        Date startDate = (Date) taskMap.get(KEY_START_DATE);
        Date finishDate = (Date) taskMap.get(KEY_FINISH_DATE);
        double duration = 0.0; // same date time, duration should be zero

        // Equal or reversed dates give a zero duration.
        if (startDate.compareTo(finishDate) < 0)
        {
            WorkCalendar calendar = getTaskCalendar(context, taskMap);

            // Technically user specified finish date, so calculate intelligently
            startDate = computeDate(context, taskMap, startDate, KEY_START_DATE, 0, "forward");
            // Start snaps forward and finish backward to working time, so time outside working
            // hours does not count toward the duration.
            finishDate = computeDate(context, taskMap, finishDate, KEY_FINISH_DATE, 0, "backward");

            // The calendar counts whole working days; the partial-day fraction below then replaces
            // one of them.
            duration = calendar.computeDuration(context, startDate, finishDate);
            double partialDuration = (double)computePartialDuration(startDate, finishDate);

            // String.valueOf on a double always contains a decimal point, so any nonzero partial
            // is rounded to two places and added with one day subtracted. If the calendar counts 1
            // day for 08:00 to 12:00, the partial 0.5 gives 1 + 0.5 - 1 = 0.5.
            if(String.valueOf(partialDuration).indexOf(".") != -1){
        					if (partialDuration != 0) { 
        						duration += getRoundUpDecimalValue(context, partialDuration, 2) - 1.0;
        					}
            }else{
            	if(partialDuration != 0){ //as partial duration might be zero
                    duration += partialDuration - 1.0;
            	}
            }
        }

        // The duration is stored as a Double, because the dirty check compares it with the Double
        // baseline.
        taskMap.put(KEY_DURATION, new Double(duration));

		updateDirtyFlag(taskMap);
    }

    /**
     * Computes the fraction days portion of task duration from start and finish date times.
     *
     * @param startDate the starting date
     * @param finishDate the finishing date
     * @return the fractional work day portion of the task duration
     * @throws Exception if operation fails
     */
    protected double computePartialDuration(Date startDate, Date finishDate) throws Exception
    {
        // Only hour and minute are read, so the fraction ignores the days between the dates and
        // any seconds.
        _calendar.setTime(startDate);
        int startHour = _calendar.get(Calendar.HOUR_OF_DAY);
        int startMinute = _calendar.get(Calendar.MINUTE);

        _calendar.setTime(finishDate);
        int finishHour = _calendar.get(Calendar.HOUR_OF_DAY);
        int finishMinute = _calendar.get(Calendar.MINUTE);

        int hours = 0;
        // Same-day span: for example 10:00 to 15:00 is 5 hours minus 1 for lunch, which is 4.
        if(startHour < finishHour)
        {
            hours = finishHour - startHour;
            if(startHour < DEFAULT_LUNCH_HOUR && finishHour > DEFAULT_LUNCH_HOUR)
            {
                hours -=  DEFAULT_LUNCH_DURATION;
            }
        }
        else if(startHour > finishHour)
        {
            // assume different days
            // one day ends at finish time, other starts at start time
            hours = (DEFAULT_FINISH_TIME - startHour) + finishHour - DEFAULT_START_TIME;
            // Different days: with the defaults, 15:00 to 10:00 counts (17-15)+(10-8), which is 4
            // hours. Lunch is subtracted when either end spans it.
            if(startHour < DEFAULT_LUNCH_HOUR || finishHour > DEFAULT_LUNCH_HOUR)
            {
                hours -=  DEFAULT_LUNCH_DURATION;
            }

        }

        int minutes = 0;
        if(startMinute < finishMinute)
        {
            minutes = finishMinute - startMinute;
        }
        else if(startMinute > finishMinute)
        {
            // Minutes borrow an hour: 10:30 to 11:15 becomes 0 hours 45 minutes, so 45/480 =
            // 0.09375 of a default day.
            hours--;
            minutes = (60 - startMinute) + finishMinute;
        }

        // standard days don't have partial duration
        if(hours == DEFAULT_HOURS_PER_DAY)
        {
            return 0;
        }
        double fractionDay = (((double)hours * 60.0) + (double)minutes) / ((double)DEFAULT_HOURS_PER_DAY * 60.0);

        // take only 5 digits
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        // The format and parse round-trip trims the fraction to at most five decimal places; the
        // US locale keeps the output readable by parseDouble.
        format.setMinimumFractionDigits(3);
        format.setMaximumFractionDigits(5);
        return Double.parseDouble(format.format(fractionDay));
    }

    /**
     * Recalculates and computes the task actual start date based on new actual finish date.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskMap the task Map object
     * @throws FrameworkException if operation fails
     */
    protected void computeActualStartDate(final Context context, Map taskMap) throws Exception
    {
        Date actualFinishDate = (Date) taskMap.get(KEY_ACTUAL_FINISH_DATE);
        double duration = ((Double) taskMap.get(KEY_ACTUAL_DURATION)).doubleValue();
        Date actualStartDate = actualFinishDate;

        // Mirrors computeStartDate using the actual finish and actual duration, and updates only
        // the actual-side dirty flags.
        if (duration > 0)
        {
            // need to calculate start date
            actualStartDate = computeDate(context, taskMap, actualFinishDate,KEY_START_DATE, -duration, "none");
        }

        taskMap.put(KEY_ACTUAL_START_DATE, actualStartDate);

		updateDirtyFlag(taskMap, true);

    }


    /**
     * Recalculates and computes the task actual finish date based on new actual start date.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskMap the task Map object
     * @throws FrameworkException if operation fails
     */
    protected void computeActualFinishDate(final Context context, Map taskMap) throws Exception
    {
        // Acts only when an actual finish already exists; it is then recomputed from the actual
        // start, which must be set.
        if(((Date) taskMap.get(KEY_ACTUAL_FINISH_DATE)) != null){
            double duration = ((Double) taskMap.get(KEY_ACTUAL_DURATION)).doubleValue();
            Date actualStartDate = (Date) taskMap.get(KEY_ACTUAL_START_DATE);
            Date actualFinishDate = actualStartDate;

            if (duration > 0)
            {
                // need to calculate finish date
                actualFinishDate = computeDate(context, taskMap, actualStartDate, KEY_FINISH_DATE, duration, "none");
            }

            taskMap.put(KEY_ACTUAL_FINISH_DATE, actualFinishDate);

    		updateDirtyFlag(taskMap, true);
        }
    }


    /**
     * Recalculates and computes the task actual duration based on new actual start and actual finish dates.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskMap the task Map object
     * @throws FrameworkException if operation fails
     */
    protected void computeActualDuration(final Context context, Map taskMap) throws Exception
    {
        Date actualStartDate = (Date) taskMap.get(KEY_ACTUAL_START_DATE);
        Date actualFinishDate = (Date) taskMap.get(KEY_ACTUAL_FINISH_DATE);

        // An actual start after the actual finish is repaired: the actual duration becomes 0 for a
        // zero-duration task and 1 otherwise, and the actual start is recomputed backward from the
        // finish.
        if((actualStartDate != null) && (actualFinishDate != null) && (actualStartDate.compareTo(actualFinishDate) > 0)){
            if((((Double) taskMap.get(KEY_DURATION)).doubleValue()) == 0){
				taskMap.put(KEY_ACTUAL_DURATION, new Double(0.0));
			} else {
                taskMap.put(KEY_ACTUAL_DURATION, new Double(1.0));
			}
			computeActualStartDate(context, taskMap);
        }

        else {
			double duration = 0.0;
			// Otherwise the duration uses the same calendar method as computeDuration. A missing
			// actual date or an equal pair gives 0.
			if((actualStartDate != null) && (actualFinishDate != null) && (actualStartDate.compareTo(actualFinishDate) < 0))
			{
	            WorkCalendar calendar = getTaskCalendar(context, taskMap);

	            // Technically user specified finish date, so calculate intelligently
	            actualStartDate = computeDate(context, taskMap, actualStartDate, KEY_START_DATE, 0, "forward");
	            actualFinishDate = computeDate(context, taskMap, actualFinishDate, KEY_FINISH_DATE, 0, "backward");

	            duration = calendar.computeDuration(context, actualStartDate, actualFinishDate);
	            double partialDuration = (double)computePartialDuration(actualStartDate, actualFinishDate);

	            if(String.valueOf(partialDuration).indexOf(".") != -1){
        					if (partialDuration != 0) { 
        						duration += getRoundUpDecimalValue(context, partialDuration, 2) - 1.0;
        					}
	            }else{
	            	if(partialDuration != 0){ //as partial duration might be zero
	                    duration += partialDuration - 1.0;
	            	}
	            }
	        }
	        taskMap.put(KEY_ACTUAL_DURATION, new Double(duration));

			updateDirtyFlag(taskMap, true);
        }
    }


    /**
     * Recalculates and computes the adjusted dependency date from the provided
     * task map information.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskMap the task Map object to handle duration computations
     * @param dependencyDate the date being recalculated
     * @param dateField the target task date field being referenced to adjust the earlier dependency date
     * @param lag the lag value to add to the dependency date prior to any date shifting
     * @param direction the direction of the date shifting
     * @return the shifted date value
     * @throws FrameworkException if operation fails
     */
    protected Date computeDependencyDate(final Context context, Map taskMap, Date dependencyDate, String dateField, double lag, String direction) throws Exception
    {
        // The successor task's own duration is read, not the predecessor's.
        double duration = ((Double) taskMap.get(KEY_DURATION)).doubleValue();
        Date newDate = dependencyDate;
        // With no lag and a zero-duration task the date passes through unchanged, so a milestone
        // lands on the exact dependency time. Otherwise the lag acts as the duration passed to
        // computeDate.
        if (lag == 0 && duration == 0)
        {
            // keep the dates the same
            newDate = dependencyDate;
        }
        else
        {
            newDate = computeDate(context, taskMap, dependencyDate, dateField, lag, direction);
        }
		return newDate;
    }


    /**
     * Recalculates and computes the adjusted date from the provided
     * task information.  The calendar from the task owner is used
     * to calculate the date.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskMap the task Map object used for duration computations
     * @param date the date being recalculated
     * @param dateField the date field to calculate (start or finish date)
     * @param duration the number of work days to add (+) or subract (-)
     * @param direction the direction of the date shifting
     *                  none=do not shift the date
     *                  forward=move date to the next available work day
     *                  backward=move date to the previous available work day
     * @return the shifted date value
     * @throws FrameworkException if operation fails
     */
    protected Date computeDate(final Context context, Map taskMap, Date date, String dateField, double duration, String direction) throws Exception
    {
		// Each task may use a different calendar, resolved and cached by getTaskCalendar.
		WorkCalendar calendar = getTaskCalendar(context, taskMap);
		// _calendar is shared scratch state overwritten by setTime, computePartialDuration and
		// this method. Values read from it must be taken before the next call.
		_calendar.setTime(date);
		int hour = _calendar.get(Calendar.HOUR_OF_DAY);
		int minute = _calendar.get(Calendar.MINUTE);

		//ALGORITHM: Four steps
		//1: Determine if hour and minute values are in the work hours.  If not, we fit them into the correct position
		//2: If so, recalculate the date due to the duration if applicable
		//3: If the duration is fractional (ie has hours) convert it to duration and add it to the date, otherwise do nothing
		//4: Set the hours and minutes for the final time stamp at the end of the duration

		if("forward".equals(direction) || (dateField.equals(KEY_START_DATE) && duration != 0.0))
    	{
			// The forward branch runs for direction "forward" or for a start-date target with a
			// nonzero duration. A zero-day computeFinishDate that returns a different date means
			// this day is not a working day.
			Date temp = calendar.computeFinishDate(context, date, 0);
			// A non-working day moves to the next working day at start time. Otherwise a time at
			// or after the finish hour moves to the next day's start, a time inside lunch moves to
			// 13:00, and a time before the start hour moves to the start hour.
			if (temp.compareTo(date) != 0)
			{
				//we're on a holiday so we shall move to the working hours of the next day
				hour = DEFAULT_START_TIME;
				minute = 0;
				date = temp;
			}
			else if (hour < DEFAULT_START_TIME || hour == DEFAULT_LUNCH_HOUR || hour >= DEFAULT_FINISH_TIME)
    		{
    			//outside of working hours, move to the next working time
    			if (hour >= DEFAULT_FINISH_TIME && temp.compareTo(date) == 0)
    				temp = calendar.computeFinishDate(context, date, 1);

    			//the day's start time should be after lunch or the beginning of the default start time range
    			if((hour >= DEFAULT_LUNCH_HOUR) && (hour < DEFAULT_LUNCH_HOUR + DEFAULT_LUNCH_DURATION))
    				hour = DEFAULT_LUNCH_HOUR + DEFAULT_LUNCH_DURATION;
    			else
    				hour = DEFAULT_START_TIME;

    			//we use this date time stamp to treat the duration.
				date = temp;
				minute = 0;
    		}
    	}
    	else if("backward".equals(direction) || (dateField.equals(KEY_FINISH_DATE) && duration != 0.0))
    	{
    		// The backward branch mirrors this: a non-working day moves to the previous working
    		// day at finish time. A time at or before the start hour moves to the previous day's
    		// 17:00, exactly 12:00 or 13:00 moves to 12:00, and a time after the finish hour moves
    		// to 17:00.
    		Date temp = calendar.computeStartDate(context, date, 0);
    		if (temp.compareTo(date) != 0)
			{
				//we're on a holiday so we shall move to the working hours of the previous day
				hour = DEFAULT_FINISH_TIME;
				minute = 0;
				date = temp;
			}
    		else if (hour < DEFAULT_START_TIME || (hour == DEFAULT_START_TIME && minute == 0) || hour == DEFAULT_LUNCH_HOUR || (hour == DEFAULT_LUNCH_HOUR + DEFAULT_LUNCH_DURATION && minute == 0) || hour >= DEFAULT_FINISH_TIME)
    		{
    			//we're on the finish date, and the finish time stamp must be moved back by a day
    			if ((hour < DEFAULT_START_TIME || (hour == DEFAULT_START_TIME && minute == 0)) && temp.compareTo(date) == 0)
    				temp = calendar.computeStartDate(context, date, 1);

    			//the day's end time should be before lunch or the end of the default finish time range
    			if ((hour == DEFAULT_LUNCH_HOUR) || (hour == DEFAULT_LUNCH_HOUR + DEFAULT_LUNCH_DURATION && minute == 0))
    				hour = DEFAULT_LUNCH_HOUR;
    			else
    				hour = DEFAULT_FINISH_TIME;

    			//we use this date time stamp to treat the duration.
    			date = temp;
    			minute = 0;
    		}
    	}
    	//now add the fractional portion of the duration to adjust the hours and minutes
		//so that the final date is on a valid work time.
		double fraction = Math.abs(duration) - (long)Math.abs(duration);
		if(fraction > 0)
		{
			int partialHour = 0;
			int partialMinute = 0;
			int partialHourSign = 1;
			int partialMinuteSign = 1;
			int temp = 0;

			// With 8 working hours, a fraction of 0.5 gives 4h 0m and 0.3 gives 2.4h, which is 2h
			// 24m.
			partialHour = (int)(fraction * DEFAULT_HOURS_PER_DAY);
			partialMinute = (int)Math.round(((DEFAULT_HOURS_PER_DAY * fraction - (long)(DEFAULT_HOURS_PER_DAY * fraction)) * 60.0));

			// Positive durations add time forward. For example 10:00 plus 4 hours reaches noon, so
			// lunch is added and the result is 15:00.
			if(duration > 0)
	        {
				//Add positive duration forward by calculating the fraction

				//Compute minutes
				temp = minute + partialMinute;
				if (temp >= 60)
				{
					partialHour++;
					temp -= 60;
				}
				minute = temp;

				//Compute hours
				temp = hour + partialHour;
				//check for lunch
				if (hour <= DEFAULT_LUNCH_HOUR && temp >= DEFAULT_LUNCH_HOUR)
				{
					//add lunch duration to hours
					temp += DEFAULT_LUNCH_DURATION;
				}
				//work day range check and adjustment on the final hour value
				if (temp == DEFAULT_FINISH_TIME && dateField.equals(KEY_START_DATE))
				{
					//a start at the end of the day moves to the start of the next day
					temp = DEFAULT_START_TIME;
					// A start landing exactly on the finish hour moves to the next day's start,
					// adding one day.
					duration += 1.0;
				}
				else if (temp > DEFAULT_FINISH_TIME || (temp == DEFAULT_FINISH_TIME && minute > 0))
				{
					// Overflow carries into the next working day: 15:00 plus 4 hours is 19, which
					// becomes 8+2, so 10:00 one day later.
					temp = DEFAULT_START_TIME + (temp - DEFAULT_FINISH_TIME);
					//add the lunch hour just in case
					if (temp >= DEFAULT_LUNCH_HOUR)
						temp += DEFAULT_LUNCH_DURATION;
					//spill over into the next work day
					duration += 1.0;
				}
				// The fraction is then removed so only whole days remain for the calendar: 0.5 + 1
				// - 0.5 rounds to 1.
				hour = temp;

				//make sure we have a round duration and disregard the floating points
				duration = Math.round(duration - fraction);
			}
	        else
	        {
				//Subtract negative duration backward by calculating the fraction

				//Compute minutes
				temp = minute - partialMinute;
				// Negative durations subtract backward. Minutes borrow an hour, and crossing noon
				// subtracts the lunch hour.
				if (temp < 0)
				{
					partialHour++;
					temp = 60 + temp;
				}
				minute = temp;

				//Compute hours
				temp = hour - partialHour;
				//check for lunch
				if (hour > DEFAULT_LUNCH_HOUR && temp <= DEFAULT_LUNCH_HOUR)
				{
					//subtract lunch duration from hours
					temp -= DEFAULT_LUNCH_DURATION;
				}
				//work day range check and adjustment on the final hour value
				if ((temp == DEFAULT_START_TIME && minute == 0) && dateField.equals(KEY_FINISH_DATE))
				{
					//a finish at the start of the day moves to the end of the previous day
					temp = DEFAULT_FINISH_TIME;
					// A finish landing exactly on the start hour moves back to the previous day's
					// finish time.
					duration -= 1.0;
				}
				else if (temp < DEFAULT_START_TIME)
				{
					// Underflow carries into the previous day: 10:00 minus 4 hours is 6, which
					// becomes 17-8+6, so 15:00 one day earlier.
					temp = DEFAULT_FINISH_TIME - DEFAULT_START_TIME + temp;
					//subtract the lunch hour just in case
					if (temp <= DEFAULT_LUNCH_HOUR)
						temp -= DEFAULT_LUNCH_DURATION;
					//spill over into the previous work day
					duration -= 1.0;
				}
				hour = temp;

				// Adding the fraction back leaves whole days: -0.5 - 1 + 0.5 = -1.
				duration += fraction;
			}

			//one more lunch check...
			if(hour == DEFAULT_LUNCH_HOUR + DEFAULT_LUNCH_DURATION && minute == 0 && dateField.equals(KEY_FINISH_DATE))
			{
				// A finish exactly at lunch end is shown at lunch start, and a start exactly at
				// lunch start is shown at lunch end, so neither falls inside the break.
				hour = DEFAULT_LUNCH_HOUR;
			}
			//one more lunch check...
			else if(hour == DEFAULT_LUNCH_HOUR && minute == 0 && dateField.equals(KEY_START_DATE))
			{
				hour = DEFAULT_LUNCH_HOUR + DEFAULT_LUNCH_DURATION;
			}
		}

		// Seconds and milliseconds of the input date are kept; only hour and minute are replaced.
		_calendar.setTime(date);
		_calendar.set(Calendar.HOUR_OF_DAY, hour);
		_calendar.set(Calendar.MINUTE, minute);
		date = _calendar.getTime();

		// The whole days are truncated to long and applied through the work calendar, forward for
		// positive and backward for negative durations.
		if(duration > 0)
		{
			date = calendar.computeFinishDate(context, date, (long)duration);
		}
		else if(duration < 0)
		{
			date = calendar.computeStartDate(context, date, (long)-duration);
		}

		return date;
    }


    /**
     * Mark the task date and duration field as being dirty/modified
     * to prevent unecessary database updates when performing the
     * update processing.
     *
     * @param taskMap the task Map object to flag for update processing.
     * @throws FrameworkException if operation fails
     */
    protected static void updateDirtyFlag(Map taskMap) throws Exception
    {
		// Compares the estimated fields only.
		updateDirtyFlag(taskMap, false);
	}

    /**
     * Mark the task date and duration field as being dirty/modified
     * to prevent unecessary database updates when performing the
     * update processing.
     *
     * @param taskMap the task Map object to flag for update processing.
     * @param isActual evaluates to true to check the actual dates/duration instead of the estimated ones
     * @throws FrameworkException if operation fails
     */
    protected static void updateDirtyFlag(Map taskMap, boolean isActual) throws Exception
    {
        // The actual fields may be null, so a change means set, cleared or different. Flags are
        // only added here; saveTasks clears them.
        if(isActual){
            Date newActualStart = (Date)taskMap.get(KEY_ACTUAL_START_DATE);
            Date newActualFinish = (Date)taskMap.get(KEY_ACTUAL_FINISH_DATE);
            Double newActualDuration = (Double) taskMap.get(KEY_ACTUAL_DURATION);

            Date oldActualStart = (Date)taskMap.get(KEY_OLD_ACTUAL_START_DATE);
            Date oldActualFinish = (Date)taskMap.get(KEY_OLD_ACTUAL_FINISH_DATE);
            Double oldActualDuration = (Double)taskMap.get(KEY_OLD_ACTUAL_DURATION);

            if( ((newActualStart != null) && (oldActualStart != null) && (newActualStart.compareTo(oldActualStart) != 0)) || (newActualStart != null) && (oldActualStart == null) || (newActualStart == null) && (oldActualStart != null) ){
				taskMap.put(KEY_DIRTY_ACTUAL_START, KEY_DIRTY_ACTUAL_START);
				taskMap.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
			}
            if( ((newActualFinish != null) && (oldActualFinish != null) && (newActualFinish.compareTo(oldActualFinish) != 0)) || (newActualFinish != null) && (oldActualFinish == null) || (newActualFinish == null) && (oldActualFinish != null)){
				taskMap.put(KEY_DIRTY_ACTUAL_FINISH, KEY_DIRTY_ACTUAL_FINISH);
				taskMap.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
			}
            if( ((newActualDuration != null) && (oldActualDuration != null) && (newActualDuration.compareTo(oldActualDuration) != 0)) || (newActualDuration != null) && (oldActualDuration == null) || (newActualDuration == null) && (oldActualDuration != null)){
				taskMap.put(KEY_DIRTY_ACTUAL_DURATION, KEY_DIRTY_ACTUAL_DURATION);
				taskMap.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
			}
        }else{
            // Estimated fields are assumed non-null on both sides, since processTask loads and
            // parses them for every task.
            if (((Date)taskMap.get(KEY_START_DATE)).compareTo((Date)taskMap.get(KEY_OLD_START_DATE)) != 0)
            {
                taskMap.put(KEY_DIRTY_START, KEY_DIRTY_START);
                taskMap.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
            }
            if (((Date)taskMap.get(KEY_FINISH_DATE)).compareTo((Date)taskMap.get(KEY_OLD_FINISH_DATE)) != 0)
            {
                taskMap.put(KEY_DIRTY_FINISH, KEY_DIRTY_FINISH);
                taskMap.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
            }
            if (((Double)taskMap.get(KEY_DURATION)).compareTo((Double)taskMap.get(KEY_OLD_DURATION)) != 0)
            {
                taskMap.put(KEY_DIRTY_DURATION, KEY_DIRTY_DURATION);
                taskMap.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
            }
        }
    }


    /**
     * Retrieves the appropriate task calendar.  If this is not previously resolved,
     * each task is assigned the calendar based upon the following for consideration:
     * <ol>
     *   <li>Task specific calendar</li>
     *   <li>Calendar based upon owner's primary location</li>
     *   <li>Project calendar</li>
     *   <li>Default calendar (defined by system)</li>
     * </ol>
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskMap the task Map object requiring calendar assignment
     * @return calendar associated with the task
     * @throws FrameworkException if operation fails
     */
    protected WorkCalendar getTaskCalendar(final Context context, Map taskMap) throws Exception
    {
        WorkCalendar calendar = null;
        WorkCalendar projectCalendar = null;
        // A calendar cached on the task map short-circuits the lookup.
        calendar = (WorkCalendar)taskMap.get(KEY_CALENDAR);

        if (calendar == null)
        {
            // First choice is the calendar connected to the task itself.
            String id = (String) taskMap.get(SELECT_CALENDAR_ID);
            if(id != null){
                calendar = WorkCalendar.getCalendarObject(context, id, (String)taskMap.get(SELECT_CALENDAR_DATE));
            }

            if (calendar == null)
            {
                // Next comes the owner's location calendar, cached per owner in _userCalendars and
                // per location in _locationCalendars.
                String personId = (String)taskMap.get(KEY_OWNER);
                calendar = (WorkCalendar)_userCalendars.get(personId);
                if (calendar == null)
                {
                    Person person = Person.getPerson(context, personId);
                    String locationId = person.getInfo(context, Person.SELECT_LOCATION_ID);

                    if(locationId != null)
                    {
                        calendar = (WorkCalendar)_locationCalendars.get(locationId);
                        if (calendar == null)
                        {
                            // A location without a calendar is given the default calendar. An
                            // owner with a location therefore never reaches the project calendar
                            // step while a default calendar exists.
                            calendar = WorkCalendar.getCalendar(context, locationId);
                            if(calendar == null)
                                calendar = _workCalendar;
                            _locationCalendars.put(locationId, calendar);
                        }
                    }
                    if(calendar == null)
                    {
                        // The project calendar is used only when no other calendar was found; it
                        // is cached per calendar id.
                        String calID = (String)taskMap.get(SELECT_PROJECT_CALENDAR_ID);
                        if(calID != null){
                            projectCalendar = (WorkCalendar)_projectCalendars.get(calID);
                            if (projectCalendar == null)
                            {
                                projectCalendar = WorkCalendar.getCalendarObject(context, calID, (String)taskMap.get(SELECT_PROJECT_CALENDAR_DATE));
                                _projectCalendars.put(calID, projectCalendar);
                            }
                        }
                    }
                    if(calendar == null && projectCalendar == null)
                    {
                        calendar = _workCalendar;
                    }
                    // The owner cache may store null when only a project calendar applies, and
                    // such owners are resolved again on the next lookup.
                    _userCalendars.put(personId, calendar);
                }
            }
            // Only a non-project calendar is cached on the task map. A project calendar is
            // returned but resolved again through _projectCalendars on later calls.
            if(calendar != null)
                taskMap.put(KEY_CALENDAR, calendar);
            if(projectCalendar != null)
                calendar = projectCalendar;
        }
        return calendar;
    }

    /**
     * Compares the current maximum date (likely empty/null for the first use) and
     * returns true if the new date is found to be greater (and later) than the set date.
     *
     * @param maxDate the built current maximum date value
     * @param newDate the new date time value
     * @return true if the new date is found to be more recent (greater) than the max date value.
     * @throws FrameworkException if operation fails
     */
    protected boolean setIfAfter(Date maxDate, Date newDate) throws Exception
    {
		boolean maxChanged = false;

		// True when newDate exists and either no maximum is set yet or newDate is later; for
		// example (null, date) returns true.
		if (newDate != null && (maxDate == null || newDate.after(maxDate)))
		{
			maxChanged = true;
		}
		return maxChanged;
	}


    /**
     * Compares the current minimum date (likely empty/null for the first use) and
     * returns true if the new date is found to be less (earlier) than the set date.
     *
     * @param minDate the built current minimum date value
     * @param newDate the new date time value
     * @return true if the new date is found to be earlier than the min date value.
     * @throws FrameworkException if operation fails
     */
    protected boolean setIfBefore(Date minDate, Date newDate) throws Exception
    {
		boolean minChanged = false;

		// True when newDate exists and either no minimum is set yet or newDate is earlier.
		if (newDate != null && (minDate == null || newDate.before(minDate)))
		{
			minChanged = true;
		}
		return minChanged;
	}


    /**
     * Converts the stored object to a <code>StringList</code>.  If the map key value
     * is missing, the map's value is set to an empty StringList.
     * If the original value is a <code>String</code> type, the map's value is converted
     * to a new StringList containing one value consisting of the original content.
     *
     * @param taskMap the Map in which the key value is being transformed to a StringList
     * @param key the key value entry to transform in the Map
     */
    public static void convertToList(Map taskMap, String key)
    {
		// A missing value becomes the shared EMPTY_LIST. A plain String becomes a one-element
		// list. A StringList is left as it is.
		Object obj = taskMap.get(key);
		if (obj == null)
		{
			// convert to EMPTY_LIST
			taskMap.put(key, EMPTY_LIST);
		}
		else if (obj instanceof String)
		{
			// convert to StringList
			StringList list = new StringList();
			list.add(obj);
			taskMap.put(key, list);
		}
	}


	/**
	 * Generates the date portions of the default start or finish date time stamp.
	 *
	 * @param date the date on which to base the adjusted time value on
	 * @param isStart evaluates to true if the start date is being updated, false indicates the finish date.
	 * @return the calculated <code>Date</code> object time stamp
	*/
	protected Date setTime(Date date, boolean isStart)
	{
        // Uses the shared _calendar. Minutes and seconds are zeroed, but milliseconds keep their
        // input value.
        _calendar.setTime(date);
		// first, set the time portion of the date
        if (isStart)
        {
        	_calendar.set(Calendar.HOUR_OF_DAY, DEFAULT_START_TIME);
        }
        else
        {
        	_calendar.set(Calendar.HOUR_OF_DAY, DEFAULT_FINISH_TIME);
        }
        _calendar.set(Calendar.MINUTE, 0);
        _calendar.set(Calendar.SECOND, 0);
		return _calendar.getTime();
	}


	/**
	 * Moves legacy noon time stamps of the start and finish dates to the default
	 * start and finish times.
	 *
	 * @param taskInfo the taskInfo content in which the dates are loaded
	*/
	protected void setLegacyTime(Map taskInfo)
	{
		// first, set the time portion of the date
		int start1, finish1;
        Date start = (Date)taskInfo.get(KEY_START_DATE);
        Date finish = (Date)taskInfo.get(KEY_FINISH_DATE);

        _calendar.setTime(start);
        start1 = _calendar.get(Calendar.HOUR_OF_DAY);
        _calendar.setTime(finish);
        finish1 = _calendar.get(Calendar.HOUR_OF_DAY);

        // Only a pair with both times at noon is converted, to DEFAULT_START_TIME and
        // DEFAULT_FINISH_TIME; minutes are kept.
        if (start1 == 12 && finish1 == 12)
        {
	    	// change start time to the default start time, finish time to the default finish time
	    	_calendar.set(Calendar.HOUR_OF_DAY, DEFAULT_FINISH_TIME);
	    	// _calendar still holds the finish date from the read above, so this yields the finish
	    	// at DEFAULT_FINISH_TIME.
	    	Date newFinish = _calendar.getTime();
	        _calendar.setTime(start);
	    	_calendar.set(Calendar.HOUR_OF_DAY, DEFAULT_START_TIME);
	    	taskInfo.put(KEY_START_DATE, _calendar.getTime());
	    	taskInfo.put(KEY_FINISH_DATE, newFinish);
        }
	}


	/**
	 * Loads and adds the request task and its related subtasks/children to the internal
	 * task hierarchy tree structure.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param taskId the id of the task to load
	 * @throws Exception if operation fails
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	protected Map getTaskInfo(final Context context, String taskId) throws Exception
	{
		// A cache hit returns at once. A miss loads every task of the project behind taskId, so
		// later lookups for its tasks hit the cache.
		Map taskInfo = (Map) _tasks.get(taskId);
		if (taskInfo != null)
			return taskInfo;

		// The lock covers only the first fill of the shared unit cache.
		synchronized (this)
		{
			UnitList units = (UnitList)CacheUtil.getCacheObject(context, "common.TaskDateRollup_units");
			Unit unit = null;
			Map unitsMap = CacheUtil.getCacheMap(context, "common.TaskDateRollup_unitsLabel");

			if (units == null)
			{
				AttributeType atType = new AttributeType(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);

				try
				{
					// Sets the hour unit's multiplier to one over the hours per day, 0.125 for 8
					// hours, so hour input normalises to days.
					String multiplier = String.valueOf(1.0 / DEFAULT_HOURS_PER_DAY);
		            MqlUtil.mqlCommand(context, "modify dimension $1 mod unit $2 multiplier $3", true, new String[] { "Duration Units", DIMENSION_HOUR_UNIT_NAME, multiplier });
		            Dimension dimension = atType.getDimension(context);

		            // No dimension gives an empty unit list, which updateDuration reads as "no
		            // unit handling".
		            if(dimension == null)
                    {
                        units = new UnitList();
                    }
                    else
                    {
                        units = dimension.getUnits(context);
                        if(units.size() != 0)
                        {
                            UnitItr  itr = new UnitItr(units);
                            while(itr.next())
                            {
                                unit = itr.obj();
                                // The label map is keyed by unit name; updateDuration and
                                // getDurationDenormalized look units up by that name.
                                unitsMap.put(unit.getName(), unit);
                            }
                        }
                    }
				}
				catch (Exception e)
				{
	            	// Any failure caches an empty list, so the setup is not retried while that
	            	// cache entry lives.
	            	units = new UnitList();
				}
				CacheUtil.setCacheObject(context, "common.TaskDateRollup_units", units);
				CacheUtil.setCacheObject(context, "common.TaskDateRollup_unitsLabel", unitsMap);
			}
		}

	    // pushContext is undone in the finally block, even when the load fails.
	    ContextUtil.pushContext(context);
	    try
	    {
	        // _task is repointed to the requested task to find its access list; this replaces the
	        // id set by setId.
	        _task.setId(taskId);
	        DomainObject paObject = _task.getAccessListObject(context);
	        // A task without a project access list cannot be scheduled and raises a localized
	        // error.
	        if(paObject == null)
	        {
	        	String strFail = ComponentsUtil.i18nStringNow("emxComponents.TaskDataRollUp.ProjectAccessNotDefined", context.getSession().getLanguage());

	        	throw new FrameworkException(strFail);
	        }

	        Map palObjects = paObject.getInfo(context,_projectSelects);
	        //schedule from defaults to project start unless the project is scheduled from its finish date
	        String scheduleFrom = (String) palObjects.get("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to." + SELECT_SCHEDULE_FROM);
            // Any value other than the finish setting, including empty, is treated as scheduled
            // from start.
            if(!SCHEDULE_FROM_FINISH.equals(scheduleFrom))
                scheduleFrom = SCHEDULE_FROM_START;
            String projectConstraintType = scheduleFrom;
            // The project's default constraint for leaves. It is forced below to ALAP or ASAP
            // unless it already names the other one of the pair.
            String projectConstraintTypeDefault = (String)palObjects.get("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to." + SELECT_DEFAULT_CONSTRAINT_TYPE);

            String projectConstraintDateString = (String)palObjects.get("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to." + SELECT_TASK_CONSTRAINT_DATE);
		    Date projectConstraintDate = null;
	        // An explicit project constraint date wins; otherwise the project's estimated start or
	        // finish is used, and an empty estimate makes parse throw.
	        if (projectConstraintDateString != null && !"".equals(projectConstraintDateString))
	        {
	        	projectConstraintDate = MATRIX_DATE_FORMAT.parse(projectConstraintDateString);
	        }

    		// Summary tasks are given ASAP in start-scheduled projects and ALAP in
    		// finish-scheduled ones.
    		String projectConstraintTypeValue = "As Soon As Possible";
    		if (SCHEDULE_FROM_FINISH.equals(scheduleFrom))
    		{
    			projectConstraintTypeValue = "As Late As Possible";
    			if (projectConstraintDate == null)
    			{
		            //without a constraint date, the project finish date is used
		            String estimatedDateString = (String) palObjects.get("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to." + Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
		            projectConstraintDate = MATRIX_DATE_FORMAT.parse(estimatedDateString);
    			}
    			// The project date is normalised to the end of the working day here and to its
    			// start in the start-scheduled branch below.
    			projectConstraintDate = setTime(projectConstraintDate, false);
    			if(!"As Soon As Possible".equals(projectConstraintTypeDefault))
    				projectConstraintTypeDefault = "As Late As Possible";
    		}
    		else
    		{
    			if (projectConstraintDate == null)
    			{
    				//without a constraint date, the project start date is used
    				String estimatedDateString = (String) palObjects.get("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to." + Task.SELECT_TASK_ESTIMATED_START_DATE);
    		    	projectConstraintDate = MATRIX_DATE_FORMAT.parse(estimatedDateString);
    			}
		    	projectConstraintDate = setTime(projectConstraintDate, true);
    			if(!"As Late As Possible".equals(projectConstraintTypeDefault))
    				projectConstraintTypeDefault = "As Soon As Possible";
    		}

    		// Project-level duration unit, passed to every task as its default preferred unit.
    		String projectDurationUnit = (String)palObjects.get("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit");

    		String projectScheduleBasedOn = (String)palObjects.get("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to." + SELECT_SCHEDULE_BASED_ON);

	        //get the related rows of summary & subtasks
	        MapList objectList = paObject.getRelatedObjects(context, "*",
	                                                        TYPE_PROJECT_MANAGEMENT,
	                                                        _busSelects,
	                                                        null,
	                                                        false,
	                                                        true,
	                                                        (short)1,
	                                                        null,
	                                                        null);

			// Every task map of this load is tagged with this access list id, which validateTask
			// and identifyCriticalChildTask use to stay inside one project.
			String palid = paObject.getId();

	        //populate the task info into position
	        for (int i = 0; i < objectList.size(); i++)
	        {
	        	Map objectMap = (Map)objectList.get(i);

	        	// Each row is normalised before it is cached, so no half-processed map is ever
	        	// visible in _tasks.
	        	processTask(context, objectMap, projectDurationUnit, palid, projectConstraintTypeDefault, projectScheduleBasedOn, projectConstraintTypeValue);

	        	// The row connected through the Project Access List relationship is the project
	        	// itself. It is recorded in _projectMaps, mapped in _palProjectIds and given the
	        	// schedule-from value as its constraint.
	        	if (Task.RELATIONSHIP_PROJECT_ACCESS_LIST.equals((String)objectMap.get("relationship")))
	        	{
					_projectMaps.add(objectMap);
					_palProjectIds.put(palid, objectMap.get(KEY_ID));

					objectMap.put(KEY_CONSTRAINT_TYPE, projectConstraintType);
					objectMap.put(KEY_CONSTRAINT_DATE, projectConstraintDate);

					//we gotta flag the project object as being dirty to force the values to be populated for schedule from
					if (projectConstraintDateString == null || "".equals(projectConstraintDateString))
					{
					    // Without a stored project constraint date, the project is marked dirty,
					    // so saveTasks writes the derived date; the type itself is skipped as a
					    // schedule-from value.
					    objectMap.put(KEY_DIRTY_CONSTRAINT_TYPE, KEY_DIRTY_CONSTRAINT_TYPE);
					    objectMap.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
					}
	        	}

                // Cached by object id, which is the key every later lookup uses.
                _tasks.put(objectMap.get(KEY_ID), objectMap);
	        }

	        //post-load processing for dependencies, done once all tasks are loaded
	        for (int i = 0; i < objectList.size(); i++)
	        {
	        	Map objectMap = (Map)objectList.get(i);
	        	// Dependencies are processed after all rows are cached, because
	        	// processTaskDependencies looks up predecessors through getTaskInfo.
	        	processTaskDependencies(context, objectMap);
	        }

	        taskInfo = (Map) _tasks.get(taskId);
	        // The requested id was not among the rows of its own access list, so the load fails.
	        if (taskInfo == null)
	        {
	            throw new FrameworkException( "Error: Invalid project/task object.");
	        }

        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	throw new FrameworkException(e);

        }
        finally
        {
            ContextUtil.popContext(context);
        }
        return taskInfo;
	}


	/**
	 * Converts the external separated values into managed and classified variables to
	 * facilitate date and dependency calculations and manipulation.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param taskMap the Map object containing the task parameters
	 * @param preferredDurationUnit the project schedule's preferred duration unit value
	 * @param palId the project access list id
	 * @param definedConstraintType the project default constraint type for leaf tasks
	 * @param definedScheduleBasedOn the project schedule based on value
	 * @param definedConstraintEnum the project constraint type for summary tasks
	 */
	protected void processTask(final Context context, Map taskMap, String preferredDurationUnit, String palId, String definedConstraintType, String definedScheduleBasedOn, String definedConstraintEnum) throws  Exception
	{
    	// Empty estimated dates would make parse throw. The estimated start and finish must be set
    	// on every task row.
    	Date startDate = MATRIX_DATE_FORMAT.parse((String)taskMap.get(KEY_OLD_START_DATE));
        Date finishDate = MATRIX_DATE_FORMAT.parse((String)taskMap.get(KEY_OLD_FINISH_DATE));

        // Baseline and current values begin equal, so only later computations mark a field dirty.
        // setLegacyTime then shifts only the current values, so a noon legacy task becomes dirty.
        taskMap.put(KEY_OLD_START_DATE, startDate);
        taskMap.put(KEY_OLD_FINISH_DATE, finishDate);
        taskMap.put(KEY_START_DATE, startDate);
        taskMap.put(KEY_FINISH_DATE, finishDate);
        //convert legacy noon time stamps to the default work times
        setLegacyTime(taskMap);
        //Prepare Actual Start and Actual Finish if applicable.
        if(!"".equals((String)taskMap.get(KEY_OLD_ACTUAL_START_DATE))){
            // An empty actual date means none. The baseline key is removed so the null-aware
            // comparisons in updateDirtyFlag see absence.
            Date tempActualStartDate = MATRIX_DATE_FORMAT.parse((String)taskMap.get(KEY_OLD_ACTUAL_START_DATE));
            taskMap.put(KEY_OLD_ACTUAL_START_DATE, tempActualStartDate);
            taskMap.put(KEY_ACTUAL_START_DATE, tempActualStartDate);
        }else{
            taskMap.remove(KEY_OLD_ACTUAL_START_DATE);
        }        
        if(!"".equals((String)taskMap.get(KEY_OLD_ACTUAL_FINISH_DATE))){
            Date tempActualFinishDate = MATRIX_DATE_FORMAT.parse((String)taskMap.get(KEY_OLD_ACTUAL_FINISH_DATE));
            taskMap.put(KEY_OLD_ACTUAL_FINISH_DATE, tempActualFinishDate);
            taskMap.put(KEY_ACTUAL_FINISH_DATE, tempActualFinishDate);
        }else{
            taskMap.remove(KEY_OLD_ACTUAL_FINISH_DATE);
        }                

        taskMap.put(KEY_PREFERRED_DURATION_UNIT, preferredDurationUnit);
        taskMap.put(KEY_PROJECT_ACCESS_LIST_ID, palId);
        taskMap.put(KEY_SCHEDULE_BASED_ON, definedScheduleBasedOn);

        // Loaded durations become Doubles for both baseline and current values; a non-numeric
        // string throws here.
        Double duration = Double.valueOf((String) taskMap.get(KEY_OLD_DURATION));
        taskMap.put(KEY_OLD_DURATION, duration);
        taskMap.put(KEY_DURATION, duration);
        Double actualDuration = Double.valueOf((String) taskMap.get(KEY_OLD_ACTUAL_DURATION));
        taskMap.put(KEY_OLD_ACTUAL_DURATION, actualDuration);
        taskMap.put(KEY_ACTUAL_DURATION, actualDuration);

        // After these calls every list key holds a StringList, which the traversal code casts
        // without checks.
        convertToList(taskMap, KEY_SUBTASK_IDS);
        convertToList(taskMap, KEY_PREDECESSOR_IDS);
        convertToList(taskMap, KEY_PREDECESSOR_TYPES);
        convertToList(taskMap, KEY_PREDECESSOR_LAG);
        convertToList(taskMap, KEY_SUCCESSOR_IDS);
        convertToList(taskMap, KEY_SUCCESSOR_TYPES);
        convertToList(taskMap, KEY_SUCCESSOR_LAG);
        convertToList(taskMap, KEY_PARENT_ID);

        // A leaf uses its own duration input unit; a summary keeps the project's unit.
        if (((StringList) taskMap.get(KEY_SUBTASK_IDS)).size() == 0){
            taskMap.put(KEY_PREFERRED_DURATION_UNIT, taskMap.get(Task.SELECT_TASK_ESTIMATED_DURATION + ".inputunit"));
		}

        // Get the task constraint type and date
	    String taskConstraintType = (String)taskMap.get(KEY_CONSTRAINT_TYPE);
        String taskConstraintDateString = (String)taskMap.get(KEY_CONSTRAINT_DATE);
	    Date taskConstraintDate = null;
        if (taskConstraintDateString != null && !"".equals(taskConstraintDateString))
        {
    		taskConstraintDate = MATRIX_DATE_FORMAT.parse(taskConstraintDateString);
    		// Start-type constraints (SNET, SNLT, MSO) are normalised to the start hour and the
    		// rest to the finish hour. For example an FNLT date becomes 17:00 of that day with the
    		// defaults.
    		if (taskConstraintType.equals(CONSTRAINT_SNET) || taskConstraintType.equals(CONSTRAINT_SNLT) || taskConstraintType.equals(CONSTRAINT_MSO))
	    		taskConstraintDate = setTime(taskConstraintDate, true);
    		else
	    		taskConstraintDate = setTime(taskConstraintDate, false);

        	taskMap.put(KEY_CONSTRAINT_DATE, taskConstraintDate);
        }
        else {
        	// An empty date removes the key, and the string is set to null so the checks below
        	// test for null only.
        	taskMap.remove(KEY_CONSTRAINT_DATE);
        	taskConstraintDateString = null;
        }

		// The project row keeps its constraint data, since getTaskInfo overrides it with the
		// schedule-from values.
		if (!Task.RELATIONSHIP_PROJECT_ACCESS_LIST.equals((String)taskMap.get("relationship")))
		{
			// A summary keeps an SNET or FNLT constraint that has a date. Any other summary
			// constraint is replaced with the project direction (ASAP or ALAP) and loses its date.
			if (((StringList) taskMap.get(KEY_SUBTASK_IDS)).size() != 0)
			{

				// a summary keeps a start no earlier than or finish no later than constraint that has a date
				if (((CONSTRAINT_SNET.equals(taskConstraintType) || CONSTRAINT_FNLT.equals(taskConstraintType)) && taskConstraintDateString != null))
				{
				}
				else
				{
					taskMap.put(KEY_CONSTRAINT_TYPE, definedConstraintEnum);
					taskMap.remove(KEY_CONSTRAINT_DATE);

					// The database is corrected for non-primary tasks whose type differs or that
					// had a date, and for the primary task when its type differs and is neither
					// SNET nor FNLT.
					if ((!_taskId.equals((String) taskMap.get(KEY_ID)) && (!taskConstraintType.equals(definedConstraintEnum) || taskConstraintDateString != null)) ||
					    (_taskId.equals((String) taskMap.get(KEY_ID)) && (!definedConstraintEnum.equals(taskConstraintType) && !CONSTRAINT_SNET.equals(taskConstraintType) && !CONSTRAINT_FNLT.equals(taskConstraintType))))
					{
				    	MqlUtil.mqlCommand(context, "modify bus " + taskMap.get(KEY_ID) + " '" + ATTRIBUTE_TASK_CONSTRAINT_TYPE + "' '" + definedConstraintEnum + "'" + " '" + ATTRIBUTE_TASK_CONSTRAINT_DATE + "' ''");
					}

					String definedScheduleFilter = definedConstraintEnum;
				}
			}
			else if (!"".equals(taskConstraintType) && taskConstraintDateString != null)
			{
				// ASAP/ALAP constraints carry no date
				if ((CONSTRAINT_ASAP.equals(taskConstraintType) || CONSTRAINT_ALAP.equals(taskConstraintType)) && taskConstraintDateString != null)
				{
	    			// ASAP and ALAP carry no date, so a stored date is cleared in the database and
	    			// in the cache.
	    			MqlUtil.mqlCommand(context, "modify bus " + taskMap.get(KEY_ID) + " '" + ATTRIBUTE_TASK_CONSTRAINT_DATE + "' ''");
	    			taskMap.remove(KEY_CONSTRAINT_DATE);
				}
			}
			else
			{
				// A leaf without a usable date falls back to the project default unless it is ASAP
				// or ALAP. For example SNET with no date is treated as ASAP in a start-scheduled
				// project.
				if (!CONSTRAINT_ASAP.equals(taskConstraintType) && !CONSTRAINT_ALAP.equals(taskConstraintType))
				{
					taskMap.put(KEY_CONSTRAINT_TYPE, definedConstraintType);
					// The fallback is written to the database only when the stored type was empty;
					// otherwise it applies to this calculation alone.
					if("".equals(taskConstraintType))
						MqlUtil.mqlCommand(context, "modify bus " + taskMap.get(KEY_ID) + " '" + ATTRIBUTE_TASK_CONSTRAINT_TYPE + "' '" + definedConstraintType + "' '" + ATTRIBUTE_TASK_CONSTRAINT_DATE + "' ''");
				}
				taskMap.remove(KEY_CONSTRAINT_DATE);
			}
		}
		//set the start and finish times
		adjustForActualDates(context, taskMap, definedScheduleBasedOn);
	}

	/**
	 * Finalizes date and duration adjustments against actual dates of the request task data.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param taskMap the Map object containing the task parameters
	 * @param definedScheduleBasedOn the project schedule based on value, or null to use the value stored on the task
	 */
	protected void adjustForActualDates(final Context context, Map taskMap, String definedScheduleBasedOn) throws Exception
	{
        if(definedScheduleBasedOn == null)
            definedScheduleBasedOn = (String)taskMap.get(KEY_SCHEDULE_BASED_ON);

        // Applies only to leaves with an actual start in a project scheduled on actual dates;
        // summaries get actuals from the rollup.
        if(SCHEDULE_BASED_ON_ACTUAL.equals(definedScheduleBasedOn) && ((StringList) taskMap.get(KEY_SUBTASK_IDS)).size() == 0 && taskMap.get(KEY_ACTUAL_START_DATE) != null){
            //the actual start date becomes the scheduled start date
            Date actualStartDate = (Date)taskMap.get(KEY_ACTUAL_START_DATE);
            taskMap.put(KEY_START_DATE, actualStartDate);

            if(taskMap.get(KEY_ACTUAL_FINISH_DATE) != null){
               //the actual finish date becomes the scheduled finish date and the task is complete
               Date actualFinishDate = (Date)taskMap.get(KEY_ACTUAL_FINISH_DATE);
               taskMap.put(KEY_FINISH_DATE, actualFinishDate);
               // With both actual dates known the task is complete: the planned dates equal the
               // actual ones, and CONSTRAINT_DONE makes getDateRestrictions leave them alone.
               computeDuration(context, taskMap);
               taskMap.put(KEY_CONSTRAINT_TYPE, CONSTRAINT_DONE);
            }else{
               //pin the task to its actual start date
               taskMap.put(KEY_CONSTRAINT_TYPE, CONSTRAINT_MSO);
               // Without an actual finish the task is pinned to start on its actual start date
               // through a Must Start On constraint.
               taskMap.put(KEY_CONSTRAINT_DATE, actualStartDate);
            }
        }
	}

	/**
	 * Post loads the task structure releation links and prevents
	 * the system from having to lock and unlock the rel object structure.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param taskMap the Map object containing the task parameters
	 * @throws Exception if operation fails
	 */
	protected void processTaskDependencies(final Context context, Map taskMap) throws  Exception
	{
		// Summaries may not keep SF or FF predecessors. Such links are removed from the cache, the
		// predecessor's successor lists and the database.
		StringList subtaskIds = (StringList) taskMap.get(KEY_SUBTASK_IDS);

		// make sure we don't perform unecessary processing if processing a leaf task
		if (subtaskIds.size() == 0)
		{
			return;
		}

		// summary tasks cannot have SF or FF dependencies, so they are disconnected
		StringList pTypes = (StringList)taskMap.get(KEY_PREDECESSOR_TYPES);
		StringList pLags = (StringList)taskMap.get(KEY_PREDECESSOR_LAG);
		StringList pIds = (StringList)taskMap.get(KEY_PREDECESSOR_IDS);
		// A list in which indexOf finds an entry is never the unmodifiable EMPTY_LIST, so in-place
		// removal works here.
		int index = pTypes.indexOf("SF");
 		while (index != -1)
 		{
 			//start-finish summary task dependencies are dropped
 			pTypes.remove(index);
 			pLags.remove(index);
 			// The removed id is needed both for the disconnect command and for the mirror cleanup.
 			String pId = (String)pIds.remove(index);
 			String command = "disconnect bus " + taskMap.get(KEY_ID) + " relationship '" + Task.RELATIONSHIP_DEPENDENCY + "' to " + pId + ";";

 			// successor lists of the predecessor
 			Map predecessorMap = getTaskInfo(context, pId);
 			StringList sTypes = (StringList)predecessorMap.get(KEY_SUCCESSOR_TYPES);
 			StringList sLags = (StringList)predecessorMap.get(KEY_SUCCESSOR_LAG);
 			StringList sIds = (StringList)predecessorMap.get(KEY_SUCCESSOR_IDS);

			// Only the first matching successor entry is removed; the lists stay aligned because
			// all three removals use the same index.
			int sIndex = sIds.indexOf(taskMap.get(KEY_ID));
			if (sIndex != -1)
			{
				sTypes.remove(sIndex);
				sLags.remove(sIndex);
				sIds.remove(sIndex);
			}

			index = pTypes.indexOf("SF");
			// The disconnect runs outside any transaction started here, after the cache has been
			// updated.
			MqlUtil.mqlCommand(context, command);
 		}
 		index = pTypes.indexOf("FF");
		while (index != -1)
 		{
 			//finish-finish summary task dependencies are dropped
 			pTypes.remove(index);
 			pLags.remove(index);
 			String pId = (String)pIds.remove(index);
 			String command = "disconnect bus " + taskMap.get(KEY_ID) + " relationship '" + Task.RELATIONSHIP_DEPENDENCY + "' to " + pId + ";";

 			// successor lists of the predecessor
 			Map predecessorMap = getTaskInfo(context, pId);
 			StringList sTypes = (StringList)predecessorMap.get(KEY_SUCCESSOR_TYPES);
 			StringList sLags = (StringList)predecessorMap.get(KEY_SUCCESSOR_LAG);
 			StringList sIds = (StringList)predecessorMap.get(KEY_SUCCESSOR_IDS);

			int sIndex = sIds.indexOf(taskMap.get(KEY_ID));
			if (sIndex != -1)
			{
				sTypes.remove(sIndex);
				sLags.remove(sIndex);
				sIds.remove(sIndex);
			}

			index = pTypes.indexOf("FF");
			MqlUtil.mqlCommand(context, command);
 		}
	}


	/**
	 * Update the object database for dates and duration changes.
	 * This includes all summary and subtasks for the given
	 * Task listed on the Task object.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @exception Exception if operation fails
	 */
	public void updateDB(final Context context) throws Exception
	{
		/*
		 * For each project defined in the taskInfo map, lets validate the
		 * complete summary and its contained tasks.
		 */
		for (int i = 0; i < _projectMaps.size(); i++)
		{
			// Projects loaded during validation are appended to _projectMaps, and the loop
			// re-reads its size, so they are validated too.
			Map projectMap = (Map)_projectMaps.get(i);
			try
			{
				long current = new Date().getTime();
				validateProject(context, projectMap);
				long diff = new Date().getTime() - current;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw e;
			}
		}

		/*
		 * Now, we have to validate all of the parents of the project objects.
		 */
		StringList validatedParents = new StringList(2);
		// Then the parents of each project are validated once each, so a project nested under
		// another task also updates the outer summary.
		for (int i = 0; i < _projectMaps.size(); i++)
		{
			Map projectMap = (Map)_projectMaps.get(i);

			// perform validate task begin
			StringList parentIds = (StringList)projectMap.get(KEY_PARENT_ID);
			for (int j = 0; j < parentIds.size(); j++)
			{
				String taskId = (String)parentIds.get(j);

				if (validatedParents.contains(taskId))
					continue;
				validatedParents.add(taskId);

				Map parentMap = getTaskInfo(context, taskId);

				// validateProject uses the parent's own access list and project, not the nested
				// project's.
				this.validateProject(context, parentMap);
			}
		}

		/*
		 * Now that the dates have been recalculated, identify the critical path
		 */
        identifyCriticalTasks(context);

        /*
         * Now we have to roll up the percentage complete based on the duration sum
         */
        rollupPercentComplete(context);

        // The critical path and the percent rollup run on the final recomputed dates and
        // durations, before anything is saved.
        try
        {
            // All writes go in one transaction with a pushed context; any MQL failure aborts the
            // whole save.
            ContextUtil.pushContext(context);
            ContextUtil.startTransaction(context, true);

            // One buffer is reused by every saveTasks call; each call resets its length before
            // building its command.
            StringBuffer buffer = new StringBuffer(50);
            for (int i = 0; i < _projectMaps.size(); i++)
            {
                Map projectMap = (Map)_projectMaps.get(i);
                saveTasks(context, projectMap, buffer);
            }
            ContextUtil.commitTransaction(context);
        }
        catch(Exception e)
        {
			ContextUtil.abortTransaction(context);
        	e.printStackTrace();
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.popContext(context);
        }
	}


	/**
	 * Called recursively to save all subtask changes.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param taskMap the Map object containing the task parameters
	 * @param updateCmd the StringBuffer that contains the expression for update
	 * @throws Exception if operation fails
	 */
	protected void saveTasks(final Context context, Map taskMap, StringBuffer updateCmd) throws Exception
	{
        // Children are saved before their parent (post-order).
        StringList subtaskIds = (StringList) taskMap.get(KEY_SUBTASK_IDS);
        for (int i = 0; i < subtaskIds.size(); i++)
        {
            saveTasks(context, getTaskInfo(context, (String)subtaskIds.get(i)), updateCmd);
        }

        // A task is written only when something changed: a dirty value or a changed critical flag.
        if (!taskMap.containsKey(KEY_DIRTY_FLAG) && !taskMap.containsKey(KEY_DIRTY_CRITICAL))
        	return; // if there are no dirty entries, then don't update

        taskMap.remove(KEY_DIRTY_FLAG);

        String taskId = (String)taskMap.get(KEY_ID);

		// create the object string
        List<String> args = new ArrayList<String>();
        updateCmd.setLength(0);
        // args is new per task, so the placeholders restart at $1 for each command.
        updateCmd.append("modify bus").append(addArgument(args, taskId));

		if (taskMap.containsKey(KEY_DIRTY_START))
		{
			// Each written field refreshes its baseline, so a second save writes nothing unless
			// the value changes again.
			taskMap.remove(KEY_DIRTY_START);
			Date startDate = (Date)taskMap.get(KEY_START_DATE);
			taskMap.put(KEY_OLD_START_DATE, startDate);
			updateCmd.append(addArgument(args, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE)).append(addArgument(args, MATRIX_DATE_FORMAT.format(startDate)));

		}
		if (taskMap.containsKey(KEY_DIRTY_FINISH))
		{
			taskMap.remove(KEY_DIRTY_FINISH);

			Date finishDate = (Date)taskMap.get(KEY_FINISH_DATE);
			taskMap.put(KEY_OLD_FINISH_DATE, finishDate);
			updateCmd.append(addArgument(args, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE)).append(addArgument(args, MATRIX_DATE_FORMAT.format(finishDate)));

		}
		if (taskMap.containsKey(KEY_DIRTY_DURATION))
		{
			taskMap.remove(KEY_DIRTY_DURATION);

			// Get normalized durations
			Double duration = (Double)taskMap.get(KEY_DURATION);
			taskMap.put(KEY_OLD_DURATION, duration);
			String finalValue = null;
			// Typed text, when present, is written verbatim, keeping the user's unit. Otherwise
			// the computed day value is converted back to the task's preferred unit.
			if(taskMap.containsKey(KEY_DURATION_SUBMITTED)) {
				finalValue = (String)taskMap.get(KEY_DURATION_SUBMITTED);
			    updateCmd.append(addArgument(args, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION)).append(addArgument(args, String.valueOf(finalValue)));
			} else {
				finalValue = getDurationDenormalized(context, duration.toString(), (String) taskMap.get(KEY_PREFERRED_DURATION_UNIT)) ;
                updateCmd.append(addArgument(args, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION)).append(addArgument(args, String.valueOf(finalValue)));
            }
		}
		if (taskMap.containsKey(KEY_DIRTY_CONSTRAINT_TYPE))
		{
			taskMap.remove(KEY_DIRTY_CONSTRAINT_TYPE);
			//update the constraint type information
			String definedConstraintEnum = (String)taskMap.get(KEY_CONSTRAINT_TYPE);
			// Schedule-from values are not task constraint types, so for the project row only the
			// constraint date is written.
			if (!SCHEDULE_FROM_START.equals(definedConstraintEnum) && (!SCHEDULE_FROM_FINISH.equals(definedConstraintEnum)))
			{
				updateCmd.append(addArgument(args, ATTRIBUTE_TASK_CONSTRAINT_TYPE)).append(addArgument(args, String.valueOf(definedConstraintEnum)));
			}

			Date dateConstraint = (Date)taskMap.get(KEY_CONSTRAINT_DATE);
			if (dateConstraint != null)
			{
				updateCmd.append(addArgument(args, ATTRIBUTE_TASK_CONSTRAINT_DATE)).append(addArgument(args, MATRIX_DATE_FORMAT.format(dateConstraint)));
			}
		}
		if (taskMap.containsKey(KEY_DIRTY_CRITICAL))
		{
			String criticalValue = (String)taskMap.get(KEY_CRITICAL_TASK);
			taskMap.put(KEY_OLD_CRITICAL_TASK, criticalValue);
			taskMap.remove(KEY_DIRTY_CRITICAL);

			// The project row's critical flag updates the baseline but is never written as an
			// attribute.
			if (!Task.RELATIONSHIP_PROJECT_ACCESS_LIST.equals((String)taskMap.get("relationship")))
			{
				updateCmd.append(addArgument(args, ATTRIBUTE_CRITICAL_TASK)).append(addArgument(args, String.valueOf(criticalValue)));
			}
		}
		if (taskMap.containsKey(KEY_DIRTY_PERCENT_COMPLETE))
		{
			taskMap.remove(KEY_DIRTY_PERCENT_COMPLETE);
			String percentComplete = (String)taskMap.get(KEY_PERCENT_COMPLETE);
			updateCmd.append(addArgument(args, ATTRIBUTE_PERCENT_COMPLETE)).append(addArgument(args, String.valueOf(percentComplete)));
		}
		if (taskMap.containsKey(KEY_DIRTY_ACTUAL_START))
        {
            taskMap.remove(KEY_DIRTY_ACTUAL_START);
            Date actualStartDate = (Date)taskMap.get(KEY_ACTUAL_START_DATE);
            // A cleared actual date is written as an empty string, and its baseline key is
            // removed.
            if(actualStartDate != null){
                taskMap.put(KEY_OLD_ACTUAL_START_DATE, actualStartDate);
                updateCmd.append(addArgument(args, DomainConstants.ATTRIBUTE_TASK_ACTUAL_START_DATE)).append(addArgument(args, MATRIX_DATE_FORMAT.format(actualStartDate)));
            }else{
                taskMap.remove(KEY_OLD_ACTUAL_START_DATE);
                updateCmd.append(addArgument(args, DomainConstants.ATTRIBUTE_TASK_ACTUAL_START_DATE)).append(addArgument(args, ""));
            }
        }
		if (taskMap.containsKey(KEY_DIRTY_ACTUAL_FINISH))
        {
			taskMap.remove(KEY_DIRTY_ACTUAL_FINISH);
            Date actualFinishDate = (Date)taskMap.get(KEY_ACTUAL_FINISH_DATE);
            if(actualFinishDate != null){
                taskMap.put(KEY_OLD_ACTUAL_FINISH_DATE, actualFinishDate);
                updateCmd.append(addArgument(args, DomainConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE)).append(addArgument(args, MATRIX_DATE_FORMAT.format(actualFinishDate)));
            }else{
                taskMap.remove(KEY_OLD_ACTUAL_FINISH_DATE);
                updateCmd.append(addArgument(args, DomainConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE)).append(addArgument(args, ""));
            }
        }
		if (taskMap.containsKey(KEY_DIRTY_ACTUAL_DURATION))
        {
			taskMap.remove(KEY_DIRTY_ACTUAL_DURATION);
            Double actualDuration = (Double)taskMap.get(KEY_ACTUAL_DURATION);
            taskMap.put(KEY_OLD_ACTUAL_DURATION, actualDuration);
			String finalValue = actualDuration.toString();
			updateCmd.append(addArgument(args, DomainConstants.ATTRIBUTE_TASK_ACTUAL_DURATION)).append(addArgument(args, finalValue));
        }

		// Placeholders are filled from args in order.
		MqlUtil.mqlCommand(context, updateCmd.toString(), true, args.toArray(new String[args.size()]));
	}

	/**
	 * Adds a value to the MQL argument list and returns its placeholder.
	 *
	 * @param args the list of MQL command arguments
	 * @param value the argument value
	 * @return the placeholder referencing the added argument
	 */
	private static String addArgument(List<String> args, String value)
	{
		args.add(value);
		// Returns " $n" with n equal to the new list size; the first call gives " $1".
		return " $" + args.size();
	}

    /**
     * Converts a normalized duration text to the given unit, returning the input unchanged when
     * the unit name is unknown.
     */
    protected static String getDurationDenormalized(final Context context, String data, String preferredDurationUnit) throws FrameworkException
    {
        String returnValue = data;

        Unit unit = (Unit)CacheUtil.getCacheMap(context, "common.TaskDateRollup_unitsLabel").get(preferredDurationUnit);

        if(unit != null)
        {
            String valueString = unit.denormalize(data);
            // The result is the number, a space and the unit name, the same shape updateDuration
            // splits at the first space.
            returnValue = Double.parseDouble(valueString) + " " + unit.getName();
        }
        return returnValue;
    }

	/**
	 * Generate the complete list of predecessor objects including
	 * parent's predecessors.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param service the rollup holding the loaded task data
	 * @param taskMap the task Map object to start from
	 * @param predecessors the list collecting the predecessor ids
	 * @param summaryId the id of the task at which to stop ascending
	 */
	protected static void getPredecessors(Context context, TaskDateRollup service, Map taskMap, ArrayList predecessors, String summaryId) throws Exception
	{
        // Collects the task's own predecessors and those of its ancestors, because a dependency on
        // an ancestor constrains every child.
        predecessors.addAll((List)taskMap.get(KEY_PREDECESSOR_IDS));
		StringList parentIds = (StringList)taskMap.get(KEY_PARENT_ID);
		for (int i = 0; i < parentIds.size(); i++)
		{
			String id = (String)parentIds.get(i);
			// Reaching summaryId, the target, adds it to the list, which checkCircularDependency
			// treats as a cycle: the candidate sits beneath the target.
			if (summaryId.equals(id))
			{
				predecessors.add(summaryId);
			}
			else
			{
				taskMap = service.getTaskInfo(context, id);
				getPredecessors(context, service, taskMap, predecessors, summaryId);
			}
		}
	}


	/**
	 * Generate the complete list of predecessor objects including
	 * children's predecessors.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param service the rollup holding the loaded task data
	 * @param taskMap the task Map object to start from
	 * @param predecessors the list collecting the predecessor ids
	 * @param taskId the id of the task being checked for circular dependency
	 */
	protected static void getChildPredecessors(Context context, TaskDateRollup service, Map taskMap, ArrayList predecessors, String taskId) throws Exception
	{
		// Walks down from the candidate; reaching taskId means the target lies inside the
		// candidate's subtree, which is also reported as a cycle.
		String id = (String)taskMap.get(KEY_ID);
		if (taskId.equals(id))
		{
			// top of the structure, no predecessors here - circular dependency!
			predecessors.add(taskId);
		}
		else
		{
            // Every descendant's predecessors are collected as well.
            predecessors.addAll((List)taskMap.get(KEY_PREDECESSOR_IDS));

			StringList subtaskIds = (StringList)taskMap.get(KEY_SUBTASK_IDS);
			for (int i = 0; i < subtaskIds.size(); i++)
			{
				id = (String)subtaskIds.get(i);

				taskMap = service.getTaskInfo(context, id);
				getChildPredecessors(context, service, taskMap, predecessors, taskId);
			}
		}
	}


	/**
	 * Processes the complete list of parent and children predecessor objects
	 * to prevent cyclical dependencies throughout the structure.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param service the rollup holding the loaded task data
	 * @param targetTaskId the object id of the task to process
	 * @param checkTaskId the id of the task to process
	 * @param pendingTasks the framework list of tasks to process
	 * @return false if a circular dependency is found
	 * @throws Exception if operation fails
	 */
	protected static boolean checkCircularDependency(Context context, TaskDateRollup service, String targetTaskId, String checkTaskId, ArrayList pendingTasks) throws Exception
	{
		// verify that we have not found the current task in the chain
		if (targetTaskId.equals(checkTaskId))
			return false;

		// Loads the candidate's project if needed, so the links used below are complete.
		Map taskMap = service.getTaskInfo(context, checkTaskId);

		// include the summary id task into the predecessor list
		getPredecessors(context, service, taskMap, pendingTasks, targetTaskId);

		// include the child task's predecessors
		getChildPredecessors(context, service, taskMap, pendingTasks, targetTaskId);

		// search for potential cycle
		for (String id:(ArrayList<String>)pendingTasks)
		{
			// The target among the collected ids means adding the dependency would close a loop.
			// For example, if target A's candidate B already has A as a predecessor, the result is
			// false.
			if (targetTaskId.equals(id))
			{
				// found a cycle - dependency will be rejected
				return false;
			}
		}

		// keep tracing the predecessor paths looking for a potential cyclic dependency
		while (pendingTasks.size() > 0)
		{
			// Depth-first: take the first pending id, drop every copy of it and recurse with the
			// same shared list, which the recursion extends.
			String id = (String)pendingTasks.get(0);

			while (pendingTasks.remove(id)){}

			if (checkCircularDependency(context, service, targetTaskId, id, pendingTasks) == false)
				return false;
		}

		return true;
	}


    /**
     * Executes the critical path processing against the structure.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws Exception if operation fails
     */
	protected void identifyCriticalTasks(final Context context) throws Exception
	{
		Map projectMap;
		for (int j = 0; j < _projectMaps.size(); j++)
		{
			projectMap = (Map)_projectMaps.get(j);
			String id = (String)projectMap.get(KEY_PROJECT_ACCESS_LIST_ID);
			// The project is marked critical while the path is traced so that
			// setCriticalParentTask stops when it reaches the project. It is reset afterwards so
			// the project row is not saved as critical.
			setTaskAsCritical(projectMap, "TRUE");
			identifyCriticalChildTask(context, projectMap, id);
			setTaskAsCritical(projectMap, "FALSE");
		}
	}


    /**
     * Executes the recursive critical path processing against the structure.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param summaryTaskMap the <code>Map</code> of object data
     * @param palKey the Project Access List key for which this processing is performed
     * @throws Exception if operation fails
     */
	protected void identifyCriticalChildTask(final Context context, Map summaryTaskMap, String palKey) throws Exception
	{
		// Children that finish at or after the summary's finish end the summary and are critical;
		// because the summary finish is the latest child finish, at least one child qualifies.
		StringList subtaskIds = (StringList)summaryTaskMap.get(KEY_SUBTASK_IDS);
		Date parentFinishDate = (Date)summaryTaskMap.get(KEY_FINISH_DATE);
		for (int i = 0; i < subtaskIds.size(); i++)
		{
			String subtaskId = (String)subtaskIds.get(i);

			Map subtaskMap = getTaskInfo(context, subtaskId);
			if (!palKey.equals((String)subtaskMap.get(KEY_PROJECT_ACCESS_LIST_ID)))
			{
				// the subtask belongs to another project
				continue;
			}

			// Already critical tasks are skipped, which keeps the recursion from exploring a path
			// twice.
			if ("TRUE".equals((String)subtaskMap.get(KEY_CRITICAL_TASK)))
			{
				// already flagged as critical
				continue;
			}

			Date finishDate = (Date)subtaskMap.get(KEY_FINISH_DATE);
			int compare = finishDate.compareTo(parentFinishDate);

			if (compare >= 0) {

					setTaskAsCritical(subtaskMap, "TRUE");
					identifyCriticalChildTask(context, subtaskMap, palKey);
					checkForCriticalDependencies(context, subtaskMap, palKey);
			}
		}
	}


    /**
     * Executes the recursive critical path processing against the structure.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param summaryTaskMap the <code>Map</code> of object data
     * @param palKey the Project Access List key for which this processing is performed
     * @throws Exception if operation fails
     */
	protected void setCriticalParentTask(final Context context, Map summaryTaskMap, String palKey) throws Exception
	{
		// Climbs from a critical task to its parents, marking each one critical and exploring its
		// children and predecessors, until an already critical parent is reached.
		StringList parentIds = (StringList)summaryTaskMap.get(KEY_PARENT_ID);
		for (int i = 0; i < parentIds.size(); i++)
		{
			String parentId = (String)parentIds.get(i);

			Map parentMap = getTaskInfo(context, parentId);
			if ("TRUE".equals((String)parentMap.get(KEY_CRITICAL_TASK)))
			{
				// we have processed this task already
				continue;
			}
			setTaskAsCritical(parentMap, "TRUE");
			identifyCriticalChildTask(context, parentMap, palKey);
			checkForCriticalDependencies(context, parentMap, palKey);

			// we continue up the tree until we hit the end
			setCriticalParentTask(context, parentMap, palKey);
		}
	}


    /**
     * Executes the recursive critical path processing against the structure.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param summaryTaskMap the <code>Map</code> of object data
     * @param palKey the Project Access List key for which this processing is performed
     * @throws Exception if operation fails
     */
	protected void checkForCriticalDependencies(final Context context, Map summaryTaskMap, String palKey) throws Exception
	{
		// Finds the predecessors that drive this task: those whose date, shifted by the lag,
		// reaches or passes this task's date.
		StringList ids = (StringList)summaryTaskMap.get(KEY_PREDECESSOR_IDS);
		StringList types = (StringList)summaryTaskMap.get(KEY_PREDECESSOR_TYPES);
		StringList lags = (StringList)summaryTaskMap.get(KEY_PREDECESSOR_LAG);
		for (int i = 0; i < ids.size(); i++)
		{
			String id = (String)ids.get(i);
			// Reads _tasks directly, so the predecessor's project must already be loaded.
			Map preTaskMap = (Map)_tasks.get(id);
			if ("TRUE".equals((String)preTaskMap.get(KEY_CRITICAL_TASK)))
			{
				// this path was already explored earlier, so we may as well stop
				continue;
			}
			String depType = (String)types.get(i);
			// SF links are ignored for the critical path.
			if ("SF".equals(depType))
			{
				// start-finish dependencies are disregarded for the critical path
				continue;
			}


			// The lag must parse as a number; unlike getDateRestrictions there is no fallback to 0
			// here.
			double lag = Double.parseDouble((String)lags.get(i));
			Date depDate = null;
			Date checkDate = null;

			// FS compares the predecessor's shifted finish with this start, FF compares finish
			// with finish, and SS compares start with start.
			if ("FS".equals(depType))
			{
				depDate = (Date)preTaskMap.get(KEY_FINISH_DATE);
				checkDate = (Date)summaryTaskMap.get(KEY_START_DATE);
				depDate = computeDependencyDate(context, summaryTaskMap, depDate, KEY_START_DATE, lag, "forward");
			}
			else if ("FF".equals(depType))
			{
				depDate = (Date)preTaskMap.get(KEY_FINISH_DATE);
				checkDate = (Date)summaryTaskMap.get(KEY_FINISH_DATE);
				depDate = computeDependencyDate(context, summaryTaskMap, depDate, KEY_FINISH_DATE, lag, "none");
			}
			else if ("SS".equals(depType))
			{
				depDate = (Date)preTaskMap.get(KEY_START_DATE);
				checkDate = (Date)summaryTaskMap.get(KEY_START_DATE);
				depDate = computeDependencyDate(context, summaryTaskMap, depDate, KEY_START_DATE, lag, "forward");
			}

			// A driving predecessor becomes critical, and the walk continues into its children,
			// its own predecessors and its parents.
			if (depDate.compareTo(checkDate) >= 0)
			{
				// we actually have a node that is in the critical path
				setTaskAsCritical(preTaskMap, "TRUE");
				identifyCriticalChildTask(context, preTaskMap, palKey);
				checkForCriticalDependencies(context, preTaskMap, palKey);

				// bubble up without regard to level until we hit the end
				setCriticalParentTask(context, preTaskMap, palKey);
			}
		}
	}


    /**
     * Sets the critical path flag of a task and marks it dirty when it changed.
     *
     * @param taskMap the <code>Map</code> of object data to set the critical path flag
     * @param criticalTask the value of critical task, TRUE=true, FALSE=false
     * @throws Exception if operation fails
     */
	protected static void setTaskAsCritical(Map taskMap, String criticalTask) throws Exception
	{
		taskMap.put(KEY_CRITICAL_TASK, criticalTask);
		// The comparison is case-insensitive, so "TRUE" against a stored "True" is not a change.
		// An unchanged value removes a dirty mark set earlier in the same run.
		boolean isDirty = !((String)taskMap.get(KEY_OLD_CRITICAL_TASK)).equalsIgnoreCase(criticalTask);

		if (isDirty)
			taskMap.put(KEY_DIRTY_CRITICAL, KEY_DIRTY_CRITICAL);
		else
			taskMap.remove(KEY_DIRTY_CRITICAL);
	}


    /**
     * Executes key roll up processing for required percentage
     * complete values from the child tasks to the parent.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws Exception if operation fails
     */
	protected void rollupPercentComplete(final Context context) throws Exception
	{
		// start with the projects
		Map taskMap;
		// Rolls up each loaded project from its root task down.
		for (int i = 0; i < _projectMaps.size(); i++)
		{
			taskMap = (Map)_projectMaps.get(i);
			rollupPercentage(context, (String)taskMap.get(KEY_ID));
		}
	}


    /**
     * Executes the recursive operation of tracking to the leaf nodes
     * to process their percentage complete values and to roll up
     * any calculation of their parent by multiplying their percentages
     * over their durations.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param taskId the id of the task to process
     * @throws Exception if operation fails
     */
	protected void rollupPercentage(final Context context, String taskId) throws Exception
	{
		// Leaves contribute duration × percent / 100 as completed work. Summaries sum their
		// children's totals and divide. For example, children of 2 days at 100% and 3 days at 50%
		// give 3.5 of 5, so 70.
		double taskDuration = 0.0;
		double completedDuration = 0.0;

		String childPercent = null;

		Map taskMap = getTaskInfo(context, taskId);

		StringList childIds = (StringList)taskMap.get(KEY_SUBTASK_IDS);

		if (childIds.size() > 0) {

			for(int i = 0; i < childIds.size(); i++) {

				String childId = (String)childIds.get(i);

				// Children are rolled up first, so a summary child's own total and percent are
				// current.
				rollupPercentage(context, childId);

				Map subTaskMap = getTaskInfo(context, childId);

				// allow the child object to be a summary task
				Double objectDuration = (Double)subTaskMap.get(KEY_TOTAL_DURATION);
				// The child totals come from the recursive call above, so a summary child counts
				// its own children's durations.
				Double objectCompletedDuration = (Double)subTaskMap.get(KEY_COMPLETED_DURATION);

				taskDuration += objectDuration.doubleValue();
				completedDuration += objectCompletedDuration.doubleValue();

	            // childPercent ends as 100 only when every child is 100; once a value other than
	            // 100 is held it is never replaced.
	            if(childPercent == null || 100.0 == Double.valueOf(childPercent).doubleValue()) {
                    childPercent = (String) subTaskMap.get(KEY_PERCENT_COMPLETE);
	            }
			}

			String percent = null;

			if(taskDuration > 0)
			{
				// A summary reaches 100 only when all children are done; otherwise a computed 100
				// is shown as 99.
				double computedPercent = ((completedDuration / taskDuration) * 100.0);

				// a summary is only 100% when its sub tasks are
				if (computedPercent == 100.0 && 100.0 != Double.valueOf(childPercent).doubleValue())
				{
					computedPercent = 99.0;
				}

				// now, put percentage into map
				percent = _numberFormat.format(computedPercent);
			}
			else
			{
				// With zero total duration, for example only milestones, the summary is 100 when
				// all children are 100 and "0" otherwise.
				if(100.0 == Double.valueOf(childPercent).doubleValue()) {
					percent = childPercent;
                } else {
                    percent = "0";
                }
			}

			// The values are compared as numbers, so "70" and "70.0" are equal; the task is marked
			// dirty only on a real change.
			if(Double.compare(Double.valueOf(percent).doubleValue(), Double.valueOf((String)taskMap.get(KEY_PERCENT_COMPLETE)).doubleValue()) != 0)
			{
				taskMap.put(KEY_PERCENT_COMPLETE, percent);
				taskMap.put(KEY_DIRTY_PERCENT_COMPLETE, KEY_DIRTY_PERCENT_COMPLETE);
				taskMap.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
			}
        }
        else
        {
        	// A leaf's percent must parse. A zero-duration leaf contributes 0 to both totals.
        	double percentValue = Double.parseDouble((String)taskMap.get(KEY_PERCENT_COMPLETE));
        	taskDuration = (Double) taskMap.get(KEY_DURATION);
        	if (taskDuration > 0.0) {
        	    completedDuration = (percentValue * taskDuration) / 100.0;
        	}
        }
		// Totals are stored as Doubles for the parent's unboxing.
		taskMap.put(KEY_TOTAL_DURATION, taskDuration);
		taskMap.put(KEY_COMPLETED_DURATION, completedDuration);
	}

	/**
	 * Rounds to one, two or three decimals through DecimalFormat, which rounds half-even by
	 * default; any other place count returns the value unchanged.
	 */
	private double getRoundUpDecimalValue(final Context context, double duration, int forDecimal) throws Exception{
	    if(forDecimal == 1){
	        duration = Double.valueOf(new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US)).format(duration));
	    } else if(forDecimal == 2){
	        // The pattern has no required integer digit, so 0.5 formats as ".5", which
	        // Double.valueOf still reads as 0.5; 0.09375 becomes 0.09.
	        duration = Double.valueOf(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(duration));
	    } else if(forDecimal == 3){
	        duration = Double.valueOf(new DecimalFormat("###.###", new DecimalFormatSymbols(Locale.US)).format(duration));
	    }
	    return duration;
	}
}
