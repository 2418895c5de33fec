package com.calnera.apps.app.plan.util.xml;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class contains a set of node trees for a Sourcing Plan.
 * Has the ability to retrieve the tree for a particular object and the ability
 * to get XML for just one node tree. Note that one node id is unique for all trees
 * in this wrapper.
 * <p/>
 * This class is used if a Sourcing Plan node level 1 needs to refer to another Sourcing Plan
 * and have all lower nodes be from this Plan. ie: The node tree will contain a sub node tree
 * from another Sourcing Plan but the node ids would be in this Sourcing Plan
 */
public class NodeTreeWrapper {
    /**
     * Next node id to hand out, not the largest one in use. The create methods take its current
     * value and then increment it, so 7 gives node "7" and leaves 8. updateTreeXml writes it back
     * to the master.
     */
    private int maxNodeId;

    /**
     * Count kept in step with rows. It goes up by one per created node or supplier period row. It
     * goes down per deleted node or supplier period row, unless the caller opts out. updateTreeXml
     * writes it back to the master.
     */
    private int rowCount;

    private List<String> selects;

    private SourcingPlanMaster businessobject;

    private NodeTree rootTree;

    private Map<String, NodeTree> trees;

    /**
     * Maps node id to the tree holding it. Every lookup by node id goes through this map, so node
     * ids must be unique across all trees. When ids repeat, the tree mapped last wins.
     */
    private Map<String, NodeTree> nodeTreeMap;

    private static final String NO_ROOT_TREE_MSG = "There is no root tree in the wrapper.";

    /**
     * This is the default constructor
     * @param businessObjectId - business object id
     */
    public NodeTreeWrapper(String businessObjectId) {
        // Null ids and trees make the constructor load the internal node object ids and their
        // trees from the master itself.
        this(businessObjectId, (String[]) null, (NodeTree[]) null);
    }

    /**
     * Built on first use. "id" is the only key read from the results.
     */
    private List<String> getSelects() {
        if (selects == null) {
            selects = new ArrayList<String>();
            selects.add("id");
        }

        return selects;
    }

    /**
     * This returns a list of object ids in the system
     * @return a list of object ids
     */
    public Set<String> getObjectIds() {
        // The key set is a live view of the map, not a copy.
        return trees.keySet();
    }

    /**
     * This returns the Sourcing Plan Master Business Object
     * @return a Sourcing Plan Master Business Object
     */
    public SourcingPlanMaster getBusinessobject() {
        return businessobject;
    }

    /**
     * This returns the maximum node id
     * @return the maximum node id
     */
    public int getMaxNodeId() {
        return maxNodeId;
    }

    /**
     * This sets the maximum node id
     * @param maxNodeId the maximum node id
     */
    public void setMaxNodeId(int maxNodeId) {
        this.maxNodeId = maxNodeId;
    }

    /**
     * This returns the row count, not that this is not the number of rows, since it is looking to assign an id
     * @return the current row count
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * This sets the current row count
     * @param rowCount the current row count
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * This returns the node tree for an object id
     * @param objectId the object id
     * @return the node tree corresponding to the objectId
     */
    public NodeTree getNodeTree(String objectId) {
        return trees.get(objectId);
    }

    /**
     * This returns all node trees in the wrapper trees
     * @return all node trees
     */
    public List<NodeTree> getNodeTrees() {
        // Returns a copy, so callers may change the list without touching the wrapper.
        return new ArrayList<NodeTree>(trees.values());
    }

