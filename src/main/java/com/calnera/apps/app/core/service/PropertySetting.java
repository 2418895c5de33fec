/*
 * Abstract base for one named task property; each subclass decides in set how the value is applied
 * to the given object.
 */
package com.calnera.apps.app.core.service;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * One configured property of a task: its name, and how the value is set on the task object.
 */
public abstract class PropertySetting {
	private String name = null;

	public PropertySetting() {}

	public PropertySetting(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets the property on the given object.
	 */
	public abstract void set(Object obj);
}
