package com.calnera.apps.app.core.validation.config;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>NamedValueHandler</code> is the behavior for any value element that
 * has a named referent.
 * 
 * 
 */
public class NamedValueHandler extends AbstractValueHandler {

    /**
     * Constructs an instance with default name.
     */
    public NamedValueHandler() {
        // The default element name is "property", as read inside <properties>.
        this("property");
    }

    /**
     * Constructs an instance with the given name.
     * 
     * @param name
     *            The element name.
     */
    public NamedValueHandler(String name) {
        super(name);
    }

    // Instance member
    private String name = null;

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {
        // The superclass builds the value before it is stored under the name.
        super.handleEndElement(uri, localName, qName);
        NamedValuesContainer container = (NamedValuesContainer) getParent();
        // The parent must implement NamedValuesContainer. A missing name attribute gives a null
        // key.
        container.putValue(this.name, getValue());
        this.name = null;
        setValue(null);
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        super.handleStartElement(uri, localName, qName, attributes);
        // The name is captured at start, because attributes are only available on start events.
        this.name = attributes.getValue("name");
    }

}
