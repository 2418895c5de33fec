/*
 * Computes a product-price column, one map per object id in input order. It fetches each object's
 * kind-of type and the id across the assortment-order relationship, then runs PriceCalculator with
 * the configured attribute name. Allocation rows use their own id and order rows use the related
 * id. The result is formatted to four decimal places. Product, project-management and sub-product
 * rows show an empty string, while any other type shows "0.0000" because no calculator runs for
 * it.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.PriceCalculator;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveProductPrice</code> class is responsible for calculating the prices for
 * Product.
 * 
 */
public class RetrieveProductPrice extends RetrieveTableColumnDataResultQuery {

    /** Constant to store the type name. */
    private static final String TYPE_NAME = "type.kindof";
    
    /**
     * Passed to every PriceCalculator; it is empty by default, so it should be set before
     * prepareResultList runs.
     */
    private String attributeName = "";

    public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
    /**
     * Used by Table for displaying the Cost values in the product table.
     * 
     * @return List of Product Price for Ordering and Allocation
     */
    protected List<Map<String, ?>> prepareResultList() {
        int intSizeOfObjIds = objectIds.length;
        // Id of the object across REL_ASSORTMENT_ORDER, used as the pricing target for
        // assortment-order rows.
        String strPO = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();
        String strArrFields[] = new String[] { strPO, TYPE_NAME };
        ObjectInfoRetriever oir = new ObjectInfoRetriever(objectIds);
        List<Map<String, String>> listOfDataMaps = oir.getData(strArrFields);
        List<Map<String, ?>> listDataMaps = new ArrayList<Map<String, ?>>();

        for (int i = 0; i < intSizeOfObjIds; ++i) {

            Map<String, Object> map1 = new HashMap<String, Object>();
            Map<String, String> objDataMap = listOfDataMaps.get(i);
            String kindOfType = objDataMap.get(TYPE_NAME);
            String strPriceValue = "";

            // These three kinds never get a price, not even a zero.
            if (!(AOConstants.TYPE_PRODUCTS.equals(kindOfType) || AOConstants.TYPE_PROJECT_MANAGEMENT.equals(kindOfType) || AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT
                .equals(kindOfType))) {

                // check for Assortment Allocation's type
                if (AAConsts.TYPE_ASSORTMENT_ALLOCATION.equals(kindOfType)) {
                    String objectId = objectIds[i];
                    PriceCalculator pc = new PriceCalculator(objectId,
                    		attributeName);
                    strPriceValue = pc.getProductPrice();
                    // check for Assortment Order's type
                } else if (AOConsts.TYPE_ASSORTMENT_ORDER.equals(kindOfType)) {
                    // Order rows are priced on the related object, not on the row's own id.
                    String objectId = objDataMap.get(strPO);
                    PriceCalculator pc = new PriceCalculator(objectId,
                    		attributeName);
                    strPriceValue = pc.getProductPrice();
                }

                // Stays zero when no calculator ran or it returned null or empty. For example
                // "12.34567" becomes 12.3457, and an empty result becomes 0.0000.
                BigDecimal bd = BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP);
                if (strPriceValue != null && strPriceValue.length() > 0) {
                    // formatting product price till 4 decimal places
                    bd = new BigDecimal(strPriceValue).setScale(4, RoundingMode.HALF_UP);
                }
                // toPlainString avoids exponent notation, so a value like 1E+3 shows as
                // "1000.0000".
                map1.put("DISPLAY_VALUE", bd.toPlainString());
                listDataMaps.add(map1);
            } else {
                map1.put("DISPLAY_VALUE", "");
                listDataMaps.add(map1);
            }
        }

        return listDataMaps;
    }

}
