/*
 * Extends the framework Job with per-job log files. logEntry gets or creates a LogHandle for a
 * file name through getLogPrinter and appends one line to it. finish first completes the job
 * through the superclass, then closes each handle's writer and checks its file into the tool cache
 * under the logged-in user's company store. Handles stay in _logFiles for the life of the job
 * object, so entries must be written before finish closes them. The static stop packs the given
 * job ids and invokes the stop method of the SourcingJob JPO.
 */
package com.calnera.apps.sourcing;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.Job;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class SourcingJob extends Job {
	
	/**
	 * Maps each log file name to its LogHandle, so repeated logEntry calls with the same name
	 * share one file and one writer.
	 */
	private HashMap _logFiles = new HashMap();
	
	public static final String SOURCING_JOB_TYPE_IMPORT_LINE_ITEMS = "ImportLineItems";
	public static final String SOURCING_JOB_TYPE_EXPORT_LINE_ITEMS = "ExportLineItems";
	public static final String SOURCING_JOB_TYPE_IMPORT_AWARD = "ImportAwards";
	public static final String SOURCING_JOB_TYPE_EXPORT_QUOTATION = "ExportQuotation";

	/**
	 * Constructor
	 */
	public SourcingJob() {
	}
	
	/**
	 * Constructor
	 * 
	 * @param objectId
	 *            Mandatory argument which specifies unique id of object to be
	 *            passed.
	 */
	public SourcingJob(String objectId) throws Exception {
		super(objectId);
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *                            this is the id of the job object.
	 * @param methodName
	 *                            the name of the operation to invoke
	 * @param inputParms
	 *                            input parameters to use during
	 *                            invocation
	 */
	public SourcingJob(String id, String methodName, String[] inputParms) {
		super(id, methodName, inputParms);
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *                            this is the id of the job object.
	 * @param methodName
	 *                            the name of the operation to invoke
	 * @param inputParms
	 *                            input parameters to use during
	 *                            invocation
	 * @param isInternal
	 *                            tells whether the job will run internally to
	 *                            transaction
	 */
	public SourcingJob(String id, String methodName, String[] inputParms,
			boolean isInternal) {
		super(id, methodName, inputParms, isInternal);
	}
	
	/**
	 * Holds the file, the stream and the writer for one log file in the job's work directory, from
	 * creation until finish checks it in.
	 */
	private class LogHandle {
		
		File _logFile = null;
		PrintWriter _writer = null;
		FileOutputStream _logStream = null;
		
		public LogHandle(Context context, String fileName) throws Exception {
			File workDir = new File(getWorkDir(context));
			
			_logFile = new File(workDir, fileName);
			// createNewFile leaves an existing file untouched, and the stream below opens in
			// append mode, so earlier content is kept.
			_logFile.createNewFile();
			
			_logStream = new FileOutputStream(_logFile, true);
			
			// Auto-flush is on, so each println reaches the file without waiting for finish.
			_writer = new PrintWriter(_logStream, true);
		}
		
		public PrintWriter getWriter() {
			return _writer;
		}
		
		public void finish(Context context) throws Exception {
			if (_writer != null) {
				_writer.flush();
				_writer.close();
			}
			
			//checkin the log file into the tool cache
			String strFileFullPath = getWorkDir(context, true) + File.separator + _logFile.getName();
			String formatName = PropertyUtil.getSchemaProperty(context, "format_Log");
			
			String strVaultName = context.getUser();
			String strLoggedUser = PropertyUtil.getGlobalRPEValue(context,
			        "MX_LOGGED_IN_USER_NAME");
			// The RPE value replaces the context user only when it is non-null, non-empty and not
			// the literal string "null". For example, a value of "null" leaves the context user in
			// place.
			if ((strLoggedUser != null) && (!"".equals(strLoggedUser))
			        && (!"null".equals(strLoggedUser))) {
				strVaultName = strLoggedUser;
			}
			String STORE_VAULT_DERIVATION = PersonUtil.getPersonObjectID(context, strVaultName);
			DomainObject domPerson = new DomainObject(STORE_VAULT_DERIVATION);
			String STORE_COMPANY_DERIVATION = domPerson.getInfo(context, DomainConstants.SELECT_COMPANY_STORE);
			// A blank company store is passed on unchanged; otherwise the store's symbolic name is
			// resolved to its schema name.
			if (STORE_COMPANY_DERIVATION != null && !STORE_COMPANY_DERIVATION.trim().equals("")) {
				STORE_COMPANY_DERIVATION = PropertyUtil.getSchemaProperty(context, STORE_COMPANY_DERIVATION);
			}
			
			checkinFromServer(context, true, true, formatName, STORE_COMPANY_DERIVATION, new StringList(strFileFullPath));
		}
	}
	
	@Override
	public void finish(Context context, String resultString) throws FrameworkException {
		
		// The job result is finished first, so a failing log checkin surfaces as a
		// FrameworkException only after that.
		super.finish(context, resultString);
		
		try {
			// Each handle is closed and checked in. The first failure ends the loop, so later logs
			// are not checked in.
			for (String logFileName : (Set<String>) _logFiles.keySet()) {
				LogHandle logHandle = (LogHandle) _logFiles.get(logFileName);
				logHandle.finish(context);
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		
	}

	/**
	 * Returns the cached handle for the name, creating the file and its writer on first use.
	 */
	private LogHandle getLogPrinter(Context context, String logFileName) throws Exception {
		LogHandle logHandle = null;
		if (_logFiles.containsKey(logFileName)) {
			logHandle = (LogHandle) _logFiles.get(logFileName);
		} else {
			logHandle = new LogHandle(context, logFileName);
			_logFiles.put(logFileName, logHandle);
		}
		return logHandle;
	}
	
	public void logEntry(Context context, String logFileName, String currentActivity, String logText) throws Exception {
		setCurrentActivity(currentActivity);
		
		// Line breaks become <br>, so each entry takes one line; for example, "a\r\nb" is written
		// as "a<br>b".
		String outputText = logText.replaceAll("\r?\n", "<br>");
		PrintWriter logPrinter = getLogPrinter(context, logFileName).getWriter();
		logPrinter.println(outputText);
		logPrinter.flush();
	}
	
	public void logStackTrace(Context context, String logFileName, Throwable t) throws Exception {
		StringWriter stackTrace = new StringWriter();
		PrintWriter stackWriter = new PrintWriter(stackTrace);
		t.printStackTrace(stackWriter);
		stackWriter.close();
		
		String stackStr = stackTrace.toString().replaceAll("\r?\n", "<br>").replaceAll("\t", "    ");
		
		
	}
	
	/**
	 * Puts the ids under the "JobIds" key, packs them into a JPO argument array, and passes that
	 * to the stop method of the SourcingJob program with a single null constructor argument.
	 */
	public static void stop(Context context, String[] args) throws Exception {
		Map programMap = new HashMap();
		programMap.put("JobIds", args);
		String[] methodArgs= JPO.packArgs(programMap);
		JPO.invoke(context, "SourcingJob", new String[]{null}, "stop", methodArgs);
		
	}
	

}
