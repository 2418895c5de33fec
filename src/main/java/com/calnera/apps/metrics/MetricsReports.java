package com.calnera.apps.metrics;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.jsystem.util.StringUtils;
import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import matrix.db.AttributeType;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.Expression;
import matrix.db.ExpressionList;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.WebReport;
import matrix.db.WebReportList;
import matrix.db.WebReportSummary;
import matrix.db.WebReportSummaryList;
import matrix.util.IntItr;
import matrix.util.IntList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Keeps per-dialog report state for the metrics pages and saves, updates and reads web reports,
 * whose notes hold the report criteria.
 */
public class MetricsReports
{
    /**
     * The map is sorted by key and allows no null key. The synchronized wrapper lets request
     * threads share one instance.
     */
    private Map _uiReportData = Collections.synchronizedMap( new TreeMap() );
    /**
     * Every dialog value for one criteriaUpdate id lives in this one map, under the id plus a
     * fixed suffix ("X", "Y", "Err", "SUBTITLE", "TITLE", "DIRECTION", "RENDER"), or under the
     * bare id for the request map. Each put or get is synchronized on its own, but nothing groups
     * several keys into one step.
     */
    private Map _uiDialogData = Collections.synchronizedMap( new HashMap(1) );
    /**
     * All property reads and writes in this class are serialized on this lock, which covers this
     * JVM only.
     */
    private static final Object _lock = new Object();
    
    public static final String DATA_REQUEST_MAP        = "RequestMap";
    public static final String CRITERIA_UPDATE		   = "criteriaUpdate";
    public static final String REPORT_DISPLAY   	   = "reportDisplay";
    public static final String MODE    			       = "mode";
    public static final String SEARCH_CRITERIA		   = "searchcriteria";
    public static final String WEBREPORT_NAME		   = "webreportname"; 
    public static final String WEBREPORT_TYPE		   = "reporttype";
    public static final String TIME_STAMP			   = "timestamp";
    public static final String GROUPBY_EXPRRESSION_LIST = "groupByExprList";	
    public static final String DATA_EXPRRESSION_LIST	= "dataExprList";
    public static final String PARAM_RESULTS_TITLE	   =	"resultsTitle";
    public static final String PARAM_REPORT_NAME	   =    "savedReportName";
    public static final String PARAM_OWNER_NAME		   =	"webReportOwner";
    public static final String PARAM_LAST_OPENED  	   =    "openedLast";
    public static final String I18N_POLICY_NAME_KEY    = "i18nPolicyNames";
    public static final String STATES_KEY_NAME         = "States";
    public static final String POLICY_KEY_NAME         = "Policy";
    public static final String DETAILS_POLICY_KEY      = "DetailsMapList";
    public static final String TRANSLATED_POLICY_NAMES = "TranslatedPolicyNames";
    public static final String KEY_X_AXIS_VALUES       = "XAxisValues";
    public static final String KEY_Y_AXIS_VALUES       = "YAxisValues";
    public static final String KEY_OBJECT_COUNT 	   = "Object Count";
    public static final String KEY_CELL_NUMBER 		   = "CellNumber";
    public static final String AVG_DURATION_DAYS 	   = "Avg. Duration Days";
    public static final String DOT_EMX_PREFIX		   = ".emx";
    public static final String DISPLAY_FORMAT		   = "displayformat";
    public static final String PROPERTY_IN_USE		   = "metrics_InUse";
    public static final String SUMMARY_RESULT_LIST = "SummaryResultsList";
    public static final String COLUMN_SUMMARY ="Column Summary";
    public static final String ROW_SUMMARY = "Row Summary";
    public static final String TOTAL_SUMMARY = "Total Summary";
    
    private static final String XML_DATA_STRING	       = "<XML-DATA>";
    private static final String STATE                  = "State";
    private static final String DOT_OPERATOR           = ".";
    private static final String SPACE 				   = " ";
    private static final String UNDER_SCORE 		   = "_";
    private static final String PERCENTAGE 			   = "%";
    private static final String ALL 				   = "All";
    private static final String OWNED 				   = "Owned";
    private static final String SHARED 				   = "Shared";
    
    private static final String NO_POLICY = "No Policy";
    private static final String NO_STATES = "No States";
    
    private static final String ARCHIVE_DESC_SEPARATOR = "|";
    
    private static final String DATE_STRING = "current.actual";
    private static final String CLOSING_STRING = "&&,',\",AM,PM";
    public static final String MACRO_GROUPBY = "groupby";
    public static final String MACRO_TNR = "T N R";
    public static final String MACRO_SUBGROUPBY = "subgroupby";
    public static final String MACRO_DATEUNIT = "dateunit";
    public static final String MACRO_STATE = "state";
    public static final String POLICY = "policy";
    private static final String MACRO_START = "<";
    private static final String DELIMITER_START = "$";
    private static final String MACRO_END = ">";

	/**
	 * @param context
	 * @param reportMap
	 * @param criteriaUpdate
	 * @throws FrameworkException
	 */
	public void setReportDialogData(Context      context,
                                    HashMap      reportMap,
                                    String       criteriaUpdate) throws FrameworkException
    {
        // The bare id is the key here, so a second call for the same id replaces the earlier map.
        _uiDialogData.put(criteriaUpdate, reportMap);

    }
  /**
   * @param criteriaUpdate
   * @return HashMap
   */
  public HashMap getReportDialogData(String criteriaUpdate)
  {
       // Returns null when nothing was stored for this id.
       return (HashMap)_uiDialogData.get(criteriaUpdate);
  }
  /**
   * @param criteriaUpdate
   * @param xAxisMap
   * @throws FrameworkException
   */
  public void setXAxis(String criteriaUpdate, HashMap xAxisMap) throws FrameworkException
  {
      // For id "c1" the key is "c1X"; the getter returns null until this has been called.
      String key = criteriaUpdate + "X";
      _uiDialogData.put(key, xAxisMap );
 
  }
  /**
   * @param criteriaUpdate
   * @return HashMap
   */
  public HashMap getXAxis(String criteriaUpdate)
  {
    String key = criteriaUpdate + "X";
      return (HashMap)_uiDialogData.get(key);
  }
  /**
   * @param criteriaUpdate
   * @param yAxisMap
   * @throws FrameworkException
   */
  public void setYAxis(String criteriaUpdate, HashMap yAxisMap) throws FrameworkException
  {
      String key = criteriaUpdate + "Y";
      _uiDialogData.put(key, yAxisMap );
 
  }
  /**
   * @param criteriaUpdate
   * @return HashMap
   */
  public HashMap getYAxis(String criteriaUpdate)
  {
    String key = criteriaUpdate + "Y";
      return (HashMap)_uiDialogData.get(key);
  }

  /**
   * @param criteriaUpdate
   * @param resultString
   * @throws FrameworkException
   */
  public void setResultString(String criteriaUpdate, String resultString) throws FrameworkException
  {
      String key = criteriaUpdate + "Err";
      _uiDialogData.put(key, resultString );
 
  }
  /**
   * @param criteriaUpdate
   * @return String
   */
  public String getResultString(String criteriaUpdate)
  {
    String key = criteriaUpdate + "Err";
      return (String)_uiDialogData.get(key);
  }
  /**
   * @param criteriaUpdate
   * @param headerString
   * @throws FrameworkException
   */
  public void setSubHeader(String criteriaUpdate, String headerString) throws FrameworkException
  {
      String key = criteriaUpdate + "SUBTITLE";
      _uiDialogData.put(key, headerString );
 
  }
  /**
   * @param criteriaUpdate
   * @return String
   */
  public String getSubHeader(String criteriaUpdate)
  {
	  String key = criteriaUpdate + "SUBTITLE";
      return (String)_uiDialogData.get(key);
  }
  /**
   * @param criteriaUpdate
   * @param title
   * @throws FrameworkException
   */
  public void setTitle(String criteriaUpdate, String title) throws FrameworkException
  {
      String key = criteriaUpdate + "TITLE";
      _uiDialogData.put(key, title );
 
  }
  /**
   * @param criteriaUpdate
   * @return String
   */
  public String getTitle(String criteriaUpdate)
  {
    String key = criteriaUpdate + "TITLE";
      return (String)_uiDialogData.get(key);
  }
  /**
   * @param criteriaUpdate
   * @param direction
   * @throws FrameworkException
   */
  public void setLabelDirection(String criteriaUpdate, String direction) throws FrameworkException
  {
      String key = criteriaUpdate + "DIRECTION";
      _uiDialogData.put(key, direction );
 
  }
  /**
   * @param criteriaUpdate
   * @return String
   */
  public String getLabelDirection(String criteriaUpdate)
  {
	String key = criteriaUpdate + "DIRECTION";
    return (String)_uiDialogData.get(key);
  }
  /**
   * @param criteriaUpdate
   * @param renderOption
   * @throws FrameworkException
   */
  public void setRenderOption(String criteriaUpdate, String renderOption) throws FrameworkException
  {
      String key = criteriaUpdate + "RENDER";
      _uiDialogData.put(key, renderOption );
 
  }
  /**
   * @param criteriaUpdate
   * @return String
   */
  public String getRenderOption(String criteriaUpdate)
  { String key = criteriaUpdate + "RENDER";
      return (String)_uiDialogData.get(key);
  }
  
  /**
   * @param context
   * @param newReportName
   * @param webreportOwner
   * @param resultsTitle
   * @param webreportType
   * @param notesXML
   * @param intToString
   * @param oldReportName
   * @throws Exception
   */
public void saveReport(Context context, String newReportName, String webreportOwner, String resultsTitle, 
				String webreportType, String notesXML, String intToString, String oldReportName) throws Exception {
	/*if the old report name is not empty, check its in-use property and throw an exception if it is true*/
	if(oldReportName != null && !"".equals(oldReportName)){
		// This check runs outside the try below, so the localized in-use message reaches the
		// caller without the "Unable to Save Report" prefix. Only a property value of "true", in
		// any case, blocks the save.
		String inUseProperty = getWebReportProperty(context, oldReportName, webreportOwner, PROPERTY_IN_USE);
		String errorMsgForReportInUse = EnoviaResourceBundle.getProperty(context,"emxMetricsStringResource",context.getLocale(),"emxMetrics.AlertMsg.ReportInUse");
		if(inUseProperty != null && "true".equalsIgnoreCase(inUseProperty)){
			throw new FrameworkException(errorMsgForReportInUse);
		}
	}
	
	WebReport             report                    = null;
	WebReport             lastExecutedReport        = null;
	String                lastReportName            = "";
	StringBuffer          stringBuffer              = new StringBuffer();

	// For type "Summary" this names the report ".lastSummary".
	lastReportName = DOT_OPERATOR + "last" + webreportType;
	// The notes take the form "commandName=<type>;<XML-DATA>=<notes xml>".
	stringBuffer.append("commandName=");
	stringBuffer.append(webreportType);
	stringBuffer.append(";");
	stringBuffer.append(XML_DATA_STRING);
	stringBuffer.append('=');
	stringBuffer.append(notesXML);
	
	int userSaveIndex = 0;
	try
	{ 
		notesXML = MetricsReports.replaceSpecCharsInResultsTitle(notesXML);
	  if(newReportName != null && !newReportName.equals(""))
	  {
		// The new report belongs to the current user, while the old report below is opened under
		// webreportOwner.
		report = new WebReport(newReportName, context.getUser()); // creating the webreport

		String reportNotes = MetricsReports.modifyReportNameAndGetNotes(stringBuffer.toString(), newReportName);
		reportNotes = MetricsReports.modifyResultsTitleAndGetNotes(reportNotes, resultsTitle);

		String userName = (String)context.getUser();

		report.setNotes(MetricsReports.setParamDataToNotesXML(reportNotes, PARAM_OWNER_NAME, userName));
		report.setReportType(webreportType);
		// A save from an existing report copies that report's check-access flag; a report saved
		// from scratch gets false.
		if(oldReportName != null && !oldReportName.equals(""))
		{
			WebReport report1 = new WebReport(oldReportName, webreportOwner);
			report1.open(context);
			report.setCheckAccess(report1.getCheckAccess());
		}
		else
			report.setCheckAccess(false);

		report.create(context);
	  }
	  else
	  {
		// An unnamed run is saved under ".emx" + type + intToString, for example ".emxSummary3",
		// and then hidden.
		lastReportName = DOT_EMX_PREFIX + webreportType + intToString;
		report = new WebReport(lastReportName, context.getUser());
		report.setNotes(stringBuffer.toString());
		report.setReportType(webreportType);
		report.setCheckAccess(false);
		report.create(context);

		makeWebReportHidden(context, lastReportName);
	  }

	  // This is reset because the unnamed branch overwrote lastReportName.
	  lastReportName = DOT_OPERATOR + "last" + webreportType;
	  lastExecutedReport = new WebReport(lastReportName, context.getUser()); // creating the webreport
	  
	  //check whether ".last" webreport exist
	  boolean bFlag = lastExists(context, webreportType);
	  if (bFlag)
	  {
		  	lastExecutedReport.open(context);
			stringBuffer = new StringBuffer(MetricsReports.modifyReportNameAndGetNotes(stringBuffer.toString(), ""));
			stringBuffer = new StringBuffer(MetricsReports.setParamDataToNotesXML(stringBuffer.toString(), PARAM_OWNER_NAME, context.getUser()));

			lastExecutedReport.setNotes(stringBuffer.toString());
			lastExecutedReport.setReportType(webreportType);
			lastExecutedReport.update(context);
			lastExecutedReport.close(context);
	  }
	  else
	  {
			stringBuffer = new StringBuffer(MetricsReports.modifyReportNameAndGetNotes(stringBuffer.toString(), ""));
			stringBuffer = new StringBuffer(MetricsReports.setParamDataToNotesXML(stringBuffer.toString(), PARAM_OWNER_NAME, context.getUser()));

			lastExecutedReport.setNotes(stringBuffer.toString());
		  	lastExecutedReport.setReportType(webreportType);
		  	lastExecutedReport.setCheckAccess(false);
		  	lastExecutedReport.create(context);
	 		makeWebReportHidden(context, lastReportName);
	  } 
	  
	}
	catch (Exception ex)
	{
		// Any failure in the steps above comes back as a FrameworkException holding only the
		// original exception's text.
		throw new FrameworkException("Unable to Save Report: " + ex.toString());
	}
}

public static boolean lastExists(Context context, String reportType) throws FrameworkException
  {
    boolean                      bFlag                            = false;
    WebReport                    report                           = null;
	try 
	{
      // Every web report is opened just to read its name, so the cost grows with the number of
      // reports. The name match ignores case.
      for(Iterator itr = WebReport.getWebReports(context, true).iterator(); itr.hasNext(); )
      {   
        report = (WebReport)itr.next();

        report.open(context);
        String name = report.getName();
        report.close(context);

        if(name.equalsIgnoreCase(DOT_OPERATOR + "last" + reportType))
        {
          bFlag = true;
          break;
        }
      } 
	}
	catch(Exception ex) 
	{
		throw new FrameworkException("Unable to check whether last webreport Exist: " + ex.toString());
  	}
    return bFlag;
  }

public static void makeWebReportHidden(Context context, String webreportName) throws FrameworkException
  {
	try 
	{
	    MQLCommand mqlCommand = new MQLCommand();
	    // The report name is passed as the $1 argument instead of being placed in the command
	    // text.
	    String cmd0 = "modify webreport $1 hidden";
	    mqlCommand.executeCommand(context, cmd0, new String[] {webreportName} );
	}
	catch(Exception ex) 
	{
		throw new FrameworkException("Unable to make the webreport hidden: " + ex.toString());
  	}
  }

public static String replaceSpecCharsInResultsTitle(String notesXML) throws FrameworkException{
	String resultsTitle = "";
	try 
	{
		resultsTitle = getResultsTitle(notesXML);
		// A title of "null", in any case, counts as no title, and the notes are returned
		// unchanged.
		if(resultsTitle != null && !"".equals(resultsTitle) && !"null".equalsIgnoreCase(resultsTitle) )
		{
			// Double quotes are checked first. Because of the else-if, single quotes are escaped
			// only when the title has no double quote. For example, He said "hi" becomes He said
			// \"hi\".
			if(resultsTitle.indexOf("\"") != -1)
			{
				resultsTitle = FrameworkUtil.findAndReplace(resultsTitle, "\"", "\\\"");
				notesXML = modifyResultsTitleAndGetNotes(notesXML, resultsTitle);
			}else if(resultsTitle.indexOf("'") != -1)
			{
				resultsTitle = FrameworkUtil.findAndReplace(resultsTitle, "'", "\\'");
				notesXML = modifyResultsTitleAndGetNotes(notesXML, resultsTitle);
			}	
		}
	}
	catch(Exception ex) 
	{
		throw new FrameworkException("Unable to replaceSpecCharsInResultsTitle: " + ex.toString());
	}
	return notesXML;
}

public void updateReport(Context context, String newReportName, String webreportOwner, String resultsTitle, String inUseProper,
						String executeCommand, String webreportType, String notesXML, String intToString, String oldReportName) throws Exception 
{
	 //Throw Exception if the report is in use
	boolean checkInUse = (inUseProper != null && !"null".equalsIgnoreCase(inUseProper) && !"".equals(inUseProper)
			 && !"update".equals(inUseProper));
	
	if(checkInUse){
		String oldManagReportInuseDoProp = getWebReportProperty(context, oldReportName, webreportOwner, PROPERTY_IN_USE);
		String errorMsgForReportInUse = EnoviaResourceBundle.getProperty(context,"emxMetricsStringResource",context.getLocale(),"emxMetrics.AlertMsg.ReportInUse");
		if(oldManagReportInuseDoProp != null && "true".equalsIgnoreCase(oldManagReportInuseDoProp)){
			throw new FrameworkException(errorMsgForReportInUse);
		}
	}
	
	WebReport report = null;
	StringBuffer stringBuffer = new StringBuffer();

	 try
	 {
	   notesXML = MetricsReports.replaceSpecCharsInResultsTitle(notesXML);
       stringBuffer.append("commandName=");
       stringBuffer.append(webreportType);
       stringBuffer.append(";");
       stringBuffer.append(XML_DATA_STRING);
       stringBuffer.append('=');
       stringBuffer.append(notesXML);
       
       if(newReportName != null && !newReportName.equals(""))
       {
    	if(checkInUse){
	       report = new WebReport(newReportName,context.getUser());
	       report.open(context);
	
	       String reportNotes = MetricsReports.modifyReportNameAndGetNotes(stringBuffer.toString(), newReportName);
	       // On update the results title comes from executeCommand, not from resultsTitle.
	       reportNotes = MetricsReports.modifyResultsTitleAndGetNotes(reportNotes, executeCommand);
	
	       report.setNotes(MetricsReports.setParamDataToNotesXML(reportNotes, PARAM_OWNER_NAME, context.getUser()));
	
	       // The stored result and every archive are removed before the update, so the report
	       // keeps only the new notes.
	       if(hasResult(context, newReportName, context.getUser()))
	         report.removeResult(context);
	
	       IntList intList = report.getArchives(context, true);
	       if(intList.size() != 0)
	       {
	         IntItr itr=new IntItr(intList);
	         // next() moves to the following archive id and returns false once the list is used
	         // up.
	         while(itr.next())
	            report.removeArchive(context,((Integer)itr.value()).intValue());
	       }

	       
			if(oldReportName != null && !oldReportName.equals(""))
			{
				WebReport report1 = new WebReport(oldReportName, webreportOwner);
				report1.open(context);
				report.setCheckAccess(report1.getCheckAccess());
			}
			else
				report.setCheckAccess(false);

		   report.update(context);
	       report.close(context);
    	}
       }
		// The ".last" report is refreshed whether or not a named report was updated above.
		String lastReportName = DOT_OPERATOR + "last" + webreportType;
       
       boolean bFlag = lastExists(context, webreportType);
       
		 if(bFlag)
		 {
		     report = new WebReport(lastReportName, context.getUser());
		     report.open(context);
		
		     stringBuffer = new StringBuffer(MetricsReports.modifyReportNameAndGetNotes(stringBuffer.toString(), ""));
			 stringBuffer = new StringBuffer(MetricsReports.setParamDataToNotesXML(stringBuffer.toString(), PARAM_OWNER_NAME, context.getUser()));
		
		     report.setNotes(stringBuffer.toString());
		     report.setReportType(webreportType);
		     report.update(context);
		     report.close(context);
		 }
		 else
		 {
		    stringBuffer = new StringBuffer(MetricsReports.modifyReportNameAndGetNotes(stringBuffer.toString(), ""));
			stringBuffer = new StringBuffer(MetricsReports.setParamDataToNotesXML(stringBuffer.toString(), PARAM_OWNER_NAME, context.getUser()));
			 report = new WebReport(lastReportName, context.getUser());
			 
			 report.setNotes(stringBuffer.toString());
			 report.setReportType(webreportType);
			 report.setCheckAccess(false);
			 report.create(context);
		
			 makeWebReportHidden(context, lastReportName);
		 }
	   }
	   catch (Exception ex)
	   {
	     throw new FrameworkException("Unable to update Report: " + ex.toString());
       }
}

// get notes from webreport object for selected webreport list
public static String getParsedNotes(Context context, String strReportType, String webreportOwner, String strScreenType, String strReportName) throws FrameworkException
{
  WebReport        report          	= null;
  String           notesStr         = "";
  String           documentNotes    = "";
  String           activeUser		= context.getUser();
  
  try 
  {
        if(strReportType != null && !"".equals(strReportType))
        {
        	report = new WebReport(strReportType,webreportOwner);
			report.open(context);
			documentNotes = report.getNotes();
			report.close(context);
			
			// Null or empty notes are returned as "".
			if ((documentNotes != null) && (documentNotes.length()>0))          
			{
				notesStr = documentNotes;
			}
   
        }
        else if (strReportType == null || "".equals(strReportType))
        {
        	StringBuffer reportStrBuffer = new StringBuffer();
        	reportStrBuffer.append(DOT_EMX_PREFIX);
        	reportStrBuffer.append(strScreenType);
        	reportStrBuffer.append(strReportName);
        	
        	// For screen type "Summary" and report name "3" this reads ".emxSummary3" of the
        	// active user.
        	report = new WebReport(reportStrBuffer.toString(), activeUser);
        	report.setReportType(strScreenType);
			documentNotes = report.getNotes();
			report.close(context);
	
			if ((documentNotes != null) && (documentNotes.length()>0))          
			{
				notesStr = documentNotes;
			}
        }
             
  }
  catch(Exception ex) 
  {
	  throw new FrameworkException("Unable to Get Report Data from notes field : "+ ex.toString());
  }
  
  return notesStr;
}


// get notes from webreport object for selected webreport list
public static String getParsedNotes(Context context, String strReportType, String webreportOwner, String strScreenType, String strNotesTitle, String strMode) throws FrameworkException
{
  WebReport        report          	= null;
  String           notesStr         	= "";
  String           attNotes			= "";
  String           activeUser		= context.getUser();
  
  try 
  {
        // The archived notes are used only in display mode with a real title. "null" is rejected
        // in any case, and "undefined" only in exactly that form.
        if(strReportType != null && !"".equals(strReportType) && strNotesTitle != null && !"".equals(strNotesTitle) && !"null".equalsIgnoreCase(strNotesTitle) && !"undefined".equals(strNotesTitle) && strMode != null && strMode.equals(REPORT_DISPLAY))
        {
     
			report = new WebReport(strReportType,webreportOwner);
			report.open(context);
			IntList archiveList    = report.getArchivesByLabel(context, DOT_EMX_PREFIX+strNotesTitle, true);
		      if(archiveList.size()!=0)
		      {
		          // Only the first archive that carries the label ".emx" + title is read.
		          int archiveId = ((Integer)archiveList.get(0)).intValue();
		          if (activeUser.equals(webreportOwner))			          
		          {
		              attNotes = report.getArchiveDescription(context, archiveId);
		          }
		          else
		          {
		        	  // other users only see the part of the description before the separator
		        	  attNotes = report.getArchiveDescription(context, archiveId);
		        	  if(attNotes.indexOf(ARCHIVE_DESC_SEPARATOR) != -1){
		        		attNotes = attNotes.substring(0, attNotes.indexOf(ARCHIVE_DESC_SEPARATOR));
		        	  }
		          }
		      }
		   
		   report.close(context);
        }
        else if(strReportType != null && !"".equals(strReportType))
        {
			report = new WebReport(strReportType,webreportOwner);
			report.open(context);
			attNotes = report.getNotes();
			report.close(context);
        }
        else if (strNotesTitle == null || "".equals(strNotesTitle) || "null".equalsIgnoreCase(strNotesTitle) || "undefined".equals(strNotesTitle))
        {
	        // With no usable title, the active user's ".last" report of this screen type is read.
	        report = new WebReport(DOT_OPERATOR + "last" + strScreenType, activeUser);
	        report.open(context);
	        attNotes = report.getNotes();
	        report.close(context);
        }
        else
        {

	        StringBuffer notesStrBuffer = new StringBuffer();
	    	notesStrBuffer.append(DOT_EMX_PREFIX);
	    	notesStrBuffer.append(strScreenType);
	    	notesStrBuffer.append(strNotesTitle);
	    report = new WebReport(notesStrBuffer.toString(),activeUser);
	    report.open(context);
	    report.setReportType(strScreenType);
		attNotes = report.getNotes();
		report.close(context);
		        	
        }

        if ((attNotes != null) && (attNotes.length()>0))         
        {
         notesStr = attNotes;
        }
             
  }
  catch(Exception ex) 
  {
	  throw new FrameworkException("Unable to Get Report Data from notes field : "+ ex.toString());
  }
  
  return notesStr;
}


// get notes from webreport object for selected webreport list
public static String getParsedNotes(Context context, String strReportType, String webreportOwner, String strScreenType) throws FrameworkException
{
  WebReport        report          	= null;
  String           notesStr         	= "";
  String           attNotes			= "";
  String           activeUser		= context.getUser();
  
  try 
  {
	 // A report type of "null", in any case, counts as absent and falls back to the ".last"
	 // report.
	 if(strReportType != null && !"".equals(strReportType) && !"null".equalsIgnoreCase(strReportType)){
		 report = new WebReport(strReportType, webreportOwner);
		 report.open(context);
		 attNotes = report.getNotes();
		 report.close(context);
	 }else{
	     StringBuffer lastStrBuffer = new StringBuffer();
	     lastStrBuffer.append(DOT_OPERATOR);
	     lastStrBuffer.append("last");
	     lastStrBuffer.append(strScreenType);
	     // attNotes briefly holds the report name here before it receives the notes.
	     attNotes = lastStrBuffer.toString();
	     report = new WebReport(attNotes,activeUser);
	     report.open(context);
	     attNotes = report.getNotes();
	     report.close(context);
	 }
	 if ((attNotes != null) && (attNotes.length()>0))         
	 {
		 notesStr = attNotes;   
	 }
  }
  catch(Exception ex) 
  {
	  throw new FrameworkException("Unable to Get Report Data from notes field : "+ ex.toString());
  }
  return notesStr;
}

/**
 * sets the Results Title to the webreport notes field
 * @param context
 * @param strReportType
 * @param notesStr
 * @param strNotesTitle
 * @throws FrameworkException
 */
public static void setResultsTitle(Context context, String strReportType, String notesStr, String strNotesTitle) throws FrameworkException
{
  WebReport        report          = null;
  String           attNotes        = "";

  try 
  {		   
	  // Only non-empty notes get the title and are URL-encoded; null or empty notes are stored
	  // unchanged.
	  if ((notesStr != null) && (notesStr.length()>0))          
	  {
		notesStr = modifyResultsTitleAndGetNotes(notesStr, strNotesTitle);
        notesStr = FrameworkUtil.encodeURL(notesStr, "UTF-8");
	  }	
	  
	  if(strReportType != null && !"".equals(strReportType))
      {
		  // This overload opens the report under the current user; the overload with
		  // webreportOwner opens it under that owner.
		  report = new WebReport(strReportType,context.getUser());
		  report.open(context);
		  report.setNotes(notesStr);
		  report.close(context);
      }
  }
  catch(Exception ex) 
  {
	  throw new FrameworkException("Unable to set Results page title in notes field : "+ ex.toString());
  }
}

/**
 * sets the Results Title to the webreport notes field
 * @param context
 * @param strReportType
 * @param webreportOwner
 * @param notesStr
 * @param strNotesTitle
 * @throws FrameworkException
 */
public static void setResultsTitle(Context context, String strReportType, String webreportOwner, String notesStr, String strNotesTitle) throws FrameworkException
{
  WebReport        report          = null;
  String           attNotes        = "";

  try 
  {		   
	  if ((notesStr != null) && (notesStr.length()>0))          
	  {
		notesStr = modifyResultsTitleAndGetNotes(notesStr, strNotesTitle);
        notesStr = FrameworkUtil.encodeURL(notesStr, "UTF-8");
	  }	
	  
	  if(strReportType != null && !"".equals(strReportType))
      {
		  report = new WebReport(strReportType,webreportOwner);
		  report.open(context);
		  report.setNotes(notesStr);
		  report.close(context);
      }
  }
  catch(Exception ex) 
  {
	  throw new FrameworkException("Unable to set Results page title in notes field : "+ ex.toString());
  }
}


/*
 * Sets the resultsTitle parameter in the notes when the notes are not empty
 * and returns the resulting notes.
 */
public static String modifyResultsTitleAndGetNotes(String attNotes, String strNotesTitle) throws FrameworkException
{
   String newNotesXML = "";  
	  try 
	  {
		 
		 // Null or empty notes come back unchanged, and no title is added.
		 if ((attNotes != null) && (attNotes.length()>0))       
		 {
		 	//setting the resultsTitle
		 	newNotesXML = setParamDataToNotesXML(attNotes, PARAM_RESULTS_TITLE, strNotesTitle);
		 	
		}
		else
			newNotesXML = attNotes;	
	  }
	  catch(Exception ex) 
	  {
		  throw new FrameworkException("Unable to Get Results title from the from webreport : "+ ex.toString());
	  }

	return newNotesXML;
}

public static String getResultsTitle(Context context, String strReportType, String webreportOwner) throws FrameworkException
{
	WebReport        report       	= null;
	String           notesStr       = "";
	String           attNotes		= "";
	String           strRtitle		= "";

	try 
	{
		if(strReportType != null && !"".equals(strReportType))
		{
			report = new WebReport(strReportType,webreportOwner);
			report.open(context);
			attNotes = report.getNotes();
			report.close(context);
		}
		
		// The result is "" when no report type is given or the report has no notes.
		if ((attNotes != null) && (attNotes.length()>0))          
		{
			notesStr = attNotes;
			strRtitle = getResultsTitle(notesStr);
		}
		else{
			notesStr = null;
		}
	}
	catch(Exception ex) 
	{
		throw new FrameworkException("Unable to Get Results page title from notes field : "+ ex.toString());
	}
	return strRtitle;
}




