/*
 * Release check that fails when any retrieved BMC detail is approved, has an Early Commit or
 * Regular Commit BMC type, and has neither a greige nor a color commit due date.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.util.List;
import java.util.Map;

public class CheckCommitDueDateForAORelease extends GetBMCDetailFromAOForValidating { 
    
    @Override
    protected boolean doValidate(String... AOIds) {
        String strGreigeCommittedDueDate = new ExpressionBuilder().attribute(BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE);
        String strColorCommittedDueDate = new ExpressionBuilder().attribute(BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE);
        String strBMCTypeExpr = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
        
        String[] selects = new String[]{"current", strGreigeCommittedDueDate, strColorCommittedDueDate, strBMCTypeExpr};
        // Each returned row carries the state, both commit due dates and the BMC type.
        List<Map<String, String>> dueDateResult = new ObjectInfoRetriever(AOIds).getData(selects);
        for (Map<String, String> dueDateMap : dueDateResult) {
            String greigeCommittedDueDate = dueDateMap.get(strGreigeCommittedDueDate);
            String colorCommittedDueDate = dueDateMap.get(strColorCommittedDueDate);
            String strCurrentState = dueDateMap.get("current");
            String strBMCType = dueDateMap.get(strBMCTypeExpr);
            boolean isCommitType = false;
            // Each row needs a BMC type value, since it is compared with equals directly.
            if(strBMCType.equals("Early Commit") || strBMCType.equals("Regular Commit")) {
                isCommitType = true;
            }
            // Either due date alone is enough. For example, an approved Regular Commit row with
            // only a color due date passes, but with both dates empty the whole check returns
            // false at once.
            if(strCurrentState.equals(BMCStates.APPROVE.getState()) && isCommitType && (greigeCommittedDueDate == null || greigeCommittedDueDate.length() == 0) && (colorCommittedDueDate == null || colorCommittedDueDate.length() == 0)) {
                return false;
            }
        }
        
        return true;
    }
}
