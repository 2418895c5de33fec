/*
 * Supplies, for SupplierPeriodUpdater, reading and writing of a SupplierPeriodAllocation's
 * acPeriod id; updateSupplierPeriod casts the value to String, so any other type throws
 * ClassCastException.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

/**
 * Update Supplier Period's acPeriod attribute
 * 
 */
public class ACPeriodUpdater extends SupplierPeriodUpdater {

	public Object getSupplierPeriodValue(SupplierPeriodAllocation supplierPeriodAllocation) {
		return supplierPeriodAllocation.getAcPeriodId();
	}

	public void updateSupplierPeriod(SupplierPeriodAllocation supplierPeriodAllocation, Object obj) {
		supplierPeriodAllocation.setAcPeriodId((String)obj);
	}

}
