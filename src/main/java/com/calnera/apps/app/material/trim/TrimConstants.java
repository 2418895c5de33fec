/*
 * Holds the schema names the trim material code works with, mostly as pairs: a SYMBOLIC_ string
 * literal such as "type_Trim" and a resolved field holding what PropertyUtil.getSchemaProperty
 * returns for that key. The literals are compile-time constants, so classes that read them get the
 * text copied in and do not load this class. Reading any resolved field triggers class
 * initialization. That runs every lookup once, in textual order, and then the static block at the
 * end. If a lookup throws, initialization fails and the class cannot be used in that class loader.
 */
package com.calnera.apps.app.material.trim;

import com.calnera.apps.domain.util.PropertyUtil;

public final class TrimConstants
{

    /**
     * Blank final with no initializer here. The static block at the end of the class assigns it
     * exactly once, which the compiler requires, so it is the last value set during
     * initialization.
     */
    public static final String ATTR_BULK_MINIMUMS_BY_SIZE;

	/**
	 * Private and empty, so this final class only holds static values and cannot be instantiated
	 * from outside.
	 */
	private TrimConstants()
	{

	}

    /**
     * Taken from the class when it loads, so it follows the class if it is moved. Here it is
     * "com.calnera.apps.app.material.trim".
     */
    public static final String PACKAGE_NAME = TrimConstants.class.getPackage().getName();

    /**
     * Symbolic type keys. Being string literals, they are fixed at compile time and copied into
     * callers, so changing one means recompiling the classes that use it.
     */
    public static final String SYMBOLIC_TYPE_COLOR   	= "type_Color";
    public static final String SYMBOLIC_TYPE_PRINT   	= "type_Print";
    public static final String SYMBOLIC_TYPE_TRIM_SIZE 	= "type_TrimSize";
    public static final String SYMBOLIC_TYPE_TRIM 		= "type_Trim";
    public static final String SYMBOLIC_TYPE_FABRIC 	= "type_Fabric";
    public static final String SYMBOLIC_TYPE_UNIT_CONVERSION 	= "type_UnitConversion";
	public final static String SYMBOLIC_TYPE_BUILDS = "type_Builds";
	public final static String SYMBOLIC_TYPE_TRIMS_FUNCTIONAL_HARDWARE="type_TrimsFunctionalHardware";
	public final static String SYMBOLIC_TYPE_TRIMS_DECORATIVE="type_TrimsDecorative";
	public final static String SYMBOLIC_TYPE_HARD_GOODS_MATERIAL="type_HardGoodsMaterial";
	public final static String SYMBOLIC_TYPE_OTHER_MATERIALS="type_OtherMaterials";
	

    /**
     * Symbolic attribute keys. A resolved field below is tied to one of them only by passing it to
     * getSchemaProperty, so renaming a field does not change the key that is looked up.
     */
    public static final String SYMBOLIC_ATTR_IS_FISH_AND_WILD   = "attribute_IsFishAndWild";
    public static final String SYMBOLIC_ATTR_IS_DEFAULT_COST   = "attribute_IsDefaultCost";
    public static final String SYMBOLIC_ATTR_THEME              = "attribute_Theme";
    public static final String SYMBOLIC_ATTR_DEFAULT_COST       = "attribute_DefaultCost";
 
    public static final String SYMBOLIC_ATTR_IMAGETYPE          = "attribute_ImageType";
    public static final String SYMBOLIC_ATTR_TARGET_COST        = "attribute_TargetCost";
    public static final String SYMBOLIC_ATTR_UNIT_OF_MEASURE    = "attribute_UnitofMeasure";
    public static final String SYMBOLIC_ATTR_RATE               = "attribute_Rate";

    /**
     * ATTR_PURCHASE_COST and ATTR_PURCHASE_COST_UOM further down pass these same texts as inline
     * literals instead of referencing these fields, so editing a key here does not change those
     * two lookups. ATTR_PURCHASE_COST_UNIT_OF_MEASURE does use the field.
     */
    public static final String SYMBOLIC_ATTR_PURCHASE_COST                  = "attribute_PurchaseCost";
    public static final String SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE  = "attribute_PurchaseCostUnitofMeasure";
    /**
     * The quote date and expiration date keys have no resolved counterpart in this class.
     */
    public static final String SYMBOLIC_ATTR_QUOTE_DATE 					= "attribute_QuoteDate";
    public static final String SYMBOLIC_ATTR_EXPIRATION_DATE 				= "attribute_ExpirationDate";
    public static final String SYMBOLIC_ATTR_SHIP_MODE 						= "attribute_ShipMode";

