/*
 * Loads one work package, or one test case inside it, on its own thread: the constructor splits
 * the "package$testcase" name and checks a license, then run() opens a connector and derives the
 * MQL folder and log prefix for startDataLoad. That method sorts the folder's files by step
 * number, runs matching files in phases through the connector or an external TCL process, and
 * finally replays the relationship-to-object file line by line.
 */
package com.elmelix.loader;

import com.elmelix.util.DLContansts;
import com.steepgraph.licensing.LicensingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This thread initiates the processing and creation of objects and relationship
 * based on the  parameter passed
 * 
 *
 */
public class RunMQL extends Thread implements DLContansts {

	/**
	 * The package name is the part before "$", and the test case ID is the part after it, or empty
	 * when there is no "$".
	 */
	String strPackageName, strRealPackageName, strTestCasID, strMode, strType, strRootDir, logDirPath, strDateFormat;

	/**
	 * Enovia Connector to connect 3DX
	 */
	EnoviaConnector emxConnector;

	/**
	 * Threadindex: To know the order of execution of the Threads 
	 */
	private int iThreadIndex;

	/**
	 * Matched case-insensitively against "TCL" in processMqlFiles; any other value, null included,
	 * runs files through the connector.
	 */
	String executionMode;

	/**
	 * Logger to log the info, debug, error etc.
	 */	
	private Logger logger = null;

	PrintWriter pw;

	/**
	 * Sets no path fields and skips the license check; run() would still replace this connector
	 * with a new one.
	 */
	public RunMQL(EnoviaConnector emxConnector) {
		logger = Logger.getLogger(RunMQL.class);
		this.emxConnector = emxConnector;
	}

	/**
	 * Splits the package name into work package and test case, and validates the license
	 * @throws Exception 
	 */
	public RunMQL(final String strMode, final String strType, final String strPackageName, final String strRootDir, final String logDirPath, final String strDateFormat, final String executionMode)  throws Exception {
		logger = Logger.getLogger(RunMQL.class);
		this.strMode = strMode;
		this.strType = strType;
		// "WP01_EquipObjects$TC01" gives package "WP01_EquipObjects" and test case "TC01"; the "$"
		// is escaped because split takes a regular expression.
		final String[] packageDetails = strPackageName.split("\\$");
		this.strPackageName = packageDetails[0]; // WP01_EquipObjects
		strRealPackageName =  this.strPackageName.contains("_") ? this.strPackageName.split("_")[1]: strPackageName; // EquipObjects
		strTestCasID = packageDetails.length > 1 ? packageDetails[1] : "";
		this.strRootDir = strRootDir;
		this.logDirPath = logDirPath;
		this.strDateFormat = strDateFormat;
		this.executionMode = executionMode;
		LicensingManager manager = new LicensingManager(); 
		// A failed check throws here, so no thread is created for this package.
		if (!"LICENSE_VALID".equals(manager.validateLicense(LICENSE_FILE, "3DX Data Loader Tool").toString())) {
			throw new Exception("Invalid License. Please contact admin.");
		} 
	}

	@Override
	public void run() {
		logger.debug("-------"+strPackageName+" : " + strTestCasID + " :\t START------");
		try {
			emxConnector = new EnoviaConnector();

			String pkgDir = strRootDir + File.separator + strPackageName;
			logger.debug("WorkPackage Directory: " + pkgDir);
			String fileNameStart = "";
			// With test case TC01 the folder becomes root/package/TC01/MQL/type, and both the
			// file-name prefix and the log prefix gain "_TC01".
			String mqlFilePath = pkgDir + File.separator + "MQL"+ File.separator + strType;
			String logFile = logDirPath + File.separator + strDateFormat + "_"+ strPackageName;
			if(strTestCasID != null && !"".equals(strTestCasID)) {
				mqlFilePath = pkgDir + File.separator + strTestCasID + File.separator	+ "MQL" + File.separator + strType;
				fileNameStart += "_" + strTestCasID;
				logFile += "_" + strTestCasID; 
			}
			logger.debug("Work_Package::"+strPackageName);
			logger.debug("MQL Path::"+mqlFilePath);
			startDataLoad(strMode, mqlFilePath, fileNameStart, logFile);
		} catch(Exception e) {
			logger.error(e.getMessage(),e);
		} finally {
			// Runs even after a failed load; an error while closing, including on a connector that
			// was never created, is only logged.
			try {
				emxConnector.closeContext();
			} catch (Exception e) {
				logger.error("Error while closing the context for thread: " + this.getName());
			}
		}
		logger.debug("-------"+strPackageName+" : " + strTestCasID + " : END ------");
		Thread.currentThread().interrupt();
	}

