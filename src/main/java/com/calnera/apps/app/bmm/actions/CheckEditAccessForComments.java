/*
 * Computes one edit access flag per table row from each line's kind, its lifecycle state and the
 * current user's roles. Rows whose id contains "z" are denied outright. Other rows are editable
 * only if they are a kind of demand line and their state is in neither the greige- and
 * color-submitted group nor the cancel-submitted, approved, issued or cancelled group. Users
 * holding either sourcing role may also edit lines in the greige- or color-submitted state.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.util.Collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckEditAccessForComments implements CellSecurityCheckAction {
	/**
	 * The program map from the table component.
	 */
	protected ProgramMap programMap = null;

	/**
	 * @return Returns the program map.
	 */
	public ProgramMap getProgramMap() {
		return this.programMap;
	}

	/**
	 * @param programMap
	 *            The programMap to set.
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * Computes the edit access of every row of the object list.
	 * 
	 * @return one edit access flag per row.
	 */
	@Override
	public List<Boolean> execute() {
		List<Map<String, String>> objList = (List)this.programMap.getObjectList();

		List<Boolean> retVal = new ArrayList<Boolean>();
		List<String> selects = new ArrayList<String>();
		selects.add("type");
		selects.add(BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR);
		selects.add("current");

		// Role membership is read once for the whole table, not per row.
		UserProfile userProfile = RunningState.getUser();
		boolean isSrAgent = (userProfile.hasRole(BMMConstants.ROLE_MATERIAL_SOURCING_AGENT) || userProfile
				.hasRole(BMMConstants.ROLE_SENIOR_MATERIAL_SOURCING_MANAGER));

		final String[] lineIds = Collections.valuesFromMaps((List)objList, "id", new String[] {});
		ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(lineIds);
		// Results are read by row index, so the retriever must return one map per id, in lineIds
		// order.
		List<Map> data = (List)objInfoRetriever.getData(new String[] { "type", BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR, "current" });
		int size = objList.size();
		for (int i = 0; i < size; i++) {
			Map<String, String> objMap = objList.get(i);
			String lineId = objMap.get("id").toString();

			if (lineId.indexOf("z") >= 0) {
				retVal.add(false);
			} else {
				Map lineData = data.get(i);

				boolean isBMCDemandLine = Boolean.parseBoolean((String) lineData.get(BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR));
				String lineState = (String) lineData.get("current");
				// Greige- and color-submitted lines are blocked for ordinary users, and the role
				// check below lifts this block.
				boolean isLineInRevisionStates = lineState.equals(DemandLineStates.GREIGE_SUBMITTED.getState()) || lineState.equals(DemandLineStates.COLOR_SUBMITTED.getState());
				if (isSrAgent == true) {
					isLineInRevisionStates = false;
				}
				// These states block every user, including the sourcing roles.
				boolean isNotLineInRevisionStates = lineState.equals(DemandLineStates.CANCEL_SUBMITTED.getState())
						|| lineState.equals(DemandLineStates.GREIGE_APPROVED.getState())
						|| lineState.equals(DemandLineStates.COLOR_APPROVED.getState())
						|| lineState.equals(DemandLineStates.CANCEL_APPROVED.getState())
						|| lineState.equals(DemandLineStates.GREIGE_ISSUED.getState())
						|| lineState.equals(DemandLineStates.COLOR_ISSUED.getState())
						|| lineState.equals(DemandLineStates.CANCEL_ISSUED.getState())
						|| lineState.equals(DemandLineStates.CANCELLED.getState());
				// Example: a demand line in the greige-submitted state is editable for a material
				// sourcing agent but not for others, and in the greige-approved state it is
				// editable for nobody. Objects not of the demand line kind are never editable.
				retVal.add(isBMCDemandLine && (!isLineInRevisionStates && !isNotLineInRevisionStates));
			}
		}
		return retVal;
	}
}
