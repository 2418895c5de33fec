/*
 * Base type for nodes of a configuration tree. Every accessor here throws
 * UnsupportedOperationException, so each subclass overrides only the operations its kind of node
 * supports, and calling any other one fails at run time. Subclasses link nodes through the shared
 * parentNode field, and equality is decided by id alone.
 */
package com.calnera.apps.apr.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ApparelConfiguration {
    /**
     * Set on the child by a subclass's addChildNode, or set directly by addParentNode.
     */
    ApparelConfiguration parentNode;

    void addChildNode(ApparelConfiguration node) {
        throw new UnsupportedOperationException();
    }

    void addParentNode(ApparelConfiguration node) {
        throw new UnsupportedOperationException();
    }

    ArrayList<ApparelConfiguration> getChilds() {
        throw new UnsupportedOperationException();
    }

    ArrayList<ApparelConfiguration> getFirstLevelChilds() {
        throw new UnsupportedOperationException();
    }

    String getSymbolicName() {
        throw new UnsupportedOperationException();
    }

    void setSymbolicName(String symbolicName) {
        throw new UnsupportedOperationException();
    }

    void setId(String id) {
        throw new UnsupportedOperationException();
    }

    String getId() {
        throw new UnsupportedOperationException();
    }

    Map<String, Object> getAttributeMap() {
        throw new UnsupportedOperationException();
    }

    void setAttributeMap(Map<String, Object> attributeMap) {
        throw new UnsupportedOperationException();

    }

    int getNoOfChilds() {
        throw new UnsupportedOperationException();

    }

    ApparelConfiguration findNode(ApparelConfiguration node, String symbolicName) {
        throw new UnsupportedOperationException();

    }
    
    @Override  
    public int hashCode() {  
        // Every node hashes to the same value, so lookups in hash-based collections always reach
        // equals, which compares ids.
        return 2;  
    }
    
    @Override
    public boolean equals(Object obj)
    {
    	ApparelConfiguration comparedApparelConfiguration= (ApparelConfiguration) obj ;
    	// Two nodes are equal when their getId values are equal, whatever their concrete class or
    	// other fields.
    	if(this.getId().equals(comparedApparelConfiguration.getId())) 
    			return true ;
    	else
    		return false ;
    }

    String getActualName() {
        throw new UnsupportedOperationException();
    }

    void setActualName(String actualName) {
        throw new UnsupportedOperationException();
    }

    public ArrayList<String> getChildTypes() {
        throw new UnsupportedOperationException();
    }

    public void setChildTypes(List<String> childTypes) {
        throw new UnsupportedOperationException();
    }
}
