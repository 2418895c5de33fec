/*
 * A parameter provider that also receives the rule being reported, so a parameter can be built
 * from that rule's state.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.text.Message;

public interface CustomizedParameterProvider<T> extends ParameterProvider<T> {
    T createParameter(Rule rule, Message message, int paramIndex, Result result, Checkee theObject);
}
