/*
 * Adds sub-product handling to a current assortment order that is either a pack or a set.
 * Releasing runs the inherited release, then opens the released order by the returned id and
 * either copies this order's sub products onto it on first release or refreshes the ones already
 * there. copyAssortmentSubProductDetail copies another order's sub products under this one,
 * rebuilding each copy's links, sizes and BOM. Subclasses supply addPackAndSetInterface.
 */
package com.calnera.apps.app.assortment.ordering.ps;

import com.calnera.apps.app.assortment.Assortment;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.ps.CurrentAOSubProductBOM;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCurrentAssortmentOrderPS extends CurrentAssortmentOrder implements Assortment {

    private static final long serialVersionUID = 20090911L;

    /**
     * Default constructor
     */
    public AbstractCurrentAssortmentOrderPS() {
        super();
    }

    /**
     * Constructor with id
     * 
     * @param id
     */
    public AbstractCurrentAssortmentOrderPS(String id) {
        super(id);
    }

    /**
     * Constructor with Raw Object
     * 
     * @param object
     */
    public AbstractCurrentAssortmentOrderPS(SurrogateObject object) {
        super(object);
    }
    
    /**
     * Both overloads link this order to sub products through REL_ASSORTMENT_SUB_PRODUCT, by object
     * or by one or more ids.
     */
    public void connectAssortmentSubProduct(SurrogateObject subProduct) {
        this.connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, subProduct);
    }

    public void connectAssortmentSubProduct(String... subProductIds) {
        this.connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, subProductIds);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder#releasedAssortmentOrderProcess
     * ()
     */
    @Override
    public HashMap<String, String> releasedAssortmentOrderProcess() {
        HashMap<String, String> ret = super.releasedAssortmentOrderProcess();
        // Boolean.parseBoolean gives false for a missing key or any text but "true" in any case,
        // so a map without isFirstReleased takes the update branch.
        boolean isFirstReleased = Boolean.parseBoolean(ret.get("isFirstReleased"));
        String createdId = ret.get("id");
        // Passing this order's id lets the released order copy from it directly instead of looking
        // its parent up.
        ReleasedAssortmentOrderPack raop = new ReleasedAssortmentOrderPack(createdId);
        String parentId = this.getObjectId();
        if (isFirstReleased) {
            raop.createAssortmentSubProduct(parentId);
        }
        else {
            raop.updateAssortmentSubProduct();
        }

        return ret;
    }

    /**
     * For each sub product of objAO, makes a new sub product with the same attributes and owner
     * under this order; yesOrSrc is only passed through to the size linking.
     */
    public void copyAssortmentSubProductDetail(CurrentAssortmentOrder objAO, boolean yesOrSrc) {
        Map<String, Double[]> sizeMap = (Map)this.getParentLevelSizes();

        ExpressionBuilder eb = new ExpressionBuilder();
        // Selects, for each of objAO's sub products, the id at the from end of
        // REL_ASSORTMENT_ORDER_SUB_PRODUCT; that object is linked to the copy and used as its BOM
        // source.
        String selAOSubProductId = eb.to(AAConstants.REL_ASSORTMENT_ORDER_SUB_PRODUCT).from().id().toString();

        List<String> listSelect = new ArrayList<String>();
        listSelect.add("id");
        listSelect.add(selAOSubProductId);
        List<Map<String, String>> listAOSubProducts = (List)objAO.getAssortmentSubProduct(listSelect, null);
        for (Map<String, String> mapAOSubProduct : listAOSubProducts) {
            String suId = mapAOSubProduct.get("id");
            String aoSuId = mapAOSubProduct.get(selAOSubProductId);
            AssortmentSubProduct origSubProduct = new AssortmentSubProduct(suId);
            AssortmentSubProduct subProduct = new AssortmentSubProduct();
            try {
                Map<String, String> attr = origSubProduct.getAttributeValues();

                String bomId = subProduct.createAssortmentSubProduct(attr);
                subProduct.setOwner(origSubProduct.getOwner());
                subProduct.bringConnectFromOriginObject(origSubProduct);
                subProduct.connectAssortmentSubProduct(this);
                AssortmentSubProduct aoSu = new AssortmentSubProduct(aoSuId);
                aoSu.connectAssortmentOrderSubProduct(subProduct);
                // Connect Size
                List data = (List)origSubProduct.getSubProductSizeMapping();
                // Sizes follow the original's size mapping, matched against this order's
                // parent-level sizes read once before the loop.
                subProduct.connectSubProductLevelSizes(data, (Map)sizeMap, yesOrSrc);

                // CopyBOM
                CurrentAOSubProductBOM objRelBOM = new CurrentAOSubProductBOM(bomId);
                objRelBOM.createBOMFromAssortment(aoSuId);
            }
            catch (Exception e) {
                LogUtil.error(AOConsts.PACKAGE_NAME, e.toString(), e);
                throw new FrameworkException(e);
            }
            // Runs outside the try, so its exceptions reach the caller unwrapped and unlogged.
            subProduct.connectAssortmentSubProductBMCDetailToAssortment(getId());
        }

    }

    /**
     * Implemented by subclasses to add the pack or set interface to the object with this id, or to
     * this order when it is null.
     */
    protected abstract void addPackAndSetInterface(String objectId);
}
