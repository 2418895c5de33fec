/*
 * Receiver that collects action executors appended one at a time.
 */
package com.calnera.apps.app.core.action;

@Deprecated
public interface ActionContainer {
	public void appendAction(ActionExecutor action);

}
