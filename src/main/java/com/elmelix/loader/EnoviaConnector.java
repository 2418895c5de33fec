/*
 * Keeps one logged-in Matrix Context, built from the EMX_* properties, and runs MQL, JPO calls and
 * object lookups through it. executeMQLFile reads an MQL script one line at a time. Along the way
 * it switches the login on "set cont" lines and skips "pop context" lines. It runs add bus
 * commands for one specific type with triggers turned off. For files whose names contain "addBus",
 * it records the type, name, revision and physical id of each object it creates in a LoadedObjects
 * workbook through ObjectsHandler. The constructor logs in straight away, so the properties must
 * already be loaded. closeContext leaves the shared context null.
 */
package com.elmelix.loader;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.elmelix.util.PropertiesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

import org.apache.log4j.Logger;

public class EnoviaConnector {

	public Context context = null;
	/**
	 * Used to prefix each execution log file name with the time it was created.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
	String emxHost;
	/**
	 * Static, yet assigned again by every constructor call.
	 */
	private static Logger logger = null;

	/**
	 * To invoke Connection
	 * 
	 * @throws Exception
	 */
	public EnoviaConnector() throws Exception {
		logger = Logger.getLogger(EnoviaConnector.class);
		updateEnoviaConnection();
	}

	private void updateEnoviaConnection() throws Exception {

		logger.debug("getEnoviaConnection:: START");

		String emxUser = "";
		String emxPassword = "";
		String emxRole = "";

		emxHost = PropertiesUtil.get("EMX_HOST");
		emxUser = PropertiesUtil.get("EMX_USER");
		emxPassword = PropertiesUtil.get("EMX_PASSWORD");
		emxRole = PropertiesUtil.get("EMX_ROLE");
		try {
			logger.info("emxUser: " + emxUser);
			logger.info("emxRole: " + emxRole);
			// A failed login is logged and rethrown, so constructing the connector fails too.
			context = loginToMatrix(emxHost, emxUser, emxPassword, emxRole);
		} catch (Exception e) {
			logger.error("Error in getEnoviaConnection:: " + e.getMessage());
			throw e;
		}
		logger.info("Login Succesful");
		logger.debug("getEnoviaConnection:: END");
	}

	/**
	 * This method creates and connects a context for the given user
	 * 
	 * @return
	 * @throws Exception
	 */

	private Context loginToMatrix(String strServer, String strUser, String strPassword, String role) throws Exception {

		logger.debug("loginToMatrix:: START");

		Context context = null;

		try {
			context = new Context(strServer);
			context.setUser(strUser);
			context.setPassword(strPassword);
			// The role is applied only when it is non-empty.
			if (UIUtil.isNotNullAndNotEmpty(role))
				context.setRole(role);
			context.connect();
		} catch (Exception e) {
			logger.error("Exception occured while creating context With host=" + strServer);
			e.printStackTrace();
			throw e;
		}

		logger.debug("loginToMatrix:: END");
		return context;
	}

	/**
	 * This method used to close context
	 * 
	 * @throws Exception
	 */
	public void closeContext() throws Exception {

		logger.debug("closeContext:: START");

		try {
			// The field is nulled only after shutdown succeeds; if shutdown throws, the context
			// stays set and the exception is rethrown.
			context.shutdown();
			context = null;
		} catch (Exception e) {
			logger.error("Fail to close Context : " + e);
			throw e;
		}
		logger.debug("Context successfully closed.");
		logger.debug("closeContext:: END");
	}

	/**
	 * This method will be used to invoke the JPO
	 * 
	 * @param JPOName
	 * @param methodName
	 * @param isAutoname
	 * @param strType
	 * @return
	 */
	public String invokeJPO(String JPOName, String methodName, String isAutoname, String strType) {

		String[] tempArr = { isAutoname, strType };
		String strMessage;
		try {
			// isAutoname and strType become the JPO's two string arguments; on failure the
			// exception message is returned in place of a result, so callers get a String either
			// way.
			String strResult = (String) (JPO.invoke(context, JPOName, null, methodName, tempArr, String.class));
			return strResult;
		} catch (Exception e) {
			strMessage = e.getMessage();
		}
		return strMessage;
	}

