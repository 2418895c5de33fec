/*
 * Builds the grid column definitions for a capacity allocation summary by filling the hooks of
 * GetPlanDynamicColumn. For each period it adds three read-only columns (planned, capacity and
 * assortment units), and it adds three matching total columns. Every column is served by the
 * zymVCPDispatch program's getColumnValue function, and a per-column zymDisplay key tells them
 * apart. The period granularity comes from the business object's sourcing-plan time-period
 * attribute: Season and Month both give month periods, and Week gives week periods. preprocess
 * caches that attribute and switches off the seasonal total, so the season-total hooks produce
 * nothing.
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
import com.calnera.apps.app.plan.calendar.SourcingPlanWeek;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class GetCAPPlanAllocationSummaryACPeriodDynamicColumn extends GetPlanDynamicColumn {

	/**
	 * Raw time-period attribute value, cached by preprocess and read by getPeriodColumnGroupHeader
	 * to choose between month and week display names.
	 */
	private String plannedPeriod;
	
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
		// Season and Month both map to the month type, so a season-based plan is still shown month
		// by month. Any other value, including an empty one, returns an empty type name.
		String periodType = businessobject.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);

       	if (periodType.equals(PlanConstants.SEASON) || periodType.equals("Month"))
    	{
            return SPCTConsts.TYPE_SOURCING_PLAN_MONTH;
    	}
    	else if (periodType.equals("Week"))
    	{
            return SPCTConsts.TYPE_SOURCING_PLAN_WEEK;
    	}		
        
    	return "";
    }

	
	@Override
	protected void preprocess()
    {	
		// The base preprocess runs first, and this class then applies its own state on top of it.
		super.preprocess();
		
		// getPeriodColumnGroupHeader calls equals on plannedPeriod, so it relies on this method
		// having run first.
		plannedPeriod  = businessobject.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
		// Turning the seasonal total off is why addSeasonTotalPeriodColumns and
		// getSeasonTotalPeriodColumnGroupHeader can stay empty.
		showSeasonalTotal = false;		
    }
	
	@Override
	protected void addPeriodColumns(Map periodMap, String periodGroupHeaderValue) 
	{
		// The period key is read through the inherited periodKeySelect and stored in each column's
		// PeriodKey setting. This ties all three columns to the same period.
		String periodKey = (String)periodMap.get(periodKeySelect);
		// All three columns sit on row 1 and get the same group header, and they are added in the
		// order planned, capacity, assortment.
		addPeriodPlannedUnitColumn(1, periodGroupHeaderValue, periodKey);
		addPeriodCapacityUnitColumn(1, periodGroupHeaderValue, periodKey);	
		addPeriodAssortmentUnitColumn(1, periodGroupHeaderValue, periodKey);
	}
	
	/**
	 * Left empty because preprocess sets showSeasonalTotal to false.
	 */
	@Override
	protected void addSeasonTotalPeriodColumns(Map seasonPeriodMap, String periodGroupHeaderValue) 
	{
	}

	@Override
	protected void addTotalColumns(String totalGroupHeaderValue) 
	{
		// These mirror the per-period columns, but they pass no period key because the values are
		// not tied to one period.
		addTotalPlannedUnitColumn(1, totalGroupHeaderValue);
		addTotalCapacityUnitColumn(1, totalGroupHeaderValue);	
		addTotalAssortmentUnitColumn(1, totalGroupHeaderValue);
	}	

	@Override
	protected String getPeriodColumnGroupHeader(Map periodMap, Map seasonPeriodMap) 
    {
		ArrayList objectSelect = new ArrayList<>();
		objectSelect.add("id");
		
		String periodId = (String)periodMap.get("id");
		
		// A header is produced only for the "AC Period" view. Every other view, and any time
		// period other than Season, Month or Week, gets an empty header.
		if (sourcingPlanViewName.equals("AC Period"))
		{
			if (plannedPeriod.equals(PlanConstants.SEASON) || plannedPeriod.equals("Month"))
	    	{
				// Season plans are labelled with month names here, matching the month type chosen
				// in getPeriodTypeName.
				SourcingPlanMonth month = new SourcingPlanMonth(periodId);
	            return month.getDisplayName();
	    	}
			else if (plannedPeriod.equals("Week"))
	    	{
				SourcingPlanWeek week = new SourcingPlanWeek(periodId);
	            return week.getDisplayName();
	    	}		
		}
		
		return "";
    }

	@Override
	protected String getSeasonTotalPeriodColumnGroupHeader(Map periodMap) 
	{
		return "";
	}
    
	@Override
    protected String getTotalColumnGroupHeader() 
    {
		try
    	{
    		// The header text is looked up in the sourcing string resource using the running
    		// context's locale. Any failure is rethrown wrapped in a FrameworkException.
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
	 * inherited colIndex; for example, with colIndex 3 the group is "G3" and the planned column is
	 * "PlannedUnit3".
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
	private void addPeriodPlannedUnitColumn( int rowNumber, String headerValue, String periodKey)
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
        // program columns. It is the value that tells getColumnValue which figure this column
        // shows.
        settMap.put("zymDisplay", "zymCAPPlanAllocationSummaryACPeriod.getPlannedUnit");
    	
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
        settMap.put("zymDisplay", "zymCAPPlanAllocationSummaryACPeriod.getCapacityUnit");
    	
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
        settMap.put("zymDisplay", "zymCAPPlanAllocationSummaryACPeriod.getAssortmentUnit");
    	
        settMap.put(ColumnSettingsMap.WIDTH, Integer.toString(PERIOD_TOTAL_UNIT_COLUMN_WIDTH));
    }
    
	//Add Total Planned Column data
	private void addTotalPlannedUnitColumn(int rowNumber, String headerValue)
    {
    	ColumnMap colMap = columnMapList.createColumnMap();
    	ColumnSettingsMap settMap = colMap.getSettings();
    	
    	// An empty period key marks this as a total column rather than one bound to a single
    	// period.
    	setCommonSettings(colMap, rowNumber, "TotalPlannedUnit" + colIndex, headerValue, "");

    	colMap.put("label", "emxSourcingAccelerator.VCP.PlannedUnits");
    	settMap.put("Column Type", PROGRAM);
		settMap.put(PROGRAM, ZYM_VCP_DISPATCH);
        settMap.put("function", GET_COLUMN_VALUE);
        settMap.put("zymDisplay", "zymCAPPlanAllocationSummaryACPeriod.getTotalPlannedUnit");
    	
        settMap.put(ColumnSettingsMap.WIDTH, Integer.toString(PERIOD_UNIT_COLUMN_WIDTH));
    }
    
	//Add Total Capacity Column data
	private void addTotalCapacityUnitColumn(int rowNumber, String headerValue)
    {
    	ColumnMap colMap = columnMapList.createColumnMap();
    	ColumnSettingsMap settMap = colMap.getSettings();
    	
    	setCommonSettings(colMap, rowNumber, "TotalCapacityUnit" + colIndex, headerValue, "");

    	colMap.put("label", "emxSourcingAccelerator.VCP.CapsUnits");
    	settMap.put("Column Type", PROGRAM);
		settMap.put(PROGRAM, ZYM_VCP_DISPATCH);
        settMap.put("function", GET_COLUMN_VALUE);
        settMap.put("zymDisplay", "zymCAPPlanAllocationSummaryACPeriod.getTotalCapacityUnit");
    	
        settMap.put(ColumnSettingsMap.WIDTH, Integer.toString(PERIOD_UNIT_COLUMN_WIDTH));
    }
    
	//Add Total Assortment Column data
	private void addTotalAssortmentUnitColumn(int rowNumber, String headerValue)
    {
    	ColumnMap colMap = columnMapList.createColumnMap();
    	ColumnSettingsMap settMap = colMap.getSettings();
    	
    	setCommonSettings(colMap, rowNumber, "AssortmentUnit" + colIndex, headerValue, "");

    	colMap.put("label", "emxSourcingAccelerator.VCP.AssortUnits");
    	settMap.put("Column Type", PROGRAM);
		settMap.put(PROGRAM, ZYM_VCP_DISPATCH);
        settMap.put("function", GET_COLUMN_VALUE);
        settMap.put("zymDisplay", "zymCAPPlanAllocationSummaryACPeriod.getTotalAssortmentUnit");
    	
        settMap.put(ColumnSettingsMap.WIDTH, Integer.toString(PERIOD_TOTAL_UNIT_COLUMN_WIDTH));
    }
}
