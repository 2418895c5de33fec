package com.calnera.apps.domain.util;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * This is the public interface to MQL statements.
 */
public final class MqlUtil
{
    /**
     * Set once by init under lock. allowMultiple turns false only when
     * MX_ALLOW_MULTIPLE_MQL_COMMAND_EXECUTION reads "false" in any letter case; any other value,
     * or none, keeps it true.
     */
    private static boolean checkAllowMultiple = false;
    private static boolean allowMultiple = true;
    private static final Object lock = new Object();

    private MqlUtil()
    {
        /* Private constructor to enforce static class */
    }

    /**
     * Gets a new MQL command object.
     *
     * @deprecated - the MQL command object is NOT
     *               THREAD SAFE!  Use one of the "all-in-one" mql calls
     *               instead.
     *
     * @return A MQLCommand object
     */
    @Deprecated
    public static MQLCommand getMQL(Context context)
    {
        // Every call returns a new command object, so no two callers share one.
        return new MQLCommand();
    }

    /**
     * Executes a MQL command expressed as a string.
     *
     * @deprecated
     * @param context the matrix context
     * @param mql The MQL command string.
     * @return The result string of the MQL command execution.
     * @throws FrameworkException if the operation fails
     */
    @Deprecated
    public static String mqlCommand(Context context, String mql) throws FrameworkException
    {
        return mqlCommand(context, mql, false);
    }

    /**
     * Executes a MQL command expressed as a string in the context command of
     * the command object provided.
     * <p>
     * Warning: Use the all-in-one methods of this class instead; the methods
     * that have a MQLCommand object in their argument list are deprecated.
     * </p>
     *
     * @deprecated
     * @param command The command object to allow context sharing.
     * @param mql The MQL command string.
     * @return The result string of the MQL command execution.
     * @throws FrameworkException if the operation fails
     */
    @Deprecated
    public static String mqlCommand(Context context, MQLCommand command, String mql) throws FrameworkException
    {
        return mqlCommand(context, command, mql, false);
    }

    /**
     * Executes a MQL command expressed as a string.
     *
     * @deprecated
     * @param context the matrix context
     * @param mql The MQL command string.
     * @param pushContext A flag indicating if the global context should be
     *                    changed within the MQL command.
     * @return The result string of the MQL command execution.
     * @throws FrameworkException if the operation fails
     */
    @Deprecated
    public static String mqlCommand(Context context, String mql,
                boolean pushContext) throws FrameworkException
    {
        return mqlCommand(context, new MQLCommand(), mql, pushContext);
    }

    /**
     * Executes a MQL command expressed as a string in the context command of
     * the command object provided.
     * <p>
     * Warning: Use the all-in-one methods of this class instead; the methods
     * that have a MQLCommand object in their argument list are deprecated.
     * </p>
     *
     * @deprecated
     * @param context the matrix context
     * @param command The command object to allow context sharing.
     * @param mql The MQL command string.
     * @param pushContext A flag indicating if the global context should be
     *                    changed within the MQL command.
     * @return The result string of the MQL command execution.
     * @throws FrameworkException if the operation fails
     */
    @Deprecated
    public static String mqlCommand(Context context, MQLCommand command,
                String mql, boolean pushContext) throws FrameworkException
    {
        return mqlCommand(context, command, mql, pushContext, false, false);
    }


    /**
     * Passes the escape flag through with continueOnError false. This path takes no $ arguments.
     */
    public static String mqlCommand(Context context, String mql,
                boolean pushContext, boolean escape) throws FrameworkException
    {
        return mqlCommand(context, new MQLCommand(), mql, pushContext, escape, false);
    }

    public static String mqlCommand(Context context, boolean continueOnError,
            String mql,
            boolean pushContext) throws FrameworkException
    {
      // Passes continueOnError through with escape false. This path takes no $ arguments.
      return mqlCommand(context, new MQLCommand(), mql, pushContext, false, continueOnError);
    }

