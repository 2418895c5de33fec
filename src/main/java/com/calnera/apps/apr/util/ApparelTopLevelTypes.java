/*
 * Inner node of the configuration tree that owns an ordered list of child nodes and a list of
 * child type names. getChilds flattens the whole subtree below it depth-first, and getNoOfChilds
 * and findNode both build on that flattened list, so each call walks the whole subtree again.
 */
package com.calnera.apps.apr.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApparelTopLevelTypes extends ApparelConfiguration {
    private ArrayList<ApparelConfiguration> childNodes;
    private String symbolicName;
    private String id;
    private String actualName;
    private List childTypes;
    private Map<String, Object> attributeMap;

    public ApparelTopLevelTypes() {
        childNodes = new ArrayList<ApparelConfiguration>();
        childTypes = new ArrayList();
    }

    @Override
    public void addChildNode(ApparelConfiguration node) {
        // Children keep call order, which is the order getChilds and getFirstLevelChilds report;
        // the child is not removed from any earlier parent.
        node.parentNode = this;
        childNodes.add(node);
    }

    @Override
    public void addParentNode(ApparelConfiguration node) {
        this.parentNode = node;
    }

    @Override
    public ArrayList<ApparelConfiguration> getChilds() {
        ArrayList<ApparelConfiguration> childs = new ArrayList<ApparelConfiguration>();
        for (ApparelConfiguration currentNode : this.childNodes) {
            // An inner child is listed before its own descendants, while a leaf child adds itself
            // through its getChilds. For a root with children A (inner, holding leaf L) and leaf
            // M, the result is A, L, M.
            if (currentNode instanceof ApparelTopLevelTypes) {
                childs.add(currentNode);
            }
            childs.addAll(currentNode.getChilds());
        }
        return childs;
    };

    @Override
    public ArrayList<ApparelConfiguration> getFirstLevelChilds() {
        ArrayList<ApparelConfiguration> childs = new ArrayList<ApparelConfiguration>();
        for (ApparelConfiguration currentNode : this.childNodes) {
                // Copies the direct children only, so callers can change the returned list without
                // altering this node.
                childs.add(currentNode);
        }
        return childs;
    };

    @Override
    public Map<String, Object> getAttributeMap() {
        return attributeMap;
    };

    @Override
    public void setAttributeMap(Map<String, Object> attributeMap) {
        this.attributeMap = attributeMap;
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

        // Counts descendants at every depth, not just direct children, so the A, L, M example
        // gives 3.
        return getChilds().size();
    }

    @Override
    public ApparelConfiguration findNode(ApparelConfiguration configuration, String symbolicName) {
        ApparelConfiguration node = null;
        // Searches the descendants of the given configuration but not that node itself, and
        // returns the first match in depth-first order, or null when nothing matches.
        ArrayList<ApparelConfiguration> childs = configuration.getChilds();
        for (ApparelConfiguration configNode : childs) {
            String symboicName = configNode.getSymbolicName();
            // Nodes without a symbolic name are skipped, so a null symbolicName argument never
            // matches.
            if (symboicName != null && symboicName.equals(symbolicName)) {
                node = configNode;
                break;
            }
        }
        return node;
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
    public ArrayList<String> getChildTypes() {
        // This cast holds because setChildTypes stores any other List as an ArrayList copy.
        return (ArrayList) childTypes;
    };

    @Override
    public void setChildTypes(List childTypes) {
        // A null argument is stored as is, so getChildTypes then returns null.
        this.childTypes = childTypes == null || childTypes instanceof ArrayList ? childTypes : new ArrayList(childTypes);
    };
}
