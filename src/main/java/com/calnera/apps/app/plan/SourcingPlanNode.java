package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JPO Class for Sourcing Plan Node
 * 
 * 
 */
public class SourcingPlanNode extends AbstractSourcingPlanNode implements
		Serializable {
	private static final long serialVersionUID = 20081217L;

	/**
	 * Default Constructor
	 */
	public SourcingPlanNode() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Object ID
	 */
	public SourcingPlanNode(String id) {
		super(id);
	}

	/**
	 * Constructor for Sourcing Plan Object
	 * 
	 * @param mxObject
	 *            MxObject for SourcingPlanNode
	 */
	public SourcingPlanNode(SurrogateObject mxObject) {
		super(mxObject.getObjectId());
	}

	/**
	 * Check if this is is a Brand/Division/Factory Node of
	 * the given category.
	 * 
	 * @param sourcingPlanId
	 *            SourcingPlanId of the Plan
	 * @param node
	 *            Node object of the NodeTree
	 * @param category
	 *            category Brand/Division/Factory
	 * @return true if the cagetory of the Node is same
	 */
	public static boolean isValidAttributeNode(String sourcingPlanId, Node node,
			String category) {
		// A null node, or one with no attribute data, is invalid. No query is made in that case.
		if (node == null)
			return false;
		Map data = node.getAttribute();
		if (data == null || data.size() == 0)
			return false;

		// Get Value Attribute of PlanAttributeValue
		String nameObjectKey = new ExpressionBuilder().to(
				PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).from().attribute(
				PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME);
		// The result maps are keyed by this same expression string, which the loop below uses to
		// read the name.
		List<String> cols = new ArrayList<String>();
		cols.add(nameObjectKey);

		// Every value in the node's attribute map is used as a key, so a row matching any one of
		// them counts.
		List<Map> attrValList = SourcingPlanAttributeValue
				.getSourcingPlanAttributeValue(sourcingPlanId, data.values(),
						cols);

		// True as soon as one row names the category, compared case-sensitively. A null category
		// throws once any row is returned.
		for (Map attrMap : attrValList)
			if (category.equals(attrMap.get(nameObjectKey)))
				return true;

		return false;
	}

	/**
	 * getNodeTree method to get nodetree of this Node
	 * 
	 * @return NodeTree Instance.
	 */
	public NodeTree getNodeTree() {
		String XMLString = getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML);
		// The tree is parsed anew from the stored XML on every call. Changes to it persist only
		// through updateNodeTree.
		return NodeTree.getInstance(XMLString);
	}

	/**
	 * updateNodeTree method to update the nodetree of this node
	 * 
	 * @param nodeTree
	 *            NodeTree instance to be updated.
	 */
	public void updateNodeTree(NodeTree nodeTree) {
		String newXML = nodeTree.generateXML();
		// Replaces the whole stored XML with the serialized tree.
		setAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML, newXML);
	}

}
