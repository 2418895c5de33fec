package com.calnera.apps.app.core.msgbox;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.Message;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Persisted type_ZymmetryMessage object.
 */

public class PersistedMessage extends AbstractPersistedMessage implements Serializable
{
  private static final long serialVersionUID = 20090320L;

  /**
   * Default (no-op) Constructor.
   */
  public PersistedMessage()
  {
    // Nothing to do here, but a constructor must be explicitly defined.
  }

  /**
   * Constructor by OID.
   *
   * @param aObjectId OID as <code>String</code>.
   */
  public PersistedMessage(String aObjectId)
  {
    super(aObjectId);
  }

  /**
   * Copy-Constructor.
   *
   * @param aObject Derived from <code>SurrogateObject</code>, of either same sort or at an ancestral level.
   */
  public PersistedMessage(SurrogateObject aObject)
  {
    // Only aObject's id is kept, so a null aObject throws NullPointerException.
    super(aObject.getObjectId());
  }

  /**
   * Returns every parameter object one level away as a list.
   * AbstractPersistedText.getZymmetryMessageParameter returns a single map instead.
   */
  public List<Map> getMessageParameters(List<String> aObjectSelects, List<String> aRelSelects)
  {
    // The query is the same as in the three-argument overload, except the object where clause is
    // empty.
    return getRelatedObjects(MsgBoxConsts.REL_ZYMMETRY_MESSAGE_PARAMETER,
                             "*",
                             true,
                             true,
                             1,
                             aObjectSelects,
                             aRelSelects,
                             "",
                             "",
                             "",
                             "",
                             null);
  }

  /**
   * Filters the parameter objects with aObjectWhere, which is passed as the object where clause.
   */
  public List<Map> getMessageParameters(List<String> aObjectSelects, List<String> aRelSelects, String aObjectWhere)
  {
    return getRelatedObjects(MsgBoxConsts.REL_ZYMMETRY_MESSAGE_PARAMETER,
                             "*",
                             true,
                             true,
                             1,
                             aObjectSelects,
                             aRelSelects,
                             aObjectWhere,
                             "",
                             "",
                             "",
                             null);
  }

  public Message restore()
  {
    return null;
  }
}
