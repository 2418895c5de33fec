/*
 * Collects one project's schedule, risk, issue, member, financial and assessment data and turns it
 * into status-tile maps, chart count arrays, and comma-joined quoted strings that embed JavaScript
 * expressions. The constructor loads localized labels and colors, reads the project's own
 * attributes into projectInfo, and expands the project once into projectInfoList. Most later
 * methods filter that cached list by type, level or flag instead of querying again; issues,
 * opportunities, member assignments and cost or benefit items are fetched on demand. The
 * categorize helpers key their result maps by the localized labels, so labels must be loaded
 * before any report method runs. Chart methods also store their categorized lists in fields, and
 * the matching public getters return empty lists until that chart method has been called.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.Issue;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.program.fiscal.CalendarType;
import com.calnera.apps.program.fiscal.Helper;
import com.calnera.apps.program.fiscal.Interval;
import com.calnera.apps.program.fiscal.IntervalType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * One instance serves one project in one mode. Its fields are filled by the constructor and by the
 * chart methods, and nothing resets them. A second call to a chart method replaces the stored
 * lists with freshly computed ones rather than adding to them.
 */
public class StatusReport
{

    /**
     * Keys under which the tile methods store each tile's header, body, footer and color code:
     * four keys for each of eight tiles. getStatusTileInfo merges every tile map into one map with
     * putAll, so each key string must stay unique across all tiles or one tile would overwrite
     * another.
     */
    public final String PROJECT_PROGRESS_STATUS_HEADER = "Project Progress Status Header";
    public final String PROJECT_PROGRESS_STATUS_BODY  = "Project Progress Status Body";
    public final String PROJECT_PROGRESS_STATUS_FOOTER  = "Project Progress Status Footer";
    public final String PROJECT_PROGRESS_STATUS_COLORCODE = "Project Progress Status Colorcode";
    public final String SLIP_DAYS_STATUS_HEADER = "Slipped By Status Header";
    public final String SLIP_DAYS_STATUS_BODY  = "Slipped By Status Body";
    public final String SLIP_DAYS_STATUS_FOOTER  = "Slipped By Status Footer";
    public final String SLIP_DAYS_STATUS_COLORCODE = "Slipped By Status Colorcode";
    public final String LATE_TASK_STATUS_HEADER = "Late Task Status Header";
    public final String LATE_TASK_STATUS_BODY  = "Late Task Status Body";
    public final String LATE_TASK_STATUS_FOOTER  = "Late Task Status Footer";
    public final String LATE_TASK_STATUS_COLORCODE  = "Late Task Status Colorcode";
    public final String OVERLOADED_STATUS_HEADER  = "Overloaded Status Header";
    public final String OVERLOADED_STATUS_BODY  = "Overloaded Status Body";
    public final String OVERLOADED_STATUS_FOOTER  = "Overloaded Status Footer";
    public final String OVERLOADED_STATUS_COLORCODE = "Overloaded Status Colorcode";
    public final String MILESTONE_STATUS_HEADER = "Milestone Status Header";
    public final String MILESTONE_STATUS_BODY  = "Milestone Status Body";
    public final String MILESTONE_STATUS_FOOTER  = "Milestone Status Footer";
    public final String MILESTONE_STATUS_COLORCODE  = "Milestone Status Colorcode";
    public final String BUDGET_STATUS_HEADER  = "Budget Status Header";
    public final String BUDGET_STATUS_BODY  = "Budget Status Body";
    public final String BUDGET_STATUS_FOOTER  = "Budget Status Footer";
    public final String BUDGET_STATUS_COLORCODE  = "Budget Status Colorcode";
    public final String RISK_STATUS_HEADER  = "Risk Status Header";
    public final String RISK_STATUS_BODY  = "Risk Status Body";
    public final String RISK_STATUS_FOOTER  = "Risk Status Footer";
    public final String RISK_STATUS_COLORCODE  = "Risk Status Colorcode";
    public final String ISSUE_STATUS_HEADER  = "Issue Status Header";
    public final String ISSUE_STATUS_BODY  = "Issue Status Body";
    public final String ISSUE_STATUS_FOOTER  = "Issue Status Footer";
    public final String ISSUE_STATUS_COLORCODE  = "Issue Status Colorcode";

