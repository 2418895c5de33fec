package com.calnera.apps.framework.ui;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

/**
 * Keeps text written through getWriter in memory instead of the wrapped response. getOutputStream
 * is not overridden.
 */
public final class ResponseBuffer extends HttpServletResponseWrapper {

    /**
     * Constructor for ResponseBuffer.
     * @param resp - HttpServletResponse object to be wrapped up
     */
    public ResponseBuffer(HttpServletResponse resp) {
        super(resp);
    }

    private final CharArrayWriter buffer = new CharArrayWriter();

    /**
     * @return the buffered output
     */
    public String toString() {
        return buffer.toString();
    }

    /**
     * @return returns the PrintWriter object, takes no arguments
     */
    public PrintWriter getWriter() {
        // Each call returns a new PrintWriter on the same buffer, so toString sees text from every
        // writer.
        return (new PrintWriter(buffer));
    }
}
