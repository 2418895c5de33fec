/*
 * Makes a supplier period allocation's period id the value read and written by the supplier-period
 * hooks, casting each new value to String.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

public class DCPeriodUpdater extends SupplierPeriodUpdater {

	public Object getSupplierPeriodValue(SupplierPeriodAllocation supplierPeriodAllocation) {
		return supplierPeriodAllocation.getPeriodId();
	}

	public void updateSupplierPeriod(SupplierPeriodAllocation supplierPeriodAllocation, Object newValue) {
		supplierPeriodAllocation.setPeriodId((String)newValue);
	}
}
