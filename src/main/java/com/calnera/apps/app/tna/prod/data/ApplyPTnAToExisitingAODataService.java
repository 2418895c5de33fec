package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.tna.data.CreateTnAProductDetailDataService;
import com.calnera.apps.app.tna.prod.CreatePTnAAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Production TnA attributes navigation command data service map existing
 * assortment order and add TnA attributes. calls
 * {@link ApplyTnAAttrToExisitingAODataService}.
 * 
 * 
 */
public class ApplyPTnAToExisitingAODataService extends ApplyTnAAttrToExisitingAODataService {

    /**
     * The ids argument is not read. The base step runs for this object's own id only, and the
     * per-id actions then run for each id from getValidIds().
     */
    @Override
    protected void runPTnACreateUpdateAction(List<String> ids) {

        List<String> list = new ArrayList<String>();
        list.add(getObjectId());
        super.runPTnACreateUpdateAction(list);

        // An empty list means only the base step runs. Each id gets its own providers, data
        // service and action, so no state carries from one id to the next.
        List<String> validIDs = getValidIds();
        for (String objectId : validIDs) {

            //Builds MD Provider for Production TnA Product Detail Attributes
            CreatePTnAProductDetailMetaDataProvider prodMDProvider = new CreatePTnAProductDetailMetaDataProvider();
            prodMDProvider.setObjectId(objectId);

            //Builds MD Provider for Production TnA Attributes
            CreatePTnAMetaDataProvider tnaMDProvider = new CreatePTnAMetaDataProvider();
            tnaMDProvider.setObjectId(objectId);

            //Sets DataService which is used for assortment order data transction
            CreateProductionTnADataService dataService = new CreateProductionTnADataService();
            dataService.setObjectId(objectId);
            dataService.setProdDataService(new CreateTnAProductDetailDataService());
            // With isWithMtrl false the material and BMC data services stay unset. The block at 51
            // sets the matching providers under the same flag, so the two must change together.
            if (isWithMtrl) {
                dataService.setMtrlDataService(new CreatePTnAMaterialDetailsDataService());
                dataService.setAsstBMCDataService(new UpdatePTnAAssortmentBMCDataService());
            }

            //Create Action for creating/updating Production TnA
            CreatePTnAAction taskAction = new CreatePTnAAction();
            taskAction.setDataService(dataService);
            taskAction.setTnaMdProvider(tnaMDProvider);
            taskAction.setProdMdProvider(prodMDProvider);
            if (isWithMtrl) {
                CreatePTnAMaterialDetailsMetaDataProvider mtrlMDProvider = new CreatePTnAMaterialDetailsMetaDataProvider();
                mtrlMDProvider.setObjectId(objectId);
                UpdatePTnAAssortmentBMCMetaDataProvider bmcMDProvider = new UpdatePTnAAssortmentBMCMetaDataProvider();
                bmcMDProvider.setObjectId(objectId);
                taskAction.setMtrlMdProvider(mtrlMDProvider);
                taskAction.setAssortmentBMCProvider(bmcMDProvider);
            }
            taskAction.execute();
        }
    }

}
