/*
 * Describes one lifecycle branch by the columns of its start and end states and two flags, all
 * filled in through setters. Only getBranchWidth derives anything, and it is the value branches
 * are ordered on before drawing. A branch that returns to its own state has width zero.
 */
package com.calnera.apps.framework.lifecycle;

import java.io.Serializable;

/**
 * An InfoBranch is a branch of the life cycle graphics: a jump from one state
 * (start column) to another state (end column) that is not the plain arrow between
 * neighbouring states. A branch back to its own state has equal start and end columns.
 */
public class InfoBranch implements Serializable
{
    // column (0-based) of the state the branch starts from
    private int _startColumnIndex;
    // column (0-based) of the state the branch ends at
    private int _endColumnIndex;
    // whether the branch needs a signature (approve, reject or ignore)
    private boolean _hasSignatureRequirement;
    // whether a route is attached to the branch
    private boolean _hasRoute;

    public void setStartColumnIndex(int startColumnIndex)
    {
        _startColumnIndex = startColumnIndex;
    }

    public void setEndColumnIndex(int endColumnIndex)
    {
        _endColumnIndex = endColumnIndex;
    }

    public void setHasSignatureRequirement(boolean hasSignatureRequirement)
    {
        _hasSignatureRequirement = hasSignatureRequirement;
    }

    public void setHasRoute(boolean hasRoute)
    {
        _hasRoute = hasRoute;
    }

    /**
     * The number of columns the branch spans; branches are sorted on it so that
     * the widest are drawn first.
     */
    public int getBranchWidth()
    {
        // Taking the absolute value makes the order of the two columns irrelevant: start 3 and end
        // 1 give width 2, the same as start 1 and end 3.
        return Math.abs(_endColumnIndex - _startColumnIndex);
    }
}
