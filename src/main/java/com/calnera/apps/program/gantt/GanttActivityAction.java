/*
 * Listens to the Gantt model and turns drags and resizes of task bars into database updates, then
 * redraws every task from freshly loaded data. Time-interval change events are counted until one
 * has arrived for each selected activity, so a move of several tasks is handled once. Each
 * selected task not in the Review or Complete state is compared with its stored dates. It is
 * updated as a duration change or as an estimated start or finish change, depending on which ends
 * moved. The refresh then resets every bar's interval and table cells, and a flag makes the
 * listener ignore the events its own refresh raises.
 */
package com.calnera.apps.program.gantt;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.program.ProgramCentralConstants;
import com.calnera.apps.program.ProgramCentralUtil;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.swing.IlvJTableColumn;

import java.awt.Color;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import matrix.db.Context;
import matrix.util.MatrixException;

public class GanttActivityAction implements ActivityListener {
	
	private Context context;
	private IlvGanttChart ganttChart;
	private IlvGanttModel ganttModel;
	private IlvGanttSheet ganttSheet;	
	private String selectedView = "";
	
	private Map<String, String> columnHeaderKeyValueMap = null;		
	/**
	 * Counts change events received since the last processed batch; it is reset to zero once it
	 * reaches the number of selected activities.
	 */
	private int changedTaskCount = 0;
	private boolean isGanttChartColored;	
	/**
	 * Set while refreshGanttChart runs, so the setTimeInterval calls it makes do not re-enter the
	 * update logic.
	 */
	private boolean isUIRenderingStarted = false;

	/**
	 * Passed with the matching date expression to GanttUtility.updateEstimatedDate: the start pair
	 * for "Project Start Date" schedules and the finish pair for "Project Finish Date" schedules.
	 */
	private static final String startDateFunctionName  = "updateEstStartDate";
	private static final String finishDateFunctionName = "updateEstEndDate";
	private static final String startDateExrpession    = GanttConstants.ESTIMATED_START_DATE_VALUE;
	private static final String finishDateExrpession   = GanttConstants.ESTIMATED_FINISH_DATE_VALUE;

	/**
	 * Constructor
	 * 
	 */
	public GanttActivityAction() {
		super();
	}	
		
	/**
	 * @param context
	 * @param ganttChart
	 * @param selectedView
	 * @param columnHeaderKeyValueMap
	 * @throws FrameworkException
	 */
	public GanttActivityAction(Context context, IlvGanttChart ganttChart, String selectedView, Map<String, String> columnHeaderKeyValueMap) throws FrameworkException {
		super();

		this.context         = context;
		this.ganttChart      = ganttChart;
		// The model and sheet are captured once here, and later methods read these fields rather
		// than asking the chart again.
		this.ganttModel     	 = ganttChart.getGanttModel();
		this.ganttSheet      = ganttChart.getGanttSheet();
		this.selectedView = selectedView;
		this.columnHeaderKeyValueMap = columnHeaderKeyValueMap;
	}
	
		
	/**
	 * @param isGanttChartColored
	 */
	public void setGanttChartColored(boolean isGanttChartColored) {
		this.isGanttChartColored = isGanttChartColored;
	}
	
