/*
 * Resolves symbolic schema keys into the installed names of attributes, relationships, policies,
 * states and types once, when the class is initialized, and builds attribute select expressions
 * from the resolved attribute names. Static fields initialize top to bottom, so each derived field
 * relies on fields declared above it: the select strings read the attribute names, and the state
 * lookups read the policy names. All fields are public static final, so every caller sees the same
 * values for as long as the class stays loaded.
 */
package com.calnera.apps.unresolvedebom;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Implementing the interface lets callers reach the inherited constants and these resolved names
 * through this one type name.
 */
public class UnresolvedEBOMConstants implements DomainConstants{
	
	/**
	 * Schema - Attributes
	 */
	
	public static final String ATTRIBUTE_BOM_OPERATION = PropertyUtil.getSchemaProperty("attribute_BOMOperation");
	/**
	 * Each key is resolved by a single getSchemaProperty call during class initialization, and the
	 * result is frozen in a final field, so a later change to the mapping is not picked up.
	 */
	public static final String ATTRIBUTE_PREFIX = PropertyUtil.getSchemaProperty("attribute_Prefix");
	public static final String ATTRIBUTE_PART_MODE = PropertyUtil.getSchemaProperty("attribute_PartMode");
	public static final String ATTRIBUTE_MODSTACKS = PropertyUtil.getSchemaProperty("attribute_MODStacks");
	public static final String ATTRIBUTE_LAST_BUILD_UNIT_NUMBER = PropertyUtil.getSchemaProperty("attribute_LastBuildUnitNumber");
	public static final String ATTRIBUTE_DATE_SHIPPED = PropertyUtil.getSchemaProperty("attribute_DateShipped");
	public static final String ATTRIBUTE_BUILD_UNIT_NUMBER = PropertyUtil.getSchemaProperty("attribute_BuildUnitNumber");
	public static final String ATTRIBUTE_USER_DEFINED = PropertyUtil.getSchemaProperty("attribute_UserDefined");
	
	/**
	 * Schema - Attributes for "clauses"
	 */
	
	public static final String SELECT_ATTRIBUTE_BOM_OPERATION = "attribute[" + ATTRIBUTE_BOM_OPERATION + "]";
	/**
	 * Built by plain concatenation from the attribute field above: an attribute resolved as X
	 * gives the select attribute[X]. A null name would produce the literal text attribute[null].
	 */
	public static final String SELECT_ATTRIBUTE_PREFIX = "attribute[" + ATTRIBUTE_PREFIX + "]";
	public static final String SELECT_ATTRIBUTE_PART_MODE = "attribute[" + ATTRIBUTE_PART_MODE + "]";
	public static final String SELECT_ATTRIBUTE_MODSTACKS = "attribute[" + ATTRIBUTE_MODSTACKS + "]";
	public static final String SELECT_ATTRIBUTE_LAST_BUILD_UNIT_NUMBER = "attribute[" + ATTRIBUTE_LAST_BUILD_UNIT_NUMBER + "]";
	public static final String SELECT_ATTRIBUTE_DATE_SHIPPED = "attribute[" + ATTRIBUTE_DATE_SHIPPED + "]";
	public static final String SELECT_ATTRIBUTE_BUILD_UNIT_NUMBER = "attribute[" + ATTRIBUTE_BUILD_UNIT_NUMBER + "]";
	public static final String SELECT_ATTRIBUTE_USER_DEFINED = "attribute[" + ATTRIBUTE_USER_DEFINED + "]";
	
	/**
	 * Schema - Relationships
	 */
	
	public static final String RELATIONSHIP_EBOM_CHANGE = PropertyUtil.getSchemaProperty("relationship_EBOMChange");
	/**
	 * Relationship names use the same one-argument lookup as the attributes, but no select strings
	 * are derived from them here.
	 */
	public static final String RELATIONSHIP_EBOM_PENDING = PropertyUtil.getSchemaProperty("relationship_EBOMPending");
	public static final String RELATIONSHIP_ASSIGNED_PART = PropertyUtil.getSchemaProperty("relationship_AssignedPart");
	public static final String RELATIONSHIP_PRODUCT_BUILD = PropertyUtil.getSchemaProperty("relationship_ProductBuild");
	public static final String RELATIONSHIP_PRODUCT_CONFIGURATION_BUILD = PropertyUtil.getSchemaProperty("relationship_ProductConfigurationBuild");
	public static final String RELATIONSHIP_PREREQUISITE = PropertyUtil.getSchemaProperty("relationship_Prerequisite");
	public static final String RELATIONSHIP_PRODUCTS = PropertyUtil.getSchemaProperty("relationship_Products");
	public static final String RELATIONSHIP_EBOM_CHANGE_HISTORY = PropertyUtil.getSchemaProperty("relationship_EBOMChangeHistory");
	/**
	 * Schema - Policy
	 */
	
	public static final String POLICY_CONFIGURED_PART = PropertyUtil.getSchemaProperty("policy_ConfiguredPart");
	/**
	 * Must stay declared above the state fields. They read it by qualified name, which still
	 * compiles as a forward reference, but the field would then be null.
	 */
	public static final String POLICY_PUE_ECO = PropertyUtil.getSchemaProperty("policy_PUEECO");
	
	/**
	 * Schema - Policy - States
	 */	
	
	public static final String STATE_PUE_ECO_RELEASE = PropertyUtil.getSchemaProperty(null,"policy",UnresolvedEBOMConstants.POLICY_PUE_ECO,"state_Release");
	/**
	 * The four-argument lookup scopes the state key to the policy name resolved above, so each
	 * state value depends on that policy resolving first.
	 */
	public static final String STATE_PUE_ECO_IMPLEMENTED = PropertyUtil.getSchemaProperty(null,"policy",UnresolvedEBOMConstants.POLICY_PUE_ECO,"state_Implemented");
	public static final String STATE_PUE_ECO_CANCELLED = PropertyUtil.getSchemaProperty(null,"policy",UnresolvedEBOMConstants.POLICY_PUE_ECO,"state_Cancelled");
	/**
	 * Scoped to the configured-part policy rather than the ECO policy used by the three states
	 * above it.
	 */
	public static final String STATE_PART_PRELIMINARY = PropertyUtil.getSchemaProperty(null,"policy",UnresolvedEBOMConstants.POLICY_CONFIGURED_PART,"state_Preliminary");
	
	/**
	 *  Schema - Type
	 */
	
	public static final String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
	public static final String TYPE_BUILDS = PropertyUtil.getSchemaProperty("type_Builds");
	public static final String TYPE_PUE_ECO = PropertyUtil.getSchemaProperty("type_PUEECO");
	public static final String TYPE_MODEL = PropertyUtil.getSchemaProperty("type_Model");
	
}
