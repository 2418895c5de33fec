/*
 * Builds the data behind the metrics tabular reports. It reads command settings from toolbars,
 * turns chart content maps (X and Y axis values, object counts, cell numbers, summary results)
 * into numbered row data and detail-link maps, adds row and column totals, and composes query
 * command text for contained-in and plain searches. An instance collects display settings into
 * TABULAR_FORMAT_SETTINGS_MAP through its show and set methods, and the prepare methods fill the
 * header mappings and row maps. setTabularFormatDataMap then derives totals and summary links, and
 * setMetricsTabularFormatData publishes the result under a format type in a static map that
 * getMetricsTabularFormatData reads. Summary links use static report fields written by the
 * href-preparing methods, so those must run before setTabularFormatDataMap.
 */
package com.calnera.apps.metrics.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UISearch;
import com.calnera.apps.framework.ui.UIToolbar;
import com.calnera.apps.metrics.MetricsReports;
import com.calnera.jsystem.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.WebReport;
import matrix.util.IntList;
import matrix.util.StringList;

public class UIMetricsReports
{
	/**
	 * Shared by every instance: it maps a format type to the TABULAR_FORMAT_MAP last published for
	 * it through setMetricsTabularFormatData. Publishing again under the same format type replaces
	 * the earlier entry. The synchronized wrapper covers single get and put calls only.
	 */
	private static Map _uiTabularFormatData = Collections.synchronizedMap(new HashMap(1));
	/**
	 * Per-instance mapping from displayed (translated) column header to the internal key used in
	 * the content map, filled by prepareObjectCountColumnHeaders. The same map object is stored in
	 * the settings under KEY_ORG_COLUMN_HEADERS, so later additions stay visible there.
	 */
	private Map _uiTabularColumnHeaderMappings = Collections.synchronizedMap(new TreeMap());
	/**
	 * Row counterpart of the column mapping. Both prepareObjectCountRowHeaders methods fill it,
	 * and it is stored in the settings under KEY_ORG_ROW_HEADERS.
	 */
	private Map _uiTabularRowHeaderMappings = Collections.synchronizedMap(new TreeMap());

	/**
	 * Report context used when setTabularFormatDataMap builds summary links. These static fields
	 * are shared by all instances and overwritten by each call of the href-preparing methods, so
	 * the values seen are those of the last such call.
	 */
	private static String REPORT_NAME = "";
	private static String REPORT_TYPE = "";
	private static String REPORT_OWNER = "";
	private static String TIMESTAMP = "";
	private static String BUSINESS_TYPE = "";
	private static String LANGUAGE = "";
	/**
	 * Holds the URL-encoded page header. Only prepareLifeCycleDurationRowWiseHrefsMap and
	 * prepareObjectCountRowWiseDataHrefMap write it.
	 */
	private static String HEADER = "";
	
	/**
	 * getRowLimitToComputeTotal and getColumnLimitToComputeTotal set these to true when the stored
	 * limit is missing, unparsable or not positive. Nothing in this class sets them back to false.
	 */
	public static boolean NO_ROW_LIMIT_APPLIED = false;
	public static boolean NO_COLUMN_LIMIT_APPLIED = false;
    /** Attribute that holds help marker value of a command. */
    public static final String HELP_MARKER = "Help Marker";
    /** Attribute for a suite like common,framework etc. */
    public static final String SETTING_REGISTERED_SUITE = "Registered Suite";
    /** It determines the suite directory. */
    public static final String SETTING_SUITE_DIR = "suiteDir";
	/** Report Results URL Name*/
	public static final String SETTING_REPORT_RESULTS_URL = "Report Results URL";	
    /** Command href key value. */
    public static final String SETTING_LINK_HREF = "href";
    /** Command title */
    public static final String COMMAND_TITLE = "title";
    public static final String CRITERIA_UPDATE="criteriaUpdate";
    public static final String REPORT_DISPLAY="reportDisplay";
	/**
	 * The settings map is published inside TABULAR_FORMAT_MAP under this key, next to the data map
	 * stored under KEY_TABULAR_FORMAT_DATA_MAP.
	 */
	public static final String KEY_TABULAR_FORMAT_SETTINGS = "Tabular Format Settings";
  public static final String KEY_ROW_LIMIT = "Row Limit";
  public static final String KEY_TOTAL_OUTPUT_TYPE = "Total Output Type";
	public static final String KEY_COLUMN_LIMIT = "Column Limit";
	public static final String KEY_WRAP_COL_SIZE = "Wrap Column Size";
	public static final String KEY_ROW_HEADERS = "Row Headers";
	public static final String KEY_COLUMN_HEADERS = "Column Headers";
  public static final String KEY_ORG_COLUMN_HEADERS = "Non Internationalized Column Headers";
  public static final String KEY_ORG_ROW_HEADERS = "Non Internationalized Row Headers";
	public static final String KEY_OBJECT_COUNT = "ObjectCount";
	public static final String KEY_SHOW_MESSAGE = "Show Message";
	public static final String KEY_SHOW_DATA_HREF_LINK = "Show Data Href Link";
	public static final String KEY_SHOW_TOTAL_HREF_LINK = "Show Total Href Link";		
	public static final String KEY_SHOW_COLUMN_TOTAL = "Show Total Column";
	public static final String KEY_SHOW_ROW_TOTAL = "Show Total Row";
	public static final String KEY_SHOW_ROW_SEPARATOR = "Show Row Separator";	
	public static final String KEY_SHOW_OBJECT_COUNT = "Show Object Count";
	public static final String KEY_SHOW_DIFFERENCE_IN_PERCENTAGE = "Show Difference in %";
	public static final String KEY_SHOW_IN_PRINTER_FRIENDLY_MODE = "Printer Friendly";
	public static final String KEY_CUSTOM_ROW_HEADERS = "Custom Row Headers";
	public static final String KEY_CUSTOM_COLUMN_HEADERS = "Custom Column Headers";
	public static final String KEY_CUSTOM_DATA_HREFS_LIST = "Custom Data Hrefs";
	public static final String KEY_TABULAR_FORMAT_DATA_MAP = "Data Map";
	public static final String KEY_TOTAL_COLUMN = "Total Column";
	
	public static final String LIFE_CYCLE_DURATION_REPORT = "MetricsLifecycleDurationReport";
	public static final String OBJECT_COUNT_IN_STATE_REPORT = "MetricsObjectCountInStateReport";
	public static final String OBJECT_COUNT_OVER_TIME_REPORT = "MetricsObjectCountOverTimeReport";
	public static final String OBJECT_COUNT_REPORT = "MetricsObjectCountReport";

	public static final String TOTAL_COL_HEADING = "Total Column Heading";
        /**
         * Output types for totals, compared case-insensitively. "real" is also compared with an
         * attribute's data type in prepareObjectCountColumnHeaders.
         */
        public static final String TOTAL_OUTPUT_REAL = "real";
        public static final String TOTAL_OUTPUT_INTEGER = "int";
	public static final String TOTAL_ROW_HEADING = "Total Row Heading";
	public static final String OBJECT_COUNT_ROW_HEADING = "Object Count Row Heading";  
	public static final String METRICS_STRING_RESOURCE_BUNDLE = "emxMetricsStringResource";
	public static final String METRICS_STRING_RESOURCE_TOTAL_KEY = "emxMetrics.label.TotalObjects";  

	public static final String KEY_COLUMN_SUMMARY_HREFS_LIST = "Column Summary Hrefs List";
    public static final String KEY_ROW_SUMMARY_HREFS_LIST = "Row Summary Hrefs List";
    public static final String KEY_TOTAL_SUMMARY_HREFS_LIST = "Total Summary Hrefs";
    public static final String TOTAL_OBJECTS = "Total Objects";
    public static final String KEY_TOTAL = "Total";
    public static final String AVG_DURATION_DAYS = "Avg. Duration Days";
    public static final String STATE = "State";
	/**
	 * Per-instance settings filled by the show and set methods. Flags are stored as the strings
	 * "true" and "false", and limits as decimal strings.
	 */
	public Map TABULAR_FORMAT_SETTINGS_MAP = new TreeMap();
	/**
	 * Per-instance container published by setMetricsTabularFormatData. getMetricsTabularFormatData
	 * casts the stored value to TreeMap, which this field's type satisfies.
	 */
	public Map TABULAR_FORMAT_MAP = new TreeMap();
	private static final String FRAMEWORK_STRING_RESOURCE_BUNDLE = "emxFrameworkStringResource";
	private static final String FRAMEWORK_STRING = "emxFramework";
	private static final String METRICS_STRING = "emxMetrics";
	public static final String PERCENTAGE = "%";
	private static final String LABEL = "Label";
	private static final String DOT_OPERATOR = ".";
	private static final String SPACE = " ";
	private static final String UNDER_SCORE = "_";
	private static final String COMMA = ",";
	private static final String ATTRIBUTE_TYPE_INTEGER = "integer"; 
	
	
  /**
   * Gets all the menu's attached with a command
   * @param context the eMatrix <code>Context</code> object
   * @param commandName String
   * @return HashMap
   * @throws FrameworkException If the operation fails.
   */
  public static HashMap getAssociatedMenu(Context context,String commandName) throws FrameworkException{

   
    // The result always has exactly one key, the command name, whose value lists the menus parsed
    // from the print output. If the caught exception's text is blank, the error is dropped and an
    // empty map is returned.
    HashMap menuList = new HashMap();
    try {
 
      MQLCommand mqlcmd = new MQLCommand();
      
      
      // The command name and the selectable are bound through $1 and $2 rather than being spliced
      // into the command text.
      mqlcmd.executeCommand(context,"print command $1 select $2",commandName,"menu");
      
      String strResult = mqlcmd.getResult();
      
      StringList strListadmin = new StringList();
      
      // Consumes the output one "menu =" marker at a time. For output "command C menu = A menu =
      // B", the first pass strips up to the first marker, leaving "A menu = B"; it adds "A" and
      // leaves "B". The next pass finds no marker and adds "B". Output without any marker is added
      // whole as one entry, and empty output leaves the list empty.
      while(strResult.length() > 0) {
          if(strResult.indexOf("menu =") != -1) {
        
        	strResult = strResult.substring(strResult.indexOf("menu =")+6, strResult.length()).trim();
            // With only one marker left, the loop restarts on the remaining text, which now has no
            // marker, so the else branch adds it; for "menu = A" the list becomes [A].
            if(strResult.indexOf("menu =") == -1) continue;
            String strCmdMenu = strResult.substring(0, strResult.indexOf("menu =")).trim();
            strListadmin.addElement(strCmdMenu);
            strResult = strResult.substring(strResult.indexOf("menu =")+6, strResult.length()).trim();
          }
          else {
            strListadmin.addElement(strResult.substring(0, strResult.length()).trim());
            strResult = "";
          }
      } 
      menuList.put(commandName,strListadmin);
    }
    catch (Exception ex)
    {
      if (ex.toString() != null && ex.toString().trim().length() > 0)
        throw new FrameworkException(
          "getMetricsRelatedSettingsOfCommand: Unable to get the menu"
            + ex.toString().trim());
    }
    return menuList;
  }

	  /**
	   * Gets the settings (href, title, help marker, suite and report results URL) of a command
	   * found in the given toolbar.
	   * @param context the eMatrix <code>Context</code> object
	   * @param strCommandName name of the command; the first command is used when it is not found
	   * @param strToolBarName name of the toolbar
	   * @param settings HashMap
	   * @param objectId String
	   * @return HashMap The settings of the command
	   * @throws FrameworkException If the operation fails.
	   */
	  public static HashMap getMetricsRelatedSettingsOfCommand(Context context,String strCommandName, String strToolBarName,HashMap settings, String objectId)
				throws FrameworkException 
	  {
	
        HashMap commandSettings = new HashMap();
        try {
          // A non-updating transaction is started before the toolbar is read; the catch block
          // aborts it before rethrowing.
          ContextUtil.startTransaction(context,false);
          // The toolbar is read with the current person's assignments. A null toolbar leaves the
          // returned settings map empty.
          HashMap headerMap = UIToolbar.getToolbar(context,strToolBarName,PersonUtil.getAssignments(context),null,settings,objectId);
          if(headerMap!=null){
            MapList menuCmdList = UIToolbar.getChildren(headerMap);
            // The named command is searched depth-first through nested menus. When it is not
            // found, a second search with a null name returns the first command of the toolbar, so
            // an unknown name still yields settings.
            Map commandMap = getCommandMap(strCommandName, menuCmdList);
            if(commandMap==null)	{
              commandMap = getCommandMap(null, menuCmdList);
            }
            if(commandMap!=null){
              String nuggetHref=UIToolbar.getHRef(context,commandMap,settings);
              // If HREF Value is not found,it is assigned to emxBlank.jsp file.
		      if(nuggetHref!=null){
		    	  commandSettings.put(SETTING_LINK_HREF, nuggetHref);
		      }else{
            	  commandSettings.put(SETTING_LINK_HREF, "emxBlank.jsp");
              } 
		      String strTitle=UIToolbar.getLabel(commandMap);
		      //If Title Value is not found,it is assigned to empty string.
		      if(strTitle!=null){
                commandSettings.put(COMMAND_TITLE, strTitle);
              } else{
                commandSettings.put(COMMAND_TITLE, "");
              }
              String strHelpMarker = UIToolbar.getSetting(commandMap,HELP_MARKER);
              //If Help Marker Value is not found,it is assigned to empty string.
              if(strHelpMarker!=null&&!"".equals(strHelpMarker)) {
            	  commandSettings.put(HELP_MARKER, strHelpMarker);
          	  } else{
            	  commandSettings.put(HELP_MARKER, "");
          	  }
              // A missing Registered Suite setting leaves a null value under that key and sets the
              // suite directory to "common". Otherwise the directory registered for the suite is
              // looked up.
              String strRegSuite ="";
              strRegSuite=UIToolbar.getSetting(commandMap, SETTING_REGISTERED_SUITE);
              commandSettings.put(SETTING_REGISTERED_SUITE, strRegSuite);
              if(strRegSuite!=null){
                 commandSettings.put(SETTING_SUITE_DIR,UINavigatorUtil.getRegisteredDirectory(context,strRegSuite));
              } else{
                 commandSettings.put(SETTING_SUITE_DIR,"common");
              } 
              String strReportResultsUrl = UIToolbar.getSetting(commandMap, SETTING_REPORT_RESULTS_URL);
              //If SETTING_REPORT_RESULTS_URL Value is not found,it is assigned to emxBlank.jsp file.
              if (strReportResultsUrl != null) 
             	  commandSettings.put(SETTING_REPORT_RESULTS_URL, strReportResultsUrl);
              else
             	  commandSettings.put(SETTING_REPORT_RESULTS_URL, "emxBlank.jsp");
            }
          }
        }
        catch (Exception ex)
        { 
          ContextUtil.abortTransaction(context);
          // Only an exception with non-blank text is rethrown; otherwise the settings built so far
          // are returned.
          if (ex.toString() != null && ex.toString().trim().length() > 0)
            throw new FrameworkException(
              "getMetricsRelatedSettingsOfCommand: Unable to get the settings"
                + ex.toString().trim());
        } finally{ 
          ContextUtil.commitTransaction(context);
        }
		return commandSettings ;    
   }
	  
