/*
 * Exposes this package's name as a string, read from the class when it is loaded.
 */
package com.calnera.apps.app.reporting;

public class Constants {
	public static final String PACKAGE_NAME = Constants.class.getPackage().getName();
}
