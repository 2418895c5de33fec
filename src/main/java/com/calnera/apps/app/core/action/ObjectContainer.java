package com.calnera.apps.app.core.action;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents an object, that is with properties and meaningful 
 * class name.
 * This property is deprecated as the check of those objects are externalized.
 * Never introduce of new use of this class.
 *
 */
@Deprecated
public class ObjectContainer implements PropertyContainer {
	
	private Map<String,PropertyValue> properties = null;
	
	private String className = null;
	
	public ObjectContainer() {
		properties = new HashMap<String, PropertyValue>();
	}

	/**
	 * A repeated name replaces the earlier value.
	 */
	public void setProperty(String name, PropertyValue newProperty) {
		properties.put(name, newProperty);
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	/**
	 * Returns the live map, so changes made through it alter this container.
	 */
	public Map<String,PropertyValue> getProperties() {
		return properties;
	}
	
	public String getClassName()  {
		return className;
	}
}
