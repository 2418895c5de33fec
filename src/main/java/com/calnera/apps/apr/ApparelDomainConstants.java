/*
 * Looks up symbolic schema keys through PropertyUtil to get the attribute, type, policy, state,
 * relationship, format, vault, store and role names the program uses, then builds select path
 * strings, request parameter keys and display labels from them. Most fields call
 * PropertyUtil.getSchemaProperty with one key. State fields call its three-argument form with the
 * literal "policy", a policy name looked up earlier in this class or taken from DomainObject, and
 * a state key. SELECT_ fields wrap looked-up names in attribute[...], from[...], to[...],
 * relationship[...], format[...] or type.kindof[...] text that a caller can hand to a query as it
 * stands. Fields set from a plain literal need no lookup and are compile-time constants, so the
 * compiler copies them into the classes that read them. Reading any looked-up field initializes
 * the class and runs every lookup in it; all fields are final and shared by all callers.
 */
package com.calnera.apps.apr;

import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.DomainObject;

// Constants that hold schema attribute, format, key, policy and state names, each looked up through PropertyUtil.
public class ApparelDomainConstants {
    /*
     * Attributes read by the select expressions below.
     */
    public static final String ATTRIBUTE_ACTION                       = PropertyUtil.getSchemaProperty("attribute_Action");
    /**
     * Passes attribute_Attribute, the same key that ATTR_ATTRIBUTE passes near the end of the
     * class, so both fields follow one mapping; if the key is edited in one place it has to be
     * edited in the other, or code comparing the two fields will stop finding matches.
     */
    public static final String ATTRIBUTE_ATTRIBUTE                    = PropertyUtil.getSchemaProperty("attribute_Attribute");
    /**
     * Shares its key, attribute_BOMChangeType, with ATTR_BOM_CHANGETYPE in the BOM variant group
     * further down; the lookup therefore runs twice for one key, and both declarations must change
     * together if the key changes.
     */
    public static final String ATTRIBUTE_BOM_CHANGE_TYPE              = PropertyUtil.getSchemaProperty("attribute_BOMChangeType");
    /**
     * SELECT_CURRENCY further down does not read this field; it wraps
     * DomainObject.ATTRIBUTE_CURRENCY instead, so a change to the key here reaches only code that
     * reads this constant directly.
     */
    public static final String ATTRIBUTE_CURRENCY                     = PropertyUtil.getSchemaProperty("attribute_Currency");
    public static final String ATTRIBUTE_EVENT                        = PropertyUtil.getSchemaProperty("attribute_Event");
    /**
     * As with currency, SELECT_QUANTITY builds on DomainObject.ATTRIBUTE_QUANTITY rather than on
     * this field, so the local quantity name and the quantity select can come from different
     * sources.
     */
    public static final String ATTRIBUTE_QUANTITY                     = PropertyUtil.getSchemaProperty("attribute_Quantity");
    /**
     * SELECT_BASE_DIMENSION wraps this value; if the lookup returned Base Dimension, that select
     * would read attribute[Base Dimension].
     */
    public static final String ATTRIBUTE_BASE_DIMENSION               = PropertyUtil.getSchemaProperty("attribute_BaseDimension");
    /**
     * Uses the singular key attribute_Comment; ATTRIBUTE_COMMENTS further down uses the distinct
     * plural key attribute_Comments. SELECT_COMMENT wraps this field, while SELECT_COMMENTS and
     * SELECT_ATTRIBUTE_COMMENTS both wrap the plural one and so produce the same text.
     */
    public static final String ATTRIBUTE_COMMENT                      = PropertyUtil.getSchemaProperty("attribute_Comment");
    /**
     * Attribute name only: POLICY_COST_FORMULA and TYPE_COST_FORMULA come from the
     * policy_CostFormula and type_CostFormula keys, separate schema kinds, so they cannot stand in
     * for this value. SELECT_COST_FORMULA wraps this one.
     */
    public static final String ATTRIBUTE_COST_FORMULA                 = PropertyUtil.getSchemaProperty("attribute_CostFormula");
    /**
     * One of three country attributes with separate keys; SELECT_COUNTRY,
     * SELECT_COUNTRY_OF_DESTINATION and SELECT_COUNTRY_OF_ORIGIN wrap them one to one in the order
     * they are declared here.
     */
    public static final String ATTRIBUTE_COUNTRY                      = PropertyUtil.getSchemaProperty("attribute_Country");
    public static final String ATTRIBUTE_COUNTRY_OF_DESTINATION       = PropertyUtil.getSchemaProperty("attribute_CountryofDestination");
    public static final String ATTRIBUTE_COUNTRY_OF_ORIGIN            = PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");
    /**
     * SELECT_CURRENT_SIZES is the one field in this class that reads this value.
     */
    public static final String ATTRIBUTE_CURRENT_SIZES                = PropertyUtil.getSchemaProperty("attribute_CurrentSizes");
    /**
     * Customer choice number and origin each feed one select, SELECT_CUSTOMER_CHOICE_NUMBER and
     * SELECT_CUSTOMER_CHOICE_ORIGIN; the customer choice policy and type come from their own
     * policy_ and type_ keys further down.
     */
    public static final String ATTRIBUTE_CUSTOMER_CHOICE_NUMBER       = PropertyUtil.getSchemaProperty("attribute_CustomerChoiceNumber");
    public static final String ATTRIBUTE_CUSTOMER_CHOICE_ORIGIN       = PropertyUtil.getSchemaProperty("attribute_CustomerChoiceOrigin");
    /**
     * SELECT_ESERVICE_NEXT_NUMBER wraps this value; the number-generator relationship and type
     * that go with it are looked up from relationship_eServiceNumberGenerator and
     * type_eServiceNumberGenerator in the relationship and type groups.
     */
    public static final String ATTRIBUTE_ESERVICE_NEXT_NUMBER         = PropertyUtil.getSchemaProperty("attribute_eServiceNextNumber");
    /**
     * Attribute key only; TYPE_INSTRUCTION_SUBCATEGORY passes type_InstructionSubcategory and is a
     * separate value. SELECT_INSTRUCTION_SUBCATEGORY reaches this field through the qualified
     * class name, which reads the same static field as the simple name.
     */
    public static final String ATTRIBUTE_INSTRUCTION_SUBCATEGORY      = PropertyUtil.getSchemaProperty("attribute_InstructionSubcategory");
    /**
     * Each IS_ flag from here through ATTRIBUTE_IS_VERSION_OBJECT has a SELECT_IS_ counterpart
     * further down; adding a flag here does not create its select, which has to be declared on its
     * own line.
     */
    public static final String ATTRIBUTE_IS_DYE_TO_MATCH              = PropertyUtil.getSchemaProperty("attribute_IsDyeToMatch");
    public static final String ATTRIBUTE_IS_FACILITY_PROCESS          = PropertyUtil.getSchemaProperty("attribute_IsFacilityProcess");
    public static final String ATTRIBUTE_IS_FISH_AND_WILD             = PropertyUtil.getSchemaProperty("attribute_IsFishAndWild");
    public static final String ATTRIBUTE_IS_LAST_LEVEL                = PropertyUtil.getSchemaProperty("attribute_IsLastLevel");
    public static final String ATTRIBUTE_IS_MULTICOLOR                = PropertyUtil.getSchemaProperty("attribute_IsMulticolor");
    public static final String ATTRIBUTE_IS_PRIMARY_MATERIAL          = PropertyUtil.getSchemaProperty("attribute_IsPrimaryMaterial");
    public static final String ATTRIBUTE_IS_SUPPLIER_PROCESS          = PropertyUtil.getSchemaProperty("attribute_IsSupplierProcess");
    /**
     * IS_VERSION and IS_VERSION_OBJECT pass different keys, attribute_IsVersion and
     * attribute_IsVersionObject, and feed SELECT_IS_VERSION and SELECT_IS_VERSION_OBJECT; the
     * names are close, so check which one a query needs before using either.
     */
    public static final String ATTRIBUTE_IS_VERSION                   = PropertyUtil.getSchemaProperty("attribute_IsVersion");
    public static final String ATTRIBUTE_IS_VERSION_OBJECT            = PropertyUtil.getSchemaProperty("attribute_IsVersionObject");
    public static final String ATTRIBUTE_LABOR_TYPE                   = PropertyUtil.getSchemaProperty("attribute_LaborType");
    public static final String ATTRIBUTE_LANDED_FACTOR                = PropertyUtil.getSchemaProperty("attribute_LandedFactor");
    public static final String ATTRIBUTE_LAST_NAME                    = PropertyUtil.getSchemaProperty("attribute_LastName");
    /**
     * SELECT_LEAD_TIME wraps this general lead time; the bulk and sample variants on the next two
     * lines have their own keys and selects.
     */
    public static final String ATTRIBUTE_LEAD_TIME                    = PropertyUtil.getSchemaProperty("attribute_LeadTime");
    /**
     * Passes attribute_LeadTimeBulk, the same key as ATTRIBUTE_BULK_LEAD_TIME, so
     * SELECT_LEAD_TIME_BULK and SELECT_BULK_LEAD_TIME are built from equal inputs; both
     * declarations follow one key and must change together.
     */
    public static final String ATTRIBUTE_LEAD_TIME_BULK               = PropertyUtil.getSchemaProperty("attribute_LeadTimeBulk");
    /**
     * Not an alias of ATTRIBUTE_SAMPLE_LEAD_TIME further down: that field passes
     * attribute_SampleLeadTime, while this one passes attribute_LeadTimeSamples.
     */
    public static final String ATTRIBUTE_LEAD_TIME_SAMPLES            = PropertyUtil.getSchemaProperty("attribute_LeadTimeSamples");
    public static final String ATTRIBUTE_LEGAL_REVIEW                 = PropertyUtil.getSchemaProperty("attribute_LegalReview");
    /**
     * Level 1 and 2 attribute and value pairs start here; levels 3 and 4 follow near the
     * placeholder states with both attribute and value fields, and levels 0 and 5 have only value
     * fields, each with its own select.
     */
    public static final String ATTRIBUTE_LEVEL_1_ATTRIBUTE            = PropertyUtil.getSchemaProperty("attribute_Level1Attribute");
    public static final String ATTRIBUTE_LEVEL_1_VALUE                = PropertyUtil.getSchemaProperty("attribute_Level1Value");
    public static final String ATTRIBUTE_LEVEL_2_ATTRIBUTE            = PropertyUtil.getSchemaProperty("attribute_Level2Attribute");
    public static final String ATTRIBUTE_LEVEL_2_VALUE                = PropertyUtil.getSchemaProperty("attribute_Level2Value");
    /**
     * SELECT_LOCATION wraps this attribute; STATE_LOCATION_ACTIVE and STATE_LOCATION_INACTIVE are
     * states of DomainObject.POLICY_LOCATION and do not read it.
     */
    public static final String ATTRIBUTE_LOCATION                     = PropertyUtil.getSchemaProperty("attribute_Location");
    /**
     * SELECT_MANUFACTURING_RESPONSIBILITY wraps this attribute, while
     * SELECT_RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_FROM_NAME walks
     * DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY; the local
     * RELATIONSHIP_MANUFACTURING_RESPONSIBILITY is read by neither.
     */
    public static final String ATTRIBUTE_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty("attribute_ManufacturingResponsibility");
    public static final String ATTRIBUTE_MARKETING_NAME               = PropertyUtil.getSchemaProperty("attribute_MarketingName");
    public static final String ATTRIBUTE_MARKUP_FUNCTION              = PropertyUtil.getSchemaProperty("attribute_MarkupFunction");
    public static final String ATTRIBUTE_MATERIAL                     = PropertyUtil.getSchemaProperty("attribute_Material");
    /**
     * SELECT_ATTRIBUTE_MATERIAL_ID wraps this value; its name keeps the ATTRIBUTE_ infix, unlike
     * SELECT_MATERIAL, which wraps ATTRIBUTE_MATERIAL.
     */
    public static final String ATTRIBUTE_MATERIAL_ID                  = PropertyUtil.getSchemaProperty("attribute_MaterialID");
    public static final String ATTRIBUTE_MATERIAL_TYPE                = PropertyUtil.getSchemaProperty("attribute_MaterialType");
    /**
     * SELECT_MCA_STATUS wraps this attribute; the STATE_MCA_ fields come from the Material Color
     * Approval policy lookup and are separate values.
     */
    public static final String ATTRIBUTE_MCA_STATUS                   = PropertyUtil.getSchemaProperty("attribute_MCAStatus");
    /**
     * The field says FACTORY but the key is attribute_MeasurementAgentFactory; search by that key
     * when tracing the value. SELECT_MEASUREMENT_FACTORY wraps it.
     */
    public static final String ATTRIBUTE_MEASUREMENT_FACTORY          = PropertyUtil.getSchemaProperty("attribute_MeasurementAgentFactory");
    public static final String ATTRIBUTE_MEASUREMENT_REVISED          = PropertyUtil.getSchemaProperty("attribute_MeasurementRevised");
    public static final String ATTRIBUTE_MEASUREMENT_TYPE             = PropertyUtil.getSchemaProperty("attribute_MeasurementType");
    public static final String ATTRIBUTE_MISCELLANEOUS_COST           = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCost");
    public static final String ATTRIBUTE_NET_USAGE                    = PropertyUtil.getSchemaProperty("attribute_NetUsage");
    /**
     * SELECT_NUMBER_CUSTOMER_CHOICES wraps this count; ATTRIBUTE_PREDEFINED_CUSTOMER_CHOICES and
     * ATTRIBUTE_HIDE_CUSTOMER_CHOICE further down are separate attributes with their own selects.
     */
    public static final String ATTRIBUTE_NUMBER_CUSTOMER_CHOICES      = PropertyUtil.getSchemaProperty("attribute_NumberCustomerChoices");
    public static final String ATTRIBUTE_ORIGINATOR                   = PropertyUtil.getSchemaProperty("attribute_Originator");
    public static final String ATTRIBUTE_OTHER                        = PropertyUtil.getSchemaProperty("attribute_Other");
    /**
     * SELECT_PACK_COUNT wraps this value; TYPE_PRODUCT_PACK and POLICY_PRODUCT_PACK are type and
     * policy keys and do not read it.
     */
    public static final String ATTRIBUTE_PACK_COUNT                   = PropertyUtil.getSchemaProperty("attribute_PackCount");
    public static final String ATTRIBUTE_PAYMENT_METHOD               = PropertyUtil.getSchemaProperty("attribute_PaymentMethod");
    public static final String ATTRIBUTE_PAYMENT_TERM                 = PropertyUtil.getSchemaProperty("attribute_PaymentTerm");
    public static final String ATTRIBUTE_PLACEMENT                    = PropertyUtil.getSchemaProperty("attribute_Placement");
    public static final String ATTRIBUTE_PLANNED_STYLE_COUNT          = PropertyUtil.getSchemaProperty("attribute_PlannedStyleCount");
    public static final String ATTRIBUTE_POINT_OF_SHIPMENT            = PropertyUtil.getSchemaProperty("attribute_PointofShipment");
    /**
     * POM in the field name stands for a key spelled out as attribute_PointofMeasurePlacement, and
     * the next field does the same for the requirement; SELECT_POM_PLACEMENT and
     * SELECT_POM_REQUIREMENT wrap them.
     */
    public static final String ATTRIBUTE_POM_PLACEMENT                = PropertyUtil.getSchemaProperty("attribute_PointofMeasurePlacement");
    public static final String ATTRIBUTE_POM_REQUIREMENT              = PropertyUtil.getSchemaProperty("attribute_PointofMeasureRequirement");
    public static final String ATTRIBUTE_PREVIOUS_COMMENTS            = PropertyUtil.getSchemaProperty("attribute_PreviousComments");
    /**
     * SELECT_PRIMARY_IMAGE wraps this attribute; SELECT_PRODUCT_PRIMARY_IMAGE_HOLDER_ID does not
     * read it and instead walks the Image Holder relationship.
     */
    public static final String ATTRIBUTE_PRIMARY_IMAGE                = PropertyUtil.getSchemaProperty("attribute_PrimaryImage");
    public static final String ATTRIBUTE_PRINTING_TECHNIQUE           = PropertyUtil.getSchemaProperty("attribute_PrintingTechnique");
    public static final String ATTRIBUTE_PRINT_TYPE                   = PropertyUtil.getSchemaProperty("attribute_PrintType");
    /**
     * SELECT_SAME_FOR_ALL_DIMENSIONS wraps this value, next to SELECT_BASE_DIMENSION near the end
     * of the select list.
     */
    public static final String ATTRIBUTE_SAME_FOR_ALL_DIMENSIONS      = PropertyUtil.getSchemaProperty("attribute_SameForAllDimensions");
    /**
     * Attribute key only; POLICY_SAMPLE_SIZE and TYPE_SAMPLE_SIZE pass the policy_ and type_ keys
     * of the same stem. SELECT_SAMPLE_SIZE and SELECT_SAMPLE_SIZE_MEASUREMENT wrap this and the
     * next field.
     */
    public static final String ATTRIBUTE_SAMPLE_SIZE                  = PropertyUtil.getSchemaProperty("attribute_SampleSize");
    public static final String ATTRIBUTE_SAMPLE_SIZE_MEASUREMENT      = PropertyUtil.getSchemaProperty("attribute_SampleSizeMeasurement");
    /**
     * Target FOB, margin, markup and revenue each get a select of the same suffix;
     * ATTRIBUTE_TARGET_COST is declared far below and has three readers, the selected-material
     * unit price path, a plain select and one ending in .value.
     */
    public static final String ATTRIBUTE_TARGET_FOB                   = PropertyUtil.getSchemaProperty("attribute_TargetFOB");
    public static final String ATTRIBUTE_TARGET_MARGIN                = PropertyUtil.getSchemaProperty("attribute_TargetMargin");
    public static final String ATTRIBUTE_TARGET_MARKUP                = PropertyUtil.getSchemaProperty("attribute_TargetMarkup");
    public static final String ATTRIBUTE_TARGET_REVENUE               = PropertyUtil.getSchemaProperty("attribute_TargetRevenue");
    /**
     * SELECT_TARIFF_CODE wraps this attribute; TYPE_TARIFF_CODE passes type_TariffCode and is a
     * separate value.
     */
    public static final String ATTRIBUTE_TARIFF_CODE                  = PropertyUtil.getSchemaProperty("attribute_TariffCode");
    public static final String ATTRIBUTE_TECHNIQUE                    = PropertyUtil.getSchemaProperty("attribute_Technique");
    public static final String ATTRIBUTE_THEME                        = PropertyUtil.getSchemaProperty("attribute_Theme");
    public static final String ATTRIBUTE_TOLERANCE_LOWER              = PropertyUtil.getSchemaProperty("attribute_ToleranceLower");
    public static final String ATTRIBUTE_TOLERANCE_UPPER              = PropertyUtil.getSchemaProperty("attribute_ToleranceUpper");
    /**
     * Each TOTAL_ cost field from here through ATTRIBUTE_TOTAL_WASH_COST has a SELECT_TOTAL_
     * counterpart; ATTRIBUTE_TOTAL_BOM_COST sits in the middle of the select list, and its select
     * comes much later, after the material types.
     */
    public static final String ATTRIBUTE_TOTAL_CHILDREN_COST          = PropertyUtil.getSchemaProperty("attribute_TotalChildrenCost");
    public static final String ATTRIBUTE_TOTAL_COST                   = PropertyUtil.getSchemaProperty("attribute_TotalCost");
    public static final String ATTRIBUTE_TOTAL_FABRIC_COST            = PropertyUtil.getSchemaProperty("attribute_TotalFabricCost");
    public static final String ATTRIBUTE_TOTAL_LABEL_COST             = PropertyUtil.getSchemaProperty("attribute_TotalLabelCost");
    /**
     * SELECT_TOTAL_MINUTES wraps this value; the cost per minute lives in
     * ATTRIBUTE_COST_PER_MINUTE, a separate key with its own select.
     */
    public static final String ATTRIBUTE_TOTAL_MINUTES                = PropertyUtil.getSchemaProperty("attribute_TotalMinutes");
    public static final String ATTRIBUTE_TOTAL_PACKAGING_COST         = PropertyUtil.getSchemaProperty("attribute_TotalPackagingCost");
    public static final String ATTRIBUTE_TOTAL_TRIM_COST              = PropertyUtil.getSchemaProperty("attribute_TotalTrimCost");
    public static final String ATTRIBUTE_TOTAL_WASH_COST              = PropertyUtil.getSchemaProperty("attribute_TotalWashCost");
    /**
     * Trim finish, size, size status and size unit of measure feed the four SELECT_TRIM_ fields;
     * TYPE_TRIM_FINISH and TYPE_TRIM_SIZE use type keys with the same stems and are not
     * interchangeable with these.
     */
    public static final String ATTRIBUTE_TRIM_FINISH                  = PropertyUtil.getSchemaProperty("attribute_TrimFinish");
    public static final String ATTRIBUTE_TRIM_SIZE                    = PropertyUtil.getSchemaProperty("attribute_TrimSize");
    public static final String ATTRIBUTE_TRIM_SIZE_STATUS             = PropertyUtil.getSchemaProperty("attribute_TrimSizeStatus");
    public static final String ATTRIBUTE_TRIM_SIZE_UNIT_OF_MEASURE    = PropertyUtil.getSchemaProperty("attribute_TrimSizeUnitofMeasure");


    
    /*
     * Attribute Variables begins
     */
	public static final String ATTRIBUTE_UNIT_OF_MEASURE			= PropertyUtil.getSchemaProperty( "attribute_UnitofMeasure" );
    /**
     * The four USE_ flags feed SELECT_USE_BILL_OF_LABOR, SELECT_USE_CONSTRUCTION_DETAILS,
     * SELECT_USE_MEASUREMENT_CHARTS and SELECT_USE_SKETCHES; ATTRIBUTE_USE_AS is a separate key
     * with its own select.
     */
    public static final String ATTRIBUTE_USE_BILL_OF_LABOR			= PropertyUtil.getSchemaProperty( "attribute_UseBillofLabor" );
    public static final String ATTRIBUTE_USE_CONSTRUCTION_DETAILS	= PropertyUtil.getSchemaProperty( "attribute_UseConstructionDetails" );
    public static final String ATTRIBUTE_USE_MEASUREMENT_CHARTS		= PropertyUtil.getSchemaProperty( "attribute_UseMeasurementCharts" );
    public static final String ATTRIBUTE_USE_SKETCHES				= PropertyUtil.getSchemaProperty( "attribute_UseSketches" );
    /**
     * SELECT_VERSION_PURPOSE wraps this value; SELECT_VERSION_ID does not read it and walks the
     * Product Version relationship instead.
     */
    public static final String ATTRIBUTE_VERSION_PURPOSE			= PropertyUtil.getSchemaProperty( "attribute_VersionPurpose" );
    public static final String ATTRIBUTE_WASH_PLANT                 = PropertyUtil.getSchemaProperty( "attribute_WashPlant" );
    /**
     * No select in this class reads the thickness or width unit of measure; code using them has to
     * build its own attribute[...] text.
     */
    public static final String ATTRIBUTE_THICKNESS_UNIT_OF_MEASURE	= PropertyUtil.getSchemaProperty( "attribute_ThicknessUnitofMeasure" );
    public static final String ATTRIBUTE_WIDTH_UNIT_OF_MEASURE		= PropertyUtil.getSchemaProperty( "attribute_WidthUnitofMeasure" );
    public static final String ATTRIBUTE_WASH_TYPE					= PropertyUtil.getSchemaProperty( "attribute_WashType" );
    /**
     * Weight has three selects: SELECT_WEIGHT for the plain value, and SELECT_WEIGHT_INPUTVALUE
     * and SELECT_WEIGHT_INPUTUNIT, which add .inputvalue and .inputunit after the closing bracket.
     */
    public static final String ATTRIBUTE_WEIGHT						= PropertyUtil.getSchemaProperty( "attribute_Weight" );
    /**
     * The key is attribute_SellingPriceWholesale; the factory and retail prices further down
     * follow the same SellingPrice pattern. SELECT_WHOLESALE_PRICE wraps this one.
     */
    public static final String ATTRIBUTE_WHOLESALE_PRICE 			= PropertyUtil.getSchemaProperty( "attribute_SellingPriceWholesale" );
	public static final String ATTRIBUTE_YEAR						= PropertyUtil.getSchemaProperty( "attribute_Year" );
    /**
     * No select in this class reads the dirty flag; callers use the name directly.
     */
    public static final String ATTRIBUTE_DIRTY_FLAG					= PropertyUtil.getSchemaProperty( "attribute_DirtyFlag" );
    public static final String ATTRIBUTE_DYE_CLASSIFICATION	        =  PropertyUtil.getSchemaProperty( "attribute_DyeClassification" );
    public static final String ATTRIBUTE_DYE_PROCESS		        =  PropertyUtil.getSchemaProperty( "attribute_DyeProcess" );
    /**
     * Key attribute_FAOEffectivity; the effectivity expression two lines down and
     * DomainObject.ATTRIBUTE_START_EFFECTIVITY, used by SELECT_START_EFFECTIVITY, are separate
     * attributes.
     */
    public static final String ATTRIBUTE_FAO_EFFECTIVITY = PropertyUtil.getSchemaProperty( "attribute_FAOEffectivity" );
    /**
     * Shares its key with ATTR_REPLACE_WITH, and the next field shares
     * attribute_EffectivityExpression with ATTR_EFF_EXPRESSION; both pairs are declared far apart,
     * so edit each pair together.
     */
    public static final String ATTRIBUTE_REPLACE_WITH = PropertyUtil.getSchemaProperty( "attribute_ReplaceWith" );
    public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION = PropertyUtil.getSchemaProperty( "attribute_EffectivityExpression" );
    /**
     * The key is attribute_FAOQuantityTrimInfo, not a name built from the field name.
     */
    public static final String ATTRIBUTE_QUANTITY_TRIMSIZE_INFO = PropertyUtil.getSchemaProperty( "attribute_FAOQuantityTrimInfo" );
    public static final String ATTRIBUTE_FAO_HISTORY = PropertyUtil.getSchemaProperty( "attribute_FAOHistory" );
    /**
     * SELECT_COMPONENT_LOCATION wraps this value; ATTRIBUTE_LOCATION is a separate key with its
     * own select.
     */
    public static final String ATTRIBUTE_COMPONENT_LOCATION = PropertyUtil.getSchemaProperty( "attribute_ComponentLocation" );
    /**
     * Read by SELECT_ATTRIBUTE_DUE_DATE in the task and meeting select group, not by a field in
     * the main SELECT_ list.
     */
    public static final String ATTRIBUTE_DUE_DATE = PropertyUtil.getSchemaProperty( "attribute_DueDate" );
    /**
     * Sample complete, fashion show and purchase order start and end dates each get a select
     * further down; ATTRIBUTE_DELIVERY_DATE_1 a few lines below gets none.
     */
    public static final String ATTRIBUTE_SAMPLE_COMPLETE_DATE = PropertyUtil.getSchemaProperty( "attribute_SampleCompleteDate" );
    public static final String ATTRIBUTE_FASHION_SHOW_DATE = PropertyUtil.getSchemaProperty( "attribute_FashionShowDate" );
    public static final String ATTRIBUTE_PURCHASE_ORDER_START_DATE = PropertyUtil.getSchemaProperty( "attribute_PurchaseOrderStartDate" );
    public static final String ATTRIBUTE_PURCHASE_ORDER_END_DATE = PropertyUtil.getSchemaProperty( "attribute_PurchaseOrderEndDate" );
    public static final String ATTRIBUTE_DELIVERY_DATE_1 = PropertyUtil.getSchemaProperty( "attribute_DeliveryDate1" );			
    /**
     * SELECT_GROUP_TYPE, next to the migration flag selects, wraps this value.
     */
    public static final String ATTRIBUTE_GROUP_TYPE = PropertyUtil.getSchemaProperty( "attribute_GroupType" );
    /**
     * SELECT_BASE_SPECIFIC and SELECT_BOM_ACTIONS_PERFORMED wrap this field and the next one.
     */
    public static final String ATTRIBUTE_BASE_SPECIFIC = PropertyUtil.getSchemaProperty( "attribute_BaseSpecific");
    public static final String ATTRIBUTE_BOM_ACTIONS_PERFORMED = PropertyUtil.getSchemaProperty("attribute_BOMActionsPerformed");
    /**
     * The key is attribute_NotApplicableFor, shortened to NA_FOR in this field and in
     * SELECT_NA_FOR.
     */
    public static final String ATTRIBUTE_NA_FOR 		= PropertyUtil.getSchemaProperty("attribute_NotApplicableFor");
    public static final String ATTRIBUTE_USED_IN_VERSION = PropertyUtil.getSchemaProperty("attribute_UsedInVersion");
    public static final String ATTRIBUTE_USE_AS = PropertyUtil.getSchemaProperty("attribute_UseAs");
    /**
     * UNIQUE_IDENTIFIER and IDENTIFIER pass different keys, attribute_UniqueIdentifier and
     * attribute_Identifier, and feed SELECT_UNIQUE_IDENTIFIER and SELECT_IDENTIFIER.
     */
    public static final String ATTRIBUTE_UNIQUE_IDENTIFIER = PropertyUtil.getSchemaProperty("attribute_UniqueIdentifier");
    public static final String ATTRIBUTE_IDENTIFIER = PropertyUtil.getSchemaProperty("attribute_Identifier");
    /**
     * The key is attribute_FAOClassification; ATTRIBUTE_FAOENABLECLASSIFICATION much further down
     * is a separate flag.
     */
    public static final String ATTRIBUTE_CLASSIFICATION = PropertyUtil.getSchemaProperty("attribute_FAOClassification");
    
    /**
     * Dial, case, movement and attachment attributes have no selects in this class, and the watch
     * part types further down (TYPE_WATCH_DIALS and others) are type keys that do not read them.
     */
    public static final String ATTRIBUTE_DIAL = PropertyUtil.getSchemaProperty("attribute_Dial");
    public static final String ATTRIBUTE_CASE = PropertyUtil.getSchemaProperty("attribute_Case");
    public static final String ATTRIBUTE_MOVEMENT = PropertyUtil.getSchemaProperty("attribute_Movement");
    public static final String ATTRIBUTE_ATTACHMENT = PropertyUtil.getSchemaProperty("attribute_Attachment");
    /**
     * No select here reads the business category.
     */
    public static final String ATTRIBUTE_BUSINESSCATEGORY = PropertyUtil.getSchemaProperty("attribute_BusinessCategory");
    
    /**
     * The sketch migration flag has no select in this class, while the seasonal plan flag on the
     * next line feeds SELECT_MIGRATE_SEASONAL_PLAN.
     */
    public static final String ATTRIBUTE_MIGRATE_SKETCH = PropertyUtil.getSchemaProperty("attribute_MigrateSketch");
    public static final String ATTRIBUTE_MIGRATE_SEASONAL_PLAN = PropertyUtil.getSchemaProperty("attribute_MigrateSeasonalPlan");
    /**
     * SELECT_COLORSWATCHORIMAGE wraps this value.
     */
    public static final String ATTRIBUTE_COLORSWATCHORIMAGE= PropertyUtil.getSchemaProperty("attribute_ColorSwatchOrImage");
    
    /**
     * SELECT_PREDEFINED_CUSTOMER_CHOICES wraps this value.
     */
    public static final String ATTRIBUTE_PREDEFINED_CUSTOMER_CHOICES = PropertyUtil.getSchemaProperty("attribute_PredefinedCustomerChoices");
	/**
	 * SELECT_IS_FINALIZED wraps this flag.
	 */
	public static final String ATTRIBUTE_IS_FINALIZED = PropertyUtil.getSchemaProperty( "attribute_IsFinalized" );
	/**
	 * The key, attribute_synchupPMAndDTM, starts in lower case; its select is spelled
	 * SELECT_SYNCH_PM_DTM, so a search for one spelling will not find the other.
	 */
	public static final String ATTRIBUTE_SYNC_PM_DTM = PropertyUtil.getSchemaProperty( "attribute_synchupPMAndDTM" );
	/*
     * Format Variables begins
     */

