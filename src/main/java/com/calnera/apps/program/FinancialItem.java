/*
 * Rolls up the values of a financial item's children into the item's own attributes. rollup calls
 * sum once for cost items and once for benefit items. Each sum reads three attributes from every
 * child connected by Financial Items and adds them up. All the results collect in one map, which
 * is written in a single setAttributeValues call.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * A financial item of a project (its budget or its benefit): the cost items and benefit items
 * hang from it by Financial Items, and it holds their totals.
 */
public class FinancialItem extends Financials {

    public FinancialItem() {
        super();
    }

    public FinancialItem(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * Sums the planned, estimated and actual values of the cost items (rollupCost) and of the
     * benefit items (rollupBenefit) into this item's totals. A value that does not parse stops the
     * rollup and leaves the totals unchanged.
     */
    public void rollup(Context context, boolean rollupCost, boolean rollupBenefit) throws FrameworkException {
        // Shared by both sums. It stays empty when both flags are false, and then nothing is
        // written.
        Map rollupMap = new HashMap();
        if (rollupCost) {
            sum(context, TYPE_COST_ITEM, new String[] { ATTRIBUTE_PLANNED_COST, ATTRIBUTE_ESTIMATED_COST, ATTRIBUTE_ACTUAL_COST }, rollupMap);
        }
        if (rollupBenefit) {
            sum(context, TYPE_BENEFIT_ITEM, new String[] { ATTRIBUTE_PLANNED_BENEFIT, ATTRIBUTE_ESTIMATED_BENEFIT, ATTRIBUTE_ACTUAL_BENEFIT }, rollupMap);
        }
        if (!rollupMap.isEmpty()) {
            // Written only after both sums have finished, which is why a parse failure in either
            // one leaves every total as it was.
            setAttributeValues(context, rollupMap);
        }
    }

    private void sum(Context context, String itemType, String[] attributes, Map rollupMap) throws FrameworkException {
        StringList objectSelects = new StringList(attributes.length);
        for (String attribute : attributes) {
            objectSelects.add(getAttributeSelect(attribute));
        }
        MapList items = getRelatedObjects(context, RELATIONSHIP_FINANCIAL_ITEMS, itemType, objectSelects, null,
                false, true, (short) 1, "", "", 0);
        // One running total per attribute, kept in the same order as the attributes array.
        double[] sums = new double[attributes.length];
        for (Iterator itr = items.iterator(); itr.hasNext();) {
            Map data = (Map) itr.next();
            for (int i = 0; i < attributes.length; i++) {
                String value = (String) data.get(getAttributeSelect(attributes[i]));
                try {
                    // A missing or empty value counts as 0. For example, children with planned
                    // cost 100, an empty value and 50.5 give 150.5. A value such as abc throws and
                    // ends the rollup.
                    sums[i] += value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    throw new FrameworkException(e.getMessage());
                }
            }
        }
        for (int i = 0; i < attributes.length; i++) {
            // Double.toString always keeps a decimal point, so a whole-number total of 100 is
            // written as 100.0.
            rollupMap.put(attributes[i], Double.toString(sums[i]));
        }
    }
}
