/*
 * Describes a query for sourcing plan supplier attribute value objects tied to one sourcing plan.
 * The caller sets the plan id through setObjectId, buildCondition turns it into an equality
 * filter, and getSelectObjItems lists the fields returned for each result.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConsts;

public class RetrieveSourcingPlanSupplier extends RetrieveQuery
{
	
	/**
	 * These path expressions are built once, at class load; each names the id at the far end of a
	 * relationship, or an attribute, to select for every result.
	 */
	public static final String SELECT_SUPPLIER_ID = 
		new ExpressionBuilder().from((PlanConsts.REL_SRC_PLAN_SUPPLIER)).to().id().toString();
	
	public static final String SELECT_ALLOCATED_CAPACITY_PLAN = 
		new ExpressionBuilder().from((PlanConsts.REL_ALLOCATED_CAP_PLAN)).to().id().toString();
	
	public static final String SELECT_ATTRIBUTE_VALUE_KEY = 
		new ExpressionBuilder().attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);

	//the Sourcing Plan object id
	public String planOID = null;

	/**
	 * @return String
	 */
	public String getObjectId(){
		return planOID;
	}

	/**
	 * @param objectId
	 */
	public void setObjectId(String objectId) {
		this.planOID = objectId;
	}
	/**
	 * Build the where clause matching objects connected from the plan
	 *
	 * @return String
	 */
	protected String buildCondition(){
		String expRelFromPlan =
			new ExpressionBuilder().to(PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION).from().id().toString();
		// The filter keeps objects whose allocation relationship leads back to the id given to
		// setObjectId, so that id must be set before the condition is built.
		FilterCondition fc = new FilterCondition(expRelFromPlan, ConditionOperator.EQUAL, getObjectId());
		return fc.toString();
	}
	public String[] getSelectObjItems(){
		return new String[]{"id", SELECT_SUPPLIER_ID, SELECT_ALLOCATED_CAPACITY_PLAN, SELECT_ATTRIBUTE_VALUE_KEY};
	}

	/**
	 * @return String
	 */
	public String getType() {
		return PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE;
	}
}
