/*
 * Pushes default values onto an assortment allocation's BMC details when the allocation is reached
 * through the early TnA relationship. Callers set objectId and relationshipName, then call
 * execute. execute reads the linked early TnA id and passes it to applyDefaultValueToBMCDetail.
 * That method queries the non-cancelled "Early Commit" details whose component material matches
 * the fabric/trim filter. For each detail it runs the default-value update service, then moves any
 * approved detail back to review.
 */
package com.calnera.apps.app.tna.xmodule.assortment.allocation;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.xmodule.tna.UpdateDefaultValueToAssortmentBMCDataService;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TriggerCurrentAssortmentAllocationConnectDataService extends
		BaseUpdateDataService {
	/**
	 * Id used to build the CurrentAssortmentAllocation in execute, so it must be set before
	 * execute is called.
	 */
	protected String objectId;
	/**
	 * Compared against the early TnA relationship in execute; any other value, including null,
	 * makes execute do nothing.
	 */
	protected String relationshipName;

	/**
	 * Select expression read through getData in execute; its result is the early TnA id handed to
	 * each default-value update.
	 */
	private static final String GET_EARLY_TNA = new ExpressionBuilder()
			.from(TnAConsts.REL_EARLY_TNA_ASSORTMENT_ALLOCATION).to().id()
			.toString();

	/**
	 * Used only as a filter field, compared with "TRUE", so details pass only when this
	 * fabric/trim kind check on the component's selected material holds.
	 */
	private static final String SELECT_COMPONENT_MATERIAL_TYPE_EXPR = new ExpressionBuilder().from(
			BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to().from(
			AAConstants.REL_SELECTED_MATERIAL).to().kindof(
			String.format("%1$s,%2$s", FabricConstants.TYPE_FABRIC,
					TrimConstants.TYPE_TRIM));

	/**
	 * Used both as a select and as the key for reading the product component id back from each
	 * result map.
	 */
	private static final String SELECT_PRODUCT_COMPONENT_ID_EXPR = new ExpressionBuilder().from(
			BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to().to(
			AAConstants.REL_COMPONENT_CLONE).from().id().toString();

	private static final String SELECT_ATTR_BMC_TYPE_EXPR = new ExpressionBuilder()
			.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);

	@SuppressWarnings("unchecked")
	@Override
	public void execute() {
		CurrentAssortmentAllocation currentAA = new CurrentAssortmentAllocation(
				objectId);

		// Calling equals on the constant keeps a null relationshipName from throwing.
		if (TnAConsts.REL_EARLY_TNA_ASSORTMENT_ALLOCATION
				.equals(relationshipName)) {
			applyDefaultValueToBMCDetail(currentAA, currentAA.getData(GET_EARLY_TNA));
		}
	}

	@SuppressWarnings("unchecked")
	private void applyDefaultValueToBMCDetail(CurrentAssortmentAllocation aa,
			String earlyTnaId) {
		List<String> busSelects = new ArrayList<String>();
		// The same string serves as select, filter field and result map key, so all three stay in
		// step.
		String bmcDetailCurrent = "current";
		busSelects.add("id");
		busSelects.add(SELECT_PRODUCT_COMPONENT_ID_EXPR);
		busSelects.add(bmcDetailCurrent);

		FilterCondition filterCondition = new FilterCondition(bmcDetailCurrent,
				ConditionOperator.NOT_EQUAL, BMCStates.CANCEL.getState());

		FilterCondition materialTypeFilter = new FilterCondition(
				SELECT_COMPONENT_MATERIAL_TYPE_EXPR, ConditionOperator.EQUAL,
				Boolean.TRUE.toString().toUpperCase());
		FilterCondition bmcTypeFilter = new FilterCondition(
				SELECT_ATTR_BMC_TYPE_EXPR, ConditionOperator.EQUAL,
				"Early Commit");
		filterCondition.addCondition(LogicalOperator.AND, materialTypeFilter);
		filterCondition.addCondition(LogicalOperator.AND, bmcTypeFilter);

		List results = aa.getAssortmentBMCDetail(busSelects, null, filterCondition.toString());

		for (Iterator iter = results.iterator(); iter.hasNext();) {
			Map bmcDetailInfo = (Map) iter.next();
			String bmcDetailId = (String) bmcDetailInfo
					.get("id");
			String bmcDetailState = (String) bmcDetailInfo
					.get(bmcDetailCurrent);
			String productComponentId = (String) bmcDetailInfo
					.get(SELECT_PRODUCT_COMPONENT_ID_EXPR);

			// The update runs for every matching detail, before the state check, so approved
			// details also receive the defaults.
			new UpdateDefaultValueToAssortmentBMCDataService(earlyTnaId,
					bmcDetailId, productComponentId).execute();

			// Only the approve state is moved to review; cancelled details never reach here
			// because the filter excludes them.
			if (BMCStates.APPROVE.getState().equals(bmcDetailState)) {
				new AssortmentBMCDetail(bmcDetailId).setState(BMCStates.REVIEW
						.getState());
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// getter/setter
	////////////////////////////////////////////////////////////////////////////
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}
}
