package com.calnera.apps.app.common.util;

import java.util.HashMap;

import matrix.db.Context;

/**
 * The <code>TypeAheadHelper</code> class represents the Select Bus Function type Helper methods.
 */
public final class TypeAheadHelper
{
    /**
     * Returns a fixed map of five hidden values to display values.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args not used
     * @return a map of "hidden" + i to "display" + i
     */    
    public static HashMap getCost(Context context, String[] args) throws Exception {
        // Maps hidden0 through hidden4 to display0 through display4. HashMap keeps no order, and
        // context and args are unused.
        HashMap showValues = new HashMap();
        int max = 5;
        for (int i=0; i<max; i++){
            showValues.put("hidden" + i, "display" + i);
        }
        return showValues;
    }


    /**
     * Default Constructor
     */
    private TypeAheadHelper()
    {
    }
}
