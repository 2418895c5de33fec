package com.calnera.apps.metrics;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;
import matrix.db.ExpressionList;
import matrix.db.MQLCommand;
import matrix.db.WebReport;
import matrix.db.WebReportSummary;
import matrix.db.WebReportSummaryList;
import matrix.util.IntItr;
import matrix.util.IntList;
import matrix.util.StringList;

/**
 * Runs web report evaluation in the background. The result handoff is signalled through webreport
 * properties named after the archive label.
 */
public class MetricsReports {

    /**
     * All property reads and writes in this class are serialized on this lock, which covers this
     * JVM only.
     */
    private static final Object _lock = new Object();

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
}
