/*
 * Supplies schema names for the extended style product code in two forms: symbolic keys such as
 * "type_..." or "attribute_..." declared as string literals, and the actual names obtained by
 * passing those keys to PropertyUtil.getSchemaProperty. The resolved fields are computed once,
 * when the class is first initialized, so every lookup happens then rather than at each use. A few
 * fields are plain keys or aliases of ApparelSourcingDomainConstants instead of lookups.
 * PACKAGE_NAME serves the task classes as the logging category passed to LogUtil.error.
 */
package com.calnera.apps.app.product;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * 
 * The <code>StyleExtConstants</code> class holds the string constants used in
 * extension style product.
 */
public final class StyleExtConstants
{
    
    // Symbolic Type
    public final static String SYMBOLIC_TYPE_QUOTA_CATEGORY = "type_QuotaCategory";
    
    // Symbolic Attribute
    public final static String SYMBOLIC_ATTR_COUNTRY_OF_IMPORT = "attribute_CountryofImport";
    /**
     * Symbolic keys are compile-time constants, so the resolved fields further down can use them
     * even though those fields are declared after the private constructor.
     */
    public final static String SYMBOLIC_ATTR_QUOTA_CATEGORY = "attribute_QuotaCategory";
    
    // Symbolic Relationship
    public final static String SYMBOLIC_REL_PRODUCT_COUNTRY_OF_IMPORT = "relationship_ProductCountryOfImport";
    public final static String SYMBOLIC_REL_TARIFF_CODE_QUOTA_CATEGORY = "relationship_TariffCodeQuotaCategory";
    
    // Symbolic Policy
    public final static String SYMBOLIC_POLICY_ATTRIBUTE_GROUP = "policy_AttributeGroup";
    public final static String SYMBOLIC_POLICY_COMPONENT = "policy_Component";
    /**
     * These two are type keys even though they sit under the policy heading; their resolved values
     * are TYPE_PRODUCT_COUNTRY_OF_IMPORT and TYPE_PRODUCT_HTS.
     */
    public final static String SYMBOLIC_TYPE_PRODUCT_COUNTRY_OF_IMPORT = "type_ProductCountryOfImport";
    public final static String SYMBOLIC_TYPE_PRODUCT_HTS = "type_ProductHTS";
    
    // Symbolic Types
    public final static String SYMBOLIC_TYPE_COMPONENT = "type_Component";
    
    // Symbolic Vault Type
    public final static String SYMBOLIC_VAULT_ESERVICE_PRODUCTION = "vault_eServiceProduction";
    
    // Symbolic Types
    public final static String SYMBOLIC_TYPE_TARIFF_CODE = "type_TariffCode";
    
    // Symbolic Relationship
    public final static String SYMBOLIC_REL_PRODUCT_HTS = "relationship_ProductHTS";
    
    // Symbolic Attribute
    public final static String SYMBOLIC_ATTR_HTS_NUMBER = "attribute_HTSNumber";
    public final static String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
    
    public final static String SYMBOLIC_REL_SAMPLE_ORDER ="relationship_SampleOrder";
    
    public final static String SYMBOLIC_POLICY_SAMPLE_ORDER_LINE_ITEM = "policy_SampleOrderLineItem"; 
    

    /**
     * Channel type and channel-to-styles relationship keys, resolved below as TYPE_CHANNEL and
     * RELATIONSHIP_CHANNEL_STYLES.
     */
    public final static String SYMBOLIC_TYPE_CHANNEL="type_Channel";
    public final static String SYMBOLIC_RELATIONSHIP_CHANNEL_STYLES="relationship_ChannelStyles";

    public final static String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
    public final static String SYMBOLIC_ATTR_CURRENCY = "attribute_Currency";

    // States
    public final static String SYMBOLIC_STATE_PLACED_FOR_PRODUCTION = "state_PlacedforProduction";
    /**
     * The state keys are kept only in symbolic form; no resolved field for them is declared in
     * this class.
     */
    public final static String SYMBOLIC_STATE_APPROVED_FOR_PRODUCTION = "state_ApprovedforProduction";

    public final static String SYMBOLIC_POLICY_STYLE = "policy_Style";

    /** The value Unassigned to be used in many places. */
    public final static String UNASSIGNED = "Unassigned";

    //Symbolic type for supporting Sourcing view for Product Pack and Set Type products. 		
    public final static String SYMBOLIC_TYPE_PRODUCT_PACK = "type_ProductPack";
    public final static String SYMBOLIC_TYPE_PRODUCT_SET = "type_ProductSet";
    /**
     * Key for the product component type, resolved as TYPE_1_PRODUCTD_COMPONENT next to the pack
     * and set type keys.
     */
    public final static String SYMBOLIC_TYPE_1_PRODUCTD_COMPONENT = "type_ProductComponent";
    
    // Performance Time Tracing
    public final static String SYMBOLIC_TYPE_REFRESH_TIMESTAMP="type_RefreshTimestamp";
    /**
     * Relationship key for refresh references, paired with the refresh timestamp type key above;
     * both are resolved in the Performance Time Tracing block below.
     */
    public final static String SYMBOLIC_REL_REFRESH_REFERENCE="relationship_RefreshReference";
    
