package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.validation.RuleExecutor;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>RulesHandler</code> handles all the rules.
 * 
 *  
 */
public class RulesHandler extends NodeHandler {

    // Instance member
    private List<RuleExecutor> rules;

    /**
     * Default constructor.
     */
    public RulesHandler() {
        super("rules");
        attach(new RuleHandler());
    }

    /**
     * Appends the given rule to the list of rules.
     * 
     * @param rule
     *            The rule.
     */
    public void appendRule(RuleExecutor rule) {

        // Valid only while <rules> is open. Rules keep document order, which is the order they run
        // in.
        this.rules.add(rule);
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {
        ValidationHandler parent = (ValidationHandler) getParent();
        // The parent must be a ValidationHandler.
        parent.setRules(this.rules);
        this.rules = null;
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        // A new list per element, so validations do not share rule lists.
        this.rules = new ArrayList<>();
    }

}
