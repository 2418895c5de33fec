/*
 * Maps each bulk material commit state to a policy and symbolic state name, and resolves the
 * actual state name once through the running context on first use.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.FrameworkUtil;

public enum BMMStates {
	PRELIMINARY(BMMConsts.POLICY_BULK_MATERIAL_COMMIT, "state_Preliminary"),
	REVIEW(BMMConsts.POLICY_BULK_MATERIAL_COMMIT, "state_Review"),
	SUBMITTED(BMMConsts.POLICY_BULK_MATERIAL_COMMIT, "state_Submitted"),
	RETURNED(BMMConsts.POLICY_BULK_MATERIAL_COMMIT, "state_Returned"),
	ISSUED(BMMConsts.POLICY_BULK_MATERIAL_COMMIT, "state_Issued"),
	COMPLETED(BMMConsts.POLICY_BULK_MATERIAL_COMMIT, "state_Completed"),
	/**
	 * Unlike the other constants, CANCELLED is paired with the cancelled policy.
	 */
	CANCELLED(BMMConsts.POLICY_BULK_MATERIAL_COMMIT_CANCELLED, "state_Cancelled");
	
	private String policy;
	private String symState;
	
	/**
	 * Stays null until the first getState call, then holds that lookup's result.
	 */
	private String stateName = null;
	
	private BMMStates(String policy, String symState) {
		this.policy = policy;
		this.symState = symState;
	}
	
	public String getState() {
		try {
			if(stateName == null) {
				// The lookup runs only while nothing is cached yet; a failure leaves stateName
				// null, so the next call retries.
				stateName = FrameworkUtil.lookupStateName(RunningState.getContext(), policy, symState);
			}
			return stateName;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	public String getPolicy() {
		return policy;
	}
	
	public String getSymbolicState() {
		return symState;
	}
	
	@Override
	public String toString() {
		// Printing or concatenating a constant triggers the lookup and can throw
		// FrameworkException.
		return getState();
	}
}
