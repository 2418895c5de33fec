package com.calnera.apps.app.common;

/**
 * Property keys used by the sourcing framework.
 *
 */

public class FrameworkConstants {
  
  /** Whether the Setup is enabled for public Exchange The value is obtained from property file*/    
    public static final String IS_SETUP_AS_PUBLIC_EXCHANGE = "emxSourcing.isSetupAsPublicExchange";    
    /**
     * A property key to look up, not the currency value itself.
     */
    public static final String DEFAULT_CURRENCY = "emxSourcingAccelerator.Currency.Default";
}
