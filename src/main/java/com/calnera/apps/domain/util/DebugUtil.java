/*
 * Static-only logging helper: the private constructor prevents instances, and every overload
 * checks the FINE level before building or writing the message.
 */
package com.calnera.apps.domain.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug trace used across the domain code. The parts of a message are joined as given and written
 * to the logger of this class at level FINE, so nothing is built or printed unless that level is
 * enabled in the logging configuration.
 */
public final class DebugUtil
{
    private static final Logger LOGGER = Logger.getLogger(DebugUtil.class.getName());

    private DebugUtil()
    {
    }

    public static void debug(String message)
    {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(message);
        }
    }

    public static void debug(String message, Object detail)
    {
        if (LOGGER.isLoggable(Level.FINE)) {
            // Checking the level first means the concatenation, and any toString call on detail,
            // runs only when FINE is on; a null detail is printed as null.
            LOGGER.fine(message + detail);
        }
    }

    public static void debug(String message, Object detail, Object trailer)
    {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(message + detail + trailer);
        }
    }
}
