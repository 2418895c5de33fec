/*
 * Holds a single constant, the package's own name taken when the class loads, and cannot be
 * instantiated.
 */
package com.calnera.apps.app.core.config;

/**
 * Constants of the configuration package.
 */
public final class Constants {

    /** Logger name used by the configuration readers. */
    public static final String PACKAGE_NAME = Constants.class.getPackage().getName();

    private Constants() {
    }
}
