/*
 * Maps the symbolic schema keys used for sample material requests to the schema names the database
 * uses, and adds a few selectables and a time constant. Each resolved name is computed once by
 * PropertyUtil.getSchemaProperty when the class initializes. It then stays fixed for as long as
 * the class is loaded, so a remapped key is not picked up at run time. The private constructor
 * leaves the class as a holder of static fields only. Each SELECT_ constant wraps an already
 * resolved attribute name in attribute[...], so it must be declared after that name.
 */
package com.calnera.apps.app.smr;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * This class contains constant values used in the sample material request types.
 *
 */
public final class YardageRequestConstants {
    /**
     * The Default Constructor.
     */
    private YardageRequestConstants() {
        // Not Implemented.
    }

    /**
     * Resolved once at class load by the one-argument PropertyUtil.getSchemaProperty, with no
     * Context. Most resolved names here are paired with a SYMBOLIC_ constant holding the lookup
     * key itself. Code that needs the key rather than the name, such as
     * TrimYardageRequested.getTypeName, uses that constant.
     */
    public static final String TYPE_TRIM_YARDAGE_REQUESTED = PropertyUtil.getSchemaProperty("type_TrimYardageRequested");

    /**
     * The literal matches the key given to getSchemaProperty just above. Editing one string
     * without the other leaves the pair naming different schema entries.
     */
    public static final String SYMBOLIC_TYPE_TRIM_YARDAGE_REQUESTED = "type_TrimYardageRequested";

    /**
     * SampleMaterialRequest.getRequestLines reads non-fabric request lines over this relationship.
     */
    public static final String REL_TRIM_YARDAGE_REQUEST = PropertyUtil.getSchemaProperty("relationship_TrimYardageRequest");

    /**
     * SampleMaterialRequest.getRequestLines passes the resolved REL_TRIM_YARDAGE_REQUEST, not this
     * key, to getRelatedObjects.
     */
    public static final String SYMBOLIC_REL_TRIM_YARDAGE_REQUEST = "relationship_TrimYardageRequest";

    public static final String REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderLineItem");

    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM = "relationship_SampleMaterialOrderLineItem";

    public static final String TYPE_PRINT = PropertyUtil.getSchemaProperty("type_Print");

    public static final String SYMBOLIC_TYPE_PRINT = "type_Print";

    public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");

    public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";

    public static final String ATTR_SEASON = PropertyUtil.getSchemaProperty("attribute_Season");

    public static final String SYMBOLIC_ATTR_SEASON = "attribute_Season";

    public static final String REL_COLOR_YARDAGE_REQUESTED = PropertyUtil.getSchemaProperty("relationship_ColorYardageRequested");

    public static final String SYMBOLIC_REL_COLOR_YARDAGE_REQUESTED = "relationship_ColorYardageRequested";

    public static final String REL_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");

    public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";

    public static final String REL_MATERIAL_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty("relationship_MaterialProductionOffice");

    public static final String SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE = "relationship_MaterialProductionOffice";

    public static final String REL_MATERIAL_PURCHASE_ORDER = PropertyUtil.getSchemaProperty("relationship_MaterialPurchaseOrder");

    public static final String SYMBOLIC_REL_MATERIAL_PURCHASE_ORDER = "relationship_MaterialPurchaseOrder";

    public static final String REL_MATERIAL_SELECTED_MATERIAL_COLOR = PropertyUtil.getSchemaProperty("relationship_MPOSelectedMaterialColor");

    public static final String SYMBOLIC_REL_MATERIAL_SELECTED_MATERIAL_COLOR = "relationship_MPOSelectedMaterialColor";

    public static final String REL_MATERIAL_YARDAGE_REQUESTED = PropertyUtil.getSchemaProperty("relationship_MaterialYardageRequested");

    public static final String SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED = "relationship_MaterialYardageRequested";

    public static final String REL_MPO_REQUESTED = PropertyUtil.getSchemaProperty("relationship_MPORequested");

    public static final String SYMBOLIC_REL_MPO_REQUESTED = "relationship_MPORequested";

    public static final String REL_MPO_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty("relationship_MPOSelectedMaterial");

    public static final String SYMBOLIC_REL_MPO_SELECTED_MATERIAL = "relationship_MPOSelectedMaterial";

    public static final String REL_SIZE_YARDAGE_REQUESTED = PropertyUtil.getSchemaProperty("relationship_SizeYardageRequested");

    public static final String SYMBOLIC_REL_SIZE_YARDAGE_REQUESTED = "relationship_SizeYardageRequested";

    public static final String ATTR_SAMPLE_YARDAGE_DUE_DATE = PropertyUtil.getSchemaProperty("attribute_SampleYardageDueDate");

    public static final String SYMBOLIC_ATTR_SAMPLE_YARDAGE_DUE_DATE = "attribute_SampleYardageDueDate";

    /**
     * This is resolved from a different key than ATTR_SAMPLE_YARDAGE_DUE_DATE above, so the two
     * constants are looked up independently of each other.
     */
    public static final String ATTR_DUE_DATE = PropertyUtil.getSchemaProperty("attribute_DueDate");

    public static final String SYMBOLIC_ATTR_DUE_DATE = "attribute_DueDate";

    public static final String TYPE_TRIM_SIZE = PropertyUtil.getSchemaProperty("type_TrimSize");