    /**
     * Suffix for percentage tile bodies: an integer body of 37 becomes the text 37%.
     */
    final String PERCENT                                  = "%";
    /**
     * Constructor mode flags. 1 adds members and the budget to the expansion; 2 adds budget,
     * benefit and assessments together with their extra selects. Any other value expands only
     * subtasks and risks.
     */
    public static final int EXECUTION_MODE = 1;
    public static final int BUSINESS_MODE = 2;
    /**
     * These selects read the WBS number and sequence order stored on the Subtask relationship
     * leading into each object. The sequence order is the key the WBS lists are sorted by, and
     * validateTasksSequenceOrder narrows it to one value for objects that have several parents.
     */
    final String SELECT_SUBTASK_ATTRIBUTE_TASK_WBS = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].attribute[" + DomainConstants.ATTRIBUTE_TASK_WBS + "]";
    final String SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].attribute[" + DomainConstants.ATTRIBUTE_SEQUENCE_ORDER + "]";
    /**
     * Critical flag read back as a string; the late-task tile counts a late summary task as
     * critical when this value equals true, ignoring case.
     */
    final String SELECT_ATTRIBUTE_CRITICAL_TASK = "attribute[" + Task.ATTRIBUTE_CRITICAL_TASK + "]";
    /**
     * The late-task tile skips task-type entries whose value here is TRUE, so they count neither
     * as late nor as on time.
     */
    final String SELECT_IS_DELETED_SUBTASK = "to[" + DomainConstants.RELATIONSHIP_DELETED_SUBTASK + "]";
    final String SELECT_ATTRIBUTE_COMMENTS = "attribute[" + ProgramCentralConstants.ATTRIBUTE_COMMENTS + "]";
    final String SELECT_DELETED_SUBTASK_ATTRIBUTE_COMMENTS = SELECT_IS_DELETED_SUBTASK + "." + SELECT_ATTRIBUTE_COMMENTS;
    /**
     * Static, so the schema name is resolved once per class load. SELECT_TASK_ISSUE_ID walks this
     * relationship backwards (to[...].from.id), from a project or task to the issues connected to
     * it.
     */
    static final String RELATIONSHIP_ISSUE                       = PropertyUtil.getSchemaProperty("relationship_Issue");
    /**
     * Issue priority select, read by getProjectIssuesTileInfo to count Urgent and High issues.
     */
    final String SELECT_ISSUE_PRIOIRTY                    = "attribute[" + PropertyUtil.getSchemaProperty("attribute_Priority")+"]";
    /**
     * Ids and names of the objects linked to a task through the task deliverable relationship;
     * they are added to the project expansion so every task map carries them.
     */
    final String SELECT_DELIVERABLE_IDS = "from[" + ProgramCentralConstants.RELATIONSHIP_TASK_DELIVERABLE +"].to.id";
    final String SELECT_DELIVERABLE_NAMES = "from[" + ProgramCentralConstants.RELATIONSHIP_TASK_DELIVERABLE +"].to.name";

    /**
     * Risks and opportunities are treated as active when their current state differs from this
     * name, compared ignoring case.
     */
    final String STATE_PROJECT_RISK_COMPLETE              = PropertyUtil.getSchemaProperty("policy", Risk.POLICY_PROJECT_RISK, "state_Complete");

    /**
     * Issue date selects. categorizeByStatus reads these four attribute selects instead of the
     * task date selects whenever an item's type is in issueTypeList.
     */
    final String SELECT_ATTRIBUTE_ESTIMATED_START_DATE    = "attribute[" + ProgramCentralConstants.ATTRIBUTE_ESTIMATED_START_DATE + "]";

    final String SELECT_ATTRIBUTE_ESTIMATED_FINISH_DATE   = "attribute[" + ProgramCentralConstants.ATTRIBUTE_ESTIMATED_END_DATE + "]";

    final String SELECT_ATTRIBUTE_ACTUAL_START_DATE       = "attribute[" + ProgramCentralConstants.ATTRIBUTE_ACTUAL_START_DATE + "]";

    final String SELECT_ATTRIBUTE_ACTUAL_FINISH_DATE      = "attribute[" + ProgramCentralConstants.ATTRIBUTE_ACTUAL_END_DATE + "]";

    /**
     * Risk data selected through the Risk relationship from each expanded object. The attribute
     * names are written out literally rather than resolved from the schema.
     */
    static final String SELECT_TASK_RISK_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_RISK + "].to.id";
    static final String SELECT_TASK_RISK_PROBABILITY = "from[" + ProgramCentralConstants.RELATIONSHIP_RISK + "].to.attribute[Risk Probability]";
    static final String SELECT_TASK_RISK_IMPACT = "from[" + ProgramCentralConstants.RELATIONSHIP_RISK + "].to.attribute[Risk Impact]";
    static final String SELECT_TASK_RISK_CURRENT = "from[" + ProgramCentralConstants.RELATIONSHIP_RISK + "].to.current";
    /**
     * Opportunity selects through the same Risk relationship; they are added only to
     * getProjectOpportunity's own expansion.
     */
    final String SELECT_TASK_OPPORTUNITY_PROBABILITY = "from[" + ProgramCentralConstants.RELATIONSHIP_RISK + "].to.attribute[Opportunity Probability]";
    final String SELECT_TASK_OPPORTUNITY_IMPACT = "from[" + ProgramCentralConstants.RELATIONSHIP_RISK + "].to.attribute[Opportunity Impact]";
    static final String SELECT_TASK_ISSUE_ID = "to[" + RELATIONSHIP_ISSUE + "].from.id";

    /**
     * Replaced in the constructor with eight tile names, listed in the same order as the key
     * groups above.
     */
    public String[] PROJECT_STATUS_TILES = new String[8];

    /**
     * Localized state labels, empty until internationalizeLabels runs. categorizeByState uses them
     * as map keys, so two labels that resolve to the same text would share a single count.
     */
    public String STATE_IDLE = "";

    public String STATE_ACTIVE = "";

    public String STATE_REVIEW = "";

    public String STATE_COMPLETE = "";

    /**
     * Localized status labels used as the keys of categorizeByStatus's result. The chart methods
     * read the lists back under the same fields, so the labels must be distinct.
     */
    public String STATUS_PENDING = "";
    public String STATUS_OVERDUE = "";
    public String STATUS_LATE_START = "";
    public String STATUS_COMPLETED = "";

    /**
     * Chart colors read from property keys without a language, loaded by initializeColors before
     * any report method can run.
     */
    public String STATE_IDLE_COLOR = "";
    public String STATE_ACTIVE_COLOR = "";
    public String STATE_COMPLETE_COLOR = "";
    public String STATE_REVIEW_COLOR = "";
    public String STATUS_PENDING_COLOR = "";
    public String STATUS_OVERDUE_COLOR = "";
    public String STATUS_LATE_START_COLOR = "";
    public String STATUS_COMPLETED_COLOR = "";
    /**
     * Risk grid colors, chosen per cell by the product of probability and impact in
     * getProjectRiskGridInfo.
     */
    public String RISK_GRID_SEV1_COLOR = "";
    public String RISK_GRID_SEV2_COLOR = "";
    public String RISK_GRID_SEV3_COLOR = "";
    /**
     * Opportunity grid colors, chosen per cell in getProjectOpportunityGridInfo with bands that
     * differ from the risk grid.
     */
    public String OPPORTUNITY_GRID_SEV1_COLOR = "";
    public String OPPORTUNITY_GRID_SEV2_COLOR = "";
    public String OPPORTUNITY_GRID_SEV3_COLOR = "";
    /**
     * Localized chart, table and Gantt header labels, all set by internationalizeLabels.
     */
    public String CHART_HEADER_STATUS_TILE = "";
    public String CHART_HEADER_TASK_ALL = "";
    public String CHART_HEADER_TASK_DELIVERABLES = "";
    public String CHART_HEADER_TASK_CRITICAL = "";
    public String CHART_HEADER_TASK_TOP_LEVEL = "";
    public String CHART_HEADER_GANTT = "";
    public String CHART_HEADER_BURN_DOWN = "";
    public String TABLE_HEADER_DETAILS = "";
    public String CHART_HEADER_RISK = "";
    public String CHART_HEADER_RISK_GRID = "";
    public String CHART_HEADER_ISSUE = "";
    public String CHART_HEADER_BUDGET = "";
    public String CHART_HEADER_BENEFIT = "";
    public String CHART_HEADER_ASSESSMENT = "";
    public String CHART_HEADER_OPPORTUNITY_GRID = "";
    public String CHART_RISK_PROBABILITY = "";
    public String CHART_RISK_IMPACT = "";
    public String CHART_RISK_NO_OF_RISKS = "";
    /**
     * Localized due-date labels, used as the keys of categorizeByDueDate's result map, so they
     * must be distinct.
     */
    public String DUE_THIS_WEEK = "";
    public String DUE_THIS_MONTH = "";
    public String SOON = "";
    public String OVERDUE = "";
    public String CHART_BURNDOWN_REMAINING_TASKS = "";
    public String CHART_BURNDOWN_ACTUAL = "";
    public String CHART_BURNDOWN_PLANNED = "";
    public String GANTT_HEADER_TASKS_DUE_THIS_WEEK = "";
    public String GANTT_HEADER_TASKS_DUE_THIS_MONTH = "";
    public String GANTT_HEADER_TASKS_SOON = "";
    public String GANTT_HEADER_TASKS_OVERDUE = "";
    public String GANTT_HEADER_All_PENDING_TASKS = "";
    public String GANTT_HEADER_All_OVERDUE_TASKS = "";
    public String GANTT_HEADER_All_LATESTART_TASKS = "";
    public String GANTT_HEADER_All_COMPLETED_TASKS = "";
    public String GANTT_HEADER_TOPLEVEL_PENDING_TASKS = "";
    public String GANTT_HEADER_TOPLEVEL_OVERDUE_TASKS = "";
    public String GANTT_HEADER_TOPLEVEL_LATESTART_TASKS = "";
    public String GANTT_HEADER_TOPLEVEL_COMPLETED_TASKS = "";
    public String GANTT_HEADER_CRITICAL_PENDING_TASKS = "";
    public String GANTT_HEADER_CRITICAL_OVERDUE_TASKS = "";
    public String GANTT_HEADER_CRITICAL_LATESTART_TASKS = "";
    public String GANTT_HEADER_CRITICAL_COMPLETED_TASKS = "";
    public String GANTT_HEADER_PENDING_TASKS_WITH_DELIVERABLES = "";
    public String GANTT_HEADER_OVERDUE_TASKS_WITH_DELIVERABLES = "";
    public String GANTT_HEADER_LATESTART_TASKS_WITH_DELIVERABLES = "";
    public String GANTT_HEADER_COMPLETED_TASKS_WITH_DELIVERABLES = "";
    public String GANTT_HEADER_DELIVERABLES_DUE_THIS_WEEK = "";
    public String GANTT_HEADER_DELIVERABLES_DUE_THIS_MONTH = "";
    public String GANTT_HEADER_DELIVERABLES_SOON = "";
    public String GANTT_HEADER_DELIVERABLES_OVERDUE = "";
    public String GANTT_HEADER_CRITICAL_TASKS_DUE_THIS_WEEK = "";
    public String GANTT_HEADER_CRITICAL_TASKS_DUE_THIS_MONTH = "";
    public String GANTT_HEADER_CRITICAL_TASKS_SOON = "";
    public String GANTT_HEADER_CRITICAL_TASKS_OVERDUE = "";
    public String GANTT_HEADER_BACK_BUTTON = "";
    /**
     * Localized labels for the financial chart series.
     */
    public String CHART_FINANCIAL_BUDGET = "";
    public String CHART_FINANCIAL_BENEFIT = "";
    public String CHART_FINANCIAL_PLANNED = "";
    public String CHART_FINANCIAL_ESTIMATED = "";
    public String CHART_FINANCIAL_ACTUAL = "";

    /**
     * Localized assessment status labels, loaded in initializeColors from the Framework bundle.
     */
    public String ASSESSMENT_LABEL_RED = "";
    public String ASSESSMENT_LABEL_GREEN = "";
    public String ASSESSMENT_LABEL_YELLOW = "";
    public String ASSESSMENT_LABEL_NONE = "";

    public String ASSESSMENT_COLOR_RED = "";
    public String ASSESSMENT_COLOR_GREEN = "";
    public String ASSESSMENT_COLOR_YELLOW = "";
    public String ASSESSMENT_COLOR_NONE = "";



    /**
     * Session kept for the methods that take no Context argument, such as getIssueIds,
     * getProjectIssues and appendAssessmentData.
     */
    private Context context;
    /**
     * Every object returned by the constructor's expansion, as one map per returned row. The
     * filter methods iterate it on each call, and validateTasksSequenceOrder rewrites some of its
     * maps in place.
     */
    private MapList projectInfoList = new MapList();
    /**
     * Id of the project the report describes; also used by getIssueIds and getProjectOpportunity
     * to query the project again.
     */
    private String objectId = "";
    /**
     * The project's own selects, read with only the first batch of busSelect, so it lacks the
     * level, parent and cost keys.
     */
    private Map projectInfo = new HashMap();
    /**
     * Session locale; used only as the locale of the default yyyy formatter in getFormattedDate.
     */
    private Locale locale = Locale.ENGLISH;
    /**
     * Session language, passed to every localized label lookup.
     */
    private String strLanguage = Locale.ENGLISH.getLanguage();
    /**
     * Parser for platform date strings in the configured platform date format with the US locale;
     * shared by the late-task, due-date, assessment and financial code.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
    /**
     * Type lists filled in the constructor with each base type and its subtypes. Membership in
     * these lists decides what the filters treat as a task, risk, issue or assessment.
     */
    private StringList taskTypeList = new StringList();
    private StringList riskTypeList = new StringList();
    private StringList issueTypeList = new StringList();
    private StringList assessmentTypeList = new StringList();
    /**
     * Grows in stages: the first batch is used for the project's getInfo, then task, cost and risk
     * selects, plus mode-specific ones, are appended before the expansion.
     */
    private  StringList busSelect = new StringList();
    /**
     * Stays empty, so the expansion returns no relationship data.
     */
    private  StringList relSelect = new StringList();


    /**
     * Due-date buckets for leaf tasks, filled by getAllTasksChartInfo.
     */
    private MapList mlTasksThisWeek = new MapList();
    private MapList mlTasksThisMonth = new MapList();
    private MapList mlTasksSoon = new MapList();
    private MapList mlTasksOverdue = new MapList();

    /**
     * Status buckets for leaf tasks, filled by getAllTasksChartInfo.
     */
    private MapList allPendingTask = new MapList();
    private MapList allLateStartTask = new MapList();
    private MapList allCompleteTask = new MapList();
    private MapList allOverdueTask = new MapList();

    /**
     * Status buckets for level-1 tasks, filled by getTopLevelTasksChartData.
     */
    private MapList topLevelPendingTask = new MapList();
    private MapList topLevelLateStartTask = new MapList();
    private MapList topLevelCompleteTask = new MapList();
    private MapList topLevelOverdueTask = new MapList();

    /**
     * Status buckets for critical leaf tasks, filled by getCriticalTasksChartData.
     */
    private MapList pendingCriticalTask = new MapList();
    private MapList lateStartCriticalTask = new MapList();
    private MapList completedCriticalTask = new MapList();
    private MapList overdueCriticalTask = new MapList();

    /**
     * Status buckets for tasks that have deliverables, filled by getDeliverablesChartInfo.
     */
    private MapList pendingDeliverables = new MapList();
    private MapList lateStartDeliverables = new MapList();
    private MapList completedDeliverables = new MapList();
    private MapList overdueDeliverables = new MapList();

    /**
     * Status buckets for issues, filled by getIssuesChartInfo.
     */
    private MapList pendingIssues = new MapList();
    private MapList lateStartIssues = new MapList();
    private MapList completedIssues = new MapList();
    private MapList overdueIssues = new MapList();

    /**
     * Due-date buckets for tasks that have deliverables, filled by getDeliverablesChartInfo.
     */
    private MapList mlDeliverablesThisWeek = new MapList();
    private MapList mlDeliverablesThisMonth = new MapList();
    private MapList mlDeliverablesSoon = new MapList();
    private MapList mlDeliverablesOverdue = new MapList();

    /**
     * Due-date buckets for critical leaf tasks, filled by getCriticalTasksChartData.
     */
    private MapList mlCriticalTasksThisWeek = new MapList();
    private MapList mlCriticalTasksThisMonth = new MapList();
    private MapList mlCriticalTasksSoon = new MapList();
    private MapList mlCriticalTasksOverdue = new MapList();

    /**
     * Loads labels and colors, resolves the type lists, reads the project, expands it once, and
     * fixes multi-parent sequence orders. strLanguage is set before initReportBasics because every
     * label lookup passes it. Any exception inside is rethrown as a new MatrixException.
     */
    public StatusReport(Context pContext, String pProjectSpaceId, int mode) throws MatrixException {
        try
        {
            context = pContext;
            locale = pContext.getLocale();
            strLanguage = context.getSession().getLanguage();

            // Must run before any report method: the categorize helpers key their maps by these
            // labels, and the grids read these colors.
            initReportBasics(context);
            PROJECT_STATUS_TILES = new String[]{ "Project Progress",
                    "Slipped By",
                    "Late Task",
                    "Overloaded",
                    "Milestone",
                    "Budget",
                    "Risk",
                    "Issue"};

            // Subtype lists used by the filters; an object of any listed subtype counts the same
            // as the base type.
            taskTypeList = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_PROJECT_MANAGEMENT);
            riskTypeList = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_RISK);
            issueTypeList = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_ISSUE);

            assessmentTypeList = ProgramCentralUtil.getSubTypesList(context, Assessment.TYPE_ASSESSMENT);

            objectId = pProjectSpaceId;
            // Wrapper on the project id, used for both the attribute read and the expansion below.
            ProjectSpace projectSpace = new ProjectSpace(objectId);

            // First select batch: the common object data and dates needed both for the project
            // itself and for each expanded object.
            busSelect.addElement(DomainConstants.SELECT_ID);
            busSelect.addElement(DomainConstants.SELECT_NAME);
            busSelect.addElement(DomainConstants.SELECT_TYPE);
            busSelect.addElement(DomainConstants.SELECT_CURRENT);
            busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
            busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY);
            busSelect.addElement("originated");
            busSelect.addElement(DomainConstants.SELECT_MODIFIED);
            busSelect.addElement(DomainConstants.SELECT_POLICY);
            busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV);
            busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IU);
            busSelect.addElement(Task.SELECT_TASK_ESTIMATED_DURATION);
            busSelect.addElement(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
            busSelect.addElement(Task.SELECT_TASK_ESTIMATED_START_DATE);
            busSelect.addElement(Task.SELECT_TASK_ACTUAL_FINISH_DATE);
            busSelect.addElement(Task.SELECT_TASK_ACTUAL_START_DATE);
            busSelect.addElement(ProjectSpace.SELECT_BASELINE_CURRENT_START_DATE);
            busSelect.addElement(ProjectSpace.SELECT_BASELINE_CURRENT_END_DATE);
            // Names of the persons on the Assigned Tasks relationship, selected through literal
            // relationship and attribute names.
            busSelect.add("relationship[Assigned Tasks].from.attribute[First Name]");
            busSelect.add("relationship[Assigned Tasks].from.attribute[Last Name]");
            // Kind-of flags that validateTasksSequenceOrder reads on each expanded map to find
            // nested projects.
            busSelect.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
            busSelect.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);

            // Reads only the first batch. The selects appended below go to the expansion alone, so
            // projectInfo never has level, parent or cost keys.
            projectInfo = projectSpace.getInfo(context,busSelect); // along with project information

            // The level select is what the filters compare with "1" to keep only objects directly
            // under the project.
            busSelect.addElement(DomainConstants.SELECT_LEVEL);
            // Read as a string; getWBSLeafTasks keeps task types whose value is FALSE, that is,
            // tasks with no subtasks of their own.
            busSelect.addElement("from[Subtask]");
            // Parent id. For an object with several parents it comes back as a StringList, which
            // validateTasksSequenceOrder narrows to one id.
            busSelect.addElement(Task.SELECT_PARENT_ID);
            busSelect.addElement(Task.SELECT_BASELINE_CURRENT_END_DATE);
            busSelect.addElement(Task.SELECT_CRITICAL_TASK);
            // WBS number and sequence order from the Subtask relationship, used to order the WBS
            // lists.
            busSelect.addElement(SELECT_SUBTASK_ATTRIBUTE_TASK_WBS);
            busSelect.addElement(SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER);
            busSelect.addElement(SELECT_DELIVERABLE_IDS);
            busSelect.addElement(SELECT_DELIVERABLE_NAMES);
            busSelect.addElement(Task.SELECT_PERCENT_COMPLETE);
            busSelect.addElement(SELECT_IS_DELETED_SUBTASK);
            busSelect.addElement(SELECT_DELETED_SUBTASK_ATTRIBUTE_COMMENTS);
            busSelect.addElement(SELECT_ATTRIBUTE_CRITICAL_TASK);
            busSelect.addElement(Task.SELECT_HAS_TASK_DELIVERABLE);
            // Risk id, impact and probability linked to each expanded object; the tiles and grids
            // read Risk.SELECT_RISK_PROBABILITY and Risk.SELECT_RISK_IMPACT added below.
            busSelect.addElement(SELECT_TASK_RISK_ID);
            busSelect.addElement(SELECT_TASK_RISK_IMPACT);
            busSelect.addElement(SELECT_TASK_RISK_PROBABILITY);
            busSelect.addElement(SELECT_TASK_ISSUE_ID);
            // Planned, estimated and actual cost, read from the level-1 budget map by the budget
            // tile.
            busSelect.addElement(ProgramCentralConstants.SELECT_PLANNED_COST);
            busSelect.addElement(ProgramCentralConstants.SELECT_ESTIMATED_COST);
            busSelect.addElement(ProgramCentralConstants.SELECT_ACTUAL_COST);
            // Cost interval setting and interval range, read by getProjectBudgetChartData to
            // choose and bound the chart intervals.
            busSelect.add(ProgramCentralConstants.SELECT_COST_INTERVAL);
            busSelect.add(FinancialItem.SELECT_COST_INTERVAL_START_DATE);
            busSelect.add(FinancialItem.SELECT_COST_INTERVAL_END_DATE);
            busSelect.add(Risk.SELECT_RISK_PROBABILITY);
            busSelect.add(Risk.SELECT_RISK_IMPACT);


            // Both patterns always include subtasks and risks, and they end with a comma so the
            // mode branches can append more names.
            String strRelTypes = ProgramCentralConstants.RELATIONSHIP_SUBTASK + ","+ ProgramCentralConstants.RELATIONSHIP_RISK  + ",";
            String strEntityTypes = ProgramCentralConstants.TYPE_PROJECT_MANAGEMENT + ","+ ProgramCentralConstants.TYPE_RISK  + ",";

            if (mode == EXECUTION_MODE)
            {
                // Execution mode adds the members and the budget. Without it no person is fetched,
                // so getProjectMembers finds nobody and the overloaded tile reports 0.
                strRelTypes = strRelTypes + ProgramCentralConstants.RELATIONSHIP_MEMBER + ","+ ProgramCentralConstants.RELATIONSHIP_PROJECT_FINANCIAL_ITEM;
                strEntityTypes = strEntityTypes + ProgramCentralConstants.TYPE_PERSON  + "," + ProgramCentralConstants.TYPE_BUDGET;
            }
            else if (mode == BUSINESS_MODE)
            {

                // Business mode adds budget, benefit and assessments, plus selects for benefit
                // intervals and each assessment status and comment. Without this branch
                // getProjectBenefit finds nothing, so the benefit chart returns its empty array
                // and the assessment history has no points.
                strRelTypes = strRelTypes +  ","+  ProgramCentralConstants.RELATIONSHIP_PROJECT_FINANCIAL_ITEM + "," + Assessment.RELATIONSHIP_PROJECT_ASSESSMENT;
                strEntityTypes = strEntityTypes  +  ","+  ProgramCentralConstants.TYPE_BUDGET + "," + ProgramCentralConstants.TYPE_BENEFIT + "," + Assessment.TYPE_ASSESSMENT;

                busSelect.add(ProgramCentralConstants.SELECT_BENEFIT_INTERVAL);
                busSelect.add(FinancialItem.SELECT_BENEFIT_INTERVAL_START_DATE);
                busSelect.add(FinancialItem.SELECT_BENEFIT_INTERVAL_END_DATE);
                busSelect.add(Assessment.SELECT_ORIGINATOR);
                busSelect.add(Assessment.SELECT_ASSESSMENT_STATUS);
                busSelect.add(Assessment.SELECT_ASSESSMENT_COMMENTS);
                busSelect.add(Assessment.SELECT_RESOURCE_STATUS);
                busSelect.add(Assessment.SELECT_RESOURCE_COMMENTS);
                busSelect.add(Assessment.SELECT_SCHEDULE_STATUS);
                busSelect.add(Assessment.SELECT_SCHEDULE_COMMENTS);
                busSelect.add(Assessment.SELECT_FINANCE_STATUS);
                busSelect.add(Assessment.SELECT_FINANCE_COMMENTS);
                busSelect.add(Assessment.SELECT_RISK_STATUS);
                busSelect.add(Assessment.SELECT_RISK_COMMENTS);
            }

            // Expands from the project through the combined patterns; the level select added above
            // records how deep each returned object sits.
            MapList mlSubObjects = projectSpace.getRelatedObjects(context,
                    strRelTypes,            // relationship pattern
                    strEntityTypes,                                    // object pattern
                    busSelect,                                  // object selects
                    relSelect,                                          // relationship selects
                    false,                                              // to direction
                    true,                                               // from direction
                    (short) 0,                                          // recursion level
                    "",                                                 // object where clause
                    "",                                                 // relationship where clause
                    (short) 0,
                    false,
                    true,
                    (short) 0,
                    null, null, null, null, null,
                    (short) 0);

            // Kept as the single cached source for every later filter.
            projectInfoList.addAll(mlSubObjects);

            // Runs after the list is complete because it checks parent ids against the ids of all
            // expanded objects.
            validateTasksSequenceOrder();
        }
        catch(Exception e)
        {
            throw new MatrixException();
        }
    }

    /**
     * For nested project or concept entries that report several parents, keeps only the first
     * parent id belonging to this project and the sequence order at the same index. Example:
     * parents [outside id, T7] with orders ["3","5"] become parent T7 and order "5". The parent
     * and order lists must be parallel. An entry with no matching parent keeps both lists.
     */
    private void validateTasksSequenceOrder() throws MatrixException
    {
        // Ids of every expanded object; a parent counts as part of this project when its id is in
        // this list.
        StringList projTasks = new StringList();
        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            projTasks.add((String)map.get(DomainConstants.SELECT_ID));
        }
        // The project id is added so objects placed directly under the project also find a
        // matching parent.
        projTasks.add(objectId);

        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            Object parentObj = map.get(Task.SELECT_PARENT_ID);
            String isKindOfProjectSpace = (String)map.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
            String isKindOfProjectConcept = (String)map.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);

            // Skips any entry that is neither a project space nor a concept, and any entry whose
            // parent id is a single value, since there is nothing to narrow.
            if (!("True".equalsIgnoreCase(isKindOfProjectSpace) || "True".equalsIgnoreCase(isKindOfProjectConcept)) || !(parentObj instanceof StringList))
            {
                continue;
            }

            StringList parentIdsList = (StringList)parentObj;

            StringList sequenceOrderList = (StringList)map.get(SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER);
            String sequenceOrder = "";
            for (int i=0;i<parentIdsList.size();i++)
            {
                String parentId = (String)parentIdsList.get(i);
                if (projTasks.contains(parentId))
                {
                    // Overwrites the entry in place in projectInfoList, so later sorts by sequence
                    // order see one value instead of a list.
                    map.put(Task.SELECT_PARENT_ID, parentId);
                    map.put(SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER, sequenceOrderList.get(i));
                    break;
                }
            }
        }
    }



    /**
     * Loads every localized label from the ProgramCentral, Framework and Components strings in the
     * session language. The order of the lookups does not matter, but the fields must be set
     * before any categorize helper uses them as keys. Any failure is wrapped, with its cause, in a
     * MatrixException.
     */
    private void internationalizeLabels(Context context) throws MatrixException {

        String language = strLanguage;

        try
        {
            // Task States
            STATE_IDLE = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.State.Project_Task.Idle", language);
            STATE_ACTIVE = EnoviaResourceBundle.getProperty(context,"Framework", "emxFramework.State.Project_Task.Active", language);
            STATE_REVIEW = EnoviaResourceBundle.getProperty(context,"Framework", "emxFramework.State.Project_Task.Review", language);
            STATE_COMPLETE = EnoviaResourceBundle.getProperty(context,"Framework", "emxFramework.State.Project_Task.Complete", language);

            // Task Status (From Due Date and Dates)
            STATUS_COMPLETED = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.TaskStatus.Completed", language);
            STATUS_OVERDUE = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.TaskStatus.Overdue", language);
            STATUS_LATE_START = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.TaskStatus.LateStart", language);
            STATUS_PENDING = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.TaskStatus.Pending", language);

            // Labels
            DUE_THIS_WEEK = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.ThisWeek", language);
            DUE_THIS_MONTH = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.ThisMonth", language);
            SOON = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.Soon", language);
            OVERDUE = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.Overdue", language);

            // Headers
            CHART_HEADER_TASK_ALL = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.TasksAll", language);
            CHART_HEADER_TASK_DELIVERABLES = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.DeliverableTask", language);
            CHART_HEADER_TASK_CRITICAL = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusChart.Header.CriticalTasks", language);
            CHART_HEADER_GANTT = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Action.GanttChart", language);
            CHART_HEADER_STATUS_TILE = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.ProjectStatus", language);
            CHART_HEADER_TASK_TOP_LEVEL = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusChart.Header.TopLevelTasks", language);
            CHART_HEADER_BURN_DOWN = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusChart.Header.BurnDown", language);
            TABLE_HEADER_DETAILS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.Table.Details", language);
            CHART_HEADER_RISK = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.ProgramTop.Risks", language);
            CHART_HEADER_RISK_GRID = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.RiskGrid.Header", language);
            CHART_HEADER_BUDGET = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Budget.ProjectBudget", language);
            CHART_HEADER_BENEFIT = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.BusinessGoal.Benefit", language);
            CHART_HEADER_ASSESSMENT = ProgramCentralUtil.getPMCI18nString(context, "emxFramework.Command.Assessment", language);
            CHART_HEADER_ISSUE = EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.Command.IssuePart", language);
            CHART_HEADER_OPPORTUNITY_GRID = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.OpportunityGrid.Header", language);

            CHART_BURNDOWN_REMAINING_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.BurnDown.RemainingTasks", language);
            CHART_BURNDOWN_ACTUAL = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.Actual", language);
            CHART_BURNDOWN_PLANNED = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.Planned", language);

            CHART_RISK_PROBABILITY = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Risk.Probability", language);
            CHART_RISK_IMPACT = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Risk.Impact", language);
            CHART_RISK_NO_OF_RISKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.Risk.NoOfRisks", language);

            CHART_FINANCIAL_BUDGET = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.Financial.BudgetValues", language);
            CHART_FINANCIAL_BENEFIT = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.Financial.BenefitValues", language);
            CHART_FINANCIAL_PLANNED = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.Planned", language);
            CHART_FINANCIAL_ESTIMATED = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.Estimated", language);
            CHART_FINANCIAL_ACTUAL = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.Actual", language);

            GANTT_HEADER_TASKS_DUE_THIS_WEEK = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.OpenTasksThisWeek", language);
            GANTT_HEADER_TASKS_DUE_THIS_MONTH = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.OpenTasksThisMonth", language);
            GANTT_HEADER_TASKS_SOON = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.OpenTasksSoon", language);
            GANTT_HEADER_TASKS_OVERDUE = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.OpenTasksOverdue", language);

            GANTT_HEADER_All_PENDING_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.AllPendingTasks", language);
            GANTT_HEADER_All_OVERDUE_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.AllOverDueTasks", language);
            GANTT_HEADER_All_LATESTART_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.AllLateStartTasks", language);
            GANTT_HEADER_All_COMPLETED_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.AllCompletedTasks", language);
            GANTT_HEADER_TOPLEVEL_PENDING_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.TopLevelPendingTasks", language);
            GANTT_HEADER_TOPLEVEL_OVERDUE_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.TopLevelOverDueTasks", language);
            GANTT_HEADER_TOPLEVEL_LATESTART_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.TopLevelLateStartTasks", language);
            GANTT_HEADER_TOPLEVEL_COMPLETED_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.TopLevelCompletedTasks", language);
            GANTT_HEADER_CRITICAL_PENDING_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.CriticalPendingTasks", language);
            GANTT_HEADER_CRITICAL_OVERDUE_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.CriticalOverDueTasks", language);
            GANTT_HEADER_CRITICAL_LATESTART_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.CriticalLateStartTasks", language);
            GANTT_HEADER_CRITICAL_COMPLETED_TASKS = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.CriticalCompletedTasks", language);
            GANTT_HEADER_PENDING_TASKS_WITH_DELIVERABLES = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.PendingTasksWithDeliverables", language);
            GANTT_HEADER_OVERDUE_TASKS_WITH_DELIVERABLES = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.OverDueTasksWithDeliverables", language);
            GANTT_HEADER_LATESTART_TASKS_WITH_DELIVERABLES = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.LateStartTasksWithDeliverables", language);
            GANTT_HEADER_COMPLETED_TASKS_WITH_DELIVERABLES = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusReport.CompletedTasksWithDeliverables", language);

            GANTT_HEADER_DELIVERABLES_DUE_THIS_WEEK = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.OpenDeliverablesThisWeek", language);
            GANTT_HEADER_DELIVERABLES_DUE_THIS_MONTH = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.OpenDeliverablesThisMonth", language);
            GANTT_HEADER_DELIVERABLES_SOON = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.OpenDeliverablesSoon", language);
            GANTT_HEADER_DELIVERABLES_OVERDUE = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.OpenDeliverablesOverdue", language);

            GANTT_HEADER_CRITICAL_TASKS_DUE_THIS_WEEK = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.OpenCriticalTasksThisWeek", language);
            GANTT_HEADER_CRITICAL_TASKS_DUE_THIS_MONTH = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.OpenCriticalTasksThisMonth", language);
            GANTT_HEADER_CRITICAL_TASKS_SOON = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.OpenCriticalTasksSoon", language);
            GANTT_HEADER_CRITICAL_TASKS_OVERDUE = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.OpenCriticalTasksOverdue", language);

            GANTT_HEADER_BACK_BUTTON = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.Default", language);

        }
        catch(Exception e)
        {
            throw new MatrixException(e);
        }
    }

    /**
     * Reads chart colors from property keys that take no language, and reads the four assessment
     * labels in the session language. Failures are wrapped in a MatrixException.
     */
    private void initializeColors(Context context) throws MatrixException
    {
        String language = strLanguage;
        try
        {
            //Task Color
            STATUS_PENDING_COLOR          = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.Chart.TaskStatus.Color.Pending");
            STATUS_OVERDUE_COLOR          = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.Chart.TaskStatus.Color.Overdue");
            STATUS_LATE_START_COLOR       = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.Chart.TaskStatus.Color.LateStart");
            STATUS_COMPLETED_COLOR        = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.Chart.TaskStatus.Color.Completed");
            STATE_IDLE_COLOR              = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.Chart.TaskState.Color.Assign");
            STATE_ACTIVE_COLOR            = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.Chart.TaskState.Color.Active");
            STATE_REVIEW_COLOR            = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.Chart.TaskState.Color.Review");
            STATE_COMPLETE_COLOR          = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.Chart.TaskState.Color.Completed");
            RISK_GRID_SEV1_COLOR          = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.Chart.RiskGrid.Color.Severity1");
            RISK_GRID_SEV2_COLOR          = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.Chart.RiskGrid.Color.Severity2");
            RISK_GRID_SEV3_COLOR          = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.Chart.RiskGrid.Color.Severity3");
            OPPORTUNITY_GRID_SEV1_COLOR   = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.Chart.OpportunityGrid.Color.Severity1");
            OPPORTUNITY_GRID_SEV2_COLOR   = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.Chart.OpportunityGrid.Color.Severity2");
            OPPORTUNITY_GRID_SEV3_COLOR   = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.Chart.OpportunityGrid.Color.Severity3");

            ASSESSMENT_LABEL_RED          = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.Range.Assessment_Status.Red", language);
            ASSESSMENT_LABEL_GREEN          = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.Range.Assessment_Status.Green", language);
            ASSESSMENT_LABEL_YELLOW          = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.Range.Assessment_Status.Yellow", language);
            ASSESSMENT_LABEL_NONE          = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.Default.Task_Edit_Setting", language);

        }
        catch(Exception e)
        {
            throw new MatrixException(e);
        }
    }

    /**
     * Loads labels first, then colors; both must be done before any report method runs.
     */
    private void initReportBasics(Context context) throws MatrixException
    {
        internationalizeLabels(context);
        initializeColors(context);
    }

    /**
     * Builds all eight status tiles into one map. The progress tile method also carries the
     * slip-days keys, so seven calls give eight tiles. Each tile method reads its own colors and
     * labels again. The members tile absorbs its own failures, while the other tiles pass theirs
     * up here, where they are wrapped in a MatrixException.
     */
    public Map getStatusTileInfo(Context context) throws MatrixException
    {
        Map statusTileMap = new HashMap();
        try
        {
            StringList bodyStatus = new StringList();
            StringList resultStatus = new StringList();
            statusTileMap.putAll(getProjectProgressTileInfo(context));
            statusTileMap.putAll(getLateTasksTileInfo(context));
            statusTileMap.putAll(getProjectMembersTileInfo(context));
            statusTileMap.putAll(getMilestonesTileInfo(context));
            statusTileMap.putAll(getProjectBudgetTileInfo(context));
            statusTileMap.putAll(getProjectRisksTileInfo(context));
            statusTileMap.putAll(getProjectIssuesTileInfo());

            return statusTileMap;
        }
        catch (Exception e)
        {
            throw new MatrixException(e);
        }
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes show up in later tile and
     * chart computations.
     */
    public Map getProjectInfo()
    {
        return projectInfo;
    }

    /**
     * Returns the first level-1 Benefit map from the cached list, or an empty map when none was
     * fetched; callers test isEmpty before reading any key.
     */
    private Map getProjectBenefit()
    {
        Map benefitMap = new HashMap();
        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String strType = (String) map.get(DomainConstants.SELECT_TYPE);
            String strLevel = (String) map.get(DomainConstants.SELECT_LEVEL);
            if (ProgramCentralConstants.TYPE_BENEFIT.equals(strType) && "1".equals(strLevel))
            {
                benefitMap = map;
                break;
            }
        }

        return benefitMap;
    }

    /**
     * Returns the first level-1 Budget map, or an empty map. The budget tile and the budget chart
     * both depend on this choice of the first match.
     */
    private Map getProjectBudget()
    {
        Map budgetMap = new HashMap();
        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String strType = (String) map.get(DomainConstants.SELECT_TYPE);
            String strLevel = (String) map.get(DomainConstants.SELECT_LEVEL);
            if (ProgramCentralConstants.TYPE_BUDGET.equals(strType) && "1".equals(strLevel))
            {
                budgetMap = map;
                break;
            }
        }

        return budgetMap;
    }

    /**
     * Tests whether the type constant contains the object's type as a substring, so a Person type
     * matches. There is no level check, so any person in the expansion is returned.
     */
    private MapList getProjectMembers()
    {
        MapList ml = new MapList();
        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String strType = (String) map.get(DomainConstants.SELECT_TYPE);

            if (ProgramCentralConstants.TYPE_PERSON.contains(strType))
            {
                ml.add(map);
            }
        }
        return ml;
    }

    /**
     * Returns every object whose type is found inside the milestone type constant, at any level of
     * the WBS, in expansion order.
     */
    private MapList getWBSMiletones()
    {
        MapList miletones = new MapList();
        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String strType = (String) map.get(DomainConstants.SELECT_TYPE);

            if (ProgramCentralConstants.TYPE_MILESTONE.contains(strType))
            {
                miletones.add(map);
            }
        }
        return miletones;
    }

    /**
     * Gathers the ids of issues connected to the project and to every task in the cached list,
     * removing duplicates through a HashSet. The select is registered in DomainObject's static
     * multi-value list before the query, so the registration also affects later calls elsewhere.
     * Both a single String and a StringList result are accepted.
     */
    private Set<String> getIssueIds() throws Exception
    {
        Set<String> issueIds = new HashSet<String>();

        DomainObject.MULTI_VALUE_LIST.add(SELECT_TASK_ISSUE_ID);

        Object issueObj = DomainObject.newInstance(context, objectId).getInfo(context, new StringList(SELECT_TASK_ISSUE_ID)).get(SELECT_TASK_ISSUE_ID);

        if (issueObj instanceof String) 
        {
            issueIds.add((String)issueObj);
        } 
        else if (issueObj instanceof StringList)
        {
            issueIds.addAll((StringList)issueObj);
        } 

        // Task entries carry the same issue select from the expansion, so no extra query per task
        // is needed.
        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map info = (Map) iterator.next();
            String strType = (String) info.get(DomainConstants.SELECT_TYPE);
            Object taskObj = info.get(SELECT_TASK_ISSUE_ID);

            if (taskTypeList.contains(strType) && (taskObj != null))
            {
                if (taskObj instanceof String) 
                {
                    issueIds.add((String)taskObj);
                }
                else if (taskObj instanceof StringList)
                {
                    issueIds.addAll((StringList)taskObj);
                }
            }
        }
        return issueIds;
    }

    /**
     * Returns the task-type objects at level 1, directly under the project, sorted by sequence
     * order as integers. The value compared is the level select.
     */
    public MapList getWBSSummaryTasks()
    {
        MapList miletones = new MapList(15);
        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String strType = (String) map.get(DomainConstants.SELECT_TYPE);
            String hasSubtask = (String) map.get(DomainConstants.SELECT_LEVEL);

            if (taskTypeList.contains(strType) && "1".equals(hasSubtask))
            {
                miletones.add(map);
            }
        }
        miletones.sort(SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER , "ascending", "integer");

        return miletones;
    }

    /**
     * Returns tasks at any depth that have no subtasks. Sequence order restarts under each parent,
     * so this integer sort interleaves siblings from different parents: every task with order 1
     * comes before every task with order 2.
     */
    private MapList getWBSLeafTasks()
    {
        MapList miletones = new MapList(15);
        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String strType = (String) map.get(DomainConstants.SELECT_TYPE);
            String hasSubtask = (String) map.get(DomainConstants.SELECT_LEVEL);
            String isSubTask = (String)map.get("from[Subtask]");

            if (taskTypeList.contains(strType) && "FALSE".equalsIgnoreCase(isSubTask))
            {
                miletones.add(map);
            }
        }
        miletones.sort(SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER , "ascending", "integer");
        return miletones;
    }

    /**
     * Returns tasks at any depth that report a deliverable, sorted the same way as the other WBS
     * lists.
     */
    private MapList getWBSDeliverableTasks()
    {
        MapList deliverbleCreatedTaskList = new MapList();
        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String strType = (String) map.get(DomainConstants.SELECT_TYPE);
            String hasDeliverable = (String) map.get(Task.SELECT_HAS_TASK_DELIVERABLE);
            if (taskTypeList.contains(strType) && "TRUE".equalsIgnoreCase(hasDeliverable))
            {
                deliverbleCreatedTaskList.add(map);
            }
        }

        deliverbleCreatedTaskList.sort(SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER , "ascending", "integer");

        return deliverbleCreatedTaskList;
    }

    /**
     * Filters getProjectRisks down to risks whose state is not the risk policy's Complete state.
     */
    private MapList getActiveRisks()
    {
        MapList ml = new MapList();
        MapList risks = getProjectRisks();
        for (Iterator iterator = risks.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();

            String strCurrent = (String) map.get(DomainConstants.SELECT_CURRENT);

            if (!STATE_PROJECT_RISK_COMPLETE.equalsIgnoreCase(strCurrent))
            {
                ml.add(map);
            }
        }
        return ml;
    }

    /**
     * Returns risk-type maps, keeping only the first map for each id, because the expansion can
     * return the same object once for each path that reaches it. Every id seen is recorded, not
     * only risk ids.
     */
    private MapList getProjectRisks()
    {
        MapList ml = new MapList();
        StringList riskList = new StringList();
        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String strType = (String) map.get(DomainConstants.SELECT_TYPE);
            String strId = (String) map.get(DomainConstants.SELECT_ID);

            if (riskList.contains(strId))
            {
                continue;
            }
            else
            {
                riskList.add(strId);
            }

            if (riskTypeList.contains(strType))
            {
                ml.add(map);
            }
        }
        return ml;
    }

    /**
     * Filters getProjectIssues down to issues not in the Close state, compared ignoring case.
     */
    private MapList getActiveIssues() throws Exception
    {
        MapList ml = new MapList();
        MapList risks = getProjectIssues();
        for (Iterator iterator = risks.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();

            String strCurrent = (String) map.get(DomainConstants.SELECT_CURRENT);

            if (!Issue.STATE_ISSUE_CLOSE.equalsIgnoreCase(strCurrent))
            {
                ml.add(map);
            }
        }
        return ml;
    }

    /**
     * Reads the issue ids' details in one query. If there are no ids, nothing is queried. The
     * cached invokedFrom value picks between DomainObject.getInfo and the ProgramCentralUtil read;
     * both yield one map per id. Any failure is printed and an empty list is returned, so the
     * tiles and charts then see no issues.
     */
    private MapList getProjectIssues() throws Exception
    {
        StringList bSelect = new StringList();
        bSelect.addElement(DomainConstants.SELECT_ID);
        bSelect.addElement(DomainConstants.SELECT_NAME);
        bSelect.addElement(DomainConstants.SELECT_TYPE);
        bSelect.addElement(DomainConstants.SELECT_CURRENT);
        bSelect.addElement(DomainConstants.SELECT_POLICY);
        bSelect.addElement(SELECT_ATTRIBUTE_ESTIMATED_START_DATE);
        bSelect.addElement(SELECT_ATTRIBUTE_ESTIMATED_FINISH_DATE);
        bSelect.addElement(SELECT_ATTRIBUTE_ACTUAL_START_DATE);
        bSelect.addElement(SELECT_ATTRIBUTE_ACTUAL_FINISH_DATE);
        bSelect.addElement(SELECT_ISSUE_PRIOIRTY);

        MapList mlIssueList = new MapList();

        try
        {
            Set riskIds = getIssueIds();
            String[] issueIds = (String[])riskIds.toArray(new String[0]);

            if (issueIds.length > 0)
            {
                String strReport = (String)CacheUtil.getCacheObject(context, "invokedFrom");
                CacheUtil.removeCacheObject(context, strReport);

                if ("TestCase".equalsIgnoreCase(strReport))
                {
                    mlIssueList = DomainObject.getInfo(context, issueIds, bSelect);
                }
                else
                {
                    mlIssueList = FrameworkUtil.toMapList(ProgramCentralUtil.getObjectWithSelectList(context, issueIds, bSelect));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return mlIssueList;
    }

    /**
     * Runs a separate expansion through subtasks and risks for task types and the Opportunity
     * type. Task maps come back too, but the grid counts only maps whose opportunity probability
     * and impact hold matching numbers. The local select lists shadow the fields, so the
     * constructor's selects are untouched.
     */
    private MapList getProjectOpportunity() throws Exception
    {
        StringList busSelect = new StringList();
        busSelect.addElement(DomainConstants.SELECT_ID);
        busSelect.addElement(DomainConstants.SELECT_NAME);
        busSelect.addElement(DomainConstants.SELECT_TYPE);
        busSelect.addElement(DomainConstants.SELECT_CURRENT);
        busSelect.addElement(DomainConstants.SELECT_POLICY);
        busSelect.addElement(Opportunity.SELECT_OPPORTUNITY_IMPACT);
        busSelect.addElement(Opportunity.SELECT_OPPORTUNITY_PROBABILITY);
        busSelect.add("type.kindof[Opportunity]");

        busSelect.addElement(SELECT_TASK_RISK_ID);
        busSelect.addElement(SELECT_TASK_OPPORTUNITY_IMPACT);
        busSelect.addElement(SELECT_TASK_OPPORTUNITY_IMPACT);


        String strRelTypes = ProgramCentralConstants.RELATIONSHIP_SUBTASK + ","+ ProgramCentralConstants.RELATIONSHIP_RISK  + ",";
        String strEntityTypes = ProgramCentralConstants.TYPE_PROJECT_MANAGEMENT + ","+ "Opportunity"  + ",";

        StringList relSelect = new StringList();

        ProjectSpace projectSpace = new ProjectSpace(objectId);

        MapList mlSubObjects = projectSpace.getRelatedObjects(context,
                strRelTypes,            // relationship pattern
                strEntityTypes,                                    // object pattern
                busSelect,                                  // object selects
                relSelect,                                          // relationship selects
                false,                                              // to direction
                true,                                               // from direction
                (short) 0,                                          // recursion level
                "",                                    // object where clause
                "",                                    // relationship where clause
                (short) 0,
                false,
                true,
                (short) 0,
                null, null, null, null, null,
                (short) 0);

        return mlSubObjects;
    }

    /**
     * Keeps the opportunities whose state is not the risk Complete state. A failure is printed,
     * and whatever was collected before it is returned.
     */
    private MapList getActiveOpportunity()
    {
        MapList mlAcitveList = new MapList();
        try
        {
            MapList mlOpportunityList = getProjectOpportunity();
            for (Iterator iterator = mlOpportunityList.iterator(); iterator.hasNext();)
            {
                Map map = (Map) iterator.next();

                String strCurrent = (String) map.get(DomainConstants.SELECT_CURRENT);

                if (!STATE_PROJECT_RISK_COMPLETE.equalsIgnoreCase(strCurrent))
                {
                    mlAcitveList.add(map);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return mlAcitveList;
    }

    /**
     * Returns the level-1 assessments; the history chart needs the status and comment selects
     * added only in business mode.
     */
    private MapList getProjectAssessments()
    {
        MapList ml = new MapList();
        for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String strType = (String) map.get(DomainConstants.SELECT_TYPE);
            String strLevel = (String) map.get(DomainConstants.SELECT_LEVEL);

            if (assessmentTypeList.contains(strType) && "1".equalsIgnoreCase(strLevel))
            {
                ml.add(map);
            }
        }
        return ml;
    }

    /**
     * Issue tile. It counts the active issues whose priority is Urgent or High. The color is
     * severe when any such issue exists, moderate when there are active issues but none of high
     * priority, and OK when there are none. The body is the high share as a truncated percentage.
     */
    private Map getProjectIssuesTileInfo() throws Exception
    {
        MapList issueInfo = getActiveIssues();

        String SEVERE  = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.SEVERE");
        String MODERATE  = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.MODERATE");
        String OK  = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.OK");

        final String STATUS_BODY_HIGLYSEVERE = "emxProgramCentral.StatusTile.Body.HiglySevere";
        String strHiglySevere  = EnoviaResourceBundle.getProperty(context, "ProgramCentral", STATUS_BODY_HIGLYSEVERE, strLanguage);

        //
        //      Issue Records
        //

        Map mapStatusTile = new HashMap();
        int noOfHigh = 0;
        String issueId = "";
        String priority = "";

        String whereClause = DomainConstants.SELECT_CURRENT + " != " + ProgramCentralConstants.STATE_ISSUE_CLOSE;

        // The denominator counts only active issues, because getActiveIssues already removed
        // closed ones.
        int totalIssues = issueInfo.size();

        for (Iterator iterator = issueInfo.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            issueId = (String) map.get(DomainConstants.SELECT_ID);

            priority = (String) map.get(SELECT_ISSUE_PRIOIRTY);

            if ("Urgent".equalsIgnoreCase(priority)||"High".equalsIgnoreCase(priority))
            {
                noOfHigh++;
            }
        }

        String colorCode = "";

        if (noOfHigh > 0)
        {
            colorCode = SEVERE;
        }
        else if(noOfHigh == 0 && issueInfo.size() >0 )
        {
            colorCode = MODERATE;
        }
        else
        {
            colorCode = OK;
        }

        double rest = 0;
        int high_issue = 0;
        if (totalIssues > 0)
        {
            // Integer division truncates: 3 high issues out of 8 gives 300 / 8 = 37, shown as 37%.
            high_issue = (Math.abs(noOfHigh * 100 / totalIssues));
        }

        mapStatusTile.put(ISSUE_STATUS_HEADER, ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusTileHeader.Issues", strLanguage));
        mapStatusTile.put(ISSUE_STATUS_BODY, high_issue + PERCENT);
        mapStatusTile.put(ISSUE_STATUS_FOOTER, strHiglySevere);
        mapStatusTile.put(ISSUE_STATUS_COLORCODE, colorCode);

        return mapStatusTile;
    }

    /**
     * Risk tile. For each active risk it parses probability and impact as integers and counts the
     * risk as high when their product is at least 15. Every active risk must carry numeric values,
     * or the parse fails and getStatusTileInfo throws. The color rules mirror the issue tile.
     */
    private Map getProjectRisksTileInfo(Context pContext) throws Exception
    {
        MapList riskInfo = getActiveRisks();

        final String STATE_PROJECT_RISK_COMPLETE  = PropertyUtil.getSchemaProperty(pContext,"policy",Risk.POLICY_PROJECT_RISK,"state_Complete");

        String SEVERE  = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.SEVERE");
        String MODERATE  = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.MODERATE");
        String OK  = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.OK");

        final String STATUS_BODY_HIGLYSEVERE = "emxProgramCentral.StatusTile.Body.HiglySevere";
        String strHiglySevere  = EnoviaResourceBundle.getProperty(context,"ProgramCentral", STATUS_BODY_HIGLYSEVERE, strLanguage);

        //
        //      Risk Records
        //

        Map mapStatusTile = new HashMap();
        int highRiskCount =0;

        int totalRisk = riskInfo.size();

        StringList riskSelect = new StringList();
        riskSelect.add(RiskRPNRelationship.SELECT_RISK_RPN_VALUE);
        riskSelect.add(RiskRPNRelationship.SELECT_RISK_IMPACT);
        riskSelect.add(RiskRPNRelationship.SELECT_RISK_PROBABILITY);
        riskSelect.add(DomainConstants.SELECT_ORIGINATED);

        for (Iterator iterator = riskInfo.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();

            String probability =(String) map.get(Risk.SELECT_RISK_PROBABILITY);
            String impact = (String) map.get(Risk.SELECT_RISK_IMPACT);

            // Example: probability 3 and impact 5 give 15, which is high; 4 and 3 give 12, which
            // is not.
            int rpn = Integer.parseInt(probability) * Integer.parseInt(impact);
            if (rpn >= 15 )
            {
                highRiskCount++;
            }
        }

        String colorCode="";

        if (highRiskCount > 0)
        {
            colorCode = SEVERE;
        }
        else if(highRiskCount == 0 && riskInfo.size() >0 )
        {
            colorCode = MODERATE;
        }
        else
        {
            colorCode = OK;
        }

        double rest = 0;

        double highRisk = 0.0;
        if (totalRisk > 0)
        {
            // Integer division happens before the conversion to double: 2 high risks out of 3 give
            // 66, not 66.67.
            rest = Math.abs((highRiskCount * 100 / totalRisk));
        }
        highRisk = rest;
        int high_risk = (int) highRisk;           

        mapStatusTile.put(RISK_STATUS_HEADER, ProgramCentralUtil.getPMCI18nString(pContext, "emxProgramCentral.StatusTileHeader.Risks", strLanguage));
        mapStatusTile.put(RISK_STATUS_BODY, high_risk + PERCENT);
        mapStatusTile.put(RISK_STATUS_FOOTER, strHiglySevere);
        mapStatusTile.put(RISK_STATUS_COLORCODE, colorCode);

        return mapStatusTile;
    }

    /**
     * Budget tile. It shows actual cost as a rounded percentage of estimated cost from the level-1
     * budget. When there is no budget or the estimate is zero, the body stays 0% and the color OK.
     */
    private Map getProjectBudgetTileInfo(Context pContext) throws Exception
    {
        String SEVERE  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.SEVERE");
        String MODERATE  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.MODERATE");
        String OK  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.OK");


        Map mapStatusTile = new HashMap();
        String colorCode = "";
        double planedBudget = 0.0;
        double estimatedBudget = 0.0;
        double actualBudget = 0.0;
        String budgetPercentage = "0";
        final String STATUS_BODY_CONSUMED = "emxProgramCentral.StatusTile.Body.Consumed";
        String strCons = EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", STATUS_BODY_CONSUMED, strLanguage);
        colorCode = OK;

        // Colour depends on how far the actual cost exceeds the estimated cost (up to 110% is moderate)
        Map budgetMap = getProjectBudget();
        // The thresholds are inclusive: 100 is OK, 101 to 110 is moderate, and anything above is
        // severe. Example: actual 105 against estimated 100 gives 105, moderate.
        if (!budgetMap.isEmpty())
        {
            planedBudget = Task.parseToDouble((String) budgetMap.get(ProgramCentralConstants.SELECT_PLANNED_COST));
            estimatedBudget = Task.parseToDouble((String) budgetMap.get(ProgramCentralConstants.SELECT_ESTIMATED_COST));
            actualBudget = Task.parseToDouble((String) budgetMap.get(ProgramCentralConstants.SELECT_ACTUAL_COST));

            if (estimatedBudget != 0.0)
            {
                // Rounded before comparing, so 100.4 becomes 100 and stays OK, while 100.5 becomes
                // 101 and turns moderate.
                double BudgetExceeded = ((actualBudget * 100) / estimatedBudget);
                int exceeded = (int) Math.round(BudgetExceeded);
                if (exceeded <=100)
                {
                    colorCode = OK;
                }
                else if (exceeded > 100 && exceeded <= 110)
                {
                    colorCode = MODERATE;
                }
                else
                {
                    colorCode = SEVERE;
                }
                budgetPercentage = exceeded + "";
            }
        }

        mapStatusTile.put(BUDGET_STATUS_HEADER, ProgramCentralUtil.getPMCI18nString(pContext, "emxProgramCentral.StatusTileHeader.Budget", strLanguage));
        mapStatusTile.put(BUDGET_STATUS_BODY, budgetPercentage + PERCENT);
        mapStatusTile.put(BUDGET_STATUS_FOOTER, strCons);
        mapStatusTile.put(BUDGET_STATUS_COLORCODE, colorCode);

        return mapStatusTile;
    }

    /**
     * Milestone tile. The body is the truncated share of milestones in the Complete state. The
     * footer counts completed milestones whose actual finish came after the estimated finish, and
     * any such milestone makes the tile severe. Example: 4 milestones, 3 complete and 1 of them
     * late give 75%, a footer of 1, and severe.
     */
    private Map getMilestonesTileInfo(Context pContext) throws Exception
    {
        MapList milestoneInfo = getWBSMiletones();

        Map mapStatusTile = new HashMap();

        StringList busSelect = new StringList();
        busSelect.add(DomainConstants.SELECT_ID);
        busSelect.add(DomainConstants.SELECT_NAME);

        StringList relSelect = new StringList();

        String strMissedCount = "";
        String colorCode = "";
        Calendar calendar=Calendar.getInstance();
        Date time = calendar.getTime();
        String SEVERE  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.SEVERE");
        String OK  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.OK");
        final String STATUS_BODY_MISSED = "emxProgramCentral.StatusTile.Body.Missed";
        String strIncomplete = EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", STATUS_BODY_MISSED, strLanguage);
        colorCode = OK;

        int totalMS = milestoneInfo.size();
        int totalComplete = 0;
        int totalMissed = 0;

        Date estDate = null;
        Date actDate = null;

        for (Iterator iterator = milestoneInfo.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String mId = (String) map.get(DomainConstants.SELECT_ID);
            String mCurrent = (String) map.get(DomainConstants.SELECT_CURRENT);

            // Only completed milestones are checked for lateness, so an open milestone past its
            // date is not counted as missed. Both of its finish dates must be present.
            if (ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE.equals(mCurrent))
            {
                totalComplete++;
                String estDateS = (String) map.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
                String actDateS = (String) map.get(Task.SELECT_TASK_ACTUAL_FINISH_DATE);

                estDate = eMatrixDateFormat.getJavaDate(estDateS);
                actDate = eMatrixDateFormat.getJavaDate(actDateS);
                // Strictly after: finishing exactly at the estimated moment does not count as
                // missed.
                if (actDate.after(estDate))
                {
                    totalMissed++;
                }

            }
        }

        double pInfo = 0.0;
        if (totalMS > 0)
        {
            pInfo = Math.abs((totalComplete * 100 / totalMS));
        }

        int xInfo = (int)pInfo;

        if (totalMissed > 0)
        {
            colorCode = SEVERE;
        }

        mapStatusTile.put(MILESTONE_STATUS_HEADER, ProgramCentralUtil.getPMCI18nString(pContext, "emxProgramCentral.Common.Milestones", strLanguage));
        mapStatusTile.put(MILESTONE_STATUS_BODY, xInfo + PERCENT);
        mapStatusTile.put(MILESTONE_STATUS_FOOTER, totalMissed + " " + strIncomplete);
        mapStatusTile.put(MILESTONE_STATUS_COLORCODE, colorCode);

        return mapStatusTile;
    }

    /**
     * Members tile. It counts members whose allocated hours in the current week or month exceed
     * that period's capacity, at 8 hours per working day. The period comes from the MemberInterval
     * property. Failures are caught here: the tile then shows the count reached so far with a (!)
     * marker and the severe color.
     */
    private Map getProjectMembersTileInfo(Context pContext) throws Exception
    {
        String PROJECT_MEMBERS_HEADER =
                ProgramCentralUtil.getPMCI18nString(pContext, "emxProgramCentral.StatusTileHeader.Members", strLanguage);

        final String severeColor  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.SEVERE");
        String moderateColor   = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.MODERATE");
        final String okColor      = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.OK");

        // Only Weekly or Monthly produce a capacity. With any other value no hours are
        // accumulated, so the tile reports 0 overloaded and stays OK.
        String configuredWorkingTime = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatus.MemberInterval");
        String labelOverloadedIdle = EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", "emxProgramCentral.StatusTile.Body.OverloadedIdle", strLanguage);

        String colorCode    = okColor;
        String progressMessage = "";
        Map mapStatusTile = new HashMap();

        StringList objectSelects = new StringList();
        objectSelects.add(DomainConstants.SELECT_ID);
        objectSelects.add(DomainConstants.SELECT_NAME);

        StringList relSelect = new StringList();

        Calendar calendar = Calendar.getInstance();

        // Today's month, year and week of year, compared with each allocated day below to decide
        // whether that day falls in the current period.
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int month              = calendar.get(Calendar.MONTH);
        int year               = calendar.get(Calendar.YEAR);
        int weekOfYear         = calendar.get(Calendar.WEEK_OF_YEAR);

        int numberOfOverloaded = 0;

        double hoursOfMonthCapacity = 0;
        double hoursOfWeeklyCapacity = 0;
        List taskDatelist;
        // True only between pushContext and popContext, so the catch block pops only when a push
        // is still open.
        boolean popContext = false;
        int i = 0;


        try
        {
            //
            // Calculating working capacity, assuming 8 working hours a day
            //
            double eachTaskHoursOfCapacity=0;

            // Weekly capacity is fixed at five days of 8 hours, 40 hours, whatever weekends are
            // configured.
            if ("Weekly".equalsIgnoreCase(configuredWorkingTime))
            {
                hoursOfWeeklyCapacity = 8*5;

            }
            else if ("Monthly".equalsIgnoreCase(configuredWorkingTime))
            {
                int daysInMonth = 0;
                Calendar monthCalendar = Calendar.getInstance();

                Calendar now = Calendar.getInstance();
                monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
                int indexMonth = monthCalendar.get(Calendar.MONTH);

                // Steps from the first day of the current month until the month changes, counting
                // non-weekend days. Example: a 30-day month starting on a Monday, with Saturday
                // and Sunday configured as weekends, gives 22 days, so 176 hours.
                while (monthCalendar.get(Calendar.MONTH) == indexMonth)
                {

                    if (!isCompanyHoliday(pContext, monthCalendar.getTime()))
                    {
                        daysInMonth++;

                    }

                    monthCalendar.add(Calendar.DATE, 1);
                }
                hoursOfMonthCapacity = 8*daysInMonth;
            }

            // progressMessage records the last step reached, and the catch block prints it.
            progressMessage = String.format("Getting Project Members");
            for (Iterator iterator = getProjectMembers().iterator(); iterator.hasNext();)
            {
                Map memberMap = (Map) iterator.next();
                String personId = (String)memberMap.get(DomainConstants.SELECT_ID);
                DomainObject personDmo = DomainObject.newInstance(pContext, personId);

                // Added on every pass of the member loop, so the select lists grow with each
                // member; the values read back are unaffected.
                objectSelects.add(Task.SELECT_TASK_ESTIMATED_START_DATE);
                objectSelects.add(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
                objectSelects.add(Task.SELECT_TASK_ESTIMATED_DURATION);

                relSelect.add("id[connection]");
                relSelect.add(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_ALLOCATION);

                String objType = ProgramCentralConstants.TYPE_TASK_MANAGEMENT;
                String relType = ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS;
                progressMessage = String.format("Retrieving Assigned Tasks for: [%s]", personId);

                // The assigned-task query runs under the user agent, and the context is popped
                // right after the query so later work runs as the session user.
                ContextUtil.pushContext(pContext, PropertyUtil.getSchemaProperty(pContext, "person_UserAgent"), "", "");
                popContext = true;

                MapList mlTasksAssinged = personDmo.getRelatedObjects(pContext, relType, objType, objectSelects, relSelect,
                        false, true, (short) 0, "", "", 0, null, null, null);
                if (popContext)
                {
                    ContextUtil.popContext(pContext);
                    popContext = false;
                }

                Map taskInfo = new HashMap();
                taskDatelist = new ArrayList();
                Calendar estStartCal = Calendar.getInstance();
                Calendar estFinishCal = Calendar.getInstance();
                String estStart ="";
                String estFinish ="";
                double totalCapacityForTask = 0;
                double total_hours = 0.0;
                double percentOfAllocation = 0;
                // Hours are summed over all of the member's tasks before the capacity comparison,
                // so two part-time assignments on the same days add up.
                for ( i = 0; i < mlTasksAssinged.size(); i++)
                {
                    progressMessage = String.format("Member [%s] Task Info index: %d",
                            personId, i);
                    taskInfo = (Map) mlTasksAssinged.get(i);
                    String tempId = (String) taskInfo.get(DomainConstants.SELECT_ID);

                    progressMessage = String.format("Member [%s] Task ID: [%s]",
                            personId, tempId);
                    estStart = (String) taskInfo .get(Task.SELECT_TASK_ESTIMATED_START_DATE);
                    estFinish = (String) taskInfo.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
                    String taskDuration = (String)taskInfo.get(Task.SELECT_TASK_ESTIMATED_DURATION);
                    String percentage1 = (String)taskInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_ALLOCATION);
                    percentOfAllocation = Task.parseToDouble(percentage1);

                    // Tasks missing either estimated date add no hours.
                    if (UIUtil.isNullOrEmpty(estStart) || UIUtil.isNullOrEmpty(estFinish))
                    {
                        continue;
                    }

                    Date start = eMatrixDateFormat.getJavaDate(estStart);
                    Date finish = eMatrixDateFormat.getJavaDate(estFinish);

                    estStartCal.setTime(start);
                    int dayOfMonthStart = estStartCal.get(Calendar.DAY_OF_MONTH);
                    int monthStart = estStartCal.get(Calendar.MONTH);
                    int yearStart = estStartCal.get(Calendar.YEAR);

                    // Start and finish are rebuilt at midnight, so stepping one day at a time
                    // compares whole days and does not depend on the time part.
                    Calendar estStartBaseCal =Calendar.getInstance();
                    estStartBaseCal.set(yearStart , monthStart, dayOfMonthStart , 0, 0, 0);
                    estStartBaseCal.set(Calendar.MILLISECOND,0);
                    Date startDate = estStartBaseCal.getTime();

                    estFinishCal.setTime(finish);
                    int dayOfMonthFinish = estFinishCal.get(Calendar.DAY_OF_MONTH);
                    int monthFinish = estFinishCal.get(Calendar.MONTH);
                    int yearFinish = estFinishCal.get(Calendar.YEAR);

                    Calendar estFinishBaseCal =Calendar.getInstance();
                    estFinishBaseCal.set(yearFinish,monthFinish,dayOfMonthFinish , 0, 0, 0);
                    estFinishBaseCal.set(Calendar.MILLISECOND,0);
                    Date finishDate = estFinishBaseCal.getTime();

                    // The list is reused per task and must be cleared, or earlier tasks' days
                    // would be counted again.
                    taskDatelist.clear();
                    // Adds each non-weekend day from the start up to the day before the finish,
                    // and the finish day is added after the loop, so the range is inclusive.
                    // Example: Monday to Wednesday gives 3 days; when the start and finish fall on
                    // the same day, only that one day is added.
                    while (estStartBaseCal.before(estFinishBaseCal))
                    {
                        Date comdate = estStartBaseCal.getTime();
                        if (!isCompanyHoliday(pContext, comdate))
                        {
                            taskDatelist.add(comdate);
                        }

                        estStartBaseCal.add(Calendar.DATE, 1);
                    }

                    if (!isCompanyHoliday(pContext, estFinishBaseCal.getTime()))
                    {
                        taskDatelist.add(estFinishBaseCal.getTime());
                    }

                    for (Iterator iterator2 = taskDatelist.iterator(); iterator2.hasNext();)
                    {
                        progressMessage = String.format("Member [%s] Task ID: [%s] -- Processing Date",
                                personId, tempId);
                        Date comdate = (Date) iterator2.next();

                        Calendar calC =Calendar.getInstance();
                        calC.setTime(comdate);
                        int dayOfMonthC = calC.get(Calendar.DAY_OF_MONTH);
                        int monthC = calC.get(Calendar.MONTH);
                        int yearC = calC.get(Calendar.YEAR);
                        int weekOfYearC = calC.get(Calendar.WEEK_OF_YEAR);

                        // 8 working hours a day, weighted by the allocation percentage
                        eachTaskHoursOfCapacity = 8;

                        // Only the exact spellings Weekly and Monthly accumulate hours here, while
                        // the capacity above was chosen ignoring case.
                        if ("Weekly".equals(configuredWorkingTime))
                        {
                            if (weekOfYear == weekOfYearC && year == yearC)
                            {
                                // Each day adds the allocation share of 8 hours: 50 percent adds
                                // 4. Example: 100 percent plus 50 percent on the same five days of
                                // this week gives 60 hours, which is over 40.
                                totalCapacityForTask = totalCapacityForTask + percentOfAllocation / 100 * eachTaskHoursOfCapacity;
                            }
                        }
                        else if ("Monthly".equals(configuredWorkingTime))
                        {
                            if (month == monthC && year == yearC)
                            {
                                totalCapacityForTask = totalCapacityForTask + percentOfAllocation / 100 * eachTaskHoursOfCapacity;
                            }

                        }
                    }
                }

                // Rounded, then compared strictly: exactly 40 weekly hours is not overloaded.
                total_hours = Math.round(totalCapacityForTask);

                if ("Weekly".equals(configuredWorkingTime))
                {
                    if (total_hours > hoursOfWeeklyCapacity)
                    {
                        numberOfOverloaded++;
                    }
                }
                else if ("Monthly".equals(configuredWorkingTime))
                {
                    if (total_hours > hoursOfMonthCapacity)
                    {
                        numberOfOverloaded++;
                    }
                }
            }

            if (numberOfOverloaded > 0)
            {
                colorCode = severeColor;
            }

            //
            //      Project Team Members Tile
            //

            mapStatusTile.put(OVERLOADED_STATUS_HEADER, PROJECT_MEMBERS_HEADER);
            mapStatusTile.put(OVERLOADED_STATUS_BODY, numberOfOverloaded + "");
            mapStatusTile.put(OVERLOADED_STATUS_FOOTER, labelOverloadedIdle);
            mapStatusTile.put(OVERLOADED_STATUS_COLORCODE, colorCode);
        }

        catch (Exception e)
        {
            // Restores the session user if the failure happened while the user agent was pushed.
            if (popContext)
            {
                ContextUtil.popContext(pContext);
            }
            System.out.println("\n");
            System.out.println(e.getLocalizedMessage());
            System.out.println(progressMessage);
            e.printStackTrace();

            mapStatusTile.put(OVERLOADED_STATUS_HEADER, PROJECT_MEMBERS_HEADER);
            // The (!) body marks a partial count; the severe color is used whatever the count is.
            mapStatusTile.put(OVERLOADED_STATUS_BODY, String.format("%d (!)", numberOfOverloaded));
            mapStatusTile.put(OVERLOADED_STATUS_FOOTER, labelOverloadedIdle);
            mapStatusTile.put(OVERLOADED_STATUS_COLORCODE, severeColor);

        }

        return mapStatusTile;
    }

    /**
     * Late-task tile over the level-1 tasks. An unfinished task is late once today passes its
     * baseline end date when one exists, otherwise its estimated finish. The color is severe when
     * a late task is critical, moderate when late tasks exist but none is critical, and OK
     * otherwise.
     */
    private Map getLateTasksTileInfo(Context pContext) throws Exception
    {
        StringList lateTasks = new StringList();
        Map mapStatusTile = new HashMap();

        Task taskObj = (Task) DomainObject.newInstance(pContext, DomainConstants.TYPE_TASK, "PROGRAM");

        // The Complete state name of the default task policy, compared with each task's current
        // state.
        final String state_complete = PropertyUtil.getSchemaProperty
                (pContext,"policy",taskObj.getDefaultPolicy(pContext),"state_Complete" );

        String tileColorCode = "";
        String SEVERE  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.SEVERE");
        String MODERATE  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.MODERATE");
        String OK  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.OK");

        final String STATUS_BODY_ONTIME = "emxProgramCentral.Common.OnTime";
        String strOntime = EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", STATUS_BODY_ONTIME, strLanguage);

        final String STATUS_BODY_LATE = "emxProgramCentral.Common.Late";
        String strLate = EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", STATUS_BODY_LATE, strLanguage);

        final String strLegendBehindSchedule = "emxProgramCentral.Common.Legend.BehindSchedule";
        String strAtRisk = EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", strLegendBehindSchedule, strLanguage);

        try
        {
            MapList taskInfoList = getWBSSummaryTasks();

            // The at-risk threshold must be an integer in the properties, or the parse throws and
            // the tile fails.
            int rescheduleTaskCount = Integer.parseInt(EnoviaResourceBundle.getProperty(pContext,
                    "eServiceApplicationProgramCentral.SlipThresholdYellowRed"));

            Date todaysDate = new Date();
            // Today at midnight, so a finish later today is not yet late.
            Date date = new Date(todaysDate.getYear(), todaysDate.getMonth(), todaysDate.getDate());

            StringList allTaskTypeNameList = Task.getAllTaskTypeNames(pContext);

            Date actFinishDate = null;

            int iLateWBS = 0;
            int lateCriticalWBS = 0;

            String estFinishDate= "";
            String actualFinishDate= "";
            Date estimatedFinishDate = null;

            for (Iterator iterator = taskInfoList.iterator(); iterator.hasNext();)
            {
                Map map = (Map) iterator.next();
                String taskCurrentType = (String) map.get(DomainConstants.SELECT_TYPE);
                String isCriticalTask = (String) map.get(SELECT_ATTRIBUTE_CRITICAL_TASK);

                // deleted subtasks are not counted
                if (allTaskTypeNameList.indexOf(taskCurrentType) >= 0
                        && "TRUE".equalsIgnoreCase((String) map.get(SELECT_IS_DELETED_SUBTASK)))
                {
                    continue;
                }

                estFinishDate = (String) map.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
                // Both the estimated finish and a non-empty baseline are parsed with the shared
                // platform date format.
                estimatedFinishDate = sdf.parse(estFinishDate);
                actualFinishDate = (String) map.get(Task.SELECT_TASK_ACTUAL_FINISH_DATE);
                if (actualFinishDate != null && !actualFinishDate.equals(""))
                {
                    actFinishDate = sdf.parse(actualFinishDate);
                }

                String TemplBaselineDate = "";
                Date baslineDate = null;

                TemplBaselineDate = (String) map.get(Task.SELECT_BASELINE_CURRENT_END_DATE);
                if(!"".equals(TemplBaselineDate))
                {
                    baslineDate = sdf.parse((String) map.get(Task.SELECT_BASELINE_CURRENT_END_DATE));
                }

                // Day count from today to the baseline, or to the estimated finish when there is
                // no baseline, as computed by Task.computeDuration; compared with the threshold to
                // label a task at risk.
                long lateDays1 = (null == baslineDate ? Task.computeDuration(date, estimatedFinishDate) : Task.computeDuration(date, baslineDate));
                String current = (String) map.get(DomainConstants.SELECT_CURRENT);
                String taskActualPercentageCompletion = (String) map.get(Task.SELECT_PERCENT_COMPLETE);

                String taskCurrentState = "";
                if (null == baslineDate)
                {
                    // A task counts as finished when it is in the Complete state or at 100
                    // percent; either one labels it on time.
                    if (!(current.equals(state_complete)) && !(taskActualPercentageCompletion.equals("100")))
                    {
                        if (date.after(estimatedFinishDate))
                        {
                            taskCurrentState = strLate;
                            iLateWBS++;
                            if ("true".equalsIgnoreCase(isCriticalTask))
                            {
                                lateCriticalWBS++;
                            }
                        }
                        else if (lateDays1 <= rescheduleTaskCount)
                        {
                            taskCurrentState = strAtRisk;
                        }
                    }
                    else
                    {
                        taskCurrentState = strOntime;
                    }
                }
                else
                {
                    if (!(current.equals(state_complete)) && !(taskActualPercentageCompletion.equals("100")))
                    {
                        if (date.after(baslineDate))
                        {
                            taskCurrentState = strLate;
                            iLateWBS++;
                            if ("true".equalsIgnoreCase(isCriticalTask))
                            {
                                lateCriticalWBS++;
                            }
                        }
                        else if (lateDays1 <= rescheduleTaskCount)
                        {
                            taskCurrentState = strAtRisk;
                        }
                    }
                    else
                    {
                        taskCurrentState = strOntime;
                    }
                }

                lateTasks.add(taskCurrentState);
            }

            // Critical lateness decides severe: 3 late tasks with 1 critical give severe, and 3
            // late with none critical give moderate.
            if (iLateWBS > 0 && lateCriticalWBS > 0)
            {
                tileColorCode = SEVERE;
            }
            else if (iLateWBS > 0 && lateCriticalWBS == 0)
            {
                tileColorCode = MODERATE;
            }
            else
            {
                tileColorCode = OK;
            }

            // The denominator counts every level-1 task, including the deleted ones skipped above.
            // Example: 2 late out of 8 gives 25%.
            int size =taskInfoList.size();
            int lateShedulePersentage = 0;
            if (size > 0)
                lateShedulePersentage = ((iLateWBS * 100) / size);

            mapStatusTile.put(LATE_TASK_STATUS_COLORCODE, tileColorCode);
            mapStatusTile.put(LATE_TASK_STATUS_BODY, lateShedulePersentage + PERCENT);
            mapStatusTile.put(LATE_TASK_STATUS_HEADER, ProgramCentralUtil.getPMCI18nString(pContext, "emxProgramCentral.StatusTileHeader.LateTasks", strLanguage));
            final String STATUS_BODY_CRITICAL = "emxProgramCentral.StatusTileBody.Critical";
            String strCritical = EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", STATUS_BODY_CRITICAL, strLanguage);
            mapStatusTile.put(LATE_TASK_STATUS_FOOTER, lateCriticalWBS + " " + strCritical);

            return mapStatusTile;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Progress tile plus the slip-days tile. The body is the project's percent complete, rounded:
     * 47.6 gives 48%. The color and footer come from the slipped working days: 0 is OK and on
     * time, 1 to 5 is moderate and delayed, and more than 5 is severe and late.
     */
    private Map getProjectProgressTileInfo(Context pContext) throws Exception
    {
        try
        {
            final String STATUS_BODY_ONTIME = "emxProgramCentral.Common.OnTime";
            String strOnTime = EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", STATUS_BODY_ONTIME, strLanguage);

            final String STATUS_BODY_LATE = "emxProgramCentral.Common.Late";
            String strLate = EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", STATUS_BODY_LATE, strLanguage);

            final String STATUS_BODY_DELAYED = "emxFramework.String.Delayed";
            String strDelayed = EnoviaResourceBundle.getProperty(pContext, "Framework", STATUS_BODY_DELAYED, strLanguage);

            String strFooter = "";
            String SEVERE  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.SEVERE");
            String MODERATE  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.MODERATE");
            String OK  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.OK");

            Map projectInfoBean = projectInfo;
            Map map = getSlipDays(pContext);

            Map mapStatusTile = new HashMap();

            //
            //      Project Progress Tile
            //
            String strProgress = (String) projectInfoBean.get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);

            int percentProgress = (int) (Math.round(Task.parseToDouble(strProgress)));
            mapStatusTile.put(PROJECT_PROGRESS_STATUS_HEADER,ProgramCentralUtil.getPMCI18nString(pContext, "emxProgramCentral.StatusTileHeader.Progress", strLanguage));
            mapStatusTile.put(PROJECT_PROGRESS_STATUS_BODY, percentProgress + PERCENT);

            String colorCode = "";
            // The body of getSlipDays is always an integer string, so this parse only fails if
            // getSlipDays throws first.
            int slipDays = Integer.parseInt( (String) map.get(SLIP_DAYS_STATUS_BODY));

            if (slipDays <= 5 && slipDays > 0)
            {
                colorCode = MODERATE;
                strFooter = strDelayed;
            }
            else if (slipDays > 5)
            {
                colorCode = SEVERE;
                strFooter = strLate;
            }
            else
            {
                colorCode = OK;
                strFooter = strOnTime;
            }

            mapStatusTile.put(PROJECT_PROGRESS_STATUS_FOOTER, strFooter);
            mapStatusTile.put(PROJECT_PROGRESS_STATUS_COLORCODE, colorCode);

            //
            //      Slip days Tile
            //
            mapStatusTile.putAll(map);

            return mapStatusTile;
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * Counts the non-weekend days from the day after the project's estimated finish up to its
     * actual finish, or up to today when it has not finished. The count becomes the body, and the
     * color follows the same 5-day thresholds as the progress tile. A project finishing on or
     * before its estimate gets 0 and OK.
     */
    private Map getSlipDays(Context pContext) throws Exception
    {
        Map mapStatusTile = new HashMap();

        try
        {
            String SEVERE  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.SEVERE");
            String MODERATE  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.MODERATE");
            String OK  = EnoviaResourceBundle.getProperty(pContext, "emxProgramCentral.TileStatusColor.OK");

            String SLIP_DAYS_HEADER = ProgramCentralUtil.getPMCI18nString(pContext, "emxProgramCentral.StatusTileHeader.SlippedBy", strLanguage);

            final String STATUS_BODY_DAYS = "emxProgramCentral.DurationUnits.Days";
            String strDays = EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", STATUS_BODY_DAYS, strLanguage);

            MapList mapList = new MapList();
            List listOfWorkingdays = new ArrayList();
            Date currentDate = null;
            String strPEndate = "";
            mapStatusTile.put(SLIP_DAYS_STATUS_HEADER, SLIP_DAYS_HEADER);

            Map taskInfoBean = projectInfo;
            strPEndate = (String)taskInfoBean.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
            String strActualEndDate = (String) taskInfoBean.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);

            Calendar estimatedFinish = Calendar.getInstance();
            Calendar actualFinish = Calendar.getInstance();
            currentDate = Calendar.getInstance().getTime();

            String formatDate = EnoviaResourceBundle.getProperty(pContext, "eServiceSuites.eMatrixDateFormat");
            // A local parser built from the platform date format property shadows the shared
            // field; today is formatted and parsed back so it carries only the fields that format
            // holds.
            SimpleDateFormat sdf = new SimpleDateFormat(formatDate, Locale.US);
            Date strPEndDate = sdf.parse(strPEndate);
            currentDate = sdf.parse(sdf.format(currentDate));

            Date actFinish = null;
            if (ProgramCentralUtil.isNotNullString(strActualEndDate))
                actFinish = sdf.parse(strActualEndDate);
            else
                actFinish =  currentDate;

            estimatedFinish.setTime(strPEndDate);
            actualFinish.setTime(actFinish);

            // Working days between the planned end and the actual end (or today)
            while (estimatedFinish.before(actualFinish))
            {
                estimatedFinish.add(Calendar.DATE, 1);

                if (!isCompanyHoliday(pContext, estimatedFinish.getTime()))
                {
                    listOfWorkingdays.add(estimatedFinish.getTime());
                }
            }

            int numberOfSlippedDays = listOfWorkingdays.size();

            mapStatusTile.put(SLIP_DAYS_STATUS_BODY, numberOfSlippedDays + "");

            mapStatusTile.put(SLIP_DAYS_STATUS_FOOTER, strDays);
            if (numberOfSlippedDays > 5)
                mapStatusTile.put(SLIP_DAYS_STATUS_COLORCODE, SEVERE);
            else if (numberOfSlippedDays > 0 && numberOfSlippedDays <=5)
                mapStatusTile.put(SLIP_DAYS_STATUS_COLORCODE, MODERATE);
            else
                mapStatusTile.put(SLIP_DAYS_STATUS_COLORCODE, OK);

            return mapStatusTile;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Returns the stored list itself; it stays empty until getAllTasksChartInfo has run.
     */
    public MapList getTasksDueThisWeek()
    {
        return mlTasksThisWeek;
    }

    public MapList getTasksDueThisMonth()
    {
        return mlTasksThisMonth;
    }

    public MapList getTasksDueSoon()
    {
        return mlTasksSoon;
    }

    public MapList getTasksOverdue()
    {
        return mlTasksOverdue;
    }

    /**
     * Filled by getTopLevelTasksChartData; empty until it runs.
     */
    public MapList getTopLevelPendingTask()
    {
        return topLevelPendingTask;
    }

    public MapList getTopLevelLateStartTask()
    {
        return topLevelLateStartTask;
    }

    public MapList getTopLevelCompleteTask()
    {
        return topLevelCompleteTask;
    }

    public MapList getTopLevelOverdueTask()
    {
        return topLevelOverdueTask;
    }

    /**
     * Filled by getAllTasksChartInfo; empty until it runs.
     */
    public MapList getAllPendingTask()
    {
        return allPendingTask;
    }

    public MapList getAllLateStartTask()
    {
        return allLateStartTask;
    }

    public MapList getAllCompleteTask()
    {
        return allCompleteTask;
    }

    public MapList getAllOverdueTask()
    {
        return allOverdueTask;
    }

    /**
     * Filled by getCriticalTasksChartData; empty until it runs.
     */
    public MapList getPendingCriticalTask()
    {
        return pendingCriticalTask;
    }

    public MapList getLateStartCriticalTask()
    {
        return lateStartCriticalTask;
    }

    public MapList getCompletedCriticalTask()
    {
        return completedCriticalTask;
    }

    public MapList getOverdueCriticalTask()
    {
        return overdueCriticalTask;
    }

    /**
     * Filled by getDeliverablesChartInfo; empty until it runs.
     */
    public MapList getPendingDeliverables()
    {
        return pendingDeliverables;
    }

    public MapList getLateStartDeliverables()
    {
        return lateStartDeliverables;
    }

    public MapList getCompletedDeliverables()
    {
        return completedDeliverables;
    }

    public MapList getOverdueDeliverables()
    {
        return overdueDeliverables;
    }

    /**
     * Due-date lists filled by getDeliverablesChartInfo.
     */
    public MapList getDeliverablesDueThisWeek()
    {
        return mlDeliverablesThisWeek;
    }

    public MapList getDeliverablesDueThisMonth()
    {
        return mlDeliverablesThisMonth;
    }

    public MapList getDeliverablesDueSoon()
    {
        return mlDeliverablesSoon;
    }

    public MapList getDeliverablesOverdue()
    {
        return mlDeliverablesOverdue;
    }

    /**
     * Due-date lists filled by getCriticalTasksChartData.
     */
    public MapList getCriticalTasksDueThisWeek()
    {
        return mlCriticalTasksThisWeek;
    }

    public MapList getCriticalTasksDueThisMonth()
    {
        return mlCriticalTasksThisMonth;
    }

    public MapList getCriticalTasksDueSoon()
    {
        return mlCriticalTasksSoon;
    }

    public MapList getCriticalTasksOverdue()
    {
        return mlCriticalTasksOverdue;
    }

    /**
     * Filled by getIssuesChartInfo; empty until it runs.
     */
    public MapList getPendingIssues()
    {
        return pendingIssues;
    }

    public MapList getLateStartIssues()
    {
        return lateStartIssues;
    }

    public MapList getCompletedIssues()
    {
        return completedIssues;
    }

    public MapList getOverdueIssues()
    {
        return overdueIssues;
    }

    /**
     * Walks from the start to the end date one day at a time and formats each day with the chart
     * pattern. The LinkedHashSet keeps the first-seen order and drops repeats, so a weekly or
     * monthly pattern yields one label per period. Example: three weeks of days under w/yyyy give
     * three labels.
     */
    private Set getBurnDownChartIntervals(Date projectEstStartDate, Date projectEstEndDate, String sFormat) throws MatrixException
    {
        StringList intervalUnitsList = new StringList();
        Set chartIntervals = new LinkedHashSet();

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        startDate.setTime(projectEstStartDate);
        endDate.setTime(projectEstEndDate);

        String interval = "";

        while (startDate.getTime().before(endDate.getTime()))
        {
            chartIntervals.add(getFormattedDate(startDate.getTime(), sFormat));

            startDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The loop stops before the end date, so the end date is added separately; when its label
        // was already produced, the set keeps only one copy.
        chartIntervals.add(getFormattedDate(endDate.getTime(), sFormat));

        return chartIntervals;
    }

    /**
     * Without a pattern, formats only the year in the session locale. With a pattern, the
     * formatter uses the JVM default locale, so MMM month names follow that locale.
     */
    private String getFormattedDate(Date sourceDate, String pattern) throws MatrixException
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", locale);

        if (ProgramCentralUtil.isNotNullString(pattern))
        {
            simpleDateFormat = new SimpleDateFormat(pattern);
        }

        return simpleDateFormat.format(sourceDate);
    }

    private String i18NizeMonth(String sDateInterval) throws MatrixException
    {
        String sKey = "";
        StringList dateParts = FrameworkUtil.split(sDateInterval, "/");
        String month = (String)dateParts.get(0);

        switch(month)
        {
            case "Jan":
                sKey = "emxProgramCentral.Common.Jan";
                break;
            case "Feb":
                sKey = "emxProgramCentral.Common.Feb";
                break;
            case "Mar":
                sKey = "emxProgramCentral.Common.Mar";
                break;
            case "Apr":
                sKey = "emxProgramCentral.Common.Apr";
                break;
            case "May":
                sKey = "emxProgramCentral.Common.May";
                break;
            case "Jun":
                sKey = "emxProgramCentral.Common.Jun";
                break;
            case "Jul":
                sKey = "emxProgramCentral.Common.Jul";
                break;
            case "Aug":
                sKey = "emxProgramCentral.Common.Aug";
                break;
            case "Sep":
                sKey = "emxProgramCentral.Common.Sep";
                break;
            case "Oct":
                sKey = "emxProgramCentral.Common.Oct";
                break;
            case "Nov":
                sKey = "emxProgramCentral.Common.Nov";
                break;
            case "Dec":
                sKey = "emxProgramCentral.Common.Dec";
                break;
            default:
                sKey = "emxProgramCentral.Common.ERROR";
                break;
        }

        sDateInterval = sDateInterval.replace(month, ProgramCentralUtil.getPMCI18nString(context, sKey, strLanguage));

        return sDateInterval;
    }

    /**
     * Builds burn-down series for leaf tasks. It returns the quoted interval labels, the planned
     * remaining counts, the actual remaining counts, and the index of today's label, with -1 when
     * today is not shown. With no leaf tasks it returns three empty strings and -1. Failures are
     * wrapped in a MatrixException.
     */
    public String[] getBurnDownChartData(Context pContext) throws MatrixException
    {
        String[] strBurnDownChart = { "", "", "", "-1" };

        try
        {
            MapList mlWBSLeafTasks = getWBSLeafTasks();

            int taskCount = mlWBSLeafTasks.size();

            if (taskCount == 0)
            {
                return strBurnDownChart;
            }

            String sProjectEstStartDate = (String) projectInfo.get(Task.SELECT_TASK_ESTIMATED_START_DATE);
            String sProjectEstEndDate = (String) projectInfo.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
            String sProjectActStartDate = (String) projectInfo.get(Task.SELECT_TASK_ACTUAL_START_DATE);
            String sProjectActEndDate = (String) projectInfo.get(Task.SELECT_TASK_ACTUAL_FINISH_DATE);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

            Date projectEstStartDate = simpleDateFormat.parse(sProjectEstStartDate);
            Date projectEstEndDate = simpleDateFormat.parse(sProjectEstEndDate);

            Date chartStartDate = projectEstStartDate;
            Date chartEndDate = projectEstEndDate;

            // With an actual start, the chart begins at the earlier of the estimated and actual
            // starts and ends at the later of the estimated end and the actual end. Without an
            // actual start, the estimated range is used as it is.
            if(ProgramCentralUtil.isNotNullString(sProjectActStartDate))
            {
                Date projectActStartDate = simpleDateFormat.parse(sProjectActStartDate);

                Calendar projectActStartDateCal = Calendar.getInstance();

                projectActStartDateCal.setTime(projectActStartDate);

                Calendar startDateCal = Calendar.getInstance();

                startDateCal.setTime(projectEstStartDate);

                chartStartDate = startDateCal.before(projectActStartDateCal) ? projectEstStartDate : projectActStartDate;

                // While the project has no actual end, the latest actual finish among its leaf
                // tasks stands in for it, taken from the first entry after a descending date sort.
                if(ProgramCentralUtil.isNullString(sProjectActEndDate))
                {
                    mlWBSLeafTasks.sort(Task.SELECT_TASK_ACTUAL_FINISH_DATE, "descending", "date");
                    sProjectActEndDate = (String)((Map)mlWBSLeafTasks.get(0)).get(Task.SELECT_TASK_ACTUAL_FINISH_DATE);
                }

                if(ProgramCentralUtil.isNotNullString(sProjectActEndDate))
                {
                    Date projectActEndDate = simpleDateFormat.parse(sProjectActEndDate);

                    Calendar projectActEndDateCal = Calendar.getInstance();

                    projectActEndDateCal.setTime(projectActEndDate);

                    Calendar endDateCal = Calendar.getInstance();

                    endDateCal.setTime(projectEstEndDate);

                    chartEndDate = endDateCal.after(projectActEndDateCal) ? projectEstEndDate : projectActEndDate;
                }
            }

            // Span length picks the granularity: under 50 days daily, under 350 weekly, under 1500
            // monthly, otherwise yearly. Example: a 200-day span gets week labels.
            int daysInBetween = Financials.getDays(chartStartDate, chartEndDate);

            String sFormat = "yyyy";

            Calendar toDayCal = Calendar.getInstance();

            Date toDay = toDayCal.getTime();

            if(daysInBetween < 50)
            {
                sFormat = "MM/dd/yyyy";
                // toDayCal moves one interval past today, so sToDay names the interval after the
                // current one; reaching it marks the point where the past ends.
                toDayCal.add(Calendar.DATE, 1);
            }
            else if(daysInBetween < 350)
            {
                sFormat = "w/yyyy";
                toDayCal.add(Calendar.WEEK_OF_YEAR, 1);
            }
            else if(daysInBetween < 1500)
            {
                sFormat = "MMM/yyyy";
                toDayCal.add(Calendar.MONTH, 1);
            }
            else
            {
                sFormat = "yyyy";
                toDayCal.add(Calendar.YEAR, 1);
            }

            String sToDay = getFormattedDate(toDayCal.getTime(), sFormat);

            // Sorted by estimated finish; each interval then scans every task and lowers a count
            // when a task's formatted date equals that interval's label.
            mlWBSLeafTasks.sort(Task.SELECT_TASK_ESTIMATED_FINISH_DATE, "ascending", "date");

            StringBuffer chartIntervals = new StringBuffer();
            StringBuffer remTaskCount = new StringBuffer();
            StringBuffer actTaskCount = new StringBuffer();
            Set burnDownChartIntervals = getBurnDownChartIntervals(chartStartDate, chartEndDate, sFormat);

            String weekString = EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", "emxProgramCentral.Financials.Week", strLanguage);
            int remainingTaskCount = taskCount;
            int actualTaskCount = taskCount;

            boolean isToDayJustReached = false;
            boolean allPlannedTasksFinished=false;
            boolean allActTasksFinished=false;
            boolean isPlannedStartDateReached = false;
            boolean  isActStartDateReached=false;

            for(Iterator i = burnDownChartIntervals.iterator(); i.hasNext();)
            {
                String cInterval = (String) i.next();

                if(cInterval.equals(sToDay))
                {
                    isToDayJustReached = true;
                }

                // These flags are computed before this interval's decrements. The interval in
                // which a count reaches zero therefore still shows 0, and only the following
                // intervals show null. Example: 3 tasks finishing in one interval show 3, then 0,
                // then null.
                allPlannedTasksFinished = (remainingTaskCount == 0);
                allActTasksFinished = (actualTaskCount == 0);
                String projectEstStartDate1 = getFormattedDate(projectEstStartDate, sFormat);

                // Once set, these flags stay true: the planned series starts at the estimated
                // start's label, the actual series at the actual start's label.
                isPlannedStartDateReached = ((!isPlannedStartDateReached && (cInterval.equals(projectEstStartDate1))) == true) ? true : isPlannedStartDateReached;
                if ((!isActStartDateReached && ((ProgramCentralUtil.isNotNullString(sProjectActStartDate)) && (cInterval.equals(getFormattedDate(simpleDateFormat.parse(sProjectActStartDate), sFormat))))) == true){
                    isActStartDateReached=true;
                }

                for(Iterator j = mlWBSLeafTasks.iterator(); j.hasNext();)
                {
                    Map tInfo = (Map)j.next();

                    String sTaskEstFinishDate = (String)tInfo.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
                    String sTaskActFinishDate = (String)tInfo.get(Task.SELECT_TASK_ACTUAL_FINISH_DATE);

                    Date taskEstFinishDate = simpleDateFormat.parse(sTaskEstFinishDate);

                    if(cInterval.equals(getFormattedDate(taskEstFinishDate, sFormat)))
                    {
                        remainingTaskCount--;
                    }

                    if(ProgramCentralUtil.isNotNullString(sTaskActFinishDate))
                    {
                        Date taskActFinishDate = simpleDateFormat.parse(sTaskActFinishDate);
                        if(cInterval.equals(getFormattedDate(taskActFinishDate, sFormat)))
                        {
                            actualTaskCount--;
                        }
                    }
                }

                // Week labels get the localized week word in front, matching how formattedToday is
                // built below.
                if("w/yyyy".equals(sFormat))
                {
                    cInterval = weekString + cInterval;
                }
                else if("MMM/yyyy".equals(sFormat))
                {
                }

                boolean appendFlag = false;

                // Intervals are emitted from the first start reached and stop once all planned
                // tasks are done and the interval after today has been reached.
                if((isPlannedStartDateReached||isActStartDateReached) && !(allPlannedTasksFinished && isToDayJustReached))
                {
                    appendFlag = true;

                    chartIntervals.append("'").append(cInterval).append("'").append(",");
                }

                if(appendFlag)
                {
                    if(isPlannedStartDateReached && !allPlannedTasksFinished)
                    {
                        remTaskCount.append(remainingTaskCount);
                    }
                    else if(!isPlannedStartDateReached || allPlannedTasksFinished)
                    {
                        remTaskCount.append("null");
                    }

                    // The actual count is shown only up to today. Once the interval after today is
                    // reached with tasks still open, neither branch appends, so the slot stays
                    // empty between commas.
                    if(isActStartDateReached && !allActTasksFinished && !isToDayJustReached)
                    {
                        actTaskCount.append(actualTaskCount);
                    }
                    else if (!isActStartDateReached||allActTasksFinished)
                    {
                        actTaskCount.append("null");
                    }
                    remTaskCount.append(",");
                    actTaskCount.append(",");
                }
            }

            // Each buffer ends with one extra comma, which is removed here; an empty buffer has
            // none.
            int chartIntervalsCommaIdx = chartIntervals.lastIndexOf(",");
            int remTaskCountCommaIdx = remTaskCount.lastIndexOf(",");
            int actTaskCountCommaIdx = actTaskCount.lastIndexOf(",");

            if(chartIntervalsCommaIdx != -1)
            {
                chartIntervals.deleteCharAt(chartIntervalsCommaIdx);
            }

            if(remTaskCountCommaIdx != -1)
            {
                remTaskCount.deleteCharAt(remTaskCountCommaIdx);
            }

            if(actTaskCountCommaIdx != -1)
            {
                actTaskCount.deleteCharAt(actTaskCountCommaIdx);
            }

            List intervalsList = FrameworkUtil.splitString(chartIntervals.toString(), ",");

            String formattedToday = ("w/yyyy".equals(sFormat) ? weekString : "") + getFormattedDate(toDay, sFormat);
            String quotedFormattedDate = new StringBuffer("'").append(formattedToday).append("'").toString();

            // Position of today's quoted label in the emitted list, used as the interval to
            // highlight; -1 when today falls outside the chart.
            int hilightInterval = intervalsList.indexOf(quotedFormattedDate);

            strBurnDownChart[0] =  chartIntervals.toString();
            strBurnDownChart[1] = remTaskCount.toString();
            strBurnDownChart[2] = actTaskCount.toString();
            strBurnDownChart[3] = String.valueOf(hilightInterval);

            return strBurnDownChart;
        }
        catch (ParseException e)
        {
            throw new MatrixException(e);
        }
        catch (Exception e)
        {
            throw new MatrixException(e);
        }
    }

    /**
     * Appends one point object for a chart, formatted as a name, an x built from Date.UTC, and the
     * given y, to the bucket matching the status: Red, Green, Yellow, or any other value. The
     * comment has newlines turned into br tags and is then encoded for JavaScript. originated must
     * contain a space, because the shown date is the text before the first space.
     */
    private void appendAssessmentData(String originated, String x, StringBuilder red, StringBuilder green, StringBuilder yellow, StringBuilder others, String originator, String status, String comment) throws Exception
    {
        Calendar cal=Calendar.getInstance();
        cal.setTime(sdf.parse(originated));
        StringBuilder existedData = new StringBuilder();
        comment= comment.replaceAll("\n", "<br/>");
        comment = XSSUtil.encodeForJavaScript(context, comment);
        if (originator != null)
        {
            originator = XSSUtil.encodeForJavaScript(context, originator);
        }
        if(!"".equals(originator))
        {
            originator = originator+", ";
        }

        existedData.append("{ name:'"+comment+"<br/>("+originator+originated.substring(0, originated.indexOf(" "))+")',");
        // Calendar months are zero-based, as Date.UTC expects, so the month is passed without
        // adding one.
        existedData.append(" x:Date.UTC("+(cal.get(Calendar.YEAR))+","+(cal.get(Calendar.MONTH))+","+(cal.get(Calendar.DAY_OF_MONTH))+"), ");
        existedData.append(" y:"+x+"},");

        if(status.equals("Red"))
        {
            red.append(existedData.toString());
        }
        else if(status.equals("Green"))
        {
            green.append(existedData.toString());
        }
        else if(status.equals("Yellow"))
        {
            yellow.append(existedData.toString());
        }
        else
        {
            others.append(existedData.toString());
        }
    }

    /**
     * Counts items by current state name. Create and Assign count as idle, Active as active,
     * Review as review, Complete or the issue Close state as complete; any other state is ignored.
     * Every item needs a current state. The four counts are keyed by the localized state labels.
     */
    private Map categorizeByState(MapList list) throws MatrixException
    {
        Map map = new HashMap();

        try
        {
            int idleTask = 0;
            int activeTask = 0;
            int reviewTask = 0;
            int completeTask = 0;

            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Map item = (Map) iterator.next();
                String curState = (String) item.get(DomainConstants.SELECT_CURRENT);

                if (curState.equals(ProgramCentralConstants.STATE_PROJECT_SPACE_CREATE))
                {
                    idleTask++;
                }
                else if (curState.equals(ProgramCentralConstants.STATE_PROJECT_SPACE_ASSIGN))
                {
                    idleTask++;
                }
                else if (curState.equals(ProgramCentralConstants.STATE_PROJECT_SPACE_ACTIVE))
                {
                    activeTask++;
                }
                else if (curState.equals(ProgramCentralConstants.STATE_PROJECT_SPACE_REVIEW))
                {
                    reviewTask++;
                }
                else if (curState.equals(ProgramCentralConstants.STATE_PROJECT_SPACE_COMPLETE)||curState.equals(ProgramCentralConstants.STATE_ISSUE_CLOSE))
                {
                    completeTask++;
                }
                else
                {
                    continue;
                }
            }

            map.put(STATE_IDLE, idleTask);
            map.put(STATE_ACTIVE, activeTask);
            map.put(STATE_REVIEW, reviewTask);
            map.put(STATE_COMPLETE, completeTask);

            return map;
        }
        catch (Exception e)
        {
            throw new MatrixException(e);
        }
    }

    /**
     * Sorts items into pending, overdue, late start and completed. An item with an actual finish
     * is completed at once. Otherwise, when it has both planned dates, a planned finish at or
     * after now makes it pending, or late start when the actual start came after the planned
     * start; an earlier planned finish makes it overdue. Without both planned dates, issues become
     * pending and other items go into no list.
     */
    private Map categorizeByStatus(MapList list) throws MatrixException
    {
        Map returnMap = new HashMap();

        // A local MM/dd/yyyy parser shadows the shared field. DateFormat.parse reads only the
        // leading date part of a longer string, so every parsed value lands at midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Calendar calendar = Calendar.getInstance();
        Date todaysDate = calendar.getTime();
        todaysDate = ProgramCentralUtil.removeTimeFromDate(context, todaysDate);

        MapList pendingList = new MapList();
        MapList lateStartList = new MapList();
        MapList completedList = new MapList();
        MapList overDueList = new MapList();

        try
        {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Map item = (Map) iterator.next();
                String curState = (String) item.get(DomainConstants.SELECT_CURRENT);

                String type = (String) item.get(DomainConstants.SELECT_TYPE);
                String id = (String) item.get(DomainConstants.SELECT_ID);

                Calendar planedStartDate = Calendar.getInstance();
                Calendar planedFinishDate = Calendar.getInstance();
                Calendar actualStartDate = Calendar.getInstance();

                planedStartDate.setTime(todaysDate);
                planedFinishDate.setTime(todaysDate);
                actualStartDate.setTime(todaysDate);

                String strPlanedStartDate = (String) item .get(Task.SELECT_TASK_ESTIMATED_START_DATE);
                String strPlanedFinishDate = (String) item.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
                String strActualStartDate = (String) item.get(Task.SELECT_TASK_ACTUAL_START_DATE);
                String strActualFinishDate = (String) item.get(Task.SELECT_TASK_ACTUAL_FINISH_DATE);

                if (issueTypeList.contains(type))
                {
                    strPlanedStartDate = (String) item .get(SELECT_ATTRIBUTE_ESTIMATED_START_DATE);
                    strPlanedFinishDate = (String) item.get(SELECT_ATTRIBUTE_ESTIMATED_FINISH_DATE);
                    strActualStartDate = (String) item.get(SELECT_ATTRIBUTE_ACTUAL_START_DATE);
                    strActualFinishDate = (String) item.get(SELECT_ATTRIBUTE_ACTUAL_FINISH_DATE);
                }

                boolean isActualStartDateAvailable = false, isPlanedStartDateAvailable = false, isPlanedFinishDateAvailable = false;

                if (ProgramCentralUtil.isNotNullString(strActualFinishDate))
                {
                    completedList.add(item);
                    continue;
                }

                if (ProgramCentralUtil.isNotNullString(strPlanedStartDate))
                {
                    planedStartDate.setTime(sdf.parse(strPlanedStartDate));
                    isPlanedStartDateAvailable = true;
                }

                if (ProgramCentralUtil.isNotNullString(strPlanedFinishDate))
                {
                    planedFinishDate.setTime(sdf.parse(strPlanedFinishDate));
                    isPlanedFinishDateAvailable = true;
                }

                if (ProgramCentralUtil.isNotNullString(strActualStartDate))
                {
                    actualStartDate.setTime(sdf.parse(strActualStartDate));
                    isActualStartDateAvailable = true;
                }

                if (isPlanedFinishDateAvailable && isPlanedStartDateAvailable)
                {
                    // The comparison uses calendar, which still holds the current time. A planned
                    // finish dated today parses to midnight and already counts as overdue.
                    if (planedFinishDate.compareTo(calendar) >= 0)
                    {
                        if (isActualStartDateAvailable)
                        {
                            // Example: planned start on the 3rd, actual start on the 5th, and a
                            // planned finish next week put the item in late start.
                            if (planedStartDate.compareTo(actualStartDate) < 0)
                            {
                                lateStartList.add(item);
                            }
                            else
                            {
                                pendingList.add(item);
                            }
                        }
                        else
                        {
                            pendingList.add(item);
                        }
                    }
                    else if (planedFinishDate.compareTo(calendar) < 0)
                    {
                        overDueList.add(item);
                    }
                }
                else if (issueTypeList.contains(type))
                {
                    pendingList.add(item);
                }
            }

            returnMap.put(STATUS_PENDING, pendingList);
            returnMap.put(STATUS_OVERDUE, overDueList);
            returnMap.put(STATUS_LATE_START, lateStartList);
            returnMap.put(STATUS_COMPLETED, completedList);

            return returnMap;
        }
        catch (Exception e)
        {
            throw new MatrixException(e);
        }
    }

    /**
     * Puts each open item into due-date buckets; items in the task Complete or issue Close state
     * are skipped. The buckets overlap: a task due in three days, in the same week and month,
     * lands in this week, this month and soon at once.
     */
    private Map categorizeByDueDate(MapList list) throws MatrixException
    {
        Map map = new HashMap(5);
        try
        {
            MapList thisWeek = new MapList();
            MapList thisMonth = new MapList();
            MapList soon = new MapList();
            MapList overdue = new MapList();

            Calendar calendar = Calendar.getInstance();
            int planedYear = calendar.get(Calendar.YEAR);
            int planedMonth = calendar.get(Calendar.MONTH);
            int planedWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            int planedDay = calendar.get(Calendar.DAY_OF_MONTH);

            //Task Estimated Finish Date
            final long today = calendar.getTimeInMillis();
            // 30 days in milliseconds
            final long acceptedDueDateinMils = 2592000000L;

            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                Map item = (Map) iterator.next();
                String current = (String) item.get(DomainConstants.SELECT_CURRENT);

                if (ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE.equals(current) ||
                        ProgramCentralConstants.STATE_ISSUE_CLOSE.equals(current))
                {
                    continue;
                }

                // The estimated finish must parse with the eMatrix date format held in the sdf
                // field.
                String estimatedFinishDate = (String) item .get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
                Date finishDate = sdf.parse(estimatedFinishDate);
                Calendar estimatedFinishDateNoTime = Calendar.getInstance();
                estimatedFinishDateNoTime.setTime(finishDate);

                int estimatedFinishYear = estimatedFinishDateNoTime.get(Calendar.YEAR);
                int estimatedFinishMonth = estimatedFinishDateNoTime .get(Calendar.MONTH);
                int estimatedFinishWeek = estimatedFinishDateNoTime.get(Calendar.WEEK_OF_YEAR);

                long dueDate = estimatedFinishDateNoTime.getTimeInMillis();

                // Week and month are matched together with the year, so a due date in the same
                // week number of another year does not count.
                if ((planedYear == estimatedFinishYear)&& (planedWeek == estimatedFinishWeek))
                {
                    thisWeek.add(item);
                }

                if ((planedYear == estimatedFinishYear)&& (planedMonth == estimatedFinishMonth))
                {
                    thisMonth.add(item);
                }

                // Soon means strictly in the future and less than 30 days away; a due moment
                // already passed never counts as soon.
                if (((dueDate - today) < acceptedDueDateinMils)&& ((dueDate - today) > 0))
                {
                    soon.add(item);
                }

                // Overdue means the estimated finish moment is already past, including earlier
                // today.
                if (calendar.after(estimatedFinishDateNoTime))
                {
                    overdue.add(item);
                }
            }

            map.put(DUE_THIS_WEEK, thisWeek);
            map.put(DUE_THIS_MONTH, thisMonth);
            map.put(SOON, soon);
            map.put(OVERDUE, overdue);

            return map;
        }

        catch (ParseException e)
        {
            throw new MatrixException(e);
        }
    }

    /**
     * Builds a 3 by 5 count grid for critical leaf tasks. Row 0 holds the idle, active, review and
     * complete counts; row 1 the pending, overdue, late start and completed counts; row 2 the
     * this-week, this-month, soon and overdue counts. Column 4 stays 0. The lists behind rows 1
     * and 2 are stored for the critical-task getters.
     */
    public Integer[][] getCriticalTasksChartData() throws MatrixException
    {
        Integer[][] chartData = new Integer[3][5];

        for (int indexA = 0; indexA < 3; indexA++)
        {
            for (int indexB = 0; indexB < 5; indexB++)
            {
                chartData[indexA][indexB] = 0;
            }
        }

        try
        {
            MapList allSubTasks = getWBSLeafTasks();
            MapList criticalSubTasks = new MapList(allSubTasks.size());

            for (Iterator iterator = allSubTasks.iterator(); iterator.hasNext();)
            {
                Map item = (Map) iterator.next();
                // Critical tasks are those whose critical select reads TRUE, ignoring case.
                String strCriticalTask = (String) item .get(Task.SELECT_CRITICAL_TASK);
                boolean isCritical = false;
                if ("TRUE".equalsIgnoreCase(strCriticalTask))
                {
                    criticalSubTasks.add(item);
                }
            }

            Map stateCount = categorizeByState(criticalSubTasks);

            chartData[0][0] = ((Integer)stateCount.get(STATE_IDLE)).intValue();
            chartData[0][1] = ((Integer)stateCount.get(STATE_ACTIVE)).intValue();
            chartData[0][2] = ((Integer)stateCount.get(STATE_REVIEW)).intValue();
            chartData[0][3] = ((Integer)stateCount.get(STATE_COMPLETE)).intValue();

            Map statusCount = categorizeByStatus(criticalSubTasks);

            pendingCriticalTask = (MapList)statusCount.get(STATUS_PENDING);
            overdueCriticalTask = (MapList)statusCount.get(STATUS_OVERDUE);
            lateStartCriticalTask = (MapList)statusCount.get(STATUS_LATE_START);
            completedCriticalTask = (MapList)statusCount.get(STATUS_COMPLETED);

            chartData[1][0] = pendingCriticalTask.size();
            chartData[1][1] = overdueCriticalTask.size();
            chartData[1][2] = lateStartCriticalTask.size();
            chartData[1][3] = completedCriticalTask.size();

            Map dueDateCount = categorizeByDueDate(criticalSubTasks);

            mlCriticalTasksThisWeek = (MapList) dueDateCount.get(DUE_THIS_WEEK);
            mlCriticalTasksThisMonth = (MapList) dueDateCount.get(DUE_THIS_MONTH);
            mlCriticalTasksSoon = (MapList) dueDateCount.get(SOON);
            mlCriticalTasksOverdue = (MapList) dueDateCount.get(OVERDUE);

            chartData[2][0] = mlCriticalTasksThisWeek.size();
            chartData[2][1] = mlCriticalTasksThisMonth.size();
            chartData[2][2] = mlCriticalTasksSoon.size();
            chartData[2][3] = mlCriticalTasksOverdue.size();

            return chartData;
        }
        catch (Exception e)
        {
            throw new MatrixException(e);
        }
    }

    /**
     * Same layout as the critical-task grid, for all fetched issues in any state. Only rows 0 and
     * 1 are filled; row 2 stays 0 because issues are not grouped by due date. The status lists are
     * stored for the issue getters.
     */
    public Integer[][] getIssuesChartInfo() throws MatrixException
    {
        Integer[][] chartData = new Integer[3][5];

        for (int indexA = 0; indexA < 3; indexA++)
        {
            for (int indexB = 0; indexB < 5; indexB++)
            {
                chartData[indexA][indexB] = 0;
            }
        }

        try
        {
            MapList list = getProjectIssues();
            Map stateCount = categorizeByState(list);
            Map statusCount = categorizeByStatus(list);

            chartData[0][0] = ((Integer)stateCount.get(STATE_IDLE)).intValue();
            chartData[0][1] = ((Integer)stateCount.get(STATE_ACTIVE)).intValue();
            chartData[0][2] = ((Integer)stateCount.get(STATE_REVIEW)).intValue();
            chartData[0][3] = ((Integer)stateCount.get(STATE_COMPLETE)).intValue();

            pendingIssues = (MapList)statusCount.get(STATUS_PENDING);
            overdueIssues = (MapList)statusCount.get(STATUS_OVERDUE);
            lateStartIssues = (MapList)statusCount.get(STATUS_LATE_START);
            completedIssues = (MapList)statusCount.get(STATUS_COMPLETED);

            chartData[1][0] = pendingIssues.size();
            chartData[1][1] = overdueIssues.size();
            chartData[1][2] = lateStartIssues.size();
            chartData[1][3] = completedIssues.size();

            return chartData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MatrixException(e);
        }
    }

    /**
     * Builds a 3 by 4 count grid, with the same row meanings, for tasks that have deliverables,
     * and stores the status and due-date lists for the deliverable getters.
     */
    public Integer[][] getDeliverablesChartInfo() throws MatrixException
    {
        Integer[][] chartData = new Integer[3][4];

        for (int indexA = 0; indexA < 3; indexA++)
        {
            for (int indexB = 0; indexB < 4; indexB++)
            {
                chartData[indexA][indexB] = 0;
            }
        }

        MapList allDeliverables = new MapList();

        try
        {
            MapList list = getWBSDeliverableTasks();

            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                Map item = (Map) iterator.next();
                // Each map is copied before the hasDeliverable marker is added, so the cached maps
                // in projectInfoList stay unchanged.
                Map newItem = new HashMap();

                newItem.putAll(item);
                newItem.put("hasDeliverable", "true");

                allDeliverables.add(newItem);
            }

            Map stateCount = categorizeByState(allDeliverables);

            chartData[0][0] = ((Integer)stateCount.get(STATE_IDLE)).intValue();
            chartData[0][1] = ((Integer)stateCount.get(STATE_ACTIVE)).intValue();
            chartData[0][2] = ((Integer)stateCount.get(STATE_REVIEW)).intValue();
            chartData[0][3] = ((Integer)stateCount.get(STATE_COMPLETE)).intValue();

            Map statusCount = categorizeByStatus(allDeliverables);

            pendingDeliverables = (MapList)statusCount.get(STATUS_PENDING);
            overdueDeliverables = (MapList)statusCount.get(STATUS_OVERDUE);
            lateStartDeliverables = (MapList)statusCount.get(STATUS_LATE_START);
            completedDeliverables = (MapList)statusCount.get(STATUS_COMPLETED);

            chartData[1][0] = pendingDeliverables.size();
            chartData[1][1] = overdueDeliverables.size();
            chartData[1][2] = lateStartDeliverables.size();
            chartData[1][3] = completedDeliverables.size();

            Map dueDateCount = categorizeByDueDate(allDeliverables);

            mlDeliverablesThisWeek = (MapList) dueDateCount.get(DUE_THIS_WEEK);
            mlDeliverablesThisMonth = (MapList) dueDateCount.get(DUE_THIS_MONTH);
            mlDeliverablesSoon = (MapList) dueDateCount.get(SOON);
            mlDeliverablesOverdue = (MapList) dueDateCount.get(OVERDUE);

            chartData[2][0] = mlDeliverablesThisWeek.size();
            chartData[2][1] = mlDeliverablesThisMonth.size();
            chartData[2][2] = mlDeliverablesSoon.size();
            chartData[2][3] = mlDeliverablesOverdue.size();

            return chartData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MatrixException(e);
        }
    }

    /**
     * Builds the 3 by 5 count grid for leaf tasks and stores the lists behind rows 1 and 2 for the
     * all-task and due-date getters.
     */
    public Integer[][] getAllTasksChartInfo() throws MatrixException
    {
        Integer[][] chartData = new Integer[3][5];

        for (int indexA = 0; indexA < 3; indexA++)
        {
            for (int indexB = 0; indexB < 5; indexB++)
            {
                chartData[indexA][indexB] = 0;
            }
        }

        try
        {
            MapList allSubTasks = getWBSLeafTasks();
            MapList allTasks = new MapList(allSubTasks.size());

            for (Iterator iterator = allSubTasks.iterator(); iterator.hasNext();)
            {
                Map item = (Map) iterator.next();
                String curState = (String) item.get(DomainConstants.SELECT_CURRENT);
                String strSubTask = (String)item.get("from[Subtask]");
                if (strSubTask.equalsIgnoreCase("FALSE"))
                {
                    allTasks.add(item);
                }
            }

            Map stateCount = categorizeByState(allTasks);

            chartData[0][0] = ((Integer)stateCount.get(STATE_IDLE)).intValue();
            chartData[0][1] = ((Integer)stateCount.get(STATE_ACTIVE)).intValue();
            chartData[0][2] = ((Integer)stateCount.get(STATE_REVIEW)).intValue();
            chartData[0][3] = ((Integer)stateCount.get(STATE_COMPLETE)).intValue();

            Map statusCount = categorizeByStatus(allTasks);

            allPendingTask = (MapList)statusCount.get(STATUS_PENDING);
            allLateStartTask = (MapList)statusCount.get(STATUS_LATE_START);
            allCompleteTask = (MapList)statusCount.get(STATUS_COMPLETED);
            allOverdueTask = (MapList)statusCount.get(STATUS_OVERDUE);

            chartData[1][0] = allPendingTask.size();
            chartData[1][1] = allOverdueTask.size();
            chartData[1][2] = allLateStartTask.size();
            chartData[1][3] = allCompleteTask.size();

            Map dueDateCount = categorizeByDueDate(allTasks);

            mlTasksThisWeek = (MapList) dueDateCount.get(DUE_THIS_WEEK);
            mlTasksThisMonth = (MapList) dueDateCount.get(DUE_THIS_MONTH);
            mlTasksSoon = (MapList) dueDateCount.get(SOON);
            mlTasksOverdue = (MapList) dueDateCount.get(OVERDUE);

            chartData[2][0] = mlTasksThisWeek.size();
            chartData[2][1] = mlTasksThisMonth.size();
            chartData[2][2] = mlTasksSoon.size();
            chartData[2][3] = mlTasksOverdue.size();

            return chartData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MatrixException(e);
        }
    }

    /**
     * Counts the level-1 tasks as pending, overdue, late start and completed, in that order, and
     * stores the lists for the top-level getters. Only indexes 0 to 3 are assigned.
     */
    public Integer[] getTopLevelTasksChartData() throws MatrixException
    {
        Integer[] chartData = new Integer[5];

        try
        {
            MapList summaryTasks = getWBSSummaryTasks();

            Map statusCount = categorizeByStatus(summaryTasks);

            topLevelPendingTask = (MapList)statusCount.get(STATUS_PENDING);
            topLevelOverdueTask = (MapList)statusCount.get(STATUS_OVERDUE);
            topLevelLateStartTask = (MapList)statusCount.get(STATUS_LATE_START);
            topLevelCompleteTask = (MapList)statusCount.get(STATUS_COMPLETED);

            chartData[0] = topLevelPendingTask.size();
            chartData[1] = topLevelOverdueTask.size();
            chartData[2] = topLevelLateStartTask.size();
            chartData[3] = topLevelCompleteTask.size();

            return chartData;
        }
        catch (Exception e)
        {
            throw new MatrixException(e);
        }
    }
    /**
     * Turns the project's level-1 assessments into chart data. Each assessment becomes five
     * points: overall at y 4, resource at 3, schedule at 2, finance at 1, risk at 0. Points are
     * split into red, yellow, green and other series. It returns the category labels followed by
     * those four series as joined strings.
     */
    public String[] getProjectAssessmentHistoryData(Context pContext) throws Exception
    {
        String[] projectHistoryGraphData = new String[5];
        String strLanguage = this.strLanguage;
        String portalMode = "";

        StringBuilder categoriesOfGraph = new StringBuilder();
        StringBuilder redGraphPointsData = new StringBuilder();
        StringBuilder yellowGraphPointsData = new StringBuilder();
        StringBuilder greenGraphPointsData = new StringBuilder();
        StringBuilder otherGraphPointsData = new StringBuilder();

        if(null == portalMode )
        {
            portalMode = "";
        }
        MapList mlAssessmentHistory = getProjectAssessments();

        //remove the same day's assessment history,leaving the last one created.
        MapList mlNeedRemove = new MapList(mlAssessmentHistory.size());
        // Every pair with the same date part but different timestamps marks the earlier one for
        // removal, so only the last assessment of each day survives. Example: 9:00, 12:00 and
        // 15:00 on one day leave 15:00. Entries with identical timestamps are both kept.
        MapList mlSecondAssessmentHistory = new MapList(mlAssessmentHistory);
        for (Iterator iteratorOuter = mlAssessmentHistory.iterator(); iteratorOuter.hasNext();)
        {
            Map mapOuter = (Map) iteratorOuter.next();
            String outerOriginated = (String) mapOuter.get(DomainConstants.SELECT_ORIGINATED);
            String outerDate = (String) FrameworkUtil.split(outerOriginated, " ").get(0);
            for (Iterator iteratorInner = mlSecondAssessmentHistory.iterator(); iteratorInner.hasNext();)
            {
                Map mapInner = (Map) iteratorInner.next();
                String InnerOriginated = (String) mapInner.get(DomainConstants.SELECT_ORIGINATED);
                if(InnerOriginated.equals(outerOriginated))
                {
                    continue;
                }
                if(((String) FrameworkUtil.split(InnerOriginated, " ").get(0)).equals(outerDate))
                {
                    MapList mlTemp = new MapList();
                    mlTemp.add(mapInner);
                    mlTemp.add(mapOuter);
                    mlTemp.sort(DomainConstants.SELECT_ORIGINATED, "ascending", "date");
                    mlNeedRemove.add((Map) mlTemp.get(0));
                }
            }
        }
        mlAssessmentHistory.removeAll(mlNeedRemove);

        // Newest first, so the points of recent assessments are appended before older ones in each
        // series.
        mlAssessmentHistory.sort(DomainConstants.SELECT_ORIGINATED, "descending", "date");

        if(portalMode.contains("AssessmentHistory"))
        {
            for (int assessment = mlAssessmentHistory.size() - 1; assessment >= 1; assessment--)
            {
                mlAssessmentHistory.remove(assessment);
            }
        }


        for (int assessment = 0; assessment < mlAssessmentHistory.size(); assessment++)
        {
            Map mapAssessmentObj = (Map) mlAssessmentHistory.get(assessment);
            String strObjectId = (String) mapAssessmentObj.get(DomainConstants.SELECT_ORIGINATED);
            // Keys are read as literal attribute selects, so they must match the strings the
            // constructor selected through the Assessment constants.
            String originator = (String) mapAssessmentObj.get("attribute[Originator]");
            String assessmentStatus = (String) mapAssessmentObj.get("attribute[Assessment Status]");
            String assessmentDesc = (String) mapAssessmentObj.get("attribute[Assessment Comments]");
            String resourceStatus = (String) mapAssessmentObj.get("attribute[Resource Status]");
            String resourceDesc = (String) mapAssessmentObj.get("attribute[Resource Comments]");
            String scheduleStatus = (String) mapAssessmentObj.get("attribute[Schedule Status]");
            String scheduleDesc = (String) mapAssessmentObj.get("attribute[Schedule Comments]");
            String financeStatus = (String) mapAssessmentObj.get("attribute[Finance Status]");
            String financeDesc = (String) mapAssessmentObj.get("attribute[Finance Comments]");
            String riskStatus = (String) mapAssessmentObj.get("attribute[Risk Status]");
            String riskDesc = (String) mapAssessmentObj.get("attribute[Risk Comments]");

            // An empty comment becomes a dash, so every point has a visible name.
            if("".equals(assessmentDesc))
            {
                assessmentDesc = "-";
            }
            if("".equals(resourceDesc))
            {
                resourceDesc = "-";
            }
            if("".equals(scheduleDesc))
            {
                scheduleDesc = "-";
            }
            if("".equals(financeDesc))
            {
                financeDesc = "-";
            }
            if("".equals(riskDesc))
            {
                riskDesc = "-";
            }

            // The argument order is red, green, yellow, other, which differs from the order of the
            // returned array below.
            appendAssessmentData(strObjectId, "4", redGraphPointsData, greenGraphPointsData, yellowGraphPointsData, otherGraphPointsData, originator, assessmentStatus, assessmentDesc);
            appendAssessmentData(strObjectId, "3", redGraphPointsData, greenGraphPointsData, yellowGraphPointsData, otherGraphPointsData, originator, resourceStatus, resourceDesc);
            appendAssessmentData(strObjectId, "2", redGraphPointsData, greenGraphPointsData, yellowGraphPointsData, otherGraphPointsData, originator, scheduleStatus, scheduleDesc);
            appendAssessmentData(strObjectId, "1", redGraphPointsData, greenGraphPointsData, yellowGraphPointsData, otherGraphPointsData, originator, financeStatus, financeDesc);
            appendAssessmentData(strObjectId, "0", redGraphPointsData, greenGraphPointsData, yellowGraphPointsData, otherGraphPointsData, originator, riskStatus, riskDesc);
        }

        if(portalMode.equalsIgnoreCase("AssessmentHistory"))
        {

        }

        // Each point ends with a comma; the last one is removed so the series is a valid list.
        if(redGraphPointsData.length() > 0)
        {
            redGraphPointsData.setLength(redGraphPointsData.length() - 1);
        }

        if(yellowGraphPointsData.length() > 0)
        {
            yellowGraphPointsData.setLength(yellowGraphPointsData.length() - 1);
        }

        if(greenGraphPointsData.length() > 0)
        {
            greenGraphPointsData.setLength(greenGraphPointsData.length() - 1);
        }

        if(otherGraphPointsData.length() > 0)
        {
            otherGraphPointsData.setLength(otherGraphPointsData.length() - 1);
        }

        // Categories run bottom-up, so index i labels y value i: risk 0, finance 1, schedule 2,
        // resource 3, and the overall summary 4.
        categoriesOfGraph.append("'").append(EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", "emxProgramCentral.Common.Risk", strLanguage)).append("',");
        categoriesOfGraph.append("'").append(EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", "emxProgramCentral.Common.Finance", strLanguage)).append("',");
        categoriesOfGraph.append("'").append(EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", "emxProgramCentral.Common.Schedule", strLanguage)).append("',");
        categoriesOfGraph.append("'").append(EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", "emxProgramCentral.Common.Resource", strLanguage)).append("',");
        categoriesOfGraph.append("'").append(EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", "emxProgramCentral.People.ProjectAssignmentFilterSummary", strLanguage)).append("'");

        projectHistoryGraphData[0] = categoriesOfGraph.toString();
        projectHistoryGraphData[1] = redGraphPointsData.toString();
        projectHistoryGraphData[2] = yellowGraphPointsData.toString();
        projectHistoryGraphData[3] = greenGraphPointsData.toString();
        projectHistoryGraphData[4] = otherGraphPointsData.toString();

        return projectHistoryGraphData;
    }
    /**
     * Builds budget chart strings: interval labels, one planned-or-estimated series, and the
     * actual series, with element 3 left unset. With no level-1 budget all elements stay null.
     * Costs are converted from the project currency to the user's currency at today's rate and
     * summed per interval label.
     */
    public String[] getProjectBudgetChartData(Context pContext) throws Exception
    {
        String[] strProjectBudgetChartData = new String[4];

        String strReportedCurrency = "";

        //reporting currency
        strReportedCurrency =PersonUtil.getCurrency(pContext);

        //Get the Project Valuation Currency
        String projectCurrency = (String)projectInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY);

        //current Date for Conversion
        Date currentDate = new Date();

        String strProjectBudgetId = "";
        String strActualCost = "";
        String strBudgetIntervalStartDate = "";
        String strBudgetIntervalEndDate    = "";

        FinancialItem objProjectBudget = new FinancialItem();
        CostItem objCostItem = new CostItem();

        ArrayList intervalList = new ArrayList();
        Map actualCostMap = new TreeMap();
        Map estimatedCostMap = new TreeMap();
        Map plannedCostMap = new TreeMap();

        //Getting budget Info
        Map projectBudgetMap = getProjectBudget();
        if (projectBudgetMap.isEmpty())
        {
            return strProjectBudgetChartData;
        }
        else
        {
            strProjectBudgetId = (String)projectBudgetMap.get(DomainConstants.SELECT_ID);
            String strCurrent = (String)projectBudgetMap.get(DomainConstants.SELECT_CURRENT);
            String strCostInterval = (String)projectBudgetMap.get(ProgramCentralConstants.SELECT_COST_INTERVAL);
            strBudgetIntervalStartDate = (String)projectBudgetMap.get(FinancialItem.SELECT_COST_INTERVAL_START_DATE);
            strBudgetIntervalEndDate = (String)projectBudgetMap.get(FinancialItem.SELECT_COST_INTERVAL_END_DATE);

            Date startDate=sdf.parse(strBudgetIntervalStartDate);
            Date endDate=sdf.parse(strBudgetIntervalEndDate);

            IntervalType intervalType = null;

            //check here if the interval is 'Project Phase'
            if("Project Phase".equals(strCostInterval))
            {
                //for project Phase, interval IS WBS Phases
                MapList projectWBSSummaryList = getWBSSummaryTasks();
                Iterator topLevelSummaryTaskIterator = projectWBSSummaryList.iterator();
                while (topLevelSummaryTaskIterator.hasNext())
                {
                    Map task = (Map)topLevelSummaryTaskIterator.next();
                    String projectInfoType = (String) task.get(DomainConstants.SELECT_TYPE);
                    if(ProgramCentralConstants.TYPE_PHASE.equals(projectInfoType))
                    {

                        String interval = (String)task.get(DomainConstants.SELECT_NAME );
                        String intervalId = (String)task.get(DomainConstants.SELECT_ID );
                        boolean added = checkandAddInterval(intervalList, interval  );
                    }
                }//end of while

            } else {

                //determine the interval type

                intervalType = getFinancialChartIntervalType(startDate, endDate, strCostInterval);

                // Otherwise one label is created per fiscal interval within the budget's interval
                // range, in calendar order, so periods without costs still appear with zero
                // values.
                Interval[] myIntervalArray = getFiscalIntervals(startDate, endDate, intervalType);

                for (Interval fiscalInterval : myIntervalArray)
                {
                    Date fiscalDate = fiscalInterval.getStartDate();

                    //label for the yearly, quarterly, monthly or weekly interval
                    String intervalStr = getFinancialChartInterval(pContext, fiscalDate, intervalType);

                    boolean added = checkandAddInterval(intervalList, intervalStr  );

                }

            }

            //now getting the Cost Item

            objProjectBudget.setId(strProjectBudgetId);

            StringList busSelectList = new StringList();
            busSelectList.add(DomainConstants.SELECT_ID);

            StringList relSelectList = null;

            // The budget's cost items; each one is then read for its interval rows.
            MapList projectCostItemList = CostItem.getCostItems(pContext, objProjectBudget, busSelectList, relSelectList);

            Iterator projectCostItemIterator = projectCostItemList.iterator();

            StringList relSelectList1 = new StringList();
            relSelectList1.add(CostItemIntervalRelationship.SELECT_INTERVAL_DATE);
            relSelectList1.add(CostItemIntervalRelationship.SELECT_ACTUAL_COST);
            relSelectList1.add(CostItemIntervalRelationship.SELECT_ESTIMATED_COST);
            relSelectList1.add(CostItemIntervalRelationship.SELECT_PLANNED_COST);
            relSelectList1.add(ProgramCentralConstants.SELECT_ATTRIBUTE_PLANNED_COST_UNIT);
            relSelectList1.add("to.id");
            relSelectList1.add("to.name");
            relSelectList1.add("to.type");

            while (projectCostItemIterator.hasNext())
            {
                Map costItemInfo = (Map) projectCostItemIterator.next();
                String itemCostId = (String)costItemInfo.get(DomainConstants.SELECT_ID );
                objCostItem.setId(itemCostId);

                MapList costItemIntervalInfo =objCostItem.getCostItemData(pContext, relSelectList1, null);

                //now sorting the cost Interval based on date.
                costItemIntervalInfo.sort(CostItemIntervalRelationship.SELECT_INTERVAL_DATE, "ascending", "date");


                Iterator intervalItemInfo = costItemIntervalInfo.iterator();

                while(intervalItemInfo.hasNext()){

                    String financialGraphInterval = "";
                    Map costItemIntervalMap = (Map) intervalItemInfo.next();
                    String toType  = (String)costItemIntervalMap.get("to.type");
                    String intervalName =(String)costItemIntervalMap.get("to.name");
                    financialGraphInterval = intervalName;

                    // In phase mode, rows pointing at interval data objects are skipped, so only
                    // phase rows contribute.
                    if ("Project Phase".equals(strCostInterval) && toType.equalsIgnoreCase(FinancialItem.TYPE_INTERVAL_ITEM_DATA)){
                        continue;
                    }
                    //This Item is Summary Tasks ('Project Phase' case)
                    //Need to return the Phase name to interval
                    if( ProgramCentralConstants.TYPE_PHASE.equalsIgnoreCase(toType))
                    {
                        String intervalId = (String)costItemIntervalMap.get("to.id");
                        financialGraphInterval = (String)costItemIntervalMap.get("to.name");

                    } else {

                        //This Item is Cost Interval
                        String intervalDate  = (String)costItemIntervalMap.get(CostItemIntervalRelationship.SELECT_INTERVAL_DATE );
                        Date tempeIntervalDate = sdf.parse(intervalDate);
                        // Non-phase rows are labelled by their interval date using the same
                        // interval type, so they fall into the labels created above.
                        financialGraphInterval = getFinancialChartInterval(pContext, tempeIntervalDate, intervalType);
                    }

                    String actCost = (String)costItemIntervalMap.get(CostItemIntervalRelationship.SELECT_ACTUAL_COST);
                    String estCost = (String)costItemIntervalMap.get(CostItemIntervalRelationship.SELECT_ESTIMATED_COST);
                    String plnCost = (String)costItemIntervalMap.get(CostItemIntervalRelationship.SELECT_PLANNED_COST);
                    //adding up the value based on intervals
                    double actCostValue = Currency.convert(pContext, Task.parseToDouble(actCost) ,projectCurrency, strReportedCurrency,  currentDate, false );
                    double estCostValue = Currency.convert(pContext, Task.parseToDouble(estCost) ,projectCurrency, strReportedCurrency,  currentDate, false );
                    double plnCostValue = Currency.convert(pContext, Task.parseToDouble(plnCost) ,projectCurrency, strReportedCurrency,  currentDate, false );

                    // A label not created above is appended at the end of the list instead of
                    // being dropped.
                    boolean added = checkandAddInterval(intervalList, financialGraphInterval);
                    addByUpdate(financialGraphInterval, actCostValue, actualCostMap);
                    addByUpdate(financialGraphInterval, estCostValue, estimatedCostMap);
                    addByUpdate(financialGraphInterval, plnCostValue, plannedCostMap);

                }//end of cost interval look
            } // end of cost item look
        }// end of else (some budget values avaliable.)

        //at this point all the values, for process interval was calculated.


        Iterator intervalIter = intervalList.iterator();

        StringBuffer interval = new StringBuffer();
        StringBuffer planned = new StringBuffer();
        StringBuffer estimated = new StringBuffer();
        StringBuffer actual = new StringBuffer();

        while (intervalIter.hasNext())
        {
            String str = (String)intervalIter.next();

            // A label without costs gets 0 in every series, so all series stay as long as the
            // label list.
            String p = (String) plannedCostMap.get(str);
            String e = (String) estimatedCostMap.get(str);
            String a = (String) actualCostMap.get(str);

            if(ProgramCentralUtil.isNullString(p) )
            {
                p = "0";
            }
            if(ProgramCentralUtil.isNullString(e) )
            {
                e = "0";
            }
            if(ProgramCentralUtil.isNullString(a) )
            {
                a = "0";
            }

            interval.append("'");
            // Labels are JavaScript-encoded, because phase names come from user data.
            interval.append(XSSUtil.encodeForJavaScript(pContext, str));
            interval.append("'");
            if(intervalIter.hasNext())
            {
                interval.append(",");
            }

            planned.append(p);
            if(intervalIter.hasNext())
            {
                planned.append(",");
            }
            estimated.append(e);
            if(intervalIter.hasNext())
            {
                estimated.append(",");
            }
            actual.append(a);
            if(intervalIter.hasNext()){
                actual.append(",");
            }
        }

        if(ProgramCentralUtil.isNotNullString(interval.toString()))
        {
            strProjectBudgetChartData[0] = interval.toString();
        }
        // A budget in Plan shows planned values, and one in Plan Frozen shows estimated values;
        // any other state leaves element 1 null. Actual values are returned in every state.
        if("Plan".equals(
                (String)projectBudgetMap.get(DomainConstants.SELECT_CURRENT)) &&
        ProgramCentralUtil.isNotNullString(planned.toString()))
        {
            strProjectBudgetChartData[1] = planned.toString();
        } else if("Plan Frozen".equals(
                (String)projectBudgetMap.get(DomainConstants.SELECT_CURRENT)) &&
                ProgramCentralUtil.isNotNullString(estimated.toString()))
        {
            strProjectBudgetChartData[1] = estimated.toString();
        }
        if(ProgramCentralUtil.isNotNullString(actual.toString()))
        {
            strProjectBudgetChartData[2] = actual.toString();
        }
        return strProjectBudgetChartData;
    }

    /**
     * Builds benefit chart strings the same way as the budget chart, from the level-1 benefit,
     * always over fiscal intervals. Element 1 holds planned or estimated values depending on the
     * benefit's Plan or Plan Frozen state. With no benefit, which is always the case outside
     * business mode, all elements stay null.
     */
    public String[] getProjectBenefitChartData(Context pContext) throws Exception{

        String[] strProjectBenefitChartData = new String[4];

        String strReportedCurrency = "";

        //reporting currency
        strReportedCurrency =PersonUtil.getCurrency(pContext);

        //Get the Project Valuation Currency
        String projectCurrency = (String)projectInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY);

        //current Date for Conversion
        Date currentDate = new Date();

        String strProjectBenefitId = "";
        String strBenefitIntervalStartDate = "";
        String strBenefitIntervalEndDate    = "";

        FinancialItem objProjectBenefit = new FinancialItem();
        BenefitItem objBenefitItem = new BenefitItem();

        ArrayList intervalList = new ArrayList();
        Map actualBenefitMap = new TreeMap();
        Map estimatedBenefitMap = new TreeMap();
        Map plannedBenefitMap = new TreeMap();

        Map projectBenefitMap = getProjectBenefit();
        if (projectBenefitMap.isEmpty())
        {
            return strProjectBenefitChartData;
        }
        //Getting actual benefit item id
        strProjectBenefitId = (String)projectBenefitMap.get(DomainConstants.SELECT_ID);
        String strCurrent = (String)projectBenefitMap.get(DomainConstants.SELECT_CURRENT);
        String strBenefitInterval = (String)projectBenefitMap.get(ProgramCentralConstants.SELECT_BENEFIT_INTERVAL);

        objProjectBenefit.setId(strProjectBenefitId);

        StringList busSelectList = new StringList();
        busSelectList.add(DomainConstants.SELECT_ID);

        StringList relSelectList = null;

        MapList projectBenefitItemList = BenefitItem.getBenefitItems(pContext,objProjectBenefit, busSelectList, null);

        strBenefitIntervalStartDate = (String)projectBenefitMap.get(FinancialItem.SELECT_BENEFIT_INTERVAL_START_DATE);
        strBenefitIntervalEndDate = (String)projectBenefitMap.get(FinancialItem.SELECT_BENEFIT_INTERVAL_END_DATE);

        Date startDate=sdf.parse(strBenefitIntervalStartDate);
        Date endDate=sdf.parse(strBenefitIntervalEndDate);

        // The interval type follows the benefit's own interval setting and its start and end
        // dates.
        IntervalType intervalType = getFinancialChartIntervalType(startDate, endDate, strBenefitInterval);
        Interval[] myIntervalArray = getFiscalIntervals(startDate, endDate, intervalType);

        for (Interval fiscalInterval : myIntervalArray)
        {
            Date fiscalDate = fiscalInterval.getStartDate();
            String intervalStr = getFinancialChartInterval(pContext, fiscalDate, intervalType);

            boolean added = checkandAddInterval(intervalList, intervalStr  );
        }

        Iterator projectBenefitItemIterator = projectBenefitItemList.iterator();

        StringList relSelectList1 = new StringList();

        relSelectList1.add(BenefitItemIntervalRelationship.SELECT_INTERVAL_DATE);
        relSelectList1.add(BenefitItemIntervalRelationship.SELECT_ACTUAL_BENEFIT);
        relSelectList1.add(BenefitItemIntervalRelationship.SELECT_ESTIMATED_BENEFIT);
        relSelectList1.add(BenefitItemIntervalRelationship.SELECT_PLANNED_BENEFIT);

        while (projectBenefitItemIterator.hasNext())
        {
            Map benefitItemInfo = (Map) projectBenefitItemIterator.next();
            String itemBenefitId = (String)benefitItemInfo.get(DomainConstants.SELECT_ID );
            objBenefitItem.setId(itemBenefitId);

            MapList benefitItemIntervalInfo =objBenefitItem.getBenefitItemData(pContext, relSelectList1, null);

            //now sorting the benefit Interval based on date.
            benefitItemIntervalInfo.sort(CostItemIntervalRelationship.SELECT_INTERVAL_DATE, "ascending", "date");

            Iterator intervalItemInfo = benefitItemIntervalInfo.iterator();

            while( intervalItemInfo.hasNext() )
            {

                Map benefitItemIntervalMap = (Map) intervalItemInfo.next();
                String intervalDate  = (String)benefitItemIntervalMap.get(CostItemIntervalRelationship.SELECT_INTERVAL_DATE );
                Date tempeIntervalDate = sdf.parse(intervalDate);

                // Each row is labelled by its interval date, so values merge into the fiscal
                // labels created above.
                String intervalName = getFinancialChartInterval(pContext, tempeIntervalDate, intervalType);

                String actualBenefit = (String)benefitItemIntervalMap.get(BenefitItemIntervalRelationship.SELECT_ACTUAL_BENEFIT);
                String estimatedBenefit = (String)benefitItemIntervalMap.get(BenefitItemIntervalRelationship.SELECT_ESTIMATED_BENEFIT);
                String plannedBenefit = (String)benefitItemIntervalMap.get(BenefitItemIntervalRelationship.SELECT_PLANNED_BENEFIT);

                double actualBenefitValue = Currency.convert(pContext, Task.parseToDouble(actualBenefit) ,projectCurrency, strReportedCurrency,  currentDate, false );
                double estimatedBenefitValue = Currency.convert(pContext, Task.parseToDouble(estimatedBenefit) ,projectCurrency, strReportedCurrency,  currentDate, false );
                double plannedBenefitValue = Currency.convert(pContext, Task.parseToDouble(plannedBenefit) ,projectCurrency, strReportedCurrency,  currentDate, false );

                boolean added = checkandAddInterval(intervalList, intervalName);
                addByUpdate(intervalName, actualBenefitValue, actualBenefitMap);
                addByUpdate(intervalName, estimatedBenefitValue, estimatedBenefitMap);
                addByUpdate(intervalName, plannedBenefitValue, plannedBenefitMap);
            }
        }
        Iterator intervalIter = intervalList.iterator();

        StringBuffer interval = new StringBuffer();
        StringBuffer planned = new StringBuffer();
        StringBuffer estimated = new StringBuffer();
        StringBuffer actual = new StringBuffer();

        while (intervalIter.hasNext())
        {
            String str = (String)intervalIter.next();

            String p = (String) plannedBenefitMap.get(str);
            String e = (String) estimatedBenefitMap.get(str);
            String a = (String) actualBenefitMap.get(str);

            if(ProgramCentralUtil.isNullString(p) )
            {
                p = "0";
            }
            if(ProgramCentralUtil.isNullString(e) )
            {
                e = "0";
            }
            if(ProgramCentralUtil.isNullString(a) )
            {
                a = "0";
            }

            // Benefit labels come from the fiscal interval formatting and are appended as they
            // are.
            interval.append("'");
            interval.append(str);
            interval.append("'");
            if(intervalIter.hasNext())
            {
                interval.append(",");
            }

            planned.append(p);
            if(intervalIter.hasNext())
            {
                planned.append(",");
            }
            estimated.append(e);
            if(intervalIter.hasNext())
            {
                estimated.append(",");
            }
            actual.append(a);
            if(intervalIter.hasNext())
            {
                actual.append(",");
            }
        }

        if(ProgramCentralUtil.isNotNullString(interval.toString()))
        {
            strProjectBenefitChartData[0] = interval.toString();
        }
        if("Plan".equals(
                (String)projectBenefitMap.get(DomainConstants.SELECT_CURRENT)) &&
        ProgramCentralUtil.isNotNullString(planned.toString()))
        {
            strProjectBenefitChartData[1] = planned.toString();
        } else if("Plan Frozen".equals(
                (String)projectBenefitMap.get(DomainConstants.SELECT_CURRENT)) &&
                ProgramCentralUtil.isNotNullString(estimated.toString()))
        {
            strProjectBenefitChartData[1] = estimated.toString();
        }
        if(ProgramCentralUtil.isNotNullString(actual.toString()))
        {
            strProjectBenefitChartData[2] = actual.toString();
        }
        return strProjectBenefitChartData;
    }

    /**
     * Splits the localized impact range on #; its order sets the order of the grid's x axis.
     */
    private StringList getRiskImpactRange(Context pContext)throws MatrixException
    {
        StringList impactRange = new StringList();

        String impactRangeString = ProgramCentralUtil.getPMCI18nString(pContext, "emxProgramCentral.Chart.RiskGrid.ImpactRange", strLanguage);
        impactRange = FrameworkUtil.split(impactRangeString, "#");
        return impactRange;
    }

    /**
     * Splits the localized probability range on #; its order sets the order of the grid's y axis.
     */
    private StringList getRiskProbabilityRange(Context pContext)throws MatrixException
    {
        StringList probabilityRange = new StringList();

        String probabilityRangeString = ProgramCentralUtil.getPMCI18nString(pContext, "emxProgramCentral.Chart.RiskGrid.ProbabilityRange", strLanguage);
        probabilityRange = FrameworkUtil.split(probabilityRangeString, "#");
        return probabilityRange;
    }

    /**
     * Quotes and joins the impact labels. Example: A#B#C gives 'A','B','C'.
     */
    public String getRiskGridXAxis(Context pContext) throws MatrixException
    {
        StringBuffer xAxis = new StringBuffer();

        StringList impactList = getRiskImpactRange(pContext);

        Iterator iterList = impactList.iterator();
        while(iterList.hasNext())
        {
            String impactValue = (String)iterList.next();
            xAxis.append("'");
            xAxis.append(impactValue);
            xAxis.append("'");
            if(iterList.hasNext())
            {
                xAxis.append(",");
            }
        }
        return xAxis.toString();
    }

    /**
     * Same as the x axis for probability labels, with one extra empty label at the end. Example:
     * A#B#C gives 'A','B','C',''.
     */
    public String getRiskGridYAxis(Context pContext) throws MatrixException
    {
        StringBuffer yAxis = new StringBuffer();

        StringList probabilityList = getRiskProbabilityRange(pContext);

        Iterator iterList = probabilityList.iterator();
        while(iterList.hasNext())
        {
            String probabilityValue = (String)iterList.next();
            yAxis.append("'");
            yAxis.append(probabilityValue);
            yAxis.append("'");
            if(iterList.hasNext())
            {
                yAxis.append(",");
            }
        }
        yAxis.append(",").append("'").append("").append("'");

        return yAxis.toString();
    }
    /**
     * Builds a 6 by 6 grid using indexes 1 to 5, with index 0 left null, stored at
     * [impact][probability]. Each cell holds its row, column, color, count (a single space when
     * zero), matching opportunities when any, and the product as RPN. Bands: 15 or more is
     * severity 1, 8 or more is severity 2, and lower is severity 3, except impact 1 with
     * probability 5, which is raised to severity 2.
     */
    public Map[][] getProjectOpportunityGridInfo(Context pContext) throws Exception
    {
        String severity1RiskGridCellColor = "";
        String severity2RiskGridCellColor = "";
        String severity3RiskGridCellColor = "";

        MapList projectRisks = getActiveOpportunity();

        String riskGridCellValue = "";
        String riskGridCellColor = "";
        MapList riskList = new MapList(projectRisks.size());
        Map[][] riskGridData = new Map[6][6];

        for ( int i = 1 ; i <= 5;i++)
        {
            for ( int j = 1; j<= 5;j++)
            {
                riskGridData[i][j] = null;
            }
        }
        int cellValue = 0;
        for (int probability = 1 ; probability <= 5 ; probability++)
        {
            for ( int impact = 1; impact<= 5; impact++)
            {
                int count = 0;
                MapList risksList = new MapList();
                String probabilityValue = probability+"";
                String impactValue = impact+"";
                // Example: probability 4 and impact 2 give 8, severity 2; probability 2 and impact
                // 3 give 6, severity 3.
                int riskGridValue = probability * impact;
                if( riskGridValue >= 15)
                {
                    riskGridCellColor = OPPORTUNITY_GRID_SEV1_COLOR;
                }
                else if( riskGridValue >= 8)
                {
                    riskGridCellColor = OPPORTUNITY_GRID_SEV2_COLOR;
                }
                else
                {
                    riskGridCellColor = OPPORTUNITY_GRID_SEV3_COLOR;

                    if(impact==1 && probability == 5)
                    {
                        riskGridCellColor = OPPORTUNITY_GRID_SEV2_COLOR;
                    }
                }

                for (Iterator iterator = projectRisks.iterator(); iterator . hasNext();)
                {
                    Map risk = (Map) iterator.next();
                    String opportunityProbability = (String)risk.get(Opportunity.SELECT_OPPORTUNITY_PROBABILITY);
                    String opportunityImpact = (String)risk.get(Opportunity.SELECT_OPPORTUNITY_IMPACT);


                    // Exact string comparison: only values written as 1 to 5 match a cell.
                    if (probabilityValue.equals(opportunityProbability)	&& impactValue.equals(opportunityImpact))
                    {
                        count++;
                        risksList.add(risk);
                    }
                }

                Map riskCellMap = new HashMap();
                riskCellMap.put("row", impactValue);
                riskCellMap.put("col",probabilityValue);
                riskCellMap.put("Grid Cell Color",riskGridCellColor);
                if(count > 0)
                {
                    riskCellMap.put("Grid Cell Value", count+"");
                }
                else
                {
                    riskCellMap.put("Grid Cell Value"," ");
                }
                if(risksList.size() >0 )
                {
                    riskCellMap.put("OpportunityObjectList",risksList);
                }
                riskCellMap.put("Grid Cell RPN", riskGridValue+"");
                riskGridData[impact][probability] = riskCellMap;
            }
        }
        return riskGridData;
    }

    /**
     * Same grid for active risks, with different bands: 15 or more is severity 1 and 5 or more is
     * severity 2, except impact 1 with probability 5, which is lowered to severity 3; below 5 is
     * severity 3. Example: probability 1 and impact 5 give severity 2, while probability 5 and
     * impact 1 give severity 3.
     */
    public Map[][] getProjectRiskGridInfo(Context pContext) throws Exception
    {
        String severity1RiskGridCellColor = "";
        String severity2RiskGridCellColor = "";
        String severity3RiskGridCellColor = "";

        MapList projectRisks = getActiveRisks();

        String riskGridCellValue = "";
        String riskGridCellColor = "";
        MapList riskList = new MapList(projectRisks.size());
        Map[][] riskGridData = new Map[6][6];

        for ( int i = 1 ; i <= 5;i++)
        {
            for ( int j = 1; j<= 5;j++)
            {
                riskGridData[i][j] = null;
            }
        }
        int cellValue = 0;
        for (int probability = 1 ; probability <= 5 ; probability++)
        {
            for ( int impact = 1; impact<= 5; impact++)
            {
                int count = 0;
                MapList risksList = new MapList();

                String probabilityValue = probability+"";
                String impactValue = impact+"";
                int riskGridValue = probability * impact;
                if( riskGridValue >= 15)
                {
                    riskGridCellColor = RISK_GRID_SEV1_COLOR;
                }
                else if( riskGridValue >= 5)
                {
                    riskGridCellColor = RISK_GRID_SEV2_COLOR;

                    if(impact==1 && probability == 5)
                    {
                        riskGridCellColor = RISK_GRID_SEV3_COLOR;
                    }

                }
                else
                {
                    riskGridCellColor = RISK_GRID_SEV3_COLOR;
                }

                for (Iterator iterator = projectRisks.iterator(); iterator . hasNext();)
                {
                    Map risk = (Map) iterator.next();
                    String riskProbability = (String)risk.get(Risk.SELECT_RISK_PROBABILITY);
                    String riskImpact = (String)risk.get(Risk.SELECT_RISK_IMPACT);

                    // Risk values are compared as exact strings against 1 to 5, using the same
                    // selects as the risk tile.
                    if (probabilityValue.equals(riskProbability)	&& impactValue.equals(riskImpact))
                    {
                        count++;
                        risksList.add(risk);
                    }
                }

                Map riskCellMap = new HashMap();
                riskCellMap.put("row", impactValue);
                riskCellMap.put("col",probabilityValue);
                riskCellMap.put("Grid Cell Color",riskGridCellColor);
                if(count > 0)
                {
                    riskCellMap.put("Grid Cell Value", count+"");
                }
                else
                {
                    riskCellMap.put("Grid Cell Value"," ");
                }
                if(risksList.size() >0 )
                {
                    riskCellMap.put("Risk Object List",risksList);
                }
                riskCellMap.put("Grid Cell RPN", riskGridValue+"");
                riskGridData[impact][probability] = riskCellMap;
            }
        }
        return riskGridData;
    }

    /**
     * Appends the label only when absent, so the list keeps first-insertion order; returns whether
     * it was already present.
     */
    private boolean checkandAddInterval(ArrayList list, String interval){

        boolean isPresent = false;
        if(list.contains(interval)){
            isPresent = true;
        } else {

            list.add(interval);
        }
        return isPresent;
    }

    /**
     * Stores the first value for a label as a string, and later values are parsed and added.
     * Example: 100.0 and then 50.5 leave 150.5.
     */
    private void addByUpdate(String interval, double money, Map map){

        if (!map.containsKey(interval)){
            map.put(interval, money+"");
        } else {

            String temp = (String) map.get(interval);
            String updatedMoney = "";
            if(ProgramCentralUtil.isNotNullString(temp))
            {
                double moneyTemp = Task.parseToDouble(temp);
                moneyTemp = moneyTemp + money;
                updatedMoney = moneyTemp + "";
            }
            map.put(interval, updatedMoney + "");

        }

        return ;

    }


    /**
     * Picks the chart interval type from the span in days and the setting. Weekly is used only
     * below 175 days; monthly below 750 days for a Weekly or Monthly setting; quarterly below 2250
     * days for any setting; yearly otherwise. Every branch assigns a type, so null is never
     * returned. Examples: Weekly over 400 days gives monthly, and Yearly over 100 days gives
     * quarterly.
     */
    private IntervalType getFinancialChartIntervalType(Date projectStartDate, Date ProjectEndDate, String strCostInterval)throws Exception
    {

        IntervalType intervalType = null;

        //get the number of days between start date and end date
        Calendar projectStartDateCalendar = null;
        Calendar projectEndDateCalendar = Calendar.getInstance();

        Calendar calendarX = null;
        projectStartDateCalendar = Calendar.getInstance();
        projectEndDateCalendar = Calendar.getInstance();

        projectStartDateCalendar.setTime(projectStartDate);
        projectEndDateCalendar.setTime(ProjectEndDate);

        int days = Financials.getDays(projectStartDateCalendar, projectEndDateCalendar);

        if( days < 175 && "Weekly".equalsIgnoreCase(strCostInterval))
        {
            intervalType = IntervalType.WEEKLY;
        } else if(days < 750 &&
                ("Weekly".equalsIgnoreCase(strCostInterval) ||
                        "Monthly".equalsIgnoreCase(strCostInterval))
        )
        {
            intervalType = IntervalType.MONTHLY;
        }
        else if(days < 2250)
        {
            intervalType = IntervalType.QUARTERLY;
        } else {
            intervalType = IntervalType.YEARLY;
        }

        return intervalType;
    }

    /**
     * Returns the chart label of the fiscal interval containing the given date:
     * the fiscal year for yearly intervals, quarter-year, month-year or week-year otherwise.
     */
    private String getFinancialChartInterval(Context pContext, Date intervalDate, IntervalType myIntervalType)throws Exception{

        Calendar calendarX = Calendar.getInstance();

        String strLanguage = this.strLanguage;

        final String RANGE_I18NSTRING_QUARTER = "emxProgramCentral.Financials.Quarter";
        String strQuarterI18N=EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", RANGE_I18NSTRING_QUARTER, strLanguage);

        final String RANGE_I18NSTRING_WEEK = "emxProgramCentral.Financials.Week";
        String strWeekI18N=EnoviaResourceBundle.getProperty(pContext, "ProgramCentral", RANGE_I18NSTRING_WEEK, strLanguage);

        String strLable = "";
        calendarX.setTime(intervalDate);

        Calendar startDateCalendar = null;
        int startDateMonth = 0;
        int startDateDay = 0;
        int projectStartDateYear;

        // Each branch first moves to the start of the fiscal period that holds the date, so every
        // date within one period gets the same label. A null type matches no branch and yields an
        // empty label.
        if(myIntervalType== IntervalType.YEARLY )
        {
            //obtain the start of the year
            Date startFiscalYearDate = Financials.getFiscalAnnualIntervalStartDate(intervalDate);

            startDateCalendar=Calendar.getInstance();
            startDateCalendar.setTime(startFiscalYearDate);

            projectStartDateYear = Financials.getFiscalYear(startFiscalYearDate);

            strLable = projectStartDateYear + "";

        } else if(myIntervalType == IntervalType.QUARTERLY )
        {
            Date quarterStartDate = Financials.getFiscalQuarterIntervalStartDate(intervalDate);

            int quarterInterval = Financials.getFiscalQuarterNumber(quarterStartDate);
            int currentStartYear = Financials.getFiscalYear(quarterStartDate);

            // Quarter labels are the localized quarter word, the quarter number, a dash and the
            // fiscal year.
            strLable = strQuarterI18N + quarterInterval+"-"+currentStartYear+"";

        } else if(myIntervalType == IntervalType.MONTHLY )
        {
            Date startFiscalYearDate = Financials.getFiscalMonthIntervalStartDate(intervalDate);
            calendarX.setTime(startFiscalYearDate);
            int month = calendarX.get(Calendar.MONTH);
            int year =  calendarX.get( Calendar.YEAR);
            // Calendar months are zero-based, so one is added before choosing the month key.
            month = month +1;

            String intervalStrMonth = "";

            switch (month)
            {
                case 1:	//January
                    intervalStrMonth = "emxProgramCentral.Common.Jan";
                    break;
                case 2: //February
                    intervalStrMonth = "emxProgramCentral.Common.Feb";
                    break;
                case 3: //March
                    intervalStrMonth = "emxProgramCentral.Common.Mar";
                    break;
                case 4: //April
                    intervalStrMonth = "emxProgramCentral.Common.Apr";
                    break;
                case 5: //May
                    intervalStrMonth = "emxProgramCentral.Common.May";
                    break;
                case 6: //June
                    intervalStrMonth = "emxProgramCentral.Common.Jun";
                    break;
                case 7: //July
                    intervalStrMonth = "emxProgramCentral.Common.Jul";
                    break;
                case 8: //August
                    intervalStrMonth = "emxProgramCentral.Common.Aug";
                    break;
                case 9://September
                    intervalStrMonth = "emxProgramCentral.Common.Sep";
                    break;
                case 10: //October
                    intervalStrMonth = "emxProgramCentral.Common.Oct";
                    break;
                case 11: //Nov
                    intervalStrMonth = "emxProgramCentral.Common.Nov";
                    break;
                case 12: //Dec
                    intervalStrMonth = "emxProgramCentral.Common.Dec";
                    break;

                default :
                    intervalStrMonth = "emxProgramCentral.Common.ERROR";
            }

            intervalStrMonth = ProgramCentralUtil.getPMCI18nString(pContext, intervalStrMonth, strLanguage);

            // Month labels are the localized month name, a dash and the calendar year of the
            // period start.
            strLable = intervalStrMonth + "-"+year+"";

        } else if(myIntervalType == IntervalType.WEEKLY )
        {
            Date startFiscalYearDate = Financials.getFiscalWeekIntervalStartDate(intervalDate);

            int weekInterval = Financials.getFiscalWeekNumber(startFiscalYearDate);
            int currentStartYear = Financials.getFiscalYear(startFiscalYearDate);

            // Week labels are the localized week word, the fiscal week number, a dash and the
            // fiscal year.
            strLable =  strWeekI18N + weekInterval+"-"+currentStartYear+"";
        }

        return strLable ;
    }


    /**
     * <pre>
     * create the fiscal interval for the financial chart based on start date, end date and interval type specifed.
     *
     * </pre>
     */

    private Interval[] getFiscalIntervals(Date projectStartDate, Date projectEndDate, IntervalType myIntervalType) throws Exception
    {

        Interval [] fiscalInterval = null;

        Calendar projectStartDateCalendar = null;
        Calendar projectEndDateCalendar = Calendar.getInstance();

        Calendar calendarX = null;
        projectStartDateCalendar = Calendar.getInstance();
        projectEndDateCalendar = Calendar.getInstance();

        projectStartDateCalendar.setTime(projectStartDate);

        projectEndDateCalendar.setTime(projectEndDate);

        // The fiscal calendar supplies the intervals overlapping the range; with a null type the
        // result is null, which the callers never receive because getFinancialChartIntervalType
        // always returns a type.
        if (myIntervalType != null)
        {
            com.calnera.apps.program.fiscal.Calendar myCalendar = Helper.getCalendar(CalendarType.FISCAL);

            fiscalInterval = myCalendar.getIterator(myIntervalType).range(projectStartDate, projectEndDate);
        }
        return fiscalInterval;
    }
    /**
		 * <pre>
		 * Returns true if the given date falls on a weekend day configured in the
		 * 'emxMyCalendarSettings' resource bundle.
		 * </pre>
		 *
		 * @param date
		 * @return
		 * @throws Exception
		 */
		private boolean isCompanyHoliday(Context pContext, Date date) throws Exception
		{
			if (date == null)
			{
				throw new Exception("Invalid Date");
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			// DAY_OF_WEEK numbers Sunday as 1 through Saturday as 7, and the number is compared as
			// text, so a setting of 1,7 marks Sunday and Saturday as non-working.
			int dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);
			String theDay = "";
			theDay = dayOfTheWeek+"";

			// The bundle is read on every call, and a missing bundle or key throws, failing the
			// tile or count that asked.
			String theWeekEnds = ResourceBundle.getBundle("emxMyCalendarSettings").getString("emxCommon.MyCalendar.Weekends");

			StringList lstWeekDays = FrameworkUtil.split(theWeekEnds, ",");

			if (lstWeekDays.contains(theDay))
			{
				return true;
			}
			return false;
		}
}
