package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;

/**
 * <p>
 * 
 * All we are doing here is getting the fabric and trim items of the BOM and remove the items that
 * are already linked via the ACG of the SUC
 * 
 * </p>
 */
public class RetrieveSUCExistingFabricTrimBOMItemsTask extends
		RetrieveExistingFabricTrimBOMItemsTask {

	/**
	 * Construct {@link RetrieveSUCExistingFabricTrimBOMItemsTask} with SUC
	 * 
	 * @param suc
	 *            the SUC object id
	 */
	public RetrieveSUCExistingFabricTrimBOMItemsTask(String suc) {
		super(suc);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.calnera.apps.app.costing.suc.tasks.RetrieveExistingFabricTrimBOMItemsTask#buildCurrentReferencedComponent()
	 */
	@Override
	protected MapList buildCurrentReferencedComponent() throws Exception {
		Context context = RunningState.getContext();
		// getObjectId() supplies the SUC id given to the constructor.
		SupplierUnitCost suc = new SupplierUnitCost(context, getObjectId());
		// The select list from buildSelectItem guarantees each returned row carries the key that
		// buildSelectComponentExp yields.
		return suc.getSUCMaterialCostAttributeGroup(context, buildSelectItem(), null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.calnera.apps.app.costing.suc.tasks.RetrieveExistingFabricTrimBOMItemsTask#buildSelectComponentExp()
	 */
	@Override
	protected String buildSelectComponentExp() {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder();
		// This string is both a select and the map key the parent reads, so both uses must stay
		// built by this one method.
		return expressionBuilder.to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).fromrel().id()
		.toString();
	}
}
