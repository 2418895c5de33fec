/*
 * Finds every TnA product detail object whose REL_TNA_DETAIL from-side object is of the Early TnA
 * type, collects the distinct product ids connected through REL_TNA_PRODUCT, and fetches those
 * products with objSelects. An empty list comes back when objSelects is null or empty, which is
 * checked before any search, or when no product ids are found.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data Service that retrieves the products connected to Early TnA product details.
 */
public class RetrieveEarlyTnARegularProduct extends BaseQueryDataService {

	/**
	 * Serves as the selectable in the search and as the key for reading each result row, so both
	 * uses must stay the same string.
	 */
	private static final String SELECT_PRODUCT_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().id().toString();
	private String[] objSelects = null;

	public String[] getObjSelects() {
		return objSelects;
	}

	public void setObjSelects(String[] objSelects) {
		this.objSelects = objSelects;
	}

	public Serializable execute() {
		List<Map> productList = new ArrayList<Map>();

		// Returning before the search means nothing is queried when there is nothing to select.
		if (getObjSelects() == null || getObjSelects().length <= 0)
			return (Serializable) productList;

		String selectType = new ExpressionBuilder().to(TnAConsts.REL_TNA_DETAIL).from().type().toString();
		FilterCondition condition = new FilterCondition(selectType, ConditionOperator.EQUAL, TnAConsts.TYPE_EARLY_TNA);
		FindObject find = new FindObject();
		find.setType(TnAConsts.TYPE_TNA_PRODUCT_DETAIL);
		find.setSelectableItems(new String[] { "id", SELECT_PRODUCT_EXPR });
		find.setWhereCondition(condition.toString());

		List<Map> planList = find.getSelectableResults();
		// The set merges ids shared by several details and keeps no order, so the product list
		// order is not tied to the search order.
		Set<String> productIds = new HashSet<String>();
		for (Map<String, String> map : planList) {
			if (map.containsKey(SELECT_PRODUCT_EXPR)) {
				productIds.add(map.get(SELECT_PRODUCT_EXPR));
			}
		}

		int size = productIds.size();

		if (size > 0) {
			ObjectInfoRetriever retriever = new ObjectInfoRetriever(productIds.toArray(new String[size]));
			productList = (List) retriever.getData(getObjSelects());
		}

		return (Serializable) productList;
	}
}
