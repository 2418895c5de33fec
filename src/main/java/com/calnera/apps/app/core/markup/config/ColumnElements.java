/*
 * Key/value pair bean that ColumnAdapter uses to marshal one map entry as key and value child
 * elements.
 */
package com.calnera.apps.app.core.markup.config;

import javax.xml.bind.annotation.XmlElement;

public class ColumnElements
{
    private String key;
    private MarkupColumn value;

    /**
     * JAXB needs this no-argument constructor to create instances while unmarshalling.
     */
    public ColumnElements() {
    }

    public ColumnElements(String key, MarkupColumn value) {
        super();
        this.key = key;
        this.value = value;
    }

    @XmlElement
    public String getKey() {
        return key;
    }

    @XmlElement
    public MarkupColumn getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(MarkupColumn value) {
        this.value = value;
    }
}