    /**
     * This is a constructor
     * @param businessObjectId the planning id
     * @param ids the Sourcing Plan ids
     * @param nodeTrees the trees corresponding to the Sourcing Plan ids
     */
    public NodeTreeWrapper(String businessObjectId, String[] ids, NodeTree[] nodeTrees) {
        this.businessobject = (SourcingPlanMaster) SurrogateObjectFactory.getInstance().newInstance(businessObjectId);
        // Both attributes must hold integers. Integer.parseInt throws NumberFormatException on an
        // empty or non-numeric value.
        this.maxNodeId = Integer.parseInt(businessobject.getAttributeValue(PlanConsts.ATTR_MAXIMUM_NODE_ID));
        this.rowCount = Integer.parseInt(businessobject.getAttributeValue(PlanConsts.ATTR_ROW_COUNT));

        NodeTree[] trees = nodeTrees;
        String[] objectIds = ids;

        // Maps a position in objectIds to the position of its parent's tree. It stays null when
        // the caller supplies the ids, so no parent links are set in that case.
        Map<Integer, Integer> parentIndexMap = null;
        if (objectIds == null) {
            List<String> objectIdList = new ArrayList<String>();
            parentIndexMap = new HashMap<Integer, Integer>();
            FilterCondition fc = new FilterCondition("type", ConditionOperator.EQUAL, PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
            List<Map<String, String>> srcPlanNodes = (List) businessobject.getSRCPlanNode(selects, null, fc.toString());
            int srcPlanNodeSize = srcPlanNodes.size();
            // Each top-level internal node is listed, then its descendants depth first. So every
            // parent comes before its children in objectIdList.
            for (int i = 0; i < srcPlanNodeSize; i++) {
                String nodeId = srcPlanNodes.get(i).get("id");
                objectIdList.add(nodeId);
                getChildSourcingPlanNode(nodeId, objectIdList, parentIndexMap, objectIdList.size() - 1);
            }
            objectIds = objectIdList.toArray(new String[objectIdList.size()]);
        }

        if (trees == null) {
            String attrSelect = new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_XML);
            // Results are read by position, so they must come back in objectIds order, one row per
            // id.
            List<Map<String, String>> attrData = new ObjectInfoRetriever(objectIds).getData(new String[] { attrSelect });

            trees = new NodeTree[objectIds.length];
            for (int treeNum = 0; treeNum < objectIds.length; treeNum++) {
                trees[treeNum] = NodeTree.getInstance(attrData.get(treeNum).get(attrSelect));

                if (parentIndexMap != null) {
                    // Parents were appended before their children, so parentIndex is lower than
                    // treeNum and trees[parentIndex] is already built. Positions with no entry,
                    // the top-level nodes, get no parent tree.
                    Integer parentIndex = parentIndexMap.get(treeNum);
                    if (parentIndex != null) {
                        trees[treeNum].setParentNodeTree(trees[parentIndex]);
                    }
                }
            }
        }

        if (objectIds != null && trees != null) {
            // The first id's tree becomes the root tree. With no ids, rootTree stays null, and the
            // root-based methods return null or throw.
            if (objectIds.length > 0) {
                rootTree = trees[0];
            }

            this.trees = new HashMap<String, NodeTree>();
            this.nodeTreeMap = new HashMap<String, NodeTree>();

            // A repeated object id keeps the last tree. Caller-supplied trees must be at least as
            // long as ids.
            for (int treeNum = 0; treeNum < objectIds.length; treeNum++) {
                this.trees.put(objectIds[treeNum], trees[treeNum]);
                setNodeTreeMappings(trees[treeNum]);
            }
        }
    }

    /**
     * This adds a node tree to the wrapper. This is assumed to be not a root tree. This allows for node ids
     * to remain consistent across roots and subroots. A use case would be a linked Sourcing Plan node points to
     * and existing Sourcing Plan. The existing Sourcing Plan would be added to the wrapper without having a root.
     * @param objectId the object id
     * @param tree the tree to add to the wrapper for the given object id
     */
    public void addNodeTree(String objectId, NodeTree tree) {
        // rootTree is not changed. An object id already present has its tree replaced.
        trees.put(objectId, tree);
        setNodeTreeMappings(tree);
    }

    private void setNodeTreeMappings(NodeTree tree) {
        Map<String, Node> nodes = tree.getNodes();
        for (String nodeId : nodes.keySet()) {
            nodeTreeMap.put(nodeId, tree);
        }
    }

