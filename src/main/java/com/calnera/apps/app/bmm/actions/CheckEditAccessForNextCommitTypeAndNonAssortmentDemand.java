/*
 * Computes one edit-permission flag per table row. execute reads the rows from the program map and
 * fetches each row's type, current state and a demand-line kind test for all row ids in one batch.
 * It then passes each row's values to the subclass hook getEditAccess. Rows whose id contains "z"
 * are denied without calling the hook. setProgramMap must be called before execute.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CheckEditAccessForNextCommitTypeAndNonAssortmentDemand
		implements CellSecurityCheckAction {

	/**
	 * Supplies the row maps; execute reads each row's "id" entry from it.
	 */
	protected ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return this.programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public List<Boolean> execute() {
		List objList = this.programMap.getObjectList();

		List<Boolean> booleanList = new ArrayList<Boolean>();
		// Ids are gathered in row order, and the loop below reads batch result entry i for row i,
		// so it relies on the batch keeping this order.
		String[] ids = Collections.valuesFromMaps(objList, "id", new String[0]);

		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(ids);
		List demandLinResult = objectInfoRetriever.getData(new String[] { "type", "current", BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR });

		// A row counts as in-state when its current state is one of these five.
		List<String> demandLineStates = new ArrayList<String>();
		demandLineStates.add(DemandLineStates.PRELIMINARY.getState());
		demandLineStates.add(DemandLineStates.REVIEW.getState());
		demandLineStates.add(DemandLineStates.DEMAND_CANCEL.getState());
		demandLineStates.add(DemandLineStates.RESUBMIT_REQUIRED.getState());
		demandLineStates.add(DemandLineStates.CANCEL_REVIEW.getState());
		int nTotal = objList.size();
		for (int i = 0; i < nTotal; i++) {
			String id = ((Map) objList.get(i)).get("id").toString();
			if (id.indexOf("z") >= 0) {
				booleanList.add(Boolean.valueOf(false));
				continue;
			}
			Map demandLineResultItem = (Map) demandLinResult.get(i);
			String currentState = (String) demandLineResultItem.get("current");
			String type = (String) demandLineResultItem.get("type");
			
			Boolean access = false;
			boolean IsinState = demandLineStates.contains(currentState);
			// The kind-of result arrives as a string, so parseBoolean gives true only for "true"
			// in any letter case.
			boolean isKindOf = Boolean
					.parseBoolean((String) demandLineResultItem.get(BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR));
			access = getEditAccess(isKindOf, IsinState, type, id);
			booleanList.add(Boolean.valueOf(access));
		}
		return booleanList;
	}

	/**
	 * Subclasses decide access from the kind-of test, the state test, the object type and the id.
	 */
	protected abstract boolean getEditAccess(boolean isKindOf, boolean IsinState,String type,String id);
}
