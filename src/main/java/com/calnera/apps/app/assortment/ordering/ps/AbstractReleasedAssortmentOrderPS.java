/*
 * Builds and maintains the released copy of a current assortment order.
 * createReleasedAssortmentOrderLine creates the released object and copies the current order's
 * attributes; createAssortmentSubProduct clones every sub product of the source order onto it, and
 * updateAssortmentSubProduct later brings already released sub products back in line with their
 * sources. Each cloned or refreshed sub product gets size links from a source size mapping, a BOM
 * built or refreshed under the running user's name, and its BMC detail linked to this order.
 * Subclasses decide between the pack and set interface.
 */
package com.calnera.apps.app.assortment.ordering.ps;

import com.calnera.apps.app.assortment.Assortment;
import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.ps.ReleasedAOSubProductBOM;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.assortment.ordering.ReleasedAssortmentOrder;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractReleasedAssortmentOrderPS extends ReleasedAssortmentOrder implements Assortment  {

    private static final long serialVersionUID = 20090911L;

    /**
     * Default constructor.
     */
    public AbstractReleasedAssortmentOrderPS() {
    }

    /**
     * Constructor with ID.
     * @param id
     */
    public AbstractReleasedAssortmentOrderPS(String id) {
        super(id);
    }

    /**
     * Constructor with Raw Object.
     * @param object
     */
    public AbstractReleasedAssortmentOrderPS(SurrogateObject object) {
       super(object);
    }
    
    public void connectAssortmentSubProduct(SurrogateObject subProduct) {
        this.connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, subProduct);
    }
    
    public void connectAssortmentSubProduct(String... subProductIds) {
        this.connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, subProductIds);
    }
    
    @Override
    public void createReleasedAssortmentOrderLine(
            CurrentAssortmentOrder objAO) {
        try {
            // The object must exist before the lines below, which use its new id; the name comes
            // from the current order's name data.
            this.create("type_ReleasedAssortmentOrder", "policy_AssortmentOrder", "", "", objAO.getData("name"), "",
                    null);
            this.addPackAndSetInterface(this.getObjectId());
            // Copy attributes from the current AO
            Map<String, String> mapAttributes = this.bringAttributeFromCurrentAO(objAO);
            this.setAttributeValues(mapAttributes);

        }
        catch (Exception e) {
            LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
    }

    protected abstract void addPackAndSetInterface(String objectId);

    protected void createAssortmentSubProduct(String sourceObjId) {

        ExpressionBuilder eb = new ExpressionBuilder();
        // Each selector reads the id at the to end of one relationship leaving a source sub
        // product: customer choice, product, and the SUC and LUC sub products.
        String selCustomerChoiceId = eb.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().id().toString();
        String selProjectId = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id().toString();
        String selSUCSubId = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to().id().toString();
        String selLUCSubId = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_LUC_SUB_PRODUCT).to().id().toString();

        List<String> listSelect = new ArrayList<String>();
        listSelect.add("id");
        listSelect.add(selCustomerChoiceId);
        listSelect.add(selProjectId);
        listSelect.add(selSUCSubId);
        listSelect.add(selLUCSubId);

        String targetObjectId = this.getObjectId();

        // With a null sourceObjId the source is the object at the from end of
        // REL_RELEASED_ASSORTMENT_ORDER pointing at this order; releasedAssortmentOrderProcess in
        // the current-order class always passes its own id.
        String originParentId = sourceObjId;
        if (originParentId == null) {
            ExpressionBuilder bParent = new ExpressionBuilder();
            String selParentObjectId = bParent.to(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).from().id().toString();
            originParentId = this.getData(selParentObjectId);
        }
        
        AssortmentObject origParent = new AssortmentObject(originParentId);
        List<Map<String, String>> assortmentSubProducts = (List)origParent.getAssortmentSubProduct(listSelect, null);
        // Parent-level sizes come from the source order, not from this one, and are read once for
        // the whole loop.
        Map<String, Double[]> sizeMap = (Map)origParent.getParentLevelSizes();
        
        // Read once and stamped on every BOM created in the loop.
        String userName = RunningState.getUser().getUserName();
        for (Map<String, String> mapSubProduct : assortmentSubProducts) {
            String origId = mapSubProduct.get("id");
            String customerChoiceId = mapSubProduct.get(selCustomerChoiceId);
            String projectId = mapSubProduct.get(selProjectId);
            String sucId = mapSubProduct.get(selSUCSubId);
            String lucId = mapSubProduct.get(selLUCSubId);

            // The copy is joined to its source through REL_RELEASED_ASSORTMENT_SUB_PRODUCT with
            // the source at the from end, the link updateAssortmentSubProduct follows back.
            AssortmentSubProduct subProduct = releaseCopyAssortmentSubProducts(origId, projectId, customerChoiceId, targetObjectId, sucId, lucId,
                    AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT);

            // Connect Size
            AssortmentSubProduct subProductOrigin = new AssortmentSubProduct(origId);
            List data = (List)subProductOrigin.getSubProductSizeMapping();
            // Size links of the copy mirror the source sub product's mapping; the flag is fixed to
            // true here.
            subProduct.connectSubProductLevelSizes(data, (Map)sizeMap,true);
            // BOM
            String newId = subProduct.getObjectId();
            ReleasedAOSubProductBOM objReleasedBOM = new ReleasedAOSubProductBOM(newId);
            objReleasedBOM.setCurrentUserName(userName);
            // The BOM is keyed by the copy's id and filled from the source sub product's BOM.
            objReleasedBOM.createBOMFromAssortment(origId);
            // Connect BMC detail to the assortment
            subProduct.connectAssortmentSubProductBMCDetailToAssortment(targetObjectId);
        }
    }

    /**
     * Collects, over all of this order's sub products, the ids selected on the SUC and LUC
     * relationships themselves and removes those links in one SurrogateRelationship.disconnect
     * call.
     */
    protected void disconnectOriginAOSUCAndLUCSubProduct() {
        String selSUCSubIdFromCurrentAO = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).id().toString();
        String selLUCSubIdFromCurrentAO = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_LUC_SUB_PRODUCT).id().toString();
        List<String> listSelect = new ArrayList<String>();
        listSelect.add("id");
        listSelect.add(selSUCSubIdFromCurrentAO);
        listSelect.add(selLUCSubIdFromCurrentAO);
        List<String> disConnectIds = new ArrayList<String>();
        List<Map<String, String>> assortmentSubProducts = (List)getAssortmentSubProduct(listSelect, null);
        for (Iterator<Map<String, String>> iterator = assortmentSubProducts.iterator(); iterator.hasNext();) {
            Map<String, String> mapAssortmentSP = iterator.next();
            String currentSUCId = mapAssortmentSP.get(selSUCSubIdFromCurrentAO);
            // Null or empty ids are skipped; for a sub product with an SUC link and no LUC link
            // only one id is added.
            if (null != currentSUCId && currentSUCId.length() > 0) {
                disConnectIds.add(currentSUCId);
            }
            String currentLUCId = mapAssortmentSP.get(selLUCSubIdFromCurrentAO);
            if (null != currentLUCId && currentLUCId.length() > 0) {
                disConnectIds.add(currentLUCId);
            }
        }
        // Disconnect is called only when at least one id was collected.
        if (null != disConnectIds && disConnectIds.size() > 0) {
            SurrogateRelationship.disconnect(disConnectIds.toArray(new String[disConnectIds.size()]));
        }
    }

    /**
     * Refreshes every sub product already on this released order from its source. SUC, LUC and
     * size links are dropped first, then each sub product gets sizes, a refreshed BOM, its BMC
     * detail and, where the source has them, its SUC and LUC links again.
     */
    protected void updateAssortmentSubProduct() {

        String userName = RunningState.getUser().getUserName();
        // Both selectors step from a released sub product back to its source through
        // REL_RELEASED_ASSORTMENT_SUB_PRODUCT and read the source's SUC or LUC target id, so the
        // links are rebuilt from the source rather than from the ones being removed.
        String selSUCSubIdFromReleased = new ExpressionBuilder().to(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT).from().from(
                AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to().id().toString();
        String selLUCSubIdFromReleased = new ExpressionBuilder().to(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT).from().from(
                AAConstants.REL_ASSORTMENT_LUC_SUB_PRODUCT).to().id().toString();

        List<String> listSelect = new ArrayList<String>();
        listSelect.add("id");
        listSelect.add(selSUCSubIdFromReleased);
        listSelect.add(selLUCSubIdFromReleased);

        //Disconnect Origin Current AO SUC and LUC
        this.disconnectOriginAOSUCAndLUCSubProduct();
        //Disconnect AO SP Size
        this.disconnectAllSubProductSize();
        // Read after the size links are dropped, from this order's own parent-level sizes.
        Map<String, Double[]> sizeMap = (Map)this.getParentLevelSizes();
        
        List<Map<String, String>> assortmentSubProducts = (List)this.getAssortmentSubProduct(listSelect, null);
        String parentObjectId = this.getObjectId();
        for (Map<String, String> mapSubProduct : assortmentSubProducts) {
            String origSPId = mapSubProduct.get("id");
           
            AssortmentSubProduct subProductRel = new AssortmentSubProduct(origSPId);
            // releasedSPId holds the source sub product at the from end of
            // REL_RELEASED_ASSORTMENT_SUB_PRODUCT; its size mapping is applied to the released sub
            // product origSPId.
            String releasedSPId = subProductRel.getData(new ExpressionBuilder().to(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT).from().id().toString());
            AssortmentSubProduct subProductRefRel = new AssortmentSubProduct(releasedSPId);
            List data = (List)subProductRefRel.getSubProductSizeMapping();
            subProductRel.connectSubProductLevelSizes(data, (Map)sizeMap, true);
            
            // The BOM on the released sub product is refreshed in place, under the user read
            // before the loop.
            ReleasedAOSubProductBOM boM = new ReleasedAOSubProductBOM(origSPId);
            boM.setCurrentUserName(userName);
            boM.refreshBOM();
            AssortmentSubProduct subProduct = new AssortmentSubProduct(origSPId);
            subProduct.connectAssortmentSubProductBMCDetailToAssortment(parentObjectId);

            // Reconnect SUC and LUC sub products
            String currentSUCSPId = mapSubProduct.get(selSUCSubIdFromReleased);
            // Only non-empty source ids are reconnected, so a source without an SUC or LUC link
            // leaves the released sub product without one.
            if (null != currentSUCSPId && currentSUCSPId.length() > 0) {
                subProduct.connectAssortmentSUCSubProduct(currentSUCSPId);
            }

            String currentLUCSPId = mapSubProduct.get(selLUCSubIdFromReleased);
            if (null != currentLUCSPId && currentLUCSPId.length() > 0) {
                subProduct.connectAssortmentLUCSubProduct(currentLUCSPId);
            }

        }
    }
    
    /**
     * Creates one new sub product from the source's attributes and owner, links it to the given
     * customer choice, product and target order, and to its source through the given relationship;
     * any failure is logged and rethrown as FrameworkException.
     */
    private AssortmentSubProduct releaseCopyAssortmentSubProducts(String sourceId, String projectId, String customerChoiceId,
            String targetId, String sucSubId, String lucSubId, String relationship) {
        AssortmentSubProduct subProduct = new AssortmentSubProduct();
        try {
            AssortmentSubProduct origSubProduct = new AssortmentSubProduct(sourceId);
            subProduct.createAssortmentSubProduct(origSubProduct.getAttributeValues());

            subProduct.setOwner(origSubProduct.getOwner());
            
            subProduct.connectAassortmentSubProductCustomerChoice(customerChoiceId);
            subProduct.connectAssortmentSubProductProduct(projectId);
            subProduct.connectAssortmentSubProduct(targetId);
            subProduct.connectFrom(relationship, sourceId);
            // SUC and LUC links are made only for non-empty ids, matching the checks in
            // updateAssortmentSubProduct.
            if (null != sucSubId && sucSubId.length() > 0) {
                subProduct.connectAssortmentSUCSubProduct(sucSubId);
            }
            if (null != lucSubId && lucSubId.length() > 0) {
                subProduct.connectAssortmentLUCSubProduct(lucSubId);
            }
            
        }
        catch (Exception e) {
            LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
        return subProduct;
    }
}
