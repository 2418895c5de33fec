/*
 * For each line item in the program map's object list, reads its related RFQ quotations one level
 * away and keeps the point of shipment of the first one, giving a vector with one entry per input
 * row in the same order. There is no constructor that takes a program map, so setProgramMap must
 * be called before execute.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This Task will get, for each line item, the point of shipment of the first related RFQ quotation,
 * or an empty string when there is none.
 */
public class GetTradePointFromRFQforQuotationLineItemTask implements Task<Vector<String>> {

	private ProgramMap programMap = null;

	@Override
	public Vector<String> execute() {
		List<Map<String,String>> lineItemList = (List) programMap.getObjectList();
		Vector<String> allTradepoints = new Vector<String>();
		// The select starts at the quotation, goes to the RFQ through the RFQ quotation
		// relationship, and reads its point of shipment attribute. The same string serves as the
		// key when reading each result map.
		String tradePointSelect = new ExpressionBuilder().to(RFQConstants.REL_RFQ_QUOTATION).from().attribute(RFQConstants.ATTR_POINT_OF_SHIPMENT);
		List<String> quotationSelects = new ArrayList<String>();
		quotationSelects.add("id");
		quotationSelects.add(tradePointSelect);
		
		List<String> lineItemQuotationSelects = new ArrayList<String>();
		lineItemQuotationSelects.add("id[connection]");
		// A null object list returns an empty vector.
		if(lineItemList != null){
		    for (Map<String, String> lineItem : lineItemList) {
			    String lineItemId = lineItem.get("id");
			    String tradePoint = "";
			    SurrogateObject soLineItem = new SurrogateObject(lineItemId);
			    // The query follows the line item quotation relationship in both directions at
			    // depth 1, asking for the quotation id, the trade point and the connection id.
			    List<Map<String, String>> quotationList = (List) soLineItem.getRelatedObjects(RFQConstants.REL_LINE_ITEM_QUOTATION,
										   RFQConstants.TYPE_RFQ_QUOTATION,
										   true,
										   true,
										   1,
										   quotationSelects,
										   lineItemQuotationSelects,
										   "",
										   "",
										   "",
										   "",
										   null);
			    // Only the first returned quotation counts. A null or empty result adds "", so the
			    // output stays aligned with the line items.
			    if(quotationList != null && quotationList.size() > 0){
				    Map<String, String> quotation = quotationList.get(0);
				    tradePoint = quotation.get(tradePointSelect);
			    }else{
					tradePoint = "";
			    }
			    allTradepoints.add(tradePoint);
			}
		}
		return allTradepoints;
	}

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }
}
