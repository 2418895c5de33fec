/*
 * A JAXB bean bound field by field: the two protected fields become child elements in propOrder
 * order. The getters and setters are for Java callers only.
 */
package com.calnera.apps.supplier.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One name/value pair of ObjectInfo.attributeInfo: the attribute name taken from the bracketed
 * select key and its value (several values joined by spaces).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributeInfo", propOrder = {
    "name", "value"
})
public class AttributeInfo {

    // Under FIELD access these field names, not the accessor names, give the element names.
    protected String name;
    protected String value;

    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
