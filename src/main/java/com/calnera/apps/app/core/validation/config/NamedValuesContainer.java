package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.validation.Value;

/**
 * Any class implementing this interface can contain named values.
 * 
 * 
 */
public interface NamedValuesContainer {

    /**
     * Assigns the given value to the given name.
     * 
     * @param name
     *            The name.
     * @param value
     *            The value.
     */
    public abstract void putValue(String name, Value value);
}
