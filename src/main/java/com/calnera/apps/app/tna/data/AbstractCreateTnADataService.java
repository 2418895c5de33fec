/*
 * Creates a new Time and Action record with one product detail and, when material metadata is
 * present, its material details, then builds its events. execute asks the subclass to make the
 * TnA, runs the inherited product service and connects the resulting detail to the TnA. It then
 * runs the inherited material service and connects each material both under the product detail and
 * directly to the TnA. Events are built from the TnA, the product detail and the material list,
 * and calculated dates are copied to plan dates last.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.util.EventsBuilder;
import com.calnera.apps.app.tna.util.TnADetailWrapper;
import com.calnera.apps.app.tna.util.TnAMetaData;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCreateTnADataService extends BaseTnADataService {

    public void execute() {

        TimeAndAction tna = createTnA(tnaMd);

        // The cast throws ClassCastException unless the inherited service is the create variant;
        // its metadata must be set before execute.
        CreateTnAProductDetailDataService createTnAProdDetailDataService = (CreateTnAProductDetailDataService) prodDataService;
        createTnAProdDetailDataService.setMetaData(prodMd);
        createTnAProdDetailDataService.execute();

        TnAProductDetail tnaProductDetail = createTnAProdDetailDataService.getProductDetail().getData();

        //connect tna product detail
        tna.connectTnADetail(tnaProductDetail);

        // Stays null when no material metadata is given, and EventsBuilder is then handed null.
        List<TnAMaterialDetail> materialDetailList = null;

        if (mtrlMd != null) {
            //create materials
            CreateTnAMaterialDetailsDataService createTnAMtrlDetailDataService = (CreateTnAMaterialDetailsDataService) mtrlDataService;
            createTnAMtrlDetailDataService.setMetaData(mtrlMd);
            createTnAMtrlDetailDataService.execute();

            List<TnADetailWrapper> materialDetails = (List) createTnAMtrlDetailDataService.getMaterialDetails();

            //TnA Material Details
            materialDetailList = new ArrayList<TnAMaterialDetail>();

            for (TnADetailWrapper wrapper : materialDetails) {
                TnAMaterialDetail materialDetail = (TnAMaterialDetail) wrapper.getData();

                //connect product with Material
                tnaProductDetail.connectTnAProductMaterial(materialDetail);
                tna.connectTnADetail(materialDetail);

                materialDetailList.add(materialDetail);
            }

            // Only a non-null dependency material is linked to the product detail; without one,
            // the product keeps no dependency link.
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
