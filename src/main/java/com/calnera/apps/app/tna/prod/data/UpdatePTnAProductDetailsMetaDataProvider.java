/*
 * Adapts the create-time product-detail metadata for updates by giving it the id of the product
 * detail that already hangs off the selected production TnA.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.tna.prod.ProductionTnA;
import com.calnera.apps.app.tna.util.TnABasicProductDetailMetaData;
import com.calnera.apps.domain.DomainConstants;

import java.util.Map;

public class UpdatePTnAProductDetailsMetaDataProvider extends CreatePTnAProductDetailMetaDataProvider {

	@Override
	protected void modifyMetaData(TnABasicProductDetailMetaData materialDetailMetaData, Map<String, ?> selectBusObjectData) {

		// The production TnA id from the selected row is used to fetch that TnA's product detail,
		// and its id becomes the metadata object id.
		String tnaId = (String) selectBusObjectData.get(SELECT_PRODUCTION_TNA_ID_EXPR);
		ProductionTnA tna = new ProductionTnA(tnaId);
		Map productData = tna.getProductDetail(new String[] { DomainConstants.SELECT_ID });
		materialDetailMetaData.setObjectId((String) productData.get(DomainConstants.SELECT_ID));
	}
}
