/*
 * A soft executor over rules passed in directly. The transformJPO switch is forced off. Each rule
 * becomes a SimpleRuleExecutor built from its class name, with the object id as key, so new
 * instances run rather than the ones passed.
 */
package com.calnera.apps.app.core.validation;

import java.util.ArrayList;
import java.util.Collection;

public class SimpleSoftValidationRulesExecutor extends SoftValidationRulesExecutor {
	protected Rule[] rules = null;
	
	public SimpleSoftValidationRulesExecutor(Rule... rulesArg) {
		super("", "");
		this.rules = rulesArg;
	}

	@Override
	protected boolean CheckValidationConfig() {
		return false;
	}

    @Override
    protected Collection<RuleExecutor> getRules(String id) {
    	Collection<RuleExecutor> rulesList = new ArrayList<RuleExecutor>();
    	for (Rule rule : rules) {
    		rulesList.add(new SimpleRuleExecutor(id, rule.getClass().getName()));
    	}
    	
    	return rulesList;
    }
}
