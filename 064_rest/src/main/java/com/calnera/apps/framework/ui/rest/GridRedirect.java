/*
 * Servlet filter that rewrites request paths containing "webapps/" and redirects the client to the
 * new path, passing every other request down the chain. doFilter tries three rewrites in order.
 * Grid connector images move under common/. Common and components paths lose "webapps/". Any
 * remaining "webapps/" path holding a configured application directory also loses it, checked by
 * isApplicationURL with the session's context. The query string is kept on the redirect.
 */
package com.calnera.apps.framework.ui.rest;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.servlet.Framework;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import matrix.db.Context;

public class GridRedirect implements Filter {

	/**
	 * Redirects requests under "webapps/" that point to common, components,
	 * grid connector images or an application directory to the path without
	 * the "webapps/" prefix. All other requests pass through the chain.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		HttpServletResponse httpServletResponse = (HttpServletResponse) response;
		boolean doRedirect = false;

		String uri = httpServletRequest.getServletPath();

		if (uri.contains("webapps/ENXSBGridConnector/images")) {
			// For example "/webapps/ENXSBGridConnector/images/a.png" becomes
			// "/common/images/a.png", so the later checks no longer see "webapps/".
			uri = uri.replaceAll("webapps/ENXSBGridConnector/", "common/");
			doRedirect = true;
		}
		if (uri.contains("webapps/common") || uri.contains("webapps/components")) {
			uri = uri.replaceAll("webapps/", "");
			doRedirect = true;
		}

		// getSession() creates a session if none exists; with no context in it the
		// application-directory check is skipped.
		Context context = Framework.getContext(httpServletRequest.getSession());
		// The cheap substring test runs first, so the property lookups in isApplicationURL happen
		// only for paths still holding "webapps/".
		if (uri.indexOf("webapps/") >= 0 && null != context && isApplicationURL(context, uri)) {
			uri = uri.replaceAll("webapps/", "");
			doRedirect = true;
		}
		if (doRedirect) {
			String queryString = httpServletRequest.getQueryString();
			// The context path is prefixed because getServletPath excludes it.
			String location = httpServletRequest.getContextPath() + uri + (queryString != null ? "?" + queryString : "");
			if (httpServletRequest.getMethod().equals("GET")) {
				httpServletResponse.sendRedirect(location);
			} else { // 307 keeps the request method for non-GET requests
				httpServletResponse.setStatus(HttpServletResponse.SC_TEMPORARY_REDIRECT);
				httpServletResponse.addHeader("Location", location);
			}
		} else {
			// No rewrite matched, so the request is handled unchanged.
			chain.doFilter(request, response);
		}
	}

	public void init(final FilterConfig config) throws ServletException {
	}

	public void destroy() {
	}

	/**
	 * @param context the user context
	 * @param url the servlet path to check
	 * @return true if this URL is part of an application directory
	 */
	private boolean isApplicationURL(Context context, String url) {
		final String DIRECTORY_SUFFIX = ".Directory";
		boolean isApplicationURL = false;
		String displayedSuites = null;
		try {
			displayedSuites = EnoviaResourceBundle.getProperty(context, "eServiceSuites.DisplayedSuites");
		} catch (FrameworkException e) {
			e.printStackTrace();
		}

		if (displayedSuites != null) {
			// Each comma-separated suite name is trimmed and suffixed, so " Foo" is looked up as
			// "Foo.Directory".
			String[] appDirectoryProp = displayedSuites.split(",");
			for (String application : appDirectoryProp) {
				String directoryName = null;
				try {
					directoryName = EnoviaResourceBundle.getProperty(context, application.trim() + DIRECTORY_SUFFIX);
				} catch (FrameworkException e) {
					e.printStackTrace();
				}
				if (UIUtil.isNotNullAndNotEmpty(directoryName) && !".".equals(directoryName)) {
					// Slashes on both sides make only a whole path segment match; a directory
					// "eng" does not match "/engineering/".
					if (url.contains("/" + directoryName + "/")) {
						isApplicationURL = true;
						break;
					}
				}
			}
		}
		return isApplicationURL;
	}
}
