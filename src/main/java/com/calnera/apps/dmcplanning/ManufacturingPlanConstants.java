/*
 * Holds schema names and fixed strings for manufacturing plan code, adding to those inherited from
 * ProductLineConstants. Most fields resolve a symbolic key through PropertyUtil.getSchemaProperty
 * once, when the class is first initialized. The others are literal state names, attribute range
 * values, selectables or an edit-mode flag. Selectable fields are built from attribute fields by
 * string concatenation, so they depend on Java's textual order of static initialization.
 */
package com.calnera.apps.dmcplanning;

import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.productline.ProductLineConstants;

/**
 * ManufacturingPlanConstants class contains
 * -) static Strings used for selectables.
 * -) static Strings used for internal MQL attributes
 *   (keys attributes, types, and other stuff)
 * -) <code>MODE_EDIT</code> constants.
 *
 */
public class ManufacturingPlanConstants extends ProductLineConstants {

	//---Attribute------------------------------------------------------
	public static final String ATTRIBUTE_FEATURE_ALLOCATION_TYPE 						= PropertyUtil.getSchemaProperty("attribute_FeatureAllocationType");

	/**
	 * Resolves the key attribute_SeriesCount, so callers get whatever name that key maps to in the
	 * schema.
	 */
	public static final String ATTRIBUTE_REVISION_COUNT 								= PropertyUtil.getSchemaProperty("attribute_SeriesCount");
	// Intent attribute specifies the use of the Manufacturing plan -- Regular -- Retrofit
	public static final String ATTRIBUTE_MANUFACTURING_INTENT 						= PropertyUtil.getSchemaProperty("attribute_ManufacturingIntent");
	// Preferred -- No -- Yes
	public static final String ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED 			= PropertyUtil.getSchemaProperty("attribute_ManufacturingPlanPreferred");
	/**
	 * Every getSchemaProperty call here runs during class initialization. If one throws, the first
	 * use of any constant in this class fails with ExceptionInInitializerError.
	 */
	public static final String ATTRIBUTE_MANUFACTURING_PLAN_STATUS 			= PropertyUtil.getSchemaProperty("attribute_ManufacturingPlanStatus");
	public static final String ATTRIBUTE_TITLE 											= PropertyUtil.getSchemaProperty("attribute_Title");
	public static final String ATTRIBUTE_COMMON_GROUP_NAME 							= PropertyUtil.getSchemaProperty("attribute_CommonGroupName");

	//---Selectables----------------------------------------------------
	public static final String SELECT_ATTRIBUTE_COMMON_GROUP_NAME  = "attribute[" + ATTRIBUTE_COMMON_GROUP_NAME + "]";
	/**
	 * Built as "attribute[" + name + "]", so if ATTRIBUTE_TITLE resolved to Title, this would be
	 * attribute[Title]. Static fields initialize in textual order, so each selectable must stay
	 * below the attribute it wraps. Otherwise the concatenation would read attribute[null].
	 */
	public static final String SELECT_ATTRIBUTE_TITLE 			  = "attribute[" + ATTRIBUTE_TITLE + "]";
	public static final String SELECT_ATTRIBUTE_FEATURE_ALLOCATION_TYPE = "attribute[" + ATTRIBUTE_FEATURE_ALLOCATION_TYPE + "]";

