package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.input.SAXBuilder;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.WebReport;

/**
 * The <code>UIWebReportUtil</code> provides various utility methods related to
 * MetricsNode, WebReport business objects.
 */

public final class UIWebReportUtil
{
    /**
     * parameter related to results title in the webReport object's notes field.
     */
    public static final String PARAM_RESULTS_TITLE = "resultsTitle";
    

    /**
     * Key corresponding to the href value for a given command setting.
     */
    public static final String SETTING_LINK_HREF = "href";
    /**
     * Key corresponding to the label of a command.
     */
    public static final String COMMAND_TITLE = "title";

    /**
     * Used internally and stored in the command's <var>Settings</var> as a help
     * marker.
     */
    public static final String HELP_MARKER = "Help Marker";
    /** Key corresponding to the registered module a given report belongs to. */
    public static final String SETTING_REGISTERED_SUITE = "Registered Suite";
    /**
     * Key corresponding to the URL that gets invoked on the command execution.
     */
    public static final String SETTING_REPORT_RESULTS_URL = "Report Results URL";
    /** Key used for attribute report resultsURL. */
    public static final String REPORTRESULTSURL = "Report Results URL";
   
    /** String used as key to separate the XML data from non-XML data. */
    private static final String XML_DATA_STRING = "<XML-DATA>";

    /** String used as key to separate the Archive desc string from non-XML data. */
    private static final String ARCHIVE_DESC_SEPARATOR = "|";

    /**
     * Returns the Results Page Title.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param reportName name of the report
     * @param reportRevision revision of the report
     * @param paramMap parameters map
     * @param locale language of the output
     * @return Results Page Title
     * @exception FrameworkException if operation fails
     */
    public static String getReportResultsTitle(Context context, String reportName, String reportRevision, HashMap paramMap, String locale)
                        throws FrameworkException
    {
        Object       object;
        String       data        = "";
        String       resultsTitle    = "";
        String       reportCommand   = "";
        context.getSession().getLanguage();

        try {
            // A null or empty report name skips the lookup, and "" is returned.
            if (reportName != null && !"".equals(reportName))
            {
                // The notes field is read once. The report is closed before any parsing of the
                // notes.
                WebReport report  = new WebReport(reportName, reportRevision);
                report.open(context);
                data = report.getNotes();
                report.close(context);
                if (data != null && data.length() > 0)
                {
                    // The preferred title is the "resultsTitle" param held in the notes XML.
                    resultsTitle = getResultsTitle(data);
                }
                
                // Fallback when no title param is found. The command name is taken from between
                // the first "=" and the first ";". For example, "command = MyCmd; ..." gives
                // "MyCmd".
                if(resultsTitle != null && resultsTitle.length() == 0){
                    if (data != null && data.indexOf(";") != -1){
                        String name     = data.substring(0, data.indexOf(";")).trim();
                        reportCommand   = data.substring(data.indexOf("=")+ 1,
                                        data.indexOf(";")).trim();
                    }
                    // The fallback label is prefixed with "|". If the notes contain no ";", the
                    // command name stays "", and getCommandMap then matches the first command in
                    // the toolbar.
                    resultsTitle = ARCHIVE_DESC_SEPARATOR + getReportCommandLabel(context, reportCommand, paramMap, locale);
                }
                
            }

        } catch (Exception exp) {
        	exp.printStackTrace();
           
            // Any failure, including a FrameworkException from a nested call, is rethrown with the
            // localized error text followed by the original exception text.
            object = UINavigatorUtil.getI18nString("emxFramework.WebReportUtil.Error_GetResultsPage",
                                            "emxFrameworkStringResource", locale);
            throw new FrameworkException(object + exp.toString());
        }
        
        return resultsTitle;
    }
    
