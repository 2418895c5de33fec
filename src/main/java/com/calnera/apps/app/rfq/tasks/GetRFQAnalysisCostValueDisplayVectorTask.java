/*
 * Computes one display string per table row for a quotation cost column. For each row it splits
 * the composite object id to find the quotation and its landing-factors detail, and reads their
 * currencies. It then checks, through the product-attributes object on the row's relationship,
 * whether the cost may be shown. When it may, the column's expression is read from the
 * relationship and converted to the LUC currency. The returned vector matches the object list row
 * for row, with an empty string where a row is skipped or fails.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.tasks.CostingHelper;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

public class GetRFQAnalysisCostValueDisplayVectorTask implements Task<Vector<String>> {

    private ProgramMap programMap;
    private String hostCompanyId;
    
    private static final String KEY_RFQ_DECIMAL_CONTEXT = "emxSourcingAccelerator.RFQ";
    /**
     * The precision used for the currency multiplication; the same key drives the rounding
     * afterwards.
     */
    private MathContext mc = MathHelper.getContext(KEY_RFQ_DECIMAL_CONTEXT);
    
    /**
     * Positions within the array returned by CostingHelper.splitObjIds for the row's composite id.
     */
    private static final int RFQ_ID_INDEX = 2;
    private static final int RFQ_QUOTATION_LANDING_FACTORS_DETAIL_ID_INDEX = 4;
    
    public GetRFQAnalysisCostValueDisplayVectorTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * @param programMap
     *            the programMap to set
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Vector<String> execute() {
        Context context = RunningState.getContext();
        List objectList = this.programMap.getObjectList();
        // The column's "expression_relationship" setting is turned into a select that is evaluated
        // on each row's relationship.
        String formula = (String) this.programMap.getColumnMap().get("expression_relationship");
        hostCompanyId = RunningState.getHostCompany();
        
        Expression expression = new Expression(formula);
        
        String selectExpression = expression.toActualExpression();
        
        int size =  objectList.size();
        Vector<String> result = new Vector<String>();
        for (int i = 0; i <size; i++) {
            String value = "";
            Map<String, String> map = (Map<String, String>) objectList.get(i);
            String objId = map.get("id");
            String relId = map.get("id[connection]");
            String[] ids = CostingHelper.splitObjIds(objId);
            String rfqQuotationId = ids[RFQ_ID_INDEX];
            String rfqQuotationLandingFactorsDetailId = ids[RFQ_QUOTATION_LANDING_FACTORS_DETAIL_ID_INDEX];
            String fromCurrency = null;
            String toCurrency = null;
            // Without both a quotation id and a connection id the row stays an empty string.
            if (rfqQuotationId != null && rfqQuotationId.length() >0 && relId != null && relId.length() > 0) {
                SurrogateObject rfqQuotationUtil = new SurrogateObject(rfqQuotationId);
                fromCurrency = rfqQuotationUtil.getAttributeValue(RFQConstants.ATTR_CURRENCY);
                // With no landing-factors detail, toCurrency stays null and the value is passed
                // through without conversion.
                if(rfqQuotationLandingFactorsDetailId != null && rfqQuotationLandingFactorsDetailId.length() > 0){
                    SurrogateObject rfqQuotationLandingFactorsDetailUtil = new SurrogateObject(rfqQuotationLandingFactorsDetailId);
                    toCurrency = rfqQuotationLandingFactorsDetailUtil.getAttributeValue(RFQConstants.ATTR_LUC_CURRENCY);
                }
                try {
                    Map productAttributesMap = ConnectionHelper.getRelatedObjectFromRelToRel(context, relId,
                                    "relationship_RFQQuotationProductAttributes",
                                    "type_RFQQuotationProductAttributes");
                    // check the product level cost visible or not
                    boolean isProductLevelCostVisible = productAttributesMap != null
                            && RFQHelper.needShowCost(context, DomainObject.newInstance(context, (String) productAttributesMap.get("id")), selectExpression);
                    if (isProductLevelCostVisible) {
                        SurrogateRelationship relationUtil = new SurrogateRelationship(relId);
                        value =  convertCurrencyToLUCCurrency(relationUtil.getData(selectExpression),fromCurrency,toCurrency);
                    }
                } catch (Exception e) {
                    // value is assigned only after a successful conversion, so any failure leaves
                    // "" for this row.
                    LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
                }
            }
            result.add(value);
        }
        
        return result;

    }
    
    /**
     * Converts only when the value and both currencies are present and neither currency is
     * "Unassigned". A failed rate lookup falls back to "1", which leaves the value unconverted.
     * Example: value "10" at rate "1.5" gives 15 after RFQ rounding. removeTailZero is applied on
     * every path.
     */
    private String convertCurrencyToLUCCurrency(String value,String fromCurrency,String toCurrency){
        String returnValue = value;
        String rate = null;
        if (returnValue != null && returnValue.length() > 0) {
            if (toCurrency != null && toCurrency.length() > 0 && !"Unassigned".equals(toCurrency)) {
                if (fromCurrency != null && fromCurrency.length() > 0&& !"Unassigned".equals(fromCurrency)) {
                    try {
                        rate = UtilHelper.getExchangeRate(RunningState.getContext(), hostCompanyId, fromCurrency, toCurrency);
    
                    } catch (Exception e) {
                        rate = "1";
                    }
                    
                    BigDecimal widgetStatusVal1 = new BigDecimal(rate);
                    // only convert when the exchange rate is not 1
                    if (widgetStatusVal1.compareTo(new BigDecimal(1)) != 0) {
                        widgetStatusVal1 = MathHelper.round(KEY_RFQ_DECIMAL_CONTEXT, widgetStatusVal1.multiply(new BigDecimal(returnValue), mc));
                        returnValue = widgetStatusVal1.toPlainString();
                    }
                }
            }
        }
        return MathHelper.removeTailZero(returnValue);
    }

}
