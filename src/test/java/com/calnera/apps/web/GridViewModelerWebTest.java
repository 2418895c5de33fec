/*
 * Starts the web application on a free port, sends one request without credentials, and checks
 * that the sign-in refuses it with a Basic challenge. The server is stopped whatever the outcome.
 */
package com.calnera.apps.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.server.WebServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

/** The grid view REST application of web-jakarta.xml answers its resources; nobody signed in is refused by the sign-in. */
class GridViewModelerWebTest {

    @Test
    void theColumnsResourceRefusesARequestWithoutLogin() throws Exception {
        KernelSeed.ensure();
        // Port 0 lets the server take any free port; the actual port is read back from its first
        // connector.
        Server server = WebServer.start("src/main/webapp", 0);
        try {
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                    URI.create("http://127.0.0.1:" + port + "/jakarta/resources/v1/ui/gridview/columns?table=Q7GMembers")).build(),
                    HttpResponse.BodyHandlers.ofString());
            // No resource data is returned; the request stops at the sign-in with 401.
            assertEquals(401, r.statusCode());
            // The challenge asks for Basic credentials in the realm PLM.
            assertEquals("Basic realm=\"PLM\"", r.headers().firstValue("WWW-Authenticate").orElse(null));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running
            // and holding its port.
            server.stop();
        }
    }
}
