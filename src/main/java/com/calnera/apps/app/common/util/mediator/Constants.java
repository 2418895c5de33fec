package com.calnera.apps.app.common.util.mediator;

/**
 * The logger name is derived from this class's package, so it follows any package rename.
 */
public class Constants
{
   /** The package name used for the logger. */
   public static final String PACKAGE_NAME = Constants.class.getPackage().getName();
}
