package com.calnera.apps.document.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static debug output facility. Indentation, writer and stored level are shared by all threads.
 * Only the threshold held by the controller differs per thread.
 */
public class MxDebug {
	protected static int rptLevel_ = 0;

	protected static int rptMsgIndentTrimCnt_ = 0;
	protected static String rptMsgIndentStr_ = "";

	// PrintWriter and it's companion object name (right now, it is the file name)
	protected static String debugWriterObjName_ = null;
	protected static PrintWriter debugWriter_ = null;

	protected static String locMsgOffset_ = ""; // the offset used when generating logging messages

	protected static DebugController dbgController_ = null;

	/**
	 * Negative levels mark messages that pass at any threshold of 0 or more. enter(int) and the
	 * exit methods that take a level clamp it to 0..13, but message() does not.
	 */
	public static final int DL_FatalError = -5;
	public static final int DL_Error = -4;
	public static final int DL_Warn = -3;
	public static final int DL_Excpt = -2;
	public static final int DL_Info = -1;

	public static final int DL_0 = 0;
	public static final int DL_1 = 1;
	public static final int DL_2 = 2;
	public static final int DL_3 = 3;
	public static final int DL_4 = 4;
	public static final int DL_5 = 5;

	public static final int DL_minor = 6;
	public static final int DL_EntryExit = 7;
	/**
	 * DL_UtilEntryExit and DL_CALLING_JPO share the value 8. DL_6 to DL_9 equal the named levels 6
	 * to 9.
	 */
	public static final int DL_UtilEntryExit = 8;
	public static final int DL_CALLING_JPO = 8;
	public static final int DL_reallyminor = 9;

	public static final int DL_6 = 6;
	public static final int DL_7 = 7;
	public static final int DL_8 = 8;
	public static final int DL_9 = 9;
	public static final int DL_10 = 10;
	public static final int DL_12 = 12;
	public static final int DL_13 = 13;    
	public static final int DL_MAX = 13;    


	public static final String DBG_LVL_KEY = "DEBUG_LEVEL";

	public static final String RPT_MSG_ENTER = "Entering";
	public static final String RPT_MSG_EXIT = "Exiting ";
	public static final String RPT_MSG_EXCPT = "Exception thrown";
	public static final String RPT_MSG_CALLING_JPO = "Calling JPO now:  ";
	public static final String RPT_MSG_INDENT = "   ";

	public static final String DBG_TO_SYS_NAME = "System.out";

	/**
	 * Exception reports use a strict comparison, so they need a threshold of 3 or more.
	 */
	private static final int SHOW_EXCEPTION_LEVEL =  DL_2;

	// names of the methods of this class, used to locate the caller in a stack trace
	private static String[] arryMethodsOfDebug_ = {
			"enter",
			"utilEnter",
			"utilExit",
			"exit",
			"exception",
			"location",
			"verboseMessage",
			"appRuntimeInfo"
	};

	static {  // rather important: static initialization to get the debug storage object initialized
		// The controller must exist before setDebugWriterToSystem runs, because that method calls
		// enter() and exit(), which read the controller's threshold.
		dbgController_ = new DebugController();

		setDebugWriterToSystem();    	// get it set early on...

		// The indent is set only after the writer is in place. As a result, the enter()/exit()
		// pair inside setDebugWriterToSystem adds and trims an empty string during class loading.
		rptMsgIndentStr_ = RPT_MSG_INDENT;
		rptMsgIndentTrimCnt_ = rptMsgIndentStr_.length();

	} // static initialization


