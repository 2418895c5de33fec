/*
 * Creates or updates Production TnA for a set assortment order. The set parent class first runs
 * its single-set update on the current object and updates the PTnA state. Then one
 * CreatePTnAAction is built and executed for each id from getValidIds(). Each action gets fresh
 * metadata providers and a data service bound to that id, and the material, sub-product and BMC
 * parts are wired in only when isWithMtrl is set.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.tna.data.CreateTnASPProductDetailDataService;
import com.calnera.apps.app.tna.data.CreateTnASubProductDetailDataService;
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
public class ApplyPTnAToExisitingSetAODataService extends ApplyTnAAttrToExisitingSetAODataService {

    @Override
    protected void runPTnACreateUpdateAction(List<String> ids) {

        List<String> list = new ArrayList<String>();
        list.add(getObjectId());
        // The parent step gets a one-element list holding only this service's own object id, and
        // it runs before any of the per-id actions below.
        super.runPTnACreateUpdateAction(list);

        // Each id here gets its own providers and data service, so nothing is shared between
        // iterations.
        List<String> validIDs = getValidIds();
        for (String objectId : validIDs) {

            //Builds MD Provider for Production TnA Product Detail Attributes
            CreatePTnAProductDetailMetaDataProvider prodMDProvider = new CreatePTnAProductDetailMetaDataProvider();
            prodMDProvider.setObjectId(objectId);

            //Builds MD Provider for Production TnA Attributes
            CreatePTnAMetaDataProvider tnaMDProvider = new CreatePTnAMetaDataProvider();
            tnaMDProvider.setObjectId(objectId);

            //Sets DataService which is used for assortment order data transction
            CreateSPProductionTnADataService dataService = new CreateSPProductionTnADataService();
            dataService.setObjectId(objectId);
            // Set orders use the SP product detail service, not the plain product detail service.
            dataService.setProdDataService(new CreateTnASPProductDetailDataService());
            // The three material-related data services are set under the same flag as the matching
            // providers below, so the data service and the action stay paired.
            if (isWithMtrl) {
                dataService.setMtrlDataService(new CreatePTnAMaterialDetailsDataService());
                dataService.setSubProdDataService(new CreateTnASubProductDetailDataService());
                dataService.setAsstBMCDataService(new UpdatePTnAAssortmentBMCDataService());
            }

            //Create Action for creating/updating Production TnA
            CreatePTnAAction taskAction = new CreatePTnAAction();
            taskAction.setDataService(dataService);
            taskAction.setTnaMdProvider(tnaMDProvider);
            taskAction.setProdMdProvider(prodMDProvider);
            if (isWithMtrl) {
                // Sub-product and material metadata come from set-specific providers, while BMC
                // metadata uses the general PTnA BMC provider; all are bound to the same object
                // id.
                CreateSetPTnASubProductDetailMetaDataProvider subProdMDProvider = new CreateSetPTnASubProductDetailMetaDataProvider();
                subProdMDProvider.setObjectId(objectId);
                CreateSetPTnAMaterialDetailsMetaDataProvider mtrlMDProvider = new CreateSetPTnAMaterialDetailsMetaDataProvider();
                mtrlMDProvider.setObjectId(objectId);
                UpdatePTnAAssortmentBMCMetaDataProvider bmcMDProvider = new UpdatePTnAAssortmentBMCMetaDataProvider();
                bmcMDProvider.setObjectId(objectId);
                taskAction.setMtrlMdProvider(mtrlMDProvider);
                taskAction.setSubProdMdProvider(subProdMDProvider);
                taskAction.setAssortmentBMCProvider(bmcMDProvider);
            }
            // Runs the whole create/update for this id before the next id is processed.
            taskAction.execute();
        }
    }

}