	/**
     * Gets Command Map
     * @param strCommandName
     * @param menuCmdList
     * @return commandMap
     * @throws FrameworkException if operation fails
     */
	private static Map getCommandMap(String strCommandName, MapList menuCmdList) throws FrameworkException{
	    // Walks the menu tree depth-first. Separators are skipped, and menus are searched
	    // recursively and return as soon as a match is found below them. A command matches by name
	    // or, when the name is null or blank, unconditionally. For [separator, menu{cmdA}, cmdB],
	    // a blank name gives cmdA; the name "cmdB" makes the menu yield null, and cmdB is
	    // returned. No match gives null.
	    Map commandMap = null;
	    boolean considerFirstCommand = strCommandName==null||strCommandName.trim().length()==0;
	    HashMap commandInfo = null;	    
	    try {
          for (int i=0; i<menuCmdList.size(); i++) {
            commandInfo = (HashMap)menuCmdList.get(i);                                           
            if (UIToolbar.isSeparator(commandInfo)) {
              continue;
            } else if (UIToolbar.isMenu(commandInfo)) {
              commandMap = getCommandMap(strCommandName, UIToolbar.getChildren(commandInfo));
              if (commandMap != null ) return commandMap;
            } else if (UIToolbar.isCommand(commandInfo)) {
              if (considerFirstCommand || strCommandName.equals(UIToolbar.getName(commandInfo))){
                return commandInfo;
              }
            }
          }
        } catch (Exception e) {
        	throw new FrameworkException("MetricsReports.java method getCommandMap() failed unable to get Command Info:" + e.toString().trim());
	    }
	   return commandMap;
	}
	 /**
     * Sets all the data for a tabular report
     * @param formatType String     
     * @return void     
     */
	public void setMetricsTabularFormatData(String formatType){			
		
		// Stores references, not copies, so the settings map and this instance's format map become
		// visible through the shared static map. Later changes by setTabularFormatDataMap or the
		// show methods therefore also reach readers of this format type, whatever the order of
		// calls.
		TABULAR_FORMAT_MAP.put(KEY_TABULAR_FORMAT_SETTINGS,TABULAR_FORMAT_SETTINGS_MAP);
		_uiTabularFormatData.put(formatType,TABULAR_FORMAT_MAP);
	}
	/**
     * Sets the row headers with passed data for tabular data     
     * @param rowHeaders StringList
     * @return void     
     */
	public void setMetricsTabularFormatRowHeaders(StringList rowHeaders){
		// The row header list has one entry per data row. getRowLimitToComputeTotal uses its size
		// as the row count, so it must be set before totals are computed.
		TABULAR_FORMAT_SETTINGS_MAP.put(KEY_ROW_HEADERS,rowHeaders);		
	}	
	/**
     * Sets the column headers with passed data for tabular data     
     * @param colHeaders StringList
     * @return void     
     */
	public void setMetricsTabularFormatColHeaders(StringList colHeaders){
		// Column headers include a first entry for the row-label column, which data rows lack, so
		// totals use one value fewer than the header count. The list must be set before totals or
		// getActualColumnSizeToShow are used, since they read its size.
		TABULAR_FORMAT_SETTINGS_MAP.put(KEY_COLUMN_HEADERS,colHeaders);		
	}	
  /**
	 * Sets the non-internationalized column headers passsed in the Map.
     * @param colHeaders Map
     * @return void     
     */
	private void setMetricsTabularFormatOrgColHeaders(Map colHeaders){
		TABULAR_FORMAT_SETTINGS_MAP.put(KEY_ORG_COLUMN_HEADERS,colHeaders);		
	}
  /**
   * Sets the non-internationalized row headers passsed in the Map.
   * @param rowHeaders Map
   * @return void     
   */
	private void setMetricsTabularFormatOrgRowHeaders(Map rowHeaders){
		TABULAR_FORMAT_SETTINGS_MAP.put(KEY_ORG_ROW_HEADERS,rowHeaders);		
	}
	
	/**
	 * Flags are stored as strings because readers such as setTabularFormatDataMap test them with
	 * equals("true"); a flag never set behaves like false.
	 */
	public void showTotalRow(boolean toShow){
		if(toShow){
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_ROW_TOTAL,"true");	
		}else{
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_ROW_TOTAL,"false");
		}
	}
	
	public void showTotalColumn(boolean toShow){
		if(toShow){
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_COLUMN_TOTAL,"true");	
		}else{
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_COLUMN_TOTAL,"false");
		}
	}
	
	public void showObjectCount(boolean toShow){
		if(toShow){
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_OBJECT_COUNT,"true");	
		}else{
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_OBJECT_COUNT,"false");
		}
	}
	
	/**
	 * When data href links are shown, setTabularFormatDataMap casts this map to TreeMap, moves it
	 * into the data map and removes it from the settings.
	 */
	public void setCustomHrefsForData(Map customDataHrefsForTotal){
		try{			
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_CUSTOM_DATA_HREFS_LIST,customDataHrefsForTotal);
		}catch(Exception exp){
			exp.printStackTrace();
		}		
	}
	/**
	 * "int" makes totals truncate toward zero; "real" or any other or missing value prints the
	 * Double form. For cells 2.5 and 3.7 the total is "6" or "6.2".
	 */
	public void setTotalOutputType(String outputTypeForTotal)
	{
		TABULAR_FORMAT_SETTINGS_MAP.put(KEY_TOTAL_OUTPUT_TYPE,outputTypeForTotal);
	}
        
	public void setObjectCountRowHeader(String objectCountRowHeader){
		TABULAR_FORMAT_SETTINGS_MAP.put(OBJECT_COUNT_ROW_HEADING,objectCountRowHeader);
	}	
	
	public void setMessageText(String messageText){
		TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_MESSAGE,messageText);
	}
	
	public void setTotalRowHeader(String totalRowHeader){
		
		TABULAR_FORMAT_SETTINGS_MAP.put(TOTAL_ROW_HEADING,totalRowHeader);
	}
