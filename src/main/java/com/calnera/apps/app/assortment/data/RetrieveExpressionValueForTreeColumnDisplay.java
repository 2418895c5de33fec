package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveExpressionValueForTreeColumnDisplay</code> class represents the JPO to display
 * the value for the given expression.
 * 
 */
public class RetrieveExpressionValueForTreeColumnDisplay extends RetrieveTableColumnDataResultQuery {

    protected boolean readable = true;
    private String expression = "";
    /** To store the number of fields from the array. */
    private static final int ARR_COUNT = 3;
    public static final String DISPLAY_ID = "DISPLAY_ID";

    /**
     * This method returns expression.
     * 
     * @return expression
     */
    public String getExpression() {
        return expression;
    }

    /**
     * This method sets expression.
     * 
     * @param expression
     *            expression
     */
    public void setExpression(String expression) {
        this.expression = expression;
    }

    /**
     * This method returns whether current user have permission to view the expression value.
     * 
     * @return whether current user have permission to view the expression value
     */
    public boolean isReadable() {
        return readable;
    }

    /**
     * This method sets whether current user have permission to view.
     * 
     * @param readable
     *            whether current user have permission to view
     */
    public void setReadable(boolean readable) {
        this.readable = readable;
    }

	@SuppressWarnings("unchecked")
    protected List<Map<String, ?>> prepareResultList() {

        int intSizeOfObjIds = objectIds.length;
        // programMap must hold a "columnMap" map, which supplies the column's business object
        // expression.
        Map<String, String> params = (HashMap<String, String>) programMap.get("columnMap");
        String exp_business_object = params.get("expression_businessobject");

		// Index 0 is the configured expression, read as the row's id. Index 1 is the column's
		// business object expression, shown as text. Index 2 is the type.
		String strArrFields[] = new String[ARR_COUNT];
		strArrFields[0] = expression;
		strArrFields[1] = exp_business_object;
		strArrFields[2] = "type";

		ObjectInfoRetriever oir = new ObjectInfoRetriever(objectIds);
        List<Map<String, String>> listOfDataMaps = oir.getData(strArrFields);

        List<Map<String, ?>> listDataMaps = new ArrayList<Map<String, ?>>();

        String strDispValue = "";

        // Without read permission every row gets an empty value, still one per object id.
        if (this.isReadable()) {
            String strTypeId = "";
            String strId = "";
		for (int k = 0; k < intSizeOfObjIds; ++k) {
            Map<String, String> objDataMap = new HashMap<String, String>();
			objDataMap = listOfDataMaps.get(k);
            strDispValue = "";

            strTypeId = objDataMap.get(strArrFields[2]);

            Map<String, String> dataMap = new HashMap<String, String>();

			// Only current assortment allocation and current assortment order rows show a value;
			// every other row gets an empty string.
			if (!strTypeId.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)
					&& !strTypeId
						.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {
                dataMap.put("DISPLAY_VALUE", "");
			} else {
            // updating the DisplayValue
                strId = objDataMap.get(strArrFields[0]);
                // A value is shown only when the configured expression resolves to a non-empty id.
                // That id is returned under DISPLAY_ID next to the display value.
                if (strId != null && strId.length() > 0) {
                    strDispValue = objDataMap.get(strArrFields[1]);
                    dataMap.put("DISPLAY_VALUE", strDispValue);
                    dataMap.put(DISPLAY_ID, strId);
                } else {
                    dataMap.put("DISPLAY_VALUE", "");
                }
			}
                listDataMaps.add(k, dataMap);
            }
        } else {
            for (int i = 0; i < objectIds.length; i++) {
                // for each object, add it's display value to the list
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("DISPLAY_VALUE", "");
                listDataMaps.add(map);
            }
        }

        return listDataMaps;
    }

}
