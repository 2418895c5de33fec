package com.calnera.apps.plmprovider.gzipFilter;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Servlet input stream that decompresses a gzip-encoded request body.
 *
 */
public class GZIP2WayRequestStream extends ServletInputStream
{

    /**
     * Non-blocking reads are not supported. The listener is ignored and isReady always reports
     * true, so callers must read in blocking style.
     */
    public void setReadListener(ReadListener listener)
    {
    }

    public boolean isReady()
    {
        return true;
    }

    /**
     * This is always false, even after the body is used up. The end of data shows only as -1 from
     * read.
     */
    public boolean isFinished()
    {
        return false;
    }

    public void setWriteListener(WriteListener listener)
    {
    }

    private ServletInputStream inStream;

    private GZIPInputStream in = null;

    /**
     * Constructs and instance of this class.
     *
     * @param request
     *            The HTTP servlet request
     * @throws IOException
     *             Indicates error if one occurs
     */
    public GZIP2WayRequestStream(HttpServletRequest request) throws IOException
    {
        super();
        // GZIPInputStream reads the gzip header in its constructor, so a body that is not gzip, or
        // is empty, fails here with an IOException.
        inStream = request.getInputStream();
        in = new GZIPInputStream(inStream);
    }

    /**
     * Reads the next decompressed byte.
     *
     * @return The next byte, or -1 at the end of the stream
     * @throws IOException
     *             Indicates error if one occurs
     */
    public int read() throws IOException
    {
        // Counts and the -1 end marker refer to decompressed bytes, not to the request's
        // Content-Length.
        return in.read();
    }

    /**
     * Reads decompressed data into the given array and returns the number of bytes read.
     *
     * @param bytes
     *            The array of bytes to be read into the array.
     * @return The number of bytes read, or -1 at the end of the stream
     * @throws IOException
     *             Indicates error if one occurs
     */
    public int read(byte[] bytes) throws IOException
    {
        return in.read(bytes);
    }

    /**
     * Reads decompressed data into the given array and returns the number of bytes read.
     *
     * @param bytes
     *            The array of bytes to be read into the array.
     * @param off
     *            The starting offset in the array
     * @param len
     *            The maximum number of bytes to read
     * @return The number of bytes read, or -1 at the end of the stream
     * @throws IOException
     *             Indicates error if one occurs
     */
    public int read(byte[] bytes, int off, int len) throws IOException
    {
        return in.read(bytes, off, len);
    }

    /**
     * Close the current stream.
     *
     * @throws IOException
     *             Indicates error if one occurs
     */
    public void close() throws IOException
    {
        // Closing the gzip stream also closes the request's own input stream.
        in.close();
    }
}
