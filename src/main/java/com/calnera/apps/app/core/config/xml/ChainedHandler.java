/*
 * Base of the SAX handler tree: each handler maps an element name to one NodeHandler child, and
 * RootHandler looks children up here to decide who handles a nested element. attach sets the
 * child's parent before storing it, so a NodeHandler knows the handler it hangs under.
 */
package com.calnera.apps.app.core.config.xml;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that owns child handlers, one per element name. Children may
 * be attached and detached while parsing; a child attached to a handler is
 * used for the elements of its name directly inside that handler's element.
 */
public abstract class ChainedHandler extends DefaultHandler {

    private final Map<String, NodeHandler> children = new HashMap<String, NodeHandler>();

    /**
     * Attaches the given handler as the child for its element name; it
     * replaces a child of the same name.
     */
    public void attach(NodeHandler handler) {
        if (handler == null) {
            return;
        }
        handler.setParent(this);
        this.children.put(handler.getName(), handler);
    }

    /**
     * Detaches the given handler, if it is the child for its element name.
     */
    public void detach(NodeHandler handler) {
        if (handler == null) {
            return;
        }
        // Removes the entry only when this exact instance is registered, so detaching a handler
        // that a later attach replaced leaves the replacement in place.
        if (this.children.get(handler.getName()) == handler) {
            this.children.remove(handler.getName());
        }
    }

    /**
     * Returns the child handler for the given element name, or null.
     */
    protected NodeHandler getChild(String name) {
        return this.children.get(name);
    }
}
