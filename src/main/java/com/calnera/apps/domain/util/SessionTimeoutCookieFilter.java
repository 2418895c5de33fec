/*
 * Tells the browser the server time and the session expiry time through two cookies, and clears
 * them once that expiry has passed. Each request reads the expiry cookie; if the current time has
 * reached it, the two time cookies and JSESSIONID are deleted. Otherwise the session is fetched or
 * created, and both cookies are rewritten from its inactivity timeout. Either way the request then
 * continues down the chain. The cookie names come from init, so doFilter relies on init having run
 * first.
 */
package com.calnera.apps.domain.util;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import matrix.db.Context;

public class SessionTimeoutCookieFilter implements Filter{

    private static final String SERVER_TIME = "eno-bps-server-time";
    private static final String SERVER_EXPIRY_TIME = "eno-bps-server-expiry-time";

    /**
     * Kept from init but never read by this filter.
     */
    private FilterConfig filterConfig = null;

    /**
     * Name of the expiry cookie, set by init from a property or the SERVER_EXPIRY_TIME fallback.
     */
    private String srvExpiryTime;

    private String srvTime;


    @Override
    public void destroy() {

    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {

        HttpServletResponse emxResp = (HttpServletResponse)res;
        HttpServletRequest emxReq = (HttpServletRequest)req;

        Cookie[] cookies = emxReq.getCookies();
        // Without the expiry cookie, MAX_VALUE means the session is never treated as expired. A
        // non-numeric cookie value is ignored.
        long expiryTimeInMilis = Long.MAX_VALUE;
        if(cookies!=null) {
            for(Cookie cookie : cookies) {
                if(cookie.getName().equals(srvExpiryTime)) {
                    try {
                        expiryTimeInMilis = Long.parseLong(cookie.getValue());
                    } catch(NumberFormatException e) {
                        // keep the previous value
                    }
                }
            }
        }

        long currentServerTime = System.currentTimeMillis();

        // The session counts as expired at or after the expiry instant, so with expiry 1000 and
        // now 1000 this branch is taken.
        if(Long.compare(currentServerTime, expiryTimeInMilis)>=0) {

            String appContext = emxReq.getServletContext().getContextPath();

            // A max age of 0 tells the browser to delete the cookie. The path must match the one
            // used when setting it, which is the same context path.
            Cookie srvExpiryZero = new Cookie(srvExpiryTime, "0");
            srvExpiryZero.setMaxAge(0);
            srvExpiryZero.setPath(appContext);
            emxResp.addCookie(srvExpiryZero);

            Cookie srvTimeZero = new Cookie(srvTime, "0");
            srvTimeZero.setMaxAge(0);
            srvTimeZero.setPath(appContext);
            emxResp.addCookie(srvTimeZero);

            Cookie session = new Cookie("JSESSIONID", "");
            session.setMaxAge(0);
            session.setPath(appContext);
            emxResp.addCookie(session);

            chain.doFilter(req, res);

        }else {

            // getSession() creates a session when none exists, so a first request still gets fresh
            // cookies.
            HttpSession session = emxReq.getSession();

            int maxInactiveInterval = session.getMaxInactiveInterval();
            // The interval is in seconds. For example, 1800 s at time T gives T + 1,800,000 ms. A
            // non-positive interval means no timeout, so MAX_VALUE is sent.
            long expiryTime = maxInactiveInterval <= 0 ? Long.MAX_VALUE : currentServerTime + (maxInactiveInterval*1000);

            String appContext = session.getServletContext().getContextPath();
            Cookie serverTime = new Cookie(srvTime, Long.toString(currentServerTime));
            serverTime.setPath(appContext);
            emxResp.addCookie(serverTime);

            Cookie serverExpiryTime = new Cookie(srvExpiryTime, Long.toString(expiryTime));
            serverExpiryTime.setPath(appContext);
            emxResp.addCookie(serverExpiryTime);

            chain.doFilter(req, res);

        }
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
        filterConfig = config;
        // The anonymous context is closed by try-with-resources. Any failure reading either
        // property falls back to both constant names.
        try(Context context = ContextUtil.getAnonymousContext()){
            srvExpiryTime = EnoviaResourceBundle.getProperty(context, "emxFramework.SessionTimeout.AutoLogout.Cookie.ServerExpiryTime");
            srvTime = EnoviaResourceBundle.getProperty(context, "emxFramework.SessionTimeout.AutoLogout.Cookie.ServerTime");

        }catch(Exception e) {
            srvExpiryTime = SERVER_EXPIRY_TIME;
            srvTime = SERVER_TIME;
        }
    }
}
