package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.validation.RuleExecutor;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>ValidationHandler</code> is the behavior for the validation node in
 * the configuration file.
 *  
 */
public class ValidationHandler extends NodeHandler {

    // Instance fields
    private String name = null;
    /**
     * Null when the validation has no <rules> child.
     */
    private List<RuleExecutor> rules = null;

    /**
     * Default constructor.
     */
    public ValidationHandler() {
        super("validation");
        attach(new RulesHandler());
    }

    /**
     * Assigns the given list of rules to an internal property.
     * 
     * @param rules
     *            A list of <code>RuleExecutor</code>.
     */
    public void setRules(List<RuleExecutor> rules) {
        this.rules = rules;
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {
        ValidationsHandler parent = (ValidationsHandler) getParent();
        // A validation without <rules> is stored with null rules. A duplicate name replaces the
        // earlier validation.
        parent.putValidation(this.name, this.rules);
        this.name = null;
        this.rules = null;
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        // The name is null when the attribute is missing.
        this.name = attributes.getValue("name");

    }
}
