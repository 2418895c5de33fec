/*
 * Computes the figures behind a project status dashboard: colored summary tiles, state, status and
 * due-date count grids, a burn-down series, a risk grid, assessment history points, and budget and
 * benefit series. The constructor loads localized labels and configured colors, reads the
 * project's own attributes into projectInfo, then expands the project's related tasks, risks and
 * issues, plus members, budget, benefit and assessments depending on mode, into the flat
 * projectInfoList using one shared select list. Most later methods only filter that list by type,
 * level or flag. The member tile, cost items and benefit items run their own queries. Chart
 * methods return comma-separated strings or count grids for a client-side chart. The task,
 * deliverable and critical-task chart methods also fill the due-date lists that the matching
 * getters return, so those getters stay empty until their chart method has run.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.Issue;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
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
 * A util class for generating Project Status data.
 */
public class StatusReport {
	/**
	 * Keys of the maps built by the tile methods. Every tile fills a header, body, footer and
	 * color entry, and getStatusTileInfo merges all tile maps with putAll. The key strings must
	 * therefore stay distinct across tiles, or one tile would overwrite another's entries.
	 */
	public final String PROJECT_PROGRESS_STATUS_HEADER = "Project Progress Status Header";
	public final String PROJECT_PROGRESS_STATUS_BODY = "Project Progress Status Body";
	public final String PROJECT_PROGRESS_STATUS_FOOTER = "Project Progress Status Footer";
	public final String PROJECT_PROGRESS_STATUS_COLORCODE = "Project Progress Status Colorcode";
	public final String SLIP_DAYS_STATUS_HEADER = "Slipped By Status Header";
	public final String SLIP_DAYS_STATUS_BODY = "Slipped By Status Body";
	public final String SLIP_DAYS_STATUS_FOOTER = "Slipped By Status Footer";
	public final String SLIP_DAYS_STATUS_COLORCODE = "Slipped By Status Colorcode"; 
	
	public final String LATE_TASK_STATUS_HEADER = "Late Task Status Header";
	public final String LATE_TASK_STATUS_BODY = "Late Task Status Body";
	public final String LATE_TASK_STATUS_FOOTER = "Late Task Status Footer";
	public final String LATE_TASK_STATUS_COLORCODE = "Late Task Status Colorcode"; 
	
	public final String OVERLOADED_STATUS_HEADER = "Overloaded Status Header";
	public final String OVERLOADED_STATUS_BODY = "Overloaded Status Body";
	public final String OVERLOADED_STATUS_FOOTER = "Overloaded Status Footer";
	public final String OVERLOADED_STATUS_COLORCODE = "Overloaded Status Colorcode"; 
	
	public final String MILESTONE_STATUS_HEADER = "Milestone Status Header";
	public final String MILESTONE_STATUS_BODY = "Milestone Status Body";
	public final String MILESTONE_STATUS_FOOTER = "Milestone Status Footer";
	public final String MILESTONE_STATUS_COLORCODE = "Milestone Status Colorcode";
	
	public final String BUDGET_STATUS_HEADER = "Budget Status Header";
	public final String BUDGET_STATUS_BODY = "Budget Status Body";
	public final String BUDGET_STATUS_FOOTER = "Budget Status Footer";
	public final String BUDGET_STATUS_COLORCODE = "Budget Status Colorcode";
	
	public final String RISK_STATUS_HEADER = "Risk Status Header";
	public final String RISK_STATUS_BODY = "Risk Status Body";
	public final String RISK_STATUS_FOOTER = "Risk Status Footer";
	public final String RISK_STATUS_COLORCODE = "Risk Status Colorcode"; 
  
	public final String ISSUE_STATUS_HEADER = "Issue Status Header";
	public final String ISSUE_STATUS_BODY = "Issue Status Body";
	public final String ISSUE_STATUS_FOOTER = "Issue Status Footer";
	public final String ISSUE_STATUS_COLORCODE = "Issue Status Colorcode"; 
  
	/**
	 * Appended to tile body numbers, so a computed 42 is shown as 42%.
	 */
	final String PERCENT = "%";
	/**
	 * Constructor modes. EXECUTION_MODE adds member and budget objects to the expansion.
	 * BUSINESS_MODE adds budget, benefit and assessment objects plus their selects. With any other
	 * value only tasks, risks and issues are loaded.
	 */
	public static final int EXECUTION_MODE = 1;
	public static final int BUSINESS_MODE = 2;
	// Task selectors
	
	final String SELECT_SUBTASK_ATTRIBUTE_TASK_WBS = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "]" + ".attribute[" + DomainConstants.ATTRIBUTE_TASK_WBS + "]";
	
	/**
	 * Used as the integer sort key for every WBS list built from projectInfoList, so tasks come
	 * out in their sequence order under the parent.
	 */
	final String SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER = "to["
			+ DomainConstants.RELATIONSHIP_SUBTASK + "]" + ".attribute["
			+ DomainConstants.ATTRIBUTE_SEQUENCE_ORDER + "]";
	  
	/**
	 * Critical-task flag read as a plain attribute by getLateTasksTileInfo. The chart methods read
	 * Task.SELECT_CRITICAL_TASK instead, and both are in the select list.
	 */
	final String SELECT_ATTRIBUTE_CRITICAL_TASK = "attribute[" + Task.ATTRIBUTE_CRITICAL_TASK + "]"; 
	/**
	 * Yields TRUE when a deleted-subtask connection points at the object. getLateTasksTileInfo
	 * skips task-type rows where it is TRUE, and the next select reads that connection's comments.
	 */
	final String SELECT_IS_DELETED_SUBTASK = "to[" + DomainConstants.RELATIONSHIP_DELETED_SUBTASK + "]"; 
	final String SELECT_ATTRIBUTE_COMMENTS = "attribute[" + ProgramCentralConstants.ATTRIBUTE_COMMENTS + "]";
	final String SELECT_DELETED_SUBTASK_ATTRIBUTE_COMMENTS = SELECT_IS_DELETED_SUBTASK + "." + SELECT_ATTRIBUTE_COMMENTS;
	/**
	 * Resolved from the schema when the object is built. The issue expansion in the constructor
	 * uses it as its relationship pattern.
	 */
	final String RELATIONSHIP_ISSUE = PropertyUtil.getSchemaProperty("relationship_Issue");
	/**
	 * Added to the select list so each expanded issue carries its priority, which the issue tile
	 * compares against Urgent and High.
	 */
	final String SELECT_ISSUE_PRIOIRTY = "attribute[" + PropertyUtil.getSchemaProperty("attribute_Priority") + "]";
	/**
	 * A task with several deliverables returns these values as a StringList, and a task with one
	 * returns a String. getDeliverablesChartInfo handles both forms and pairs ids with names by
	 * position.
	 */
	final String SELECT_DELIVERABLE_IDS = "from[" + ProgramCentralConstants.RELATIONSHIP_TASK_DELIVERABLE + "]" + ".to.id";
	final String SELECT_DELIVERABLE_NAMES = "from[" + ProgramCentralConstants.RELATIONSHIP_TASK_DELIVERABLE + "]" + ".to.name";
	// Risk Selectors
	final String STATE_PROJECT_RISK_COMPLETE = PropertyUtil.getSchemaProperty("policy", Risk.POLICY_PROJECT_RISK, "state_Complete");
	// Project Schedule Selectors
	final String SELECT_ATTRIBUTE_ESTIMATED_START_DATE = "attribute[" + ProgramCentralConstants.ATTRIBUTE_ESTIMATED_START_DATE + "]";
	final String SELECT_ATTRIBUTE_ESTIMATED_FINISH_DATE = "attribute[" + ProgramCentralConstants.ATTRIBUTE_ESTIMATED_END_DATE+ "]";
	final String SELECT_ATTRIBUTE_ACTUAL_START_DATE = "attribute[" + ProgramCentralConstants.ATTRIBUTE_ACTUAL_START_DATE+ "]";
	final String SELECT_ATTRIBUTE_ACTUAL_FINISH_DATE = "attribute[" + ProgramCentralConstants.ATTRIBUTE_ACTUAL_END_DATE+ "]";
	/**
	 * Risk selects read through the task-to-risk connection, so each task row carries the ids,
	 * impacts and probabilities of its risks.
	 */
	final String SELECT_TASK_RISK_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_RISK + "]" + ".to.id";
	final String SELECT_TASK_RISK_PROBABILITY = "from[" + ProgramCentralConstants.RELATIONSHIP_RISK +  "]" +  ".to.attribute[Risk Probability]";
	final String SELECT_TASK_RISK_IMPACT = "from[" + ProgramCentralConstants.RELATIONSHIP_RISK +  "]" +  ".to.attribute[Risk Impact]";

	/**
	 * Replaced by the constructor with the eight tile names in display order.
	 */
	public String[] PROJECT_STATUS_TILES =  new String[8];
	// State labels
	public String STATE_IDLE = "";
	/**
	 * Filled by internationalizeLabels. categorizeByState uses these localized texts as map keys,
	 * so two labels that translate to the same text would share one key and keep only the last
	 * count.
	 */
	public String STATE_ACTIVE = "";
	public String STATE_REVIEW = "";
	public String STATE_COMPLETE = "";
	// Status labels
	public String STATUS_PENDING = "";
	/**
	 * Also used as keys by categorizeByStatus and read back by the chart methods, so the four
	 * texts likewise need to differ.
	 */
	public String STATUS_OVERDUE = "";
	public String STATUS_LATE_START = "";
	public String STATUS_COMPLETED = "";
	// State Colors
	public String STATE_IDLE_COLOR = "";
	/**
	 * Colors come from configuration properties read without a language, unlike the labels.
	 */
	public String STATE_ACTIVE_COLOR = "";
	public String STATE_COMPLETE_COLOR = "";
	public String STATE_REVIEW_COLOR = "";
	// Status Colors
	public String STATUS_PENDING_COLOR = "";
	public String STATUS_OVERDUE_COLOR = "";
	public String STATUS_LATE_START_COLOR = "";
	public String STATUS_COMPLETED_COLOR = "";
	// Risk Colors
	public String RISK_GRID_SEV1_COLOR = "";
	/**
	 * Risk grid cell colors are chosen by probability times impact: severity 1 for 15 and above, 2
	 * for 8 to 14, 3 for 4 to 7, and 4 below 4.
	 */
	public String RISK_GRID_SEV2_COLOR = "";
	public String RISK_GRID_SEV3_COLOR = "";
	public String RISK_GRID_SEV4_COLOR = "";
	// Dashboard Headers
	public String CHART_HEADER_STATUS_TILE = "";
	/**
	 * Chart headers and labels below are localized in internationalizeLabels with the session
	 * language captured in the constructor.
	 */
	public String CHART_HEADER_TASK_ALL = "";
	public String CHART_HEADER_TASK_DELIVERABLES = "";
	public String CHART_HEADER_TASK_CRITICAL = "";
	public String CHART_HEADER_TASK_TOP_LEVEL = "";
	public String CHART_HEADER_GANTT = "";
	public String CHART_HEADER_BURN_DOWN = "";
	public String CHART_HEADER_RISK = "";
	public String CHART_HEADER_RISK_GRID = "";
	public String CHART_HEADER_ISSUE = "";
	public String CHART_HEADER_BUDGET = "";
	public String CHART_HEADER_BENEFIT = "";
	public String CHART_HEADER_ASSESSMENT = "";
	// Chart Labels
	public String CHART_RISK_PROBABILITY = "";
	public String CHART_RISK_IMPACT = "";
	public String CHART_RISK_NO_OF_RISKS = "";
	/**
	 * Besides being shown, these four labels key the map returned by categorizeByDueDate.
	 */
	public String DUE_THIS_WEEK = "";
	public String DUE_THIS_MONTH = "";
	public String SOON = "";
	public String OVERDUE = "";
	public String CHART_BURNDOWN_REMAINING_TASKS = "";
	public String CHART_BURNDOWN_ACTUAL = "";
	public String CHART_BURNDOWN_PLANNED = "";
	// GANTT Chart Labels
	public String GANTT_HEADER_TASKS_DUE_THIS_WEEK = "";
	/**
	 * Gantt headers for the twelve due-date lists (tasks, deliverables and critical tasks, each
	 * due this week, this month, soon or overdue), plus a back-button label.
	 */
	public String GANTT_HEADER_TASKS_DUE_THIS_MONTH = "";
	public String GANTT_HEADER_TASKS_SOON = "";
	public String GANTT_HEADER_TASKS_OVERDUE = "";
	public String GANTT_HEADER_DELIVERABLES_DUE_THIS_WEEK = "";
	public String GANTT_HEADER_DELIVERABLES_DUE_THIS_MONTH = "";
	public String GANTT_HEADER_DELIVERABLES_SOON = "";
	public String GANTT_HEADER_DELIVERABLES_OVERDUE = "";
	public String GANTT_HEADER_CRITICAL_TASKS_DUE_THIS_WEEK = "";
	public String GANTT_HEADER_CRITICAL_TASKS_DUE_THIS_MONTH = "";
	public String GANTT_HEADER_CRITICAL_TASKS_SOON = "";
	public String GANTT_HEADER_CRITICAL_TASKS_OVERDUE = "";
	public String GANTT_HEADER_BACK_BUTTON = "";
	// Financial Labels
	public String CHART_FINANCIAL_BUDGET = "";
	/**
	 * Series names for the budget and benefit charts. Planned and actual use the same resource
	 * keys as the burn-down labels.
	 */
	public String CHART_FINANCIAL_BENEFIT = "";
	public String CHART_FINANCIAL_PLANNED = "";
	public String CHART_FINANCIAL_ESTIMATED = "";
	public String CHART_FINANCIAL_ACTUAL = "";
	// Assessment Labels
	public String ASSESSMENT_LABEL_RED = "";
	/**
	 * Localized in initializeColors. The "none" label is read from a task edit-setting key.
	 */
	public String ASSESSMENT_LABEL_GREEN = "";
	public String ASSESSMENT_LABEL_YELLOW = "";
	public String ASSESSMENT_LABEL_NONE = "";
	// Assessment Colors
	public String ASSESSMENT_COLOR_RED = "";
	public String ASSESSMENT_COLOR_GREEN = "";
	public String ASSESSMENT_COLOR_YELLOW = "";
	public String ASSESSMENT_COLOR_NONE = "";
	/**
	 * Session context kept so that getDateInterval can look up localized month names without a
	 * context parameter.
	 */
	private Context context = null;
	/**
	 * Flat result of both expansions in the constructor: related tasks, risks and mode-dependent
	 * objects come first, then issues. Every filter method below scans it in this order.
	 */
	private MapList projectInfoList = new MapList();
	private String objectId = "";
	/**
	 * The project's own attributes, read once with the first part of the select list. The slip,
	 * progress, burn-down and financial methods read dates and currency from it.
	 */
	private Map projectInfo = new HashMap();
	private Locale locale = Locale.ENGLISH;
	/**
	 * Session language used for every localized lookup. Several methods copy it into a local
	 * variable of the same name.
	 */
	private String strLanguage = Locale.ENGLISH.getLanguage();
	/**
	 * Parses stored date strings in the platform date format with US month names. It is shared by
	 * the late-task, due-date, assessment and financial code.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

	/**
	 * Type names plus their subtypes, resolved in the constructor, so the filters match derived
	 * types by list membership.
	 */
	private StringList taskTypeList = new StringList();
	private StringList riskTypeList = new StringList();
	private StringList issueTypeList = new StringList();
	private StringList assessmentTypeList = new StringList();

	/**
	 * One select list serves both the project read and the expansions. The constructor extends it
	 * after reading the project, so task-level selects are not requested for the project itself.
	 */
	private StringList busSelect = new StringList();
	private StringList relSelect = new StringList();
	private String relPattern = "";

	/**
	 * Task due-date lists, replaced by getAllTasksChartInfo and read by the task getters. They are
	 * empty until that method runs.
	 */
	private MapList mlTasksThisWeek = new MapList();
	private MapList mlTasksThisMonth = new MapList();
	private MapList mlTasksSoon = new MapList();
	private MapList mlTasksOverdue = new MapList();
  
	/**
	 * Deliverable due-date lists, replaced by getDeliverablesChartInfo. They are empty until it
	 * runs.
	 */
	private MapList mlDeliverablesThisWeek = new MapList();
	private MapList mlDeliverablesThisMonth = new MapList();
	private MapList mlDeliverablesSoon = new MapList();
	private MapList mlDeliverablesOverdue = new MapList();
  
	/**
	 * Critical-task due-date lists, replaced by getCriticalTasksChartData. They are empty until it
	 * runs.
	 */
	private MapList mlCriticalTasksThisWeek = new MapList();
	private MapList mlCriticalTasksThisMonth = new MapList();
	private MapList mlCriticalTasksSoon = new MapList();
	private MapList mlCriticalTasksOverdue = new MapList();

