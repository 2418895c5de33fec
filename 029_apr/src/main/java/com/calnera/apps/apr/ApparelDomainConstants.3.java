package com.calnera.apps.apr;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Every value is computed once, when the class is first initialized, in the order written. A
 * schema name changed after that is not picked up while the class stays loaded. Fields that read
 * another constant depend on that order.
 */
public class ApparelDomainConstants {
	// Policy constants
    public static final String POLICY_CHANNEL 										= PropertyUtil.getSchemaProperty("policy_Channel");
    public static final String POLICY_SEASONAL_PLAN 								= PropertyUtil.getSchemaProperty("policy_SeasonalPlan");
    
    
    /**
     * The three-argument lookup resolves a state key within one policy. The key passed here is the
     * same as for the Channel and seasonal plan states, yet each policy can map it to a different
     * state name.
     */
    public static final String STATE_CREATE_FOR_POLICY_PROJECT_TASK 				= PropertyUtil.getSchemaProperty("policy", DomainObject.POLICY_PROJECT_TASK, "state_Create");
    public static final String STATE_ASSIGN_FOR_POLICY_PROJECT_TASK 				= PropertyUtil.getSchemaProperty("policy", DomainObject.POLICY_PROJECT_TASK, "state_Assign");
    public static final String STATE_ACTIVE_FOR_POLICY_PROJECT_TASK 				= PropertyUtil.getSchemaProperty("policy", DomainObject.POLICY_PROJECT_TASK, "state_Active");
    /**
     * The four project task states together cover the keys this module reads from that policy.
     * Each is resolved independently, so a missing key affects only its own constant.
     */
    public static final String STATE_COMPLETE_FOR_POLICY_PROJECT_TASK 				= PropertyUtil.getSchemaProperty("policy", DomainObject.POLICY_PROJECT_TASK, "state_Complete");

    // Relationship constants
    public static final String RELATIONSHIP_ACC_CREATED_FROM 						= PropertyUtil.getSchemaProperty("relationship_ACCCreatedFrom");
    /**
     * Schema-resolved relationship names follow from here. Each holds the result of the lookup,
     * not the key text.
     */
    public static final String RELATIONSHIP_BRAND_FACILITY 							= PropertyUtil.getSchemaProperty("relationship_BrandFacility");
    public static final String RELATIONSHIP_DELIVERY_CHOICE 						= PropertyUtil.getSchemaProperty("relationship_DeliveryChoice");
    public static final String RELATIONSHIP_DELIVERY_ITEM 							= PropertyUtil.getSchemaProperty("relationship_DeliveryItem");
    public static final String RELATIONSHIP_DELIVERY_ZONE_STYLES 					= PropertyUtil.getSchemaProperty("relationship_DeliveryZoneStyles");
    /**
     * Resolves the same key as RELATIONSHIP_INITIATING_PROD_TEMPLATE, so both names hold the same
     * value.
     */
    public static final String RELATIONSHIP_INITIATING_PRODUCT_TEMPLATE 			= PropertyUtil.getSchemaProperty("relationship_InitiatingProductTemplate");
    public static final String RELATIONSHIP_RELATED_IMAGE_HOLDER 					= PropertyUtil.getSchemaProperty("relationship_RelatedImageHolder");
    

