/*
 * Node that stands for itself during tree traversal. It holds a symbolic name, id, actual name and
 * attribute map, and it reports no children of its own.
 */
package com.calnera.apps.apr.util;

import java.util.ArrayList;
import java.util.Map;

public class ApparelLeafNodes extends ApparelConfiguration {
    private ArrayList<ApparelConfiguration> childNodes;
    private String symbolicName;
    private String id;
    private Map<String, Object> attributeMap;
    private String actualName;

    public ApparelLeafNodes() {
        childNodes = new ArrayList<ApparelConfiguration>();
    }

    @Override
    public void addChildNode(ApparelConfiguration node) {

        // Points the child's parentNode here, but no other method of this class reads childNodes.
        node.parentNode = this;
        childNodes.add(node);
    }

    @Override
    public void addParentNode(ApparelConfiguration node) {
        // Sets only this node's side of the link; the given parent's child list is left unchanged.
        this.parentNode = node;
    }

    @Override
    public ArrayList<ApparelConfiguration> getChilds() {
        ArrayList<ApparelConfiguration> childs = new ArrayList<ApparelConfiguration>();
        // Returning the node itself lets a parent's recursive getChilds collect this leaf without
        // checking its type.
        childs.add(this);
        return childs;
    }

    @Override
    public String getSymbolicName() {
        return symbolicName;
    }

    @Override
    public void setSymbolicName(String symbolicName) {
        this.symbolicName = symbolicName;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public int getNoOfChilds() {

        // Always zero, even after addChildNode has been called.
        return 0;
    }

    @Override
    public String getActualName() {
        return actualName;
    };

    @Override
    public void setActualName(String actualName) {
        this.actualName = actualName;
    };

    @Override
    public Map<String, Object> getAttributeMap() {
        return attributeMap;
    };

    @Override
    public void setAttributeMap(Map<String, Object> attributeMap) {
        this.attributeMap = attributeMap;
    }

}
