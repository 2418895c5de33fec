/*
 * Gathers the product line module's schema names and fixed strings as public static final String
 * fields in one class, with no methods and no instance state. Most fields are filled while the
 * class initializes, by passing a symbolic key such as an attribute_, type_, policy_,
 * relationship_, role_, interface_ or group_ name to PropertyUtil.getSchemaProperty. The SELECT_
 * fields then wrap some of those resolved attribute names in attribute[...] select text. The
 * remaining fields are plain literals: raw symbolic keys, attribute range values, state names,
 * display modes, session keys and similar tokens. Static initializers run top to bottom, so a
 * derived field only sees the fields declared above it, and one failing lookup stops the whole
 * class from initializing.
 */
package com.calnera.apps.productline;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Every member is a public static final String, and no methods or constructors are declared, so
 * nothing here needs an instance. Implementing DomainConstants lets any class that implements or
 * extends this type use the interface's constants by simple name as well as these. A field
 * declared here with the same name as an interface field would hide the interface field for code
 * that names it through this class.
 */
public class ProductLineConstants implements DomainConstants
{
    /**
     * These nine fields hold raw symbolic keys, not resolved names. Each one has the same text as
     * a key passed to getSchemaProperty further down, for instance attribute_BasePrice here and in
     * ATTRIBUTE_BASE_PRICE, so a caller can resolve the key itself later or compare keys. Because
     * they are built only from literals, they are compile-time constants that the compiler copies
     * into every class that reads them. Changing the text therefore needs those callers
     * recompiled, and reading one of these fields does not by itself initialize this class.
     */
    public static final String ATTRIBUTE_SYMBOLICNAME_BASE_PRICE            = "attribute_BasePrice";
    public static final String ATTRIBUTE_SYMBOLICNAME_END_EFFECTIVITY       = "attribute_EndEffectivity";
    public static final String ATTRIBUTE_SYMBOLICNAME_MARKETING_NAME        = "attribute_MarketingName";
    /**
     * The key attribute_DisplayText is the one also resolved into ATTRIBUTE_MARKETING_TEXT.
     * ATTRIBUTE_DISPLAY_TEXT resolves attribute_VariantDisplayText instead, so the two
     * display-text names do not share a key.
     */
    public static final String ATTRIBUTE_SYMBOLICNAME_MARKETING_TEXT        = "attribute_DisplayText";
    public static final String ATTRIBUTE_SYMBOLICNAME_ORIGINATOR            = "attribute_Originator";
    public static final String ATTRIBUTE_SYMBOLICNAME_START_EFFECTIVITY     = "attribute_StartEffectivity";
    public static final String ATTRIBUTE_SYMBOLICNAME_VERSION               = "attribute_Version";
    public static final String ATTRIBUTE_SYMBOLICNAME_WEB_AVAILABILITY      = "attribute_WebAvailability";
    public static final String ATTRIBUTE_SYMBOLICNAME_FEATURE_TYPE          = "attribute_FeatureType";

