/*
 * Holds a plan's nodes by id, the root node ids grouped under an interface key, and one allocation
 * per node and period, so that the whole tree can be turned into XML with JAXB and read back.
 * Adding or removing a period starts at the roots of one interface key and walks down each node's
 * child ids for that key, creating or dropping allocations along the way. createNode, addChildNode
 * and addRootNode build the structure. deleteNode and swapPeriods keep the root lists and
 * allocation keys in step with node and period ids. The parent tree link is marked transient, so
 * it is not written to or read from XML.
 */
package com.calnera.apps.app.plan.util.xml;

import com.calnera.apps.app.core.xml.StringListMapAdapter;
import com.calnera.apps.app.core.xml.StringMapAdapter;
import com.calnera.apps.app.core.xml.XMLConvertHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class NodeTree implements Serializable {
	
	private static final long serialVersionUID = 20090113L;
	
	/**
	 * Maps an interface key to its root node ids. The entry under the empty key is the fallback
	 * used by getRootNode(String). The map is null until addRootNode or setRootNode fills it.
	 */
	private Map<String, List<String>> rootNode;
	/**
	 * Lookups build a new NodePeriodKey from the node id and period id, so they find an entry only
	 * if the keys match by value.
	 */
	private Map<NodePeriodKey, NodePeriodAllocation> nodePeriodAllocations = new HashMap<NodePeriodKey, NodePeriodAllocation>();
	/**
	 * Maps a refId to exactly one node id. A later addReferencingNode for the same refId replaces
	 * the earlier one.
	 */
	private Map<String, String> referencingNodes;
	private Map<String, Node> nodes = new HashMap<String, Node>();
	
	private NodeTree parentNodeTree;
	
	@XmlElement
	@XmlJavaTypeAdapter(NodeMapAdapter.class)
	public Map<String, Node> getNodes() {
		return nodes;
	}

	public void setNodes(Map<String, Node> nodes) {
		this.nodes = nodes;
	}
	
	/**
	 * Returns null both when the map is unset and when the id is unknown.
	 */
	public Node getNodeById(String nodeId) {
		if (nodes == null)
			return null;
		
		return (nodes.get(nodeId));
	}
	
	@XmlElement
	@XmlJavaTypeAdapter(StringMapAdapter.class)	
	public Map<String, String> getReferencingNodes() {
		return referencingNodes;
	}
	
	public void setReferencingNodes(Map<String, String> referencingNodes) {
		this.referencingNodes = referencingNodes;
	}
		
	
	@XmlElement
	@XmlJavaTypeAdapter(NodePeriodAllocationAdapter.class)	
	public Map<NodePeriodKey, NodePeriodAllocation> getNodePeriodAllocations() {
		return nodePeriodAllocations;
	}

	public void setNodePeriodAllocations(
			Map<NodePeriodKey, NodePeriodAllocation> nodePeriodAllocations) {
		this.nodePeriodAllocations = nodePeriodAllocations;
	}
	
	@XmlElement
	@XmlJavaTypeAdapter(StringListMapAdapter.class)	
	public Map<String, List<String>> getRootNode() {
		return rootNode;
	}
	
	public void setRootNode(Map<String, List<String>> rootNode) {
		this.rootNode = rootNode;
	}
	
	@XmlTransient
	public NodeTree getParentNodeTree() {
		return parentNodeTree;
	}

	public void setParentNodeTree(NodeTree parentNodeTree) {
		this.parentNodeTree = parentNodeTree;
	}
	
	/**
	 * Removes the node, its id from every root list, and every allocation keyed by its id. A root
	 * list that becomes empty loses its key entirely.
	 */
	public void deleteNode(String nodeId) {
		if (this.getNodeById(nodeId) == null)
			return;
		
		// remove from nodes list		
		nodes.remove(nodeId);
		
		// check all root nodes
		if (rootNode != null) {
			// Keys are collected first and removed after the loop, because removing from rootNode
			// while iterating its keySet would throw ConcurrentModificationException. The
			// allocation cleanup below uses the same two-pass pattern.
			List<String> rootRemoveKeys = new ArrayList<String>();
			for (String key : rootNode.keySet()) {
				List<String> nodeIds = rootNode.get(key);
				if (nodeIds != null && nodeIds.contains(nodeId)) {
					nodeIds.remove(nodeId);
					if (nodeIds.isEmpty())
						rootRemoveKeys.add(key);
				}
			}
			for (String key : rootRemoveKeys) {
				rootNode.remove(key);
			}
		}
		
		// delete node period allocations
		List<NodePeriodKey> removeKeys = new ArrayList<NodePeriodKey>();
		for (NodePeriodKey key : this.nodePeriodAllocations.keySet()) {
			if (nodeId.equals(key.getNodeId())) {
				removeKeys.add(key);
			}
		}
		for (NodePeriodKey key : removeKeys) {
			this.nodePeriodAllocations.remove(key);
		}
	}
	
	/**
	 * Works on the roots for keyInterface. It returns at the first root that already has this
	 * period, so any roots after it in the list are not visited.
	 */
	public void addPeriod(String periodId, String keyInterface) {
		List<Node> rootNodes = this.getRootNode(keyInterface);
		if (rootNodes == null)
			return;
		for (Node rootNode : rootNodes) {
			NodePeriodKey nodePeriodKey = new NodePeriodKey(rootNode.getId(), periodId);
			if (this.nodePeriodAllocations.get(nodePeriodKey) != null) {
				// period already added
				return;
			}
			
			// add period
			this.nodePeriodAllocations.put(nodePeriodKey, new NodePeriodAllocation());
			addPeriodForChildNodes(rootNode, periodId, keyInterface);
		}
	}
	
	/**
	 * Each child's allocation is put without a check, which replaces any existing allocation for
	 * that child and period with a fresh one. The recursion assumes the child links for
	 * keyInterface have no cycles.
	 */
	private void addPeriodForChildNodes(Node node, String periodId, String keyInterface) {
		if (node == null)
			return;
		
		List<String> childNodeIds = node.getChildNodes(keyInterface);
		if (childNodeIds == null)
			return;
		
		// add allocation for each child
		for (String childNodeId : childNodeIds) {
			NodePeriodAllocation childAllocation = new NodePeriodAllocation();
			nodePeriodAllocations.put(new NodePeriodKey(childNodeId, periodId), childAllocation);
			// An unknown child id yields null here, and the null check at the top then ends that
			// branch.
			addPeriodForChildNodes(getNodeById(childNodeId), periodId, keyInterface);						
		}		
	}
	
	/**
	 * Resolves root ids to nodes, falling back to the empty key. For example, with roots {"": [a]}
	 * and keyInterface "X", the result is [node a]. Ids missing from nodes add null entries. The
	 * method returns null when there is no root map or neither key is present.
	 */
	public List<Node> getRootNode(String keyInterface) {
		if (this.getRootNode() != null) {
			List<Node> roots = new ArrayList<Node>();
			List<String> nodeIds = this.getRootNode().get(keyInterface);
			if (nodeIds == null) {
				// fall back to the roots stored under the empty key
				nodeIds = this.getRootNode().get("");
			}
			if (nodeIds != null) {
				for (String nodeId : nodeIds) {
					Node root = this.getNodeById(nodeId);
					roots.add(root);
				}
				return (roots);
			}
		}
		
		return (null);
	}
	
	/**
	 * Mirrors addPeriod: it returns at the first root lacking the period, leaving later roots
	 * untouched.
	 */
	public void removePeriod(String periodId, String keyInterface) {
		List<Node> rootNodes = this.getRootNode(keyInterface);
		if (rootNodes == null)
			return;
		for (Node rootNode : rootNodes) {	
			NodePeriodKey nodePeriodKey = new NodePeriodKey(rootNode.getId(), periodId);
			if (!this.nodePeriodAllocations.containsKey(nodePeriodKey)) {
				// period not present
				return;
			}
			
			// remove period
			this.nodePeriodAllocations.remove(nodePeriodKey);
			removePeriodForChildNodes(rootNode, periodId, keyInterface);
		}
	}	
	
	private void removePeriodForChildNodes(Node node, String periodId, String keyInterface) {		
		if (node == null)
			return;
		
		List<String> childNodeIds = node.getChildNodes(keyInterface);
		if (childNodeIds == null)
			return;
		
		// remove allocation for each child
		for (String childNodeId : childNodeIds) {
			// Every descendant's key is removed even if that key was never present.
			nodePeriodAllocations.remove(new NodePeriodKey(childNodeId, periodId));
			removePeriodForChildNodes(getNodeById(childNodeId), periodId, keyInterface);						
		}
	}
	
	/**
	 * Creates the node, or reuses an existing one, and then links parent and child in both
	 * directions under keyInterface. parentNode must not be null.
	 */
	public Node addChildNode(Node parentNode, String keyInterface, int nodeLevel, String nodeType, String nodeId, String... periodIds) {
		Node node = createNode(keyInterface, nodeLevel, nodeType, nodeId, periodIds);
		parentNode.addChildNode(keyInterface, nodeId);
		node.setParentNode(keyInterface, parentNode.getId());
		return (node);
	}
	
	/**
	 * For an id that already exists, the level and attribute are left as they are, and only
	 * missing period allocations are added. A new node stores pkgInterface as the value of the
	 * attribute named keyInterface.
	 */
	public Node createNode(String keyInterface, int nodeLevel, String pkgInterface, String nodeId, String... periodIds) {
		Node node = null;
		node = getNodeById(nodeId);
		if (node == null) {
			node = new Node();
			node.setId(nodeId);
			node.setLevel(nodeLevel);
			if (pkgInterface != null)
				node.addAttribute(keyInterface, pkgInterface);
			
			this.nodes.put(nodeId, node);
			
			// A varargs call with no period ids passes an empty array, not null, so this branch
			// only skips an explicit null.
			if (periodIds != null) {
				for (String periodId : periodIds) {				
					this.nodePeriodAllocations.put(new NodePeriodKey(nodeId, periodId), new NodePeriodAllocation());
				}
			}
		}
		else if (periodIds != null) {
			createNodePeriodAllocation(nodeId, periodIds);
		}
		return (node);
	}
	
	/**
	 * Existing allocations keep their values, and only absent node and period pairs get a new
	 * empty allocation. periodIds must not be null.
	 */
	public void createNodePeriodAllocation(String nodeId, String... periodIds) {
		for (String periodId : periodIds) {
			NodePeriodKey key = new NodePeriodKey(nodeId, periodId);
			if (!this.nodePeriodAllocations.containsKey(key)) {
				this.nodePeriodAllocations.put(key, new NodePeriodAllocation());
			} 
		}
	}
	
	/**
	 * Adding an id that is already listed under the same key does nothing.
	 */
	public void addRootNode(String keyInterface, String nodeId) {
		if (rootNode == null)
			rootNode = new HashMap<String, List<String>>();
		List<String> rootNodeIds = rootNode.get(keyInterface);
		if (rootNodeIds == null) {
			rootNodeIds = new ArrayList<String>();
			rootNode.put(keyInterface, rootNodeIds);
			rootNodeIds.add(nodeId);
		} 
		else {
			if (!rootNodeIds.contains(nodeId)) {
				rootNodeIds.add(nodeId);
			}
		}
	}

	public void clearRootNode(String keyInterface) {
		if (rootNode != null && rootNode.containsKey(keyInterface)) {
			rootNode.remove(keyInterface);
		}
	}

	/**
	 * Replaces the map instead of clearing it, so a map obtained earlier through
	 * getNodePeriodAllocations() still holds the old entries. It then sets four attributes to "0"
	 * for every node. A null map returns before any reset.
	 */
	public void removeAllPeriodAllocations() {
		if (nodePeriodAllocations == null)
			return;

		nodePeriodAllocations = new HashMap<NodePeriodKey, NodePeriodAllocation>();

		for (Node node : nodes.values()) {
			NodeTreeAttribute.PLANNED_UNIT.updateTree(this, node.getId(), "0");
			NodeTreeAttribute.CAPACITY_UNIT.updateTree(this, node.getId(), "0");
			NodeTreeAttribute.PLANNED_PERCENTAGE.updateTree(this, node.getId(), "0");
			NodeTreeAttribute.PLANNED_COST.updateTree(this, node.getId(), "0");
		}
	}

	/**
	 * Moves a node from oldPeriodId to newPeriodId. For example, with allocation A under (n, p1),
	 * swapPeriods(n, p1, p2) leaves A under (n, p2), and any allocation already under (n, p2) is
	 * overwritten. Supplier allocations on p1 are relabelled to p2. With no allocation under the
	 * old key, an empty one is created under the new key.
	 */
	public void swapPeriods(String nodeId, String oldPeriodId, String newPeriodId) {
		Node node = getNodeById(nodeId);
		if (node == null)
			return;

		// check supplier allocation
		Map<?, SupplierPeriodAllocation> supplierPeriodAllocations = node.getSupplierPeriodAllocations();
		if (supplierPeriodAllocations != null) {
			for (SupplierPeriodAllocation supplierPeriodAllocation : supplierPeriodAllocations.values()) {
				if (oldPeriodId.equals(supplierPeriodAllocation.getPeriodId())) {
					supplierPeriodAllocation.setPeriodId(newPeriodId);
				}
			}
		}

		NodePeriodKey oldKey = new NodePeriodKey(nodeId, oldPeriodId);
		NodePeriodAllocation oldNodePeriodAllocation = this.nodePeriodAllocations.get(oldKey);
		if (oldNodePeriodAllocation != null) {
			this.nodePeriodAllocations.remove(oldKey);
			this.nodePeriodAllocations.put(new NodePeriodKey(nodeId, newPeriodId), oldNodePeriodAllocation);
		}
		else {
			this.nodePeriodAllocations.put(new NodePeriodKey(nodeId, newPeriodId), new NodePeriodAllocation());
		}
	}

	/**
	 * Sets the attribute's default value on every node and on every period allocation.
	 */
	public void resetAttributeValue(NodeTreeAttribute attribute) {
		if (nodes == null)
			return;
		
		for (Node node : nodes.values()) {
			attribute.updateNode(node, attribute.getDefaultValue());
		}
		
		if (nodePeriodAllocations != null) {
			for (NodePeriodAllocation nodePeriodAllocation : nodePeriodAllocations.values()) {			
				attribute.updatePeriod(nodePeriodAllocation, attribute.getDefaultValue());
			}
		}
	}	

	public NodePeriodAllocation getNodePeriodAllocations(String nodeId, String periodId) {
		if (nodePeriodAllocations == null) {
			return (null);
		}
		
		return (getNodePeriodAllocations().get(new NodePeriodKey(nodeId, periodId)));
	}
	
	/**
	 * Scans every key, so the cost grows with the size of the whole map. The result is empty when
	 * the node has no allocations and null only when the map is unset.
	 */
	public List<NodePeriodAllocation> getNodePeriodAllocations(String nodeId) {
		if (nodePeriodAllocations == null) {
			return (null);
		}
		
		List<NodePeriodAllocation> allocations = new ArrayList<NodePeriodAllocation>();
		for (NodePeriodKey key : nodePeriodAllocations.keySet()) {
			if (key.getNodeId().equals(nodeId)) {
				allocations.add(nodePeriodAllocations.get(key));
			}
		}
		
		return (allocations);
	}
	
	public NodePeriodAllocation getNodePeriodAllocations(NodePeriodKey key) {
		if (nodePeriodAllocations == null) {
			return (null);
		}
		
		return (getNodePeriodAllocations().get(key));		
	}
	
	/**
	 * Add the <code>String</code> nodeId as a referencing node from the 
	 * <code>refId</code>'s source.
	 * 
	 * @param refId The source refId of the source node.
	 * @param nodeId The id of the current node.
	 */
	public void addReferencingNode(String refId, String nodeId) {
		if (this.referencingNodes == null)
			this.referencingNodes = new HashMap<String, String>();
		
		this.referencingNodes.put(refId, nodeId);
	}
	
	/**
	 * Get the <code>String</code> nodeId for a node that references the 
	 * <code>refId</code>. There is only a `single' value.
	 * 
	 * @param refId Reference id of the source node. 
	 * @return The id of the node that references source node.
	 */
	public String getReferencingNode(String refId) {
		if (this.referencingNodes == null)
			return (null);
		
		return (this.referencingNodes.get(refId));
	}
	
	/**
	 * Serialization is delegated to XMLConvertHelper with NodeTree as the JAXB root type.
	 */
	public String generateXML() {
		return XMLConvertHelper.generateXML(NodeTree.class, this);
	}
	
	/**
	 * The result of XMLConvertHelper is cast to NodeTree.
	 */
	public static NodeTree getInstance(String xml) {
		return (NodeTree) XMLConvertHelper.getObjectInstance(NodeTree.class, xml);
	}
}
