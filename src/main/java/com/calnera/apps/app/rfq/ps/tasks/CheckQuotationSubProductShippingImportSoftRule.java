/*
 * Applies the set-product rule to shipping and import data. For each set product line, the
 * inherited validate passes the line's connection id and its selected-component connection ids
 * here. This method builds a SetShippingImportInfo from the set's quota category, quota charge and
 * tariff code, and one SubProductShippingImportInfo per component. It then hands both to
 * CostingHelper.validateShippingImportInfo. Any non-empty result fails the product and is kept in
 * validateShippingImportErro, which getMessage turns into the message. That is why getMessage has
 * to follow validateSubProduct for the same product, as the inherited validate does.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.ps.CostingHelper;
import com.calnera.apps.app.costing.ps.SetShippingImportInfo;
import com.calnera.apps.app.costing.ps.SubProductShippingImportInfo;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckQuotationSubProductShippingImportSoftRule extends CheckQuotationIsPrimarySubProductSoftRule
{
    protected HashMap<String, ArrayList<Message>> combinedMessages    = new HashMap<String, ArrayList<Message>>();
    /**
     * Holds the last error text from CostingHelper. It starts empty and is overwritten on every
     * validateSubProduct call.
     */
    public String validateShippingImportErro = "";

    /**
     * Construct a rule with soft strictness
     */
    public CheckQuotationSubProductShippingImportSoftRule()
    {
    }

    /**
     * Construct a rule with the given strictness
     * 
     * @param isStrict the strictness of the rule
     */
    public CheckQuotationSubProductShippingImportSoftRule(boolean isStrict)
    {
        super(isStrict);
    }

    @Override
    protected boolean validateSubProduct(String quotationProductId, String[] quotationComponents)
    {
        // Validate the shipping/import info of the set product against its sub products
        // RFQ_PRODUCT_ATTRIBUTES attrs
        String selAttrQutoCategory = 
                (new ExpressionBuilder()).frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_QUOTA_CATEGORY);
        String selAttrQutoCharge = 
                (new ExpressionBuilder()).frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_QUOTA_CHARGE);
        String selAttrTariffCode = 
                (new ExpressionBuilder()).frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_TARIFF_CODE);
        LineItemQuotation lineItem = new LineItemQuotation(quotationProductId);
        // Makes two quota charge lookups on the line item, with the flag pairs (true, false) and
        // (false, true). Whether each returns entries sets hasQuotaCharge for the set and for
        // every sub product respectively.
        List lstQuotaChargeCOO = lineItem.getGradeThenZeroQuotaCharge(true, false);
        List lstQuotaChargeCOC = lineItem.getGradeThenZeroQuotaCharge(false, true);
        SurrogateRelationship surrogateRel = new SurrogateRelationship(quotationProductId);
        List<String> slSelectable = new ArrayList<String>();
        slSelectable.add(selAttrQutoCategory);
        slSelectable.add(selAttrQutoCharge);
        slSelectable.add(selAttrTariffCode);

        Map relData = surrogateRel.getData(slSelectable);

        SetShippingImportInfo setShippingImportInfo = new SetShippingImportInfo();
        setShippingImportInfo.setQuotatCategory((String) relData.get(selAttrQutoCategory));
        setShippingImportInfo.setQuotaCharge((String) relData.get(selAttrQutoCharge));
        setShippingImportInfo.setTariffCode((String) relData.get(selAttrTariffCode));
        // A null or empty list gives false, and any entry gives true.
        setShippingImportInfo.setHasQuotaCharge(lstQuotaChargeCOO==null || lstQuotaChargeCOO.size()<=0 ? false : true);

        RelationshipInfoRetriever rir = new RelationshipInfoRetriever(quotationComponents);
        String selAttrQCAttr = 
                (new ExpressionBuilder()).attribute(RFQConstants.ATTR_QUOTA_CATEGORY);
        String selAttrQC = 
                (new ExpressionBuilder()).attribute(RFQConstants.ATTR_QUOTA_CHARGE);
        String selAttrTC = 
                (new ExpressionBuilder()).attribute(RFQConstants.ATTR_TARIFF_CODE);
        String selAttrW = 
                (new ExpressionBuilder()).attribute(RFQConstants.ATTR_WEIGHT);
        // Adding ".inputunit" to the weight select fetches the weight's input unit along with its
        // value.
        String selAttrWUnit = (new ExpressionBuilder().attribute(RFQConstants.ATTR_WEIGHT)) + ".inputunit";
        
        List<Map> slData = (List) rir.getData(new String[] { selAttrQCAttr, selAttrQC, selAttrTC, selAttrW, selAttrWUnit });
        List<SubProductShippingImportInfo> subProducts=new ArrayList<SubProductShippingImportInfo>();
        
        for (Map map : slData)
        {
            SubProductShippingImportInfo subProduct=new SubProductShippingImportInfo();
            subProduct.setQuotatCategory((String) map.get(selAttrQCAttr));
            subProduct.setQuotaCharge((String) map.get(selAttrQC));
            subProduct.setTariffCode((String) map.get(selAttrTC));
            subProduct.setGarmentWeight((String) map.get(selAttrW));
            subProduct.setGarmentWeightUOM((String) map.get(selAttrWUnit));
            subProducts.add(subProduct);
            // Every sub product gets the same flag, taken from the set line item's second quota
            // charge list rather than from the component itself.
            subProduct.setHasQuotaCharge(lstQuotaChargeCOC==null||lstQuotaChargeCOC.size()<=0 ? false : true);
        }
        // A null or empty result means the set and its sub products passed. Any other text is kept
        // as the error for getMessage.
        validateShippingImportErro = CostingHelper.validateShippingImportInfo(setShippingImportInfo, subProducts);
        if(validateShippingImportErro!=null&&validateShippingImportErro.length()>0)
            return false;
        return true;
    }

    @Override
    public Message getMessage()
    {
        // The stored error text is used as the message key, so it reflects only the latest
        // validateSubProduct call.
        return new Message(validateShippingImportErro);
    }
}