    /**
     * From here on, each field's value is whatever getSchemaProperty returns for its key. The call
     * runs once, during static initialization, in declaration order. These fields are not
     * compile-time constants, so callers read them at run time, and the first such read
     * initializes the class. If any call threw, the class would fail with
     * ExceptionInInitializerError on first use and NoClassDefFoundError on every later use, and
     * this would make all the other constants, literal ones included, unreachable through this
     * class.
     */
    public static final String ATTRIBUTE_DATE_SHIPPED                       = PropertyUtil.getSchemaProperty("attribute_DateShipped");
    public static final String ATTRIBUTE_ACTUAL_BUILD_DATE                  = PropertyUtil.getSchemaProperty("attribute_ActualBuildDate");
    public static final String ATTRIBUTE_ACTUAL_EFFORT                      = PropertyUtil.getSchemaProperty("attribute_ActualEffort");
    /**
     * This resolves the same attribute_BasePrice key that ATTRIBUTE_SYMBOLICNAME_BASE_PRICE holds
     * as raw text. Callers that need the name used by the schema should use this field, and
     * callers that resolve keys themselves should use the symbolic field.
     */
    public static final String ATTRIBUTE_BASE_PRICE                         = PropertyUtil.getSchemaProperty("attribute_BasePrice");
    public static final String ATTRIBUTE_CHANGE_BOARD                       = PropertyUtil.getSchemaProperty("attribute_ChangeBoard");
    public static final String ATTRIBUTE_CHECKIN_REASON                     = PropertyUtil.getSchemaProperty("attribute_CheckInReason");
    public static final String ATTRIBUTE_CLOSED_BY                          = PropertyUtil.getSchemaProperty("attribute_ClosedBy");
    public static final String ATTRIBUTE_CLOSED_DATE                        = PropertyUtil.getSchemaProperty("attribute_ClosedDate");
    /**
     * ATTRIBUTE_COMMENT is the one wrapped by SELECT_COMMENT near the end of the class.
     * ATTRIBUTE_COMMENTS below resolves the separate key attribute_Comments and has no select of
     * its own here.
     */
    public static final String ATTRIBUTE_COMMENT                            = PropertyUtil.getSchemaProperty("attribute_Comment");
    public static final String ATTRIBUTE_COMMENTS                           = PropertyUtil.getSchemaProperty("attribute_Comments");
    public static final String ATTRIBUTE_COST                               = PropertyUtil.getSchemaProperty("attribute_Cost");
    public static final String ATTRIBUTE_COMPARISION_OPERATOR               = PropertyUtil.getSchemaProperty("attribute_ComparisonOperator");
    public static final String ATTRIBUTE_COMPATIBILITY_OPTION               = PropertyUtil.getSchemaProperty("attribute_CompatibilityOption");
    public static final String ATTRIBUTE_CURRENT_VERSION                    = PropertyUtil.getSchemaProperty("attribute_CurrentVersion");
    public static final String ATTRIBUTE_CUSTOMER                           = PropertyUtil.getSchemaProperty("attribute_Customer");
    public static final String ATTRIBUTE_DATE                               = PropertyUtil.getSchemaProperty("attribute_Date");
    /**
     * This attribute, like ATTRIBUTE_FEATURE_SELECTION_TYPE, ATTRIBUTE_FEATURE_TYPE and the
     * resource attributes below, feeds a SELECT_ field in the next block. It has to be declared
     * before that block, because Java rejects an initializer that reads a static field by simple
     * name before the field's declaration.
     */
    public static final String ATTRIBUTE_DEFAULT_SELECTION                  = PropertyUtil.getSchemaProperty("attribute_DefaultSelection");
    public static final String ATTRIBUTE_DERIVATION_LEVEL                   = PropertyUtil.getSchemaProperty("attribute_DerivationLevel");
    public static final String ATTRIBUTE_DESCRIPTION                        = PropertyUtil.getSchemaProperty("attribute_Description");
    public static final String ATTRIBUTE_DESIGNATED_USER                    = PropertyUtil.getSchemaProperty("attribute_DesignatedUser");
    public static final String ATTRIBUTE_DIFFICULTY                         = PropertyUtil.getSchemaProperty("attribute_Difficulty");
    /**
     * Despite the shared wording, this field resolves attribute_VariantDisplayText. The
     * attribute_DisplayText key is resolved into ATTRIBUTE_MARKETING_TEXT, so swapping the two
     * would change which stored attribute gets read.
     */
    public static final String ATTRIBUTE_DISPLAY_TEXT                       = PropertyUtil.getSchemaProperty("attribute_VariantDisplayText");
    public static final String ATTRIBUTE_DISPOSITION_COMMENTS               = PropertyUtil.getSchemaProperty("attribute_DispositionComments");
    public static final String ATTRIBUTE_DUE_DATE                           = PropertyUtil.getSchemaProperty("attribute_DueDate");
    public static final String ATTRIBUTE_EMAIL_ADDRESS                      = PropertyUtil.getSchemaProperty("attribute_EmailAddress");
    public static final String ATTRIBUTE_END_EFFECTIVITY                    = PropertyUtil.getSchemaProperty("attribute_EndEffectivity");
    public static final String ATTRIBUTE_ERROR_CATEGORY                     = PropertyUtil.getSchemaProperty("attribute_ErrorCategory");
    public static final String ATTRIBUTE_ERROR_MESSAGE                      = PropertyUtil.getSchemaProperty("attribute_ErrorMessage");
    public static final String ATTRIBUTE_ERROR_NAVIGATION                   = PropertyUtil.getSchemaProperty("attribute_ErrorNavigation");
    public static final String ATTRIBUTE_ESTIMATED_COST                     = PropertyUtil.getSchemaProperty("attribute_EstimatedCost");
    public static final String ATTRIBUTE_ESTIMATED_SCHEDULE_IMPACT          = PropertyUtil.getSchemaProperty("attribute_EstimatedScheduleImpact");
    public static final String ATTRIBUTE_ESTIMATED_COMPLETION_DATE          = PropertyUtil.getSchemaProperty("attribute_EstimatedCompletionDate");
    public static final String ATTRIBUTE_EXPRESSION                         = PropertyUtil.getSchemaProperty("attribute_Expression");
    public static final String ATTRIBUTE_FEATURE_CATEGORY                   = PropertyUtil.getSchemaProperty("attribute_FeatureCategory");
    public static final String ATTRIBUTE_FEATURE_CLASSIFICATION             = PropertyUtil.getSchemaProperty("attribute_FeatureClassification");
    public static final String ATTRIBUTE_FEATURE_SELECTION_TYPE             = PropertyUtil.getSchemaProperty("attribute_FeatureSelectionType");
    /**
     * This feeds SELECT_ATTRIBUTE_SUBFEATURECOUNT in the select block. Its key is spelled
     * attribute_SubfeatureCount, and the key string must match the schema's symbolic name
     * character for character, because it is passed to the lookup unchanged.
     */
    public static final String ATTRIBUTE_SUBFEATURECOUNT                    = PropertyUtil.getSchemaProperty("attribute_SubfeatureCount");
    /**
     * This resolves the same attribute_FeatureType key that ATTRIBUTE_SYMBOLICNAME_FEATURE_TYPE
     * holds unresolved, and SELECT_FEATURE_TYPE wraps this resolved value as attribute[...].
     */
    public static final String ATTRIBUTE_FEATURE_TYPE                       = PropertyUtil.getSchemaProperty("attribute_FeatureType");
    public static final String ATTRIBUTE_FILE_VERSION                       = PropertyUtil.getSchemaProperty("attribute_FileVersion");
    public static final String ATTRIBUTE_FIND_NUMBER                        = PropertyUtil.getSchemaProperty("attribute_FindNumber");
    public static final String ATTRIBUTE_FIRST_NAME                         = PropertyUtil.getSchemaProperty("attribute_FirstName");
    public static final String ATTRIBUTE_IMAGE_HORIZONTAL_SIZE              = PropertyUtil.getSchemaProperty("attribute_ImageHorizontalSize");
    public static final String ATTRIBUTE_IMAGE_UOM                          = PropertyUtil.getSchemaProperty("attribute_ImageUOM");
    public static final String ATTRIBUTE_IMAGE_VERTICAL_SIZE                = PropertyUtil.getSchemaProperty("attribute_ImageVerticalSize");
    public static final String ATTRIBUTE_IMPACT_ANALYSIS_EFFORT             = PropertyUtil.getSchemaProperty("attribute_ImpactAnalysisEffort");
    public static final String ATTRIBUTE_IMPLEMENTATION_EFFORT              = PropertyUtil.getSchemaProperty("attribute_ImplementationEffort");
    public static final String ATTRIBUTE_INCIDENT_DISPOSITION               = PropertyUtil.getSchemaProperty("attribute_IncidentDisposition");
    public static final String ATTRIBUTE_INCIDENT_OWNED_BY                  = PropertyUtil.getSchemaProperty("attribute_IncidentOwnedBy");
    /**
     * attribute_WorkAround is resolved here and again in ATTRIBUTE_WORK_AROUND. Both names
     * therefore come from one key, and editing the key in only one of them would make code that
     * uses the two names read different attributes.
     */
    public static final String ATTRIBUTE_INCIDENT_WORK_AROUND               = PropertyUtil.getSchemaProperty("attribute_WorkAround");
    public static final String ATTRIBUTE_INITIAL_RESOURCE                   = PropertyUtil.getSchemaProperty("attribute_InitialResource");
    public static final String ATTRIBUTE_IS_VERSION                         = PropertyUtil.getSchemaProperty("attribute_IsVersion");
    public static final String ATTRIBUTE_LANGUAGE                           = PropertyUtil.getSchemaProperty("attribute_Language");
    public static final String ATTRIBUTE_LAST_NAME                          = PropertyUtil.getSchemaProperty("attribute_LastName");
    public static final String ATTRIBUTE_LIFE_CYCLE_COST_ISSUES             = PropertyUtil.getSchemaProperty("attribute_LifeCycleCostIssues");
    public static final String ATTRIBUTE_LIST_PRICE                         = PropertyUtil.getSchemaProperty("attribute_ListPrice");
    /**
     * This resolves attribute_MarketingName, the key also held raw in
     * ATTRIBUTE_SYMBOLICNAME_MARKETING_NAME. SELECT_ATTRIBUTE_MARKETING_NAME, declared much
     * further down, wraps this value, which works only because this declaration comes first.
     */
    public static final String ATTRIBUTE_MARKETING_NAME                     = PropertyUtil.getSchemaProperty("attribute_MarketingName");
    /**
     * This resolves attribute_DisplayText, matching ATTRIBUTE_SYMBOLICNAME_MARKETING_TEXT, and not
     * the variant key that ATTRIBUTE_DISPLAY_TEXT uses.
     */
    public static final String ATTRIBUTE_MARKETING_TEXT                     = PropertyUtil.getSchemaProperty("attribute_DisplayText");
    public static final String ATTRIBUTE_MAXIMUM_QUANTITY                   = PropertyUtil.getSchemaProperty("attribute_MaximumQuantity");
    /**
     * attribute_MilestoneDiscipline is resolved here and again in
     * ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE, so the two names lead to one key.
     */
    public static final String ATTRIBUTE_MILESTONE_DISCIPLINE               = PropertyUtil.getSchemaProperty("attribute_MilestoneDiscipline");
    public static final String ATTRIBUTE_MILESTONE_TYPE                     = PropertyUtil.getSchemaProperty("attribute_MilestoneType");
    public static final String ATTRIBUTE_MINIMUM_QUANTITY                   = PropertyUtil.getSchemaProperty("attribute_MinimumQuantity");
    public static final String ATTRIBUTE_NAME                               = PropertyUtil.getSchemaProperty("attribute_Name");
    public static final String ATTRIBUTE_NOTES                              = PropertyUtil.getSchemaProperty("attribute_Notes");
    public static final String ATTRIBUTE_ORGANIZATION_NAME                  = PropertyUtil.getSchemaProperty("attribute_OrganizationName");
    public static final String ATTRIBUTE_ORIGINATION                        = PropertyUtil.getSchemaProperty("attribute_Origination");
    public static final String ATTRIBUTE_ORIGINATOR                         = PropertyUtil.getSchemaProperty("attribute_Originator");
    public static final String ATTRIBUTE_PLANNED_BUILD_DATE                 = PropertyUtil.getSchemaProperty("attribute_PlannedBuildDate");
    public static final String ATTRIBUTE_PRIORITIZATION_BENEFIT             = PropertyUtil.getSchemaProperty("attribute_PrioritizationBenefit");
    public static final String ATTRIBUTE_PRIORITY                           = PropertyUtil.getSchemaProperty("attribute_Priority");
    public static final String ATTRIBUTE_PRDCT_CONFIG_CLASSIFICATION        = PropertyUtil.getSchemaProperty("attribute_ProductConfigurationClassification");
    public static final String ATTRIBUTE_PROJECT_ROLE                       = PropertyUtil.getSchemaProperty("attribute_ProjectRole");
    public static final String ATTRIBUTE_PROGRAM_RULE                       = PropertyUtil.getSchemaProperty("attribute_ProgramRule");
    public static final String ATTRIBUTE_PROGRAM_RULE_ARGUMENT              = PropertyUtil.getSchemaProperty("attribute_ProgramRuleArgument");
    public static final String ATTRIBUTE_QUALITY_IMPACT                     = PropertyUtil.getSchemaProperty("attribute_QualityImpact");
    /**
     * This resolves attribute_Quantity, which SELECT_ATTRIBUTE_QUANTITY wraps near the end of the
     * class. It is distinct from the minimum and maximum quantity attributes above and below it,
     * and each of those has its own select.
     */
    public static final String ATTRIBUTE_QUANTITY                           = PropertyUtil.getSchemaProperty("attribute_Quantity");
    public static final String ATTRIBUTE_REASON_FOR_CLOSURE                 = PropertyUtil.getSchemaProperty("attribute_ReasonForClosure");
    public static final String ATTRIBUTE_REGION                             = PropertyUtil.getSchemaProperty("attribute_Region");
    public static final String ATTRIBUTE_REGRESSION                         = PropertyUtil.getSchemaProperty("attribute_Regression");
    public static final String ATTRIBUTE_REGRESSION_VERSION                 = PropertyUtil.getSchemaProperty("attribute_RegressionVersion");
    public static final String ATTRIBUTE_RELATIVE_COST                      = PropertyUtil.getSchemaProperty("attribute_RelativeCost");
    public static final String ATTRIBUTE_RELATIVE_PENALTY                   = PropertyUtil.getSchemaProperty("attribute_RelativePenalty");
    public static final String ATTRIBUTE_RELATIVE_RISK                      = PropertyUtil.getSchemaProperty("attribute_RelativeRisk");
    public static final String ATTRIBUTE_RESOURCE_ID                        = PropertyUtil.getSchemaProperty("attribute_ResourceID");
    /**
     * The resource maximum, resource minimum and initial resource attributes are the sources of
     * SELECT_FIXED_RESOURCE_MAXIMUM, SELECT_FIXED_RESOURCE_MINIMUM and
     * SELECT_FIXED_RESOURCE_INITIAL. The select names add FIXED_ and reorder the words, so
     * searching by the attribute field name will not find those selects.
     */
    public static final String ATTRIBUTE_RESOURCE_MAXIMUM                   = PropertyUtil.getSchemaProperty("attribute_ResourceMaximum");
    public static final String ATTRIBUTE_RESOURCE_MINIMUM                   = PropertyUtil.getSchemaProperty("attribute_ResourceMinimum");
    public static final String ATTRIBUTE_RESOURCE_OPERATION                 = PropertyUtil.getSchemaProperty("attribute_ResourceOperation");
    public static final String ATTRIBUTE_RESOURCE_USAGE                     = PropertyUtil.getSchemaProperty("attribute_ResourceUsage");
    public static final String ATTRIBUTE_REQUIREMENT_CATEGORY               = PropertyUtil.getSchemaProperty("attribute_RequirementCategory");
    public static final String ATTRIBUTE_ROADMAP_LABEL                      = PropertyUtil.getSchemaProperty("attribute_RoadmapLabel");
    public static final String ATTRIBUTE_REQUIREMENT_CLASSIFICATION         = PropertyUtil.getSchemaProperty("attribute_RequirementClassification");
    public static final String ATTRIBUTE_RULE_TYPE                          = PropertyUtil.getSchemaProperty("attribute_RuleType");
    public static final String ATTRIBUTE_SEASON                             = PropertyUtil.getSchemaProperty("attribute_Season");
    public static final String ATTRIBUTE_SEGMENT                            = PropertyUtil.getSchemaProperty("attribute_Segment");
    /**
     * Two selects wrap this value: SELECT_SEQUENCE_ORDER, built with + in the select block, and
     * SELECT_ATTRIBUTE_SEQUENCE_ORDER, built with String.concat further down. Both read it during
     * initialization, so it has to stay above both of them.
     */
    public static final String ATTRIBUTE_SEQUENCE_ORDER                     = PropertyUtil.getSchemaProperty("attribute_SequenceOrder");
    public static final String ATTRIBUTE_SEVERITY                           = PropertyUtil.getSchemaProperty("attribute_Severity");
    public static final String ATTRIBUTE_SOFTWARE_PLATFORM                  = PropertyUtil.getSchemaProperty("attribute_Platform");
    public static final String ATTRIBUTE_SPONSORING_CUSTOMER                = PropertyUtil.getSchemaProperty("attribute_SponsoringCustomer");
    public static final String ATTRIBUTE_START_EFFECTIVITY                  = PropertyUtil.getSchemaProperty("attribute_StartEffectivity");
    public static final String ATTRIBUTE_SYNOPSIS                           = PropertyUtil.getSchemaProperty("attribute_Synopsis");
    public static final String ATTRIBUTE_TASK_ACTUAL_FINISH_DATE            = PropertyUtil.getSchemaProperty("attribute_TaskActualFinishDate");
    public static final String ATTRIBUTE_TIME_OF_OCCURRENCE                 = PropertyUtil.getSchemaProperty("attribute_TimeofOccurrence");
    public static final String ATTRIBUTE_TITLE                              = PropertyUtil.getSchemaProperty("attribute_Title");
    public static final String ATTRIBUTE_USE_CASE_ESTIMATED_DURATION        = PropertyUtil.getSchemaProperty("attribute_UseCaseEstimatedDuration");
    public static final String ATTRIBUTE_USER_REQUIREMENT_IMPORTANCE        = PropertyUtil.getSchemaProperty("attribute_UserRequirementImportance");
    public static final String ATTRIBUTE_VALIDATION_EFFORT                  = PropertyUtil.getSchemaProperty("attribute_ValidationEffort");
    public static final String ATTRIBUTE_VALIDATION_STATUS                  = PropertyUtil.getSchemaProperty("attribute_ValidationStatus");
    public static final String ATTRIBUTE_VERSION                            = PropertyUtil.getSchemaProperty("attribute_Version");
    public static final String ATTRIBUTE_VERSION_DATE                       = PropertyUtil.getSchemaProperty("attribute_VersionDate");
    public static final String ATTRIBUTE_WEB_AVAILABILITY                   = PropertyUtil.getSchemaProperty("attribute_WebAvailability");
    public static final String ATTRIBUTE_WEB_SITE                           = PropertyUtil.getSchemaProperty("attribute_WebSite");
    /**
     * This shares the attribute_WorkAround key with ATTRIBUTE_INCIDENT_WORK_AROUND. Either name
     * yields the same lookup result, provided the lookup gives the same answer for the same key.
     */
    public static final String ATTRIBUTE_WORK_AROUND                        = PropertyUtil.getSchemaProperty("attribute_WorkAround");
    public static final String ATTRIBUTE_TOKEN                              = PropertyUtil.getSchemaProperty("attribute_Token");
    public static final String ATTRIBUTE_DOCUMENT_CLASSIFICATION            = PropertyUtil.getSchemaProperty("attribute_DocumentClassification");
    /**
     * ATTRIBUTE_PURPOSE and ATTRIBUTE_PRODUCTCONFIGURATION_PURPOSE both resolve
     * attribute_ProductConfigurationPurpose. They are two aliases of one attribute, and code may
     * use either one.
     */
    public static final String ATTRIBUTE_PURPOSE                            = PropertyUtil.getSchemaProperty("attribute_ProductConfigurationPurpose");
    public static final String ATTRIBUTE_PRODUCTCONFIGURATION_PURPOSE       = PropertyUtil.getSchemaProperty("attribute_ProductConfigurationPurpose");
    public static final String ATTRIBUTE_MANUFACTURING_FEATURE              = PropertyUtil.getSchemaProperty("attribute_ManufacturingFeature");
    public static final String ATTRIBUTE_DEFAULT_PART_TYPE                  = PropertyUtil.getSchemaProperty("attribute_DefaultPartType");
    public static final String ATTRIBUTE_DEFAULT_PART_POLICY                = PropertyUtil.getSchemaProperty("attribute_DefaultPartPolicy");
    public static final String ATTRIBUTE_YEAR                               = PropertyUtil.getSchemaProperty("attribute_Year");
    public static final String ATTRIBUTE_MARKETING_FEATURE                  = PropertyUtil.getSchemaProperty("attribute_MarketingFeature");
    public static final String ATTRIBUTE_TECHNICAL_FEATURE                  = PropertyUtil.getSchemaProperty("attribute_TechnicalFeature");
    public static final String ATTRIBUTE_LEFT_EXPRESSION                    = PropertyUtil.getSchemaProperty("attribute_LeftExpression");
    public static final String ATTRIBUTE_RIGHT_EXPRESSION                   = PropertyUtil.getSchemaProperty("attribute_RightExpression");
    public static final String ATTRIBUTE_FORCE_PART_REUSE                   = PropertyUtil.getSchemaProperty("attribute_ForcePartReuse");
    public static final String ATTRIBUTE_USAGE                              = PropertyUtil.getSchemaProperty("attribute_Usage");
    /**
     * Although its name has no ATTRIBUTE_ prefix, VARIANT_NAME resolves the attribute key
     * attribute_VariantName. It is an attribute name like its neighbours, and code should treat it
     * as one.
     */
    public static final String VARIANT_NAME                                 = PropertyUtil.getSchemaProperty("attribute_VariantName");
    public static final String ATTRIBUTE_COMMON_GROUP_NAME                  = PropertyUtil.getSchemaProperty("attribute_CommonGroupName");
    public static final String ATTRIBUTE_GLOBAL_COMMON_GROUP                = PropertyUtil.getSchemaProperty("attribute_GlobalCommonGroup");
    public static final String ATTRIBUTE_MANDATORYRULE                      = PropertyUtil.getSchemaProperty("attribute_MandatoryRule");
    public static final String ATTRIBUTE_RULECLASSIFICAION                 = PropertyUtil.getSchemaProperty("attribute_RuleClassification");
    public static final String ATTRIBUTE_ACTIVE_COUNT                       = PropertyUtil.getSchemaProperty("attribute_ActiveCount");
    public static final String ATTRIBUTE_INACTIVE_COUNT                     = PropertyUtil.getSchemaProperty("attribute_InactiveCount");
    public static final String ATTRIBUTE_INACTIVE_FROM_PART                 = PropertyUtil.getSchemaProperty("attribute_InactiveFromPart");
    public static final String ATTRIBUTE_INACTIVE_FROM_VARIANT              = PropertyUtil.getSchemaProperty("attribute_InactiveFromVariant");
    public static final String ATTRIBUTE_INHERITED                          = PropertyUtil.getSchemaProperty("attribute_Inherited");
    public static final String ATTRIBUTE_MANDATORY_FEATURE                  = PropertyUtil.getSchemaProperty("attribute_MandatoryFeature");
	public static final String ATTRIBUTE_KEY_IN_TYPE                        = PropertyUtil.getSchemaProperty("attribute_KeyInType");
    public static final String ATTRIBUTE_LAST_BUILD_UNIT_NUMBER             = PropertyUtil.getSchemaProperty("attribute_LastBuildUnitNumber");
    public static final String ATTRIBUTE_PREFIX                             = PropertyUtil.getSchemaProperty("attribute_Prefix");
    public static final String ATTRIBUTE_BUILD_UNIT_NUMBER                  = PropertyUtil.getSchemaProperty("attribute_BuildUnitNumber");
    public static final String ATTRIBUTE_FEATURE_MANAGEMENT_MODE            = PropertyUtil.getSchemaProperty("attribute_FeatureManagementMode");
    public static final String ATTRIBUTE_MANAGEDMODEL                       = PropertyUtil.getSchemaProperty("attribute_ManagedModel");
	public static final String ATTRIBUTE_CHILD_MARKETING_NAME               = PropertyUtil.getSchemaProperty("attribute_ChildMarketingName");
    public static final String ATTRIBUTE_CHILD_OBJECT_NAME                  = PropertyUtil.getSchemaProperty("attribute_ChildObjectName");
    /**
     * This field sits among the attributes but resolves an interface_ key. The other interface
     * names, INTERFACE_CONFIGURATION_USAGE and INTERFACE_DERIVATION_INDEX, are declared near the
     * end of the class.
     */
    public static final String INTERFACE_PLATFORM_MANAGEMENT                = PropertyUtil.getSchemaProperty("interface_PlatformManagement");
    public static final String ATTRIBUTE_EQUIPMENT_LIST_REPORT_XML          = PropertyUtil.getSchemaProperty("attribute_EquipmentListReportXML");
    public static final String ATTRIBUTE_MILESTONE_DATE                     = PropertyUtil.getSchemaProperty("attribute_MilestoneDate");
    /**
     * This duplicates the key of ATTRIBUTE_MILESTONE_DISCIPLINE under a second name.
     */
    public static final String ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE         = PropertyUtil.getSchemaProperty("attribute_MilestoneDiscipline");


