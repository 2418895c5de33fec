package com.calnera.apps.configuration;

import com.calnera.apps.productline.ProductLineConstants;

import java.util.Map;

/**
 * RuleFactory is an extendable factory class used to create different types of rules.
 * Supports the following rules
 * - Marketing Preference
 * - BooleanCompatibility Rule
 * - Fixed Resource Rule
 * - Inclusion Rule
 *
 */

public class RuleFactory
{
    /**
     * This is the type constant to create a inclusion  exclusion rule
     */
    public static final String TYPE_INCLUSION_EXCLUSION = "Inclusion-Exclusion";


    /**
     * This is the constructor and is defined as package-private - so it cannot be
     * instantiated outside this package
     */
    RuleFactory()
    {
    }




    /**
     * Creates a instance of options rule.
     *
     * @return the newly create Rule, or null if the type is not supported
     */
    public static Rule createNewRule(Map requestMap) throws Exception
    {
        // This stays null when the type matches none of the constants below, and that null is what
        // the caller receives.
        Rule rule = null;
        // Extract the type of rule that needs to be created from the request map
    	String type = (String) requestMap.get("type");

         // The "type" entry must be present, because a missing entry makes this call throw
         // NullPointerException instead of returning null. Matching is exact and case-sensitive.
         if (type.equals(ProductLineConstants.TYPE_MARKETING_PREFERENCE))
         {
             rule = new MarketingPreference(requestMap);
         }
         if(type.equals(ProductLineConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE))
         {
        	 rule = new BooleanCompatibilityRule(requestMap);
           }

         else if(type.equals(ProductLineConstants.TYPE_FIXED_RESOURCE))
         {
        	 rule = new FixedResource(requestMap);
         }

         else if(type.equals(ConfigurationConstants.TYPE_INCLUSION_RULE))
         {
        	 rule = new InclusionRule(requestMap);
         }

        // Callers must check for null before using the rule.
        return rule;
    }

}
