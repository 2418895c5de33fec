/*
 * Updates an existing Time and Action record whose product has sub-products, then rebuilds its
 * events. It replaces the TnA's description and attributes and updates the product, sub-product
 * and material details through the inherited services. A relationship is added only when no
 * existing relationship id is found, and the dependency material is swapped when it changes. The
 * template map is read before any detail service runs. If either the product or the material
 * service reports an updated template, the calculated dates are reset before the rebuild.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.TnASubProductDetail;
import com.calnera.apps.app.tna.util.EventsBuilder;
import com.calnera.apps.app.tna.util.TnADetailWrapper;
import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;
import com.calnera.apps.app.tna.util.TnASubProductDetailMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractUpdateSPTnADataService extends BaseTnADataService {

    public void execute() {
        TimeAndAction tna = getTnA();
        tna.setDescription(tnaMd.getDescription());
        // Attribute values are applied without first checking whether the map is empty.
        tna.setAttributeValues(tnaMd.getAttributeMap());
        // Read before any detail service runs, so rebuild later receives the template map as it
        // stood at the start of this update.
        Map<String, TimeAndAction> tnADetailTemplate = (Map) tna.getTnADetailTemplateMap();

  
        UpdateTnAProductDetailDataService updateTnAProdDetailDataService = (UpdateTnAProductDetailDataService) prodDataService;
        updateTnAProdDetailDataService.setMetaData(prodMd);
        updateTnAProdDetailDataService.execute();
        TnAProductDetail tnaProductDetail = updateTnAProdDetailDataService.getProductDetail().getData();
        // Check to see if the existing template has been updated
        boolean hasUpdatedTemplate = updateTnAProdDetailDataService.hadUpdatedTemplate();

        // Filled only after all connecting is done, from the TnA's own material list, so it holds
        // every material now on the TnA, not just the ones handled here.
        List<TnAMaterialDetail> activeMaterialDetails = new ArrayList<TnAMaterialDetail>();

        // Both metadata are needed; with either one missing, only the product is updated, and
        // events are still rebuilt from the materials already on the TnA.
        if (mtrlMd != null && subProdMd != null) {
            Map<String, TnASubProductDetail> subProdTemplateMap = null;
            // update sub products
            UpdateTnASubProductDetailDataService updateTnASubProdDetailDataService = (UpdateTnASubProductDetailDataService) subProdDataService;
            updateTnASubProdDetailDataService.setMetaData(subProdMd);
            updateTnASubProdDetailDataService.execute();

            subProdTemplateMap = new HashMap<String, TnASubProductDetail>();
            for (TnADetailWrapper wrapper : updateTnASubProdDetailDataService.getSubProductDetails()) {
                TnASubProductDetail subProdDetail = (TnASubProductDetail) wrapper.getData();
                String relTnAProdId = tnaProductDetail.getFromRelationshipId(subProdDetail, TnAConsts.REL_TNA_SUB_PRODUCT);
                // A null or empty relationship id means the sub-product is not yet linked to this
                // product detail, so only unlinked sub-products are connected.
                if (relTnAProdId == null || relTnAProdId.length() == 0) {
                    // Connect Sub Product Details
                    tnaProductDetail.connectTnASubProduct(subProdDetail);
                }
                TnASubProductDetailMetaData subProdMd = (TnASubProductDetailMetaData) wrapper.getMetaData();
                subProdTemplateMap.put(subProdMd.getProductId(), subProdDetail);
            }


            UpdateTnAMaterialDetailsDataService updateTnAMtrlDetailDataService = (UpdateTnAMaterialDetailsDataService) mtrlDataService;
            updateTnAMtrlDetailDataService.setMetaData(mtrlMd);
            updateTnAMtrlDetailDataService.execute();

            List<TnADetailWrapper> materialDetails = (List) updateTnAMtrlDetailDataService.getMaterialDetails();
            // Once the product service has reported an updated template, the material service's
            // flag is not consulted.
            if (!hasUpdatedTemplate) {
                hasUpdatedTemplate = updateTnAMtrlDetailDataService.hadUpdatedTemplate();
            }

            // Connect Material Details to their Sub Products and to the TnA
            for (TnADetailWrapper wrapper : materialDetails) {
                TnAMaterialDetail tnaMaterialDetail = (TnAMaterialDetail) wrapper.getData();
                TnAMaterialDetailMetaData mtrlMd = (TnAMaterialDetailMetaData) wrapper.getMetaData();
                // A material whose product id matches no sub-product is neither linked under a
                // sub-product nor connected to the TnA in this loop.
                TnASubProductDetail subProdDetail = subProdTemplateMap.get(mtrlMd.getProductId());
                if (subProdDetail != null) {
                    String relTnaProdMatId = tnaMaterialDetail.getFromRelationshipId(subProdDetail, TnAConsts.REL_TNA_PRODUCT_MATERIAL);
                    if (relTnaProdMatId == null || relTnaProdMatId.length() == 0) {
                        subProdDetail.connectTnAProductMaterial(tnaMaterialDetail);
                    }

                    String relTnADetailId = tnaMaterialDetail.getFromRelationshipId(tna, TnAConsts.REL_TNA_DETAIL);
                    if (relTnADetailId == null || relTnADetailId.length() == 0) {
                        tna.connectTnADetail(tnaMaterialDetail);
                    }
                }
            }

            // Get Dependency Material Id
            TnAMaterialDetail dependencyMaterialDetail = tnaProductDetail.getDependencyMaterialDetail();
            TnAMaterialDetail newDependencyMaterialDetail = updateTnAMtrlDetailDataService.getDependencyMaterial();
            //Remove if a old dependency material is not the same as new dependency material
            if (dependencyMaterialDetail != null && newDependencyMaterialDetail != null
                    && !dependencyMaterialDetail.getObjectId().equals(newDependencyMaterialDetail.getObjectId())) {
                // disconnect old dependency material
                tnaProductDetail.disconnectTnADependencyMaterial(dependencyMaterialDetail);
                // Connect new dependency material
                tnaProductDetail.connectTnADependencyMaterial(newDependencyMaterialDetail);
            } else if (dependencyMaterialDetail == null && newDependencyMaterialDetail != null) {
                // Connect new dependency material
                tnaProductDetail.connectTnADependencyMaterial(newDependencyMaterialDetail);
            }
        }

        // Get Material Details
        List<Map> mtrlList = tna.getMaterialDetail(SelectableList.SELECT_OBJECT);
        for (Map map : mtrlList) {
            String objId = (String) map.get("id");
            activeMaterialDetails.add(new TnAMaterialDetail(objId));
        }

        // The reset comes before rebuild, so the rebuild runs on cleared calculated dates whenever
        // a template changed.
        if (hasUpdatedTemplate) {
            tna.resetCalculatedDates();
        }
        EventsBuilder eventBuilder = new EventsBuilder(tna, tnaProductDetail, activeMaterialDetails);
        eventBuilder.rebuild((Map) tnADetailTemplate);
    }

    /**
     * Get TnA Object
     */
    protected abstract TimeAndAction getTnA();
}
