/*
 * Checks an RFQ's shipping properties after an edit. Unless the trade terms are exactly "FOB",
 * both point of shipment and country of import must be set to a value other than empty or
 * "Unassigned". Only the first missing value is reported, as Action "STOP" with a localized
 * message. An empty map lets the edit go on.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.HashMap;
import java.util.Map;

public class PostProcessEditRFQPropertiesTask implements Task<HashMap> {
	protected String objectId=null;
	
	public PostProcessEditRFQPropertiesTask(String objectId){
		this.objectId=objectId;
	}
	
	@Override
	public HashMap execute() {
		HashMap msgMap = new HashMap();
		Map<String,String> attrMap= new SurrogateObject(objectId).getAttributeValues( new String[]{RFQConstants.ATTR_TRADE_TERMS,RFQConstants.ATTR_POINT_OF_SHIPMENT,RFQConstants.ATTR_COUNTRY_OF_IMPORT});
		String tradeTerm  = attrMap.get(RFQConstants.ATTR_TRADE_TERMS);
		String tradePoint  = attrMap.get(RFQConstants.ATTR_POINT_OF_SHIPMENT);
		String country= attrMap.get(RFQConstants.ATTR_COUNTRY_OF_IMPORT);

		// A null trade term is treated as non-FOB, because "FOB".equals(null) is false. Example:
		// terms "CIF" with point "Unassigned" stops on the point of shipment, and the country is
		// not checked.
		if( !"FOB".equals(tradeTerm) && (tradePoint== null || tradePoint.length()==0 || "Unassigned".equals(tradePoint) )){
			Message msg = new Message("emxSourcingAccelerator.Alert.MustEnterTardePoint");
			msgMap.put("Action", "STOP");
			msgMap.put("Message", msg.toString());
		}else if( !"FOB".equals(tradeTerm) && (country==null || country.length()==0 || "Unassigned".equals(country) )){
			Message msg = new Message("emxSourcingAccelerator.Alert.MustEnterCountryOfImport");
			msgMap.put("Action", "STOP");
			msgMap.put("Message", msg.toString());
		}	
		return msgMap;
	}

}
