package com.calnera.apps.plmprovider.gzipFilter;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

import java.io.IOException;

/**
 * Wrapper for HttpServletResponse.
 *
 */
public class GZIP2WayResponseWrapper extends HttpServletResponseWrapper
{

    /**
     * The original response is kept so the output stream can be built on it rather than on this
     * wrapper.
     */
    private HttpServletResponse response;

    private GZIP2WayResponseStream outStream = null;

    /**
     * Creates an instance of this class.
     *
     * @param response
     *            HTTP servlet response
     * @throws IOException
     *             Indicates a problem has occurred
     */
    public GZIP2WayResponseWrapper(HttpServletResponse response) throws IOException
    {
        super(response);
        this.response = response;
    }

    /**
     * Returns the servlet output stream.
     *
     * @return The servlet output stream
     * @throws IOException
     *             Indicates a problem has occurred
     */
    public ServletOutputStream getOutputStream() throws IOException
    {
        // The stream is created on first use and cached, so every caller, including the filter's
        // closing step, gets the same instance.
        if (outStream == null)
        {
            outStream = new GZIP2WayResponseStream(response);
        }
        return outStream;
    }

}