    /**
     * Each select joins attribute[, a resolved attribute name declared above, and ], so a resolved
     * name X yields the text attribute[X]. The join happens once, at initialization. Java's +
     * turns a null operand into the text null, so if a lookup returned null the select would
     * silently become attribute[null] instead of failing. Keeping each select below its source is
     * required: a simple-name read of a later field is a compile error.
     */
    public static final String SELECT_DEFAULT_SELECTION                     = "attribute[" + ATTRIBUTE_DEFAULT_SELECTION           + "]";
    public static final String SELECT_FEATURE_SELECTION_TYPE                = "attribute[" + ATTRIBUTE_FEATURE_SELECTION_TYPE      + "]";
    public static final String SELECT_FEATURE_TYPE                          = "attribute[" + ATTRIBUTE_FEATURE_TYPE                + "]";
    /**
     * The initial, minimum and maximum resource selects read ATTRIBUTE_RESOURCE_MAXIMUM,
     * ATTRIBUTE_RESOURCE_MINIMUM and ATTRIBUTE_INITIAL_RESOURCE, not attributes with FIXED in
     * their names.
     */
    public static final String SELECT_FIXED_RESOURCE_MAXIMUM                = "attribute[" + ATTRIBUTE_RESOURCE_MAXIMUM            + "]";
    public static final String SELECT_FIXED_RESOURCE_MINIMUM                = "attribute[" + ATTRIBUTE_RESOURCE_MINIMUM            + "]";
    public static final String SELECT_FIXED_RESOURCE_INITIAL                = "attribute[" + ATTRIBUTE_INITIAL_RESOURCE            + "]";
    public static final String SELECT_IMAGE_HORIZONTAL_SIZE                 = "attribute[" + ATTRIBUTE_IMAGE_HORIZONTAL_SIZE       + "]";
    public static final String SELECT_IMAGE_VERTICAL_SIZE                   = "attribute[" + ATTRIBUTE_IMAGE_VERTICAL_SIZE         + "]";
    public static final String SELECT_LIST_PRICE                            = "attribute[" + ATTRIBUTE_LIST_PRICE                  + "]";
    public static final String SELECT_MAXIMUM_QUANTITY                      = "attribute[" + ATTRIBUTE_MAXIMUM_QUANTITY            + "]";
    public static final String SELECT_MINIMUM_QUANTITY                      = "attribute[" + ATTRIBUTE_MINIMUM_QUANTITY            + "]";
    public static final String SELECT_RESOURCE_USAGE                        = "attribute[" + ATTRIBUTE_RESOURCE_USAGE              + "]";
    public static final String SELECT_RULE_TYPE                             = "attribute[" + ATTRIBUTE_RULE_TYPE                   + "]";
    public static final String SELECT_SEQUENCE_ORDER                        = "attribute[" + ATTRIBUTE_SEQUENCE_ORDER              + "]";
    /**
     * Fields named SELECT_ATTRIBUTE_ and fields named plain SELECT_ produce text of the same
     * attribute[...] form. The prefix difference carries no meaning in the value.
     */
    public static final String SELECT_ATTRIBUTE_ROADMAP_LABEL               = "attribute[" + ATTRIBUTE_ROADMAP_LABEL               + "]";
    public static final String SELECT_ATTRIBUTE_SEASON                      = "attribute[" + ATTRIBUTE_SEASON                      + "]";
    public static final String SELECT_ATTRIBUTE_SEGMENT                     = "attribute[" + ATTRIBUTE_SEGMENT                     + "]";
    public static final String SELECT_ATTRIBUTE_DATE                        = "attribute[" + ATTRIBUTE_DATE                        + "]";
    public static final String SELECT_ATTRIBUTE_REGION                      = "attribute[" + ATTRIBUTE_REGION                      + "]";
    public static final String SELECT_ATTRIBUTE_MILESTONE_TYPE              = "attribute[" + ATTRIBUTE_MILESTONE_TYPE              + "]";
    public static final String SELECT_ATTRIBUTE_YEAR                        = "attribute[" + ATTRIBUTE_YEAR                        + "]";
    public static final String SELECT_FORCE_PART_REUSE                      = "attribute[" + ATTRIBUTE_FORCE_PART_REUSE            + "]";
    public static final String SELECT_ATTRIBUTE_COMMON_GROUP_NAME           = "attribute[" + ATTRIBUTE_COMMON_GROUP_NAME           + "]";
    /**
     * The three inactive selects and SELECT_INHERITED wrap attributes resolved near the end of the
     * attribute list. That is still above this line, so their values are already set when these
     * strings are built.
     */
    public static final String SELECT_INACTIVE_COUNT                        = "attribute[" + ATTRIBUTE_INACTIVE_COUNT              + "]";
    public static final String SELECT_INACTIVE_FROM_PART                    = "attribute[" + ATTRIBUTE_INACTIVE_FROM_PART          + "]";
    public static final String SELECT_INACTIVE_FROM_VARIANT                 = "attribute[" + ATTRIBUTE_INACTIVE_FROM_VARIANT       + "]";
    public static final String SELECT_INHERITED                             = "attribute[" + ATTRIBUTE_INHERITED                   + "]";
    public static final String SELECT_ATTRIBUTE_SUBFEATURECOUNT             = "attribute[" + ATTRIBUTE_SUBFEATURECOUNT             + "]";
    public static final String SELECT_ATTRIBUTE_DERIVATION_LEVEL            = "attribute[" + ATTRIBUTE_DERIVATION_LEVEL            + "]";
    public static final String SELECT_ATTRIBUTE_MILESTONE_DATE              = "attribute[" + ATTRIBUTE_MILESTONE_DATE              + "]";
    public static final String SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE        = PropertyUtil.getSchemaProperty("attribute_MilestoneDiscipline");

