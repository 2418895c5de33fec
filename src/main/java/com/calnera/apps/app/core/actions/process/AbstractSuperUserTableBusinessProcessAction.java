package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.action.Response;

/**
 * This class provide a way to do the business process action within the super
 * user action, it's response modules always returns the REFRESH.
 */
public abstract class AbstractSuperUserTableBusinessProcessAction extends TableBusinessProcess {
    /**
     * the response for the default data, always return REFRESH modules.
     */
    protected Response response = new Response(Response.Status.REFRESH);

    /**
     * Inner Class for the do action, add the super user in front.
     */
    private class InnerTask implements Runnable {
        /**
         * Adapts the void doAction to Runnable so ImpersonatedExecutor can run it.
         */
        public void run() {
            doAction();
        }
    }

    /**
     * fire the doAction method within the super user for the transaction.
     */
    public Response execute() {
        // The shared response field is read only after doAction has finished. A subclass that
        // reassigns it during doAction changes what is returned; otherwise the result is REFRESH.
        new ImpersonatedExecutor().execute(new InnerTask());
        return response;
    }

    /**
     * business process method, sub class implement this method.
     */
    public abstract void doAction();
}
