package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The validation checks whether the current allocation unit cost is applied
 * to the selected suppliers unit cost for the assortment allocation. It is
 * applied when orders exist for the released allocation; otherwise it is
 * <b>not</b> applied when the Cost Type of this AA is 'CMT' and there is at
 * least one approved assortment BMC detail.
 */
public class ValidationForAssortmentSelectTargetSUC {
	/** Assortment allocation id */
	private String strAssortmentId = "";

	/**
	 * Constructor
	 * 
	 * @param assortmentId
	 *            Assortment allocation id
	 */
	public ValidationForAssortmentSelectTargetSUC(String assortmentId) {
		strAssortmentId = assortmentId;
	}

	/**
	 * Get result of validation
	 * 
	 * @return false for <b>not</b> apply current allocation unit cost to the
	 *         selected suppliers unit cost for assortment allocation, otherwise
	 *         true
	 */
	public boolean getValidationResult() {

		String costingCostType = new ExpressionBuilder()
				.attribute(AAConsts.ATTR_COSTING_COST_TYPE);
		String releasedAllocationSelect = new ExpressionBuilder().from(
				AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).to().id()
				.toString();

		List<String> selectList = new ArrayList<String>();
		selectList.add(costingCostType);
		selectList.add(releasedAllocationSelect);

		CurrentAssortmentAllocation expansion = new CurrentAssortmentAllocation(
				strAssortmentId);
		Map<String, String> dataMap = expansion
				.getData(selectList);

		// This is null when the attribute is not set, which then counts as non-CMT.
		String costType = dataMap.get(costingCostType);

		// check released allocation
		String strReleasedAllocationId = dataMap.get(releasedAllocationSelect);
		// A released allocation with at least one released order returns true at once. The CMT and
		// approved-detail check is then skipped.
		if (strReleasedAllocationId != null
				&& strReleasedAllocationId.length() > 0) {
			String ordersFilterSelect = new ExpressionBuilder().from(
					AOConsts.REL_RELEASED_ASSORTMENT_ORDER).toString();
			// Only orders for which the relationship expression equals "True" are counted.
			FilterCondition ordersFilterCondition = new FilterCondition(
					ordersFilterSelect, ConditionOperator.EQUAL, "True");
			ReleasedAssortmentAllocation rAllocation = new ReleasedAssortmentAllocation(
					strReleasedAllocationId);
			List assortmentOrder = rAllocation.getAssortmentOrder(null, null,
					ordersFilterCondition.toString());
			if (assortmentOrder != null && assortmentOrder.size() > 0) {
				return true;
			}
		}

		// check current allocation
		boolean isCMTType = false;
		// The comparison is exact and case-sensitive, so "cmt" or a null cost type is not CMT.
		if ("CMT".equals(costType)) {
			isCMTType = true;
		}

		// get approved BMCD; if there is any and the cost type is CMT, the
		// unit cost is not applied
		String bmcdStateFilter = new FilterCondition("current",
				ConditionOperator.EQUAL, BMCStates.APPROVE.getState())
				.toString();
		// Only assortment BMC details at one level that are in the approve state are fetched. The
		// query runs whatever the cost type.
		List bmcd = expansion.getRelatedObjects(
				BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
				BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, null,
				null, bmcdStateFilter, "", "", "", null);

		// This returns false only when both hold: the cost type is CMT and there is at least one
		// approved detail. A null list counts as none.
		if (isCMTType && bmcd != null && bmcd.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	public String getAssortmentID() {
		return strAssortmentId;
	}

	public void setAssortmentID(String assortmentID) {
		this.strAssortmentId = assortmentID;
	}
}