	public static String getResultsTitle(Context context,
			String customReportName) throws FrameworkException {
		WebReport resultsObject = null;
		String resultsTitle = "";
		String notes = "";
		try {
			// Returns "" when the name is empty or the report has no notes. The report is always
			// opened under the current user.
			if (customReportName != null && !"".equals(customReportName)) {
				resultsObject = new WebReport(customReportName, context.getUser());
				resultsObject.open(context);
				notes = resultsObject.getNotes();
				resultsObject.close(context);

				if (notes != null && notes.length() > 0)
					resultsTitle = getResultsTitle(notes);

			}
		} catch (Exception ex) {
			throw new FrameworkException("Unable to Get Results page title from notes field : "
							+ ex.toString());
		}
		return resultsTitle;
	}

	
	public static String getResultsTitle(String notes) throws FrameworkException {
		String resultsTitle = "";
		try{
			if (notes != null && notes.length() > 0)
			    resultsTitle = getParamDataFromNotesXML(notes,"resultsTitle");	
			
		}catch(Exception ex){
			throw new FrameworkException("Unable to retrieve results page title stored in the notes field of the WebReport : " + ex.toString());
		}
		return resultsTitle;
	}

	
	public static String getReportName(String notes) throws FrameworkException {
		String reportName = "";
		try{
			if (notes != null && notes.length() > 0)
				reportName = getParamDataFromNotesXML(notes,"savedReportName");

		}catch(Exception ex){
			throw new FrameworkException("Unable to retrive the report name stored in the notes field of the WebReport : " + ex.toString());
		}
		return reportName;
	}

	
	public static void setReportName(Context context,String customReportName, String notes) throws FrameworkException {
		WebReport resultsObject = null; 
		try {
			// Empty notes are stored unchanged. When the report name is empty nothing is written,
			// and the rewritten notes are discarded.
			if (notes != null && notes.length() > 0)
				notes = modifyReportNameAndGetNotes(notes,customReportName);

			if (customReportName != null && !"".equals(customReportName)){
				resultsObject = new WebReport(customReportName, context.getUser());
				resultsObject.open(context);
				resultsObject.setNotes(notes);
				resultsObject.close(context);
			}
		}catch(Exception ex){
			throw new FrameworkException("Unable to set the report name to the XML stored in the notes field of the WebReport: " + ex.toString());
		}
	}

	
	public static void setReportName(Context context,String customReportName, String owner, String notes) throws FrameworkException {
		WebReport resultsObject = null;
		try{
			if (notes != null && notes.length() > 0)
				notes = modifyReportNameAndGetNotes(notes,customReportName);

			if (customReportName != null && !"".equals(customReportName)){
				// Unlike the three-argument form, this opens the report of the given owner rather
				// than the current user.
				resultsObject = new WebReport(customReportName, owner);
				resultsObject.open(context);
				resultsObject.setNotes(notes);
				resultsObject.close(context);
			}
		}catch(Exception ex){
			throw new FrameworkException("Unable to set the report name to the XML stored in the notes field of the WebReport: " + ex.toString());
		}
	}

	
	public static String modifyReportNameAndGetNotes(String notes,
			String savedReportName) throws FrameworkException {
		String resultsTitle = "";
		String strSort1 = "";
		String strSort2 = "";
		String strSort3 = "";
		try{
			// Empty or null notes are returned as they came, without a savedReportName entry.
			if (notes != null && notes.length() > 0)
			  notes = setParamDataToNotesXML(notes, "savedReportName", savedReportName);
		}catch(Exception ex){
			throw new FrameworkException("Unable to modify the report name to the XML stored in the notes field of the WebReport: " + ex.toString());
		}

		return notes;
	}

	
	public static String getCommandName(Context context, String customReportName, String owner) throws FrameworkException {
		WebReport resultsObject = null;
		String notes = "";
		String commandName = "";

		try{
			if (customReportName != null && !"".equals(customReportName)) {
				resultsObject = new WebReport(customReportName, context.getUser());
				resultsObject.open(context);
				notes = resultsObject.getNotes();
				resultsObject.close(context);

				if (notes != null && notes.length() > 0){
					commandName = notes;
					// the command name is the value of the first "key=value;" entry of the notes
					if (commandName.indexOf(";") != -1) {
						commandName = commandName.substring(0,commandName.indexOf(";")).trim();

						commandName = commandName.substring(
								commandName.indexOf("=") + 1,
								commandName.length()).trim();
					}
				}
			}
		}catch(Exception ex){
			throw new FrameworkException("Unable to retrive the command name stored in the notes field of the WebReport: " + ex.toString());
		}
		return commandName;
	}

	
	public static String getCommandName(Context context,
			String customReportName, String owner, String notes)
			throws FrameworkException {
		WebReport resultsObject = null;
		String commandName = "";
		try{
			if (customReportName != null && !"".equals(customReportName)) {
				resultsObject = new WebReport(customReportName, owner);
				resultsObject.open(context);
				// The notes argument is replaced by the notes stored on the report and is only
				// used from here on.
				notes = resultsObject.getNotes();
				resultsObject.close(context);

				if (notes != null && notes.length() > 0){
					commandName = notes;

					if (commandName.indexOf(";") != -1) {
						commandName = commandName.substring(0,commandName.indexOf(";")).trim();
						commandName = commandName.substring(commandName.indexOf("=") + 1,commandName.length()).trim();                                         }
				}
			}
		}catch(Exception ex){
			throw new FrameworkException("Unable to retrive the command name stored in the notes field of the WebReport: " + ex.toString());
		}
		return commandName;
	}

	
	public static String getCommandName(Context context, String notes) throws FrameworkException {		
		String commandName = "";

		try{
			// Notes "cmd=abc;x=y" give "abc". Notes without ";" are returned whole. A first entry
			// without "=" is returned whole, because indexOf gives -1 and the substring starts at
			// 0. Null notes throw and are rethrown as a FrameworkException.
			commandName = notes;
			if (commandName.indexOf(";") != -1) {							
				commandName = commandName.substring(0, commandName.indexOf(";")).trim();
				commandName = commandName.substring(commandName.indexOf("=") + 1,commandName.length()).trim();    
			}
		}catch(Exception ex){
			throw new FrameworkException("Unable to retrive the commandName stored in the notes field of the WebReport: " + ex.toString());
		}
		return commandName;
	}

	
	public ArrayList getPolicyNames(Context context, String typeSymbolicName)
			throws FrameworkException {

		ArrayList policyList = new ArrayList();
		String sResult = "";
		StringTokenizer st = null;
		try {
			MQLCommand mql = new MQLCommand();
			String sCommand = "print type $1 select $2 dump $3";
			// The "|" dump separator is split below. StringTokenizer skips empty tokens, so an
			// empty result gives an empty list.
			mql.executeCommand(context, sCommand, new String[]{ typeSymbolicName, "policy","|"});
			sResult = mql.getResult().trim();
			st = new StringTokenizer(sResult, "|");

			while (st.hasMoreTokens()) {
				policyList.add(st.nextToken());
			}

		} catch (Exception e) {
			throw new FrameworkException(
					"Unable to get the Policy Names : " + e.toString());
		}

		return policyList;
	}

	
	public ArrayList getStateNames(Context context, String policyName)
			throws FrameworkException {

		ArrayList stateList = new ArrayList();
		String sResult = "";
		StringTokenizer st = null;
		String sCommand = "";

		try {
			MQLCommand mql = new MQLCommand();
			sCommand = "print policy $1 select $2 dump $3";
			// Same parsing as getPolicyNames: an empty result yields no states.
			mql.executeCommand(context,sCommand,new String[]{policyName,"state","|"});
			sResult = mql.getResult();
			st = new StringTokenizer(sResult.trim(), "|");

			while (st.hasMoreTokens()) {
				stateList.add(st.nextToken());
			}
		} catch (Exception e) {
			throw new FrameworkException(
					"Unable to get the state names : " + e.toString());
		}

		return stateList;
	}

	
	public static StringList getWebReportObjects(Context context)
			throws FrameworkException {

		StringList webReportObjects = new StringList();
		try {
			MQLCommand mql = new MQLCommand();
			mql.executeCommand(context, "list webreport");
			String sError = mql.getError();
			// Any MQL error text aborts the listing instead of returning partial names.
			if (sError.length() != 0) {
				throw new MatrixException(sError);
			}
			String sResults = mql.getResult();
			if (sResults != null && sResults.length() > 0) {
				BufferedReader rd = new BufferedReader(new StringReader(
						sResults));
				String sLine = " ";
				try {
					// One report name per line. A blank line is added as "" after trimming.
					while ((sLine = rd.readLine()) != null) {
						webReportObjects.addElement(sLine.trim());

					}
				} catch (Exception ex) {
					throw new FrameworkException(
							"Unable to Get webreports : " + ex.toString());
				}
			}

		} catch (Exception e) {
			throw new FrameworkException(
					"Unable to Get webreports : " + e.toString());
		}

		return webReportObjects;
	}

	
	public static StringList getWebReportObjects(Context context,
			String commandName) throws FrameworkException {

		StringList webReportObjects = new StringList();
		try {

			MQLCommand mql = new MQLCommand();

			mql.executeCommand(context, "list webreport");
			String sError = mql.getError();
			if (sError.length() != 0) {
				throw new MatrixException(sError);
			}
			String sResults = mql.getResult();
			if (sResults != null && sResults.length() > 0) {
				BufferedReader rd = new BufferedReader(new StringReader(
						sResults));
				String sLine = " ";
				try {
					while ((sLine = rd.readLine()) != null) {
						String testLine = sLine.trim();
						// Each listed report is opened under the current user. It is kept only
						// when the value of its first "key=value;" notes entry equals commandName.
						// A null commandName throws and is rethrown as a FrameworkException.
						String tempcommand = getCommandName(context,
								testLine, commandName);
						if (commandName.equals(tempcommand)) {

							webReportObjects.addElement(testLine);
						}

					}
				} catch (Exception ex) {
					throw new FrameworkException(
							"Unable to Get all webreports : " + ex.toString());
				}

			}

		} catch (Exception e) {
			throw new FrameworkException(
					"Unable to Get webreports : " + e.toString());
		}

		return webReportObjects;
	}

	
	public static WebReportList getWebReportObjects(Context context,
			String reportType, StringList fileFormatTypes, String showWebReport)
			throws FrameworkException {

		WebReportList webReportObjectsTemp = new WebReportList();
		WebReportList webReportObjects = new WebReportList();

		try {
			WebReportList webreportlist;

			// Only "All", "Owned" and "Shared" are recognised, case-insensitively. A null
			// fileFormatTypes selects the overload without formats, and any other value falls back
			// to the owned list without formats.
			if (showWebReport != null
					&& !"null".equalsIgnoreCase(showWebReport)
					&& !"".equalsIgnoreCase(showWebReport)
					&& showWebReport.equalsIgnoreCase("All")
					&& fileFormatTypes != null) {
				webreportlist = WebReport.getWebReports(context, true,fileFormatTypes, false);
			} else if (showWebReport != null
					&& !"null".equalsIgnoreCase(showWebReport)
					&& !"".equalsIgnoreCase(showWebReport)
					&& showWebReport.equalsIgnoreCase("All")) {
				webreportlist = WebReport.getWebReports(context, true, false);
			} else if (showWebReport != null
					&& !"null".equalsIgnoreCase(showWebReport)
					&& !"".equalsIgnoreCase(showWebReport)
					&& showWebReport.equalsIgnoreCase("Owned")
					&& fileFormatTypes != null) {
				webreportlist = WebReport.getWebReports(context, false, fileFormatTypes, false);
			} else if (showWebReport != null
					&& !"null".equalsIgnoreCase(showWebReport)
					&& !"".equalsIgnoreCase(showWebReport)
					&& showWebReport.equalsIgnoreCase("Owned")) {
				webreportlist = WebReport.getWebReports(context, false, false);
			} else if (showWebReport != null
					&& !"null".equalsIgnoreCase(showWebReport)
					&& !"".equalsIgnoreCase(showWebReport)
					&& showWebReport.equalsIgnoreCase("Shared")
					&& fileFormatTypes != null) {

				WebReportList allList = WebReport.getWebReports(context, true,
						fileFormatTypes, false);

				WebReportList ownedList = WebReport.getWebReports(context,
						false, fileFormatTypes, false);

				// reports whose owner differs from the owner of the user's own reports
				WebReportList sharedList = new WebReportList();
				// A report is kept when at least one owned report has a different owner. An empty
				// owned list therefore yields an empty shared list. The contains check keeps each
				// report once, at the cost of a scan per match.
				for (Iterator webITr = allList.iterator(); webITr.hasNext();) {
					WebReport ele = (WebReport) webITr.next();
					String owner = ele.getOwner();

					for (Iterator objItr = ownedList.iterator(); objItr.hasNext();) {
						WebReport webele = (WebReport) objItr.next();

						if (!webele.getOwner().equals(owner))
							if (!sharedList.contains(ele))
								sharedList.add(ele);

					}

				}
				webreportlist = sharedList;

			} else if (showWebReport != null
					&& !"null".equalsIgnoreCase(showWebReport)
					&& !"".equalsIgnoreCase(showWebReport)
					&& showWebReport.equalsIgnoreCase("Shared")) {

				WebReportList allList = WebReport
						.getWebReports(context, true, false);

				WebReportList ownedList = WebReport.getWebReports(context,
						false, false);

				WebReportList sharedList = new WebReportList();
				for (Iterator webITr = allList.iterator(); webITr.hasNext();) {
					WebReport ele = (WebReport) webITr.next();
					String owner = ele.getOwner();

					for (Iterator objItr = ownedList.iterator(); objItr.hasNext();) {
						WebReport webele = (WebReport) objItr.next();

						if (!webele.getOwner().equals(owner))
							if (!sharedList.contains(ele))
								sharedList.add(ele);

					}

				}
				webreportlist = sharedList;

			} else {
				webreportlist = WebReport.getWebReports(context, false, false);

			}

			// Each report is opened just to read its type, which is matched case-insensitively.
			// The string "null" means no type filter.
			if (reportType != null && !"".equals(reportType) && !"null".equalsIgnoreCase(reportType)) {
				for (Iterator webItr = webreportlist.iterator(); webItr.hasNext();) {
					WebReport web = (WebReport) webItr.next();
					web.open(context);
					String webReportType = web.getReportType();
					web.close(context);

					if(reportType.equalsIgnoreCase(webReportType)){
						webReportObjects.add(web);
					}
				}
				webreportlist = webReportObjects;

			}
			return webreportlist;
		} catch (Exception e) {
			throw new FrameworkException("Unable to Get webreports : " + e.toString());
		}
	}

	public String getReportTitle(Context context, String customReportName)
			throws FrameworkException {
		String resultsTitle = "";
		try {
			String notes = "";
			if (customReportName != null) {
				MQLCommand mql = new MQLCommand();
				String command = "print webreport $1 user $2 select $3";
				String owner = context.getUser();
				mql.executeCommand(context, command, new String[]{customReportName, owner, "notes"});
				String resultString = mql.getResult();
				String sError = mql.getError();
				if (sError.length() != 0) {
					throw new MatrixException(sError);
				}
				if (resultString != null && resultString.length() > 0) {
					notes = resultString;
					// the title is the value after "le=" up to the first ";"
					resultsTitle = notes.substring(notes.indexOf("le=") + 3,notes.indexOf(";")).trim();
				}
			}

		} catch (Exception e) {
			throw new FrameworkException("Unable to Get Report title : "+ e.toString());
		}
		return resultsTitle;

	}

	
	/**
	 * Example: "Q" with value 2 gives a date six months before now. An unknown unit returns the
	 * current time, a negative value moves forward, and a null unit throws NullPointerException.
	 */
	public Date computeFromDate(String duration, int value) {
		Calendar xx = Calendar.getInstance();
		Date d;
		
		if (duration.equalsIgnoreCase("Y")) {
			xx.add(Calendar.YEAR, -value);
		} else if (duration.equalsIgnoreCase("M")) {
			xx.add(Calendar.MONTH, -value);
		} else if (duration.equalsIgnoreCase("W")) {
			xx.add(Calendar.DATE, -7 * value);
		} else if (duration.equalsIgnoreCase("Q")) {
			xx.add(Calendar.MONTH, -3 * value);
		}
		d = xx.getTime();
		return d;

	}

	
	public static String getOwner(Context context, String objectName)
			throws FrameworkException {
		WebReport resultsObject = null;
		String owner = "";
		try {

			resultsObject = new WebReport(objectName);
			resultsObject.open(context);
			owner = resultsObject.getOwner();
			resultsObject.close(context);

		} catch (Exception ex) {
			// A failure with blank text is swallowed, returning the empty owner.
			if(ex.toString() != null && ex.toString().trim().length() > 0)
				throw new FrameworkException("MetricsReports.java unable to get the owner:" + ex.toString().trim());
		}
		return owner;
	}

	
	public static String getCompletedInDuration(Context context, String customReportName, String owner, String language,
			String customReportTitle) throws FrameworkException {

		WebReport resultsObject = null;
		String completedInDuration = "";
		long duration = 0;

		int i = 0;
		IntList completedInDurationlist = new IntList();
		try {

			if (customReportName != null && !"".equals(customReportName)) {
				resultsObject = new WebReport(customReportName, owner);
				resultsObject.open(context);
				resultsObject.setReportType(language);
				completedInDurationlist = resultsObject.getArchives(context, true);		
				
				// The archive count is passed as the archive index. When it is still 0 at failure,
				// the error is wrapped in WebreportException rather than FrameworkException.
				i = completedInDurationlist.size();
				duration = resultsObject.getArchiveDuration(context, i);

			}

			else {
				// With no saved report name, the report is looked up by the built name ".emx" +
				// language + title under the current user.
				resultsObject = new WebReport(".emx" + language + customReportTitle, context.getUser());
				resultsObject.open(context);
				resultsObject.setReportType(language);
				completedInDurationlist = resultsObject.getArchives(context, true);		
				
				i = completedInDurationlist.size();
				duration = resultsObject.getArchiveDuration(context, i);
			}
			completedInDuration = new Long(duration).toString();

			resultsObject.close(context);
			completedInDuration = getCorrectedFormat(completedInDuration);

		} catch (Exception ex) {
			if (i == 0){
			  throw new WebreportException(ex);	
			}	
			else{
				// An exception with blank text is swallowed, and the method returns whatever was
				// set before the failure.
				if(ex.toString() != null && ex.toString().trim().length() > 0)
	                throw new FrameworkException("MetricsReports.java unable to get the time taken to run a webreport:"+ ex.toString().trim());
			}

		}
		return completedInDuration;
	}

	
	public static String getCompletedInDuration(Context context,
			String customReportName, int archiveLength)
			throws FrameworkException {

		WebReport resultsObject = null;
		String completedInDuration = "";
		long duration = 0;
		try {

			resultsObject = new WebReport(customReportName, context.getUser());
			resultsObject.open(context);
			duration = resultsObject.getArchiveDuration(context, archiveLength);
			
			completedInDuration = new Long(duration).toString();

			resultsObject.close(context);
			completedInDuration = getCorrectedFormat(completedInDuration);

		} catch (Exception ex) {
			// A failure with archiveLength 0 becomes a WebreportException, and any other failure a
			// FrameworkException.
			if (archiveLength == 0){
			  throw new WebreportException(ex);
			}
			else{
				if(ex.toString() != null && ex.toString().trim().length() > 0)
					throw new FrameworkException("MetricsReports.java unable to get the time taken to run a webreport:"
								+ ex.toString().trim());
			}
		}
		return completedInDuration;
	}

	
	public static String getLastRunDetails(Context context,
			String customReportName, String owner, String language, String reportOrResultView, String customReportTitle)
			throws FrameworkException {

		WebReport resultsObject = null;
		String lastRunDetails = "";
		int i = 0;
		IntList resultsCreatedlist = new IntList();

		try {
			// A null view throws before the archive count is read, so it surfaces as a
			// WebreportException.
			if (reportOrResultView.equalsIgnoreCase("reportView")) {

				resultsObject = new WebReport(customReportName, owner);
				resultsObject.open(context);

				resultsCreatedlist = resultsObject.getArchives(context, true);

				i = resultsCreatedlist.size();

				lastRunDetails = resultsObject.getArchiveCreated(context, i);
				resultsObject.close(context);

			} else {

				// The literal string "null" counts as no name, like null and "".
				if (customReportName != null && !customReportName.equals("")
						&& !customReportName.equals("null")) {
					resultsObject = new WebReport(customReportName, owner);
				} else {
					resultsObject = new WebReport(".emx" + language + customReportTitle, context.getUser());
				}
				// Here the report type is set before open, whereas the reportView branch never
				// sets it.
				resultsObject.setReportType(language);
				resultsObject.open(context);
				resultsCreatedlist = resultsObject.getArchives(context, true);

				i = resultsCreatedlist.size();
				lastRunDetails = resultsObject.getArchiveCreated(context, i);

				resultsObject.close(context);

			}

		} catch (Exception e) {
			if (i == 0){
				throw new WebreportException(e);
			}else{
				throw new FrameworkException(" Cannot get Last Run time "+ e.toString());
			}
				
		}
		return lastRunDetails;
	}

  
	public static String getLastRunDetails(Context context, String customReportName) throws FrameworkException{
		WebReport resultsObject = null;
		String lastRunDetails = "";
		try{
			resultsObject = new WebReport(customReportName);
			resultsObject.open(context);
			lastRunDetails = resultsObject.getResultCreated(context);
			resultsObject.close(context);
		}catch(Exception e){
			throw new FrameworkException(" Cannot get Last Run time "+ e.toString());
		}	
		return lastRunDetails;
	}
	
	
	
	public void removeReportData(String sReportID) {
		// Null or empty ids are ignored, and removing an absent id changes nothing.
		if (sReportID != null && sReportID.length() > 0) {
			if (_uiReportData.get(sReportID) != null) {
				_uiReportData.remove(sReportID);
			}
		}
	}

	
	public void setResultsData(String key, Map value) throws FrameworkException {
		_uiReportData.put(key, value);
	}

	
	public TreeMap getResultsData(String key) {
		// The cast makes callers store TreeMap values through setResultsData. Any other Map is
		// accepted on put but throws ClassCastException here.
		return (TreeMap) _uiReportData.get(key);
	}

	
	public static void deleteReport(Context context, String customReportTitle,
			String customReportName) throws FrameworkException {
		String owner = context.getUser();
		WebReport resultsObject = null;
		MQLCommand mql = new MQLCommand();
		try {
			// The title "last" is never deleted. A report whose metrics_InUse property is "true"
			// is refused, and that refusal is rethrown with the "deleteReport failed" prefix.
			if (customReportTitle != null && !customReportTitle.equals("")
					&& !customReportTitle.equals("last")) {
				String result = getWebReportProperty(context,
						customReportTitle, owner, "metrics_InUse");
				String inUseInfo = EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", context.getLocale(), "emxMetrics.AlertMsg.ReportInUse");
				if (result != null && "true".equalsIgnoreCase(result)) {
					throw new  FrameworkException(inUseInfo);
				}
				// The delete is by title, bound as a parameter.
				mql.executeCommand(context, "delete webreport $1", new String[]{customReportTitle});
			}

		} catch (Exception ex) {
			throw new FrameworkException("deleteReport failed: " + ex.toString());
		}
	}

	
	public void removeReportDialogData(String sReportID) {
		if (sReportID != null && sReportID.length() > 0) {
			if (_uiDialogData.get(sReportID) != null) {
				_uiDialogData.remove(sReportID);
			}
		}
	}

	
	
	
	public static String getParamDataFromNotesXML(String notes, String param) throws FrameworkException {
		String paramValue = "";
		String reportData = "";
		HashMap returnMap = separateXMLFromNotes(notes);
	
		// A non-empty map means the notes held separable XML, and only its URL-decoded XML part is
		// parsed. Otherwise the whole notes string is decoded and parsed as XML.
		if(returnMap.size() != 0){
			String nonXMLData = (String) returnMap.get("Non-XMLContent");
			String XMLData = (String) returnMap.get("<XML-DATA>");
			reportData = FrameworkUtil.decodeURL(XMLData, "UTF-8");
			// The cut also drops the character just before the first "|". A "|" at index 0 is not
			// cut, since the test is greater than zero.
			if(reportData.indexOf("|")>0)
			   reportData = reportData.substring(0, reportData.indexOf("|")-1);
		}
		else{
			reportData = FrameworkUtil.decodeURL(notes, "UTF-8");
		}
	    
		HashMap hmTemp = new HashMap();
		SAXBuilder builder = new SAXBuilder(); 
		// Any DOCTYPE in the notes makes the parse fail, and that failure becomes a
		// FrameworkException below.
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		try{
			StringReader strReader = new StringReader(reportData);
			  
			Document doc = builder.build(strReader);
			Element rootElement = doc.getRootElement();
			Iterator iterator= rootElement.getChildren("param").iterator();				 
			while(true){
				if(!iterator.hasNext()) {		
					break;		
				}
				Element e=(Element)iterator.next();			
				// getAttribute returns null when a param has no name attribute, so such a param
				// throws here and surfaces as a FrameworkException. Only the first param whose
				// name matches is read, and the result stays "" when none matches.
				if(e.getAttribute("name").getValue().equals(param)){
					paramValue = e.getText();
					break;
				}
			}
		}catch(Exception e){
			if(e.toString() != null && e.toString().trim().length() > 0)
				throw new FrameworkException("MetricsReports.java unable to retrieve the parameters data from the notes field:" + e.toString().trim());
		}
		return paramValue;
    }



    /**
     * This method is used to replace the text of the param element whose 'name' attribute matches the supplied name.
     * The contents of notes is located with in the XML Content
     * @param notesValue
     * @param name
     * @param data
     * @throws FrameworkException
     */

    public static String setParamDataToNotesXML(String notesValue, String name, String data) throws FrameworkException{


        XMLOutputter xmlOutputter = new XMLOutputter();
        StringWriter stringWriter = new StringWriter();
        String encodedNotes="";
        String nonXMLContentEncoded="";
        HashMap notesNXMLContent = separateXMLFromNotes(notesValue);
        StringBuffer newNotes;
        if(!(notesNXMLContent.size()==0))
        {
          // The non-XML part is kept as stored, without URL decoding.
          nonXMLContentEncoded = (String) notesNXMLContent.get("Non-XMLContent");
          notesValue = (String) notesNXMLContent.get("<XML-DATA>");
          notesValue = FrameworkUtil.decodeURL(notesValue,"UTF-8");
          // Text from the '|' that processWebReport appends onward is cut off before parsing,
          // together with the one character before the '|'. Only the marker form is trimmed this
          // way.
          int indexForSemi = notesValue.indexOf("|");
          if(indexForSemi > 0)
          {
              notesValue = notesValue.substring(0,indexForSemi-1);
          }
        }
        else
        {
            notesValue = FrameworkUtil.decodeURL(notesValue,"UTF-8");
        }


        SAXBuilder saxBuilder = new SAXBuilder();
        saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities",false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

        try
        {
            Document jdomDocument = saxBuilder.build(new StringReader(notesValue));
            Element rootElement = jdomDocument.getRootElement();

            @SuppressWarnings("unchecked")
            List<Element> paramElementList = rootElement.getChildren( "param" );

            // Only the first param with a matching name is changed; a param without a name
            // attribute throws, and with no match the document is written back unchanged.
            for(Element element:paramElementList ) {
                if((element.getAttribute("name").getValue()).equals(name)) {
                    element.setText(data);
                    break;
                }
            }
            xmlOutputter.output(jdomDocument,stringWriter);
        }
        catch (Exception exception) {
            // Throwable.toString always includes the class name, so every exception is rethrown as
            // FrameworkException.
            if (exception.toString() != null && exception.toString().trim().length()>0) {
                throw new FrameworkException("MetricsReports.java unable to separate the contents of notes field from XML:" + exception.toString().trim());
            }
        }


        encodedNotes = FrameworkUtil.encodeURL(stringWriter.toString(), "UTF-8");
        // In marker form the result is rebuilt as the kept non-XML text, ";<XML-DATA>=" and the
        // re-encoded XML; otherwise only the encoded XML is returned.
        if(!(notesNXMLContent.size() ==0)){
            newNotes = new StringBuffer(nonXMLContentEncoded); 
            newNotes.append(";").append("<XML-DATA>").append("=").append(encodedNotes);  
            encodedNotes = newNotes.toString();
        }
    return encodedNotes;

    }

    /**
     * This method is used to separate the contents of notes field that are not in XML format from XML Format 
     * @param notesValue
     */
    public static HashMap separateXMLFromNotes(String notesValue)  throws FrameworkException
    {
            HashMap uncompatibleXMLFormat = new HashMap();
            try{
            int xmlIndex=0;
            xmlIndex = notesValue.indexOf("<XML-DATA>");

            // Without the marker the map stays empty, which setParamDataToNotesXML takes to mean
            // the whole value is encoded XML.
            if(xmlIndex != -1){
            // The text before the marker loses the one character just before it, the separator
            // that setParamDataToNotesXML writes back as ";". A marker at index 0 makes substring
            // fail, giving FrameworkException.
            uncompatibleXMLFormat.put("Non-XMLContent",notesValue.substring(0, (xmlIndex-1)).trim());
            // "<XML-DATA>=" is 11 characters, so the XML part starts right after the '='.
            uncompatibleXMLFormat.put("<XML-DATA>",notesValue.substring(notesValue.indexOf("<XML-DATA>=")+11, notesValue.length()).trim());
            }
            }catch(Exception ex)
            {
                    throw new FrameworkException("MetricsReports unable to separate the contents of notes field from XML " +ex.toString());
            }
            return uncompatibleXMLFormat;
    }

    /**
     * This method will process a web report based on the input parameters
     * @param context
     * @param inputMap
     * @param user
     * @throws Exception
     */
    public Map processWebReport(Context context, HashMap inputMap,String user) throws Exception {

        MapList returnResultsList = new MapList();
        Map webReportsMap = new TreeMap();

        String tempOwner = context.getUser();
        String notesValue = "";

        String timeStamp;
        String refreshMode="";

        StringBuffer tempResultName = new StringBuffer();
        StringBuffer tempLabelOfResult = new StringBuffer();
        Object objectState;
        Object mqlOutput = null;
        Object inputOid = null;

        //Extract parameters passed in the inputMap
        String mode       = (String)inputMap.get("mode");
        String searchCriteria = (String)inputMap.get("searchcriteria");
        String webReportName = (String)inputMap.get("webreportname");
        String reportType = (String)inputMap.get("reporttype");
        timeStamp         = (String)inputMap.get("timestamp");
        refreshMode       = (String)inputMap.get("refreshMode");
        String displayFormat = (String)inputMap.get("displayformat");

        // If the above 'webreportname' is not given i.e. the
        // report has not been saved then it needs to be given
        // a name.
        tempResultName.append(".emx");
        // For example reportType "A" and timeStamp "42" give ".emxA42"; the label below would be
        // ".emx42".
        tempResultName.append(reportType);
        tempResultName.append(timeStamp);

        tempLabelOfResult.append(".emx");
        tempLabelOfResult.append(timeStamp);

        ExpressionList groupByList = (ExpressionList)inputMap.get("groupByExprList");
        ExpressionList dataList    = (ExpressionList)inputMap.get("dataExprList");

        WebReport webReport      = null;
        WebReport tempWebReport  = null;
        WebReport tempWebReport1 = null;
        WebReport tempWebReport2 = null;
        WebReport tempWebReport3 = null;
        Object archive = null;

        WebReportSummary summaryObject1 = new WebReportSummary("Column Summary");
        WebReportSummary summaryObject2 = new WebReportSummary("Row Summary");
        WebReportSummary summaryObject3 = new WebReportSummary("Total Summary");


        IntList columnSummaryGroupIntList=new IntList();
        columnSummaryGroupIntList.addElement(new Integer("1"));
        summaryObject2.setGroupbyList(columnSummaryGroupIntList);

        IntList wrColumnSummaryGroupIntList=new IntList();
        WebReportSummaryList webReportSummaryList=new WebReportSummaryList();


        // Row Summary always groups on the first group-by expression; Column Summary, grouped on
        // the second, is added only with more than one group-by expression. The list order is Row,
        // then Column, then Total Summary last.
        if(groupByList!=null && groupByList.size()>1)   {
            wrColumnSummaryGroupIntList.addElement(new Integer("2"));
            summaryObject1.setGroupbyList(wrColumnSummaryGroupIntList);
            webReportSummaryList.addElement(summaryObject2);
            webReportSummaryList.addElement(summaryObject1);
        }
        else {
            webReportSummaryList.addElement(summaryObject2);
        }
         webReportSummaryList.addElement(summaryObject3);

        try  {
            // Any exception in the branches below, a null mode included, is swallowed and an empty
            // map is returned, so callers cannot tell an error from an empty result.
            if(mode.equals("criteriaUpdate"))   {
                webReport = new WebReport(webReportName,user);

                webReport.open(context);

                webReport.setSearchCriteria(searchCriteria);
                webReport.setGroupbyList(groupByList);
                webReport.setDataList(dataList);
                webReport.setSummaryList(webReportSummaryList);

                webReport.update(context);
                webReport.close( context);

            }

            else if(mode.equals("reportDisplay"))   {

              // The ".last" report of the current user supplies the notes passed to evaluate.
              tempWebReport3 = new WebReport(".last" + reportType, tempOwner);
                tempWebReport3.open(context);
                notesValue = tempWebReport3.getNotes();

                // An empty name evaluates an unsaved report under the temporary name and the
                // current user; a null name throws here.
                if (webReportName.equals("")){
                    tempWebReport = new WebReport(tempResultName.toString(),tempOwner);
                   }
                else if (webReportName != null && !webReportName.equals("") && !"null".equalsIgnoreCase(webReportName)){
                    tempWebReport = new WebReport(webReportName,user);
                }


                tempWebReport.open(context);
                // Only the user's own report is rewritten, and only when its criteria or display
                // format changed. For another owner the report stays as stored and the new
                // criteria travel in the notes after a '|'.
                if (tempOwner.equals(user))   {

                    String previousCriteria = prepareCriteriaString(tempWebReport.getSearchCriteria(), tempWebReport.getGroupbyList(), tempWebReport.getDataList());
                    String newCriteria    = prepareCriteriaString(searchCriteria, groupByList, dataList);
                    String prevDisplayFormat = "";
                    if(webReportName != null && !("").equals(webReportName) && !"null".equalsIgnoreCase(webReportName)){
                    	// The display format is looked up only for a saved report; for an unsaved
                    	// one "" is compared with displayFormat.
                    	prevDisplayFormat = getDisplayFormat(context,webReportName,user,reportType,timeStamp);
                   }
                    if(!previousCriteria.equals(newCriteria) || !prevDisplayFormat.equals(displayFormat))  {


                        tempWebReport.setReportType(reportType);
                        tempWebReport.setSearchCriteria(searchCriteria);
                        tempWebReport.setGroupbyList(groupByList);
                        tempWebReport.setDataList(dataList);
                        tempWebReport.setSummaryList(webReportSummaryList);
                        tempWebReport.update(context);
                    }
                }
                else  {
                    StringBuffer newNotes = new StringBuffer(notesValue);
                    newNotes.append("|");
                    newNotes.append(prepareCriteriaString(searchCriteria, groupByList, dataList));
                    notesValue = newNotes.toString();
                }
                objectState  =  tempWebReport.evaluate( context, true, true, true, false ,true,tempLabelOfResult.toString(),notesValue);
                if(objectState !=null && !objectState.equals("")) {
                    webReportsMap = readResultXML((String)objectState,timeStamp);
                    // Summaries are read only when the result has grouped values.
                    if(webReportsMap!=null && webReportsMap.size()>0)
                    {
                        Map summaryMap=readSummaryXML((String)objectState);
                        webReportsMap.put("SummaryResultsList",summaryMap);
                    }
                }

                tempWebReport.getArchivesByLabel(context,tempLabelOfResult.toString(),true);

               tempWebReport.close( context );

            }
            else if(mode.equals("reportView") && "true".equalsIgnoreCase(refreshMode) )   {

            // Re-evaluates the saved report with its own stored criteria, appended to its notes
            // after a '|'.
            tempWebReport = new WebReport(webReportName,user);
            tempWebReport.open(context);
            notesValue = tempWebReport.getNotes();

            StringBuffer newNotes = new StringBuffer(notesValue);
            newNotes.append("|");
            newNotes.append(prepareCriteriaString(tempWebReport.getSearchCriteria(), tempWebReport.getGroupbyList(), tempWebReport.getDataList()));
            notesValue = newNotes.toString();

            objectState = tempWebReport.evaluate(context, true, true, true, false,true,tempLabelOfResult.toString(),notesValue);
            webReportsMap = readResultXML((String)objectState, timeStamp);
            if(webReportsMap!=null && webReportsMap.size()>0) {
                Map summaryMap=readSummaryXML((String)objectState);
                webReportsMap.put("SummaryResultsList",summaryMap);
            }
           }
            else if(mode.equals("reportView"))     {
             // A plain view reads the stored result without evaluating, and only when one exists.
             if (hasResult(context, webReportName, user))  {
                    tempWebReport1 = new WebReport(webReportName,user);

                    String result = tempWebReport1.getResult(context);
                    if(result !=null && !result.equals("")) {

                    webReportsMap = readResultXML(result,timeStamp);

                    if(webReportsMap!=null && webReportsMap.size()>0)
                    {
                        Map summaryMap=readSummaryXML(result);
                        webReportsMap.put("SummaryResultsList",summaryMap);
                    }
                 }
                }
            }
        }

        catch( Exception ex)  {
            webReportsMap = new TreeMap();
        }

        return webReportsMap;
    }

    /**
     * This method is used to read the values from the Result XML of the webreport
     * @param strResults
     * @param timeStamp
     * @throws Exception
     */
    public Map readResultXML(String strResults,String timeStamp) throws Exception   {

        SAXBuilder saxBuilder = new SAXBuilder();
        saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities",false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

        MapList fullListOfRelData = new MapList();

        Map resultValuesMap = new TreeMap();

        try {
            Document jdomDocument = saxBuilder.build( new StringReader(strResults) );
            Element rootElement = jdomDocument.getRootElement();

            HashMap totalXMLContent = new HashMap();
            List result = rootElement.getChildren("webreportResult");
            // Each missing level yields an empty map, except an empty resultData list, which
            // throws and becomes FrameworkException.
            if(result!=null && result.size()>0){
              Element arrayWebReportIColumns = (Element)result.get(0);
                if(arrayWebReportIColumns!=null){
                    List result2 = arrayWebReportIColumns.getChildren("busResultData");
                    if(result2!=null && result2.size()>0){
                        Element arrayBusResultDataIResultData = (Element)result2.get(0);

                        if(arrayBusResultDataIResultData!=null) {

                            List result3 = arrayBusResultDataIResultData.getChildren("resultData");
                            Element arrayITimeCurrent = (Element)result3.get(0);
                            if(arrayITimeCurrent!=null){
                                Element objectCount = (Element)arrayITimeCurrent.getChild("objectCount");
                                String objectCountString="";
                                // Grouping values are read only when objectCount is present.
                                if(objectCount!=null) {
                                 totalXMLContent.put("ObjectCount", objectCount.getText());
                                 Element groupingList=(Element)arrayITimeCurrent.getChild("groupingList");
                                 if(groupingList!=null) {
                                     resultValuesMap = readGroupList(groupingList);
                                 }
                                }
                            } //ArrayityimeCurrent
                         } //arrayBusResultDataIResultData
                   } //result2
                 }//arrayWebReportIColumns
            }//result
        }
        catch (Exception exception) {
            if (exception.toString() != null && exception.toString().trim().length()>0) {
                throw new FrameworkException("MetricsReports.java unable read the complete results XML file:" + exception.toString().trim());
            }

        }

        return resultValuesMap;
    }


    /**
     * This method reads the information within the groupingList, descending into nested
     * groupingList elements.
     * @param elementGroupingList
     * @throws Exception
     */
     public Map readGroupList(Element elementGroupingList) throws Exception{

          Map groupListMap = new TreeMap();

         try{

         String temp = "";
         String temp1 = "";
           Element tempElement;

           int i =1;

           List<Element> groupingList = elementGroupingList.getChildren();
           for (Element element:groupingList ) {
           Map cellValuesMap = new TreeMap();

            Element childGroupListCurrent = (Element)element.getChild("groupingList");
            if(childGroupListCurrent!=null) {
                // A nested group's map mixes the child's numbered entries with the named keys
                // ObjectCount, ConstOperand and CellNumber.
                cellValuesMap = readGroupList(childGroupListCurrent);
                temp=(element.getChild("objectCount").getText());
                tempElement = element.getChild("constOperand");
                temp1 = ((Element)tempElement.getChildren().get(0)).getText();
                cellValuesMap.put("ObjectCount",temp);
                cellValuesMap.put("ConstOperand",temp1);
            }
            else {
                Element childValueListCurrent = (Element)element.getChild("dataValueList");
                if(childValueListCurrent!=null) {
                    // A leaf group holds its data values keyed by the "which" text.
                    cellValuesMap = readValueList(childValueListCurrent);
                }
            }
            Element childCellNumberCurrent = (Element)element.getChild("cellNumber");
               if(childCellNumberCurrent!=null){
                cellValuesMap.put("CellNumber",(childCellNumberCurrent.getText()));
               }
               // Every child must carry objectCount and a constOperand with at least one child
               // element, or a FrameworkException results. For nested groups these two entries are
               // written again with the same values.
               temp=(element.getChild("objectCount").getText());
               tempElement = element.getChild("constOperand");
               temp1 = ((Element)tempElement.getChildren().get(0)).getText();
               cellValuesMap.put("ObjectCount",temp);
               cellValuesMap.put("ConstOperand",temp1);

               // Keys are "1","2",... in child order. A TreeMap sorts them as strings ("10" before
               // "2"), so readers look entries up by number rather than iterating.
               groupListMap.put(i+"",cellValuesMap);
            i++;
            }
        }
        catch (Exception exception) {
            if (exception.toString() != null && exception.toString().trim().length()>0) {
                throw new FrameworkException("MetricsReports.java unable to read the values by traversing throught the groupinglist field:" + exception.toString().trim());
            }

        }
          return  groupListMap;
     }

