package com.calnera.apps.app.core.msgbox;

import com.calnera.apps.app.core.SurrogateObject;

/**
 * Supplies methods about message boxes.
 */

public final class MessageBoxes
{
  /**
   * Constructor.
   */
  public MessageBoxes()
  {
    // Nothing to do here, but a constructor must be explicitly defined.
  }

  /**
   * Given a related item, get the indicated message box.
   *
   * @param aRelatedItem Related item instance.
   * @param aMessageBoxType Message box type of <code>MessageBoxType</code> desired.
   * @return Message box of <code>MessageBox</code> type; currently always <code>null</code>.
   */
  public MessageBox open(SurrogateObject aRelatedItem, MessageBoxType aMessageBoxType) {

    // Neither argument is read here, so callers must handle a null result.
    return null;
  }

  /**
   * Given a type_MessageBox instance name, get the indicated message box.
   *
   * @param aMessageBoxTypeName The <code>MessageBox</code> instance name.
   * @param aMessageBoxType Message box type of <code>MessageBoxType</code> desired.
   * @return Message box of <code>MessageBox</code> type; currently always <code>null</code>.
   */
  public MessageBox open(String aMessageBoxTypeName, MessageBoxType aMessageBoxType) {

    return null;
  }
}
