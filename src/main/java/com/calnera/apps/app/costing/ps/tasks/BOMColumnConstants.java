/*
 * Holds the shared names for the BOM table columns. Schema type and relationship names are
 * resolved through PropertyUtil when the class loads, and their symbolic keys are kept beside
 * them. Program and function name pairs can serve as a column redirect. Two row map keys carry the
 * header display text and the pack-and-set header flag.
 */
package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.domain.util.PropertyUtil;

public class BOMColumnConstants
{
    //Types
    public static final String TYPE_PRODUCT_COMPONENT = PropertyUtil.getSchemaProperty("type_ProductComponent");
    public static final String TYPE_LINE_ITEM = PropertyUtil.getSchemaProperty("type_LineItem");
    public static final String SYMBOLIC_TYPE_PRODUCT_COMPONENT = "type_ProductComponent";
    public static final String SYMBOLIC_TYPE_LINE_ITEM = "type_LineItem";
    
    //Program and Function
    public static final String COL_DERIVED_TYPE_PROGRAM = "FAOemxProduct";
    public static final String COL_DERIVED_TYPE_FUNCTION = "getComponentDerivedTypeName";
    
    public static final String COL_FINISH_AND_WILD = "getMaterialIsFishAndWildIndication";
    
    /**
     * GetBOMImageColumnDisplay passes this pair as its redirect, so GetBOMColumnDisplay invokes it
     * through JPOInvoker for non-header rows.
     */
    public static final String COL_IMAGE_PROGRAM = "emxImageManager";
    public static final String COL_IMAGE_FUNCTION = "getImageURLs";
    
    public static final String COL_IS_PRIMARY_MATERIAL_PROGRAM = "FAOemxProduct";
    public static final String COL_IS_PRIMARY_MATERIAL_FUNCTION = "getMaterialIsPrimaryIndication";
    
    public static final String COL_USAGE_PROGRAM = "FAOemxProductUtil";
    public static final String COL_USAGE_FUNCTION = "getCompPlacement";
    
    public static final String COL_QTY_PROGRAM = "zymSUC";
    public static final String COL_QTY_FUNCTION = "getQuantity";
    
    /**
     * Row map key whose value GetBOMColumnDisplay returns for header rows when showHeader is set.
     */
    public static final String BOM_HEADER_DISPLAY = "BOMHeaderDisplay";
    
    //Relationship
    public static final String REL_BOM_HOLDER = PropertyUtil.getSchemaProperty("relationship_BOMHolder");
    public static final String REL_REFERENCED_BOM_HOLDER = PropertyUtil.getSchemaProperty("relationship_ReferencedBOMHolder");
    
    /**
     * Row map key holding flag text; callers parse it with Boolean.parseBoolean, so a missing
     * value counts as false.
     */
    public static final String IS_PACKNSET_HEADER_LEVEL = "IsPackNSetHeaderLevel";

}