    /**
     * This method is used to read the contents of the SummaryList XML of the Result WebReport
     * @param strResults
     * @throws Exception
     */
    public Map readSummaryXML(String strResults)throws Exception   {

            SAXBuilder saxBuilder = new SAXBuilder();
            saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities",false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

            MapList fullListOfRelData = new MapList();

            Map resultValuesMap = new TreeMap();

        try {

            // Null or empty input gives an empty map; otherwise every level down to resultData
            // must exist, or a FrameworkException results.
            if(strResults!=null && !"".equals(strResults)) {
                Document jdomDocument = saxBuilder.build( new StringReader(strResults) );
                Element rootElement = jdomDocument.getRootElement();

                List result = rootElement.getChildren("webreportResult");
                Element arrayWebReportIColumns = (Element)result.get(0);
                List result2 = arrayWebReportIColumns.getChildren("busResultData");
                Element arrayBusResultDataIResultData = (Element)result2.get(0);
                List resultRD = arrayBusResultDataIResultData.getChildren("resultData");
                Element arrayITimeCurrent = (Element)resultRD.get(0);
                String objectCount=arrayITimeCurrent.getChild("objectCount").getText();
                List summaryList = arrayITimeCurrent.getChildren("summaryResultList");
                if(summaryList != null && summaryList.size() > 0) {
                List<Element> summaryListChild=(List<Element>) ((Element) summaryList.get(0)).getChildren("summaryResult");
                if(summaryListChild !=null )
                    for(Element element:summaryListChild) {
                        String name =(((Element)element.getChildren("name").get(0)).getText());
                        Element temp=element.getChild("groupingList");
                        Map groupListMap = new TreeMap();
                        if(temp!=null) {
                            // Rekeys the summary groups by their constant operand.
                            groupListMap=(TreeMap)convertSummaryMapToTabFormatCompatible((TreeMap)readGroupList(temp));
                           }
                        // Total Summary also gets its cell number and the overall object count;
                        // the names match the WebReportSummary names set in processWebReport, and
                        // a repeated name overwrites.
                        if(name.equalsIgnoreCase("Total Summary"))
                        {
                        groupListMap.put("CellNumber",element.getChild("cellNumber").getText());
                        groupListMap.put("ObjectCount",objectCount);

                        }
                        resultValuesMap.put(name,groupListMap);
                    }
                }
          }

        }
        catch (Exception exception) {
            if (exception.toString() != null && exception.toString().trim().length()>0) {
                throw new FrameworkException("MetricsReports.java unable read the complete results XML file:" + exception.toString().trim());
            }
        }
        return resultValuesMap;
    }
   /**
    * This method is used to convert the Summary Map data to a format which is used if the data grouping in Tabular Format
    * @param summaryMapFormat
    */

     private Map convertSummaryMapToTabFormatCompatible(Map summaryMapFormat){

     Map tabMapFormat=new TreeMap();
     if(summaryMapFormat!=null) {
        for(String key:(Set<String>)summaryMapFormat.keySet())
       {
           String valueMapKey= "";
           TreeMap valueMap = (TreeMap)summaryMapFormat.get(key);
           valueMapKey = (String)valueMap.get("ConstOperand");
           String cellNumber=(String)valueMap.get("CellNumber");
           String objectCount=(String)valueMap.get("ObjectCount");
           TreeMap valueMapTabbed = new TreeMap();
           valueMapTabbed.put("CellNumber",cellNumber);
           valueMapTabbed.put("ObjectCount",objectCount);

           // An empty operand is keyed as "-". Groups with the same operand overwrite each other,
           // the later key in string order winning; only CellNumber and ObjectCount are kept.
           if(valueMapKey.equals("")) {
               valueMapKey = "-";
           }

           tabMapFormat.put(valueMapKey,valueMapTabbed);
       }
       }
     return tabMapFormat;
     }
    /**
     * This method is used to read the values list of the result XML in the evaluated webreport
     * @param elementValueList
     * @throws Exception
     */
    public Map readValueList(Element elementValueList)throws Exception{


         Map returnMap = new TreeMap();
         try{

             List <Element> valueList = elementValueList.getChildren();
             for (Element element:valueList ) {
                 Element constOperand = element.getChild("constOperand");
                 Element real = constOperand.getChild("real");

                 // Only the "real" operand is read; a missing which, constOperand or real element
                 // gives FrameworkException, and a repeated "which" overwrites.
                 returnMap.put(element.getChild("which").getText(),real.getText());
             }
         } catch (Exception exception) {
            if (exception.toString() != null && exception.toString().trim().length()>0) {
                throw new FrameworkException("MetricsReports.java Unable to read the values of the data field:" + exception.toString().trim());
            }
         }
        return returnMap;
    }


    /**
     * This method is used to obtain the Map which has the key-value information required for the Chart display
     * 
     * @param context
     * @param resultOfTimeMap
     * @param periodType
     * @param fromDate
     * @param toDate
     * @param digitsAfterDecimal
     * @throws FrameworkException
     */
    @SuppressWarnings({ "rawtypes", "unchecked", "unused" })
	public Map getLifeCycleValuesMap(Context context,Map resultOfTimeMap,String periodType,Date fromDate,Date toDate,int digitsAfterDecimal) throws FrameworkException{

        String strLifeCycleRange="";
        String constOperand="";
        Map returnMap=new TreeMap();

        ArrayList listOfValues=new ArrayList();

        ArrayList listOfXAxisValues=new ArrayList();
        ArrayList listOfYAxisValues=new ArrayList();

        StringList listOfObjectCount = new StringList();
        StringList listOfCellNumber  = new StringList();
        ArrayList listOfPeriod=new ArrayList();

        // Any other periodType leaves listOfPeriod empty; with data present the Y-axis join below
        // then gets an empty buffer and throws.
        if (periodType.equalsIgnoreCase("W")) {
            listOfPeriod=getWeeksPerPeriod(context,fromDate,toDate);
        }
        else if (periodType.equalsIgnoreCase("M")) {
            listOfPeriod=getMonthsPerPeriod(context,fromDate,toDate);
        }
        else if (periodType.equalsIgnoreCase("Q")) {
            listOfPeriod=getQuartersPerPeriod(context,fromDate,toDate);
        }
        else if (periodType.equalsIgnoreCase("Y")) {
            listOfPeriod=getYearsPerPeriod(context,fromDate,toDate);
        }

        HashMap<String,String> mapOfObjectCountForXAxisValues = new HashMap<String,String>();
        HashMap<String,String> mapOfCellNumberForXAxisValues  = new HashMap<String,String>();
        
        HashMap mapOfXAxisNsValues=new HashMap();
        StringBuffer xAxisVal=new StringBuffer("");

        try {

        for(Object key: resultOfTimeMap.keySet())
        {
            if(!((String)key).equals("SummaryResultsList"))
            {
            Map rootMap = (TreeMap)resultOfTimeMap.get((String)key);
            String objectCount = (String)rootMap.get("ObjectCount");
            String constantOperand = (String)rootMap.get("ConstOperand");

            // rootMap holds numbered child groups "1".."n" plus ObjectCount and ConstOperand, so
            // size minus 2 is the child count; this assumes no CellNumber entry at this level.
            for(int i=1;i<=(rootMap.size()-2);i++)
            {
                Map valueMap = (TreeMap)rootMap.get(i+"");
                StringBuffer sb = new StringBuffer("");
                String tempObjectCount = (String)valueMap.get("ObjectCount");
                String tempCellNumber  = (String)valueMap.get("CellNumber");

                listOfObjectCount.add(tempObjectCount);
                listOfCellNumber.add(tempCellNumber);

                constOperand = (String)valueMap.get("ConstOperand");
                constOperand = buildXaxisLabel(context, constOperand, periodType);

                listOfXAxisValues.add(constOperand);

                // valueMap holds the numbered data values plus ObjectCount, ConstOperand and
                // CellNumber, so size minus 3 is the value count; the values must be keyed
                // "1".."n" by their "which" text.
                for(int j=1;j<=(valueMap.size()-3);j++) {

                strLifeCycleRange = (String)valueMap.get(j+"");
                sb.append(strLifeCycleRange);
                sb.append(",");
                }

                // Drops the trailing comma; a group with no data values leaves the buffer empty,
                // substring throws and a FrameworkException results.
                listOfValues.add(sb.toString().substring(0,sb.toString().length()-1));
            }

                // The number of data columns comes from the first value string; every later string
                // needs at least as many values, or the get(k) below throws.
                String firstValues = (String)listOfValues.get(0);
                int countTokens = new StringTokenizer(firstValues, ",").countTokens();
                for(int k=0;k<countTokens;k++)
                {
                    StringBuffer sb=new StringBuffer("");
                    Map mapOfXAxisValues = new HashMap();
            // Maps each X-axis label to its k-th value; a repeated label keeps the last value.
            for(int s=0;s<listOfValues.size();s++)
            {
                String tempValue =(String) FrameworkUtil.split((String)listOfValues.get(s),",").get(k);
                if(!tempValue.equals("0.0"))
                {
                    // seconds converted to days
                    float timeInNumber=Math.abs((Float.parseFloat(tempValue.trim()))/86400);
                    tempValue = new Float(timeInNumber).toString();
                }
                mapOfXAxisValues.put(listOfXAxisValues.get(s),tempValue);
            }

            // Values are realigned to the period list by exact string match with the
            // buildXaxisLabel result; periods without data get "0.0" and labels outside the period
            // list are dropped. Each entry of listOfYAxisValues is one data column across all
            // periods.
            for(int z=0; z<listOfPeriod.size();z++)
            {
                    String value=(String) mapOfXAxisValues.get(listOfPeriod.get(z));
                    if(value!=null)
                    {
                        try
                        {
                            // A formatting failure leaves the value unformatted.
                            value = FrameworkUtil.getFormatedNumber(context, value, digitsAfterDecimal);
                        }catch(Exception ex){}
                    }


                if(value==null) {
                    value="0.0";
                }


                    sb.append(value).append(",");
            }

        listOfYAxisValues.add(sb.toString().substring(0, sb.toString().length()-1));

            }
            }
        }

            String temp="";
            for(int i=0;i<listOfXAxisValues.size();i++)
            {
                temp=(String)listOfXAxisValues.get(i);
                mapOfObjectCountForXAxisValues.put(temp, (String)listOfObjectCount.get(i));
            mapOfCellNumberForXAxisValues.put(temp,(String)listOfCellNumber.get(i));
            }

        //adding two more lists
    StringList listObjectCount=new StringList();
    StringList listCellNumber=new StringList();

    // Counts follow the period order; a period without data gets "0" for both object count and
    // cell number.
    for(int i=0;i<listOfPeriod.size();i++)
    {
        String label=(String)listOfPeriod.get(i);
            String tempObjectCount=mapOfObjectCountForXAxisValues.get(label);
            String tempCellNumber=mapOfCellNumberForXAxisValues.get(label);
        if(tempObjectCount==null)
        {
            tempObjectCount="0";
            tempCellNumber="0";
        }

        listObjectCount.add(tempObjectCount);
        listCellNumber.add(tempCellNumber);
    }

        returnMap.put("YAxisValues",listOfYAxisValues);
        returnMap.put("XAxisValues",listOfPeriod);
        returnMap.put("ObjectCount",listObjectCount);
        returnMap.put("CellNumber",listCellNumber);

        //map containing summary results
        if(resultOfTimeMap.containsKey("SummaryResultsList"))
        {
            Map mapSummaryResults = (TreeMap)resultOfTimeMap.get("SummaryResultsList");

            // When SummaryResultsList is present it must hold a "Column Summary" entry, which
            // processWebReport asks for only with more than one group-by expression; without it
            // the loop below throws and a FrameworkException results.
            Map mapColumnSummary  = (TreeMap)mapSummaryResults.get("Column Summary");

            // Relabelled keys are collected first and added afterwards, because putting into
            // mapColumnSummary while iterating its own keySet would throw
            // ConcurrentModificationException.
            Map labelMap=new TreeMap();
            for(Object key:mapColumnSummary.keySet())
            {
                String key1=buildXaxisLabel(context,(String)key,periodType);
                labelMap.put((String)key,key1);
            }

            TreeMap temp1=null;
            for(Object key2:labelMap.keySet())
            {
                temp1=(TreeMap)mapColumnSummary.get((String)key2);
                // The relabelled entry is added beside the original key, not in its place, and
                // mapColumnSummary belongs to resultOfTimeMap, so the caller's map is changed as
                // well.
                mapColumnSummary.put((String)labelMap.get((String)key2),temp1);
            }

            mapSummaryResults.put("Column Summary",mapColumnSummary);
            returnMap.put("SummaryResultsList",mapSummaryResults);
        }
        }

    catch (Exception exception) {
        if (exception.toString() != null && exception.toString().trim().length()>0) {
            throw new FrameworkException("MetricsReports.java unable to obtain the details required for chart display:" + exception.toString().trim());
        }
    }

    return returnMap;
    }


/**
 * Builds chart and table data for metrics reports and reads form values saved in the notes of
 * WebReport objects.
 */

    /*
     *  Builds the chart values of the given objects map: the x axis labels of the period,
     *  the object count and the cell number for each label.
     * @param context
     * @param objectsMap
     * @param periodType W, M, Q or Y
     * @param sPeriodBegin
     * @param sPeriodEnd
     * @throws FrameworkException
     */
    public Map getObjectCountInStateValuesMap(Context context, Map objectsMap, String periodType, Date sPeriodBegin, Date sPeriodEnd) throws FrameworkException 
    {
        Map valuesMap = new TreeMap();
        ArrayList yAxisValues = new ArrayList();
        ArrayList xAxisValues = new ArrayList();
        ArrayList HintValues = new ArrayList();
        // The match is case-insensitive. Any other period type leaves xAxisValues empty, so every
        // result list is empty.
        if(periodType.equalsIgnoreCase("W"))
            xAxisValues = MetricsReports.getWeeksPerPeriod(context, sPeriodBegin, sPeriodEnd);
        else if(periodType.equalsIgnoreCase("M"))
            xAxisValues = MetricsReports.getMonthsPerPeriod(context, sPeriodBegin, sPeriodEnd);
        else if(periodType.equalsIgnoreCase("Q"))
            xAxisValues = MetricsReports.getQuartersPerPeriod(context, sPeriodBegin, sPeriodEnd);
        else if(periodType.equalsIgnoreCase("Y"))
            xAxisValues = MetricsReports.getYearsPerPeriod(context, sPeriodBegin, sPeriodEnd);
        String xAxisVal = "";
        String yAxisVal = "";
        HashMap objectCountMap = new HashMap();
        HashMap cellNumberMap = new HashMap();
        String cellNumberVal = "";
        String objCountVal = "";
        StringList cellNumberList = new StringList();
        StringBuffer objectCountVal = new StringBuffer("");
        try
        {
            
            Iterator tempItr = objectsMap.keySet().iterator();
            String key;
            Map tempMap;
            //Skip the SummaryResultsList entry
            while(tempItr.hasNext())
            {
                key = (String) tempItr.next();
                if(key.equals("SummaryResultsList"))
                    continue;
                // Every other value must be a TreeMap holding String ObjectCount, ConstOperand and
                // CellNumber. Any other map type throws and is reported as a FrameworkException.
                tempMap= (TreeMap) objectsMap.get(key);
                objCountVal = (String) tempMap.get("ObjectCount");
                xAxisVal = (String) tempMap.get("ConstOperand");
                // The label is rebuilt with buildXaxisLabel so it can be matched against the
                // period labels below. A row whose label matches none of them does not reach the
                // result.
                xAxisVal = buildXaxisLabel(context, xAxisVal, periodType);
                cellNumberVal = (String) tempMap.get("CellNumber");
                // If two rows map to the same label, the later one in iteration order overwrites
                // the earlier one; counts are not summed.
                objectCountMap.put(xAxisVal, objCountVal);
                cellNumberMap.put(xAxisVal, cellNumberVal);
            }
            
            // Output order and length follow the period labels, not objectsMap. A period with no
            // matching row gets "0" for both count and cell. For example, labels [Jan, Feb, Mar]
            // with rows Jan=4 and Mar=2 give YAxisValues [4, 0, 2].
            for(int i = 0; i < xAxisValues.size(); i++){
                xAxisVal = (String) xAxisValues.get(i);
                yAxisVal = (String) objectCountMap.get(xAxisVal);
                if(yAxisVal == null){
                    yAxisVal = "0";
                }
                yAxisValues.add(yAxisVal);
                
                cellNumberVal = (String) cellNumberMap.get(xAxisVal);
                if(cellNumberVal == null){
                    cellNumberVal = "0";
                }
                cellNumberList.add(cellNumberVal);
            }            

            valuesMap.put("XAxisValues", xAxisValues);
            valuesMap.put("YAxisValues", yAxisValues);
            valuesMap.put("CellNumber", cellNumberList);
            // Passed through unchanged; the value is null when objectsMap has no such entry.
            valuesMap.put("SummaryResultsList" , (TreeMap) objectsMap.get("SummaryResultsList"));
        }
        catch (Exception e)
        {
            // Only an exception whose text is blank is not rethrown; then the map built so far is
            // returned.
            if(e.toString() != null && e.toString().trim().length() > 0)
            {
                throw new FrameworkException("MetricsReports.java unable to obtain the details required for chart display:" + e.toString().trim());
            }
        }
        return valuesMap;
    }

    
   /**
    * Tabular variant: labels and cells follow key order with no period list and no zero-filling.
    * All counts are joined into one comma-separated string, which is the single YAxisValues entry.
    */
   public Map getObjectCountInStateValuesMapForTabularFormat(Context context, Map objectsMap, String periodType) throws FrameworkException {
        Map valuesMap = new TreeMap();
        ArrayList yAxisValues = new ArrayList();
        ArrayList xAxisValues = new ArrayList();
        ArrayList HintValues = new ArrayList();
        StringList cellNumberList = new StringList();
        String objCountVal = "";
        StringBuffer objectCountVal = new StringBuffer("");
        // The TreeMap copy orders rows by key, so every key must be comparable with the others, or
        // the constructor throws.
        TreeMap sortedMap = new TreeMap(objectsMap);
        
        try
        {
                Iterator tempItr = sortedMap.keySet().iterator();
                String key, xAxisVal, cellNumberVal;
                Map tempMap;
                StringBuffer yAxisVal = new StringBuffer("");
                //Skip the SummaryResultsList entry
                while(tempItr.hasNext())
                {
                    key = (String) tempItr.next();
                    if(key.equals("SummaryResultsList"))
                        continue;
                    tempMap= (TreeMap) objectsMap.get(key);
                    objCountVal = (String) tempMap.get("ObjectCount");
                    xAxisVal = (String) tempMap.get("ConstOperand");
                    xAxisVal = buildXaxisLabel(context, xAxisVal, periodType);
                    cellNumberVal = (String) tempMap.get("CellNumber");
                    xAxisValues.add(xAxisVal);
                    cellNumberList.add(cellNumberVal);
                    yAxisVal.append(objCountVal);
                    yAxisVal.append(',');
                    
                }
                // Drops the trailing comma, so counts 3 and 5 give "3,5". If objectsMap has no
                // rows besides SummaryResultsList, the buffer is empty, substring(0, -1) throws,
                // and the error comes back as a FrameworkException.
                yAxisValues.add(yAxisVal.toString().substring(0, yAxisVal.toString().length()-1));
                valuesMap.put("XAxisValues", xAxisValues);
                valuesMap.put("YAxisValues", yAxisValues);
                valuesMap.put("CellNumber", cellNumberList);
            // Unlike the chart variant, SummaryResultsList is added only when present.
            if(objectsMap.containsKey("SummaryResultsList")){
                valuesMap.put("SummaryResultsList" , (TreeMap) objectsMap.get("SummaryResultsList"));
            }
        }   
        catch (Exception e)
        {
            if(e.toString() != null && e.toString().trim().length() > 0)
            {
                throw new FrameworkException("MetricsReports.java unable to obtain the details required for chart display:" + e.toString().trim());
            }
        }
        return valuesMap;
    }


  /** Fetches the policies of a type that have more than one state, with their states and translated names,
   * and the translated policy names joined by '|'.
   * @param context
   * @param type
   * @param mLanguage
   * @throws FrameworkException
   * @return HashMap
   */
  public static HashMap getPolicyAndStateNames(Context context , String type , String mLanguage  ) throws FrameworkException 
  {
    HashMap policiesMapList = new HashMap();
    MapList detailsMapList = null;
    String mqlStatement ="";
    String states = "";
    int numOfStates = 0;
    MapList policiesList = new MapList();
    ArrayList policyNameList = new ArrayList();
    try
    {
            //policyNameList will contain the Policy names
            policiesList = mxType.getPolicies(context,type,false);
            for(int i=0;i<policiesList.size();i++)
            {
                policyNameList.add((String)((HashMap)policiesList.get(i)).get("name"));
            }
            detailsMapList = new MapList();
            for (int policyNum = 0; policyNum < policyNameList.size();policyNum++) 
            {
                HashMap detailsMap = new HashMap();
                String policyName =  policyNameList.get(policyNum).toString();
                // Dumping with "|" gives the states as one string, so "Create|Review|Complete"
                // counts as 3 states.
                mqlStatement = "print policy $1 select state dump $2";
                states = MqlUtil.mqlCommand(context,mqlStatement,new String[]{policyName,"|"});
                StringList  sList = FrameworkUtil.split(states, "|");
                numOfStates = sList.size();
            //When the number of states is equal to 1 ,then u need not render the charts.
                if(numOfStates > 1)
                {
                    // Single-state policies are left out, so DetailsMapList may be empty.
                    detailsMap.put("Policy", policyNameList.get(policyNum).toString());
                    String translatedPolicyName = i18nNow.getAdminI18NString("Policy" ,policyNameList.get(policyNum).toString(),mLanguage);
                    detailsMap.put("States", states);
                    detailsMap.put("i18nPolicyNames", translatedPolicyName);
                    detailsMapList.add(detailsMap );
                }
                
            }
            //Join the translated policy names of the details MapList into a string.
            StringBuffer  i18nPolicyListBuffer = new StringBuffer("");
            // The joined names end with a trailing '|', for example "A|B|". The result is an empty
            // string when no policy qualifies.
            for (Iterator itrResults = detailsMapList.iterator(); itrResults.hasNext();) {
            HashMap tempMap = (HashMap)itrResults.next();
                String policyName = "";
    
                for (Iterator itrTable = tempMap.keySet().iterator(); itrTable.hasNext();) {
                    String sKey = (String)itrTable.next();
                    // Only the i18nPolicyNames key matches, so each map adds one name.
                    if(sKey.equalsIgnoreCase("i18nPolicyNames"))
                    {
                        policyName = (String)tempMap.get(sKey);
                        i18nPolicyListBuffer.append(policyName);
                        i18nPolicyListBuffer.append('|');
                    }
                }
            }
            String i18nPolicyString = i18nPolicyListBuffer.toString();
            policiesMapList.put("DetailsMapList", detailsMapList);
            policiesMapList.put("TranslatedPolicyNames", i18nPolicyString);
    }
    catch (Exception e)
    {
        if(e.toString() != null && e.toString().trim().length() > 0)
        {
            throw new FrameworkException("MetricsReports.java unable to get the details of policy:" + e.toString().trim() );
        }
    }
    return policiesMapList;
}





    /**
     * Returns the data types of the visible attributes of a type, keyed by attribute name.
     */
    public static Map getAttributeDetails(Context context,String type) throws FrameworkException 
    {
        Map attributeMap = new HashMap();
        // One AttributeType is reused and renamed for each token.
        AttributeType attributeType = new AttributeType();
        try
        {
            ArrayList attList   = new ArrayList();
            String cmd    = "";

            String attribute = "attribute";

            MQLCommand mqlCmd = new MQLCommand();
            String pipe = "|";

            mqlCmd.executeCommand(context, "print type $1 select $2 dump $3", new String[]{type, attribute, pipe});
            String attMap = mqlCmd.getResult();
            // StringTokenizer skips empty tokens, so a type without attributes yields an empty
            // map.
            StringTokenizer attMapTokenizer = new StringTokenizer(attMap.trim(),pipe);

            while(attMapTokenizer.hasMoreTokens())
            {
                String attributeName = attMapTokenizer.nextToken();
                attributeType.setName(attributeName);
                attributeType.open(context);
                // Hidden attributes are left out of the map.
                if(attributeType.isHidden()){
                    continue;
                }else{
                    String attrType = attributeType.getDataType(context);
                    attributeType.close(context);
                    attributeMap.put(attributeName,attrType);
                }
            }
        }
        catch (Exception e)
        {
            if(e.toString() != null && e.toString().trim().length() > 0)
            {
                throw new FrameworkException("MetricsReports.java unable to get the type:" +e.toString().trim());
            }
        }
        
        return attributeMap;
    }

    /**
     * Method returns the range size of a given attribute.
     * @param context
     * @param attributeName name of the attribute
     * @return rangeSize size of the range of variables.
     * @throws FrameworkException
     */
    public static int getRangeSize(Context context, String attributeName) throws FrameworkException 
    {
        AttributeType attributeType = new AttributeType(attributeName);
        StringList rangeList = null;
        int rangeSize = 0;
        
        try{
            attributeType.open(context);
            rangeList = attributeType.getChoices();
            // An attribute without choices gives 0.
            if(rangeList!=null)
                rangeSize = rangeList.size();
            attributeType.close(context);
        }
        catch (Exception e)
        {
            if(e.toString() != null && e.toString().trim().length() > 0)
            {
                throw new FrameworkException("MetricsReports.java unable to get the range :" + e.toString().trim());
            }
        }
        
        return rangeSize;
    }
    
    /** Returns a HashMap with the policy of a type and its states rendered as select options,
     * or marker entries when the type has no policy with more than one state.
     * @param context
     * @param sType
     * @param mLanguage
     * @throws FrameworkException
     * @return HashMap
     */
    public static HashMap singlePolicyWithMultipleStates(Context context, String sType, String mLanguage) throws FrameworkException
    {
        HashMap policyMap = new HashMap();
        StringBuffer selectedTargetStates = new StringBuffer();
        StringBuffer selectedFromStates = new StringBuffer();
        StringBuffer selectedToStates = new StringBuffer();
        StringBuffer appendFromStates = new StringBuffer();
        StringBuffer appendToStates = new StringBuffer();
        String appendedValue = "";
        String appendedStates = "";
        String tempStates = "";
        StringBuffer hiddenOption = new StringBuffer();
        String actualPolicyName = "";
        BusinessType busType=null;
        MapList parentPolicyMapList = new MapList();
        MapList policyMapList;
        try 
        { 
            busType = new BusinessType(sType, context.getVault());
            String objectPolicy = MqlUtil.mqlCommand(context,"list type $1 select policy dump $2",new String[]{sType,"|"});
            policyMapList = mxType.getPolicies(context,sType,false);
            // A type with no policies of its own walks up its ancestors. The walk stops at the
            // first ancestor with policies, or when the parent name comes back empty.
            if(policyMapList.size() == 0){
                while(true){
                    sType = loopParent(context,sType);
                    if(sType.length() == 0){
                        break;
                    }
                    parentPolicyMapList = mxType.getPolicies(context,sType,false);
                    if(parentPolicyMapList.size() !=0){
                        policyMapList = parentPolicyMapList;
                        break;
                    }
                }
            }
            ArrayList policyNameList = new ArrayList();
            for(int i=0;i<policyMapList.size();i++){
                policyNameList.add((String)((HashMap)policyMapList.get(i)).get("name"));
            }
            FrameworkUtil.split(objectPolicy, "|");
            // The marker entry appears only when neither the type nor any ancestor has a policy.
            // When an ancestor has policies, those policies are used in place of the type's own.
            if(policyMapList.size() == 0 && parentPolicyMapList.size() == 0){
                    
                policyMap.put("No Policy","No States");
                
            } else if(policyMapList.size() == 1) {
                String policyName =  policyNameList.get(0).toString();
                String mqlCommand="print policy $1 select state dump $2";
                String states1 = MqlUtil.mqlCommand(context,mqlCommand,new String[]{policyName,"|"});
                StringList  sList = FrameworkUtil.split(states1, "|");
                int numOfStates = sList.size();
                // A single policy with only one state yields an empty map.
                if(numOfStates > 1){
                    String translatedPolicyName = i18nNow.getAdminI18NString("Policy" ,policyNameList.get(0).toString(),mLanguage);
                    // Concatenating with "" turns a null translation into the text "null".
                    translatedPolicyName = translatedPolicyName+"";
                    // Quotes are backslash-escaped so the names can sit inside a quoted string.
                    translatedPolicyName = FrameworkUtil.findAndReplace(translatedPolicyName, "'","\\'");
                    translatedPolicyName = FrameworkUtil.findAndReplace(translatedPolicyName, "\"","\\\"");
                    for(int k = 0; k < numOfStates; k++)
                    {
                        String tempStateName1 =(String) sList.get(k);
                        String translatedStateName = i18nNow.getStateI18NString(policyName, tempStateName1, mLanguage);
                        translatedStateName = translatedStateName+"";
                        translatedStateName = FrameworkUtil.findAndReplace(translatedStateName, "'","\\'");
                        translatedStateName = FrameworkUtil.findAndReplace(translatedStateName, "\"","\\\"");
                        // The option value is the actual state name and the text is its
                        // translation. The same options go into all three lists.
                        selectedTargetStates.append("<option value =\"" + tempStateName1 + "\">" + translatedStateName + "</option>");
                        selectedFromStates.append("<option value =\"" + tempStateName1 + "\">" + translatedStateName + "</option>");
                        selectedToStates.append("<option value =\"" + tempStateName1 + "\">" + translatedStateName + "</option>");
                        // Comma-joined with a trailing comma, for example "Create,Review,".
                        hiddenOption.append(tempStateName1);
                        hiddenOption.append(",");
                    }
                    appendedValue = "<select name=\"lstTargetState\" style=\"width:100\" id=\"lstTargetState\">";
                    // Inserted at index 0 so the opening tag precedes the options built in the
                    // loop.
                    selectedTargetStates.insert(0,appendedValue);
                    appendedValue = "</select>";
                    selectedTargetStates.append(appendedValue);
                    
                    appendedValue = "<select name=\"lstFromState\" style=\"width:100\" id=\"lstFromState\">";
                    selectedFromStates.insert(0,appendedValue);
                    appendedValue = "</select>";
                    selectedFromStates.append(appendedValue);
                    
                    appendedValue = "<select name=\"lstToState\" style=\"width:100\" id=\"lstToState\">";
                    selectedToStates.insert(0,appendedValue);
                    appendedValue = "</select>";
                    selectedToStates.append(appendedValue);
    
                    policyMap.put("ActualPolicyName", policyName);
                    policyMap.put("Policy", translatedPolicyName);
                    policyMap.put("Target State", selectedTargetStates.toString());
                    policyMap.put("From State", selectedFromStates.toString());
                    policyMap.put("To State", selectedToStates.toString());
                    policyMap.put("Hidden States", hiddenOption.toString());
                }
            }
            else
            {
                    policyMap = new HashMap(); //need to initialize a new hashmap
                    if(policyNameList.size() > 0)
                    {
                        for(int i=0; i < policyNameList.size(); i++)
                        {
                            String policyName =  (String) policyNameList.get(i);
                            String mqlCommand="print policy $1 select state dump $2";
                            String states1 = MqlUtil.mqlCommand(context,mqlCommand,new String[]{policyName,"|"});
                            StringList  sList = FrameworkUtil.split(states1, "|");
                            int numOfStates = sList.size();
                            // One marker per single-state policy; the index keeps the keys
                            // distinct.
                            if(numOfStates == 1)
                            {
                                policyMap.put("No Policy" + i,"No States");
                            }
                        }
                        // The "No Policy"+i keys are distinct, so the map size equals the number
                        // of single-state policies. If all policies have one state, the markers
                        // are replaced by "All Policy". Otherwise "No States" is added, so 3
                        // policies with 1 single-state give {No Policy0, No States}.
                        if(policyMap.size() == policyNameList.size())
                        {
                            policyMap.clear();
                            policyMap.put("All Policy" ,"No States");
                        }else
                        {
                            policyMap.put("No States" ,"No States");
                        }
                    }
            }           
            
        } catch (Exception e) {
            if(e.toString() != null && e.toString().trim().length() > 0){
                throw new FrameworkException("MetricsReports.java method singlePolicyWithMultipleStates() unable to get the policy details : " + e.toString() );
            }
        } 
    return policyMap;
}
    /**
     * Returns the parent type of the given type.
     */
    public static String loopParent(Context context, String sType) throws FrameworkException
    {
        String sParent = "";
        BusinessType busType =null;
        try{
            busType = new BusinessType(sType, context.getVault());
            sParent = busType.getParent(context);
        }
        catch (Exception e)
        {
            if(e.toString() != null && e.toString().trim().length() > 0)
            {
                throw new FrameworkException("MetricsReports.java method loopParent() unable to get the policy details : " + e.toString() );
            }
        }
        return sParent;
    }
    
    /**
     * Reads the XML stored in the Notes field (or archive description) of the WebReport object
     * and returns the values of the given form fields, keyed by field name.
     * @param context the Matrix context
     * @param validFieldNames names of the fields whose values are to be obtained.
     * @return HashMap 
     * @exception throws FrameworkException 
     */
    public static HashMap readNotesXML(Context context, String frameworkType, String format, String programType, String suffixReportName, StringList validFieldNames) throws FrameworkException
    {
        HashMap formObjMap = new HashMap();
        HashMap formFieldValueMap = new HashMap();
        SAXBuilder builder       = new SAXBuilder();
        // A document with a DOCTYPE declaration fails to parse and is reported as a
        // FrameworkException.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
        String frameworkPrefix = "";
        String notesField = "";
        String decodedXMLStringValue = "";
        StringBuffer returnValue = new StringBuffer();
        Iterator fieldItr;
        WebReport webReport = null;
        IntList archiveList = null;
        StringBuffer suspendReportName = new StringBuffer();
        String loggedInUser = context.getUser();
        
        
        try {
            // The text "null" counts as missing, just like null or "".
            if(frameworkType != null && !"".equals(frameworkType) && !"null".equalsIgnoreCase(frameworkType) 
            		&& format != null && !"".equals(format) && !"null".equalsIgnoreCase(format) ){
                webReport = new WebReport(frameworkType,format);
        		webReport.open(context);
            	if(suffixReportName != null && !"".equals(suffixReportName) && !"null".equalsIgnoreCase(suffixReportName)){
            		// Uses the description of the first archive labelled ".emx"+suffixReportName,
            		// and falls back to the report notes when there is none.
            		archiveList = webReport.getArchivesByLabel(context, ".emx"+suffixReportName, true);
                    if (archiveList.size() > 0) {
                        notesField = webReport.getArchiveDescription(context, (Integer)archiveList.get(0));
                    }else{
                    	notesField = webReport.getNotes();
                    }
                    // Only the text before the first '|' is kept.
                    if(notesField.indexOf("|") != -1){
                    	notesField =  notesField.substring(0, notesField.indexOf("|"));
                    }
            	}else{
            		notesField = webReport.getNotes();
            	}
            }
            else
            {
                // The report name is ".emx"+programType+suffixReportName, owned by the logged-in
                // user; this branch does not open the report.
                suspendReportName.append(".emx");
                suspendReportName.append(programType);
                suspendReportName.append(suffixReportName);
                webReport = new WebReport(suspendReportName.toString(),loggedInUser);
                webReport.setReportType(programType);
                notesField =  webReport.getNotes();
            }
            formObjMap = separateXMLFromNotes(notesField);
            //The notes field will have the encoded string which needs to be decoded, before getting the values.
            notesField = (String)formObjMap.get("<XML-DATA>");
            decodedXMLStringValue = FrameworkUtil.decodeURL(notesField,"UTF-8");
            // The text "null" is treated like a missing value.
            if(decodedXMLStringValue!= null &&  !"null".equals(decodedXMLStringValue))
            {
                if(decodedXMLStringValue.indexOf("|") > 0){
                    // Cuts at the first '|' and also drops the character just before it, so
                    // "<a/>x|rest" becomes "<a/>". A '|' at index 0 leaves the string unchanged.
                    decodedXMLStringValue =  decodedXMLStringValue.substring(0, decodedXMLStringValue.indexOf("|")-1);
                }
                Document doc = builder.build(new StringReader(decodedXMLStringValue));
                //Get the root element
                Element rootElement = doc.getRootElement();            
                //Get the list of all children of the root
                List nodeList = rootElement.getChildren();
                // Expects root, then group elements, then field elements with name and type
                // attributes. A field without a name attribute, or a name match without a type
                // attribute, throws and is reported as a FrameworkException.
                for(fieldItr = validFieldNames.iterator(); fieldItr.hasNext(); )
                { 
                    String fieldObjName = (String)fieldItr.next();
                   
                    for(Iterator itr = nodeList.iterator(); itr.hasNext(); ) 
                    { 
                        //Get each child of the root
                        Element elem = (Element)itr.next();
                        //Get the list of children of child elem
                        List fieldNodes = elem.getChildren();
                        //Iterate over the field elements to get their attributes name and value.
                        for(Iterator fieldNodesItr = fieldNodes.iterator(); fieldNodesItr.hasNext(); )
                        {
                            Element fieldElem           = (Element) fieldNodesItr.next();
                            Attribute nameAttList       =  fieldElem.getAttribute("name");
                            Attribute typeAttList       =  fieldElem.getAttribute("type");
                            Attribute checkAttList       =  fieldElem.getAttribute("checked");
                            
                            // For an object field, the child texts are joined with a trailing '|',
                            // for example "A|B|". A later element with the same name overwrites an
                            // earlier one.
                            if(nameAttList.getValue().equals(fieldObjName) && typeAttList.getValue().equals("object"))
                            {
                                List childForObject = fieldElem.getChildren();
                                
                                returnValue = new StringBuffer();
                                for(Iterator objItr = childForObject.iterator() ; objItr.hasNext();  )
                                {
                                   Element objElement =(Element) objItr.next(); 
                                   returnValue.append(objElement.getText());
                                   returnValue.append("|");
                                }
                                formFieldValueMap.put(fieldObjName, returnValue.toString());
                            }
                            else if(nameAttList.getValue().equals(fieldObjName) && typeAttList!=null && typeAttList.getValue().equals("boolean") && checkAttList!=null
                                    && (checkAttList.getValue().equals("-1")||checkAttList.getValue().equals("true")))
                            {
                                // A boolean field is recorded only when checked is "-1" or "true";
                                // unchecked fields are absent from the map.
                                formFieldValueMap.put(fieldObjName, fieldElem.getText());
                            }
                        }
                    }
                }
            }
            }catch (Exception e) { 
                if(e.toString() != null && e.toString().trim().length() > 0)    
                {                                             
                    throw new FrameworkException("MetricsReports.java method readNotesXML(), exception while reading the notes field:" + e.toString().trim());                               
                } 
            }                               
            return formFieldValueMap; 

        }


