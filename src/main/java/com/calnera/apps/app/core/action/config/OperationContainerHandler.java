/*
 * Gives a nested OperationsHandler its target container; null means skip.
 */
package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.OperationContainer;

@Deprecated
public interface OperationContainerHandler {

	public OperationContainer getOperationContainer();
}
