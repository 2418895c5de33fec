/*
 * Calls the library REST resources with proxy javax.servlet requests whose only answers are a
 * session and a remote user. It checks the resource's refusals by the HTTP status inside the
 * thrown WebApplicationException. The last test drives FetchContentsUtil directly: parseRequest
 * and then getResponse on the creator's context, with one object that no longer exists.
 */
package com.calnera.apps.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.WebApplicationException;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.LibrarySeed;
import com.calnera.apps.library.jaxb.FetchContentReq;
import com.calnera.apps.library.resource.LibraryResource;
import com.calnera.apps.library.resource.util.FetchContentsUtil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The library REST resources get their context from the request's login, then check the library licence. */
class LibraryRestTest {

    @BeforeAll
    static void seed() throws Exception {
        // Loads the library seed before any test runs.
        LibrarySeed.load();
    }

    /** A request of the session of USER (null: nobody logged in). */
    private static HttpServletRequest request(String user) {
        Map<String, Object> attributes = new HashMap<>();
        // The session keeps attributes in its own map, so whatever the resource stores during a
        // call it can read back; it is fresh for each request.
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
                        // The login comes only from getRemoteUser; null means no one is logged in.
                        case "getRemoteUser": return user;
                        // Every other method answers null.
                        default: return null;
                    }
                });
    }

    @Test
    void aLibraryIsRefusedToALoginWithoutTheLibraryLicence() throws Exception {
        String library = LibrarySeed.id("General Library", "Q7L-LIB", "-");
        WebApplicationException refused = assertThrows(WebApplicationException.class,
                () -> new LibraryResource().getLibrary(request("creator"), library));
        // The response entity is printed if the status differs.
        assertEquals(403, refused.getResponse().getStatus(), String.valueOf(refused.getResponse().getEntity()));
    }

    @Test
    void aLibraryIsRefusedWithoutALogin() throws Exception {
        WebApplicationException refused = assertThrows(WebApplicationException.class,
                () -> new LibraryResource().getLibrary(request(null), LibrarySeed.id("General Library", "Q7L-LIB", "-")));
        // With no remote user the refusal is 401, not the licence's 403.
        assertEquals(401, refused.getResponse().getStatus(), String.valueOf(refused.getResponse().getEntity()));
    }

    @Test
    void aClassifiedItemThatCannotBeReadIsLeftOutOfTheFetchedContents() throws Exception {
        // physicalid is what FetchContentReq names objects by.
        String kept = KernelSeed.mql("print bus Document Q7L-DOC - select physicalid dump").trim();
        // The object is made only to get a real physical id, then deleted, so that id names
        // nothing that can be read.
        KernelSeed.mql("add bus Document Q7L-GONE - policy Document");
        String gone = KernelSeed.mql("print bus Document Q7L-GONE - select physicalid dump").trim();
        KernelSeed.mql("delete bus Document Q7L-GONE -");

        FetchContentReq request = new FetchContentReq();
        // The missing object comes first, so the one result cannot be the first id by chance.
        request.setPhysicalid(new ArrayList<>(List.of(gone, kept)));
        request.setSelect_predicate(new ArrayList<>(List.of("physicalid")));
        // Empty collections, not null, for the parts of the request this test does not use.
        request.setCompute_select_bo(new ArrayList<>());
        request.setPerson_predicate(new HashSet<>());
        request.setClassification_attribute(new ArrayList<>());
        FetchContentsUtil fetch = new FetchContentsUtil();
        fetch.parseRequest(KernelSeed.creator(), request);

        JsonArray results = fetch.getResponse(KernelSeed.creator(), "en", "ClassifiedItem").getJsonArray("results");
        // Only the readable document is left.
        assertEquals(1, results.size(), results.toString());
        // The first attribute holds the one selectable asked for, physicalid.
        JsonObject attribute = results.getJsonObject(0).getJsonArray("attributes").getJsonObject(0);
        assertEquals(kept, attribute.getString("value"));
    }
}