//	Hrefs map is customized here;
	public void setTabularFormatDataMap(Map tabularFormatDataMap){		
		try {

			// Derives totals and links from a data map whose rows are keyed "0", "1", and so on,
			// with the keys ObjectCount, CellNumber and SummaryResultsList possibly beside them.
			// The map passed in is changed in place and then stored as the data map, so headers,
			// limits and flags must be set first.
			String strShowRowTotal = (String) TABULAR_FORMAT_SETTINGS_MAP.get(KEY_SHOW_ROW_TOTAL);
			String strShowColumnTotal = (String) TABULAR_FORMAT_SETTINGS_MAP.get(KEY_SHOW_COLUMN_TOTAL);
			String strShowObjectCount = (String) TABULAR_FORMAT_SETTINGS_MAP.get(KEY_SHOW_OBJECT_COUNT);
			String strShowDataHrefLink = (String) TABULAR_FORMAT_SETTINGS_MAP.get(KEY_SHOW_DATA_HREF_LINK);
			String strTotalOutputType = (String) TABULAR_FORMAT_SETTINGS_MAP.get(UIMetricsReports.KEY_TOTAL_OUTPUT_TYPE);
			Map orgColHeaders = (Map) TABULAR_FORMAT_SETTINGS_MAP.get(UIMetricsReports.KEY_ORG_COLUMN_HEADERS);
			Map orgRowHeaders = (Map) TABULAR_FORMAT_SETTINGS_MAP.get(UIMetricsReports.KEY_ORG_ROW_HEADERS);
			boolean objCountIncludedInTabularData = false;
			boolean cellNumbersExists = false;
			boolean totalExists = false;
			boolean summaryResultsExists = false;
			Map objectsHrefsListForColumnData = new TreeMap();
			Map objectsHrefsListForRowData = new TreeMap();
			
			if (tabularFormatDataMap.containsKey(UIMetricsReports.KEY_OBJECT_COUNT)) {
				objCountIncludedInTabularData = true;
			}
			if (tabularFormatDataMap.containsKey("CellNumber")) {
				cellNumbersExists = true;
			}
			
			if (tabularFormatDataMap.containsKey("SummaryResultsList")) {
	                summaryResultsExists = true;
	            }
			
			if (strShowRowTotal != null&& strShowRowTotal.equals("true")) {

				// Counts only the numbered rows by subtracting the extra keys: rows "0" to "2"
				// plus ObjectCount and CellNumber give size 5 and 3 rows.
				int totalRows = tabularFormatDataMap.size();
				int maxNumberOfColsToConsiderForTotal = getColumnLimitToComputeTotal(TABULAR_FORMAT_SETTINGS_MAP);
				int maxNumberOfRowsToConsiderForTotal = getRowLimitToComputeTotal(TABULAR_FORMAT_SETTINGS_MAP);				
				StringList strTotal = new StringList();
				
				if (objCountIncludedInTabularData) 
					--totalRows;
				if (cellNumbersExists)
					--totalRows;
				if (summaryResultsExists)
		            --totalRows;					
				
				// Column totals, one per data column within the column limit. With column headers
				// [label, A, B, C] and a column limit of 2, getColumnLimitToComputeTotal returns
				// 3, so totals are computed for A and B only.
				for (int j = 0; j < maxNumberOfColsToConsiderForTotal - 1; j++) {

					double totalValue = 0;
					String totalValueStr = "";
					// Each cell is parsed as a Double. A cell that is not a number throws; the
					// catch at the end prints it, and the data map is then never stored in
					// TABULAR_FORMAT_MAP.
					for (int i = 0; i < totalRows && i < maxNumberOfRowsToConsiderForTotal; i++) {
						StringList listObj = (StringList)tabularFormatDataMap.get(i + "");  
					    totalValue += (new Double((String)listObj.get(j))).doubleValue();
						// The text is refreshed after every added row, so after the loop it holds
						// the full sum. With no rows it stays empty, and that column's total is an
						// empty string.
						if(strTotalOutputType != null && strTotalOutputType.equalsIgnoreCase("int"))
                                                {
							totalValueStr = (new Integer(((new Double(totalValue))).intValue())).toString();
                                                }
						else if(strTotalOutputType != null && strTotalOutputType.equalsIgnoreCase("real"))
                                                {
							totalValueStr = (new Double(totalValue)).toString();
						}
						else
						{
							totalValueStr = (new Double(totalValue)).toString();
						}
					}
					strTotal.add(totalValueStr);
				}
				// Per-column totals go under KEY_TOTAL; the row-total section below reads them to
				// form the grand total.
				tabularFormatDataMap.put(KEY_TOTAL, strTotal);

				// Builds one detail link per column from the Column Summary entry of the summary
				// results, starting at header index 1 to skip the row-label column.
				if (summaryResultsExists) 
		        {
			        Map<String, Object> summaryResultsList = (TreeMap<String, Object>) tabularFormatDataMap.get("SummaryResultsList");
		            StringList columnHeaders = (StringList) TABULAR_FORMAT_SETTINGS_MAP.get(UIMetricsReports.KEY_COLUMN_HEADERS);
		            Map<String, Object> colHeaderTotalsAndCellNumberMap = (TreeMap<String, Object>) summaryResultsList.get("Column Summary");

		            if (columnHeaders != null && columnHeaders.size() > 0 && colHeaderTotalsAndCellNumberMap != null && colHeaderTotalsAndCellNumberMap.size() > 0) 
		            {
		            	String columnHeaderValStr = "";
			            //Object Details Summary
			            for (int colNum = 1; colNum < columnHeaders.size(); colNum++) 
			            {
			            	columnHeaderValStr = (String) columnHeaders.get(colNum);			            	
			            	// Translated headers are turned back into internal values so they
			            	// match the Column Summary keys. A column without an entry gets an
			            	// empty cell number in its link.
			            	if(orgColHeaders != null && orgColHeaders.size() > 0)
			            		columnHeaderValStr = (String) orgColHeaders.get(columnHeaderValStr);
			            	
			                Map<String, Object> colHeaderTotalAndCellNumberMap = (TreeMap<String, Object>) colHeaderTotalsAndCellNumberMap.get(columnHeaderValStr);
			                String cellNumberStr = "";
			                if (colHeaderTotalAndCellNumberMap != null && colHeaderTotalAndCellNumberMap.size() > 0) 
			                {
			                    cellNumberStr = (String)colHeaderTotalAndCellNumberMap.get("CellNumber");                    
			                }
			                // Only the report name is encoded here. HEADER was encoded when
			                // stored, and owner, type and timestamp are appended as the
			                // href-preparing methods stored them.
			                String strEncodedReportName = FrameworkUtil.encodeURL(REPORT_NAME, "UTF-8");
			                StringBuffer urlForObjCount = new StringBuffer();

			                urlForObjCount.append("../common/emxTable.jsp");
			                urlForObjCount.append("?");
			                urlForObjCount.append("table=MetricsTableForObjectDetailsSummary");
			                urlForObjCount.append("&");
			                urlForObjCount.append("HelpMarker=emxhelpdetailssummary");
			                urlForObjCount.append("&");
			                urlForObjCount.append("program=emxMetricsObjectDetailsSummary:getAllObjects");
			                urlForObjCount.append("&");
			                urlForObjCount.append("PrinterFriendly=" + "true");
			                urlForObjCount.append("&");
			                urlForObjCount.append("selectables=state");
			                urlForObjCount.append("&");
			                urlForObjCount.append("reportName=" + strEncodedReportName);
			                urlForObjCount.append("&"); 
			                urlForObjCount.append("header=" + HEADER);
			                urlForObjCount.append("&");
			                urlForObjCount.append("cellNumber=" + cellNumberStr);
			                urlForObjCount.append("&");
			                urlForObjCount.append("timeStamp=" + TIMESTAMP);
			                urlForObjCount.append("&");
			                urlForObjCount.append("reportType=" + REPORT_TYPE);
			                urlForObjCount.append("&");
			                urlForObjCount.append("owner=" + REPORT_OWNER);
			                urlForObjCount.append("&CancelButton=true&CancelLabel=emxMetrics.label.Close&suiteKey=BusinessMetrics&StringResourceFileId=emxMetricsStringResource&SuiteDirectory=businessmetrics&selection=multiple");

			                // Column links are keyed by the internal column value.
			                objectsHrefsListForColumnData.put(columnHeaderValStr, urlForObjCount.toString());
			            }
		            } 
		        }  
			}

			if (strShowObjectCount != null && strShowObjectCount.equals("true")) {
				StringList objCountsList = (StringList) tabularFormatDataMap.get(KEY_OBJECT_COUNT);
				tabularFormatDataMap.put(KEY_OBJECT_COUNT, objCountsList);
			}
			// Checked after the column-total section, which may just have added KEY_TOTAL, so that
			// key is left out of the row count below.
			if (tabularFormatDataMap.containsKey(UIMetricsReports.KEY_TOTAL)) {
				totalExists = true;				
			}

			if (strShowColumnTotal != null&& strShowColumnTotal.equals("true")) {

				boolean totalExistsRowWise = false;				
				boolean objCountExistsRowWise = false;
				double totalValue = 0;
				int maxNumberOfRowsToConsiderForTotal = getRowLimitToComputeTotal(TABULAR_FORMAT_SETTINGS_MAP);
				// Excludes every non-row key, now including Total: rows "0" and "1" plus
				// CellNumber and Total give size 4 and 2 rows.
				int totalRows = tabularFormatDataMap.size();
				if (cellNumbersExists)
					--totalRows;
				if (objCountIncludedInTabularData) 
					--totalRows;
				if (totalExists) 
					--totalRows;	
				if (summaryResultsExists)
		            --totalRows;
				
				int maxNumberOfColsToConsiderForTotal = getColumnLimitToComputeTotal(TABULAR_FORMAT_SETTINGS_MAP);
				StringList strTotalRowWise = new StringList();
				if (strShowRowTotal != null && strShowRowTotal.equals("true"))
					totalExistsRowWise = true;

				if (strShowObjectCount != null&& strShowObjectCount.equals("true"))
					objCountExistsRowWise = true;					
				// Row totals: each row sums its values up to the same column bound as above, so
				// both kinds of total cover the same cells.
				for (int i = 0; i < maxNumberOfRowsToConsiderForTotal&& i < totalRows; i++) {
					totalValue = 0;
					String totalValueStr = "";
					StringList listObj = (StringList)tabularFormatDataMap.get(i + ""); 
					for (int j = 0; j < maxNumberOfColsToConsiderForTotal - 1; j++) {
					    totalValue += (new Double((String)listObj.get(j))).doubleValue();
					}
					if(strTotalOutputType != null && strTotalOutputType.equalsIgnoreCase("int"))
                    {						
						totalValueStr = (new Integer(((new Double(totalValue))).intValue())).toString();						
                    }
					else if(strTotalOutputType != null && strTotalOutputType.equalsIgnoreCase("real"))
                    {
						totalValueStr = (new Double(totalValue)).toString();						
					}
				else
					{
						totalValueStr = (new Double(totalValue)).toString();						
					}
					strTotalRowWise.add(totalValueStr);					
				}				
				// The grand total adds the per-column totals and is appended after the row totals.
				// The Total Column list thus holds the row totals, then the grand total, then the
				// object count total when shown. It relies on KEY_TOTAL, which exists only when
				// the row-total flag made the section above run.
				if (totalExistsRowWise) {
					totalValue = 0;
					String totalValueStr = "";
					StringList listTotals = (StringList) tabularFormatDataMap
							.get(KEY_TOTAL);
					for (int j = 0; j < maxNumberOfColsToConsiderForTotal - 1; j++) {
						totalValue += (new Double((String)listTotals.get(j))).doubleValue();
					}
					if(strTotalOutputType != null && strTotalOutputType.equalsIgnoreCase("int"))
                    {
						totalValueStr = (new Integer(((new Double(totalValue))).intValue())).toString();

                    }
					else if(strTotalOutputType != null && strTotalOutputType.equalsIgnoreCase("real"))
                    {
					totalValueStr = (new Double(totalValue)).toString();
					}
					else
					{
						totalValueStr = (new Double(totalValue)).toString();						
					}
					strTotalRowWise.add(totalValueStr);
				}
				// Sums the object counts over the same number of columns and appends the sum as
				// the last entry.
				if (objCountExistsRowWise) {
					totalValue = 0;
					String totalValueStr = "";
					StringList listObjectCount = (StringList) tabularFormatDataMap.get(KEY_OBJECT_COUNT);
					for (int j = 0; j < maxNumberOfColsToConsiderForTotal - 1; j++) {
						totalValue += (new Double((String)listObjectCount.get(j))).doubleValue();
					}
					if(strTotalOutputType != null && strTotalOutputType.equalsIgnoreCase("int"))
                    {
						totalValueStr = (new Integer(((new Double(totalValue))).intValue())).toString();
                    }
					else if(strTotalOutputType != null && strTotalOutputType.equalsIgnoreCase("real"))
                    {
						totalValueStr = (new Double(totalValue)).toString();
					}
					else
					{
						totalValueStr = (new Double(totalValue)).toString();						
					}
					strTotalRowWise.add(totalValueStr);
				}
				// Row detail links come from the Row Summary entry. Unlike column links, they are
				// keyed by the displayed row header; the internal value is used only to find the
				// cell number.
				if (summaryResultsExists) 
	            {
	                Map<String, Object> summaryResultsList = (TreeMap<String, Object>) tabularFormatDataMap.get("SummaryResultsList");
	                StringList strAllRowHeaders = (StringList) TABULAR_FORMAT_SETTINGS_MAP.get(UIMetricsReports.KEY_ROW_HEADERS);
	                Map<String, Object> rowHeaderTotalsAndCellNumberMap = (TreeMap<String, Object>) summaryResultsList.get("Row Summary");
	                
	                if (strAllRowHeaders != null && strAllRowHeaders.size() > 0 && rowHeaderTotalsAndCellNumberMap != null && rowHeaderTotalsAndCellNumberMap.size() > 0) 
	                {
			            //Object Details Summary
	                	String rowHeaderValStr = "";
	                	String cellNumberStr = "";
	                    for (int rowNum = 0; rowNum < strAllRowHeaders.size(); rowNum++) 
	                    {
	                    	rowHeaderValStr = (String) strAllRowHeaders.get(rowNum);
	                    	cellNumberStr = "";
	                    	// Any non-null row mapping is applied here, even an empty one.
	                    	if(orgRowHeaders != null)
	                    		rowHeaderValStr = (String) orgRowHeaders.get(rowHeaderValStr);
	                    	
	                        Map rowHeaderTotalAndCellNumberMap = (TreeMap) rowHeaderTotalsAndCellNumberMap.get(rowHeaderValStr);
	                        
	                        if (rowHeaderTotalAndCellNumberMap != null && rowHeaderTotalAndCellNumberMap.size() > 0) 
	                        {
	                        	cellNumberStr = (String)rowHeaderTotalAndCellNumberMap.get("CellNumber");                  
	                        }
	                        String strEncodedReportName = FrameworkUtil.encodeURL(REPORT_NAME, "UTF-8");
	                        StringBuffer urlForObjCount = new StringBuffer();

	                        urlForObjCount.append("../common/emxTable.jsp");
	                        urlForObjCount.append("?");
	                        urlForObjCount.append("table=MetricsTableForObjectDetailsSummary");
	                        urlForObjCount.append("&");
	                        urlForObjCount.append("program=emxMetricsObjectDetailsSummary:getAllObjects");
	                        urlForObjCount.append("&");
	                        urlForObjCount.append("HelpMarker=emxhelpdetailssummary");
	                        urlForObjCount.append("&");
	                        urlForObjCount.append("PrinterFriendly=" + "true");
	                        urlForObjCount.append("&");
	                        urlForObjCount.append("selectables=state");
	                        urlForObjCount.append("&");
	                        urlForObjCount.append("reportName=" + strEncodedReportName);
	                        urlForObjCount.append("&"); 
	                        urlForObjCount.append("header=" + HEADER);
	                        urlForObjCount.append("&");
	                        urlForObjCount.append("cellNumber=" + cellNumberStr);
	                        urlForObjCount.append("&");
	                        urlForObjCount.append("timeStamp=" + TIMESTAMP);
	                        urlForObjCount.append("&");
	                        urlForObjCount.append("reportType=" + REPORT_TYPE);
	                        urlForObjCount.append("&");
	                        urlForObjCount.append("owner=" + REPORT_OWNER);
	                        urlForObjCount.append("&CancelButton=true&CancelLabel=emxMetrics.label.Close&suiteKey=BusinessMetrics&StringResourceFileId=emxMetricsStringResource&SuiteDirectory=businessmetrics&selection=multiple");

	                        objectsHrefsListForRowData.put((String)strAllRowHeaders.get(rowNum), urlForObjCount.toString());
	                    } 
	                }
                    // The overall detail link is made only when summary results exist and row
                    // totals are shown, and it is stored directly in the data map.
                    Map<String, Object> totalAndCellNumberMap = (TreeMap<String, Object>) summaryResultsList.get("Total Summary");
                    if (totalAndCellNumberMap != null) 
	                {
	                	String cellNumberStr = (String)totalAndCellNumberMap.get("CellNumber"); 
	                    String strEncodedReportName = FrameworkUtil.encodeURL(REPORT_NAME, "UTF-8");
	                    StringBuffer urlForObjCount = new StringBuffer();

	                    urlForObjCount.append("../common/emxTable.jsp");
	                    urlForObjCount.append("?");
	                    urlForObjCount.append("table=MetricsTableForObjectDetailsSummary");
	                    urlForObjCount.append("&");
	                    urlForObjCount.append("program=emxMetricsObjectDetailsSummary:getAllObjects");
	                    urlForObjCount.append("&");
	                    urlForObjCount.append("HelpMarker=emxhelpdetailssummary");
	                    urlForObjCount.append("&");
	                    urlForObjCount.append("PrinterFriendly=" + "true");
	                    urlForObjCount.append("&");
	                    urlForObjCount.append("selectables=state");
	                    urlForObjCount.append("&");
	                    urlForObjCount.append("reportName=" + strEncodedReportName);
	                    urlForObjCount.append("&"); 
	                    urlForObjCount.append("header=" + HEADER);
	                    urlForObjCount.append("&");
	                    urlForObjCount.append("cellNumber=" + cellNumberStr);
	                    urlForObjCount.append("&");
	                    urlForObjCount.append("timeStamp=" + TIMESTAMP);
	                    urlForObjCount.append("&");
	                    urlForObjCount.append("reportType=" + REPORT_TYPE);
	                    urlForObjCount.append("&");
	                    urlForObjCount.append("owner=" + REPORT_OWNER);
	                    urlForObjCount.append("&CancelButton=true&CancelLabel=emxMetrics.label.Close&suiteKey=BusinessMetrics&StringResourceFileId=emxMetricsStringResource&SuiteDirectory=businessmetrics&selection=multiple");

	                    tabularFormatDataMap.put(KEY_TOTAL_SUMMARY_HREFS_LIST, urlForObjCount.toString());
	                } 
	            }
				// The per-row totals are stored even when the list is empty, for example when the
				// row header list is empty.
				tabularFormatDataMap.put(KEY_TOTAL_COLUMN,strTotalRowWise);				
			}
			// Moves the custom hrefs from the settings into the data map and removes them from the
			// settings, so they are held in one place only.
			if (strShowDataHrefLink != null && strShowDataHrefLink.equals("true")) {
				tabularFormatDataMap.put(KEY_CUSTOM_DATA_HREFS_LIST,
						(TreeMap) TABULAR_FORMAT_SETTINGS_MAP
								.get(KEY_CUSTOM_DATA_HREFS_LIST));
				TABULAR_FORMAT_SETTINGS_MAP.remove(KEY_CUSTOM_DATA_HREFS_LIST);
			}
			
			// Both link maps are always stored, empty when no summary results were given. The raw
			// summary results are then removed, so readers of the data map see only the derived
			// links.
			tabularFormatDataMap.put(KEY_ROW_SUMMARY_HREFS_LIST, objectsHrefsListForRowData);
			tabularFormatDataMap.put(KEY_COLUMN_SUMMARY_HREFS_LIST, objectsHrefsListForColumnData);
			if (tabularFormatDataMap.containsKey("SummaryResultsList")) 
            {
                tabularFormatDataMap.remove("SummaryResultsList");
            }
			
			// The data map is stored last, so a failure above leaves any earlier data map in
			// TABULAR_FORMAT_MAP, although the passed map has already been changed in place.
			TABULAR_FORMAT_MAP.put(KEY_TABULAR_FORMAT_DATA_MAP, tabularFormatDataMap);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	public void showRowSeparator(boolean toShow){
		if(toShow){
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_ROW_SEPARATOR,"true");	
		}else{
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_ROW_SEPARATOR,"false");
		}
	}
	
	public void showDataHrefLink(boolean toShow){
		if(toShow){
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_DATA_HREF_LINK,"true");	
		}else{
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_DATA_HREF_LINK,"false");
		}
	}
		
	public void showTotalHrefLink(boolean toShow){
		if(toShow){
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_TOTAL_HREF_LINK,"true");	
		}else{
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_TOTAL_HREF_LINK,"false");
		}
	}
	/**
	 * Normalises the limit through Integer, so "007" is stored as "7". Null or non-numeric text is
	 * stored as "0", which the total computations treat as no limit.
	 */
	public void setColumnLimit(String strColumnLimit){
		try{
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_COLUMN_LIMIT,(new Integer(Integer.parseInt(strColumnLimit))).toString());
		}catch (Exception exp) {
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_COLUMN_LIMIT,"0");
		}
	}
  /**
   * sets the Row Limit 
   * @param strRowLimit row limit
   */
	public void setRowLimit(String strRowLimit){
		try{
			// Same normalisation as setColumnLimit; unparsable input becomes "0", meaning no row
			// limit.
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_ROW_LIMIT,(new Integer(Integer.parseInt(strRowLimit))).toString());
		}catch (Exception exp) {
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_ROW_LIMIT,"0");
		}
	}
	public void setWrapColumnSize(String strColumnSize){
		try{
			// Same normalisation. A wrap size of "0" makes getActualColumnSizeToShow return a
			// single column.
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_WRAP_COL_SIZE,(new Integer(Integer.parseInt(strColumnSize))).toString());
		}catch (Exception exp) {
			TABULAR_FORMAT_SETTINGS_MAP.put(KEY_WRAP_COL_SIZE,"0");
		}
	}	
	/**
	 * Returns the number of header columns to display: the smaller of column limit + 1 and wrap
	 * size + 1, capped at the header count; the +1 counts the row-label column. With limit 5, wrap
	 * size 3 and 10 headers, the result is min(6, 4) = 4; missing values count as 0 and give 1.
	 * The column header list must be present in the map.
	 */
	public int getActualColumnSizeToShow(HashMap tabularFormatSettingsMap){
		
		String strWrapColSize = "";
		int intWrapColSize = 0;
		int intColumnLimit = 0;
		
		strWrapColSize = (String)tabularFormatSettingsMap.get(KEY_WRAP_COL_SIZE);
		
		try{
			intWrapColSize = Integer.parseInt(strWrapColSize);			
		}catch(Exception exp){
			intWrapColSize = 0;
		}
		
		String strColumnLimit = (String)tabularFormatSettingsMap.get(KEY_COLUMN_LIMIT);
		
		try{
			intColumnLimit = Integer.parseInt(strColumnLimit);
		}catch(Exception exp){
			intColumnLimit = 0;
		}
		int colLimitByWrapSizeLimt = 0;
		int totalCols = ((StringList)tabularFormatSettingsMap.get(UIMetricsReports.KEY_COLUMN_HEADERS)).size();
		if(intColumnLimit + 1 < intWrapColSize + 1){
			colLimitByWrapSizeLimt = intColumnLimit + 1; 				
		}
		else{
			colLimitByWrapSizeLimt = intWrapColSize + 1;
		}
		if(totalCols < colLimitByWrapSizeLimt ){
			colLimitByWrapSizeLimt = totalCols;
		}		
		return colLimitByWrapSizeLimt;
	}
  /**
   * Get column limit to compute total
   * @param tabularFormatSettingsMap data Map
   * @return col limit to compute the total
   */
	public int getColumnLimitToComputeTotal(Map tabularFormatSettingsMap){
		String strColumnLimit = "";
		int intColumnLimit = 0;
		int colLimitToCompute = 0;
		strColumnLimit = (String)tabularFormatSettingsMap.get(KEY_COLUMN_LIMIT);		
		try{
			intColumnLimit = Integer.parseInt(strColumnLimit);
		}catch(Exception exp){
			intColumnLimit = 0;
			NO_COLUMN_LIMIT_APPLIED = true;
		}		
		int totalCols = ((StringList)tabularFormatSettingsMap.get(UIMetricsReports.KEY_COLUMN_HEADERS)).size();
		//when column limit is set
		if(intColumnLimit != 0 && intColumnLimit >= 0){
			if(intColumnLimit + 1 < totalCols)
                        {
				colLimitToCompute = intColumnLimit + 1;
                        }
			else
                        {
				colLimitToCompute = totalCols;
                        }
		}
		else{
			colLimitToCompute = totalCols;
			NO_COLUMN_LIMIT_APPLIED = true;
		}
		return colLimitToCompute;
	}

  /**
   * Get row limit to compute total
   * @param tabularFormatSettingsMap Map
   * @return int
   */
	public int getRowLimitToComputeTotal(Map tabularFormatSettingsMap){
		String strRowLimit = "";
		int intRowLimit = 0;
		int rowLimitToCompute = 0;
		strRowLimit = (String)tabularFormatSettingsMap.get(KEY_ROW_LIMIT);		
		try{
			intRowLimit = Integer.parseInt(strRowLimit);
		}catch(Exception exp){
			intRowLimit = 0;
			NO_ROW_LIMIT_APPLIED = true;
		}		
		int totalRows = ((StringList)tabularFormatSettingsMap.get(UIMetricsReports.KEY_ROW_HEADERS)).size();
		//when row limit is set
		if(intRowLimit != 0 && intRowLimit >= 0){
			if(intRowLimit < totalRows)
                        {
				rowLimitToCompute = intRowLimit;
                        }
			else
                        {
				rowLimitToCompute = totalRows;
                        }
		}
		else{
			rowLimitToCompute = totalRows;
			NO_ROW_LIMIT_APPLIED = true;
		}
		return rowLimitToCompute;
	}

	public void showDiffInPercentage(boolean showDiffInPer)
        {
	  if(showDiffInPer)
          {		
	    TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_DIFFERENCE_IN_PERCENTAGE,"true");	
	  }
          else
	  {
	    TABULAR_FORMAT_SETTINGS_MAP.put(KEY_SHOW_DIFFERENCE_IN_PERCENTAGE,"false");
	  }
        }
 	/**
	 * gets all the data for a tabular report
    * @param formatType String
    * @return Map
    */
	public static Map getMetricsTabularFormatData(String formatType){		

		TreeMap tabularReportData = null;
		
		try{
			tabularReportData = (TreeMap)_uiTabularFormatData.get(formatType);
		}catch(Exception exp){
			exp.printStackTrace();
		}
		return tabularReportData;
	}
    
	
	 /**
	 * Gets the Translated Values as a StringList
     * @param context the eMatrix <code>Context</code> object
    * @param strValues StringList Values that are to be translated
    * @param strResourceFile String 
    * @param strValueType String
    * @param strPolicyName String
    * @return StringList
    * @throws FrameworkException. 
    */
	
	public static StringList internationalizeValues(Context context, StringList strValues, String strResourceFile,
            String strValueType, String strPolicyName) throws FrameworkException {
        // Translates each value according to the value type, compared case-insensitively. State
        // values go through internationalizedValue with the given policy, Label values are looked
        // up as resource keys, and any other type copies values unchanged. A null or empty list
        // gives an empty result; a null value type throws and is wrapped in a FrameworkException.
        StringList strListTranslatedValues = new StringList();
        String strTranslatedValue = "";
        String strPolicy = strPolicyName;
        try {
            if (strValues != null && strValues.size() > 0) {
                int nIncr = 0;
                for (Iterator iter = strValues.iterator(); iter.hasNext();) {

                    if (strValueType.equalsIgnoreCase(UIMetricsReports.STATE)) {
                        String strTemp = "";
                        strTranslatedValue = internationalizedValue(context,
                                                                    "",
                                                                    strPolicy,
                                                                    "",
                                                                    (String)iter.next(),
                                                                    strValueType); 
                        strListTranslatedValues.addElement(strTranslatedValue);
                    } else if (strValueType.equalsIgnoreCase("Label")) {
                        String strTemp = "";
                        strTemp = (String)iter.next();
                        // Builds the key from emxMetrics.Label and the value with spaces replaced
                        // by underscores, so "Avg. Duration Days" becomes
                        // emxMetrics.Label.Avg._Duration_Days.
                        String constructProperty = UIMetricsReports.METRICS_STRING +
                            UIMetricsReports.DOT_OPERATOR +
                            UIMetricsReports.LABEL;

                        String strKey = strTemp;
                        if (strTemp.indexOf(UIMetricsReports.SPACE) != -1) {
                            strKey = 
                                    FrameworkUtil.findAndReplace(strTemp, UIMetricsReports.SPACE, UIMetricsReports.UNDER_SCORE);
                        }

                        constructProperty += UIMetricsReports.DOT_OPERATOR + strKey;

                        try {
                            strTranslatedValue = 
com.calnera.apps.domain.util.i18nNow.getI18nString(constructProperty,
                                                      strResourceFile,
                                                      context.getSession().getLanguage());
                            // A missing or failing lookup keeps the original text, so untranslated
                            // labels still display.
                            if (strTranslatedValue == null) {
                                strTranslatedValue = strTemp;
                            }
                        } catch (Exception e) {
                            strTranslatedValue = strTemp;
                        }
                        strListTranslatedValues.addElement(strTranslatedValue);
                    } else {
                        strListTranslatedValues.addElement((String)iter.next());
                    }
                }

            }
        } catch (Exception exp) {
            throw new FrameworkException("MetricsReports.java method prepareLifeCycleDurationRowHeaders() failed unable to prepare the row headers:" + exp.toString().trim());
        } 
        return strListTranslatedValues;
    }
    
		/**
		 * Gets the row headers for the object count in state tabular data
		 * @param context the eMatrix <code>Context</code> object
		 * @param contentMap Map
		 * @param reportSettingsMap HashMap
		 * @return StringList
		 * @throws FrameworkException. 
		 */
	
	public static StringList prepareObjectCountInStateRowHeaders(Context context, Map contentMap, HashMap reportSettingsMap) 	throws FrameworkException {
		
		// Produces a single row header, the total-objects label in the session language; when the
		// lookup fails, the header is an empty string. The content and settings maps are not read.
		StringList rowHeaders = new StringList();
		String strTotalObjects = "";
		try{			
			strTotalObjects = com.calnera.apps.domain.util.i18nNow.getI18nString(METRICS_STRING_RESOURCE_TOTAL_KEY,
																				   METRICS_STRING_RESOURCE_BUNDLE,
																				   context.getSession().getLanguage()); 			
		}catch(Exception ex){
			new FrameworkException("MetricsReports.java failed in prepareLifeCycleDurationRowHeaders() - " + "Exception = " + ex.toString());
		}
		rowHeaders.addElement(strTotalObjects);
		return rowHeaders;
	}

		/**
		 * Gets the Column headers for the life cycle duration tabular data
		 * @param context the eMatrix <code>Context</code> object
		 * @param contentMap Map
		 * @param reportSettingsMap HashMap
		 * @return StringList
		 * @throws com.calnera.apps.domain.util.FrameworkException
		 */
	public static StringList prepareLifeCycleDurationColumnHeaders(Context context, Map contentMap, HashMap reportSettingsMap) throws FrameworkException {
		
		// The first header is the translated States label for the row-label column, followed by
		// the X axis values in order. A null or empty content map gives no headers, and a missing
		// XAxisValues list ends in a FrameworkException.
		StringList colHeaders = new StringList();		
		try{
			if(contentMap != null && contentMap.size() > 0){ 										
				colHeaders.addElement(EnoviaResourceBundle.getProperty(context,METRICS_STRING_RESOURCE_BUNDLE,
						context.getLocale(),"emxMetrics.label.States"));
				
				ArrayList tempArrayList = (ArrayList)contentMap.get("XAxisValues");

				for(Iterator iterator = tempArrayList.iterator(); iterator.hasNext(); ) {
					colHeaders.addElement((String)iterator.next());
				}
			}	
		}catch(Exception ex){
			throw new FrameworkException("MetricsReports.java method prepareLifeCycleDurationColumnHeaders() failed: unable to prepare column headers" + ex.toString().trim());
		}
		
		return colHeaders;
	}

		/**
		 * Gets the Column headers for the object count in state tabular data
		 * @param contentMap Map
		 * @param reportSettingsMap HashMap
		 * @return StringList
		 * @throws FrameworkException. 
		 */ 
	public static StringList prepareObjectCountInStateColumnHeaders(Map contentMap, HashMap reportSettingsMap) throws FrameworkException {
				
		// Same shape as the life cycle headers, except that the row-label column gets an empty
		// header.
		StringList colHeaders = new StringList();		
		try{
			if(contentMap != null && contentMap.size() > 0){ 										
				colHeaders.addElement("");
				ArrayList tempArrayList = (ArrayList)contentMap.get("XAxisValues");

				for(Iterator iterator = tempArrayList.iterator(); iterator.hasNext(); ) {
					colHeaders.addElement((String)iterator.next());
				}				
			}	
		}catch(Exception ex){
			throw new FrameworkException("MetricsReports.java method prepareObjectCountInStateColumnHeaders() failed: Unable to prepare column headers" + ex.toString().trim());
		}		

		return colHeaders;
	}
	/**
	 * Gets the row wise data Map for the life cycle duration tabular data
	 * @param context the eMatrix <code>Context</code> object
	 * @param contentMap Map
	 * @param iRow int
	 * @param iCol int
     * @param iPrecision int
	 * @return Map
	 * @throws com.calnera.apps.domain.util.FrameworkException
	 */ 	

	public static Map prepareLifeCycleDurationRowWiseDataMap(Context context, Map contentMap, int iRow,int iCol, int iPrecision) throws FrameworkException 
  {

		// Flattens the Y axis values and cuts them into iRow rows of iCol - 1 values each, keyed
		// "0" to iRow - 1, since iCol counts the label column. With iRow 2 and iCol 4, row "1"
		// takes flattened indexes 3 to 5. Too few values throw an index exception to the caller.
		Map returnMap = new TreeMap();
    if(contentMap != null && contentMap.size()>0)
    {
      ArrayList arrayList = (ArrayList)contentMap.get("YAxisValues");
      int i=0;
      String valData = "";
      String value = "";
			StringList strYAxisValuesToPass = new StringList();

			for(int x = 0 ; x < arrayList.size(); x++)
			{
				value = (String)arrayList.get(x);
				// A comma-joined value is split and every part is formatted to iPrecision digits.
				// A part that cannot be formatted is kept as is, and a null part becomes an empty
				// string.
				if(value.indexOf(UIMetricsReports.COMMA)!= -1)
				{
					StringList strYAxisSubValues = 	FrameworkUtil.split(value,UIMetricsReports.COMMA);
          for(int y = 0 ; y < strYAxisSubValues.size(); y++)
					{
						valData = "";
						if(strYAxisSubValues.get(y) != null)
						{
							valData = (String)strYAxisSubValues.get(y);
							try{
								valData = FrameworkUtil.getFormatedNumber(context,valData,iPrecision);
							}catch(Exception e){}
						}
						strYAxisValuesToPass.add(valData);
					}
				}
				else{
					if(value != null)
					{
						// Single values are formatted only when they contain a decimal point, so
						// whole counts such as "12" pass through unchanged.
						if(value.indexOf(".")>=0 )
						{
							try{
									value = FrameworkUtil.getFormatedNumber(context,value,iPrecision);
							}catch(Exception e){}
						}
					}

					strYAxisValuesToPass.add(value);
				}
		}
      StringList rowValues = new StringList();

      for(i=0;i<iRow;i++)
      {
				// With one data column, each row takes the value at its own index, which is what
				// the general formula gives for a width of 1.
				if(iCol-1 != 1)
				{
					for(int j = 0; j < iCol-1 ; j++)
          {
            rowValues.add(j,(String)strYAxisValuesToPass.get(i*(iCol-1)+j));
          }
          returnMap.put((new Integer(i)).toString(),rowValues);
					rowValues = new StringList();
				}
				else
				{
          StringList rowValue = new StringList();
          rowValue.add((String)strYAxisValuesToPass.get(i));
          returnMap.put((new Integer(i)).toString(),rowValue);
				}
			}
			// ObjectCount, CellNumber and SummaryResultsList are copied through so
			// setTabularFormatDataMap can add object counts and summary links.
			if(contentMap.containsKey(UIMetricsReports.KEY_OBJECT_COUNT))
            {
	            StringList objectCountList = (StringList)contentMap.get(UIMetricsReports.KEY_OBJECT_COUNT);
	            returnMap.put(UIMetricsReports.KEY_OBJECT_COUNT,objectCountList);
	        }
	        if(contentMap.containsKey("CellNumber"))
	        {
	        	StringList cellNumberList = (StringList)contentMap.get("CellNumber");
	        	returnMap.put("CellNumber",cellNumberList);
	        }
	        if(contentMap.containsKey("SummaryResultsList"))
	        {
	        	Map summaryResultsList = (TreeMap)contentMap.get("SummaryResultsList");
	        	returnMap.put("SummaryResultsList",summaryResultsList);
	        }
		}	
		return returnMap; 
	}
  
	/**
	 * Gets the row wise hrefs list Map for the life cycle duration tabular data
	 * @param context the eMatrix <code>Context</code> object
	 * @param contentMap Map
	 * @param currencyList StringList values passed as selectvalue for each row
	 * @param iRow int
	 * @param iCol int
	 * @return Map
	 * @throws com.calnera.apps.domain.util.FrameworkException
	 */ 

	public static Map prepareLifeCycleDurationRowWiseHrefsMap(Context context, Map contentMap,StringList currencyList,int iRow,int iCol, String strReportType, 
	                                                          String strReportName, String strOwner, String strBusinessType, String strLanguage, String strTimeStamp) throws FrameworkException 
	{
		// Builds per-cell detail links for the life cycle report. As a side effect it stores the
		// report name, type, owner, language, timestamp and encoded page header in the static
		// fields that setTabularFormatDataMap reads later. The page header is the translated type
		// name, URL-encoded.
		Map returnMap = new TreeMap();
		String strHeaders = "";
		REPORT_NAME = strReportName;
		REPORT_TYPE = strReportType;
		REPORT_OWNER = strOwner;
		LANGUAGE = strLanguage;
		TIMESTAMP = strTimeStamp;
		// Only the report name is encoded; owner, type, timestamp and selectvalue go into the
		// links as given.
		strReportName = FrameworkUtil.encodeURL(strReportName, "UTF-8");
		String page_header = "";
	try
	{
		page_header = internationalizedValue(context,"","","",strBusinessType,"type");
		page_header = FrameworkUtil.encodeURL(page_header, "UTF-8");
	}
	catch(Exception e)
	{
		throw new FrameworkException("MetricsReports.java method prepareLifeCycleDurationRowWiseHrefsMap() failed: Unable to get the Type name for page header" + e.toString().trim());
	}
	HEADER = page_header;
	//strBusinessType is the type name in this scenario
	if(contentMap != null && contentMap.size()>0){
		ArrayList arrayList = (ArrayList)contentMap.get("YAxisValues");
		StringList hrefList = new StringList();
		int i=0;
		String strHref = "";
		StringList cellNumberList = (StringList)contentMap.get("CellNumber");
		int cellNumberIndex = 0;
		// Each link takes its cell number from the CellNumber list by column index, so all rows
		// share the same cell numbers, and its selectvalue from currencyList by row index. With
		// iRow 2 and iCol 3, rows "0" and "1" each get two links using the first two cell numbers
		// and their own selectvalue. Both lists must be long enough for these indexes.
		for(i=0;i<iRow;i++){
			if(iCol-1 != 1)	{
				hrefList = new StringList();
				for(int j = 0; j < iCol-1 ; j++){

					strHref = "../common/emxTable.jsp?table=MetricsTableForObjectDetailsSummary&program=emxMetricsObjectDetailsSummary:getAllObjects&header="+ page_header +"&toolbar=&PrinterFriendly=true&" +
                                        "cellNumber=" + (String)cellNumberList.get(j) 
                                        +"&reportName=" + strReportName + "&owner=" + strOwner + "&reportType" 
                                        + "=" + strReportType + "&selectables=state" + "&selectvalue=" + (String)currencyList.get(i) + "&timeStamp=" 
                                        + strTimeStamp 
                                        + "&CancelButton=true&CancelLabel=emxMetrics.label.Close&suiteKey=BusinessMetrics&StringResourceFileId=emxMetricsStringResource&SuiteDirectory=businessmetrics&HelpMarker=emxhelpdetailssummary&selection=multiple";
					cellNumberIndex++;
					hrefList.add(strHref);
				}
				returnMap.put((new Integer(i)).toString(),hrefList);
			}
			else{
					hrefList = new StringList();
					strHref = "../common/emxTable.jsp?table=MetricsTableForObjectDetailsSummary&program=emxMetricsObjectDetailsSummary:getAllObjects&header="+ page_header +"&toolbar=&PrinterFriendly=true&" +
                                            "cellNumber=" + (String)cellNumberList.get(0) 
                                            +"&reportName=" + strReportName + "&owner=" + strOwner 
                                            + "&reportType=" + strReportType + "&selectables=state" + "&selectvalue=" + 
                                            (String)currencyList.get(i) + "&timeStamp=" + strTimeStamp 
                                            + "&CancelButton=true&CancelLabel=emxMetrics.label.Close&suiteKey=BusinessMetrics&StringResourceFileId=emxMetricsStringResource&SuiteDirectory=businessmetrics&HelpMarker=emxhelpdetailssummary&selection=multiple";
					hrefList.add(strHref);
					returnMap.put((new Integer(i)).toString(),hrefList);
			}
		}
	}	
	return returnMap; 
	}

	/**
	 * Gets the row wise data map for the object count in state tabular data
	 * @param contentMap Map
	 * @return Map
	 */ 


	public static Map prepareObjectCountInStateRowWiseDataMap(Map contentMap) {

		// Flattens all Y axis values, splitting comma-joined ones, into a single row keyed "0"
		// without number formatting.
		Map returnMap = new TreeMap();

		if(contentMap != null && contentMap.size()>0){
			ArrayList arrayList = (ArrayList)contentMap.get("YAxisValues");
			StringList objectCountList = new StringList();
			int i=0;
			String value = "";
			StringList strYAxisValuesToPass = new StringList();

			for(int x = 0 ; x < arrayList.size(); x++){
				value = (String)arrayList.get(x);	        	
				if(value.indexOf(COMMA)!= -1){
					StringList strYAxisSubValues = 	FrameworkUtil.split(value,COMMA);
					for(int y = 0 ; y < strYAxisSubValues.size(); y++){
						strYAxisValuesToPass.add((String)strYAxisSubValues.get(y));
					}
				}
				else{               
					strYAxisValuesToPass.add(value);
				}
			}
			returnMap.put("0",strYAxisValuesToPass);
		}	
		return returnMap; 
	}

	/**
	 * Gets the row wise hrefs list Map for the object count in state tabular data
	 * @param context the eMatrix <code>Context</code> object
	 * @param contentMap Map
	 * @param iRow int
	 * @param iCol int
	 * @return Map
	 * @throws com.calnera.apps.domain.util.FrameworkException
	 */ 

	public static Map prepareObjectCountInStateRowWiseHrefsMap(Context context,Map contentMap,int iRow,int iCol,String strReportType, String strReportName, String strOwner, String strBusinessType, String strLanguage, String strTimeStamp) throws FrameworkException {

		// Sets the static report fields, including BUSINESS_TYPE but not HEADER, so HEADER keeps
		// its earlier value. Each of the iRow rows gets iCol - 1 links, and each link's cell
		// number is chosen by column index.
		Map returnMap = new TreeMap();
		String strHeaders = "";
		REPORT_NAME = strReportName;
		REPORT_TYPE = strReportType;
		REPORT_OWNER = strOwner;
		BUSINESS_TYPE = strBusinessType;
		LANGUAGE = strLanguage;
		TIMESTAMP = strTimeStamp;
		strReportName = FrameworkUtil.encodeURL(strReportName, "UTF-8");
		String page_header = "";
		try{
			page_header = internationalizedValue(context,"","","",strBusinessType,"type");
			page_header = FrameworkUtil.encodeURL(page_header, "UTF-8");
		}
		catch(Exception e){
			throw new FrameworkException("MetricsReports.java method prepareObjectCountInStateRowWiseHrefsMap() failed: Unable to get the Type name for page header" + e.toString().trim());
		}
		//strBusinessType is the type name in this scenario

		if(contentMap != null && contentMap.size()>0){
			ArrayList arrayList = (ArrayList)contentMap.get("YAxisValues");
			StringList cellNumberList = (StringList)contentMap.get("CellNumber");
			StringList hrefList = new StringList();
			int i=0;
			String strHref = "";
			int cellNumberIndex = 0;
			
			for(i=0;i<iRow;i++){
				for(int j = 0; j < iCol-1 ; j++){
					strHref = "../common/emxTable.jsp?table=MetricsTableForObjectDetailsSummary&program=emxMetricsObjectDetailsSummary:getAllObjects&header="+ page_header +"&toolbar=&PrinterFriendly=true&" +
                                            "cellNumber=" + (String)cellNumberList.get(j)
                                            +"&selectables=state" + "&reportName=" + strReportName + "&" 
                                            + "owner=" + strOwner + "&reportType=" 
                                            + strReportType + "&timeStamp=" + strTimeStamp 
                        					+ "&CancelButton=true&CancelLabel=emxMetrics.label.Close&suiteKey=BusinessMetrics&StringResourceFileId=emxMetricsStringResource&SuiteDirectory=businessmetrics&HelpMarker=emxhelpdetailssummary&selection=multiple";
					cellNumberIndex++;              
					// Each row starts with a fresh list, so inserting at index j is the same as
					// appending.
					hrefList.add(j,strHref);
				}
				returnMap.put((new Integer(i)).toString(),hrefList);
				hrefList = new StringList();
			}
		}	
		return returnMap; 
	}

	/**
	 * Gets the column headers for the object count tabular data
	 * @param context the eMatrix <code>Context</code> object
	 * @param contentMap Map
	 * @param strHeaderName name of the first column header
	 * @param strAttributeName attribute whose values form the columns
	 * @param strLanguage String
	 * @return StringList
	 * @throws FrameworkException if the operation fails
	 */
	public StringList prepareObjectCountColumnHeaders(Context context, Map contentMap, String strHeaderName, String strAttributeName, String strLanguage) throws FrameworkException {

		// The first header names the row-label column, and each further header is a value of
		// strAttributeName found among the content keys. Every header is recorded in the column
		// mapping as displayed text to content key, and the mapping is then stored in the
		// settings.
		StringList colHeaders = new StringList();
		Map sortedHeaders = new TreeMap();
		try{
			String strOrgHeaderName = strHeaderName;
			// Translation is tried as an attribute first; when the attribute cannot be opened,
			// basic translation is applied instead.
			try{
				AttributeType attrType = new AttributeType(strHeaderName);
				strHeaderName = i18nNow.getAttributeI18NString(strHeaderName, context.getSession().getLanguage());
				attrType.open(context);
			}catch(Exception exp){
				strHeaderName = i18nNow.getBasicI18NString(strHeaderName, context.getSession().getLanguage());
			}
			_uiTabularColumnHeaderMappings.put(strHeaderName, strOrgHeaderName);
			colHeaders.add(strHeaderName);
			if(strAttributeName != null && !"".equals(strAttributeName)){
				AttributeType attrType = new AttributeType(strAttributeName);
				attrType.open(context);
				String strDataType = attrType.getDataType();
				StringList ranges = FrameworkUtil.getRanges(context, strAttributeName);
				// With ranges, only range values present as content keys become columns, so ranges
				// without data produce no column.
				if(ranges != null && ranges.size() > 0){
					Set contentKeys = contentMap.keySet();
					for(Iterator rangeItr = ranges.iterator(); rangeItr.hasNext();){
						String strRange = (String)rangeItr.next();
						String strBooleanValue = "";
						if(strRange != null){
							// Boolean ranges such as Yes or No are matched case-insensitively to
							// the content keys true and false, and the translated range becomes
							// the display text.
							if(strRange.equalsIgnoreCase("True") || strRange.equalsIgnoreCase("Yes")){
								strBooleanValue = "true";
							}else if(strRange.equalsIgnoreCase("False") || strRange.equalsIgnoreCase("No")){
								strBooleanValue = "false";
							}
						}
						if(strDataType.equalsIgnoreCase("boolean")){
							for(Iterator keyItr = contentKeys.iterator(); keyItr.hasNext();){
								String strKey = (String)keyItr.next();
								if(strKey.equalsIgnoreCase(strBooleanValue)){
									String strRangeDisplay = internationalizedValue(context,"","",strAttributeName,strRange,"Range");
									sortedHeaders.put(strRangeDisplay, strKey);
									_uiTabularColumnHeaderMappings.put(strRangeDisplay, strKey);
								}
							}
							continue;
						}
						if(strDataType.equalsIgnoreCase(TOTAL_OUTPUT_REAL)){
							// Extra trailing zeros are stripped from real ranges first, so a range
							// of "1.500" matches the content key "1.5".
							strRange = correctTheRealAttrRange(strRange);
						}
						if(contentKeys.contains(strRange)){
							String strRangeDisplay = internationalizedValue(context,"","",strAttributeName,strRange,"Range");
							// numeric ranges are keyed by their value so that they sort numerically
							if(strDataType.equalsIgnoreCase(ATTRIBUTE_TYPE_INTEGER)){
								sortedHeaders.put(new Integer(strRange), strRangeDisplay);
							}else if(strDataType.equalsIgnoreCase(TOTAL_OUTPUT_REAL)){
								sortedHeaders.put(new Float(strRange), strRangeDisplay);
							}else{
								sortedHeaders.put(strRangeDisplay, strRange);
							}
							_uiTabularColumnHeaderMappings.put(strRangeDisplay, strRange);
						}
					}
					// Integer and real columns come out in numeric order, other columns in
					// alphabetical order of their display text. Integer ranges 10, 9 and 100
					// therefore give 9, 10, 100 rather than 10, 100, 9.
					Iterator headerItr = sortedHeaders.keySet().iterator();
					while(headerItr.hasNext()){
						if(strDataType.equalsIgnoreCase(ATTRIBUTE_TYPE_INTEGER)){
							colHeaders.add((String)sortedHeaders.get((Integer)headerItr.next()));
							continue;
						}
						if(strDataType.equalsIgnoreCase(TOTAL_OUTPUT_REAL)){
							colHeaders.add((String)sortedHeaders.get((Float)headerItr.next()));
							continue;
						}
						colHeaders.add((String)headerItr.next());
					}
				}else{
					// Without ranges, only content keys that parse as integers become columns, in
					// numeric order; other keys are left out.
					for(Iterator keyItr = contentMap.keySet().iterator(); keyItr.hasNext();){
						String strKey = (String)keyItr.next();
						try{
							sortedHeaders.put(new Integer(strKey), strKey);
							_uiTabularColumnHeaderMappings.put(strKey, strKey);
						}catch(Exception exp){}
					}
					for(Iterator keyItr = sortedHeaders.keySet().iterator(); keyItr.hasNext();){
						Integer key = (Integer)keyItr.next();
						colHeaders.add((String)sortedHeaders.get(key));
					}
				}
				attrType.close(context);
			}else{
				// Without an attribute the table has one data column, the translated total-objects
				// label, mapped to TOTAL_OBJECTS.
				colHeaders.add(EnoviaResourceBundle.getProperty(context, METRICS_STRING_RESOURCE_BUNDLE, new Locale(strLanguage),
						METRICS_STRING_RESOURCE_TOTAL_KEY));
				_uiTabularColumnHeaderMappings.put(EnoviaResourceBundle.getProperty(context, METRICS_STRING_RESOURCE_BUNDLE,
						new Locale(strLanguage), METRICS_STRING_RESOURCE_TOTAL_KEY), TOTAL_OBJECTS);
			}
			setMetricsTabularFormatOrgColHeaders(_uiTabularColumnHeaderMappings);
			return colHeaders;
		}catch(Exception exp){
			throw new FrameworkException("Building, Object Count Column Headers failed: " + exp.toString().trim());
		}
	}

	/**
	 * Gets the row headers for the object count tabular data without translation
	 * @param contentMap Map
	 * @param strRowKey key of the row values in the content map
	 * @return StringList
	 */
	public StringList prepareObjectCountRowHeaders(Map contentMap, String strRowKey){
		// Splits the comma-joined row values into headers without translation, dropping one
		// trailing comma, so "A,B," gives [A, B]. Each header maps to itself in the row mapping,
		// which is then stored in the settings. Without a comma, the stored value is itself used
		// as a key into the content map to get the single header.
		StringList rowHeaders = new StringList();
		String strRowValues = (String)contentMap.get(strRowKey);
		if(strRowValues.indexOf(COMMA) != -1){
			FrameworkUtil.split(strRowValues, COMMA);
			if(strRowValues.lastIndexOf(COMMA) == strRowValues.length() - 1){
				strRowValues = strRowValues.substring(0, strRowValues.lastIndexOf(COMMA));
			}
			rowHeaders = FrameworkUtil.split(strRowValues, COMMA);
			// If the split yields nothing, one empty header is added so the table still has a row.
			if(rowHeaders.size() == 0){
				rowHeaders.addElement("");
			}
			for(int i = 0; i < rowHeaders.size(); i++){
				String strHeader = (String)rowHeaders.get(i);
				_uiTabularRowHeaderMappings.put(strHeader, strHeader);
			}
		}else{
			String strHeader = (String)contentMap.get(strRowValues);
			rowHeaders.add(strHeader);
			_uiTabularRowHeaderMappings.put(strHeader, strHeader);
		}
		setMetricsTabularFormatOrgRowHeaders(_uiTabularRowHeaderMappings);
		return rowHeaders;
	}

	/**
	 * Gets the translated row headers for the object count tabular data
	 * @param context the eMatrix <code>Context</code> object
	 * @param contentMap Map
	 * @param strBusinessType type used to find the policies for state names
	 * @param strRowKey row selectable such as type, owner, current, vault or an attribute name
	 * @return StringList
	 * @throws FrameworkException if the operation fails
	 */
	public StringList prepareObjectCountRowHeaders(Context context, Map contentMap, String strBusinessType, String strRowKey) throws FrameworkException {
		// Translates row values according to the row selectable: type, owner as a person, current
		// as policy states, vault, or an attribute. Each translated header is recorded in the row
		// mapping against its internal value, which the data and href maps later use to find
		// cells. Any exception ends translation and returns the headers built so far; the mapping
		// is then not stored.
		StringList rowValues = new StringList();
		StringList rowHeaders = new StringList();
		String strRowValues = (String)contentMap.get(strRowKey);
		if(strRowValues.indexOf(COMMA) != -1){
			FrameworkUtil.split(strRowValues, COMMA);
			if(strRowValues.lastIndexOf(COMMA) == strRowValues.length() - 1){
				strRowValues = strRowValues.substring(0, strRowValues.lastIndexOf(COMMA));
			}
			rowValues = FrameworkUtil.split(strRowValues, COMMA);
			if(rowValues.size() == 0){
				rowValues.addElement("");
			}
		}else{
			rowValues.add((String)contentMap.get(strRowValues));
		}
		// commas inside values are escaped as |~|
		for(int i = 0; i < rowValues.size(); i++){
			rowValues.set(i, StringUtils.replace((String)rowValues.get(i), "|~|", COMMA));
		}
		try{
			if(strRowKey.equalsIgnoreCase("type")){
				for(int i = 0; i < rowValues.size(); i++){
					String strValue = (String)rowValues.get(i);
					String strTranslatedValue = i18nNow.getTypeI18NString(strValue, context.getSession().getLanguage());
					_uiTabularRowHeaderMappings.put(strTranslatedValue, strValue);
					rowHeaders.add(strTranslatedValue);
				}
			}else if(strRowKey.equalsIgnoreCase("owner")){
				for(int i = 0; i < rowValues.size(); i++){
					String strValue = (String)rowValues.get(i);
					String strTranslatedValue = internationalizedValue(context,"","","",strValue,"person");
					_uiTabularRowHeaderMappings.put(strTranslatedValue, strValue);
					rowHeaders.add(strTranslatedValue);
				}
			}else if(strRowKey.equalsIgnoreCase("current")){
				// States are looked up in every policy of the business type and its subtypes.
				// Values that are not a state of any policy are dropped, a translation found in
				// several policies appears once, and rows come out sorted by translated name.
				StringList sortedStates = new StringList();
				StringList allSubTypePolicies = getAllSubTypePolicies(context, strBusinessType);
				MetricsReports metricsReports = new MetricsReports();
				TreeMap translatedStates = new TreeMap();
				for(int i = 0; i < allSubTypePolicies.size(); i++){
					String strPolicy = (String)allSubTypePolicies.get(i);
					ArrayList stateNames = metricsReports.getStateNames(context, strPolicy);
					for(int j = 0; j < rowValues.size(); j++){
						String strState = (String)rowValues.get(j);
						if(stateNames.contains(strState)){
							String strTranslatedState = i18nNow.getStateI18NString(strPolicy, strState, context.getSession().getLanguage());
							_uiTabularRowHeaderMappings.put(strTranslatedState, strState);
							if(!translatedStates.containsKey(strTranslatedState)){
								translatedStates.put(strTranslatedState, strState);
							}
						}
					}
				}
				for(Iterator stateItr = translatedStates.keySet().iterator(); stateItr.hasNext();){
					sortedStates.add((String)stateItr.next());
				}
				for(int i = 0; i < sortedStates.size(); i++){
					rowHeaders.add(((String)sortedStates.get(i)).trim());
				}
			}else if(strRowKey.equalsIgnoreCase("vault")){
				for(int i = 0; i < rowValues.size(); i++){
					String strValue = (String)rowValues.get(i);
					String strTranslatedValue = i18nNow.getI18NVaultNames(context, strValue, context.getSession().getLanguage());
					_uiTabularRowHeaderMappings.put(strTranslatedValue, strValue);
					rowHeaders.add(strTranslatedValue);
				}
			}else if(strRowKey != null && !"".equals(strRowKey)){
				AttributeType attrType = new AttributeType(strRowKey);
				attrType.open(context);
				String strDataType = attrType.getDataType();
				StringList ranges = FrameworkUtil.getRanges(context, strRowKey);
				// An attribute with ranges shows range translations. Without ranges, raw values
				// are shown, except that integer attributes keep only values that parse as
				// integers.
				if(ranges != null && ranges.size() > 0){
					for(int i = 0; i < rowValues.size(); i++){
						String strValue = (String)rowValues.get(i);
						if(strDataType.equalsIgnoreCase("boolean")){
							String strTranslatedValue = internationalizedValue(context,"","",strRowKey,strValue,"Range");
							_uiTabularRowHeaderMappings.put(strTranslatedValue, strValue);
							rowHeaders.add(strTranslatedValue);
						}else{
							String strTranslatedValue = internationalizedValue(context,"","",strRowKey,strValue,"Range");
							_uiTabularRowHeaderMappings.put(strTranslatedValue, strValue);
							rowHeaders.add(strTranslatedValue);
						}
					}
				}else if(strDataType.equalsIgnoreCase("timestamp")){
					for(int i = 0; i < rowValues.size(); i++){
						String strValue = (String)rowValues.get(i);
						_uiTabularRowHeaderMappings.put(strValue, strValue);
					}
					rowHeaders = rowValues;
				}else if(strDataType.equalsIgnoreCase(ATTRIBUTE_TYPE_INTEGER)){
					for(int i = 0; i < rowValues.size(); i++){
						String strValue = (String)rowValues.get(i);
						try{
							Integer.parseInt(strValue);
							rowHeaders.add(strValue);
							_uiTabularRowHeaderMappings.put(strValue, strValue);
						}catch(Exception exp){}
					}
				}else{
					for(int i = 0; i < rowValues.size(); i++){
						String strValue = (String)rowValues.get(i);
						_uiTabularRowHeaderMappings.put(strValue, strValue);
					}
					rowHeaders = rowValues;
				}
				attrType.close(context);
			}
			setMetricsTabularFormatOrgRowHeaders(_uiTabularRowHeaderMappings);
		}catch(Exception exp){}
		return rowHeaders;
	}

	/**
	 * Gets the row wise data map for the object count tabular data
	 * @param contentMap Map
	 * @param rowHeaders StringList
	 * @param colHeaders StringList
	 * @return Map
	 */
	public Map prepareObjectCountRowWiseDataMap(Map contentMap, StringList rowHeaders, StringList colHeaders){
		// Builds numbered data rows in row header order from comma-joined column values. The first
		// column header, mapped to its content key, gives the row value list that aligns
		// positions. For row values "Draft,Review" and column Part holding "3,5", the cells are
		// Draft_Part = 3 and Review_Part = 5. The column mapping must already be in the settings.
		Map columnValuesMap = new TreeMap();
		Map cellValuesMap = new TreeMap();
		Map returnMap = new TreeMap();
		Map orgColHeaders = (Map)TABULAR_FORMAT_SETTINGS_MAP.get(KEY_ORG_COLUMN_HEADERS);
		Map orgRowHeaders = (Map)TABULAR_FORMAT_SETTINGS_MAP.get(KEY_ORG_ROW_HEADERS);
		StringList rowValues = FrameworkUtil.split((String)contentMap.get((String)orgColHeaders.get((String)colHeaders.get(0))), COMMA);
		// cell values are keyed as <row value>_<column value>
		for(int i = 1; i < colHeaders.size(); i++){
			String strColumn = (String)colHeaders.get(i);
			if(orgColHeaders != null){
				strColumn = (String)orgColHeaders.get(strColumn);
			}
			StringList columnValues = FrameworkUtil.split((String)contentMap.get(strColumn), COMMA);
			for(int j = 0; j < columnValues.size(); j++){
				String strCellValue = (String)columnValues.get(j);
				String strRowValue = (String)rowValues.get(j);
				cellValuesMap.put(strRowValue + UNDER_SCORE + strColumn, strCellValue);
			}
			columnValuesMap.put(i + "", columnValues);
		}
		for(int i = 0; i < rowHeaders.size(); i++){
			String strRow = (String)rowHeaders.get(i);
			if(orgRowHeaders != null){
				strRow = (String)orgRowHeaders.get(strRow);
			}
			StringList rowData = new StringList();
			for(int j = 1; j < colHeaders.size(); j++){
				String strColumn = (String)colHeaders.get(j);
				if(orgColHeaders != null){
					strColumn = (String)orgColHeaders.get(strColumn);
				}
				StringList columnValues = (StringList)columnValuesMap.get(j + "");
				// A row header without a keyed cell falls back to the value at the row's position
				// in that column's list.
				if(cellValuesMap.containsKey(strRow + UNDER_SCORE + strColumn)){
					rowData.add((String)cellValuesMap.get(strRow + UNDER_SCORE + strColumn));
				}else{
					rowData.add((String)columnValues.get(i));
				}
			}
			returnMap.put(i + "", rowData);
		}
		// CellNumber and SummaryResultsList are carried over, null when absent, for the href map
		// and setTabularFormatDataMap.
		returnMap.put("CellNumber", (TreeMap)contentMap.get("CellNumber"));
		returnMap.put("SummaryResultsList", (TreeMap)contentMap.get("SummaryResultsList"));
		return returnMap;
	}

	/**
	 * Gets the row wise hrefs map for the object count tabular data
	 * @param context the eMatrix <code>Context</code> object
	 * @param contentMap Map
	 * @param rowHeaders StringList
	 * @param colHeaders StringList
	 * @return Map
	 * @throws FrameworkException if the operation fails
	 */
	public Map prepareObjectCountRowWiseDataHrefMap(Context context, Map contentMap, StringList rowHeaders, StringList colHeaders,
			String strReportType, String strReportName, String strOwner, String strBusinessType, String strLanguage, String strTimeStamp) throws FrameworkException {
		// Resolves each cell exactly as prepareObjectCountRowWiseDataMap does, then picks a cell
		// number for its link. It also stores the report context in the static fields read by
		// setTabularFormatDataMap.
		Map columnValuesMap = new TreeMap();
		Map cellValuesMap = new TreeMap();
		String strHeaders = "";
		String strSuiteParams = "";
		REPORT_NAME = strReportName;
		REPORT_TYPE = strReportType;
		REPORT_OWNER = strOwner;
		BUSINESS_TYPE = strBusinessType;
		LANGUAGE = strLanguage;
		TIMESTAMP = strTimeStamp;
		String strEncodedReportName = FrameworkUtil.encodeURL(strReportName, "UTF-8");
		String page_header;
		try{
			// The page header is the translated type name, URL-encoded. If that throws, the object
			// details summary label is used, and the suite parameters are added to each link.
			page_header = FrameworkUtil.encodeURL(internationalizedValue(context,"","","",strBusinessType,"type"), "UTF-8");
		}catch(Exception e){
			// falls back to the generic details summary heading
			try{
				page_header = i18nNow.getI18nString("emxMetrics.Label.ObjectDetailsSummary", METRICS_STRING_RESOURCE_BUNDLE,
						context.getSession().getLanguage());
				strSuiteParams = "&suiteKey=BusinessMetrics&StringResourceFileId=emxMetricsStringResource&SuiteDirectory=businessmetrics";
			}catch(Exception e1){
				page_header = "";
			}
		}
		HEADER = page_header;
		Map returnMap = new TreeMap();
		Map cellNumbersMap = (TreeMap)contentMap.get("CellNumber");
		String strCellNumber = "";
		Map orgColHeaders = (Map)TABULAR_FORMAT_SETTINGS_MAP.get(KEY_ORG_COLUMN_HEADERS);
		StringList rowValues = FrameworkUtil.split((String)contentMap.get((String)orgColHeaders.get((String)colHeaders.get(0))), COMMA);
		Map orgRowHeaders = (Map)TABULAR_FORMAT_SETTINGS_MAP.get(KEY_ORG_ROW_HEADERS);
		for(int i = 1; i < colHeaders.size(); i++){
			String strColumn = (String)colHeaders.get(i);
			if(orgColHeaders != null){
				strColumn = (String)orgColHeaders.get(strColumn);
			}
			StringList columnValues = FrameworkUtil.split((String)contentMap.get(strColumn), COMMA);
			for(int j = 0; j < columnValues.size(); j++){
				String strCellValue = (String)columnValues.get(j);
				String strRowValue = (String)rowValues.get(j);
				cellValuesMap.put(strRowValue + UNDER_SCORE + strColumn, strCellValue);
			}
			columnValuesMap.put(i + "", columnValues);
		}
		for(int i = 0; i < rowHeaders.size(); i++){
			StringList hrefList = new StringList();
			for(int j = 1; j < colHeaders.size(); j++){
				String strRow = (String)rowHeaders.get(i);
				if(orgRowHeaders != null){
					strRow = (String)orgRowHeaders.get(strRow);
				}
				String strColumn = (String)colHeaders.get(j);
				if(orgColHeaders != null){
					strColumn = (String)orgColHeaders.get(strColumn);
				}
				StringList columnValues = (StringList)columnValuesMap.get(j + "");
				String strCellValue;
				if(cellValuesMap.containsKey(strRow + UNDER_SCORE + strColumn)){
					strCellValue = (String)cellValuesMap.get(strRow + UNDER_SCORE + strColumn);
				}else{
					strCellValue = (String)columnValues.get(i);
				}
				// Cell numbers are keyed by row, column and cell value: row Draft, column Part and
				// value 3 give Draft_Part_3, and when that is absent, the key Draft_Draft is
				// tried. A missing, "null" or empty number becomes "0", as does every cell when
				// there is no CellNumber map.
				String strCellKey = strRow + UNDER_SCORE + strColumn + UNDER_SCORE + strCellValue;
				strCellNumber = "";
				if(cellNumbersMap != null && cellNumbersMap.size() > 0){
					if(cellNumbersMap.containsKey(strCellKey)){
						strCellNumber = (String)cellNumbersMap.get(strCellKey);
					}else{
						String strRowKey = strRow + UNDER_SCORE + strRow;
						if(cellNumbersMap.containsKey(strRowKey)){
							strCellNumber = (String)cellNumbersMap.get(strRowKey);
						}
					}
					if(strCellNumber == null || "null".equalsIgnoreCase(strCellNumber) || "".equals(strCellNumber)){
						strCellNumber = "0";
					}
					hrefList.add("../common/emxTable.jsp?table=MetricsTableForObjectDetailsSummary&program=emxMetricsObjectDetailsSummary:getAllObjects&header="
							+ page_header + "&toolbar=&PrinterFriendly=true&cellNumber=" + strCellNumber + "&selectables=state&reportName="
							+ strEncodedReportName + "&owner=" + strOwner + "&reportType=" + strReportType + "&timeStamp=" + strTimeStamp + strSuiteParams
							+ "&CancelButton=true&CancelLabel=emxMetrics.label.Close&suiteKey=BusinessMetrics&StringResourceFileId=emxMetricsStringResource&SuiteDirectory=businessmetrics&HelpMarker=emxhelpdetailssummary&selection=multiple");
				}else{
					strCellNumber = "0";
					hrefList.add("../common/emxTable.jsp?table=MetricsTableForObjectDetailsSummary&program=emxMetricsObjectDetailsSummary:getAllObjects&header="
							+ page_header + "&toolbar=&PrinterFriendly=true&cellNumber=" + strCellNumber + "&selectables=state&reportName="
							+ strEncodedReportName + "&owner=" + strOwner + "&reportType=" + strReportType + "&timeStamp=" + strTimeStamp + strSuiteParams
							+ "&CancelButton=true&CancelLabel=emxMetrics.label.Close&suiteKey=BusinessMetrics&StringResourceFileId=emxMetricsStringResource&SuiteDirectory=businessmetrics&HelpMarker=emxhelpdetailssummary&selection=multiple");
				}
			}
			returnMap.put(i + "", hrefList);
		}
		return returnMap;
	}

	/**
	 * Replaces the cellNumber value in the href with 0 when the cell text is zero or not a number,
	 * while "0.0" is left as is. "0" parses to 0 both ways, so an href containing cellNumber=12&
	 * is rewritten to cellNumber=0&. "2.5" fails the integer parse but has float value 2.5, so its
	 * href is kept. "abc" fails both parses and is zeroed.
	 */
	public static String setCellNumberAsZeroIfApplicable(String numberString, String strHref) throws FrameworkException{
		int numberValueInt = 0;
		float numberValueFlt = 0;
		if(numberString != null && !"".equals(numberString)){
			try{
				numberValueInt  = Integer.parseInt(numberString);
			}catch(Exception exp){
				numberValueInt = 0;
			}
			try{
				numberValueFlt  = Float.parseFloat(numberString);
			}catch(Exception exp){
				numberValueFlt = 0;
			}
		}
		if(!numberString.equals("0.0") &&
			numberValueFlt == 0 && numberValueInt == 0)
		{
			try{
				int cellNumberObjNameIndex = strHref.indexOf("cellNumber=");
				if(cellNumberObjNameIndex != -1)
				{
					// 11 is the length of "cellNumber=", and the value runs up to the next "&". A
					// value at the very end with no following "&" makes substring fail, which is
					// rethrown as a FrameworkException.
					String strBeforeCellNumberVal = strHref.substring(0,cellNumberObjNameIndex + 11);
					String strFromCellNumberVal = strHref.substring(cellNumberObjNameIndex + 11,strHref.length());
					String strAfterCellNumberVal = strFromCellNumberVal.substring(strFromCellNumberVal.indexOf("&"),strFromCellNumberVal.length());
					strHref = strBeforeCellNumberVal + "0" + strAfterCellNumberVal;
				}
			}catch(Exception exp){
				if (exp.toString() != null && exp.toString().trim().length() > 0){
					throw new FrameworkException("UIMetricsReports.java method setCellNumberAsZeroIfApplicable(), exception while modifying the cell href:" + exp.toString().trim());
				}
			}
		}
		return strHref;
	}

	public static String getObjectDetails(Context context,String objectId,String strPerson,String strLabel) throws FrameworkException{
		
		// Reads whether the web report's result has objects for the person, taking the text two
		// characters after the equals sign of the print output. When that value is FALSE, or
		// contains the object id past its first character, the first archive labelled ".emx" plus
		// strLabel is read instead. With no such archive, the first value is returned.
		String webReportInfo = "";
		IntList availableArchives = new IntList();
		try{
			MQLCommand mqlCommand = new MQLCommand();
			mqlCommand.executeCommand(context,"print webreport $1 user $2 select $3",objectId,strPerson,"result.haveObjects");
			webReportInfo = mqlCommand.getResult().trim();
			if(webReportInfo.indexOf("=")>0)
				webReportInfo = webReportInfo.substring(webReportInfo.indexOf("=") + 2,webReportInfo.length());
			if("FALSE".equals(webReportInfo) || webReportInfo.indexOf(objectId)>0){
				new WebReport(objectId,strPerson);
				WebReport wobjWebReport = new WebReport(objectId,strPerson);
				wobjWebReport.open(context);
				availableArchives = wobjWebReport.getArchivesByLabel(context, "." + "emx" + strLabel, true);
				if(availableArchives.size() != 0)
				{
					int firstArchive = ((Integer)availableArchives.get(0)).intValue();
					mqlCommand.executeCommand(context,"print webreport $1 user $2 select $3",objectId,strPerson,"archive[" + firstArchive +"].haveObjects");
					webReportInfo = mqlCommand.getResult().trim();
					if(webReportInfo.indexOf("=")>0)
						webReportInfo = webReportInfo.substring(webReportInfo.indexOf("=") + 2,webReportInfo.length());
				}
			}
		}
		catch(Exception exp){
			throw new FrameworkException("Unable to get the object details saved for the webreport: "+ exp.toString());
		}		
		return webReportInfo;
	}

	public static String correctTheRealAttrRange(String value)
	{
		// Drops trailing zeros from the fraction one at a time by recursion but always keeps one
		// fraction digit. "2.500" becomes "2.50" and then "2.5", and "2.00" becomes "2.0", while
		// "2.0", "10" and empty text are returned unchanged. Real range values are compared with
		// content keys in this form.
		if(value != null && !"".equals(value))
		{
			if(value.indexOf(".") != -1)
			{
				if(value.lastIndexOf("0") + 1 == value.length())
				{
					String beforeValue = value.substring(0,value.indexOf("."));
					String afterValue = value.substring(value.indexOf(".") + 1,value.length());
					if(afterValue.length() != 1)
					{
						if(afterValue.lastIndexOf("0") + 1 == afterValue.length())
						{
							afterValue = afterValue.substring(0,afterValue.length() - 1);
							value = beforeValue + "." + afterValue;
							value = correctTheRealAttrRange(value);
						}
					}
				}
			}
		}
		return value;
	}

  /**
   * Compute percentage diff
   * @param strCurrentValue
   * @param strReferenceValue
   * @return the current value followed by the difference in percent
   */
	public static String computePercentageDiff(String strCurrentValue, String strReferenceValue){
		// Appends the change from the reference value in whole percent: current 15 against
		// reference 12 gives (3 / 12) * 100 = 25 and "15 (25%) " with a trailing space. A
		// reference of 0 divides by 1, so 3 against 0 gives 300%. Only the literal texts "0" or
		// "0.0" on both sides give "(0.0%)"; "0.00" against "0" computes 0 and prints "0.00 (0%)
		// ". Non-numeric text throws NumberFormatException to the caller.
		float fPercentage  = 0;
		String strPercentage = "(0.0%)";
                String strPrint = "";
		if(!((strCurrentValue.equals("0") || strCurrentValue.equals("0.0")) && 
			(strReferenceValue.equals("0") || strReferenceValue.equals("0.0"))))
		{
			float fCurrentValue = (Float.parseFloat(strCurrentValue));
			float fReferenceValue = (Float.parseFloat(strReferenceValue));
			float fDivisor = 0;
			double result = 0;
			if(fReferenceValue == 0 )//if the reference value is 0 then it is divided by 1
			{
				fDivisor = 1;
			}
			else
			{
				fDivisor = fReferenceValue;
			}
			fPercentage = ((fCurrentValue - fReferenceValue) / fDivisor) * 100;
                        if (fPercentage < 0) {
                            result = Math.ceil(fPercentage);
                        } else {
                            result = Math.floor(fPercentage);
                        }
                        // Rounds to the nearest whole percent with halves going up, so 12.5
                        // becomes 13 and -12.5 becomes -12.
                        fPercentage = (float)Math.round(fPercentage);
			strPercentage = ((new Integer(Math.round(fPercentage))).toString());
			strPrint = strCurrentValue + " " + "(" + strPercentage + "%) ";
		}
		else
		{
			strPrint = strCurrentValue + " " + strPercentage;
		}
   		return strPrint;
	}
	public static String internationalizedValue(Context context, String strType, String strPolicy, String strAttribute, String internalName,String t)
	{
		// Chooses the lookup by the category t, compared case-insensitively: Attribute, basic,
		// type, Vault, state, Range or person. A null or other category returns internalName
		// unchanged, and every failed lookup also falls back to it. Range uses strAttribute, state
		// uses strPolicy or the policies of strType, and the other categories use only
		// internalName.
		String strTranslatedValue = "";
		int getNewCase = 0;
		if(t != null && t.equalsIgnoreCase("Attribute"))
		{
			getNewCase = 1;
		}
		else if(t != null && t.equalsIgnoreCase("basic"))
		{
			getNewCase = 2;
		}
		else if(t != null && t.equalsIgnoreCase("type"))
		{
			getNewCase = 3;
		}
		else if(t != null && t.equalsIgnoreCase("Vault"))
		{
			getNewCase = 4;
		}
		else if(t != null && t.equalsIgnoreCase("state"))
		{
			getNewCase = 5;
		}
		else if(t != null && t.equalsIgnoreCase("Range"))
		{
			getNewCase = 6;
		}
		else if(t != null && t.equalsIgnoreCase("person"))
		{
			getNewCase = 7;
		}
		switch(getNewCase)
		{
			case 1:	//attribute internationalization
				try{
					strTranslatedValue = com.calnera.apps.domain.util.i18nNow.getAttributeI18NString(internalName,context.getSession().getLanguage());
				}catch(Exception exp){
					strTranslatedValue = internalName;
				}
				break;
			case 2: //basic internationalization
				try{
					strTranslatedValue = com.calnera.apps.domain.util.i18nNow.getBasicI18NString(internalName,context.getSession().getLanguage());
				}catch(Exception exp){
					strTranslatedValue = internalName;
				}
				break;
			case 3: //type internationalization
				try{ 
					strTranslatedValue = com.calnera.apps.domain.util.i18nNow.getTypeI18NString(internalName,context.getSession().getLanguage());
				}catch(Exception exp){
					strTranslatedValue = internalName;
				}
				break;
			case 4: //vault internationalization
				try{
					strTranslatedValue = com.calnera.apps.domain.util.i18nNow.getI18NVaultNames(context, internalName,context.getSession().getLanguage());
				}catch(Exception exp){
					strTranslatedValue = internalName;
				}
				break;	
			case 5: //state internationalization
				try{
					// Without a policy, the policies of strType and its subtypes are tried in
					// order until one gives a non-empty translation that differs from the internal
					// name. If none does, the result of the last lookup is kept.
					if(strPolicy == null || "".equals(strPolicy))
					{
						StringList strListAllSubTypePolicies = new StringList();
						strListAllSubTypePolicies = getAllSubTypePolicies(context,strType);
						for(int nPoliciesIndex = 0 ; nPoliciesIndex < strListAllSubTypePolicies.size(); nPoliciesIndex++)
						{
							try{
									if(!"".equals(strTranslatedValue) && !strTranslatedValue.equals(internalName))
									{
											break;
									}
									strTranslatedValue = com.calnera.apps.domain.util.i18nNow.getStateI18NString((String)strListAllSubTypePolicies.get(nPoliciesIndex),internalName,context.getSession().getLanguage());
							}
							catch(Exception e)
							{
								strTranslatedValue = internalName;
							}
						}
					}
					else
					{
						strTranslatedValue = com.calnera.apps.domain.util.i18nNow.getStateI18NString(strPolicy,internalName,context.getSession().getLanguage());
					}
				}catch(Exception exp){
					strTranslatedValue = internalName;
				}
				break;
			case 6: //Range internationalization
				try{
					strTranslatedValue = com.calnera.apps.domain.util.i18nNow.getRangeI18NString(strAttribute,internalName,context.getSession().getLanguage());
				}catch(Exception exp){
					strTranslatedValue = internalName;
				}
				break;
			case 7: //person internationalization
				try{
					// The category text itself, "person" in any letter case, is passed as the
					// admin type.
					strTranslatedValue = com.calnera.apps.domain.util.i18nNow.getAdminI18NString(t,internalName,context.getSession().getLanguage());
				}catch(Exception exp){
					strTranslatedValue = internalName;
				}
				break;
			default:
				strTranslatedValue = internalName;		
		}
		return strTranslatedValue;
	}
	private static StringList getAllSubTypePolicies(Context context,String strType) throws FrameworkException
	{
		// Lists the policies of the type and all types derived from it, each once, in first-seen
		// order. The type names are joined by commas into one list command, newlines in the output
		// are turned into '|', and the result is split on '|'. Output lines P1|P2 and P2|P3 give
		// [P1, P2, P3].
		StringList typePolicyList = new StringList();
		StringList typeList = getChildrenTypeFromCache(context,strType);

		StringBuffer objectTypeStrBuff = new StringBuffer();
		if(typeList != null && typeList.size() > 0)
		{
			for (Iterator iter = typeList.iterator(); iter.hasNext();)
			{
				String type = (String)iter.next();
				objectTypeStrBuff.append(type);
				objectTypeStrBuff.append(",");
			}
		}
		objectTypeStrBuff.append(strType);
		try
		{
			MQLCommand mqlCommand = new MQLCommand();
			mqlCommand.executeCommand(context,"list type $1 select $2 dump $3",objectTypeStrBuff.toString(),"policy","|");
			String policyList = mqlCommand.getResult();
			StringBuffer newPolicyList = new StringBuffer(policyList);
			if(newPolicyList.length() > 0)
			{	
				// The buffer has the same length as the string, so each newline index found in the
				// string is the right position to overwrite in the buffer.
				while(policyList.indexOf("\n") != -1)
				{
					newPolicyList.setCharAt(policyList.indexOf("\n"),'|');
					policyList = newPolicyList.toString();
				}
			}
			StringTokenizer strtInCntInSt = new StringTokenizer(policyList,"|");
			String strTknInCntInSt = "";
			while (strtInCntInSt.hasMoreTokens())
			{
				strTknInCntInSt = strtInCntInSt.nextToken().trim();
				if(!typePolicyList.contains(strTknInCntInSt)){
					typePolicyList.addElement(strTknInCntInSt);
				}
			}
		}
			catch (Exception exp)
		{
			throw new FrameworkException(exp.toString());
		}
		return typePolicyList;
	}

	 /**
	 * Gets all the children types from cache using the connection context
	 * @param context the eMatrix <code>Context</code> object
     * @param parentName parent type name
     * @return StringList of the type and its derivatives
     * @throws FrameworkException. when the operation fails
     */
	public static StringList getChildrenTypeFromCache(Context context,String parentName) throws FrameworkException
	{
	  // Runs a list command selecting name and derivative of the parent, with '|' as the
	  // separator, and returns every trimmed token in output order. The parent's own name is among
	  // the results because name is selected.
	  StringList typeList = new StringList();
	  try
	  {
		MQLCommand mqlCommand = new MQLCommand();
		mqlCommand.executeCommand(context,"list type $1 select $2 $3 dump $4",parentName,"name","derivative","|");
		String cacheList = mqlCommand.getResult();
		StringTokenizer strtInCntInSt = new StringTokenizer(cacheList,"|");
		String strTknInCntInSt = "";
		while (strtInCntInSt.hasMoreTokens())
		{
		   strTknInCntInSt = strtInCntInSt.nextToken().trim();
		   typeList.add(strTknInCntInSt);
		}
	  }catch (Exception exp){
		throw new FrameworkException(exp.toString());
	  }
	  return typeList;
	}
	public static StringBuffer formSearchCriteria(Context context,String containedIn,String strType,String strName,String strLatestRev,String whereExpression,String strVault,String useSearchCache,String strRevision) throws FrameworkException{
	
		// Returns query command text. With a containing object, it expands from that object along
		// its contained-in relationship to objects of strType at any depth, filtered and capped by
		// the expand limit. Without one, it builds a temp query by type, name, revision, vault and
		// where clause. strVault and whereExpression must not be null; the contained-in form also
		// needs strName and strRevision.
		StringBuffer expression = new StringBuffer("");
		DomainObject object = null;
		StringList selectStmts = null;
		Map info;
		int depth=2;
		if(containedIn != null && !"".equals(containedIn))
		{
			try{
				DomainObject dom = new DomainObject(containedIn);
				dom.getInfo(context,"type");
				// The limit comes from the emxFramework.FreezePane.ExpandSelectLimit property and
				// stays 2 when the property is null. Any failure in this block, including reading
				// the containing object's type, sets it to 100.
				String expansionLimit = EnoviaResourceBundle.getProperty(context, "emxFramework.FreezePane.ExpandSelectLimit");
				if (expansionLimit != null)
				  depth = new Integer(expansionLimit);
			  } catch (Exception e) {
				  depth = 100; //Defaulting to 100
			  }
			String relname = UISearch.getContainedInObjectRelationship(context, containedIn);
		
			selectStmts = new StringList();
			object = null;

			try
			{
				object = new DomainObject(containedIn);
				selectStmts.addElement(DomainObject.SELECT_NAME);
				selectStmts.addElement(DomainObject.SELECT_TYPE);
				selectStmts.addElement(DomainObject.SELECT_REVISION);
				info = object.getInfo(context,selectStmts); // getting the information specified in select array
			}catch (Exception ex){
				throw new FrameworkException(ex);
			}
			expression.append("expand bus ");
			expression.append("\"");
			expression.append(info.get(DomainObject.SELECT_TYPE));
			expression.append("\"");
			
			expression.append(" ");
			expression.append("\"");
			expression.append(info.get(DomainObject.SELECT_NAME));
			expression.append("\"");
			
			expression.append(" ");
			expression.append("\"");
			expression.append(info.get(DomainObject.SELECT_REVISION));
			expression.append("\"");
			
			if(!strVault.equals("*"))
			{
				expression.append(" in \"");
				expression.append(strVault);
				expression.append("\"");
			}
			// For type Issue the expansion follows relationships that point to the containing
			// object; for all other types it follows those that start from it.
			if("Issue".equalsIgnoreCase(strType))
			{
				expression.append(" to rel ");
			}
			else
			{
				expression.append(" from rel ");
			}
			expression.append("\"");
			expression.append(relname);
			expression.append("\"");
			expression.append("type '");
			expression.append(strType);
			expression.append("' ");
			expression.append(" recurse to -1 ");
			
			// A given where clause has its double quotes turned into single quotes, because the
			// whole clause is wrapped in double quotes; name and revision conditions are then
			// appended. Where clause current=="Draft", name P* and revision * give
			// current=='Draft' && (name match 'P*'). A name pattern counts only when longer than
			// one character and not "*". The latest-revision flag is used only when no where
			// clause is given.
			if(!whereExpression.equals(""))
			{
				whereExpression = FrameworkUtil.findAndReplace(whereExpression, "\"", "'");
				StringBuffer whereExp = new StringBuffer("");
				whereExp.append(whereExpression);
				if(strName.length() > 1 && !strName.equals("*")){
				   whereExp.append(" && (name match '");
				   whereExp.append(strName);
				   whereExp.append("') ");
				}
			   if(!strRevision.equals("*"))
				{
					   if(strName.length() > 1 && !strName.equals("*")){
						   whereExp.append("and ");
					   }
					 whereExp.append("(");
					 whereExp.append("revision");
					 whereExp.append("=='");
					 whereExp.append(strRevision);
					 whereExp.append("') ");
				}
				whereExpression = whereExp.toString();
				
				expression.append("select bus");
				expression.append(" where \" ");
				expression.append(whereExpression);
			}
			else if((strName.length()>1 && !strName.equals("*")) || strLatestRev != null || (!strRevision.equals("*")))
			{
				expression.append("select bus where ");
				expression.append("\"");
				if(strName.length()>1 && !strName.equals("*"))
				{
					expression.append("name match '");
					expression.append(strName);
					expression.append("' ");
				}
				if(strLatestRev != null){
					if(strName.length() > 1 && !strName.equals("*"))
					{
						expression.append("and ");
					}
					expression.append("revision==last");
					expression.append(" ");
					
				}else if(!strRevision.equals("*")){
					if(strName.length() > 1 && !strName.equals("*"))
					{
						expression.append("and ");
					}
					expression.append("revision");
					expression.append("=='");
					expression.append(strRevision);
					expression.append("' ");
				}
			}
			// Closes the double-quoted where clause opened by whichever of the two branches above
			// ran, using the same conditions.
			if(!whereExpression.equals("") || (strName.length()>1 && !strName.equals("*")) || strLatestRev != null || (!strRevision.equals("*")))
				expression.append("\"");

			expression.append(" limit ");
			expression.append(depth);		

		}		
		else
		{
			expression.append("temp query bus '");
			expression.append(strType);
			expression.append("' ");
				
			expression.append(strName);
			expression.append(" ");
			
			// In the temp query, a latest-revision flag of "last" widens the revision to *;
			// otherwise the given revision pattern is used. An empty vault omits the vault clause.
			if("last".equalsIgnoreCase(strLatestRev))
				expression.append("*");
			else
				expression.append(strRevision);
			
			if(!strVault.equals(""))
			{
				expression.append(" vault '");
				expression.append(strVault);
				expression.append("'");
			}

			if(!whereExpression.equals(""))
			{
				expression.append(" where '");
				expression.append(whereExpression);
				expression.append("'");
			}
		}
		return expression;
	}
