/*
 * Fetches the BMC type and the configured expression together in one getData call, then reads both
 * back by the same strings used to select them.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * If the BMC type of the object is <code>Early Commit</code>, the value selected by the
 * configured expression must not be empty.
 * 
 *
 */
public class CheckRequiredFieldsOnEearlyBMCTypeOnBMCDetailReviewPromote implements Rule {
	private String expression = "";

	public String getExpression() {
		return expression;
	}

	/**
	 * The given attribute is converted to an actual expression before it is stored, so validate
	 * selects and looks up the converted string; until this is called, the expression stays empty.
	 */
	public void setExpression(String attribute) {
		this.expression = new Expression(attribute).toActualExpression();
	}

	@Override
	public boolean validate(Checkee checkee) {
		String id = checkee.getId();
		SurrogateObject surrogateObject = new SurrogateObject(id);
		ExpressionBuilder expressionBuilder = new ExpressionBuilder();
		expressionBuilder.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);

		List<String> selectList = new ArrayList<>();
		selectList.add(expressionBuilder.toString());
		selectList.add(expression);

		Map<String, String> info = surrogateObject.getData(selectList);
		String bmcCostType = info.get(expressionBuilder.toString());
		String reqireColumnValue = info.get(expression);
		// Example: with the expression set to some attribute, an Early Commit object whose value
		// for it is empty fails, while an object of any other BMC type passes even when the value
		// is empty.
		if (bmcCostType.equals("Early Commit")) {
			if (reqireColumnValue == null || reqireColumnValue.length() == 0) {
				return false;
			}
		}
		return true;
	}

}
