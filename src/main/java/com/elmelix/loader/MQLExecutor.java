package com.elmelix.loader;

import com.calnera.apps.framework.ui.UIUtil;
import com.elmelix.util.CSVUtil;
import com.elmelix.util.DLContansts;
import com.elmelix.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Loads work packages in parallel, keeping a fixed number of RunMQL thread slots and refilling
 * each slot as its thread finishes.
 */
public class MQLExecutor implements DLContansts {

	/**
	 * Package Names to work with.
	 */
	private List<String> packageToLoadList = new ArrayList<String>();

	/**
	 * Index of package which needs to be loaded next.
	 */
	private int iPackageLoadIndex = 0;

	/**
	 * number of packages to lead
	 */
	private int iPackageLoadSize = 0;

	/**
	 * Instance Name to run
	 */
	private String strInstance;

	/**
	 * Object Mode to be run.
	 */
	private String strMode;

	/**
	 * Revision or Type to work with.
	 */
	private String strType;
	
	private String strDateFormat;

	/**
	 * Threads for parallel execution
	 */
	private RunMQL[] runMQLArr;
	
	/**
	 * Root Directory
	 */
	private String rootDir;
	
	/**
	 * Logger instance
	 */
	private Logger logger = Logger.getLogger(MQLExecutor.class);

	/**
	 * Execution Instance: identifies the instance
	 * 
	 * @param strMode:
	 *            Object mode on which data is to be loaded
	 * @param strType:
	 *            Revision or Type to be loaded
	 */
	public MQLExecutor(String strMode, String strType) {
		// An empty instance name makes package lookup use the keys without the instance prefix.
		this(strMode, strType, "");
	}

	/**
	 * Execution Instance: identifies the instance
	 * 
	 * @param strMode:
	 *            Object mode on which data is to be loaded
	 * @param strType:
	 *            Revision or Type to be loaded
	 * @param strInstance:
	 *            name of Instance
	 */
	public MQLExecutor(String strMode, String strType, String strInstance) {
		logger.info("mql loader class initiated");
		this.strMode = strMode;
		this.strType = strType;
		this.strInstance = strInstance;
	}

	public void start() {
		start(null);
	}

	/**
	 * Start MQL Loading based on the packageName
	 * @param packageName
	 */
	public void start(String packageName) {
		Date startTime = new Date();
		try {
			String userDir = System.getProperty("user.dir");
			
			File logDir = new File(userDir + File.separator + "logs"	+ File.separator + "Execution_Status");
			if(!logDir.exists()) {
				logDir.mkdirs();
			}
			final String logDirPath = logDir.getAbsolutePath();
			logger.debug("Log Directory: " + logDirPath);
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
			strDateFormat = df.format(new Date());
			// "init" mode runs the single MQL file named by strType and skips package loading.
			if ("init".equals(strMode)) {
				initMQLLoader(logDirPath, strType);
			} else {
				// Resolve the root directory of the work packages
				int indexOfLoadDir = userDir.indexOf("00_LoadScript");
				// Root is the part of the working directory before the separator that precedes
				// "00_LoadScript", e.g. "/data/proj/00_LoadScript" gives "/data/proj". A path
				// starting with that name falls to the "mql" subfolder.
				if (indexOfLoadDir > 0) {
					rootDir = userDir.substring(0, indexOfLoadDir - 1);
				} else {
					rootDir = userDir + File.separator + "mql";
				}
				logger.debug("Root Directory: " + rootDir);

				// Populate Packages to load
				if (packageName == null) {
					getPackagesToLoad(rootDir);
				} else {
					// An explicit name replaces the list, so it is not split into test cases; it
					// may already carry a "$testCase" suffix.
					this.packageToLoadList = new ArrayList<String>();
					this.packageToLoadList.add(packageName);
				}
				// Must be set before getMaxThreads, which caps the thread count by it.
				iPackageLoadSize = packageToLoadList.size();
				iPackageLoadIndex = 0;
				
				int iMaxThreads = getMaxThreads();

				try {
					runMQLArr = new RunMQL[iMaxThreads];
					startDataLoading(logDirPath);
				} catch (Exception e) {	
					logger.error(e.getMessage());
				}
			}
		} catch (Exception e) {
			logger.error("Excpetion in the Data Loader.",e);
		} finally {
			printTimeConsumed(startTime, packageName);
		}
		logger.info("---------------Execution completed---------------");
		// Only a full run ends the JVM, after all threads have been joined; a single-package call
		// returns to its caller.
		if(packageName == null)
			System.exit(0);
	}

