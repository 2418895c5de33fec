package com.calnera.apps.domain.threadpool;

/**
 * <code>Log</code> provides error logging.
 *
 */
public class Log {

	/**
	 * <code>error</code> method logs the exception in appropriate format.
	 *
	 * @param t
	 *            , A Throwable to log
	 */
	public static void error(Throwable t) {
		t.printStackTrace();
	}

	/**
	 * <code>error</code> method logs the error in appropriate format.
	 *
	 * @param message ,
	 *            A String message to display.
	 * @param t
	 *            , A Throwable to log
	 */
	public static void error(String message, Throwable t) {
		// The message goes to standard output, but the trace goes to standard error through
		// printStackTrace, so the two can interleave with other output.
		System.out.println(message);
		error(t);
	}

}
