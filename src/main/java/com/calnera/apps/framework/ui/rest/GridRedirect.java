/*
 * Servlet filter that rewrites request paths containing "webapps/" and answers with a redirect to
 * the rewritten path instead of passing the request on. Three checks run in order on the same path
 * variable: grid connector image paths move under "common/", "webapps/common" and
 * "webapps/components" lose their "webapps/" prefix, and, when the session has a context, paths
 * naming a configured suite directory lose it too. Any match sets the redirected flag; unmatched
 * requests continue down the filter chain unchanged.
 */
package com.calnera.apps.framework.ui.rest;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.servlet.Framework;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import matrix.db.Context;

/**
 * Redirects requests under webapps/ to the corresponding common, components or application paths.
 */
public class GridRedirect implements Filter {
	@Override
    public void doFilter(ServletRequest arg0, ServletResponse arg1,	FilterChain chain) throws IOException, ServletException {
		
        HttpServletRequest request = (HttpServletRequest) arg0;
        HttpServletResponse response = (HttpServletResponse) arg1;
        boolean redirected = false;
        
        String servletPath = request.getServletPath();
        //check if its a request to an image of the grid connector
        if(servletPath.contains("webapps/ENXSBGridConnector/images")){
        	// Example: "/webapps/ENXSBGridConnector/images/a.png" becomes "/common/images/a.png",
        	// which no longer contains "webapps/", so the later checks leave it alone.
        	servletPath = servletPath.replaceAll("webapps/ENXSBGridConnector/", "common/");
        	redirected = true;
        }
        
    	if(servletPath.contains("webapps/common") || servletPath.contains("webapps/components")){
    		servletPath = servletPath.replaceAll("webapps/", "");
    		redirected = true;
    	}
        	
        //if servlet path contains /webapps/ then it can be an application path. Verify:
        Context context = Framework.getContext(request.getSession());
        // The suite check needs a context for its property lookups, so it is skipped when the
        // session has none.
        if (servletPath.indexOf("webapps/") >= 0 && null != context) {
            if (isApplicationURL(context, servletPath)) {
                //This is an application, redirect to path without /webapps/
            	servletPath = servletPath.replaceAll("webapps/", "");
            	redirected = true;
            }
        }
        
        if(redirected){
        		String queryString = request.getQueryString();
        		// The query string is carried over so the redirected request keeps its parameters.
        		String location = request.getContextPath() + servletPath + (queryString != null ? "?" + queryString : "");
        		// GET uses sendRedirect; other methods get a 307 with a Location header, which
        		// tells the client to repeat the same method and body at the new path.
        		if(request.getMethod().equals("GET")){
        			response.sendRedirect(location);
        		}else{
	        		response.setStatus(HttpServletResponse.SC_TEMPORARY_REDIRECT);
	        		response.addHeader("Location", location);
        		}
        }else{
        	// Only requests matched by none of the three checks reach the rest of the chain.
        	chain.doFilter(arg0, arg1);
        }
	}
	
	
	/**
	 * Reads the comma-separated "eServiceSuites.DisplayedSuites" list and looks up each trimmed
	 * name's ".Directory" property. It returns true at the first directory that is non-empty, is
	 * not ".", and appears in the URL as "/dir/". Lookup failures are printed and treated as
	 * missing values.
	 */
	private boolean isApplicationURL(Context context, String url) {
        boolean isApplicationUrl = false;
        String suitesDisplayed = null;
        try {
            suitesDisplayed = EnoviaResourceBundle.getProperty(context, "eServiceSuites.DisplayedSuites");
        } catch (FrameworkException fe) {
            fe.printStackTrace();
        }
        if (suitesDisplayed != null) {
            String[] suitesNames = suitesDisplayed.split(",");
            for (String suiteName : suitesNames) {
                String dir = null;
                try {
                    dir = EnoviaResourceBundle.getProperty(context, suiteName.trim() + ".Directory");
                } catch (FrameworkException fe) {
                    fe.printStackTrace();
                }
                // Example: a directory "engineeringcentral" matches
                // "/webapps/engineeringcentral/x.jsp" but not
                // "/webapps/engineeringcentralx/y.jsp".
                if (UIUtil.isNotNullAndNotEmpty(dir) && !".".equals(dir) && url.contains("/" + dir + "/")) {
                    isApplicationUrl = true;
                    return isApplicationUrl;
                }
            }
        }
        return isApplicationUrl;
    }


    /*
     * (non-Javadoc)
     * @see jakarta.servlet.Filter#destroy()
     */
	@Override
	public void destroy() {}

	  /*
     * (non-Javadoc)
     * @see jakarta.servlet.Filter#init(jakarta.servlet.FilterConfig)
     */
	@Override
	public void init(FilterConfig arg0) throws ServletException {}
	
}
