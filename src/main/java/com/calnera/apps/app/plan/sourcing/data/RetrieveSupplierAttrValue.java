/*
 * Reuses the inherited sourcing plan attribute value query, filtered by plan and keys, but targets
 * both supplier and factory attribute value types, given as one comma-joined type string.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanAttributeValue;

public class RetrieveSupplierAttrValue extends RetrieveSourcingPlanAttributeValue {
	public RetrieveSupplierAttrValue(String objectId, String[] attributeValueKeys) {
		super(objectId,attributeValueKeys);
	}

	@Override
	public String getType() {
		return PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE+","+PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE;
	}
	
}
