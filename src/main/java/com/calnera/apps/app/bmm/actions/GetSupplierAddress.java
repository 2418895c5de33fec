/*
 * Lists the organization locations under the supplier's manufacturing location of a bulk material
 * commit. The location comes from the first manufacturing responsibility entry and is expanded one
 * level, filtered by getType() and whereExp.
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
 * This class is used to expand the Supplier address.
 */
public class GetSupplierAddress extends GetCustomSearchResultList {

	@Override
	public Serializable execute() {
		List<Serializable> rows = new ArrayList<Serializable>();
		// Called before the expansion below, which uses the inherited whereExp.
		buildCondition();
		List<String> selects = new ArrayList<String>();
		selects.add("id");
		String targetObjectId = (String) programMap.get("objectId");
		BulkMaterialCommit bmc = new BulkMaterialCommit(targetObjectId);
		List<Map<String, String>> manufacturingResponsibility = bmc.getManufacturingResponsibility(selects, null);
		// No manufacturing responsibility gives null rather than an empty list.
		if (manufacturingResponsibility == null || manufacturingResponsibility.size() == 0) {
			return null;
		} else {
			// Only the first entry is used.
			Map<String, String> relatedObject = manufacturingResponsibility.get(0);
			String locationId = relatedObject.get("id");
			List<String> objectSelects = new ArrayList<String>();
			objectSelects.add("id");
			List<String> relSelects = new ArrayList<String>();
	        relSelects.add("id[connection]");
	        SurrogateObject location = new SurrogateObject(locationId);
	        // Each row has the object id and the connection id.
	        rows = (List<Serializable>) (List)location.getRelatedObjects(AAConstants.REL_ORGANIZATION_LOCATION, getType(), false, true, 1, objectSelects, relSelects, whereExp, "", "", "", null);
		}
		return (Serializable) rows;
	}
}