    public static final String RELATIONSHIP_ACTIVE_VERSION 							= PropertyUtil.getSchemaProperty("relationship_ActiveVersion");
    public static final String RELATIONSHIP_AGENT 									= PropertyUtil.getSchemaProperty("relationship_Agent");
    public static final String RELATIONSHIP_CUSTOMER 								= PropertyUtil.getSchemaProperty("relationship_Customer");
    public static final String RELATIONSHIP_ALLOCATING_PRODUCTION_OFFICE 			= PropertyUtil.getSchemaProperty("relationship_AllocatingProductionOffice");
    public static final String RELATIONSHIP_APPLIED_BLOCK 							= PropertyUtil.getSchemaProperty("relationship_AppliedBlock");
    public static final String RELATIONSHIP_APPROVED_COLORS 						= PropertyUtil.getSchemaProperty("relationship_ApprovedColors");
    public static final String RELATIONSHIP_APPROVED_WASH 							= PropertyUtil.getSchemaProperty("relationship_ApprovedWash");
    public static final String RELATIONSHIP_AVAILABLE_CARE_INSTRUCTIONS 			= PropertyUtil.getSchemaProperty("relationship_AvailableCareInstructions");
    public static final String RELATIONSHIP_AVAILABLE_COLORS 						= PropertyUtil.getSchemaProperty("relationship_AvailableColors");
    public static final String RELATIONSHIP_AVAILABLE_PRINTS 						= PropertyUtil.getSchemaProperty("relationship_AvailablePrints");
    public static final String RELATIONSHIP_AVAILABLE_MATERIALS 					= PropertyUtil.getSchemaProperty("relationship_AvailableMaterials");
    /**
     * Built at class initialization from the resolved relationship name. With the name resolving
     * to R, this reads "relationship[R].from.id". The relationship constant must be declared above
     * it, or the initializer does not compile.
     */
    public static final String SELECT_RELATIONSHIP_AVAILABLE_MATERIALS 				= "relationship[" + RELATIONSHIP_AVAILABLE_MATERIALS + "].from.id";
    /**
     * Same relationship as the line above. Only the tail differs: this one reads the derived type
     * of the "to" end rather than the id of the "from" end.
     */
    public static final String SELECT_RELATIONSHIP_AVAILABLE_MATERIALS_DERIVED_TYPE	= "relationship[" + RELATIONSHIP_AVAILABLE_MATERIALS + "].to.type.derived";

    public static final String RELATIONSHIP_BLOCK_MEASUREMENT 						= PropertyUtil.getSchemaProperty("relationship_BlockMeasurement");
    public static final String RELATIONSHIP_BLOCK_BUILD 							= PropertyUtil.getSchemaProperty("relationship_BlockBuild");
    public static final String RELATIONSHIP_BOM_MARKUP 								= PropertyUtil.getSchemaProperty("relationship_BOMMarkup");
    public static final String RELATIONSHIP_BUILD_CHOICE 							= PropertyUtil.getSchemaProperty("relationship_BuildChoice");
    public static final String RELATIONSHIP_BUILD_FIT 								= PropertyUtil.getSchemaProperty("relationship_BuildFit");
    public static final String RELATIONSHIP_BUILD_MEASUREMENTS 						= PropertyUtil.getSchemaProperty("relationship_BuildMeasurements");

    public static final String RELATIONSHIP_CAPABILITY 								= PropertyUtil.getSchemaProperty("relationship_Capability");
    public static final String RELATIONSHIP_CARE_EQUIVALENTS 						= PropertyUtil.getSchemaProperty("relationship_CareEquivalents");
    public static final String RELATIONSHIP_CHANNEL_COLORS 							= PropertyUtil.getSchemaProperty("relationship_ChannelColors");
    public static final String RELATIONSHIP_CHANNEL_COLORS_DROPPED 					= PropertyUtil.getSchemaProperty("relationship_ChannelColorsDropped");
    public static final String RELATIONSHIP_CHANNEL_DELIVERY 						= PropertyUtil.getSchemaProperty("relationship_ChannelDelivery");
    public static final String RELATIONSHIP_CHANNEL_STYLES 							= PropertyUtil.getSchemaProperty("relationship_ChannelStyles");
    public static final String RELATIONSHIP_CHOICE_LIST 							= PropertyUtil.getSchemaProperty("relationship_ChoiceList");
    public static final String RELATIONSHIP_COLOR_YARDAGE_REQUESTED 				= PropertyUtil.getSchemaProperty("relationship_ColorYardageRequested");
    public static final String RELATIONSHIP_COMPANY_AGENT 							= PropertyUtil.getSchemaProperty("relationship_CompanyAgent");
	public static final String RELATIONSHIP_COMPANY_GRADE 							= PropertyUtil.getSchemaProperty("relationship_CompanyGrade");
	/**
	 * Shares its key with RELATIONSHIP_PRODUCT_COMPANY, so both constants resolve to the same
	 * relationship name.
	 */
	public static final String RELATIONSHIP_COMPANY_PRODUCT 						= PropertyUtil.getSchemaProperty("relationship_CompanyProduct");
	public static final String RELATIONSHIP_COMPANY_PROJECT 						= PropertyUtil.getSchemaProperty("relationship_CompanyProject");
	public static final String RELATIONSHIP_COMPANY_TEMPLATE 						= PropertyUtil.getSchemaProperty("relationship_CompanyTemplate");
    public static final String RELATIONSHIP_COMPONENT_LIST 							= PropertyUtil.getSchemaProperty("relationship_ComponentList");
    public static final String RELATIONSHIP_CONSTRUCTION_DETAILS 					= PropertyUtil.getSchemaProperty("relationship_ConstructionDetails");

