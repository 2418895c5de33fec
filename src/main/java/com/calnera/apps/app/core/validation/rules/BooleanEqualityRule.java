/*
 * Passes when the field named by an expression, read as a boolean, matches the expected value,
 * which defaults to true.
 */
package com.calnera.apps.app.core.validation.rules;

import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

public class BooleanEqualityRule implements Rule {
	private String expression = null;
	private boolean expectedValue = true;
	

	public boolean isExpectedValue() {
		return expectedValue;
	}

	public void setExpectedValue(boolean expectedValue) {
		this.expectedValue = expectedValue;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = new Expression(expression).toActualExpression();
	}

	public boolean validate(Checkee checkee) {
		String fieldValue = checkee.getData(expression);
		// Boolean.valueOf accepts only "true" in any case; "yes", "1" or null read as false, so
		// with an expected value of false a missing field passes.
		return Boolean.valueOf(fieldValue).equals(this.isExpectedValue());
	}
}