    public static final String FORMAT_BOM_MARKUP_XML = PropertyUtil.getSchemaProperty( "format_BOMMarkupXML" );
    /**
     * Front and back sketch formats have no file-name selects here, unlike the mx image formats
     * below.
     */
    public static final String FORMAT_FRONT_SKETCH   = PropertyUtil.getSchemaProperty( "format_FrontSketch" );
    public static final String FORMAT_BACK_SKETCH   = PropertyUtil.getSchemaProperty( "format_BackSketch" );
    /**
     * Passes format_mxImage, the same key as FORMAT_MXIMAGE a few lines down;
     * SELECT_MXIMAGE_FILE_NAMES reads FORMAT_MXIMAGE, and using either field gives the same key
     * lookup.
     */
    public static final String FORMAT_MX_IMAGE    = PropertyUtil.getSchemaProperty( "format_mxImage" );
    /**
     * SELECT_GENERIC_FILE_NAMES wraps this format in format[...].file.name.
     */
    public static final String FORMAT_GENERIC   = PropertyUtil.getSchemaProperty( "format_generic" );
    /**
     * No select in this class reads the JT format.
     */
    public static final String FORMAT_JT                = PropertyUtil.getSchemaProperty("format_JT");
    
    public static final String FORMAT_MXIMAGE       = PropertyUtil.getSchemaProperty("format_mxImage");
    /**
     * Large, medium, small and thumbnail formats each feed one SELECT_..._FILE_NAMES; if the small
     * format looked up to mxSmallImage, its select would read format[mxSmallImage].file.name.
     */
    public static final String FORMAT_MXLARGE_IMAGE = PropertyUtil.getSchemaProperty("format_mxLargeImage");
    public static final String FORMAT_MXMEDIUM_IMAGE = PropertyUtil.getSchemaProperty("format_mxMediumImage");
    public static final String FORMAT_MXSMALL_IMAGE = PropertyUtil.getSchemaProperty("format_mxSmallImage");
    public static final String FORMAT_MXTHUMBNAIL_IMAGE = PropertyUtil.getSchemaProperty("format_mxThumbnailImage");
    /**
     * Same key as FORMAT_MXSMALL_IMAGE two lines up, format_mxSmallImage;
     * SELECT_MXSMALL_IMAGE_FILE_NAMES reads the other field.
     */
    public static final String FORMAT_MX_SMALL_IMAGE    = PropertyUtil.getSchemaProperty( "format_mxSmallImage" );
    /**
     * No select in this class reads the PDF format.
     */
    public static final String FORMAT_PDF           = PropertyUtil.getSchemaProperty( "format_PDF" );
    /**
     * Although placed among the formats, this and the next field are attributes;
     * SELECT_COSTING_METHOD and SELECT_FLAG_COMPUTE_PRECOST wrap them, next to the range-value
     * labels.
     */
    public static final String ATTRIBUTE_COSTING_METHOD = PropertyUtil.getSchemaProperty("attribute_CostingMethod");
    public static final String ATTRIBUTE_FLAG_COMPUTEPRECOST = PropertyUtil.getSchemaProperty("attribute_FlagComputePreCost");

    /**
     * Plain literal, not a lookup; OBJECTID near the end holds the same text. As a compile-time
     * constant it is copied into each reading class when that class is compiled, so changing it
     * needs those classes recompiled.
     */
    public static final String KEY_OBJECT_ID		= "objectId";
    /**
     * Plain literal; like KEY_OBJECT_ID it is inlined into readers at compile time.
     */
    public static final String KEY_PARENT_OID		= "parentOID";
    
    /*
     * Person Variables begins
     */
    
    // Person Object
    public static final String PERSON_USER_AGENT = PropertyUtil.getSchemaProperty( "person_UserAgent" );
/*
 * Schema policy constants and the state constants derived from them.
 */
    
    /*
     * Policy variables begins
     */
    
    public static final String POLICY_BOM_MARKUP                      = PropertyUtil.getSchemaProperty( "policy_BOMMarkup" );
    /**
     * STATE_PATTERN_ACTIVE is the one state in this class built from this policy.
     */
    public static final String POLICY_PATTERN                         = PropertyUtil.getSchemaProperty( "policy_Pattern" );
    /**
     * No state in this class reads the image holder policy; the image holder relationship and type
     * come from their own keys.
     */
    public static final String POLICY_IMAGE_HOLDER                    = PropertyUtil.getSchemaProperty( "policy_ImageHolder" );
    /**
     * Read by STATE_BOM_TEMPLATE_ACTIVE and STATE_BOM_TEMPLATE_INACTIVE; TYPE_BOM_TEMPLATE is the
     * type key with its own kindof select.
     */
    public static final String POLICY_BOM_TEMPLATE                    = PropertyUtil.getSchemaProperty( "policy_BOMTemplate" );
/**
 * Every value is computed once, when the class is first initialized, in the order written. A
 * schema name changed after that is not picked up while the class stays loaded. Fields that read
 * another constant depend on that order.
 */
	// Policy constants
    public static final String POLICY_CHANNEL                         = PropertyUtil.getSchemaProperty( "policy_Channel" );
/**
 * Policy, state, relationship, display name and type constants, which are read
 * from the schema through PropertyUtil.
 */
    // Policies
    public static final String POLICY_CONSTRUCTION_DETAILS            = PropertyUtil.getSchemaProperty( "policy_ConstructionDetails" );
    /**
     * Source of the four STATE_COLOR_ states; the COLOR_STATUS_ fields near the end are plain
     * labels and do not read this policy.
     */
    public static final String POLICY_COLOR                           = PropertyUtil.getSchemaProperty( "policy_Color" );
    /**
     * Read by the concept and approved palette states here and by STATE_COLOR_PALETTE_ARCHIVED,
     * declared lower down after the organization states.
     */
    public static final String POLICY_COLOR_PALETTE                   = PropertyUtil.getSchemaProperty( "policy_ColorPalette" );
    /**
     * STATE_COMPONENT_EXISTS is the one state built from this policy.
     */
    public static final String POLICY_COMPONENT                       = PropertyUtil.getSchemaProperty( "policy_Component" );
    /**
     * STATE_CUSTOMER_CHOICE_COLOR_EXISTS is the one state built from this policy.
     */
    public static final String POLICY_CUSTOMER_CHOICE_COLOR           = PropertyUtil.getSchemaProperty( "policy_CustomerChoiceColor" );
    /**
     * The field says DEVELOPED_COMPONENT but the key is policy_RawMaterial; the
     * STATE_DEVELOPED_COMPONENT_ fields and STATE_DEV_COMP_DONOTUSE all pass this value as their
     * policy.
     */
    public static final String POLICY_DEVELOPED_COMPONENT             = PropertyUtil.getSchemaProperty( "policy_RawMaterial" );
    /**
     * Source of STATE_WASH_CONCEPT, _SUBMITTED, _REVIEW and _ADOPTED; TYPE_WASH is a separate type
     * key.
     */
    public static final String POLICY_WASH                            = PropertyUtil.getSchemaProperty( "policy_Wash" );
    /**
     * Source of the define, active and archive grade rule states.
     */
    public static final String POLICY_GRADE_RULE                      = PropertyUtil.getSchemaProperty( "policy_GradeRule" );
    /**
     * Source of the four STATE_GRAPHIC_ states.
     */
    public static final String POLICY_GRAPHIC                         = PropertyUtil.getSchemaProperty( "policy_Graphic" );
    /**
     * Most lab dip states pass this base policy; STATE_LABDIP_REJECTED_RESUBMITTED passes
     * POLICY_LAB_DIP_REJECTED, and STATE_LABDIP_RESUBMITTED_REVIEW and _APPROVED pass
     * POLICY_LAB_DIP_RESUBMITTED, both declared further down.
     */
    public static final String POLICY_LAB_DIP                         = PropertyUtil.getSchemaProperty( "policy_LabDip" );
    /**
     * Looked up from policy_MeasurementChart; SYMBOLIC_POLICY_MEASUREMENT_CHART near the end
     * stores that key text itself, without a lookup, for code that needs the key rather than the
     * result.
     */
    public static final String POLICY_MEASUREMENT_CHART               = PropertyUtil.getSchemaProperty( "policy_MeasurementChart" );
    /**
     * The template policy likewise has a SYMBOLIC_ twin holding its raw key; its three states are
     * define, active and archive.
     */
    public static final String POLICY_MEASUREMENT_CHART_TEMPLATE      = PropertyUtil.getSchemaProperty( "policy_MeasurementChartTemplate" );
    /**
     * STATE_PLAN_LEVEL_EXISTS is the one state built from this policy.
     */
    public static final String POLICY_PLAN_LEVEL                      = PropertyUtil.getSchemaProperty( "policy_PlanLevel" );
    /**
     * Source of four product cost states, including state_Dropped; POLICY_PRODUCT_COST_DROPPED on
     * the next line is a separate policy that no state in this class passes.
     */
    public static final String POLICY_PRODUCT_COST                    = PropertyUtil.getSchemaProperty( "policy_ProductCost" );
    public static final String POLICY_PRODUCT_COST_DROPPED            = PropertyUtil.getSchemaProperty( "policy_ProductCostDropped" );
    /**
     * Pack and set policies each get concept, costing, placed and approved states, the same state
     * keys the style policy uses.
     */
    public static final String POLICY_PRODUCT_PACK                    = PropertyUtil.getSchemaProperty( "policy_ProductPack" );
    public static final String POLICY_PRODUCT_SET                     = PropertyUtil.getSchemaProperty( "policy_ProductSet" );
    /**
     * Two groups of state fields read this policy, STATE_SEASONAL_PLAN_ and STATE_SP_, and they
     * pass identical arguments.
     */
    public static final String POLICY_SEASONAL_PLAN                   = PropertyUtil.getSchemaProperty( "policy_SeasonalPlan" );
    /**
     * Source of six STATE_STYLE_ states here and of STATE_STYLE_DEVELOPMENT and
     * STATE_STYLE_ARCHIVE near the end.
     */
    public static final String POLICY_STYLE                           = PropertyUtil.getSchemaProperty( "policy_Style" );
    /**
     * Source of the define, active and archive block states.
     */
    public static final String POLICY_BLOCK							  = PropertyUtil.getSchemaProperty( "policy_Block" );
    /**
     * Source of the active and inactive points of measure states.
     */
    public static final String POLICY_POINTS_OF_MEASURE				  = PropertyUtil.getSchemaProperty( "policy_PointsofMeasure" );
    /**
     * Source of the active and inactive apparel program states.
     */
    public static final String POLICY_APPAREL_PROGRAM                 = PropertyUtil.getSchemaProperty( "policy_ApparelProgram" );
    /**
     * Source of the active and archive season states.
     */
    public static final String POLICY_SEASON                          = PropertyUtil.getSchemaProperty( "policy_Season" );
    /**
     * No state in this class reads the version policy.
     */
    public static final String POLICY_VERSION                         = PropertyUtil.getSchemaProperty( "policy_Version" );
    public static final String POLICY_SAMPLE_SIZE                     = PropertyUtil.getSchemaProperty( "policy_SampleSize" );
    /**
     * Source of development, production and obsolete states here and of concept and initial states
     * near the end.
     */
    public static final String POLICY_CUSTOMER_CHOICE                 = PropertyUtil.getSchemaProperty( "policy_CustomerChoice" );
    /**
     * Source of the five STATE_REQUESTS_ states.
     */
    public static final String POLICY_REQUESTS                        = PropertyUtil.getSchemaProperty( "policy_Requests" );
    /**
     * STATE_BUILD_REJECTED_REJECTED is the one state built from this policy.
     */
    public static final String POLICY_BUILD_REJECTED                  = PropertyUtil.getSchemaProperty( "policy_BuildRejected" );
    /**
     * Its one state, STATE_STYLE_SPECIFIC_COMPONENT_EXISTS, passes state_Active, not state_Exists.
     */
    public static final String POLICY_STYLE_SPECIFIC_COMPONENT        = PropertyUtil.getSchemaProperty( "policy_StyleSpecificComponent" );
    /**
     * STATE_TECHNICAL_PACKAGE_EXISTS is the one state built from this policy.
     */
    public static final String POLICY_TECHNICAL_PACKAGE               = PropertyUtil.getSchemaProperty( "policy_TechnicalPackage" );
    /**
     * No state in this class reads the dimension holder policy.
     */
    public static final String POLICY_DIMENSION_HOLDER                = PropertyUtil.getSchemaProperty( "policy_DimensionHolder" );
    /**
     * Source of the seven STATE_MCA_ states.
     */
    public static final String POLICY_MATERIAL_COLOR_APPROVAL         = PropertyUtil.getSchemaProperty( "policy_MaterialColorApproval" );
    /**
     * Both STATE_SIZE_OBJECTS_EXISTS and STATE_SIZE_EXISTS pass this policy with state_Exists, so
     * they are built from the same inputs.
     */
    public static final String POLICY_SIZE_OBJECTS                    = PropertyUtil.getSchemaProperty( "policy_SizeObjects" );
    public static final String POLICY_COLOR_ASSIGNMENT                = PropertyUtil.getSchemaProperty( "policy_ColorAssignment" );
    /**
     * Product and operation templates each get active and inactive states.
     */
    public static final String POLICY_PRODUCT_TEMPLATE                = PropertyUtil.getSchemaProperty( "policy_ProductTemplate" );
    public static final String POLICY_OPERATION_TEMPLATE              = PropertyUtil.getSchemaProperty( "policy_OperationTemplate" );
    /**
     * Source of five sample yardage request states.
     */
    public static final String POLICY_SAMPLE_YARDAGE_REQUEST          = PropertyUtil.getSchemaProperty( "policy_SampleYardageRequest" );
    /**
     * STATE_PRINT_EXISTS is the one state built from this policy.
     */
    public static final String POLICY_PRINT                           = PropertyUtil.getSchemaProperty( "policy_Print" );
    
    /**
     * STATE_FINISHING_EXISTS is the one state built from this policy.
     */
    public static final String POLICY_FINISHING                       = PropertyUtil.getSchemaProperty( "policy_Finishing" );
    /**
     * Tariff item, freight item and cost scenario each get one Exists state.
     */
    public static final String POLICY_TARIFF_ITEM                      = PropertyUtil.getSchemaProperty( "policy_TariffItem" );
    public static final String POLICY_FREIGHT_ITEM                     = PropertyUtil.getSchemaProperty( "policy_FreightItem" );
    public static final String POLICY_COST_SCENARIO                    = PropertyUtil.getSchemaProperty( "policy_CostScenario" );
    /**
     * Its one state passes state_Active even though the field that holds it ends in _EXISTS.
     */
    public static final String POLICY_CONSTRUCTION_DETAILS_STYLE_SPECIFIC = PropertyUtil.getSchemaProperty( "policy_ConstructionDetailsStyleSpecific" );
    /**
     * STATE_COST_FORMULA_EXISTS is the one state built from this policy.
     */
    public static final String POLICY_COST_FORMULA                    = PropertyUtil.getSchemaProperty( "policy_CostFormula" );
    /**
     * Source of the active and inactive care instruction states.
     */
    public static final String POLICY_CARE_INSTRUCTION                = PropertyUtil.getSchemaProperty( "policy_CareInstruction" );
    /**
     * Source of the active and inactive trim yardage states.
     */
    public static final String POLICY_TRIM_YARDAGE_REQUESTED          = PropertyUtil.getSchemaProperty( "policy_TrimYardageRequested" );
    /**
     * Read by STATE_CANCELLED_SAMPLE_YARDAGE_REQUEST_EXISTS through the qualified class name, with
     * state_Cancelled.
     */
    public static final String POLICY_CANCELLED_SAMPLE_YARDAGE_REQUEST= PropertyUtil.getSchemaProperty( "policy_CancelledSampleYardageRequest" );
    /**
     * Declared after the other policies but still above its three states, which read it by simple
     * name and would not compile if it came later.
     */
    public static final String POLICY_PRINT_GROUP = PropertyUtil.getSchemaProperty( "policy_PrintGroup" );
    
   
	 // Lab Dip Policies
	public static final String POLICY_LAB_DIP_APPROVED_BEST           = PropertyUtil.getSchemaProperty( "policy_LabDipApprovedBest" );
	/**
	 * No state in this class reads the cancelled policy or the approved-best policy above it.
	 */
	public static final String POLICY_LAB_DIP_CANCELLED               = PropertyUtil.getSchemaProperty( "policy_LabDipCancelled" );
	/**
	 * STATE_LABDIP_REJECTED_RESUBMITTED is the one state that reads this policy.
	 */
	public static final String POLICY_LAB_DIP_REJECTED                = PropertyUtil.getSchemaProperty( "policy_LabDipRejected" );
	/**
	 * Read by STATE_LABDIP_RESUBMITTED_REVIEW and STATE_LABDIP_RESUBMITTED_APPROVED.
	 */
	public static final String POLICY_LAB_DIP_RESUBMITTED             = PropertyUtil.getSchemaProperty( "policy_LabDipResubmitted" );
	
	/**
	 * No state reads this policy; TYPE_SEASON_GROUP and RELATIONSHIP_SEASON_GROUP come from their
	 * own keys.
	 */
	public static final String POLICY_SEASON_GROUP              = PropertyUtil.getSchemaProperty( "policy_SeasonGroup" );
	
	/**
	 * STATE_CALENDAR_ACTIVE and STATE_CAL_ACTIVE both pass this policy with state_Active.
	 */
	public static final String POLICY_CALENDAR                        = PropertyUtil.getSchemaProperty( "policy_Calendar" );
	/**
	 * Source of STATE_ORGANIZATION_ACTIVE and STATE_ORGANIZATION_INACTIVE.
	 */
	public static final String POLICY_ORGANIZATION                    = PropertyUtil.getSchemaProperty( "policy_Organization" );
	
	/**
	 * No state reads this policy; the BOM variant type appears twice further down under two
	 * spellings that pass the same type_BOMVariant key.
	 */
	public static final String POLICY_BOM_VARIANT                    = PropertyUtil.getSchemaProperty( "policy_BOMVariant" );
	
	
	
	/*
     * Policy States Variables begins
     */
    
    // Seasonal Plan States
    public static final String STATE_SEASONAL_PLAN_ACTIVE   = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Active" );
    /**
     * Each seasonal plan state passes "policy", POLICY_SEASONAL_PLAN and a state key; the
     * STATE_SP_ fields further down repeat these arguments, so STATE_SEASONAL_PLAN_ARCHIVE and
     * STATE_SP_ARCHIVE, for example, come from identical inputs.
     */
    public static final String STATE_SEASONAL_PLAN_ARCHIVE  = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Archive" );
    public static final String STATE_SEASONAL_PLAN_ASSIGN   = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Assign" );
    public static final String STATE_SEASONAL_PLAN_COMPLETE = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Complete" );
    public static final String STATE_SEASONAL_PLAN_CREATE   = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Create" );
    public static final String STATE_SEASONAL_PLAN_REVIEW   = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Review" );
    
    // Lab Dip
    public static final String STATE_LABDIP_REJECTED_RESUBMITTED      = PropertyUtil.getSchemaProperty( "policy", POLICY_LAB_DIP_REJECTED, "state_Resubmitted" );
    /**
     * Passes the base lab dip policy with state_Resubmitted, the same arguments as
     * STATE_LABDIP_RESUBMITTED further down, while the next two pass POLICY_LAB_DIP_RESUBMITTED;
     * one state key can thus be asked of different policies.
     */
    public static final String STATE_LABDIP_RESUBMITTED_SUBMITTED     = PropertyUtil.getSchemaProperty( "policy", POLICY_LAB_DIP, "state_Resubmitted" );
    public static final String STATE_LABDIP_RESUBMITTED_REVIEW        = PropertyUtil.getSchemaProperty( "policy", POLICY_LAB_DIP_RESUBMITTED, "state_Resubmitted" );
    public static final String STATE_LABDIP_RESUBMITTED_APPROVED      = PropertyUtil.getSchemaProperty( "policy", POLICY_LAB_DIP_RESUBMITTED, "state_Approved" );
    
    // Style
    public static final String STATE_STYLE_CONCEPT                    = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_Concept" );
    /**
     * STATE_STYLE_ADOPTED and STATE_COLOR_ADOPTED both use state_Adopted but pass different
     * policies, so their values follow separate lookups.
     */
    public static final String STATE_STYLE_SAMPLE_REVIEW              = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_SampleReview" );
    public static final String STATE_STYLE_ADOPTED                    = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_Adopted" );
    public static final String STATE_STYLE_COSTING                    = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_Costing" );
    /**
     * The literal STATE_PLACED_FOR_PRODUCTION and STATE_APPROVEDFORPRODUCTION further down are
     * plain text and do not go through this lookup, so they can differ from these values if the
     * schema maps the keys to other names.
     */
    public static final String STATE_STYLE_PLACED_FOR_PRODUCTION      = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_PlacedforProduction" );
    public static final String STATE_STYLE_APPROVED_FOR_PRODUCTION    = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_ApprovedforProduction" );
    
