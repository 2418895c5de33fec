package com.calnera.apps.domain.threadpool;

/**
 * The <code>DefaultThreadPoolMonitor</code> Class logs the exception occurred
 * during execution of runnable.
 *
 */
public class DefaultThreadPoolMonitor implements ThreadPoolMonitor {

    /**
     * <code>handleThrowable</code> method for the <code>DefaultThreadPoolMonitor</code>
     * class ,which logs the exception.
     *
     * @param clazz , Class
     * @param runnable , The runnable to run
     * @param t , An exception which occured.
     */
    public void handleThrowable(Class clazz, Runnable runnable,
                                Throwable t) {
        // The clazz argument is not used. The message carries the throwable and the runnable's
        // toString text, and the stack trace follows it.
        Log.error("Caught: " + t + " in runnable " + runnable, t);
    }

}
