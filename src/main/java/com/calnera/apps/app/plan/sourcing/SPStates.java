/*
 * Lists the sourcing plan lifecycle states with their policy and symbolic state key. Cancelled
 * alone belongs to the cancelled sourcing plan policy, so its name is resolved from that policy.
 */
package com.calnera.apps.app.plan.sourcing;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;

public enum SPStates {
	Preliminary(PlanConsts.POLICY_SOURCING_PLAN, "state_Preliminary"),
	Review(PlanConsts.POLICY_SOURCING_PLAN, "state_Review"),
	AllocatedtoAgent(PlanConsts.POLICY_SOURCING_PLAN, "state_AllocatedtoAgent"),
	Active(PlanConsts.POLICY_SOURCING_PLAN, "state_Active"),
	Archived(PlanConsts.POLICY_SOURCING_PLAN, "state_Archived"),
	Cancelled(PlanConsts.POLICY_CANCELLED_SOURCING_PLAN, "state_Cancelled");
	
	private String policy = null;
	private String symState = null;
	private String stateName = null;
	
	SPStates(String policy, String symState) {
		this.policy = policy;
		this.symState = symState;
	}
	
	/**
	 * Resolves the name on first use and caches it in the enum constant; the domain
	 * FrameworkException is rethrown as the app-core one.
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
	 * Returns the resolved name, not the constant name, so it may differ from name().
	 */
	@Override
	public String toString() {
		return getState();
	}
	
	
}