    /**
     * getResultsTitle() to retrieve title of the results page
     * from the notes field of WebReport.
     *
     * @param strData Notes field of the WebReport object
     * @return String Results page title
     * @exception FrameworkException if operation fails
     */
    public static String getResultsTitle(String strData) throws FrameworkException
    {
        String resultsTitle = "";
        try {
            if (strData != null && strData.length() > 0) 
            {
                resultsTitle = getParamDataFromNotesXML(strData, PARAM_RESULTS_TITLE);
                
                if(resultsTitle != null && !"".equals(resultsTitle)) {
                    // Handles the "<![CDATA[" form by skipping past "CDATA[" (6 characters) up to
                    // the first "]". For example, "<![CDATA[ Sales ]]>" gives "Sales". A title
                    // therefore cannot contain "]".
                    if (resultsTitle.indexOf("<![CDATA[") != -1) {
                        resultsTitle = resultsTitle.substring(resultsTitle.indexOf("CDATA[") + 6, resultsTitle.length()).trim();
                        resultsTitle = resultsTitle.substring(0,resultsTitle.indexOf("]")).trim();
                    } else if (resultsTitle.indexOf("[CDATA:") != -1) {
                        // Skips the "[CDATA:" marker plus one more character, then cuts at the
                        // first "]". For example, "[CDATA: Sales]" gives "Sales".
                        resultsTitle = resultsTitle.substring(resultsTitle.indexOf("[CDATA:") + 8, resultsTitle.length()).trim();
                        resultsTitle = resultsTitle.substring(0,resultsTitle.indexOf("]")).trim();
                    }
                }
            } 
        } catch (Exception excp) {
            throw (new FrameworkException(
                            "Unable to retrieve results page title stored in "
                            + "the notes field of the WebReport in getResultsTitle()"
                            + " of UIWebReportUtil : "
                            + excp.toString()));
        }
        
        return resultsTitle;
    }

