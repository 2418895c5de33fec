package com.calnera.apps.apr;

import com.calnera.apps.domain.util.PropertyUtil;

// Constants that hold schema attribute, format, key, policy and state names, each looked up through PropertyUtil.
public class ApparelDomainConstants {

    
    /*
     * Attribute Variables begins
     */
	public static final String ATTRIBUTE_UNIT_OF_MEASURE			= PropertyUtil.getSchemaProperty( "attribute_UnitofMeasure" );
    /**
     * Every field here is resolved once, when the class is first initialized, and callers read the
     * stored value at run time. If any PropertyUtil lookup throws, class initialization fails with
     * ExceptionInInitializerError. Every later use of the class then fails with
     * NoClassDefFoundError instead of retrying the lookups.
     */
    public static final String ATTRIBUTE_USE_BILL_OF_LABOR			= PropertyUtil.getSchemaProperty( "attribute_UseBillofLabor" );
    public static final String ATTRIBUTE_USE_CONSTRUCTION_DETAILS	= PropertyUtil.getSchemaProperty( "attribute_UseConstructionDetails" );
    public static final String ATTRIBUTE_USE_MEASUREMENT_CHARTS		= PropertyUtil.getSchemaProperty( "attribute_UseMeasurementCharts" );
    public static final String ATTRIBUTE_USE_SKETCHES				= PropertyUtil.getSchemaProperty( "attribute_UseSketches" );
    public static final String ATTRIBUTE_VERSION_PURPOSE			= PropertyUtil.getSchemaProperty( "attribute_VersionPurpose" );
    public static final String ATTRIBUTE_WASH_PLANT                 = PropertyUtil.getSchemaProperty( "attribute_WashPlant" );
    public static final String ATTRIBUTE_THICKNESS_UNIT_OF_MEASURE	= PropertyUtil.getSchemaProperty( "attribute_ThicknessUnitofMeasure" );
    public static final String ATTRIBUTE_WIDTH_UNIT_OF_MEASURE		= PropertyUtil.getSchemaProperty( "attribute_WidthUnitofMeasure" );
    public static final String ATTRIBUTE_WASH_TYPE					= PropertyUtil.getSchemaProperty( "attribute_WashType" );
    public static final String ATTRIBUTE_WEIGHT						= PropertyUtil.getSchemaProperty( "attribute_Weight" );
    /**
     * The schema key is attribute_SellingPriceWholesale, not a key spelled like the constant name.
     */
    public static final String ATTRIBUTE_WHOLESALE_PRICE 			= PropertyUtil.getSchemaProperty( "attribute_SellingPriceWholesale" );
	public static final String ATTRIBUTE_YEAR						= PropertyUtil.getSchemaProperty( "attribute_Year" );
    public static final String ATTRIBUTE_DIRTY_FLAG					= PropertyUtil.getSchemaProperty( "attribute_DirtyFlag" );
    public static final String ATTRIBUTE_DYE_CLASSIFICATION	        =  PropertyUtil.getSchemaProperty( "attribute_DyeClassification" );
    public static final String ATTRIBUTE_DYE_PROCESS		        =  PropertyUtil.getSchemaProperty( "attribute_DyeProcess" );
    public static final String ATTRIBUTE_FAO_EFFECTIVITY = PropertyUtil.getSchemaProperty( "attribute_FAOEffectivity" );
    public static final String ATTRIBUTE_REPLACE_WITH = PropertyUtil.getSchemaProperty( "attribute_ReplaceWith" );
    public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION = PropertyUtil.getSchemaProperty( "attribute_EffectivityExpression" );
    /**
     * The key is attribute_FAOQuantityTrimInfo; the constant name keeps neither the FAO prefix nor
     * the key's word order.
     */
    public static final String ATTRIBUTE_QUANTITY_TRIMSIZE_INFO = PropertyUtil.getSchemaProperty( "attribute_FAOQuantityTrimInfo" );
    public static final String ATTRIBUTE_FAO_HISTORY = PropertyUtil.getSchemaProperty( "attribute_FAOHistory" );
    public static final String ATTRIBUTE_COMPONENT_LOCATION = PropertyUtil.getSchemaProperty( "attribute_ComponentLocation" );
    public static final String ATTRIBUTE_DUE_DATE = PropertyUtil.getSchemaProperty( "attribute_DueDate" );
    public static final String ATTRIBUTE_SAMPLE_COMPLETE_DATE = PropertyUtil.getSchemaProperty( "attribute_SampleCompleteDate" );
    public static final String ATTRIBUTE_FASHION_SHOW_DATE = PropertyUtil.getSchemaProperty( "attribute_FashionShowDate" );
    public static final String ATTRIBUTE_PURCHASE_ORDER_START_DATE = PropertyUtil.getSchemaProperty( "attribute_PurchaseOrderStartDate" );
    public static final String ATTRIBUTE_PURCHASE_ORDER_END_DATE = PropertyUtil.getSchemaProperty( "attribute_PurchaseOrderEndDate" );
    public static final String ATTRIBUTE_DELIVERY_DATE_1 = PropertyUtil.getSchemaProperty( "attribute_DeliveryDate1" );			
    public static final String ATTRIBUTE_GROUP_TYPE = PropertyUtil.getSchemaProperty( "attribute_GroupType" );
    public static final String ATTRIBUTE_BASE_SPECIFIC = PropertyUtil.getSchemaProperty( "attribute_BaseSpecific");
    public static final String ATTRIBUTE_BOM_ACTIONS_PERFORMED = PropertyUtil.getSchemaProperty("attribute_BOMActionsPerformed");
    /**
     * The key is attribute_NotApplicableFor; NA_FOR is only the constant's short form.
     */
    public static final String ATTRIBUTE_NA_FOR 		= PropertyUtil.getSchemaProperty("attribute_NotApplicableFor");
    public static final String ATTRIBUTE_USED_IN_VERSION = PropertyUtil.getSchemaProperty("attribute_UsedInVersion");
    public static final String ATTRIBUTE_USE_AS = PropertyUtil.getSchemaProperty("attribute_UseAs");
    public static final String ATTRIBUTE_UNIQUE_IDENTIFIER = PropertyUtil.getSchemaProperty("attribute_UniqueIdentifier");
    public static final String ATTRIBUTE_IDENTIFIER = PropertyUtil.getSchemaProperty("attribute_Identifier");
    /**
     * The key carries an FAO prefix, attribute_FAOClassification, which the constant name drops.
     */
    public static final String ATTRIBUTE_CLASSIFICATION = PropertyUtil.getSchemaProperty("attribute_FAOClassification");
    
