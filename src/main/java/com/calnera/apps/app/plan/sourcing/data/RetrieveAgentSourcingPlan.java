/*
 * Builds a query for agent sourcing plan objects tied to one sourcing plan. It keeps only the last
 * revision and, when states are given, only objects in one of those states. The constructors store
 * the plan OID and optional states, and buildCondition turns them into filter text.
 * getSelectObjItems names the object id and connected agent id to read, and getType names the type
 * to search.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.AgentSPStates;

public class RetrieveAgentSourcingPlan extends RetrieveQuery {

    /**
     * Computed once at class load: follows the agent relationship to its far end and reads that
     * object's id.
     */
    public static final String SELECT_AGENT = new ExpressionBuilder().from(
            PlanConsts.REL_SRC_PLAN_AGENT).to().id().toString();

    /**
     * Null means no state filter at all; calling the varargs constructor with no states stores an
     * empty array instead, which still appends an empty OR group in buildCondition.
     */
    private AgentSPStates[] targetStates = null;

    public String sourcingPlanOID = null;

    public RetrieveAgentSourcingPlan() {
        super();
    }

    public RetrieveAgentSourcingPlan(String sourcingPlanOID) {
        super();
        setSourcingPlanOID(sourcingPlanOID);
    }

    public RetrieveAgentSourcingPlan(String sourcingPlanOID,
            AgentSPStates... targetStates) {
        super();
        setSourcingPlanOID(sourcingPlanOID);
        setTargetState(targetStates);
    }

    public String getSourcingPlanOID() {
        return sourcingPlanOID;
    }

    private void setSourcingPlanOID(String source) {
        sourcingPlanOID = source;
    }

    /**
     * Hands back the stored array itself, so changing its elements changes the filter built later.
     */
    public AgentSPStates[] getTargetState() {
        return targetStates;
    }

    private void setTargetState(AgentSPStates... targetStates) {
        this.targetStates = targetStates;
    }

    /**
     * Example: OID X with states A and B gives plan id = X AND revision = last AND (current = A OR
     * current = B); a null OID from the no-argument constructor goes into the first condition
     * unchanged.
     */
    protected String buildCondition() {

        String selectSourcingPlanOID = new ExpressionBuilder().from(
                PlanConsts.REL_SRC_PLAN).to().id().toString();
        FilterCondition condition = new FilterCondition(
        		selectSourcingPlanOID, ConditionOperator.EQUAL,
                getSourcingPlanOID());

        String stateSelect = new ExpressionBuilder().current().toString();
        condition.addCondition(LogicalOperator.AND, new FilterCondition(
                "revision", ConditionOperator.EQUAL, "last"));

        if (targetStates != null) {
            FilterCondition stateCondition = new FilterCondition();
            stateCondition.setComposite(true);

            for (AgentSPStates state : targetStates) {
                FilterCondition subCdt = new FilterCondition(stateSelect,
                        ConditionOperator.EQUAL, state.getState());

                // The first state gets NONE so the group does not open with an operator; each
                // later state is joined by OR.
                if (stateCondition.getConditions().size() == 0) {
                    stateCondition.addCondition(LogicalOperator.NONE, subCdt);
                } else {
                    stateCondition.addCondition(LogicalOperator.OR, subCdt);
                }
            }
            condition.addCondition(LogicalOperator.AND, stateCondition);
        }

        return condition.toString();
    }

    public String[] getSelectObjItems() {
        return new String[] { "id", SELECT_AGENT };
    }

    public String getType() {
        return PlanConsts.TYPE_AGENT_SOURCING_PLAN;
    }

}
