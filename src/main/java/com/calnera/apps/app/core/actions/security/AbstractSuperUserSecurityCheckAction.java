/*
 * Lets a security check run through ImpersonateRunner: the internalExecute hook hands straight to
 * the subclass's doAction, and its Boolean is the check result.
 */
package com.calnera.apps.app.core.actions.security;

import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.action.SecurityCheckAction;

public abstract class AbstractSuperUserSecurityCheckAction extends ImpersonateRunner<Boolean>
                                                           implements SecurityCheckAction
{
    public abstract Boolean doAction();

    protected Boolean internalExecute()
    {
        return doAction();
    }
}
