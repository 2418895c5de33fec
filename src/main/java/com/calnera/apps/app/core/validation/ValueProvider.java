package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.text.Message;

/**
 * The <code>ValueProvider</code> uses a {@link Value} implementation to create
 * parameters.
 * 
 * 
 */
public class ValueProvider implements ParameterProvider {

    public Value value = null;

    /**
     * Constructs an instance with the given value.
     * 
     * @param value
     *            The value.
     */
    public ValueProvider(Value value) {
        this.value = value;
    }

    @Override
    public Object createParameter(Message message, int position, Result result, Checkee req) {
        // The message and position are ignored. The parameter is whatever the wrapped value
        // evaluates to against the current result and request.
        return value.evaluate(result, req);
    }

}
