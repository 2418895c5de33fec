/*
 * Adds factory nodes under the "Sourcing Period" dimension below the selected nodes of a vendor
 * capacity plan's node tree. Each new node is keyed by the factory's attribute value key. execute
 * first makes sure the plan has a "Factory" attribute with a value for each given factory, then
 * reads the plan's sourcing period keys. When the plan has a "Product Type" level, lowest-level
 * nodes are grouped by their product-type ancestor, and each group gets only the factories whose
 * inherited product types include that ancestor's name. Otherwise the leaves of each selected node
 * get all factories. addFactoryNodes then creates the missing nodes in factory name order, records
 * them as grid rows and enforces the row-count limit.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttribute;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.SourcingPlanFactoryAttrValue;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.data.RetrieveFactoryInheritedProductType;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriod;
import com.calnera.apps.app.plan.util.PlanSizeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CreateFactoryAttributeDetails - class for creating factory nodes below the selected nodes
 *
 */
public class CreateFactoryAttributeDetails extends BaseUpdateDataService {
    
    /**
     * Attribute expression for the value itself. It is a filter field for the factory name lookup
     * and a select key for the product type name.
     */
    private static final String WHERE_SOURCING_PLAN_ATTRIBUTE_VALUE = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString();
    /**
     * Used both as a selectable and as the key for reading results, so the two stay in step.
     */
    private static final String SELECT_ATTRIBUTE_VALUE_KEY = new ExpressionBuilder().attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY).toString();

    /**
     * Factory oids
     */
    private String[] factoryOIDs = null;
    
    /**
     * Only the level of the first id decides whether leaf nodes were selected.
     */
    private String[] xmlNodeIds;

    /**
     * Node tree wrapper
     */
    private NodeTreeWrapper ntWrapper = null;
    
    /**
     * Handle to sourcing plan object
     */
    private VendorCapacityPlan plan = null;
    

    /**
     * Holds one grid row, with its row id and parent row id, for each factory node that
     * addFactoryNodes creates. execute nulls it afterwards unless the first selected node was at
     * the lowest level.
     */
    private List<ItemEntry> addedRowResult = new ArrayList();
    
    /**
     * After execute this refers to the list that addedRowResult held, so the created rows stay
     * reachable even when addedRowResult is nulled.
     */
    private List<ItemEntry> newNodeList = new ArrayList();
    
    /**
     * Get Node(s) as Grid Row Data
     * @return
     */
    public List<ItemEntry> getNewNodeList() {
        return newNodeList;
    }

    public void setNewNodeList(List<ItemEntry> newNodeList) {
        this.newNodeList = newNodeList;
    }

    public List<ItemEntry> getAddedRowResult() {
        return addedRowResult;
    }

    /**
     * Constructor
     * @param ntWrapper
     * @param plan
     * @param factoryOIDs
     * @param xmlNodeIds
     */
    public CreateFactoryAttributeDetails(NodeTreeWrapper ntWrapper, VendorCapacityPlan plan, String[] factoryOIDs, String[] xmlNodeIds) {
        this.ntWrapper = ntWrapper;
        this.plan = plan;
        this.factoryOIDs = factoryOIDs;
        this.xmlNodeIds = xmlNodeIds;
    }
    
    /**
     * Selectables for the related factory attribute value lookup: the object id and its attribute
     * value key.
     */
    private List<String> getSelectObjItems(){
        List<String> selectables = new ArrayList<String>();
        selectables.add("id");
        selectables.add(SELECT_ATTRIBUTE_VALUE_KEY);
        return selectables;
    }
    
    /**
     * Main Execute Method
     */
    public void execute() {
        

        /*===========================================================================
         * Get latest Factory information.
         *===========================================================================*/
        Map<String, String> factoryAttributeValueKeys = getLatestFactoryAttrValue();
        
        // Get Sourcing Period
        RetrieveSourcingPlanPeriod sourcingPeriod = new RetrieveSourcingPlanPeriod();
        sourcingPeriod.setBusinessobject(plan);
        List<Map<String, String>> sourcingPeriodResult = (List<Map<String, String>>) sourcingPeriod.execute();
        // Period keys are kept in the order returned and are passed to addChildNode for each
        // created node.
        int size = sourcingPeriodResult.size();
        String[] periodKeys = new String[size];
        // The selectable under which each period key comes back is read from the command itself,
        // so the map lookup matches.
        String key = sourcingPeriod.getPeriodKeySelect();
        for (int i = 0; i < size; i++) {
            Map<String, String> periodInfo = sourcingPeriodResult.get(i);
            periodKeys[i] = periodInfo.get(key);
        }
        
        // Get Lowest Level
        int levelLowestSPNode = plan.getLevelLowestSPNode();
        
        // Maps a grouping key to the lowest-level nodes that receive factories. The key is a
        // product-type attribute value key, or a per-selection key when there is no product type
        // level.
        Map<String, Set<Node>> productTypeNodes = new HashMap<String, Set<Node>>();
        // Maps the same grouping key to the factory ids to add under that group. Groups missing
        // here get no new nodes.
        Map<String, Set<String>> productTypeKeys = new HashMap<String, Set<String>>();
        
        // Get Product Type Level
        int levelOfProductType = plan.getLevelByAttributeName("Product Type");
        
        // Get Map between Product Type Key and Factory Key
        boolean hasProductType = levelOfProductType > -1;
        Set<String> allFactoryKey = new HashSet<String>();
        Map<String, Set<String>> productTypeFactoryMap = null;
        
        
        // getLevelByAttributeName gives -1 when there is no Product Type level. With one, the
        // retrieved map is read as factory id to a set of product type names, as
        // mapProductTypeToFactories expects.
        if (hasProductType) {
            HashMap factoryProductTypes = (HashMap) new RetrieveFactoryInheritedProductType(factoryOIDs).execute();
            productTypeFactoryMap = (Map<String, Set<String>>) factoryProductTypes;
        } else {
            
            // Without product types, every given factory is offered to every selected node's
            // leaves.
            for (int i = 0; i < factoryOIDs.length; i++) {
                allFactoryKey.add(factoryOIDs[i]);
            }
        }
        
        boolean isLeafNodeSelected = false;
        // The length check guards an empty selection. For example, selecting one node that sits at
        // the lowest level makes this true, so the created rows stay available through
        // getAddedRowResult.
        if ((xmlNodeIds.length > 0) && (ntWrapper.getNodeById(xmlNodeIds[0])).getLevel() == levelLowestSPNode) {
            isLeafNodeSelected = true;
        }
        
        // Process selected nodes
        for (int idx=0; idx<xmlNodeIds.length; idx++) {
            String xmlNodeId = xmlNodeIds[idx];
            List<Node> leafNodes = plan.getXmlChildNodes(ntWrapper, xmlNodeId, levelLowestSPNode);
            // Both calls walk each leaf up to its product-type ancestor. The second queries an
            // ancestor only while its key is not yet mapped.
            if (hasProductType) {
                findParentProductType(ntWrapper, leafNodes, productTypeNodes, "Sourcing Period", levelOfProductType);
                mapProductTypeToFactories(ntWrapper, productTypeFactoryMap, 
                        productTypeKeys, "Sourcing Period", levelOfProductType, leafNodes);
            } else {
                // Each selected node gets its own key, so index 2 gives "Attribute_Value_Key2".
                // Leaves of different selections stay in separate groups, and all groups share the
                // same allFactoryKey set.
                String attributeValueKey = "Attribute_Value_Key" + idx;
                productTypeNodes.put(attributeValueKey, new HashSet<Node>(leafNodes));
                productTypeKeys.put(attributeValueKey, allFactoryKey);
            }
        }

        // Create factory nodes below the collected nodes
        addFactoryNodes(factoryAttributeValueKeys, periodKeys, ntWrapper,
                productTypeNodes, productTypeKeys);
        
        // The list reference is handed over before addedRowResult may be nulled, which keeps the
        // rows reachable through getNewNodeList.
        newNodeList = addedRowResult;
        if (!isLeafNodeSelected) {
            addedRowResult = null;
        } 
    }

    /**
     * Finds the Parent Product Type node
     * @param ntWrapper
     * @param nodes
     * @param productTypeNodes
     * @param parentName
     * @param levelOfProductType
     */
    private void findParentProductType(NodeTreeWrapper ntWrapper, List<Node> nodes,
            Map<String, Set<Node>> productTypeNodes,
            String parentName, int levelOfProductType) {
        // Groups each leaf by the attribute value key of its ancestor at the product-type level,
        // so leaves under the same product type end up in one set.
        for (Node childNode : nodes) {
            Node parentNode = getParentProductTypeNodes(ntWrapper, childNode.getId(), parentName, levelOfProductType);
            String attributeValueKey = parentNode.getAttributeValueKey(parentName);
            if (productTypeNodes.containsKey(attributeValueKey)) {
                productTypeNodes.get(attributeValueKey).add(childNode);
            } else {
                Set<Node> oneProduct = new HashSet<Node>();
                oneProduct.add(childNode);
                productTypeNodes.put(attributeValueKey, oneProduct);
            }
        }
    }
    
    /**
     * Maps the product type key of each node's parent to the factories that carry this product type
     * @param ntWrapper
     * @param productFactoryRelation
     * @param productTypes
     * @param parentName
     * @param levelOfProductType
     * @param nodes
     */
    private void mapProductTypeToFactories(NodeTreeWrapper ntWrapper,
            Map<String, Set<String>> productFactoryRelation,
            Map<String, Set<String>> productTypes,
            String parentName, int levelOfProductType, List<Node> nodes) {
        // The single selectable for the value lookup is the attribute value, which holds the
        // product type name.
        List<String> item = new ArrayList<String>(1);
        item.add(WHERE_SOURCING_PLAN_ATTRIBUTE_VALUE);

        for (Node childNode : nodes) {
            Node parentNode = getParentProductTypeNodes(ntWrapper, childNode.getId(), parentName, levelOfProductType);
            String attributeValueKey = parentNode.getAttributeValueKey(parentName);
            // A product type key that is already mapped needs no lookup, so later leaves under the
            // same product type skip the query.
            if (!productTypes.containsKey(attributeValueKey)) {
                Map<String, String> attributeValue = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(plan.getObjectId(), 
                        parentNode.getAttributeValueKey(parentName), item);
                // Get Product Type Name
                String productTypeName = attributeValue.get(WHERE_SOURCING_PLAN_ATTRIBUTE_VALUE);
                // Get Factory Keys
                Set<String> productFactoryKeys = new HashSet<String>();
                // Collects factory ids whose product type names contain this name. For example,
                // factory F1 with {Shoes, Bags} matches product type "Bags".
                for (Map.Entry<String, Set<String>> entry : productFactoryRelation.entrySet()) {
                    String factoryKey = entry.getKey();
                    Set<String> productNames = entry.getValue();
                    if (productNames.contains(productTypeName)) {
                        productFactoryKeys.add(factoryKey);
                    }
                }
                // A product type that no factory carries is not stored. addFactoryNodes then skips
                // its group, and the lookup repeats for each further leaf of that product type.
                if (productFactoryKeys.size() > 0) {
                    productTypes.put(attributeValueKey, productFactoryKeys);
                }
            }
        }
    }
    
    
    /**
     * Get parent node of sourcing product node at the lowest level
     * @param ntWrapper
     * @param xmlNodeId
     * @param periodKey
     * @param wantedLevel
     * @return
     */
    protected Node getParentProductTypeNodes(NodeTreeWrapper ntWrapper, String xmlNodeId, String periodKey, int wantedLevel) {
        Node node = ntWrapper.getNodeById(xmlNodeId);
        /*
         * specific mapping for Product in productTypeNodes & factoryNodes
         */
        int currentLevel = node.getLevel();
        //If node is at the same level just return.
        if(currentLevel == wantedLevel){ 
            // A node already at the wanted level is its own product-type node.
            return node; 
        }
        //If node is at a higher level just return null
        if(currentLevel < wantedLevel){ 
            // A node above the wanted level has no ancestor there, so callers get null.
            return null; 
        }

        // Climbs one parent per level of difference. For example, a node at level 4 with
        // wantedLevel 2 takes two parent hops.
        int level = currentLevel - wantedLevel;
        for (int i = level; i > 0 ; i--) {
            // Callers pass the dimension name "Sourcing Period" as periodKey, which selects the
            // parent link to follow.
            String parentNodeId = node.getParentNode(periodKey);
            node = ntWrapper.getNodeById(parentNodeId);
        }
        return node;
    }

    
    /**
     * Adds a factory node for each missing factory below the given nodes, sorted by factory name
     * @param factoryAttrValues
     * @param periodKeys
     * @param ntWrapper
     * @param productTypeNodes
     * @param productTypeKeys
     */
    private void addFactoryNodes(Map<String, String> factoryAttrValues, String[] periodKeys, NodeTreeWrapper ntWrapper,
            Map<String, Set<Node>> productTypeNodes,
            Map<String, Set<String>> productTypeKeys) {
        String showProductionView = PlanConsts.ATTR_SHOW_PRODUCTION_VIEW;
        String showACView = PlanConsts.ATTR_SHOW_AC_VIEW;
        String[] columns = new String[]{showProductionView, showACView};
        // The production and AC view flags decide whether new nodes also get supplier periods. A
        // missing value parses as false.
        Map<String, String> attributeValues = plan.getAttributeValues(columns);
        boolean hasProductionView = Boolean.parseBoolean(attributeValues.get(showProductionView));
        boolean hasACView = Boolean.parseBoolean(attributeValues.get(showACView));
        for (Map.Entry<String, Set<Node>> entry : productTypeNodes.entrySet()) {
            String key = entry.getKey();
            // A group with no factory entry, such as a product type that no factory carries, gets
            // no new nodes.
            if (productTypeKeys.containsKey(key)) {
                Set<Node> nodes = entry.getValue();
                Set<String> _factoryKeys = productTypeKeys.get(key);
                String[] f = new String[_factoryKeys.size()];
                _factoryKeys.toArray(f);
                List<String> factoryKeys = new ArrayList<String>();
                String[] fieldNames = new String[]{"id", "name"};
                List list = new ObjectInfoRetriever(f).getData(fieldNames);
                List<Object> nameSortableList = new ArrayList<Object>();
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    Map<String, String> factoryInfo = (Map<String, String>) iterator.next();
                    String factoryKey = factoryInfo.get("id");
                    // Names are lowercased so the sort ignores case. The ids carry through
                    // unchanged and set the final order.
                    String name = factoryInfo.get("name").toLowerCase();
                    Map<String, String> d = new HashMap<String, String>();
                    d.put("id", factoryKey);
                    d.put("name", name);
                    nameSortableList.add(d);
                }
                // Converts to translated maps for the sort on "name", then back to string maps so
                // the ids can be read in sorted order.
                List result = Collections.toTranslatedMapList(nameSortableList, new TranslationFieldInfo());
                Collections.sort(result, true, new String[]{"name"});
                result = Collections.toStringMapList(result);
                for (Iterator iterator = result.iterator(); iterator.hasNext();) {
                    Map<String, String> factoryInfo = (Map<String, String>) iterator.next();
                    String factoryKey = factoryInfo.get("id");
                    factoryKeys.add(factoryKey);
                }
                
                // Each node in the group gets every factory of the group, in sorted order.
                for (Node productNode : nodes) {
                    // The existing children under the Sourcing Period dimension are checked so a
                    // factory node is not added twice.
                    List<String> sourcingNodes = productNode.getChildNodes("Sourcing Period");
                    for (String str : factoryKeys) {
                        boolean hasPeriodNode = false;
                        /* ====================================================
                         * check if the factory node is already exist.
                         * ====================================================*/
                        String periodKey = factoryAttrValues.get(str);
                        // periodKey is the factory's attribute value key from
                        // getLatestFactoryAttrValue, looked up by factory id. A child with the
                        // same attribute value key means the factory is already there.
                        if (sourcingNodes != null && sourcingNodes.size() > 0) {
                            for (String nodeId : sourcingNodes) {
                                Node node = ntWrapper.getNodeById(nodeId);
                                String attributeValueKey = node.getAttributeValueKey("Sourcing Period");
                                if (periodKey.equals(attributeValueKey)) {
                                    hasPeriodNode = true;
                                    break;
                                } 
                            }
                        }
                        /* ====================================================
                         * create the factory node.
                         * ====================================================*/
                        if (!hasPeriodNode) {
                            // The new child carries the factory's key, receives the plan's period
                            // keys and is marked as a leaf.
                            Node periodNode = ntWrapper.addChildNode(productNode, "Sourcing Period", periodKey, periodKeys);
                            periodNode.setLeafNode(true);
                            
                            String periodNodeId = periodNode.getId();
                            String periodNodeObjectId = ntWrapper.getObjectIdByNodeId(periodNodeId);
                            // Row ids join the object id and the node id with "z", so object 123
                            // and node 7 give "123z7". The parent row id is built the same way so
                            // the grid can place the row.
                            String id = periodNodeObjectId + "z" + periodNodeId;
                            
                            String parentId = productNode.getId(); 
                            String parentNodeObjectId = ntWrapper.getObjectIdByNodeId(parentId);
                            String parentRowId = parentNodeObjectId + "z" + parentId;
                            ItemEntry grid = new ItemEntry(id, null, parentRowId);
                            addedRowResult.add(grid);
                            
                            // Supplier period rows are added only when either view is switched on.
                            if (hasProductionView || hasACView) {
                                ntWrapper.addSupplierPeriod(periodNode);
                            }
                        }
                    }
                }
            }
        }
        
        // Checks if the row count exceeds the size limit
        if(ntWrapper.getRowCount() >= PlanSizeUtil.getAbortLevel() && addedRowResult.size() > 0){
            // Error E0073 gets the plan label as its first and third parameters and the "Edited"
            // text as its second. Its text becomes the exception message.
            Message errorMessage = new Message("E0073", Message.MessageType.ERROR);
            errorMessage.setParameter(0, new Message("emxSourcingAccelerator.Common.VendorCapacityPlan")); //VendorCapacityPlan
            errorMessage.setParameter(1,  new Message("emxSourcingAccelerator.ErrorMessage.E0073.Edited", "emxSourcingAcceleratorStringResource").toString()); //Edited
            errorMessage.setParameter(2, new Message("emxSourcingAccelerator.Common.VendorCapacityPlan")); //VendorCapacityPlan
            throw new FrameworkException(errorMessage.toString());
        }
    }
    
    
    /**
     * get all factory attribute value keys, creating the missing factory attribute values
     * @return
     */
    private Map<String, String> getLatestFactoryAttrValue() {
    
        List<Map<String, String>> vendoAttributes = null;
        SourcingPlanAttribute planAttribute = null;
        List<String> selectable = new ArrayList<String>();
        selectable.add("id");
        ExpressionBuilder builder = new ExpressionBuilder();
        builder.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME);
        FilterCondition filter = new FilterCondition(builder.toString(), ConditionOperator.EQUAL, "Factory");
        vendoAttributes = (List) plan.getSRCPlanAttribute(selectable, null, filter.toString());
        
        // When the plan has no attribute named "Factory", one is created and connected to the plan
        // so the factory values have a parent attribute.
        if ((vendoAttributes == null) || (vendoAttributes.size() <= 0)) {
            planAttribute = new SourcingPlanAttribute();
            planAttribute.createInstance("Factory");
            plan.connectSRCPlanAttribute(planAttribute);
        } else {
            // When several matches exist, only the first is used.
            Map<String, String> info = vendoAttributes.get(0);
            String id = info.get("id");
            planAttribute = new SourcingPlanAttribute(id);
        }

        // Get existing factories.
        String[] fieldNames = new String[]{"name"};
        // The loop pairs result index i with factoryOIDs[i], so it depends on the results keeping
        // the input order and length.
        List list = new ObjectInfoRetriever(factoryOIDs).getData(fieldNames);
        
        int size = list.size();
        List<String> factoryKeyToCreate = new ArrayList<String>();
        Map<String, String> factoryNameAndID = new HashMap<String, String>();
        for (int i = 0; i < size; i++) {
            Map<String, String> info = (Map<String, String>) list.get(i);
            String name = info.get("name");
            
            // look up the factory attribute value key by name
            FilterCondition filterCondition = new FilterCondition(WHERE_SOURCING_PLAN_ATTRIBUTE_VALUE, ConditionOperator.EQUAL, name);
            // Looks one level down for a factory attribute value of the plan whose value equals
            // this factory's name.
            List<Map<String, String>> relatedObject = (List) plan.getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, 
                    PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE, false, true, (short)1, getSelectObjItems(), null, filterCondition.toString(), null, null, null, null);
            // When none exists, a value is created under that name and connected to the factory
            // object. Its id is queued so it can be linked to the plan attribute and the plan in
            // one batch below.
            if ((relatedObject == null) || (relatedObject.size() <= 0)) {
                SourcingPlanFactoryAttrValue attrValue = new SourcingPlanFactoryAttrValue();
                attrValue.createInstance(name);
                factoryKeyToCreate.add(attrValue.getObjectId());
                
                SurrogateObject so = new SurrogateObject(factoryOIDs[i]);
                attrValue.connectTo(PlanConsts.REL_SRC_PLAN_FACTORY, so);
                
                // The new value's attribute value key is read back after creation.
                String attributeValueKey = attrValue.getAttributeValue(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);
                factoryNameAndID.put(factoryOIDs[i], attributeValueKey);
            }else{
                // When several values share the name, the first match supplies the key.
                factoryNameAndID.put(factoryOIDs[i], relatedObject.get(0).get(SELECT_ATTRIBUTE_VALUE_KEY));
            }
        }

        size = factoryKeyToCreate.size();
        // Links all newly created values to the Factory attribute and to the plan's value set in
        // one batch. If nothing was created, no connection is made.
        if (size > 0) {
            String[] targetArray = new String[size];
            factoryKeyToCreate.toArray(targetArray);
            planAttribute.connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, targetArray);
            plan.connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, targetArray);
        }
        
        // Maps each factory object id to its attribute value key. addFactoryNodes reads it with
        // the factory ids grouped in productTypeKeys.
        return factoryNameAndID;
    }
}
