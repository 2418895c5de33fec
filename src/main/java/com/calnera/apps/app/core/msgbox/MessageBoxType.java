/*
 * Lists the kinds of message box that can be requested; only ERROR exists.
 */
package com.calnera.apps.app.core.msgbox;

public enum MessageBoxType
{
  ERROR,
}
