/*
 * Reads the BMC type and both commit due dates of the checked object in one getData call. It fails
 * only an Early Commit object whose color and greige commit due dates are both null or empty.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * If Early commit type <code>AssortmentBMCDetail</code>'s Color commit due date and 
 * Greige commit due date are all empty will return false
 * 
 *
 */
public class CheckRequiredColorCommitDueDateOnBMCDetailReviewPromote implements Rule {
	private String expression = "";

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	@Override
	public boolean validate(Checkee checkee) {

		String id = checkee.getId();
		SurrogateObject surrogateObject = new SurrogateObject(id);
		ExpressionBuilder expressionBuilder = new ExpressionBuilder();
		expressionBuilder.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);

		ExpressionBuilder expressionBuilder1 = new ExpressionBuilder();
		expressionBuilder1.attribute(BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE);

		ExpressionBuilder expressionBuilder2 = new ExpressionBuilder();
		expressionBuilder2.attribute(BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE);

		List<String> selectList = new ArrayList<>();
		selectList.add(expressionBuilder.toString());
		selectList.add(expressionBuilder1.toString());
		selectList.add(expressionBuilder2.toString());

		Map<String, String> info = surrogateObject.getData(selectList);
		// Values are looked up by the same expression strings used in the select list, so each
		// lookup finds its own value.
		String bmcCostType = info.get(expressionBuilder.toString());
		String colorCommitDueDate = info.get(expressionBuilder1.toString());
		String greigeCommitDueDate = info.get(expressionBuilder2.toString());
		
		// The BMC type is expected to be present here, because equals is called on it directly.
		if (bmcCostType.equals("Early Commit")) {
			// Either date alone is enough: an Early Commit object with a color date set and an
			// empty greige date passes, and other BMC types pass whatever the dates hold.
			if ((greigeCommitDueDate == null || greigeCommitDueDate.length() == 0)
					&& (colorCommitDueDate == null || colorCommitDueDate.length() == 0)) {
				return false;
			}
		}
		return true;
	}
}
