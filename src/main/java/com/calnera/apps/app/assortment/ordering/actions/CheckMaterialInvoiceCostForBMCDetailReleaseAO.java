/*
 * Requires that approved Early Commit and Regular Commit BMC details carry a non-empty value for a
 * configurable attribute. The BMC type, state and id of each detail come from ObjectInfoRetriever.
 * The attribute itself is fetched per detail through GetSUCDataForOrderBMCDetail. The first
 * qualifying detail with a null or zero-length value fails the check. Otherwise the check returns
 * true, including when no details are found. setAttributeName must be called before validation,
 * because the expression is built from the field when doValidate runs.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckMaterialInvoiceCostForBMCDetailReleaseAO extends GetBMCDetailFromAOForValidating {

    private String attributeName = "";

    
    /**
     * @return the attributeName
     */
    public String getAttributeName() {
        return this.attributeName;
    }

    
    /**
     * @param attributeName the attributeName to set
     */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    @Override
    protected boolean doValidate(String... params) {
        //Build expressions and list for getData call
        String bmcTypeExpr = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE).toString();
        // Serves as both the select and the key for reading the per-detail result map.
        String bmcAttributeExpr = new ExpressionBuilder().attribute(this.attributeName);
        // A single-entry select list, built once and reused for every qualifying detail.
        List<String> bmcRelList = new ArrayList<String>();
        bmcRelList.add(bmcAttributeExpr);
        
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
                    // The attribute is looked up through this helper, keyed by the detail id, and
                    // not taken from the getData call above.
                    GetSUCDataForOrderBMCDetail getSUCData = new GetSUCDataForOrderBMCDetail(
                            bmcDetailId);
                    
                    Map relData = getSUCData.getValue(bmcRelList);
                    String materialInvoice = (String) relData.get(bmcAttributeExpr);
                    // A null or zero-length value fails the whole check at this detail.
                    if (materialInvoice == null || materialInvoice.length() == 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
