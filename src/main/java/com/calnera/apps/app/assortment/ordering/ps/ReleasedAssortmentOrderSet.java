/*
 * Released assortment order handled as a set: it links sub products through
 * REL_ASSORTMENT_SUB_PRODUCT and tags objects with the set interface when the released line is
 * created.
 */
package com.calnera.apps.app.assortment.ordering.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ps.AssortmentSet;
import com.calnera.apps.app.core.SurrogateObject;

public class ReleasedAssortmentOrderSet extends AbstractReleasedAssortmentOrderPS implements AssortmentSet {
    private static final long serialVersionUID = 20090911L;

    public ReleasedAssortmentOrderSet() {
    }

    public ReleasedAssortmentOrderSet(String id) {
        super(id);
    }

    public ReleasedAssortmentOrderSet(SurrogateObject obj) {
        super(obj);
    }
    
    /**
     * Both overloads put this order at the from end of REL_ASSORTMENT_SUB_PRODUCT, by object or by
     * ids.
     */
    public void connectAssortmentSubProduct(SurrogateObject toAssortmentSubProduct) {
        this.connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, toAssortmentSubProduct);
    }
    
    public void connectAssortmentSubProduct(String... toAssortmentSubProduct) {
        this.connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, toAssortmentSubProduct);
    }

    protected void addPackAndSetInterface(String objectId) {
        String id = objectId;
        // A null id falls back to this order's own id.
        if (id == null) {
            id = this.getObjectId();
        }
        SurrogateObject obj = new SurrogateObject(id);
        obj.addInterface(AAConstants.INTERFACE_ASSORTMENT_SET);
    }
}
