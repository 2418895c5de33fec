/*
 * Produces the total-quantity column for CMT material rows. Pack count comes from each row's
 * object and material quantity from its connecting relationship. Each pair is combined by the
 * inherited calculateTotalQuantity, and header rows get an empty string.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetQuotationCMTMtrlTotalQuantityDisplayTask extends AbstractGetQuotationTotalQuantityDisplayTask {
	public GetQuotationCMTMtrlTotalQuantityDisplayTask(ProgramMap programMap) {
		super(programMap);
	}
	
	@Override
	protected Vector renderDisplayElement(String[] objectIds, String[] relIds, String[] types) {
		String packCountAttribute = new ExpressionBuilder().attribute(RFQConstants.ATTR_PACK_COUNT);
		String materialQuantityAttribute = new ExpressionBuilder().attribute(RFQConstants.ATTR_MATERIAL_QUANTITY);
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
		// The two batch reads return rows in the order of objectIds and relIds, so objectData[i]
		// and relData[i] describe the same table row.
		List<Map<String,String>> objectData = objectInfoRetriever.getData(new String[] {packCountAttribute});
		RelationshipInfoRetriever relationshipInfoRetriever = new RelationshipInfoRetriever(relIds);
		List<Map<String,String>> relData = relationshipInfoRetriever.getData(new String[] {materialQuantityAttribute});
		
		Vector vecResult = new Vector();
		for (int i = 0; i < objectIds.length; i++) {
			if (isHeaderRow(types[i])) {
				vecResult.add("");
			} else {
				vecResult.add(calculateTotalQuantity(
						objectData.get(i).get(packCountAttribute),
						relData.get(i).get(materialQuantityAttribute)));
			}
		}
		return vecResult;
	}
}