	/**
	 *  This Method is called after Task is Resize/Drag and Drop 
	 *  @param event : ActivityEvent
	 */
	public void activityChanged(ActivityEvent event) {
		if(event instanceof ActivityTimeIntervalEvent) {
			ActivityTimeIntervalEvent activityEvent = (ActivityTimeIntervalEvent)event;
			boolean isChangedEvent = activityEvent.isChangedEvent();			
			
			// Events fired by this listener's own refresh return here before touching the counter.
			if(isUIRenderingStarted) {
				return;
			}					
			
			if(isChangedEvent) {				
				// An event that arrives with no current selection is ignored without being
				// counted.
				IlvActivity[] selectedActivities = ganttChart.getSelectedActivities();			
				if(selectedActivities != null && selectedActivities.length != 0){
					changedTaskCount++;
					
					// Wait until every selected activity has reported its change
					if(changedTaskCount < selectedActivities.length)
					    return;					 				
					// Example: three bars moved together fire three events. The first two return
					// at the check above, and the third resets the counter and processes all three
					// tasks.
					changedTaskCount = 0;								
				} else {
					return;
				}
								
				try {									
					// Old dates are read once for the whole selection and matched to each activity
					// by ID, ignoring case; the first matching row is used.
					MapList oldDataMapList = GanttUtility.getSelectedTaskOldData(context, selectedActivities);
					Map oldDataMap = null;
					String ID = null;	
					
					for(IlvActivity activity : selectedActivities) {
						IlvGeneralActivity gActivity = (IlvGeneralActivity)activity;
						ID = gActivity.getID();	

						// Tasks in Review or Complete are skipped, so their stored dates stay
						// unchanged even though the bar moved.
						if(!isObjectInReviewORCompleteState(gActivity)) {
							for(int i = 0; i < oldDataMapList.size(); i++) {
								oldDataMap = (Map)oldDataMapList.get(i);

								if(ID.equalsIgnoreCase((String)(oldDataMap.get("id")))) {
									doDBUpdate(gActivity, oldDataMap);									
									break;
								}
							}
							
						}
					}	
					
					// The finally block clears the flag even when the refresh fails, so later user
					// edits are still handled.
					isUIRenderingStarted = true;
					try {
						refreshGanttChart();
					} finally {
						isUIRenderingStarted = false;
					}
					
				} catch (Exception ex) {	
					ex.printStackTrace();
				}		
			}
		}		
	}  
	
	/**
	 * @param gActivity
	 * @return
	 * @throws MatrixException
	 */
	private boolean isObjectInReviewORCompleteState(IlvGeneralActivity gActivity) throws MatrixException {
		String taskPolicy = (String)gActivity.getProperty("Task Policy");
		String language = context.getSession().getLanguage();					 
		boolean isAdjustStartDateValue = false;
		
		// The state shown in the activity's State column is compared with the localized names of
		// the policy's Review and Complete states, so both sides are in the session language.
		String taskState = (String)gActivity.getProperty(columnHeaderKeyValueMap.get("emxProgramCentral.Common.State"));
        String reviewState   = ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW;
        String completeState = ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE;
        String reviewTaskStateI18n   = EnoviaResourceBundle.getStateI18NString(context, taskPolicy, reviewState, language);
		String completeTaskStateI18n = EnoviaResourceBundle.getStateI18NString(context, taskPolicy, completeState, language);	
		
		if(reviewTaskStateI18n.equalsIgnoreCase(taskState) || completeTaskStateI18n.equalsIgnoreCase(taskState)) {
			isAdjustStartDateValue = true;
		}
		
		return isAdjustStartDateValue;
	}
	
	/**
	 * @param context
	 * @param gActivity
	 * @param columnHeaderKeyValueMap
	 * @return
	 * @throws MatrixException
	 */
	private static boolean isObjectInActiveState(Context context, IlvGeneralActivity gActivity, Map<String, String> columnHeaderKeyValueMap) throws MatrixException {
	   boolean isAdjustDateValue = false;		
	   String language = context.getSession().getLanguage();					 
	   String taskPolicy = (String)gActivity.getProperty("Task Policy");
	   String taskState  = (String)gActivity.getProperty(columnHeaderKeyValueMap.get("emxProgramCentral.Common.State"));			
        
       String activeState = ProgramCentralConstants.STATE_PROJECT_TASK_ACTIVE;      
       // This uses the same localized comparison as isObjectInReviewORCompleteState, but for the
       // Active state only.
       String activeI18nState = EnoviaResourceBundle.getStateI18NString(context, taskPolicy, activeState, language);     
 
       if(activeI18nState.equalsIgnoreCase(taskState)) {
    	   isAdjustDateValue = true;
       }
		
	   return isAdjustDateValue;
	 }
	