	private void startDataLoad(String strMode, String mqlPath, String fileNameStart, String logFile) {
		//start write status	
		writeStatus(logFile + "_" + strMode +"_Started.log", "Data Loading: Start");
		try {
			File[] files = null;
			File file = new File(mqlPath);
			// The error status is written by the catch below, and the complete status is still
			// written after it.
			if(!file.isDirectory() || !file.exists()) {
				throw new Exception("No folder found with specified name with MQL commands to execute");
			}
			files = file.listFiles();
			// Natural File order is by path text, so the files are then ordered by step
			// number, putting "..._9_addBus.mql" before "..._10_addBus.mql".
			Arrays.sort(files);//Sorting Files in Control Files
			files = sortByNumber(files);
			
			// Each phase scans the whole sorted list, so every addBus file runs before any
			// signSignature file, and those run before any addConnection file.
			if("delete".equals(strMode)) {
				processMqlFiles(files, fileNameStart, "_deleteBus.mql");
			} else {
				processMqlFiles(files, fileNameStart, "_addBus.mql");
				processMqlFiles(files, fileNameStart, "_signSignature.mql");
				processMqlFiles(files, fileNameStart, "_addConnection.mql");
				
				// With test case TC01 this is "_TC01_RelToObjectConnect.mql" inside the MQL
				// folder; a missing file is skipped without error.
				processRelationshipToObjectConnection(mqlPath+File.separator+fileNameStart +"_RelToObjectConnect.mql", logFile + "_RelToObjectConnect.error");
			}

		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			writeStatus(logFile + "_" + strMode +"_Error.log", "Data Loading: Error:" + e.getMessage());
		}
		writeStatus(logFile + "_" + strMode +"_Complete.log", "Data Loading: Complete");
	}

