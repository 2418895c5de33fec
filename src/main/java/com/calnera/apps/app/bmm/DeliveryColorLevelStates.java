/*
 * Two states of one policy, each holding its policy and symbolic state name. The real state name
 * is looked up on first use through FrameworkUtil.lookupStateName, using the running context, and
 * is then kept. toString returns that looked-up name.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;

/**
 * This enum is an attribute systemType which stores BMCDeliveryColorLevel states
 *
 */
public enum DeliveryColorLevelStates
{
	IN_PROGRESS(BMMConsts.POLICY_BMC_DELIVERY_COLOR_LEVEL,"state_In-Progress"),COMPLETED(BMMConsts.POLICY_BMC_DELIVERY_COLOR_LEVEL,"state_Completed");
	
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
	
	private DeliveryColorLevelStates(String policy,String symState) {
		this.policy=policy;
		this.symState=symState;
	}
	public String getState() {
		
		try {
		
			if(this.stateName==null) {
				// The lookup runs only while stateName is null, so later calls on the same
				// constant reuse the first result.
				this.stateName=FrameworkUtil.lookupStateName(RunningState.getContext(), policy, symState);
			}
		}catch(FrameworkException e) {
			// The domain FrameworkException is rethrown wrapped in the core FrameworkException.
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
		
		
		return this.stateName;
	}
	public String getPolicy() {
		return this.policy;
	}
	public String getSymbolicState() {
		return this.symState;
	}
	public String toString() {
		return getState();
	}
	
	
	

}
