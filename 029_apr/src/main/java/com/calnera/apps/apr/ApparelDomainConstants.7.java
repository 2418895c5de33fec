package com.calnera.apps.apr;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Holds schema names resolved through PropertyUtil and select expressions assembled from them.
 * Every value is fixed once, when the class is initialized, in declaration order. The select
 * strings depend on the names they embed, so a name lookup must stay ahead of any select that uses
 * it by simple name.
 */
public class ApparelDomainConstants
{
    /**
     * Each name is resolved from its symbolic key once, when the class is initialized, and then
     * kept as a static final value. The key passed to getSchemaProperty decides which attribute is
     * meant, not the constant's name.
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
     * The key here is attribute_SellingPriceRetail, which differs from the constant's name.
     * Renaming the constant alone does not change the attribute it resolves to.
     */
    public static final String ATTRIBUTE_RETAIL_PRICE                = PropertyUtil.getSchemaProperty("attribute_SellingPriceRetail");
    public static final String ATTRIBUTE_SALESMAN_SAMPLE             = PropertyUtil.getSchemaProperty("attribute_SalesmanSample");
    public static final String ATTRIBUTE_SAMPLE_LEAD_TIME            = PropertyUtil.getSchemaProperty("attribute_SampleLeadTime");
    public static final String ATTRIBUTE_SAMPLE_MINIMUMS_BY_COLOR    = PropertyUtil.getSchemaProperty("attribute_SampleMinimumsReqByColor");
    public static final String ATTRIBUTE_SEASON                      = PropertyUtil.getSchemaProperty("attribute_Season");
    public static final String ATTRIBUTE_SEASON_CREATED              = PropertyUtil.getSchemaProperty("attribute_SeasonCreated");
    public static final String ATTRIBUTE_SEQUENCE_ORDER              = PropertyUtil.getSchemaProperty("attribute_SequenceOrder");
    public static final String ATTRIBUTE_SHIPPING_TERMS              = PropertyUtil.getSchemaProperty("attribute_ShippingTerms");
    /**
     * Size category resolves from attribute_GradeRuleClass, so the key must be kept when the
     * constant is renamed.
     */
    public static final String ATTRIBUTE_SIZE_CATEGORY               = PropertyUtil.getSchemaProperty("attribute_GradeRuleClass");
    public static final String ATTRIBUTE_SORT_ORDER                  = PropertyUtil.getSchemaProperty("attribute_SortOrder");
    public static final String ATTRIBUTE_SPECIFIED_TYPE              = PropertyUtil.getSchemaProperty("attribute_SpecifiedType");
    public static final String ATTRIBUTE_STANDARD_ORGANIZATION       = PropertyUtil.getSchemaProperty("attribute_StandardOrganization");
    public static final String ATTRIBUTE_STYLE_NUMBER                = PropertyUtil.getSchemaProperty("attribute_StyleNumber");
    public static final String ATTRIBUTE_SUBMIT_NUMBER               = PropertyUtil.getSchemaProperty("attribute_SubmitNumber");
    /**
     * The key spells out SupplierFactoryRelationshipStatus while the constant is shortened.
     * Searches by key text will not match the constant name.
     */
    public static final String ATTRIBUTE_SUPPLIER_FACTORY_STATUS     = PropertyUtil.getSchemaProperty("attribute_SupplierFactoryRelationshipStatus");

    public static final String RELATIONSHIP_COMPONENT_LIST        = PropertyUtil.getSchemaProperty("relationship_ComponentList");
    public static final String RELATIONSHIP_FAO_ALTERNATE         = PropertyUtil.getSchemaProperty("relationship_FAOAlternate");
    public static final String RELATIONSHIP_IMAGE_HOLDER          = PropertyUtil.getSchemaProperty("relationship_ImageHolder");
    public static final String RELATIONSHIP_PRODUCT_VERSION       = PropertyUtil.getSchemaProperty("relationship_ProductVersion");
    public static final String RELATIONSHIP_SELECTED_MATERIAL     = PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");

