package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.plan.data.RemovePlanPeriods;
import com.calnera.apps.app.plan.sourcing.actions.SourcingPlanCalculator;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

/**
 * Concrete class for removing Sourcing Plan Periods.
 */
public class RemoveSourcingPlanPeriods extends RemovePlanPeriods
{

	/**
	 * Constructor of RemoveSourcingPlanPeriods class.
	 * 
	 * @param planId
	 *            Sourcing Plan Id
	 * @param nodeIds
	 *            Array of Sourcing Plan Period node IDs
	 */
	public RemoveSourcingPlanPeriods(String planId, String[] nodeIds)
	{
		super(planId, nodeIds);
	}

	/**
	 * Constructor of RemoveSourcingPlanPeriods class working on the given node tree.
	 * 
	 * @param planId
	 *            Sourcing Plan Id
	 * @param ntWrapper
	 *            the node tree of the Sourcing Plan
	 * @param nodeIds
	 *            Array of Sourcing Plan Period node IDs
	 */
	public RemoveSourcingPlanPeriods(String planId, NodeTreeWrapper ntWrapper, String[] nodeIds)
	{
		super(planId, ntWrapper, nodeIds);
	}

	/**
	 * Method that performs the recalculation after the remove operation.
	 */
	@Override
	protected void postRemoveRecalculation()
	{
		SourcingPlanCalculator spc = new SourcingPlanCalculator(wrapper, planOID, spMaster
				.getEditableLevel());

		// A full recalculation runs only when updateXml is set. Otherwise only the internal nodes
		// are recalculated.
		if (updateXml)
		{
			spc.execute();
		}
		else
		{
			spc.calculateSourcingPlanInternalNodes();
		}
	}
}
