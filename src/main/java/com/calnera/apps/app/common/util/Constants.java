package com.calnera.apps.app.common.util;

/**
 * 用于存储应用程序常量的类.
 */
public class Constants {
    /**
     * This is taken from the class itself, so it always equals
     * "com.calnera.apps.app.common.util".
     */
    public static final String PACKAGE_NAME = Constants.class.getPackage().getName();

}
