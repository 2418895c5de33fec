/*
 * Enumerates the two states of the template policy, each pairing a policy name with a symbolic
 * state. getState resolves the real state name lazily through the framework lookup with the
 * current running context, and toString returns that resolved name.
 */
package com.calnera.apps.app.tna.template;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.domain.util.FrameworkUtil;

public enum TnATemplateStates {
  INACTIVE(TnAConsts.POLICY_TNA_TEMPLATE, "state_Inactive"),
  ACTIVE(TnAConsts.POLICY_TNA_TEMPLATE, "state_Active");

  private String policy;
  private String symState;
  /**
   * Cached after the first successful lookup. A failed lookup leaves it null so the next call
   * retries, and its exception is rethrown wrapped in FrameworkException.
   */
  private String stateName = null;

  TnATemplateStates(String policy, String symState) {
    this.policy = policy;
    this.symState = symState;
  }

  public String getState() {
    try {
      if (stateName == null) {
        stateName = FrameworkUtil.lookupStateName(RunningState.getContext(), policy, symState);
      }
      return stateName;
    } catch(Exception ex) {
      throw new FrameworkException(ex);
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
