/*
 * Provides a PageContext for jakarta JSP tags in tests. Page attributes live in one map whatever
 * scope is asked for. Session and request are dynamic proxies backed by their own maps and the
 * shared headers map, and output collects in Text, an in-memory BodyContent. run drives a tag
 * through start, an optional body that is included or buffered, and end, then returns the output.
 * Tests fill the maps before run and read the string it returns.
 */
package com.calnera.apps.web;

import jakarta.el.ELContext;
import jakarta.servlet.Servlet;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.BodyContent;
import jakarta.servlet.jsp.tagext.BodyTag;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** Test double: the page a jakarta JSP tag runs in, with page attributes, a session, request headers and its output. */
@SuppressWarnings("deprecation")
final class JakartaPage extends PageContext {
    /**
     * attributes answers every scope, while sessionAttributes and requestAttributes are reached
     * only through getSession() and getRequest().
     */
    final Map<String, Object> attributes = new HashMap<>(), sessionAttributes = new HashMap<>(), requestAttributes = new HashMap<>();
    /**
     * Any proxy's getHeader reads this map, so headers set before run are seen by the request.
     */
    final Map<String, String> headers = new HashMap<>();
    /**
     * This has no enclosing writer because it is the top-level output; buffered bodies get it as
     * their enclosing writer.
     */
    final Text out = new Text(null);
    /**
     * Field initializers run in textual order, and proxy captures the map reference when it is
     * called. These fields must therefore stay after the maps, or they would capture null.
     */
    private final HttpSession session = proxy(HttpSession.class, sessionAttributes);
    private final HttpServletRequest request = proxy(HttpServletRequest.class, requestAttributes);

