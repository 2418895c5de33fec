/*
 * Base for queries that list early TnA apply rows. It holds the request inputs: the TnA id, a
 * separator-joined string of product ids, and the select maps. execute delegates to the subclass's
 * internalExecute and then writes a zero-based "RowIndex" into every returned row map.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public abstract class BaseRetrieveApplyEarlyTnAQuery extends BaseQueryDataService {

    private static final String ROW_INDEX = "RowIndex";
    private String tnaId;
    private String selectedProducts;
    private String productsSeparator;
    private Map<String, String> selectTnAItems;
    private Map<String, String> selectTnADetailItems;
    private Map<String, String> selectProductItems;

    public BaseRetrieveApplyEarlyTnAQuery() {
        super();
    }

    public String getTnaId() {
        return tnaId;
    }

    public void setTnaId(String tnaId) {
        this.tnaId = tnaId;
    }

    public String getSelectedProducts() {
        return selectedProducts;
    }

    public void setSelectedProducts(String selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public String getProductsSeparator() {
        return productsSeparator;
    }

    public void setProductsSeparator(String productsSeparator) {
        this.productsSeparator = productsSeparator;
    }

    public Map<String, String> getSelectTnAItems() {
        return selectTnAItems;
    }

    public void setSelectTnAItems(Map<String, String> selectTnaItems) {
        this.selectTnAItems = selectTnaItems;
    }

    public Map<String, String> getSelectTnADetailItems() {
        return selectTnADetailItems;
    }

    public void setSelectTnADetailItems(Map<String, String> selectTnaDetailItems) {
        this.selectTnADetailItems = selectTnaDetailItems;
    }

    public Map<String, String> getSelectProductItems() {
        return selectProductItems;
    }

    public void setSelectProductItems(Map<String, String> selectProductItems) {
        this.selectProductItems = selectProductItems;
    }

    /**
     * Returns the map's keys in its iteration order, or an empty array for a null map; the values
     * are ignored.
     */
    protected String[] getSelectedItems(Map<String, String> itemMap) {
        String[] items = itemMap != null ? new String[itemMap.size()] : new String[]{};
        if (itemMap != null) {
            int i = 0;
            for(Map.Entry<String, String> te : itemMap.entrySet()) {
                items[i] = te.getKey();
                i++;
            }
        }
        return items;
    }

    /**
     * Uses String.split, so the separator is a regular expression. For example, "a,b" with
     * separator "," gives {"a", "b"}. A null selection gives an empty array.
     */
    protected String[] getSelectedProductIds() {
        String selectedProducts = getSelectedProducts();
        return  selectedProducts != null ?  
            selectedProducts.split(getProductsSeparator()) : new String[]{};                    
    }

    /**
     * Row maps are modified in place: three rows get "RowIndex" "0", "1" and "2". A null result is
     * returned as null. The list is cast to Serializable, so the subclass must return a
     * serializable list.
     */
    public Serializable execute() {
        List<Map<String, String>> queryData = internalExecute();
        if(queryData != null) {
            int i = 0;
            for(Map<String,String> rowData : queryData) {
                rowData.put(ROW_INDEX, Integer.toString(i));
                i += 1;
            }
        }
        return (Serializable)queryData;
    }

    /**
     * Subclasses run the query and must return row maps that accept put.
     */
    protected abstract List<Map<String, String>> internalExecute();
}