	//---Policies-------------------------------------------------------
	public static final String POLICY_MANUFACTURING_PLAN 						= PropertyUtil.getSchemaProperty("policy_ManufacturingPlan");
	/**
	 * Resolves the same key, policy_ManagedSeries, as POLICY_MANAGED_SERIES further down, so keep
	 * the two in step when changing that key.
	 */
	public static final String POLICY_MANUFACTURING_PLAN_MASTER    			= PropertyUtil.getSchemaProperty("policy_ManagedSeries");
	/**
	 * ArchiveUtil.archive moves objects to this policy, while its reactivation methods take their
	 * target policy from the caller instead.
	 */
	public static final String POLICY_ARCHIVED                          = PropertyUtil.getSchemaProperty("policy_Archived");
	/**
	 * State names in this class are literal strings used exactly as written, with no schema lookup
	 * through PropertyUtil.
	 */
	public static final String STATE_ARCHIVED                           = "Archived";
	//---Relationship----------------------------------------------------
	public static final String RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN 	= PropertyUtil.getSchemaProperty("relationship_AssociatedManufacturingPlans");
	public static final String RELATIONSHIP_MANUFACTURING_PLAN_BREAKDOWN				= PropertyUtil.getSchemaProperty("relationship_ManufacturingPlanBreakdown");
	/**
	 * Both RELATIONSHIP_MANAGED_REVISION and RELATIONSHIP_MANUFACTURING_PLAN_REVISIONS resolve the
	 * key relationship_ManagedSeries.
	 */
	public static final String RELATIONSHIP_MANAGED_REVISION 					= PropertyUtil.getSchemaProperty("relationship_ManagedSeries");
	/**
	 * Resolves relationship_ModelTemplate, the same key as RELATIONSHIP_MODEL_TEMPLATE further
	 * down.
	 */
	public static final String RELATIONSHIP_MODEL_MASTER_FEATURES        = PropertyUtil.getSchemaProperty("relationship_ModelTemplate");

	public static final String RELATIONSHIP_MANUFACTURING_PLAN_REVISIONS			= PropertyUtil.getSchemaProperty("relationship_ManagedSeries");
	public static final String RELATIONSHIP_SERIESMASTER = PropertyUtil.getSchemaProperty("relationship_SeriesMaster");
	public static final String RELATIONSHIP_MANUFACTURING_PLAN_IMPLEMENTS				= PropertyUtil.getSchemaProperty("relationship_ManufacturingPlanImplements");
	public static final String RELATIONSHIP_MAIN_DERIVED 								= PropertyUtil.getSchemaProperty("relationship_MainDerived");

	//---Type------------------------------------------------------------------
	public static final String TYPE_MANUFACTURING_PLAN								= PropertyUtil.getSchemaProperty("type_ManufacturingPlan");
	public static final String TYPE_MANUFACTURING_PLAN_MASTER							= PropertyUtil.getSchemaProperty("type_ManufacturingPlanMaster");

	//---Relationship------------------------------------------------------------------
	public static final String RELATIONSHIP_DERIVED_ABSTRACT							= PropertyUtil.getSchemaProperty("relationship_DERIVED_ABSTRACT");

	//---Ranges------------------------------------------------------------------
	public static final String RANGE_VALUE_REGULAR								= "Regular";

	//---Relationship------------------------------------------------------------------
	public static final String RELATIONSHIP_DERIVED 	= PropertyUtil.getSchemaProperty("relationship_Derived");
	public static final String RELATIONSHIP_MAIN_PRODUCT 	= PropertyUtil.getSchemaProperty("relationship_MainProduct");
	public static final String RELATIONSHIP_MANAGED_ROOT 	= PropertyUtil.getSchemaProperty("relationship_ManagedRoot");
	//---Ranges------------------------------------------------------------------
	public static final String RANGE_VALUE_RETROFIT = "Retrofit";
	//---Selectables----------------------------------------------------
	public static final String SELECT_ATTRIBUTE_MANUFACTURING_INTENT           = "attribute[" + ATTRIBUTE_MANUFACTURING_INTENT + "]";
	/**
	 * Both this selectable and SELECT_ATTRIBUTE_MANUFACTURING_INTENT sit below the attributes they
	 * wrap, so the ordering rule holds. Moving either one above its attribute would yield
	 * attribute[null].
	 */
	public static final String SELECT_ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED = "attribute[" + ATTRIBUTE_MANUFACTURING_PLAN_PREFERRED + "]";
	
	public static final String RELATIONSHIP_PRODUCTS             = PropertyUtil.getSchemaProperty("relationship_Products");
	public static final String RELATIONSHIP_PRODUCT_FEATURE_LIST = PropertyUtil.getSchemaProperty("relationship_ProductFeatureList");
	/**
	 * Range values are literal attribute values used as written, with no schema lookup.
	 */
	public static final String RANGE_VALUE_YES = "Yes";
	/**
	 * Must stay above SELECT_ATTRIBUTE_MARKETING_NAME, which wraps this name in attribute[...].
	 */
	public static final String ATTRIBUTE_MARKETING_NAME                   = PropertyUtil.getSchemaProperty("attribute_MarketingName");

