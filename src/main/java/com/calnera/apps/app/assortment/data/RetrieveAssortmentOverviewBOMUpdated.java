package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.CurrentAABOM;
import com.calnera.apps.app.assortment.bom.CurrentAOBOM;
import com.calnera.apps.app.assortment.bom.ps.CurrentAASubProductBOM;
import com.calnera.apps.app.assortment.bom.ps.CurrentAOSubProductBOM;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentOverviewBOMUpdated extends
		RetrieveTableColumnDataResultQuery {

	@Override
	protected List<Map<String, ?>> prepareResultList() {
		int numObj = objectIds.length;
		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
		String SELECT_SUB_PRODUCT_TYPE = new ExpressionBuilder()
				.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().type()
				.toString();

		String SELECT_SUB_PRODUCT_ID = new ExpressionBuilder()
				.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).to().id()
				.toString();

		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(
				objectIds);
		List<Map<String, String>> rawDataList = objectInfoRetriever
				.getData(new String[] { "id", "type",
						SELECT_SUB_PRODUCT_TYPE, SELECT_SUB_PRODUCT_ID });

		for (int i = 0; i < numObj; i++) {
			Map<String, String> rawData = rawDataList.get(i);
			String objId = rawData.get("id");
			String objType = rawData.get("type");
			Map<String, String> displayData = new HashMap<String, String>();
			boolean updated = false;
			boolean isOAO = AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER
					.equals(objType);
			boolean isAAO = AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION
					.equals(objType);
			if (isAAO || isOAO) {
				if (isOAO) {
					updated = new CurrentAOBOM(objId).isBOMUpdated();
				} else {
					updated = new CurrentAABOM(objId).isBOMUpdated();
				}

				if (!updated) {
					// check sub product
					String subProductId = rawData
							.get(SELECT_SUB_PRODUCT_ID);
					if (subProductId != null) {
						String[] subProductIds = subProductId
								.split("\u0007");
						for (int j = 0; j < subProductIds.length; j++) {
							String subId = subProductIds[j];
							if (isAAO)
								updated = new CurrentAASubProductBOM(subId)
										.isBOMUpdated();
							else {
								updated = new CurrentAOSubProductBOM(subId)
										.isBOMUpdated();
							}
							if (updated)
								break;
						}
					}
				}
			} else if (AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(objType)) {
				String subProductType = rawData
						.get(SELECT_SUB_PRODUCT_TYPE);
				if (AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION
						.equals(subProductType)) {
					updated = (new CurrentAASubProductBOM(objId))
							.isBOMUpdated();
				} else { // only support allocation and order now
					updated = (new CurrentAOSubProductBOM(objId))
							.isBOMUpdated();
				}
			}

			displayData.put("DISPLAY_VALUE",
					String.valueOf(updated));
			resultList.add(displayData);
		}

		return resultList;
	}
}
