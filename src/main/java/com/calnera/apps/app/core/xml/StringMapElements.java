/*
 * Key/value string holder that JAXB writes as key and value elements through the annotated
 * getters; the two-argument constructor builds entries for output.
 */
package com.calnera.apps.app.core.xml;

import javax.xml.bind.annotation.XmlElement;

/**
 * One key/value entry used by StringMapAdapter. The no-arg constructor and setters are what JAXB
 * uses when reading.
 */
public class StringMapElements
{
    private String key;
    private String value;

    public StringMapElements() {
    }

    public StringMapElements(String key, String value) {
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
