package com.calnera.apps.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.WebApplicationException;

import com.calnera.apps.Q7LSeed;
import com.calnera.apps.library.resource.LibraryResource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The library REST resources (part 071) get their context from the request's login, then check the library licence. */
class LibraryRestTest {

    @BeforeAll
    static void seed() throws Exception {
        Q7LSeed.load();
    }

    /** A request of the session of USER (null: nobody logged in). */
    private static HttpServletRequest request(String user) {
        Map<String, Object> attributes = new HashMap<>();
        HttpSession session = (HttpSession) Proxy.newProxyInstance(LibraryRestTest.class.getClassLoader(),
                new Class<?>[] { HttpSession.class }, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getAttribute": return attributes.get(a[0]);
                        case "setAttribute": attributes.put((String) a[0], a[1]); return null;
                        default: return null;
                    }
                });
        return (HttpServletRequest) Proxy.newProxyInstance(LibraryRestTest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getSession": return session;
                        case "getRemoteUser": return user;
                        default: return null;
                    }
                });
    }

    @Test
    void aLibraryIsRefusedToALoginWithoutTheLibraryLicence() throws Exception {
        String library = Q7LSeed.id("General Library", "Q7L-LIB", "-");
        WebApplicationException refused = assertThrows(WebApplicationException.class,
                () -> new LibraryResource().getLibrary(request("creator"), library));
        assertEquals(403, refused.getResponse().getStatus(), String.valueOf(refused.getResponse().getEntity()));
    }

    @Test
    void aLibraryIsRefusedWithoutALogin() throws Exception {
        WebApplicationException refused = assertThrows(WebApplicationException.class,
                () -> new LibraryResource().getLibrary(request(null), Q7LSeed.id("General Library", "Q7L-LIB", "-")));
        assertEquals(401, refused.getResponse().getStatus(), String.valueOf(refused.getResponse().getEntity()));
    }
}
