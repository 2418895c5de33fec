/*
 * Repeats a subset of the trim keys held in TrimConstants in the same package, and adds keys for
 * the SUC material cost relationships and attribute group. Like TrimConstants, it pairs
 * string-literal keys with values resolved by PropertyUtil.getSchemaProperty. Its resolved fields
 * are computed during its own class initialization, independent of TrimConstants, so a key present
 * in both classes is looked up once per class. The two classes share no state.
 */
package com.calnera.apps.app.material.trim;

import com.calnera.apps.domain.util.PropertyUtil;

public final class TrimExtConstants
{
	/**
	 * Private, so this final holder is never instantiated from outside.
	 */
	private TrimExtConstants()
	{

	}

    /**
     * Same package as TrimConstants, so both PACKAGE_NAME fields hold the same text.
     */
    public static final String PACKAGE_NAME = TrimExtConstants.class.getPackage().getName();

	/**
	 * Resolved from the literal before the matching SYMBOLIC_ constant is declared. The same
	 * ordering recurs for the cost markup policy and the SUC relationships, and in each case the
	 * two copies are not linked.
	 */
	public static final String REL_TRIM_SIZE_RECORD = PropertyUtil.getSchemaProperty( "relationship_TrimSizeRecord" );
	public static final String SYMBOLIC_REL_TRIM_SIZE_RECORD  = "relationship_TrimSizeRecord";
	public final static String SYMBOLIC_TYPE_TRIM = "type_Trim";
	public final static String TYPE_TRIM = PropertyUtil.getSchemaProperty( SYMBOLIC_TYPE_TRIM );
	/**
	 * Cost type here, and revised timestamp, currency and purchase cost unit of measure below, use
	 * inline literals with no SYMBOLIC_ field in this class.
	 */
	public final static String ATTR_COST_TYPE = PropertyUtil.getSchemaProperty( "attribute_CostType" );

    public static final String SYMBOLIC_ATTR_SHIPPING_TERMS  = "attribute_ShippingTerms";
    public static final String ATTR_SHIPPING_TERMS        	= PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_SHIPPING_TERMS );
	public static final String SYMBOLIC_ATTR_POINT_OF_SHIPMENT  = "attribute_PointofShipment";
    public static final String ATTR_POINT_OF_SHIPMENT       = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_POINT_OF_SHIPMENT);
    public static final String SYMBOLIC_ATTR_SHIP_MODE               = "attribute_ShipMode";
    public static final String ATTR_SHIP_MODE               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_MODE );
	public static final String SYMBOLIC_ATTR_TRIM_SIZE  = "attribute_TrimSize";
    public static final String ATTR_TRIM_SIZE       = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRIM_SIZE);
	public static final String SYMBOLIC_ATTR_PURCHASE_COST               = "attribute_PurchaseCost";
    public static final String ATTR_PURCHASE_COST               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PURCHASE_COST);

	public static final String SYMBOLIC_REL_TRIM_SIZE_COST      = "relationship_TrimSizeCost";
	public static final String REL_TRIM_SIZE_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TRIM_SIZE_COST);
	/**
	 * Uses the Timestamp spelling that TrimConstants.ATTR_REVISED_TIMESTAMP uses, not the
	 * TimeStamp spelling of TrimConstants.REVISED_TIMESTAMP.
	 */
	public static final String ATTR_REVISED_TIMESTAMP = PropertyUtil.getSchemaProperty("attribute_RevisedTimestamp");

	public static final String SYMBOLIC_REL_TRIM_COST_MARKUP = "relationship_TrimCostMarkup";
    public static final String REL_TRIM_COST_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TRIM_COST_MARKUP);
	public static final String SYMBOLIC_TYPE_TRIM_COST_MARKUP = "type_TrimCostMarkup";
    public static final String TYPE_TRIM_COST_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TRIM_COST_MARKUP);
	public static final String POLICY_TRIM_COST_MARKUP = PropertyUtil.getSchemaProperty("policy_TrimCostMarkup");
	public static final String SYMBOLIC_POICY_TRIM_COST_MARKUP = "policy_TrimCostMarkup";
	public final static String ATTR_CURRENCY = PropertyUtil.getSchemaProperty("attribute_Currency");
	public final static String ATTR_PURCHASE_COST_UOM = PropertyUtil.getSchemaProperty("attribute_PurchaseCostUnitofMeasure");
	public final static String SYMBOLIC_TYPE_TRIM_SIZE = "type_TrimSize";
	public final static String TYPE_TRIM_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TRIM_SIZE);
	public static final String SYMBOLIC_FORMAT_TRIM_COST_MARKUP_XML = "format_TrimCostMarkupXML";
	public static final String FORMAT_TRIM_COST_MARKUP_XML =  PropertyUtil.getSchemaProperty(SYMBOLIC_FORMAT_TRIM_COST_MARKUP_XML);

	public final static String SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL         = "relationship_OrderedSampleMaterial";
	public final static String REL_ORDERED_SAMPLE_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL);
	public final static String SYMBOLIC_REL_MATERIAL_TESTING         = "relationship_MaterialTesting";
	public final static String REL_MATERIAL_TESTING = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_TESTING);

	/**
	 * The three SUC material cost relationship keys. Each resolved field and its symbolic twin
	 * carry the same literal separately, so an edit must touch both.
	 */
	public final static String REL_SUC_MATERIAL_COST	= PropertyUtil.getSchemaProperty("relationship_SUCMaterialCost");
	public final static String SYMBOLIC_REL_SUC_MATERIAL_COST = "relationship_SUCMaterialCost";
	
	public final static String REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST	= PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostSelectedMaterialCost");
	public final static String SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST = "relationship_SUCMaterialCostSelectedMaterialCost";
	
	public final static String REL_SUC_MATERIAL_COST_SELECTED_MTRL	= PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostSelectedMaterial");
	public final static String SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MTRL = "relationship_SUCMaterialCostSelectedMaterial";
	
	/**
	 * Declared symbolic-first, so the resolved attribute group type reads the constant rather than
	 * repeating the literal.
	 */
	public final static String SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP	= "type_SUCMaterialCostAttributeGroup";
	public final static String TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP=PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP);
	
}
