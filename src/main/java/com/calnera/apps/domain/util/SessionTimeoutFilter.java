/*
 * Sends requests that carry a session id the container no longer accepts to the popup-closing page
 * instead of the requested resource. Other requests pass down the chain unchanged. A request for
 * that page is always let through, so the redirect cannot loop on itself.
 */
package com.calnera.apps.domain.util;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class SessionTimeoutFilter implements Filter {

    private static final String EMX_CLOSE_ALL_POPUPS_JSP = "emxCloseAllPopups.jsp";
    private static final String X_FORWARDED_HOST = "X-Forwarded-Host";
    private static final String X_FORWARDED_PORT = "X-Forwarded-Port";
    private static final String X_FORWARDED_PROTO = "X-Forwarded-Proto";

    private FilterConfig filterConfig = null;


	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {

		HttpServletRequest emxReq = (HttpServletRequest) req;
        HttpServletResponse emxResp = (HttpServletResponse) res;

        // Despite its name, this holds the request URI, not the Referer header.
        String referer = emxReq.getRequestURI();

        // With context path "/app" this gives "/app/emxCloseAllPopups.jsp", a path relative to the
        // same host.
        String realURL = emxReq.getContextPath() + "/" + EMX_CLOSE_ALL_POPUPS_JSP;

		boolean doNotForward = true;

		if(referer != null && !referer.equals("")) {
	         if(referer.contains(EMX_CLOSE_ALL_POPUPS_JSP)){
	        	 doNotForward = false;
	         }
		}

    		//Invalidated session: redirect to the page closing all popups
    		if(emxReq.getRequestedSessionId()!=null && !emxReq.isRequestedSessionIdValid() && doNotForward){
    			 // Buffered output is discarded before the 302 is set. flushBuffer commits the
    			 // response, and the chain is skipped.
    			 emxResp.resetBuffer();
    			 emxResp.setStatus(HttpServletResponse.SC_FOUND);
    			 emxResp.setHeader("Location", realURL);
    			 emxResp.flushBuffer();
    		}else {
    			chain.doFilter(emxReq, emxResp);
    		}
	}

	private String getRealUrl(HttpServletRequest request){
		String protocol = request.getHeader(X_FORWARDED_PROTO);
		String port 	= request.getHeader(X_FORWARDED_PORT);
		String host 	= request.getHeader(X_FORWARDED_HOST);
		protocol = (protocol == null) ? request.getScheme() : protocol;
		port = (port == null) ? ""+ request.getLocalPort() : port;
		if(host == null){
			host = request.getServerName();
		}else {
			//Plaform passes port and server name
			int hostEnd = host.indexOf(':');
			if(hostEnd != -1){
				port = host.substring(hostEnd + 1);
				host = host.substring(0, hostEnd);
			}
		}

		String context = request.getContextPath();
		StringBuilder url = new StringBuilder().append(protocol).append("://").append(host);
		if (port.length() > 0) {
			url.append(':').append(port);
		}
		url.append(context);
		return url.toString();
	}


	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		 this.filterConfig = filterConfig;
	}

	@Override
	public void destroy() {
	}

}