    /**
     * getParamDataFromNotesXML() to get the parameter data
     * from the notes field of web reports.
     *
     * @param notesData Notes field of the WebReport object
     * @param strParam parameter to get from Notes
     * @return String Specified parameters data
     * @exception FrameworkException if operation fails
     */
    public static String getParamDataFromNotesXML(String notesData,
                                                  String strParam)
                           throws FrameworkException
    {
        String paramData        = "";
        String strXMLData       = "";
        String strNonXMLData    = "";
        HashMap hmXMLData       = separateXMLFromNotes(notesData);

        // When the notes hold the "<XML-DATA>" marker, only the part after it is parsed. Otherwise
        // the whole notes string is parsed. Either way it is URL-decoded as UTF-8 first, so the
        // stored XML is expected to be URL-encoded.
        if (hmXMLData.size() != 0) {
            strNonXMLData = (String) hmXMLData.get("Non-XMLContent");
            strXMLData    = (String) hmXMLData.get(XML_DATA_STRING);
            strXMLData    = FrameworkUtil.decodeURL(strXMLData,"UTF-8");
            // Cuts the decoded XML before the first "|", also dropping the one character in front
            // of it. For example, "<r/> |desc" gives "<r/>". A "|" at index 0 is left in place.
            if (strXMLData.indexOf(ARCHIVE_DESC_SEPARATOR) > 0) {
                 strXMLData = strXMLData.substring(0,strXMLData.indexOf(ARCHIVE_DESC_SEPARATOR)-1);
            }
        } else {
            strXMLData = notesData;
            strXMLData = FrameworkUtil.decodeURL(strXMLData,"UTF-8");
        }
        
        HashMap hmParamData     = new HashMap();
        SAXBuilder objSAXBuilder = new SAXBuilder();
        // External general and parameter entities are switched off. The resolver hands back empty
        // input, so any entity or DTD reference is read as empty text and nothing outside the
        // string is fetched.
        objSAXBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        objSAXBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        objSAXBuilder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });

        try {
            StringReader objSR = new StringReader(strXMLData);
            com.calnera.jdom.Document doc = objSAXBuilder.build(objSR);
            
            //  Get the root element
            com.calnera.jdom.Element rootElement = doc.getRootElement();
 
            //  Get the params
            List paramsList = rootElement.getChildren("param");

            //  Iterate through nodes to retrieve the data
            for (Iterator itr = paramsList.iterator(); itr.hasNext();) {
                    com.calnera.jdom.Element elmntParam = (com.calnera.jdom.Element) itr.next();
                    // Each <param> is expected to have a name attribute. The first param whose
                    // name matches wins. If none matches, "" is returned.
                    String strParamName =  elmntParam.getAttribute("name").getValue();
                    if(strParamName.equals(strParam)){
                        paramData = elmntParam.getText();
                        break;
                    }
            }
        } catch (Exception excp) {
            // An exception whose text is blank is not rethrown, and "" is returned.
            if(excp.toString() != null && excp.toString().trim().length() > 0){
                throw new FrameworkException(
                                "Unable to retrieve the parameters data from the notes field"
                                + " in getParamDataFromNotesXML() of UIWebReportUtil.java:"
                                + excp.toString());
            }
        }
        return paramData;
    }

    /**
     * separateXMLFromNotes() to separate the Non-XML data and the XML data from
     * the notes field of the WebReport.
     *
     * @param strData data of the notes field
     * @return the Non-XML data and XML data of the notes field separately
     * @exception FrameworkException if operation fails
     */
    public static HashMap separateXMLFromNotes(String strData)
                           throws FrameworkException
    {
        HashMap hmData = new HashMap();
         try {
              // When the marker is absent, the map is returned empty, which callers test with
              // size(). A null input fails here and is reported as a FrameworkException.
              if (strData.indexOf(XML_DATA_STRING) != -1)
              {
                  // The prefix drops the one character just before the marker and is then trimmed.
                  // For example, "title |<XML-DATA>=%3Cr%2F%3E" gives "title " trimmed to "title".
                  hmData.put("Non-XMLContent",strData.substring(0, strData.indexOf(XML_DATA_STRING) - 1).trim());
                  // The XML part starts after "<XML-DATA>=", which is 11 characters. The example
                  // above gives "%3Cr%2F%3E".
                  hmData.put(XML_DATA_STRING,strData.substring(strData.indexOf("<XML-DATA>=") + 11,
                              strData.length()).trim());
              }
         } catch (Exception excp) {
             throw (new FrameworkException(
                             "Unable to separate the contents of notes field from XML"
                             + " in separateXMLFromNotes() of UIWebReportUtil.java "
                             + excp.toString()));
         }
         return hmData;
    }

    /**
     * Retrieves the toolbar and returns HashMap containing
     * metrics node related settings of the requested command.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param commandName maps to command name.
     * @param userName name of the toolbar menu.
     * @param commandMap map containing settings for the command.
     * @param locale contains the language information.
     * @return all settings of command in a map.
     * @throws FrameworkException if the operation fails.
     */
    public static HashMap getMetricsRelatedSettingsOfCommand(
                    Context context, String commandName, String userName, HashMap commandMap, String locale)
                    throws FrameworkException
    {
        HashMap switchMap           = new HashMap();
        HashMap rootMap             = null;
        MapList rootChildren        = null;
        HashMap command             = null;
        String  label               = null;
        String  helpMarker          = null;
        String  href                = null;
        String  registeredSuite     = null;
        String  registeredDirectory = null;
        String  reportResultsURL    = null;
        String  errorMessage        = null;

        try
        {
            // Get the Toolbar and - if available - its children
            
            ContextUtil.startTransaction(context, false);
            
            // The toolbar is read inside a transaction started with the flag false. The finally
            // block commits it on every path.
            rootMap         = UIToolbar.getToolbar(context, userName, PersonUtil
                                            .getAssignments(context), null, commandMap, locale);

            if (rootMap != null)
            {
                rootChildren = UIToolbar.getChildren(rootMap);
                command      = (HashMap) getCommandMap(commandName, rootChildren);

                // If the named command is not in the toolbar, the first command found depth-first
                // is used instead. So a blank or unknown name still yields settings.
                if (command == null)
                {
                    command = (HashMap) getCommandMap(null, rootChildren);
                }

                if (command != null)
                {
                    href = UIToolbar.getHRef(command, commandMap);

                    // set the value against SETTING_LINK_HREF in switchMap
                    if (href != null)
                    {
                        switchMap.put(SETTING_LINK_HREF, href);
                    }
                    else
                    {
                        // Every key is given a value once a command is found. The defaults are
                        // "emxBlank.jsp" for missing URLs and "" for a missing label or help
                        // marker.
                        switchMap.put(SETTING_LINK_HREF, "emxBlank.jsp");
                    }

                    label = UIToolbar.getLabel(command);

                    if (label != null)
                    {
                        switchMap.put(COMMAND_TITLE, label);
                    }
                    else
                    {
                        switchMap.put(COMMAND_TITLE, "");
                    }

                    String temp = UIToolbar.getSetting(command, HELP_MARKER);

                    if (temp != null && !"".equals(temp))
                    {
                        helpMarker = temp + "";
                    }
                    else
                    {
                        helpMarker = "";
                    }

                    // set the value against HELP_MARKER in switchMap
                    switchMap.put(HELP_MARKER, helpMarker);

                    // The map stores the suite's registered directory, not the suite name.
                    // "common" is used when the command has no registered suite.
                    registeredSuite = UIToolbar.getSetting(command, SETTING_REGISTERED_SUITE);

                    if (registeredSuite != null)
                    {
                        // Get the registered directory for the registered suite
                        registeredDirectory = UINavigatorUtil.getRegisteredDirectory(registeredSuite);

                        // set the value against SETTING_REGISTERED_SUITE in switchMap
                        switchMap.put(SETTING_REGISTERED_SUITE, registeredDirectory);
                    }
                    else
                    {
                        switchMap.put(SETTING_REGISTERED_SUITE, "common");
                    }

                    reportResultsURL = UIToolbar.getSetting(command, SETTING_REPORT_RESULTS_URL);

                    if (reportResultsURL != null)
                    {
                        switchMap.put(SETTING_REPORT_RESULTS_URL, reportResultsURL);
                    }
                    else
                    {
                        switchMap.put(SETTING_REPORT_RESULTS_URL, "emxBlank.jsp");
                    }
                }
            }
        }
        catch (Exception excp)
        {
        	ContextUtil.abortTransaction(context);
            // An exception with blank text is swallowed, and whatever was already put into the map
            // is returned. The map is empty when no toolbar or command is found.
            if(excp.toString() != null && excp.toString().trim().length()>0){
                errorMessage = UINavigatorUtil.getI18nString(
                        "emxFramework.WebReportUtil.Error_MetricsRelatedSettings"
                        , "emxFrameworkStringResource", locale);
                throw (new FrameworkException(errorMessage + excp.toString().trim()));
            }
        } finally {
			ContextUtil.commitTransaction(context);
		}

        return switchMap;
    }

    /**
     * getReportResultsURL() to get the Results page URL for the commandName passed.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param commandName maps to command name.
     * @param commandMap map containing settings for the command.
     * @param locale contains the language information.
     * @return Results page URL
     * @exception FrameworkException if operation fails
     */
    public static String getReportResultsURL(Context context, String commandName, HashMap commandMap, String locale)
                    throws FrameworkException
    {
        // Get the results URL from the metrics tool bar for command specified.
        HashMap listSettings = getMetricsRelatedSettingsOfCommand(context, commandName,
                        PropertyUtil.getSchemaProperty(context, "menu_MetricsGlobalToolbar"), commandMap, locale);

        // Value using SETTING_REPORT_RESULTS_URL from the listSettings map
        return (String) listSettings.get(SETTING_REPORT_RESULTS_URL);
    }

    /**
     * getCommandMap() to retrieve HashMap representing the command requested.
     * Iterates over rootChildren and compares the command map with the
     * commandName passed to the function. If matches, returns command Map.
     * If not, traverses the branches and tries to find the command and finally
     * returns the command else returns null.
     *
     * @param commandName name of the command
     * @param rootChildren root children
     * @return the command
     * @exception FrameworkException if operation fails
     */
    private static Map getCommandMap(String commandName, MapList rootChildren)
                    throws FrameworkException
    {
        Map     retVal          = null;
        Map     map             = null;
        MapList branchChildren  = null;
        HashMap node            = null;
        boolean isNullCommand   = false;

        // A null or blank name matches the first command reached.
        if (commandName == null || commandName.trim().length() == 0)
        {
            isNullCommand = true;
        }

        try
        {
            // Search is depth-first: a menu's children are searched before the menu's later
            // siblings. Separators are skipped.
            for (int i = 0; i < rootChildren.size(); i++)
            {
                node = (HashMap) rootChildren.get(i);

                if (!(UIToolbar.isSeparator(node)))
                {
                    if (UIToolbar.isMenu(node))
                    {
                        branchChildren = UIToolbar.getChildren(node);
                        retVal = getCommandMap(commandName, branchChildren);

                        if (retVal != null)
                        {
                            return retVal;
                        }
                    }
                    else if (UIToolbar.isCommand(node))
                    {
                        if (isNullCommand || commandName.equals(UIToolbar.getName(node)))
                        {
                            return node;
                        }
                    }
                }
            }
        }
        catch (Exception excp)
        {
            throw (new FrameworkException(
                            "unable to get Command Info in getCommandMap()"
                            + " of UIWebReports.java:" + excp.toString().trim()));
        }

        // Returns null when no command matches anywhere in this branch.
        return retVal;
    }

    /**
     * getReportCommandLabel() to get the label for the commandName passed.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param commandName maps to command name.
     * @param commandMap map containing settings for the command.
     * @param locale contains the language information.
     * @return command label
     * @exception FrameworkException if operation fails
     */
    public static String getReportCommandLabel(Context context, String commandName, HashMap commandMap, String locale) 
                    throws FrameworkException {
         // Returns "" when the found command has no label. Returns null when no command is found,
         // because the settings map then has no title entry.
         String strLabel="";
          // Get the settings from the metrics tool bar for command specified.

          HashMap listSettings = getMetricsRelatedSettingsOfCommand(context, commandName,
                       PropertyUtil.getSchemaProperty(context, "menu_MetricsGlobalToolbar"), commandMap,locale);

          //Get the Command label using COMMAND_TITLE from the listSettings map
          strLabel =(String) listSettings.get(COMMAND_TITLE);
          return strLabel;
    }
}
