/*
 * Adapts the inherited fabric/trim BOM item retrieval to an RFQ line item. The referenced
 * components are the line item's CMT RFQ material costs, fetched with the inherited select list.
 * The selected-component expression reads the relationship id reached through the RFQ material
 * cost component relationship.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.tasks.RetrieveExistingFabricTrimBOMItemsTask;
import com.calnera.apps.app.rfq.LineItem;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;

public class RetrieveRFQLineItemExistingFabricTrimBOMItemsTask extends RetrieveExistingFabricTrimBOMItemsTask
{

	public RetrieveRFQLineItemExistingFabricTrimBOMItemsTask(String objectId)
	{
		super(objectId);
	}

	protected MapList buildCurrentReferencedComponent() throws Exception
	{
		Context context = RunningState.getContext();
		LineItem rfqLineItem = new LineItem(context, getObjectId());
		return rfqLineItem.getAllCMTRFQMaterialCost(context, buildSelectItem());
	}

	/**
	 * The expression follows the material cost component relationship from the item and reads the
	 * id of the relationship it reaches.
	 */
	protected String buildSelectComponentExp()
	{

		return new ExpressionBuilder().from(RFQConstants.REL_RFQ_MATERIAL_COST_COMPONENT).torel().id().toString();
	}
}
