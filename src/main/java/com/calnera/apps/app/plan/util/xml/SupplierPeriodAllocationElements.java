/*
 * Holds one map key and its SupplierPeriodAllocation, so that the adapter can write a map entry as
 * a single element: the key as an XML attribute and the allocation as a child element.
 */
package com.calnera.apps.app.plan.util.xml;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class SupplierPeriodAllocationElements {
    private String key;

    private SupplierPeriodAllocation value;

    /**
     * JAXB needs a no-argument constructor to create the pair before calling the setters.
     */
    public SupplierPeriodAllocationElements() {        
    }

    public SupplierPeriodAllocationElements(String key, SupplierPeriodAllocation value) {
      this.key = key;
      this.value = value;
    }

    @XmlAttribute
    public String getKey() {
      return key;
    }

    @XmlElement
    public SupplierPeriodAllocation getValue() {
      return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(SupplierPeriodAllocation value) {
        this.value = value;
    }
}
