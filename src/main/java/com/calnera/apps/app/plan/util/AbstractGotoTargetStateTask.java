/*
 * run passes an inner Runnable to a new ImpersonatedExecutor, and that Runnable calls the subclass
 * hook doAction.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.core.ImpersonatedExecutor;

/**
 * 改变状态的任务类
 * 
 */
public abstract class AbstractGotoTargetStateTask implements Runnable {

	/**
	 * 设置状态的内部类
	 */
	private final class InnerPromoteTask implements Runnable {
		public void run() {
			doAction();
		}
	}

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
		new ImpersonatedExecutor().execute(new InnerPromoteTask());
	}

    /**
     * The state change goes here; run reaches it only through the executor.
     */
    protected abstract void doAction();
}
