package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract class to be extended to Resolve the Product Info to be displayed, needed pertaining lineItems and enterprisePlantBomHolder
 * relationship since only relationship OID is passed
 */
public abstract class AbstractGetQuotationProductDisplayTask extends AbstractGetRFQProductDisplayTask {
    /**
     * Default Constructor
     * @param programMap the context program map
     */
    public AbstractGetQuotationProductDisplayTask(ProgramMap programMap) {
        super(programMap);
    }

    /**
     * Construct the product display data per row
     * @param ids the object ids
     * @param connectionIds the connection ids
     * @param parentOID the parent object id
     * @param types the row types
     * @return A vector containing display data
     * */
    @Override
    protected Vector<String> renderDisplayElement(String ids[], String connectionIds[], String parentOID, String types[]) {
        String product = getProductExpression();
        String subProduct = getSubProductExpression();
        // A null or empty sub-product expression means every row that is not a line item shows a
        // blank cell.
        boolean hasSubProduct = ((subProduct != null) && (subProduct.length() > 0));

        Vector<String> displayData = new Vector<String>();

        if(types.length>0){

            // Both maps are keyed by connection id and start with "" placeholders. Duplicate
            // connection ids collapse into one key, so those rows share one value.
            Map<String, String> lineItems = new HashMap<String, String>();
            Map<String, String> others = new HashMap<String, String>();

            //splitting the connection params between lineItems and other types
            for(int i = 0; i < types.length; i++){
                if(types[i].equals(RFQConstants.TYPE_LINE_ITEM)){
                    lineItems.put(connectionIds[i], "");
                }
                else{
                    others.put(connectionIds[i], "");
                }
            }

            //formulate a row for lineItems (this collection should be joined to the 'others' collection later)
            List<Map<String, String>> lineItemsList = new RelationshipInfoRetriever(lineItems.keySet().<String> toArray(new String[] {})).getData(new String[] {"id", product});

            //list of id and productValue values
            for(Map<String, String> lineItem : lineItemsList){
                // Replaces the placeholder with the product value, keyed by the "id" returned for
                // each relationship.
                lineItems.put(lineItem.get("id"), lineItem.get(product));
            }

            //collect the product information for others only if a subProduct expression has been specified by the instantiated concrete class, or just retrieve the ids
            RelationshipInfoRetriever relationshipInfoRetriever = new RelationshipInfoRetriever(others.keySet().<String> toArray(new String[] {}));
            // Without a sub-product expression only the ids are read, and the values in "others"
            // stay "".
            List<Map<String, String>> otherList = (hasSubProduct) ? relationshipInfoRetriever.getData(new String[] {"id", subProduct}) : relationshipInfoRetriever
                    .getData(new String[] {"id"});

            //collect again the product information for others only if a subProduct expression has been specified by the instantiated concrete class
            if (hasSubProduct) {
                for (Map<String, String> other : otherList) {
                    others.put(other.get("id"), other.get(subProduct));
                }
            }

            String productValue;
            // Emits one entry per row in input order, so the vector lines up with the table rows.
            // types must be at least as long as connectionIds.
            for(int i = 0; i < connectionIds.length; i++){
                boolean isLineItem = types[i].equals(RFQConstants.TYPE_LINE_ITEM);
                // A row that is not a line item stays blank unless a sub-product expression
                // exists. Line items always take the looked-up product value.
                if (!isLineItem && (isLineItem || !hasSubProduct)) {
                    displayData.add("");
                }else{
                    productValue = ((isLineItem) ? lineItems.get(connectionIds[i]) : others.get(connectionIds[i]));
                    // A null value or a missing lookup is shown as "".
                    displayData.add(productValue == null ? "" : productValue);
                }
            }
        }

        return displayData;
    }
}