    /**
     * Returns the URL-decoded value that precedes ":true" in the last matching
     * '|'-separated token of the input string.
     */ 
    public static String getRequiredVal(String valuesList){
        String requiredVal = "";
        StringTokenizer attMapTokenizer = new StringTokenizer(valuesList,"|");
        while(attMapTokenizer.hasMoreTokens())
        {
            String key = attMapTokenizer.nextToken();
            if (key.indexOf(":true")!= -1){
                // Takes the text between the first '"' and ":true", so "\"abc:true" gives "abc".
                // With no quote it starts at index 0. Only the last token containing ":true"
                // counts.
                requiredVal = key.substring(key.indexOf("\"")+1,key.indexOf(":true"));
            }
            
        }
        try {
            // If decoding fails, the exception is ignored and the undecoded value is returned.
            requiredVal =FrameworkUtil.decodeURL(requiredVal,"UTF-8");
        } catch (Exception e) {
        }
        return requiredVal;
    }
    
/**     
* Read XML Field from the Note field of the WebReport object and returns the Form Field value.
* @param context the Matrix context
* @param fieldName name of the field whose value to be obtained.
* @return String 
* @exception throws FrameworkException 
*/
public static String getFormFieldValue(Context context, String frameworkType, String format, String fieldName, String programType, String suffixReportName) throws FrameworkException
{
       HashMap formObjMap = new HashMap();
       SAXBuilder builder       = new SAXBuilder();
       builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
       String notesField = "";
       String fieldValue = "";
       StringBuffer suspendReportName = new StringBuffer();
       WebReport webReport = null;
       String loggedInUser = context.getUser();
       
       try {
           // Only frameworkType is checked here; format is passed as given.
           if(frameworkType != null && !"".equals(frameworkType) && !"null".equalsIgnoreCase(frameworkType)){
               webReport = new WebReport(frameworkType,format);
       }
       else{
               suspendReportName.append(".emx");
               suspendReportName.append(programType);
               suspendReportName.append(suffixReportName);
               webReport = new WebReport(suspendReportName.toString(),loggedInUser);
               webReport.setReportType(programType);
       }
       
       // The report is opened in both branches before its notes are read.
       webReport.open(context);
       formObjMap = MetricsReports.separateXMLFromNotes(webReport.getNotes());
       // Null or empty notes leave the value empty, and nothing is parsed.
       if(formObjMap != null && formObjMap.size() != 0){
               notesField = (String)formObjMap.get("<XML-DATA>");
               //The notes field will have the encoded string which needs to be decoded, before getting the values.
               notesField = FrameworkUtil.decodeURL(notesField,"UTF-8");
               if(notesField.indexOf("|") > 0){
                       notesField =  notesField.substring(0, notesField.indexOf("|")-1);
               }
       }else{
               notesField = "";
       }
       if(!"".equals(notesField)){
               Document doc = builder.build(new StringReader(notesField));
               //Get the root element
               Element rootElement = doc.getRootElement();            
               //Get the list of all children of the root
               List nodeList = rootElement.getChildren();
               
               for(Iterator itr = nodeList.iterator(); itr.hasNext(); ) 
               { 
                       //Get each child of the root
                       Element elem = (Element)itr.next();
                       //Get the list of children of child elem
                       List fieldNodes = elem.getChildren();
                       //Iterate over the field elements to get their attributes name and value.
                       for(Iterator fieldNodesItr = fieldNodes.iterator(); fieldNodesItr.hasNext(); )
                       {
                               Element fieldElem       = (Element) fieldNodesItr.next();
                               Attribute nameAttList       =  fieldElem.getAttribute("name");
                               // The last field with a matching name, in any group, wins. A field
                               // without a name attribute throws.
                               if(nameAttList.getValue().equals(fieldName))
                               {
                                       fieldValue = fieldElem.getText();
                               }
                       }
               }
       }
       }catch (Exception e) { 
       if(e.toString() != null && e.toString().trim().length() > 0)    
       {                                             
               throw new FrameworkException("MetricsReports.java method getFormFieldValue(), exception while reading the notes field:" + e.toString().trim());                               
       } 
       } 
       
       // The value is URL-decoded once more; the result is empty when no field matched.
       return FrameworkUtil.decodeURL(fieldValue,"UTF-8");
}

/**
 * The <code>MetricsReports</code> class contains implementation code for
 * metrics Reports.
 */
	  /**
	   * Builds the chart data for an object-count report from objectCountByPeriodMap, whose keys
	   * are integer strings plus an optional "SummaryResultsList". With a usable constName, each
	   * criteria value maps to its comma-joined counts and the attribute name maps to the x-axis
	   * labels. Without one, "Total Objects" holds the counts instead. In both cases "CellNumber"
	   * maps cell keys to cell numbers, and "SummaryResultsList" is passed through or relabelled.
	   */
	  public Map getObjectCountValuesMap(Context context, String type, String attribute,String constName,Map objectCountByPeriodMap,String periodInterval)throws FrameworkException
	  {
		  String attributeType = getAttributeType(context,attribute);
		  	  
		  StringList typeList = new StringList();
		  Map e = new TreeMap();
		  StringList hidRanges = new StringList();
		  // Ranges are fetched only when the attribute type is known. Otherwise hidRanges stays
		  // empty and every range-label lookup below is skipped.
		  if(attributeType != null && !attributeType.equals(""))
		  {
			  hidRanges = com.calnera.apps.domain.util.FrameworkUtil.getRanges(context,attribute);
		  }
		  StringList currentList = new StringList();
		  StringBuffer labelBuffer = new StringBuffer("");
		  StringBuffer ObCt = new StringBuffer("");
		  // In the constName-less branch this maps each label to its count. In the constName
		  // branch it is reused later, mapping a sortable key to each label.
		  Map uid = new TreeMap();
		  TreeMap summarymap = new TreeMap();
		  Map cellorMap = new TreeMap();
		  String summary="";	       
		  // One x-axis label per row, followed by that row's missing dates, in the same order as
		  // each criteria's count series. The reorder step below uses a label's position here as
		  // its index into those series.
		  StringList labelList = new StringList();
		  ArrayList missPeriodList = new ArrayList();
		  // The raw period ids seen so far, before they are replaced by labels. The last one is
		  // the previous period for gap detection.
		  ArrayList orgPeriodList = new ArrayList();
	      // Number of rows already appended. It decides whether a series needs a separating comma.
	      int rowCount = 0;
	      try 
		  {
	    	  
			  // Keep a list of the criteria (whether ranges or constant).
			  StringList listOfCriteria = new StringList();
		    	
			  // Iterate over the incoming map, and extract the constOperand (whether a range key or a constant) from the values in the map.
			  // Save the constOperand in the list (if it does not already exist) as this represents a criteria 
			  Set set11 = objectCountByPeriodMap.keySet();
		      
		      // A copy is taken because removing a key from the live keySet would also remove the
		      // entry from the caller's map.
		      Set tmpSet = new TreeSet(set11);
		      // The summary entry is not a row of data; remove it so it is not treated as one.
		      tmpSet.remove("SummaryResultsList");
             
              // Rows are processed in the numeric order of their keys.
              TreeSet tmpSet2 = new TreeSet();
              Iterator itr = tmpSet.iterator();
              while(itr.hasNext()){
            	  // Every key other than "SummaryResultsList" must parse as an integer, or the
            	  // exception is rethrown as a FrameworkException. Integer ordering puts "10"
            	  // after "9", where string order would put it after "1".
            	  tmpSet2.add(new Integer((String)itr.next()));
              }
              itr = tmpSet2.iterator();
              
			  // The literal string "null" counts as no constName.
			  if(constName != null && !"".equals(constName) && !"null".equalsIgnoreCase(constName))
			  {
				  	while (itr.hasNext()) {
				  		Map innermap = (TreeMap)objectCountByPeriodMap.get(((Integer)itr.next()).toString());
				  		// A row map holds its cells under "1".."n" plus "ObjectCount" and
				  		// "ConstOperand", hence size minus 2. For example, size 5 gives cells "1",
				  		// "2" and "3".
				  		for (int i = 1; i <= innermap.size() -2; i++) {
				  			Map innerrowmap = (TreeMap)innermap.get(""+i);
				  			StringBuffer sb5 = new StringBuffer("");
				  			if(innerrowmap != null) {
				  				String consop = (String)innerrowmap.get("ConstOperand");
				  					if(!listOfCriteria.contains(consop)) {
				  						listOfCriteria.addElement(consop);
				  					}
				  				}
				  			}
				  		}
				  
				  	// Every criteria series starts as "", so the first append at the
				  	// series-building loop needs no separator.
				  	for (int i=0; i<listOfCriteria.size(); i++) {
				  		e.put(listOfCriteria.elementAt(i),"");
				  	}

				  	//the iterator was used up while gathering the criteria
				  	//and needs to be reinitialized
				  	Iterator mitr = tmpSet2.iterator();

				  	while (mitr.hasNext()) {
				  		ArrayList missDateList = new ArrayList();
				  		Map innermap = (TreeMap)objectCountByPeriodMap.get(((Integer)mitr.next()).toString());
				  		String objCount = (String)innermap.get("ObjectCount");
				  		String consOp = (String)innermap.get("ConstOperand");

				  		//do the missing date section
				  		if(periodInterval != null && periodInterval.length() != 0 && !"null".equals(periodInterval)) {
				  			boolean missingValues = false;
				  			if(orgPeriodList.size()>0) {
				  				// The previous period is the last raw id recorded. Both ids must
				  				// parse as longs, which only matters once a previous period
				  				// exists.
				  				long spid = Long.parseLong((String)orgPeriodList.get(orgPeriodList.size()-1));
				  				long consop = Long.parseLong(consOp);
				  				if (periodInterval.equalsIgnoreCase("W")||periodInterval.equalsIgnoreCase("M")||periodInterval.equalsIgnoreCase("Q"))  {
				  					// For W, M and Q, a difference of 1 means consecutive periods.
				  					// Anything larger is filled by computeMissingDates between the
				  					// two ids.
				  					if(consop > spid && (consop - spid)>1) {
				  						missingValues = true;
				  					} 
				  				} else if (periodInterval.equalsIgnoreCase("Y")) {
				  					// For Y the gap threshold is 10001 rather than 1.
				  					if(consop > spid && (consop - spid)>10001) {
				  						missingValues = true;
				  					} 
				  				}
				  				if(missingValues){
				  					missDateList.addAll(missDateList.size(), computeMissingDates(context, new Long(spid).toString(),new Long(consop).toString(),periodInterval));
				  				}
				  			} 

				  			if(consOp != null && !"".equals(consOp)) {
				  				// This must run before the relabel below, because gap detection
				  				// parses the raw id, not the label.
				  				orgPeriodList.add(consOp);
				  			}
				  			consOp = buildXaxisLabel(context, consOp, periodInterval.toLowerCase());
				  			// The trailing comma is dropped because labels are themselves joined
				  			// with commas into labelBuffer.
				  			if(consOp.endsWith(",")) {
				  				consOp = consOp.substring(0, consOp.length()-1);
				  			}				
				  		}		  
				  		// An empty label becomes "-" so that the comma-joined label list keeps a
				  		// slot for the row.
				  		if(consOp.equals("")) {
				  			consOp="-";
				  		}
					    labelBuffer.append(consOp);
					    labelBuffer.append(",");
					    labelList.add(consOp);

				  		if(constName.equalsIgnoreCase("")) {
				  			ObCt.append(objCount);
				  			ObCt.append(",");
				  		} else {
				  			String emptyRangeKeys = "";
				  			Map constTree = new TreeMap();
				    		// Every criteria starts at "0", so each row has a count under every criteria value.
				    		for (int i=0; i<listOfCriteria.size(); i++) {
					    		constTree.put(listOfCriteria.elementAt(i),"0");
					    	}

				    		for (int i = 1; i <= innermap.size() -2; i++) {
				    	   	String zeroCount = "0";
				    	    Map cellinnermap = (TreeMap)innermap.get(""+i);
				    	    String consObCt = (String)cellinnermap.get("ObjectCount");
				    	    String consConstOp = (String)cellinnermap.get("ConstOperand");
				    	    String cellValue = (String)cellinnermap.get("CellNumber");			    	    
					    	    
				    	   if(hidRanges!= null && hidRanges.size()>0 && attributeType.trim().equals("string")) {
				    	    	StringBuffer str = new StringBuffer();
				    	    	str.append("emxFramework");	
					            str.append(".");	
					            str.append("Range");
					            str.append(".");	
					            // attribute name with its words joined by underscores
					            if(attribute.indexOf(" ") > 0) {
					            	StringList sl = FrameworkUtil.split(attribute," ");
					            	for(int is=0; is<sl.size(); is++) {
					            		str.append((String)sl.get(is));
					            		if(is < sl.size()-1) {
					            			str.append("_");					            		
					            		}		
					            	}
					            } else {
					            	str.append(attribute);					            
					            }
					            str.append(".");
					            str.append(consOp);		            
					            String emptyRange = i18nNow.getI18nString(str.toString(),"emxFrameworkStringResource", context.getSession().getLanguage()); 
				    	    	// Cell keys in this branch have the form label_criteria_count.
				    	    	cellorMap.put(consOp+"_"+consConstOp+"_"+consObCt, cellValue);  			
				       } else {
				    	   String hidName = "";
				    	   if(attribute.equalsIgnoreCase("type")) {
				    		   typeList.add(consOp);
				    		   hidName = i18nNow.getTypeI18NString(consOp, context.getSession().getLanguage());	   
				    	   } else if (attribute.equalsIgnoreCase("owner")) { 
				    		   typeList.add(consOp);
				    		   hidName = consOp;
				    	   } else if (attribute.equalsIgnoreCase("current")) { 
				    		   String poName = "";
				    		   StringList hidStates = new StringList();
				    		   // The state is looked up in the policies of the type. If no policy
				    		   // lists it, poName is left as the last policy tried, or "" when
				    		   // there are none.
				    		   MapList typePolicies = mxType.getPolicies(context, type, false);
				    		   for (int j=0; j<typePolicies.size(); j++) {
				    			   poName = (String)((HashMap)typePolicies.get(j)).get("name");
				    			   ArrayList slhiden = getStateNames(context, poName);
				    			   if(slhiden.contains(consOp)) {
				    				   hidStates.add(consOp);
				    				   break;
				    			   }
				    		   }
				    		   // For current, typeList and currentList are each deduplicated. The
				    		   // summary relabelling later pairs them by index.
				    		   if(!typeList.contains(consOp)) {
				    			   typeList.add(consOp);
				    		   }
				    		   
				    		   hidName = i18nNow.getStateI18NString(poName, consOp, context.getSession().getLanguage()); 				    		   
				    		   if(!currentList.contains(hidName)) {
				    			   currentList.add(hidName);	
				    		   }
				    					    		   	
				    	   } else if(attribute.equalsIgnoreCase("vault")) {
				    		   typeList.add(consOp);
				    		   hidName = i18nNow.getI18NVaultNames(context, consOp, context.getSession().getLanguage()); 
				    	   } else {
				    		   hidName = consOp;
				    	   }				    	   
			    	   				    	
				    	   	cellorMap.put(consOp+"_"+consConstOp+"_"+consObCt, cellValue);			    	   	
				    	   	
				       	}				    	   	
				    	  // The real count replaces the "0" default for this row's criteria.
				    	  constTree.put(consConstOp,consObCt);
				    	  
				    	}
				    	// Example: the series is "3" after one row; the next row has count 5 and
				    	// two missing dates. The buffer becomes "3,5,0,0," and the trailing comma
				    	// is cut, giving "3,5,0,0".
				    	for (int q=0; q<listOfCriteria.size(); q++) {
				    		StringBuffer sresb = new StringBuffer("");
				    		sresb.append((String)e.get(listOfCriteria.elementAt(q)));
				    		if (rowCount > 0) 	{
				    			sresb.append(",");	
				    		}
				    		sresb.append(constTree.get((String)listOfCriteria.elementAt(q)));
				    		sresb.append(",");
				    		//populate the missing dates with 0 values
				    		Iterator missPeriodListItr = missDateList.iterator();
				    		while(missPeriodListItr.hasNext()) {
				    			String missingDate = (String)missPeriodListItr.next();
				    			// Labels for missing dates are added only on the first criteria,
				    			// so labelBuffer and labelList gain them once per row rather than once per
				    			// criteria.
				    			if(q==0) {
				    				labelBuffer.append(missingDate);
				    				labelList.add(missingDate);
				    				labelBuffer.append(",");
				    			}
				    			sresb.append("0");
				    			sresb.append(",");	
				    		}
				    				
				    		e.put((String)listOfCriteria.elementAt(q),sresb.toString().substring(0, (sresb.toString()).length()-1));
				    	}
				    	// rowCount is counted per row, not per criteria, so every series gets its
				    	// separator from the second row on.
				    	rowCount++;	  			  			 		   
	 
				   		}		       
			 
			  }
			  		if(constName.equalsIgnoreCase(""))
			  		{
			  			e.put("Total Objects",ObCt.toString());
			  		}
				    // The label list keeps its trailing comma, unlike the criteria series.
				    e.put(attribute,labelBuffer.toString());
				    e.put("CellNumber",cellorMap);
				  
			  	}
			  	else
			  	{		  		
			  		while (itr.hasNext()) {
			  			
			  			Map innermap = (TreeMap)objectCountByPeriodMap.get(((Integer)itr.next()).toString());
				  	 		String objCount = (String)innermap.get("ObjectCount");
				  	 		String consOp = (String)innermap.get("ConstOperand");
				  	 		
				  	 		if(periodInterval != null && periodInterval.length() != 0 && !"null".equals(periodInterval)) {
				  	 			boolean missingValues = false;
				  	 			if(orgPeriodList.size()>0) {
				  	 				long spid = Long.parseLong((String)orgPeriodList.get(orgPeriodList.size()-1));
				  	 				long consop = Long.parseLong(consOp);
				  	 				if (periodInterval.equalsIgnoreCase("W")||periodInterval.equalsIgnoreCase("M")||periodInterval.equalsIgnoreCase("Q"))  {
				  	 					if(consop > spid && (consop - spid)>1) {
				  	 						missingValues = true;
				  	 					} 
				  	 				} else if (periodInterval.equalsIgnoreCase("Y")) {
				  	 					if(consop > spid && (consop - spid)>10001) {
				  	 						missingValues = true;
				  	 					} 
				  	 				}
				  	 				if(missingValues) {
				  	 					ArrayList missingDates = computeMissingDates(context, new Long(spid).toString(),new Long(consop).toString(),periodInterval);
				  	 					missPeriodList.addAll(missPeriodList.size(), missingDates);
				  	 				}
				  	 			}

				  	 			if(consOp != null && !"".equals(consOp)) {
				  	 				orgPeriodList.add(consOp);
				  	 			}
				  	 			consOp = buildXaxisLabel(context, consOp, periodInterval);
				  	 			if(consOp.endsWith(",")) {
				  	 				consOp = consOp.substring(0, consOp.length()-1);
				  	 			}				
				  	 		}	  	 	    

				  	 	    	if(consOp.equals("")) {
				  	 	    		consOp="-";
				  	 	    	}
				  	 	    	
				  	 	   
				  	 	       	 // Integer and real types key by number, so the TreeMap orders
				  	 	       	 // them numerically. Other types key by the label string. A
				  	 	       	 // repeated label keeps only the last row's count.
				  	 	       	 if(attributeType.trim().equalsIgnoreCase("integer")){
				  	 	    	    	uid.put(new Integer(consOp),objCount);  	    	    	    
				  	 	    	    }else if(attributeType.trim().equalsIgnoreCase("real")){
				  	 	    	    	uid.put(new Float(consOp),objCount);  	    	    	    
				  	 	    	    }else if(attributeType.trim().equalsIgnoreCase("timestamp")){
				  	 	    	    	uid.put(consOp,objCount);  	    	    	    
				  	 	    	    }else {
				  	 	    	    	uid.put(consOp,objCount);
				  	 	    	    }
				  	 	       	 	
				  	 	    String hidName = "";
				  	 	    String cellValue= (String)innermap.get("CellNumber");
				  	 	    
				  	 	    if(attribute.equalsIgnoreCase("type")) {
				  	 	    	typeList.add(consOp);
				  	 	    	hidName = i18nNow.getTypeI18NString(consOp, context.getSession().getLanguage());
				  	 	    } else if(attribute.equalsIgnoreCase("owner")) {
				  	 	    	typeList.add(consOp);
				  	 	    	hidName = consOp;
				  	 	    } else if (attribute.equalsIgnoreCase("current")) { 
				    		   String poName = "";
				    		   StringList hidStates = new StringList();
				    		   MapList typePolicies = mxType.getPolicies(context, type, false);
				    		   for (int j=0; j<typePolicies.size(); j++) {
				    			   poName = (String)((HashMap)typePolicies.get(j)).get("name");
				    			   ArrayList slhiden = getStateNames(context, poName);
				    			   if(slhiden.contains(consOp)) {				    			   
				    				   hidStates.add(consOp);
				    				   break;
				    			   }
				    		   }
				    		   if(!typeList.contains(consOp)) {
				    			   typeList.add(consOp);
				    		   }
				    		   
				    		   hidName = i18nNow.getStateI18NString(poName, consOp, context.getSession().getLanguage()); 				    		   
				    		   if(!currentList.contains(hidName)) {
				    			   currentList.add(hidName);				    			  
				    		   }				    					    		   	
				  	 	    } else if(attribute.equalsIgnoreCase("vault")) {
				  	 	    	typeList.add(consOp);
				    		   hidName = i18nNow.getI18NVaultNames(context, consOp, context.getSession().getLanguage()); 
				    	    } else if(hidRanges!= null && hidRanges.size()>0 && attributeType.trim().equalsIgnoreCase("string")) {	
				    	    	StringBuffer st = new StringBuffer();
				                String emptyStr = "";   
				          	    st.append("emxFramework");	
				          	    st.append(".");	
				          	    st.append("Range");
				          	    st.append(".");	
				          	    // attribute name with its words joined by underscores
				          	    if(attribute.indexOf(" ") > 0) {
				          	    	StringList sl = FrameworkUtil.split(attribute," ");
				          	    	for(int is=0; is<sl.size(); is++) {
				          	    		st.append((String)sl.get(is));
				          	    		if(is < sl.size()-1) {
				          	    			st.append("_");					            		
				          	    		}		
				          	    	}
				          	    } else {
				          	    	st.append(attribute);					            
				          	    }
				          	    st.append(".");
				          	    st.append(consOp);		            
				          	    String targetStr = i18nNow.getI18nString(st.toString(),"emxFrameworkStringResource", context.getSession().getLanguage());
				          	    if(targetStr.indexOf("emxFramework") == -1) {
				          	    	emptyStr = targetStr;	
				          	    } else {
				          	    	emptyStr = consOp;
				          	    }      	    	
				    	    } else {
				    	    	hidName = consOp;
				    	    }	
				  	 	    			    	   	
				  	 	    // Cell keys in this branch repeat the label: label_label.
				  	 	    cellorMap.put(consOp+"_"+consOp, cellValue);
				  	 			    								     			  
				  	 		}					
					  	    
					  	    if(objectCountByPeriodMap.containsKey("SummaryResultsList")) {
					  	    	summarymap = (TreeMap)objectCountByPeriodMap.get("SummaryResultsList"); 
					  	    }		
					  	    
					  	    Iterator missPeriodListItr = missPeriodList.iterator();
				    		while(missPeriodListItr.hasNext()) {
				    			String missingDate = (String)missPeriodListItr.next();
				    			// Missing dates are charted with a count of "0" and sorted in
				    			// among the real labels.
				    			uid.put(missingDate,"0");
				  	 			cellorMap.put(missingDate+"_"+missingDate, "0");
				    		}	
					  	   
					  	    if(attributeType.trim().equalsIgnoreCase("integer")){
					    	 	    	   StringBuffer Inkey=new StringBuffer();
					    	 	    	   StringBuffer Inval=new StringBuffer();
					    	 	   for(Iterator itr2 = uid.keySet().iterator(); itr2.hasNext();)
					    	 	   {
					    	 	    	Integer key =(Integer)itr2.next();
					    	 	    	String value =(String)uid.get(key);
					    	 	    	Inkey.append(key);
					    	 	    	Inkey.append(",");
					    	 	    	Inval.append(value);
					    	 	    	Inval.append(",");
					    	 	   }
					    	 	   
					    	 	  e.put("Total Objects",Inval.toString());
					    	 	  e.put(attribute,Inkey.toString());
					  	 	    	e.put("CellNumber",cellorMap);
					    	 	   
					    	    }else if(attributeType.trim().equalsIgnoreCase("real")){
					    	 	    	  
					    	 	    	   StringBuffer Relkey=new StringBuffer();
					    	 	    	   StringBuffer Relval=new StringBuffer();
					    	 	    	   for(Iterator itr2 = uid.keySet().iterator(); itr2.hasNext();)
						    	 	   {
						    	 	    	Float key =(Float)itr2.next();
						    	 	    	String value =(String)uid.get(key);
						    	 	    	
						    	 	    	Relkey.append(key);
						    	 	    	Relkey.append(",");
						    	 	    	Relval.append(value);
						    	 	    	Relval.append(",");
						    				   }
					    		      e.put("Total Objects",Relval.toString());
					  	 	    	e.put(attribute,Relkey.toString());
					  	 	    	e.put("CellNumber",cellorMap);

					    	}else if(attributeType.trim().equalsIgnoreCase("timestamp")){
					    	 	    	  
					      	 	   StringBuffer timekey=new StringBuffer();
				    	 	    	   StringBuffer timeval=new StringBuffer();
				    	 	    	   for(Iterator itr2 = uid.keySet().iterator(); itr2.hasNext();)
					    	 	   {
									  	 		String key=(String)itr2.next();
									  	 		String value =(String)uid.get(key); 
									  	 		// Labels are joined with commas, so a comma inside a
									  	 		// label becomes "|~|". For example, "a,b" becomes
									  	 		// "a|~|b". Integer and real keys cannot contain
									  	 		// commas, so those branches skip this.
									  	 		key=StringUtils.replace(key,",","|~|");
					    	 	    		timekey.append(key);
					    	 	    		timekey.append(",");
					    	 	    		timeval.append(value);
					    	 	    		timeval.append(",");
					    		    }
							 
					    	 	    	  e.put("Total Objects",timeval.toString());
				    					 e.put(attribute,timekey.toString());
						  	 	    	e.put("CellNumber",cellorMap);

					    	 	   } else {
					    	 	    	 StringBuffer strKey=new StringBuffer();
										  	 	    	 StringBuffer strVal=new StringBuffer();
										  	 	   for(Iterator itr2 = uid.keySet().iterator(); itr2.hasNext();)
										  	 	   {
										  	 		 String key = (String)itr2.next();
										  	 		String value =(String)uid.get(key); 
										  	 		strKey.append(StringUtils.replace(key,",","|~|"));
							 	 	    		strKey.append(",");
										  	 		strVal.append(value);
													strVal.append(",");
										  	 	   }
										  	 	   
										  	 		 e.put("Total Objects",strVal.toString());
									    	 	    	 e.put(attribute,strKey.toString());
										  	 	    	e.put("CellNumber",cellorMap);
					    	 	    }
					    	 	    e.put("SummaryResultsList",summarymap);
			  	}
			  
			
		       // This re-sorts the criteria series so that counts follow the sorted label order.
		       // For example, labelList ["10","9"] with counts "4,7" becomes labels "9,10," and counts
		       // "7,4,".
		       if(constName != null && !"".equals(constName) && !"null".equalsIgnoreCase(constName))
	   		  	{
		    	  if(attributeType.trim().equalsIgnoreCase("integer")){    	    
		    	    StringBuffer labelSb = new StringBuffer();
		    	    StringBuffer countSb = new StringBuffer();
		    	    for (int n=0; n<labelList.size(); n++) {
		    	    	// In this branch every label in labelList must parse as an Integer.
		    	    	uid.put(new Integer((String)labelList.get(n)),labelList.get(n));
		    	    }
		    	    
		    	    // At this point e holds only the criteria series, the attribute labels and
		    	    // "CellNumber". Replacing an existing key's value is not a structural change,
		    	    // so updating e while iterating its keys is allowed.
		    	    for(Iterator keyItr = e.keySet().iterator(); keyItr.hasNext();)
		    	    {  
		    	    countSb.delete(0,countSb.length());
		    	    
		    	    String keyList = (String)keyItr.next();
		   	 	   if(!keyList.equals(attribute))
		   	 	   {
		   	 		if(!keyList.equals("CellNumber"))
		  	 	   {
		   	 	   String counts = (String)e.get(keyList);
		   	 	   StringList countList = FrameworkUtil.split(counts,",");
		   	 	   for(Iterator labelItr = uid.keySet().iterator(); labelItr.hasNext();)
		  	 	   {  
		   	 		  Integer labelKey = (Integer)labelItr.next();
		   	 		  String label = (String)uid.get(labelKey);
		   	 		  // labelList.indexOf returns the first match, so a repeated label reads the count
		   	 		  // at its first position.
		   	 		  countSb.append((String)countList.elementAt(labelList.indexOf(label)));
		   	 		  countSb.append(",");
		   	 		  // Each pass stores the partial series, so the last pass leaves the full one,
		   	 		  // with a trailing comma.
		   	 		  e.put(keyList,countSb.toString());
		   	 		  }
		  	 	}
		  	 	 }
		  	 	}
		    	     for(Iterator keyItr = uid.keySet().iterator(); keyItr.hasNext();)
		    	    { 
		    	    		Integer labelKey = (Integer)keyItr.next();
		    	    		String label = (String)uid.get(labelKey);
					labelSb.append(labelKey);
					labelSb.append(",");
		    	    }	
		    	    e.put(attribute,labelSb.toString());
		    	   
		    } else if(attributeType.trim().equalsIgnoreCase("real")){		    	    
		    	    StringBuffer labelSb = new StringBuffer();
		    	    StringBuffer countSb = new StringBuffer();
		    	    for (int n=0; n<labelList.size(); n++) {
		    	    	uid.put(new Float((String)labelList.get(n)),labelList.get(n));
		    	    }
		    	    for(Iterator keyItr = e.keySet().iterator(); keyItr.hasNext();)
		    	    {  
		    	    countSb.delete(0,countSb.length());
		    	    String keyList = (String)keyItr.next();
		   	 	   if(!keyList.equals(attribute))
		   	 	   {
		   	 		if(!keyList.equals("CellNumber"))
		  	 	   {
		   	 	   String counts = (String)e.get(keyList);
		   	 	   StringList countList = FrameworkUtil.split(counts,",");
		   	 	   for(Iterator labelItr = uid.keySet().iterator(); labelItr.hasNext();)
		  	 	   {  
		   	 		  Float labelKey = (Float)labelItr.next();
		   	 		  String label = (String)uid.get(labelKey);
		   	 		  countSb.append((String)countList.elementAt(labelList.indexOf(label)));
		   	 		  countSb.append(",");
		   	 		  e.put(keyList,countSb.toString());
		   	 		  }
		  	 	}
		  	 	 }
		  	 	}
		    	     for(Iterator keyItr = uid.keySet().iterator(); keyItr.hasNext();)
		    	    { 
		    	    		Float labelKey = (Float)keyItr.next();
		    	    		String label = (String)uid.get(labelKey);
					labelSb.append(labelKey);
					labelSb.append(",");
		    	    }	
		    	    e.put(attribute,labelSb.toString());
		    	    
		    }else if(attributeType.trim().equalsIgnoreCase("timestamp")){
		    	  StringBuffer labelSb = new StringBuffer();
		    	    StringBuffer countSb = new StringBuffer();
		    	    for (int n=0; n<labelList.size(); n++) {
		    	    	uid.put(labelList.get(n),labelList.get(n));
		    	    }
		    	    for(Iterator keyItr = e.keySet().iterator(); keyItr.hasNext();)
		    	    {  
		    	    countSb.delete(0,countSb.length());
		    	    String keyList = (String)keyItr.next();
		   	 	   if(!keyList.equals(attribute))
		   	 	   {
		   	 		if(!keyList.equals("CellNumber"))
		  	 	   {
		   	 	   String counts = (String)e.get(keyList);
		   	 	   StringList countList = FrameworkUtil.split(counts,",");
		   	 	   for(Iterator labelItr = uid.keySet().iterator(); labelItr.hasNext();)
		  	 	   {  
		   	 		  String labelKey = (String)labelItr.next();
		   	 		  String label = (String)uid.get(labelKey);
		   	 		  countSb.append((String)countList.elementAt(labelList.indexOf(label)));
		   	 		  countSb.append(",");
		   	 		  e.put(keyList,countSb.toString());
		   	 		  }
		  	 	}
		  	 	 }
		  	 	}
		     	     for(Iterator keyItr = uid.keySet().iterator(); keyItr.hasNext();)
		    	    { 
		    	    		String labelKey = (String)keyItr.next();
		    	    		String label = (String)uid.get(labelKey);
					labelSb.append(labelKey);
					labelSb.append(",");
		    	    }	
		    	    e.put(attribute,labelSb.toString());

		    } else {
		    	 StringBuffer labelSb = new StringBuffer();
		    	    StringBuffer countSb = new StringBuffer();
		    	    for (int n=0; n<labelList.size(); n++) {
		    	    	uid.put((String)labelList.get(n),labelList.get(n));
		    	    }
		    	    for(Iterator keyItr = e.keySet().iterator(); keyItr.hasNext();)
		    	    {  
		    	    countSb.delete(0,countSb.length());
		    	    String keyList = (String)keyItr.next();
		   	 	   if(!keyList.equals(attribute))
		   	 	   {
		   	 		if(!keyList.equals("CellNumber"))
		  	 	   {
		   	 	   String counts = (String)e.get(keyList);
		   	 	   StringList countList = FrameworkUtil.split(counts,",");
		   	 	   for(Iterator labelItr = uid.keySet().iterator(); labelItr.hasNext();)
		  	 	   {  
		   	 		  String labelKey = (String)labelItr.next();
		   	 		  String label = (String)uid.get(labelKey);
		   	 		  countSb.append((String)countList.elementAt(labelList.indexOf(label)));
		   	 		  countSb.append(",");
		   	 		  e.put(keyList,countSb.toString());
		   	 		  }
		  	 	}
		  	 	 }
		  	 	}
		     	     for(Iterator keyItr = uid.keySet().iterator(); keyItr.hasNext();)
		    	    { 
		    	    		String labelKey = (String)keyItr.next();
		    	    		String label = (String)uid.get(labelKey);
					labelSb.append(labelKey);
					labelSb.append(",");
		    	    }	
		    	    e.put(attribute,labelSb.toString());
		    
		    }
	   		  	}
	   			
		       
		       // The data type decides how summary row keys are relabelled.
		       if (objectCountByPeriodMap.containsKey("SummaryResultsList")) {
		    	    String columnSummaryType = "";
		    	    String summaryType;
		    	    try {
		    	    	AttributeType attrType = new AttributeType(attribute);
		        	    attrType.open(context);
		    	    	summaryType =attrType.getDataType();
		    	    }catch(Exception ex) {
		    	    	summaryType = "";		    	    	
		    	    	if("Originated".equalsIgnoreCase(attribute.trim()) || "Modified".equalsIgnoreCase(attribute.trim())) {
		    	    		summaryType = "timestamp";
		    	    	}	
		    	    }
		    	    
		    	    summarymap = (TreeMap)objectCountByPeriodMap.get("SummaryResultsList");	
		    	    // timestamp data type: relabel the rows with their x-axis labels
				        if(summarymap!=null && summarymap.size()>0 && summaryType.equalsIgnoreCase("timestamp")) {
							Map rowSummary = (TreeMap)summarymap.get("Row Summary"); 
							// The new labels are collected first, because adding keys to
							// rowSummary while iterating it would throw
							// ConcurrentModificationException. The original keys stay, and the
							// labelled keys are added alongside them.
							Map tmap = new TreeMap();
							for(Iterator itr2 = rowSummary.keySet().iterator(); itr2.hasNext();) { 
								String labelVal = (String)itr2.next();
								tmap.put(labelVal, buildXaxisLabel(context, labelVal, periodInterval));
							}
							for(Iterator itr2 = tmap.keySet().iterator(); itr2.hasNext();) {
								String labelValKey = (String)itr2.next();
								TreeMap labelValMap = (TreeMap)rowSummary.get(labelValKey);
								rowSummary.put((String)tmap.get(labelValKey), labelValMap);
							}
							summarymap.put("Row Summary", rowSummary);
							e.put("SummaryResultsList",summarymap);
				         } 
						  else if(hidRanges != null && hidRanges.size() == 0 && summaryType.trim().equalsIgnoreCase("string"))
						    {
						    	e.put("SummaryResultsList",summarymap);
						    }
				      else if(summarymap!=null && summarymap.size()>0 && hidRanges != null && hidRanges.size()>0 && summaryType.trim().equals("string"))
				             {
				            	Map rowSummary = (TreeMap)summarymap.get("Row Summary"); 
				            	Map labelMap = new TreeMap();
				            	for(Iterator itr2 = rowSummary.keySet().iterator(); itr2.hasNext();)
				            	{ 
				            		String labelValKey = (String)itr2.next();
				            		StringBuffer propKey = new StringBuffer();
							    	propKey.append("emxFramework");
							    	propKey.append(".");
							    	propKey.append("Range");
							    	propKey.append(".");
							    	// attribute name with its words joined by underscores
							    	if(attribute.indexOf(" ") > 0) {
							    		StringList sl = FrameworkUtil.split(attribute," ");
							    		for(int is=0; is<sl.size(); is++) {
							    			propKey.append((String)sl.get(is));
						    				if(is < sl.size()-1) {
						    					propKey.append("_");					            		
						    				}		
							    		}
							    	} else {
							    		propKey.append(attribute);					            
							    	}
							    	propKey.append(".");
							    	propKey.append(labelValKey);					            
				            		String labelValName = i18nNow.getI18nString(propKey.toString(),"emxFrameworkStringResource", context.getSession().getLanguage());   
						    		labelMap.put(labelValKey, labelValName);
				            	}				        	
							 for(Iterator itr2 = labelMap.keySet().iterator(); itr2.hasNext();){ 
								  	String labelval = (String)itr2.next();
								  	TreeMap labelVal = (TreeMap)rowSummary.get(labelval);
								  	rowSummary.put((String)labelMap.get(labelval), labelVal);
								  }
								  summarymap.put("Row Summary", rowSummary);				            	
				             e.put("SummaryResultsList",summarymap);
				             }
	  	 	    	else {
	  	 	    		// For type, current and vault, a summary row is copied under its localized
	  	 	    		// name when that name is not already a key.
	  	 	    		String colVal = "";
					    	
					    	if(attribute.equalsIgnoreCase("type")){
					      		for (int g = 0; g < typeList.size(); g++) {
					    			String value11 = (String)typeList.get(g);
					    			colVal = i18nNow.getTypeI18NString(value11, context.getSession().getLanguage()); 
					    			
					    			// Only the "Row Summary" map of the summary holds row data.
  					    			Map rowData = (TreeMap)summarymap.get("Row Summary"); 
  					    			
					    			// If the column header is not
					    			// present as one of the keys in the map, then set the new key to
					    			// be the column header and set the value for it to be the
					    			// value pointed to by the key for the english name.
					    			Set dkeys = rowData.keySet();
					    			for(Iterator itr3 = dkeys.iterator(); itr3.hasNext();){
					    				 String keyName = (String)itr3.next();
					    				
					    				// The break right after the put is required, because
					    				// adding a key to rowData while iterating its key set
					    				// would make the next call to next() throw
					    				// ConcurrentModificationException.
					    				if(!dkeys.contains(colVal)) {
					    					if (keyName.equalsIgnoreCase(value11)){
					    				
					    						rowData.put(colVal, (TreeMap)rowData.get(keyName));
					    						 summarymap.put("Row Summary", rowData);
					    						break;
					    					}
					    				}
					    			}
							     }	        			 
					       	}else if(attribute.equalsIgnoreCase("current")){
						      		for (int g = 0; g < typeList.size(); g++) {
						    			String value11 = (String)typeList.get(g);
						    			// This relies on currentList holding the localized name of
						    			// the state at the same index in typeList.
						    			colVal = (String)currentList.get(g); 
					    			
						    			// Only the "Row Summary" map of the summary holds row data.
	  					    			Map rowData = (TreeMap)summarymap.get("Row Summary"); 
	  					    			
						    			// If the column header is not
						    			// present as one of the keys in the map, then set the new key to
						    			// be the column header and set the value for it to be the
						    			// value pointed to by the key for the english name.
						    			Set dkeys = rowData.keySet();
						    			for(Iterator itr3 = dkeys.iterator(); itr3.hasNext();){
						    				 String keyName = (String)itr3.next();						    				
						    				if(!dkeys.contains(colVal)) {
						    					if (keyName.equalsIgnoreCase(value11)){
						    				
						    						rowData.put(colVal, (TreeMap)rowData.get(keyName));
						    						 summarymap.put("Row Summary", rowData);
						    						break;
						    					}
						    					
						    				}
						    			}
								     }	        			 
						       	} else if(attribute.equalsIgnoreCase("vault")){
						      		for (int g = 0; g < typeList.size(); g++) {
					    			String value11 = (String)typeList.get(g);
					    			colVal = i18nNow.getI18NVaultNames(context, value11, context.getSession().getLanguage());
					    			
					    			// Only the "Row Summary" map of the summary holds row data.
  					    			Map rowData = (TreeMap)summarymap.get("Row Summary"); 
  					    			
					    			// If the column header is not
					    			// present as one of the keys in the map, then set the new key to
					    			// be the column header and set the value for it to be the
					    			// value pointed to by the key for the english name.
					    			Set dkeys = rowData.keySet();
					    			for(Iterator itr3 = dkeys.iterator(); itr3.hasNext();){
					    				 String keyName = (String)itr3.next();
					    				 if(!dkeys.contains(colVal)) {
					    					if (keyName.equalsIgnoreCase(value11)){
					    						rowData.put(colVal, (TreeMap)rowData.get(keyName));
					    						 summarymap.put("Row Summary", rowData);
					    						break;
					    					}
					    				 }
					    			}
							     }	        			 
					       }
					    	e.put("SummaryResultsList",summarymap);		
					    	}
		       }
	  	 	 }	
		   catch(Exception e1)
		   {
		   String msg = e1.toString();
		   if(msg != null && msg.trim().length() > 0)
		   {throw new FrameworkException("MetricsReports.java method getObjectCountValuesMap(), exception while reading the notes field:"+e1.toString().trim());

		   }

		   }
		   return e;
	  }


