/*
 * Gathers the values of a values element into a list. When the element ends, it hands them to the
 * parent AbstractValueHandler as one PluralPropertyValue. Each nested value is supplied through
 * addValue by the attached ValueHandler.
 */
package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.PluralPropertyValue;
import com.calnera.apps.app.core.action.PropertyValue;
import com.calnera.apps.app.core.config.xml.NodeHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Plural value container.
 */
@Deprecated
public class ValuesHandler extends NodeHandler {
	private List<PropertyValue> values = null;
	
	public ValuesHandler() {
		super("values");
		attach(new ValueHandler());
	}
	
	protected void handleEndElement(String uri, String localName, String qName) throws SAXException {
        AbstractValueHandler parent = (AbstractValueHandler) getParent();
        parent.setPropertyValue(new PluralPropertyValue(values));
        // Cleared so that the next values start element creates a fresh list.
        values = null;
    }
	
	protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
		if (values == null) {
			values = new ArrayList<PropertyValue>();
		}
    }

    /**
     * handleStartElement must have run first, because values stays null until then.
     */
    public void addValue(PropertyValue value) {
    	values.add(value);
    }
}
