/*
 * A PageContext for tests of javax tags. It keeps every attribute in one map whatever the scope,
 * and it sends all output into a StringWriter that tests read directly. The session is fixed at
 * construction. The request is a plain field that the caller sets afterwards and that stays null
 * until then. Forwarding, includes, errors and EL are no-ops or return null, so a tag that uses
 * them sees nothing.
 */
package com.calnera.apps.web;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.el.ELContext;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/** Test double: the page a JSP tag runs in, with page attributes, a session and an output buffer. */
@SuppressWarnings("deprecation")
final class PageDouble extends PageContext {
    /**
     * Page, request, session and application scope all share this one map, and the scope arguments
     * below are ignored.
     */
    final Map<String, Object> attributes = new HashMap<>();
    /**
     * Everything written through out lands here; tests read it with toString().
     */
    final StringWriter text = new StringWriter();
    private final HttpSession session;
    /**
     * Left non-final so JavaxTagsTest.page can assign the proxy request after construction.
     */
    ServletRequest request;
    /**
     * A zero buffer with no autoflush; each write goes straight to text, so there is never
     * anything to flush or clear.
     */
    private final JspWriter out = new JspWriter(0, false) {
        @Override public void write(char[] b, int off, int len) { text.write(b, off, len); }
        // String.valueOf turns a null string into the text "null" instead of failing.
        @Override public void print(String s) { text.write(String.valueOf(s)); }
        @Override public void print(Object o) { print(String.valueOf(o)); }
        @Override public void print(boolean b) { print(String.valueOf(b)); }
        @Override public void print(char c) { print(String.valueOf(c)); }
        @Override public void print(int i) { print(String.valueOf(i)); }
        @Override public void print(long l) { print(String.valueOf(l)); }
        @Override public void print(float f) { print(String.valueOf(f)); }
        @Override public void print(double d) { print(String.valueOf(d)); }
        @Override public void print(char[] s) { print(String.valueOf(s)); }
        // Always writes "\n", whatever the platform's line separator.
        @Override public void newLine() { print("\n"); }
        @Override public void println() { newLine(); }
        @Override public void println(String s) { print(s); newLine(); }
        @Override public void println(Object o) { print(o); newLine(); }
        @Override public void println(boolean b) { print(b); newLine(); }
        @Override public void println(char c) { print(c); newLine(); }
        @Override public void println(int i) { print(i); newLine(); }
        @Override public void println(long l) { print(l); newLine(); }
        @Override public void println(float f) { print(f); newLine(); }
        @Override public void println(double d) { print(d); newLine(); }
        @Override public void println(char[] s) { print(s); newLine(); }
        // Nothing is buffered, so there is nothing to discard; text already holds every write.
        @Override public void clear() { }
        @Override public void clearBuffer() { }
        @Override public void flush() { }
        @Override public void close() { }
        @Override public int getRemaining() { return 0; }
    };

    PageDouble(HttpSession session) { this.session = session; }

    @Override public JspWriter getOut() { return out; }
    @Override public HttpSession getSession() { return session; }
    @Override public Object getAttribute(String name) { return attributes.get(name); }
    @Override public Object getAttribute(String name, int scope) { return attributes.get(name); }
    @Override public Object findAttribute(String name) { return attributes.get(name); }
    @Override public void setAttribute(String name, Object value) { attributes.put(name, value); }
    @Override public void setAttribute(String name, Object value, int scope) { attributes.put(name, value); }
    @Override public void removeAttribute(String name) { attributes.remove(name); }
    @Override public void removeAttribute(String name, int scope) { attributes.remove(name); }
    /**
     * Every name is reported as page scope, even when no attribute of that name exists.
     */
    @Override public int getAttributesScope(String name) { return PAGE_SCOPE; }
    /**
     * Returns all the keys whatever scope is asked for, because there is only one map.
     */
    @Override public Enumeration<String> getAttributeNamesInScope(int scope) { return java.util.Collections.enumeration(attributes.keySet()); }
    /**
     * Ignored: the state comes from the constructor and the request field, not from initialize.
     */
    @Override public void initialize(Servlet s, ServletRequest q, ServletResponse r, String e, boolean n, int b, boolean f) { }
    @Override public void release() { }
    @Override public Object getPage() { return null; }
    /**
     * Returns null unless the request field has been set.
     */
    @Override public ServletRequest getRequest() { return request; }
    @Override public ServletResponse getResponse() { return null; }
    @Override public Exception getException() { return null; }
    @Override public ServletConfig getServletConfig() { return null; }
    @Override public ServletContext getServletContext() { return null; }
    @Override public void forward(String path) { }
    @Override public void include(String path) { }
    @Override public void include(String path, boolean flush) { }
    @Override public void handlePageException(Exception e) { }
    @Override public void handlePageException(Throwable t) { }
    @Override public javax.servlet.jsp.el.ExpressionEvaluator getExpressionEvaluator() { return null; }
    @Override public javax.servlet.jsp.el.VariableResolver getVariableResolver() { return null; }
    @Override public ELContext getELContext() { return null; }
}
