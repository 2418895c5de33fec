/*
 * Builds the planned-versus-actual Gantt view: the constructor fixes thirteen column header keys,
 * and createGanttWBS adds custom column keys, resolves their labels, lets the shared helper fill
 * the Gantt model, then decorates every returned activity. Each activity gets its estimated dates,
 * and its actual dates when both exist, as Date time properties, plus display values stored under
 * the localized column labels. The column key list and label map reflect custom columns only after
 * createGanttWBS has run, and createDependencies hands the model to the same helper.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class GanttPlannedVsActualViewImpl implements GanttViews {
    /**
     * Created for the planned-versus-actual view; it supplies custom column keys, label lookup,
     * WBS building, assignee and dependency text and custom column values.
     */
    private GanttViewsHelper helper = new GanttViewsHelper(GanttConstants.VIEW_PLAN_VERSUS_ACTUAL);
    private StringList relSelects = new StringList();
    private List<String> columnHeaderKeyList = new ArrayList<String>();
    /**
     * Starts empty and is replaced in createGanttWBS by the helper's key-to-label map, whose
     * labels then serve as the activity property names.
     */
    private Map<String, String> columnHeaderMap = new LinkedHashMap<String, String>();
    private List<String> dynamicColumnHeaderKeyList = new ArrayList<String>();

    public GanttPlannedVsActualViewImpl() {
        columnHeaderKeyList.add("emxProgramCentral.Common.Name");
        columnHeaderKeyList.add("emxProgramCentral.Common.Type");
        columnHeaderKeyList.add("emxProgramCentral.Common.ID");
        columnHeaderKeyList.add("emxProgramCentral.Common.Dependency");
        columnHeaderKeyList.add("emxProgramCentral.Common.State");
        columnHeaderKeyList.add("emxProgramCentral.Common.PercentageComplete");
        columnHeaderKeyList.add("emxProgramCentral.Common.EstimatedDuration");
        columnHeaderKeyList.add("emxProgramCentral.Common.EstimatedStartDate");
        columnHeaderKeyList.add("emxProgramCentral.Common.EstimatedFinishDate");
        columnHeaderKeyList.add("emxProgramCentral.Common.ActualDuration");
        columnHeaderKeyList.add("emxProgramCentral.Common.ActualStartDate");
        columnHeaderKeyList.add("emxProgramCentral.Common.ActualFinishDate");
        columnHeaderKeyList.add("emxProgramCentral.Common.Assignee");
    }

    @Override
    public StringList getRelSelects() {
        return relSelects;
    }

    /**
     * Both date getters return the estimated attribute selects, so this view's planned dates are
     * the estimates; actual dates travel as extra time properties set in createGanttWBS.
     */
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

    public List<String> getDynamicColumnHeaderKeyList() {
        return dynamicColumnHeaderKeyList;
    }

    @Override
    public void createGanttWBS(Context context, String projectId, IlvGanttModel ganttModel) throws Exception {
        String language = context.getSession().getLanguage();

        String durationUnit = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.DurationUnits.Days", language);
        // Prefixes a space so it can be appended to a duration; if the resource text were Days, an
        // estimated duration of 5.0 would show as 5.0 Days.
        durationUnit = GanttConstants.SPACE + durationUnit;
        String emptyStr = GanttConstants.EMPTY_STRING;

        // One Calendar serves every loop pass; it is cleared before each use so no field carries
        // over from the previous activity.
        Calendar cal = Calendar.getInstance();

        Map projectMap = null;

        // fetch custom column information
        dynamicColumnHeaderKeyList = helper.getCustomColumnHeaderKeyList(context);
        // add custom column key list to column key list
        columnHeaderKeyList.addAll(dynamicColumnHeaderKeyList);
        // create column header map
        columnHeaderMap = helper.getColumnHeaderMap(context, columnHeaderKeyList);

        // The helper returns a map from each created activity to that task's selected values,
        // keyed by the select strings in GanttConstants.
        Map returnMap = helper.createGanttWBS(context, projectId, this, ganttModel);

        // The same value maps indexed by object id, for the custom column step after the loop.
        Map taskMap = new HashMap(returnMap.size());

        Collection activities = returnMap.keySet();
        for (Iterator iter = activities.iterator(); iter.hasNext();) {
            // Sized for at most four names: the estimated pair, plus the actual pair when present.
            List timePropertyNames = new ArrayList(4);
            IlvGeneralActivity ganttActivity = (IlvGeneralActivity) iter.next();
            Map activityMap = (Map) returnMap.get(ganttActivity);
            taskMap.put(((String)activityMap.get(ProgramCentralConstants.SELECT_ID)), activityMap);
            String policyName = (String) activityMap.get(ProgramCentralConstants.SELECT_POLICY);
            String state = (String) activityMap.get(ProgramCentralConstants.SELECT_CURRENT);
            String stateStr = EnoviaResourceBundle.getStateI18NString(context, policyName, state, language);

            String typeStr = (String) activityMap.get(ProgramCentralConstants.SELECT_TYPE);
            String type = "";
            // Experiment tasks take a dedicated resource string; any other type uses its localized
            // type name.
            if (typeStr.equalsIgnoreCase(ProgramCentralConstants.TYPE_EXPERIMENT)) {
                type = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Experiment.Type", language);
            } else {
                type = EnoviaResourceBundle.getTypeI18NString(context, typeStr, language);
            }

            String assigneeStr = helper.getTaskAssignee(context, activityMap);
            String depVal = helper.getDependencyColumnValue(context, activityMap, ganttActivity);

            String estStartDate = (String) activityMap.get(GanttConstants.ATTRIBUTE_TASK_EST_START_DATE);
            String estEndDate = (String) activityMap.get(GanttConstants.ATTRIBUTE_TASK_EST_FINISH_DATE);
            String estDuration = (String) activityMap.get(GanttConstants.ATTRIBUTE_TASK_EST_DURATION);

            // Estimated dates are parsed into Date objects and registered as time properties
            // whatever the actual dates hold.
            ganttActivity.setProperty(GanttConstants.HIDDEN_ESTIMATED_START_DATE, eMatrixDateFormat.getJavaDate(estStartDate));
            ganttActivity.setProperty(GanttConstants.HIDDEN_ESTIMATED_FINISH_DATE, eMatrixDateFormat.getJavaDate(estEndDate));
            timePropertyNames.add(GanttConstants.HIDDEN_ESTIMATED_START_DATE);
            timePropertyNames.add(GanttConstants.HIDDEN_ESTIMATED_FINISH_DATE);

            String actStartDate = (String) activityMap.get(GanttConstants.ATTRIBUTE_TASK_ACTUAL_START_DATE);
            String actEndDate = (String) activityMap.get(GanttConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
            String actDuration = (String) activityMap.get(GanttConstants.ATTRIBUTE_TASK_ACTUAL_DURATION);

            // Actual dates are used only when both strings are non-empty; otherwise the activity
            // keeps just the estimated time properties.
            if (!emptyStr.equals(actStartDate) && !emptyStr.equals(actEndDate)) {
                Date actualStart = eMatrixDateFormat.getJavaDate(actStartDate);
                Date actualEnd = eMatrixDateFormat.getJavaDate(actEndDate);

                // A project review collapses to one instant on its actual start day: the hour
                // becomes 8 in the create state and 17 otherwise, while minutes and seconds stay.
                // For an actual start at 10:30, the create state gives 08:30 and any other state
                // 17:30; the actual finish is not used.
                if (ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(policyName)) {
                    cal.clear();
                    cal.setTime(actualStart);
                    // for project review, the start time is based on state
                    if (GanttConstants.STATE_PROJECT_REVIEW_CREATE.equalsIgnoreCase(state)) {
                        cal.set(Calendar.HOUR_OF_DAY, GanttConstants.DEFAULT_START_TIME);
                    } else {
                        cal.set(Calendar.HOUR_OF_DAY, GanttConstants.DEFAULT_FINISH_TIME);
                    }
                    // Start and end are the same instant, so the bar has zero length, and both
                    // hidden actual properties get that instant too.
                    ganttActivity.setTimeInterval(cal.getTime(), cal.getTime());
                    ganttActivity.setProperty(GanttConstants.HIDDEN_ACTUAL_START_DATE, cal.getTime());
                    ganttActivity.setProperty(GanttConstants.HIDDEN_ACTUAL_FINISH_DATE, cal.getTime());
                } else {
                    // Other policies keep both parsed actual dates and leave the activity's
                    // interval untouched here.
                    ganttActivity.setProperty(GanttConstants.HIDDEN_ACTUAL_START_DATE, actualStart);
                    ganttActivity.setProperty(GanttConstants.HIDDEN_ACTUAL_FINISH_DATE, actualEnd);
                }
                timePropertyNames.add(GanttConstants.HIDDEN_ACTUAL_START_DATE);
                timePropertyNames.add(GanttConstants.HIDDEN_ACTUAL_FINISH_DATE);
            }

            if (timePropertyNames.size() > 0) {
                // Passes two names, or four when actual dates were stored.
                ganttActivity.setTimeProperties((String[]) timePropertyNames.toArray(new String[timePropertyNames.size()]));
                timePropertyNames.clear();
            }

            estDuration += durationUnit;
            actDuration += durationUnit;

            // The policy is kept under the fixed name Task Policy, not a column label; the values
            // below are keyed by the localized labels from columnHeaderMap, so changing a label
            // changes the property name.
            ganttActivity.setProperty(GanttConstants.TASK_POLICY, policyName);
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Name"), (String) activityMap.get(ProgramCentralConstants.SELECT_NAME)); 
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Type"), type); 
            // The ID column shows the subtask sequence order, not the object id.
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.ID"), (String) activityMap.get(GanttConstants.TASK_SEQUENCE_NUMBER)); 
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.State"), stateStr); 
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Assignee"), assigneeStr); 
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.PercentageComplete"), (String) activityMap.get(GanttConstants.TASK_PER_COMPLETE)); 
            // Display strings come from GanttUtility formatting of the raw date strings, apart
            // from the Date values kept in the hidden properties.
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.EstimatedStartDate"), GanttUtility.getEmatrixDisplayDateString(context, estStartDate)); 
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.EstimatedFinishDate"), GanttUtility.getEmatrixDisplayDateString(context, estEndDate)); 
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.EstimatedDuration"), estDuration); 
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.ActualStartDate"), GanttUtility.getEmatrixDisplayDateString(context, actStartDate)); 
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.ActualFinishDate"), GanttUtility.getEmatrixDisplayDateString(context, actEndDate)); 
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.ActualDuration"), actDuration); 
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Dependency"), depVal); 
        }
        // assign custom column value
        helper.assignCustomColumnValue(context, activities, taskMap, columnHeaderMap);
    }

    @Override
    public void createDependencies(IlvGanttModel ganttModel) throws Exception {
        helper.createDependencies(ganttModel);
    }
}