    public static final String ATTRIBUTE_DIAL = PropertyUtil.getSchemaProperty("attribute_Dial");
    public static final String ATTRIBUTE_CASE = PropertyUtil.getSchemaProperty("attribute_Case");
    public static final String ATTRIBUTE_MOVEMENT = PropertyUtil.getSchemaProperty("attribute_Movement");
    public static final String ATTRIBUTE_ATTACHMENT = PropertyUtil.getSchemaProperty("attribute_Attachment");
    public static final String ATTRIBUTE_BUSINESSCATEGORY = PropertyUtil.getSchemaProperty("attribute_BusinessCategory");
    
    public static final String ATTRIBUTE_MIGRATE_SKETCH = PropertyUtil.getSchemaProperty("attribute_MigrateSketch");
    public static final String ATTRIBUTE_MIGRATE_SEASONAL_PLAN = PropertyUtil.getSchemaProperty("attribute_MigrateSeasonalPlan");
    public static final String ATTRIBUTE_COLORSWATCHORIMAGE= PropertyUtil.getSchemaProperty("attribute_ColorSwatchOrImage");
    
    public static final String ATTRIBUTE_PREDEFINED_CUSTOMER_CHOICES = PropertyUtil.getSchemaProperty("attribute_PredefinedCustomerChoices");
	public static final String ATTRIBUTE_IS_FINALIZED = PropertyUtil.getSchemaProperty( "attribute_IsFinalized" );
	/**
	 * The key keeps its own spelling, attribute_synchupPMAndDTM, which differs from the constant
	 * name.
	 */
	public static final String ATTRIBUTE_SYNC_PM_DTM = PropertyUtil.getSchemaProperty( "attribute_synchupPMAndDTM" );
	/*
     * Format Variables begins
     */

