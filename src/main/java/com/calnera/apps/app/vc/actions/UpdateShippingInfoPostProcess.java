/*
 * Rejects a save when two shipping-information entries of a factory share the same
 * receiving-lading and ship-mode pair. execute calls checkUnique on the current object and returns
 * STOP with message E0171 on a duplicate, or the REFRESH response otherwise.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.vc.VCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateShippingInfoPostProcess extends TableBusinessProcess {
	
	protected Response response = new Response(Response.Status.REFRESH);

	@Override
	public Response execute() {
		boolean unique = checkUnique(getObjectId());
		if(!unique){
			Message text = new Message("E0171",Message.MessageType.ERROR);
			text.setParameter(0, new Message("emxSourcingAccelerator.Command.ShippingInfo"));
			List messeges = new ArrayList();
			messeges.add(text);
			return new Response(Response.Status.STOP,messeges);
		}
		return response;
	}
	
	/**
	 * check shipping info unique
	 * @param objectId
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public boolean checkUnique(String objectId){
		
		SurrogateObject factory = new SurrogateObject(objectId);
		
		String lading = new ExpressionBuilder().attribute(VCConstants.ATTR_RECEIVING_LADING);
		String shipMode = new ExpressionBuilder().attribute(VCConstants.ATTR_SHIP_MODE);
		
		List selList = new ArrayList();
		selList.add(lading);
		selList.add(shipMode);
		
		// Reads the lading and ship-mode values of each shipping-information object one level away
		// from the factory.
		List<Map> relatedObjects = factory.getRelatedObjects(VCConstants.REL_FACTORY_SHIPPING_INFORMATION, VCConstants.TYPE_FACTORY_SHIPPING_INFORMATION_ATTRIBUTE_GROUP, false, true, 1, selList, null, null, null);
		
		// Holds each pair seen so far as a two-element array of lading and ship mode.
		List lstUniqueVal = new ArrayList();
		
		for(Map map: relatedObjects){
			String ladingValue = (String)map.get(lading);
			String shipModeValue = (String)map.get(shipMode);
			
			boolean valExists = false;
			// A linear scan over the earlier pairs, so the check takes time quadratic in the entry
			// count.
			for(Object obj: lstUniqueVal){
				String[] strAry = (String[]) obj;
				if(strAry[0].equals(ladingValue) && strAry[1].equals(shipModeValue)){
					valExists = true;
					break;
				}
			}
			// Returns on the first repeat. For example, pairs (A, Air), (B, Air), (A, Air) fail at
			// the third entry; a factory with no entries passes.
			if(valExists)
				return false;
			else
				lstUniqueVal.add(new String[]{ladingValue, shipModeValue});
		}
		return true;
	}
	
}
