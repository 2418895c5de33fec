/*
 * Maps symbolic schema keys for types, relationships, attributes and one policy to the names used
 * at runtime, and also holds a few plain action strings. Each resolved name is computed once,
 * during class initialization, by passing its symbolic key to PropertyUtil.getSchemaProperty, and
 * it then stays fixed for as long as the class is loaded. The class holds only static fields and
 * cannot be instantiated.
 */
package com.calnera.apps.app.product;

import com.calnera.apps.domain.util.PropertyUtil;

public final class ProductEnhanceConstants {

    /**
     * These five action strings are compile-time constants, so the compiler copies their values
     * into every class that reads them; changing one means recompiling those callers as well, not
     * just this class.
     */
    public static final String RETRIEVE_DATA = "RetrieveData";
    public static final String ADD_COI = "AddCOI";
    public static final String ADD_COO = "AddCOO";
    public static final String UPDATE_HTS = "UpdateHTS";
    public static final String DELETE_IMPORT_ATTRIBUTE = "DeleteImportAttribute";

    // Symbolic type names
    public static final String SYMBOLIC_TYPE_1_FABRICS_COMPONENT = "type_FabricComponent";
    /**
     * Every SYMBOLIC_ key in this class is a string literal and therefore a compile-time constant,
     * so the resolved fields can reference any key without depending on declaration order.
     */
    public static final String SYMBOLIC_TYPE_PROJECT_SPACE = "type_ProjectSpace";
    /**
     * The key here is type_ColorPalette, not a seasonal-library key, so search for this lookup by
     * its key string rather than by the field name.
     */
    public static final String SYMBOLIC_TYPE_SEASONAL_LIBRARY = "type_ColorPalette";
    public static final String SYMBOLIC_TYPE_AGENT = "type_Agent";
    public static final String SYMBOLIC_TYPE_PRODUCTION_OFFICE = "type_ProductionOffice";
    public static final String SYMBOLIC_TYPE_FABRIC = "type_Fabric";

