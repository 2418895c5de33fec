/*
 * Fills a table column with the value of a configurable select expression for each object id the
 * column holds. prepareResultList reads the type, plus the expression when one is set, for every
 * id in a single retriever call and builds one result map per returned row, keyed by the value
 * key. Only bulk material commit rows get the expression's value; other types, and every row when
 * no expression is set, get an empty string.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveBMCListHeaderAttributeColumnValue extends RetrieveTableColumnDataResultQuery{
	/**
	 * Optional; when null or empty the expression select is skipped and every cell is empty.
	 */
	private String expression = null;
	
	public RetrieveBMCListHeaderAttributeColumnValue()
	{
		super();
	}

	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> targetResultList = new ArrayList<Map<String, ?>>();
		Expression ex=null;
		if(expression!=null&&expression.length()>0)
		{
			ex=new Expression(expression);
		}
		// objectIds is the inherited list of ids for the column; each retrieved row becomes one
		// output row, in the retriever's order.
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
		// without an expression only the type is selected
		String[] selects = ex != null ? new String[]{"type",ex.toActualExpression()} : new String[]{"type"};
		List<Map<String, ?>> resultList = (List)retriever.getData(selects);
		String propTemp="";
		for (int i = 0, size = resultList.size(); i < size; i++) {
			Map<String, Object> resultMap = new HashMap<String, Object>();
			String type=(String)resultList.get(i).get("type");
			// Reset for each row so a value from the previous row does not carry over.
			propTemp="";
			if(type.equals(BMMConsts.TYPE_BULK_MATERIAL_COMMIT)){
				if(ex!=null)
				    propTemp=(String)resultList.get(i).get(ex.toActualExpression());
			}
			resultMap.put(BMMConstants.VALUE_KEY, propTemp);
			targetResultList.add(resultMap);
		}
		
		return targetResultList;
	}
	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
