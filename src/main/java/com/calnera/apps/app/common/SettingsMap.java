/*
 * Names setting keys as fixed display text such as "Field Type" or "Currency Expression", plus a
 * few value literals that go with them. Everything is a static constant, and the private
 * constructor blocks instantiation. The keys contain spaces and mixed case, so each must be
 * spelled exactly as written to match.
 */
package com.calnera.apps.app.common;

/**
 * The <code>SettingsMap</code> class describes the setting values. 
 * 
 */
public final class SettingsMap
{
   public static final String FIELDTYPE    = "Field Type";
   
   public static final String REGISTEREDSUITE = "Registered Suite";
   
   public static final String EDITABLE    = "Editable";
   
	public static final String FIELD_KEY = "FieldKey";    
	
	public static final String FIELD_OBJECTID_KEY = "FieldObjectIdKey";
	
    public static final String CURRENCY_EXPR = "Currency Expression";
    
    public static final String VOLUME_UOM_EXPR = "Volume UOM Expression";
    
    public static final String ALTERNATE_UOM_EXPR = "Alternate UOM Expression";

    public static final String MATERIAL_TYPE_EXPR = "Material Type Expression";

    public static final String ADMIN_TYPE   = "Admin Type";
    
    public static final String DEFAULT = "Default";
	/**
	 * DEFAULT and DEFAULT_SELECTED_VALUE are separate keys; "Default" is a prefix of the other, so
	 * a startsWith check on "Default" would match both, while equals tells them apart.
	 */
	public static final String DEFAULT_SELECTED_VALUE = "Default Selected Value";

    /**
     * These two end in lower-case "expression", unlike the "Expression" keys above, so an
     * exact-text match must keep that case.
     */
    public static final String ALTERNATE_TYPE_EXPR = "Alternate Type expression";
    
    public static final String ALTERNATE_OID_EXPR = "Alternate OID expression";
    
    public static final String DIMENSION_NAME = "Dimension Name";
    
    public static final String UPDATE_ATTRIBUTE = "Update Attribute";

    public static final String GET_ATTRIBUTE = "Get Attribute";
    
    public static final String GET_FROMREL = "Get From Rel";
    
    public static final String GET_TOREL = "Get To Rel";

    public static final String SHOW_ALTERNATE_ICON = "Show Alternate Icon";
    
    public static final String GET_PARENT = "Get Parent";    
    
	public static final String FIELD_NAME  = "Field Name";

	public static final String COLUMN_NAME  = "Column Name";
	
	public static final String DISPLAY_PROGRAM      = "Display Program";
    
	public static final String DISPLAY_FUNCTION = "Display Function";
	
	public static final String DISPLAY_TYPE   = "Display Type";

	/**
	 * Unlike the entries around it, this is a value, "program", rather than a setting name, and it
	 * is written in lower case.
	 */
	public static final String DISPLAY_TYPE_PROGRAM = "program";
	
    public static final String CURRENCY_PROGRAM      = "Currency Program";
    
	public static final String CURRENCY_FUNCTION       = "Currency Function";

    
    public static final String GET_OID_PROGRAM      = "Get OID Program";
    
	public static final String GET_OID_FUNCTION       = "Get OID Function";

	public static final String GET_DEFAULT = "Get Default";
	
	public static final String DISPLAY_FORMAT = "Display Format";	
	
	/**
	 * This and the next two are format values, not setting names; their text is fixed, including
	 * the mixed case of "Yes_No" and the digits in "1_0".
	 */
	public static final String TRUE_FALSE_FORMAT = "TRUE_FALSE";	
	
	public static final String YES_NO_FORMAT = "Yes_No";

	public static final String ONE_ZERO_FORMAT = "1_0";
    
    /**
     * Private constructor to prevent instantiation.
     */
    private SettingsMap()
    {
        // static class cannot be instantiated
    }    
}
