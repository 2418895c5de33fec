package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.rules.AbstractSuperUserValidationRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: MatchPendingCancelPromoteValidationRule
 * </p>
 */
public class MatchPendingCancelPromoteValidationRule extends AbstractSuperUserValidationRule {
    /**
     * Is check alloc qty val boolean.
     */
    private boolean isCheckAllocQtyVal = false;

    /**
     * return true if you want to check alloc qty, false otherwise.
     * 
     * @return a boolean value
     */
    public boolean isCheckAllocQty() {
        return isCheckAllocQtyVal;
    }

    /**
     * set a boolean value, if you want to check alloc qty.
     * 
     * @param isCheckAllocQty
     */
    public void setCheckAllocQty(boolean isCheckAllocQty) {
        this.isCheckAllocQtyVal = isCheckAllocQty;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.core.validation.rules.AbstractSuperUserValidationRule#doAction(com.calnera.apps.app.core.validation.Checkee)
     */
    public boolean doAction(Checkee checkee) {
        CurrentAssortmentOrder curAO = new CurrentAssortmentOrder(checkee.getId());
        String currentAssortmentorderIdExp = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();
        String currentAssortmentorderSplitLineIdExp = new ExpressionBuilder().to(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES).from().id().toString();
        String currentAssortmentorderAllocatedQuantityExp = new ExpressionBuilder().attribute(AOConsts.ATTR_ALLOCATED_QTY).toString();
        String currentReleaseAllocationQuantityExp = new ExpressionBuilder().attribute(AAConsts.ATTR_ALLOCATION_QTY).toString();
        // Expression to get last allocation
        String lastAllocationLifecycleExp = new ExpressionBuilder().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().current().toString();
        // Get count of applicable Assortment Order Line Items for given Assortmrnt Allocation
        String totalActiveChildExp = new ExpressionBuilder().attribute(AOConsts.ATTR_TOTAL_ACTIVE_CHILD).toString();
        // First get some data i.e. data calculated directly from database
        // List contains all the expressions which used to grt data from database
        List expression = new ArrayList();
        expression.add(currentAssortmentorderIdExp);
        expression.add(currentAssortmentorderSplitLineIdExp);
        expression.add("current");

        expression.add(currentAssortmentorderAllocatedQuantityExp);
        // The allocation id, split line id, state and allocated quantity of the order are all read
        // in a single getData call.
        Map resultMap = curAO.getData(expression);
        // Form assortmrnt allocation id
        String assortmentAllocationID = (String)resultMap.get(currentAssortmentorderIdExp);
        // Form Assortment order split line id
        String assortmentOrderSplitLineID = (String)resultMap.get(currentAssortmentorderSplitLineIdExp);

        // Get the lifecycle of AO
        String aoLifeCycle = (String)resultMap.get("current");
        int aoAllocatedQuantity = 0;
        // The order's own allocated quantity is subtracted only when the order is Released;
        // otherwise it stays 0 and the full total is used.
        if (AOStates.RELEASED.getState().equals(aoLifeCycle)) {
            aoAllocatedQuantity = ((Integer)resultMap.get(currentAssortmentorderAllocatedQuantityExp)).intValue();
        }

        // Now, Based on above information create revolsed allocation object
        // and form the list of all item with meaningfull name (which is used as keys for map) for further processing
        ReleasedAssortmentAllocation relAssortAllocation = new ReleasedAssortmentAllocation(assortmentAllocationID);
        List assortmentAllocationObjectList = new ArrayList();
        assortmentAllocationObjectList.add(lastAllocationLifecycleExp);
        assortmentAllocationObjectList.add(currentReleaseAllocationQuantityExp);
        // The state of the last allocation and its allocation quantity are read in one call.
        Map releasedResultMap = relAssortAllocation.getData(assortmentAllocationObjectList);
        String lastAllocationLifeCycle = (String)releasedResultMap.get(lastAllocationLifecycleExp);
        String allocationQuantity = (String)releasedResultMap.get(currentReleaseAllocationQuantityExp);

        // Get the total qunatity of allocation from relAssort. allocation object and substract allocated quantity of AO
        int unAllocatedQuantity = relAssortAllocation.getAOTotalAllocatedQty() - aoAllocatedQuantity;
        // Total active child
        SurrogateObject assortmentSplitLine = new SurrogateObject(assortmentOrderSplitLineID);
        String activeChildData = assortmentSplitLine.getData(totalActiveChildExp);
        int totalActiveChild = 0;
        // A missing or empty child count is treated as 0.
        if ((activeChildData != null) && (activeChildData.length() > 0)) {
            totalActiveChild = Integer.parseInt(activeChildData);
        }
        // Do validation
        if (isCheckAllocQty()) {
            // If allocation state is Canceled then do not restrict
            if (lastAllocationLifeCycle.equals(AAStates.CANCELLED.getState())) {
                return true;
            }
            // So that all the child properties should be accounted for in allocation quantity
            if (totalActiveChild != 1) {
                return true;
            }
            // The comparison is made on strings, so the allocation quantity must read exactly as
            // String.valueOf prints the number. "70" matches 70, but "070" does not.
            if (allocationQuantity.equals(String.valueOf(unAllocatedQuantity))) {
                return true;
            } else {
                return false;
            }
        }
        // With the alloc qty check off, nothing is restricted and the action returns true.
        return true;
    }
}
