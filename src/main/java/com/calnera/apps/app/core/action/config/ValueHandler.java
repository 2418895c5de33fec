/*
 * Handles one value element inside a property definition. On start it attaches object and map
 * child handlers so either nested form can be parsed. On end it detaches them and passes the
 * resulting PropertyValue up to the enclosing ValuesHandler.
 */
package com.calnera.apps.app.core.action.config;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Singular value definition in property definition.
 */
@Deprecated
public class ValueHandler extends AbstractValueHandler {
	private ObjectHandler objectHandler = null;
	private MapHandler mapHandler = null;
	
	public ValueHandler() {
        super("value");
    }
	
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        super.handleStartElement(uri, localName, qName, attributes);

        // Each start element attaches a new pair of child handlers instead of reusing the pair
        // from a previous value.
        objectHandler = new ObjectHandler();
        attach(objectHandler);

        mapHandler = new MapHandler();
        attach(mapHandler);
    }

    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {
        super.handleEndElement(uri, localName, qName);

        if (objectHandler != null) {
        	detach(objectHandler);
        }
        
        if (mapHandler != null) {
        	detach(mapHandler);
        }

        ((ValuesHandler) getParent()).addValue(getPropertyValue());
    }
}
