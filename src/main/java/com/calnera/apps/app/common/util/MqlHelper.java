/*
 * Sends notice and error messages through MQL, and tests whether a business object's modified time
 * falls inside a recent window by evaluating an expression on the server. Messages, expressions
 * and object directives are passed as $1/$2 parameters rather than spliced into the command text.
 * The message methods log each failure and rethrow it unchanged. The time test converts the
 * library's FrameworkException into the application's own FrameworkException type.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

/**
 * Facilitates use of Matrix command language.
 */
public final class MqlHelper
{
  private MqlHelper()
  {
  }

  /**
   * Issues an MQL notice carrying the message on the context's session. A null message fails at
   * indexOf with a NullPointerException before any command runs, and that exception is logged and
   * rethrown like a command failure.
   */
  public static void mqlNotice(Context context, String noticeMessage)
      throws Exception
  {
    try
    {
      // Both branches issue the same parameterized command, so a message containing a single quote
      // is sent exactly as given.
      if (noticeMessage.indexOf('\'') < 0)
      {
        MqlUtil.mqlCommand(context, "notice $1", new String[] { noticeMessage });
      }
      else
      {
        MqlUtil.mqlCommand(context, "notice $1", new String[] { noticeMessage });
      }
    }
    catch (Exception ex)
    {
      LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
      throw ex;
    }
  }

  /**
   * Same flow and null behavior as mqlNotice, but issues the MQL error command with the message.
   */
  public static void mqlError(Context context, String errorMessage)
      throws Exception
  {
    try
    {
      if (errorMessage.indexOf('\'') < 0)
      {
        MqlUtil
            .mqlCommand(context, "error $1", new String[] { errorMessage });
      }
      else
      {
        MqlUtil
            .mqlCommand(context, "error $1", new String[] { errorMessage });
      }
    }
    catch (Exception ex)
    {
      LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
      throw ex;
    }
  }

  /**
   * Determine if the business object was modified within the last 840
   * minutes.
   * 
   * @param context
   * @param objectId
   *          is a string representing the business object direction as
   *          specified for command "evaluate expr $1 on bus $2". Such as
   *          object id or type policy id such as
   *          "$<to[Classified Item].obj.type>,$<to[Classified Item].obj.policy>;24299.34010.34031.3806"
   * @return true only if business object matching objectId was
   *         modified recently.
   */
  public static boolean isObjectRecentlyModified(Context context, String objectId)
  {
    return isObjectRecentlyModified(context, objectId, 840);
  }

  /**
   * Determine if the business object was modified within the given number of
   * minutesAgo.
   * 
   * @param context
   * @param businessObjectDirective
   *          is a string representing the business object direction as
   *          specified for command "evaluate expr $1 on bus $2". Such as
   *          object id or type policy id such as
   *          "$<to[Classified Item].obj.type>,$<to[Classified Item].obj.policy>;24299.34010.34031.3806"
   * @return true only if business object matching businessObjectDirective was
   *         modified recently.
   */
  public static boolean isObjectRecentlyModified(Context context, String businessObjectDirective, int minutesAgo)
  {
    int i = 0;
    try
    {
      // Builds the expression from the window: minutesAgo 30 gives "modified > MX_CURRENT_TIME -
      // 30". The expression is evaluated against whatever object or objects the directive selects.
      String result = MqlUtil.mqlCommand(context,
          "evaluate expr $1 on bus $2 ",
          new String[] { "modified > MX_CURRENT_TIME - " + minutesAgo + "", businessObjectDirective });

      // Only a result equal to "true", ignoring case, counts; null, "false" or any other text
      // yields false.
      return result != null && result.equalsIgnoreCase(Boolean.TRUE.toString());
    }
    catch (FrameworkException mqlException)
    {
      // The method declares no checked exceptions, so the application FrameworkException thrown
      // here must be unchecked.
      throw new com.calnera.apps.app.core.FrameworkException(mqlException);
    }
  }
}
