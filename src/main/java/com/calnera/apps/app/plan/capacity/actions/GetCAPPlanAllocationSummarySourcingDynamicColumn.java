/*
 * Builds the grid column definitions for a capacity allocation summary organised by sourcing
 * season or month, by filling the hooks of GetPlanDynamicColumn. For each period, and also for
 * each season total, it adds three read-only columns: planned, capacity and assortment units. Each
 * of these uses the same settings and is served by the zymVCPDispatch program's getColumnValue
 * function, selected by a per-column zymDisplay key. A final group of three total columns carries
 * no period key. The time-period attribute picks season or month periods, and Week is not handled.
 * Group headers are built from season and month display names, and the seasonal-total and total
 * headers come from localized string resources.
 */
package com.calnera.apps.app.plan.capacity.actions;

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
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class GetCAPPlanAllocationSummarySourcingDynamicColumn extends GetPlanDynamicColumn {

	/**
	 * Shared setting strings that bind every column to the same dispatch program and function.
	 */
	private static final String PROGRAM = "program";

	private static final String ZYM_VCP_DISPATCH = "zymVCPDispatch";

	private static final String GET_COLUMN_VALUE = "getColumnValue";

	/**
	 * The planned and capacity columns use 100; the assortment columns, period and total alike,
	 * use the wider 120.
	 */
	private static final int PERIOD_UNIT_COLUMN_WIDTH = 100;
	private static final int PERIOD_TOTAL_UNIT_COLUMN_WIDTH = 120;
	
	@Override
	protected String getPeriodTypeName()
    {
		// Season maps to the season type and Month to the month type. Any other value, Week
		// included, returns an empty type name, which leaves getPeriodColumnGroupHeader with no
		// matching branch.
		String periodType = businessobject.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
		
		if (periodType.equals(PlanConstants.SEASON))
    	{
            return SPCTConsts.TYPE_SOURCING_PLAN_SEASON;
    	}
    	else if (periodType.equals("Month"))
    	{
            return SPCTConsts.TYPE_SOURCING_PLAN_MONTH;
    	}		
    		
    	return "";
    }
	
	@Override
	protected void addPeriodColumns(Map periodMap, String periodGroupHeaderValue) 
	{
		// The period key is read through the inherited periodKeySelect and written into each
		// column's PeriodKey setting, so the three columns share one period.
		String periodKey = (String)periodMap.get(periodKeySelect);
		addPeriodPlannedUnitColumn(1, periodGroupHeaderValue, periodKey);
		addPeriodCapacityUnitColumn(1, periodGroupHeaderValue, periodKey);	
		addPeriodAssortmentUnitColumn(1, periodGroupHeaderValue, periodKey);
	}
	
	@Override
	protected void addSeasonTotalPeriodColumns(Map seasonPeriodMap, String periodGroupHeaderValue) 
	{
		// A season total gets the same three per-period columns as an ordinary period, keyed by
		// the season's period key instead.
		String periodKey = (String)seasonPeriodMap.get(periodKeySelect);

		addPeriodPlannedUnitColumn(1, periodGroupHeaderValue, periodKey);
		addPeriodCapacityUnitColumn(1, periodGroupHeaderValue, periodKey);	
		addPeriodAssortmentUnitColumn(1, periodGroupHeaderValue, periodKey);	
	}

	@Override
	protected void addTotalColumns(String totalGroupHeaderValue) 
	{
		// These mirror the per-period columns but pass an empty period key, so they are not bound
		// to any one period.
		addTotalPlannedUnitColumn(1, totalGroupHeaderValue);
		addTotalCapacityUnitColumn(1, totalGroupHeaderValue);	
		addTotalAssortmentUnitColumn(1, totalGroupHeaderValue);
	}	

	@Override
	protected String getPeriodColumnGroupHeader(Map periodMap, Map seasonPeriodMap) 
    {
        String periodId = (String)periodMap.get("id");
        
        StringBuilder buf = new StringBuilder();
        
        // Compares against the inherited periodTypeName. If it matches neither the season type nor
        // the month type, the method returns an empty header.
        if (periodTypeName.equals(SPCTConsts.TYPE_SOURCING_PLAN_SEASON))
        {
        	SourcingPlanSeason season = new SourcingPlanSeason(periodId);
        	String seasonNam = season.getDisplayName();
        	
        	// The season name is added only when it is non-empty, but the bracketed month range is
        	// always added. For example, a name "S" with range text "R" gives "S (R)", and an
        	// empty name gives " (R)" with a leading space.
        	if (seasonNam != null && seasonNam.length()>0)
        		buf.append(seasonNam);
        	
        	buf.append(" (");
        	buf.append(season.getStartEndMonthDisplayName());
        	buf.append(')');
        }
        else if (periodTypeName.equals(SPCTConsts.TYPE_SOURCING_PLAN_MONTH))
        {
    		// Only the id is selected, because the month's season is needed just to build a
    		// SourcingPlanSeason for its display name.
    		ArrayList objectSelect = new ArrayList<>();
    		objectSelect.add("id");
    		
    		SourcingPlanMonth month = new SourcingPlanMonth(periodId);
    		// This looks up the season that contains the month, so the header reads season, slash,
    		// month; for example, "S" and "M" give "S/M".
    		Map seasonMap = month.getSRCPlanSeason(objectSelect, null);
        	SourcingPlanSeason season = new SourcingPlanSeason((String)seasonMap.get("id"));

        	buf.append(season.getDisplayName());
        	buf.append('/');
        	buf.append(month.getDisplayName());
        }
            	
        return buf.toString();
    }

	@Override
	protected String getSeasonTotalPeriodColumnGroupHeader(Map periodMap) 
	{
		try
    	{
    		// The "Seasonal Total" text is looked up with the running context's locale. Any
    		// failure is rethrown wrapped in a FrameworkException.
    		Locale locale = RunningState.getContext().getLocale();
			return EnoviaResourceBundle.getProperty(RunningState.getContext(), 
					"emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.VCP.SeasonalTotal");
    		
        } 
		catch (Exception e) 
        {
            throw new FrameworkException(e);
        }
	}
    
	@Override
    protected String getTotalColumnGroupHeader() 
    {
		try
    	{
    		// The "Total" group header uses the same resource file and locale as the
    		// seasonal-total header.
    		Locale locale = RunningState.getContext().getLocale();
			return EnoviaResourceBundle.getProperty(RunningState.getContext(), 
					"emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.VCP.Total");
    		
        } 
		catch (Exception e) 
        {
            throw new FrameworkException(e);
        }
    }

	/**
	 * Applies the settings shared by every column: read-only, exported, not sortable, with the
	 * group header, row and period key. Both the group name and the column name carry the
	 * inherited colIndex; for example, with colIndex 2 the group is "G2" and the capacity column
	 * is "CapacityUnit2".
	 */
	private void setCommonSettings(ColumnMap colMap, int rowNumber, String columnName, String headerValue, String periodKey)
	{
		colMap.put("name", columnName);

		ColumnSettingsMap settMap = colMap.getSettings();
		settMap.put("Editable", "false");
		settMap.put("Group Header", headerValue);
		settMap.put("Group Name", "G" + colIndex);
		settMap.put("Row Number", Integer.toString(rowNumber));		
		settMap.put("PeriodKey", periodKey);
		settMap.put("Registered Suite", "SourcingAccelerator");
		settMap.put("Export","true");
		settMap.put("Sortable", "false");
	}
	
	//Add Planned Column data
	private void addPeriodPlannedUnitColumn(int rowNumber, String headerValue, String periodKey)
    {
    	// Each add method gets a new column map from the inherited columnMapList and fills its
    	// name, label and settings.
    	ColumnMap colMap = columnMapList.createColumnMap();
    	ColumnSettingsMap settMap = colMap.getSettings();
    	
    	setCommonSettings(colMap, rowNumber, "PlannedUnit" + colIndex, headerValue, periodKey);

    	// The label is given as a string-resource key rather than display text.
    	colMap.put("label", "emxSourcingAccelerator.VCP.PlannedUnits");
    	settMap.put("Column Type", PROGRAM);
		settMap.put(PROGRAM, ZYM_VCP_DISPATCH);
        settMap.put("function", GET_COLUMN_VALUE);
        // Apart from the name and label, zymDisplay is the only setting that differs among these
        // program columns. It names the value that getColumnValue shows for this column.
        settMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getPlannedUnit");
    	
        settMap.put(ColumnSettingsMap.WIDTH, Integer.toString(PERIOD_UNIT_COLUMN_WIDTH));
    }
    
	//Add Capacity Column data
	private void addPeriodCapacityUnitColumn(int rowNumber, String headerValue, String periodKey)
    {
    	ColumnMap colMap = columnMapList.createColumnMap();
    	ColumnSettingsMap settMap = colMap.getSettings();
    	
    	setCommonSettings(colMap, rowNumber, "CapacityUnit" + colIndex, headerValue, periodKey);

    	colMap.put("label", "emxSourcingAccelerator.VCP.CapsUnits");
    	settMap.put("Column Type", PROGRAM);
		settMap.put(PROGRAM, ZYM_VCP_DISPATCH);
        settMap.put("function", GET_COLUMN_VALUE);
        settMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getCapacityUnit");
    	
        settMap.put(ColumnSettingsMap.WIDTH, Integer.toString(PERIOD_UNIT_COLUMN_WIDTH));
    }
    
	//Add Assortment Column data
	private void addPeriodAssortmentUnitColumn(int rowNumber, String headerValue, String periodKey)
    {
    	ColumnMap colMap = columnMapList.createColumnMap();
    	ColumnSettingsMap settMap = colMap.getSettings();
    	
    	setCommonSettings(colMap, rowNumber, "AssortmentUnit" + colIndex, headerValue, periodKey);

    	colMap.put("label", "emxSourcingAccelerator.VCP.AssortUnits");
    	settMap.put("Column Type", PROGRAM);
		settMap.put(PROGRAM, ZYM_VCP_DISPATCH);
        settMap.put("function", GET_COLUMN_VALUE);
        settMap.put("zymDisplay", "zymCAPPlanAllocationSummarySourcingPeriod.getAssortmentUnit");
    	
        // The assortment column is the one that uses the wider 120 width.
        settMap.put(ColumnSettingsMap.WIDTH, Integer.toString(PERIOD_TOTAL_UNIT_COLUMN_WIDTH));
    }
    
	//Add Total Planned Column data
	private void addTotalPlannedUnitColumn(int rowNumber, String headerValue)
    {
    	ColumnMap colMap = columnMapList.createColumnMap();
    	ColumnSettingsMap settMap = colMap.getSettings();
    	
    	// An empty period key marks this as a total column.
    	setCommonSettings(colMap, rowNumber, "TotalPlannedUnit" + colIndex, headerValue, "");

    	colMap.put("label", "emxSourcingAccelerator.VCP.PlannedUnits");
    	settMap.put("Column Type", PROGRAM);
		settMap.put(PROGRAM, ZYM_VCP_DISPATCH);
        settMap.put("function", GET_COLUMN_VALUE);
        settMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getTotalPlannedUnit");
    	
        settMap.put(ColumnSettingsMap.WIDTH, Integer.toString(PERIOD_UNIT_COLUMN_WIDTH));
    }
    
	//Add Total Capacity Column data
	private void addTotalCapacityUnitColumn(int rowNumber, String headerValue)
    {
    	ColumnMap colMap = columnMapList.createColumnMap();
    	ColumnSettingsMap settMap = colMap.getSettings();
    	
    	// This has the same label and width as the per-period capacity column but a separate
    	// zymDisplay key for the total figure.
    	setCommonSettings(colMap, rowNumber, "TotalCapacityUnit" + colIndex, headerValue, "");

    	colMap.put("label", "emxSourcingAccelerator.VCP.CapsUnits");
    	settMap.put("Column Type", PROGRAM);
		settMap.put(PROGRAM, ZYM_VCP_DISPATCH);
        settMap.put("function", GET_COLUMN_VALUE);
        settMap.put("zymDisplay", "zymCAPPlanCapacityAllocationSourcingPeriod.getTotalCapacityUnit");
    	
        settMap.put(ColumnSettingsMap.WIDTH, Integer.toString(PERIOD_UNIT_COLUMN_WIDTH));
    }
    
	//Add Total Assortment Column data
	private void addTotalAssortmentUnitColumn(int rowNumber, String headerValue)
    {
    	ColumnMap colMap = columnMapList.createColumnMap();
    	ColumnSettingsMap settMap = colMap.getSettings();
    	
    	// This uses the wider assortment width and passes an empty period key, like the other
    	// total columns.
    	setCommonSettings(colMap, rowNumber, "AssortmentUnit" + colIndex, headerValue, "");

    	colMap.put("label", "emxSourcingAccelerator.VCP.AssortUnits");
    	settMap.put("Column Type", PROGRAM);
		settMap.put(PROGRAM, ZYM_VCP_DISPATCH);
        settMap.put("function", GET_COLUMN_VALUE);
        settMap.put("zymDisplay", "zymCAPPlanAllocationSummarySourcingPeriod.getTotalAssortmentUnit");
    	
        settMap.put(ColumnSettingsMap.WIDTH, Integer.toString(PERIOD_TOTAL_UNIT_COLUMN_WIDTH));
    }
}
