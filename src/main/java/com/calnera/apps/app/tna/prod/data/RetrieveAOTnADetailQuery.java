/*
 * Builds the T&A detail rows for the assortment order named by getObjectId: first one map of the
 * order's own selected values, then one map per sub product row. The first delivery date in the
 * order map is re-formatted for display, every sub product row is flagged read-only, pack
 * assortments keep only their first sub product row, and two or more rows are sorted by marketing
 * name. Callers set the two select arrays, and optionally a condition builder, before calling
 * execute.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.ConditionBuilder;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Retrive the tna activity detail of assortment order
 * 
 * 
 */
public class RetrieveAOTnADetailQuery extends BaseObjectQuery {
	
	/**
	 * Marketing name reached through the sub product to product relationship; used as the sort
	 * column when there are several sub product rows.
	 */
	private static final String SELECT_MARKETING_NAME_EXPR = new ExpressionBuilder()
		.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT)
		.attribute(AAConstants.ATTR_MARKETING_NAME);
	
	/**
	 * Key looked up in the order's data map, whose value is swapped for its display-formatted
	 * form; it has effect only when assortmentSelectItems contains this expression.
	 */
	private static final String SELETCT_AO_DELIVERY_DAY_1_EXPR= new ExpressionBuilder()
		.from(AOConsts.REL_ASSORTMENT_ORDER)
		.to()
		.from(AAConsts.REL_ALLOCATION_DROP_DATE)
		.to()
		.attribute(AAConstants.ATTR_DELIVERY_DATE1);
	
	/**
	 * Select expressions for the order itself, passed to getData; the resulting map is keyed by
	 * these expressions.
	 */
	private String[] assortmentSelectItems = null;

	public RetrieveAOTnADetailQuery() {
		super();
	}

	public String[] getAssortmentSelectItems() {
		return this.assortmentSelectItems;
	}

	public void setAssortmentSelectItems(String[] assortmentSelectItems) {
		this.assortmentSelectItems = assortmentSelectItems;
	}

	/**
	 * Select expressions for each sub product row, handed over as a list through Arrays.asList.
	 */
	private String[] subProductSelectItems = null;

	public String[] getSubProductSelectItems() {
		return this.subProductSelectItems;
	}

	public void setSubProductSelectItems(String[] subProductSelectItems) {
		this.subProductSelectItems = subProductSelectItems;
	}

	/**
	 * Optional filter; when null the sub product query gets an empty where clause.
	 */
	private ConditionBuilder subProductConditionBuilder = null;

	/**
	 * The subProductConditionBuilder is used to filter the data returned by 'getAssortmentSubProduct' of {@link CurrentAssortmentOrder}
	 * @return
	 */
	public ConditionBuilder getSubProductConditionBuilder() {
		return this.subProductConditionBuilder;
	}

	public void setSubProductConditionBuilder(
			ConditionBuilder subProductConditionBuilder) {
		this.subProductConditionBuilder = subProductConditionBuilder;
	}

	/**
	 * The order map goes in first and only when non-empty, so when it is empty the first element
	 * of the result is a sub product row instead.
	 */
	public Serializable execute() {

		List result = new ArrayList();
		Map assortmentInfo = this.getAssortmentInfo();
		if (assortmentInfo != null && assortmentInfo.size() > 0) {
			result.add(assortmentInfo);
		}

		List assortmentSubProductInfo = this.getAssortmentSubProductInfo();
		if (assortmentSubProductInfo != null
				&& assortmentSubProductInfo.size() > 0) {
			result.addAll(assortmentSubProductInfo);
		}

		return (Serializable) result;

	}

	/**
	 * Get the tna activity info of current assortment order
	 * 
	 * @return
	 */
	private Map getAssortmentInfo() {

		CurrentAssortmentOrder aoObj = new CurrentAssortmentOrder(this
				.getObjectId());
		Map aoInfo = aoObj.getData(this.assortmentSelectItems);
		// Formatting is skipped when the date is null or empty, so such values pass through
		// unchanged.
		if(aoInfo.containsKey(SELETCT_AO_DELIVERY_DAY_1_EXPR)) {
			String deliveryDate = (String)aoInfo.get(SELETCT_AO_DELIVERY_DAY_1_EXPR);
			if(deliveryDate != null && deliveryDate.length() > 0) {
				MatrixDateFormat dateFormat = new MatrixDateFormat();
				String newDeliveryDate = dateFormat.formatDateToDisplayFormat(deliveryDate);
				aoInfo.put(SELETCT_AO_DELIVERY_DAY_1_EXPR, newDeliveryDate);
			}
		}

		return aoInfo;
	}

	/**
	 * Get the sub product detail of current assortment
	 * 
	 * @return
	 */
	private List<Map> getAssortmentSubProductInfo() {

		List result = null;

		CurrentAssortmentOrder aoObj = new CurrentAssortmentOrder(this
				.getObjectId());

		// Rows come back as maps keyed by the sub product select expressions, filtered by the
		// clause from getSubProductInfoWhereCondition.
		result = aoObj.getAssortmentSubProduct(Arrays
				.asList(this.getSubProductSelectItems()), null,
				this.getSubProductInfoWhereCondition());

		// For a pack assortment, three rows, for example, shrink to the first one; the same list
		// is cleared and refilled.
		if (result.size() > 0 && aoObj.isPackAssortment() == true) {
			Map firstRow = (Map)result.get(0);
			result.clear();
			result.add(firstRow);
		}

		for (Iterator iter = result.iterator(); iter.hasNext();) {
			Map rowInfo = (Map) iter.next();
			// Every returned row gets the same read-only flag under the key RowEditable.
			rowInfo.put("RowEditable", "readonly");
		}
		// With two or more rows, the marketing name column is declared as a String for the
		// translated maps, sorted on that column with the flag true, then converted back to string
		// maps, which replace result.
		if(result.size() > 1) {
			TranslationFieldInfo translationFieldInfo = new TranslationFieldInfo();
			translationFieldInfo.addColumns(String.class, new String[] {SELECT_MARKETING_NAME_EXPR});
			List translatedList = Collections.toTranslatedMapList(result, translationFieldInfo);
			Collections.sort(translatedList, true, new String[] {SELECT_MARKETING_NAME_EXPR});
			result = Collections.toStringMapList(translatedList);
		}

		return result;
	}

	/**
	 * Get the where condition for sub product info
	 * 
	 * @return
	 */
	private String getSubProductInfoWhereCondition() {
		// Stays an empty string when no builder has been set.
		String result = "";
		ConditionBuilder builder = this.getSubProductConditionBuilder();
		if (builder != null) {
			result = builder.build();
		}

		return result;
	}

}