    /**
     * Red, green and blue value keys, each resolved separately below. The resolved fields are
     * declared blue, red, then green, which only affects the order of the lookups during
     * initialization.
     */
    public static final String SYMBOLIC_ATTR_RED_COLOR_VALUE    = "attribute_RedColorValue";
    public static final String SYMBOLIC_ATTR_GREEN_COLOR_VALUE  = "attribute_GreenColorValue";
    public static final String SYMBOLIC_ATTR_BLUE_COLOR_VALUE   = "attribute_BlueColorValue";
    
    public static final String SYMBOLIC_ATTR_LEAD_TIME          	= "attribute_LeadTime";
	/**
	 * BulkLeadTime and LeadTimeBulk are two distinct keys with separate resolved fields, not
	 * aliases of each other.
	 */
	public static final String SYMBOLIC_ATTR_BULK_LEAD_TIME      	= "attribute_BulkLeadTime";
	public static final String SYMBOLIC_ATTR_LEAD_TIME_BULK      	= "attribute_LeadTimeBulk";

	public static final String SYMBOLIC_ATTR_ARTICLE_NUMBER         = "attribute_ArticleNumber";
	public static final String SYMBOLIC_ATTR_BULK_MINIMUMS_BY_COLOR  = "attribute_BulkMinimumsByColor";
	public static final String SYMBOLIC_ATTR_BULI_MINIMUMS_REQ_BY_COLOR  = "attribute_BulkMinimumsReqByColor";
	public static final String SYMBOLIC_ATTR_TRIM_SIZE  = "attribute_TrimSize";
	public static final String SYMBOLIC_ATTR_TRIM_FINISH  = "attribute_TrimFinish";
	public static final String SYMBOLIC_ATTR_SHIPPING_TERMS  = "attribute_ShippingTerms";
	public static final String SYMBOLIC_ATTR_POINT_OF_SHIPMENT  = "attribute_PointofShipment";	
			
	

    /**
     * Symbolic relationship keys, each resolved into a REL_ field further down.
     */
    public static final String SYMBOLIC_REL_APPROVED_COLORS     = "relationship_ApprovedColors";
    public static final String SYMBOLIC_REL_SIZE_RECORD         = "relationship_SizeRecord";
    public static final String SYMBOLIC_REL_AVAILABLE_MATERIAL  = "relationship_AvailableMaterials";
    public static final String SYMBOLIC_REL_MATERIAL_COLOR_COST  = "relationship_MaterialColorCost";
    public static final String SYMBOLIC_REL_IMAGE_HOLDER         = "relationship_ImageHolder"; 
    public static final String SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED         = "relationship_MaterialYardageRequested"; 
    public static final String SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL         = "relationship_OrderedSampleMaterial"; 
    public static final String SYMBOLIC_REL_MATERIAL_TESTING         = "relationship_MaterialTesting";
    public static final String SYMBOLIC_REL_CAPABILITY = "relationship_Capability";
    public static final String SYMBOLIC_REL_TRIM_SIZE_COST = "relationship_TrimSizeCost";

