package com.calnera.apps.app.core.actions.ui;

/**
 * This class contains the constants used for RowEditable
 */
public final class RowEditable {
    
    /**
     * The key name of RowEditable
     */
    public static final String ROWEDITABLE = "RowEditable";
    
    /**
     * The state variable for the object is show of RowEditable
     */
    public static final String SHOW = "show"; 
    
    /**
     * The state variable for the object is readonly of RowEditable
     */
    public static final String READONLY = "readonly"; 

    /**
     * The state variable for the object is hide of RowEditable
     */
    public static final String HIDE = "hide";
    
}
