package com.calnera.apps.app.common;

/**
 * This class contains static final variables which are frequently used in the solution
 */
public class StringConstants {
    // delimiter of string
    public static final String MIDLINE_DELIMITER = "-";
    public static final String COMMA_DELIMITER = ",";    
    public static final String DOMAIN_DELIMITER = "|";   
    
    // html markup and new line
    public static final String BR_HTML = "<br>";
    public static final String BR_XHTML = "<br/>";
    public static final String SPACE_HTML = " ";
    public static final String NOBR_HEADER_HTML = "<nobr>";
    public static final String NOBR_FINAL_HTML = "</nobr>";
    public static final String ENTER_CODE = "\n";    
    
    // actions in client server
    public static final String ACTION_KEY = "Action";
    public static final String MESSAGE_KEY = ApparelSourcingDomainConstants.TYPE_MESSAGE;
    public static final String ACTION_STOP = "Stop";
    public static final String ACTION_CONTINUE = "Continue";
    
    // time suffix
    public static final String TIME_PM = "pm";
    
    // table sorttype key word
    public static final String COLUMN_SORTTYPE = "sorttype";
    
    // zymProgram key word
    public static final String ZYM_PROGRAM_KEY = "zymProgram";
    
    // parentId and objectId keys
    public static final String PARENT_ID_KEY = "parentId";
    public static final String OBJECT_ID_KEY = "objectId";
    
    // setting
    public static final String SETTING_CALCULATE_SUM = "Calculate Sum";
    
    // field choices keys
    public static final String FIELD_CHOICES = "field_choices";
    public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
    
    // unassigned value
    public static final String UNASSIGNED = "Unassigned";
    
    // control character delimiter
    public static final String RECTANGLE_DELIMITER = "\u0007";
    
    // tree page link
    public static final String TREE_HREF = "../common/emxTree.jsp?objectId=";
    
    // wavilness delimiter
    public static final String WAVILNESS_DELIMITER = "~";
}
