/*
 * Holds the shared names that sourcing cost code compares against or looks up. Some are plain
 * literals: percentages, rounding, money formatting, cost-type labels and object states. The rest
 * are schema names for attributes, relationships and types. Each schema name is usually paired
 * with a SYMBOLIC_ key, and the resolved ATTR_, REL_ or TYPE_ value is fetched once through
 * PropertyUtil.getSchemaProperty while the class is initialized, then stays fixed. Because those
 * fields are static initializers, a failure inside getSchemaProperty surfaces as an
 * ExceptionInInitializerError on first use of a field that is not a compile-time literal, not at
 * the lookup itself.
 */
package com.calnera.apps.app.common;

import com.calnera.apps.domain.util.PropertyUtil;

/*
 * Sourcing RelationConstants
 */
public class RelationConstants {
	/**
	 * Being an int, any division by it with an int operand truncates: 250 / 100 gives 2, not 2.5,
	 * so convert to a floating type first when the fraction must be kept.
	 */
	public static final int HUNDRED_PERCENT = 100;	
	/**
	 * Equals the number of zero digits after the point in COST_FORMAT; keep the two in step if
	 * either changes.
	 */
	public static final int DECIMAL_DIGITS = 2;
	public static final String COMMA  =  ",";
	public static final String COST_FORMAT  =  "$0.00";
	/**
	 * Capitalized, so a plain equals check against "true" or "TRUE" does not match it; only
	 * equalsIgnoreCase would.
	 */
	public static final String TRUE_KEY  =  "True";
	public static final String CALCULATION_METHOD = "By Volume";
	/**
	 * These TTL_ keys are plain literals, not resolved through PropertyUtil, so they do not change
	 * with the schema mapping; each must match exactly the spelling of whatever key it is used
	 * with, including the CMT capitals.
	 */
	public static final String TTL_FABRIC_COST = "ttlFabricCost" ;
	public static final String TTL_TRIM_COST = "ttlTrimCost" ;
	public static final String TTL_CMT_WASH_COST  =  "ttlCMTWashCost" ;
	public static final String TTL_CMT_FINISHING_COST  =  "ttlCMTFinishingCost" ;
	public static final String TTL_CMT_PACKAGING_COST = "ttlCMTPackagingCost" ;
	public static final String TTL_CMT_TRIM_COST = "ttlCMTTrimCost" ;
	public static final String TTL_CMT_GRAPHICS  =  "ttlCMTGraphics" ;
	public static final String TTL_CMT_CUT_MARK  =  "ttlCMTCutMark" ;
	public static final String TTL_LABEL_COST = "ttlLabelCost" ;
	/**
	 * Same symbol that leads COST_FORMAT, but the two are separate literals, so editing one does
	 * not change the other.
	 */
	public static final String DOLLAR = "$";
	
	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private RelationConstants() {
	}
	/**
	 * These five take their values from ApparelSourcingDomainConstants, so a comparison against
	 * either class gives the same result, whereas Cut/Make and Labels below are literals written
	 * in this class.
	 */
	public static final String CMT_COST_TYPE_WASH = ApparelSourcingDomainConstants.TYPE_WASH;
	public static final String CMT_COST_TYPE_TRIM  = ApparelSourcingDomainConstants.TYPE_TRIM;
	public static final String CMT_COST_TYPE_PACKAGING  = ApparelSourcingDomainConstants.TYPE_PACKAGING;
	public static final String CMT_COST_TYPE_GRAPHICS  = ApparelSourcingDomainConstants.TYPE_GRAPHICS;
	public static final String CMT_COST_TYPE_FINISHING  = ApparelSourcingDomainConstants.TYPE_FINISHING;
	public static final String CMT_COST_TYPE_CUT_MAKE  =  "Cut/Make";
	public static final String CMT_COST_TYPE_LABELS = "Labels";
	public static final String FG_SUPPLIER = "FG Supplier";
	/**
	 * Both cancelled states hold equal strings, as do STATE_QUOTATION_INACTIVE and INACTIVE, so
	 * equals treats each pair as interchangeable; yet each is a separate field, and editing one
	 * value leaves its twin unchanged.
	 */
	public static final String STATE_QUOTATION_CANCELLED = "Cancelled";
	public static final String STATE_QUOTATION_INACTIVE  = "Inactive";
	public static final String STATE_RFQ_CANCELLED = "Cancelled";
	public static final String COST_TYPE_NAME_CMT = "CMT";
	
