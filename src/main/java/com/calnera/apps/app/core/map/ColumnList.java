package com.calnera.apps.app.core.map;

import java.util.AbstractList;
import java.util.List;
import java.util.Map;

/** 
 * ColumnList is a list-like view of the "columns" item in a program map.
 * It provides convenience methods for retrieving a
 * named column or the settings map for a named column.
 */
public class ColumnList extends AbstractList<Map<String, ?>> {
    
    // Property names that are valid within the context of the ColumnList itself
    public static final String NAME = "name";
    public static final String SETTINGSMAP = "settings";
    
    // Name of the column property we're deferring to
    public static final String COLUMNS = "columns";
    
    // Predefined values for settings items
    public static final String CALENDAR_IDENTIFIER = "zymCalendar";
    
    /**
     * The enclosed, raw list value.
     */
    private List< Map<String, ?> > columns;
    
    /**
     * Constructs an instance of ColumnList wrapping a raw map that has a raw
     * list of column data in the "columns" key.
     * @param programMap map with existing "columns" data in it. The columns
     * may be missing if there are no columns to manage.
     */
    public ColumnList(ProgramMap programMap) {
        // Holds the raw list itself, so changes to it are seen through this view. The list is null
        // when there are no columns, and size then reports 0.
        columns = programMap.get(COLUMNS);
    }
    
    /**
     * Gets the raw Map associated with the named column.
     * @param name name of the column.
     * @return column map or <code>null</code> if no columns are associated
     * with the collection or no column with the given name exists.
     */
    public Map<String, ?> getColumnMap(String name) {
        if (this.columns != null) {
            // The first column whose name matches wins. Columns without a name are skipped, and a
            // null name never matches.
            for(Map<String, ?> column : this.columns) {
                String curColumnName = (String)column.get(NAME);
                if (curColumnName != null && curColumnName.equals(name)) {
                    return column;
                }
            }
        }
        return null;
    }

    /**
     * Gets a settings map associated with the named column.
     * @param columnName name of the column to look up.
     * @return the map associated with the "settings" key of the column or 
     * <code>null</code> of no column exists with the given name or the 
     * column has no settings.
     * 
     */
    public Map<String, ?> getColumnSettings(String columnName) {
        Map<String, ?> column = this.getColumnMap(columnName);
        // The settings value must be a Map, or the cast fails here.
        return column != null ? (Map<String, ?>)column.get(SETTINGSMAP) : null;
    }
    
    /**
     * Gets the calendar identifier associated with the named column.
     * @param columnName name of the column to look for.
     * @return calendar mode name associated with the column or 
     * <code>null</code> if the column has no such value or the column with
     * the given name doesn't exist.
     */
    public String getCalendarIdentifier(String columnName) {
        Map<String, ?> settings = this.getColumnSettings(columnName);
        // The value under the "zymCalendar" settings key must be a String.
        return settings != null ? (String)settings.get(CALENDAR_IDENTIFIER) : null;
    }
    
    // See description from AbstractList
    public Map<String, ?> get(int index) {
        return columns.get(index);
    }

    // See description from AbstractList
    public int size() {
        // Reports 0 rather than failing when the program map has no columns.
        return columns != null ? this.columns.size() : 0;
    }
}
