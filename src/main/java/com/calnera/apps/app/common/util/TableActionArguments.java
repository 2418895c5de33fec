package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.map.ColumnList;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.map.RequestValuesMap;
import com.calnera.apps.app.core.map.SettingsMap;
import com.calnera.apps.app.core.text.CommonPatterns;

import java.util.List;
import java.util.Map;

/**
 * The <code>TableActionArguments</code> class wraps the String[] arguments "args"
 * passed into the Java action method in a Controller.
 *
 **/
public class TableActionArguments extends ActionArguments {
    /**
     * Built once from args in the constructor. Every getter reads this same map, so changes made
     * through one getter are visible to the others.
     */
    protected ProgramMap programMap = null;

    /**
     * Construct a TableActionArguments.
     *
     * @param args, the arguments from the application
     * @exception Exception, if the operation fails
     */
    public TableActionArguments(String[] args) throws Exception {
        super();

        programMap = new ProgramMap(args);
    }

    /*
     * Gets the business object referenced by the programMap.
     *
     */
    public SurrogateObject getBusinessObject() {
        // The request map's object id is used only if it matches CommonPatterns.objectIdPattern().
        // A missing or malformed id yields an empty SurrogateObject, never null.
        String objectId = programMap.getRequestMap().getObjectId();
        if ((objectId != null) && objectId.matches(CommonPatterns.objectIdPattern())) {
            return (SurrogateObjectFactory.getInstance()).newInstance(objectId);
        }
        return new SurrogateObject();
    }

    /*
     * Gets the column map.
     *
     */
    public ColumnMap getColumnMap() {
        return programMap.getColumnMap();
    }

    /*
     * Gets the column settings map.
     *
     */
    public ColumnSettingsMap getColumnSettings() {
        // Returns null when the program map carries no column map.
        ColumnMap columnMap = programMap.getColumnMap();
        if (columnMap != null) {
            return columnMap.getSettings();
        }
        else {
            return null;
        }
    }

    /*
     * Gets the calendar event column settings map.
     *
     */
    public Map<String, ?> getCalendarColumnSettingsMap() {
        // The column name comes from the "columnName" request entry. A new ColumnList is built
        // from the program map on every call.
        String colName = (String) programMap.getRequestMap().get("columnName");
        ColumnList colList = new ColumnList(programMap);
        return colList.getColumnSettings(colName);
    }

    /*
     * Gets the calendar event column map.
     *
     */
    public Map<String, ?> getCalendarColumnMap() {
        String colName = (String) programMap.getRequestMap().get("columnName");
        ColumnList colList = new ColumnList(programMap);
        return colList.getColumnMap(colName);
    }

    /*
     * Gets the settings map.
     *
     */
    public SettingsMap getSettings() {
        return programMap.getSettingMap();
    }

    /**
     * Get the request map referenced by the map of the arguments.
     *
     */
    public RequestMap getRequestMap() {
        return programMap.getRequestMap();
    }

    /**
     * Get the parameter map referenced by the map of the arguments.
     *
     */
    public ParamMap getParamMap() {
        return programMap.getParamMap();
    }

    /*
     * Gets the programMap map.
     *
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /*
     * Gets the param list.
     *
     */
    public ParamList getParamList() {
        return programMap.getParamList();
    }

    /**
     * Get the request values map referenced by the map of the arguments.
     *
     */
    public RequestValuesMap getRequestValuesMap() {
        return programMap.getRequestValuesMap();
    }

    /**
     * Get the object list referenced by the map of the arguments.
     *
     */
    public List getObjectList() {
        return programMap.getObjectList();
    }
}
