/*
 * A message provider that can also report messages grouped by object, which soft validation turns
 * into message boxes.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.text.Message;

import java.util.List;
import java.util.Map;

public interface SoftMessageProvider extends MessageProvider {
	public Map<Checkee, List<Message>> createMessages(Result result, Checkee theObject);
}
