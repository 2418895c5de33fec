/*
 * Names the two states of the event definition policy and resolves each symbolic state name to its
 * actual state name on demand.
 */
package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.domain.util.FrameworkUtil;

public enum TnAEventStates {
	INACTIVE(TnAConsts.POLICY_TNA_EVENT_DEFINITION, "state_Inactive"),
	ACTIVE(TnAConsts.POLICY_TNA_EVENT_DEFINITION, "state_Active");

	/**
	 * Filled by the first getState call that gets a non-null name and reused afterwards, whatever
	 * context later calls run in.
	 */
	private String state = null;
	private String policy = null;
	private String symbolicState = null;
	
	TnAEventStates(String policy, String symbolicState) {
		this.policy = policy;
		this.symbolicState = symbolicState;
	}
	
	/**
	 * Return the state string
	 * 
	 * @return The state name looked up from the policy
	 */
	public String getState() {
		try {
			if (state == null) {
				state = FrameworkUtil.lookupStateName(RunningState.getContext(), this.policy, this.symbolicState);
			}
			return state;
		}
		catch (Exception e) {
			// Any lookup failure surfaces as an unchecked FrameworkException.
			throw new FrameworkException(e);
		}
	}
	
	public String getPolicy() {
		return this.policy;
	}
	
	public String getSymbolicState() {
		return this.symbolicState;
	}
	
	/**
	 * Printing or concatenating a constant triggers the state lookup.
	 */
	public String toString() {
		return getState();
	}
}
