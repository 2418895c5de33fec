package com.calnera.apps.domain.util;

import com.calnera.servlet.Framework;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import matrix.db.Context;

/**
 * This filter maintains the Session Timeout cookies.
 * If the session expiry time cookie value is found to be in the past, the timeout cookies and the
 * session cookie are cleared; else the server time and expiry time cookies are created/updated
 * on the response.
 */

public  class SessionTimeoutCookieFilter implements Filter{
	private FilterConfig filterConfig = null;
	/**
	 * These default names are used only when the configured cookie names cannot be read.
	 */
	private static final String SERVER_TIME = "eno-bps-server-time";
	private static final String SERVER_EXPIRY_TIME = "eno-bps-server-expiry-time";
	
	
	@Override
	public void destroy() {
	}
	
	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain fc) throws IOException, ServletException {
	    HttpServletResponse response = (HttpServletResponse) res;
	    HttpServletRequest request = (HttpServletRequest) req;
	    String SERVER_EXP_TIME = "";
	    String SERVER_TIME1 = "";

	    // try-with-resources closes the frame context as soon as both names are read. Any failure
	    // falls back to both defaults.
	    try(Context context = Framework.getFrameContext(request.getSession())){
	    	SERVER_EXP_TIME = EnoviaResourceBundle.getProperty(context, "emxFramework.SessionTimeout.AutoLogout.Cookie.ServerExpiryTime");
	    	SERVER_TIME1 = EnoviaResourceBundle.getProperty(context, "emxFramework.SessionTimeout.AutoLogout.Cookie.ServerTime");
	    } catch (Exception e) {
	    	SERVER_EXP_TIME = SERVER_EXPIRY_TIME;
	    	SERVER_TIME1 = SERVER_TIME;
	    }

	    /**
	     * read the session expiry time from the request cookies
	     */
	    Cookie[] cookies = request.getCookies();
	    // With no expiry cookie the value stays Long.MAX_VALUE, so the session never counts as
	    // expired.
	    long session_expiry_time = Long.MAX_VALUE;
	    if (null != cookies ) {
	    	for (Cookie cookie : cookies) {
		        if (cookie.getName().equals(SERVER_EXP_TIME)) {
		                // The value must be decimal milliseconds, else it is ignored. When
		                // several cookies share the name, the last valid one wins.
		                try {
		                    session_expiry_time = Long.parseLong(cookie.getValue());
		                } catch (NumberFormatException e) {
		                    // keep the previous value
		                }
		        }
		    }
	    }
	    long currentTime = System.currentTimeMillis();
	    // Expired once the current time reaches the expiry time.
	    if (Long.compare(currentTime, session_expiry_time) >= 0) {
	    	String context_path = request.getSession(false).getServletContext().getContextPath();
	    	Cookie cookie = new Cookie(SERVER_EXP_TIME, "0");
	        // Max-age 0 tells the browser to delete the cookie; the path must match the one used
	        // when the cookie was set.
	        cookie.setMaxAge(0);
	        cookie.setPath(context_path);
	        response.addCookie(cookie);
	        Cookie cookie1 = new Cookie(SERVER_TIME1, "0");
	        cookie1.setMaxAge(0);
	        cookie1.setPath(context_path);
	        response.addCookie(cookie1);
	        // JSESSIONID is cleared as well; the request still continues down the chain.
	        Cookie jssCookie = new Cookie("JSESSIONID", "");
	  		jssCookie.setMaxAge(0);
	  		jssCookie.setPath(context_path);
	  		response.addCookie(jssCookie);
	        fc.doFilter(req, res);
	    } else {
	        /**
	         * else set the current server time and the new expiry time in the cookies
	         */
	    	HttpSession session = request.getSession();
	    	// Expiry is now plus the inactive interval in ms, e.g. 1800 s at now 1,000,000 gives
	    	// 2,800,000. A session that never times out (interval <= 0) never expires.
	    	int max_inactive_interval = session.getMaxInactiveInterval();
	    	long session_creation_time = max_inactive_interval <= 0 ? Long.MAX_VALUE : currentTime + max_inactive_interval * 1000;
	    	String context_path = session.getServletContext().getContextPath();
	        // No max-age is set, so these cookies last only for the browser session.
	        Cookie cookie = new Cookie(SERVER_TIME1, Long.toString(currentTime));
	        cookie.setPath(context_path);
	        response.addCookie(cookie);
	        Cookie cookie1 = new Cookie(SERVER_EXP_TIME, Long.toString(session_creation_time));
	        cookie1.setPath(context_path);
	        response.addCookie(cookie1);
	        fc.doFilter(req, res);
	    }
	}
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
		
	}
}
