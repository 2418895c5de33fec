/*
 * Computes the total quota charge of one line item quotation relationship as a plain decimal
 * string. It reads the import cost descriptions, their net costs and the bid status through the
 * relationship. It sums the net costs whose description equals QUOTA_CHARGE, pairing descriptions
 * and costs by position.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.rfq.RFQConstants;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class GetQuotationQuotaChargeExprTask implements Task<String> {
    
    protected static final String QUOTA_CHARGE = ApparelSourcingDomainConstants.QUOTA_CHARGE;
    protected String lineItemQuotationID     = null;

    
    public GetQuotationQuotaChargeExprTask(String lineItemQuotationID){
        this.lineItemQuotationID     = lineItemQuotationID;
    }
    
    
    @Override
    public String execute() {
        String value = "";
        String format = "0.0";
        String importTypeExpr = new ExpressionBuilder().
                        frommid(RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST).
                        to().
                        attribute(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
        
        String importCostExpr = new ExpressionBuilder().
                                frommid(RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST).
                                to().
                                attribute(RFQConstants.ATTR_SHIPPING_IMPORT_COST_NET);
        
        String bidStatusExpr = new ExpressionBuilder().
                                frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).
                                to().
                                attribute(RFQConstants.ATTR_BID_STATUS);
        
        
        RelationshipInfoRetriever retriever = new RelationshipInfoRetriever(new String[] {lineItemQuotationID} );
        List list = retriever.getData(new String[] {importTypeExpr, importCostExpr, "id", bidStatusExpr});
        
        // When the relationship yields no data the result stays "".
        if(list != null && list.size() > 0){
            Map<String, String> map = (Map<String, String>)list.get(0);
            Object importTypeObject = map.get(importTypeExpr);
            Object bidStatus = (Object)map.get(bidStatusExpr);
            if("No Bid".equals(bidStatus)) {
                // no bid status returns an empty value
                return value;
            }
            // "0.0" is returned only when there are no import descriptions. With descriptions but
            // no quota match the sum is BigDecimal zero, which prints as "0".
            value = format;
            BigDecimal quota = BigDecimal.ZERO;
            // Multi-valued selectables arrive as a bracketed, comma-separated text, which this
            // helper splits into trimmed entries.
            String[] importTypes = this.buildImportTypeCostToArray(importTypeObject);
            if(importTypes != null){
                int i = 0;
                for(i=0; i<importTypes.length; i++){
                    String type = importTypes[i];
                    if(QUOTA_CHARGE.equals(type)){
                        // Costs are parsed again on each match and indexed by the description's
                        // position. For descriptions [Freight, Q, Q] and costs [10, 2.5, 1.5],
                        // where Q equals QUOTA_CHARGE, the sum is 4.0.
                        String[] costs = this.buildImportTypeCostToArray(map.get(importCostExpr));
                        quota = quota.add(new BigDecimal(costs[i]));
                    }
                }
                value = quota.toPlainString();
            }
        }
        
        return value;
    }

    /**
     * A null value gives null. A value containing "[" loses its first and last characters, and the
     * rest is split on commas and trimmed, so "[a, b]" becomes {"a", "b"} and "12.5" becomes
     * {"12.5"}.
     */
    private String[] buildImportTypeCostToArray(Object obj){
        String[] result = null;
        String string = (obj != null)? obj.toString(): null;
        if(string != null ){ 
            if(string.indexOf("[") >= 0){
                string = string.substring(1,string.length() - 1);
            }
            result = string.split(",");
            for(int i=0; i<result.length; i++){
                result[i] = result[i].trim();
            }
        }
        return result;
    }
}
