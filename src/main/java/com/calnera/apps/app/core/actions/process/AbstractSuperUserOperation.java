package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.action.ImpersonateRunner;

/**
 * AbstractSuperUserOperation is the abstract class of all operation execution.
 * Sub class have to implement the doAction method. It's execution method will
 * always looking the context as super user(In order to avoid the insufficient
 * user execution).
 * 
 */
public abstract class AbstractSuperUserOperation extends ImpersonateRunner<Object> {
    /**
     * process the doAction method, set the super user by context.
     * @return the return object, might be null.
     */
    protected Object internalExecute() {
        // Whatever doAction returns, null included, is passed back unchanged. No exceptions are
        // caught here.
        return doAction();
    }

    /**
     * business method, implement by sub class.
     * @return the return object, might be null.
     */
    public abstract Object doAction();
}
