/*
 * Renders a generic column for quotation cost tables. It collects the id, connection id and type
 * of each row in "objectList", then evaluates the column's "expression_businessobject" selectable
 * against all objects in one batch. Rows of the line-item or product-component header types get an
 * empty string. renderDisplayElementByExpression is protected, so subclasses can change how the
 * collected arrays become values.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetQuotationCostItemCommonDisplayTask implements Task<Vector> {

	protected ProgramMap programMap = null;

	public GetQuotationCostItemCommonDisplayTask(ProgramMap programMap) {
		super();
		this.programMap = programMap;
	}

	@Override
	public Vector execute() {
		List mapList = (List) programMap.get("objectList");
		Map paramMap = (Map) programMap.get("paramList");
		final String parentOid = (String) paramMap.get("parentOID");
		Vector vecResult = new Vector();
		// A null or empty object list returns an empty Vector without querying anything.
		if (mapList != null && mapList.size() > 0) {
			int size = mapList.size();
			String[] objectIds = new String[size];
			String[] relIds = new String[size];
			String[] types = new String[size];
			Map objectMap = null;
			for (int i = 0; i < size; i++) {
				objectMap = (Map) mapList.get(i);
				objectIds[i] = (String) objectMap.get("id");
				relIds[i] = (String) objectMap.get("id[connection]");
				types[i] = (String) objectMap.get("type");
			}
			// The three arrays are index-aligned with mapList, so the returned Vector lines up
			// with the table rows.
			vecResult = renderDisplayElementByExpression(objectIds, relIds, types);
		}
		return vecResult;
	}
	
	protected Vector<String> renderDisplayElementByExpression(String[] objectIds, String[] relIds, String[] types) {
		Map columnMap = (Map) programMap.getColumnMap();
		String expression = (String)columnMap.get("expression_businessobject");
		Vector vecResult = new Vector();
		// With no expression configured, one blank per row is added so the column still has an
		// entry for each row.
		if (expression != null) {
			ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
			List<Map<String, String>> expressionData = objectInfoRetriever.getData(new String[] {expression});
			for (int i = 0; i < objectIds.length; i++) {
				vecResult.add(isHeaderRow(types[i]) ? "" : expressionData.get(i).get(expression));
			}
		} else {
			for (int i = 0; i < objectIds.length; i++) {
				vecResult.add("");
			}
		}
		return vecResult;
	}

	/**
	 * A null type never counts as a header row.
	 */
	private boolean isHeaderRow(String type) {
		return type != null && (type.equals(RFQConstants.TYPE_LINE_ITEM) || type.equals(RFQConstants.TYPE_PRODUCT_COMPONENT));
	}
}
