package com.calnera.apps.apr;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

/*
 * Schema policy constants and the state constants derived from them.
 */
public class ApparelDomainConstants {

    /**
     * Each symbolic schema name is resolved once, when this class is first initialized, and kept
     * in a static final field. A schema rename after that point is not seen until the class is
     * loaded again. The policy block must stay above the state block that reads it.
     */
    public static final String POLICY_BOM_MARKUP                        = PropertyUtil.getSchemaProperty( "policy_BOMMarkup" );
    public static final String POLICY_PATTERN                           = PropertyUtil.getSchemaProperty( "policy_Pattern" );
    public static final String POLICY_BOM_TEMPLATE                      = PropertyUtil.getSchemaProperty( "policy_BOMTemplate" );
    public static final String POLICY_COLOR                             = PropertyUtil.getSchemaProperty( "policy_Color" );
    public static final String POLICY_COLOR_PALETTE                     = PropertyUtil.getSchemaProperty( "policy_ColorPalette" );
    public static final String POLICY_COMPONENT                         = PropertyUtil.getSchemaProperty( "policy_Component" );
    public static final String POLICY_CUSTOMER_CHOICE_COLOR             = PropertyUtil.getSchemaProperty( "policy_CustomerChoiceColor" );
    /**
     * Named for developed components, but it resolves the symbolic name policy_RawMaterial. The
     * three DEVELOPED_COMPONENT states below are looked up against that same policy.
     */
    public static final String POLICY_DEVELOPED_COMPONENT               = PropertyUtil.getSchemaProperty( "policy_RawMaterial" );
    public static final String POLICY_WASH                              = PropertyUtil.getSchemaProperty( "policy_Wash" );
    public static final String POLICY_GRADE_RULE                        = PropertyUtil.getSchemaProperty( "policy_GradeRule" );
    public static final String POLICY_GRAPHIC                           = PropertyUtil.getSchemaProperty( "policy_Graphic" );
    public static final String POLICY_MEASUREMENT_CHART                 = PropertyUtil.getSchemaProperty( "policy_MeasurementChart" );
    public static final String POLICY_MEASUREMENT_CHART_TEMPLATE        = PropertyUtil.getSchemaProperty( "policy_MeasurementChartTemplate" );
    public static final String POLICY_PLAN_LEVEL                        = PropertyUtil.getSchemaProperty( "policy_PlanLevel" );
    public static final String POLICY_PRODUCT_COST                      = PropertyUtil.getSchemaProperty( "policy_ProductCost" );
    public static final String POLICY_BLOCK                             = PropertyUtil.getSchemaProperty( "policy_Block" );
    public static final String POLICY_POINTS_OF_MEASURE                 = PropertyUtil.getSchemaProperty( "policy_PointsofMeasure" );
    public static final String POLICY_APPAREL_PROGRAM                   = PropertyUtil.getSchemaProperty( "policy_ApparelProgram" );
    public static final String POLICY_SEASON                            = PropertyUtil.getSchemaProperty( "policy_Season" );
    public static final String POLICY_SAMPLE_SIZE                       = PropertyUtil.getSchemaProperty( "policy_SampleSize" );
    public static final String POLICY_CUSTOMER_CHOICE                   = PropertyUtil.getSchemaProperty( "policy_CustomerChoice" );
    public static final String POLICY_REQUESTS                          = PropertyUtil.getSchemaProperty( "policy_Requests" );
    public static final String POLICY_BUILD_REJECTED                    = PropertyUtil.getSchemaProperty( "policy_BuildRejected" );
    public static final String POLICY_STYLE_SPECIFIC_COMPONENT          = PropertyUtil.getSchemaProperty( "policy_StyleSpecificComponent" );
    public static final String POLICY_TECHNICAL_PACKAGE                 = PropertyUtil.getSchemaProperty( "policy_TechnicalPackage" );
    public static final String POLICY_SIZE_OBJECTS                      = PropertyUtil.getSchemaProperty( "policy_SizeObjects" );
    public static final String POLICY_PRODUCT_TEMPLATE                  = PropertyUtil.getSchemaProperty( "policy_ProductTemplate" );
    public static final String POLICY_OPERATION_TEMPLATE                = PropertyUtil.getSchemaProperty( "policy_OperationTemplate" );
    public static final String POLICY_SAMPLE_YARDAGE_REQUEST            = PropertyUtil.getSchemaProperty( "policy_SampleYardageRequest" );
    public static final String POLICY_PRINT                             = PropertyUtil.getSchemaProperty( "policy_Print" );
    public static final String POLICY_FINISHING                         = PropertyUtil.getSchemaProperty( "policy_Finishing" );
    public static final String POLICY_TARIFF_ITEM                       = PropertyUtil.getSchemaProperty( "policy_TariffItem" );
    public static final String POLICY_FREIGHT_ITEM                      = PropertyUtil.getSchemaProperty( "policy_FreightItem" );
    public static final String POLICY_COST_SCENARIO                     = PropertyUtil.getSchemaProperty( "policy_CostScenario" );
    public static final String POLICY_CONSTRUCTION_DETAILS_STYLE_SPECIFIC = PropertyUtil.getSchemaProperty( "policy_ConstructionDetailsStyleSpecific" );
    public static final String POLICY_COST_FORMULA                      = PropertyUtil.getSchemaProperty( "policy_CostFormula" );
    public static final String POLICY_CARE_INSTRUCTION                  = PropertyUtil.getSchemaProperty( "policy_CareInstruction" );
    public static final String POLICY_TRIM_YARDAGE_REQUESTED            = PropertyUtil.getSchemaProperty( "policy_TrimYardageRequested" );
    public static final String POLICY_PRINT_GROUP                       = PropertyUtil.getSchemaProperty( "policy_PrintGroup" );
    public static final String POLICY_CALENDAR                          = PropertyUtil.getSchemaProperty("policy_Calendar");

