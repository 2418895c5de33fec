// Stand-in for the TVC framework: a table column, named, with its settings.
package com.technia.tvc.core.gui.table;

import java.util.HashMap;
import java.util.Map;

public class Column {
    private final String name;
    private final Map<String, String> settings = new HashMap<>();
    public Column(String name) { this.name = name; }
    public String getName() { return name; }
    public String getSetting(String key) { return settings.get(key); }
    public void setSetting(String key, String value) { settings.put(key, value); }
}
