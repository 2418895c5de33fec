/*
 * Contract for a check that reports its outcome as a Response.
 */
package com.calnera.apps.app.tna.util;

import com.calnera.apps.app.core.action.Response;

public interface Validation {
    Response validate();
}
