/*
 * Checks an assortment order against its quantity-by-size data. If the order has a
 * quantity-by-size connection, the rule reads the order's allocated quantity and the
 * quantity-by-size subtotal across its split lines. It then sums the quantity-by-size entries of
 * the released allocation the order comes from. That allocation sum only decides whether the check
 * runs: when it is zero the rule passes, and otherwise the split-line subtotal must equal the
 * allocated quantity.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * MatchQtyBySizeValidationRule should return true, if allocated quanity is matched with total
 * quantity of Qty By Size.
 * Second condition is total Qty By Size of All Split lines should be equal allocated quantity
 * of Parent Item.
 * <p>
 * Title: MatchQtyBySizeValidationRule
 * </p>
 */
public class MatchQtyBySizeValidationRule implements Rule
{
    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.core.validation.Rule#validate(com.calnera.apps.app.core.validation.Checkee)
     */
    public boolean validate(Checkee checkee)
    {

        CurrentAssortmentOrder curAo = new CurrentAssortmentOrder(checkee.getId());

        String hasQtyBySize = curAo.getData(new ExpressionBuilder().relationship(
                AOConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE).toString());

        // Boolean.parseBoolean is true only for "true" in any letter case, so a null or empty
        // result counts as having no quantity-by-size and the rule passes.
        boolean allChildSplitLineHasQtyBySize = Boolean.parseBoolean(hasQtyBySize);

        if (allChildSplitLineHasQtyBySize)
        {
            String allocatedQuantity = curAo.getAttributeValue(AOConsts.ATTR_ALLOCATED_QTY);

            // A null or empty allocated quantity is read as 0, while a non-numeric value throws
            // NumberFormatException.
            int allocatedQuantityValue = Integer.parseInt((allocatedQuantity != null && allocatedQuantity
                    .length() != 0) ? allocatedQuantity
                    : "0");

            // Get the total Qty Of size of all SplitChild of CurrentAssortmentOrder.
            int totalQtyOfSizeForAllSplitLineItem = curAo.getSubTotalQtyBySize();

            // The allocation ID is found by following the assortment order relationship from the
            // allocation side to this order.
            String allocID = curAo.getData(new ExpressionBuilder().from(
                    AOConsts.REL_ASSORTMENT_ORDER).to().id().toString());

            ReleasedAssortmentAllocation relAllcObj = new ReleasedAssortmentAllocation(
                    allocID);

            List lstToGetId = new ArrayList();
            lstToGetId.add("id");

            // Created MapKey for ATTR_QTY_BY_SIZE
            String keyQtyBySize = new ExpressionBuilder().attribute(
                    AAConstants.ATTR_QTY_BY_SIZE).toString();
            List lstToQty = new ArrayList();
            lstToQty.add(keyQtyBySize);

            // get total QtyBySize for AssortmentAllocation.
            List allocQtyByTotalSize = relAllcObj.getAssortmentQuantityBySize(
                    lstToGetId, lstToQty);
            int totalQtyBySizeForAssortmentAllocation = 0;
            // A null or empty list leaves the total at 0, which makes the rule pass.
            if ((allocQtyByTotalSize != null) && (allocQtyByTotalSize.size() > 0))
            {
                for (Iterator iter = allocQtyByTotalSize.iterator(); iter.hasNext();)
                {
                    Map map = (Map)iter.next();
                    String qtyBySize = (String)map.get(keyQtyBySize);
                    // Blank entries add 0, so entries 4, "" and 6 give a total of 10.
                    totalQtyBySizeForAssortmentAllocation += (qtyBySize != null && qtyBySize
                            .length() > 0) ? Integer.parseInt(qtyBySize) : 0;
                }
            }

            // With an allocation total of 10 and an allocated quantity of 12, a split-line
            // subtotal of 12 passes and 11 fails; with an allocation total of 0, any subtotal
            // passes.
            return (totalQtyBySizeForAssortmentAllocation == 0) ? true
                    : (totalQtyOfSizeForAllSplitLineItem == allocatedQuantityValue) ? true : false;
        }
        else
        {
            return true;
        }
    }
}
