package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GetQuotationLineItemDetailsTask is retrieve the assembly or sub component details.
 */
public class GetQuotationLineItemDetailsTask implements Task<MapList> {

    /** Local variable, to store the Program Map */
    protected ProgramMap programMap = null ;
    /**
     * Constructor.
     * @param programMap
     */
    public GetQuotationLineItemDetailsTask(ProgramMap programMap){
        this.programMap = programMap;

    }

    /**
     * This method get called from the Abstract Task Execution Mediator.
     */
    public MapList execute() {
        // Relationship id is retrieved from the program map.
        String sRelId = (String)this.programMap.get( "relId" );

        // From relId, retrieve the relationship type.
        SurrogateRelationship relId = new SurrogateRelationship(sRelId);
        
        // The relationship type decides the result; only Line Item Quotation relationships produce
        // rows.
        String sType = relId.getData("type");

        MapList results = new MapList();
        // Line Item QUOTATION.
        if (sType.equalsIgnoreCase(RFQConstants.REL_LINE_ITEM_QUOTATION)) {

            LineItemQuotation quotationProduct = new LineItemQuotation(sRelId);
            // Add the selected components when Line Item Quotation is set.
            if (quotationProduct.isSetLineItemQuotation()) {
            	
            	// Selects the id of the selected component connection as seen from the quotation.
            	ExpressionBuilder expressionBuilder = new ExpressionBuilder().torel().id();
                String sQuotationSelectedExpression = expressionBuilder.toString();

                String fields[] = new String[2];
                fields[0] = "id[connection]";
                fields[1] = sQuotationSelectedExpression;
                QueryConnection qcQuerySelectedConnection = new QueryConnection(fields);
                // Lists the selected component connections hanging off the quotation relationship
                // sRelId.
                List<Map<String,String>> selectedObjects = qcQuerySelectedConnection.getRelationDetails(null, null, null, sRelId, RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);
                String[] relIds = new String[selectedObjects.size()];
                String[] objIds = new String[selectedObjects.size()];
                for(int i=0;i < selectedObjects.size();i++ ) {
                    objIds[i] = selectedObjects.get(i).get(sQuotationSelectedExpression);
                    relIds[i] = selectedObjects.get(i).get("id[connection]");
                }
                for(int i=0;i < relIds.length;i++ ) {
                    Map<String, String> objectMap = new HashMap<String, String>();
                    objectMap.put("id", objIds[i]);
                    objectMap.put("id[connection]", relIds[i]);
                    // This type is specified to get the whole hierarchy.
                    objectMap.put("type", ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM);
                    // Each selected component becomes a level 1 row under that relationship name.
                    objectMap.put("relationship", RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);
                    objectMap.put("level", "1");
                    results.add(objectMap);
                }

            }
            // Set expand options to get the whole hierarchy.
            Map<String, String> expandOptionsMap = new HashMap<String, String>();
            // The options map is appended after the rows, even when there are none, so the caller
            // must read the last entry as options rather than as a row.
            expandOptionsMap.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
            results.add(expandOptionsMap);

            return results;
        }
        // Other relationship types get an empty list with no options map.
        return new MapList();
    }

}
