package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.tna.TnADetail;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Query to retrieve expand rows of event details for TnA Event Detail container.
 */
public class RetrieveTnADetailEventDetailExpandQuery extends AbstractRetrieveTnAEventDetail {

	/**
	 * Rows come from the detail's event-detail query, using the base class's object and
	 * relationship selects. A null result is returned as is, without the per-row mapping below.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Serializable execute() {
		TnADetail tnaDetailObj = getTnaDetailObj();
		List<Map<String, String>> result = (List<Map<String, String>>) (List) tnaDetailObj.getTnAEventDetail(
				getObjSelects(), getRelSelects());

		if (result != null) {
			String tnaDetailId = tnaDetailObj.getId();
			// each row maps its own event id to the owning TnA Detail id
			for (Map<String, String> eventMap : result) {
				String eventId = eventMap.get("id");
				eventMap.put(eventId, tnaDetailId);
			}
		}

		return (Serializable) result;
	}
}