	/**
	 * This method returns the number of threads to be used. 
	 * Value will be read from properties file.
	 * Default value is 1 and max value is the number of packages to be loaded.
	 * 
	 * @return iThread
	 */
	public int getMaxThreads() {
		// A non-numeric value throws NumberFormatException, which start logs. Example: 8 with 3
		// packages gives 3 threads; 0 gives 1. The package cap applies only when the property is
		// set.
		String strMaxThreads = PropertiesUtil.get("MQL.ThreadCount");
		logger.debug("Max Threads from props: " + strMaxThreads);
		int iMaxThreads = 1;
		if (strMaxThreads != null && !"".equals(strMaxThreads)) {
			iMaxThreads = Integer.parseInt(strMaxThreads);
			if (iMaxThreads < 1) {
				iMaxThreads = 1;
			}
			if (iPackageLoadSize < iMaxThreads) {
				iMaxThreads = iPackageLoadSize;
			}
		}
		logger.debug("Max Threads Actual: " + iMaxThreads);
		return iMaxThreads;
	}

	/**
	 * Runs the init set up required before executing any data loading.
	 * 
	 * @param logDirPath
	 * @param mqlFileName
	 */
	public void initMQLLoader(String logDirPath, String mqlFileName) {
		// The file is read from "jpo/<mqlFileName>" under the working directory; failures are
		// logged, not rethrown.
		try {
			EnoviaConnector emxConnector = new EnoviaConnector();
			emxConnector.executeMQLFile("jpo" + File.separator + mqlFileName, logDirPath);
			emxConnector.closeContext();
		} catch (Exception e) {
			logger.error("Error while running init mql: " + e.getMessage(),e);
		}
	}

