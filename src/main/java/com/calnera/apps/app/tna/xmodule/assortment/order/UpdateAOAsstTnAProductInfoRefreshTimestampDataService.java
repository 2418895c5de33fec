/*
 * Refreshes the timestamp of the TnA product info linked to one business object. The object may be
 * given directly or as an id, and getBusinessObject builds a SurrogateObject from the id on first
 * use. execute therefore calls getBusinessObject before it reads the field. The linked product
 * info id is read through the assortment TnA product info relationship and, when non-empty, its
 * refresh timestamp is updated.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;

public class UpdateAOAsstTnAProductInfoRefreshTimestampDataService extends BaseUpdateDataService {
    private String objectId = null;
    private SurrogateObject businessObject = null;
    
    public String getObjectId() {
        return objectId;
    }
    
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    
    public SurrogateObject getBusinessObject() {
        // A business object that was set explicitly wins over objectId, and the built object is
        // cached, so once it exists a later setObjectId call has no effect.
        if (businessObject == null && objectId != null) {
            businessObject = new SurrogateObject(objectId);
        }
        return businessObject;
    }
    
    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }
    
    private static final String SELECT_ASSORTMENT_TNA_PRODUCT_INFO_ID_EXPR =
        new ExpressionBuilder().to(TnAConsts.
                                   REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id().toString();
    
    @Override
    public void execute() {
        if (getBusinessObject() != null) {
            String id = businessObject.getData(SELECT_ASSORTMENT_TNA_PRODUCT_INFO_ID_EXPR);
            if (id != null && id.length() > 0) {
                AssortmentTnAProductInfo productInfo = new AssortmentTnAProductInfo(id);
                productInfo.updateRefreshTimestamp();
            }
        }
    }
}