	/**
	 * Constructs an object of the Status Report util class
	 * @param context
	 * @param objectId
	 * @param mode EXECUTION_MODE or BUSINESS_MODE
	 * @throws MatrixException
	 */
	public StatusReport(Context context, String objectId, int mode) throws MatrixException {
		// Loads everything the report needs in one pass: labels and colors first, then subtype
		// lists, then the project read and the two expansions. Any exception along the way,
		// including one from an unknown objectId, ends in a MatrixException, so no partly loaded
		// report is returned.
		super();
		try {
			this.context = context;
			// Locale and language come from the context session and replace the English defaults
			// set on the fields.
			locale = context.getLocale();
			strLanguage = context.getSession().getLanguage();

			// Labels and colors are loaded before the queries; they do not depend on project data.
			initReportBasics(context);

			PROJECT_STATUS_TILES = new String[] { "Project Progress", "Slipped By", "Late Task", "Overloaded",
					"Milestone", "Budget", "Risk", "Issue" };
			// Subtype lists let the filters accept derived task, risk, issue and assessment types,
			// not only the base type names.
			taskTypeList = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_PROJECT_MANAGEMENT);
			riskTypeList = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_RISK);
			issueTypeList = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_ISSUE);
			assessmentTypeList = ProgramCentralUtil.getSubTypesList(context, Assessment.TYPE_ASSESSMENT);
			this.objectId = objectId;
			ProjectSpace projectSpace = new ProjectSpace(objectId);
			
			//Gather Project Info using relationship and object details.
			busSelect.addElement(DomainConstants.SELECT_ID);
			busSelect.addElement(DomainConstants.SELECT_NAME);
			busSelect.addElement(DomainConstants.SELECT_TYPE);
			busSelect.addElement(DomainConstants.SELECT_CURRENT);
			busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
			busSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY);
			busSelect.addElement(DomainConstants.SELECT_ORIGINATED);
			busSelect.addElement(DomainConstants.SELECT_MODIFIED);
			busSelect.addElement(DomainConstants.SELECT_POLICY);
			busSelect.addElement(Task.SELECT_TASK_ESTIMATED_DURATION);  
			busSelect.addElement(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
			busSelect.addElement(Task.SELECT_TASK_ESTIMATED_START_DATE);
			busSelect.addElement(Task.SELECT_TASK_ACTUAL_FINISH_DATE);
			busSelect.addElement(Task.SELECT_TASK_ACTUAL_START_DATE);
			// Baseline dates of the project itself. The task-level baseline end is added later,
			// for task rows only.
			busSelect.addElement(ProjectSpace.SELECT_BASELINE_CURRENT_START_DATE);
			busSelect.addElement(ProjectSpace.SELECT_BASELINE_CURRENT_END_DATE);
			busSelect.add("relationship[Assigned Tasks].from.attribute[First Name]");
			busSelect.add("relationship[Assigned Tasks].from.attribute[Last Name]");
			busSelect.addElement(SELECT_ATTRIBUTE_ESTIMATED_START_DATE);
			busSelect.addElement(SELECT_ATTRIBUTE_ESTIMATED_FINISH_DATE);
			busSelect.addElement(SELECT_ATTRIBUTE_ACTUAL_START_DATE);
			busSelect.addElement(SELECT_ATTRIBUTE_ACTUAL_FINISH_DATE);
			
			// Reads only the project-level selects. The expansion selects are appended afterwards,
			// so the project map holds no level, subtask, cost or risk keys.
			projectInfo = projectSpace.getInfo(context, busSelect);
			// level is the depth of each expanded object below the project, so 1 marks the direct
			// children that getWBSSummaryTasks treats as summary tasks.
			busSelect.addElement("level");
			// Yields TRUE when a task has child subtasks. getWBSLeafTasks keeps the rows where it
			// is FALSE.
			busSelect.addElement("from[Subtask]");
			busSelect.addElement(Task.SELECT_BASELINE_CURRENT_END_DATE);
			busSelect.addElement(Task.SELECT_CRITICAL_TASK);
			busSelect.addElement(SELECT_SUBTASK_ATTRIBUTE_TASK_WBS);
			busSelect.addElement(SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER);
			busSelect.addElement(SELECT_DELIVERABLE_IDS);
			busSelect.addElement(SELECT_DELIVERABLE_NAMES);
			busSelect.addElement(Task.SELECT_PERCENT_COMPLETE);			
			busSelect.addElement(SELECT_IS_DELETED_SUBTASK);
			busSelect.addElement(SELECT_DELETED_SUBTASK_ATTRIBUTE_COMMENTS);
			busSelect.addElement(SELECT_ATTRIBUTE_CRITICAL_TASK);
			busSelect.addElement(Task.SELECT_HAS_TASK_DELIVERABLE);
			busSelect.addElement(SELECT_TASK_RISK_ID);
			busSelect.addElement(SELECT_TASK_RISK_IMPACT);
			busSelect.addElement(SELECT_TASK_RISK_PROBABILITY);

			// Financial Information
			busSelect.addElement(ProgramCentralConstants.SELECT_PLANNED_COST);
			// Cost totals are read from budget rows by getProjectBudgetTileInfo. The cost interval
			// and its start and end dates drive getProjectBudgetChartData.
			busSelect.addElement(ProgramCentralConstants.SELECT_ESTIMATED_COST);
			busSelect.addElement(ProgramCentralConstants.SELECT_ACTUAL_COST);
			busSelect.addElement(SELECT_ISSUE_PRIOIRTY);
			busSelect.add(ProgramCentralConstants.SELECT_COST_INTERVAL);
			busSelect.add(FinancialItem.SELECT_COST_INTERVAL_START_DATE);
			busSelect.add(FinancialItem.SELECT_COST_INTERVAL_END_DATE);

			// Probability and impact strings on risk rows are multiplied by the risk tile and
			// matched cell by cell by the risk grid.
			busSelect.add(Risk.SELECT_RISK_PROBABILITY);
			busSelect.add(Risk.SELECT_RISK_IMPACT);

			// Common Relationship Information
			String relTypes = ProgramCentralConstants.RELATIONSHIP_SUBTASK + "," + ProgramCentralConstants.RELATIONSHIP_RISK + ",";
			String objTypes = ProgramCentralConstants.TYPE_PROJECT_MANAGEMENT + "," + ProgramCentralConstants.TYPE_RISK + "," ;
			
			// Execution mode brings in project members for the overloaded tile and budget items
			// for the budget tile.
			if(mode == EXECUTION_MODE){
				relTypes += ProgramCentralConstants.RELATIONSHIP_MEMBER + "," + ProgramCentralConstants.RELATIONSHIP_PROJECT_FINANCIAL_ITEM;
				objTypes += ProgramCentralConstants.TYPE_PERSON + "," + ProgramCentralConstants.TYPE_BUDGET;
			}
			else if (mode == BUSINESS_MODE ) {

				//Gather Budget, Benefit, Assessment Information
				relTypes +=  "," + ProgramCentralConstants.RELATIONSHIP_PROJECT_FINANCIAL_ITEM + "," + Assessment.RELATIONSHIP_PROJECT_ASSESSMENT;
				// Business mode also requests benefit intervals and all assessment status and
				// comment attributes, which only those object types carry.
				objTypes +=  "," + ProgramCentralConstants.TYPE_BUDGET + "," + ProgramCentralConstants.TYPE_BENEFIT + "," + Assessment.TYPE_ASSESSMENT;
				busSelect.add(ProgramCentralConstants.SELECT_BENEFIT_INTERVAL);
				busSelect.add(FinancialItem.SELECT_BENEFIT_INTERVAL_START_DATE);
				busSelect.add(FinancialItem.SELECT_BENEFIT_INTERVAL_END_DATE);
				
				// Assessment Information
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
			// Expands the project with the combined patterns. The two booleans pick the traversal
			// direction, and no where clause narrows the result.
			MapList tempList = projectSpace.getRelatedObjects(context, relTypes, objTypes, busSelect, relSelect, false, true, (short) 0, "", "",
					0, null, null, null);
			// Issues are fetched separately with the direction flags reversed, because issue
			// connections run from the issue toward the project. The same select list is used, so
			// issue rows carry the same keys as the other rows.
			MapList issueList = projectSpace.getRelatedObjects(context, RELATIONSHIP_ISSUE, ProgramCentralConstants.TYPE_ISSUE,
					busSelect, relSelect, true, false, (short) 0, "", "", 0, null, null, null);
			// Issues are appended after the other related objects, so the list order is expansion
			// order followed by issues.
			projectInfoList.addAll(tempList);
			projectInfoList.addAll(issueList);
		} catch (Exception e) {
			throw new MatrixException();
		}
	}

	// Internationalize all labels
	private void internationalizeLabels(Context context) throws MatrixException {
		// Fills every localized label field from the string resource bundles for the captured
		// session language. Most keys come from the program bundle, a few state and button texts
		// from the framework bundle, and the issue header from the components bundle. Any lookup
		// failure is wrapped in a MatrixException and aborts the constructor.
		String strLanguage = this.strLanguage;
		try {
			STATE_IDLE = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.State.Project_Task.Idle", strLanguage);
			STATE_ACTIVE = EnoviaResourceBundle.getProperty(context, "Framework",
					"emxFramework.State.Project_Task.Active", strLanguage);
			STATE_REVIEW = EnoviaResourceBundle.getProperty(context, "Framework",
					"emxFramework.State.Project_Task.Review", strLanguage);
			STATE_COMPLETE = EnoviaResourceBundle.getProperty(context, "Framework",
					"emxFramework.State.Project_Task.Complete", strLanguage);

			STATUS_COMPLETED = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.TaskStatus.Completed",
					strLanguage);
			STATUS_OVERDUE = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.TaskStatus.Overdue",
					strLanguage);
			STATUS_LATE_START = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.TaskStatus.LateStart",
					strLanguage);
			STATUS_PENDING = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.TaskStatus.Pending",
					strLanguage);

			DUE_THIS_WEEK = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.ThisWeek", strLanguage);
			DUE_THIS_MONTH = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.ThisMonth", strLanguage);
			SOON = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.Soon", strLanguage);
			OVERDUE = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.String.Overdue", strLanguage);

			CHART_HEADER_TASK_ALL = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.TasksAll",
					strLanguage);
			CHART_HEADER_TASK_DELIVERABLES = ProgramCentralUtil.getPMCI18nString(context,
					"emxFramework.Command.Deliverable", strLanguage);
			CHART_HEADER_TASK_CRITICAL = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.StatusChart.Header.CriticalTasks", strLanguage);
			CHART_HEADER_GANTT = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Action.GanttChart",
					strLanguage);
			CHART_HEADER_STATUS_TILE = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Common.ProjectStatus", strLanguage);
			CHART_HEADER_TASK_TOP_LEVEL = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.StatusChart.Header.TopLevelTasks", strLanguage);
			CHART_HEADER_BURN_DOWN = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.StatusChart.Header.BurnDown", strLanguage);
			CHART_HEADER_RISK = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.ProgramTop.Risks",
					strLanguage);
			CHART_HEADER_RISK_GRID = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Chart.RiskGrid.Header", strLanguage);
			CHART_HEADER_BUDGET = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Budget.ProjectBudget",
					strLanguage);
			CHART_HEADER_BENEFIT = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.BusinessGoal.Benefit",
					strLanguage);
			CHART_HEADER_ASSESSMENT = ProgramCentralUtil.getPMCI18nString(context,
					"emxFramework.Command.Assessment", strLanguage);
			
			// The issue header comes from the components bundle, unlike the neighbouring headers.
			CHART_HEADER_ISSUE = EnoviaResourceBundle.getProperty(context,"Components",
					"emxComponents.Command.IssuePart", strLanguage);
			CHART_BURNDOWN_REMAINING_TASKS = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Chart.BurnDown.RemainingTasks", strLanguage);
			CHART_BURNDOWN_ACTUAL = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.Actual",
					strLanguage);
			CHART_BURNDOWN_PLANNED = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.Planned",
					strLanguage);
			CHART_RISK_PROBABILITY = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Risk.Probability", strLanguage);
			CHART_RISK_IMPACT = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Risk.Impact",
					strLanguage);
			CHART_RISK_NO_OF_RISKS = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Chart.Risk.NoOfRisks", strLanguage);

			CHART_FINANCIAL_BUDGET = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Chart.Financial.BudgetValues", strLanguage);
			CHART_FINANCIAL_BENEFIT = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Chart.Financial.BenefitValues", strLanguage);
			CHART_FINANCIAL_PLANNED = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.Planned",
					strLanguage);
			CHART_FINANCIAL_ESTIMATED = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Common.Estimated", strLanguage);
			CHART_FINANCIAL_ACTUAL = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.Actual",
					strLanguage);

			GANTT_HEADER_TASKS_DUE_THIS_WEEK = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.String.OpenTasksThisWeek", strLanguage);
			GANTT_HEADER_TASKS_DUE_THIS_MONTH = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.String.OpenTasksThisMonth", strLanguage);
			GANTT_HEADER_TASKS_SOON = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.String.OpenTasksSoon", strLanguage);
			GANTT_HEADER_TASKS_OVERDUE = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.String.OpenTasksOverdue", strLanguage);

			GANTT_HEADER_DELIVERABLES_DUE_THIS_WEEK = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.String.OpenDeliverablesThisWeek", strLanguage);
			GANTT_HEADER_DELIVERABLES_DUE_THIS_MONTH = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.String.OpenDeliverablesThisMonth", strLanguage);
			GANTT_HEADER_DELIVERABLES_SOON = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.String.OpenDeliverablesSoon", strLanguage);
			GANTT_HEADER_DELIVERABLES_OVERDUE = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.String.OpenDeliverablesOverdue", strLanguage);
    
			GANTT_HEADER_CRITICAL_TASKS_DUE_THIS_WEEK = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Chart.OpenCriticalTasksThisWeek", strLanguage);
			GANTT_HEADER_CRITICAL_TASKS_DUE_THIS_MONTH = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Chart.OpenCriticalTasksThisMonth", strLanguage);
			GANTT_HEADER_CRITICAL_TASKS_SOON = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Chart.OpenCriticalTasksSoon", strLanguage);
			GANTT_HEADER_CRITICAL_TASKS_OVERDUE = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.Chart.OpenCriticalTasksOverdue", strLanguage);

			GANTT_HEADER_BACK_BUTTON = EnoviaResourceBundle.getProperty(context, "Framework",
					"emxFramework.IconMail.Button.Back", strLanguage);

		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	// Initialize all colors
	private void initializeColors(Context context) throws MatrixException {
		// Reads color values from configuration properties that take no language, then reads the
		// four assessment labels, which are localized. A missing property surfaces as a
		// MatrixException from the constructor.
		String strLanguage = this.strLanguage;
		try {
			STATUS_PENDING_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.TaskStatus.Color.Pending");
			STATUS_OVERDUE_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.TaskStatus.Color.Overdue");
			STATUS_LATE_START_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.TaskStatus.Color.LateStart");
			STATUS_COMPLETED_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.TaskStatus.Color.Completed");

			// The idle state color is read from the Assign key, matching categorizeByState, which
			// counts both Create and Assign as idle.
			STATE_IDLE_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.TaskState.Color.Assign");
			STATE_ACTIVE_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.TaskState.Color.Active");
			STATE_REVIEW_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.TaskState.Color.Review");
			STATE_COMPLETE_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.TaskState.Color.Completed");

			RISK_GRID_SEV1_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.RiskGrid.Color.Severity1");
			RISK_GRID_SEV2_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.RiskGrid.Color.Severity2");
			RISK_GRID_SEV3_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.RiskGrid.Color.Severity3");
			RISK_GRID_SEV4_COLOR = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.Chart.RiskGrid.Color.Severity4");

			ASSESSMENT_LABEL_RED = EnoviaResourceBundle.getProperty(context, "Framework",
					"emxFramework.Range.Assessment_Status.Red", strLanguage);
			ASSESSMENT_LABEL_GREEN = EnoviaResourceBundle.getProperty(context, "Framework",
					"emxFramework.Range.Assessment_Status.Green", strLanguage);
			ASSESSMENT_LABEL_YELLOW = EnoviaResourceBundle.getProperty(context, "Framework",
					"emxFramework.Range.Assessment_Status.Yellow", strLanguage);
			ASSESSMENT_LABEL_NONE = EnoviaResourceBundle.getProperty(context, "Framework",
					"emxFramework.Default.Task_Edit_Setting", strLanguage);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	/**
	 * Initialize labels and Colors for Status Tiles
	 * 
	 * @param context
	 * @throws MatrixException
	 */
	private void initReportBasics(Context context) throws MatrixException {
		// Dashboard Labels / Chart labels
		internationalizeLabels(context);
		// Status, state and risk grid colors, assessment labels
		initializeColors(context);
	}

	/**
	 * getStatusTileInfo
	 * 
	 * @param context
	 * 
	 * @exception MatrixException
	 */
	public Map getStatusTileInfo(Context context) throws MatrixException {
		// Builds the complete tile map by merging seven tile maps; the slipped-by tile arrives
		// inside the progress map. Each tile writes its own four keys, so merge order does not
		// change the result. The first failing tile aborts the whole call with a MatrixException.
		Map statusInfo = new HashMap();
		try {

			StringList objectSelects = new StringList();
			StringList relationshipSelects = new StringList();
			// Project Progress
			statusInfo.putAll(getProjectProgressTileInfo(context));
			// Number of Late Tasks
			statusInfo.putAll(getLateTasksTileInfo(context));
			// Overloaded/Idle Members
			statusInfo.putAll(getProjectMembersTileInfo(context));
			// Milestones
			statusInfo.putAll(getMilestonesTileInfo(context));
			// Budget
			statusInfo.putAll(getProjectBudgetTileInfo(context));
			// Risks
			statusInfo.putAll(getProjectRisksTileInfo(context));
			// Issues
			statusInfo.putAll(getProjectIssuesTileInfo(context));
		} catch (Exception e) {
			throw new MatrixException(e);
		}
		return statusInfo;
	}

	/**
	 * getProjectInfo
	 *
	 * @return Map
	 */
	public Map getProjectInfo() {
		// Returns the live project map, not a copy, so changes made by a caller are seen by later
		// tile and chart calls.
		return projectInfo;
	}

	/**
	 * Returns the first row whose type is exactly the benefit type, or an empty map, which the
	 * benefit chart treats as no benefit. Subtypes are not matched here.
	 */
	private Map getProjectBenefit() {
		Map benefit = new HashMap();
		for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String type = (String) info.get(DomainConstants.SELECT_TYPE);

			if (ProgramCentralConstants.TYPE_BENEFIT.equals(type)) {
				benefit = info;
				break;
			}
		}
		return benefit;
	}

	/**
	 * Same lookup for the budget type. An empty map makes the budget tile show 0% and makes the
	 * budget chart return null slots.
	 */
	private Map getProjectBudget() {
		Map budget = new HashMap();
		for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String type = (String) info.get(DomainConstants.SELECT_TYPE);
			if (ProgramCentralConstants.TYPE_BUDGET.equals(type)) {
				budget = info;
				break;
			}
		}
		return budget;
	}

	/**
	 * Collects member rows. The test checks that the row's type text occurs inside the person type
	 * name; it is a substring check, not an equality check.
	 */
	private MapList getProjectMembers() {
		MapList members = new MapList();
		for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String type = (String) info.get(DomainConstants.SELECT_TYPE);
			if (ProgramCentralConstants.TYPE_PERSON.contains(type)) {
				members.add(info);
			}
		}
		return members;
	}

	/**
	 * Milestone rows are picked by the same substring test against the milestone type name. The
	 * result keeps expansion order.
	 */
	private MapList getWBSMiletones() {
		MapList milestones = new MapList();
		for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String type = (String) info.get(DomainConstants.SELECT_TYPE);
			if (ProgramCentralConstants.TYPE_MILESTONE.contains(type)) {
				milestones.add(info);
			}
		}
		return milestones;
	}

	/**
	 * getWBSSummaryTasks
	 *
	 * @param -
	 *            None
	 * @return MapList
	 * @throws -
	 */
	public MapList getWBSSummaryTasks() {
		// Summary tasks are the direct children of the project (level 1) of any task-management
		// subtype. The sort compares sequence order as integers, so 10 follows 9 instead of 1.
		MapList summaryTasks = new MapList();
		for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String type = (String) info.get(DomainConstants.SELECT_TYPE);
			String taskLevel = (String) info.get("level");

			if (taskTypeList.contains(type) && "1".equals(taskLevel)) {
				summaryTasks.add(info);
			}
		}
		summaryTasks.sort(SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER, "ascending", "integer");
		return summaryTasks;
	}

	/**
	 * getWBSLeafTasks
	 *
	 * @param - None
	 * @return MapList
	 * @throws -
	 */
	private MapList getWBSLeafTasks() {
		// Leaf tasks can sit at any depth and have no child subtask. The level value takes no part
		// in this test.
		MapList leafTasks = new MapList();
		for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String type = (String) info.get(DomainConstants.SELECT_TYPE);
			String taskLevel =  (String) info.get("level");
			String hasSubTask = (String) info.get("from[Subtask]");
			if (taskTypeList.contains(type) && "FALSE".equalsIgnoreCase(hasSubTask))
				leafTasks.add(info);
		}
		leafTasks.sort(SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER, "ascending", "integer");
		return leafTasks;
	}

	/**
	 * Tasks of any task-management subtype flagged as having deliverables, returned in sequence
	 * order.
	 */
	private MapList getWBSDeliverableTasks() {
		MapList deliverableTasks = new MapList();
		for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String type = (String) info.get(DomainConstants.SELECT_TYPE);
			String hasDeliverable = (String) info.get(Task.SELECT_HAS_TASK_DELIVERABLE);
			if (taskTypeList.contains(type) && "TRUE".equalsIgnoreCase(hasDeliverable))
				deliverableTasks.add(info);
		}
		deliverableTasks.sort(SELECT_SUBTASK_ATTRIBUTE_TASK_SEQUENCE_ORDER, "ascending", "integer");
		return deliverableTasks;
	}
	@SuppressWarnings("unchecked")
	private MapList getActiveRisks() {
		// Open risks are those whose current state differs from the Complete state of the risk
		// policy, compared ignoring case.
		MapList activeRisks = new MapList();
		for (Iterator iterator = getProjectRisks().iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String state = (String) info.get(DomainConstants.SELECT_CURRENT);
			if (!STATE_PROJECT_RISK_COMPLETE.equalsIgnoreCase(state)) {
				activeRisks.add(info);
			}
		}
		return activeRisks;
	}

	@SuppressWarnings("unchecked")
	private MapList getProjectRisks() {
		MapList risks = new MapList();
		for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String type = (String) info.get(DomainConstants.SELECT_TYPE);
			if (riskTypeList.contains(type)) {
				risks.add(info);
			}
		}
		return risks;
	}

	@SuppressWarnings("unchecked")
	private MapList getActiveIssues() {
		// Open issues exclude only the Close state; every other state counts as open.
		MapList activeIssues = new MapList();
		for (Iterator iterator = getProjectIssues().iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String state = (String) info.get(DomainConstants.SELECT_CURRENT);
			if (!Issue.STATE_ISSUE_CLOSE.equalsIgnoreCase(state)) {
				activeIssues.add(info);
			}
		}
		return activeIssues;
	}

	@SuppressWarnings("unchecked")
	private MapList getProjectIssues() {
		MapList issues = new MapList();
		for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String type = (String) info.get(DomainConstants.SELECT_TYPE);
			if (issueTypeList.contains(type)) {
				issues.add(info);
			}
		}
		return issues;
	}

	@SuppressWarnings("unchecked")
	private MapList getProjectAssessments() {
		MapList assessments = new MapList();
		for (Iterator iterator = projectInfoList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String type = (String) info.get(DomainConstants.SELECT_TYPE);

			if (assessmentTypeList.contains(type)) {
				assessments.add(info);
			}
		}
		return assessments;
	}
	
	
	/**
	 * Method to get Status Info for Issue Tile of Project Status view.
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	private Map getProjectIssuesTileInfo(Context context) throws Exception {
		// Computes the issue tile from open issues. The body is the share of open issues with
		// Urgent or High priority. The color is severe when any such issue exists, moderate when
		// open issues exist but none is high, and OK when there are none. The footer is a fixed
		// label.
		MapList issueList = getActiveIssues();

		String severeColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.SEVERE");
		String moderateColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.MODERATE");
		String okColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.OK");
		
		String highlySevere = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
				"emxProgramCentral.StatusTile.Body.HiglySevere", strLanguage);
		
		// Builds the same attribute select as SELECT_ISSUE_PRIOIRTY, this time through the
		// context, so the key matches the rows fetched in the constructor.
		String SELECT_ATTRIBUTE_PRIORITY = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_Priority") + "]";
		
		Map issuesInfo = new HashMap();
		int priorityCount = 0;
		int noOfIssue = 0;

		String id = "";
		String priority = "";

		String where = "current != " + ProgramCentralConstants.STATE_ISSUE_CLOSE;
		noOfIssue = issueList.size();
		for (Iterator iterator = issueList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			id = (String) info.get(DomainConstants.SELECT_ID);
			priority = (String) info.get(SELECT_ATTRIBUTE_PRIORITY);
			
			// Priority texts are compared ignoring case, and a missing priority matches neither
			// value.
			if ("Urgent".equalsIgnoreCase(priority) || "High".equalsIgnoreCase(priority)) {
				priorityCount++;
			}
		}

		String color = "";
		String footer = "";
		if (priorityCount > 0) {
			color = severeColor;
		} else if (priorityCount == 0 && issueList.size() > 0) {
			color = moderateColor;
		} else {
			color = okColor;
		}

		double perc = 0.0;
		int percentDeferred = 0;
  
		if (noOfIssue > 0) {
			// Integer division truncates before the cast: 3 high-priority issues out of 7 open
			// gives 300 / 7 = 42, shown as 42%. noOfIssue is checked first, so having no issues
			// leaves the body at 0%.
			perc = (double) Math.abs((priorityCount * 100) / noOfIssue);
			percentDeferred = (int) perc;
		}

		issuesInfo.put(ISSUE_STATUS_HEADER,
				ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusTileHeader.Issues", strLanguage));
		issuesInfo.put(ISSUE_STATUS_BODY, percentDeferred + PERCENT);
		issuesInfo.put(ISSUE_STATUS_FOOTER, highlySevere);
		issuesInfo.put(ISSUE_STATUS_COLORCODE, color);
		return issuesInfo;
	}

	/**
	 * getProjectRisksTileInfo
	 *
	 * @param context
	 * @return Map
	 * @throws Exception
	 */
	private Map getProjectRisksTileInfo(Context context) throws Exception {
	// Computes the risk tile from open risks. A risk is high when probability times impact is 15
	// or more. The body is the share of high risks, and the color follows the same severe,
	// moderate and OK rule as the issue tile.
	MapList riskList = getActiveRisks();

		String trueState = PropertyUtil.getSchemaProperty(context, "policy", Risk.POLICY_PROJECT_RISK, "state_Complete");

		String severeColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.SEVERE");
		String moderateColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.MODERATE");
		String okColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.OK");
		
		String highlySevere = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
				"emxProgramCentral.StatusTile.Body.HiglySevere", strLanguage);
		Map riskInfo = new HashMap();
		int riskScoreCount = 0;
		int noOfRisk = 0;
		String id = "";
		String probability = "";
		String severity = "";
		String riskScore = "";

		StringList busSelect = new StringList();
		busSelect.add(RiskRPNRelationship.SELECT_RISK_RPN_VALUE);
		busSelect.add(RiskRPNRelationship.SELECT_RISK_IMPACT);
		busSelect.add(RiskRPNRelationship.SELECT_RISK_PROBABILITY);
		busSelect.add(DomainConstants.SELECT_ORIGINATED);

		noOfRisk = riskList.size();

		for (Iterator iterator = riskList.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			probability = (String) info.get(Risk.SELECT_RISK_PROBABILITY);
			severity = (String) info.get(Risk.SELECT_RISK_IMPACT);
  
			// Both values must be integer strings. An empty or non-numeric value throws
			// NumberFormatException, which getStatusTileInfo wraps. Example: 3 × 5 = 15 counts as
			// high; 4 × 3 = 12 does not.
			if ((Integer.parseInt(probability) * Integer.parseInt(severity)) >= 15) {
				riskScoreCount++;
			}
		}

		String color = "";
		String footer = "";
		if (riskScoreCount > 0) {
			color = severeColor;
		} else if (riskScoreCount == 0 && riskList.size() > 0) {
			color = moderateColor;
		} else {
			color = okColor;
		}

		double perc = 0.0;
		if (noOfRisk > 0) {
			// Same truncating percentage: 2 high risks out of 3 gives 200 / 3 = 66%.
			perc = (double) Math.abs((riskScoreCount * 100) / noOfRisk);
		}
		int percentHighRisk = (int) perc;
		riskInfo.put(RISK_STATUS_HEADER,
				ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusTileHeader.Risks", strLanguage));
		riskInfo.put(RISK_STATUS_BODY, percentHighRisk + PERCENT);
		riskInfo.put(RISK_STATUS_FOOTER, highlySevere);
		riskInfo.put(RISK_STATUS_COLORCODE, color);
		return riskInfo;
	}

	private Map getProjectBudgetTileInfo(Context context) throws Exception {
	
		// Computes the budget tile as actual cost expressed as a rounded percentage of estimated
		// cost, colored by how far actual cost runs over the estimate.
		String severeColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.SEVERE");
		String moderateColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.MODERATE");
		String okColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.OK");

		Map budgetTileInfo = new HashMap();
		String status = "0";
		String displayString = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
				"emxProgramCentral.StatusTile.Body.Consumed", strLanguage);

		String actDouble = "";
		String planDouble = "";
		String estDouble = "";
		String color = okColor;
		double act = 0.0;
		double plan = act;
		double estimated = 0.0;

		Map budgetInfo = getProjectBudget();
		// Without a budget row the tile shows 0% in the OK color. Once a budget exists, all three
		// cost values must parse as numbers.
		if (!budgetInfo.isEmpty()) {
			planDouble = (String) budgetInfo.get(ProgramCentralConstants.SELECT_PLANNED_COST);
			plan = Double.parseDouble(planDouble);
			estDouble = (String) budgetInfo.get(ProgramCentralConstants.SELECT_ESTIMATED_COST);
			estimated = Double.parseDouble(estDouble);
			actDouble = (String) budgetInfo.get(ProgramCentralConstants.SELECT_ACTUAL_COST);
			act = Double.parseDouble(actDouble);
			int result = 0;

			// Actual cost as a percentage of the estimated cost
			if (estimated != 0.0) {
				// Example: actual 105 against estimated 100 gives 105, which is in the moderate
				// band; 95 gives OK, and 120 gives severe. An estimate of zero skips this block,
				// leaving 0% and OK.
				result = (int) Math.round((act * 100) / estimated);
				// The bands are: under 100 is OK, 101 to 109 is moderate, and everything else is
				// severe, which includes exactly 100.
				if (result < 100) {
					color = okColor;
				} else if (result > 100 && result < 110) {
					color = moderateColor;
				} else {
					color = severeColor;
				}
				status = result + "";
			}
		}
		budgetTileInfo.put(BUDGET_STATUS_HEADER,
				ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusTileHeader.Budget", strLanguage));
		budgetTileInfo.put(BUDGET_STATUS_BODY, status + PERCENT);
		budgetTileInfo.put(BUDGET_STATUS_FOOTER, displayString);
		budgetTileInfo.put(BUDGET_STATUS_COLORCODE, color);
		return budgetTileInfo;
	}

	private Map getMilestonesTileInfo(Context context) throws Exception {
		// Computes the milestone tile. The body is completed milestones as a share of all
		// milestones. The footer counts completed milestones whose actual finish is after their
		// estimated finish, and any such miss turns the tile severe.
		MapList milestones = getWBSMiletones();
		Map milestonesInfo = new HashMap();
		StringList objectSelects = new StringList();
		objectSelects.add(DomainConstants.SELECT_ID);
		objectSelects.add(DomainConstants.SELECT_NAME);
		StringList relationshipSelects = new StringList();
		String current = "";
		String finishDate = "";
		String status = "";
		String message = "";
		Date today = Calendar.getInstance().getTime();
		String severeColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.SEVERE");
		String okColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.OK");
		String tailMessage = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
				"emxProgramCentral.StatusTile.Body.Missed", strLanguage);
		String color = okColor;
		int total = 0;
		int percentage = 0;
		int completed = 0;
		int missed = 0;
		Date currentFinishDate = null;
		Date today_date = null;
		total = milestones.size();
		for (Iterator iterator = milestones.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String id = (String) info.get(DomainConstants.SELECT_ID);
			current = (String) info.get(DomainConstants.SELECT_CURRENT);
			// Only milestones in the task policy's Complete state are counted and checked; open
			// milestones only add to the total.
			if (ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE.equals(current)) {
				completed = completed + 1;
				// Checking for Missed milestones
				finishDate = (String) info.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
				String actualFinishDate = (String) info.get(Task.SELECT_TASK_ACTUAL_FINISH_DATE);
				currentFinishDate = eMatrixDateFormat.getJavaDate(finishDate);
				Date actualFinDate = eMatrixDateFormat.getJavaDate(actualFinishDate);
				// Compares the parsed timestamps with after(), so an actual finish equal to the
				// estimate is not a miss.
				if (actualFinDate.after(currentFinishDate)) {
					missed++;
				}
			}
		}

		double perc = 0.0;
		if (total > 0) {
			// Example: 2 complete out of 5 gives 200 / 5 = 40%.
			perc = (double) Math.abs((completed * 100) / total);
		}
		percentage = (int) perc;

		if (missed > 0) {
			color = severeColor;
		}
		milestonesInfo.put(MILESTONE_STATUS_HEADER,
				ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.Milestones", strLanguage));
		milestonesInfo.put(MILESTONE_STATUS_BODY, percentage + PERCENT);
		// The footer is the missed count followed by the localized missed text.
		milestonesInfo.put(MILESTONE_STATUS_FOOTER, missed + " " + tailMessage);
		milestonesInfo.put(MILESTONE_STATUS_COLORCODE, color);
		return milestonesInfo;
	}

	private Map getProjectMembersTileInfo(Context context) throws Exception {
		// Computes the overloaded tile. For each project member it fetches the assigned tasks,
		// spreads each task over the calendar days from estimated start to estimated finish, and
		// counts how many of those days fall in the current day, week or month chosen by the
		// MemberInterval property. A member with more than one matching day across all tasks
		// counts as overloaded, and the body shows how many members that is.
		Map membersInfo = new HashMap();
		StringList objectSelects = new StringList();
		objectSelects.add(DomainConstants.SELECT_ID);
		objectSelects.add(DomainConstants.SELECT_NAME);
		StringList relationshipSelects = new StringList();
		String current = "";
		String finishDate = "";
		String status = "";
		String startDate = "";
		// Today's parts are taken once, so every member is compared against the same reference
		// day.
		Calendar today = Calendar.getInstance();
		int currentDay = today.get(Calendar.DAY_OF_MONTH);
		int currentMonth = today.get(Calendar.MONTH);
		int currentYear = today.get(Calendar.YEAR);
		int currentWeek = today.get(Calendar.WEEK_OF_YEAR);
		String severeColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.SEVERE");
		String moderateColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.MODERATE");
		String okColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.OK");
		
		
		// Expected values are Daily, Weekly or Monthly, compared case-sensitively below. Any other
		// value matches no day, so every member ends up idle.
		String memberInterval = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatus.MemberInterval");
		String tailMessage = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
				"emxProgramCentral.StatusTile.Body.OverloadedIdle", strLanguage);

		String color = okColor;
		MapList members = getProjectMembers();
		int overloaded = 0;
		int idle = 0;
		for (Iterator iterator = members.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String id = (String) info.get(DomainConstants.SELECT_ID);

			DomainObject dd = DomainObject.newInstance(context, id);

			objectSelects.add(Task.SELECT_TASK_ESTIMATED_START_DATE);
			objectSelects.add(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
			relationshipSelects.add("id[connection]");

			short pageSize = 1;
			String pattern1 = ProgramCentralConstants.TYPE_TASK_MANAGEMENT;
			String pattern2 = ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS;
			MapList tasks = new MapList();
			try {
				// Reads the member's assigned tasks with their estimated dates. A failure is
				// printed and leaves the task list empty, so that member is treated as having no
				// tasks.
				tasks = dd.getRelatedObjects(context, pattern2, pattern1, objectSelects, relationshipSelects, false, true,
						pageSize, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int count = tasks.size();

			int noofTimes = 0;
			Map m = new HashMap();
			Date days = null;
			List l = new ArrayList();
			Calendar cal = null;

			Calendar calStart = Calendar.getInstance();
			Calendar calEnd = Calendar.getInstance();
			Date StartDate = null;
			Date EndDate = null;
			int finishDay = 0;
			int finishMonth = 0;
			int finishYear = 0;
			int finishWeek = 0;
			int compareStartDate = 0;
			int compareEndDate = 0;
			long resultDiff = 0;

			Map datesMap = new HashMap();
			String taskId = "";
			String est_StrtDt = "";
			String est_EndDt = "";
			String date1 = "";
			String date2 = "";
			Calendar cal1 = null;
			Calendar cal2 = null;
			Date d1 = null;
			Date d2 = null;
			Date d3 = null;
			int noOfOccurence = 0;
			for (int i = 0; i < count; i++) {

				Map taskInfo = (Map) tasks.get(i);
				taskId = (String) taskInfo.get(DomainConstants.SELECT_ID);
				est_StrtDt = (String) taskInfo.get(Task.SELECT_TASK_ESTIMATED_START_DATE);
				est_EndDt = (String) taskInfo.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
				StartDate = eMatrixDateFormat.getJavaDate(est_StrtDt);
				EndDate = eMatrixDateFormat.getJavaDate(est_EndDt);
				calStart = Calendar.getInstance();
				calStart.setTime(StartDate);
				int Day = calStart.get(Calendar.DAY_OF_MONTH);
				int Month = calStart.get(Calendar.MONTH);
				int Year = calStart.get(Calendar.YEAR);

				// Rebuilds the start date at midnight so that stepping by whole days lands on day
				// boundaries. The millisecond field is cleared separately because set() does not
				// touch it.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Year, Month, Day, 0, 0, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				Date dateFrom = calendar.getTime();

				calEnd = Calendar.getInstance();
				calEnd.setTime(EndDate);
				Day = calEnd.get(Calendar.DAY_OF_MONTH);
				Month = calEnd.get(Calendar.MONTH);
				Year = calEnd.get(Calendar.YEAR);
				calendar = Calendar.getInstance();
				calendar.set(Year, Month, Day, 0, 0, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				Date dateTo = calendar.getTime();
				List listResult = new ArrayList();
				listResult.clear();

				// Every day from the start date up to, but not including, the end date
				while (dateFrom.before(dateTo)) {
					listResult.add(dateFrom);
					calendar.setTime(dateFrom);
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					dateFrom = calendar.getTime();
				}

				// The end date is added after the loop so the finish day is included. If the start
				// lies after the end, the task contributes only its finish day. Example: a start
				// on a Monday and a finish on Wednesday gives Monday, Tuesday and Wednesday.
				listResult.add(dateTo);
				Date date = null;
				for (Iterator it = listResult.iterator(); it.hasNext();) {
					date = (Date) it.next();
					calStart = Calendar.getInstance();
					calStart.setTime(date);
					Day = calStart.get(Calendar.DAY_OF_MONTH);
					Month = calStart.get(Calendar.MONTH);
					Year = calStart.get(Calendar.YEAR);
					finishWeek = calStart.get(Calendar.WEEK_OF_YEAR);

					// Each matching day adds one. With Weekly, a single task covering three days
					// of the current week already gives 3. With Daily, one task covering today
					// gives 1, so two tasks are needed to go past 1.
					if ("Daily".equals(memberInterval) && currentDay == Day && currentMonth == Month && currentYear == Year) {
						noOfOccurence++;
					} else if ("Monthly".equals(memberInterval) && currentMonth == Month && currentYear == Year) {
						noOfOccurence++;
					} else if ("Weekly".equals(memberInterval) && currentWeek == finishWeek && currentYear == Year) {
						noOfOccurence++;
					}
				}

			}
			// Zero matches marks the member idle, more than one marks it overloaded, and exactly
			// one leaves the member in neither count.
			if (noOfOccurence == 0) {
				idle++;
			} else if (noOfOccurence > 1) {
				overloaded++;
			}
		}

		// Only the overloaded count reaches the tile, and any overloaded member turns it severe.
		if (overloaded > 0) {
			color = severeColor;
			status = overloaded + "";
		} else {
			color = okColor;
			status = overloaded + "";
		}

		membersInfo.put(OVERLOADED_STATUS_HEADER,
				ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusTileHeader.Members", strLanguage));
		membersInfo.put(OVERLOADED_STATUS_BODY, status + "");
		membersInfo.put(OVERLOADED_STATUS_FOOTER, tailMessage);

		membersInfo.put(OVERLOADED_STATUS_COLORCODE, color);

		return membersInfo;
	}
	private Map getProjectMembersInfo_New(Context context, MapList projectMembers) throws Exception {
		// Builds the same four overloaded-tile entries as getProjectMembersTileInfo for the
		// projectMembers passed in. It compares allocation-weighted hours against the hours of the
		// working days in a range around today.
		Map membersInfo = new HashMap();
		StringList objectSelects = new StringList();
		objectSelects.add(DomainConstants.SELECT_ID);
		objectSelects.add(DomainConstants.SELECT_NAME);
		StringList relationshipSelects = new StringList();
		String current = "";
		String finishDate = "";
		String status = "";
		String startDate = "";
		String attrAllocation = PropertyUtil.getSchemaProperty(context,"attribute_PercentAllocation");
		String SELECT_ATTRIBUTE_PERCENT_ALLOCATION = "attribute[" + attrAllocation + "]";
			String severeColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.SEVERE");
			String moderateColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.MODERATE");
			String okColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.OK");
		String memberInterval = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatus.MemberInterval");
		String tailMessage = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
				"emxProgramCentral.StatusTile.Body.OverloadedIdle", strLanguage);

		String color = okColor;
		int overloaded = 0;
		int idle = 0;
		Calendar today = Calendar.getInstance();
		Date currentDate = today.getTime();
		int currentDay = today.get(Calendar.DAY_OF_MONTH);
		int currentMonth = today.get(Calendar.MONTH);
		int currentYear = today.get(Calendar.YEAR);
		int currentWeek = today.get(Calendar.WEEK_OF_YEAR);
		List<Date> dateVector = new ArrayList<Date>();
		com.calnera.apps.program.fiscal.Calendar cal = Helper.getCalendar(CalendarType.ENGLISH);
		Interval[] ranges;
		// Monthly is matched ignoring case here; every other value falls back to weekly ranges.
		if ("Monthly".equalsIgnoreCase(memberInterval))
		{
			ranges = cal.getIterator(IntervalType.MONTHLY).range(currentDate, currentDate);
		}
		else
		{
			ranges = cal.getIterator(IntervalType.WEEKLY).range(currentDate, currentDate);
		}
		// Uses the first interval returned for the range from today to today.
		Interval range = ranges[0];
		Date startDate1 = range.getStartDate();
		Date endDate1 = range.getStartDate();
		Date newBaseStartDate1 = Helper.cleanTime(startDate1);
		Date newBaseStartDate2 = Helper.cleanTime(endDate1);
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(newBaseStartDate1);
		while (newBaseStartDate1.before(newBaseStartDate2)) {
			dateVector.add(calendar1.getTime());
			calendar1.add(Calendar.DAY_OF_MONTH, 1);
		}
		dateVector.add(calendar1.getTime());

		// Working hours available in the interval
		double companySum = 0;
		Iterator datesItr = dateVector.iterator();
		while(datesItr.hasNext())
		{
			if(!isCompanyHoliday(context,(Date)datesItr.next()))
			{
				// Each day in the list that is not a configured weekend day adds eight working
				// hours, so five such days give 40.
				companySum += 8.0;
			}
		}
		for (Iterator iterator = projectMembers.iterator(); iterator.hasNext();) {
			Map info = (Map) iterator.next();
			String id = (String) info.get(DomainConstants.SELECT_ID);
			DomainObject dd = DomainObject.newInstance(context, id);
			objectSelects.add(Task.SELECT_TASK_ESTIMATED_START_DATE);
			objectSelects.add(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
			relationshipSelects.add("id[connection]");
			relationshipSelects.add(SELECT_ATTRIBUTE_PERCENT_ALLOCATION);
			short pageSize = 1;
			String pattern1 = ProgramCentralConstants.TYPE_TASK_MANAGEMENT;
			String pattern2 = ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS;
			double noOfOccurence = 0;
			MapList tasks = new MapList();
			try {
				tasks = dd.getRelatedObjects(context, pattern2, pattern1, objectSelects, relationshipSelects, false, true,
						pageSize, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int count = tasks.size();
			List taskDates = new ArrayList();

			Calendar calStart = Calendar.getInstance();
			Calendar calEnd = Calendar.getInstance();
			Date StartDate = null;
			Date EndDate = null;

			String taskId = "";
			String est_StrtDt = "";
			String est_EndDt = "";
			double currentDateAlloc = 0;
			for (int i = 0; i < count; i++) {
				Map taskInfo = (Map) tasks.get(i);
				taskId = (String) taskInfo.get(DomainConstants.SELECT_ID);
				est_StrtDt = (String) taskInfo.get(Task.SELECT_TASK_ESTIMATED_START_DATE);
				est_EndDt = (String) taskInfo.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
				// Percent allocation is read from the assignment connection and must parse as a
				// number.
				double strAllocVal =  Double.parseDouble((String)taskInfo.get(SELECT_ATTRIBUTE_PERCENT_ALLOCATION));
				StartDate = Helper.cleanTime(eMatrixDateFormat.getJavaDate(est_StrtDt));
				EndDate = eMatrixDateFormat.getJavaDate(est_EndDt);
				Helper.cleanTime(StartDate);
				taskDates.clear();
				while (calStart.before(calEnd)) {
					taskDates.add(calStart.getTime());
					calStart.add(Calendar.DAY_OF_MONTH, 1);
				}
				taskDates.add(calEnd.getTime());
				for (Iterator it = taskDates.iterator(); it.hasNext();) {
					Date date = (Date) it.next();
					if(dateVector.contains(date))
					{
						// Hours per matching day scale with allocation: 50 percent of 8 gives 4.0.
						currentDateAlloc = (strAllocVal * 8.0) / 100.0;
						noOfOccurence = noOfOccurence + currentDateAlloc;
					}
					if(noOfOccurence > companySum)
					{
						overloaded = overloaded + 1;
						break;
					}
				}
				if(noOfOccurence > companySum)
				{
					overloaded = overloaded + 1;
					break;
				}
			}
		}
		if (overloaded > 0) {
			color = severeColor;
			status = overloaded + "";
		} else {
			color = okColor;
			status = overloaded + "";
		}
		membersInfo.put(OVERLOADED_STATUS_HEADER,ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusTileHeader.Members", strLanguage));
		membersInfo.put(OVERLOADED_STATUS_BODY, status + "");
		membersInfo.put(OVERLOADED_STATUS_FOOTER, tailMessage);

		membersInfo.put(OVERLOADED_STATUS_COLORCODE, color);
		return membersInfo;
	}

	
	/**
	 * getLateTasksTileInfo
	 *
	 * @param context
	 * @return Map
	 * @throws Exception
	 */
	private Map getLateTasksTileInfo(Context context) throws Exception {
		// Computes the late-task tile over the summary tasks. A task is late when it is not
		// complete, its percent complete is not 100, and today is after its baseline end date, or
		// after its estimated finish when no baseline is set. The body is late tasks as a share of
		// all summary tasks, and the footer counts late tasks flagged as critical.
		StringList idStatusList = new StringList();
		Map statusMap = new HashMap();
		ProjectSpace projectSpace = new ProjectSpace();
		Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "PROGRAM");
		// A task object is created only to learn its default policy, whose Complete state name is
		// then compared with each row's current state.
		String sCompleteState = PropertyUtil.getSchemaProperty(context, "policy", task.getDefaultPolicy(context),
				"state_Complete"); // Complete State
		String severeColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.SEVERE");
		String okColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.OK");
		
		String onTime = EnoviaResourceBundle.getProperty(context, "ProgramCentral","emxProgramCentral.Common.OnTime", strLanguage);
		String late = EnoviaResourceBundle.getProperty(context, "ProgramCentral","emxProgramCentral.Common.Late", strLanguage);
		String behindSchedule = EnoviaResourceBundle.getProperty(context, "ProgramCentral","emxProgramCentral.Common.Legend.BehindSchedule", strLanguage);
		
		try {
			long diff = 0;
			HashMap planDetailsMap = new HashMap();
			HashMap actualDetailsMap = new HashMap();
			double maxEst = 0;
			long endDateDuration = 0;
			long maxEst1 = 0;
			long maxEst2 = 0;
			String iconStatus = "";
			String status = "";
			String dateStatus = "";

			Date actualStartDate = null;
			Date sysDate = null;
			int slipThreshold = 0;
			MapList projectTasks = getWBSSummaryTasks();

			String strObjId[] = new String[projectTasks.size()];
			Iterator projectTasksItItr = projectTasks.iterator();
			Map curMap;
			int mapListSize = 0;
			if (projectTasks != null)
				mapListSize = projectTasks.size();

			// Number of days before the finish date within which an open task is behind schedule
			int milestoneThreshold = Integer.parseInt((EnoviaResourceBundle.getProperty(context,"eServiceApplicationProgramCentral.SlipThresholdYellowRed")));

			Date todayDate = new Date();
			// Rebuilds today at midnight with the deprecated Date constructor, so the after()
			// comparisons ignore the current time of day.
			todayDate = new Date(todayDate.getYear(), todayDate.getMonth(), todayDate.getDate());

			// The deleted-subtask check applies only to rows whose type is one of the task type
			// names listed here.
			StringList NoTaskTypeList = Task.getAllTaskTypeNames(context);

			behindSchedule = EnoviaResourceBundle.getProperty(context, "ProgramCentral","emxProgramCentral.Common.Legend.BehindSchedule", strLanguage);
			onTime = EnoviaResourceBundle.getProperty(context, "ProgramCentral","emxProgramCentral.Common.OnTime", strLanguage);
			late = EnoviaResourceBundle.getProperty(context, "ProgramCentral","emxProgramCentral.Common.Late", strLanguage);
			String isDeleted = "";
			int criticalCount = 0;
			int lateTask = 0;
			for (int i = 0; i < mapListSize && projectTasks != null; i++)
			{
				dateStatus = "";
				String relId = "";
				curMap = (Map) projectTasks.get(i);
				String strBaseLineEndDate = "";
				String objType = (String) curMap.get(DomainConstants.SELECT_TYPE);

				String objectId = (String) curMap.get(DomainConstants.SELECT_ID);				
				String critialTask = (String) curMap.get(SELECT_ATTRIBUTE_CRITICAL_TASK);
				isDeleted = (String) curMap.get(SELECT_IS_DELETED_SUBTASK);

				// Skip deleted subtasks
				if (NoTaskTypeList.indexOf(objType) >= 0 && "TRUE".equalsIgnoreCase(isDeleted)) {
					continue;
				}

				Date estFinishDate = null;
				Date planFinishDate = null;

				String sEstimatedFinishDate = (String) curMap.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
				String sActualFinishDate = (String) curMap.get(Task.SELECT_TASK_ACTUAL_FINISH_DATE);
				// The estimated finish must be present; sdf.parse throws on an empty string, which
				// aborts the tile.
				estFinishDate = sdf.parse(sEstimatedFinishDate);

				Date actFinishDate = null;
				if (sActualFinishDate != null && !sActualFinishDate.equals("")) {
					actFinishDate = sdf.parse(sActualFinishDate);
				}

				strBaseLineEndDate = (String) curMap.get(Task.SELECT_BASELINE_CURRENT_END_DATE);
				// An empty baseline end marks a task without a baseline. Otherwise the baseline
				// end replaces the estimated finish as the due date.
				if ("".equals(strBaseLineEndDate)) {
					strBaseLineEndDate = null;
				} else {
					strBaseLineEndDate = (String) curMap.get(Task.SELECT_BASELINE_CURRENT_END_DATE);
					planFinishDate = sdf.parse(strBaseLineEndDate);
				}

				// Days from today to the due date. This is compared below with the threshold to
				// mark open tasks as behind schedule.
				if (null == planFinishDate) {
					endDateDuration = Task.computeDuration(todayDate, estFinishDate);
				} else {
					endDateDuration = Task.computeDuration(todayDate, planFinishDate);
				}
    
				if (null == strBaseLineEndDate) {
					// A task counts as complete either by the Complete state or by a percent
					// complete whose text is exactly 100; a value such as 100.0 does not match
					// that text.
					if (!curMap.get(DomainConstants.SELECT_CURRENT).equals(sCompleteState)
							&& !((String) curMap.get(Task.SELECT_PERCENT_COMPLETE)).equals("100")) {
						// Task is NOT completed
						if (!curMap.get(DomainConstants.SELECT_CURRENT).equals(sCompleteState)
								&& todayDate.after(estFinishDate)) {
							// Late - Late and not complete
							lateTask++;
							status = late;
							// The critical flag is compared ignoring case, and only late tasks add
							// to the footer count.
							if("true".equalsIgnoreCase(critialTask))
							{
								criticalCount++;							
							}
						} else if (!curMap.get(DomainConstants.SELECT_CURRENT).equals(sCompleteState)
								&& endDateDuration <= milestoneThreshold) {
							// Behind Schedule
							// Not late, and today is within milestone window
							status = behindSchedule;
						} else {
							// Other - do not display anything
							status = "";
						}
					} else {
						// task is completed
						status = onTime;
					}
				} else {
					// baseline data set
					if (!curMap.get(DomainConstants.SELECT_CURRENT).equals(sCompleteState)
							&& !((String) curMap.get(Task.SELECT_PERCENT_COMPLETE)).equals("100")) {
						// Task is NOT completed
						if (!curMap.get(DomainConstants.SELECT_CURRENT).equals(sCompleteState)
								&& todayDate.after(planFinishDate)) {
							// Late - Late and not complete
							lateTask++;
							status = late;
							if("true".equalsIgnoreCase(critialTask))
							{
								criticalCount++;							
							}	
						} else if (!curMap.get(DomainConstants.SELECT_CURRENT).equals(sCompleteState)
								&& endDateDuration <= milestoneThreshold) {
							// Behind Schedule
							// Not late, and today is within milestone window
							status = behindSchedule;
						} else {
							// Other - do not display anything
							status = "";
						}
					} else {
						// task is completed
						status = onTime;
					}
				}
		
		  idStatusList.add(status);
		}
		  if(lateTask > 0)
		  {
			  // Any late task turns the tile severe; otherwise it is OK.
			  statusMap.put(LATE_TASK_STATUS_COLORCODE,severeColor);
		  }  
		  else 
		  {
			  statusMap.put(LATE_TASK_STATUS_COLORCODE,okColor);
		  }
		  
		  // The divisor counts all summary tasks, including the deleted ones skipped above.
		  // Example: 2 late out of 8 gives 200 / 8 = 25%.
		  int total = projectTasks.size();
		  	int percentLate = 0;
			if(total > 0)
			{
				percentLate =(lateTask *100)/total;	
			}
		   
		 statusMap.put(LATE_TASK_STATUS_BODY,percentLate + PERCENT);
		 statusMap.put(LATE_TASK_STATUS_HEADER,ProgramCentralUtil.getPMCI18nString(context,
						"emxProgramCentral.StatusTileHeader.LateTasks", strLanguage));
		 // The footer is the critical late count followed by the localized critical text.
		 String criticalTxt = EnoviaResourceBundle.getProperty(context,"ProgramCentral",
						"emxProgramCentral.StatusTileBody.Critical", strLanguage);
		 statusMap.put(LATE_TASK_STATUS_FOOTER,criticalCount+ " " + criticalTxt);
		 
		}
		catch (Exception ex) {
			throw ex;
		}

		return statusMap;
	}

	/**
	 * getProjectProgressTileInfo
	 *
	 * @param context -
	 *            Matrix Context Object
	 * @return Map
	 */
	private Map getProjectProgressTileInfo(Context context) throws Exception {
		try {

				// Computes the progress tile. The body is the project's percent complete rounded
				// to a whole number. The footer and color come from the slip days, so this tile
				// and the slipped-by tile use the same thresholds.
				String severeColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.SEVERE");
				String moderateColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.MODERATE");
				String okColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.OK");
			String onTime = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
					"emxProgramCentral.Common.OnTime", strLanguage);
			String delayed = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.String.Delayed", strLanguage);
			String late = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
					"emxProgramCentral.Common.Late", strLanguage);

			Map progressMap = new HashMap();
			String value = "0";
			String status = "";
			String color = "";
			
			int intVal = 0;
			
			Map slippedByMap = new HashMap();
			Map busInfo = projectInfo;
		
			// Slip days are computed first because the progress footer and color depend on them.
			slippedByMap = getSlipDays(context);

			String sValue = (String) busInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_PERCENT_COMPLETE);
			double progressDouble = Double.parseDouble(sValue);
			// Example: 45.6 rounds to 46 and is shown as 46%. A missing or non-numeric value
			// throws.
			double roundD = Math.round(progressDouble);

			value =  (int)roundD + "";

			progressMap.put(PROJECT_PROGRESS_STATUS_HEADER,
					ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.StatusTileHeader.Progress", strLanguage));
			progressMap.put(PROJECT_PROGRESS_STATUS_BODY, value + PERCENT);
			
			String statusTxt = "";
			// The slip body is parsed back to an int; getSlipDays always stores it as a plain
			// digit string.
			String numSlippedDaysStr = (String) slippedByMap.get(SLIP_DAYS_STATUS_BODY);
			int numSlippedDays = Integer.parseInt(numSlippedDaysStr);
			// 0 days gives on time and OK, 1 to 5 days gives delayed and moderate, and 6 or more
			// gives late and severe.
			if (numSlippedDays > 0 && numSlippedDays <=5)  {
				statusTxt = delayed;
				color = moderateColor;
			} else if (numSlippedDays > 5)  {
				statusTxt = late;
				color = severeColor;
			} else {
				statusTxt = onTime;
				color = okColor;
			}
			progressMap.put(PROJECT_PROGRESS_STATUS_FOOTER,statusTxt);
			progressMap.put(PROJECT_PROGRESS_STATUS_COLORCODE,color);
			// Merging the slip map here is how the slipped-by tile reaches getStatusTileInfo.
			progressMap.putAll(slippedByMap);

			return progressMap;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * getSlipDays
	 *
	 * @param context
	 * @return Map
	 * @throws Exception
	 */
	private Map getSlipDays(Context context) throws Exception {
		// Counts working days of slippage for the whole project: the days after the estimated
		// finish up to the actual finish, or up to today while the project is unfinished, skipping
		// configured weekend days.
		Map slipMap = new HashMap();

		try {
				String severeColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.SEVERE");
				String moderateColor = EnoviaResourceBundle.getProperty(context,"emxProgramCentral.TileStatusColor.MODERATE");
				String okColor = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.TileStatusColor.OK");
			String headerMesg = ProgramCentralUtil.getPMCI18nString(context,
					"emxProgramCentral.StatusTileHeader.SlippedBy", strLanguage);
			String footerMesg = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
					"emxProgramCentral.DurationUnits.Days", strLanguage);
			
			MapList dueTasks = new MapList();
			List dueDays = new ArrayList();
			String value = "0";
			
			double progressDouble = 0.0; //Defaulted to 0 If there is no slippage

			String Task_est_Fin_Dt = "";
			String Task_Act_Fin_Dt = "";
			Calendar cal = Calendar.getInstance();
			Calendar cal1 = Calendar.getInstance();

			Date loop_Finish = Calendar.getInstance().getTime();

			// Parses only a leading month/day/year, so any time part in the stored value is
			// ignored and every date lands on midnight.
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			// Formatting and re-parsing strips the current time, giving today at midnight.
			Date today = format.parse(format.format(loop_Finish));

			Task_Act_Fin_Dt = (String) projectInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
			Task_est_Fin_Dt = (String) projectInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);

			// The estimated finish must be present. A null or unparseable value throws; the
			// exception is printed and rethrown.
			Date sDate = format.parse(Task_est_Fin_Dt);
			Date eDate;
			if (ProgramCentralUtil.isNotNullString(Task_Act_Fin_Dt)) {
				eDate = format.parse(Task_Act_Fin_Dt);
			} else {
				eDate = today;
			}

			cal.setTime(sDate);
			cal1.setTime(eDate);
			int count = 0;

			// Count the working days between the estimated finish and the actual finish (or today)
			while (cal.before(cal1)) {
				// The day is advanced before the holiday check, so the estimated finish day itself
				// is never counted and the end day is. Example: with an estimated finish on a
				// Friday and today the following Wednesday, the loop visits Saturday through
				// Wednesday; with weekends set to 1,7 in Calendar numbering, Monday to Wednesday
				// give 3 days.
				cal.add(Calendar.DATE, 1);
				if (!isCompanyHoliday(context, cal.getTime())) {
					dueDays.add(cal.getTime());
				}
			}
			
			int days = dueDays.size();
			String numDays = "";
			// Same thresholds as the progress tile: more than 5 is severe, 1 to 5 is moderate, and
			// 0 is OK. A project finished early or on time yields 0.
			if (days > 5) {
				numDays = days + "";
				slipMap.put(SLIP_DAYS_STATUS_COLORCODE, severeColor);
			}
			else if (days > 0 && days <=5) {
				numDays =  days+ "";
				slipMap.put(SLIP_DAYS_STATUS_COLORCODE,moderateColor);
			}
			else
			{
				numDays =  days+ "";
				slipMap.put(SLIP_DAYS_STATUS_COLORCODE, okColor);
			}
			
			slipMap.put(SLIP_DAYS_STATUS_HEADER, headerMesg);
			slipMap.put(SLIP_DAYS_STATUS_BODY, numDays);
			slipMap.put(SLIP_DAYS_STATUS_FOOTER, footerMesg);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return slipMap;

	}

	/**
	 * Returns the list filled by the last getAllTasksChartInfo call, as the same instance rather
	 * than a copy. It is empty before the first call.
	 */
	public MapList getTasksDueThisWeek() {
		return mlTasksThisWeek;
	}

	public MapList getTasksDueThisMonth() {
		return mlTasksThisMonth;
	}

	public MapList getTasksDueSoon() {
		return mlTasksSoon;
	}

	public MapList getTasksOverdue() {
		return mlTasksOverdue;
	}

	/**
	 * Returns the list filled by the last getDeliverablesChartInfo call; empty before that call.
	 */
	public MapList getDeliverablesDueThisWeek() {
		return mlDeliverablesThisWeek;
	}

	public MapList getDeliverablesDueThisMonth() {
		return mlDeliverablesThisMonth;
	}

	public MapList getDeliverablesDueSoon() {
		return mlDeliverablesSoon;
	}

	public MapList getDeliverablesOverdue() {
		return mlDeliverablesOverdue;
	}

	/**
	 * Returns the list filled by the last getCriticalTasksChartData call; empty before that call.
	 */
	public MapList getCriticalTasksDueThisWeek() {
		return mlCriticalTasksThisWeek;
	}

	public MapList getCriticalTasksDueThisMonth() {
		return mlCriticalTasksThisMonth;
	}

	public MapList getCriticalTasksDueSoon() {
		return mlCriticalTasksSoon;
	}

	public MapList getCriticalTasksOverdue() {
		return mlCriticalTasksOverdue;
	}

	private Set getBurnDownChartIntervals(Date minDate, Date maxDate, String sIntervalFormat) throws MatrixException {

		// Walks day by day from minDate to maxDate, formatting each day with the interval pattern.
		// The LinkedHashSet keeps first-seen order and collapses days of the same week, month or
		// year into one label. Example: a 10-day span inside one month with MMM/yyyy yields a
		// single label.
		StringList intervalList = new StringList();
		Set intervalSet = new LinkedHashSet();
		Calendar cal = Calendar.getInstance();
		Calendar cal1 = Calendar.getInstance();

		cal.setTime(minDate);
		cal1.setTime(maxDate);
		String dateIntervalStr = "";
		while (cal.getTime().before(cal1.getTime())) {
			intervalSet.add(getDateInterval(cal.getTime(), sIntervalFormat));
			cal.add(Calendar.DATE, 1);
		}

		// maxDate is added after the loop so the last interval is present even when the loop stops
		// short; the set drops it if it is already there. If minDate is after maxDate, only this
		// label is returned.
		intervalSet.add(getDateInterval(cal1.getTime(), sIntervalFormat));
		return intervalSet;
	}

	private String getDateInterval(Date d, String sIntervalFormat) throws MatrixException {

		// The default pattern yyyy uses the report locale, and a null or empty pattern keeps that
		// default.
		String dateIntervalStr = "";
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy", locale);
		if (ProgramCentralUtil.isNotNullString(sIntervalFormat)) {
			// With an explicit format, the JVM default locale is used, not the context locale,
			// except for MMM/yyyy, which uses US English so the month switch below matches its
			// abbreviations. Any other text maps to the ERROR resource key.
			fmt = "MMM/yyyy".equals(sIntervalFormat) ? new SimpleDateFormat(sIntervalFormat, Locale.US)
					: new SimpleDateFormat(sIntervalFormat);
		}
		dateIntervalStr = fmt.format(d);
		// For month labels, the English abbreviation is swapped for the localized name from the
		// resource bundle, and the year part after the slash is kept.
		if ("MMM/yyyy".equals(sIntervalFormat)) {
			StringList components = FrameworkUtil.split(dateIntervalStr, "/");
			String monthAbbr = (String) components.get(0);
			String resourceKey = "";
			String month = "";

			switch (monthAbbr) {
			case "Jan":
				resourceKey = "emxProgramCentral.Common.Jan";
				break;
			case "Feb":
				resourceKey = "emxProgramCentral.Common.Feb";
				break;
			case "Mar":
				resourceKey = "emxProgramCentral.Common.Mar";
				break;
			case "Apr":
				resourceKey = "emxProgramCentral.Common.Apr";
				break;
			case "May":
				resourceKey = "emxProgramCentral.Common.May";
				break;
			case "Jun":
				resourceKey = "emxProgramCentral.Common.Jun";
				break;
			case "Jul":
				resourceKey = "emxProgramCentral.Common.Jul";
				break;
			case "Aug":
				resourceKey = "emxProgramCentral.Common.Aug";
				break;
			case "Sep":
				resourceKey = "emxProgramCentral.Common.Sep";
				break;
			case "Oct":
				resourceKey = "emxProgramCentral.Common.Oct";
				break;
			case "Nov":
				resourceKey = "emxProgramCentral.Common.Nov";
				break;
			case "Dec":
				resourceKey = "emxProgramCentral.Common.Dec";
				break;
			default:
				resourceKey = "emxProgramCentral.Common.ERROR";
			}
			month = ProgramCentralUtil.getPMCI18nString(context, resourceKey, strLanguage);
			// replace changes every occurrence of the abbreviation. The year part is digits, so
			// only the month text is affected.
			dateIntervalStr = dateIntervalStr.replace(monthAbbr, month);
		}
		return dateIntervalStr;
	}

	public String[] getBurnDownChartData(Context context) throws MatrixException {

		// Builds three comma-separated strings for a burn-down chart: quoted interval labels, the
		// planned count of unfinished leaf tasks after each interval, and the actual count, which
		// stops before the interval after the current one. Returns three empty strings when the
		// project has no leaf tasks.
		String[] chartData = { "", "", "" };

		try {
			Calendar today = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
			String weekPrefix = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Financials.Week", strLanguage);
			today = Calendar.getInstance();

			// The project's estimated start and finish must parse; otherwise a MatrixException
			// wraps the ParseException.
			Date newStartDate = sdf.parse((String) projectInfo.get(Task.SELECT_TASK_ESTIMATED_START_DATE));
			Date newEndDate = sdf.parse((String) projectInfo.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE));
			int days = Financials.getDays(newStartDate, newEndDate);

			StringList chartIntervals = new StringList();
			String sIntervalFormat = "yyyy";
			String todayInterval = "";
			// Granularity follows the project span from Financials.getDays: under 50 days daily,
			// under 350 weekly, under 1500 monthly, otherwise yearly. Example: a 200-day project
			// uses w/yyyy week labels. In each branch today moves one interval forward, so
			// todayInterval names the interval after the current one.
			if (days < 50) {
				sIntervalFormat = "MM/dd/yyyy";
				today.add(Calendar.DATE, 1);
			} else if (days < 350) {
				sIntervalFormat = "w/yyyy";
				today.add(Calendar.WEEK_OF_YEAR, 1);
			} else if (days < 1500) {
				sIntervalFormat = "MMM/yyyy";
				today.add(Calendar.MONTH, 1);
			} else {
				sIntervalFormat = "yyyy";
				today.add(Calendar.YEAR, 1);
			}

			todayInterval = getDateInterval(today.getTime(), sIntervalFormat);

			MapList taskInfoList = null;
			HashMap todayValMap = new HashMap();
			HashMap planValMap = new HashMap();

			taskInfoList = getWBSLeafTasks();
			// Sorted by estimated finish; the order does not change the counts.
			taskInfoList.sort(Task.SELECT_TASK_ESTIMATED_FINISH_DATE, "ascending", "date");
			int size = taskInfoList.size();
			if (size == 0) {	return chartData;}

			// Both series start at the leaf task count. Each interval subtracts the tasks whose
			// estimated finish (for planned) or actual finish (for actual) formats to that
			// interval's label. Example: 10 tasks with 3 due in the first week give a planned
			// value of 7 for that week.
			int plannedValue = size;
			int todayVal = size;
			Set intervalSet = getBurnDownChartIntervals(newStartDate, newEndDate, sIntervalFormat);


			StringBuffer xAxis = new StringBuffer();
			StringBuffer planAxis = new StringBuffer();
			StringBuffer todayAxis = new StringBuffer();

			int loopCounter = 0;
			boolean isToday = false;
			Iterator intervalsItr = intervalSet.iterator();
			String intervalStr = "";
			String dateString = "";
			while (intervalsItr.hasNext()) {
				dateString = (String) intervalsItr.next();
				// Actual values are only plotted up to the current interval
				if (dateString.equals(todayInterval)) {
					isToday = true;
				}
				Iterator taskItr = taskInfoList.iterator();
				while (taskItr.hasNext()) {
					Map map = (Map) taskItr.next();
					String estFinishDate = (String) map.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
					String actDate = (String) map.get(Task.SELECT_TASK_ACTUAL_FINISH_DATE);
					Date d1 = sdf.parse(estFinishDate);
					if (dateString.equals(getDateInterval(d1, sIntervalFormat))) {
						plannedValue--;
					}
					// Tasks without an actual finish never lower the actual series.
					if (ProgramCentralUtil.isNotNullString(actDate)) {
						Date d2 = sdf.parse(actDate);
						if (dateString.equals(getDateInterval(d2, sIntervalFormat))) {
							todayVal--;
						}
					}
				}
				intervalStr = dateString;
				// Week labels get the localized week prefix in front of the week number.
				if ("w/yyyy".equals(sIntervalFormat)) {
					intervalStr = weekPrefix + intervalStr;
				}

				xAxis.append("'");
				xAxis.append(intervalStr);
				xAxis.append("'");
				xAxis.append(",");
				planAxis.append(plannedValue);
				planAxis.append(",");
				// Once the shifted today label is reached, the actual series stops growing for the
				// rest of the loop, so the current interval is the last one plotted. If the
				// project ends before that label, actual covers every interval.
				if (!isToday) {
					todayAxis.append(todayVal);
					todayAxis.append(",");
				}
				loopCounter++;
			}
			// Each series ends with a trailing comma from the loop. The last comma is removed, and
			// an empty buffer is left as it is.
			int lastIndexPlanned = planAxis.lastIndexOf(",");
			int lastIndexActual = todayAxis.lastIndexOf(",");
			int lastIndexXAxis = xAxis.lastIndexOf(",");
			if (lastIndexXAxis != -1) {
				xAxis.deleteCharAt(lastIndexXAxis);
			}
			if (lastIndexPlanned != -1) {
				planAxis.deleteCharAt(lastIndexPlanned);
			}
			if (lastIndexActual != -1) {
				todayAxis.deleteCharAt(lastIndexActual);
			}
			chartData[0] = xAxis.toString();
			chartData[1] = planAxis.toString();
			chartData[2] = todayAxis.toString();
		} catch (ParseException e) {
			throw new MatrixException(e);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
		return chartData;
	}

	private void appendAssessmentData(String originated, String y, StringBuilder perfString, StringBuilder resString,
			StringBuilder schString, StringBuilder finString, String originator, String status, String comments)
					throws Exception {
		// Appends one chart point for one assessment aspect. The name is the encoded comments,
		// with line breaks turned into <br/>, plus the originator and the date part of originated.
		// x is a Date.UTC call built from the creation date, and y is the row number given by the
		// caller. The point goes to the first, second, third or fourth buffer for status Red,
		// Green, Yellow or anything else respectively.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(sdf.parse(originated));

		StringBuilder comp = new StringBuilder();

		// Encoding runs before the newline replacement so the inserted <br/> tags are not escaped.
		String xcomments = encodeChartText(comments).replaceAll("\n", "<br/>");

		originator = encodeChartText(originator);
		if (!"".equals(originator)) {
			originator += ", ";
		}

		// originated must contain a space; the text before it is shown as the date.
		comp.append("{ name:'").append(xcomments).append("<br/>(").append(originator)
			.append(originated.substring(0, originated.indexOf(" "))).append(")',");
		// Calendar.MONTH is zero-based, like the month argument of JavaScript Date.UTC, so the
		// month is passed without adjustment.
		comp.append(" x:Date.UTC(").append(cal1.get(Calendar.YEAR)).append(",").append(cal1.get(Calendar.MONTH))
			.append(",").append(cal1.get(Calendar.DATE)).append("), ");
		comp.append(" y:").append(y).append("},");

		if (status.equals("Red")) {
			perfString.append(comp.toString());
		} else if (status.equals("Green")) {
			resString.append(comp.toString());
		} else if (status.equals("Yellow")) {
			schString.append(comp.toString());
		} else {
			finString.append(comp.toString());
		}
	}

	private static String encodeChartText(String value) {
		// Escapes characters that would break a single-quoted string literal inside HTML chart
		// markup. Markup characters, quotes and backslashes become entities, and carriage return
		// and the Unicode line and paragraph separators become escape sequences. Newlines are left
		// for the caller to replace, and null is returned unchanged.
		if (value == null) {
			return value;
		}
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			case '\\': out.append("&#92;"); break;
			case '\r': out.append("\\r"); break;
			case '\u2028': out.append("\\u2028"); break;
			case '\u2029': out.append("\\u2029"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	private Map categorizeByState(MapList projectInfo) throws MatrixException {
		// Counts rows by current state into idle, active, review and complete, keyed by the
		// localized state labels. Create and Assign both count as idle; Complete or the issue
		// Close state count as complete. Rows in any other state are not counted, and a row
		// without a current value throws, which surfaces as a MatrixException.
		Map stateCountMap = new HashMap();
		int stateIdleCount = 0;
		int stateActiveCount = 0;
		int stateReviewCount = 0;
		int stateCompleteCount = 0;

		try {
			Iterator projectItr = projectInfo.iterator();
			while (projectItr.hasNext()) {
				Map map = (Map) projectItr.next();
				String state = (String) map.get(DomainConstants.SELECT_CURRENT);
				if (state.equals(ProgramCentralConstants.STATE_PROJECT_SPACE_CREATE)) {
					stateIdleCount++;
				} else if (state.equals(ProgramCentralConstants.STATE_PROJECT_SPACE_ASSIGN)) {
					stateIdleCount++;
				} else if (state.equals(ProgramCentralConstants.STATE_PROJECT_SPACE_ACTIVE)) {
					stateActiveCount++;
				} else if (state.equals(ProgramCentralConstants.STATE_PROJECT_SPACE_REVIEW)) {
					stateReviewCount++;
				} else if (state.equals(ProgramCentralConstants.STATE_PROJECT_SPACE_COMPLETE) || state.equals(ProgramCentralConstants.STATE_ISSUE_CLOSE)) {
					stateCompleteCount++;
				}
			}
			stateCountMap.put(STATE_IDLE, stateIdleCount);
			stateCountMap.put(STATE_ACTIVE, stateActiveCount);
			stateCountMap.put(STATE_REVIEW, stateReviewCount);
			stateCountMap.put(STATE_COMPLETE, stateCompleteCount);
			return stateCountMap;
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	private Map categorizeByStatus(MapList wbsData) throws MatrixException {
		// Sorts rows into status counts keyed by the localized status labels. Any actual finish
		// makes a row completed. Rows lacking a planned start or finish are skipped, unless they
		// are issues, which count as pending. A planned finish before today at midnight is
		// overdue, a planned start before the actual start is a late start, and everything else is
		// pending.
		Map statusCountMap = new HashMap();
		// Reads only a leading month/day/year in the JVM default locale, dropping any time part.
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// today is midnight, so a planned finish of today is not overdue: its compareTo with cal
		// returns 0.
		Date today = cal.getTime();
		int statusPendingCount = 0;
		int statusOverdueCount = 0;
		int statusLateStartCount = 0;
		int statusCompletedCount = 0;
		try {

			Calendar calPlanned = Calendar.getInstance();
			Calendar calPlannedFinish = Calendar.getInstance();
			Calendar calActual = Calendar.getInstance();
			Iterator projectItr = wbsData.iterator();
			while (projectItr.hasNext()) {
				Map projectInfo = (Map) projectItr.next();
				String state = (String) projectInfo.get(DomainConstants.SELECT_CURRENT);
				String type = (String) projectInfo.get(DomainConstants.SELECT_TYPE);

				// Reset to today for each row so a missing date cannot reuse the previous row's
				// value.
				calPlanned.setTime(today);
				calPlannedFinish.setTime(today);
				calActual.setTime(today);

				Date plannedStartDate = null;
				Date plannedFinishDate = null;
				Date actualStartDate = null;
				Date actualDate = null;
				boolean isPlanned = false;
				boolean isPlannedEnd = false;
				boolean isActual = false;
				String plannedDateStartString = (String) projectInfo.get(Task.SELECT_TASK_ESTIMATED_START_DATE);
				String plannedDateFinishString = (String) projectInfo.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
				String actualStartDateString = (String) projectInfo.get(Task.SELECT_TASK_ACTUAL_START_DATE);
				String actualFinishDateString = (String) projectInfo.get(Task.SELECT_TASK_ACTUAL_FINISH_DATE);

				// Issues keep their dates in plain attributes, so the task date selects are
				// replaced for issue rows.
				if (issueTypeList.contains(type)) {
					plannedDateStartString = (String) projectInfo.get(SELECT_ATTRIBUTE_ESTIMATED_START_DATE);
					plannedDateFinishString = (String) projectInfo.get(SELECT_ATTRIBUTE_ESTIMATED_FINISH_DATE);
					actualStartDateString = (String) projectInfo.get(SELECT_ATTRIBUTE_ACTUAL_START_DATE);
					actualFinishDateString = (String) projectInfo.get(SELECT_ATTRIBUTE_ACTUAL_FINISH_DATE);
				}

				boolean isNoPlannedDate = false;
				boolean isDate1Available = false;
				boolean isDate2Available = false;
				boolean isDate3Available = false;
				if (ProgramCentralUtil.isNotNullString(actualFinishDateString)) {
					statusCompletedCount++;
					continue;
				} else {
					if (ProgramCentralUtil.isNotNullString(plannedDateStartString)) {
						plannedStartDate = sdf1.parse(plannedDateStartString);
						isDate1Available = true;
						calPlanned.setTime(plannedStartDate);
					}
					if (ProgramCentralUtil.isNotNullString(plannedDateFinishString)) {
						plannedFinishDate = sdf1.parse(plannedDateFinishString);
						isDate2Available = true;
						calPlannedFinish.setTime(plannedFinishDate);
					}
					if (ProgramCentralUtil.isNotNullString(actualStartDateString)) {
						actualStartDate = sdf1.parse(actualStartDateString);
						isDate3Available = true;
						calActual.setTime(actualStartDate);
					}
				} // else part ends here
				if (!isDate1Available || !isDate2Available) {
					if (issueTypeList.contains(type)) {
						statusPendingCount++;
					}
					continue;
				} else if (calPlannedFinish.compareTo(cal) < 0) {
					statusOverdueCount++;
				} else if (calPlannedFinish.compareTo(cal) >= 0 && isDate3Available) {
					// Example: a planned start on Monday and an actual start on Wednesday counts
					// as a late start; an actual start on or before the planned start counts as
					// pending.
					if (calPlanned.compareTo(calActual) < 0) {
						statusLateStartCount++;
					} else {
						statusPendingCount++;
					}
				} else {
					statusPendingCount++;
				}
			}

			statusCountMap.put(STATUS_PENDING, statusPendingCount);
			statusCountMap.put(STATUS_OVERDUE, statusOverdueCount);
			statusCountMap.put(STATUS_LATE_START, statusLateStartCount);
			statusCountMap.put(STATUS_COMPLETED, statusCompletedCount);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
		return statusCountMap;
	}

	private Map categorizeByDueDate(MapList projectWBS) throws MatrixException {
		// Groups open rows, skipping the task Complete and issue Close states, into four lists by
		// estimated finish: same calendar week of the same year, same month of the same year, due
		// within the next 30 days, and already past. The groups overlap, so one task due tomorrow
		// can be in all of the first three.
		Map dueDateCountMap = new HashMap();
		try {
			MapList tasksDueThisWeek = new MapList();
			MapList tasksDueThisMonth = new MapList();
			MapList tasksDueSoon = new MapList(); // 30 days
			MapList tasksOverdue = new MapList();
			// The 30L keeps the product in long arithmetic: 30 × 86,400,000 ms is 2,592,000,000,
			// which exceeds the int maximum of 2,147,483,647.
			long daysBeforeWarning = 30L * 24 * 60 * 60 * 1000;
			Calendar today = Calendar.getInstance();
			int thisYear = today.get(Calendar.YEAR);
			int thisMonth = today.get(Calendar.MONTH);
			int thisWeek = today.get(Calendar.WEEK_OF_YEAR);
			int thisDate = today.get(Calendar.DATE);
			long todayTime = today.getTimeInMillis();
			Calendar date = Calendar.getInstance();

			Iterator projectItr = projectWBS.iterator();
			while (projectItr.hasNext()) {
				Map projectInfo = (Map) projectItr.next();
				String state = (String) projectInfo.get(DomainConstants.SELECT_CURRENT);
				if (ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE.equals(state)
						|| ProgramCentralConstants.STATE_ISSUE_CLOSE.equals(state)) {
					continue;
				}
				String dateStr = (String) projectInfo.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
				// Parses the full stored date with its time. A missing estimated finish throws,
				// and the exception is wrapped as a MatrixException.
				Date endDate = sdf.parse(dateStr);
				date.setTime(endDate);
				int yearTmp = date.get(Calendar.YEAR);
				int monthTmp = date.get(Calendar.MONTH);
				int weekTmp = date.get(Calendar.WEEK_OF_YEAR);
				long dateEnd = date.getTimeInMillis();
				if (thisYear == yearTmp && thisWeek == weekTmp) {
					tasksDueThisWeek.add(projectInfo);
				}
				if ((thisYear == yearTmp) && (thisMonth == monthTmp)) {
					tasksDueThisMonth.add(projectInfo);
				}
				// The difference must be strictly positive, so a finish exactly now is not soon.
				if (((dateEnd - todayTime) < daysBeforeWarning) && ((dateEnd - todayTime) > 0)) {
					tasksDueSoon.add(projectInfo);
				}
				// Compares with the current time, so a task due earlier today is already overdue.
				if (today.after(date)) {
					tasksOverdue.add(projectInfo);
				}
			}
			dueDateCountMap.put(DUE_THIS_WEEK, tasksDueThisWeek);
			dueDateCountMap.put(DUE_THIS_MONTH, tasksDueThisMonth);
			dueDateCountMap.put(SOON, tasksDueSoon);
			dueDateCountMap.put(OVERDUE, tasksOverdue);

		} catch (ParseException e) {
			throw new MatrixException(e);
		}
		return dueDateCountMap;
	}

	public Integer[][] getCriticalTasksChartData() throws MatrixException {
		// Returns a 3×5 grid for critical leaf tasks. Row 0 holds the idle, active, review and
		// complete counts; row 1 holds pending, overdue, late start and completed; row 2 holds due
		// this week, this month, soon and overdue. Column 4 stays 0. As a side effect it replaces
		// the four critical-task due-date lists.
		Integer grid[][] = new Integer[3][5];
		// Integer cells start as null, so all fifteen are set to 0 before counting.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 5; j++) {
				grid[i][j] = 0;
			}
		}
		MapList tempMpL = null;
		try {
			tempMpL = getWBSLeafTasks();
			MapList criticalTasks = new MapList(tempMpL.size());
			Iterator wbsItr = tempMpL.iterator();

			while (wbsItr.hasNext()) {
				Map projectInfo = (Map) wbsItr.next();
				String isCriticalTrask = (String) projectInfo.get(Task.SELECT_CRITICAL_TASK);
				// The critical flag is read from Task.SELECT_CRITICAL_TASK and compared ignoring
				// case.
				if ("TRUE".equalsIgnoreCase(isCriticalTrask)) 
				criticalTasks.add(projectInfo);
			}

			// Category by STATE
			Map stateCount = categorizeByState(criticalTasks);
			int idleCount = ((Integer) stateCount.get(STATE_IDLE)).intValue();
			grid[0][0] = idleCount;
			int activeCount = ((Integer) stateCount.get(STATE_ACTIVE)).intValue();
			grid[0][1] = activeCount;
			int reviewCount = ((Integer) stateCount.get(STATE_REVIEW)).intValue();
			grid[0][2] = reviewCount;
			int completeCount = ((Integer) stateCount.get(STATE_COMPLETE)).intValue();
			grid[0][3] = completeCount;

			// Category by STATUS
			Map statusCount = categorizeByStatus(criticalTasks);
			int pendingCount = ((Integer) statusCount.get(STATUS_PENDING)).intValue();
			grid[1][0] = pendingCount;
			int overdueCount = ((Integer) statusCount.get(STATUS_OVERDUE)).intValue();
			grid[1][1] = overdueCount;
			int lateStartCount = ((Integer) statusCount.get(STATUS_LATE_START)).intValue();
			grid[1][2] = lateStartCount;
			int statusCompletedCount = ((Integer) statusCount.get(STATUS_COMPLETED)).intValue();
			grid[1][3] = statusCompletedCount;

			// Categorize by Due Date
			Map dueDateCount = categorizeByDueDate(criticalTasks);
			mlCriticalTasksThisWeek = (MapList) dueDateCount.get(DUE_THIS_WEEK);
			mlCriticalTasksThisMonth = (MapList) dueDateCount.get(DUE_THIS_MONTH);
			mlCriticalTasksSoon = (MapList) dueDateCount.get(SOON);
			mlCriticalTasksOverdue = (MapList) dueDateCount.get(OVERDUE);

			int thisWeekCount = mlCriticalTasksThisWeek.size();
			grid[2][0] = thisWeekCount;
			int thisMonthCount = mlCriticalTasksThisMonth.size();
			grid[2][1] = thisMonthCount;
			int soonCount = mlCriticalTasksSoon.size();
			grid[2][2] = soonCount;
			int overdueCount2 = mlCriticalTasksOverdue.size();
			grid[2][3] = overdueCount2;
		} catch (Exception e) {
			throw new MatrixException(e);
		}
		return grid;
	}

	/**
	 * getIssuesChartInfo
	 * 
	 * @param - None
	 * @return Integer[][]
	 * @throws MatrixException
	 */
	public Integer[][] getIssuesChartInfo() throws MatrixException {
		// Same grid for all project issues, open or closed. Only rows 0 and 1 are filled; row 2
		// stays zero and no due-date list is updated.
		Integer grid[][] = new Integer[3][5];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 5; j++) {
				grid[i][j] = 0;
			}
		}
		MapList projectIssues = getProjectIssues();
		try {
			// Category by STATE
			Map stateCount = categorizeByState(projectIssues);
			// Category by STATUS
			Map statusCount = categorizeByStatus(projectIssues);
			int idleCount = ((Integer) stateCount.get(STATE_IDLE)).intValue();
			grid[0][0] = idleCount;
			int activeCount = ((Integer) stateCount.get(STATE_ACTIVE)).intValue();
			grid[0][1] = activeCount;
			int reviewCount = ((Integer) stateCount.get(STATE_REVIEW)).intValue();
			grid[0][2] = reviewCount;
			int completeCount = ((Integer) stateCount.get(STATE_COMPLETE)).intValue();
			grid[0][3] = completeCount;

			int pendingCount = ((Integer) statusCount.get(STATUS_PENDING)).intValue();
			grid[1][0] = pendingCount;
			int overdueCount = ((Integer) statusCount.get(STATUS_OVERDUE)).intValue();
			grid[1][1] = overdueCount;
			int lateStartCount = ((Integer) statusCount.get(STATUS_LATE_START)).intValue();
			grid[1][2] = lateStartCount;
			int statusCompletedCount = ((Integer) statusCount.get(STATUS_COMPLETED)).intValue();
			grid[1][3] = statusCompletedCount;

		} catch (Exception e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}
		return grid;
	}

	/**
	 * getDeliverablesChartInfo
	 *
	 * @param - None
	 * @return Integer[][]
	 * @throws MatrixException
	 */
	public Integer[][] getDeliverablesChartInfo() throws MatrixException {
		// Same three-row grid, counted per deliverable rather than per task. It replaces the four
		// deliverable due-date lists.
		Integer grid[][] = new Integer[3][5];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 5; j++) {
				grid[i][j] = 0;
			}
		}
		StringList objectSelects = ProgramCentralConstants.EMPTY_STRINGLIST;
		StringList relationshipSelects = ProgramCentralConstants.EMPTY_STRINGLIST;
		MapList deliverables = new MapList();
		MapList tempMpL = null;

		try {
			Map od = null;
			String did = "";
			StringList ids= new StringList();
			StringList name = new StringList();
			tempMpL = getWBSDeliverableTasks();
			MapList deliverableMpL = new MapList();
			for (Iterator iterator = tempMpL.iterator(); iterator.hasNext();) {
				ids= new StringList();
				name = new StringList();
				Map taskInfo = (Map) iterator.next();
				String taskState = (String) taskInfo.get(DomainConstants.SELECT_CURRENT);
				Object objId = (Object) taskInfo.get(SELECT_DELIVERABLE_IDS);
				Object objName = (Object) taskInfo.get(SELECT_DELIVERABLE_NAMES);
				// Multi-valued selects come back as a StringList and single values as a String. A
				// task without the select adds nothing.
				if (objId instanceof StringList) {
					ids = (StringList) objId;
					name = (StringList) objName;
				}else if	(objId instanceof String) {
					ids.add(objId);
					name.add(objName);
				}
				// One entry per deliverable, carrying the task's data
				for (int i = 0; i < ids.size(); i++) {
						String did1 = (String)ids.get(i);
						String dname1 = (String)name.get(i);

						// Each deliverable entry copies the whole task row and only swaps in the
						// deliverable's id and name, so its state, status and due dates are the
						// task's. Example: an overdue task with three deliverables adds 3 to
						// overdue.
						od = new HashMap();
						od.putAll(taskInfo);
						od.put(DomainConstants.SELECT_ID, did1);
						od.put(DomainConstants.SELECT_NAME, dname1);
						deliverableMpL.add(od);
				}
			}

			// Category by STATE
			Map stateCount = categorizeByState(deliverableMpL);
			int idleCount = ((Integer) stateCount.get(STATE_IDLE)).intValue();
			grid[0][0] = idleCount;
			int activeCount = ((Integer) stateCount.get(STATE_ACTIVE)).intValue();
			grid[0][1] = activeCount;
			int reviewCount = ((Integer) stateCount.get(STATE_REVIEW)).intValue();
			grid[0][2] = reviewCount;
			int completeCount = ((Integer) stateCount.get(STATE_COMPLETE)).intValue();
			grid[0][3] = completeCount;

			// Category by STATUS
			Map statusCount = categorizeByStatus(deliverableMpL);
			int pendingCount = ((Integer) statusCount.get(STATUS_PENDING)).intValue();
			grid[1][0] = pendingCount;
			int overdueCount = ((Integer) statusCount.get(STATUS_OVERDUE)).intValue();
			grid[1][1] = overdueCount;
			int lateStartCount = ((Integer) statusCount.get(STATUS_LATE_START)).intValue();
			grid[1][2] = lateStartCount;
			int statusCompletedCount = ((Integer) statusCount.get(STATUS_COMPLETED)).intValue();
			grid[1][3] = statusCompletedCount;

			// Categorize by Due Date
			Map dueDateCount = categorizeByDueDate(deliverableMpL);
			mlDeliverablesThisWeek = (MapList) dueDateCount.get(DUE_THIS_WEEK);
			mlDeliverablesThisMonth = (MapList) dueDateCount.get(DUE_THIS_MONTH);
			mlDeliverablesSoon = (MapList) dueDateCount.get(SOON);
			mlDeliverablesOverdue = (MapList) dueDateCount.get(OVERDUE);

			int thisWeekCount = mlDeliverablesThisWeek.size();
			grid[2][0] = thisWeekCount;
			int thisMonthCount = mlDeliverablesThisMonth.size();
			grid[2][1] = thisMonthCount;
			int soonCount = mlDeliverablesSoon.size();
			grid[2][2] = soonCount;
			int overdueCount2 = mlDeliverablesOverdue.size();
			grid[2][3] = overdueCount2;
		} catch (Exception e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}
		return grid;
	}
	/**
	 * getAllTasksChartInfo
	 *
	 * @param -
	 *            None
	 * @return Integer[][]
	 * @throws MatrixException
	 */
	public Integer[][] getAllTasksChartInfo() throws MatrixException {
		// Same three-row grid for leaf tasks. It replaces the four task due-date lists read by
		// getTasksDueThisWeek and the other task getters.
		Integer grid[][] = new Integer[3][5];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 5; j++) {
				grid[i][j] = 0;
			}
		}
		MapList tempMpL = null;
		try {
			tempMpL = getWBSLeafTasks();
			MapList leafTasks = new MapList(tempMpL.size());
			for (Iterator iterator = tempMpL.iterator(); iterator.hasNext();) {
				Map taskInfo = (Map) iterator.next();
				String taskState = (String) taskInfo.get(DomainConstants.SELECT_CURRENT);
				String hasSubtask = (String) taskInfo.get("from[Subtask]");
				// Rows from getWBSLeafTasks already hold FALSE here, so hasSubtask is non-null.
				if (hasSubtask.equalsIgnoreCase("FALSE")) {
					leafTasks.add(taskInfo);
				}
			}
			// Category by STATE
			Map stateCount = categorizeByState(leafTasks);
			int idleCount = ((Integer) stateCount.get(STATE_IDLE)).intValue();
			grid[0][0] = idleCount;
			int activeCount = ((Integer) stateCount.get(STATE_ACTIVE)).intValue();
			grid[0][1] = activeCount;
			int reviewCount = ((Integer) stateCount.get(STATE_REVIEW)).intValue();
			grid[0][2] = reviewCount;
			int completeCount = ((Integer) stateCount.get(STATE_COMPLETE)).intValue();
			grid[0][3] = completeCount;

			// Category by STATUS
			Map statusCount = categorizeByStatus(leafTasks);
			int pendingCount = ((Integer) statusCount.get(STATUS_PENDING)).intValue();
			grid[1][0] = pendingCount;
			int overdueCount = ((Integer) statusCount.get(STATUS_OVERDUE)).intValue();
			grid[1][1] = overdueCount;
			int lateStartCount = ((Integer) statusCount.get(STATUS_LATE_START)).intValue();
			grid[1][2] = lateStartCount;
			int statusCompletedCount = ((Integer) statusCount.get(STATUS_COMPLETED)).intValue();
			grid[1][3] = statusCompletedCount;

			// Categorize by Due Date
			Map dueDateCount = categorizeByDueDate(leafTasks);
			mlTasksThisWeek = (MapList) dueDateCount.get(DUE_THIS_WEEK);
			mlTasksThisMonth = (MapList) dueDateCount.get(DUE_THIS_MONTH);
			mlTasksSoon = (MapList) dueDateCount.get(SOON);
			mlTasksOverdue = (MapList) dueDateCount.get(OVERDUE);

			int thisWeekCount = mlTasksThisWeek.size();
			grid[2][0] = thisWeekCount;
			int thisMonthCount = mlTasksThisMonth.size();
			grid[2][1] = thisMonthCount;
			int soonCount = mlTasksSoon.size();
			grid[2][2] = soonCount;
			int overdueCount2 = mlTasksOverdue.size();
			grid[2][3] = overdueCount2;
		} catch (Exception e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}
		return grid;
	}

	/**
	 * getTopLevelTasksChartData
	 * 
	 * @param -
	 *            None
	 * @return Integer[]
	 * @throws MatrixException
	 */
	public Integer[] getTopLevelTasksChartData() throws MatrixException {
		// Counts summary tasks by status into slots 0 to 3: pending, overdue, late start and
		// completed.
		Integer[] counts = new Integer[5];
		try {
			MapList topLevelTasks = getWBSSummaryTasks();
			// Category by STATUS
			Map statusCount = categorizeByStatus(topLevelTasks);
			int pendingCount = ((Integer) statusCount.get(STATUS_PENDING)).intValue();
			counts[0] = pendingCount;
			int overdueCount = ((Integer) statusCount.get(STATUS_OVERDUE)).intValue();
			counts[1] = overdueCount;
			int lateStartCount = ((Integer) statusCount.get(STATUS_LATE_START)).intValue();
			counts[2] = lateStartCount;
			int completedCount = ((Integer) statusCount.get(STATUS_COMPLETED)).intValue();
			counts[3] = completedCount;
		} catch (Exception e) {
			throw new MatrixException(e);
		}
		return counts;
	}

	public String[] getProjectAssessmentHistoryData(Context context) throws Exception {
		// Builds the assessment history series. It keeps the latest assessment of each creation
		// day and turns each one into five points for overall, resource, schedule, finance and
		// risk. It returns the category labels at index 0, followed by the point lists grouped by
		// status.
		String assessmentData[] = new String[5];
		String strLanguage = this.strLanguage;
		StringBuilder categories = new StringBuilder();

		StringBuilder perf = new StringBuilder();
		StringBuilder res = new StringBuilder();
		StringBuilder sch = new StringBuilder();
		StringBuilder fin = new StringBuilder();

		String mode = "";
		if (null == mode) {
			mode = "";
		}

		// Empty unless the report was built in business mode, the only mode that expands
		// assessments; the point arrays then hold empty strings.
		MapList latestAssessmentMapList = getProjectAssessments();

		MapList assessmentMapList = new MapList(latestAssessmentMapList.size());
		MapList allAssessments = new MapList(latestAssessmentMapList);
		// Collect the older one of every pair of assessments created on the same day
		for (Iterator iterator = latestAssessmentMapList.iterator(); iterator.hasNext();) {
			String originated = null;
			String olderOriginated = null;
			StringList components1 = null;

			Map indAssessment = (Map) iterator.next();
			originated = (String) indAssessment.get(DomainConstants.SELECT_ORIGINATED);
			components1 = FrameworkUtil.split(originated, " ");
			String originated_date = (String) components1.get(0);

			for (Iterator iterator1 = allAssessments.iterator(); iterator1.hasNext();) {
				olderOriginated = null;
				components1 = null;
				Map indassessmentOlder = (Map) iterator1.next();
				olderOriginated = (String) indassessmentOlder.get(DomainConstants.SELECT_ORIGINATED);
				// A matching timestamp is treated as the same assessment, so a row is never paired
				// with itself; distinct rows with identical timestamps are also never paired.
				if (olderOriginated.equals(originated)) {
					continue;
				}
				components1 = FrameworkUtil.split(olderOriginated, " ");
				String olderOriginated_date = (String) components1.get(0);
				if (!olderOriginated_date.equals(originated_date)) {
					continue;
				}

				MapList temp1 = new MapList();
				temp1.add(indassessmentOlder);
				temp1.add(indAssessment);
				// The earlier assessment of each same-day pair is collected, and the same map can
				// be added more than once. Example: assessments at 9:00, 11:00 and 15:00 on one
				// day collect 9:00 and 11:00, leaving 15:00.
				temp1.sort(DomainConstants.SELECT_ORIGINATED, "ascending", "date");
				assessmentMapList.add((Map) temp1.get(0));
			}
		}
		// removeAll drops every collected map, leaving one assessment per day, and the sort then
		// puts the newest first.
		latestAssessmentMapList.removeAll(assessmentMapList);
		latestAssessmentMapList.sort(DomainConstants.SELECT_ORIGINATED, "descending", "date");

		if (mode.contains("AssessmentHistory")) {
			for (int i = latestAssessmentMapList.size() - 1; i >= 1; i--) {
				latestAssessmentMapList.remove(i);
			}
		}
		for (int ii = 0; ii < latestAssessmentMapList.size(); ii++) {
			Map map = (Map) latestAssessmentMapList.get(ii);
			String originated = (String) map.get(DomainConstants.SELECT_ORIGINATED);
			String originator = (String) map.get("attribute[Originator]");

			String assessStatus = (String) map.get("attribute[Assessment Status]");
			String assessComments = (String) map.get("attribute[Assessment Comments]");
			String resStatus = (String) map.get("attribute[Resource Status]");
			String resComments = (String) map.get("attribute[Resource Comments]");
			String schStatus = (String) map.get("attribute[Schedule Status]");
			String schComments = (String) map.get("attribute[Schedule Comments]");
			String finStatus = (String) map.get("attribute[Finance Status]");
			String finComments = (String) map.get("attribute[Finance Comments]");
			String riskStatus = (String) map.get("attribute[Risk Status]");
			String riskComments = (String) map.get("attribute[Risk Comments]");

			// Empty comments are shown as a dash so every point has a visible name.
			assessComments = "".equals(assessComments) ? "-" : assessComments;
			resComments = "".equals(resComments) ? "-" : resComments;
			schComments = "".equals(schComments) ? "-" : schComments;
			finComments = "".equals(finComments) ? "-" : finComments;
			riskComments = "".equals(riskComments) ? "-" : riskComments;

			// The buffers are passed as res, fin, sch, perf, so Red points land in res, Green in
			// fin, Yellow in sch, and all other statuses in perf. y runs from 4 for the overall
			// status down to 0 for risk, matching the category order built below.
			appendAssessmentData(originated, "4", res, fin, sch, perf, originator, assessStatus, assessComments);
			appendAssessmentData(originated, "3", res, fin, sch, perf, originator, resStatus, resComments);
			appendAssessmentData(originated, "2", res, fin, sch, perf, originator, schStatus, schComments);
			appendAssessmentData(originated, "1", res, fin, sch, perf, originator, finStatus, finComments);
			appendAssessmentData(originated, "0", res, fin, sch, perf, originator, riskStatus, riskComments);
		}
		if (mode.equalsIgnoreCase("AssessmentHistory")) {
		}

		// Drops the trailing comma left by the last appended point.
		if (perf.length() > 0) {
			perf.setLength(perf.length() - 1);
		}
		if (res.length() > 0) {
			res.setLength(res.length() - 1);
		}
		if (sch.length() > 0) {
			sch.setLength(sch.length() - 1);
		}
		if (fin.length() > 0) {
			fin.setLength(fin.length() - 1);
		}

		// Categories are listed from y = 0 upward: risk, finance, schedule, resource, then the
		// overall label at 4.
		categories.append("'")
				.append(EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Risk",
						strLanguage))
				.append("',");
		categories.append("'")
				.append(EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Finance",
						strLanguage))
				.append("',");
		categories.append("'")
				.append(EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Schedule",
						strLanguage))
				.append("',");
		categories.append("'")
				.append(EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Resource",
						strLanguage))
				.append("',");
		categories.append("'")
				.append(EnoviaResourceBundle.getProperty(context, "ProgramCentral",
						"emxProgramCentral.People.ProjectAssignmentFilterSummary", strLanguage))
				.append("'");

		// Index 1 holds the Red points, 2 the Yellow, 3 the Green, and 4 the points with any other
		// status.
		assessmentData[0] = categories.toString();
		assessmentData[1] = res.toString();
		assessmentData[2] = sch.toString();
		assessmentData[3] = fin.toString();
		assessmentData[4] = perf.toString();
		return assessmentData;
	}

	public String[] getProjectBudgetChartData(Context context) throws Exception {
		// Builds budget chart strings from the project budget's cost items. Index 0 holds the
		// quoted interval labels, index 1 the planned or estimated cost per interval depending on
		// the budget state, and index 2 the actual cost; index 3 is not set. Amounts are converted
		// from the project currency to the user's currency at today's rate and summed per interval
		// label.
		String budgetChartData[] = new String[4];

		// Dates
		String categories = "";
		String userCurrency = PersonUtil.getCurrency(context);
		String projectCurrency = (String) projectInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY);
		Date conversionDate = new Date();
		Date startDate = null;
		Date endDate = null;
		String startDateStr = "";
		String endDateStr = "";
		FinancialItem fi = new FinancialItem();
		CostItem costItemObj = new CostItem();
		// The ArrayList keeps chart order; the TreeMaps below are only used to look values up by
		// label.
		ArrayList intervalList = new ArrayList();
		Map actualValues = new TreeMap();
		Map estimatedValues = new TreeMap();
		Map plannedValues = new TreeMap();
		String strLanguage = this.strLanguage;
		String yearPrefix = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Financials.FiscalYear", strLanguage);
		String monthPrefix = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Financials.Month", strLanguage);
		String quarterPrefix = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Financials.Quarter", strLanguage);
		String weekPrefix = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Financials.Week", strLanguage);
		Map budgetMap = getProjectBudget();
		// No budget, or a budget tracked by project phase, returns four null slots.
		if (budgetMap.isEmpty()) {
			return budgetChartData;
		}

		String budgetId = (String) budgetMap.get(DomainConstants.SELECT_ID);
		String currentState = (String) budgetMap.get(DomainConstants.SELECT_CURRENT);
		String chartInterval = (String) budgetMap.get(ProgramCentralConstants.SELECT_COST_INTERVAL);
		if ("Project Phase".equals(chartInterval)) {
			return budgetChartData;
		}

		startDateStr = (String) budgetMap.get(FinancialItem.SELECT_COST_INTERVAL_START_DATE);
		endDateStr = (String) budgetMap.get(FinancialItem.SELECT_COST_INTERVAL_END_DATE);
		startDate = sdf.parse(startDateStr);
		endDate = sdf.parse(endDateStr);

		// Granularity comes from the span of the budget's cost interval dates and its interval
		// setting.
		IntervalType intervalType = getFinancialChartIntervalType(startDate, endDate, chartInterval);
		Interval[] costItemIntervalList = getFiscalIntervals(startDate, endDate, intervalType);
		String chartIntervalStr = "";
		// Every fiscal interval in the range gets a label first, so intervals without cost data
		// still appear, charted as zeros.
		for (int i = 0; i < costItemIntervalList.length; i++) {
			Interval interval = (Interval) costItemIntervalList[i];
			startDate = interval.getStartDate();
			chartIntervalStr = getFinancialChartInterval(context, startDate, intervalType);
			checkandAddInterval(intervalList, chartIntervalStr);
		}

		fi.setId(budgetId);
		StringList fiObjectSelects = new StringList();
		fiObjectSelects.add(DomainConstants.SELECT_ID);
		fiObjectSelects.add(ProgramCentralConstants.SELECT_ACTUAL_COST);
		fiObjectSelects.add(ProgramCentralConstants.SELECT_ESTIMATED_COST);
		fiObjectSelects.add(ProgramCentralConstants.SELECT_PLANNED_COST);

		StringList fiRelationshipSelects = null;
		// Cost items of the budget. The interval rows of each item are read one by one below.
		MapList financialItems = CostItem.getCostItems(context, fi, fiObjectSelects, fiRelationshipSelects);
		Iterator fiItr = financialItems.iterator();
		Map map = null;

		StringList costItemObjectSelects = new StringList();
		costItemObjectSelects.add(CostItemIntervalRelationship.SELECT_INTERVAL_DATE);
		costItemObjectSelects.add(CostItemIntervalRelationship.SELECT_ACTUAL_COST);
		costItemObjectSelects.add(CostItemIntervalRelationship.SELECT_ESTIMATED_COST);
		costItemObjectSelects.add(CostItemIntervalRelationship.SELECT_PLANNED_COST);
		costItemObjectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_PLANNED_COST_UNIT);
		String select_Interval_Id = "from[" + ProgramCentralConstants.RELATIONSHIP_COST_ITEM_INTERVAL + "]" + ".to.id";
		String select_Interval_Name = "from[" + ProgramCentralConstants.RELATIONSHIP_COST_ITEM_INTERVAL + "]"+ ".to.name";
    
		costItemObjectSelects.add(select_Interval_Id);
    
		StringList costItemRelationshipSelects = null;

		Map costItemDataMap = null;
		while (fiItr.hasNext()) {
			map = (Map) fiItr.next();
			String costItemId = (String) map.get(DomainConstants.SELECT_ID);
			costItemObj.setId(costItemId);
			MapList costItemIntervalDataList = costItemObj.getCostItemData(context, costItemObjectSelects,
					costItemRelationshipSelects);

			// Sorted by interval date. The sums do not depend on this order, but labels first seen
			// in cost data are appended in it.
			costItemIntervalDataList.sort(CostItemIntervalRelationship.SELECT_INTERVAL_DATE, "ascending", "date");
			Iterator costItemIntervalItr = costItemIntervalDataList.iterator();
			String actualCost = "";
			String estimatedCost = "";
			String plannedCost = "";
			String costItemIntervalStr = "";
			Date costItemIntervalDate = null;
			double convertedActualCost = 0;
			double convertedPlannedCost = 0;
			double convertedEstimatedCost = 0;
			while (costItemIntervalItr.hasNext()) {
				costItemDataMap = (Map) costItemIntervalItr.next();
				costItemIntervalStr = (String) costItemDataMap.get(CostItemIntervalRelationship.SELECT_INTERVAL_DATE);
				costItemIntervalDate = sdf.parse(costItemIntervalStr);
				costItemIntervalStr = getFinancialChartInterval(context, costItemIntervalDate, intervalType);

				actualCost = (String) costItemDataMap.get(CostItemIntervalRelationship.SELECT_ACTUAL_COST);
				estimatedCost = (String) costItemDataMap.get(CostItemIntervalRelationship.SELECT_ESTIMATED_COST);
				plannedCost = (String) costItemDataMap.get(CostItemIntervalRelationship.SELECT_PLANNED_COST);

				// Each value must parse as a number. Conversion uses the current date for every
				// interval.
				convertedActualCost = Currency.convert(context, Double.parseDouble(actualCost), projectCurrency,
						userCurrency, conversionDate, false);
				convertedEstimatedCost = Currency.convert(context, Double.parseDouble(estimatedCost), projectCurrency,
						userCurrency, conversionDate, false);
				convertedPlannedCost = Currency.convert(context, Double.parseDouble(plannedCost), projectCurrency,
						userCurrency, conversionDate, false);

				// Labels from cost data that fall outside the fiscal range are appended after the
				// range labels.
				checkandAddInterval(intervalList, costItemIntervalStr);
				addByUpdate(costItemIntervalStr, convertedActualCost, actualValues);
				addByUpdate(costItemIntervalStr, convertedEstimatedCost, estimatedValues);
				addByUpdate(costItemIntervalStr, convertedPlannedCost, plannedValues);
			}
		}

		StringBuffer costIntervalsAxis = new StringBuffer();
		StringBuffer plannedCostAxis = new StringBuffer();
		StringBuffer estimatedCostAxis = new StringBuffer();
		StringBuffer actualCostAxis = new StringBuffer();
		Iterator itr = intervalList.iterator();
		while (itr.hasNext()) {
			String interval = (String) itr.next();
			String plannedCostTemp = (String) plannedValues.get(interval);
			String estimatedCostTemp = (String) estimatedValues.get(interval);
			String actualCostTemp = (String) actualValues.get(interval);
			// Intervals without values are charted as 0.
			if (ProgramCentralUtil.isNullString(plannedCostTemp)) {
				plannedCostTemp = "0";
			}
			if (ProgramCentralUtil.isNullString(estimatedCostTemp)) {
				estimatedCostTemp = "0";
			}
			if (ProgramCentralUtil.isNullString(actualCostTemp)) {
				actualCostTemp = "0";
			}

			costIntervalsAxis.append("'");
			costIntervalsAxis.append(interval);
			costIntervalsAxis.append("'");
			// Commas go only between entries, so no trimming is needed afterwards.
			if (itr.hasNext()) {
				costIntervalsAxis.append(",");
			}
			plannedCostAxis.append(plannedCostTemp);
			if (itr.hasNext()) {
				plannedCostAxis.append(",");
			}
			estimatedCostAxis.append(estimatedCostTemp);
			if (itr.hasNext()) {
				estimatedCostAxis.append(",");
			}
			actualCostAxis.append(actualCostTemp);
			if (itr.hasNext()) {
				actualCostAxis.append(",");
			}
		}
		if (ProgramCentralUtil.isNotNullString(costIntervalsAxis.toString())) {
			budgetChartData[0] = costIntervalsAxis.toString();
		}
		// Plan state shows planned cost, Plan Frozen shows estimated cost, and any other state
		// leaves index 1 null.
		if ("Plan".equals(currentState) && ProgramCentralUtil.isNotNullString(plannedCostAxis.toString())) {
			budgetChartData[1] = plannedCostAxis.toString();
		} else if ("Plan Frozen".equals(currentState)
				&& ProgramCentralUtil.isNotNullString(estimatedCostAxis.toString())) {
			budgetChartData[1] = estimatedCostAxis.toString();
		}
		if (ProgramCentralUtil.isNotNullString(actualCostAxis.toString())) {
			budgetChartData[2] = actualCostAxis.toString();
		}
		return budgetChartData;
	}

	public String[] getProjectBenefitChartData(Context context) throws Exception {
		// Same as the budget chart, but for the project benefit's benefit items and without the
		// project-phase check. It reads actual, estimated and planned benefit per interval,
		// converted and summed the same way.
		String benefitChartData[] = new String[4];

		// Dates
		String categories = "";
		String userCurrency = PersonUtil.getCurrency(context);
		String projectCurrency = (String) projectInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY);
		Date conversionDate = new Date();
		Date startDate = null;
		Date endDate = null;
		String startDateStr = "";
		String endDateStr = "";

		FinancialItem fi = new FinancialItem();
		BenefitItem benefitObj = new BenefitItem();
		ArrayList intervalList = new ArrayList();
		Map actualValues = new TreeMap();
		Map estimatedValues = new TreeMap();
		Map plannedValues = new TreeMap();

		String strLanguage = this.strLanguage;
		String yearPrefix = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Financials.FiscalYear", strLanguage);
		String monthPrefix = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Financials.Month", strLanguage);
		String quarterPrefix = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Financials.Quarter", strLanguage);
		String weekPrefix = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Financials.Week", strLanguage);

		Map benefitMap = getProjectBenefit();
		if (benefitMap.isEmpty()) {
			// No benefit row returns four null slots; execution mode never loads one.
			return benefitChartData;
		}

		String benefitId = (String) benefitMap.get(DomainConstants.SELECT_ID);
		String currentState = (String) benefitMap.get(DomainConstants.SELECT_CURRENT);
		String chartInterval = (String) benefitMap.get(ProgramCentralConstants.SELECT_BENEFIT_INTERVAL);

		fi.setId(benefitId);
		StringList fiObjectSelects = new StringList();
		fiObjectSelects.add(DomainConstants.SELECT_ID);

		StringList fiRelationshipSelects = null;
		// Benefit items of the benefit object. The interval rows of each item are read one by one
		// below.
		MapList financialItems = BenefitItem.getBenefitItems(context, fi, fiObjectSelects, fiRelationshipSelects);

		startDateStr = (String) benefitMap.get(FinancialItem.SELECT_BENEFIT_INTERVAL_START_DATE);
		endDateStr = (String) benefitMap.get(FinancialItem.SELECT_BENEFIT_INTERVAL_END_DATE);
		startDate = sdf.parse(startDateStr);
		endDate = sdf.parse(endDateStr);

		IntervalType intervalType = getFinancialChartIntervalType(startDate, endDate, chartInterval);
		Interval[] benefitItemIntervalList = getFiscalIntervals(startDate, endDate, intervalType);
		String chartIntervalStr = "";
		for (int i = 0; i < benefitItemIntervalList.length; i++) {
			Interval interval = (Interval) benefitItemIntervalList[i];
			startDate = interval.getStartDate();
			chartIntervalStr = getFinancialChartInterval(context, startDate, intervalType);
			checkandAddInterval(intervalList, chartIntervalStr);
		}

		Iterator fiItr = financialItems.iterator();
		Map map = null;
		StringList benefitItemObjectSelects = new StringList();
		benefitItemObjectSelects.add(BenefitItemIntervalRelationship.SELECT_INTERVAL_DATE);
		benefitItemObjectSelects.add(BenefitItemIntervalRelationship.SELECT_ACTUAL_BENEFIT);
		benefitItemObjectSelects.add(BenefitItemIntervalRelationship.SELECT_ESTIMATED_BENEFIT);
		benefitItemObjectSelects.add(BenefitItemIntervalRelationship.SELECT_PLANNED_BENEFIT);

		StringList benefitItemRelationshipSelects = null;
		Map benefitItemDataMap = null;
		while (fiItr.hasNext()) {
			map = (Map) fiItr.next();
			String benefitItemId = (String) map.get(DomainConstants.SELECT_ID);
			benefitObj.setId(benefitItemId);
			MapList benefitItemIntervalDataList = benefitObj.getBenefitItemData(context, benefitItemObjectSelects,
					benefitItemRelationshipSelects);
			benefitItemIntervalDataList.sort(CostItemIntervalRelationship.SELECT_INTERVAL_DATE, "ascending", "date");
			Iterator benefitItemIntervalItr = benefitItemIntervalDataList.iterator();
			String actualBenefit = "";
			String estimatedBenefit = "";
			String plannedBenefit = "";
			String benefitItemIntervalStr = "";
			Date benefitItemIntervalDate = null;

			double convertedActualBenefit = 0;
			double convertedEstimatedBenefit = 0;
			double convertedPlannedBenefit = 0;

			while (benefitItemIntervalItr.hasNext()) {
				benefitItemDataMap = (Map) benefitItemIntervalItr.next();
				benefitItemIntervalStr = (String) benefitItemDataMap
						.get(CostItemIntervalRelationship.SELECT_INTERVAL_DATE);
				benefitItemIntervalDate = sdf.parse(benefitItemIntervalStr);
				benefitItemIntervalStr = getFinancialChartInterval(context, benefitItemIntervalDate, intervalType);

				actualBenefit = (String) benefitItemDataMap.get(BenefitItemIntervalRelationship.SELECT_ACTUAL_BENEFIT);
				estimatedBenefit = (String) benefitItemDataMap
						.get(BenefitItemIntervalRelationship.SELECT_ESTIMATED_BENEFIT);
				plannedBenefit = (String) benefitItemDataMap
						.get(BenefitItemIntervalRelationship.SELECT_PLANNED_BENEFIT);

				convertedActualBenefit = Currency.convert(context, Double.parseDouble(actualBenefit), projectCurrency,
						userCurrency, conversionDate, false);
				convertedEstimatedBenefit = Currency.convert(context, Double.parseDouble(estimatedBenefit),
						projectCurrency, userCurrency, conversionDate, false);
				convertedPlannedBenefit = Currency.convert(context, Double.parseDouble(plannedBenefit), projectCurrency,
						userCurrency, conversionDate, false);

				checkandAddInterval(intervalList, benefitItemIntervalStr);
				addByUpdate(benefitItemIntervalStr, convertedActualBenefit, actualValues);
				addByUpdate(benefitItemIntervalStr, convertedEstimatedBenefit, estimatedValues);
				addByUpdate(benefitItemIntervalStr, convertedPlannedBenefit, plannedValues);
			}
		}
		Iterator itr = intervalList.iterator();
		StringBuffer costIntervalsAxis = new StringBuffer();
		StringBuffer plannedBenefitAxis = new StringBuffer();
		StringBuffer estimatedBenefitAxis = new StringBuffer();
		StringBuffer actualBenefitAxis = new StringBuffer();

		while (itr.hasNext()) {
			String interval = (String) itr.next();
			String plannedBenefitTemp = (String) plannedValues.get(interval);
			String estimatedBenefitTemp = (String) estimatedValues.get(interval);
			String actualBenefitTemp = (String) actualValues.get(interval);
			if (ProgramCentralUtil.isNullString(plannedBenefitTemp)) {
				plannedBenefitTemp = "0";
			}
			if (ProgramCentralUtil.isNullString(estimatedBenefitTemp)) {
				estimatedBenefitTemp = "0";
			}
			if (ProgramCentralUtil.isNullString(actualBenefitTemp)) {
				actualBenefitTemp = "0";
			}

			costIntervalsAxis.append("'");
			costIntervalsAxis.append(interval);
			costIntervalsAxis.append("'");
			if (itr.hasNext()) {
				costIntervalsAxis.append(",");
			}
			plannedBenefitAxis.append(plannedBenefitTemp);
			if (itr.hasNext()) {
				plannedBenefitAxis.append(",");
			}
			estimatedBenefitAxis.append(estimatedBenefitTemp);
			if (itr.hasNext()) {
				estimatedBenefitAxis.append(",");
			}
			actualBenefitAxis.append(actualBenefitTemp);
			if (itr.hasNext()) {
				actualBenefitAxis.append(",");
			}
		}

		if (ProgramCentralUtil.isNotNullString(costIntervalsAxis.toString())) {
			benefitChartData[0] = costIntervalsAxis.toString();
		}
		// Same state rule as the budget chart for index 1.
		if ("Plan".equals(currentState) && ProgramCentralUtil.isNotNullString(plannedBenefitAxis.toString())) {
			benefitChartData[1] = plannedBenefitAxis.toString();
		} else if ("Plan Frozen".equals(currentState)
				&& ProgramCentralUtil.isNotNullString(estimatedBenefitAxis.toString())) {
			benefitChartData[1] = estimatedBenefitAxis.toString();
		}
		if (ProgramCentralUtil.isNotNullString(actualBenefitAxis.toString())) {
			benefitChartData[2] = actualBenefitAxis.toString();
		}
		return benefitChartData;
	}

	private StringList getRiskImpactRange(Context context) throws MatrixException {
		StringList impactList = new StringList();
		// The localized impact labels are stored as one #-separated resource string.
		impactList = FrameworkUtil.split(
				ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.RiskGrid.ImpactRange", strLanguage), "#");
		return impactList;
	}
	
	private StringList getRiskProbabilityRange(Context context) throws MatrixException {
		StringList probabilityList = new StringList();
		// The localized probability labels are stored as one #-separated resource string.
		probabilityList = FrameworkUtil.split(
				ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Chart.RiskGrid.ProbabilityRange", strLanguage),
				"#");
		return probabilityList;
	}
	
	public String getRiskGridXAxis(Context context) throws MatrixException {
		// Quoted, comma-separated probability labels for the grid's x axis.
		StringBuffer riskXAxis = new StringBuffer();

		StringList probability = getRiskProbabilityRange(context);
		Iterator probabilityItr = probability.iterator();
		String prob = "";
		while (probabilityItr.hasNext()) {
			prob = (String) probabilityItr.next();
			riskXAxis.append("'");
			riskXAxis.append(prob);
			riskXAxis.append("'");
			if (probabilityItr.hasNext()) {
				riskXAxis.append(",");
			}
		}
		return riskXAxis.toString();
	}

	public String getRiskGridYAxis(Context context) throws MatrixException {

		// Quoted impact labels for the y axis, followed by an extra empty label.
		StringBuffer riskYAxis = new StringBuffer();
		StringList impact = getRiskImpactRange(context);
		Iterator impactItr = impact.iterator();
		String imp = "";
		while (impactItr.hasNext()) {
			imp = (String) impactItr.next();
			riskYAxis.append("'");
			riskYAxis.append(imp);
			riskYAxis.append("'");
			if (impactItr.hasNext()) {
				riskYAxis.append(",");
			}
		}
		// Appended after the loop, so the y axis always has one more entry than the impact range.
		riskYAxis.append(",");
		riskYAxis.append("'");
		riskYAxis.append("");
		riskYAxis.append("'");

		return riskYAxis.toString();
	}

	public Map[][] getProjectRiskGridInfo(Context context) throws Exception {

		// Builds a 5×5 grid of open risks indexed 1 to 5 by probability (row) and impact (column);
		// index 0 of both dimensions stays null. Each cell map gives the row, the column, a color
		// chosen from their product, the number of risks whose probability and impact strings
		// equal the row and column numbers (a single space when there are none), and the product
		// as the RPN.
		String impactRPN = "";
		String probabilityRPN = "";
		String rpn = "";

		MapList riskEntireList = getActiveRisks();

		StringList objectSelects = new StringList();
		StringList relationshipSelects = new StringList();

		relationshipSelects.add(RiskRPNRelationship.SELECT_RISK_RPN_VALUE);
		relationshipSelects.add(RiskRPNRelationship.SELECT_RISK_IMPACT);
		relationshipSelects.add(RiskRPNRelationship.SELECT_RISK_PROBABILITY);
		relationshipSelects.add(DomainConstants.SELECT_ORIGINATED);

		String id = "";
		String riskLevel = "";
		String probability = "";
		String severity = "";
		MapList risks = new MapList(riskEntireList.size());
		// Size 6 so cells can be addressed 1 to 5 directly.
		Map[][] grid = new Map[6][6]; // Load the 2D grid

		// Initializing Grid with all empty cells
		for (int i = 1; i <= 5; i++) {
			for (int j = 1; j <= 5; j++) {
				grid[i][j] = null;
			}
		}

		String colorCode = ""; 
		int riskScoreCount = 0;
		int riskValue = 0;
		String gridValue = "";
		colorCode = RISK_GRID_SEV1_COLOR;
		for (int i = 1; i <= 5; i++) {
			for (int j = 1; j <= 5; j++) {
				riskScoreCount = 0;
				String row = i + "";
				String col = j + "";

				// Example: row 3, column 3 gives 9, a severity 2 color; row 2, column 2 gives 4,
				// severity 3; row 3, column 5 gives 15, severity 1.
				riskValue = i * j;
				if (riskValue >= 15) {
					colorCode = RISK_GRID_SEV1_COLOR;
				} else if (riskValue >= 8) {
					colorCode = RISK_GRID_SEV2_COLOR;
				} else if (riskValue >= 4) {
					colorCode = RISK_GRID_SEV3_COLOR;
				} else {
					colorCode = RISK_GRID_SEV4_COLOR;
				}

				for (Iterator iterator = riskEntireList.iterator(); iterator.hasNext();) {
					Map info = (Map) iterator.next();
					probability = (String) info.get(Risk.SELECT_RISK_PROBABILITY);
					severity = (String) info.get(Risk.SELECT_RISK_IMPACT);

					// Values are compared as text with the row and column numbers, so only the
					// exact digit strings 1 to 5 land in a cell.
					if ((row.equals(probability) && col.equals(severity))) {
						riskScoreCount++;
					}

				}

				Map map = new HashMap();
				map.put("row", row);
				map.put("col", col);
				map.put("Grid Cell Color", colorCode);
				if (riskScoreCount > 0) {
					gridValue = riskScoreCount + "";
					map.put("Grid Cell Value", gridValue);
				} else {
					map.put("Grid Cell Value", " ");
				}
				
				map.put("Grid Cell RPN",riskValue+"");
				grid[i][j] = map;
			}
		}

		return grid;
	}

	// ............. Utility Methods ..........


	private boolean checkandAddInterval(ArrayList list, String chartInterval) {
		// Appends a label only when it is absent, keeping first-seen order, and returns whether it
		// was already present.
		boolean found = false;
		if (list.contains(chartInterval)) {
			found = true;
		} else {
			list.add(chartInterval);
		}
		return found;
	}

	private void addByUpdate(String interval, double amount, Map values) {
		// Keeps running totals as strings: the first amount is stored as its text, and later
		// amounts are parsed and added. Example: 100.0 and then 50.0 for the same label gives
		// 150.0.
		if (!(values.containsKey(interval))) {
			// New Entry
			values.put(interval, amount + "");
		} else {
			// Update Value
			String previousValue = (String) values.get(interval);
			String newValue = "";
			if (ProgramCentralUtil.isNotNullString(previousValue)) {
				double tempValue = Double.parseDouble(previousValue) + amount;
				newValue = String.valueOf(tempValue);
			}
			values.put(interval, newValue + "");
		}
	}

	private IntervalType getFinancialChartIntervalType(Date minStartDate, Date maxEndDate, String constraint)
			throws Exception {
		// Chooses chart granularity from the span in days and the item's interval setting. Weekly
		// applies only under 175 days with Weekly. Monthly applies under 750 days with Weekly or
		// Monthly. Quarterly applies under 2250 days, and yearly otherwise. Example: a 400-day
		// budget set to Weekly is charted monthly; any other setting never gets weekly or monthly.
		IntervalType intervalType = null;
		Calendar startCal = null;
		Calendar endCal = Calendar.getInstance();
		startCal = Calendar.getInstance();
		endCal = Calendar.getInstance();
		startCal.setTime(minStartDate);
		endCal.setTime(maxEndDate);
		int days = Financials.getDays(startCal, endCal);
		if (days < 175 && "Weekly".equalsIgnoreCase(constraint)) {
			intervalType = com.calnera.apps.program.fiscal.IntervalType.WEEKLY;
		} else if (days < 750
				&& ("Weekly".equalsIgnoreCase(constraint) || "Monthly".equalsIgnoreCase(constraint))) {
			intervalType = com.calnera.apps.program.fiscal.IntervalType.MONTHLY;
		} else if (days < 2250) {
			intervalType = com.calnera.apps.program.fiscal.IntervalType.QUARTERLY;
		} else {
			intervalType = com.calnera.apps.program.fiscal.IntervalType.YEARLY;
		}

		return intervalType;
	}

	private String getFinancialChartInterval(Context context, Date date, IntervalType intervalType)
			throws Exception {
		// Turns a date into the label of its fiscal interval: the fiscal year for yearly; prefix,
		// quarter and year for quarterly; localized month and year for monthly; and prefix, fiscal
		// week and year for weekly. Labels from fiscal ranges and from cost dates are both built
		// here, so they match when they fall in the same interval.
		Calendar myCal = Calendar.getInstance();
		String strLanguage = this.strLanguage;

		String quarterPrefix = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Financials.Quarter", strLanguage);
		String weekPrefix = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Financials.Week", strLanguage);
		String interval = "";
		Date tempDate = null;
		if (intervalType == com.calnera.apps.program.fiscal.IntervalType.YEARLY) {
			tempDate = Financials.getFiscalAnnualIntervalStartDate(date);
			int year = Financials.getFiscalYear(tempDate);
			interval = year + "";
		} else if (intervalType == com.calnera.apps.program.fiscal.IntervalType.QUARTERLY) {
			tempDate = Financials.getFiscalQuarterIntervalStartDate(date);
			int quarter = Financials.getFiscalQuarterNumber(tempDate);
			int year = Financials.getFiscalYear(tempDate);
			interval = quarterPrefix + quarter + "-" + year;
		} else if (intervalType == com.calnera.apps.program.fiscal.IntervalType.MONTHLY) {
			tempDate = Financials.getFiscalMonthIntervalStartDate(date);
			myCal.setTime(tempDate);
			int month = myCal.get(Calendar.MONTH);
			// The monthly label uses the calendar year of the fiscal month start, not
			// Financials.getFiscalYear.
			int year = myCal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so it is raised by one to match the 1 to 12 cases.
			month++;
			String monthAbbr = "";
			String resourceKey = "";
			switch (month) {

			case 1:
				resourceKey = "emxProgramCentral.Common.Jan"; // "Jan";
				break;
			case 2:
				resourceKey = "emxProgramCentral.Common.Feb"; // "Feb";
				break;
			case 3:
				resourceKey = "emxProgramCentral.Common.Mar"; // "Mar";
				break;
			case 4:
				resourceKey = "emxProgramCentral.Common.Apr"; // "Apr";
				break;
			case 5:
				resourceKey = "emxProgramCentral.Common.May"; // "May";
				break;
			case 6:
				resourceKey = "emxProgramCentral.Common.Jun"; // "Jun";
				break;
			case 7:
				resourceKey = "emxProgramCentral.Common.Jul"; // "Jul";
				break;
			case 8:
				resourceKey = "emxProgramCentral.Common.Aug"; // "Aug";
				break;
			case 9:
				resourceKey = "emxProgramCentral.Common.Sep"; // "Sep";
				break;
			case 10:
				resourceKey = "emxProgramCentral.Common.Oct"; // "Oct";
				break;
			case 11:
				resourceKey = "emxProgramCentral.Common.Nov"; // "Nov";
				break;
			case 12:
				resourceKey = "emxProgramCentral.Common.Dec"; // "Dec";
				break;
			default:
				resourceKey = "emxProgramCentral.Common.ERROR"; // "ERROR";
			}
			monthAbbr = ProgramCentralUtil.getPMCI18nString(context, resourceKey, strLanguage);
			interval = monthAbbr + "-" + year;
		} else if (intervalType == com.calnera.apps.program.fiscal.IntervalType.WEEKLY) {
			tempDate = Financials.getFiscalWeekIntervalStartDate(date);
			int week = Financials.getFiscalWeekNumber(tempDate);
			int year = Financials.getFiscalYear(tempDate);
			interval = weekPrefix + week + "-" + year;
		}
		// A null or unlisted interval type yields an empty label.
		return interval;
	}

	private Interval[] getFiscalIntervals(Date startDate, Date endDate, IntervalType intervalType) throws Exception {
		// Splits the range into fiscal-calendar intervals of the given type, and returns null when
		// no type is given.
		Interval[] fiscalInterval = null;
		Calendar startCal = null;
		Calendar endCal = Calendar.getInstance();
		startCal = Calendar.getInstance();
		endCal = Calendar.getInstance();
		startCal.setTime(startDate);
		endCal.setTime(endDate);
		if (intervalType != null) {
			com.calnera.apps.program.fiscal.Calendar calType = null;
			fiscalInterval = null;
			calType = Helper.getCalendar(CalendarType.FISCAL);
			fiscalInterval = calType.getIterator(intervalType).range(startDate, endDate);
		}
		return fiscalInterval;
	}

	// A day counts as a holiday when it falls on a configured weekend day
	private boolean isCompanyHoliday(Context context, Date date) throws Exception {
		// A null date throws. The weekend list is read from the emxMyCalendarSettings bundle on
		// every call as comma-separated Calendar day numbers (Sunday 1 to Saturday 7) and compared
		// as text with this day's number.
		if (date == null) {
			throw new Exception("Invalid Date");
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int DOW = cal.get(Calendar.DAY_OF_WEEK);
		String weekEnds = ResourceBundle.getBundle("emxMyCalendarSettings").getString("emxCommon.MyCalendar.Weekends");
		StringList weekedEndList = FrameworkUtil.split(weekEnds, ",");
		if (weekedEndList.contains(DOW + "")) {
			return true;
		}
		return false;
	}

}
