/*
 * Gathers the named values inside a properties element into a map and gives it to the enclosing
 * RuleHandler when the element ends. Each nested property element is handled by a
 * NamedValueHandler, which calls putValue with its name attribute and built value.
 */
package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.validation.Value;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>PropertiesHandler</code> is the behavior for the
 * <code>properties</code> element.
 * 
 * 
 */

public class PropertiesHandler extends NodeHandler implements com.calnera.apps.app.core.validation.config.NamedValuesContainer {

    // Instance member
    private Map<String, Value> properties = null;

    /**
     * Constructor.
     */
    public PropertiesHandler() {
        super("properties");
        attach(new NamedValueHandler());
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {

        RuleHandler parent = (RuleHandler) getParent();
        parent.setProperties(this.properties);
        this.properties = null;
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        this.properties = new HashMap<String, Value>();
    }

    @Override
    public void putValue(String key, Value value) {
        // A repeated name replaces the earlier value, since a HashMap keeps one value per key.
        this.properties.put(key, value);
    }

}
