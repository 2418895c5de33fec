/*
 * Adds a refresh timestamp to product detail creation. After the inherited template, product and
 * assortment connections, it creates a timestamp object linked to the product id and referencing
 * the new detail.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.tasks.ProductComponentChangeTimestamp;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.util.TnABasicProductDetailMetaData;

import java.util.Collections;

public class CreateTnASPProductDetailDataService extends CreateTnAProductDetailDataService {
	@Override
	protected void connectProductDetail(TnAProductDetail tnaProduct, TnABasicProductDetailMetaData data) {
		super.connectProductDetail(tnaProduct, data);

		// The timestamp is created with no attributes. It is connected only after the parent's
		// connections, so the detail object already exists when it is referenced.
		ProductComponentChangeTimestamp timestamp = new ProductComponentChangeTimestamp();
		timestamp.create(Collections.EMPTY_MAP);
		timestamp.connectTo(ProductEnhanceConstants.REL_REFRESH_TIMESTAMPS,
				new String[] { data.getProductId() });
		timestamp.connectFrom(ProductEnhanceConstants.REL_REFRESH_REFERENCE, tnaProduct);
	}
}
