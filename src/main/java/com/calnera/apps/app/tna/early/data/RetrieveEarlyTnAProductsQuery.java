/*
 * Lists the ids of the products related to a TnA, each as a one-entry map under "id", with the
 * TnA's main product moved to the front. The main product's id comes from the "id" entry of
 * getProductInfo.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.tna.TimeAndAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data Service that lists the products related to a TnA, with its main product first.
 */
public class RetrieveEarlyTnAProductsQuery extends BaseQueryDataService {
	private String objectId = null;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Serializable execute() {
		List<Map<String, String>> products = new ArrayList<Map<String, String>>();
		Map<String, String> dataMap = null;

		TimeAndAction tna = new TimeAndAction(getObjectId());
		Map objAttrs = tna.getProductInfo();
		String mainProduct = (String) objAttrs.get("id");

		String[] productIds = tna.getAllRelatedProductIds();
		for (String pid : productIds) {
			dataMap = new HashMap<String, String>();
			dataMap.put("id", pid);
			if (mainProduct.equals(pid)) {
				// Each match goes to index 0; if the main product id occurs more than once, the
				// last occurrence ends up first.
				products.add(0, dataMap);
			} else {
				products.add(dataMap);
			}
		}

		return (Serializable) products;
	}
}
