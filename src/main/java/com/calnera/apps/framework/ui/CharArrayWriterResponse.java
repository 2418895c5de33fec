/*
 * Wraps a servlet response so that whatever is written to it is captured in memory instead of
 * reaching the wrapped response, and hands the captured text back through toString. Bytes written
 * through getOutputStream and characters written through getWriter go to two separate buffers.
 */
package com.calnera.apps.framework.ui;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CharArrayWriterResponse extends HttpServletResponseWrapper {

    public CharArrayWriterResponse(HttpServletResponse response) {
        super(response);
    }

    private final ByteArrayOutputStream _sw = new ByteArrayOutputStream();
    private final ServletOutputStream _servletResponse = new ServletOutputStream() {

        @Override
        public void setWriteListener(WriteListener writeListener) {
        }

        // Writes only go to an in-memory buffer, so the stream reports itself ready at all times.
        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void write(int b) throws IOException {
            _sw.write(b);

        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            _sw.write(b, off, len);
        }
    };

    private final StringWriter stringWriter = new StringWriter() ;
    
    private final PrintWriter _pw = new PrintWriter(stringWriter);

    /**
     * Set by getWriter and never reset; once true, toString ignores anything written to the byte
     * stream.
     */
    private boolean getWriterCalled = false;

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        return _servletResponse;
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        getWriterCalled = true;
        return _pw;
    }

    @Override
    public String toString() {

        if (getWriterCalled) {
            return stringWriter.toString();
        }
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        return _sw.toString();
    }
}
