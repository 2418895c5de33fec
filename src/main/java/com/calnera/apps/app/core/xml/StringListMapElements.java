/*
 * Key/list holder that JAXB writes through the annotated getters, with the key as one element and
 * each list entry as a repeated value element. The constructor keeps the given list reference, not
 * a copy.
 */
package com.calnera.apps.app.core.xml;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * One key/list entry used by StringListMapAdapter; each value of the list is one "value" element.
 * The no-arg constructor and setters are what JAXB uses when reading.
 */
public class StringListMapElements
{
    private String key;
    private List<String> value;

    public StringListMapElements() {
    }

    public StringListMapElements(String key, List<String> value) {
        this.key = key;
        this.value = value;
    }

    @XmlElement
    public String getKey() {
        return key;
    }

    @XmlElement
    public List<String> getValue() {
        return value;
    }

}