	/**
	 * This method takes the strMqlCommand and executes them in enovia
	 * 
	 * @param strMqlCommand
	 * @param pw
	 * @return
	 */
	public boolean executeMQL(String strMqlCommand, PrintWriter pw) {
		String strMessage;
		try {
			// The command goes to the log on success. On failure the message is logged and, for
			// "Can not create object id", the command is retried once after 100 ms. The return
			// value stays false whatever the retry does.
			MqlUtil.mqlCommand(context, strMqlCommand, false, true);
			pw.write("\nMQL>" + strMqlCommand +"\n");
			return true;
		} catch (Exception e) {
			strMessage = e.getMessage();
			pw.write("MQL>" + strMqlCommand + "\n");
			pw.write(strMessage + "\n");
			if(UIUtil.isNotNullAndNotEmpty(strMessage) && strMessage.contains("Can not create object id")) {
				try {
					Thread.sleep(100);
					pw.write("MQL>" +strMqlCommand + "\n");
					String strResult1 = MqlUtil.mqlCommand(context, strMqlCommand, false, true);
					pw.write(strResult1 + "\n");
				} catch (Exception e1) {
					pw.write(strMessage + "\n");
				}
			}
			pw.write("----------------\n");
			pw.flush();
			return false;
		}

	}

	/**
	 * This method takes the strMqlCommand and executes them in enovia
	 * 
	 * @param strMQLCommand
	 * @return
	 * @throws FrameworkException
	 */
	public String executeMQL(String strMQLCommand) throws FrameworkException {

		// Unlike the PrintWriter overload, errors propagate to the caller.
		String result = MqlUtil.mqlCommand(context, strMQLCommand, false, true);
		return result;

	}

	/**
	 * This method update the instance details
	 * 
	 * @param user
	 * @param pwd
	 * @param role
	 */
	public void updateInstance(String user, String pwd, String role) {
		try {
			// Replaces the shared context used by every later call; on failure it is only logged
			// and the previous context stays in use.
			context = loginToMatrix(emxHost, user, pwd, role);
		} catch (Exception ex) {
			logger.error("Failed to update enovia instance :" + ex.getMessage());
		}
	}

	/**
	 * This method retrive the object ID based on type revision and name information
	 * from details created.
	 */
	public String getObjectIdFromTNR(String strType, String strName, String strRevision) {

		String strObjectId = "";
		if (UIUtil.isNotNullAndNotEmpty(strType) && UIUtil.isNotNullAndNotEmpty(strName)) {
			try {
				// A missing revision becomes an empty argument; "|" is the dump separator. On
				// failure, or when type or name is empty, "" is returned.
				String[] objectArgs = { strType.trim(), strName.trim(), UIUtil.isNotNullAndNotEmpty(strRevision) ? strRevision.trim() : "", "id",
						"|" };
				strObjectId = MqlUtil.mqlCommand(context, "print bus $1 $2 $3 select $4 dump $5", objectArgs);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("Object Not Found::" + e.getMessage());
			}
		}
		return strObjectId;
	}

