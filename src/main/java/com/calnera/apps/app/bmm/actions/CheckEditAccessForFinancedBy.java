/*
 * Computes one edit access flag per table row, allowing edits only on demand lines in an early
 * state. The first pass collects every row id and, for each id containing "z", the part before the
 * first "z". After fetching id, type, kind and state for all ids, any line whose id equals one of
 * those prefixes is denied. Any other line is editable when it is a kind of demand line in the
 * preliminary, review, resubmit-required or greige-submitted state.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckEditAccessForFinancedBy implements CellSecurityCheckAction {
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
		int size = objList.size();

		List<Boolean> retVal = new ArrayList<Boolean>();
		String[] ids = null;
		Set<String> directProdLineIds = null;
		ids = new String[size];
		Set<String> colorDemandLineIds = new HashSet<String>();
		Map<String, String> objMap = null;
		String lineId = null;
		int nPos = -1;
		for (int i = 0; i < size; i++) {
			objMap = objList.get(i);
			lineId = objMap.get("id").toString().trim();
			ids[i] = lineId;
			// Example: row id "1.2.3z4" records "1.2.3", so the line whose id is "1.2.3" is
			// denied.
			nPos = lineId.indexOf("z");
			if (nPos >= 0) {
				colorDemandLineIds.add(lineId.substring(0, nPos));
			}
		}
		ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(ids);
		List<Map> data = (List)objInfoRetriever
				.getData(new String[] { "id", "type",
						BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR, "current" });
		// One flag is added per returned map, so the result lines up with the table rows only when
		// the retriever returns one map per id, in ids order.
		int nSize = data.size();
		Map lineData = null;
		for (int i = 0; i < nSize; i++) {
			lineData = data.get(i);
			lineId = (String) lineData.get("id");

			if (colorDemandLineIds.contains(lineId)) {
				retVal.add(false);
			} else {
				boolean isBMCDemandLine = Boolean.parseBoolean((String) lineData
						.get(BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR));
				String lineState = (String) lineData.get("current");
				List<String> allowedPriorToSourcingStates = new ArrayList<String>();
				allowedPriorToSourcingStates.add(DemandLineStates.PRELIMINARY.getState());
				allowedPriorToSourcingStates.add(DemandLineStates.REVIEW.getState());
				allowedPriorToSourcingStates.add(DemandLineStates.RESUBMIT_REQUIRED.getState());
				allowedPriorToSourcingStates.add(DemandLineStates.GREIGE_SUBMITTED.getState());
				boolean isLineInRevisionStates = allowedPriorToSourcingStates.contains(lineState);
				// Lines in later states, such as greige-approved, and objects not of the demand
				// line kind get false.
				retVal.add(isBMCDemandLine && isLineInRevisionStates);
			}
		}
		return retVal;
	}
}
