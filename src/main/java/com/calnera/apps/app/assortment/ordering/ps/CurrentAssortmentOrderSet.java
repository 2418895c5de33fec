/*
 * Current assortment order handled as a set: it tags objects with the set interface and releases a
 * line through the inherited release process.
 */
package com.calnera.apps.app.assortment.ordering.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ps.AssortmentSet;
import com.calnera.apps.app.core.SurrogateObject;

public class CurrentAssortmentOrderSet extends AbstractCurrentAssortmentOrderPS implements AssortmentSet {

    private static final long serialVersionUID = 20090911L;

    public CurrentAssortmentOrderSet() {
    }

    public CurrentAssortmentOrderSet(String id) {
        super(id);
    }

    public CurrentAssortmentOrderSet(SurrogateObject obj) {
        super(obj);
    }

    public void addPackAndSetInterface(String objectId) {
        String id = objectId;
        // A null id falls back to this order's own id.
        if (id == null) {
            id = this.getObjectId();
        }

        SurrogateObject obj = new SurrogateObject(id);
        obj.addInterface(AAConstants.INTERFACE_ASSORTMENT_SET);
    }

    @Override
    public void connectAssortmentQuantityBySize(SurrogateObject objQuantityBySize) {
        // Forwards unchanged to the parent implementation.
        super.connectAssortmentQuantityBySize(objQuantityBySize);
    }

    /**
     * Runs releasedAssortmentOrderProcess, which creates the released order's sub products on
     * first release and refreshes them afterwards.
     */
    @Override
    public void releasedLine() {
        releasedAssortmentOrderProcess();
    }
}
