/*
 * Resolves symbolic schema keys such as "attribute_ActiveCount" by calling
 * PropertyUtil.getSchemaProperty in each such field's initializer, and stores the results next to
 * plain string and int literals for range values, states, modes and display options. Many select
 * strings wrap a resolved name as attribute[name], so each depends on the field it reads having
 * been set earlier in the same pass. Static initializers and the two static blocks run top to
 * bottom after ProductLineConstants has been initialized. The class ends by filling two read-only
 * maps from column keys to select strings.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.productline.ProductLineConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * This class extends ProductLine constants. All the configuration feature
 * level constants are added in this class.
 * </p>
 *  
 */
public class ConfigurationConstants extends ProductLineConstants
                                    
{
	

	// Relationships
	public static final String RELATIONSHIP_EFFECTIVY_USAGE        = PropertyUtil.getSchemaProperty("relationship_EffectivityUsage");
	/**
	 * Values returned by getSchemaProperty are not compile-time constants. Other classes therefore
	 * read them at run time, and the first such read initializes this whole class, which runs
	 * every getSchemaProperty call in the file in order.
	 */
	public static final String RELATIONSHIP_EFFECTIVY_CONTEXT      = PropertyUtil.getSchemaProperty("relationship_EffectivityContext");
   
    // Attributes
    public static final String VARIANT_NAME                                = PropertyUtil.getSchemaProperty("attribute_VariantName"); 
	/**
	 * The argument is a key made of a kind prefix (attribute_, relationship_, policy_, type_,
	 * interface_, person_) and a name. The field keeps whatever getSchemaProperty returns for that
	 * key, not the key itself.
	 */
	public static final String ATTRIBUTE_COMMON_GROUP_NAME                 = PropertyUtil.getSchemaProperty("attribute_CommonGroupName");
	 
