/*
 * Starts the web application from src/main/webapp on a free port after loading the persons of
 * seed/plm.mql, then sends GETs through get() with no credentials, wrong ones and valid BASIC
 * ones. The checks go from a refused sign-in, through a licence refusal and a 403, to a gridview
 * request that succeeds. The server is stopped in finally so a failed assertion does not leave it
 * running.
 */
package com.calnera.apps.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.server.WebServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;

/**
 * The sign-in of the running web application (BASIC over seed/users.properties): without a user or with a wrong
 * password the REST applications are refused; a signed-in person of seed/plm.mql reaches them and their licence checks.
 */
class SignInWebTest {

    @Test
    void aSignedInPersonReachesTheRestApplicationsAndTheirLicenceRefusals() throws Exception {
        KernelSeed.ensure();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                SignInWebTest.class.getResourceAsStream("/seed/plm.mql"), StandardCharsets.UTF_8)));
        // Port 0 lets the server pick a free port, and server.getURI() gives the base address the
        // paths are appended to.
        Server server = WebServer.start("src/main/webapp", 0);
        try {
            String projects = server.getURI() + "resources/v1/modeler/projects";
            HttpResponse<String> r = get(projects, null);
            // With no Authorization header the answer is 401, with a Basic challenge for the PLM
            // realm.
            assertEquals(401, r.statusCode());
            assertEquals("Basic realm=\"PLM\"", r.headers().firstValue("WWW-Authenticate").orElse(null));
            assertEquals(401, get(projects, "ann:wrong").statusCode());

            // The right password passes sign-in, but the projects application then answers with a
            // licence refusal in the body.
            assertTrue(get(projects, "ann:ann-demo").body().contains("No license reserved for product: ENO_PGE_TP"));
            assertEquals(403, get(server.getURI() + "resources/IPClassificationReuse/library/libraries", "ann:ann-demo").statusCode());
            // A different user reaches the gridview columns with 200, and the listed columns
            // include "State".
            r = get(server.getURI() + "jakarta/resources/v1/ui/gridview/columns?table=DemoPersons"
                    + "&program=com.calnera.apps.app.poa.POAHelper:getEmployeeMembers", "bob:bob-demo");
            assertEquals(200, r.statusCode(), r.body());
            assertTrue(r.body().contains("\"text\":\"State\""), r.body());
        } finally {
            server.stop();
        }
    }

    private static HttpResponse<String> get(String url, String user) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url));
        // BASIC sends "user:password" Base64-encoded in UTF-8. A null user sends no header, which
        // is how the unauthenticated case is made.
        if (user != null) b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
        // A new client for every call shares no cookies, so each request has to authenticate on
        // its own.
        return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
    }
}
