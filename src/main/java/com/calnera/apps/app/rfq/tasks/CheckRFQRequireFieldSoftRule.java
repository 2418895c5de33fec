package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.core.validation.SoftMessageProvider;
import com.calnera.apps.app.rfq.RFQCheckee;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * The type of rule to validate packing method information.
 * 
 *
 */
public class CheckRFQRequireFieldSoftRule implements Rule ,SoftMessageProvider
{
	/**
	 * Filled by validate and read by createMessages, so validate must run first on the same
	 * instance. Keys are "connectionId~objectId".
	 */
	private HashMap<String,ArrayList<Message>> combinedMessages = new HashMap<String,ArrayList<Message>>();

	/**
	 * Single soft messages are not provided; always returns null.
	 */
	public Message createMessage(Result result, Checkee checkee)
    {
        return null;
    }
	
	/**
	 * Creates soft messages depending on the messages from the validated line
	 * items.
	 * 
	 * @param result
	 *            describes the result of the validation
	 * @param checkee
	 *            describes the validation target
	 * @return a map of checkees to lists of soft error messages
	 */
    public Map<Checkee, List<Message>> createMessages(Result result, Checkee checkee)
    {
    	Map<Checkee,List<Message>> map = new HashMap<Checkee,List<Message>>(); 
    	for (String key : combinedMessages.keySet()) {
    		// Each stored key is wrapped as an RFQCheckee, so a line item's messages are reported
    		// against its connection and object id pair.
    		map.put(new RFQCheckee(key), combinedMessages.get(key));
    	}
        return map;
    } 

	/**
	 * Validates line items for packing information. Each line item with
	 * messages is recorded under its connection and object id pair.
	 * 
	 * @param checkee
	 *            the RFQ whose line items are validated
	 * @return true if no line item was recorded, false otherwise
	 */
	@Override
	public boolean validate(Checkee checkee)
	{
		// The schema name of the pack method attribute, used both inside the select expression and
		// as message parameter 0.
		String packmethodKey = PropertyUtil.getSchemaProperty(RunningState.getContext(), "attribute_PackMethod");
		SurrogateObject rfq = new SurrogateObject(checkee.getId());
		List<String> ojbSelectList = new ArrayList<String>();
		ojbSelectList.add("id");
		List<String> relSelectList = new ArrayList<String>();
		// "id[connection]" selects the line item relationship id, which becomes the first half of
		// the stored key.
		relSelectList.add("id[connection]");
		List list = rfq.getRelatedObjects(RFQConstants.REL_LINE_ITEM, RFQConstants.TYPE_LINE_ITEM, true, true,
				1, ojbSelectList,relSelectList, (String) null, null, "", "",null);
		String[] oids = new String[list.size()];
		int size = list.size();
		Map<String,String> map = null;
		for (int i =0;i<size;i++) {
			map = (Map<String,String>) list.get(i);
			oids[i] = map.get("id");
		}
		ObjectInfoRetriever oir = new ObjectInfoRetriever(oids);
		String packMethodExpression = "from["+RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES+"].to.attribute["+packmethodKey+"]";
		String marketingNameExpression = new ExpressionBuilder().from(RFQConstants.REL_RTS_PART).to().attribute(RFQConstants.ATTR_MARKETING_NAME);
		// The loop below reads list1 and list by the same index, so it relies on one row per id in
		// oids, in the same order.
		List list1 = oir.getData(new String[]{packMethodExpression,marketingNameExpression});
		Map<String,String> map1 = null;
		for (int i =0;i<size;i++) {
			map1 = (Map<String,String>) list1.get(i);
			map = (Map<String,String>) list.get(i);
			String actual = "Unassigned";//actual value
			String pair = map.get("id");		
			String connection = map.get("id[connection]");		
			String value = "";
			ArrayList<Message> msgList = new ArrayList<Message>();
			Message msg;
			//Check the pack method
			actual = map1.get(packMethodExpression);
			// The marketing name is read only when the pack method is empty, null or "Unassigned"
			// (any case). Otherwise value stays "" and no message is added.
			if ( actual==null || actual.length() == 0 || actual.equalsIgnoreCase("Unassigned")) {
				value = map1.get(marketingNameExpression);
			}
			// A line item with no pack method but also no marketing name gets no message.
			if (value!=null && value.length() > 0) {
				msg = new Message("EnterRequiredValue",Message.MessageType.ERROR);
				msg.setParameter(0, packmethodKey);
				msg.setParameter(1, value);
				msgList.add(msg);
			}					
			if (msgList==null) {
				msgList = new ArrayList<Message>();
			} 
			// Only line items with messages get an entry.
			if (!msgList.isEmpty()) {
				combinedMessages.put(connection+"~"+pair,msgList);
			}
		}
		if (combinedMessages.size() > 0) return false;
		return true;		
	}	
}