    // Product Pack
    public static final String STATE_PRODUCT_PACK_CONCEPT             = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_PACK, "state_Concept" );
    /**
     * Reuses the style state keys with the pack policy.
     */
    public static final String STATE_PRODUCT_PACK_COSTING             = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_PACK, "state_Costing" );
    public static final String STATE_PRODUCT_PACK_PLACED_FOR_PRODUCTION= PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_PACK, "state_PlacedforProduction" );
    public static final String STATE_PRODUCT_PACK_APPROVED_FOR_PRODUCTION= PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_PACK, "state_ApprovedforProduction" );

    // Product Set
    public static final String STATE_PRODUCT_SET_CONCEPT              = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_SET, "state_Concept" );
    /**
     * Reuses the style state keys with the set policy.
     */
    public static final String STATE_PRODUCT_SET_COSTING              = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_SET, "state_Costing" );
    public static final String STATE_PRODUCT_SET_PLACED_FOR_PRODUCTION= PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_SET, "state_PlacedforProduction" );
    public static final String STATE_PRODUCT_SET_APPROVED_FOR_PRODUCTION= PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_SET, "state_ApprovedforProduction" );
    
    // Sample Yardage Request States
    public static final String STATE_SAMPLE_YARDAGE_REQUEST_PRELIMINARY    = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_YARDAGE_REQUEST, "state_Preliminary" );
    /**
     * STATE_SUBMITTED_TO_MILL near the end is the literal "Submitted to Mill" and is separate from
     * this looked-up value.
     */
    public static final String STATE_SAMPLE_YARDAGE_REQUEST_SUBMITTED_TO_AGENT = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_YARDAGE_REQUEST, "state_SubmittedtoAgent" );
    public static final String STATE_SAMPLE_YARDAGE_REQUEST_SUBMITTED_TO_MILL  = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_YARDAGE_REQUEST, "state_SubmittedtoMill" );
    public static final String STATE_SAMPLE_YARDAGE_REQUEST_REVIEW            = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_YARDAGE_REQUEST, "state_Review" );

    /**
     * Completed state of the sample yardage policy; the Requests policy states begin on the next
     * line.
     */
    public static final String STATE_SAMPLE_YARDAGE_REQUEST_COMPLETED   = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_YARDAGE_REQUEST, "state_Completed" );
    /**
     * The literals STATE_REQUESTED, STATE_ACKNOWLEDGED and STATE_SHIPPED further down are plain
     * labels and do not read these lookups.
     */
    public static final String STATE_REQUESTS_REQUESTED                 = PropertyUtil.getSchemaProperty( "policy", POLICY_REQUESTS, "state_Requested" );
    public static final String STATE_REQUESTS_ACKNOWLEDGED              = PropertyUtil.getSchemaProperty( "policy", POLICY_REQUESTS, "state_Acknowledged" );
    public static final String STATE_REQUESTS_SHIPPED                   = PropertyUtil.getSchemaProperty( "policy", POLICY_REQUESTS, "state_Shipped" );
    public static final String STATE_REQUESTS_REVIEW                    = PropertyUtil.getSchemaProperty( "policy", POLICY_REQUESTS, "state_Review" );
    public static final String STATE_REQUESTS_COMPLETED                 = PropertyUtil.getSchemaProperty( "policy", POLICY_REQUESTS, "state_Completed" );
    /**
     * Color states use state_Archive; the print group states just below use state_Archived with a
     * d, so each policy is asked for its own key.
     */
    public static final String STATE_COLOR_INSPIRATION                  = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR, "state_Inspiration" );
    public static final String STATE_COLOR_DEVELOPMENT                  = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR, "state_Development" );
    public static final String STATE_COLOR_ADOPTED                      = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR, "state_Adopted" );
    public static final String STATE_COLOR_ARCHIVE                      = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR, "state_Archive" );
    /**
     * Print group states read POLICY_PRINT_GROUP, declared at the end of the main policy list.
     */
    public static final String STATE_PRINT_GROUP_INSPIRATION            = PropertyUtil.getSchemaProperty( "policy", POLICY_PRINT_GROUP, "state_Inspiration" );
    public static final String STATE_PRINT_GROUP_ADOPTED                = PropertyUtil.getSchemaProperty( "policy", POLICY_PRINT_GROUP, "state_Adopted" );
    public static final String STATE_PRINT_GROUP_ARCHIVED               = PropertyUtil.getSchemaProperty( "policy", POLICY_PRINT_GROUP, "state_Archived" );
    /**
     * Wash states: concept, submitted, review and adopted.
     */
    public static final String STATE_WASH_CONCEPT                       = PropertyUtil.getSchemaProperty( "policy", POLICY_WASH, "state_Concept" );
    public static final String STATE_WASH_SUBMITTED                     = PropertyUtil.getSchemaProperty( "policy", POLICY_WASH, "state_Submitted" );
    public static final String STATE_WASH_REVIEW                        = PropertyUtil.getSchemaProperty( "policy", POLICY_WASH, "state_Review" );
    public static final String STATE_WASH_ADOPTED                       = PropertyUtil.getSchemaProperty( "policy", POLICY_WASH, "state_Adopted" );
    /**
     * Graphic states: new development, approved for sampling, pending review and approved.
     */
    public static final String STATE_GRAPHIC_NEW_DEVELOPMENT            = PropertyUtil.getSchemaProperty( "policy", POLICY_GRAPHIC, "state_NewDevelopment" );
    public static final String STATE_GRAPHIC_APPROVED_FOR_SAMPLING      = PropertyUtil.getSchemaProperty( "policy", POLICY_GRAPHIC, "state_ApprovedforSampling" );
    public static final String STATE_GRAPHIC_PENDING_REVIEW             = PropertyUtil.getSchemaProperty( "policy", POLICY_GRAPHIC, "state_PendingReview" );
    public static final String STATE_GRAPHIC_APPROVED                   = PropertyUtil.getSchemaProperty( "policy", POLICY_GRAPHIC, "state_Approved" );
    /**
     * Product cost states: preliminary, final, rejected and dropped.
     */
    public static final String STATE_PRODUCT_COST_PRELIMINARY           = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_COST, "state_Preliminary" );
    public static final String STATE_PRODUCT_COST_FINAL                 = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_COST, "state_Final" );
    public static final String STATE_PRODUCT_COST_REJECTED              = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_COST, "state_Rejected" );
    public static final String STATE_PRODUCT_COST_DROPPED               = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_COST, "state_Dropped" );
    /**
     * Measurement chart states: in process, complete, the field named APPROVED, and final.
     */
    public static final String STATE_MEASUREMENT_CHART_IN_PROCESS       = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART, "state_InProcess" );
    public static final String STATE_MEASUREMENT_CHART_COMPLETE         = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART, "state_Complete" );
    /**
     * The field says APPROVED but the state key passed is state_Preliminary, so its value is the
     * measurement chart policy's Preliminary state.
     */
    public static final String STATE_MEASUREMENT_CHART_APPROVED         = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART, "state_Preliminary" );
    public static final String STATE_MEASUREMENT_CHART_FINAL            = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART, "state_Final" );
    /**
     * Template states: define, active and archive.
     */
    public static final String STATE_MEASUREMENT_CHART_TEMPLATE_DEFINE  = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART_TEMPLATE, "state_Define" );
    public static final String STATE_MEASUREMENT_CHART_TEMPLATE_ACTIVE  = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART_TEMPLATE, "state_Active" );
    public static final String STATE_MEASUREMENT_CHART_TEMPLATE_ARCHIVE = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART_TEMPLATE, "state_Archive" );
    /**
     * Concept and approved palette states; the archived one is declared lower down.
     */
    public static final String STATE_COLOR_PALETTE_CONCEPT              = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR_PALETTE, "state_Concept" );
    public static final String STATE_COLOR_PALETTE_APPROVED             = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR_PALETTE, "state_Approved" );
    /**
     * Development, production and obsolete customer choice states.
     */
    public static final String STATE_CUSTOMER_CHOICE_DEVELOPMENT        = PropertyUtil.getSchemaProperty( "policy", POLICY_CUSTOMER_CHOICE, "state_Development" );
    public static final String STATE_CUSTOMER_CHOICE_PRODUCTION         = PropertyUtil.getSchemaProperty( "policy", POLICY_CUSTOMER_CHOICE, "state_Production" );
    public static final String STATE_CUSTOMER_CHOICE_OBSOLETE           = PropertyUtil.getSchemaProperty( "policy", POLICY_CUSTOMER_CHOICE, "state_Obsolete" );
    /**
     * Block states: define, active and archive.
     */
    public static final String STATE_BLOCK_DEFINE                       = PropertyUtil.getSchemaProperty( "policy", POLICY_BLOCK, "state_Define" );
    public static final String STATE_BLOCK_ACTIVE                       = PropertyUtil.getSchemaProperty( "policy", POLICY_BLOCK, "state_Active" );
    public static final String STATE_BLOCK_ARCHIVE                      = PropertyUtil.getSchemaProperty( "policy", POLICY_BLOCK, "state_Archive" );
    /**
     * Grade rule states: define, active and archive.
     */
    public static final String STATE_GRADE_RULE_DEFINE                  = PropertyUtil.getSchemaProperty( "policy", POLICY_GRADE_RULE, "state_Define");
    public static final String STATE_GRADE_RULE_ACTIVE                  = PropertyUtil.getSchemaProperty( "policy", POLICY_GRADE_RULE, "state_Active");
    public static final String STATE_GRADE_RULE_ARCHIVE                 = PropertyUtil.getSchemaProperty( "policy", POLICY_GRADE_RULE, "state_Archive");

    /**
     * These pass the value looked up from policy_RawMaterial; STATE_DEV_COMP_DONOTUSE further down
     * passes the same arguments as the DO_NOT_USE field here.
     */
    public static final String STATE_DEVELOPED_COMPONENT_CONCEPT        = PropertyUtil.getSchemaProperty( "policy", POLICY_DEVELOPED_COMPONENT, "state_Concept" );
    public static final String STATE_DEVELOPED_COMPONENT_DEVELOPMENT_COMPLETE = PropertyUtil.getSchemaProperty( "policy", POLICY_DEVELOPED_COMPONENT, "state_DevelopmentComplete" );
    public static final String STATE_DEVELOPED_COMPONENT_DO_NOT_USE     = PropertyUtil.getSchemaProperty( "policy", POLICY_DEVELOPED_COMPONENT, "state_DoNotUse" );
    /**
     * BOM template states: active and inactive.
     */
    public static final String STATE_BOM_TEMPLATE_ACTIVE                = PropertyUtil.getSchemaProperty( "policy", POLICY_BOM_TEMPLATE, "state_Active" );
    public static final String STATE_BOM_TEMPLATE_INACTIVE              = PropertyUtil.getSchemaProperty( "policy", POLICY_BOM_TEMPLATE, "state_Inactive" );
    /**
     * Product template states: active and inactive.
     */
    public static final String STATE_PRODUCT_TEMPLATE_ACTIVE            = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_TEMPLATE, "state_Active" );
    public static final String STATE_PRODUCT_TEMPLATE_INACTIVE          = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_TEMPLATE, "state_Inactive" );
    /**
     * Operation template states: active and inactive.
     */
    public static final String STATE_OPERATION_TEMPLATE_ACTIVE          = PropertyUtil.getSchemaProperty( "policy", POLICY_OPERATION_TEMPLATE, "state_Active" );
    public static final String STATE_OPERATION_TEMPLATE_INACTIVE        = PropertyUtil.getSchemaProperty( "policy", POLICY_OPERATION_TEMPLATE, "state_Inactive" );
    /**
     * Points of measure states: active and inactive.
     */
    public static final String STATE_POINTS_OF_MEASURE_ACTIVE           = PropertyUtil.getSchemaProperty( "policy", POLICY_POINTS_OF_MEASURE, "state_Active" );
    public static final String STATE_POINTS_OF_MEASURE_INACTIVE         = PropertyUtil.getSchemaProperty( "policy", POLICY_POINTS_OF_MEASURE, "state_Inactive" );
    /**
     * Sample size states: active and inactive.
     */
    public static final String STATE_SAMPLE_SIZE_ACTIVE                 = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_SIZE, "state_Active" );
    public static final String STATE_SAMPLE_SIZE_INACTIVE               = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_SIZE, "state_Inactive" );
    /**
     * Apparel program states: active and inactive.
     */
    public static final String STATE_APPAREL_PROGRAM_ACTIVE             = PropertyUtil.getSchemaProperty( "policy", POLICY_APPAREL_PROGRAM, "state_Active" );
    public static final String STATE_APPAREL_PROGRAM_INACTIVE           = PropertyUtil.getSchemaProperty( "policy", POLICY_APPAREL_PROGRAM, "state_Inactive" );
    /**
     * Season states: active and archive.
     */
    public static final String STATE_SEASON_ACTIVE                      = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASON, "state_Active" );
    public static final String STATE_SEASON_ARCHIVE                     = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASON, "state_Archive" );
    /**
     * Care instruction states: active and inactive.
     */
    public static final String STATE_CARE_INSTRUCTION_ACTIVE            = PropertyUtil.getSchemaProperty( "policy", POLICY_CARE_INSTRUCTION, "state_Active" );
    public static final String STATE_CARE_INSTRUCTION_INACTIVE          = PropertyUtil.getSchemaProperty( "policy", POLICY_CARE_INSTRUCTION, "state_Inactive" );
    /**
     * Trim yardage states: active and inactive.
     */
    public static final String STATE_TRIM_YARDAGE_REQUESTED_ACTIVE      = PropertyUtil.getSchemaProperty( "policy", POLICY_TRIM_YARDAGE_REQUESTED, "state_Active" );
    public static final String STATE_TRIM_YARDAGE_REQUESTED_INACTIVE    = PropertyUtil.getSchemaProperty( "policy", POLICY_TRIM_YARDAGE_REQUESTED, "state_Inactive" );
    /**
     * Rejected state of the build rejected policy.
     */
    public static final String STATE_BUILD_REJECTED_REJECTED            = PropertyUtil.getSchemaProperty( "policy", POLICY_BUILD_REJECTED, "state_Rejected" );
    /**
     * The _EXISTS fields from here down pass state_Exists, except the construction details and
     * style-specific component ones, which pass state_Active, and the cancelled sample yardage
     * one, which passes state_Cancelled.
     */
    public static final String STATE_COMPONENT_EXISTS                   = PropertyUtil.getSchemaProperty( "policy", POLICY_COMPONENT, "state_Exists" );
    public static final String STATE_PATTERN_ACTIVE                     = PropertyUtil.getSchemaProperty( "policy", POLICY_PATTERN, "state_Active" );
    public static final String STATE_CUSTOMER_CHOICE_COLOR_EXISTS       = PropertyUtil.getSchemaProperty( "policy", POLICY_CUSTOMER_CHOICE_COLOR, "state_Exists" );
    public static final String STATE_SIZE_OBJECTS_EXISTS                = PropertyUtil.getSchemaProperty( "policy", POLICY_SIZE_OBJECTS, "state_Exists" );
    public static final String STATE_TECHNICAL_PACKAGE_EXISTS           = PropertyUtil.getSchemaProperty( "policy", POLICY_TECHNICAL_PACKAGE, "state_Exists" );
    public static final String STATE_BOM_MARKUP_EXISTS                  = PropertyUtil.getSchemaProperty( "policy", POLICY_BOM_MARKUP, "state_Exists" );
    public static final String STATE_PRINT_EXISTS                       = PropertyUtil.getSchemaProperty( "policy", POLICY_PRINT, "state_Exists" );
    public static final String STATE_FINISHING_EXISTS                   = PropertyUtil.getSchemaProperty( "policy", POLICY_FINISHING, "state_Exists" );
    public static final String STATE_COST_FORMULA_EXISTS                = PropertyUtil.getSchemaProperty( "policy", POLICY_COST_FORMULA, "state_Exists" );
    public static final String STATE_TARIFF_ITEM_EXISTS                 = PropertyUtil.getSchemaProperty( "policy", POLICY_TARIFF_ITEM, "state_Exists" );
    public static final String STATE_FREIGHT_ITEM_EXISTS                = PropertyUtil.getSchemaProperty( "policy", POLICY_FREIGHT_ITEM, "state_Exists" );
    public static final String STATE_COST_SCENARIO_EXISTS               = PropertyUtil.getSchemaProperty( "policy", POLICY_COST_SCENARIO, "state_Exists" );
    public static final String STATE_PLAN_LEVEL_EXISTS                  = PropertyUtil.getSchemaProperty( "policy", POLICY_PLAN_LEVEL, "state_Exists" );
    /**
     * Passes state_Active despite the _EXISTS suffix.
     */
    public static final String STATE_CONSTRUCTION_DETAILS_STYLE_SPECIFIC_EXISTS = PropertyUtil.getSchemaProperty( "policy", POLICY_CONSTRUCTION_DETAILS_STYLE_SPECIFIC, "state_Active" );
    public static final String STATE_STYLE_SPECIFIC_COMPONENT_EXISTS    = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE_SPECIFIC_COMPONENT, "state_Active" );
    /**
     * The qualified ApparelDomainConstants. prefix escapes Java's forward-reference check, so if
     * this line moved above POLICY_CANCELLED_SAMPLE_YARDAGE_REQUEST it would still compile but
     * pass null during initialization; keep it below that field.
     */
    public static final String STATE_CANCELLED_SAMPLE_YARDAGE_REQUEST_EXISTS = PropertyUtil.getSchemaProperty( "policy", ApparelDomainConstants.POLICY_CANCELLED_SAMPLE_YARDAGE_REQUEST, "state_Cancelled" );
    /**
     * STATE_CAL_ACTIVE further down passes the same arguments.
     */
    public static final String STATE_CALENDAR_ACTIVE                    = PropertyUtil.getSchemaProperty("policy",POLICY_CALENDAR,"state_Active");

  /**
   * Both location states pass DomainObject.POLICY_LOCATION, a policy from outside this class, so
   * their values follow whatever that field holds when this class initializes.
   */
  public static final String STATE_LOCATION_ACTIVE      = PropertyUtil.getSchemaProperty("policy",DomainObject.POLICY_LOCATION,"state_Active");
  public static final String STATE_LOCATION_INACTIVE      = PropertyUtil.getSchemaProperty("policy",DomainObject.POLICY_LOCATION,"state_Inactive");

    /**
     * Written as static public, which Java treats the same as public static.
     * POLICY_PROJECT_TASK_STATE_CREATE and _COMPLETE further down pass this local field, while the
     * four states right after it pass DomainObject.POLICY_PROJECT_TASK.
     */
    static public final String POLICY_PROJECT_TASK                      = PropertyUtil.getSchemaProperty("policy_ProjectTask");
    
    
    /**
     * These four read the policy from DomainObject, not from the local field above; whether the
     * two sources hold the same name depends on DomainObject and on the lookup for
     * policy_ProjectTask.
     */
    public static final String STATE_CREATE_FOR_POLICY_PROJECT_TASK 				= PropertyUtil.getSchemaProperty("policy", DomainObject.POLICY_PROJECT_TASK, "state_Create");
    public static final String STATE_ASSIGN_FOR_POLICY_PROJECT_TASK 				= PropertyUtil.getSchemaProperty("policy", DomainObject.POLICY_PROJECT_TASK, "state_Assign");
    public static final String STATE_ACTIVE_FOR_POLICY_PROJECT_TASK 				= PropertyUtil.getSchemaProperty("policy", DomainObject.POLICY_PROJECT_TASK, "state_Active");
    public static final String STATE_COMPLETE_FOR_POLICY_PROJECT_TASK 				= PropertyUtil.getSchemaProperty("policy", DomainObject.POLICY_PROJECT_TASK, "state_Complete");

    // Relationship constants
    public static final String RELATIONSHIP_ACC_CREATED_FROM 						= PropertyUtil.getSchemaProperty("relationship_ACCCreatedFrom");
    public static final String RELATIONSHIP_BRAND_FACILITY 							= PropertyUtil.getSchemaProperty("relationship_BrandFacility");
    /**
     * REL_DELIVERY_CHOICE near the end passes the same key through SYMBOLIC_REL_DELIVERY_CHOICE.
     */
    public static final String RELATIONSHIP_DELIVERY_CHOICE 						= PropertyUtil.getSchemaProperty("relationship_DeliveryChoice");
    public static final String RELATIONSHIP_DELIVERY_ITEM 							= PropertyUtil.getSchemaProperty("relationship_DeliveryItem");
    public static final String RELATIONSHIP_DELIVERY_ZONE_STYLES 					= PropertyUtil.getSchemaProperty("relationship_DeliveryZoneStyles");
    /**
     * Same key as RELATIONSHIP_INITIATING_PROD_TEMPLATE further down,
     * relationship_InitiatingProductTemplate.
     */
    public static final String RELATIONSHIP_INITIATING_PRODUCT_TEMPLATE 			= PropertyUtil.getSchemaProperty("relationship_InitiatingProductTemplate");
    /**
     * Distinct from RELATIONSHIP_IMAGE_HOLDER, which is the relationship the image holder selects
     * walk.
     */
    public static final String RELATIONSHIP_RELATED_IMAGE_HOLDER 					= PropertyUtil.getSchemaProperty("relationship_RelatedImageHolder");
    

    /**
     * Active, latest and product version relationships pass separate keys; only
     * RELATIONSHIP_PRODUCT_VERSION feeds selects in this class.
     */
    public static final String RELATIONSHIP_ACTIVE_VERSION 							= PropertyUtil.getSchemaProperty("relationship_ActiveVersion");
    /**
     * Relationship key only; TYPE_AGENT and the literal NAME_BUYING_AGENT are separate values.
     */
    public static final String RELATIONSHIP_AGENT 									= PropertyUtil.getSchemaProperty("relationship_Agent");
    public static final String RELATIONSHIP_CUSTOMER 								= PropertyUtil.getSchemaProperty("relationship_Customer");
    public static final String RELATIONSHIP_ALLOCATING_PRODUCTION_OFFICE 			= PropertyUtil.getSchemaProperty("relationship_AllocatingProductionOffice");
    public static final String RELATIONSHIP_APPLIED_BLOCK 							= PropertyUtil.getSchemaProperty("relationship_AppliedBlock");
    public static final String RELATIONSHIP_APPROVED_COLORS 						= PropertyUtil.getSchemaProperty("relationship_ApprovedColors");
    public static final String RELATIONSHIP_APPROVED_WASH 							= PropertyUtil.getSchemaProperty("relationship_ApprovedWash");
    public static final String RELATIONSHIP_AVAILABLE_CARE_INSTRUCTIONS 			= PropertyUtil.getSchemaProperty("relationship_AvailableCareInstructions");
    public static final String RELATIONSHIP_AVAILABLE_COLORS 						= PropertyUtil.getSchemaProperty("relationship_AvailableColors");
    public static final String RELATIONSHIP_AVAILABLE_PRINTS 						= PropertyUtil.getSchemaProperty("relationship_AvailablePrints");
    /**
     * Feeds the two SELECT_RELATIONSHIP_AVAILABLE_MATERIALS strings just below it.
     */
    public static final String RELATIONSHIP_AVAILABLE_MATERIALS 					= PropertyUtil.getSchemaProperty("relationship_AvailableMaterials");
    /**
     * The relationship[...] form names the connection and .from.id picks the id on its from end;
     * with a looked-up name of Available Materials it reads relationship[Available
     * Materials].from.id.
     */
    public static final String SELECT_RELATIONSHIP_AVAILABLE_MATERIALS 				= "relationship[" + RELATIONSHIP_AVAILABLE_MATERIALS + "].from.id";
    /**
     * Same relationship, read toward the to end, with the path ending in type.derived rather than
     * an id.
     */
    public static final String SELECT_RELATIONSHIP_AVAILABLE_MATERIALS_DERIVED_TYPE	= "relationship[" + RELATIONSHIP_AVAILABLE_MATERIALS + "].to.type.derived";

    public static final String RELATIONSHIP_BLOCK_MEASUREMENT 						= PropertyUtil.getSchemaProperty("relationship_BlockMeasurement");
    public static final String RELATIONSHIP_BLOCK_BUILD 							= PropertyUtil.getSchemaProperty("relationship_BlockBuild");
    /**
     * Relationship key; POLICY_BOM_MARKUP and TYPE_BOM_MARKUP come from the policy and type keys
     * of the same stem.
     */
    public static final String RELATIONSHIP_BOM_MARKUP 								= PropertyUtil.getSchemaProperty("relationship_BOMMarkup");
    public static final String RELATIONSHIP_BUILD_CHOICE 							= PropertyUtil.getSchemaProperty("relationship_BuildChoice");
    public static final String RELATIONSHIP_BUILD_FIT 								= PropertyUtil.getSchemaProperty("relationship_BuildFit");
    public static final String RELATIONSHIP_BUILD_MEASUREMENTS 						= PropertyUtil.getSchemaProperty("relationship_BuildMeasurements");

    public static final String RELATIONSHIP_CAPABILITY 								= PropertyUtil.getSchemaProperty("relationship_Capability");
    public static final String RELATIONSHIP_CARE_EQUIVALENTS 						= PropertyUtil.getSchemaProperty("relationship_CareEquivalents");
    /**
     * Channel colors and channel colors dropped are separate keys.
     */
    public static final String RELATIONSHIP_CHANNEL_COLORS 							= PropertyUtil.getSchemaProperty("relationship_ChannelColors");
    public static final String RELATIONSHIP_CHANNEL_COLORS_DROPPED 					= PropertyUtil.getSchemaProperty("relationship_ChannelColorsDropped");
    /**
     * REL_CHANNEL_DELIVERY near the end passes the same key through SYMBOLIC_REL_CHANNEL_DELIVERY.
     */
    public static final String RELATIONSHIP_CHANNEL_DELIVERY 						= PropertyUtil.getSchemaProperty("relationship_ChannelDelivery");
    public static final String RELATIONSHIP_CHANNEL_STYLES 							= PropertyUtil.getSchemaProperty("relationship_ChannelStyles");
    public static final String RELATIONSHIP_CHOICE_LIST 							= PropertyUtil.getSchemaProperty("relationship_ChoiceList");
    public static final String RELATIONSHIP_COLOR_YARDAGE_REQUESTED 				= PropertyUtil.getSchemaProperty("relationship_ColorYardageRequested");
    public static final String RELATIONSHIP_COMPANY_AGENT 							= PropertyUtil.getSchemaProperty("relationship_CompanyAgent");
	public static final String RELATIONSHIP_COMPANY_GRADE 							= PropertyUtil.getSchemaProperty("relationship_CompanyGrade");
	/**
	 * Same key as RELATIONSHIP_PRODUCT_COMPANY further down;
	 * SELECT_TO_RELATIONSHIP_COMPANY_PRODUCT reads this field.
	 */
	public static final String RELATIONSHIP_COMPANY_PRODUCT 						= PropertyUtil.getSchemaProperty("relationship_CompanyProduct");
	/**
	 * SELECT_PROJECT_COMPANY_ID and SELECT_PROJECT_COMPANY_NAME walk
	 * DomainObject.RELATIONSHIP_COMPANY_PROJECT, not this local field.
	 */
	public static final String RELATIONSHIP_COMPANY_PROJECT 						= PropertyUtil.getSchemaProperty("relationship_CompanyProject");
	public static final String RELATIONSHIP_COMPANY_TEMPLATE 						= PropertyUtil.getSchemaProperty("relationship_CompanyTemplate");
    /**
     * SELECT_RELATIONSHIP_COMPONENTS_LIST_ID wraps this relationship; its name uses COMPONENTS in
     * the plural.
     */
    public static final String RELATIONSHIP_COMPONENT_LIST 							= PropertyUtil.getSchemaProperty("relationship_ComponentList");
    /**
     * Relationship key; POLICY_CONSTRUCTION_DETAILS is the policy of the same stem.
     */
    public static final String RELATIONSHIP_CONSTRUCTION_DETAILS 					= PropertyUtil.getSchemaProperty("relationship_ConstructionDetails");

    public static final String RELATIONSHIP_DEFINED_SIZES 							= PropertyUtil.getSchemaProperty("relationship_DefinedSizes");
    public static final String RELATIONSHIP_DEPARTMENT_EMPLOYEE 					= PropertyUtil.getSchemaProperty("relationship_DepartmentEmployee");
    /**
     * The key spells out relationship_DesignResponsibility; the field name spells it differently.
     */
    public static final String RELATIONSHIP_DESIGN_RESPONSIBILTY 					= PropertyUtil.getSchemaProperty("relationship_DesignResponsibility");
    public static final String RELATIONSHIP_DIVISIONAL_LIBRARY 						= PropertyUtil.getSchemaProperty("relationship_DivisionalLibrary");
    public static final String RELATIONSHIP_DIVISIONAL_SIZE 						= PropertyUtil.getSchemaProperty("relationship_DivisionalSize");
