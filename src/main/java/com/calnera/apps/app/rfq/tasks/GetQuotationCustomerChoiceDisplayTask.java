/*
 * Produces the customer choice column for quotation rows. For each row's connection, it lists the
 * marketing names of the customer choices linked to its product attributes object, sorted and
 * joined with ', '. The relationship types of all connections are fetched in one
 * RelationshipInfoRetriever call before the loop. Only connections of the line item quotation type
 * are followed; every other row, and any row without product attributes, gets ''. setObjectList
 * must be called before execute, because no constructor fills the list.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <code>GetQuotationCustomerChoiceDisplayTask</code> 
 */
public class GetQuotationCustomerChoiceDisplayTask implements Task<Vector<String>> {
    /**
     * Rows of the table; each map must hold 'id[connection]'.
     */
    private List<Map> objectList = null;

    @Override
    public Vector<String> execute() {
        Vector<String> result = new Vector<String>();
        String marketingNameAttrSelect = "attribute[" + RFQConstants.ATTR_MARKETING_NAME + "]";
        // One connection id per row, in row order, so the bulk type result below is read by the
        // same index.
        String[] connectionIds = new String[objectList.size()];
        int indexValue = 0;
        int size = objectList.size();
        List<Map> typeInfoList = null;

        for(indexValue = 0; indexValue < size; indexValue++){
            connectionIds[indexValue] = (String)objectList.get(indexValue).get("id[connection]");
        }

        RelationshipInfoRetriever relationshipInfoRetriever = new RelationshipInfoRetriever(connectionIds);
        typeInfoList = (List) relationshipInfoRetriever.getData(new String[]{"type"});

        for(indexValue = 0; indexValue < size; indexValue++){
            String lineItemQuotationRelId = (String)objectList.get(indexValue).get("id[connection]");
            SurrogateRelationship surrogateRelationship = new SurrogateRelationship(lineItemQuotationRelId);
            String relType = (String)typeInfoList.get(indexValue).get("type");
            String productAttributeId = null;
            
            if(relType.equalsIgnoreCase(RFQConstants.REL_LINE_ITEM_QUOTATION)){
            	List<Map> productAttributes = (List) surrogateRelationship.getRelatedObjects(
            			RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES, RFQConstants.TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES, true);
            	// Only the first related product attributes object is used.
            	productAttributeId = (productAttributes == null || productAttributes.size() <= 0) ? null : (String)productAttributes.get(0).get("id");
            }

            if(productAttributeId != null && productAttributeId.length() > 0){
                SurrogateObject surrogateObject = new SurrogateObject(productAttributeId);
                List<String> objectSelects = new ArrayList<String>();
                objectSelects.add("id");
                objectSelects.add(marketingNameAttrSelect);
                objectSelects.add("name");
                List<String> relSelects = new ArrayList<String>();
                relSelects.add("id[connection]");
                // Fetches the customer choices one level from the product attributes object, with
                // their id, name and marketing name.
                List<Map> objectList = surrogateObject.getRelatedObjects(RFQConstants.REL_PRODUCT_CHOICES, RFQConstants.TYPE_CUSTOMER_CHOICE, true, true, 1, objectSelects, relSelects, null, "", "", "", null);
                String customUrls = "";

                if(objectList != null && objectList.size() > 0){
                	int choiceCount = objectList.size();
                	List<String> marketingNameList = new ArrayList<String>(choiceCount);
                    for(int choiceIndex = 0; choiceIndex < choiceCount; choiceIndex++){
                        Map map = objectList.get(choiceIndex);
                        marketingNameList.add((String)map.get(marketingNameAttrSelect));
                    }
                    // Names are sorted as strings before joining, e.g. 'Red' and 'Blue' give
                    // 'Blue, Red'.
                    Collections.sort(marketingNameList);
                    StringBuilder builder = new StringBuilder();
                    for(int choiceIndex = 0; choiceIndex < choiceCount; choiceIndex++){
                    	builder.append(marketingNameList.get(choiceIndex)).append(", ");
                    }
                    customUrls = builder.toString();
                    // Cuts at the last comma, which is always the separator appended after the
                    // final name, so the trailing ', ' is dropped.
                    customUrls = customUrls.substring(0, customUrls.lastIndexOf(","));
                }

                // A product attributes object with no choices yields ''.
                result.add(customUrls);
            } else{
                result.add("");
            }
        }

        return result;
    }

    public List<Map> getObjectList(){
        return objectList;
    }

    public void setObjectList(List<Map> objectList){
        this.objectList = objectList;
    }

}
