package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;

/**
 *
 * This class handles rule operations for a Product Line
 *
 */
public class ProductLine extends com.calnera.apps.productline.ProductLine
{
    public static final String SELECT_PHYSICALID = "physicalid";

    //Constructor
    public ProductLine() throws Exception
    {
        super();
    }

    public ProductLine( BusinessObject product ) throws Exception
    {
    	super ( product );
    }

    public ProductLine( DecoratedOid product ) throws Exception
    {
        super ( product );
    }

    public ProductLine( String productId ) throws Exception
    {
        super ( productId );
    }

    /**
     * Creates the Boolean Compatibility Rule and connects it to this Product Line
     *
     * @param context user object
     * @param strProduct Product to which the rule is applied
     * @param strName name of the rule
     * @param strDescription description of the rule
     * @param strDynamicExpression dynamic expression of the rule
     * @param strComments comments for the rule
     * @param strStartEffectivity start effectivity date for the rule
     * @param strEndEffectivity end effectivity date for the rule
     * @param mapProperties
     * @param mapDesignResponsibility
     * @param mapAttributes attributes set on the connection
     * @return id of the created rule
     */
    public String createAndConnectBooleanCompatibilityRule(Context context, String strProduct, String strName, String strDescription, String strDynamicExpression,
            String strComments, String strStartEffectivity, String strEndEffectivity, Map mapProperties, Map mapDesignResponsibility, Map mapAttributes) throws  FrameworkException
    {
        // The steps run in this order: create the rule, connect it from this Product Line, set the
        // connection attributes, then apply inheritance. The inheritance step needs both the rule
        // id and the connection.
        String strRuleId = "";
        try
        {
            String strType = ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE;
            String strRelationship = ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE;

            //Create the boolean compatibility rule
            BooleanCompatibilityRule booleanCompatibilityRule = new BooleanCompatibilityRule();

            // Create a BooCmp with the options specified
            strRuleId = booleanCompatibilityRule.createBCR (context, strType, strName, strDescription, strDynamicExpression, strComments, strStartEffectivity, strEndEffectivity, mapProperties, mapDesignResponsibility, mapAttributes);

           //create connection between ProductLine and ruleId
            DomainObject domObj = new DomainObject();
            domObj.setId(this.getId(context));
            // This Product Line is the from end of the connection and the new rule is the to end.
            DomainRelationship domRel = domObj.addToObject(context, new RelationshipType(strRelationship), strRuleId);
            // The same mapAttributes is passed to createBCR and is then also set on the
            // connection.
            domRel.setAttributeValues(context, mapAttributes);

          //For child rule, check if copy inheritance is selected or not
            String strMandatoryRule = (String)mapAttributes.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);
            // The array order is: Product Line id, rule id, relationship name, mandatory value.
            ConfigurableRulesUtil.commonRuleInheritance(context, new String[]{this.getId(context), strRuleId, ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE,strMandatoryRule});
        }
        catch ( Exception e)
        {
        	// Throw the error to the top level method
            throw new FrameworkException(e.getMessage());
        }
        return strRuleId;
    }

    /**
     * Edits a Boolean Compatibility Rule
     *
     * @param context user object
     * @param strProductId Product to which the rule is applied
     * @param strRuleId rule which is being edited
     * @param strName name of the rule
     * @param strDescription description of the rule
     * @param strDynamicExpression dynamic expression of the rule
     * @param strComments comments for the rule
     * @param strStartEffectivity start effectivity date for the rule
     * @param strEndEffectivity end effectivity date for the rule
     * @param mapProperties
     * @param mapDesignResponsibility design responsibility details
     * @param mapAttributes attributes of the rule
     * @return result of the edit
     */
    public String editBooleanCompatibilityRule(Context context, String strProductId, String strRuleId, String strName, String strDescription, String strDynamicExpression,
            String strComments, String strStartEffectivity, String strEndEffectivity, Map mapProperties, Map mapDesignResponsibility, Map mapAttributes) throws FrameworkException
    {
    	String strRuleID = "";
    	try
    	{
    		String strProdLineId = this.getId(context) ;

            String strMandatoryOrOption = "";
            ConfigurationUtil configUtil = new ConfigurationUtil(strProdLineId) ;

            strMandatoryOrOption = (String)mapAttributes.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);
            // The mandatory value is updated only when it is present and non-empty, so leaving it
            // out keeps the current value.
            if (strMandatoryOrOption != null && !(strMandatoryOrOption.equalsIgnoreCase("")))
            {
                configUtil.updateMandatoryValue(context, strRuleId, strProductId, strMandatoryOrOption);
            }

            // mapDesignResponsibility must not be null. Its keys are "Design Responsibility ID"
            // and "Design Responsibility".
            String strDesponsibilityId = (String)mapDesignResponsibility.get("Design Responsibility ID");
            String strDesponsibility = (String)mapDesignResponsibility.get("Design Responsibility");
            // Because && binds tighter than ||, the update runs when the ID is non-blank, or when
            // both the ID and the name are present but blank. For example, an ID of "" with a name
            // of "" updates, an ID of "" with a name of "X" does not, and a null ID never updates.
            if (strDesponsibilityId != null && ! strDesponsibilityId.trim().isEmpty() || ( strDesponsibilityId != null && strDesponsibilityId.trim().isEmpty() && strDesponsibility != null && strDesponsibility.trim().isEmpty()))
            {
                configUtil.updateDesignResponsibility(context, strRuleId, strProductId, strDesponsibilityId);
            }

             // The mandatory and responsibility updates are already made before editBCR runs, so a
             // failure there is not undone by this method.
             BooleanCompatibilityRule booleanCompatibilityRule = new BooleanCompatibilityRule ();

             // Edit the BooCmp with the options specified
             strRuleID = booleanCompatibilityRule.editBCR (context, strProductId, strRuleId, strName, strDescription, strDynamicExpression, strComments, strStartEffectivity,
            		 strEndEffectivity, mapProperties, mapDesignResponsibility, mapAttributes);

    	}

        catch (Exception e)
        {
        	throw new FrameworkException(e.getMessage());
        }

        return strRuleID;

    }
    /**
     * Creates the Marketing Preference and connects it to this Product Line
     *
     * @param context user object
     * @param strProduct Product to which the rule is applied
     * @param strName name of the rule
     * @param strDescription description of the rule
     * @param strDynamicExpression dynamic expression of the rule
     * @param strComments comments for the rule
     * @param strStartEffectivity start effectivity date for the rule
     * @param strEndEffectivity end effectivity date for the rule
     * @param mapProperties
     * @param mapDesignResponsibility
     * @param mapAttributes attributes set on the connection
     * @return id of the created rule
     */
    public String createAndConnectMarketingPreferenceRule(Context context, String strProduct, String strName, String strDescription, String strDynamicExpression,
            String strComments, String strStartEffectivity, String strEndEffectivity, Map mapProperties, Map mapDesignResponsibility, Map mapAttributes) throws  FrameworkException
    {
        String strRuleId = "";
        try
        {
            String strType = ConfigurationConstants.TYPE_MARKETING_PREFERENCE;
            String strRelationship = ConfigurationConstants.RELATIONSHIP_MARKETING_PREFERENCE;

            //Create the marketing preference
            MarketingPreference markPref = new MarketingPreference ();

            // Create a MPR with the options specified
            strRuleId = markPref.createMPR(context, strType, strName , strDescription , strDynamicExpression, strComments, strStartEffectivity, strEndEffectivity, mapProperties, mapDesignResponsibility, mapAttributes);

           //create connection between ProductLine and ruleId
            DomainObject domObj = new DomainObject();
            // This connects the rule in the same way as the Boolean Compatibility Rule: this
            // Product Line is the from end and the connection carries mapAttributes.
            domObj.setId(this.getId(context));
            DomainRelationship domRel = domObj.addToObject(context, new RelationshipType(strRelationship), strRuleId);
            domRel.setAttributeValues(context, mapAttributes);

            //For child rule, check if copy inheritance is selected or not
            String strMandatoryRule = (String)mapAttributes.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);
            // The relationship passed here is the marketing preference relationship, which must
            // match the one used for the connection above.
            ConfigurableRulesUtil.commonRuleInheritance(context, new String[]{this.getId(context), strRuleId, ConfigurationConstants.RELATIONSHIP_MARKETING_PREFERENCE, strMandatoryRule});
        }
        catch ( Exception e)
        {
        	// Throw the error to the top level method
            throw new FrameworkException(e.getMessage());
        }
        return strRuleId;
    }

    /**
	 * Edits a Marketing Preference
	 *
	 * @param context
	 *            user object
	 * @param strProductId
	 *            Product to which the rule is applied
	 * @param strRuleId
	 *            rule which is being edited
	 * @param strName
	 *            name of the rule
	 * @param strDescription
	 *            description of the rule
	 * @param strDynamicExpression
	 *            dynamic expression of the rule
	 * @param strComments
	 *            comments for the rule
	 * @param strStartEffectivity
	 *            start effectivity date for the rule
	 * @param strEndEffectivity
	 *            end effectivity date for the rule
	 * @param mapProperties
	 * @param mapDesignResponsibility
	 *            design responsibility details
	 * @param mapAttributes
	 *            attributes of the rule
	 * @return result of the edit
	 */
	public String editMarketingPreferenceRule(Context context,
			String strProductId, String strRuleId,
			String strName, String strDescription, String strDynamicExpression,
			String strComments, String strStartEffectivity,
			String strEndEffectivity,
			Map mapProperties, Map mapDesignResponsibility, Map mapAttributes)
			throws FrameworkException {

		String strRuleID = "";
		try {

			String strProdLineId = this.getId(context);

			String strMandatoryOrOption = (String) mapAttributes
					.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);

			ConfigurationUtil util = new ConfigurationUtil(strProdLineId);
			// As in the Boolean Compatibility Rule edit, an empty or missing mandatory value
			// leaves the current value in place.
			if (strMandatoryOrOption != null && !(strMandatoryOrOption.equalsIgnoreCase(""))) {
				util.updateMandatoryValue(context, strRuleId, strProductId, strMandatoryOrOption);
			}

            String strDesponsibilityId = (String)mapDesignResponsibility.get("Design Responsibility ID");
            String strDesponsibility = (String)mapDesignResponsibility.get("Design Responsibility");
            // This is the same rule as in editBooleanCompatibilityRule: a non-blank ID, or an ID
            // and name that are both present but blank.
            if (strDesponsibilityId != null && ! strDesponsibilityId.trim().isEmpty() || ( strDesponsibilityId != null && strDesponsibilityId.trim().isEmpty() && strDesponsibility != null && strDesponsibility.trim().isEmpty()))
            {
                util.updateDesignResponsibility(context, strRuleId, strProductId, strDesponsibilityId);
            }

			MarketingPreference markPref = new MarketingPreference();

			// Edit a MPR with the options specified
			strRuleID = markPref.editMPR(context, strProductId,
					strRuleId, strName,
					strDescription, strDynamicExpression, strComments,
					strStartEffectivity, strEndEffectivity,
					mapProperties, mapDesignResponsibility, mapAttributes);

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strRuleID;
	}
    /**
     * Creates the Complex Inclusion Rule
     *
     * @param context user object
     * @param strProduct Product to which the rule is applied
     * @param strName name of the rule
     * @param strDescription description of the rule
     * @param strDynamicExpression dynamic expression of the rule
     * @param strSpecExpression detail of the expression of the rule
     * @param strComments comments for the rule
     * @param strStartEffectivity start effectivity date for the rule
     * @param strEndEffectivity end effectivity date for the rule
     * @param mapProperties
     * @param mapDesignResponsibility
     * @param mapAttributes
     * @return id of the created rule
     */
    public String createAndConnectComplexInclusionRule(Context context, String strProduct, String strName, String strDescription, String strDynamicExpression,
    		String strSpecExpression, String strComments, String strStartEffectivity, String strEndEffectivity, Map mapProperties, Map mapDesignResponsibility, Map mapAttributes) throws  FrameworkException
    {
        String strRuleId = "";
        try
        {

        	// Unlike the other create methods, this method makes no connection to this Product
        	// Line and runs no inheritance step. Everything is left to InclusionRule.
        	String strType = ConfigurationConstants.TYPE_INCLUSION_RULE;

             //Create the Inclusion Rule
             InclusionRule inclusionRule = new InclusionRule ();

             // Create an Inclusion Rule with the options specified
             strRuleId = inclusionRule.createAndConnectComplexInclusionRule(context, strType, strName , strDescription , strDynamicExpression, strSpecExpression, strComments, strEndEffectivity, mapProperties, mapDesignResponsibility, mapAttributes);

        }

        catch (Exception e)
        {
        	throw new FrameworkException(e.getMessage());
        }
        return strRuleId;

    }

    /**
     * Editing a Complex Inclusion Rule is not done here; the method always returns an empty string.
     *
     * @param context user object
     * @param strProduct Product to which the rule is applied
     * @param strRuleId rule which is being edited
     * @param strName name of the rule
     * @param strDescription description of the rule
     * @param strDynamicExpression dynamic expression of the rule
     * @param strSpecExpression detail of the expression of the rule
     * @param strComments comments for the rule
     * @param mapProperties
     * @param mapAttributes
     * @param mapAction
     * @return empty string
     */
    public String editComplexInclusionRule(Context context, String strProduct, String strRuleId, String strName, String strDescription, String strDynamicExpression,
    		String strSpecExpression, String strComments, Map mapProperties, Map mapAttributes, Map mapAction) throws FrameworkException
    {
        return "";
    }

}
