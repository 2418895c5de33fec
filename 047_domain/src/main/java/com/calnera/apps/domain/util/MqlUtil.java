package com.calnera.apps.domain.util;

import matrix.db.Context;
import matrix.db.MQLCommand;

/**  Utility class to handle mql commands
*/
public class MqlUtil
{
  private static String MQL_COMMAND = "mql-command";

  // constructor private so that it can not be instantiated.
  private MqlUtil() {
  }

  /**
  * Accesses the MQLCommand object for a Context object.  If the Context
  * object does not have an associated MQLCommand object one is created
  * and attached to the context and returned.
  *
  * @param context the user's <code>Context</code> object.
  * @return a <code>MQLCommand<code> object associated with the user's Context
  *   object.
  */
  public static MQLCommand getMQL(Context context)
  {
    // One MQLCommand is cached per Context under the "mql-command" attribute. Every later call
    // with that context reuses it.
    MQLCommand result = (MQLCommand) ContextUtil.getAttribute(context, MQL_COMMAND);
    if (result == null) {
      result = new MQLCommand();
      ContextUtil.setAttribute(context, MQL_COMMAND, result);
    }
    return result;
  }

  /**
  * Prepares, executes, and returns the result from an MQL command that is
  * executed using a user's <code>Context</code> object.
  *
  * @param context the user's <code>Context</code> object.
  * @param command the text for the MQL command to be executed.
  * @return a <code>String</code> representing a String copy of any result
  *   from the executed MQL command.
  */
  public static String mqlCommand(Context context, String command) throws FrameworkException {

     return mqlCommand(context, command, false);
  }

  public static String mqlCommand(Context context, MQLCommand mqlCommand, String command)
    throws FrameworkException {
     return mqlCommand(context, mqlCommand, command, false);
  }

  public static String mqlCommand(Context context, String command, boolean iAmSuperUser) throws FrameworkException {

     return mqlCommand(context, getMQL(context), command, iAmSuperUser);
  }

  public static String mqlCommand(Context context, MQLCommand mqlCommand, String command, boolean iAmSuperUser)
    throws FrameworkException {
    String result = null;
    MQLCommand mqlComnd = null;
    boolean pushed = false;
    try {
      if ( mqlCommand == null ) {
        // A null command object is replaced by a fresh one used for this call only. It is not
        // cached on the context.
        mqlComnd = new MQLCommand();
      } else {
          mqlComnd = mqlCommand;
      }

      if(iAmSuperUser) {
        // Pushes the super user context on its own; the pop below runs even when the command fails.
        if (!mqlComnd.executeCommand(context, new StringBuffer().append("push context person \"")
                    .append(ContextUtil.getSuperUserName(context)).append("\" password \"")
                    .append(ContextUtil.getSuperUserPassword(context)).append("\";").toString())) {
          throw new FrameworkException(mqlComnd.getError());
        }
        pushed = true;
      }

      if (!mqlComnd.executeCommand(context, command)) {
        result = mqlComnd.getError();
        // The last character of the output is dropped, so a result of "abc\n" comes back as "abc".
        // Empty output stays empty.
        int end = result.length();
        if (end > 0) {
          result = result.substring(0, end - 1);
        }
        // A failed command comes out as FrameworkException carrying the MQL error text.
        throw new FrameworkException(result);
      }
      else {
        result = mqlComnd.getResult();
        int end = result.length();
        if (end > 0) {
          result = result.substring(0, end - 1);
        }
      }
    } catch (Exception e) {
      throw new FrameworkException(e);
    } finally {
      if (pushed) {
        try {
          mqlComnd.executeCommand(context, "pop context;");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }
}
