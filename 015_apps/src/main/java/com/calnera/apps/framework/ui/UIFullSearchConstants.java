/*
 * Holds the string constants of the full-text search UI: parameter keys, fixed field keys, search
 * scope values, and the program and method names tied to snippets.
 */
package com.calnera.apps.framework.ui;

/**
 * The <code>UIFullSearchConstants</code> Contains constants related to the search UI. 
 * 
 * @exclude
 */
public interface UIFullSearchConstants
{
    /**
     * Interface fields are implicitly public, static and final, so each of these names is a shared
     * constant for any class that uses or implements the interface.
     */
    public static String FIELD                  = "field";
    public static String CALLBACKFUNCTION       = "callbackFunction";
    public static String EXLUDEOID              = "excludeOID";
    public static String TEXTSEARCH             = "txtTextSearch";    
    public static String EXCLUDEOIDPROGRAM      = "excludeOIDprogram";
    public static String INCLUDEOIDPROGRAM      = "includeOIDprogram";
    public static String FORMINCLUSIONLIST	    = "formInclusionList";
	public static String MANDATORYSEARCHPARAM   = "mandatorySearchParam";
    public static String SEARCHCOLLECTIONENABLED = "searchCollectionEnabled";
    public static String SHOWSAVEDQUERY          = "showSavedQuery";
    public static String VIEWFORMBASED			 = "viewFormBased";

//Strings for fixed fields
    public static String FIELD_REVISION        = "REVISION";
    /**
     * The values keep their own case, so TYPES and Type are distinct keys.
     */
    public static String FIELD_TYPES           = "TYPES";
    public static String FIELD_TYPE            = "Type";
    public static String FIELD_CURRENT         = "CURRENT";
    /**
     * Search scope values: metadata and files together, metadata only, or files only.
     */
    public static String METADATA_AND_FILES		= "metadataandfiles";
    public static String METADATA 				= "metadata";
   	public static String FILES					= "files";   	   	

   	/**
   	 * Program name, grouped with the two method-name constants that follow.
   	 */
   	public static String SNIPPETS_PROGRAM 		= "emxAEFFullSearch";
   	public static String SNIPPETS_METHOD 		= "getSearchSnippets";
   	public static String SNIPPETS_REMOVE_RECORDS_METHOD = "removeSearchRecords";
}
