package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.XSSUtil;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import matrix.db.Context;

/**
 * Writes JavaScript that alerts a pending session error message and/or a passed-in message.
 */
public final class emxNavigatorUtil
{

  /**
   * displays error message
   *
   * @param context the user context
   * @param request HttpServletRequest
   * @param session HttpSession
   * @param jpw JspWriter
   * @param msg error or html message
   * @exception Exception if the operation fails
   */
  public static void displayErrorMsg(Context context,
                                      HttpServletRequest request,
                                      HttpSession session,
                                      JspWriter jpw,
                                      String msg) throws Exception{
    // Insert script tags
    if (request.getAttribute("useScriptTags") == null) {
        // Script tags are written only when the request has no "useScriptTags" attribute; any
        // non-null value means the output already sits inside a script block.
        jpw.write("<script language=\"JavaScript\">");
    }

    jsDisplayErrorMsg(context,session,jpw,msg);

    // Insert script tags
    if (request.getAttribute("useScriptTags") == null) {
        jpw.write("</script>");
    }
  }

  /**
   * writes JS to display error
   *
   * @param context the user context
   * @param session HttpSession
   * @param jpw JspWriter
   * @param msg error or html message
   * @exception Exception if the operation fails
   */
  private static void jsDisplayErrorMsg(Context context,
                                      HttpSession session,
                                      JspWriter jpw,
                                      String msg)  throws Exception {
    // Both messages append to this one variable, so the second alert repeats the session message
    // before the passed-in one.
    jpw.write("var DisplayErrorMsg = \"\";");

    if(session.getAttribute("error.message") != null){
        String errMsg = (String)session.getAttribute("error.message");
        // Removed so that a stored message is shown only once.
        session.removeAttribute("error.message");

        if ((errMsg != null) && (errMsg.trim().length() > 0)) {
            errMsg = errMsg.replace("\"", "\\\"");
            // Blank lines are skipped and each line is trimmed and joined with no separator, so
            // "a\n\n b" becomes "ab".
            StringTokenizer tokens = new StringTokenizer(errMsg, "\n");
            while(tokens.hasMoreTokens()) {
                String token = tokens.nextToken().trim();
                jpw.write("\tDisplayErrorMsg += \"");
                jpw.write(XSSUtil.encodeForJavaScript(context, token));
                jpw.write("\"\n");
            }
            jpw.write("alert(DisplayErrorMsg);");
        }
    }

    // check for message passed in
    if ((msg != null) && (msg.trim().length() > 0)) {
        msg = msg.replace("\"", "\\\"");
        StringTokenizer tokens = new StringTokenizer(msg, "\n");
        while(tokens.hasMoreTokens()) {
            String token = tokens.nextToken().trim();
            jpw.write("DisplayErrorMsg += \"");
            jpw.write(XSSUtil.encodeForJavaScript(context, token));
            jpw.write("\"\n");
        }
        jpw.write("alert(DisplayErrorMsg);");
    }
  }

}