	/**
	 * Method starts the Data Loading by starting MQLs.
	 * 
	 * @param logDirPath
	 */
	public void startDataLoading(String logDirPath) {
		try {
			// Polls every 3 seconds, handing the next package in list order to any slot that is
			// empty or whose thread has ended.
			while (iPackageLoadIndex < iPackageLoadSize) {
				for (int iCurrentThreadIndex = 0; 
					iCurrentThreadIndex < runMQLArr.length 
					&& iPackageLoadIndex < iPackageLoadSize; iCurrentThreadIndex++) {

					RunMQL runMQLObj = runMQLArr[iCurrentThreadIndex];
					if (runMQLObj == null) {
						startMQLThread(iCurrentThreadIndex, logDirPath);
						// Advanced only after the start, because startMQLThread reads the package
						// at the current index.
						iPackageLoadIndex++;
					} else if (!runMQLObj.isAlive()) {
						logger.debug("Thread[" + runMQLObj.getName() + "] stopped @" + iCurrentThreadIndex);
						startMQLThread(iCurrentThreadIndex, logDirPath);
						iPackageLoadIndex++;
					}

				}
				logger.debug("Waiting for threads to complete");
				Thread.sleep(3000);
			}

			logger.debug("Waiting for All threads to join");
			logger.debug("iPackageLoadIndex: " + iPackageLoadIndex);
			logger.debug("packageToLoadList.size(): " + packageToLoadList.size());

			// Every slot is expected to hold a started thread here.
			for (final RunMQL runMQLObj : runMQLArr) {
				runMQLObj.join();
			}
			logger.debug("All threads completed execution. Exiting main thread");
		} catch (final InterruptedException e) {
			e.printStackTrace();
			logger.error("Thread InterruptedException: " + e.getMessage(),e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param iCurrentThreadIndex
	 * @throws Exception 
	 */
	public void startMQLThread(final int iCurrentThreadIndex, final String logDirPath) throws Exception {
		// Uses the current index; the caller advances it. EXECUTION_MODE is reread for every
		// thread.
		final String packageName = packageToLoadList.get(iPackageLoadIndex);
		String executionMode = PropertiesUtil.get("EXECUTION_MODE");
		runMQLArr[iCurrentThreadIndex] = new RunMQL(strMode, strType,
				packageName, rootDir, logDirPath,strDateFormat, executionMode);
		runMQLArr[iCurrentThreadIndex].setName(packageName);
		runMQLArr[iCurrentThreadIndex].setThreadIndex(iCurrentThreadIndex);
		runMQLArr[iCurrentThreadIndex].start();
		logger.debug("Thread[" + packageName + "] started @" + iCurrentThreadIndex + " : "+ iPackageLoadIndex);
	}

	/*
	 * Start work package Splitting
	 * Get work package to work on
	 */
	public void getPackagesToLoad(String rootDir) {
		// Key is "<type>.WORK_PACKAGE_NAME", prefixed with "Instance." when an instance is set;
		// the property must exist.
		String strWPKey = strType+".WORK_PACKAGE_NAME";
		if(strInstance != null && !"".equals(strInstance)) {
			strWPKey = "Instance."+strWPKey;
		}
		logger.info("strWPKey: "+strWPKey);
		String strWP = PropertiesUtil.get(strWPKey); // REV_A.WORK_PACKAGE_NAME
		// Names are not trimmed, so "A, B" yields " B".
		String[] packageArr = strWP.split(",");
		for(int i=0; i<packageArr.length; i++) {
			String strPakcageName = packageArr[i];
			String strPackageKey = strPakcageName+".TEST_CASE_ID";
			// Check for instance
			if(strInstance != null && !"".equals(strInstance)) {
				// With an instance, the bare package is not queued, only its test-case entries.
				strPackageKey = strInstance+"."+strPackageKey;
			} else {
				packageToLoadList.add(strPakcageName);
			}
			logger.info("strPackageKey: "+strPackageKey);
			String strTC = PropertiesUtil.get(strPackageKey);
			logger.info("strTC: "+strTC);
			String[] testCaseArr = null;

			if(UIUtil.isNotNullAndNotEmpty(strTC)) {
				// "All" queues every entry of the package directory; a missing directory yields
				// null and queues nothing.
				if("All".equalsIgnoreCase(strTC)) {
					File pkgDir = new File(rootDir + File.separator + strPakcageName);
					testCaseArr = pkgDir.list(null);
				} else {
					testCaseArr = strTC.split(",");
				}
				if(testCaseArr != null && testCaseArr.length > 0) {
					for(String strTCId: testCaseArr) {
						// Example: packages "WP01,WP02" and TEST_CASE_ID "3,5" for WP01 give WP01,
						// WP01$3, WP01$5, WP02.
						packageToLoadList.add(strPakcageName+"$"+strTCId);
					}
				
			}
			}
		}
		logger.debug("Workpackage to Load: "+packageToLoadList);
	}

	/**Logs the total execution time and appends the execution status to the CSV*/

	public void printTimeConsumed(Date startTime, String packageName) {
        Date endTime = new Date();
        long timeDifferenceMilliseconds = System.currentTimeMillis() - startTime.getTime();
        // Each unit is a total, not a remainder: 90 s prints "1 minutes 90 seconds.".
        long seconds = timeDifferenceMilliseconds / 1000;
        long minutes = timeDifferenceMilliseconds / (60 * 1000);
        long hours = timeDifferenceMilliseconds / (60 * 60 * 1000);
        long days = timeDifferenceMilliseconds / (24 * 60 * 60 * 1000);
    	String strTotalTime = ((days > 0 ? (days + " days ") : "") + 
    							(hours > 0 ? (hours + " hours ") : "") + 
    							(minutes > 0 ? (minutes + " minutes ") : "") + 
    							seconds + " seconds." );
    	logger.info("Total Execution Time: "+strTotalTime );
    	
    	 //Write execution status to CSV
		try {
			String userDir = System.getProperty("user.dir");
			// One row per run; packageName is null for a full run.
			CSVUtil executionStatusCsv = new CSVUtil(userDir + File.separator + "ExecutionStatus.csv", "write");
			List<String> arrStatus = new ArrayList<String>();
			arrStatus.add(strMode);
			arrStatus.add(strType);
			arrStatus.add(strInstance);
			arrStatus.add(packageName);
			arrStatus.add(startTime.toString());
			arrStatus.add(endTime.toString());
			arrStatus.add(strTotalTime);
			executionStatusCsv.addRow(arrStatus);
			executionStatusCsv.closeFile();
		} catch (IOException e) {
			logger.error("Exception while writing status" + e.getMessage(),e);
		}	
	}
}
