/*
 * Enumeration of the states a production TnA can be in. Each constant pairs a policy with a
 * symbolic state name. The actual state name is looked up on first use and cached on the constant,
 * and every later call and toString return that cached value.
 */
package com.calnera.apps.app.tna.prod;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.domain.util.FrameworkUtil;

/**
 * Enumeration of States that a Production TnA object can be in.
 */
public enum PTnAStates {
  PRELIMINARY(TnAConsts.POLICY_PRODUCTION_TNA, "state_Preliminary"),
  CONFIRMED(TnAConsts.POLICY_PRODUCTION_TNA, "state_Confirmed"),
  COMPLETED(TnAConsts.POLICY_PRODUCTION_TNA, "state_Completed"),
  /**
   * This constant belongs to the cancelled production TnA policy. The other three use the
   * production TnA policy.
   */
  ASSORTMENT_LINE_DROPPED(TnAConstants.POLICY_CANCELLED_PRODUCTION_TNA,"state_AssortmentLineDropped");
  
  private String policy;
  private String symState;
  /**
   * Null until the first getState call, after which it holds the resolved name for the rest of the
   * enum constant's lifetime.
   */
  private String stateName = null;

  PTnAStates(String policy, String symState) {
    this.policy   = policy;
    this.symState = symState;
  }
  
  public String getState() {
    try {
      // The lookup runs only while the cache is null, so each constant queries the framework at
      // most once once a lookup succeeds.
      if (this.stateName == null) {
        this.stateName = FrameworkUtil.lookupStateName(RunningState.getContext(), this.policy, this.symState);
      }
      return this.stateName;
    } catch (Exception e) {
      // Any lookup failure is rethrown as the unchecked FrameworkException, and the cache stays
      // null so a later call retries.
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
    // Printing a constant or concatenating it into a string triggers the state-name lookup.
    return getState();
  }
}
