package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveSUCQtyRange</code> class represents the JPO to display the Quantity range in a
 * table.
 * 
 */
public class RetrieveSUCQtyRange extends RetrieveTableColumnDataResultQuery {

    /** Key of the display value. */
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";

    /**
     * Used by setMapDataList(...) to prepare a List of Data Maps to return.
     * 
     * @return List of Maps of Data
     */
    @Override
    protected List<Map<String, ?>> prepareResultList() {
        String strQtyFrom =
            new ExpressionBuilder().attribute(AAConstants.ATTR_QUANTITY_FROM).toString();
        String strQtyTo = new ExpressionBuilder().attribute(AAConstants.ATTR_QUANTITY_TO).toString();
        String strArrFields[] = new String[] { strQtyFrom, strQtyTo };

        ObjectInfoRetriever oir = new ObjectInfoRetriever(objectIds);
		List<Map<String, String>> lisObjectDataMaps = oir.getData(strArrFields);
        List<Map<String, ?>> listDataMaps = new ArrayList<Map<String, ?>>();

		// The loop runs over columnRowInfos but reads data by position, so it needs one row info
		// per object id, in the same order.
		for (int i = 0; i < columnRowInfos.length; i++) {
			Map<String, String> objectDataMap = lisObjectDataMaps.get(i);

			String strFromQty = objectDataMap.get(strArrFields[0]);
			String strTo = objectDataMap.get(strArrFields[1]);

            Map<String, String> dataMap = new HashMap<String, String>();
            // Both bounds must be present: from 10 and to 50 shows "10 - 50". If either is null,
            // the cell is empty.
            if (strFromQty != null && strTo != null) {
                dataMap.put("DISPLAY_VALUE", strFromQty + " - " + strTo);

            } else {
                dataMap.put("DISPLAY_VALUE", "");
            }

            listDataMaps.add(dataMap);
        }

        return listDataMaps;
    }

}
