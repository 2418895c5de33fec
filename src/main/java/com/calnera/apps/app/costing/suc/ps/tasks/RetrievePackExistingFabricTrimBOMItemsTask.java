/*
 * Supplies the two hooks for a pack. The already-referenced components are read from the pack's
 * SUC material cost attribute group. Each row holds the object id and the component id reached
 * through the material cost component relationship.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.util.StringList;

public class RetrievePackExistingFabricTrimBOMItemsTask extends RetrievePackNSetExistingFabricTrimBOMItemsTask {
	private MapList  mapList = null;
	public RetrievePackExistingFabricTrimBOMItemsTask(String productStylePackObjectId) {
		super(productStylePackObjectId);
	}
	@Override
	protected MapList buildCurrentReferencedComponent() throws Exception {
		Context context = RunningState.getContext();
		SUCPackSet sucPackSet = new SUCPackSet(getObjectId());
		StringList selectList = new StringList();
		StringList selectRelationshipList = new StringList();
		selectList.add("id");
		// The select string added here is the same one the base class later uses as the map key,
		// so each row's component id can be found under it.
		selectList.add(buildSelectComponentExp());
		return sucPackSet.getSUCMaterialCostAttributeGroup(context, selectList, selectRelationshipList, "");
	}
	
	@Override
	protected String buildSelectComponentExp() {
		ExpressionBuilder exp = new ExpressionBuilder();
		// The string built here must be identical between the query and the lookup in execute.
		// Changing only one side would leave every component id null, and nothing would be
		// filtered out.
		return exp.to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).fromrel().id().toString();
	}
	
}
