package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.AEFSupportAction;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.ReloadMapContainer;
import com.calnera.apps.app.core.map.RequestMap;

import java.util.Map;

/**
 * Base action for reloading the values of a table column.  Subclasses
 * implement <code>execute</code> and can read the current column values
 * from the program map.
 */
public abstract class ReloadColumnValue implements AEFSupportAction
{
    private static final String COLUMN_VALUES = "columnValues";

    public static final String SELECTED_VALUES = "SelectedValues";

    public static final String SELECTED_DISPLAY_VALUES = "SelectedDisplayValues";

    private ProgramMap programMap = null;

    /**
     * A convenience method for obtaining the current program map (context)
     * @return The program map (context information dynamically)
     */
    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    /**
     * A convenience method for setting the current program map (context)
     * @param aProgramMap The program map (context information dynamically)
     */
    public void setProgramMap(ProgramMap aProgramMap)
    {
        programMap = aProgramMap;
    }

    /**
     *
     * @return the request map of the program map
     */
    public RequestMap getRequestMap()
    {
        // setProgramMap must be called before any of these getters, or they throw
        // NullPointerException.
        return getProgramMap().getRequestMap();
    }
    
    /**
     * This function retrieves the column map from the program map.
     * @return Contains column specific information
     */
    public ColumnMap getColumnMap()
    {
        return getProgramMap().getColumnMap();
    }

    /**
     * This function retrieves a map of column values for the specified
     * column indexed by the column name
     * @return Map with the values stored with the field name as the key
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getColumnValuesMap()
    {
        // The cast is unchecked. Entries are assumed to be strings, and a non-string value fails
        // only when it is read as a String.
        return (Map<String, String>) getProgramMap().get(COLUMN_VALUES);
    }

    /**
     * This function return the value inside a column map
     * that corresponds to the specified key
     * @param key The specified key
     * @return The value for the column
     */
    public String getColumnValue(String key)
    {
        // Requires the "columnValues" entry in the program map. Without it the map is null and
        // this call throws NullPointerException.
        return getColumnValuesMap().get(key);
    }

    /**
     * This is the method that gets called to perform the action. 
     * @return a ReloadMapContainer with data.
     */
    @Override
    public abstract ReloadMapContainer execute();
}
