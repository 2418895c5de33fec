package com.calnera.apps.app.core.map;

/**
 * Defines the base type of field for a column.
 */
public enum ColumnFieldType {
    /**
     * Indicates that the column is driven by a program.
     */
    PROGRAM("program"),
    /**
     * Indicates that the column is driven by a program producing HTML output.
     */
    PROGRAM_HTML_OUTPUT("programHTMLOutput");

    private String value;

    ColumnFieldType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the settings value, for example "programHTMLOutput" for PROGRAM_HTML_OUTPUT, not
        // the constant name.
        return value;
    }
}
