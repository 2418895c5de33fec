package com.calnera.apps.domain.threadpool;

/**
 * The <code>ThreadPoolMonitor</code> interface. Provides the method for
 * handling Throwables raised in a thread pool.
 *
 */
public interface ThreadPoolMonitor {

    /**
     * <code>handleThrowable</code> method of class
     * <code>ThreadPoolMonitor</code> which is used to handle
     * exceptions occurred during a runnable.
     *
     * @param c ,  a Class.
     * @param r ,  An Executable task.
     * @param t ,  A throwable
     */
    void handleThrowable(Class c, Runnable r, Throwable t);
}
