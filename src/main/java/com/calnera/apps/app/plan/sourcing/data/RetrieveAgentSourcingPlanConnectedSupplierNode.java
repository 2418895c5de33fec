/*
 * Builds a query for objects reached from one plan through its attribute relationship and then its
 * attribute value relationship, optionally limited to certain attribute value keys. For each match
 * it reads the object id, the ids across its supplier and allocated capacity plan relationships,
 * and the attribute value key. buildCondition draws on the plan OID and keys stored by the
 * constructors.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;

public class RetrieveAgentSourcingPlanConnectedSupplierNode extends
		RetrieveQuery {

	public static final String SELECT_SUPPLIER_ID = new ExpressionBuilder()
			.from(PlanConsts.REL_SRC_PLAN_SUPPLIER).to().id().toString();

	public static final String SELECT_ALLOCATED_CAP_PLAN = new ExpressionBuilder()
			.from(PlanConsts.REL_ALLOCATED_CAP_PLAN).to().id().toString();

	/**
	 * attribute() already yields a String here; buildCondition builds the same expression again
	 * for its filter.
	 */
	public static final String SELECT_ATTRIBUTE_VALUE_KEY = new ExpressionBuilder()
			.attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);

	private String planOID = null;
	/**
	 * Null means no key filter; an empty array still appends an empty OR group.
	 */
	private String[] attributeValueKeys = null;

	public RetrieveAgentSourcingPlanConnectedSupplierNode(String planOID) {
		super();
		setObjectId(planOID);
	}

	public RetrieveAgentSourcingPlanConnectedSupplierNode(String planOID,
			String[] attributeValueKeys) {
		super();
		setObjectId(planOID);
		setAttributeValueKeys(attributeValueKeys);
	}

	public String getObjectId() {
		return planOID;
	}

	private void setObjectId(String source) {
		planOID = source;
	}

	public String[] getAttributeValueKeys() {
		return attributeValueKeys;
	}

	private void setAttributeValueKeys(String[] attributeValueKeys) {
		this.attributeValueKeys = attributeValueKeys;
	}

	protected String buildCondition() {
		// Walks back from the candidate object across the attribute value relationship and then
		// the attribute relationship, and compares that object's id with the plan OID.
		String selectPlanOID = new ExpressionBuilder().to(
				PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).from().to(
				PlanConsts.REL_SRC_PLAN_ATTRIBUTE).from().id().toString();
		FilterCondition condition = new FilterCondition(selectPlanOID,
				ConditionOperator.EQUAL, getObjectId());

		String selectAttributeValueKey = new ExpressionBuilder().attribute(
				PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY).toString();

		// Example: keys k1 and k2 give plan id = OID AND (key = k1 OR key = k2); the first key
		// uses NONE so no operator precedes it.
		if (attributeValueKeys != null) {
			FilterCondition attrValueKeyCondition = new FilterCondition();
			attrValueKeyCondition.setComposite(true);

			for (String attrValueKey : attributeValueKeys) {
				FilterCondition subCdt = new FilterCondition(
						selectAttributeValueKey, ConditionOperator.EQUAL,
						attrValueKey);

				if (attrValueKeyCondition.getConditions().size() == 0) {
					attrValueKeyCondition.addCondition(LogicalOperator.NONE,
							subCdt);
				} else {
					attrValueKeyCondition
							.addCondition(LogicalOperator.OR, subCdt);
				}
			}
			condition.addCondition(LogicalOperator.AND, attrValueKeyCondition);
		}

		return condition.toString();
	}

	@Override
	public String[] getSelectObjItems() {
		return new String[] { "id", SELECT_SUPPLIER_ID,
				SELECT_ALLOCATED_CAP_PLAN, SELECT_ATTRIBUTE_VALUE_KEY };
	}

	public String getType() {
		return PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE;
	}
}
