package com.calnera.apps.metrics;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.db.Expression;
import matrix.db.ExpressionList;
import matrix.db.MQLCommand;
import matrix.db.WebReport;
import matrix.db.WebReportSummary;
import matrix.db.WebReportSummaryList;
import matrix.util.IntItr;
import matrix.util.IntList;
import matrix.util.StringList;

public class MetricsReports
{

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
					visibleDetails.append(",");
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
}
