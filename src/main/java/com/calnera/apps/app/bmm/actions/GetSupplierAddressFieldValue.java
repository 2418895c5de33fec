package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;

import java.util.List;
import java.util.Map;

/**
 * This class is used to display Supplier address.
 */
public class GetSupplierAddressFieldValue extends GetPOASupplierAddressFieldValue {

	/**
	 * Gets manufacture location object.
	 * @param bmc Bulk Material Commit object.
	 * @param selects List of attributes for selects.
	 * @return Supplier's manufacture location.
	 */
	@Override
	protected Map<String, String> getBMCRelatedLocation(BulkMaterialCommit bmc, List<String> selects) {
		// Supplies the live manufacturing location for the last revision. The caller reads its
		// "id" key and treats null as no location.
		Map<String, String> map = bmc.getManufacturingLocation(selects, null);
		return map;
	}

	/**
	 * Gets supplier address attribute name.
	 */
	@Override
	protected String getAddressAttribute() {
		// Read through the issued attribute group for revisions other than the last.
		return BMMConsts.ATTR_SUPPLIER_ADDRESS;
	}
}
