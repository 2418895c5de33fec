/*
 * Reads the cost items of a budget and the per-interval data of one cost item. getCostItems walks
 * one level outward from a financial item along Financial Items to Cost Item objects.
 * getCostItemData walks one level outward from this item along Cost Item Interval to interval data
 * objects.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * A cost item of a project budget (hanging from the budget's financial item by Financial Items);
 * its cost per interval sits on the Cost Item Interval connections to interval data.
 */
public class CostItem extends Financials {

    public CostItem() {
        super();
    }

    /** The cost items of the financial item. */
    public static MapList getCostItems(Context context, DomainObject financialItem, StringList busSelects, StringList relSelects)
            throws FrameworkException {
        // Follows only outgoing connections, one level deep, with empty object and relationship
        // where clauses.
        return financialItem.getRelatedObjects(context, RELATIONSHIP_FINANCIAL_ITEMS, TYPE_COST_ITEM, busSelects, relSelects,
                false, true, (short) 1, "", "", 0);
    }

    /** The Cost Item Interval connections of this item (one per interval), with the given selects. */
    public MapList getCostItemData(Context context, StringList relSelects, String relWhere) throws FrameworkException {
        // Only the id of each interval data object is selected, because the interval values come
        // from relSelects on the connections. A null relWhere becomes an empty filter.
        StringList busSelects = new StringList(1);
        busSelects.add(SELECT_ID);
        return getRelatedObjects(context, RELATIONSHIP_COST_ITEM_INTERVAL, TYPE_INTERVAL_ITEM_DATA, busSelects, relSelects,
                false, true, (short) 1, "", relWhere == null ? "" : relWhere, 0);
    }
}
