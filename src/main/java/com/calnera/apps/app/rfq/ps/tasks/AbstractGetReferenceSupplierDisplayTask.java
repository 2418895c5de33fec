package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract class to be extended to provide the 'Reference Supplier' data for display In the Product Selected row of the RFQ Quotation.
 * Reference is:
 * 1.) Displayed in the Product Selected row if the Selected Product Component holds the reference supplier
 * 2.) Defaults to empty if the Selected Product Component is not referencing the reference supplier
 */
public abstract class AbstractGetReferenceSupplierDisplayTask implements Task<Vector<String>> {
    /**
     * Map contains program eMatrix generic program data
     */
    protected ProgramMap programMap = null;

    /**
     * Default Constructor
     * @param programMap the context program map
     */
    public AbstractGetReferenceSupplierDisplayTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Obtain the Reference Supplier Relationship
     * @return the reference supplier relationship name
     */
    protected abstract String getReferenceSupplierRelationship();

    /**
     * Obtain the Product Selected Component Relationship
     * @return the product selected component relationship name
     */
    protected abstract String getProductSelectedComponentRelationship();

    /**
     * Retrieve field display data
     * @return A vector containing display data
     */
    @SuppressWarnings("unchecked")
    public Vector<String> execute() {
        // objectList must not be null because size() is called on it.
        List<Map<String, String>> objectList = (List<Map<String, String>>) programMap.get("objectList");

        // determine number of rows to be retrieve and display
        int size = objectList.size();

        // set string arrays for ids, relationship IDs
        String[] ids = Collections.valuesFromMaps((List) objectList, "id", new String[0]);
        String[] connectionIds = Collections.valuesFromMaps((List) objectList, "id[connection]", new String[0]);

        // Select the reference supplier relationship name
        String referenceSupplierRelationship = getReferenceSupplierRelationship();
        // These select expressions start at each row's connection, follow the reference supplier
        // relationship, and read the far end's id and name. The name expression is also the key
        // used to read each result map.
        String referenceSupplierIdSelectExpression = new ExpressionBuilder().frommid(referenceSupplierRelationship).to().id().toString();
        String referenceSupplierNameSelectExpression = new ExpressionBuilder().frommid(referenceSupplierRelationship).to().name().toString();
        RelationshipInfoRetriever relationshipInfoRetriever = new RelationshipInfoRetriever(connectionIds);
        // Result entries must come back in connectionIds order, so that entry i belongs to row i.
        List<Map<String, String>> relationshipInfoList = relationshipInfoRetriever.getData(new String[] {"type", referenceSupplierIdSelectExpression, referenceSupplierNameSelectExpression});

        // Traverse the retrieved data and obtain the reference supplier information
        Vector<String> customDisplayVector = new Vector<String>();
        String productSelectedMidRelationship = getProductSelectedComponentRelationship();

        // The row count comes from objectList, so relationshipInfoList needs at least that many
        // entries.
        for (int i = 0; i < size; i++) {
            Map<String, String> relationshipInfo = relationshipInfoList.get(i);

            // If the product component is the Product Selected row
            if (relationshipInfo.get("type").equals(productSelectedMidRelationship)) {

                // Extract the Reference Supplier name, if available
                String referenceSupplierName = relationshipInfo.get(referenceSupplierNameSelectExpression);
                // A null name, meaning no reference supplier is connected, is shown as "".
                customDisplayVector.add(referenceSupplierName == null ? "" : referenceSupplierName);
            } else {
                customDisplayVector.add("");
            }
        }

        return customDisplayVector;
    }
}