    public static final String FORMAT_BOM_MARKUP_XML = PropertyUtil.getSchemaProperty( "format_BOMMarkupXML" );
    public static final String FORMAT_FRONT_SKETCH   = PropertyUtil.getSchemaProperty( "format_FrontSketch" );
    public static final String FORMAT_BACK_SKETCH   = PropertyUtil.getSchemaProperty( "format_BackSketch" );
    public static final String FORMAT_MX_IMAGE    = PropertyUtil.getSchemaProperty( "format_mxImage" );
    public static final String FORMAT_GENERIC   = PropertyUtil.getSchemaProperty( "format_generic" );
    public static final String FORMAT_JT                = PropertyUtil.getSchemaProperty("format_JT");
    
    /**
     * This reads the same key, format_mxImage, as FORMAT_MX_IMAGE above. Both constants resolve
     * the same format name, so change their keys together or they will diverge.
     */
    public static final String FORMAT_MXIMAGE       = PropertyUtil.getSchemaProperty("format_mxImage");
    public static final String FORMAT_MXLARGE_IMAGE = PropertyUtil.getSchemaProperty("format_mxLargeImage");
    public static final String FORMAT_MXMEDIUM_IMAGE = PropertyUtil.getSchemaProperty("format_mxMediumImage");
    public static final String FORMAT_MXSMALL_IMAGE = PropertyUtil.getSchemaProperty("format_mxSmallImage");
    public static final String FORMAT_MXTHUMBNAIL_IMAGE = PropertyUtil.getSchemaProperty("format_mxThumbnailImage");
    /**
     * Same key, format_mxSmallImage, as FORMAT_MXSMALL_IMAGE above, so both resolve the same
     * format name.
     */
    public static final String FORMAT_MX_SMALL_IMAGE    = PropertyUtil.getSchemaProperty( "format_mxSmallImage" );
    public static final String FORMAT_PDF           = PropertyUtil.getSchemaProperty( "format_PDF" );
    /**
     * These two are attribute lookups even though they sit among the format constants.
     */
    public static final String ATTRIBUTE_COSTING_METHOD = PropertyUtil.getSchemaProperty("attribute_CostingMethod");
    public static final String ATTRIBUTE_FLAG_COMPUTEPRECOST = PropertyUtil.getSchemaProperty("attribute_FlagComputePreCost");

    /**
     * Unlike the lookups around them, these two are literal compile-time constants and do not go
     * through PropertyUtil. The compiler copies their values into calling classes, so a change
     * here reaches those callers only after they are recompiled.
     */
    public static final String KEY_OBJECT_ID		= "objectId";
    public static final String KEY_PARENT_OID		= "parentOID";
    
    /*
     * Person Variables begins
     */
    
    // Person Object
    public static final String PERSON_USER_AGENT = PropertyUtil.getSchemaProperty( "person_UserAgent" );
    
    /*
     * Policy variables begins
     */
    
