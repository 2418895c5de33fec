/*
 * Contract for a template action that runs and returns a Response.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.action.Response;

public interface TnATemplateAction {
    public Response execute();
}