	/**
	 * @param gActivity
	 * @param oldValueMap
	 * @throws Exception
	 */
	private void doDBUpdate(IlvGeneralActivity gActivity, Map oldValueMap) throws Exception {
		String phaseId  = gActivity.getID();		
		IlvGeneralActivity rootActivity = (IlvGeneralActivity)ganttModel.getRootActivity();
		// Read from the root activity. Only "Project Start Date" and "Project Finish Date" lead to
		// an estimated-date update below.
		String projectSchedule = (String)rootActivity.getProperty("project schedule from");
		
		String estStartDateOld  = (String)oldValueMap.get(GanttConstants.ATTRIBUTE_TASK_EST_START_DATE);
		String estFinishDateOld = (String)oldValueMap.get(GanttConstants.ATTRIBUTE_TASK_EST_FINISH_DATE);		
		// Old and new dates are all cut to the day, so a move within the same day counts as no
		// change.
		Date oldStartDate  = GanttUtility.removeTimeFromDate(context, eMatrixDateFormat.getJavaDate(estStartDateOld));
		Date oldFinishDate = GanttUtility.removeTimeFromDate(context, eMatrixDateFormat.getJavaDate(estFinishDateOld));		
		
		Date newStartDate  = GanttUtility.removeTimeFromDate(context, gActivity.getTimeInterval().getStart());				
		Date   newFinishDate   = GanttUtility.removeTimeFromDate(context, gActivity.getTimeInterval().getEnd());				
		
		// Only the finish moved, as in a resize at the end, so the duration is recomputed.
		// Example: old 3rd to 7th, new 3rd to 9th.
		if(oldStartDate.compareTo(newStartDate) == 0 && oldFinishDate.compareTo(newFinishDate) != 0) {
			GanttUtility.updateTaskDuration(context, phaseId, newStartDate, newFinishDate);
		}		
		// Only the start moved, which gives the same duration update. These two conditions cannot
		// both hold, so at most one update runs; if neither end moved, nothing is written.
		if(oldStartDate.compareTo(newStartDate) != 0 && oldFinishDate.compareTo(newFinishDate) == 0) {			
			GanttUtility.updateTaskDuration(context, phaseId, newStartDate, newFinishDate);
		}
		else if(oldStartDate.compareTo(newStartDate) != 0 && oldFinishDate.compareTo(newFinishDate) != 0) {	
			// Both ends moved, meaning the bar was dragged. Active tasks are left as stored;
			// otherwise the root's schedule value picks the start or the finish to update.
			// Example: a task at the 3rd to 7th dragged to the 5th to 9th, in a project scheduled
			// from "Project Start Date", gets its estimated start set to the 5th.
			if(isObjectInActiveState(context, gActivity, columnHeaderKeyValueMap)) {
				return;
			} else if("Project Start Date".equalsIgnoreCase(projectSchedule)){
				GanttUtility.updateEstimatedDate(context, startDateFunctionName, phaseId, newStartDate, startDateExrpession);
			} else if("Project Finish Date".equalsIgnoreCase(projectSchedule)) {
				GanttUtility.updateEstimatedDate(context, finishDateFunctionName, phaseId, newFinishDate, finishDateExrpession);
			}
		}
	}
	
