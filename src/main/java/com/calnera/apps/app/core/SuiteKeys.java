package com.calnera.apps.app.core;

/**
 * This public class defines set of commonly used keys across different modules.
 */
public class SuiteKeys {
  
  // SourcingAccelerator
  public static final String SOURCING_ACCELERATOR = "SourcingAccelerator";
}
