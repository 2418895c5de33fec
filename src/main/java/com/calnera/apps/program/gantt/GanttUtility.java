/*
 * Static helpers behind a project Gantt chart view. They write edited estimated dates and
 * durations back through server-side JPO programs, and they build, narrow and sort the per-column
 * value lists shown in the filter panel. They also apply the chosen criteria by wrapping the chart
 * model in a filtering model, and recolour activity bars by a chosen column. Criteria arrive as
 * one string of name#value pairs joined by '@'; getSelectedCriteriaMap turns it into a
 * label-to-values map that the filter, union, colouring and deviation methods all read. Every
 * filter value map pairs a value with "checked" or "", which marks the ticked boxes. Tree walks
 * gather the activities below a node for the colouring and read-only passes, and those passes
 * paint bars through renderGanttTask.
 */
package com.calnera.apps.program.gantt;

import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.program.Experiment;
import com.calnera.apps.program.ProgramCentralConstants;
import com.calnera.apps.program.ProgramCentralUtil;
import com.calnera.apps.program.Task;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivitySummary;
import ilog.views.gantt.graphic.renderer.IlvBasicActivityBar;
import ilog.views.gantt.model.filter.IlvBasicFilterGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Has no fields and only static methods, so every call is independent and gets its session data
 * from the Context it is given.
 */
public class GanttUtility {

