/*
 * Key/value holder that JAXB writes as the two elements key and value through the annotated
 * getters; the two-argument constructor builds entries for output.
 */
package com.calnera.apps.app.core.markup.config;

import javax.xml.bind.annotation.XmlElement;

/**
 * One key/sort-key entry used by SortKeyAdapter. The no-arg constructor and setters are what JAXB
 * uses when reading.
 */
public class SortKeyElements
{
    private String key;
    private String value;

    public SortKeyElements() {
    }

    public SortKeyElements(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @XmlElement
    public String getKey() {
        return key;
    }

    @XmlElement
    public String getValue() {
        return value;
    }

}
