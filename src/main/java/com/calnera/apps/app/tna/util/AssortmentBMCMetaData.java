/*
 * A plain holder that pairs an array of detail ids with one attribute map, so the same values can
 * be applied to every listed detail.
 */
package com.calnera.apps.app.tna.util;

import java.util.Map;

/**
 * Attribute values to set on a group of assortment BMC details, named by their ids.
 */
public class AssortmentBMCMetaData {
    private String[] objectId;

    private Map<String, String> attributeMap;

    public String[] getObjectId() {
        return this.objectId;
    }

    /**
     * Callers may pass the ids one by one or as an existing array, and the array is stored as it
     * is.
     */
    public void setObjectId(String... objectId) {
        this.objectId = objectId;
    }

    public Map<String, String> getAttributeMap() {
        return this.attributeMap;
    }

    public void setAttributeMap(Map<String, String> attributeMap) {
        this.attributeMap = attributeMap;
    }
}
