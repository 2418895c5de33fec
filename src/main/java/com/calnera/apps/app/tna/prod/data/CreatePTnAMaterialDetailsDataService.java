package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.data.CreateTnAMaterialDetailsDataService;
import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;

/**
 * PTnA material detail data service. Besides the default connections, links
 * each TnA Material Detail to its assortment TnA material detail.
 * 
 * 
 */
public class CreatePTnAMaterialDetailsDataService extends CreateTnAMaterialDetailsDataService {

    /**
     * The default connections are made first, then the link to the assortment TnA material detail.
     * The provider sets that id only for entries included in TnA.
     */
    protected void connectMaterialDetail(TnAMaterialDetail materialDetail, TnAMaterialDetailMetaData metaData) {
        super.connectMaterialDetail(materialDetail, metaData);
        SurrogateObject asstTnAMtrlObj = new SurrogateObject(metaData.getAssortmentTnAMtrlId());
        materialDetail.connectAssortmentTnAMaterialDetail(asstTnAMtrlObj);
    }

}