public static StringBuffer formContainedInCriteria(Context context,Map settingsMap,String strReportType) throws FrameworkException{
	
	// Builds the query for the over-time reports from the settings map. CountInStateOverTime and
	// LifeCycleDurationOverTime select objects of a type whose current state was reached within a
	// date range; ObjectCountOverTime selects by name, revision, vault and where clause. With a
	// containing object the query expands from it, otherwise it is a temp query, and any other
	// report type yields an empty buffer.
	String objectType = "";
	String reportState = "";
	String fromDate = "";
	String toDate = "";
	String policy = "";
	String containedIn = "";
	String targetState = "";
	String strLropCount = "";
	String finder = "";
	String typePattern = "";
	String namePattern = "";
	String revPattern = "";
	String vaultPattern = "";
	String strWhereExp = "";
	String strLatestRev = null;
	StringList listPolicy = null;
	 
	StringBuffer expression = new StringBuffer("");
	DomainObject object = null;
	StringList selectStmts;
	int depth=2;
	String expansionLimit;
	Map info;
	// Every key read for the report type must be present, since each value is read with toString.
	// strLatestRev and strListPolicy may be absent, although LifeCycleDurationOverTime needs
	// strListPolicy.
	if(strReportType.equals("CountInStateOverTime"))
	{
		containedIn = settingsMap.get("strContainedIn").toString();
		finder = settingsMap.get("strType").toString();
		policy = settingsMap.get("strPolicy").toString();
		reportState = settingsMap.get("strReportState").toString();
		fromDate = settingsMap.get("strFromDate").toString();
		toDate = settingsMap.get("strToDate").toString();
		strWhereExp = settingsMap.get("whereClause").toString();
		
	}
	else if(strReportType.equals("LifeCycleDurationOverTime"))
	{
		containedIn = settingsMap.get("strContainedIn").toString();
		finder = settingsMap.get("strType").toString();
		policy = settingsMap.get("strPolicy").toString();
		targetState = settingsMap.get("strTargetState").toString();
		fromDate = settingsMap.get("strFromDate").toString();
		toDate = settingsMap.get("strToDate").toString();
		listPolicy = (StringList)settingsMap.get("strListPolicy");
		strWhereExp = settingsMap.get("whereClause").toString();
	}
	else if(strReportType.equals("ObjectCountOverTime"))
	{	
		containedIn = settingsMap.get("strContainedIn").toString();		
		finder = settingsMap.get("strType").toString();
		namePattern = settingsMap.get("strName").toString();
		strLatestRev = (String)settingsMap.get("strLatestRev");
		revPattern = settingsMap.get("strRevision").toString();
		vaultPattern = settingsMap.get("strVault").toString();		
		strWhereExp = settingsMap.get("whereClause").toString();
    }
			
		if(containedIn != null && !"".equals(containedIn))
		{
			try{
				// The expand limit stays 2 when the property is null and becomes 100 when reading
				// it fails.
				expansionLimit = EnoviaResourceBundle.getProperty(context, FRAMEWORK_STRING + DOT_OPERATOR + "FreezePane" + DOT_OPERATOR + "ExpandSelectLimit");
				if (expansionLimit != null) {
				  depth = new Integer(expansionLimit);
			  }
			  } catch (Exception e) {
				  depth = 100; //Defaulting to 100
			  }

			String relName = UISearch.getContainedInObjectRelationship(context, containedIn);
			selectStmts = new StringList();
			object = null;
			try
			{
				object = new DomainObject(containedIn);
				selectStmts.addElement(DomainObject.SELECT_NAME);
				selectStmts.addElement(DomainObject.SELECT_TYPE);
				selectStmts.addElement(DomainObject.SELECT_REVISION);
				info = object.getInfo(context,selectStmts); // getting the information specified in select array
			}catch (Exception ex){
				throw new FrameworkException(ex);
			}
			expression.append("expand bus ");
			expression.append("\"");
			expression.append(info.get(DomainObject.SELECT_TYPE));
			expression.append("\"");
			
			expression.append(" ");
			expression.append("\"");
			expression.append(info.get(DomainObject.SELECT_NAME));
			expression.append("\"");
			
			expression.append(" ");
			expression.append("\"");
			expression.append(info.get(DomainObject.SELECT_REVISION));
			expression.append("\"");

			// only the object count over time report restricts the expansion to a vault
			if(strReportType.equals("ObjectCountOverTime"))
			{
				if(!vaultPattern.equals("*"))
				{
					expression.append(" in \"");
					expression.append(vaultPattern);
					expression.append("\"");
				}
			}
			
			// Unlike formSearchCriteria, the relationship is expanded without a direction.
			expression.append(" rel ");
			expression.append("\"");
			expression.append(relName);
			expression.append("\"");
			expression.append("type '");
			expression.append(finder);
			expression.append("' ");
			expression.append(" recurse to -1 ");
			// The state filter keeps objects whose current state is reportState and was reached
			// between the start of fromDate and the last second of toDate. The double quotes are
			// backslash-escaped because the clause sits inside single quotes, and an extra where
			// clause is joined with &&.
			if(strReportType.equals("CountInStateOverTime"))
			{
				expression.append("select bus ");
				expression.append(" where 'policy==\\\"");
				expression.append(policy);
				expression.append("\\\" && current==\\\"");
				expression.append(reportState);
				expression.append("\\\" && current.actual >=");
				expression.append(" const\"");
				expression.append(fromDate);
				expression.append(" 00:00:00 AM\"");
				expression.append(" && current.actual <=");
				expression.append(" const\"");
				expression.append(toDate);
				expression.append(" 11:59:59 PM\"");
				if(!strWhereExp.equals(""))
				{
					expression.append(" && " + strWhereExp + " ");
				}
				expression.append("'"); 
				expression.append(" limit ");
				expression.append(depth);
			}
			else if(strReportType.equals("LifeCycleDurationOverTime"))
			{
				expression.append("select bus ");
				// With more than one policy, each policy is paired with the target state and the
				// pairs are joined with ||: policies A and B with state S give ((policy==A &&
				// current==S) || (policy==B && current==S)), followed by the shared date
				// condition. With one entry or none, strPolicy is used alone.
				if(listPolicy.size() > 1)
				{
					expression.append(" where '(");
					for(int counter = 0; counter < listPolicy.size(); counter++)
					{
						expression.append("(policy==\\\"");
						expression.append((String)listPolicy.get(counter));
						expression.append("\\\" && current==\\\"");
						expression.append(targetState);
						expression.append("\\\")");
						if(listPolicy.size() - counter != 1)
						{
							expression.append(" || ");
						}
					}
					expression.append(") && current.actual >=");
				}
				else
				{
					expression.append(" where 'policy==\\\"");
					expression.append(policy);
					expression.append("\\\" && current==\\\"");
					expression.append(targetState);
					expression.append("\\\" && current.actual >=");
				}
				expression.append(" const\"");
				expression.append(fromDate);
				expression.append(" 00:00:00 AM\"");
				expression.append(" && current.actual <=");
				expression.append(" const\"");
				expression.append(toDate);
				expression.append(" 11:59:59 PM\"");
				if(!strWhereExp.equals(""))
				{
					expression.append(" && " + strWhereExp + " ");
				}
				expression.append("'");
				expression.append(" limit ");
				expression.append(depth);
			}
			else if(strReportType.equals("ObjectCountOverTime"))
			{
			
				// Handles name, revision and latest revision in the same way as
				// formSearchCriteria.
				if(!strWhereExp.equals(""))
				{
					strWhereExp = FrameworkUtil.findAndReplace(strWhereExp, "\"", "'");
					StringBuffer whereExp = new StringBuffer("");
					whereExp.append(strWhereExp);
					if(namePattern.length() > 1 && !namePattern.equals("*")){
					   whereExp.append(" && (name match '");
					   whereExp.append(namePattern);
					   whereExp.append("') ");
					}
					if(!revPattern.equals("*"))
					{
						   if(namePattern.length() > 1 && !namePattern.equals("*")){
							   whereExp.append("and ");
						   }
						   whereExp.append("(");
						   whereExp.append("revision");
						   whereExp.append("=='");
						   whereExp.append(revPattern);
						   whereExp.append("') ");
					}
					
					strWhereExp = whereExp.toString();

					expression.append("select bus");
					expression.append(" where \" ");
					expression.append(strWhereExp);
				}
				else if((namePattern.length()>1 && !namePattern.equals("*")) || strLatestRev != null || (!revPattern.equals("*")))
				{
					expression.append("select bus where ");
					expression.append("\"");
					if(namePattern.length()>1 && !namePattern.equals("*"))
					{
						expression.append("name match '");
						expression.append(namePattern);
						expression.append("' ");
					}
					if(strLatestRev != null){
						if(namePattern.length() > 1 && !namePattern.equals("*"))
						{
							expression.append("and ");
						}
						expression.append("revision==last");
						expression.append(" ");
						
					}else if(!revPattern.equals("*")){
						if(namePattern.length() > 1 && !namePattern.equals("*"))
						{
							expression.append("and ");
						}
						expression.append("revision");
						expression.append("=='");
						expression.append(revPattern);
						expression.append("' ");
					}
				}
				expression.append("\"");

				expression.append(" limit ");
				expression.append(depth);
			}

		}	
		else if(strReportType.equals("CountInStateOverTime") || strReportType.equals("LifeCycleDurationOverTime")
				|| strReportType.equals("ObjectCountOverTime"))
		{			
			// Without a containing object, the state reports query every name and revision of the
			// type and select the current state or the id, while the object count report uses its
			// name, revision and vault patterns as formSearchCriteria does.
			expression.append("temp query bus '");
			expression.append(finder);
			if(strReportType.equals("CountInStateOverTime"))
			{
				expression.append("' * * where 'policy==\\\"");
				expression.append(policy);
				expression.append("\\\" && current==\\\"");
				expression.append(reportState);
				expression.append("\\\" && current.actual >=");
				expression.append(" const\"");
				expression.append(fromDate);
				expression.append(" 00:00:00 AM\"");
				expression.append(" && current.actual <=");
				expression.append(" const\"");
				expression.append(toDate);
				expression.append(" 11:59:59 PM\"");
				if(!strWhereExp.equals(""))
				{
					expression.append(" && " + strWhereExp + " ");
				}
				expression.append("'");
				expression.append(" select current");
			}
			else if(strReportType.equals("LifeCycleDurationOverTime"))
			{
				if(listPolicy.size() > 1)
				{
					expression.append("' * * where '(");
					for(int counter = 0; counter < listPolicy.size(); counter++)
					{
						expression.append("(policy==\\\"");
						expression.append((String)listPolicy.get(counter));
						expression.append("\\\" && current==\\\"");
						expression.append(targetState);
						expression.append("\\\")");
						if(listPolicy.size() - counter != 1)
						{
							expression.append(" || ");
						}
					}
					expression.append(") && current.actual >=");
				}
				else
				{
					expression.append("' * * where 'policy==\\\"");
					expression.append(policy);
					expression.append("\\\" && current==\\\"");
					expression.append(targetState);
					expression.append("\\\" && current.actual >=");
				}
				expression.append(" const\"");
				expression.append(fromDate);
				expression.append(" 00:00:00 AM\"");
				expression.append(" && current.actual <=");
				expression.append(" const\"");
				expression.append(toDate);
				expression.append(" 11:59:59 PM\"");
				if(!strWhereExp.equals(""))
				{
					expression.append(" && " + strWhereExp + " ");
				}
				expression.append("'");
				expression.append(" select id");
			}
			else if(strReportType.equals("ObjectCountOverTime"))
			{
				expression.append("' ");
				expression.append(namePattern);
				expression.append(" ");
				if("last".equalsIgnoreCase(strLatestRev))
					expression.append("*");
				else
					expression.append(revPattern);

				if(!vaultPattern.equals(""))
				{
					expression.append(" vault '");
					expression.append(vaultPattern);
					expression.append("'");
				}
				
				if(!strWhereExp.equals(""))
				{
					expression.append(" where '");
					expression.append(strWhereExp);
					expression.append("'");
				}
			}
			
		}
			
		return expression;
	}
}