    private static void init(Context context) throws Exception{
        synchronized(lock){
            // checkAllowMultiple is set only after a successful read. If Environment.getValue
            // throws, the next call reads the variable again.
            if(!checkAllowMultiple){
                String allowMultipleStr = Environment.getValue(context,"MX_ALLOW_MULTIPLE_MQL_COMMAND_EXECUTION");
                if(allowMultipleStr != null && "false".equalsIgnoreCase(allowMultipleStr)){
                    allowMultiple = false;
                }
                checkAllowMultiple = true;
            }
        }
    }
    /**
     * Executes a MQL command expressed as a string in the context command of
     * the command object provided.
     *
     * @param context the matrix context
     * @param command The command object to allow context sharing; a new one
     *                is created if null.
     * @param mql The MQL command string.
     * @param pushContext A flag indicating if the global context should be
     *                    changed within the MQL command.
     * @param escape Flag indicating whether the command string contains escape characters.
     * @param continueOnError Flag indicating whether to stop on MQL error
     * @return The result string of the MQL command execution.
     * @throws FrameworkException if the operation fails
     */
    private static String mqlCommand(Context context, MQLCommand command,
                String mql, boolean pushContext, boolean escape, boolean continueOnError) throws FrameworkException
    {
        // When pushContext is set, the context is pushed before the command runs and popped in the
        // finally block below. A null command object is replaced by a new one.
        String result = null;
          boolean returnResult = true;
        boolean checkedOut = false;

        try
        {
            if(pushContext)
            {
                ContextUtil.pushContext(context);
                // Set only after pushContext returns, so a failed push is never followed by a pop.
                checkedOut = true;
            }
            if(command == null){
                command = new MQLCommand();
            }
            // send message to the matrix server
            returnResult = command.executeCommand(context, mql, escape, continueOnError, false);

            // handle the result message
            if (!returnResult)
            {
                result = command.getError();

                int length = result.length();

                // remove trailing EOL characters
                if (length > 0)
                {
                  // Removes exactly one trailing character, taken to be the line end; "abc\n"
                  // becomes "abc". An empty message stays empty.
                  result = result.substring(0, length - 1);
                }

                // This is thrown inside the try, so the catch below prints it and wraps it in a
                // second FrameworkException.
                throw new FrameworkException(result);
            }

            result = command.getResult();

            int length = result.length();
            // remove trailing EOL characters
            if(length > 0)
            {
                // Same single-character trim as for errors; an empty result stays empty.
                result = result.substring(0, length - 1);
            }
        }
          catch (Exception mex)
        {
            mex.printStackTrace();
            throw new FrameworkException(mex);
          }
          finally
        {
            // Runs on success and on every failure, restoring the context pushed above.
            if(checkedOut)
            {
                ContextUtil.popContext(context);
            }
        }
        return result;
    }

    /**
     * Executes a MQL command expressed as a string.
     *
     * @param context the matrix context
     * @param mql The MQL command string.
     * @param args The set of arguments to substitute into the MQL command
     * @return The result string of the MQL command execution.
     * @throws FrameworkException if the operation fails
     */
    public static String mqlCommand(Context context, String mql, String... args) throws FrameworkException
    {
        return mqlCommand(context, mql, false, args);
    }

    /**
     * Executes a MQL command expressed as a string.
     *
     * @param context the matrix context
     * @param mql The MQL command string.
     * @param args The set of arguments to substitute into the MQL command
     * @return The result string of the MQL command execution.
     * @throws FrameworkException if the operation fails
     */
    public static String mqlCommand(Context context, String mql, List<String> args) throws FrameworkException
    {
        // The list must be non-null. Element i becomes argument $(i+1).
        return mqlCommand(context, mql, false, args.toArray(new String[0]));
    }

    /**
     * Executes a MQL command expressed as a string.
     *
     * @param context the matrix context
     * @param mql The MQL command string.
     * @param pushContext A flag indicating if the global context should be
     *                    changed within the MQL command.
     * @param args The set of arguments to substitute into the MQL command
     * @return The result string of the MQL command execution.
     * @throws FrameworkException if the operation fails
     */
    public static String mqlCommand(Context context, String mql,
                boolean pushContext, String... args) throws FrameworkException
    {
        // Goes through the continueOnError-first overload, with that flag false.
        return mqlCommand(context, false, mql, pushContext, args);
    }

    /**
     * Executes a MQL command expressed as a string.
     *
     * @param context the matrix context
     * @param mql The MQL command string.
     * @param pushContext A flag indicating if the global context should be
     *                    changed within the MQL command.
     * @param args The set of arguments to substitute into the MQL command
     * @return The result string of the MQL command execution.
     * @throws FrameworkException if the operation fails
     */
    public static String mqlCommand(Context context, String mql,
                boolean pushContext, List<String> args) throws FrameworkException

    {
        return mqlCommand(context, false, mql, pushContext, args.toArray(new String[0]));
    }

