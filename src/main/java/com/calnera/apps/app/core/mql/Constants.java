package com.calnera.apps.app.core.mql;

/**
 * A Bean for all constants used in MQL
 * 
 * 
 */
public class Constants {
    /**
     * Package name for this Class.
     */
    public static final String PACKAGE_NAME = Constants.class.getPackage().getName();
}
