/*
 * Builds the work-breakdown-structure Gantt view. It starts from ten fixed column keys, appends
 * custom keys from the helper, and resolves them all to display labels. It then asks the helper
 * for every activity with its attribute map, and for each activity it localizes type and state,
 * decides whether the estimated dates stay editable or are stored as hidden time properties, and
 * writes display values keyed by the column labels. After the loop, custom column values are
 * filled from a reverse map keyed by object id. createGanttWBS must run before the header getters
 * return the full column set.
 */
package com.calnera.apps.program.gantt;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.program.ProgramCentralConstants;
import com.calnera.apps.program.ProgramCentralUtil;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class GanttWBSViewImpl implements GanttViews {
	/**
	 * Every data fetch is delegated to this helper, which is built with the view name "WBSView":
	 * the WBS structure, custom headers, labels, dependency text, assignees and dependencies.
	 */
	private GanttViewsHelper helper = new GanttViewsHelper(
	        "WBSView");
	  

    private StringList relSelects = new StringList();

    /**
     * Resource keys in display column order; the constructor adds the ten fixed keys and
     * createGanttWBS appends the custom ones after them.
     */
    private List<String> columnHeaderKeyList = new ArrayList<String>();

    /**
     * Maps each column key to its display label; the linked map keeps column order, and
     * createGanttWBS replaces it with the map built by the helper.
     */
    private Map<String, String> columnHeaderMap = new LinkedHashMap<String, String>();

    private List<String> dynamicColumnHeaderKeyList = new ArrayList<String>();

    /**
     * The order of these additions is the order of the columns.
     */
    public GanttWBSViewImpl() {
        columnHeaderKeyList.add("emxProgramCentral.Common.Name");
        columnHeaderKeyList.add("emxProgramCentral.Common.Type");
        columnHeaderKeyList.add("emxProgramCentral.Common.ID");
        columnHeaderKeyList.add("emxProgramCentral.Common.Dependency");
        columnHeaderKeyList.add("emxProgramCentral.Common.State");
        columnHeaderKeyList.add("emxProgramCentral.Common.PercentageComplete");
        columnHeaderKeyList.add("emxProgramCentral.Common.EstimatedDuration");
        columnHeaderKeyList.add("emxProgramCentral.Common.EstimatedStartDate");
        columnHeaderKeyList.add("emxProgramCentral.Common.EstimatedFinishDate");
        columnHeaderKeyList.add("emxProgramCentral.Common.Assignee");
    }

    @Override
    public StringList getRelSelects() {
        return relSelects;
    }

    @Override
    public String getTaskStartDateStr() {
        return GanttConstants.ATTRIBUTE_TASK_EST_START_DATE;
    }

    @Override
    public String getTaskFinishDateStr() {
        return GanttConstants.ATTRIBUTE_TASK_EST_FINISH_DATE;
    }

    @Override
    public List<String> getColumnHeaderKeyList() {
        return columnHeaderKeyList;
    }

    @Override
    public Map<String, String> getColumnHeaderKeyValueMap() {
        return columnHeaderMap;
    }

    public List<String> getDynamicColumnHeaderKeyList()
    {
        return dynamicColumnHeaderKeyList;
    }
    
    @Override
    public void createGanttWBS(matrix.db.Context context, String objectId,
            IlvGanttModel model) throws Exception {
        // The session language is used for every localized string below.
        String language = context.getSession().getLanguage();
        String pmcI18n = ProgramCentralUtil.getPMCI18nString(context,
                "emxProgramCentral.DurationUnits.Days", language);
        // Each duration value gets a space and the localized day unit appended, so a stored "5" is
        // shown as "5" followed by that label.
        String duration_suffix = " " + pmcI18n;
        String duration_str = "";
        Calendar taskCal = Calendar.getInstance();
        // Edit permission is computed once for the whole object and decides, for every activity,
        // whether its dates are hidden.
        boolean canUserEditGanttChart = GanttUtility.canUserEditGanttChart(context,objectId);
        IlvGeneralActivity wbsActivity = null;
        
        /*Custom column header code start*/
        dynamicColumnHeaderKeyList = helper.getCustomColumnHeaderKeyList(context);
        // Custom keys are appended before the labels are resolved, so columnHeaderMap covers both
        // fixed and custom columns.
        columnHeaderKeyList.addAll(dynamicColumnHeaderKeyList);
        columnHeaderMap = helper.getColumnHeaderMap(context,columnHeaderKeyList);
        /*Custom column header code end*/
        
        // get full WBS structure as a map
        Map ganttMap = helper.createGanttWBS(context,objectId,this,model);
        // The reverse index, keyed by each activity's "id" attribute, is what lets
        // assignCustomColumnValue look up attributes after the loop.
        Map ganttMapRevereMap = new HashMap(ganttMap.size());
        Collection activityKeySet = ganttMap.keySet();
        Iterator activityKeySetItr = activityKeySet.iterator();
        List hidePropertyList=null;
        while (activityKeySetItr.hasNext()) {
        	// A new list is made for each activity, so hidden property names never carry over from
        	// one activity to the next.
        	hidePropertyList = new ArrayList();
            wbsActivity = (IlvGeneralActivity)activityKeySetItr.next();
            Map activityAttributeMap = (Map)ganttMap.get(wbsActivity);
            ganttMapRevereMap.put((String)activityAttributeMap.get("id"),activityAttributeMap);    
            String taskEstStartDate = (String) activityAttributeMap
                    .get(GanttConstants.ATTRIBUTE_TASK_EST_START_DATE);
            String taskEstFinishDate = (String) activityAttributeMap
                    .get(GanttConstants.ATTRIBUTE_TASK_EST_FINISH_DATE);
            String policy = (String) activityAttributeMap.get("policy");
            String currentState = (String) activityAttributeMap
                    .get("current");
            String stateString = EnoviaResourceBundle
                    .getStateI18NString(context, policy, currentState, language);

            String taskType = (String) activityAttributeMap
                    .get("type");

            String sTypeI18n = " ";
            // Experiment tasks take their type label from the PMC resource strings, and every
            // other type uses the generic type translation.
            if (taskType.equalsIgnoreCase(ProgramCentralConstants.TYPE_EXPERIMENT)) {
                sTypeI18n = ProgramCentralUtil.getPMCI18nString(context,
                        "emxProgramCentral.Experiment.Type", language);
            }
            else {
                sTypeI18n = EnoviaResourceBundle.getTypeI18NString(context,
                        taskType, language);
            }
            
            /* --- Donot show Time stamp if state is complete or current state not editable for user
             *  or task is review task and due date is visible ------------------*/
            if (ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(policy)) {
                taskCal.clear();
                // Only the start date is read here, so both ends of the interval fall on that day.
                taskCal.setTime(eMatrixDateFormat.getJavaDate(taskEstStartDate));
                // Complete and Review states of a review task are treated like a complete task
                if(!(canUserEditGanttChart && !GanttConstants.STATE_PROJECT_TASK_COMPLETE.equalsIgnoreCase(currentState)&&
                        !GanttConstants.STATE_PROJECT_TASK_REVIEW.equalsIgnoreCase(currentState))){
                    taskCal.set(Calendar.HOUR_OF_DAY, 17);
                    wbsActivity.setTimeInterval(taskCal.getTime(), taskCal
                            .getTime());
                    wbsActivity.setProperty("Hidden Estimated Start Date", taskCal
                            .getTime());
                    wbsActivity.setProperty("Hidden Estimated Finish Date", taskCal
                            .getTime());
                    hidePropertyList.add("Hidden Estimated Start Date");
                    hidePropertyList.add("Hidden Estimated Finish Date");
                }
                else{
                    taskCal.set(Calendar.HOUR_OF_DAY, 8);
                    wbsActivity.setTimeInterval(taskCal.getTime(), taskCal
                            .getTime());
                }
            }
            else {
                // Other tasks keep the interval the helper gave them, and their dates are copied
                // into hidden properties only when the task is Complete or the user cannot edit.
                if (GanttConstants.STATE_PROJECT_TASK_COMPLETE.equalsIgnoreCase(currentState)
                		|| !canUserEditGanttChart) {
                    wbsActivity.setProperty("Hidden Estimated Start Date", eMatrixDateFormat
                            .getJavaDate(taskEstStartDate));
                    wbsActivity.setProperty("Hidden Estimated Finish Date", eMatrixDateFormat
                            .getJavaDate(taskEstFinishDate));
                    hidePropertyList.add("Hidden Estimated Start Date");
                    hidePropertyList.add("Hidden Estimated Finish Date");
                }
            }
            /*--- End ---------------*/
            if(hidePropertyList.size()>0){
            wbsActivity.setTimeProperties((String[])hidePropertyList.toArray(new String[hidePropertyList.size()]));
            hidePropertyList.clear();
            }
            String dependency_str = helper.getDependencyColumnValue(context,activityAttributeMap,wbsActivity);

            String AssignTo = helper.getTaskAssignee(context,activityAttributeMap);

            String taskDuration = (String) activityAttributeMap
                    .get(GanttConstants.ATTRIBUTE_TASK_EST_DURATION);

            // The estimated duration is taken as a string and suffixed; a missing value gives the
            // text "null" plus the suffix.
            duration_str = taskDuration + duration_suffix;

            // Set user data on the node being rendered
            wbsActivity.setProperty("Task Policy", policy);
            wbsActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Name"),
                    (String) activityAttributeMap.get("name"));
            wbsActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Type"),
                    sTypeI18n);
            wbsActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.ID"),
                    (String) activityAttributeMap.get(GanttConstants.TASK_SEQUENCE_NUMBER));
            wbsActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.State"),
                    stateString);
            wbsActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Assignee"),
                    AssignTo);
            wbsActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.PercentageComplete"),
                    (String) activityAttributeMap.get(GanttConstants.TASK_PER_COMPLETE));
            wbsActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.EstimatedStartDate"),
                    GanttUtility.getEmatrixDisplayDateString(context, taskEstStartDate));
            wbsActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.EstimatedFinishDate"),
                    GanttUtility.getEmatrixDisplayDateString(context, taskEstFinishDate));
            wbsActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.EstimatedDuration"),
                    duration_str);
            wbsActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Dependency"),
                    dependency_str);

        }// while loop ends
        /*Custom column header code start*/
        this.helper.assignCustomColumnValue(context, activityKeySet,ganttMapRevereMap,columnHeaderMap);
        /*Custom column header code end*/
    }

    @Override
    public void createDependencies(IlvGanttModel model) throws Exception
    {
        // Dependency creation is left entirely to the helper.
        helper.createDependencies(model);
    }

}
