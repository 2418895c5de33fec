/*
 * Lets servlets read the plain bytes of a request whose body arrives gzip-compressed, through
 * either getInputStream or getReader. The decompressing stream is built from the wrapped request
 * the first time it is asked for and is then kept, so both methods share one stream and one read
 * position.
 */
package com.calnera.apps.plmprovider.gzipFilter;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Wrapper for a gzip-encoded HttpServletRequest: its body is read decompressed.
 *
 */
public class GZIP2WayRequestWrapper extends HttpServletRequestWrapper
{

    private HttpServletRequest request;

    /**
     * Null until the first getInputStream call. Once set, the same instance is returned every
     * time, so a second call does not restart decompression.
     */
    private GZIP2WayRequestStream inStream = null;

    /**
     * Creates an instance of this class.
     *
     * @param request
     *            HTTP servlet request
     */
    public GZIP2WayRequestWrapper(HttpServletRequest request)
    {
        super(request);
        this.request = request;
    }

    /**
     * Returns the decompressing input stream, created on first use and cached.
     *
     * @return The servlet input stream
     * @throws IOException
     *             Indicates the body is not gzip
     */
    public ServletInputStream getInputStream() throws IOException
    {
        if (inStream == null)
        {
            inStream = new GZIP2WayRequestStream(request);
        }
        return inStream;
    }

    /**
     * Returns a reader on the decompressed body, in the request's character encoding (UTF-8 when
     * it names none).
     *
     * @return The reader
     * @throws IOException
     *             Indicates the body is not gzip
     */
    public BufferedReader getReader() throws IOException
    {
        String encoding = request.getCharacterEncoding();
        // A new reader is built on each call, but always over the one cached stream. A request
        // that declares no character encoding is decoded as UTF-8.
        return new BufferedReader(new InputStreamReader(getInputStream(), (encoding == null) ? "UTF-8" : encoding));
    }
}
