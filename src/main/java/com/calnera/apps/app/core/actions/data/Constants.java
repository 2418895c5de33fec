/*
 * Holds the package-name log category and the multi-level expansion flag key.
 */
package com.calnera.apps.app.core.actions.data;

public final class Constants {

    
    public static final String PACKAGE_NAME =  Constants.class.getPackage().getName();
    public static final String EXPAND_MULTI_LEVELS_JPO = "expandMultiLevelsJPO";

}
