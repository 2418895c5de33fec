/*
 * Table post-process whose execute returns the protected response field, a REFRESH response
 * created with the instance.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;

public class UpdateBMCShipmentTrackingPostProcess extends TableBusinessProcess
{
	protected Response response = new Response(Response.Status.REFRESH);
	
	public Response execute()
	{		
		return response;
	}
}