    /**
     * Formats the new date in the session's display date style and locale, then passes it to the
     * emxTask method named by methodName, packed as three nested maps keyed columnMap, paramMap
     * and requestMap. The same formatted string is returned so the caller can show exactly what
     * was sent. Exceptions from the task lookup or the invoked program reach the caller unchanged.
     */
    public static String updateEstimatedDate(Context context,String methodName,String sTaskId,Date date,String sExpression) throws Exception{

        Task task = (Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK, "Program");
        task.setId(sTaskId);
        // Looks up the id of the project that owns the task, so the invoked method gets it under
        // "projectID".
        String projectId = (String)task.getProject(context, new StringList("id")).get("id");
        // Negates the raw offset, which ignores daylight saving, and converts milliseconds to
        // hours. A UTC+5:30 session zone has a raw offset of 19,800,000 ms, which gives -5.5, and
        // that value is sent as the string "-5.5".
        double timeZone = (-1.0) *  TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
        double TIMEZONE = new Double(timeZone /(1000*60*60));
        // This one string is both the "New Value" sent to the program and the value returned.
        String strNewDate = DateFormat.getDateInstance(eMatrixDateFormat.getEMatrixDisplayDateFormat(), context.getLocale()).format(date);
        Map columnMap = new HashMap();
        columnMap.put("expression_businessobject", sExpression);


        Map requestMap = new HashMap();
        requestMap.put("objectId", sTaskId);
        requestMap.put("New Value", strNewDate);

        Map programParams = new HashMap();
        programParams.put("projectID", projectId);
        programParams.put("timeZone", String.valueOf(TIMEZONE));
        programParams.put("locale", context.getLocale());

        Map programMap = new HashMap();
        programMap.put("columnMap", columnMap);
        programMap.put("paramMap", requestMap);
        // Request-level data (project id, time zone hours, locale object) goes under requestMap,
        // while the object id and new value go under paramMap.
        programMap.put("requestMap", programParams);

        JPO.invoke(context, "emxTask", null, methodName, JPO.packArgs(programMap));
        return strNewDate;
    }
    /**
     * Zeroes the hour, minute, second and millisecond fields. Calendar.getInstance(Locale) uses
     * the JVM default time zone, not the session zone; the locale only sets week rules. So
     * 14:37:12.500 becomes 00:00:00.000 of the same calendar day in that default zone.
     */
    public static Date removeTimeFromDate(Context context,Date oldDate){

        Calendar calendar = Calendar.getInstance(context.getLocale());
        calendar.setTime(oldDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Computes the task's duration for the two dates and sends it, as a decimal string, to
     * emxTask's updateEstDuration under the estimated-duration expression. Unlike
     * updateEstimatedDate, no requestMap is packed here. The returned number is the value that was
     * sent.
     */
    public static long updateTaskDuration(Context context,String taskId,Date startDate,Date finishDate) throws Exception {

        long duration = computeDuration(context, taskId, startDate, finishDate);
        Map columnMap = new HashMap();
        columnMap.put("expression_businessobject", GanttConstants.ESTIMATED_DURATION_VALUE);

        Map requestMap = new HashMap();
        requestMap.put("objectId", taskId);
        requestMap.put("New Value", String.valueOf(duration));

        Map programMap = new HashMap();
        programMap.put("columnMap", columnMap);
        programMap.put("paramMap", requestMap);

        JPO.invoke(context, "emxTask", null, "updateEstDuration", JPO.packArgs(programMap));
        return duration;
    }

    /**
     * Returns 1 unless start is strictly before finish, so equal or reversed dates yield one unit.
     * Otherwise it uses the task's own work calendar when one is found, so non-working days follow
     * that calendar. With no calendar it falls back to DateUtil.computeDuration on the two dates.
     */
    private static long computeDuration(Context context,String taskId,Date startDate,Date finishDate) throws FrameworkException{

        long duration = 1;
        if(startDate.compareTo(finishDate) < 0){
            WorkCalendar calendar = ProgramCentralUtil.getTaskCalendar(context, taskId);
            if(calendar !=null){
                duration = calendar.computeDuration(context, startDate, finishDate);
            }else{
                duration =  DateUtil.computeDuration(startDate, finishDate);
            }
        }

        return duration;
    }


    /**
     * For each activity id, scans the project's task info rows and stores the first row whose "id"
     * matches, ignoring case; ids with no row get no entry. The cost is ids times rows. The same
     * result map is then handed to the helper to add custom column values, so those values are
     * merged in before it is returned.
     */
    public static Map<String, Map<String, String>> getActivityUpdatedDataMap(Context context,GanttViewsHelper ganttHelper,String projectId,
            Map<String, IlvGeneralActivity> ganttTaskIdMap,Map<String, String> customColumnValuesMap) throws Exception {

        Map<String, Map<String, String>> allTaskGraphicDataMap = new HashMap<>();
        // An empty customColumnValuesMap skips the custom column pass entirely.
        boolean isCustomColumnPresent = customColumnValuesMap.size() > 0;
        Set<String> keySet = ganttTaskIdMap.keySet();
        Collection<IlvGeneralActivity> activityList = ganttTaskIdMap.values();
        MapList taskInfoMapList = ganttHelper.getProjectTaskInfoMapList(context, projectId);

        for (String taskId : keySet) {
            for (int i = 0; i < taskInfoMapList.size(); i++) {
                Map task = (Map) taskInfoMapList.get(i);
                if (taskId.equalsIgnoreCase((String) task.get("id"))) {
                    allTaskGraphicDataMap.put(taskId, task);
                    // Stops at the first match, so if the list holds two rows with the same id,
                    // the earlier one is kept.
                    break;
                }
            }
        }

        if (isCustomColumnPresent) {
            ganttHelper.assignCustomColumnValue(context, activityList, allTaskGraphicDataMap, customColumnValuesMap);
        }

        return allTaskGraphicDataMap;
    }

    /**
     * Converts a stored date string to the display format for the session's time zone and locale.
     * The offset is negated and turned into hours, as in the other date helpers, and the display
     * date style comes from eMatrixDateFormat.
     */
    public static String getEmatrixDisplayDateString(Context context, String strDate) throws FrameworkException {

        int displayDateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
        TimeZone tz = TimeZone.getTimeZone(context.getSession().getTimezone());
        Calendar rightNow = Calendar.getInstance(tz);
        // Offset of the time zone from GMT in milliseconds
        double timeZone = (-1.0) * rightNow.getTimeZone().getOffset(16);
        double TIMEZONE = new Double(timeZone / (1000 * 60 * 60));
        return eMatrixDateFormat.getFormattedDisplayDateTime(context, strDate, false, displayDateFormat, new Double(TIMEZONE),
                context.getLocale());
    }

    /**
     * Parses "selectedFilterValueString": entries are separated by '@' and each is "name#value".
     * Values for the same name build up in order, so "Phase#A@Phase#B@State#Active" gives
     * {Phase=[A, B], State=[Active]}. A null or empty string gives an empty map. Each entry must
     * hold a '#' followed by text, otherwise reading index 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, List<String>> getSelectedCriteriaMap(Map filterParamMap){

        Map<String, List<String>> selectedCriteriaMap = new HashMap<>();
        String criteria = (String)filterParamMap.get("selectedFilterValueString");
        if(criteria != null && !criteria.equals("")){
            String[] filterArr = criteria.split("@");
            for(String filterValues : filterArr){
                String[] eachFilterValue = filterValues.split("#");
                String filterName = eachFilterValue[0];
                String filterValue = eachFilterValue[1];
                if(selectedCriteriaMap.containsKey(filterName)){
                    List<String> filterList = selectedCriteriaMap.get(filterName);
                    filterList.add(filterValue);
                }else{
                    List<String> filterList = new ArrayList<>();
                    filterList.add(filterValue);
                    selectedCriteriaMap.put(filterName, filterList);
                }

            }
        }
        return selectedCriteriaMap;
    }

    /**
     * With any criteria, replaces the chart's model with an IlvBasicFilterGanttModel over the
     * current model, using a GanttActivityFilter built from the criteria. Later getGanttModel
     * calls then return that wrapper. With no criteria the chart is left as it was. The parsed map
     * is returned so callers need not parse the string again.
     */
    public static Map<String, List<String>> applySelectedCriteriaOnGanttChart(Context context,IlvGanttChart ganttChart,Map filterParamMap) throws MatrixException {

        Map<String, List<String>> selectedCriteriaMap = getSelectedCriteriaMap(filterParamMap);
        if (!selectedCriteriaMap.isEmpty()) {
            IlvGanttModel ganttModel = ganttChart.getGanttModel();
            GanttActivityFilter filter = new GanttActivityFilter(context, selectedCriteriaMap);
            IlvBasicFilterGanttModel filterGanttModel = new IlvBasicFilterGanttModel(ganttModel, filter, null);
            ganttChart.setGanttModel(filterGanttModel);
        }

        return selectedCriteriaMap;
    }


    /**
     * Works in two modes, depending on whether the current model has a root. With a root, it
     * rebuilds the map from the tasks: each column key becomes its translated label, the task
     * property with that label is read, and each non-empty value is recorded under the label. A
     * value is marked "checked" when it is selected. LinkedHashMaps keep columns and values in
     * first-seen order. Without a root, it reuses the map stored in the session and only refreshes
     * the marks.
     */
    public static Map<String, Map<String, String>> createGanttChartFilter(HttpSession session, Context context, String projectId, IlvGanttChart ganttChart, Map<String, List<String>> selectedCriteriaMap, List<String> columnNames, List<IlvGeneralActivity> taskList)
            throws Exception {

        Map<String, Map<String, String>> entireFilterValuesMap = new LinkedHashMap<String, Map<String,String>>();
        IlvGanttModel model = ganttChart.getGanttModel();
        String language = context.getSession().getLanguage();
        IlvGeneralActivity root = (IlvGeneralActivity) model.getRootActivity();
        if(root !=null){
            // removeAll changes the caller's list, so after this call columnNames no longer holds
            // the excluded keys.
            columnNames.removeAll(getExludeColumnListFromFilter(context, projectId));
            for (IlvGeneralActivity ilvGeneralActivity : taskList) {
                for (int i = 0; i < columnNames.size(); i++) {
                    String filerName = columnNames.get(i);
                    String filterColumnLabel = EnoviaResourceBundle.getProperty(context, "ProgramCentral", filerName, language);
                    String filterValue = (String)ilvGeneralActivity.getProperty(filterColumnLabel);
                    // A fresh map is made each pass but swapped for the existing one when the
                    // label was seen before, so values build up per label.
                    Map<String, String> filerValuesMap = new LinkedHashMap<>();
                    // Missing or empty values are skipped, so they never appear as filter options.
                    if(filterValue == null || filterValue.equals("")){
                        continue;
                    }else if(entireFilterValuesMap.containsKey(filterColumnLabel)){
                        filerValuesMap = entireFilterValuesMap.get(filterColumnLabel);

                    }

                    // Selection is looked up by translated label, because criteria keys are
                    // labels, not resource keys.
                    List<String> filtervalues = selectedCriteriaMap.get(filterColumnLabel);
                    if(filtervalues != null && filtervalues.contains(filterValue)){
                        filerValuesMap.put(filterValue, "checked");
                    }else{
                        filerValuesMap.put(filterValue, "");
                    }

                    entireFilterValuesMap.put(filterColumnLabel, filerValuesMap);
                }
            }
        }else{
            // The session attribute "ganttFilterMap" must be set in this mode. Its maps are the
            // same objects held in the session, so the checked marks change there too.
            entireFilterValuesMap = (Map<String, Map<String, String>>) session.getAttribute("ganttFilterMap");
            for (String colName : entireFilterValuesMap.keySet()) {
                List<String> filtervalues = selectedCriteriaMap.get(colName);
                Map<String, String> map = entireFilterValuesMap.get(colName);
                for(String value: map.keySet()){
                    if(filtervalues != null && filtervalues.contains(value)){
                        map.put(value, "checked");
                    }else{
                        map.put(value, "");
                    }
                }
            }
        }
        return entireFilterValuesMap;
    }

    /**
     * The "colorLabel" parameter names the column that drives colours. Each task with a drawn
     * graphic and a value in that column is painted with its value's colour, and other tasks keep
     * their rendering. Deviation values look like "<n> <days label>" and colour keys like "<min> -
     * <max> <days label>". A task is painted once for each range that holds n, bounds included, so
     * where ranges overlap the last matching key wins. The returned legend maps each coloured
     * value to a hex string.
     */
    public static Map<String, String> doGanttchartColoring(Context context, Map<String, Map<String, String>> entireFilterValuesMap, IlvGanttChart ganttChart, Map filterParamMap, Map<String, String> activeFilterMap, List<IlvGeneralActivity>allTasks) throws Exception {

        Map<String,String> legandMap = new HashMap<>();
        String selectedColor = (String) filterParamMap.get("colorLabel");
        Map<String, Color> filterValueColorMap = getFilterValueColorMap(context, filterParamMap, entireFilterValuesMap, selectedColor);
        String language = context.getSession().getLanguage();

        IlvGanttSheet chartSheet = ganttChart.getGanttSheet();
        String deviation = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.gantt.Deviation", language);
        String DAY_LABEL = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.DurationUnits.Days", language);
        String DAY_LABEL_WITH_SPACE = " " + DAY_LABEL;
        for (IlvGeneralActivity activity : allTasks) {
            IlvActivityGraphic graphic = chartSheet.getActivityGraphic(activity);
            if(graphic == null){
                continue;
            }
            if(activity.getProperty(selectedColor) == null){
                continue;
            }
            String value = (String)activity.getProperty(selectedColor);
            if(selectedColor.equalsIgnoreCase(deviation)){

                // Takes the integer before the localized days label: "-3 Days" gives -3.
                int deviatonValue = Integer.parseInt(value.substring(0,value.indexOf(DAY_LABEL_WITH_SPACE)));
                for(String deviationRangeStr : filterValueColorMap.keySet()){
                    // For the key "-5 - -1 Days", the text before " Days" is "-5 - -1", and
                    // splitting on " - " gives -5 and -1, so -3 falls inside.
                    String deviationMinMax = deviationRangeStr.substring(0,deviationRangeStr.indexOf(DAY_LABEL_WITH_SPACE));
                    String[] minMax = deviationMinMax.split(" - ");
                    int min = Integer.parseInt(minMax[0]);
                    int max = Integer.parseInt(minMax[1]);
                    if(deviatonValue >= min && deviatonValue <= max){
                        Color color = filterValueColorMap.get(deviationMinMax + DAY_LABEL_WITH_SPACE);
                        renderGanttTask(ganttChart, activity, graphic, color);
                    }
                }
            }else{
                if(filterValueColorMap.containsKey(value)){
                    Color color = filterValueColorMap.get(value);
                    renderGanttTask(ganttChart, activity, graphic, color);
                }
            }

        }
        // The legend lists every value that got a colour, even those no drawn task carries.
        legandMap = getHEXColorMap(filterValueColorMap);
        return legandMap;
    }

    /**
     * Stores the colour in the activity's "CustomColor" property, so checkAndRenderGanttTask with
     * isCustomColor true can paint it again later. Four cases are checked in order. An existing
     * CustomActivityRenderer is recoloured in place, which takes priority even for parents.
     * Parents get a new summary renderer. Leaf tasks under the project review policy get the
     * factory's milestone renderer, and other leaves get a new basic bar.
     */
    public static void renderGanttTask(IlvGanttChart ganttChart, IlvGeneralActivity activity, IlvActivityGraphic graphic, Color color) {

        String taskPolicy = (String) activity.getProperty("Task Policy");
        activity.setProperty("CustomColor", color);
        boolean hasChildern = IlvGanttModelUtil.hasChildren(ganttChart.getGanttModel(), activity);
        IlvActivityRenderer graphicRenderer = graphic.getActivityRenderer();

        if (graphicRenderer instanceof CustomActivityRenderer) {
            CustomActivityRenderer activityRenderer = (CustomActivityRenderer) graphicRenderer;
            IlvActivityGraphicRenderer mainBar = activityRenderer.getMainBar();
            IlvActivityGraphicRenderer otherBar = activityRenderer.getOtherBar();

            // Review-policy tasks take the colour as foreground on both bars; all others take it
            // as background.
            if(ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(taskPolicy)){
                mainBar.setForeground(color);
                otherBar.setForeground(color);
            } else{
                mainBar.setBackground(color);
                otherBar.setBackground(color);
            }
        } else if(hasChildern){

            // Start and end symbols are coloured by foreground and the main bar by background; the
            // new summary renderer then replaces the graphic's renderer.
            IlvActivitySummary summeryBar = new IlvActivitySummary();
            IlvActivityGraphicRenderer startSymbol = (IlvActivityGraphicRenderer)summeryBar.getStartSymbol();
            IlvActivityGraphicRenderer mainBar = (IlvActivityGraphicRenderer)summeryBar.getMainBar();
            IlvActivityGraphicRenderer endSymbol = (IlvActivityGraphicRenderer)summeryBar.getEndSymbol();
            startSymbol.setForeground(color);
            mainBar.setBackground(color);
            endSymbol.setForeground(color);
            graphic.setActivityRenderer(summeryBar);

        }else if(ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(taskPolicy) && !hasChildern){


            // A new factory is built for this chart on each call just to obtain the milestone
            // renderer, which is coloured by foreground.
            IlvActivityGraphicRenderer renderer = (IlvActivityGraphicRenderer)new CustomActivityRendererFactory(ganttChart).getMilestoneRenderer();
            renderer.setForeground(color);
            graphic.setActivityRenderer(renderer);

        }else {

            // Leaf tasks under any other policy get a fresh basic bar filled with the colour as
            // background.
            IlvActivityGraphicRenderer defaultRenderer = new IlvBasicActivityBar();
            ((IlvBasicActivityBar)defaultRenderer).setStyle(1);
            defaultRenderer.setBackground(color);
            graphic.setActivityRenderer(defaultRenderer);
        }
    }

    /**
     * Masks the RGB to its low 24 bits, which drops alpha, then uppercases and left-pads to six
     * digits. Color(0, 10, 255) has RGB 0xFF000AFF, which masks to 0x000AFF; toHexString gives
     * "aff", and padding gives "000AFF".
     */
    private static Map<String, String> getHEXColorMap(Map<String, Color> filterValueColorMap) {

        Map<String, String> legandMap = new HashMap<>();
        for(String filterValue : filterValueColorMap.keySet()){
            Color color = filterValueColorMap.get(filterValue);
            String hex = Integer.toHexString(color.getRGB() & 0xffffff);
            hex = hex.toUpperCase();
            while (hex.length() < 6) {
                hex = "0" + hex;
            }
            legandMap.put(filterValue, hex);
        }
        return legandMap;
    }

    /**
     * The values to colour are those selected for the colour column. When none are selected, they
     * are all values known for that column, and filterValuesMap must then hold it. The deviation
     * column is coloured entirely by emxGantt's getDeviationColorMap. Otherwise the first fifteen
     * values take palette colours by position from getColorList, which must have that many entries
     * for the values present. Any further values get random colours not yet used. With 18 values,
     * indices 0 to 14 use the palette and 15 to 17 are random.
     */
    private static Map<String, Color> getFilterValueColorMap(Context context, Map filterParamMap, Map<String, Map<String, String>> filterValuesMap, String selectedColor) throws Exception {

        String deviation = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.gantt.Deviation", context.getSession().getLanguage());
        // Insertion order follows the value list, so palette colours pair with values by position.
        Map<String, Color> colorMap = new LinkedHashMap<>();
        Map<String, List<String>> selectedCritMap = getSelectedCriteriaMap(filterParamMap);
        List<String> filterValuesList = selectedCritMap.get(selectedColor);
        if(filterValuesList == null || filterValuesList.isEmpty()){
            filterValuesList = new ArrayList<>();
            Map<String, String> filtervalues = filterValuesMap.get(selectedColor);
            for(String filterValue : filtervalues.keySet()){
                filterValuesList.add(filterValue);
            }
        }
        if(selectedColor.equalsIgnoreCase(deviation)){
            return (Map)JPO.invoke(context, "emxGantt", null, "getDeviationColorMap", JPO.packArgs(filterValuesList), Map.class);
        }else{
            List colorList   = (List) JPO.invoke(context, "emxGantt",null, "getColorList", new String[] {""}, List.class);
            for (int i = 0; i < filterValuesList.size(); i++) {

                String filterValue = filterValuesList.get(i);
                Color color = (Color)colorList.get(i);
                colorMap.put(filterValue, color);
                // Stopping after index 14 caps palette use at fifteen values, leaving index 15
                // onward to the random branch.
                if(i==14){
                    break;
                }
            }
            if(filterValuesList.size() > 15){
                for (int i = 15; i < filterValuesList.size(); i++) {
                    String filterValue = filterValuesList.get(i);
                    populateLabelValueColorMap(colorMap, filterValue);
                }
            }
        }
        return colorMap;
    }

    /**
     * Each channel is drawn from 0 to 255. If any value already has the same colour, it draws
     * again by recursion until the colour is unused, so every value in the map keeps a distinct
     * colour.
     */
    private static void populateLabelValueColorMap(Map<String, Color> colorValueMap, String filterValue) {

        int red = (int) (Math.random()*256);
        int green = (int) (Math.random()*256);
        int blue = (int) (Math.random()*256);

        Color color = new Color(red, green, blue);
        if(colorValueMap.containsValue(color)){
            populateLabelValueColorMap(colorValueMap, filterValue);
        }else{
            colorValueMap.put(filterValue, color);
        }
    }

    /**
     * Returns a one-entry map from the translated deviation label to its range options. It returns
     * an empty map when the deviation column is excluded or no range was found. When deviation is
     * already among the criteria, the existing ranges are reused and only their marks refreshed.
     * Otherwise negative deviations form ranges from emxGantt's getDeviationRangeMap, and all
     * other values merge into one range. With deviations -7, -2, 0, 3 and 5, the program gets
     * smallest -7 and biggest -2, and "0 - 5 Days" is added.
     */
    public static Map<String, Map<String, String>> getDeviationFilterMap(Context context,String projectId,IlvGanttChart ganttChart, Map<String, List<String>> selectedCriteriaMap, Map<String, Map<String, String>> entireFilterValuesMap, List<IlvGeneralActivity> taskList)
            throws Exception {

        Map<String, Map<String, String>> deviationFilterMap = new LinkedHashMap<String, Map<String,String>>();
        Map<String,String> deviationFilterValueMap = new LinkedHashMap<>();

        List<String> excludeFilter  = getExludeColumnListFromFilter(context, projectId);
        // The exclude list holds resource keys, so the untranslated deviation key is checked here.
        if(excludeFilter.contains("emxProgramCentral.gantt.Deviation")){
            return deviationFilterMap;
        }
        String language = context.getSession().getLanguage();
        String deviation = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.gantt.Deviation", language);
        String DAY_LABEL = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.DurationUnits.Days", language);
        String DAY_LABEL_WITH_SPACE = " " + DAY_LABEL;
        if(selectedCriteriaMap.containsKey(deviation)){

            // This reuses the same inner map held in entireFilterValuesMap, so its marks change in
            // place.
            deviationFilterValueMap = entireFilterValuesMap.get(deviation);

            // Loops over a copy of the keys while writing marks into the map.
            Set<String> filterValueSet = new HashSet<>(deviationFilterValueMap.keySet());
            List<String> deviationValueList = selectedCriteriaMap.get(deviation);
            for (String deviationValue : filterValueSet) {
                if(deviationValueList.contains(deviationValue)){
                    deviationFilterValueMap.put(deviationValue,"checked");
                }else{
                    deviationFilterValueMap.put(deviationValue,"");
                }
            }
        }else{

            SortedSet<Integer> negativeNumberSet = new TreeSet<>();
            SortedSet<Integer> positiveNumber = new TreeSet<>();
            String taskDeviationINMinDays = "";

            for (IlvGeneralActivity activity : taskList) {

                if(activity.getProperty(deviation) == null){
                    continue;
                }
                taskDeviationINMinDays = (String)activity.getProperty(deviation);
                // Parses the integer before the days label, as in doGanttchartColoring; tasks
                // without a deviation are skipped.
                Integer deviationVal = Integer.parseInt(taskDeviationINMinDays.substring(0, taskDeviationINMinDays.indexOf(DAY_LABEL_WITH_SPACE)));
                // Zero counts with the non-negative values, so it lands in the single upper range.
                if(deviationVal < 0){
                    negativeNumberSet.add(deviationVal);
                }else{
                    positiveNumber.add(deviationVal);
                }

            }

            if(!negativeNumberSet.isEmpty()){
                int lowestNegativeNum =  negativeNumberSet.first();
                int highestNegativeNum = negativeNumberSet.last();

                Map<String, Integer> deviationRangeMap = new LinkedHashMap<>();
                deviationRangeMap.put("smallest deviation value", lowestNegativeNum);
                deviationRangeMap.put("biggest deviation value", highestNegativeNum);
                // The program's returned map replaces the empty one, and the non-negative range
                // below is then added to that returned map.
                deviationFilterValueMap = (Map)JPO.invoke(context, "emxGantt", null, "getDeviationRangeMap", JPO.packArgs(deviationRangeMap), Map.class);
            }
            if(!positiveNumber.isEmpty()){
                Integer lowestPostive = positiveNumber.first();
                Integer highestPostive = positiveNumber.last();
                String positiveDeviationRangeStr = lowestPostive + " - " + highestPostive + DAY_LABEL_WITH_SPACE;
                // The non-negative range always starts unchecked.
                deviationFilterValueMap.put(positiveDeviationRangeStr, "");
            }
        }

        if(!deviationFilterValueMap.isEmpty()){
            deviationFilterMap.put(deviation, deviationFilterValueMap);
        }
        return deviationFilterMap;
    }

    /**
     * Walks depth first and adds each child after its own subtree, and the starting task itself is
     * never added. For root → A (children A1, A2) and B, it adds A1, A2, A, B in that order.
     */
    public static void populateAllTaskList(IlvGanttModel ganttModel, IlvActivity task, Collection<IlvGeneralActivity> allGraphicTask) {

        Iterator<IlvGeneralActivity> iterator = (Iterator<IlvGeneralActivity>) ganttModel.childActivityIterator(task);
        while (iterator.hasNext()) {

            IlvGeneralActivity  currentTask= iterator.next();
            if(IlvGanttModelUtil.hasChildren(ganttModel, currentTask)){
                populateAllTaskList(ganttModel, currentTask, allGraphicTask);
            }
            allGraphicTask.add(currentTask);
        }
    }

    /**
     * Same post-order walk as populateAllTaskList, but keyed by activity ID. A repeated ID
     * overwrites the earlier entry.
     */
    public static void populateTaskId_TaskMap(IlvGanttModel ganttModel, IlvActivity task, Map<String, IlvGeneralActivity> taskIDMap) {

        Iterator<IlvGeneralActivity> iterator = (Iterator<IlvGeneralActivity>) ganttModel.childActivityIterator(task);
        while (iterator.hasNext()) {

            IlvGeneralActivity  currentTask= iterator.next();
            if(IlvGanttModelUtil.hasChildren(ganttModel, currentTask)){
                populateTaskId_TaskMap(ganttModel, currentTask, taskIDMap);
            }
            taskIDMap.put(currentTask.getID(), currentTask);
        }
    }

    /**
     * For each activity with a drawn graphic, it builds an HTML tooltip (properties header, name,
     * percent complete) and sets whether it can be selected. It then repaints it with the default
     * critical, summary or normal colour, which replaces any custom colour. Activities stay
     * selectable only in "WBSView" when the user may edit, and even then completed tasks and
     * review-policy tasks in the review state are locked. Edit rights are checked against the root
     * activity's ID.
     */
    public static void makeTaskReadonly(Context context, IlvGanttChart ganttChart,IlvActivity task, String currentView, Map<String, String> dynamicColumnMap, List<IlvGeneralActivity> allTask) throws MatrixException {

        boolean isWBSView = "WBSView".equalsIgnoreCase(currentView);
        IlvGanttModel model = ganttChart.getGanttModel();
        IlvGanttSheet ganttSheet = ganttChart.getGanttSheet();

        String language = context.getSession().getLanguage();
        IlvActivity rootActivity = model.getRootActivity();
        String rootTaskId = rootActivity.getID();
        String name  = ProgramCentralUtil.i18nStringNow("emxProgramCentral.Common.Name", language);
        String properties = ProgramCentralUtil.i18nStringNow("emxFramework.Command.Properties", language);
        // State and percent complete are resource keys mapped through dynamicColumnMap to property
        // names, while name and properties are already translated labels.
        String state = "emxProgramCentral.Common.State";
        String state_Percent_Complete = "emxProgramCentral.Common.PercentageComplete";
        boolean isUserAllowedToEditTask = canUserEditGanttChart(context, rootTaskId);

        for (IlvGeneralActivity activity : allTask) {

            String reviewState = ProgramCentralConstants.STATE_PROJECT_TASK_REVIEW;
            String completeState = ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE;
            IlvActivityGraphic activityGraphic = ganttSheet.getActivityGraphic(activity);
            if(activityGraphic != null){
                String taskPolicy = (String)activity.getProperty("Task Policy");
                String taskState = (String)activity.getProperty(dynamicColumnMap.get(state));
                String percentageComplete = (String)activity.getProperty(dynamicColumnMap.get(state_Percent_Complete));
                // The task's state property holds display text, so the policy's state names are
                // translated before comparing.
                String translatedState = EnoviaResourceBundle.getStateI18NString(context, taskPolicy, reviewState, language);
                String translatedCompleteState = EnoviaResourceBundle.getStateI18NString(context, taskPolicy, completeState, language);

                String header =  "<table class='gridtable'>" +
                        "<tr>" +
                        "<th colspan=2;>" + XSSUtil.encodeForHTML(context, properties)+ "</th>"+
                        "</tr>";

                header +=  "<tr>" +
                        "<th>" + XSSUtil.encodeForHTML(context, name)+ "</th>"+
                        "<td>" + XSSUtil.encodeForHTML(context, activity.getName()) + "</td>"+
                        "</tr>";

                header +=  "<tr>" +
                        "<th>" + "%" + "</th>"+
                        "<td>" + percentageComplete + "</td>"+
                        "</tr>";

                if(isWBSView && isUserAllowedToEditTask){

                    if((translatedCompleteState.equalsIgnoreCase(taskState)) || (ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(taskPolicy)  && translatedState.equalsIgnoreCase(taskState))){
                        activityGraphic.setSelectable(false);
                    }
                }else {
                    activityGraphic.setSelectable(false);
                }
                activityGraphic.setToolTipText(header + "</table>");
                // false selects the default colour scheme rather than the stored "CustomColor".
                checkAndRenderGanttTask(ganttChart,activity, activityGraphic, false);
            }
        }
    }

    /**
     * With isCustomColor true, it paints the colour stored under "CustomColor" by renderGanttTask.
     * Otherwise critical takes priority: red (250, 0, 0), then dark grey for parents, then blue
     * for plain tasks. The activity must carry a Boolean "critical" property, since a missing one
     * fails when it is unboxed.
     */
    public static void checkAndRenderGanttTask(IlvGanttChart ganttChart,IlvGeneralActivity activity, IlvActivityGraphic graphic, boolean isCustomColor) {


        if (isCustomColor) {

            Color color = (Color)activity.getProperty("CustomColor");
            renderGanttTask(ganttChart, activity, graphic, color);
        } else {

            IlvGanttModel model = ganttChart.getGanttModel();
            Color critical = new Color(250, 0, 0);
            Color nonCritical = new Color(98, 145, 201);
            Color summary = new Color(88, 87, 85);
            boolean isCritical = ((Boolean)((IlvUserPropertyHolder)activity).getProperty("critical")).booleanValue();

            if (isCritical) {

                renderGanttTask(ganttChart, activity, graphic, critical);

            } else if (IlvGanttModelUtil.hasChildren(model, activity)) {

                renderGanttTask(ganttChart, activity, graphic, summary);

            } else {

                renderGanttTask(ganttChart, activity, graphic, nonCritical);
            }

        }

    }

    /**
     * Returns false for an experiment that is not editable. Otherwise it checks modify access only
     * on non-mobile clients and only when the estimated duration's input unit is "d", ignoring
     * case. In every other case it returns false.
     */
    public static boolean canUserEditGanttChart(Context context, String projectId) throws MatrixException {

        Experiment experiment = new Experiment();
        boolean isEditable  = false;
        StringList selectable = new StringList(2);
        String unit    = "attribute["+ Task.ATTRIBUTE_TASK_ESTIMATED_DURATION +"].inputunit";
        selectable.add(unit);
        selectable.add("type");

        DomainObject dom  = DomainObject.newInstance(context,projectId);
        Map infoMap = dom.getInfo(context, selectable);
        String type = (String)infoMap.get("type");
        String inputunit = (String)infoMap.get(unit);

        if(ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(type)){
            if(!experiment.isExperimentEditable(context, projectId)){
                isEditable = false;
                return isEditable;
            }
        }
        if(!UINavigatorUtil.isMobile(context)){
            if("d".equalsIgnoreCase(inputunit))
                isEditable =  ProgramCentralUtil.hasAccessToModifyProject(context, projectId);
        }

        return isEditable;
    }

    /**
     * Narrows the filter lists after a choice across several columns. The first pass handles each
     * ordered pair of distinct selected columns whose first is not deviation. It collects, under
     * the second column, that column's values from every task whose first-column value is
     * selected, plus the root's value. The second pass rebuilds each selected non-deviation
     * column: selected values become "checked", values gathered in the first pass stay with "",
     * and the rest are dropped. With Phase=[A] and State=[Active], a State seen only on Phase-B
     * tasks leaves the State list.
     */
    public static void doGanttChartFilterUnion(Context context, IlvGanttChart ganttChart, Map<String, List<String>> selectedCriteriaMap, Map<String, Map<String, String>> finalEntireFilterValuesMap, Map<String, Map<String, String>> entireFilterValuesMap,
            List<IlvGeneralActivity> displayedTasks, List<IlvGeneralActivity> allTasks) throws FrameworkException {

        String deviation = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.gantt.Deviation", context.getSession().getLanguage());
        IlvGeneralActivity root = (IlvGeneralActivity) ganttChart.getGanttModel().getRootActivity();

        Set<String> currentFilterSet = selectedCriteriaMap.keySet();
        Set<String> otherFilterSet = new LinkedHashSet<>(currentFilterSet);
        Map<String,Set<String>> filterValuesToAddAfterOperation = new HashMap<>();
        for (String currentFilter : currentFilterSet) {
            for (String otherFilter : otherFilterSet) {
                // Deviation is never the source column of a pair, so it adds no values for the
                // others to keep.
                if(!currentFilter.equalsIgnoreCase(otherFilter) && !currentFilter.equalsIgnoreCase(deviation) ){
                    List<String> selectedFilterValue = selectedCriteriaMap.get(currentFilter);
                    for (IlvGeneralActivity task : allTasks) {
                        if(selectedFilterValue.contains((String)task.getProperty(currentFilter))){
                            String otherFilterValue = (String)task.getProperty(otherFilter);
                            if(filterValuesToAddAfterOperation.containsKey(otherFilter)){
                                Set<String> valueSet = filterValuesToAddAfterOperation.get(otherFilter);
                                valueSet.add(otherFilterValue);
                            }else{
                                Set<String> valueSet  = new HashSet<>();
                                valueSet.add(otherFilterValue);
                                filterValuesToAddAfterOperation.put(otherFilter, valueSet);
                            }
                            otherFilterValue = (String)root.getProperty(otherFilter);
                            Set<String> valueSet = filterValuesToAddAfterOperation.get(otherFilter);
                            valueSet.add(otherFilterValue);
                        }
                    }
                }
            }
        }


        for (String filterName : currentFilterSet) {
            if(filterName.equalsIgnoreCase(deviation)){
                continue;
            }
            Map<String,String> filterValueMap = new HashMap<>();
            // With one selected column, the options come from the displayed tasks only, skipping
            // null or empty values.
            if(currentFilterSet.size() == 1){
                for (IlvGeneralActivity activity : displayedTasks) {
                    String filterValue = (String)activity.getProperty(filterName);
                    if(ProgramCentralUtil.isNotNullString(filterValue)){
                        filterValueMap.put(filterValue, "");
                    }
                }
            }else{
                // With several columns, both maps must hold filterName. Values from
                // finalEntireFilterValuesMap override the same keys from entireFilterValuesMap.
                filterValueMap.putAll(entireFilterValuesMap.get(filterName));
                filterValueMap.putAll(finalEntireFilterValuesMap.get(filterName));
            }
            // Loops over a copy of the keys because entries are removed inside the loop.
            Set<String> filterValuesSet = new HashSet<>(filterValueMap.keySet());
            Set<String> filterValuesToKeep = filterValuesToAddAfterOperation.get(filterName) ;
            for (String filterValue : filterValuesSet) {
                List<String> list = selectedCriteriaMap.get(filterName);
                if(list.contains(filterValue)){
                    filterValueMap.put(filterValue,"checked");
                }else if(filterValuesToKeep ==null || filterValuesToKeep.contains(filterValue)){
                    filterValueMap.put(filterValue, "");
                }else{
                    filterValueMap.remove(filterValue);
                }
            }
            finalEntireFilterValuesMap.put(filterName, filterValueMap);
        }

    }
    /**
     * For each filter column, finds the resource key in columnNames whose translated label
     * matches, then sorts that column's values by its data type. Dates sort in time order, Float
     * values numerically, and Strings through a TreeMap. Columns of any other type keep their
     * order. Each sorted map replaces the old one under the same label.
     */
    public static void doSortGanttChartFilter(Context context,String projectId ,List<String> columnNames, Map<String, Map<String,String>> entireFilterValuesMap) throws Exception {

        String language = context.getSession().getLanguage();
        String filerName = "";
        String filterColumnLabel = "";
        GanttViewsHelper  ganttViewsHelper = new GanttViewsHelper(projectId);
        Map<String, Class> columnDataTypeMap = ganttViewsHelper.getColumnDataTypeMap(context, projectId);

        String estDuration = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.EstimatedDuration", language);
        String actualDuration = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.Common.ActualDuration", language);
        String DAY_LABEL = ProgramCentralUtil.getPMCI18nString(context, "emxProgramCentral.DurationUnits.Days", language);
        String DAY_LABEL_WITH_SPACE = " " + DAY_LABEL;

        // Replacing values of existing keys does not change the map's structure, so putting during
        // this key loop is allowed.
        for (String columnLabel : entireFilterValuesMap.keySet()) {

            filerName = "";
            filterColumnLabel = "";
            for (int i = 0; i < columnNames.size(); i++) {

                filerName = columnNames.get(i);
                filterColumnLabel = EnoviaResourceBundle.getProperty(context, "ProgramCentral", filerName, language);

                if (columnLabel.equalsIgnoreCase(filterColumnLabel)) {
                    break;
                }
            }

            boolean isDuration = filterColumnLabel.equalsIgnoreCase(estDuration) || filterColumnLabel.equalsIgnoreCase(actualDuration);
            Class<?> class1 = columnDataTypeMap.get(filerName);
            Map<String, String> filterMap = entireFilterValuesMap.get(columnLabel);

            if (Date.class.equals(class1)) {

                Map<String, String> doDateSort = doDateSort(context,filterMap);
                entireFilterValuesMap.put(columnLabel, doDateSort);

            } else if (Float.class.equals(class1)) {

                Map<Float, String> sortedFilterValues = new TreeMap<>();
                for (String filterValue : filterMap.keySet()) {

                    String status = filterMap.get(filterValue);

                    if (isDuration) {

                        // The days label is stripped before parsing and added back after, so "2.5
                        // Days" sorts as 2.5. Float.toString can change the text, so "3 Days"
                        // comes back as "3.0 Days".
                        filterValue = filterValue.substring(0, filterValue.indexOf(DAY_LABEL_WITH_SPACE));
                    }
                    // Texts that parse to the same number, such as "3" and "3.0", merge into one
                    // key, and the later status wins.
                    sortedFilterValues.put(Float.parseFloat(filterValue), status);
                }

                Map<String, String> tempfilterMap1 = new LinkedHashMap<>();
                for (Float float1 : sortedFilterValues.keySet()) {
                    if (isDuration) {
                        tempfilterMap1.put(float1.toString() + DAY_LABEL_WITH_SPACE, sortedFilterValues.get(float1));
                    } else {
                        tempfilterMap1.put(float1.toString(), sortedFilterValues.get(float1));
                    }
                }
                entireFilterValuesMap.put(columnLabel, tempfilterMap1);

            } else if (String.class.equals(class1)) {

                // A TreeMap uses natural String order, which is case-sensitive: "Zeta" sorts
                // before "alpha".
                TreeMap<String, String> tempfilterMap1 = new TreeMap<>(filterMap);
                entireFilterValuesMap.put(columnLabel, tempfilterMap1);
            }

        }
    }

    /**
     * Parses each display key into a Java Date, using the negated raw offset in hours, and sorts
     * the dates in a TreeSet, where equal dates collapse. Each date is then formatted back into a
     * display string. The status is looked up by that rebuilt string, so it carries over only
     * where the string equals an original key.
     */
    public static Map<String, String> doDateSort(Context context,Map<String, String> filterMap) throws Exception {

        Locale locale = context.getLocale();
        Map<String, String> tempfilterMap1 = new LinkedHashMap<>();
        SortedSet<Date> sortedSet = new TreeSet<Date>();
        // Uses the US locale so the intermediate string does not depend on the session locale
        // before it is turned into display form.
        SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US);
        double timeZone = (-1.0) * TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
        double TIMEZONE = new Double(timeZone /(1000*60*60));

        for (String dateString : filterMap.keySet()) {

            dateString = eMatrixDateFormat.getFormattedInputDate(context, dateString, TIMEZONE, locale);
            Date addToDateSet = eMatrixDateFormat.getJavaDate(dateString);
            sortedSet.add(addToDateSet);
        }

        for (Date date : sortedSet) {

            // Calendar.getInstance() uses the JVM default time zone and locale, not the session's.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Fixed eight-hour shift before formatting
            cal.add(Calendar.HOUR_OF_DAY, 8);
            String key = sdf.format(cal.getTime());
            key = GanttUtility.getEmatrixDisplayDateString(context, key);

            tempfilterMap1.put(key, filterMap.get(key));
        }

        return tempfilterMap1;
    }
    /**
     * Reads id, estimated start, estimated finish and estimated duration for all selected
     * activities in one DomainObject.getInfo call, using each activity's ID as the object id.
     */
    public static MapList getSelectedTaskOldData(Context context,IlvActivity[] selectedActivities) throws FrameworkException{

        StringList selectables = new StringList(4);
        selectables.add("id");
        selectables.add(GanttConstants.ATTRIBUTE_TASK_EST_START_DATE);
        selectables.add(GanttConstants.ATTRIBUTE_TASK_EST_FINISH_DATE);
        selectables.add(GanttConstants.ATTRIBUTE_TASK_EST_DURATION);
        String taskIdsArr[] = new String[selectedActivities.length];
        for (int i = 0; i<selectedActivities.length; i++) {
            taskIdsArr[i] = selectedActivities[i].getID();
        }
        return DomainObject.getInfo(context, taskIdsArr, selectables);
    }

    /**
     * Returns resource keys, not translated labels. ID, name and dependency are always excluded,
     * plus the label key of each custom column whose columnType is "dynamic", ignoring case.
     * createGanttChartFilter removes these from its column keys, and getDeviationFilterMap checks
     * the deviation key against them.
     */
    public static List<String> getExludeColumnListFromFilter(Context context, String projectId) throws Exception{

        List<String> excludeFilter = new ArrayList<>();
        List<String> dynamicFilterKeyList = new ArrayList<>();
        GanttViewsHelper helper = new GanttViewsHelper(projectId);
        excludeFilter.add("emxProgramCentral.Common.ID");
        excludeFilter.add("emxProgramCentral.Common.Name");
        excludeFilter.add("emxProgramCentral.Common.Dependency");

        MapList customColumnMapList = helper.getCustomColumnSettingsMapList(context);
        for (int i = 0; i < customColumnMapList.size(); i++) {
            Map<?, ?> customColumnMap = (Map<?, ?>) customColumnMapList.get(i);
            String columnType = (String)customColumnMap.get("columnType");
            if("dynamic".equalsIgnoreCase(columnType)){
                dynamicFilterKeyList.add((String)customColumnMap.get("columnLabelPropertyKey"));
            }
        }
        excludeFilter.addAll(dynamicFilterKeyList);

        return excludeFilter;
    }
}
