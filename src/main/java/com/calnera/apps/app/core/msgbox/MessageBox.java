package com.calnera.apps.app.core.msgbox;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Persisted message box object.
 */

public class MessageBox extends AbstractMessageBox implements Serializable
{
  private static final long serialVersionUID = 20090320L;

  /**
   * Default (no-op) Constructor.
   */
  public MessageBox()
  {
    // Nothing to do here, but a constructor must be explicitly defined.
  }

  /**
   * Constructor by OID.
   *
   * @param aObjectId OID as <code>String</code>.
   */
  public MessageBox(String aObjectId)
  {
    super(aObjectId);
  }

  /**
   * Copy-Constructor.
   *
   * @param aObject Derived from <code>SurrogateObject</code>, of either same sort or at an ancestral level.
   */
  public MessageBox(SurrogateObject aObject)
  {
    // Only aObject's id is kept. A null aObject throws NullPointerException.
    super(aObject.getObjectId());
  }

  /**
   * Creates this instance with the default type and policy.
   * @param aVault Optional name as <code>String</code> of the vault to place this object in.
   * @param aInstanceName Optional name as <code>String</code> of this instance.
   */
  public void createInstance(String aVault, String aInstanceName)
  {
    Map<String, String> vAttrInfo = new HashMap<String, String>();
    // The instance name goes third and the vault fifth. The empty map means no attribute values
    // are set at creation.
    create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(), aInstanceName, null, aVault, "", vAttrInfo);
  }
}
