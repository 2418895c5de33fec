package com.calnera.apps.app.core.actions.ui;

public final class Constants
{
    /**
     * Holds the name of this package, read from the Constants class itself when the class loads.
     */
    public static final String PACKAGE_NAME = Constants.class.getPackage().getName();
}
