/*
 * Holds supplier extension names. Symbolic schema keys are paired with names resolved by
 * PropertyUtil.getSchemaProperty once, when the class is initialized. Literal labels and request
 * keys under "Command Type" complete the set. The class is final and has a private constructor, so
 * fields are read statically.
 */
package com.calnera.apps.app.supplier;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Supplier Application Specific Constants
 */
public final class SupplierExtConstants 
{
    /**
     * This uses the same key literal as SupplierConstants.SYMBOLIC_REL_SUBCONTRACTOR, so the two
     * REL_SUBCONTRACTOR fields resolve the same key.
     */
    public static final String SYMBOLIC_REL_SUBCONTRACTOR                            = "relationship_Subcontractor";
    public static final String REL_SUBCONTRACTOR						              = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUBCONTRACTOR);
	
	private SupplierExtConstants() 
	{
		super();
	}
	
	public static final String PACKAGE_NAME = SupplierExtConstants.class.getPackage().getName();
	
	//Constants for Relation Ships	
	public static final String SYMBOLIC_REL_RELEASED_ASSORTMENT_ORDER              = "relationship_ReleasedAssortmentOrder";
    public static final String REL_RELEASED_ASSORTMENT_ORDER					     = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RELEASED_ASSORTMENT_ORDER);
    public static final String SYMBOLIC_REL_FG_FACILITY                            	 = "relationship_FGFacility";
    public static final String REL_FG_FACILITY						                 = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FG_FACILITY);

    //Constants for Types   
    public static final String SYMBOLIC_TYPE_PROCESS                    			 = "type_Process";
    public static final String TYPE_PROCESS                    			   				 = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PROCESS);
    
    // Command Type
    public static final String OBJECT_TYPE = "objectId";
    /**
     * These are literal labels used as written. SHIPMENT is lower case, unlike the three labels
     * above it.
     */
    public static final String FACTORY     = "FG Factory";
    public static final String MILL        = "Mill";
    public static final String TRIM_SUPPLIER = "Trim Supplier";
    public static final String SHIPMENT      = "shipment";
    
    public static final String APPROVE_BRANDS = "approveBrands";
    public static final String SETTINGS = "SETTINGS";
    
    public static final String COMMAND_TYPE="commandType";

}
