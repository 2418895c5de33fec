/*
 * Builds the data map for each cell of a production-period column in a plan table, and edit mode
 * returns the same map as read-only mode. For a node row, it scans that row's supplier period
 * allocations and shows the display name of the production period whose allocation falls in the
 * column's period. For a negative row index, it reports the type and description of the object
 * behind vendorCapPlanId. Names are cached per supplier period id for the life of the instance,
 * and preProcess resets the created-from flag before each run.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.data.RetrievePlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.HashMap;
import java.util.Map;

public class RetrieveProductionPeriodTextColumn extends RetrievePlanTableTextColumn
{
	//key: supplierPeriodId, value: displayName
	private Map<String, String> supplierPeriodValues = new HashMap<String, String>();
	private boolean createdFromSP = false;

	@Override
	protected void preProcess(String oid) {
		//1. init
		super.preProcess(oid);
		new VendorCapacityPlan(oid);
		//2. reset state
		createdFromSP = false;
	}

	@Override
	protected Map getEditData(String oid, String vendorCapPlanId, String periodId, Node node, NodeTree tree,int rowIndex, int columnIndex )
	{
		// The column is never edited in place, so edit mode shows exactly the read-only data.
		return getReadOnlyData(oid, vendorCapPlanId, periodId, node, tree, rowIndex, columnIndex);
	}

	@Override
	protected Map getReadOnlyData(String oid, String vendorCapPlanId, String periodId, Node node, NodeTree tree,int rowIndex, int columnIndex )
	{
		Map dataMap = new HashMap();
		dataMap.put("createdFromSP", createdFromSP);
		String displayString = "";
		if(rowIndex >= 0){
			String[][] supplierPeriods = node.getSupplierPeriods();
			// A row index beyond the node's supplier period rows yields an empty name instead of
			// an index error.
			if(rowIndex < supplierPeriods.length){
				String[] sps = supplierPeriods[rowIndex];
				if(sps != null && sps.length > 0){
					// Each match overwrites displayString, so when several allocations in the row
					// share the column's period, the last one wins; with none, the name stays
					// empty.
					for(String sp:sps){
						SupplierPeriodAllocation spa =
							node.getSupplierPeriodAllocations().get(sp);
						String periodId4AllocatePeriod = spa.getPeriodId();
						String spId4pp = spa.getProdPeriodId();
						if(spId4pp != null && spId4pp.length() > 0 && periodId4AllocatePeriod != null
								&& periodId4AllocatePeriod.equals(periodId)){
							displayString = getSupplierPeriodDisplayName(oid, spId4pp);
						}

					}
				}
			}else
				displayString = "";
			dataMap.put("supplierPeriodName", displayString);
		}else{
			SurrogateObject so=new SurrogateObject(vendorCapPlanId);
			dataMap.put("spNodeType",so.getData("type"));
			dataMap.put("description",so.getData("description"));
		}
		return dataMap;
	}
	private String getSupplierPeriodDisplayName(String oid, String spId)
	{
		//1. get from cache
		String displayName = supplierPeriodValues.get(spId);
		//2. if not cached yet, get it first and then cache it
		if(displayName == null){
			// A period that is not found is cached as the empty string too, so the lookup runs
			// only once per id.
			SourcingPlanPeriod spp = SourcingPlanPeriod.getSourcingPlanPeriod(oid, spId);
			if(spp != null)
				displayName = spp.getDisplayName();
			else
				displayName = "";
			supplierPeriodValues.put(spId, displayName);
		}

		//3. return
		return displayName;
	}

}
