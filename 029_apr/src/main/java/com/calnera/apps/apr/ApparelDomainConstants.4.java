package com.calnera.apps.apr;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Policy, state, relationship, display name and type constants, which are read
 * from the schema through PropertyUtil.
 */
public class ApparelDomainConstants
{
    // Policies
     
	public static final String POLICY_CONSTRUCTION_DETAILS = PropertyUtil.getSchemaProperty("policy_ConstructionDetails");
	/**
	 * Each value is resolved once, when the class is first initialized, and stays fixed for the
	 * life of the loaded class, so schema property changes made afterwards are not seen here. If
	 * any lookup throws during initialization, the class fails with ExceptionInInitializerError,
	 * and later uses of it fail with NoClassDefFoundError.
	 */
	public static final String POLICY_COLOR_PALETTE = PropertyUtil.getSchemaProperty("policy_ColorPalette");
	/**
	 * This constant is keyed by policy_RawMaterial, and STATE_DEV_COMP_DONOTUSE is resolved
	 * against the policy this lookup returns.
	 */
	public static final String POLICY_DEVELOPED_COMPONENT = PropertyUtil.getSchemaProperty("policy_RawMaterial");
	public static final String POLICY_LAB_DIP = PropertyUtil.getSchemaProperty("policy_LabDip");
    /**
     * The policy constants must stay above the state constants that use them. Java initializes
     * static fields in textual order. A state declared before its policy would not compile if it
     * used the plain field name, and would pass null if it qualified the name with the class.
     */
    public static final String POLICY_SEASONAL_PLAN = PropertyUtil.getSchemaProperty("policy_SeasonalPlan");
    public static final String POLICY_MATERIAL_COLOR_APPROVAL = PropertyUtil.getSchemaProperty("policy_MaterialColorApproval");
    public static final String POLICY_SIZE_OBJECTS = PropertyUtil.getSchemaProperty("policy_SizeObjects");
    public static final String POLICY_CALENDAR = PropertyUtil.getSchemaProperty("policy_Calendar");
    public static final String POLICY_ORGANIZATION = PropertyUtil.getSchemaProperty("policy_Organization");

    // States
    public static final String STATE_SP_ASSIGN = PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Assign");
    /**
     * All four seasonal plan states are resolved against POLICY_SEASONAL_PLAN, so they depend on
     * that policy lookup having already run.
     */
    public static final String STATE_SP_COMPLETE = PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Complete");
    public static final String STATE_SP_CREATE = PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Create");
    public static final String STATE_SP_REVIEW = PropertyUtil.getSchemaProperty("policy", POLICY_SEASONAL_PLAN, "state_Review");
    
    /**
     * State keys such as state_Review, state_Submitted, state_Archived and state_Approved repeat
     * across policies. Each lookup passes its own policy name, so a state constant belongs to that
     * policy and should not be used for another policy even where the key matches.
     */
    public static final String STATE_MCA_PENDING = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Pending");
    public static final String STATE_MCA_NOTREQUIRED = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_NotRequired");
    public static final String STATE_MCA_REJECTED = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Rejected");
    public static final String STATE_MCA_SUBMITTED = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Submitted");
    public static final String STATE_MCA_REVIEW = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Review");
    public static final String STATE_MCA_APPROVED = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Approved");
    public static final String STATE_MCA_ARCHIVED = PropertyUtil.getSchemaProperty("policy", POLICY_MATERIAL_COLOR_APPROVAL, "state_Archived");
    
    public static final String STATE_LABDIP_SUBMITTED = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Submitted");
    public static final String STATE_LABDIP_REVIEW = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Review");
    public static final String STATE_LABDIP_APPROVEDBEST = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_ApprovedBest");
    public static final String STATE_LABDIP_CANCELLED = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Cancelled");
    public static final String STATE_LABDIP_RESUBMITTED = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Resubmitted");
    public static final String STATE_LABDIP_ARCHIVED = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Archived");
    /**
     * This key is separate from state_ApprovedBest above, although both belong to the lab dip
     * policy, so the two constants are distinct states.
     */
    public static final String STATE_LABDIP_APPROVED = PropertyUtil.getSchemaProperty("policy", POLICY_LAB_DIP, "state_Approved");
    
    public static final String STATE_DEV_COMP_DONOTUSE = PropertyUtil.getSchemaProperty("policy", POLICY_DEVELOPED_COMPONENT, "state_DoNotUse");
    
