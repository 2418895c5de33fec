/*
 * Adapts the create-time material-detail metadata for updates by pointing it at the existing TnA
 * material detail and its sub product, taken from the selected row.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;

import java.util.Map;

public class UpdatePTnAMaterialDetailsMetaDataProvider extends CreatePTnAMaterialDetailsMetaDataProvider {

	@Override
	protected void modifyMetaData(TnAMaterialDetailMetaData materialDetailMetaData, Map<String, ?> selectBusObjectData) {

		// The row supplies both ids; the object id becomes the existing material detail, and the
		// product id becomes the selected sub product id.
		String materialDetailId = (String) selectBusObjectData.get(SELECT_TNA_MATERIAL_DETAIL_ID_EXPR);
		String productDetailId = (String) selectBusObjectData.get(SELECT_SUB_PRODUCT_ID);
		materialDetailMetaData.setObjectId(materialDetailId);
		materialDetailMetaData.setProductId(productDetailId);
	}

    @Override
    protected String getAsstTnAMaterialDetailWhereCondition() {
        // Overrides the inherited assortment material-detail where-condition with an empty string.
        return "";
    }
}
