/*
 * Builds the Gantt view that draws task bars from actual dates. The constructor fixes the base
 * column resource keys, and createGanttWBS appends the custom keys before resolving every key to
 * localized header text. It then lets the helper create the activities, each paired with its
 * task's attribute map. Each activity gets hidden date properties for its bar plus display values
 * for each column, and the helper fills the custom columns last through a map keyed by task id.
 */
package com.calnera.apps.program.gantt;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.program.ProgramCentralConstants;
import com.calnera.apps.program.ProgramCentralUtil;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class GanttActualWBSViewImpl implements GanttViews {

    private GanttViewsHelper helper                          = null;
    /**
     * Never filled here, so getRelSelects returns an empty list.
     */
    private StringList       relSelects                      = null;
    /**
     * Base column keys in the order they are added; createGanttWBS appends the custom keys to this
     * same list on each call.
     */
    private List<String>     columnHeaderKeyList             = null;
    private List<String>     dynamicColumnHeaderKeyList      = null;
    /**
     * Empty until createGanttWBS replaces it with the helper's map from resource key to header
     * text.
     */
    private Map<String, String> columnHeaderMap              = null;

    public GanttActualWBSViewImpl() {

        helper = new GanttViewsHelper("ActualWBSView");
        relSelects = new StringList();
        columnHeaderKeyList = new ArrayList<>();
        columnHeaderMap = new LinkedHashMap<>();
        dynamicColumnHeaderKeyList = new ArrayList<>();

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

    @Override
    public String getTaskStartDateStr() {

        // Start and finish attributes are the actual dates here, whereas the baseline view returns
        // the estimated ones.
        return GanttConstants.ATTRIBUTE_TASK_ACTUAL_START_DATE;
    }

    @Override
    public String getTaskFinishDateStr() {

        return GanttConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE;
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
    public void createGanttWBS(Context context, String delimitedNodes,
            IlvGanttModel ganttModel) throws Exception {

        String language = context.getSession().getLanguage();

        String strDuration  = ProgramCentralUtil.getPMCI18nString(context,"emxProgramCentral.DurationUnits.Days", language);
        // Appended to duration numbers, e.g. "4" becomes "4 U". This is the same number-space-unit
        // form that GanttActivityFilter parses.
        String strDays      = " " + strDuration;

        String taskCurrentTaskStr = "";
        String taskPolicyStr      = null;

        // The custom keys must be in the list before getColumnHeaderMap runs, so their headers are
        // resolved and can be used by assignCustomColumnValue.
        dynamicColumnHeaderKeyList = helper.getCustomColumnHeaderKeyList(context);
        columnHeaderKeyList.addAll(dynamicColumnHeaderKeyList);
        columnHeaderMap = helper.getColumnHeaderMap(context, columnHeaderKeyList);

        Map<IlvActivity, Map<String, String>> taskObjectMap = helper.createGanttWBS(context, delimitedNodes, this, ganttModel);
        // Tasks are indexed by their "id" value so that assignCustomColumnValue can find each
        // task's attributes.
        Map<String, Map<String, String>> taskIDMap = new HashMap<>(taskObjectMap.size());

        Collection<IlvActivity> ganttActivitySet = taskObjectMap.keySet();
        for (IlvActivity ilvActivity : ganttActivitySet) {
            Map<String, String> task = taskObjectMap.get(ilvActivity);

            List<String> hiddenProps = new ArrayList<>();
            IlvGeneralActivity ganttActivity = (IlvGeneralActivity) ilvActivity;
            taskIDMap.put(task.get("id"), task);

            String policyName = task.get("policy");
            String state = task.get("current");

            String stateI18NString = EnoviaResourceBundle.getStateI18NString(
                    context, policyName, state, language);

            String type = task.get("type");
            String typeI18NString = type;
            // Experiment tasks take their label from a Program Central string; all other types use
            // the type's localized name.
            if (type.equalsIgnoreCase(ProgramCentralConstants.TYPE_EXPERIMENT)) {
                typeI18NString = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Experiment.Type", language);
            } else {
                typeI18NString = EnoviaResourceBundle.getTypeI18NString(
                        context, type, language);
            }

            String assignee = helper.getTaskAssignee(context, task);
            String dependencyColumnValue = helper.getDependencyColumnValue(context, task, ganttActivity);

            // Get Task dates as String
            String estStartDate = task.get(GanttConstants.ATTRIBUTE_TASK_EST_START_DATE);
            String estEndDate = task.get(GanttConstants.ATTRIBUTE_TASK_EST_FINISH_DATE);
            String actualStartDate = task.get(GanttConstants.ATTRIBUTE_TASK_ACTUAL_START_DATE);
            String actualEndDate = task.get(GanttConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
            String strEstimatedDuration = task.get(GanttConstants.ATTRIBUTE_TASK_EST_DURATION);
            String strActualDuration = task.get(GanttConstants.ATTRIBUTE_TASK_ACTUAL_DURATION);
            String estDuration = strEstimatedDuration + strDays;
            String actualDuration = strActualDuration + strDays;

            // Add Date information to Gantt Activity
            if ("".equals(actualStartDate) || "".equals(actualEndDate)) {
                ganttActivity.setProperty("Hidden Estimated Start Date", eMatrixDateFormat.getJavaDate(estStartDate));
                ganttActivity.setProperty("Hidden Estimated Finish Date", eMatrixDateFormat.getJavaDate(estEndDate));

                hiddenProps.add("Hidden Estimated Start Date");
                hiddenProps.add("Hidden Estimated Finish Date");
            } else {
                // For the Project Review policy, use the actual finish date as the start date too
                if (ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(policyName)) {
                    // With start equal to finish, a Project Review task's bar has zero length,
                    // placed at its actual finish.
                    actualStartDate = actualEndDate;
                }
                ganttActivity.setProperty("Hidden Actual Start Date", eMatrixDateFormat.getJavaDate(actualStartDate));
                ganttActivity.setProperty("Hidden Actual Finish Date", eMatrixDateFormat.getJavaDate(actualEndDate));

                hiddenProps.add("Hidden Actual Start Date");
                hiddenProps.add("Hidden Actual Finish Date");
            }

            // Register the hidden date properties as time properties of the activity
            if (hiddenProps.size() > 0){
                // Both branches add exactly two names, so the two dates chosen above become the
                // activity's time properties.
                ganttActivity.setTimeProperties(hiddenProps.toArray(new String[hiddenProps.size()]));
                hiddenProps.clear();
            }

            // Show Columns
            ganttActivity.setProperty("Task Policy", policyName);

            // Column Values
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Name"), task.get("name"));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Type"), typeI18NString);
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.ID"), task.get(GanttConstants.TASK_SEQUENCE_NUMBER));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.State"), stateI18NString);

            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Assignee"), assignee);
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.PercentageComplete"), task.get(GanttConstants.TASK_PER_COMPLETE));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.EstimatedStartDate"), GanttUtility.getEmatrixDisplayDateString(context, estStartDate));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.EstimatedFinishDate"), GanttUtility.getEmatrixDisplayDateString(context, estEndDate));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.EstimatedDuration"), estDuration);
            // Actual dates are formatted even when empty, which happens in the estimated-date
            // case.
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.ActualStartDate"), GanttUtility.getEmatrixDisplayDateString(context, actualStartDate));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.ActualFinishDate"), GanttUtility.getEmatrixDisplayDateString(context, actualEndDate));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.ActualDuration"), actualDuration);

            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Dependency"), dependencyColumnValue);
        }

        // Runs once after the loop, for all activities, using the same header map.
        helper.assignCustomColumnValue(context, ganttActivitySet, taskIDMap, columnHeaderMap);
    }

    @Override
    public void createDependencies(IlvGanttModel ganttModel) throws Exception {

        helper.createDependencies(ganttModel);

    }
}
