/*
 * Holds shared constants for the util package. Each SYMBOLIC_* literal is a schema symbolic name,
 * and its partner constant holds the real name, resolved once through
 * PropertyUtil.getSchemaProperty when the class is initialized. SELECT_* constants wrap resolved
 * names into select expressions. SETTINGMAP_* strings are column setting keys and values. Changing
 * a symbolic literal changes every resolved constant built from it.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

public final class UtilConstants 
{
    /**
     * Constructor */
    private UtilConstants()
    {
    }

    /**
     * Derived from the class's own package, and used as the logging category, for example by
     * SecurityHelper.getCompanyForKey.
     */
    public static final String PACKAGE_NAME = UtilConstants.class.getPackage().getName();

    /**
     * Referencing SYMBOLIC_REL_MEMBER before its declaration compiles only because the name is
     * qualified. Since it is a compile-time constant, its value is already set, so REL_MEMBER
     * receives the resolved name.
     */
    public static final String REL_MEMBER = PropertyUtil.getSchemaProperty(UtilConstants.SYMBOLIC_REL_MEMBER);  
    public static final String SYMBOLIC_REL_MEMBER = "relationship_Member";
    
    /**
     * Same forward-reference pattern; the result has the shape attribute[<resolved name>].
     */
    public static final String SELECT_CO_OWNER = "attribute[" + PropertyUtil.getSchemaProperty(UtilConstants.SYMBOLIC_ATTR_CO_OWNER) + "]";
    public static final String SYMBOLIC_ATTR_CO_OWNER = "attribute_CoOwner";
        
    /**
     * Gives the ids of the objects at the to end of SupplierResponse relationships leaving the
     * selected object; the shape is from[<resolved name>].to.id.
     */
    public static final String SELECT_SUPPLIER_RESPONSE = "from[" + PropertyUtil.getSchemaProperty(UtilConstants.SYMBOLIC_REL_SUPPLIER_RESPONSE) + "].to.id";
    public static final String SYMBOLIC_REL_SUPPLIER_RESPONSE = "relationship_SupplierResponse";

    /**
     * These are keys looked up in column settings to name the related cost columns and symbolic
     * names.
     */
    public static final String SETTINGMAP_COSTAMOUNT_COLUMNNAME = "CostAmountColumnName";
    public static final String SETTINGMAP_COSTAMOUNT_SYMBOLICNAME = "CostAmountSymbolicName";    
    public static final String SETTINGMAP_COSTBY_COLUMNNAME = "CostByColumnName";
    public static final String SETTINGMAP_COSTBY_SYMBOLICNAME = "CostBySymbolicName";
    public static final String SETTINGMAP_COSTPERCENTAGE_COLUMNNAME = "CostPercentageColumnName";
    public static final String SETTINGMAP_COSTPERCENTAGE_SYMBOLICNAME = "CostPercentageSymbolicName";
    public static final String SETTINGMAP_NUMERIC_SYMBOLICNAME = "NumericSymbolicName";
    /**
     * Reused from ApparelSourcingDomainConstants, so it takes whatever value that class holds.
     */
    public static final String SETTINGMAP_TYPE_FABRIC = ApparelSourcingDomainConstants.TYPE_FABRIC;
    public static final String SETTINGMAP_REL_MATERIAL_COLOR_COST = "Material Color Cost";
    public static final String SETTINGMAP_ATTR_COST_TYPE = "Cost Type";
    public static final String SETTINGMAP_COST_COLUMNNAME = "CostColumnName";    

    /**
     * Ends inside an open title attribute, so callers must append the title text and then close
     * both the attribute and the tag.
     */
    public static final String IMAGE_GREEN = "<img src=\"../common/images/iconStatusGreen.gif\" border=\"0\" title=\"";
    public static final String IMAGE_RED = "<img src=\"../common/images/iconStatusRed.gif\" border=\"0\" title=\"";    
    
    public static final String SYMBOLIC_REL_FG_FACILITY = "relationship_FGFacility";
    /**
     * Declared after its symbolic name, so the simple name resolves normally; the lookup happens
     * once, at class initialization.
     */
    public static final String REL_FG_FACILITY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FG_FACILITY);

    /**
     * Key under which a report format is passed, with CSV as one accepted value.
     */
    public static final String REPORT_FORMAT = "reportFormat";
    public static final String REPORT_FORMAT_CSV = "CSV";
    
    public static final String SYMBOLIC_REL_COMPONENT_ATTRIBUTE_GROUP = "relationship_ComponentAttributeGroup";
    public static final String REL_COMPONENT_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPONENT_ATTRIBUTE_GROUP);
    
    public static final String SYMBOLIC_REL_SELECTED_CHOICE = "relationship_SelectedChoice";
    public static final String REL_SELECTED_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_CHOICE);
    
    public static final String SYMBOLIC_REL_PRECISE_CHOICE = "relationship_PreciseChoice";
    public static final String REL_PRECISE_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRECISE_CHOICE);

    public static final String SYMBOLIC_REL_ASSORTMENT_BMC_COMPONENT = "relationship_AssortmentBMCComponent";
    public static final String REL_ASSORTMENT_BMC_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_BMC_COMPONENT);

    public static final String SYMBOLIC_REL_COMPONENT_CLONE = "relationship_ComponentClone";
    public static final String REL_COMPONENT_CLONE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPONENT_CLONE);
    
    public static final String SYMBOLIC_TYPE_PRODUCTS = "type_Products";
    public static final String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTS);
    
    public static final String SYMBOLIC_TYPE_CUSTOMER_CHOICE = "type_CustomerChoice";
    public static final String TYPE_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CUSTOMER_CHOICE);
    
    public static final String SYMBOLIC_TYPE_ASSORTMENT_SUB_PRODUCT = "type_AssortmentSubProduct";
    public static final String TYPE_ASSORTMENT_SUB_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ASSORTMENT_SUB_PRODUCT);
    
    public static final String SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE = "relationship_AssortmentSubProductCustomerChoice";
    public static final String REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE);
    
    public static final String SYMBOLIC_REL_ALLOCATION_CUSTOMER_CHOICE = "relationship_AllocationCustomerChoice";
    public static final String REL_ALLOCATION_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ALLOCATION_CUSTOMER_CHOICE);
}
