package com.calnera.apps.app.util;

/**
 * This class contains all constants needed in util classes
 *
 */
public final class UtilConstants
{
    /**
     * PACKAGE_NAME resolves to this class's package name and is used as the log sender.
     */
    private UtilConstants() { }
   
    /**
     * Specifies the package name where these utility classes reside.
     */
    public static final String PACKAGE_NAME =
        UtilConstants.class.getPackage().getName();
}
