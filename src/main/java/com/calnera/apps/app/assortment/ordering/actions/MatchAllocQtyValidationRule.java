package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: MatchAllocQtyValidationRule
 * </p>
 */
public class MatchAllocQtyValidationRule implements Rule {
    /**
     * Is check last release line boolean.
     */
    private boolean isCheckLastReleaseLine = false;

    /**
     * Is check alloc qty boolean.
     */
    private boolean isCheckAllocQty = false;

    /**
     * return true if want to check for last release line, false otherwise.
     * 
     * @return a boolean value
     */
    public boolean isCheckLastReleaseLine() {
        return isCheckLastReleaseLine;
    }

    /**
     * set a boolean value if want to check for last release line.
     * 
     * @param isCheckLastReleaseLine
     */
    public void setCheckLastReleaseLine(boolean isCheckLastReleaseLine) {
        this.isCheckLastReleaseLine = isCheckLastReleaseLine;
    }

    /**
     * return true if check for total allocation quantity, false other wise.
     * 
     * @return a boolean value
     */
    public boolean isCheckAllocQty() {
        return isCheckAllocQty;
    }

    /**
     * set a boolean value if check for total allocation quantity.
     * 
     * @param isCheckAllocQty
     */
    public void setCheckAllocQty(boolean isCheckAllocQty) {
        this.isCheckAllocQty = isCheckAllocQty;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.core.validation.Rule#validate(com.calnera.apps.app.core.validation.Checkee)
     */
    public boolean validate(Checkee checkee) {
        // This expression checks for allocation qty attribute exist on object corrosponding to relationship 'Assortment Allocation'
        String allocQty = new ExpressionBuilder().attribute(AOConsts.ATTR_ALLOCATED_QTY)
                .toString();
        String allocationQty = new ExpressionBuilder().attribute(AAConsts.ATTR_ALLOCATION_QTY)
                .toString();
        String orderIDExp = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER)
                .to().id().toString();

        String allocQtyAttr = checkee.getData(allocQty);

        // The flags are checked in order, so when isCheckAllocQty is set the last-release check
        // never runs. With neither flag set, validate always returns true.
        if (isCheckAllocQty) {
            /*
             * This expression checks if allocation qty attribute exist on object corrosponding to relationship 'Assortment Allocation' then its value should be greater than
             * zero.
             */
            if (allocQtyAttr == null || allocQtyAttr.length() <= 0) {

                return false;
            } else {
                // A non-numeric value makes Integer.parseInt throw NumberFormatException, which
                // leaves validate uncaught.
                int allocQtyVal = Integer.parseInt(allocQtyAttr);
                // Zero fails as well; only a strictly positive allocated quantity passes.
                if (allocQtyVal <= 0) {
                    return false;
                }
            }
        } else if (isCheckLastReleaseLine) {
            String orderID = checkee.getData(orderIDExp);
            // Without a related order id there is nothing to compare, so the rule passes.
            if (orderID != null && orderID.length() > 0) {
                ReleasedAssortmentAllocation releasedAssortmentAllocationObj = new ReleasedAssortmentAllocation(
                        orderID);
                /*
                 * This code checks that given releease is last release. If last release it also checks that total allocation is completed.
                 */
                List assortmentOrderSelects = new ArrayList();
                assortmentOrderSelects.add("id");
                List relAssortmentOrderSelects = new ArrayList();
                relAssortmentOrderSelects.add("id[connection]");
                // Get assortment order information of all Preliminary and in Process orders and store it in allRelatedOrders
                ExpressionBuilder builder1 = new ExpressionBuilder();
                builder1.current();
                // Together fc1 and fc2 select orders whose current state is Preliminary or In
                // Process. The first condition is added with NONE because it opens the group.
                FilterCondition fc1 = new FilterCondition(builder1.toString(),
                        ConditionOperator.EQUAL, AOStates.PRELIMINARY.getState());
                ExpressionBuilder builder2 = new ExpressionBuilder();
                builder2.current();
                FilterCondition fc2 = new FilterCondition(builder2.toString(),
                        ConditionOperator.EQUAL, AOStates.IN_PROCESS.getState());
                FilterCondition fc3 = new FilterCondition();
                fc3.addCondition(LogicalOperator.NONE, fc1);
                fc3.addCondition(LogicalOperator.OR, fc2);

                List allRelatedOrders = releasedAssortmentAllocationObj.getAssortmentOrder(
                        assortmentOrderSelects, relAssortmentOrderSelects, fc3.toString());
                // If allRelatedOrders contains only one assortment order then get assortment order information
                boolean isLast = false;
                // The release is treated as last only when exactly one open order remains and it
                // is the checkee itself. With zero or several open orders the total is not checked
                // and the rule passes.
                if (allRelatedOrders.size() == 1) {
                    Object objectId = ((Map) allRelatedOrders.get(0)).get("id");
                    if (objectId.equals(checkee.getId())) {
                        isLast = true;
                    }
                }
                if (isLast) {
                    // If release is last then check for total allocated quantity
                    assortmentOrderSelects.add(allocQty);
                    String state = AOStates.RELEASED.getState();
                    String selectStr = new ExpressionBuilder().current().toString();
                    // This second query reads Released orders only. The checkee is still
                    // Preliminary or In Process, so its own quantity is added separately below.
                    fc3 = new FilterCondition(selectStr, ConditionOperator.EQUAL, state);
                    allRelatedOrders = releasedAssortmentAllocationObj.getAssortmentOrder(
                            assortmentOrderSelects, relAssortmentOrderSelects, fc3.toString());
                    int totalAllQty = 0;
                    for (int i = 0, size = allRelatedOrders.size(); i < size; i++) {
                        totalAllQty += Integer.parseInt((String) ((Map) allRelatedOrders.get(i))
                                .get(allocQty));
                    }
                    int allQty = 0;
                    // A missing quantity on the checkee counts as 0.
                    if (allocQtyAttr != null && allocQtyAttr.length() > 0) {
                        allQty = Integer.parseInt(allocQtyAttr);
                    }

                    // Released orders of 40 and 35 plus the checkee's 25 make 100, which passes
                    // against an allocation quantity of 100 and fails against 99.
                    if ((totalAllQty + allQty) != Integer.parseInt(releasedAssortmentAllocationObj
                            .getData(allocationQty))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
