// Stand-in for the platform's thread pool: a fixed number of daemon worker threads that run the
// queued tasks in order; a task's failure goes to the project's DefaultThreadPoolMonitor.
package com.calnera.threadpool;

import com.calnera.apps.domain.threadpool.DefaultThreadPoolMonitor;
import com.calnera.apps.domain.threadpool.MTQueue;
import com.calnera.apps.domain.threadpool.ThreadPool;
import com.calnera.apps.domain.threadpool.ThreadPoolMonitor;

public class DefaultThreadPool implements ThreadPool {
    private final MTQueue queue = new MTQueue();
    private final ThreadPoolMonitor monitor = new DefaultThreadPoolMonitor();
    private final int size;
    private ThreadGroup group;
    private boolean started;

    public DefaultThreadPool(int size) { this.size = Math.max(1, size); }

    public void invokeLater(Runnable r) {
        start();
        queue.add(r);
    }

    private synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        for (int i = 0; i < size; i++) {
            Thread worker = new Thread(group, this::work, "DefaultThreadPool-" + i);
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void work() {
        while (true) {
            Runnable task = (Runnable) queue.remove();
            try {
                task.run();
            } catch (Throwable t) {
                monitor.handleThrowable(getClass(), task, t);
            }
        }
    }
}