    public static final String STATE_ORGANIZATION_ACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_ORGANIZATION, "state_Active");
    public static final String STATE_ORGANIZATION_INACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_ORGANIZATION, "state_Inactive");
    
    /**
     * The key here is state_Archive, which is a different key from the state_Archived used for the
     * color palette, lab dip and material color approval policies.
     */
    public static final String STATE_CONST_DETAILS_ARCHIVE = PropertyUtil.getSchemaProperty("policy", POLICY_CONSTRUCTION_DETAILS, "state_Archive");
    public static final String STATE_CONST_DETAILS_ACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_CONSTRUCTION_DETAILS, "state_Active");
    
    public static final String STATE_COLOR_PALETTE_ARCHIVED = PropertyUtil.getSchemaProperty("policy", POLICY_COLOR_PALETTE, "state_Archived");
    
    public static final String STATE_CAL_ACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_CALENDAR, "state_Active");
    /**
     * This state is resolved against POLICY_SIZE_OBJECTS, which reads the policy_SizeObjects key,
     * and the line above resolves its state against POLICY_CALENDAR.
     */
    public static final String STATE_SIZE_EXISTS = PropertyUtil.getSchemaProperty("policy", POLICY_SIZE_OBJECTS, "state_Exists");
    
    //Relationships
    public static final String RELATIONSHIP_SEASON_GROUP = PropertyUtil.getSchemaProperty("relationship_SeasonGroup");
    public static final String RELATIONSHIP_PLANNED_DELIVERIES = PropertyUtil.getSchemaProperty("relationship_PlannedDeliveries");
    public static final String RELATIONSHIP_DEFAULT_DELIVERY = PropertyUtil.getSchemaProperty("relationship_DefaultDelivery");
    public static final String RELATIONSHIP_DEFAULT_DELIVERY_DROP = PropertyUtil.getSchemaProperty("relationship_DefaultDeliveryDrop");
    public static final String RELATIONSHIP_PLANNED_SEASON_GROUP = PropertyUtil.getSchemaProperty("relationship_PlannedSeasonGroup");
    /**
     * This is built from the relationship constant above, so it must stay below it. It selects the
     * name of each object at the to end of that relationship, seen from the from side. If the
     * relationship resolves to R, this reads from[R].to.name.
     */
    public static final String SELECT_SEASON_GROUP_NAME = "from[" + RELATIONSHIP_PLANNED_SEASON_GROUP + "].to.name";
    public static final String RELATIONSHIP_COMPANY_DELIVERY = PropertyUtil.getSchemaProperty("relationship_CompanyDelivery");
    public static final String RELATIONSHIP_DELIVERY_SEASON = PropertyUtil.getSchemaProperty("relationship_DeliverySeason");
    public static final String RELATIONSHIP_PRODUCT_DELIVERY_DROP_DATE = PropertyUtil.getSchemaProperty("relationship_ProductDeliveryDropDate");
    public static final String RELATIONSHIP_DELIVERY_SEASON_GROUP = PropertyUtil.getSchemaProperty("relationship_DeliverySeasonGroup");
    
    // Name
    public static final String NAME_ALLOCATION_OFFICE = "Allocation Office";
    /**
     * Unlike every other constant in this class, these four are fixed literal names and are not
     * read through PropertyUtil, so they do not follow schema property settings.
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
    public static final String TYPE_PRODUCT_DELIVERY_DROP_DATE_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_ProductDeliveryDropDateAttributeGroup");
    public static final String TYPE_ADDITIONAL_INSTRUCTION = PropertyUtil.getSchemaProperty("type_AdditionalInstruction");
    public static final String TYPE_AGENT = PropertyUtil.getSchemaProperty("type_Agent");
    public static final String TYPE_PRODUCT_TASK = PropertyUtil.getSchemaProperty("type_ProductTask");
    public static final String TYPE_WORKFLOW_TASK = PropertyUtil.getSchemaProperty("type_WorkflowTask");
    public static final String TYPE_ESERVICE_OBJECT_GENERATOR= PropertyUtil.getSchemaProperty("type_eServiceObjectGenerator");
    public static final String TYPE_ESERVICE_NUMBER_GENERATOR= PropertyUtil.getSchemaProperty("type_eServiceNumberGenerator");
    public static final String TYPE_AGENT_PROCESS= PropertyUtil.getSchemaProperty("type_AgentProcess");    
    public static final String TYPE_APPAREL_PRODUCTS= PropertyUtil.getSchemaProperty("type_ApparelProducts");
    public static final String TYPE_FIT_COMMENTS= PropertyUtil.getSchemaProperty("type_Fit_Comments");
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
    public static final String TYPE_BLOCK = PropertyUtil.getSchemaProperty("type_Block");    
    public static final String TYPE_BOM_MARKUP= PropertyUtil.getSchemaProperty("type_BOMMarkup");
    public static final String TYPE_BOM_TEMPLATE= PropertyUtil.getSchemaProperty("type_BOMTemplate");
    public static final String TYPE_BOOTS = PropertyUtil.getSchemaProperty("type_Boots");
    public static final String TYPE_BOTTOM_COMPONENT = PropertyUtil.getSchemaProperty("type_BottomComponent");
    public static final String TYPE_BOWLING = PropertyUtil.getSchemaProperty("type_Bowling");
    public static final String TYPE_BRA = PropertyUtil.getSchemaProperty("type_Bra");
    public static final String TYPE_BRIEF = PropertyUtil.getSchemaProperty("type_Brief");
    public static final String TYPE_BROAD_SHORTS = PropertyUtil.getSchemaProperty("type_Broadshorts");
    public static final String TYPE_BUILDS = PropertyUtil.getSchemaProperty("type_Builds");
    public static final String TYPE_BUSINESS_UNIT = PropertyUtil.getSchemaProperty("type_BusinessUnit");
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
    public static final String TYPE_DOCUMENTS = PropertyUtil.getSchemaProperty("type_DOCUMENTS");
    public static final String TYPE_DUTY_RATE = PropertyUtil.getSchemaProperty("type_DutyRate");
    public static final String TYPE_FABRIC = PropertyUtil.getSchemaProperty("type_Fabric");
    public static final String TYPE_FABRIC_COMPONENT = PropertyUtil.getSchemaProperty("type_FabricComponent");
    public static final String TYPE_FINISHING = PropertyUtil.getSchemaProperty("type_Finishing");
    public static final String TYPE_FINISHING_COMPONENT = PropertyUtil.getSchemaProperty("type_FinishingComponent");
    public static final String TYPE_FIT_APPAROVAL_REQUEST= PropertyUtil.getSchemaProperty("type_FitApprovalRequest");
    public static final String TYPE_FLATS = PropertyUtil.getSchemaProperty("type_Flats");
    public static final String TYPE_FOOTBALL_CLEATS = PropertyUtil.getSchemaProperty("type_FootballCleats");
    /**
     * Several type constants are named differently from the key they read. This one reads
     * type_Footwear, TYPE_BRAND_LABEL reads type_MainLabel and TYPE_BASKET_BALL reads
     * type_Basketball. Search by the key string when tracing where a schema type is used.
     */
    public static final String TYPE_FOOTWEAR_PRODUCTS = PropertyUtil.getSchemaProperty("type_Footwear");
    public static final String TYPE_FREIGHT_CODE= PropertyUtil.getSchemaProperty("type_FreightCode");
    public static final String TYPE_FREIGHT_RATE= PropertyUtil.getSchemaProperty("type_FreightRate");
    public static final String TYPE_GOLF = PropertyUtil.getSchemaProperty("type_Golf");
    public static final String TYPE_GRADE_RULE = PropertyUtil.getSchemaProperty("type_GradeRule");
    public static final String TYPE_GRADE_RULE_RANGE = PropertyUtil.getSchemaProperty("type_GradeRuleRange");    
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
    public static final String TYPE_JEWELRY = PropertyUtil.getSchemaProperty("type_Jewelry");
    public static final String TYPE_KNEE_HIGH_BOOTS = PropertyUtil.getSchemaProperty("type_KneeHighBoots");
    public static final String TYPE_LABEL = PropertyUtil.getSchemaProperty("type_Label");
    public static final String TYPE_BRAND_LABEL = PropertyUtil.getSchemaProperty("type_MainLabel");
    public static final String TYPE_PRICE_LABEL = PropertyUtil.getSchemaProperty("type_PriceLabel");
    public static final String TYPE_HANGTAG = PropertyUtil.getSchemaProperty("type_Hangtag");
    public static final String TYPE_LABEL_COMPONENT = PropertyUtil.getSchemaProperty("type_LabelComponent");
    public static final String TYPE_LINING_COMPONENT = PropertyUtil.getSchemaProperty("type_LiningComponent");
    public static final String TYPE_LOAFERS = PropertyUtil.getSchemaProperty("type_Loafers");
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
    public static final String TYPE_PATTERN = PropertyUtil.getSchemaProperty("type_Pattern");
    public static final String TYPE_MODEL = PropertyUtil.getSchemaProperty("type_Model");
    public static final String TYPE_PART = PropertyUtil.getSchemaProperty("type_Part");
    public static final String TYPE_PLAN_LEVEL = PropertyUtil.getSchemaProperty("type_PlanLevel");
    public static final String TYPE_PLATFORM = PropertyUtil.getSchemaProperty("type_Platform");
    public static final String TYPE_POINT_OF_MEASURE= PropertyUtil.getSchemaProperty("type_PointofMeasure");
    public static final String TYPE_PRINT = PropertyUtil.getSchemaProperty("type_Print");
    public static final String TYPE_PRINT_GROUP = PropertyUtil.getSchemaProperty("type_PrintGroup");
    public static final String TYPE_PRODUCT_COMPONENT = PropertyUtil.getSchemaProperty("type_ProductComponent");
    public static final String TYPE_PROCESS = PropertyUtil.getSchemaProperty("type_Process");
    public static final String TYPE_ARTWORK= PropertyUtil.getSchemaProperty("type_Artwork");
    public static final String TYPE_BLOCK_SAMPLE_REQUEST= PropertyUtil.getSchemaProperty("type_BlockSampleRequest");
    public static final String TYPE_PRODUCT_COST= PropertyUtil.getSchemaProperty("type_ProductCost");
    public static final String TYPE_INSTRUCTION_SUBCATEGORY= PropertyUtil.getSchemaProperty("type_InstructionSubcategory");
}
