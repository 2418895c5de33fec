/*
 * Lists the organization locations linked to either the supplier's manufacturing location or the
 * material production office of a bulk material commit. The action's name picks which one:
 * "SupplierAddress" uses the first manufacturing responsibility entry, and any other name uses the
 * production office. The chosen location is then expanded one level.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is used to display Material Production Office and Supplier address.
 */
public class GetPOAandSupplierAddress extends GetCustomSearchResultList {
	/**
	 * Compared with getName() to choose the supplier path.
	 */
	private static final String SUPPLIER_ADDRESS = "SupplierAddress";

	@Override
	public Serializable execute() {
		List<Serializable> rows = new ArrayList<Serializable>();
		// This runs before the expansion below, which filters with the inherited whereExp.
		buildCondition();
		List<String> selects = new ArrayList<String>();
		selects.add("id");
		String targetObjectId = (String) programMap.get("objectId");
		BulkMaterialCommit bmc = new BulkMaterialCommit(targetObjectId);
		String locationId = null;
		String addressTypeName = getName();
		Map<String, String> relatedObject = null;
		if (SUPPLIER_ADDRESS.equals(addressTypeName)) {
			List<Map<String, String>> manufacturingResponsibility = bmc.getManufacturingResponsibility(selects, null);
			// With no manufacturing responsibility the result is null, not an empty list.
			if (manufacturingResponsibility == null || manufacturingResponsibility.size() == 0) {
				return null;
			}
			// Only the first entry is used when several exist.
			relatedObject = manufacturingResponsibility.get(0);
			locationId = relatedObject.get("id");
		} else {
			relatedObject = bmc.getMaterialProductionOffice(selects, null);
			if (relatedObject != null) {
				locationId = relatedObject.get("id");
			}
			if (locationId == null) {
				return (Serializable) rows;
			}
		}
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		List<String> relSelects = new ArrayList<String>();
        relSelects.add("id[connection]");
        // When no production office was found, no rows were returned above.
        SurrogateObject location = new SurrogateObject(locationId);
        // The expansion is one level over the organization location relationship, limited to
        // getType() and whereExp. Each row carries the object id and the connection id.
        rows = (List<Serializable>) (List)location.getRelatedObjects(AAConstants.REL_ORGANIZATION_LOCATION, getType(), false, true, 1, objectSelects, relSelects, whereExp, "", "", "", null);
		return (Serializable) rows;
	}
}
