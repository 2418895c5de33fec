/*
 * Narrows the custom search result query to suppliers. buildCondition runs the parent first, then
 * ANDs conditions on supplier name, agent type, agent name and capability into one FilterCondition
 * and appends its text to the inherited whereExp. execute then runs the parent query and cuts the
 * result down to "queryLimit". The object named by additionalSearchParam, when present, supplies
 * the agent type and a fallback agent name.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.organization.OrganizationConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * get query columns for supplier search.
 *
 */
public class GetSupplierSearchList extends GetCustomSearchResultList {
	private static final String LOGIC_AND = " && ";
	private static final String SYMB_WILD = "*";
	private static final String NAME = "Name";

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.action.GetSearchResultList#buildCondition()
	 */
	protected void buildCondition() {
		// The parent runs first so whereExp already holds its clause; this method only appends to
		// it.
		super.buildCondition();

		FilterCondition condition = new FilterCondition();
        
		/* Build the SearchResultList query */
		String name = (String) getProgramMap().get(NAME);		
		// A missing or blank name becomes "*", which later means no name condition at all.
		name = (name == null || name.trim().length() ==0) ? SYMB_WILD : name;
		
		String poa = (String) getProgramMap().get("POA");
		// poa come from global filter
		String poa_sp = null;
		// Production Office Type come from global filter
		String poaType_sp = null;
		if (additionalSearchParam != null && additionalSearchParam.length() > 0) {
			SurrogateObject obj = new SurrogateObject(additionalSearchParam);
			poa_sp = obj.getName();
			poaType_sp = obj.getTypeName();
		}
		// An explicit "POA" entry, even an empty one, overrides the filter object's name; only a
		// missing entry falls back. For example, "POA" = "" stays "", then becomes "*", so no
		// agent name condition is added even when a filter object exists.
		poa = (poa == null) ? poa_sp : poa;
		poa = (poa == null || poa.trim().length() ==0) ? SYMB_WILD : poa;
		
		// build query by name.
		if (name != null &&
				name.length() >0 && !name.equals(SYMB_WILD)) {
			String key = null;
			// partner name.
			key = new ExpressionBuilder().name().toString();
			ConditionOperator operator = null;
			// A name containing "*", e.g. "ACME*", is matched with LIKE; any other name must match
			// exactly.
			if (name.indexOf(SYMB_WILD) >=0) {
				operator = ConditionOperator.LIKE;
			} else {
				operator = ConditionOperator.EQUAL;
			}
			FilterCondition cond1 = new FilterCondition(key, operator, name);
			// The first condition added uses NONE and later ones use AND, decided by whether the
			// accumulated condition text is still empty.
			condition.addCondition(condition.toString().length() > 0 ? LogicalOperator.AND : LogicalOperator.NONE, cond1);
		}
		
		// build query by POA type.
		if (poaType_sp != null && poaType_sp.length() > 0) {
			String key = null;
			// agent type.
			key = new ExpressionBuilder().from(OrganizationConstants.REL_COMPANY_AGENT).to().type().toString();
			// equal type.
			ConditionOperator operator = ConditionOperator.EQUAL;
			FilterCondition cond1 = new FilterCondition(key, operator, poaType_sp);
			condition.addCondition(condition.toString().length() > 0 ? LogicalOperator.AND : LogicalOperator.NONE, cond1);
		}
		
		// build query by POA name.
		if (poa != null && 
				poa.length() > 0 && !poa.equals(SYMB_WILD)) {
			String key = null;
			// agent name.
			key = new ExpressionBuilder().from(OrganizationConstants.REL_COMPANY_AGENT).to().name().toString();
			ConditionOperator operator = null;
			// Agent names with a wildcard use MATCH, while supplier names use LIKE.
			if (poa.indexOf(SYMB_WILD) >=0) {
				operator = ConditionOperator.MATCH;
			} else {
				operator = ConditionOperator.EQUAL;
			}
			FilterCondition cond1 = new FilterCondition(key, operator, poa);
			condition.addCondition(condition.toString().length() > 0 ? LogicalOperator.AND : LogicalOperator.NONE, cond1);
		}

		// build query by process.
		if (searchParam != null &&
				searchParam.length() >0) {
			String searchKey = searchParam;
			// A process key found in the supplier process mapping is replaced by its mapped
			// capability name; otherwise the key is used as given.
			if (OrganizationConstants.initSupplierProcessMapping().containsKey(searchParam)) {
				searchKey = OrganizationConstants.initSupplierProcessMapping().get(searchParam);
			}
			
			String key = null;
			// capability name.
			key = new ExpressionBuilder().from(OrganizationConstants.REL_CAPABILITY).to().name().toString();
			ConditionOperator operator = ConditionOperator.EQUAL;
			FilterCondition cond1 = new FilterCondition(key, operator, searchKey);
			condition.addCondition(condition.toString().length() > 0 ? LogicalOperator.AND : LogicalOperator.NONE, cond1);
		}
        
		// The supplier conditions are joined to the parent clause with " && "; when the parent
		// clause is empty they become the whole where expression.
		if (whereExp != null && whereExp.length() > 0) {
			whereExp += LOGIC_AND + condition.toString();
		} else {
			whereExp = condition.toString();
		}
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.action.GetSearchResultList#execute()
	 */
	public Serializable execute() {
		List listResult = (List)super.execute();
		int listCount = 0;
		List returnList = new ArrayList();
		
		try {
			// A missing or non-numeric "queryLimit" makes parsing fail, and listCount stays 0,
			// which means no cap.
			listCount = Integer.parseInt((String) getProgramMap().get("queryLimit"));
		} catch (Exception ex) {
			listCount = 0;
		}
		
		// cut the result down to the query limit, if one is given.
		if (listCount > 0 && listCount < listResult.size()) {
			for (int i = 0; i < listCount; i++) {
				returnList.add(listResult.get(i));
			}			
		} else {
			returnList = listResult;
		}
		
		return (Serializable) returnList;
	}
}
