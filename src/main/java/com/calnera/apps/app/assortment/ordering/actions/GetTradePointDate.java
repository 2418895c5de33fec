/*
 * Returns the trade point date of a current assortment order. A sub product is first replaced by
 * the object on the from side of REL_ASSORTMENT_SUB_PRODUCT. While the date is read, an empty map
 * is placed under "aaIdMapList" in the running-state container. It is removed in a finally block,
 * even if the read throws.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.HashMap;

/**
 *Get TradePoint Date
 * <p>
 *
 */
public class GetTradePointDate implements TextAction {

    private SurrogateObject businessObject = null;

    public String execute() {
        String objectId = businessObject.getObjectId();
        // if AssortmentSubProduct,get its AssortmentOrder
        if(businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
            objectId = businessObject.getData(new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT)
                    .from().id().toString());
            if(objectId != null && objectId.length() > 0){
                // Also replaces the businessObject field, so after execute the getter returns the
                // order rather than the sub product.
                businessObject = new SurrogateObject(objectId);
            }
        } 
        CurrentAssortmentOrder currentAO = new CurrentAssortmentOrder(objectId);
        String tradePointDate = "";
        HashMap aaIdMapList = new HashMap();
        // Registered under "aaIdMapList" just before the read; the finally block removes the same
        // key whether the read returns or throws.
        RunningState.getContainer().put("aaIdMapList", aaIdMapList);
        try {
            tradePointDate = currentAO.getTradePointDate();
        } finally {
            RunningState.getContainer().remove("aaIdMapList");
        }

        return tradePointDate;
    }

    /**
     * @return Returns the businessObject.
     */
    public SurrogateObject getBusinessObject() {
        return this.businessObject;
    }

    /**
     * @param businessObject
     *            The businessObject to set.
     */
    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }
}
