/*
 * Configures a RetrieveQuery over product component objects linked to one pack or set through the
 * component list relationship. For each component it selects id, name and revision. It also
 * selects the id of the product reached through the selected material relationship and whether
 * that product is a kind of apparel product. RetrieveSUCPackSetBOMMarkup runs it and reads the
 * sub-product id from each row.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.util.PropertyUtil;

public class RetrieveSUCPackSetProductComponent extends RetrieveQuery {
	
	private static final String SYMBOLIC_TYPE_APPAREL_PRODUCTS = "type_ApparelProducts";
	private static final String TYPE_APPAREL_PRODUCTS = 
			PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_APPAREL_PRODUCTS);
	/**
	 * The same expression is built in RetrieveSUCPackSetBOMMarkup to read these rows, so the two
	 * must stay identical.
	 */
	private static final String SUB_PRODUCT_OID_SELECT_KEY = 
			new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to().id().toString();
	private static final String KIND_OF_APPAREL_PRODUCTS_SELECT_KEY = 
			new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to().
			kindof(TYPE_APPAREL_PRODUCTS);
	
	private String productPSObjectId = null;
	
	public RetrieveSUCPackSetProductComponent(String productPSObjectId) {
		this.productPSObjectId = productPSObjectId;
	}
	
	/**
	 * Exposes the generated select keys so callers can read values out of the result maps without
	 * rebuilding the expressions.
	 */
	public String getKindOfApparelProductsSelectKey() { 
		return KIND_OF_APPAREL_PRODUCTS_SELECT_KEY;
	}
	
	public String getSubProductOIDSelectKey() {
		return SUB_PRODUCT_OID_SELECT_KEY;
	}
	
	/**
	 * Restricts results to components whose component list relationship starts at
	 * productPSObjectId.
	 */
	protected String buildCondition() {
		String expression = 
				new ExpressionBuilder().to(StyleConstants.RELATIONSHIP_COMPONENT_LIST).from().id().toString();
		return new FilterCondition(expression, ConditionOperator.EQUAL, 
				productPSObjectId).toString();
	}
	
	public String getType() {
		return SUCConstants.TYPE_PRODUCT_COMPONENT;
	}
	
	/**
	 * The row keys returned by the query; callers look values up by these exact strings.
	 */
	public String[] getSelectObjItems() {
		return new String[] { 
				"id", 
				"name",
				"revision",
				SUB_PRODUCT_OID_SELECT_KEY,
				KIND_OF_APPAREL_PRODUCTS_SELECT_KEY,
		};
	}
	
}
