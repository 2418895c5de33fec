package com.calnera.apps.app.core.map;

/**
 * Provides constants to extract values from a formBean. This class does
 * not wrap any map or periperhal data structure and itself cannot be
 * instantiated.
 * 
 * @see ProgramMap for another mapped view into request data.
 */
public final class FormMap {
    /**
     * key for fields collection
     */
    public static final String FIELDMAP = "fields";

    /**
     * Private constructor of class 
     */
    private FormMap() {
        // not instantiable
    }
}