    /**
     * This is a literal policy key, kept unresolved like the other SYMBOLICNAME fields, so it is a
     * compile-time constant inlined into callers.
     */
    public static final String POLICY_SYMBOLICNAME_PRODUCT                  = "policy_ConfigurableProduct";
    /**
     * Policy names are resolved the same way as the attributes. Their values are plain names with
     * no select wrapper.
     */
    public static final String POLICY_DOCUMENT                              = PropertyUtil.getSchemaProperty("policy_Document");
    public static final String POLICY_EFFORT                                = PropertyUtil.getSchemaProperty("policy_Effort");
    public static final String POLICY_FEATURE                               = PropertyUtil.getSchemaProperty("policy_Feature");
    public static final String POLICY_HARDWARE_BUILD                        = PropertyUtil.getSchemaProperty("policy_HardwareBuild");
    public static final String POLICY_IMAGE                                 = PropertyUtil.getSchemaProperty("policy_Image");
    public static final String POLICY_IMPACTANALYSIS                        = PropertyUtil.getSchemaProperty("policy_Impact");
    public static final String POLICY_INCIDENTS                             = PropertyUtil.getSchemaProperty("policy_Incident");
    public static final String POLICY_MODEL                                 = PropertyUtil.getSchemaProperty("policy_Model");
    public static final String POLICY_PRODUCT                               = PropertyUtil.getSchemaProperty("policy_Product");
    /**
     * The five STATE_PRODUCT_CONFIGURATION_ fields pass this value to getSchemaProperty, so this
     * declaration must stay above them. If the order were reversed, Java would reject the
     * simple-name forward reference at compile time.
     */
    public static final String POLICY_PRODUCT_CONFIGURATION                 = PropertyUtil.getSchemaProperty("policy_ProductConfiguration");
    public static final String POLICY_PRODUCTLINE                           = PropertyUtil.getSchemaProperty("policy_ProductLine");
    public static final String POLICY_REQUIREMENT                           = PropertyUtil.getSchemaProperty("policy_Requirement");
    public static final String POLICY_REQUIREMENT_SPECIFICATION             = PropertyUtil.getSchemaProperty("policy_SoftwareRequirementSpecification");
    public static final String POLICY_RULE                                  = PropertyUtil.getSchemaProperty("policy_Rule");
    public static final String POLICY_SOFTWARE_BUILD                        = PropertyUtil.getSchemaProperty("policy_SoftwareBuild");
    public static final String POLICY_SPECIFICATION                         = PropertyUtil.getSchemaProperty("policy_Specification");
    public static final String POLICY_TEST_CASE                             = PropertyUtil.getSchemaProperty("policy_TestCase");
    public static final String POLICY_USE_CASE                              = PropertyUtil.getSchemaProperty("policy_UseCase");
    public static final String POLICY_TEST_EXECUTION                        = PropertyUtil.getSchemaProperty("policy_TestExecution");
    public static final String POLICY_PRODUCT_VARIANT                       = PropertyUtil.getSchemaProperty("policy_ProductVariant");
    public static final String POLICY_SOFTWARE_USER_REQUIREMENT             = PropertyUtil.getSchemaProperty("policy_SoftwareUserRequirement");
    public static final String POLICY_PRODUCT_FEATURE                       = PropertyUtil.getSchemaProperty("policy_ProductFeature");

    /**
     * Although it sits among the policies, this field resolves a type_ key. It is the only TYPE_
     * field outside the type block.
     */
    public static final String TYPE_RULE                                    = PropertyUtil.getSchemaProperty("type_Rule");
    /**
     * This resolves policy_MilestoneHolder. TYPE_MILESTONE_TRACK resolves the matching
     * type_MilestoneHolder key, so the two MILESTONE_TRACK names share the MilestoneHolder key
     * under different prefixes.
     */
    public static final String POLICY_MILESTONE_TRACK                       = PropertyUtil.getSchemaProperty("policy_MilestoneHolder");

    /**
     * Range values are fixed literal text, not looked up, and they are compile-time constants
     * inlined into callers. Any equals-based match against stored attribute text is exact and
     * case-sensitive, so for example Co-Dependent differs from Codependent or co-dependent.
     */
    public static final String RANGE_VALUE_CODEPENDENT                      = "Co-Dependent";
    public static final String RANGE_VALUE_DECREMENT                        = "Decrement";
    public static final String RANGE_VALUE_EVALUATION                       = "Evaluation";
    public static final String RANGE_VALUE_EXCLUSION                        = "Exclusion";
    public static final String RANGE_VALUE_INCREMENT                        = "Increment";
    public static final String RANGE_VALUE_INCLUSION                        = "Inclusion";
    public static final String RANGE_VALUE_INCOMPATIBLE                     = "Incompatible";
    public static final String RANGE_VALUE_COMPATIBLE                       = "Compatible";
	public static final String RANGE_VALUE_ORDER                            = "Order";
    /**
     * These four selection phrases differ only in may or must and in one versus more. Each must
     * keep its exact spacing and capitals, because a comparison like Must Select Only One against
     * Must select only one is false.
     */
    public static final String RANGE_VALUE_MAY_SELECT_ONE_OR_MORE           = "May Select One Or More";
    public static final String RANGE_VALUE_MAY_SELECT_ONLY_ONE              = "May Select Only One";
    public static final String RANGE_VALUE_MUST_SELECT_AT_LEAST_ONE         = "Must Select At Least One";
    public static final String RANGE_VALUE_MUST_SELECT_ONLY_ONE             = "Must Select Only One";
    /**
     * Yes and No are stored as words, not booleans. Boolean.parseBoolean returns true only for the
     * text true, ignoring case, so it gives false for both Yes and No, and these need a string
     * comparison.
     */
    public static final String RANGE_VALUE_NO                               = "No";
    public static final String RANGE_VALUE_NOT_VALIDATED                    = "Not Validated";
    public static final String RANGE_VALUE_REQUIRES                         = "Requires";
    public static final String RANGE_VALUE_VALIDATION_FAILED                = "Validation Failed";
    public static final String RANGE_VALUE_VALIDATION_PASSED                = "Validation Passed";
    public static final String RANGE_VALUE_YES                              = "Yes";
   	/**
   	 * Marketing, Technical and Manufacturing have the same text as the suffixes of
   	 * ATTRIBUTE_MARKETING_FEATURE, ATTRIBUTE_TECHNICAL_FEATURE and
   	 * ATTRIBUTE_MANUFACTURING_FEATURE. Nothing in this class links the values to those attributes,
   	 * however.
   	 */
   	public static final String RANGE_VALUE_MARKETING                        = "Marketing";
    public static final String RANGE_VALUE_TECHNICAL                        = "Technical";
    public static final String RANGE_VALUE_MANUFACTURING                    = "Manufacturing";
    public static final String RANGE_VALUE_NONE                             = "None";
    /**
     * Upward, Downward, All and None are four independent literals. Adding or renaming one does
     * not affect the others.
     */
    public static final String RANGE_VALUE_UPWARD                           = "Upward";
    public static final String RANGE_VALUE_DOWNWARD                         = "Downward";
    public static final String RANGE_VALUE_ALL                              = "All";
    public static final String RANGE_VALUE_PRODUCTREVISION                  = "Product Revision";
    public static final String RANGE_VALUE_FEATUREREVISION                  = "Feature Revision";
    public static final String RANGE_VALUE_MANDATORY                        = "Mandatory";
    public static final String RANGE_VALUE_STANDARD                         = "Standard";
    public static final String RANGE_VALUE_OPTIONAL                         = "Optional";
    /**
     * The four For values each begin with For and a space, so the text must be matched as written
     * and not with the bare state word, such as Release.
     */
    public static final String RANGE_VALUE_FORRELEASE                       = "For Release";
    public static final String RANGE_VALUE_FOROBSOLESCENCE                  = "For Obsolescence";
    public static final String RANGE_VALUE_FORREVISE                        = "For Revise";
    public static final String RANGE_VALUE_FORUPDATE                        = "For Update";

    /**
     * These two display tokens have the same text as TREE_DISPLAY_FULL_NAME and
     * TREE_DISPLAY_MARKETING_NAME. As equal compile-time constant strings they are interned to the
     * same object, so even an identity comparison between a rule token and the matching tree token
     * is true.
     */
    public static final String RULE_DISPLAY_FULL_NAME                       = "FullName";
    public static final String RULE_DISPLAY_MARKETING_NAME                  = "MarketingName";

    /**
     * These relationship keys are raw text. Each one is also passed to getSchemaProperty below:
     * relationship_CompatibilityRule in RELATIONSHIP_PRODUCT_BCR, relationship_GBOMFrom in
     * RELATIONSHIP_GBOM_FROM and relationship_ResourceLimit in RELATIONSHIP_RESOURCE_LIMIT, for
     * example.
     */
    public static final String RELATIONSHIP_SYMBOLICNAME_PRODUCT_BCR        = "relationship_CompatibilityRule";
    public static final String RELATIONSHIP_SYMBOLICNAME_PRODUCT_COMPANY    = "relationship_CompanyProduct";
    public static final String RELATIONSHIP_SYMBOLICNAME_PRODUCT_FEATURELIST
                                                                            = "relationship_FeatureListFrom";
    public static final String RELATIONSHIP_SYMBOLICNAME_PRODUCT_FIXEDRESOURCE
                                                                            = "relationship_ResourceLimit";
    public static final String RELATIONSHIP_SYMBOLICNAME_PRODUCT_GBOM       = "relationship_GBOMFrom";