    /**
     * to[...] follows connections that end at this object, so from.id yields the id of the object
     * on the image holder side of the connection.
     */
    public static final String SELECT_PRODUCT_PRIMARY_IMAGE_HOLDER_ID      = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from.id";
    public static final String SELECT_PRODUCT_TYPE                         = "attribute[" + ATTRIBUTE_PRODUCT_TYPE + "]";
    public static final String SELECT_PRODUCTION_DYING_LEAD_TIME           = "attribute[" + ATTRIBUTE_PRODUCTION_DYING_LEAD_TIME + "]";
    /**
     * businessobject after a to[...] path reads the object at the far end of the connection. These
     * selects reuse relationship names held in DomainObject rather than resolving their own.
     */
    public static final String SELECT_PROJECT_COMPANY_ID                   = "to[" + DomainObject.RELATIONSHIP_COMPANY_PROJECT + "].businessobject.id";
    public static final String SELECT_PROJECT_COMPANY_NAME                 = "to[" + DomainObject.RELATIONSHIP_COMPANY_PROJECT + "].businessobject.name";
    public static final String SELECT_PROJECT_DIVISION_ID                  = "to[" + DomainObject.RELATIONSHIP_BUSINESS_UNIT_PROJECT + "].businessobject.id";
    public static final String SELECT_PURCHASE_COST                        = "attribute[" + ATTRIBUTE_PURCHASE_COST + "]";
    public static final String SELECT_PURCHASE_COST_UOM                    = "attribute[" + ATTRIBUTE_PURCHASE_COST_UOM + "]";
    public static final String SELECT_PLANNED_BUILD_DATE                   = "attribute[" + ATTRIBUTE_PLANNED_BUILD_DATE + "]";
    public static final String SELECT_QUANTITY                             = "attribute[" + DomainObject.ATTRIBUTE_QUANTITY + "]";
    public static final String SELECT_QUANTITY_BY_SIZE                     = "attribute[" + ATTRIBUTE_QUANTITY_BY_SIZE + "]";
    public static final String SELECT_QUALITY_CONTROL                      = "attribute[" + ATTRIBUTE_QUALITY_CONTROL + "]";
    public static final String SELECT_QUALITY_DETAILS                      = "attribute[" + ATTRIBUTE_QUALITY_DETAILS + "]";
    public static final String SELECT_QUOTA_CHARGE                         = "attribute[" + ATTRIBUTE_QUOTA_CHARGE + "]";
    /**
     * from[...] follows connections that start at this object. The attribute is read from the Rate
     * Period connection itself, not from the object at its other end. It reuses the Season
     * attribute name resolved above, so both selects follow any change to that key.
     */
    public static final String SELECT_RATE_PERIOD_SEASON                   = "from[" + DomainObject.RELATIONSHIP_RATE_PERIOD + "].attribute[" + ATTRIBUTE_SEASON + "]";
    public static final String SELECT_RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_FROM_NAME = "to[" + DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.name";
    public static final String SELECT_RELATIONSHIP_COMPONENTS_LIST_ID      = "relationship[" + RELATIONSHIP_COMPONENT_LIST + "].id";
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
    public static final String SELECT_START_EFFECTIVITY                    = "attribute[" + DomainObject.ATTRIBUTE_START_EFFECTIVITY + "]";
    public static final String SELECT_STYLE_NUMBER                         = "attribute[" + ATTRIBUTE_STYLE_NUMBER + "]";
    public static final String SELECT_SUBMIT_NUMBER                        = "attribute[" + ATTRIBUTE_SUBMIT_NUMBER + "]";
    public static final String SELECT_SUPPLIER_FACTORY_STATUS              = "attribute[" + ATTRIBUTE_SUPPLIER_FACTORY_STATUS + "]";
    /**
     * Fields named through the class qualifier, as from here on, compile even when their
     * declaration comes further down the class. Java runs static initializers in textual order, so
     * each such field must already be initialized at this point. Otherwise its null value is
     * concatenated into the select as the text "null". Fields named without the qualifier, as
     * above, must be declared earlier or the compiler rejects the forward reference.
     */
    public static final String SELECT_TARIFF_CODE                          = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARIFF_CODE + "]";
    public static final String SELECT_TARGET_COST                          = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_COST + "]";
    /**
     * The plain select and the ".value" form both read the same target cost attribute and differ
     * only by suffix. A change to ATTRIBUTE_TARGET_COST affects both.
     */
    public static final String SELECT_TARGET_COST_VALUE                    = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_COST + "].value";
    public static final String SELECT_TARGET_MARGIN                        = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_MARGIN + "]";
    public static final String SELECT_TARGET_MARKUP                        = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_MARKUP + "]";
    public static final String SELECT_TARGET_REVENUE                       = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_REVENUE + "]";
    public static final String SELECT_TARGET_FOB                           = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TARGET_FOB + "]";
    public static final String SELECT_TECHNIQUE                            = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TECHNIQUE + "]";
    public static final String SELECT_THEME                                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_THEME + "]";
    public static final String SELECT_TITLE                                = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TITLE + "]";
    public static final String SELECT_TOLERANCE_LOWER                      = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOLERANCE_LOWER + "]";
    public static final String SELECT_TOLERANCE_UPPER                      = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOLERANCE_UPPER + "]";
    public static final String SELECT_TO_RELATIONSHIP_COMPANY_PRODUCT      = "to[" + ApparelDomainConstants.RELATIONSHIP_COMPANY_PRODUCT + "].businessobject.id";
    public static final String SELECT_TO_RELATIONSHIP_RESPONSIBLE_DEPARTMENT= "to[" + ApparelDomainConstants.RELATIONSHIP_RESPONSIBLE_DEPARTMENT + "].businessobject.id";
    public static final String SELECT_TOTAL_CHILDREN_COST                  = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_CHILDREN_COST + "]";
    public static final String SELECT_TOTAL_COST                           = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_COST + "]";

    public static final String SELECT_TOTAL_FABRIC_COST                    = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_FABRIC_COST + "]";
    public static final String SELECT_TOTAL_LABEL_COST                     = "attribute[" + ApparelDomainConstants.ATTRIBUTE_TOTAL_LABEL_COST + "]";
    /**
     * This is an attribute name lookup placed among the select strings. Any select that names it
     * through the class qualifier must come after this line, for the initialization order reason
     * given above.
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
     * The bracketed forms below test whether the object's type is the named type or one derived
     * from it. This plain form takes no type argument.
     */
    public static final String SELECT_TYPE_DOT_KINDOF                      = "type.kindof";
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
     * Same relationship as SELECT_RELATIONSHIP_PRODUCT_VERSION above, but read from the to side,
     * yielding the id of the object the version hangs from.
     */
    public static final String SELECT_VERSION_ID                           = "to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.id";
    public static final String SELECT_VERSION_PURPOSE                      = "attribute[" + ApparelDomainConstants.ATTRIBUTE_VERSION_PURPOSE + "]";
    public static final String SELECT_WASH_TYPE                            = "attribute[" + ApparelDomainConstants.ATTRIBUTE_WASH_TYPE + "]";
    /**
     * All three weight selects are built from the one attribute name and differ only by suffix,
     * inputvalue and inputunit. Callers must pick the form that matches the value they parse.
     */
    public static final String SELECT_WEIGHT                               = "attribute[" + ApparelDomainConstants.ATTRIBUTE_WEIGHT + "]";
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
}
