/*
 * Builds the Gantt view that compares each task's initial and current baseline dates. The
 * constructor fixes the base column keys, and createGanttWBS appends the custom keys, resolves the
 * headers and lets the helper create the activities. Each activity gets hidden date properties for
 * every baseline pair that has both dates. When neither pair is complete, the estimated dates are
 * used instead. Display columns and then the custom columns are filled as in the actual-date view.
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

public class GanttBaselineVsCurrentBaselineViewImpl implements GanttViews {

    private GanttViewsHelper     helper                          = null;
    private StringList           relSelects                      = null;
    /**
     * Base column keys; custom keys are appended to this same list on each createGanttWBS call.
     */
    private List<String>         columnHeaderKeyList             = null;
    private List<String>         dynamicColumnHeaderKeyList      = null;
    private Map<String, String>  columnHeaderMap                 = null;

    public GanttBaselineVsCurrentBaselineViewImpl() {

        helper = new GanttViewsHelper("BaselineVsCurrentBaselineView");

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
        columnHeaderKeyList.add("emxProgramCentral.Common.BaselineInitialStartDate");
        columnHeaderKeyList.add("emxProgramCentral.Common.BaselineInitialEndDate");
        columnHeaderKeyList.add("emxProgramCentral.Common.BaselineCurrentStartDate");
        columnHeaderKeyList.add("emxProgramCentral.Common.BaselineCurrentEndDate");
        columnHeaderKeyList.add("emxProgramCentral.Common.Assignee");

    }

    @Override
    public StringList getRelSelects() {

        return relSelects;
    }

    @Override
    public String getTaskStartDateStr() {

        // This view reports the estimated date attributes as its task start and finish.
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
    public void createGanttWBS(Context context, String delimitedNodes,
            IlvGanttModel ganttModel) throws Exception {

        String language = context.getSession().getLanguage();
        String taskCurrentTaskStr = "";
        // One list is reused for all activities, so it must be cleared at the end of each loop
        // pass, or names from earlier tasks would be set on later ones.
        List<String> hiddenProps  = new ArrayList<>();
        String taskPolicyStr      = null;

        // The custom keys must be appended before the header map is built, so their headers get
        // resolved too.
        dynamicColumnHeaderKeyList = helper.getCustomColumnHeaderKeyList(context);
        columnHeaderKeyList.addAll(dynamicColumnHeaderKeyList);
        columnHeaderMap = helper.getColumnHeaderMap(context, columnHeaderKeyList);

        Map<IlvActivity, Map<String, String>> taskObjectMap = helper.createGanttWBS(context, delimitedNodes, this, ganttModel);
        // Tasks are indexed by "id" for assignCustomColumnValue.
        Map<String, Map<String, String>> taskIDMap = new HashMap<>(taskObjectMap.size());

        Collection<IlvActivity> ganttActivitySet = taskObjectMap.keySet();
        for (IlvActivity ilvActivity : ganttActivitySet) {
            Map<String, String> task = taskObjectMap.get(ilvActivity);

            taskIDMap.put(task.get("id"), task);

            IlvGeneralActivity ganttActivity = (IlvGeneralActivity) ilvActivity;
            String policyName = task.get("policy");
            String state = task.get("current");

            String stateI18NString = EnoviaResourceBundle.getStateI18NString(
                    context, policyName, state, language);

            String type = task.get("type");
            String typeI18NString = type;
            // Experiment tasks use a Program Central label; other types use their localized type
            // name.
            if (type.equalsIgnoreCase(ProgramCentralConstants.TYPE_EXPERIMENT)) {
                typeI18NString = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Experiment.Type", language);
            } else {
                typeI18NString = EnoviaResourceBundle.getTypeI18NString(
                        context, type, language);
            }

            String assignee = helper.getTaskAssignee(context, task);
            String dependencyColumnValue = helper.getDependencyColumnValue(context, task, ganttActivity);

            // Get Task dates as String
            String baselineInitialStart = task.get(GanttConstants.ATTRIBUTE_TASK_BASELINE_INITIAL_START_DATE);
            String baselineInitialFinish = task.get(GanttConstants.ATTRIBUTE_TASK_BASELINE_INITIAL_FINISH_DATE);

            // A baseline pair is added only when both its dates are non-empty. A task can end with
            // two time properties (one pair) or four (both pairs).
            if (!"".equals(baselineInitialStart) && !"".equals(baselineInitialFinish)) {
                //Add Date information to Gantt Activity
                ganttActivity.setProperty(
                        "Hidden Baseline Initial Start Date",
                        eMatrixDateFormat.getJavaDate(baselineInitialStart));
                ganttActivity.setProperty(
                        "Hidden Baseline Initial Finish Date",
                        eMatrixDateFormat.getJavaDate(baselineInitialFinish));

                hiddenProps.add(
                        "Hidden Baseline Initial Start Date");
                hiddenProps.add(
                        "Hidden Baseline Initial Finish Date");
            }

            String baselineCurrentStart = task.get(GanttConstants.ATTRIBUTE_TASK_BASELINE_CURRENT_START_DATE);
            String baselineCurrentFinish = task.get(GanttConstants.ATTRIBUTE_TASK_BASELINE_CURRENT_FINISH_DATE);

            // The current baseline is checked on its own, so an incomplete initial pair does not
            // stop it being used.
            if (!"".equals(baselineCurrentStart) && !"".equals(baselineCurrentFinish)) {
                //Add Date information to Gantt Activity
            	ganttActivity.setProperty(
                        "Hidden Baseline Current Start Date",
                        eMatrixDateFormat.getJavaDate(baselineCurrentStart));
            	ganttActivity.setProperty(
                        "Hidden Baseline Current Finish Date",
                        eMatrixDateFormat.getJavaDate(baselineCurrentFinish));

                hiddenProps.add(
                        "Hidden Baseline Current Start Date");
                hiddenProps.add(
                        "Hidden Baseline Current Finish Date");
            }

            // In case there is no baseline, use the estimated dates instead
            if (hiddenProps.size() == 0) {
                String estimatedStartDate = task.get(GanttConstants.ATTRIBUTE_TASK_EST_START_DATE);
                String estimatedFinishDate = task.get(GanttConstants.ATTRIBUTE_TASK_EST_FINISH_DATE);

                baselineInitialStart = estimatedStartDate;
                baselineInitialFinish = estimatedFinishDate;

                //Add Date information to Gantt Activity
                ganttActivity.setProperty("Hidden Estimated Start Date", eMatrixDateFormat.getJavaDate(estimatedStartDate));
                ganttActivity.setProperty("Hidden Estimated Finish Date", eMatrixDateFormat.getJavaDate(estimatedFinishDate));

                hiddenProps.add("Hidden Estimated Start Date");
                hiddenProps.add("Hidden Estimated Finish Date");
            }

            // Register the hidden date properties as time properties of the activity
            ganttActivity.setTimeProperties(hiddenProps.toArray(new String[hiddenProps.size()]));
            // This clear is what keeps the shared list at zero for the next task's size check.
            hiddenProps.clear();

            // Show Columns
            ganttActivity.setProperty("Task Policy", policyName);

            // Display values are stored under localized header text from columnHeaderMap, not
            // under resource keys.
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Name"), task.get("name"));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Type"), typeI18NString);
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.ID"), task.get(GanttConstants.TASK_SEQUENCE_NUMBER));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Dependency"), dependencyColumnValue);

            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.State"), stateI18NString);
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.PercentageComplete"), task.get(GanttConstants.TASK_PER_COMPLETE));

            // Dates are passed in their stored string form; the initial pair may hold the
            // estimated dates set above.
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.BaselineInitialStartDate"), GanttUtility.getEmatrixDisplayDateString(context,baselineInitialStart));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.BaselineInitialEndDate"), GanttUtility.getEmatrixDisplayDateString(context,baselineInitialFinish));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.BaselineCurrentStartDate"), GanttUtility.getEmatrixDisplayDateString(context,baselineCurrentStart));
            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.BaselineCurrentEndDate"), GanttUtility.getEmatrixDisplayDateString(context,baselineCurrentFinish));

            ganttActivity.setProperty(columnHeaderMap.get("emxProgramCentral.Common.Assignee"), assignee);
        }

        // Runs once after the loop, for all activities, using the same header map.
        helper.assignCustomColumnValue(context, ganttActivitySet, taskIDMap, columnHeaderMap);
    }

    @Override
    public void createDependencies(IlvGanttModel ganttModel) throws Exception {

        helper.createDependencies(ganttModel);

    }
}
