package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.SimpleRuleExecutor;
import com.calnera.apps.app.core.validation.Value;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>RuleHandler</code> is the behavior for the rule XML elements.
 * 
 *  
 */
public class RuleHandler extends NodeHandler {

    // Instance member
    private String id = null;
    private String className = null;
    private MessageProvider message = null;
    private Map<String, Value> properties = null;

    /**
     * Constructs an instance.
     */
    public RuleHandler() {
        super("rule");
        // A rule may contain <properties> and a <message> used as its error message.
        attach(new PropertiesHandler());
        attach(new MessageHandler());
    }

    /**
     * Assigns the given error message to an internal property.
     * 
     * @param message
     *            The error message.
     */
    public void setErrorMessage(MessageProvider message) {
        // A second direct <message> replaces the first.
        this.message = message;
    }

    /**
     * Assigns the given properties collection to an internal property.
     * 
     * @param props
     *            The properties.
     */
    public void setProperties(Map<String, Value> props) {
        this.properties = props;
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {

        // Either the id or the class name is null when its attribute is missing.
        SimpleRuleExecutor sr = new SimpleRuleExecutor(this.id, this.className);
        sr.setErrorMessageProvider(this.message);
        // Properties are set only when a <properties> element appeared inside this rule.
        if (this.properties != null) {
            sr.setProperties(this.properties);
        }
        RulesHandler parent = (RulesHandler) getParent();
        parent.appendRule(sr);
        // One handler instance serves every <rule>, so all fields are reset for the next one.
        this.id = null;
        this.className = null;
        this.message = null;
        this.properties = null;
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        this.id = attributes.getValue("id");
        // The class name comes from the "object" attribute.
        this.className = attributes.getValue("object");
    }

}
