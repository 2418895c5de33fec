package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.capacity.CPStates;

/**
 * Retrieves Vendor Capacity Plan objects filtered by source plan and status.
 */
public class RetrieveVendorCapacityPlan extends RetrieveQuery {
	
	/**
	 * Expression selecting the id of the supplier connected through the
	 * sourcing plan supplier relationship.
	 */
    public static final String SELECT_SUPPLIER_ID = new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_SUPPLIER).to().id().toString();
	
	/**
	 * Related sourcing plan object id.
	 */
	public String sourcingPlanOID = null;
	
	/**
	 * Related vendor capacity plan state.
	 */
	private CPStates[] targetStates = null;
	
	/**
	 * Empty default public constructor.
	 */
	public RetrieveVendorCapacityPlan() {
		
	}
	
	/**
	 * Constructs a new {@link RetrieveVendorCapacityPlan} for given
	 * source plan OID. 
	 * @param sourcingPlanOID {@link String} OID of source planning object.
	 */
	public RetrieveVendorCapacityPlan(final String sourcingPlanOID) {
		setSourcingPlanOID(sourcingPlanOID);
	}
	
	/**
	 * Constructs a new {@link RetrieveVendorCapacityPlan} for given
	 * source plan OID. Only Vendor Capacity Plan objects in given
	 * target states will be retrieved.
	 * @param sourcingPlanOID {@link String} OID of source planning object.
	 * @param targetState Optional {@link CPStates} state of vendor capacity plan objects 
	 * to be retrieved. A null value will cause all
	 * objects to be retrieved independently of their state.
	 */
	public RetrieveVendorCapacityPlan(final String sourcingPlanOID, 
									  final CPStates...targetState) {
		setSourcingPlanOID(sourcingPlanOID);
		setTargetState(targetState);
	}
	
	/**
	 * Returns the held array itself, so a caller's changes to it alter later query conditions.
	 */
	public CPStates[] getTargetState() {
		return targetStates;
	}

	private void setTargetState(CPStates...targetState) {
		this.targetStates = targetState;
	}

	public String getSourcingPlanOID() {
		return sourcingPlanOID;
	}

	private void setSourcingPlanOID(final String sourcingPlanOID) {
		this.sourcingPlanOID = sourcingPlanOID;
	}

	/* build query condition string
	 */
	protected String buildCondition() {
		
		final String agentPlanId = new ExpressionBuilder().from(PlanConsts.REL_AGENT_SRC_PLAN).to().id().toString();
		// Matches plans whose agent sourcing plan relationship leads to the given OID; the default
		// constructor leaves this OID null.
		final FilterCondition condition = new FilterCondition(agentPlanId,ConditionOperator.EQUAL,getSourcingPlanOID());
		
		// Restricts results to the last revision of each plan.
		condition.addCondition(LogicalOperator.AND, new FilterCondition("revision",ConditionOperator.EQUAL,"last"));
		
		final String currentExpression = new ExpressionBuilder().current().toString();
		// A null state array adds no state filter, so plans in every state are returned.
		if(targetStates != null) {
			FilterCondition stateCondition = new FilterCondition();
			// The states are gathered in one composite condition, which is ANDed to the rest as a
			// whole.
			stateCondition.setComposite(true);
			for(CPStates targetState : targetStates) {
				final FilterCondition tmpCondition = new FilterCondition(currentExpression,ConditionOperator.EQUAL,targetState.getState());
				// The first state takes no operator and each later one is joined by OR, giving
				// current == s1 OR current == s2 and so on.
				if(stateCondition.getConditions().size() == 0) {
					stateCondition.addCondition(LogicalOperator.NONE,tmpCondition);
				}
				else {
					stateCondition.addCondition(LogicalOperator.OR,tmpCondition);
				}
			}
			condition.addCondition(LogicalOperator.AND,stateCondition);
		}
		
		return condition.toString();
	}

	/**
	 * Each result holds its own id and the supplier id from SELECT_SUPPLIER_ID.
	 */
	public String[] getSelectObjItems() {
		return new String[] {
			"id",
			SELECT_SUPPLIER_ID
		};
	}

	public String getType() {
		return PlanConsts.TYPE_VENDOR_CAPACITY_PLAN;
	}

}
