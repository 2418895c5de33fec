/*
 * Action whose execute returns a Serializable data value.
 */
package com.calnera.apps.app.core.action;

import java.io.Serializable;

public interface DataAction extends Action<Serializable> {

    Serializable execute();
}
