/*
 * Pack-style RFQ cost import that reuses the set-style behaviour unchanged, passing the SUC and
 * sub product to its parent.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;

public class BringCostDetailsFromRFQPackStyle extends BringCostDetailsFromRFQSetStyle
{
    public BringCostDetailsFromRFQPackStyle(SupplierUnitCost aSuc,
            SUCSubProduct subProduct)
    {
        super(aSuc, subProduct);
    }
}