    //Symbolic Type/Relations for Customer Choice Mapping
    public final static String SYMBOLIC_TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP = "type_CustomerChoiceMappingChangeTimestamp";
    /**
     * Relationship used by the create and delete tasks for Customer Choice to join a Customer
     * Choice to its change timestamp object. The create task and the refresh task pass the same
     * text as the type key above as a literal to SurrogateObjectFactory.create.
     */
    public final static String SYMBOLIC_REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE = "relationship_RefreshTimestampsCustomerChoice";
    /**
     * Resolved as ATTR_COUNT, which the refresh task sets on a new timestamp object to the number
     * of related ids it collected.
     */
    public final static String SYMBOLIC_ATTR_COUNT = "attribute_Count";
    
    //Symbolic Type/Relations for Size & Scale change
    public final static String SYMBOLIC_TYPE_SIZE_SCALE_CHANGE_TIMESTAMP = "type_SizeScaleChangeTimestamp";
    public final static String SYMBOLIC_REL_SIZE_SCALE_CHANGE_TIMESTAMP = "relationship_SizeScaleChangeTimestamp";
    
    
    /**
     * Package name of StyleConstants, which shares this package; the task classes use it as the
     * category for LogUtil.error.
     */
    public static final String PACKAGE_NAME = StyleConstants.class.getPackage().getName();

    /**
     * Private so the class is never instantiated; all members are static.
     */
    private StyleExtConstants()
    {/* The constructor. */

    }

    // Types
    public static final String TYPE_QUOTA_CATEGORY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_QUOTA_CATEGORY);
    
    // Attributes
    public static final String ATTR_QUOTA_CATEGORY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUOTA_CATEGORY);
    /**
     * Each resolved field is set from PropertyUtil.getSchemaProperty on its symbolic key during
     * class initialization. Because the fields are final, whatever the lookup returns then is kept
     * for the life of the class.
     */
    public static final String REL_PRODUCT_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_COUNTRY_OF_IMPORT);
    public static final String ATTR_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_IMPORT);
    public static final String REL_TARIFF_CODE_QUOTA_CATEGORY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TARIFF_CODE_QUOTA_CATEGORY);
    public static final String POLICY_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ATTRIBUTE_GROUP);
    
    public static final String TYPE_PRODUCT_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_COUNTRY_OF_IMPORT);
    public static final String TYPE_PRODUCT_HTS = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_HTS);

    public static final String VAULT_ESERVICE_PRODUCTION = PropertyUtil.getSchemaProperty(SYMBOLIC_VAULT_ESERVICE_PRODUCTION);
    
    public static final String TYPE_TARIFF_CODE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TARIFF_CODE);
    public static final String TYPE_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COMPONENT);

    public static final String REL_PRODUCT_HTS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_HTS);

    /**
     * HEIGHT, WIDTH and LENGTH alias attribute names already held by
     * ApparelSourcingDomainConstants instead of doing their own lookup.
     */
    public static final String HEIGHT = ApparelSourcingDomainConstants.ATTR_HEIGHT;
    public static final String WIDTH  = ApparelSourcingDomainConstants.ATTR_WIDTH;
    public static final String LENGTH = ApparelSourcingDomainConstants.ATTR_LENGTH;
    /**
     * These two are plain literal keys, not schema lookups.
     */
    public static final String COPIED_PRODUCT_ID_KEY = "zymNewCopiedProductIdKey";
    public static final String AVAILABLE_MATERIALS_RELID_KEY = "zymAvailableMaterialsRelIdKey";

    // Attributes
    public static final String ATTR_HTS_NUMBER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_HTS_NUMBER);
    public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN);
    /**
     * Volume and length unit of measure are resolved from inline keys that have no SYMBOLIC_
     * constant in this class.
     */
    public static final String ATTRIBUTE_VOLUME = PropertyUtil.getSchemaProperty("attribute_Volume");
    public static final String ATTRIBUTE_LENGTH_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty("attribute_LengthUnitofMeasure");

    // Sample Order
    
    public static final String REL_SAMPLE_ORDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SAMPLE_ORDER);
    public static final String POLICY_SAMPLE_ORDER_LINE_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SAMPLE_ORDER_LINE_ITEM);	
    
    public static final String TYPE_CHANNEL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CHANNEL);
    public static final String RELATIONSHIP_CHANNEL_STYLES=PropertyUtil.getSchemaProperty(SYMBOLIC_RELATIONSHIP_CHANNEL_STYLES);
    // Attributes
    public static final String ATTR_COUNTRY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY);
    public static final String ATTR_CURRENCY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CURRENCY);
    
    // Policy
    public static final String POLICY_STYLE = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_STYLE );


    //Specifications for Supporting Sourcing view for Product Pack and Set Type products.
    public static final String TYPE_PRODUCT_PACK =  PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_PACK);
    public static final String TYPE_PRODUCT_SET =  PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_SET);
    public static final String TYPE_1_PRODUCTD_COMPONENT =  PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_1_PRODUCTD_COMPONENT);
    
    // Performance Time Tracing
    public static final String TYPE_REFRESH_TIMESTAMP =  PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_REFRESH_TIMESTAMP);
    public static final String REL_REFRESH_REFERENCE =  PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFRESH_REFERENCE);
    
    //Type/Relations for Customer Choice Mapping
    public final static String TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP);
    /**
     * Resolved relationship that TriggerProductChoicesCreateAction queries and connects to decide
     * whether a Customer Choice already has its timestamp object.
     */
    public final static String REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE);
    public static final String ATTR_COUNT =  PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNT);
    
    //Type/Relations for Size & Scale change
    public final static String TYPE_SIZE_SCALE_CHANGE_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SIZE_SCALE_CHANGE_TIMESTAMP);
    public final static String REL_SIZE_SCALE_CHANGE_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SIZE_SCALE_CHANGE_TIMESTAMP);
}
