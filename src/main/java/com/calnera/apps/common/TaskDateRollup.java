/*
 * Recomputes task schedules (estimated start, finish, duration, critical flags and percent
 * complete) and writes changed values back as object attributes. getTaskInfo loads a whole project
 * into the _tasks cache of mutable maps, parsing dates and durations, building dependency lists
 * and replacing invalid constraints. The update methods change one task, often writing its
 * attribute at once, and then optionally call updateDB. updateDB runs performProjectRollup per
 * cached project, followed by critical-path marking, dirty detection, percent rollup and
 * saveTasks, and repeats for other projects the changes reach. Every step shares and mutates the
 * same maps and the scratch _calendar.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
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
 * Holds the caches of one rollup session: task maps, project rows and calendars live in instance
 * fields, while the duration units, default work hours and working time per calendar are static
 * and shared by every instance.
 */
public class TaskDateRollup
{
	/**
	 * Id of the task the public update methods act on; setId keeps it and _task in step, while
	 * validateTasks assigns it directly.
	 */
	protected String _taskId = null;
/**
 * Reused as a handle: getTaskInfo sets its id to whatever id it is loading, to find that task's
 * project access list object.
 */
protected Task _task = new Task();
/**
 * Object id to task map. getTaskInfo fills it for a whole project per expansion, and every rollup
 * step reads and changes these same map objects, so a value written by one pass is seen by the
 * next.
 */
protected Map _tasks = new HashMap(100);
/**
 * Maps of the project rows (reached through the project access list relationship), one per loaded
 * project; updateDB starts each round from a copy of this list.
 */
protected MapList _projectMaps = new MapList(3);
/**
 * Access list id to project row id, letting updateTask and updateDB get from any task's
 * KEY_PROJECT_ACCESS_LIST_ID to its project's map.
 */
protected Map _palProjectIds = new HashMap(3);

/**
 * Scratch calendar for the date helpers; each of them calls setTime before reading fields, so no
 * value carries over from an earlier call.
 */
protected Calendar _calendar = GregorianCalendar.getInstance();
/**
 * Assignee name to calendar, so getTaskCalendar looks up a person's location only once per
 * instance.
 */
protected Map _userCalendars = new HashMap(10);
/**
 * Location id to calendar, filled by getTaskCalendar; it holds _workCalendar for a location that
 * has no calendar of its own.
 */
protected Map _locationCalendars = new HashMap(10);

/**
 * Real schema names looked up from symbolic names when the class loads; the select strings further
 * down are built from them.
 */
protected static final String TYPE_PROJECT_MANAGEMENT = PropertyUtil
			.getSchemaProperty("type_ProjectManagement");
protected static final String ATTRIBUTE_SCHEDULE_FROM = PropertyUtil
			.getSchemaProperty("attribute_ScheduleFrom");
protected static final String ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE = PropertyUtil
			.getSchemaProperty("attribute_DefaultConstraintType");
protected static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE = PropertyUtil
			.getSchemaProperty("attribute_TaskConstraintType");
protected static final String ATTRIBUTE_TASK_CONSTRAINT_DATE = PropertyUtil
			.getSchemaProperty("attribute_TaskConstraintDate");
protected static final String ATTRIBUTE_CRITICAL_TASK = PropertyUtil
			.getSchemaProperty("attribute_CriticalTask");
protected static String ATTRIBUTE_PERCENT_COMPLETE = PropertyUtil
			.getSchemaProperty("attribute_PercentComplete");
protected static final String ATTRIBUTE_SCHEDULE_BASED_ON = PropertyUtil
			.getSchemaProperty("attribute_ScheduleBasedOn");
/**
 * Not final because the static block below replaces a null or empty lookup with a fixed
 * relationship name.
 */
protected static String RELATIONSHIP_RELATED_SUBTASK = PropertyUtil
			.getSchemaProperty("relationship_RelatedSubtask");
protected static final String RELATIONSHIP_CALENDAR = PropertyUtil
			.getSchemaProperty("relationship_Calendar");
protected static final String RELATIONSHIP_DEFAULT_CALENDAR = PropertyUtil
			.getSchemaProperty("relationship_DefaultCalendar");
protected static final String TYPE_WORK_CALENDAR = PropertyUtil
			.getSchemaProperty("type_WorkCalendar");

/**
 * Keys of the working-day maps a WorkCalendar returns; SELECT_WORKING_TIME_PER_DAY is also used as
 * an attribute select when a calendar is asked directly for its working minutes.
 */
public static final String SELECT_WORK_START_TIME = "attribute[Work Start Time].value";
public static final String SELECT_WORK_FINISH_TIME = "attribute[Work Finish Time].value";
public static final String SELECT_LUNCH_START_TIME = "attribute[Lunch Start Time].value";
public static final String SELECT_LUNCH_FINISH_TIME = "attribute[Lunch Finish Time].value";
/**
 * Minute parts that go with the work start and finish hours in the map from getWorkingDayDetails.
 */
public static final String SELECT_START_MINUTE = "Start Minute";
public static final String SELECT_FINISH_MINUTE = "Finish Minute";
public static final String SELECT_LUNCH_START_MINUTE = "Lunch Start Minute";
public static final String SELECT_LUNCH_FINISH_MINUTE = "Lunch Finish Minute";
public static final String SELECT_WORKING_TIME_PER_DAY = "attribute[Working Time Per Day].value";

static {
		// fall back to the default relationship name if the schema property is missing
		if (RELATIONSHIP_RELATED_SUBTASK == null
				|| "".equals(RELATIONSHIP_RELATED_SUBTASK)) {
				RELATIONSHIP_RELATED_SUBTASK = "Related Subtask";
		}
}

/**
 * Sequence Order on the Subtask link into a task, shown beside the task name in rollup messages
 * and error texts.
 */
protected static final String SELECT_ATTRIBUTE_SEQUENCE_ORDER = "to["
			+ DomainConstants.RELATIONSHIP_SUBTASK + "].attribute["
			+ DomainConstants.ATTRIBUTE_SEQUENCE_ORDER + "]";
/**
 * Calendar attached to the task itself; the modified stamp goes with the id to
 * WorkCalendar.getCalendarObject, and the working time per day is read as minutes.
 */
protected static final String SELECT_CALENDAR_ID = "from["
			+ RELATIONSHIP_CALENDAR + "].to.id";
protected static final String SELECT_CALENDAR_DATE = "from["
			+ RELATIONSHIP_CALENDAR + "].to.modified";
protected static final String SELECT_CALENDAR_WORK_TIME = "from["
			+ RELATIONSHIP_CALENDAR + "].to." + SELECT_WORKING_TIME_PER_DAY;
/**
 * Default calendar of a project object; read on the project row and through _projectSelects.
 */
protected static final String SELECT_DEFAULT_CALENDAR_ID = "from["
			+ RELATIONSHIP_DEFAULT_CALENDAR + "].to.id";
protected static final String SELECT_DEFAULT_CALENDAR_DATE = "from["
			+ RELATIONSHIP_DEFAULT_CALENDAR + "].to.modified";
protected static final String SELECT_DEFAULT_CALENDAR_WORK_TIME = "from["
			+ RELATIONSHIP_DEFAULT_CALENDAR + "].to."
			+ SELECT_WORKING_TIME_PER_DAY;
/**
 * Walks from a task through the access key to its project's access list and on to that project's
 * default calendar, so each task row carries its project's fallback calendar.
 */
protected static final String SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID = "to["
			+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from["
			+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.from["
			+ RELATIONSHIP_DEFAULT_CALENDAR + "].to.id";
protected static final String SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE = "to["
			+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from["
			+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.from["
			+ RELATIONSHIP_DEFAULT_CALENDAR + "].to.modified";
protected static final String SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_WORK_TIME = "to["
			+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from["
			+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.from["
			+ RELATIONSHIP_DEFAULT_CALENDAR + "].to."
			+ SELECT_WORKING_TIME_PER_DAY;
protected static final String SELECT_RELATED_SUBTASK_IDS = "to["
			+ RELATIONSHIP_RELATED_SUBTASK + "].from.id";
protected static String SELECT_SCHEDULE_FROM = "attribute["
			+ ATTRIBUTE_SCHEDULE_FROM + "]";
protected static String SELECT_SCHEDULE_BASED_ON = "attribute["
			+ ATTRIBUTE_SCHEDULE_BASED_ON + "]";
protected static final String KEY_SCHEDULE_BASED_ON = SELECT_SCHEDULE_BASED_ON;
protected static String SELECT_DEFAULT_CONSTRAINT_TYPE = "attribute["
			+ ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE + "]";
protected static String SELECT_TASK_CONSTRAINT_TYPE = "attribute["
			+ ATTRIBUTE_TASK_CONSTRAINT_TYPE + "]";
protected static String SELECT_TASK_CONSTRAINT_DATE = "attribute["
			+ ATTRIBUTE_TASK_CONSTRAINT_DATE + "]";
protected static String SELECT_CRITICAL_TASK = "attribute["
			+ ATTRIBUTE_CRITICAL_TASK + "]";
protected static String SELECT_PERCENT_COMPLETE = "attribute["
			+ ATTRIBUTE_PERCENT_COMPLETE + "]";
/**
 * Parses and formats every stored date; fixed to Locale.US so the text does not depend on the
 * server's default locale.
 */
protected SimpleDateFormat MATRIX_DATE_FORMAT = new SimpleDateFormat(
			eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

/**
 * Keys for the values the rollup computes; the estimated values as read stay under the KEY_OLD_*
 * keys so updateDirtyFlag can tell what changed.
 */
protected static final String KEY_START_DATE = "Task Start Date";
protected static final String KEY_FINISH_DATE = "Task Finish Date";
protected static final String KEY_DURATION = "Task Duration";
protected static final String KEY_CRITICAL_TASK = "Critical Task";
protected static final String KEY_PERCENT_COMPLETE = SELECT_PERCENT_COMPLETE;

/**
 * List of constraint maps built by getTaskConstraints; entry 0 is the task's own constraint, and
 * initializeTask appends those inherited from parents.
 */
protected static final String KEY_CONSTRAINTS = "constraints";
/**
 * Offsets in working days from a pass's reference date: the forward pass fills the early pair, the
 * backward pass the late pair, for leaf and summary tasks alike.
 */
protected static final String KEY_EARLY_START = "Early Start";
protected static final String KEY_EARLY_FINISH = "Early Finish";
protected static final String KEY_LATE_START = "Late Start";
protected static final String KEY_LATE_FINISH = "Late Finish";
/**
 * Marker set by calculateLeafTask and read by calculateTaskDates to choose how offsets become
 * dates; the four values below are its only settings.
 */
protected static final String KEY_SPECIAL_DATE = "Special Date";
protected static final String VALUE_ACTIVE_SF = "Active SF";
protected static final String VALUE_ACTIVE_SC = "Start Constraint";
protected static final String VALUE_ACTIVE_FC = "Finish Constraint";
protected static final String VALUE_TASK_DONE = "Task Done";
protected static final String KEY_CONSTRAINT_TYPE = SELECT_TASK_CONSTRAINT_TYPE;
protected static final String KEY_CONSTRAINT_DATE = SELECT_TASK_CONSTRAINT_DATE;
/**
 * Constraint date turned into an offset by initializeTask: the start key on forward passes, the
 * finish key on backward passes.
 */
protected static final String KEY_CONSTRAINT_OFFSET_START = "CONSTRAINT_DATE_OFFSET_START";
protected static final String KEY_CONSTRAINT_OFFSET_FINISH = "CONSTRAINT_DATE_OFFSET_FINISH";
/**
 * These keys equal the select strings, so the values the expansion returns land here as text, and
 * processTask then replaces them with parsed Dates and Doubles.
 */
protected static final String KEY_OLD_START_DATE = Task.SELECT_TASK_ESTIMATED_START_DATE;
protected static final String KEY_OLD_FINISH_DATE = Task.SELECT_TASK_ESTIMATED_FINISH_DATE;
protected static final String KEY_OLD_DURATION = Task.SELECT_TASK_ESTIMATED_DURATION;
protected static final String KEY_OLD_CRITICAL_TASK = SELECT_CRITICAL_TASK;
protected static final String KEY_OLD_ACTUAL_START_DATE = Task.SELECT_TASK_ACTUAL_START_DATE;
protected static final String KEY_OLD_ACTUAL_FINISH_DATE = Task.SELECT_TASK_ACTUAL_FINISH_DATE;
protected static final String KEY_OLD_ACTUAL_DURATION = Task.SELECT_TASK_ACTUAL_DURATION;
/**
 * Current actual values, kept apart from the KEY_OLD_ACTUAL_* values as read, so a difference
 * marks the task dirty.
 */
protected static final String KEY_ACTUAL_START_DATE = "ASD";
protected static final String KEY_ACTUAL_FINISH_DATE = "AFD";
protected static final String KEY_ACTUAL_DURATION = "AD";
/**
 * Dirty markers store their own key as the value; only their presence matters to saveTasks, which
 * removes each one once its attribute is queued.
 */
protected static final String KEY_DIRTY_FLAG = "Dirty Task";
protected static final String KEY_DIRTY_START = "Dirty Start";
protected static final String KEY_DIRTY_FINISH = "Dirty Finish";
protected static final String KEY_DIRTY_DURATION = "Dirty Duration";
protected static final String KEY_DIRTY_CRITICAL = "Dirty Critical";
protected static final String KEY_DIRTY_CONSTRAINT_TYPE = "Dirty Constraint type";
protected static final String KEY_DIRTY_PERCENT_COMPLETE = "Dirty Percentage";
protected static final String KEY_DIRTY_ACTUAL_START = "Dirty Actual Start";
protected static final String KEY_DIRTY_ACTUAL_FINISH = "Dirty Actual Finish";
protected static final String KEY_DIRTY_ACTUAL_DURATION = "Dirty Actual Duration";
protected static final String KEY_DIRTY_PROJECT = "Dirty Project";
/**
 * Each task map holds its predecessor and successor links as lists of small maps with the four
 * dependency keys below.
 */
protected static final String KEY_PREDECESSORS = "PREDECESSORS";
protected static final String KEY_SUCCESSORS = "SUCCESSORS";
protected static final String KEY_DEPENDENCY_ID = "dependencyId";
protected static final String KEY_DEPENDENCY_TYPE = "dependencyType";
protected static final String KEY_DEPENDENCY_LAG = "dependencyLag";
protected static final String KEY_DEPENDENCY_LAG_INPUT_UNIT = "dependencyLagInputUnit";
/**
 * KEY_MESSAGE_DEPENDENCY_FLAG is put on inherited dependency entries and
 * KEY_MESSAGE_CONSTRAINT_FLAG on inherited constraint entries, both with a 'Parent ...' value.
 */
protected static final String KEY_MESSAGE_DEPENDENCY_FLAG = "Dependency Flag";
protected static final String KEY_MESSAGE_CONSTRAINT_FLAG = "Constraint Flag";
/**
 * Link types removed from the predecessors of summary tasks by removeInvalidDependencies and
 * rejected for them by addPredecessors.
 */
protected static final String[] INVALID_SUMMARY_DEPENDENCIES = new String[] {
			"SF", "FF" };
/**
 * Duration text exactly as entered, unit included; saveTasks and updateTask write this text rather
 * than the normalised number.
 */
protected static final String KEY_DURATION_SUBMITTED = "Task Submitted Duration";
protected static final String KEY_ID = "id";
protected static final String KEY_PARENT_ID = Task.SELECT_PARENT_ID;
protected static final String KEY_RELATED_SUBTASK_IDS = SELECT_RELATED_SUBTASK_IDS;
protected static final String KEY_SUBTASK_IDS = Task.SELECT_SUBTASK_IDS;
/**
 * Total and completed duration kept per task by rollupPercentage, so each parent can weight its
 * children's percent complete.
 */
protected static final String KEY_TOTAL_DURATION = "TD";
protected static final String KEY_COMPLETED_DURATION = "CD";
/**
 * Pass markers: processTask stores the current pass's stamp here and skips a task whose marker
 * already equals it; KEY_STAMP2 serves the second pass.
 */
protected static final String KEY_STAMP = "Stamp";
protected static final String KEY_STAMP2 = "Stamp2";
protected static final String KEY_UNDO_ITEM = "undoItem";
/**
 * Calendar resolved by getTaskCalendar, cached in the task map so later lookups return it
 * directly.
 */
protected static final String KEY_CALENDAR = "Calendar";

/**
 * A task row's project default calendar id, modified stamp and working time, copied in by
 * getTaskInfo as the last choice before _workCalendar.
 */
protected static final String KEY_DEFAULT_PROJECT_CALENDAR_ID = "Default Project Calendar Id";
protected static final String KEY_DEFAULT_PROJECT_CALENDAR_DATE = "Default Project Calendar Date";
protected static final String KEY_DEFAULT_PROJECT_CALENDAR_WORK_TIME = "Default Project Calendar Working Time Per Day";
protected static final String KEY_OWNER = "owner";
/**
 * Names of the persons assigned to the task; getTaskCalendar uses the value only when it is a
 * single String.
 */
protected static final String SELECT_TASK_ASSIGNEE = "to["
			+ DomainConstants.RELATIONSHIP_ASSIGNED_TASKS + "].from."
			+ DomainObject.SELECT_NAME;
/**
 * Access list id of the task's project, set by processTask; isFromSameProject compares it to
 * decide whether a task belongs to the project being rolled up.
 */
protected static String KEY_PROJECT_ACCESS_LIST_ID = "Project Access List ID";
/**
 * Unit to write durations back in: the project's duration input unit, or a leaf task's own input
 * unit.
 */
protected static String KEY_PREFERRED_DURATION_UNIT = "Preferred Unit";

// constants used for update type
protected static int NEW_DURATION = 0;
protected static int NEW_FINISH_DATE = 1;
protected static int NEW_START_DATE = 2;
/**
 * NEW_VALIDATION changes nothing before the rollup, so updateTask with it only recomputes when
 * updateDb is true.
 */
protected static int NEW_VALIDATION = 3;

/**
 * Constraint type values as stored in the attribute; CONSTRAINT_DONE is set in memory by
 * adjustForActualDates.
 */
public static final String CONSTRAINT_ALAP = "As Late As Possible";
public static final String CONSTRAINT_ASAP = "As Soon As Possible";
public static final String CONSTRAINT_FNET = "Finish No Earlier Than";
public static final String CONSTRAINT_FNLT = "Finish No Later Than";
public static final String CONSTRAINT_MFO = "Must Finish On";
public static final String CONSTRAINT_MSO = "Must Start On";
public static final String CONSTRAINT_SNET = "Start No Earlier Than";
public static final String CONSTRAINT_SNLT = "Start No Later Than";
public static final String CONSTRAINT_DONE = "Task is complete";

/**
 * Schedule From values; the project row keeps one of them as its constraint type, and
 * performProjectRollup runs pass one backward when it is the finish value.
 */
protected static final String SCHEDULE_FROM_START = "Project Start Date";
protected static final String SCHEDULE_FROM_FINISH = "Project Finish Date";
/**
 * Schedule Based On value that makes adjustForActualDates pin leaf tasks to their actual dates.
 */
protected static final String SCHEDULE_BASED_ON_ACTUAL = "Actual";

// default settings used in determing start and finish times for activities
protected static int DEFAULT_START_TIME = 8;
/**
 * Finish is start + 9, leaving eight working hours plus a one-hour lunch: 8 to 17. getTaskInfo
 * recomputes this and the lunch hour from the duration hour unit.
 */
protected static int DEFAULT_FINISH_TIME = DEFAULT_START_TIME + 9;
/**
 * Hours per working day for the default-calendar arithmetic; replaced by 1 / multiplier of the
 * hour unit when units are loaded.
 */
protected static double DEFAULT_HOURS_PER_DAY = 8.0;
/**
 * Lunch starts at start + half the day, 8 + 4 = 12, so 12:00 to 13:00 is skipped.
 */
protected static int DEFAULT_LUNCH_HOUR = DEFAULT_START_TIME
			+ (int) (DEFAULT_HOURS_PER_DAY / 2.0);
/**
 * Name of the hour unit; durations and lags entered in it are rescaled by the calendar's working
 * time per day.
 */
protected static String DIMENSION_HOUR_UNIT_NAME = "h";
/**
 * Rounds partial days to two decimals with a '.' separator so parseToDouble reads them back; e.g.
 * 0.21875 becomes "0.22".
 */
protected static DecimalFormat _df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

/**
 * Shared empty list that convertToList stores for an absent select; many maps hold this one
 * instance, so it must not be changed.
 */
protected static final StringList EMPTY_LIST = new StringList(0)
			.unmodifiableCopy();

/**
 * Units of the estimated duration attribute's dimension, loaded once by getTaskInfo; an empty list
 * when there is no dimension or loading fails.
 */
protected static UnitList _units = null;

/**
 * Unit name to Unit, used to normalise input such as "5 d" and to denormalise durations for
 * saving.
 */
protected static Map _unitsLabel = new HashMap(5);

/**
 * Map containing workingTimePerDay per calendar 
 */
protected static Map<WorkCalendar, Integer> _workingTimePerDayMap = new HashMap<>();

/**
 * Input unit of each lag, read alongside the ids, types and lags so convertDependencies can pair
 * them by index.
 */
protected static final String SELECT_PREDECESSOR_LAG_TIME_INPUT_UNIT = "from[Dependency].attribute[Lag Time].inputunit";
protected static final String SELECT_SUCCESSOR_LAG_TIME_INPUT_UNIT = "to[Dependency].attribute[Lag Time].inputunit";
protected static final String SELECT_LAG_TIME_INPUT_UNIT = "attribute[Lag Time].inputunit";

/**
 * Default calendar. getTaskCalendar falls back to it, and computeDate and computeDuration compare
 * against it by identity to choose the default-hours arithmetic.
 */
protected static WorkCalendar _workCalendar = null;
static {
	// A failure is only printed, leaving the field null.
	try {
			_workCalendar = WorkCalendar.getDefaultCalendar();
	} catch (Exception ex) {
			ex.printStackTrace();
	}
}

/**
 * Selects fetched for every object of the project expansion, including both calendar sources and
 * the assignee used by getTaskCalendar; optional attributes are added only when their schema names
 * resolved.
 */
protected static final StringList _busSelects = new StringList(33) {{
		add(Task.SELECT_TASK_ESTIMATED_START_DATE);
		add(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
		add(Task.SELECT_TASK_ESTIMATED_DURATION);
		add(Task.SELECT_TASK_ACTUAL_START_DATE);
		add(Task.SELECT_TASK_ACTUAL_FINISH_DATE);
		add(Task.SELECT_TASK_ACTUAL_DURATION);
		add(Task.SELECT_TASK_ESTIMATED_DURATION
				+ ".inputunit");
		add(DomainObject.SELECT_OWNER);
		add(DomainObject.SELECT_ID);
		add(DomainObject.SELECT_NAME);
		add(Task.SELECT_PARENT_ID);
		add(Task.SELECT_SUBTASK_IDS);
		add(Task.SELECT_PREDECESSOR_IDS);
		add(Task.SELECT_PREDECESSOR_TYPES);
		add(Task.SELECT_PREDECESSOR_LAG_TIMES);
		add(SELECT_PREDECESSOR_LAG_TIME_INPUT_UNIT);
		add(Task.SELECT_SUCCESSOR_IDS);
		add(Task.SELECT_SUCCESSOR_TYPES);
		add(Task.SELECT_SUCCESSOR_LAG_TIMES);
		add(SELECT_SUCCESSOR_LAG_TIME_INPUT_UNIT);
		add(DomainObject.SELECT_TYPE);
		add(SELECT_ATTRIBUTE_SEQUENCE_ORDER);
		if (ATTRIBUTE_CRITICAL_TASK != null) {
				add(SELECT_CRITICAL_TASK);
		}
		if (ATTRIBUTE_TASK_CONSTRAINT_TYPE != null) {
				add(SELECT_TASK_CONSTRAINT_TYPE);
				add(SELECT_TASK_CONSTRAINT_DATE);
		}
		add(SELECT_CALENDAR_ID);
		add(SELECT_CALENDAR_DATE);
		add(SELECT_CALENDAR_WORK_TIME);
		add(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID);
		add(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE);
		add(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_WORK_TIME);
		add(SELECT_PERCENT_COMPLETE);
		add(SELECT_TASK_ASSIGNEE);
}}.unmodifiableCopy();

/**
 * Selects on the access list object that reach the project: schedule from, project dates, default
 * constraint type and date, duration input unit, schedule based on and default calendar.
 */
protected static final StringList _projectSelects = new StringList(8) {{
		add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
				+ SELECT_SCHEDULE_FROM);
		add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
				+ Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
		add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
				+ Task.SELECT_TASK_ESTIMATED_START_DATE);
		if (ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE != null) {
				add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST
						+ "].to." + SELECT_DEFAULT_CONSTRAINT_TYPE);
				add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST
						+ "].to." + SELECT_TASK_CONSTRAINT_DATE);
		}
		add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.attribute["
				+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION
				+ "].inputunit");
		if (ATTRIBUTE_SCHEDULE_BASED_ON != null) {
				add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
						+ SELECT_SCHEDULE_BASED_ON);
		}
		add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
				+ SELECT_DEFAULT_CALENDAR_ID);
		add("from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
				+ SELECT_DEFAULT_CALENDAR_DATE);
	}}.unmodifiableCopy();

protected static NumberFormat _numberFormat = NumberFormat
			.getInstance(Locale.US);
static {
	_numberFormat.setMaximumFractionDigits(1);
}

// ////////////////////
//
// Public methods
//
// ////////////////////
/**
 * Default constructor for TaskDateRollup.
 */
public TaskDateRollup() {

}

/**
 * Sets the task id only; nothing is loaded until a method calls getTaskInfo.
 */
public TaskDateRollup(String taskId) throws FrameworkException {
		setId(taskId);
}

/**
 * added for debugging.
 */
private long _startTime = System.currentTimeMillis();
private long _lastTime = 0;
/**
 * -1 until the first debug call checks the trace setting, then 1 for on and 0 for off.
 */
private int _debugMode = -1;

/**
 * added for counting number of task updates made
 */
private int _taskUpdateCounter = 0;

/**
 * Determines if the user has debug mode activated
 * 
 * @param context
 *            context for the request
 */
protected void checkDebugStatus(Context context) throws Exception {
		// Asks for the trace settings, takes the second output line and strips "type ="; any
		// remaining text means tracing is on.
		String debugFlag = MqlUtil.mqlCommand(context, "print $1",
				new String[] { "trace" });
		if (((String) FrameworkUtil.split(debugFlag, "\n").get(1)).trim()
				.replace("type =", "").length() > 0) {
				_debugMode = 1;
				_lastTime = System.currentTimeMillis();
				debug(context, "\nStarting debug session...");
		} else {
				_debugMode = 0;
		}
}

/**
 * rollupmessage cache
 */

private Map _messageInfo = new HashMap();

/**
 * Displays the message given if the debug mode is set to on
 * 
 * @param context
 *            context for the request
 */
protected void debug(Context context, String msg) throws Exception {
		// Checked lazily, so the trace query runs at most once per instance.
		if (_debugMode == -1) {
				checkDebugStatus(context);
		}
		if (_debugMode == 1) {
				long thisTime = System.currentTimeMillis();
				String timeDiff = "";
				// Prints the time since construction and, when more than a millisecond passed, the
				// time since the previous message.
				if ((thisTime - _lastTime) > 1) {
						timeDiff = " (" + (thisTime - _lastTime) + ")";
				}
				System.out.println(msg + " " + (thisTime - _startTime)
						+ timeDiff);
				_lastTime = thisTime;
		}
}

// ////////////
//
// CRUD
//
// ////////////

/**
 * Sets the id of the task to work on.
 * 
 * @param taskId
 *            the given Id value of the task
 */
public void setId(String taskId) throws FrameworkException {
		_taskId = taskId;
		// Keeps the Task handle on the same id as _taskId.
		_task.setId(taskId);
}

/**
 * Checks a finish <code>Date</code>.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @return always "false"
 */
public String checkDateUpdate(Context context) throws FrameworkException {
		// Always returns "false" and reads nothing.
		return "false";
}

/**
 * Updates the project and tasks with the new start date.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param newDate
 *            the new date as a <code>Date</code> to use
 * @param updateDb
 *            a <code>boolean</code> identifying whether or not to update the
 *            database
 * @throws Exception
 *             if the operation fails
 */
public void updateStartDate(Context context, Date newDate, boolean updateDb)
			throws FrameworkException {
		updateStartDate(context, newDate, updateDb, false);
}

public void updateStartDate(Context context, Date newDate, boolean updateDb,
			boolean ignoreSummary) throws FrameworkException {
		// Replaces the time of day with DEFAULT_START_TIME:00, e.g. 15:30 becomes 08:00 on the
		// same day, without consulting the task's calendar.
		newDate = setTime(newDate, true);
		updateTask(context, newDate, NEW_START_DATE, updateDb, ignoreSummary);
}

/**
 * Updates the project and tasks with the finish date.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param newDate
 *            the new date as a <code>Date</code> to use
 * @param updateDb
 *            a <code>boolean</code> identifying whether or not to update the
 *            database
 * @throws Exception
 *             if the operation fails
 */
public void updateFinishDate(Context context, Date newDate, boolean updateDb)
			throws FrameworkException {
		updateFinishDate(context, newDate, updateDb, false);
}

public void updateFinishDate(Context context, Date newDate, boolean updateDb,
			boolean ignoreSummary) throws FrameworkException {
		// Sets the time to DEFAULT_FINISH_TIME:00, by default 17:00, before the date becomes a
		// finish constraint.
		newDate = setTime(newDate, false);
		updateTask(context, newDate, NEW_FINISH_DATE, updateDb, ignoreSummary);
}

/**
 * Updates the project and tasks with the new duration.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param newDuration
 *            the new duration value
 * @param updateDb
 *            a <code>boolean</code> identifying whether or not to update the
 *            database
 * @throws Exception
 *             if the operation fails
 */
public void updateDuration(Context context, Integer newDuration,
			boolean updateDb) throws FrameworkException {
		// Every numeric overload passes the text form to the String version; without ignoreSummary
		// a summary task raises an error there.
		updateDuration(context, newDuration.toString(), updateDb, false);
}

public void updateDuration(Context context, Integer newDuration,
			boolean updateDb, boolean ignoreSummary) throws FrameworkException {
		updateDuration(context, newDuration.toString(), updateDb, ignoreSummary);
}

public void updateDuration(Context context, Long newDuration, boolean updateDb)
			throws FrameworkException {
		updateDuration(context, newDuration.toString(), updateDb, false);
}

public void updateDuration(Context context, Long newDuration,
			boolean updateDb, boolean ignoreSummary) throws FrameworkException {
		updateDuration(context, newDuration.toString(), updateDb, ignoreSummary);
}

public void updateDuration(Context context, String newDuration,
			boolean updateDb, boolean ignoreSummary) throws FrameworkException {
		// store the input duration value for update
		// (used when letting user choose duration units)
		try {
				// Loads the whole project on first use and keeps the raw text, unit included, for
				// updateTask and saveTasks to write back.
				Map map = getTaskInfo(context, _taskId);
				map.put(KEY_DURATION_SUBMITTED, newDuration);
		} catch (Exception ex) {
				throw new FrameworkException(ex);
		}

		// normalize duration value
		UnitList units = _units;
		Map unitsLabel = _unitsLabel;
		if (units != null && units.size() != 0) {
				// Input like "3 d" is split at its first space into number and unit label; with no
				// space, or an unknown label, the number is used as given and no conversion
				// happens.
				int p = newDuration.indexOf(' ');
				if (p != -1) {
						String unitLabel = newDuration.substring(p).trim();
						newDuration = newDuration.substring(0, p).trim();
						Unit unit = (Unit) unitsLabel.get(unitLabel);
						if (unit != null) {
								// Converts the number into the attribute's normalised unit, the
								// unit the rollup arithmetic uses.
								newDuration = unit.normalize(newDuration);
						}
				}
		}
		double value = Task.parseToDouble(newDuration);
		if (value < 0.0) {
				// Negative values are clamped to 0 and the submitted text becomes "0.0" so the
				// stored text agrees.
				value = 0.0;
				((Map) _tasks.get(_taskId)).put(KEY_DURATION_SUBMITTED, String.valueOf(value));
		}

		// Hands the normalised number to updateTask, which writes the submitted text and keeps the
		// number under KEY_DURATION.
		updateTask(context, new Double(value), NEW_DURATION, updateDb,
				ignoreSummary);
}

/**
 * Updates the project and tasks with the new actual start.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param newStart
 *            the new date as a <code>Date</code> to use
 * @param updateDb
 *            a <code>boolean</code> identifying whether or not to update the
 *            database
 * @throws Exception
 *             if the operation fails
 */
public void updateActualStartDate(Context context, Date newStart,
			boolean updateDb) throws Exception {
		try {
				// Summary tasks are left unchanged here; their actual dates come from
				// calculateSummaryDates.
				Map map = getTaskInfo(context, _taskId);
				if (((StringList) map.get(KEY_SUBTASK_IDS)).size() == 0) {
						Calendar cal = GregorianCalendar.getInstance();
						WorkCalendar calendar = getTaskCalendar(context, map);
						cal.setTime(newStart);
						// Moves the time to the calendar's start of work on that day, or 08:00
						// when the calendar returns no details for it.
						Map dayMap = calendar.getWorkingDayDetails(context, cal);
						int startHour = DEFAULT_START_TIME;
						int startMinute = 0;
						if (dayMap != null && !dayMap.isEmpty()) {
								startHour = ((Integer) dayMap
										.get(SELECT_WORK_START_TIME)).intValue();
								startMinute = ((Integer) dayMap
										.get(SELECT_START_MINUTE)).intValue();
						}
						cal.set(GregorianCalendar.HOUR_OF_DAY, startHour);
						cal.set(GregorianCalendar.MINUTE, startMinute);
						newStart = cal.getTime();
						debug(context,
								"updating actual start date to db:     ");
						// Written at once rather than through saveTasks.
						MqlUtil
								.mqlCommand(
										context,
										"modify bus $1 $2 $3",
										new String[] {
												_taskId,
												Task.ATTRIBUTE_TASK_ACTUAL_START_DATE,
												MATRIX_DATE_FORMAT
														.format(newStart) });
						debug(context,
								"updating actual start date to db: done");
						// Storing the new date as both current and old keeps updateDirtyFlag from
						// queuing the same attribute again.
						map.put(KEY_ACTUAL_START_DATE, newStart);
						map.put(KEY_OLD_ACTUAL_START_DATE, newStart);
						// If an actual finish exists, it is moved so the stored actual duration
						// still holds from the new start.
						computeActualFinishDate(context, map);
						// In 'Actual' scheduling this re-pins the estimated dates to the actual
						// ones.
						adjustForActualDates(context, map, null);
						if (updateDb) {
								updateDB(context);
						}
				}
		} catch (Exception ex) {
				throw new FrameworkException(ex);
		}
}

/**
 * Updates the project and tasks with the new actual finish.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param newFinish
 *            the new date as a <code>Date</code> to use
 * @param updateDb
 *            a <code>boolean</code> identifying whether or not to update the
 *            database
 * @throws Exception
 *             if the operation fails
 */
public void updateActualFinishDate(Context context, Date newFinish,
			boolean updateDb) throws Exception {
		try {
				Map map = getTaskInfo(context, _taskId);
				// Summary tasks are skipped here as well.
				if (((StringList) map.get(KEY_SUBTASK_IDS)).size() == 0) {
						Calendar cal = GregorianCalendar.getInstance();
						WorkCalendar calendar = getTaskCalendar(context, map);
						cal.setTime(newFinish);
						// Moves the time to the calendar's end of work on that day, 17:00 by
						// default.
						Map dayMap = calendar.getWorkingDayDetails(context, cal);
						int finishHour = DEFAULT_FINISH_TIME;
						int finishMinute = 0;
						if (dayMap != null && !dayMap.isEmpty()) {
								finishHour = ((Integer) dayMap
										.get(SELECT_WORK_FINISH_TIME)).intValue();
								finishMinute = ((Integer) dayMap
										.get(SELECT_FINISH_MINUTE)).intValue();
						}
						cal.set(GregorianCalendar.HOUR_OF_DAY, finishHour);
						cal.set(GregorianCalendar.MINUTE, finishMinute);
						newFinish = cal.getTime();
						debug(context,
								"updating actual finish date to db:     ");
						MqlUtil
								.mqlCommand(
										context,
										"modify bus $1 $2 $3",
										new String[] {
												_taskId,
												Task.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE,
												MATRIX_DATE_FORMAT
														.format(newFinish) });
						debug(context,
								"updating actual finish date to db: done");
						map.put(KEY_ACTUAL_FINISH_DATE, newFinish);
						map.put(KEY_OLD_ACTUAL_FINISH_DATE, newFinish);
						// Recomputes the actual duration from actual start to the new finish; if
						// the finish is now earlier than the start, the duration is reset and the
						// start moved back instead.
						computeActualDuration(context, map);
						adjustForActualDates(context, map, null);
						if (updateDb) {
								updateDB(context);
						}
				}
		} catch (Exception ex) {
				throw new FrameworkException(ex);
		}
}

/**
 * Updates the project and tasks with the new percentage value.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param newPercent
 *            the new percent complete value
 * @param updateDb
 *            a <code>boolean</code> identifying whether or not to update the
 *            database
 * @throws Exception
 *             if the operation fails
 */
public void updatePercentComplete(Context context, String newPercent,
			boolean updateDb) throws Exception {
		try {
				Map map = getTaskInfo(context, _taskId);
				// Only leaf percentages are written; summary values come from rollupPercentage
				// during updateDB.
				if (((StringList) map.get(KEY_SUBTASK_IDS)).size() == 0) {
						debug(context,
								"updating % complete to db:      ");
						MqlUtil
								.mqlCommand(
										context,
										"modify bus $1 $2 $3",
										new String[] { _taskId,
												ATTRIBUTE_PERCENT_COMPLETE,
												newPercent });
						debug(context,
								"updating % complete to db: done ");
						// The cache must hold the new value, because rollupPercentage reads it
						// from the map, not from the database.
						map.put(KEY_PERCENT_COMPLETE, newPercent);
						if (updateDb) {
								updateDB(context);
						}
				}
		} catch (Exception ex) {
				throw new FrameworkException(ex);
		}
}

/**
 * Updates the constraint type and date associated with the requested task.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param constraintType
 *            a <code>String</code> identifying the type of constraint to use
 * @param date
 *            the new date as a <code>Date</code> to use
 * @param updateDb
 *            a <code>boolean</code> identifying whether or not to update the
 *            database (best practice always use true unless used as part of a
 *            multiple task update)
 * @throws FrameworkException
 *             if the operation fails
 */
public void updateConstraint(Context context, String constraintType,
			Date date, boolean updateDb) throws FrameworkException {
		List args = new ArrayList();
		try {
				// Loads the project cache before anything is written, so a task without a project
				// access list fails before the command runs.
				Map map = getTaskInfo(context, _taskId);
				String cmd = "modify bus $1 $2 $3";
				args.add(_taskId);
				args.add(ATTRIBUTE_TASK_CONSTRAINT_TYPE);
				args.add(constraintType);
				// ASAP and ALAP take no date, so the stored date is cleared.
				if (CONSTRAINT_ASAP.equals(constraintType)
						|| CONSTRAINT_ALAP.equals(constraintType)) {
						cmd += " $4 $5";
						args.add(ATTRIBUTE_TASK_CONSTRAINT_DATE);
						args.add("");
				} else {
						// Every other type needs a date; a null one raises a localised error.
						if (date == null) {
								String errMesg = ComponentsUtil
										.i18nStringNow(
												"emxComponents.TaskDataRollUp.ConstraintDateRequired",
												context.getSession()
														.getLanguage());
								throw new FrameworkException(errMesg);
						}
						Calendar cal = GregorianCalendar.getInstance();
						WorkCalendar calendar = getTaskCalendar(context, map);
						cal.setTime(date);
						// Start-type constraints get the day's work start time and finish-type
						// ones its work finish time (08:00 and 17:00 when the calendar returns no
						// details); any other type keeps the given time.
						Map dayMap = calendar.getWorkingDayDetails(context, cal);
						int startHour = DEFAULT_START_TIME;
						int startMinute = 0;
						int finishHour = DEFAULT_FINISH_TIME;
						int finishMinute = 0;
						if (dayMap != null && !dayMap.isEmpty()) {
								startHour = ((Integer) dayMap
										.get(SELECT_WORK_START_TIME)).intValue();
								startMinute = ((Integer) dayMap
										.get(SELECT_START_MINUTE)).intValue();
								finishHour = ((Integer) dayMap
										.get(SELECT_WORK_FINISH_TIME)).intValue();
								finishMinute = ((Integer) dayMap
										.get(SELECT_FINISH_MINUTE)).intValue();
						}
						if (CONSTRAINT_MSO.equalsIgnoreCase(constraintType)
								|| CONSTRAINT_SNET
										.equalsIgnoreCase(constraintType)
								|| CONSTRAINT_SNLT
										.equalsIgnoreCase(constraintType)) {
								cal.set(GregorianCalendar.HOUR_OF_DAY,
										startHour);
								cal.set(GregorianCalendar.MINUTE,
										startMinute);
						} else if (CONSTRAINT_MFO
								.equalsIgnoreCase(constraintType)
								|| CONSTRAINT_FNET
										.equalsIgnoreCase(constraintType)
								|| CONSTRAINT_FNLT
										.equalsIgnoreCase(constraintType)) {
								cal.set(GregorianCalendar.HOUR_OF_DAY,
										finishHour);
								cal.set(GregorianCalendar.MINUTE,
										finishMinute);
						}
						date = cal.getTime();
						cmd += " $4 $5";
						args.add(ATTRIBUTE_TASK_CONSTRAINT_DATE);
						args.add(MATRIX_DATE_FORMAT.format(date));
				}
				debug(context,
						"updating constraint type/date to db:      ");
				// The command ends up as 'modify bus $1 $2 $3 $4 $5': the id, the type pair, then
				// the date pair.
				MqlUtil.mqlCommand(context, cmd, args);
				debug(context,
						"updating constraint type/date to db: done ");
				// Updates the cached constraint so the next rollup uses it without reloading.
				map.put(KEY_CONSTRAINT_TYPE, constraintType);
				if (date != null) {
						map.put(KEY_CONSTRAINT_DATE, date);
				}
				if (updateDb) {
						updateDB(context);
				}
		} catch (Exception ex) {
				throw new FrameworkException(ex);
		}
}

/**
 * Adds the given ids as predecessors.
 * 
 * @param context
 *            eMatrix <code>Context</code> object
 * @param ids
 *            a <code>Map</code> of predecessor ids to their dependency
 *            attribute values (dependency type and lag time)
 * @param updateDb
 *            a <code>boolean</code> identifying whether or not to update the
 *            database
 * @throws FrameworkException
 *             if error occurs in connecting the tasks
 */
public void addPredecessors(Context context, Map ids, boolean updateDb)
			throws FrameworkException {
		// All links are made in one transaction with a save point, so a later failure undoes every
		// link made so far.
		ContextUtil.startTransaction(context, true);
		try {
				ContextUtil.setSavePoint(context, "OBJECTDEPEND");
				Map map = getTaskInfo(context, _taskId);
				String output = "";
				Iterator i = ids.keySet().iterator();
				int j = 0;
				List args = new ArrayList();
				while (i.hasNext()) {
						// Each key is a predecessor id whose map gives the dependency type and
						// lag; a key with a null map is not connected.
						String svr = (String) i.next();
						boolean hasLag = false;
						args.clear();
						String cmd = "connect bus $1 $2 $3 to $4";
						args.add(_taskId); // bus $1
						args.add("relationship"); // $2
						args.add(Task.RELATIONSHIP_DEPENDENCY); // $3
						args.add(svr); // $4
						Map svrMap = (Map) ids.get(svr);
						if (svrMap != null) {
								String type = (String) svrMap
										.get(DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE);
								String lag = (String) svrMap
										.get(DependencyRelationship.ATTRIBUTE_LAG_TIME);
								// check dependency from summary task
								if (type != null) {
										// A summary task may not gain SF or FF predecessors; the
										// error names the task by name and sequence order.
										if (((StringList) map
												.get(KEY_SUBTASK_IDS)).size() != 0) {
												if ("SF".equals(type)
														|| "FF".equals(type)) {
														String taskName = MqlUtil
																.mqlCommand(
																		context,
																		"print bus $1 select $2 $3 dump $4",
																		new String[] {
																				_taskId,
																				DomainObject.SELECT_NAME,
																				"to[Subtask].attribute[Sequence Order]",
																				", id:" });
														String errorMessage = EnoviaResourceBundle
																.getProperty(
																		context,
																		"emxComponentsStringResource",
																		context.getLocale(),
																		"emxComponents.Task.DependenciesNotAllowedOnSummaryTask")
																+ " "
																+ taskName
																+ ".";
														throw new FrameworkException(
																errorMessage);
												}
										}
										// Type and lag add their attribute pairs to the connect
										// command, and the select list after them returns
										// 'toId|type|lag|lag unit' for the new link.
										cmd += " $5 $6";
										args
												.add(DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE); // $5
										args.add(type); // $6
								}
								if (lag != null) {
										hasLag = true;
										cmd += " $7 $8";
										args
												.add(DependencyRelationship.ATTRIBUTE_LAG_TIME); // $7
										args.add(lag); // $8
								}
								// With type and lag given the select placeholders start at $9,
								// with only a type at $7, following the argument count.
								if (hasLag) {
										cmd += " select $9 $10 $11 $12 dump $13";
								} else {
										cmd += " select $7 $8 $9 $10 dump $11";
								}
								args.add("to.id");
								args
										.add(DependencyRelationship.SELECT_DEPENDENCY_TYPE);
								args.add(DependencyRelationship.SELECT_LAG_TIME);
								args.add(SELECT_LAG_TIME_INPUT_UNIT);
								args.add("|");
								// Each connect returns one output line; the lines are collected
								// and split after the loop.
								output += MqlUtil.mqlCommand(context, cmd, args);
								output += "\n";
						}
				}
				StringList outputList = FrameworkUtil.split(output.trim(), "\n");
				MapList predecessors = getDependencies(map, true);
				boolean hasSubtask = ((StringList) map.get(KEY_SUBTASK_IDS))
						.size() > 0;
				// Each new link is added to this task's predecessor list and to the other task's
				// successor list, matching what convertDependencies builds from a fresh load.
				for (int ii = 0; ii < outputList.size(); ii++) {
						StringList cols = FrameworkUtil.split((String) outputList
								.get(ii), "|");
						createDependency(predecessors, cols.get(0), cols.get(1),
								cols.get(2), cols.get(3), false, hasSubtask);
						Map successor = getTaskInfo(context, (String) cols.get(0));
						MapList successors = getDependencies(successor, false);
						createDependency(successors, _taskId, cols.get(1),
								cols.get(2), cols.get(3), true, hasSubtask);
						// With NEW_VALIDATION and updateDb false, updateTask only makes sure this
						// task's project is loaded; an error there gets a suffix and aborts
						// everything.
						try {
								updateTask(context, null, NEW_VALIDATION, false,
										false);
						} catch (Exception e) {
								String errorMessage = e.getMessage();
								errorMessage += "  Dependency cannot be established.";
								throw new FrameworkException(errorMessage);
						}
				}
				// The rollup runs before the commit, so a circular dependency reported by
				// processTask also rolls back the new links.
				if (updateDb) {
						updateDB(context);
				}
				ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
				// Rolls back to the save point, aborts the transaction, then rethrows wrapped.
				ContextUtil.abortSavePoint(context, "OBJECTDEPEND");
				ContextUtil.abortTransaction(context);
				throw new FrameworkException(ex);
		}
}

/**
 * Adds the given ids as predecessors, giving every new link the attribute values in relAttributes
 * as well; values in a predecessor's own map win over them.
 * 
 * @param context
 *            eMatrix <code>Context</code> object
 * @param ids
 *            a <code>Map</code> of predecessor ids to their dependency
 *            attribute values (dependency type and lag time)
 * @param relAttributes
 *            attribute values for every new link, or null
 * @param updateDb
 *            a <code>boolean</code> identifying whether or not to update the
 *            database
 * @throws FrameworkException
 *             if error occurs in connecting the tasks
 */
public void addPredecessors(Context context, Map ids, Map relAttributes,
			boolean updateDb) throws FrameworkException {
		// Merges the shared link attributes under each predecessor's own ones, e.g. {type FS, lag
		// 0} with {lag 2} gives {type FS, lag 2}; a null entry receives a copy of the shared map.
		Map merged = ids;
		if (relAttributes != null && !relAttributes.isEmpty()) {
				merged = new HashMap(ids.size());
				Iterator i = ids.keySet().iterator();
				while (i.hasNext()) {
						Object id = i.next();
						Map attributes = new HashMap(relAttributes);
						if (ids.get(id) != null) {
								attributes.putAll((Map) ids.get(id));
						}
						merged.put(id, attributes);
				}
		}
		// When there are no shared attributes the map is passed on unchanged, so null entries are
		// still skipped there.
		addPredecessors(context, merged, updateDb);
}

/**
 * Validates this task and rolls up the dates.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @throws FrameworkException
 *             if the operation fails
 */
public void validateTask(Context context) throws FrameworkException {
		// NEW_VALIDATION with updateDb true amounts to loading the project and running updateDB.
		updateTask(context, null, NEW_VALIDATION, true, false);
}

/**
 * Rollup dates of parent object.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 */
public void validateParentTask(Context context) throws FrameworkException {
		// Does exactly what validateTask does; no parent is looked up, since updateDB already
		// rolls up the whole project.
		updateTask(context, null, NEW_VALIDATION, true, false);
}

/**
 * Validates the given tasks.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param ids
 *            a <code>StringList</code> identifying the ids to validate
 * @throws FrameworkException
 *             if the operation fails
 */
public static void validateTasks(Context context, StringList ids)
			throws FrameworkException {
		try {
				// One instance for all ids, so tasks of the same project share one cache load and
				// one updateDB at the end.
				TaskDateRollup task = new TaskDateRollup();
				for (int i = 0; i < ids.size(); i++) {
						// Assigned directly; getTaskInfo sets the Task handle's id itself when it
						// loads.
						task._taskId = (String) ids.get(i);
						task.updateTask(context, null, NEW_VALIDATION, false,
								false);
				}
				// Every project loaded by the loop is rolled up and saved here.
				task.updateDB(context);
		} catch (Exception ex) {
				ex.printStackTrace();
				throw new FrameworkException(ex);
		}
}

/**
 * Rolls up the dates, durations, critical flags and percent complete of the given projects, as
 * validateTasks does for tasks.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param projectIds
 *            a <code>StringList</code> of project ids
 * @param rethrow
 *            whether a failed rollup is thrown to the caller; otherwise it is only printed
 * @throws FrameworkException
 *             if the rollup fails and rethrow is set
 */
public static void rolloutProject(Context context, StringList projectIds,
			boolean rethrow) throws FrameworkException {
		try {
				// Passed straight to validateTasks, so each id must resolve through getTaskInfo
				// just as a task id does.
				validateTasks(context, projectIds);
		} catch (FrameworkException ex) {
				// Without rethrow the failure is dropped here after validateTasks has printed it.
				if (rethrow) {
						throw ex;
				}
		}
}

/**
 * Validates the tasks and if necessary rolls the dates up.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @throws Exception
 *             if the operation fails
 */
protected void updateTask(Context context, Object newValue,
			int updateType, boolean updateDb, boolean ignoreSummary)
			throws FrameworkException {
		try {
				Map map = getTaskInfo(context, _taskId);

				// update the duration
				if (updateType == NEW_DURATION) {
						// Duration cannot be set on a summary task: ignoreSummary makes that a
						// silent no-op, otherwise a localised error is raised.
						if (((StringList) map.get(KEY_SUBTASK_IDS)).size() != 0) {
								if (ignoreSummary) {
										return;
								}
								String errMesg = ComponentsUtil
										.i18nStringNow(
												"emxComponents.TaskDataRollUp.ChangeDurationNotAllowed",
												context.getSession()
														.getLanguage());
								throw new FrameworkException(errMesg);
						}
						// instead of sending db normalized value (ie. in
						// minutes),
						// send db the duration value user entered
						debug(context,
								"updating task est dur to db:      ");
						// Writes the submitted text, number and unit as entered, rather than the
						// normalised number held in memory.
						MqlUtil.mqlCommand(context, "modify bus $1 $2 $3",
								new String[] { _taskId,
										DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION,
										(String) map
												.get(KEY_DURATION_SUBMITTED) });
						debug(context,
								"updating task est dur to db: done ");
						map.put(KEY_DURATION, (Double) newValue);
				} else if (updateType == NEW_START_DATE
						|| updateType == NEW_FINISH_DATE) {
						// Finds the project row through the task's access list id to read the
						// project's schedule direction.
						String projectId = (String) map
								.get(KEY_PROJECT_ACCESS_LIST_ID);
						String rollupId = (String) _palProjectIds
								.get(projectId);
						Map projectMap = (Map) _tasks.get(rollupId);
						String type = (String) projectMap.get(KEY_CONSTRAINT_TYPE);
						String scheduleFrom;
						// by default use start for all constraints
						String constraintType = CONSTRAINT_SNET;
						Object constraintDate = null;
						// Editing the project row sets Schedule From itself: a finish date makes
						// the project schedule from its finish, a start date from its start.
						if (_taskId.equals(rollupId)) {
								scheduleFrom = ATTRIBUTE_SCHEDULE_FROM;
								if (updateType == NEW_FINISH_DATE) {
										constraintType = SCHEDULE_FROM_FINISH;
								} else {
										constraintType = SCHEDULE_FROM_START;
								}
						} else {
								// A task gets a constraint matching the edit and the project
								// direction: a start in a start-scheduled project gives SNET and a
								// finish FNET; in a finish-scheduled project they become SNLT and
								// FNLT.
								scheduleFrom = ATTRIBUTE_TASK_CONSTRAINT_TYPE;
								if (updateType == NEW_FINISH_DATE) {
										constraintType = CONSTRAINT_FNET;
										if (SCHEDULE_FROM_FINISH.equals(type)) {
												constraintType = CONSTRAINT_FNLT;
										}
								} else if (SCHEDULE_FROM_FINISH.equals(type)) {
										constraintType = CONSTRAINT_SNLT;
								}
						}
						debug(context,
								"updating task constraint to db:      ");
						// Writes the chosen type (or Schedule From) and the constraint date in one
						// command.
						MqlUtil.mqlCommand(context, "modify bus $1 $2 $3 $4 $5",
								new String[] { _taskId, scheduleFrom,
										constraintType,
										ATTRIBUTE_TASK_CONSTRAINT_DATE,
										MATRIX_DATE_FORMAT.format(newValue) });
						debug(context,
								"updating task constraint to db: done ");
						// Mirrors the change in the cache so the rollup uses it; for the project
						// row this also flips performProjectRollup's direction.
						map.put(KEY_CONSTRAINT_TYPE, constraintType);
						map.put(KEY_CONSTRAINT_DATE, (Date) newValue);
				}
				if (updateDb) {
						updateDB(context);
				}
		} catch (Exception e) {
				e.printStackTrace();
				throw new FrameworkException(e);
		}
}

/**
 * Checks for a circular dependency with the parent task.
 * 
 * @param context
 *            The context of the logged in user.
 * @param predecessorTaskIds
 *            the id of the task to be added as predecessor
 */
public boolean checkCircularDependency(Context context,
			String predecessorTaskIds) throws FrameworkException {
		boolean send = false;
		// Runs the check under the pushed context and always pops it; the static version returns
		// false when the new link would close a cycle.
		ContextUtil.pushContext(context);
		try {
				return TaskDateRollup.checkCircularDependency(context, this,
						_taskId, predecessorTaskIds, new ArrayList());
		} catch (Exception ex) {
				throw new FrameworkException(ex);
		} finally {
				ContextUtil.popContext(context);
		}
}

/**
 * Recalculate the estimated start, finish, and duration for a project.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param mapList
 *            the details of the project
 * @throws FrameworkException
 *             if an error occurs in the dates
 * @throws Exception
 *             if the operation fails
 */
protected void performProjectRollup(Context context,
			Map mapList, String stamp) throws Exception {
		MapList predecessors = new MapList(0);
		String projectId = (String) mapList.get(KEY_PROJECT_ACCESS_LIST_ID);
		String constraintType = (String) mapList
				.get(KEY_CONSTRAINT_TYPE);
		Date constraintDate = (Date) mapList
				.get(KEY_CONSTRAINT_DATE);
		// The project row's constraint type is its Schedule From value; the finish value runs pass
		// one backward.
		boolean forward = true;
		if (SCHEDULE_FROM_FINISH.equals(constraintType)) {
				forward = false;
		}
		double offset = 0.0;

		// One empty list serves as both the inherited predecessors and inherited constraints of
		// the project row.
		initializeTask(context, mapList, projectId, predecessors,
				predecessors, constraintDate, forward);
		// Pass one: offsets in the project's direction, relative to the project date.
		processTask(context, mapList, projectId, constraintDate, KEY_STAMP,
				stamp, forward, 1);
		Date departureDate = null;
		// For a forward project the start is the departure date, and the end of pass one (the
		// project's early finish offset, e.g. 10) becomes the reference date for pass two after
		// conversion with the project row's calendar.
		if (forward) {
				departureDate = constraintDate;
				Double value = (Double) mapList.get(KEY_EARLY_FINISH);
				offset = value.doubleValue();
				constraintDate = computeDate(context, mapList, constraintDate,
						KEY_FINISH_DATE, offset, "none");
		} else {
				// Backward: the late start offset is negative, e.g. -10; its date becomes both the
				// reference and the departure date, and offset keeps the positive project length
				// 10.
				Double value = (Double) mapList.get(KEY_LATE_START);
				offset = (value.doubleValue() * -1.0);
				constraintDate = computeDate(context, mapList, constraintDate,
						KEY_START_DATE, value.doubleValue(), "none");
				departureDate = constraintDate;
		}
		// Pass two runs in the opposite direction, relative to the other end of the project, under
		// its own stamp key.
		initializeTask(context, mapList, projectId, predecessors,
				predecessors, constraintDate, !forward);
		processTask(context, mapList, projectId, constraintDate, KEY_STAMP2,
				stamp, !forward, 2);
		// Restores the project date as the reference for the remaining steps.
		constraintDate = (Date) mapList
				.get(KEY_CONSTRAINT_DATE);
		// Appending a counter makes this stamp differ from pass one's, so the re-run below does
		// not skip tasks already stamped.
		int offid = 0;
		// Turns ALAP tasks (forward projects) or ASAP tasks (backward projects) into fixed MSO or
		// MFO constraints, using pass-two offsets shifted by the project length.
		calculateAsapAlapConstraints(context, mapList, projectId, offset,
				forward);
		// Re-runs pass one so those pinned tasks, and everything depending on them, get final
		// offsets.
		processTask(context, mapList, projectId, constraintDate, KEY_STAMP,
				stamp + offid++, forward, 1);
		// Converts offsets to dates for every task in the project.
		calculateTaskDates(context, mapList, constraintDate, projectId,
				forward, departureDate);
}

/**
 * Computes the start and finish dates of a task with zero duration.
 */
private Map calculateZeroDurationTaskDates(Context context,
			Map mapList, Date constraintDate, boolean forward, Date departureDate,
			double earlyDate, double lateDate) throws Exception {
		Date startDate;
		Date endDate;
		// SELECT_TASK_CONSTRAINT_TYPE equals KEY_CONSTRAINT_TYPE, so this is the task's own
		// constraint type.
		String constraintType = (String) mapList
				.get(SELECT_TASK_CONSTRAINT_TYPE);
		boolean hasZeroLag = false;
		boolean hasZeroDuration = false;
		boolean useStartDate = false;
		// Reads what updateDependencyMessage stored for the driving link, the driver's duration
		// and the lag; when nothing was stored the unboxing of null throws and the catch inspects
		// the links itself.
		try {
				double duration = ((Double) mapList
						.get("dependencyDuration")).doubleValue();
				if (duration == 0.0) {
						hasZeroDuration = true;
				}
				duration = ((Double) mapList.get("LagTime"))
						.doubleValue();
				if (duration == 0.0) {
						hasZeroLag = true;
				}
		} catch (Exception ex) { // no dependency message stored for this task
				// Fallback: any SF link places the milestone on a start date, and a zero lag on
				// that link also counts as a zero lag.
				MapList predecessors = getDependencies(mapList, forward);
				for (int ii = 0; ii < predecessors.size(); ii++) {
						Map predecessorMap = (Map) predecessors.get(ii);
						getTaskInfo(context, (String) predecessorMap
								.get(KEY_DEPENDENCY_ID));
						if ("SF".equals((String) predecessorMap
										.get(KEY_DEPENDENCY_TYPE))) {
								useStartDate = true;
								try {
										if (Task
												.parseToDouble((String) predecessorMap
														.get(KEY_DEPENDENCY_LAG)) == 0.0) {
												hasZeroLag = true;
												useStartDate = true;
										}
								} catch (Exception ex1) {
								}
						}
				}
		}

		// With a zero lag the stored driving type decides (KEY_DEPENDENCY_TYPE has the same text
		// as the message key): a link other than FS or FF, or a zero-duration driver, places the
		// milestone on a start date.
		if (hasZeroLag) {
				String dependency = (String) mapList
						.get(KEY_DEPENDENCY_TYPE);
				if (!"FS".equalsIgnoreCase(dependency)
						&& !"FF".equalsIgnoreCase(dependency)
						|| hasZeroDuration) {
						useStartDate = true;
				} else {
						useStartDate = false;
				}
		}
		boolean startOnly = hasZeroLag && useStartDate;

		// A milestone sits on a start date unless it has a finish-type constraint, ASAP, or ALAP
		// on a forward pass; startOnly overrides that. The stop key matters at a day boundary,
		// where in the fractional-day arithmetic a start moves to the next working start and a
		// finish stays at the end of the day.
		if (!CONSTRAINT_MFO.equals(constraintType)
				&& !CONSTRAINT_FNET.equals(constraintType)
				&& !CONSTRAINT_FNLT.equals(constraintType)
				&& !CONSTRAINT_ASAP.equalsIgnoreCase(constraintType)
				&& (!forward || !CONSTRAINT_ALAP
						.equalsIgnoreCase(constraintType))
				|| startOnly) {
				startDate = computeDate(context, mapList, constraintDate,
						KEY_START_DATE, earlyDate, "none");
				endDate = startDate;
		} else {
				endDate = computeDate(context, mapList, constraintDate,
						KEY_FINISH_DATE, lateDate, "none");
				// A finish date that falls before the departure date is computed again as a start
				// date.
				if (endDate.before(departureDate)) {
						endDate = computeDate(context, mapList,
								constraintDate, KEY_START_DATE, lateDate,
								"none");
				}
				startDate = endDate;
		}
		Map returnMap = new HashMap();
		returnMap.put("startDate", startDate);
		returnMap.put("finishDate", endDate);
		return returnMap;
}

/**
 * Turns a task's offsets into dates, recursing into same-project subtasks; a forward project uses
 * the early pair, a backward one the late pair. Summary tasks then take their dates from their
 * children through calculateSummaryDates.
 */
protected void calculateTaskDates(Context context,
			Map mapList, Date constraintDate, String projectId,
			boolean forward, Date departureDate) throws Exception {
		double earlyDate = 0.0;
		double lateDate = 0.0;
		double duration = 0.0;
		if (forward) {
				Double value = (Double) mapList.get(KEY_EARLY_START);
				earlyDate = value.doubleValue();
				value = (Double) mapList.get(KEY_EARLY_FINISH);
				lateDate = value.doubleValue();
				duration = Task.parseToDouble(mapList
						.get(KEY_DURATION));
		} else {
				Double value = (Double) mapList.get(KEY_LATE_START);
				earlyDate = value.doubleValue();
				value = (Double) mapList.get(KEY_LATE_FINISH);
				lateDate = value.doubleValue();
				duration = Task.parseToDouble(mapList
						.get(KEY_DURATION));
		}
		Date startDate = null;
		Date endDate = null;

		String processFlag = (String) mapList.get(KEY_SPECIAL_DATE);
		// Done tasks keep the dates adjustForActualDates gave them.
		if (VALUE_TASK_DONE.equals(processFlag)) {
				startDate = (Date) mapList.get(KEY_START_DATE);
				endDate = (Date) mapList.get(KEY_FINISH_DATE);
		} else if (duration == 0.0) {
				Map returnMap = calculateZeroDurationTaskDates(context, mapList,
						constraintDate, forward, departureDate, earlyDate, lateDate);
				startDate = (Date) returnMap.get("startDate");
				endDate = (Date) returnMap.get("finishDate");
		} else if (VALUE_ACTIVE_SF.equals(processFlag)) {
				if (forward) {
						startDate = computeDate(context, mapList, constraintDate,
								KEY_START_DATE, earlyDate, "forward");
						endDate = computeDate(context, mapList, constraintDate,
								KEY_START_DATE, lateDate, "forward");
				} else {
						startDate = computeDate(context, mapList, constraintDate,
								KEY_FINISH_DATE, earlyDate, "backward");
						endDate = computeDate(context, mapList, constraintDate,
								KEY_FINISH_DATE, lateDate, "backward");
				}
		} else if (VALUE_ACTIVE_SC.equals(processFlag)) {
				// Start and finish constraints active on pass one stored the constraint date
				// itself; that end is kept and only the other end is converted.
				startDate = (Date) mapList.get(KEY_START_DATE);
				endDate = computeDate(context, mapList, constraintDate,
						KEY_FINISH_DATE, lateDate, "backward");
		} else if (VALUE_ACTIVE_FC.equals(processFlag)) {
				startDate = computeDate(context, mapList, constraintDate,
						KEY_START_DATE, earlyDate, "forward");
				endDate = (Date) mapList.get(KEY_FINISH_DATE);
		} else {
				// regular estimated dates
				startDate = computeDate(context, mapList, constraintDate,
						KEY_START_DATE, earlyDate, "forward");
				endDate = computeDate(context, mapList, constraintDate,
						KEY_FINISH_DATE, lateDate, "backward");
		}
		// Leaf dates are set before the children are visited; a summary's are overwritten after
		// them.
		mapList.put(KEY_START_DATE, startDate);
		mapList.put(KEY_FINISH_DATE, endDate);
		StringList subtasks = (StringList) mapList.get(KEY_SUBTASK_IDS);
		for (int jj = 0; jj < subtasks.size(); jj++) {
				Map subtask = getTaskInfo(context, (String) subtasks.get(jj));
				// Subtasks of other projects keep their current dates.
				if (isFromSameProject(projectId, subtask)) {
						calculateTaskDates(context, subtask, constraintDate,
								projectId, forward, departureDate);
				}
		}
		// Summary dates come from the children's dates, not from the summary's own offsets.
		if (!subtasks.isEmpty()) {
				calculateSummaryDates(context, mapList);
		}
}

/**
 * Implementing ASAP or ALAP constraint for summary tasks
 * 
 * @param context
 * @param task
 * @param projectId
 * @param projectDuration
 * @param forward
 * @return
 * @throws Exception
 */
protected boolean calculateAsapAlapConstraints(Context context,
			Map task, String projectId, double projectDuration, boolean forward)
			throws Exception {
		// flag starts true and only takes values returned by the recursion, so the method always
		// returns true.
		boolean flag = true;
		StringList subTaskIdList = (StringList) task.get(KEY_SUBTASK_IDS);
		if (!subTaskIdList.isEmpty()) { // parent task
				for (int i = 0; i < subTaskIdList.size(); i++) {
						String subTaskId = (String) subTaskIdList.get(i);
						Map subTaskMap = getTaskInfo(context, subTaskId);
						if (isFromSameProject(projectId, subTaskMap)) {
								flag = calculateAsapAlapConstraints(context,
										subTaskMap, projectId, projectDuration,
										forward);
						}
				}
		} else {
				// Only the task's own constraint, entry 0, is examined.
				MapList constraints = getTaskConstraints(task);
				Map cMap = (Map) constraints.get(0);
				String constraint = (String) cMap
						.get(KEY_CONSTRAINT_TYPE);
				// check for ALAP/ASAP constraint
				if (CONSTRAINT_ALAP.equals(constraint) && forward
						|| CONSTRAINT_ASAP.equals(constraint) && !forward) {
						// Forward project: pass-two late offsets are relative to the project
						// finish, so adding the project length makes them start-relative. E.g.
						// length 10, late start -2 and late finish 0 give start 8 and finish 10,
						// used only when later than the current early start.
						if (forward) {
								double new_start_offset = ((Double) task
										.get(KEY_LATE_START)).doubleValue()
										+ projectDuration;
								double early_start_offset = ((Double) task
										.get(KEY_EARLY_START)).doubleValue();
								if (new_start_offset > early_start_offset) {
										task.put(KEY_EARLY_START,
												new Double(new_start_offset));
										task.put(KEY_EARLY_FINISH, new Double(
												((Double) task
														.get(KEY_LATE_FINISH))
														.doubleValue()
														+ projectDuration));
								}
								// The task is then pinned with MSO at its early start, so the
								// re-run of pass one keeps it there and its successors follow.
								cMap.put(KEY_CONSTRAINT_TYPE, CONSTRAINT_MSO);
								cMap.put(KEY_CONSTRAINT_OFFSET_START, task
										.get(KEY_EARLY_START));
						} else {
								// Backward mirror: subtract the length from the early offsets, use
								// them when earlier than the current late start, and pin with MFO
								// at the late finish.
								double new_start_offset = ((Double) task
										.get(KEY_EARLY_START)).doubleValue()
										- projectDuration;
								if (new_start_offset < ((Double) task
										.get(KEY_LATE_START)).doubleValue()) {
										task.put(KEY_LATE_START, new Double(
												new_start_offset));
										task.put(KEY_LATE_FINISH, new Double(
												((Double) task
														.get(KEY_EARLY_FINISH))
														.doubleValue()
														- projectDuration));
								}
								cMap.put(KEY_CONSTRAINT_TYPE, CONSTRAINT_MFO);
								cMap.put(KEY_CONSTRAINT_OFFSET_FINISH, task
										.get(KEY_LATE_FINISH));
						}
						// Drops any pass-one special marker so calculateTaskDates uses the regular
						// conversion.
						task.remove(KEY_SPECIAL_DATE);
				}
		}
		return flag;
}

/**
 * Converts a date into a working-day offset relative to the given
 * reference date, using the calendar of the task.
 * 
 * @param context
 *            eMatrix <code>Context</code> object
 * @param map
 *            the information about the task
 * @param constraintDate
 *            the reference date
 * @param date
 *            the date to convert
 * @return the offset, negative if the date lies before the reference date
 * @throws Exception
 *             if the operation fails
 */
protected double convertDateToOffset(Context context, Map map,
			Date constraintDate, Date date) throws Exception {
		// Uses computeDuration on the task's own calendar by swapping the two dates into the map,
		// then restores the old start, finish and duration.
		Double duration = Task.parseToDouble(map.get(KEY_DURATION));
		Date start = (Date) map.get(KEY_START_DATE);
		Date finish = (Date) map.get(KEY_FINISH_DATE);
		int sign = 1;
		// A date before the reference is placed as the start and the result negated, so offsets
		// are signed working-day counts.
		if (constraintDate.after(date)) {
				map.put(KEY_START_DATE, date);
				map.put(KEY_FINISH_DATE, constraintDate);
				sign = -1;
		} else {
				map.put(KEY_START_DATE, constraintDate);
				map.put(KEY_FINISH_DATE, date);
		}
		computeDuration(context, map);
		double offset = Task.parseToDouble(map.get(KEY_DURATION)) * sign;
		map.put(KEY_DURATION, duration);
		map.put(KEY_START_DATE, start);
		map.put(KEY_FINISH_DATE, finish);
		return offset;
}

/**
 * Initializes a task by setting up the dependencies and constraints it
 * inherits from its parents, and recursively its subtasks.
 * 
 * @param context
 *            eMatrix <code>Context</code> object
 * @param mapList
 *            the information about the task
 * @param projectId
 *            the project id
 * @param predecessors
 *            the predecessors of this task
 * @param constraints
 *            the constraints that affect this task
 * @param constraintDate
 *            the constraint date
 * @param forward
 *            a <code>boolean</code> identifying the order for the task
 * @throws Exception
 *             if the operation fails
 */
protected void initializeTask(Context context, Map mapList,
			String projectId, MapList predecessors, MapList constraints,
			Date constraintDate, boolean forward) throws Exception {
		// Prepares one pass: inherited links and constraints, constraint offsets relative to
		// constraintDate, and fixed offsets for done or foreign tasks, recursing into subtasks.
		StringList subtasks = (StringList) mapList.get(KEY_SUBTASK_IDS);
		// This is the task's stored list itself, so the removals and additions below change the
		// cached links for the passes that follow.
		MapList mlDependencies = getDependencies(mapList, forward);

		// On backward passes summary tasks lose their SS successor links; ii-- keeps the index on
		// the entry that slides into place after a removal.
		if (!forward && !subtasks.isEmpty()) {
				for (int ii = 0; ii < mlDependencies.size(); ii++) {
						if ("SS".equals((String) ((Map) mlDependencies.get(ii))
										.get(KEY_DEPENDENCY_TYPE))) {
								mlDependencies.remove(ii--);
						}
				}
		}

		Double offset = null;
		String offsetType = null;
		// Entries handed down from the parent are tagged and then appended, so children inherit
		// every link of their ancestors.
		if (!predecessors.isEmpty()) {
				for (int ii = 0; ii < predecessors.size(); ii++) {
						Map map = (Map) predecessors.get(ii);
						map.put(KEY_MESSAGE_DEPENDENCY_FLAG,
								"Parent Dependency");
				}
		}
		mlDependencies.addAll(predecessors);
		// Forward passes clear the critical flag; identifyCriticalTasks sets it again after the
		// rollup.
		if (forward) {
				offsetType = KEY_CONSTRAINT_OFFSET_START;
				setTaskAsCritical(mapList, "FALSE");
		} else {
				offsetType = KEY_CONSTRAINT_OFFSET_FINISH;
		}

		// Offsets of every dated constraint in the list are recomputed for this pass's reference
		// date with this task's calendar, including entries inherited on an earlier pass.
		MapList mlConstraints = getTaskConstraints(mapList);
		for (int ii = 0; ii < mlConstraints.size(); ii++) {
				Map map = (Map) mlConstraints.get(ii);
				Date date = (Date) map.get(KEY_CONSTRAINT_DATE);
				if (date != null) {
						offset = new Double(convertDateToOffset(context,
								mapList, constraintDate, date));
						map.put(offsetType, offset);
				}
				// A done task gets fixed offsets from its current dates, once per pass, while
				// handling its own constraint entry.
				if (ii == 0) {
						if (CONSTRAINT_DONE
								.equals((String) mapList
										.get(KEY_CONSTRAINT_TYPE))) {
								initBasedOnStartdate(context, mapList,
										constraintDate, forward);
						}
				}
		}
		if (!constraints.isEmpty()) {
				for (int ii = 0; ii < constraints.size(); ii++) {
						Map map = (Map) constraints.get(ii);
						map.put(KEY_MESSAGE_CONSTRAINT_FLAG,
								"Parent Constraint");
				}
		}
		// Own constraints come first and inherited ones after, so entry 0 stays the task's own.
		mlConstraints.addAll(constraints);

		for (int ii = 0; ii < subtasks.size(); ii++) {
				Map mapList2 = getTaskInfo(context, (String) subtasks.get(ii));
				if (isFromSameProject(projectId, mapList2)) {
						initializeTask(context, mapList2, projectId,
								mlDependencies, mlConstraints, constraintDate,
								forward);
				} else {
						// Subtasks of other projects are not scheduled; their current dates become
						// fixed offsets.
						initBasedOnStartdate(context, mapList2, constraintDate,
								forward);
				}
		}
}

/**
 * Gives a task fixed offsets from its current dates. Forward, early start is the offset of its
 * start and early finish adds the duration, e.g. a start 3 days after the reference with duration
 * 2 gives 3 and 5; backward, late finish is the offset of its finish and late start subtracts the
 * duration.
 */
protected void initBasedOnStartdate(Context context, Map mapList,
			Date constraintDate, boolean forward) throws Exception {
		Double offset;
		Double duration = Task.parseToDouble(mapList
				.get(KEY_DURATION));
		if (forward) {
				offset = new Double(convertDateToOffset(context, mapList,
						constraintDate, (Date) mapList
								.get(KEY_START_DATE)));
				mapList.put(KEY_EARLY_START, offset);
				offset = new Double(offset.doubleValue() + duration.doubleValue());
				mapList.put(KEY_EARLY_FINISH, offset);
		} else {
				offset = new Double(convertDateToOffset(context, mapList,
						constraintDate, (Date) mapList
								.get(KEY_FINISH_DATE)));
				mapList.put(KEY_LATE_START, offset.doubleValue()
						- duration.doubleValue());
				mapList.put(KEY_LATE_FINISH, offset);
		}
}

/**
 * Process each task to compute a valid date.
 * 
 * @param context
 *            eMatrix <code>Context</code> object
 * @param mapList
 *            information about the task
 * @param projectId
 *            the project id
 * @param constraintDate
 *            the constraint date
 * @param stampName
 *            the stamp name, early or late
 * @param stampId
 *            the stamp ID, early or late
 * @param forward
 *            a <code>boolean</code> identifying the order for the task
 * @param pass1or2
 *            the number of the pass being worked on
 * @throws Exception
 *             if the operation fails
 */
protected void processTask(Context context, Map mapList,
			String projectId, Date constraintDate, String stampName,
			String stampId, boolean forward, int pass1or2) throws Exception {
		// Each task is handled once per pass: a task already stamped with this pass's id returns
		// at once.
		if (stampId.equals(mapList.get(stampName))) {
				return;
		}
		// Summary tasks first process their same-project children, then take the earliest start
		// and latest finish among them.
		StringList subtasks = (StringList) mapList.get(KEY_SUBTASK_IDS);
		if (!subtasks.isEmpty()) {
				for (int ii = 0; ii < subtasks.size(); ii++) {
						Map mapList2 = getTaskInfo(context, (String) subtasks
								.get(ii));
						if (isFromSameProject(projectId, mapList2)) {
								processTask(context, mapList2, projectId,
										constraintDate, stampName, stampId,
										forward, pass1or2);
						}
				}
				calculateSummaryTask(context, mapList, constraintDate, forward);
		} else {
				MapList predecessors = getDependencies(mapList, forward);
				if (!predecessors.isEmpty()) {
						// While a leaf's predecessors are processed it is marked pending; meeting
						// a pending task again means the links form a cycle, reported with the
						// task's name and sequence order.
						if ("pending".equals(mapList.get(stampName))) {
								String taskName = MqlUtil
										.mqlCommand(
												context,
												"print bus $1 select $2 $3 dump $4",
												new String[] {
														(String) mapList
																.get(KEY_ID),
														DomainObject.SELECT_NAME,
														"to[Subtask].attribute[Sequence Order]",
														", id:" });
								String errorMessage = ComponentsUIUtil
										.getI18NString(
												context,
												"emxComponents.Task.CircularDependancyDetected",
												new String[] { taskName });
								throw new FrameworkException(errorMessage);
						}
						mapList.put(stampName, "pending");
						for (int ii = 0; ii < predecessors.size(); ii++) {
								Map mapList2 = getTaskInfo(context,
										(String) ((Map) predecessors.get(ii))
												.get(KEY_DEPENDENCY_ID));
								// Predecessors in other projects are not recomputed; their current
								// dates become fixed offsets.
								if (isFromSameProject(projectId, mapList2)) {
										processTask(context, mapList2,
												projectId, constraintDate,
												stampName, stampId, forward,
												pass1or2);
								} else {
										initBasedOnStartdate(context, mapList2,
												constraintDate, forward);
								}
						}
						// The pending marker is cleared before the real stamp is set below.
						mapList.remove(stampName);
				}
				calculateLeafTask(context, mapList, constraintDate, forward,
						pass1or2);
		}
		mapList.put(stampName, stampId);
}

/**
 * Calculate the date of a leaf node.
 * 
 * @param context
 *            eMatrix <code>Context</code> object
 * @param mapList
 *            the information about the given task
 * @param constraintDate
 *            the constraint date
 * @param forward
 *            a <code>boolean</code> identifying the order for the task
 * @param order
 *            the number of the pass being worked on
 * @throws Exception
 *             if the operation fails
 */
protected void calculateLeafTask(Context context, Map mapList,
			Date constraintDate, boolean forward, int order) throws Exception {
		// Computes one leaf's offsets for this pass from its own constraint, its links and every
		// constraint in its list.
		double duration = Task.parseToDouble(mapList.get(KEY_DURATION));
		String durationUnit = (String) mapList
				.get(Task.SELECT_TASK_ESTIMATED_DURATION + ".inputunit");
		/* working time per day of the calendar, in minutes */
		WorkCalendar calendar = getTaskCalendar(context, mapList);
		// Working time per day in minutes, recorded by getTaskCalendar for this calendar just
		// above.
		int workingTime = _workingTimePerDayMap.get(calendar).intValue();
		// Hour-based durations are rescaled by the calendar's day length: 2.0 on a 360-minute
		// calendar becomes 2.0 * 480 / 360 ≈ 2.67.
		if (DIMENSION_HOUR_UNIT_NAME.equalsIgnoreCase(durationUnit)) {
				duration = duration * 8.0 * 60.0 / workingTime;
		}
		double early = 0.0;
		double late = 0.0;
		MapList predecessors = getDependencies(mapList, forward);
		String offsetType = null;
		if (forward) {
				offsetType = KEY_CONSTRAINT_OFFSET_START;
		} else {
				offsetType = KEY_CONSTRAINT_OFFSET_FINISH;
		}
		// Entry 0 is the task's own constraint; MSO and MFO pin the task and skip its links.
		MapList constraints = getTaskConstraints(mapList);
		Map cMap = (Map) constraints.get(0);
		String constraint = (String) cMap.get(KEY_CONSTRAINT_TYPE);
		if (CONSTRAINT_MSO.equals(constraint)
				|| CONSTRAINT_MFO.equals(constraint)) {
				double offset1 = cMap.get(offsetType) != null ? ((Double) cMap
						.get(offsetType)).doubleValue() : 0.0;
				if (CONSTRAINT_MSO.equals(constraint)) {
						early = offset1;
						late = early + duration;
				} else if (CONSTRAINT_MFO.equals(constraint)) {
						late = offset1;
						early = late - duration;
				}
		} else if (CONSTRAINT_DONE.equals(constraint)) {
				// Done tasks keep the offsets initializeTask gave them; only the marker is set.
				mapList.put(KEY_SPECIAL_DATE, VALUE_TASK_DONE);
		} else {
				// found tells whether any link or constraint has set the dates yet, so the first
				// one always applies and later ones must push further.
				boolean found = false;
				for (int ii = 0; ii < predecessors.size(); ii++) {
						boolean sameCalendar = false;
						Map predecessor = (Map) predecessors.get(ii);
						String svrId = (String) predecessor
								.get(KEY_DEPENDENCY_ID);
						Map map2 = getTaskInfo(context, svrId);
						double svrDuration = ((Double) map2
								.get(KEY_DURATION)).doubleValue();
						// Calendars are compared by identity; a predecessor on another calendar
						// has its offset converted through a date into this task's calendar.
						if (calendar == getTaskCalendar(context, map2)) {
								sameCalendar = true;
						}
						// Lag is negated on backward passes; a lag that does not parse stays 0.
						double lag = 0;
						try {
								lag = Task.parseToDouble((String) predecessor
										.get(KEY_DEPENDENCY_LAG));
								if (!forward) {
										lag *= -1;
								}
								// Hour lags are rescaled like durations: lag 2 on a 600-minute
								// calendar becomes 2 * 8 / 10 = 1.6.
								if (lag != 0.0
										&& DIMENSION_HOUR_UNIT_NAME
												.equalsIgnoreCase((String) predecessor
														.get(KEY_DEPENDENCY_LAG_INPUT_UNIT))) {
										lag *= 8.0;
										/* working time per day in hours */
										lag /= (_workingTimePerDayMap.get(calendar)
												.intValue() / 60.0);
								}
						} catch (Exception ex2) {
						}
						double value;
						double date = 0.0;
						String dependency = (String) predecessor
								.get(KEY_DEPENDENCY_TYPE);
						// Forward: FS and SS set the start to the predecessor's finish or start
						// plus lag, keeping the latest start.
						if (forward) {
								if ("FS".equals(dependency)
										|| "SS".equals(dependency)) {
										if ("FS".equals(dependency)) {
												value = ((Double) map2
														.get(KEY_EARLY_FINISH)).doubleValue();
												if (!sameCalendar) {
														value = convertDateToOffset(
																context,
																mapList,
																constraintDate,
																computeDate(
																		context,
																		map2,
																		constraintDate,
																		KEY_FINISH_DATE,
																		value,
																		"none"));
												}
										} else {
												value = ((Double) map2
														.get(KEY_EARLY_START)).doubleValue();
												if (!sameCalendar) {
														value = convertDateToOffset(
																context,
																mapList,
																constraintDate,
																computeDate(
																		context,
																		map2,
																		constraintDate,
																		KEY_START_DATE,
																		value,
																		"none"));
												}
										}
										date = value + lag;
										if (!found || date > early) {
												early = date;
												late = early + duration;
												found = true;
												mapList.remove(KEY_SPECIAL_DATE);
												// set message object
												updateDependencyMessage(
														mapList, map2,
														forward, dependency,
														svrDuration, lag);
										}
								} else if ("FF".equals(dependency)
										|| "SF".equals(dependency)) {
										// FF and SF set the finish to the predecessor's finish or
										// start plus lag, keeping the latest finish.
										if ("FF".equals(dependency)) {
												value = ((Double) map2
														.get(KEY_EARLY_FINISH)).doubleValue();
												if (!sameCalendar) {
														value = convertDateToOffset(
																context,
																mapList,
																constraintDate,
																computeDate(
																		context,
																		map2,
																		constraintDate,
																		KEY_FINISH_DATE,
																		value,
																		"none"));
												}
										} else {
												value = ((Double) map2
														.get(KEY_EARLY_START)).doubleValue();
												if (!sameCalendar) {
														value = convertDateToOffset(
																context,
																mapList,
																constraintDate,
																computeDate(
																		context,
																		map2,
																		constraintDate,
																		KEY_START_DATE,
																		value,
																		"none"));
												}
										}
										date = value + lag;
										// The finish drives here and the start follows from the
										// duration; it may fall below 0, which the cases below
										// handle for ASAP tasks and for SF links on pass two.
										if (!found || date > late) {
												late = date;
												early = late - duration;
												found = true;
												if (early < 0.0
														&& "FF".equals(dependency)) {
														// FF driving the date
														// below the zeroed out
														// date: an ASAP task
														// starts at 0
														if (CONSTRAINT_ASAP
																.equals(constraint)) {
																early = 0.0;
																late = duration;
														}
												} else if (order == 1
														&& "SF".equals(dependency)) {
														// SF is the first date
														// calculated on pass
														// one; mark it so that
														// the date is preserved
														// on the backward
														// calculation
														mapList
																.put(
																		KEY_SPECIAL_DATE,
																		VALUE_ACTIVE_SF);
												} else if (early < 0.0
														&& order == 2
														&& "SF".equals(dependency)) {
														// SF driving the date
														// on the backward pass:
														// start the task as
														// soon as possible
														early = 0.0;
														late = duration;
												}
												// set message object
												updateDependencyMessage(
														mapList, map2,
														forward, dependency,
														svrDuration, lag);
										}
								}
						} else {
								// Backward: successors limit the task; FS and FF set the finish to
								// the successor's start or finish minus lag, keeping the earliest
								// finish.
								if ("FS".equals(dependency)
										|| "FF".equals(dependency)) {
										if ("FS".equals(dependency)) {
												value = ((Double) map2
														.get(KEY_LATE_START)).doubleValue();
												if (!sameCalendar) {
														value = convertDateToOffset(
																context,
																mapList,
																constraintDate,
																computeDate(
																		context,
																		map2,
																		constraintDate,
																		KEY_START_DATE,
																		value,
																		"none"));
												}
										} else {
												value = ((Double) map2
														.get(KEY_LATE_FINISH)).doubleValue();
												if (!sameCalendar) {
														value = convertDateToOffset(
																context,
																mapList,
																constraintDate,
																computeDate(
																		context,
																		map2,
																		constraintDate,
																		KEY_FINISH_DATE,
																		value,
																		"none"));
												}
										}
										date = value + lag;
										if (!found || date < late) {
												late = date;
												early = late - duration;
												found = true;
												mapList.remove(KEY_SPECIAL_DATE);
												// set message object
												updateDependencyMessage(
														mapList, map2,
														forward, dependency,
														svrDuration, lag);
										}
								} else if ("SS".equals(dependency)
										|| "SF".equals(dependency)) {
										// SS and SF set the start to the successor's start or
										// finish minus lag, keeping the earliest start; an ALAP
										// task pushed past 0 by SS finishes at 0 instead.
										if ("SS".equals(dependency)) {
												value = ((Double) map2
														.get(KEY_LATE_START)).doubleValue();
												if (!sameCalendar) {
														value = convertDateToOffset(
																context,
																mapList,
																constraintDate,
																computeDate(
																		context,
																		map2,
																		constraintDate,
																		KEY_START_DATE,
																		value,
																		"none"));
												}
										} else {
												value = ((Double) map2
														.get(KEY_LATE_FINISH)).doubleValue();
												if (!sameCalendar) {
														value = convertDateToOffset(
																context,
																mapList,
																constraintDate,
																computeDate(
																		context,
																		map2,
																		constraintDate,
																		KEY_FINISH_DATE,
																		value,
																		"none"));
												}
										}
										date = value + lag;
										if (!found || date < early) {
												early = date;
												late = early + duration;
												found = true;
												if (late > 0.0
														&& "SS".equals(dependency)) {
														// SS driving the date
														// past the zeroed out
														// date: an ALAP task
														// finishes at 0
														if (CONSTRAINT_ALAP
																.equals(constraint)) {
																late = 0.0;
																early = late - duration;
														}
												} else if (order == 1
														&& "SF".equals(dependency)) {
														// SF is the first date
														// calculated on pass
														// one; mark it so that
														// the date is preserved
														mapList
																.put(
																		KEY_SPECIAL_DATE,
																		VALUE_ACTIVE_SF);
												}
												// set message object
												updateDependencyMessage(
														mapList, map2,
														forward, dependency,
														svrDuration, lag);
										}
								}
						}
				}
				// With nothing driving, a forward task starts at 0 and a backward one finishes at
				// 0.
				if (!found) {
						if (forward) {
								early = 0.0;
								late = duration;
						} else {
								early = -duration;
								late = 0.0;
						}
				}
				// Every constraint in the list, inherited ones included, then tightens the dates;
				// a constraint without an offset counts as 0.
				for (int ii = 0; ii < constraints.size(); ii++) {
						Map map = (Map) constraints.get(ii);
						// if there is no offset value then default to 0.
						// this is most likely to happen when working with
						// ASAP/ALAP constraints
						String type = (String) map.get(KEY_CONSTRAINT_TYPE);
						double offset1;
						if (map.get(offsetType) != null) {
								offset1 = ((Double) map.get(offsetType))
										.doubleValue();
						} else {
								offset1 = 0.0;
						}
						if (CONSTRAINT_ASAP.equals(type)) {
						} else if (CONSTRAINT_ALAP.equals(type)) {
						} else if (CONSTRAINT_FNLT.equals(type)) {
								// FNLT caps the finish; on a backward pass it also applies when
								// nothing else set the dates. On pass one the constraint date
								// itself is kept as the finish.
								if (!found && !forward || late > offset1) {
										late = offset1;
										early = late - duration;
										found = true;
										updateConstraintMessage(mapList, map);
										if (order == 1) {
												mapList.put(KEY_SPECIAL_DATE,
														VALUE_ACTIVE_FC);
												mapList.put(KEY_FINISH_DATE,
														map.get(KEY_CONSTRAINT_DATE));
										}
								}
						} else if (CONSTRAINT_FNET.equals(type)) {
								// FNET pushes the finish later; on a forward pass it also applies
								// when nothing else set the dates.
								if (!found && forward || late < offset1) {
										late = offset1;
										early = late - duration;
										found = true;
										updateConstraintMessage(mapList, map);
										if (order == 1) {
												mapList.put(KEY_SPECIAL_DATE,
														VALUE_ACTIVE_FC);
												mapList.put(KEY_FINISH_DATE,
														map.get(KEY_CONSTRAINT_DATE));
										}
								}
						} else if (CONSTRAINT_SNLT.equals(type)) {
								// SNLT caps the start and SNET below pushes it later, mirroring
								// the finish cases and keeping the constraint date as the start on
								// pass one.
								if (!found && !forward || early > offset1) {
										early = offset1;
										late = early + duration;
										found = true;
										updateConstraintMessage(mapList, map);
										if (order == 1) {
												mapList.put(KEY_SPECIAL_DATE,
														VALUE_ACTIVE_SC);
												mapList.put(KEY_START_DATE,
														map.get(KEY_CONSTRAINT_DATE));
										}
								}
						} else if (CONSTRAINT_SNET.equals(type)) {
								if (!found && forward || early < offset1) {
										early = offset1;
										late = early + duration;
										found = true;
										updateConstraintMessage(mapList, map);
										if (order == 1) {
												mapList.put(KEY_SPECIAL_DATE,
														VALUE_ACTIVE_SC);
												mapList.put(KEY_START_DATE,
														map.get(KEY_CONSTRAINT_DATE));
										}
								}
						}
				}
		}
		// Offsets are stored in the pair for this pass's direction.
		if (!CONSTRAINT_DONE.equals(constraint)) {
				if (forward) {
						mapList.put(KEY_EARLY_START, new Double(early));
						mapList.put(KEY_EARLY_FINISH, new Double(late));
				} else {
						mapList.put(KEY_LATE_START, new Double(early));
						mapList.put(KEY_LATE_FINISH, new Double(late));
				}
		}
		// after initialization of the task date - save message info
		_messageInfo.put(mapList.get(KEY_ID), mapList);
}

/**
 * Sets a summary's offsets for this pass to the earliest child start and the latest child finish,
 * over all its children, and records which children set them for the messages.
 */
private void calculateSummaryTask(Context context, Map map,
			Date constraintDate, boolean forward) throws Exception {
		double earlyStart = 0.0;
		double lateFinish = 0.0;
		String earlyStartTaskName = "";
		String lateFinishTaskName = "";
		String earlyStartTaskId = "";
		String lateFinishTaskId = "";
		String offsetSt = null;
		String offsetFn = null;
		if (forward) {
				offsetSt = KEY_EARLY_START;
				offsetFn = KEY_EARLY_FINISH;
		} else {
				offsetSt = KEY_LATE_START;
				offsetFn = KEY_LATE_FINISH;

		}
		StringList subtasks = (StringList) map.get(KEY_SUBTASK_IDS);
		double offset;
		WorkCalendar calendarEarlyStart = null;
		WorkCalendar calendarLateFinish = null;
		String tempEarlyStartId = "";
		String tempLateFinishId = "";
		for (int ii = 0; ii < subtasks.size(); ii++) {
				String svrId = (String) subtasks.get(ii);
				Map map2 = getTaskInfo(context, svrId);
				String tempTaskName = (String) map2
						.get(DomainObject.SELECT_NAME);
				Object taskSeqObj = map2.get(SELECT_ATTRIBUTE_SEQUENCE_ORDER);
				String tempTaskId = "";
				if (taskSeqObj instanceof String) {
						tempTaskId = (String) taskSeqObj;
				}
				// Children of other projects take part too, with the offsets initBasedOnStartdate
				// gave them.
				offset = ((Double) map2.get(offsetSt)).doubleValue();
				double offset1 = ((Double) map2.get(offsetFn)).doubleValue();
				if (ii == 0 || earlyStart > offset) {
						earlyStart = offset;
						earlyStartTaskName = tempTaskName;
						earlyStartTaskId = tempTaskId;
						calendarEarlyStart = (WorkCalendar) map2
								.get(KEY_CALENDAR);
						tempEarlyStartId = svrId;
				}
				if (ii == 0 || lateFinish < offset1) {
						lateFinish = offset1;
						lateFinishTaskName = tempTaskName;
						lateFinishTaskId = tempTaskId;
						calendarLateFinish = (WorkCalendar) map2
								.get(KEY_CALENDAR);
						tempLateFinishId = svrId;
				}
		}
		WorkCalendar summaryCalendar = (WorkCalendar) map.get(KEY_CALENDAR);
		// When the deciding child uses a different calendar, its offset goes through a date and
		// back into the summary's calendar.
		if (summaryCalendar != calendarEarlyStart) {
				Map tempEarlyStartMap = getTaskInfo(context, tempEarlyStartId);
				Date newDate = computeDate(context, tempEarlyStartMap, constraintDate,
						KEY_START_DATE, earlyStart, "none");
				earlyStart = convertDateToOffset(context, map, constraintDate,
						newDate);
		}
		if (summaryCalendar != calendarLateFinish) {
				Map tempLateFinishMap = getTaskInfo(context, tempLateFinishId);
				Date newDate = computeDate(context, tempLateFinishMap, constraintDate,
						KEY_FINISH_DATE, lateFinish, "none");
				lateFinish = convertDateToOffset(context, map, constraintDate,
						newDate);
		}
		map.put(offsetSt, new Double(earlyStart));
		map.put(offsetFn, new Double(lateFinish));
		// Marshalling the summary Task date messages
		updateSummaryTaskMessage(map, earlyStartTaskName, earlyStartTaskId,
				lateFinishTaskName, lateFinishTaskId);
		_messageInfo.put(map.get(KEY_ID), map);
}

protected static boolean isFromSameProject(String projectId, Map task) {
		return projectId.equals((String) task
				.get(KEY_PROJECT_ACCESS_LIST_ID));
}

/**
 * Returns the stored list itself, never a copy, so changes made by callers affect the cache.
 */
protected static MapList getDependencies(Map task,
			boolean predecessor) {
		Object value = null;
		MapList dependencies;
		if (predecessor) {
				dependencies = (MapList) task.get(KEY_PREDECESSORS);
		} else {
				dependencies = (MapList) task.get(KEY_SUCCESSORS);
		}
		return dependencies;
}

/**
 * Sets a summary's dates from its children: earliest start and latest finish, earliest actual
 * start, and an actual finish only when every child has one.
 */
protected void calculateSummaryDates(Context context, Map summary)
			throws Exception {
		Date start = null;
		Date finish = null;
		boolean keepGoing = true;
		Date startActual = null;
		Date finishActual = null;
		StringList subtasks = (StringList) summary.get(KEY_SUBTASK_IDS);
		for (int ii = 0; ii < subtasks.size(); ii++) {
				String svrId = (String) subtasks.get(ii);
				Map map = getTaskInfo(context, svrId);
				if (start == null) {
						start = (Date) map.get(KEY_START_DATE);
				} else {
						start = (start.compareTo((Date) map
								.get(KEY_START_DATE)) > 0) ? (Date) map
								.get(KEY_START_DATE) : start;
				}
				if (startActual == null) {
						startActual = (Date) map
								.get(KEY_ACTUAL_START_DATE);
				} else if (map.get(KEY_ACTUAL_START_DATE) != null) {
						startActual = (startActual.compareTo((Date) map
								.get(KEY_ACTUAL_START_DATE)) > 0) ? (Date) map
								.get(KEY_ACTUAL_START_DATE) : startActual;
				}
				if (finish == null) {
						finish = (Date) map.get(KEY_FINISH_DATE);
				} else {
						finish = (finish.compareTo((Date) map
								.get(KEY_FINISH_DATE)) > 0) ? finish : (Date) map
								.get(KEY_FINISH_DATE);
				}
				// A child without an actual finish stops the collection and clears the result,
				// e.g. children finishing Monday, Wednesday and not at all give no actual finish.
				if (keepGoing) {
						if (map.get(KEY_ACTUAL_FINISH_DATE) != null) {
								if (finishActual == null) {
										finishActual = (Date) map
												.get(KEY_ACTUAL_FINISH_DATE);
								} else {
										finishActual = (finishActual
												.compareTo((Date) map
														.get(KEY_ACTUAL_FINISH_DATE)) > 0) ? finishActual
												: (Date) map
														.get(KEY_ACTUAL_FINISH_DATE);
								}
						} else {
								keepGoing = false;
								finishActual = null;
						}
				}
		}
		summary.put(KEY_START_DATE, start);
		summary.put(KEY_FINISH_DATE, finish);
		if (startActual != null) {
				summary.put(KEY_ACTUAL_START_DATE, startActual);
		} else {
				summary.remove(KEY_ACTUAL_START_DATE);
		}
		if (finishActual != null) {
				summary.put(KEY_ACTUAL_FINISH_DATE, finishActual);
		} else {
				summary.remove(KEY_ACTUAL_FINISH_DATE);
		}
		/* compute duration for the summary task */
		computeDuration(context, summary);
		// Duration and actual duration are recomputed from the new dates rather than summed.
		computeActualDuration(context, summary);
}

/**
 * Derives the start from finish and duration; a zero duration gives the finish date itself.
 */
protected void computeStartDate(Context context, Map map)
			throws Exception {
		double duration = ((Double) map
				.get(KEY_DURATION)).doubleValue();
		Date finish = (Date) map.get(KEY_FINISH_DATE);
		Date start = finish;

		if (duration > 0.0) {
				start = computeDate(context, map, finish,
						KEY_START_DATE, -duration, "none");
		}
		map.put(KEY_START_DATE, start);
}

/**
 * Derives the finish from start and duration; a zero duration gives the start date itself.
 */
protected void computeFinishDate(Context context, Map map)
			throws Exception {
		double duration = ((Double) map
				.get(KEY_DURATION)).doubleValue();
		Date start = (Date) map.get(KEY_START_DATE);
		Date finish = start;
		if (duration > 0.0) {
				finish = computeDate(context, map, start,
						KEY_FINISH_DATE, duration, "none");
		}
		map.put(KEY_FINISH_DATE, finish);
}

/**
 * Stores the working-day duration between start and finish; 0 when the start is not before the
 * finish.
 */
protected void computeDuration(Context context, Map map)
			throws Exception {
		Date start1 = (Date) map.get(KEY_START_DATE);
		Date finish1 = (Date) map.get(KEY_FINISH_DATE);
		double value = 0.0;
		if (start1.compareTo(finish1) < 0) // make sure starts before finish
		{
				WorkCalendar calendar = getTaskCalendar(context, map);
				// Start is moved forward and finish backward to working time before counting.
				Date startDate = computeDate(context, map, start1,
						KEY_START_DATE, 0.0, "forward");
				Date finishDate = computeDate(context, map, finish1,
						KEY_FINISH_DATE, 0.0, "backward");
				// With the default calendar, whole days come from the calendar and the partial-day
				// fraction replaces one of them; e.g. a count of 1 and a fraction of 0.5 give 0.5.
				// A fraction of 0 stands for a full day and leaves the count alone.
				if (calendar == _workCalendar) {
						value = calendar.computeDuration(context, startDate,
								finishDate);
						double tmp = computePartialDuration(startDate,
								finishDate);
						if (tmp != 0.0) {
								value = value + tmp - 1;
						}
				} else {
						// Other calendars compute the duration themselves.
						value = calendar.computeNewDuration(context, startDate,
								finishDate);
				}
		}
		map.put(KEY_DURATION, new Double(value));
}

/**
 * Fraction of an 8-hour default day between the clock times of two dates, skipping the 12:00 lunch
 * hour, rounded to two decimals.
 */
protected double computePartialDuration(Date start, Date finish)
			throws Exception {
		_calendar.setTime(start);
		int startHour = _calendar.get(GregorianCalendar.HOUR_OF_DAY);
		int startMinute = _calendar.get(GregorianCalendar.MINUTE);
		_calendar.setTime(finish);
		int finishHour = _calendar.get(GregorianCalendar.HOUR_OF_DAY);
		int finishMinute = _calendar.get(GregorianCalendar.MINUTE);

		int hour = 0;
		// Same-day span, e.g. 08:00 to 12:00 is 4 hours, 0.5 of a day; a span across lunch loses
		// an hour.
		if (startHour < finishHour) {
				hour = finishHour - startHour;
				if (startHour < DEFAULT_LUNCH_HOUR
						&& finishHour > DEFAULT_LUNCH_HOUR) {
						hour--;
				}
		} else if (startHour > finishHour) {
				// Finish earlier in the day than start: the rest of the start day plus the morning
				// of the finish day, e.g. 14:00 to 10:00 is 17 - 14 + 10 - 8 = 5 hours, 0.625,
				// formatted as 0.62.
				hour = DEFAULT_FINISH_TIME - startHour + finishHour
						- DEFAULT_START_TIME;
				if (startHour < DEFAULT_LUNCH_HOUR
						|| finishHour > DEFAULT_LUNCH_HOUR) {
						hour--;
				}
		}
		int minute = 0;
		// Minutes borrow from the hours: 08:30 to 10:15 is 1 hour 45 minutes, 0.21875, formatted
		// as 0.22.
		if (startMinute < finishMinute) {
				minute = finishMinute - startMinute;
		} else if (startMinute > finishMinute) {
				hour--;
				minute = 60 - startMinute + finishMinute;
		}
		// A full 8-hour span returns 0 so the caller keeps the calendar's whole-day count, e.g.
		// 08:00 to 17:00 is 9 hours less lunch.
		if (hour == DEFAULT_HOURS_PER_DAY) {
				return 0.0;
		}
		double value = hour * 60.0 + minute;
		value = value / (DEFAULT_HOURS_PER_DAY * 60);
		return Task.parseToDouble(_df.format(value));
}

/**
 * Derives the actual start from actual finish and actual duration and flags what changed.
 */
protected void computeActualStartDate(Context context, Map map)
			throws Exception {
		Date aFinish = (Date) map.get(KEY_ACTUAL_FINISH_DATE);
		double aDuration = ((Double) map
				.get(KEY_ACTUAL_DURATION)).doubleValue();
		Date aStart = aFinish;
		if (aDuration > 0.0) {
				aStart = computeDate(context, map, aFinish,
						KEY_START_DATE, -aDuration, "none");
		}
		map.put(KEY_ACTUAL_START_DATE, aStart);
		updateDirtyFlag(map, true);
}

/**
 * Does nothing without an actual finish; otherwise recomputes it from actual start and actual
 * duration.
 */
protected void computeActualFinishDate(Context context, Map map)
			throws Exception {
		if ((Date) map.get(KEY_ACTUAL_FINISH_DATE) == null) {
				return;
		}
		double aDuration = ((Double) map
				.get(KEY_ACTUAL_DURATION)).doubleValue();
		Date aStart = (Date) map.get(KEY_ACTUAL_START_DATE);
		Date aFinish = aStart;
		if (aDuration > 0.0) {
				aFinish = computeDate(context, map, aStart,
						KEY_FINISH_DATE, aDuration, "none");
		}
		map.put(KEY_ACTUAL_FINISH_DATE, aFinish);
		updateDirtyFlag(map, true);
}

protected void computeActualDuration(Context context, Map map)
			throws Exception {
		Date aStart1 = (Date) map.get(KEY_ACTUAL_START_DATE);
		Date aFinish1 = (Date) map.get(KEY_ACTUAL_FINISH_DATE);
		// An actual start after the actual finish resets the actual duration to 1, or to 0 when
		// the estimated duration is 0, and moves the start back from the finish.
		if (aStart1 != null && aFinish1 != null
				&& aStart1.compareTo(aFinish1) > 0) {
				double duration = ((Double) map
						.get(KEY_DURATION)).doubleValue();
				if (duration == 0.0) {
						map.put(KEY_ACTUAL_DURATION, new Double(0.0));
				} else {
						map.put(KEY_ACTUAL_DURATION, new Double(1.0));
				}
				computeActualStartDate(context, map);
		} else {
				// Otherwise counts like computeDuration; a missing date gives 0.
				double value = 0.0;
				if (aStart1 != null
						&& aFinish1 != null
						&& aStart1.compareTo(aFinish1) < 0) // make sure starts
				// before finish
				{
						WorkCalendar calendar = getTaskCalendar(context, map);
						Date startDate = computeDate(context, map, aStart1,
								KEY_START_DATE, 0.0, "forward");
						Date finishDate = computeDate(context, map, aFinish1,
								KEY_FINISH_DATE, 0.0, "backward");
						if (calendar == _workCalendar) {
								value = calendar.computeDuration(context,
										startDate, finishDate);
								double tmp = computePartialDuration(startDate,
										finishDate);
								if (tmp != 0.0) {
										value = value + tmp - 1;
								}
						} else {
								value = calendar.computeNewDuration(context,
										startDate, finishDate);
						}
				}
				map.put(KEY_ACTUAL_DURATION, new Double(value));
				updateDirtyFlag(map, true);
		}

}

/**
 * Date a link produces from a date and a lag in days; summary tasks count as zero-duration.
 */
protected Date computeDependencyDate(Context context, Map map,
			Date date, String stopAt, double mult, String direction)
			throws Exception {
		double duration = 0.0;
		if (((StringList) map.get(KEY_SUBTASK_IDS)).size() == 0) {
				duration = ((Double) map.get(KEY_DURATION))
						.doubleValue();
		}
		// No lag on a zero-duration task leaves the date as it is; a positive or negative lag
		// alone uses the finish or start stop key with no snapping direction.
		if (mult == 0.0 && duration == 0.0) {
				return date;
		}
		if (duration == 0.0 && mult > 0.0) {
				return computeDate(context, map, date,
						KEY_FINISH_DATE, mult, "none");
		} else if (duration == 0.0 && mult < 0.0) {
				return computeDate(context, map, date,
						KEY_START_DATE, mult, "none");
		}
		return computeDate(context, map, date, stopAt, mult, direction);
}

/**
 * Moves a date by mult working days in the task's calendar, first snapping it into working time as
 * direction and stopAt require; stopAt decides whether a boundary counts as the end of one day or
 * the start of the next.
 */
protected Date computeDate(Context context, Map map, Date date,
			String stopAt, double mult, String direction) throws Exception {
		Date value = null;

		// set defaults for start & finish times assuming there is no calendar
		// these values will be overwritten if we can find project calendar
		int startHour = DEFAULT_START_TIME;
		int startMinute = 0;
		int finishHour = DEFAULT_FINISH_TIME;
		int finishMinute = 0;
		int lunchStartHour = DEFAULT_LUNCH_HOUR;
		int lunchStartMinute = 0;
		int lunchFinishHour = DEFAULT_LUNCH_HOUR + 1;
		int lunchFinishMinute = 0;
		boolean hasLunch = false;
		WorkCalendar projectCalendar = getTaskCalendar(context, map);
		Map dayMap = null;
		// The default calendar uses the fixed-hour arithmetic of computeDateWithDefaultCalendar.
		if (projectCalendar == _workCalendar) {
				value = computeDateWithDefaultCalendar(context, map, date,
						stopAt, mult, direction);
		} else {
				_calendar.setTime(date);
				int startHours = _calendar.get(GregorianCalendar.HOUR_OF_DAY);
				int startMinutes = _calendar.get(GregorianCalendar.MINUTE);
				// This map gives times as HHMM text, e.g. "0830" parses to 830, hour 8 and minute
				// 30; getWorkingDayDetails below returns Integer hours with separate minute keys.
				dayMap = projectCalendar.getWorkingDayMap(context, _calendar);
				Date st = null;
				double working_time_per_day = 8 * 60.0;
				if (null != dayMap && !dayMap.isEmpty()) {
						Integer dayStart = Integer
								.valueOf((String) dayMap
										.get(SELECT_WORK_START_TIME));
						startHour = (dayStart.intValue() / 100);
						startMinute = (dayStart.intValue() % 100);

						Integer dayFinish = Integer
								.valueOf((String) dayMap
										.get(SELECT_WORK_FINISH_TIME));
						finishHour = (dayFinish.intValue() / 100);
						finishMinute = (dayFinish.intValue() % 100);

						Integer minutesPerDay = Integer
								.valueOf((String) dayMap
										.get(SELECT_WORKING_TIME_PER_DAY));
						working_time_per_day = minutesPerDay.intValue();

						String startLunchTimeString = (String) dayMap
								.get(SELECT_LUNCH_START_TIME);
						String endLunchTimeString = (String) dayMap
								.get(SELECT_LUNCH_FINISH_TIME);
						// Lunch is honoured only when both lunch times are present.
						if (UIUtil
								.isNotNullAndNotEmpty(startLunchTimeString)
								&& UIUtil
										.isNotNullAndNotEmpty(endLunchTimeString)) {
								Integer lunchStartInteger = Integer
										.valueOf(startLunchTimeString);
								lunchStartHour = (lunchStartInteger.intValue() / 100);
								lunchStartMinute = (lunchStartInteger.intValue() % 100);
								Integer lunchEndInteger = Integer
										.valueOf(endLunchTimeString);
								lunchFinishHour = (lunchEndInteger.intValue() / 100);
								lunchFinishMinute = (lunchEndInteger.intValue() % 100);
								hasLunch = true;
						}
				}
				// Forward snapping: a time before work moves to the day's start, one in the lunch
				// hour to lunch end, and one after work to the next working day's start.
				if ("forward".equals(direction)
						|| stopAt.equals(KEY_START_DATE)) {
						st = projectCalendar.computeFinishDate(context, date, 0L);
						// The calendar moved the date to another day, so the time becomes that
						// day's work start.
						if (st.compareTo(date) != 0) {
								_calendar.setTime(st);
								Map workingDayMap = projectCalendar
										.getWorkingDayDetails(context, _calendar);
								working_time_per_day = ((Integer) workingDayMap
										.get(SELECT_WORKING_TIME_PER_DAY)).intValue();
								startHours = (Integer) workingDayMap
										.get(SELECT_WORK_START_TIME);
								startMinutes = (Integer) workingDayMap
										.get(SELECT_START_MINUTE);
								date = st;
						} else if (startHours < startHour
								|| hasLunch
								&& startHours == lunchStartHour
								|| startHours >= finishHour) {
								// After the end of work the next working day is used, with its own
								// start time.
								if (startHours >= finishHour
										&& st.compareTo(date) == 0) {
										st = projectCalendar.computeFinishDate(
												context, date, 1L);
										_calendar.setTime(st);
										Map workingDayMap = projectCalendar
												.getWorkingDayDetails(context, _calendar);
										working_time_per_day = ((Integer) workingDayMap
												.get(SELECT_WORKING_TIME_PER_DAY)).intValue();
										startHour = (Integer) workingDayMap
												.get(SELECT_WORK_START_TIME);
										startMinute = (Integer) workingDayMap
												.get(SELECT_START_MINUTE);
								}
								if (startHours >= lunchStartHour
										&& startHours < lunchFinishHour) {
										startHours = lunchFinishHour;
										startMinutes = lunchFinishMinute;
								} else {
										startHours = startHour;
										startMinutes = startMinute;
								}
								date = st;
						}
				} else if ("backward".equals(direction)
						|| (stopAt.equals(KEY_FINISH_DATE) && mult != 0.0)) {
						// Backward snapping mirrors this: a time at or before the day start moves
						// to the previous working day's finish, lunch times to lunch start, and
						// times after work to that day's finish.
						st = projectCalendar.computeStartDate(context, date, 0L);
						if (st.compareTo(date) != 0) {
								_calendar.setTime(st);
								Map workingDayMap = projectCalendar
										.getWorkingDayDetails(context, _calendar);
								working_time_per_day = ((Integer) workingDayMap
										.get(SELECT_WORKING_TIME_PER_DAY)).intValue();
								startHours = (Integer) workingDayMap
										.get(SELECT_WORK_FINISH_TIME);
								startMinutes = (Integer) workingDayMap
										.get(SELECT_FINISH_MINUTE);
								date = st;
						} else if (startHours < startHour
								|| startHours == startHour
								&& startMinutes == 0
								|| startHours == lunchStartHour
								|| startHours == lunchStartHour + 1
								&& startMinutes == 0
								|| startHours >= finishHour) {
								if ((startHours < startHour
										|| startHours == startHour
										&& startMinutes == 0)
										&& st.compareTo(date) == 0) {
										st = projectCalendar.computeStartDate(
												context, date, 1L);
										_calendar.setTime(st);
										Map workingDayMap = projectCalendar
												.getWorkingDayDetails(context, _calendar);
										working_time_per_day = ((Integer) workingDayMap
												.get(SELECT_WORKING_TIME_PER_DAY)).intValue();
										finishHour = (Integer) workingDayMap
												.get(SELECT_WORK_FINISH_TIME);
										finishMinute = (Integer) workingDayMap
												.get(SELECT_FINISH_MINUTE);
								}
								if (startHours != lunchStartHour
										&& (startHours != lunchFinishHour
										|| startMinutes != 0)) {
										startHours = finishHour;
										startMinutes = finishMinute;
								} else {
										startHours = lunchStartHour;
										startMinutes = lunchStartMinute;
								}
								date = st;
						}
				}
				// mult is in days while the calendar counts hours, e.g. mult 1.5 on a 480-minute
				// day asks for 12 hours.
				_calendar.setTime(date);
				_calendar.set(GregorianCalendar.HOUR_OF_DAY, startHours);
				_calendar.set(GregorianCalendar.MINUTE, startMinutes);
				date = _calendar.getTime();
				double days = 0.0;
				days = working_time_per_day / 60.0;
				if (mult > 0.0) {
						value = projectCalendar.calculateFinishDate(context,
								date, stopAt, mult * days);
				} else if (mult < 0.0) {
						value = projectCalendar.calculateStartDate(context,
								date, stopAt, (-mult) * days);
				} else {
						value = date;
				}
		}

		return value;
}

/**
 * Same job for the default calendar with fixed hours from DEFAULT_START_TIME, DEFAULT_LUNCH_HOUR
 * and DEFAULT_FINISH_TIME; whole days go to the calendar and the fraction is added by hand.
 */
protected Date computeDateWithDefaultCalendar(Context context, Map map,
			Date date, String stopAt, double mult, String direction)
			throws Exception {
		Date value = null;
		WorkCalendar calendar = _workCalendar;
		_calendar.setTime(date);
		int startHours = _calendar.get(GregorianCalendar.HOUR_OF_DAY);
		int startMinutes = _calendar.get(GregorianCalendar.MINUTE);
		Date st = null;
		// A start stop with a nonzero mult snaps forward even without the direction.
		if ("forward".equals(direction)
				|| (stopAt.equals(KEY_START_DATE) && mult != 0.0)) {
				st = calendar.computeFinishDate(context, date, 0L);
				// The calendar moved the date to another day, so it starts at 08:00.
				if (st.compareTo(date) != 0) {
						startHours = DEFAULT_START_TIME;
						startMinutes = 0;
						date = st;
				} else if (startHours < DEFAULT_START_TIME
						|| startHours == DEFAULT_LUNCH_HOUR
						|| startHours >= DEFAULT_FINISH_TIME) {
						// Before work, at lunch or after work: lunch moves to 13:00 and everything
						// else to the day start, on the next working day when after work.
						if (startHours >= DEFAULT_FINISH_TIME
								&& st.compareTo(date) == 0) {
								st = calendar.computeFinishDate(context, date, 1L);
						}
						if (startHours >= DEFAULT_LUNCH_HOUR
								&& startHours < DEFAULT_LUNCH_HOUR + 1) {
								startHours = DEFAULT_LUNCH_HOUR + 1;
						} else {
								startHours = DEFAULT_START_TIME;
						}
						date = st;
						startMinutes = 0;
				}
		} else if ("backward".equals(direction)
				|| (stopAt.equals(KEY_FINISH_DATE) && mult != 0.0)) {
				st = calendar.computeStartDate(context, date, 0L);
				if (st.compareTo(date) != 0) {
						startHours = DEFAULT_FINISH_TIME;
						startMinutes = 0;
						date = st;
				} else if (startHours < DEFAULT_START_TIME
						|| startHours == DEFAULT_START_TIME && startMinutes == 0
						|| startHours == DEFAULT_LUNCH_HOUR
						|| startHours == DEFAULT_LUNCH_HOUR + 1
						&& startMinutes == 0 || startHours >= DEFAULT_FINISH_TIME) {
						if ((startHours < DEFAULT_START_TIME || startHours == DEFAULT_START_TIME
								&& startMinutes == 0)
								&& st.compareTo(date) == 0) {
								st = calendar.computeStartDate(context, date, 1L);
						}
						if (startHours == DEFAULT_LUNCH_HOUR
								|| startHours == DEFAULT_LUNCH_HOUR + 1
								&& startMinutes == 0) {
								startHours = DEFAULT_LUNCH_HOUR;
						} else {
								startHours = DEFAULT_FINISH_TIME;
						}
						date = st;
						startMinutes = 0;
				}
		}
		// fractional part of the day count
		double offset = Math.abs(mult) - (long) Math.abs(mult);
		// Fraction of a day to hours and minutes, e.g. 0.5 of 8 hours is 4 hours and 0 minutes.
		if (offset > 0.0) {
				int offsetHours = 0;
				int offsetMinutes = 0;
				int minutes = 0;
				offsetHours = (int) (offset * DEFAULT_HOURS_PER_DAY);
				minutes = (int) Math.round(((offset * DEFAULT_HOURS_PER_DAY) - (long) (offset * DEFAULT_HOURS_PER_DAY)) * 60);
				// Forward: from 08:00, 0.5 gives 12:00, bumped past lunch to 13:00, and mult
				// rounds to 1 whole day; with a finish stop the 13:00 is shown as 12:00 below.
				if (mult > 0.0) {
						offsetMinutes = startMinutes + minutes;
						if (offsetMinutes >= 60) {
								offsetHours++;
								offsetMinutes -= 60;
						}
						offsetHours = startHours + offsetHours;
						if (startHours <= DEFAULT_LUNCH_HOUR
								&& offsetHours >= DEFAULT_LUNCH_HOUR) {
								offsetHours++;
						}
						// Reaching 17:00 as a start means the next morning; going past it wraps,
						// e.g. 15:00 + 4 h = 19:00 becomes 10:00 plus one more whole day.
						if (offsetHours == DEFAULT_FINISH_TIME
								&& stopAt.equals(KEY_START_DATE)) {
								offsetHours = DEFAULT_START_TIME;
								mult++;
						} else if (offsetHours > DEFAULT_FINISH_TIME
								|| offsetHours == DEFAULT_FINISH_TIME
								&& offsetMinutes > 0) {
								offsetHours = DEFAULT_START_TIME
										+ (offsetHours - DEFAULT_FINISH_TIME);
								if (offsetHours >= DEFAULT_LUNCH_HOUR) {
										offsetHours++;
								}
								mult++;
						}
						mult = Math.round(mult - offset);
				} else {
						// Backward mirror: subtract the fraction, skip lunch going down, and wrap
						// below 08:00 into the previous day.
						offsetMinutes = startMinutes - minutes;
						if (offsetMinutes < 0) {
								offsetHours++;
								offsetMinutes = 60 + offsetMinutes;
						}
						offsetHours = startHours - offsetHours;
						if (startHours > DEFAULT_LUNCH_HOUR
								&& offsetHours <= DEFAULT_LUNCH_HOUR) {
								offsetHours--;
						}
						if (offsetHours == DEFAULT_START_TIME
								&& offsetMinutes == 0
								&& stopAt.equals(KEY_FINISH_DATE)) {
								offsetHours = DEFAULT_FINISH_TIME;
								mult--;
						} else if (offsetHours < DEFAULT_START_TIME) {
								offsetHours = DEFAULT_FINISH_TIME
										- DEFAULT_START_TIME + offsetHours;
								if (offsetHours <= DEFAULT_LUNCH_HOUR) {
										offsetHours--;
								}
								mult--;
						}
						// Adding the fraction to a negative mult leaves its whole days, e.g. -1.5
						// + 0.5 = -1.
						mult += offset;
				}
				// At a lunch boundary a finish is shown at 12:00 and a start at 13:00.
				if (offsetHours == DEFAULT_LUNCH_HOUR + 1
						&& offsetMinutes == 0
						&& stopAt.equals(KEY_FINISH_DATE)) {
						offsetHours = DEFAULT_LUNCH_HOUR;
				} else if (offsetHours == DEFAULT_LUNCH_HOUR
						&& offsetMinutes == 0
						&& stopAt.equals(KEY_START_DATE)) {
						offsetHours = DEFAULT_LUNCH_HOUR + 1;
				}
				startHours = offsetHours;
				startMinutes = offsetMinutes;
		}
		_calendar.setTime(date);
		_calendar.set(GregorianCalendar.HOUR_OF_DAY, startHours);
		_calendar.set(GregorianCalendar.MINUTE, startMinutes);
		date = _calendar.getTime();

		// Remaining whole days go to the calendar; the cast drops any fraction.
		if (mult > 0.0) {
				value = calendar.computeFinishDate(context, date, (long) mult);
		} else if (mult < 0.0) {
				value = calendar.computeStartDate(context, date, (long) -mult);
		} else {
				value = date;
		}
		return value;
}

protected static void updateDirtyFlag(Map map) throws Exception {
		updateDirtyFlag(map, false);
}

/**
 * Marks a task dirty by comparing current values with those last read or saved; saveTasks then
 * writes only the flagged attributes.
 */
protected static void updateDirtyFlag(Map map,
			boolean useActuals) throws Exception {
		if (useActuals) {
				Date aStart1 = (Date) map.get(KEY_ACTUAL_START_DATE);
				Date aFinish1 = (Date) map.get(KEY_ACTUAL_FINISH_DATE);
				Double aDuration1 = Task.parseToDouble(map
						.get(KEY_ACTUAL_DURATION));

				Date aStart2 = (Date) map.get(KEY_OLD_ACTUAL_START_DATE);
				Date aFinish2 = (Date) map.get(KEY_OLD_ACTUAL_FINISH_DATE);
				Double aDuration2 = Task.parseToDouble(map
						.get(KEY_OLD_ACTUAL_DURATION));

				// Actual values may be absent, so a change from or to null counts as well.
				if (aStart1 != null && aStart2 != null
						&& aStart1.compareTo(aStart2) != 0
						|| (aStart1 != null && aStart2 == null)
						|| (aStart1 == null && aStart2 != null)) {
						map.put(KEY_DIRTY_ACTUAL_START, KEY_DIRTY_ACTUAL_START);
						map.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
				}
				if (aFinish1 != null && aFinish2 != null
						&& aFinish1.compareTo(aFinish2) != 0
						|| (aFinish1 != null && aFinish2 == null)
						|| (aFinish1 == null && aFinish2 != null)) {
						map.put(KEY_DIRTY_ACTUAL_FINISH, KEY_DIRTY_ACTUAL_FINISH);
						map.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
				}
				if (aDuration1 != null && aDuration2 != null
						&& aDuration1.compareTo(aDuration2) != 0
						|| (aDuration1 != null && aDuration2 == null)
						|| (aDuration1 == null && aDuration2 != null)) {
						map.put(KEY_DIRTY_ACTUAL_DURATION,
								KEY_DIRTY_ACTUAL_DURATION);
						map.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
				}
		} else {
				// Estimated dates and duration are always set by processTask, so they are compared
				// directly.
				if (((Date) map.get(KEY_START_DATE))
						.compareTo((Date) map
								.get(KEY_OLD_START_DATE)) != 0) {
						map.put(KEY_DIRTY_START, KEY_DIRTY_START);
						map.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
				}
				if (((Date) map.get(KEY_FINISH_DATE))
						.compareTo((Date) map
								.get(KEY_OLD_FINISH_DATE)) != 0) {
						map.put(KEY_DIRTY_FINISH, KEY_DIRTY_FINISH);
						map.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
				}
				if (Double
						.valueOf(Task.parseToDouble(map
								.get(KEY_DURATION)))
						.compareTo(
								(Double) map
										.get(KEY_OLD_DURATION)) != 0) {
						map.put(KEY_DIRTY_DURATION, KEY_DIRTY_DURATION);
						map.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
				}
		}
}

/**
 * Acquires the work calendar for a task.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param map
 *            the information about the task
 * @return a <code>WorkCalendar</code>
 */
protected WorkCalendar getTaskCalendar(Context context, Map map)
			throws Exception {
		// Once resolved, the calendar is cached in the map and returned directly.
		WorkCalendar calendar = (WorkCalendar) map.get(KEY_CALENDAR);
		// 480 minutes, an 8-hour day, until a calendar gives its own working time.
		int workingTimePerDay = 480;
		if (calendar == null) {
				// Choice order: the task's own calendar, its single assignee's location calendar,
				// its project's default calendar, then _workCalendar.
				String calendarId = (String) map.get(SELECT_CALENDAR_ID);
				if (UIUtil.isNotNullAndNotEmpty(calendarId)) {
						String calendarDate = (String) map
								.get(SELECT_CALENDAR_DATE);
						String workTime = (String) map
								.get(SELECT_CALENDAR_WORK_TIME);
						workingTimePerDay = Integer.parseInt(workTime);
						calendar = WorkCalendar.getCalendarObject(context,
								calendarId, calendarDate);
				}
				if (calendar == null) {
						Object temp = map.get(SELECT_TASK_ASSIGNEE);
						if (temp instanceof String) {
								String assignee = (String) temp;
								// Person and location lookups are cached per instance, so each is
								// asked once.
								calendar = (WorkCalendar) _userCalendars
										.get(assignee);
								if (calendar == null) {
										Person person = Person.getPerson(
												context, assignee);
										// check if it has Location relationship
										String sLocationId = person
												.getInfo(
														context,
														Person.SELECT_LOCATION_ID);
										if (UIUtil
												.isNotNullAndNotEmpty(sLocationId)) {
												calendar = (WorkCalendar) _locationCalendars
														.get(sLocationId);
												if (calendar == null) {
														calendar = WorkCalendar
																.getCalendar(
																		context,
																		sLocationId);
														// A location without a calendar gives _workCalendar
														// at once, so the project default is not reached for
														// that assignee.
														if (calendar == null) {
																calendar = _workCalendar;
														} else {
																// A location calendar's working time is read only
																// when not yet recorded.
																if (!_workingTimePerDayMap
																		.containsKey(calendar))
																		workingTimePerDay = Integer
																				.parseInt(calendar
																						.getInfo(
																								context,
																								SELECT_WORKING_TIME_PER_DAY));
														}
														_locationCalendars
																.put(
																		sLocationId,
																		calendar);
												}
										}
										_userCalendars.put(assignee, calendar);
								}
								if (calendar != null
										&& _workingTimePerDayMap.containsKey(calendar)) {
										workingTimePerDay = _workingTimePerDayMap
												.get(calendar).intValue();
								}
						}
						if (calendar == null) {
								calendarId = (String) map
										.get(KEY_DEFAULT_PROJECT_CALENDAR_ID);
								if (UIUtil.isNotNullAndNotEmpty(calendarId)) {
										String calendarDate = (String) map
												.get(KEY_DEFAULT_PROJECT_CALENDAR_DATE);
										String workTime = (String) map
												.get(KEY_DEFAULT_PROJECT_CALENDAR_WORK_TIME);
										workingTimePerDay = Integer
												.parseInt(workTime);
										calendar = WorkCalendar
												.getCalendarObject(context,
														calendarId, calendarDate);
								}
						}
						// Nothing found: the default calendar with 480 minutes.
						if (calendar == null) {
								calendar = _workCalendar;
								workingTimePerDay = 480;
						}
				}
				// Records the working time in the static per-calendar map that calculateLeafTask
				// reads; the calendar object is the key.
				_workingTimePerDayMap.put(calendar, new Integer(
						workingTimePerDay));
				map.put(KEY_CALENDAR, calendar);
		}
		return calendar;
}

/**
 * Only reports whether value is later than date, or date is null while value is not; nothing is
 * set.
 */
protected boolean setIfAfter(Date date, Date value)
			throws Exception {
		if (value != null && (date == null || value.after(date))) {
				return true;
		}
		return false;
}

/**
 * True when value is earlier than date, or date is null while value is not; nothing is set.
 */
protected boolean setIfBefore(Date date, Date value)
			throws Exception {
		if (value != null && (date == null || value.before(date))) {
				return true;
		}
		return false;
}

/**
 * Makes a select value always a list: null becomes the shared empty list, a single String a
 * one-element list, and a list is left as it is.
 */
public static void convertToList(Map map, String select) {
		Object value = map.get(select);
		if (value == null) {
				map.put(select, EMPTY_LIST);
		} else if (value instanceof String) {
				StringList list = new StringList();
				list.add((String) value);
				map.put(select, list);
		}
}

/**
 * Sets the time of day to the default start or finish hour with minute 0.
 */
protected Date setTime(Date date, boolean startTime) {
		_calendar.setTime(date);
		if (startTime) {
				_calendar.set(GregorianCalendar.HOUR_OF_DAY, DEFAULT_START_TIME);
		} else {
				_calendar.set(GregorianCalendar.HOUR_OF_DAY,
						DEFAULT_FINISH_TIME);
		}
		_calendar.set(GregorianCalendar.MINUTE, 0);
		return _calendar.getTime();
}

/**
 * Same with the calendar's hours for that day; on error the trace is printed and the date returned
 * unchanged.
 */
protected Date setTime(Context context, Date date,
			boolean startTime, WorkCalendar calendar) {
		_calendar.setTime(date);
		int startHour = DEFAULT_START_TIME;
		int finishHour = DEFAULT_FINISH_TIME;
		int startMinute = 0;
		int finishMinute = 0;
		try {
				Map dayMap = calendar.getWorkingDayDetails(context, _calendar);
				if (dayMap != null && !dayMap.isEmpty()) {
						startHour = ((Integer) dayMap.get(SELECT_WORK_START_TIME))
								.intValue();
						finishHour = ((Integer) dayMap.get(SELECT_WORK_FINISH_TIME))
								.intValue();

						startMinute = ((Integer) dayMap.get(SELECT_START_MINUTE))
								.intValue();
						finishMinute = ((Integer) dayMap.get(SELECT_FINISH_MINUTE))
								.intValue();
				}
				if (startTime) {
						_calendar.set(GregorianCalendar.HOUR_OF_DAY, startHour);
						_calendar.set(GregorianCalendar.MINUTE, startMinute);
				} else {
						_calendar.set(GregorianCalendar.HOUR_OF_DAY, finishHour);
						_calendar.set(GregorianCalendar.MINUTE, finishMinute);
				}
				date = _calendar.getTime();
		} catch (Exception e) {
				e.printStackTrace();
		}
		return date;
}

/**
 * Dates stored at 12:00 on both ends are moved to the day's work start and work finish of the
 * task's calendar; all others are left alone.
 */
protected void setLegacyTime(Context context, Map map) {
		int startHour = DEFAULT_START_TIME;
		int finishHour = DEFAULT_FINISH_TIME;
		int startMinute = 0;
		int finishMinute = 0;
		try {
				WorkCalendar calendar = getTaskCalendar(context, map);
				Date start = (Date) map.get(KEY_START_DATE);
				Date finish = (Date) map.get(KEY_FINISH_DATE);
				_calendar.setTime(start);
				int tempStartHour = _calendar.get(GregorianCalendar.HOUR_OF_DAY);
				Map dayMap = calendar.getWorkingDayDetails(context, _calendar);
				if (dayMap != null && !dayMap.isEmpty()) {
						startHour = ((Integer) dayMap.get(SELECT_WORK_START_TIME))
								.intValue();
						startMinute = ((Integer) dayMap.get(SELECT_START_MINUTE))
								.intValue();
				}
				_calendar.setTime(finish);
				int tempFinishHour = _calendar
						.get(GregorianCalendar.HOUR_OF_DAY);
				Map dayMap1 = calendar
						.getWorkingDayDetails(context, _calendar);
				if (dayMap1 != null && !dayMap1.isEmpty()) {
						finishHour = ((Integer) dayMap1
								.get(SELECT_WORK_FINISH_TIME)).intValue();
						finishMinute = ((Integer) dayMap1
								.get(SELECT_FINISH_MINUTE)).intValue();
				}
				if (tempStartHour == 12 && tempFinishHour == 12) {
						_calendar.set(GregorianCalendar.HOUR_OF_DAY, finishHour);
						_calendar.set(GregorianCalendar.MINUTE, finishMinute);
						finish = _calendar.getTime();
						_calendar.setTime(start);
						_calendar.set(GregorianCalendar.HOUR_OF_DAY, startHour);
						_calendar.set(GregorianCalendar.MINUTE, startMinute);
						start = _calendar.getTime();
						map.put(KEY_START_DATE, start);
						map.put(KEY_FINISH_DATE, finish);
				}
		} catch (Exception e) {
				e.printStackTrace();
		}
}

/**
 * Returns the cached map of a task, loading its whole project on a miss so later lookups in that
 * project hit the cache.
 */
protected Map getTaskInfo(Context context, String id)
			throws Exception {
		Map mapList = (Map) _tasks.get(id);
		if (mapList != null) {
				return mapList;
		}
		// Duration units are loaded once while holding this instance's lock; the hour unit also
		// redefines the default day.
		synchronized (this) {
				UnitList units = _units;
				Map unitsLabel = _unitsLabel;
				if (units == null) {
						AttributeType type = new AttributeType(
								DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
						try {
								Dimension dimension = type.getDimension(context);
								if (dimension == null) {
										units = new UnitList();
								} else {
										units = dimension.getUnits(context);
										if (units.size() != 0) {
												for (UnitItr itr = new UnitItr(
														units); itr.next();) {
														Unit curUnit = itr.obj();
														unitsLabel.put(
																curUnit.getName(),
																curUnit);
														if (curUnit
																.getName()
																.equals(
																		DIMENSION_HOUR_UNIT_NAME)) {
																// Hours per day is the inverse of the hour
																// multiplier, e.g. 0.125 gives 8, finish 8 + 8 + 1 =
																// 17 and lunch 8 + 4 = 12.
																DEFAULT_HOURS_PER_DAY = 1.0 / (Task.parseToDouble(curUnit
																		.getMultiplier()));
																DEFAULT_FINISH_TIME = DEFAULT_START_TIME
																		+ (int) DEFAULT_HOURS_PER_DAY + 1;
																DEFAULT_LUNCH_HOUR = DEFAULT_START_TIME
																		+ (int) (DEFAULT_HOURS_PER_DAY / 2.0);
														}
												}
										}
								}
						} catch (Exception ex) {
								// Any failure leaves an empty unit list, so durations are then
								// used without conversion.
								units = new UnitList();
						}
						_units = units;
						_unitsLabel = unitsLabel;
				}
		}
		// Reading runs under the pushed context, which is popped in finally.
		ContextUtil.pushContext(context);
		Map map3 = null;
		try {
				_task.setId(id);
				// Every task must reach a project access list, else a localised error is raised.
				DomainObject list = _task.getAccessListObject(context);
				if (list == null) {
						String errorMessage = ComponentsUtil
								.i18nStringNow(
										"emxComponents.TaskDataRollUp.ProjectAccessNotDefined",
										context.getSession().getLanguage());
						throw new FrameworkException(errorMessage);
				}
				Map selectMap = list.getInfo(context, _projectSelects);
				String type = (String) selectMap.get("from["
						+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
						+ SELECT_SCHEDULE_FROM);
				// Anything but the finish value means a start-scheduled project.
				if (!SCHEDULE_FROM_FINISH.equals(type)) {
						type = SCHEDULE_FROM_START;
				}
				String scheduleFrom = type;
				type = (String) selectMap.get("from["
						+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
						+ SELECT_DEFAULT_CONSTRAINT_TYPE);
				String constraintDateString = (String) selectMap.get("from["
						+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
						+ SELECT_TASK_CONSTRAINT_DATE);
				Date constraintDate = null;
				// The project's own constraint date wins; otherwise its estimated start or finish
				// is used, then moved to the calendar's work start or finish.
				if (constraintDateString != null && !"".equals(constraintDateString)) {
						constraintDate = MATRIX_DATE_FORMAT
								.parse(constraintDateString);
				}
				String dateString = null;
				WorkCalendar calendar = _workCalendar;
				String calendarId = (String) selectMap.get("from["
						+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
						+ SELECT_DEFAULT_CALENDAR_ID);
				String calendarDate = (String) selectMap.get("from["
						+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
						+ SELECT_DEFAULT_CALENDAR_DATE);
				// The project's default calendar, if any, sets the time of that date.
				if (UIUtil.isNotNullAndNotEmpty(calendarId)) {
						calendar = WorkCalendar.getCalendarObject(context,
								calendarId, calendarDate);
				}
				String constraintType = null;
				// type becomes the default for leaf tasks without a constraint (ALAP in
				// finish-scheduled projects unless ASAP was set, ASAP otherwise unless ALAP was
				// set); constraintType, the summary default, follows the direction only.
				if (SCHEDULE_FROM_FINISH.equals(scheduleFrom)) {
						constraintType = CONSTRAINT_ALAP;
						if (constraintDate == null) {
								dateString = (String) selectMap
										.get("from["
												+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST
												+ "].to."
												+ Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
								constraintDate = MATRIX_DATE_FORMAT
										.parse(dateString);
						}
						constraintDate = setTime(context, constraintDate, false,
								calendar);

						if (!CONSTRAINT_ASAP.equals(type)) {
								type = CONSTRAINT_ALAP;
						}
				} else {
						constraintType = CONSTRAINT_ASAP;
						if (constraintDate == null) {
								dateString = (String) selectMap
										.get("from["
												+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST
												+ "].to."
												+ Task.SELECT_TASK_ESTIMATED_START_DATE);
								constraintDate = MATRIX_DATE_FORMAT
										.parse(dateString);
						}
						constraintDate = setTime(context, constraintDate, true,
								calendar);

						if (!CONSTRAINT_ALAP.equals(type)) {
								type = CONSTRAINT_ASAP;
						}
				}
				String preferredUnit = (String) selectMap.get("from["
						+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
						+ "attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION
						+ "].inputunit");
				String scheduleBasedon = (String) selectMap.get("from["
						+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to."
						+ SELECT_SCHEDULE_BASED_ON);

				debug(context, "expanding PAL "
						+ list.getId());
				// Expands the access list object to the project row and its tasks, fetching
				// _busSelects for each.
				MapList mlSubtasks = list.getRelatedObjects(context,
						"*", TYPE_PROJECT_MANAGEMENT, _busSelects, null, false, true,
						(short) 1, null, null, (short) 0, false, false, (short) 1000, null, null, null, null);
				debug(context, "expanding PAL done; # of tasks: "
						+ mlSubtasks.size() + "   ");
				String projectId = list.getId();
				debug(context, "process/cache project data after expand. "
						+ "     ");
				for (int ii = 0; ii < mlSubtasks.size(); ii++) {
						Map taskMap = (Map) mlSubtasks.get(ii);
						String calId = "";
						String calDate = "";
						String calTime = "";
						// The project row takes its default calendar as its own calendar, while
						// each task row keeps its project's default calendar as a fallback.
						if (Task.RELATIONSHIP_PROJECT_ACCESS_LIST
								.equals((String) taskMap.get("relationship"))) {
								if (UIUtil
										.isNotNullAndNotEmpty((String) taskMap
												.get(SELECT_DEFAULT_CALENDAR_ID))) {
										calId = (String) taskMap
												.get(SELECT_DEFAULT_CALENDAR_ID);
										calDate = (String) taskMap
												.get(SELECT_DEFAULT_CALENDAR_DATE);
										calTime = (String) taskMap
												.get(SELECT_DEFAULT_CALENDAR_WORK_TIME);
								}
								taskMap.put(SELECT_CALENDAR_ID, calId);
								taskMap.put(SELECT_CALENDAR_DATE, calDate);
								taskMap.put(SELECT_CALENDAR_WORK_TIME, calTime);
						} else {
								if (UIUtil
										.isNotNullAndNotEmpty((String) taskMap
												.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID))) {
										calId = (String) taskMap
												.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID);
										calDate = (String) taskMap
												.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE);
										calTime = (String) taskMap
												.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_WORK_TIME);
								}
								taskMap.put(KEY_DEFAULT_PROJECT_CALENDAR_ID,
										calId);
								taskMap.put(KEY_DEFAULT_PROJECT_CALENDAR_DATE,
										calDate);
								taskMap.put(
										KEY_DEFAULT_PROJECT_CALENDAR_WORK_TIME,
										calTime);
						}
						// Normalises the row; projectId here is the access list id.
						processTask(context, taskMap, preferredUnit, projectId,
								type, scheduleBasedon, constraintType);
						// Project rows are registered and carry Schedule From and the project date
						// as their constraint.
						if (Task.RELATIONSHIP_PROJECT_ACCESS_LIST
								.equals((String) taskMap.get("relationship"))) {
								_projectMaps.add(taskMap);
								_palProjectIds.put(projectId, taskMap
										.get(KEY_ID));
								taskMap.put(KEY_CONSTRAINT_TYPE, scheduleFrom);
								taskMap
										.put(KEY_CONSTRAINT_DATE, constraintDate);
								// Without a stored constraint date the project row is flagged so
								// saveTasks writes the derived date; the Schedule From type itself
								// is not written.
								if (constraintDateString == null
										|| "".equals(constraintDateString)) {
										taskMap.put(KEY_DIRTY_CONSTRAINT_TYPE,
												KEY_DIRTY_CONSTRAINT_TYPE);
										taskMap.put(KEY_DIRTY_FLAG,
												KEY_DIRTY_FLAG);
								}
						}
						_tasks.put(taskMap.get(KEY_ID), taskMap);
				}
				debug(context, "process/cache project data after expand"
						+ " - done");
				debug(context, "removing invalid dependencies after expand."
						+ "       ");
				// Runs after all rows are cached, because it edits links on both ends.
				for (int ii = 0; ii < mlSubtasks.size(); ii++) {
						removeInvalidDependencies(context, (Map) mlSubtasks
								.get(ii));
				}
				debug(context,
						"removing invalid dependencies after expand"
								+ " - done ");
				// An id not found in the expansion of its own access list is an error.
				map3 = (Map) _tasks.get(id);
				if (map3 == null) {
						throw new FrameworkException(
								"Error: Invalid project/task object.");
				}
		} catch (Exception ex) {
				ex.printStackTrace();
				throw new FrameworkException(ex);
		} finally {
				ContextUtil.popContext(context);
		}
		return map3;
}

/**
 * Turns one raw row into a task map: dates and durations parsed, lists normalised, links
 * converted, constraint dates snapped to working hours, and missing or invalid constraints
 * replaced.
 */
protected void processTask(Context context, Map map, String units,
			String projectId, String scheduleType, String scheduleBasedon,
			String summaryConstraintType) throws Exception {
		Date date = MATRIX_DATE_FORMAT.parse((String) map
				.get(KEY_OLD_START_DATE));
		Date finish = MATRIX_DATE_FORMAT.parse((String) map
				.get(KEY_OLD_FINISH_DATE));
		// Current values start equal to the old ones, so nothing is dirty until the rollup changes
		// them.
		map.put(KEY_OLD_START_DATE, date);
		map.put(KEY_OLD_FINISH_DATE, finish);
		map.put(KEY_START_DATE, date);
		map.put(KEY_FINISH_DATE, finish);
		date = null;
		finish = null;
		setLegacyTime(context, map);
		// Empty actual dates are removed rather than kept as empty text, so later code can test
		// for null.
		if (!"".equals((String) map.get(KEY_OLD_ACTUAL_START_DATE))) {
				date = MATRIX_DATE_FORMAT.parse((String) map
						.get(KEY_OLD_ACTUAL_START_DATE));
				map.put(KEY_OLD_ACTUAL_START_DATE, date);
				map.put(KEY_ACTUAL_START_DATE, date);
		} else {
				map.remove(KEY_OLD_ACTUAL_START_DATE);
		}
		date = null;
		if (!"".equals((String) map.get(KEY_OLD_ACTUAL_FINISH_DATE))) {
				finish = MATRIX_DATE_FORMAT.parse((String) map
						.get(KEY_OLD_ACTUAL_FINISH_DATE));
				map.put(KEY_OLD_ACTUAL_FINISH_DATE, finish);
				map.put(KEY_ACTUAL_FINISH_DATE, finish);
		} else {
				map.remove(KEY_OLD_ACTUAL_FINISH_DATE);
		}
		finish = null;
		map.put(KEY_PREFERRED_DURATION_UNIT, units);
		map.put(KEY_PROJECT_ACCESS_LIST_ID, projectId);
		map.put(KEY_SCHEDULE_BASED_ON, scheduleBasedon);
		Double value = Task.parseToDouble((String) map
				.get(KEY_OLD_DURATION));
		map.put(KEY_OLD_DURATION, value);
		map.put(KEY_DURATION, value);

		value = Task.parseToDouble((String) map
				.get(KEY_OLD_ACTUAL_DURATION));
		map.put(KEY_OLD_ACTUAL_DURATION, value);
		map.put(KEY_ACTUAL_DURATION, value);
		value = null;
		// Subtask and parent ids must be lists, since callers call size() on them.
		convertToList(map, KEY_SUBTASK_IDS);
		convertToList(map, KEY_PARENT_ID);
		convertDependencies(map);
		// Leaf tasks write durations back in their own input unit instead of the project's.
		if (((StringList) map.get(KEY_SUBTASK_IDS)).size() == 0) {
				map.put(KEY_PREFERRED_DURATION_UNIT,
						map.get(Task.SELECT_TASK_ESTIMATED_DURATION
								+ ".inputunit"));
		}
		String constraintType = (String) map.get(KEY_CONSTRAINT_TYPE);
		String constraintDateString = (String) map
				.get(KEY_CONSTRAINT_DATE);
		if (constraintDateString != null && !"".equals(constraintDateString)) {
				WorkCalendar calendar = getTaskCalendar(context, map);
				Date constraintDate = MATRIX_DATE_FORMAT
						.parse(constraintDateString);
				// Start-type constraint dates get the day's work start, all others its work
				// finish.
				if (constraintType.equals(CONSTRAINT_SNET)
						|| constraintType.equals(CONSTRAINT_SNLT)
						|| constraintType.equals(CONSTRAINT_MSO)) {
						constraintDate = setTime(context, constraintDate, true,
								calendar);
				} else {
						constraintDate = setTime(context, constraintDate, false,
								calendar);
				}
				map.put(KEY_CONSTRAINT_DATE, constraintDate);
		} else {
				map.remove(KEY_CONSTRAINT_DATE);
				constraintDateString = null;
		}
		// The constraint rules below apply to task rows only, never to the project row.
		if (!Task.RELATIONSHIP_PROJECT_ACCESS_LIST.equals((String) map
				.get("relationship"))) {
				if (((StringList) map.get(KEY_SUBTASK_IDS)).size() != 0) {
					// summary task: only SNET/FNLT with a date are kept
					if ((CONSTRAINT_SNET.equals(constraintType) || CONSTRAINT_FNLT
							.equals(constraintType))
							&& constraintDateString != null) {
					} else {
							// A summary keeps only a dated SNET or FNLT; anything else becomes the
							// direction default with no date, written back when the stored type
							// differs or had a date, and for the task being edited only when its
							// type differs and is not SNET or FNLT.
							map.put(KEY_CONSTRAINT_TYPE, summaryConstraintType);
							map.remove(KEY_CONSTRAINT_DATE);
							if (!_taskId.equals((String) map.get(KEY_ID))
									&& (!constraintType
											.equals(summaryConstraintType) || constraintDateString != null)
									|| (_taskId.equals((String) map.get(KEY_ID))
											&& !summaryConstraintType
													.equals(constraintType)
											&& !CONSTRAINT_SNET
													.equals(constraintType) && !CONSTRAINT_FNLT
											.equals(constraintType))) {
								MqlUtil
										.mqlCommand(
												context,
												"modify bus $1 $2 $3 $4 $5",
												new String[] {
														(String) map.get(KEY_ID),
														ATTRIBUTE_TASK_CONSTRAINT_TYPE,
														summaryConstraintType,
														ATTRIBUTE_TASK_CONSTRAINT_DATE,
														"" });
						}
					}
				} else if (!"".equals(constraintType)
						&& constraintDateString != null) {
						// A leaf with ASAP or ALAP plus a date loses the date, in the database and
						// in memory.
						if (CONSTRAINT_ASAP.equals(constraintType)
								|| CONSTRAINT_ALAP
										.equals(constraintType)) {
								MqlUtil
										.mqlCommand(
												context,
												"modify bus $1 $2 $3",
												new String[] {
														(String) map
																.get(KEY_ID),
														ATTRIBUTE_TASK_CONSTRAINT_DATE,
														"" });
								map
										.remove(KEY_CONSTRAINT_DATE);
						}
				} else {
						// A leaf with an empty type, or a dated type but no date, falls back to
						// the project default type in memory (ASAP and ALAP are kept); the
						// database is written only when the stored type was empty.
						if (!CONSTRAINT_ASAP.equals(constraintType)
								&& !CONSTRAINT_ALAP
										.equals(constraintType)) {
								map.put(KEY_CONSTRAINT_TYPE, scheduleType);
								if ("".equals(constraintType)) {
										MqlUtil
												.mqlCommand(
														context,
														"modify bus $1 $2 $3 $4 $5",
														new String[] {
																(String) map
																		.get(KEY_ID),
																ATTRIBUTE_TASK_CONSTRAINT_TYPE,
																scheduleType,
																ATTRIBUTE_TASK_CONSTRAINT_DATE,
																"" });
								}
						}
						map.remove(KEY_CONSTRAINT_DATE);
				}
		}
		// Actual dates may override all of the above.
		adjustForActualDates(context, map, scheduleBasedon);
}

/**
 * Builds a task's constraint list on first use from its own type, date, name and sequence order,
 * and keeps it in the map.
 */
protected static MapList getTaskConstraints(Map map) {
		MapList list = (MapList) map.get(KEY_CONSTRAINTS);
		if (list == null) {
				list = new MapList(1);
				Map data = new HashMap(4);
				data.put(KEY_CONSTRAINT_TYPE, map.get(KEY_CONSTRAINT_TYPE));
				data.put(KEY_CONSTRAINT_DATE, map.get(KEY_CONSTRAINT_DATE));
				data.put(DomainConstants.SELECT_NAME, map
						.get(DomainConstants.SELECT_NAME));
				data.put(SELECT_ATTRIBUTE_SEQUENCE_ORDER,
						map.get(SELECT_ATTRIBUTE_SEQUENCE_ORDER));
				list.add(data);
				map.put(KEY_CONSTRAINTS, list);
		}
		return list;
}

/**
 * Converts the parallel select values for ids, types, lags and lag units into predecessor and
 * successor entry lists.
 */
protected static void convertDependencies(Map map) {
		MapList from = new MapList();
		MapList to = new MapList();
		map.put(KEY_PREDECESSORS, from);
		map.put(KEY_SUCCESSORS, to);
		boolean hasSubtasks = ((StringList) map.get(KEY_SUBTASK_IDS)).size() > 0;
		convertDependencies(from, map.get(Task.SELECT_PREDECESSOR_IDS), map
				.get(Task.SELECT_PREDECESSOR_TYPES), map
				.get(Task.SELECT_PREDECESSOR_LAG_TIMES), map
				.get(SELECT_PREDECESSOR_LAG_TIME_INPUT_UNIT), false,
				hasSubtasks);
		convertDependencies(to, map.get(Task.SELECT_SUCCESSOR_IDS), map
				.get(Task.SELECT_SUCCESSOR_TYPES), map
				.get(Task.SELECT_SUCCESSOR_LAG_TIMES), map
				.get(SELECT_SUCCESSOR_LAG_TIME_INPUT_UNIT), true,
				hasSubtasks);
}

protected static void convertDependencies(MapList list, Object ids,
			Object types, Object lags, Object units, boolean successor,
			boolean hasSubtasks) {
		if (ids != null) {
				// A single link comes as one String per select, several as lists indexed alike.
				if (ids instanceof String) {
						createDependency(list, ids, types, lags, units,
								successor, hasSubtasks);
				} else {
						StringList stringList1 = (StringList) ids;
						StringList stringList2 = (StringList) types;
						StringList stringList3 = (StringList) lags;
						StringList stringList4 = (StringList) units;
						for (int ii = 0; ii < stringList1.size(); ii++) {
								createDependency(list, stringList1.get(ii),
										stringList2.get(ii), stringList3.get(ii),
										stringList4.get(ii), successor, hasSubtasks);
						}
				}
		}
}

protected static void createDependency(MapList list, Object id,
			Object type, Object lag, Object unit, boolean successor,
			boolean hasSubtasks) {
		// A summary task's successor list never takes SF or FF links.
		if (successor) {
				if (hasSubtasks
						&& ("SF".equals(type) || "FF".equals(type))) {
						return;
				}
		}
		Map map = new HashMap(4);
		map.put(KEY_DEPENDENCY_ID, id);
		map.put(KEY_DEPENDENCY_TYPE, type);
		map.put(KEY_DEPENDENCY_LAG, lag);
		map.put(KEY_DEPENDENCY_LAG_INPUT_UNIT, unit);
		list.add(map);
}

/**
 * In 'Actual' scheduling a leaf with an actual start starts then: with an actual finish too it is
 * done and its duration recomputed, otherwise it is pinned with MSO at the actual start.
 */
protected void adjustForActualDates(Context context, Map map,
			String scheduleBasedon) throws Exception {
		if (scheduleBasedon == null) {
				scheduleBasedon = (String) map
						.get(KEY_SCHEDULE_BASED_ON);
		}
		if (SCHEDULE_BASED_ON_ACTUAL.equals(scheduleBasedon)
				&& ((StringList) map.get(KEY_SUBTASK_IDS)).size() == 0
				&& map.get(KEY_ACTUAL_START_DATE) != null) {
				Date date = (Date) map.get(KEY_ACTUAL_START_DATE);
				map.put(KEY_START_DATE, date);
				if (map.get(KEY_ACTUAL_FINISH_DATE) != null) {
						map.put(KEY_FINISH_DATE, (Date) map
								.get(KEY_ACTUAL_FINISH_DATE));
						computeDuration(context, map);
						map.put(KEY_CONSTRAINT_TYPE, CONSTRAINT_DONE);
				} else {
						map.put(KEY_CONSTRAINT_TYPE, CONSTRAINT_MSO);
						map.put(KEY_CONSTRAINT_DATE, date);
				}
		}
}

/**
 * Removes SF and FF predecessors from summary tasks: from the task's list, from the predecessor's
 * successor list, and in the database.
 */
protected void removeInvalidDependencies(Context context,
			Map map) throws Exception {
		if (((StringList) map.get(KEY_SUBTASK_IDS)).size() != 0) {
				for (int ii = 0; ii < INVALID_SUMMARY_DEPENDENCIES.length; ii++) {
						String type = INVALID_SUMMARY_DEPENDENCIES[ii];
						MapList mlist = getDependencies(map, true);
						for (int jj = 0; jj < mlist.size(); jj++) {
								Map mapt = (Map) mlist.get(jj);
								if (type.equals((String) mapt
										.get(KEY_DEPENDENCY_TYPE))) {
										// jj-- keeps the loop on the entry that slides into this
										// position.
										mlist.remove(jj--);
										String svrId = (String) mapt
												.get(KEY_DEPENDENCY_ID);
										Map svrMap = getTaskInfo(context, svrId);
										MapList list = getDependencies(svrMap, false);
										for (int kk = 0; kk < list.size(); kk++) {
												Map mapl = (Map) list.get(kk);
												if (map.get(KEY_ID).equals(
														(String) mapl
																.get(KEY_DEPENDENCY_ID))) {
														// Only the first matching back-link is removed.
														list.remove(kk);
														break;
												}
										}
										MqlUtil
												.mqlCommand(
														context,
														"disconnect bus $1 $2 $3 to $4",
														new String[] {
																(String) map
																		.get(KEY_ID),
																"relationship",
																Task.RELATIONSHIP_DEPENDENCY,
																svrId });
								}
						}
				}
		}
}

/**
 * Rolls up every loaded project and saves the changes, each project in its own transaction;
 * projects reached through changed links are rolled up in further rounds until none are left.
 * Returns the live task maps keyed by id, with their date messages.
 */
public Map updateDB(Context context) throws Exception {
		debug(context, "Performing date rollup: "
				+ "     ");
		MapList errors = new MapList(5);
		MapList projects = new MapList(_projectMaps);
		List updateErrors = new ArrayList(5);
		try {
				ContextUtil.pushContext(context);
				while (projects.size() > 0) {
						// A new stamp per round makes processTask visit every task again.
						String stamp = String.valueOf(System.currentTimeMillis());
						StringBuffer buf = new StringBuffer(50);
						for (int ii = 0; ii < projects.size(); ii++) {
								Map map = (Map) projects.get(ii);
								ContextUtil.startTransaction(context, true);
								try {
										// Order matters: dates first, then critical flags from
										// those dates, then dirty checks, then percent complete,
										// then saving.
										performProjectRollup(context, map, stamp);
										identifyCriticalTasks(context, map);
										identifyUpdatedTasks(context, map,
												updateErrors, null, null);
										rollupPercentComplete(context, map);
										saveTasks(context, map, buf);
										ContextUtil.commitTransaction(context);
								} catch (Exception ex) {
										ContextUtil.abortTransaction(context);
										ex.printStackTrace();
										throw ex;
								}
						}
						projects.clear();
						// Projects reported by identifyUpdatedTasks are fetched through their
						// project rows and form the next round.
						for (int ii = 0; ii < updateErrors.size(); ii++) {
								String id = (String) updateErrors.get(ii);
								projects
										.add(getTaskInfo(context, (String) _palProjectIds
												.get(id)));
						}
						updateErrors.clear();
				}
		} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
		} finally {
				ContextUtil.popContext(context);
		}
		debug(context, "Performing date rollup: done.");
		return _messageInfo;
}

