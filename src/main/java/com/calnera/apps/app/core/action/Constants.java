/*
 * Holds this package's name, read from the Constants class at load.
 */
package com.calnera.apps.app.core.action;

public class Constants {

	public static final String PACKAGE_NAME = Constants.class.getPackage()

	.getName();}
