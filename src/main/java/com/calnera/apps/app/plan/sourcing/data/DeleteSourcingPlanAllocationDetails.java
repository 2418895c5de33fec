package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.plan.data.DeletePlanAllocationDetails;
import com.calnera.apps.app.plan.sourcing.actions.SourcingPlanCalculator;

/**
 * DeleteSourcingPlanAllocationDetails is the concrete class for deleting Sourcing Plan Allocation
 * Grid data, which provides the implementation details for deleting Sourcing Plan Allocation Grid
 * data in Sourcing Plan Allocation Grid Table.
 * 
 * @see DeletePlanAllocationDetails
 */
public class DeleteSourcingPlanAllocationDetails extends DeletePlanAllocationDetails
{
	/**
	 * Constructor of DeleteSourcingPlanAllocationDetails class.
	 * 
	 * @param planOid
	 *            a String object representing Sourcing Plan master object ID
	 * @param rowIds
	 *            a String array that contains the IDs for tree table row which will be deleted.
	 * 
	 */
	public DeleteSourcingPlanAllocationDetails(String planOid, String[] rowIds)
	{
		super(planOid, rowIds);
	}

	/**
	 * Constructor of DeleteSourcingPlanAllocationDetails class.
	 * 
	 * @param planOid
	 *            a String object representing Sourcing Plan master object ID
	 * @param rowIds
	 *            a String array that contains the IDs for tree table row which will be deleted.
	 * @param rc
	 *            a String object passed on to the base class.
	 */
	public DeleteSourcingPlanAllocationDetails(String planOid, String[] rowIds, String rc)
	{
		super(planOid, rowIds, rc);
	}

	/**
	 * Method to delete the related agent assignment,costing and demand details.
	 * 
	 * @param planOid
	 *            a String object representing Sourcing Plan master object ID.
	 * @param levelTwoLeafAttrValueKeys
	 *            attribute value keys of all deleted level 2 / leaf node
	 */
	@Override
	protected void deleteLeafNodeAttrValue(String planOid, String[] levelTwoLeafAttrValueKeys)
	{
		// Attribute values of deleted leaf rows are removed through the agent attribute value
		// service.
		DeleteAgentAttrValue daav = new DeleteAgentAttrValue(planOid, levelTwoLeafAttrValueKeys);
		daav.execute();
	}

	/**
	 * Method to calculate the associated agent assignment,costing and demand details.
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
	public void postDeleteRecalculationEditBy()
	{
		// Same as postDeleteRecalculation, but selecttableName is also passed to the calculator.
		SourcingPlanCalculator spc = new SourcingPlanCalculator(wrapper, planOID, spMaster
				.getEditableLevel(), selecttableName);
		spc.execute();
	}

}
