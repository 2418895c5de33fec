/*
 * Computes one edit access flag per table row from demand line kind, state, a recorded actual
 * material AC date and links through material transactions. Ids containing "z" contribute the part
 * before the first "z", and lines whose id matches such a prefix are denied. Other lines start
 * editable only when they are a kind of demand line in the preliminary, review or
 * resubmit-required state. They lose access when an actual material AC date is found through their
 * delivery shipment tracking. Surplus lines also lose it when a material transaction links them to
 * an assortment line. Rows missing a type in the program map get the fetched type written back.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckEditAccessForMaterialACDate implements CellSecurityCheckAction {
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
			nPos = lineId.indexOf("z");
			if (nPos >= 0) {
				colorDemandLineIds.add(lineId.substring(0, nPos));
			}
		}
		ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(ids);
		// Goes back from the line over the delivery demand line relationship, then forward over
		// shipment tracking, to the actual material AC date attribute.
		String MATERIAL_TRANSACTION_FROM_TYPE_EXP = (new ExpressionBuilder()).to(
				BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE).from().from(
				BMMConsts.REL_BMC_SHIPMENT_TRACKING).to().attribute(BMMConsts.ATTR_ACTUAL_MATERIAL_AC_DATE)
				.toString();
		// The type of the object on the from side of a material transaction pointing at this line.
		// The next expression gives the to side of one leaving it.
		String MATERIAL_TRANSACTION_TO_TYPE_EXP = (new ExpressionBuilder()).to(
				BMMConsts.REL_MATERIAL_TRANSACTION).from().type().toString();
		String MATERIAL_TRANSACTION_FROM_TYPE_EXP2 = (new ExpressionBuilder()).from(
		BMMConsts.REL_MATERIAL_TRANSACTION).to().type().toString();
		// True when the AC date path yields a non-empty value.
		FilterCondition c1 = new FilterCondition(MATERIAL_TRANSACTION_FROM_TYPE_EXP, ConditionOperator.NOT_EQUAL, "");
		FilterCondition c2 = new FilterCondition(MATERIAL_TRANSACTION_FROM_TYPE_EXP2, 
				ConditionOperator.EQUAL, BMMConsts.TYPE_BMC_ASSORTMENT_LINE);
		FilterCondition c3 = new FilterCondition(MATERIAL_TRANSACTION_TO_TYPE_EXP, ConditionOperator.EQUAL,
				BMMConsts.TYPE_BMC_ASSORTMENT_LINE);
		// The first condition joins with no operator and the second with OR, so a material
		// transaction to an assortment line counts in either direction.
		FilterCondition fc = new FilterCondition();
		fc.addCondition(LogicalOperator.NONE, c2);
		fc.addCondition(LogicalOperator.OR, c3);
		// Wrapping each condition in evaluate[] makes the select return true or false per line,
		// which parseBoolean reads below. A missing value counts as false.
		String hasMaterialTransactionFrom = String.format("evaluate[%s]", new Object[] { c1.toString() });
		String hasMaterialTransactionTo = String.format("evaluate[%s]", new Object[] { fc.toString() });
		List<Map> data = (List)objInfoRetriever
				.getData(new String[] { "id", "type",
						"current", BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR,
						hasMaterialTransactionFrom, hasMaterialTransactionTo });
		Boolean isEditable = null;
		List<String> allowEditStates = new ArrayList<String>();
		allowEditStates.add(DemandLineStates.PRELIMINARY.getState());
		allowEditStates.add(DemandLineStates.REVIEW.getState());
		allowEditStates.add(DemandLineStates.RESUBMIT_REQUIRED.getState());
		int nSize = data.size();
		Map lineData = null;
		Map demandLineData = null;
		String demandLineId = "";
		String demandLineType = "";
		SurrogateObject lineObj = null;
		for (int i = 0; i < nSize; i++) {
			// objList and data are both indexed by i, so the retriever must return one map per id,
			// in ids order.
			objMap = objList.get(i);
			lineData = data.get(i);
			demandLineId = (String) lineData.get("id");

			if (colorDemandLineIds.contains(demandLineId)) {
				retVal.add(false);
			} else {
				lineObj = new SurrogateObject(demandLineId);
				boolean isBMCDemandLine = Boolean.parseBoolean((String) lineData
						.get(BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR));
				String lineState = (String) lineData.get("current");
				demandLineType = (String) lineData.get("type");
				// Writes the fetched type into the table row only when the row does not already
				// carry one, which changes the program map's object list.
				if (!objMap.containsKey("type")) {
					objMap.put("type", demandLineType);
				}

				boolean isInEditState = allowEditStates.contains(lineState);
				isEditable = false;
				List<String> selects = new ArrayList<String>();
				selects.add("id");
				if (isBMCDemandLine && isInEditState) {
	                isEditable = true;
	                // A recorded AC date blocks every line type.
	                if (Boolean.parseBoolean((String)lineData.get(hasMaterialTransactionFrom))) {
	                    isEditable = false;
	                }
	                // Example: a surplus line in review with no AC date but with a material
	                // transaction to an assortment line gets false. An assortment line in the same
	                // case stays true.
	                if (isEditable && demandLineType.equals(BMMConsts.TYPE_BMC_SURPLUS_LINE)) {
	                    if(Boolean.parseBoolean((String)lineData.get(hasMaterialTransactionTo))){
	                        isEditable = false;
	                    }
	                }
	            }
				retVal.add(isEditable);
			}
		}
		return retVal;
	}
}
