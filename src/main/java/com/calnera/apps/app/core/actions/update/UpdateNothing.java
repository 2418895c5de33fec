/*
 * Changes no data and just returns a response with the configured status, or CONTINUE when no
 * status was set.
 */
package com.calnera.apps.app.core.actions.update;

import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;

public class UpdateNothing implements BusinessProcessAction {

	private Response.Status responseStatus;

	public Response.Status getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(Response.Status responseStatus) {
		this.responseStatus = responseStatus;
	}

	public Response execute() {
		Response response;
		if (this.responseStatus == null) {
			response = new Response(Response.Status.CONTINUE);
		} else {
			response = new Response(this.responseStatus);
		}
		return response;
	}

}
