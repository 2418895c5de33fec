/*
 * Supplies the value for one numbered parameter of a message being built.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.text.Message;

public interface ParameterProvider<T> {
    T createParameter(Message message, int paramIndex, Result result, Checkee theObject);
}
