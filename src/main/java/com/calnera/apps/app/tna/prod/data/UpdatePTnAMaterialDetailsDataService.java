/*
 * Extends material-detail connection so that each new material detail is also linked to the
 * assortment TnA material detail whose id the metadata carries.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.data.UpdateTnAMaterialDetailsDataService;
import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;

public class UpdatePTnAMaterialDetailsDataService extends UpdateTnAMaterialDetailsDataService {

	@Override
	protected void connectMaterialDetail(TnAMaterialDetail newMaterialDetail, TnAMaterialDetailMetaData materialDetailMetaData) {
		
		// The inherited connections are made first, and the assortment link is added on top of
		// them.
		super.connectMaterialDetail(newMaterialDetail, materialDetailMetaData);
		
		newMaterialDetail.connectAssortmentTnAMaterialDetail(new SurrogateObject(materialDetailMetaData.getAssortmentTnAMtrlId()));
	}

}