    /**
     * Resolved values start here. Each call runs during class initialization in textual order, so
     * a field may only build on resolved fields declared above it, as SELECT_ATTRIBUTE_IMAGETYPE
     * does with ATTR_IMAGETYPE.
     */
    public static final String TYPE_COLOR   = PropertyUtil.getSchemaProperty( SYMBOLIC_TYPE_COLOR );
    public static final String TYPE_PRINT   = PropertyUtil.getSchemaProperty( SYMBOLIC_TYPE_PRINT );
    public static final String TYPE_UNIT_CONVERSION   = PropertyUtil.getSchemaProperty( SYMBOLIC_TYPE_UNIT_CONVERSION );
    public static final String TYPE_TRIM_SIZE   = PropertyUtil.getSchemaProperty( SYMBOLIC_TYPE_TRIM_SIZE );
    public static final String TYPE_FABRIC   = PropertyUtil.getSchemaProperty( SYMBOLIC_TYPE_FABRIC );
	/**
	 * These four pass the same texts as the SYMBOLIC_ constants above as literals rather than
	 * referencing them, so both copies must be edited together.
	 */
	public final static String TYPE_TRIMS_FUNCTIONAL_HARDWARE=PropertyUtil.getSchemaProperty("type_TrimsFunctionalHardware");
	public final static String TYPE_TRIMS_DECORATIVE=PropertyUtil.getSchemaProperty("type_TrimsDecorative");
	public final static String TYPE_HARD_GOODS_MATERIAL=PropertyUtil.getSchemaProperty("type_HardGoodsMaterial");
	public final static String TYPE_OTHER_MATERIALS=PropertyUtil.getSchemaProperty("type_OtherMaterials");
    public static final String ATTR_IMAGETYPE = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_IMAGETYPE );
    public static final String ATTR_IS_FISH_AND_WILD = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_IS_FISH_AND_WILD );
    public static final String ATTR_IS_DEFAULT_COST = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_IS_DEFAULT_COST );
    
    
    public static final String ATTR_THEME = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_THEME );
    public static final String ATTR_DEFAULT_COST = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_DEFAULT_COST );
    public static final String ATTR_BLUE_COLOR_VALUE = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_BLUE_COLOR_VALUE );
    public static final String ATTR_RED_COLOR_VALUE = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_RED_COLOR_VALUE );
    
    public static final String ATTR_GREEN_COLOR_VALUE = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_GREEN_COLOR_VALUE );
    public static final String ATTR_TARGET_COST = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_TARGET_COST );
    public static final String ATTR_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_UNIT_OF_MEASURE );
    public static final String ATTR_RATE = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_RATE );
    public static final String TYPE_TRIM      = PropertyUtil.getSchemaProperty( SYMBOLIC_TYPE_TRIM );
    public static final String ATTR_PURCHASE_COST_UNIT_OF_MEASURE  = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE );
    
    public static final String ATTR_LEAD_TIME          		= PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_LEAD_TIME );
	public static final String ATTR_BULK_LEAD_TIME      	= PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_BULK_LEAD_TIME );
	public static final String ATTR_LEAD_TIME_BULK     		= PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_LEAD_TIME_BULK );

	public static final String ATTR_ARTICLE_NUMBER          = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_ARTICLE_NUMBER );
	public static final String ATTR_BULK_MINIMUMS_BY_COLOR  = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_BULK_MINIMUMS_BY_COLOR );
	public static final String ATTR_BULI_MINIMUMS_REQ_BY_COLOR  = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_BULI_MINIMUMS_REQ_BY_COLOR );
	public static final String ATTR_TRIM_SIZE        		= PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_TRIM_SIZE );
	public static final String ATTR_TRIM_FINISH         	= PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_TRIM_FINISH );
    public static final String ATTR_SHIPPING_TERMS        	= PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_SHIPPING_TERMS );
    public static final String ATTR_POINT_OF_SHIPMENT       = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_POINT_OF_SHIPMENT );
    public static final String ATTR_SHIP_MODE               = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_SHIP_MODE );
            
    public static final String REL_AVAILABLE_MATERIAL   = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_AVAILABLE_MATERIAL );
    public static final String REL_APPROVED_COLORS      = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_APPROVED_COLORS );
    public static final String REL_SIZE_RECORD          = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_SIZE_RECORD );
    public static final String REL_MATERIAL_COLOR_COST   = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_MATERIAL_COLOR_COST );

    public static final String REL_IMAGE_HOLDER         = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_IMAGE_HOLDER );
    public static final String REL_MATERIAL_YARDAGE_REQUESTED 	= PropertyUtil.getSchemaProperty( SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED );
    public static final String REL_ORDERED_SAMPLE_MATERIAL 		= PropertyUtil.getSchemaProperty( SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL );
    public static final String REL_MATERIAL_TESTING 			= PropertyUtil.getSchemaProperty( SYMBOLIC_REL_MATERIAL_TESTING );
    public static final String REL_TRIM_SIZE_COST =  PropertyUtil.getSchemaProperty( SYMBOLIC_REL_TRIM_SIZE_COST );
	
    public static final String REL_CAPABILITY = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_CAPABILITY );
    /**
     * ATTR_REVISED_TIMESTAMP, ATTR_CURRENCY and ATTR_COST_TYPE look up inline literals that have
     * no SYMBOLIC_ field in this class.
     */
    public final static String ATTR_REVISED_TIMESTAMP = PropertyUtil.getSchemaProperty("attribute_RevisedTimestamp");
	public final static String ATTR_CURRENCY = PropertyUtil.getSchemaProperty("attribute_Currency");
	public final static String ATTR_COST_TYPE = PropertyUtil.getSchemaProperty("attribute_CostType");
	public final static String ATTR_PURCHASE_COST = PropertyUtil.getSchemaProperty("attribute_PurchaseCost");
	public final static String ATTR_PURCHASE_COST_UOM = PropertyUtil.getSchemaProperty("attribute_PurchaseCostUnitofMeasure");
	/**
	 * Concatenated at initialization rather than at compile time, because ATTR_IMAGETYPE is a
	 * runtime value. If that lookup gave "ImageType", the result would be "attribute[ImageType]";
	 * a null lookup would give "attribute[null]".
	 */
	public static final String SELECT_ATTRIBUTE_IMAGETYPE = "attribute["+TrimConstants.ATTR_IMAGETYPE +"]";
    
    /**
     * A literal select expression, not passed through getSchemaProperty.
     */
    public static final String PARENT_TYPE 		= "type.derived";
    /**
     * Fixed day counts. The month count is a flat 30 whatever the calendar, so two months by this
     * constant are 60 days.
     */
    public static final int WEEK_DAY_COUNT = 7; 
    public static final int MONTH_DAY_COUNT = 30; 
	/**
	 * This key spells TimeStamp with a capital S, while ATTR_REVISED_TIMESTAMP above uses
	 * Timestamp. The two are separate lookups and may resolve differently.
	 */
	public final static String SYMBOLIC_REVISED_TIMESTAMP = "attribute_RevisedTimeStamp";
    public static final String REVISED_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_REVISED_TIMESTAMP);
    /**
     * Keys for the trim cost markup relationship, type, policy and format, each paired with a
     * resolved field right after the group.
     */
    public static final String SYMBOLIC_REL_TRIM_COST_MARKUP = "relationship_TrimCostMarkup";
	public static final String SYMBOLIC_TYPE_TRIM_COST_MARKUP = "type_TrimCostMarkup";
	public static final String SYMBOLIC_POICY_TRIM_COST_MARKUP = "policy_TrimCostMarkup";
	public static final String SYMBOLIC_FORMAT_TRIM_COST_MARKUP_XML = "format_TrimCostMarkupXML";
	public static final String REL_TRIM_COST_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TRIM_COST_MARKUP);
	public static final String TYPE_TRIM_COST_MARKUP =  PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TRIM_COST_MARKUP);
	public static final String POLICY_TRIM_COST_MARKUP =  PropertyUtil.getSchemaProperty(SYMBOLIC_POICY_TRIM_COST_MARKUP);
	public static final String FORMAT_TRIM_COST_MARKUP_XML =  PropertyUtil.getSchemaProperty(SYMBOLIC_FORMAT_TRIM_COST_MARKUP_XML);
	
	/**
	 * Resolved from an inline literal before the matching SYMBOLIC_ constant is declared. The two
	 * hold the same text but are not linked.
	 */
	public static final String REL_TRIM_SIZE_RECORD = PropertyUtil.getSchemaProperty( "relationship_TrimSizeRecord" );
	public static final String SYMBOLIC_REL_TRIM_SIZE_RECORD  = "relationship_TrimSizeRecord";	
	/**
	 * This class has no resolved field for this policy key; only the symbolic text is offered.
	 */
	public static final String SYMBOLIC_POLICY_SIZE_OBJECTS = "policy_SizeObjects";
	public static final String SYMBOLIC_ATTR_FREELY_DYABLE	= "attribute_FreelyDyable";
	public static final String ATTR_FREELY_DYABLE			= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FREELY_DYABLE);
	public static final String SYMBOLIC_ATTR_TRIM_SIZE_UOM = "attribute_TrimSizeUnitofMeasure";
	public static final String ATTR_TRIM_SIZE_UOM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRIM_SIZE_UOM);
	
	
	/**
	 * Runs after every field initializer above, since static initializers execute in textual
	 * order. It is the only place the blank final ATTR_BULK_MINIMUMS_BY_SIZE gets its value, and a
	 * second assignment would not compile.
	 */
	static 
	{
		ATTR_BULK_MINIMUMS_BY_SIZE 		= PropertyUtil.getSchemaProperty("attribute_BulkMinimumsBySize");
	}
	
	
}
