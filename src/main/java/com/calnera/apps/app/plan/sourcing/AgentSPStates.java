/*
 * Lists the agent sourcing plan lifecycle states, each bound to the agent sourcing plan policy and
 * a symbolic state key. The actual state name is resolved lazily through FrameworkUtil using the
 * running context.
 */
package com.calnera.apps.app.plan.sourcing;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;

public enum AgentSPStates {
	Preliminary(PlanConsts.POLICY_AGENT_SOURCING_PLAN, "state_Preliminary"),
	Review(PlanConsts.POLICY_AGENT_SOURCING_PLAN, "state_Review"),
	AllocatedtoSupplier(PlanConsts.POLICY_AGENT_SOURCING_PLAN, "state_AllocatedtoSupplier"),
	Active(PlanConsts.POLICY_AGENT_SOURCING_PLAN, "state_Active"),
	Archived(PlanConsts.POLICY_AGENT_SOURCING_PLAN, "state_Archived"),
	Cancelled(PlanConsts.POLICY_AGENT_SOURCING_PLAN, "state_Cancelled");
	
	private String policy = null;
	private String symState = null;
	/**
	 * Cached resolved name; null until the first getState call.
	 */
	private String stateName = null;
	
	AgentSPStates(String policy, String symState) {
		this.policy = policy;
		this.symState = symState;
	}
	
	/**
	 * Looks up the name once and caches it in the constant, so later calls skip the lookup and
	 * keep the first result. A lookup failure is rethrown as the app-core FrameworkException,
	 * which needs no throws clause here.
	 */
	public String getState() {
		try {
			if (stateName == null) {
				stateName = FrameworkUtil.lookupStateName(RunningState.getContext(), policy, symState);
			}
			return stateName;
		} catch (FrameworkException e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	}
	
	public String getPolicy() {
		return policy;
	}
	
	public String getSymbolicState() {
		return symState;
	}
		
	/**
	 * Using a constant in string building therefore triggers the lookup.
	 */
	@Override
	public String toString() {
		return getState();
	}
	
	
}
