/*
 * Writes or forwards the response for one request; PageForwarder and ImageRetriever implement it.
 */
package com.calnera.apps.app.core.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ViewProvider {

	public void doView(HttpServletRequest request, HttpServletResponse response);
}
