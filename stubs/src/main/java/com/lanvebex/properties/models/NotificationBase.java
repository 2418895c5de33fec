// Stand-in for the platform properties-editing framework (edit-properties modelers), written from the callers.
package com.lanvebex.properties.models;

/** A message handed back to the properties form. */
public class NotificationBase {
}
