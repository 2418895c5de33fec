/*
 * Runs one rule against an object, records its outcome in the result and adds per-object messages
 * to the given map.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.text.Message;

import java.util.List;
import java.util.Map;

public interface RuleExecutor {
	public void setErrorMessageProvider(MessageProvider message);
	
	public void runRule(Result result, Checkee theObject, Map<Checkee, List<Message>> messages);
}
