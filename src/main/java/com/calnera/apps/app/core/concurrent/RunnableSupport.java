package com.calnera.apps.app.core.concurrent;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.ContextUtil;

import matrix.db.Context;

/**
 * The abstract base <code>RunnableSupport</code> class is for handling the context issue.
 */
public abstract class RunnableSupport
    implements Runnable
{
    private Context context = null;
    /**
     * This constructor uses <code>Anonymous</code> context
     */
    public RunnableSupport() {
        // The anonymous context is fetched when the task is built, not when it runs; a failure
        // here aborts construction.
        try {
            this.context = ContextUtil.getAnonymousContext();
        }
        catch (Exception exception) {
            throw new FrameworkException(exception);
        }
    }
    /**
     * This constructor uses original context
     * @param context specifies the context used in inner methods
     */
    public RunnableSupport(final Context context) {
        this.context = context;
    }
    /**
     * The main method. This will call innerRun after getting the proper context
     */
    @Override
    public void run() {
    	try {
    		// The same task may run many times, so a disconnected context is reconnected before
    		// each run.
    		if (!this.context.isConnected()) {
    			this.context.connect();
    		}
    		RunningState.begin(this.context);
    		try {
    			innerRun();
    		}
    		finally {
    			RunningState.end();
    		}
    	}
        catch (final Exception exception) {
            // Checked failures are rethrown unchecked so run() keeps the Runnable signature. Under
            // a scheduled executor this also cancels further runs.
            throw new FrameworkException(exception);
        }
    }
    /**
     * The function is executed by run() once the context is set up.
     * It should be defined by the child class.
     */
    protected abstract void innerRun();
}
