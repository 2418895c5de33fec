/*
 * Contract for a template check whose outcome is returned as a Response.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.action.Response;

public interface TnATemplateValidation {
    public Response validate();
}
