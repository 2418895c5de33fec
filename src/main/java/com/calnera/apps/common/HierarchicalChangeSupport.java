package com.calnera.apps.common;

import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The HierarchicalChangeSupport interface should be implemented by any
 * business object whose instances can be arranged in a hierarchy  and
 * the state changes can only happen in predetermined direction.
 * 
 * 
 * @exclude
 */
public interface HierarchicalChangeSupport
{
    /**
     * These are the only values getOrderForOperation returns. TOPDOWN orders state changes from
     * parents to children, BOTTOMUP the reverse, and NONE requires no order.
     */
    static final int TOPDOWN = 0, BOTTOMUP = 1,NONE=2;

    /**
     * This method will be used to retrieve the parent object hierarchy of
     * this object.
     * 
     * @param context
     * @return list of the parent objects in the hierarchy
     */
    public MapList getHierarchicalParent(Context context) throws MatrixException;

    /**
     * This method returns whether the state changes should happen from top to
     * bottom, bottom to top or no order required..
     * 
     * @param targetedState
     * @return TOPDOWN, BOTTOMUP or NONE
     */
    public int getOrderForOperation(String targetedState) throws MatrixException;

}