	/**
	 * This initializes the Debug capabilities of this class and sets up the reporting
	 * level to the specified settings, at the time this is called.
	 * @param  debugFile file to which debug output is written; if it cannot be opened,
	 *         output goes to System.out.
	 * @param useSystemOut when true, output is finally directed to System.out.
	 * @param debugLevelKey settings key holding the reporting level
	 */
	public static void init(File debugFile, boolean useSystemOut, String debugLevelKey) {
		// When useSystemOut is true, a file opened below is closed again by the switch to System.out. A
		// null file with useSystemOut false fails in the FileOutputStream constructor and also ends on
		// System.out.
		boolean fileUnavailable = useSystemOut;

		if (!useSystemOut || debugFile != null) {
			try { // don't coerce unless we can
				FileOutputStream fStream = new FileOutputStream(debugFile);
				PrintWriter printer = new PrintWriter (fStream, true);
				setDebugWriter (printer, debugFile.getName());
			}
			catch (Exception excp) {
				fileUnavailable = true;
			}
		}

		if (fileUnavailable)
			setDebugWriterToSystem();				// always want to be sure something /can/ be written out.
		
		try {
			// A missing key gives null, which parseInt rejects, and the earlier rptLevel_ is then
			// kept.
			String levelString = MxSettings.getValue(debugLevelKey);
			rptLevel_ = Integer.parseInt(levelString);
			setReportingLevel(rptLevel_);
		} catch (Exception excp) {
			String badEntryMsg = "Bad entry for " + debugLevelKey;
			if (debugWriter_ != null) {
				debugWriter_.write(badEntryMsg);
				excp.printStackTrace(debugWriter_);
				debugWriter_.flush();
		} else {
				System.out.println(badEntryMsg);
				excp.printStackTrace();
		}
		} finally {
			// This runs even after a bad entry. It reloads the per-function levels and resets the
			// controller default to rptLevel_. A configured 20 is stored as 13 by
			// setReportingLevel, so the controller ends with 13 here.
			dbgController_.initialize(rptLevel_);
		}

	}

	/**
	 * This returns the default reporting level against which all the specific
	 * messaging events will be measured
	 *
	 * @return default reporting level at the time this is called; add specific "tacking"
	 *         methods include a thread-specific "reporting level" integer value.
	 */
	public static int getReportingLevel() {
		return dbgController_.getDefaultReportingThreshold();
	}

	/**
	 * This sets the default reporting to the specified value.  The stored level is
	 * kept in the range of 0 to 13 (values less than 0 give 0, values greater than 13
	 * give 13); the controller receives the value as passed.
	 *
	 * @param  rptLvl the new reporting level to be set
	 */
	public static void setReportingLevel(int rptLvl) {
		rptLevel_ = (rptLvl < 0) ? DL_0 : rptLvl;						// level 0 is the floor
		rptLevel_ = (rptLevel_ > DL_MAX) ? DL_MAX : rptLevel_;			// maxval is the ceiling

		dbgController_.setDefaultReportingThreshold(rptLvl);
	}


	/**
	 * Recovers and returns the information about the code that called the method
	 * this is called from.  The purpose here is to have function that can be invoked
	 * when one (or all) of the "use this for message generation methods" are used.
	 *
	 * @return  ProgLocInfo object representing call site
	 */
	public ProgLocInfo appRuntimeInfo() {
		ProgLocInfo progLocInfo = null;
		boolean removeThread = false;

		// Passing false leaves " ()" off the recovered method name.
		progLocInfo = retrieveCallLocInfo(removeThread);
		return progLocInfo;

	}



//////////////////
/// Methods to do message writing / code location identification tasks
//////////////////
	/**
	 * Potentially writes out one String object represented by <code>msg</code>.
	 * This will write out the string only when the reporting level is at least this
	 * high.
	 * @param rptLevel integer representing minimum level to write out this message.
	 * @param msg String object that is the message to be reported.
	 */
	public static void message (int rptLevel, String msg) {
		message(rptLevel, msg, true);
	}

