/*
 * Shared string keys for a column's settings map, name and label; the private constructor keeps it
 * from being instantiated.
 */
package com.calnera.apps.app.common;

public final class ColumnMap
{
    public static final String SETTINGSMAP = "settings";
    public static final String NAME = "name";
    public static final String LABEL = "label";
    private ColumnMap()
    {

    }
}
