/*
 * Builds the row list for editing an allocation by size, one child row per sub-product whose
 * product has the sizes flag set to "True". execute first swaps a product-set id for the id
 * reached through the allocation relationship, then asks that assortment for its sub-products
 * sorted by product name. Each result becomes a map with "id", "LEVEL" set to "Child" and "Parent"
 * set to the resolved id, the keys that RetrieveSizeName reads from its object list.
 */
package com.calnera.apps.app.assortment.allocation.ps.data;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetrieveSPAllocationForEditBySize extends RetrieveQuery {

	private String objectId = "";

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getType() {
		return AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION;
	}

	/**
	 * Matches only the object whose id equals the current objectId field, which execute may
	 * already have replaced.
	 */
	protected String buildCondition() {
		ExpressionBuilder builder = new ExpressionBuilder();
		builder.id();
		return new FilterCondition(builder.toString(), ConditionOperator.EQUAL, objectId).toString();
	}

	@Override
	public Serializable execute() {

		List fList = new ArrayList();

		SurrogateObject scoc = new SurrogateObject(objectId);
		String assortmentKey = new ExpressionBuilder().to(AAConsts.REL_ASSORTMENT_ALLOCATION).from().id()
				.toString();
		ArrayList selectables = new ArrayList();
		selectables.add("type");
		selectables.add(assortmentKey);
		Map infoMap = scoc.getData(selectables);

		// The id is swapped only for a product set; any other type is used as given. Because the
		// field itself is overwritten, later buildCondition calls filter on the new id too.
		if (AAConstants.TYPE_PRODUCT_SET.equals(infoMap.get("type"))) {
			objectId = (String) infoMap.get(assortmentKey);
		}

		Map assortmentsubProductName = new HashMap();

		AssortmentObject assortmentObject = new AssortmentObject(objectId);
		List selectables1 = new ArrayList();
		ArrayList selectables2 = new ArrayList();
		selectables1.add("id");

		// Product Size flag must be true

		String productSizepath = new ExpressionBuilder()
								.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT)
								.to()
								.from(AAConstants.REL_PRODUCT_SIZES)
								.toString();

		String sizeFilter = new FilterCondition(productSizepath, ConditionOperator.EQUAL, "True").toString();

		// Only "id" is selected on each sub-product, and the empty second list means no
		// relationship selectables are read.
		List psList = assortmentObject.getAssortmentSubProductSortByProductName(selectables1, selectables2,
						sizeFilter);

		for (Iterator itr = psList.iterator(); itr.hasNext();) {
			Map listMap = (Map) itr.next();
			Map map = new HashMap();
			map.put("id", listMap.get("id"));
			map.put("LEVEL", "Child");
			// Every row shares the same parent, the resolved assortment id, not the id originally
			// set.
			map.put("Parent", objectId);
			fList.add(map);
		}

		return (Serializable) fList;

	}

}