	/**
	 * Potentially writes out one String object represented by <code>msg</code>.
	 * This will write out the string only when the reporting level is at least this
	 * high.
	 * @param rptLevel integer representing minimum level to write out this message.
	 * @param msg String object that is the message to be reported.
	 * @param flgWithLoc boolean indicating whether or not the content of <code>msg</code>
	 *        should be presented alone or with the current indentation prepended.
	 */
	public static void message (int rptLevel, String msg, boolean flgWithLoc) {
		// The level is compared with this thread's threshold, not with rptLevel_. It is not
		// clamped, so a negative level is written whenever the threshold is 0 or more.
		int currRptLevel = dbgController_.getCurrentReportThreshold();

		if (currRptLevel >= rptLevel) { // get on with it...

			// Write failures are swallowed so that they do not reach the caller; this includes a
			// null writer.
			try {
		    	debugWriter_.println(flgWithLoc ? locMsgOffset_ + msg : msg);
			} catch (Exception excp) {

			}
		}

	}

	/**
	 * Recovers the call location when the reporting level is at least
	 * <code>rptLevel</code>; nothing is written.
	 * @param rptLevel
	 * @param msg
	 */
	public static void verboseMessage(int rptLevel, String msg) {
		int currRptLevel = dbgController_.getCurrentReportThreshold();

		if (currRptLevel >= rptLevel) { // get on with it...
			try {
				retrieveCallLocInfo(false);
			} catch (Exception excp) {

			}
		}

	}



