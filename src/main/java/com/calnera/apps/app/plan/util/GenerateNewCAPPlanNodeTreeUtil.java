/*
 * Specialises the base node-tree generator for capacity plans. A "Supplier" leaf is keyed by the
 * top node's "Sourcing Period Additional" key instead of lastKey. What gets recorded for it is a
 * "Factory" attribute value, whose value and factory object are loaded once per key from the
 * stored sourcing plan attribute value and then cached. Leaves are only looked up or created under
 * an existing parent. When the business object has a supplier view, each newly created leaf also
 * gets a supplier period. After the base period recalculation, values from the reference tree are
 * pushed into the current tree for each non-season date, and each changed date is recorded per
 * reference object.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.capacity.util.UpdateSupplierPeriodAttributeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenerateNewCAPPlanNodeTreeUtil extends GenerateNewNodeTreeUtil {
    
    /**
     * Both caches are keyed by period key and filled on first use, so each stored attribute value
     * is normally read once per generator.
     */
    private Map<String, String> mapFactorySPAttributeValues = new HashMap<>();
    private Map<String, SurrogateObject> mapFactoryObjects = new HashMap<>();
    /**
     * Helper used only to update supplier period allocated units. It is built with null and
     * empty-set arguments.
     */
    private UpdateSupplierPeriodAttributeUtil updateUtil = new UpdateSupplierPeriodAttributeUtil(null, new HashSet<>(), new HashSet<>(), new HashSet<>(), null);
    /**
     * Both constructors set this from businessObject after the base constructor returns, so the
     * base constructor must already have set businessObject.
     */
    private boolean hasSupplierView = false;
    
    @Override
    protected boolean isGenerateNewNode(Node node){
        // Only zero allocated units give false; any other value gives true.
        if(node.getAllocatedUnits()==0){
            return false;
        }
        return true;
    }

    public GenerateNewCAPPlanNodeTreeUtil(String sourcingPlanId, String sourcingPlanView) {
        super(sourcingPlanId, sourcingPlanView);
        hasSupplierView = businessObject.hasSupplierView();
    }
    
    public GenerateNewCAPPlanNodeTreeUtil(String sourcingPlanId, NodeTreeWrapper srcPlanWrapper, List<AttributeInfo[]> brandInfos){
        super(sourcingPlanId,srcPlanWrapper,brandInfos);
        hasSupplierView = businessObject.hasSupplierView();
    }

    
    @Override
    protected Node generateLeafNode(Node topNode, Node parentNode,
            String parentKey, String lastKey, AttributeInfo[] attrInfos,
            AttributeInfo attrInfo, String... params) {
        String key = lastKey;
        // supplier leaves are keyed by the additional period value and recorded as factory attribute values
        if("Supplier".equals(attrInfos[0].getAttributeName())){
            key = topNode.getAttributeValueKey("Sourcing Period Additional");
            if(generateNewLeafNode){
                String attrValue = mapFactorySPAttributeValues.get(key);
                SurrogateObject factoryObject = mapFactoryObjects.get(key);
                // On a cache miss, the stored attribute value is loaded by plan object ID and key,
                // and its attribute value is cached. The factory object is built and cached only
                // when the related factory ID is non-empty, so factoryObject can stay null.
                if(attrValue == null){
                    SourcingPlanAttributeValue spav = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(businessObject.getObjectId(), key);
                    attrValue = spav.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
                    mapFactorySPAttributeValues.put(key, attrValue);
                    String factoryObjectId = spav.getData(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_FACTORY).to().id().toString());
                    if(factoryObjectId != null && factoryObjectId.length() > 0){
                        factoryObject = new SurrogateObject(factoryObjectId);
                        mapFactoryObjects.put(key, factoryObject);
                    }
                }
                // Supplier leaves are recorded under the attribute name "Factory" with the factory
                // value type, not under "Supplier".
                createSourcingPlanAttributeValue(
                            createSourcingPlanAttribute("Factory", currentRefObjOID),
                            PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE, attrValue, factoryObject, key, currentRefObjOID);
            }
        } else if (generateNewLeafNode){
            createSourcingPlanAttributeValue(
                    createSourcingPlanAttribute(attrInfos[0].getAttributeName(), currentRefObjOID),
                    attrInfo.getAttributeValueType(), attrInfo.getAttributeValue(), attrInfo.getReferenceObject(), key, currentRefObjOID);
        }
        
        
        Node node;

        // No root is looked up or created here. Without a parent the method returns null, even
        // though the attribute value above may already have been recorded.
        if (parentNode == null) {
            return null;
        }
        else {
            node = currentNodeTreeWrapper.getChildNodeWithAttributeValueKey(parentNode.getId(), parentKey, key);

            if (node == null) {
                if (!generateNewLeafNode) { return null; }
                if(attrInfos[0].isGenerateXml()){
                    node = currentNodeTreeWrapper.addChildNode(parentNode, parentKey, key, params);
                } else {
                    SourcingPlanNode currentSourcingPlanNode = createSourcingPlanNode(currentSourcingPlanRootNode,this.viewName);
                    NodeTree tree = new NodeTree();
                    tree.setParentNodeTree(currentNodeTreeWrapper.getRootTree());
                    currentNodeTreeWrapper.addNodeTree(currentSourcingPlanNode.getObjectId(),tree);
                    node = currentNodeTreeWrapper.createNode(tree,parentKey, parentNode.getLevel() + 1, key, params);
                    tree.addRootNode(parentKey,node.getId());
                    node.setParentNode(parentKey, parentNode.getId());
                    parentNode.addChildNode(parentKey, node.getId());
                }
                // Runs only for nodes created in this call, never for nodes that were found.
                if(this.hasSupplierView) currentNodeTreeWrapper.addSupplierPeriod(node);
            }

        }
        currentNodeTreeWrapper.addReferencingNode(topNode.getId(), node.getId());
        return node;
    }

    @Override
    protected void recalculateLeafNodePeriodValues(Node sourcingPlanNode,Node brandNode, Node leafNode, String[] referenceTotals){
        // Nothing is done without a brand node. The reference-to-current push runs only when
        // referenceTotals is non-null.
        if(brandNode == null){
            return;
        }
        super.recalculateLeafNodePeriodValues(sourcingPlanNode,brandNode, leafNode, referenceTotals);
        if(referenceTotals != null){
            recalculatingPeriodAttributes(sourcingPlanNode,brandNode,referenceTotals,NodeTreeAttribute.ALLOCATED_UNIT);
        }
    }
    
    /**
     * Despite their names, currentAllocation holds the reference tree's allocation for the
     * sourcing plan node, and referenceAllocation holds the current tree's allocation for the
     * brand node. Values therefore flow from the reference plan into the current one. One
     * NodePostProcessInfo is shared by every update made in a single call.
     */
    private void recalculatingPeriodAttributes(Node sourcingPlanNode,Node brandNode,String[] dates,NodeTreeAttribute... attributes){
        NodePostProcessInfo nodePostProcessInfo = new NodePostProcessInfo();
        NodeTree referenceTree = this.wrapper.getNodeTreeByNodeId(sourcingPlanNode.getId());
        NodeTree currentTree = this.currentNodeTreeWrapper.getNodeTreeByNodeId(brandNode.getId());
        
        NodePeriodAllocation currentAllocation;
        NodePeriodAllocation referenceAllocation;
        
        for(String date : dates){
            // A date that appears among the season period values is skipped; if seasonPeriods maps
            // some key to date X, then X is never compared.
            if(this.seasonPeriods != null && this.seasonPeriods.values().contains(date)){
                continue;
            }
            currentAllocation = referenceTree.getNodePeriodAllocations(sourcingPlanNode.getId(), date);
            referenceAllocation = currentTree.getNodePeriodAllocations(brandNode.getId(), date);
            for(NodeTreeAttribute attribute : attributes){
                Object currentValue = attribute.getPeriodValue(currentAllocation);
                // For ALLOCATED_UNIT, the reference's allocated units are compared with the
                // current brand node's planned units. Example: reference 500 against current
                // planned 400 sets planned units to "500" for that date. Each DC supplier period
                // allocation on that date then also gets allocated unit "500".
                if(NodeTreeAttribute.ALLOCATED_UNIT.equals(attribute)){
                    NodeTreeAttribute planAttribute = NodeTreeAttribute.PLANNED_UNIT;
                    Object referenceValue = planAttribute.getPeriodValue(referenceAllocation);
                    // A null reference value is never pushed, and values equal by equals cause no
                    // update.
                    if(currentValue != null && !currentValue.equals(referenceValue)){
                        this.addUpdatedItemList(date);
                        planAttribute.updateTreeBySeasonMap(currentTree, brandNode.getId(), date, currentValue.toString(),seasonPeriods,nodePostProcessInfo);  
                        List<SupplierPeriodAllocation> spas = brandNode.getSupplierPeriodAllocation(NodeTreeAttribute.DC_PERIOD, date);
                        if(spas != null){
                            for(SupplierPeriodAllocation spa : spas){
                                this.updateUtil.updateSupplierPeriodAllocatedUnit(currentTree, brandNode, spa, currentValue.toString());
                            }
                        }
                    }
                } else {
                    // Every other attribute is compared like for like and written back under the
                    // same attribute.
                    Object referenceValue = attribute.getPeriodValue(referenceAllocation);
                    if(currentValue != null && !currentValue.equals(referenceValue)){
                        this.addUpdatedItemList(date);
                        attribute.updateTreeBySeasonMap(currentTree, brandNode.getId(), date, currentValue.toString(),seasonPeriods,nodePostProcessInfo);
                    }
                }
                
            }
        }
    }
    
    /**
     * Marks the current wrapper as updated and adds the date to the current reference object's set
     * of updated periods, creating the set on first use. Repeated dates collapse into one entry.
     */
    private void addUpdatedItemList(String date){
        this.mapUpdatedPlanWrapper.put(this.currentRefObjOID, this.currentNodeTreeWrapper);
        Set<String> set = this.updatedPlannedPeriodMapping.get(this.currentRefObjOID);
        if(set == null){
            set = new HashSet<String>();
            this.updatedPlannedPeriodMapping.put(this.currentRefObjOID, set);
        }
        set.add(date);
    }
    
    
    
}
