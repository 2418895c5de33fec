package com.calnera.apps.metrics;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.WebReport;
import matrix.db.WebReportList;
import matrix.util.IntList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MetricsReports {

	/**
	 * The map is sorted by key and allows no null key. The synchronized wrapper lets request
	 * threads share one instance.
	 */
	private Map _uiReportData = Collections.synchronizedMap(new TreeMap());
	/**
	 * Only removal is shown for this map; its initial capacity is 1.
	 */
	private Map _uiDialogData = Collections.synchronizedMap(new HashMap(1));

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

}
