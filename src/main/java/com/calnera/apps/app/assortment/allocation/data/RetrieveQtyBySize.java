/*
 * Builds the quantity-by-size cell values for one size column. For each listed object it reads the
 * quantity attribute on the first quantity-by-size relationship between the column's size and that
 * object. It returns one display map per object. Objects typed customType or customAAType get no
 * row of their own; instead, when any are present, one row with the summed order and allocation
 * quantities is appended. The raw values are also added to a shared "Qty By Size Values" list in
 * the running-state container when one is there.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveQtyBySize extends RetrieveTableColumnDataResultQuery {
    private String keyIdentifier = null;

    public String getKeyIdentifier() {
        return keyIdentifier;
    }

    public void setKeyIdentifier(String keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }

    /**
     * Rows keep input order, skip custom-typed objects and end with the optional total row; for
     * example an order row "4", an allocation row "6" and one custom object give "4", "6", "10".
     */
    protected List<Map<String, ?>> prepareResultList() {
        String sizeId = (String) getProgramMap().getColumnMap().get("sizeId");
        List objectMapList = getObjectMapList();
        int length = objectIds.length;

        int totalQtyValue = 0;
        HashMap aaIdMapList = new HashMap();
        Map container = RunningState.getContainer();

        // The aaIdMapList entry exists only while the loop runs; the finally block removes it even
        // if a relationship query throws.
        container.put("aaIdMapList", aaIdMapList);
        ArrayList qtyBySizeIdList = new ArrayList();
        List displayValueList = new ArrayList();
        boolean isCustomTypePresent = false;
        try{
            for (Map objectIdMap : (List<Map>) objectMapList) {
                Map displayValueMap = new HashMap();
                String qtyBySizeValue = "";

                String objectId = (String) objectIdMap.get("id");
                String type = "";
                // A missing type key leaves type empty, so the object gets a normal row but is
                // never added to the total.
                if(objectIdMap.containsKey("type"))
                    type = (String) objectIdMap.get("type");
                
                if(type.equalsIgnoreCase("customType") || type.equalsIgnoreCase("customAAType"))   
                    isCustomTypePresent = true;
                else{
                    QueryConnection qc = new QueryConnection();
                    SurrogateRelationship qtySizeRel = null;

                    // Only the first relationship found is read; with none, the value stays empty.
                    List attributeListRel = qc.getRelationDetails(sizeId, objectId, AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE);
                    if (attributeListRel.size() > 0) {
                        qtySizeRel = new SurrogateRelationship((String) ((Map) attributeListRel.get(0)).get("id"));
                        qtyBySizeValue = qtySizeRel.getAttributeValue(AAConstants.ATTR_QTY_BY_SIZE);
                    }
                    String displayValue = ((qtyBySizeValue != null) && (qtyBySizeValue.length() > 0)) ? qtyBySizeValue : "";
                    displayValueMap.put("DISPLAY_VALUE", displayValue);
                    displayValueMap.put("type", type);
                    displayValueList.add(displayValueMap);
                    qtyBySizeIdList.add(displayValue);
                    
                    // The order type is matched ignoring case, but the allocation type must match
                    // exactly. Integer.parseInt throws NumberFormatException on a non-numeric
                    // value, which ends the method after the finally block has run.
                    if(type.equalsIgnoreCase(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)|| type.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)){
                        if((displayValue != null) && (displayValue.length() > 0)){
                        
                        int quantityValue = Integer.parseInt(displayValue);
                        totalQtyValue += quantityValue;
                    }
                }
                }
            }
        }finally{
            RunningState.getContainer().remove("aaIdMapList");
        }
        
        if(isCustomTypePresent) {
            Map displayValueMap = new HashMap();
            // Only one total row is added, however many custom objects were seen.
            displayValueMap.put("DISPLAY_VALUE", String.valueOf(totalQtyValue));
            displayValueMap.put("type", "customAAType");   
            displayValueList.add(displayValueMap);
        }
        List qtyBySizeValueList = (List) container.get("Qty By Size Values");
        // Each call adds its whole value list as a single element of the shared list.
        if( qtyBySizeValueList != null) qtyBySizeValueList.add(qtyBySizeIdList);
        return displayValueList;
    }
}
