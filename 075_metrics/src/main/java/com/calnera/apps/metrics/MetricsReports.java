package com.calnera.apps.metrics;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.WebReport;
import matrix.util.IntItr;
import matrix.util.IntList;

/**
 * Keeps per-dialog report state for the metrics pages and saves, updates and reads web reports,
 * whose notes hold the report criteria.
 */
public class MetricsReports
{
    private Map _uiReportData = Collections.synchronizedMap( new TreeMap() );
    /**
     * Every dialog value for one criteriaUpdate id lives in this one map, under the id plus a
     * fixed suffix ("X", "Y", "Err", "SUBTITLE", "TITLE", "DIRECTION", "RENDER"), or under the
     * bare id for the request map. Each put or get is synchronized on its own, but nothing groups
     * several keys into one step.
     */
    private Map _uiDialogData = Collections.synchronizedMap( new HashMap(1) );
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

}
