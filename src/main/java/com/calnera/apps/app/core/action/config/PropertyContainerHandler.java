package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.PropertyContainer;

/**
 * Provide services to manipulate the PropertyContainer.
 */
@Deprecated
public interface PropertyContainerHandler {

	/**
	 * get the PropertyContainer.
	 * 
	 * @return the PropertyContainer.
	 */
	PropertyContainer getPropertyContainer();
}
