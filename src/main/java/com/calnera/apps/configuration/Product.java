package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Product in the configuration package. It reads logical and configuration structure, creates and
 * edits rules attached to this product, and keeps design variant connections (Varies By and
 * Inactive Varies By) in step when logical features are connected, removed, made active or made
 * inactive. Every method uses getId(context) as the product.
 */
public class Product extends
		com.calnera.apps.productline.Product implements Component {

	/**
	 * Constructor
	 *
	 * @param bo
	 *            BusinessObject
	 * @throws Exception
	 *             if the operation fails
	 */
	public Product(BusinessObject bo) throws Exception {
		super(bo);
	}

	/**
	 * Constructor
	 *
	 * @param oid
	 *            DecoratedOid
	 * @throws Exception
	 *             if the operation fails
	 */
	public Product(DecoratedOid oid) throws Exception {
		super(oid);
	}

	/**
	 * Constructor
	 *
	 * @param objectID
	 *            For which the Physical object instance has to be constructed
	 *
	 * @exception Exception
	 *                If the operation fails
	 */
	public Product(String objectID) throws Exception {
		super(objectID);
	}

	/**
	 * Constructor
	 *
	 * @exception Exception
	 *                If the operation fails
	 */
	public Product() throws Exception {
		// do nothing
	}

	/**
	 * To get logical structure of given product
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param typeName
	 *            type of connected actual components
	 * @param relationshipName
	 *            relationship between Logical Feature and Product
	 * @param objectSelects
	 *            selectable parameters
	 * @param relationshipSelects
	 *            selectable parameters on relationship
	 * @param objectWhere
	 *            expression onn Objects
	 * @param relationshipWhere
	 *            expression onn Relationship
	 * @param filter
	 *            filter expression
	 * @exception Exception
	 *                if the operation fails
	 */
	@Override
	public MapList getLogicalFeatureStructure(Context context, String typeName,
			String relationshipName, StringList objectSelects,
			StringList relationshipSelects, boolean getTo, boolean getFrom,
			int recurseToLevel, int objectLimit, String objectWhere,
			String relationshipWhere, short filter, String filterExpression)
			throws Exception {
		MapList mapList = null;
		try {

			String objectId = getId(context);

			// A null or empty type or relationship falls back to logical features. The structure
			// is always read from this object, not from a passed id.
			if (typeName == null || typeName.equals("")) {
				typeName = ConfigurationConstants.TYPE_LOGICAL_FEATURE;
			}
			if (relationshipName == null || relationshipName.equals("")) {
				relationshipName = ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES;
			}

			ConfigurationUtil confg = new ConfigurationUtil(objectId);
			mapList = confg.getObjectStructure(context, typeName,
					relationshipName, objectSelects, relationshipSelects,
					getTo, getFrom, recurseToLevel, objectLimit, objectWhere,
					relationshipWhere, filter, filterExpression);

		} catch (Exception e) {
			// Only the message is carried over; the original exception type and stack are dropped.
			// createAndConnectPartFamily passes the exception itself instead.
			throw new FrameworkException(e.getMessage());
		}
		return mapList;
	}

	/**
	 * To get logical and configuration structure of given product
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param typeName
	 *            type of connected actual components
	 * @param relationshipName
	 *            relationship between Logical Feature and Product
	 * @param objectSelects
	 *            selectable parameters
	 * @param relationshipSelects
	 *            selectable parameters on relationship
	 * @param objectWhere
	 *            expression onn Objects
	 * @param relationshipWhere
	 *            expression onn Relationship
	 * @param filter
	 *            filter expression
	 * @exception Exception
	 *                if the operation fails
	 */
	public MapList getCompleteFeatureStructure(Context context, String typeName,
			String relationshipName, StringList objectSelects,
			StringList relationshipSelects, boolean getTo, boolean getFrom,
			int recurseToLevel, int objectLimit, String objectWhere,
			String relationshipWhere, short filter, String filterExpression)
			throws Exception {
		MapList mapList = null;
		try {

			String objectId = getId(context);

			if (typeName == null || typeName.equals("")) {
				// Types and relationships are joined with commas into one pattern for
				// getObjectStructure. A value supplied by the caller replaces the whole default
				// list.
				StringBuffer typeList = new StringBuffer();
				typeList.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
				typeList.append(",");
				typeList.append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
				typeName = typeList.toString();
			}
			if (relationshipName == null || relationshipName.equals("")) {
				StringBuffer relList = new StringBuffer();
				relList.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
				relList.append(",");
				relList.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
				relList.append(",");
				relList.append(ConfigurationConstants.RELATIONSHIP_MANUFACTURING_FEATURES);
				relationshipName = relList.toString();

			}

			ConfigurationUtil confg = new ConfigurationUtil(objectId);
			mapList = confg.getObjectStructure(context, typeName,
					relationshipName, objectSelects, relationshipSelects,
					getTo, getFrom, recurseToLevel, objectLimit, objectWhere,
					relationshipWhere, filter, filterExpression);

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return mapList;
	}

	/**
	 * To create Boolean Compatibility Rule and connect Product.
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param name
	 *            rule Name
	 * @param objectId
	 *            objectid to which must be connected.
	 * @param leftExpression
	 *            Left side expression
	 * @param ruleType
	 *            RuleType
	 * @param rightExpression
	 *            Right side expression
	 *
	 * @exception FrameworkException
	 *                if the operation fails
	 */

	public String createAndConnectBooleanCompatibilityRule(Context context,
			String name, String objectId, String leftExpression,
			String ruleType, String rightExpression, String leftObjectTypes,
			String rightObjectTypes, Map sName, Map sValue,
			Map ruleProperties) throws FrameworkException {

		String strBCRId = "";
		try {

			String typeName = ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE;
			String relName = ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE;

			BooleanCompatibilityRule bcr = new BooleanCompatibilityRule();

			strBCRId = bcr.createBCR(context, typeName, objectId,
					leftExpression, ruleType, rightExpression,
					leftObjectTypes, rightObjectTypes, sName, sValue,
					ruleProperties);

			DomainObject ruleObj = new DomainObject();
			ruleObj.setId(getId(context));
			// The rule is connected from this product, not from objectId, and ruleProperties
			// become the attribute values of that connection.
			ruleObj.addToObject(context,
					new RelationshipType(relName), strBCRId)
                    .setAttributeValues(context, ruleProperties);

			String mandatoryRuleValue = (String) ruleProperties
					.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);
			// Rule inheritance
			String[] args = new String[4];
			// Argument order for commonRuleInheritance is product id, rule id, relationship name,
			// then mandatory value. The last may be null when ruleProperties has no mandatory
			// entry.
			args[0] = getId(context);
			args[1] = strBCRId;
			args[2] =ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE;
			args[3] = mandatoryRuleValue;

			ConfigurableRulesUtil.commonRuleInheritance(context,args);

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strBCRId;
	}

	/**
	 * To edit Boolean Compatibility Rule.
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param name
	 *            Name of the Boolean Compatibility Rule.
	 * @param objectId
	 *            objectid to which it is connected.
	 * @param leftExpression
	 *            Left side expression
	 * @param ruleType
	 *            RuleType
	 * @param rightExpression
	 *            Right side expression
	 * @param ruleOwner
	 *
	 * @param ruleProperties
	 *            Map of attributes
	 *
	 * @exception FrameworkException
	 *                if the operation fails
	 */

	public String editBooleanCompatibilityRule(Context context, String name,
			String objectId, String leftExpression, String ruleType,
			String rightExpression, String leftObjectTypes,
			String rightObjectTypes, String ruleOwner, Map sName, Map sValue,
			Map ruleProperties) throws FrameworkException {

		String strBCRId = "";
		try {
			ConfigurationUtil configutil = new ConfigurationUtil(getId(context));
			String strMandatoryValue = (String) ruleProperties
					.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);
			// The mandatory flag changes only for a non-empty value; null or "" keeps the existing
			// one.
			if (strMandatoryValue != null && !strMandatoryValue.equalsIgnoreCase(""))
            {
				configutil.updateMandatoryValue(context, objectId, name,
						strMandatoryValue);
		}

		    /*
             * Update the Design Responsibility id on the existing relationship
             * when a new id is given, or when both id and name were cleared.
             */
            String emxNewDesignResponsibilityId = (String) sValue.get("Design Responsibility ID");
            String emxCueSDesignResponsibility = (String) sValue.get("Design Responsibility");
            // For example, id "D1" updates the link, and id "" with name "" clears it. Id "" with
            // name "X", or a null id, changes nothing. sValue must not be null.
            if (emxNewDesignResponsibilityId != null && !emxNewDesignResponsibilityId.trim().isEmpty()
                    || (emxNewDesignResponsibilityId != null && emxNewDesignResponsibilityId.trim().isEmpty()
                    && emxCueSDesignResponsibility != null && emxCueSDesignResponsibility.trim().isEmpty())) {
                configutil.updateDesignResponsibility(context, objectId, name,emxNewDesignResponsibilityId);
			}
            // The mandatory and Design Responsibility updates run before editBCR.
            BooleanCompatibilityRule bcr = new BooleanCompatibilityRule();
            strBCRId = bcr.editBCR(context, name, objectId, leftExpression,
					ruleType, rightExpression, leftObjectTypes, rightObjectTypes,
					ruleOwner, sName, sValue, ruleProperties);

	   	} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strBCRId;
	}


	/**
	 * To create Maketing Preference Rule and connect Product.
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param name
	 *            rule Name
	 * @param objectId
	 *            objectid to which must be connected.
	 * @param leftExpression
	 *            Left side expression
	 * @param ruleType
	 *            RuleType
	 * @param rightExpression
	 *            Right side expression
	 *
	 * @exception FrameworkException
	 *                if the operation fails
	 */
	public String createAndConnectMarketingPreferenceRule(Context context,
			String name, String objectId, String leftExpression,
			String ruleType, String rightExpression, String leftObjectTypes,
			String rightObjectTypes, Map sName, Map sValue,
			Map ruleProperties) throws FrameworkException {

		String strMPRId = "";
		try {

			String typeName = ConfigurationConstants.TYPE_MARKETING_PREFERENCE;
			String relName = ConfigurationConstants.RELATIONSHIP_MARKETING_PREFERENCE;

			MarketingPreference mpr = new MarketingPreference();
			DomainObject ruleObj = new DomainObject();
			ruleObj.setId(getId(context));
			String physicalId = ruleObj
					.getInfo(context, "physicalid");
			String sSelectedProduct = (String) sName.get("leftExpObjectIds");

			// the product itself on the left side means no left expression
			if (("B" + physicalId).equalsIgnoreCase(sSelectedProduct.trim())) {
				sName.put("leftExpObjectIds", "");
				sName.put("leftExpObjectExp", "");
			}

			strMPRId = mpr.createMPR(context, typeName, objectId,
					leftExpression, ruleType, rightExpression, leftObjectTypes,
					rightObjectTypes, sName, sValue, ruleProperties);
			// Connected after creation, from this product, with ruleProperties as the connection
			// attributes.
			ruleObj.addToObject(context,
					new RelationshipType(relName), strMPRId)
                    .setAttributeValues(context, ruleProperties);

			String mandatoryRuleValue = (String) ruleProperties
					.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);
			// Rule inheritance

			String[] args = new String[4];
			args[0] = getId(context);
			args[1] = strMPRId;
			args[2] =ConfigurationConstants.RELATIONSHIP_MARKETING_PREFERENCE;
			args[3] = mandatoryRuleValue;

			ConfigurableRulesUtil.commonRuleInheritance(context, args);

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strMPRId;
	}

	/**
	 * To edit Maketing Preference Rule.
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param name
	 *            Name of the Marketing Preference.
	 * @param objectId
	 *            objectid to which it is connected.
	 * @param leftExpression
	 *            Left side expression
	 * @param ruleType
	 *            RuleType
	 * @param rightExpression
	 *            Right side expression
	 * @param ruleOwner
	 *
	 * @param ruleProperties
	 *            Map of attributes
	 *
	 * @exception FrameworkException
	 *                if the operation fails
	 */
	public String editMarketingPreferenceRule(Context context, String name,
			String objectId, String leftExpression, String ruleType,
			String rightExpression, String leftObjectTypes,
			String rightObjectTypes, String ruleOwner, Map sName, Map sValue,
			Map ruleProperties) throws FrameworkException {

		String strMPRId = "";
		try {

			MarketingPreference mpr = new MarketingPreference();
			DomainObject ruleObj = new DomainObject();
			ruleObj.setId(getId(context));
			String physicalId = ruleObj
					.getInfo(context, "physicalid");
			String sSelectedProduct = (String) sName.get("leftExpObjectIds");

			// the product itself on the left side means no left expression
			if (("B" + physicalId).equalsIgnoreCase(sSelectedProduct.trim())) {
				sName.put("leftExpObjectIds", "");
				sName.put("leftExpObjectExp", "");
			}

			// The same mandatory and Design Responsibility updates as in the boolean rule edit,
			// done after the left side is cleared and before editMPR.
			ConfigurationUtil configutil = new ConfigurationUtil(getId(context));
			String strMandatoryValue = (String) ruleProperties
					.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);
			if (strMandatoryValue != null && !strMandatoryValue.equalsIgnoreCase(""))
            {
				configutil.updateMandatoryValue(context, objectId, name,
						strMandatoryValue);
		}

		    /*
             * Update the Design Responsibility id on the existing relationship
             * when a new id is given, or when both id and name were cleared.
             */
            String emxNewDesignResponsibilityId = (String) sValue.get("Design Responsibility ID");
            String emxCueSDesignResponsibility = (String) sValue.get("Design Responsibility");
            if (emxNewDesignResponsibilityId != null && !emxNewDesignResponsibilityId.trim().isEmpty()
                    || (emxNewDesignResponsibilityId != null && emxNewDesignResponsibilityId.trim().isEmpty()
                    && emxCueSDesignResponsibility != null && emxCueSDesignResponsibility.trim().isEmpty())) {
                configutil.updateDesignResponsibility(context, objectId, name,emxNewDesignResponsibilityId);
			}

		    strMPRId = mpr.editMPR(context, name, objectId, leftExpression,
					ruleType, rightExpression, leftObjectTypes, rightObjectTypes,
					ruleOwner, sName, sValue, ruleProperties);

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strMPRId;
	}

	/**
	 * To create Product compatibility rule
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param name
	 *            Name Of the rule
	 * @param objectId
	 *            Object Id of product
	 * @param leftExpression
	 *            Left Side Expression
	 * @param ruleType
	 *            Type of Relation between expression
	 * @param rightExpression
	 *            Right Side Expression
	 * @param ruleProperties
	 *            rule properties
	 * @exception FrameworkException
	 *                if the operation fails
	 */

	public String createAndConnectProductCompatibilityRule(Context context,
			String name, String objectId, String leftExpression,
			String ruleType, String rightExpression, String leftObjectTypes,
			String rightObjectTypes, Map sName, Map sValue,
			Map ruleProperties) throws FrameworkException {

		String strPCRId = "";
		try {

			String typeName = ConfigurationConstants.TYPE_PRODUCT_COMPATIBILITY_RULE;

			BooleanOptionCompatibility pcr = new BooleanOptionCompatibility();

			// Unlike the boolean and marketing rules, nothing is connected to this product and no
			// rule inheritance runs here.
			strPCRId = pcr.createPCR(context, typeName, objectId,
					leftExpression, ruleType, rightExpression, leftObjectTypes,
					rightObjectTypes, sName, sValue, ruleProperties);

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strPCRId;
	}

	/**
	 * To Edit Product compatibility rule
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param name
	 *            Name Of the rule
	 * @param objectId
	 *            Object Id of product
	 * @param leftExpression
	 *            Left Side Expression
	 * @param ruleType
	 *            Type of Relation between expression
	 * @param rightExpression
	 *            Right Side Expression
	 * @param ruleProperties
	 *            rule properties
	 * @exception FrameworkException
	 *                if the operation fails
	 */

	public String editProductCompatibilityRule(Context context, String name,
			String objectId, String leftExpression, String ruleType,
			String rightExpression, String leftObjectTypes,
			String rightObjectTypes, String ruleOwner, Map sName, Map sValue,
			Map ruleProperties) throws FrameworkException {

		String strPCRId = "";
		try {

			BooleanOptionCompatibility pcr = new BooleanOptionCompatibility();

			strPCRId = pcr.editPCR(context, name, objectId, leftExpression,
					ruleType, rightExpression, leftObjectTypes, rightObjectTypes,
					ruleOwner, sName, sValue, ruleProperties);

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strPCRId;
	}

	/**
	 * To Create Complex Inclusion Rule. Not supported; always returns an
	 * empty id.
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param name
	 *            name
	 * @param objectId
	 *            objectid to which must be connected.
	 * @param leftExpression
	 *            left Expression
	 * @param ruleType
	 *            Rule Type.
	 * @param rightExpression
	 *            Right Expression
	 * @param sName
	 *            Id of the Object which needs to be attached to rule
	 * @param sValue
	 *            Attributes values
	 * @param ruleProperties
	 *            Properties of the Rule
	 * @exception FrameworkException
	 *                if the operation fails
	 */

	public String createAndConnectComplexInclusionRule(Context context,
			String name, String objectId, String leftExpression,
			String ruleType, String rightExpression, String leftObjectTypes,
			String rightObjectTypes, String ownerPreferenceRule,
			Map sName, Map sValue, Map ruleProperties)
			throws FrameworkException {

		String cirID = "";
		return cirID;
	}

	/**
	 * To Edit Complex Inclusion Rule. Not supported; always returns an empty
	 * id.
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param name
	 *            name
	 * @param objectId
	 *            objectid to which it is connected.
	 * @param leftExpression
	 *            left Expression
	 * @param ruleType
	 *            Rule Type.
	 * @param rightExpression
	 *            Right Expression
	 * @param sName
	 *            Id of the Object which needs to be attached to rule
	 * @param sValue
	 *            Attributes values
	 * @param ruleProperties
	 *            Properties of the Rule
	 * @exception FrameworkException
	 *                if the operation fails
	 */

	public String editComplexInclusionRule(Context context, String name,
			String objectId, String leftExpression, String ruleType,
			String rightExpression, String leftObjectTypes,
			String rightObjectTypes, Map sName, Map sValue,
			Map ruleProperties) throws FrameworkException {
		String cirID = "";
		return cirID;
	}

	/**
	 * To Create Part Family.
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param name
	 *            name of Part Family
	 * @param objectId
	 *            objectid to which must be connected.
	 * @return pfId.
	 * @throws FrameworkException
	 *             if the operation fails
	 */

	public String createAndConnectPartFamily(Context context, String name,
			String objectId, String leftExpression, String ruleType,
			String rightExpression, String ownerPreferenceRule, Map args)
			throws FrameworkException {

		String pfId = "";

		try {

			String sContextObjId = getId(context);
			// The part family is built on this object's id; objectId goes to createAndConnect.
			PartFamily pf = new PartFamily(sContextObjId);

			pfId = pf.createAndConnect(context, name, objectId, leftExpression,
					ruleType, rightExpression, ownerPreferenceRule, args);

		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return pfId;
	}

	/**
	 * Rolls the design variant up to the product when a logical feature is
	 * connected: connects it with Varies By (or Inactive Varies By), or
	 * validates the existing connections.
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param logicalFeatureId
	 *            logicalFeatureId of Feature
	 *
	 * @exception FrameworkException
	 *                if the operation fails
	 */
	public void rollupDesignVariantToProductOnLFConnection(Context context,
			String logicalFeatureId) throws FrameworkException {
		try {

			String configurationFeatureId = "";
			configurationFeatureId = getId(context);

			String Type = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;
			StringBuffer relationship = new StringBuffer();
			relationship
					.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
			relationship.append(",");
			relationship.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY);
			relationship.append(",");
			relationship
					.append(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);

			StringList busSelects = new StringList();

			busSelects
					.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_CONFIGURATION_TYPE);

			StringBuffer sbObject = new StringBuffer(500);
			// Restricts the query to this one logical feature. Only connections one level from
			// this object are read.
			sbObject.append("id ==").append(logicalFeatureId);
			String strObjWhereCond = sbObject.toString();

			ConfigurationFeature productLineConfiguration = null;
			MapList mlClassifiedItem = new MapList();

			productLineConfiguration = new ConfigurationFeature(
					configurationFeatureId);
			mlClassifiedItem = productLineConfiguration
					.getConfigurationFeatureStructure(context, Type,
							relationship.toString(), null, busSelects, false,
							true, 1, 0, strObjWhereCond, "", (short) 2, "");
			// This product has no connection yet to the logical feature through Configuration
			// Features, Varies By or Inactive Varies By, so a new one is made. It is Varies By if
			// the DV is used through the product feature list and Inactive Varies By otherwise;
			// both are marked Rolled Up "True" with Configuration Type "System". When connections
			// already exist, they are reworked instead.
			if (mlClassifiedItem.size() == 0) {
				boolean bStatus = dvStatusOnLogicalStructure(context,
						getId(context), logicalFeatureId);
				String strConfigurationType = "System";

				Map mapRel = new HashMap();

				mapRel.put(
						ConfigurationConstants.ATTRIBUTE_ROLLED_UP,
						"True");
				mapRel.put(
						ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,
						strConfigurationType);

				StringBuilder relWhereClause =new StringBuilder(50);
				relWhereClause.append("type.kindof[")
				.append(ConfigurationConstants.TYPE_VARIABILITYGROUP)
				.append("]");

				if("true".equalsIgnoreCase( (new DomainObject(logicalFeatureId)).getInfo(context, relWhereClause.toString())))
				{
					mapRel.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA,"May");
				}
				DomainRelationship domRel;
				if (bStatus) {
					domRel = new DomainRelationship();
					domRel = domRel.connect(context, new DomainObject(
							configurationFeatureId),
							ConfigurationConstants.RELATIONSHIP_VARIES_BY,
							new DomainObject(logicalFeatureId));
					domRel.setAttributeValues(context, mapRel);
				} else {
					domRel = new DomainRelationship();
					domRel = domRel
							.connect(context,
									new DomainObject(configurationFeatureId),
									ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY,
									new DomainObject(logicalFeatureId));
					domRel.setAttributeValues(context, mapRel);
				}
			} else {

				validateOnLFCreation(context, logicalFeatureId,
						mlClassifiedItem);

			}
			// The BOM XML of the product configurations is refreshed after both the create path
			// and the rework path.
			ProductConfiguration.updateBOMXMLAttributeOnPC(context,configurationFeatureId );
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Adjusts the existing configuration feature connections of the product
	 * depending on whether the design variant is available on the logical
	 * structure.
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param logicalFeatureId
	 *            logicalFeatureId of Feature
	 * @param productInterface
	 *            existing connections
	 * @exception FrameworkException
	 *                if the operation fails
	 */
	public void validateOnLFCreation(Context context, String logicalFeatureId,
			MapList productInterface) throws FrameworkException {

		String strConfigurationType = "";
		String strRelType = "";
		String strRelId = "";
		try {
			// mapRel is created once for the whole loop. Entries put for one connection, including
			// the "May" selection criteria, remain in the map when a later connection is written.
			Map mapRel = new HashMap();
			for (int intPIsize = 0; intPIsize < productInterface.size(); intPIsize++) {
				Map mapProductInterfaceObject = (Map) productInterface
						.get(intPIsize);
				strRelType = mapProductInterfaceObject.get("name[connection]")
						.toString();
				strRelId = mapProductInterfaceObject.get("id[connection]")
						.toString();
				strConfigurationType = mapProductInterfaceObject.get(
						ConfigurationConstants.SELECT_ATTRIBUTE_CONFIGURATION_TYPE)
						.toString();
				DomainRelationship domRel = new DomainRelationship(strRelId);

				boolean bStatus = dvStatusOnLogicalStructure(context,
						getId(context), logicalFeatureId);
				StringBuilder relWhereClause =new StringBuilder(50);
				relWhereClause.append("type.kindof[")
				.append(ConfigurationConstants.TYPE_VARIABILITYGROUP)
				.append("]");
				// Only variability groups get Selection Criteria "May"; the type.kindof select is
				// compared case-insensitively with "true". Here it is written only when a
				// Mandatory or Configuration connection is rolled up to Varies By.
				if("true".equalsIgnoreCase( (new DomainObject(logicalFeatureId)).getInfo(context, relWhereClause.toString())))
				{
					mapRel.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA,"May");
				}
				// Configuration Type records what a Varies By connection was before roll-up, so it
				// can be returned to that: System goes to Inactive Varies By, Configuration to
				// Configuration Features, and Mandatory to Mandatory Configuration Features. Any
				// other value leaves the connection as Varies By.
				if (strRelType
						.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_VARIES_BY)) {
					if (!bStatus) {
						if (strConfigurationType.equalsIgnoreCase("System")) {
							DomainRelationship.setType(
									context,
									strRelId,
									ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);
						} else if (strConfigurationType
								.equalsIgnoreCase("Configuration")) {
							DomainRelationship
									.setType(
											context,
											strRelId,
											ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
						} else if (strConfigurationType
								.equalsIgnoreCase("Mandatory")) {
							DomainRelationship
									.setType(
											context,
											strRelId,
											ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);
						}
					}
				} else if (strRelType
						.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES)) {
					// Rolling up: the connection becomes Varies By, and Configuration Type stores
					// "Mandatory" so the reverse step above can restore it.
					if (bStatus) {
						mapRel.put(
								ConfigurationConstants.ATTRIBUTE_ROLLED_UP,
								"True");
						mapRel.put(
								ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,
								"Mandatory");
						DomainRelationship.setType(context, strRelId,
								ConfigurationConstants.RELATIONSHIP_VARIES_BY);
						domRel.setAttributeValues(context, mapRel);
					}
				} else if (strRelType
						.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES)) {
					if (bStatus) {
						mapRel.put(
								ConfigurationConstants.ATTRIBUTE_ROLLED_UP,
								"True");
						mapRel.put(
								ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,
								"Configuration");
						DomainRelationship.setType(context, strRelId,
								ConfigurationConstants.RELATIONSHIP_VARIES_BY);
						domRel.setAttributeValues(context, mapRel);
					}
				} else if (strRelType
						.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY)) {
					if (bStatus) {
						DomainRelationship.setType(context, strRelId,
								ConfigurationConstants.RELATIONSHIP_VARIES_BY);
					}
				}
			}

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * This method will check whether the design variant is used through the
	 * product feature list of the given object
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param logicalStructureId
	 *            Logical Structure Id
	 * @param uiId
	 *            design variant id
	 * @exception FrameworkException
	 *                if the operation fails
	 */
	private boolean dvStatusOnLogicalStructure(Context context,
			String logicalStructureId, String uiId) throws FrameworkException {

		boolean status = false;

		// Follows every Product Feature List connection of the object to the logical feature it
		// points at, and on to that feature's Varies By targets. The result may hold several ids.
		String relationName = "from[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
				+ "].torel.to.from["
				+ ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id";

		StringList objectSelectables = new StringList();
		objectSelectables.add(relationName);

		Map attributeMap = null;

		try {
			// A null or empty id returns false without a query.
			if (ConfigurationUtil.isNotNull(logicalStructureId)) {
				DomainObject logicalStructureObj = DomainObject.newInstance(
						context, logicalStructureId);
				// the selectable may return several values
				StringList objectIdList1 = new StringList();
				objectIdList1.add(relationName);
				// Passing the select in the multi-value list lets getInfo return a list when
				// several values exist. convertObjToStringList handles both a single value and a
				// list before the contains test.
				attributeMap = logicalStructureObj.getInfo(context,
						objectSelectables, objectIdList1);
				if (attributeMap != null && !attributeMap.isEmpty()) {
					for (Iterator iterator = attributeMap.keySet().iterator(); iterator
							.hasNext();) {
						String key = (String) iterator.next();
						if (relationName.equalsIgnoreCase(key)
								&& (ConfigurationUtil.convertObjToStringList(
										context, attributeMap.get(key))
										.contains(uiId))) {
							status = true;
							break;
						}

					}
				}
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return status;
	}

	/**
	 * This method will remove a actual component from the recipe and variants
	 * if necessary
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param logicalFeatureId
	 *            logicalFeatureId of Feature
	 *
	 * @exception FrameworkException
	 *                if the operation fails
	 */
	public void rollupDesignVariantToProductOnRemove(Context context,
			String logicalFeatureId) throws FrameworkException {

		// A new ReplaceContext is passed. The branch taken in isDVAvailableOnProductLFStructure
		// depends on its REPLACELF_DESIGN_VARIANT_ON_PARENT value.
		rollupDesignVariantToProductOnRemove(context, logicalFeatureId,
				new LogicalFeature.ReplaceContext());
	}

	public void rollupDesignVariantToProductOnRemove(Context context,
			String logicalFeatureId, LogicalFeature.ReplaceContext replaceContext)
			throws FrameworkException {

		try {

			String configurationFeatureId = "";
			configurationFeatureId = getId(context);

			String Type = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;
			StringBuffer relationship = new StringBuffer();
			relationship.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY);
			relationship.append(",");
			relationship
					.append(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);

			StringList busSelects = new StringList();
			busSelects
					.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_CONFIGURATION_TYPE);
			// The Inherited attribute must be selected, because the validation reads it with
			// toString and needs the key on every row.
			busSelects
					.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_INHERITED+"]");

			StringBuffer sbObject = new StringBuffer(500);
			sbObject.append("id ==").append(logicalFeatureId);
			String strObjWhereCond = sbObject.toString();

			ConfigurationFeature productLineConfiguration = null;
			MapList mlClassifiedItem = new MapList();

			productLineConfiguration = new ConfigurationFeature(
					configurationFeatureId);
			mlClassifiedItem = productLineConfiguration
					.getConfigurationFeatureStructure(context, Type,
							relationship.toString(), null, busSelects, false,
							true, 1, 0, strObjWhereCond, "", (short) 2, "");
			validateConfigurationFeatureConnectionOnProduct(context,
					logicalFeatureId, mlClassifiedItem, "Remove",replaceContext);
			ProductConfiguration.updateBOMXMLAttributeOnPC(context,configurationFeatureId );
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * This method will validate UI on variants and product, based on action
	 * called
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param logicalFeatureId
	 *            logicalFeatureId of Feature
	 * @param productInterface
	 *            MapList
	 * @param action
	 *            action can be Inactive or Remove
	 *
	 * @exception FrameworkException
	 *                if the operation fails
	 */
	private void validateConfigurationFeatureConnectionOnProduct(
			Context context, String logicalFeatureId,
			MapList productInterface, String action) throws FrameworkException {
		validateConfigurationFeatureConnectionOnProduct(context,
				logicalFeatureId, productInterface, action,
				new LogicalFeature.ReplaceContext());
	}

	private void validateConfigurationFeatureConnectionOnProduct(
			Context context, String logicalFeatureId,
			MapList productInterface, String action,
			LogicalFeature.ReplaceContext replaceContext) throws FrameworkException {

		String strProductId = "";
		boolean pUpdatedFlag = false;

		try {
			strProductId = getId(context);
			MapList variantList = new ProductVariant(getId(context))
					.getProductVariants(context, getId(context));
			MapList productVariantInterface = new MapList();

			// Variant connections to the same logical feature are gathered before any product
			// connection changes. Each is tagged with "PVId" so the loop below knows which
			// variant's BOM XML to refresh.
			for (int i = 0; i < variantList.size(); ++i) {
				String variantId = ((Map) variantList.get(i)).get("id")
						.toString();
			String Type = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;
				StringBuffer relationship = new StringBuffer();
				relationship
						.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY);
				relationship.append(",");
				relationship
						.append(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);

				StringList busSelects = new StringList();
				busSelects
						.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_CONFIGURATION_TYPE);
				busSelects
						.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_INHERITED+"]");

				StringBuffer sbObject = new StringBuffer(500);
				sbObject.append("id ==").append(logicalFeatureId);
				String strObjWhereCond = sbObject.toString();

				ConfigurationFeature productLineConfiguration = null;
				MapList mlClassifiedItem = new MapList();

				productLineConfiguration = new ConfigurationFeature(variantId);
				mlClassifiedItem = productLineConfiguration
						.getConfigurationFeatureStructure(context, Type,
								relationship.toString(), null, busSelects,
								false, true, 1, 0, strObjWhereCond, "",
								(short) 2, "");
				for (int j = 0; j < mlClassifiedItem.size(); ++j) {
					Map mapConfigurationFeature = (Map) mlClassifiedItem.get(j);
					mapConfigurationFeature.put("PVId", variantId);
					productVariantInterface.add(mapConfigurationFeature);

				}
			}

			for (int intPIsize = 0; intPIsize < productInterface.size(); intPIsize++) {
				Map mapProductInterfaceObject = (Map) productInterface
						.get(intPIsize);
				String strRelType = mapProductInterfaceObject.get(
						"name[connection]").toString();
				String strRelId = mapProductInterfaceObject.get(
						"id[connection]").toString();
				String strConfigurationType = mapProductInterfaceObject.get(
						ConfigurationConstants.SELECT_ATTRIBUTE_CONFIGURATION_TYPE)
						.toString();
				String strInherited = mapProductInterfaceObject.get("attribute["+ConfigurationConstants.ATTRIBUTE_INHERITED+"]").toString();
				String strType =(String)  mapProductInterfaceObject.get("type");
				DomainRelationship domRel = new DomainRelationship(strRelId);

				boolean bStatus = isDVAvailableOnProductLFStructure(context,
						logicalFeatureId, strRelType, replaceContext);
				// The DV is still reachable through the product feature list. For "Remove", break
				// leaves the whole loop, so the remaining product connections are not examined;
				// the variant loop below still runs. For "Inactive", a Varies By connection also
				// ends the loop.
				if (bStatus) {
					if (action.equalsIgnoreCase("Remove")) {
						break;
					} else if (action.equalsIgnoreCase("Inactive")) {
						if (strRelType
								.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_VARIES_BY)) {
							break;
						} else {
							// While the DV is still available during "Inactive", only a connection
							// whose Configuration Type is "Mandatory" is retyped to Mandatory
							// Configuration Features. Others stay as they are.
							if (strConfigurationType
									.equalsIgnoreCase("Mandatory")) {
								DomainRelationship
										.setType(
												context,
												strRelId,
												ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);
							}
						}
					}
				} else {
					/*
					 * In case of System types and non-inherited, System type
					 * to be retained if effectivity is defined
					 */
					com.lanvebex.enovia.configuration.modeler.ConfigurationFeature configFeature = new com.lanvebex.enovia.configuration.modeler.ConfigurationFeature();
					// The DV is no longer available. Non-inherited System connections are checked
					// against product effectivity. Configuration and Mandatory connections go back
					// to their own relationship type and lose Rolled Up only on "Remove".
					// Inherited System connections are not changed here.
					if (strConfigurationType.equalsIgnoreCase("System")
							&& strInherited.equalsIgnoreCase("False")
							&& action.equalsIgnoreCase("Remove")) {
						boolean isDisconnectPfesEx = false;
						boolean isPrductEffValid=true;
						// keep the OBJECTID environment value across the effectivity check
						String envObjectId = MqlUtil
								.mqlCommand(
										context, "get $1 $2",
										new String[] { "env",
												"OBJECTID" });
						try
						{
							isPrductEffValid=configFeature.checkProductEffectivityForAllocation(context, strRelId, strProductId, logicalFeatureId,strType);
						}catch(Exception e)
						{
							// When the effectivity check throws, the connection is kept rather
							// than removed. It is retyped to Configuration Features with
							// Configuration Type "Configuration" and Rolled Up "False". The flag
							// stays true, so no disconnect follows.
							isPrductEffValid=true;
							DomainRelationship.setType(context, strRelId,
									ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
							domRel.setAttributeValue(
									context,
									ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,
									"Configuration");
							domRel.setAttributeValue(
									context,
									ConfigurationConstants.ATTRIBUTE_ROLLED_UP,
									"False");
						}
						// Puts back the OBJECTID environment value that was read just before the
						// effectivity check, so a value set during the check does not outlive it.
						// It runs after both the normal return and the catch branch above.
						MqlUtil
								.mqlCommand(
										context, "set $1 $2 $3", new String[] {
												"env", "OBJECTID", envObjectId });

						if(!isPrductEffValid)
						{
							isDisconnectPfesEx = true;
						}
						// A disconnect happens only when the check returned false. Setting
						// pUpdatedFlag makes the variant loop below disconnect every non-inherited
						// System connection of the variants for this logical feature, without
						// checking their own structure.
						if (isDisconnectPfesEx) {
							DomainRelationship.disconnect(context, strRelId);
							pUpdatedFlag = true;
						}
					} else if (strConfigurationType.equalsIgnoreCase("System")
							&& strInherited.equalsIgnoreCase("False")
							&& action.equalsIgnoreCase("Inactive")) {
						// For "Inactive", a false effectivity result turns the connection into
						// Inactive Varies By instead of removing it. A check that throws retypes
						// it to Configuration Features.
						boolean isChangeRel = false;
						boolean isPrductEffValid=true;
						try
						{
							isPrductEffValid=configFeature.checkProductEffectivityForAllocation(context, strRelId, strProductId, logicalFeatureId,strType);
						}catch(Exception e)
						{	isPrductEffValid=true;
							DomainRelationship.setType(context, strRelId,
									ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
							domRel.setAttributeValue(
									context,
									ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,
									"Configuration");
						}

						if(!isPrductEffValid)//No Effectivity defined and hence not allowed
						{
							isChangeRel = true;
						}
						if (isChangeRel) {
							DomainRelationship.setType(
									context,
									strRelId,
									ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);
						}
					}else if (strConfigurationType
							.equalsIgnoreCase("Configuration")) {

						DomainRelationship
								.setType(
										context,
										strRelId,
										ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
						if (action.equalsIgnoreCase("Remove")) {
							domRel.setAttributeValue(
									context,
									ConfigurationConstants.ATTRIBUTE_ROLLED_UP,
									"False");
						}
					} else if (strConfigurationType
							.equalsIgnoreCase("Mandatory")) {
						DomainRelationship
								.setType(
										context,
										strRelId,
										ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);
						if (action.equalsIgnoreCase("Remove")) {
							domRel.setAttributeValue(
									context,
									ConfigurationConstants.ATTRIBUTE_ROLLED_UP,
									"False");
						}
					}

				}
			}
			for (int intPIsize = 0; intPIsize < productVariantInterface.size(); intPIsize++) {

				Map mapProductInterfaceObject = (Map) productVariantInterface
						.get(intPIsize);
				String strProductVarintId = mapProductInterfaceObject.get(
						"PVId").toString();
				String strConfigurationType = mapProductInterfaceObject.get(
						ConfigurationConstants.SELECT_ATTRIBUTE_CONFIGURATION_TYPE)
						.toString();
				String strInherited = mapProductInterfaceObject.get("attribute["+ConfigurationConstants.ATTRIBUTE_INHERITED+"]").toString();
				String strRelId = mapProductInterfaceObject.get("id[connection]")
						.toString();
				DomainRelationship domRel = new DomainRelationship(strRelId);
				ProductVariant productVariant = new ProductVariant(
						strProductVarintId);
				// Once any product connection was removed, variant connections follow the product:
				// non-inherited System ones are disconnected and all others are left untouched.
				// Otherwise each variant is judged by its own logical structure.
				if (pUpdatedFlag) {
					if (strConfigurationType.equalsIgnoreCase("System") && strInherited.equalsIgnoreCase("False")) {
						DomainRelationship.disconnect(context, strRelId);
					}
				} else {
					boolean bStatus = productVariant
							.isDVAvailableOnPVLFStructure(context,
									logicalFeatureId);
					if (!bStatus) {
						// Rolled-up Mandatory and Configuration connections return to their
						// original relationship type, chosen from the Configuration Type
						// attribute. Any other type, System included, becomes Inactive Varies By.
						if (strConfigurationType.equalsIgnoreCase("Mandatory")) {
							DomainRelationship
									.setType(
											context,
											strRelId,
											ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);
							domRel.setAttributeValue(
									context,
									ConfigurationConstants.ATTRIBUTE_ROLLED_UP,
									"False");
						} else if (strConfigurationType.equalsIgnoreCase("Configuration")) {
							DomainRelationship
									.setType(
											context,
											strRelId,
											ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
							domRel.setAttributeValue(
									context,
									ConfigurationConstants.ATTRIBUTE_ROLLED_UP,
									"False");
						} else {
							DomainRelationship
									.setType(
											context,
											strRelId,
											ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);
						}
					}
				}

				// Runs once per collected connection, so a variant with several matching
				// connections is refreshed several times.
				ProductConfiguration.updateBOMXMLAttributeOnPC(context,strProductVarintId);
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * This method will check whether the design variant is still available
	 * through the product feature list of the product, ignoring logical
	 * features that are being removed or replaced
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param logicalFeatureId
	 *            logicalFeatureId
	 * @param relationshipName
	 *            relationship name of the connection
	 * @param replaceContext
	 *            replace context
	 *
	 * @exception FrameworkException
	 *                if the operation fails
	 */
	private boolean isDVAvailableOnProductLFStructure(Context context,
			String logicalFeatureId, String relationshipName,LogicalFeature.ReplaceContext replaceContext) throws FrameworkException {
		boolean status = false;
		StringBuffer relationshipPattern = new StringBuffer(200);
		relationshipPattern.append("torel[");
		relationshipPattern
				.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES);
		relationshipPattern.append("].to.from[");
		relationshipPattern.append(relationshipName);
		relationshipPattern.append("].to.id");


		StringBuffer relationshipToIdPattern = new StringBuffer(200);
		relationshipToIdPattern.append("torel[");
		relationshipToIdPattern
				.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES);
		relationshipToIdPattern.append("].to.id");

		String variesByToIdSelect = "torel["
				+ ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES
				+ "].to.from["
				+ ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id";

		try {

			MapList mlPr = new MapList();
			StringList productFeatureList = new StringList();
			StringList objectSelects1 = new StringList();
			productFeatureList.add("from["
					+ ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
					+ "].id");
			objectSelects1.add("from["
					+ ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
					+ "].id");

			DomainObject productDO = new DomainObject(getId(context));
			// The multi-value form of getInfo returns the feature list connection ids as a
			// StringList. These become the relationship ids queried next.
			StringList PLlist = (StringList) productDO.getInfo(context,
					productFeatureList, objectSelects1)
					.get("from["
							+ ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
							+ "].id");
			MapList mlPLFL = new MapList();
			StringList objSelect = new StringList();
			objSelect.add("id");
			objSelect.add("physicalid");
			objSelect.add(relationshipToIdPattern.toString());
			objSelect.add(variesByToIdSelect);

			String[] parentIds = new String[PLlist.size()];
			PLlist.toArray(parentIds);
			mlPLFL = DomainRelationship.getInfo(context, parentIds,
					objSelect);
			for (int intLLSize = 0; intLLSize < mlPLFL.size(); intLLSize++) {
				Map mapLL = (Map) mlPLFL.get(intLLSize);
				Object rel = mapLL.get(variesByToIdSelect);
				StringList attrValList = new StringList();
				// One logical feature may vary by several DVs, so the value is either a list or a
				// single String. Anything else leaves the list empty, and the row is skipped.
				if (rel instanceof List) {
					attrValList = (StringList) rel;
				} else if (rel instanceof String) {
					attrValList.add((String) rel);
				}

				if (ProductLineCommon.isNotNull(logicalFeatureId)
						&& ProductLineCommon.isNotNull(attrValList
								.toString())
						&& attrValList.contains(logicalFeatureId)) {

					Map dpIntMap = new HashMap();
					dpIntMap.put("RelInfo",
							ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST	);
					dpIntMap.put("physicalid", mapLL
							.get("physicalid"));
					dpIntMap.put("name",
							ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
					dpIntMap.put("id", mapLL.get("id"));
					dpIntMap.put("type",
							ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
					// Of these entries, only the logical feature id is read later, to drop rows
					// for logical features that are being removed or replaced.
					dpIntMap.put(relationshipToIdPattern.toString(), mapLL
							.get(relationshipToIdPattern.toString()));
					dpIntMap
							.put(variesByToIdSelect,
									logicalFeatureId);
					mlPr.add(dpIntMap);
				}
			}
			String strLFRemovedId = PropertyUtil.getGlobalRPEValue(context,
					"LF_REMOVED_ID");
			StringList strLFRemovedIdList = replaceContext.REPLACE_DESIGN_VARIANT_ON_PARENT;
			// With the replace flag set, the ids come from the replace context and the RPE value
			// is ignored. Without it, LF_REMOVED_ID is used.
			if(replaceContext.REPLACELF_DESIGN_VARIANT_ON_PARENT)
			{
				// An empty replace list excludes nothing, so any matching row makes the DV
				// available.
				if (strLFRemovedIdList.size() == 0) {
					if (mlPr.size() > 0) {
						status = true;
					}
				} else {

					for (int intPRSize1 = 0; intPRSize1 < mlPr.size(); intPRSize1++) {
							if((strLFRemovedIdList).contains(((Map) mlPr.get(intPRSize1))
									.get(relationshipToIdPattern.toString()).toString()) )
							{
								// Stepping the index back after remove keeps the next row from
								// being skipped. For example, with three rows, removing row 1
								// moves old row 2 to index 1, which the next pass then reads.
								mlPr.remove(intPRSize1);
								intPRSize1--;
							}
						}
					if (mlPr.size() > 0) {
						status = true;
					}
				}
			}else
			{
				if (strLFRemovedId != null && !strLFRemovedId.equals("")) {
					for (int intPRSize1 = 0; intPRSize1 < mlPr.size(); intPRSize1++) {
						// This is a substring test on the RPE String, so a row matches if its id
						// appears anywhere in that value.
						if (strLFRemovedId.contains(((Map) mlPr
								.get(intPRSize1)).get(relationshipToIdPattern.toString()).toString())) {

							mlPr.remove(intPRSize1);
							intPRSize1--;
						}
					}
					if (mlPr.size() > 0) {
						status = true;
					}
				} else {
					if (mlPr.size() > 0) {
						status = true;
					}
				}
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return status;

	}

	/**
	 * This method will made all design varients inactive and product
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param logicalFeatureId
	 *            logicalFeatureId of Feature
	 * @exception FrameworkException
	 *                if the operation fails
	 */

	public void rollupDesignVariantToProductOnMakeInactive(Context context,
			String logicalFeatureId) throws FrameworkException {
		try {

			String physicalProductId = "";
			physicalProductId = getId(context);

			String Type = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;
			String relationship = "";

			// Only active Varies By connections are candidates for inactivation.
			relationship = ConfigurationConstants.RELATIONSHIP_VARIES_BY;
			StringList busSelects = new StringList();
			busSelects
					.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_CONFIGURATION_TYPE);
			busSelects
					.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_INHERITED+"]");

			StringBuffer sbObject = new StringBuffer(500);
			sbObject.append("id ==").append(logicalFeatureId);
			String strObjWhereCond = sbObject.toString();

			ConfigurationFeature productLineConfiguration = null;
			MapList mlClassifiedItem = new MapList();

			productLineConfiguration = new ConfigurationFeature(
					physicalProductId);
			mlClassifiedItem = productLineConfiguration
					.getConfigurationFeatureStructure(context, Type,
							relationship.toString(), null, busSelects, false,
							true, 1, 0, strObjWhereCond, "", (short) 2, "");
			validateConfigurationFeatureConnectionOnProduct(context,
					logicalFeatureId, mlClassifiedItem, "Inactive");

			ProductConfiguration.updateBOMXMLAttributeOnPC(context,physicalProductId );
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

	}

	/**
	 * This method will make all design variants active and product
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param logicalFeatureId
	 *            logicalFeatureId of Feature
	 * @exception FrameworkException
	 *                if the operation fails
	 */

	public void rollupDesignVariantToProductOnMakeActive(Context context,
			String logicalFeatureId) throws FrameworkException {
		try {

			String physicalProductId = "";
			physicalProductId = getId(context);

			String Type = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;
			StringBuffer relationship = new StringBuffer(200);
			relationship
					.append(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);
			relationship.append(",");
			relationship
					.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
			relationship.append(",");
			relationship.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY);

			StringList busSelects = new StringList();
			busSelects
					.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_CONFIGURATION_TYPE);
			busSelects
					.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_INHERITED+"]");

			StringBuffer sbObject = new StringBuffer(500);
			sbObject.append("id ==").append(logicalFeatureId);
			String strObjWhereCond = sbObject.toString();

			ConfigurationFeature productLineConfiguration = null;
			MapList mlClassifiedItem = new MapList();

			productLineConfiguration = new ConfigurationFeature(
					physicalProductId);
			mlClassifiedItem = productLineConfiguration
					.getConfigurationFeatureStructure(context, Type,
							relationship.toString(), null, busSelects, false,
							true, 1, 0, strObjWhereCond, "", (short) 2, "");
			// When nothing is connected, a Varies By connection is made. The loop below still sees
			// the empty result and does nothing.
			if (mlClassifiedItem.size() == 0) {
				String strConfigurationType = "System";
				DomainRelationship domRel;

				Map mapRel = new HashMap();

				mapRel.put(
						ConfigurationConstants.ATTRIBUTE_ROLLED_UP,
						"True");
				mapRel.put(
						ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,
						strConfigurationType);
				domRel = new DomainRelationship();
				domRel = domRel.connect(context, new DomainObject(
						physicalProductId),
						ConfigurationConstants.RELATIONSHIP_VARIES_BY,
						new DomainObject(logicalFeatureId));
				domRel.setAttributeValues(context, mapRel);
			}

			for (int intPIsize = 0; intPIsize < mlClassifiedItem.size(); intPIsize++) {
				Map mapProductInterfaceObject = (Map) mlClassifiedItem
						.get(intPIsize);
				String strRelType = mapProductInterfaceObject.get(
						"name[connection]").toString();
				String strRelId = mapProductInterfaceObject.get(
						"id[connection]").toString();

				if (strRelType
						.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY)) {
					// When the query returned exactly two connections, the inactive one is
					// disconnected. With one, or with more than two, it is retyped to Varies By
					// with Configuration Type "System".
					if (mlClassifiedItem.size() == 2) {

						DomainRelationship.disconnect(context, strRelId);
					} else {

						DomainRelationship.setType(
								context,
								strRelId,
								ConfigurationConstants.RELATIONSHIP_VARIES_BY);
						DomainRelationship domRel = new DomainRelationship(strRelId);
						domRel.setAttributeValue(
								context,
								ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,
								"System");
					}
				} else if (strRelType
						.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES)) {
					// Configuration Type records "Configuration" so that a later inactivation can
					// return the connection to Configuration Features.
					Map mapRel = new HashMap();

					mapRel.put(
							ConfigurationConstants.ATTRIBUTE_ROLLED_UP,
							"True");
					mapRel.put(
							ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,
							"Configuration");
					DomainRelationship domRel = new DomainRelationship(strRelId);
					DomainRelationship.setType(context, strRelId,
							ConfigurationConstants.RELATIONSHIP_VARIES_BY);
					domRel.setAttributeValues(context, mapRel);
				} else if (strRelType
						.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES)) {
					DomainRelationship.setType(context, strRelId,
							ConfigurationConstants.RELATIONSHIP_VARIES_BY);
					DomainRelationship domRel = new DomainRelationship(strRelId);
					domRel.setAttributeValue(context,
							ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,
							"Mandatory");
				}

			}
			// After the product's own connections, each product variant is made active for the
			// same logical feature.
			MapList variantList = new ProductVariant(getId(context))
					.getProductVariants(context, getId(context));

			for (int i = 0; i < variantList.size(); ++i) {
				String variantId = ((Map) variantList.get(i)).get("id")
						.toString();
				ProductVariant productVariant = new ProductVariant(variantId);
				productVariant
						.rollupDesignVariantToProductOnMakeActive(context,
								logicalFeatureId);
			}
			ProductConfiguration.updateBOMXMLAttributeOnPC(context,physicalProductId );
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Checks the child configuration structure against the effectivity usage
	 * of the product.
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @return 1 if the check fails, otherwise 0
	 * @throws FrameworkException
	 *             if the operation fails
	 */
	public int isChildStructureUsedInFOEffectivity(Context context) throws FrameworkException
	{
		// An exception, or a sibling usage id matching the parent product, sets 1. Every other
		// path, including a revision that is not the last, returns 0.
		int isFoeUsed = 0;
		try{
		String strPFEId = this.getId(context);
		StringList slPfesList=new StringList();
		DomainObject doFactory = DomainObject.newInstance(context, strPFEId);
		if (doFactory.isLastRevision(context)) {
			StringList objSelects1 = new StringList(1);
			StringBuffer sbRelSelect = new StringBuffer(50);
			// Forward direction 1st connection query
			sbRelSelect.append("tomid[")
			.append(ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE)
			.append("].");
			// Reverse direction 2nd connection query
			sbRelSelect.append("frommid[")
			.append(ConfigurationConstants.RELATIONSHIP_EFFECTIVY_CONTEXT)
			.append("].");
			// Forward (default) direction 3rd connection query
			sbRelSelect.append("to.")
			.append("id");
			StringBuffer sbProdSelectId = new StringBuffer(50);
			sbProdSelectId.append("to[")
			.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS)
			.append("].")
			.append("from.")
			.append("id");
			StringBuffer relPattern = new StringBuffer();
			String strProdId = doFactory.getInfo(context, sbProdSelectId.toString());
			objSelects1.addElement(sbRelSelect.toString());
			relPattern.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
			relPattern.append(",");
			relPattern.append(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);
			MapList mlSiblings = doFactory.getRelatedObjects(context,
					relPattern.toString(), // relationship pattern
					ConfigurationConstants.TYPE_CONFIGURATION_FEATURES,
					null, // object selects
					objSelects1, // relationship selects
					false, // to direction
					true, // from direction
					(short) 0, // recursion level
					"", // object where clause
					"", 0);
			if (mlSiblings.size() > 0) {
				Iterator i = mlSiblings.iterator();
				while (i.hasNext()) {
					Map slPropertyMap = (Map) i
					.next();
					String strSiblingChildRelId = (String) slPropertyMap.get(sbRelSelect.toString());
					slPfesList.add(strSiblingChildRelId);
				}
			}
			if(slPfesList.contains(strProdId)) {
				isFoeUsed = 1;
			}
		}
		}catch(Exception e)
		{
			isFoeUsed = 1;
		}

		return isFoeUsed;
	}

	/**
	 * Copies the effectivity expression of one relationship to another.
	 *
	 * @param context
	 *            The ematrix context of the request
	 * @param fromId
	 *            source relationship id
	 * @param toId
	 *            destination relationship id
	 * @throws Exception
	 *             if the operation fails
	 */
	protected static void propagateRelEffectivity(Context context, String fromId, String toId) throws Exception
	{
		EffectivityFramework ef = new EffectivityFramework();

		try
		{
			// Read the effectivity expression of the source relationship
			Map pfesRelMap = (Map) ef.getRelExpression(context,
					fromId).get(0);
			if (pfesRelMap.containsKey("actualValue"))
				ef.setRelExpression(context, toId, pfesRelMap
						.get("actualValue").toString());

		} // end of try
		catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

	}

	/**
	 * This api is used to clone Product Configuration(PC) with transfusion of effectivities.
	 * @param context
	 * @param sProdId
	 * @param propagatedModifyLevel
	 * @param bomAttributes
	 * @return siblingIdList
	 * @throws Exception
	 */
	public String[] cloneProductConfiguration(Context context, String sProdId, String[] propagatedModifyLevel, String[] bomAttributes)
			throws Exception {
		// Sized from propagatedModifyLevel, so a null array throws before the try and is not
		// wrapped. The array is replaced by the modeler result.
		String[] siblingIdList = new String[propagatedModifyLevel.length];
		try {
			Map attributes = new HashMap();
			// moveProductConfiguration passes the same four flags, all "1". EBOM sync is off for
			// cloning.
			attributes.put("checkAndUpdateCompletenessStatus","1");
			attributes.put("checkAndUpdateRuleConsistency","1");
			attributes.put("validateAndUpdateRuleConsistency","1");
			attributes.put("computeAndUpdateListPrice","1");
			boolean isEBOMSync = false;
			com.lanvebex.enovia.configuration.modeler.Product productObj = new com.lanvebex.enovia.configuration.modeler.Product(sProdId);
			siblingIdList = productObj.cloneProductConfiguration(context, propagatedModifyLevel, bomAttributes, attributes,isEBOMSync);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return siblingIdList;
	}

	public String[] moveProductConfiguration(Context context, String sProdId, String[] propagatedModifyLevel)
			throws Exception {
		String[] movedIdlist = new String[propagatedModifyLevel.length];
		try{
			Map attributes = new HashMap();
			attributes.put("checkAndUpdateCompletenessStatus","1");
			attributes.put("checkAndUpdateRuleConsistency","1");
			attributes.put("validateAndUpdateRuleConsistency","1");
			attributes.put("computeAndUpdateListPrice","1");

			com.lanvebex.enovia.configuration.modeler.Product productObj = new com.lanvebex.enovia.configuration.modeler.Product(sProdId);
			movedIdlist = productObj.moveProductConfiguration(context, propagatedModifyLevel, attributes);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return movedIdlist;
	}
}
