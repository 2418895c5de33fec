/*
 * Renders a view by forwarding the request, on the server side, to a fixed URL given at
 * construction.
 */
package com.calnera.apps.app.core.servlet;

import com.calnera.apps.app.core.FrameworkException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageForwarder 
  implements ViewProvider {
	
	private String url = null;
	
	//----------------------------------------------------------------
	// Constructors
	//----------------------------------------------------------------
	public PageForwarder(String url) {
		this.url = url;
	}
	
	//----------------------------------------------------------------
	// Execution
	//----------------------------------------------------------------
	@Override
	public void doView(HttpServletRequest request, HttpServletResponse response) {
		try {
			request.getRequestDispatcher(url).forward(request, response);
		}
		catch (Exception ex) { throw new FrameworkException(ex); }
	}
}
