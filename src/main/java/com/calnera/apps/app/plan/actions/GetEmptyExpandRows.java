package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.action.DataAction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data action that supplies no expand rows; every call returns a new, empty, serializable list.
 */
public class GetEmptyExpandRows implements DataAction
{
    /**
     * Constructor.
     *
     */
    public GetEmptyExpandRows()
    {       
    }
    
    /**
     * Obtain an empty list of expand rows.
     *
     * @return an empty list.
     */
    public Serializable execute()
    {
        return new ArrayList();
    }
}
