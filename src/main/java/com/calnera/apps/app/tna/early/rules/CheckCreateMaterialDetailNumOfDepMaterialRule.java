package com.calnera.apps.app.tna.early.rules;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.validation.TnACreateMaterialDetailCheckee;

/** Returns true only if the number of Dependency Material is equal to one.
 * Rule Checkee is an @link TnACreateMaterialDetailCheckee
 * 
 */
public class CheckCreateMaterialDetailNumOfDepMaterialRule implements Rule {
	
	public boolean validate(Checkee checkee) {

		boolean isValid = true;
		TnACreateMaterialDetailCheckee materialCheckee = (TnACreateMaterialDetailCheckee) checkee;

		int inlcudeInTnaMaterialCount = materialCheckee.getNumberOfIncludedInTnA();
		// With no row included in the TnA the rule passes; otherwise zero or more than one
		// dependency material fails it.
		if (inlcudeInTnaMaterialCount > 0) {
			int dependencyMaterialCount = materialCheckee.getNumberOfDependencyMaterial();
			if(dependencyMaterialCount != 1){
				isValid = false;
			}
		}
		return isValid;
	}
}
