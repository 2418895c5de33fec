/*
 * Builds a SimpleMessageProvider from a message element and gives it to the handler that encloses
 * it. The start event reads the key and optional suite attributes, a nested parameters element
 * adds providers through appendParameters, and the end event passes the provider up as either a
 * parameter of an outer message or a rule's error message.
 */
package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.ChainedHandler;
import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.validation.ParameterProvider;
import com.calnera.apps.app.core.validation.SimpleMessageProvider;

import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>MessageHandler</code> class handles the message related XML
 * elements.
 * 
 * 
 */
public class MessageHandler extends NodeHandler {

    // Instance members
    private SimpleMessageProvider messageProvider = null;

    /**
     * Contructor.
     */
    public MessageHandler() {
        super("message");
        // Messages and parameters nest in each other; ParametersHandler creates its inner
        // MessageHandler only on first use, so this construction does not recurse.
        ParametersHandler c = new ParametersHandler();
        attach(c);
    }

    /**
     * Appends the given parameters to the current message provider.
     * 
     * @param params
     *            The parameter collection.
     */
    public void appendParameters(Collection<ParameterProvider> params) {
        this.messageProvider.appendParameterProviders(params);
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {

        ChainedHandler parent = (ChainedHandler) getParent();
        // Any parent other than ParametersHandler is cast to RuleHandler.
        if (parent instanceof ParametersHandler) {
            ((ParametersHandler) parent).appendParameter(this.messageProvider);
        } else {
            ((RuleHandler) parent).setErrorMessage(this.messageProvider);
        }
        this.messageProvider = null;
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        String _key = attributes.getValue("key");
        String _suite = attributes.getValue("suite");
        // An empty suite attribute is treated the same as a missing one.
        if (_suite != null && _suite.length() != 0) {
            this.messageProvider = new SimpleMessageProvider(_key, _suite);
        } else {
            this.messageProvider = new SimpleMessageProvider(_key);
        }
    }

}
