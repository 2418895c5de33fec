/*
 * Builds the search condition for summary lines from the inherited ConditionBuilder, and unless
 * the material program is "*", ANDs on a material program filter reached from the detail through
 * the product to its material program connection. A specific value needs the theme attribute to
 * equal it. A null value or "blank" matches products with no material program connection or with
 * one whose theme is empty.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.data.ConditionBuilder;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObjectQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;

/**
 * This is a Data service class used to perform search on Summary lines collection.
 *
 */
public class RetrieveEarlyTnASummaryLineListQuery extends FindObjectQuery {
	/**
	 * The material program value that turns off material program filtering entirely.
	 */
	private static final String STAR_KEY_VALUE = "*";
	private String materialProgram = null;

	public RetrieveEarlyTnASummaryLineListQuery() {

	}

	public String getMaterialProgram() {
		return materialProgram;
	}

	public void setMaterialProgram(String materialProgram) {
		this.materialProgram = materialProgram;
	}

	@Override
	protected String buildCondition() {
		// Path from the summary line along REL_TNA_DETAIL and REL_TNA_PRODUCT to the product, then
		// to the theme attribute on its material program connection.
		String strExpressionMPTheme = new ExpressionBuilder().from(TnAConsts.REL_TNA_DETAIL).to().from(TnAConsts.REL_TNA_PRODUCT).to().from(AOConstants.REL_PRODUCT_MATERIAL_PROGRAM)
				.torel().attribute(AOConstants.ATTR_THEME);

		FilterCondition filterMP = new FilterCondition();

		if (materialProgram != null && !"blank".equals(materialProgram)) {
			// The value is written straight into the condition, not passed through a "%1$s" slot.
			filterMP.addCondition(LogicalOperator.NONE, new FilterCondition(strExpressionMPTheme, ConditionOperator.EQUAL, materialProgram));
		} else {
			// material program is 'blank' or not set: no material program connected, or one with an empty theme
			String strExpressionMP = new ExpressionBuilder().from(TnAConsts.REL_TNA_DETAIL).to().from(TnAConsts.REL_TNA_PRODUCT).to()
					.from(AAConstants.REL_PRODUCT_MATERIAL_PROGRAM).toString();
			FilterCondition conditionMP = new FilterCondition(strExpressionMP, ConditionOperator.EQUAL, "False");
			FilterCondition conditionMPTheme = new FilterCondition(strExpressionMPTheme, ConditionOperator.EQUAL, "");

			filterMP.addCondition(LogicalOperator.NONE, conditionMP);
			filterMP.addCondition(LogicalOperator.OR, conditionMPTheme);
			filterMP.setComposite(true);
		}

		ConditionBuilder conditionBuilder = getConditionBuilder();
		// For "*", filterMP has already been built as a theme equals "*" test but is dropped here,
		// so only the inherited conditions apply.
		if (materialProgram != null && materialProgram.equals(STAR_KEY_VALUE)) {
			return conditionBuilder.build();
		} else {
			return String.format("%1$s && %2$s", conditionBuilder.build(), filterMP.toString());
		}
	}
}