	/**
	 * Generates the location information for a statement that is provides the location from
	 * which the message was written.
	 * @param rptLevel integer representing reporting level, at or above which the statement
	 *        indicating location will be written.
	 * @param msg String object representing what kind of information should follow the location
	 *        info, in the body of the reporting message
	 */
	public static void location(int rptLevel, String msg) {
		int currRptLevel = dbgController_.getCurrentReportThreshold();

		if (currRptLevel >= rptLevel) { // get on with it...

			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, msg);
		}
	}



	/**
	 * Generates the location information for a statement that is intended to mark the
	 * "entry" of this location; this is done w/ the message <code>RPT_MSG_ENTER</code>.
	 * This will be cited when the calling code's reporting level is at least as high as
	 * the integer representing <code>rptLevel</code>.  This also tracks with <code>exit</code>
	 * statements to balance calls with the appropriate control flow infrastructure.
	 *
	 * @param rptLevel integer representing reporting level, at or above which the statement
	 *        indicating location will be written.
	 * @param flgWithLoc boolean indicating whether or not the content of this message
	 *        should include the location information.
	 * @param functionStr String object indicating name of program function that will be
	 *        given "status" by this request.
	 */
	public static void enter(int rptLevel, boolean flgWithLoc, String functionStr) {

		// The function's level is installed before the threshold is read, so the entry message is
		// judged by the level of the function being entered.
		dbgController_.setTrackingMap(functionStr);

		// set the reporting level and record to the tracker
		int currRptLevel = dbgController_.getCurrentReportThreshold();

		if (flgWithLoc && currRptLevel >= rptLevel) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_ENTER);
		}

		// The indent grows on every enter, whether or not a line was written. Each enter needs a
		// matching exit, utilExit or exception to trim it back.
		locMsgOffset_ += rptMsgIndentStr_;
	}

	/**
	 * Generates the location information for a statement that is intended to mark the
	 * "entry" of this location; this is done w/ the message <code>RPT_MSG_ENTER</code>.
	 * This will be cited when the calling code's reporting level is at least as high as
	 * the integer <code>DL_EntryExit</code>.  This also tracks with <code>exit</code>
	 * statements to balance calls with the appropriate control flow infrastructure.
	 */
	public static void enter() {
		// set the reporting level and record to the tracker

		int currRptLevel = dbgController_.getCurrentReportThreshold();

		// This uses the thread's current threshold and leaves the tracking map untouched.
		if (currRptLevel >= DL_EntryExit) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_ENTER);
		}

		locMsgOffset_ += rptMsgIndentStr_;
	}

	/**
	 * Generates the location information for a statement that is intended to mark the
	 * "entry" of this location; this is done w/ the message <code>RPT_MSG_ENTER</code>.
	 * This will be cited when the calling code's reporting level is at least as high as
	 * the integer <code>DL_EntryExit</code>.  This also tracks with <code>exit</code>
	 * statements to balance calls with the appropriate control flow infrastructure.
	 *   *
	 * @param flgWithLoc boolean indicating whether or not the content of this message
	 *        should include the location information.
	 */
	public static void enter(boolean flgWithLoc) {      // "focused" version only to enter_/exit method calls
		int currRptLevel = dbgController_.getCurrentReportThreshold(); // requests the rptLevel be stored, for this thread, if absent...

		if (flgWithLoc && currRptLevel >= DL_EntryExit) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_ENTER);
		}

		locMsgOffset_ += rptMsgIndentStr_;
	}

	/**
	 * Unlike enter(int, boolean, String), this variant clamps the level to 0..13 and does not
	 * change the tracking map.
	 */
	public static void enter(int rptLevel) {
		int currRptLevel = dbgController_.getCurrentReportThreshold(); // requests the rptLevel be stored, for this thread, if absent...

		rptLevel = rptLevel < 0 ? DL_0 : rptLevel;
		rptLevel = rptLevel > DL_MAX ? DL_MAX : rptLevel;

		if (currRptLevel >= rptLevel) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_ENTER);
		}

		locMsgOffset_ += rptMsgIndentStr_;
	}
	/**
	 * Generates the location information for a statement that is intended to mark the
	 * "entry" of this location; this is done w/ the message <code>RPT_MSG_ENTER</code>.
	 * This will be cited when the calling code's reporting level is at least as high as
	 * the integer <code>DL_UtilEntryExit</code>.  This also tracks with <code>exit</code>
	 * statements to balance calls with the appropriate control flow infrastructure.
	 */
	public static void utilEnter() {
		int currRptLevel = dbgController_.getCurrentReportThreshold();

		if (currRptLevel >= DL_UtilEntryExit) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_ENTER);
		}

		locMsgOffset_ += rptMsgIndentStr_;
	}

	/**
	 * Generates the location information for a statement that is intended to mark the
	 * "entry" of this location; this is done w/ the message <code>RPT_MSG_ENTER</code>.
	 * This will be cited when the calling code's reporting level is at least as high as
	 * the integer <code>DL_UtilEntryExit</code>.  This also tracks with <code>exit</code>
	 * statements to balance calls with the appropriate control flow infrastructure.
	 *   *
	 * @param flgWithLoc boolean indicating whether or not the content of this message
	 *        should include the location information.
	 */
	public static void utilEnter(boolean flgWithLoc) {      // "focused" version only to enter_/exit method calls
		int currRptLevel = dbgController_.getCurrentReportThreshold(); // requests the rptLevel be stored, for this thread, if absent...
		if (flgWithLoc && currRptLevel >= DL_UtilEntryExit) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_ENTER);
		}

		locMsgOffset_ += rptMsgIndentStr_;
	}


	//
