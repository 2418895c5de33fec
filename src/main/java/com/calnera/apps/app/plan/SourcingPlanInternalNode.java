package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * JPO Class for Sourcing Plan Internal Node
 * 
 * 
 */
public class SourcingPlanInternalNode extends
		AbstractSourcingPlanInternalNode implements Serializable {
	private static final long serialVersionUID = 20081217L;

	/**
	 * Default Constructor
	 */
	public SourcingPlanInternalNode() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Object ID
	 */
	public SourcingPlanInternalNode(String id) {
		super(id);
	}

	/**
	 * Constructor for Object
	 * 
	 * @param mxObject
	 *            MxObject for SourcingPlanInternalNode
	 */
	public SourcingPlanInternalNode(SurrogateObject mxObject) {
		super(mxObject.getObjectId());
	}

	/**
	 * create wrapper object for sourcing plan node
	 * 
	 */
	public void createInstance() {
		String name = "";
		create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(), null,
				null, null, name, null);
	}

	/**
	 * Add Supplier Period
	 * 
	 * @param relID
	 *            RelID of the Attribute.
	 * @param attributeNodeId
	 *            NodeID of the Attribute
	 * @return List of ItemEntry's with right properties
	 */
	public List<ItemEntry> addSupplierPeriod(String relID, String attributeNodeId) {
		NodeTree nodeTree = this.getNodeTree();
		// A missing node is caught by the validation below, which returns false for null and so
		// raises the error before the node is used.
		Node node = nodeTree.getNodeById(attributeNodeId);
		List<ItemEntry> createdObjects = new ArrayList<ItemEntry>();

		// Only attribute nodes whose values resolve to the "Factory" category accept a supplier
		// period. Any other node stops the method with error E0057.
		if (!validateAddSupplierPeriod(relID, node)) {
			Message message = new Message("E0057", Message.MessageType.ERROR);
			Message msg1 = new Message("emxApparel.Common.Factory");
			Message msg2 = new Message(
					"emxSourcingAccelerator.Command.AddSupplierPeriod");
			// E0057 takes two parameters, filled from two resource keys.
			message.setParameter(0, msg1.toString());
			message.setParameter(1, msg2.toString());
			throw new com.calnera.apps.app.core.FrameworkException(message
					.toString());
		}
		// Returns the id of the new period node. The ids below join with "z". For object "1.2",
		// attribute node "7" and new node 4, the new id is "1.2z7z4" and the parent id is "1.2z7".
		int newNodeID = node.addSupplierPeriod();

		// <object id>z<attribute node id>z<new supplier period node id>
		String newObjID = getObjectId() + "z" + attributeNodeId + "z"
				+ newNodeID;

		// <object id>z<attribute node id>
		String parentObjID = getObjectId() + "z" + attributeNodeId;

		// (NewObjectID,OldObjectID,ParentObjectID)
		createdObjects.add(new ItemEntry(newObjID, null, parentObjID));

		// Writes the changed tree back. Without this the added period is kept only in the
		// in-memory tree.
		updateNodeTree(nodeTree);
		return createdObjects;
	}

	/**
	 * Check if Supplier Period can be added to this attribute.
	 * 
	 * @param relID
	 *            rel id of the Attribute
	 * @param attribute
	 *            node id of the Attribute
	 * @return true or false
	 */
	private boolean validateAddSupplierPeriod(String relID, Node attribute) {
		// Only the "Factory" category is accepted.
		return isValidAttributeNode(relID, attribute, "Factory");
	}
}
