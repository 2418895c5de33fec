/*
 * Holds three values set independently through setters: an object id, a template id and a
 * string-to-string attribute map. Nothing is validated or copied, each getter returns null until
 * its setter runs, and the map is kept by reference, so later changes by the caller show through
 * the getter.
 */
package com.calnera.apps.app.tna.util;

import java.util.Map;

/**
 * Metadata shared by the details of a time and action: the object the detail stands for, the
 * template it comes from and its attribute values.
 */
public class TnADetailMetaData {
    private String objectId;

    private String templateId;

    private Map<String, String> attributeMap;

    public String getObjectId() {
        return this.objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Map<String, String> getAttributeMap() {
        return this.attributeMap;
    }

    public void setAttributeMap(Map<String, String> attributeMap) {
        this.attributeMap = attributeMap;
    }
}