    /**
     * Depth first: each child is added to objectIdList and recorded with its parent's index, then
     * its own children are walked using its own index. Recursion depth follows the depth of the
     * node hierarchy.
     */
    private void getChildSourcingPlanNode(String id, List<String> objectIdList, Map<Integer, Integer> parentIndexMap, Integer index) {
        SourcingPlanNode spn = new SourcingPlanNode(id);
        List<Map<String, String>> srcPlanNodes = (List) spn.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE, PlanConsts.TYPE_SOURCING_PLAN_NODE, false, true, 1, getSelects(),
                null, "", "", "", "", null);
        int srcPlanNodeSize = srcPlanNodes.size();
        for (int i = 0; i < srcPlanNodeSize; i++) {
            String nodeid = srcPlanNodes.get(i).get("id");
            objectIdList.add(nodeid);
            parentIndexMap.put(objectIdList.size() - 1, index);
            getChildSourcingPlanNode(nodeid, objectIdList, parentIndexMap, objectIdList.size() - 1);
        }
    }


    /**
     * This method will generate the XML and udpate the node tree for all the objects in the map
     */
    public void updateTreeXml() {
        updateTreeXml(trees.keySet().toArray(new String[trees.size()]));
    }

    /**
     * This method will generate the XML and udpate the node tree for all the objects in the given ids
     * @param objectIds the ids to update the XML for
     */
    public void updateTreeXml(String[] objectIds) {
        // Ids with no tree in the wrapper are skipped. The counters are still written to the
        // master even when no id matched.
        for (int index = 0; index < objectIds.length; index++) {
            NodeTree nodeTree = trees.get(objectIds[index]);
            if (nodeTree != null) {
                String nodeTreeXml = nodeTree.generateXML();

                SurrogateObject surrogateObject = new SurrogateObject(objectIds[index]);
                surrogateObject.setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_XML, nodeTreeXml);
            }
        }

        businessobject.setAttributeValue(PlanConsts.ATTR_MAXIMUM_NODE_ID, Integer.toString(this.maxNodeId));
        businessobject.setAttributeValue(PlanConsts.ATTR_ROW_COUNT, Integer.toString(this.rowCount));
    }

    /**
     * This returns the node which has an id of nodeId
     * @param nodeId the node id
     * @return the node with nodeId
     */
    public Node getNodeById(String nodeId) {
        // An unknown id gives null rather than an exception.
        NodeTree tree = nodeTreeMap.get(nodeId);
        if (tree == null) {
            return null;
        } else {
            return tree.getNodeById(nodeId);
        }
    }

    /**
     * This returns the node period allocation for a node id and a period id.
     * @param nodeId the node id
     * @param periodId the period id
     * @return the node period allocation for nodeId and periodId
     */
    public NodePeriodAllocation getNodePeriodAllocation(String nodeId, String periodId) {
        NodeTree tree = nodeTreeMap.get(nodeId);
        if (tree == null) {
            return null;
        } else {
            return tree.getNodePeriodAllocations(nodeId, periodId);
        }
    }

    /**
     * This returns the node period allocation for a node period key
     * @param key the node period key
     * @return the node period allocation for key
     */
    public NodePeriodAllocation getNodePeriodAllocation(NodePeriodKey key) {
        NodeTree tree = nodeTreeMap.get(key.getNodeId());
        if (tree == null) {
            return null;
        } else {
            return tree.getNodePeriodAllocations(key);
        }
    }

    /**
     * This returns the root nodes in the root tree
     * @param linkType the link type (parentLink or childLink)
     * @return a list of root nodes
     */
    public List<Node> getRootNode(String linkType) {
        return rootTree.getRootNode(linkType);
    }

    /**
     * Returns true if all the nodes are at same level.
     * Returns false otherwise.
     *
     * @param nodeIds the ids of the nodes to compare
     * @return true if all the nodes are at the same level
     */
    public boolean isNodesAtSameLevel(List<String> nodeIds) {
        // Zero or one id counts as the same level. Every id must resolve to a node, because
        // getLevel is called on the lookup result.
        int nodeIdsListSize = nodeIds.size();
        if (nodeIdsListSize > 1) {
            int nodeLevel = getNodeById(nodeIds.get(0)).getLevel();
            for (int count = 1; count < nodeIdsListSize; count++) {
                if (nodeLevel != getNodeById(nodeIds.get(count)).getLevel()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true if all the nodes are at same level.
     * Returns false otherwise.
     *
     * @param nodeIds the ids of the nodes to compare
     * @return true if all the nodes are at the same level
     */
    public boolean isNodesAtSameLevel(String[] nodeIds) {
        return isNodesAtSameLevel(Arrays.asList(nodeIds));
    }


    /**
     * This returns a list of child nodes at a certain level
     * @param parentNode the parent node whose children to find
     * @param linkType the link type (parentLink or childLink)
     * @param nodeLevel the node level to filter on
     * @return a list of nodes which are children of the parentNode and are at level nodeLevel
     */
    public List<Node> getChildNodesAtLevel(Node parentNode, String linkType, int nodeLevel) {
        // Levels grow downward from 0 at the roots. The parent itself is returned when it is
        // already at nodeLevel. A parent deeper than nodeLevel gives an empty list.
        List<Node> nodes = new ArrayList<Node>();
        if (parentNode.getLevel() == nodeLevel) {
            nodes.add(parentNode);
        } else if (parentNode.getLevel() < nodeLevel) {
            List<String> childNodeIds = parentNode.getChildNodes(linkType);
            if (childNodeIds != null && childNodeIds.size() > 0) {
                for (String childNodeId : childNodeIds) {
                    // Every child id must resolve to a node in the wrapper.
                    Node childNode = getNodeById(childNodeId);
                    if (childNode.getLevel() == nodeLevel) {
                        nodes.add(childNode);
                    } else {
                        nodes.addAll(getChildNodesAtLevel(childNode, linkType, nodeLevel));
                    }
                }
            }
        }

        return nodes;
    }

    /**
     * This returns the parent node of the given node at the given level
     * @param node the node whose parent to find
     * @param linkType the link type
     * @param nodeLevel the level of the parent node
     * @return the parent node at nodeLevel, or null if the node is above that level
     */
    public Node getParentNodeAtLevel(Node node, String linkType, int nodeLevel) {
        // Walks up one parent per call and returns null once the node is above nodeLevel. Each
        // parent on the way must exist in the wrapper.
        if (node.getLevel() == nodeLevel) {
            return node;
        } else if (node.getLevel() > nodeLevel) {
            String parentNodeId = node.getParentNode(linkType);
            Node parentNode = getNodeById(parentNodeId);
            if (parentNode.getLevel() == nodeLevel) {
                return parentNode;
            } else {
                return getParentNodeAtLevel(parentNode, linkType, nodeLevel);
            }
        } else {
            return null;
        }
    }

    /**
     * This deletes a node. This will remove the node from its
     * parent list and child list. Then remove the node from the node list
     * and the period fact list.
     * @param id the id of the node to delete
     * @param deleteLeaf true if leaf nodes are to be deleted otherwise false
     * @return true if the node was deleted, false if it was not deleted
     */
    public boolean deleteNode(String id, boolean deleteLeaf) {
        return deleteNode(id, deleteLeaf, true);
    }

    /**
     * @param id           the id of the node to delete
     * @param deleteLeaf   true if leaf nodes are to be deleted otherwise false
     * @param decreaseCount is true if row count has to be decreased, false if row count is not to be decreased
     * @return true if the node was deleted, false if it was not deleted
     */

    public boolean deleteNode(String id, boolean deleteLeaf, boolean decreaseCount) {
        // An unknown id reports false and leaves both counters unchanged.
        NodeTree tree = nodeTreeMap.get(id);
        if (tree == null) {
            return false;
        }

        Node node = getNodeById(id);

        // Leaves are kept when deleteLeaf is false, and the caller learns that from the false
        // return.
        if (deleteLeaf == false && node.isLeafNode()) {
            return false;
        }

        tree.deleteNode(id);

        // One row per deleted node. The recursion below decrements again for each descendant it
        // deletes.
        if (decreaseCount) {
            this.rowCount--;
        }

        // This node must be unmapped before its children are walked. A child being deleted then
        // gets null when it looks up this node as its parent. So it does not remove itself from
        // the child list this method is iterating, which would otherwise change that list under
        // its iterator.
        nodeTreeMap.remove(id);

        Map<String, String> parentNodes = node.getParentNodes();
        if (parentNodes != null) {
            Iterator<String> linkNameIterator = parentNodes.keySet().iterator();
            while (linkNameIterator.hasNext()) {
                String linkName = linkNameIterator.next();
                // Parents still in the wrapper drop this id from their child list for the same
                // link name.
                Node parentNode = getNodeById(parentNodes.get(linkName));
                if (parentNode != null) {
                    parentNode.getChildNodes(linkName).remove(id);
                }
            }
        }

        Map<String, List<String>> childNodes = node.getChildNodes();
        if (childNodes != null) {
            Iterator<String> linkNameIterator = childNodes.keySet().iterator();
            while (linkNameIterator.hasNext()) {
                String linkName = linkNameIterator.next();
                List<String> childNodeIds = childNodes.get(linkName);
                if (childNodeIds != null) {
                    Iterator<String> childNodeIdIterator = childNodeIds.iterator();
                    while (childNodeIdIterator.hasNext()) {
                        String childNodeId = childNodeIdIterator.next();
                        // A child that is not deleted, such as a leaf kept because deleteLeaf is
                        // false, stays in its tree but loses its parent entry for this link name.
                        if (!deleteNode(childNodeId, deleteLeaf, decreaseCount)) {
                            Node childNode = getNodeById(childNodeId);
                            if (childNode != null) {
                                childNode.getParentNodes().remove(linkName);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * This adds a period to all node periods
     * @param name the period name
     */
    public void addPeriod(String name, String label) {
        Iterator<NodeTree> treeIterator = trees.values().iterator();
        while (treeIterator.hasNext()) {
            NodeTree tree = treeIterator.next();
            tree.addPeriod(name, label);
        }
    }

    /**
     * This removes a period from all node periods
     * @param name the period name to remove
     */
    public void removePeriod(String name, String label) {
        Iterator<NodeTree> treeIterator = trees.values().iterator();
        while (treeIterator.hasNext()) {
            NodeTree tree = treeIterator.next();
            tree.removePeriod(name, label);
        }
    }

    /**
     * This creates a node and adds it as a child to the parent node
     * @param parentNode the parent node
     * @param linkType the link type
     * @param name the name attribute
     * @return the new node
     */
    public Node addChildNode(Node parentNode, String linkType, String name, String... orderByAttributes) {
        return this.addChildNode(true, parentNode, linkType, name, orderByAttributes);
    }

    /**
     * @param parentNode       the parent node
     * @param linkType         the link type
     * @param name             the name attribute
     * @param increaseCount    is true if row count has to be increased, false if row count is not to be increased
     * @param orderByAttributes if specified, the option to order children by
     * @return the new node
     */

    public Node addChildNode(boolean increaseCount, Node parentNode, String linkType, String name, String... orderByAttributes) {
        // The new node joins the parent's tree. A parent not in the wrapper gives null and leaves
        // both counters untouched.
        NodeTree tree = nodeTreeMap.get(parentNode.getId());
        if (tree == null) {
            return null;
        }

        if (increaseCount) {
            this.rowCount++;
        }

        // Post-increment: the id is the current maxNodeId, which then moves on by one.
        String nodeId = Integer.toString(this.maxNodeId++);
        this.nodeTreeMap.put(nodeId, tree);
        // A child is always one level below its parent.
        return tree.addChildNode(parentNode, linkType, parentNode.getLevel() + 1, name, nodeId, orderByAttributes);
    }

    /**
     * This creates a stand alone node
     * @param tree the tree this node will be attached to
     * @param linkType the link type
     * @param level the level
     * @param name the name attribute
     * @return the new node
     */
    public Node createNode(NodeTree tree, String linkType, int level, String name, String... orderByAttributes) {
        return this.createNode(true, tree, linkType, level, name, orderByAttributes);
    }

    /**
     * This creates a stand alone node
     * @param increaseCount     is true if row count has to be increased, false if row count is not to be increased
     * @param tree              the tree this node will be attached to
     * @param linkType          the link type
     * @param level             the level
     * @param name              the name attribute
     * @param orderByAttributes if specified, the option to order children by
     * @return the new node
     */

    public Node createNode(boolean increaseCount, NodeTree tree, String linkType, int level, String name, String... orderByAttributes) {
        // The tree is used as given; it is not checked against the wrapper's trees.
        if (increaseCount) {
            this.rowCount++;
        }

        String nodeId = Integer.toString(this.maxNodeId++);
        this.nodeTreeMap.put(nodeId, tree);
        return tree.createNode(linkType, level, name, nodeId, orderByAttributes);
    }

    /**
     * This creates a root node under the current page, It is added to the rootTree
     * @param linkType the link type
     * @param name the name attribute
     * @return the new node
     */
    public Node createRootNode(String linkType, String name, String... orderByAttributes) {
        return this.createRootNode(true, linkType, name, orderByAttributes);
    }

    /**
     * This creates a root node under the current page, It is added to the rootTree
     * @param increaseCount is true if row count has to be increased, false if row count is not to be increased
     * @param linkType          the link type
     * @param name              the name attribute
     * @param orderByAttributes if specified, the option to order children by
     * @return the new node
     */

    public Node createRootNode(boolean increaseCount, String linkType, String name, String... orderByAttributes) {
        // With no root tree this returns null and leaves both counters untouched.
        if (rootTree == null) {
            return null;
        }

        if (increaseCount) {
            this.rowCount++;
        }

        String nodeId = Integer.toString(this.maxNodeId++);
        this.nodeTreeMap.put(nodeId, rootTree);
        rootTree.addRootNode(linkType, nodeId);

        // Root nodes are always level 0.
        return rootTree.createNode(linkType, 0, name, nodeId, orderByAttributes);
    }

    /**
     * This returns the node tree for a given node id.
     * @param nodeId the node id
     * @return node tree for nodeId
     */
    public NodeTree getNodeTreeByNodeId(String nodeId) {
        return nodeTreeMap.get(nodeId);
    }

    /**
     * This removes all period allocations.
     * Just sets node.nodePeriodAllocations to null
     */
    public void removeAllPeriodAllocations() {
        Iterator<NodeTree> treeIterator = trees.values().iterator();
        while (treeIterator.hasNext()) {
            NodeTree tree = treeIterator.next();
            tree.removeAllPeriodAllocations();
        }
    }

    /**
     * This swaps period values in periodSwaps
     * @param periodSwaps swap key for value
     */
    public void swapPeriods(Map<String, String> periodSwaps) {
        Iterator<NodeTree> treeIterator = trees.values().iterator();
        while (treeIterator.hasNext()) {
            NodeTree tree = treeIterator.next();
            // Trees without period allocations are skipped. Every swap entry is applied to every
            // node, in map iteration order.
            if (tree.getNodePeriodAllocations() == null) {
                continue;
            }
            Set<String> nodeIds = tree.getNodes().keySet();
            for (String nodeId : nodeIds) {
                Set<String> keySet = periodSwaps.keySet();
                for (String key : keySet) {
                    tree.swapPeriods(nodeId, key, periodSwaps.get(key));
                }
            }
        }
    }

    /**
     * This returns the child node with a given linkType that has an attribute value of the given attribute
     * @param nodeId node id
     * @param linkType link type
     * @param attributeValueKey attribute value key
     * @return nodes with linkType for the nodeid and nodes match the given value
     */
    public Node getChildNodeWithAttributeValueKey(String nodeId, String linkType, String attributeValueKey) {
        return getChildNodeWithAttributeValueKey(nodeId, linkType, linkType, attributeValueKey);
    }

    /**
     * This returns the child node with a given linkType that has an attribute value of the given attribute
     * @param nodeId node id
     * @param linkType link type
     * @param matchAttributeValueKey attribute value key to match
     * @param attributeValueKey attribute value to compare with
     * @return nodes with linkType for the nodeid and nodes match the given value
     */
    public Node getChildNodeWithAttributeValueKey(String nodeId, String linkType, String matchAttributeValueKey, String attributeValueKey) {
        // Returns the first matching child in child-list order. Gives null for an unknown node or
        // when there are no children under linkType. attributeValueKey must not be null.
        Node node = getNodeById(nodeId);
        if (node == null) {
            return null;
        }
        List<String> childNodeIds = node.getChildNodes(linkType);
        if (childNodeIds == null) {
            return null;
        }
        Iterator<String> childNodeIdIterator = childNodeIds.iterator();
        while (childNodeIdIterator.hasNext()) {
            String childNodeId = childNodeIdIterator.next();
            Node childNode = getNodeById(childNodeId);
            if (childNode != null) {
                String testValue = childNode.getAttributeValueKey(matchAttributeValueKey);
                if (attributeValueKey.equals(testValue)) {
                    return childNode;
                }
            }
        }
        return null;
    }

    /**
     * This returns the child node with a given linkType that has an attribute value of the given attribute
     * @param nodeId node id
     * @param linkType link type
     * @param matchAttributeValueKeys attribute value key to match
     * @param attributeValueKeys attribute values to compare with
     * @return nodes with linkType for the nodeid and nodes match the given value
     */
    public Node getChildNodeWithAttributeValueKey(String nodeId, String linkType, String[] matchAttributeValueKeys, String[] attributeValueKeys) {
        Node node = getNodeById(nodeId);
        if (node == null) {
            return null;
        }
        List<String> childNodeIds = node.getChildNodes(linkType);
        if (childNodeIds == null) {
            return null;
        }
        Iterator<String> childNodeIdIterator = childNodeIds.iterator();
        while (childNodeIdIterator.hasNext()) {
            String childNodeId = childNodeIdIterator.next();
            Node childNode = getNodeById(childNodeId);
            if (childNode != null) {
                boolean match = true;
                // The arrays are paired by position. attributeValueKeys must be at least as long
                // as matchAttributeValueKeys and hold no nulls. Empty arrays match the first child
                // found in the wrapper.
                for (int count = 0; count < matchAttributeValueKeys.length; count++) {
                    String value = attributeValueKeys[count];
                    String compareValue = childNode.getAttributeValueKey(matchAttributeValueKeys[count]);
                    if (!value.equals(compareValue)) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return childNode;
                }
            }
        }
        return null;
    }

    /**
     * This returns the root node with a given linkType that has an attribute value of the given attribute
     * @param linkType link type
     * @param attributeValue attribute value to match
     * @return node with linkType for the nodeid and node match the given value
     */
    public Node getRootNodeWithAttributeValueKey(String linkType, String attributeValue) {
        // linkType is also used as the attribute key, as in the single-key child lookup. This
        // needs a root tree, because getRootNode calls it.
        List<Node> rootNodes = getRootNode(linkType);
        if (rootNodes == null) {
            return null;
        }
        Iterator<Node> nodeIterator = rootNodes.iterator();
        while (nodeIterator.hasNext()) {
            Node node = nodeIterator.next();
            if (node != null) {
                String testValue = node.getAttributeValueKey(linkType);
                if (attributeValue.equals(testValue)) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * This adds a referencing node to the root tree
     * @param nodeId the referencing node id
     * @param referencingNodeId the node we are referencing
     */
    public void addReferencingNode(String nodeId, String referencingNodeId) {
        // Referencing nodes are kept only in the root tree, so these methods throw
        // FrameworkException without one.
        if (rootTree == null) {
            throw new FrameworkException(NO_ROOT_TREE_MSG);
        }
        rootTree.addReferencingNode(nodeId, referencingNodeId);
    }

    /**
     * This retrieves the referencing node id for a given node id
     * @param nodeId the node we are trying to find the reference for
     * @return the nodeId we are referencing
     */
    public String getReferencingNode(String nodeId) {
        if (rootTree == null) {
            throw new FrameworkException(NO_ROOT_TREE_MSG);
        }
        return rootTree.getReferencingNode(nodeId);
    }

    /**
     * This returns the nodes which are referencing another node in the Sourcing Plan
     * @return nodes which are referencing another node
     */
    public Map<String, String> getReferencingNodesMap() {
        if (rootTree == null) {
            throw new FrameworkException(NO_ROOT_TREE_MSG);
        }
        return rootTree.getReferencingNodes();
    }

    /**
     * This returns the root tree. This is used to determine if a node corresponds to the root tree
     * @return the root node tree
     */
    public NodeTree getRootTree() {
        return rootTree;
    }

    /**
     * This determines if no supplier period allocation has the given period value for the given attribute
     * @param periodValue the period value
     * @param linkName the supplier period attribute to read the period value from
     * @return true if no supplier period allocation has the periodValue otherwise false
     */
    public boolean isSupplierPeriodObsoleted(String periodValue, NodeTreeAttribute linkName) {
        // Scans every allocation of every node in every tree and stops at the first match. With no
        // trees the period counts as obsoleted.
        Iterator<NodeTree> treeIterator = trees.values().iterator();
        while (treeIterator.hasNext()) {
            NodeTree nextTree = treeIterator.next();
            Collection<Node> nodes = nextTree.getNodes().values();
            for (Node node : nodes) {
                Map<String, SupplierPeriodAllocation> nodeMap = node.getSupplierPeriodAllocations();
                if (nodeMap != null) {
                    Collection<SupplierPeriodAllocation> spas = nodeMap.values();
                    for (SupplierPeriodAllocation spa : spas) {
                        String testPeriodValue = (String) linkName.getSupplierPeriodValue(spa);
                        if (periodValue.equals(testPeriodValue)) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * This returns the objectId for the node
     * @param nodeId the node id
     * @return the objectId that contains the node
     */
    public String getObjectIdByNodeId(String nodeId) {
        // Linear search over the trees. The node id must be in the wrapper, because equals is
        // called on the tree found for it.
        NodeTree nodeTree = this.getNodeTreeByNodeId(nodeId);

        Set<String> trees = this.getObjectIds();

        for (String objectId : trees) {
            if (nodeTree.equals(this.getNodeTree(objectId))) {
                return objectId;
            }
        }

        return null;
    }

    /**
     * Removes all supplier periods of the node
     * @param node the node
     * @param spId Supplier period id
     */

    public void removeSupplierPeriod(Node node, String spId) {
        // Clears every supplier period of the node whatever spId is. spId is only passed on as the
        // label to removePeriod.
        String spIds[][] = node.getSupplierPeriods();
        if (spIds != null) {
            node.setSupplierPeriods((String[][]) null);
            //One row per supplier period
            this.rowCount -= spIds.length;

            // nodeMap is read before the node's allocations are set to null, so the loop below
            // still sees them.
            Map<String, SupplierPeriodAllocation> nodeMap = node.getSupplierPeriodAllocations();
            if (nodeMap != null) {
                //Removing all SPAs
                node.setSupplierPeriodAllocations((Map<String, SupplierPeriodAllocation>) null);

                // Each production and AC period named by an allocation is removed from every tree.
                // Null or empty values are skipped.
                Collection<SupplierPeriodAllocation> spas = nodeMap.values();
                for (SupplierPeriodAllocation spa : spas) {
                    String prodPeriodValue = (String) NodeTreeAttribute.PRODUCTION_PERIOD.getSupplierPeriodValue(spa);
                    if (prodPeriodValue != null && prodPeriodValue.length() > 0) {
                        this.removePeriod(prodPeriodValue, spId);
                    }

                    String acPeriodValue = (String) NodeTreeAttribute.AC_PERIOD.getSupplierPeriodValue(spa);
                    if (acPeriodValue != null && acPeriodValue.length() > 0) {
                        this.removePeriod(acPeriodValue, spId);
                    }
                }
            }
        }
    }

    /**
     * Adds a supplier period row to the node
     *
     * @param node the node
     * @return row number that was created
     */
    public int addSupplierPeriod(Node node) {
        // One row per supplier period, matching the decrement in the removal methods.
        this.rowCount++;
        return node.addSupplierPeriod();
    }

    /**
     * Removes supplier period with specified row number
     *
     * @param node the node
     * @param number row number which needs to be deleted
     */
    public void removeSupplierPeriod(Node node, int number) {
        this.rowCount--;
        node.removeSupplierPeriod(number);
    }
}