/**
 * Walks a project's same-project tasks bottom-up, marks changed ones dirty and collects the ids of
 * other projects that must be rolled up again.
 */
protected void identifyUpdatedTasks(Context context, Map map,
			List projectsWithErrors, Map task, String projectId)
			throws Exception {
		boolean doErrors = false;
		if (task == null) {
				doErrors = true;
				task = map;
				projectId = (String) map.get(KEY_PROJECT_ACCESS_LIST_ID);
		}
		StringList tasks = (StringList) task.get(KEY_SUBTASK_IDS);
		int cnt = tasks.size();
		for (int ii = 0; ii < cnt; ii++) {
				Map subtask = getTaskInfo(context, (String) tasks.get(ii));
				if (((String) subtask.get(KEY_PROJECT_ACCESS_LIST_ID))
						.equals(projectId)) {
						identifyUpdatedTasks(context, map, projectsWithErrors,
								subtask, projectId);
				}
		}
		String constraintType = (String) map.get(KEY_CONSTRAINT_TYPE);
		boolean forward = true;
		if (SCHEDULE_FROM_FINISH.equals(constraintType)) {
				forward = false;
		}
		boolean update = false;
		boolean updateParent = doErrors;
		updateDirtyFlag(task);
		if (task.containsKey(KEY_DIRTY_FLAG)) {
				map.put(KEY_DIRTY_PROJECT, true);
				update = true;
		}
		// Forward projects look at the successors of dirty tasks only; backward projects look at
		// the predecessors of every task.
		if (!forward || task.containsKey(KEY_DIRTY_FLAG)) {
				MapList predecessors = getDependencies(task, !forward);
				cnt = predecessors.size();
				for (int ii = 0; ii < cnt; ii++) {
						Map predecessor = (Map) predecessors.get(ii);
						String serverId = (String) predecessor
								.get(KEY_DEPENDENCY_ID);
						Map map2 = getTaskInfo(context, serverId);
						String newProjectId = (String) map2
								.get(KEY_PROJECT_ACCESS_LIST_ID);
						if (!newProjectId.equals(projectId)) {
								if (projectsWithErrors.indexOf(newProjectId) == -1) {
										projectsWithErrors.add(newProjectId);
								}
						}
				}
		}
		if (update) {
				// At the top level this is always true (the project row either keeps doErrors or
				// has just been given KEY_DIRTY_PROJECT), so the parents of the project row are
				// always queued; in recursive calls it stays false.
				updateParent = doErrors && task.containsKey(KEY_DIRTY_PROJECT);
		}
		if (updateParent) {
				StringList parents = (StringList) map.get(KEY_PARENT_ID);
				cnt = parents.size();
				for (int ii = 0; ii < cnt; ii++) {
						String serverId = (String) parents.get(ii);
						Map parent = getTaskInfo(context, serverId);
						String newProjectId = (String) parent
								.get(KEY_PROJECT_ACCESS_LIST_ID);
						if (projectsWithErrors.indexOf(newProjectId) == -1) {
								projectsWithErrors.add(newProjectId);
						}
				}
		}
}

