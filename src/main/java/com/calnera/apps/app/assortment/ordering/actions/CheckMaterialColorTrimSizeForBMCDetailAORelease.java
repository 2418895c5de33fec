/*
 * For each BMC detail found for the given parameters, reads its BMC type, state and id. Details in
 * the approve state whose type is Early Commit or Regular Commit are each checked with a new
 * CheckRequiredMaterialColorOnBMCDetailReviewPromote rule. Each such rule gets this object's color
 * and trim-size flags. The first detail that fails makes the whole check return false. No data, or
 * no qualifying detail, returns true. The flags are copied at validation time, so they must be set
 * before doValidate runs.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.actions.CheckRequiredMaterialColorOnBMCDetailReviewPromote;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.util.List;
import java.util.Map;

public class CheckMaterialColorTrimSizeForBMCDetailAORelease extends GetBMCDetailFromAOForValidating {

    /**
     * Off by default; copied into every delegated rule, so setCheckColor(true) is needed for the
     * color part of that rule to apply.
     */
    private boolean checkColor = false;
    private boolean checkTrimSize = false;
    
    @Override
    protected boolean doValidate(String... params) {
        //Build expressions and list for getData call
        String bmcTypeExpr = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE).toString();
        
        ObjectInfoRetriever oir = new ObjectInfoRetriever(params);
        
        // One map per related BMC detail, keyed by the three selects requested here; bmcTypeExpr
        // is reused below as the lookup key.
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
                
                // Only these two exact, case-sensitive type strings qualify; any other type is
                // skipped.
                boolean isEarlyOrRegularCommit = bmcType.equals("Early Commit")
                    || bmcType.equals("Regular Commit");
                
                // Details outside the approve state are skipped, whatever their type.
                if (current.equals(BMCStates.APPROVE.getState()) && isEarlyOrRegularCommit) {
                    SurrogateObject surrogateObject = new SurrogateObject(bmcDetailId);
                    
                    // A new rule instance per detail, configured from the current flag values.
                    CheckRequiredMaterialColorOnBMCDetailReviewPromote colorTrimSizeRule = new CheckRequiredMaterialColorOnBMCDetailReviewPromote();
                    colorTrimSizeRule.setCheckColor(this.checkColor);
                    colorTrimSizeRule.setCheckTrimSize(this.checkTrimSize);
                    
                    // Short-circuits: later details are not examined once one fails.
                    if (!colorTrimSizeRule.validate(surrogateObject)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * @return the checkColor
     */
    public boolean isCheckColor() {
        return this.checkColor;
    }


    /**
     * @param checkColor the checkColor to set
     */
    public void setCheckColor(boolean checkColor) {
        this.checkColor = checkColor;
    }


    /**
     * @return the checkTrimSize
     */
    public boolean isCheckTrimSize() {
        return this.checkTrimSize;
    }


    /**
     * @param checkTrimSize the checkTrimSize to set
     */
    public void setCheckTrimSize(boolean checkTrimSize) {
        this.checkTrimSize = checkTrimSize;
    }
    
    
}
