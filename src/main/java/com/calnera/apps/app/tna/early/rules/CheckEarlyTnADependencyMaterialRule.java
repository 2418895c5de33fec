/*
 * Counts an early TnA's material details whose dependency-material attribute equals the string
 * "true", and passes only when that count is exactly one.
 */
package com.calnera.apps.app.tna.early.rules;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.early.EarlyTnA;

import java.util.ArrayList;
import java.util.List;

/** Returns true only if exactly one Dependency Material exists in the Material Details
 * Rule Checkee is an @link SurrogateObject
 * 
 */
public class CheckEarlyTnADependencyMaterialRule implements Rule {

	public boolean validate(Checkee checkee) {

		boolean isValid = false;
		SurrogateObject surrogateObject = (SurrogateObject) checkee;
		EarlyTnA earlyTnA = new EarlyTnA(surrogateObject);
		List materialExpressions = new ArrayList();
		materialExpressions.add("id");
		materialExpressions.add("type");
		String selectDependencyMtrl = new ExpressionBuilder().attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
		// The filter goes to getMaterialDetail, so only matching rows come back; the id and type
		// selects just shape those rows, and only the size of the list is used.
		List resultList = earlyTnA.getMaterialDetail(materialExpressions, new FilterCondition(selectDependencyMtrl, ConditionOperator.EQUAL, String.valueOf(Boolean.TRUE)).toString());

		// Zero matches and two or more matches both leave the result false.
		if (resultList.size() == 1) {
			// exactly one dependencyMaterial should exist
			isValid = true;
		}

		return isValid;
	}

}
