package com.calnera.apps.domain.threadpool;

/**
 * <code>ThreadPool</code> is a Interface which provides the method to
 * hand tasks over to a pool of threads.
 *
 */
public interface ThreadPool {

    /**
     * <code>invokeLater</code> method for the <code>ThreadPool</code>
     * interface, which ensures runnable to invoke later.
     *
     * @param r
     *            a Runnable representing a task to run.
     */
    void invokeLater(Runnable r);
}
