/*
 * Holds one entry of a Node map for NodeMapAdapter, with the key written as an XML attribute and
 * the Node as a nested value element marshalled through Node's own annotations.
 */
package com.calnera.apps.app.plan.util.xml;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class NodeMapElements {
    private String key;

    private Node value;

    public NodeMapElements() {} // Required by JAXB

    public NodeMapElements(String key, Node value) {
        this.key = key;
        this.value = value;
    }
    
    @XmlAttribute
    public String getKey() {
    	return key;
    }
    
    @XmlElement
    public Node getValue() {
    	return value;
    }
    
    public void setKey(String key) {
    	this.key = key;
    }
    
    public void setValue(Node value) {
    	this.value = value;
    }
}
