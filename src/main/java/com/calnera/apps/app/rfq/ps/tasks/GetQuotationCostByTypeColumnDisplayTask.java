/*
 * Turns the summary rows in the program map's "objectList" into a single display column. For each
 * row it takes either the cost-type label or the total, depending on columnName, and keeps one
 * entry per row in the original order.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetQuotationCostByTypeColumnDisplayTask implements Task<Vector<String>> {
	
	protected ProgramMap programMap = null;
	protected ColumnName columnName;
	
	/**
	 * These keys must match the ones the summary tasks write into each row.
	 */
	public static final String COST_BY_TYPE_COLUMN = "costByTypeColumn";
	public static final String TOTAL_COLUMN = "totalColumn";
	
	public enum ColumnName {
		CostBy,
		Total
	};
	
	public GetQuotationCostByTypeColumnDisplayTask(ProgramMap programMap, ColumnName columnName) {
		this.programMap = programMap;
		this.columnName = columnName;
	}
	
	@Override
	public Vector<String> execute() {
		List objectList = (List) programMap.get("objectList");
		int size = objectList.size();
		final Vector vecResult = new Vector(size);
		
		String temp = null;
		for (int i = 0; i < size; i++) {
			Map map = (Map) objectList.get(i);
			// A row without the selected key yields null rather than an empty string. A null
			// columnName makes the switch throw NullPointerException.
			temp = "";
			switch (columnName) {
			case CostBy:
				temp = (String)map.get(COST_BY_TYPE_COLUMN);
				break;
			case Total:
				temp = (String)map.get(TOTAL_COLUMN);
				break;
			default:
				break;
			}
			vecResult.addElement(temp);
		}
		return vecResult;
	}
}