    /**
     * Builds the where clause of an advanced search from the request parameters.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param paramMap
     *            the request parameters
     * @return the where expression
     * @throws FrameworkException
     */
    public String getAdvanceSearchWhereExpression(Context context,
            HashMap paramMap)
            throws FrameworkException {
        StringBuffer expressionBuf = new StringBuffer(256);

        try {

            StringList attrList = new StringList();
            double timeZone = 0;
            Locale locale = null;
            final String SYMB_DQUOTE = "\"";
            final String SYMB_ASTERISK = "*";
            final String STR_OPEN_PARENTHESIS = "(";
            final String STR_CLOSE_PARENTHESIS = ")";
            final String STR_ATTRIBUTE = "attribute";
            final String STR_OPEN_BRACE = "[";
            final String STR_CLOSE_BRACE = "]";
            final String SYMB_AND = " &&";
            final String SYMB_EQUALS = " == const";
            final String SYMB_NOTEQUALS = " != const";
            final String SYMB_GREATERTHAN = " > const";
            final String SYMB_LESSTHAN = " < const";
            final String SYMB_GREATERTHANEQUALS = " >= const";
            final String SYMB_LESSTHANEQUALS = " <= const";
            final String SYMB_TILDEEQUALS = " ~= const";

            String attrListValue = (String) paramMap.get("attrList");
            if (attrListValue != null && !"".equals(attrListValue)) {
                if (attrListValue.endsWith(","))
                    attrListValue = attrListValue.substring(0, attrListValue
                            .length() - 1);
                attrList = FrameworkUtil.split(attrListValue, ",");
                timeZone = (new Double((String) paramMap.get("timeZone")))
                        .doubleValue();
                locale = new Locale((String) paramMap.get("reqLocaleLang"),
                        (String) paramMap.get("reqLocaleCty"), (String) paramMap
                                .get("reqLocaleVar"));
            }

            for (int pCount = 0; pCount < attrList.size(); pCount++) {
                String textFrom = "";
                String textTo = "";
                String textValue = "";
                String nameValue = "";
                String attributeNameRegEx = (String) attrList.elementAt(pCount);
                Pattern regExPatternAttrName = new Pattern(attributeNameRegEx);
                String comboValue = (String) paramMap
                        .get("comboDescriptor_" + attributeNameRegEx);
                if (!"*".equals(comboValue)) {
                    Pattern comboValuePat = new Pattern(comboValue);

                    String txtFromHtmlPrefix = "txt_" + attributeNameRegEx + "From";
                    String txtToHtmlPrefix = "txt_" + attributeNameRegEx + "To";
                    String txtHtmlPrefix = "txt_" + attributeNameRegEx;

                    if (paramMap.containsKey(txtFromHtmlPrefix)) {
                        textFrom = (String) paramMap.get(txtFromHtmlPrefix);
                        nameValue = (String) paramMap.get(attributeNameRegEx);
                    }

                    if (paramMap.containsKey(txtToHtmlPrefix)) {
                        textTo = (String) paramMap.get(txtToHtmlPrefix);
                        nameValue = (String) paramMap.get(attributeNameRegEx);
                    }

                    if (paramMap.containsKey(txtHtmlPrefix)) {
                        textFrom = (String) paramMap.get(txtHtmlPrefix);
                        nameValue = (String) paramMap.get(attributeNameRegEx);
                    }

                    if (paramMap.containsKey(attributeNameRegEx)
                            && textFrom.length() == 0 && nameValue.length() == 0) {
                        textFrom = (String) paramMap.get(attributeNameRegEx);
                        nameValue = (String) paramMap.get(attributeNameRegEx);
                    }

                    if (textFrom != null && !textFrom.equals("")
                            && !textFrom.equals("*")) {
                        textValue = textFrom.trim();
                        textTo = textTo.trim();
                    } else if (nameValue != null) {
                        textValue = nameValue;
                    }
                    if (!textValue.equals("") && !textValue.equals("*")) {
                        if (expressionBuf.length() > 0) {
                            String selector = (String) paramMap
                                    .get("andOrField");
                            if ("and".equals(selector)) {
                                expressionBuf.append(" &&");
                            } else {
                                expressionBuf.append("||");
                            }
                        }

                        expressionBuf.append("(");
                        // Basic properties are selected directly, everything else as an attribute
                        if (regExPatternAttrName.match("Type")
                                || regExPatternAttrName
                                        .match("Name")
                                || regExPatternAttrName
                                        .match("Revision")
                                || regExPatternAttrName
                                        .match("Owner")
                                || regExPatternAttrName
                                        .match("Vault")
                                || regExPatternAttrName
                                        .match("Description")
                                || regExPatternAttrName
                                        .match("Current")
                                || regExPatternAttrName
                                        .match("Modified")
                                || regExPatternAttrName
                                        .match("Originated")
                                || regExPatternAttrName
                                        .match("Grantor")
                                || regExPatternAttrName
                                        .match("Grantee")
                                || regExPatternAttrName
                                        .match("Policy")
                                || attributeNameRegEx
                                        .equals("State")) {
                            expressionBuf.append(attributeNameRegEx);
                        } else {
                            expressionBuf.append(STR_ATTRIBUTE);
                            expressionBuf.append(STR_OPEN_BRACE);
                            expressionBuf.append(attributeNameRegEx);
                            expressionBuf.append(STR_CLOSE_BRACE);
                        }

                        // Includes = "~= *const*"
                        if (comboValuePat
                                .match("Includes")) {
                            expressionBuf.append(SYMB_TILDEEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(SYMB_ASTERISK);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_ASTERISK);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is Exactly = "==const"
                        else if (comboValuePat
                                .match("IsExactly")) {
                            expressionBuf.append(SYMB_EQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is Not = "!=const"
                        else if (comboValuePat
                                .match("IsNot")) {
                            expressionBuf.append(SYMB_NOTEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Matches = "~=const"
                        else if (comboValuePat
                                .match("Matches")) {
                            expressionBuf.append(SYMB_TILDEEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Begins With = "~= const*"
                        else if (comboValuePat
                                .match("BeginsWith")) {
                            expressionBuf.append(SYMB_TILDEEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_ASTERISK);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Ends With = "~= *const"
                        else if (comboValuePat
                                .match("EndsWith")) {
                            expressionBuf.append(SYMB_TILDEEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(SYMB_ASTERISK);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Equals = "==const"
                        else if (comboValuePat
                                .match("Equals")) {
                            expressionBuf.append(SYMB_EQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Does Not Equal = "!=const"
                        else if (comboValuePat
                                .match("DoesNotEqual")) {
                            expressionBuf
                                    .append(SYMB_NOTEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is Between = ">=const1" && "<=const2"
                        else if (comboValuePat
                                .match("IsBetween")) {
                            textValue = textValue.trim();
                            int loc = textValue.indexOf(" ");
                            String Low = "";
                            String High = "";

                            if (loc == -1) {
                                Low = textValue;
                                High = textValue;
                            } else {
                                Low = textValue.substring(0, loc);
                                High = textValue.substring(Low.length() + 1,
                                        textValue.length());
                                int loc2 = High.indexOf(" ");
                                if (loc2 != -1) {
                                    High = High.substring(0, loc2);
                                }
                            }

                            expressionBuf
                                    .append(SYMB_GREATERTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(Low);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(STR_CLOSE_PARENTHESIS);
                            expressionBuf.append(SYMB_AND);
                            expressionBuf.append(STR_OPEN_PARENTHESIS);

                            if (regExPatternAttrName
                                    .match("Type")
                                    || regExPatternAttrName
                                            .match("Name")
                                    || regExPatternAttrName
                                            .match("Revision")
                                    || regExPatternAttrName
                                            .match("Owner")
                                    || regExPatternAttrName
                                            .match("Vault")
                                    || regExPatternAttrName
                                            .match("Description")
                                    || regExPatternAttrName
                                            .match("Current")
                                    || regExPatternAttrName
                                            .match("Modified")
                                    || regExPatternAttrName
                                            .match("Originated")
                                    || regExPatternAttrName
                                            .match("Grantor")
                                    || regExPatternAttrName
                                            .match("Grantee")
                                    || regExPatternAttrName
                                            .match("Policy")
                                    || attributeNameRegEx
                                            .equals("State")) {
                                expressionBuf.append(attributeNameRegEx);
                            } else {
                                expressionBuf.append(STR_ATTRIBUTE);
                                expressionBuf.append(STR_OPEN_BRACE);
                                expressionBuf.append(attributeNameRegEx);
                                expressionBuf.append(STR_CLOSE_BRACE);
                            }

                            expressionBuf
                                    .append(SYMB_LESSTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(High);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is At Most = "<=const"
                        else if (comboValuePat
                                .match("IsAtMost")) {
                            expressionBuf
                                    .append(SYMB_LESSTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is At Least = ">=const"
                        else if (comboValuePat
                                .match("IsAtLeast")) {
                            expressionBuf
                                    .append(SYMB_GREATERTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // IsMoreThan = ">const"
                        else if (comboValuePat
                                .match("IsMoreThan")) {
                            expressionBuf.append(SYMB_GREATERTHAN);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is Less Than = "<const"
                        else if (comboValuePat
                                .match("IsLessThan")) {
                            expressionBuf.append(SYMB_LESSTHAN);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is On = "<=end of day" && ">=start of day"
                        else if (comboValuePat
                                .match("IsOn")) {

                            String Low = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textValue, "12:00:00 AM", timeZone,
                                            locale);
                            String High = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textValue, "11:59:59 PM", timeZone,
                                            locale);

                            expressionBuf
                                    .append(SYMB_LESSTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(High);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(SYMB_AND + " ");

                            if (regExPatternAttrName
                                    .match("Type")
                                    || regExPatternAttrName
                                            .match("Name")
                                    || regExPatternAttrName
                                            .match("Revision")
                                    || regExPatternAttrName
                                            .match("Owner")
                                    || regExPatternAttrName
                                            .match("Vault")
                                    || regExPatternAttrName
                                            .match("Description")
                                    || regExPatternAttrName
                                            .match("Current")
                                    || regExPatternAttrName
                                            .match("Modified")
                                    || regExPatternAttrName
                                            .match("Originated")
                                    || regExPatternAttrName
                                            .match("Grantor")
                                    || regExPatternAttrName
                                            .match("Grantee")
                                    || regExPatternAttrName
                                            .match("Policy")
                                    || attributeNameRegEx
                                            .equals("State")) {
                                expressionBuf.append(attributeNameRegEx);
                            } else {
                                expressionBuf.append(STR_ATTRIBUTE);
                                expressionBuf.append(STR_OPEN_BRACE);
                                expressionBuf.append(attributeNameRegEx);
                                expressionBuf.append(STR_CLOSE_BRACE);
                            }

                            expressionBuf
                                    .append(SYMB_GREATERTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(Low);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is On Or Before = "<=const"
                        else if (comboValuePat
                                .match("IsOnOrBefore")) {
                            String High = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textValue, "11:59:59 PM", timeZone,
                                            locale);

                            expressionBuf
                                    .append(SYMB_LESSTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(High);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is On Or After = ">=const"
                        else if (comboValuePat
                                .match("IsOnOrAfter")) {
                            String Low = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textValue, "12:00:00 AM", timeZone,
                                            locale);

                            expressionBuf
                                    .append(SYMB_GREATERTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(Low);
                            expressionBuf.append(SYMB_DQUOTE);

                        }
                        // In Between = "<=const2" && ">=const1"
                        else if (comboValuePat
                                .match("InBetween")) {
                            String Low = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textValue, "12:00:00 AM", timeZone,
                                            locale);
                            String High = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textTo, "11:59:59 PM", timeZone,
                                            locale);

                            expressionBuf
                                    .append(SYMB_LESSTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(High);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(SYMB_AND + " ");

                            if (regExPatternAttrName
                                    .match("Type")
                                    || regExPatternAttrName
                                            .match("Name")
                                    || regExPatternAttrName
                                            .match("Revision")
                                    || regExPatternAttrName
                                            .match("Owner")
                                    || regExPatternAttrName
                                            .match("Vault")
                                    || regExPatternAttrName
                                            .match("Description")
                                    || regExPatternAttrName
                                            .match("Current")
                                    || regExPatternAttrName
                                            .match("Modified")
                                    || regExPatternAttrName
                                            .match("Originated")
                                    || regExPatternAttrName
                                            .match("Grantor")
                                    || regExPatternAttrName
                                            .match("Grantee")
                                    || regExPatternAttrName
                                            .match("Policy")
                                    || attributeNameRegEx
                                            .equals("State")) {
                                expressionBuf.append(attributeNameRegEx);
                            } else {
                                expressionBuf.append(STR_ATTRIBUTE);
                                expressionBuf.append(STR_OPEN_BRACE);
                                expressionBuf.append(attributeNameRegEx);
                                expressionBuf.append(STR_CLOSE_BRACE);
                            }

                            expressionBuf
                                    .append(SYMB_GREATERTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(Low);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Close Parenthesis in expressionBuf for each
                        // expression part
                        expressionBuf.append(STR_CLOSE_PARENTHESIS);
                    }
                }
            }
        } catch (Exception ex) {
            if ((ex.toString() != null) && (ex.toString().trim().length() > 0))
                throw new FrameworkException(
                        "MetricsReports.java method getAdvanceSearchWhereExpression(), exception while building the where clause:"
                                + ex.toString().trim());
        }
        return expressionBuf.toString();
    }



    /**
     * Save the Report Results
     *
     * @param context
     *            :the eMatrix <code>Context</code> object.
     * @param reportBeingSaved
     *            :Name of the report
     * @param NameofOwner
     *            :Owner of the report
     * @param reportTitle
     *            :Title of the Report
     * @param typeofReport
     *            :Type of the Report
     * @param operation
     *            :Operation on the report
     * @param isActionFromCreation
     *            :suffix of the archive label
     * @param formfieldName
     *            :form field to set in the notes
     * @param applyCheckBoxValue
     *            :"true" to set the form field
     * @throws Exception
     */

    public void saveReportResults(Context context, String reportBeingSaved,
            String NameofOwner, String reportTitle, String typeofReport,
            String operation, String isActionFromCreation, String formfieldName,
            String applyCheckBoxValue) throws Exception {
        String inUse = getWebReportProperty(context, reportBeingSaved,
                NameofOwner, "metrics_InUse");
        String errorKeyValue = EnoviaResourceBundle.getProperty(context,
                "emxMetricsStringResource", context.getLocale(),
                "emxMetrics.AlertMsg.ReportInUse");

        if (inUse != null && "true".equalsIgnoreCase(inUse)) {
            throw new FrameworkException(errorKeyValue);
        }
        WebReport oWebReport = null;
        int archiveId = 0;
        String loggedInUser = context.getUser();
        StringBuffer archName = new StringBuffer();
        archName.append(".emx");
        archName.append(typeofReport);
        archName.append(isActionFromCreation);

        IntList intList = null;
        ExpressionList expression = null;

        WebReportSummary colSum = new WebReportSummary("Column Summary");
        WebReportSummary rowSum = new WebReportSummary("Row Summary");
        WebReportSummary totSum = new WebReportSummary("Total Summary");

        IntList rowGroupList = new IntList();
        rowGroupList.addElement(new Integer("1"));
        rowSum.setGroupbyList(rowGroupList);


        IntList colGroupList = new IntList();
        WebReportSummaryList webReportSummarys = new WebReportSummaryList();
        try {
            if (reportBeingSaved != null && !reportBeingSaved.equals("")) {
                if (operation != null && operation.equals("update")) {
                    ContextUtil.startTransaction(context, true);
                    oWebReport = new WebReport(reportBeingSaved, NameofOwner);

                    oWebReport.open(context);
                    Integer indexInteger;
                    String strReportNotes = "";
                    intList = oWebReport.getArchivesByLabel(context, ".emx"
                            + isActionFromCreation, true);
                    if (intList.size() == 0) {
                        strReportNotes = oWebReport.getNotes();
                    } else {
                        indexInteger = (Integer) intList.get(0);
                        archiveId = indexInteger.intValue();
                        strReportNotes = oWebReport.getArchiveDescription(
                                context, archiveId);
                    }

                    // if logged in user is owner then overwrite the result...
                    if (loggedInUser.equalsIgnoreCase(NameofOwner)) {
                        if (strReportNotes != null
                                && !"".equals(strReportNotes)) {
                            if (intList.size() != 0) {

                                strReportNotes = setParamDataToNotesXML(
                                        strReportNotes, "webReportOwner",
                                        context.getUser());
                                strReportNotes = modifyReportNameAndGetNotes(
                                        strReportNotes, reportBeingSaved);
                                strReportNotes = modifyResultsTitleAndGetNotes(
                                        strReportNotes, reportTitle);

                                oWebReport.setNotes(strReportNotes);
                                oWebReport.copyArchiveToResult(context,
                                        archiveId);
                            }
                        }

                        if ((formfieldName != null)
                                && (formfieldName.length() != 0)
                                && "true".equals(applyCheckBoxValue)) {
                            strReportNotes = setFormFieldValue(oWebReport
                                    .getNotes(), formfieldName);

                            oWebReport.setNotes(strReportNotes);
                        }
                        expression = oWebReport.getGroupbyList();
                        if (expression != null && expression.size() > 1) {
                            colGroupList.addElement(new Integer("2"));
                            colSum.setGroupbyList(colGroupList);
                            webReportSummarys.addElement(rowSum);
                            webReportSummarys.addElement(colSum);
                        } else {
                            webReportSummarys.addElement(rowSum);
                        }

                        webReportSummarys.addElement(totSum);
                        oWebReport.setSummaryList(webReportSummarys);


                        oWebReport.update(context);
                    }

                    // else if the user is not owner, copy the archive to the
                    // result only if the archive's definition still matches
                    // the report's definition
                    else if (!loggedInUser.equalsIgnoreCase(NameofOwner)) {

                        if (intList.size() > 0) {
                            if (!compareArchiveDefToWebReportDef(context,
                                    reportBeingSaved, NameofOwner,
                                    strReportNotes)) {
                                errorKeyValue = EnoviaResourceBundle
                                        .getProperty(context,
                                                "emxMetricsStringResource", context
                                                        .getLocale(),
                                                "emxMetrics.ErrorMsg.OwnerModified");

                                throw new FrameworkException(errorKeyValue);
                            } else {
                                oWebReport.copyArchiveToResult(context,
                                        archiveId);
                            }
                        }
                    }
                    oWebReport.close(context);
                    ContextUtil.commitTransaction(context);
                } else {
                    oWebReport = new WebReport(archName.toString(),
                            loggedInUser);
                    oWebReport.open(context);
                    intList = oWebReport.getArchivesByLabel(context, ".emx"
                            + isActionFromCreation, true);
                    if (intList.size() != 0) {
                        for (IntItr itr = new IntItr(intList); itr.next();) {
                            archiveId = itr.value();
                        }
                    }
                    oWebReport.close(context);
                    ContextUtil.startTransaction(context, true);
                    oWebReport.rename(context, reportBeingSaved);
                    ContextUtil.commitTransaction(context);

                    // save column and row settings in that report here..
                    ContextUtil.startTransaction(context, true);
                    oWebReport = new WebReport(reportBeingSaved, loggedInUser);
                    oWebReport.open(context);
                    String strReportNotes = oWebReport.getNotes();
                    if (!"".equals(strReportNotes) && strReportNotes != null) {

                        strReportNotes = modifyReportNameAndGetNotes(
                                strReportNotes, reportBeingSaved);

                        strReportNotes = modifyResultsTitleAndGetNotes(
                                strReportNotes, reportTitle);

                        strReportNotes = setParamDataToNotesXML(
                                strReportNotes, "webReportOwner", context
                                        .getUser());
                        oWebReport.setNotes(strReportNotes);

                    }

                    if ((formfieldName != null)
                            && (formfieldName.length() != 0)
                            && "true".equals(applyCheckBoxValue)) {
                        strReportNotes = setFormFieldValue(oWebReport
                                .getNotes(), formfieldName);
                        oWebReport.setNotes(strReportNotes);
                    }

                    expression = oWebReport.getGroupbyList();
                    if (expression != null && expression.size() > 1) {
                        colGroupList.addElement(new Integer("2"));
                        colSum.setGroupbyList(colGroupList);
                        webReportSummarys.addElement(rowSum);
                        webReportSummarys.addElement(colSum);
                    } else {
                        webReportSummarys.addElement(rowSum);
                    }


                    webReportSummarys.addElement(totSum);
                    oWebReport.setSummaryList(webReportSummarys);

                    oWebReport.copyArchiveToResult(context, archiveId);


                    oWebReport.setCheckAccess(false);
                    oWebReport.update(context);
                    makeWebReportNotHidden (context, reportBeingSaved);
                    oWebReport.close(context);
                    ContextUtil.commitTransaction(context);
                }
            }
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(
                    "Unable to Save Report in saveReportResults() : "
                            + e.toString());
        }
    }

    /**
     * makeWebReportNotHidden
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param reportName
     *            name of the web report
     * @throws FrameworkException
     *
     */
    public static void makeWebReportNotHidden(Context context, String reportName)
    throws FrameworkException {
        try {
            new MQLCommand().executeCommand(context,
                    "modify webreport $1 nothidden", new String[] { reportName });
        } catch (Exception ex) {
            throw (new FrameworkException(
                    "Unable to make the webreport not hidden: " + ex.toString()));
        }
    }

    /**
     * Save the Report Results
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param reportBeingSaved
     *            name of the report
     * @param reportTitle
     *            title of the report
     * @param typeofReport
     *            type of the report
     * @param operation
     *            operation on the report
     * @throws FrameworkException
     */
    public void saveReportResults(Context context, String reportBeingSaved,
            String reportTitle, String typeofReport, String operation)
    throws FrameworkException {
        WebReport oWebReport = null;
        try {
            if (operation != null && operation.equals("update")) {
                oWebReport = new WebReport();
                oWebReport.setOwner(context.getUser());
                oWebReport.setReportType(typeofReport);
                oWebReport.setName(reportBeingSaved);
                String strReportNotes = oWebReport.getNotes();
                if (!"".equals(strReportNotes) && strReportNotes != null) {

                    strReportNotes = modifyReportNameAndGetNotes(
                            strReportNotes, reportBeingSaved);
                    strReportNotes = modifyResultsTitleAndGetNotes(
                            strReportNotes, reportTitle);

                    strReportNotes = setParamDataToNotesXML(
                            strReportNotes, "webReportOwner", context
                                    .getUser());
                    oWebReport.setNotes(strReportNotes);

                }
                oWebReport.update(context);
            }
        } catch (MatrixException e) {
            throw new FrameworkException(
                    "Unable to Save Report in saveReportResults() : "
                            + e.toString());
        }
    }



    public static String getCorrectedFormat(String date)
    throws FrameworkException {
        Date oDate = new Date();
        String strCorrectedFormat = "";

        try {
            int sec = Integer.parseInt(date);
            oDate.setHours(00);
            oDate.setMinutes(00);
            oDate.setSeconds(675);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR, 00);
            cal.set(Calendar.MINUTE, 00);
            cal.set(Calendar.SECOND, 00);
            cal.set(Calendar.SECOND, sec);

            StringBuffer timeHour = new StringBuffer("");
            StringBuffer timeMin = new StringBuffer("");
            StringBuffer timeSec = new StringBuffer("");

            if (cal.get(Calendar.HOUR) < 10) {
                timeHour.append("0");
                timeHour.append(cal.get(Calendar.HOUR));
            } else {
                timeHour.append(cal.get(Calendar.HOUR));
            }

            if (cal.get(Calendar.MINUTE) < 10) {
                timeMin.append("0");
                timeMin.append(cal.get(Calendar.MINUTE));
            } else {
                timeMin.append(cal.get(Calendar.MINUTE));
            }

            if (cal.get(Calendar.SECOND) < 10) {
                timeSec.append("0");
                timeSec.append(cal.get(Calendar.SECOND));
            } else {
                timeSec.append(cal.get(Calendar.SECOND));
            }
            strCorrectedFormat = timeHour + ":" + timeMin + ":" + timeSec;
        } catch (Exception e) {
            throw new FrameworkException(
                    "Unable to get the completed in value in correct format : "
                            + e.toString());
        }
        return strCorrectedFormat;
    }




    /**
     * Returns true if any output line of the MQL print for this report and user contains
     * "visible". Any failure, including a missing report, becomes a FrameworkException.
     */
    public static boolean isShared(Context context, String reportName, String user) throws FrameworkException {
    	boolean shared = false;
    	try {
    		MQLCommand mql = new MQLCommand();
    		String reportUser = context.getUser();
    		mql.executeCommand(context, "print webreport $1 user $2 select $3", new String[] {reportName, user,
    							"visible"});
    		String result = mql.getResult();
    		BufferedReader readResult = new BufferedReader(new StringReader(result));
    		String line;
	    	while ((line = readResult.readLine()) != null) {
	    		if(line.trim().indexOf("visible") != -1)
	    			shared = true;
	    	}
    	} catch (Exception ex) {
			throw new FrameworkException("In isShared() method of MetricsReports.java, unable to check whether the webreport is shared or not " +  ex.toString());
    	}
    	return shared;
	}

    /**
     * The result is whether the MQL print command ran without error, which is what makes this an
     * existence check.
     */
    public static boolean checkWorkSpaceObject(Context context, String reportName, String user) throws Exception {
		boolean reportExist = false;
		MQLCommand mqlMql = new MQLCommand();
		reportExist = mqlMql.executeCommand(context , "print webreport $1 user $2", new String[]{reportName, user});
		return reportExist;
	}

    /**
     * This method gets invoked to check the time stamp validity of
     * web report archives, using the anonymous context.
     * @param webreportName the web report the archive belongs to.
     * @param archiveLabel the archive to be compared.
     * @return true, if the archive is out of date, else false
     * @throws FrameworkException if the operation fails.
     */
	public static boolean checkReportTimeStampValidity(String webreportName, String archiveLabel) throws FrameworkException {
		// Uses the anonymous context, so the check does not depend on the caller's access.
		return checkReportTimeStampValidity(ContextUtil.getAnonymousContext(), webreportName, archiveLabel);
	}

	/**
	 * Does nothing unless reportName is non-empty and mode is "save" or "update". The mode check
	 * runs only once reportName is non-empty, so mode must be non-null then. A non-empty
	 * webReportToClone makes the clone source the template. Otherwise the intermediate report
	 * labelled ".emx"+customVals+archiveNames is used.
	 */
	public void saveAsReportResults (Context context, String reportName, String gridData, String description, String customVals,
			String mode, String archiveNames, String webReportToClone, String urlEnc, String formDefEnc) throws Exception {
		// Runs before anything is created or removed. A clone source whose metrics_InUse property
		// is "true" (any case) stops the save with the localized message.
		if (webReportToClone != null && ! "".equals(webReportToClone)) {
        	String reportInUse = getWebReportProperty(context, webReportToClone, gridData, "metrics_InUse");
        	final String FRAME_WORK_SRING_RESOURCE = "emxMetricsStringResource";
        	String MSG = EnoviaResourceBundle.getProperty(context, FRAME_WORK_SRING_RESOURCE, "emxMetrics.AlertMsg.ReportInUse", context.getLocale());
        	if(reportInUse != null && "true".equalsIgnoreCase(reportInUse))
        		throw new FrameworkException(MSG);
        }
        WebReport wr = null;
        WebReport webReport = null;
        IntList reportResultList = new IntList();
        String owner = context.getUser();
		String titleId = "";
		int reportArchiveId = 0;
        StringBuffer intermediateRep = new StringBuffer();
        // Example: customVals "A" and archiveNames "B" give the intermediate report name ".emxAB".
        intermediateRep.append(".emx");
        intermediateRep.append(customVals);
        intermediateRep.append(archiveNames);
        StringBuffer savedReports = new StringBuffer();
        // With archiveNames "B" the archive label searched for is ".emxB".
        savedReports.append(".emx");
        savedReports.append(archiveNames);
        WebReport webReportClone = null;
        String msgid = null;
        String desc = null;
        WebReportSummary colSummary = new WebReportSummary("Column Summary");
        WebReportSummary rowSummary = new WebReportSummary("Row Summary");
        WebReportSummary rowSummOnly = new WebReportSummary("Total Summary");
        IntList intList = new IntList();
        // The row summary groups by the first group-by column. The column summary, added only when
        // there are two or more group-bys, groups by the second.
        intList.addElement(new Integer("1"));
        rowSummary.setGroupbyList(intList);
        IntList colList = new IntList();
        WebReportSummaryList summaryList = new WebReportSummaryList();
        try {
        if(reportName != null && !reportName.equals("") && mode.equals("save")){

        	if (webReportToClone != null && !webReportToClone.equals("")){

        		webReportClone = new WebReport(webReportToClone, gridData);
				webReportClone.clone(context, reportName, owner);

            wr = new WebReport(reportName,owner);
            wr.open(context);

            // A clone takes the source's sharing with it, so any visible list is removed to keep
            // the new report private.
            if (isShared(context, reportName, owner)) {
            	removeSharingAfterCloning(context, reportName);
            }
            // Only the first archive with the label is used.
            IntList idList = wr.getArchivesByLabel(context, savedReports.toString(), true);
            if (idList.size() != 0) {
				reportArchiveId = ((Integer)idList.get(0)).intValue();
				desc = wr.getArchiveDescription(context, reportArchiveId);
				// Keeps only the text before the first "|". A "|" at index 0 leaves the
				// description whole.
				if(desc != null && desc.indexOf("|") > 0)
					desc = desc.substring(0, desc.indexOf("|"));
				wr.copyArchiveToResult(context, reportArchiveId);

			} else {
				desc = wr.getNotes();
			}
			// The notes are rewritten only when non-empty: report name, results title and
			// "webReportOwner" set to the current user.
			if(desc != null && !"".equals(desc)) {
				desc = setParamDataToNotesXML(modifyResultsTitleAndGetNotes(modifyReportNameAndGetNotes(desc, reportName), description), "webReportOwner", context.getUser());
				wr.setNotes(desc);
			}
            // Applied after the notes rewrite because it reads the notes back from wr. Runs only
            // for a non-empty urlEnc and formDefEnc exactly "true".
            if (urlEnc != null && urlEnc.length() != 0 && "true".equals(formDefEnc)) {
			    wr.setNotes(setFormFieldValue(wr.getNotes(), urlEnc));
			}
            ExpressionList groupByExprList = wr.getGroupbyList();
            // Example: two group-by expressions give [Row, Column, Total]. One or none give [Row,
            // Total]. Total is always last.
            if (groupByExprList != null && groupByExprList.size() > 1) {
				colList.addElement(new Integer("2"));
				colSummary.setGroupbyList(colList);
				summaryList.addElement(rowSummary);
				summaryList.addElement(colSummary);
			}
            else
            {
				summaryList.addElement(rowSummary);
			}

            summaryList.addElement(rowSummOnly);
			wr.setSummaryList(summaryList);
			wr.update(context);

            wr.close(context);


        	} else {
            webReport = new WebReport(intermediateRep.toString(), gridData);
            webReport.open(context);

	        // The archive id is read from the intermediate report before it is cloned. It stays 0
	        // when no archive has the label.
	        IntList idList = webReport.getArchivesByLabel(context, savedReports.toString(), true);
			if (idList.size() > 0) {
				reportArchiveId = ((Integer)idList.get(0)).intValue();
	        }
		    webReport.close(context);

        	webReport.clone(context, reportName, owner);

        	wr = new WebReport(reportName,owner);
			wr.open(context);
			desc = wr.getNotes();
			if(desc != null && !"".equals(desc)) {
				desc = setParamDataToNotesXML(modifyResultsTitleAndGetNotes(modifyReportNameAndGetNotes(desc, reportName), description), "webReportOwner", context.getUser());
				wr.setNotes(desc);
				// Here the archive is copied into the results only when the notes are non-empty.
				wr.copyArchiveToResult(context, reportArchiveId);
			}

            if (urlEnc != null && urlEnc.length() != 0 && "true".equals(formDefEnc)) {
			    wr.setNotes(setFormFieldValue(wr.getNotes(), urlEnc));
			}
            ExpressionList groupByExprList = wr.getGroupbyList();
            if (groupByExprList != null && groupByExprList.size() > 1) {
				colList.addElement(new Integer("2"));
				colSummary.setGroupbyList(colList);
				summaryList.addElement(rowSummary);
				summaryList.addElement(colSummary);
			}
            else
            {
				summaryList.addElement(rowSummary);
			}
            summaryList.addElement (rowSummOnly);
			wr.setSummaryList(summaryList);
			// Access checking is switched off before update, and the new report is unhidden before
			// it is closed.
			wr.setCheckAccess(false);
			wr.update(context);

			MetricsReports.makeWebReportNotHidden(context, reportName);
			wr.close(context);
        	}

        } else if(reportName != null && !reportName.equals("") && mode.equals("update")){
        	// Update replaces the report. The existing one with this name is removed first so the
        	// clone can take the name.
        	if (webReportToClone != null && !webReportToClone.equals("")) {
        		WebReport newObject = new WebReport(reportName, owner);
        		newObject.remove(context);
        		WebReport webReportClone1 = new WebReport(webReportToClone, gridData);
        		webReportClone1.clone(context, reportName, owner);

				if (isShared(context, reportName, owner)) {
					removeSharingAfterCloning (context, reportName);
				}
		        wr = new WebReport(reportName, owner);
		        wr.open(context);
		        IntList idList = wr.getArchivesByLabel(context, savedReports.toString(), true);
		        if (idList.size() != 0) {
					reportArchiveId = ((Integer)idList.get(0)).intValue();
					desc = wr.getArchiveDescription(context, reportArchiveId);
					// When the saved archive exists, the report type is set to customVals and the
					// name is set again before the archive is copied to the result.
					wr.setReportType(customVals);
					wr.setName(reportName);
					wr.copyArchiveToResult(context, reportArchiveId);

				} else {
					desc = wr.getNotes();
				}
				if(desc != null && !"".equals(desc)) {
					desc = setParamDataToNotesXML(modifyResultsTitleAndGetNotes(modifyReportNameAndGetNotes(desc, reportName), description), "webReportOwner", context.getUser());
					wr.setNotes(desc);
				}

			    if (urlEnc != null && urlEnc.length() != 0 && "true".equals(formDefEnc)) {
				    wr.setNotes(setFormFieldValue(wr.getNotes(), urlEnc));;
				}
	            ExpressionList groupByExprList = wr.getGroupbyList();
	            if (groupByExprList != null && groupByExprList.size() > 1) {
					colList.addElement(new Integer("2"));
					colSummary.setGroupbyList(colList);
					summaryList.addElement(rowSummary);
					summaryList.addElement(colSummary);
				}
	            else
	            {
					summaryList.addElement(rowSummary);
				}

	            summaryList.addElement (rowSummOnly);
				wr.setSummaryList(summaryList);
				wr.update(context);

	            wr.close(context);
            } else {
	        	WebReport newObject = new WebReport(reportName, gridData);
	        	newObject.remove(context);

	            webReport = new WebReport(intermediateRep.toString(), owner);
	            webReport.open(context);
	            IntList idList = webReport.getArchivesByLabel(context, savedReports.toString(), true);
				reportArchiveId = ((Integer)idList.get(0)).intValue();
			    webReport.close(context);

	        	webReport.clone(context, reportName);

	        	wr = new WebReport(reportName,owner);
			    wr.open(context);
			    desc = wr.getNotes();
				if(desc != null && !"".equals(desc)) {
				desc = setParamDataToNotesXML(modifyResultsTitleAndGetNotes(modifyReportNameAndGetNotes(desc, reportName), description), "webReportOwner", context.getUser());
				wr.setNotes(desc);
				wr.update(context);
				}
	            if (urlEnc != null && urlEnc.length() != 0 && "true".equals(formDefEnc)) {
				    wr.setNotes(setFormFieldValue(wr.getNotes(), urlEnc));
				}
	            ExpressionList groupByExprList = wr.getGroupbyList();
	            if (groupByExprList != null && groupByExprList.size() > 1) {
					colList.addElement(new Integer("2"));
					colSummary.setGroupbyList(colList);
					summaryList.addElement(rowSummary);
					summaryList.addElement(colSummary);
				}
	            else
	            {
					summaryList.addElement(rowSummary);
				}
	            summaryList.addElement (rowSummOnly);
				wr.setSummaryList(summaryList);
				wr.setCheckAccess(false);
				// In this branch the archive is copied to the result before the single final
				// update.
				wr.copyArchiveToResult(context, reportArchiveId);
			    wr.update(context);

				MetricsReports.makeWebReportNotHidden(context, reportName);

				wr.close(context);
            }
        }
        } catch (Exception exp) {
        	// Every failure in either mode surfaces as one FrameworkException carrying the cause's
        	// text.
        	throw new FrameworkException ("Unable to Save Report in saveAsReportResults() : " + exp.toString());
        }
	}

	/**
     * This method gets invoked to remove the all the invalid archives
	 * @param context The Matrix Context object.
     * @param webReportObject the web report whose archives are checked.
     * @param name the web report name used for the time stamp check.
     * @throws FrameworkException if the operation fails.
	 */
	public static void removeOutDatedReportArchives (Context context, WebReport webReportObject, String name)
    throws FrameworkException {
      // Archive labels start with ".emx" (4 characters). The rest of the label is what the time
      // stamp check compares, e.g. ".emxABC" gives "ABC".
      int savedFormat = ".emx".length();
      try {
      IntList intlist = webReportObject.getArchives(context, true);
		IntItr archiveIDs = new IntItr(intlist);
		while (archiveIDs.next()) {
			int archiveID = ((Integer) archiveIDs.value()).intValue();
			String archiveLabel = webReportObject.getArchiveLabel(context, archiveID);
			String archiveSaveDate = archiveLabel.substring(savedFormat, archiveLabel.length());
			if (checkReportTimeStampValidity(name, archiveSaveDate)) {
				// A failed removal is ignored so the remaining archives are still checked.
				try {
					webReportObject.removeArchive(context, archiveID);
				} catch (Exception e) {

				}
			}
		}

      } catch (Exception exp) {
    	  throw new FrameworkException ("Exception in removeOutDatedReportArchives() of MetricsReports.java. Unable to remove invalid archives due to " + exp.toString());
      }
	}
	/**
	 * Splits the "|"-dumped visible list and quotes each entry for the MQL remove clause. Example:
	 * "a|b" gives "a","b" and a single "a" gives "a".
	 */
	public static String getVisibleDetails(Context context, String webReportToClone) throws FrameworkException {
		StringBuffer visibleDetails = new StringBuffer();
		String visible = "";
		try {
			MQLCommand mql = new MQLCommand();
			mql.executeCommand(context, "print webreport $1 select $2 dump $3", new String[] {webReportToClone, "visible", "|"});
			String result = mql.getResult();
			StringTokenizer singleLine = new StringTokenizer(result.trim(), "|");
			int cnt = 0;
			int len = singleLine.countTokens();
			while(singleLine.hasMoreTokens()) {
				String val = singleLine.nextToken();
				if(cnt == 0) {
					visibleDetails.append("\"");
					visibleDetails.append(val);
					visibleDetails.append("\"");
				} else if(cnt > 0 && cnt < len - 1) {
					visibleDetails.append(",");
					visibleDetails.append("\"");
					visibleDetails.append(val);
					visibleDetails.append("\"");
				} else {
					visibleDetails.append(",");
					visibleDetails.append("\"");
					visibleDetails.append(val);
					visibleDetails.append("\"");
				}
				++cnt;
			}
			visible = visibleDetails.toString();
		} catch (Exception ex) {
			if (ex.toString() != null && ex.toString().trim().length() > 0)
				throw new FrameworkException("MetricsReports.java unable to get the reportName:" + ex.toString().trim());
		}

		return visible;
	}

	public static void removeSharingAfterCloning (Context context, String webReport) throws FrameworkException {
		String visible = "";
		try {

			visible = getVisibleDetails(context, webReport);
			// The modify runs only when both the report name and the visible list are non-empty.
			if (webReport != null && !webReport.equals("") && visible != null && !visible.equals("")) {
				new MQLCommand().executeCommand(context, "modify webreport $1 remove visible $2", new String[] {webReport, visible});
			}
		} catch (Exception exp) {
			throw new FrameworkException ("Unable to make the webreport not visible: " + exp.toString());
		}
	}
	/**
	 * Builds "SeachCriteria=<criteria>|GroupBy=<g1,g2>|DataList=<d1,...>". A null list gives an
	 * empty section. The spelling "SeachCriteria" is part of the compared string.
	 */
	public static String prepareCriteriaString(String decodedSearchCriteria, ExpressionList groupByExprList, ExpressionList dataExprList) {
		StringBuffer stb = new StringBuffer("");
		String searchCriteria = "";
		String grpStr = "";
		String datStr = "";
		searchCriteria = checkForDatesAndModifySearchCriteria(decodedSearchCriteria);
		stb.append("SeachCriteria=");
		stb.append(searchCriteria);
		if (groupByExprList != null)
			grpStr = convertExprListToString(groupByExprList);
		if (dataExprList != null)
			datStr = convertExprListToString(dataExprList);

		stb.append("|");
		stb.append("GroupBy=");
		stb.append(grpStr);
		stb.append("|");
		stb.append("DataList=");
		stb.append(datStr);
		return stb.toString();
	}

	/**
	 * Comma-joins the expression values in order. An empty list gives "".
	 */
	public static String convertExprListToString(ExpressionList exprList){
		StringBuffer strBuf = new StringBuffer();
		for (int index = 0; index < exprList.size(); index++) {
			Expression exp = exprList.getElement(index);
			if (index == 0)
				strBuf.append(exp.getValue());
			else if (index > 0) {
				strBuf.append(",");
				strBuf.append(exp.getValue());
			}
		}
		return strBuf.toString();
	}

	/**
	 * Compares the decoded URL value with the report's current definition. Everything up to and
	 * including the first "|" is dropped first. Example: "x|SeachCriteria=..." is compared as
	 * "SeachCriteria=...".
	 */
	private static boolean compareArchiveDefToWebReportDef(Context context, String webReportToClone, String owner, String urlEnc)
			throws FrameworkException {
		WebReport webReport = null;
		boolean status = false;
		try{
			webReport = new WebReport(webReportToClone, owner);
			webReport.open(context);
			String baseSearchCriteria = webReport.getSearchCriteria();
			ExpressionList groupByExprList = webReport.getGroupbyList();
			ExpressionList dataExprList = webReport.getDataList();
			String urlDec = FrameworkUtil.decodeURL(urlEnc, "UTF-8");
			if(urlDec.indexOf("|") != -1)
				urlDec = urlDec.substring(urlDec.indexOf("|")+1, urlDec.length());
			if (urlDec.equals(prepareCriteriaString(baseSearchCriteria,
					groupByExprList, dataExprList)))
				status = true;
			else
				status = false;
		}catch(Exception e){
			new FrameworkException(e.toString());
		}
		return status;
	}

	/**
	 * Notes are either a non-XML part plus a URL-encoded "<XML-DATA>" entry, or a whole
	 * URL-encoded XML string. The result is re-encoded in the same shape.
	 */
	public static String setFormFieldValue(String formDefEnc, String urlParam) throws FrameworkException {
		XMLOutputter outputter = new XMLOutputter();
		StringWriter stringwriter = new StringWriter();
		HashMap mapSmallAndLargeDesc = new HashMap();
        SAXBuilder saxBuilder = new SAXBuilder();
        saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", false);
        // the notes XML never needs external entities
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        String csvDataStr = "";
        String smallDescVal = "";
        String xmlDataStr = "";
        Document jdomDoc = null;
		try {
			mapSmallAndLargeDesc = separateXMLFromNotes(formDefEnc);
    		if(mapSmallAndLargeDesc.size() != 0) {
    			csvDataStr = (String) mapSmallAndLargeDesc.get("Non-XMLContent");
    			xmlDataStr = (String) mapSmallAndLargeDesc.get("<XML-DATA>");
    			xmlDataStr = FrameworkUtil.decodeURL(xmlDataStr, "UTF-8");
    			if(xmlDataStr.indexOf("|") > 0) {
					// The trailing part from the first "|", with the "|" kept, is held aside and
					// appended again after re-encoding.
					smallDescVal = xmlDataStr.substring(xmlDataStr.indexOf("|"), xmlDataStr.length());
					xmlDataStr = xmlDataStr.substring(0, xmlDataStr.indexOf("|")-1);
				} else {
					smallDescVal = "";
				}
    		} else {
    				xmlDataStr = FrameworkUtil.decodeURL(formDefEnc, "UTF-8");
    		}
    		jdomDoc = saxBuilder.build(new StringReader(xmlDataStr));
			Element root = jdomDoc.getRootElement();
			java.util.List<Element> allChilds = root.getChildren();
			for(Element child : allChilds){
				String chName = child.getName();
				if(chName.equals("formData")){
					List<Element> formChilds = child.getChildren();
					for(Element formChild : formChilds){
						// Each chart entry under formData/chartType has its flag switched: entries
						// not naming urlParam are set to false, and the one naming it is set to
						// true.
						if(formChild.getAttributeValue("name").equals("chartType")) {
							List<Element> chartChilds = formChild.getChildren();
							for(Element chartChild : chartChilds) {
									String value = chartChild.getText();
									if(value.indexOf(urlParam) == -1 && value.indexOf("true") != -1) {
										StringBuffer excuteValue = new StringBuffer();
										// Example: "pie","true",x becomes "pie","false",x. Text is
										// kept up to the first "true", then false" is added, then
										// the text from the last comma.
										excuteValue.append(value.substring(0,value.indexOf("true")));
										excuteValue.append("false\"");
										excuteValue.append(value.substring(value.lastIndexOf(","), value.length()));
										chartChild.setText(excuteValue.toString());
									} else if(value.indexOf(urlParam) != -1 && value.indexOf("false") != -1) {
										StringList strList = FrameworkUtil.split(value, ",");
										for(int index = 0; index < strList.size(); index++) {
											String str = (String)strList.get(index);
											// A token matches when, after its first character (the
											// opening quote), it starts with urlParam.
											if(str.substring(1, str.length()).startsWith(urlParam)) {
												StringBuffer excuteValue = new StringBuffer();
												excuteValue.append(value.substring(0,value.indexOf("false")));
												excuteValue.append("true\"");
												excuteValue.append(value.substring(value.lastIndexOf(","), value.length()));
												chartChild.setText(excuteValue.toString());
											}
										}
									}
							}
						}
					}
				}
			}
    		outputter.output(jdomDoc, stringwriter);
		}catch (Exception exp) {
			if (exp.toString() != null && exp.toString().trim().length() > 0) {
				throw new FrameworkException("MetricsReports.java method setFormFieldValue(), exception while reading the notes field:" + exp.toString().trim());
			}
		}
		xmlDataStr = stringwriter.toString();
		xmlDataStr = FrameworkUtil.encodeURL(xmlDataStr, "UTF-8");
		if(mapSmallAndLargeDesc.size() != 0) {
			// Rebuilt as <non-XML>;<XML-DATA>=<encoded XML>, followed by the held "|" tail if
			// there is one.
			String notesStr = csvDataStr + ";" + "<XML-DATA>" + "=" + xmlDataStr;
			if(smallDescVal != null && !"".equals(smallDescVal))
				notesStr = notesStr + smallDescVal;
			xmlDataStr = notesStr;
		}
		return xmlDataStr;
	}

    /**
     * Applies only when "current.actual" appears after index 0. At least two dates must then be
     * collected.
     */
    private static String checkForDatesAndModifySearchCriteria(String searchCriteria) {
    	StringList dateStrings = new StringList();
    	dateStrings = collectCurrentActuals(searchCriteria, new StringList(), new StringList());
    	long days = 0;
    	if (searchCriteria.indexOf("current.actual") > 0) {
    		Date d1 = new Date(((String)dateStrings.get(0)).trim());
    		Date d2 = new Date(((String)dateStrings.get(1)).trim());
    		// The value is d1 minus d2 in milliseconds. Example: dates one day apart give
    		// 86400000.
    		days = d1.getTime() - d2.getTime();
    		searchCriteria = updatePeriodInSearchCriteria(searchCriteria, new Long(days).toString());
    	}
    	return searchCriteria;
    }

    private static String updatePeriodInSearchCriteria(String searchCriteria, String days) {
    	String searchCriteriaModified = "";
    	String searchCriteriaLeft = "";
    	int nextChar = searchCriteria.indexOf("current.actual");
    	int len = searchCriteria.length();
    	String day = days.toString();
    	searchCriteriaLeft = searchCriteria.substring(0, nextChar);
    	// 14 is the length of "current.actual". The text from before the first occurrence up to
    	// the quote after the second one is replaced by the value.
    	String searchString = searchCriteria.substring(nextChar + 14, len);
    	// Example: "A current.actual >= 'x' && current.actual <= 'y'" becomes "A " + value +
    	// "'y'".
    	searchString = searchString.substring(searchString.indexOf("current.actual") + 14, searchString.length());
    	searchString = searchString.substring(searchString.indexOf("'"), searchString.length());
    	searchCriteriaModified = searchCriteriaLeft;
    	searchCriteriaModified += day +searchString;
    	return searchCriteriaModified;
    }


    // Collects the date values that follow each "current.actual" in the search criteria.
    private static StringList collectCurrentActuals(String searchCriteria, StringList allDates, StringList finalListOfDates) {
    	int nextChar = -1;
    	String dateDefault = "&&,',\",AM,PM";
    	String dateChars = dateDefault;
    	StringList dateCharList = FrameworkUtil.split(dateChars, ",");
    	nextChar = searchCriteria.indexOf("current.actual");
    	int offset = 14;
    	// Recurses on the remaining text after each occurrence. It stops when "current.actual" is
    	// absent or at index 0.
    	if (nextChar > 0) {
    		String searchString = searchCriteria.substring(nextChar+ offset, searchCriteria.length()).trim();
    		// Skips the first 9 characters after the trimmed token before reading the date.
    		String searchNextDate = searchString.substring(9, searchString.length());

    		int val = 0;
    		for (int j = 0; j < dateCharList.size(); j++) {
				String charSearch = (String)dateCharList.get(j);
				nextChar = searchNextDate.indexOf(charSearch);
				if (nextChar <= 0 || j <= 0)
					val = nextChar;
				else if (val >0)
					val = val < nextChar ? val : nextChar;
				else
					val = nextChar;
			}
    		// The date ends at the position chosen from the dateDefault delimiters.
    		String collectDate = searchNextDate.substring(0, val);
			allDates.addElement(collectDate);
			finalListOfDates = allDates;
			finalListOfDates = collectCurrentActuals(searchNextDate, allDates, finalListOfDates);
		} else {
			finalListOfDates = allDates;
		}
    	return finalListOfDates;
    }

/**
 * Static helpers for metrics reports: notes XML lookup, chart display format, localized result
 * titles and x-axis period labels.
 */

    public static boolean checkAttributeTypeTimeStamp(Context context, String attName, String attType) throws FrameworkException {

        boolean attNameType = false;
        try {
        	// attType arrives URL-encoded and must be decoded before the type lookup.
        	attType = FrameworkUtil.decodeURL(attType, "UTF-8");

			List listAttributes = mxType.getAttributes(context, attType);
			Iterator listOfAtt = listAttributes.iterator();
			Map map = null;
			while (listOfAtt.hasNext()) {
				map = (Map) listOfAtt.next();
				String name = (String) map.get("name");
				// Name matching is case-sensitive. The search stops at the first attribute with
				// this name. An unknown name gives false.
				if (name.equals(attName)) {
					if ("timestamp".equalsIgnoreCase((String) map.get("type"))) {
						attNameType = true;
						return attNameType;

					} else {
						attNameType = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			// Throwable.toString() starts with the class name, so this guard passes, and the
			// exception is rethrown, for any exception keeping that default.
			if (!(e.toString() == null || e.toString().trim().length() <= 0))
				throw new FrameworkException("MetricsReports.java "
						+ "method checkAttributeTypeTimeStamp(), "
						+ "exception while getting the attribute type:"
						+ e.toString().trim());
		}
		return attNameType;
    }
	/**
     * Checks whether the web report has a result for the given user
     * @param context
     * @param sWebReportName
     * @param sPerson
     * @return boolean
     */
    public static boolean hasResult(Context context, String sWebReportName, String sPerson) {
        // The default is true, so any output other than FALSE counts as having a result.
        boolean hasResult = true;
        try {
            MQLCommand hasResultCommand = new MQLCommand();
            String args[] = new String[4];
            args[0] = sWebReportName;
            args[1] = sPerson;
            args[2] = "result";
            args[3] = "|";
            // Arguments fill $1..$4 in order. The webreport name and user are passed as arguments,
            // not concatenated into the command.
            hasResultCommand.executeCommand(context, "print webreport $1 user $2 select $3 dump $4", args);
            String hasResultOut = hasResultCommand.getResult().trim();
            // Only FALSE, in any case, means no result. Empty output still gives true.
            if ((hasResultOut != null) && (hasResultOut.equalsIgnoreCase("FALSE"))) {
                hasResult = false;
            }
        } catch (Exception e) {
            // Any failure running the command is treated as having no result.
            hasResult = false;
        }
        return hasResult;
    }

    /**
     * Get Display Format
     * @param context
     * @param sName
     * @param sRev
     * @param sPerPointsFor
     * @param sMode
     * @return String
     * @throws FrameworkException 
     */
    public static String getDisplayFormat(Context context, String sName, String sRev, String sPerPointsFor, String sMode) throws FrameworkException {
        String sDisplayFormat = "";
        StringList formList = new StringList();
        formList.add("chartType");
        HashMap requestMap = new HashMap();
        StringList chartFormat;
        String sChartFormat;

        requestMap = readNotesXML(context, sName, sRev, sPerPointsFor, sMode, formList);
        sChartFormat = (String)requestMap.get("chartType");
        chartFormat = FrameworkUtil.split(sChartFormat, "|");
        // The last pipe-separated entry is never examined.
        int size = chartFormat.size() - 1;
        for (int i = 0; i < size; i++) {
            String sValue = (String) chartFormat.elementAt(i);
            // Takes the text between ", " and ":" of an entry containing "true". Example: "x,
            // Bar:true" gives "Bar". A later selected entry overrides an earlier one.
            if (sValue.indexOf("true") != -1) {
                // display format which is selected
                sDisplayFormat = sValue.substring(sValue.indexOf(",") + 2,
                        sValue.indexOf(":"));
            }
        }
        return sDisplayFormat;
    }

       /**
     * Get Selected option value of drop down lists (Date Unit,Attributes) from
     * notesXML
     * @param sNotes
     * @param sName
     * @return String
     * @throws FrameworkException 
     */
    public static String getOptionSelectedFormNotexXML(String sNotes, String sName) throws FrameworkException {
        XMLOutputter o = new XMLOutputter();
        StringWriter stringWriterDoc = null;
        com.calnera.jdom.Document doc =  null;
        HashMap notesXML = new HashMap();
        String sXMLData = "";
        String sNonXML = "";
       	String sObject = "";
        String	val 	= "";  
        SAXBuilder builder = new SAXBuilder();
        // To prevent XXE vulnerabilities
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        try{
        	notesXML = separateXMLFromNotes(sNotes);
			if (notesXML.size() != 0) {
			    sNonXML = (String) notesXML.get("Non-XMLContent");
			    sXMLData = FrameworkUtil.decodeURL((String) notesXML.get("<XML-DATA>"),"UTF-8");
			    // The cut also drops the character just before the first pipe: "<r/>x|rest" leaves
			    // "<r/>". A pipe at index 0 leaves the text uncut.
			    if (sXMLData.indexOf("|") > 0)
			        sXMLData = sXMLData.substring(0, sXMLData.indexOf("|") - 1);
			} else {
			    // Without a separated XML section, the whole notes text is decoded and parsed as
			    // XML.
			    sXMLData = FrameworkUtil.decodeURL(sNotes,"UTF-8");
			}	
		    doc = builder.build(new StringReader(sXMLData));
	        com.calnera.jdom.Element root = doc.getRootElement();
	        List children = root.getChildren();
	        for (int i = 0 ; i < children.size() ; i++){
	           com.calnera.jdom.Element e = (com.calnera.jdom.Element)children.get(i);
	           // Only children of formData elements under the root are searched.
	           if(e.getName().equals("formData")){
	              List formDataChildren = e.getChildren(); 
	              for (int j = 0 ; j < formDataChildren.size() ; j++){
	                 com.calnera.jdom.Element element = (com.calnera.jdom.Element)formDataChildren.get(j);
	                 // Every child needs a name attribute, or the lookup throws and is reported as
	                 // a FrameworkException. When several elements match, the last one wins.
	                 if(element.getAttributeValue("name").equals(sName)) {
				       if (element.getAttributeValue("checked") != null){
					   	  //For Radio and checkbox
						  if (element.getAttributeValue("checked").equals("-1")){
						      // Radio and checkbox values count only when checked is "-1".
						      val = element.getText();
						  }
					   }else if((element.getAttributeValue("type") != null) && element.getAttributeValue("type").equals("string")){
							// For text box control
						  val = element.getText();
					   }
				     }		  	  	
	              }
	           }
	        }	
        }catch (Exception e) {
            if (!(e.toString() == null || e.toString().trim().length() <= 0))
                throw new FrameworkException("MetricsReports.java method getOptionSelectedFormNotexXML(), exception while reading the notes field:"+e.toString().trim());
        }
        // Returns "" when no element matches.
        return val;
    }
    
    /**
     * Build the dynamic title for the report
     * @param context
     * @param requestMap
     * @return title
     * @throws FrameworkException 
     */
    public static String buildDynamicResultsTitle(Context context, HashMap requestMap) throws FrameworkException {
        StringBuffer title = null;
        try{
            // get the required parameters
            String sMode                = (String)requestMap.get( "Mode"               );
	            String sBundle              = (String)requestMap.get( "Bundle"             );
	            String sLanguage            = (String)requestMap.get( "Language"           );
	            String sName                = (String)requestMap.get( "Owner"              );
	            String sDateUnit            = (String)requestMap.get( "Date Unit"          );
	            String sGroupBy             = (String)requestMap.get( "Group By"           );
	            String sTargetState         = (String)requestMap.get( "Target State"       );
	            String sListState           = (String)requestMap.get( "List State"         );
	            String sReportName          = (String)requestMap.get( "Report Name"        );
	            String sGraphTitle          = (String)requestMap.get( "Title"              );
	            String sExecutedTime        = (String)requestMap.get( "Time Stamp"         );
	            String sSubGroupActual      = (String)requestMap.get( "Sub Group"          );
	            String sRev                 = (String)requestMap.get( "Default Report"     );
	            String sListPolicy          = (String)requestMap.get( "List Policy"        );
	            String sPolicyActual        = (String)requestMap.get( "PolicyActual"       );

            String 	sDateUnitLabel ="";

            
            title = new StringBuffer("");
            boolean sDateUnitType = false;
            HashMap formMap = new HashMap();
            if(("reportView".equals(sMode)) || ("reportDisplay".equals(sMode))) {
        	// In reportView mode, the state, policy, group and date unit are read again from the
        	// stored notes. This replaces the values passed in requestMap.
        	if( ("reportView".equals(sMode)) && sRev.equalsIgnoreCase("MetricsLifecycleDurationReport") ) {
        	    StringList formList = new StringList();
        	    String sType = "";
        	    String sTypeName = "";
	        	formList.add("lstTargetState");
	        	sType = "txtPolicyActual";
	        	HashMap requestMap1 = new HashMap();
	        	requestMap1 = readNotesXML(context, sReportName, sName, sRev, sExecutedTime, formList);
	        	// get state
	        	sTargetState = getRequiredVal((String) requestMap1
	        	        .get("lstTargetState"));
	        	// get type
	        	sPolicyActual = getFormFieldValue(context, sReportName, sName, sType,
		        	sRev, sExecutedTime);
	        	String sNotes2  = getParsedNotes(context, sReportName, sName, sRev,
		        	sExecutedTime);
		         // get date unit
	        	sDateUnit = getOptionSelectedFormNotexXML(sNotes2,
		        	"optDateUnit");
            		} else if( ("reportView".equals(sMode)) && 
            		sRev.equalsIgnoreCase("MetricsObjectCountInStateReport") ) {
        	        StringList formList = new StringList();
        	        formList.add("liststate");
        	        formList.add("listpolicy");
        	        HashMap requestMap1 = new HashMap();
        	        requestMap1 = readNotesXML(context, sReportName, sName, sRev, sExecutedTime, formList);
        	        sListState = getRequiredVal((String) requestMap1.get("liststate"));
        	        sListPolicy = getRequiredVal((String) requestMap1.get("listpolicy"));
        	        String sNotes3  = getParsedNotes(context, sReportName, sName, sRev,
		        	sExecutedTime);
        	        sDateUnit = getOptionSelectedFormNotexXML(sNotes3,
        		   "optDateUnit");
            		} else if(("reportView".equals(sMode)) &&
            		 (sRev.equalsIgnoreCase("MetricsObjectCountReport")||sRev.equalsIgnoreCase("MetricsObjectCountOverTimeReport")))
            		 {
        	        StringList formList = new StringList();
        	        formList.add("lstGroupBy");
        	        formList.add("lstSubgroup");
        	        HashMap rmap2 = new HashMap();
        	        rmap2 = readNotesXML(context, sReportName, sName, sRev, sExecutedTime, formList);
        	        String sGroupByActual = (String) rmap2.get("lstGroupBy");
        	        String sSubGroupByActual = (String) rmap2.get("lstSubgroup");
        	        sGroupBy = getRequiredVal(sGroupByActual);
        	        sSubGroupActual = getRequiredVal(sSubGroupByActual);
        	 
        	        String sNotes4  = getParsedNotes(context, sReportName, sName, sRev,
		        	sExecutedTime);
        	        // The date-unit prefix is used only when the group-by attribute is a timestamp
        	        // on the type named in txtTypeActual.
        	        sDateUnitType = checkAttributeTypeTimeStamp(context, sGroupBy,getOptionSelectedFormNotexXML(
        	                sNotes4,"txtTypeActual"));
        	 
        	        if (sDateUnitType)
        	            sDateUnit = getOptionSelectedFormNotexXML(sNotes4,
        		           "optDateUnit");
        	
        }	
        	
            if(!"".equals(sGroupBy)) {
	        try{
	            // open() decides whether the field is an attribute. When it throws, the basic
	            // translation is applied instead.
	            AttributeType at = new AttributeType(sGroupBy);
	            sGroupBy = i18nNow.getAttributeI18NString(sGroupBy,sLanguage);
	            at.open(context);
	        }catch(Exception e)
	        {
	            sGroupBy = i18nNow.getBasicI18NString(sGroupBy, sLanguage);
	        }
            }
            		
            if(!"".equals(sSubGroupActual)) {
            	// check whether the field is attribute
            	try{
            		AttributeType at = new AttributeType(sSubGroupActual);
            		sSubGroupActual = i18nNow.getAttributeI18NString(sSubGroupActual,sLanguage);
            	
            		at.open(context);
	        	}
            	catch(Exception e) {
            		// if the field is not an attribute, use the basic translation
            		sSubGroupActual = i18nNow.getBasicI18NString(sSubGroupActual, sLanguage);
            	}
            }
            // Y, M, W and Q (in any case) add a localized prefix. Any other value adds nothing. A
            // null date unit throws and is reported as a FrameworkException.
            if(sDateUnit.equalsIgnoreCase("Y")) {
                sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.Yearly");
                title.append(sDateUnitLabel+" ");
            } else if(sDateUnit.equalsIgnoreCase("M")) {
                sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage),"emxMetrics.label.Monthly");
                title.append(sDateUnitLabel+" ");
            } else if(sDateUnit.equalsIgnoreCase("W")) {
                sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle,new Locale(sLanguage), "emxMetrics.label.Weekly");
                title.append(sDateUnitLabel+" ");
            } else if(sDateUnit.equalsIgnoreCase("Q")) {
                sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.Quarterly");
                title.append(sDateUnitLabel+" ");
            } else {
                title.append("");
            }
            
            // Example for an object count report with unit M: "<Monthly> Objects <GroupedBy> Type
            // <And> Owner", where each <...> is the bundle label.
            title.append(sGraphTitle);
            if( sRev.equalsIgnoreCase("MetricsLifecycleDurationReport") ) {
            	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.For");
                title.append(" " + sDateUnitLabel+" ");
            	title.append(i18nNow.getStateI18NString(sPolicyActual, sTargetState, sLanguage));
            	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.State");
    	    	title.append(" "+ sDateUnitLabel);
    	    }
            if( sRev.equalsIgnoreCase("MetricsObjectCountInStateReport") ) {
                	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.For");
                    title.append(" " + sDateUnitLabel+" ");
                	title.append(i18nNow.getStateI18NString(sListPolicy, sListState,sLanguage));
                	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.State");
        	    	title.append(" "+ sDateUnitLabel );
        	    }
            if( sRev.equalsIgnoreCase("MetricsObjectCountReport")||sRev.equalsIgnoreCase("MetricsObjectCountOverTimeReport")) {
                	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.GroupedBy");
                    title.append(" " +sDateUnitLabel+" ");
                	title.append(sGroupBy);
                	// The sub group is appended only when it is not null, not the text "null" and
                	// not empty.
                	if(sSubGroupActual!=null &&!("null".equals(sSubGroupActual))&&!("".equals(sSubGroupActual))) {
        	    	    	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.And");
        	    	    	title.append(" "+ sDateUnitLabel + " " );
        	    	    	title.append(sSubGroupActual);
        	    	    }
        	    }
            }
           }
		catch (Exception e) {
			if (!(e.toString() == null || e.toString().trim().length() <= 0))
			throw new FrameworkException("MetricsReports.java method buildDynamicResultsTitle(), exception while building the title:"+e.toString().trim());
		}
		// For modes other than reportView and reportDisplay, the title stays "".
		return title.toString();
    }

    /**
     * Get label for x-axis
     * @param context
     * @param periodList
     * @param sDateUnit
     * @return String
     * @throws FrameworkException 
     */
    private static String buildXaxisLabel(Context context, String periodList, String sDateUnit) throws FrameworkException {
        StringTokenizer periods = null;
        String period = "";
        String LabelForPeriod = "";
        String sPeriod = "";
        StringBuffer labelBuffer = new StringBuffer("");
        try{
            // e.g : 2002,2003,2004 - each period is prefixed with the year symbol

            if ( periodList.endsWith(",") ) {
                // A single trailing comma is dropped so the tokenizer gets clean period tokens.
                periodList = periodList.substring(0, (periodList.length()-1));
            }
            periods = new StringTokenizer(periodList, ",");
            String sPeriodLabel ="";
            try {
                sPeriodLabel = EnoviaResourceBundle.getProperty(context,"emxMetricsStringResource", context.getLocale(),"emxMetrics.label.YearSymbol");
                // When the returned text still contains the key prefix, the key is treated as
                // missing and no symbol is used.
                if(sPeriodLabel.indexOf("emxMetrics.label")>=0)
                    sPeriodLabel = "";
            } catch(Exception e){ 
                sPeriodLabel = "";
            }
            if(sDateUnit.equalsIgnoreCase("y")) {
                while (periods.hasMoreTokens()) {
                    period = periods.nextToken();
                    // only the year part of each period is needed
                    if("-".equals(period))
                        continue;
                    // Tokens equal to "-" are skipped. A token shorter than four characters throws
                    // and is reported as a FrameworkException. All labels are concatenated without
                    // separators.
                    sPeriod = period.substring(0,4);
                    labelBuffer.append(sPeriodLabel );
                    labelBuffer.append(sPeriod);
                } //while
            } else if(sDateUnit.equalsIgnoreCase("m")) {
                while (periods.hasMoreTokens()) {
                    period = periods.nextToken();
                    // each period is the year followed by the month number
                    if("-".equals(period))
                        continue;
                    sPeriod = period.substring(0,4);
                    // The remainder after the year is the month. Example: "20063" gives 2006, the
                    // month symbol, then 03.
                    String sPeriod1 = period.substring(4,period.length()); 

                    String sWeekLabel ="";
                    try {
                        sWeekLabel = EnoviaResourceBundle.getProperty(context,"emxMetricsStringResource", context.getLocale(), "emxMetrics.label.MonthSymbol");
                        if(sWeekLabel.indexOf("emxMetrics.label")>=0)
                            sWeekLabel = "";
                    } catch(Exception e){ 
                        sWeekLabel = "";
                    }
                    labelBuffer.append(sPeriodLabel );
                    labelBuffer.append(sPeriod);
                    labelBuffer.append(sWeekLabel);
                    // pad single-digit values with a leading zero
                    if(sPeriod1.length()>1)
                        labelBuffer.append(sPeriod1);
                    else
                    {
                        // Single-digit months and weeks get a leading zero.
                        labelBuffer.append("0");
                        labelBuffer.append(sPeriod1);
                    }
                } //while
            } else if(sDateUnit.equalsIgnoreCase("q")) {
                while (periods.hasMoreTokens()) {
                    period = periods.nextToken();
                    
                    // each period is the year followed by the quarter number
                    if("-".equals(period))
                        continue;
                    sPeriod = period.substring(0,4);
                    String sPeriod1 = period.substring(4,period.length()); 
                    
                    String sWeekLabel ="";
                    try {
                        sWeekLabel = EnoviaResourceBundle.getProperty(context,"emxMetricsStringResource", context.getLocale(), "emxMetrics.label.QuarterSymbol");
                        if(sWeekLabel.indexOf("emxMetrics.label")>=0)
                            sWeekLabel = "";
                    } catch(Exception e){ 
                        sWeekLabel = "";
                    }
                    labelBuffer.append(sPeriodLabel );
                    labelBuffer.append(sPeriod);
                    labelBuffer.append(sWeekLabel);
                    // Quarters always get a "0" prefix. Example: "20062" gives 2006, the quarter
                    // symbol, then 02.
                    labelBuffer.append("0");
                    labelBuffer.append(sPeriod1);                                    
                } //while
            } else {
                while (periods.hasMoreTokens()) {
                    String sWeekLabel ="";
                    try {
                        sWeekLabel = EnoviaResourceBundle.getProperty(context,"emxMetricsStringResource", context.getLocale(), "emxMetrics.label.WeekSymbol");
                        if(sWeekLabel.indexOf("emxMetrics.label")>=0)
                            sWeekLabel = "";
                    } catch(Exception e){ 
                        sWeekLabel = "";
                    }
                    // Example: "200601" gives 2006, the week symbol, then 01. The symbol is looked
                    // up again for every token, including skipped ones.
                    period = periods.nextToken();
                    // for weekly, each token will be such as 200601
                    if("-".equals(period))
                        continue;
                    sPeriod = period.substring(0,4);
                    String sPeriod1 = period.substring(4,period.length());
                    
                    labelBuffer.append(sPeriodLabel );
                    labelBuffer.append(sPeriod);
                    labelBuffer.append(sWeekLabel);
                    // pad single-digit values with a leading zero
                    if(sPeriod1.length()>1)
                        labelBuffer.append(sPeriod1);
                    else
                    {
                        labelBuffer.append("0");
                        labelBuffer.append(sPeriod1);
                    }
                } //while 
            }
        } catch (Exception e) {
            if (!(e.toString() == null || e.toString().trim().length() <= 0))
                throw new FrameworkException("MetricsReports.java method buildXaxisLabel(), exception while building x-axis labels:"+e.toString().trim());
        } 
        return labelBuffer.toString();
    }   
    /**
     * Removes backslashes, last one first, while the string still contains
     * an escaped single quote
     * @param sGroup
     * @throws FrameworkException 
     */

	public static String escapeSlashes(String sGroup) throws FrameworkException {
	    String sEscaped = "";
	    try { 
	    	
    	// Null, empty or the literal text "null" returns "".
    	if (sGroup != null && !"".equals(sGroup) && !"null".equals(sGroup)) {
            // Each pass removes only the last backslash in the string, wherever it is, then
            // recurses while an escaped quote remains. Example: a\'b\c becomes a\'bc, then a'bc.
            // Every pass drops one character, so the recursion ends.
            if (sGroup.indexOf("\\'") != -1) {
            	//Get String before last backslash
            	String sMetricsQueryPart1 = sGroup.substring(0,sGroup.lastIndexOf("\\"));
            	//Get String after last backslash
            	String sMetricsQueryPart2 = sGroup.substring(sGroup.lastIndexOf("\\")+1,sGroup.length());
            	sEscaped = escapeSlashes(sMetricsQueryPart1+sMetricsQueryPart2);
            } else {
                sEscaped = sGroup;
            }
	    }
          
       } catch (Exception e) {
	            if (!(e.toString() == null || e.toString().trim().length() <= 0))
	                throw new FrameworkException("MetricsReports.java method escapeSlashes(), exception removing slashes:"+e.toString().trim());
	        }	

	    return sEscaped;
        
    }
  
    /**
     * Get attribute type
     * @param context
     * @param sName
     * @return String
     */

    public static String getAttributeType(Context context,String  sName) throws FrameworkException {       
        
    	String sType ="";
    	 try {
     		MQLCommand command = new MQLCommand();
     		String sCommand = "print attribute $1 select type";
      	    command.executeCommand(context, sCommand, new String[]{sName} );
     		String sResult = command.getResult();
     		if (null !=  sResult)
     		{
     			// Returns the untrimmed text after the first "=". With no "=" in the result,
     			// indexOf gives -1 and the whole result is returned.
     			int intDot = sResult.indexOf("=");
     			sType = sResult.substring(intDot+1, sResult.length());   			    	     			   
     		}
     		return sType;
     	  }
     	 catch(Exception exMQL){
     		 // Any failure, including a failure to run the command, is rethrown with the attribute
     		 // name.
     		 throw new FrameworkException("Unable to retrieve the data type of "+sName+". Reason is "+exMQL.toString());
     		 
     	 }
    }

/**
 * Runs web report evaluation in the background. The result handoff is signalled through webreport
 * properties named after the archive label.
 */


	public Map processWebReportInBackGround(Context context, HashMap processWebReportMap, String owner) throws Exception {

	    long startTime  = System.currentTimeMillis();
	    MapList errorKeysList = new MapList();
        Map reportResultsMap     = new HashMap();
        String user              = context.getUser();
		String  mode             = "";
		String  searchCriteria   = "";
		String  webReportName    = "";
		String  reportType       = "";
		String  timestamp        = "";
		String  refreshMode      = "";
		WebReport webReport      = null;
		String displayFormat     = "";
		StringList toList        = null;
		StringList ccList        = null;
		WebReport refWebReport   = null;
		Map notesMap             = null;
		boolean generateReport   = false;
		String statusText        = "";
		String errorText         = null;
        long startDate           = 0;
        long endDate             = 0;
        Double timezone;

		mode                 = (String) processWebReportMap.get("mode");
        searchCriteria       = (String) processWebReportMap.get("searchcriteria");
        webReportName        = (String) processWebReportMap.get("webreportname");
        reportType           = (String) processWebReportMap.get("reporttype");
        timestamp            = (String) processWebReportMap.get("timestamp");
        refreshMode          = (String) processWebReportMap.get("refreshMode");
        displayFormat        = (String) processWebReportMap.get("displayformat");
        timezone             = (Double) processWebReportMap.get("timezone");

        String timeOutLimit  = null;
        String timeInterval  = null;
        StringBuffer header  = null;
        StringBuffer archive = null;

        timeOutLimit    = EnoviaResourceBundle.getProperty(context, "emxMetrics.Background.Polling.TimeOutLimit");
        timeInterval    = EnoviaResourceBundle.getProperty(context, "emxMetrics.Background.Polling.TimeInterval");
        long toMillis   = 0;
        long tiMillis   = 0;

        notesMap = new HashMap();
        notesMap.put("toList", new StringList(context.getUser()));

        // The polling properties are read as seconds and turned into milliseconds; "60" gives
        // 60000. A missing or non-numeric value throws here, before the guarded section.
        toMillis = Long.parseLong(timeOutLimit) * 1000;
        tiMillis = Long.parseLong(timeInterval) * 1000;

        header = new StringBuffer();
        archive = new StringBuffer();

        header.append(".emx");
        header.append(reportType);
        header.append(timestamp);

        // The archive label is ".emx" plus the timestamp; timestamp "123" gives ".emx123". The
        // label also forms the polled property name, here "metrics_.emx123Grabbed".
        archive.append(".emx");
        archive.append(timestamp);

        ExpressionList tempEList         = null;
        ExpressionList displayGroupBy    = null;
        ExpressionList summaryGroupBy    = null;
        ExpressionList groupByExprList   = null;
        ExpressionList dataExprList      = null;
        IntList tmpDisplayList           = null;
        IntList checkDisplayList         = null;
        WebReportSummary columnSummary   = null;
        WebReportSummary rowSummary      = null;
        WebReportSummary totalSummary    = null;
        IntList rowGroupByList           = null;
        IntList columnGroupByList        = null;
        WebReportSummaryList summaryList = null;

        columnSummary     = new WebReportSummary("Column Summary");
        rowSummary        = new WebReportSummary("Row Summary");
        totalSummary      = new WebReportSummary("Total Summary");
        rowGroupByList    = new IntList();
        rowGroupByList.addElement(new Integer("1"));
        rowSummary.setGroupbyList(rowGroupByList);
        columnGroupByList = new IntList();
        summaryList       = new WebReportSummaryList();
        groupByExprList   = (ExpressionList)processWebReportMap.get("groupByExprList");
        dataExprList      = (ExpressionList)processWebReportMap.get("dataExprList");

        // The column summary, grouped by expression 2, is added only with more than one group-by
        // expression. A null list yields only the row and total summaries. The total always comes
        // last.
        if (groupByExprList != null && groupByExprList.size() > 1) {
            columnGroupByList.addElement(new Integer("2"));
            columnSummary.setGroupbyList(columnGroupByList);
            summaryList.addElement(rowSummary);
            summaryList.addElement(columnSummary);
        }
        else {
            summaryList.addElement(rowSummary);
        }

        summaryList.addElement(totalSummary);

        try {
		// A null mode throws here and ends in the outer catch as a failed report.
		if (mode.equals("criteriaUpdate")) {

            try {
                ContextUtil.startTransaction(context, true);
                // simply update the webreport and exit.
                webReport = new WebReport(webReportName, owner);
                // open the object for Modify
                webReport.open(context);
                webReport.setSearchCriteria(searchCriteria);
                webReport.setGroupbyList(groupByExprList);
                webReport.setDataList(dataExprList);
                webReport.setSummaryList(summaryList);
                webReport.update(context);
                webReport.close(context);
                ContextUtil.commitTransaction(context);
            }
            catch(Exception ex) {
                ContextUtil.abortTransaction(context);
                throw new Exception(ex.toString());
            }
		}
		else if (mode.equals("reportDisplay")) {

            // The notes of the current user's ".last"+reportType report become the archive
            // description passed to evaluate.
            refWebReport = new WebReport(".last" + reportType, user);

            // open the object for view
            refWebReport.open(context);
            String tmpNotes = refWebReport.getNotes();
            refWebReport.close(context);

            webReport = (WebReport)processWebReportMap.get("WebReportObject");
            if (webReport == null) {
                // throw an exception
                throw new FrameworkException("Report generation failed: Please contact your Administrator");
            }
            else {
                try {
                    ContextUtil.startTransaction(context, true);

                    // open the object for modify
                    webReport.open(context);
                    // Only the owner may change the stored definition. A non-owner's current
                    // criteria are appended to the notes after a "|" instead. saveResults later
                    // cuts the notes at that "|" for the owner, or compares them for a non-owner.
                    if (user.equals(owner)) {
                        String wrContents   = webReport.getSearchCriteria();
                        String criteria     = "";
                        // check whether there is a change in the Displayed Format
                        // skip if webReportName is blank
                        String lastDisplayFormat    = "";
                        ExpressionList wrDisplayList = webReport.getGroupbyList();
                        ExpressionList wrDataList    = webReport.getDataList();
                        boolean criteriaSame         = false;

                        ExpressionList displayList = groupByExprList;
                        ExpressionList dataList    = dataExprList;
                        criteria = prepareCriteriaString(wrContents, wrDisplayList, wrDataList);
                        String tempCriteria = prepareCriteriaString(searchCriteria, displayList, dataList);

                        // This if has no braces, so it guards only the getDisplayFormat call below
                        // it. For a blank or "null" name, lastDisplayFormat stays "". The criteria
                        // then count as unchanged only if displayFormat is also "".
                        if ((webReportName != null) && (!"".equals(webReportName)) && (!"null".equalsIgnoreCase(webReportName)))

                        lastDisplayFormat = getDisplayFormat(context, webReportName, owner, reportType, timestamp);

                        if (criteria.equals(tempCriteria) && lastDisplayFormat.equals(displayFormat)) {
                            // neither the search criteria nor the displays have changed.
                            criteriaSame = true;
                        }

                        if (!criteriaSame) {
                            webReport.setReportType(reportType);
                            webReport.setSearchCriteria(searchCriteria);
                            webReport .setGroupbyList(groupByExprList);
                            webReport .setDataList(dataExprList);
                            webReport .setSummaryList(summaryList);
                            webReport.update(context);
                        }
                    }
                    else {
                        StringBuffer strSearchCriteria = new StringBuffer(tmpNotes);
                        strSearchCriteria.append("|");
                        strSearchCriteria.append(prepareCriteriaString(searchCriteria, groupByExprList, dataExprList));
                        tmpNotes = strSearchCriteria.toString();
                    }
                    startDate =  System.currentTimeMillis();
                    webReport.evaluate(context, true, true, true, false, true, archive.toString(), tmpNotes);
                    endDate  =  System.currentTimeMillis();

                    webReport.close(context);
                    ContextUtil.commitTransaction(context);
                    // Set only after evaluate and the commit both succeed. A failed evaluate still
                    // falls through to the polling and cleanup below.
                    generateReport = true;
                }
                catch(Exception ex) {
                    ContextUtil.abortTransaction(context);
                    statusText =  "reportfailed";
                    errorText = ex.toString();
                }
            }//end InnerElse

            long currentTimeMillis  = 0;
            long leftTimeMillis     = 0;
            long timeLimit          = 0;

            currentTimeMillis = System.currentTimeMillis();
            timeLimit = startTime + toMillis;
            leftTimeMillis = timeLimit - currentTimeMillis;

            String tempPropertyValue = "";
            // The poll waits in steps of tiMillis until the limit, counted from the method's start
            // and not from the end of evaluate. It stops early once the Grabbed property reads
            // "true" or "false". For example, with a 60 s limit, a 5 s interval and 12 s already
            // spent, 48000 ms remain, giving about nine sleeps before fewer than 5000 ms are left.
            while (leftTimeMillis >= tiMillis) {
                Thread.sleep(tiMillis);
                tempPropertyValue = getWebReportProperty(context,  webReport.getName(), owner, "metrics_" + archive.toString() + "Grabbed");

                if (tempPropertyValue != null && ("false".equalsIgnoreCase(tempPropertyValue) || "true".equalsIgnoreCase(tempPropertyValue))) {
                    break;
                }

                currentTimeMillis = System.currentTimeMillis();
                leftTimeMillis = timeLimit - currentTimeMillis;
            }

            // If no time was left to enter the loop, the property is read once here.
            if ("".equals(tempPropertyValue)){
                tempPropertyValue = getWebReportProperty(context, webReport.getName(), owner, "metrics_" + archive.toString() + "Grabbed");
            }

            if (generateReport) {
                // Results are saved and notified only when the property reads "false". "true", an
                // empty value or a timeout skip straight to the cleanup.
                if (tempPropertyValue != null && "false".equalsIgnoreCase(tempPropertyValue)) { //check after toTime
                    StringList slObjectParam = new StringList();
                    String strObjectName = "";

                    try {
                        try {
                            ContextUtil.startTransaction(context, true);
                            strObjectName =  webReport.getName();
                            saveResults(context, webReport, archive.toString());
                            ContextUtil.commitTransaction(context);
                        }
                        catch(Exception ex){
                            statusText = "reportfailed";
                            ContextUtil.abortTransaction(context);
                            throw new Exception(ex.toString());
                        }

                        // The report is renamed only while its name still contains ".emx". The new
                        // name is the report type, "_" and the text after ".emx" in the archive
                        // label. For example, type "Part" and label ".emx123" give "Part_123".
                        if (webReport.getName().indexOf(".emx") != -1) {
                            try {
                                ContextUtil.startTransaction(context, true);
                                String archiveStr = archive.toString();
                                strObjectName = webReport.getReportType() + '_'  + archiveStr.substring(archiveStr.indexOf(".emx") + 4, archiveStr.length());
                                webReport.rename(context, strObjectName);
                                ContextUtil.commitTransaction(context);
                            }
                            catch(Exception ex){
                                ContextUtil.abortTransaction(context);
                                throw new Exception("Can not rename the .emx<ReportType><TimeStamp> webreport, " + ex.toString());
                            }

                            try {
                                ContextUtil.startTransaction(context, true);
                                makeWebReportNotHidden(context, strObjectName);
                                ContextUtil.commitTransaction(context);
                            }
                            catch(Exception ex){
                                ContextUtil.abortTransaction(context);
                                throw new Exception("Can not rename the .emx<ReportType><TimeStamp> webreport, " + ex.toString());
                            }

                            try {
                                ContextUtil.startTransaction(context, true);
                                // A fresh WebReport is built under the new name, because the old
                                // handle refers to the name before the rename.
                                webReport = new WebReport(strObjectName, webReport.getOwner());
                                webReport.open(context);
                                String archiveStr = archive.toString();
                                String strNotes = webReport.getNotes();
                                strObjectName = webReport.getReportType() + '_'  + archiveStr.substring(archiveStr.indexOf(".emx") + 4, archiveStr.length());
                                // The notes are rewritten in three passes: webReportOwner set to
                                // the current user, then the report name, then the results title,
                                // both set to the new name.
                                String notes =  modifyResultsTitleAndGetNotes(modifyReportNameAndGetNotes(setParamDataToNotesXML(strNotes, "webReportOwner", context.getUser()), strObjectName), strObjectName);
                                webReport.setNotes(notes);
                                // set the summaryList
                                webReport.setSummaryList(summaryList);
                                webReport.update(context);
                                webReport.close(context);
                                ContextUtil.commitTransaction(context);
                            }
                            catch(Exception ex) {
                                ContextUtil.abortTransaction(context);
                                throw new Exception("Can not rename the .emx<ReportType><TimeStamp> webreport, " + ex.toString());
                            }
                        }
                        // statusText is "" unless a failure set it. The parameters are passed in
                        // this order: start, end, result duration, timezone.
                        if (statusText != null && ("".equals(statusText) ||  !"reportfailed".equals(statusText))) {
                            statusText = "reportgenerated";
                            slObjectParam.add(new Long(startDate));
                            slObjectParam.add(new Long(endDate));
                            slObjectParam.add(new Long(webReport.getResultDuration(context)));
                            slObjectParam.add(timezone);
                        }

                        // strObjectName holds the new name after a rename, otherwise the report's
                        // current name.
                        notifyReportStatus(context, statusText, strObjectName, slObjectParam, notesMap);
                    }
                    catch(Exception ex) {
                        notifyReportStatus(context, "reportfailed", strObjectName, slObjectParam, notesMap);
                        if (errorText != null) {
                            errorText = errorText + ex.toString();
                        }
                        else {
                            errorText = ex.toString();
                        }
                    }
                } // end if false
            } //end generateReport

			// The Grabbed and metrics_InUse properties are removed whatever the outcome. Any error
			// collected earlier is thrown only after this commit, so the cleanup persists. That
			// error is then rewrapped by the catch below and finally swallowed by the outer
			// handler.
			try {
                ContextUtil.startTransaction(context, true);
                removeWebReportProperty(context,  webReport.getName(), owner, "metrics_" + archive.toString() + "Grabbed");
                removeWebReportProperty(context,  webReport.getName(), owner, "metrics_InUse");
				ContextUtil.commitTransaction(context);
				if(errorText != null){
                    throw new Exception(errorText);
                }
                return reportResultsMap;
			}
			catch(Exception ex){
				ContextUtil.abortTransaction(context);
                throw new Exception("Can not remove the InUse Property, contact your administrator" + ex.toString());
			}
        } //End reportDisplay

		else if (mode.equals("reportView")) {

            // "true" re-evaluates the stored definition and returns from inside this block. Any
            // other value only reads the existing result below.
            if ("true".equalsIgnoreCase(refreshMode)) {
                StringList slObjectParam = new StringList();
				try {
                    webReport = (WebReport)processWebReportMap.get("WebReportObject");

					if (webReport == null) {
						// throw an exception
                        throw new Exception("Exception in method MetricsReports.processWebreport: Object Expected");
					}
                    try {
                        ContextUtil.startTransaction(context, true);
                        webReport.open(context);
                        String tmpNotes = webReport.getNotes();
                        StringBuffer strSearchCriteria = new StringBuffer(tmpNotes);
                        strSearchCriteria.append("|");
                        strSearchCriteria.append(prepareCriteriaString(webReport.getSearchCriteria(), webReport.getGroupbyList(), webReport.getDataList()));
                        tmpNotes = strSearchCriteria.toString();
                        startDate = System.currentTimeMillis();
                        webReport.evaluate(context, true,true,true,false, true,archive.toString(),tmpNotes);
                        endDate = System.currentTimeMillis();
						webReport.close(context);
                        ContextUtil.commitTransaction(context);
                        generateReport = true;
					}
					catch(Exception ex1)
					{
                        statusText = "reportfailed";
						ContextUtil.abortTransaction(context);
                        errorText = ex1.toString();
					}

                    long currentTimeMillis  = 0;
                    long leftTimeMillis     = 0;
                    long timeLimit          = 0;

                    currentTimeMillis = System.currentTimeMillis();
                    timeLimit = startTime + toMillis;
                    leftTimeMillis = timeLimit - currentTimeMillis;

                    String tempPropertyValue = "";
                    while (leftTimeMillis >= tiMillis) {
                        Thread.sleep(tiMillis);
                        // Here the poll uses webReportName, while the cleanup below uses
                        // webReport.getName().
                        tempPropertyValue = getWebReportProperty(context, webReportName, owner, "metrics_" + archive.toString() + "Grabbed");

                        if (tempPropertyValue != null && ("false".equalsIgnoreCase(tempPropertyValue) || "true".equalsIgnoreCase(tempPropertyValue))) {
                            break;
                        }

                        currentTimeMillis = System.currentTimeMillis();
                        leftTimeMillis = timeLimit - currentTimeMillis;
                    }

                    if ("".equals(tempPropertyValue)){
                        tempPropertyValue = getWebReportProperty(context, webReportName, owner, "metrics_" + archive.toString() + "Grabbed");
                    }

                    if (generateReport) {
                        if (tempPropertyValue != null && "false".equalsIgnoreCase(tempPropertyValue)) { //check after toTime
                            try {
                                try {
                                    ContextUtil.startTransaction(context, true);
                                    saveResults(context, webReport, archive.toString());
                                    ContextUtil.commitTransaction(context);
                                }
                                catch(Exception ex){
                                    statusText = "reportfailed";
                                    ContextUtil.abortTransaction(context);
                                    throw new Exception(ex.toString());
                                }

                                if (statusText != null && ("".equals(statusText) ||  !"reportfailed".equals(statusText))) {
                                    statusText = "reportgenerated";
                                    slObjectParam.add(new Long(startDate));
                                    slObjectParam.add(new Long(endDate));
                                    slObjectParam.add(new Long(webReport.getResultDuration(context)));
                                    slObjectParam.add(timezone);
                                }

                                notifyReportStatus(context, statusText, webReport.getName(), slObjectParam, notesMap);
                            }
                            catch(Exception ex) {
                                notifyReportStatus(context, "reportfailed", webReportName, slObjectParam, notesMap);
                                if (errorText != null) {
                                    errorText = errorText + "Can not save the results, contact your administrator" + ex.toString();
                                }
                                else {
                                    errorText = ex.toString();
                                }
                            }
                        } // end if false
                    } //end generateReport

                    try {
                        ContextUtil.startTransaction(context, true);
                        removeWebReportProperty(context,  webReport.getName(), owner, "metrics_" + archive.toString() + "Grabbed");
                        removeWebReportProperty(context,  webReport.getName(), owner, "metrics_InUse");
                        ContextUtil.commitTransaction(context);
                        if(errorText != null){
                            throw new Exception(errorText);
                        }
                        return reportResultsMap;
                    }
                    catch(Exception ex){
                        statusText = "reportfailed";
                        ContextUtil.abortTransaction(context);
                        throw new Exception("Can not remove the InUse Property, contact your administrator" + ex.toString());
                    }
				}
				catch(Exception ex2){
                    throw new Exception("Can not refresh the webreport and generate results, contact your administrator: "+ex2.toString());
			    }
            } //End refreshReport

            String tmpContent  =  "";
            webReport = new WebReport(webReportName, owner);
            tmpContent = webReport.getResult(context);
            // A null or empty result leaves the map empty.
            if (tmpContent == null || tmpContent.equals("")) {

            }
            else {
                reportResultsMap = readResultXML(tmpContent, timestamp);
				// Summary rows are attached only when the result XML produced entries.
				if(reportResultsMap != null && reportResultsMap.size() > 0){
                    reportResultsMap.put("SummaryResultsList", readSummaryXML(tmpContent));
                }
            }
		}
        }
        catch(Exception ex) {
            // Every exception raised inside the outer try ends here. That includes the ones
            // rethrown on purpose in the branches above. The report is flagged "reportfailed" and
            // an empty map is returned, so the caller never sees the cause. Only failures before
            // the try escape this method, such as a non-numeric polling property at the
            // Long.parseLong calls.
            notifyReportStatus(context, "reportfailed", webReportName, null, notesMap);
            reportResultsMap = new HashMap();
        }

		return reportResultsMap;
	} //End processWebReportInBackGround

	/**
	 * Copies the archive labelled archiveName into the report's current result. Every failure is
	 * rethrown as a FrameworkException.
	 */
	public void saveResults(Context context, WebReport webReport, String archiveName) throws FrameworkException {
		IntList archiveList = new IntList();
		String user         = context.getUser();
        Integer tempObj     = null;
		int actualVal       = 0;
		String tmpNotes     = "";
		String searchCriteria        = null;
		ExpressionList displayList   = null;
		ExpressionList datalist      = null;
        WebReportSummary columnSummary   = null;
        WebReportSummary rowSummary      = null;
        WebReportSummary totalSummary    = null;
        IntList rowGroupByList           = null;
        IntList columnGroupByList        = null;
        WebReportSummaryList summaryList = null;

        columnSummary     = new WebReportSummary("Column Summary");
        rowSummary        = new WebReportSummary("Row Summary");
        totalSummary      = new WebReportSummary("Total Summary");
        rowGroupByList    = new IntList();
        rowGroupByList.addElement(new Integer("1"));
        rowSummary.setGroupbyList(rowGroupByList);
        columnGroupByList = new IntList();
        summaryList       = new WebReportSummaryList();
		try {
			if(webReport != null){
				archiveList = webReport.getArchivesByLabel(context, archiveName,true);
				if(archiveList.size() == 0){

				}
				else{
					IntItr itr = new IntItr(archiveList);
					// When several archives share the label, the loop keeps the last one's index
					// and description. With no archive, actualVal stays 0 and tmpNotes stays "".
					while (itr.next()){
						tempObj = (Integer)itr.value();
						tmpNotes = webReport.getArchiveDescription(context, actualVal = tempObj.intValue());
					}
				}

				webReport.open(context);
				String owner       = webReport.getOwner();
				if (owner.equals(user)){

					// Drops the "|criteria" suffix that processWebReportInBackGround appends to a
					// non-owner's notes. For example, "abc|xyz" becomes "abc".
					if(tmpNotes.indexOf("|") != -1)
						tmpNotes = tmpNotes.substring(0, tmpNotes.indexOf("|"));
					webReport.setNotes(tmpNotes);
					ExpressionList groupByExpressionList    = webReport.getGroupbyList();

                    if (groupByExpressionList != null && groupByExpressionList.size() > 1) {
                        columnGroupByList.addElement(new Integer("2"));
                        columnSummary.setGroupbyList(columnGroupByList);
                        summaryList.addElement(rowSummary);
                        summaryList.addElement(columnSummary);
                    }
                    else {
                        summaryList.addElement(rowSummary);
                    }

                    summaryList.addElement(totalSummary);
					webReport.setSummaryList(summaryList);
					webReport.update(context);
					webReport.copyArchiveToResult(context, actualVal);
				}
				else if(!user.equalsIgnoreCase(owner)){
					if(archiveList.size() > 0){
                        boolean uptoDate = compareArchiveDefToWebReportDef(context, webReport.getName(), owner, tmpNotes);
                        if (uptoDate) {
                            webReport.copyArchiveToResult(context, actualVal);
                        }
                        else {
                            String strErrMsg = "";
                            strErrMsg = EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", context.getLocale(), "emxMetrics.ErrorMsg.OwnerModified");
                            throw new FrameworkException(strErrMsg);
                        }
					}
				}
				webReport.close(context);
			}
		}
		catch(Exception ex){
			throw new FrameworkException("Unable to Save Report in saveResults() after evaluate: " + ex.toString());
        }
	} //End saveResults()

    /**
     * The property is set in its own transaction while holding _lock. arg is passed as the MQL
     * user clause, and the values are bound as $1..$4 parameters.
     */
    public static void setWebReportProperty(Context context, String webReportName, String arg, String property, String value) throws FrameworkException {
        try {
            synchronized(_lock) {
                ContextUtil.startTransaction(context, true);
                String mqlText = "modify webreport $1 user $2 add property $3 value $4";
                MQLCommand mql = new MQLCommand();
                mql.executeCommand(context, mqlText, new String[] { webReportName, arg, property, value });
                ContextUtil.commitTransaction(context);
            }
        }
        catch(Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException("Exception while setting webreport Property: " + ex.toString());
        }
    } //endsetWebReportProperty()

    public static void removeWebReportProperty(Context context, String webReportName, String arg, String property) throws FrameworkException {
        try {
            synchronized(_lock) {

                // A missing or blank property is left alone and no transaction is started. The
                // nested getWebReportProperty takes _lock again, which is allowed because Java
                // monitors are reentrant for the same thread.
                String tmpVal  = getWebReportProperty(context, webReportName, arg, property);
                if (tmpVal == null || "".equals((tmpVal.trim()))) {
                    return;
                }
                ContextUtil.startTransaction(context, true);
                String mqlText = "modify webreport $1 user $2 remove property $3";
                MQLCommand mql = new MQLCommand();
                mql.executeCommand(context, mqlText, new String[] { webReportName, arg, property });
                ContextUtil.commitTransaction(context);
            }
        }
        catch(Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException("Exception while removing webreport Property: " + ex.toString());
        }
    } //endremoveWebReportProperty()

    /**
     * Returns the trimmed text after the first "=" of the last output line that contains one. For
     * example, "  x = false " gives "false", and "a = b = c" gives "b = c". When no line has "=",
     * the result is "", never null.
     */
    public static String getWebReportProperty(Context context, String webReportName, String arg, String property) throws FrameworkException {
        String emxSelectable = "";
        String propertyValue = "";

        try {
            synchronized(_lock) {
                String mqlText = "print webreport $1 user $2 select $3";
                MQLCommand mql = new MQLCommand();
                String userVal = context.getUser();
                emxSelectable = "property[" + (property) + "].value";
                mql.executeCommand(context, mqlText, new String[] { webReportName, arg, emxSelectable });
                String mqlOut = mql.getResult();
                BufferedReader b = new BufferedReader(new StringReader(mqlOut));
                int equalsIdx = -1;
                int restLen = -1;
                String strLine = "";
                String tmp = "";
                
                while ((strLine = b.readLine()) != null) {
                    tmp = strLine.trim();
                    equalsIdx = tmp.indexOf("=");
                    if (equalsIdx != -1) {
                        restLen = tmp.length();
                        propertyValue = tmp.substring((equalsIdx + 1), restLen).trim();
                    }
                }
            }
        }
        catch(Exception ex) {
            throw new FrameworkException(" Exception while getting the webreport Property: " + ex.toString());
        }
        return propertyValue;
    } //endgetWebReportProperty()

    /**
     * Returns null when no archive carries the label. Otherwise it parses the result of the first
     * archive found.
     */
    public Map checkForArchiveCreation(Context context, WebReport webReport, String archiveName) throws FrameworkException {

        String archiveResult      = "";
        Map reportResultsMap      = null;

        try {
            IntList archiveList = webReport.getArchivesByLabel(context, archiveName,true);

            if (archiveList == null || archiveList.size() <= 0) {
                // return a null map
            }
            else {
                archiveResult  =  webReport.getArchiveResult(context, (Integer.parseInt((archiveList.get(0)).toString())));
                // A bare "&" would break the XML reader, so it is escaped before parsing.
                archiveResult  =  FrameworkUtil.findAndReplace(archiveResult, "&", "&amp;");
                if (!"".equals(archiveResult) && (!"null".equals(archiveResult))) {
                    reportResultsMap = readResultXML(archiveResult, "");
					if(reportResultsMap != null && reportResultsMap.size() > 0){
                        reportResultsMap.put("SummaryResultsList", readSummaryXML(archiveResult));
                    }
                }
            }
        }
        catch(Exception ex) {
            throw new FrameworkException(" Exception while getting the archive Results: " + ex.toString());
        }
        return reportResultsMap;
    } //End checkForArchiveCreation

/**
 * Static helpers for the metrics reports: a mail notice on report generation, x-axis labels per
 * year, quarter, month or week, and macro substitution in localized titles.
 */

    /**
     * Mails the recipients in argumentsMap about a finished or failed report. A generated report
     * also gets start, end and duration lines. Always returns 0.
     */
    public int notifyReportStatus(Context context,
	    String reportStatus, String reportName, StringList reportInfo, Map argumentsMap)
	    throws Exception
    {
	// An empty map is rejected because the recipient lists are read from it.
	if ((argumentsMap == null) || (argumentsMap.size() == 0))
	{
	    throw new Exception("Exception in notifyReportStatus: " + "Illegal argument.");
	}

	String subjectKey = "";
	String language = context.getSession().getLanguage();
	subjectKey = EnoviaResourceBundle.getProperty(context,
		"emxMetricsStringResource", new Locale(language),
		"emxMetrics.MsgSubject.ReportGeneration.Status");

	String body = "";
	String reportNameStr = EnoviaResourceBundle.getProperty(context,
		"emxMetricsStringResource", new Locale(language),
		"emxMetrics.label.ReportName");
	String startTimeStr = EnoviaResourceBundle.getProperty(context,
		"emxMetricsStringResource", new Locale(language),
		"emxMetrics.label.StartTime");
	String endTimeStr = EnoviaResourceBundle.getProperty(context,
		"emxMetricsStringResource", new Locale(language),
		"emxMetrics.label.EndTime");
	String durationStr = EnoviaResourceBundle.getProperty(context,
		"emxMetricsStringResource", new Locale(language),
		"emxMetrics.label.Duration");

	Map notificationArgs = new HashMap();
	String notificationJPOName = "emxMailUtil";
	String notificationMethod = "sendNotification";

	StringList toList = (StringList) argumentsMap.get("toList");
	StringList ccList = (StringList) argumentsMap.get("ccList");
	StringList bccList = (StringList) argumentsMap.get("bccList");

	// This check runs only after the label lookups, so a blank status still costs those lookups
	// before failing.
	if ((reportStatus == null) || ("".equals(reportStatus.trim())))
	{
	    throw new Exception("Exception in notifyReportStatus: Illegal argument." + " The Report status is empty or null");
	}
	// Any other status leaves the body text empty, so the mail carries only the report-name line.
	if (reportStatus.equalsIgnoreCase("reportgenerated"))
	{
	    body = EnoviaResourceBundle.getProperty(context,
		    "emxMetricsStringResource",
		    new Locale(language),
		    "emxMetrics.MsgBody.ReportGeneration.Successfull");
	}
	else if (reportStatus.equalsIgnoreCase("reportfailed"))
	{
	    body = EnoviaResourceBundle.getProperty(context,
		    "emxMetricsStringResource",
		    new Locale(language),
		    "emxMetrics.MsgBody.ReportGeneration.Failed");
	}

	StringBuffer bodyStr = new StringBuffer();
	bodyStr.append(body);
	bodyStr.append(reportNameStr);
	bodyStr.append(":");
	bodyStr.append(reportName);

	if (reportStatus.equalsIgnoreCase("reportgenerated"))
	{
	    Long startTime = 0L;
	    Long endTime = 0L;
	    Long duration = 0L;
	    java.text.SimpleDateFormat dateFormat =
		 new java.text.SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),context.getLocale());
	    String startTimeStrFormattedValue = "";
	    String endTimeStrFormattedValue = "";
	    String durationStrFormattedValue = "";
	    double status = 0.0D;
	    // reportInfo layout: [0] start millis, [1] end millis, [2] duration, [3] a Double. A null
	    // start or end fails when unboxed for Date, and index 3 must really be a Double.
	    startTime = ((Long) reportInfo.get(0));
	    endTime = ((Long) reportInfo.get(1));
	    duration = ((Long) reportInfo.get(2));
	    status = (Double) reportInfo.get(3);

	    // Duration is optional; when it is null the line is printed with an empty value.
	    if (duration != null)
	    {
		durationStrFormattedValue = getCorrectedFormat(duration.toString());
	    }
	    startTimeStrFormattedValue = dateFormat.format(new java.util.Date(
		    startTime));
	    endTimeStrFormattedValue = dateFormat.format(new java.util.Date(
		    endTime));

	    bodyStr.append("\n");
	    bodyStr.append(startTimeStr);
	    bodyStr.append(":");
	    bodyStr.append(startTimeStrFormattedValue);
	    bodyStr.append("\n");
	    bodyStr.append(endTimeStr);
	    bodyStr.append(":");
	    bodyStr.append(endTimeStrFormattedValue);
	    bodyStr.append("\n");
	    bodyStr.append(durationStr);
	    bodyStr.append(":");
	    bodyStr.append(durationStrFormattedValue);
	}

	String[] subjectKeys = new String[0];
	String[] subjectValues = new String[0];
	String[] messageKeys = new String[0];
	String[] messageValues = new String[0];

	notificationArgs.put("toList", toList);
	notificationArgs.put("ccList", ccList);
	notificationArgs.put("bccList", bccList);
	notificationArgs.put("subjectKey", subjectKey);
	notificationArgs.put("subjectKeys", subjectKeys);
	notificationArgs.put("subjectValues", subjectValues);
	// The subject is passed as a resource key, while the body goes out as finished text with empty
	// key/value arrays.
	notificationArgs.put("messageKey", bodyStr.toString());
	notificationArgs.put("messageKeys", messageKeys);
	notificationArgs.put("messageValues", messageValues);
	notificationArgs.put("objectIdList", new StringList());

	JPO.invoke(context, notificationJPOName, null, notificationMethod,
		JPO.packArgs(notificationArgs));
	return 0;
    }

  public static ArrayList<String> getYearsPerPeriod(Context context, Date from, Date to)
            throws FrameworkException
    {
        ArrayList xaxisLabels = new ArrayList();
        try
        {
            String yearSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", context.getLocale(),
                            "emxMetrics.label.YearSymbol");
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(from);
            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(to);
            int fromYear = fromCalendar.get(Calendar.YEAR);
            int toYear = toCalendar.get(Calendar.YEAR);
            // Both years are inclusive, and a from year after the to year gives an empty list.
            for (int year = fromYear; year <= toYear; year++)
                xaxisLabels.add(yearSymbol + year);
        }
        catch (Exception e)
        {
            // Any failure, including a missing resource, is rethrown as FrameworkException
            // carrying only the message text.
            throw new FrameworkException(e.toString());
        }
        return xaxisLabels;
    }

 public static ArrayList<String> getQuartersPerPeriod(Context context, Date from, Date to)
            throws FrameworkException
    {
        ArrayList xaxisLabels = new ArrayList();
        try
        {
            String language = context.getSession().getLanguage();
            String yearSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.YearSymbol");
            String quarterSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.QuarterSymbol");
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(from);
            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(to);
            int fromYear = fromCalendar.get(Calendar.YEAR);
            int toYear = toCalendar.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based; +1 gives the 1..12 range getQuarterFromMonth expects.
            int fromQ = getQuarterFromMonth(fromCalendar.get(Calendar.MONTH) + 1);
            int toQ = getQuarterFromMonth(toCalendar.get(Calendar.MONTH) + 1);
            // From May 2020 to Feb 2021 this yields 2020 quarters 02, 03, 04 and then 2021 quarter
            // 01.
            for (int year = fromYear; year <= toYear; year++)
            {
                int endQ = 4;
                int startQ = 1;
                if (year == toYear)
                    endQ = toQ;
                if (year == fromYear)
                    startQ = fromQ;
                for (int quarter = startQ; quarter <= endQ; quarter++)
                    xaxisLabels.add(yearSymbol + year + quarterSymbol + getFormatedQWMString(quarter));
            }

        }
        catch (Exception e)
        {
            throw new FrameworkException(e.toString());
        }
        return xaxisLabels;
    }

    public static ArrayList<String> getMonthsPerPeriod(Context context, Date from, Date to)
            throws FrameworkException
    {
        ArrayList xaxisLabels = new ArrayList();
        try
        {
            String language = context.getSession().getLanguage();
            String yearSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.YearSymbol");
            String monthSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.MonthSymbol");
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(from);
            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(to);
            int fromYear = fromCalendar.get(Calendar.YEAR);
            int toYear = toCalendar.get(Calendar.YEAR);
            int fromM = fromCalendar.get(Calendar.MONTH) + 1;
            int toM = toCalendar.get(Calendar.MONTH) + 1;

            // From Nov 2020 to Feb 2021 this yields months 11, 12 of 2020 and 01, 02 of 2021.
            for (int year = fromYear; year <= toYear; year++)
            {
                int endM = 12;
                int startM = 1;
                if (year == toYear)
                    endM = toM;
                if (year == fromYear)
                    startM = fromM;
                for (int month = startM; month <= endM; month++)
                    xaxisLabels.add(yearSymbol + year + monthSymbol + getFormatedQWMString(month));
            }

        }
        catch (Exception e)
        {
            throw new FrameworkException(e.toString());
        }
        return xaxisLabels;
    }

  public static ArrayList<String> getWeeksPerPeriod(Context context, Date from, Date to)
            throws FrameworkException
    {
        ArrayList xaxisLabels = new ArrayList();
        try
        {
            String language = context.getSession().getLanguage();
            String yearSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.YearSymbol");
            String weekSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.WeekSymbol");
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(from);
            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(to);
            int fromYear = fromCalendar.get(Calendar.YEAR);
            int toYear = toCalendar.get(Calendar.YEAR);
            // Week number is DAY_OF_YEAR / 7 + 1, so days 1-6 give week 1, day 7 gives week 2 and
            // days 364-366 give week 53. These are not ISO weeks, and every full year in between
            // runs 1 to 53.
            int fromW = fromCalendar.get(Calendar.DAY_OF_YEAR) / 7;
            fromW++;
            int toW = toCalendar.get(Calendar.DAY_OF_YEAR) / 7;
            toW++;
            for (int year = fromYear; year <= toYear; year++)
            {
                int endW = 53;
                int startW = 1;
                if (year == toYear)
                    endW = toW;
                if (year == fromYear)
                    startW = fromW;
                for (int week = startW; week <= endW; week++)
                    xaxisLabels.add(yearSymbol + year + weekSymbol + getFormatedQWMString(week));
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e.toString());
        }
        return xaxisLabels;
    }

    protected static String getFormatedQWMString(int num)
    {
        String s = Integer.toString(num);
        // Keeps the number two digits wide: 7 becomes "07", 12 stays "12".
        if (num < 10)
            s = "0" + s;
        return s;
    }

    protected static int getQuarterFromMonth(int month)
    {
        // Months outside 1..12 return -1.
        int quarter = -1;
        switch (month)
        {
        case 1:
        case 2:
        case 3:
            quarter = 1;
            break;
        case 4:
        case 5:
        case 6:
            quarter = 2;
            break;
        case 7:
        case 8:
        case 9:
            quarter = 3;
            break;
        case 10:
        case 11:
        case 12:
            quarter = 4;
            break;
        }
        return quarter;
    }
    

    public static StringList getFromAndToDates(Context context, String reportName,String suiteName)
            throws FrameworkException
    {
        StringList listDate = new StringList();
        WebReport wr = null;
        try
        {
            // The report's stored search criteria are read to get its From and To dates.
            wr = new WebReport(reportName, suiteName);
            wr.open(context);
            String xmlContent = wr.getSearchCriteria();
            listDate = collectCurrentActuals(xmlContent, new StringList(), new StringList()); // 'From' date plus 'To' date
            wr.close(context);
        }
        catch (Exception e)
        {
            throw new FrameworkException("Exception occured while getting From and To Dates: " + e.toString());
        }
        return listDate;
    }

   /**
    * Returns the axis labels that fall strictly between two dates, for the unit W, M, Q or Y.
    */
   private static ArrayList computeMissingDates(Context context, String prevDate, String newDate, String dateUnit)
            throws FrameworkException
    {
        ArrayList xaxisValues = new ArrayList();
        ArrayList xaxisLabels = new ArrayList();
        try
        {
            // The first four characters of each date must be the year. A shorter string throws and
            // surfaces as FrameworkException.
            String currentXAxisYear = prevDate.substring(0, 4);
            String prevXAxisYear = newDate.substring(0, 4);
            // The range is widened to whole years, from Jan 1 of the first year to Dec 31 of the
            // second, so the generated labels cover both dates. Date(String) reads this as
            // month/day/year.
            String from = "01/01/" + currentXAxisYear + " 12:00:00 AM";
            Date fromDate = new Date(from);
            String to = "12/31/" + prevXAxisYear + " 12:00:00 AM";
            Date toDate = new Date(to);
            String currentXAxisLabel = buildXaxisLabel(context, prevDate, dateUnit);
            String newXAxisLabel = buildXaxisLabel(context, newDate, dateUnit);
            // A blank or unrecognised unit leaves the label list empty, so the result is empty.
            if ((dateUnit != null) && (!"".equals(dateUnit)))
            {
                if (dateUnit.equalsIgnoreCase("W"))
                    xaxisLabels = getWeeksPerPeriod(context, fromDate, toDate);
                else if (dateUnit.equalsIgnoreCase("M"))
                    xaxisLabels = getMonthsPerPeriod(context, fromDate, toDate);
                else if (dateUnit.equalsIgnoreCase("Q"))
                    xaxisLabels = getQuartersPerPeriod(context, fromDate, toDate);
                else if (dateUnit.equalsIgnoreCase("Y"))
                    xaxisLabels = getYearsPerPeriod(context, fromDate, toDate);
                // If the new label is not in the list, indexOf gives -1 and subList throws. A new
                // label before the current one throws too, and both reach the caller as
                // FrameworkException.
                if (xaxisLabels.contains(currentXAxisLabel))
                {
                    int currentDateIndex = xaxisLabels.indexOf(currentXAxisLabel);
                    int newDateIndex = xaxisLabels.indexOf(newXAxisLabel);
                    // Both ends are excluded, so this keeps only the labels strictly between the
                    // two dates. With month labels for Nov 2020 and Feb 2021 it returns Dec 2020
                    // and Jan 2021, and adjacent labels give an empty list.
                    List list = xaxisLabels.subList(currentDateIndex + 1, newDateIndex);
                    xaxisValues = new ArrayList(list);
                }
            }
        }
        catch (Exception e) {
            throw new FrameworkException(e.toString());
        }
        return xaxisValues;
    }
   /**
    * Builds a title from a bundle expression whose '$'-separated parts are plain text or one
    * <macro>. Each macro is replaced by its localized value.
    */
   public static String substituteMacroValue(Context context, String macroExpression, HashMap domainSettingsMap)
            throws FrameworkException
    { 
        String macroValue="";
        StringBuffer columnLabel = new StringBuffer();
        StringList macrosAndText = new StringList();
        StringList macros = new StringList();
        Map macroMapwithValues = new HashMap(); 
        try
        {  
            String bundleLocation=(String)domainSettingsMap.get("Bundle"); 
            String resourceLiteral=(String)domainSettingsMap.get("Language"); 
            String expressionWithoutIntlconversion =
                EnoviaResourceBundle.getProperty(context, bundleLocation, new Locale(resourceLiteral),
                        macroExpression);
              
            StringTokenizer expressionTokens = new StringTokenizer(expressionWithoutIntlconversion, "$");  
            String currentToken = ""; 
            String macroName ="";
            String text=""; 
            while (expressionTokens.hasMoreTokens())
            { 
                currentToken = expressionTokens.nextToken();
                macroName = getMacroString(currentToken); 
                // getMacroString hands back a bracket-free token unchanged, so equality here means
                // plain text.
                if (!currentToken.equalsIgnoreCase(macroName))
                {  
                    // A token with empty brackets such as "<>" is dropped entirely, text included.
                    if(macroName != null && !"".equals(macroName))
                    {
                        // The remainder is cut at the bracketed macro's length, so the macro must
                        // open the token. "<GroupBy> per month" splits into "<groupby>" and " per
                        // month".
                        macroName="<"+macroName+">";
                        macros.add(macroName);
                        macrosAndText.add(macroName); 
                        // macroName already includes the enclosing brackets here
                        text = currentToken.substring(macroName.length(), currentToken.length()); 
                        macrosAndText.add(text);
                    }
                }
                else
                {
                    macrosAndText.add(currentToken);  
                }
            }
            if (macros != null && macros.contains("state")){
            	macros.add("policy");
            }
            if (macros != null && !"null".equals(macros) && !"".equals(macros) && macros.size()>0){
            	macroMapwithValues = getInternationalizedMacroValues(context, domainSettingsMap ,macros);
            	
            }
            Iterator columnMacroIterator = macrosAndText.iterator();
            String columnMacro = "";
            while(columnMacroIterator.hasNext())
            {
                columnMacro = (String)columnMacroIterator.next();   
                
                // A macro with no value, or an empty one, is written out literally with its
                // brackets.
                macroValue = (String)macroMapwithValues.get(columnMacro);
                if(macroValue!=null && !"".equals(macroValue))
                {
                	columnLabel.append(macroValue);
                }
                else
                {
                	columnLabel.append(columnMacro);
                } 
            } 
        }
        catch (Exception e)
        {   
            if (e.toString() != null && e.toString().trim().length() > 0)
                throw new FrameworkException("MetricsReports.java method substituteMacroValue(), exception while building the title:" + e.toString().trim());
        } 
        return columnLabel.toString();
    }

    private static String getMacroString(String expression)
            throws FrameworkException
    {
        String macro = "";
        // Only the first "<" and the first ">" count. A ">" before the "<" makes substring throw,
        // and the caller reports that as FrameworkException.
        if((expression.indexOf("<") != -1) && (expression.indexOf(">") != -1))
        { 
                macro = expression.substring(expression.indexOf("<") + 1, expression.indexOf(">"));
                
                if((macro==null) || (macro.trim().length()==0))
                {
                    return "";
                }
                // The names are matched case-insensitively and returned lowercased. Any other name
                // aborts the whole substitution.
                if(("groupby".equalsIgnoreCase(macro)) || ("subgroupby".equalsIgnoreCase(macro))
                        || ("dateunit".equalsIgnoreCase(macro))
                        || ("state".equalsIgnoreCase(macro))
                        || ("T N R".equalsIgnoreCase(macro)))
                {
                    return macro.toLowerCase();
                }
                else
                {
                    throw new FrameworkException("Exception while replacing macros: Illegal macro");
                }
            }
            else {
            	return expression;
                }
            
    }
    

	
	/**
	 * Builds the map from macro names in macroList to localized values for a report heading. Only
	 * the reportView and reportDisplay modes fill it; any other mode returns an empty map.
	 */
	public static HashMap getInternationalizedMacroValues(Context context,HashMap paramMap,StringList macroList) throws FrameworkException {
		HashMap newvalues = new HashMap();
		String mode = "";
		String strBundle ="";
		String strLanguage="";
		String owner="";
		String name="";
		String timeStamp="";
		String containedIn="";
		String dateUnit ="";
		String groupBy = "";
		String strTargetState = "";
		String subGroup = "";
		String macroKey ="";
		String  PolicyActual= "";
		String defaultReport = "";
		String listState="";
		String listPolicy= "";
		try{
			mode		= (String)paramMap.get("Mode");
			strBundle	= (String)paramMap.get("Bundle");
			strLanguage	= (String)paramMap.get("Language");
			owner		= (String)paramMap.get("Owner");
			defaultReport    = (String)paramMap.get("Default Report");
			name        = (String)paramMap.get("Report Name");
			timeStamp	= (String)paramMap.get("Time Stamp");
			containedIn	= (String)paramMap.get("txtActualContainedIn");
			HashMap paramaterMap 		= new HashMap();
			if("reportView".equals(mode)|| "reportDisplay".equals(mode)){
				// reportView reads the saved report settings, while reportDisplay (the else
				// branch) takes the values straight from paramMap.
				if("reportView".equals(mode)){
					StringList fieldList 		= new StringList();
					String strState				= "";
					String strPolicy			= "";
					
					
					if(defaultReport.equalsIgnoreCase("MetricsLifecycleDurationReport")){
						fieldList.add("lstTargetState");
						String attrPolicyActual="txtPolicyActual";
						
						paramaterMap = readNotesXML(context, name,owner,defaultReport,timeStamp,fieldList);
						
						strState					= (String)paramaterMap.get("lstTargetState");
						strPolicy					= getFormFieldValue(context,name,owner,attrPolicyActual,defaultReport,timeStamp);
						String strDurationNotes = getParsedNotes(context,name,owner,defaultReport,timeStamp);
						Object dateUnitObject		= getOptionSelectedFormNotexXML(strDurationNotes,"optDateUnit");
						strTargetState				= getRequiredVal(strState);
						PolicyActual                = strPolicy;
						dateUnit ="";
						if (dateUnitObject!= null){
							dateUnit=(String)dateUnitObject;
						}
					}else if(defaultReport.equalsIgnoreCase("MetricsObjectCountInStateReport")){
						fieldList.add("liststate");
						fieldList.add("listpolicy");
						HashMap listParamMap = readNotesXML(context, name,owner,defaultReport,timeStamp,fieldList);
						listState = (String)listParamMap.get("liststate");
						listPolicy = (String)listParamMap.get("listpolicy");
						listState	= getRequiredVal(listState);
						listPolicy	= getRequiredVal(listPolicy);
						String strDurationNotes		= getParsedNotes(context,name,owner,defaultReport,timeStamp);
						Object dateUnitObject		= getOptionSelectedFormNotexXML(strDurationNotes,"optDateUnit");
						if (dateUnitObject!= null){
							dateUnit=(String)dateUnitObject;
						}
					}else if(defaultReport.equalsIgnoreCase("MetricsObjectCountReport") || defaultReport.equalsIgnoreCase("MetricsObjectCountOverTimeReport")){
						fieldList.add("lstGroupBy");
						fieldList.add("lstSubgroup");
						HashMap objectMap = readNotesXML(context,name,owner, defaultReport,timeStamp,fieldList);
						String strGroupBy				= (String)objectMap.get("lstGroupBy");
						String strSubgroup				= (String)objectMap.get("lstSubgroup");
						groupBy 						= getRequiredVal(strGroupBy);
						subGroup 						= getRequiredVal(strSubgroup);
						// The literal string "null" is treated the same as an absent subgroup.
						if (subGroup == null || "null".equals(subGroup)){
							subGroup = "";
						}
						
						String strNotes			= getParsedNotes(context,name,owner,defaultReport,timeStamp);
						String strAttrType 		= getOptionSelectedFormNotexXML(strNotes,"txtTypeActual");
						// A date unit is read only when the group-by attribute is timestamp-typed;
						// otherwise it stays empty.
						boolean timeStampOn = checkAttributeTypeTimeStamp(context, groupBy, strAttrType);
						if(timeStampOn){
							Object dateUnitObject		= getOptionSelectedFormNotexXML(strNotes,"optDateUnit");
							if (dateUnitObject!= null){
								dateUnit=(String)dateUnitObject;
							}
						}
						if (dateUnit == null || "null".equals(dateUnit)){
							dateUnit = "";
						}
					}
				}else{
					// In reportDisplay mode each value comes straight from paramMap and may be
					// null.
					dateUnit		= (String)paramMap.get("Date Unit");
					strTargetState	= (String)paramMap.get("Target State");
					PolicyActual    = (String)paramMap.get("PolicyActual");
					listPolicy			= (String)paramMap.get("List Policy");
					listState			= (String)paramMap.get("List State");
					subGroup		= (String)paramMap.get("Sub Group");
					groupBy			= (String)paramMap.get("Group By");
				}
				// open() checks the original name against the defined attribute types. When that
				// check fails, the catch uses the basic translation instead of the attribute
				// translation.
				if(!"".equals(groupBy)){
					try{
						AttributeType groupByAttrType = new AttributeType(groupBy);
						groupBy = i18nNow.getAttributeI18NString(groupBy,strLanguage);
						groupByAttrType.open(context);
					}catch(Exception e){
						groupBy = i18nNow.getBasicI18NString(groupBy,strLanguage);
					}
				}
				if(!"".equals(subGroup)){
					try{
						AttributeType subgroupAttrType = new AttributeType(subGroup);
						subGroup = i18nNow.getAttributeI18NString(subGroup,strLanguage);
						subgroupAttrType.open(context);
					}catch(Exception e){
						subGroup = i18nNow.getBasicI18NString(subGroup,strLanguage);
					}
				}
				// Date unit codes Y, M, W and Q are matched case-insensitively, and their label
				// goes into the first macro. Any other value adds no date unit entry.
				if ("Y".equalsIgnoreCase(dateUnit)){
					String DateUnitValue = EnoviaResourceBundle.getProperty(context,strBundle,new Locale(strLanguage),"emxMetrics.label.Yearly");
					newvalues.put( (String)macroList.get(0), DateUnitValue);
				}
				else if ("M".equalsIgnoreCase(dateUnit)){
					String DateUnitValue = EnoviaResourceBundle.getProperty(context,strBundle,new Locale(strLanguage),"emxMetrics.label.Monthly");
					newvalues.put( (String)macroList.get(0), DateUnitValue);
				}
				else if ("W".equalsIgnoreCase(dateUnit)){
					String DateUnitValue = EnoviaResourceBundle.getProperty(context,strBundle,new Locale(strLanguage),"emxMetrics.label.Weekly");
					newvalues.put( (String)macroList.get(0), DateUnitValue);
				}
				else if ("Q".equalsIgnoreCase(dateUnit)){
					String DateUnitValue = EnoviaResourceBundle.getProperty(context,strBundle,new Locale(strLanguage),"emxMetrics.label.Quarterly");
					newvalues.put( (String)macroList.get(0), DateUnitValue);
				}
				// The translated state goes into the second macro. The policy name is also stored
				// under itself as its own key.
				if("MetricsLifecycleDurationReport".equalsIgnoreCase(defaultReport)){
					String StateValue = i18nNow.getStateI18NString(PolicyActual,strTargetState, strLanguage);	
					newvalues.put( (String)macroList.get(1), StateValue);
					newvalues.put( PolicyActual,PolicyActual);
				}
				if("MetricsObjectCountInStateReport".equalsIgnoreCase(defaultReport)){
					String StateValue = i18nNow.getStateI18NString(listPolicy,listState, strLanguage);
					newvalues.put( (String)macroList.get(1), StateValue);
					newvalues.put( listPolicy,listPolicy);
				}
				// Slot layout for the macro list: when a date unit is set, slot 0 already holds
				// its label, so the object, group-by and subgroup values shift one slot to the
				// right. With contained-in, date unit and subgroup all set, slots 0 to 3 hold date
				// unit, object, group by and subgroup.
				if("MetricsObjectCountReport".equalsIgnoreCase(defaultReport) || "MetricsObjectCountOverTimeReport".equalsIgnoreCase(defaultReport)){
					if(containedIn != null && !"".equals(containedIn) && !"null".equals(containedIn)){

						String objectContains = formatTNR(context,containedIn,strLanguage);
						// A two-entry list whose second macro is <subgroupby> receives only the
						// subgroup value.
						if(macroList.size() == 2 && "<subgroupby>".equalsIgnoreCase((String)macroList.get(1))){
							newvalues.put((String)macroList.get(1),subGroup);	
						}
						else if("".equals(dateUnit) && !"".equals(subGroup)){
							newvalues.put((String)macroList.get(0),objectContains);							
							newvalues.put((String)macroList.get(1),groupBy);
							newvalues.put((String)macroList.get(2),subGroup);
						}else if(!"".equals(dateUnit) && !"".equals(subGroup)){
							newvalues.put( (String)macroList.get(1), objectContains);
							newvalues.put( (String)macroList.get(2),groupBy);							
							newvalues.put((String)macroList.get(3),subGroup);
						}else if(!"".equals(dateUnit) && "".equals(subGroup)){
							newvalues.put( (String)macroList.get(1), objectContains);
							newvalues.put((String)macroList.get(2),groupBy);
						}else if("".equals(dateUnit) && "".equals(subGroup)){
							newvalues.put( (String)macroList.get(0), objectContains);
							newvalues.put((String)macroList.get(1),groupBy);
						}
					}else{	
						// Without a contained-in object, a single <subgroupby> macro receives only
						// the subgroup value.
						if(macroList.size() == 1 && "<subgroupby>".equalsIgnoreCase((String)macroList.get(0))){
							newvalues.put((String)macroList.get(0),subGroup);							
						}else if("".equals(dateUnit) && !"".equals(subGroup)){
							newvalues.put((String)macroList.get(0),groupBy);
							newvalues.put((String)macroList.get(1),subGroup);
						}else if(!"".equals(dateUnit) && !"".equals(subGroup)){
							newvalues.put( (String)macroList.get(1),groupBy);
							newvalues.put((String)macroList.get(2),subGroup);
						}else if(!"".equals(dateUnit) && "".equals(subGroup)){
							newvalues.put( (String)macroList.get(1),groupBy);
						}else if("".equals(dateUnit) && "".equals(subGroup)){
							newvalues.put( (String)macroList.get(0),groupBy);
						}
					}

				}
			}
		}catch(Exception e){
			// Any failure, including a macro list shorter than the slots used above, is rethrown
			// as a FrameworkException carrying the original text. A blank message leaves the
			// partly filled map to be returned.
			if(e.toString() != null && e.toString().trim().length()>0) {
				throw new FrameworkException("MetricsReports.java method getInternationalizedMacroValues(), exception while building the title:"+ e.toString().trim());
			}
		}
		return newvalues;
	}
	/**
	 * Returns "Type Name Revision" for the object, with the type localized when a translation
	 * exists. Any failure returns whatever was appended so far, which may be empty.
	 */
	private static String formatTNR(Context context, String objectId,String strLanguage) throws FrameworkException{
		StringBuffer formattedValue = new StringBuffer(50);
		try {
			DomainObject object = new DomainObject(objectId);
			StringList selects = new StringList();
			selects.add("type");
			selects.add("name");
			selects.add("revision");
			Map map = object.getInfo(context, selects);
			String strObjectType   = (String)map.get("type");
			// Spaces become underscores to form the resource key, e.g. "Part Family" gives
			// emxFramework.Type.Part_Family.
			String strResolvedType =  StringUtils.replaceAll(strObjectType," ","_");		
			strObjectType  = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.Type." + strResolvedType.trim(), new Locale(strLanguage));
			// Fall back to the raw type name when no translation exists
			if(strObjectType.startsWith("emxFramework.Type.")){
				strObjectType = (String)map.get("type");
			}
			formattedValue.append(strObjectType);
			formattedValue.append(" ");
			formattedValue.append(map.get("name"));
			formattedValue.append(" ");
			formattedValue.append(map.get("revision"));
		}
		catch(Exception e) {
		}
		return formattedValue.toString();
	}
	
	
	/**
	 * Chooses the heading resource key from the report kind, whether a contained-in object is set,
	 * and whether a date unit and a subgroup are present. Report kinds not listed here return "".
	 */
	public static String getStringResourcePropertyKey(Context context,HashMap paramMap) throws Exception{
		String mode = (String)paramMap.get("Mode");
		String defaultReport = (String)paramMap.get("Default Report");
		String name = (String)paramMap.get("Report Name");
		String owner = (String)paramMap.get("Owner");
		String timeStamp = (String)paramMap.get("Time Stamp");
		String containedIn = (String)paramMap.get("txtActualContainedIn");
		String macroKey ="";
		String dateUnit = "";
		String  PolicyActual= "";
		String subGroup = "";
		if(defaultReport.equalsIgnoreCase("MetricsLifecycleDurationReport")){
			macroKey = "emxMetrics.Heading.LifecycleDurationReport";
		} else if(defaultReport.equalsIgnoreCase("MetricsObjectCountInStateReport")){
			macroKey = "emxMetrics.Heading.ObjectCountInState";				
		} else if(defaultReport.equalsIgnoreCase("MetricsObjectCountReport")){	
			// The group-by value is read here only to decide whether the date unit applies; it
			// does not appear in the returned key.
			if("reportView".equals(mode) ){
				HashMap paramaterMap = new HashMap();
				StringList fieldList 		= new StringList();
				fieldList.add("lstGroupBy");
				fieldList.add("lstSubgroup");
				HashMap objectMap = readNotesXML(context,name,owner, defaultReport,timeStamp,fieldList);
				String strGroupBy				= (String)objectMap.get("lstGroupBy");
				String strSubgroup				= (String)objectMap.get("lstSubgroup");
				String groupBy 						= getRequiredVal(strGroupBy);
				subGroup 						= getRequiredVal(strSubgroup);
				
				String strNotes			= getParsedNotes(context,name,owner,defaultReport,timeStamp);
				Object dateUnitObject		= getOptionSelectedFormNotexXML(strNotes,"optDateUnit");
				dateUnit = (String)dateUnitObject;
				// Absent values and the literal "null" both become empty, so the presence checks
				// below see "".
				if (groupBy == null || "null".equals(groupBy)){
					groupBy = "";
				}
				if (subGroup == null || "null".equals(subGroup)){
					subGroup = "";
				}
				if (dateUnit == null || "null".equals(dateUnit)){
					dateUnit = "";
				}	
				String strAttrType 		= getOptionSelectedFormNotexXML(strNotes,"txtTypeActual");
				boolean timeStampOn = checkAttributeTypeTimeStamp(context, groupBy, strAttrType);
				if(timeStampOn){
					dateUnit		= getOptionSelectedFormNotexXML(strNotes,"optDateUnit");
				}
			}else if("reportDisplay".equals(mode)){
				dateUnit		= (String)paramMap.get("Date Unit");
				subGroup		= (String)paramMap.get("Sub Group");
				String groupBy			= (String)paramMap.get("Group By");
			}
			// The contained-in variants are chosen only when the id is non-empty and not the
			// literal "null".
			if(containedIn != null && !"".equals(containedIn) && !"null".equals(containedIn)){
				if(!"".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountContainedInWithDateUnitAndSubGroup";
				}else if(!"".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountContainedInWithDateUnit";
				}else if("".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountContainedInWithOutDateUnitAndSubGroup";
				}else if("".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountContainedInWithOutDateUnit";
				}
			}else{
				if(!"".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountWithDateUnitAndSubGroup";
				}else if(!"".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountWithDateUnit";
				}else if("".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountWithOutDateUnitAndSubGroup";
				}else if("".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountWithOutDateUnit";
				}
			}}
			else if(defaultReport.equalsIgnoreCase("MetricsObjectCountOverTimeReport")){	
				if("reportView".equals(mode) ){
					HashMap paramaterMap = new HashMap();
					StringList fieldList 		= new StringList();
					fieldList.add("lstGroupBy");
					fieldList.add("lstSubgroup");
					HashMap objectMap = readNotesXML(context,name,owner, defaultReport,timeStamp,fieldList);
					String strGroupBy				= (String)objectMap.get("lstGroupBy");
					String strSubgroup				= (String)objectMap.get("lstSubgroup");
					String groupBy 						= getRequiredVal(strGroupBy);
					subGroup 						= getRequiredVal(strSubgroup);
					
					String strNotes			= getParsedNotes(context,name,owner,defaultReport,timeStamp);
					Object dateUnitObject		= getOptionSelectedFormNotexXML(strNotes,"optDateUnit");
					dateUnit = (String)dateUnitObject;
					if (groupBy == null || "null".equals(groupBy)){
						groupBy = "";
					}
					if (subGroup == null || "null".equals(subGroup)){
						subGroup = "";
					}
					if (dateUnit == null || "null".equals(dateUnit)){
						dateUnit = "";
					}	
					String strAttrType 		= getOptionSelectedFormNotexXML(strNotes,"txtTypeActual");
					boolean timeStampOn = checkAttributeTypeTimeStamp(context, groupBy, strAttrType);
					if(timeStampOn){
						dateUnit		= getOptionSelectedFormNotexXML(strNotes,"optDateUnit");
					}
				}else if("reportDisplay".equals(mode)){
					dateUnit		= (String)paramMap.get("Date Unit");
					subGroup		= (String)paramMap.get("Sub Group");
					String groupBy			= (String)paramMap.get("Group By");
				}
				// The over-time report has no contained-in variants; only the date unit and
				// subgroup decide the key.
				if(!"".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountOverTimeWithDateUnitAndSubGroup";
				}else if(!"".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountOverTimeWithDateUnit";
				}else if("".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountOverTimeWithOutDateUnitAndSubGroup";
				}else if("".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountOverTimeWithOutDateUnit";
				}
			}
			return macroKey;
		}

		/**
		 * Returns true only when the modification time is more than the configured number of days
		 * after the creation time. Both arguments are millisecond values given as strings.
		 */
		public static boolean checkReportTimeStampValidity(Context context,String modDate, String crDate) throws FrameworkException {		
			long diff = 0;
			int nTimeStampLimitOnReports = 2;
			try{
				String strTimeStampLimitOnReports = EnoviaResourceBundle.getProperty(context,"emxMetrics.MetricsReports.TimeStampLimitOnReports");
				// The limit stays at 2 days when the property is absent, and also when it cannot
				// be parsed (see the catch below).
				if(strTimeStampLimitOnReports != null){
					nTimeStampLimitOnReports = new Integer(strTimeStampLimitOnReports).intValue();
				}
			}catch(Exception e){
				nTimeStampLimitOnReports = 2;
			}
			// Converts the configured day limit to seconds so it can be compared with the
			// timestamp gap; the default of 2 days gives 2*24*60*60 = 172800.
			int timeStampLimitOnReportsInTime = nTimeStampLimitOnReports*24*60*60;
			try{
				// Both values must be numeric strings; anything else is rethrown as a
				// WebreportException.
				diff = new Long(modDate).longValue() - new Long(crDate).longValue();
			}catch(Exception e){
				throw new WebreportException(e);
			}
			// The timestamps are in milliseconds, so the gap is divided by 1000. For example, a
			// gap of 180000000 ms is 180000 s, which exceeds 172800 and returns true.
			String divTime = new Long(diff/1000).toString(); //Milliseconds to seconds
			if(new Long(divTime).longValue() > timeStampLimitOnReportsInTime ){	
				return true;
			}else {
				return false;
			}
		}		
}