    public static final String RELATIONSHIP_SYMBOLICNAME_PRODUCT_ORGANIZATION
                                                                            = "relationship_DesignResponsibility";
    public static final String RELATIONSHIP_SYMBOLICNAME_PRODUCT_PROJECT    = "relationship_DeliverableProject";
    public static final String RELATIONSHIP_SYMBOLICNAME_PRODUCT_REQUIREMENTS
                                                                            = "relationship_ProductRequirements";
    public static final String RELATIONSHIP_SYMBOLICNAME_PRODUCT_RULEEXTENSION
                                                                            = "relationship_RuleExtension";
    public static final String RELATIONSHIP_SYMBOLICNAME_PRODUCT_VERSION    = "relationship_ProductVersion";


    /**
     * Relationship names are resolved here. Several keys are resolved more than once under
     * different field names, such as relationship_CompanyProduct in both
     * RELATIONSHIP_COMPANY_PRODUCT and RELATIONSHIP_PRODUCT_COMPANY. Renaming a key therefore
     * means changing every field that passes it.
     */
    public static final String RELATIONSHIP_ASSIGNED_INCIDENT        = PropertyUtil.getSchemaProperty("relationship_AssignedIncident");
    public static final String RELATIONSHIP_ASSIGNED_FEATURE         = PropertyUtil.getSchemaProperty("relationship_AssignedFeature");
    public static final String RELATIONSHIP_ASSIGNED_PART            = PropertyUtil.getSchemaProperty("relationship_AssignedPart");
    public static final String RELATIONSHIP_ASSIGNED_REQUIREMENT     = PropertyUtil.getSchemaProperty("relationship_AssignedRequirement");
    public static final String RELATIONSHIP_ASSIGNED_TEST_CASE       = PropertyUtil.getSchemaProperty("relationship_AssignedTestCase");
    public static final String RELATIONSHIP_ASSIGNED_USE_CASE        = PropertyUtil.getSchemaProperty("relationship_AssignedUseCase");
    public static final String RELATIONSHIP_BUILD_RESPONSIBILITY     = PropertyUtil.getSchemaProperty("relationship_BuildResponsibility");
    public static final String RELATIONSHIP_BUILD_SATISFIES          = PropertyUtil.getSchemaProperty("relationship_BuildSatisfies");
    public static final String RELATIONSHIP_BUILD_SPECIFICATION      = PropertyUtil.getSchemaProperty("relationship_BuildSpecification");
    /**
     * This key, relationship_BooleanCompatibilityRule, is separate from
     * relationship_CompatibilityRule, which RELATIONSHIP_PRODUCT_BCR resolves. The two
     * compatibility names do not share a value.
     */
    public static final String RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE = PropertyUtil.getSchemaProperty("relationship_BooleanCompatibilityRule");
    public static final String RELATIONSHIP_MARKETING_PREFERENCE           = PropertyUtil.getSchemaProperty("relationship_MarketingPreference");
    public static final String RELATIONSHIP_CANDIDATE_INCIDENT       = PropertyUtil.getSchemaProperty("relationship_CandidateIncident");
    public static final String RELATIONSHIP_CANDIDATE_ITEM           = PropertyUtil.getSchemaProperty("relationship_CandidateItem");
    public static final String RELATIONSHIP_CANDIDATE_REQUEST        = PropertyUtil.getSchemaProperty("relationship_CandidateRequest");
    public static final String RELATIONSHIP_COMMITED_ITEM            = PropertyUtil.getSchemaProperty("relationship_CommittedItem");
    public static final String RELATIONSHIP_COMPANY_PRODUCT          = PropertyUtil.getSchemaProperty("relationship_CompanyProduct");
    public static final String RELATIONSHIP_COMPANY_PRODUCT_LINES    = PropertyUtil.getSchemaProperty("relationship_CompanyProductLines");
    public static final String RELATIONSHIP_CUSTOM_ITEM              = PropertyUtil.getSchemaProperty("relationship_CustomItem");
    public static final String RELATIONSHIP_DERIVED_FROM             = PropertyUtil.getSchemaProperty("relationship_DerivedFrom");
    public static final String RELATIONSHIP_DESIGN_RESPONSIBILITY    = PropertyUtil.getSchemaProperty("relationship_DesignResponsibility");
    public static final String RELATIONSHIP_DISTRIBUTION_FILE        = PropertyUtil.getSchemaProperty("relationship_DistributionFile");
    public static final String RELATIONSHIP_EMPLOYEE                 = PropertyUtil.getSchemaProperty("relationship_Employee");
    /**
     * The FeatureListFrom and FeatureListTo keys are separate relationships.
     * relationship_FeatureListFrom is resolved again as RELATIONSHIP_PRODUCT_FEATURELIST, and
     * RELATIONSHIP_INACTIVE_FEATURE_LIST_FROM below uses a third, Inactive-prefixed key.
     */
    public static final String RELATIONSHIP_FEATURE_LIST_FROM        = PropertyUtil.getSchemaProperty("relationship_FeatureListFrom");
    public static final String RELATIONSHIP_FEATURE_LIST_TO          = PropertyUtil.getSchemaProperty("relationship_FeatureListTo");
    public static final String RELATIONSHIP_FEATURES_SPECIFICATION   = PropertyUtil.getSchemaProperty("relationship_FeaturesSpecification");
    public static final String RELATIONSHIP_FEATURE_TEST_CASE        = PropertyUtil.getSchemaProperty("relationship_FeatureTestCase");
    public static final String RELATIONSHIP_FEATURE_USE_CASE         = PropertyUtil.getSchemaProperty("relationship_FeatureUseCase");
    public static final String RELATIONSHIP_INCIDENT_FIXED_IN        = PropertyUtil.getSchemaProperty("relationship_IncidentFixedIn");
    public static final String RELATIONSHIP_INCIDENT_FOUND_IN        = PropertyUtil.getSchemaProperty("relationship_IncidentFoundIn");
    /**
     * relationship_GBOMFrom is also resolved as RELATIONSHIP_PRODUCT_GBOM.
     * RELATIONSHIP_INACTIVE_GBOM_FROM and RELATIONSHIP_INACTIVE_VARIES_BY_GBOM_FROM use their own
     * Inactive-prefixed keys, not this one.
     */
    public static final String RELATIONSHIP_GBOM_FROM                = PropertyUtil.getSchemaProperty("relationship_GBOMFrom");
    public static final String RELATIONSHIP_GBOM_TO                  = PropertyUtil.getSchemaProperty("relationship_GBOMTo");
    public static final String RELATIONSHIP_GOVERNED_BY              = PropertyUtil.getSchemaProperty("relationship_GovernedBy");
    public static final String RELATIONSHIP_GOVERNING_PROJECT        = PropertyUtil.getSchemaProperty("relationship_GoverningProject");
    public static final String RELATIONSHIP_IMAGES                   = PropertyUtil.getSchemaProperty("relationship_Image");
    public static final String RELATIONSHIP_IMPACT_ANALYSIS          = PropertyUtil.getSchemaProperty("relationship_ImpactAnalysis");
    public static final String RELATIONSHIP_INCIDENT_OWNED_BY        = PropertyUtil.getSchemaProperty("relationship_IncidentOwnedBy");
    /**
     * RELATIONSHIP_INCIDENT_TESTCASE and RELATIONSHIP_INCIDENT_VALIDATION both resolve
     * relationship_IncidentValidation, so they are two names for one relationship.
     */
    public static final String RELATIONSHIP_INCIDENT_TESTCASE        = PropertyUtil.getSchemaProperty("relationship_IncidentValidation");
    public static final String RELATIONSHIP_INCIDENT_VALIDATION      = PropertyUtil.getSchemaProperty("relationship_IncidentValidation");
    public static final String RELATIONSHIP_LEFT_EXPRESSION          = PropertyUtil.getSchemaProperty("relationship_LeftExpression");
    public static final String RELATIONSHIP_ORIGINATING_REQUIREMENT  = PropertyUtil.getSchemaProperty("relationship_OriginatingRequirement");
    public static final String RELATIONSHIP_PORTFOLIO                = PropertyUtil.getSchemaProperty("relationship_Portfolio");
    public static final String RELATIONSHIP_PRECISE_BOM              = PropertyUtil.getSchemaProperty("relationship_PreciseBOM");
    public static final String RELATIONSHIP_PRIMARY_IMAGE            = PropertyUtil.getSchemaProperty("relationship_PrimaryImage");
    /**
     * The PRODUCT_ aliases in this run resolve keys also resolved elsewhere. CompatibilityRule,
     * CompanyProduct, FeatureListFrom, ResourceLimit, GBOMFrom and DesignResponsibility each
     * appear under a second field name, so either name returns the same lookup.
     */
    public static final String RELATIONSHIP_PRODUCT_BCR               = PropertyUtil.getSchemaProperty("relationship_CompatibilityRule");
    public static final String RELATIONSHIP_PRODUCT_BUILD            = PropertyUtil.getSchemaProperty("relationship_ProductBuild");
    public static final String RELATIONSHIP_PRODUCT_COMPANY           = PropertyUtil.getSchemaProperty("relationship_CompanyProduct");
    public static final String RELATIONSHIP_PRODUCT_CONFIGURATION       = PropertyUtil.getSchemaProperty("relationship_ProductConfiguration");
    public static final String RELATIONSHIP_PRODUCT_CONFIGURATION_BUILD = PropertyUtil.getSchemaProperty("relationship_ProductConfigurationBuild");
    /**
     * RELATIONSHIP_INTENDED_PRODUCT_UNIT and RELATIONSHIP_UNITBOM are set between the product
     * configuration aliases and the other product aliases. They resolve their own keys and are not
     * aliases of either group.
     */
    public static final String RELATIONSHIP_INTENDED_PRODUCT_UNIT    = PropertyUtil.getSchemaProperty("relationship_IntendedProductUnit");
    public static final String RELATIONSHIP_UNITBOM                  = PropertyUtil.getSchemaProperty("relationship_UnitBOM");
    public static final String RELATIONSHIP_PRODUCT_FEATURELIST       = PropertyUtil.getSchemaProperty("relationship_FeatureListFrom");
    public static final String RELATIONSHIP_PRODUCT_FIXEDRESOURCE     = PropertyUtil.getSchemaProperty("relationship_ResourceLimit");
    public static final String RELATIONSHIP_PRODUCT_GBOM              = PropertyUtil.getSchemaProperty("relationship_GBOMFrom");
    public static final String RELATIONSHIP_PRODUCT_ORGANIZATION      = PropertyUtil.getSchemaProperty("relationship_DesignResponsibility");
    public static final String RELATIONSHIP_PRODUCT_PROJECT           = PropertyUtil.getSchemaProperty("relationship_GoverningProject");
    public static final String RELATIONSHIP_PRODUCT_REQUIREMENT      = PropertyUtil.getSchemaProperty("relationship_ProductRequirement");
    public static final String RELATIONSHIP_PRODUCT_RULEEXTENSION    = PropertyUtil.getSchemaProperty("relationship_RuleExtension");
    public static final String RELATIONSHIP_PRODUCT_SPECIFICATION    = PropertyUtil.getSchemaProperty("relationship_ProductSpecification");
    public static final String RELATIONSHIP_PRODUCT_VERSION           = PropertyUtil.getSchemaProperty("relationship_ProductVersion");
    /**
     * relationship_ProductLineModels is resolved here and again in
     * RELATIONSHIP_PRODUCT_LINE_MODELS at the end of the class.
     */
    public static final String RELATIONSHIP_PRODUCTLINE_MODELS        = PropertyUtil.getSchemaProperty("relationship_ProductLineModels");
    public static final String RELATIONSHIP_PRODUCTS                 = PropertyUtil.getSchemaProperty("relationship_Products");
    public static final String RELATIONSHIP_PROGRAM_PROJECT          = PropertyUtil.getSchemaProperty("relationship_ProgramProject");
    public static final String RELATIONSHIP_PROJECT_REQUIREMENT      = PropertyUtil.getSchemaProperty("relationship_ProjectRequirement");
    public static final String RELATIONSHIP_REFERENCE_DOCUMENT       = PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");
    public static final String RELATIONSHIP_RELATED_PROJECTS         = PropertyUtil.getSchemaProperty("relationship_RelatedProjects");
    public static final String RELATIONSHIP_REQUIREMENT_SPECIFICATION = PropertyUtil.getSchemaProperty("relationship_RequirementSpecification");
    public static final String RELATIONSHIP_REQUIREMENT_USE_CASE     = PropertyUtil.getSchemaProperty("relationship_RequirementUseCase");
    public static final String RELATIONSHIP_REQUIREMENT_VALIDATION   = PropertyUtil.getSchemaProperty("relationship_RequirementValidation");
    public static final String RELATIONSHIP_REQUIREMENT_SATISFIED_BY      = PropertyUtil.getSchemaProperty("relationship_RequirementSatisfiedBy");
    /**
     * ResourceLimit is the same key as RELATIONSHIP_PRODUCT_FIXEDRESOURCE, and the key held raw in
     * RELATIONSHIP_SYMBOLICNAME_PRODUCT_FIXEDRESOURCE. ResourceUsage is separate, and it matches
     * ATTRIBUTE_RESOURCE_USAGE only by wording, since that field resolves an attribute_ key.
     */
    public static final String RELATIONSHIP_RESOURCE_LIMIT                = PropertyUtil.getSchemaProperty("relationship_ResourceLimit");
    public static final String RELATIONSHIP_RESOURCE_USAGE                = PropertyUtil.getSchemaProperty("relationship_ResourceUsage");
    public static final String RELATIONSHIP_RIGHT_EXPRESSION         = PropertyUtil.getSchemaProperty("relationship_RightExpression");
    public static final String RELATIONSHIP_ROADMAP_TASK             = PropertyUtil.getSchemaProperty("relationship_RoadmapTask");
    public static final String RELATIONSHIP_LOCAL_RULE               = PropertyUtil.getSchemaProperty("relationship_LocalRule");
    /**
     * This and RELATIONSHIP_PRODUCT_RULEEXTENSION both resolve relationship_RuleExtension.
     * TYPE_RULE_EXTENSION resolves the type_ key of the same wording.
     */
    public static final String RELATIONSHIP_RULE_EXTENSION           = PropertyUtil.getSchemaProperty("relationship_RuleExtension");
    public static final String RELATIONSHIP_SELECTED_OPTIONS         = PropertyUtil.getSchemaProperty("relationship_SelectedOptions");
    public static final String RELATIONSHIP_STANDARD_ITEM            = PropertyUtil.getSchemaProperty("relationship_StandardItem");
    public static final String RELATIONSHIP_SUB_PRODUCT_LINES        = PropertyUtil.getSchemaProperty("relationship_SubProductLines");
    /**
     * RELATIONSHIP_SUB_REQUIREMENT resolves relationship_RequirementBreakdown, so the key, not the
     * field name, decides which relationship is used.
     */
    public static final String RELATIONSHIP_SUB_REQUIREMENT          = PropertyUtil.getSchemaProperty("relationship_RequirementBreakdown");
    public static final String RELATIONSHIP_SUB_TEST_CASE            = PropertyUtil.getSchemaProperty("relationship_SubTestCase");
    public static final String RELATIONSHIP_SUB_USE_CASE             = PropertyUtil.getSchemaProperty("relationship_SubUseCase");
    public static final String RELATIONSHIP_SUBTASK                  = PropertyUtil.getSchemaProperty("relationship_Subtask");
    public static final String RELATIONSHIP_USE_CASE_VALIDATION      = PropertyUtil.getSchemaProperty("relationship_UseCaseValidation");
    public static final String RELATIONSHIP_TEST_EXECUTION_TEST_CASE = PropertyUtil.getSchemaProperty("relationship_TestExecutionTestCase");
    public static final String RELATIONSHIP_CLASSIFIED_ITEM          = PropertyUtil.getSchemaProperty("relationship_ClassifiedItem");
    public static final String RELATIONSHIP_PRODUCT_FEATURE_LIST     = PropertyUtil.getSchemaProperty("relationship_ProductFeatureList");
    public static final String RELATIONSHIP_VARIES_BY                = PropertyUtil.getSchemaProperty("relationship_VariesBy");
    public static final String RELATIONSHIP_COMMON_GROUP            = PropertyUtil.getSchemaProperty("relationship_CommonGroup");
    public static final String RELATIONSHIP_COMMON_VALUES            = PropertyUtil.getSchemaProperty("relationship_CommonValues");
    public static final String RELATIONSHIP_CONTEXT_COMMON_GROUP    = PropertyUtil.getSchemaProperty("relationship_ContextCommonGroup");
    /**
     * The four Inactive relationships each have their own key. The inactive attributes
     * ATTRIBUTE_INACTIVE_COUNT, ATTRIBUTE_INACTIVE_FROM_PART and ATTRIBUTE_INACTIVE_FROM_VARIANT
     * are separate attribute names.
     */
    public static final String RELATIONSHIP_INACTIVE_VARIES_BY       = PropertyUtil.getSchemaProperty("relationship_InactiveVariesBy");
    public static final String RELATIONSHIP_INACTIVE_GBOM_FROM              = PropertyUtil.getSchemaProperty("relationship_InactiveGBOMFrom");
    public static final String RELATIONSHIP_INACTIVE_VARIES_BY_GBOM_FROM    = PropertyUtil.getSchemaProperty("relationship_InactiveVariesByGBOMFrom");
    public static final String RELATIONSHIP_INACTIVE_FEATURE_LIST_FROM      = PropertyUtil.getSchemaProperty("relationship_InactiveFeatureListFrom");
    public static final String RELATIONSHIP_PRODUCT_LINE_PRODUCT             = PropertyUtil.getSchemaProperty("relationship_ProductLineProduct");
    /**
     * RELATIONSHIP_PRODUCTPLATFORM and RELATIONSHIP_PRODUCT_PLATFORM both resolve
     * relationship_ProductPlatform. TYPE_PRODUCTPLATFORM and TYPE_PRODUCT_PLATFORM repeat that
     * pairing for the type key.
     */
    public static final String RELATIONSHIP_PRODUCTPLATFORM                  = PropertyUtil.getSchemaProperty("relationship_ProductPlatform");
    public static final String RELATIONSHIP_MAIN_DERIVED                     = PropertyUtil.getSchemaProperty("relationship_MainDerived");
    public static final String RELATIONSHIP_MAIN_PRODUCT                     = PropertyUtil.getSchemaProperty("relationship_MainProduct");
    public static final String RELATIONSHIP_DERIVED_ABSTRACT                 = PropertyUtil.getSchemaProperty("relationship_DERIVED_ABSTRACT");
    public static final String RELATIONSHIP_PRODUCT_PLATFORM                 = PropertyUtil.getSchemaProperty("relationship_ProductPlatform");
    public static final String RELATIONSHIP_MANAGED_MODEL                    = PropertyUtil.getSchemaProperty("relationship_ManagedModel");
    public static final String RELATIONSHIP_DERIVED                          = PropertyUtil.getSchemaProperty("relationship_Derived");
 	public static final String RELATIONSHIP_MANUFACTURING_PLANT              = PropertyUtil.getSchemaProperty("relationship_ManufacturingPlant");
    public static final String RELATIONSHIP_CUSTOMER_UNIT                    = PropertyUtil.getSchemaProperty("relationship_CustomerUnit");
    public static final String RELATIONSHIP_LOGICAL_STRUCTURES               = PropertyUtil.getSchemaProperty("relationship_LOGICALSTRUCTURES");
    public static final String RELATIONSHIP_CONFIGURATION_ITEM               = PropertyUtil.getSchemaProperty("relationship_ConfigurationItem");
    public static final String RELATIONSHIP_FIRST_CONFIGURATION_ITEM         = PropertyUtil.getSchemaProperty("relationship_FirstConfigurationItem");
    public static final String RELATIONSHIP_CONFIGURATION_CRITERIA           = PropertyUtil.getSchemaProperty("relationship_ConfigurationCriteria");
    public static final String RELATIONSHIP_CONFIGURATION_FEATURES           = PropertyUtil.getSchemaProperty("relationship_ConfigurationFeatures");
    public static final String RELATIONSHIP_TRACK_TRACEABILITY               = PropertyUtil.getSchemaProperty("relationship_TrackTraceability");
    /**
     * RELATIONSHIP_MANAGED_REVISION resolves relationship_ManagedSeries, so the name differs in
     * wording from the key it reads.
     */
    public static final String RELATIONSHIP_MANAGED_REVISION                 = PropertyUtil.getSchemaProperty("relationship_ManagedSeries");


