/*
 * Collects the parameter providers declared inside a parameters element and hands them to the
 * enclosing MessageHandler as one list. Child handlers for schema entities, values, rule
 * parameters and nested messages each call appendParameter when their element ends, so the list
 * keeps document order. The list is created on start and dropped after the end event, so
 * appendParameter is valid only between them.
 */
package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.text.AdminObjectName;
import com.calnera.apps.app.core.validation.ParameterProvider;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>ParametersHandler</code> handles all the elements that can be used
 * as parameters.
 *  
 */
public class ParametersHandler extends NodeHandler {

    // Instance members
    private List<ParameterProvider> params = null;
    private MessageHandler messageHandler = null;

    /**
     * Default constructor.
     */
    public ParametersHandler() {
        super("parameters");
        attach(new AdminObjectHandler(AdminObjectName.Type.TYPE));
        attach(new AdminObjectHandler(AdminObjectName.Type.ATTRIBUTE));
        attach(new AdminObjectHandler(AdminObjectName.Type.POLICY));
        attach(new AdminObjectHandler(AdminObjectName.Type.FORMAT));
        attach(new AdminObjectHandler(AdminObjectName.Type.RELATIONSHIP));
        attach(new ValueHandler());
        attach(new RuleParamHandler());
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {
        MessageHandler messageHandler = (MessageHandler) getParent();
        messageHandler.appendParameters(this.params);
        this.params = null;
        detach(this.messageHandler);
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        this.params = new ArrayList<>();
        // The nested MessageHandler is created on first use rather than in the constructor,
        // because MessageHandler's constructor itself builds a ParametersHandler and eager
        // creation would recurse without end.
        if (this.messageHandler == null) {
            this.messageHandler = new MessageHandler();
        }
        attach(this.messageHandler);
    }

    /**
     * Appends the given parameter provider to the internal collection.
     * 
     * @param p
     *            The parameter provider.
     */
    public void appendParameter(ParameterProvider p) {
        this.params.add(p);
    }

}
