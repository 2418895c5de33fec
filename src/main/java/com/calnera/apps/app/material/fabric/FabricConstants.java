package com.calnera.apps.app.material.fabric;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * This class is used to specify the constants used in the Material Management module.
 */

public final class FabricConstants
{
    
    /** private empty constructor */
    private FabricConstants()
    {
    }

    /** The name of the package containing this class. */
    public static final String PACKAGE_NAME = FabricConstants.class.getPackage().getName();

    /** Symbolic name for the "Color" type */
    public static final String SYMBOLIC_TYPE_COLOR = "type_Color";
    /** Symbolic name for the "Print" type */
    public static final String SYMBOLIC_TYPE_PRINT = "type_Print";
    
    
    /** Symbolic name for the "TrimSize" type */
    public static final String SYMBOLIC_TYPE_TRIM_SIZE = "type_TrimSize";
    
    /** Symbolic name for the "Fabric" type */
    public static final String SYMBOLIC_TYPE_FABRIC = "type_Fabric";
    
    /** Symbolic name for the "UnitConversion" type */
    public static final String SYMBOLIC_TYPE_UNIT_CONVERSION = "type_UnitConversion";

    /** Symbolic name for the "IsFishAndWild" attribute */
    public static final String SYMBOLIC_ATTR_IS_FISH_AND_WILD = "attribute_IsFishAndWild";
    /** Symbolic name for the "QualityDetails" attribute */
    public static final String SYMBOLIC_ATTR_QUALITY_DETAILS = "attribute_QualityDetails";    
    

    /** Symbolic name for the "IsDefaultCost" attribute */
    public static final String SYMBOLIC_ATTR_IS_DEFAULT_COST = "attribute_IsDefaultCost";
    /** Symbolic name for the "Theme" attribute */
    public static final String SYMBOLIC_ATTR_THEME = "attribute_Theme";
    /** Symbolic name for the "DefaultCost" attribute */
    public static final String SYMBOLIC_ATTR_DEFAULT_COST = "attribute_DefaultCost";
    /** Symbolic name for the "ImageType" attribute */
    public static final String SYMBOLIC_ATTR_IMAGETYPE = "attribute_ImageType";
    /** Symbolic name for the "QuoteDate" attribute */
    public static final String SYMBOLIC_ATTR_QUOTE_DATE = "attribute_QuoteDate";
    /** Symbolic name for the "TargetCost" attribute */
    public static final String SYMBOLIC_ATTR_TARGET_COST = "attribute_TargetCost";
    /** Symbolic name for the "UnitofMeasure" attribute */
    public static final String SYMBOLIC_ATTR_UNIT_OF_MEASURE = "attribute_UnitofMeasure";
    /** Symbolic name for the "Rate" attribute */
    public static final String SYMBOLIC_ATTR_RATE = "attribute_Rate";
    /** Symbolic name for the "PurchaseCost" attribute */
    public static final String SYMBOLIC_ATTR_PURCHASE_COST = "attribute_PurchaseCost";
    /** Symbolic name for the "PurchaseCostUnitofMeasure" attribute */
    public static final String SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE = "attribute_PurchaseCostUnitofMeasure";
    
    /** Symbolic name for the "ExpirationDate" attribute */
    public static final String SYMBOLIC_ATTR_EXPIRATION_DATE = "attribute_ExpirationDate"; 
    /** Symbolic name for the "ShipMode" attribute */
    public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";

    /** Symbolic name for the "RedColorValue" attribute */
    public static final String SYMBOLIC_ATTR_RED_COLOR_VALUE = "attribute_RedColorValue";
    /** Symbolic name for the "GreenColorValue" attribute */
    public static final String SYMBOLIC_ATTR_GREEN_COLOR_VALUE = "attribute_GreenColorValue";
    /** Symbolic name for the "BlueColorValue" attribute */
    public static final String SYMBOLIC_ATTR_BLUE_COLOR_VALUE = "attribute_BlueColorValue";
    
    /** Symbolic name for the "LeadTime" attribute */
    public static final String SYMBOLIC_ATTR_LEAD_TIME = "attribute_LeadTime";
    
    /** Symbolic name for the "BulkLeadTime" attribute */
    public static final String SYMBOLIC_ATTR_BULK_LEAD_TIME = "attribute_BulkLeadTime";
    
