/*
 * Turns the client tasks queued on a Matrix context into inline JavaScript written to a JSP page.
 * The code runs in three steps: it collects each task's text and reason code into two parallel
 * vectors and clears the context's queue, then renders notices, warnings and errors as alert()
 * calls, then opens a non-modal dialog if a "JSP:postProcess" task was found. Every value placed
 * inside a JavaScript string literal goes through escapeJavaScript first. The output has no script
 * tags of its own.
 */
package com.calnera.apps.framework.ui;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import matrix.db.ClientTask;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import matrix.db.Context;

/**
 * MqlNotice Utility class.
 * This class provides methods for writing
 * MqlNotices out to JSP pages.
 *
 */
public final class MqlNoticeUtil
{
    /**
     * Delegates with isAlert set to true.
     */
    public static void writeMqlNotice(Context context, HttpServletRequest request, JspWriter out)
        throws Exception
    {
      writeMqlNotice(context, request, out, true);
    }

    /**
     * This method writes out the client task MqlNotifications of the given context as JavaScript alert boxes.
     * Notices, warnings and errors are always written as alerts; the 'isAlert' flag is not evaluated.
     */
    public static void writeMqlNotice(Context context, HttpServletRequest request, JspWriter out, boolean isAlert)
        throws Exception
    {
            String line = "";
            int alertCount = -1;
            // The two vectors are parallel: index j of each holds the text and the reason code of
            // the same task, so they are always appended together.
            Vector alertTextSet = new Vector();
            Vector alertTypeSet = new Vector();
            String postProcessURL=null;
            int postProcessFlag=0;

            // clear old data
            alertTextSet.clear();
            alertTypeSet.clear();

           // use the given context to grab the pending client tasks

            ClientTaskList clientTasks;
            //iterate through MQL notice messages
            if (context != null)
            {
                // The queue is refreshed before it is read and cleared after the loop. Because the
                // loop can stop early at a postProcess task, any tasks after that one are
                // discarded rather than shown.
                context.updateClientTasks();
                clientTasks = context.getClientTasks();
                ClientTaskItr clientTaskItr = new ClientTaskItr(clientTasks);
                while (clientTaskItr.next())
                {
                    ClientTask clientTask = clientTaskItr.obj();
                    String taskData;
                    int taskType;
                    taskData = clientTask.getTaskData();
                    taskType = clientTask.getReason();
                    // Tasks with null or empty text produce no alert.
                    if (taskData != null && taskData.length() > 0)
                    {
                        // The marker can appear anywhere in the text. Alerts collected before it
                        // are still written, ahead of the dialog call.
                        if (taskData.indexOf("JSP:postProcess")!=-1){
                            // if we encounter a postProcess skip everything
                            postProcessFlag=1;
                            postProcessURL=UINavigatorUtil.handlePostProcessingEvent(context, taskData);
                            break;

                        } else{

                        alertTextSet.addElement(taskData);
                        alertTypeSet.addElement(new Integer(taskType));
                        }
                    }
                }

                // clear task queue
                context.clearClientTasks();
            }

            // If the context is null, both vectors are empty and the flag stays 0, so nothing at
            // all is written.
            for (int j = 0; j < alertTextSet.size(); j = j + 1)
            {
                String currentAlertText = (String) alertTextSet.elementAt(j);
                int currentAlertType = ((Integer) alertTypeSet.elementAt(j)).intValue();
                Vector messageLines = new Vector();

                // split the current alert text into lines at each newline
                if (currentAlertText != null && currentAlertText.length() > 0)
                {
                    StringBuffer boxLine = new StringBuffer();
                    // Splits at each newline. For example, "A\nB" gives ["A","B"]. A trailing
                    // newline adds no empty line ("A\n" gives ["A"]), but "\n\nX" gives ["", "",
                    // "X"].
                    for (int pos = 0; pos < currentAlertText.length(); pos = pos+ 1)
                    {
                        char singleChar = currentAlertText.charAt(pos);
                        Character.getNumericValue(singleChar);
                        // A Character's hashCode is its char value, so this compares the character
                        // itself with '\n'.
                        int singleCharInt = new Character(singleChar).hashCode();
                        if (singleCharInt != '\n' && pos <= currentAlertText.length() - 1)
                        {
                            boxLine = boxLine.append(singleChar);
                        }

                        // end of line or end of text
                        if (pos == currentAlertText.length() - 1 || singleCharInt == '\n')
                        {
                            // The stored entries are StringBuffers and are turned into Strings
                            // when rendered.
                            messageLines.addElement(boxLine);
                            // start a new line
                            boxLine =  new StringBuffer("");
                        }
                    }
                }

                String EXTERNAL_PROGRAM = "External Program";
                String APPLICATION_SCRIPT= "Application Script";

                // The request's preferred languages select the localized header text.
                String acceptLanguage = request.getHeader("Accept-Language");
                String NOTICE = UINavigatorUtil.getI18nString("emxFramework.MessageHeader.Notice","emxFrameworkStringResource",acceptLanguage);
                String WARNING = UINavigatorUtil.getI18nString("emxFramework.MessageHeader.Warning","emxFrameworkStringResource",acceptLanguage);
                String ERROR = UINavigatorUtil.getI18nString("emxFramework.MessageHeader.Error","emxFrameworkStringResource",acceptLanguage);
                String OPEN_VIEW = "Open View";
                String OPEN_EDIT = "Open Edit";
                String CHECKIN = "Checkin";
                String CHECKOUT = "Checkout";
                String UPDATE_CLIENT = "Update Client";
                String POP_CONTEXT = "Pop Context";
                String PUSH_CONTEXT = "Push Context";
                String NO_CAT = null;

                String typeLine = null;

                // Only codes 3, 4 and 5 get localized labels. Codes 1 and 13 and unknown codes
                // give null. Only 3 to 5 are rendered below, so the other labels are never output.
                switch (currentAlertType)
                {
                  case 0:
                    typeLine = EXTERNAL_PROGRAM;
                    break;
                  case 2:
                    typeLine = APPLICATION_SCRIPT;
                    break;
                  case 3:
                    typeLine = NOTICE;
                    break;
                  case 4:
                    typeLine = WARNING;
                    break;
                  case 5:
                    typeLine = ERROR;
                    break;
                  case 6:
                    typeLine = OPEN_VIEW;
                    break;
                  case 7:
                    typeLine = OPEN_EDIT;
                    break;
                  case 8:
                    typeLine = CHECKIN;
                    break;
                  case 9:
                    typeLine = CHECKOUT;
                    break;
                  case 10:
                    typeLine = UPDATE_CLIENT;
                    break;
                  case 11:
                    typeLine = POP_CONTEXT;
                    break;
                  case 12:
                    typeLine = PUSH_CONTEXT;
                    break;
                  case 13:
                    typeLine = NO_CAT;
                    break;
                  default:
                    typeLine = null;
                }

                //Notices, Warnings and Errors are written out as alerts
                if(currentAlertType == 3 || currentAlertType == 4 || currentAlertType == 5){
                    // Each notice, warning or error becomes its own msg variable and its own
                    // alert.
                    out.write("\r\nvar msg = '';\r\n");
                    // The header, followed by a colon and a blank line, is added only when the
                    // label is non-empty and the text has at least one line.
                    if (typeLine != null && typeLine.length() > 0 && messageLines.size() > 0)
                    {
                        out.write("\r\nmsg += \"");
                        out.print(escapeJavaScript(typeLine));
                        out.write("\" + ':\\n\\n';\r\n");
                    }
                    //add each message line
                    StringBuffer buf = null;
                    for (int m = 0; m < messageLines.size(); m = m + 1)
                    {
                       // A line starting with "Object Find Limit" is rebuilt as localized prefix +
                       // the text between the first '(' and the last ')' + localized suffix. For
                       // example, "Object Find Limit (500)" becomes prefix + "500" + suffix. The
                       // substring call needs a ')' after the first '(' or it throws.
                       line = messageLines.elementAt(m).toString();
                       //put localized text in alert message for object find limit
                       if(line.indexOf("Object Find Limit") == 0){
                           buf = new StringBuffer();
                           buf.append(UINavigatorUtil.getI18nString("emxFramework.Warning.ObjectFindLimit","emxFrameworkStringResource",acceptLanguage));
                           buf.append(line.substring(line.indexOf("(")+1,line.lastIndexOf(")")));
                           buf.append(UINavigatorUtil.getI18nString("emxFramework.Warning.Reached","emxFrameworkStringResource",acceptLanguage));
                           line = buf.toString();
                       }
                       out.write("\r\nmsg += \"");
                       out.print(escapeJavaScript(line));
                       // Ends each line in the generated script with a \n escape, so the alert
                       // shows one message line per row.
                       out.write("\" + \"\\n\";\r\n");
                    }
                    out.write("\r\nalert(msg);\r\n");
                 }
            }
            //open the post process dialog if one was requested
             if(postProcessFlag!=0 && postProcessURL != null){
                    // The URL goes into a single-quoted literal, which is why it is escaped like
                    // the alert text.
                    out.write("\r\ntop.showNonModalDialog('");
                    out.print(escapeJavaScript(postProcessURL));
                    out.write("', 570, 520);\r\n");
             }

        }

    /**
     * Escapes a value for use inside a JavaScript string literal in an inline script.
     */
    private static String escapeJavaScript(String value)
    {
        // Sixteen extra chars of capacity leave room for a few escapes without regrowing.
        StringBuffer buf = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': buf.append("\\\\"); break;
                case '"': buf.append("\\\""); break;
                case '\'': buf.append("\\'"); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                case '\t': buf.append("\\t"); break;
                // <, > and & become Unicode escapes so that a value such as "</script>" cannot end
                // the surrounding inline script element.
                case '<': buf.append("\\u003C"); break;
                case '>': buf.append("\\u003E"); break;
                case '&': buf.append("\\u0026"); break;
                // U+2028 and U+2029 count as line terminators in JavaScript source and would
                // otherwise break the string literal.
                case 0x2028: buf.append("\\u2028"); break;
                case 0x2029: buf.append("\\u2029"); break;
                default:
                    if (c < 0x20)
                    {
                        buf.append("\\u00");
                        if (c < 0x10)
                        {
                            buf.append('0');
                        }
                        buf.append(Integer.toHexString(c));
                    }
                    else
                    {
                        buf.append(c);
                    }
            }
        }
        return buf.toString();
    }

}