    /**
     * Role names are resolved from role_ keys in the same one-time static lookup as the schema
     * names.
     */
    public static final String ROLE_CUSTOMER                        = PropertyUtil.getSchemaProperty("role_Customer");
    public static final String ROLE_DESIGN_ENGINEER                 = PropertyUtil.getSchemaProperty("role_DesignEngineer");
    public static final String ROLE_PRODUCT_MANAGER                 = PropertyUtil.getSchemaProperty("role_ProductManager");
    public static final String ROLE_MARKETING_MANAGER               = PropertyUtil.getSchemaProperty("role_MarketingManager");
    public static final String ROLE_SALES_ENGINEER                  = PropertyUtil.getSchemaProperty("role_SalesEngineer");
    public static final String ROLE_SENIOR_DESIGN_ENGINEER          = PropertyUtil.getSchemaProperty("role_SeniorDesignEngineer");
    public static final String ROLE_SOFTWARE_CCB_COORDINATOR        = PropertyUtil.getSchemaProperty("role_SoftwareCCBCoordinator");
    public static final String ROLE_SOFTWARE_ENGINEER               = PropertyUtil.getSchemaProperty("role_SoftwareEngineer");
    public static final String ROLE_SOFTWARE_QUALITY_ENGINEER       = PropertyUtil.getSchemaProperty("role_SoftwareQualityEngineer");
    public static final String ROLE_SENIOR_QUALITY_ENGINEER         = PropertyUtil.getSchemaProperty("role_SeniorQualityEngineer");
    public static final String ROLE_QUALITY_MANAGER                 = PropertyUtil.getSchemaProperty("role_QualityManager");
    public static final String ROLE_SYSTEM_ENGINEER                 = PropertyUtil.getSchemaProperty("role_SystemEngineer");

