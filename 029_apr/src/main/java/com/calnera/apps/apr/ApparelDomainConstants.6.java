package com.calnera.apps.apr;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Holds schema names and select expressions for apparel objects. Every field is set once, in
 * textual order, when the class is first loaded. Fields that read other fields of this class
 * depend on that order.
 */
public class ApparelDomainConstants
{
    /**
     * The key passed to getSchemaProperty is a symbolic name, and the call returns the name
     * registered for it. Each key must match its registration exactly, including case and
     * punctuation.
     */
    public static final String ATTRIBUTE_COST_PER_MINUTE        = PropertyUtil.getSchemaProperty("attribute_CostPerMinute");
    public static final String ATTRIBUTE_CUSTOMER_CHOICE_VIOLATION = PropertyUtil.getSchemaProperty("attribute_CustomerChoiceViolation");
    /**
     * The key spells "Cutand" with a lowercase "and". The constant's name does not show this, so
     * copy the key itself when searching.
     */
    public static final String ATTRIBUTE_CUT_AND_MAKE_COST      = PropertyUtil.getSchemaProperty("attribute_CutandMakeCost");
    public static final String ATTRIBUTE_DECIMAL_FORMAT         = PropertyUtil.getSchemaProperty("attribute_DecimalFormat");
    public static final String ATTRIBUTE_DEFAULT_SELECTION      = PropertyUtil.getSchemaProperty("attribute_DefaultSelection");
    public static final String ATTRIBUTE_DIVISION 		        = PropertyUtil.getSchemaProperty("attribute_Division");
    public static final String ATTRIBUTE_END_USE                = PropertyUtil.getSchemaProperty("attribute_EndUse");
    public static final String ATTRIBUTE_ESERVICE_SEQUENCE_NUMBER 
                                                                = PropertyUtil.getSchemaProperty("attribute_eServiceSequenceNumber");
    public static final String ATTRIBUTE_ESTIMATED_LANDED_COST  = PropertyUtil.getSchemaProperty("attribute_EstimatedLandedCost");
    public static final String ATTRIBUTE_FABRIC_FIBER_CONTENT   = PropertyUtil.getSchemaProperty("attribute_FabricFiberContent");
    public static final String ATTRIBUTE_FACTORY_OVERHEAD 	   = PropertyUtil.getSchemaProperty("attribute_FactoryOverhead");
    /**
     * The constant is named FACTORY_PRICE, but its key is attribute_SellingPriceFactory. Look it
     * up by the key, not by the constant's name.
     */
    public static final String ATTRIBUTE_FACTORY_PRICE          = PropertyUtil.getSchemaProperty("attribute_SellingPriceFactory");
    public static final String ATTRIBUTE_FIRST_COST             = PropertyUtil.getSchemaProperty("attribute_FirstCost");
    public static final String ATTRIBUTE_SUBPRODUCT_TOTAL_FIRST_COST = PropertyUtil.getSchemaProperty("attribute_SubProductTotalFirstCost");
    public static final String ATTRIBUTE_FIRST_NAME             = PropertyUtil.getSchemaProperty("attribute_FirstName");
    public static final String ATTRIBUTE_FIT_SESSION_DATE       = PropertyUtil.getSchemaProperty("attribute_FitSessionDate");
    public static final String ATTRIBUTE_FORECAST_LEVEL         = PropertyUtil.getSchemaProperty("attribute_ForecastLevel");
    /**
     * The constant is abbreviated QNTY, while its select on the SELECT_FORECASTED_QUANTITY line is
     * spelled out in full.
     */
    public static final String ATTRIBUTE_FORECASTED_QNTY        = PropertyUtil.getSchemaProperty("attribute_ForecastedQuantity");
    public static final String ATTRIBUTE_FREELY_DYABLE          = PropertyUtil.getSchemaProperty("attribute_FreelyDyable");
    public static final String ATTRIBUTE_FREIGHT_CODE 	   	   = PropertyUtil.getSchemaProperty("attribute_FreightCode");
    public static final String ATTRIBUTE_FREIGHT_COST_INTERNATIONAL    
        = PropertyUtil.getSchemaProperty("attribute_FreightCostInternational");
    public static final String ATTRIBUTE_FREIGHT_COST_LOCAL     = PropertyUtil.getSchemaProperty("attribute_FreightCostLocal");
    public static final String ATTRIBUTE_GENDER_CLASS           = PropertyUtil.getSchemaProperty("attribute_GenderClass");
    public static final String ATTRIBUTE_GENERATED_PLACEHOLDER  = PropertyUtil.getSchemaProperty("attribute_GeneratedPlaceHolder");         
    public static final String ATTRIBUTE_GRADING                = PropertyUtil.getSchemaProperty("attribute_Grading");
    public static final String ATTRIBUTE_GRAPHIC_CATEGORY       = PropertyUtil.getSchemaProperty("attribute_GraphicCategory");
    public static final String ATTRIBUTE_GREEN_COLOR_VALUE      = PropertyUtil.getSchemaProperty("attribute_GreenColorValue");
    public static final String ATTRIBUTE_GROSS_MARGIN 		   = PropertyUtil.getSchemaProperty("attribute_GrossMargin");
    public static final String ATTRIBUTE_HIDE_CUSTOMER_CHOICE   = PropertyUtil.getSchemaProperty("attribute_HideCustomerChoice");
    public static final String ATTRIBUTE_HIDE_GRADING           = PropertyUtil.getSchemaProperty("attribute_HideGrading");
    /**
     * This key has a hyphen ("Mark-up"), and the key for the factory variant below has none. The
     * two are separate registrations.
     */
    public static final String ATTRIBUTE_INITIAL_MARKUP         = PropertyUtil.getSchemaProperty("attribute_InitialMark-up");
    public static final String ATTRIBUTE_INITIAL_MARKUP_FACTORY 
                                                                = PropertyUtil.getSchemaProperty("attribute_InitialMarkUpFactory");
    public static final String ATTRIBUTE_INSTRUCTION_CATEGORY   = PropertyUtil.getSchemaProperty("attribute_InstructionCategory");