	public static final String ATTRIBUTE_DISPLAY_NAME                    = PropertyUtil.getSchemaProperty("attribute_DisplayName");
	public static final String TYPE_PRODUCTS                   = PropertyUtil.getSchemaProperty("type_Products");
	public static final String TYPE_PRODUCT_VARIANT            = PropertyUtil.getSchemaProperty("type_ProductVariant");
	public static final String RELATIONSHIP_LOGICAL_FEATURES   = PropertyUtil.getSchemaProperty("relationship_LogicalFeatures");
	public static final String RANGE_VALUE_ALL = "All";
	public static final String RELATIONSHIP_PRODUCT_VERSION    = PropertyUtil.getSchemaProperty("relationship_ProductVersion");
	public static final String TYPE_LOGICAL_FEATURE            = PropertyUtil.getSchemaProperty("type_LogicalFeature");
	public static final String ATTRIBUTE_FEATURE_TYPE          = PropertyUtil.getSchemaProperty("attribute_FeatureType");
	/**
	 * Wraps ATTRIBUTE_FEATURE_TYPE from the line above, following the same attribute[...] pattern
	 * and ordering rule.
	 */
	public static final String SELECT_FEATURE_TYPE             = "attribute[" + ATTRIBUTE_FEATURE_TYPE + "]";

	public static final String RANGE_VALUE_NO   = "No";
	public static final String TYPE_MASTER_FEATURE = PropertyUtil.getSchemaProperty("type_MasterFeature");
	public static final String TYPE_MODEL = PropertyUtil.getSchemaProperty("type_Model");
	public static final String TYPE_HARDWARE_PRODUCT = PropertyUtil.getSchemaProperty("type_HardwareProduct");
	public static final String SELECT_ATTRIBUTE_MARKETING_NAME                  = "attribute[" + ATTRIBUTE_MARKETING_NAME + "]";
	/**
	 * Resolves the key attribute_DisplayText.
	 */
	public static final String ATTRIBUTE_MARKETING_TEXT                  = PropertyUtil.getSchemaProperty("attribute_DisplayText");

	
	public static final String RELATIONSHIP_MANAGED_MODEL = PropertyUtil.getSchemaProperty("relationship_ManagedModel");
	public static final String RELATIONSHIP_MODEL_TEMPLATE = PropertyUtil.getSchemaProperty("relationship_ModelTemplate");

	public static final String STATE_OBSOLETE = "Obsolete";
	public static final String RANGE_VALUE_STANDARD  = "Standard";
	public static final String RANGE_VALUE_OPTIONAL  = "Optional";
	public static final String RANGE_VALUE_REQUIRED  = "Required";
	public static final String ATTRIBUTE_CURRENT_VERSION = PropertyUtil.getSchemaProperty("attribute_CurrentVersion");

	public static final String TYPE_LOGICAL_STRUCTURES = PropertyUtil.getSchemaProperty("type_LOGICALSTRUCTURES");
	public static final String STATE_RELEASE = "Release";


	/**
	 * Used as written: it is not wrapped in attribute[...] and not resolved through PropertyUtil.
	 */
	public static final String SELECT_PHYSICAL_ID  = "physicalid";
	public static final String RELATIONSHIP_LOGICAL_STRUCTURES  = PropertyUtil.getSchemaProperty("relationship_LOGICALSTRUCTURES");
	public static final String POLICY_LOGICAL_FEATURE = PropertyUtil.getSchemaProperty("policy_LogicalFeature");
	public static final String POLICY_MANAGED_SERIES  = PropertyUtil.getSchemaProperty("policy_ManagedSeries");

public static final String TYPE_CONFIGURATION_FEATURE = PropertyUtil.getSchemaProperty("type_ConfigurationFeature");
	public static final String TYPE_CONFIGURATION_OPTION  = PropertyUtil.getSchemaProperty("type_ConfigurationOption");
	public static final String TYPE_MANUFACTURING_FEATURE  = PropertyUtil.getSchemaProperty("type_ManufacturingFeature");
	/**
	 * The only non-String field in the class, kept as an int mode value rather than a schema name.
	 */
	public static final int MODE_EDIT  = 1;

}
