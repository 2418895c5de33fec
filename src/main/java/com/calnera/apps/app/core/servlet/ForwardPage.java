/*
 * Holds a URL and, when executed, returns a PageForwarder that forwards the request to that URL.
 */
package com.calnera.apps.app.core.servlet;

import com.calnera.apps.app.core.action.ViewAction;

public class ForwardPage implements ViewAction {

	private String url = null;
	
	public ForwardPage() {
		
	}
	
	public void setURL(String url) {
		this.url = url;
	}
	
	/**
	 * @see com.calnera.apps.app.core.action.ViewAction#execute()
	 */
	@Override
	public ViewProvider execute() {
		return new PageForwarder(this.url);
	}

}
