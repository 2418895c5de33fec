/*
 * Fills a column with one pack count repeated on every row. Ids come from the program map's
 * objectList. The count is read once, through a select path starting at the first id only, so all
 * rows show the same number.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetRFQPackCountDisplayTask implements Task<Vector<String>> {

	/**
	 * Walks from the row object back across REL_RFQ_CMT_MATERIAL_COST, then out along
	 * REL_RFQ_PRODUCT_ATTRIBUTES, and reads the pack count attribute there.
	 */
	protected static final String SEL_ATTR_PACK_CNT = new ExpressionBuilder()
			.to(RFQConstants.REL_RFQ_CMT_MATERIAL_COST).from().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to()
			.attribute(RFQConstants.ATTR_PACK_COUNT);

	protected ProgramMap programMap = null;

	public GetRFQPackCountDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Vector<String> execute() {
		List expandedList = (List) this.programMap.get("objectList");

		Vector vector = new Vector(expandedList.size());
		String[] asId = Collections.valuesFromMaps(expandedList, "id", new String[0]);
		// Computed once before the loop, so the column cost is one lookup however many rows there
		// are.
		int packCount = getPackCount(asId);
		int size = expandedList.size();

		for (int i = 0; i < size; i++) {
			Map objectMap = (Map) expandedList.get(i);
			String id = (String) objectMap.get("id");
			vector.addElement(String.valueOf(packCount));
		}

		return vector;
	}

	/**
	 * Returns 0 for no ids or for a null or empty attribute. parseInt throws NumberFormatException
	 * on text that is not a whole number, such as 2.5.
	 */
	protected int getPackCount(String[] asPackComponentRelIds) {
		if (asPackComponentRelIds.length == 0) {
			return 0;
		}

		SurrogateObject sObj = new SurrogateObject(asPackComponentRelIds[0]);
		String strPackCount = sObj.getData(SEL_ATTR_PACK_CNT);

		return (strPackCount != null) && (strPackCount.length() > 0) ? Integer.parseInt(strPackCount) : 0;
	}
}
