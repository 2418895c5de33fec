/*
 * Attaches every new material detail to the style's own product detail, ignoring the
 * component-to-detail map, so materials never land on component product details.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;

import java.util.Map;

/**
 * Data service attach material with style materials
 */
public class AddMaterialToEarlyTnAProcessDataService extends
		AbstractAddMaterialToEarlyTnAProcessDataService {

	@Override
	protected void attachProductDetail(TimeAndAction earlyTnA,
			TnAMaterialDetail materialDetail, Map<String, String> material,
			TnAProductDetail productDetail,
			Map<String, String> productDetailMap) {
		productDetail.connectTnAProductMaterial(materialDetail);
	}
}
