package com.calnera.apps.framework.lifecycle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An InfoState is used to help display the life cycle graphics of a business object.
 * An InfoState helps us accumulate all the different branches that the state is attached to.
 * There are Forward and Backward Branches.  Forward branches have this state as their FROM state.
 * Backward branches have this state as their TO state.
 */
public class InfoState implements Serializable
{
    // State Name
    private String _name;
    // Whether this state is current
    private boolean _isCurrent;
    // if this state is current, what is the index of the column it can be found (0-based)
    private int _stateColumnIndex;
    // The i18n name for a state
    private String _i18NStateName;
    // Backward and forward related branches
    private ArrayList _listForewardBranches, _listBackwardBranches;
    // number of backward and forward branches, -1 while none were added
    private int _numBackwardBranchCountLeft, _numForewardBranchCountLeft;
    // whether this state is the end of life cycle (i.e., has no more forward branches)
    private boolean _isEndOfBranch;
    // allowed jumps to and from this state
    public boolean _isJumpToNextStateAllowed,_isJumpFromPrevStateAllowed;
    // Is a sign reqd for jumping from the previous state
    public boolean _isSignReqdForJumpFromPrevState;
    // Is a sign reqd for jumping to the next state
    private boolean _isSignReqdForJumpToNextState = false;
    // has route flag
    private boolean _nextStateHasRoute = false;
    
    /**
     * _stateColumnIndex starts at 0 and _i18NStateName at null until their setters run.
     */
    public InfoState (String name)
    {
        _name = name;
        _isCurrent = false;


        // -1 means no branch was added yet. The first add makes it 1, so the getters return -1,
        // never 0.
        _numBackwardBranchCountLeft = -1;
        _numForewardBranchCountLeft = -1;
        _isEndOfBranch = false;

        _listForewardBranches = new ArrayList();
        _listBackwardBranches = new ArrayList();

        _isJumpToNextStateAllowed = false;
        _isJumpFromPrevStateAllowed = false;

        _isSignReqdForJumpFromPrevState = false;
    }

    /**
     * Returns how many backward branches this state has
     * @return int the number of branches
     */
    public int getNumBackwardBranchCount ()
    {
        return _numBackwardBranchCountLeft;
    }

    /**
     * Returns how many forward branches this state has
     * @return int the number of branches
     */
    public int getNumForewardBranchCount ()
    {
        return _numForewardBranchCountLeft;
    }

    /**
     * Returns the list of forward branches
     * @return ArrayList the list of branches
     */
    public ArrayList getListForewardBranches()
    {
        // Returns the live list. Adding to it directly does not update the branch count, which
        // only the add methods maintain.
        return _listForewardBranches;
    }

    /**
     * Returns the list of backward branches
     * @return ArrayList the list of branches
     */
    public ArrayList getListBackwardBranches()
    {
        return _listBackwardBranches;
    }

    /**
     * Methods returns the unique identifier for the state in getName() and the i18nname for getI18NStateName()
     * @return the name of the state
     */
    public String getName()
    {
        return _name;
    }

    public void setName (String name)
    {
        _name = name;
    }

	 public boolean getIsCurrent()
    {
        return _isCurrent;
    }

    public void setIsCurrent(boolean isCurrent)
    {
        _isCurrent = isCurrent;
    }

    public boolean getIsEndOfBranch()
    {
        return _isEndOfBranch;
    }

    public void setIsEndOfBranch(boolean isEndOfBranch)
    {
        _isEndOfBranch = isEndOfBranch;
    }

    public void addForewardBranch (InfoBranch newBranch)
    {
        // Inserted at index 0, so the lists hold branches newest first.
        _listForewardBranches.add(0, newBranch);
        if(_numForewardBranchCountLeft < 0)
        {
            _numForewardBranchCountLeft = 0;
        }
        // Two calls on a fresh state give a count of 2, not 1.
        _numForewardBranchCountLeft++;
    }

    public void addBackwardBranch (InfoBranch newBranch)
    {
        _listBackwardBranches.add(0, newBranch);
        if(_numBackwardBranchCountLeft < 0)
        {
            _numBackwardBranchCountLeft = 0;
        }
        _numBackwardBranchCountLeft++;
    }

    public void setIsJumpToNextStateAllowed(boolean jumpToNextStateAllowedFlag)
    {
        _isJumpToNextStateAllowed = jumpToNextStateAllowedFlag;
    }

    public boolean getIsJumpToNextStateAllowed()
    {
        return _isJumpToNextStateAllowed;
    }

    public void setIsJumpFromPrevStateAllowed(boolean jumpFromPrevStateAllowedFlag)
    {
        _isJumpFromPrevStateAllowed = jumpFromPrevStateAllowedFlag;
    }

    public boolean getIsJumpFromPrevStateAllowed()
    {
        return _isJumpFromPrevStateAllowed;
    }

    public void setIsSignReqdForJumpFromPrevState (boolean isSignReqdForAllowed)
    {
        _isSignReqdForJumpFromPrevState = isSignReqdForAllowed;
    }

    public boolean getIsSignReqdForJumpFromPrevState()
    {
        return _isSignReqdForJumpFromPrevState;
    }

    public void setIsSignReqdForJumpToNextState (boolean isSignReqdForAllowed)
    {
        _isSignReqdForJumpToNextState = isSignReqdForAllowed;
    }

    public boolean getIsSignReqdForJumpToNextState()
    {
        return _isSignReqdForJumpToNextState;
    }

	/**
	 * @param stateColumnIndex
	 */
	public void setStateColumnIndex(int stateColumnIndex) {
		// Per the field's rule, the index is 0-based and meaningful only while this state is
		// current.
		_stateColumnIndex = stateColumnIndex;
	}
	
	/**
	 * @return _stateColumnIndex
	 */
	public int getStateColumnIndex() {
		return _stateColumnIndex;
	}
	
	/**
	 * @param i18NStateName
	 */
	public void setI18NStateName(String i18NStateName) {
		_i18NStateName = i18NStateName;
	}

	/**
	 * @return _i18NStateName
	 */
	public String getI18NStateName() {
		return _i18NStateName;
	}
	
	/**
	 * @param hasRoute the _nextStateHasRoute to set
	 */
	public void setNextStateHasRoute(boolean hasRoute) {
		_nextStateHasRoute = hasRoute;
	}

	/**
	 * @return the _nextStateHasRoute
	 */
	public boolean getNextStateHasRoute() {
		return _nextStateHasRoute;
	}

}
