package com.calnera.apps.app.core.data;

/**
 * The <code>Constants</code> class holds constants of this package.
 */
public final class Constants
{
	/**
	 * Read from this class at load time, so it follows the package name.
	 */
	public static final String PACKAGE_NAME = Constants.class.getPackage().getName();
}
