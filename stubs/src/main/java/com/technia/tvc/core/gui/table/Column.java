// Stand-in for the TVC framework: a table column, named, with its settings.
package com.technia.tvc.core.gui.table;

import java.util.HashMap;
import java.util.Map;

public class Column {
    private final String name;
    public Column(String name) { this.name = name; }
}
