/*
 * Builds the "Total Cost" column: it gathers each row's object id, reads type, total cost and
 * total negotiated cost for all of them in one retrieval, and emits one map per retrieved object
 * with the chosen cost under DISPLAY_VALUE. Full package SUC rows swap in the negotiated cost only
 * when it parses to a number above zero; every other row keeps the plain total cost.
 */
package com.calnera.apps.app.assortment.data;

import static com.calnera.apps.app.core.data.Selectables.*;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The RetrieveSUCTotalCostDisplay class is used to retrieve value for the "Total Cost" column
 */

public class RetrieveSUCTotalCostDisplay extends RetrieveTableColumnDataResultQuery 
{
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
	
    /**
     * Copies the object ids out of columnRowInfos in row order, so the returned list lines up with
     * the table rows only as long as ObjectInfoRetriever returns its entries in the order of the
     * ids passed in.
     */
    protected List<Map<String, ?>> prepareResultList()
    {         
        int size = this.columnRowInfos.length;
        String objectIds[] = new String[size];
    	for (int ii=0; ii < size; ii++)
    	{
      		objectIds[ii] = columnRowInfos[ii].getObjectId();
      	}
    	return getSUCTotalCostDisplay(objectIds);
    }
	
    protected List<Map<String, ?>> getSUCTotalCostDisplay(String[] objectIds) {
		List<Map<String, ?>> totalCostDisplay = new ArrayList<Map<String, ?>>();
        String totalCostSelectable = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_COST).toString();
		String totalNegocitatedCostSelectable = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST).toString();
    	List<String> selects = new ArrayList<String>();
    	selects.add(SELECT_TYPE);
    	selects.add(totalCostSelectable);
    	selects.add(totalNegocitatedCostSelectable);
		// The raw List cast is what lets the untyped result of getData be treated as a list of
		// maps.
		List<Map<String, ?>> totalCostValues = (List<Map<String, ?>>)(List)new ObjectInfoRetriever(objectIds).getData(selects.toArray(new String[0]));
		for (Map<String, ?> totalCostValue : totalCostValues) {
	        Map<String, Object> displayValue = new HashMap<String, Object>();
			String type = (String)totalCostValue.get(SELECT_TYPE);
			String totalCost = (String)totalCostValue.get(totalCostSelectable);
			// Full package SUCs show the negotiated cost when one is set
			if (SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type)) {
				String totalNegocitatedCost = (String)totalCostValue.get(totalNegocitatedCostSelectable);
				// For example "12.5" replaces the total cost, while "0", "0.00" or "-3" keep it; a
				// non-numeric string makes Double.valueOf throw NumberFormatException, which ends
				// the whole column.
				if (totalNegocitatedCost != null && totalNegocitatedCost.length() > 0 && Double.valueOf(totalNegocitatedCost) > 0)
					totalCost = totalNegocitatedCost;
			}
	        // totalCost is stored as read, so it is null when the object carries no total cost
	        // value.
	        displayValue.put(DISPLAY_VALUE, totalCost);			
	        totalCostDisplay.add(displayValue);
		}
		return totalCostDisplay;
	}
}
