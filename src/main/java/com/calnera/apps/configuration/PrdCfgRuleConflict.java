/*
 * Pairs a rule with the feature option it conflicts with and builds the user-facing text for that
 * conflict: localized titles for conflict and auto-selection messages, an error message chosen by
 * rule type, the rule's complete expression, and the localized name of the rule's type. Localized
 * text comes from the "Configuration" resource bundle in the session's language. The constructor
 * stores both parts, and the methods only read them.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

public class PrdCfgRuleConflict
{

	/**
	 * Every method except the two title lookups calls into this rule, so a null rule makes those
	 * methods throw a NullPointerException.
	 */
	Rule _conflictingRule;
	/**
	 * Read only by getErrorMessage, and only for a MarketingPreference rule, where its name starts
	 * the message.
	 */
	IProductConfigurationFeature _conflictingOption;

	public PrdCfgRuleConflict(Rule conflictingRule, IProductConfigurationFeature conflictingOption)
	{
		_conflictingRule= conflictingRule;
		_conflictingOption = conflictingOption;
	}

	/**
	 * Method returns the conflict title message
	 * @param context  - The user's context
	 * @return - conflict title message
	 * @exception FrameworkException
	 */
	
	public String getTitleMessage(Context context) throws FrameworkException {
		
		String titleMessae = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Message.PrdCfgConflictTitleMessage",context.getSession().getLanguage());

		return titleMessae;
	}
	
	/**
	 * Method returns the auto selection title message
	 * @param context  - The user's context
	 * @return - auto selection title message
	 * @exception FrameworkException
	 */
	
	public String getAutoSelectTitleMessage(Context context) throws FrameworkException {
		
		String titleMessae = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Message.PrdCfgAutoSelectionTitleMessage",context.getSession().getLanguage());

		return titleMessae;
	}

	
	/**
	 * For a MarketingPreference rule the message is the option's name, a space, then the localized
	 * conflict text. Any other rule type, known or not, returns the rule's own error message.
	 */
	public String getErrorMessage(Context context) throws FrameworkException {

		String ruleErrorMsg = "";
		if(_conflictingRule.getRuleType().equals("BooleanCompatibilityRule"))
			ruleErrorMsg = _conflictingRule.getErrorMessage(context);
		else if(_conflictingRule.getRuleType().equals("MarketingPreference"))
			ruleErrorMsg = _conflictingOption.getName()+" "+EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Message.PrdCfgConflictMPRErrorMessage",context.getSession().getLanguage());
		else
			ruleErrorMsg = _conflictingRule.getErrorMessage(context);

		return ruleErrorMsg;
	}

	
	public String getRuleExpression(Context context) throws Exception {
		return _conflictingRule.getCompleteRuleExpression(context);
	}

	
	public String getI18ConflictRuleType(Context context) throws Exception {

		String localeLanguage = "",s1="";
		String ruleTypeStr = "";

		if(_conflictingRule.getRuleType().equals("BooleanCompatibilityRule")){

			// The type constant with spaces turned into underscores is the lookup key, so a name
			// like "A B" is looked up as "A_B". Each branch below builds its key the same way.
			ruleTypeStr = ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE.replace(' ','_');

			ruleTypeStr = ConfigurationUtil.geti18FrameworkString(context, ruleTypeStr);

		}else if(_conflictingRule.getRuleType().equals("MarketingPreference")){

			ruleTypeStr = ConfigurationConstants.TYPE_MARKETING_PREFERENCE.replace(' ','_');

			ruleTypeStr = ConfigurationUtil.geti18FrameworkString(context, ruleTypeStr);

		}else if(_conflictingRule.getRuleType().equals("InclusionRule")){

			ruleTypeStr = ConfigurationConstants.TYPE_INCLUSION_RULE.replace(' ','_');
			ruleTypeStr = ConfigurationUtil.geti18FrameworkString(context, ruleTypeStr);

		}else if(_conflictingRule.getRuleType().equals("FixedResourceRule")){

			ruleTypeStr = ConfigurationConstants.TYPE_FIXED_RESOURCE.replace(' ','_');

			ruleTypeStr = ConfigurationUtil.geti18FrameworkString(context, ruleTypeStr);

		}else if(_conflictingRule.getRuleType().equals("RuleExtension")){

			ruleTypeStr = ConfigurationConstants.TYPE_RULE_EXTENSION.replace(' ','_');

			ruleTypeStr = ConfigurationUtil.geti18FrameworkString(context, ruleTypeStr);
		}

		// A rule type matching none of the five names leaves the result as the empty string.
		return ruleTypeStr;
	}
}