    public static final String SYMBOLIC_TYPE_TRIM_SIZE = "type_TrimSize";

    public static final String TYPE_COMPANY = PropertyUtil.getSchemaProperty("type_Company");

    public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";

    /**
     * SampleMaterialRequest.getColorAndSizeSet does not read this constant. It resolves the same
     * "type_Color" key itself on each call, through the getSchemaProperty overload that takes the
     * request's Context.
     */
    public static final String TYPE_COLOR = PropertyUtil.getSchemaProperty("type_Color");

    public static final String SYMBOLIC_TYPE_COLOR = "type_Color";

    public static final String TYPE_SAMPLE_YARDAGE_REQUEST = PropertyUtil.getSchemaProperty("type_SampleYardageRequest");

    /**
     * This equals the string that SampleMaterialRequest.getTypeName returns, which is written
     * there as its own literal rather than as a reference to this constant.
     */
    public static final String SYMBOLIC_TYPE_SAMPLE_YARDAGE_REQUEST = "type_SampleYardageRequest";

    public static final String TYPE_RAW_MATERIAL = PropertyUtil.getSchemaProperty("type_RawMaterial");

    public static final String SYMBOLIC_TYPE_RAW_MATERIAL = "type_RawMaterial";

    public static final String ATTR_LINE_STATUS = PropertyUtil.getSchemaProperty("attribute_LineStatus");

    public static final String SYMBOLIC_ATTR_LINE_STATUS = "attribute_LineStatus";
    
    /**
     * Unlike the pairs above, each schema name and its key are declared on adjacent lines.
     */
    public static final String REL_AVAILABLE_COLORS = PropertyUtil.getSchemaProperty("relationship_AvailableColors");
    public static final String SYMBOLIC_REL_AVAILABLE_COLORS = "relationship_AvailableColors";
    
    public static final String REL_SELECTED_TRIM_SIZE = PropertyUtil.getSchemaProperty("relationship_SelectedTrimSize");
    public static final String SYMBOLIC_REL_SELECTED_TRIM_SIZE = "relationship_SelectedTrimSize";


    /**
     * One hour in milliseconds is 60 × 60 × 1000 = 3600000. Because it is a long, products such as
     * 24 × ONE_HOUR_MILL = 86400000 are computed in long arithmetic.
     */
    public static final long ONE_HOUR_MILL = 3600000;

    /**
     * The vault key is resolved the same way as the type and relationship keys, and the SYMBOLIC_
     * constant below holds its literal key.
     */
    public static final String VAULT_ESERVICE_PRODUCT = PropertyUtil.getSchemaProperty("vault_eServiceProduction");

    public static final String SYMBOLIC_VAULT_ESERVICE_PRODUCT = "vault_eServiceProduction";

    /**
     * The resolved names from here to the end of the class have no SYMBOLIC_ partner, so only the
     * schema name is available for them.
     */
    public static final String ATTRIBUTE_PRIMARY_IMAGE = PropertyUtil.getSchemaProperty("attribute_PrimaryImage");

    /**
     * Built from the resolved attribute name, so the selectable names the real attribute, in the
     * form "attribute[name]".
     */
    public static final String SELECT_PRIMARY_IMAGE = "attribute[" + ATTRIBUTE_PRIMARY_IMAGE + "]";

    /**
     * The image holder relationship and type are resolved from separate keys, and no selectable in
     * this class is built from either of them.
     */
    public static final String RELATIONSHIP_IMAGE_HOLDER = PropertyUtil.getSchemaProperty("relationship_ImageHolder");

    public static final String TYPE_IMAGE_HOLDER = PropertyUtil.getSchemaProperty("type_ImageHolder");

    public static final String ATTRIBUTE_CUSTOMER_CHOICE_NUMBER = PropertyUtil.getSchemaProperty("attribute_CustomerChoiceNumber");
    
    public static final String ATTRIBUTE_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");

    /**
     * Built the same way as SELECT_PRIMARY_IMAGE, from the resolved name.
     */
    public static final String SELECT_MARKETING_NAME = "attribute[" + ATTRIBUTE_MARKETING_NAME + "]";

    /**
     * This is resolved without a paired key or selectable, like the image holder names above.
     */
    public static final String RELATIONSHIP_PRODUCT_CHOICES = PropertyUtil.getSchemaProperty("relationship_ProductChoices");

    /**
     * This depends on ATTRIBUTE_CUSTOMER_CHOICE_NUMBER being declared earlier in the class,
     * because static fields initialize in textual order.
     */
    public static final String SELECT_CUSTOMER_CHOICE_NUMBER = "attribute[" + ATTRIBUTE_CUSTOMER_CHOICE_NUMBER + "]";

    /**
     * SELECT_CUSTOMER_CHOICE_ORIGIN embeds whatever string this returns, so a changed mapping for
     * this key also changes that selectable.
     */
    public static final String ATTRIBUTE_CUSTOMER_CHOICE_ORIGIN = PropertyUtil.getSchemaProperty("attribute_CustomerChoiceOrigin");

    /**
     * Declared after ATTRIBUTE_CUSTOMER_CHOICE_ORIGIN for the same textual-order reason.
     */
    public static final String SELECT_CUSTOMER_CHOICE_ORIGIN = "attribute[" + ATTRIBUTE_CUSTOMER_CHOICE_ORIGIN + "]";
    
}
