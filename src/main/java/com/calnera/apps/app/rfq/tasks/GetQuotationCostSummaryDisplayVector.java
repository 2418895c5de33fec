/*
 * Fills one quotation cost summary column whose cost attribute and relationship are named by the
 * column's typePattern, relPattern and attributePattern settings. The relationship ids of all rows
 * are read in one bulk query. Each row then shows the cost attribute of the object at the to end
 * of the configured relationship. needShowCost blanks the value when that object's bid status is
 * No Bid and the attribute is in the no-bid set. For the quota charge attribute, every quota
 * charge on the selected components is added to the cost. Missing settings raise a
 * FrameworkException with a localized message.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.util.StringList;

public class GetQuotationCostSummaryDisplayVector implements Task<Vector>{
    protected ProgramMap programMap = null;
    /**
     * Built from the comma-separated constant with each entry trimmed, so "A, B" gives {"A","B"}.
     */
    protected Set<String> noBidAttrSet = null;
    public GetQuotationCostSummaryDisplayVector(ProgramMap programMap){
        super();
        this.programMap = programMap;
        this.noBidAttrSet = new HashSet<String>();
        
        for (String noBidAttrStr : RFQConstants.NEED_CHECK_NOBID_ATTR.split(",")) {
            noBidAttrSet.add(noBidAttrStr.trim());
        }
    }

    public Vector execute() {
        MapList objectList = (MapList) programMap.get("objectList");
        HashMap columnMap = (HashMap) programMap.get("columnMap");
        HashMap settings = (HashMap) columnMap.get("settings");
        Vector result = new Vector();

        String strTypePattern = (String) settings.get("typePattern");
        String strRelPattern = (String) settings.get("relPattern");
        String strAttrPattern = (String) settings.get("attributePattern");

        if (strTypePattern != null && strRelPattern != null && strAttrPattern != null) {
            // The symbolic names from the settings are resolved to actual schema names before they
            // are compared or used in selectables.
            String strCostName = PropertyUtil.getSchemaProperty(RunningState.getContext(), strAttrPattern);
            String strRelName = PropertyUtil.getSchemaProperty(RunningState.getContext(), strRelPattern);
            boolean bQuotaCharge =  strCostName.equals(RFQConstants.ATTR_QUOTA_CHARGE);
            
            // Relationship ids are taken in row order; relInfoMapList is read by the same index i,
            // so both lists must match row for row.
            String[] relIds = Collections.valuesFromMaps(objectList, "id[connection]", new String[]{});
            String SELECT_SC_QUOTA_CHARGE = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT)
                    .attribute(RFQConstants.ATTR_QUOTA_CHARGE);
            String SELECT_PRODUCT_SET_OR_PACK_FLAG = new ExpressionBuilder().from().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES)
                    .to().attribute(RFQConstants.ATTR_IS_PRODUCT_SET);
            String SELECT_COST = new ExpressionBuilder().frommid(strRelName).to().attribute(strCostName);
            // The id of the object at the to end. It is empty when that object does not exist, and
            // the cell then stays "".
            String SELECT_PASS_FLAG = new ExpressionBuilder().frommid(strRelName).to().id().toString();
            String SELECT_BID_STATUS = new ExpressionBuilder().frommid(strRelName).to().attribute(RFQConstants.ATTR_BID_STATUS).toString();

            String[] relParams = new String[]{SELECT_SC_QUOTA_CHARGE, SELECT_PRODUCT_SET_OR_PACK_FLAG, SELECT_COST,
                    SELECT_PASS_FLAG, SELECT_BID_STATUS};

            RelationshipInfoRetriever rir = new RelationshipInfoRetriever(relIds);
            List relInfoMapList = rir.getData(relParams);

            if (objectList != null) {
                int size = objectList.size();
                for (int i = 0; i < size; i++) {
                    String strRelId = (String) ((Map) objectList.get(i)).get("id[connection]");
                    String displayCostValue = "";
                    String costValue = (String) ((Map) relInfoMapList.get(i)).get(SELECT_COST);
                    String passcheck = (String) ((Map) relInfoMapList.get(i)).get(SELECT_PASS_FLAG);
                    String bid_status = (String) ((Map) relInfoMapList.get(i)).get(SELECT_BID_STATUS);
                    if (passcheck != null && passcheck.length() > 0) {
                        if (needShowCost(passcheck, bid_status, strCostName)) {
                            if (!bQuotaCharge) {
                                displayCostValue = costValue;
                            } else {
                                boolean isAllowAttach = Boolean.parseBoolean((String) ((Map) relInfoMapList.get(i))
                                        .get(SELECT_PRODUCT_SET_OR_PACK_FLAG));
                                Object objQuotaCharge  = ((Map) relInfoMapList.get(i))
                                        .get(SELECT_SC_QUOTA_CHARGE);
                                // costValue must be a decimal string here, because the BigDecimal
                                // constructor rejects null or non-numeric text.
                                BigDecimal amount = new BigDecimal(costValue);
                                if(objQuotaCharge!=null){

                                // One selected component gives a String, several give a
                                // StringList; each charge is added. Cost "10.5" with charges "2"
                                // and "0.25" gives "12.75".
                                if(objQuotaCharge instanceof String){
                                    String strQuotaCharge = (String)objQuotaCharge;
                                    BigDecimal quotaCharge = new BigDecimal(strQuotaCharge);
                                    amount =amount.add(quotaCharge);
                                }else if(objQuotaCharge instanceof StringList){
                                    StringList quotaChargeList = (StringList)objQuotaCharge;
                                    int qsize = quotaChargeList.size();
                                    for (int j = 0; j < qsize; j++) {
                                        BigDecimal quotaCharge = new BigDecimal((String)quotaChargeList.get(j));
                                        amount =amount.add(quotaCharge);
                                    }
                                }
                                }
                                    
                                // toPlainString keeps large or small totals out of exponent
                                // notation.
                                displayCostValue = amount.toPlainString();
                            }
                        } else {
                            displayCostValue = "";
                        }

                        // costValue itself can be null when the attribute is not read, so the cell
                        // falls back to "".
                        if (null == displayCostValue) {
                            displayCostValue = "";
                        }
                    }
                    result.add(displayCostValue);
                }
            }
        } else {
            Message message = new Message("emxSourcingAccelerator.Common.MissingSettingArgument");
            throw new FrameworkException(message.toString());
        }
        return result;
    }
    
    /**
     * Returns false for a null passcheck. Otherwise it returns false only when the status is "No
     * Bid" (case-insensitive) and the item is in the no-bid set, or the item name is empty. For
     * example, a "no bid" status on an attribute outside the set still shows the cost.
     */
    private boolean needShowCost(String passcheck, String bid_status, String item_name){
        if(passcheck != null){
            String status = bid_status == null?"":bid_status;
            Boolean needCheckStatus = false; 
            if(item_name.length()>0){
                if(this.noBidAttrSet.contains(item_name)){
                    needCheckStatus = true;
                }
                return !status.equalsIgnoreCase("No Bid") || !needCheckStatus;
            }else{
                return !status.equalsIgnoreCase("No Bid");
            }
            
        }else{
            return false;
        }
    }

}
