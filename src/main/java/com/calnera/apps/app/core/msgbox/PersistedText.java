package com.calnera.apps.app.core.msgbox;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Persisted type_ZymmetryText object.
 */

public class PersistedText extends AbstractPersistedText implements Serializable
{
  private static final long serialVersionUID = 20090320L;

  /**
   * This revision is given to every instance created through createInstance().
   */
  private static final String DEFAULT_REVISION = "1";

  /**
   * Default (no-op) Constructor.
   */
  public PersistedText()
  {
    // Nothing to do here, but a constructor must be explicitly defined.
  }

  /**
   * Constructor by OID.
   *
   * @param aObjectId OID as <code>String</code>.
   */
  public PersistedText(String aObjectId)
  {
    super(aObjectId);
  }

  /**
   * Copy-Constructor.
   *
   * @param aObject Derived from <code>SurrogateObject</code>, of either same sort or at an ancestral level.
   */
  public PersistedText(SurrogateObject aObject)
  {
    super(aObject.getObjectId());
  }

  /**
   * Creates this instance with the default type, policy and revision.
   */
  public void createInstance()
  {
    Map<String, String> vAttrInfo = new HashMap<String, String>();
    // DEFAULT_REVISION takes the third argument, where MessageBox.createInstance passes an
    // instance name. Both the fourth and fifth arguments are null here.
    create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(), DEFAULT_REVISION, null, null, "", vAttrInfo);
  }
}
