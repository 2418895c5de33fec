// Stand-in for the platform's indexed search field description.
package com.calnera.search.index.config;

import java.util.HashMap;
import java.util.Map;

public class Field {
    private final String name;
    private final String selectable;
    private final String indexingPrefix;
    private final Map<String, Object> attributes = new HashMap<>();

    public Field(String name, String selectable, String indexingPrefix) {
        this.name = name;
        this.selectable = selectable;
        this.indexingPrefix = indexingPrefix == null ? "" : indexingPrefix;
    }

    public Map<String, Object> getAttributes() { return attributes; }

    public String indexedAs() { return indexingPrefix + name; }

    /** Data type code of the field; this stand-in keeps none, so 0 (read as string). */
    public int getType() { return 0; }
}
