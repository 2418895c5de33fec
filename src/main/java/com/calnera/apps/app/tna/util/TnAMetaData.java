/*
 * Holds a description and a string-to-string attribute map, both null until set. The setter keeps
 * the map reference as given, so later changes by the caller show through getAttributeMap.
 */
package com.calnera.apps.app.tna.util;

import java.util.Map;

/**
 * Metadata for a new or updated time and action: its description and attribute values.
 */
public class TnAMetaData {
    private String description;

    private Map<String, String> attributeMap;

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getAttributeMap() {
        return this.attributeMap;
    }

    public void setAttributeMap(Map<String, String> attributeMap) {
        this.attributeMap = attributeMap;
    }
}
