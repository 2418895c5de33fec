/*
 * Decides whether the Sourcing Plan Season filter is shown, on top of the parent class's own
 * check. If the parent allows it and the business object is a vendor capacity plan, the filter is
 * hidden when the table name from the program map occurs within the `selectedTable` field.
 * Otherwise it is shown only when that map value names one of the two sourcing period tables. The
 * setters must supply the business object, the program map and the table string before `execute`
 * runs.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.SeasonFilterAccess;

import java.util.Map;

/**
 * Shows the Sourcing Plan Season filter only for the capacity allocation and
 * allocation summary sourcing period tables.
 */
public class CAPPlanSeasonFilterAccess extends SeasonFilterAccess {
	
	private SurrogateObject businessObject = null;
	/**
	 * Searched as one string: the map's table name only has to occur somewhere inside it.
	 */
	private String selectedTable = null;
	private static final String TABLE_CAPACITY_ALLOCATION_SOURCING_PERIOD = "zymCAPPlanCapacityAllocationSourcingPeriod";
	private static final String TABLE_ALLOCATION_SUMMARY_SOURCING_PERIOD = "zymCAPPlanAllocationSummarySourcingPeriod";
	
	/**
	 * Supplies the `selectedTable` entry that both visibility checks read.
	 */
	private Map<String, ?> programMap = null;
	
    public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	public String getSelectedTable() {
		return selectedTable;
	}

	public void setSelectedTable(String selectedTable) {
		this.selectedTable = selectedTable;
	}

	/**
	 * @return the programMap
	 */
	public Map getProgramMap() {
		return programMap;
	}

	/**
	 * @param programMap the programMap to set
	 */
	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}

	@Override
	public Boolean execute() {
    	Boolean visible = super.execute();
     	if (visible && businessObject.isKindOf(PlanConsts.TYPE_VENDOR_CAPACITY_PLAN)) {
    		String selectedTableName = (String) programMap.get("selectedTable");
    		
    		// indexOf is a substring test. If this field is "zymA,zymB" and the map names "zymB",
    		// the index is at least 0 and the filter is hidden; a missing map entry keeps it
    		// visible.
    		visible = (selectedTableName == null || selectedTable.indexOf(selectedTableName) < 0); 
    	}	
     	
     	if (visible) {
    		// This local shadows the field, so the check below reads the program map value, not
    		// the `selectedTable` property.
    		String selectedTable = (String) programMap.get("selectedTable");
    		
    		if (TABLE_CAPACITY_ALLOCATION_SOURCING_PERIOD.equals(selectedTable) ||
    			TABLE_ALLOCATION_SUMMARY_SOURCING_PERIOD.equals(selectedTable)) {
    			visible = true;
    		} else {
    			visible = false;
    		}
    	}
    	
     	return visible;
    }
}
