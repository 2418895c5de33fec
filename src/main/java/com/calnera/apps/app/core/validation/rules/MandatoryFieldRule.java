/*
 * Passes when the field read through the expression is non-null and not blank after trimming; with
 * hasUnassigned set, the value Unassigned in any case, even with spaces around it, also fails.
 */
package com.calnera.apps.app.core.validation.rules;

import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

public class MandatoryFieldRule implements Rule {
	public static final String UNASSIGNED = "Unassigned";

	private String expression = null;
	private boolean hasUnassigned = false;

	public String getExpression() {
		return expression;
	}

	public boolean isHasUnassigned() {
		return hasUnassigned;
	}

	public void setHasUnassigned(boolean hasUnassigned) {
		this.hasUnassigned = hasUnassigned;
	}

	public boolean validate(Checkee checkee) {
		String fieldValue = checkee.getData(expression);

		if (this.isHasUnassigned()) {
			return fieldValue != null && fieldValue.trim().length() > 0
					&& !fieldValue.trim().equalsIgnoreCase(UNASSIGNED);
		} else {
			return fieldValue != null && fieldValue.trim().length() > 0;
		}
	}

	public void setExpression(String expression) {
		// The expression is converted with toActualExpression when set, so getExpression returns
		// the converted form rather than the input.
		this.expression = new Expression(expression).toActualExpression();
	}
}
