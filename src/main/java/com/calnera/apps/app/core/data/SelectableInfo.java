package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.text.ResourceString;

import java.io.Serializable;

/**
 * Describes a selectable field: its output key, its value class, its internal and localized names,
 * and an optional translation for display.
 */
public interface SelectableInfo {
    /**
     * Get the output field value of this Selectable.
     * @return The output field value of this Selectable.
     */
    String getOutput();
    
    /**
     * Get the output type of this Selectable.
     * @return The class of the output values of this Selectable.
     */
    Class<? extends Serializable> getOutputType();
    
    /**
     * Get the internal name of this Selectable.
     * @return The internal name of this Selectable.
     */
    String getName();
    
    /**
     * Get the I18n name of this Selectable.
     * @return The I18n name of this Selectable.
     */
    ResourceString getLocalName();
    
    /**
     * Provides ability to translate to a displayable value.
     * @param input The real value to be translated.
     * @return A ResourceString whose rawValue is the translated value, 
     * or null if no translation supported.
     */
    ResourceString translateValue(Object input);
}
