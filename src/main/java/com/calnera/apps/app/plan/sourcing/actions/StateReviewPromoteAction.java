/*
 * Review promotion action for the sourcing plan named by objectId. It first moves each connected
 * agent plan that is in the Cancelled state back to Review, then runs
 * CreateAgentSourcingCapacityPlan for the plan and user through UpdateExecutor, and finally sets
 * the allocated-to-agent-before flag once.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.AgentSPStates;
import com.calnera.apps.app.plan.sourcing.AgentSourcingPlan;
import com.calnera.apps.app.plan.sourcing.SPStates;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.sourcing.data.CreateAgentSourcingCapacityPlan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StateReviewPromoteAction extends
		AbstractSuperUserUpdateBusinessProcessAction {
	
	private String objectId = null;
	private String user = null;
	
	

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Response doAction() {
		try {
			//move all the connecting agent plans that are at Cancelled state
			//back to Review
			
			SourcingPlan sp = new SourcingPlan(this.objectId);
			List busSelect = new ArrayList();
			busSelect.add("id");
			
			List relSelect = new ArrayList();
			
			relSelect.add("id[connection]");
			
			// Bus filter that keeps only connected plans whose current state equals Cancelled.
			String busWhere = new FilterCondition(new FilterColumn(new ExpressionBuilder().current().
			toString()),ConditionOperator.EQUAL,SPStates.Cancelled.getState()).toString();
			
			String relWhere = new ExpressionBuilder().current().toString();
			
			
			// Returns one map per connected agent plan that passed the filter; only its id is read
			// below.
			List agentSPList = sp.getSRCPlan(busSelect, relSelect, busWhere);
			
			String agentSPID = null;
			AgentSourcingPlan asp = null;
		    if (agentSPList != null && agentSPList.size() > 0) {
		        for (Iterator itrObjects = agentSPList.iterator(); itrObjects.hasNext();) {
		            Map mapObject = (Map) itrObjects.next();
		            agentSPID = (String) mapObject.get("id");
		            // Each plan is set to the agent sourcing plan policy before being moved to the
		            // Review state of AgentSPStates.
		            asp = new AgentSourcingPlan(agentSPID);
		            asp.setPolicy(PlanConsts.POLICY_AGENT_SOURCING_PLAN);
		            asp.setState(AgentSPStates.Review.getState());
		        }
		    }
			
			CreateAgentSourcingCapacityPlan capacityPlan = new CreateAgentSourcingCapacityPlan(this.objectId,this.user);
			new UpdateExecutor().execute(capacityPlan);
			
			// The flag is only written when it does not already parse as true.
			if(!Boolean.parseBoolean(sp.getData(PlanConsts.ATTR_IS_ALLOCATED_TO_AGENT_BEFORE))) {
			    sp.setAttributeValue(PlanConsts.ATTR_IS_ALLOCATED_TO_AGENT_BEFORE,Boolean.TRUE.toString().toLowerCase());
			}
		}catch(Exception ex) {
			// Any failure, including from the capacity plan update, is rethrown as
			// FrameworkException, so SUCCESS is returned only when every step completed; agent
			// plans moved earlier in the method are not reverted here.
			throw new FrameworkException(ex);
		}
		
		return Response.SUCCESS;
	}

}
