/*
 * Turns the client tasks queued on a Matrix context into JavaScript written to a JSP page.
 * writeMqlNotice refreshes and reads the context's task list, drops some messages, clears the
 * list, then emits for each notice, warning or error task statements that build a msg string and
 * show it in an alert or a transient message. A task carrying a post-processing marker stops the
 * collection, and handlePostProcessingEvent builds a URL from a matching menu command that is
 * emitted as a modal dialog call. Messages, titles and that URL pass through escapeJavaScript
 * before they go into a script string.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspWriter;

import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.ClientTask;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import matrix.db.Context;

public final class MqlNoticeUtil {

    /**
     * Writes the pending MQL notice messages as JavaScript. Calls
     * <code>writeMqlNotice(Context context, HttpServletRequest request,
     * JspWriter writer, boolean displayAlert)</code> with <code>true</code>.
     *
     * @param context
     *            The Matrix <code>Context</code> object.
     * @param request
     *            the current request
     * @param writer
     *            A <code>JspWriter</code> to write to
     * @throws Exception
     *             if the operation fails.
     * @see #writeMqlNotice(Context , HttpServletRequest , JspWriter,
     *      boolean)
     * @see #checkIfClientTaskMessageExists(Context)
     */
    public static void writeMqlNotice(Context context, HttpServletRequest request, JspWriter writer) throws Exception {
        writeMqlNotice(context, request, writer, true);
    }

    /**
     * Writes the pending MQL notice messages as JavaScript and clears the
     * client tasks of the context.
     *
     * @param context
     *            The Matrix <code>Context</code> object.
     * @param request
     *            the current request
     * @param writer
     *            A <code>JspWriter</code> to write to
     * @param displayAlert
     *            not used
     * @throws Exception
     *             if the operation fails.
     * @see #writeMqlNotice(Context , HttpServletRequest , JspWriter)
     * @see #checkIfClientTaskMessageExists(Context)
     */
    public static void writeMqlNotice(Context context, HttpServletRequest request, JspWriter writer, boolean displayAlert) throws Exception {

        // Title for the current task's reason; the switch below reassigns it for every kept task.
        String fFullName = null;
        String value = "";
        int index = -1;
        // taskMsgs and reasonId are parallel lists: element i of each belongs to the same task, so
        // they are always added to together.
        Vector taskMsgs   = new Vector();
        Vector reasonId = new Vector();
        int reason = -1;

        String postProcessURL      = null;
        boolean postProcessCalled = false;

        taskMsgs.clear();
        reasonId.clear();

        if (context != null ) {
            context.updateClientTasks();
            ClientTaskList tasks = context.getClientTasks();
            ClientTaskItr itr    = new ClientTaskItr(tasks);

            while (itr.next()) {
                ClientTask task = itr.obj();
                String msg = task.getTaskData();

                // Tasks whose text contains this warning are dropped entirely and never shown.
                if(msg.contains(("Warning #1501905"))){
                    continue;
                }

                reason = task.getReason();

                if ( (null != msg) && (msg.length() > 0) ) {

                    // A post-processing marker ends the scan, so later tasks are neither shown nor
                    // kept, though clearClientTasks below still runs.
                    if (msg.indexOf("JSP:postProcess") != -1) {
                        postProcessCalled = true;
                        postProcessURL   = handlePostProcessingEvent(context, msg);
                        break;
                    } else {
                        boolean addTask=true;
                        String clearMl   = request.getParameter("clearLimitNotice");

                        // An Object Find Limit message at the very start of the text is suppressed
                        // when the request has clearLimitNotice=true in any letter case; any other
                        // value or a missing parameter keeps it.
                        if(msg.indexOf("Object Find Limit")==0 && clearMl!=null && "true".equalsIgnoreCase(clearMl)){
                          addTask=false;
                        }

                        if(addTask){
                          taskMsgs.addElement(msg);
                          reasonId.addElement(reason);
                        }
                    }
                }
            }

            // Empties the context's task list after the scan, including when the scan stopped
            // early at a post-processing marker.
            context.clearClientTasks();

        }

        for (int taskIndex = 0; taskIndex < taskMsgs.size(); taskIndex++) {

            String msg          = (String)taskMsgs.elementAt(taskIndex);
            reason              = ((Integer)reasonId.elementAt(taskIndex)).intValue();
            // Receives one StringBuffer per line of the current message.
            Vector processedMsg = new Vector();

            if ( (null != msg) && (msg.length() > 0) ) {
                StringBuffer buf= new StringBuffer();

                // split the message into lines
                for ( int i = 0; i < msg.length(); i++) {
                    Character ch = new Character(msg.charAt(i));

                    // For a Character, hashCode equals its char value, so 10 is the newline
                    // character.
                    int ascii = ch.hashCode();
                    if (ascii != 10 && i <= msg.length() - 1) {
                        buf = buf.append(msg.charAt(i));
                    }
                    // A line ends at each newline and at the last character, and the OR ends it
                    // only once; for example "a\nb" gives "a" and "b", "a\n" gives just "a", and
                    // "a\n\nb" gives "a", an empty line and "b".
                    if (i == msg.length() - 1 || ascii == (byte)10) {
                        processedMsg.addElement(buf);
                        buf = new StringBuffer("");
                    }
                }
            }

            // hardcode EvtType and MsgType to be
            // EXTERNAL,EvtType,MSGWARNING,EvtType,MSGERROR and provide
            // custom strings for it.

            String EVTTYPE_EXTERNAL   = "External Program";
            String EVTTYPE_SCRIPT     = "Application Script";
            Locale locale = request.getLocale();
            // Titles for reasons 3, 4 and 5 come from the localized string resource in the
            // request's locale; the other reasons use the fixed English labels.
            String MSG_TITLE_INFO     =  EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",locale,"emxFramework.MessageHeader.Notice");
            String MSG_TITLE_WARNING  = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",locale,"emxFramework.MessageHeader.Warning");
            String MSG_TITLE_ERROR    = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",locale,"emxFramework.MessageHeader.Error");

            String EVT_OPEN_VIEW      = "Open View";
            String EVT_OPEN_EDIT      = "Open Edit";
            String EVT_CHECKIN        = "Checkin";
            String EVT_CHECKOUT       = "Checkout";
            String EVT_UPDATE_CLIENT  = "Update Client";
            String EVT_POP_CONTEXT    = "Pop Context";
            String EVT_PUSH_CONTEXT   = "Push Context";
            String EVT_UNKNOWN        = null;

            // Maps the reason code to the title printed above the task's lines; 13 and any
            // unlisted code give null, and a null or empty title means no title line is written.
            switch (reason) {
            case 0:
                fFullName = EVTTYPE_EXTERNAL;
                break;

            case 2:
                fFullName = EVTTYPE_SCRIPT;
                break;

            case 3:
                fFullName =  MSG_TITLE_INFO;
                break;
                
            case 4:
                fFullName = MSG_TITLE_WARNING;
                break;
                
            case 5:
                fFullName = MSG_TITLE_ERROR;
                break;
                
            case 6:
                fFullName = EVT_OPEN_VIEW;
                break;
                
            case 7:
                fFullName = EVT_OPEN_EDIT;
                break;
                
            case 8:
                fFullName = EVT_CHECKIN;
                break;
                
            case 9:
                fFullName = EVT_CHECKOUT;
                break;
                
            case 10:
                fFullName = EVT_UPDATE_CLIENT;
                break;
                
            case 11:
                fFullName = EVT_POP_CONTEXT;
                break;
                
            case 12:
                fFullName = EVT_PUSH_CONTEXT;
                break;
                
            case 13:
                fFullName = EVT_UNKNOWN;
                break;

            default:
                fFullName = null;
                break;
            }
            
            

            // Only notice, warning and error tasks produce script; tasks with any other reason are
            // split into lines but then written nowhere.
            if (reason == ClientTask.reasonNoticeMsg || reason == ClientTask.reasonWarningMsg || reason == ClientTask.reasonErrorMsg) {

                // Resets msg for each task, so every shown task gets its own alert or transient
                // message.
                writer.write("\r\nvar msg = '';\r\n");

                String displayAlertType = null;

                // The alert type is used only by the transient message: error maps to error,
                // warning to warning, and notice to primary.
                if ( reason == ClientTask.reasonErrorMsg) {
                    displayAlertType = "error" ;
                   
                } else if (reason == ClientTask.reasonWarningMsg) {
                    displayAlertType = "warning" ;
                   
                }  else {
                    displayAlertType = "primary" ;                    
                }
                 
                // The title is written only when it is non-empty and the message has at least one
                // line, followed by a colon and a blank line.
                if ( (fFullName != null) && (fFullName.length() > 0) && (processedMsg.size() > 0) ) {
                	writer.write("\r\nmsg += \"");
                	writer.print(escapeJavaScript(fFullName));
                	writer.write("\" + ':\\n\\n';\r\n");
                }

                
                // Becomes true when any line starts with Transient:, which switches the whole task
                // from an alert to a transient message.
                boolean tranFlg =  false; 
                

                msg = null;
                for (int j = 0; j < processedMsg.size(); j++) {
                    msg = ((StringBuffer)processedMsg.elementAt(j)).toString();

                    if (msg.startsWith("Transient:") ) {                    	
                    	tranFlg = true;
                        // String.replace removes every occurrence of the prefix in the line, not
                        // only the leading one.
                        msg = msg.replace("Transient:","") ;                         
                    }
                    // The prefix is already removed, so a transient limit line matches too; the
                    // text between the first ( and the last ) is kept between two localized
                    // strings, e.g. "Object Find Limit (500)" keeps 500, and a line with no
                    // closing parenthesis makes substring throw StringIndexOutOfBoundsException.
                    if(msg.indexOf("Object Find Limit")==0){

                        StringBuffer result  = new StringBuffer();
                        result.append(EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.Warning.ObjectFindLimit"));
                        result.append(msg.substring(msg.indexOf("(")+1,msg.lastIndexOf(")")));
                        result.append(EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.Warning.Reached"));

                        msg = result.toString();

                    }
                    // escape the message for a JavaScript string literal
                    writer.write("\r\nmsg += \"");
                    writer.print(escapeJavaScript(msg));
                    writer.write("\" + \"\\n\";\r\n");
                }              
                
                // Transient display goes through the top window's showTransientMessage with the
                // chosen alert type; otherwise all lines appear in one blocking alert.
                if (tranFlg) {
                    writer.write("\r\ngetTopWindow().showTransientMessage(msg, '" + displayAlertType + "', 'alert-left');\r\n");

                } else {
                    writer.write("\r\nalert(msg);\r\n");
                }
            }
        }

        // The dialog call is written after all task messages, and only when the marker was seen
        // and a non-null URL came back; an empty URL is still written.
        if (postProcessCalled) {
            if (null != postProcessURL) {
            	writer.write("\r\ntop.showModalDialog('");
            	writer.print(escapeJavaScript(postProcessURL));
            	writer.write("', 570, 520);\r\n");
            }
        }

    }

    private static String escapeJavaScript(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the parsed href of the named command with objectId and suiteKey appended, null when
     * the menu has no matching command with a non-blank href, and an empty string when the menu
     * lookup itself returns null.
     */
    private static String handlePostProcessingEvent(Context context, String msg) throws FrameworkException {

        StringBuffer postProcessURL = new StringBuffer();
        String constURL = null;
        String parmHRef    = null;
        String commandName = null;
        String directory       = null;
        String suiteKey = null;
        String objectId = null;
        String postProcessMenuName = PropertyUtil.getSchemaProperty(context,"menu_EventPostProcessing");

        MapList menu = null;

        // For example "JSP:postProcess|commandName=X|objectId=1.2" yields commandName X and
        // objectId 1.2, and the token holding the marker is skipped.
        StringTokenizer splitter = new StringTokenizer(msg,"|",false);


        while (splitter.hasMoreTokens()) {

            StringTokenizer st     = null;
            String token = splitter.nextToken();

            if (token.indexOf("JSP:postProcess") != -1) {
                continue;
            }

            // Each other token needs an = with text on both sides, or the second nextToken throws
            // NoSuchElementException; a value containing = is cut there, and keys other than
            // commandName and objectId are ignored.
            st = new StringTokenizer(token,"=");
            String tk0 = st.nextToken();
            String tk1 = st.nextToken();
            if (tk0.equals("commandName")) {
                commandName = tk1;
            } else if (tk0.equals("objectId")) {
                objectId = tk1;
            }
        }


        // get the actual menu item out of the main menu
        HashMap cmdMap = null;
        menu = UIMenu.getMenu(context, postProcessMenuName, null);

        if (menu != null) {

            // The first command whose name equals commandName wins; its Registered Suite setting
            // is both the directory used to parse the href and the suiteKey.
            for (int i = 0; i < menu.size(); i++) {

                HashMap item = (HashMap)menu.get(i);

                if (UIMenu.isCommand(item)) {
                    String ccmdname = UIComponent.getName(item);
                    if (ccmdname != null && ccmdname.equals(commandName)) {
                        cmdMap = item;
                        HashMap settings = UIComponent.getSettings(cmdMap);
                        directory = (String)settings.get("Registered Suite");
                        parmHRef = UIMenu.getHRef(cmdMap);
                        // A blank href leaves constURL null, which makes the method return null
                        // below.
                        if (parmHRef != null && parmHRef.trim().length() > 0) {
                            constURL = UINavigatorUtil.parseHREF(context, parmHRef.trim(), directory);
                        }
                        if (directory != null && directory.trim().length() > 0) {
                            suiteKey = directory;
                        }
                        break;
                    }
                }
            }

            if (constURL == null) {
                return null;
            }
            // For example "page.jsp?mode=edit" gets "&objectId=..." and "page.jsp" gets
            // "?objectId=..."; a marker without objectId makes trim throw NullPointerException,
            // and a missing suite gives an empty suiteKey.
            String delimiter = "?";
            if (constURL.indexOf("?") >= 0) {
                delimiter = "&";
            }
            postProcessURL.append(constURL);
            postProcessURL.append(delimiter);
            postProcessURL.append("objectId=");
            postProcessURL.append(objectId.trim());
            postProcessURL.append("&suiteKey=");
            postProcessURL.append(suiteKey == null ? "" : suiteKey.trim());
        }

        return postProcessURL.toString();
    }

    /**
     * Checks for existence of client tasks.
     *
     * @param context
     *            The Matrix <code>Context</code> object.
     * @return true - if there are client tasks
     *         false - otherwise
     */
    public static boolean checkIfClientTaskMessageExists(Context context) {

        // Unlike writeMqlNotice, no updateClientTasks call comes first; a null list counts as no
        // tasks.
        ClientTaskList fClientTaskList = context.getClientTasks();
        
    	if ((fClientTaskList != null) && (fClientTaskList.size() > 0)) {
    		return true;
    	} else {
    	    return false;
    	}
    }
}
