/*
 * Builds the column definitions of the agent sourcing plan supplier view on top of
 * GetPlanDynamicColumn. preprocess reads the plan's show-production and show-AC flags.
 * addPeriodColumns later uses those flags to choose which month column, if any, joins each
 * period's planned units and capacity units columns. No season total columns are added, and the
 * total group gets planned units and capacity units columns. Each column goes through
 * createColumnMap, which sets the label, the layout settings and a DynamicColumnName that the
 * column value action switches on. The flags stay false unless preprocess runs before
 * addPeriodColumns.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanDynamicColumn;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.util.Map;

public class GetAgentSRCPlanSupplierViewDynamicColumn extends GetPlanDynamicColumn
{

    /**
     * Both flags default to false and are set only by preprocess.
     */
    private boolean showProdPeriod = false;
    private boolean showACPeriod = false;
    private static final String NUMBER_TWO = "2";
    private static final String NUMBER_HUNDRED_SEVENTY = "170";
    private static final String GROUP_PREFIX = "G";
    private static final String NUMBER_HUNDRED = "100";
    private static final String COLUMN_WIDTH_KEY = "Width";
    private static final String COLUMN_WIDTH_VALUE = "230";
    
    @Override
    protected void preprocess()
    {
        super.preprocess();
        // Asks for attributes of the single business object behind this table, so the result list
        // holds one map.
        ObjectInfoRetriever objectRetriever = new ObjectInfoRetriever(
                new String[] { businessobject.getObjectId() });

        String showProdPeriodSelect = new ExpressionBuilder()
                .attribute(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW);
        String showACViewSelect = new ExpressionBuilder()
                .attribute(PlanConsts.ATTR_SHOW_AC_VIEW);
        String periodSelect = new ExpressionBuilder()
                .attribute(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
        Map<String, String> data = objectRetriever
                .getData(new String[] { showProdPeriodSelect, showACViewSelect, periodSelect })
                .get(0);

        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // other value leaves the view hidden.
        showProdPeriod = Boolean.parseBoolean(data.get(showProdPeriodSelect));
        showACPeriod = Boolean.parseBoolean(data.get(showACViewSelect));

    }

    @Override
    protected void addPeriodColumns(Map map, String currentSeasonId)
    {
        // Sets the header row number: planned units go in row 1 and capacity units in row 2.
        int columnIndex = 1;
        String periodKey = (String) map.get(periodKeySelect);
        String periodId = (String) map.get("id");
        SourcingPlanPeriod period = (SourcingPlanPeriod) SurrogateObjectFactory.getInstance()
                .newInstance(periodId);
        // The period's detail display name becomes the prefix of the planned units label.
        String columnGroupName = period.getPeriodDetailDisplayName();
        addPeriodAllocationPeriodColumn(columnIndex++, currentSeasonId, periodKey, false, columnGroupName);
        addPeriodCapacityUnitsColumn(columnIndex++, currentSeasonId, periodKey, false);
        // the month column spans both header rows, so it starts at the first row
        if (showProdPeriod)
        {
            // Both flags give the combined production/AC header, only production gives the
            // production header, only AC gives the AC header, and neither adds no month column.
            // All three use COLUMN_PROD_AC_MTH, so their values are rendered the same way.
            if (showACPeriod)
            {
                addPeriodProACMthColumn(1, currentSeasonId, periodKey, false);
            } else
            {
                addPeriodProMthColumn(1, currentSeasonId, periodKey, false);
            }
        } else if (showACPeriod)
        {
            addPeriodACMthColumn(1, currentSeasonId, periodKey, false);
        }
    }

    @Override
    protected void addSeasonTotalPeriodColumns(Map map, String currentSeasonId)
    {
        // This view has no season total columns.
        return;
    }

    @Override
    protected String getSeasonTotalPeriodColumnGroupHeader(Map map)
    {
        // Empty because no season total columns exist in this view.
        return "";
    }

    @Override
    protected void addTotalColumns(String currentTotalId)
    {
        // The totals use the same two-row layout as a period, with an empty period key, because
        // their values come from the node rather than a period allocation.
        int columnIndex = 1;
        addPeriodTotalPlannedUnitsColumn(columnIndex++, currentTotalId, "", false);
        addPeriodTotalCapacityUnitsColumn(columnIndex++, currentTotalId, "", false);
    }

    @Override
    protected String getTotalColumnGroupHeader()
    {
        // Returns the message key itself. The planned units label in
        // addPeriodAllocationPeriodColumn, by contrast, is resolved through Message here.
        return "emxSourcingAccelerator.SP.Column.Header.Total";
    }

    @Override
    protected String getPeriodColumnGroupHeader(Map map,
            Map seasonDataMap)
    {
        // The header is the display name of the season whose id is in seasonDataMap. The map
        // argument is not consulted.
        String currentSeasonId = (String) seasonDataMap.get("id");
        SourcingPlanSeason season = new SourcingPlanSeason(currentSeasonId);
        SourcingPlanPeriod period = (SourcingPlanPeriod) season;
        String currentSeasonName = period.getDisplayName();
        return currentSeasonName;
    }

    private void addPeriodAllocationPeriodColumn(int columnIndex, String currentSeasonId,
            String currentPeriodKey, boolean hasXMLPath, String periodDetailDispName)
    {
        // The label reads "<period detail name> / <resolved planned units text>". "Width" is then
        // set to 230 after createColumnMap has applied its common width.
        ColumnMap columnMap = createColumnMap(columnIndex, currentSeasonId, currentPeriodKey,
                hasXMLPath, DynamicColumn.COLUMN_PLANNED_UNIT, periodDetailDispName + " / "
                        + new Message("emxSourcingAccelerator.SP.Column.Header.Planned.Units").toString());
        ColumnSettingsMap settings = columnMap.getSettings();
        settings.put(COLUMN_WIDTH_KEY, COLUMN_WIDTH_VALUE);
    }

    private void addPeriodProACMthColumn(int columnIndex, String currentSeasonId,
            String currentPeriodKey, boolean hasXMLPath)
    {
        // Passes a message key as the label, as the other month and unit columns do.
        createColumnMap(columnIndex, currentSeasonId, currentPeriodKey,
                hasXMLPath, DynamicColumn.COLUMN_PROD_AC_MTH, "emxSourcingAccelerator.SP.Column.Header.Prod.Ac.Mth.Units");
    }

    private void addPeriodProMthColumn(int columnIndex, String currentSeasonId,
            String currentPeriodKey, boolean hasXMLPath)
    {
        createColumnMap(columnIndex, currentSeasonId, currentPeriodKey,
                hasXMLPath, DynamicColumn.COLUMN_PROD_AC_MTH, "emxSourcingAccelerator.SP.Column.Header.Prod.Mth.Units");
    }

    private void addPeriodACMthColumn(int columnIndex, String currentSeasonId,
            String currentPeriodKey, boolean hasXMLPath)
    {
        createColumnMap(columnIndex, currentSeasonId, currentPeriodKey,
                hasXMLPath, DynamicColumn.COLUMN_PROD_AC_MTH, "emxSourcingAccelerator.SP.Column.Header.Ac.Mth.Units");
    }

    private void addPeriodCapacityUnitsColumn(int columnIndex, String currentSeasonId,
            String currentPeriodKey, boolean hasXMLPath)
    {
        createColumnMap(columnIndex, currentSeasonId, currentPeriodKey,
                hasXMLPath, DynamicColumn.COLUMN_CAPACITY_UNITS,
                "emxSourcingAccelerator.SP.Column.Header.Capacity.Units");
    }

    private void addPeriodTotalPlannedUnitsColumn(int columnIndex, String currentSeasonId,
            String currentPeriodKey, boolean hasXMLPath)
    {
        createColumnMap(columnIndex, currentSeasonId, currentPeriodKey,
                hasXMLPath, DynamicColumn.COLUMN_TOTAL_UNIT, "emxSourcingAccelerator.SP.Column.Header.Planned.Units");
    }

    private void addPeriodTotalCapacityUnitsColumn(int columnIndex, String currentSeasonId,
            String currentPeriodKey, boolean hasXMLPath)
    {
        // Uses COLUMN_TOTAL_COST with the capacity units header. The column value action shows the
        // node's capacity units for it.
        createColumnMap(columnIndex, currentSeasonId, currentPeriodKey,
                hasXMLPath, DynamicColumn.COLUMN_TOTAL_COST, ("emxSourcingAccelerator.SP.Column.Header.Capacity.Units"));
    }

    private ColumnMap createColumnMap(int columnIndex, String currentSeasonId,
            String currentPeriodKey, boolean hasXMLPath, DynamicColumn dynamicColumn,
            String columnHeader)
    {
        ColumnMap plannedColumnMap = columnMapList.createColumnMap();

        plannedColumnMap.put("label", columnHeader);

        ColumnSettingsMap settings = plannedColumnMap.getSettings();
        // The column name is the dynamic column's string followed by the inherited colIndex.
        // setCommonSettings later looks for COLUMN_PROD_AC_MTH inside this name.
        setCommonSettings(plannedColumnMap, columnIndex, dynamicColumn.toString() + colIndex,
                currentSeasonId, currentPeriodKey, hasXMLPath);
        setPeriodsColumnValueCommonSetting(settings, dynamicColumn);
        return plannedColumnMap;
    }

    private void setPeriodsColumnValueCommonSetting(ColumnSettingsMap setting,
            DynamicColumn dynamicColumn)
    {

        // The four numeric columns get the plain program type. The month column gets
        // programHTMLOutput because its values are nested HTML tables.
        if (dynamicColumn == DynamicColumn.COLUMN_PLANNED_UNIT
                || dynamicColumn == DynamicColumn.COLUMN_CAPACITY_UNITS
                || dynamicColumn == DynamicColumn.COLUMN_TOTAL_UNIT
                || dynamicColumn == DynamicColumn.COLUMN_TOTAL_COST )
        {
            setting.put("Column Type", "program");
        } else
        {
            setting.put("Column Type", "programHTMLOutput");
        }
        setting.put("program", "zymSPDispatch");
        setting.put("function", "getColumnValue");
        // The column value action and the edit access action both read this setting back and
        // compare it with the constants.
        setting.put("DynamicColumnName", dynamicColumn.toString());
        setting.put("zymDisplay",
                "zymAgentSRCPlanSupplierView.getPeriodsColumnValues");
        setting.put("Sortable", "false");
    }

    private void setCommonSettings(ColumnMap columnMap, int columnIndex, String columnName,
            String currentSeasonId, String currentPeriodKey, boolean hasXMLPath)
    {
        columnMap.put("name", columnName);
        // A month column is recognized by its name. It spans two header rows at width 170 and has
        // no group name. Every other column joins group "G" plus colIndex at width 100.
        boolean prodOrACMTHColumn = columnName.indexOf(DynamicColumn.COLUMN_PROD_AC_MTH.toString()) > -1;
        ColumnSettingsMap settings = columnMap.getSettings();
        settings.put("Editable", "false");
        // For total columns this receives the total id passed to addTotalColumns rather than a
        // season id.
        settings.put("Group Header", currentSeasonId);
        settings.put("Row Number", Integer.toString(columnIndex));
        if (prodOrACMTHColumn)
        {
            settings.put("Row Span", NUMBER_TWO);
            settings.put(ColumnSettingsMap.WIDTH, NUMBER_HUNDRED_SEVENTY);

        } else
        {

            settings.put("Group Name", GROUP_PREFIX + colIndex);
            settings.put(ColumnSettingsMap.WIDTH, NUMBER_HUNDRED);
        }

        settings.put("Registered Suite", "SourcingAccelerator");
        // The column value action combines this with the node id to find the allocation. It is
        // empty for the total columns, which read node values instead.
        settings.put("PeriodKey", currentPeriodKey);
        settings.put("Export", "true");
    }

}
