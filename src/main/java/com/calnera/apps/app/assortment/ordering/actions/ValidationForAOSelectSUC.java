/*
 * Decides whether an SUC may be selected for an assortment order: this is allowed only when the
 * order's released allocation uses CMT costing and has at least one BMC detail in the approved
 * state.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ValidationForAOSelectSUC {
    private String aoid = "";

    public ValidationForAOSelectSUC(String aoid) {
        this.aoid = aoid;
    }

    public boolean getValidationResult() {
        // The base path runs from the order along the assortment order relationship, then back
        // along the released allocation relationship to the allocation; both selects below start
        // from this path.
        ExpressionBuilder allocationBuilder =
            new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from();
        String costingTypeSel = new ExpressionBuilder(allocationBuilder).attribute(AAConsts.ATTR_COSTING_COST_TYPE);
        String allocationIdSel = new ExpressionBuilder(allocationBuilder).id().toString();
        List<String> selects = new ArrayList<String>();
        selects.add(costingTypeSel);
        selects.add(allocationIdSel);
        CurrentAssortmentOrder aboCurrentOrder = new CurrentAssortmentOrder(aoid);
        Map selectResult = aboCurrentOrder.getData(selects);
        String costingType = (String) selectResult.get(costingTypeSel);
        String allocationID = (String) selectResult.get(allocationIdSel);
        // The match is exact, and a missing costing type gives false because "CMT".equals(null) is
        // false; every non-CMT type also gives false.
        if ("CMT".equals(costingType)) {
            String filter =
                new FilterCondition("current", ConditionOperator.EQUAL, BMCStates.APPROVE.getState()).toString();
            SurrogateObject allocation = new SurrogateObject(allocationID);
            // Only BMC details whose current state is APPROVE pass the filter; a null or empty
            // result means false.
            List<Map> bmcDetails =
                allocation.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1,
                                             null, null, filter, "", "", "", null);
            return bmcDetails != null && bmcDetails.size() > 0;
        } else {
            return false;
        }
    }
}
