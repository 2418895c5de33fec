/*
 * Base for handlers bound to one element name. The name is the key in the parent's child map, and
 * only ChainedHandler.attach sets the parent, through the package-private setter. Subclasses get
 * start and end callbacks from RootHandler and may attach children of their own to take nested
 * elements.
 */
package com.calnera.apps.app.core.config.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A handler for one element name. The root handler calls
 * {@link #handleStartElement} and {@link #handleEndElement} for each element
 * of that name met directly inside the parent's element, and passes it the
 * element's text through {@link #characters}.
 */
public abstract class NodeHandler extends ChainedHandler {

    private final String name;
    private ChainedHandler parent = null;

    public NodeHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public ChainedHandler getParent() {
        return this.parent;
    }

    void setParent(ChainedHandler parent) {
        this.parent = parent;
    }

    protected abstract void handleStartElement(String uri, String localName, String qName, Attributes atts);

    protected abstract void handleEndElement(String uri, String localName, String qName) throws SAXException;
}
