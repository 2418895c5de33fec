/*
 * Validation rule whose validate always returns false, so any check that applies it fails.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

public class DemoteCancelledRule implements Rule {
	
	public boolean validate(Checkee checkee) {
		// this rule never passes
		return false;
	}
}
