package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.plan.data.DeleteSourcingPlanAttributeValue;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanAttributeValue;

/**
 * DeleteVendorAttrValue is the concrete class for deleting vendor attribute value (relationship
 * between vendor and Sourcing Plan attribute value) data, providing the implementation of deleting
 * vendor attribute value for <b>Vendor Allocation Grid Tree</b> table.
 * 
 */
public class DeleteVendorAttrValue extends DeleteSourcingPlanAttributeValue
{

	/**
	 * Constructor of DeleteVendorAttrValue class.
	 * 
	 * @param planOid
	 *            a String object representing Sourcing Plan master object ID
	 * @param keys
	 *            an array of string representing Sourcing Plan attribute value key
	 */
	public DeleteVendorAttrValue(String planOid, String[] keys)
	{
		super(planOid, keys);
	}

	/**
	 * The base class uses this to find the vendor attribute values for the given keys, based on
	 * the supplier attribute value retrieval.
	 */
	@Override
	public RetrieveSourcingPlanAttributeValue getRetrieveSourcingPlanAttributeValueDataService(
			String[] attrValueKeys)
	{
		return new RetrieveSupplierAttrValue(planOID, attrValueKeys);
	}
}
