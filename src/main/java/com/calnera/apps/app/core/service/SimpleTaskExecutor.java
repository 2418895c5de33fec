/*
 * TaskExecutor whose settings come from XML. The object attribute names the class to run, and each
 * property element inside properties becomes a PropertySetting applied to that class's new
 * instance. Both values stay null until the unmarshaller sets them.
 */
package com.calnera.apps.app.core.service;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class SimpleTaskExecutor extends TaskExecutor {
	private Class executeClass = null;
	private PropertySetting[] settings = null; 
	
	@XmlElementWrapper(name = "properties")
	@XmlElement(name = "property")
	public void setPropertySettings(PropertySetting[] settings) {
		this.settings = settings;
	}

	@Override
	public PropertySetting[] getPropertySettings() {
		return this.settings;
	}

	@XmlAttribute(name = "object")
	public void setExecuteClass(Class cls) {
		this.executeClass = cls;
	}

	@Override
	public Class getExecuteClass() {
		return this.executeClass;
	}

}
