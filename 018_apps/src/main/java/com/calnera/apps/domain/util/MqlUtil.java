/*
 * Runs MQL commands for a Context and returns their output with the final character removed,
 * raising FrameworkException on any failure. Overloads without positional arguments converge on
 * one private method. That method reuses an MQLCommand stored on the context and can run the
 * command as the super user through push/pop context commands. It can also wrap the command in
 * history off/on, and checks for multiple commands when an environment setting forbids them.
 * Overloads taking String varargs converge on a second private method, which builds a new
 * MQLCommand per call, passes positional parameters and uses ContextUtil.pushContext/popContext.
 * The environment setting is read once per class load under a lock and kept in static fields.
 */
package com.calnera.apps.domain.util;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.db.MQLCommand;

/**
 * This class is a wrapper around the MQL Command API.
 */
public final class MqlUtil {

	/**
	 * Context attribute key under which getMQL stores the reused MQLCommand.
	 */
	private static final String MQL_COMMAND = "mql-command";

	/**
	 * Becomes true after the first init call and is never reset, so the environment variable is
	 * read only once.
	 */
	private static boolean checkAllowMultiple = false;

	/**
	 * Defaults to true; only an environment value of "false" turns it off, which enables the
	 * multiple-command check.
	 */
	private static boolean allowMultiple = true;

	private static final Object lock = new Object();

	// private constructor
	private MqlUtil() {
	}


	/**
	 * This method returns the MQLCommand object associated with a Context
	 * 
	 * @param context
	 *            The eMatrix <code>Context</code> object
	 * @return MQLCommand an object used to query the database
	 */
	public static MQLCommand getMQL(Context context) {
		// The first call for a context creates and stores an MQLCommand, and later calls on the
		// same context get that same object back, so its results and errors are overwritten by
		// each command.
		MQLCommand mql = (MQLCommand) ContextUtil.getAttribute(context, MQL_COMMAND);
		if (mql == null) {
			mql = new MQLCommand();
			ContextUtil.setAttribute(context, MQL_COMMAND, mql);
		}
		return mql;
	}

	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param String
	 *            The command to be executed.
	 * @return String The results from the command.
	 * @throws FrameworkException
	 *             if the operation fails
	 * @see #mqlCommand(Context, String, boolean, boolean)
	 */
	public static String mqlCommand(Context context, String command) throws FrameworkException {
		// A call with only context and command resolves to this overload, not the varargs one,
		// because Java prefers non-varargs matches.
		return MqlUtil.mqlCommand(context, command, false);
	}

	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param MQLCommand
	 *            The MQL command object to use for this execution
	 * @param String
	 *            The command to be executed.
	 * @return String The results from the command.
	 * @throws FrameworkException
	 *             if the operation fails
	 * @see #mqlCommand(Context, String, boolean, boolean)
	 */
	public static String mqlCommand(Context context, MQLCommand mql, String command) throws FrameworkException {
		return MqlUtil.mqlCommand(context, mql, command, false);
	}

	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param String
	 *            The command to be executed.
	 * @param boolean push a super user context to perform the command.
	 * @return String The results from the command.
	 * @throws FrameworkException
	 *             if the operation fails
	 * @see #mqlCommand(Context, String, boolean, boolean)
	 */
	public static String mqlCommand(Context context, String command, boolean asSuperUser)
			throws FrameworkException {
		// Uses the MQLCommand cached on the context.
		return MqlUtil.mqlCommand(context, getMQL(context), command, asSuperUser);
	}

	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param MQLCommand
	 *            The MQL command object to use for this execution
	 * @param String
	 *            The command to be executed.
	 * @param boolean push a super user context to perform the command.
	 * @return String The results from the command.
	 * @throws FrameworkException
	 *             if the operation fails
	 * @see #mqlCommand(Context, String, boolean, boolean)
	 */
	public static String mqlCommand(Context context, MQLCommand mql, String command, boolean asSuperUser)
			throws FrameworkException {
		return MqlUtil.mqlCommand(context, mql, command, asSuperUser, false, false);
	}

	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param String
	 *            The command to be executed.
	 * @param boolean push a super user context to perform the command.
	 * @param boolean skip the check for multiple commands.
	 * @return String The results from the command.
	 * @throws FrameworkException
	 *             if the operation fails
	 * @see #mqlCommand(Context, String, boolean, boolean)
	 */
	public static String mqlCommand(Context context, String command, boolean asSuperUser,
			boolean bypassExceptions) throws FrameworkException {
		// The bypassExceptions flag is passed as skipCheck, so true skips the multiple-command
		// check.
		return MqlUtil.mqlCommand(context, getMQL(context), command, asSuperUser, bypassExceptions, false);
	}

	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param boolean history off command processing.
	 * @param String
	 *            The command to be executed.
	 * @param boolean push a super user context to perform the command.
	 * @return String The results from the command.
	 * @throws FrameworkException
	 *             if the operation fails
	 * @see #mqlCommand(Context, String, boolean, boolean)
	 */
	public static String mqlCommand(Context context, boolean historyOff, String command, boolean asSuperUser)
			throws FrameworkException {
		// historyOff is the last argument of the private method, after asSuperUser and skipCheck,
		// so the order differs from this signature.
		return MqlUtil.mqlCommand(context, getMQL(context), command, asSuperUser, false, historyOff);
	}

