package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.plan.data.DeletePlanAllocationDetails;
import com.calnera.apps.app.plan.sourcing.actions.SourcingPlanCalculator;
import com.calnera.apps.app.plan.util.xml.Node;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DeleteVendorAllocationDetails is the concrete class for deleting Vendor Allocation Grid data,
 * which provides the implementation details for deleting Vendor Allocation Grid data in the tree
 * table.
 * 
 */
public class DeleteVendorAllocationDetails extends DeletePlanAllocationDetails
{
	/**
	 * Collects the factory keys of deleted leaf nodes. As a set, a key shared by several deleted
	 * rows is checked only once.
	 */
	private Set<String> lObsoletedFactoryAttrKeys = new HashSet<String>();

	/**
	 * Constructor of DeleteVendorAllocationDetails class.
	 * 
	 * @param planOid
	 *            a String object representing Sourcing Plan master object ID
	 * @param rowIds
	 *            a String[] object representing the deleted row IDs.
	 */
	public DeleteVendorAllocationDetails(String planOid, String[] rowIds)
	{
		super(planOid, rowIds);
	}

	/**
	 * Deletes the vendor attribute values with the given keys.
	 * 
	 * @param planOid
	 *            A String Plan ID
	 * @param levelTwoLeafAttrValueKeys
	 *            A String array contains the level two leaf Attribute Value keys.
	 */
	@Override
	protected void deleteLeafNodeAttrValue(String planOid, String[] levelTwoLeafAttrValueKeys)
	{
		DeleteVendorAttrValue dava = new DeleteVendorAttrValue(planOid, levelTwoLeafAttrValueKeys);
		dava.execute();
	}

	/**
	 * Method to calculate the associated vendor agent assignment details, costing and demand
	 * details.
	 */
	@Override
	protected void postDeleteRecalculation()
	{
		// use the SourcingPlanCalculator to re-calculate the plan after modification.
		SourcingPlanCalculator spc = new SourcingPlanCalculator(wrapper, planOID, spMaster
				.getEditableLevel());
		spc.execute();
	}

	@Override
	protected void getChildNodeAttributeValueKeys(Map<Integer, Set<String>> attrValueKeysByLevel,
			Integer level, Node childNode, String attributeName)
	{
		// do the base class work first
		super.getChildNodeAttributeValueKeys(attrValueKeysByLevel, level, childNode, attributeName);

		// remember the Factory Attribute Value key of the deleted leaf node, so that it can be
		// deleted as well once no other node uses it
		if (childNode.isLeafNode()
				&& "Sourcing Period".equals(attributeName))
		{
			String factoryAttrValueKey = childNode
					.getAttributeValueKey("Sourcing Period Additional");

			if (null != factoryAttrValueKey)
			{
				lObsoletedFactoryAttrKeys.add(factoryAttrValueKey);
			}
		}
	}

	@Override
	protected void deleteSourcingPlanAttributeValue(int level, Set<String> attributeValueKeys)
	{
		super.deleteSourcingPlanAttributeValue(level, attributeValueKeys);

		// Factory keys are handled only after the base class has processed the leaf level.
		if (level == leafLevel)
		{
			Set<String> lKey2DeleteFactories = new HashSet<String>();

			// Uses the first "Sourcing Period" root; the tree must have at least one.
			Node supplierSubRoot = wrapper.getRootNode("Sourcing Period")
					.get(0);

			// find the factory grids to be deleted
			List<Node> parentNodes = wrapper.getChildNodesAtLevel(supplierSubRoot,
					"Sourcing Period", level - 1);

			// A factory key is deleted only when no leaf under any remaining level - 1 parent
			// still uses it. For example, if another supplier row still refers to F1, F1 is kept.
			for (String key : lObsoletedFactoryAttrKeys)
			{
				boolean deleteFlag = true;

				for (Node parent : parentNodes)
				{
					Node node2Delete = wrapper.getChildNodeWithAttributeValueKey(parent.getId(),
							"Sourcing Period",
							"Sourcing Period Additional", key);

					if (null != node2Delete)
					{
						deleteFlag = false;
						break;
					}
				}

				if (deleteFlag)
				{
					lKey2DeleteFactories.add(key);
				}
			}

			if (lKey2DeleteFactories.size() > 0)
			{
				String[] factoryAttrValueKeys = new String[lKey2DeleteFactories.size()];

				factoryAttrValueKeys = lKey2DeleteFactories
						.toArray(new String[] {});

				// The obsolete factory keys go through the same leaf deletion path as the supplier
				// keys.
				deleteLeafNodeAttrValue(planOID, factoryAttrValueKeys);
			}
		}

	}

	@Override
	public void postDeleteRecalculationEditBy()
	{
		SourcingPlanCalculator spc = new SourcingPlanCalculator(wrapper, planOID, spMaster
				.getEditableLevel(), selecttableName);
		spc.execute();
	}

}
