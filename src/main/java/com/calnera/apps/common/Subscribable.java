/*
 * Defines what a subscribable object supplies: the manager keeping its subscriptions and its event
 * names, which may differ by user context.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Implemented by objects that users can subscribe to: they name the events they publish
 * and hand out the SubscriptionManager that keeps the subscriptions.
 */
public interface Subscribable
{
    public SubscriptionManager getSubscriptionManager();

    public StringList getSubscribableEvents();

    /** The events for the given user's context; the same list unless a class says otherwise. */
    public default StringList getSubscribableEvents(Context context) throws FrameworkException
    {
        // Falls back to the context-free list, so the context is ignored unless a class overrides
        // this method.
        return getSubscribableEvents();
    }
}
