/*
 * Seeds a suite module and its web-service configuration, starts the web application on a free
 * port and sends one GET to /suite/T8Demo/itemView. The test checks for a 200 and a JSESSIONID
 * cookie, and that the response body is the page named by the first T8Item. Before that, the setup
 * clears the tenant store's cached Configuration_globalUser entry, so that the freshly seeded
 * configuration is read.
 */
package com.calnera.apps.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.server.WebServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * GET /suite/T8Demo/itemView passes the suite's request filter and reaches, through the dispatch
 * servlet and its WebServiceDispatcher, the operation itemView of t8/t8demo-web_service.xml: its data
 * action queries the T8Item objects, its view action forwards to the page the first one names.
 */
class SuiteDispatchTest {

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // Reseeds the kernel before running the suite seed, so that the T8Item objects and the
        // configuration come only from suite-web-dispatch.mql.
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                SuiteDispatchTest.class.getResourceAsStream("/seed/suite-web-dispatch.mql"), StandardCharsets.UTF_8)));
        // The tenant store reads each configuration once per JVM: let it read the page seeded above.
        Field store = Class.forName("com.calnera.apps.domain.util.Tenant").getDeclaredField("_store");
        // _store is a private static field, so it is opened for reflection and read with
        // get(null). Removing the entry works only because the map it holds can be changed.
        store.setAccessible(true);
        ((Map<?, ?>) store.get(null)).remove("Configuration_globalUser");
    }

    @Test
    void aSuiteRequestRendersTheViewOfItsModulesOperation() throws Exception {
        Server server = WebServer.start("src/main/webapp", 0);
        try {
            // The server was started on port 0, so the port it actually bound is read from its
            // first connector.
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            // zymSessionKey names the state container that the request filter opens a session for.
            HttpResponse<String> response = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/suite/T8Demo/itemView?zymSessionKey=t8")).GET().build(),
                    HttpResponse.BodyHandlers.ofString());

            // The body is passed as the failure message, so a server error page shows up in the
            // report.
            assertEquals(200, response.statusCode(), response.body());
            // The request filter opened a session for the state container of zymSessionKey.
            assertTrue(response.headers().firstValue("Set-Cookie").orElse("").startsWith("JSESSIONID="), response.headers().toString());
            // The page named by the first item's description (sorted by name: "first") was forwarded to.
            assertTrue(response.body().contains("<short-name>framework</short-name>"), response.body());
        } finally {
            server.stop();
        }
    }
}
