package com.calnera.apps.common;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The <code>EventNotifier</code> interface should be implemented by any
 * business object whose instances are to be notified about the occurence of
 * certain events.
 * 
 * @exclude
 */
public interface EventNotifier
{
    /**
     * Adds the specified <i>event-listener</i> to receive events on behalf of
     * this instance.
     * 
     * @param listener
     *            the specified event-listener.
     * @return nothing
     */
    public void addEventListener(EventListener listener);

    /**
     * Removes the specified event-listener from this instance.
     * 
     * @param listener
     *            the specified event-listener.
     * @return nothing
     */
    public void removeEventListener(EventListener listener);

    /**
     * Notifies all event-listeners of this instance about an event.
     * 
     * @param context
     * @param eventType -
     *            a constant representing an event type.
     * @param eventData -
     *            a map that can contain any data which was given or should be returned from
     *            the method which is waiting for the event.
     * @return void
     */
    public void notifyEventListeners(Context context, int eventType, Map eventData) throws MatrixException;

}