// Schema-backed constants and select strings for product, brief, family, sourcing category,
// material and BOM types, plus related states.
    public static final String RELATIONSHIP_DROPPED_PRODUCT 						= PropertyUtil.getSchemaProperty("relationship_DroppedProduct");

    /**
     * SELECT_RELATIONSHIP_FAO_ALTERNATE_ID wraps this relationship.
     */
    public static final String RELATIONSHIP_FAO_ALTERNATE 							= PropertyUtil.getSchemaProperty("relationship_FAOAlternate");
    /**
     * Both this field and the next pass relationship_FinishedGoodProductionOffice, so the lookup
     * runs twice for one key.
     */
    public static final String RELATIONSHIP_FINISHED_GOODS_PRODUCTIONOFFICE 		= PropertyUtil.getSchemaProperty("relationship_FinishedGoodProductionOffice");
    public static final String RELATIONSHIP_FINISHED_GOOD_PRODUCTION_OFFICE 		= PropertyUtil.getSchemaProperty("relationship_FinishedGoodProductionOffice");

    public static final String RELATIONSHIP_GRADE_BLOCK 							= PropertyUtil.getSchemaProperty("relationship_GradeBlock");
    public static final String RELATIONSHIP_GRADED_MEASUREMENT 						= PropertyUtil.getSchemaProperty("relationship_GradedMeasurement");

    /**
     * Read by SELECT_IMAGE_HOLDER_ID, SELECT_IMAGE_HOLDER_FILE_NAMES,
     * SELECT_IMAGE_HOLDER_FORMAT_NAMES and SELECT_PRODUCT_PRIMARY_IMAGE_HOLDER_ID.
     */
    public static final String RELATIONSHIP_IMAGE_HOLDER 							= PropertyUtil.getSchemaProperty("relationship_ImageHolder");
    /**
     * Same key as RELATIONSHIP_INITIATING_PRODUCT_TEMPLATE near the top of the relationship group.
     */
    public static final String RELATIONSHIP_INITIATING_PROD_TEMPLATE 				= PropertyUtil.getSchemaProperty("relationship_InitiatingProductTemplate");
    public static final String RELATIONSHIP_INSTRUCTIONS 							= PropertyUtil.getSchemaProperty("relationship_Instructions");
    public static final String RELATIONSHIP_INSTRUCTION_SUBCATEGORIES 				= PropertyUtil.getSchemaProperty("relationship_InstructionSubcategories");

    /**
     * Lab dip relationships; the lab dip policies and states come from policy_ keys and do not
     * read these.
     */
    public static final String RELATIONSHIP_LAB_DIP 								= PropertyUtil.getSchemaProperty("relationship_LabDip");
    public static final String RELATIONSHIP_LAB_DIP_COLOR 							= PropertyUtil.getSchemaProperty("relationship_LabDipColor");
    public static final String RELATIONSHIP_LAB_DIP_MATERIAL 						= PropertyUtil.getSchemaProperty("relationship_LabDipMaterial");
    public static final String RELATIONSHIP_LATEST_VERSION 							= PropertyUtil.getSchemaProperty("relationship_LatestVersion");

    public static final String RELATIONSHIP_MATERIAL_CHOICES 						= PropertyUtil.getSchemaProperty("relationship_MaterialChoices");
    public static final String RELATIONSHIP_MANUFACTURING_RESPONSIBILITY 			= PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
    /**
     * Relationship key; ATTRIBUTE_FAOENABLESUPPLIERALLOCATION near the end is a separate attribute
     * flag.
     */
    public static final String RELATIONSHIP_SUPPLIER_ALLOCATION 					= PropertyUtil.getSchemaProperty("relationship_SupplierAllocation");
    /**
     * This field and the next pass the same key, relationship_MaterialProductionOffice.
     */
    public static final String RELATIONSHIP_MATERIAL_PRODUCTIONOFFICE 				= PropertyUtil.getSchemaProperty("relationship_MaterialProductionOffice");
    public static final String RELATIONSHIP_MATERIAL_PRODUCTION_OFFICE 				= PropertyUtil.getSchemaProperty("relationship_MaterialProductionOffice");
    public static final String RELATIONSHIP_MATERIAL_YARDAGE_REQUESTED 				= PropertyUtil.getSchemaProperty("relationship_MaterialYardageRequested");
    /**
     * Relationship key; TYPE_MEMBER_LIST is a separate type.
     */
    public static final String RELATIONSHIP_MEMBER 									= PropertyUtil.getSchemaProperty("relationship_Member");
    public static final String RELATIONSHIP_MODEL_PRODUCT 							= PropertyUtil.getSchemaProperty("relationship_ModelProduct");
    /**
     * Relationship key; the policy and type for material color approval pass their own keys of the
     * same stem.
     */
    public static final String RELATIONSHIP_MATERIAL_COLOR_APPROVAL 				= PropertyUtil.getSchemaProperty("relationship_MaterialColorApproval");

    public static final String RELATIONSHIP_OPERATIONS 								= PropertyUtil.getSchemaProperty("relationship_Operations");
    public static final String RELATIONSHIP_ORGANIZATION_LOCATION 					= PropertyUtil.getSchemaProperty("relationship_OrganizationLocation");

    public static final String RELATIONSHIP_PRIMARY_CONTACT 						= PropertyUtil.getSchemaProperty("relationship_PrimaryContact");
    public static final String RELATIONSHIP_PLAN_LEVEL 								= PropertyUtil.getSchemaProperty("relationship_PlanLevel");
    /**
     * EBOM and PRODUCT_EBOM pass distinct keys.
     */
    public static final String RELATIONSHIP_EBOM 									= PropertyUtil.getSchemaProperty("relationship_EBOM");
    public static final String RELATIONSHIP_ESERVICE_NUMBER_GENERATOR 				= PropertyUtil.getSchemaProperty("relationship_eServiceNumberGenerator");
    /**
     * Read by SELECT_PLANNED_PRODUCT_FORECASTLEVEL, SELECT_PLANNED_PRODUCT_PLANID and
     * SELECT_RELATIONSHIP_PLANNED_PRODUCT.
     */
    public static final String RELATIONSHIP_PLANNED_PRODUCT 						= PropertyUtil.getSchemaProperty("relationship_PlannedProduct");
	/**
	 * Plural field name over the singular key relationship_BusinessUnitProject;
	 * SELECT_PROJECT_DIVISION_ID walks DomainObject.RELATIONSHIP_BUSINESS_UNIT_PROJECT, not this
	 * field.
	 */
	public static final String RELATIONSHIP_BUSINESS_UNIT_PROJECTS 					= PropertyUtil.getSchemaProperty("relationship_BusinessUnitProject");
    public static final String RELATIONSHIP_PRECISE_CHOICE 							= PropertyUtil.getSchemaProperty("relationship_PreciseChoice");
    public static final String RELATIONSHIP_PRODUCT_BUILD 							= PropertyUtil.getSchemaProperty("relationship_ProductBuild");
    /**
     * The key spells out relationship_ProductChannelColorway; the next field adds Delivery to it.
     */
    public static final String RELATIONSHIP_PRODUCT_CHANNEL_CC 					= PropertyUtil.getSchemaProperty("relationship_ProductChannelColorway");
    public static final String RELATIONSHIP_PRODUCT_CHANNEL_CC_DELIVERY 			= PropertyUtil.getSchemaProperty("relationship_ProductChannelColorwayDelivery");
    /**
     * Read by SELECT_PRODUCT_CHOICES_PLANID and SELECT_PRODUCT_CHOICES_FORECASTLEVEL, which chain
     * it in front of a planned-product path.
     */
    public static final String RELATIONSHIP_PRODUCT_CHOICES 						= PropertyUtil.getSchemaProperty("relationship_ProductChoices");
    /**
     * Same key as RELATIONSHIP_COMPANY_PRODUCT above, relationship_CompanyProduct.
     */
    public static final String RELATIONSHIP_PRODUCT_COMPANY 						= PropertyUtil.getSchemaProperty("relationship_CompanyProduct");
    public static final String RELATIONSHIP_PRODUCT_COST 							= PropertyUtil.getSchemaProperty("relationship_ProductCost");
    public static final String RELATIONSHIP_PRODUCT_COST_COLOR 						= PropertyUtil.getSchemaProperty("relationship_ProductCostColor");
    public static final String RELATIONSHIP_PRODUCT_COST_CHANNEL 					= PropertyUtil.getSchemaProperty("relationship_ProductCostChannel");
    /**
     * SELECT_PRODUCT_FORMULA walks this relationship and reads the connected object's name.
     */
    public static final String RELATIONSHIP_PRODUCT_COST_GENERATED_BY 				= PropertyUtil.getSchemaProperty("relationship_ProductCostGeneratedBy");
    public static final String RELATIONSHIP_PRODUCT_COST_SUPPLIER 					= PropertyUtil.getSchemaProperty("relationship_ProductCostSupplier");
    public static final String RELATIONSHIP_PRODUCT_DIMENSION_RANGE 				= PropertyUtil.getSchemaProperty("relationship_ProductDimensionRange");
    public static final String RELATIONSHIP_PRODUCT_EBOM 							= PropertyUtil.getSchemaProperty("relationship_ProductEBOM");
    /**
     * SELECT_GRADE_RULE walks this relationship to the to end's id.
     */
    public static final String RELATIONSHIP_PRODUCT_GRADING 						= PropertyUtil.getSchemaProperty("relationship_ProductGrading");
    public static final String RELATIONSHIP_PRODUCT_MATERIAL_PROGRAM 				= PropertyUtil.getSchemaProperty("relationship_ProductMaterialProgram");
    /**
     * Singular and plural product measurement relationships pass different keys;
     * ATTRIBUTE_REL_PRODUCT_MEASUREMENTS_ID is an attribute and separate from both.
     */
    public static final String RELATIONSHIP_PRODUCT_MEASUREMENT 					= PropertyUtil.getSchemaProperty("relationship_ProductMeasurement");
    public static final String RELATIONSHIP_PRODUCT_MEASUREMENTS 					= PropertyUtil.getSchemaProperty("relationship_ProductMeasurements");
    /**
     * Plural field name over the singular key relationship_ProductPattern.
     */
    public static final String RELATIONSHIP_PRODUCT_PATTERNS 						= PropertyUtil.getSchemaProperty("relationship_ProductPattern");
    public static final String RELATIONSHIP_PRODUCT_PLANNED_FREIGHT 				= PropertyUtil.getSchemaProperty("relationship_ProductPlannedFreight");
    public static final String RELATIONSHIP_PRODUCT_SCENARIOS 						= PropertyUtil.getSchemaProperty("relationship_ProductScenarios");
    /**
     * SELECT_SIZE_SCALE walks this relationship to the to end's id.
     */
    public static final String RELATIONSHIP_PRODUCT_SIZES 							= PropertyUtil.getSchemaProperty("relationship_ProductSizes");
    public static final String RELATIONSHIP_PRODUCT_TARIFF 							= PropertyUtil.getSchemaProperty("relationship_ProductTariff");
    /**
     * Read by SELECT_RELATIONSHIP_PRODUCT_VERSION and SELECT_VERSION_ID.
     */
    public static final String RELATIONSHIP_PRODUCT_VERSION 						= PropertyUtil.getSchemaProperty("relationship_ProductVersion");
    /**
     * Add, remove and replace relationships; the literals KEY_BOM_ACTION_ADD and
     * KEY_BOM_ACTION_REMOVE are separate uppercase labels.
     */
    public static final String RELATIONSHIP_PRODUCT_VERSION_ADD 					= PropertyUtil.getSchemaProperty("relationship_ProductVersionAdd");
    public static final String RELATIONSHIP_PRODUCT_VERSION_REMOVE 					= PropertyUtil.getSchemaProperty("relationship_ProductVersionRemove");
    public static final String RELATIONSHIP_PRODUCT_VERSION_REPLACE 				= PropertyUtil.getSchemaProperty("relationship_ProductVersionReplace");
    public static final String RELATIONSHIP_PRODUCTION_OFFICE 						= PropertyUtil.getSchemaProperty("relationship_ProductionOffice");
    public static final String RELATIONSHIP_PROJECTSPACE_COLORS 					= PropertyUtil.getSchemaProperty("relationship_ProjectSpaceColors");

    public static final String RELATIONSHIP_REQUESTED_BY 							= PropertyUtil.getSchemaProperty("relationship_RequestedBy");
    /**
     * SELECT_TO_RELATIONSHIP_RESPONSIBLE_DEPARTMENT walks this relationship.
     */
    public static final String RELATIONSHIP_RESPONSIBLE_DEPARTMENT 					= PropertyUtil.getSchemaProperty("relationship_ResponsibleDepartment");

    public static final String RELATIONSHIP_SAMPLE_MEASUREMENTS 					= PropertyUtil.getSchemaProperty("relationship_SampleMeasurements");
    public static final String RELATIONSHIP_SEASONAL_SUB_LIBRARY 					= PropertyUtil.getSchemaProperty("relationship_SeasonalSubLibrary");
    public static final String RELATIONSHIP_SELECTED_CHOICE 						= PropertyUtil.getSchemaProperty("relationship_SelectedChoice");
    public static final String RELATIONSHIP_SELECTED_TRIM_SIZE 						= PropertyUtil.getSchemaProperty("relationship_SelectedTrimSize");
    public static final String RELATIONSHIP_MULTI_COLOR 							= PropertyUtil.getSchemaProperty("relationship_MultiColor");
    /**
     * Read by SELECT_COMPONENT_UNIT_PRICE and SELECT_RELATIONSHIP_SELECTED_MATERIAL_ID.
     */
    public static final String RELATIONSHIP_SELECTED_MATERIAL 						= PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");
    public static final String RELATIONSHIP_SIZE_RANGE 								= PropertyUtil.getSchemaProperty("relationship_SizeRange");
    /**
     * Unlike SELECT_RELATIONSHIP_BOM_VARIANT, which continues with .to.id, this path ends in .id
     * right after the from[...] step; with a name of Size Range it reads from[Size Range].id.
     */
    public static final String SELECT_RELATIONSHIP_SIZE_RANGE_ID 					= "from[" + RELATIONSHIP_SIZE_RANGE + "].id";
    public static final String RELATIONSHIP_SIZE_RANGE_SUBSET 						= PropertyUtil.getSchemaProperty("relationship_SizeRangeSubset");
    public static final String RELATIONSHIP_SIZE_RECORD 							= PropertyUtil.getSchemaProperty("relationship_SizeRecord");
    public static final String RELATIONSHIP_SIZE_SCALE_MAPPING 						= PropertyUtil.getSchemaProperty("relationship_SizeScaleMapping");
    public static final String RELATIONSHIP_SIZES 									= PropertyUtil.getSchemaProperty("relationship_Sizes");
    /**
     * The key is relationship_Subcontractor with a lower-case c.
     */
    public static final String RELATIONSHIP_SUB_CONTRACTOR 							= PropertyUtil.getSchemaProperty("relationship_Subcontractor");
    public static final String RELATIONSHIP_SUBSIDIARY 								= PropertyUtil.getSchemaProperty("relationship_Subsidiary");
    public static final String RELATIONSHIP_WORKFLOW_CONTENT 						= PropertyUtil.getSchemaProperty("relationship_WorkflowContent");
    /**
     * RELATIONSHIP_WORKFLOW_TASK_ASSGINEE in the task group holds this same value under another
     * spelling.
     */
    public static final String RELATIONSHIP_WORKFLOW_TASK_ASSIGNEE 					= PropertyUtil.getSchemaProperty("relationship_WorkflowTaskAssignee");
    public static final String RELATIONSHIP_SUPPLY_RESPONSIBILITY 					= PropertyUtil.getSchemaProperty("relationship_SupplyResponsibility");
    /**
     * REL_TESTING_RESPONSIBILITY near the end passes the same key.
     */
    public static final String RELATIONSHIP_TESTING_RESPONSIBILITY 					= PropertyUtil.getSchemaProperty("relationship_TestingResponsibility");
    
    public static final String RELATIONSHIP_SELECTED_DIMENSION 						= PropertyUtil.getSchemaProperty("relationship_SelectedDimension");

    /**
     * REL_BOM_VARIANT further down passes the same key.
     */
    public static final String RELATIONSHIP_BOM_VARIANT 							= PropertyUtil.getSchemaProperty("relationship_BOMVariant");
    /**
     * from[...] followed by .to.id gives the id on the to end; with a name of BOM Variant the text
     * is from[BOM Variant].to.id.
     */
    public static final String SELECT_RELATIONSHIP_BOM_VARIANT 						= "from[" + RELATIONSHIP_BOM_VARIANT + "].to.id";

    /**
     * REL_VARIANT_DEFINITION further down passes the same key.
     */
    public static final String RELATIONSHIP_VARIANT_DEFINITION 						= PropertyUtil.getSchemaProperty("relationship_VariantDefinition");

    /**
     * REL_DIMENSION_HOLDER further down passes the same key.
     */
    public static final String RELATIONSHIP_DIMENSION_HOLDER 						= PropertyUtil.getSchemaProperty("relationship_DimensionHolder");
    
    /**
     * Trim yardage request relationships; the trim yardage type and policy come from their own
     * keys.
     */
    public static final String RELATIONSHIP_TRIM_YARDAGE_REQUEST 					= PropertyUtil.getSchemaProperty("relationship_TrimYardageRequest");
    public static final String RELATIONSHIP_TRIM_YARDAGE_REQUEST_COLOR 				= PropertyUtil.getSchemaProperty("relationship_TrimYardageRequestColor");
    public static final String RELATIONSHIP_SIZE_FINISH 							= PropertyUtil.getSchemaProperty("relationship_SizeFinish");
    public static final String RELATIONSHIP_TRIM_SIZE_RECORD 						= PropertyUtil.getSchemaProperty("relationship_TrimSizeRecord");

    // Object State constants
    public static final String STATE_ACTIVE 										= "Active";
    /**
     * These STATE_ fields are plain labels, not lookups, and are inlined into readers at compile
     * time; a looked-up state such as STATE_STYLE_CONCEPT is separate from STATE_CONCEPT and can
     * differ from it.
     */
    public static final String STATE_RELEASE 										= "Release";
    public static final String STATE_INACTIVE 										= "Inactive";
    public static final String STATE_DEFINE 										= "Define";
    public static final String STATE_ARCHIVE 										= "Archive";
    public static final String STATE_COMPLETE 										= "Complete";
    /**
     * Plain text; STATE_STYLE_APPROVED_FOR_PRODUCTION and the pack and set variants above are the
     * looked-up forms.
     */
    public static final String STATE_APPROVEDFORPRODUCTION 							= "Approved for Production";
    public static final String STATE_PLACED_FOR_PRODUCTION 							= "Placed for Production";
    public static final String STATE_SHIPPED 										= "Shipped";
    public static final String STATE_REQUESTED 										= "Requested";
    public static final String STATE_ACKNOWLEDGED 									= "Acknowledged";
    public static final String STATE_CONCEPT 										= "Concept";
    /**
     * Channel states pass POLICY_CHANNEL, declared in the policy group above.
     */
    public static final String STATE_CHANNEL_ACTIVE 								= PropertyUtil.getSchemaProperty("policy", POLICY_CHANNEL, "state_Active");
    public static final String STATE_CHANNEL_ARCHIVE 								= PropertyUtil.getSchemaProperty("policy", POLICY_CHANNEL, "state_Archive");
    /**
     * Same arguments as STATE_SEASONAL_PLAN_ACTIVE and STATE_SEASONAL_PLAN_ARCHIVE.
     */
    public static final String STATE_SP_ACTIVE 										= PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Active");
    public static final String STATE_SP_ARCHIVE 									= PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Archive");

    // States
    public static final String STATE_SP_ASSIGN = PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Assign");
    /**
     * Same arguments as the STATE_SEASONAL_PLAN_ complete, create and review fields.
     */
    public static final String STATE_SP_COMPLETE = PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Complete");
    public static final String STATE_SP_CREATE = PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Create");
    public static final String STATE_SP_REVIEW = PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Review");
    
    /**
     * Material color approval states: pending, not required, rejected, submitted, review, approved
     * and archived.
     */
    public static final String STATE_MCA_PENDING = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Pending");
    public static final String STATE_MCA_NOTREQUIRED = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_NotRequired");
    public static final String STATE_MCA_REJECTED = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Rejected");
    public static final String STATE_MCA_SUBMITTED = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Submitted");
    public static final String STATE_MCA_REVIEW = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Review");
    public static final String STATE_MCA_APPROVED = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Approved");
    public static final String STATE_MCA_ARCHIVED = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Archived");
    
    /**
     * These pass the base lab dip policy.
     */
    public static final String STATE_LABDIP_SUBMITTED = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Submitted");
    public static final String STATE_LABDIP_REVIEW = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Review");
    /**
     * State key on the base policy; POLICY_LAB_DIP_APPROVED_BEST is a separate policy no state
     * reads.
     */
    public static final String STATE_LABDIP_APPROVEDBEST = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_ApprovedBest");
    public static final String STATE_LABDIP_CANCELLED = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Cancelled");
    /**
     * Same arguments as STATE_LABDIP_RESUBMITTED_SUBMITTED.
     */
    public static final String STATE_LABDIP_RESUBMITTED = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Resubmitted");
    public static final String STATE_LABDIP_ARCHIVED = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Archived");
    public static final String STATE_LABDIP_APPROVED = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Approved");
    
    /**
     * Same arguments as STATE_DEVELOPED_COMPONENT_DO_NOT_USE.
     */
    public static final String STATE_DEV_COMP_DONOTUSE = PropertyUtil.getSchemaProperty("policy", POLICY_DEVELOPED_COMPONENT, "state_DoNotUse");
    
    /**
     * Organization states: active and inactive.
     */
    public static final String STATE_ORGANIZATION_ACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_ORGANIZATION, "state_Active");
    public static final String STATE_ORGANIZATION_INACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_ORGANIZATION, "state_Inactive");
    
    /**
     * Construction details archive and active states.
     */
    public static final String STATE_CONST_DETAILS_ARCHIVE = PropertyUtil.getSchemaProperty("policy", POLICY_CONSTRUCTION_DETAILS, "state_Archive");
    public static final String STATE_CONST_DETAILS_ACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_CONSTRUCTION_DETAILS, "state_Active");
    
    /**
     * Uses state_Archived, while the concept and approved palette states sit much higher up.
     */
    public static final String STATE_COLOR_PALETTE_ARCHIVED = PropertyUtil.getSchemaProperty("policy", POLICY_COLOR_PALETTE, "state_Archived");
    
    /**
     * Same arguments as STATE_CALENDAR_ACTIVE.
     */
    public static final String STATE_CAL_ACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_CALENDAR, "state_Active");
    /**
     * Same arguments as STATE_SIZE_OBJECTS_EXISTS.
     */
    public static final String STATE_SIZE_EXISTS = PropertyUtil.getSchemaProperty("policy", POLICY_SIZE_OBJECTS, "state_Exists");
    
    //Relationships
    public static final String RELATIONSHIP_SEASON_GROUP = PropertyUtil.getSchemaProperty("relationship_SeasonGroup");
    public static final String RELATIONSHIP_PLANNED_DELIVERIES = PropertyUtil.getSchemaProperty("relationship_PlannedDeliveries");
    public static final String RELATIONSHIP_DEFAULT_DELIVERY = PropertyUtil.getSchemaProperty("relationship_DefaultDelivery");
    public static final String RELATIONSHIP_DEFAULT_DELIVERY_DROP = PropertyUtil.getSchemaProperty("relationship_DefaultDeliveryDrop");
    /**
     * SELECT_SEASON_GROUP_NAME reads this relationship; RELATIONSHIP_SEASON_GROUP above it does
     * not feed that select.
     */
    public static final String RELATIONSHIP_PLANNED_SEASON_GROUP = PropertyUtil.getSchemaProperty("relationship_PlannedSeasonGroup");
    /**
     * Ends in .to.name, the name on the to end; with a name of Planned Season Group the text is
     * from[Planned Season Group].to.name.
     */
    public static final String SELECT_SEASON_GROUP_NAME = "from[" + RELATIONSHIP_PLANNED_SEASON_GROUP + "].to.name";
    public static final String RELATIONSHIP_COMPANY_DELIVERY = PropertyUtil.getSchemaProperty("relationship_CompanyDelivery");
    public static final String RELATIONSHIP_DELIVERY_SEASON = PropertyUtil.getSchemaProperty("relationship_DeliverySeason");
    /**
     * REL_PRODUCT_DELIVERY_DROP_DATE near the end passes the same key through
     * SYMBOLIC_REL_PRODUCT_DELIVERY_DROP_DATE.
     */
    public static final String RELATIONSHIP_PRODUCT_DELIVERY_DROP_DATE = PropertyUtil.getSchemaProperty("relationship_ProductDeliveryDropDate");
    public static final String RELATIONSHIP_DELIVERY_SEASON_GROUP = PropertyUtil.getSchemaProperty("relationship_DeliverySeasonGroup");
    
    // Name
    public static final String NAME_ALLOCATION_OFFICE = "Allocation Office";
    /**
     * Plain display names, not lookups, inlined at compile time.
     */
    public static final String NAME_BUYING_AGENT = "Buying Agent";
    public static final String NAME_MILL = "Mill";
    public static final String NAME_TRIM_SUPPLIER = "Trim Supplier";
    
    // Types
    public static final String TYPE_ACCESSORIES = PropertyUtil.getSchemaProperty("type_Accessories");
    public static final String TYPE_TEST_REPORT = PropertyUtil.getSchemaProperty("type_TestReport");
    public static final String TYPE_ACD_CODE = PropertyUtil.getSchemaProperty("type_ACDCode");
    public static final String TYPE_BOM_DATA = PropertyUtil.getSchemaProperty("type_BOMData");
    public static final String TYPE_DRAWING_MARKUP = PropertyUtil.getSchemaProperty("type_DrawingMarkup");
    public static final String TYPE_EBOM_MARKUP = PropertyUtil.getSchemaProperty("type_EBOMMarkup");
    /**
     * TYPE_PRODUCT_DELIVERY_DROP_DATE near the end passes the same key through
     * SYMBOLIC_TYPE_PRODUCT_DELIVERY_DROP_DATE.
     */
    public static final String TYPE_PRODUCT_DELIVERY_DROP_DATE_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_ProductDeliveryDropDateAttributeGroup");
    public static final String TYPE_ADDITIONAL_INSTRUCTION = PropertyUtil.getSchemaProperty("type_AdditionalInstruction");
    /**
     * Type key; RELATIONSHIP_AGENT is a separate relationship.
     */
    public static final String TYPE_AGENT = PropertyUtil.getSchemaProperty("type_Agent");
    /**
     * Product and workflow task types; TYPE_TASK and TYPE_INBOX_TASK in the task group are further
     * separate types.
     */
    public static final String TYPE_PRODUCT_TASK = PropertyUtil.getSchemaProperty("type_ProductTask");
    public static final String TYPE_WORKFLOW_TASK = PropertyUtil.getSchemaProperty("type_WorkflowTask");
    public static final String TYPE_ESERVICE_OBJECT_GENERATOR= PropertyUtil.getSchemaProperty("type_eServiceObjectGenerator");
    public static final String TYPE_ESERVICE_NUMBER_GENERATOR= PropertyUtil.getSchemaProperty("type_eServiceNumberGenerator");
    public static final String TYPE_AGENT_PROCESS= PropertyUtil.getSchemaProperty("type_AgentProcess");    
    /**
     * SELECT_TYPE_DOT_KINDOF_APPAREL_PRODUCTS wraps this type.
     */
    public static final String TYPE_APPAREL_PRODUCTS= PropertyUtil.getSchemaProperty("type_ApparelProducts");
    /**
     * The key, type_Fit_Comments, has an underscore inside the stem.
     */
    public static final String TYPE_FIT_COMMENTS= PropertyUtil.getSchemaProperty("type_Fit_Comments");
    /**
     * Type key; POLICY_APPAREL_PROGRAM is the policy of the same stem.
     */
    public static final String TYPE_APPAREL_PROGRAM= PropertyUtil.getSchemaProperty("type_ApparelProgram");   
    public static final String TYPE_ATHLETIC_FOOTWEAR= PropertyUtil.getSchemaProperty("type_AthleticFootwear");
    public static final String TYPE_AUDITING_PROCESS = PropertyUtil.getSchemaProperty("type_AuditingProcess");
    public static final String TYPE_BALLET = PropertyUtil.getSchemaProperty("type_Ballet");
    public static final String TYPE_BASEBALL_CLEATS = PropertyUtil.getSchemaProperty("type_BaseballCleats");
    public static final String TYPE_BASKET_BALL = PropertyUtil.getSchemaProperty("type_Basketball");
    public static final String TYPE_BELT = PropertyUtil.getSchemaProperty("type_Belt");
    public static final String TYPE_BIKINI = PropertyUtil.getSchemaProperty("type_Bikini");
    public static final String TYPE_BLAZER_JACKET = PropertyUtil.getSchemaProperty("type_BlazerJacket");
    public static final String TYPE_BLEACHING_INSTRUCTION = PropertyUtil.getSchemaProperty("type_BleachingInstruction");
    /**
     * Type key; POLICY_BLOCK is the policy of the same stem.
     */
    public static final String TYPE_BLOCK = PropertyUtil.getSchemaProperty("type_Block");    
    public static final String TYPE_BOM_MARKUP= PropertyUtil.getSchemaProperty("type_BOMMarkup");
    /**
     * SELECT_TYPE_DOT_KINDOF_BOMTEMPLATE wraps this type.
     */
    public static final String TYPE_BOM_TEMPLATE= PropertyUtil.getSchemaProperty("type_BOMTemplate");
    public static final String TYPE_BOOTS = PropertyUtil.getSchemaProperty("type_Boots");
    public static final String TYPE_BOTTOM_COMPONENT = PropertyUtil.getSchemaProperty("type_BottomComponent");
    public static final String TYPE_BOWLING = PropertyUtil.getSchemaProperty("type_Bowling");
    public static final String TYPE_BRA = PropertyUtil.getSchemaProperty("type_Bra");
    /**
     * TYPE_PRODUCT_BRIEF further down is a separate type.
     */
    public static final String TYPE_BRIEF = PropertyUtil.getSchemaProperty("type_Brief");
    public static final String TYPE_BROAD_SHORTS = PropertyUtil.getSchemaProperty("type_Broadshorts");
    /**
     * SELECT_TYPE_DOT_KINDOF_BUILDS wraps this type.
     */
    public static final String TYPE_BUILDS = PropertyUtil.getSchemaProperty("type_Builds");
    public static final String TYPE_BUSINESS_UNIT = PropertyUtil.getSchemaProperty("type_BusinessUnit");
    /**
     * Type key; the bleaching, dry cleaning, drying, ironing and washing instruction types are
     * separate keys.
     */
    public static final String TYPE_CARE_INSTRUCTION = PropertyUtil.getSchemaProperty("type_CareInstruction");
    public static final String TYPE_CASUAL_AND_DRESS_FOOTWEAR = PropertyUtil.getSchemaProperty("type_CasualAndDressFootwear");
    public static final String TYPE_CASUAL_BOOTS = PropertyUtil.getSchemaProperty("type_CasualBoots");
    public static final String TYPE_CHANNEL= PropertyUtil.getSchemaProperty("type_Channel");
    public static final String TYPE_CLEATED = PropertyUtil.getSchemaProperty("type_Cleated");
    public static final String TYPE_CLOGS = PropertyUtil.getSchemaProperty("type_Clogs");
    public static final String TYPE_COLOR = PropertyUtil.getSchemaProperty("type_Color");
    public static final String TYPE_COLOR_PALETTE = PropertyUtil.getSchemaProperty("type_ColorPalette");
    public static final String TYPE_COMPANY=PropertyUtil.getSchemaProperty("type_Company");
    public static final String TYPE_COMPONENT = PropertyUtil.getSchemaProperty("type_Component");
    public static final String TYPE_CORSET = PropertyUtil.getSchemaProperty("type_Corset");
    public static final String TYPE_COST_FORMULA= PropertyUtil.getSchemaProperty("type_CostFormula");
    public static final String TYPE_COWBOY_BOOTS = PropertyUtil.getSchemaProperty("type_CowboyBoots");
    public static final String TYPE_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty("type_CustomerChoice");
    public static final String TYPE_CUSTOMER_CHOICE_ATTRIBUTES = PropertyUtil.getSchemaProperty("type_CustomerChoiceAttributes");
    public static final String TYPE_COST_SCENARIO = PropertyUtil.getSchemaProperty("type_CostScenario");
    public static final String TYPE_DANCE = PropertyUtil.getSchemaProperty("type_Dance");
    public static final String TYPE_DEPARTMENT = PropertyUtil.getSchemaProperty("type_Department");
    public static final String TYPE_DESIGN_PROCESS = PropertyUtil.getSchemaProperty("type_DesignProcess");
    public static final String TYPE_DRESS = PropertyUtil.getSchemaProperty("type_Dress");
    public static final String TYPE_DRESS_BOOTS = PropertyUtil.getSchemaProperty("type_DressBoots");
    public static final String TYPE_DRIVING_MOC = PropertyUtil.getSchemaProperty("type_DrivingMoc");
    public static final String TYPE_DRYCLEANING_INSTRUCTION = PropertyUtil.getSchemaProperty("type_DryCleaningInstruction");
    public static final String TYPE_DRYING_INSTRUCTION = PropertyUtil.getSchemaProperty("type_DryingInstruction");
    /**
     * The key, type_DOCUMENTS, is in capitals.
     */
    public static final String TYPE_DOCUMENTS = PropertyUtil.getSchemaProperty("type_DOCUMENTS");
    public static final String TYPE_DUTY_RATE = PropertyUtil.getSchemaProperty("type_DutyRate");
    /**
     * TYPE_FABRIC_LEATHER_YARN near the end passes the same key.
     */
    public static final String TYPE_FABRIC = PropertyUtil.getSchemaProperty("type_Fabric");
    public static final String TYPE_FABRIC_COMPONENT = PropertyUtil.getSchemaProperty("type_FabricComponent");
    public static final String TYPE_FINISHING = PropertyUtil.getSchemaProperty("type_Finishing");
    public static final String TYPE_FINISHING_COMPONENT = PropertyUtil.getSchemaProperty("type_FinishingComponent");
    /**
     * SELECT_TYPE_DOT_KINDOF_FIT_APPROVAL_REQUEST wraps this field; the select name and field name
     * are spelled differently.
     */
    public static final String TYPE_FIT_APPAROVAL_REQUEST= PropertyUtil.getSchemaProperty("type_FitApprovalRequest");
    public static final String TYPE_FLATS = PropertyUtil.getSchemaProperty("type_Flats");
    public static final String TYPE_FOOTBALL_CLEATS = PropertyUtil.getSchemaProperty("type_FootballCleats");
    /**
     * The key is type_Footwear; SELECT_TYPE_DOT_KINDOF_FOOTWEAR_PRODUCTS wraps it.
     */
    public static final String TYPE_FOOTWEAR_PRODUCTS = PropertyUtil.getSchemaProperty("type_Footwear");
    public static final String TYPE_FREIGHT_CODE= PropertyUtil.getSchemaProperty("type_FreightCode");
    public static final String TYPE_FREIGHT_RATE= PropertyUtil.getSchemaProperty("type_FreightRate");
    public static final String TYPE_GOLF = PropertyUtil.getSchemaProperty("type_Golf");
    public static final String TYPE_GRADE_RULE = PropertyUtil.getSchemaProperty("type_GradeRule");
    public static final String TYPE_GRADE_RULE_RANGE = PropertyUtil.getSchemaProperty("type_GradeRuleRange");    
    /**
     * SELECT_TYPE_DOT_KINDOF_GRAPHIC, declared far below among the hard goods kindof selects,
     * wraps this type.
     */
    public static final String TYPE_GRAPHIC = PropertyUtil.getSchemaProperty("type_Graphic");
    public static final String TYPE_GRAPHIC_COMPONENT = PropertyUtil.getSchemaProperty("type_GraphicComponent");
    public static final String TYPE_HANDBAG = PropertyUtil.getSchemaProperty("type_HandBag");
    public static final String TYPE_HAT = PropertyUtil.getSchemaProperty("type_Hat");
    public static final String TYPE_HIGH_HEEL_BOOTS = PropertyUtil.getSchemaProperty("type_HighHeelBoots");
    public static final String TYPE_HIKING_BOOTS = PropertyUtil.getSchemaProperty("type_HikingBoots");
    public static final String TYPE_IMAGE_HOLDER = PropertyUtil.getSchemaProperty("type_ImageHolder");
    public static final String TYPE_INSTRUCTION = PropertyUtil.getSchemaProperty("type_Instruction");
    public static final String TYPE_INTIMATES = PropertyUtil.getSchemaProperty("type_Intimates");
    public static final String TYPE_IRONING_INSTRUCTION = PropertyUtil.getSchemaProperty("type_IroningInstruction");
    public static final String TYPE_LAB_DIP= PropertyUtil.getSchemaProperty("type_LabDip");
    public static final String TYPE_LOWERS = PropertyUtil.getSchemaProperty("type_Lowers");
    public static final String TYPE_JAMMERS = PropertyUtil.getSchemaProperty("type_Jammers");
    public static final String TYPE_JEANS = PropertyUtil.getSchemaProperty("type_Jeans");
    /**
     * SELECT_TYPE_DOT_KINDOF_JEWELRY wraps this type.
     */
    public static final String TYPE_JEWELRY = PropertyUtil.getSchemaProperty("type_Jewelry");
    public static final String TYPE_KNEE_HIGH_BOOTS = PropertyUtil.getSchemaProperty("type_KneeHighBoots");
    public static final String TYPE_LABEL = PropertyUtil.getSchemaProperty("type_Label");
    /**
     * The field says BRAND_LABEL but the key is type_MainLabel.
     */
    public static final String TYPE_BRAND_LABEL = PropertyUtil.getSchemaProperty("type_MainLabel");
    public static final String TYPE_PRICE_LABEL = PropertyUtil.getSchemaProperty("type_PriceLabel");
    public static final String TYPE_HANGTAG = PropertyUtil.getSchemaProperty("type_Hangtag");
    public static final String TYPE_LABEL_COMPONENT = PropertyUtil.getSchemaProperty("type_LabelComponent");
    public static final String TYPE_LINING_COMPONENT = PropertyUtil.getSchemaProperty("type_LiningComponent");
    public static final String TYPE_LOAFERS = PropertyUtil.getSchemaProperty("type_Loafers");
    /**
     * Type key; the policy and relationship of the same stem pass their own keys.
     */
    public static final String TYPE_MATERIAL_COLOR_APPROVAL = PropertyUtil.getSchemaProperty("type_MaterialColorApproval");
    public static final String TYPE_MANUFACTURING_PROCESS = PropertyUtil.getSchemaProperty("type_ManufacturingProcess");
    public static final String TYPE_MEASUREMENT_CHART = PropertyUtil.getSchemaProperty("type_MeasurementChart");
    public static final String TYPE_MEASUREMENT_CHART_TEMPLATE = PropertyUtil.getSchemaProperty("type_MeasurementChartTemplate");
    public static final String TYPE_MULTI_COLOR = PropertyUtil.getSchemaProperty("type_MultiColor");
    public static final String TYPE_OPERATION= PropertyUtil.getSchemaProperty("type_Operation");
    public static final String TYPE_OPERATION_TEMPLATE= PropertyUtil.getSchemaProperty("type_OperationTemplate");
    public static final String TYPE_OXFORD = PropertyUtil.getSchemaProperty("type_Oxford");
    public static final String TYPE_PACKAGING = PropertyUtil.getSchemaProperty("type_Packaging");
    public static final String TYPE_PACKAGING_COMPONENT = PropertyUtil.getSchemaProperty("type_PackagingComponent");
    public static final String TYPE_PANTS = PropertyUtil.getSchemaProperty("type_Pants");
    public static final String TYPE_PANTIES = PropertyUtil.getSchemaProperty("type_Panties");
    /**
     * Type key; POLICY_PATTERN and RELATIONSHIP_PRODUCT_PATTERNS are separate values.
     */
    public static final String TYPE_PATTERN = PropertyUtil.getSchemaProperty("type_Pattern");
    public static final String TYPE_MODEL = PropertyUtil.getSchemaProperty("type_Model");
    /**
     * Type key; POLICY_APPAREL_PART further down is a separate policy.
     */
    public static final String TYPE_PART = PropertyUtil.getSchemaProperty("type_Part");
    public static final String TYPE_PLAN_LEVEL = PropertyUtil.getSchemaProperty("type_PlanLevel");
    public static final String TYPE_PLATFORM = PropertyUtil.getSchemaProperty("type_Platform");
    public static final String TYPE_POINT_OF_MEASURE= PropertyUtil.getSchemaProperty("type_PointofMeasure");
    public static final String TYPE_PRINT = PropertyUtil.getSchemaProperty("type_Print");
    /**
     * Type key; POLICY_PRINT_GROUP is the policy of the same stem.
     */
    public static final String TYPE_PRINT_GROUP = PropertyUtil.getSchemaProperty("type_PrintGroup");
    public static final String TYPE_PRODUCT_COMPONENT = PropertyUtil.getSchemaProperty("type_ProductComponent");
    public static final String TYPE_PROCESS = PropertyUtil.getSchemaProperty("type_Process");
    public static final String TYPE_ARTWORK= PropertyUtil.getSchemaProperty("type_Artwork");
    public static final String TYPE_BLOCK_SAMPLE_REQUEST= PropertyUtil.getSchemaProperty("type_BlockSampleRequest");
    public static final String TYPE_PRODUCT_COST= PropertyUtil.getSchemaProperty("type_ProductCost");
    /**
     * TYPE_INSTRUCTION_CATEGORY a little further down is a separate type.
     */
    public static final String TYPE_INSTRUCTION_SUBCATEGORY= PropertyUtil.getSchemaProperty("type_InstructionSubcategory");


	/**
	 * SELECT_MIGRATION_FLAG, the first line of the select list, wraps this value.
	 */
	public static final String ATTRIBUTE_MIGRATION_FLAG										= PropertyUtil.getSchemaProperty("attribute_MigrationFlag");
	/**
	 * The field name ends in a mixed-case For; SELECT_APPLICABLE_FOR reads it under that exact
	 * spelling.
	 */
	public static final String ATTRIBUTE_APPLICABLE_For = PropertyUtil.getSchemaProperty("attribute_ApplicableFor");
	/**
	 * Actual measurement, actual revenue, approved by, approved date and article number each get a
	 * select in the list below.
	 */
	public static final String ATTRIBUTE_ACTUAL_MEASUREMENT									= PropertyUtil.getSchemaProperty("attribute_ActualMeasurement");
	public static final String ATTRIBUTE_ACTUAL_REVENUE										= PropertyUtil.getSchemaProperty("attribute_ActualRevenue");
	public static final String ATTRIBUTE_APPROVED_BY										= PropertyUtil.getSchemaProperty("attribute_ApprovedBy");
	public static final String ATTRIBUTE_APPROVED_DATE										= PropertyUtil.getSchemaProperty("attribute_ApprovedDate");
	public static final String ATTRIBUTE_ARTICLE_NUMBER										= PropertyUtil.getSchemaProperty("attribute_ArticleNumber");

	/**
	 * Base size and base size measurement feed SELECT_BASE_SIZE and SELECT_BASE_SIZE_MEASUREMENT.
	 */
	public static final String ATTRIBUTE_BASE_SIZE											= PropertyUtil.getSchemaProperty("attribute_BaseSize");
	public static final String ATTRIBUTE_BASE_SIZE_MEASUREMENT								= PropertyUtil.getSchemaProperty("attribute_BaseSizeMeasurement");
	/**
	 * Blue, green and red color values each have a select; the green and red attributes are
	 * declared further down.
	 */
	public static final String ATTRIBUTE_BLUE_COLOR_VALUE									= PropertyUtil.getSchemaProperty("attribute_BlueColorValue");
	/**
	 * ATTR_BRAND near the end passes the same key through SYMBOLIC_ATTR_BRAND.
	 */
	public static final String ATTRIBUTE_BRAND												= PropertyUtil.getSchemaProperty("attribute_Brand");
	/**
	 * Same key as ATTRIBUTE_LEAD_TIME_BULK, attribute_LeadTimeBulk.
	 */
	public static final String ATTRIBUTE_BULK_LEAD_TIME										= PropertyUtil.getSchemaProperty("attribute_LeadTimeBulk");
	/**
	 * Bulk commit, minimums, minimums by color and by size, and monthly capacity each feed one
	 * SELECT_BULK_ field.
	 */
	public static final String ATTRIBUTE_BULK_MATERIAL_COMMIT_REQUIRED						= PropertyUtil.getSchemaProperty("attribute_BulkMaterialCommitRequired");
	public static final String ATTRIBUTE_BULK_MINIMUMS										= PropertyUtil.getSchemaProperty("attribute_BulkMinimums");
	public static final String ATTRIBUTE_BULK_MINIMUMS_BY_COLOR								= PropertyUtil.getSchemaProperty("attribute_BulkMinimumsByColor");
	public static final String ATTRIBUTE_BULK_MINIMUMS_BY_SIZE								= PropertyUtil.getSchemaProperty("attribute_BulkMinimumsBySize");
	public static final String ATTRIBUTE_BULK_MONTHLY_CAPACITY								= PropertyUtil.getSchemaProperty("attribute_BulkMonthlyCapacity");
	/**
	 * Care approval and status feed SELECT_CARE_APPROVAL and SELECT_CARE_STATUS.
	 */
	public static final String ATTRIBUTE_CARE_APPROVAL										= PropertyUtil.getSchemaProperty("attribute_CareApproval");
	public static final String ATTRIBUTE_CARE_STATUS										= PropertyUtil.getSchemaProperty("attribute_CareStatus");
	/**
	 * Separate key from ATTRIBUTE_APPROVED_DATE; SELECT_CI_APPROVED_DATE wraps this one.
	 */
	public static final String ATTRIBUTE_CI_APPROVED_DATE									= PropertyUtil.getSchemaProperty("attribute_CIApprovedDate");
	/**
	 * SELECT_ATTRIBUTE_COLOR_ID wraps this value.
	 */
	public static final String ATTRIBUTE_COLOR_ID											= PropertyUtil.getSchemaProperty("attribute_ColorID");
	public static final String ATTRIBUTE_COLOR_NUMBER										= PropertyUtil.getSchemaProperty("attribute_ColorNumber");
	public static final String ATTRIBUTE_COLOR_POSITIONS									= PropertyUtil.getSchemaProperty("attribute_ColorPositions");
	public static final String ATTRIBUTE_COLOR_STANDARD_PROVIDER							= PropertyUtil.getSchemaProperty("attribute_ColorStandardProvider");
	public static final String ATTRIBUTE_COLOR_STANDARD_PROVIDER_REFERENCE					= PropertyUtil.getSchemaProperty("attribute_ColorStandardProviderReference");
	/**
	 * The plural key attribute_Comments; SELECT_ATTRIBUTE_COMMENTS and SELECT_COMMENTS both wrap
	 * it.
	 */
	public static final String ATTRIBUTE_COMMENTS											= PropertyUtil.getSchemaProperty("attribute_Comments");
	/**
	 * SELECT_ATTRIBUTE_COMMISSION_RATE wraps this value.
	 */
	public static final String ATTRIBUTE_COMMISSION_RATE									= PropertyUtil.getSchemaProperty("attribute_CommissionRate");
	public static final String ATTRIBUTE_CONSTRUCTION										= PropertyUtil.getSchemaProperty("attribute_Construction");
	/**
	 * SELECT_ATTRIBUTE_DESCRIPTION wraps this value.
	 */
	public static final String ATTRIBUTE_DESCRIPTION										= PropertyUtil.getSchemaProperty("attribute_Description");
	public static final String ATTRIBUTE_SLEEVE_LENGTH										= PropertyUtil.getSchemaProperty("attribute_SleeveLength");
	/**
	 * Read by SELECT_COMPONENT_UNIT_PRICE, SELECT_TARGET_COST and SELECT_TARGET_COST_VALUE.
	 */
	public static final String ATTRIBUTE_TARGET_COST										= PropertyUtil.getSchemaProperty("attribute_TargetCost");
		//Product Type
		public static final String TYPE_PRODUCT_DELIVERY							= PropertyUtil.getSchemaProperty("type_ProductDelivery");
		/**
		 * SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK wraps this type.
		 */
		public static final String TYPE_PRODUCT_PACK								= PropertyUtil.getSchemaProperty("type_ProductPack");
		/**
		 * Type key; ATTRIBUTE_INSTRUCTION_CATEGORY is a separate attribute.
		 */
		public static final String TYPE_INSTRUCTION_CATEGORY						= PropertyUtil.getSchemaProperty("type_InstructionCategory");
		public static final String TYPE_SUNGLASSES									= PropertyUtil.getSchemaProperty("type_Sunglasses");
		public static final String TYPE_NECKLACE									= PropertyUtil.getSchemaProperty("type_Necklace");
		public static final String TYPE_LUGGAGE										= PropertyUtil.getSchemaProperty("type_Luggage");
		public static final String TYPE_FABRIC_ATTRIBUTE_GROUP1						= PropertyUtil.getSchemaProperty("type_FabricAttributeGroup1");
			/**
			 * Leather and leathers pass different keys and each has its own kindof select;
			 * TYPE_LEATHER_MATERIAL further down is a third key.
			 */
			public static final String TYPE_LEATHER										= PropertyUtil.getSchemaProperty("type_Leather");
			public static final String TYPE_LEATHERS									= PropertyUtil.getSchemaProperty("type_Leathers");
			public static final String TYPE_FUR											= PropertyUtil.getSchemaProperty("type_Fur");
		/**
		 * SELECT_TYPE_DOT_KINDOF_PRODUCT_SET wraps this type.
		 */
		public static final String TYPE_PRODUCT_SET									= PropertyUtil.getSchemaProperty("type_ProductSet");
		
		/**
		 * Type key; RELATIONSHIP_PRODUCTION_OFFICE is the relationship of the same stem.
		 */
		public static final String TYPE_PRODUCTION_OFFICE							= PropertyUtil.getSchemaProperty("type_ProductionOffice");
		
		/**
		 * SELECT_TYPE_DOT_KINDOF_PRODUCTS wraps this type.
		 */
		public static final String TYPE_PRODUCTS									= PropertyUtil.getSchemaProperty("type_Products");
		public static final String TYPE_PRODUCT_TEMPLATE							= PropertyUtil.getSchemaProperty("type_ProductTemplate");
		public static final String TYPE_PUMPS										= PropertyUtil.getSchemaProperty("type_Pumps");
		/**
		 * SELECT_TYPE_DOT_KINDOF_RAW_MATERIAL wraps this type; policy_RawMaterial, behind
		 * POLICY_DEVELOPED_COMPONENT, is a key in the policy namespace.
		 */
		public static final String TYPE_RAW_MATERIAL								= PropertyUtil.getSchemaProperty("type_RawMaterial");
		public static final String TYPE_RUBBER_BOOTS								= PropertyUtil.getSchemaProperty("type_RubberBoots");
		public static final String TYPE_RUNNING										= PropertyUtil.getSchemaProperty("type_Running");
		public static final String TYPE_SAMPLE_SIZE									= PropertyUtil.getSchemaProperty("type_SampleSize");
		public static final String TYPE_SAMPLE_YARDGAE_REQUEST						= PropertyUtil.getSchemaProperty("type_SampleYardageRequest");
		/**
		 * TYPE_SANDAL passes type_sandal in lower case and TYPE_SANDALS passes type_Sandals; they
		 * are two different keys.
		 */
		public static final String TYPE_SANDAL										= PropertyUtil.getSchemaProperty("type_sandal");
		public static final String TYPE_SANDALS										= PropertyUtil.getSchemaProperty("type_Sandals");
		public static final String TYPE_SEASON										= PropertyUtil.getSchemaProperty("type_Season");
		public static final String TYPE_SEASONAL_PLAN								= PropertyUtil.getSchemaProperty("type_SeasonalPlan");
		public static final String TYPE_SHIRT										= PropertyUtil.getSchemaProperty("type_Shirt");
		public static final String TYPE_SHOE										= PropertyUtil.getSchemaProperty("type_Shoe");
		public static final String TYPE_SHORTS										= PropertyUtil.getSchemaProperty("type_Shorts");
		/**
		 * Type key; ATTRIBUTE_SIZE near the end is a separate attribute.
		 */
		public static final String TYPE_SIZE										= PropertyUtil.getSchemaProperty("type_Size");
		public static final String TYPE_SIZE_MAPPING_CHART							= PropertyUtil.getSchemaProperty("type_SizeMappingChart");
		public static final String TYPE_SIZE_SCALE									= PropertyUtil.getSchemaProperty("type_SizeScale");
		public static final String TYPE_SKETCH										= PropertyUtil.getSchemaProperty("type_Sketch");
		/**
		 * The next line is a relationship placed among the types.
		 */
		public static final String TYPE_ASSOCIATE_SKETCH							= PropertyUtil.getSchemaProperty("type_AssociateSketch");
		public static final String RELATIONSHIP_ASSOCIATE_SKETCH					= PropertyUtil.getSchemaProperty("relationship_AssociateSketch");		
		public static final String TYPE_SKIRT										= PropertyUtil.getSchemaProperty("type_Skirt");
		public static final String TYPE_SLIP										= PropertyUtil.getSchemaProperty("type_Slip");
		public static final String TYPE_SLIPPERS									= PropertyUtil.getSchemaProperty("type_Slippers");
		public static final String TYPE_SOCCER										= PropertyUtil.getSchemaProperty("type_Soccer");
		public static final String TYPE_SOCK										= PropertyUtil.getSchemaProperty("type_Sock");
		public static final String TYPE_SOFTBALL_CLEATS								= PropertyUtil.getSchemaProperty("type_SoftballCleats");
		/**
		 * Type key; ATTRIBUTE_IS_SUPPLIER_PROCESS is a separate flag.
		 */
		public static final String TYPE_SUPPLIER_PROCESS							= PropertyUtil.getSchemaProperty("type_SupplierProcess");
		public static final String TYPE_SWEATER										= PropertyUtil.getSchemaProperty("type_Sweater");
		public static final String TYPE_SWIMMING_TRUNKS								= PropertyUtil.getSchemaProperty("type_SwimmingTrunks");
		public static final String TYPE_SWIM_SUIT									= PropertyUtil.getSchemaProperty("type_Swimsuit");
		public static final String TYPE_SWIM_WEAR									= PropertyUtil.getSchemaProperty("type_Swimwear");
		public static final String TYPE_TARIFF_CODE									= PropertyUtil.getSchemaProperty("type_TariffCode");		
		public static final String TYPE_TECHNICAL_PACKAGE							= PropertyUtil.getSchemaProperty("type_TechnicalPackage");
		public static final String TYPE_TENNIS										= PropertyUtil.getSchemaProperty("type_Tennis");
		public static final String TYPE_TESTING_PROCESS								= PropertyUtil.getSchemaProperty("type_TestingProcess");
		
		/**
		 * TYPE_TOP passes type_Tops; TYPE_TOPS on the next line passes type_Uppers, the same key
		 * as TYPE_UPPERS.
		 */
		public static final String TYPE_TOP											= PropertyUtil.getSchemaProperty("type_Tops");
		public static final String TYPE_TOPS										= PropertyUtil.getSchemaProperty("type_Uppers");
		public static final String TYPE_TRIM										= PropertyUtil.getSchemaProperty("type_Trim");
		//Trim yardage
		public static final String TYPE_TRIM_YARDAGE_REQUESTED						= PropertyUtil.getSchemaProperty("type_TrimYardageRequested");
		public static final String TYPE_TRIM_COMPONENT								= PropertyUtil.getSchemaProperty("type_TrimComponent");
		public static final String TYPE_TRIM_SIZE									= PropertyUtil.getSchemaProperty("type_TrimSize");
		public static final String TYPE_UNIT_CONVERSION								= PropertyUtil.getSchemaProperty("type_UnitConversion");
		public static final String TYPE_UNDER_SHIRT									= PropertyUtil.getSchemaProperty("type_Undershirt");
		/**
		 * Type key; the literal KEY_UPPER is a separate label.
		 */
		public static final String TYPE_UPPER_COMPONENT								= PropertyUtil.getSchemaProperty("type_UpperComponent");
		/**
		 * Same key as TYPE_TOPS.
		 */
		public static final String TYPE_UPPERS										= PropertyUtil.getSchemaProperty("type_Uppers");
		public static final String TYPE_WASH										= PropertyUtil.getSchemaProperty("type_Wash");
		public static final String TYPE_WASHING_INSTRUCTION 						= PropertyUtil.getSchemaProperty("type_WashingInstruction");

		public static final String TYPE_WORK_BOOTS									= PropertyUtil.getSchemaProperty("type_WorkBoots");
		public static final String TYPE_WING_TIP									= PropertyUtil.getSchemaProperty("type_WingTip");
		/**
		 * Size dimension and size dimension range pass separate type keys.
		 */
		public static final String TYPE_SIZE_DIMENSION								= PropertyUtil.getSchemaProperty("type_SizeDimension");
		public static final String TYPE_SIZE_DIMENSION_RANGE					    = PropertyUtil.getSchemaProperty("type_SizeDimensionRange");
		/**
		 * Type key; the policy and relationship for the dimension holder pass their own keys.
		 */
		public static final String TYPE_DIMENSION_HOLDER					    	= PropertyUtil.getSchemaProperty("type_DimensionHolder");
		/**
		 * Same key as TYPE_BOM_VARIANT further down, type_BOMVariant.
		 */
		public static final String TYPE_BOM_VARIAINT	    						= PropertyUtil.getSchemaProperty("type_BOMVariant");
		/**
		 * Type key; ATTRIBUTE_SEQUENCE_ORDER and ATTR_SEQ_ORDER are attributes.
		 */
		public static final String TYPE_SEQUENCE_ORDER								= PropertyUtil.getSchemaProperty("type_SequenceOrder");
		/**
		 * Type key; POLICY_DIMENSION_ELEMENT near the end is the policy of the same stem.
		 */
		public static final String TYPE_DIMENSION_ELEMENT								    = PropertyUtil.getSchemaProperty("type_DimensionElement");
		
		public static final String TYPE_BUTTON											 =  PropertyUtil.getSchemaProperty("type_Button");
		public static final String TYPE_ZIPPER											 =  PropertyUtil.getSchemaProperty("type_Zipper");
        
		public static final String TYPE_MATERIAL_REQUEST							 = PropertyUtil.getSchemaProperty("type_MaterialRequest");
		public static final String TYPE_ACCESS_REQUEST								 = PropertyUtil.getSchemaProperty("type_AccessRequest");
		
		public static final String TYPE_MCO                                          = PropertyUtil.getSchemaProperty("type_MCO");		
		
		public static final String TYPE_MEMBER_LIST								     = PropertyUtil.getSchemaProperty("type_MemberList");
		public static final String TYPE_QUALIFICATION								 = PropertyUtil.getSchemaProperty("type_Qualification");
		public static final String TYPE_RETENTION_HOLD							     = PropertyUtil.getSchemaProperty("type_RetentionHold");
		public static final String TYPE_RETENTION_RECORD							 = PropertyUtil.getSchemaProperty("type_RetentionRecord");
		public static final String TYPE_SPECIFICATION								 = PropertyUtil.getSchemaProperty("type_Specification");
		public static final String TYPE_CHANGE									 	 = PropertyUtil.getSchemaProperty("type_Change");
		
		public static final String TYPE_TRIM_FINISH								     = PropertyUtil.getSchemaProperty("type_TrimFinish");

		public static final String TYPE_DIMENSION_OPTION					    	 = PropertyUtil.getSchemaProperty("type_DimensionOption");

		/**
		 * Type key; POLICY_COLOR_ASSIGNMENT is the policy of the same stem.
		 */
		public static final String TYPE_COLOR_ASSIGNMENT							     = PropertyUtil.getSchemaProperty("type_ColorAssignment");
        public static final String TYPE_SEASON_GROUP								 = PropertyUtil.getSchemaProperty("type_SeasonGroup");
        public static final String TYPE_BRACELET									 = PropertyUtil.getSchemaProperty("type_Bracelet");
        public static final String TYPE_EARRING									 	 = PropertyUtil.getSchemaProperty("type_Earring");
        public static final String TYPE_PIN_BROOCH								 	 = PropertyUtil.getSchemaProperty("type_PinBrooch");
			  
        /**
         * SELECT_PLANNED_PERCENT_NEWNESS wraps this value.
         */
        public static final String ATTRIBUTE_PLANNED_PERCENT_NEWNESS			     = PropertyUtil.getSchemaProperty("attribute_PlannedPercentNewness");
   
	
	// Select expressions.

	public static final String SELECT_MIGRATION_FLAG				       = "attribute[" + ATTRIBUTE_MIGRATION_FLAG + "]";
	/**
	 * The selects from here follow "attribute[" + name + "]"; if ATTRIBUTE_MIGRATE_SEASONAL_PLAN
	 * held Migrate Seasonal Plan, this would read attribute[Migrate Seasonal Plan]. Java string
	 * concatenation turns a null name into the text attribute[null] rather than throwing.
	 */
	public static final String SELECT_MIGRATE_SEASONAL_PLAN                        ="attribute[" +ATTRIBUTE_MIGRATE_SEASONAL_PLAN+"]";
	public static final String SELECT_PLANNED_PERCENT_NEWNESS			           = "attribute[" + ATTRIBUTE_PLANNED_PERCENT_NEWNESS + "]";
    /**
     * Wraps ATTRIBUTE_GROUP_TYPE from the date-attribute group near the top.
     */
    public static final String SELECT_GROUP_TYPE						       	   = "attribute[" + ATTRIBUTE_GROUP_TYPE + "]";
    
	public static final String SELECT_ARTICLE_NUMBER						       = "attribute[" + ATTRIBUTE_ARTICLE_NUMBER + "]";
	public static final String SELECT_ACTUAL_MEASUREMENT						   = "attribute[" + ATTRIBUTE_ACTUAL_MEASUREMENT + "]";
	public static final String SELECT_ACTUAL_REVENUE						       = "attribute[" + ATTRIBUTE_ACTUAL_REVENUE + "]";
    /**
     * Same text as SELECT_COMMENTS further down, as both wrap ATTRIBUTE_COMMENTS.
     */
    public static final String SELECT_ATTRIBUTE_COMMENTS 					       = "attribute[" + ATTRIBUTE_COMMENTS + "]";
    public static final String SELECT_ATTRIBUTE_COMMISSION_RATE 				   = "attribute[" + ATTRIBUTE_COMMISSION_RATE + "]";
    public static final String SELECT_ATTRIBUTE_DESCRIPTION 					   = "attribute[" + ATTRIBUTE_DESCRIPTION + "]";
	public static final String SELECT_APPROVED_BY							       = "attribute[" + ATTRIBUTE_APPROVED_BY + "]";
	  /**
	   * Reads ATTRIBUTE_APPLICABLE_For by its mixed-case name.
	   */
	  public static final String SELECT_APPLICABLE_FOR							= "attribute[" + ATTRIBUTE_APPLICABLE_For + "]";
	public static final String SELECT_APPROVED_DATE							       = "attribute[" + ATTRIBUTE_APPROVED_DATE + "]";
	public static final String SELECT_BASE_SIZE						               = "attribute[" + ATTRIBUTE_BASE_SIZE + "]";
	public static final String SELECT_BASE_SIZE_MEASUREMENT			               = "attribute[" + ATTRIBUTE_BASE_SIZE_MEASUREMENT + "]";
	public static final String SELECT_BLUE_COLOR_VALUE								= "attribute[" + ATTRIBUTE_BLUE_COLOR_VALUE + "]";
	public static final String SELECT_BRAND				               				= "attribute[" + ATTRIBUTE_BRAND + "]";
	/**
	 * Same text as SELECT_LEAD_TIME_BULK, because both attributes pass the same key.
	 */
	public static final String SELECT_BULK_LEAD_TIME				   			   = "attribute[" + ATTRIBUTE_BULK_LEAD_TIME + "]";
    public static final String SELECT_BULK_MATERIAL_COMMIT_REQUIRED 		       = "attribute[" + ATTRIBUTE_BULK_MATERIAL_COMMIT_REQUIRED + "]";
    public static final String SELECT_BULK_MINIMUMS	           			           = "attribute[" + ATTRIBUTE_BULK_MINIMUMS + "]";
    public static final String SELECT_BULK_MINIMUMS_BY_COLOR	 			       = "attribute[" + ATTRIBUTE_BULK_MINIMUMS_BY_COLOR + "]";
    public static final String SELECT_BULK_MINIMUMS_BY_SIZE	 				       = "attribute[" + ATTRIBUTE_BULK_MINIMUMS_BY_SIZE + "]";
    public static final String SELECT_BULK_MONTHLY_CAPACITY	 			           = "attribute[" + ATTRIBUTE_BULK_MONTHLY_CAPACITY + "]";
    
    public static final String SELECT_CARE_APPROVAL				                   = "attribute[" + ATTRIBUTE_CARE_APPROVAL + "]";
    public static final String SELECT_CARE_STATUS				                   = "attribute[" + ATTRIBUTE_CARE_STATUS + "]";
    
    public static final String SELECT_CI_APPROVED_DATE						       ="attribute[" + ATTRIBUTE_CI_APPROVED_DATE + "]";
    /**
     * Wraps ATTRIBUTE_COLOR_ID.
     */
    public static final String SELECT_ATTRIBUTE_COLOR_ID			               = "attribute[" + ATTRIBUTE_COLOR_ID + "]";
   
    public static final String SELECT_CONSTRUCTION				                   = "attribute[" + ATTRIBUTE_CONSTRUCTION + "]";
    public static final String SELECT_SLEEVE_LENGTH                                = "attribute[" + ATTRIBUTE_SLEEVE_LENGTH + "]";
    
    public static final String SELECT_COLOR_NUMBER                                 = "attribute[" + ATTRIBUTE_COLOR_NUMBER + "]";
    
    public static final String SELECT_COLOR_POSITIONS							   = "attribute[" + ATTRIBUTE_COLOR_POSITIONS + "]";
    public static final String SELECT_COLOR_STANDARD_PROVIDER 	                   = "attribute[" + ATTRIBUTE_COLOR_STANDARD_PROVIDER + "]";
    public static final String SELECT_COLOR_STANDARD_PROVIDER_REFERENCE            = "attribute[" + ATTRIBUTE_COLOR_STANDARD_PROVIDER_REFERENCE + "]";
    
    // Target cost of the material reached through the Selected Material relationship
    public static final String SELECT_COMPONENT_UNIT_PRICE                     	   ="from[" + RELATIONSHIP_SELECTED_MATERIAL + "].businessobject.attribute[" + ATTRIBUTE_TARGET_COST + "].value";
  
    public static final String SELECT_COUNTRY                                      = "attribute[" + ATTRIBUTE_COUNTRY + "]";
    public static final String SELECT_COUNTRY_OF_DESTINATION                       = "attribute[" + ATTRIBUTE_COUNTRY_OF_DESTINATION + "]";
    public static final String SELECT_COUNTRY_OF_ORIGIN                            = "attribute[" + ATTRIBUTE_COUNTRY_OF_ORIGIN + "]";
    public static final String SELECT_COST_FORMULA                                 = "attribute[" + ATTRIBUTE_COST_FORMULA + "]";
    /**
     * Wraps DomainObject.ATTRIBUTE_CURRENCY, not the local ATTRIBUTE_CURRENCY.
     */
    public static final String SELECT_CURRENCY                                     = "attribute[" + DomainObject.ATTRIBUTE_CURRENCY + "]";
    /**
     * Singular comment; the next line wraps the plural attribute.
     */
    public static final String SELECT_COMMENT                                      = "attribute[" + ATTRIBUTE_COMMENT + "]";
    /**
     * Same text as SELECT_ATTRIBUTE_COMMENTS.
     */
    public static final String SELECT_COMMENTS                                     = "attribute[" + ATTRIBUTE_COMMENTS + "]";
    public static final String SELECT_CURRENT_SIZES                                = "attribute[" + ATTRIBUTE_CURRENT_SIZES + "]";	
    public static final String SELECT_CUSTOMER_CHOICE_NUMBER                       = "attribute[" + ATTRIBUTE_CUSTOMER_CHOICE_NUMBER + "]";
    public static final String SELECT_CUSTOMER_CHOICE_ORIGIN                       = "attribute[" + ATTRIBUTE_CUSTOMER_CHOICE_ORIGIN + "]";

    /**
     * Each attribute from here through ATTRIBUTE_INSTRUCTION_CATEGORY feeds a select in the group
     * that follows.
     */
    public static final String ATTRIBUTE_COST_PER_MINUTE        = PropertyUtil.getSchemaProperty("attribute_CostPerMinute");
    public static final String ATTRIBUTE_CUSTOMER_CHOICE_VIOLATION = PropertyUtil.getSchemaProperty("attribute_CustomerChoiceViolation");
    public static final String ATTRIBUTE_CUT_AND_MAKE_COST      = PropertyUtil.getSchemaProperty("attribute_CutandMakeCost");
    public static final String ATTRIBUTE_DECIMAL_FORMAT         = PropertyUtil.getSchemaProperty("attribute_DecimalFormat");
    public static final String ATTRIBUTE_DEFAULT_SELECTION      = PropertyUtil.getSchemaProperty("attribute_DefaultSelection");
    /**
     * ATTR_DIVISION near the end passes the same key through SYMBOLIC_ATTR_DIVISION.
     */
    public static final String ATTRIBUTE_DIVISION 		        = PropertyUtil.getSchemaProperty("attribute_Division");
    public static final String ATTRIBUTE_END_USE                = PropertyUtil.getSchemaProperty("attribute_EndUse");
    public static final String ATTRIBUTE_ESERVICE_SEQUENCE_NUMBER 
                                                                = PropertyUtil.getSchemaProperty("attribute_eServiceSequenceNumber");
    public static final String ATTRIBUTE_ESTIMATED_LANDED_COST  = PropertyUtil.getSchemaProperty("attribute_EstimatedLandedCost");
    public static final String ATTRIBUTE_FABRIC_FIBER_CONTENT   = PropertyUtil.getSchemaProperty("attribute_FabricFiberContent");
    public static final String ATTRIBUTE_FACTORY_OVERHEAD 	   = PropertyUtil.getSchemaProperty("attribute_FactoryOverhead");
    /**
     * The key is attribute_SellingPriceFactory.
     */
    public static final String ATTRIBUTE_FACTORY_PRICE          = PropertyUtil.getSchemaProperty("attribute_SellingPriceFactory");
    public static final String ATTRIBUTE_FIRST_COST             = PropertyUtil.getSchemaProperty("attribute_FirstCost");
    public static final String ATTRIBUTE_SUBPRODUCT_TOTAL_FIRST_COST = PropertyUtil.getSchemaProperty("attribute_SubProductTotalFirstCost");
    public static final String ATTRIBUTE_FIRST_NAME             = PropertyUtil.getSchemaProperty("attribute_FirstName");
    public static final String ATTRIBUTE_FIT_SESSION_DATE       = PropertyUtil.getSchemaProperty("attribute_FitSessionDate");
    /**
     * Feeds SELECT_FORECAST_LEVEL and the planned-product and product-choices forecast-level
     * paths; the SELECT_FORECAST_LEVEL_ labels further down are plain literals.
     */
    public static final String ATTRIBUTE_FORECAST_LEVEL         = PropertyUtil.getSchemaProperty("attribute_ForecastLevel");
    /**
     * The select for this field is spelled SELECT_FORECASTED_QUANTITY.
     */
    public static final String ATTRIBUTE_FORECASTED_QNTY        = PropertyUtil.getSchemaProperty("attribute_ForecastedQuantity");
    public static final String ATTRIBUTE_FREELY_DYABLE          = PropertyUtil.getSchemaProperty("attribute_FreelyDyable");
    /**
     * Attribute key; TYPE_FREIGHT_CODE is a separate type.
     */
    public static final String ATTRIBUTE_FREIGHT_CODE 	   	   = PropertyUtil.getSchemaProperty("attribute_FreightCode");
    public static final String ATTRIBUTE_FREIGHT_COST_INTERNATIONAL    
        = PropertyUtil.getSchemaProperty("attribute_FreightCostInternational");
    public static final String ATTRIBUTE_FREIGHT_COST_LOCAL     = PropertyUtil.getSchemaProperty("attribute_FreightCostLocal");
    /**
     * ATTRIBUTE_GENDER_CLASS_LEVEL further down is a separate attribute.
     */
    public static final String ATTRIBUTE_GENDER_CLASS           = PropertyUtil.getSchemaProperty("attribute_GenderClass");
    public static final String ATTRIBUTE_GENERATED_PLACEHOLDER  = PropertyUtil.getSchemaProperty("attribute_GeneratedPlaceHolder");         
    public static final String ATTRIBUTE_GRADING                = PropertyUtil.getSchemaProperty("attribute_Grading");
    public static final String ATTRIBUTE_GRAPHIC_CATEGORY       = PropertyUtil.getSchemaProperty("attribute_GraphicCategory");
    public static final String ATTRIBUTE_GREEN_COLOR_VALUE      = PropertyUtil.getSchemaProperty("attribute_GreenColorValue");
    public static final String ATTRIBUTE_GROSS_MARGIN 		   = PropertyUtil.getSchemaProperty("attribute_GrossMargin");
    public static final String ATTRIBUTE_HIDE_CUSTOMER_CHOICE   = PropertyUtil.getSchemaProperty("attribute_HideCustomerChoice");
    public static final String ATTRIBUTE_HIDE_GRADING           = PropertyUtil.getSchemaProperty("attribute_HideGrading");
    /**
     * The key contains a hyphen, attribute_InitialMark-up, while the factory variant uses
     * attribute_InitialMarkUpFactory without one; copy keys exactly when adding related fields.
     */
    public static final String ATTRIBUTE_INITIAL_MARKUP         = PropertyUtil.getSchemaProperty("attribute_InitialMark-up");
    public static final String ATTRIBUTE_INITIAL_MARKUP_FACTORY 
                                                                = PropertyUtil.getSchemaProperty("attribute_InitialMarkUpFactory");
    public static final String ATTRIBUTE_INSTRUCTION_CATEGORY   = PropertyUtil.getSchemaProperty("attribute_InstructionCategory");

    public static final String SELECT_CUSTOMER_CHOICE_VIOLATION = "attribute[" + ATTRIBUTE_CUSTOMER_CHOICE_VIOLATION + "]";
    public static final String SELECT_COST_PER_MINUTE           = "attribute[" + ATTRIBUTE_COST_PER_MINUTE + "]";
    public static final String SELECT_CUT_AND_MAKE_COST         = "attribute[" + ATTRIBUTE_CUT_AND_MAKE_COST + "]";
    public static final String SELECT_DECIMAL_FORMAT            = "attribute[" + ATTRIBUTE_DECIMAL_FORMAT + "]";
    public static final String SELECT_DEFAULT_SELECTION         = "attribute[" + ATTRIBUTE_DEFAULT_SELECTION + "]";
    public static final String SELECT_DIVISION 		            = "attribute[" + ATTRIBUTE_DIVISION + "]";
    public static final String SELECT_END_USE                   = "attribute[" + ATTRIBUTE_END_USE + "]";
    public static final String SELECT_ESERVICE_SEQUENCE_NUMBER  = "attribute[" + ATTRIBUTE_ESERVICE_SEQUENCE_NUMBER + "]";
    public static final String SELECT_ESTIMATED_LANDED_COST     = "attribute[" + ATTRIBUTE_ESTIMATED_LANDED_COST + "]";
    public static final String SELECT_FABRIC_FIBER_CONTENT      = "attribute[" + ATTRIBUTE_FABRIC_FIBER_CONTENT + "]";
    public static final String SELECT_FACTORY_OVERHEAD          = "attribute[" + ATTRIBUTE_FACTORY_OVERHEAD + "]";
    public static final String SELECT_FACTORY_PRICE             = "attribute[" + ATTRIBUTE_FACTORY_PRICE + "]";
    public static final String SELECT_FIRST_COST                = "attribute[" + ATTRIBUTE_FIRST_COST + "]";
    /**
     * Wraps ATTRIBUTE_SUBPRODUCT_TOTAL_FIRST_COST.
     */
    public static final String SELECT_SUBPRODUCT_TOTAL_FIRST_COST = "attribute[" + ATTRIBUTE_SUBPRODUCT_TOTAL_FIRST_COST + "]";
    public static final String SELECT_FIRST_NAME                = "attribute[" + ATTRIBUTE_FIRST_NAME + "]";
    public static final String SELECT_FIT_SESSION_DATE          = "attribute[" + ATTRIBUTE_FIT_SESSION_DATE + "]";
    public static final String SELECT_FORECAST_LEVEL            = "attribute[" + ATTRIBUTE_FORECAST_LEVEL + "]";
    /**
     * Named QUANTITY but reads ATTRIBUTE_FORECASTED_QNTY.
     */
    public static final String SELECT_FORECASTED_QUANTITY       = "attribute[" + ATTRIBUTE_FORECASTED_QNTY + "]";
    public static final String SELECT_FREELY_DYABLE             = "attribute[" + ATTRIBUTE_FREELY_DYABLE + "]";
    public static final String SELECT_FREIGHT_CODE 		     = "attribute[" + ATTRIBUTE_FREIGHT_CODE + "]";
    public static final String SELECT_FREIGHT_COST_INTERNATIONAL 
                                                                = "attribute[" + ATTRIBUTE_FREIGHT_COST_INTERNATIONAL + "]";
    public static final String SELECT_FREIGHT_COST_LOCAL        = "attribute[" + ATTRIBUTE_FREIGHT_COST_LOCAL + "]";
    public static final String SELECT_GENDER_CLASS              = "attribute[" + ATTRIBUTE_GENDER_CLASS + "]";
    public static final String SELECT_GENERATED_PLACEHOLDER     = "attribute[" + ATTRIBUTE_GENERATED_PLACEHOLDER + "]";         
    /**
     * The path goes through format[...] and then .file.name, not through an attribute.
     */
    public static final String SELECT_GENERIC_FILE_NAMES        = "format[" + FORMAT_GENERIC + "].file.name";
    public static final String SELECT_GRADING                   = "attribute[" + ATTRIBUTE_GRADING + "]";
    public static final String SELECT_GRAPHIC_CATEGORY          = "attribute[" + ATTRIBUTE_GRAPHIC_CATEGORY + "]";
    public static final String SELECT_GREEN_COLOR_VALUE         = "attribute[" + ATTRIBUTE_GREEN_COLOR_VALUE + "]";
    public static final String SELECT_GROSS_MARGIN 	         = "attribute[" + ATTRIBUTE_GROSS_MARGIN + "]";
    public static final String SELECT_HIDE_GRADING              = "attribute[" + ATTRIBUTE_HIDE_GRADING + "]";
    public static final String SELECT_HIDE_CUSTOMER_CHOICE      = "attribute[" + ATTRIBUTE_HIDE_CUSTOMER_CHOICE + "]";
    public static final String SELECT_INITIAL_MARKUP            = "attribute[" + ATTRIBUTE_INITIAL_MARKUP + "]";
    public static final String SELECT_INITIAL_MARKUP_FACTORY    = "attribute[" + ATTRIBUTE_INITIAL_MARKUP_FACTORY + "]";
    public static final String SELECT_INSTRUCTION_CATEGORY      = "attribute[" + ATTRIBUTE_INSTRUCTION_CATEGORY + "]";
    /**
     * The qualified ApparelDomainConstants. prefix used from here on reads the same field as the
     * simple name; the fields it names are all declared above.
     */
    public static final String SELECT_INSTRUCTION_SUBCATEGORY 
                                                                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_INSTRUCTION_SUBCATEGORY + "]";
    public static final String SELECT_IS_DYE_TO_MATCH           = "attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_DYE_TO_MATCH + "]";
    public static final String SELECT_IS_FACILITY_PROCESS       = "attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_FACILITY_PROCESS + "]";
    public static final String SELECT_IS_FISH_AND_WILD          = "attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_FISH_AND_WILD + "]";
    public static final String SELECT_IS_LAST_LEVEL             = "attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_LAST_LEVEL + "]";
    public static final String SELECT_IS_MULTICOLOR             = "attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_MULTICOLOR + "]";
    public static final String SELECT_IS_PRIMARY_MATERIAL       = "attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL + "]";
    public static final String SELECT_SAMPLE_SIZE 			   = "attribute[" + ApparelDomainConstants.ATTRIBUTE_SAMPLE_SIZE + "]";
    public static final String SELECT_SAMPLE_SIZE_MEASUREMENT 	= "attribute[" + ApparelDomainConstants.ATTRIBUTE_SAMPLE_SIZE_MEASUREMENT + "]";
    /**
     * Starts with to[...] and reads .from.id, the id on the from end;
     * SELECT_PRODUCT_PRIMARY_IMAGE_HOLDER_ID builds exactly the same text.
     */
    public static final String SELECT_IMAGE_HOLDER_ID           = "to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.id";
    /**
     * The path has format.file.name with no bracketed format name, unlike
     * SELECT_MXIMAGE_FILE_NAMES, so no one format is picked out.
     */
    public static final String SELECT_IMAGE_HOLDER_FILE_NAMES   = "to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.format.file.name";
    /**
     * Same path as the file names select, ending in file.format instead of file.name.
     */
    public static final String SELECT_IMAGE_HOLDER_FORMAT_NAMES = "to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.format.file.format";
    public static final String SELECT_IS_SUPPLIER_PROCESS       = "attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_SUPPLIER_PROCESS + "]";
    public static final String SELECT_IS_VERSION                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_VERSION + "]";
    public static final String SELECT_IS_VERSION_OBJECT         = "attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_VERSION_OBJECT + "]";
    public static final String SELECT_LABOR_TYPE                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LABOR_TYPE + "]";
    public static final String SELECT_LANDED_FACTOR             = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LANDED_FACTOR + "]";
    public static final String SELECT_LAST_NAME                 = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LAST_NAME + "]";
    public static final String SELECT_LEAD_TIME                 = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LEAD_TIME + "]";
    public static final String SELECT_LEAD_TIME_BULK            = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LEAD_TIME_BULK + "]";
    public static final String SELECT_LEAD_TIME_SAMPLES         = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LEAD_TIME_SAMPLES + "]";
    public static final String SELECT_LEGAL_REVIEW              = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LEGAL_REVIEW + "]";
    public static final String SELECT_LEVEL_1_ATTRIBUTE         = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LEVEL_1_ATTRIBUTE + "]";
    public static final String SELECT_LEVEL_2_ATTRIBUTE         = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LEVEL_2_ATTRIBUTE + "]";
    public static final String SELECT_LEVEL_1_VALUE             = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LEVEL_1_VALUE + "]";
    public static final String SELECT_LEVEL_2_VALUE             = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LEVEL_2_VALUE + "]";
    public static final String SELECT_LOCATION                  = "attribute[" + ApparelDomainConstants.ATTRIBUTE_LOCATION + "]";
    public static final String SELECT_MARKUP_FUNCTION           = "attribute[" + ApparelDomainConstants.ATTRIBUTE_MARKUP_FUNCTION + "]";
    public static final String SELECT_MATERIAL                  = "attribute[" + ApparelDomainConstants.ATTRIBUTE_MATERIAL + "]";
    public static final String SELECT_ATTRIBUTE_MATERIAL_ID     = "attribute[" + ApparelDomainConstants.ATTRIBUTE_MATERIAL_ID + "]";
    public static final String SELECT_MANUFACTURING_RESPONSIBILITY
                                                                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_MANUFACTURING_RESPONSIBILITY + "]";
    public static final String SELECT_MARKETING_NAME            = "attribute[" + ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME + "]";
    public static final String SELECT_MATERIAL_TYPE             = "attribute[" + ApparelDomainConstants.ATTRIBUTE_MATERIAL_TYPE + "]";
    public static final String SELECT_MCA_STATUS                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_MCA_STATUS + "]";
    public static final String SELECT_MEASUREMENT_REVISED       = "attribute[" + ApparelDomainConstants.ATTRIBUTE_MEASUREMENT_REVISED + "]";
    public static final String SELECT_MEASUREMENT_FACTORY       = "attribute[" + ApparelDomainConstants.ATTRIBUTE_MEASUREMENT_FACTORY + "]";
    public static final String SELECT_MEASUREMENT_TYPE          = "attribute[" + ApparelDomainConstants.ATTRIBUTE_MEASUREMENT_TYPE + "]";
    public static final String SELECT_MISCELLANEOUS_COST        = "attribute[" + ApparelDomainConstants.ATTRIBUTE_MISCELLANEOUS_COST + "]";
    /**
     * Each of the five mx image selects wraps one format field in format[...].file.name.
     */
    public static final String SELECT_MXIMAGE_FILE_NAMES        = "format[" + ApparelDomainConstants.FORMAT_MXIMAGE + "].file.name";
    public static final String SELECT_MXLARGE_IMAGE_FILE_NAMES  = "format[" + ApparelDomainConstants.FORMAT_MXLARGE_IMAGE + "].file.name";
    public static final String SELECT_MXMEDIUM_IMAGE_FILE_NAMES = "format[" + ApparelDomainConstants.FORMAT_MXMEDIUM_IMAGE + "].file.name";
    public static final String SELECT_MXSMALL_IMAGE_FILE_NAMES  = "format[" + ApparelDomainConstants.FORMAT_MXSMALL_IMAGE + "].file.name";
    public static final String SELECT_MXTHUMBNAIL_IMAGE_FILE_NAMES = "format[" + ApparelDomainConstants.FORMAT_MXTHUMBNAIL_IMAGE + "].file.name";
    public static final String SELECT_NET_USAGE                 = "attribute[" + ApparelDomainConstants.ATTRIBUTE_NET_USAGE + "]";
    public static final String SELECT_NUMBER_CUSTOMER_CHOICES   = "attribute[" + ApparelDomainConstants.ATTRIBUTE_NUMBER_CUSTOMER_CHOICES + "]";
    /**
     * Wraps DomainObject.RELATIONSHIP_ORGANIZATION_TEMPLATE; REL_ORGANIZATION_TEMPLATE near the
     * end passes relationship_OrganizationHTSTemplate and is not what this select reads.
     */
    public static final String SELECT_ORGANIZATION_TEMPLATE     = "to[" + DomainObject.RELATIONSHIP_ORGANIZATION_TEMPLATE + "].businessobject.id";
    public static final String SELECT_OTHER                     = "attribute[" + ApparelDomainConstants.ATTRIBUTE_OTHER + "]";
    public static final String SELECT_ORIGINATOR                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_ORIGINATOR + "]";
    public static final String SELECT_PACK_COUNT                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PACK_COUNT + "]";
    public static final String SELECT_PAYMENT_METHOD            = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PAYMENT_METHOD + "]";
    public static final String SELECT_PAYMENT_TERM              = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PAYMENT_TERM + "]";
    public static final String SELECT_PLACEMENT 			   = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PLACEMENT + "]";
    /**
     * Hops through .businessobject to the connected object and reads its forecast level attribute
     * there.
     */
    public static final String SELECT_PLANNED_PRODUCT_FORECASTLEVEL = "to[" + ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT + "].businessobject.attribute[" + ATTRIBUTE_FORECAST_LEVEL + "]";
    /**
     * Same hop as the previous line, ending in .id.
     */
    public static final String SELECT_PLANNED_PRODUCT_PLANID    = "to[" + ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT + "].businessobject.id";
    /**
     * Chains two hops with String.concat: with names Product Choices and Planned Product the
     * result is to[Product Choices].businessobject.to[Planned Product].businessobject.id. concat
     * throws NullPointerException on a null argument, and the field it reads must be declared
     * above.
     */
    public static final String SELECT_PRODUCT_CHOICES_PLANID    = "to[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES + "].businessobject.".concat(SELECT_PLANNED_PRODUCT_PLANID);
    public static final String SELECT_PLANNED_STYLE_COUNT       = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PLANNED_STYLE_COUNT + "]";
    public static final String SELECT_POINT_OF_SHIPMENT         = "attribute[" + ApparelDomainConstants.ATTRIBUTE_POINT_OF_SHIPMENT + "]";
    public static final String SELECT_POM_PLACEMENT             = "attribute[" + ApparelDomainConstants.ATTRIBUTE_POM_PLACEMENT + "]";
    public static final String SELECT_POM_REQUIREMENT           = "attribute[" + ApparelDomainConstants.ATTRIBUTE_POM_REQUIREMENT + "]";
    /**
     * Plain literal paths; no lookup runs for these two.
     */
    public static final String SELECT_PREVIOUS_EXISTS           = "previous.exists";
    public static final String SELECT_PREVIOUS_ID               = "previous.id";
    public static final String SELECT_PREVIOUS_COMMENTS         = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PREVIOUS_COMMENTS + "]";
    public static final String SELECT_PRIMARY_IMAGE             = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PRIMARY_IMAGE + "]";
    public static final String SELECT_PRINTING_TECHNIQUE        = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PRINTING_TECHNIQUE + "]";
    public static final String SELECT_PRINT_TYPE                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PRINT_TYPE + "]";
    /**
     * Same two-hop chain as SELECT_PRODUCT_CHOICES_PLANID, ending with the forecast level
     * attribute instead of the id.
     */
    public static final String SELECT_PRODUCT_CHOICES_FORECASTLEVEL = "to[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES + "].businessobject.".concat(SELECT_PLANNED_PRODUCT_FORECASTLEVEL);
    /**
     * Named FORMULA, but returns the name of the object reached through the Product Cost Generated
     * By relationship.
     */
    public static final String SELECT_PRODUCT_FORMULA           = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_COST_GENERATED_BY + "].businessobject.name";

    /**
     * ATTRIBUTE_SC_PRODUCT_TYPE near the end passes the same key.
     */
    public static final String ATTRIBUTE_PRODUCT_TYPE                = PropertyUtil.getSchemaProperty("attribute_ProductType");
    public static final String ATTRIBUTE_PRODUCTION_DYING_LEAD_TIME  = PropertyUtil.getSchemaProperty("attribute_ProductionDyingLeadTime");
    public static final String ATTRIBUTE_PURCHASE_COST               = PropertyUtil.getSchemaProperty("attribute_PurchaseCost");
    public static final String ATTRIBUTE_PURCHASE_COST_UOM           = PropertyUtil.getSchemaProperty("attribute_PurchaseCostUnitofMeasure");
    public static final String ATTRIBUTE_PLANNED_BUILD_DATE          = PropertyUtil.getSchemaProperty("attribute_PlannedBuildDate");
    public static final String ATTRIBUTE_QUALITY_CONTROL             = PropertyUtil.getSchemaProperty("attribute_QualityControl");
    public static final String ATTRIBUTE_QUALITY_DETAILS             = PropertyUtil.getSchemaProperty("attribute_QualityDetails");
    public static final String ATTRIBUTE_QUANTITY_BY_SIZE            = PropertyUtil.getSchemaProperty("attribute_QuantityBySize");
    public static final String ATTRIBUTE_QUOTA_CHARGE                = PropertyUtil.getSchemaProperty("attribute_QuotaCharge");
    public static final String ATTRIBUTE_RATE                        = PropertyUtil.getSchemaProperty("attribute_Rate");
    public static final String ATTRIBUTE_RAW_MATERIAL                = PropertyUtil.getSchemaProperty("attribute_RawMaterial");
    public static final String ATTRIBUTE_RED_COLOR_VALUE             = PropertyUtil.getSchemaProperty("attribute_RedColorValue");
    public static final String ATTRIBUTE_REL_PRODUCT_MEASUREMENTS_ID = PropertyUtil.getSchemaProperty("attribute_RelProductMeasurementsId");
    public static final String ATTRIBUTE_REQUESTED_BY_DATE           = PropertyUtil.getSchemaProperty("attribute_RequestedByDate");
    /**
     * The key is attribute_SellingPriceRetail.
     */
    public static final String ATTRIBUTE_RETAIL_PRICE                = PropertyUtil.getSchemaProperty("attribute_SellingPriceRetail");
    public static final String ATTRIBUTE_SALESMAN_SAMPLE             = PropertyUtil.getSchemaProperty("attribute_SalesmanSample");
    public static final String ATTRIBUTE_SAMPLE_LEAD_TIME            = PropertyUtil.getSchemaProperty("attribute_SampleLeadTime");
    public static final String ATTRIBUTE_SAMPLE_MINIMUMS_BY_COLOR    = PropertyUtil.getSchemaProperty("attribute_SampleMinimumsReqByColor");
    /**
     * Feeds SELECT_SEASON and SELECT_RATE_PERIOD_SEASON; ATTR_SEASON near the end passes the same
     * key.
     */
    public static final String ATTRIBUTE_SEASON                      = PropertyUtil.getSchemaProperty("attribute_Season");
    public static final String ATTRIBUTE_SEASON_CREATED              = PropertyUtil.getSchemaProperty("attribute_SeasonCreated");
    /**
     * ATTR_SEQ_ORDER near the end passes the same key.
     */
    public static final String ATTRIBUTE_SEQUENCE_ORDER              = PropertyUtil.getSchemaProperty("attribute_SequenceOrder");
    public static final String ATTRIBUTE_SHIPPING_TERMS              = PropertyUtil.getSchemaProperty("attribute_ShippingTerms");
    /**
     * The field says SIZE_CATEGORY but the key is attribute_GradeRuleClass.
     */
    public static final String ATTRIBUTE_SIZE_CATEGORY               = PropertyUtil.getSchemaProperty("attribute_GradeRuleClass");
    public static final String ATTRIBUTE_SORT_ORDER                  = PropertyUtil.getSchemaProperty("attribute_SortOrder");
    public static final String ATTRIBUTE_SPECIFIED_TYPE              = PropertyUtil.getSchemaProperty("attribute_SpecifiedType");
    public static final String ATTRIBUTE_STANDARD_ORGANIZATION       = PropertyUtil.getSchemaProperty("attribute_StandardOrganization");
    public static final String ATTRIBUTE_STYLE_NUMBER                = PropertyUtil.getSchemaProperty("attribute_StyleNumber");
    public static final String ATTRIBUTE_SUBMIT_NUMBER               = PropertyUtil.getSchemaProperty("attribute_SubmitNumber");
    /**
     * The key is attribute_SupplierFactoryRelationshipStatus.
     */
    public static final String ATTRIBUTE_SUPPLIER_FACTORY_STATUS     = PropertyUtil.getSchemaProperty("attribute_SupplierFactoryRelationshipStatus");

    /**
     * Same text as SELECT_IMAGE_HOLDER_ID.
     */
    public static final String SELECT_PRODUCT_PRIMARY_IMAGE_HOLDER_ID      = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from.id";
    public static final String SELECT_PRODUCT_TYPE                         = "attribute[" + ATTRIBUTE_PRODUCT_TYPE + "]";
    public static final String SELECT_PRODUCTION_DYING_LEAD_TIME           = "attribute[" + ATTRIBUTE_PRODUCTION_DYING_LEAD_TIME + "]";
    /**
     * Both project company selects walk DomainObject.RELATIONSHIP_COMPANY_PROJECT; the local
     * RELATIONSHIP_COMPANY_PROJECT is not read.
     */
    public static final String SELECT_PROJECT_COMPANY_ID                   = "to[" + DomainObject.RELATIONSHIP_COMPANY_PROJECT + "].businessobject.id";
    public static final String SELECT_PROJECT_COMPANY_NAME                 = "to[" + DomainObject.RELATIONSHIP_COMPANY_PROJECT + "].businessobject.name";
    public static final String SELECT_PROJECT_DIVISION_ID                  = "to[" + DomainObject.RELATIONSHIP_BUSINESS_UNIT_PROJECT + "].businessobject.id";
    public static final String SELECT_PURCHASE_COST                        = "attribute[" + ATTRIBUTE_PURCHASE_COST + "]";
    public static final String SELECT_PURCHASE_COST_UOM                    = "attribute[" + ATTRIBUTE_PURCHASE_COST_UOM + "]";
    public static final String SELECT_PLANNED_BUILD_DATE                   = "attribute[" + ATTRIBUTE_PLANNED_BUILD_DATE + "]";
    /**
     * Wraps DomainObject.ATTRIBUTE_QUANTITY, not the local ATTRIBUTE_QUANTITY.
     */
    public static final String SELECT_QUANTITY                             = "attribute[" + DomainObject.ATTRIBUTE_QUANTITY + "]";
    public static final String SELECT_QUANTITY_BY_SIZE                     = "attribute[" + ATTRIBUTE_QUANTITY_BY_SIZE + "]";
    public static final String SELECT_QUALITY_CONTROL                      = "attribute[" + ATTRIBUTE_QUALITY_CONTROL + "]";
    public static final String SELECT_QUALITY_DETAILS                      = "attribute[" + ATTRIBUTE_QUALITY_DETAILS + "]";
    public static final String SELECT_QUOTA_CHARGE                         = "attribute[" + ATTRIBUTE_QUOTA_CHARGE + "]";
    /**
     * The attribute follows the from[...] step directly, with no .to or .businessobject hop,
     * unlike SELECT_PLANNED_PRODUCT_FORECASTLEVEL, which reaches the object first.
     */
    public static final String SELECT_RATE_PERIOD_SEASON                   = "from[" + DomainObject.RELATIONSHIP_RATE_PERIOD + "].attribute[" + ATTRIBUTE_SEASON + "]";
    /**
     * Walks DomainObject's manufacturing responsibility relationship to the from end's name.
     */
    public static final String SELECT_RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_FROM_NAME = "to[" + DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.name";
    public static final String SELECT_RELATIONSHIP_COMPONENTS_LIST_ID      = "relationship[" + RELATIONSHIP_COMPONENT_LIST + "].id";
    /**
     * Names the relationship with no suffix after the bracket.
     */
    public static final String SELECT_RELATIONSHIP_PRODUCT_VERSION         = "relationship[" + RELATIONSHIP_PRODUCT_VERSION + "]";
    public static final String SELECT_RELATIONSHIP_FAO_ALTERNATE_ID        = "relationship[" + RELATIONSHIP_FAO_ALTERNATE + "].id";
    public static final String SELECT_RELATIONSHIP_SELECTED_MATERIAL_ID    = "relationship[" + RELATIONSHIP_SELECTED_MATERIAL + "].id";
    public static final String SELECT_REL_PRODUCT_MEASUREMENTS_ID          = "attribute[" + ATTRIBUTE_REL_PRODUCT_MEASUREMENTS_ID + "]";
    public static final String SELECT_RETAIL_PRICE                         = "attribute[" + ATTRIBUTE_RETAIL_PRICE + "]";
    public static final String SELECT_RATE                                 = "attribute[" + ATTRIBUTE_RATE + "]";
    public static final String SELECT_RAW_MATERIAL                         = "attribute[" + ATTRIBUTE_RAW_MATERIAL + "]";
    public static final String SELECT_RED_COLOR_VALUE                      = "attribute[" + ATTRIBUTE_RED_COLOR_VALUE + "]";
    public static final String SELECT_REQUESTED_BY_DATE                    = "attribute[" + ATTRIBUTE_REQUESTED_BY_DATE + "]";
    public static final String SELECT_SALESMAN_SAMPLE                      = "attribute[" + ATTRIBUTE_SALESMAN_SAMPLE + "]";
    public static final String SELECT_SAMPLE_LEAD_TIME                     = "attribute[" + ATTRIBUTE_SAMPLE_LEAD_TIME + "]";
    public static final String SELECT_SAMPLE_MINIMUMS_BY_COLOR             = "attribute[" + ATTRIBUTE_SAMPLE_MINIMUMS_BY_COLOR + "]";
    public static final String SELECT_SEASON                               = "attribute[" + ATTRIBUTE_SEASON + "]";
    public static final String SELECT_SEASON_CREATED                       = "attribute[" + ATTRIBUTE_SEASON_CREATED + "]";
    public static final String SELECT_SEQUENCE_ORDER                       = "attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";
    public static final String SELECT_SHIPPING_TERMS                       = "attribute[" + ATTRIBUTE_SHIPPING_TERMS + "]";
    public static final String SELECT_SIZE_CATEGORY                        = "attribute[" + ATTRIBUTE_SIZE_CATEGORY + "]";
    public static final String SELECT_SORT_ORDER                           = "attribute[" + ATTRIBUTE_SORT_ORDER + "]";
    public static final String SELECT_SPECIFIED_TYPE                       = "attribute[" + ATTRIBUTE_SPECIFIED_TYPE + "]";
    public static final String SELECT_STANDARD_ORGANIZATION                = "attribute[" + ATTRIBUTE_STANDARD_ORGANIZATION + "]";
    /**
     * Wraps DomainObject.ATTRIBUTE_START_EFFECTIVITY.
     */
    public static final String SELECT_START_EFFECTIVITY                    = "attribute[" + DomainObject.ATTRIBUTE_START_EFFECTIVITY + "]";
    public static final String SELECT_STYLE_NUMBER                         = "attribute[" + ATTRIBUTE_STYLE_NUMBER + "]";
    public static final String SELECT_SUBMIT_NUMBER                        = "attribute[" + ATTRIBUTE_SUBMIT_NUMBER + "]";
    public static final String SELECT_SUPPLIER_FACTORY_STATUS              = "attribute[" + ATTRIBUTE_SUPPLIER_FACTORY_STATUS + "]";
    public static final String SELECT_TARIFF_CODE                          = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARIFF_CODE + "]";
    public static final String SELECT_TARGET_COST                          = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_COST + "]";
    /**
     * Same attribute as SELECT_TARGET_COST, with .value added after the bracket.
     */
    public static final String SELECT_TARGET_COST_VALUE                    = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_COST + "].value";
    public static final String SELECT_TARGET_MARGIN                        = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_MARGIN + "]";
    public static final String SELECT_TARGET_MARKUP                        = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_MARKUP + "]";
    public static final String SELECT_TARGET_REVENUE                       = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_REVENUE + "]";
    public static final String SELECT_TARGET_FOB                           = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_FOB + "]";
    public static final String SELECT_TECHNIQUE                            = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TECHNIQUE + "]";
    public static final String SELECT_THEME                                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_THEME + "]";

