/*
 * Computes one edit access flag per table row for demand lines. It reads each row's id and state
 * from the program map. It then fetches the type, and whether the line's assortment BMC detail
 * source derives from the assortment order type, through a GetSuperData operation. Access is
 * granted by line type: the surplus flag for surplus lines, the assortment-order result (inverted
 * when forAdjustedFOBCost is set) for assortment lines, and the default flag otherwise. Rows with
 * "z" in the id, or in a cancelling state, are never editable.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckEditAccessForAdjustedFOBInvoiceCost implements CellSecurityCheckAction {
	/**
	 * Configuration flags, set through the setters. They decide the result for other types and for
	 * surplus lines, and which way the assortment-order test is read.
	 */
	private boolean defaultEditAccess = false;
	private boolean editAccessForBMCSurplusLine = false;
	private boolean forAdjustedFOBCost = false;

    protected ProgramMap programMap = null;

    public ProgramMap getProgramMap() {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

	@Override
	public List<Boolean> execute() {
		List objectList = this.programMap.getObjectList();
		List<Boolean> result = new ArrayList<Boolean>();

		// Follows the assortment line relationship and then the assortment BMC detail relationship
		// back to the source object, and selects the types its type derives from.
		String assortmentDerivedExpr = (new ExpressionBuilder()).from(
			BMMConsts.REL_BMC_ASSORTMENT_LINE).to().to(
            BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().type().toString() + ".derived";
		// Yields evaluate[<derived expr>=='<assortment order type>'], a select whose value parses
		// as true or false.
		String assortmentOrderExpr = String.format(
			"evaluate[%1$s==\'%2$s\']", new Object[] {
				assortmentDerivedExpr, AOConsts.TYPE_ASSORTMENT_ORDER });
		String[] lineIds = Collections.valuesFromMaps(objectList, "id", new String[0]);
		String[] lineStates = Collections.valuesFromMaps(objectList, "current", new String[0]);
		String[] selects = new String[] { "type", assortmentOrderExpr };
		// The returned list is indexed by row, so it must hold one map per id, in lineIds order.
		List data = (List)((ImpersonateRunner) new GetSuperData(lineIds, selects)).execute();

		for (int i = 0; i < lineIds.length; ++i) {
			Boolean editAccess = isDefaultEditAccess();
			String id = lineIds[i];
			String state = lineStates[i];
			// Rows with "z" in the id, and lines in the demand-cancel or cancel-review state, are
			// denied before their data is read.
			if ((id.indexOf("z") >= 0) || (DemandLineStates.DEMAND_CANCEL.getState().equals(state)) || (DemandLineStates.CANCEL_REVIEW.getState().equals(state))) {
				result.add(Boolean.valueOf(false));
			} else {
				Map values = (Map)data.get(i);
				String lineType = (String)values.get("type");

				if (lineType.equals(BMMConsts.TYPE_BMC_SURPLUS_LINE)) {
					editAccess = isEditAccessForBMCSurplusLine();
				}
				else if (lineType.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)) {
					boolean isFromAOM;
					// A missing value parses as false.
					isFromAOM = Boolean.parseBoolean((String)values.get(assortmentOrderExpr));
					// Example: a line derived from an assortment order gets false when
					// forAdjustedFOBCost is true and true when it is false. A line not derived
					// from one gets the opposite.
					editAccess = (isForAdjustedFOBCost()) ? !isFromAOM : isFromAOM;
				}
				result.add(editAccess);
			}
		}
		return result;
	}

	public boolean isDefaultEditAccess() {
		return this.defaultEditAccess;
	}

	public void setDefaultEditAccess(boolean defaultEditAccess) {
		this.defaultEditAccess = defaultEditAccess;
	}

	public boolean isEditAccessForBMCSurplusLine() {
		return this.editAccessForBMCSurplusLine;
	}

	public void setEditAccessForBMCSurplusLine(boolean editAccessForBMCSurplusLine) {
		this.editAccessForBMCSurplusLine = editAccessForBMCSurplusLine;
	}

	public boolean isForAdjustedFOBCost() {
		return this.forAdjustedFOBCost;
	}

	public void setForAdjustedFOBCost(boolean flag) {
		this.forAdjustedFOBCost = flag;
	}

	/**
	 * Carries the ids and selects into doAction(), which reads them with an ObjectInfoRetriever.
	 */
	private class GetSuperData extends AbstractSuperUserOperation {
		private String[] ids;
		private String[] selects;

		public GetSuperData(String[] ids, String[] selects) {
			this.ids = ids;
			this.selects = selects;
		}

		public Object doAction() {
			ObjectInfoRetriever retriever = new ObjectInfoRetriever(this.ids);
			return retriever.getData(this.selects);
		}
	}
}
