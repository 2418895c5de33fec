/*
 * Fills the landed quotation cost column with one string per row of the object list, in list
 * order. The cost attribute is named by the column's "Get Attribute" setting, resolved to a schema
 * attribute name. For the quota charge attribute, the value is the line item's total quota charge.
 * For any other attribute, it is that attribute read from the quotation product attributes object
 * reached from the row's line item quotation connection. Values are then multiplied from the RFQ
 * currency into the LUC currency. execute stores the host company id in a field that
 * convertCurrencyToLUCCurrency reads, so conversion depends on execute having run first. Rows that
 * are not RFQ quotations, lack a connection or are hidden by needShowCost stay empty.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

/**
 * The GetLandedQuotationCostValueDisplayVectorTask task gets values of Landed Quotation Cost column. 
 *
 */
public class GetLandedQuotationCostValueDisplayVectorTask implements Task<Vector<String>>
{
    private ProgramMap programMap;
    private String hostCompanyId;
    
    private static final String KEY_COST_ATTRIBUTE_SETTING = "Get Attribute";
    
    /**
     * This is read on a quotation object: it gives the currency attribute of the RFQ on the from
     * side of the RFQ quotation relationship.
     */
    private static final String SELECT_RFQ_CURRENCY_EXPR 
    = new ExpressionBuilder().to(RFQConstants.REL_RFQ_QUOTATION).from().attribute(RFQConstants.ATTR_CURRENCY);
    /**
     * This is read on a connection: it follows frommid of REL_RFQ_QUO_LFD to the to-side object's
     * LUC currency attribute.
     */
    private static final String SELECT_LUC_CURRENCY_EXPR 
    = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUO_LFD).to().attribute(RFQConstants.ATTR_LUC_CURRENCY);
	private static final String KEY_RFQ_DECIMAL_CONTEXT = "emxSourcingAccelerator.RFQ";
    /**
     * The context is built per task from the RFQ decimal key and is used for the multiplication in
     * the conversion; rounding uses the same key.
     */
    private MathContext mc = MathHelper.getContext(KEY_RFQ_DECIMAL_CONTEXT);
    
	/**
     * Construction for GetLandedQuotationCostValueDisplayVectorTask task
     * 
     * @param programMap the map containing the parameters for the task
     */
    public GetLandedQuotationCostValueDisplayVectorTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Gets the map containing the parameters for the task.
     *
     * @return map the map containing the parameters for the task
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * Sets the map containing the parameters for the task.
     *
     * @param programMap the map containing the parameters for the task
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Vector<String> execute()
    {
    	List objectList = this.programMap.getObjectList();
    	
    	ColumnMap colMap = this.programMap.getColumnMap();
    	
    	Map settings = (Map) colMap.getSettings();
    	
    	String expr = (String) settings.get(KEY_COST_ATTRIBUTE_SETTING);
    	expr = new Expression(expr).toActualExpression();
    	
    	Context context = RunningState.getContext();
    	
    	hostCompanyId = RunningState.getHostCompany();
        // Initialize the value list
        Vector<String> valueList = new Vector<String>();
        
        // The actual expression is looked up as a schema property. An empty or null result leaves
        // every row blank through the check below.
        String attrName = PropertyUtil.getSchemaProperty(context, expr);
        
        // This is decided once for the whole column, since every row uses the same attribute.
        boolean isQuotaChange = RFQConstants.ATTR_QUOTA_CHARGE.equals(attrName);
        
        for (Iterator iterator = objectList.iterator(); iterator.hasNext();)
        {
        	Map objInfo = (Map) iterator.next();
        	String rfqOId = (String)objInfo.get(DomainConstants.SELECT_ID);
        	
        	SurrogateObject rfqObj = new SurrogateObject(rfqOId);
        	
        	String value = "";
        	// Other object kinds, or an unresolved attribute name, leave the row as the empty
        	// string.
        	if( (rfqObj.isKindOf(RFQConstants.TYPE_RFQ_QUOTATION)) && (attrName !=null) && (attrName.length() > 0) )
        	{            
                String relId = (String) objInfo.get(DomainConstants.SELECT_CONNECTION_ID);
                
        		if( (relId != null )	&& (relId.length() > 0 ) )
        		{
        		    // The currency is read from the quotation object before the connection may be
        		    // replaced below.
        		    String currency = rfqObj.getData(SELECT_RFQ_CURRENCY_EXPR);
        		    
                    SurrogateRelationship rel = new SurrogateRelationship(relId);
                    
                    /**
                     * if expand by rfq quotation, get the line item rel oid
                     */
                    if (RFQConstants.REL_RFQ_QUOTATION.equals(rel.getTypeName())) 
                    {
                        String quoteId = rfqOId;
                        String parentOID = (String)objInfo.get("id[parent]");
                        com.calnera.apps.app.core.map.ParamList paramMap = programMap.getParamList();
                        String userContextId = (String)paramMap.get("objectId");
                        try
                        {
                            // The line item quotation connection is found from the row's parent
                            // id, the page's objectId parameter and this quotation's id.
                            relId = RFQHelper.getLineItemQuotationRelOIDFromProductOverview(context, parentOID, userContextId, quoteId);
                            rel = new SurrogateRelationship(relId);
                        }
                        catch (Exception ex)
                        {
                        	// If the lookup throws, the error is logged and the original RFQ
                        	// quotation connection stays in relId and rel.
                        	LogUtil.error(RFQConstants.PACKAGE_NAME, ex.getMessage());
                        }
                    }
                    
                    // rel wraps the connection id after the replacement above.
                    String lucCurrency = rel.getData(SELECT_LUC_CURRENCY_EXPR);
        			
                    try
                    {
                        final String QUOTATION_PRODUCT_ATTRIBUTE = "relationship_RFQQuotationProductAttributes";
                        final String QUOTATION_PRODUCT_ATRIBUTE = "type_RFQQuotationProductAttributes";
                        
                        Map quoteProdAttrInfo = ConnectionHelper.getRelatedObjectFromRelToRel(context, relId, QUOTATION_PRODUCT_ATTRIBUTE, QUOTATION_PRODUCT_ATRIBUTE);
                        if ((quoteProdAttrInfo != null) && (quoteProdAttrInfo.size() > 0))
                        {
            		        String oid = (String)quoteProdAttrInfo.get(DomainConstants.SELECT_ID);
            		        DomainObject domObj = DomainObject.newInstance(context, oid);
            		        // needShowCost decides, for this attributes object and attribute,
            		        // whether the cost is shown; when it returns false the row stays
            		        // empty.
            		        if (RFQHelper.needShowCost(context, domObj, attrName))
            		        {
            		            if (isQuotaChange)
            		            {
            		                // The quota charge is computed from the line item quotation
            		                // connection rather than read from the attributes object.
            		                LineItemQuotation lineItem = new LineItemQuotation(relId);
            		                value = lineItem.getTotalQuotaCharge().toPlainString();
            		                value = convertCurrencyToLUCCurrency(value, currency, lucCurrency);
            		            }
            		            else
            		            {
                    		        SurrogateObject obj = new SurrogateObject(oid);
                    				String strAttrVal =  obj.getAttributeValue(attrName);
                    				value = convertCurrencyToLUCCurrency(strAttrVal, currency, lucCurrency);
            		            }
            		        }
                        }
                    }
                    catch (Exception ex)
                    {
                    	// A failure here is logged with its message, and the row keeps the value
                    	// it had so far, normally the empty string.
                    	LogUtil.error(RFQConstants.PACKAGE_NAME, ex.getMessage());
                    }
        		}
        	}
        	valueList.add(value);
        }
                
        return valueList;
    }
    
    private String convertCurrencyToLUCCurrency(String value, String currency, String lucCurrency)
    {
        String result = value;
        // No multiplication happens unless the value and both currencies are non-empty and neither
        // currency is "Unassigned"; otherwise the value passes through unchanged apart from the
        // final step.
        if ((value != null) && (value.length()>0))
        {        
            if ((lucCurrency != null) && (lucCurrency.length()>0) && (!"Unassigned".equals(lucCurrency)))
            {
                if ( (currency !=null) && (currency.length()>0) && (!"Unassigned".equals(currency)))
                {
                	String exchangeRate;
                	try{
	                	exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), hostCompanyId, currency, lucCurrency);
                	}catch(Exception e){
                		// A failed rate lookup falls back to "1", which skips the multiplication
                		// and leaves the value unconverted.
                		exchangeRate = "1";
                	}
                	BigDecimal converRate = new BigDecimal(exchangeRate);
                	// compareTo treats "1", "1.0" and "1.00" alike, so any rate equal to one skips
                	// the conversion. For example, the value "10" with the rate "1.25" gives 12.50
                	// before rounding under the RFQ key.
                	if (converRate.compareTo(new BigDecimal(1)) !=0) {
                    	result = MathHelper.round(KEY_RFQ_DECIMAL_CONTEXT, converRate.multiply(new BigDecimal(value), mc)).toPlainString();  
                    }
                }
            }                    
        }
        // removeTailZero runs on every path, including values that were never converted.
        result = MathHelper.removeTailZero(result);
        return result;
    }        
}