    /**
     * Executes a given MQL <code>command</code> expressed as a string.
     *
     * @param context the matrix context
     * @param command String containing the MQL command string.
     * @return an unbuffered java.io.Reader object representing the raw (unprocessed) MQL result set for the <code>command</code>
     * @throws FrameworkException if the operation fails
     */
    public static Reader mqlCommandStream(Context context, String command) throws FrameworkException
    {
        try
        {
            return MQLCommand.runCommandStream(context, command);
        }
        catch(MatrixException e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Executes a given MQL <code>command</code> expressed as a string.
     *
     * @param context the matrix context
     * @param command String containing the MQL command string.
     * @param firstArg String containing the first replaceable parameter
     * @param otherArgs varargs String parameter
     * @return an unbuffered java.io.Reader object representing the raw (unprocessed) MQL result set for the <code>command</code>
     * @throws FrameworkException if the operation fails
     */
    public static Reader mqlCommandStream(Context context, String command, String firstArg, String... otherArgs) throws FrameworkException
    {
        try {
            List args = new ArrayList();
            // firstArg becomes $1, and otherArgs follow in order as $2, $3 and so on.
            args.add(firstArg);
            for (String arg : otherArgs) {
                args.add(arg);
            }
            return MQLCommand.runCommandStream(context, command, args);

        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Executes a MQL command expressed as a string.
     *
     * @param context the matrix context
     * @param continueOnError Flag passed as the first execution flag of the command
     * @param mql The MQL command string.
     * @param pushContext A flag indicating if the global context should be
     *                    changed within the MQL command.
     * @param args The set of arguments to substitute into the MQL
     *                      command
     * @return The result string of the command execution
     * @throws FrameworkException if error occurs
     */
    public static String mqlCommand(Context context, boolean continueOnError,
                String mql, boolean pushContext, String... args) throws FrameworkException
    {
        // Argument positions shift here: continueOnError is passed into the private method's
        // escape parameter, and that method's own continueOnError is always false on this path.
        // This is what the Javadoc calls the first execution flag.
        return mqlCommand(context, mql, pushContext, continueOnError, false, args);
    }

    /**
     * Executes a MQL command expressed as a string.
     *
     * @param context the matrix context
     * @param continueOnError Flag passed as the first execution flag of the command
     * @param mql The MQL command string.
     * @param pushContext A flag indicating if the global context should be
     *                    changed within the MQL command.
     * @param args The set of arguments to substitute into the MQL
     *                      command
     * @return The result string of the command execution
     * @throws FrameworkException if error occurs
     */
    public static String mqlCommand(Context context, boolean continueOnError,
                String mql, boolean pushContext, List<String> args) throws FrameworkException
    {
        return mqlCommand(context, continueOnError, mql, pushContext, args.toArray(new String[0]));
    }

    /**
     * Executes a MQL command expressed as a string with arguments
     * referenced as <code>$1</code>, <code>$2</code>, ... in the command.
     *
     * @param context the matrix context
     * @param escape Flag indicating whether the command string contains escape characters.
     * @param continueOnError Flag indicating whether to stop on MQL error
     * @param mql The MQL command string.
     * @param pushContext A flag indicating if the global context should be
     *                    changed within the MQL command.
     * @param args The set of arguments to substitute into the MQL
     *                      command
     * @return The result string of the command execution
     * @throws FrameworkException if error occurs
     */
    public static String mqlCommand(Context context, boolean escape,
    		boolean continueOnError, String mql, boolean pushContext, String... args) throws FrameworkException
    {
		  // Reorders the flags into the private method's order: pushContext, escape,
		  // continueOnError.
		  return mqlCommand(context, mql, pushContext, escape, continueOnError, args);
    }

    /**
     * Executes a MQL command expressed as a string with arguments
     * referenced as <code>$1</code>, <code>$2</code>, ... in the command.
     *
     * @param context the matrix context
     * @param mql The MQL command string.
     * @param pushContext A flag indicating if the global context should be
     *                    changed within the MQL command.
     * @param escape Flag indicating whether the command string contains escape characters.
     * @param continueOnError Flag indicating whether to stop on MQL error
     * @param args The set of arguments to substitute into the MQL
     *                      command
     * @return The result string of the command execution
     * @throws FrameworkException if error occurs
     */
    private static String mqlCommand(Context context, String mql,
                boolean pushContext, boolean escape, boolean continueOnError, String... args) throws FrameworkException
    {
        // Same flow as the command-object variant, but always on a new MQLCommand, with args
        // supplied for $1, $2 and so on in the command.
        String result = null;
        boolean checkedOut = false;

        MQLCommand command = null;
          try
        {
            command = new MQLCommand();
            boolean returnResult = true;
            if(pushContext)
            {
                ContextUtil.pushContext(context);
                // Set only after the push succeeds, so the finally block pops only what was
                // pushed.
                checkedOut = true;
            }
            // send message to the matrix server
            returnResult = command.executeCommand(context, escape, continueOnError, mql, args);

            // handle the result message
            if (!returnResult)
            {
                result = command.getError();
                int length = result.length();

                // remove trailing EOL characters
                if (length > 0)
                {
                  // Removes exactly one trailing character, taken to be the line end.
                  result = result.substring(0, length - 1);
                }

                // Caught by the catch below, printed and wrapped in a second FrameworkException.
                throw new FrameworkException(result);
            }

            result = command.getResult();

            int length = result.length();
            // remove trailing EOL characters
            if(length > 0)
            {
                result = result.substring(0, length - 1);
            }
        }
          catch (Exception mex)
        {
            mex.printStackTrace();
            throw new FrameworkException(mex);
          }
          finally
        {
            if(checkedOut)
            {
                ContextUtil.popContext(context);
            }
        }
        return result;
    }

}
