// Stand-in for the platform's rule builder of a configuration solver (com.lanvebex).
package com.lanvebex.vplm.config.appservices.interfaces;

/**
 * Declares calls that set a selection mode, declare feature options and create rules.
 */
public interface IConfigFTRRuleBuilder {
    void setSoftSingleSelectionTypeMode() throws Exception;

    void declareFeatureOptions(String featureId, String[] optionIds, String selectionType, String selectionCriteria) throws Exception;

    void createCompatibilityRule(String leftExpression, String rightExpression, String operator) throws Exception;

    void createMarketingPreferenceRule(String leftExpression, String rightExpression) throws Exception;

    void createExclusionRule(String leftExpression, String rightExpression) throws Exception;

    void createInclusionRule(String leftExpression, String rightExpression) throws Exception;
}