    public static final String POLICY_BOM_MARKUP                      = PropertyUtil.getSchemaProperty( "policy_BOMMarkup" );
    public static final String POLICY_PATTERN                         = PropertyUtil.getSchemaProperty( "policy_Pattern" );
    public static final String POLICY_IMAGE_HOLDER                    = PropertyUtil.getSchemaProperty( "policy_ImageHolder" );
    public static final String POLICY_BOM_TEMPLATE                    = PropertyUtil.getSchemaProperty( "policy_BOMTemplate" );
    public static final String POLICY_CHANNEL                         = PropertyUtil.getSchemaProperty( "policy_Channel" );
    public static final String POLICY_CONSTRUCTION_DETAILS            = PropertyUtil.getSchemaProperty( "policy_ConstructionDetails" );
    public static final String POLICY_COLOR                           = PropertyUtil.getSchemaProperty( "policy_Color" );
    public static final String POLICY_COLOR_PALETTE                   = PropertyUtil.getSchemaProperty( "policy_ColorPalette" );
    public static final String POLICY_COMPONENT                       = PropertyUtil.getSchemaProperty( "policy_Component" );
    public static final String POLICY_CUSTOMER_CHOICE_COLOR           = PropertyUtil.getSchemaProperty( "policy_CustomerChoiceColor" );
    /**
     * The key is policy_RawMaterial, so this constant holds the raw material policy name under a
     * developed-component name.
     */
    public static final String POLICY_DEVELOPED_COMPONENT             = PropertyUtil.getSchemaProperty( "policy_RawMaterial" );
    public static final String POLICY_WASH                            = PropertyUtil.getSchemaProperty( "policy_Wash" );
    public static final String POLICY_GRADE_RULE                      = PropertyUtil.getSchemaProperty( "policy_GradeRule" );
    public static final String POLICY_GRAPHIC                         = PropertyUtil.getSchemaProperty( "policy_Graphic" );
    public static final String POLICY_LAB_DIP                         = PropertyUtil.getSchemaProperty( "policy_LabDip" );
    public static final String POLICY_MEASUREMENT_CHART               = PropertyUtil.getSchemaProperty( "policy_MeasurementChart" );
    public static final String POLICY_MEASUREMENT_CHART_TEMPLATE      = PropertyUtil.getSchemaProperty( "policy_MeasurementChartTemplate" );
    public static final String POLICY_PLAN_LEVEL                      = PropertyUtil.getSchemaProperty( "policy_PlanLevel" );
    public static final String POLICY_PRODUCT_COST                    = PropertyUtil.getSchemaProperty( "policy_ProductCost" );
    public static final String POLICY_PRODUCT_COST_DROPPED            = PropertyUtil.getSchemaProperty( "policy_ProductCostDropped" );
    public static final String POLICY_PRODUCT_PACK                    = PropertyUtil.getSchemaProperty( "policy_ProductPack" );
    public static final String POLICY_PRODUCT_SET                     = PropertyUtil.getSchemaProperty( "policy_ProductSet" );
    public static final String POLICY_SEASONAL_PLAN                   = PropertyUtil.getSchemaProperty( "policy_SeasonalPlan" );
    public static final String POLICY_STYLE                           = PropertyUtil.getSchemaProperty( "policy_Style" );
    public static final String POLICY_BLOCK							  = PropertyUtil.getSchemaProperty( "policy_Block" );
    public static final String POLICY_POINTS_OF_MEASURE				  = PropertyUtil.getSchemaProperty( "policy_PointsofMeasure" );
    public static final String POLICY_APPAREL_PROGRAM                 = PropertyUtil.getSchemaProperty( "policy_ApparelProgram" );
    public static final String POLICY_SEASON                          = PropertyUtil.getSchemaProperty( "policy_Season" );
    public static final String POLICY_VERSION                         = PropertyUtil.getSchemaProperty( "policy_Version" );
    public static final String POLICY_SAMPLE_SIZE                     = PropertyUtil.getSchemaProperty( "policy_SampleSize" );
    public static final String POLICY_CUSTOMER_CHOICE                 = PropertyUtil.getSchemaProperty( "policy_CustomerChoice" );
    public static final String POLICY_REQUESTS                        = PropertyUtil.getSchemaProperty( "policy_Requests" );
    public static final String POLICY_BUILD_REJECTED                  = PropertyUtil.getSchemaProperty( "policy_BuildRejected" );
    public static final String POLICY_STYLE_SPECIFIC_COMPONENT        = PropertyUtil.getSchemaProperty( "policy_StyleSpecificComponent" );
    public static final String POLICY_TECHNICAL_PACKAGE               = PropertyUtil.getSchemaProperty( "policy_TechnicalPackage" );
    public static final String POLICY_DIMENSION_HOLDER                = PropertyUtil.getSchemaProperty( "policy_DimensionHolder" );
    public static final String POLICY_MATERIAL_COLOR_APPROVAL         = PropertyUtil.getSchemaProperty( "policy_MaterialColorApproval" );
    public static final String POLICY_SIZE_OBJECTS                    = PropertyUtil.getSchemaProperty( "policy_SizeObjects" );
    public static final String POLICY_COLOR_ASSIGNMENT                = PropertyUtil.getSchemaProperty( "policy_ColorAssignment" );
    public static final String POLICY_PRODUCT_TEMPLATE                = PropertyUtil.getSchemaProperty( "policy_ProductTemplate" );
    public static final String POLICY_OPERATION_TEMPLATE              = PropertyUtil.getSchemaProperty( "policy_OperationTemplate" );
    public static final String POLICY_SAMPLE_YARDAGE_REQUEST          = PropertyUtil.getSchemaProperty( "policy_SampleYardageRequest" );
    public static final String POLICY_PRINT                           = PropertyUtil.getSchemaProperty( "policy_Print" );
    