////////
	// Matching exit Methods
	//
	////////////

	/**
	 * Generates the location information for a statement that is intended to mark the
	 * "exit" of this location; this is done w/ the message <code>RPT_MSG_EXIT</code> followed
	 * by the content of <code>exitMsgContent</code>.
	 * This will be cited when the calling code's reporting level is at least as high as
	 * the integer representing <code>rptLevel</code>.  This also tracks with <code>enter</code>
	 * statements to balance calls with the appropriate control flow infrastructure.
	 *
	 * @param rptLevel integer representing reporting level, at or above which the statement
	 *        indicating location will be written.
	 * @param flgWithLoc boolean indicating whether or not the content of this message
	 *        should include the location information.
	 * @param exitMsgContent to be appended to the content to be written to the file indicating
	 *        what is exiting.
	 * @param functionStr String object indicating name of program function that will be
	 *        given "status" by this request.
	 */
	public static void exit(int rptLevel, boolean flgWithLoc, String exitMsgContent, String functionStr) {
		// this to track the levels tracked through runtime...

		int currRptLevel = dbgController_.getCurrentReportThreshold(); 		// requests the rptLevel be stored, for this thread, if absent...

		rptLevel = rptLevel < 0 ? DL_0 : rptLevel;
		rptLevel = rptLevel > DL_MAX ? DL_MAX : rptLevel;

		// Trimming happens before the message is written, so the exit line lines up with its enter
		// line. The indent never shrinks below empty.
		if (locMsgOffset_.length() >= rptMsgIndentTrimCnt_) {
			locMsgOffset_ = locMsgOffset_.substring(rptMsgIndentTrimCnt_, locMsgOffset_.length());
		}

		if (flgWithLoc && currRptLevel >= rptLevel) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_EXIT + exitMsgContent);
		}

		// The exit message was judged by the inner function's level, read before this switch.
		// Passing the enclosing function's name restores that function's level, while an unknown
		// or null name falls back to the default. For example, enter(..., "A"), then enter(...,
		// "B"), then exit(..., "A") leaves A's level in force.
		dbgController_.setTrackingMap(functionStr);

	}


	/**
	 * Generates the location information for a statement that is intended to mark the
	 * "exit" of this location; this is done w/ the message <code>RPT_MSG_EXIT</code>.
	 * This will be cited when the calling code's reporting level is at least as high as
	 * the integer <code>DL_EntryExit</code>.  This also tracks with <code>enter</code>
	 * statements to balance calls with the appropriate control flow infrastructure.
	 */
	public static void exit() {

		int currRptLevel = dbgController_.getCurrentReportThreshold();

		if (locMsgOffset_.length() >= rptMsgIndentTrimCnt_) {
			locMsgOffset_ = locMsgOffset_.substring(rptMsgIndentTrimCnt_, locMsgOffset_.length());
		}

		if (currRptLevel >= DL_EntryExit) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_EXIT);
		}
	}

	/**
	 * Generates the location information for a statement that is intended to mark the
	 * "exit" of this location; this is done w/ the message <code>RPT_MSG_EXIT</code>.
	 * This will be cited when the calling code's reporting level is at least as high as
	 * the integer representing <code>rptLevel</code>.  This also tracks with <code>enter</code>
	 * statements to balance calls with the appropriate control flow infrastructure.
	 */
	public static void exit(int rptLevel) {
		int currRptLevel = dbgController_.getCurrentReportThreshold();

		rptLevel = rptLevel < 0 ? DL_0 : rptLevel;
		rptLevel = rptLevel > DL_MAX ? DL_MAX : rptLevel;

		if (locMsgOffset_.length() >= rptMsgIndentTrimCnt_) {
			locMsgOffset_ = locMsgOffset_.substring(rptMsgIndentTrimCnt_, locMsgOffset_.length());
		}

		if (currRptLevel >= rptLevel) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_EXIT);
		}
	}

	/**
	 * Generates the location information for a statement that is intended to mark the
	 * "exit" of this location; this is done w/ the message <code>RPT_MSG_EXIT</code>
	 * followed by the content of <code>exitMsgContent</code>.
	 * This will be cited when the calling code's reporting level is at least as high as
	 * the integer representing <code>rptLevel</code>.  This also tracks with <code>enter</code>
	 * statements to balance calls with the appropriate control flow infrastructure.
	 *
	 * @param rptLevel integer representing reporting level, at or above which the statement
	 *        indicating location will be written.
	 * @param exitMsgContent to be appended to the content to be written to the file indicating
	 *        what is exiting.
	 */
	public static void exit(int rptLevel, String exitMsgContent) {
		int currRptLevel = dbgController_.getCurrentReportThreshold();

		rptLevel = rptLevel < 0 ? DL_0 : rptLevel;
		rptLevel = rptLevel > DL_MAX ? DL_MAX : rptLevel;

		if (locMsgOffset_.length() >= rptMsgIndentTrimCnt_) {
			locMsgOffset_ = locMsgOffset_.substring(rptMsgIndentTrimCnt_, locMsgOffset_.length());
		}

		if (currRptLevel >= rptLevel) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_EXIT + exitMsgContent);
		}

	}


	/**
	 * Generates the location information for a statement that is intended to mark the
	 * "exit" of this location in a Utility context; this is done w/ the message <code>RPT_MSG_EXIT</code>.
	 * This will be cited when the calling code's reporting level is at least as high as
	 * the integer <code>DL_UtilEntryExit</code>.  This also tracks with <code>enter</code>
	 * statements to balance calls with the appropriate control flow infrastructure.
	 */
	public static void utilExit() {
		int currRptLevel = dbgController_.getCurrentReportThreshold();

		if (locMsgOffset_.length() >= rptMsgIndentTrimCnt_) {
			locMsgOffset_ = locMsgOffset_.substring(rptMsgIndentTrimCnt_, locMsgOffset_.length());
		}

		if (currRptLevel >= DL_UtilEntryExit) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_EXIT);
		}
	}



