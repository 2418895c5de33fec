package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;

import java.util.List;
import java.util.Map;

/**
 * This class is used to display Material Production Office address.
 */
public class GetPOAAddressFieldValue extends GetPOASupplierAddressFieldValue {

	/**
	 * Gets agent address attribute name.
	 */
	@Override
	protected String getAddressAttribute() {
		return BMMConsts.ATTR_AGENT_ADDRESS;
	}

	/**
	 * Used only for the last revision of the commit. The caller reads the "id" key from the
	 * returned map and treats a null map as no location.
	 */
	@Override
	protected Map<String, String> getBMCRelatedLocation(BulkMaterialCommit bmc,
			List<String> selects) {
		Map<String, String> map = bmc.getMaterialProductionOfficeLocation(selects, null);
		return map;
	}
}
