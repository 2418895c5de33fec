/*
 * Groups rows by product, meaning the allocation reached from the assortment order's related
 * object, into one read-only line per product. The list is replaced in place. Lines are collected
 * in a TreeMap keyed by product id, so the output follows the string order of the ids. The first
 * row for a product sets the line's columns, and later rows only append their own row id to the
 * composite "id".
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.DataMassagist;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MassageAOViewTnAAttributeByProduct implements
    DataMassagist<List<Map<String, ?>>> {
    /**
     * Name of the seasonal plan, the project space reached through the same path.
     */
    private static final String SELECT_SEASONAL_PLAN_NAME_EXPR =
        new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().
                from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).
                        to().name().toString();
        /**
         * Marketing name attribute of the allocation.
         */
        private static final String SELECT_MARKETING_NAME_EXP =
            new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().
                    from(AAConsts.REL_ASSORTMENT_ALLOCATION).
                            to().attribute(AAConstants.ATTR_MARKETING_NAME);
        /**
         * Allocation id, used both as the grouping key and as a column value.
         */
        private static final String SELECT_PRODUCT_EXP = new ExpressionBuilder().
                from(AOConsts.REL_ASSORTMENT_ORDER)
                .to().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
  /**
   * Id of the production TnA on the row; only the first row's value is kept per product.
   */
  private static final String SELECT_TNA_EXPR =
      new ExpressionBuilder().from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().id().toString();
   

  @SuppressWarnings("unchecked")
  @Override
public void massage(List<Map<String, ?>> data) {
	TreeMap<String, Map<String, Object>> summary = 
        new TreeMap<String, Map<String, Object>>();
		for(Map<String, ?> inputLineSummary: data) {
		    String productId = (String) inputLineSummary.get(SELECT_PRODUCT_EXP);
		    // The row's own id is what gets appended, not the TnA id as in the seasonal plan
		    // massager.
		    String currentAOId = (String) inputLineSummary.get("id");
		    String pTnAName = (String) inputLineSummary.get(SELECT_SEASONAL_PLAN_NAME_EXPR);
		    String tnaId = (String) inputLineSummary.get(SELECT_TNA_EXPR);
		    String marketingName = (String)inputLineSummary.get(SELECT_MARKETING_NAME_EXP);
		    
		    // Rows must carry a product id, because a TreeMap with natural ordering rejects a null
		    // key.
		    if(summary.containsKey(productId)) {
		      Map<String, Object> line = summary.get(productId);
		      String existingIds = (String) line.get("id");
		      // For example, product X with rows AO1 and AO2 gives "X~AO1,AO2". The part after "~"
		      // is a comma-separated list.
		      line.put("id", String.format("%s,%s",existingIds,currentAOId));
		    }else{
		      Map<String, Object> line = new HashMap<String, Object>();
		      // The other columns are stored under their select expression keys, so columns bound
		      // to those expressions still read the values from the new line.
		      line.put("id", String.format("%s~%s",productId,currentAOId));
		      line.put("type",AAConstants.TYPE_PRODUCTS);
		      line.put(SELECT_PRODUCT_EXP, productId);
		      line.put(SELECT_SEASONAL_PLAN_NAME_EXPR, pTnAName);
		      line.put(SELECT_MARKETING_NAME_EXP,marketingName);
		      line.put(SELECT_TNA_EXPR,tnaId);
		      line.put("RowEditable", "readonly");
		      summary.put(productId, line);
		    }
		  }
		  // The list must be mutable. Afterwards it holds one line per product in key order.
		  data.clear();
		  for (Map.Entry<String , Map<String, Object>>entry: summary.entrySet()) {
		    data.add(entry.getValue());
		  }
  }
}