/*
 * Public static final constants that build schema names, select expressions,
 * policy state names, parameter keys and display values for the apparel domain.
 */

    static public final String ATTRIBUTE_TITLE                   = PropertyUtil.getSchemaProperty( "attribute_Title" );
    /**
     * Same text as SELECT_ATTRIBUTE_TITLE in the task group.
     */
    public static final String SELECT_TITLE                                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TITLE + "]";
    public static final String SELECT_TOLERANCE_LOWER                      = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOLERANCE_LOWER + "]";
    public static final String SELECT_TOLERANCE_UPPER                      = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOLERANCE_UPPER + "]";
    /**
     * Walks RELATIONSHIP_COMPANY_PRODUCT to the connected object's id.
     */
    public static final String SELECT_TO_RELATIONSHIP_COMPANY_PRODUCT      = "to[" + ApparelDomainConstants.RELATIONSHIP_COMPANY_PRODUCT + "].businessobject.id";
    public static final String SELECT_TO_RELATIONSHIP_RESPONSIBLE_DEPARTMENT= "to[" + ApparelDomainConstants.RELATIONSHIP_RESPONSIBLE_DEPARTMENT + "].businessobject.id";
    public static final String SELECT_TOTAL_CHILDREN_COST                  = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_CHILDREN_COST + "]";
    public static final String SELECT_TOTAL_COST                           = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_COST + "]";

    public static final String SELECT_TOTAL_FABRIC_COST                    = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_FABRIC_COST + "]";
    public static final String SELECT_TOTAL_LABEL_COST                     = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_LABEL_COST + "]";
    /**
     * An attribute placed among the selects; SELECT_TOTAL_BOM_COST comes much later, after the
     * material types.
     */
    public static final String ATTRIBUTE_TOTAL_BOM_COST                    = PropertyUtil.getSchemaProperty("attribute_TotalBOMCost");
    public static final String SELECT_TOTAL_MINUTES                        = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_MINUTES + "]";

    public static final String SELECT_TOTAL_PACKAGING_COST                 = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_PACKAGING_COST + "]";
    public static final String SELECT_TOTAL_TRIM_COST                      = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_TRIM_COST + "]";
    public static final String SELECT_TOTAL_WASH_COST                      = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_WASH_COST + "]";
    public static final String SELECT_TRIM_FINISH                          = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_FINISH + "]";
    public static final String SELECT_TRIM_SIZE                            = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]";
    public static final String SELECT_TRIM_SIZE_STATUS                     = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE_STATUS + "]";
    public static final String SELECT_TRIM_SIZE_UNIT_OF_MEASURE            = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE_UNIT_OF_MEASURE + "]";

    /**
     * Bare type.kindof with no bracket; the fields below add [type name].
     */
    public static final String SELECT_TYPE_DOT_KINDOF                      = "type.kindof";
    /**
     * With a type name of Apparel Products this reads type.kindof[Apparel Products].
     */
    public static final String SELECT_TYPE_DOT_KINDOF_APPAREL_PRODUCTS         = "type.kindof[" + ApparelDomainConstants.TYPE_APPAREL_PRODUCTS + "]";
    public static final String SELECT_TYPE_DOT_KINDOF_ACCESSORIES          = "type.kindof[" + ApparelDomainConstants.TYPE_ACCESSORIES + "]";
    public static final String SELECT_TYPE_DOT_KINDOF_BUILDS               = "type.kindof[" + ApparelDomainConstants.TYPE_BUILDS + "]";
    public static final String SELECT_TYPE_DOT_KINDOF_FIT_APPROVAL_REQUEST = "type.kindof[" + ApparelDomainConstants.TYPE_FIT_APPAROVAL_REQUEST + "]";
    public static final String SELECT_TYPE_DOT_KINDOF_PRODUCT_SET          = "type.kindof[" + ApparelDomainConstants.TYPE_PRODUCT_SET + "]";
    public static final String SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK         = "type.kindof[" + ApparelDomainConstants.TYPE_PRODUCT_PACK + "]";
    public static final String SELECT_TYPE_DOT_KINDOF_FOOTWEAR_PRODUCTS = "type.kindof[" + ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS + "]";
    public static final String SELECT_TYPE_DOT_KINDOF_JEWELRY = "type.kindof[" + ApparelDomainConstants.TYPE_JEWELRY + "]";
    public static final String SELECT_TYPE_DOT_KINDOF_PRODUCTS = "type.kindof[" + ApparelDomainConstants.TYPE_PRODUCTS + "]";
    public static final String SELECT_TYPE_DOT_KINDOF_BOMTEMPLATE = "type.kindof[" + ApparelDomainConstants.TYPE_BOM_TEMPLATE + "]";

    public static final String SELECT_UNIT_OF_MEASURE                      = "attribute[" + ApparelDomainConstants.ATTRIBUTE_UNIT_OF_MEASURE + "]";
    public static final String SELECT_USE_BILL_OF_LABOR                    = "attribute[" + ApparelDomainConstants.ATTRIBUTE_USE_BILL_OF_LABOR + "]";
    public static final String SELECT_USE_CONSTRUCTION_DETAILS             = "attribute[" + ApparelDomainConstants.ATTRIBUTE_USE_CONSTRUCTION_DETAILS + "]";
    public static final String SELECT_USE_MEASUREMENT_CHARTS               = "attribute[" + ApparelDomainConstants.ATTRIBUTE_USE_MEASUREMENT_CHARTS + "]";
    public static final String SELECT_USE_SKETCHES                         = "attribute[" + ApparelDomainConstants.ATTRIBUTE_USE_SKETCHES + "]";
    /**
     * Walks the Product Version relationship to the from end's id;
     * SELECT_RELATIONSHIP_PRODUCT_VERSION names the relationship itself.
     */
    public static final String SELECT_VERSION_ID                           = "to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.id";
    public static final String SELECT_VERSION_PURPOSE                      = "attribute[" + ApparelDomainConstants.ATTRIBUTE_VERSION_PURPOSE + "]";
    public static final String SELECT_WASH_TYPE                            = "attribute[" + ApparelDomainConstants.ATTRIBUTE_WASH_TYPE + "]";
    public static final String SELECT_WEIGHT                               = "attribute[" + ApparelDomainConstants.ATTRIBUTE_WEIGHT + "]";
    /**
     * .inputvalue and .inputunit are added after the closing bracket of the weight attribute.
     */
    public static final String SELECT_WEIGHT_INPUTVALUE                    = "attribute[" + ApparelDomainConstants.ATTRIBUTE_WEIGHT + "].inputvalue";
    public static final String SELECT_WEIGHT_INPUTUNIT                     = "attribute[" + ApparelDomainConstants.ATTRIBUTE_WEIGHT + "].inputunit";
    public static final String SELECT_WHOLESALE_PRICE                      = "attribute[" + ApparelDomainConstants.ATTRIBUTE_WHOLESALE_PRICE + "]";
    public static final String SELECT_YEAR                                 = "attribute[" + ApparelDomainConstants.ATTRIBUTE_YEAR + "]";
    public static final String SELECT_BASE_DIMENSION                       = "attribute[" + ApparelDomainConstants.ATTRIBUTE_BASE_DIMENSION + "]";
    public static final String SELECT_SAME_FOR_ALL_DIMENSIONS              = "attribute[" + ApparelDomainConstants.ATTRIBUTE_SAME_FOR_ALL_DIMENSIONS + "]";
    public static final String SELECT_COMPONENT_LOCATION                   = "attribute[" + ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION + "]";
    public static final String SELECT_BASE_SPECIFIC                        = "attribute[" + ApparelDomainConstants.ATTRIBUTE_BASE_SPECIFIC + "]";
    public static final String SELECT_BOM_ACTIONS_PERFORMED                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_BOM_ACTIONS_PERFORMED + "]";
    public static final String SELECT_ESERVICE_NEXT_NUMBER                 = "attribute[" + ApparelDomainConstants.ATTRIBUTE_ESERVICE_NEXT_NUMBER + "]";
    public static final String SELECT_NA_FOR                               = "attribute[" + ApparelDomainConstants.ATTRIBUTE_NA_FOR + "]";
    public static final String SELECT_USED_IN_VERSION                      = "attribute[" + ApparelDomainConstants.ATTRIBUTE_USED_IN_VERSION + "]";
    public static final String SELECT_COLORSWATCHORIMAGE                   = "attribute[" + ApparelDomainConstants.ATTRIBUTE_COLORSWATCHORIMAGE +"]";
    public static final String SELECT_PREDEFINED_CUSTOMER_CHOICES          = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PREDEFINED_CUSTOMER_CHOICES +"]";

    static public final String SELECT_USE_AS                     = "attribute[" + ATTRIBUTE_USE_AS + "]";
    static public final String SELECT_UNIQUE_IDENTIFIER          = "attribute[" + ATTRIBUTE_UNIQUE_IDENTIFIER + "]";
    static public final String SELECT_IDENTIFIER                 = "attribute[" + ATTRIBUTE_IDENTIFIER + "]";
    /**
     * Spelled SYNCH, while the attribute field is ATTRIBUTE_SYNC_PM_DTM.
     */
    static public final String SELECT_SYNCH_PM_DTM               = "attribute[" + ATTRIBUTE_SYNC_PM_DTM + "]";
    static public final String SELECT_SAMPLE_COMPLETE_DATE       = "attribute[" + ATTRIBUTE_SAMPLE_COMPLETE_DATE + "]";
    static public final String SELECT_FASHION_SHOW_DATE          = "attribute[" + ATTRIBUTE_FASHION_SHOW_DATE + "]";
    static public final String SELECT_PURCHASE_ORDER_START_DATE  = "attribute[" + ATTRIBUTE_PURCHASE_ORDER_START_DATE + "]";
    static public final String SELECT_PURCHASE_ORDER_END_DATE    = "attribute[" + ATTRIBUTE_PURCHASE_ORDER_END_DATE + "]";
    static public final String SELECT_IS_FINALIZED               = "attribute[" + ATTRIBUTE_IS_FINALIZED + "]";

    static public final String STORE_STORE                       = PropertyUtil.getSchemaProperty( "store_STORE" );

    /**
     * These hold the raw key text with no lookup; POLICY_MEASUREMENT_CHART and
     * POLICY_MEASUREMENT_CHART_TEMPLATE hold the looked-up values for the same keys.
     */
    static public final String SYMBOLIC_POLICY_MEASUREMENT_CHART          = "policy_MeasurementChart";
    static public final String SYMBOLIC_POLICY_MEASUREMENT_CHART_TEMPLATE = "policy_MeasurementChartTemplate";

    /**
     * Vault names looked up from vault_ keys.
     */
    static public final String VAULT_ESERVICE_ADMINISTRATION     = PropertyUtil.getSchemaProperty( "vault_eServiceAdministration" );
    static public final String VAULT_ESERVICE_SAMPLE             = PropertyUtil.getSchemaProperty( "vault_eServiceSample" );
    static public final String VAULT_ESERVICE_PRODUCTION         = PropertyUtil.getSchemaProperty( "vault_eServiceProduction" );

    /**
     * Same key as TYPE_BOM_VARIAINT, type_BOMVariant.
     */
    static public final String TYPE_BOM_VARIANT              = PropertyUtil.getSchemaProperty( "type_BOMVariant" );
    static public final String TYPE_BOM_STATUS               = PropertyUtil.getSchemaProperty( "type_BOMStatus" );
    static public final String POLICY_BOM_DATA               = PropertyUtil.getSchemaProperty( "policy_BOMData" );
    static public final String POLICY_BOM_STATUS             = PropertyUtil.getSchemaProperty( "policy_BOMStatus" );
    static public final String RELATIONSHIP_BOM_DATA         = PropertyUtil.getSchemaProperty( "relationship_BOMData" );
    static public final String RELATIONSHIP_BOM_STATUS       = PropertyUtil.getSchemaProperty( "relationship_BOMStatus" );
    static public final String RELATIONSHIP_BOM_REPLACE      = PropertyUtil.getSchemaProperty( "relationship_BOMReplace" );
    /**
     * TBD type and policy.
     */
    static public final String TYPE_TBD                      = PropertyUtil.getSchemaProperty( "type_TBD" );
    static public final String POLICY_TBD                    = PropertyUtil.getSchemaProperty( "policy_TBD" );
    /**
     * Wraps TYPE_RAW_MATERIAL.
     */
    static public final String SELECT_TYPE_DOT_KINDOF_RAW_MATERIAL = "type.kindof[" + TYPE_RAW_MATERIAL + "]";
    static public final String RELATIONSHIP_BEST_MATCH_COLOR = PropertyUtil.getSchemaProperty( "relationship_BestMatchColor" );

    static public final String SELECT_COSTING_METHOD             = "attribute[" + ATTRIBUTE_COSTING_METHOD + "]";
    static public final String SELECT_FLAG_COMPUTE_PRECOST       = "attribute[" + ATTRIBUTE_FLAG_COMPUTEPRECOST + "]";
    /**
     * Plain literal; no lookup.
     */
    static public final String SELECT_PARENT_ID                  = "id[parent]";
    /**
     * Plain labels inlined at compile time.
     */
    static public final String RANGE_VALUE_PARENT_COSTING        = "Parent Costing";
    static public final String RANGE_VALUE_ROLLUP_COSTING        = "Rollup Costing";
    static public final String RANGE_VALUE_COPY                  = "Copy";
    static public final String RANGE_VALUE_LINK                  = "Link";

    static public final String POLICY_APPAREL_PART               = PropertyUtil.getSchemaProperty( "policy_ApparelPart" );
    /**
     * Plain labels; TYPE_UPPER_COMPONENT, TYPE_LINING_COMPONENT and TYPE_BOTTOM_COMPONENT are
     * looked-up types and separate values.
     */
    static public final String KEY_UPPER                         = "Upper";
    static public final String KEY_LINING                        = "Lining";
    static public final String KEY_BOTTOM                        = "Bottom";
    /**
     * Uppercase literals.
     */
    static public final String KEY_BOM_ACTION_REMOVE             = "REMOVE";
    static public final String KEY_BOM_ACTION_ADD                = "ADD";

    /**
     * Lock attributes feed SELECT_IS_LOCKED and SELECT_LOCKED_BY.
     */
    static public final String ATTRIBUTE_IS_LOCKED               = PropertyUtil.getSchemaProperty( "attribute_IsLocked" );
    static public final String ATTRIBUTE_LOCKED_BY               = PropertyUtil.getSchemaProperty( "attribute_LockedBy" );
    static public final String SELECT_IS_LOCKED                  = "attribute[" + ATTRIBUTE_IS_LOCKED + "]";
    static public final String SELECT_LOCKED_BY                  = "attribute[" + ATTRIBUTE_LOCKED_BY + "]";
    /**
     * Named SIZE_SCALE, but reads the to end's id through the Product Sizes relationship.
     */
    static public final String SELECT_SIZE_SCALE                 = "from[" + RELATIONSHIP_PRODUCT_SIZES + "].to.id";
    /**
     * Named GRADE_RULE, but reads the to end's id through the Product Grading relationship.
     */
    static public final String SELECT_GRADE_RULE                 = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_GRADING + "].to.id";

    /**
     * Plain labels despite the SELECT_ prefix; the first one is "Channel" + "/" + "Customer
     * Choice" written as one literal.
     */
    static public final String SELECT_FORECAST_LEVEL_CHANNEL_OR_COLORWAY = "Channel/Customer Choice";
    static public final String SELECT_FORECAST_LEVEL_CHANNEL             = "Channel";
    static public final String SELECT_FORECAST_LEVEL_CUSTOMER_CHOICE     = "Customer Choice";
    static public final String SELECT_FORECAST_LEVEL_PRODUCT             = "Product";

    /**
     * Plain literal keys.
     */
    static public final String KEY_BOM_TABLE_COLORWAY_VIEW      = "FAOProductBOM_Edit";
    static public final String KEY_BOM_TABLE_PRODSIZE_VIEW      = "FAOProductBOMSizeView_Edit";
    static public final String KEY_BOM_TABLE_DEFAULT_VIEW       = "FAOProductBOMDefault_Edit";
    /**
     * Ends in an underscore so appended text follows it directly, e.g. Quantity_ plus 3 gives
     * Quantity_3; KEY_MAPPING on the next lines is a suffix, and KEY_QBS_TRIMSIZE is QntyBySize_
     * followed by the same text as KEY_TRIMSIZE.
     */
    static public final String KEY_QUANTITY                     = "Quantity_";
    static public final String KEY_TRIMSIZE                     = "TrimSize_";
    static public final String KEY_MAPPING                      = "_Mapping";
    static public final String KEY_QBS_TRIMSIZE                 = "QntyBySize_TrimSize_";
    static public final String KEY_QBS_QUANTITY                 = "QntyBySize_Quantity_";

    static public final String KEY_OPERATION      = "operation";


    /**
     * Plain parameter names inlined at compile time.
     */
    static public final String  PARAM_QUERY_TYPE             = "queryType";
    static public final String  PARAM_EXPAND                 = "expand";
    static public final String  PARAM_EXPAND_DIRECTION       = "expandDirection";
    static public final String  PARAM_LEVEL_EXPAND           = "levelExpand";
    static public final String  PARAM_LIMIT                  = "limit";
    /**
     * Relationship and business object where-clause parameters are kept as separate names.
     */
    static public final String  PARAM_REL_WHERE_CLAUSE       = "relWhereClause";
    static public final String  PARAM_BUS_WHERE_CLAUSE       = "busWhereClause";

    static public final String  PARAM_TYPE_PATTERN           = "typePattern";
    static public final String  PARAM_POST_TYPE_PATTERN      = "postTypePattern";
    static public final String  PARAM_RELATIONSHIP_PATTERN   = "relPattern";
    static public final String  PARAM_POST_RELATIONSHIP_PATTERN   = "postRelPattern";
    static public final String  PARAM_VAULT_PATTERN          = "vaultPattern";
    static public final String  PARAM_DISPLAY_NAME           = "attrDisplayName";
    static public final String  PARAM_EST_COMPLETION_DATE    = "attrEstCompleteDate";
    static public final String  PARAM_ACT_COMPLETION_DATE    = "attrActCompleteDate";
    static public final String  PARAM_OBJECT_COMPLETE_STATE  = "stateComplete";
    static public final String  PARAM_DURATION               = "attrDuration";
    static public final String  PARAM_CUSTOM_RULE            = "customRule";
    static public final String  PARAM_CUSTOM_PARAMS          = "customParams";

    /**
     * Lowercase to, from and both.
     */
    static public final String  PARAM_VALUE_TO               = "to";
    static public final String  PARAM_VALUE_FROM             = "from";
    static public final String  PARAM_VALUE_BOTH             = "both";

    static public final String  PARAM_EXPAND_PERSON          = "person";
    static public final String  PARAM_NAME_PATTERN           = "namePattern";
    static public final String  PARAM_REVISION_PATTERN       = "revisionPattern";
    static public final String  PARAM_OWNER_PATTERN          = "ownerPattern";
    static public final String  PARAM_QUERY_SELECTS          = "querySelects";
    static public final String  PARAM_EXPAND_TYPE            = "expandType";
    static public final String  PARAM_QUERY_NAME             = "expandType";

    static public final String TYPE_INBOX_TASK                          = PropertyUtil.getSchemaProperty("type_InboxTask");
    static public final String TYPE_ISSUE                               = PropertyUtil.getSchemaProperty("type_Issue");
    static public final String TYPE_MEETING                             = PropertyUtil.getSchemaProperty("type_Meeting");
    static public final String TYPE_RISK                                = PropertyUtil.getSchemaProperty("type_Risk");
    static public final String TYPE_TASK                                = PropertyUtil.getSchemaProperty("type_Task");

    /**
     * Assigned tasks, risks, issues and meetings relationships.
     */
    static public final String RELATIONSHIP_ASSIGNED_TASKS              = PropertyUtil.getSchemaProperty("relationship_AssignedTasks");
    static public final String RELATIONSHIP_ASSIGNED_RISK               = PropertyUtil.getSchemaProperty("relationship_AssignedRisk");
    static public final String RELATIONSHIP_ASSIGNED_ISSUE              = PropertyUtil.getSchemaProperty("relationship_AssignedIssue");
    static public final String RELATIONSHIP_ASSIGNED_MEETINGS           = PropertyUtil.getSchemaProperty("relationship_AssignedMeetings");
    static public final String RELATIONSHIP_ISSUE                       = PropertyUtil.getSchemaProperty("relationship_Issue");
    static public final String RELATIONSHIP_PROJECT_TASK                = PropertyUtil.getSchemaProperty("relationship_ProjectTask");
    /**
     * SELECT_RISK_RPN_VALUE walks this relationship.
     */
    static public final String RELATIONSHIP_RISK_RPN                    = PropertyUtil.getSchemaProperty("relationship_RiskRPN");
    /**
     * Holds the same reference as RELATIONSHIP_WORKFLOW_TASK_ASSIGNEE under another spelling; no
     * second lookup runs, and it has to stay below that field because it reads it by simple name.
     */
    static public final String RELATIONSHIP_WORKFLOW_TASK_ASSGINEE		= RELATIONSHIP_WORKFLOW_TASK_ASSIGNEE;

    /**
     * Each date attribute in this group feeds a SELECT_ATTRIBUTE_ field below.
     */
    static public final String ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE     = PropertyUtil.getSchemaProperty("attribute_TaskEstimatedFinishDate");
    static public final String ATTRIBUTE_TASK_ACTUAL_FINISH_DATE        = PropertyUtil.getSchemaProperty("attribute_TaskActualFinishDate");
    static public final String ATTRIBUTE_ESTIMATED_END_DATE             = PropertyUtil.getSchemaProperty("attribute_EstimatedEndDate");
    static public final String ATTRIBUTE_ACTUAL_END_DATE                = PropertyUtil.getSchemaProperty("attribute_ActualEndDate");
    static public final String ATTRIBUTE_MEETING_START_DATE_TIME        = PropertyUtil.getSchemaProperty("attribute_MeetingStartDateTime");
    static public final String ATTRIBUTE_SCHEDULED_COMPLETION_DATE      = PropertyUtil.getSchemaProperty("attribute_ScheduledCompletionDate");
    static public final String ATTRIBUTE_ACTUAL_COMPLETION_DATE         = PropertyUtil.getSchemaProperty("attribute_ActualCompletionDate");
    static public final String ATTRIBUTE_MEETING_OWNER                  = PropertyUtil.getSchemaProperty("attribute_MeetingOwner");
    /**
     * Read by SELECT_RISK_RPN_VALUE.
     */
    static public final String ATTRIBUTE_RISK_RPN_VALUE                 = PropertyUtil.getSchemaProperty("attribute_RiskRPNValue");
    static public final String ATTRIBUTE_MEETING_DURATION               = PropertyUtil.getSchemaProperty("attribute_MeetingDuration");

    /**
     * Task and meeting selects use the SELECT_ATTRIBUTE_ prefix.
     */
    static public final String SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE     = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]";
    static public final String SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE        = "attribute[" + ATTRIBUTE_TASK_ACTUAL_FINISH_DATE + "]";
    static public final String SELECT_ATTRIBUTE_ESTIMATED_END_DATE             = "attribute[" + ATTRIBUTE_ESTIMATED_END_DATE + "]";
    static public final String SELECT_ATTRIBUTE_ACTUAL_END_DATE                = "attribute[" + ATTRIBUTE_ACTUAL_END_DATE + "]";
    static public final String SELECT_ATTRIBUTE_MEETING_START_DATE_TIME        = "attribute[" + ATTRIBUTE_MEETING_START_DATE_TIME + "]";
    static public final String SELECT_ATTRIBUTE_SCHEDULED_COMPLETION_DATE      = "attribute[" + ATTRIBUTE_SCHEDULED_COMPLETION_DATE + "]";
    static public final String SELECT_ATTRIBUTE_ACTUAL_COMPLETION_DATE         = "attribute[" + ATTRIBUTE_ACTUAL_COMPLETION_DATE + "]";
    static public final String SELECT_ATTRIBUTE_TITLE                          = "attribute[" + ATTRIBUTE_TITLE + "]";
    static public final String SELECT_ATTRIBUTE_MEETING_OWNER                  = "attribute[" + ATTRIBUTE_MEETING_OWNER + "]";
    /**
     * Wraps ATTRIBUTE_DUE_DATE from the date group near the top.
     */
    static public final String SELECT_ATTRIBUTE_DUE_DATE                       = "attribute[" + ATTRIBUTE_DUE_DATE + "]";
    static public final String SELECT_ATTRIBUTE_MEETING_DURATION               = "attribute[" + ATTRIBUTE_MEETING_DURATION + "]";
    /**
     * The attribute follows from[...] directly, with no hop to an object.
     */
    static public final String SELECT_RISK_RPN_VALUE                           = "from[" + RELATIONSHIP_RISK_RPN + "].attribute[" + ATTRIBUTE_RISK_RPN_VALUE + "]";
    /**
     * Policies for risk, issue, meeting, inbox task and workflow task.
     */
    static public final String POLICY_PROJECT_RISK                      = PropertyUtil.getSchemaProperty("policy_ProjectRisk");
    static public final String POLICY_ISSUE                             = PropertyUtil.getSchemaProperty("policy_Issue");
    static public final String POLICY_MEETING                           = PropertyUtil.getSchemaProperty("policy_Meeting");
    static public final String POLICY_INBOX_TASK                        = PropertyUtil.getSchemaProperty("policy_InboxTask");
    static public final String POLICY_WORKFLOW_TASK                     = PropertyUtil.getSchemaProperty("policy_WorkflowTask");

    /**
     * Passes the local POLICY_PROJECT_TASK.
     */
    static public final String POLICY_PROJECT_TASK_STATE_CREATE         = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_TASK, "state_Create");
    static public final String POLICY_PROJECT_TASK_STATE_COMPLETE       = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_TASK, "state_Complete");
    /**
     * Project risk create and complete states.
     */
    static public final String POLICY_PROJECT_RISK_STATE_CREATE         = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_RISK, "state_Create");
    static public final String POLICY_PROJECT_RISK_STATE_COMPLETE       = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_RISK, "state_Complete");
    static public final String POLICY_MEETING_STATE_CREATE              = PropertyUtil.getSchemaProperty("policy", POLICY_MEETING, "state_Create");
    static public final String POLICY_MEETING_STATE_COMPLETE            = PropertyUtil.getSchemaProperty("policy", POLICY_MEETING, "state_Complete");
    /**
     * The issue policy uses state_Closed, not state_Complete.
     */
    static public final String POLICY_ISSUE_STATE_CREATE                = PropertyUtil.getSchemaProperty("policy", POLICY_ISSUE, "state_Create");
    static public final String POLICY_ISSUE_STATE_CLOSED                = PropertyUtil.getSchemaProperty("policy", POLICY_ISSUE, "state_Closed");
    static public final String POLICY_INBOX_TASK_STATE_COMPLETE         = PropertyUtil.getSchemaProperty("policy", POLICY_INBOX_TASK, "state_Complete");
    /**
     * Workflow task states: started and completed.
     */
    static public final String POLICY_WORKFLOW_TASK_STATE_STARTED       = PropertyUtil.getSchemaProperty("policy", POLICY_WORKFLOW_TASK, "state_Started");
    static public final String POLICY_WORKFLOW_TASK_STATE_COMPLETED     = PropertyUtil.getSchemaProperty("policy", POLICY_WORKFLOW_TASK, "state_Completed");

    /**
     * Plain literal keys and labels.
     */
    static public final String DURATION                                 = "Duration";
    static public final String ID                                       = "Id";
    static public final String TYPE                                     = "Type";
    static public final String DISPLAY_TYPE                             = "DisplayType";
    static public final String NAME                                     = "Name";
    static public final String DATE_TIME                                = "Date";
    static public final String DISPLAY_DATE                             = "DisplayDate";
    static public final String STATUS                                   = "Status";
    /**
     * ACTIVE and COMPLETE hold the same text as STATE_ACTIVE and STATE_COMPLETE, so equals
     * compares them as equal.
     */
    static public final String ACTIVE                                   = "Active";
    static public final String WARNING                                  = "Warning";
    static public final String LATE                                     = "Late";
    static public final String COMPLETE                                 = "Complete";
    static public final String COLOR_STATUS                             = "ColorStatus";
    /**
     * Plain color labels.
     */
    static public final String COLOR_STATUS_RED                         = "Red";
    static public final String COLOR_STATUS_YELLOW                      = "Yellow";
    static public final String COLOR_STATUS_GREEN                       = "Green";
    static public final String COLOR_STATUS_STRIKETHROUGH               = "Strikethrough";
    /**
     * Same text as PARAM_EXPAND_PERSON.
     */
    static public final String PERSON_ADMIN_TYPE                        = "person";
    static public final String INCLUDE_COMPLETED                        = "IncludeCompleted";
    static public final String DAY_VIEW                                 = "Day";
    static public final String WEEK_VIEW                                = "Week";
    static public final String TYPES                                    = "Types";
    static public final String SHOW_WEEKENDS                            = "ShowWeekends";
    static public final String SHOW_WEEK_NUMBERS                        = "ShowWeekNumbers";
    static public final String VIEW_MODE                                = "ViewMode";
    static public final String ORDERED_BY                               = "OrderedBy";
    static public final String CHRONOLOGY                               = "Chronology";
    static public final String DISPLAY_TYPES                            = "DisplayTypes";
    static public final String SELECTED_TYPES                           = "SelectedTypes";
    static public final String KEY                                      = "Key";
    static public final String VALUE                                    = "Value";
    static public final String DATA                                     = "Data";
    static public final String LANGUAGE                                 = "language";
    static public final String DATE_FORMAT                              = "dateFormat";
    static public final String TZ_OFFSET                                 = "tzOffset";
    /**
     * The only int field in the class; as a constant it is inlined into readers at compile time.
     */
    static public final int DATE_EXCHANGE_FORMAT                        = 3;

    /**
     * Each of these repeats a key used above: DimensionHolder, BOMVariant, VariantDefinition,
     * BOMChangeType, ReplaceWith and EffectivityExpression, so each lookup runs twice.
     */
    static public final String REL_DIMENSION_HOLDER                     = PropertyUtil.getSchemaProperty("relationship_DimensionHolder");
    static public final String REL_BOM_VARIANT                          = PropertyUtil.getSchemaProperty("relationship_BOMVariant");
    static public final String REL_VARIANT_DEFINITION                   = PropertyUtil.getSchemaProperty("relationship_VariantDefinition");
    static public final String ATTR_BOM_CHANGETYPE                      = PropertyUtil.getSchemaProperty("attribute_BOMChangeType");
    static public final String ATTR_REPLACE_WITH                        = PropertyUtil.getSchemaProperty("attribute_ReplaceWith");
    static public final String ATTR_EFF_EXPRESSION                      = PropertyUtil.getSchemaProperty("attribute_EffectivityExpression");
    /**
     * Attribute key; TYPE_SIZE is a separate type.
     */
    static public final String ATTRIBUTE_SIZE                           = PropertyUtil.getSchemaProperty("attribute_Size");

    static public final String  DELIVERY_BUILD_STRING               = "Delivery";

