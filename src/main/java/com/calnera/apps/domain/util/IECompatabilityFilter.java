/*
 * Sets one response header on every request that passes through the filter chain, then passes the
 * request on. The header name and value default to X-UA-Compatible and IE=Edge, and the filter's
 * init parameters can replace them.
 */
package com.calnera.apps.domain.util;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Filter class to set response headers for X-UA-compatable settings
 */
public class IECompatabilityFilter  implements Filter{

	private String strhttp_equiv = "X-UA-Compatible";
    private String strContent = "IE=Edge";
    

	public void destroy() {

	}

	public void doFilter(ServletRequest req, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		((HttpServletResponse) response).setHeader(strhttp_equiv, strContent);
		chain.doFilter(req, response);
	}

	/**
	 * An init parameter that is absent keeps its default. One that is present replaces it, even
	 * when its value is empty.
	 */
	public void init(FilterConfig config) throws ServletException {
        String tmpEquiv = config.getInitParameter("http-equiv"); 
        if (tmpEquiv != null){
        	strhttp_equiv = tmpEquiv;
        }
        String tmpContent = config.getInitParameter("content");
        if (tmpContent != null){
            strContent = tmpContent;
        }
	}
	
}
