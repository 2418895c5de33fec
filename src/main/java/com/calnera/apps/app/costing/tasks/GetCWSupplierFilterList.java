/*
 * Finds company objects for the costing workbench supplier filter and returns each company's id
 * and name. execute filters by whatever condition was stored through setWhereCondition, a field
 * that starts as null. buildWhereCondition separately builds a condition comparing the derived
 * type found through the FG supplier relationship with the supplier unit cost type.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

public class GetCWSupplierFilterList implements Task<MapList> {
	protected ProgramMap programMap = null;
	private String whereCondition = null;

	public void setWhereCondition(String whereCondition) {
		this.whereCondition = whereCondition;
	}

	public String getWhereCondition() {
		return whereCondition;
	}

	public GetCWSupplierFilterList(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@SuppressWarnings("rawtypes")
	public Map getFilterValues(Map paramMap) {
		return null;
	}

	protected String buildWhereCondition() {
		String filedExpression = new ExpressionBuilder().to(LUCConstants.REL_FG_SUPPLIER).from().type().toString();
		// The derived selectable is appended to the type expression before that expression is
		// compared with the supplier unit cost type.
		filedExpression += ".derived";
		return new FilterCondition(new FilterColumn(filedExpression), ConditionOperator.EQUAL, SUCConstants.TYPE_SUPPLIER_UNIT_COST).toString();
	}

	@Override
	public MapList execute() {
		MapList mlCompany = new MapList();

		FindObject findObject = new FindObject();
		findObject.setType(RFQConstants.TYPE_COMPANY);
		// The stored condition is used here, not the result of buildWhereCondition.
		findObject.setWhereCondition(getWhereCondition());
		findObject.setSelectableItems(new String[] { "id", "name" });
		mlCompany.addAll(findObject.getSelectableResults());

		return mlCompany;
	}

}
