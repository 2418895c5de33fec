/*
 * Creates a new Time and Action record together with its product detail, optional sub-product and
 * material details, and its events, linking each new detail as soon as it exists. execute runs a
 * fixed sequence: the subclass makes the TnA from the inherited TnA metadata, then the inherited
 * product, sub-product and material services are cast to their create types, given their metadata
 * and run. Each result is connected to the TnA or to its parent detail. Sub-products and materials
 * are created only when both of their metadata are present. Events are built last, and the
 * calculated dates are then copied to plan dates.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.TnASubProductDetail;
import com.calnera.apps.app.tna.util.EventsBuilder;
import com.calnera.apps.app.tna.util.TnADetailWrapper;
import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;
import com.calnera.apps.app.tna.util.TnAMetaData;
import com.calnera.apps.app.tna.util.TnASubProductDetailMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCreateSPTnADataService extends BaseTnADataService {

    public void execute() {

        TimeAndAction tna = createTnA(tnaMd);

        // The inherited service must be a CreateTnAProductDetailDataService or this cast throws
        // ClassCastException; setMetaData has to come before execute so the service works on the
        // product metadata.
        CreateTnAProductDetailDataService createTnAProdDetailDataService = (CreateTnAProductDetailDataService) prodDataService;
        createTnAProdDetailDataService.setMetaData(prodMd);
        createTnAProdDetailDataService.execute();

        TnAProductDetail tnaProductDetail = createTnAProdDetailDataService.getProductDetail().getData();

        //connect tna product detail
        tna.connectTnADetail(tnaProductDetail);

        List<TnAMaterialDetail> materialDetailList = null;

        // Both metadata are required; if either is null, no sub-products or materials are made,
        // materialDetailList stays null and EventsBuilder receives null for the materials.
        if (subProdMd != null && mtrlMd != null) {
            // Maps each sub-product's product id to its created detail so each material can find
            // its parent by the product id in its own metadata; a repeated product id keeps only
            // the last sub-product.
            Map<String, TnASubProductDetail> subProdTemplateMap = new HashMap<String, TnASubProductDetail>();
            //create sub products
            CreateTnASubProductDetailDataService createTnASubProdDetailDataService = (CreateTnASubProductDetailDataService) subProdDataService;
            createTnASubProdDetailDataService.setMetaData(subProdMd);
            createTnASubProdDetailDataService.execute();

            for (TnADetailWrapper wrapper : createTnASubProdDetailDataService.getSubProductDetails()) {
                TnASubProductDetail subProductDetail = (TnASubProductDetail) wrapper.getData();
                //connect Sub Product Details
                tnaProductDetail.connectTnASubProduct(subProductDetail);

                // Inside this loop the local name shadows the inherited sub-product metadata
                // field.
                TnASubProductDetailMetaData subProdMd = (TnASubProductDetailMetaData) wrapper.getMetaData();
                subProdTemplateMap.put(subProdMd.getProductId(), subProductDetail);
            }

            //create materials
            CreateTnAMaterialDetailsDataService createTnAMtrlDetailDataService = (CreateTnAMaterialDetailsDataService) mtrlDataService;
            createTnAMtrlDetailDataService.setMetaData(mtrlMd);
            createTnAMtrlDetailDataService.execute();

            List<TnADetailWrapper> materialDetails = (List) createTnAMtrlDetailDataService.getMaterialDetails();

            //TnA Material Details
            materialDetailList = new ArrayList<TnAMaterialDetail>();

            for (TnADetailWrapper wrapper : materialDetails) {
                TnAMaterialDetail materialDetail = (TnAMaterialDetail) wrapper.getData();
                tna.connectTnADetail(materialDetail);

                TnAMaterialDetailMetaData mtrlMd = (TnAMaterialDetailMetaData) wrapper.getMetaData();

                // A material whose product id matches no sub-product is still connected to the TnA
                // and listed for events, but it is not linked under any sub-product.
                TnASubProductDetail subProductDetail = subProdTemplateMap.get(mtrlMd.getProductId());
                //connect Sub product with Material
                if (subProductDetail != null) {
                    subProductDetail.connectTnAProductMaterial(materialDetail);
                }

                materialDetailList.add(materialDetail);
            }

            // A dependency material is attached to the product detail only when the material
            // service returns one.
            TnAMaterialDetail dependencyMaterialDetail = createTnAMtrlDetailDataService.getDependencyMaterial();
            if (dependencyMaterialDetail != null) {
                tnaProductDetail.connectTnADependencyMaterial(dependencyMaterialDetail);
            }
        }

        // create events
        EventsBuilder eventsBuilder = new EventsBuilder(tna, tnaProductDetail, materialDetailList);
        eventsBuilder.build();

        // Copy calculated dates to plan dates
        tna.copyCalculatedDateToPlanDate();
    }

    /**
     * Create a Time And Action Object
     */
    protected abstract TimeAndAction createTnA(TnAMetaData metaData);
}
