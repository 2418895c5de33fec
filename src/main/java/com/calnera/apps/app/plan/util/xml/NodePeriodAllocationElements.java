/*
 * Holds one map entry for NodePeriodAllocationAdapter; unlike the string-keyed entry classes, both
 * the NodePeriodKey key and the allocation are written as nested elements, each through its own
 * type's JAXB mapping.
 */
package com.calnera.apps.app.plan.util.xml;

import javax.xml.bind.annotation.XmlElement;

public class NodePeriodAllocationElements {
    private NodePeriodKey key;

    private NodePeriodAllocation value;

    public NodePeriodAllocationElements() {} // Required by JAXB

    public NodePeriodAllocationElements(NodePeriodKey key, NodePeriodAllocation value) {
        this.key = key;
        this.value = value;
    }
    
    @XmlElement
    public NodePeriodKey getKey() {
    	return key;
    }
    
    @XmlElement
    public NodePeriodAllocation getValue() {
    	return value;
    }
    
    public void setKey(NodePeriodKey key) {
    	this.key = key;
    }
    
    public void setValue(NodePeriodAllocation value) {
    	this.value = value;
    }
}