    public static final String RELATIONSHIP_DEFINED_SIZES 							= PropertyUtil.getSchemaProperty("relationship_DefinedSizes");
    public static final String RELATIONSHIP_DEPARTMENT_EMPLOYEE 					= PropertyUtil.getSchemaProperty("relationship_DepartmentEmployee");
    public static final String RELATIONSHIP_DESIGN_RESPONSIBILTY 					= PropertyUtil.getSchemaProperty("relationship_DesignResponsibility");
    public static final String RELATIONSHIP_DIVISIONAL_LIBRARY 						= PropertyUtil.getSchemaProperty("relationship_DivisionalLibrary");
    public static final String RELATIONSHIP_DIVISIONAL_SIZE 						= PropertyUtil.getSchemaProperty("relationship_DivisionalSize");
    public static final String RELATIONSHIP_DROPPED_PRODUCT 						= PropertyUtil.getSchemaProperty("relationship_DroppedProduct");

    public static final String RELATIONSHIP_FAO_ALTERNATE 							= PropertyUtil.getSchemaProperty("relationship_FAOAlternate");
    /**
     * This and the next constant resolve the same key, so they always hold equal values. Changing
     * the key in only one of them would make callers of the two names see different relationships.
     */
    public static final String RELATIONSHIP_FINISHED_GOODS_PRODUCTIONOFFICE 		= PropertyUtil.getSchemaProperty("relationship_FinishedGoodProductionOffice");
    public static final String RELATIONSHIP_FINISHED_GOOD_PRODUCTION_OFFICE 		= PropertyUtil.getSchemaProperty("relationship_FinishedGoodProductionOffice");

    public static final String RELATIONSHIP_GRADE_BLOCK 							= PropertyUtil.getSchemaProperty("relationship_GradeBlock");
    public static final String RELATIONSHIP_GRADED_MEASUREMENT 						= PropertyUtil.getSchemaProperty("relationship_GradedMeasurement");

    public static final String RELATIONSHIP_IMAGE_HOLDER 							= PropertyUtil.getSchemaProperty("relationship_ImageHolder");
    /**
     * Same key as RELATIONSHIP_INITIATING_PRODUCT_TEMPLATE; keep the two keys in step.
     */
    public static final String RELATIONSHIP_INITIATING_PROD_TEMPLATE 				= PropertyUtil.getSchemaProperty("relationship_InitiatingProductTemplate");
    public static final String RELATIONSHIP_INSTRUCTIONS 							= PropertyUtil.getSchemaProperty("relationship_Instructions");
    public static final String RELATIONSHIP_INSTRUCTION_SUBCATEGORIES 				= PropertyUtil.getSchemaProperty("relationship_InstructionSubcategories");

    public static final String RELATIONSHIP_LAB_DIP 								= PropertyUtil.getSchemaProperty("relationship_LabDip");
    public static final String RELATIONSHIP_LAB_DIP_COLOR 							= PropertyUtil.getSchemaProperty("relationship_LabDipColor");
    public static final String RELATIONSHIP_LAB_DIP_MATERIAL 						= PropertyUtil.getSchemaProperty("relationship_LabDipMaterial");
    public static final String RELATIONSHIP_LATEST_VERSION 							= PropertyUtil.getSchemaProperty("relationship_LatestVersion");

    public static final String RELATIONSHIP_MATERIAL_CHOICES 						= PropertyUtil.getSchemaProperty("relationship_MaterialChoices");
    public static final String RELATIONSHIP_MANUFACTURING_RESPONSIBILITY 			= PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
    public static final String RELATIONSHIP_SUPPLIER_ALLOCATION 					= PropertyUtil.getSchemaProperty("relationship_SupplierAllocation");
    /**
     * Resolves the same key as the next line. The two constants stay interchangeable only while
     * their keys match.
     */
    public static final String RELATIONSHIP_MATERIAL_PRODUCTIONOFFICE 				= PropertyUtil.getSchemaProperty("relationship_MaterialProductionOffice");
    public static final String RELATIONSHIP_MATERIAL_PRODUCTION_OFFICE 				= PropertyUtil.getSchemaProperty("relationship_MaterialProductionOffice");
    public static final String RELATIONSHIP_MATERIAL_YARDAGE_REQUESTED 				= PropertyUtil.getSchemaProperty("relationship_MaterialYardageRequested");
    public static final String RELATIONSHIP_MEMBER 									= PropertyUtil.getSchemaProperty("relationship_Member");
    public static final String RELATIONSHIP_MODEL_PRODUCT 							= PropertyUtil.getSchemaProperty("relationship_ModelProduct");
    public static final String RELATIONSHIP_MATERIAL_COLOR_APPROVAL 				= PropertyUtil.getSchemaProperty("relationship_MaterialColorApproval");