//////
//// Exception-related reporting methods
//////////

	/**
	 * Generates the location information for a statement that is intended to mark the
	 * point in the program where an exception is thrown; this is done w/ the message
	 * <code>RPT_MSG_EXCPT</code>. This will be cited when the calling code's reporting
	 * level is above <code>SHOW_EXCEPTION_LEVEL</code>.
	 */
	public static void exception() {
		int currRptLevel = dbgController_.getCurrentReportThreshold();

		if (locMsgOffset_.length() >= rptMsgIndentTrimCnt_) {
			locMsgOffset_ = locMsgOffset_.substring(rptMsgIndentTrimCnt_, locMsgOffset_.length());
		}

		if (currRptLevel > SHOW_EXCEPTION_LEVEL) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_EXCPT);
		}
	}

	/**
	 * Generates the location information for a statement that is intended to mark the
	 * point in the program where an exception is thrown; this is done w/ the message
	 * <code>RPT_MSG_EXCPT</code>. This will be cited, with the stack trace, when the
	 * calling code's reporting level is above <code>SHOW_EXCEPTION_LEVEL</code>.
	 *
	 * @param excp   Exception object that actually generated the call to this method.
	 * @param flgWithLoc boolean indicating whether or not the indentation should be
	 *        reduced.
	 */
	public static void exception(Exception excp, boolean flgWithLoc) {
		// set this to track the levels tracked through runtime...

		int currRptLevel = dbgController_.getCurrentReportThreshold(); // requests the rptLevel be stored, for this thread, if absent...

		// With flgWithLoc false the indent is kept, for an exception reported inside a block that
		// carries on.
		if (flgWithLoc && locMsgOffset_.length() >= rptMsgIndentTrimCnt_) {
			locMsgOffset_ = locMsgOffset_.substring(rptMsgIndentTrimCnt_, locMsgOffset_.length());
		}


		if (currRptLevel > SHOW_EXCEPTION_LEVEL) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_EXCPT);
			// The stack trace goes to the debug writer only when the location line is written.
			excp.printStackTrace(debugWriter_);
		}
	}


	///////////////////
	//
	// Procedural methods -- including JPO invocations
	//
	//////////////////
	/**
	 * This method writes a location message that is used with any Mql statement or JPO call
	 * and indicates the code that is responsible for the call.  That is, the content of
	 * this statement will indicate that a call to some matrix "resource" is being maade;
	 * indicates where this resource is invoked.
	 * @param jpoName String representing the name of the JPO
	 * @param methodName String representing the name of the method in the indicated JPO.
	 */
	public static void callingJpoNow(String jpoName, String methodName) {

		if (dbgController_.getCurrentReportThreshold() >= DL_CALLING_JPO) {
			ProgLocInfo progInfo = retrieveCallLocInfo(true);
			writeLocationMsg(progInfo, RPT_MSG_CALLING_JPO + jpoName + "." + methodName);
		}

		// A JPO call adds an indent just as enter does, so it needs a matching exit after the call
		// returns.
		locMsgOffset_ += rptMsgIndentStr_;
	}






	/**
	 * Sets the PrintWriter to report out the reporting infrastructure in this
	 * class.  As with all other intended users of this utility class, this is to only be
	 * used when debugging level is set to some level higher than 0.
	 *
	 * @param objName String object that is name of the object represented by <code>newWriter</code>
	 * @param newWriter PrintWriter object being set to the internally-valued PrintWriter
	 */
	public static void setDebugWriter(PrintWriter newWriter, String objName) {
		enter();

				// A writer on System.out is only flushed, since closing it would close System.out
				// for the whole process.
				if ( (debugWriter_ != null) && (debugWriterObjName_ != null) && ! (debugWriterObjName_.equals(DBG_TO_SYS_NAME))) {
				    debugWriter_.close();	// flush and close the one that is being replaced
				} else {
					debugWriter_.flush();   // just flush
				}

				// now... switch to the new writer
			  debugWriter_ = newWriter;
				debugWriterObjName_ = objName;

	exit();

	}


	/**
	 * This sets the output location of the debugging message to "System.out", the "standard
	 * out" for the application in which this is being used.
	 */
	public static void setDebugWriterToSystem() {
		enter();

		// Closing is skipped for a System.out writer for the same reason. On first use
		// debugWriter_ is null and nothing is closed.
		if ( (debugWriter_ != null) &&
				! (debugWriterObjName_.equalsIgnoreCase(DBG_TO_SYS_NAME))) {
		    debugWriter_.close();	// close the writer being replaced
		}

		// create this PrintWriter and store it for subsequent use
		debugWriter_ = new PrintWriter(System.out, true);
		debugWriterObjName_ = DBG_TO_SYS_NAME;

		exit();
	}


	public static String getDebugWriterName() {
		return debugWriterObjName_;
	}

	/**
	 * Synchronized on the class so that location lines from concurrent callers are not
	 * interleaved. For example, file "Cls.java", line "42", method "meth ()", message "Entering"
	 * and a three-space indent give "   Entering  meth () in file: Cls.java at line #42". When the
	 * line number is "N/A", the class name is printed instead.
	 */
	private static synchronized void writeLocationMsg(ProgLocInfo progInfo, String msg) {
		if (debugWriter_ != null) {
			StringBuffer strBuffer = new StringBuffer();
			strBuffer = strBuffer.append(locMsgOffset_).append(msg);

			// append "method_name in file: "file_name"
			strBuffer.append("  " + progInfo.getMethodName() + " in file: " + progInfo.getFileName());

			// add "using line #"  or in class:"code_class
			strBuffer = strBuffer.append(progInfo.getLineNumber().equals("N/A") ? " in class: " + progInfo.getClassName() : " at line #" + progInfo.getLineNumber());
			strBuffer = strBuffer.append("");

			debugWriter_.println(strBuffer.toString());
		}
	}

	/**
	 * Finds the caller's frame by printing a fresh stack trace and parsing its text. It never
	 * returns null: a parse failure gives a placeholder whose file name is "(error in
	 * retrieveCallLocInfo)".
	 */
	private static ProgLocInfo retrieveCallLocInfo(boolean flgCollFuncts) {
		ProgLocInfo rtnProgInfo = null;

		String fName = "";
		String lNum = "";
		String cName = "";
		String mName = "";

		{
			Throwable thr = new Throwable();
			thr.fillInStackTrace();

			StringWriter sWriter = new StringWriter();
			PrintWriter pWriter = new PrintWriter(sWriter);

			thr.printStackTrace(pWriter);

			String strTrace = null;
			String strTraceRaw = sWriter.toString();
			strTrace = strTraceRaw;
			int idx2 = -2;
			int idx1 = -2;
			int idxt = -2;
			try {

				// trim the trace from the top up to the segment that contains "retrieveCallLocInfo"
				idx2 = strTrace.indexOf("retrieveCallLocInfo");
				// The trace starts with the throwable's own line, so a match always has a positive
				// index. One line below this frame is the MxDebug method that called here, and the
				// line after that is its caller.
				if (idx2 > 0) {
					// advance to the beginning of the
					// two lines of text that follow
					idx2 = strTrace.indexOf('\n', idx2) + 1;
					idx2 = strTrace.indexOf('\n', idx2) + 1;

				} else {
					// Fallback for when this method's name is absent from the trace. The first
					// matching MxDebug method name is taken, and only one line is skipped.
					for (int iterator=0; iterator < arryMethodsOfDebug_.length; iterator++) {
						idx2 = strTrace.indexOf(arryMethodsOfDebug_[iterator]);
						if (idx2 > 0)
							break;
					}

					// advance to the beginning of the
					// one line of text that follow
					idx2 = strTrace.indexOf('\n', idx2) + 1;
				}

				// trim trace to just this line
				idx1 = strTrace.indexOf('\n', idx2);		// no \n, no \r
				if (strTrace.charAt(idx1 - 1) == '\r')
					idx1--;
				strTrace = strTrace.substring(idx2, idx1);

				// find the index of the location up to which class and method names will be cited
				idx2 = strTrace.indexOf('(');

				// bound the location string inside of the parentheses
				lNum = strTrace.substring(idx2+1, strTrace.length() - 1);
				// Frames such as "(Native Method)" or "(Unknown Source)" have no colon. The line
				// number is then "N/A", and the file name is set only if a comma appears.
				idxt = lNum.indexOf(':');
				if (idxt < 0) {		// same as else
					idxt = lNum.indexOf(',');
					if (idxt > 0)		// account for the case where fName unavailable
						fName = lNum.substring(0, idxt);
					lNum = "N/A";
				} else {
					fName = lNum.substring(0, idxt);   // yields what may be the proper name
					lNum  = lNum.substring(idxt+1);	 // starts just beyond the colon
				}

				// Take the frame "\tat pkg.Cls.meth(Cls.java:42)". The method is the text between
				// the last dot before "(" and "(", giving "meth". The class is the text between
				// the preceding space and that dot, giving "pkg.Cls".
				idx1 = idx2;
				idx2 = strTrace.lastIndexOf('.', idx1);
				mName = strTrace.substring(idx2+1, idx1);

				idx1 = idx2;
				idx2 = strTrace.lastIndexOf(' ', idx1);
				cName = strTrace.substring(idx2+1, idx1);

				// if no file name, do a crude recovery of the class name

				if (fName == null) {
					idxt = strTrace.lastIndexOf('.', idx1 - 1);
					fName = "Perhaps " + strTrace.substring(idxt+1, idx1);
				}

				pWriter.close();
				try {
					sWriter.close();
				} catch (Exception excp) {
					// just try to do this...
				}
				rtnProgInfo = new ProgLocInfo(fName, lNum, cName, mName, flgCollFuncts);

			} catch (Exception excp) {
				// This diagnostic dump always goes to System.out, regardless of the debug writer.
				System.out.println("Indices: " + idx2 + "(s)  " + idx1 + "(e)  " + idxt + "(t)   \n" +
							 "\"" + strTrace + "\"" + "\n" +
							 "\"" + lNum + "\"" + "\n" +
							 "\"" + fName + "\"" + "\n" +
							 "\"" + mName + "\"" + "\n" +
							 "\"" + cName + "\"");
				System.out.println("\nRaw:\n" + strTraceRaw + "\n\n");

				excp.printStackTrace();
				// fallen through from an exception during the recovery...
				// formulate something that immitates the information from runtime environment
				rtnProgInfo = new ProgLocInfo("(error in retrieveCallLocInfo)", "", "", "", false);
			}

		} // local environment for parsing

		return rtnProgInfo;
	}

} // Debug class
