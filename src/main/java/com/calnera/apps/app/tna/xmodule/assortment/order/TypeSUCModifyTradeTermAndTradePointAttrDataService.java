/*
 * Refreshes the timestamp on TnA product info reached from a business object. When a business
 * object is set, execute follows the production supplier unit cost relationship one level to
 * assortment orders. For each order it selects the id on the far side of the assortment TnA
 * product info relationship and calls updateRefreshTimestamp on each non-empty id. With no
 * business object set, execute does nothing.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TypeSUCModifyTradeTermAndTradePointAttrDataService extends BaseUpdateDataService {
    private SurrogateObject businessObject;
    
    public SurrogateObject getBusinessObject() {
        return businessObject;
    }
    
    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }
    
    /**
     * Built once, the same string is both the selectable requested and the key read back from each
     * result map, so the two always match.
     */
    private static final String SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR =
        new ExpressionBuilder().to(TnAConsts.
                                   REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id().toString();
    
    @Override
    public void execute() {
        if (getBusinessObject() != null) {
            List selectables = new ArrayList();
            selectables.add(SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR);
            List aoList =
                businessObject.getRelatedObjects(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST,
                                                 AOConsts.TYPE_ASSORTMENT_ORDER,
                                                 true, false, 1, selectables, null, "",
                                                 "");
            for (Object obj : aoList) {
                Map map = (Map)obj;
                String aoId = (String)map.get(SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR);
                // An order with no linked product info gives a null or empty id and is skipped, so
                // no product info is built for it.
                if (aoId != null && aoId.length() > 0) {
                    AssortmentTnAProductInfo productInfo =
                        new AssortmentTnAProductInfo(aoId);
                    productInfo.updateRefreshTimestamp();
                }
            }
        }
    }
}
