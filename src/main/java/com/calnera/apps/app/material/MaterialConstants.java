/*
 * Holds material-related schema names as pairs: a symbolic key string such as "type_Trim", and a
 * field holding what PropertyUtil.getSchemaProperty returns for that key. The resolved fields are
 * computed once, when the class is initialized, and their lookups run in declaration order. The
 * literal keys are compile-time constants, so reading only them does not initialize the class.
 * Message texts and fixed image sizes sit alongside as plain literals.
 */
package com.calnera.apps.app.material;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * The <code>MaterialConstants</code> class contains symbolic constants for the
 * Material Objects.
 *
 */
public final class MaterialConstants {

    /** Symbolic constant PACKAGE NAME. */
    public static final String PACKAGE_NAME = MaterialConstants.class
            .getPackage().getName();

    /**
     * Resolved from a literal key that matches SYMBOLIC_TYPE_TRIM two lines below, so editing one
     * string without the other makes the pair disagree.
     */
    public static final String TYPE_TRIM =
                            PropertyUtil.getSchemaProperty("type_Trim");
    public static final String SYMBOLIC_TYPE_TRIM = "type_Trim";

    public static final String SUBJECT_MATERIAL_UNIT_COST_UPDATED = "Material Cost has been updated";
    /**
     * The <TARGET_NAME> and <SOURCE_NAME> tokens are kept as literal text, and nothing in this
     * class fills them. This template differs from the trim one below only in naming fabric
     * instead of Trim.
     */
    public static final String MESSAGE_MATERIAL_UNIT_COST_UPDATED = "SUC <TARGET_NAME>: Material Cost has been updated in fabric <SOURCE_NAME>";
    public static final String MESSAGE_TRIM_UNIT_COST_UPDATED = "SUC <TARGET_NAME>: Material Cost has been updated in Trim <SOURCE_NAME>";

    // Relationships
    public static final String SYMBOLIC_REL_APPROVED_COLORS= "relationship_ApprovedColors";
    public static final String SYMBOLIC_REL_SIZE_RECORD = "relationship_SizeRecord";
    public static final String SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED = "relationship_MaterialYardageRequested";
    public static final String SYMBOLIC_REL_MATERIAL_COLOR_COST = "relationship_MaterialColorCost";
    public static final String SYMBOLIC_TYPE_RAW_MATERIAL = "type_RawMaterial";
    public static final String SYMBOLIC_TYPE_COLOR = "type_Color";

    /**
     * Each resolved name is looked up from the symbolic key declared above it, so renaming a key
     * changes what is looked up here.
     */
    public static final String REL_MATERIAL_YARDAGE_REQUESTED = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED);
    public static final String REL_APPROVED_COLORS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_APPROVED_COLORS);
    public static final String REL_SIZE_RECORD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SIZE_RECORD);
    public static final String REL_MATERIAL_COLOR_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_COLOR_COST);

    public  static final String TYPE_RAW_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RAW_MATERIAL);
    public  static final String TYPE_COLOR = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COLOR);

    public static final String DIMENSION_MATERIAL_UOM = PropertyUtil.getSchemaProperty("dimension_MaterialUnitofMeasure");
    public static final String DIMENSION_TRIM_UOM = PropertyUtil.getSchemaProperty("dimension_TrimUnitofMeasure");

    /**
     * Each width and height pair is equal, so both sizes are square: 55 by 55 for images and 20 by
     * 20 for colors.
     */
    public static final int IMAGE_WIDTH = 55;
    public static final int IMAGE_HEIGHT = 55;
    public static final int COLOR_IMAGE_WIDTH = 20;
    public static final int COLOR_IMAGE_HEIGHT = 20;
    /**
     * Resolved from a literal rather than from SYMBOLIC_ATTR_TRIM_SIZE_STATUS on the next line;
     * the two strings are identical, so the result is the same either way.
     */
    public static final String ATTR_TRIM_SIZE_STATUS = PropertyUtil.getSchemaProperty("attribute_TrimSizeStatus");
    public static final String SYMBOLIC_ATTR_TRIM_SIZE_STATUS = "attribute_TrimSizeStatus";
    public static final String SYMBOLIC_TYPE_BULK_MATERIAL_COMMIT = "type_BulkMaterialCommit";
    /**
     * The bulk material commit type and its relationship follow the key-then-lookup pattern, each
     * resolved field reading the key declared just before it.
     */
    public static final String TYPE_BULK_MATERIAL_COMMIT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BULK_MATERIAL_COMMIT);
    public static final String SYMBOLIC_REL_BMC_MATERIAL = "relationship_BMCMaterial";
    public static final String REL_BMC_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_MATERIAL);
}