/**
 * This is a class to define all the constants needed for Apparel Domain
 */
	public static final String ATTRIBUTE_PERIOD = PropertyUtil.getSchemaProperty("attribute_Period");
	/**
	 * Ends without a closing bracket.
	 */
	public static final String ATTRIBUTE_DELIVERY_BUILD_STRING = "attribute[Delivery";

	/**
	 * These SYMBOLIC_ literals must be declared before the lookups below, which read them by
	 * simple name.
	 */
	public static final String SYMBOLIC_TYPE_PRODUCT_DELIVERY_DROP_DATE = "type_ProductDeliveryDropDateAttributeGroup";
	public static final String SYMBOLIC_TYPE_PRODUCT_DELIVER = "type_ProductDelivery";

	/**
	 * Same key as TYPE_PRODUCT_DELIVERY_DROP_DATE_ATTRIBUTE_GROUP.
	 */
	public static final String TYPE_PRODUCT_DELIVERY_DROP_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_DELIVERY_DROP_DATE);
	/**
	 * Same key as TYPE_PRODUCT_DELIVERY.
	 */
	public static final String TYPE_PRODUCT_DELIVER = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_DELIVER);

	/**
	 * Wraps ATTRIBUTE_PERIOD.
	 */
	public static final String SELECT_PERIOD = "attribute[" + ATTRIBUTE_PERIOD + "]";
	
	/**
	 * Raw keys for brand, division, season and period.
	 */
	public static final String SYMBOLIC_ATTR_BRAND = "attribute_Brand";
	public static final String SYMBOLIC_ATTR_DIVISION = "attribute_Division";
	public static final String SYMBOLIC_ATTR_SEASON = "attribute_Season";
	public static final String SYMBOLIC_ATTR_PERIOD = "attribute_Period";

	/**
	 * Same keys as ATTRIBUTE_BRAND, ATTRIBUTE_DIVISION, ATTRIBUTE_SEASON and ATTRIBUTE_PERIOD.
	 */
	public static final String ATTR_BRAND = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BRAND);
	public static final String ATTR_DIVISION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DIVISION);
	public static final String ATTR_SEASON = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SEASON);
	public static final String ATTR_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PERIOD);
	
	public static final String SYMBOLIC_REL_PRODUCT_DELIVERY_DROP_DATE = "relationship_ProductDeliveryDropDate";
	public static final String SYMBOLIC_REL_CHANNEL_DELIVERY = "relationship_ChannelDelivery";
	public static final String SYMBOLIC_REL_DELIVERY_CHOICE = "relationship_DeliveryChoice";
	/**
	 * The key is relationship_OrganizationHTSTemplate.
	 */
	public static final String SYMBOLIC_REL_ORGANIZATION_TEMPLATE = "relationship_OrganizationHTSTemplate";

	/**
	 * The first three repeat keys used by RELATIONSHIP_ fields above; the organization template
	 * has no such twin.
	 */
	public static final String REL_PRODUCT_DELIVERY_DROP_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_DELIVERY_DROP_DATE);
	public static final String REL_CHANNEL_DELIVERY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CHANNEL_DELIVERY);
	public static final String REL_DELIVERY_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DELIVERY_CHOICE);
	public static final String REL_ORGANIZATION_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ORGANIZATION_TEMPLATE);

	/**
	 * Plain literal hyphen.
	 */
	public static final String DELIMITER = "-";
	/**
	 * Same text as KEY_OBJECT_ID.
	 */
	public static final String OBJECTID = "objectId";
	public static final String POLICY_DIMENSION_ELEMENT = PropertyUtil.getSchemaProperty("policy_DimensionElement");
	public static final String ATTR_RANGE_VALUE = PropertyUtil.getSchemaProperty("attribute_RangeValue");
	/**
	 * Same key as ATTRIBUTE_ATTRIBUTE.
	 */
	public static final String ATTR_ATTRIBUTE = PropertyUtil.getSchemaProperty("attribute_Attribute");
	public static final String ATTR_SEQ_ORDER = PropertyUtil.getSchemaProperty("attribute_SequenceOrder");

	/**
	 * Two-digit field names map to keys without a leading zero, e.g. ATTRIBUTE_DELIVERY01 uses
	 * attribute_Delivery1 and ATTRIBUTE_DELIVERY10 uses attribute_Delivery10.
	 */
	public static final String ATTRIBUTE_DELIVERY01 = PropertyUtil.getSchemaProperty("attribute_Delivery1");
	public static final String ATTRIBUTE_DELIVERY02 = PropertyUtil.getSchemaProperty("attribute_Delivery2");
	public static final String ATTRIBUTE_DELIVERY03 = PropertyUtil.getSchemaProperty("attribute_Delivery3");
	public static final String ATTRIBUTE_DELIVERY04 = PropertyUtil.getSchemaProperty("attribute_Delivery4");
	public static final String ATTRIBUTE_DELIVERY05 = PropertyUtil.getSchemaProperty("attribute_Delivery5");
	public static final String ATTRIBUTE_DELIVERY06 = PropertyUtil.getSchemaProperty("attribute_Delivery6");
	public static final String ATTRIBUTE_DELIVERY07 = PropertyUtil.getSchemaProperty("attribute_Delivery7");
	public static final String ATTRIBUTE_DELIVERY08 = PropertyUtil.getSchemaProperty("attribute_Delivery8");
	public static final String ATTRIBUTE_DELIVERY09 = PropertyUtil.getSchemaProperty("attribute_Delivery9");
	public static final String ATTRIBUTE_DELIVERY10 = PropertyUtil.getSchemaProperty("attribute_Delivery10");
	public static final String ATTRIBUTE_DELIVERY11 = PropertyUtil.getSchemaProperty("attribute_Delivery11");
	public static final String ATTRIBUTE_DELIVERY12 = PropertyUtil.getSchemaProperty("attribute_Delivery12");

	/**
	 * The select names drop the zero, so SELECT_ATTRIBUTE_DELIVERY1 wraps ATTRIBUTE_DELIVERY01.
	 */
	public static final String SELECT_ATTRIBUTE_DELIVERY1 = "attribute[" + ATTRIBUTE_DELIVERY01 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY2 = "attribute[" + ATTRIBUTE_DELIVERY02 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY3 = "attribute[" + ATTRIBUTE_DELIVERY03 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY4 = "attribute[" + ATTRIBUTE_DELIVERY04 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY5 = "attribute[" + ATTRIBUTE_DELIVERY05 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY6 = "attribute[" + ATTRIBUTE_DELIVERY06 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY7 = "attribute[" + ATTRIBUTE_DELIVERY07 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY8 = "attribute[" + ATTRIBUTE_DELIVERY08 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY9 = "attribute[" + ATTRIBUTE_DELIVERY09 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY10 = "attribute[" + ATTRIBUTE_DELIVERY10 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY11 = "attribute[" + ATTRIBUTE_DELIVERY11 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY12 = "attribute[" + ATTRIBUTE_DELIVERY12 + "]";
	/**
	 * Read by SELECT_OVERALL_RESULT.
	 */
	public static final String ATTR_OVERALL_RESULT = PropertyUtil.getSchemaProperty("attribute_OverallResult");

	public static final String REL_ORDERED_SAMPLE_MATERIAL_REQUEST = PropertyUtil.getSchemaProperty("relationship_OrderdSampleMaterialRequest");
	/**
	 * Same key as RELATIONSHIP_TESTING_RESPONSIBILITY.
	 */
	public static final String REL_TESTING_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_TestingResponsibility");
	public static final String REL_MATERIAL_TESTING = PropertyUtil.getSchemaProperty("relationship_MaterialTesting");
	public static final String REL_MATERIAL_TESTING_RESULT = PropertyUtil.getSchemaProperty("relationship_MaterialTestingResult");
	public static final String TYPE_MATERIAL_TESTING = PropertyUtil.getSchemaProperty("type_MaterialTesting");
	public static final String TYPE_MATERIAL_PURCHASE_ORDER = PropertyUtil.getSchemaProperty("type_MaterialPurchaseOrder");

	public static final String SELECT_OVERALL_RESULT = "attribute[" + ATTR_OVERALL_RESULT + "]";

	/**
	 * Role names looked up from role_ keys.
	 */
	public static final String ROLE_SUPPLIER_REPRESENTATIVE = PropertyUtil.getSchemaProperty("role_SupplierRepresentative");
	public static final String ROLE_FABRIC_DEVELOPER = PropertyUtil.getSchemaProperty("role_FabricDeveloper");
	public static final String ROLE_TRIM_DEVELOPER = PropertyUtil.getSchemaProperty("role_TrimDeveloper");

	/**
	 * Plain labels, not lookups.
	 */
	public static final String STATE_PENDING = "Pending";
	public static final String STATE_ALL = "All";
	public static final String STATE_SUBMITTED = "Submitted";
	public static final String STATE_SUBMITTED_TO_TEST_SUPPLIER = "Submitted to Test Supplier";
	public static final String STATE_PRELIMINARY = "Preliminary";
	public static final String STATE_SUBMITTED_TO_MILL = "Submitted to Mill";
	public static final String STATE_ISSUED_TO_MILL = "Issued to Mill";

	/**
	 * Plain operator words.
	 */
	public static final String STR_OR_OPERATOR = "OR";
	public static final String STR_AND_OPERATOR = "AND";
	public static final String STR_NOT_OPERATOR = "NOT";

	public static final String SYMB_SEMICOLON = ";";

	/**
	 * BOM snapshot type, relationships and policy.
	 */
	public static final String TYPE_BOM_SNAPSHOT = PropertyUtil.getSchemaProperty("type_BOMSnapshot");
	public static final String RELATIONSHIP_BOM_SNAPSHOT = PropertyUtil.getSchemaProperty("relationship_BOMSnapshot");
	public static final String RELATIONSHIP_PART_SNAPSHOT = PropertyUtil.getSchemaProperty("relationship_PartSnapshot");
	public static final String RELATIONSHIP_AUTO_GENERATED_SNAPSHOT = PropertyUtil.getSchemaProperty("relationship_AutoGeneratedSnapshot");
	public static final String POLICY_BOM_SNAPSHOT = PropertyUtil.getSchemaProperty("policy_BOMSnapshot");
	/**
	 * Read by SELECT_ON_DEMAND.
	 */
	public static final String ATTRIBUTE_ON_DEMAND = PropertyUtil.getSchemaProperty("attribute_OnDemand");
	public static final String SELECT_ON_DEMAND = "attribute[" + ATTRIBUTE_ON_DEMAND + "]";
	public static final String SELECT_TYPE_DOT_KINDOF_BOM_SNAPSHOT = "type.kindof[" + TYPE_BOM_SNAPSHOT + "]";
	
	/**
	 * Each type here is followed by its kindof select, which reads it by simple name and so must
	 * stay below it.
	 */
	public static final String TYPE_BLOUSE = PropertyUtil.getSchemaProperty("type_Blouse");
	public static final String SELECT_TYPE_DOT_KINDOF_BLOUSE = "type.kindof[" + TYPE_BLOUSE + "]";

	public static final String TYPE_OUTERWEAR = PropertyUtil.getSchemaProperty("type_Outerwear");
	public static final String SELECT_TYPE_DOT_KINDOF_OUTERWEAR = "type.kindof[" + TYPE_OUTERWEAR + "]";

	public static final String TYPE_NIGHTWEAR = PropertyUtil.getSchemaProperty("type_Nightwear");
	public static final String SELECT_TYPE_DOT_KINDOF_NIGHTWEAR = "type.kindof[" + TYPE_NIGHTWEAR + "]";

	public static final String TYPE_NIGHTGOWN = PropertyUtil.getSchemaProperty("type_Nightgown");
	public static final String SELECT_TYPE_DOT_KINDOF_NIGHTGOWN = "type.kindof[" + TYPE_NIGHTGOWN + "]";

	public static final String TYPE_TWO_PIECE = PropertyUtil.getSchemaProperty("type_TwoPiece");
	public static final String SELECT_TYPE_DOT_KINDOF_TWO_PIECE = "type.kindof[" + TYPE_TWO_PIECE + "]";

	public static final String TYPE_COAT = PropertyUtil.getSchemaProperty("type_Coat");
	public static final String SELECT_TYPE_DOT_KINDOF_COAT = "type.kindof[" + TYPE_COAT + "]";

	public static final String TYPE_CAPE = PropertyUtil.getSchemaProperty("type_Cape");
	public static final String SELECT_TYPE_DOT_KINDOF_CAPE = "type.kindof[" + TYPE_CAPE + "]";

	public static final String TYPE_HARD_GOODS = PropertyUtil.getSchemaProperty("type_HardGoods");
	public static final String SELECT_TYPE_DOT_KINDOF_HARD_GOODS = "type.kindof[" + TYPE_HARD_GOODS + "]";

	public static final String TYPE_BATH = PropertyUtil.getSchemaProperty("type_Bath");
	public static final String SELECT_TYPE_DOT_KINDOF_BATH = "type.kindof[" + TYPE_BATH + "]";

	public static final String TYPE_CHILD_CARE = PropertyUtil.getSchemaProperty("type_ChildCare");
	public static final String SELECT_TYPE_DOT_KINDOF_CHILD_CARE = "type.kindof[" + TYPE_CHILD_CARE + "]";

	public static final String TYPE_DOMESTIC = PropertyUtil.getSchemaProperty("type_Domestic");
	public static final String SELECT_TYPE_DOT_KINDOF_DOMESTIC = "type.kindof[" + TYPE_DOMESTIC + "]";

	public static final String TYPE_ELECTRONICS = PropertyUtil.getSchemaProperty("type_Electronics");
	public static final String SELECT_TYPE_DOT_KINDOF_ELECTRONICS = "type.kindof[" + TYPE_ELECTRONICS + "]";

	public static final String TYPE_EQUIPMENT = PropertyUtil.getSchemaProperty("type_Equipment");
	public static final String SELECT_TYPE_DOT_KINDOF_EQUIPMENT = "type.kindof[" + TYPE_EQUIPMENT + "]";

	public static final String TYPE_FURNITURE = PropertyUtil.getSchemaProperty("type_Furniture");
	public static final String SELECT_TYPE_DOT_KINDOF_FURNITURE = "type.kindof[" + TYPE_FURNITURE + "]";

	public static final String TYPE_KITCHEN = PropertyUtil.getSchemaProperty("type_Kitchen");
	public static final String SELECT_TYPE_DOT_KINDOF_KITCHEN = "type.kindof[" + TYPE_KITCHEN + "]";

	public static final String TYPE_TOOLS = PropertyUtil.getSchemaProperty("type_Tools");
	public static final String SELECT_TYPE_DOT_KINDOF_TOOLS = "type.kindof[" + TYPE_TOOLS + "]";

	public static final String TYPE_TOYS = PropertyUtil.getSchemaProperty("type_Toys");
	public static final String SELECT_TYPE_DOT_KINDOF_TOYS = "type.kindof[" + TYPE_TOYS + "]";

	public static final String TYPE_WATCHES = PropertyUtil.getSchemaProperty("type_Watches");
	public static final String SELECT_TYPE_DOT_KINDOF_WATCHES = "type.kindof[" + TYPE_WATCHES + "]";

	/**
	 * Wraps TYPE_GRAPHIC from the main type list.
	 */
	public static final String SELECT_TYPE_DOT_KINDOF_GRAPHIC = "type.kindof[" + TYPE_GRAPHIC + "]";

	public static final String TYPE_PLACE_HOLDER = PropertyUtil.getSchemaProperty("type_Placeholder");
	public static final String SELECT_TYPE_DOT_KINDOF_PLACEHOLDER = "type.kindof[" + TYPE_PLACE_HOLDER + "]";

	/**
	 * Attribute key; TYPE_SOURCING_CATEGORY is separate.
	 */
	public static final String ATTRIBUTE_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("attribute_SourcingCategory");
	public static final String ATTRIBUTE_PRODUCT_FAMILY = PropertyUtil.getSchemaProperty("attribute_ProductFamily");
	public static final String ATTRIBUTE_GENDER_CLASS_LEVEL = PropertyUtil.getSchemaProperty("attribute_GenderClassLevel");
	public static final String ATTRIBUTE_PRODUCT_TYPE_LEVEL = PropertyUtil.getSchemaProperty("attribute_ProductTypeLevel");
	public static final String SELECT_GENDER_CLASS_LEVEL = "attribute[" + ATTRIBUTE_GENDER_CLASS_LEVEL + "]";
	public static final String SELECT_PRODUCT_TYPE_LEVEL = "attribute[" + ATTRIBUTE_PRODUCT_TYPE_LEVEL + "]";

	/**
	 * Source of the four placeholder states.
	 */
	public static final String POLICY_PLACE_HOLDER = PropertyUtil.getSchemaProperty("policy_Placeholder");
	public static final String RELATIONSHIP_PLAN_PLACE_HOLDER = PropertyUtil.getSchemaProperty("relationship_PlanPlaceholder");
	public static final String RELATIONSHIP_PLACE_HOLDER_PRODUCT = PropertyUtil.getSchemaProperty("relationship_PlaceholderProducts");

	public static final String STATE_PLACE_HOLDER_INITIAL = PropertyUtil.getSchemaProperty("policy", POLICY_PLACE_HOLDER, "state_Initial");
	public static final String STATE_PLACE_HOLDER_CONCEPTS_PRODUCTS_CREATED = PropertyUtil.getSchemaProperty("policy", POLICY_PLACE_HOLDER, "state_ConceptsProductsCreated");
	public static final String STATE_PLACE_HOLDER_PRODUCT_ADOPTED = PropertyUtil.getSchemaProperty("policy", POLICY_PLACE_HOLDER, "state_ProductAdopted");
	/**
	 * Uses state_Archive.
	 */
	public static final String STATE_PLACE_HOLDER_PRODUCT_ARCHIVE = PropertyUtil.getSchemaProperty("policy", POLICY_PLACE_HOLDER, "state_Archive");

	// states for policy_CustomerChoice
	public static final String STATE_CUSTOMER_CHOICE_CONCEPT = PropertyUtil.getSchemaProperty("policy", POLICY_CUSTOMER_CHOICE, "state_Concept");
	/**
	 * Initial state of the customer choice policy.
	 */
	public static final String STATE_CUSTOMER_CHOICE_INITIAL = PropertyUtil.getSchemaProperty("policy", POLICY_CUSTOMER_CHOICE, "state_Initial");

	// states for policy_Style
	public static final String STATE_STYLE_DEVELOPMENT = PropertyUtil.getSchemaProperty("policy", POLICY_STYLE, "state_Development");
	/**
	 * Archive state of the style policy.
	 */
	public static final String STATE_STYLE_ARCHIVE = PropertyUtil.getSchemaProperty("policy", POLICY_STYLE, "state_Archive");

	/**
	 * Level 3 and 4 value fields with selects.
	 */
	public static final String ATTRIBUTE_LEVEL_3_VALUE = PropertyUtil.getSchemaProperty("attribute_Level3Value");
	public static final String ATTRIBUTE_LEVEL_4_VALUE = PropertyUtil.getSchemaProperty("attribute_Level4Value");
	public static final String SELECT_LEVEL_3_VALUE = "attribute[" + ATTRIBUTE_LEVEL_3_VALUE + "]";
	public static final String SELECT_LEVEL_4_VALUE = "attribute[" + ATTRIBUTE_LEVEL_4_VALUE + "]";

	public static final String ATTRIBUTE_LEVEL_3_ATTRIBUTE = PropertyUtil.getSchemaProperty("attribute_Level3Attribute");
	public static final String ATTRIBUTE_LEVEL_4_ATTRIBUTE = PropertyUtil.getSchemaProperty("attribute_Level4Attribute");
	public static final String SELECT_LEVEL_3_ATTRIBUTE = "attribute[" + ATTRIBUTE_LEVEL_3_ATTRIBUTE + "]";
	public static final String SELECT_LEVEL_4_ATTRIBUTE = "attribute[" + ATTRIBUTE_LEVEL_4_ATTRIBUTE + "]";

	/**
	 * Level 0 and 5 have value fields only.
	 */
	public static final String ATTRIBUTE_LEVEL_0_VALUE = PropertyUtil.getSchemaProperty("attribute_Level0Value");
	public static final String SELECT_LEVEL_0_VALUE = "attribute[" + ATTRIBUTE_LEVEL_0_VALUE + "]";
	public static final String ATTRIBUTE_LEVEL_5_VALUE = PropertyUtil.getSchemaProperty("attribute_Level5Value");
	public static final String SELECT_LEVEL_5_VALUE = "attribute[" + ATTRIBUTE_LEVEL_5_VALUE + "]";

	public static final String ATTRIBUTE_PLAN_SEQUENCE = PropertyUtil.getSchemaProperty("attribute_PlanSequence");
	public static final String SELECT_PLAN_SEQUENCE = "attribute[" + ATTRIBUTE_PLAN_SEQUENCE + "]";

	/**
	 * PH counts: old and planned.
	 */
	public static final String ATTRIBUTE_PH_OLD_COUNT = PropertyUtil.getSchemaProperty("attribute_PHOldCount");
	public static final String ATTRIBUTE_PLANNED_PH_COUNT = PropertyUtil.getSchemaProperty("attribute_PlannedPHCount");
	public static final String ATTRIBUTE_COLOR_COUNT = PropertyUtil.getSchemaProperty("attribute_ColorCount");
	public static final String SELECT_COLOR_COUNT = "attribute[" + ATTRIBUTE_COLOR_COUNT + "]";
	public static final String SELECT_PLANNED_PH_COUNT = "attribute[" + ATTRIBUTE_PLANNED_PH_COUNT + "]";
	public static final String SELECT_PH_OLD_COUNT = "attribute[" + ATTRIBUTE_PH_OLD_COUNT + "]";
	/**
	 * Read by SELECT_OLD_STYLE_COUNT.
	 */
	public static final String ATTRIBUTE_OLD_STYLE_COUNT = PropertyUtil.getSchemaProperty("attribute_OldStyleCount");
    public static final String ATTRIBUTE_EXCEPTION_MATERIALS  = PropertyUtil.getSchemaProperty("attribute_ExceptionMaterials");
    public static final String ATTRIBUTE_IMAGE_PURPOSE            = PropertyUtil.getSchemaProperty("attribute_ImagePurpose");
    /**
     * Each FAO flag from here through ATTRIBUTE_FAO_BOM_SECTION feeds a select below.
     */
    public static final String ATTRIBUTE_FAOENABLEMEASUREMENTCHART      = PropertyUtil.getSchemaProperty("attribute_FAOEnableMeasurementChart");
    public static final String ATTRIBUTE_FAOENABLESAMPLEREQUEST         = PropertyUtil.getSchemaProperty("attribute_FAOEnableSampleRequest");
    public static final String ATTRIBUTE_HIDE_SECTION                   = PropertyUtil.getSchemaProperty("attribute_HideSection");
    
    public static final String ATTRIBUTE_FAOENABLESOURCING              = PropertyUtil.getSchemaProperty("attribute_FAOEnableSourcing");
    public static final String ATTRIBUTE_FAOENABLESIZE                  = PropertyUtil.getSchemaProperty("attribute_FAOEnableSize");
    public static final String ATTRIBUTE_FAOENABLECOLORWAYS             = PropertyUtil.getSchemaProperty("attribute_FAOEnableColorways");
    public static final String ATTRIBUTE_FAOENABLEFORWATCHES            = PropertyUtil.getSchemaProperty("attribute_FAOEnableForWatches");
    public static final String ATTRIBUTE_FAOENABLECLASSIFICATION        = PropertyUtil.getSchemaProperty("attribute_FAOEnableClassification");
    public static final String ATTRIBUTE_FAOENABLECARECONTENT           = PropertyUtil.getSchemaProperty("attribute_FAOEnableCareContent");
    public static final String ATTRIBUTE_FAOENABLECONSTRUCTIONDETAILS   = PropertyUtil.getSchemaProperty("attribute_FAOEnableConstructionDetails"); 
    public static final String ATTRIBUTE_FAOENABLEARTWORK               = PropertyUtil.getSchemaProperty("attribute_FAOEnableArtwork"); 
    public static final String ATTRIBUTE_FAOENABLEBILLOFLABOR           = PropertyUtil.getSchemaProperty("attribute_FAOEnableBillOfLabor"); 
    public static final String ATTRIBUTE_FAOENABLEMERCHANDIZING         = PropertyUtil.getSchemaProperty("attribute_FAOEnableMerchandizing"); 
    public static final String ATTRIBUTE_FAOENABLESUPPLIERALLOCATION    = PropertyUtil.getSchemaProperty("attribute_FAOEnableSupplierAllocation");
    
    public static final String ATTRIBUTE_FAOENABLESPECPACK              = PropertyUtil.getSchemaProperty("attribute_FAOEnableSpecPack");
    /**
     * The key is attribute_FAOEnableForFootwear.
     */
    public static final String ATTRIBUTE_FAOENABLEFOOTWEAR              = PropertyUtil.getSchemaProperty("attribute_FAOEnableForFootwear");
    public static final String ATTRIBUTE_FAO_BOM_SECTION                = PropertyUtil.getSchemaProperty("attribute_FAOBOMSection");
    /**
     * FAO configuration type, relationship and policy.
     */
    public static final String TYPE_FAO_CONFIGURATION                   = PropertyUtil.getSchemaProperty("type_FAOConfiguration");
    public static final String RELATIONSHIP_FAO_CONFIGURATION           = PropertyUtil.getSchemaProperty("relationship_FAOConfiguration");
    public static final String POLICY_FAO_CONFIGURATION                 = PropertyUtil.getSchemaProperty("policy_FAOConfiguration");
    public static final String SELECT_EXCEPTION_MATERIALS               = "attribute[" + ATTRIBUTE_EXCEPTION_MATERIALS + "]";
    public static final String SELECT_IMAGE_PURPOSE                     = "attribute[" + ATTRIBUTE_IMAGE_PURPOSE + "]";
    
    public static final String SELECT_HIDE_SECTION                      = "attribute[" + ATTRIBUTE_HIDE_SECTION + "]";
    public static final String SELECT_FAOENABLEMEASUREMENTCHART         = "attribute[" + ATTRIBUTE_FAOENABLEMEASUREMENTCHART + "]";
    public static final String SELECT_FAOENABLESAMPLEREQUEST            = "attribute[" + ATTRIBUTE_FAOENABLESAMPLEREQUEST + "]";
    
    public static final String SELECT_FAOENABLESOURCING                 = "attribute[" + ATTRIBUTE_FAOENABLESOURCING + "]";
    public static final String SELECT_FAOENABLESIZE                     = "attribute[" + ATTRIBUTE_FAOENABLESIZE + "]";
    public static final String SELECT_FAOENABLECOLORWAYS                = "attribute[" + ATTRIBUTE_FAOENABLECOLORWAYS + "]";
    public static final String SELECT_FAOENABLECARECONTENT              = "attribute[" + ATTRIBUTE_FAOENABLECARECONTENT + "]";
    public static final String SELECT_FAOENABLECONSTRUCTIONDETAILS      = "attribute[" + ATTRIBUTE_FAOENABLECONSTRUCTIONDETAILS + "]";
    public static final String SELECT_FAOENABLEARTWORK                  = "attribute[" + ATTRIBUTE_FAOENABLEARTWORK + "]"; 
    public static final String SELECT_FAOENABLEBILLOFLABOR              = "attribute[" + ATTRIBUTE_FAOENABLEBILLOFLABOR + "]"; 
    public static final String SELECT_FAOENABLEMERCHANDIZING            = "attribute[" + ATTRIBUTE_FAOENABLEMERCHANDIZING + "]"; 
    public static final String SELECT_FAOENABLESUPPLIERALLOCATION       = "attribute[" + ATTRIBUTE_FAOENABLESUPPLIERALLOCATION + "]";
    public static final String SELECT_FAOENABLESPECPACK                 = "attribute[" + ATTRIBUTE_FAOENABLESPECPACK + "]";
    public static final String SELECT_FAOENABLEFOOTWEAR                 = "attribute[" + ATTRIBUTE_FAOENABLEFOOTWEAR + "]";
    public static final String SELECT_FAO_BOM_SECTION                   = "attribute[" + ATTRIBUTE_FAO_BOM_SECTION + "]";
    
    public static final String SELECT_FAOENABLECLASSIFICATION           = "attribute[" + ATTRIBUTE_FAOENABLECLASSIFICATION + "]";
    public static final String SELECT_FAOENABLEFORWATCHES               = "attribute[" + ATTRIBUTE_FAOENABLEFORWATCHES + "]";
    public static final String SELECT_OLD_STYLE_COUNT                   = "attribute[" + ATTRIBUTE_OLD_STYLE_COUNT + "]";
    
    /**
     * Source of the six product brief states.
     */
    public static final String POLICY_PRODUCT_BRIEF = PropertyUtil.getSchemaProperty("policy_ProductBrief");
    public static final String TYPE_PRODUCT_BRIEF   = PropertyUtil.getSchemaProperty("type_ProductBrief");
    
    /**
     * Wraps TYPE_PRODUCT_BRIEF.
     */
    public static final String SELECT_TYPE_DOT_KINDOF_PRODUCT_BRIEF = "type.kindof[" + TYPE_PRODUCT_BRIEF +"]";
    
    public static final String RELATIONSHIP_BRIEF_PRODUCT   = PropertyUtil.getSchemaProperty("relationship_BriefProduct");
    public static final String RELATIONSHIP_PRODUCT_BRIEF_PRODUCT = PropertyUtil.getSchemaProperty("relationship_ProductBriefProducts");
    public static final String RELATIONSHIP_PRODUCT_BRIEF_PRODUCT_HISTORY = PropertyUtil.getSchemaProperty("relationship_ProductBriefProductsHistory");
    
    public static final String  SELECT_RELATIONSHIP_PRODUCT_BRIEF_PRODUCT = "relationship[" +RELATIONSHIP_PRODUCT_BRIEF_PRODUCT  +"]";
    
    /**
     * Active and inactive states.
     */
    public static final String STATE_PRODUCT_BRIEF_ACTIVE           = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_Active");
    public static final String STATE_PRODUCT_BRIEF_INACTIVE         = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_Inactive");
    /**
     * The call is split over two lines.
     */
    public static final String RELATIONSHIP_ALTERNATE_FINISHED_GOODS_PRODUCTIONOFFICE = PropertyUtil
            .getSchemaProperty("relationship_AlternateFinishedGoodProductionOffice");

    public static final String STATE_PRODUCT_BRIEF_INITIAL  = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_Initial");
    /**
     * The state key is passed as state_In Work, with a space.
     */
    public static final String STATE_PRODUCT_BRIEF_INWORK  = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_In Work");
    public static final String STATE_PRODUCT_BRIEF_COMPLETED  = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_Completed");
    public static final String STATE_PRODUCT_BRIEF_ARCHIVE  = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_Archive");
    public static final String TYPE_PRODUCT_FAMILY          = PropertyUtil.getSchemaProperty("type_ProductFamily");
    /**
     * Wraps TYPE_PRODUCT_FAMILY.
     */
    public static final String SELECT_TYPE_DOT_KINDOF_PRODUCT_FAMILY = "type.kindof[" + TYPE_PRODUCT_FAMILY +"]";
    public static final String RELATIONSHIP_PLANNED_PRODUCT_FAMILY = PropertyUtil.getSchemaProperty("relationship_PlannedProductFamily");
    public static final String RELATIONSHIP_PLACEHOLDER_PRODUCT_FAMILY = PropertyUtil.getSchemaProperty("relationship_PlaceholderProductFamily");
    
    public static final String RELATIONSHIP_LINE_PLAN_PRODUCT_BRIEFS = PropertyUtil.getSchemaProperty("relationship_LinePlanProductBriefs");
    public static final String ATTRIBUTE_IS_MODIFIED_IN_ENOVIA          = PropertyUtil.getSchemaProperty("attribute_IsModifiedInENOVIA");
    /**
     * The key uses underscores, attribute_FAO_Is_Product_Modified.
     */
    public static final String ATTRIBUTE_IS_PRODUCT_BOM_MODIFIED          = PropertyUtil.getSchemaProperty("attribute_FAO_Is_Product_Modified");
    public static final String ATTRIBUTE_LAST_MODIFIED_DATE          = PropertyUtil.getSchemaProperty("attribute_LastModifiedDate");
    /**
     * Holds a looked-up policy despite the SYMBOLIC_ prefix; the two sourcing category states pass
     * it as their policy.
     */
    public static final String SYMBOLIC_POLICY_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("policy_SourcingCategory");
    
    public static final String TYPE_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("type_SourcingCategory");
    
    public static final String STATE_ACTIVE_FOR_POLICY_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("policy", SYMBOLIC_POLICY_SOURCING_CATEGORY, "state_Active");
    
    /**
     * Uses state_Archived.
     */
    public static final String STATE_ARCHIVED_FOR_POLICY_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("policy", SYMBOLIC_POLICY_SOURCING_CATEGORY, "state_Archived");

    public static final String RELATIONSHIP_PRODUCT_SOURCING_CATEGORY=PropertyUtil.getSchemaProperty("relationship_ProductSourcingCategory");
    
    public static final String ATTR_SOURCING_CATEGORY_ATTRIBUTES                = PropertyUtil.getSchemaProperty("attribute_SourcingCategoryAtrributes");
    /**
     * Same key as ATTRIBUTE_PRODUCT_TYPE.
     */
    public static final String ATTRIBUTE_SC_PRODUCT_TYPE                        =     PropertyUtil.getSchemaProperty("attribute_ProductType");
   
    public static final String TYPE_EYEWEAR = PropertyUtil.getSchemaProperty("type_Eyewear");
    /**
     * relationship[...] forms with no suffix.
     */
    public static final String SELECT_RELATIONSHIP_LINE_PLAN_PRODUCT_BRIEFS          = "relationship[" + RELATIONSHIP_LINE_PLAN_PRODUCT_BRIEFS + "]";
    public static final String SELECT_RELATIONSHIP_PLANNED_PRODUCT_FAMILY          = "relationship[" + RELATIONSHIP_PLANNED_PRODUCT_FAMILY + "]";
    public static final String SELECT_RELATIONSHIP_PLACE_HOLDER_PRODUCT                  = "relationship[" + RELATIONSHIP_PLACE_HOLDER_PRODUCT + "]";

    /**
     * Plain literal keys.
     */
    public static final String INCLUSIONLIST = "inclusionList" ;
    public static final String EXCLUSIONLIST = "exclusionList" ;

    /**
     * Plain view labels.
     */
    public static final String PLACEHOLDER_VIEW = "Placeholder" ;
    public static final String PRODUCT_VIEW = "Product" ;
    public static final String COMBINED_VIEW = "Combined" ;
    public static final String FAMILY_VERSION = "Product Family Version" ;
    
    /**
     * Wraps TYPE_EYEWEAR.
     */
    public static final String SELECT_TYPE_DOT_KINDOF_EYEWEAR = "type.kindof[" + TYPE_EYEWEAR +"]";
    public static final String SELECT_TYPE_DOT_KINDOF_LEATHER = "type.kindof[" + TYPE_LEATHER +"]";
    
    public static final String TYPE_LEATHER_MATERIAL = PropertyUtil.getSchemaProperty("type_LeatherMaterial");
    
    public static final String TYPE_SUEDE = PropertyUtil.getSchemaProperty("type_Suede");
    public static final String TYPE_SYNTHETICS = PropertyUtil.getSchemaProperty("type_Synthetics");    
    public static final String TYPE_MOLDED_UPPPER_PARTS = PropertyUtil.getSchemaProperty("type_MoldedUpperParts");
    public static final String TYPE_MOLDED_BOTTOM_PARTS    = PropertyUtil.getSchemaProperty("type_MoldedBottomParts");
    public static final String TYPE_PLATES_SHANKS =       PropertyUtil.getSchemaProperty("type_PlatesShanks");
    public static final String TYPE_OTHER_MATERIALS =      PropertyUtil.getSchemaProperty("type_OtherMaterials");
    public static final String TYPE_TRIMS_DECORATIVE = PropertyUtil.getSchemaProperty("type_TrimsDecorative");
    public static final String TYPE_REINFORCEMENTS =           PropertyUtil.getSchemaProperty("type_Reinforcements");
    public static final String TYPE_THREAD_CEMENT =          PropertyUtil.getSchemaProperty("type_ThreadCement");
    /**
     * Watch part types; ATTRIBUTE_DIAL and the related attributes are separate.
     */
    public static final String TYPE_WATCH_CASE_PARTS =             PropertyUtil.getSchemaProperty("type_WatchCaseParts");
    public static final String TYPE_WATCH_DIALS =           PropertyUtil.getSchemaProperty("type_WatchDials");
    public static final String TYPE_WATCH_ATTACHMENTS = PropertyUtil.getSchemaProperty("type_WatchAttachments");
    public static final String TYPE_WATCH_MOVEMENTS =        PropertyUtil.getSchemaProperty("type_WatchMovements");
    public static final String TYPE_JEWELRY_ACCENTS =        PropertyUtil.getSchemaProperty("type_JewelryAccents");
    public static final String TYPE_JEWELRY_CLOSURES =              PropertyUtil.getSchemaProperty("type_JewelryClosures");
    public static final String TYPE_EYEWEAR_FRAMES =        PropertyUtil.getSchemaProperty("type_EyewearFrames");
    public static final String TYPE_EYEWEAR_LENS =       PropertyUtil.getSchemaProperty("type_EyewearLens");
    public static final String TYPE_EYEWEAR_HARDWARE =      PropertyUtil.getSchemaProperty("type_EyewearHardware");
    public static final String TYPE_LOGOS =        PropertyUtil.getSchemaProperty("type_Logos");    
    public static final String TYPE_FINISHINGS =  PropertyUtil.getSchemaProperty("type_Finishings");

    /**
     * Wraps ATTRIBUTE_TOTAL_BOM_COST.
     */
    public static final String SELECT_TOTAL_BOM_COST                               = "attribute[" + ATTRIBUTE_TOTAL_BOM_COST + "]";
    
    /**
     * Plain literal path; no lookup.
     */
    public static final String SELECT_CURRENT_ACCESS_FROM_CONNECT    = "current.access[fromconnect]";

    public static final String TYPE_TREATMENTS                 =      PropertyUtil.getSchemaProperty("type_Treatments");
    public static final String TYPE_HARD_GOODS_PARTS           =      PropertyUtil.getSchemaProperty("type_HardGoodsParts");
    public static final String TYPE_FABRICTEXTILE              =      PropertyUtil.getSchemaProperty("type_FabricTextile");
    public static final String TYPE_TRIMS_FUNCTIONAL_HARDWARE  =      PropertyUtil.getSchemaProperty("type_TrimsFunctionalHardware");
    public static final String TYPE_FASHION_WATCH_PARTS        =      PropertyUtil.getSchemaProperty("type_FashionWatchParts");     
    public static final String TYPE_FASHION_JEWELRY_PARTS      =      PropertyUtil.getSchemaProperty("type_FashionJewelryParts");
    public static final String TYPE_FASHION_EYEWEAR_PARTS      =        PropertyUtil.getSchemaProperty("type_FashionEyewearParts");
    public static final String TYPE_HARD_GOODS_MATERIAL        =      PropertyUtil.getSchemaProperty("type_HardGoodsMaterial");
    public static final String TYPE_RAW_GOODS                  =        PropertyUtil.getSchemaProperty("type_RawGoods");
    /**
     * The reference document selects below read DomainObject.RELATIONSHIP_REFERENCE_DOCUMENT, not
     * this field.
     */
    public static final String RELATIONSHIP_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");
    public static final String RELATIONSHIP_PROGRAM_PROJECT = PropertyUtil.getSchemaProperty("relationship_ProgramProject");
    public static final String ATTRIBUTE_TARGET_COLORWAY_COUNT = PropertyUtil.getSchemaProperty("attribute_TargetColorwayCount");
    public static final String SELECT_TARGET_COLORWAY_COUNT                               = "attribute[" + ATTRIBUTE_TARGET_COLORWAY_COUNT + "]";
    /**
     * Plain form and page names.
     */
    public static final String FORM_PRODUCT_PROPERTIES_EDIT = "FAOtype_ProductsEdit";
    public static final String FORM_PRODUCT_PROPERTIES = "FAOtype_Products";
    public static final String PAGE_PRODUCT_EXCLUSION_LIST = "FAOGenderClassProductsExclusionList";
    public static final String SELECT_TYPE_DOT_KINDOF_LEATHERS = "type.kindof[" + TYPE_LEATHERS +"]";
    
    public static final String TYPE_DESIGNER_SPEC                          = PropertyUtil.getSchemaProperty("type_DesignerSpec");
    /**
     * A kindof test chained onto the object at the to end.
     */
    public static final String SELECT_IS_KIND_OF_DESIGNER_SPEC             = "from["+DomainObject.RELATIONSHIP_REFERENCE_DOCUMENT+"].to.type.kindof["+TYPE_DESIGNER_SPEC+"]";
    public static final String SELECT_REFERENCE_DOCUMENT_TO_TYPE           = "from["+DomainObject.RELATIONSHIP_REFERENCE_DOCUMENT+"].to.type";
    public static final String SELECT_REFERENCE_DOCUMENT_TO_ID             = "from["+DomainObject.RELATIONSHIP_REFERENCE_DOCUMENT+"].to.id";
    /**
     * Ends in .id right after from[...].
     */
    public static final String SELECT_REFERENCE_DOCUMENT_REL_ID             = "from["+DomainObject.RELATIONSHIP_REFERENCE_DOCUMENT+"].id";
    /**
     * Same key as TYPE_FABRIC.
     */
    public static final String TYPE_FABRIC_LEATHER_YARN = PropertyUtil.getSchemaProperty("type_Fabric");
    public static final String TYPE_TAPE_FOOTWEAR = PropertyUtil.getSchemaProperty("type_TapeFootwear");
    public static final String TYPE_FOAMS = PropertyUtil.getSchemaProperty("type_Foams");
    public static final String TYPE_INSOLE_LASTING    =    PropertyUtil.getSchemaProperty("type_InsoleLasting");
    public static final String TYPE_INSULATION_MATERIAL    = PropertyUtil.getSchemaProperty("type_InsulationMaterial");

    public static final String SELECT_IS_MODIFIED_IN_ENOVIA             = "attribute[" + ATTRIBUTE_IS_MODIFIED_IN_ENOVIA + "]";
    /**
     * Plain literal keys.
     */
    public static final String IS_PRODUCT_MODIFIED                      = "is_Product_Modified";
    public static final String MODIFIED_BY                              = "modified_By";
    public static final String MODIFIED_DATE                            = "modified_Date";

    /**
     * relationship[...] forms for planned and dropped product.
     */
    public static final String SELECT_RELATIONSHIP_PLANNED_PRODUCT          = "relationship[" + RELATIONSHIP_PLANNED_PRODUCT + "]";
    public static final String SELECT_RELATIONSHIP_DROPPED_PRODUCT          = "relationship[" + RELATIONSHIP_DROPPED_PRODUCT + "]";
    
   

}
