/*
 * Supplies sub-product header data for a quotation pack by overriding two hooks inherited from
 * GetQuotationPackNSetDummyHeaderTask. getSubProductList reads the parent object's RFQ product
 * selected-component connections and keeps only those whose far end is a Part. It returns those
 * rows as maps keyed "id" and "id[connection]". postProcessOnReturnedHeaders thins a header list
 * so that each "subProductId" value appears only once.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetQuotationPackDummyHeaderTask extends
		GetQuotationPackNSetDummyHeaderTask {

	/**
	 * Constructor.
	 * 
	 * @param progMap
	 *            ProgramMap type map containing the program parameters.
	 */
	public GetQuotationPackDummyHeaderTask(ProgramMap progMap,
			String relationshipName, String typeName) {
		super(progMap, relationshipName, typeName);
	}

	@Override
	protected List getSubProductList(SurrogateObject parent,
			String parentRelationshipId) {
		List fetchList = new MapList();
		// These selections are read from each returned connection row: the far-end object's id and
		// type, and the connection's own id.
		String sToTo = new ExpressionBuilder().torel().to().id().toString();
		String sToRelType = new ExpressionBuilder().torel().to().type()
		.toString();
		String sToRelID = new ExpressionBuilder().torel().id().toString();

		List returnList = new ArrayList();
		returnList.add("id");
		returnList.add("id[connection]");
		QueryConnection connection = new QueryConnection(new String[] {
				"id[connection]", sToRelID, sToTo, sToRelType });
		List linkList = connection.getRelationDetails(null, parent
				.getObjectId(), RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT);
		for (Iterator itr = linkList.iterator(); itr.hasNext();) {
			Map map = (Map) itr.next();
			Map linkMap = new HashMap();
			String strToType = (String) map.get(sToRelType);
			// Types are compared ignoring case, and any row whose far end is not a Part is
			// dropped.
			if (strToType.equalsIgnoreCase(DomainConstants.TYPE_PART)) {
				// The selection columns are renamed to the plain keys "id" (the far-end object)
				// and "id[connection]" (the connection).
				linkMap.put("id", map.get(sToTo));
				linkMap.put("id[connection]", map.get(sToRelID));
				fetchList.add(linkMap);
			}
		}

		return fetchList;
	}

	@Override
	protected void postProcessOnReturnedHeaders(MapList headers,
			boolean isNeedDummySubHeader, boolean isInComponentMode) {
		// removed duplicate sub product and their link ID.

		int size = headers.size();
		Set idExistOnMasterItem = new HashSet();
		List toBeRemovedIndexList = new ArrayList();

		// Walking from the end keeps the last row for each id and marks the earlier repeats. For
		// example, ids A, B, A produce the removal list [0] and leave B, A. A null id counts as a
		// value, so several null rows also collapse to one.
		for (int i = size - 1; i >= 0; i--) {
			Map itemMap = (Map) headers.get(i);
			String subProductId = (String) itemMap
					.get("subProductId");
			if (!idExistOnMasterItem.contains(subProductId)) {
				idExistOnMasterItem.add(subProductId);
			} else
				toBeRemovedIndexList.add(i);
		}
		for (Iterator iterator = toBeRemovedIndexList.iterator(); iterator
				.hasNext();) {
			Integer iToBeRemoved = (Integer) iterator.next();
			// Indices were recorded in descending order, so each removal leaves the lower indices
			// still waiting to be removed in place. Calling intValue selects the remove-by-index
			// overload rather than remove-by-object.
			headers.remove(iToBeRemoved.intValue());
		}

	}
}
