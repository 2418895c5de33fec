/*
 * Wraps the column text of a filter condition; toString returns it and throws NullPointerException
 * when the wrapped value is null.
 */
package com.calnera.apps.app.core.mql;

/**
 * Represents Column Name
 * 
 * 
 */
public class FilterColumn {

    private CharSequence columnValue = null;

    public FilterColumn(CharSequence value) {
        this.columnValue = value;
    }

    @Override
    public String toString() {
        return columnValue.toString();
    }

}
