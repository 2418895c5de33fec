package com.calnera.apps.domain.threadpool;

import java.util.LinkedList;

/**
 * <code>MTQueue</code> provides support for Multithread Safe Queue.
 *
 */
public class MTQueue {

    /**
     * Every access to this list goes through a synchronized method on this object. Elements are
     * appended at the tail and removed from the head, so order is first in, first out.
     */
    private LinkedList list = new LinkedList();

    private long defaultTimeout = 10000;

    /**
     * <code>size</code> method for the <code>MTQueue</code> class.
     *
     * @return an int which is size of the queue.
     */
    public synchronized int size() {
        return list.size();
    }

    /**
     * <code>add</code> method for the <code>MTQueue</code> class,
     *                  which adds an Object to the queue.
     *
     * @param o a Object to add.
     */
    public synchronized void add(Object o) {
        list.add(o);
        // Each add supplies exactly one element, so waking a single waiter with notify is enough.
        notify();
    }

    /**
     * <code>remove</code> method for the <code>MTQueue</code> class,
     *                      which removes an Object from queue, waiting
     *                      in steps of the default timeout period until one is available.
     *
     * @return an Object from the queue.
     *
     */
    public synchronized Object remove() {
        while (true) {
            Object e = removeNoWait();
            if (e != null) {
                return e;
            }
            try {
                // The loop checks again after every timeout or wakeup. An interrupt is logged and
                // swallowed, so this method never returns null and only exits once an element is
                // taken.
                wait(defaultTimeout);
            } catch (InterruptedException ie) {
                Log.error(ie);
            }
        }
    }

    /**
     * <code>remove</code> method for the <code>MTQueue</code> class,
     *                      which removes an Object from queue with given timeout.
     *
     * @param timeOut a long representing timeOut period in milliseconds.
     * @return an Object, or null if the queue is still empty after the timeout.
     *
     */
    public synchronized Object remove(long timeOut) {
        Object e = removeNoWait();

        if ( e == null ) {
            try {
                // This waits only once. The wait can end early on a notify, so one retry follows.
                // Another consumer may take the element first, in which case null is returned.
                wait(timeOut);
            } catch (InterruptedException ie) {
                Log.error(ie);
            }
            e = removeNoWait();
        }
        return e;
    }

    /**
     * <code>removeNoWait</code> method for the <code>MTQueue</code> class,
     *                      which removes an Object from queue if it's not Empty.
     *
     * @return an Object.
     */
    public synchronized Object removeNoWait() {
        if (!list.isEmpty()) {
            return list.removeFirst();
        }
        return null;
    }
}
