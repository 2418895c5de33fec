/*
 * Keeps the objectId property for concrete access checks, which implement execute from
 * SecurityCheckAction and read the id through getObjectId. The id must be set before execute.
 */
package com.calnera.apps.app.core.actions.security;

import com.calnera.apps.app.core.action.SecurityCheckAction;

/**
 * The access check of a policy operation (PolicyDispatcher's CheckAccess action): execute answers
 * whether the object, set as the objectId property, may be accessed.
 */
public abstract class AbstractPolicyAction implements SecurityCheckAction
{
    /**
     * Null until setObjectId is called; nothing here checks it.
     */
    private String objectId = null;

    public String getObjectId()
    {
        return objectId;
    }

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

}
