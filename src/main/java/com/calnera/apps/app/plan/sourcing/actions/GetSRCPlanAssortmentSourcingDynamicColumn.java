/*
 * Builds the column definitions for an assortment sourcing plan grid. For each period,
 * addPeriodColumns adds three row-1 columns under that period's group header: plan, assortment
 * unit and balance. addTotalColumns adds the same three under the "Total" header with an empty
 * period key, and no per-season total columns are added. Each column is created through the
 * inherited columnMapList and named with a prefix plus the inherited colIndex. It also gets the
 * program settings (zymSPDispatch, getColumnValue) and a zymDisplay entry that differs per column.
 * Group headers are built from season and month display names, chosen by the plan's time-period
 * attribute.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanDynamicColumn;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSRCPlanAssortmentSourcingDynamicColumn extends GetPlanDynamicColumn {
    /**
     * Used both as the Column Type value and as the settings key under which the dispatcher
     * program name is stored.
     */
    private final static String PROGRAM = "program";
    private final static String ZYM_SP_DISPATCH = "zymSPDispatch";
    private final static String GET_COLUMN_VALUE = "getColumnValue";
    /**
     * Name prefixes for the assortment and balance columns; colIndex is appended, e.g.
     * AssortmentUnit3 and AssortmentBalance3 when colIndex is 3.
     */
    private final static String ASSORTMENT_UNIT = "AssortmentUnit";
    private final static String ASSORTMENT_BALANCE = "AssortmentBalance";

    /**
     * Adds the period's columns in display order, all on row 1. The period key is read with the
     * inherited periodKeySelect and stored in each column's PeriodKey setting. Only the plan
     * column is passed editable as true.
     */
    @Override
    protected void addPeriodColumns(Map periodObj, String periodGroupHeader) {
       
        String periodKey = (String) periodObj.get(periodKeySelect);
      
        //1.plan unit
        this.addPeriodAllocationPeriodColumn(1, periodGroupHeader, periodKey, true,
                "emxSourcingAccelerator.SP.Column.Header.Plan");
        //2.assortment unit
        this.addPeriodAssortmentUnitColumn(1, periodGroupHeader, periodKey);
        //3.Balance
        this.addPeriodAssortmentBalanceColumn(1, periodGroupHeader, periodKey);
    }
    
    /**
     * Adds nothing, so this grid gets no per-season total columns even though
     * getSeasonTotalPeriodColumnGroupHeader still supplies a header.
     */
    @Override
    protected void addSeasonTotalPeriodColumns(Map seasonObj, String periodGroupHeader) {
        
    }
    
    /**
     * The season map's id is resolved to a season, and its display name becomes the group header.
     */
    @Override
    protected String getSeasonTotalPeriodColumnGroupHeader(Map seasonObj) {
    	String seasonId = (String) seasonObj.get("id");
		SourcingPlanPeriod season = new SourcingPlanSeason(seasonId);
		return season.getDisplayName();        
    }
    
    /**
     * The total columns follow the period order (plan, assortment, balance) with an empty period
     * key; the plan total uses COLUMN_TOTAL_PLAN and is passed as not editable.
     */
    @Override
    protected void addTotalColumns(String totalColumnGroupHeader ) {
        this.addPeriodTotalUnitColumn(1, totalColumnGroupHeader, "", false);
        this.addTotalAssortmentUnitColumn(1, totalColumnGroupHeader);
        this.addTotalAssortmentBalanceColumn(1, totalColumnGroupHeader);
    }

    @Override
    protected String getTotalColumnGroupHeader() {
        return "Total";
    }

    /**
     * When the plan's time period equals ATTR_SEASON, the header is the season name with its first
     * and last months, e.g. months A, B, C give S(A-C) and a single month A gives S(A). A null or
     * empty month list leaves the header empty. Any other time period gives season/month, taking
     * the month from the period map's id, e.g. S/A.
     */
    @Override
    protected String getPeriodColumnGroupHeader(Map periodObj, Map seasonObj) {
    	String seasonId = (String) seasonObj.get("id");
		SourcingPlanSeason season = new SourcingPlanSeason(seasonId);
		String seasonName = season.getDisplayName();
		//get time period
		String timePeriod = businessobject.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
		StringBuilder sb = new StringBuilder();
		final String LEFT_BRACKET = "(";
		final String RIGHT_BRACKET = ")";
		
		if(timePeriod.equals(ApparelSourcingDomainConstants.ATTR_SEASON)){
			//season-month
			List paramList = new ArrayList<>();
			paramList.add("id");
			// Only the id is selected for each month, and the list is read as ordered: index 0 and
			// len - 1 give the ends of the range.
			List monthList = season.getSortMonths(paramList, true);
			if (monthList != null) {
			    int len = monthList.size();
			    if (len > 1) {
			    	String monthId = (String) ((Map) monthList.get(0)).get("id");
			        SourcingPlanMonth month = new SourcingPlanMonth(monthId);
			        String monthName = month.getDisplayName();
			        sb.append(seasonName).append(LEFT_BRACKET).append(monthName).append("-");
			       
			        monthId = (String) ((Map) monthList.get(len - 1)).get("id");
			        month = new SourcingPlanMonth(monthId);
			        monthName = month.getDisplayName();
			        		
			        sb.append(monthName).append(RIGHT_BRACKET);
			    } else if (len == 1) {
			        String monthId = (String) ((Map) monthList.get(0)).get("id");
			        SourcingPlanMonth month = new SourcingPlanMonth(monthId);
			        String monthName = month.getDisplayName();
			        String seasonDisplayName = season.getDisplayName();
			        sb.append(seasonDisplayName).append(LEFT_BRACKET).append(monthName).append(RIGHT_BRACKET);
			    }
			}
		} else {
			//month-sub month
			String monthId = (String) periodObj.get("id");
	        SourcingPlanMonth month = new SourcingPlanMonth(monthId);
	        String monthName = month.getDisplayName();
	        sb.append(seasonName).append("/").append(monthName);
		}
		return sb.toString(); 
    }
    
    /**
     * Creates the plan column through createColumnMap with COLUMN_PLANNED_UNIT; its label is
     * always the Plan resource key.
     */
    private void addPeriodAllocationPeriodColumn(int row, String periodGroupHeader, String periodKey, boolean editable,
            String valueAttributeName) {
        ColumnMap periodAllocationColumnMap =  createColumnMap(row, periodGroupHeader, periodKey, editable, DynamicColumn.COLUMN_PLANNED_UNIT,
                "emxSourcingAccelerator.SP.Column.Header.Plan");
        
        
    }

    /**
     * Creates the plan total column with COLUMN_TOTAL_PLAN; the caller passes an empty period key.
     */
    private void addPeriodTotalUnitColumn(int row, String periodGroupHeader, String periodKey, boolean editable) {
        ColumnMap totalUNitColumnMap = createColumnMap(row, periodGroupHeader, periodKey, editable, DynamicColumn.COLUMN_TOTAL_PLAN,
                "emxSourcingAccelerator.SP.Column.Header.Plan");
        
        
    }

    /**
     * Creates a column through columnMapList and sets its label. It then applies the
     * editable-aware common settings, using the enum's string followed by colIndex as the name
     * (e.g. that string plus 2). Last come the program settings, which also record the dynamic
     * column name.
     */
    private ColumnMap createColumnMap(int row, String periodGroupHeader, String periodKey, boolean editable,
            DynamicColumn colName, String valueAttributeName) {
        ColumnMap columnMap = columnMapList.createColumnMap();
        columnMap.put("label", valueAttributeName);
        ColumnSettingsMap columnSettingsMap = columnMap.getSettings();
        this.setCommonSettings(columnMap, row, colName.toString() + colIndex, periodGroupHeader, periodKey, editable);
        this.setPeriodsColumnValueCommonSetting(columnSettingsMap, colName);
        return columnMap;
    }

    /**
     * Besides the shared program settings, stores the enum's string as DynamicColumnName.
     * zymDisplay points at zymSRCPlanAssortment's period-values method, not at
     * zymSRCPlanAssortmentSourcingPeriod as the assortment and balance columns do.
     */
    private void setPeriodsColumnValueCommonSetting(ColumnSettingsMap columnSettingsMap, DynamicColumn column) {
        columnSettingsMap.put("Column Type", PROGRAM);
        columnSettingsMap.put(PROGRAM, ZYM_SP_DISPATCH);
        columnSettingsMap.put("function", GET_COLUMN_VALUE);
        columnSettingsMap.put("DynamicColumnName", column.toString());
        columnSettingsMap.put("zymDisplay","zymSRCPlanAssortment.getPeriodsColumnValues");
    }

    /**
     * Overload used by the plan columns: Editable follows the flag and the width is fixed at 60.
     * Group Name is G followed by colIndex, e.g. G2.
     */
    private void setCommonSettings(ColumnMap columnMap, int row, String name, String periodGroupHeader, String periodKey,
            boolean editable) {
        columnMap.put("name", name);
        ColumnSettingsMap columnSettingsMap = columnMap.getSettings();
        columnSettingsMap.put("Editable", editable ? "true" : "false");
        columnSettingsMap.put("Group Header", periodGroupHeader);
        columnSettingsMap.put("Group Name", "G" + colIndex);
        columnSettingsMap.put("Row Number", Integer.toString(row));
        columnSettingsMap.put("Registered Suite", "SourcingAccelerator");
        columnSettingsMap.put(ColumnSettingsMap.WIDTH, "60");
        columnSettingsMap.put("PeriodKey", periodKey);
        columnSettingsMap.put("Sortable", "false");
    }
    
    /**
     * Assortment-unit column for one period. It uses the read-only setCommonSettings overload, so
     * it is never editable and is marked for export, and its display value comes from
     * getAssortmentUnit.
     */
    private void addPeriodAssortmentUnitColumn(int row, String periodGroupHeader, String periodKey){
    	 ColumnMap periodAssortmentUnitMap = columnMapList.createColumnMap();
    	 ColumnSettingsMap columnSettingsMap = periodAssortmentUnitMap.getSettings();
    	 setCommonSettings(periodAssortmentUnitMap, row, ASSORTMENT_UNIT + colIndex, periodGroupHeader, periodKey);
    	 periodAssortmentUnitMap.put("label", "emxSourcingAccelerator.SP.Column.Header.Assortment");
    	 columnSettingsMap.put("Column Type", PROGRAM);
 		 columnSettingsMap.put(PROGRAM, ZYM_SP_DISPATCH);
 		 columnSettingsMap.put("function", GET_COLUMN_VALUE);
 		 columnSettingsMap.put("zymDisplay","zymSRCPlanAssortmentSourcingPeriod.getAssortmentUnit");
    }
    
    /**
     * Total counterpart of the assortment-unit column: same name prefix, an empty period key and
     * getTotalAssortmentUnit as its display source.
     */
    private void addTotalAssortmentUnitColumn(int row, String periodGroupHeader){
    	ColumnMap totalAssortmentUnitMap = columnMapList.createColumnMap();
   	    ColumnSettingsMap columnSettingsMap = totalAssortmentUnitMap.getSettings();
   	    setCommonSettings(totalAssortmentUnitMap, row, ASSORTMENT_UNIT + colIndex, periodGroupHeader, "");
   	    totalAssortmentUnitMap.put("label", "emxSourcingAccelerator.SP.Column.Header.Assortment");
   	    columnSettingsMap.put("Column Type", PROGRAM);
		columnSettingsMap.put(PROGRAM, ZYM_SP_DISPATCH);
		columnSettingsMap.put("function", GET_COLUMN_VALUE);
		columnSettingsMap.put("zymDisplay","zymSRCPlanAssortmentSourcingPeriod.getTotalAssortmentUnit");
    }
    
    /**
     * Balance column for one period. It is named with the ASSORTMENT_BALANCE prefix, so it stays
     * apart from the assortment column.
     */
    private void addPeriodAssortmentBalanceColumn(int row, String periodGroupHeader, String periodKey){
    	ColumnMap periodAssortmentBalanceMap = columnMapList.createColumnMap();
	    ColumnSettingsMap columnSettingsMap = periodAssortmentBalanceMap.getSettings();
	    setCommonSettings(periodAssortmentBalanceMap, row, ASSORTMENT_BALANCE + colIndex, periodGroupHeader, periodKey);
	    periodAssortmentBalanceMap.put("label", "emxSourcingAccelerator.SP.Column.Header.Balance");
	    columnSettingsMap.put("Column Type", PROGRAM);
		columnSettingsMap.put(PROGRAM, ZYM_SP_DISPATCH);
		columnSettingsMap.put("function", GET_COLUMN_VALUE);
		columnSettingsMap.put("zymDisplay","zymSRCPlanAssortmentSourcingPeriod.getAssortmentBalance");
    }
    
    /**
     * Total counterpart of the balance column, with an empty period key and
     * getTotalAssortmentBalance as its display source.
     */
    private void addTotalAssortmentBalanceColumn(int row,String periodGroupHeader){
    	ColumnMap totalAssortmentBalanceMap = columnMapList.createColumnMap();
	    ColumnSettingsMap columnSettingsMap = totalAssortmentBalanceMap.getSettings();
	    setCommonSettings(totalAssortmentBalanceMap, row, ASSORTMENT_BALANCE + colIndex, periodGroupHeader, "");
	    totalAssortmentBalanceMap.put("label", "emxSourcingAccelerator.SP.Column.Header.Balance");
	    columnSettingsMap.put("Column Type", PROGRAM);
		columnSettingsMap.put(PROGRAM, ZYM_SP_DISPATCH);
		columnSettingsMap.put("function", GET_COLUMN_VALUE);
		columnSettingsMap.put("zymDisplay","zymSRCPlanAssortmentSourcingPeriod.getTotalAssortmentBalance");
    }
    
    /**
     * Read-only overload used by the assortment and balance columns: Editable is always false and
     * Export is true. Unlike the other overload, it sets no width.
     */
    private void setCommonSettings(ColumnMap columnMap, int row, String name, String periodGroupHeader, String periodKey) {
        columnMap.put("name", name);
        ColumnSettingsMap columnSettingsMap = columnMap.getSettings();
        columnSettingsMap.put("Editable", "false");
        columnSettingsMap.put("Group Header", periodGroupHeader);
        columnSettingsMap.put("Group Name", "G" + colIndex);
        columnSettingsMap.put("Row Number", Integer.toString(row));
        columnSettingsMap.put("PeriodKey", periodKey);
        columnSettingsMap.put("Registered Suite", "SourcingAccelerator");
        columnSettingsMap.put("Export", "true");
        columnSettingsMap.put("Sortable", "false");
    }
    
}
