package com.calnera.apps.app.material.fabric;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Schema constants for types, attributes and relationships used by the fabric material code.
 */
public final class FabricExtConstants
{
    /**
     * Every member is static and the class is final, so no instance is ever needed.
     */
    private FabricExtConstants()
    {
        // Private empty constructor
    }

    /** The name of the package containing this class. */
    public static final String PACKAGE_NAME = FabricExtConstants.class.getPackage().getName();
    
    /**
     * The SYMBOLIC_ fields are compile-time constants. FabricConstants reads some of them, and
     * such reads do not trigger initialization of this class.
     */
    public static final String SYMBOLIC_ATTR_BLUE_COLOR_VALUE = "attribute_BlueColorValue";
    /**
     * Every getSchemaProperty call here runs once, when the class is first initialized, in
     * declaration order. The result stays fixed afterwards.
     */
    public static final String ATTR_BLUE_COLOR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BLUE_COLOR_VALUE);
       
    public static final String SYMBOLIC_ATTR_GREEN_COLOR_VALUE = "attribute_GreenColorValue";    
    
    /**
     * This must stay below the SYMBOLIC_ field it reads. A static initializer cannot refer by
     * simple name to a field declared later in the class.
     */
    public static final String ATTR_GREEN_COLOR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_GREEN_COLOR_VALUE);
    
    public static final String SYMBOLIC_ATTR_RED_COLOR_VALUE = "attribute_RedColorValue";   
    
    public static final String ATTR_RED_COLOR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_RED_COLOR_VALUE);
    
    public static final String SYMBOLIC_ATTR_PURCHASE_COST = "attribute_PurchaseCost";
    
    public static final String ATTR_PURCHASE_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PURCHASE_COST);
    
    /**
     * The symbolic name is written inline here. It must stay equal to the literal FabricConstants
     * uses for its own ATTR_REVISED_TIMESTAMP, or the two classes resolve different attributes.
     */
    public static final String ATTR_REVISED_TIMESTAMP = PropertyUtil.getSchemaProperty("attribute_RevisedTimestamp");
    
    /**
     * FabricConstants declares the same symbolic names and resolves them separately. The literal
     * strings in both classes must match for both to name the same relationship.
     */
    public static final String SYMBOLIC_REL_APPROVED_COLORS = "relationship_ApprovedColors";
    
    public static final String REL_APPROVED_COLORS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_APPROVED_COLORS);
    
    public static final String SYMBOLIC_REL_MATERIAL_COLOR_COST = "relationship_MaterialColorCost";
    
    public static final String REL_MATERIAL_COLOR_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_COLOR_COST);
    
    public static final String SYMBOLIC_REL_SIZE_RECORD = "relationship_SizeRecord";
    
    public static final String REL_SIZE_RECORD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SIZE_RECORD);
    
    public static final String SYMBOLIC_REL_TRIM_SIZE_COST = "relationship_TrimSizeCost";
    
    public static final String REL_TRIM_SIZE_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TRIM_SIZE_COST);
    
    /**
     * The same ordering rule applies here: each resolved TYPE_ field follows the SYMBOLIC_ literal
     * it is built from.
     */
    public static final String SYMBOLIC_TYPE_COLOR = "type_Color";
    
    public static final String TYPE_COLOR = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COLOR);
    
    public static final String SYMBOLIC_TYPE_PRINT = "type_Print";
    
    public static final String TYPE_PRINT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRINT);
    
    public static final String SYMBOLIC_TYPE_TRIM_SIZE = "type_TrimSize";
    
    public static final String TYPE_TRIM_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TRIM_SIZE);

    /**
     * Symbolic Attribute name for Cost Type
     */
    public static final String ATTR_COST_TYPE = PropertyUtil.getSchemaProperty("attribute_CostType");

    /**
     * Symbolic Attribute name for Shipping Terms
     */
    public static final String ATTR_SHIPPING_TERMS = PropertyUtil.getSchemaProperty("attribute_ShippingTerms");

    /**
     * Symbolic Attribute name for Point of Shipment
     */
    public static final String ATTR_POINT_OF_SHIPMENT = PropertyUtil.getSchemaProperty("attribute_PointofShipment");

    /** Symbolic name for the "ship mode" attribute */
    public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";

    /** Attribute name for the "ship mode" */
    public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_MODE);

    /**
     * Symbolic name for the Article Number Attribute
     */
    public static final String SYMBOLIC_ATTR_ARTICLE_NUMBER = "attribute_ArticleNumber";

    /**
     * Symbolic name for Trim Size Type Attribute
     */
    public static final String SYMBOLIC_ATTR_TRIM_SIZE_STATUS = "attribute_TrimSizeStatus";

    /**
     * Symbolic name for Trim Size Type Attribute
     */
    public static final String ATTR_TRIM_SIZE_STATUS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRIM_SIZE_STATUS);

    /**
     * Symbolic name for the Purchase Cost Unit of Measure Attribute
     */
    public static final String SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE = "attribute_PurchaseCostUnitofMeasure";

    /**
     * Attribute name for the "Purchase Cost Unit of Measure"
     */
    public static final String ATTR_PURCHASE_COST_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE);

    /**
     * Symbolic name for the Rate Attribute
     */
    public static final String SYMBOLIC_ATTR_RATE = "attribute_Rate";

    /** Attribute name for the "Rate" */
    public static final String ATTR_RATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_RATE);

    /**
     * Symbolic name for the Target Cost Attribute
     */
    public static final String SYMBOLIC_ATTR_TARGET_COST = "attribute_TargetCost";

    /** Attribute name for the "Target Cost" */
    public static final String ATTR_TARGET_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TARGET_COST);

    /**
     * Symbolic name for the Unit of Measure Attribute
     */
    public static final String SYMBOLIC_ATTR_UNIT_OF_MEASURE = "attribute_UnitofMeasure";

    /** Attribute name for the "Unit of Measure" */
    public static final String ATTR_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_UNIT_OF_MEASURE);

    /**
     * Defines Symbolic TypeBus Name of FABRIC Type
     */
    public static final String SYMBOLIC_TYPE_FABRIC = "type_Fabric";

    /**
     * defines TypeBus of FABRIC
     */
    public static final String TYPE_FABRIC = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_FABRIC);

    /**
     * Symbolic name for the "UnitConversion" type
     */
    public static final String SYMBOLIC_TYPE_UNIT_CONVERSION = "type_UnitConversion";

    /**
     * Type name for the "UnitConversion" type
     */
    public static final String TYPE_UNIT_CONVERSION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_UNIT_CONVERSION);

    /**
     * Symbolic name for the "OrderedSampleMaterial" relationship
     */
    public static final String SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL = "relationship_OrderedSampleMaterial";

    /**
     * Symbolic name for the "OrderedSampleMaterial" relationship
     */
    public static final String REL_ORDERED_SAMPLE_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL);

    /**
     * Symbolic name for the "MaterialYardageRequested" relationship
     */
    public static final String SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED = "relationship_MaterialYardageRequested";

    /**
     * Symbolic name for the "MaterialYardageRequested" relationship
     */
    public static final String REL_MATERIAL_YARDAGE_REQUESTED = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED);

    /**
     * Symbolic name for the "MaterialTesting" relationship
     */
    public static final String SYMBOLIC_REL_MATERIAL_TESTING = "relationship_MaterialTesting";

    /**
     * Relationship name for the "MaterialTesting" relationship
     */
    public static final String REL_MATERIAL_TESTING = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_TESTING);

}
