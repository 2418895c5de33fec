/*
 * Demand line states spread over four policies: demand line, cancel, cancelled and resubmit
 * required. Each constant keeps its policy and symbolic name. getState resolves the real state
 * name against the running context on first call and caches it on the constant. toString returns
 * that name.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.FrameworkUtil;

/**
 * This class is used for retrieving the string state values for DemandLine policy
 * 
 *
 */
public enum DemandLineStates {

	/**
	 * PRELIMINARY through COLOR_ISSUED all belong to POLICY_BMC_DEMAND_LINE.
	 */
	PRELIMINARY(BMMConsts.POLICY_BMC_DEMAND_LINE,"state_Preliminary"),
	REVIEW(BMMConsts.POLICY_BMC_DEMAND_LINE,"state_Review"),
	GREIGE_SUBMITTED(BMMConsts.POLICY_BMC_DEMAND_LINE,"state_GreigeSubmitted"),
	GREIGE_APPROVED(BMMConsts.POLICY_BMC_DEMAND_LINE,"state_GreigeApproved"),
	GREIGE_ISSUED(BMMConsts.POLICY_BMC_DEMAND_LINE,"state_GreigeIssued"),
	COLOR_SUBMITTED(BMMConsts.POLICY_BMC_DEMAND_LINE,"state_ColorSubmitted"),
	COLOR_APPROVED(BMMConsts.POLICY_BMC_DEMAND_LINE,"state_ColorApproved"),
	COLOR_ISSUED(BMMConsts.POLICY_BMC_DEMAND_LINE,"state_ColorIssued"),
	/**
	 * DEMAND_CANCEL through CANCEL_ISSUED belong to the separate demand line cancel policy.
	 */
	DEMAND_CANCEL(BMMConsts.POLICY_BMC_DEMAND_LINE_CANCEL,"state_DemandCancel"),
	CANCEL_REVIEW(BMMConsts.POLICY_BMC_DEMAND_LINE_CANCEL,"state_CancelReview"),
	CANCEL_SUBMITTED(BMMConsts.POLICY_BMC_DEMAND_LINE_CANCEL,"state_CancelSubmitted"),
	CANCEL_APPROVED(BMMConsts.POLICY_BMC_DEMAND_LINE_CANCEL,"state_CancelApproved"),
	CANCEL_ISSUED(BMMConsts.POLICY_BMC_DEMAND_LINE_CANCEL,"state_CancelIssued"),
	/**
	 * CANCELLED and RESUBMIT_REQUIRED each sit alone in their own policy.
	 */
	CANCELLED(BMMConsts.POLICY_BMC_DEMAND_LINE_CANCELLED,"state_Cancelled"),
	RESUBMIT_REQUIRED(BMMConsts.POLICY_BMC_DEMAND_LINE_RESUBMIT_REQUIRED,"state_ResubmitRequired");

	/**
	 * the policy to which the state belongs to
	 */
	private String policy=null;

	/**
	 * symbolic state name
	 */
	private String symState=null;

	/**
	 * constant state
	 */
	private String stateName=null;

	private DemandLineStates(String policy,String symState){
		this.policy=policy;
		this.symState=symState;
	}
	public  String getState() {
		try {
			
			// Only the first call reaches the framework; after that the cached name is returned.
			if(stateName==null) {
				stateName=FrameworkUtil.lookupStateName(RunningState.getContext(), policy, symState);	
			}
		}catch(Exception e) {
			throw new FrameworkException(e);
		}
		return this.stateName;
	}
	public String getPolicy() {
		return this.policy;
	}
	public String getSymbolicState() {
		return this.symState;
	}

	/**
	 * Turning a constant into a string triggers the state lookup, so it needs a running context on
	 * first use.
	 */
	public String toString() {
		return getState();
	}


}
