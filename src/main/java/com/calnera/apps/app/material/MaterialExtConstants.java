/*
 * Holds a second set of material schema names in the same pattern: a symbolic key string and a
 * field holding what PropertyUtil.getSchemaProperty returns for it, resolved once during class
 * initialization. Several pairs repeat keys also used in MaterialConstants (color, trim, raw
 * material, material color cost, and both unit-of-measure dimensions), so both classes pass the
 * same key strings to the same lookup. Beyond those, it adds fabric, label and packaging types,
 * page names, cost relationships, a purchase-line type and a set of role names.
 */
package com.calnera.apps.app.material;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * The <code>MaterialExtConstants</code> class contains symbolic constants for the
 * Material Objects.
 *
 */
public final class MaterialExtConstants {

    /** Symbolic constant PACKAGE NAME. */
    public static final String PACKAGE_NAME = MaterialExtConstants.class
            .getPackage().getName();
    /**
     * Uses the same key as MaterialConstants.SYMBOLIC_TYPE_COLOR, so both TYPE_COLOR fields come
     * from the same lookup call with the same argument.
     */
    public static final String SYMBOLIC_TYPE_COLOR = "type_Color";
    public static final String TYPE_COLOR =
                            PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COLOR);

    /**
     * Resolved from a literal that matches SYMBOLIC_TYPE_TRIM two lines below; TYPE_FABRIC follows
     * the same literal-first order.
     */
    public static final String TYPE_TRIM =
                            PropertyUtil.getSchemaProperty("type_Trim");
    public static final String SYMBOLIC_TYPE_TRIM = "type_Trim";

    public static final String TYPE_FABRIC =
                            PropertyUtil.getSchemaProperty("type_Fabric");
    public static final String SYMBOLIC_TYPE_FABRIC = "type_Fabric";

    /**
     * From here the symbolic key is declared first and the resolved field reads it, so each pair
     * depends on a single string.
     */
    public static final String SYMBOLIC_TYPE_LABEL = "type_Label";
    public static final String TYPE_LABEL = PropertyUtil
    .getSchemaProperty(SYMBOLIC_TYPE_LABEL);

    public static final String SYMBOLIC_TYPE_PACKAGING = "type_Packaging";
    public static final String TYPE_PACKAGING = PropertyUtil
    .getSchemaProperty(SYMBOLIC_TYPE_PACKAGING);

    /**
     * Plain page names that are not passed through PropertyUtil, one for each material kind:
     * fabric, trim, label and packaging.
     */
    public static final String PAGE_FABRIC_DEFINITIONS = "FabricDefinitions";
    public static final String PAGE_TRIM_DEFINITIONS = "TrimDefinitions";
    public static final String PAGE_LABEL_DEFINITIONS = "LabelDefinitions";
    public static final String PAGE_PACKAGING_DEFINITIONS = "PackagingDefinitions";


    /**
     * Same 20 by 20 square size as the color image constants in MaterialConstants.
     */
    public static final int COLOR_IMAGE_WIDTH = 20;
    public static final int COLOR_IMAGE_HEIGHT = 20;

    /**
     * Differs from MaterialConstants.MESSAGE_TRIM_UNIT_COST_UPDATED only by writing TRIM in
     * capitals; the <TARGET_NAME> and <SOURCE_NAME> tokens stay as literal text here too.
     */
    public static final String MESSAGE_TRIM_UNIT_COST_UPDATED = "SUC <TARGET_NAME>: Material Cost has been updated in TRIM <SOURCE_NAME>";
    public static final String SUBJECT_MATERIAL_UNIT_COST_UPDATED = "Material Cost has been updated";

    // Relationships
    public static final String SYMBOLIC_REL_MATERIAL_COLOR_COST = "relationship_MaterialColorCost";
    /**
     * Same key and lookup as MaterialConstants.REL_MATERIAL_COLOR_COST, so both fields are
     * computed from an identical call.
     */
    public static final String REL_MATERIAL_COLOR_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_COLOR_COST);


    public static final String SYMBOLIC_TYPE_RAW_MATERIAL = "type_RawMaterial";
    public static final String TYPE_RAW_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RAW_MATERIAL);

    /**
     * Both dimension names are resolved from literals identical to those in MaterialConstants.
     */
    public static final String DIMENSION_MATERIAL_UOM = PropertyUtil.getSchemaProperty("dimension_MaterialUnitofMeasure");
    public static final String DIMENSION_TRIM_UOM = PropertyUtil.getSchemaProperty("dimension_TrimUnitofMeasure");

    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST = "relationship_SUCMaterialCost";
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_COMPONENT  = "relationship_SUCMaterialCostComponent";
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT  = "relationship_SUCMaterialCostProductBOMComponent";
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_CHOICE  = "relationship_SUCMaterialCostSelectedChoice";
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST  = "relationship_SUCMaterialCostSelectedMaterialCost";
    /**
     * Holds the same string as SYMBOLIC_REL_SUC_MATERIALCOST_SELECTEDMATERIAL on the next line, so
     * either constant names the same key.
     */
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MTRL  = "relationship_SUCMaterialCostSelectedMaterial";
    public static final String SYMBOLIC_REL_SUC_MATERIALCOST_SELECTEDMATERIAL = "relationship_SUCMaterialCostSelectedMaterial";

    public static final String REL_SUC_MATERIAL_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_MATERIAL_COST);
    public static final String REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST);
    /**
     * Resolved from a literal equal to SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MTRL, so its value
     * matches a lookup made through that constant.
     */
    public static final String REL_SUC_MATERIAL_COST_SELECTED_MTRL = PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostSelectedMaterial");
    /**
     * Resolved from a literal only, with no symbolic counterpart declared in this class.
     */
    public static final String TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_SUCMaterialCostAttributeGroup");
    public static final String SYMBOLIC_TYPE_MPO_PURCHASE_LINE_DETAIL = "type_MPOPurchaseLineDetail";
    public static final String TYPE_MPO_PURCHASE_LINE_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_MPO_PURCHASE_LINE_DETAIL);
    public static final String SYMBOLIC_REL_MPO_SELECTED_MATERIAL_COST = "relationship_MPOSelectedMaterialCost";
    public static final String REL_MPO_SELECTED_MATERIAL_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MPO_SELECTED_MATERIAL_COST);

    /**
     * Each role pairs a symbolic key with the value PropertyUtil returns for it, and every such
     * lookup runs once, during class initialization, so each role added here adds one lookup at
     * that point.
     */
    public static final String SYMBOLIC_ROLE_MATERIAL_SOURCING_AGENT = "role_MaterialSourcingAgent";
    public static final String ROLE_MATERIAL_SOURCING_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_MATERIAL_SOURCING_AGENT);

    public static final String SYMBOLIC_ROLE_SUPPLIER_REPRESENTATIVE = "role_SupplierRepresentative";
    public static final String ROLE_SUPPLIER_REPRESENTATIVE = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_SUPPLIER_REPRESENTATIVE);

    public static final String SYMBOLIC_ROLE_SENIOR_MATERIAL_SOURCING_MANAGER = "role_SeniorMaterialSourcingManager";
    public static final String ROLE_SENIOR_MATERIAL_SOURCING_MANAGER = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_SENIOR_MATERIAL_SOURCING_MANAGER);

    public static final String SYMBOLIC_ROLE_MATERIAL_SOURCING_MANAGER = "role_MaterialSourcingManager";
    public static final String ROLE_MATERIAL_SOURCING_MANAGER = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_MATERIAL_SOURCING_MANAGER);

    public static final String SYMBOLIC_ROLE_RESEARCH_ANALYST = "role_ResearchAnalyst";
    public static final String ROLE_RESEARCH_ANALYST = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_RESEARCH_ANALYST);

    public static final String SYMBOLIC_ROLE_FABRIC_DEVELOPER = "role_FabricDeveloper";
    public static final String ROLE_FABRIC_DEVELOPER = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_FABRIC_DEVELOPER);

    public static final String SYMBOLIC_ROLE_SOURCING_MANAGER = "role_SourcingManager";
    public static final String ROLE_SOURCING_MANAGER = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_SOURCING_MANAGER);

    /**
     * These three keys are declared together and resolved together below instead of pair by pair;
     * the result is the same because each resolved line names its own key.
     */
    public static final String SYMBOLIC_ROLE_TRIM_DEVELOPER = "role_TrimDeveloper";
    public static final String SYMBOLIC_ROLE_MATERIAL_TESTING_AGENT = "role_MaterialTestingAgent";
    public static final String SYMBOLIC_ROLE_MATERIAL_TESTING_MANAGER = "role_MaterialTestingManager";

    public static final String ROLE_TRIM_DEVELOPER = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_TRIM_DEVELOPER);
    public static final String ROLE_MATERIAL_TESTING_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_MATERIAL_TESTING_AGENT);
    public static final String ROLE_MATERIAL_TESTING_MANAGER = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_MATERIAL_TESTING_MANAGER);

    /**
     * The last pair follows the same pattern, and like every resolved field here its value is
     * fixed once the class has been initialized.
     */
    public static final String SYMBOLIC_REL_SUC_SUB_PRODUCT = "relationship_SUCSubProduct";
    public static final String REL_SUC_SUB_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_SUB_PRODUCT);
}