	/**
	 * Each SYMBOLIC_ key is a compile-time literal, and the field after it holds the name that
	 * PropertyUtil.getSchemaProperty returned for that key at class initialization; code that
	 * needs the key itself rather than the resolved name uses the SYMBOLIC_ field.
	 */
	public static final String SYMBOLIC_ATTR_COUNTRY_OF_IMPORT = "attribute_CountryofImport";
	public static final String ATTR_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_IMPORT);
	public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
	public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN);
	
	public static final String SYMBOLIC_IS_FACILITY_PROCESS = "attribute_IsFacilityProcess";
	public static final String ATTR_IS_FACILITY_PROCESS  =  PropertyUtil.getSchemaProperty(SYMBOLIC_IS_FACILITY_PROCESS);
	
	public static final String SYMBOLIC_IS_SUPPLIER_PROCESS = "attribute_IsSupplierProcess";
	public static final String ATTR_IS_SUPPLIER_PROCESS  =  PropertyUtil.getSchemaProperty(SYMBOLIC_IS_SUPPLIER_PROCESS);
	
	public static final String SYMBOLIC_ATTR_MATERIAL_DESCRIPTION = "attribute_MaterialDescription";
	public static final String ATTR_MATERIAL_DESCRIPTION  =  PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_DESCRIPTION);
	
	public static final String SYMBOLIC_ATTR_FULL_PACKAGE_MATERIAL_TYPE = "attribute_FullPackageMaterialType";
	public static final String ATTR_FULL_PACKAGE_MATERIAL_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FULL_PACKAGE_MATERIAL_TYPE);
	
	public static final String SYMBOLIC_REL_CAPABILITY = "relationship_Capability";
	public static final String REL_CAPABILITY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CAPABILITY);
	
	public static final String SYMBOLIC_REL_FG_FACILITY = "relationship_FGFacility";
	public static final String REL_FG_FACILITY  =  PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FG_FACILITY);
	
	public static final String SYMBOLIC_REL_FG_SUPPLIER = "relationship_FGSupplier";
	public static final String REL_FG_SUPPLIER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FG_SUPPLIER);
	
	public static final String SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE = "relationship_FinishedGoodProductionOffice";
	public static final String REL_FINISHED_GOOD_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE);
	
	public static final String SYMBOLIC_REL_LANDED_UNIT_COST = "relationship_LandedUnitCost";
	public static final String REL_LANDED_UNIT_COST  =  PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LANDED_UNIT_COST);
	
	public static final String SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST = "relationship_ProductSupplierUnitCost";
	public static final String REL_PRODUCT_SUPPLIER_UNIT_COST  =  PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST);
	
	public static final String SYMBOLIC_TYPE_SUPPLIER_UNIT_COST = "type_SupplierUnitCost";
	public static final String TYPE_SUPPLIER_UNIT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUPPLIER_UNIT_COST); 
	
	public static final String SYMBOLIC_TYPE_LANDED_UNIT_COST = "type_LandedUnitCost";
	public static final String TYPE_LANDED_UNIT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_LANDED_UNIT_COST);
	
	/**
	 * Only the symbolic key is defined for this role; this class computes no resolved role name,
	 * so one would have to be resolved separately.
	 */
	public static final String SYMBOLIC_ROLE_SOURCINGAGENT  =  "role_SourcingAgent";
	
	//quotation_creation start
	public static final String SYMBOLIC_REL_RFQ_SUPPLIER = "relationship_RTSSupplier";
	public static final String REL_RFQ_SUPPLIER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_SUPPLIER);
	
	public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES = "type_RFQQuotationProductAttributes";
	public static final String TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES);
	
	public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";
	public static final String REL_MANUFACTURING_RESPONSIBILITY  = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY);
	
	public static final String  SYMBOLIC_REL_PRODUCT_CHOICES = "relationship_ProductChoices";
	public static final String REL_PRODUCT_CHOICES = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_CHOICES);
	
	public static final String SYMBOLIC_TYPE_CUSTOMER_CHOICE = "type_CustomerChoice";
	public static final String TYPE_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CUSTOMER_CHOICE);
	
	public static final String   SYMBOLIC_ATTR_MARKETING_NAME = "attribute_MarketingName";
	public static final String   ATTR_MARKETING_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MARKETING_NAME);
	
	public static final String INACTIVE   =  "Inactive";
	public static final String BY_WEIGHT   =  "By Weight";
	
	public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MTRL  = "relationship_SUCMaterialCostSelectedMaterial";
	public static final String REL_SUC_MATERIAL_COST_SELECTED_MTRL  = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MTRL);
	/**
	 * These three resolve their keys inline with no SYMBOLIC_ companion field, so the raw key is
	 * not available as a constant; renaming a key means editing the string literal inside the
	 * call.
	 */
	public static final String ATTR_TOTAL_FABRIC_COST  = PropertyUtil.getSchemaProperty("attribute_TotalFabricCost");
	public static final String ATTR_CMT_COST_TYPE  = PropertyUtil.getSchemaProperty("attribute_CMTCostType");
	public static final String ATTR_TOTAL_CMT_COST  = PropertyUtil.getSchemaProperty("attribute_TotalCMTCost");
	
	public static final String SYMBOLIC_ATTR_QTY_UOM = "attribute_QtyUOM";
	public static final String ATTR_QTY_UOM  =  PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QTY_UOM);
	
	public static final String SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE = "attribute_PurchaseCostUnitofMeasure";
	public static final String ATTR_PURCHASE_COST_UNIT_OF_MEASURE    =  PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
	
	public static final String SYMBOLIC_ATTR_QUANTITY = "attribute_Quantity";
	public static final String ATTR_QUANTITY    =  PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUANTITY);
	
	public static final String SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP  = "type_SUCMaterialCostAttributeGroup";
	public static final String TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP  =  PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP);
	
	public static final String SYMBOLIC_REL_SUC_MATERIAL_COST = "relationship_SUCMaterialCost";
	public static final String REL_SUC_MATERIAL_COST  = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_MATERIAL_COST);
	
	/**
	 * Resolved inline like the totals above; this class has no SYMBOLIC_ field for type_Fabric or
	 * type_Trim.
	 */
	public static final String TYPE_FABRIC = PropertyUtil.getSchemaProperty("type_Fabric");
	public static final String TYPE_TRIM = PropertyUtil.getSchemaProperty("type_Trim");
	/**
	 * A plain literal amid resolved names, so it is unaffected by the schema mapping; together
	 * with COST_TYPE_NAME_CMT it gives the two cost-type names held here.
	 */
	public static final String COST_TYPE_NAME_FULL_PACKAGE  =  "Full Package";
	public static final String SYMBOLIC_TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP  = "type_SUCFullPackageMaterialCostAttributeGroup";
	public static final String TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP    =  PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP);
	/**
	 * Also resolved inline, while the full-package group on the line above keeps its SYMBOLIC_
	 * key.
	 */
	public static final String TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_SUCCMTCostAttributeGroup");
	
	public static final String SYMBOLIC_REL_SUC_CMT_COST = "relationship_SUCCMTCost";
	public static final String REL_SUC_CMT_COST  = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_CMT_COST);
	
	public static final String SYMBOLIC_REL_LINE_ITEM = "relationship_LineItem";
	public static final String REL_LINE_ITEM  = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LINE_ITEM);
	
	public static final String SYMBOLIC_REL_MANAGING_PRODUCTION_OFFICE = "relationship_ManagingProductionOffice";
	public static final String REL_MANAGING_PRODUCTION_OFFICE    =  PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANAGING_PRODUCTION_OFFICE);
	
	public static final String SYMBOLIC_REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES = "relationship_RFQQuotationProductAttributes";
	public static final String REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES  = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES);
	
	public static final String SYMBOLIC_ATTR_SHIPPING_IMPORT_COST_NET = "attribute_ShippingImportCostNet";
	public static final String ATTR_SHIPPING_IMPORT_COST_NET  	= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIPPING_IMPORT_COST_NET);
	
	public static final String SYMBOLIC_ATTR_MISCELLANEOUS_COST_NET = "attribute_MiscellaneousCostNet";
	public static final String ATTR_MISCELLANEOUS_COST_NET  	= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MISCELLANEOUS_COST_NET);
	
	public static final String SYMBOLIC_REL_RFQ_CMT_MATERIAL_COST = "relationship_RFQCMTMaterialCost";
	public static final String REL_RFQ_CMT_MATERIAL_COST  	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_CMT_MATERIAL_COST);
	
	public static final String SYMBOLIC_REL_RFQ_QUOTATION_IMPORT_COST = "relationship_RFQQuotationShippingImportCost";
	/**
	 * For shipping import, miscellaneous and CMT cost, the relationship key and the type key share
	 * the same suffix after relationship_ and type_, so the pairs below line up by name.
	 */
	public static final String REL_RFQ_QUOTATION_IMPORT_COST  	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_IMPORT_COST);
	
	public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST = "type_RFQQuotationShippingImportCost";
	public static final String TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST  	= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST);
	
	public static final String SYMBOLIC_REL_RFQ_QUOTATION_MISCELLANEOUS_COST = "relationship_RFQQuotationMiscellaneousCost";
	public static final String REL_RFQ_QUOTATION_MISCELLANEOUS_COST  	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_MISCELLANEOUS_COST);
	
	public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST = "type_RFQQuotationMiscellaneousCost";
	public static final String TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST  	= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST);
	
	public static final String SYMBOLIC_REL_RFQ_QUOTATION_CMT_COST = "relationship_RFQQuotationCMTCost";
	public static final String REL_RFQ_QUOTATION_CMT_COST  	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_CMT_COST);
	
	public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_CMT_COST = "type_RFQQuotationCMTCost";
	public static final String TYPE_RFQ_QUOTATION_CMT_COST  	= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_CMT_COST);
	
	/**
	 * Here the relationship and type keys do not share a suffix (CMTRFQQuotationMaterialCost
	 * against CMTRFQMaterialCost), so neither name can be derived from the other by swapping the
	 * prefix.
	 */
	public static final String SYMBOLIC_REL_CMT_RFQ_QUOTATION_MATERIAL_COST = "relationship_CMTRFQQuotationMaterialCost";
	public static final String REL_CMT_RFQ_QUOTATION_MATERIAL_COST  	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CMT_RFQ_QUOTATION_MATERIAL_COST);
	
	public static final String SYMBOLIC_TYPE_CMT_RFQ_MATERIAL_COST = "type_CMTRFQMaterialCost";
	public static final String TYPE_CMT_RFQ_MATERIAL_COST  	= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CMT_RFQ_MATERIAL_COST);
	
	public static final String SYMBOLIC_REL_RFQ_CMT_MATERIAL = "relationship_RFQCMTMaterial";
	public static final String REL_RFQ_CMT_MATERIAL  	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_CMT_MATERIAL);
	
	/**
	 * Likewise, the suffix here differs from the type key below, where RFQQuotation comes before
	 * FullPackage instead of after it.
	 */
	public static final String SYMBOLIC_REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST = "relationship_FullPackageRFQQuotationMaterialCost";
	public static final String REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST  	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST);
	
	public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST = "type_RFQQuotationFullPackageMaterialCost";
	public static final String TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST  	= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST);
	//end
}