    /**
     * Resolved like the attribute keys, and read by the format select for generic files.
     */
    public static final String FORMAT_GENERIC = PropertyUtil.getSchemaProperty("format_generic");

    /**
     * Each select wraps a resolved attribute name. For example, if the cost-per-minute key
     * resolves to "Cost Per Minute", SELECT_COST_PER_MINUTE becomes "attribute[Cost Per Minute]".
     * The ATTRIBUTE fields used here are declared above, so they are already set when these lines
     * run.
     */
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
    public static final String SELECT_SUBPRODUCT_TOTAL_FIRST_COST = "attribute[" + ATTRIBUTE_SUBPRODUCT_TOTAL_FIRST_COST + "]";
    public static final String SELECT_FIRST_NAME                = "attribute[" + ATTRIBUTE_FIRST_NAME + "]";
    public static final String SELECT_FIT_SESSION_DATE          = "attribute[" + ATTRIBUTE_FIT_SESSION_DATE + "]";
    public static final String SELECT_FORECAST_LEVEL            = "attribute[" + ATTRIBUTE_FORECAST_LEVEL + "]";
    public static final String SELECT_FORECASTED_QUANTITY       = "attribute[" + ATTRIBUTE_FORECASTED_QNTY + "]";
    public static final String SELECT_FREELY_DYABLE             = "attribute[" + ATTRIBUTE_FREELY_DYABLE + "]";
    public static final String SELECT_FREIGHT_CODE 		     = "attribute[" + ATTRIBUTE_FREIGHT_CODE + "]";
    public static final String SELECT_FREIGHT_COST_INTERNATIONAL 
                                                                = "attribute[" + ATTRIBUTE_FREIGHT_COST_INTERNATIONAL + "]";
    public static final String SELECT_FREIGHT_COST_LOCAL        = "attribute[" + ATTRIBUTE_FREIGHT_COST_LOCAL + "]";
    public static final String SELECT_GENDER_CLASS              = "attribute[" + ATTRIBUTE_GENDER_CLASS + "]";
    public static final String SELECT_GENERATED_PLACEHOLDER     = "attribute[" + ATTRIBUTE_GENERATED_PLACEHOLDER + "]";         
    /**
     * Selects the names of the files checked in under the generic format. An object may have
     * several such files, so this can return more than one value.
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
     * From this line on, the referenced constants are written with the class name. Java accepts a
     * qualified static reference to a field declared further down, but it does not accept a simple
     * name there. Static fields are still assigned in textual order, so a field that has not been
     * assigned yet is read as null. The result would then be "attribute[null]". Any constant
     * referenced here must be declared above its use.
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
     * "to[...]" walks the image holder relationship back to the object on its from side and
     * returns that object's id.
     */
    public static final String SELECT_IMAGE_HOLDER_ID           = "to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.id";
    /**
     * Returns the file names across all formats of the image holder. The line below reads the
     * matching format names from the same path.
     */
    public static final String SELECT_IMAGE_HOLDER_FILE_NAMES   = "to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.format.file.name";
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
     * These selects are built from format constants, not attribute constants, and they return the
     * file names checked in under each image size.
     */
    public static final String SELECT_MXIMAGE_FILE_NAMES        = "format[" + ApparelDomainConstants.FORMAT_MXIMAGE + "].file.name";
    public static final String SELECT_MXLARGE_IMAGE_FILE_NAMES  = "format[" + ApparelDomainConstants.FORMAT_MXLARGE_IMAGE + "].file.name";
    public static final String SELECT_MXMEDIUM_IMAGE_FILE_NAMES = "format[" + ApparelDomainConstants.FORMAT_MXMEDIUM_IMAGE + "].file.name";
    public static final String SELECT_MXSMALL_IMAGE_FILE_NAMES  = "format[" + ApparelDomainConstants.FORMAT_MXSMALL_IMAGE + "].file.name";
    public static final String SELECT_MXTHUMBNAIL_IMAGE_FILE_NAMES = "format[" + ApparelDomainConstants.FORMAT_MXTHUMBNAIL_IMAGE + "].file.name";
    public static final String SELECT_NET_USAGE                 = "attribute[" + ApparelDomainConstants.ATTRIBUTE_NET_USAGE + "]";
    public static final String SELECT_NUMBER_CUSTOMER_CHOICES   = "attribute[" + ApparelDomainConstants.ATTRIBUTE_NUMBER_CUSTOMER_CHOICES + "]";
    /**
     * The relationship name comes from DomainObject, not from this class. The select returns the
     * id of the object on the from side.
     */
    public static final String SELECT_ORGANIZATION_TEMPLATE     = "to[" + DomainObject.RELATIONSHIP_ORGANIZATION_TEMPLATE + "].businessobject.id";
    public static final String SELECT_OTHER                     = "attribute[" + ApparelDomainConstants.ATTRIBUTE_OTHER + "]";
    public static final String SELECT_ORIGINATOR                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_ORIGINATOR + "]";
    public static final String SELECT_PACK_COUNT                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PACK_COUNT + "]";
    public static final String SELECT_PAYMENT_METHOD            = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PAYMENT_METHOD + "]";
    public static final String SELECT_PAYMENT_TERM              = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PAYMENT_TERM + "]";
    public static final String SELECT_PLACEMENT 			   = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PLACEMENT + "]";
    /**
     * Walks the planned product relationship back one step and reads the forecast level attribute
     * from that object.
     */
    public static final String SELECT_PLANNED_PRODUCT_FORECASTLEVEL = "to[" + ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT + "].businessobject.attribute[" + ATTRIBUTE_FORECAST_LEVEL + "]";
    public static final String SELECT_PLANNED_PRODUCT_PLANID    = "to[" + ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT + "].businessobject.id";
    /**
     * Prefixes the planned product plan id select with one more relationship step. If the product
     * choices relationship resolves to C and planned product resolves to P, the value is
     * "to[C].businessobject.to[P].businessobject.id". This works only because the
     * SELECT_PLANNED_PRODUCT_PLANID line is above this one.
     */
    public static final String SELECT_PRODUCT_CHOICES_PLANID    = "to[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES + "].businessobject.".concat(SELECT_PLANNED_PRODUCT_PLANID);
    public static final String SELECT_PLANNED_STYLE_COUNT       = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PLANNED_STYLE_COUNT + "]";
    public static final String SELECT_POINT_OF_SHIPMENT         = "attribute[" + ApparelDomainConstants.ATTRIBUTE_POINT_OF_SHIPMENT + "]";
    public static final String SELECT_POM_PLACEMENT             = "attribute[" + ApparelDomainConstants.ATTRIBUTE_POM_PLACEMENT + "]";
    public static final String SELECT_POM_REQUIREMENT           = "attribute[" + ApparelDomainConstants.ATTRIBUTE_POM_REQUIREMENT + "]";
    /**
     * These are built-in revision selectables, so there is no attribute wrapper. previous.exists
     * reports whether an earlier revision exists, and previous.id gives its id.
     */
    public static final String SELECT_PREVIOUS_EXISTS           = "previous.exists";
    public static final String SELECT_PREVIOUS_ID               = "previous.id";
    public static final String SELECT_PREVIOUS_COMMENTS         = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PREVIOUS_COMMENTS + "]";
    public static final String SELECT_PRIMARY_IMAGE             = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PRIMARY_IMAGE + "]";
    public static final String SELECT_PRINTING_TECHNIQUE        = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PRINTING_TECHNIQUE + "]";
    public static final String SELECT_PRINT_TYPE                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_PRINT_TYPE + "]";
    /**
     * Adds the same product choices step as the plan id select to the forecast level select from
     * the SELECT_PLANNED_PRODUCT_FORECASTLEVEL line, so it depends on that line being declared
     * first.
     */
    public static final String SELECT_PRODUCT_CHOICES_FORECASTLEVEL = "to[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES + "].businessobject.".concat(SELECT_PLANNED_PRODUCT_FORECASTLEVEL);
    /**
     * "from[...]" follows the relationship outward from this object and returns the name of each
     * object it connects to.
     */
    public static final String SELECT_PRODUCT_FORMULA           = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_COST_GENERATED_BY + "].businessobject.name";
}
