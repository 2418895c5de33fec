/*
 * Compresses everything a servlet writes into the response by routing each write through a
 * GZIPOutputStream that wraps the container's output stream. The constructor sets the
 * Content-Encoding header before any compressed byte is written, since headers cannot change once
 * the body is committed. finish writes the gzip trailer and flushes the container's stream. close
 * calls finish and then closes the gzip stream.
 */
package com.calnera.apps.plmprovider.gzipFilter;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Servlet output stream that gzip-compresses the response body.
 *
 */
public class GZIP2WayResponseStream extends ServletOutputStream
{

    private HttpServletResponse response;

    /**
     * Wraps the response's own output stream; every write and flush passes through it, so no byte
     * reaches the container uncompressed.
     */
    private GZIPOutputStream out = null;

    private boolean finished = false;

    /**
     * Constructs an instance of this class. The response is marked gzip-encoded here, before any
     * byte is written.
     *
     * @param response
     *            The HTTP servlet response
     * @throws IOException
     *             Indicates error if one occurs
     */
    public GZIP2WayResponseStream(HttpServletResponse response) throws IOException
    {
        super();
        this.response = response;
        response.setHeader("Content-Encoding", "gzip");
        out = new GZIPOutputStream(response.getOutputStream());
    }

    public boolean isReady()
    {
        return true;
    }

    public void setWriteListener(WriteListener listener)
    {
    }

    public void write(int b) throws IOException
    {
        out.write(b);
    }

    public void write(byte[] bytes, int off, int len) throws IOException
    {
        out.write(bytes, off, len);
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    /**
     * Writes the gzip trailer; later calls do nothing.
     *
     * @throws IOException
     *             Indicates error if one occurs
     */
    public void finish() throws IOException
    {
        if (!finished)
        {
            finished = true;
            out.finish();
            // Pushes the compressed data and its trailer on from the container's stream toward the
            // client.
            response.getOutputStream().flush();
        }
    }

    public void close() throws IOException
    {
        finish();
        // Closing the GZIPOutputStream also closes the response stream it wraps. finish has
        // already run by this point, so the trailer is not written twice.
        out.close();
    }
}
