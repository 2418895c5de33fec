/*
 * Declares one callback, onEvent, which receives the context, an int event type and an untyped
 * event data map.
 */
package com.calnera.apps.common;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Receives the events that an EventNotifier sends to its listeners.
 */
public interface EventListener
{
    public void onEvent(Context context, int eventType, Map eventData) throws MatrixException;
}
