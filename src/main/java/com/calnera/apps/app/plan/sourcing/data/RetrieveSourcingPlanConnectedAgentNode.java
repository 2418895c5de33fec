/*
 * Queries the agent attribute value objects that belong to one sourcing plan, optionally limited
 * to a set of attribute value keys. buildCondition matches objects whose path back through the
 * plan attribute value and attribute relationships reaches the plan id. When keys are given, it
 * ANDs in an OR of key equalities. getSelectObjItems asks for the object id, the agent's id and
 * name, the allocated agent's plan id and the attribute key and value.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;

public class RetrieveSourcingPlanConnectedAgentNode extends RetrieveQuery {
	public static final String SELECT_AGENT_ID = new ExpressionBuilder().from(
			PlanConsts.REL_SRC_PLAN_AGENT).to().id().toString();

	public static final String SELECT_ALLOCATED_AGENT_SRC_PLAN = new ExpressionBuilder()
			.from(PlanConsts.REL_ALLOCATED_AGENT_SRC_PLAN).to().id()
			.toString();

	public static final String SELECT_ATTRIBUTE_VALUE_KEY = new ExpressionBuilder()
			.attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);
	
	public static final String SELECT_ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE= new ExpressionBuilder()
	.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
	
	public static final String SELECT_AGENT_SRC_PLAN_NAME = new ExpressionBuilder()
	.from(PlanConsts.REL_SRC_PLAN_AGENT).to().name().toString();
	
	private String planOID = null;
	private String[] attributeValueKeys = null;

	/**
	 * Without keys, buildCondition applies no key filter and returns every agent value of the
	 * plan.
	 */
	public RetrieveSourcingPlanConnectedAgentNode(String planOID) {
		setObjectId(planOID);

	}

	public RetrieveSourcingPlanConnectedAgentNode(String planOID, String[] attrValueKeys) {
		setObjectId(planOID);
		setAttributeValueKeys(attrValueKeys);

	}

	public String getObjectId() {
		return planOID;
	}

	private void setObjectId(String value) {
		planOID = value;
	}

	public String[] getAttributeValueKeys(){
		return attributeValueKeys;
	}
	
	private void setAttributeValueKeys(String[] value) {
		attributeValueKeys = value;
	}
	
	/**
	 * For example, keys {"A","B"} give: plan id = planOID AND (key = "A" OR key = "B"). The first
	 * key is added with NONE because nothing precedes it, and each later key is joined with OR. An
	 * empty array still ANDs in a composite that has no conditions.
	 */
	protected String buildCondition() {
		String sourcingPlanCondition = new ExpressionBuilder()				
		.to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).from().to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE).from().id().toString();
		
		FilterCondition filterCondition = new FilterCondition(sourcingPlanCondition,
				ConditionOperator.EQUAL, getObjectId());
			
			String attributeValueKey_Path = new ExpressionBuilder().attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY).toString();
			if(attributeValueKeys!=null){
				FilterCondition compositeFilterCondition = new FilterCondition();
				compositeFilterCondition.setComposite(true);
				for(String valueKey: attributeValueKeys){
					FilterCondition valueKeyFilterCondition = new FilterCondition(attributeValueKey_Path,
							ConditionOperator.EQUAL, valueKey);
				
					if (compositeFilterCondition.getConditions().size() == 0) {
						compositeFilterCondition.addCondition(LogicalOperator.NONE,valueKeyFilterCondition);
					} else {
						compositeFilterCondition.addCondition(LogicalOperator.OR,valueKeyFilterCondition);
					}				
				}			
				filterCondition.addCondition(LogicalOperator.AND, compositeFilterCondition);
			}
			return filterCondition.toString();
		}

	public String[] getSelectObjItems() {
		return new String[] { "id", 
				SELECT_AGENT_ID, 
				SELECT_ALLOCATED_AGENT_SRC_PLAN, 
				SELECT_ATTRIBUTE_VALUE_KEY,
					SELECT_ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE,
				SELECT_AGENT_SRC_PLAN_NAME};
	}

	/**
	 * Limits the query to agent attribute value objects.
	 */
	public String getType() {
		return PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE;
	}
}
