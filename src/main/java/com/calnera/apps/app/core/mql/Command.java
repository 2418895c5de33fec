package com.calnera.apps.app.core.mql;

/**
 * Interface for all the Matrix Commands like print, list, create etc.
 * 
 * 
 */
public interface Command {
    /**
     * Executes the Command
     * 
     * @return the command output
     */
    CharSequence execute();
}
