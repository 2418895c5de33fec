/*
 * Collects the string literals shared by the reporting code: map keys, field names, separators and
 * action names. Every value except PACKAGE_NAME is a compile-time constant, so the compiler copies
 * it into each class that uses it. A changed value therefore takes effect there only after that
 * class is recompiled.
 */
package com.calnera.apps.app.reporting;

/**
 * This class contains constants used by the reporting classes.
 *
 */
public final class ReportConstants
{
    /**
     * Prevent constructor being called.
     *
     */
    private ReportConstants() {}

    /**
     * Package name for this class.
     */
    public static final String PACKAGE_NAME =
        ReportConstants.class.getPackage().getName();
    
    
    /**
     * PLACE_HOLDER below is the first two characters of this separator, so a text search for "@@"
     * also matches inside every "@@@".
     */
    public static final String VALUES_SEPARATOR = "@@@";
    
    public static final String REPORT_KEY = "zymReportKey";
    
    /**
     * Holds the same text as HREF_REPORT_TYPE_NAME, so the two constants compare equal.
     */
    public static final String REPORT_TYPE_NAME = "reportTypeName";
    
    /**
     * The FILED_NAME_ values contain spaces and capitals and must be used verbatim.
     */
    public static final String FILED_NAME_SEARCH_CRITERIA = "Search Criteria";
    
    public static final String FILED_NAME_SORT_CRITERIA = "Sort Criteria";

	 public static final String JPO_CALL = "jpo"; 

	 public static final String OPERATIONS = "ops"; 
	
	 public static final String FORM_MAP= "formMap"; 
	
	 public static final String FIELDS = "fields"; 
	
	 public static final String SETTINGS =  "settings"; 
	
	 public static final String SETTINGS_FIELD_TYPE =  "Field Type"; 
	
	 public static final String SETTINGS_VALUE_PROGRAMHTMLOUTPUT =  "programHTMLOutput"; 
	
	 public static final String FILED_NAME_OPTIONAL_ATTRIBUTES = "Optional Attributes";
	
	 public static final String FILED_NAME_DESCRIPTION = "Description";
	
	 public static final String HREF_REPORT_TYPE_NAME = "reportTypeName";
	
	 public static final String UPPERS = "^"; 
	
	 public static final String COMMA = ","; 
	
	 public static final String SEMICOLON = ";";
	
	 public static final String EQUAL_SIGN = "=";
	
	 public static final String PLACE_HOLDER = "@@";

	 public static final String OPEN_PARENTHESES = "(";

	 public static final String CLOSE_PARENTHESES = ")";
	
		
	 public static final String DELETE_REPORT_FUNCTIONALITY = "deleteReport";
	
	 public static final String CANCEL_REPORT_FUNCTIONALITY =  "cancelReport";

	 public static final String DOWNLOAD_REPORT_FUNCTIONALITY =  "downloadReport";
	
	 public static final String REGENERATE_REPORT_WITHOUT_SEARCH_FORM_FUNCTIONALITY =  "regenerateReportwithoutForm";
	 
	 public static final String EXPRESSION_VALID = "valid";
	 
	 public static final String EXPRESSION_INVALID = "invalid";

	 public static final String EXPRESSION_MESSAGE ="message";
	 
	 public static final String FIELD_CHOICES = "field_choices";
	 
	 public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
}
