package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.RootHandler;
import com.calnera.apps.app.core.validation.RuleExecutor;

import java.util.Collection;
import java.util.Map;

/**
 * The <code>ValidationConfigurator</code> is a container for rules belonging to
 * a certain module. Determined by the module name.
 * 
 * 
 */
public class ValidationConfigurator extends RootHandler {

    // Instance member
    private String module = null;
    /**
     * Null until </validations> is handled. It stays null if parsing failed before that point.
     */
    private Map<String, Collection<RuleExecutor>> validations = null;

    /**
     * Constructs an instance with the given module.
     * 
     * @param module
     *            The module name that determine the rules (e.g., "Product").
     */
    public ValidationConfigurator(String module) {
        this.module = module;
        // The root accepts only a <validations> element.
        attach(new ValidationsHandler());
    }

    /**
     * Returns the module name associated with this instance.
     * 
     * @return The module name associated with this instance.
     */
    public String getModule() {
        return this.module;
    }

    /**
     * Returns the collection of rules for the given validation name contained
     * in this instance. e.g., Given "commit" return all the rules for commit
     * contained in the "product" module.
     * 
     * @param validation
     *            The validation name (e.g., "onCreate", "release", "commit").
     * @return The collection of rules for the given validation name.
     */
    public Collection<RuleExecutor> getRules(String validation) {
        // Returns null for a validation name not present in the file.
        return this.validations.get(validation);
    }

    /**
     * Assigns the given collection of validations to internal data structure.
     * 
     * @param c
     *            A map of validations:
     * 
     *            <pre>
     * validation name (key)       ___ rules (values)
     *      |                     |
     * [commit] : [RuleExecutor1, RuleExecutor2,...]
     * </pre>
     */

    public void setValidation(Map<String, Collection<RuleExecutor>> c) {
        // Another <validations> element replaces the whole map.
        this.validations = c;
    }

}
