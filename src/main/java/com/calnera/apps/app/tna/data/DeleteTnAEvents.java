/*
 * Keeps the event ids given at construction and removes them all in one
 * SurrogateObject.deleteObjects call on whatever thread or executor runs it.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.SurrogateObject;

/**
 * Deletes the given TnA events; run through an executor (e.g. an impersonated one).
 */
public class DeleteTnAEvents implements Runnable {

    private String[] eventIds;

    public DeleteTnAEvents(String... eventIds) {
        // The varargs array is stored as given, not copied.
        this.eventIds = eventIds;
    }

    public void run() {
        // A null or empty id array does nothing.
        if (eventIds != null && eventIds.length > 0) {
            SurrogateObject.deleteObjects(eventIds);
        }
    }
}
