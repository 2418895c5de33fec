/*
 * Builds one row per selected product from its object data and renames each selected column to its
 * alias. It then adds the fields of the Time and Action object and of its product detail under
 * their aliases. The same TnA and detail values go into every product row, since they are read
 * once before the loop. Select maps pair a select expression (key) with the output alias (value).
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.tna.TimeAndAction;

import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveApplyEarlyTnAProductsQuery</code> class represents a query, 
 * which is mainly used to obtain necessary information about Product.
 * 
 */
public class RetrieveApplyEarlyTnAProductsQuery extends BaseRetrieveApplyEarlyTnAQuery {

    @Override
    public List<Map<String, String>> internalExecute() {

        String[] products = getSelectedProductIds();
        Map<String, String> tnaSelect         = getSelectTnAItems();
        Map<String, String> detailSelect      = getSelectTnADetailItems();
        Map<String, String> productObjectInfo = getSelectProductItems();

        String[] tnaInfoSelected          = getSelectedItems(tnaSelect);
        String[] detailInfoSelected       = getSelectedItems(detailSelect);
        String[] productObjectInfoFilters = getSelectedItems(productObjectInfo);

        // Data from the Time And Action:
        Map<String, String> tnaInfo    = null;
        Map<String, String> detailInfo = null;

        TimeAndAction TnA = new TimeAndAction(getTnaId());

        if(TnA != null) {
            // Data for the Time And Action:
            tnaInfo = TnA.getData(tnaInfoSelected);
            // Data for the TnA detail Selected fields:
            detailInfo = TnA.getProductDetail(detailInfoSelected);
        }

        // Data for the product(s).
        ObjectInfoRetriever OI = new ObjectInfoRetriever(products);
        // Returns one map per product, keyed by select expression; these maps are changed in place
        // and returned.
        List<Map<String, String>> data = OI.getData(productObjectInfoFilters);

        for (Map<String, String> product : data) {

            if(productObjectInfoFilters != null) {
                for(int i = 0; i < productObjectInfoFilters.length; i++) {
                    String info  = product.get(productObjectInfoFilters[i]);
                    String alias = productObjectInfo.get(productObjectInfoFilters[i]);
                    // Removing first means the value survives when an alias equals its select. A
                    // select missing from the data yields a null value under the alias.
                    product.remove(productObjectInfoFilters[i]);
                    product.put(alias, info);
                }
            }

            if(tnaInfoSelected != null && tnaInfo != null) {
                // Get the TnA informations:
                for(int i = 0; i < tnaInfoSelected.length; i++) {
                    String info  = tnaInfo.get(tnaInfoSelected[i]);
                    String alias = tnaSelect.get(tnaInfoSelected[i]);

                    product.put(alias, info);
                }
            }

            // Each TnA part is skipped when its data is null, and values are put as read, null
            // included.
            if(detailInfoSelected != null && detailInfo != null) {
                for(int i = 0; i < detailInfoSelected.length; i++) {
                    String info  = detailInfo.get(detailInfoSelected[i]);
                    String alias = detailSelect.get(detailInfoSelected[i]);

                    product.put(alias, info);
                }
            }

        }

        return data;
    }

}
