package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * GetQuotationFirstColumnDisplayTask retrieves the first column
 * (Selected Component, Sub Component, Product Component) of the quotation Cost.
 */
public class GetQuotationFirstColumnDisplayTask implements Task<Vector< String >> {
    /** Local variable, to store the Program Map */
    protected ProgramMap programMap = null ;
    public GetQuotationFirstColumnDisplayTask(ProgramMap programMap){
        this.programMap = programMap;
    }

    /**
     * This method get called from the Abstract Task Execution Mediator.
     */
    @SuppressWarnings( "unchecked" )
    public Vector< String > execute(){
        // Objects List is retrieved from the connection.
        final List< Map< String, Object >> objectList = (List<Map<String, Object>>) programMap.get( "objectList" );
        // This map is read through programMap.get("paramList"), not through getParamList as the
        // subclasses do.
        final Map<String, Object> shMap = (Map)programMap.get( "paramList" );
        String sParentOId = (String)shMap.get("parentOID");
        // As to get individual value of cell need to loop through the total number of the objects selected.
        Vector< String > vReturn = new Vector<String>();
        // A null or empty objectList returns an empty vector without calling
        // renderDisplayElementByExpression.
        if (objectList != null && objectList.size() > 0) {
            String[] objectIds = null;
            String[] objectRelIds = null;
            String[] typeArray = null;
            String[] bomHeaderDisplayArray = null;
            // renders the value based on the business objcet or relationship expression.
            objectIds = new String[objectList.size()];
            objectRelIds = new String[objectList.size()];
            typeArray = new String[objectList.size()];
            bomHeaderDisplayArray = new String[objectList.size()];

            for (int i = 0; i < objectList.size(); i++) {
                Map<String, Object> connectionMap = objectList.get(i);

                objectIds[i] = (String) connectionMap.get("id");
                objectRelIds[i] = (String) connectionMap.get("id[connection]");
                bomHeaderDisplayArray[i] = (String)connectionMap.get("BOMHeaderDisplay");
                typeArray [i] = (String) connectionMap.get("type");
            }

            // Subclasses override this hook to render header rows differently.
            vReturn = renderDisplayElementByExpression(objectIds, objectRelIds,
                    bomHeaderDisplayArray, typeArray);
        }
        return vReturn;
    }
    /**
     * This method renders the values for the column using business object or relationship data
     * @param objectIds
     * @param objectRelIds
     * @param bomHeaderDisplayArray
     * @param typeArray
     * @return renderd value of the column
     */
    @SuppressWarnings("unchecked")
    protected Vector<String> renderDisplayElementByExpression(final String[] objectIds, final String[] objectRelIds,
            final String[] bomHeaderDisplayArray, final String[] typeArray) {
        // When both expressions are set, the business object expression wins.
        String businessObjectExpression = (String) programMap.getColumnMap().get("expression_businessobject");
        String relationshipExpression = (String) programMap.getColumnMap().get("expression_relationship");
        Vector values = new Vector();

        // Render Display Element using Business Object Data.
        if (businessObjectExpression != null) {
            ObjectInfoRetriever objectInfo = new ObjectInfoRetriever(objectIds);
            List<Map<String, String>> businessObjectList = objectInfo.getData(new String[] {businessObjectExpression});

            for (int i = 0 ; i < objectIds.length ; i++) {
                String type = typeArray[i];

                // Header rows show the BOMHeaderDisplay value carried in the row map instead of an
                // expression value.
                if(isHeaderRow(type)) {
                    String subTotal = bomHeaderDisplayArray[i];
                    values.add(subTotal);
                } else {
                    Map<String, String> businessObjectMap = businessObjectList.get(i);
                    String value = businessObjectMap.get(businessObjectExpression);
                    values.add(value);
                }
            }
        } else if (relationshipExpression != null) {
            RelationshipInfoRetriever relInfoRetriever = new RelationshipInfoRetriever(objectRelIds);
            List<Map<String, String>> relationshipList = relInfoRetriever.getData(new String[] {relationshipExpression});

            for(int i = 0; i < objectRelIds.length; i++) {
                String type = typeArray[i];
                if(isHeaderRow(type)) {
                    String subTotal = bomHeaderDisplayArray[i];
                    values.add(subTotal);
                } else {
                    Map<String, String> relMap = relationshipList.get(i);
                    String value = relMap.get(relationshipExpression);
                    values.add(value);
                }
            }
        }
        // Fall back option to render empty string.
        else {
            // With no expression, one empty string per row keeps the result aligned with
            // objectList.
            for(int i=0; i < objectIds.length ;i++) {
                values.add("");
            }
        }
        return values;
    }

    /**
     * Line item and product component types must match exactly, while products is matched
     * case-insensitively; a null type is never a header.
     */
    protected boolean isHeaderRow(String type) {
        return type != null && (type.equals(RFQConstants.TYPE_LINE_ITEM) ||
                type.equals(RFQConstants.TYPE_PRODUCT_COMPONENT) || type.equalsIgnoreCase(RFQConstants.TYPE_PRODUCTS));
    }
}
