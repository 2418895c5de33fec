/*
 * Carries one map entry for NodeListMapAdapter: the key becomes an XML attribute and each Node in
 * the list a repeated value element written through Node's own annotations.
 */
package com.calnera.apps.app.plan.util.xml;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class NodeListMapElements {
    private String key;

    private List<Node> value;

    public NodeListMapElements() {} // Required by JAXB

    public NodeListMapElements(String key, List<Node> value) {
        this.key = key;
        this.value = value;
    }
    
    @XmlAttribute
    public String getKey() {
    	return key;
    }
    
    @XmlElement
    public List<Node> getValue() {
    	return value;
    }
    
    public void setKey(String key) {
    	this.key = key;
    }
    
    public void setValue(List<Node> value) {
    	this.value = value;
    }
}
