/*
 * Holds the string and number constants shared by the sourcing cost code: plain literals such as
 * map keys for cost totals, CMT cost-type labels, state names and formatting values, plus pairs of
 * schema names. Each pair keeps a symbolic name as a compile-time literal and a runtime name
 * obtained by passing that symbolic name to PropertyUtil.getSchemaProperty while the class
 * initializes. Literal constants are inlined into callers, so reading one does not initialize this
 * class. The first read of any looked-up name runs every lookup in the class at once, in
 * declaration order.
 */
package com.calnera.apps.app.common;

import com.calnera.apps.domain.util.PropertyUtil;

public class DRCConstants {
	
	/**
	 * Private, so the class serves only as a holder of static constants and cannot be instantiated
	 * from outside.
	 */
	private DRCConstants(){}
	
/** Package Name */
	public static final String PACKAGE_NAME		 = DRCConstants.class.getPackage().getName();

	/**
	 * Literal int and String constants like this one are inlined at compile time, so changing a
	 * value means recompiling every class that reads it, not just this one.
	 */
	public static final int HUNDRED_PERCENT = 100;
	public static final int DECIMAL_DIGITS = 2;
	public static final String COMMA = ",";
	/**
	 * The pattern has two zero digits after the point, the same count as DECIMAL_DIGITS, and its
	 * leading sign is the same text as DOLLAR; change them together if the precision or symbol
	 * changes.
	 */
	public static final String COST_FORMAT = "$0.00";
	public static final String TRUE_KEY = "True";
	public static final String CALCULATION_METHOD = "By Volume";
	/**
	 * The TTL_ keys are plain literals rather than schema lookups, so their text never depends on
	 * the schema and equals checks must match them exactly, case included, e.g. "ttlCMTWashCost".
	 */
	public static final String TTL_FABRIC_COST = "ttlFabricCost";
	public static final String TTL_TRIM_COST = "ttlTrimCost";
	public static final String TTL_CMT_WASH_COST = "ttlCMTWashCost";
	public static final String TTL_CMT_FINISHING_COST = "ttlCMTFinishingCost";
	public static final String TTL_CMT_PACKAGING_COST = "ttlCMTPackagingCost";
	public static final String TTL_CMT_TRIM_COST = "ttlCMTTrimCost";
	public static final String TTL_CMT_GRAPHICS = "ttlCMTGraphics";
	public static final String TTL_CMT_CUT_MARK = "ttlCMTCutMark";
	public static final String TTL_LABEL_COST = "ttlLabelCost";
	public static final String DOLLAR = "$";
	
	/**
	 * The seven CMT cost-type labels are all distinct literals, so a value such as "Cut/Make"
	 * selects one type only when its spelling, case and slash match exactly.
	 */
	public static final String CMT_COST_TYPE_WASH = "Wash";
	public static final String CMT_COST_TYPE_TRIM = "Trim";
	public static final String CMT_COST_TYPE_PACKAGING = "Packaging";
	public static final String CMT_COST_TYPE_GRAPHICS = "Graphics";
	public static final String CMT_COST_TYPE_FINISHING = "Finishing";
	public static final String CMT_COST_TYPE_CUT_MAKE = "Cut/Make";
	public static final String CMT_COST_TYPE_LABELS = "Labels";
	public static final String FG_SUPPLIER = "FG Supplier";
	/**
	 * This value and STATE_RFQ_CANCELLED are the same string "Cancelled", so a comparison against
	 * either constant gives the same answer and cannot tell the two states apart by text alone.
	 */
	public static final String STATE_QUOTATION_CANCELLED = "Cancelled";
	/**
	 * Same text as INACTIVE further down; the two are interchangeable in equals checks.
	 */
	public static final String STATE_QUOTATION_INACTIVE = "Inactive";
	public static final String STATE_RFQ_CANCELLED = "Cancelled";
	public static final String COST_TYPE_NAME_CMT = "CMT";