    /**
     * State names are looked up per policy. The second argument is the already-resolved policy
     * name, not a symbolic one, so one symbolic state such as state_Active yields a separate value
     * for each policy. This relies on every POLICY_ constant above being initialized first. Static
     * initializers run top to bottom, and a bare-name reference to a policy declared below this
     * point would not compile.
     */
    public static final String STATE_SAMPLE_YARDAGE_REQUEST_COMPLETED   = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_YARDAGE_REQUEST, "state_Completed" );
    public static final String STATE_REQUESTS_REQUESTED                 = PropertyUtil.getSchemaProperty( "policy", POLICY_REQUESTS, "state_Requested" );
    public static final String STATE_REQUESTS_ACKNOWLEDGED              = PropertyUtil.getSchemaProperty( "policy", POLICY_REQUESTS, "state_Acknowledged" );
    public static final String STATE_REQUESTS_SHIPPED                   = PropertyUtil.getSchemaProperty( "policy", POLICY_REQUESTS, "state_Shipped" );
    public static final String STATE_REQUESTS_REVIEW                    = PropertyUtil.getSchemaProperty( "policy", POLICY_REQUESTS, "state_Review" );
    public static final String STATE_REQUESTS_COMPLETED                 = PropertyUtil.getSchemaProperty( "policy", POLICY_REQUESTS, "state_Completed" );
    /**
     * Color and print group both use state_Inspiration and state_Adopted, yet each policy gets its
     * own constant because the lookup is scoped to the policy and the resolved names can differ
     * between them.
     */
    public static final String STATE_COLOR_INSPIRATION                  = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR, "state_Inspiration" );
    public static final String STATE_COLOR_DEVELOPMENT                  = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR, "state_Development" );
    public static final String STATE_COLOR_ADOPTED                      = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR, "state_Adopted" );
    public static final String STATE_COLOR_ARCHIVE                      = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR, "state_Archive" );
    public static final String STATE_PRINT_GROUP_INSPIRATION            = PropertyUtil.getSchemaProperty( "policy", POLICY_PRINT_GROUP, "state_Inspiration" );
    public static final String STATE_PRINT_GROUP_ADOPTED                = PropertyUtil.getSchemaProperty( "policy", POLICY_PRINT_GROUP, "state_Adopted" );
    /**
     * This policy's symbolic name is state_Archived, unlike the state_Archive used by the color,
     * block and grade rule policies. The string must match exactly what this policy registers.
     */
    public static final String STATE_PRINT_GROUP_ARCHIVED               = PropertyUtil.getSchemaProperty( "policy", POLICY_PRINT_GROUP, "state_Archived" );
    public static final String STATE_WASH_CONCEPT                       = PropertyUtil.getSchemaProperty( "policy", POLICY_WASH, "state_Concept" );
    public static final String STATE_WASH_SUBMITTED                     = PropertyUtil.getSchemaProperty( "policy", POLICY_WASH, "state_Submitted" );
    public static final String STATE_WASH_REVIEW                        = PropertyUtil.getSchemaProperty( "policy", POLICY_WASH, "state_Review" );
    public static final String STATE_WASH_ADOPTED                       = PropertyUtil.getSchemaProperty( "policy", POLICY_WASH, "state_Adopted" );
    public static final String STATE_GRAPHIC_NEW_DEVELOPMENT            = PropertyUtil.getSchemaProperty( "policy", POLICY_GRAPHIC, "state_NewDevelopment" );
    public static final String STATE_GRAPHIC_APPROVED_FOR_SAMPLING      = PropertyUtil.getSchemaProperty( "policy", POLICY_GRAPHIC, "state_ApprovedforSampling" );
    public static final String STATE_GRAPHIC_PENDING_REVIEW             = PropertyUtil.getSchemaProperty( "policy", POLICY_GRAPHIC, "state_PendingReview" );
    public static final String STATE_GRAPHIC_APPROVED                   = PropertyUtil.getSchemaProperty( "policy", POLICY_GRAPHIC, "state_Approved" );
    public static final String STATE_PRODUCT_COST_PRELIMINARY           = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_COST, "state_Preliminary" );
    public static final String STATE_PRODUCT_COST_FINAL                 = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_COST, "state_Final" );
    public static final String STATE_PRODUCT_COST_REJECTED              = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_COST, "state_Rejected" );
    public static final String STATE_PRODUCT_COST_DROPPED               = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_COST, "state_Dropped" );
    public static final String STATE_MEASUREMENT_CHART_IN_PROCESS       = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART, "state_InProcess" );
    public static final String STATE_MEASUREMENT_CHART_COMPLETE         = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART, "state_Complete" );
    /**
     * The constant is named APPROVED but resolves the policy's state_Preliminary symbolic name, so
     * any comparison against it matches charts in that state. Changing either the name or the
     * symbolic state alters which charts callers treat as approved.
     */
    public static final String STATE_MEASUREMENT_CHART_APPROVED         = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART, "state_Preliminary" );
    public static final String STATE_MEASUREMENT_CHART_FINAL            = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART, "state_Final" );
    public static final String STATE_MEASUREMENT_CHART_TEMPLATE_DEFINE  = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART_TEMPLATE, "state_Define" );
    public static final String STATE_MEASUREMENT_CHART_TEMPLATE_ACTIVE  = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART_TEMPLATE, "state_Active" );
    public static final String STATE_MEASUREMENT_CHART_TEMPLATE_ARCHIVE = PropertyUtil.getSchemaProperty( "policy", POLICY_MEASUREMENT_CHART_TEMPLATE, "state_Archive" );
    public static final String STATE_COLOR_PALETTE_CONCEPT              = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR_PALETTE, "state_Concept" );
    public static final String STATE_COLOR_PALETTE_APPROVED             = PropertyUtil.getSchemaProperty( "policy", POLICY_COLOR_PALETTE, "state_Approved" );
    public static final String STATE_CUSTOMER_CHOICE_DEVELOPMENT        = PropertyUtil.getSchemaProperty( "policy", POLICY_CUSTOMER_CHOICE, "state_Development" );
    public static final String STATE_CUSTOMER_CHOICE_PRODUCTION         = PropertyUtil.getSchemaProperty( "policy", POLICY_CUSTOMER_CHOICE, "state_Production" );
    public static final String STATE_CUSTOMER_CHOICE_OBSOLETE           = PropertyUtil.getSchemaProperty( "policy", POLICY_CUSTOMER_CHOICE, "state_Obsolete" );
    public static final String STATE_BLOCK_DEFINE                       = PropertyUtil.getSchemaProperty( "policy", POLICY_BLOCK, "state_Define" );
    public static final String STATE_BLOCK_ACTIVE                       = PropertyUtil.getSchemaProperty( "policy", POLICY_BLOCK, "state_Active" );
    public static final String STATE_BLOCK_ARCHIVE                      = PropertyUtil.getSchemaProperty( "policy", POLICY_BLOCK, "state_Archive" );
    public static final String STATE_GRADE_RULE_DEFINE                  = PropertyUtil.getSchemaProperty( "policy", POLICY_GRADE_RULE, "state_Define");
    public static final String STATE_GRADE_RULE_ACTIVE                  = PropertyUtil.getSchemaProperty( "policy", POLICY_GRADE_RULE, "state_Active");
    public static final String STATE_GRADE_RULE_ARCHIVE                 = PropertyUtil.getSchemaProperty( "policy", POLICY_GRADE_RULE, "state_Archive");

    public static final String STATE_DEVELOPED_COMPONENT_CONCEPT        = PropertyUtil.getSchemaProperty( "policy", POLICY_DEVELOPED_COMPONENT, "state_Concept" );
    public static final String STATE_DEVELOPED_COMPONENT_DEVELOPMENT_COMPLETE = PropertyUtil.getSchemaProperty( "policy", POLICY_DEVELOPED_COMPONENT, "state_DevelopmentComplete" );
    public static final String STATE_DEVELOPED_COMPONENT_DO_NOT_USE     = PropertyUtil.getSchemaProperty( "policy", POLICY_DEVELOPED_COMPONENT, "state_DoNotUse" );
    public static final String STATE_BOM_TEMPLATE_ACTIVE                = PropertyUtil.getSchemaProperty( "policy", POLICY_BOM_TEMPLATE, "state_Active" );
    public static final String STATE_BOM_TEMPLATE_INACTIVE              = PropertyUtil.getSchemaProperty( "policy", POLICY_BOM_TEMPLATE, "state_Inactive" );
    public static final String STATE_PRODUCT_TEMPLATE_ACTIVE            = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_TEMPLATE, "state_Active" );
    public static final String STATE_PRODUCT_TEMPLATE_INACTIVE          = PropertyUtil.getSchemaProperty( "policy", POLICY_PRODUCT_TEMPLATE, "state_Inactive" );
    public static final String STATE_OPERATION_TEMPLATE_ACTIVE          = PropertyUtil.getSchemaProperty( "policy", POLICY_OPERATION_TEMPLATE, "state_Active" );
    public static final String STATE_OPERATION_TEMPLATE_INACTIVE        = PropertyUtil.getSchemaProperty( "policy", POLICY_OPERATION_TEMPLATE, "state_Inactive" );
    public static final String STATE_POINTS_OF_MEASURE_ACTIVE           = PropertyUtil.getSchemaProperty( "policy", POLICY_POINTS_OF_MEASURE, "state_Active" );
    public static final String STATE_POINTS_OF_MEASURE_INACTIVE         = PropertyUtil.getSchemaProperty( "policy", POLICY_POINTS_OF_MEASURE, "state_Inactive" );
    public static final String STATE_SAMPLE_SIZE_ACTIVE                 = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_SIZE, "state_Active" );
    public static final String STATE_SAMPLE_SIZE_INACTIVE               = PropertyUtil.getSchemaProperty( "policy", POLICY_SAMPLE_SIZE, "state_Inactive" );
    public static final String STATE_APPAREL_PROGRAM_ACTIVE             = PropertyUtil.getSchemaProperty( "policy", POLICY_APPAREL_PROGRAM, "state_Active" );
    public static final String STATE_APPAREL_PROGRAM_INACTIVE           = PropertyUtil.getSchemaProperty( "policy", POLICY_APPAREL_PROGRAM, "state_Inactive" );
    public static final String STATE_SEASON_ACTIVE                      = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASON, "state_Active" );
    /**
     * Seasons have Active and Archive constants only, with no Inactive one like the template and
     * program policies around it.
     */
    public static final String STATE_SEASON_ARCHIVE                     = PropertyUtil.getSchemaProperty( "policy", POLICY_SEASON, "state_Archive" );
    public static final String STATE_CARE_INSTRUCTION_ACTIVE            = PropertyUtil.getSchemaProperty( "policy", POLICY_CARE_INSTRUCTION, "state_Active" );
    public static final String STATE_CARE_INSTRUCTION_INACTIVE          = PropertyUtil.getSchemaProperty( "policy", POLICY_CARE_INSTRUCTION, "state_Inactive" );
    public static final String STATE_TRIM_YARDAGE_REQUESTED_ACTIVE      = PropertyUtil.getSchemaProperty( "policy", POLICY_TRIM_YARDAGE_REQUESTED, "state_Active" );
    public static final String STATE_TRIM_YARDAGE_REQUESTED_INACTIVE    = PropertyUtil.getSchemaProperty( "policy", POLICY_TRIM_YARDAGE_REQUESTED, "state_Inactive" );
    public static final String STATE_BUILD_REJECTED_REJECTED            = PropertyUtil.getSchemaProperty( "policy", POLICY_BUILD_REJECTED, "state_Rejected" );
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
     * Despite the EXISTS suffix, this resolves state_Active of its policy, so callers testing for
     * "exists" are testing for that state.
     */
    public static final String STATE_CONSTRUCTION_DETAILS_STYLE_SPECIFIC_EXISTS = PropertyUtil.getSchemaProperty( "policy", POLICY_CONSTRUCTION_DETAILS_STYLE_SPECIFIC, "state_Active" );
    /**
     * As above, this EXISTS constant resolves state_Active rather than state_Exists.
     */
    public static final String STATE_STYLE_SPECIFIC_COMPONENT_EXISTS    = PropertyUtil.getSchemaProperty( "policy", POLICY_STYLE_SPECIFIC_COMPONENT, "state_Active" );
    /**
     * The policy is referenced through the class name, which the compiler accepts even where a
     * bare name would be an illegal forward reference. Static fields are set in textual order, so
     * that policy constant must already hold its value when this line runs. If it were declared
     * further down, this lookup would be made with a null policy. The symbolic state here is
     * state_Cancelled, despite the EXISTS suffix on the constant.
     */
    public static final String STATE_CANCELLED_SAMPLE_YARDAGE_REQUEST_EXISTS = PropertyUtil.getSchemaProperty( "policy", ApparelDomainConstants.POLICY_CANCELLED_SAMPLE_YARDAGE_REQUEST, "state_Cancelled" );
    public static final String STATE_CALENDAR_ACTIVE                    = PropertyUtil.getSchemaProperty("policy",POLICY_CALENDAR,"state_Active");

  /**
   * The location policy is read from DomainObject, so its value comes from that class's own
   * initialization and does not depend on the field order in this file.
   */
  public static final String STATE_LOCATION_ACTIVE      = PropertyUtil.getSchemaProperty("policy",DomainObject.POLICY_LOCATION,"state_Active");
  public static final String STATE_LOCATION_INACTIVE      = PropertyUtil.getSchemaProperty("policy",DomainObject.POLICY_LOCATION,"state_Inactive");
}
