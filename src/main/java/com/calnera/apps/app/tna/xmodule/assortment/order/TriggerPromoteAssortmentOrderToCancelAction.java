/*
 * Moves the production TnA linked to an assortment order into the cancelled policy and its
 * ASSORTMENT_LINE_DROPPED state. execute reads the production TnA id from businessObject and does
 * nothing when that id is null or empty.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.PTnAStates;
import com.calnera.apps.app.tna.prod.ProductionTnA;

public class TriggerPromoteAssortmentOrderToCancelAction extends
		BaseUpdateDataService {

	private SurrogateObject businessObject = null;
	private static final String SELECT_PRODUCTION_TNA_ID_EXPR;

	/**
	 * Update対象のBusiness　Objectのゲッター.
	 * 
	 * @return Update対象のBusiness Object
	 */

	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	/**
	 * Update対象のBusiness　Objectのセッター.
	 * 
	 * @param businessObject
	 *            Update対象のBusiness Object
	 */

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	/**
	 * Transaction実行処理.
	 * 
	 */
	@Override
	public void execute() {
		// setBusinessObject must be called before execute, because the object is dereferenced here
		// without a null check.
		SurrogateObject assortmentTnaProductInfoObject = getBusinessObject();
		String productionTnAId = assortmentTnaProductInfoObject
				.getData(SELECT_PRODUCTION_TNA_ID_EXPR);
		if (productionTnAId != null && productionTnAId.length() > 0) {
			ProductionTnA productionTna = new ProductionTnA(productionTnAId);
			// Promote Production TnA to Cancelled state
			productionTna
					.setPolicy(TnAConstants.POLICY_CANCELLED_PRODUCTION_TNA);
			// The state is set only after the policy has been switched to
			// POLICY_CANCELLED_PRODUCTION_TNA.
			productionTna
					.setState(PTnAStates.ASSORTMENT_LINE_DROPPED.getState());
		}
	}

	static {
		// Production TnA id reached by following REL_PRODUCTION_TNA_ASSORTMENT_ORDER forwards from
		// the business object.
		SELECT_PRODUCTION_TNA_ID_EXPR = new ExpressionBuilder().from(
				TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().id()
				.toString();
	}
}
