/*
 * Adds one RuleParameterProvider to the enclosing ParametersHandler for each ruleParam element; no
 * attributes or text of the element are read, so the start event does nothing and all work happens
 * at the end event.
 */
package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.validation.RuleParameterProvider;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>RuleParamHandler</code> handles the rule parameter XML element.
 * 
 * 
 */
public class RuleParamHandler extends NodeHandler {

    /**
     * Constructor.
     */
    public RuleParamHandler() {
        super("ruleParam");
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {

        RuleParameterProvider rp = new RuleParameterProvider();
        ParametersHandler parent = (ParametersHandler) getParent();
        parent.appendParameter(rp);
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
    }

}