	/**
	 * Runs on every command but does work only on the first call; the lock keeps two first callers
	 * from both reading the environment.
	 */
	private static void init(Context context) throws Exception {
		synchronized (lock) {
			if (!checkAllowMultiple) {
				String env = Environment.getValue(context, "MX_ALLOW_MULTIPLE_MQL_COMMAND_EXECUTION");
				// Only a case-insensitive "false" disables multiple commands; an unset variable or
				// any other value leaves them allowed.
				if (env != null && "false".equalsIgnoreCase(env)) {
					allowMultiple = false;
				}
				checkAllowMultiple = true;
			}
		}
	}

	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param MQLCommand
	 *            the object used to query the database
	 * @param String
	 *            The command to be executed.
	 * @param boolean push a super user context to perform the command.
	 * @param boolean skip the check for multiple commands.
	 * @param boolean history off command processing.
	 * @return String The results from the command.
	 * @throws FrameworkException
	 *             if the operation fails
	 * @see #mqlCommand(Context, String, boolean, boolean)
	 */
	private static String mqlCommand(Context context, MQLCommand mql, String command, boolean asSuperUser,
			boolean skipCheck, boolean historyOff) throws FrameworkException {
		String results = null;
		boolean pushedContext = false;
		try {
            // init must come first so that allowMultiple reflects the environment before the check
            // below.
            init(context);
			// if multiple commands are not allowed, check and throw an exception.
			if (!skipCheck && !allowMultiple) {
				// The check runs on the command as given, before the history off/on wrapping below
				// adds more statements.
				MQLCommand.parseMQLCommand(context, command);
			}
			if (mql == null) {
				mql = new MQLCommand();
			}

			// Super-user mode issues a push context command with the super user's name and
			// password through the same MQLCommand. pushedContext is set only after that succeeds,
			// so the finally block pops only what was pushed.
			if (asSuperUser) {
				StringBuffer pushContext = new StringBuffer(200);
				pushContext.append("push context person \"");
				pushContext.append(ContextUtil.getSuperUserName(context));
				pushContext.append("\" password \"");
				pushContext.append(ContextUtil.getSuperUserPassword(context));
				pushContext.append("\";");
				if (!mql.executeCommand(context, pushContext.toString(), true)) {
					throw new FrameworkException(mql.getError());
				}
				pushedContext = true;
			}
			// The command is wrapped as "history off;<command>;history on;". For example, "modify
			// bus X" becomes "history off;modify bus X;history on;".
			if (historyOff) {
				StringBuffer pushContext = new StringBuffer(200);
				pushContext.append("history off;");
				pushContext.append(command);
				pushContext.append(";history on;");
				command = pushContext.toString();
			}
			boolean queryResults = false;
			queryResults = mql.executeCommand(context, command, true);
			// register failure
			if (queryResults == false) {
				// get the error message
				String error = mql.getError();
				// The last character of the error text is dropped when present. A
				// FrameworkException thrown here is caught by the catch below and wrapped again.
				int size = error.length();
				if (size > 0) {
					// remove the last '\n'
					error = error.substring(0, size - 1);
				}
				throw new FrameworkException(error);
			}
			results = mql.getResult();
			// Drops the last character of the output, so "abc\n" is returned as "abc" and an empty
			// result stays empty.
			int size = results.length();
			if (size > 0) {
				// remove the last '\n'
				results = results.substring(0, size - 1);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new FrameworkException(ex);
		} finally {
			// The pop runs on success and failure alike; a failed pop is only printed, so it never
			// hides the command's own result or exception.
			if (pushedContext) {
				try {
					mql.executeCommand(context, "pop context;", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return results;
	}

	
	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param String
	 *            The command to be executed.
	 * @param String[] Positional
	 *            Parameters passed to the command
	 * @return String The results from the command.
	 * @throws FrameworkException
	 */
	public static String mqlCommand(Context context, String command, String... args) throws FrameworkException {
		// Only calls that supply extra String arguments reach the varargs overloads; push defaults
		// to false.
		return mqlCommand(context, command, false, args);
	}
	
	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param String
	 *            The command to be executed.
	 * @param boolean
	 *            If true, push the session context at the beginning and pop the
	 *            session context at the end of this command execution
	 * @param String[] Positional
	 *            Parameters passed to the command
	 * @return String The results from the command.
	 * @throws FrameworkException
	 */
	public static String mqlCommand(Context context, String command, boolean push, String... args) throws FrameworkException {
		// Chooses the overload whose second parameter is the history flag, set to false here.
		return mqlCommand(context, false, command, push, args);
	}
	
	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param boolean
	 * 			  Set to true when history off mode is required
	 * @param String
	 *            The command to be executed.
	 * @param boolean
	 *            If true, push the session context at the beginning and pop the
	 *            session context at the end of this command execution
	 * @param String[] Positional
	 *            Parameters passed to the command
	 * @return String The results from the command.
	 * @throws FrameworkException
	 */
	public static String mqlCommand(Context context, boolean noHistory, String command, boolean push, String... args) throws FrameworkException {
		// The private method takes its flags as push, noHistory, noTrace, so they are reordered
		// here and noTrace is false.
		return mqlCommand(context, command, push, noHistory, false, args);
	}
	
	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param boolean
	 * 			  Set to true when history off mode is required
	 * @param boolean
	 * 			  Set to true when trace off mode is required
	 * @param String
	 *            The command to be executed.
	 * @param boolean
	 *            If true, push the session context at the beginning and pop the
	 *            session context at the end of this command execution
	 * @param String[] Positional
	 *            Parameters passed to the command
	 * @return String The results from the command.
	 * @throws FrameworkException
	 */
	public static String mqlCommand(Context context, boolean noHistory, boolean noTrace, String command, boolean push, String... args) throws FrameworkException {
		// Passes all three flags through in the private method's order.
		return mqlCommand(context, command, push, noHistory, noTrace, args);
	}
	
	/**
	 * This method executes a command in the database. The successful results of
	 * the command are returned and any error messages are raised as exceptions.
	 * 
	 * @param Context
	 *            The eMatrix <code>Context</code> object
	 * @param String
	 *            The command to be executed.
	 * @param boolean
	 *            If true, push the session context at the beginning and pop the
	 *            session context at the end of this command execution
	 * @param boolean
	 * 			  Set to true when history off mode is required
	 * @param boolean
	 * 			  Set to true when trace off mode is required
	 * @param String[] Positional
	 *            Parameters passed to the command
	 * @return String The results from the command.
	 * @throws FrameworkException
	 */
	private static String mqlCommand(Context context, String command, boolean push, boolean noHistory, boolean noTrace, String... args) throws FrameworkException {
		String results = null;
		Boolean QUERY_RESULTS_ERROR = null;
		boolean pushedContext = false;
		
		try {
			// A fresh MQLCommand is made on each call, so this path shares no state with the
			// MQLCommand cached on the context.
			MQLCommand mql = new MQLCommand();
			if (push) {
				// pushedContext is set right after the push, so the finally block pops exactly
				// once for each push that returned.
				ContextUtil.pushContext(context);
				pushedContext = true;  
			}
			QUERY_RESULTS_ERROR = false;
			// The noHistory and noTrace flags and the positional arguments are handed to
			// executeCommand, so this method does no wrapping of its own.
			boolean queryResults = mql.executeCommand(context, noHistory, noTrace, command, args);
			// register failure
			if (queryResults == QUERY_RESULTS_ERROR) {
				// get the error message
				String error = mql.getError();
				// The Boolean is unboxed for the comparison above, so failure means executeCommand
				// returned false. As in the other path, the last character of the error is dropped
				// and the FrameworkException is wrapped again by the catch below.
				int size = error.length();
				if (size > 0) {
					// remove the last '\n'
					error = error.substring(0, size - 1);
				}
				throw new FrameworkException(error);
			}
			results = mql.getResult();
			// Strips the final character of non-empty output, the same as the non-varargs path.
			int size = results.length();
			if (size > 0) {
				// remove the last '\n'
				results = results.substring(0, size - 1);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new FrameworkException(ex);
		}
		finally {
			if (pushedContext) {
				// Restores the caller's context after both success and failure, but only if this
				// call pushed one.
				ContextUtil.popContext(context);
			}
		}
		return results;
	}
}
