package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.validation.RuleExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>ValidationsHandler</code> is the behavior for the
 * <code>validations</code> XML element.
 * 
 *  
 */
public class ValidationsHandler extends NodeHandler {

    // Instance member
    private Map<String, Collection<RuleExecutor>> validations = null;

    /**
     * Default constructor.
     */
    public ValidationsHandler() {
        super("validations");
        attach(new ValidationHandler());
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {

        // The parent must be the ValidationConfigurator.
        ValidationConfigurator vh = (ValidationConfigurator) getParent();
        vh.setValidation(this.validations);
        this.validations = null;
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        // A new map per element, so a second <validations> element replaces the first in the
        // configurator.
        this.validations = new HashMap<>();
    }

    /**
     * Assigns the given validation for the given name.
     * 
     * @param name
     *            The validation name.
     * @param coll
     *            The collection of rules for this validation.
     */
    public void putValidation(String name, Collection<RuleExecutor> coll) {
        // Valid only while <validations> is open. A duplicate name keeps the last rules.
        this.validations.put(name, coll);
    }

}
