/*
 * Turns each row of the program map's objectList into a display string: that object's material
 * quantity multiplied by one pack count. The inherited getPackCount computes that count once for
 * all ids. Quantities come from a single batched ObjectInfoRetriever call and are matched to rows
 * by position, so the retriever's rows are read in the same order as the ids.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.rfq.RFQConstants;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Displays the material quantity of each object multiplied by the pack count.
 */
public class GetRFQPackTotalQuantityDisplayTask extends GetRFQPackCountDisplayTask {
	protected static final String SEL_ATTR_MATERIAL_QUANTITY = new ExpressionBuilder().attribute(RFQConstants.ATTR_MATERIAL_QUANTITY);

	public GetRFQPackTotalQuantityDisplayTask(ProgramMap programMap) {
		super(programMap);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Vector<String> execute() {
		List<Map<String, String>> objectList = (List<Map<String, String>>) programMap.get("objectList");
		Vector<String> result = new Vector<String>(objectList.size());
		String[] objectIds = Collections.valuesFromMaps((List) objectList, "id", new String[0]);
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
		List<Map<String, String>> materialQuantityList = objectInfoRetriever.getData(new String[] { SEL_ATTR_MATERIAL_QUANTITY });
		int packCount = getPackCount(objectIds);
		BigDecimal packCountDecimal = new BigDecimal(packCount);
		int elementCount = objectList.size();

		for (int i = 0; i < elementCount; i++) {
			String id = objectList.get(i).get("id");
			String quantity = materialQuantityList.get(i).get(SEL_ATTR_MATERIAL_QUANTITY);
			// A missing quantity counts as zero, so the row shows "0". A non-numeric value makes
			// the BigDecimal constructor throw NumberFormatException.
			BigDecimal quantityDecimal = quantity == null ? BigDecimal.ZERO : new BigDecimal(quantity);
			BigDecimal totalQuantityDecimal = quantityDecimal.multiply(packCountDecimal);
			// toPlainString avoids exponent notation and keeps the product's scale, so quantity
			// "2.5" with pack count 4 gives "10.0".
			result.addElement(totalQuantityDecimal.toPlainString());
		}

		return result;
	}
}
