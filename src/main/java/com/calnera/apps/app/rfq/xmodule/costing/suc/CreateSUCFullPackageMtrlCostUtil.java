/*
 * Copies each RFQ material cost record into a newly created full-package material cost attribute
 * group, attaches that group to the sub product or else to the supplier unit cost, and then passes
 * the ids of the created groups to one post-processing call. The constructor captures the context,
 * and every read and write in execute uses it. For each non-null entry, execute bulk-copies the
 * cost object's attributes except an excluded set, writes cost and quantity explicitly, derives a
 * currency rate and maps descriptive fields under SUC attribute names. The regular-product flag
 * picks whether the SUC itself or a pack set built from it runs the post-processing.
 */
package com.calnera.apps.app.rfq.xmodule.costing.suc;

import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCFullPackageMaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.MapHelper;
import com.calnera.apps.common.Company;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class CreateSUCFullPackageMtrlCostUtil implements Task<Void>{

    /**
     * Each map is expected to carry the RFQ cost object id under "id"; when the list is null,
     * execute creates nothing and skips post-processing.
     */
    private List<Map<String, String>> mapRFQMaterialCosts = null;
    private SupplierUnitCost suc = null;
    private Context context = null;
    private SUCSubProduct sucSubProduct = null;
    private Quotation quotation = null;
    /**
     * When true, the SUC post-processes the created groups; when false, a SUCPackSet built from
     * the same SUC object id does.
     */
    private boolean isRegularProduct = true;

    /**
     * Delegates with a null sub product, so every group is connected directly to the SUC.
     */
    public CreateSUCFullPackageMtrlCostUtil(Quotation quotation,
            List<Map<String, String>> mapRFQMaterialCosts, SupplierUnitCost suc,
            boolean isRegularProduct) {
        this(quotation, mapRFQMaterialCosts, suc, isRegularProduct, null);
    }

    public CreateSUCFullPackageMtrlCostUtil(Quotation quotation,
            List<Map<String, String>> mapRFQMaterialCosts, SupplierUnitCost suc,
            boolean isRegularProduct, SUCSubProduct sucSubProduct) {

        // The context is read from RunningState when the task is built, not when execute runs.
        this.context = RunningState.getContext();
        this.quotation = quotation;
        this.mapRFQMaterialCosts = mapRFQMaterialCosts;
        this.suc = suc;
        this.sucSubProduct = sucSubProduct;
        this.isRegularProduct = isRegularProduct;

    }

    @Override
    public Void execute() {
        try {
            if (mapRFQMaterialCosts != null) {

                // Only groups that were populated and connected get their ids added here, in input
                // order.
                StringList slCreatedIFs = new StringList();

                int size = mapRFQMaterialCosts.size();
                for (int i = 0; i < size; i++) {
                    Map<String, String> mapRFQMaterialCost = mapRFQMaterialCosts.get(i);
                    // A null entry is skipped before any group is created for it.
                    if (mapRFQMaterialCost != null) {
                        // create attribute group for Full Package Material Cost
                        SUCFullPackageMaterialCostAttributeGroup if4 = new SUCFullPackageMaterialCostAttributeGroup();
                        // The group is created with no initial attributes; if the attribute lookup
                        // below returns null, the group is left unpopulated, unconnected and out
                        // of the id list.
                        if4.create(null);

                        if (if4 != null) {
                            // Retrieve RFQ material cost info
                            String costId = mapRFQMaterialCost.get("id");
                            // The excluded names keep the sub-product flag, cost and quantity out
                            // of the bulk copy, because cost and quantity are written separately
                            // under SUC names below.
                            StringList excludedItemCopy = getMtrlCostExcludedItem();

                            Map<String, String> reqMapCopy = ObjectHelper.getAllValidAttributes(context, costId, excludedItemCopy);

                            if (reqMapCopy != null) {
                                if4.setAttributeValues(reqMapCopy);
                                // Quantity and cost are read straight from the cost object because
                                // they were excluded from the copied map.
                                String mtrlQty = new SurrogateObject(costId).getAttributeValue(RFQConstants.ATTR_MATERIAL_QUANTITY);
                                String strCost = new SurrogateObject(costId).getAttributeValue(RFQConstants.ATTR_COST);

                                // A missing or empty cost becomes "0.0", so purchase cost always
                                // receives a numeric string.
                                if (strCost == null || strCost.length() == 0) {
                                    strCost = "0.0";
                                }

                                if4.setAttributeValue(SUCConstants.ATTR_PURCHASE_COST, strCost);
                                // Quantity is written as read, with no default applied.
                                if4.setAttributeValue(SUCConstants.ATTR_QUANTITY, mtrlQty);

                                // set material currency rate
                                String sRFQCurrency = quotation.getRFQ(context).getAttributeValue(context, RFQConstants.ATTR_CURRENCY);
                                String sMtrlCurrency = MapHelper.getStringValue(reqMapCopy, RFQConstants.ATTR_CURRENCY);

                                // The rate stays "1" unless both currencies are non-empty; for
                                // example, a blank material currency with an RFQ currency set
                                // still yields "1". When both are set, the rate converts from the
                                // material currency to the RFQ currency for the host company.
                                String sCurrencyRate = "1";
                                if (sMtrlCurrency.length() > 0 && sRFQCurrency.length() > 0) {
                                    sCurrencyRate = UtilHelper.getExchangeRate(context,
                                            Company.getHostCompany(context),
                                            sMtrlCurrency, sRFQCurrency);
                                }

                                if4.setAttributeValue(SUCConstants.ATTR_CURRENCY_RATE, sCurrencyRate);


                                // map extra information
                                String sMtrlName = MapHelper.getStringValue(reqMapCopy, RFQConstants.ATTR_MATERIAL_DESCRIPTION);
                                String sFabricFiberContent = MapHelper.getStringValue(reqMapCopy, RFQConstants.ATTR_FABRIC_FIBER_CONTENT);
                                String sWovenWidthUOM = MapHelper.getStringValue(reqMapCopy, RFQConstants.ATTR_WOVEN_WIDTH_UNIT_OF_MEASURE);
                                String sPurchaseCostUOM = MapHelper.getStringValue(reqMapCopy, RFQConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);

                                if4.setAttributeValue(SUCConstants.ATTR_MATERIAL_DESCRIPTION, sMtrlName);
                                if4.setAttributeValue(SUCConstants.ATTR_FABRIC_FIBER_CONTENT, sFabricFiberContent);
                                if4.setAttributeValue(SUCConstants.ATTR_WOVEN_WIDTH_UNIT_OF_MEASURE, sWovenWidthUOM);
                                if4.setAttributeValue(SUCConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE, sPurchaseCostUOM);

                                // The group is connected before its id is recorded, so
                                // post-processing sees only connected groups.
                                updateSUCConnection(suc, sucSubProduct, if4);

                                slCreatedIFs.addElement(if4.getObjectId());
                            }
                        }// end of if if4!=null
                    }
                }// end of for loop

                // Post-processing runs even when no group was created, for example when every
                // entry is null, with an empty id list.
                if (isRegularProduct) {
                    suc.postProcessEditFullPackageMaterialCost(context,
                            slCreatedIFs, true);
                } else {
                    SUCPackSet packSet = new SUCPackSet(suc.getObjectId());
                    packSet.postProcessEditFullPackageMaterialCost(context,
                            slCreatedIFs, true);
                }
            }
            return null;
        } catch (Exception e) {
            // Any failure in the loop or in post-processing is rethrown wrapped in
            // FrameworkException.
            throw new FrameworkException(e);
        }
    }

    /*
     * Connects the attribute group to the sub product if one is given,
     * otherwise to the SUC.
     */
    private void updateSUCConnection(SupplierUnitCost locSuc, SUCSubProduct sucSubProduct,
            SUCFullPackageMaterialCostAttributeGroup locIF4) {

        // Whether a sub product was supplied decides the parent: the sub product connects the
        // group itself; otherwise the SUC is linked through the material cost relationship.
        if (sucSubProduct != null) {
            sucSubProduct.connectSUCMaterialCost(locIF4);
        } else {
            locIF4.connectFrom(SUCConstants.REL_SUC_MATERIAL_COST, new String[] {
                    locSuc.getObjectId() });
        }
    }

    /**
     * This method is protected so a subclass can change which attributes are left out of the bulk
     * copy; each call builds a fresh list.
     */
    protected StringList getMtrlCostExcludedItem() {
        StringList slExcludedFrmMtrlCost = new StringList();

        slExcludedFrmMtrlCost.addElement(RFQConstants.ATTR_IS_SUB_PRODUCT);
        slExcludedFrmMtrlCost.addElement(RFQConstants.ATTR_COST);
        slExcludedFrmMtrlCost.addElement(RFQConstants.ATTR_MATERIAL_QUANTITY);

        return slExcludedFrmMtrlCost;
    }


}