    /**
     * These state names are literal text and are not looked up through any policy, unlike the
     * STATE_PRODUCT_CONFIGURATION_ fields below. STATE_GENERATE_PRECISE_BOM, for example, is fixed
     * as Generate Precise BOM and is independent of whatever
     * STATE_PRODUCT_CONFIGURATION_GENERATE_BOM resolves to.
     */
    public static final String STATE_ACTIVE                         = "Active";
    public static final String STATE_ASSIGN                         = "Assign";
    public static final String STATE_CLOSE                          = "Close";
    public static final String STATE_COMPLETE                       = "Complete";
    public static final String STATE_EVALUATE                       = "Evaluate";
    public static final String STATE_GENERATE_PRECISE_BOM           = "Generate Precise BOM";
    public static final String STATE_IMPLEMENT                      = "Implement";
    public static final String STATE_INACTIVE                       = "Inactive";
    public static final String STATE_PRELIMINARY                    = "Preliminary";
    public static final String STATE_RELEASE                        = "Release";
    public static final String STATE_OBSOLETE                       = "Obsolete";
    public static final String STATE_VALIDATE                       = "Validate";
    public static final String STATE_VALIDATE_CONFIGURATION         = "Validate Configuration";
    /**
     * Each of the five policy-scoped states calls the three-argument getSchemaProperty with the
     * text policy, the resolved POLICY_PRODUCT_CONFIGURATION and a state_ key. The value is
     * whatever that overload returns for those three arguments. Because
     * POLICY_PRODUCT_CONFIGURATION is read here, its declaration must stay above this block.
     */
    public static final String STATE_PRODUCT_CONFIGURATION_ACTIVE   = PropertyUtil.getSchemaProperty("policy",
                                                                              POLICY_PRODUCT_CONFIGURATION, "state_Active");
    public static final String STATE_PRODUCT_CONFIGURATION_PRELIMINARY
                                                                    = PropertyUtil.getSchemaProperty("policy",
                                                                              POLICY_PRODUCT_CONFIGURATION, "state_Preliminary");
    /**
     * The key here is state_GenerateBOM. The literal STATE_GENERATE_PRECISE_BOM above is a
     * separate value, and nothing in this class makes the two agree.
     */
    public static final String STATE_PRODUCT_CONFIGURATION_GENERATE_BOM = PropertyUtil.getSchemaProperty("policy",
                                                                              POLICY_PRODUCT_CONFIGURATION, "state_GenerateBOM");
    public static final String STATE_PRODUCT_CONFIGURATION_INACTIVE = PropertyUtil.getSchemaProperty("policy",
                                                                              POLICY_PRODUCT_CONFIGURATION, "state_Inactive");
    public static final String STATE_PRODUCT_CONFIGURATION_VALIDATE_CONFIGURATION
                                                                    = PropertyUtil.getSchemaProperty("policy",
                                                                              POLICY_PRODUCT_CONFIGURATION, "state_ValidateConfiguration");

    /**
     * Three of these raw type keys match keys resolved in the type block: type_HardwareProduct,
     * type_ProductVersion and type_SoftwareProduct. type_Product and type_Service are not passed
     * to getSchemaProperty anywhere in this class.
     */
    public static final String TYPE_SYMBOLICNAME_HARDWAREPRODUCT     = "type_HardwareProduct";
    public static final String TYPE_SYMBOLICNAME_PRODUCT             = "type_Product";
    public static final String TYPE_SYMBOLICNAME_PRODUCTVERSION      = "type_ProductVersion";
    public static final String TYPE_SYMBOLICNAME_SERVICE             = "type_Service";
    public static final String TYPE_SYMBOLICNAME_SOFTWAREPRODUCT     = "type_SoftwareProduct";


    /**
     * Type names are resolved here in declaration order, with the same initialization behaviour as
     * the attributes.
     */
    public static final String TYPE_UNIT                             = PropertyUtil.getSchemaProperty("type_Unit");
    public static final String TYPE_BUG                              = PropertyUtil.getSchemaProperty("type_Bug");
    public static final String TYPE_BUILDS                           = PropertyUtil.getSchemaProperty("type_Builds");
    public static final String TYPE_BOOLEAN_COMPATIBILITY_RULE       = PropertyUtil.getSchemaProperty("type_BooleanCompatibilityRule");
    public static final String TYPE_MARKETING_PREFERENCE             = PropertyUtil.getSchemaProperty("type_MarketingPreference");
    public static final String TYPE_DEFECT                           = PropertyUtil.getSchemaProperty("type_Defect");
    public static final String TYPE_DESIGN_SPECIFICATION             = PropertyUtil.getSchemaProperty("type_DesignSpecification");
    /**
     * TYPE_DISTRIBUTION_FILE resolves type_SoftwareDistribution, while
     * RELATIONSHIP_DISTRIBUTION_FILE resolves relationship_DistributionFile. The shared wording in
     * the field names does not mean a shared key.
     */
    public static final String TYPE_DISTRIBUTION_FILE                = PropertyUtil.getSchemaProperty("type_SoftwareDistribution");
    public static final String TYPE_DOCUMENT                         = PropertyUtil.getSchemaProperty("type_Document");
    public static final String TYPE_DUPLICATE                        = PropertyUtil.getSchemaProperty("type_Duplicate");
    public static final String TYPE_EFFORT                           = PropertyUtil.getSchemaProperty("type_Effort");
    public static final String TYPE_ERRATUM                          = PropertyUtil.getSchemaProperty("type_Erratum");
    /**
     * TYPE_FEATURE resolves type_ConfigurableFeature. TYPE_FEATURES, TYPE_FEATURE_LIST and
     * TYPE_SOFTWARE_FEATURE each resolve a different key.
     */
    public static final String TYPE_FEATURE                          = PropertyUtil.getSchemaProperty("type_ConfigurableFeature");
    public static final String TYPE_FEATURES                         = PropertyUtil.getSchemaProperty("type_Features");
    public static final String TYPE_FEATURE_LIST                     = PropertyUtil.getSchemaProperty("type_FeatureList");
    public static final String TYPE_FIXED_RESOURCE                   = PropertyUtil.getSchemaProperty("type_FixedResource");
    public static final String TYPE_FUNCTIONAL_SPECIFICATION         = PropertyUtil.getSchemaProperty("type_FunctionalSpecification");
    public static final String TYPE_GBOM                             = PropertyUtil.getSchemaProperty("type_GBOM");
    public static final String TYPE_HARDWARE_BUILD                   = PropertyUtil.getSchemaProperty("type_HardwareBuild");
    public static final String TYPE_HARDWARE_PART                    = PropertyUtil.getSchemaProperty("type_HardwarePart");
    public static final String TYPE_HARDWARE_PRODUCT                 = PropertyUtil.getSchemaProperty("type_HardwareProduct");
    public static final String TYPE_IMAGE                            = PropertyUtil.getSchemaProperty("type_Image");
    public static final String TYPE_IMPACT_ANALYSIS                  = PropertyUtil.getSchemaProperty("type_ImpactAnalysis");
    public static final String TYPE_INCIDENT                         = PropertyUtil.getSchemaProperty("type_Incident");
    public static final String TYPE_MODEL                            = PropertyUtil.getSchemaProperty("type_Model");
    public static final String TYPE_ORGANIZATION                     = PropertyUtil.getSchemaProperty("type_Organization");
    public static final String TYPE_PERSON                           = PropertyUtil.getSchemaProperty("type_Person");
    public static final String TYPE_PORTFOLIO                        = PropertyUtil.getSchemaProperty("type_Portfolio");
    public static final String TYPE_PROJECT_SPACE                    = PropertyUtil.getSchemaProperty("type_ProjectSpace");
    public static final String TYPE_PROCESS_SPECIFICATION            = PropertyUtil.getSchemaProperty("type_ProcessSpecification");
    public static final String TYPE_PRODUCTS                         = PropertyUtil.getSchemaProperty("type_Products");
    public static final String TYPE_PRODUCT_CONFIGURATION            = PropertyUtil.getSchemaProperty("type_ProductConfiguration");
    public static final String TYPE_PRODUCT_LINE                     = PropertyUtil.getSchemaProperty("type_ProductLine");
    public static final String TYPE_PRODUCT_VERSION                  = PropertyUtil.getSchemaProperty("type_ProductVersion");
    public static final String TYPE_REQUEST                          = PropertyUtil.getSchemaProperty("type_Request");
    public static final String TYPE_REQUIREMENT                      = PropertyUtil.getSchemaProperty("type_Requirement");
    public static final String TYPE_REQUIREMENT_BASELINE             = PropertyUtil.getSchemaProperty("type_RequirementBaseline");
    public static final String TYPE_REQUIREMENT_GROUP                = PropertyUtil.getSchemaProperty("type_RequirementGroup");
    /**
     * TYPE_REQUIREMENT_SPECIFICATION resolves type_SoftwareRequirementSpecification, which matches
     * POLICY_REQUIREMENT_SPECIFICATION, the field that resolves
     * policy_SoftwareRequirementSpecification.
     */
    public static final String TYPE_REQUIREMENT_SPECIFICATION        = PropertyUtil.getSchemaProperty("type_SoftwareRequirementSpecification");
    public static final String TYPE_RULE_EXTENSION                   = PropertyUtil.getSchemaProperty("type_RuleExtension");
    public static final String TYPE_SERVICE_PRODUCT                  = PropertyUtil.getSchemaProperty("type_ServiceProduct");
    public static final String TYPE_SOFTWARE_BUILD                   = PropertyUtil.getSchemaProperty("type_SoftwareBuild");
    public static final String TYPE_SOFTWARE_FEATURE                 = PropertyUtil.getSchemaProperty("type_SoftwareFeature");
    public static final String TYPE_SOFTWARE_PART                    = PropertyUtil.getSchemaProperty("type_SoftwarePart");
    public static final String TYPE_SOFTWARE_PRODUCT                 = PropertyUtil.getSchemaProperty("type_SoftwareProduct");
    public static final String TYPE_SPECIFICATION                    = PropertyUtil.getSchemaProperty("type_Specification");
    public static final String TYPE_TEST_SPECIFICATION               = PropertyUtil.getSchemaProperty("type_TestSpecification");
    public static final String TYPE_TEST_CASE                        = PropertyUtil.getSchemaProperty("type_TestCase");
    public static final String TYPE_USE_CASE                         = PropertyUtil.getSchemaProperty("type_UseCase");
    public static final String TYPE_USECASE_SPECIFICATION            = PropertyUtil.getSchemaProperty("type_UseCaseSpecification");
    public static final String TYPE_USER_REQUIREMENT                 = PropertyUtil.getSchemaProperty("type_UserRequirement");
    public static final String TYPE_USER_SPECIFICATION               = PropertyUtil.getSchemaProperty("type_UserSpecification");

