/*
 * Action whose execute returns a collection of strings.
 */
package com.calnera.apps.app.core.action;

import java.util.Collection;

public interface MultiTextAction extends Action<Collection<String>> {

    @Override
    public java.util.Collection<java.lang.String> execute();
}
