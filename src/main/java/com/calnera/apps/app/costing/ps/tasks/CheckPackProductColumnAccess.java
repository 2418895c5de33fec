/*
 * Decides whether the pack-product columns apply. The program map's object id is passed to
 * BOMPagePackProductUtil as both object and parent. The method returns true only when the
 * referenced product type equals the Product Pack type, ignoring case.
 */
package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

public class CheckPackProductColumnAccess implements Task<Boolean>
{
    protected ProgramMap programMap          = null;

    /**
     * Constructor.
     * 
     * @param programMap ProgramMap
     */
    public CheckPackProductColumnAccess(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public Boolean execute() {
        String sParentOID = programMap.getObjectId();
        // A quotation id here falls back to the same id, so the lookup still reads that object.
        BOMPagePackProductUtil util = new BOMPagePackProductUtil(sParentOID, sParentOID);
        String refProductType = util.getReferencedProductType();
        if ( refProductType != null  && refProductType.equalsIgnoreCase(RFQConstants.TYPE_PRODUCT_PACK) ) {
            return true;
        }
        return false;
    }

}
