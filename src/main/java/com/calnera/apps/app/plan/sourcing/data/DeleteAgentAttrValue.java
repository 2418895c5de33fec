package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.plan.data.DeleteSourcingPlanAttributeValue;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanAttributeValue;

/**
 * DeleteAgentAttrValue is the concrete class for deleting agent attribute value (relationship
 * between agent and Sourcing Plan attribute value) data, providing the implementation of deleting
 * agent attribute value for <b>Sourcing Plan Allocation Grid Tree</b> table.
 * 
 */
public class DeleteAgentAttrValue extends DeleteSourcingPlanAttributeValue
{
	/**
	 * Constructor of DeleteAgentAttrValue class.
	 * 
	 * @param planOid
	 *            a String object representing Sourcing Plan master object ID
	 * @param keys
	 *            an array of string representing Sourcing Plan attribute value key
	 */
	public DeleteAgentAttrValue(String planOid, String[] keys)
	{
		super(planOid, keys);
	}

	/**
	 * The base class uses this to find the agent attribute values for the given keys. planOID is
	 * the inherited plan id.
	 */
	@Override
	public RetrieveSourcingPlanAttributeValue getRetrieveSourcingPlanAttributeValueDataService(
			String[] attrValueKeys)
	{
		return new RetrieveAgentAttrValue(planOID, attrValueKeys);
	}
}
