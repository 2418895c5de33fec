/*
 * Decides whether the production TnA above the assortment product can still be edited. It reads
 * the current state of that TnA through the product info and rejects the completed and
 * line-dropped states.
 */
package com.calnera.apps.app.tna.prod.rules;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.PTnAStates;
import com.calnera.apps.app.tna.prod.util.AssortmentTnADetailCheckee;

import java.util.Map;

public class CheckTnAUnEditableStatusRule implements Rule {

    /**
     * Follows the same path from the product through the assortment order to the production TnA,
     * but selects its current state instead of its id.
     */
    private static final String SELECT_PRODUCTION_TNA_CURRENT_EXPR = new ExpressionBuilder()
                                .from(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO)
                                .to()
                                .from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER)
                                .to()
                                .current().toString();

    @SuppressWarnings("unchecked")
    @Override
    public boolean validate(Checkee checkee) {
        AssortmentTnADetailCheckee assTnADetail = (AssortmentTnADetailCheckee)checkee;
        Map<String, String> productInfo = (Map) assTnADetail.getProductInfo();
        String productId = productInfo.get("id");
        AssortmentTnAProductInfo matOrderAssUtil = new AssortmentTnAProductInfo(productId);
        String assPlanningStatus = matOrderAssUtil.getData(SELECT_PRODUCTION_TNA_CURRENT_EXPR);
        // equals is called on the constant states, so a null status does not throw; null, and any
        // state other than these two, returns true.
        return ((PTnAStates.COMPLETED.getState().equals(assPlanningStatus))
                ||  (PTnAStates.ASSORTMENT_LINE_DROPPED.getState().equals(assPlanningStatus)))
               ? false : true;
    }
}
