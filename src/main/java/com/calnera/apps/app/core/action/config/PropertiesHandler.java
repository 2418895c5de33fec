/*
 * Collects the name and value entries gathered under a properties element. When that element ends,
 * it copies each entry into the PropertyContainer of the enclosing handler. Entries arrive through
 * addProperty, and the parent handler must implement PropertyContainerHandler.
 */
package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.PropertyContainer;
import com.calnera.apps.app.core.action.PropertyValue;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * PropertyContainer in operation or action configuration.
 */
@Deprecated
public class PropertiesHandler extends MapHandler {

	public PropertiesHandler() {
		super("properties", new PropertyHandler());
	}

	protected void handleEndElement(String uri, String localName, String qName) throws SAXException {
		PropertyContainer propertyContainer = ((PropertyContainerHandler) getParent()).getPropertyContainer();
	    for (Map.Entry<?, ?> entry : entries.entrySet()) {
	    	propertyContainer.setProperty((String) entry.getKey(), (PropertyValue) entry.getValue());
	    }
	}
	
	public void addProperty(String name, PropertyValue value) {
		addEntry(name, value);
	}
}
