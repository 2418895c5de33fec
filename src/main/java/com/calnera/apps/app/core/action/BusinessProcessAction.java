/*
 * Action whose execute returns a Response carrying status and messages.
 */
package com.calnera.apps.app.core.action;

public interface BusinessProcessAction extends Action<Response>  {

    Response execute();
}
