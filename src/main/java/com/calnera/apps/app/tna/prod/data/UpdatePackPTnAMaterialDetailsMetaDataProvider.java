/*
 * Extends the pack create-time material-detail metadata for updates by repointing its object id at
 * the existing TnA material detail from the selected row.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;

import java.util.Map;

public class UpdatePackPTnAMaterialDetailsMetaDataProvider extends CreatePackPTnAMaterialDetailsMetaDataProvider {

	@Override
	protected void modifyMetaData(TnAMaterialDetailMetaData materialDetailMetaData, Map<String, ?> selectBusObjectData) {

		// The parent fills the metadata first, and the object id is then overwritten, so this
		// assignment must stay after the super call.
		super.modifyMetaData(materialDetailMetaData, selectBusObjectData);

		String mtrlDetailId = (String) selectBusObjectData.get(SELECT_TNA_MATERIAL_DETAIL_ID_EXPR);
		materialDetailMetaData.setObjectId(mtrlDetailId);
	}

	@Override
	protected String getAsstTnAMaterialDetailWhereCondition() {

		return "";
	}
}
