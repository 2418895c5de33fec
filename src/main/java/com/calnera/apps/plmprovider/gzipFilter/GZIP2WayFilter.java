package com.calnera.apps.plmprovider.gzipFilter;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class GZIP2WayFilter implements Filter
{

    /**
     * Called by the web container on initialization of this Filter.
     *
     * @param filterConfig
     *            Contains filter initialization parameters
     */
    public void init(FilterConfig filterConfig) throws ServletException
    {
        // no-op
    }

    /**
     * The main workhorse method of this Filter. Wraps the request in a decompressing wrapper when its
     * Content-Encoding header names gzip, and wraps the response in a compressing wrapper when the
     * Accept-Encoding header names gzip. After the chain has run, the compressed output is finished.
     *
     * @param request
     *            The incoming servlet request
     * @param response
     *            The outgoing servlet response
     * @param chain
     *            The filter chain instance
     * @throws IOException
     *             Re-directed down the filter chain
     * @throws ServletException
     *             Re-directed down the filter chain
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        // These are held as Object so each one can be replaced by its wrapper while the checks
        // below still apply.
        Object _request = request;
        Object _response = response;

        if (_request instanceof HttpServletRequest)
        {
            String header = ((HttpServletRequest)_request).getHeader("Content-Encoding");

            // This is a case-insensitive substring match, so values such as "x-gzip" or "gzip,
            // deflate" also turn on decompression.
            if ((header != null) && (header.toLowerCase().indexOf("gzip") > -1))
            {
                _request = new GZIP2WayRequestWrapper((HttpServletRequest)_request);
            }
        }

        if (_response instanceof HttpServletResponse)
        {
            // The header is read from the request as it stands after the step above, possibly
            // wrapped. The response is compressed only when gzip appears anywhere in it.
            String header = ((HttpServletRequest)_request).getHeader("Accept-Encoding");

            if ((header != null) && (header.toLowerCase().indexOf("gzip") > -1))
            {
                _response = new GZIP2WayResponseWrapper((HttpServletResponse)_response);
            }
        }

        chain.doFilter((ServletRequest)_request, (ServletResponse)_response);

        // This runs only after the whole chain has returned. The wrapper hands back the same
        // cached stream the chain wrote to, or creates one if nothing was written.
        if (_response instanceof GZIP2WayResponseWrapper)
        {
            ((GZIP2WayResponseStream)(((ServletResponse)_response).getOutputStream())).finish();
        }
    }

    /**
     * Cleanup before the application is taken down.
     */
    public void destroy()
    {
        // no-op
    }
}
