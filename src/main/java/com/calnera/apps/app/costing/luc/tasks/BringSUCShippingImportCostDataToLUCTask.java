/*
 * Copies each shipping and import cost attribute group of an SUC onto the LUC, inside one
 * transaction. For every SUC group, it finds the LUC group already linked to both that SUC group
 * and this LUC, or creates and connects a new one. It then writes the description and the
 * currency-converted net cost onto that LUC group. Afterwards it deletes LUC groups that have no
 * link back to an SUC group and sets a nonzero quota charge to zero. The helpers read objLUC,
 * which only execute sets, so they must run from within execute.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class BringSUCShippingImportCostDataToLUCTask implements Task<Void> {
	/**
	 * These select expressions serve both as selectables and as keys for reading the returned
	 * maps, so the same strings must be used in both places.
	 */
	private static final String ATTR_SHIPPING_IMPORT_DESC = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
	private static final String ATTR_SHIPPING_IMPORT_COST_NET = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);

	protected String sucOID = null;
	protected String lucOID = null;
	private SurrogateObject objLUC = null;
	/**
	 * This rate is multiplied into every non-empty SUC net cost before rounding.
	 */
	private BigDecimal currencyRateBD = null;

	public BringSUCShippingImportCostDataToLUCTask(
			String sucOID, String lucOID, BigDecimal currencyRateBD) {
		this.sucOID = sucOID;
		this.lucOID = lucOID;
		this.currencyRateBD = currencyRateBD;
	}

	@Override
	public Void execute() {
		SurrogateObject obj = new SurrogateObject(this.sucOID);
		objLUC = new SurrogateObject(lucOID);

		Context context = RunningState.getContext();
		try {
			// Copying, deleting and the quota reset all commit together, or the catch block aborts
			// all of them.
			ContextUtil.startTransaction(context, true);

			List<String> selectables = new ArrayList<String>();
			selectables.add("id");
			selectables.add(ATTR_SHIPPING_IMPORT_DESC);
			selectables.add(ATTR_SHIPPING_IMPORT_COST_NET);

			List<String> relSelects = new ArrayList<String>();
			relSelects.add("id[connection]");

			// Expands one level from the SUC along the shipping import cost relationship,
			// selecting each group's id, description and net cost.
			List<Map> shippingImportCostAttrGroupList = (List<Map>) (List) obj.getRelatedObjects(
					SUCConstants.REL_SUC_SHIP_IMPORT_COST,
					SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, false, true,
					1, selectables, relSelects, "", "", "", "", null);
			for (Map shippingImportCostAttrGroup : shippingImportCostAttrGroupList) {
				bringSUCShippingImportCostAttributeGroupToLUC(shippingImportCostAttrGroup);
			}
			// Deletion runs after every group is copied, so groups that were just reused or
			// created are already linked to an SUC group and survive.
			deleteObsoleteLUCShippingImportCostAttributeGroupObjects();
			resetLUCHeaderQuotaCharge();
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(),
					e);
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}

		return null;
	}

	private void bringSUCShippingImportCostAttributeGroupToLUC(Map map) {
		String sourceId = (String) map.get("id");
		String shipImportDesc = (String) map.get(ATTR_SHIPPING_IMPORT_DESC);
		String shipImportCostNet = (String) map.get(ATTR_SHIPPING_IMPORT_COST_NET);

		List<String> lucSUCShippingImportAttrGroupSelectables = new ArrayList<String>();
		lucSUCShippingImportAttrGroupSelectables.add("id");

		// This filter keeps only LUC groups whose shipping import cost link comes from this LUC,
		// so a group that another LUC built from the same SUC group is never reused here.
		FilterCondition fc = new FilterCondition(new ExpressionBuilder().to(
				LUCConstants.REL_LUC_SHIPPING_IMPORT_COST).from().id()
				.toString(), ConditionOperator.EQUAL, this.lucOID);

		SurrogateObject surSourceOjb = new SurrogateObject(sourceId);
		List<Map> lucShippingImportCostAttrGroupList = (List<Map>) (List) surSourceOjb
				.getRelatedObjects(
						LUCConstants.REL_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP,
						LUCConstants.TYPE_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP,
						true, false, 1, lucSUCShippingImportAttrGroupSelectables,
						null, fc.toString(), "", "", "", null);
		SurrogateObject surLUCShippingImportCostAttributeGroupObj = null;
		// When several LUC groups match, the first is updated; when none match, one is created.
		if ((lucShippingImportCostAttrGroupList != null)
				&& (lucShippingImportCostAttrGroupList.size() != 0)) {
			String lucShippingImportCostAttributeGroupId = (String) lucShippingImportCostAttrGroupList.get(0).get("id");
			surLUCShippingImportCostAttributeGroupObj = new SurrogateObject(
					lucShippingImportCostAttributeGroupId);
		} else {
			try {
				// A new group is autonamed under the attribute group policy's default revision and
				// then linked both from the LUC and to the SUC group, so the filter above finds it
				// on later runs.
				String policy = PropertyUtil.getSchemaProperty(RunningState.getContext(),"policy_AttributeGroup");
				String revision = SurrogateObject.getDefaultRevision(policy);
				String vault = "vault_eServiceProduction";
				String newLUCShippingImportCostAttrGroupId = FrameworkUtil.autoName(
						RunningState.getContext(), "type_LUCShippingImportCostAttributeGroup",
						"", "policy_AttributeGroup", vault, revision);
				surLUCShippingImportCostAttributeGroupObj = new SurrogateObject(
						newLUCShippingImportCostAttrGroupId);
				surLUCShippingImportCostAttributeGroupObj.connectFrom(LUCConstants.REL_LUC_SHIPPING_IMPORT_COST, objLUC);
				surLUCShippingImportCostAttributeGroupObj.connectTo(
						LUCConstants.REL_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP,surSourceOjb);
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
		}

		MathContext mc = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
		Map lucShipCostMap = new HashMap();
		// A missing or empty SUC cost stores zero. For example, a cost of "10.5" at rate 1.2 gives
		// 12.60 before the shipping import cost rounding is applied. toPlainString keeps exponent
		// notation out of the stored attribute.
		BigDecimal bdNetCost = BigDecimal.ZERO;
		if ((shipImportCostNet != null) && (shipImportCostNet.length() > 0)) {
			BigDecimal bdSucCost = new BigDecimal(shipImportCostNet);
			bdNetCost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.ShippingImportCost", 
					MathHelper.multiply(mc, this.currencyRateBD, bdSucCost));
		}
		lucShipCostMap.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET, bdNetCost.toPlainString());
		lucShipCostMap.put(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION, shipImportDesc);

		// Both attributes are written in one call, and the description is copied unchanged.
		surLUCShippingImportCostAttributeGroupObj.setAttributeValues(lucShipCostMap);
	}

	/**
	 * Deletes the LUC groups whose link to an SUC group evaluates to False, meaning groups whose
	 * SUC source no longer connects to them.
	 */
	private void deleteObsoleteLUCShippingImportCostAttributeGroupObjects() {
		String exprFrom = new ExpressionBuilder()
				.from(LUCConstants.REL_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP).toString();       
		FilterCondition fc = new FilterCondition(exprFrom, ConditionOperator.EQUAL, "False");
		List<String> selectables = new ArrayList<String>();
		selectables.add("id");
		List<Map> importObjects = (List<Map>) (List) this.objLUC.getRelatedObjects(
				LUCConstants.REL_LUC_SHIPPING_IMPORT_COST,
				LUCConstants.TYPE_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, 
				false, true, 1, selectables, null, fc.toString(), "", "", "", null);
		ArrayList<String> importIdsList = new ArrayList<String>();
		for (Map map : importObjects) {
			String importId = (String) map.get("id");
			importIdsList.add(importId);
		}
		int listSize = importIdsList.size();
		// deleteObjects is called only when there is at least one id to delete.
		if (listSize > 0) {
			SurrogateObject.deleteObjects(importIdsList.toArray(new String[listSize]));
		}
	}

	/**
	 * The charge is written only when it parses to a nonzero number; values such as "0.00" compare
	 * equal to zero and are left as they are, as are empty values.
	 */
	private void resetLUCHeaderQuotaCharge() {
		boolean resetQuotaCharge = false;
		String quotaChargeAmount = this.objLUC.getAttributeValue(LUCConstants.ATTR_QUOTA_CHARGE);
		if ((quotaChargeAmount != null) && (quotaChargeAmount.length() > 0)) {
			BigDecimal quotaChargeAmountBD = new BigDecimal(quotaChargeAmount);
			if (quotaChargeAmountBD.compareTo(BigDecimal.ZERO) != 0) {
				resetQuotaCharge = true;
			}
		}
		if (resetQuotaCharge) {
			this.objLUC.setAttributeValue(LUCConstants.ATTR_QUOTA_CHARGE, "0");
		}
	}
}
