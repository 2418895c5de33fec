/*
 * Shows a bulk material commit line's total committed cost as text, optionally converted into the
 * user's preferred currency. The request map's convertCurrency flag, and whether the user's
 * currency equals the "as entered" label from the resource bundle, decide whether an exchange rate
 * is applied. The cost and its currency come from one attribute read on the object. Zero costs
 * always display as "0"; other values are multiplied by the rate when converting and then rounded
 * through MathHelper.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetTotalCommittedCostFieldValue extends FormField
{

    /**
     * Request parameter name whose value switches conversion on; it is read on each render.
     */
    public static final String CONVERT_CURRENCY = "convertCurrency";

    /**
     * true if currency needs to be converted
     */
    private boolean convertCurrency = false;

    /**
     * Resource bundle that holds the "as entered" currency label.
     */
    private static final String REGISTER_SUIT = "emxSourcingAcceleratorStringResource";

    /**
     * The cost is never edited here, so both modes show the same text.
     */
    protected ConcreteElement renderEditableElement(String objectId, String fieldName)
    {
        return renderReadOnlyElement(objectId, fieldName);
    }

    protected ConcreteElement renderReadOnlyElement(String objectId, String fieldName)
    {
        Map requestMap = (Map) programMap.get("requestMap");
        String convertCurrencyRequest = (String) requestMap.get(CONVERT_CURRENCY);
        // A missing or non-"true" parameter parses to false, so no conversion happens.
        convertCurrency = Boolean.parseBoolean(convertCurrencyRequest);

        // Exchange rate as a string; it stays "1" if the rate lookup fails, so the cost passes
        // through unchanged.
        String value = "1";
        BigDecimal currencyConversionRate = null;
        BigDecimal productCostVal = null;
        BigDecimal shippingCostVal = null;
        BigDecimal finalCost = null;
        boolean isSameCurrency = false;
        BigDecimal cost = null;
        int ZERO_QUANTITY = 0;
        String localCurrency;
        String hostCompanyId=null;
        try
        {
            hostCompanyId = Company.getHostCompany(RunningState.getContext());
        	// Outside the try blocks, a failure in either lookup is rethrown as FrameworkException
        	// and ends the render.
        	localCurrency = UtilHelper.getUserPreferenceCurrency(RunningState.getContext());
        	String asEntered = null;
            //Resource bundle to be used
            try
            {
            	asEntered = EnoviaResourceBundle.getProperty(RunningState.getContext(),REGISTER_SUIT,Locale.ENGLISH,"emxSourcingAccelerator.Currency.value.AsEntered");
             }
             catch(Exception e){
                e.printStackTrace();
             }
             // If the bundle lookup failed, asEntered stays null and isSameCurrency stays false,
             // so conversion still follows the request flag.
             if(asEntered!=null){
                 isSameCurrency = localCurrency.equalsIgnoreCase(asEntered.toString());
        }
        }
        catch (FrameworkException e)
        {
            throw new FrameworkException(e);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        String parentCurrency = "";
        SurrogateObject bmcPartObj = new SurrogateObject(objectId);
        // Both attributes are fetched in one call and read back by their names.
        Map totalCommittedCostMap = bmcPartObj.getAttributeValues(new String[] { BMMConsts.ATTR_TOTAL_COMMITTED_COST, BMMConsts.ATTR_CURRENCY });
        String totalCommittedCost = (String) totalCommittedCostMap.get(BMMConsts.ATTR_TOTAL_COMMITTED_COST);
        String currency = (String) totalCommittedCostMap.get(BMMConsts.ATTR_CURRENCY);
       
        // The attribute must hold a numeric string, since BigDecimal throws on anything else.
        cost = new BigDecimal(totalCommittedCost);
        if (convertCurrency && !isSameCurrency)
        {
           try{
				value = UtilHelper.getExchangeRate(RunningState.getContext(),hostCompanyId,currency, localCurrency);
			}
			catch(Exception e){
				MqlHelper.mqlError(e.getMessage());
			}
			
            // Example: cost "1250.5" with rate "0.9" becomes 1125.45 before rounding; "0.00"
            // parses to 0.0 and skips the multiply.
            if (Double.valueOf(totalCommittedCost) != ZERO_QUANTITY)
            {
                cost = cost.multiply(new BigDecimal(value), MathHelper.getContext());
            }
        }
        String adjustedDisplayValue;
        // Zero is shown as "0" so it is not passed through rounding.
        if (Double.valueOf(totalCommittedCost) == ZERO_QUANTITY)
        {
            adjustedDisplayValue = String.valueOf(ZERO_QUANTITY);
        }
        else
        {
        	//Resource bundle to be used
            adjustedDisplayValue = String.valueOf(MathHelper.round("emxSourcingAccelerator.BMM", cost ).toPlainString());
        }
        return new TextElement(adjustedDisplayValue);
    }
}
