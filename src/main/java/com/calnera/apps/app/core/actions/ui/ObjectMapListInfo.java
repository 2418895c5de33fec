package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.util.Collections;

import java.util.List;
import java.util.Map;

/**
 This class is used  to retrieve information related to a list of user interface  maps
 */
public class ObjectMapListInfo
{
    private List<Map<String, ?>> objectMapList = null;

    /**
     Constructs a new instance of this class with the specified list of maps
     @param objectMapList A list of maps

     */
    public ObjectMapListInfo(List<Map> objectMapList)
    {
    	// The cast goes through List<?> because List<Map> cannot be cast straight to
    	// List<Map<String, ?>>. The list is not copied, so later changes to the caller's list are
    	// visible here.
    	this.objectMapList =(List<Map<String, ?>>) (List<?>)objectMapList;
    }

    /**
     Gets an array of ids corresponding to the the list of maps
     @return An array of ids corresponding to the the list of maps
     */
    public String[] getOIDs()
    {
        return getIds("id");
    }

    /**
     Gets an array of relationship ids corresponding to the the list of maps
     @return An array of relationships ids corresponding to the the list of maps
     */
    public String[] getRELIDs()
    {
        return getIds("id[connection]");
    }

    /**
     Gets an array of objects corresponding to the the list of maps.
     @param key A key contained in each map that corresponds to an object
     @return An array of objects corresponding to the the list of maps.
     */
    public String[] getIds(String key)
    {
        // The array handed in has one slot per map, e.g. 4 maps give a String[4].
        final int size = objectMapList.size();
        return Collections.valuesFromMaps(objectMapList,key,new String[size]);
    }

}
