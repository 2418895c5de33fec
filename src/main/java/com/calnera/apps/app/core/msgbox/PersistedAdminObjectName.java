package com.calnera.apps.app.core.msgbox;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * Persisted type_ZymmetryAdminObjectName object.
 */

public class PersistedAdminObjectName extends AbstractPersistedAdminObjectName implements Serializable
{
  private static final long serialVersionUID = 20090320L;

  /**
   * Default (no-op) Constructor.
   */
  public PersistedAdminObjectName()
  {
    // Nothing to do here, but a constructor must be explicitly defined.
  }

  /**
   * Constructor by OID.
   *
   * @param aObjectId OID as <code>String</code>.
   */
  public PersistedAdminObjectName(String aObjectId)
  {
    // Wraps the persisted object identified by aObjectId.
    super(aObjectId);
  }

  /**
   * Copy-Constructor.
   *
   * @param aObject Derived from <code>SurrogateObject</code>, of either same sort or at an ancestral level.
   */
  public PersistedAdminObjectName(SurrogateObject aObject)
  {
    // Only aObject's id is kept, so a null aObject throws NullPointerException.
    super(aObject.getObjectId());
  }
}
