/*
 * Checks that a vendor capacity plan being promoted has no duplicate active header, building on
 * the hooks of PromotePlanUniqueHeaderCheck. preValidation rejects a plan with no factory
 * attribute value linked to it. prepareFilterCondition takes the parent's filter and narrows it to
 * plans with the same supplier and agent. validate skips the parent check when
 * isCreatedFromSPLevel2 is true, and otherwise defers to it.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.actions.PromotePlanUniqueHeaderCheck;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromoteReturnedCAPPlanUniqueHeaderCheck extends PromotePlanUniqueHeaderCheck
{
	@Override
	protected Message createDuplicateHeaderMessage()
	{
		// Builds the duplicate message from error key E0015, with the "Active" and "Vendor
		// Capacity Plan" labels as its arguments.
		return new ErrorMessageBuilder("emxSourcingAccelerator.ErrorMessage.E0015", "emxSourcingAccelerator.Common.Active",
		        "emxSourcingAccelerator.Common.VendorCapacityPlan").getMessage();
	}

	@Override
	protected Message preValidation(SourcingPlanMaster bizObj)
	{
		// Produces a condition of the form <type expression>=='<factory value>', with the constant
		// in single quotes, so only factory attribute values match.
		StringBuilder factoryCondition = new StringBuilder(new ExpressionBuilder().type().toString());
		factoryCondition.append("==").append("'").append(PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE).append("'");
		// Searches one level deep over the attribute value set relationship for objects of the
		// attribute value type that meet the factory condition.
		List factoryList =
		        bizObj.getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE, false, true, 1, null, null,
		                factoryCondition.toString(), null, null, null, null);
		// A null or empty result means the plan has no factory, so E0046 is returned. Returning
		// null lets validation go on.
		if (null == factoryList || 0 == factoryList.size())
		{
			return new ErrorMessageBuilder("emxSourcingAccelerator.ErrorMessage.E0046", "emxSourcingAccelerator.Common.VendorCapacityPlan",
			        "emxSourcingAccelerator.Common.Active").getMessage();
		}
		return null;
	}

	@Override
	protected FilterCondition prepareFilterCondition(SourcingPlanMaster bizObj)
	{
		// Starts from the parent's condition, so the parent's criteria still hold and the two
		// clauses below only narrow them.
		FilterCondition fixCondition = super.prepareFilterCondition(bizObj);

		ArrayList<String> headerAttr = new ArrayList<String>();
		headerAttr.add("id");
		// Reads only the "id" of the supplier object linked to this plan, for comparison with
		// other plans.
		Map headerInfo = bizObj.getRelatedObject(PlanConsts.REL_SRC_PLAN_SUPPLIER, true, headerAttr, null);
		String headerSupplier = (String)headerInfo.get("id");

		// Selects the id at the far end of each candidate plan's supplier relationship, so
		// candidates are compared by supplier id.
		String headerSupplierExpr = new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_SUPPLIER).to().id().toString();

		headerInfo = bizObj.getRelatedObject(PlanConsts.REL_SRC_PLAN_AGENT, true, headerAttr, null);
		String headerAgent = (String)headerInfo.get("id");
		String headerAgentExpr = new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_AGENT).to().id().toString();

		FilterCondition supplierFilterCondition = new FilterCondition(headerSupplierExpr, ConditionOperator.EQUAL, headerSupplier);
		FilterCondition agentFilterCondition = new FilterCondition(headerAgentExpr, ConditionOperator.EQUAL, headerAgent);
		// Both clauses are ANDed, so a plan counts as a duplicate only if it also has the same
		// supplier id and the same agent id.
		fixCondition.addCondition(LogicalOperator.AND, supplierFilterCondition);
		fixCondition.addCondition(LogicalOperator.AND, agentFilterCondition);
		return fixCondition;
	}

	//Plans created from SPLevel2 bypass the header uniqueness check.
	@Override
	public boolean validate(Checkee bizObj)
	{
		boolean createFromSPLevel2 = isCreatedFromSPLevel2(bizObj);
		if (createFromSPLevel2)
		{
			return true;
		}
		else
		{
			// Runs the parent's uniqueness check, which uses the filter and messages defined
			// above.
			return super.validate(bizObj);
		}

	}
	//Tells whether the plan was created from SPLevel2; currently always false.
	public boolean isCreatedFromSPLevel2(Checkee bizObj)
	{
		new VendorCapacityPlan(bizObj.getId());
		return false;
	}
}