	/**
	 * This method will create a connection between 2 objects or between object and
	 * relationship
	 * 
	 * @param sFromObjectConnectionId
	 * @param sRelName
	 * @param sToId
	 * @param isRelToObject
	 * @return
	 */
	public String createConnection(String sFromObjectConnectionId, String sRelName, String sToId, Boolean isRelToObject) throws Exception {
		String strConnectionId = "";
		try {
			String[] objectArgs = { sRelName, sFromObjectConnectionId, sToId, "id", "|" };
			// The fromrel form starts the connection from a relationship id instead of an object
			// id; any error, including a null isRelToObject, is printed and "" is returned.
			if (isRelToObject) {
				strConnectionId = MqlUtil.mqlCommand(context, "add connection $1  fromrel $2 to $3 select $4 dump $5;", objectArgs);
			} else {
				strConnectionId = MqlUtil.mqlCommand(context, "add connection $1  from $2 to $3 select $4 dump $5;", objectArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strConnectionId;
	}

	public void executeMQLFile(String sFilePath, String logFilePath) {
		logger.debug("executeMQLFile:: START");
		logger.debug("MQL:: " + sFilePath);
		String strMqlCommand;
		Map<String, String> addedObjectsMap = null;
		ObjectsHandler objHandler = null;
		try {
			File mqlFile = new File(sFilePath);
			String mqlFileName = mqlFile.getName();
			// The log is named <timestamp>_<script name> inside logFilePath.
			File logFile = new File(logFilePath + File.separator + df.format(new Date()) + "_" + mqlFile.getName());
			if (logFile.exists())
				logFile.createNewFile();
			if (mqlFileName.contains("addBus")) {
				// Dropping four characters strips ".mql": "Part_addBus.mql" gives workbook
				// LoadedObjects/Part_addBus.xlsx, three folders above the script, and sheet
				// "Part". A name containing "addBus" but not "_addBus.mql" makes the substring
				// throw, and the outer catch then abandons the whole file.
				String xlFileName = mqlFileName.substring(0, mqlFileName.length() - 4);
				String xlFilePath = new File(new File(new File(sFilePath).getParent()).getParent()).getParent()+ File.separator + "LoadedObjects" + File.separator + xlFileName + ".xlsx";
				String sheetName = mqlFileName.substring(0, mqlFileName.indexOf("_addBus.mql"));
				objHandler = new ObjectsHandler(xlFilePath, sheetName, "false", "1000");				
				// The same map instance is refilled for each object that is created.
				addedObjectsMap = new HashMap<String, String>();
			}
			// Opened in append mode with auto-flush, so each println-style write reaches the file
			// immediately.
			PrintWriter pw = new PrintWriter(new FileOutputStream(logFile, true), true);
			BufferedReader fileReader = new BufferedReader(new FileReader(mqlFile));
			strMqlCommand = "";
			String trigOnMqlCommand = "trigger on;";
			String trigOffMqlCommand = "trigger off;";
			while ((strMqlCommand = fileReader.readLine()) != null) {
				strMqlCommand = strMqlCommand.trim();
				logger.debug("MQL::" + strMqlCommand);
				// Check the MQL command is the context connection command
				if (strMqlCommand.startsWith("set cont")) {
					// Method called to process the context connection command
					processContextMQLCommand(strMqlCommand);
				} else if (strMqlCommand.startsWith("pop context")) {					
				} else if(strMqlCommand.contains("add bus \"ERI_MarketOfferingVariant\"")) {					
					// Triggers are off only for this one type's add bus, and the finally turns
					// them back on even if recording the object throws.
					executeMQL(trigOffMqlCommand, pw) ;										
					try {
					if(executeMQL(strMqlCommand, pw))
					{
						pw.write("\n--------------after successful object addition-----------------\n");
						if (objHandler != null)
							addTNRFromMQLToExcel(strMqlCommand, pw, addedObjectsMap, objHandler);
					}
					else
					{
						pw.write("\nADD BUS FAILED for==> " + strMqlCommand + "\n");
					}
					} finally {
						executeMQL(trigOnMqlCommand, pw);
					}
					
				}
				else if(strMqlCommand.contains("add bus")) {
					// The object is recorded only when its add bus succeeds; a failure is just
					// noted in the log.
					if (executeMQL(strMqlCommand, pw)) {
						pw.write("--------------after successful object addition-----------------");
						if (objHandler != null)
							addTNRFromMQLToExcel(strMqlCommand, pw, addedObjectsMap, objHandler);
					} else {
						pw.write("\nADD BUS FAILED for==> " + strMqlCommand + "\n");
					}					 
				} else {
					executeMQL(strMqlCommand, pw);
				}
			}
			// The recorded objects are written once, after every line of the script has run.
			if(objHandler != null) {
				objHandler.writeExcel();
			}
			fileReader.close();
			pw.close();
		} catch (Exception e) {
			logger.error("executeMQLFile:: ERROR :: " + e.getMessage(), e);
		}
		logger.debug("executeMQLFile:: END");
	}

	public String[] addTNRFromMQLToExcel(String strMqlCommand, PrintWriter pw, Map<String, String> addedObjectsMap, ObjectsHandler objHandler) {
		
		String TNR[] = { "", "", "" };
		String replacedMqlTemp = "";
		String extractedTNR = "";
		String objectDetailsMQL = "";
		String physicalID = "";
		
		if (strMqlCommand.contains("add bus")) {
			// The parse assumes type, name and revision are the first three quoted tokens before
			// "policy". For add bus "Part" "P-1" "A" policy "X": $"Part" "P-1" "A" $ "X" → "Part"
			// "P-1" "A" → "Part#P-1#A" → Part, P-1, A. Fewer than three tokens throws
			// ArrayIndexOutOfBoundsException, which is not caught here.
			replacedMqlTemp = strMqlCommand.replaceFirst("(escape )?add bus ", "\\$");
			replacedMqlTemp = replacedMqlTemp.replace("policy", "$");
			extractedTNR = replacedMqlTemp.substring(replacedMqlTemp.indexOf('$') + 1, replacedMqlTemp.lastIndexOf('$') - 1);
			String repl = extractedTNR.replace("\" \"", "#");
			String[] arr = repl.split("#");
			TNR[0] = arr[0].replace("\"", "");
			TNR[1] = arr[1].replace("\"", "");
			TNR[2] = arr[2].replace("\"", "");
			
			objectDetailsMQL = "print bus $1 $2 $3 select physicalid dump $4;";
			try {
				String[] objectArgs = { TNR[0], TNR[1], TNR[2], "|" };
				// If the lookup fails, the error is printed and ID is recorded as "".
				physicalID = MqlUtil.mqlCommand(context, objectDetailsMQL, objectArgs);
			}catch(Exception e) {
				e.printStackTrace();
			}
			addedObjectsMap.put("TYPE", TNR[0]);
			addedObjectsMap.put("NAME", TNR[1]);
			addedObjectsMap.put("REVISION", TNR[2]);
			addedObjectsMap.put("ID", physicalID);
			objHandler.addToFunctionalList(addedObjectsMap);
		}
		pw.write("Size of the ExcelMap===>" + addedObjectsMap.size());
		return TNR;
	}

	public void processContextMQLCommand(String strMqlCommand) {
		String user = "";
		String pwd = "";
		String role = "";
		String temp = "";
		// remove the SemiColon which is in that context connection command
		strMqlCommand = strMqlCommand.replace(";", "");

		if (strMqlCommand.startsWith("set context")) {
			// The long form also strips quotes, so set context user "u1" password "pw1" role "R1"
			// gives user u1; the short "set cont user" form keeps any quotes in the user name.
			temp = strMqlCommand.replace("set context user ", "").replace("\"", "");

			user = temp.split(" ")[0].trim();
		} else if (strMqlCommand.startsWith("set cont")) {
			temp = strMqlCommand.replace("set cont user ", "");
			user = temp.split(" ")[0];
		}

		// "password" is tested first because "pass" is its prefix; the +9 and +5 offsets skip the
		// keyword and one space, and the value stops where "role" begins, e.g. pw1.
		if (strMqlCommand.contains("pass") || strMqlCommand.contains("password")) {// password

			if (strMqlCommand.contains("password")) {
				int start = strMqlCommand.indexOf("password") + 9;
				int end = strMqlCommand.length();

				if (strMqlCommand.contains("role")) {
					end = strMqlCommand.indexOf("role");
				}
				pwd = strMqlCommand.substring(start, end).trim().replace("\"", "");

			} else if (strMqlCommand.contains("pass")) {
				int start = strMqlCommand.indexOf("pass") + 5;
				int end = strMqlCommand.length();

				if (strMqlCommand.contains("role")) {
					end = strMqlCommand.indexOf("role");
				}
				pwd = strMqlCommand.substring(start, end).trim().replace("\"", "");
			}
		}

		if (strMqlCommand.contains("role")) {
			int start = strMqlCommand.indexOf("role") + 5;
			// Everything after "role " is taken as the role, with quotes removed, e.g. R1.
			role = strMqlCommand.substring(start).replace("\"", "");
		}

		// Update instance with specified user details
		updateInstance(user, pwd, role);
	}

	public String getAutogeneratedName(String strObjGenName, String strObjGenRev) throws FrameworkException {
		// Logs which user the current context belongs to, since set context lines in a script may
		// have changed it.
		logger.info("context: " + context.getUser());
		return DomainObject.getAutoGeneratedName(context, strObjGenName, strObjGenRev);
	}
}
