/*
 * Builds the column definitions for a capacity allocation sourcing plan table: one group of
 * columns per plan period, one group per season total and one grand-total group. preprocess copies
 * three plan attributes into fields that addPeriodColumns and the period-column labels read later;
 * until it runs, the flags stay false and plannedPeriod stays null. Each add method takes a new
 * ColumnMap from columnMapList and names it and groups it through setCommonSettings. It then
 * points display, range and update at the zymVCPDispatch program, with a zym key that names the
 * handler. Editable capacity columns also get integer validation and, when on-screen calculation
 * is enabled, change and focus handlers.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanDynamicColumn;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class GetCAPPlanAllocationSourcingDynamicColumn extends GetPlanDynamicColumn {

  /**
   * Read from ATTR_SHOW_PRODUCTION_VIEW in preprocess. Together with showACPeriod it decides which
   * per-period columns addPeriodColumns creates.
   */
  private boolean showProdPeriod = false;
  private boolean showACPeriod = false;
  /**
   * The raw time-period attribute. Only the exact value "Week" selects the week labels for the
   * production and AC columns; any other value, including null, selects the month labels.
   */
  private String plannedPeriod = null;

  /**
   * Per-period names get colIndex appended, so "CapacityUnit" in column group 3 becomes
   * "CapacityUnit3". Total columns use their names unchanged. setCommonSettings matches substrings
   * of these names to pick validation and handlers, so renaming one can change how its column
   * behaves.
   */
  private static final String COLUMN_PROD_PERIOD = "ProdPeriod";
  private static final String COLUMN_AC_PERIOD = "ACPeriod";
  private static final String COLUMN_PLANNED_UNIT = "PlannedUnit";
  private static final String COLUMN_CAPACITY_UNIT = "CapacityUnit";
  private static final String COLUMN_MONTH_CAPACITY_UNIT = "MonthCapUnits";
  private static final String COLUMN_TOTAL_PLANNED_UNIT = "TotalPlannedUnit";
  private static final String COLUMN_TOTAL_CAPACITY_UNIT = "TotalCapacityUnit";
  private static final String COLUMN_TOTAL_MONTH_CAPACITY_UNIT = "TotalMonthCapacityUnit";
  
  // seasonal total columns
  private static final String COLUMN_SEASONAL_PLANNED_UNIT = "SeasonalTotalPlannedUnit";
  private static final String COLUMN_SEASONAL_CAPACITY_UNIT = "SeasonalTotalCapacityUnit";
  private static final String COLUMN_SEASONAL_MONTH_CAP_UNIT = "SeasonalTotalMonthCapUnit";

  /**
   * Shared setting values. Every column is a program column served by the same dispatch program,
   * which reads its zym* setting to choose the display, range or update handler.
   */
  private static final String PROGRAM = "program";
  private static final String ZYM_VCP_DISPATCH = "zymVCPDispatch";
  private static final String GET_COLUMN_VALUE = "getColumnValue";
  private static final String UPDATE_COLUMN = "updateColumn";

  @Override
  protected String getPeriodTypeName() {
    // Maps the plan's time-period attribute to a period type. A value other than the season
    // constant or "Month", such as "Week", yields an empty string, and then
    // getPeriodColumnGroupHeader matches neither branch.
    String timePeriod = businessobject.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);

    if (timePeriod.equals(PlanConstants.SEASON)) {
      return SPCTConsts.TYPE_SOURCING_PLAN_SEASON;
    } else if (timePeriod.equals("Month")) {
      return SPCTConsts.TYPE_SOURCING_PLAN_MONTH;
    }
    return "";
  }

  @Override
  protected void preprocess() {
    super.preprocess();
    // All three attributes are fetched in one call. Boolean.parseBoolean treats a missing value or
    // anything other than a case-insensitive "true" as false.
    Map attrMap =
      businessobject.getAttributeValues(new String[] { PlanConsts.ATTR_SHOW_PRODUCTION_VIEW,
        PlanConsts.ATTR_SHOW_AC_VIEW, PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD });
    showProdPeriod = Boolean.parseBoolean((String) attrMap.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW));
    showACPeriod = Boolean.parseBoolean((String) attrMap.get(PlanConsts.ATTR_SHOW_AC_VIEW));
    plannedPeriod = (String) attrMap.get(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
  }

  @Override
  protected void addPeriodColumns(Map xCMsPlmObjectMap, String groupHeader) {
    // periodKeySelect comes from the superclass. The key read here is stored on every column of
    // this period so the dispatch handlers can tell which period a cell belongs to.
    String periodKey = (String) xCMsPlmObjectMap.get(periodKeySelect);

    // With both flags true, the production column carries the planned unit (showCapacityUnit true)
    // and the AC column gets false so it is not shown twice. With neither flag set, a read-only
    // planned-unit column is added instead. The capacity-unit column is always added as editable.
    if (showProdPeriod)
      addPeriodProductionPeriodColumn(1, groupHeader, periodKey, true, true);
    if (showACPeriod)
      addPeriodACPeriodColumn(1, groupHeader, periodKey, true, !showProdPeriod);
    if (!showProdPeriod && !showACPeriod)
      addPeriodPlannedUnitColumn(1, groupHeader, periodKey, false);
    addPeriodCapacityUnitColumn(1, groupHeader, periodKey, true);
    // the month capacity column is always shown
    try {
      String monthCapUnit = "YES";

      // The check passes for any value other than null, empty or a case-insensitive "no". With the
      // fixed "YES", the editable month column is added with its default name.
      if (monthCapUnit != null && !monthCapUnit.equals("") && !monthCapUnit.equalsIgnoreCase("no"))
        addPeriodMonthCapUnitColumn(1, groupHeader, periodKey, true, null);
    } catch (Exception e) {

    }

  }

  @Override
  protected void addSeasonTotalPeriodColumns(Map xCMsPlmObjectMap_nextColumn, String groupHeader) {
    String periodKey = (String) xCMsPlmObjectMap_nextColumn.get(periodKeySelect);

    // Season totals are read-only. The explicit names keep them apart from the per-period columns
    // that use the same group index.
    addPeriodPlannedUnitColumn(1, groupHeader, periodKey, false, COLUMN_SEASONAL_PLANNED_UNIT + seasonTotalSuffix);
    addPeriodCapacityUnitColumn(1, groupHeader, periodKey, false, COLUMN_SEASONAL_CAPACITY_UNIT + seasonTotalSuffix);
    // the month capacity column is always shown
    try {
      String monthCapUnit = "YES";
      if (monthCapUnit != null && !monthCapUnit.equals("") && !monthCapUnit.equalsIgnoreCase("no"))
        addPeriodMonthCapUnitColumn(1, groupHeader, periodKey, false, COLUMN_SEASONAL_MONTH_CAP_UNIT
          + seasonTotalSuffix);
    } catch (Exception e) {

    }

  }

  @Override
  protected String getSeasonTotalPeriodColumnGroupHeader(Map xCMsPlmObjectMap_nextColumn) {
    String groupHeader = "";
    try {
      // The header text is looked up in the string resource for the session locale. Any lookup
      // failure is rethrown as a FrameworkException, so no group is built without a header.
      groupHeader =
        EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource",
          RunningState.getContext().getLocale(), "emxSourcingAccelerator.VCP.SeasonalTotal");
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
    return groupHeader;

  }

  @Override
  protected void addTotalColumns(String groupHeader) {
    addTotalPlannedUnitColumn(1, groupHeader);
    addTotalCapacityUnitColumn(1, groupHeader);
    // the month capacity column is always shown
    try {
      String monthCapUnit = "YES";
      if (monthCapUnit != null && !monthCapUnit.equals("") && !monthCapUnit.equalsIgnoreCase("no"))
        addTotalMonthCapUnitColumn(1, groupHeader);
    } catch (Exception e) {

    }

  }

  @Override
  protected String getTotalColumnGroupHeader() {
    try {
      // Resolved by key through ResourceManager rather than the resource bundle used for the
      // seasonal header. Failures are wrapped in FrameworkException in the same way.
      return ResourceManager.getI18nString(RunningState.getContext(), "emxSourcingAccelerator.VCP.Total");
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  @Override
  protected String getPeriodColumnGroupHeader(Map xCMsPlmObjectMap, Map planMap) {
    // Only the id of the parent season is needed, so it is the single select passed to
    // getSRCPlanSeason.
    ArrayList<String> selects = new ArrayList<String>();
    selects.add("id");

    String id = (String) xCMsPlmObjectMap.get("id");
    String groupHeader = "";

    // A season period gives "<season name> (<start-end months>)". A month period gives "<season
    // name>/<month name>", where the season is loaded from the id of the month's parent season.
    // Any other period type leaves the header empty.
    if (periodTypeName.equals(SPCTConsts.TYPE_SOURCING_PLAN_SEASON)) {
      SourcingPlanSeason plan = new SourcingPlanSeason(id);
      groupHeader = plan.getDisplayName() + " (" + plan.getStartEndMonthDisplayName() + ")";
    } else if (periodTypeName.equals(SPCTConsts.TYPE_SOURCING_PLAN_MONTH)) {
      SourcingPlanMonth month = new SourcingPlanMonth(id);
      Map seasonData = month.getSRCPlanSeason(selects, null);
      SourcingPlanSeason plan = new SourcingPlanSeason((String) seasonData.get("id"));
      groupHeader = plan.getDisplayName() + "/" + month.getDisplayName();
    }
    return groupHeader;
  }

  /**
   * Adds an editable combobox whose choices come from the month-range handler. Unlike the AC
   * column, its update handler and node-tree attribute are set whatever editable is.
   */
  private void addPeriodProductionPeriodColumn(int rowNumber, String groupHeader, String periodKey, boolean editable,
    boolean showCapacityUnit) {
    ColumnMap columnMap = columnMapList.createColumnMap();
    ColumnSettingsMap settingsMap = columnMap.getSettings();
    setCommonSettings(columnMap, rowNumber, COLUMN_PROD_PERIOD + colIndex, groupHeader, periodKey, editable);
    try {
      Locale locale = RunningState.getContext().getLocale();
      String prodWeek =
        EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource", locale,
          "emxSourcingAccelerator.VCP.ProductionWeek");
      String prodMonth =
        EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource", locale,
          "emxSourcingAccelerator.VCP.ProdMth");
      // The label is resolved to text here rather than stored as a key: week wording when
      // plannedPeriod is "Week", month wording otherwise.
      columnMap.put("label", "Week".equals(plannedPeriod) ? prodWeek : prodMonth);
    } catch (Exception e) {
      throw new FrameworkException(e);
    }

    // Sent as the string "true" or "false". It tells the display handler whether this column also
    // shows planned units, which addPeriodColumns uses so only one period column does.
    settingsMap.put("showPlannedUnit", Boolean.toString(showCapacityUnit));
    settingsMap.put("Column Type", PROGRAM);
    settingsMap.put(PROGRAM, ZYM_VCP_DISPATCH);
    settingsMap.put("function", GET_COLUMN_VALUE);
    settingsMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getProductionPeriod");

    settingsMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getProductionPeriod");

    settingsMap.put("Range Program", ZYM_VCP_DISPATCH);
    settingsMap.put("Range Function", "getColumnRange");

    settingsMap.put("zymRange", "zymCAPPlanCapacityAllocationSourcingPeriod.getMonthRange");
    settingsMap.put("Input Type", "combobox");

    settingsMap.put("Update Program", ZYM_VCP_DISPATCH);
    settingsMap.put("Update Function", UPDATE_COLUMN);
    settingsMap.put("zymUpdate", "zymCAPPlanCapacityAllocationSourcingPeriod.ProductionPeriod");

    // add node tree attribute info
    settingsMap.put("NodeTreeAttribute", NodeTreeAttribute.PRODUCTION_PERIOD.name());

    // keep the UI from sorting this column or its range values
    settingsMap.put("Sort Direction", "none");
    settingsMap.put("Sort Range Values", "disable");
  }

  /**
   * Mirrors the production-period column. The update handler and node-tree attribute are added
   * only when editable is true, so a read-only AC column still displays and offers a range but
   * cannot save.
   */
  private void addPeriodACPeriodColumn(int rowNumber, String groupHeader, String periodKey, boolean editable,
    boolean showCapacityUnit) {
    ColumnMap columnMap = columnMapList.createColumnMap();
    ColumnSettingsMap settingsMap = columnMap.getSettings();
    setCommonSettings(columnMap, rowNumber, COLUMN_AC_PERIOD + colIndex, groupHeader, periodKey, editable);
    try {
      Locale locale = RunningState.getContext().getLocale();
      String prodWeek =
        EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource", locale,
          "emxSourcingAccelerator.VCP.ACWeek");
      String prodMonth =
        EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource", locale,
          "emxSourcingAccelerator.VCP.ACMth");
      columnMap.put("label", "Week".equals(plannedPeriod) ? prodWeek : prodMonth);
    } catch (Exception e) {
      throw new FrameworkException(e);
    }

    settingsMap.put("showPlannedUnit", Boolean.toString(showCapacityUnit));
    settingsMap.put("Column Type", PROGRAM);
    settingsMap.put(PROGRAM, ZYM_VCP_DISPATCH);
    settingsMap.put("function", GET_COLUMN_VALUE);
    settingsMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getACPeriod");

    settingsMap.put("Range Program", ZYM_VCP_DISPATCH);
    settingsMap.put("Range Function", "getColumnRange");

    settingsMap.put("zymRange", "zymCAPPlanCapacityAllocationSourcingPeriod.getMonthRange");
    settingsMap.put("Input Type", "combobox");

    // The NodeTreeAttribute setting links edits to the AC period attribute, so it is placed
    // alongside the update settings.
    if (editable) {
      settingsMap.put("Update Program", ZYM_VCP_DISPATCH);
      settingsMap.put("Update Function", UPDATE_COLUMN);
      settingsMap.put("zymUpdate", "zymCAPPlanCapacityAllocationSourcingPeriod.ACPeriod");
      // add node tree attribute info
      settingsMap.put("NodeTreeAttribute", NodeTreeAttribute.AC_PERIOD.name());

    }

    // keep the UI from sorting this column or its range values
    settingsMap.put("Sort Direction", "none");
    settingsMap.put("Sort Range Values", "disable");
  }

  /**
   * Passes a null name so the default "PlannedUnit" + colIndex is used.
   */
  private void addPeriodPlannedUnitColumn(int rowNumber, String groupHeader, String periodKey, boolean editable) {
    addPeriodPlannedUnitColumn(rowNumber, groupHeader, periodKey, editable, null);
  }

  private void addPeriodPlannedUnitColumn(int rowNumber, String groupHeader, String periodKey, boolean editable,
    String columnName) {

    String name = COLUMN_PLANNED_UNIT + colIndex;
    // An empty name is treated the same as null, so both fall back to the default per-period name.
    if (columnName != null && columnName.length() > 0) {
      name = columnName;
    }
    ColumnMap columnMap = columnMapList.createColumnMap();
    ColumnSettingsMap settingsMap = columnMap.getSettings();
    setCommonSettings(columnMap, rowNumber, name, groupHeader, periodKey, editable);

    // Stored as a resource key rather than resolved text, unlike the production and AC labels
    // built above.
    columnMap.put("label", "emxSourcingAccelerator.VCP.PlannedUnits");

    settingsMap.put("Column Type", PROGRAM);
    settingsMap.put(PROGRAM, ZYM_VCP_DISPATCH);
    settingsMap.put("function", GET_COLUMN_VALUE);
    settingsMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getPlannedUnit");

  }

  private void addPeriodCapacityUnitColumn(int rowNumber, String groupHeader, String periodKey, boolean editable) {
    addPeriodCapacityUnitColumn(rowNumber, groupHeader, periodKey, editable, null);
  }

  /**
   * The default name contains "CapacityUnit", so when editable is true setCommonSettings adds
   * integer validation and, if enabled, the live-calculation handlers. The season total passes
   * editable false and gets neither.
   */
  private void addPeriodCapacityUnitColumn(int rowNumber, String groupHeader, String periodKey, boolean editable,
    String columnName) {

    String name = COLUMN_CAPACITY_UNIT + colIndex;
    if (columnName != null && columnName.length() > 0) {
      name = columnName;
    }

    ColumnMap columnMap = columnMapList.createColumnMap();
    ColumnSettingsMap settingsMap = columnMap.getSettings();
    setCommonSettings(columnMap, rowNumber, name, groupHeader, periodKey, editable);

    columnMap.put("label", "emxSourcingAccelerator.VCP.CapsUnits");

    settingsMap.put("Column Type", PROGRAM);
    settingsMap.put(PROGRAM, ZYM_VCP_DISPATCH);
    settingsMap.put("function", GET_COLUMN_VALUE);
    settingsMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getCapacityUnit");

    // Update settings are added only for editable columns, so the read-only season-total capacity
    // column has no save path.
    if (editable) {
      settingsMap.put("Update Program", ZYM_VCP_DISPATCH);
      settingsMap.put("Update Function", UPDATE_COLUMN);
      settingsMap.put("zymUpdate", "zymCAPPlanCapacityAllocationSourcingPeriod");

      // add node tree attribute info
      settingsMap.put("NodeTreeAttribute", NodeTreeAttribute.CAPACITY_UNIT.name());

    }

  }

  /**
   * Unlike the planned and capacity overloads, there is no short form, so callers pass null to get
   * the default "MonthCapUnits" + colIndex.
   */
  private void addPeriodMonthCapUnitColumn(int rowNumber, String groupHeader, String periodKey, boolean editable,
    String columnName) {
    String name = COLUMN_MONTH_CAPACITY_UNIT + colIndex;
    if (columnName != null && columnName.length() > 0) {
      name = columnName;
    }

    ColumnMap columnMap = columnMapList.createColumnMap();
    ColumnSettingsMap settingsMap = columnMap.getSettings();
    setCommonSettings(columnMap, rowNumber, name, groupHeader, periodKey, editable);
    columnMap.put("label", "emxSourcingAccelerator.VCP.MonthCapUnits");

    settingsMap.put("Column Type", PROGRAM);
    settingsMap.put(PROGRAM, ZYM_VCP_DISPATCH);
    settingsMap.put("function", GET_COLUMN_VALUE);
    settingsMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getMonthCapUnit");
    // Only the default name contains "MonthCapUnits", which setCommonSettings needs to attach the
    // month handlers. The seasonal name does not match, and the seasonal column is read-only
    // anyway.
    if (editable) {
      settingsMap.put("Update Program", ZYM_VCP_DISPATCH);
      settingsMap.put("Update Function", UPDATE_COLUMN);
      settingsMap.put("zymUpdate", "zymCAPPlanMonthCapUnitSourcingPeriod");

      // add node tree attribute info
      settingsMap.put("NodeTreeAttribute", NodeTreeAttribute.MONTH_CAP_UNIT.name());
    }

  }

  /**
   * Grand-total columns have fixed names, an empty period key and are never editable, so each
   * table holds one of each.
   */
  private void addTotalPlannedUnitColumn(int rowNumber, String groupHeader) {
    ColumnMap columnMap = columnMapList.createColumnMap();
    ColumnSettingsMap settingsMap = columnMap.getSettings();
    setCommonSettings(columnMap, rowNumber, COLUMN_TOTAL_PLANNED_UNIT, groupHeader, "", false);

    columnMap.put("label", "emxSourcingAccelerator.VCP.PlannedUnits");

    settingsMap.put("Column Type", PROGRAM);
    settingsMap.put(PROGRAM, ZYM_VCP_DISPATCH);
    settingsMap.put("function", GET_COLUMN_VALUE);
    settingsMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getTotalPlannedUnit");

  }

  private void addTotalCapacityUnitColumn(int rowNumber, String groupHeader) {
    ColumnMap columnMap = columnMapList.createColumnMap();
    ColumnSettingsMap settingsMap = columnMap.getSettings();
    setCommonSettings(columnMap, rowNumber, COLUMN_TOTAL_CAPACITY_UNIT, groupHeader, "", false);
    columnMap.put("label", "emxSourcingAccelerator.VCP.CapsUnits");

    settingsMap.put("Column Type", PROGRAM);
    settingsMap.put(PROGRAM, ZYM_VCP_DISPATCH);
    settingsMap.put("function", GET_COLUMN_VALUE);
    settingsMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getTotalCapacityUnit");

  }

  private void addTotalMonthCapUnitColumn(int rowNumber, String groupHeader) {
    ColumnMap columnMap = columnMapList.createColumnMap();
    ColumnSettingsMap settingsMap = columnMap.getSettings();
    setCommonSettings(columnMap, rowNumber, COLUMN_TOTAL_MONTH_CAPACITY_UNIT, groupHeader, "", false);
    columnMap.put("label", "emxSourcingAccelerator.VCP.MonthCapUnits");

    settingsMap.put("Column Type", PROGRAM);
    settingsMap.put(PROGRAM, ZYM_VCP_DISPATCH);
    settingsMap.put("function", GET_COLUMN_VALUE);
    settingsMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getTotalMonthCapUnit");
  }

  private void setCommonSettings(ColumnMap columnMap, int rowNumber, String columnName, String groupHeader,
    String periodKey, boolean editable) {
    // Every column passes through here. The name given decides the validation and handlers
    // attached below.
    columnMap.put("name", columnName);

    ColumnSettingsMap settingsMap = columnMap.getSettings();
    settingsMap.put("Editable", editable ? "true" : "false");
    settingsMap.put("Group Header", groupHeader);
    // Columns added for the same colIndex share a group name; with colIndex 2 each gets "G2",
    // which ties them under one group header.
    settingsMap.put("Group Name", "G" + colIndex);
    settingsMap.put("Row Number", Integer.toString(rowNumber));

    settingsMap.put("PeriodKey", periodKey);

    settingsMap.put("Registered Suite", "SourcingAccelerator");
    settingsMap.put("Export", "true");
    // Whole-column sorting is switched off for every column. The period columns also set their own
    // sort-direction settings.
    settingsMap.put("Sortable", "false");

    // add on screen live calculation
    if (editable && columnName.indexOf("CapacityUnit") > -1) {
      settingsMap.put("Validate", "zymSPIntegerValidate");
      // Each call reads the property again, so the setting is looked up once per editable capacity
      // or month column.
      if (isRealTimeCalculate()) {
        settingsMap.put("On Change Handler", "zymVCPCapacityUnitHandler");
        settingsMap.put("OnFocus Handler", "zymVCPCapacityUnitFocusHandler");
      }
    } else if (editable && columnName.indexOf("MonthCapUnits") > -1) {
      settingsMap.put("Validate", "zymSPIntegerValidate");
      if (isRealTimeCalculate()) {
        settingsMap.put("On Change Handler", "zymVCPMonthCapUnitHandler");
        settingsMap.put("OnFocus Handler", "zymVCPCapacityUnitFocusHandler");
      }
    }
  }

  @Override
  public boolean isRealTimeCalculate() {
    try {
      boolean realTimeCalculate =
        Boolean.parseBoolean(EnoviaResourceBundle.getProperty(RunningState.getContext(),
          "emxSourcingAccelerator.VCP.OnScreenCalculation"));
      return realTimeCalculate;
    } catch (com.calnera.apps.domain.util.FrameworkException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

}
