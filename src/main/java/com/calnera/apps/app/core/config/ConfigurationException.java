/*
 * Unchecked exception for configuration errors, with or without a cause; ConfigFactory throws it
 * around the IOException when a settings file cannot be read.
 */
package com.calnera.apps.app.core.config;

/**
 * Raised when a configuration file of the suite is wrong or lacks an entry
 * that is asked for. Unchecked, so it may pass through the SAX callbacks.
 */
public class ConfigurationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
