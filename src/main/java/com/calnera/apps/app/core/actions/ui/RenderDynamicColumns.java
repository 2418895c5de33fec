package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.AEFSupportAction;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.DynamicColumnList;
import com.calnera.apps.app.core.map.MapContainer;
import com.calnera.apps.app.core.ui.config.ColumnSetting;
import com.calnera.apps.app.core.ui.config.ColumnSettings;
import com.calnera.apps.app.core.ui.config.DynamicColumnsConfigFactory;

import java.util.List;
import java.util.Map;

/**
 * This consumer looks at the data records and produces a list
 * of column maps based on those data records and the dynamic column
 * configuration of the module and table.
 */
public class RenderDynamicColumns implements AEFSupportAction
{
    private List<Map<String, ?>> data = null;

    private String module = null;

    private String tableIdentifier = null;

    private String[] argumentKeys = null;

    /**
     * Retrieves the tableData from the user interface map.
     *
     * @return The rowData used to render the custom column
     */
    public List<Map<String, ?>> getData()
    {
        return data;
    }

    /**
     * Sets the tableData in the user interface map.
     *
     * @param alData The rowData used to render the custom column
     */
    public void setData(List<Map<String, ?>> alData)
    {
        data = alData;
    }

    /**
     * Retrieves the name of the current module being queried.
     *
     * @return The module name (e.g. emxEngineeringCentral)
     */
    public String getModule()
    {
        return module;
    }

    /**
     * Sets the name of the current module being queried.
     *
     * @param astrModule The module name (e.g. emxEngineeringCentral)
     */
    public void setModule(String astrModule)
    {
        module = astrModule;
    }

    /**
     * Retrieves the table identifier to associate with this dynamic columns
     *
     * @return The table identifier.
     */
    public String getTableIdentifier()
    {
        return tableIdentifier;
    }

    /**
     * Sets the table identifier to associate with this dynamic columns.
     *
     * @param aTableIdentifier The table identifier.
     */
    public void setTableIdentifier(String aTableIdentifier)
    {
        tableIdentifier = aTableIdentifier;
    }

    /**
     * Retrieves an array of Strings used as the index for the arguments used by
     * this utility class for custom columns
     *
     * @return A array of Strings containing the list of keys to get arguments
     */
    public String[] getArgumentKeys()
    {
        return argumentKeys;
    }

    /**
     * Sets the keys used to get the arguments from each data record.
     *
     * @param argumentKeys An array of Strings containing the list of keys to
     *            map the arguments from the business objects data
     */
    public void setArgumentKeys(String[] argumentKeys)
    {
        this.argumentKeys = argumentKeys;
    }

    /**
     * Takes in a list of business object data table data, interprets the field
     * maps and create dynamic columns based on this information
     *
     * @return A column map that represents the different columns that have to
     *         be displayed
     */
    @Override
    public MapContainer execute()
    {
        List<Map<String, ?>> objectMapData = getData();
        DynamicColumnList columnMapList =  new DynamicColumnList();
        
        // Null or empty data returns an empty column list.
        if(objectMapData != null && objectMapData.size() > 0)
        {
            String[] argKeys = getArgumentKeys();
            for(Map<String, ?> data : objectMapData)
            {
                // Arguments follow the order of argumentKeys, and a key missing from a record
                // gives a null argument. Without keys every record gets zero arguments.
                Object[] args = (argKeys != null) ? new Object[argKeys.length] : new Object[0];
                for(int i = 0; i < args.length; i++)
                {
                    args[i] = data.get(argKeys[i]);
                }
                // Called once per record, so each record adds its own set of columns. For example,
                // 3 records and 2 settings entries create 6 column maps.
                renderColumns(columnMapList,args);
            }
        }
        return columnMapList;
    }

    private void renderColumns(DynamicColumnList listContainer, Object[] args)
    {
        // The configuration is looked up again for each record, using the same module and table
        // identifier each time.
        List<ColumnSettings> settings = DynamicColumnsConfigFactory.getInstance().getObject(getModule(), getTableIdentifier());
        // No configuration for the module and table means no columns for this record.
        if(settings != null)
        {
            for(ColumnSettings columnSettings : settings)
            {
                ColumnMap column = listContainer.createColumnMap();
                for(ColumnSetting setting : columnSettings.getColumnMap())
                {
                    // Column values are computed from this record's arguments only.
                    column.put(setting.getName(), setting.getValue(args));
                }
                
                ColumnSettingsMap settingsMap = column.getSettings();
                for(ColumnSetting setting: columnSettings.getColumnSettingsMap())
                {
                    // Settings are filled in the same way as the column values, each one computed
                    // from this record's arguments.
                    settingsMap.put(setting.getName(), setting.getValue(args));
                }
            }
        }

    }


}
