/*
 * Gives a nested ActionsHandler the container its parsed actions are appended to.
 */
package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.ActionContainer;

@Deprecated
public interface ActionContainerHandler {

	public ActionContainer getActionContainer();
}
