/*
 * Current assortment order handled as a pack: it tags objects with the pack interface, reads its
 * pack count and releases a line through the inherited release process.
 */
package com.calnera.apps.app.assortment.ordering.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ps.AssortmentPack;
import com.calnera.apps.app.core.SurrogateObject;

public class CurrentAssortmentOrderPack extends AbstractCurrentAssortmentOrderPS implements AssortmentPack {

    private static final long serialVersionUID = 20090911L;

    public CurrentAssortmentOrderPack() {
    }

    public CurrentAssortmentOrderPack(String id) {
        super(id);
    }

    public CurrentAssortmentOrderPack(SurrogateObject obj) {
        super(obj);
    }

    public int getPackCount() {
        // Integer.parseInt throws NumberFormatException if the pack count attribute is empty or
        // not a whole number; "12" gives 12.
        return Integer.parseInt(getAttributeValue(AAConstants.ATTR_PACK_COUNT));
    }

    public void addPackAndSetInterface(String objectId) {
        String id = objectId;
        // A null id falls back to this order's own id.
        if (id == null) {
            id = this.getObjectId();
        }
        SurrogateObject obj = new SurrogateObject(id);
        obj.addInterface(AAConstants.INTERFACE_ASSORTMENT_PACK);
    }
    
    @Override
    public void releasedLine() {
        releasedAssortmentOrderProcess();
    }
    
}
