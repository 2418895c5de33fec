package com.calnera.apps.app.core.action;

/**
 * This interface is for a generic container which will get properties. 
 * This property is deprecated
 *
 */
@Deprecated
public interface PropertyContainer {
	/**
	 * In ObjectContainer and SimpleActionExecutor a repeated name replaces the earlier value.
	 */
	public void setProperty(String name, PropertyValue newProperty);
}
