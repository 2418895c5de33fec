package com.calnera.apps.app.core.data;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Enumeration of out-of-the-box Vaults.
 * 
 */
public final class Vaults {

  /**
   * Constant for the eService Administration Vault property.
   * 
   */
  public static final String SYMBOLIC_E_SERVICE_ADMINISTRATION = "vault_eServiceAdministration"; //$NON-NLS-1$
  /**
   * Constant for the eService Sample Vault property.
   * 
   */
  public static final String SYMBOLIC_E_SERVICE_SAMPLE = "vault_eServiceSample"; //$NON-NLS-1$
  /**
   * Constant for the eService Production Vault property.
   * 
   */
  public static final String SYMBOLIC_E_SERVICE_PRODUCTION = "vault_eServiceProduction"; //$NON-NLS-1$

  /**
   * Avoid instances of this class.
   * 
   */
  private Vaults() {
  }

  /**
   * The eService Administration Vault.
   * 
   */
  public static final String E_SERVICE_ADMINISTRATION = PropertyUtil
      .getSchemaProperty(SYMBOLIC_E_SERVICE_ADMINISTRATION);

  /**
   * The eService Production vault.
   * 
   */
  public static final String E_SERVICE_PRODUCTION = PropertyUtil
      .getSchemaProperty(SYMBOLIC_E_SERVICE_PRODUCTION);
  /**
   * The eService Sample vault.
   * 
   */
  public static final String E_SERVICE_SAMPLE = PropertyUtil
      .getSchemaProperty(SYMBOLIC_E_SERVICE_SAMPLE);

}
