/*
 * Ties each BMC detail state to the policy it belongs to and to its symbolic state key. The real
 * state name is fetched lazily through FrameworkUtil.lookupStateName with the running context, and
 * it is then cached in the enum constant. That cache is shared by every caller for the life of the
 * class. toString returns the resolved name, so printing a constant can trigger the lookup.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.FrameworkUtil;

/**
 * Collection of custom states for "BMC Detail".
 */

public enum 
BMCStates
{
    PRELIMINARY(BMCConsts.POLICY_ASSORTMENT_BMC_DETAIL, BMCConsts.SYMBOLIC_STATE_PRELIMINARY),
    REVIEW(BMCConsts.POLICY_ASSORTMENT_BMC_DETAIL, BMCConsts.SYMBOLIC_STATE_REVIEW),
    APPROVE(BMCConsts.POLICY_ASSORTMENT_BMC_DETAIL, BMCConsts.SYMBOLIC_STATE_APPROVE),
    /**
     * Only CANCEL is bound to the cancelled-detail policy; the other three constants share the
     * active policy.
     */
    CANCEL(BMCConsts.POLICY_CANCELLED_ASSORTMENT_BMC_DETAIL, BMCConsts.SYMBOLIC_STATE_CANCEL);

    // ----------------------------------------------------------------------
    // constructors
    // ----------------------------------------------------------------------

    /**
     * Instance constructor.
     *
     * @param   policy                  Name of the policy.
     * @param   symState                Symbolic name of the state to locate.
     */
    private
    BMCStates(String policy, String symState)
    {
        this.policy  = policy;
        this.symState = symState;
        // A null value here means the state has not been resolved yet; getState fills it in on
        // first use.
        this.stateName = null;
    }

    // ----------------------------------------------------------------------

    public String
    getState()
    {
        try
        {
            if (stateName == null){
                // The lookup runs only while no name is cached. A null result is therefore looked
                // up again on the next call.
                this.stateName = FrameworkUtil.lookupStateName(RunningState.getContext(), policy, symState);
            }
        }
        catch(Exception e)
        {
            // getState declares no checked exception, so every failure leaves it as this
            // FrameworkException wrapping the original cause.
            throw new FrameworkException(e);
        }
        return stateName;
    }

    // ----------------------------------------------------------------------

    public String
    getPolicy()
    {
        return policy;
    }

    // ----------------------------------------------------------------------

    public String
    getSymbolicState()
    {
        return symState;
    }

    // ----------------------------------------------------------------------
    // override Object
    // ----------------------------------------------------------------------

    /**
     * @see Object#toString()
     */
    @Override
    public String
    toString()
    {
        // Returns the resolved state name, not the constant's identifier, so string concatenation
        // and logging of a constant go through getState.
        return getState();
    }

    // ----------------------------------------------------------------------
    // members
    // ----------------------------------------------------------------------

    private String policy;
    private String symState;
    private String stateName;
}
