/*
 * Links each supplier unit cost lifecycle stage to a policy and a symbolic state, and resolves the
 * real state name from these two on first use through the running context. The resolved name is
 * cached in the constant, so later calls and toString skip the lookup.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.FrameworkUtil;

public enum SUCStates {
	/**
	 * INACTIVE sits in the inactive policy, while the other four stages share the main supplier
	 * unit cost policy.
	 */
	INACTIVE(SUCConstants.POLICY_INACTIVE_SUPPLIER_UNIT_COST,
			"state_Inactive"), PRELIMINARY(
			SUCConstants.POLICY_SUPPLIER_UNIT_COST, "state_Preliminary"), SOURCING_ESTIMATED(
			SUCConstants.POLICY_SUPPLIER_UNIT_COST, "state_SourcingEstimated"), SUPPLIER_QUOTED(
			SUCConstants.POLICY_SUPPLIER_UNIT_COST, "state_SupplierQuoted"), FINAL(
			SUCConstants.POLICY_SUPPLIER_UNIT_COST, "state_Final");

	private String policy = "";
	private String symState = "";
	private String stateName = "";

	SUCStates(String aPolicy, String aSymState) {
		policy = aPolicy;
		symState = aSymState;
	}

	public String getState() {
		try {
			// The empty initial value means "not yet resolved". Once a lookup succeeds, every
			// caller reuses that name. Any lookup failure comes back as an unchecked
			// FrameworkException.
			if (stateName == null || stateName.length() == 0) {
				stateName = FrameworkUtil.lookupStateName(RunningState
						.getContext(), policy, symState);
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
		return getState();
	}

}