    /** Runs tag as a page would, its body (worked out from the page on each pass) included or buffered; answers the page's output. */
    String run(Tag tag, Function<JakartaPage, String> body) throws JspException {
        // The page is set before doStartTag, so the tag can reach the attributes and out from its
        // start.
        tag.setPageContext(this);
        int start = tag.doStartTag();
        // An included body is worked out once and printed straight into out.
        if (start == Tag.EVAL_BODY_INCLUDE) out.print(body.apply(this));
        // A buffered body goes into a fresh Text, and run never copies it into out. Only what the
        // tag itself writes to its enclosing writer appears in the result.
        if (start == BodyTag.EVAL_BODY_BUFFERED) {
            BodyTag b = (BodyTag) tag;
            Text content = new Text(out);
            b.setBodyContent(content);
            b.doInitBody();
            // The body is run at least once and re-applied on each pass, so a body reading page
            // attributes sees values the tag changed in doAfterBody. The loop stops on any answer
            // other than EVAL_BODY_AGAIN.
            do content.print(body.apply(this)); while (b.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
        }
        // The answer from doEndTag is ignored, and the result is everything in out, even when
        // start skipped the body.
        tag.doEndTag();
        return out.getString();
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type, Map<String, Object> map) {
        // Dispatch is by method name alone. getAttribute and setAttribute use the given map,
        // getHeader reads headers, getSession returns this page's session, and every other method
        // answers null.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, a) -> switch (m.getName()) {
            case "getAttribute" -> map.get(a[0]);
            case "setAttribute" -> map.put((String) a[0], a[1]);
            case "getHeader" -> headers.get(a[0]);
            case "getSession" -> session;
            default -> null;
        });
    }

    /** The page's output, or a tag's buffered body. */
    static final class Text extends BodyContent {
        /**
         * Every write and print lands here, and nothing is ever flushed onward to the enclosing
         * writer.
         */
        private final StringBuilder s = new StringBuilder();
        Text(JspWriter enclosing) { super(enclosing); }
        /**
         * The string writes inherited from Writer pass through this method, so they also end up in
         * the buffer.
         */
        @Override public void write(char[] b, int off, int len) { s.append(b, off, len); }
        @Override public void print(String x) { s.append(x); } @Override public void print(Object x) { s.append(x); } @Override public void print(boolean x) { s.append(x); }
        @Override public void print(char x) { s.append(x); } @Override public void print(int x) { s.append(x); } @Override public void print(long x) { s.append(x); }
        @Override public void print(float x) { s.append(x); } @Override public void print(double x) { s.append(x); } @Override public void print(char[] x) { s.append(x); }
        @Override public void newLine() { s.append('\n'); }
        @Override public void println() { newLine(); }
        @Override public void println(String x) { print(x); newLine(); } @Override public void println(Object x) { print(x); newLine(); }
        @Override public void println(boolean x) { print(x); newLine(); }
        @Override public void println(char x) { print(x); newLine(); } @Override public void println(int x) { print(x); newLine(); }
        @Override public void println(long x) { print(x); newLine(); }
        @Override public void println(float x) { print(x); newLine(); } @Override public void println(double x) { print(x); newLine(); }
        @Override public void println(char[] x) { print(x); newLine(); }
        /**
         * Clearing empties the buffer, and the output written so far is lost.
         */
        @Override public void clear() { s.setLength(0); }
        @Override public void clearBuffer() { clear(); }
        @Override public void close() { }
        /**
         * The buffer reports no remaining space, as an unbuffered writer would.
         */
        @Override public int getRemaining() { return 0; }
        /**
         * The reader reads a copy of the contents as they are at the moment of the call.
         */
        @Override public Reader getReader() { return new StringReader(s.toString()); }
        @Override public String getString() { return s.toString(); }
        /**
         * The contents are copied to w without clearing the buffer, so a second call writes them
         * again.
         */
        @Override public void writeOut(Writer w) throws java.io.IOException { w.write(s.toString()); }
    }

    @Override public JspWriter getOut() { return out; }
    @Override public HttpSession getSession() { return session; }
    @Override public ServletRequest getRequest() { return request; }
    /**
     * The scope is ignored, and every lookup reads the page map.
     */
    @Override public Object getAttribute(String name) { return attributes.get(name); }
    @Override public Object getAttribute(String name, int scope) { return attributes.get(name); }
    /**
     * This does not search the session or request maps, so values put only there are never found
     * here.
     */
    @Override public Object findAttribute(String name) { return attributes.get(name); }
    @Override public void setAttribute(String name, Object value) { attributes.put(name, value); }
    @Override public void setAttribute(String name, Object value, int scope) { attributes.put(name, value); }
    @Override public void removeAttribute(String name) { attributes.remove(name); }
    @Override public void removeAttribute(String name, int scope) { attributes.remove(name); }
    /**
     * This reports page scope for every name, even one that is not set.
     */
    @Override public int getAttributesScope(String name) { return PAGE_SCOPE; }
    /**
     * Every scope lists the same page attribute names.
     */
    @Override public Enumeration<String> getAttributeNamesInScope(int scope) { return Collections.enumeration(attributes.keySet()); }
    /**
     * Lifecycle, forwarding and error handling do nothing, and the getters below answer null. A
     * tag that reaches the response, the servlet context or EL gets null.
     */
    @Override public void initialize(Servlet s, ServletRequest q, ServletResponse r, String e, boolean n, int b, boolean f) { }
    @Override public void release() { }
    @Override public Object getPage() { return null; }
    @Override public ServletResponse getResponse() { return null; }
    @Override public Exception getException() { return null; }
    @Override public ServletConfig getServletConfig() { return null; }
    @Override public ServletContext getServletContext() { return null; }
    @Override public void forward(String path) { }
    @Override public void include(String path) { }
    @Override public void include(String path, boolean flush) { }
    @Override public void handlePageException(Exception e) { }
    @Override public void handlePageException(Throwable t) { }
    @Override public jakarta.servlet.jsp.el.ExpressionEvaluator getExpressionEvaluator() { return null; }
    @Override public jakarta.servlet.jsp.el.VariableResolver getVariableResolver() { return null; }
    @Override public ELContext getELContext() { return null; }
}