    // Type names
    public static final String TYPE_1_FABRICS_COMPONENT = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_TYPE_1_FABRICS_COMPONENT);
    /**
     * Resolved names are not compile-time constants, so the first read of any of them initializes
     * this class, which runs every getSchemaProperty call below in declaration order. If one of
     * those calls throws, initialization fails with ExceptionInInitializerError and later uses of
     * the class fail with NoClassDefFoundError.
     */
    public static final String TYPE_PROJECT_SPACE = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_TYPE_PROJECT_SPACE);
    public static final String TYPE_SEASONAL_LIBRARY = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_TYPE_SEASONAL_LIBRARY);
    public static final String TYPE_AGENT = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_TYPE_AGENT);
    public static final String TYPE_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_TYPE_PRODUCTION_OFFICE);
    public static final String TYPE_FABRIC = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_TYPE_FABRIC);

    // Symbolic Relationship names
    public static final String SYMBOLIC_REL_AVAILABLE_MATERIALS = "relationship_AvailableMaterials";
    /**
     * Relationship keys follow the relationship_ prefix, just as type keys use type_ and attribute
     * keys use attribute_; the resolved REL_ fields further down are passed these keys one for
     * one.
     */
    public static final String SYMBOLIC_REL_PROJECT_SPACE_COLORS = "relationship_ProjectSpaceColors";
    public static final String SYMBOLIC_REL_DIVISIONAL_LIBRARY = "relationship_DivisionalLibrary";
    public static final String SYMBOLIC_REL_BUSINESS_UNIT_OWNS = "relationship_BusinessUnitOwns";
    public static final String SYMBOLIC_REL_PLANNED_PRODUCT = "relationship_PlannedProduct";
    public static final String SYMBOLIC_REL_SELECTED_MATERIAL = "relationship_SelectedMaterial";
    public static final String SYMBOLIC_REL_COMPONENT_LIST = "relationship_ComponentList";
    /**
     * The resolved field further down reads this key by its exact name, so renaming it means
     * updating that reference too.
     */
    public static final String SYMBOLIC_REL_FINISHED_GOOD_RPDODUCTION_OFFICE = "relationship_FinishedGoodProductionOffice";
    public static final String SYMBOLIC_REL_AGENT_CAPABILITY = "relationship_AgentCapability";
    public static final String SYMBOLIC_REL_COMPANY_PRODUCT = "relationship_CompanyProduct";
    public static final String SYMBOLIC_REL_DESIGN_RESPONSIBILITY = "relationship_DesignResponsibility";
    public static final String SYMBOLIC_REL_PRODUCT_MATERIAL_PROGRAM = "relationship_ProductMaterialProgram";
    public static final String SYMBOLIC_REL_CHANNEL_STYLES = "relationship_ChannelStyles";

    // Relationship names
    public static final String REL_AVAILABLE_MATERIALS = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_AVAILABLE_MATERIALS);
    /**
     * The resolved relationship fields are not in the same order as their keys above, so add any
     * new pair by name and not by position.
     */
    public static final String REL_PRODUCT_MATERIAL_PROGRAM = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_PRODUCT_MATERIAL_PROGRAM);
    public static final String REL_PROJECT_SPACE_COLORS = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_PROJECT_SPACE_COLORS);
    public static final String REL_DIVISIONAL_LIBRARY = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_DIVISIONAL_LIBRARY);
    public static final String REL_BUSINESS_UNIT_OWNS = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_BUSINESS_UNIT_OWNS);
    public static final String REL_PLANNED_PRODUCT = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_PLANNED_PRODUCT);
    public static final String REL_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_SELECTED_MATERIAL);
    public static final String REL_COMPONENT_LIST = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_COMPONENT_LIST);
    public static final String REL_FINISHED_GOOD_RPDODUCTION_OFFICE = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_FINISHED_GOOD_RPDODUCTION_OFFICE);
    public static final String REL_AGENT_CAPABILITY = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_AGENT_CAPABILITY);
    public static final String REL_COMPANY_PRODUCT = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_COMPANY_PRODUCT);
    public static final String REL_DESIGN_RESPONSIBILITY = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_DESIGN_RESPONSIBILITY);
    public static final String REL_CHANNEL_STYLES = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_REL_CHANNEL_STYLES);

    // Symbolic Attributes names
    public static final String SYMBOLIC_ATTR_THEME = "attribute_Theme";
    public static final String SYMBOLIC_ATTR_SEASON_CREATED = "attribute_SeasonCreated";
    public static final String SYMBOLIC_ATTR_IS_PRIMARY_MATERIAL = "attribute_IsPrimaryMaterial";
    public static final String SYMBOLIC_ATTR_IS_FISH_AND_WILD = "attribute_IsFishAndWild";
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
    public static final String SYMBOLIC_ATTR_HTS_NUMBER = "attribute_HTSNumber";

    // Attributes names
    public static final String ATTR_THEME = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_ATTR_THEME);
    /**
     * This is the only resolved field here built from an inline key with no matching SYMBOLIC_
     * constant, so the key "attribute_Season" appears nowhere else in this class.
     */
    public static final String ATTR_SEASON = PropertyUtil.getSchemaProperty("attribute_Season");
    public static final String ATTR_SEASON_CREATED = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_ATTR_SEASON_CREATED);
    public static final String ATTR_IS_PRIMARY_MATERIAL = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_ATTR_IS_PRIMARY_MATERIAL);
    public static final String ATTR_IS_FISH_AND_WILD = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_ATTR_IS_FISH_AND_WILD);
    public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil
    		.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN);
    public static final String ATTR_HTS_NUMBER = PropertyUtil.getSchemaProperty(ProductEnhanceConstants.SYMBOLIC_ATTR_HTS_NUMBER);
    //Attribute to store the fabric refresh timestamp
    public static final String ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP = PropertyUtil.getSchemaProperty("attribute_FabricComponentRefreshTimestamp");
    
    // Relationship names for tracking the change timestamps
    public static final String SYMBOLIC_REL_REFRESH_TIMESTAMPS = "relationship_RefreshTimestamps";
    /**
     * From here on the resolved fields refer to their keys without the class prefix; inside the
     * class both forms name the same static field.
     */
    public static final String REL_REFRESH_TIMESTAMPS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFRESH_TIMESTAMPS);

    /**
     * From this point each key sits directly above the field resolved from it; keep each new pair
     * together so the mapping stays readable.
     */
    public static final String SYMBOLIC_REL_REFRESH_REFERENCE = "relationship_RefreshReference";
    public static final String REL_REFRESH_REFERENCE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFRESH_REFERENCE);
    
    public static final String SYMBOLIC_TYPE_PRODUCT_COMPONENT_CHANGE_TIMESTAMP = "type_ProductComponentChangeTimestamp";
    public static final String TYPE_PRODUCT_COMPONENT_CHANGE_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_COMPONENT_CHANGE_TIMESTAMP);

    /**
     * This is the only policy name in the class; like the type and relationship names, it is read
     * once when the class initializes.
     */
    public static final String SYMBOLIC_POLICY_REFRESH_TIMESTAMP = "policy_RefreshTimestamp"; 
    public static final String POLICY_REFRESH_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_REFRESH_TIMESTAMP);
    
    public static final String SYMBOLIC_TYPE_PRODUCT_COMPONENT = "type_ProductComponent";
    public static final String TYPE_PRODUCT_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_COMPONENT);
    
    public static final String SYMBOLIC_TYPE_PRODUCT_PACK = "type_ProductPack";
    /**
     * This field is separate from the TYPE_PRODUCT_PACK in ApparelDomainConstants that BOMVariant
     * compares against, and the two match only when their keys resolve to the same name.
     */
    public static final String TYPE_PRODUCT_PACK = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_PACK);
    
    public static final String SYMBOLIC_TYPE_PRODUCT_SET = "type_ProductSet";
    public static final String TYPE_PRODUCT_SET = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_SET);
    
    public static final String SYMBOLIC_TYPE_PRODUCTS = "type_Products";
    public static final String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTS);
    
    public static final String SYMBOLIC_TYPE_SIZE = "type_Size";
    /**
     * Size is resolved here as well, so code that mixes constant classes should compare sizes
     * against one source consistently.
     */
    public static final String TYPE_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SIZE);
    
    /**
     * With the class also declared final, this leaves the class usable only through its static
     * fields; it can be neither instantiated nor subclassed.
     */
    private ProductEnhanceConstants() {
        // suppress constructor
    }
}
