package com.calnera.apps.app.common;

/**
 * The <code>RowEditable</code> class describes the editability values. 
 * 
 */
public final class RowEditable
{
   /**
    * ROWEDITABLE is the setting name; SHOW, READONLY and HIDE are its lower-case values.
    */
   public static final String ROWEDITABLE    = "RowEditable";
   
   public static final String SHOW      = "show";

   public static final String READONLY      = "readonly";
   
   public static final String HIDE      = "hide";
    
   
    /**
     * Private constructor to prevent instantiation.
     */
    private RowEditable()
    {
        // static class cannot be instantiated
    }    
}
