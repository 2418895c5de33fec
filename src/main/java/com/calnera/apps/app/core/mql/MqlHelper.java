/*
 * Static helpers that run commands against the current RunningState context through MqlUtil, each
 * rethrowing a domain FrameworkException as the app-core FrameworkException. The trigger and
 * verbose switches always run as superuser. isObjectRecentlyModified goes through
 * EvalExpressionCommand and so uses the current user's superuser flag.
 */
package com.calnera.apps.app.core.mql;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

/**
 * Utility class to run various MQL commands
 */
public final class MqlHelper {
    private MqlHelper() {
    }


    public static void mqlNotice(String message) {
        try {
            // The message is passed to MqlUtil as the $1 argument rather than being joined into
            // the command text.
            if (message.indexOf('\'') < 0) {
                MqlUtil.mqlCommand(RunningState.getContext(), "notice $1", new String[] { message });
            } else {
                MqlUtil.mqlCommand(RunningState.getContext(), "notice $1", new String[] { message });
            }
        } catch (FrameworkException ex) {
            throw new com.calnera.apps.app.core.FrameworkException(ex);
        }
    }   
    
    public static void mqlError(String message) {
        try {
            if (message.indexOf('\'') < 0) {
                MqlUtil.mqlCommand(RunningState.getContext(), "error $1", new String[] { message });
            } else {
                MqlUtil.mqlCommand(RunningState.getContext(), "error $1", new String[] { message });
            }
        } catch (FrameworkException ex) {
            throw new com.calnera.apps.app.core.FrameworkException(ex);
        }
    }   

    
    /**
     * The command text is sent as given, and isSuperUser is passed straight to MqlUtil.
     */
    public static void mqlCommand(String command, boolean isSuperUser) {
        try {
            MqlUtil.mqlCommand(RunningState.getContext(), command, isSuperUser);
        } catch (FrameworkException ex){
            throw new com.calnera.apps.app.core.FrameworkException(ex);
        }
    }

    public static void triggerOn() {
        mqlCommand("trigger on", true);
    }

    public static void triggerOff() {
        mqlCommand("trigger off", true);
    }

    public static void verboseOn() {
        mqlCommand("verbose on", true);
    }

    public static void verboseOff() {
        mqlCommand("verbose off", true);
    }
	/**
	 * Identifies given object is recently modified. Object modified within 14
	 * minutes considered as recently modified.
	 * 
	 * @param objectUniqueOID
	 * @return true if recently modified else false
	 */
 public static boolean isObjectRecentlyModified(final String objectUniqueOID) {
        boolean isRecentlyModified = false;

        EvalExpressionCommand evalExpressionCommand = new EvalExpressionCommand("modified > MX_CURRENT_TIME - 840", objectUniqueOID);
        String result = evalExpressionCommand.execute();

        // Boolean.parseBoolean yields true only for "true" in any letter case, so any other output
        // counts as not modified; a null result also leaves false.
        if (result != null) {
            isRecentlyModified = Boolean.parseBoolean(result);
        }

        return isRecentlyModified;
    }
}
