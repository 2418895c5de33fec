/*
 * Lets a rule act as its own parameter source: when the rule implements ParameterProvider the call
 * is delegated to it, otherwise null is returned. The overload without a rule always returns null.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.text.Message;

public class RuleParameterProvider implements CustomizedParameterProvider {
	public Object createParameter(Rule rule, Message message, int paramIndex,
			Result result, Checkee theObject) {
		if (rule instanceof ParameterProvider) {
			return ((ParameterProvider)rule).createParameter(message, paramIndex, result, theObject);
		}
		
		return null;
	}

	public Object createParameter(Message message, int paramIndex,
			Result result, Checkee theObject) {
		return null;
	}
}