    public static final String POLICY_FINISHING                       = PropertyUtil.getSchemaProperty( "policy_Finishing" );
    public static final String POLICY_TARIFF_ITEM                      = PropertyUtil.getSchemaProperty( "policy_TariffItem" );
    public static final String POLICY_FREIGHT_ITEM                     = PropertyUtil.getSchemaProperty( "policy_FreightItem" );
    public static final String POLICY_COST_SCENARIO                    = PropertyUtil.getSchemaProperty( "policy_CostScenario" );
    public static final String POLICY_CONSTRUCTION_DETAILS_STYLE_SPECIFIC = PropertyUtil.getSchemaProperty( "policy_ConstructionDetailsStyleSpecific" );
    public static final String POLICY_COST_FORMULA                    = PropertyUtil.getSchemaProperty( "policy_CostFormula" );
    public static final String POLICY_CARE_INSTRUCTION                = PropertyUtil.getSchemaProperty( "policy_CareInstruction" );
    public static final String POLICY_TRIM_YARDAGE_REQUESTED          = PropertyUtil.getSchemaProperty( "policy_TrimYardageRequested" );
    public static final String POLICY_CANCELLED_SAMPLE_YARDAGE_REQUEST= PropertyUtil.getSchemaProperty( "policy_CancelledSampleYardageRequest" );
    public static final String POLICY_PRINT_GROUP = PropertyUtil.getSchemaProperty( "policy_PrintGroup" );
    
   
	 // Lab Dip Policies
	public static final String POLICY_LAB_DIP_APPROVED_BEST           = PropertyUtil.getSchemaProperty( "policy_LabDipApprovedBest" );
	public static final String POLICY_LAB_DIP_CANCELLED               = PropertyUtil.getSchemaProperty( "policy_LabDipCancelled" );
	public static final String POLICY_LAB_DIP_REJECTED                = PropertyUtil.getSchemaProperty( "policy_LabDipRejected" );
	public static final String POLICY_LAB_DIP_RESUBMITTED             = PropertyUtil.getSchemaProperty( "policy_LabDipResubmitted" );
	
	public static final String POLICY_SEASON_GROUP              = PropertyUtil.getSchemaProperty( "policy_SeasonGroup" );
	
	public static final String POLICY_CALENDAR                        = PropertyUtil.getSchemaProperty( "policy_Calendar" );
	public static final String POLICY_ORGANIZATION                    = PropertyUtil.getSchemaProperty( "policy_Organization" );
	
	public static final String POLICY_BOM_VARIANT                    = PropertyUtil.getSchemaProperty( "policy_BOMVariant" );
	
	
	
	/*
     * Policy States Variables begins
     */
    
