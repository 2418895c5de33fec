/*
 * Moves the production TnA to assortment order relationship from the current object to another
 * production TnA. execute reads the existing relationship id and the assortment order id from
 * object. When a relationship exists, it disconnects it and connects the same assortment order to
 * the production TnA whose id objIds maps from objectId. Callers must set object, objectId and
 * objIds first; with no existing relationship nothing changes.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.ProductionTnA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdatePTnAConnectAssortmentOrderDataService extends BaseUpdateDataService {

	/**
	 * Selects the relationship's own id, which disconnect needs, while the next expression selects
	 * the order at its far end.
	 */
	private static final String PORDUCTION_TNA_ASSORTMENT_ORDER_RELID_EXP = new ExpressionBuilder()
			.to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).id().toString();

	private static final String ASSORTMENT_ORDER_ID_EXP = new ExpressionBuilder()
			.to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from().id().toString();

	private String objectId;
	private ProductionTnA object;
	private Map<String, String> objIds;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public ProductionTnA getObject() {
		return object;
	}

	public void setObject(ProductionTnA object) {
		this.object = object;
	}

	public Map<String, String> getObjIds() {
		return objIds;
	}

	public void setObjIds(Map<String, String> objIds) {
		this.objIds = objIds;
	}

	@Override
	public void execute() {
		List<String> selectable = new ArrayList<String>();
		selectable.add(PORDUCTION_TNA_ASSORTMENT_ORDER_RELID_EXP);
		selectable.add(ASSORTMENT_ORDER_ID_EXP);

		Map<String, String> mapValue = this.getObject().getData(selectable);
		String oldRelid = mapValue.get(PORDUCTION_TNA_ASSORTMENT_ORDER_RELID_EXP);

		String assortmentOrderId = mapValue.get(ASSORTMENT_ORDER_ID_EXP);

		if (oldRelid != null && oldRelid.length() > 0) {
			// Disconnecting first means the assortment order read above is detached from the
			// current object before it is linked to the new one.
			SurrogateRelationship.disconnect(new String[] { oldRelid });

			// Example: with objIds {"A" -> "B"} and objectId "A", the order's relationship moves
			// to production TnA "B".
			String productionTnAId = this.objIds.get(this.objectId);

			ProductionTnA productionTnAObj = new ProductionTnA(productionTnAId);

			productionTnAObj.connectFrom(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER,
					new String[] { assortmentOrderId });

		}
	}
}
