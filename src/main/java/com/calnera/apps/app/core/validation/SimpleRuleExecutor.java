/*
 * Runs one rule, given by class name, against an object. Each call creates a new rule instance,
 * sets its properties from evaluated Values, validates, and records the outcome in the result
 * under this executor's id. The class is loaded, and each Value's target type is fixed from the
 * rule's property type, on the first call only; later calls reuse both. A configured message
 * provider takes precedence over a rule that provides its own messages.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.PropertySetter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleRuleExecutor implements RuleExecutor {
    private String id = null;
    private String className = null;
    
    private MessageProvider errMessage = null;

    private Class ruleClass = null;
    
    private Map<String, Value> properties = null;
    private boolean hasInit = false;
    
    public SimpleRuleExecutor(String id, String className) {
        this.id = id;
        this.className = className;
        
        properties = new HashMap<String, Value>();
    }
    
    public void setProperties(Map<String, Value> properties) {
    	this.properties.putAll(properties);
    }

    public void setProperty(String key, Value value) {
    	properties.put(key, value);
    }

    public String getID() {
        return id;
    }
    
    public void setErrorMessageProvider(MessageProvider provider) {
    	errMessage = provider;
    }
    
    public MessageProvider getErrorMessageProvider() {
    	return errMessage;
    }

    public void runRule(Result result, Checkee theObject, Map<Checkee, List<Message>> messages) {
        try {
            // hasInit is set only after the first full pass, so if anything before that throws,
            // the next call retries the class load and the typing.
            if (!hasInit) {
                ruleClass = Class.forName(className);
            }

            // Each call gets a fresh rule instance, so property values set for one object do not
            // carry to the next. The class needs an accessible no-argument constructor, else
            // newInstance throws.
            Rule rule = (Rule)ruleClass.newInstance();
            PropertySetter setter = new PropertySetter(rule);
            
            if (!hasInit) {
            	// First run: resolve each value's target type from the rule's property
            	for (Map.Entry<String, Value> entry : properties.entrySet()) {
            		String propertyName = entry.getKey();
            		Value val = entry.getValue();
            		
            		val.setTargetType(setter.getPropertyType(propertyName));
            		setter.setProperty(propertyName, val.evaluate(result, theObject));
            	}

            	hasInit = true;
            } else {
            	for (Map.Entry<String, Value> entry : properties.entrySet()) {
            		setter.setProperty(entry.getKey(), entry.getValue().evaluate(result, theObject));
            	}
            }
            
           	MessageProvider realMessageProvider = errMessage;
           	if (realMessageProvider == null && (rule instanceof MessageProvider)) {
           		realMessageProvider = (MessageProvider)rule;
           	}
           	
           	boolean ruleResult = rule.validate(theObject);
           	// A message is attached only on failure; passing rules, and failing rules with no
           	// provider, record just the boolean. A SimpleMessageProvider is given the rule so that
           	// rule-aware parameters can read it.
           	if (!ruleResult && realMessageProvider != null) {
           		if (realMessageProvider instanceof SimpleMessageProvider) {
           			result.merge(getID(), ruleResult, ((SimpleMessageProvider)realMessageProvider).createMessage(rule, result, theObject));
           		} else {
           			result.merge(getID(), ruleResult, realMessageProvider.createMessage(result, theObject));
           		}
           	} else {
           		result.merge(getID(), ruleResult);
           	}
           	// Soft providers add per-object messages even when the rule passed; a null map skips
           	// this step.
           	if (messages != null && realMessageProvider instanceof SoftMessageProvider) {
           		messages.putAll(((SoftMessageProvider)realMessageProvider).createMessages(result, theObject));
           	}
        } catch (ClassNotFoundException cnfEx) {
           throw new FrameworkException(cnfEx);
        } catch (IllegalAccessException iaEx) {
           throw new FrameworkException(iaEx);
        } catch (InstantiationException iEx) {
           throw new FrameworkException(iEx);
        }
    }
}
