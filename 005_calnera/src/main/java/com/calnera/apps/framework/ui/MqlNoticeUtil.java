/*
 * Turns the MQL client tasks pending on a Context into JavaScript that is written to a JSP page.
 * writeMqlNotice fetches the context's task list and then clears it, keeping notice, warning and
 * error texts with their reason codes in two parallel vectors. It splits each text at linefeeds
 * and writes statements that build a msg variable and show it with alert or showTransientMessage.
 * A task carrying "JSP:postProcess" stops collection and goes to handlePostProcessingEvent, which
 * builds a URL from a menu command; that URL is opened in a modal dialog after the notices. Every
 * text written into a JavaScript literal first passes through escapeJavaScriptString.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import matrix.db.ClientTask;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import matrix.db.Context;

/**
 * The <code>MqlNoticeUtil</code> writes the MQL notices and errors of the context
 * as JavaScript to a JSP.
 */

public final class MqlNoticeUtil
{

    /**
   * Writes msqlNotice to the JSP that includes this jsp
   * @param context the eMatrix <code>Context</code> object
   * @param request HttpServletRequest object
   * @param writer JspWriter object
   * @throws Exception if the operation fails
   */
  public static void writeMqlNotice(Context context, HttpServletRequest request, JspWriter writer)
     throws Exception
  {
    // Delegates with the flag set to true, so both overloads produce the same output.
    writeMqlNotice(context, request, writer, true);
  }
  /**
   * Writes msqlNotice to the JSP that includes this jsp
   * @param context the eMatrix <code>Context</code> object
   * @param request HttpServletRequest object
   * @param writer JspWriter object
   * @param errorMsgInAlert not used
   * @throws Exception if the operation fails
   */
  public static void writeMqlNotice(Context context, HttpServletRequest request, JspWriter writer, boolean errorMsgInAlert)
     throws Exception
  {
    String         tempStr         = "";
    int            sizeOfArrayList = -1;

    // The two vectors are kept in step: element i of vecMsgReason is the reason code for element i
    // of vecMsgNotice, and the writing loop relies on that pairing.
    java.util.Vector vecMsgNotice     = new java.util.Vector();
    java.util.Vector vecMsgReason     = new java.util.Vector();
    String         strWeblet       = null;
    boolean        blnLaunchWeblet = false;

    // clear the vector
    vecMsgNotice.clear();
    vecMsgReason.clear();

    if (context != null) {
      // Refreshes the context's task list before reading it; the clearClientTasks call after the
      // loop empties it, so the same notices are not collected again by a later call.
      context.updateClientTasks();
      ClientTaskList  clienttasks = context.getClientTasks();
      ClientTaskItr    itr         = new ClientTaskItr(clienttasks);
      while (itr.next()) {
        ClientTask    clientTask = itr.obj();
        tempStr          = clientTask.getTaskData();

        // Skip Warning #1501905.
        if(tempStr.contains("Warning #1501905")){
          continue;
        }
        // The int reason is autoboxed to Integer when it is added to vecMsgReason, and it is
        // unboxed again when the messages are written.
        int           msgReason  = clientTask.getReason();

        if ((tempStr != null) && (tempStr.length() > 0)) {
          // Check for post processing data, and the associated postProcess flag.
          if (tempStr.indexOf("JSP:postProcess") != -1) {
            blnLaunchWeblet = true;
            strWeblet       = handlePostProcessingEvent(context, tempStr);
            // The first post-processing task ends collection, so tasks after it are not kept as
            // notices, although the clear below still discards them.
            break;
          }
          String clearLimitNoticeParam = request.getParameter("clearLimitNotice");
          // Matches only when the text starts with "Object Find Limit" and the request parameter
          // equals "true", ignoring case; any other parameter value keeps the notice.
          if(tempStr.indexOf("Object Find Limit")==0 && clearLimitNoticeParam!=null && "true".equalsIgnoreCase(clearLimitNoticeParam))
          {
              // Skip the find limit message when clearLimitNotice is requested
              continue;
          }
          vecMsgNotice.addElement(tempStr);
          vecMsgReason.addElement(msgReason);
        }
      }
      context.clearClientTasks(); // Clear/Reset the ClientTaskList
    }

    for (int i = 0; i < vecMsgNotice.size(); i++) {
      String   data         = (String) vecMsgNotice.elementAt(i);
      int      msgReason    = ((Integer) vecMsgReason.elementAt(i)).intValue();
      // Holds one StringBuffer chunk per line of the message, in order.
      Vector   vecLineBreaks = new Vector();

      if (data != null && data.length() > 0) {
        StringBuffer temp = new StringBuffer();
        // Loop through the String, building up separate "chunks"
        // separated by newlines
        for (int h = 0; h < data.length(); h++) {
          char ch = ((Character) data.charAt(h)).charValue();
          int hash = new Character(ch).hashCode();
          // 10 = linefeed, it is not kept in the chunk
          if (hash != 10) {
            if(h<=data.length()-1) {
              temp = temp.append(ch);
            }
          }
          // A chunk is closed at each linefeed and at the last character, and both can happen in
          // the same step. So "a\nb" gives "a" and "b", while "a\n" gives only "a". Carriage
          // returns stay in the chunk and are escaped later.
          if ((h == data.length()-1) || (hash == 10)) {
            vecLineBreaks.addElement((StringBuffer) temp);
            temp = new StringBuffer("");
          }
        }
      }
      String triggerProgram     = "External Program";
      String applicationScript  = "Application Script";
      // The preferred locale of the request is used; without Accept-Language the server default
      // locale applies.
      Locale locale             = request.getLocale();

      // The three localized headers are looked up again for every message; the other header texts
      // are fixed English strings.
      String noticeText        = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",  locale, "emxFramework.MessageHeader.Notice");
      String warningText       = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",  locale, "emxFramework.MessageHeader.Warning");
      String errorText         = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",  locale, "emxFramework.MessageHeader.Error");
      String openViewText      = "Open View";
      String openEditText      = "Open Edit";
      String checkinText       = "Checkin";
      String checkoutText      = "Checkout";
      String updateClientText  = "Update Client";
      String popContextText    = "Pop Context";
      String pushContextText   = "Push Context";
      String emptyText         = null;
      String headerDescription = null;
      // Header text by client task reason code
      switch (msgReason) {

      case 0:
        headerDescription = triggerProgram;
        break;

      case 2:
        headerDescription = applicationScript;
        break;

      case 3:
        headerDescription = noticeText;
        break;

      case 4:
        headerDescription = warningText;
        break;

      case 5:
        headerDescription = errorText;
        break;

      case 6:
        headerDescription = openViewText;
        break;

      case 7:
        headerDescription = openEditText;
        break;

      case 8:
        headerDescription = checkinText;
        break;

      case 9:
        headerDescription = checkoutText;
        break;

      case 10:
        headerDescription = updateClientText;
        break;

      case 11:
        headerDescription = popContextText;
        break;

      case 12:
        headerDescription = pushContextText;
        break;

      case 13:
        headerDescription = emptyText;
        break;

      // Reason 1 and any code not listed get no header, the same as 13.
      default:
        headerDescription = null;
      }


      // Only notice, warning and error reasons produce output; messages with other reason codes
      // are collected and cleared but write nothing. Each written message starts by resetting msg,
      // so every message is shown on its own.
      if (msgReason == ClientTask.reasonNoticeMsg || msgReason == ClientTask.reasonWarningMsg || msgReason == ClientTask.reasonErrorMsg) {
        writer.write("\r\nvar msg = '';\r\n");
        String mystring = null;
        // Sets the category passed to showTransientMessage: error, warning, or primary for
        // notices.
        if (msgReason == ClientTask.reasonErrorMsg) {
           mystring = "error";
        } else if (msgReason == ClientTask.reasonWarningMsg) {
           mystring = "warning";
        } else {
           mystring = "primary";
        }

        // Writes the header followed by a colon and a blank line, but only when a header exists
        // and there is at least one chunk.
        if (headerDescription != null && headerDescription.length() > 0 && vecLineBreaks.size() > 0) {
          writer.write("\r\nmsg += \"");
          writer.print(escapeJavaScriptString(headerDescription));
          writer.write("\" + \':\\n\\n\';\r\n");
        }
        String catagory = null;
        // If any chunk begins with "Transient:", the whole message goes to the transient display,
        // not just that line. replace removes every occurrence of the prefix in that line.
        int isTransient = 0;
        for (int j = 0; j < vecLineBreaks.size(); j++) {
          String line = ((StringBuffer) vecLineBreaks.elementAt(j)).toString();	
          if (line.startsWith("Transient:")) {
        	  line = line.replace("Transient:","");
        	  isTransient = 1;
          }
          if(line.indexOf("Object Find Limit")==0 ){
            StringBuffer sbf = new StringBuffer();
            sbf.append(EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",  locale, "emxFramework.Warning.ObjectFindLimit"));
            // Keeps the text between the first "(" and the last ")". So "Object Find Limit (1000)"
            // becomes the ObjectFindLimit resource text, then 1000, then the Reached resource
            // text.
            line=line.substring(line.indexOf("(")+1,line.lastIndexOf(")"));
            sbf.append(line);
            sbf.append(EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",  locale, "emxFramework.Warning.Reached"));
            line=sbf.toString();
          }
          writer.write("\r\nmsg += \"");
          writer.print(escapeJavaScriptString(line));
          // Each chunk is followed by a JavaScript newline, so the shown message keeps the
          // original line structure.
          writer.write("\" + \"\\n\";\r\n");
        }
        if (isTransient != 0) {
        	writer.write("\r\ngetTopWindow().showTransientMessage(msg, \'"+mystring+"\', \'alert-left\');\r\n");
        } else {
        	writer.write("\r\nalert(msg);\r\n");
        }
      }
    }

    // The dialog opens at 570 by 520 and is written after all notices, so it follows them in
    // script order.
    if (blnLaunchWeblet && strWeblet != null) {
      writer.write("\r\ntop.showModalDialog('");
      writer.print(escapeJavaScriptString(strWeblet));
      writer.write("', 570, 520);\r\n");
    }
  }

  /**
   * Encodes a text value for use inside a quoted JavaScript string literal.
   * @param value the text to encode
   * @return the encoded text
   */
  private static String escapeJavaScriptString(String value)
  {
    // Null is passed straight back, so the caller's print writes the text null.
    if (value == null) {
      return value;
    }
    StringBuilder sb = new StringBuilder(value.length() + 16);
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
      case '\\':
        sb.append("\\\\");
        break;
      case '"':
        sb.append("\\\"");
        break;
      case '\'':
        sb.append("\\'");
        break;
      case '\n':
        sb.append("\\n");
        break;
      case '\r':
        sb.append("\\r");
        break;
      case '\t':
        sb.append("\\t");
        break;
      default:
        if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
          sb.append(String.format("\\u%04x", (int) c));
        } else {
          sb.append(c);
        }
      }
    }
    return sb.toString();
  }

  /**
   * Handles autonomy event launching.
   * @param context
   * @param dataString
   * @return a String object
   * @throws FrameworkException if the operation fails
   */
  private static String handlePostProcessingEvent(Context context, String dataString)
     throws FrameworkException
  {
    // Stays empty when the menu lookup returns null, in which case the method returns an empty
    // string rather than null.
    StringBuffer strReturn = new StringBuffer();
    StringBuffer strError  = null;
    String       strCmdHRef  = null;
    String       strSuiteKey = null;
    String       strCmdName  = null;
    String       strProps    = PropertyUtil.getSchemaProperty(context, "menu_EventPostProcessing");
    String       strJSP      = "JSP:postProcess";
    String 	   strObjectId = null;

    // Input such as "JSP:postProcess|commandName=Foo|objectId=123" is split at "|". The marker
    // token is skipped, and each other token gives a key before "=" and a value after it, here Foo
    // and 123. A value is cut at a second "=", and keys other than commandName and objectId are
    // ignored.
    StringTokenizer stTokens = new StringTokenizer(dataString, "|", false);
    while (stTokens.hasMoreTokens()) {
      String arg = stTokens.nextToken();
      if (arg.indexOf(strJSP) != -1) {
        continue;
      }
      StringTokenizer stSubTokens = new StringTokenizer(arg, "=");
      String          strTok      = stSubTokens.nextToken();
      String          strId       = stSubTokens.nextToken();
      if (strTok.equals("commandName")) {
        strCmdName = strId;
      } else if (strTok.equals("objectId")) {
        strObjectId = strId;
      }
    }

    // Loads the menu named by the menu_EventPostProcessing schema property. The first command
    // whose name equals the commandName value wins, and the labeled break stops the scan there.
    MapList cmdNodes = UIMenu.getMenu(context, strProps, null);
    if (cmdNodes != null) {
      loop2: {
        for (int j = 0; j < cmdNodes.size(); j++) {
          HashMap cmdMenu  = (HashMap) cmdNodes.get(j);
          if(UIMenu.isCommand(cmdMenu)){
            String         strName  = UIComponent.getName(cmdMenu);
            if ((strName != null) && (strName.equals(strCmdName))) {
              HashMap data    = UIComponent.getSettings(cmdMenu);
              String  regName = (String) data.get("Registered Suite");
              String  myHref  = UIMenu.getHRef(cmdMenu);

              if (myHref != null && myHref.trim().length() > 0) {
                // parseHREF receives the trimmed href together with that command's Registered
                // Suite setting.
                strCmdHRef = UINavigatorUtil.parseHREF(context, myHref.trim(), regName);
              }
              if (regName != null && regName.trim().length() > 0) {
                strSuiteKey = regName;
              }
              break loop2;
            }
          }
        }
      }
      // This needs an objectId, which is dereferenced below. Without a matching command with an href
      // there is no weblet, and without a Registered Suite the suiteKey is empty. Href "x.jsp?a=1"
      // gives "x.jsp?a=1&objectId=Y&suiteKey=Z"; without a "?" the first separator is "?".
      if (strCmdHRef == null) {
        return null;
      }
      String strSeparator = "?";
      if (strCmdHRef.indexOf("?") >= 0) {
        strSeparator = "&";
      }
      strReturn.append(strCmdHRef);
      strReturn.append(strSeparator);
      strReturn.append("objectId=");
      strReturn.append(strObjectId.trim());
      strReturn.append("&suiteKey=");
      strReturn.append(strSuiteKey == null ? "" : strSuiteKey.trim());
    }
    return strReturn.toString();
  }

  /**
   * Reports whether the context holds any client task without calling updateClientTasks first, so
   * the answer reflects the list as last fetched; a null list counts as none.
   */
  public static boolean checkIfClientTaskMessageExists(Context context)
  {
      ClientTaskList clienttasks = context.getClientTasks();
      if(clienttasks != null && clienttasks.size() > 0)
      {
          return true;
      }
      else
      {
          return false;
      }
  }
}
