package com.calnera.apps.app.core.validation.config;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>CollectionValueHandler</code> is a special handler to build a
 * collection of values.
 * 
 * 
 */
public class CollectionValueHandler extends AbstractValueHandler {

    /**
     * Constructor.
     */
    public CollectionValueHandler() {
        super("value");
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {
        // The superclass builds the value from text or a nested element before it is read here.
        super.handleEndElement(uri, localName, qName);
        CollectionHandler pv = (CollectionHandler) getParent();
        // A <value> with neither text nor a nested element appends null.
        pv.appendValue(getValue());
        // Ready for next value
        setValue(null);
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        super.handleStartElement(uri, localName, qName, attributes);
    }

}
