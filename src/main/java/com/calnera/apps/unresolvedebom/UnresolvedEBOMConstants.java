/*
 * Resolves the schema names used by the unresolved-EBOM code through
 * PropertyUtil.getSchemaProperty, all when the class is initialized, and builds attribute select
 * strings from them. The class implements DomainConstants, so callers can reach those inherited
 * constants through this one type. Static fields initialize in the order they are declared. Each
 * SELECT_ string and each state lookup therefore relies on the attribute or policy field declared
 * above it. Moving a field after its users would make them read null.
 */
package com.calnera.apps.unresolvedebom;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Has no methods and serves only as a holder for constants.
 */
public class UnresolvedEBOMConstants implements DomainConstants
{
	// Attributes
	public static final String ATTRIBUTE_BOM_OPERATION = PropertyUtil.getSchemaProperty("attribute_BOMOperation");
	/**
	 * Each constant resolves a symbolic attribute name, such as "attribute_Prefix", to the actual
	 * schema name.
	 */
	public static final String ATTRIBUTE_PREFIX = PropertyUtil.getSchemaProperty("attribute_Prefix");
	public static final String ATTRIBUTE_PART_MODE = PropertyUtil.getSchemaProperty("attribute_PartMode");
	public static final String ATTRIBUTE_MODSTACKS = PropertyUtil.getSchemaProperty("attribute_MODStacks");
	public static final String ATTRIBUTE_LAST_BUILD_UNIT_NUMBER = PropertyUtil.getSchemaProperty("attribute_LastBuildUnitNumber");
	public static final String ATTRIBUTE_DATE_SHIPPED = PropertyUtil.getSchemaProperty("attribute_DateShipped");
	public static final String ATTRIBUTE_BUILD_UNIT_NUMBER = PropertyUtil.getSchemaProperty("attribute_BuildUnitNumber");
	public static final String ATTRIBUTE_USER_DEFINED = PropertyUtil.getSchemaProperty("attribute_UserDefined");
	
	
	// Attribute selects
	public static final String SELECT_ATTRIBUTE_BOM_OPERATION = "attribute["+ATTRIBUTE_BOM_OPERATION+"]";
	/**
	 * Wraps the resolved name N in "attribute[N]", the select form that getInfo and related calls
	 * accept. The string is fixed once the class loads.
	 */
	public static final String SELECT_ATTRIBUTE_PREFIX = "attribute["+ATTRIBUTE_PREFIX+"]";
	public static final String SELECT_ATTRIBUTE_PART_MODE = "attribute["+ATTRIBUTE_PART_MODE+"]";
	public static final String SELECT_ATTRIBUTE_MODSTACKS = "attribute["+ATTRIBUTE_MODSTACKS+"]";
	public static final String SELECT_ATTRIBUTE_LAST_BUILD_UNIT_NUMBER = "attribute["+ATTRIBUTE_LAST_BUILD_UNIT_NUMBER+"]";
	public static final String SELECT_ATTRIBUTE_DATE_SHIPPED = "attribute["+ATTRIBUTE_DATE_SHIPPED+"]";
	public static final String SELECT_ATTRIBUTE_BUILD_UNIT_NUMBER = "attribute["+ATTRIBUTE_BUILD_UNIT_NUMBER+"]";
	public static final String SELECT_ATTRIBUTE_USER_DEFINED = "attribute["+ATTRIBUTE_USER_DEFINED+"]";
	
	// Relationships
	public static final String RELATIONSHIP_EBOM_CHANGE = PropertyUtil.getSchemaProperty("relationship_EBOMChange");
	/**
	 * Relationship names are resolved the same way, from their "relationship_" symbolic names.
	 */
	public static final String RELATIONSHIP_EBOM_PENDING = PropertyUtil.getSchemaProperty("relationship_EBOMPending");
	public static final String RELATIONSHIP_ASSIGNED_PART = PropertyUtil.getSchemaProperty("relationship_AssignedPart");
	public static final String RELATIONSHIP_PRODUCT_BUILD = PropertyUtil.getSchemaProperty("relationship_ProductBuild");
	public static final String RELATIONSHIP_PRODUCT_CONFIGURATION_BUILD = PropertyUtil.getSchemaProperty("relationship_ProductConfigurationBuild");
	public static final String RELATIONSHIP_PREREQUISITE = PropertyUtil.getSchemaProperty("relationship_Prerequisite");
	public static final String RELATIONSHIP_PRODUCTS = PropertyUtil.getSchemaProperty("relationship_Products");
	public static final String RELATIONSHIP_EBOM_CHANGE_HISTORY = PropertyUtil.getSchemaProperty("relationship_EBOMChangeHistory");
	
	// Policies
	public static final String POLICY_CONFIGURED_PART = PropertyUtil.getSchemaProperty("policy_ConfiguredPart");
	/**
	 * Must stay above the state constants, because those pass it as the policy for their lookups.
	 */
	public static final String POLICY_PUE_ECO = PropertyUtil.getSchemaProperty("policy_PUEECO");
	
	// States
	public static final String STATE_PUE_ECO_RELEASE = PropertyUtil.getSchemaProperty(null, "policy", 
			POLICY_PUE_ECO, "state_Release");
	/**
	 * Uses the policy-scoped overload, passing null for the context argument, to map the state's
	 * symbolic name within POLICY_PUE_ECO.
	 */
	public static final String STATE_PUE_ECO_IMPLEMENTED = PropertyUtil.getSchemaProperty(null, "policy", 
			POLICY_PUE_ECO, "state_Implemented");
	public static final String STATE_PUE_ECO_CANCELLED = PropertyUtil.getSchemaProperty(null, "policy", 
			POLICY_PUE_ECO, "state_Cancelled");
	
    /**
     * Part states are resolved within POLICY_CONFIGURED_PART, which is declared earlier, in the
     * same way as the ECO states.
     */
    public static final String STATE_PART_PRELIMINARY = PropertyUtil.getSchemaProperty(null, "policy", 
    		POLICY_CONFIGURED_PART, "state_Preliminary");
    
    public static final String STATE_PART_RELEASE = PropertyUtil.getSchemaProperty(null, "policy", 
    		POLICY_CONFIGURED_PART, "state_Release");
	

	// Type
	public static final String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
	/**
	 * Type names are resolved from their "type_" symbolic names.
	 */
	public static final String TYPE_BUILDS = PropertyUtil.getSchemaProperty("type_Builds");
	public static final String TYPE_PUE_ECO = PropertyUtil.getSchemaProperty("type_PUEECO");
	/**
	 * Uses the same "type_Model" symbolic name that ECCSynchronization resolves itself to
	 * recognize Model usage objects.
	 */
	public static final String TYPE_MODEL = PropertyUtil.getSchemaProperty("type_Model");
	public static final String TYPE_CONFIGURED_ECO = PropertyUtil.getSchemaProperty("type_ConfiguredECO");

}
