/*
 * Reads the pipe-separated ids under "selectedObjects" in the request map and fetches the type of
 * every id in one retrieval. It stops at the first object whose type is not exactly Country of
 * Import and returns Action=Stop with a localized error message. Otherwise the returned map is
 * empty, as it is when no ids were sent.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.product.StyleExtConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This task evaluates whether the action can be performed on all of the
 * selected objects; it stops if any of them is not a Country of Import.
 */
public class GetCreateCountryOfOriginAccessTask implements Task<HashMap> {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public HashMap execute() {
		HashMap result = new HashMap(2);
		String ids = (String) programMap.getRequestMap().get("selectedObjects");
		if (ids == null) {
			return result;
		}
		String typeKey = "type";
		// The pipe is escaped because split takes a regex; "a|b" yields two ids.
		String[] allIds = ids.split("\\|");

		List datas = new ObjectInfoRetriever(allIds)
				.getData(new String[] { typeKey });

		int length = allIds.length;
		// The retrieved list is read by the same index as allIds, so its order must match the id
		// order.
		for (int i = 0; i < length; i++) {
			Map data = (Map) datas.get(i);
			String type = (String) data.get(typeKey);
			// This is an exact type match, not kind-of, so a subtype is rejected as well.
			if (!StyleExtConstants.TYPE_PRODUCT_COUNTRY_OF_IMPORT
					.equals(type)) {
				Message message = new Message("E0057",
						Message.MessageType.ERROR);
				Message coi = new Message(
						"emxSourcingAccelerator.Common.CountryofImport");
				Message coo = new Message(
						"emxSourcingAccelerator.Common.AddCountryOfOrigin");
				message.setParameter(0, coi.toString());
				message.setParameter(1, coo.toString());
				result.put("Action", "Stop");
				result.put("Message", message.toString());
				return result;
			}
		}
		return result;
	}

	public GetCreateCountryOfOriginAccessTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	protected ProgramMap programMap = null;
}
