/*
 * Fills a price column with one DISPLAY_VALUE per entry of the inherited objectIds. For each
 * object, one batched query returns its order id, its landed unit cost id and whether it is a
 * product, project space or sub product. Those three kinds get a blank value. Others with a landed
 * unit cost take the target product price from PriceCalculator, built from the order id and
 * attributeName. The price is shown with four decimals, and "0.0000" is shown when there is no
 * cost or price.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.PriceCalculator;
import com.calnera.apps.app.assortment.allocation.AAConstants;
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

public class RetrieveActualProductPrice extends RetrieveTableColumnDataResultQuery{
    /**
     * Passed to PriceCalculator with the order id; defaults to an empty string when never set.
     */
    private String attributeName = "";
    
    public String getAttributeName() {
        return attributeName;
    }
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
    
    
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		
        int arrCount = objectIds.length;
        String SEL_ORDER_ID_EXPR = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();
        String SEL_LANDED_COST_ID_EXPR = new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).to().id().toString();
        String SEL_KIND_PRODUCT = new ExpressionBuilder().kindof(AOConstants.TYPE_PRODUCTS);
        String SEL_KIND_PROJECT_SPACE = new ExpressionBuilder().kindof(AOConstants.TYPE_PROJECT_SPACE);
        String SEL_KIND_SUB_PRODUCT = new ExpressionBuilder().kindof(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT);
        
        String[] expressions = {SEL_ORDER_ID_EXPR,SEL_LANDED_COST_ID_EXPR,SEL_KIND_PRODUCT,SEL_KIND_PROJECT_SPACE,SEL_KIND_SUB_PRODUCT};
        ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
        
        List objectList = objectInfoRetriever.getData(expressions);
        List<Map<String,?>> rows = new ArrayList<Map<String,?>>();
        // Result row i is read as the data for objectIds[i], so rows stay in the same order and
        // count as objectIds.
        for(int i=0;i<arrCount;i++) {
        	Map<String,Object> row = new HashMap<String,Object>();
        	String objectId = objectIds[i];
        	Map<String,?> objectData = (Map<String,?>)objectList.get(i);
        	boolean isProduct = Boolean.parseBoolean((String)objectData.get(SEL_KIND_PRODUCT));
        	boolean isCataloge = Boolean.parseBoolean((String)objectData.get(SEL_KIND_PROJECT_SPACE));
        	boolean isSubProduct = Boolean.parseBoolean((String)objectData.get(SEL_KIND_SUB_PRODUCT));
        	// Products, project spaces and sub products get a blank value instead of a price.
        	if(isProduct || isCataloge || isSubProduct) {
        		row.put("DISPLAY_VALUE", "");
        		rows.add(row);
        		continue;
        	}
        	String orderId = (String)objectData.get(SEL_ORDER_ID_EXPR);
            String landedCostId = (String)objectData.get(SEL_LANDED_COST_ID_EXPR);
            // The zero default, already at scale 4, is what is shown when there is no landed cost
            // or no price.
            BigDecimal result = BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP);
            
            // The price is only looked up when the object has a landed unit cost.
            if(landedCostId != null && landedCostId.length() > 0){
                PriceCalculator priceCalculator = new PriceCalculator(orderId,attributeName);
                BigDecimal price = priceCalculator.getTargetProductPrice(landedCostId);
            
                if(price != null){
                   // Rounds half up to four places, so 12.34567 becomes 12.3457.
                   result = price.setScale(4, RoundingMode.HALF_UP);
                }
           }
        	
            // toPlainString writes the number without exponent notation, so the zero default shows
            // as "0.0000".
            row.put("DISPLAY_VALUE", result.toPlainString());
            rows.add(row);
        }
        
        return rows;
	}

}
