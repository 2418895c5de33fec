/*
 * Runs XSSInputFilter directly on proxied javax.servlet requests and uses a capturing chain to
 * read back each parameter as it looks after filtering. The request answers parameters from a
 * fixed map and the remote user from the test's argument, and it returns a session backed by a
 * fresh map. The tests compare a logged-in user with an anonymous one.
 */
package com.calnera.apps.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.XSSInputFilter;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** XSSInputFilter as web.xml runs it: the next filter or servlet sees the filtered parameters. */
class XSSInputFilterTest {

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
    }

    @Test
    void loggedInUserGetsBadCharsAndPatternsRemoved() throws Exception {
        Map<String, String> seen = filter("creator",
                Map.of("q", "<script>alert('x')</script>", "link", " javascript:alert(1) ", "login_password", " p<a>ss(1)"));
        // Angle brackets, parentheses and quotes are dropped but the letters stay, so
        // <script>alert('x')</script> becomes scriptalertx/script.
        assertEquals("scriptalertx/script", seen.get("q"));
        // The javascript: pattern and the surrounding spaces are removed along with the
        // parentheses.
        assertEquals("alert1", seen.get("link"));
        // login_password is passed on untouched, with its leading space, brackets and parentheses.
        assertEquals(" p<a>ss(1)", seen.get("login_password"));
    }

    @Test
    void aPatternThatRemovingABadCharJoinedIsRemovedToo() throws Exception {
        // Dropping '<' from java<script: forms javascript:, which is then removed too, leaving
        // alert1.
        assertEquals("alert1", filter("creator", Map.of("link", "java<script:alert(1)")).get("link"));
    }

    @Test
    void withoutLoginValuesAreOnlyTrimmedAndCanonicalized() throws Exception {
        // With no remote user, %3C and %3E are decoded and the outer spaces trimmed, but the
        // brackets and parentheses stay.
        assertEquals("<b>(x)", filter(null, Map.of("q", "  %3Cb%3E(x) ")).get("q"));
    }

    /** Runs the filter on a request with params from user (null: nobody logged in); answers what the chain saw. */
    static Map<String, String> filter(String user, Map<String, String> params) throws Exception {
        Map<String, String> seen = new HashMap<>();
        // The chain reads only the keys the test passed in, through the request object the filter
        // hands on.
        new XSSInputFilter().doFilter(request(user, params), null,
                (req, resp) -> params.keySet().forEach(n -> seen.put(n, req.getParameter(n))));
        return seen;
    }

    static HttpServletRequest request(String user, Map<String, String> params) {
        // Each request gets its own empty session map, so no attribute carries over between tests.
        HttpSession session = session(new HashMap<>());
        return (HttpServletRequest) Proxy.newProxyInstance(XSSInputFilterTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> switch (m.getName()) {
                    case "getParameter" -> params.get(a[0]);
                    case "getSession" -> session;
                    case "getRemoteUser" -> user;
                    case "getContextPath" -> "";
                    case "getServerName" -> "localhost";
                    default -> null;
                });
    }

    static HttpSession session(Map<String, Object> attributes) {
        return (HttpSession) Proxy.newProxyInstance(XSSInputFilterTest.class.getClassLoader(),
                new Class<?>[] {HttpSession.class}, (p, m, a) -> switch (m.getName()) {
                    case "getAttribute" -> attributes.get(a[0]);
                    case "setAttribute" -> attributes.put((String) a[0], a[1]);
                    default -> null;
                });
    }
}