    public static final String RELATIONSHIP_OPERATIONS 								= PropertyUtil.getSchemaProperty("relationship_Operations");
    public static final String RELATIONSHIP_ORGANIZATION_LOCATION 					= PropertyUtil.getSchemaProperty("relationship_OrganizationLocation");

    public static final String RELATIONSHIP_PRIMARY_CONTACT 						= PropertyUtil.getSchemaProperty("relationship_PrimaryContact");
    public static final String RELATIONSHIP_PLAN_LEVEL 								= PropertyUtil.getSchemaProperty("relationship_PlanLevel");
    public static final String RELATIONSHIP_EBOM 									= PropertyUtil.getSchemaProperty("relationship_EBOM");
    public static final String RELATIONSHIP_ESERVICE_NUMBER_GENERATOR 				= PropertyUtil.getSchemaProperty("relationship_eServiceNumberGenerator");
    public static final String RELATIONSHIP_PLANNED_PRODUCT 						= PropertyUtil.getSchemaProperty("relationship_PlannedProduct");
	/**
	 * The constant name and the schema key differ in form. Callers get whatever the key resolves
	 * to, not a name derived from the constant.
	 */
	public static final String RELATIONSHIP_BUSINESS_UNIT_PROJECTS 					= PropertyUtil.getSchemaProperty("relationship_BusinessUnitProject");
    public static final String RELATIONSHIP_PRECISE_CHOICE 							= PropertyUtil.getSchemaProperty("relationship_PreciseChoice");
    public static final String RELATIONSHIP_PRODUCT_BUILD 							= PropertyUtil.getSchemaProperty("relationship_ProductBuild");
    /**
     * Resolves the "ProductChannelColorway" key. The short field name does not change what is
     * looked up.
     */
    public static final String RELATIONSHIP_PRODUCT_CHANNEL_CC 					= PropertyUtil.getSchemaProperty("relationship_ProductChannelColorway");
    /**
     * Delivery counterpart of the relationship above, looked up under its own key.
     */
    public static final String RELATIONSHIP_PRODUCT_CHANNEL_CC_DELIVERY 			= PropertyUtil.getSchemaProperty("relationship_ProductChannelColorwayDelivery");
    public static final String RELATIONSHIP_PRODUCT_CHOICES 						= PropertyUtil.getSchemaProperty("relationship_ProductChoices");
    /**
     * Key matches RELATIONSHIP_COMPANY_PRODUCT, so either name can be used. Editing only one of
     * the two keys splits them.
     */
    public static final String RELATIONSHIP_PRODUCT_COMPANY 						= PropertyUtil.getSchemaProperty("relationship_CompanyProduct");
    public static final String RELATIONSHIP_PRODUCT_COST 							= PropertyUtil.getSchemaProperty("relationship_ProductCost");
    public static final String RELATIONSHIP_PRODUCT_COST_COLOR 						= PropertyUtil.getSchemaProperty("relationship_ProductCostColor");
    public static final String RELATIONSHIP_PRODUCT_COST_CHANNEL 					= PropertyUtil.getSchemaProperty("relationship_ProductCostChannel");
    public static final String RELATIONSHIP_PRODUCT_COST_GENERATED_BY 				= PropertyUtil.getSchemaProperty("relationship_ProductCostGeneratedBy");
    public static final String RELATIONSHIP_PRODUCT_COST_SUPPLIER 					= PropertyUtil.getSchemaProperty("relationship_ProductCostSupplier");
    public static final String RELATIONSHIP_PRODUCT_DIMENSION_RANGE 				= PropertyUtil.getSchemaProperty("relationship_ProductDimensionRange");
    public static final String RELATIONSHIP_PRODUCT_EBOM 							= PropertyUtil.getSchemaProperty("relationship_ProductEBOM");
    public static final String RELATIONSHIP_PRODUCT_GRADING 						= PropertyUtil.getSchemaProperty("relationship_ProductGrading");
    public static final String RELATIONSHIP_PRODUCT_MATERIAL_PROGRAM 				= PropertyUtil.getSchemaProperty("relationship_ProductMaterialProgram");
    public static final String RELATIONSHIP_PRODUCT_MEASUREMENT 					= PropertyUtil.getSchemaProperty("relationship_ProductMeasurement");
    public static final String RELATIONSHIP_PRODUCT_MEASUREMENTS 					= PropertyUtil.getSchemaProperty("relationship_ProductMeasurements");
    public static final String RELATIONSHIP_PRODUCT_PATTERNS 						= PropertyUtil.getSchemaProperty("relationship_ProductPattern");
    public static final String RELATIONSHIP_PRODUCT_PLANNED_FREIGHT 				= PropertyUtil.getSchemaProperty("relationship_ProductPlannedFreight");
    public static final String RELATIONSHIP_PRODUCT_SCENARIOS 						= PropertyUtil.getSchemaProperty("relationship_ProductScenarios");
    public static final String RELATIONSHIP_PRODUCT_SIZES 							= PropertyUtil.getSchemaProperty("relationship_ProductSizes");
    public static final String RELATIONSHIP_PRODUCT_TARIFF 							= PropertyUtil.getSchemaProperty("relationship_ProductTariff");
    public static final String RELATIONSHIP_PRODUCT_VERSION 						= PropertyUtil.getSchemaProperty("relationship_ProductVersion");
    public static final String RELATIONSHIP_PRODUCT_VERSION_ADD 					= PropertyUtil.getSchemaProperty("relationship_ProductVersionAdd");
    public static final String RELATIONSHIP_PRODUCT_VERSION_REMOVE 					= PropertyUtil.getSchemaProperty("relationship_ProductVersionRemove");
    public static final String RELATIONSHIP_PRODUCT_VERSION_REPLACE 				= PropertyUtil.getSchemaProperty("relationship_ProductVersionReplace");
    public static final String RELATIONSHIP_PRODUCTION_OFFICE 						= PropertyUtil.getSchemaProperty("relationship_ProductionOffice");
    public static final String RELATIONSHIP_PROJECTSPACE_COLORS 					= PropertyUtil.getSchemaProperty("relationship_ProjectSpaceColors");