	/**
	 * No select is built from this attribute in this class, so callers needing attribute[...] must
	 * wrap it themselves.
	 */
	public static final String ATTRIBUTE_GLOBAL_COMMON_GROUP               = PropertyUtil.getSchemaProperty("attribute_GlobalCommonGroup"); 
    public static final String ATTRIBUTE_MANDATORYRULE                     = PropertyUtil.getSchemaProperty("attribute_MandatoryRule");
    public static final String ATTRIBUTE_RULE_CLASSIFICATION               = PropertyUtil.getSchemaProperty("attribute_RuleClassification");
    public static final String ATTRIBUTE_ACTIVE_COUNT                      = PropertyUtil.getSchemaProperty("attribute_ActiveCount");
    public static final String ATTRIBUTE_INACTIVE_COUNT                    = PropertyUtil.getSchemaProperty("attribute_InactiveCount");
    public static final String ATTRIBUTE_INACTIVE_FROM_PART                = PropertyUtil.getSchemaProperty("attribute_InactiveFromPart");
    public static final String ATTRIBUTE_INACTIVE_FROM_VARIANT             = PropertyUtil.getSchemaProperty("attribute_InactiveFromVariant");
    public static final String ATTRIBUTE_INHERITED                         = PropertyUtil.getSchemaProperty("attribute_Inherited");
    public static final String ATTRIBUTE_MANDATORY_FEATURE                 = PropertyUtil.getSchemaProperty("attribute_MandatoryFeature");
    public static final String ATTRIBUTE_RESOLVED_PARTS                    = PropertyUtil.getSchemaProperty("attribute_ResolvedParts");
    public static final String ATTRIBUTE_EFFECTIVITY_STATUS                = PropertyUtil.getSchemaProperty("attribute_EffectivityStatus");
    public static final String ATTRIBUTE_RULE_STATUS                       = PropertyUtil.getSchemaProperty("attribute_RuleStatus");
    public static final String ATTRIBUTE_KEY_IN_TYPE                       = PropertyUtil.getSchemaProperty("attribute_KeyInType");
    public static final String ATTRIBUTE_KEY_IN_VALUE                      = PropertyUtil.getSchemaProperty("attribute_KeyInValue");
    public static final String ATTRIBUTE_COMMITTED                         = PropertyUtil.getSchemaProperty("attribute_Committed");
    public static final String ATTRIBUTE_SUBFEATURECOUNT                   = PropertyUtil.getSchemaProperty("attribute_SubfeatureCount");
    public static final String ATTRIBUTE_DESIGNVARIANTS                    = PropertyUtil.getSchemaProperty("attribute_DesignVariants");
    /**
     * The key here is attribute_InvalidContexts, although the field is named INACTIVE_CONTEXTS.
     * SELECT_INACTIVE_CONTEXTS further down wraps this same resolved value.
     */
    public static final String ATTRIBUTE_INACTIVE_CONTEXTS                 = PropertyUtil.getSchemaProperty("attribute_InvalidContexts");
    public static final String ATTRIBUTE_RULE_COMPLEXITY                   = PropertyUtil.getSchemaProperty("attribute_RuleComplexity");
    public static final String ATTRIBUTE_BOMXML                            = PropertyUtil.getSchemaProperty("attribute_BOMXML");
    public static final String ATTRIBUTE_DUPLICATE_PART_XML                = PropertyUtil.getSchemaProperty("attribute_DuplicatePartXML");
    public static final String ATTRIBUTE_FEATURE_ALLOCATION_TYPE           = PropertyUtil.getSchemaProperty("attribute_FeatureAllocationType");
    /**
     * ATTRIBUTE_LOGICAL_SELECTION_TYPE and ATTRIBUTE_CONFIGURATION_SELECTION_TYPE on the next line
     * resolve different keys. Each backs a different "Selection Type" entry in the two column maps
     * at the end of the class.
     */
    public static final String ATTRIBUTE_LOGICAL_SELECTION_TYPE            = PropertyUtil.getSchemaProperty("attribute_LogicalSelectionType");
    public static final String ATTRIBUTE_CONFIGURATION_SELECTION_TYPE      = PropertyUtil.getSchemaProperty("attribute_ConfigurationSelectionType");
    public static final String ATTRIBUTE_DISPLAY_NAME                      = PropertyUtil.getSchemaProperty("attribute_DisplayName");
    public static final String ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA  = PropertyUtil.getSchemaProperty("attribute_ConfigurationSelectionCriteria");
    /**
     * The key contains a hyphen, "attribute_Rolled-Up", and is passed exactly as written.
     */
    public static final String ATTRIBUTE_ROLLED_UP                         = PropertyUtil.getSchemaProperty("attribute_Rolled-Up");
    public static final String ATTRIBUTE_CONFIGURATION_TYPE                = PropertyUtil.getSchemaProperty("attribute_ConfigurationType");
    public static final String ATTRIBUTE_PROGRAM_RULE                      = PropertyUtil.getSchemaProperty("attribute_ProgramRule");
    public static final String ATTRIBUTE_PROGRAM_RULE_ARGUMENT             = PropertyUtil.getSchemaProperty("attribute_ProgramRuleArgument");
    public static final String ATTRIBUTE_COMMENT                           = PropertyUtil.getSchemaProperty("attribute_Comment");
    public static final String ATTRIBUTE_VARIANT_DISPLAY_TEXT              = PropertyUtil.getSchemaProperty("attribute_VariantDisplayText");
    /**
     * Despite the SELECT_ prefix, this holds the resolved attribute name itself, with no
     * attribute[...] wrapper.
     */
    public static final String SELECT_ATTRIBUTE_RULE_TYPE                  = PropertyUtil.getSchemaProperty("attribute_RuleType");
    /**
     * The matching range literals are RANGE_VALUE_LEAFLEVEL_YES and RANGE_VALUE_LEAFLEVEL_NO
     * further down, which hold "Yes" and "No".
     */
    public static final String ATTRIBUTE_LEAF_LEVEL                        = PropertyUtil.getSchemaProperty("attribute_LeafLevel");
    public static final String ATTRIBUTE_RULE_EVALUATION_MODE              = PropertyUtil.getSchemaProperty("attribute_RuleEvaluationMode");
    public static final String ATTRIBUTE_RULE_COMPLIANCY_STATUS            = PropertyUtil.getSchemaProperty("attribute_RuleCompliancyStatus");
    public static final String ATTRIBUTE_MULTI_SELECTION_ALLOWED           = PropertyUtil.getSchemaProperty("attribute_MultiSelectionAllowed");
    public static final String ATTRIBUTE_EVALUATE_RULES                    = PropertyUtil.getSchemaProperty("attribute_EvaluateRules");
    public static final String ATTRIBUTE_COMPLETENESS_STATUS               = PropertyUtil.getSchemaProperty("attribute_CompletenessStatus");
    public static final String ATTRIBUTE_RECOMPUTE_LISTPRICE               = PropertyUtil.getSchemaProperty("attribute_RecomputeListPrice");
    /**
     * Both SELECT_ATTRIBUTE_LISTPRICE and the "ListPrice" entry of MAP_CF_COLUMN_TO_ATTRIBUTE are
     * built from this field by the same concatenation, so they hold equal strings.
     */
    public static final String ATTRIBUTE_LISTPRICE                         = PropertyUtil.getSchemaProperty("attribute_ListPrice");
    /**
     * Every select below reads its attribute through a qualified ConfigurationConstants reference.
     * Java skips the forward-reference check for such references, so a field declared further down
     * is still null here and the select becomes "attribute[null]". Keep each attribute constant
     * above any select built from it. Fields not declared in this class are inherited and are set
     * before these lines run.
     */
    public static final String SELECT_ATTRIBUTE_COMMON_GROUP_NAME          = "attribute[" + ConfigurationConstants.ATTRIBUTE_COMMON_GROUP_NAME + "]";
    /**
     * For a resolved name N, this concatenation gives attribute[N], and any spaces in N stay
     * inside the brackets. The + operator turns a null operand into the four letters null instead
     * of throwing.
     */
    public static final String SELECT_INACTIVE_COUNT                       = "attribute[" + ConfigurationConstants.ATTRIBUTE_INACTIVE_COUNT + "]";
    public static final String SELECT_ACTIVE_COUNT                         = "attribute[" + ConfigurationConstants.ATTRIBUTE_ACTIVE_COUNT + "]";
    public static final String SELECT_INACTIVE_FROM_PART                   = "attribute[" + ConfigurationConstants.ATTRIBUTE_INACTIVE_FROM_PART + "]";
    public static final String SELECT_INACTIVE_FROM_VARIANT                = "attribute[" + ConfigurationConstants.ATTRIBUTE_INACTIVE_FROM_VARIANT + "]";
    public static final String SELECT_INHERITED                            = "attribute[" + ConfigurationConstants.ATTRIBUTE_INHERITED + "]";
    public static final String SELECT_EFFECTIVITY_STATUS                   = "attribute[" + ConfigurationConstants.ATTRIBUTE_EFFECTIVITY_STATUS + "]";
    public static final String SELECT_ATTRIBUTE_SUBFEATURECOUNT            = "attribute[" + ConfigurationConstants.ATTRIBUTE_SUBFEATURECOUNT + "]";
    public static final String SELECT_DESIGNVARIANTS                       = "attribute[" + ConfigurationConstants.ATTRIBUTE_DESIGNVARIANTS + "]";
    /**
     * This wraps ATTRIBUTE_INACTIVE_CONTEXTS, which resolves the attribute_InvalidContexts key.
     */
    public static final String SELECT_INACTIVE_CONTEXTS                    = "attribute[" + ConfigurationConstants.ATTRIBUTE_INACTIVE_CONTEXTS + "]";
    public static final String SELECT_RULE_COMPLEXITY                      = "attribute[" + ConfigurationConstants.ATTRIBUTE_RULE_COMPLEXITY + "]";
    public static final String SELECT_ATTRIBUTE_BOMXML                     = "attribute[" + ConfigurationConstants.ATTRIBUTE_BOMXML + "]";
    public static final String SELECT_ATTRIBUTE_MANDATORY_FEATURE          = "attribute[" + ConfigurationConstants.ATTRIBUTE_MANDATORY_FEATURE + "]";
    /**
     * This string equals the value of the "Key-In Type" entry in MAP_CF_COLUMN_TO_ATTRIBUTE,
     * because both wrap ATTRIBUTE_KEY_IN_TYPE.
     */
    public static final String SELECT_ATTRIBUTE_KEYIN_TYPE                 = "attribute[" + ConfigurationConstants.ATTRIBUTE_KEY_IN_TYPE + "]";
    /**
     * This is a plain select keyword and is not resolved through the schema.
     */
    public static final String SELECT_PHYSICAL_ID                          = "physicalid";
    /**
     * The qualified name ConfigurationConstants.ATTRIBUTE_MARKETING_NAME reaches the inherited
     * field because this class declares no field of that name. If a field with that name were
     * later declared further down in this class, it would hide the inherited one, and this line
     * would read it while it is still null.
     */
    public static final String SELECT_ATTRIBUTE_MARKETING_NAME             = "attribute[" + ConfigurationConstants.ATTRIBUTE_MARKETING_NAME + "]";
    public static final String SELECT_ATTRIBUTE_DISPLAY_NAME               = "attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME + "]";
	public static final String SELECT_ATTRIBUTE_ROLLED_UP                  = "attribute[" + ConfigurationConstants.ATTRIBUTE_ROLLED_UP + "]";
	public static final String SELECT_ATTRIBUTE_CONFIGURATION_TYPE         = "attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE + "]";
	/**
	 * ATTRIBUTE_LEFT_EXPRESSION and ATTRIBUTE_RIGHT_EXPRESSION on the next line are not declared
	 * in this class. Each select therefore takes the inherited value.
	 */
	public static final String SELECT_ATTRIBUTE_LEFT_EXPRESSION            = "attribute[" + ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION + "]";
	public static final String SELECT_ATTRIBUTE_RIGHT_EXPRESSION           = "attribute[" + ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION + "]";
	public static final String SELECT_ATTRIBUTE_PROGRAM_RULE               = "attribute[" + ConfigurationConstants.ATTRIBUTE_PROGRAM_RULE + "]";
	public static final String SELECT_ATTRIBUTE_PROGRAM_RULE_ARGUMENT      = "attribute[" + ConfigurationConstants.ATTRIBUTE_PROGRAM_RULE_ARGUMENT + "]";
	public static final String SELECT_ATTRIBUTE_COMMENT                    = "attribute[" + ConfigurationConstants.ATTRIBUTE_COMMENT + "]";
    public static final String SELECT_ATTRIBUTE_RULE_CLASSIFICATION        = "attribute[" + ConfigurationConstants.ATTRIBUTE_RULE_CLASSIFICATION + "]";
    /**
     * ATTRIBUTE_ERROR_MESSAGE, ATTRIBUTE_DESCRIPTION and ATTRIBUTE_COMPARISION_OPERATOR, read here
     * and on the next two lines, are also not declared in this class.
     */
    public static final String SELECT_ATTRIBUTE_ERROR_MESSAGE              = "attribute[" + ConfigurationConstants.ATTRIBUTE_ERROR_MESSAGE + "]";
    public static final String SELECT_ATTRIBUTE_DESCRIPTION                = "attribute[" + ConfigurationConstants.ATTRIBUTE_DESCRIPTION + "]";
    public static final String SELECT_ATTRIBUTE_COMPARISION_OPERATOR       = "attribute[" + ConfigurationConstants.ATTRIBUTE_COMPARISION_OPERATOR + "]";
    public static final String SELECT_ATTRIBUTE_MANDATORYRULE              = "attribute[" + ConfigurationConstants.ATTRIBUTE_MANDATORYRULE + "]";
    /**
     * This string equals the value of the "SelectionCriteria" entry in MAP_CF_COLUMN_TO_ATTRIBUTE.
     */
    public static final String SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA = "attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA + "]";
    /**
     * This calls getSchemaProperty with the same symbolic name as
     * ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, which is declared later in the file. Reading that
     * field here would give null.
     */
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY   = "attribute[" + PropertyUtil.getSchemaProperty("attribute_EffectivityExpressionBinary") + "]";
    /**
     * The call is inline for the same reason: ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA is declared
     * later in the file and would still be null here.
     */
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA    = "attribute[" + PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteria") + "]";
    /**
     * This reads a field declared above, so it needs no inline lookup, unlike the selects just
     * before and after it.
     */
    public static final String SELECT_ATTRIBUTE_LEAF_LEVEL                      = "attribute[" + ConfigurationConstants.ATTRIBUTE_LEAF_LEVEL + "]";
    /**
     * The call is inline for the same reason: ATTRIBUTE_EFFECTIVITY_COMPILED_FORM is declared
     * later in the file and would still be null here.
     */
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM      = "attribute[" + PropertyUtil.getSchemaProperty("attribute_EffectivityCompiledForm") + "]";
    /**
     * This string equals the value mapped from "Selection Type" in MAP_CF_COLUMN_TO_ATTRIBUTE.
     */
    public static final String SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE    = "attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_TYPE + "]";
    public static final String SELECT_ATTRIBUTE_VARIANT_DISPLAY_TEXT     = "attribute[" + ConfigurationConstants.ATTRIBUTE_VARIANT_DISPLAY_TEXT + "]";
    /**
     * This string equals the value mapped from "Selection Type" in MAP_LF_COLUMN_TO_ATTRIBUTE, not
     * the one in the CF map.
     */
    public static final String SELECT_ATTRIBUTE_LOGICAL_SELECTION_TYPE     = "attribute[" + ConfigurationConstants.ATTRIBUTE_LOGICAL_SELECTION_TYPE + "]";
    /**
     * This is declared directly above its select, which keeps the declare-before-wrap order. The
     * "Force Part Reuse" entry of MAP_LF_COLUMN_TO_ATTRIBUTE also reads it.
     */
    public static final String ATTRIBUTE_FORCE_PART_REUSE                  = PropertyUtil.getSchemaProperty("attribute_ForcePartReuse");
    public static final String SELECT_ATTRIBUTE_FORCE_PART_REUSE           = "attribute[" + ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE + "]";
    public static final String SELECT_ATTRIBUTE_RECOMPUTE_LISTPRICE        = "attribute[" + ConfigurationConstants.ATTRIBUTE_RECOMPUTE_LISTPRICE + "]";
    public static final String SELECT_ATTRIBUTE_LISTPRICE                  = "attribute[" + ConfigurationConstants.ATTRIBUTE_LISTPRICE + "]";

    
    // Policies

    public static final String POLICY_PRODUCT_VARIANT                       = PropertyUtil.getSchemaProperty("policy_ProductVariant"); 
    /**
     * The name ProductPlatform also appears under relationship_ and type_ prefixes further down.
     * Those are separate keys and separate lookups, and each gives its own field.
     */
    public static final String POLICY_PRODUCTPLATFORM                       = PropertyUtil.getSchemaProperty("policy_ProductPlatform");
    /**
     * RELATIONSHIP_MANAGED_REVISION further down looks up the same name ManagedSeries, but under
     * the relationship_ prefix.
     */
    public static final String POLICY_MANAGED_SERIES                        = PropertyUtil.getSchemaProperty("policy_ManagedSeries"); 
	public static final String POLICY_LOGICAL_FEATURE                       = PropertyUtil.getSchemaProperty("policy_LogicalFeature");
    public static final String POLICY_CONFIGURATION_FEATURE                 = PropertyUtil.getSchemaProperty("policy_ConfigurationFeature");
    public static final String POLICY_CONFIGURATION_OPTION                  = PropertyUtil.getSchemaProperty("policy_ConfigurationOption");
    public static final String POLICY_PERPETUAL_RESOURCE                    = PropertyUtil.getSchemaProperty("policy_PerpetualResource");
    
    // Relationships
    public static final String RELATIONSHIP_PRODUCT_FEATURE_LIST           = PropertyUtil.getSchemaProperty("relationship_ProductFeatureList");
    /**
     * From here on each relationship constant holds a resolved name with no select wrapper. Only
     * RELATIONSHIP_SELECT_CONNECTIONID, further down, is a literal select.
     */
    public static final String RELATIONSHIP_VARIES_BY                      = PropertyUtil.getSchemaProperty("relationship_VariesBy");
    public static final String RELATIONSHIP_COMMON_GROUP                   = PropertyUtil.getSchemaProperty("relationship_CommonGroup");
    public static final String RELATIONSHIP_COMMON_VALUES                  = PropertyUtil.getSchemaProperty("relationship_CommonValues");
    public static final String RELATIONSHIP_CONTEXT_COMMON_GROUP           = PropertyUtil.getSchemaProperty("relationship_ContextCommonGroup");
    public static final String RELATIONSHIP_INACTIVE_VARIES_BY             = PropertyUtil.getSchemaProperty("relationship_InactiveVariesBy");
    public static final String RELATIONSHIP_INACTIVE_GBOM_FROM             = PropertyUtil.getSchemaProperty("relationship_InactiveGBOMFrom");
    public static final String RELATIONSHIP_INACTIVE_VARIES_BY_GBOM_FROM   = PropertyUtil.getSchemaProperty("relationship_InactiveVariesByGBOMFrom");
    public static final String RELATIONSHIP_INACTIVE_FEATURE_LIST_FROM     = PropertyUtil.getSchemaProperty("relationship_InactiveFeatureListFrom");
    public static final String RELATIONSHIP_TOP_LEVEL_PART                 = PropertyUtil.getSchemaProperty("relationship_TopLevelPart");
    public static final String RELATIONSHIP_QUANTITY_RULE                  = PropertyUtil.getSchemaProperty("relationship_QuantityRule");
    public static final String RELATIONSHIP_FEATURE_LIST_FROM              = PropertyUtil.getSchemaProperty("relationship_FeatureListFrom");
    public static final String RELATIONSHIP_MARKETING_PREFERENCE           = PropertyUtil.getSchemaProperty("relationship_MarketingPreference");
    public static final String RELATIONSHIP_PRODUCTPLATFORM                = PropertyUtil.getSchemaProperty("relationship_ProductPlatform");
    /**
     * This resolves the same symbolic name as RELATIONSHIP_PRODUCTPLATFORM, so both constants hold
     * the same value.
     */
    public static final String RELATIONSHIP_PRODUCT_PLATFORM               = PropertyUtil.getSchemaProperty("relationship_ProductPlatform");
    public static final String RELATIONSHIP_DERIVED                        = PropertyUtil.getSchemaProperty("relationship_Derived");
    public static final String RELATIONSHIP_PENDINGJOB                     = PropertyUtil.getSchemaProperty("relationship_PendingJob");
    public static final String RELATIONSHIP_MANUFACTURING_FEATURES         = PropertyUtil.getSchemaProperty("relationship_ManufacturingFeatures");
   
    public static final String RELATIONSHIP_LOGICAL_FEATURES               = PropertyUtil.getSchemaProperty("relationship_LogicalFeatures");
    /**
     * The next seven fields come in candidate and committed pairs for logical, configuration and
     * manufacturing features, plus RELATIONSHIP_COMMITTED_CONTEXT. Each makes its own lookup.
     */
    public static final String RELATIONSHIP_CANDIDTAE_LOGICAL_FEATURES     = PropertyUtil.getSchemaProperty("relationship_CandidateLogicalFeatures");
    public static final String RELATIONSHIP_COMMITTED_LOGICAL_FEATURES     = PropertyUtil.getSchemaProperty("relationship_CommittedLogicalFeatures");
    public static final String RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES     = PropertyUtil.getSchemaProperty("relationship_CandidateConfigurationFeatures");
    public static final String RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES     = PropertyUtil.getSchemaProperty("relationship_CommittedConfigurationFeatures");
    public static final String RELATIONSHIP_COMMITTED_CONTEXT     = PropertyUtil.getSchemaProperty("relationship_CommittedContext");
    public static final String RELATIONSHIP_CANDIDTAE_MANUFACTURING_FEATURES     = PropertyUtil.getSchemaProperty("relationship_CandidateManufacturingFeatures");
    public static final String RELATIONSHIP_COMMITTED_MANUFACTURING_FEATURES     = PropertyUtil.getSchemaProperty("relationship_CommittedManufacturingFeatures");
	public static final String RELATIONSHIP_GBOM                           = PropertyUtil.getSchemaProperty("relationship_GBOM");
	public static final String RELATIONSHIP_INACTIVE_GBOM                  = PropertyUtil.getSchemaProperty("relationship_InactiveGBOM");
	public static final String RELATIONSHIP_CONFIGURATION_FEATURES                 = PropertyUtil.getSchemaProperty("relationship_ConfigurationFeatures");
	public static final String RELATIONSHIP_CONFIGURATION_OPTIONS               = PropertyUtil.getSchemaProperty("relationship_ConfigurationOptions");
	/**
	 * This key and the keys on the next two lines are written in capitals after the prefix, unlike
	 * most keys here. Each is passed exactly as written.
	 */
	public static final String RELATIONSHIP_CONFIGURATION_STRUCTURES       = PropertyUtil.getSchemaProperty("relationship_CONFIGURATIONSTRUCTURES");
	public static final String RELATIONSHIP_LOGICAL_STRUCTURES             = PropertyUtil.getSchemaProperty("relationship_LOGICALSTRUCTURES");
    public static final String RELATIONSHIP_MANUFACTURING_STRUCTURES       = PropertyUtil.getSchemaProperty("relationship_MANUFACTURINGSTRUCTURES");
    public static final String RELATIONSHIP_INACTIVE_VARIES_BY_GBOM        = PropertyUtil.getSchemaProperty("relationship_InactiveVariesByGBOM");
    public static final String RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES                  = PropertyUtil.getSchemaProperty("relationship_MandatoryConfigurationFeatures");
    public static final String RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION  = PropertyUtil.getSchemaProperty("relationship_FeatureProductConfiguration");
    /**
     * The key is plural, relationship_InvalidContexts, while the field name is singular.
     * RELATIONSHIP_VALID_CONTEXT on the next line follows the same pattern.
     */
    public static final String RELATIONSHIP_INVALID_CONTEXT                = PropertyUtil.getSchemaProperty("relationship_InvalidContexts");
    public static final String RELATIONSHIP_VALID_CONTEXT                  = PropertyUtil.getSchemaProperty("relationship_ValidContexts");
    
	public static final String RELATIONSHIP_MODEL_TEMPLATE                 = PropertyUtil.getSchemaProperty("relationship_ModelTemplate");
	/**
	 * TYPE_PRODUCTS further down resolves type_Products, a different key from this
	 * relationship_Products.
	 */
	public static final String RELATIONSHIP_PRODUCTS                       = PropertyUtil.getSchemaProperty("relationship_Products");
	/**
	 * This is a select literal for the connection id, not a schema name, so it does not go through
	 * getSchemaProperty.
	 */
	public static final String RELATIONSHIP_SELECT_CONNECTIONID            = "id[connection]";
    public static final String RELATIONSHIP_AUTHORIZING_EC                 = PropertyUtil.getSchemaProperty("relationship_AuthorizingEC");
    public static final String RELATIONSHIP_REPLACED_BY                    = PropertyUtil.getSchemaProperty("relationship_ReplacedBy");
    public static final String RELATIONSHIP_CONFIGURATION_FILTER_CRITERIA  = PropertyUtil.getSchemaProperty("relationship_ConfigurationFilterCriteria");
    public static final String RELATIONSHIP_VARIANT_VALUES                 = PropertyUtil.getSchemaProperty("relationship_VariantValues");
    public static final String RELATIONSHIP_GROUPED_VARIABILITY_CRITERIA   = PropertyUtil.getSchemaProperty("relationship_GroupedVariabilityCriteria");
    /**
     * This resolves relationship_ModelTemplate, the same symbolic name as
     * RELATIONSHIP_MODEL_TEMPLATE, so both constants hold the same value.
     */
    public static final String RELATIONSHIP_MODEL_MASTER_FEATURES          = PropertyUtil.getSchemaProperty("relationship_ModelTemplate");
    /**
     * This resolves relationship_ManagedSeries, although the field name says MANAGED_REVISION.
     */
    public static final String RELATIONSHIP_MANAGED_REVISION               = PropertyUtil.getSchemaProperty("relationship_ManagedSeries");
    /**
     * This attribute sits among the relationship constants and resolves attribute_SeriesCount,
     * although the field name says REVISION_COUNT.
     */
    public static final String ATTRIBUTE_REVISION_COUNT                        = PropertyUtil.getSchemaProperty("attribute_SeriesCount");
    
	 // TYPES
	public static final String TYPE_PRODUCT_VARIANT  = PropertyUtil.getSchemaProperty("type_ProductVariant");
	/**
	 * TYPE_PRODUCT_LINE on the next line is declared here as well. Any field of the same name in
	 * ProductLineConstants is hidden, and unqualified reads inside this class get this one.
	 */
	public static final String TYPE_PRODUCTS         = PropertyUtil.getSchemaProperty("type_Products");
	public static final String TYPE_PRODUCT_LINE     = PropertyUtil.getSchemaProperty("type_ProductLine");
	public static final String TYPE_QUANTITY_RULE    = PropertyUtil.getSchemaProperty("type_QuantityRule");
	public static final String TYPE_FEATURE_LIST     = PropertyUtil.getSchemaProperty("type_FeatureList");
	public static final String TYPE_MARKETING_PREFERENCE    		   = PropertyUtil.getSchemaProperty("type_MarketingPreference");
	public static final String TYPE_EQUIPMENT_FEATURE 				   = PropertyUtil.getSchemaProperty("type_EquipmentFeature");
	public static final String TYPE_PRODUCTPLATFORM 			       = PropertyUtil.getSchemaProperty("type_ProductPlatform");
    public static final String TYPE_LOGICAL_STRUCTURES                 = PropertyUtil.getSchemaProperty("type_LOGICALSTRUCTURES");
    public static final String TYPE_LOGICAL_FEATURE 			       = PropertyUtil.getSchemaProperty("type_LogicalFeature");
    /**
     * The field names TYPE_CONFIGURATION_FEATURES and TYPE_CONFIGURATION_FEATURE on the next line
     * differ only by a final S, and they resolve different keys: type_CONFIGURATIONFEATURES and
     * type_ConfigurationFeature.
     */
    public static final String TYPE_CONFIGURATION_FEATURES             = PropertyUtil.getSchemaProperty("type_CONFIGURATIONFEATURES");
    public static final String TYPE_CONFIGURATION_FEATURE              = PropertyUtil.getSchemaProperty("type_ConfigurationFeature");
    public static final String TYPE_CONFIGURATION_OPTION               = PropertyUtil.getSchemaProperty("type_ConfigurationOption");
    public static final String TYPE_MANUFACTURING_FEATURE 			   = PropertyUtil.getSchemaProperty("type_ManufacturingFeature");
    
    // INTERFACE
    public static final String INTERFACE_DESIGN_SELECTION_CRITERIA                  = PropertyUtil.getSchemaProperty("interface_LogicalSelectionType");
    public static final String INTERFACE_CONFIGURATION_USAGE_CRITERIA               = PropertyUtil.getSchemaProperty("interface_ConfigurationUsageCriteria");
    public static final String INTERFACE_RULE_TYPE                                  = PropertyUtil.getSchemaProperty("interface_RuleType");
    public static final String INTERFACE_LIST_PRICE                                 = PropertyUtil.getSchemaProperty("interface_ListPrice");
    public static final String INTERFACE_CONFIGURATION_CRITERIA                     = PropertyUtil.getSchemaProperty("interface_ConfigurationCriteria");
    public static final String INTERFACE_SELECTION_CRITERIA                         = PropertyUtil.getSchemaProperty("interface_SelectionCriteria");
    public static final String INTERFACE_INACTIVE_GBOM                              = PropertyUtil.getSchemaProperty("interface_InactiveGBOM");
    /**
     * Interface names are stored bare here. SELECT_INTERFACE_EBOM further down shows the
     * interface[...] wrapper for the one interface that has a select.
     */
    public static final String INTERFACE_EFFECTIVITY_FRAMEWORK                      = PropertyUtil.getSchemaProperty("interface_EffectivityFramework");
   
    /**
     * These four type constants are grouped apart from the other TYPE_ fields above but are
     * resolved the same way.
     */
    public static final String TYPE_VARIANT                 				= PropertyUtil.getSchemaProperty("type_Variant");
    public static final String TYPE_VARIABILITYGROUP     	= PropertyUtil.getSchemaProperty("type_VariabilityGroup");
	public static final String TYPE_VARIANTVALUE        	= PropertyUtil.getSchemaProperty("type_VariantValue");
    public static final String TYPE_VARIABILITYOPTION    		= PropertyUtil.getSchemaProperty("type_VariabilityOption");

	// feature display options
	public static final String FEATURE_DISPLAY_OBJECT_NAME = "ObjectName";
	/**
	 * This has the same text as RULE_DISPLAY_MARKETING_NAME and TREE_DISPLAY_MARKETING_NAME.
	 * Comparing values cannot tell which option set a string came from.
	 */
	public static final String FEATURE_DISPLAY_MARKETING_NAME = "MarketingName";
	
	// product configuration modes and rule display options
	public static final String PRODUCT_CONFIGURATION_INTERACTIVE_MODE ="InteractiveMode";
	/**
	 * The two mode strings differ only by the Non prefix. Equality checks match the whole text, so
	 * neither matches the other.
	 */
	public static final String PRODUCT_CONFIGURATION_NONINTERACTIVE_MODE ="NonInteractiveMode";
	/**
	 * TREE_DISPLAY_FULL_NAME further down holds the same text, "FullName".
	 */
	public static final String RULE_DISPLAY_FULL_NAME                ="FullName";
	public static final String RULE_DISPLAY_MARKETING_NAME           ="MarketingName";
	
	// constants for features attributes
	public static final String ATTRIBUTE_SIMPLEINCLUSION                = "SimpleInclusion";
	/**
	 * Despite the ATTRIBUTE_ prefix, this and ATTRIBUTE_SIMPLEINCLUSION above are plain literals,
	 * not resolved names. Because they are compile-time constants, their text is copied into
	 * calling classes when those classes compile.
	 */
	public static final String ATTRIBUTE_COMPLEXINCLUSION               = "ComplexInclusion";
	/**
	 * The value has a space, "Mandatory Rule". Any comparison must match it with the space, and
	 * case-sensitively.
	 */
	public static final String MANDATORY_RULE_ATTRIBUTE_NAME            = "Mandatory Rule";
	/**
	 * EFFECTIVITY_STATUS_ACTIVE and _INACTIVE are literal values. ATTRIBUTE_EFFECTIVITY_STATUS and
	 * SELECT_EFFECTIVITY_STATUS above name the attribute that carries them.
	 */
	public static final String EFFECTIVITY_STATUS_ACTIVE                    = "Active";
	public static final String EFFECTIVITY_STATUS_INACTIVE                  = "Inactive";
	
	// Lifecycle states
	public static final String STATE_OBSOLETE                 				 = "Obsolete";
	/**
	 * Lifecycle state names are plain literals, not resolved. STATE_DESIGNENGINEERING and
	 * STATE_PRODUCTMANAGEMENT further down are literals as well.
	 */
	public static final String STATE_REVIEW                  				 = "Review";
	public static final String STATE_EXISTS                 				 = "Exists";
	
	// mode of operation
	public static final int MODE_VIEW 				= 0;
	/**
	 * Each int mode has its own value, 0 to 4, and two modes given the same number could not be
	 * told apart. MODE_REFINE and MODE_BUILD further down are strings and sit outside this
	 * numbering.
	 */
	public static final int MODE_EDIT 				= 1;
	/**
	 * The int modes are compile-time constants, so they can be switch case labels, and their
	 * numbers are copied into calling classes at compile time. A changed number takes effect only
	 * after those callers are recompiled.
	 */
	public static final int MODE_CREATE 			= 2;
	public static final int MODE_VALIDATE 			= 3;
	public static final int MODE_CLONE 				= 4;
	
	/**
	 * This is the only constant here resolved with the person_ prefix.
	 */
	public static final String PERSON_USER_AGENT                   = PropertyUtil.getSchemaProperty("person_UserAgent");
	
	// range values
	public static final String RANGE_VALUE_KEY_IN                   = "Key-In";
	/**
	 * Several range values contain spaces, such as "As Required", "Text Area" and "Per Sales
	 * Order". A match needs the exact text, including spaces and case.
	 */
	public static final String RANGE_VALUE_AS_REQUIRED              = "As Required";
	public static final String RANGE_VALUE_SIMPLE                   = "Simple";
	public static final String RANGE_VALUE_COMPLEX                  = "Complex";
	public static final String RANGE_VALUE_STANDARD                 = "Standard";      
	public static final String RANGE_VALUE_OPTIONAL                 = "Optional";
	public static final String RANGE_VALUE_REQUIRED                 = "Required";
	public static final String RANGE_VALUE_MAY                      = "May";
	public static final String RANGE_VALUE_MUST                     = "Must";
	public static final String RANGE_VALUE_SINGLE                   = "Single";
	public static final String RANGE_VALUE_MULTIPLE                 = "Multiple";
	/**
	 * RANGE_VALUE_BLANK holds the word Blank, not an empty string.
	 */
	public static final String RANGE_VALUE_BLANK                    = "Blank";
	public static final String RANGE_VALUE_INTEGER                  = "Integer";
	public static final String RANGE_VALUE_DATE                     = "Date";
	public static final String RANGE_VALUE_TEXTAREA                 = "Text Area";
	public static final String RANGE_VALUE_INPUT                    = "Input";	
	public static final String RANGE_VALUE_REAL                     = "Real";	
	public static final String RANGE_VALUE_PER_SALES_ORDER          = "Per Sales Order";
	public static final String RANGE_VALUE_REFERENCE                = "Reference";
	/**
	 * The two Reference variants are separated by a hyphen, "Reference-Eng" and "Reference-Mfg",
	 * and neither equals RANGE_VALUE_REFERENCE.
	 */
	public static final String RANGE_VALUE_REFERENCE_ENG            = "Reference-Eng";
	public static final String RANGE_VALUE_REFERENCE_MFG            = "Reference-Mfg";
	/**
	 * "Yes" and "No" here equal RANGE_VALUE_LEAFLEVEL_YES and _NO further down, so comparing text
	 * cannot tell which attribute a value came from.
	 */
	public static final String RANGE_VALUE_DEFAULT_SELECTION_YES    = "Yes";
	public static final String RANGE_VALUE_DEFAULT_SELECTION_NO     = "No";

	public static final String ATTRIBUTE_PARENT_OBJECT_NAME      = PropertyUtil.getSchemaProperty("attribute_ParentObjectName");
	public static final String ATTRIBUTE_PARENT_MARKETING_NAME   = PropertyUtil.getSchemaProperty("attribute_ParentMarketingName");
	public static final String ATTRIBUTE_CHILD_OBJECT_NAME       = PropertyUtil.getSchemaProperty("attribute_ChildObjectName");
	public static final String ATTRIBUTE_CHILD_MARKETING_NAME    = PropertyUtil.getSchemaProperty("attribute_ChildMarketingName");
	/**
	 * SELECT_EFFECTIVITY_CONDITION further down reads this field, and it is declared below this
	 * line as the order rule needs. The literal values it can be compared with are
	 * EFFECTIVITY_CONDITION_USER_DEFINED and _SYSTEM.
	 */
	public static final String ATTRIBUTE_EFFECTIVITY_CONDITION   = PropertyUtil.getSchemaProperty("attribute_EffectivityCondition");
	public static final String ATTRIBUTE_DEFAULT_SELECTION       = PropertyUtil.getSchemaProperty("attribute_DefaultSelection");
	/**
	 * TYPE_MASTER_FEATURE and TYPE_PRODUCT_FEATURES on the next line are resolved like the type
	 * constants above, even though they sit among attribute constants.
	 */
	public static final String TYPE_MASTER_FEATURE               = PropertyUtil.getSchemaProperty("type_MasterFeature");
    public static final String TYPE_PRODUCT_FEATURES             = PropertyUtil.getSchemaProperty("type_ProductFeatures");
	    
	// constants for Display options
	public static final String TREE_DISPLAY_OBJECT_NAME_REV            = "ObjectNameRev";
	public static final String TREE_DISPLAY_MARKETING_NAME             = "MarketingName";
	public static final String TREE_DISPLAY_FULL_NAME                  = "FullName";
	/**
	 * This holds the same text as RULE_DISPLAY_MARKETING_NAME_REV two lines down,
	 * "MarketingNameRev".
	 */
	public static final String TREE_DISPLAY_MARKETING_NAME_REV         = "MarketingNameRev";
	public static final String TREE_DISPLAY_MARKETING_NAME_TYPE_REV    = "MarketingNameTypeRev";
	public static final String RULE_DISPLAY_MARKETING_NAME_REV         ="MarketingNameRev";
	
	// effectivity condition values
	public static final String EFFECTIVITY_CONDITION_USER_DEFINED        = "User-Defined";
	public static final String EFFECTIVITY_CONDITION_SYSTEM              = "System";

	/**
	 * This wraps ATTRIBUTE_EFFECTIVITY_CONDITION, which is already set above. Its name has no
	 * ATTRIBUTE_ part, unlike most selects here.
	 */
	public static final String SELECT_EFFECTIVITY_CONDITION   = "attribute[" + ConfigurationConstants.ATTRIBUTE_EFFECTIVITY_CONDITION + "]";
	
	/**
	 * RANGE_VALUE_INCLUSION on the next line equals GBOM_COMPLEX_INCLUSION below.
	 */
	public static final String RANGE_VALUE_EXCLUSION             = "Exclusion";
	public static final String RANGE_VALUE_INCLUSION             = "Inclusion";

	/**
	 * GBOM_SIMPLE_INCLUSION has the same text as ATTRIBUTE_SIMPLEINCLUSION. GBOM_COMPLEX_INCLUSION
	 * below is "Inclusion", which equals RANGE_VALUE_INCLUSION, not ATTRIBUTE_COMPLEXINCLUSION
	 * ("ComplexInclusion").
	 */
	public static final String GBOM_SIMPLE_INCLUSION = "SimpleInclusion";
	public static final String GBOM_COMPLEX_INCLUSION = "Inclusion";

	public static final String RANGE_VALUE_CONFIGURATION  = "Configuration";
	public static final String RANGE_VALUE_MANDATORY  = "Mandatory";
	/**
	 * This has the same text as EFFECTIVITY_CONDITION_SYSTEM.
	 */
	public static final String RANGE_VALUE_SYSTEM  = "System";
    /**
     * The custom GBOM relationships pair with RELATIONSHIP_GBOM and RELATIONSHIP_INACTIVE_GBOM
     * above, and each resolves its own key.
     */
    public static final String RELATIONSHIP_CUSTOM_GBOM         = PropertyUtil.getSchemaProperty("relationship_CustomGBOM");
    public static final String RELATIONSHIP_INACTIVE_CUSTOM_GBOM = PropertyUtil.getSchemaProperty("relationship_InactiveCustomGBOM");
    public static final String RANGE_VALUE_CUSTOM                            = "Custom";
    /**
     * GBOMRELID holds the literal "GBOMRelId" and is not resolved through the schema.
     */
    public static final String GBOMRELID																		 = "GBOMRelId";

