/*
 * Extends the base node-tree generator so that building a tree also creates or reuses the sourcing
 * plan objects behind it, keyed by reference object oid. generateNodeTree stores the caller's
 * plans and mappings and resets the per-run caches before handing the walk to the base class. The
 * prepare override turns a parent node's attribute value key into a reference oid. It then sets
 * the current plan, the root internal plan node and the NodeTreeWrapper, and the leaf and non-leaf
 * overrides read these to find or add tree nodes. Along the way they create sourcing plan
 * attributes and attribute values only when the per-plan caches don't already hold them.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.config.Constants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttribute;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.SourcingPlanInternalNode;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

public abstract class GenerateNewNodeTreeUtil extends GenerateNodeTreeUtil
{
    /**
     * Master plans by reference object oid, supplied by the caller; prepare and the create and
     * lookup methods read entries without a null check, so every oid in
     * attributeKeyRefObjOIdMapping needs an entry here.
     */
    protected Map<String, SourcingPlanMaster> mapCreatedPlan;
    /**
     * Root internal plan node per reference oid, rebuilt from empty on each generateNodeTree call
     * and filled by prepare.
     */
    protected Map<String, SourcingPlanNode> mapCreatedPlanNode;
    /**
     * Maps a parent node's attribute value key under viewName to the reference object oid whose
     * plan receives the generated nodes.
     */
    protected Map<String, String> attributeKeyRefObjOIdMapping;
    
    /**
     * The created map may be the caller's own map, so wrappers added in prepare become visible to
     * the caller. The updated map starts empty on each run and is exposed through
     * getMapUpdatedPlanWrapper.
     */
    protected Map<String, NodeTreeWrapper> mapCreatedPlanWrapper, mapUpdatedPlanWrapper;
    /**
     * Starts as a fresh empty map on each generateNodeTree call and is returned by
     * getUpdatedPlannedPeriodMapping.
     */
    protected Map<String, Set<String>> updatedPlannedPeriodMapping = null;
    // reference object oid <attribute name, attribute>
    protected Map<String, Map<String, SourcingPlanAttribute>> mapCreatedPlanSPAttribute = null;
    // reference object oid <attribute value key, attribute value oid>
    protected Map<String, Map<String, String>> mapCreatedPlanSPAttributeValues = null;
    
    /**
     * Reference oid chosen by the last prepare call; null when the parent's key had no mapping,
     * which makes validateLeafNode return false.
     */
    protected String currentRefObjOID;
    /**
     * Plan, root plan node and wrapper for currentRefObjOID. prepare does not clear them before an
     * early return, so they can still hold values from an earlier parent.
     */
    protected SourcingPlanMaster currentPlan;
    protected SourcingPlanNode currentSourcingPlanRootNode;
    protected NodeTreeWrapper currentNodeTreeWrapper;
    
    protected Map<String, String> seasonPeriods;

    /**
     * When false, the generate methods only look up existing nodes, return null for missing ones
     * and create no plan attributes or values. prepare sets it from isGenerateNewNode, but only
     * for keys that map to an oid.
     */
    protected boolean generateNewLeafNode = true;

    /**
     * Bundle base name used to look up the concrete attribute value class.
     */
    private static final String DEFAULT_PROPERTIES_FILE = "emxSourcingAccelerator";
    /**
     * %1$s is replaced by a type subpart, e.g. "Sourcing_Plan_Attribute_Value" gives the key
     * emxSourcingAccelerator.type.Sourcing_Plan_Attribute_Value.
     */
    private static final String MODULE_PROPERTIES_KEY = "emxSourcingAccelerator.type.%1$s";
    
    public GenerateNewNodeTreeUtil(String name, NodeTreeWrapper nodseTreeWrapper, List<AttributeInfo[]> attributeinfos)
    {
        super(name, nodseTreeWrapper, attributeinfos);
    }
    
    /**
     * Builds an empty wrapper for the view and passes null attribute infos; generateNodeTree then
     * supplies the infos and plan maps.
     */
    public GenerateNewNodeTreeUtil(String viewName, String name)
    {
        super(name, new NodeTreeWrapper(viewName), null);
    }

    /**
     * The first two parameters are compulsory<br>
     * 1. The first parameter represents the xml file name<br>
     * 2. The second parameter represents the list of attribute info array, xml node order is in the same order compared with the corresponding array<br>
     * 
     * @param name mandatory
     * @param attributeinfos mandatory
     * @param mapCreatedPlan mandatory
     * @param mapCreatedPlanWrapper optional, a new map is used when null
     * @param attributeKeyRefObjOIdMapping keys are attribute value keys, items are reference object oids
     * @param seasonPeriods keys are season Id, item is the equivalent period name
     * @param extras passed on to the node tree generation
     */
    public boolean generateNodeTree(String name, List<AttributeInfo[]> attributeinfos, Map<String, SourcingPlanMaster> mapCreatedPlan,
                    Map<String, NodeTreeWrapper> mapCreatedPlanWrapper, Map<String, String> attributeKeyRefObjOIdMapping,
                    Map<String, String> seasonPeriods, String... extras)
    {
        // The state is stored before delegating, so the overrides used during the walk see this
        // run's plans and mappings.
        this.mapCreatedPlan = mapCreatedPlan;
        this.attributeKeyRefObjOIdMapping = attributeKeyRefObjOIdMapping;
        mapCreatedPlanNode = new HashMap<String, SourcingPlanNode>();
        
        // A null map is replaced by a new one; a given map is used and added to in place.
        if (mapCreatedPlanWrapper == null){
            this.mapCreatedPlanWrapper = new HashMap<String, NodeTreeWrapper>();
        } else {
            this.mapCreatedPlanWrapper = mapCreatedPlanWrapper;
        }

        mapUpdatedPlanWrapper = new HashMap<String, NodeTreeWrapper>();
        updatedPlannedPeriodMapping = new HashMap<String, Set<String>>();
        this.seasonPeriods = seasonPeriods;

        // Both caches start empty on each run. Objects made in an earlier run are found again only
        // by re-querying the plans in getSPAttributeMap and getSPAttributeValuesMap.
        mapCreatedPlanSPAttribute = new HashMap<String, Map<String, SourcingPlanAttribute>>();
        mapCreatedPlanSPAttributeValues = new HashMap<String, Map<String, String>>();
        
        return super.generateNodeTree(name, attributeinfos, extras);
    }
    
    public Map<String, NodeTreeWrapper> getMapUpdatedPlanWrapper()
    {
        return mapUpdatedPlanWrapper;
    }
    
    public Map<String, Set<String>> getUpdatedPlannedPeriodMapping()
    {
        return updatedPlannedPeriodMapping;
    }
    
    @Override
    protected boolean validateLeafNode(Node currentNode, String applicationName, List<AttributeInfo[]> attributeinfos)
    {
        // All three current fields must be set by prepare. The root node is null when no internal
        // node exists and creation was not allowed for this parent.
        if (currentRefObjOID == null || currentNodeTreeWrapper == null || currentSourcingPlanRootNode == null){
            return false;
        }

        return true;
    }
    
    @Override
    protected void prepare(Node parentNode, String applicationName, List<AttributeInfo[]> attributeinfos)
    {
        super.prepare(parentNode, applicationName, attributeinfos);
        
        // Looks up the parent's attribute value key for this view; a key without a mapping leaves
        // currentRefObjOID null and stops here.
        String currentKey = parentNode.getAttributeValueKey(viewName);
        currentRefObjOID = attributeKeyRefObjOIdMapping.get(currentKey);
        if (currentRefObjOID == null){
            return;
        }
        
        // Decided per parent, before any plan node is created below.
        generateNewLeafNode = isGenerateNewNode(parentNode);
        
        // currentPlan is dereferenced below without a check.
        currentPlan = mapCreatedPlan.get(currentRefObjOID);
        currentNodeTreeWrapper = mapCreatedPlanWrapper.get(currentRefObjOID);
        
        // Restricts the plan's node query to objects of the internal node type.
        FilterCondition filterCondition = new FilterCondition("type", ConditionOperator.EQUAL, PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
        // First time this oid is seen in the wrapper map: the plan's existing internal node is
        // reused, or a new one is created when allowed, and then a wrapper named by the plan's
        // object id is registered.
        if (currentNodeTreeWrapper == null)
        {
            List<Map<String, String>> list = (List) currentPlan.getSRCPlanNode(null, null, filterCondition.toString());
            if (list == null || list.size() == 0){
                // With no internal node and creation off, the method returns while
                // currentNodeTreeWrapper is still null, so validateLeafNode rejects the leaves.
                if (!generateNewLeafNode){
                    return;
                }
                
                SourcingPlanNode sourcingPlanNode = createSourcingPlanNode(currentPlan, applicationName);
                mapCreatedPlanNode.put(currentRefObjOID, sourcingPlanNode);
            }
            else{
                // Only the first matching row's id is used if the plan has several internal nodes.
                SourcingPlanInternalNode internalNode = new SourcingPlanInternalNode(list.get(0).get("id"));
                mapCreatedPlanNode.put(currentRefObjOID, internalNode);
            }
            
            currentNodeTreeWrapper = new NodeTreeWrapper(currentPlan.getObjectId());
            mapCreatedPlanWrapper.put(currentRefObjOID, currentNodeTreeWrapper);
        }
        else{
            // A wrapper already exists, so only the root node entry is refreshed. If the query
            // finds nothing, any entry set earlier in this run stays in place.
            List<Map<String, String>> list = (List) currentPlan.getSRCPlanNode(null, null, filterCondition.toString());
            if (list != null && list.size() > 0){
                SourcingPlanInternalNode internalNode = new SourcingPlanInternalNode(list.get(0).get("id"));
                mapCreatedPlanNode.put(currentRefObjOID, internalNode);
            }
        }
        currentSourcingPlanRootNode = mapCreatedPlanNode.get(currentRefObjOID);
    }

    @Override
    protected Node generateNodeForNonLeafNode(Node parentNode, Node refNode, String key, Node refNodeTree, String key2,
                    AttributeInfo[] infos, AttributeInfo attributeInfo, String... attributes)
    {
        NodeTree tree = null;
        Node currentNode = null;

        // The attribute and its value are ensured before the tree lookup, so they exist even when
        // the tree node already does. key2 serves as the attribute value key, and both create
        // methods skip keys already cached.
        if (generateNewLeafNode){
            SourcingPlanAttribute sourcingPlanAttribute = createSourcingPlanAttribute(infos[0].getAttributeName(), currentRefObjOID);
            createSourcingPlanAttributeValue(sourcingPlanAttribute, attributeInfo.getAttributeValueType(), 
                            attributeInfo.getAttributeValue(), attributeInfo.getReferenceObject(), key2, currentRefObjOID);
        }
        
        // Without a reference node the node is a root of the wrapper's tree, matched by key and
        // key2.
        if (refNode == null)
        {
            currentNode = currentNodeTreeWrapper.getRootNodeWithAttributeValueKey(key, key2);
            if (currentNode == null){
                if (!generateNewLeafNode){
                    return null;
                }
                
                currentNode = currentNodeTreeWrapper.createRootNode(key, key2, attributes);
            }
        }
        else
        {
            currentNode = currentNodeTreeWrapper.getChildNodeWithAttributeValueKey(refNode.getId(), key, key2);
            if (currentNode == null){
                if (!generateNewLeafNode){
                    return null;
                }
                
                // With isGenerateXml the child stays in the same tree. Otherwise it becomes the
                // root of a separate NodeTree held on a new internal plan node under the plan's
                // root node.
                if (infos[0].isGenerateXml()){
                    currentNode = currentNodeTreeWrapper.addChildNode(refNode, key, key2, attributes);
                }
                else{
                    // the node gets its own tree stored on a new internal plan node
                    SourcingPlanNode newInternalNode = createSourcingPlanNode(currentSourcingPlanRootNode, viewName);
                    tree = new NodeTree();
                    // Links the new tree to the wrapper's root tree.
                    tree.setParentNodeTree(currentNodeTreeWrapper.getRootTree());
                    currentNodeTreeWrapper.addNodeTree(newInternalNode.getObjectId(), tree);

                    // Places the node one level below refNode, e.g. refNode at level 2 gives level
                    // 3.
                    currentNode = currentNodeTreeWrapper.createNode(tree, key, refNode.getLevel() + 1, key2, attributes);
                    tree.addRootNode(key, currentNode.getId());
    
                    // The parent and child links are set in both directions because the two nodes
                    // live in different trees.
                    currentNode.setParentNode(key, refNode.getId());
                    refNode.addChildNode(key, currentNode.getId());
                }
            }
        }
        
        return currentNode;
    }

    @Override
    protected Node generateLeafNode(Node parentNode, Node refNode, String key, String key2, AttributeInfo[] infos,
                    AttributeInfo attributeInfo, String... attributes)
    {
        Node currentNode = null;
        
        if (generateNewLeafNode){
            SourcingPlanAttribute sourcingPlanAttribute = createSourcingPlanAttribute(infos[0].getAttributeName(), currentRefObjOID);
            createSourcingPlanAttributeValue(sourcingPlanAttribute, attributeInfo.getAttributeValueType(), 
                            attributeInfo.getAttributeValue(), attributeInfo.getReferenceObject(), key2, currentRefObjOID);
        }
        
        // A leaf needs a reference node; without one this returns null, although the attribute
        // objects above have already been created.
        if (refNode == null){
            return null;
        }
        
        // The existing child is looked up by the reference node id plus key and key2, so repeated
        // runs reuse nodes instead of duplicating them.
        currentNode = currentNodeTreeWrapper.getChildNodeWithAttributeValueKey(refNode.getId(), key, key2);
        if (currentNode == null){
            if (!generateNewLeafNode){
                return null;
            }
            
            if (infos[0].isGenerateXml()){
                currentNode = currentNodeTreeWrapper.addChildNode(refNode, key, key2, attributes);
            }
            else{
                // Same separate-tree path as in generateNodeForNonLeafNode: a new internal plan
                // node owns a NodeTree whose root is this leaf.
                SourcingPlanNode newInternalNode = createSourcingPlanNode(currentSourcingPlanRootNode, viewName);
                NodeTree tree = new NodeTree();
                currentNodeTreeWrapper.addNodeTree(newInternalNode.getObjectId(), tree);

                currentNode = currentNodeTreeWrapper.createNode(tree, key, refNode.getLevel() + 1, key2, attributes);
                tree.addRootNode(key, currentNode.getId());

                currentNode.setParentNode(key, refNode.getId());
                refNode.addChildNode(key, currentNode.getId());
            }
        }
        
        // Records that parentNode references this leaf; it is reached only with a non-null node.
        currentNodeTreeWrapper.addReferencingNode(parentNode.getId(), currentNode.getId());
        
        return currentNode;
    }

    /**
     * The viewName parameter shadows the field. The parent may be the master plan (root node) or a
     * root internal node (per-node trees).
     */
    protected SourcingPlanNode createSourcingPlanNode(SurrogateObject parent, String viewName)
    {
        SourcingPlanNode sourcingPlanNode = new SourcingPlanInternalNode();
        ((SourcingPlanInternalNode) sourcingPlanNode).createInstance();
        // the view is stored on the connection to the parent
        sourcingPlanNode.connectSRCPlanNode(parent).setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW, viewName);
        
        // The new plan node starts with the XML of an empty NodeTree as its stored content.
        NodeTree tree = new NodeTree();
        sourcingPlanNode.setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_XML, tree.generateXML());
        
        return sourcingPlanNode;
    }
    
    /**
     * Keeps at most one attribute per name per plan. The cache is first loaded from the plan's
     * existing attributes, and a new attribute is created and connected to the master plan only
     * when the name is missing.
     */
    protected SourcingPlanAttribute createSourcingPlanAttribute(String attributeKey, String refObjOID)
    {
        SourcingPlanMaster masterPlan = mapCreatedPlan.get(refObjOID);
        Map<String, SourcingPlanAttribute> tmpMapSPAttribute = getSPAttributeMap(refObjOID);
        SourcingPlanAttribute currentSourceingPlanAttribute = tmpMapSPAttribute.get(attributeKey);
        if (currentSourceingPlanAttribute == null)
        {
            currentSourceingPlanAttribute = new SourcingPlanAttribute();
            currentSourceingPlanAttribute.createInstance(attributeKey);
            currentSourceingPlanAttribute.connectSRCPlanAttribute(masterPlan);
            tmpMapSPAttribute.put(attributeKey, currentSourceingPlanAttribute);
        }
        
        return currentSourceingPlanAttribute;
    }
    
    /**
     * Returns the oid found before creation. A new value therefore yields null, e.g. the first
     * call with key K returns null and a later call with K returns the stored oid.
     */
    protected String createSourcingPlanAttributeValue(SourcingPlanAttribute sourcingPlanAttribute, String attributeValueType, 
                                    String attributeValue, SurrogateObject referenceObject, String attributeKey, String refObjOID)
    {
        SourcingPlanMaster masterPlan = mapCreatedPlan.get(refObjOID);
        
        Map<String, String> tmpMapSPAttributeValue = getSPAttributeValuesMap(refObjOID);
        
        String attributeValueOID = tmpMapSPAttributeValue.get(attributeKey);
        if (attributeValueOID == null)
        {
            // The attribute value type chooses the concrete class through
            // getSourcingPlanAttrValue.
            SourcingPlanAttributeValue sourceingPlanAttributeValue = getSourcingPlanAttrValue(attributeValueType);
            sourceingPlanAttributeValue.createInstance(attributeValue, referenceObject);
            sourcingPlanAttribute.connectSRCPlanAttributeValue(sourceingPlanAttributeValue);
            // The value is linked to both its attribute and the master plan's value set. Its key
            // is stored on the object, which is what getSPAttributeValuesMap reads on later runs.
            masterPlan.connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, sourceingPlanAttributeValue);
            sourceingPlanAttributeValue.setAttributeValue(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY, attributeKey);
            tmpMapSPAttributeValue.put(attributeKey, sourceingPlanAttributeValue.getObjectId());
        }
        
        return attributeValueOID;
    }
    
    /**
     * Each of the four listed types maps to its name with spaces turned into underscores, and any
     * other type uses the generic subpart. The class name then comes from the resource bundle.
     */
    private SourcingPlanAttributeValue getSourcingPlanAttrValue(String type) {
    		String className = null;
    		String subpart = "";
    		List<String> list = new ArrayList<String>();
    		list.add(PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE);
    		list.add(PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE);
    		list.add(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE);
    		list.add(PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE);
    		if(list.contains(type)) {
    			subpart = type.replace(' ','_');
    		}
    		else {
    			subpart = "Sourcing_Plan_Attribute_Value"; 
    		}
    		// A missing bundle throws MissingResourceException here, outside both try blocks.
    		ResourceBundle bundle = ResourceBundle.getBundle(DEFAULT_PROPERTIES_FILE);
            try
            {
                className = bundle.getString(String.format(MODULE_PROPERTIES_KEY, subpart));              
            }
            catch(MissingResourceException mse)
            {
                // A missing key is only logged and className stays null, so Class.forName fails
                // below and that failure is wrapped.
                LogUtil.info(Constants.PACKAGE_NAME, "Cannot find wrapper class for '" + subpart + "'.", mse);
            }
            
            try
            {
                // Reflection needs an accessible no-argument constructor; any failure, including a
                // null class name, becomes a FrameworkException.
                return (SourcingPlanAttributeValue) Class.forName(className).newInstance();
            }
            catch(Exception exception)
            {
                throw new FrameworkException(exception);
            }
    }
    
    /**
     * Loads the cache lazily once per plan: it queries the plan's attributes for id and name and
     * maps name to an attribute built from its id. When names repeat, the last row wins.
     */
    protected Map<String, SourcingPlanAttribute> getSPAttributeMap(String refObjOID)
    {
        Map<String, SourcingPlanAttribute> tmpMapSPAttribute = mapCreatedPlanSPAttribute.get(refObjOID);
        if (tmpMapSPAttribute == null)
        {
            tmpMapSPAttribute = new HashMap<String, SourcingPlanAttribute>();
            String attributeNameChecker = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME);

            List<String> selectables = new ArrayList<String>();
            selectables.add("id");
            selectables.add(attributeNameChecker);
            List<Map<String, String>> sourcingPlanAttributeList = (List) mapCreatedPlan.get(refObjOID).getSRCPlanAttribute(selectables, null);
            
            for (Map<String, String> attribute : sourcingPlanAttributeList)
            {
                tmpMapSPAttribute.put(attribute.get(attributeNameChecker), new SourcingPlanAttribute(attribute.get("id")));
            }
            mapCreatedPlanSPAttribute.put(refObjOID, tmpMapSPAttribute);
        }
        
        return tmpMapSPAttribute;
    }
    
    /**
     * Loads lazily in the same way, mapping each attribute value's stored key to its id from the
     * plan's attribute value set. When keys repeat, the last row wins.
     */
    protected Map<String, String> getSPAttributeValuesMap(String refObjOID)
    {
        Map<String, String> tmpMapSPAttributeValue = mapCreatedPlanSPAttributeValues.get(refObjOID);
        if (tmpMapSPAttributeValue == null)
        {
            tmpMapSPAttributeValue = new HashMap<String, String>();
            String attributeValueKeyChecker = new ExpressionBuilder().attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);
            List<String> selectables = new ArrayList<String>();
            selectables.add("id");
            selectables.add(attributeValueKeyChecker);
            List<Map<String, String>> sourcingPlanAttributeValueList = (List) mapCreatedPlan.get(refObjOID).getSRCPlanAttributeSet(selectables, null);

            for (Map<String, String> attributeValue : sourcingPlanAttributeValueList)
            {
                tmpMapSPAttributeValue.put(attributeValue.get(attributeValueKeyChecker), attributeValue.get("id"));
            }
            mapCreatedPlanSPAttributeValues.put(refObjOID, tmpMapSPAttributeValue);
        }
        
        return tmpMapSPAttributeValue;
    }

    /**
     * override if necessary
     * 
     * @param parentNode
     * @return true if new node needed to be created
     */
    protected boolean isGenerateNewNode(Node parentNode)
    {
        // default value: true
        return true;
    }
}
