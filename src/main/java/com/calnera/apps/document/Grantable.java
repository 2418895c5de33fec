package com.calnera.apps.document;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

import matrix.db.Context;

/**
 * This interface defines the required methods for using
 * a Grantable object.
 *
 **/
public interface Grantable
{
    /**
     * This method returns the access to the object to which
     * it requests to.
     *
     * @param context The context about a user.
     * @return		MapList for all the access that exists to users and access
     * @exception 	FrameworkException thown in case of errors.
     **/
    public MapList getAccess(Context context)
        throws FrameworkException;

    /**
     * This method changes the access to the object.
     *
     * @param context The context about a user.
     * @return		If greater than 0 there was an error.
     * @exception 	FrameworkException thown in case of errors.
     **/
    public int changeAccess(Context context)
        throws FrameworkException;

    /**
     * This method adds grantees to the object.
     *
     * @param context The context about a user.
     * @param slInfo The grantee information.
     * @return		If greater than 0 there was an error.
     * @exception 	FrameworkException thown in case of errors.
     **/
    public int addGrantees(Context context, Map slInfo)
        throws FrameworkException;



    /**
     * This method removes a grantee from the object.
     *
     * @param context The context about a user.
     * @param slUserName The grantee to remove.
     * @return		If greater than 0 there was an error.
     * @exception 	FrameworkException thown in case of errors.
     **/
    public int removeGrantees(Context context, String slUserName)
        throws FrameworkException;


}