	/**
	 * @throws Exception
	 */
	private void refreshGanttChart() throws Exception {		
		IlvGeneralActivity rootActivity = (IlvGeneralActivity)ganttModel.getRootActivity();
		// Keyed by activity ID. The root is added before its descendants are collected, so every
		// task in the tree is refreshed.
		Map<String, IlvGeneralActivity> allTasks = new HashMap();
		allTasks.put(rootActivity.getID(), rootActivity);
		GanttUtility.populateTaskId_TaskMap(ganttModel, rootActivity, allTasks);	
										
		doUIChange(allTasks);
	}	
	
	
	/**
	 * @param allTasks
	 * @throws Exception
	 */
	private void doUIChange(Map<String, IlvGeneralActivity> allTasks) throws Exception {
		String xml_root_objectId = ganttModel.getRootActivity().getID();
		
		Map<String, Map<String, String>> activityUpdatedData_Map = new HashMap();
		GanttViewsHelper ganttViewsHelper = new GanttViewsHelper(selectedView);	
		List customColumnHeaderKeyListVec = ganttViewsHelper.getCustomColumnHeaderKeyList(context);
		Map customColumnHeaderKeyValueMap = ganttViewsHelper.getColumnHeaderMap(context, customColumnHeaderKeyListVec);
		Collection customColumnHeaderKeyList = customColumnHeaderKeyValueMap.values();
		boolean hasCustomColumn = (customColumnHeaderKeyValueMap.size() > 0) ? true : false;
		
		Collection<IlvGeneralActivity>	allTasksCollection = allTasks.values();
		// One call loads updated values for every task. Each task ID must have an entry, because
		// the loop reads the entry without a null check.
		activityUpdatedData_Map = GanttUtility.getActivityUpdatedDataMap(context, ganttViewsHelper, xml_root_objectId, allTasks, customColumnHeaderKeyValueMap);		
		
		TimeZone tmz    = TimeZone.getTimeZone(context.getSession().getTimezone());
		// The offset is in hours with its sign reversed. Example: a session zone of UTC+05:30 has
		// a raw offset of 19,800,000 ms and gives -5.5; UTC-05:00 gives 5.0.
		double dbZoneOffset = -1.0*tmz.getRawOffset();		
		Double dTZoffset = new Double(dbZoneOffset/3600000);
				
		Color taskColor = null;
		String ema_Est_StartDate = "";
		String ema_Est_FinishDate = "";		
		String estimatedStartDate = "";
		String estimatedFinishDate = "";
		String estimatedDuration = "";	
		
		String newEstimatedDurationForGanttTask = "";
		String dayDuration = "";		
		String language = context.getSession().getLanguage();
        // Prefixed with a space so that a duration of 5 is shown as 5 followed by the localized
        // day unit.
        String duration_unit = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.DurationUnits.Days", language);        
        duration_unit = " " + duration_unit;		
		
        String phStart_StartDate = columnHeaderKeyValueMap.get("emxProgramCentral.Common.EstimatedStartDate");
        String phStart_FinishDate = columnHeaderKeyValueMap.get("emxProgramCentral.Common.EstimatedFinishDate");
        String phStart_estDuration = columnHeaderKeyValueMap.get("emxProgramCentral.Common.EstimatedDuration");        
		
		Calendar startCalendar = Calendar.getInstance();
		Calendar finishCalendar = Calendar.getInstance();	
		
		String attrCriticalTask = "";
		
		for(IlvGeneralActivity ilvActivity : allTasksCollection) {				
			String reviewState   = ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW;
			String completeState = ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE;		
			
			// Cleared on each pass because the two calendars are reused for every task.
			startCalendar.clear();
			finishCalendar.clear();
			
			String taskPolicy = (String)ilvActivity.getProperty("Task Policy");
			taskColor = (Color)ilvActivity.getProperty("CustomColor");
			
			Map txtAreaFieldValueMap = (Map)activityUpdatedData_Map.get(ilvActivity.getID());
			estimatedStartDate = (String)txtAreaFieldValueMap.get(GanttConstants.ATTRIBUTE_TASK_EST_START_DATE);
			ema_Est_StartDate = GanttUtility.getEmatrixDisplayDateString(context, estimatedStartDate);
			estimatedFinishDate = (String)txtAreaFieldValueMap.get(GanttConstants.ATTRIBUTE_TASK_EST_FINISH_DATE);
			ema_Est_FinishDate = GanttUtility.getEmatrixDisplayDateString(context, estimatedFinishDate);
			estimatedDuration = (String)txtAreaFieldValueMap.get(GanttConstants.ATTRIBUTE_TASK_EST_DURATION);
			attrCriticalTask = (String)txtAreaFieldValueMap.get(GanttConstants.SELECT_CRITICAL_TASK);
			
			String taskState = (String)ilvActivity.getProperty(columnHeaderKeyValueMap.get("emxProgramCentral.Common.State"));
			newEstimatedDurationForGanttTask = estimatedDuration + duration_unit;				
			
			String ema_Est_StartDateTemp = "";
			ema_Est_StartDateTemp = eMatrixDateFormat.getFormattedInputDate(context, ema_Est_StartDate, dTZoffset, context.getLocale());
			
			String ema_Est_FinishDateTemp = "";					
			ema_Est_FinishDateTemp = eMatrixDateFormat.getFormattedInputDate(context, ema_Est_FinishDate, dTZoffset, context.getLocale());
			
			startCalendar.setTime(eMatrixDateFormat.getJavaDate(ema_Est_StartDateTemp, context.getLocale()));			
			// Bars start at 8:00 and end at 17:00 on their days, whatever time the stored dates
			// carry.
			startCalendar.set(Calendar.HOUR_OF_DAY, 8);

			finishCalendar.setTime(eMatrixDateFormat.getJavaDate(ema_Est_FinishDateTemp, context.getLocale()));
			finishCalendar.set(Calendar.HOUR_OF_DAY, 17); 			
			
			// Tasks whose policy is POLICY_PROJECT_REVIEW are drawn as zero-length intervals on
			// their start day: at 17:00 when in Review or Complete, otherwise at 8:00.
			if(ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(taskPolicy)) {
				String reviewTaskStateI18n   = EnoviaResourceBundle.getStateI18NString(context, taskPolicy, reviewState, language);
				String completeTaskStateI18n = EnoviaResourceBundle.getStateI18NString(context, taskPolicy, completeState, language);				

				if(reviewTaskStateI18n.equalsIgnoreCase(taskState) || completeTaskStateI18n.equalsIgnoreCase(taskState)) {			
					startCalendar.set(Calendar.HOUR_OF_DAY, 17);
				}
				
				ilvActivity.setTimeInterval(startCalendar.getTime(),startCalendar.getTime());			
			} else {
				ilvActivity.setTimeInterval(startCalendar.getTime(),finishCalendar.getTime());			
			}
			
			dayDuration = newEstimatedDurationForGanttTask;
			
			ema_Est_StartDate = GanttUtility.getEmatrixDisplayDateString(context, ema_Est_StartDateTemp);						
			// Table cells show dates derived again from the offset-adjusted strings, so the cells
			// and the bars use the same dates.
			updateUI(ilvActivity, phStart_StartDate, ema_Est_StartDate);	
			
			ema_Est_FinishDate = GanttUtility.getEmatrixDisplayDateString(context, ema_Est_FinishDateTemp);
			updateUI(ilvActivity, phStart_FinishDate, ema_Est_FinishDate);			
			updateUI(ilvActivity, phStart_estDuration, dayDuration);		
			
			if(hasCustomColumn) {				
				updateDynamicColumnUI(ilvActivity, txtAreaFieldValueMap, customColumnHeaderKeyList);
			}
					
			GanttViewsHelper.setCriticalTaskFlag(ilvActivity, taskState, attrCriticalTask);
			
			IlvActivityGraphic gActivityGraphic = ganttSheet.getActivityGraphic(ilvActivity);
			// Only tasks with a CustomColor property and an existing graphic are rendered again;
			// the rest keep their current look.
			if(gActivityGraphic != null && taskColor != null) {
				GanttUtility.checkAndRenderGanttTask(ganttChart, ilvActivity, gActivityGraphic, isGanttChartColored);			
			}			
		}		
		
		// One redraw runs after all tasks are updated, rather than one per task.
		ganttSheet.reDrawViews();
	}	
	
	/**
	 * @param ilvActivity
	 * @param txtAreaFieldValueMap
	 * @param customColumnHeaderKeyList
	 */
	private void updateDynamicColumnUI(IlvGeneralActivity ilvActivity, Map txtAreaFieldValueMap, Collection customColumnHeaderKeyList) {
		// The values of the custom header map serve both as column headers and as keys into the
		// task's data map.
		for(Iterator itr = customColumnHeaderKeyList.iterator(); itr.hasNext();) {
			String customColumnHeader = (String)itr.next();
			String customColumnValue = (String)txtAreaFieldValueMap.get(customColumnHeader);
			updateUI(ilvActivity, customColumnHeader, customColumnValue);
		}	
	}
	
	/**
	 * @param ilvActivity
	 * @param columnHeader
	 * @param columnValue
	 */
	private void updateUI(IlvGeneralActivity ilvActivity, String columnHeader, String columnValue) {
		// The column must exist under that header. setValue stores the value on the activity
		// before the column is refreshed.
		IlvJTableColumn ilvTableColumn = ganttChart.getTable().getTableColumn(columnHeader);
		ilvTableColumn.setValue(ilvActivity, columnValue);
		ilvTableColumn.updateUI();			
	}
	
}