    // Seasonal Plan States
    public static final String STATE_SEASONAL_PLAN_ACTIVE   = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Active" );
    /**
     * Each state lookup passes the value of a policy constant, so declaration order matters.
     * Static fields are initialized top to bottom, and POLICY_SEASONAL_PLAN is declared above
     * these lines. Moving a state field above its policy field fails to compile as a forward
     * reference. A class-qualified reference would compile but would pass null as the policy.
     */
    public static final String STATE_SEASONAL_PLAN_ARCHIVE  = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Archive" );
    public static final String STATE_SEASONAL_PLAN_ASSIGN   = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Assign" );
    public static final String STATE_SEASONAL_PLAN_COMPLETE = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Complete" );
    public static final String STATE_SEASONAL_PLAN_CREATE   = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Create" );
    public static final String STATE_SEASONAL_PLAN_REVIEW   = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASONAL_PLAN, "state_Review" );
    
    // Lab Dip
    public static final String STATE_LABDIP_REJECTED_RESUBMITTED      = PropertyUtil.getSchemaProperty( "policy", POLICY_LAB_DIP_REJECTED, "state_Resubmitted" );
    /**
     * The lab dip state constants reuse the state key state_Resubmitted against different
     * policies. The line above uses Lab Dip Rejected, this one uses Lab Dip, and the next uses Lab
     * Dip Resubmitted. The value here is the name of state_Resubmitted within POLICY_LAB_DIP, even
     * though the constant name ends in SUBMITTED.
     */
    public static final String STATE_LABDIP_RESUBMITTED_SUBMITTED     = PropertyUtil.getSchemaProperty( "policy", POLICY_LAB_DIP, "state_Resubmitted" );
    /**
     * Named REVIEW, but the lookup is state_Resubmitted within POLICY_LAB_DIP_RESUBMITTED, so it
     * can differ from the constant on the previous line only through the policy.
     */
    public static final String STATE_LABDIP_RESUBMITTED_REVIEW        = PropertyUtil.getSchemaProperty( "policy", POLICY_LAB_DIP_RESUBMITTED, "state_Resubmitted" );
    public static final String STATE_LABDIP_RESUBMITTED_APPROVED      = PropertyUtil.getSchemaProperty( "policy", POLICY_LAB_DIP_RESUBMITTED, "state_Approved" );
    
    // Style
    public static final String STATE_STYLE_CONCEPT                    = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_Concept" );
    /**
     * The style states resolve within POLICY_STYLE, which is declared earlier in the policy block.
     * Product Pack and Product Set below reuse the same state keys within their own policies, so
     * equal keys can still give different values.
     */
    public static final String STATE_STYLE_SAMPLE_REVIEW              = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_SampleReview" );
    public static final String STATE_STYLE_ADOPTED                    = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_Adopted" );
    public static final String STATE_STYLE_COSTING                    = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_Costing" );
    public static final String STATE_STYLE_PLACED_FOR_PRODUCTION      = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_PlacedforProduction" );
    public static final String STATE_STYLE_APPROVED_FOR_PRODUCTION    = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE, "state_ApprovedforProduction" );
    
    // Product Pack
    public static final String STATE_PRODUCT_PACK_CONCEPT             = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_PACK, "state_Concept" );
    public static final String STATE_PRODUCT_PACK_COSTING             = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_PACK, "state_Costing" );
    public static final String STATE_PRODUCT_PACK_PLACED_FOR_PRODUCTION= PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_PACK, "state_PlacedforProduction" );
    public static final String STATE_PRODUCT_PACK_APPROVED_FOR_PRODUCTION= PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_PACK, "state_ApprovedforProduction" );

    // Product Set
    public static final String STATE_PRODUCT_SET_CONCEPT              = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_SET, "state_Concept" );
    public static final String STATE_PRODUCT_SET_COSTING              = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_SET, "state_Costing" );
    public static final String STATE_PRODUCT_SET_PLACED_FOR_PRODUCTION= PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_SET, "state_PlacedforProduction" );
    public static final String STATE_PRODUCT_SET_APPROVED_FOR_PRODUCTION= PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_SET, "state_ApprovedforProduction" );
    
    // Sample Yardage Request States
    public static final String STATE_SAMPLE_YARDAGE_REQUEST_PRELIMINARY    = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_YARDAGE_REQUEST, "state_Preliminary" );
    /**
     * These sample yardage request states depend on POLICY_SAMPLE_YARDAGE_REQUEST, which is
     * declared above. Keep new state fields below their policy field for the same ordering reason
     * as the seasonal plan states.
     */
    public static final String STATE_SAMPLE_YARDAGE_REQUEST_SUBMITTED_TO_AGENT = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_YARDAGE_REQUEST, "state_SubmittedtoAgent" );
    public static final String STATE_SAMPLE_YARDAGE_REQUEST_SUBMITTED_TO_MILL  = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_YARDAGE_REQUEST, "state_SubmittedtoMill" );
    public static final String STATE_SAMPLE_YARDAGE_REQUEST_REVIEW            = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_YARDAGE_REQUEST, "state_Review" );
    
   

}
