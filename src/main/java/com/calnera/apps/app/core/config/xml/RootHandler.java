/*
 * Runs SAX dispatch over a tree of ChainedHandlers, keeping a stack with one entry per open
 * element. startElement resolves each element through the child map of the handler on top of the
 * stack, or of the root itself when the stack is empty. endElement pops the top and notifies it,
 * and characters reaches only a NodeHandler on top. A shared SKIP marker stands for any element
 * with no handler, so everything beneath it is ignored while the stack stays balanced.
 */
package com.calnera.apps.app.core.config.xml;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The content handler given to the parser. It follows the element nesting
 * and hands each element to the child handler attached for its name under
 * the handler of the enclosing element. Elements no handler is attached for
 * are skipped with all they contain.
 */
public abstract class RootHandler extends ChainedHandler {

    /** Handlers of the open elements; SKIP marks a skipped element. */
    private final Deque<ChainedHandler> open = new ArrayDeque<ChainedHandler>();
    /**
     * Has no children, so a lookup under it finds nothing; startElement also tests for it
     * directly.
     */
    private static final ChainedHandler SKIP = new ChainedHandler() {
    };

    private ChainedHandler current() {
        return this.open.isEmpty() ? this : this.open.peek();
    }

    @Override
    public void startDocument() throws SAXException {
        this.open.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        ChainedHandler owner = current();
        NodeHandler handler = null;
        if (owner != SKIP) {
            // Tries the local name first and the qualified name second, so a child registered as
            // "prop" matches the output of both namespace-aware and plain parsers.
            String name = (localName != null && localName.length() > 0) ? localName : qName;
            handler = owner.getChild(name);
            if (handler == null && qName != null) {
                handler = owner.getChild(qName);
            }
        }
        if (handler == null) {
            this.open.push(SKIP);
        } else {
            this.open.push(handler);
            handler.handleStartElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        ChainedHandler handler = this.open.isEmpty() ? SKIP : this.open.pop();
        if (handler instanceof NodeHandler) {
            ((NodeHandler) handler).handleEndElement(uri, localName, qName);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        ChainedHandler handler = current();
        if (handler instanceof NodeHandler) {
            handler.characters(ch, start, length);
        }
    }
}
