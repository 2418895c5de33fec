package com.calnera.apps.app.util;

/**
 * Facade over com.calnera.apps.app.core.util.LogUtil. Every method forwards its arguments
 * unchanged, so level filtering and output are decided there.
 */
public final class LogUtil
{
    private LogUtil() { }

    /**
     * Logs an <code>ERROR</code> message with the
     * source object of the error.
     *
     * @param sender
     * @param msg
     */
    
    public static void error(String sender, String msg)
    {
        // The fully qualified name is required. An unqualified LogUtil would resolve to this class
        // and recurse until stack overflow.
        com.calnera.apps.app.core.util.LogUtil.error(sender, msg);
    }
    
    /**
     * Logs an <code>ERROR</code> message with
     * the source object of the error and
     * the associated <code>Throwable</code> object.
     *
     * @param sender
     * @param msg
     * @param t
     */
    
    public static void error(String sender, String msg, Throwable t)
    {
        // The Throwable is passed through so the core logger can record its stack trace.
        com.calnera.apps.app.core.util.LogUtil.error(sender, msg, t);
    }
    
    /**
     * Logs an <code>INFO</code> message with the
     * source object of the info message.
     *
     * @param sender
     * @param msg
     */
    
    public static void info(String sender, String msg)
    {
        // Same forwarding rule as the error methods. Keep the qualified name.
        com.calnera.apps.app.core.util.LogUtil.info(sender, msg);
    }
    
    /**
     * Logs an <code>INFO</code> message with
     * the source object of the info message and
     * the associated <code>Throwable</code> object.
     *
     * @param sender
     * @param msg
     * @param t
     */
    
    public static void info(String sender, String msg, Throwable t)
    {
        com.calnera.apps.app.core.util.LogUtil.info(sender, msg, t);
    }
    
    /**
     * Logs an <code>DEBUG</code> message with the
     * source object of the debug message.
     *
     * @param sender
     * @param msg
     */
    
    public static void debug(String sender, String msg)
    {
        com.calnera.apps.app.core.util.LogUtil.debug(sender, msg);
    }
    
    /**
     * Logs an <code>DEBUG</code> message with
     * the source object of the debug message and
     * the associated <code>Throwable</code> object.
     *
     * @param sender
     * @param msg
     * @param t
     */
    
    public static void debug(String sender, String msg, Throwable t)
    {
        com.calnera.apps.app.core.util.LogUtil.debug(sender, msg, t);
    }
    
    /**
     * Logs a <code>FATAL</code> error message with
     * the source object of the error.
     *
     * @param sender
     * @param msg
     */
    
    public static void fatal(String sender, String msg)
    {
        com.calnera.apps.app.core.util.LogUtil.fatal(sender, msg);
    }
    
    /**
     * Logs an <code>FATAL</code> message with
     * the source object of the error and
     * the associated <code>Throwable</code> object.
     *
     * @param sender
     * @param msg
     * @param t
     */
    
    public static void fatal(String sender, String msg, Throwable t)
    {
        com.calnera.apps.app.core.util.LogUtil.fatal(sender, msg, t);
    }
}