/**
 * PARTUSAGE is a plain literal, "PartUsage", like GBOMRELID above.
 */
public static final String PARTUSAGE																		 = "PartUsage";

/**
 * This is the literal word, not a resolved relationship name.
 */
public static final String RELATIONSHIP_TYPE											  = "relationship";

/**
 * No select wraps this attribute in this class.
 */
public static final String ATTRIBUTE_LOGICAL_SELECTION_CRITERIA                    = PropertyUtil.getSchemaProperty("attribute_LogicalSelectionCriteria");
/**
 * String.concat throws NullPointerException on a null argument, where + would embed "null". A null
 * ATTRIBUTE_TOKEN therefore fails class initialization instead of yielding "attribute[null]".
 */
public static final String SELECT_ATTRIBUTE_TOKEN   = "attribute[".concat(ConfigurationConstants.ATTRIBUTE_TOKEN).concat("]");
 /**
  * ATTRIBUTE_USER_DEFINED_EFFECTIVITY is resolved but not wrapped in any select here.
  */
 public static final String ATTRIBUTE_USER_DEFINED_EFFECTIVITY               = PropertyUtil.getSchemaProperty("attribute_UserDefinedEffectivity");
 
 public static final String INTERFACE_FTRINTERMEDIATEOBJECTMIGRATION                    = PropertyUtil.getSchemaProperty("interface_FTRIntermediateObjectMigration");
 
 /**
  * The value has a space, "Custom Configuration". It differs from RANGE_VALUE_CUSTOM ("Custom")
  * and RANGE_VALUE_CONFIGURATION ("Configuration").
  */
 public static final String RANGE_VALUE_CUSTOM_CONFIGURATION  = "Custom Configuration";
	public static final String RANGE_VALUE_STANDARD_CONFIGURATION  = "Standard Configuration";

	public static final String RANGE_VALUE_TRUE  = "True";
	/**
	 * "False" equals RANGE_VALUE_CHANGE_CONTROLLED_FALSE further down and differs in case from
	 * VALUE_FALSE, "false".
	 */
	public static final String RANGE_VALUE_FALSE  = "False";
	/**
	 * Passed unquoted to String.split, "|" is a regular expression that matches the empty string,
	 * so it splits between every character.
	 */
	public static final String DELIMITER_PIPE = "|";

	/**
	 * No select wraps ATTRIBUTE_EFFECTIVITY_TYPES or ATTRIBUTE_EFFECTIVITY_EXPRESSION on the
	 * following lines.
	 */
	public static final String ATTRIBUTE_EFFECTIVITY_TYPES              = PropertyUtil.getSchemaProperty("attribute_EffectivityTypes");
	
	public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION         = PropertyUtil.getSchemaProperty("attribute_EffectivityExpression");
	
	/**
	 * SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY above makes its own getSchemaProperty call
	 * with this same key. The two match only while both keys stay identical, so a change to one
	 * key must be made to both.
	 */
	public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY         = PropertyUtil.getSchemaProperty("attribute_EffectivityExpressionBinary");
    

	/**
	 * SELECT_ATTRIBUTE_FILTER_COMPILED_FORM further down reads this field, which is already set by
	 * then.
	 */
	public static final String ATTRIBUTE_FILTER_COMPILED_FORM         = PropertyUtil.getSchemaProperty("attribute_FilterCompiledForm");
	    
	/**
	 * This key is repeated inline in SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM above, so edit
	 * both together.
	 */
	public static final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM         = PropertyUtil.getSchemaProperty("attribute_EffectivityCompiledForm");    

	/**
	 * This key is repeated inline in SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA above, so edit
	 * both together.
	 */
	public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA         = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteria");
    
    
    /**
     * ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES has no select in this class.
     */
    public static final String ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES         = PropertyUtil.getSchemaProperty("attribute_EffectivityVariableIndexes");
    
    
    public static final String RANGE_VALUE_LEAFLEVEL_YES = "Yes";
	/**
	 * These equal RANGE_VALUE_DEFAULT_SELECTION_YES and _NO.
	 */
	public static final String RANGE_VALUE_LEAFLEVEL_NO = "No";
	
	/**
	 * ATTRIBUTE_DESIGN_VALIDATION_STATUS is resolved, while the two values on the next lines,
	 * "Passed" and "Failed", are literals. Their field names contain double underscores.
	 */
	public static final String ATTRIBUTE_DESIGN_VALIDATION_STATUS                    = PropertyUtil.getSchemaProperty("attribute_DesignValidationStatus");
	public static final String RANGE_VALUE__DESIGN_VALIDATION__PASSED  = "Passed";
	public static final String RANGE_VALUE__DESIGN_VALIDATION__FAILED  = "Failed";
	public static final String INTERFACE_EBOM       = PropertyUtil.getSchemaProperty("interface_EBOM");
	/**
	 * This builds interface[...] rather than attribute[...] and reads INTERFACE_EBOM from the line
	 * directly above.
	 */
	public static final String SELECT_INTERFACE_EBOM  = "interface[" + ConfigurationConstants.INTERFACE_EBOM + "]";
	
	/**
	 * This is a plain select keyword and is not resolved through the schema.
	 */
	public static final String SELECT_NEXT = "next";
	
	/**
	 * This select is declared well after its attribute at the filter compiled form line, so it
	 * reads a value that is already set.
	 */
	public static final String SELECT_ATTRIBUTE_FILTER_COMPILED_FORM = "attribute[" + ConfigurationConstants.ATTRIBUTE_FILTER_COMPILED_FORM + "]";
	
	/**
	 * RELATIONSHIP_INHERITED_FROM resolves relationship_InheritedFrom. ATTRIBUTE_INHERITED and
	 * SELECT_INHERITED above use the attribute_Inherited key.
	 */
	public static final String RELATIONSHIP_INHERITED_FROM      = PropertyUtil.getSchemaProperty("relationship_InheritedFrom");
	/**
	 * "SAT" and "NonSAT" are plain literals. String comparison is case-sensitive, so "sat" matches
	 * neither.
	 */
	public static final String VALUE_SAT = "SAT";
	public static final String VALUE_NONSAT = "NonSAT";
	/**
	 * The four selection values use lower camel case, such as "userSelected". Only text with
	 * exactly that case compares equal.
	 */
	public static final String VALUE_USER_SELECTED = "userSelected";  
	public static final String VALUE_USER_REJECTED  = "userRejected";  
	public static final String VALUE_RULE_SELECTED = "ruleSelected";  
	public static final String VALUE_RULE_REJECTED  = "ruleRejected"; 
	
	/**
	 * VALUE_UNSET holds the word unset, not null and not an empty string.
	 */
	public static final String VALUE_UNSET          = "unset";
	/**
	 * These are lower case, while RANGE_VALUE_TRUE and RANGE_VALUE_CHANGE_CONTROLLED_TRUE are
	 * "True". String.equals is case-sensitive, so "true" and "True" never compare equal.
	 */
	public static final String VALUE_TRUE="true";
	public static final String VALUE_FALSE="false";
    	/**
    	 * These two states contain spaces, "Design Engineering" and "Product Management", unlike
    	 * the one-word STATE_ constants above.
    	 */
    	public static final String STATE_DESIGNENGINEERING                 = "Design Engineering";
	public static final String STATE_PRODUCTMANAGEMENT                 = "Product Management";
	
    
    /**
     * ATTRIBUTE_CONFIGURATION_SELECTION_STATUS is resolved with no select wrapper. The
     * SELECTION_STATUS_ literals further down are plain text values.
     */
    public static final String ATTRIBUTE_CONFIGURATION_SELECTION_STATUS    = PropertyUtil.getSchemaProperty("attribute_ConfigurationSelectionStatus");
	public static final String VALUE_DESIGN_RULES            = "Logical";
	/**
	 * This equals RANGE_VALUE_CONFIGURATION, and VALUE_DESIGN_RULES is "Logical", so rule-type
	 * checks compare against these plain strings.
	 */
	public static final String VALUE_MARKETING_RULES         = "Configuration";
	 /**
	  * This resolves relationship_ConfigurationRules, a plural key, while TYPE_CONFIGURATION_RULE
	  * on the next line uses the singular type_ConfigurationRule.
	  */
	 public static final String RELATIONSHIP_CONFIGURATION_RULE          = PropertyUtil.getSchemaProperty("relationship_ConfigurationRules");
	 public static final String TYPE_CONFIGURATION_RULE              = PropertyUtil.getSchemaProperty("type_ConfigurationRule");
	 /**
	  * SELECT_ATTRIBUTE_RELEASE_PHASE further down reads this field after it is set. The literals
	  * "Development" and "Production" follow.
	  */
	 public static final String ATTRIBUTE_RELEASE_PHASE              = PropertyUtil.getSchemaProperty("attribute_ReleasePhase");
	 public static final String RANGE_VALUE_RELEASE_PHASE_DEVELOPMENT =  "Development";
	 public static final String RANGE_VALUE_RELEASE_PHASE_PRODUCTION =  "Production";
	 /**
	  * SELECT_ATTRIBUTE_CHANGE_CONTROLLED further down wraps this field. Its literal values "True"
	  * and "False" have a capital first letter.
	  */
	 public static final String ATTRIBUTE_CHANGE_CONTROLLED              = PropertyUtil.getSchemaProperty("attribute_ChangeControlled");
	 public static final String RANGE_VALUE_CHANGE_CONTROLLED_TRUE =  "True";
	 public static final String RANGE_VALUE_CHANGE_CONTROLLED_FALSE =  "False";
	 /**
	  * The field name is spelled DIMISSED, while its value is "Dismissed".
	  */
	 public static final String SELECTION_STATUS_DIMISSED = "Dismissed";
		public static final String SELECTION_STATUS_INCOMPATIBLE = "Incompatible";
		/**
		 * This has the same text as RANGE_VALUE_REQUIRED.
		 */
		public static final String SELECTION_STATUS_REQUIRED = "Required";
		public static final String SELECTION_STATUS_CHOSEN = "Chosen";
		public static final String SELECTION_STATUS_DEFAULT = "Default";
		/**
		 * MODE_REFINE and MODE_BUILD are strings. They cannot be compared with the int MODE_
		 * constants and do not share their numbering.
		 */
		public static final String MODE_REFINE = "Refine";
		public static final String MODE_BUILD = "Build";
		/**
		 * This and the select on the next line wrap fields declared a few lines above, which keeps
		 * the order rule.
		 */
		public static final String SELECT_ATTRIBUTE_RELEASE_PHASE    = "attribute[" + ConfigurationConstants.ATTRIBUTE_RELEASE_PHASE + "]";
		public static final String SELECT_ATTRIBUTE_CHANGE_CONTROLLED    = "attribute[" + ConfigurationConstants.ATTRIBUTE_CHANGE_CONTROLLED + "]";

		 /**
		  * These two hold symbolic names such as "policy_ECPart", not the result of
		  * getSchemaProperty as the POLICY_ constants above do.
		  */
		 public static final String RANGE_VALUE_DEFAULT_PART_POLICY_EC_PART   = "policy_ECPart"; 
		 public static final String RANGE_VALUE_DEFAULT_PART_POLICY_DEVELOPMENT_PART  =  "policy_DevelopmentPart";
		 /**
		  * "Matrix" and "Boolean" are plain literals with a capital first letter.
		  */
		 public static final String RANGE_VALUE_EXPRESSION_TYPE_MATRIX = "Matrix";
		 public static final String RANGE_VALUE_EXPRESSION_TYPE_BOOLEAN = "Boolean";
		 
		 /**
		  * Maps a column key to the select for that column's attribute. The map is filled once in
		  * the block below and then wrapped read-only, so put or remove on it throws
		  * UnsupportedOperationException. HashMap gives no fixed iteration order. Keys match
		  * exactly and case-sensitively, spaces and hyphens included, e.g. "Key-In Type".
		  */
		 public static final Map<String, String> MAP_CF_COLUMN_TO_ATTRIBUTE;
		 static {
			 
		 // This block reads fields by simple name. The compiler accepts that only because every
		 // field of this class it uses is declared above. Moving the block higher turns those
		 // reads into illegal forward references.
		 Map<String, String> aMap = new HashMap<String, String>();
		 // Keys need not match the attribute field names. "SequenceNumber" maps to
		 // ATTRIBUTE_SEQUENCE_ORDER and "Display Text" maps to ATTRIBUTE_DISPLAY_TEXT, and neither
		 // field is declared in this class.
		 aMap.put("SequenceNumber", "attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]");
		 aMap.put("Display Text", "attribute[" + ATTRIBUTE_DISPLAY_TEXT + "]");
		 aMap.put("Selection Type", "attribute[" + ATTRIBUTE_CONFIGURATION_SELECTION_TYPE + "]");
		 aMap.put("SelectionCriteria", "attribute[" + ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA + "]");
		 // The key has a hyphen and a space, "Key-In Type", and its value equals
		 // SELECT_ATTRIBUTE_KEYIN_TYPE.
		 aMap.put("Key-In Type", "attribute[" + ATTRIBUTE_KEY_IN_TYPE + "]");
		 aMap.put("ListPrice", "attribute[" + ATTRIBUTE_LISTPRICE + "]");
		 // "MinQty" and "MaxQty" map to ATTRIBUTE_MINIMUM_QUANTITY and ATTRIBUTE_MAXIMUM_QUANTITY,
		 // which are not declared in this class. Calling get with any key not put here returns
		 // null.
		 aMap.put("MinQty", "attribute[" + ATTRIBUTE_MINIMUM_QUANTITY + "]");
		 aMap.put("MaxQty", "attribute[" + ATTRIBUTE_MAXIMUM_QUANTITY + "]");

		 // aMap is local to this block, so once the block ends the read-only view is the only
		 // reference to these entries.
		 MAP_CF_COLUMN_TO_ATTRIBUTE = Collections.unmodifiableMap(aMap);
		 }
	 		
		 /**
		  * The key "Selection Type" also appears in MAP_CF_COLUMN_TO_ATTRIBUTE. There it maps to
		  * ATTRIBUTE_CONFIGURATION_SELECTION_TYPE, while here it maps to
		  * ATTRIBUTE_LOGICAL_SELECTION_TYPE. The result depends on which map is asked.
		  */
		 public static final Map<String, String> MAP_LF_COLUMN_TO_ATTRIBUTE;
		 static {
			 
		 // This aMap is a new local in a separate block. It does not share entries with the CF
		 // map, and reusing the name is legal because each block has its own scope.
		 Map<String, String> aMap = new HashMap<String, String>();
		 // Unlike the other entries, this value goes through tomid[...] of
		 // RELATIONSHIP_PRODUCT_FEATURE_LIST before naming the attribute. It is not a plain
		 // attribute[...] select of the object itself.
		 aMap.put("PFLUsage", "tomid[" + RELATIONSHIP_PRODUCT_FEATURE_LIST  + "].attribute[" + ATTRIBUTE_FEATURE_ALLOCATION_TYPE + "]");
		 // ATTRIBUTE_FIND_NUMBER, ATTRIBUTE_QUANTITY, ATTRIBUTE_USAGE and
		 // ATTRIBUTE_REFERENCE_DESIGNATOR, read here and below, are not declared in this class.
		 aMap.put("FindNumber", "attribute[" + ATTRIBUTE_FIND_NUMBER + "]");
		 aMap.put("Selection Type", "attribute[" + ATTRIBUTE_LOGICAL_SELECTION_TYPE + "]");
		 aMap.put("Quantity", "attribute[" + ATTRIBUTE_QUANTITY + "]");
		 aMap.put("Usage", "attribute[" + ATTRIBUTE_USAGE + "]");
		 aMap.put("ReferenceDesignator", "attribute[" + ATTRIBUTE_REFERENCE_DESIGNATOR + "]");
		 aMap.put("Force Part Reuse", "attribute[" + ATTRIBUTE_FORCE_PART_REUSE + "]");
		 // Each key in this map is put only once. If a key were put twice, the later value would
		 // replace the earlier one before the map is wrapped.
		 MAP_LF_COLUMN_TO_ATTRIBUTE = Collections.unmodifiableMap(aMap);
		 }

		 
}
