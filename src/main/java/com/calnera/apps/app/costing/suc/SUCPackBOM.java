package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.bom.PackBOM;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;

/**
 * The <code>SUCPackBOM</code>
 * 	The <code>SUCPackBOM</code> class keep track of the BOM maintenance life cycle on the SUC.
 */
public class SUCPackBOM extends PackBOM {
    
    /**
     * @param objectId
     */
    public SUCPackBOM(String objectId) {
        super(objectId);
    }

    /**
     * This method will clone Product BOM.
     */
    protected void processCreateBOM() {
        try {
            // Triggers stay off while the BOM is cloned and relinked; the finally block turns them
            // back on even when a step fails.
            turnOffTrigger();

            // A null clone leaves the existing BOM Holder links untouched.
            SurrogateObject clonedBomObj = cloneProductBOMComponent();
            // connect the BOM Holder relationship with the cloned BOM.
            if( clonedBomObj != null ) {
                // A null or empty holder id skips the disconnect step.
                if (bomHolderId != null && bomHolderId.length() > 0) {
                    // check if another BOM is connected. if true disconnect it.
                    SurrogateObject so = new SurrogateObject(bomHolderId);
                    // Reads the id of the BOM Holder relationship that already points at the
                    // holder, and removes it so that only the new BOM stays connected.
                    String rel = so.getData(new ExpressionBuilder().to(SUCConstants.REL_BOM_HOLDER).id().toString());
                    if (rel != null) {
                        SurrogateRelationship.disconnect(new String[]{rel});
                    }
                }
                //connect new BOM
                object.connectTo(SUCConstants.REL_BOM_HOLDER, clonedBomObj);
            }
        } catch (Exception ex) {
            // Any failure is rethrown as a FrameworkException, after the triggers are restored.
            throw new FrameworkException(ex);
        } finally {
            turnOnTrigger();
        }
    }

    /**
     * This method will initiate the Product BOM.
     */
    protected void processInitBOM() {
        // initBOMBase is called last, after the object and all three select expressions are
        // assigned.
        object = new SurrogateObject(objectId);
        
        // The product is the "from" end of the ProductSupplierUnitCost relationship that points at
        // this SUC.
        selectProduct = new ExpressionBuilder()
                                    .to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
                                    .from()
                                    .id()
                                    .toString();
        // The holder is reached forward from this object through BOM Holder.
        selectBOMHolder = new ExpressionBuilder()
                                    .from(SUCConstants.REL_BOM_HOLDER)
                                    .to()
                                    .id()
                                    .toString();
        selectBOMVarient = new ExpressionBuilder()
                                    .to(SUCConstants.REL_VARIANT_SUC)
                                    .from()
                                    .id()
                                    .toString();
        
        initBOMBase();
    }
    
    
    /**
     * Does nothing for the SUC BOM.
     */
    public void processRefreshBOM() {
    }
    
    /**
     * Does nothing for the SUC BOM.
     */
    public void processSyncBOM() {
    }

}
