/*
 * Updates an existing Time and Action record that has a product and, optionally, materials without
 * sub-products, then rebuilds its events. The description is always replaced, but attributes are
 * replaced only when a non-empty map is given. The inherited product and material services are
 * run. Missing links from each material to the product detail and to the TnA are gathered and
 * connected in two batched calls, and the dependency material is replaced when it changes. The
 * template map is taken before any service runs, and an updated template in either service clears
 * the calculated dates before the rebuild.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.util.EventsBuilder;
import com.calnera.apps.app.tna.util.TnADetailWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractUpdateTnADataService extends BaseTnADataService {

    public void execute() {
        TimeAndAction tna = getTnA();
        tna.setDescription(tnaMd.getDescription());

        Map<String, String> attributeMap = tnaMd.getAttributeMap();
        // An empty or null attribute map leaves the existing attribute values untouched.
        if (attributeMap != null && attributeMap.size() > 0) {
            tna.setAttributeValues(attributeMap);
        }

        Map<String, TimeAndAction> tnADetailTemplate = (Map) tna.getTnADetailTemplateMap();

        UpdateTnAProductDetailDataService updateTnAProdDetailDataService = (UpdateTnAProductDetailDataService) prodDataService;
        updateTnAProdDetailDataService.setMetaData(prodMd);
        updateTnAProdDetailDataService.execute();
        TnAProductDetail tnaProductDetail = updateTnAProdDetailDataService.getProductDetail().getData();
        // Check to see if the existing template has been updated
        boolean hasUpdatedTemplate = updateTnAProdDetailDataService.hadUpdatedTemplate();

        List<TnAMaterialDetail> activeMaterialDetails = new ArrayList<TnAMaterialDetail>();

        // Without material metadata only the product is updated; the event rebuild still uses the
        // materials already connected to the TnA.
        if (mtrlMd != null) {
            // update materials
            UpdateTnAMaterialDetailsDataService updateTnAMtrlDetailDataService = (UpdateTnAMaterialDetailsDataService) mtrlDataService;
            updateTnAMtrlDetailDataService.setMetaData(mtrlMd);
            updateTnAMtrlDetailDataService.execute();

            List<TnADetailWrapper> materialDetails = (List) updateTnAMtrlDetailDataService.getMaterialDetails();
            if (!hasUpdatedTemplate) {
                hasUpdatedTemplate = updateTnAMtrlDetailDataService.hadUpdatedTemplate();
            }

            // Sets collect the object ids of materials that lack each link, so a material
            // appearing twice is connected once, and each relationship gets a single connectTo
            // call with the whole array.
            Set<String> connectToTnASet = new HashSet<String>();
            Set<String> connectToTnAProductSet = new HashSet<String>();

            for (TnADetailWrapper wrapper : materialDetails) {
                TnAMaterialDetail tnaMaterialDetail = (TnAMaterialDetail) wrapper.getData();

                String relTnaProdMatId = tnaMaterialDetail.getFromRelationshipId(tnaProductDetail, TnAConsts.REL_TNA_PRODUCT_MATERIAL);
                // A null or empty relationship id means no link exists yet from this product
                // detail to the material.
                if (relTnaProdMatId == null || relTnaProdMatId.length() == 0) {
                    connectToTnAProductSet.add(tnaMaterialDetail.getObjectId());
                }

                String relTnADetailId = tnaMaterialDetail.getFromRelationshipId(tna, TnAConsts.REL_TNA_DETAIL);
                if (relTnADetailId == null || relTnADetailId.length() == 0) {
                    connectToTnASet.add(tnaMaterialDetail.getObjectId());
                }
            }

            // Skipped when every material is already linked, so connectTo is never called with an
            // empty array.
            if (connectToTnASet.size() > 0) {
                tna.connectTo(TnAConsts.REL_TNA_DETAIL, connectToTnASet.toArray(new String[] {}));
            }

            if (connectToTnAProductSet.size() > 0) {
                tnaProductDetail.connectTo(TnAConsts.REL_TNA_PRODUCT_MATERIAL, connectToTnAProductSet.toArray(new String[] {}));
            }

            // Get Dependency Material Id
            TnAMaterialDetail dependencyMaterialDetail = tnaProductDetail.getDependencyMaterialDetail();
            // A differing replacement is swapped in. When no dependency existed before, the new
            // one is connected, and a null new dependency leaves the old one in place.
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
        // Wraps each id from the TnA's current material list, so events are rebuilt for all
        // materials on the TnA, including those this update did not touch.
        for (Map map : mtrlList) {
            String objId = (String) map.get("id");
            activeMaterialDetails.add(new TnAMaterialDetail(objId));
        }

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
