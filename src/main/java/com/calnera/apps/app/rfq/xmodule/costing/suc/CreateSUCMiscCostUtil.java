/*
 * Copies each RFQ miscellaneous cost record into a newly created miscellaneous cost attribute
 * group, connects it to the sub product or else to the supplier unit cost, and hands the created
 * group ids to one post-processing call. The constructor captures the context used throughout
 * execute. Unlike the material cost task, all attributes are bulk-copied and only the sub-product
 * flag is dropped, with no value derived or defaulted. The regular-product flag chooses whether
 * the SUC or a pack set built from its id does the post-processing.
 */
package com.calnera.apps.app.rfq.xmodule.costing.suc;

import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCMiscellaneousCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class CreateSUCMiscCostUtil implements Task<Void>{

    /**
     * Each map is expected to hold the RFQ cost object id under "id"; a null list makes execute do
     * nothing at all.
     */
    private List<Map<String, String>> mapRFQMiscCosts = null;
    private SupplierUnitCost suc = null;
    private Context context = null;
    private SUCSubProduct sucSubProduct = null;
    /**
     * When true, the SUC post-processes the groups; when false, a SUCPackSet created from the
     * SUC's object id does.
     */
    private boolean isRegularProduct = true;

    public CreateSUCMiscCostUtil(List<Map<String, String>> mapRFQMiscCosts, SupplierUnitCost suc,
            boolean isRegularProduct) {
        // Without a sub product, groups connect straight to the SUC.
        this(mapRFQMiscCosts, suc, isRegularProduct, null);
    }

    public CreateSUCMiscCostUtil(List<Map<String, String>> mapRFQMiscCosts, SupplierUnitCost suc,
            boolean isRegularProduct, SUCSubProduct sucSubProduct) {

        // The context is captured at construction and reused when execute runs.
        this.context = RunningState.getContext();
        this.mapRFQMiscCosts = mapRFQMiscCosts;
        this.suc = suc;
        this.sucSubProduct = sucSubProduct;
        this.isRegularProduct = isRegularProduct;

    }

    @Override
    public Void execute() {
        try {
            if (mapRFQMiscCosts != null) {

                // Ids are added only after a group has been filled and connected.
                StringList slCreatedIFs = new StringList();

                int size = mapRFQMiscCosts.size();
                for (int i = 0; i < size; i++) {
                    Map<String, String> mapRFQMiscCost = mapRFQMiscCosts.get(i);
                    if (mapRFQMiscCost != null) {
                        // create attribute group for Miscellaneous Cost
                        SUCMiscellaneousCostAttributeGroup costGroup = new SUCMiscellaneousCostAttributeGroup();
                        // The group exists from this point even if the lookup below returns null;
                        // in that case it is not filled, connected or listed.
                        costGroup.create(null);

                        if (costGroup != null) {
                            // Retrieve RFQ miscellaneous cost info
                            String costId = mapRFQMiscCost.get("id");
                            Map<String, String> reqMapCopy = ObjectHelper.getAllValidAttributes(context, costId);
                            if (reqMapCopy != null) {
                                // The sub-product flag is removed before copying, so it is never
                                // set on the SUC group; every other returned attribute is copied
                                // under its RFQ name.
                                reqMapCopy.remove(RFQConstants.ATTR_IS_SUB_PRODUCT);

                                costGroup.setAttributeValues(reqMapCopy);

                                updateSUCConnection(suc, sucSubProduct, costGroup);

                                slCreatedIFs.addElement(costGroup.getObjectId());
                            }
                        } // end of if costGroup!=null
                    }
                }// end of for loop

                // Post-processing is called even with an empty list, for example when all entries
                // were null.
                if (isRegularProduct) {
                    suc.postProcessEditMiscCost(context, slCreatedIFs, true);
                } else {
                    SUCPackSet packSet = new SUCPackSet(suc.getObjectId());
                    packSet.postProcessEditMiscCost(context, slCreatedIFs, true);
                }
            }
            return null;
        } catch (Exception e) {
            // Checked and unchecked failures alike surface as FrameworkException.
            throw new FrameworkException(e);
        }
    }


    /*
     * Connects the attribute group to the sub product if one is given,
     * otherwise to the SUC.
     */
    private void
            updateSUCConnection(SupplierUnitCost locSuc, SUCSubProduct sucSubProduct,
                    SUCMiscellaneousCostAttributeGroup locIF12) {

        // The sub product does its own connecting; otherwise the group is linked from the SUC
        // through the miscellaneous cost relationship.
        if (sucSubProduct != null) {
            sucSubProduct.connectSUCMiscellaneousCost(locIF12);
        } else {
            locIF12.connectFrom(SUCConstants.REL_SUC_MISC_COST, new String[] { locSuc
                    .getObjectId() });
        }
    }

}
