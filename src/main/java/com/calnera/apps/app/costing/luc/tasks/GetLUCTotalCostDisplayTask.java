/*
 * Produces a table column in which every row shows the same value: the result of one select
 * expression evaluated on the parent landed unit cost named by "parentOID". The caller supplies
 * the expression at construction. The returned vector has one entry per row of the program map's
 * object list, so an empty list yields an empty vector.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * UI column display for total cost.
 * 
 */
@SuppressWarnings("unchecked")
public class GetLUCTotalCostDisplayTask implements Task<Vector<String>> {

	/** Program map. */
	protected ProgramMap programMap = null;
	protected String expression = null;

	/**
	 * Default constructor.
	 */
	public GetLUCTotalCostDisplayTask(ProgramMap programMap, String selectExpression) {
		this.programMap = programMap;
		this.expression = selectExpression;
	}

	/** {@inheritDoc} */
	@Override
	public Vector<String> execute() {
		Vector<String> vector = new Vector<String>();
		
		List objects = (List) programMap.getObjectList();
		ParamList paramList = programMap.getParamList();

		String landedUnitCostId = (String) paramList.get("parentOID");
		
		SurrogateObject lucObj = new SurrogateObject(landedUnitCostId);
		// The expression is evaluated once, outside the loop, however many rows the table has.
		String columnValue = lucObj.getData(expression);

		for (Iterator iter = objects.iterator(); iter.hasNext();) {
			// The row itself is never read; advancing the iterator only counts the rows.
			iter.next();

			vector.add(columnValue);
		}
		return vector;
	}
}