    /** Symbolic name for the "LeadTimeBulk" attribute */
    public static final String SYMBOLIC_ATTR_LEAD_TIME_BULK = "attribute_LeadTimeBulk";
    
    /** Symbolic name for the "SampleLeadTime" attribute */
    public static final String SYMBOLIC_ATTR_SAMPLE_LEAD_TIME = "attribute_SampleLeadTime";
    
    /** Symbolic name for the "ProductionDyingLeadTime" attribute */
    public static final String SYMBOLIC_ATTR_PRODUCTION_DYING_LEAD_TIME = "attribute_ProductionDyingLeadTime";
    
    /** Symbolic name for the "ArticleNumber" attribute */
    public static final String SYMBOLIC_ATTR_ARTICLE_NUMBER = "attribute_ArticleNumber";
    
    /** Symbolic name for the "BulkMinimumsByColor" attribute */
    public static final String SYMBOLIC_ATTR_BULK_MINIMUMS_BY_COLOR = "attribute_BulkMinimumsByColor";
    
    /** Symbolic name for the "BulkMinimumsReqByColor" attribute */
    public static final String SYMBOLIC_ATTR_BULI_MINIMUMS_REQ_BY_COLOR = "attribute_BulkMinimumsReqByColor";
    
    /** Symbolic name for the "SampleMinimumsReqByColor" attribute */
    public static final String SYMBOLIC_ATTR_SAMPLE_MINIMUMS_REQ_BY_COLOR = "attribute_SampleMinimumsReqByColor";
    
    /** Symbolic name for the "SampleMinimums" attribute */
    public static final String SYMBOLIC_ATTR_SAMPLE_MINIMUMS = "attribute_SampleMinimums";
    
    /** Symbolic name for the "TrimSizeStatus" attribute */
    public static final String SYMBOLIC_ATTR_TRIM_SIZE_STATUS = "attribute_TrimSizeStatus";
    
    /** Symbolic name for the "EffectiveDateFrom" attribute */
    public static final String SYMBOLIC_ATTR_EFFECTIVE_DATE_FROM = "attribute_EffectiveDateFrom";
    
    /** Symbolic name for the "MaterialColorCostStatus" attribute */
    public static final String SYMBOLIC_ATTR_MATERIAL_COLOR_COST_STATUS = "attribute_MaterialColorCostStatus";
    
    /** Symbolic name for the "ApprovedColors" relationship */
    public static final String SYMBOLIC_REL_APPROVED_COLORS = "relationship_ApprovedColors";
    /** Symbolic name for the "OrderedSampleMaterial" relationship */
    public static final String SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL = "relationship_OrderedSampleMaterial";
    /** Symbolic name for the "SizeRecord" relationship */
    public static final String SYMBOLIC_REL_SIZE_RECORD = "relationship_SizeRecord";
    /** Symbolic name for the "Available Material" relationship */
    public static final String SYMBOLIC_REL_AVAILABLE_MATERIAL = "relationship_AvailableMaterials";
    /**
     * Symbolic name for the "Material Color Cost" relationship
     */
    public static final String SYMBOLIC_REL_MATERIAL_COLOR_COST = "relationship_MaterialColorCost";
    /**
     * Symbolic name for the "Material Yardage Requested" relationship
     */
    public static final String SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED = "relationship_MaterialYardageRequested";
    /**
     * Symbolic name for the "Material Testing" relationship
     */
    public static final String SYMBOLIC_REL_MATERIAL_TESTING = "relationship_MaterialTesting";
    /**
     * Symbolic name for the "Image Holder" relationship
     */
    public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
    /**
     * Symbolic name for the "Capability" relationship
     */
    public static final String SYMBOLIC_REL_CAPABILITY = "relationship_Capability";
    
