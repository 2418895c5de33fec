/*
 * Wraps one shipment allocation of a sample order line and links it to its recipients and
 * production office. Each addAllocation method turns an id into a DomainObject and calls
 * ConnectionHelper.updateConnection with this allocation's id, a fixed relationship name and the
 * target's id. getRelatedDeliveryTrackings reads back the tracking objects attached to the
 * allocation.
 */
package com.calnera.apps.app.so;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.StringList;

public class SampleOrderAllocation extends AbstractWrapperObject
{
	private static final long serialVersionUID = 1L;

	public SampleOrderAllocation(Context context) throws FrameworkException
	{
		super(context);
	}
	
	public SampleOrderAllocation(Context context, String busId)
			throws FrameworkException
	{
		super(context, busId);
	}

	public SampleOrderAllocation(Context context, BusinessObject busObject)
			throws FrameworkException
	{
		super(context, busObject);
	}

	public String getTypeName()
	{
		return "type_SampleOrderAllocation";
	}

	public String getDefaultPolicyName()
	{
		return "policy_SampleOrderAllocation";
	}

	/**
	 * A null or empty id returns null with no database call, so callers may pass an absent map
	 * value straight through, as SampleOrderLineItem.addShipmentLines does.
	 */
	public Relationship addAllocationShipToCompany(Context context, String shipToCompanyID) throws Exception
	{
		if (shipToCompanyID == null || shipToCompanyID.length() == 0)return null;

		DomainObject company = DomainObject.newInstance(context, shipToCompanyID);

        // The two methods below follow the same pattern, with
        // relationship_FinishedGoodProductionOffice and relationship_ShipsToLocation in place of
        // relationship_AllocateTo.
        return ConnectionHelper.updateConnection(context, getId(), "relationship_AllocateTo", company.getId(), true);
	}

	public Relationship addAllocationPOA(Context context, String poaID) throws Exception
	{
		if (poaID == null || poaID.length() == 0)return null;

		DomainObject poa = DomainObject.newInstance(context, poaID);

        return ConnectionHelper.updateConnection(context,
											getId(),
											"relationship_FinishedGoodProductionOffice",
											poa.getId(),
											true);
	}

	public Relationship addAllocationShipToLocation(Context context, String shipToLocationId) throws Exception
	{
		if (shipToLocationId == null || shipToLocationId.length() == 0)return null;

		DomainObject shipToLocation = DomainObject.newInstance(context, shipToLocationId);

       return ConnectionHelper.updateConnection(context,
                                            getId(),
                                            "relationship_ShipsToLocation",
                                            shipToLocation.getId(),
                                            true);
	}

	/**
	 * Returns only direct neighbours (level 1) of the resolved DeliveryTracking type, with empty
	 * object and relationship where clauses.
	 */
	public MapList getRelatedDeliveryTrackings(Context context,
			StringList objectSelects, StringList relationshipSelects)
			throws Exception
	{
		String typeName = PropertyUtil.getSchemaProperty(context,
				"type_DeliveryTracking");

		return getRelatedObjects(context,
				SampleOrderConstants.REL_DELIVERY_TRACKING, typeName,
				objectSelects, relationshipSelects, false, true, (short) 1, "", "");
	}
}
