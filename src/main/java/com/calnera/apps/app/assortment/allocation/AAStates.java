/*
 * Maps each assortment allocation state to the policy that defines it and its symbolic key, and
 * turns that pair into the actual state name on demand. getState looks the name up once per
 * constant and keeps it, and toString returns the same name.
 */
package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.FrameworkUtil;

/**
 * Enum for states used in Assortment Allocation
 */
public enum AAStates {
	PRELIMINARY(AAConsts.POLICY_ASSORTMENT_ALLOCATION, AAConsts.SYMBOLIC_STATE_PRELIMINARY),
	IN_PROCESS(AAConsts.POLICY_ASSORTMENT_ALLOCATION, AAConsts.SYMBOLIC_STATE_IN_PROCESS),
	RELEASED(AAConsts.POLICY_ASSORTMENT_ALLOCATION, AAConsts.SYMBOLIC_STATE_RELEASED),
	PENDING_CANCEL(AAConsts.POLICY_CANCELLED_ASSORTMENT_ALLOCATION, AAConsts.SYMBOLIC_STATE_PENDING_CANCEL),
	CANCELLED(AAConsts.POLICY_CANCELLED_ASSORTMENT_ALLOCATION, AAConsts.SYMBOLIC_STATE_CANCELLED),
	EXISTS(AAConsts.POLICY_ASSORTMENT_ALLOCATION_GROUP, AAConsts.SYMBOLIC_STATE_EXISTS);
	
	private String policy = "";
	private String symState = "";
	private String stateName = "";
	
	private AAStates(String policy, String symState) {
		this.policy = policy;		
		this.symState = symState;		
	}
	
	/**
	 * The lookup uses the context RunningState gives the first caller, then serves every caller
	 * the stored name; a null or empty result is not kept, so the next call looks it up again. Any
	 * exception is rethrown wrapped in FrameworkException, which needs no throws clause here.
	 */
	public String getState() {
		try {
			if (stateName == null || stateName.length() == 0) {
				stateName = FrameworkUtil.lookupStateName(RunningState.getContext(), policy, symState);
			}
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
		return stateName;
	}
	
	public String getPolicy() {
		return policy;
	}
	
	public String getSymbolicState() {
		return symState;
	}
	
	@Override
    public String toString() {
	    return getState();
    }
}
