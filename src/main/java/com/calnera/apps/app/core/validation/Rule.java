/*
 * A single check that returns true when the object passes.
 */
package com.calnera.apps.app.core.validation;

public interface Rule {
    public boolean validate(Checkee theObject);
}