    /** Symbolic name for the "TrimSizeCost" relationship */
    public static final String SYMBOLIC_REL_TRIM_SIZE_COST = "relationship_TrimSizeCost";
     
    
    /**
     * Symbolic Type name for Color TypeBus
     */
    public static final String TYPE_COLOR = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COLOR);
    
    /** Symbolic Type name for Print TypeBus */
    public static final String TYPE_PRINT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRINT);
    
    /**
     * Symbolic name of the UnitConversion Type name
     */
    public static final String TYPE_UNIT_CONVERSION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_UNIT_CONVERSION);

    /**
     * Symbolic name for Trim Size Type
     */
    public static final String TYPE_TRIM_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TRIM_SIZE);
    
    /** Symbolic name for Fabric Type */
    public static final String TYPE_FABRIC = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_FABRIC);

    /**
     * Symbolic name for Attribute - Material Color Cost Status
     */
    public static final String ATTR_MATERIAL_COLOR_COST_STATUS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_COLOR_COST_STATUS);
    
	/**
     * Symbolic name for Attribute - Expiration Date
     */
    public static final String ATTR_EXPIRATION_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_EXPIRATION_DATE);

	/**
     * Symbolic name for Attribute - Effective Date From
     */
    public static final String ATTR_EFFECTIVE_DATE_FROM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_EFFECTIVE_DATE_FROM);
    
    /**
     * Symbolic name for Image Type Attribute - Image Type
     */
    public static final String ATTR_IMAGETYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IMAGETYPE);
    
    /**
     * Symbolic name for Fabric Type Attribute - Is Fish And Wild
     */
    public static final String ATTR_IS_FISH_AND_WILD = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_FISH_AND_WILD);
    
    /**
     * Symbolic name for Approved Colors Details - Is Default Cost
     */
    public static final String ATTR_IS_DEFAULT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_DEFAULT_COST);
    
    /**
     * Symbolic name for Fabric Type Attribute - Theme
     */
    public static final String ATTR_THEME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_THEME);
    
    /**
     * Symbolic name for Approved Colors Details - Default Cost
     */
    public static final String ATTR_DEFAULT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DEFAULT_COST);
    
    /**
     * Symbolic name for Color Type Attribute - Blue Color Value
     */
    public static final String ATTR_BLUE_COLOR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BLUE_COLOR_VALUE);
    
    /**
     * Symbolic name for Color Type Attribute - Red Color Value
     */
    public static final String ATTR_RED_COLOR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_RED_COLOR_VALUE);
    
    /**
     * Symbolic name for Color Type Attribute - Green Color Value
     */
    public static final String ATTR_GREEN_COLOR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_GREEN_COLOR_VALUE);
    
    /**
     * Symbolic name for Trim Size Type Attribute - Target Cost
     */
    public static final String ATTR_TARGET_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TARGET_COST);
    
    /**
     * Symbolic name for Fabric Type Attribute - Unit of Measure
     */
    public static final String ATTR_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_UNIT_OF_MEASURE);
    
    /**
     * Symbolic name for UnitConversion Type Attribute - Rate
     */
    public static final String ATTR_RATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_RATE);
    
    /**
     * Symbolic name for Attribute - Purchase Cost Unit of Measure
     */
    public static final String ATTR_PURCHASE_COST_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
    
    /**
     * Symbolic name for Lead Time Attribute
     */
    public static final String ATTR_LEAD_TIME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LEAD_TIME);
    
    /**
     * Symbolic name for Bulk Lead Time Attribute
     */
    public static final String ATTR_BULK_LEAD_TIME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BULK_LEAD_TIME);
    
    /**
     * Symbolic name for Lead Time Bulk Attribute
     */
    public static final String ATTR_LEAD_TIME_BULK = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LEAD_TIME_BULK);
    
    /**
     * Symbolic name for Sample Lead Time Attribute
     */
    public static final String ATTR_SAMPLE_LEAD_TIME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SAMPLE_LEAD_TIME);
    
    /**
     * Symbolic name for Production Dying Lead Time Attribute
     */
    public static final String ATTR_PRODUCTION_DYING_LEAD_TIME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PRODUCTION_DYING_LEAD_TIME);
    
    /**
     * Symbolic name for Article Number Attribute
     */
    public static final String ATTR_ARTICLE_NUMBER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ARTICLE_NUMBER);
    
    /**
     * Symbolic name for Bulk Minimums By Color Attribute
     */
    public static final String ATTR_BULK_MINIMUMS_BY_COLOR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BULK_MINIMUMS_BY_COLOR);
    
    /**
     * Symbolic name for Bulk Minimums Requested by Color Attribute
     */
    public static final String ATTR_BULI_MINIMUMS_REQ_BY_COLOR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BULI_MINIMUMS_REQ_BY_COLOR);
    
    /**
     * Symbolic name for Sample Minimums Requested by Color Attribute
     */
    public static final String ATTR_SAMPLE_MINIMUMS_REQ_BY_COLOR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SAMPLE_MINIMUMS_REQ_BY_COLOR);
    
    
    /**
     * Symbolic name for Sample Minimums Attribute
     */
    public static final String ATTR_SAMPLE_MINIMUMS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SAMPLE_MINIMUMS);
    
    /**
     * Symbolic name for Trim Size Attribute Status
     */
    public static final String ATTR_TRIM_SIZE_STATUS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRIM_SIZE_STATUS);
    
    /**
     * Symbolic Relationship name for Available Material
     */
    public static final String REL_AVAILABLE_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_AVAILABLE_MATERIAL);
    
    /**
     * Symbolic Relationship name for Approved Colors
     */
    public static final String REL_APPROVED_COLORS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_APPROVED_COLORS);
    
    /**
     * Symbolic Relationship name for Size Record
     */
    public static final String REL_SIZE_RECORD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SIZE_RECORD);
    
    /**
     * Symbolic Relationship name for Material Color Cost
     */
    public static final String REL_MATERIAL_COLOR_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_COLOR_COST);
    
    /**
     * Symbolic Relationship name for Image Holder
     */
    public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_IMAGE_HOLDER);

    /**
     * Symbolic Relationship name for TrimSizeCost
     */
    public static final String REL_TRIM_SIZE_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TRIM_SIZE_COST);
    
    /**
     * Symbolic Relationship name for Capability
     */
    public static final String REL_CAPABILITY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CAPABILITY);
    
    /** Symbolic Attribute name for Ship Mode */
    public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_MODE);
    
    /** Symbolic Attribute name for Revised Timestamp */
    public static final String ATTR_REVISED_TIMESTAMP = PropertyUtil.getSchemaProperty("attribute_RevisedTimestamp");
    
    /** Symbolic Attribute name for Currency */
    public static final String ATTR_CURRENCY = PropertyUtil.getSchemaProperty("attribute_Currency");
    
    /** Symbolic Relationship name for Ordered Sample Material */
    public static final String REL_ORDERED_SAMPLE_MATERIAL = PropertyUtil.getSchemaProperty(FabricExtConstants.SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL);
    
    /** Symbolic name for the "MaterialYardageRequested" relationship */
    public static final String REL_MATERIAL_YARDAGE_REQUESTED = PropertyUtil.getSchemaProperty(FabricExtConstants.SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED);
    
    /** Symbolic Relationship name for Material Testing */
    public static final String REL_MATERIAL_TESTING = PropertyUtil.getSchemaProperty(FabricExtConstants.SYMBOLIC_REL_MATERIAL_TESTING);
    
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

    /**
     * Symbolic Attribute name for Purchase Cost
     */
    public static final String ATTR_PURCHASE_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PURCHASE_COST);

    /**
     * Symbolic Attribute name for Purchase Cost Unit of Measure
     */
    public static final String ATTR_PURCHASE_COST_UOM = PropertyUtil.getSchemaProperty("attribute_PurchaseCostUnitofMeasure");
    
    /**
     * Select expression for the Image Type attribute
     */
    public static final String SELECT_ATTRIBUTE_IMAGETYPE = "attribute[" + ATTR_IMAGETYPE + "]";
    
    
    /**
     * Symbolic name for Trim Size Type Attribute - QuoteDate
     */
    public static final String ATTR_QUOTE_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUOTE_DATE);
    
    /**
     * Symbolic name for Fabric Type Attribute - QualityDetails
     */
    public static final String ATTR_QUALITY_DETAILS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUALITY_DETAILS);
    
    
    
    /** The derived type. */
    public static final String PARENT_TYPE = "type.derived";
    
    
    
    /**
     * Unlike the schema names above, this is a compile-time constant. It is copied into every
     * class that reads it, so a new value takes effect only where those classes are recompiled. By
     * this count, 3 weeks make 21 days.
     */
    public static final int WEEK_DAY_COUNT = 7;
    /**
     * A fixed count makes month-based figures approximate. For example, 2 months give 60 days and
     * 12 months give 360 days, not a calendar year. Like the week count, this value is inlined
     * into the classes that read it.
     */
    public static final int MONTH_DAY_COUNT = 30; // Every month is counted as 30 days.
    
    /**
     * This is a plain literal. It is not resolved through PropertyUtil.getSchemaProperty like the
     * attribute names above, so the schema property mapping has no effect on it. As a compile-time
     * constant, it is inlined into the classes that read it.
     */
    public static final String COST_TYPE_UNASSIGNED = "Unassigned";
    
    
   
    



}// end class FabricConstants
