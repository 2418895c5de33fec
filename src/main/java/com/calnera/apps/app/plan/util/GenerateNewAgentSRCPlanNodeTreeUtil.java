/*
 * Specialises the base node-tree generator for agent sourcing plans. It finds or creates a leaf
 * under a parent, records a sourcing plan attribute value when new leaves are being generated, and
 * registers each leaf as referenced by the top node. The inherited generateNewLeafNode flag
 * decides whether anything is created. When the flag is false, lookups still run, missing nodes
 * yield null, and period recalculation is skipped. A node with zero allocated units is not
 * regenerated.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenerateNewAgentSRCPlanNodeTreeUtil extends GenerateNewNodeTreeUtil {
    protected Map<String,String> mapFactorySPAttributeValues = new HashMap<>();
    protected Map<String,SurrogateObject> mapFactoryObjects = new HashMap<>();
    protected Map<String,Map<String,Map<String,Integer>>> mapLeafNodeUnits = new HashMap<>();
    /**
     * The first two constructors create a fresh instance; the third stores the caller's instance
     * instead.
     */
    protected NodePostProcessInfo nodePostProcessInfo = null;

    public GenerateNewAgentSRCPlanNodeTreeUtil(String sourcingPlanId, String sourcingPlanView) {
        super(sourcingPlanId, sourcingPlanView);
        nodePostProcessInfo = new NodePostProcessInfo();
    }
    
    public GenerateNewAgentSRCPlanNodeTreeUtil(String sourcingPlanId, NodeTreeWrapper srcPlanWrapper, List<AttributeInfo[]> brandInfos){
        super(sourcingPlanId,srcPlanWrapper,brandInfos);
        nodePostProcessInfo = new NodePostProcessInfo();
    }
    
    public GenerateNewAgentSRCPlanNodeTreeUtil(String sourcingPlanId, NodeTreeWrapper srcPlanWrapper, List<AttributeInfo[]> brandInfos,NodePostProcessInfo nodePostProcessInfo){
        super(sourcingPlanId,srcPlanWrapper,brandInfos);
        this.nodePostProcessInfo = nodePostProcessInfo;
    }

    @Override
    protected Node generateLeafNode(Node topNode, Node parentNode, String parentKey, String lastKey,
            AttributeInfo[] attrInfos, AttributeInfo attrInfo, String... params) {
        // For new leaves, an attribute record named after the first entry's attribute name is
        // created for the current reference object. A value carrying this entry's type, value,
        // reference object and lastKey is then attached to that record.
        if (generateNewLeafNode) {
            // update SPAV object
            createSourcingPlanAttributeValue(
                    createSourcingPlanAttribute(attrInfos[0].getAttributeName(), currentRefObjOID),
                    attrInfo.getAttributeValueType(), attrInfo.getAttributeValue(), attrInfo.getReferenceObject(), lastKey, currentRefObjOID);
        }
        Node node;

        // With no parent, the node is looked up as a root keyed by parentKey and lastKey, and it
        // is created as a root only when generation is on.
        if (parentNode == null) {
            node = currentNodeTreeWrapper.getRootNodeWithAttributeValueKey(parentKey, lastKey);

            if (node == null) {
                if (!generateNewLeafNode) { return null; }
                node = currentNodeTreeWrapper.createRootNode(parentKey, lastKey, params);
            }
        }
        else {
            node = currentNodeTreeWrapper.getChildNodeWithAttributeValueKey(parentNode.getId(), parentKey, lastKey);

            if (node == null) {
                if (!generateNewLeafNode) { return null; }
                // With XML generation on, the node is added as an ordinary child in the current
                // wrapper. Otherwise a new SourcingPlanNode and its own NodeTree are created; the
                // tree is linked to the wrapper's root tree and registered under that node's
                // object ID. The new node then becomes the tree's root and is cross-linked with
                // the parent in both directions.
                if(attrInfos[0].isGenerateXml()){
                    node = currentNodeTreeWrapper.addChildNode(parentNode, parentKey, lastKey, params);
                } else {
                    SourcingPlanNode currentSourcingPlanNode = createSourcingPlanNode(currentSourcingPlanRootNode,this.viewName);
                    NodeTree tree = new NodeTree();
                    tree.setParentNodeTree(currentNodeTreeWrapper.getRootTree());
                    currentNodeTreeWrapper.addNodeTree(currentSourcingPlanNode.getObjectId(),tree);
                    // The new node sits one level below its parent: a parent at level 2 gives a
                    // leaf at level 3.
                    node = currentNodeTreeWrapper.createNode(tree,parentKey, parentNode.getLevel() + 1, lastKey, params);
                    tree.addRootNode(parentKey,node.getId());
                    node.setParentNode(parentKey, parentNode.getId());
                    parentNode.addChildNode(parentKey, node.getId());
                }
            }

        }
        // Runs for found and newly created nodes alike, recording that topNode references this
        // leaf.
        currentNodeTreeWrapper.addReferencingNode(topNode.getId(), node.getId());
        return node;
    }
    
    

    
    

    @Override
    protected void recalculateLeafNodePeriodValues(Node sourcingPlanNode,Node brandNode, Node leafNode, String[] referenceTotals){
        // Recalculation happens only while new leaves are being generated. After the base
        // calculation, the current wrapper is recorded as updated for the current reference
        // object.
        if(!generateNewLeafNode){
            return;
        }
        super.recalculateLeafNodePeriodValues(sourcingPlanNode,brandNode, leafNode, referenceTotals);
        mapUpdatedPlanWrapper.put(currentRefObjOID, currentNodeTreeWrapper);
    }
    
    

    @Override
    protected boolean isGenerateNewNode(Node node){
        // Only zero allocated units give false; any other count, negative included, gives true.
        if(node.getAllocatedUnits()==0){
            return false;
        }
        return true;
    }
    
}
