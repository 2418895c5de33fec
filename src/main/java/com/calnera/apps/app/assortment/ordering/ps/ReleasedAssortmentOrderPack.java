/*
 * Released assortment order handled as a pack: it links sub products through
 * REL_ASSORTMENT_SUB_PRODUCT, tags objects with the pack interface and reads the pack count.
 */
package com.calnera.apps.app.assortment.ordering.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ps.AssortmentPack;
import com.calnera.apps.app.core.SurrogateObject;

public class ReleasedAssortmentOrderPack extends AbstractReleasedAssortmentOrderPS implements AssortmentPack {

    private static final long serialVersionUID = 20090911L;

    public ReleasedAssortmentOrderPack() {
    }

    public ReleasedAssortmentOrderPack(String id) {
        super(id);
    }

    public ReleasedAssortmentOrderPack(SurrogateObject obj) {
        super(obj);
    }
    
    /**
     * Same link as the inherited overloads: this order sits at the from end of
     * REL_ASSORTMENT_SUB_PRODUCT.
     */
    public void connectAssortmentSubProduct(SurrogateObject toAssortmentSubProduct) {
        this.connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, toAssortmentSubProduct);
    }

    public void connectAssortmentSubProduct(String... toAssortmentSubProduct) {
        this.connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, toAssortmentSubProduct);
    }

    protected void addPackAndSetInterface(String objectId) {
        String id = objectId;
        // A null id falls back to this order's own id; createReleasedAssortmentOrderLine passes
        // the id of the object it just created.
        if (id == null) {
            id = this.getObjectId();
        }

        SurrogateObject obj = new SurrogateObject(id);
        obj.addInterface(AAConstants.INTERFACE_ASSORTMENT_PACK);

    }

    public int getPackCount() {
        // Integer.parseInt throws NumberFormatException for an empty or non-numeric pack count.
        return Integer.parseInt(getAttributeValue(AAConstants.ATTR_PACK_COUNT));
    }
}
