/*
 * Resolves display data for stored web reports from their notes field and from the metrics global
 * toolbar. A report's notes may carry a URL-encoded XML block after a "<XML-DATA>=" marker.
 * separateXMLFromNotes splits that block off, getParamDataFromNotesXML parses it for a named
 * param, and getResultsTitle unwraps CDATA from the resultsTitle param. When no title is stored,
 * getReportResultsTitle falls back to the label of a toolbar command, found through
 * getMetricsRelatedSettingsOfCommand and getCommandMap. Those two methods also supply the
 * command's link, help marker, suite directory and results URL.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.input.SAXBuilder;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.WebReport;

public final class UIWebReportUtil
{

	public static final String PARAM_RESULTS_TITLE                     = "resultsTitle";

	public static final String SETTING_LINK_HREF = "href";

	public static final String COMMAND_TITLE = "title";

	public static final String HELP_MARKER = "Help Marker";

	public static final String SETTING_REGISTERED_SUITE = "Registered Suite";

	public static final String SETTING_REPORT_RESULTS_URL = "Report Results URL";
	/**
	 * Holds the same text as SETTING_REPORT_RESULTS_URL, so either constant addresses the same
	 * entry in the settings map.
	 */
	public static final String REPORTRESULTSURL = "Report Results URL";

	private static final String XML_DATA_STRING = "<XML-DATA>";
	/**
	 * Put in front of a toolbar command label when no title is stored in the notes, so callers get
	 * "|Label" rather than a plain title.
	 */
	private static final String ARCHIVE_DESC_SEPARATOR = "|";

	/**
	 * Returns the stored resultsTitle, or "|" plus a toolbar command label when none is stored. An
	 * empty reportName yields "" without opening the report. Every exception, including
	 * FrameworkException from the helpers, is printed and rethrown with a prefix localized to the
	 * given language.
	 */
	public static String getReportResultsTitle(Context context, String reportName, String vault, HashMap requestMap, String language)
			throws FrameworkException
	{

		WebReport         webReport = null;
		String            notes     = null;
		String            title     = "";
		String            commandName = "";
		String            resultsTitle = "";
		String            commandTitle = "";
		String            language1 = context.getSession().getLanguage();

		try
		{
			// Open the WebReport object
			if(null == reportName || "".equals(reportName))
				return title;
			webReport = new WebReport(reportName, vault);
			webReport.open(context);
			notes = webReport.getNotes();
			webReport.close(context);
			if (notes != null && notes.length() > 0)
			{
				title = getResultsTitle(notes);
			}
			commandName = "";

			// An empty title means the notes held no usable resultsTitle, which includes empty
			// notes.
			if (title != null && (title.length()) == 0)
			{
				if (notes != null && notes.indexOf(";") != -1)
				{
					String noteTokens = notes.substring(0, notes.indexOf(";")).trim();

					// Takes the text between the first "=" and the first ";", so "cmd=Sales;rest"
					// gives "Sales". Without a ";" commandName stays "", and the lookup then takes
					// the first command of the toolbar.
					commandName = notes.substring(notes.indexOf("=") + 1, notes.indexOf(";")).trim();
				}

				commandTitle = getReportCommandLabel(context,commandName, requestMap, language);
				// getReportCommandLabel returns null when no command is found, which gives "|null"
				// here.
				title = ARCHIVE_DESC_SEPARATOR + commandTitle;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();

		    String strKey = "emxFramework.WebReportUtil.Error_GetResultsPage";
		    String strError = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), strKey);

			throw new FrameworkException(strError +  e.toString());
		}

		return title;
	}


	/**
	 * With "<![CDATA[Sales]]>", the text after "CDATA[" is "Sales]]>", and cutting at the first
	 * "]" leaves "Sales". A title that contains "]" is therefore cut short. Null or empty notes
	 * give "".
	 */
	public static String getResultsTitle(String notes)
			throws FrameworkException
	{
		String title = "";

		try
		{
			if (notes != null && notes.length() > 0)
			{
				title = getParamDataFromNotesXML(notes, PARAM_RESULTS_TITLE);

				if (title != null && (!("").equals(title)))
				{
					if (title.indexOf("<![CDATA[") != -1)
					{
						title = title.substring(title.indexOf("CDATA[") + 6, title.length()).trim();
						title = title.substring(0, title.indexOf("]")).trim();
					}
					else if (title.indexOf("[CDATA:") != -1)
					{
						// Skips the seven characters of "[CDATA:" plus one more, so "[CDATA:
						// Sales]" yields "Sales".
						title = title.substring(title.indexOf("[CDATA:") + 8, title.length()).trim();
						title = title.substring(0, title.indexOf("]")).trim();
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new FrameworkException("Unable to retrieve results page title stored in the notes field of the WebReport in getResultsTitle() of UIWebReportUtil : " + e.toString());
		}

		return title;
	}

	/**
	 * Returns the text of the first param child of the root whose name attribute equals paramID,
	 * or "" when none matches. The XML is the marker part when separateXMLFromNotes finds one, and
	 * otherwise the whole notes. Either way it is URL-decoded as UTF-8 first. Unparsable XML, or a
	 * param without a name attribute, ends in a FrameworkException.
	 */
	public static String getParamDataFromNotesXML(String notes, String paramID)
			throws FrameworkException
	{
		String NON_XML_PART = "Non-XMLContent";
		String XML_PART = "<XML-DATA>";

		String paramText = "";

		String xmlString  = "";
		String nonXMLPart = "";

		String parameterName = "";
		com.calnera.jdom.Element paramElement =null;

		HashMap splitData = separateXMLFromNotes(notes);

		if (splitData.size() != 0)
		{
			nonXMLPart = (String)splitData.get(NON_XML_PART);
			xmlString  = FrameworkUtil.decodeURL((String)splitData.get(XML_PART),"UTF-8");
			if ( xmlString.indexOf("|") > 0 ) {
			   // Cuts at the first "|" and also drops the character before it, so "<r/> |desc"
			   // becomes "<r/>".
			   xmlString = xmlString.substring(0, xmlString.indexOf("|") - 1 );
			}
		}
		else
		{
			xmlString = FrameworkUtil.decodeURL(notes, "UTF-8");
		}

		HashMap countMap = new HashMap();

		SAXBuilder builder       = new SAXBuilder();
		// The parser rejects any DOCTYPE and does not resolve external general or parameter
		// entities.
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities",false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
		com.calnera.jdom.Document doc = null;

		try
		{
			doc = builder.build(new StringReader(xmlString));

			com.calnera.jdom.Element root = doc.getRootElement();
			List paramList = root.getChildren("param");

			for (Iterator paramIterator = paramList.iterator(); paramIterator.hasNext();)
			{
				paramElement = (com.calnera.jdom.Element)paramIterator.next();
				parameterName = paramElement.getAttribute("name").getValue();
				if (parameterName.equals(paramID))
				{
					paramText = paramElement.getText();
					break;
				}
			}
		}
		catch (Exception e)
		{
			// An exception with blank text returns the value found so far instead of failing.
			if (e.toString() == null || e.toString().trim().length() <= 0) {return paramText;}
			else
				throw new FrameworkException("Unable to retrieve the parameters data from the notes field in getParamDataFromNotesXML() of UIWebReportUtil.java:" + e.toString());

		}
		return paramText;
	}

	/**
	 * Splits notes at "<XML-DATA>" into a map keyed "Non-XMLContent" and "<XML-DATA>". Without the
	 * marker the map is empty, which callers read as plain notes. Null notes end in a
	 * FrameworkException.
	 */
	public static HashMap separateXMLFromNotes(String notes)
			throws FrameworkException
	{
		HashMap splitData = new HashMap();

		String XML_PART = "<XML-DATA>";

		try
		{
			if (notes.indexOf(XML_PART) != -1)
			{
				// Drops the one character before the marker, then trims. A marker at index 0 makes
				// the end index -1, which ends in a FrameworkException.
				splitData.put("Non-XMLContent", notes.substring(0, notes.indexOf(XML_PART) - 1).trim());

				// Adding 11, the length of "<XML-DATA>=", keeps only the value, so "t
				// <XML-DATA>=abc" gives "abc".
				splitData.put(XML_PART, notes.substring(notes.indexOf(XML_PART + "=") + 11, notes.length()).trim());
			}
		}
		catch (Exception e)
		{
			throw new FrameworkException("Unable to separate the contents of notes field from XML in separateXMLFromNotes() of UIWebReportUtil.java " + e.toString());
		}



		return splitData;
	}

	/**
	 * Returns settings of a command in the named toolbar, built for the user's assignments, keyed
	 * by the public constants. The command named commandName is used when found; otherwise the
	 * first command is used. If the toolbar is missing or has no command, the map is empty and
	 * every key lookup gives null.
	 */
	public static HashMap getMetricsRelatedSettingsOfCommand(Context context, String commandName, String menuName, HashMap requestMap, String language)
			throws FrameworkException
	{
		HashMap reportLinkInfoMap = new HashMap();
		try
		{
			ContextUtil.startTransaction(context, false);

			HashMap menuMap    = InfraUtil.getToolbar(context, menuName, PersonUtil.getAssignments(context), null, requestMap, language);
			Map commandMap = null;
			String navigationSuite = "";
			if ( null != menuMap)
			{
				MapList children = InfraUtil.getChildren(menuMap);

				commandMap = getCommandMap(commandName, children);

				// Falls back to the first command anywhere in the toolbar tree when the name is
				// blank or not found.
				if(commandMap == null){
					commandMap = getCommandMap(null, children);
				}

				// get href for command found
				if (commandMap != null ) {

					String href = InfraUtil.getHRef(context, commandMap, requestMap);

					if (href != null)
					{
						reportLinkInfoMap.put(SETTING_LINK_HREF, href);
					}
					else
					{
						reportLinkInfoMap.put(SETTING_LINK_HREF, "emxBlank.jsp");
					}

					String commandTitle = UIMenu.getLabel(commandMap);
					if (commandTitle != null)
					{
						reportLinkInfoMap.put(COMMAND_TITLE,commandTitle);
					}
					else
					{
						reportLinkInfoMap.put(COMMAND_TITLE,"");
					}

					String helpMarker = UIMenu.getSetting(commandMap, HELP_MARKER);

					if (helpMarker == null || ("").equals(helpMarker))
					{
						reportLinkInfoMap.put(HELP_MARKER,"");
					}
					else
					{
						reportLinkInfoMap.put(HELP_MARKER,helpMarker);
					}

					navigationSuite = "";
					navigationSuite = UIMenu.getSetting(commandMap, SETTING_REGISTERED_SUITE);

					if (navigationSuite != null )
					{
						// Maps the suite name to its registered directory. Without the setting,
						// the directory is "common".
						navigationSuite = UINavigatorUtil.getRegisteredDirectory(context, navigationSuite);
						reportLinkInfoMap.put(SETTING_REGISTERED_SUITE, navigationSuite);
					}
					else
					{
						reportLinkInfoMap.put(SETTING_REGISTERED_SUITE, "common");
					}
					String ReportResultsURL = UIMenu.getSetting(commandMap, SETTING_REPORT_RESULTS_URL);

					if (ReportResultsURL != null ) {
						reportLinkInfoMap.put(SETTING_REPORT_RESULTS_URL, ReportResultsURL);
					} else {
						reportLinkInfoMap.put(SETTING_REPORT_RESULTS_URL, "emxBlank.jsp");
					}

				}
			}
		}
		catch (Exception e)
		{

			// Aborts before rethrowing. A blank exception text returns the partly filled map
			// instead.
			ContextUtil.abortTransaction(context);

			if (e.toString() == null || (e.toString().trim()).length() <= 0) {return reportLinkInfoMap;}
			else
			{
				String strKey = "emxFramework.WebReportUtil.Error_MetricsRelatedSettings";
				String strError = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), strKey);

				throw new FrameworkException(strError +  e.toString().trim());
			}
		}
		finally
		{
			// Runs commitTransaction on every exit, including after the abort in the catch block.
			ContextUtil.commitTransaction(context);
		}
		return reportLinkInfoMap;
	}

	/**
	 * Reads the toolbar named by the menu_MetricsGlobalToolbar schema property. The result is
	 * "emxBlank.jsp" when the command lacks the setting and null when no command is found.
	 */
	public static String getReportResultsURL(Context context, String commandName, HashMap requestMap, String language)
			throws FrameworkException
	{
		String reportResultsURL = "";
		String menuName = "";
		HashMap linkInfoMap = new HashMap();

		menuName=	PropertyUtil.getSchemaProperty(context,"menu_MetricsGlobalToolbar");

		linkInfoMap = UIWebReportUtil.getMetricsRelatedSettingsOfCommand(context, commandName, menuName, requestMap, language);

		reportResultsURL = (String)linkInfoMap.get(SETTING_REPORT_RESULTS_URL);

		return reportResultsURL;
	}

	/**
	 * Depth-first search that skips separators and descends into a submenu before checking later
	 * siblings. It returns the first command named commandName, or simply the first command when
	 * the name is null or blank. It returns null when nothing matches.
	 */
	private static Map getCommandMap(String commandName, MapList aMapList)
			throws FrameworkException
	{
		Map commandMap = null;

		boolean lookForFirstCommand = false;

		if (commandName == null ||
				commandName.trim().length() == 0)
		{
			lookForFirstCommand = true;
		}
		try
		{
			for (int i = 0; i < aMapList.size(); i++)
			{
				HashMap childMap = (HashMap) aMapList.get(i);

				if (InfraUtil.isSeparator(childMap))
				{
					continue;
				}
				if (UIMenu.isMenu(childMap))
				{
					commandMap = getCommandMap(commandName,
							InfraUtil.getChildren(childMap));
					if (commandMap != null)
					{
						return commandMap;
					}
				}
				else if (UIMenu.isCommand(childMap))
				{
					if (lookForFirstCommand ||
							commandName.equals(UIMenu.getName(childMap)))
					{
						return childMap;
					}

				}
			}

		}
		catch (Exception e)
		{
			throw new FrameworkException("unable to get Command Info in getCommandMap() of UIWebReports.java:" + e.toString().trim() );
		}

		return commandMap;
	}

	/**
	 * Uses the same lookup as getReportResultsURL. The label is "" when the command has none and
	 * null when no command is found.
	 */
	public static String getReportCommandLabel(Context context, String commandName, HashMap requestMap, String language)
			throws FrameworkException
	{
		String reportCommandLabel = "";
		String menuName = "";
		HashMap linkInfoMap = new HashMap();

		menuName=	PropertyUtil.getSchemaProperty(context,"menu_MetricsGlobalToolbar");

		linkInfoMap = UIWebReportUtil.getMetricsRelatedSettingsOfCommand(context, commandName, menuName, requestMap, language);
		reportCommandLabel =  (String)linkInfoMap.get(COMMAND_TITLE);
		return reportCommandLabel;
	}

}
