package com.calnera.apps.configuration;

import com.calnera.apps.domain.util.FrameworkException;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Interface to enable the implementation of different feature option rules
 *
 */
public interface Rule extends Serializable
{
    /** Specifies the operation of the parent operator - an is operation  */
    public static final String STR_IS = "is";
    /** Specifies the operation of the parent operator - a with operation  */
    public static final String STR_WITH = "with";

    /** Specifies the BooleanCompatibilityRule type of rule */
    public static final String BOOLEAN_COMPATIBILITY_RULE = "BooleanCompatibilityRule";

    /** Specifies the Marketing Preference type of rule */
    public static final String MARKETING_PREFERENCE = "MarketingPreference";

    /**  Specifies the Inclusion Rule */
    public static final String INCLUSION_RULE = "InclusionRule";

    /**  Specifies the Fixed Resource Rule */
    public static final String FIXED_RESOURCE_RULE = "FixedResourceRule";
    
    /**  Specifies the Rule Extension */
    public static final String RULE_EXTENSION = "RuleExtension";

    /**
     * Initializes variable parts of the rule expression.
     * This is initialized separately from the construction of the rule.
     *
     * @param context context for this request
     */
    public void populateRuleExpressions(Context context) throws Exception ;

    /**
     * This method performs the business logic of the feature option rule.
     * Based on the business rule the method can return with the selection either modified
     * or not.
     *
     * @param context user's context
     * @param selections the current list of selected and configured features
     * @param activeProduct the product configuration to which this rule must be applied
     * @return Map containing an optional message as well as the result wether the rule
     * is satisfied or not
     */
    public Map evaluate(Context context, Vector selections, ProductConfiguration activeProduct)
            throws MatrixException;

    /**
     * Adds conflicting options to the rule   - based on the related object used.
     * @param conflicts  the fully qualified name of the feature option that conflicts
     */
    public void addConflictingOption(String conflicts);

    /**
     * Removes  conflicting options to the rule   - based on the related object used.
     * @param conflicts  the fully qualified name of the feature option that needs to be
     * removed
     */
    public void removeConflictingOption(String conflicts);

    /**
     * Returns the custom message that needs to be shown when the rule fails.
     *
     * This message will be displayed to the used filled in with the values of the related
     * object compatibilities.
     * @return the error message
     */
    public String getErrorMessage(Context context) throws FrameworkException;

    /**
     * Returns the custom message that needs to be shown when a automatic selection
     * is done by the rule.
     *
     * This message will be displayed to the used filled in with the values of the related
     * object compatibilities.
     * @return the auto selection message
     */
    public String getAutoSelectionMessage(Context context) throws FrameworkException;

    /**
     * Utility to identify wether this is a valid rule
     *
     * @return <code>boolean</code> true if this is a proper rule
     */
    public boolean isValid();

    /**
     * Returns the type of the rule as BooleanCompatibilityRule or Marketing Preference etc
     *
     * @return String value of the data rule
     */
    public String getRuleType();

    /**
     * Returns the name of the rule
     *
     * @return String name of the rule
     */
    public String getRuleName();

    /**
     * Returns the owner of the rule
     *
     * @return String owner of the rule
     */
    public String getRuleOwner();

    /**
     * Returns the id of the rule
     *
     * @return String id of the rule.
     */
    public String getRuleId();

    /**
     * Returns a Vector  which has Expression index values  based on the rule
     *
     * @param context The context object
     * @return Vector containing expression indexes
     */
    public Vector getExpressionIds(Context context) throws FrameworkException;

    /**
     * This method returns the complete rule expression based on the expression index.
     *
     * @param context the context object for this transaction
     */
    public String getCompleteRuleExpression(Context context)throws FrameworkException;

    /**
     * Returns whether this is an exclusion or inclusion rule
     *
     * @param  context
     * @return true if this is an exclusion rule
     * @throws FrameworkException
     */
    public boolean isExclusionRule(Context context)  throws FrameworkException;

    /**
     * Utlity::Returns the left hand side of the expression.
     *
     * @return the left hand side of the expression
     */
    public String getLeftExpression() throws FrameworkException;

    /**
     * Utlity::Returns the right hand side of the expression.
     *
     * @return the right hand side of the expression
     */
    public String getRightExpression() throws FrameworkException;

    /**
     * Utlity::Returns the operator of the expression.
     *
     * @return the operator of the expression
     */
    public String getOperator() throws FrameworkException;

}