	// attr_CountryOfImport	
	public final static String SYMBOLIC_ATTR_COUNTRY_OF_IMPORT		= "attribute_CountryofImport";
	/**
	 * Not a compile-time constant, so the lookup runs during class initialization. Any exception
	 * thrown there surfaces as ExceptionInInitializerError on first use, and later uses of the
	 * class then fail with NoClassDefFoundError. The name returned is fixed in a final field for
	 * the life of the loaded class.
	 */
	public final static String ATTR_COUNTRY_OF_IMPORT				= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_IMPORT);

	// attr_CountryOfOrigin
	public final static String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN		= "attribute_CountryofOrigin";
	public final static String ATTR_COUNTRY_OF_ORIGIN				= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN);

	// attribute_IsFacilityProcess
	public final static String SYMBOLIC_IS_FACILITY_PROCESS	= "attribute_IsFacilityProcess";
	public final static String ATTR_IS_FACILITY_PROCESS	= PropertyUtil.getSchemaProperty(SYMBOLIC_IS_FACILITY_PROCESS);
	
	// attribute_IsSupplierProcess
	public final static String SYMBOLIC_IS_SUPPLIER_PROCESS	= "attribute_IsSupplierProcess";
	public final static String ATTR_IS_SUPPLIER_PROCESS	= PropertyUtil.getSchemaProperty(SYMBOLIC_IS_SUPPLIER_PROCESS);
	
	// attr_MaterialDescription	
	public final static String SYMBOLIC_ATTR_MATERIAL_DESCRIPTION		= "attribute_MaterialDescription";
	public final static String ATTR_MATERIAL_DESCRIPTION				= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_DESCRIPTION);
	
	// attr_FullPackageMaterialType	
	public final static String SYMBOLIC_ATTR_FULL_PACKAGE_MATERIAL_TYPE		= "attribute_FullPackageMaterialType";
	public final static String ATTR_FULL_PACKAGE_MATERIAL_TYPE				= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FULL_PACKAGE_MATERIAL_TYPE);
	
	//-- Relationship - Capability 
	public final static String SYMBOLIC_REL_CAPABILITY					= "relationship_Capability";
	/**
	 * Relationship names follow the same pattern: the symbolic literal is public so other code can
	 * reuse it, and the resolved name is fixed once at class initialization.
	 */
	public final static String REL_CAPABILITY							= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CAPABILITY);

	public final static String SYMBOLIC_REL_FG_FACILITY					= "relationship_FGFacility";
	public final static String REL_FG_FACILITY							= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FG_FACILITY);

	public final static String SYMBOLIC_REL_FG_SUPPLIER					= "relationship_FGSupplier";
	public final static String REL_FG_SUPPLIER							= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FG_SUPPLIER);

	public final static String SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE	= "relationship_FinishedGoodProductionOffice";
	public final static String REL_FINISHED_GOOD_PRODUCTION_OFFICE			= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE);
		
	public final static String SYMBOLIC_REL_LANDED_UNIT_COST				= "relationship_LandedUnitCost";
	public final static String REL_LANDED_UNIT_COST							= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LANDED_UNIT_COST);

	public final static String SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST		= "relationship_ProductSupplierUnitCost";
	public final static String REL_PRODUCT_SUPPLIER_UNIT_COST				= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST);

	
	public final static String SYMBOLIC_TYPE_SUPPLIER_UNIT_COST			= "type_SupplierUnitCost";
	public final static String TYPE_SUPPLIER_UNIT_COST						= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUPPLIER_UNIT_COST);

	public final static String SYMBOLIC_TYPE_LANDED_UNIT_COST				= "type_LandedUnitCost";
	public final static String TYPE_LANDED_UNIT_COST						= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_LANDED_UNIT_COST);

	/**
	 * Only the symbolic role name is held; no resolved name is looked up for it here, so callers
	 * that need the runtime name must resolve it themselves.
	 */
	public final static String SYMBOLIC_ROLE_SOURCINGAGENT 					= "role_SourcingAgent";

	public final static String SYMBOLIC_REL_RFQ_SUPPLIER						= "relationship_RTSSupplier";
	public final static String REL_RFQ_SUPPLIER									= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_SUPPLIER);

	public final static String SYMBOLIC_TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES	= "type_RFQQuotationProductAttributes";
	public final static String TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES					= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES);

	public final static String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY		= "relationship_ManufacturingResponsibility";
	public final static String REL_MANUFACTURING_RESPONSIBILITY					= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY);

	public final static String SYMBOLIC_REL_PRODUCT_CHOICES						= "relationship_ProductChoices";
	public final static String REL_PRODUCT_CHOICES								= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_CHOICES);

	public final static String SYMBOLIC_TYPE_CUSTOMER_CHOICE					= "type_CustomerChoice";
	public final static String TYPE_CUSTOMER_CHOICE								= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CUSTOMER_CHOICE);

	public final static String SYMBOLIC_ATTR_MARKETING_NAME						= "attribute_MarketingName";
	public final static String ATTR_MARKETING_NAME								= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MARKETING_NAME);

	/**
	 * Same text as STATE_QUOTATION_INACTIVE.
	 */
	public final static String INACTIVE											= "Inactive";
	
	/**
	 * One of the two calculation-method values defined here; the other is CALCULATION_METHOD,
	 * holding "By Volume".
	 */
	public final static String BY_WEIGHT										= "By Weight";
	
	public final static String SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MTRL		= "relationship_SUCMaterialCostSelectedMaterial";
	public final static String REL_SUC_MATERIAL_COST_SELECTED_MTRL				= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MTRL);	
	
	/**
	 * These three names are looked up straight from inline symbolic literals with no public
	 * SYMBOLIC_ constant, so other code cannot reuse the symbolic form without repeating the
	 * literal.
	 */
	public final static String ATTR_TOTAL_FABRIC_COST = PropertyUtil.getSchemaProperty("attribute_TotalFabricCost");
	public final static String ATTR_CMT_COST_TYPE = PropertyUtil.getSchemaProperty("attribute_CMTCostType");
	public final static String ATTR_TOTAL_CMT_COST = PropertyUtil.getSchemaProperty("attribute_TotalCMTCost");
			
	public final static String SYMBOLIC_ATTR_QTY_UOM			= "attribute_QtyUOM";
	public final static String ATTR_QTY_UOM				= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QTY_UOM);
	
	public final static String SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE			= "attribute_PurchaseCostUnitofMeasure";
	public final static String ATTR_PURCHASE_COST_UNIT_OF_MEASURE				= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
	
	public final static String SYMBOLIC_ATTR_QUANTITY			= "attribute_Quantity";
	public final static String ATTR_QUANTITY				= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUANTITY);
	
	public final static String SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP			= "type_SUCMaterialCostAttributeGroup";
	public final static String TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP				= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP);

	public final static String SYMBOLIC_REL_SUC_MATERIAL_COST			= "relationship_SUCMaterialCost";
	public final static String REL_SUC_MATERIAL_COST				= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_MATERIAL_COST);

	/**
	 * Static fields initialize in textual order, so any new field derived from a looked-up name
	 * such as these must be declared below it; one declared above would read null.
	 */
	public final static String TYPE_FABRIC = PropertyUtil.getSchemaProperty("type_Fabric");
	public final static String TYPE_TRIM = PropertyUtil.getSchemaProperty("type_Trim");

	/**
	 * A plain literal like COST_TYPE_NAME_CMT, not looked up, so it is compared exactly as
	 * written, space and case included.
	 */
	public final static String COST_TYPE_NAME_FULL_PACKAGE = "Full Package";
	public final static String SYMBOLIC_TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP			= "type_SUCFullPackageMaterialCostAttributeGroup";
	public final static String TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP				= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP);

	/**
	 * No symbolic constant is kept for this one either; the literal is passed inline.
	 */
	public final static String TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP				= PropertyUtil.getSchemaProperty("type_SUCCMTCostAttributeGroup");

	public final static String SYMBOLIC_REL_SUC_CMT_COST			= "relationship_SUCCMTCost";
	public final static String REL_SUC_CMT_COST				= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_CMT_COST);

	public final static String SYMBOLIC_REL_LINE_ITEM			= "relationship_LineItem";
	public final static String REL_LINE_ITEM				= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LINE_ITEM);

	public final static String SYMBOLIC_REL_MANAGING_PRODUCTION_OFFICE = "relationship_ManagingProductionOffice";
	public final static String REL_MANAGING_PRODUCTION_OFFICE   = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANAGING_PRODUCTION_OFFICE);

	public final static String SYMBOLIC_REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES	= "relationship_RFQQuotationProductAttributes";
	public final static String REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES					= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES);

	public final static String SYMBOLIC_ATTR_SHIPPING_IMPORT_COST_NET = "attribute_ShippingImportCostNet";
	public final static String ATTR_SHIPPING_IMPORT_COST_NET        = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIPPING_IMPORT_COST_NET);

	public final static String SYMBOLIC_ATTR_MISCELLANEOUS_COST_NET = "attribute_MiscellaneousCostNet";
	public final static String ATTR_MISCELLANEOUS_COST_NET        = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MISCELLANEOUS_COST_NET);

	public final static String SYMBOLIC_REL_RFQ_CMT_MATERIAL_COST    = "relationship_RFQCMTMaterialCost";
	public final static String REL_RFQ_CMT_MATERIAL_COST    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_CMT_MATERIAL_COST);

	public final static String SYMBOLIC_REL_RFQ_QUOTATION_IMPORT_COST    = "relationship_RFQQuotationShippingImportCost";
	public final static String REL_RFQ_QUOTATION_IMPORT_COST    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_IMPORT_COST);

	public final static String SYMBOLIC_TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST    = "type_RFQQuotationShippingImportCost";
	public final static String TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST    = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST);

	public final static String SYMBOLIC_REL_RFQ_QUOTATION_MISCELLANEOUS_COST    = "relationship_RFQQuotationMiscellaneousCost";
	public final static String REL_RFQ_QUOTATION_MISCELLANEOUS_COST    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_MISCELLANEOUS_COST);

	public final static String SYMBOLIC_TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST    = "type_RFQQuotationMiscellaneousCost";
	public final static String TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST    = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST);

    public final static String SYMBOLIC_REL_RFQ_QUOTATION_CMT_COST    = "relationship_RFQQuotationCMTCost";
	public final static String REL_RFQ_QUOTATION_CMT_COST    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_CMT_COST);

	public final static String SYMBOLIC_TYPE_RFQ_QUOTATION_CMT_COST    = "type_RFQQuotationCMTCost";
	public final static String TYPE_RFQ_QUOTATION_CMT_COST    = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_CMT_COST);

	public final static String SYMBOLIC_REL_CMT_RFQ_QUOTATION_MATERIAL_COST    = "relationship_CMTRFQQuotationMaterialCost";
	public final static String REL_CMT_RFQ_QUOTATION_MATERIAL_COST    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CMT_RFQ_QUOTATION_MATERIAL_COST);

	public final static String SYMBOLIC_TYPE_CMT_RFQ_MATERIAL_COST    = "type_CMTRFQMaterialCost";
	public final static String TYPE_CMT_RFQ_MATERIAL_COST    = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CMT_RFQ_MATERIAL_COST);

	public final static String SYMBOLIC_REL_RFQ_CMT_MATERIAL    = "relationship_RFQCMTMaterial";
	public final static String REL_RFQ_CMT_MATERIAL    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_CMT_MATERIAL);

    /**
     * The last lookups in the class. All static initializers run once, in order, under the JVM's
     * class initialization lock, so other threads never see these fields before every earlier one
     * is set.
     */
    public final static String SYMBOLIC_REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST    = "relationship_FullPackageRFQQuotationMaterialCost";
	public final static String REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST);

	public final static String SYMBOLIC_TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST    = "type_RFQQuotationFullPackageMaterialCost";
	public final static String TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST    = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST);

}
