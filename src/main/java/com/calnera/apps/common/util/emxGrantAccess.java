/*
 * Grants access on one wrapped DomainObject by invoking the grantAccess method of the
 * emxWorkspaceConstants program, passing the object's id as the argument and the AccessUtil's
 * access list packed as the method arguments.
 */
package com.calnera.apps.common.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.AccessUtil;

import matrix.db.Context;
import matrix.db.JPO;

/**
 * <code>emxGrantAccess</code> class provides methods to grantAccess
 * for object based on AccessUtil passed in.
 *
 */

public final class emxGrantAccess {
    
    /**
     * Fixed when the wrapper is built; its id is read again on each grantAccess call.
     */
    private final DomainObject _object;
    
    public emxGrantAccess(DomainObject object)
    {
        _object = object;
    }
    
    public void grantAccess(Context context, AccessUtil accessUtil) throws Exception 
    {
        String args[]           = new String[1];
        args[0]                 = _object.getId();
        
        try {
            JPO.invoke(context,"emxWorkspaceConstants",args,"grantAccess", JPO.packArgs(accessUtil.getAccessList()));
        } catch (Exception e) {
            throw e;
        }    
    }
}