    public static final String RELATIONSHIP_REQUESTED_BY 							= PropertyUtil.getSchemaProperty("relationship_RequestedBy");
    public static final String RELATIONSHIP_RESPONSIBLE_DEPARTMENT 					= PropertyUtil.getSchemaProperty("relationship_ResponsibleDepartment");

    public static final String RELATIONSHIP_SAMPLE_MEASUREMENTS 					= PropertyUtil.getSchemaProperty("relationship_SampleMeasurements");
    public static final String RELATIONSHIP_SEASONAL_SUB_LIBRARY 					= PropertyUtil.getSchemaProperty("relationship_SeasonalSubLibrary");
    public static final String RELATIONSHIP_SELECTED_CHOICE 						= PropertyUtil.getSchemaProperty("relationship_SelectedChoice");
    public static final String RELATIONSHIP_SELECTED_TRIM_SIZE 						= PropertyUtil.getSchemaProperty("relationship_SelectedTrimSize");
    public static final String RELATIONSHIP_MULTI_COLOR 							= PropertyUtil.getSchemaProperty("relationship_MultiColor");
    public static final String RELATIONSHIP_SELECTED_MATERIAL 						= PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");
    public static final String RELATIONSHIP_SIZE_RANGE 								= PropertyUtil.getSchemaProperty("relationship_SizeRange");
    /**
     * For a size range relationship resolving to R this is "from[R].id". It reads the id of the
     * connection itself, not of the object at its far end.
     */
    public static final String SELECT_RELATIONSHIP_SIZE_RANGE_ID 					= "from[" + RELATIONSHIP_SIZE_RANGE + "].id";
    public static final String RELATIONSHIP_SIZE_RANGE_SUBSET 						= PropertyUtil.getSchemaProperty("relationship_SizeRangeSubset");
    public static final String RELATIONSHIP_SIZE_RECORD 							= PropertyUtil.getSchemaProperty("relationship_SizeRecord");
    public static final String RELATIONSHIP_SIZE_SCALE_MAPPING 						= PropertyUtil.getSchemaProperty("relationship_SizeScaleMapping");
    public static final String RELATIONSHIP_SIZES 									= PropertyUtil.getSchemaProperty("relationship_Sizes");
    public static final String RELATIONSHIP_SUB_CONTRACTOR 							= PropertyUtil.getSchemaProperty("relationship_Subcontractor");
    public static final String RELATIONSHIP_SUBSIDIARY 								= PropertyUtil.getSchemaProperty("relationship_Subsidiary");
    public static final String RELATIONSHIP_WORKFLOW_CONTENT 						= PropertyUtil.getSchemaProperty("relationship_WorkflowContent");
    public static final String RELATIONSHIP_WORKFLOW_TASK_ASSIGNEE 					= PropertyUtil.getSchemaProperty("relationship_WorkflowTaskAssignee");
    public static final String RELATIONSHIP_SUPPLY_RESPONSIBILITY 					= PropertyUtil.getSchemaProperty("relationship_SupplyResponsibility");
    public static final String RELATIONSHIP_TESTING_RESPONSIBILITY 					= PropertyUtil.getSchemaProperty("relationship_TestingResponsibility");
    
