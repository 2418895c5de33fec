/*
 * Builds an alternate node tree on top of GenerateNodeTreeUtil by overriding node placement, leaf
 * acceptance and leaf recalculation. generateNodeTree runs the parent's generation and then prunes
 * empty nodes two levels above the last attribute level, together with their emptied ancestors.
 * Non-leaf nodes are reused when a node keyed by the leaf type already exists. Otherwise they are
 * added by the wrapper or, when the first attribute info does not ask for XML, created in the
 * parent node's tree and linked by hand. A leaf is the existing parent node, relinked under the
 * last created node. Capacity and planned units are then combined on top of the parent's
 * recalculation.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.List;

public class GenerateAlternateNodeTreeUtil extends GenerateNodeTreeUtil {

    /**
     * Creates a new wrapper for the object id and passes null plan attributes to the parent.
     */
    public GenerateAlternateNodeTreeUtil(String objectId, String nodeType) {
        super(nodeType, new NodeTreeWrapper(objectId), null);
    }
    
    public GenerateAlternateNodeTreeUtil(String nodeType, NodeTreeWrapper wrapper, List<AttributeInfo[]> planAttributes) {
        super(nodeType, wrapper, planAttributes);
    }
    
    @Override
    public boolean generateNodeTree(String parentNodeType, List<AttributeInfo[]> planAttributes, String... periods) {
        // Pruning runs only after the parent has generated the tree, and it works on what that
        // left.
        boolean isModifierOccured = super.generateNodeTree(parentNodeType, planAttributes, periods);
        // this.planAttributes is the inherited field, not the argument. For example, with 4
        // attributes, iChildLevel is 3 and nodes at level 2 under each root are checked.
        int attributeCount = this.planAttributes.size();
        int iChildLevel = attributeCount - 1;
        List<Node> rootNode = wrapper.getRootNode(parentNodeType);
        if(rootNode != null && rootNode.size() > 0) {
            for(Node tempNode : rootNode) {
                List<Node> childNodesAtLevel = wrapper.getChildNodesAtLevel(tempNode, parentNodeType, iChildLevel - 1);
                for(Node childNode : childNodesAtLevel) {
                    // Any removal makes the result true even if the parent reported no change.
                    if(removeEmptyParentNode(childNode, parentNodeType)){
                        isModifierOccured = true;
                    }
                }
            }
        }
        return isModifierOccured;
    }

    /**
     * If input node does not have any child, by recursively checking up the parent heirarchy
     * delete all non relevant parent nodes.
     * @param givenNode
     * @param parentNodeType
     */
    private boolean removeEmptyParentNode(Node givenNode, String parentNodeType) {
        // A null node or a node with children stops the walk. Otherwise the node is deleted and
        // its parent is checked next, so a chain left empty is removed bottom-up until an ancestor
        // that still has children is reached.
        if(givenNode == null) return false;
        boolean isModifierOccured = false;
        List<String> childNodes = givenNode.getChildNodes(parentNodeType);
        if(childNodes != null && childNodes.size() > 0) return false;
        String parentNode = givenNode.getParentNode(parentNodeType);
        boolean createIfNotExist = true;
        // Deletion passes createIfNotExist as false only for the "Supplier Period" type, and as
        // true for every other type.
        if("Supplier Period".equals(parentNodeType)) createIfNotExist = false;
        wrapper.deleteNode(givenNode.getId(), false, createIfNotExist);
        isModifierOccured = true;
        if(parentNode != null) {
            // The result of the recursion is not needed, since deleting this node already makes
            // the method return true.
            removeEmptyParentNode(wrapper.getNodeById(parentNode), parentNodeType);
        }
        return isModifierOccured;
    }
    
    @Override
    protected boolean validateLeafNode(Node givenNode, String leafNodeType, List<AttributeInfo[]> planAttributes) {
        // A node that already has a parent of this type is rejected; only unparented nodes reach
        // the parent's own leaf checks.
        String parentNode = givenNode.getParentNode(leafNodeType);
        if(parentNode != null) return false;
        return super.validateLeafNode(givenNode, leafNodeType, planAttributes);
    }


    @Override
    protected Node generateNodeForNonLeafNode(Node parentNode, Node lastCreateNode, String parentNodeType, Node leafNode, 
      String leafNodeType, AttributeInfo[] attributeInfos, AttributeInfo info, String... monthPeriods) {
        // An existing root or child keyed by leafNodeType is looked up first, so generating again
        // reuses it instead of adding a second one.
        Node updatedNode = null;
        if(lastCreateNode == null) {
            updatedNode = wrapper.getRootNodeWithAttributeValueKey(parentNodeType, leafNodeType);
            if(updatedNode == null) {
                updatedNode = wrapper.createRootNode(false, parentNodeType, leafNodeType, monthPeriods);
            }
        } else {
            updatedNode = wrapper.getChildNodeWithAttributeValueKey(lastCreateNode.getId(), parentNodeType, leafNodeType);
            if(updatedNode == null) {
                // If the first attribute info asks for XML, the wrapper adds the child under
                // lastCreateNode. Otherwise the node is created one level below lastCreateNode in
                // the tree that holds parentNode, registered as a root of that tree, and linked to
                // lastCreateNode in both directions.
                if(attributeInfos[0].isGenerateXml()) {
                    updatedNode = wrapper.addChildNode(false, lastCreateNode, parentNodeType, leafNodeType, monthPeriods);
                } else {
                    NodeTree childTree = wrapper.getNodeTreeByNodeId(parentNode.getId());
                    updatedNode = wrapper.createNode(false, childTree, parentNodeType, lastCreateNode.getLevel() + 1, leafNodeType, monthPeriods);
                    childTree.addRootNode(parentNodeType, updatedNode.getId());
                    updatedNode.setParentNode(parentNodeType, lastCreateNode.getId());
                    lastCreateNode.addChildNode(parentNodeType, updatedNode.getId());
                }
            }
            
        }
        return updatedNode;
    }
    
    /**
     * Reuses parentNode itself as the leaf: it gets the leaf type as its attribute for
     * parentNodeType, is linked under lastCreateNode in both directions, and is returned.
     * lastCreateNode must be non-null.
     */
    @Override
    protected Node generateLeafNode(Node parentNode, Node lastCreateNode, String parentNodeType, String leafNodeType,
            AttributeInfo[] attributeInfos, AttributeInfo leafNodeInfo, String... monthPeriods) {
        
        NodeTree superNodeTree = wrapper.getNodeTreeByNodeId(lastCreateNode.getId());
        NodeTree childTree = wrapper.getNodeTreeByNodeId(parentNode.getId());
        // When the leaf sits in a different tree from its new parent, it is also made a root of
        // its own tree for this type.
        if(!superNodeTree.equals(childTree)) {
            childTree.addRootNode(parentNodeType, parentNode.getId());
        }

        // Period allocations are created only when periods are passed.
        if(monthPeriods != null) {
            childTree.createNodePeriodAllocation(parentNode.getId(), monthPeriods);
        }
        
        parentNode.getAttribute().put(parentNodeType, leafNodeType);
        lastCreateNode.addChildNode(parentNodeType, parentNode.getId());
        parentNode.setParentNode(parentNodeType, lastCreateNode.getId());
        // Supplier periods are added only if the node has none yet.
        if(parentNode.getSupplierPeriods() == null) {
            wrapper.addSupplierPeriod(parentNode);
        }
        
        return parentNode;
    }
    
    @Override
    protected void recalculateLeafNodePeriodValues(Node existingNode, Node parentNode, Node childNode, String[] attributeValueKeys) {
        // After the parent's recalculation, the child node's capacity and planned units are
        // combined with the parent node's through getTotalValue. Capacity is also combined per
        // period when period keys are given.
        super.recalculateLeafNodePeriodValues(existingNode, parentNode, childNode, attributeValueKeys);
        NodeTree parentNodeTree = wrapper.getNodeTreeByNodeId(parentNode.getId());
        NodeTree childNodeTree = wrapper.getNodeTreeByNodeId(childNode.getId());

        //Update Capacity
        recalculatingNodeAttributes(childNodeTree, parentNode, childNode, NodeTreeAttribute.CAPACITY_UNIT, NodeTreeAttribute.PLANNED_UNIT);

        // Update Capacity period values
        if (attributeValueKeys != null) {
            recalculatingPeriodAttributes(parentNodeTree, childNodeTree, parentNode, childNode, attributeValueKeys, NodeTreeAttribute.CAPACITY_UNIT);
        }


    }
    
    /**
     * For each attribute, combines the existing node's and the child node's values through
     * getTotalValue and writes the result onto the child in childNodeTree. The combined value must
     * be non-null here, whereas the period variant skips nulls.
     */
    private void recalculatingNodeAttributes(NodeTree childNodeTree, Node existingNode, Node childNode, NodeTreeAttribute...nodeTreeAttributes) {
        for(NodeTreeAttribute nodeAttr : nodeTreeAttributes) {
            Object existingValue = nodeAttr.getNodeValue(existingNode);
            Object newvalue = nodeAttr.getNodeValue(childNode);
            Object totalValue = nodeAttr.getTotalValue(existingValue, newvalue);
            nodeAttr.updateTree(childNodeTree, childNode.getId(), totalValue.toString());
        }
    }
    
    private void recalculatingPeriodAttributes(NodeTree superNodeTree, NodeTree childNodeTree, Node existingNode, Node childNode, String[] attributeValueKeys,NodeTreeAttribute...nodeTreeAttributes) {
        // Every period write below carries this info object, with node-total updating switched
        // off.
        NodePostProcessInfo postProcessInfo = new NodePostProcessInfo();
        postProcessInfo.setUpdateNodeTotal(false);

        for (String monthPeriod : attributeValueKeys) {
            // Existing values are read from the parent node's tree and child values from the
            // child's own tree, since the two nodes can live in different trees.
            NodePeriodAllocation existingPA = superNodeTree.getNodePeriodAllocations(existingNode.getId(), monthPeriod);
            NodePeriodAllocation childPA = childNodeTree.getNodePeriodAllocations(childNode.getId(), monthPeriod);
            for (NodeTreeAttribute nodeAttr : nodeTreeAttributes) {
                Object existingValue = nodeAttr.getPeriodValue(existingPA);
                Object newvalue = nodeAttr.getPeriodValue(childPA);
                Object totalValue = nodeAttr.getTotalValue(existingValue, newvalue);
                if (totalValue != null) {
                    nodeAttr.updateTreeByPeriod(childNodeTree, childNode.getId(), monthPeriod, totalValue.toString(), postProcessInfo);
                }
            }
        }
        return;
    }

}
