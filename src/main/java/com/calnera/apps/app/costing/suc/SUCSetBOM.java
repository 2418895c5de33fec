package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.bom.SetBOM;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;

/**
 * The <code>SUCSetBOM</code>
 * 
 * The <code>SUCSetBOM</code> class keep track of the BOM maintenance life cycle of the suc set component.
 */
public class SUCSetBOM extends SetBOM {

    /**
     * @param objectId
     */
    public SUCSetBOM(String objectId) {
        super(objectId);
    }

    /**
     * This method will clone Product BOM.
     */
    protected void processCreateBOM() {
        // Triggers stay off for the clone and relink; the finally block restores them even if a
        // step throws.
        try {
            // turn off trigger while the Product BOM is cloned
            turnOffTrigger();

            // A null clone means nothing is disconnected or connected.
            SurrogateObject clonedBomObj = cloneProductBOMComponent();
            // connect the BOM Holder relationship with the cloned BOM.
            if( clonedBomObj != null ) {
                // A null or empty holder id skips the disconnect step.
                if (bomHolderId != null && bomHolderId.length() > 0) {
                    // check if another BOM is connected. if true disconnect it.
                    SurrogateObject so = new SurrogateObject(bomHolderId);
                    // Finds the BOM Holder relationship already pointing at the holder and
                    // disconnects it, so that the holder keeps only the newly cloned BOM.
                    String rel = so.getData(new ExpressionBuilder().to(SUCConstants.REL_BOM_HOLDER).id().toString());
                    if (rel != null) {
                        SurrogateRelationship.disconnect(new String[]{rel});
                    }
                }
                //connect new BOM
                object.connectTo(SUCConstants.REL_BOM_HOLDER, clonedBomObj);
            }
        } catch (Exception Ex) {
            // Failures are rethrown wrapped in a FrameworkException, after the triggers are turned
            // back on.
            throw new FrameworkException(Ex);
        } finally {
            // turn the trigger back on
            turnOnTrigger();
        }
    }

    /**
     * This method will initiate the Product BOM.
     */
    protected void processInitBOM() {
        // Object and selects are assigned before initBOMBase, which is called last.
        object = new SurrogateObject(objectId);
        
        // The product is the "from" end of ProductSupplierUnitCost pointing at this set component.
        selectProduct = new ExpressionBuilder()
                                    .to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
                                    .from()
                                    .id()
                                    .toString();
        selectBOMHolder = new ExpressionBuilder()
                                    .from(SUCConstants.REL_BOM_HOLDER)
                                    .to()
                                    .id()
                                    .toString();
        // The variant is the "from" end of the VariantSUC relationship pointing at this object.
        selectBOMVarient = new ExpressionBuilder()
                                    .to(SUCConstants.REL_VARIANT_SUC)
                                    .from()
                                    .id()
                                    .toString();
        
        initBOMBase();
    }
    
    /**
     * Does nothing for the SUC set BOM.
     */
    public void processRefreshBOM() {
    }

    /**
     * Does nothing for the SUC set BOM.
     */
    public void processSyncBOM() {
    }
}