    public static final String RELATIONSHIP_SELECTED_DIMENSION 						= PropertyUtil.getSchemaProperty("relationship_SelectedDimension");

    public static final String RELATIONSHIP_BOM_VARIANT 							= PropertyUtil.getSchemaProperty("relationship_BOMVariant");
    /**
     * For BOM variant resolving to R this is "from[R].to.id", the id of the object reached through
     * that connection. Compare SELECT_RELATIONSHIP_SIZE_RANGE_ID, which stops at the connection's
     * own id.
     */
    public static final String SELECT_RELATIONSHIP_BOM_VARIANT 						= "from[" + RELATIONSHIP_BOM_VARIANT + "].to.id";

    public static final String RELATIONSHIP_VARIANT_DEFINITION 						= PropertyUtil.getSchemaProperty("relationship_VariantDefinition");

    public static final String RELATIONSHIP_DIMENSION_HOLDER 						= PropertyUtil.getSchemaProperty("relationship_DimensionHolder");
    
    public static final String RELATIONSHIP_TRIM_YARDAGE_REQUEST 					= PropertyUtil.getSchemaProperty("relationship_TrimYardageRequest");
    public static final String RELATIONSHIP_TRIM_YARDAGE_REQUEST_COLOR 				= PropertyUtil.getSchemaProperty("relationship_TrimYardageRequestColor");
    public static final String RELATIONSHIP_SIZE_FINISH 							= PropertyUtil.getSchemaProperty("relationship_SizeFinish");
    public static final String RELATIONSHIP_TRIM_SIZE_RECORD 						= PropertyUtil.getSchemaProperty("relationship_TrimSizeRecord");

    // Object State constants
    public static final String STATE_ACTIVE 										= "Active";
    public static final String STATE_RELEASE 										= "Release";
    public static final String STATE_INACTIVE 										= "Inactive";
    public static final String STATE_DEFINE 										= "Define";
    public static final String STATE_ARCHIVE 										= "Archive";
    public static final String STATE_COMPLETE 										= "Complete";
    public static final String STATE_APPROVEDFORPRODUCTION 							= "Approved for Production";
    public static final String STATE_PLACED_FOR_PRODUCTION 							= "Placed for Production";
    public static final String STATE_SHIPPED 										= "Shipped";
    public static final String STATE_REQUESTED 										= "Requested";
    public static final String STATE_ACKNOWLEDGED 									= "Acknowledged";
    public static final String STATE_CONCEPT 										= "Concept";
    /**
     * Unlike the literal state names above, these are looked up per policy, so the same
     * "state_Active" key yields the Channel policy's own name. POLICY_CHANNEL and
     * POLICY_SEASONAL_PLAN must stay declared above this point: a static initializer that reads a
     * constant declared later by simple name does not compile.
     */
    public static final String STATE_CHANNEL_ACTIVE 								= PropertyUtil.getSchemaProperty("policy", POLICY_CHANNEL, "state_Active");
    public static final String STATE_CHANNEL_ARCHIVE 								= PropertyUtil.getSchemaProperty("policy", POLICY_CHANNEL, "state_Archive");
    /**
     * Same keys as the Channel states, resolved against the seasonal plan policy. Matching either
     * state needs the constant for the object's own policy, not STATE_ACTIVE or STATE_ARCHIVE.
     */
    public static final String STATE_SP_ACTIVE 										= PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Active");
    public static final String STATE_SP_ARCHIVE 									= PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Archive");
    
}
