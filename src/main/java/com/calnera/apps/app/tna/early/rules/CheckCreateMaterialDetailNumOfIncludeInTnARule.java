package com.calnera.apps.app.tna.early.rules;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.validation.TnACreateMaterialDetailCheckee;

/** Returns true only if a row with valid data exists to be inserted in the TnA
 * Rule Checkee is an @link TnACreateMaterialDetailCheckee
 * 
 */
public class CheckCreateMaterialDetailNumOfIncludeInTnARule implements Rule {

	public boolean validate(Checkee checkee) {

		// Starts false so a checkee with zero included rows fails; only a positive count passes.
		boolean isValid = false;

		TnACreateMaterialDetailCheckee materialCheckee = (TnACreateMaterialDetailCheckee) checkee;

		if (materialCheckee.getNumberOfIncludedInTnA() > 0) {
			isValid = true;
		}
		return isValid;
	}
}
