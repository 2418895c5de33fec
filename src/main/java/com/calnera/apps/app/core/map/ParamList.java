/*
 * Wraps the "paramList" map of a program map and works out which table a page uses. When a table
 * menu key is present, the selected table is returned in place of the plain table key.
 */
package com.calnera.apps.app.core.map;

import java.util.Map;

/**
 * Represents the paramList parameter in a backend program.
 */
public final class ParamList {
    /**
     * list of name=value pairs <br>
     * e.g. paramList{type=value,relationship=value,context...}
     */
    private Map iParamList;

    // Dynamic table list
    public static final String TABLE = "table";
    public static final String TABLE_MENU = "tableMenu";
    public static final String SELECTED_TABLE = "selectedTable";
    
    /**
     * Constructor for ParamList
     */
    public ParamList(ProgramMap programMap) {
        this.iParamList = programMap.get("paramList");
    }

    public String getTable() {
        // Only the presence of the tableMenu key matters, not its value. For example,
        // {tableMenu=M, selectedTable=A, table=B} gives A, while {table=B} gives B.
        if (this.hasTableMenu()) {
            return (String)iParamList.get(SELECTED_TABLE);
        } else {
            return (String)iParamList.get(TABLE);
        }
    }

    public boolean hasTableName() {
        // Returns false rather than throwing when the program map has no paramList.
        return this.iParamList != null &&
            this.iParamList.containsKey(TABLE);
    }

    public boolean hasTableMenu() {
        return this.iParamList != null &&
            this.iParamList.containsKey(TABLE_MENU);
    }
    
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // The cast to the caller's type is unchecked, so a value of the wrong type fails with
        // ClassCastException at the caller's assignment, not here.
        return (T)this.iParamList.get(key);
    }
}
