/*
 * Tests a servlet filter that sends old /webapps/ paths to their new location and passes every
 * other request on. The request and response are dynamic proxies that share this instance's state.
 * The request answers each call by looking up the method's name in answers. The response records
 * each call's argument under the method's name in sent. The chain only sets chained. Each test
 * runs doFilter and then reads sent and chained to see what the filter did.
 */
package com.calnera.apps.framework.ui.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.FilterChain;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/** The grid connector's old /webapps/ paths are sent to where the files now are; other requests go on. */
class GridRedirectTest {
    /**
     * What the request proxy returns, keyed by method name; request() overwrites the entries on
     * each call, and any method not listed answers null.
     */
    private final Map<String, Object> answers = new HashMap<>();
    /**
     * Every response call, keyed by method name, with its last recorded argument; later calls to
     * the same method replace earlier ones.
     */
    private final Map<String, Object> sent = new HashMap<>();
    private boolean chained;

    /**
     * The session proxy answers null to every call, so any session lookup finds nothing.
     */
    private HttpServletRequest request(String method, String servletPath, String query) {
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpSession.class }, (p, m, a) -> null);
        answers.put("getMethod", method);
        answers.put("getServletPath", servletPath);
        answers.put("getQueryString", query);
        answers.put("getContextPath", "/app");
        answers.put("getSession", session);
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> answers.get(m.getName()));
    }

    private HttpServletResponse response() {
        return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
                    // Keeps the only argument, or the second of two, so setStatus(307) stores 307
                    // and addHeader(name, value) stores the value; a call with no arguments stores
                    // null.
                    sent.put(m.getName(), a == null ? null : a.length == 1 ? a[0] : a[1]);
                    return null;
                });
    }

    /**
     * If the filter forwards the request, this sets chained, which lets a test tell a redirect
     * from a pass-through.
     */
    private final FilterChain chain = (req, res) -> chained = true;

    @Test
    void aConnectorImageIsFoundUnderCommonAndAPostIsRepeatedThere() throws Exception {
        new GridRedirect().doFilter(request("POST", "/webapps/ENXSBGridConnector/images/a.png", "v=1"), response(), chain);

        // A POST gets a 307 plus a header rather than sendRedirect, so the client repeats the POST
        // at the new address.
        assertEquals(HttpServletResponse.SC_TEMPORARY_REDIRECT, sent.get("setStatus"));
        // The context path "/app", then the connector part replaced by "/common", then "?" and the
        // query "v=1".
        assertEquals("/app/common/images/a.png?v=1", sent.get("addHeader"));
        assertFalse(chained);
    }

    @Test
    void aCommonComponentGetIsRedirectedAndOtherPathsGoOn() throws Exception {
        new GridRedirect().doFilter(request("GET", "/webapps/components/x.js", null), response(), chain);
        // With no query string, no "?" is added: "/webapps" is dropped and "/app" put in front.
        assertEquals("/app/components/x.js", sent.get("sendRedirect"));

        // The same instance runs both calls, so the first call's records are cleared before the
        // second.
        sent.clear();
        new GridRedirect().doFilter(request("GET", "/common/x.js", null), response(), chain);
        assertTrue(chained);
        // A path outside /webapps/ goes down the chain and never touches the response.
        assertTrue(sent.isEmpty());
    }
}
