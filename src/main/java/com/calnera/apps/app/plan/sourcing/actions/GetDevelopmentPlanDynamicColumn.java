/*
 * Adds the per-period columns of a development plan table. The periods are the plan's seasons, and
 * each one gets a planned-units column and a forecasted-units column in row 1. Both are read-only,
 * and their cell values come from the "getColumnValue" function of "zymSPDispatch". Season total
 * and grand total columns are switched off by empty overrides and by clearing showSeasonalTotal.
 * createColumnMap applies the shared settings, and each add method then attaches its own
 * "zymDisplay" entry.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.plan.actions.GetPlanDynamicColumn;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriod;

import java.util.List;
import java.util.Map;

public class GetDevelopmentPlanDynamicColumn extends GetPlanDynamicColumn{

	public GetDevelopmentPlanDynamicColumn() {
		super();
	}
protected List<Map<String, String>> getSourcingPlanPeriods() {
		
		RetrieveSourcingPlanPeriod r = new RetrieveSourcingPlanPeriod();
		r.setBusinessobject(businessobject);
		r.setTypeName(SPCTConsts.TYPE_SOURCING_PLAN_SEASON);
		// Periods are fetched as season objects linked to the business object, filtered by the
		// inherited relationship condition.
		r.setRelCondition(this.buildPeriodRelCondition());
		return (List)r.execute();
	}
protected void preprocess() {
	super.preprocess();
	// This is cleared after the parent's preprocess, so whatever the parent set is overridden.
	showSeasonalTotal = false; 
}

protected void addPeriodColumns(Map periodMap, String idx) {
	// The period name becomes the PeriodKey setting, the key that a column program such as
	// GetDevelopmentPlanPlannedUnitTextColumn reads from its settings.
	String periodName = (String) periodMap.get(periodKeySelect);
	
	// idx is passed in the groupHeader position, so it becomes the "Group Header" setting of both
	// columns.
	this.addPlannedUnitPeriodColumn(1, idx, periodName, false);
	this.addForecastedUnitPeriodColumn(1, idx, periodName, false);
	}






protected String getPeriodColumnGroupHeader(Map monthMap, Map seasonMap) {
	String seasonId = (String) seasonMap.get("id");
	// The group header is the display name of the season whose id is in the season map.
	return ((SourcingPlanPeriod)new SourcingPlanSeason(seasonId)).getDisplayName();
}
/**
 * Left empty so no season total or grand total columns are added; the matching header methods
 * return "".
 */
protected void addSeasonTotalPeriodColumns(Map periodMap, String idx) {
}
protected String getSeasonTotalPeriodColumnGroupHeader(Map seasonMap) {
	return "";
}
protected void addTotalColumns(String idx) {
}
protected String getTotalColumnGroupHeader() {
	return "";
}

private void addPlannedUnitPeriodColumn(int row, String groupHeader,
		String periodKey, boolean hasEditAccess) {
	ColumnMap column = this.createColumnMap(
			row,
			groupHeader,
			periodKey,
			hasEditAccess,
			DynamicColumn.COLUMN_PLANNED_UNIT,
			"emxSourcingAccelerator.SP.PlannedUnits");
	column.getSettings().put("zymDisplay", "zymSRCPlanDevelopmentPlan.PlannedUnit");
}
private void addForecastedUnitPeriodColumn(int row, String groupHeader,
		String periodKey, boolean hasEditAccess) {
	ColumnMap column = this.createColumnMap(
			row,
			groupHeader,
			periodKey,
			hasEditAccess,
			DynamicColumn.COLUMN_FORECASTED_UNIT,
			"emxSourcingAccelerator.SP.ForecastedUnits");
	column.getSettings().put("zymDisplay", "zymSRCPlanDevelopmentPlan.ForecastedUnit");
}

private ColumnMap createColumnMap(int row, String groupHeader,
		String periodKey, boolean hasEditAccess,
		DynamicColumn dynamicColumn, String label) {
	ColumnMap column = this.columnMapList.createColumnMap();
	column.put("label", label);
	ColumnSettingsMap settings = column.getSettings();
	// The name is the dynamic column's name plus the inherited colIndex, so the planned and
	// forecasted columns of one period differ only by prefix.
	String colName = dynamicColumn.toString() + this.colIndex;
	this.setCommonSettings(column, row, colName, groupHeader, periodKey, hasEditAccess);
	this.setPeriodsColumnValueCommonSetting(settings, dynamicColumn);
	
	return column;
}

private void setPeriodsColumnValueCommonSetting(ColumnSettingsMap settings, DynamicColumn colType){
	settings.put("Column Type", "program");
	settings.put("program", "zymSPDispatch");
	settings.put("function", "getColumnValue");
	// Records the column type's name in the settings next to the program and function that produce
	// the cell values.
	settings.put("DynamicColumnName", colType.toString());
}

private void setCommonSettings(ColumnMap column, int i, String colName, String groupHeader, String periodKey, boolean hasEditAccess) {
	column.put("name", colName);
	ColumnSettingsMap settings = column.getSettings();
	// Editable is fixed to "false" whatever hasEditAccess holds.
	settings.put("Editable", "false");
	
	settings.put("Group Header", groupHeader);
	// Group Name is built from colIndex, so columns created with the same colIndex share one
	// group.
	settings.put("Group Name", "G" + this.colIndex);
	settings.put("Row Number", java.lang.Integer.toString(i));
	
	settings.put("Registered Suite", "SourcingAccelerator");

	settings.put(ColumnSettingsMap.WIDTH, String.valueOf(this.getColumnWidth()));
	settings.put("format", "numeric");
	settings.put("PeriodKey", periodKey);
	settings.put("Export", "true");
	settings.put("Sortable", "false");
}
}