/**
 * Calendars and message info are kept.
 */
protected void clearCache() {
		_tasks.clear();
		_projectMaps.clear();
		_palProjectIds.clear();
		_taskUpdateCounter = 0;
}

/**
 * Saves subtasks first, then writes all of this task's flagged attributes in one modify command
 * and records the written values as the new old values.
 */
protected void saveTasks(Context context, Map map,
			StringBuffer buf) throws Exception {
		// Every subtask is saved, whichever project it belongs to.
		for (int ii = 0, imax = ((StringList) map.get(KEY_SUBTASK_IDS))
				.size(); ii < imax; ii++) {
				saveTasks(context, getTaskInfo(context,
						(String) ((StringList) map.get(KEY_SUBTASK_IDS)).get(ii)),
						buf);
		}
		// Nothing to write unless the task is dirty or its critical flag changed.
		if (!map.containsKey(KEY_DIRTY_FLAG)
				&& !map.containsKey(KEY_DIRTY_CRITICAL)) {
				return;
		}
		map.remove(KEY_DIRTY_FLAG);
		String id = (String) map.get(DomainConstants.SELECT_ID);
		buf.setLength(0);
		// Placeholders are numbered as pairs are added, e.g. two changed dates give 'modify bus $1
		// $2 $3 $4 $5'.
		int methodArgs = 0;
		buf.append("modify bus $" + ++methodArgs);
		List args = new ArrayList();
		args.add(id); // $1
		if (map.containsKey(KEY_DIRTY_START)) {
				map.remove(KEY_DIRTY_START);
				Date date = (Date) map.get(KEY_START_DATE);
				// The saved values become the new baseline, so a second updateDB does not write
				// them again.
				map.put(KEY_OLD_START_DATE, date);
				buf.append(" $" + ++methodArgs);
				buf.append(" $" + ++methodArgs);
				args.add(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_START_DATE);
				args.add(MATRIX_DATE_FORMAT.format(date));
		}
		if (map.containsKey(KEY_DIRTY_FINISH)) {
				map.remove(KEY_DIRTY_FINISH);
				Date date = (Date) map.get(KEY_FINISH_DATE);
				map.put(KEY_OLD_FINISH_DATE, date);
				buf.append(" $" + ++methodArgs);
				buf.append(" $" + ++methodArgs);
				args.add(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
				args.add(MATRIX_DATE_FORMAT.format(date));
		}
		if (map.containsKey(KEY_DIRTY_DURATION)) {
				map.remove(KEY_DIRTY_DURATION);
				Double value = (Double) map.get(KEY_DURATION);
				map.put(KEY_OLD_DURATION, value);
				// instead of sending db normalized value (ie. in minutes), send
				// db the duration value user entered
				if (map.containsKey(KEY_DURATION_SUBMITTED)) {
						String durationStr = (String) map
								.get(KEY_DURATION_SUBMITTED);
						buf.append(" $" + ++methodArgs);
						buf.append(" $" + ++methodArgs);
						args.add(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
						args.add(durationStr);
				} else {
						// Without submitted text the normalised number is converted back into the
						// preferred unit.
						String durationStr = getDurationDenormalized(context,
								value.toString(), (String) map
										.get(KEY_PREFERRED_DURATION_UNIT));
						buf.append(" $" + ++methodArgs);
						buf.append(" $" + ++methodArgs);
						args.add(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
						args.add(durationStr);
				}
		}
		if (map.containsKey(KEY_DIRTY_CONSTRAINT_TYPE)) {
				map.remove(KEY_DIRTY_CONSTRAINT_TYPE);
				String type = (String) map
						.get(KEY_CONSTRAINT_TYPE);
				// The project row's Schedule From values are not constraint types, so only the
				// date is written for it.
				if (!SCHEDULE_FROM_START.equals(type)
						&& !SCHEDULE_FROM_FINISH.equals(type)) {
						buf.append(" $" + ++methodArgs);
						buf.append(" $" + ++methodArgs);
						args.add(ATTRIBUTE_TASK_CONSTRAINT_TYPE);
						args.add(type);
				}
				Date date = (Date) map.get(KEY_CONSTRAINT_DATE);
				if (date != null) {
						buf.append(" $" + ++methodArgs);
						buf.append(" $" + ++methodArgs);
						args.add(ATTRIBUTE_TASK_CONSTRAINT_DATE);
						args.add(MATRIX_DATE_FORMAT.format(date));
				}
		}
		// The project row's critical flag changes only in memory.
		if (map.containsKey(KEY_DIRTY_CRITICAL)) {
				String criticalTask = (String) map.get(KEY_CRITICAL_TASK);
				map.put(KEY_OLD_CRITICAL_TASK, criticalTask);
				map.remove(KEY_DIRTY_CRITICAL);
				// the project itself has no critical flag
				if (!Task.RELATIONSHIP_PROJECT_ACCESS_LIST.equals((String) map
						.get("relationship"))) {
					buf.append(" $" + ++methodArgs);
					buf.append(" $" + ++methodArgs);
					args.add(ATTRIBUTE_CRITICAL_TASK);
					args.add(criticalTask);
				}
		}
		if (map.containsKey(KEY_DIRTY_PERCENT_COMPLETE)) {
				map.remove(KEY_DIRTY_PERCENT_COMPLETE);
				String percent = (String) map.get(KEY_PERCENT_COMPLETE);
				buf.append(" $" + ++methodArgs);
				buf.append(" $" + ++methodArgs);
				args.add(ATTRIBUTE_PERCENT_COMPLETE);
				args.add(percent);
		}
		if (map.containsKey(KEY_DIRTY_ACTUAL_START)) {
				map.remove(KEY_DIRTY_ACTUAL_START);
				Date date = (Date) map.get(KEY_ACTUAL_START_DATE);
				if (date != null) {
						map.put(KEY_OLD_ACTUAL_START_DATE, date);
						buf.append(" $" + ++methodArgs);
						buf.append(" $" + ++methodArgs);
						args.add(DomainConstants.ATTRIBUTE_TASK_ACTUAL_START_DATE);
						args.add(MATRIX_DATE_FORMAT.format(date));
				} else {
						// A removed actual date is written as empty text.
						map.remove(KEY_OLD_ACTUAL_START_DATE);
						buf.append(" $" + ++methodArgs);
						buf.append(" $" + ++methodArgs);
						args.add(DomainConstants.ATTRIBUTE_TASK_ACTUAL_START_DATE);
						args.add("");
				}
		}
		if (map.containsKey(KEY_DIRTY_ACTUAL_FINISH)) {
				map.remove(KEY_DIRTY_ACTUAL_FINISH);
				Date date = (Date) map.get(KEY_ACTUAL_FINISH_DATE);
				if (date != null) {
						map.put(KEY_OLD_ACTUAL_FINISH_DATE, date);
						buf.append(" $" + ++methodArgs);
						buf.append(" $" + ++methodArgs);
						args.add(DomainConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
						args.add(MATRIX_DATE_FORMAT.format(date));
				} else {
						map.remove(KEY_OLD_ACTUAL_FINISH_DATE);
						buf.append(" $" + ++methodArgs);
						buf.append(" $" + ++methodArgs);
						args.add(DomainConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
						args.add("");
				}
		}
		if (map.containsKey(KEY_DIRTY_ACTUAL_DURATION)) {
				map.remove(KEY_DIRTY_ACTUAL_DURATION);
				Double value = Task.parseToDouble(map
						.get(KEY_ACTUAL_DURATION));
				map.put(KEY_OLD_ACTUAL_DURATION, value);
				String str = value.toString();
				buf.append(" $" + ++methodArgs);
				buf.append(" $" + ++methodArgs);
				args.add(DomainConstants.ATTRIBUTE_TASK_ACTUAL_DURATION);
				args.add(str);
		}
		// done generating attribute updates, run the command
		if (args.size() > 1) {
				// Arguments beyond the id mean at least one pair was queued.
				_taskUpdateCounter++;
				MqlUtil.mqlCommand(context, buf.toString(), args);
		}
}

/**
 * Returns the duration as 'number unit' in the labelled unit, or the raw value when the label is
 * not a known unit.
 */
protected static String getDurationDenormalized(Context context,
			String duration, String label) throws FrameworkException {
		String mesg = duration;
		Unit unit = (Unit) _unitsLabel.get(label);
		if (unit != null) {
				String value = unit.denormalize(duration);
				mesg = Task.parseToDouble(value) + " "
						+ unit.getName();
		}
		return mesg;
}

/**
 * Collects the predecessor ids of a task and of all its ancestors; reaching startTaskId as an
 * ancestor adds it and stops that branch.
 */
protected static void getPredecessors(Context context,
			TaskDateRollup rollup, Map map, ArrayList predecessors,
			String startTaskId) throws Exception {
		MapList dependencies = getDependencies(map, true);
		for (int ii = 0; ii < dependencies.size(); ii++) {
				predecessors.add(((Map) dependencies.get(ii))
						.get(KEY_DEPENDENCY_ID));
		}
		StringList parents = (StringList) map.get(KEY_PARENT_ID);
		for (int ii = 0; ii < parents.size(); ii++) {
				String id = (String) parents.get(ii);
				if (startTaskId.equals(id)) {
						predecessors.add(startTaskId);
				} else {
						getPredecessors(context, rollup, rollup.getTaskInfo(
								context, id), predecessors, startTaskId);
				}
		}
}

/**
 * Collects the predecessor ids of a task and all its descendants; reaching startTaskId adds it and
 * stops that branch.
 */
protected static void getChildPredecessors(Context context,
			TaskDateRollup rollup, Map map, ArrayList predecessors,
			String startTaskId) throws Exception {
		if (startTaskId.equals((String) map.get(KEY_ID))) {
				predecessors.add(startTaskId);
		} else {
				MapList dependencies = getDependencies(map, true);
				for (int ii = 0; ii < dependencies.size(); ii++) {
						predecessors.add(((Map) dependencies.get(ii))
								.get(KEY_DEPENDENCY_ID));
				}
				StringList children = (StringList) map.get(KEY_SUBTASK_IDS);
				for (int ii = 0; ii < children.size(); ii++) {
						String id = (String) children.get(ii);
						getChildPredecessors(context, rollup, rollup
								.getTaskInfo(context, id), predecessors,
								startTaskId);
				}
		}
}

/**
 * Returns false when making endTaskId a predecessor of startTaskId would close a cycle, true
 * otherwise; it collects everything that precedes endTaskId directly, through ancestors or through
 * descendants, and recurses through that list.
 */
protected static boolean checkCircularDependency(Context context,
			TaskDateRollup rollup, String startTaskId, String endTaskId,
			ArrayList predecessors) throws Exception {
		// A task cannot be its own predecessor.
		if (startTaskId.equals(endTaskId)) {
				return false;
		}
		Map startMap = rollup.getTaskInfo(context, endTaskId);
		getPredecessors(context, rollup, startMap, predecessors, startTaskId);
		getChildPredecessors(context, rollup, startMap, predecessors,
				startTaskId);
		for (Iterator itr = predecessors.iterator(); itr.hasNext();) {
				String id = (String) itr.next();
				if (startTaskId.equals(id)) {
						return false;
				}
		}
		while (predecessors.size() > 0) {
				String endId = (String) predecessors.get(0);
				// Removes every copy of the id before recursing into it.
				while (predecessors.remove(endId))
					;
				if (checkCircularDependency(context, rollup, startTaskId, endId,
						predecessors) == false) {
						return false;
				}
		}
		return true;
}

/**
 * The project row counts as critical while its tasks are checked, then is cleared, since projects
 * carry no critical flag.
 */
protected void identifyCriticalTasks(Context context, Map map)
			throws Exception {
		String projectId = (String) map.get(KEY_PROJECT_ACCESS_LIST_ID);
		setTaskAsCritical(map, "TRUE");
		identifyCriticalChildTask(context, map, projectId);
		setTaskAsCritical(map, "FALSE");
}

/**
 * Children finishing no earlier than the parent's finish are critical, along with their own
 * children and the predecessors that drive them.
 */
protected void identifyCriticalChildTask(Context context, Map map,
			String projectId) throws Exception {
		StringList subtasks = (StringList) map.get(KEY_SUBTASK_IDS);
		Date finish = (Date) map.get(KEY_FINISH_DATE);
		for (int ii = 0; ii < subtasks.size(); ii++) {
				Map mapList = getTaskInfo(context, (String) subtasks.get(ii));
				if (isFromSameProject(projectId, mapList) == false
						|| "TRUE".equals(mapList.get(KEY_CRITICAL_TASK))
						|| ((Date) mapList.get(KEY_FINISH_DATE))
								.compareTo(finish) < 0) {
						continue;
				}
				setTaskAsCritical(mapList, "TRUE");
				identifyCriticalChildTask(context, mapList, projectId);
				checkForCriticalDependencies(context, mapList, projectId);
		}
}

/**
 * Marks ancestors critical upward, checking each newly marked one's children and links.
 */
protected void setCriticalParentTask(Context context, Map map,
			String projectId) throws Exception {
		StringList parentTasks = (StringList) map.get(KEY_PARENT_ID);
		for (int ii = 0; ii < parentTasks.size(); ii++) {
				String svrId = (String) parentTasks.get(ii);
				Map map2 = getTaskInfo(context, svrId);
				if ("TRUE".equals(map2.get(KEY_CRITICAL_TASK)) == false) {
						setTaskAsCritical(map2, "TRUE");
						identifyCriticalChildTask(context, map2, projectId);
						checkForCriticalDependencies(context, map2, projectId);
						setCriticalParentTask(context, map2, projectId);
				}
		}
}

/**
 * A predecessor is critical when the date its link gives is not earlier than this task's date, so
 * it leaves no slack.
 */
protected void checkForCriticalDependencies(Context context,
			Map map, String projectId) throws Exception {
		MapList dependencies = getDependencies(map, true);
		for (int ii = 0; ii < dependencies.size(); ii++) {
				Map dependency = (Map) dependencies.get(ii);
				Map mapList = getTaskInfo(context, (String) dependency
						.get(KEY_DEPENDENCY_ID));
				if ("TRUE".equals(mapList.get(KEY_CRITICAL_TASK))
						|| isFromSameProject(projectId, mapList) == false) {
						continue;
				}
				String linkType = (String) dependency.get(KEY_DEPENDENCY_TYPE);
				// SF links are not followed.
				if ("SF".equals(linkType)) {
						continue;
				}
				// The lag is used as a day count by computeDependencyDate.
				double offset = Task.parseToDouble((String) dependency
						.get(KEY_DEPENDENCY_LAG));
				Date newDate = null;
				Date taskDate = null;
				if ("FS".equals(linkType)) {
						Date date = (Date) mapList.get(KEY_FINISH_DATE);
						taskDate = (Date) map.get(KEY_START_DATE);
						newDate = computeDependencyDate(context, map, date,
								KEY_START_DATE, offset, "forward");
				} else if ("FF".equals(linkType)) {
						Date date = (Date) mapList.get(KEY_FINISH_DATE);
						taskDate = (Date) map.get(KEY_FINISH_DATE);
						newDate = computeDependencyDate(context, map, date,
								KEY_FINISH_DATE, offset, "none");
				} else if ("SS".equals(linkType)) {
						Date date = (Date) mapList.get(KEY_START_DATE);
						taskDate = (Date) map.get(KEY_START_DATE);
						newDate = computeDependencyDate(context, map, date,
								KEY_START_DATE, offset, "forward");
				}
				if (newDate.compareTo(taskDate) < 0) {
						continue;
				}
				setTaskAsCritical(mapList, "TRUE");
				identifyCriticalChildTask(context, mapList, projectId);
				checkForCriticalDependencies(context, mapList, projectId);
				setCriticalParentTask(context, mapList, projectId);
		}
}

/**
 * Sets the flag and marks it dirty only when it differs from the stored value, ignoring case.
 */
protected static void setTaskAsCritical(Map map, String flag)
			throws Exception {
		map.put(KEY_CRITICAL_TASK, flag);
		if (flag.equalsIgnoreCase((String) map
				.get(KEY_OLD_CRITICAL_TASK)) == false) {
				map.put(KEY_DIRTY_CRITICAL, KEY_DIRTY_CRITICAL);
		} else {
				map.remove(KEY_DIRTY_CRITICAL);
		}
}

/**
 * Starts the percent rollup at the project row.
 */
protected void rollupPercentComplete(Context context, Map map)
			throws Exception {
		String taskId = (String) map.get(KEY_ID);
		String projectId = (String) map.get(KEY_PROJECT_ACCESS_LIST_ID);
		rollupPercentage(context, taskId, projectId);
}

/**
 * Rolls the percent complete values up to the parents.
 * 
 * @param context
 *            the eMatrix <code>Context</code> object
 * @param taskId
 *            the id of the task
 * @param projectId
 *            the project id
 * @throws Exception
 *             if the operation fails
 */
protected void rollupPercentage(Context context, String taskId,
			String projectId) throws Exception {
		double totalDurationSum = 0.0;
		double completedSum = 0.0;
		String accumulateCompletion = null;

		Map map = getTaskInfo(context, taskId);
		StringList subtasks = (StringList) map.get(KEY_SUBTASK_IDS);
		// Summary tasks of this project combine their children weighted by duration; a leaf, or a
		// summary from another project, supplies its duration and duration times percent.
		if (subtasks.size() > 0 && isFromSameProject(projectId, map)) {
				for (int ii = 0; ii < subtasks.size(); ii++) {
						String subTaskid = (String) subtasks.get(ii);
						rollupPercentage(context, subTaskid, projectId);
						Map subTaskmap = getTaskInfo(context, subTaskid);
						Double durationNext = Task.parseToDouble(subTaskmap
								.get(KEY_TOTAL_DURATION));
						Double completedNext = Task.parseToDouble(subTaskmap
								.get(KEY_COMPLETED_DURATION));
						totalDurationSum += durationNext.doubleValue();
						completedSum += completedNext.doubleValue();

						// accumulateCompletion ends as the first child percent that is not 100, or
						// 100 when every child is complete.
						if (accumulateCompletion == null
								|| 100.0 == Task
										.parseToDouble(accumulateCompletion)) {
								accumulateCompletion = (String) subTaskmap
										.get(KEY_PERCENT_COMPLETE);
						}
				}
				String result = null;
				// E.g. children of 4 days at 50% and 2 days at 100% give 4 of 6, 66.66...%.
				if (totalDurationSum > 0.0) {
						String temp = null;
						double percent = (completedSum / totalDurationSum) * 100;
						// only report 100% when all subtasks are complete
						if (percent == 100.0) {
								// A 100% total with an incomplete child, such as a zero-duration
								// one, is reported as 99.
								if (100.0 != Task
										.parseToDouble(accumulateCompletion)) {
										percent = 99.0;
								}
						}
						// The text is cut to one decimal, truncating: 66.666... formats as 66.667
						// and then becomes "66.6".
						DecimalFormat df = new DecimalFormat("###.###", new DecimalFormatSymbols(Locale.US));
						String formateddoubleString = df.format(percent);
						temp = String.valueOf(Double
								.valueOf(formateddoubleString));
						result = temp.substring(0, temp.indexOf(".") + 2);
				} else {
						// Without duration the summary is 100 only when every child is, else 0.
						if (100.0 == Task
								.parseToDouble(accumulateCompletion)) {
								result = accumulateCompletion;
						} else {
								result = "0";
						}
				}
				// Marked dirty only when the number changed.
				if (Double
						.compare(
								Task.parseToDouble(result),
								Task
										.parseToDouble((String) map
												.get(KEY_PERCENT_COMPLETE))) != 0) {
						map.put(KEY_PERCENT_COMPLETE, result);
						map.put(KEY_DIRTY_PERCENT_COMPLETE,
								KEY_DIRTY_PERCENT_COMPLETE);
						map.put(KEY_DIRTY_FLAG, KEY_DIRTY_FLAG);
				}
		} else {
				// Leaf: completed duration = duration × percent / 100, e.g. 4 days at 25% gives 1.
				double percentComplete = Task.parseToDouble((String) map
						.get(KEY_PERCENT_COMPLETE));
				totalDurationSum = Double
						.valueOf(Task.parseToDouble(map
								.get(KEY_DURATION)));
				if (totalDurationSum > 0.0) {
						completedSum = (totalDurationSum * percentComplete) / 100;
				}
		}
		map.put(KEY_TOTAL_DURATION, Task
				.parseToDouble(totalDurationSum));
		map.put(KEY_COMPLETED_DURATION, Task
				.parseToDouble(completedSum));
}

/**
 * Runs a rollup on prepared maps keyed "1" to "n", where "1" is the project; nothing is saved, and
 * the dirty flags show which values changed.
 */
public void performAutmationTest(Context context, Map sourceTasks)
			throws Exception {
		Map parent = (Map) sourceTasks.get("1");
		Map child = null;
		Map task = (Map) sourceTasks.get("2");
		// determine driving task
		String type = null;
		// A zero-duration task 2 gives the constraint type; otherwise the parent gives it and its
		// dates are used.
		if ("0".equals((String) task.get(KEY_OLD_DURATION))) {
				type = (String) task.get(KEY_CONSTRAINT_TYPE);
		} else {
				type = (String) parent.get(KEY_CONSTRAINT_TYPE);
				task = parent;
		}
		// set master flags
		String prjType = null;
		child = null;
		String dateString = null;
		// ALAP makes a finish-scheduled run from the driving task's old finish, anything else a
		// start-scheduled one from its old start.
		if (CONSTRAINT_ALAP.equals(type)) {
				dateString = (String) task.get(KEY_OLD_FINISH_DATE);
				prjType = SCHEDULE_FROM_FINISH;
		} else {
				dateString = (String) task.get(KEY_OLD_START_DATE);
				prjType = SCHEDULE_FROM_START;
		}
		String schedule = "d";
		int last = sourceTasks.size();
		for (int ii = 1; ii <= last; ii++) {
				child = (Map) sourceTasks.get(String.valueOf(ii));
				child.put(KEY_OWNER, context.getUser());

				child.put(KEY_OLD_ACTUAL_START_DATE, "");
				child.put(KEY_OLD_ACTUAL_FINISH_DATE, "");
				child.put(KEY_OLD_ACTUAL_DURATION, "0");
				// Treating each map as a project row skips the constraint rewrites, and their
				// database writes, in processTask.
				child.put("relationship",
						Task.RELATIONSHIP_PROJECT_ACCESS_LIST);
				// Units "d", project id "0" and ASAP defaults; Schedule Based On receives the
				// Schedule From value, so actual dates are never applied.
				processTask(context, child, schedule, "0", CONSTRAINT_ASAP,
						prjType, CONSTRAINT_ASAP);
		}
		Date constraintDate = MATRIX_DATE_FORMAT.parse(dateString);
		parent.put(KEY_CONSTRAINT_TYPE, prjType);
		parent.put(KEY_CONSTRAINT_DATE, constraintDate);
		// Replaces the cache so getTaskInfo finds these maps by their keys.
		_tasks = sourceTasks;
		performProjectRollup(context, parent, String.valueOf(System
				.currentTimeMillis()));
		for (int ii = 1; ii <= last; ii++) {
				child = (Map) sourceTasks.get(String.valueOf(ii));
				updateDirtyFlag(child);
		}
}

/**
 * Updates the mapList info with attributes specifying the basis for new date
 * calculations
 * 
 * @param mapList
 *            information about the task
 * @param taskInfo
 *            the predecessor mapList of the task
 * @param predecessorNode
 *            the predessor node
 */
protected void updateDependencyMessage(Map mapList, Map taskInfo,
			boolean predecessorNode) {
		// Records a link-driven date with an empty type and zero duration and lag.
		updateDependencyMessage(mapList, taskInfo, predecessorNode, "", 0.0, 0.0);
}

/**
 * Stores which link set the task's dates; calculateZeroDurationTaskDates reads dependencyType,
 * dependencyDuration and LagTime back.
 */
protected void updateDependencyMessage(Map mapList, Map taskInfo,
			boolean predecessorNode, String dependencyType, double dependencyDuration,
			double dependencyLag) {
		String taskName = (String) taskInfo.get(DomainObject.SELECT_NAME);
		Object taskSeqObj = taskInfo.get(SELECT_ATTRIBUTE_SEQUENCE_ORDER);
		String taskSeqOrder = "";
		if (taskSeqObj instanceof String) {
				taskSeqOrder = (String) taskSeqObj;
		}
		String flag = null;
		boolean dependencyFlag = false;
		flag = (String) taskInfo.get(KEY_MESSAGE_DEPENDENCY_FLAG);
		// The reported source becomes 'Parent Dependency' when the driving task's map carries that
		// flag.
		if (UIUtil.isNotNullAndNotEmpty(flag)
				&& "Parent Dependency".equalsIgnoreCase(flag)) {
				dependencyFlag = true;
		}
		mapList.put("DatesCalculatedBy", "Task Dependency");
		mapList.put("DateCalculateByPredecessor", predecessorNode);
		mapList.put("DatesCalculateByTaskName", taskName);
		mapList.put("DatesCalculateByTaskId", taskSeqOrder);
		mapList.put("dependencyType", dependencyType);
		mapList.put("dependencyDuration", dependencyDuration);
		mapList.put("LagTime", dependencyLag);
		if (dependencyFlag) {
				mapList.put("DatesCalculatedBy", "Parent Dependency");
		}
}

/**
 * Updates the mapList info with attributes specifying the basis for new date
 * calculations
 * 
 * @param mapList
 *            information about the task
 * @param milestone
 *            the constraint map driving the dates
 */
protected void updateConstraintMessage(Map mapList, Map milestone) {
		// Stores which constraint set the dates; SELECT_TASK_CONSTRAINT_DATE equals
		// KEY_CONSTRAINT_DATE, so the constraint's own date is reported.
		boolean constraintFlag = false;
		String milestoneName = (String) milestone
				.get(KEY_CONSTRAINT_TYPE);
		String constraintIsParent = (String) milestone
				.get(KEY_MESSAGE_CONSTRAINT_FLAG);
		Date constraintDate = (Date) milestone
				.get(SELECT_TASK_CONSTRAINT_DATE);
		String taskName = (String) milestone
				.get(DomainObject.SELECT_NAME);
		Object taskSeqObj = milestone
				.get(SELECT_ATTRIBUTE_SEQUENCE_ORDER);
		String taskSeqOrder = "";
		if (taskSeqObj instanceof String) {
				taskSeqOrder = (String) taskSeqObj;
		}
		if (UIUtil.isNotNullAndNotEmpty(constraintIsParent)) {
				constraintFlag = true;
		}
		mapList.put("DatesCalculatedByConstraintType", milestoneName);
		mapList.put("DatesCalculatedByConstraintDate", constraintDate);
		mapList.put("DatesCalculateByTaskName", taskName);
		mapList.put("DatesCalculateByTaskId", taskSeqOrder);
		mapList.put("DatesCalculatedBy", "Task Constraint");
		if (constraintFlag) {
				mapList.put("DatesCalculatedBy", "Parent Constraint");
		}
}

/**
 * Updates the map list info with attributes specifying the basis
 * for the summary task date calculations
 * 
 * @param mapList
 *            information about the task
 * @param earlyStartTaskName
 *            the task with the earliest start
 * @param earlyStartTaskId
 *            the sequence id of the task with the earliest start
 * @param lateFinishTaskName
 *            the task with the latest finish
 * @param lateFinishTaskId
 *            the sequence id of the task with the latest finish
 */
protected void updateSummaryTaskMessage(Map mapList,
			String earlyStartTaskName, String earlyStartTaskId,
			String lateFinishTaskName, String lateFinishTaskId) {
		// Names and sequence ids of the children that set the summary's start and finish.
		mapList.put("earlyStartTaskName", earlyStartTaskName);
		mapList.put("earlyStartTaskId", earlyStartTaskId);
		mapList.put("lateFinishTaskName", lateFinishTaskName);
		mapList.put("lateFinishTaskId", lateFinishTaskId);
		mapList.put("DatesCalculatedBy", "DatesCalculatedByChildTasks");
}
}
