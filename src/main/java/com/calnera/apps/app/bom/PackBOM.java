/*
 * Pack-type BOM that clones a product BOM component once per sub product and reuses that clone on
 * later requests.
 */
package com.calnera.apps.app.bom;

import com.calnera.apps.app.core.SurrogateObject;

import java.util.HashMap;
import java.util.Map;

public abstract class PackBOM extends PackNSetBOM {

	public PackBOM(String objectId) {
		super(objectId);
	}


	private Map<String, SurrogateObject> soMap = null;


	/**
	 * Get or clone component, cached per sub product.
	 */
	@Override
	protected SurrogateObject getSubProductBOMComponent(
			SurrogateObject auiProductSO,
			String subProductId) {

		SurrogateObject so = null;
		if (this.soMap == null) {
			this.soMap = new HashMap<>();
		}

		// The map is created on first use; only the first request for each sub product id clones.
		if (!this.soMap.containsKey(subProductId)) {
			so = this.cloneProductBOMComponent(auiProductSO, subProductId);
			this.soMap.put(subProductId, so);
		}
		else {
			so = this.soMap.get(subProductId);
		}

		return so;
	}

}
