package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;

/**
 * States for the SP_SourcingPlanCalendarTemplate Policy.
 *
 * Provides translation between runtime and symbolic states.
 * State names are looked up lazily on first use.
 */
public enum SPCTStates
{
	/** || Symbolic Name: state_Preliminary || */
	Preliminary(SPCTConsts.POLICY_SOURCING_PLAN_CALENDAR_TEMPLATE, SPCTConsts.SYMBOLIC_STATE_PRELIMINARY),

	/** || Symbolic Name: state_Active || */
	Active(SPCTConsts.POLICY_SOURCING_PLAN_CALENDAR_TEMPLATE, SPCTConsts.SYMBOLIC_STATE_ACTIVE),

	/** || Symbolic Name: state_Archived || */
	Inactive(SPCTConsts.POLICY_SOURCING_PLAN_CALENDAR_TEMPLATE, SPCTConsts.SYMBOLIC_STATE_ARCHIVED),

	/** || Symbolic Name: state_Review || */
	Review(SPCTConsts.POLICY_SOURCING_PLAN_CALENDAR_TEMPLATE, SPCTConsts.SYMBOLIC_STATE_REVIEW);

	private String policy;
	private String symState;

	/**
	 * Set on the first successful getState() and then shared by every caller of this constant. A
	 * failed lookup leaves it null, so the next call retries.
	 */
	private String stateName = null;

	SPCTStates(String policy, String symState)
	{
		this.policy = policy;
		this.symState = symState;
	}

	public String getState()
	{
		try {
			if(stateName == null)
				stateName = FrameworkUtil.lookupStateName(RunningState.getContext(), policy, symState);

			return stateName;
		} catch (FrameworkException e) {
			// getState() declares no checked exception, so the lookup failure is rethrown wrapped.
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	}

	public String getPolicy()
	{
		return policy;
	}

	public String getSymbolicState()
	{
		return symState;
	}

	@Override
	public String toString()
	{
		// Even string concatenation or logging of a value runs the lookup and may throw.
		return getState();
	}
}