	public void processMqlFiles(File[] files, String fileNameStart, String fileNameEnd) {
		logger.debug("fileNameStart: " + fileNameStart);
		logger.debug("fileNameEnd: " + fileNameEnd);
		for(File file: files) {
			String sFileName = file.getName();
			System.out.println("sFileName==>"+sFileName);
			logger.debug("Checking File sFileName: " + sFileName);
			//(WP02_EquipObjects_9_addBus.mql)
			if(sFileName.startsWith(fileNameStart) && sFileName.endsWith(fileNameEnd)) {
				// Each matching file starts the same DL_MAIN_Script through "mql -c run <path>"
				// and waits for it; the file's path is not passed, and a non-zero exit or a launch
				// failure is logged without stopping later files.
				if("TCL".equalsIgnoreCase(executionMode)) {

					logger.debug("Executino_Mode: TCL");
					System.out.println("Executino_Mode: TCL");
					String tclFilePath = System.getProperty("user.dir")+File.separator+"scripts"+File.separator+"DL_MAIN_Script";
					logger.debug("tclFilePath: " + tclFilePath);
					System.out.println("tclFilePath: " + tclFilePath);
					String cmd = null;
					logger.debug("Starting TCL execution...");
					cmd = "run "+tclFilePath;
					Process process;
					int returnValue = -1;
					try
					{
						process = Runtime.getRuntime().exec(new String[] {"mql", "-c", cmd}, null);
						process.waitFor();
						returnValue = process.exitValue();
						if (returnValue == 0){
							logger.debug("TCL execution succesfull!");
							System.out.println("TCL execution succesfull!");
						}else{
							logger.error("TCL execution failed!");
							System.out.println("TCL execution failed!");
						}
					} catch (InterruptedException | IOException e){
						logger.error("Could not initiate TCL process execution");
						System.out.println("Could not initiate TCL process execution----");
						e.printStackTrace();
					}
				} else {
					emxConnector.executeMQLFile(file.getAbsolutePath(), logDirPath);
				}

			}
		}
	}
	/**
	 * @param sFilePath
	 * @param logFilePath
	 */
	private void processRelationshipToObjectConnection(String sFilePath, String logFilePath) {
		logger.debug("processRelationshipToObjectConnection:: START");
		logger.debug("File Path:: "+sFilePath);

		try {
			File inputFile = new File(sFilePath);
			if(inputFile.exists()) {

				final BufferedReader fileReader = new BufferedReader(new FileReader(new File(sFilePath)));
				String strMqlCommand = "";

				Map<Integer, String> mapRelationshipToObjectLevelInfo = new HashMap<Integer, String>();
				Map<String, String> mapObjectData = new HashMap<String, String>();

				String[] args = null;
				// Extracting, building and checking Relationship To Object information
				String sFromType = "";
				String sFromName = "";
				String sFromRevision = "";

				String sToType = "";
				String sToName = "";
				String sToRevision = "";	

				String sRelName = "";

				String sFromObjectConnectionId = "";
				String sToId = "";
				String sConnectionId = "";
				int nLevel = 0;
				String sLevel = "";
				Boolean isRelToObject = false;

				while((strMqlCommand = fileReader.readLine()) != null) {
					strMqlCommand = strMqlCommand.trim();
					mapObjectData = new HashMap<String, String>();
					// A line looks like "from.type=A|from.name=B|...|type=R|Level=0"; a piece that
					// does not split into exactly two parts on "=" is dropped.
					args = strMqlCommand.split("\\|");

					for (String sArgument : args) 
					{
						String[] sArgumentParts = sArgument.split("=");
						if( sArgumentParts.length == 2 )
							mapObjectData.put(sArgumentParts[0], sArgumentParts[1]);
					}
					//get all necessary information to create relationship or to connect


					sFromType 			= mapObjectData.get("from.type");
					sFromName 			= mapObjectData.get("from.name");
					sFromRevision 		= mapObjectData.get("from.revision");

					sToType 			= mapObjectData.get("to.type");
					sToName 			= mapObjectData.get("to.name");
					sToRevision 		= mapObjectData.get("to.revision");	

					sRelName 			= mapObjectData.get("type");

					sLevel 				= mapObjectData.get("Level");
					// A missing or non-numeric Level throws, which ends the loop for the rest of
					// the file.
					nLevel 				= Integer.parseInt(sLevel);

					// Level 0 connects from an object found by type, name and revision, while
					// level n connects from the connection last made at level n-1. For example, a
					// Level=0 line stores connection C1 under 0, and a following Level=1 line
					// connects C1 to its target.
					if( nLevel == 0 )
					{
						sFromObjectConnectionId = emxConnector.getObjectIdFromTNR(sFromType, sFromName, sFromRevision);
						isRelToObject = false;
					}
					else
					{
						sFromObjectConnectionId = mapRelationshipToObjectLevelInfo.get(nLevel-1);
						isRelToObject = true;
					}

					sToId = emxConnector.getObjectIdFromTNR(sToType, sToName, sToRevision);

					sConnectionId = emxConnector.createConnection(sFromObjectConnectionId, sRelName, sToId, isRelToObject);
					// Overwrites the earlier entry for this level, so a deeper line attaches to
					// the most recent connection one level up.
					mapRelationshipToObjectLevelInfo.put(nLevel, sConnectionId);
				}

				fileReader.close();
			}
		}
		catch (Exception e) 
		{
			logger.error("processRelationshipToObjectConnection:: " + e.getMessage());
		}	

	}

	public void writeStatus(String strlogFile, String strMessage) {
	}


	/**
	 * Sorting the mqlfiles based on the number in the third part of the file name
	 * @param files
	 * @return
	 */
	public File[] sortByNumber(File[] files) {
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				final int n1 = extractNumber(o1.getName());
				final int n2 = extractNumber(o2.getName());
				// Sorts ascending by step number; Arrays.sort on objects is stable, so files with
				// equal numbers keep the name order from the earlier sort.
				return n1 - n2;
			}

		});
		return files;
	}

	private int extractNumber(String name) {
		int i = 0;
		try {
			// "WP02_EquipObjects_9_addBus.mql" gives 9; fewer than three parts or a non-numeric
			// third part gives 0, so such files sort ahead of those numbered 1 or more.
			final String number = name.split("_")[2];
			i = Integer.parseInt(number);
		} catch (Exception e) {
			i = 0;
		}
		return i;
	}

	public int getThreadIndex() {
		return iThreadIndex;
	}

	public void setThreadIndex(int iThreadIndex) {
		this.iThreadIndex = iThreadIndex;
	}
}
