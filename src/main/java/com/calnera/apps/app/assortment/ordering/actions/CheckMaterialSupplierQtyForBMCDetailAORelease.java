/*
 * Requires that each approved Early Commit or Regular Commit BMC detail for which
 * isConnectedFabricTrim() is true has a non-empty material supplier quantity. Type, state and id
 * come from ObjectInfoRetriever. Each qualifying detail is then wrapped in AssortmentBMCDetail to
 * read the connection flag and the quantity. The first missing quantity returns false; otherwise
 * the result is true.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.util.List;
import java.util.Map;

public class CheckMaterialSupplierQtyForBMCDetailAORelease extends GetBMCDetailFromAOForValidating {

    @Override
    protected boolean doValidate(String... params) {
        //Build expressions and list for getData call
        String bmcTypeExpr = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE).toString();
        
        ObjectInfoRetriever oir = new ObjectInfoRetriever(params);
        
        List<Map> relatedData = (List)oir.getData(new String[]{
                bmcTypeExpr, 
                "current",
                "id"});
        
        if (relatedData != null && relatedData.size() > 0) {
            for (Map bmcDetail : relatedData) {
                //Get the type, id and state of the BMC detail
                String bmcType = (String) bmcDetail.get(bmcTypeExpr);
                String bmcDetailId = (String) bmcDetail.get("id");
                String current = (String) bmcDetail.get("current");
                
                boolean isEarlyOrRegularCommit = bmcType.equals("Early Commit")
                    || bmcType.equals("Regular Commit");
                
                if (current.equals(BMCStates.APPROVE.getState()) && isEarlyOrRegularCommit) {
                    AssortmentBMCDetail bmcDetailWrapper = new AssortmentBMCDetail(bmcDetailId);
                    // Details for which this returns false pass without their quantity being read.
                    if (bmcDetailWrapper.isConnectedFabricTrim()) {
                        String materialSupplierQty = bmcDetailWrapper.getMaterialSupplierQty();
                        // Null and zero-length both count as missing.
                        if (materialSupplierQty == null || materialSupplierQty.length() == 0) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
