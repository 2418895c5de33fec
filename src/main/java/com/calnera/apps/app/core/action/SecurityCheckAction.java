/*
 * Action whose execute returns a Boolean security check result.
 */
package com.calnera.apps.app.core.action;

public interface SecurityCheckAction extends Action<Boolean> {
    
    public Boolean execute();
}
