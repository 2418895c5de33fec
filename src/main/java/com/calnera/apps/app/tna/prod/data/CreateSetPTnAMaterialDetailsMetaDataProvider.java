/*
 * Set variant of the material-detail provider: after the base adjustment, it replaces the
 * metadata's product id with the sub product id held in the material map.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;

import java.util.Map;

public class CreateSetPTnAMaterialDetailsMetaDataProvider 
	extends CreatePTnAMaterialDetailsMetaDataProvider {
	
	@Override
	protected void modifyMetaData(TnAMaterialDetailMetaData metaData,
			Map<String, ?> matCol) {
		super.modifyMetaData(metaData, matCol);
		metaData.setProductId(
				(String)matCol.get(SELECT_SUB_PRODUCT_ID));
	}
}
