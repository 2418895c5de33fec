package com.calnera.apps.app.common.util;

import java.util.Map;

import matrix.util.StringList;

/**
 * The <code>SelectsStringListHelper</code> class includes a set of
 * common StringList of object selects, also related helper methods
 */
public final class SelectsStringListHelper
{
    /**
     * Constructor
     */
    private SelectsStringListHelper()
    {
    }

    /**
    * Constructs and returns a StringList of object selects for the following:
    * id
    * @return the object select list
    */
    public static StringList getOIDObjectSelectList()
    {
        StringList oidObjectSelectList = new StringList();

        // "id" is the key getOID reads back from each result map.
        oidObjectSelectList.add("id");
            
        return oidObjectSelectList;
    }
    
    /**
    * Constructs and returns a StringList of rel selects for the following:
    * id[connection]
    * @return the relationship select list
    */
    public static StringList getRIDRelSelectList()
    {
        StringList ridRelSelectList = new StringList();

        // "id[connection]" is the key getRID reads back from each result map.
        ridRelSelectList.add("id[connection]");
            
        return ridRelSelectList;
    }
    
    /**
    * Constructs and returns an empty StringList of object selects
    * 
    * @return an empty select list
    */
    public static StringList getEmptySelectList()
    {
        StringList emptySelectList = new StringList();
            
        return emptySelectList;
    }    
    
    /**
     * A null map gives "", but a map without the key gives null, so callers can see either.
     */
    public static String getOID(Map map) throws Exception 
    {
        if (map != null) {
            return (String) map.get("id");
        } 
        else {
            return "";
        }
    }
    
    public static String getRID(Map map) throws Exception 
    {
        if (map != null) 
            return (String) map.get("id[connection]");
        else 
            return "";
    }
}
