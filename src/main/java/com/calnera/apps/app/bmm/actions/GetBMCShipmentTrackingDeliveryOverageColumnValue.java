/*
 * Renders a delivery overage column by turning each row's value into display text. Blank values
 * pass through, and rows whose total delivery quantity is zero show nothing. Negative overages
 * appear in parentheses without the minus sign, and other values appear unchanged.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * <b>GetBMCShipmentTrackingDeliveryOverageColumnValue<b> class is a program to show delivery overage column value.
 * 
 *
 */
public class GetBMCShipmentTrackingDeliveryOverageColumnValue extends TableDisplayColumn
{
    @SuppressWarnings("unchecked")
    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] columnRowInfoArray)
    {
        List<ConcreteElement> elementList = new ArrayList<ConcreteElement>();
        List<Map> dataInfoList = (List<Map>) (List)getResultList();
        for (Map<String, String> dataInfo : dataInfoList)
        {
            String strValue = dataInfo.get(BMMConstants.VALUE_KEY);
            String overflow = strValue;
            
            // if overflow attribute is not blank
            if(strValue != null && strValue.length() > 0)
            {
            	// Parsed only when the overage is non-empty, so such rows must carry
            	// TotalDeliveryQty as numeric text; compareTo treats "0" and "0.00" alike as zero.
            	BigDecimal DeliveryQtyValue = new BigDecimal(dataInfo.get("TotalDeliveryQty"));
                boolean IsDeliveryQtyZero = DeliveryQtyValue.compareTo(BigDecimal.ZERO) == 0;
                
                // If delivery qty equals to zero, overflow won't be shown
                if(IsDeliveryQtyZero)
                {
                	overflow = "";
                }
                // for negative overflow value, add bracket to it.
                else if(Integer.parseInt(strValue) < 0)
                {
                	// Example: an overage of "-12" becomes "(12)". The value must be integer text
                	// for Integer.parseInt.
                	overflow = "(" + String.valueOf(Math.abs(Integer.parseInt(strValue))) + ")";
                }
                else{
                	overflow = strValue;
                }
            	
            }
            
            elementList.add(new TextElement(overflow));
        }
        return elementList;
    }
}
