/*
 * Reads and writes the production period id of a supplier period allocation, so the inherited
 * supplier-period update logic works on that field. Values written must be Strings.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

public class ProductionPeriodUpdater extends SupplierPeriodUpdater {
	public ProductionPeriodUpdater() {
		
	}
	
	public Object getSupplierPeriodValue(SupplierPeriodAllocation supplierPeriodAllocation) {
		return supplierPeriodAllocation.getProdPeriodId();
	}
	
	public void updateSupplierPeriod(SupplierPeriodAllocation supplierPeriodAllocation, Object value){
		supplierPeriodAllocation.setProdPeriodId((String) value);
	}
}
