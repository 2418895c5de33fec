package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveQtyColumnDisplayValues</code> class represents the JPO to Qty column values in
 * product table.
 * 
 */
public class RetrieveQtyColumnDisplayValues extends RetrieveTableColumnDataResultQuery {

    /** Key under which the report format is returned. */
    public static final String REPORTFORMAT = "REPORTFORMAT";

    private String keyIdentifier = null;
    private String attribute = null;

    /**
     * This method returns key identifier.
     * 
     * @return key identifier
     */
    public String getKeyIdentifier() {
        return keyIdentifier;
    }

    /**
     * This method sets key identifier.
     * 
     * @param keyIdentifier
     *            key identifier
     */
    public void setKeyIdentifier(String keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }

    /**
     * This method returns attribute.
     * 
     * @return attribute
     */
    public String getAttribute() {
        return attribute;
    }

    /**
     * This method sets attribute.
     * 
     * @param attribute
     *            attribute
     */
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /**
     * Used by setMapDataList(...) to prepare a List of Data Maps to return.
     * 
     * @return List of Maps of Data
     */
    @SuppressWarnings({ "checkstyle:localvariablename",
        "checkstyle:abbreviationaswordinname" })
    @Override
    protected List<Map<String, ?>> prepareResultList() {

        // These prepared values are read by the same row index as objectIds, so both lists must
        // line up.
        List<Map<String, String>> listPPValuesData = (List)getObjectMapList();
        int intSizeOfObjIds = objectIds.length;

        // The report format is copied into every row map so that each cell carries it.
        String strReportFormat = (String) paramList.get("reportFormat");

        String strAttributeExpression = new ExpressionBuilder().attribute(attribute);
        String[] arrAttributeValues = new String[] { "type", strAttributeExpression };

        ObjectInfoRetriever obj = new ObjectInfoRetriever(objectIds);
        List<Map<String, String>> listOfDataMaps = obj.getData(arrAttributeValues);

        List<Map<String, ?>> listDataMaps = new ArrayList<Map<String, ?>>();

        for (int i = 0; i < intSizeOfObjIds; ++i) {

            Map<String, String> objDataMap = listOfDataMaps.get(i);
            String fieldRequired = objDataMap.get(strAttributeExpression);
            String strTypeId = objDataMap.get(arrAttributeValues[0]);

            // Current assortment order and allocation rows keep their own attribute value. Every
            // other row takes the value stored under keyIdentifier in the prepared map at the same
            // index.
            if ((strTypeId.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)
                || strTypeId.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION))) {
            } else {
                Map<String, String> objMap = listPPValuesData.get(i);
                fieldRequired = objMap.get(keyIdentifier);
            }

            // A missing value becomes an empty string, so DISPLAY_VALUE is never null.
            if (fieldRequired == null) {
                fieldRequired = "";
            }

            // getting the display information
            Map<String, String> dataMap = new HashMap<String, String>();

            // updating the DisplayValue
            dataMap.put("DISPLAY_VALUE", fieldRequired);
            dataMap.put(REPORTFORMAT, strReportFormat);

            listDataMaps.add(dataMap);
        }

        return listDataMaps;
    }

}
