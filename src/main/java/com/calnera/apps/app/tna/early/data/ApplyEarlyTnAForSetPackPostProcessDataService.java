/*
 * Runs the inherited set-pack steps in order: create the early TnA, build its product detail, then
 * connect that detail to the TnA.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.early.EarlyTnA;

public class ApplyEarlyTnAForSetPackPostProcessDataService extends CreateEarlyTnAForSetPackPostProcessDataService {

   
    @Override
    public void execute() {
        EarlyTnA tna = createEarlyTnA();
        TnAProductDetail productDetail = attachProductDetail();
        tna.connectTnADetail(productDetail);
    }
}
