/*
 * Produces the total-quantity column for CMT cost rows. Pack count and quantity are read from each
 * row's object in one batch, and each pair is combined by the inherited calculateTotalQuantity.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetQuotationCMTCostTotalQuantityDisplayTask extends AbstractGetQuotationTotalQuantityDisplayTask {
	public GetQuotationCMTCostTotalQuantityDisplayTask(ProgramMap programMap) {
		super(programMap);
	}
	
	@Override
	protected Vector renderDisplayElement(String[] objectIds, String[] relIds, String[] types) {
		String packCountAttribute = new ExpressionBuilder().attribute(RFQConstants.ATTR_PACK_COUNT);
		String quantityAttribute = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUANTITY);
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
		// objectData row i belongs to objectIds[i]. The loop below depends on this ordering to
		// pair attributes with rows.
		List<Map<String,String>> objectData = objectInfoRetriever.getData(new String[] {packCountAttribute, quantityAttribute});
		Vector vecResult = new Vector();
		for (int i = 0; i < objectIds.length; i++) {
			// Header rows get an empty string rather than being skipped, so the result keeps one
			// entry per table row.
			if (isHeaderRow(types[i])) {
				vecResult.add("");
			} else {
				vecResult.add(calculateTotalQuantity(
						objectData.get(i).get(packCountAttribute),
						objectData.get(i).get(quantityAttribute)));
			}
		}
		return vecResult;
	}
}
