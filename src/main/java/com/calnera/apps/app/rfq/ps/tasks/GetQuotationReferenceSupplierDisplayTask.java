/*
 * Builds the reference-supplier column for a quotation, with one entry per row in objectList. Rows
 * whose connection is a quotation selected component show the name of the supplier reached through
 * the quotation reference-supplier relationship. Every other row shows the name of the object
 * linked to the page object by the supplier response relationship. The two overridden getters name
 * the relationships used for that split and lookup.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetQuotationReferenceSupplierDisplayTask extends AbstractGetReferenceSupplierDisplayTask {

    public GetQuotationReferenceSupplierDisplayTask(ProgramMap programMap) {
        super(programMap);
    }

    @Override
    protected String getProductSelectedComponentRelationship() {
        return RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT;
    }
    
    @Override
    protected String getReferenceSupplierRelationship() {
        return RFQConstants.REL_RFQ_QUOTATION_REFERENCE_SUPPLIER;
    }
    
    @Override
    public Vector<String> execute() {
        
        String objectId = (String) programMap.getParamList().get("objectId");
        // This value is read once per call and reused for every row that is not a selected
        // component.
        String supplierResponse = new SurrogateObject(objectId)
                .getData(new ExpressionBuilder().from(RFQConstants.REL_SUPPLIER_RESPONSE).to().name().toString());
        
        List objectList = (List) programMap.get("objectList");
        int len = objectList.size();
        String[] objectIds = Collections.valuesFromMaps(objectList, "id", new String[0]);
        String[] relIds = Collections.valuesFromMaps(objectList, "id[connection]", new String[0]);
        
        String RFQPackReferenceRel = getReferenceSupplierRelationship();
        String supplierIdSel = new ExpressionBuilder().frommid(RFQPackReferenceRel).to().id().toString();
        String supplierNameSel = new ExpressionBuilder().frommid(RFQPackReferenceRel).to().name().toString();
        String isProductSet = new ExpressionBuilder().from().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to()
                .attribute(RFQConstants.ATTR_IS_PRODUCT_SET);
        
        // One batched query covers all relationship ids. Rows come back in relId order and are
        // read by position in the loop below.
        List refInfo = new RelationshipInfoRetriever(relIds).getData(new String[]{"type", supplierIdSel, supplierNameSel, isProductSet});
        
        Vector<String> retInfo = new Vector<String>();
        String selectedComponentType = getProductSelectedComponentRelationship();
        String strValue = null;
        for (int i=0; i<len; i++) {
            Map showReference = (Map) refInfo.get(i);
            String type = (String) showReference.get("type");
            // The type check uses exact, case-sensitive equality with the selected-component
            // relationship name.
            if (type.equals(selectedComponentType)) {
                strValue = (String) showReference.get(supplierNameSel);
                // A component row with no linked supplier shows "" rather than null.
                strValue = (strValue == null ? "" : strValue);
                retInfo.add(strValue);
            } else
                retInfo.add(supplierResponse);
        }
        
        return retInfo;
    }
}