    public static final String TYPE_INCLUSION_RULE                   = PropertyUtil.getSchemaProperty("type_InclusionRule");
    public static final String TYPE_TEST_EXECUTION                   = PropertyUtil.getSchemaProperty("type_TestExecution");
    public static final String TYPE_PRODUCT_COMPATIBILITY_RULE       = PropertyUtil.getSchemaProperty("type_ProductCompatibilityRule");

    public static final String TYPE_PARTFAMILY                       = PropertyUtil.getSchemaProperty("type_PartFamily");
    public static final String TYPE_PART                             = PropertyUtil.getSchemaProperty("type_Part");
    public static final String TYPE_PRODUCT_VARIANT                  = PropertyUtil.getSchemaProperty("type_ProductVariant");
    public static final String TYPE_PRODUCT                          = PropertyUtil.getSchemaProperty("type_ConfigurableFeature");

    public static final String TYPE_QUANTITY_RULE                    = PropertyUtil.getSchemaProperty("type_QuantityRule");
    /**
     * TYPE_PRODUCTPLATFORM and TYPE_PRODUCT_PLATFORM are two names for the type_ProductPlatform
     * lookup.
     */
    public static final String TYPE_PRODUCTPLATFORM                  = PropertyUtil.getSchemaProperty("type_ProductPlatform");
    public static final String TYPE_PRODUCT_PLATFORM                 = PropertyUtil.getSchemaProperty("type_ProductPlatform");

    public static final String TYPE_MASTER_FEATURE                   = PropertyUtil.getSchemaProperty("type_MasterFeature");

    public static final String TYPE_CLASSIFICATION                   = PropertyUtil.getSchemaProperty("type_Classification");
    public static final String TYPE_GENERAL_CLASS                    = PropertyUtil.getSchemaProperty("type_GeneralClass");
    /**
     * This resolves type_MilestoneHolder, which is distinct from TYPE_MILESTONE, resolved later
     * from type_Milestone.
     */
    public static final String TYPE_MILESTONE_TRACK                      = PropertyUtil.getSchemaProperty("type_MilestoneHolder");
    @Deprecated
     public static final String TYPE_MANUFACTURING_PLAN                 =PropertyUtil.getSchemaProperty("type_ManufacturingPlan");

    public static final String GROUP_CHANGE_BOARDS                   = PropertyUtil.getSchemaProperty("group_ChangeBoards");

    /**
     * Reaching ATTRIBUTE_SEQUENCE_ORDER through the class name skips Java's forward-reference
     * check. If this line were moved above that field, it would compile and read null.
     * String.concat throws NullPointerException for a null argument, so a null name here stops
     * class initialization. SELECT_SEQUENCE_ORDER, built with +, would instead yield
     * attribute[null]. For any non-null name, both produce the same text.
     */
    public static final String SELECT_ATTRIBUTE_SEQUENCE_ORDER
    = "attribute[".concat(ProductLineConstants.ATTRIBUTE_SEQUENCE_ORDER).concat("]");

    /* Parametrized selects */
    public static final String SELECT_FIRST                          = "first";
    /**
     * SELECT_FIRST and SELECT_LAST are bare select words with no attribute[...] wrapper and no
     * lookup, so they are inlined as compile-time constants.
     */
    public static final String SELECT_LAST                           = "last";
    public static final String SELECT_VERSION                        = "Version";

    /* Command Names */
    public static final String DEFAULT_ATTRIBUTES                    = "Select Default Attributes";

    /* Session variables */
    public static final String SESSION_MODELID                       = "ModelId";
    /**
     * Session keys are plain literals. Two keys with equal text would address the same entry
     * wherever they are used as keys, so a new key must differ from SESSION_MODELID,
     * SESSION_CANDIDATE_FEATURE_HOLDER, SESSION_CANDIDATE_PRODUCT_HOLDER and
     * SESSION_REQUIREMENTIDS.
     */
    public static final String SESSION_CANDIDATE_FEATURE_HOLDER      = "CandidateFeatureHolder";
    public static final String SESSION_CANDIDATE_PRODUCT_HOLDER      = "CandidateProductHolder";
    public static final String SESSION_REQUIREMENTIDS                = "RequirementIds";

    /* Jpo Method Variables */
    public static final String VALUE                                 = "value";
    /**
     * POLICY holds the literal word Policy. Unlike the POLICY_ fields, it is not a resolved policy
     * name.
     */
    public static final String POLICY                                = "Policy";


    /**
     * SELECT_COMMENT wraps ATTRIBUTE_COMMENT, the singular attribute_Comment key, in the same
     * attribute[...] form as the earlier selects.
     */
    public static final String SELECT_COMMENT = "attribute[" + ATTRIBUTE_COMMENT + "]" ;
    /**
     * Although it has no ATTRIBUTE_ prefix, COMMITTED_REQUIREMENT resolves an attribute_ key, so
     * it holds an attribute name.
     */
    public static final String COMMITTED_REQUIREMENT = PropertyUtil.getSchemaProperty("attribute_CommittedRequirement");
    public static final String RELATIONSHIP_TOP_LEVEL_PART = PropertyUtil.getSchemaProperty("relationship_TopLevelPart");
    public static final String ATTRIBUTE_RESOLVED_PARTS = PropertyUtil.getSchemaProperty("attribute_ResolvedParts");
    public static final String RELATIONSHIP_PENDINGJOB = PropertyUtil.getSchemaProperty("relationship_PendingJob");
    public static final String RELATIONSHIP_SPECIFICATION_STRUCTURE = PropertyUtil.getSchemaProperty("relationship_SpecificationStructure");
    public static final String ATTRIBUTE_FEATURE_ALLOCATION_TYPE = PropertyUtil.getSchemaProperty("attribute_FeatureAllocationType");
    public static final String RELATIONSHIP_MODEL_BUILD = PropertyUtil.getSchemaProperty("relationship_ModelBuild");
    public static final String ATTRIBUTE_BUILD_DISPOSITION =PropertyUtil.getSchemaProperty("attribute_BuildDisposition");
    public static final String ATTRIBUTE_BUILD_SERIAL_NUMBER =PropertyUtil.getSchemaProperty("attribute_BuildSerialNumber");
    public static final String RELATIONSHIP_PART_MARKING = PropertyUtil.getSchemaProperty("relationship_PartMarking");
    public static final String ATTRIBUTE_MARKED_BY = PropertyUtil.getSchemaProperty("attribute_MarkedBy");
    public static final String RELATIONSHIP_PRODUCT_LINE_PROGRAM = PropertyUtil.getSchemaProperty("relationship_ProductLineProgram");
    public static final String ATTRIBUTE_CONTRACT_NUMBER =  PropertyUtil.getSchemaProperty("attribute_ContractNumber");

	/**
	 * These keys are passed in the upper-case form shown. RELATIONSHIP_LOGICAL_STRUCTURES and
	 * TYPE_LOGICAL_STRUCTURES use the same upper-case style under the relationship_ and type_
	 * prefixes, and each spelling must match its schema key exactly.
	 */
	public static final String RELATIONSHIP_CONFIGURATION_STRUCTURES = PropertyUtil.getSchemaProperty("relationship_CONFIGURATIONSTRUCTURES");
    public static final String  RELATIONSHIP_MANUFACTURING_STRUCTURES = PropertyUtil.getSchemaProperty("relationship_MANUFACTURINGSTRUCTURES");
    public static final String TYPE_LOGICAL_STRUCTURES = PropertyUtil.getSchemaProperty("type_LOGICALSTRUCTURES");
	public static final String TYPE_CONFIGURATION_FEATURES = PropertyUtil.getSchemaProperty("type_CONFIGURATIONFEATURES");
    /**
     * This wraps ATTRIBUTE_MARKETING_NAME, which is declared far above, so it is already set when
     * this line runs.
     */
    public static final String SELECT_ATTRIBUTE_MARKETING_NAME              = "attribute[" + ATTRIBUTE_MARKETING_NAME    + "]";
    /**
     * The six tree display tokens are literal words. Two of them, FullName and MarketingName, have
     * the same text as the RULE_DISPLAY_ tokens, so equality checks cannot tell a tree token from
     * the matching rule token.
     */
    public static final String TREE_DISPLAY_OBJECT_NAME                       = "ObjectName";
    public static final String TREE_DISPLAY_MARKETING_NAME                  = "MarketingName";
    public static final String TREE_DISPLAY_FULL_NAME                       = "FullName";
    public static final String TREE_DISPLAY_MARKETING_NAME_REV            = "MarketingNameRev";
    public static final String TREE_DISPLAY_MARKETING_NAME_TYPE_REV             = "MarketingNameTypeRev";
    public static final String TREE_DISPLAY_OBJECT_NAME_REV             = "ObjectNameRev";

	/**
	 * If this delimiter is passed to String.split, it must be wrapped with Pattern.quote. A bare |
	 * as a regular expression matches the empty string, so a|b would split into a, | and b.
	 */
	public static final String DELIMITER_PIPE = "|";
    public static final String ATTRIBUTE_COMPONENT_LOCATION                 = PropertyUtil.getSchemaProperty("attribute_ComponentLocation");
    public static final String ATTRIBUTE_REFERENCE_DESIGNATOR               = PropertyUtil.getSchemaProperty("attribute_ReferenceDesignator");
	/**
	 * The quantity and find number selects wrap attributes declared early in the class. The
	 * component location and reference designator selects wrap the two attributes resolved just
	 * above, which must stay ahead of them.
	 */
	public static final String SELECT_ATTRIBUTE_QUANTITY                    = "attribute[" + ATTRIBUTE_QUANTITY                            + "]";
    public static final String SELECT_ATTRIBUTE_FIND_NUMBER                 = "attribute[" + ATTRIBUTE_FIND_NUMBER                        + "]";
    public static final String SELECT_ATTRIBUTE_USAGE                       = "attribute[" + ATTRIBUTE_USAGE                                  + "]";
    public static final String SELECT_ATTRIBUTE_COMPONENT_LOCATION          = "attribute[" + ATTRIBUTE_COMPONENT_LOCATION          + "]";
    public static final String SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR        = "attribute[" + ATTRIBUTE_REFERENCE_DESIGNATOR  + "]";
    public static final String INTERFACE_CONFIGURATION_USAGE                = PropertyUtil.getSchemaProperty("interface_ConfigurationUsage");
    public static final String TYPE_MILESTONE                               = PropertyUtil.getSchemaProperty("type_Milestone");
	public static final String INTERFACE_DERIVATION_INDEX                   = PropertyUtil.getSchemaProperty("interface_DerivationIndex");
    /**
     * SELECT_LOGICAL_ID is the bare select word logicalid, with no attribute[...] wrapper or
     * lookup.
     */
    public static final String SELECT_LOGICAL_ID          = "logicalid";
    /**
     * This resolves relationship_ProductLineModels, the same key as
     * RELATIONSHIP_PRODUCTLINE_MODELS, so either name can be used for that relationship.
     */
    public static final String   RELATIONSHIP_PRODUCT_LINE_MODELS  = PropertyUtil.getSchemaProperty("relationship_ProductLineModels");
    }
