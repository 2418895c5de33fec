/*
 * Builds the message reported for a result on a given object.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.text.Message;

public interface MessageProvider {
    public Message createMessage(Result result, Checkee theObject);
}
