/*
 * Holds string names shared by the Full Text Search page; as interface fields they are implicitly
 * static and final, and an implementing class can use them without qualification.
 */
package com.calnera.apps.framework.ui;

/**
 * The <code>UIFullSearchConstants</code> class defines a set of constants used by the Full 
 * Text Search page.  
 */

public interface UIFullSearchConstants
{
	/**
	 * These values are plain lower camel-case strings, so any code matching against them must use
	 * the same spelling and case.
	 */
	public static final String FIELD 					= "field";
	public static final String CALLBACKFUNCTION			= "callbackFunction";
	public static final String EXLUDEOID				= "excludeOID";
	public static final String TEXTSEARCH				= "txtTextSearch";
	public static final String EXCLUDEOIDPROGRAM		= "excludeOIDprogram";
	public static final String INCLUDEOIDPROGRAM		= "includeOIDprogram";
	public static final String FORMINCLUSIONLIST		= "formInclusionList";
	public static final String MANDATORYSEARCHPARAM		= "mandatorySearchParam";
	public static final String SEARCHCOLLECTIONENABLED	= "searchCollectionEnabled";
	public static final String SHOWSAVEDQUERY			= "showSavedQuery";
    public static final String VIEWFORMBASED            = "viewFormBased";

    /**
     * FIELD_TYPE holds the mixed-case "Type", unlike the upper-case values around it, so it and
     * FIELD_TYPES are distinct strings.
     */
    public static final String FIELD_REVISION 		= "REVISION"; 
    public static final String FIELD_TYPES 			= "TYPES";
	public static final String FIELD_TYPE 			= "Type";
    public static final String FIELD_CURRENT 		= "CURRENT";

    
}
