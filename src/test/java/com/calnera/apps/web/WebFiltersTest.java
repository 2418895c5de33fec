/*
 * Checks the filters of the jakarta web application in two ways. Some tests send real HTTP
 * requests to /jakarta/ paths of one server that is started for the whole class. Others call a
 * filter instance directly with proxied requests, sessions and responses. The get helper sends one
 * request with at most one header, and cookies turns the Set-Cookie headers into a map from name
 * to the rest of the value. The session proxy keeps its attributes in a map the caller owns, so a
 * test reads the filter's effects from that map.
 */
package com.calnera.apps.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.LicCheckFilter;
import com.calnera.apps.domain.util.SessionTimeoutCookieFilter;
import com.calnera.apps.domain.util.SessionTimeoutFilter;
import com.calnera.apps.server.WebServer;
import com.calnera.servlet.Framework;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import matrix.util.StringList;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The filters of web-jakarta.xml, each on a request to the running web application. */
class WebFiltersTest {
    private static Server server;

    @BeforeAll
    static void start() throws Exception {
        KernelSeed.ensure();
        // The kernel is seeded before the server starts.
        server = WebServer.start("src/main/webapp", 0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void ieCompatabilityFilterSetsTheCompatibilityHeader() throws Exception {
        assertEquals("IE=Edge", get("common/emxNavigator.html").headers().firstValue("X-UA-Compatible").orElse(null));
    }

    @Test
    void sessionTimeoutCookieFilterSetsServerAndExpiryTimeOrClearsThemOnceExpired() throws Exception {
        Map<String, String> set = cookies(get("common/emxNavigator.html"));
        // A cookie's value is the text before the first ';'; the rest is attributes such as Path.
        long now = Long.parseLong(set.get("eno-bps-server-time").split(";")[0]);
        // The expiry must be the server time plus 30 * 60 * 1000 = 1,800,000 ms, so a server time
        // of 1000 must give 1801000.
        assertEquals(now + 30 * 60 * 1000, Long.parseLong(set.get("eno-bps-server-expiry-time").split(";")[0]));

        // An expiry cookie one millisecond in the past makes the filter clear its cookies instead
        // of setting fresh ones.
        Map<String, String> cleared = cookies(get("common/emxNavigator.html", "Cookie", "eno-bps-server-expiry-time=" + (now - 1)));
        // Each cleared cookie must have an empty or 0 value, Path /jakarta and the 1970 epoch
        // expiry; JSESSIONID is cleared as well.
        for (String name : new String[] {"eno-bps-server-time", "eno-bps-server-expiry-time", "JSESSIONID"})
            assertTrue(cleared.get(name).matches("0?; Path=/jakarta; Expires=Thu, 01 Jan 1970 00:00:00 GMT"), name + cleared);
    }

    @Test
    void sessionTimeoutCookieFilterPutsTheExpiryOfASessionThatNeverTimesOutInTheFuture() throws Exception {
        ServletContext app = proxy(ServletContext.class, (m, a) -> "");
        // A max inactive interval of -1 is a session that never times out; every other session
        // call returns the context proxy.
        HttpSession session = proxy(HttpSession.class, (m, a) -> m.equals("getMaxInactiveInterval") ? -1 : app);
        Map<String, String> set = new HashMap<>();
        SessionTimeoutCookieFilter filter = new SessionTimeoutCookieFilter();
        filter.init(null);
        // Only getSession answers on the request. The response proxy casts the first argument of
        // any call to Cookie and records its name and value. The chain does nothing.
        filter.doFilter(proxy(HttpServletRequest.class, (m, a) -> m.equals("getSession") ? session : null),
                proxy(HttpServletResponse.class, (m, a) -> set.put(((Cookie) a[0]).getName(), ((Cookie) a[0]).getValue())), (q, s) -> { });
        // Even when the session never times out, the expiry must lie after the current time.
        assertTrue(Long.parseLong(set.get("eno-bps-server-expiry-time")) > System.currentTimeMillis());
    }

    @Test
    void sessionTimeoutFilterPassesOnTheErrorOfTheRequest() {
        // Only getRequestURI answers, with a JSP path under /jakarta.
        HttpServletRequest request = proxy(HttpServletRequest.class, (m, a) -> m.equals("getRequestURI") ? "/jakarta/emxNavigator.jsp" : null);
        // The chain throws a ServletException, and that type must reach the caller.
        assertThrows(ServletException.class, () -> new SessionTimeoutFilter().doFilter(request, null, (q, s) -> {
            throw new ServletException("page failed");
        }));
    }

    @Test
    void sessionTimeoutCookieFilterIgnoresANonNumericExpiryCookie() throws Exception {
        // The value x is not a number; the request must still complete and the response must still
        // carry the expiry cookie.
        assertTrue(cookies(get("common/emxNavigator.html", "Cookie", "eno-bps-server-expiry-time=x")).containsKey("eno-bps-server-expiry-time"));
    }

    @Test
    void sessionTimeoutFilterSendsAnInvalidatedSessionToThePageClosingThePopups() throws Exception {
        // JSESSIONID=ended names no live session, so the JSP request is redirected with a 302 to
        // the page that closes the popups.
        HttpResponse<String> r = get("emxNavigator.jsp", "Cookie", "JSESSIONID=ended");
        assertEquals(302, r.statusCode());
        assertEquals("/jakarta/emxCloseAllPopups.jsp", r.headers().firstValue("Location").orElse(null));
        // That target page itself gets no Location header, so the redirect does not loop.
        assertTrue(get("emxCloseAllPopups.jsp", "Cookie", "JSESSIONID=ended").headers().firstValue("Location").isEmpty());
    }

    /** Fifteen minutes after its last check the filter asks the kernel again; this kernel reserves no licence. */
    @Test
    void licCheckFilterChecksTheUsersProductsAgainAfterFifteenMinutes() throws Exception {
        // A lastLicUsed of 0 puts the last check far more than fifteen minutes back;
        // KernelSeed.creator() is stored under Framework.CONTEXT_ATTRIBUTE.
        Map<String, Object> attributes = new HashMap<>(Map.of("lastLicUsed", 0L, Framework.CONTEXT_ATTRIBUTE, KernelSeed.creator()));
        // A one-element array lets the chain lambda record that it ran.
        boolean[] passed = {false};
        new LicCheckFilter().doFilter(request(session(attributes)), null, (q, s) -> passed[0] = true);
        assertTrue(passed[0]);
        // The filter must have stamped lastLicUsed with the current time, within one minute.
        assertTrue(System.currentTimeMillis() - (Long) attributes.get("lastLicUsed") < 60000);
        // Only the session proxy's invalidate puts invalidated, so its absence shows the session
        // was kept.
        assertFalse(attributes.containsKey("invalidated"));
        // getLicenseResult for a list holding one empty name returns the string false for this
        // context.
        assertEquals("false", FrameworkLicenseUtil.getLicenseResult(new StringList(List.of("")), KernelSeed.creator()));
    }

    static HttpResponse<String> get(String path, String... header) throws Exception {
        // The path is joined after the server's base URI and the jakarta context.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.getURI() + "jakarta/" + path));
        // Only the first header pair is used; any further varargs are ignored.
        if (header.length > 0) b.header(header[0], header[1]);
        // A new client is made for each call; by default HttpClient does not follow redirects, so
        // a test sees the 302 itself.
        return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The cookies a response sets, by name: the rest of each Set-Cookie value. */
    static Map<String, String> cookies(HttpResponse<?> r) {
        Map<String, String> m = new HashMap<>();
        // Each value is split at its first '=', so "a=1; Path=/" maps a to "1; Path=/"; a later
        // header with the same name overwrites an earlier one.
        r.headers().allValues("Set-Cookie").forEach(c -> m.put(c.substring(0, c.indexOf('=')), c.substring(c.indexOf('=') + 1)));
        return m;
    }

    /** A stand-in of type that answers each call by the method's name and arguments. */
    static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
        // Every call goes to answer, including toString, equals and hashCode; a null answer for a
        // method with a primitive return type throws.
        return type.cast(Proxy.newProxyInstance(WebFiltersTest.class.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> answer.apply(m.getName(), a)));
    }

    static HttpServletRequest request(HttpSession session) {
        // Only getSession answers; every other request method returns null.
        return (HttpServletRequest) Proxy.newProxyInstance(WebFiltersTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getSession") ? session : null);
    }

    static HttpSession session(Map<String, Object> attributes) {
        return (HttpSession) Proxy.newProxyInstance(WebFiltersTest.class.getClassLoader(),
                new Class<?>[] {HttpSession.class}, (p, m, a) -> switch (m.getName()) {
                    case "getAttribute" -> attributes.get(a[0]);
                    case "setAttribute" -> attributes.put((String) a[0], a[1]);
                    case "invalidate" -> attributes.put("invalidated", true);
                    default -> null;
                });
    }
}
