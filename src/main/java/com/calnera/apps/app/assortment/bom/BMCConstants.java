/*
 * Holds schema names for BMC work as pairs of a symbolic key and the real name resolved from it by
 * PropertyUtil.getSchemaProperty while the class initializes, next to plain literal values for
 * ranges, functionality names, BMC types and a digit pattern. Because resolution happens in static
 * initializers, an exception there makes the class fail to initialize and leaves every constant
 * unavailable.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.domain.util.PropertyUtil;

public final class BMCConstants {

    /**
     * Blocks instantiation; every member is static.
     */
    private BMCConstants() {
    }
	
	/**
	 * Each SYMBOLIC_ constant is the key handed to getSchemaProperty on the next line, so changing
	 * the key changes the name its partner resolves to.
	 */
	public static final String SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP                      = "type_SUCMaterialCostAttributeGroup";
    public static final String TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP                               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP);
    public static final String SYMBOLIC_TYPE_COLOR                                                  = "type_Color";
    public static final String TYPE_COLOR                                                           = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COLOR);
    public static final String SYMBOLIC_TYPE_PRINT                                                  = "type_Print";
    public static final String TYPE_PRINT                                                           = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRINT);
    public static final String SYMBOLIC_TYPE_TRIM_SIZE                                              = "type_TrimSize";
    public static final String TYPE_TRIM_SIZE                                                       = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TRIM_SIZE);
    /**
     * These four component types are resolved from inline keys and have no SYMBOLIC_ partner, so
     * code needing the key must repeat the literal.
     */
    public static final String TYPE_1_FABRICS_COMPONENT                                             = PropertyUtil.getSchemaProperty("type_FabricComponent");
    public static final String TYPE_2_TRIMS_COMPONENT                                               = PropertyUtil.getSchemaProperty("type_TrimComponent");
    public static final String TYPE_3_LABELS_COMPONENT                                              = PropertyUtil.getSchemaProperty("type_LabelComponent");
    public static final String TYPE_4_PACKAGINGS_COMPONENT                                          = PropertyUtil.getSchemaProperty("type_PackagingComponent");


    public static final String SYMBOLIC_ATTRIBUTE_IS_FISH_AND_WILD                                  = "attribute_IsFishAndWild";
    public static final String ATTRIBUTE_IS_FISH_AND_WILD                                           = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_IS_FISH_AND_WILD);
    public static final String SYMBOLIC_ATTRIBUTE_SEASON                                            = "attribute_Season";
    public static final String ATTRIBUTE_SEASON                                                     = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_SEASON);
  
    public static final String SYMBOLIC_ATTRIBUTE_IS_PRIMARY_MATERIAL                               = "attribute_IsPrimaryMaterial";
    public static final String ATTRIBUTE_IS_PRIMARY_MATERIAL                                        = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_IS_PRIMARY_MATERIAL);
    public static final String SYMBOLIC_ATTRIBUTE_BMC_TYPE                                          = "attribute_BMCType";
    public static final String ATTRIBUTE_BMC_TYPE                                                   = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_BMC_TYPE);
    public static final String SYMBOLIC_ATTRIBUTE_PURCHASE_COST                                     = "attribute_PurchaseCost";
    public static final String ATTRIBUTE_PURCHASE_COST                                              = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_PURCHASE_COST);

    public static final String SYMBOLIC_ATTRIBUTE_QUANTITY_BY_SIZE                                  = "attribute_QuantityBySize";
    public static final String ATTRIBUTE_QUANTITY_BY_SIZE                                           = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_QUANTITY_BY_SIZE);
    public static final String SYMBOLIC_ATTRIBUTE_REFRESH_TIMESTAMP                                 = "attribute_RefreshTimestamp";
    public static final String ATTRIBUTE_REFRESH_TIMESTAMP                                          = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_REFRESH_TIMESTAMP);
    public static final String SYMBOLIC_ATTRIBUTE_COMPONENT_CHANGE_TYPE                             = "attribute_ComponentChangeType";
    public static final String ATTRIBUTE_COMPONENT_CHANGE_TYPE                                      = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_COMPONENT_CHANGE_TYPE);
    public static final String SYMBOLIC_ATTRIBUTE_HAS_APPROVED                                      = "attribute_HasApproved";
    public static final String ATTRIBUTE_HAS_APPROVED                                               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_HAS_APPROVED);
    

    public static final String SYMBOLIC_REL_COMPONENT_LIST                                          = "relationship_ComponentList";
    public static final String REL_COMPONENT_LIST                                                   = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPONENT_LIST);
	
    public static final String SYMBOLIC_REL_SELECTED_MATERIAL                                       = "relationship_SelectedMaterial";
    public static final String REL_SELECTED_MATERIAL                                                = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_MATERIAL);

    /**
     * These relationship fields are separate from the like-named constants in AAConsts that the
     * dismiss-alert classes read.
     */
    public static final String SYMBOLIC_REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE                    = "relationship_AssortmentAllocationProjectSpace";
    public static final String REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE                             = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE);
    public static final String SYMBOLIC_REL_PRODUCTION_SUPPLIER_UNIT_COST                           = "relationship_ProductionSupplierUnitCost";
    public static final String REL_PRODUCTION_SUPPLIER_UNIT_COST                                    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCTION_SUPPLIER_UNIT_COST);

    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST                                       = "relationship_SUCMaterialCost";
    public static final String REL_SUC_MATERIAL_COST                                                = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_MATERIAL_COST);
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_COMPONENT                             = "relationship_SUCMaterialCostComponent";
    public static final String REL_SUC_MATERIAL_COST_COMPONENT                                      = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_MATERIAL_COST_COMPONENT);
    public static final String SYMBOLIC_REL_BMC_ASSORTMENT_LINE                                     = "relationship_BMCAssortmentLine";
    public static final String REL_BMC_ASSORTMENT_LINE                                              = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_ASSORTMENT_LINE);
    public static final String SYMBOLIC_REL_ASSORTMENT_ALLOCATION                                   = "relationship_AssortmentAllocation";
    public static final String REL_ASSORTMENT_ALLOCATION                                            = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ALLOCATION);

    public static final String SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE                              = "relationship_MaterialProductionOffice";
    public static final String REL_MATERIAL_PRODUCTION_OFFICE                                       = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE);

    /**
     * ATTR_LEAD_TIME_BULK repeats the key literal instead of using SYMBOLIC_ATTR_LEAD_TIME_BULK,
     * so both must be edited together to stay in step.
     */
    public static final String     SYMBOLIC_ATTR_LEAD_TIME_BULK                                     ="attribute_LeadTimeBulk";
	public static final String     ATTR_LEAD_TIME_BULK											  =PropertyUtil.getSchemaProperty("attribute_LeadTimeBulk");
   
	/**
	 * TYPE_PACKAGING likewise repeats its key literal, a different key from the one behind
	 * TYPE_4_PACKAGINGS_COMPONENT.
	 */
	public static final String     SYMBOLIC_TYPE_PACKAGING                                          ="type_Packaging";
	public static final String	   TYPE_PACKAGING                                                   =PropertyUtil.getSchemaProperty("type_Packaging");
	
	/**
	 * Literal values that go through no schema lookup, so they must match the stored text exactly,
	 * including case.
	 */
	public static final String	   RANGE_COMPONENT_CHANGE_TYPE_REMOVED								= "Removed";
	public static final String	   RANGE_COMPONENT_CHANGE_TYPE_ADD									= "Added";
	public static final String	   RANGE_COMPONENT_CHANGE_TYPE_MODIFIED								= "Modified";
	
	/**
	 * Used as written; it goes through no schema lookup.
	 */
	public static final String     KEY_RETRIEVE_TIMESTAMP                                           = "RetrieveTimestamp";
	
	/**
	 * Plain text values; the CMT constant holds Range, so its name and value differ.
	 */
	public static final String     COSTING_COST_TYPE_FULL_PACKAGE_RANGE                            = "Full Package";
	public static final String     COSTING_COST_TYPE_CMT_RANGE                                      = "Range";
	
	
	/**
	 * Functionality names kept as literal, case-sensitive strings rather than schema lookups.
	 */
	public static final String     VIEWBOMCHANGE_FUNCTIONALICY                                      = "ViewBOMChange";
	public static final String     REFRESHBOM_FUNCTIONALICY                                         = "RefreshBOM";
	public static final String     DISMISSALTER_FUNCTIONALICY                                       = "DismissAlert";
	public static final String     CANCELBMC_FUNCTIONALICY                                          = "CancelBMC";
	public static final String     APPLYBMCTYPE_FUNCTIONALICY                                       = "ApplyBMCType";
	
	
	/**
	 * Literal BMC type values; BMC_TYPE_REGULAT_COMMIT holds Regular Commit, so search by value as
	 * well as by name when tracing uses.
	 */
	public static final String     BMC_TYPE_EARLY_COMMIT											= "Early Commit";
	public static final String     BMC_TYPE_REGULAT_COMMIT                                          = "Regular Commit";
	public static final String     BMC_TYPE_NO_COMMIT                                               = "No Commit";
	
	/**
	 * Regular expression for three single digits joined by commas; with String.matches, 1,2,3
	 * matches while 12,3,4 and 1,2 do not.
	 */
	public static final String     THIRD_LEVEL_REG                                                  = "\\d,\\d,\\d";
}
