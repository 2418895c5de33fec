/*
 * Ties each assortment-order lifecycle state to its policy and symbolic state key, and resolves
 * that pair into the real state name the first time it is asked for.
 */
package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.FrameworkUtil;

public enum AOStates {
	PRELIMINARY(AOConsts.POLICY_ASSORTMENT_ORDER, AOConsts.SYMBOLIC_STATE_PRELIMINARY),
	IN_PROCESS(AOConsts.POLICY_ASSORTMENT_ORDER, AOConsts.SYMBOLIC_STATE_IN_PROCESS),
	RELEASED(AOConsts.POLICY_ASSORTMENT_ORDER, AOConsts.SYMBOLIC_STATE_RELEASED),
	PENDING_CANCEL(AOConsts.POLICY_CANCELLED_ASSORTMENT_ORDER, AOConsts.SYMBOLIC_STATE_PENDING_CANCEL),
	CANCELLED(AOConsts.POLICY_CANCELLED_ASSORTMENT_ORDER, AOConsts.SYMBOLIC_STATE_CANCELLED),
	EXISTS(AOConsts.POLICY_ASSORTMENT_ORDER_GROUP, AOConsts.SYMBOLIC_STATE_EXISTS);
	
	private String policy = "";
	private String symState = "";
	/**
	 * Stays empty until getState resolves it, and the cached name is reused afterwards; a lookup
	 * that throws leaves it empty, so the next call tries again.
	 */
	private String stateName = "";
	
	private AOStates(String policy, String symState) {
		this.policy = policy;
		this.symState = symState;
	}
	
	public String getState() {
		try {
			if (stateName == null || stateName.length() == 0) {
				// The context comes from RunningState, not from a parameter, and any failure is
				// rethrown as the unchecked FrameworkException.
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
		// Printing or concatenating a constant therefore runs the lookup and can throw.
		return getState();
	}
}
